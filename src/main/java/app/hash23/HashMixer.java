/*
 * Deterministic seeded mixing routines that turn numbers, strings, byte arrays, grids and maps
 * into hashes, rescaled copies, split strings, counted or bucketed maps, and match indices. Each
 * method copies the public seed into local working variables, runs an integer mixing loop over its
 * input, and derives its result from the final or per-step values. The methods read seed and none
 * writes it, so results depend only on the arguments and seed's value at call time. Null inputs
 * count as empty, and inputs are capped at 32 array elements, 64 characters, 16 by 16 grid cells
 * or 64 generated values.
 */
package app.hash23;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash104.IntMixer;

public final class HashMixer {
  /**
   * Public and mutable: every result below is derived from this value, so changing it between
   * calls changes all outputs for the same arguments.
   */
  public int seed = 272305;
  public final long key = 576252587L;

  /**
   * Returns a new array of at most 32 entries, each input multiplied by a factor built from the
   * running mix state, so earlier elements affect later factors; the input array itself is only
   * read.
   */
  public double[] mixDoubles(double[] data) {
    int s = seed;
    int acc = 576252977;
    int state = Integer.reverseBytes(s) ^ 0x2258EC31;
    // Null counts as empty and longer arrays are cut: 50 elements give n = 32, and only the first
    // 32 are read and returned.
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
      // only in their high word (for example 1.0 and 2.0, whose low words are both zero) feed the
      // same v.
      int v = (int) Double.doubleToLongBits(data[i]);
      acc += s * v;
      int r;
      if (state * v > state) {
        acc ^= (s + state) * 487 ^ seed * state;
        r = (s >>> (s & 31)) + acc * acc;
      } else {
        r = s ^ s << (state & 31);
      }
      // XOR with highestOneBit clears the top set bit of state, and the mask limits cd to 0
      // through 3, one value per explicit branch.
      int cd = (Integer.highestOneBit(state) ^ state) & 3;
      if (cd == 0) {
        r += acc ^ r;
      } else if (cd == 1) {
        r ^= acc - v + ((state | r) ^ state & 0x10B);
      } else if (cd == 2) {
        r += v ^ state ^ (acc ^ r);
      } else if (cd == 3) {
        acc += acc + state;
      } else {
        state += state >>> (state & 31) ^ r + state;
      }
      s = r - (seed + acc) * 487;
      state -= Integer.rotateRight(s, acc & 31) ^ (acc + state) * 73;
      // The factor numerator is a 7-bit value plus one (1 to 128) and the denominator is at least
      // 1, so there is no division by zero; converting state to double before Math.abs avoids the
      // int overflow of Math.abs(Integer.MIN_VALUE). With masked bits 0 and state 0, the element
      // is returned unchanged; NaN and infinities pass through IEEE arithmetic.
      out[i] = data[i] * (((Integer.rotateLeft(acc, 4) - state ^ s) & 0x7F) + 1.0)
          / (Math.abs((double) state) + 1.0);
    }
    return out;
  }

  /**
   * Mixes up to 32 longs into one 64-bit hash whose low word is the final acc and whose high word
   * combines acc, s and state.
   */
  public long hashLongs(long[] data) {
    int s = seed;
    int acc = 576252723;
    int state = Integer.bitCount(s) ^ 0x2258EB33;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[i];
      // Folds each long to 32 bits by XORing its halves: 0x0000000100000002 becomes 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      int t = (state + folded) * 79;
      // cd values 2 and 3 both double t into acc, and cd 1 leaves acc as it was.
      int cd = ((folded | t) ^ t & 0x164) & 3;
      if (cd == 0) {
        acc += Integer.bitCount(acc) ^ t;
      } else if (cd != 1) {
        acc = t + t;
      }
      int diff = acc - (state + state);
      s = state + seed;
      acc = s - diff ^ (state + seed) * 79;
      state += acc >> (seed & 31);
    }
    // Shift binds tighter than ^ and & tighter than ^, so the mixed value fills the high word and
    // acc the low word; the 0xFFFFFFFFL mask stops sign extension, so acc = -1 sets only the low
    // 32 bits.
    return (long) (Integer.rotateLeft(acc, 28) ^ s ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Generates a list of pseudo-random longs. count is folded into s, so the first value of
   * generateLongs(3) need not equal the first value of generateLongs(5).
   */
  public List<Long> generateLongs(int count) {
    int s = seed ^ count;
    int state = 0x2258EBD6 ^ Integer.reverse(s);
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list and counts above 64 are clamped: -5 gives 0 entries and
    // 100 gives 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int r = Integer.rotateRight(state, s & 31);
      // Runs four times (merge = 3, 2, 1, 0); the ternary picks either r ^ state or a power of two
      // taken from merge.
      for (int merge = 3; merge >= 0; merge--) {
        state ^= (r + s) * 0xA1 != state ? r ^ state : Integer.highestOneBit(merge);
      }
      for (int mix = 0; mix < 4; mix++) {
        s += s ^ state;
        state -= Integer.rotateRight(r, state & 31);
      }
      int t = s + (s - r);
      s = t + (r ^ t);
      int hi = Integer.rotateLeft(r, 29) + state ^ s;
      // The high word is hi and the low word is r masked to 32 bits, so a negative r does not set
      // the high bits.
      long push = ((long) hi << 32) ^ (r & 0xFFFFFFFFL);
      out.add(push);
    }
    return out;
  }

  /**
   * Derives up to 32 mixed ints from the input and returns them sorted. The sorted values are the
   * mixed outputs, not the original inputs.
   */
  public int[] sortInts(int[] data, boolean descending) {
    int s = seed;
    int acc = 576253095;
    int state = Integer.reverse(s) ^ 0x2258ECA7;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int mix = state + (s + state + ((s | v) ^ s & 0x260));
      // Two low bits of acc ^ s pick one of four updates, so each element takes exactly one path.
      int cd = (acc ^ s) & 3;
      if (cd == 0) {
        acc -= Integer.rotateLeft(s, v & 31) - (mix ^ v);
      } else if (cd == 1) {
        s ^= (s + mix) * 0x1BF;
      } else if (cd == 2) {
        mix ^= (s + s) * 0x23F;
      } else if (cd == 3) {
        s -= (mix ^ v) - (mix + v) * 0x1DF;
      } else {
        int sh = acc & 31;
        s ^= Integer.rotateLeft(acc, sh) ^ acc >> sh;
      }
      Integer.rotateRight(acc, seed & 31);
      for (int k = 0; k < 2; k++) {
        acc = ((acc * mix) - (Integer.reverseBytes(s) ^ mix));
      }
      int t = acc - (mix << (v & 31) ^ acc * mix);
      state = mix ^ (mix ^ s);
      acc = t + (t - state + (s - s));
      // Each output slot depends on the running state of all earlier elements, so reordering the
      // input changes every value after the first change.
      out[i] = Integer.rotateLeft(acc, 28) - state ^ s;
    }
    // Insertion sort, ascending or descending.
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal keys keep their order. Example
      // ascending on [5, 2, 9]: i = 1 shifts 5 right and puts 2 first, giving [2, 5, 9]; i = 2
      // stops at once because 5 > 9 is false.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes up to a 16 by 16 top-left region of a possibly jagged grid into one 64-bit value. Rows
   * are visited top to bottom, but each row is read right to left.
   */
  public long hashMatrix(int[][] grid) {
    int s = seed;
    int acc = 576252895;
    int state = Integer.bitCount(s) ^ 0x2258EBDF;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      // Null rows are skipped without changing the state, and each row uses its own length capped
      // at 16, so ragged rows are allowed.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // Reads the row from its capped end backwards: with cols = 3, j = 0, 1, 2 reads indices
          // 2, 1, 0.
          int v = grid[i][cols - 1 - j];
          int t = acc + (Integer.reverseBytes(state) ^ s);
          state = s * s + (state + seed);
          for (int merge = 0; merge < 4; merge++) {
            // The test is re-evaluated on each of the four passes, and t changes inside the first
            // branch, so one cell can mix both branches.
            if (seed * t >= 5) {
              t -= state ^ t;
            } else {
              s += Integer.rotateRight(s, s & 31);
            }
          }
          int k = s & 31;
          int cd = Integer.rotateRight(state, k) & 3;
          if (cd == 1) {
            s += Integer.rotateLeft(t, t & 31);
          } else if (cd == 2) {
            s ^= (state >> (state & 31)) - (t & 0xCF ^ (t | t));
          } else if (cd == 3) {
            Integer.rotateLeft(t, k);
          } else if (cd != 0) {
            state += s ^ state;
          }
          // Precedence makes this (seed | state) ^ (state & 0xC0), so acc after each cell depends
          // only on seed and state.
          acc = (seed | state) ^ state & 0xC0;
        }
      }
    }
    // Same packing as hashLongs: the mixed value goes in the high word and acc, masked, in the low
    // word.
    return (long) (Integer.rotateLeft(acc, 7) - state ^ s) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Like mixDoubles, returns a new array of up to 32 scaled copies, with a different mix and an
   * extra four-round inner loop.
   */
  public double[] transformDoubles(double[] data) {
    int s = seed;
    int acc = 576252798;
    int state = Integer.reverse(s) ^ 0x2258EB7E;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int t;
      // The branch compares a mix of the element's low bit word with acc, so one input pattern can
      // switch paths.
      if (((int) Double.doubleToLongBits(data[i]) + s) * 0x31F == acc) {
        t = (s ^ ((acc | state) ^ acc & 0x399) - (state + state) * 0x81) + (acc >> (state & 31));
      } else {
        t = s ^ (seed * acc ^ Integer.rotateLeft(acc, state & 31));
      }
      int u = acc - (acc - t);
      int w = t + (u + u) * 0x117;
      s = w ^ (Integer.rotateRight(state, u & 31) ^ (w ^ state));
      acc = u ^ state;
      int k = 4;
      // The do-while runs for k = 4, 3, 2, 1, which is four rounds, each rotating state by the low
      // five bits of s.
      do {
        s ^= Integer.rotateLeft(s, acc & 31) - ((acc | state) ^ acc & 0x1D5);
        state = Integer.rotateLeft(state, s & 31);
      } while (--k > 0);
      // Uses the same bounded scale factor as mixDoubles: numerator 1 to 128 and denominator at
      // least 1.
      out[i] = data[i] * (((Integer.rotateLeft(acc, 21) + state ^ s) & 0x7F) + 1.0)
          / (Math.abs((double) state) + 1.0);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters of the text into eight weighted buckets; null text gives all
   * zeros.
   */
  public int[] charHistogram(String text) {
    int s = seed;
    int acc = 576253228;
    int state = Integer.reverse(s) ^ 0x2258ED2C;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      Integer.rotateLeft(acc, c & 31);
      acc = Integer.rotateRight(s, seed & 31);
      s = state + c + acc * c;
      int t = state ^ s * s;
      if ((Integer.bitCount(s) ^ s) < t) {
        acc ^= Integer.reverseBytes(s) ^ s ^ (Integer.highestOneBit(c) ^ s);
      } else {
        int sh = t & 31;
        t += Integer.rotateRight(s, sh) + Integer.rotateLeft(s, sh);
      }
      int u;
      if ((Integer.highestOneBit(acc) ^ t) <= acc) {
        int w = t + (seed + s) * 0x1F9;
        u = w + Integer.rotateRight(s, w & 31);
      } else {
        u = t - ((c + t) * 0x2D3 + (s >> (acc & 31)));
      }
      state = Integer.rotateLeft(acc, u & 31);
      // Clearing the sign bit keeps idx non-negative, so idx % 8 is in 0..7 and never a negative
      // index.
      int idx = (Integer.rotateLeft(acc, 19) ^ s ^ state) & 0x7FFFFFFF;
      // Each character adds (state & 3) + 1, which is 1 to 4, so the bucket total lies between n
      // and 4n; 10 characters sum to 10 through 40.
      buckets[idx % buckets.length] += (state & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters with a salt folded into the starting state; equal text with
   * different salts starts from different s and state.
   */
  public int hashString(String text, int salt) {
    int s = salt ^ seed;
    int state = Integer.reverseBytes(s) ^ 0x2258EE36;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = state - c ^ Integer.rotateLeft(state, c & 31);
      // This state step uses only seed and state, not the character, so character influence comes
      // through t and u.
      state += (576253494 + seed) * 0xCB - (state >>> (seed & 31));
      int u = Integer.reverseBytes(c) ^ state ^ t;
      s = u - ((u ^ 0x2258EE36) - (state << 22));
      // The loop runs exactly once per character; s and state are updated in that order, each
      // reading the other's latest value.
      for (int merge = 0; merge < 1; merge++) {
        s -= (state | s) ^ state & 0x1DB;
        state ^= s * 576253494 + (Integer.reverse(s) ^ state);
      }
    }
    // The result combines a fixed rotated constant with the final s and state.
    return Integer.rotateLeft(576253494, 4) ^ s ^ state;
  }

  /**
   * Mixes one int by first passing it through IntMixer.scrambleInt and then through two rounds
   * with seed.
   */
  public int mixInt(int value) {
    // A new IntMixer is created for each call, so no mixer state carries between calls of this
    // method.
    IntMixer m = new IntMixer();
    int scrambled = m.scrambleInt(value);
    int s = seed ^ scrambled;
    int state = (Integer.reverse(s) ^ 0x2258EBC6) + 1991959260 ^ seed;
    Integer.highestOneBit(scrambled);
    for (int i = 0; i < 2; i++) {
      s = (s ^ Integer.reverseBytes(state)) + (576252870 + state) * 0x28B;
    }
    int t = s + ((state >> 6) + ((state | 0x2258EBC6) ^ state & 0x223));
    // + binds tighter than ^, so this is (576252870 + t) ^ t ^ (rotated constant + state).
    return 576252870 + t ^ t ^ Integer.rotateLeft(576252870, 21) + state;
  }

  /**
   * Scrambles one int using only seed and the value, with one branch and three short mixing
   * rounds.
   */
  public int scrambleInt(int value) {
    int s = seed ^ value;
    int state = 0x2258EE86 ^ Integer.reverseBytes(s);
    // Arithmetic shift by the low five bits of state keeps the sign, so negative s gives negative
    // or -1 r.
    int r = s >> (state & 31);
    int t = state & 0x206 ^ (state | state) ^ (Integer.bitCount(s) ^ s);
    if (((r | t) ^ r & 0x21) == s) {
      int u = r ^ r - t - (r + r);
      r = u - (u - value - (t - seed));
    } else {
      t ^= r + s ^ t << (s & 31);
    }
    for (int mix = 0; mix < 3; mix++) {
      // t - mix > t holds only when the subtraction wraps: t = 5, mix = 1 gives 4 > 5, false; t =
      // Integer.MIN_VALUE, mix = 1 wraps to MAX_VALUE, true. For mix = 0 the test is always false.
      if (t - mix > t) {
        s ^= (Integer.highestOneBit(t) ^ s) - (t << (seed & 31));
      } else {
        t ^= Integer.reverse(s);
      }
    }
    return Integer.rotateLeft(r, 29) - t ^ s;
  }

  /**
   * Hashes the first 64 characters of the text in reverse order with a salt.
   */
  public int hashStringBackward(String text, int salt) {
    int s = salt ^ seed;
    int acc = 576252999;
    int state = Integer.reverse(s) ^ 0x2258EC47;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      // The cap is applied before reversing, so for a 100-character text chars 63 down to 0 are
      // read; "abc" is read as c, b, a.
      char c = str.charAt(n - 1 - i);
      int t = acc ^ (state ^ c);
      // When the equality holds, only t is altered; otherwise s absorbs seed, t and the character.
      if ((state + s) * 0x71 == s) {
        t = t + (state ^ s ^ ((t | c) ^ t & 0x2F4)) ^ state * c;
      } else {
        s = (s ^ Integer.reverseBytes(seed)) + (t + c);
      }
      int mix = t ^ (c + t) * 0x1B5;
      acc = mix - Integer.rotateRight(mix, state & 31);
    }
    return Integer.rotateLeft(acc, 18) + state ^ s;
  }

  /**
   * Groups up to 32 values into at most five lists keyed 0 to 4, in order of first use.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] data) {
    int acc = 576253529;
    int state = Integer.bitCount(seed) ^ 0x2258EE59;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      Integer.highestOneBit(seed);
      int t = acc - v + (state - v);
      int u = state + ((state + seed) * 0x1E3 ^ (acc ^ acc));
      int w = u - (Integer.lowestOneBit(seed) ^ u ^ acc >>> (t & 31));
      int x = t ^ (Integer.reverseBytes(acc) ^ acc) + (Integer.bitCount(w) ^ t);
      int y = x - (acc * w - Integer.rotateLeft(x, seed & 31));
      if ((y ^ v) <= y) {
        state = (Integer.reverse(w) ^ acc) - (acc + seed);
        acc = state - state;
      } else {
        state = ((acc | y) ^ acc & 0x20A) - (acc + acc) * 0x219;
      }
      // Clearing the sign bit before % 5 keeps the key in 0..4.
      int bucket = ((y ^ Integer.rotateLeft(acc, 28) ^ state) & 0x7FFFFFFF) % 5;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored value is v ^ state, not v, and LinkedHashMap keeps keys in first-seen order.
      list.add(v ^ state);
    }
    return map;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string and a 5-bit suffix from the mix.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int s = seed;
    int acc = 576253508;
    int state = Integer.reverseBytes(s) ^ 0x2258EE44;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = values[i];
      // A null entry hashes as 0 and is keyed below with an empty base.
      int c = v == null ? 0 : v.hashCode();
      int t = Integer.rotateRight(acc + (Integer.bitCount(state) ^ acc), state & 31);
      for (int j = 0; j < 1; j++) {
        if (((state | t) ^ state & 0x252) == t) {
          t = (t + c) * 0x1F9 ^ (s + s) * 0xB3;
        } else {
          s -= (state + s) * 0x269 - (Integer.reverseBytes(state) ^ state);
        }
      }
      acc = t - c + s * seed;
      s = state ^ state;
      state = ((acc | c) ^ acc & 0x32D) - state * c;
      if (s * s != s) {
        int u = acc ^ state ^ ((state | acc) ^ acc & 0x23B);
        state = u ^ c + s - Integer.rotateLeft(u, seed & 31);
      } else {
        s += (state + state) * 0x2C5;
      }
      // toHexString of a value masked to 0x1F gives one or two hex digits: "a" with suffix bits 26
      // becomes "a1a". The same string can get different suffixes at different positions and so be
      // counted under different keys.
      String keyBase = (v == null ? "" : v.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 1) + state ^ s) & 0x1F);
      Integer prev = map.get(keyBase);
      // First sight stores 1 and later sightings add one to the stored count.
      map.put(keyBase, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Returns up to 32 bytes, each from the running mix of salt, seed and the input bytes so far.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int s = salt ^ seed;
    int acc = 576252879;
    int state = Integer.reverse(s) ^ 0x2258EBCF;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int j = 2;
      // The do-while makes two passes, with j = 2 then j = 1.
      do {
        if (acc + acc <= j) {
          state += acc + v - Integer.rotateRight(acc, s & 31);
        } else {
          s -= (acc | s) ^ acc & 0xB8;
        }
      } while (--j > 0);
      int z = acc ^ acc;
      int t = s - (z - (state >>> (state & 31)));
      // * binds tighter than &, so cd is the two low bits of (state + v) * 0x115.
      int cd = (state + v) * 0x115 & 3;
      if (cd == 0) {
        state ^= t - t ^ state * state;
      } else if (cd == 1) {
        t ^= z;
      } else if (cd == 2) {
        t += (acc | t) ^ acc & 0x10;
      } else if (cd == 3) {
        t += Integer.rotateLeft(t, v & 31);
      } else {
        t += (Integer.reverseBytes(seed) ^ t) + (seed ^ acc);
      }
      acc -= Integer.rotateLeft(t, v & 31) ^ (state ^ acc);
      state += Integer.rotateLeft(t, state & 31);
      s = seed + acc - (t ^ Integer.highestOneBit(acc)) - (state - seed ^ state * state);
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 24) + state ^ s);
    }
    return out;
  }

  /**
   * Splits the reversed first 64 characters into pieces where mix bit 1 is zero; joining the
   * pieces gives the reversed text.
   */
  public String[] splitByParity(String text) {
    int acc = 576252637;
    int state = Integer.reverseBytes(seed) ^ 0x2258EADD;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from n - 1 down to 0, so "abc" is processed as c, b, a and pieces hold
      // reversed text.
      char c = str.charAt(n - 1 - i);
      Integer.highestOneBit(c);
      int t = acc - state - (seed + state) * 0xA3;
      Integer.rotateLeft(t, c & 31);
      Integer.reverseBytes(acc);
      for (int j = 0; j < 3; j++) {
        acc -= Integer.reverse(state) ^ acc;
      }
      acc ^= state ^ t;
      for (int k = 0; k < 2; k++) {
        if ((Integer.highestOneBit(acc) ^ state) > state) {
          t -= (acc | state) ^ acc & 0x17B;
        } else {
          state = state * t + (t + t);
        }
      }
      state -= ((t | state) ^ t & 0xEC) + (seed + state);
      cur.append(c);
      // The current piece closes, ending with c, whenever bit 1 of the mixed value is zero.
      if (((Integer.rotateLeft(acc, 27) - state ^ t) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The last partial piece is kept; empty text gives an empty array, and no piece is empty.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Copies the map into a new insertion-ordered map whose keys are prefix + original key + hex mix
   * suffix.
   */
  public Map<String, String> prefixMapEntries(
      Map<String, String> input, String prefix) {
    int s = seed;
    int acc = 576253152;
    int state = Integer.reverse(s) ^ 0x2258ECE0;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives a new empty map; a null prefix counts as "".
    if (input == null) {
      return out;
    }
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", which is then hashed and used like any other
      // text.
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = state + ((seed ^ acc) - (s ^ hk));
      state = t - (Integer.rotateLeft(s, t & 31) ^ ((acc | hk) ^ acc & 0x3B9));
      s -= (Integer.reverseBytes(seed) ^ state) - (Integer.highestOneBit(seed) ^ s);
      // The mask limits cd to 0 through 3, so each entry takes one of the four explicit updates.
      int cd = ((state | s) ^ state & 0xE3) & 3;
      if (cd == 0) {
        state ^= (acc >> (s & 31)) + ((s | s) ^ s & 0xA5);
      } else if (cd == 1) {
        s += s + s;
      } else if (cd == 2) {
        acc = acc * acc + (Integer.lowestOneBit(hk) ^ state);
      } else if (cd == 3) {
        s ^= Integer.rotateRight(acc, seed & 31);
      } else {
        int r = Integer.reverse(s) ^ acc;
        acc = acc << (seed & 31) ^ r;
      }
      for (int i = 0; i < 4; i++) {
        acc = acc + (state * hk - Integer.rotateRight(s, hk & 31)) ^ state + state;
      }
      // toHexString prints negative values as 8 unsigned digits with no sign: -1 gives "ffffffff".
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 7) - state ^ s);
      // Values are stringified, so null becomes "null"; if two entries yield the same key, put
      // keeps the later value.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns up to 32 scaled copies; the factor for each index is computed from seed and the
   * running ints alone, and data[i] enters only through the final multiply.
   */
  public double[] scaleDoubles(double[] data) {
    int s = seed;
    int acc = 576253021;
    int state = Integer.reverseBytes(s) ^ 0x2258EC5D;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(data[i]);
      acc += (state + s) * 991;
      int t = state - ((acc ^ acc) - (state ^ s));
      int r;
      // & binds tighter than ^ and ^ tighter than |, so this compares (t | acc) ^ (t & 0x30) with
      // 9.
      if (((t | acc) ^ t & 0x30) < 9) {
        s -= s * t + (Integer.lowestOneBit(t) ^ acc);
        r = t - s;
      } else {
        r = (t & 0x29 ^ (t | s)) - (s ^ s);
      }
      int u = s + (Integer.rotateLeft(s, acc & 31) + Integer.rotateRight(r, r & 31));
      int w = u & 0x17B ^ (u | acc);
      if ((w ^ acc) >= w) {
        s = (acc + acc) * 487 - (Integer.highestOneBit(seed) ^ acc);
      } else {
        s = w ^ (Integer.lowestOneBit(r) ^ w);
      }
      state = acc - r;
      // The bounded factor has numerator 1 to 128 and denominator at least 1, as in mixDoubles.
      out[i] = data[i] * (((Integer.rotateLeft(acc, 1) - state ^ s) & 0x7F) + 1.0)
          / (Math.abs((double) state) + 1.0);
    }
    return out;
  }

  /**
   * Returns one 64-bit value per input (up to 32), each the running XOR of all per-step hashes so
   * far.
   */
  public long[] accumulateHashes(int[] data) {
    int s = seed;
    int acc = 576252889;
    int state = Integer.bitCount(s) ^ 0x2258EBD9;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long running = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = acc ^ Integer.bitCount(s);
      Integer.rotateLeft(s, seed & 31);
      for (int j = 0; j < 3; j++) {
        s += s - s ^ t * t;
      }
      // Values at or below state take the first branch, which changes s and t; others change state
      // only.
      if ((v ^ t) <= state) {
        s ^= Integer.highestOneBit(state) ^ state ^ s + state;
        t ^= t >>> (state & 31);
      } else {
        state -= (s + t) * 527 ^ (seed ^ t);
      }
      acc = t + (s - seed);
      state ^= ((state | s) ^ state & 0xD3) + (state + s);
      // XOR accumulation means out[0] = h0 and out[1] = h0 ^ h1, and so on; packing matches
      // hashLongs.
      running ^= (long) (Integer.rotateLeft(acc, 29) - state ^ s) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Copies the map with keys of prefix + key + hex suffix, where each suffix depends on the
   * running state of earlier keys.
   */
  public Map<String, String> prefixMapWithHash(
      Map<String, String> input, String prefix) {
    int s = seed;
    int acc = 576252913;
    int state = Integer.bitCount(s) ^ 0x2258EBF1;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      // Precedence makes cd = (hashCode + state) & 3; values 2 and 3 leave state as it was.
      int cd = k.hashCode() + state & 3;
      if (cd == 0) {
        state = (state ^ state) - (state + s) * 99;
      } else if (cd == 1) {
        state += acc ^ seed;
      }
      acc = Integer.bitCount(s) ^ s;
      s = s - (seed + state + (s ^ state)) ^ (acc >> (state & 31) ^ (Integer.reverse(acc) ^ state));
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 14) + state ^ s);
      // Null values become "null", and a repeated output key keeps the later value.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints. a also enters alone through t, so swapping a and b changes t even though s
   * is symmetric.
   */
  public int combineInts(int a, int b) {
    int[] regs = new int[2];
    int s = b ^ a ^ seed;
    int state = Integer.reverse(s) ^ 0x2258EBFF;
    int t = Integer.reverse(a) ^ 576252927 - (state >> (s & 31));
    int o = t ^ t - state - (s + state) * 0x2BB;
    regs[0] = state << (seed & 31);
    int sh = o & 31;
    regs[1] = Integer.rotateLeft(o, sh);
    // Each of the two passes reads one slot of regs, first the shifted state and then the rotated
    // o.
    for (int i = 0; i < 2; i++) {
      state += Integer.rotateRight(state, sh) - regs[i] * state;
    }
    return Integer.rotateLeft(o, 10) + state ^ s;
  }

  /**
   * Returns the index of the last element whose mixed value equals target, or -1. There is no
   * early exit, so later matches overwrite earlier ones.
   */
  public int indexOfMatch(int[] data, int target) {
    int s = seed ^ target;
    int acc = 576252821;
    int state = Integer.reverseBytes(s) ^ 0x2258EB95;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = (acc ^ seed + s) - (state >>> (v & 31));
      for (int j = 0; j < 2; j++) {
        if ((state + state) * 0x125 <= state) {
          t ^= state + seed - seed * s;
        } else {
          state += state * state + (t >>> (j & 31));
        }
      }
      s += state * state + (t - s);
      int mix = (state ^ v) - (v ^ s);
      acc = mix - (((state | mix) ^ state & 0xD4) + state * s);
      // target also seeds s, so the comparison value depends on target twice.
      if ((Integer.rotateLeft(acc, 26) - state ^ s) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Counts trimmed strings under keys with a 5-bit hex suffix, like countStrings but with a
   * different mix.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int s = seed;
    int acc = 0x2258EBB5 ^ Integer.reverse(s);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = values[i];
      int c = v == null ? 0 : v.hashCode();
      s += acc - seed;
      int t = Integer.bitCount(c) ^ s;
      int r = t + (acc ^ acc ^ s >> (t & 31));
      int u = acc + (((r | acc) ^ r & 0x134) - (r >> (r & 31)));
      // The branch is taken when seed + r, which may wrap, is below 9.
      if (seed + r < 9) {
        int w = u & 0x2D4 ^ (u | c);
        u = w ^ (w ^ s) + (r + s);
      } else {
        s ^= r - r;
      }
      Integer.lowestOneBit(c);
      for (int j = 0; j < 3; j++) {
        r = u * s;
      }
      acc = u - (((seed | r) ^ r & 0xEA) - (r >>> (u & 31)));
      // The suffix is one or two hex digits from a value masked to 0x1F, so " x " and "x" share a
      // base but may differ in suffix.
      String keyBase = (v == null ? "" : v.trim())
          + Integer.toHexString((Integer.rotateLeft(r, 1) - acc ^ s) & 0x1F);
      Integer prev = map.get(keyBase);
      map.put(keyBase, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1 when none matches or the input
   * is empty.
   */
  public int lastMatchIndex(int[] data, int target) {
    int s = seed ^ target;
    int acc = 576253539;
    int state = Integer.reverseBytes(s) ^ 0x2258EE63;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      // Precedence makes this acc ^ ((data[i] + s) - ((state | s) ^ (state & 0x26B))).
      int t = acc ^ data[i] + s - ((state | s) ^ state & 0x26B);
      int u = s - (state ^ seed);
      acc = (t ^ seed) + t * t;
      int w = u + ((state + state) * 0x2B1 ^ u + u);
      s = w + (Integer.rotateRight(w, seed & 31) + Integer.rotateLeft(acc, w & 31));
      Integer.reverseBytes(acc);
      for (int j = 0; j < 2; j++) {
        // state + (acc - state) equals acc in wrapping arithmetic, so after the first pass state
        // equals acc.
        state += acc - state;
      }
      if ((Integer.rotateLeft(acc, 6) - state ^ s) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Splits the reversed first 64 characters into pieces at points where mix bits 0 and 2 are both
   * zero.
   */
  public String[] splitByFlag(String text) {
    int s = seed;
    int acc = 576252765;
    int state = Integer.bitCount(s) ^ 0x2258EB5D;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = state + (state + seed);
      s ^= t * seed + acc * c;
      // This is (acc - seed) & 3; values 2 and 3 both take the last branch.
      int cd = acc - seed & 3;
      if (cd == 0) {
        t += (Integer.bitCount(seed) ^ t) - (seed + s);
      } else if (cd == 1) {
        acc = (acc + c) * 0x45 + (acc - acc);
      } else {
        s ^= Integer.rotateLeft(acc, s & 31) - (seed ^ s);
      }
      state = t - (t - t + (s - t));
      cur.append(c);
      // The mask 5 checks bits 0 and 2, so a piece closes only when both are zero.
      if (((Integer.rotateLeft(acc, 22) + state ^ s) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The remainder is kept, so joining the pieces gives the reversed capped text.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Copies the map with keys of prefix + key + hex suffix, using a squared mix and a comparison
   * with the key's hash.
   */
  public Map<String, String> prefixMapRotated(Map<String, String> input, String prefix) {
    int s = seed;
    int acc = 576253475;
    int state = Integer.reverseBytes(s) ^ 0x2258EE23;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = state ^ (acc & 0x7E ^ (acc | hk));
      int mix = t * t;
      int z = mix + s;
      // The signed comparison of z = t*t + s with the key hash chooses between a full remix and
      // the lowest-bit form of s.
      if (z > hk) {
        state = (z * 0x391 ^ mix + mix) - ((mix | s) ^ mix & 0x3CB);
      } else {
        state = Integer.lowestOneBit(s) ^ s;
      }
      acc = (mix ^ (s << (s & 31)) + seed * s) + (state * s - (s - s));
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 17) - state ^ s);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns up to 32 bytes mixed from salt and seed, each being the low 8 bits of the final
   * combination.
   */
  public byte[] mixBytesAlt(byte[] data, int salt) {
    int s = salt ^ seed;
    int acc = 576253222;
    int state = Integer.bitCount(s) ^ 0x2258ED26;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t = state - (state + acc - state * state);
      acc += Integer.rotateLeft(s, t & 31) + ((t | s) ^ t & 0xE);
      state = t + (acc ^ acc);
      int u = s - (Integer.rotateRight(state, state & 31) + state * s);
      s = u - Integer.rotateLeft(u, acc & 31);
      out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ s ^ state);
    }
    return out;
  }

  /**
   * Splits the reversed first 64 characters into pieces wherever bit 1 of the mixed value is zero.
   */
  public String[] splitByMask(String text) {
    int s = seed;
    int acc = 576253461;
    int state = Integer.reverse(s) ^ 0x2258EE15;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = acc - (Integer.lowestOneBit(seed) ^ acc);
      // & binds tighter than ^, and the outer mask limits cd to 0 through 3.
      int cd = ((seed | t) ^ t & 0x12E) & 3;
      if (cd == 0) {
        t += t + t;
      } else if (cd == 1) {
        t ^= Integer.rotateRight(s, state & 31);
      } else if (cd == 2) {
        t = Integer.rotateLeft(s, state & 31);
      } else if (cd == 3) {
        state -= t - c;
      } else {
        s = state * state;
      }
      int h = (state ^ t) + t * t;
      // When the rotated s equals h, only state changes; otherwise h is remixed.
      if (Integer.rotateLeft(s, s & 31) == h) {
        state ^= (seed | s) ^ s & 0x26C;
      } else {
        h -= (h + h) * 0x13F + (seed + state);
      }
      state -= s * s - ((s | s) ^ s & 0xE);
      s ^= state - s;
      acc = (state >> (state & 31)) - (s - state) ^ h;
      cur.append(c);
      int rot = Integer.rotateLeft(acc, 12);
      // The piece ends at the current character whenever bit 1 of (rot - state) ^ s is zero.
      if (((rot - state ^ s) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the last index whose mixed value equals target, or -1 when none matches.
   */
  public int findIndexByHash(int[] data, int target) {
    int s = seed ^ target;
    int acc = 576253518;
    int state = Integer.reverseBytes(s) ^ 0x2258EE4E;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // Addition binds tighter than &, so cd = (seed + s) & 3.
      int cd = seed + s & 3;
      if (cd == 0) {
        state -= state * s;
      } else if (cd == 1) {
        s += (state + v) * 0x15D ^ acc + acc;
      } else if (cd == 2) {
        state += acc ^ v ^ state + v;
      } else if (cd == 3) {
        acc -= Integer.rotateLeft(state, s & 31);
      } else {
        state ^= acc - s;
      }
      s += state - state + (acc - acc);
      int t = acc + v;
      state ^= t * 0x237;
      acc += t + (Integer.bitCount(v) ^ acc);
      for (int r = 0; r < 2; r++) {
        // Two passes, each re-testing s - state against the updated acc.
        if (s - state <= acc) {
          acc -= ((acc | v) ^ acc & 0xAC) + (acc - state);
        } else {
          acc ^= Integer.rotateLeft(s, acc & 31) + (seed + s);
        }
      }
      if ((Integer.rotateLeft(acc, 28) ^ s ^ state) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Copies the map with keys of prefix + key + hex suffix, using a shift-and-rotate mix of the key
   * hash.
   */
  public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
    int s = seed;
    int acc = 576253426;
    int state = Integer.reverse(s) ^ 0x2258EDF2;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = acc - ((s >>> (acc & 31)) - Integer.rotateRight(s, hk & 31));
      s = s - ((s ^ t) + (t << (s & 31))) + ((state + t) * 0x75 ^ ((seed | state) ^ state & 0x233));
      int h = t & 31;
      int u = state - (Integer.rotateLeft(s, h) + (hk ^ s));
      if ((s ^ s) != 21) {
        state = u ^ (t + t ^ t >>> h);
      } else {
        state = u + (Integer.reverse(1) ^ u);
      }
      // acc is rebuilt from state and s alone for each entry and then fed into that entry's
      // suffix.
      acc = state * s;
      String key = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 16) - state ^ s);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells in row-major order, skipping null rows, into a 64-bit value.
   */
  public long hashGrid(int[][] grid) {
    int s = seed;
    int acc = 576253100;
    int state = Integer.reverseBytes(s) ^ 0x2258ECAC;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = grid[i][j];
          // Three rounds let state and s feed each other before the cell's t is formed.
          for (int k = 0; k < 3; k++) {
            state = (state ^ Integer.reverseBytes(acc)) + (s + state);
            s += (Integer.reverse(state) ^ s) + (s << (acc & 31));
          }
          int t = state - ((s | state) ^ s & 0x253);
          // Counts k = 2, 1, 0, so t is rotated by 2, 1 and then 0 bits.
          for (int k = 2; k >= 0; k--) {
            acc -= (acc | acc) ^ acc & 0x1CD ^ acc + s;
            s ^= Integer.rotateLeft(t, k & 31);
          }
          int u = t + Integer.rotateRight(t, t & 31);
          int w = u ^ (u >> (u & 31) ^ ((acc | s) ^ acc & 0x31A));
          s = w - s - acc * acc;
          state = w - (w + w) * 933;
        }
      }
    }
    // The high word is the mixed value and the low word is acc masked to 32 bits.
    return (long) (Integer.rotateLeft(acc, 29) + state ^ s) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Mixes one int with seed using one four-way branch and no loop.
   */
  public int mixIntAlt(int value) {
    int s = seed ^ value;
    int state = Integer.reverse(s) ^ 0x2258ECE1;
    int t = state - (s + 576253153 + (0x2258ECE1 | seed));
    int u = s - (Integer.rotateLeft(s, seed & 31) ^ s + value);
    int acc = u - (t + u);
    // The mask limits cd to 0 through 3; value 3 falls to the final else, which changes t instead
    // of acc.
    int cd = ((0x2258ECE1 | acc) ^ 0x21) & 3;
    if (cd == 0) {
      acc -= (0x2258ECE1 | t) ^ 0xE0;
    } else if (cd == 1) {
      acc ^= Integer.reverse(seed) ^ 0x2258ECE1 ^ t + 576253153;
    } else if (cd == 2) {
      acc ^= ((t | 0x2258ECE1) ^ t & 0x366) - (Integer.highestOneBit(value) ^ t);
    } else {
      t -= (acc ^ acc) + ((seed | acc) ^ acc & 0x299);
    }
    return Integer.rotateLeft(576253153, 12) - t ^ acc;
  }

  /**
   * Splits the first 64 characters, in forward order, into pieces wherever the low three mix bits
   * are zero, and returns a mutable list.
   */
  public List<String> splitIntoWords(String text) {
    int s = seed;
    int acc = 576252860;
    int state = Integer.reverseBytes(s) ^ 0x2258EBBC;
    String str = text == null ? "" : text;
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int r = s - acc * state;
      acc += acc ^ state;
      int t = Integer.rotateLeft(state, r & 31) ^ (acc + r) * 0x34F;
      int w = acc + t;
      int cd = w * 0x1FB & 3;
      if (cd == 0) {
        acc -= w * 695;
      } else if (cd == 1) {
        acc -= state + c;
      } else {
        t ^= state * acc;
      }
      s = t - Integer.rotateLeft(acc, c & 31);
      cur.append(c);
      // The mask 7 requires the three low bits to be zero before closing a piece.
      if (((Integer.rotateLeft(acc, 11) ^ s ^ state) & 7) == 0) {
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
   * Returns the last index whose mixed value equals target, or -1.
   */
  public int findLastIndex(int[] data, int target) {
    int s = seed ^ target;
    int acc = 576253434;
    int state = Integer.reverse(s) ^ 0x2258EDFA;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      s -= (s + state) * 0x11B + state * acc;
      int t = state - (acc - v ^ (Integer.bitCount(v) ^ state));
      int u = t - (t - s ^ (t ^ s));
      state =
          u + ((Integer.reverseBytes(s) ^ u) + Integer.rotateRight(u, v & 31))
              ^ Integer.rotateLeft(s, s & 31)
                  - (Integer.reverse(acc) ^ acc);
      // Two passes, each updating acc from s and then s from seed.
      for (int j = 0; j < 2; j++) {
        acc -= (seed ^ acc) + (Integer.highestOneBit(v) ^ s);
        s -= (seed + s) * 0x309;
      }
      if ((Integer.rotateLeft(acc, 14) + state ^ s) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns one mixed int per input element, up to 32, each depending on all earlier elements.
   */
  public int[] transformInts(int[] data) {
    int s = seed;
    int acc = 576253428;
    int state = Integer.bitCount(s) ^ 0x2258EDF4;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t;
      // The multiply may wrap; when acc squared is not 0xE, state is rotated and acc tripled.
      if (acc * acc != 0xE) {
        int rot = Integer.rotateRight(state, state & 31);
        t = Integer.rotateRight(state, v & 31) ^ rot;
        acc += acc + acc;
      } else {
        t = state + (state * v ^ state - state);
      }
      state = t + (s * v + (seed ^ s));
      int u = s + ((state ^ state) - (Integer.lowestOneBit(v) ^ state));
      s = u ^ (Integer.highestOneBit(state) ^ acc) - ((u | u) ^ u & 0x21A) ^ (seed ^ state);
      out[i] = Integer.rotateLeft(acc, 11) + state ^ s;
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells row by row into one 64-bit value.
   */
  public long hashRows(int[][] grid) {
    int s = seed;
    int acc = 576252814;
    int state = Integer.reverse(s) ^ 0x2258EB8E;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = grid[i][j];
          // Precedence gives (s - state) & 3; values 2 and 3 share the state rotation branch.
          int cd = s - state & 3;
          if (cd == 0) {
            s = (seed + state) * 0x245;
          } else if (cd == 1) {
            acc = ((acc | acc) ^ acc & 0x2CD) - (acc ^ acc);
          } else {
            state = Integer.rotateLeft(state, state & 31) ^ acc * acc;
          }
          state += acc & 0x335 ^ (acc | state) ^ (state ^ acc);
          int t = s + Integer.rotateRight(s, seed & 31);
          acc = state ^ v ^ (v ^ t);
          s = (acc >> (t & 31)) - (seed + state);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 12) + state ^ s) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Places up to 32 values into buckets 0 to 10 of a TreeMap, so keys iterate in ascending order.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] data) {
    int s = seed;
    int acc = 576252872;
    int state = Integer.reverseBytes(s) ^ 0x2258EBC8;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Input is read from the end, so each bucket list holds its values in reverse input order.
      int v = data[n - 1 - i];
      int t = acc + (acc - seed);
      state += t * t - (t ^ state);
      for (int j = 0; j < 3; j++) {
        // The ternary compares the arithmetic shift of s with the loop counter to pick which
        // amount t loses.
        t -= s >> (s & 31) == j
            ? t + t + ((s | v) ^ s & 0x1D8)
            : Integer.rotateRight(t, seed & 31);
      }
      for (int k = 1; k >= 0; k--) {
        if ((state ^ t) == t) {
          s ^= (seed + state) * 0x193 - t * s;
        } else {
          t = Integer.rotateRight(s, state & 31) - (s ^ k);
        }
      }
      acc = t + ((state >>> (s & 31)) + (s ^ t));
      int h = (Integer.rotateLeft(acc, 23) ^ s ^ state) & 0x7FFFFFFF;
      // The hash has its sign bit cleared before % 11, so buckets are 0 to 10.
      int bucket = h % 11;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores v ^ state rather than v, matching groupByModulo.
      list.add(v ^ state);
    }
    return map;
  }
}
