/*
 * Turns ints, longs, strings, arrays, maps and grids into hash-like ints and longs, chunk lists,
 * token tallies, bucket counts, sorted mixes and printable digests, all driven by the public seed
 * field. Each method copies seed and fixed constants into local working registers, then runs an
 * integer recurrence over a bounded prefix of its input, carrying those registers from element to
 * element. No method writes seed or keeps anything between calls, so each call starts fresh from
 * the current seed. Most inputs are capped at 64 characters, 32 array elements, 16 by 16 grid
 * cells or 64 sequence steps, and null inputs behave as empty.
 */
package app.hash149;

import app.hash103.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds a single seed, so callers sharing an instance share every result that depends
 * on it.
 */
public final class ChecksumMixer {
  /**
   * Read by the methods at call time rather than copied at construction, so assigning a new value
   * changes the output of the next call on this instance.
   */
  public int seed = 883729;

  public final long baseValue;

  public ChecksumMixer() {
    baseValue = 651448941L;
  }

  public long gcdMixLong(final int a, final int b) {
    int x = a ^ b ^ this.seed;
    int reversed = Integer.reverse(x);
    int y = 651449352;
    int k = reversed ^ 0x26d45408;
    // Three fixed rounds: y falls by k each round and x absorbs it, with no dependence on input
    // size.
    for (int i = 0; i < 3; i++) {
      y -= k;
      x ^= x - y;
    }

    int s = this.seed;
    int t = k + (k + x + x * s);
    int u = t ^ (t * t ^ ((x | t) ^ x & 0x73));
    // Only the low five bits of a choose the shift, so a = 33 shifts x by 1.
    int p = (x << (a & 0x1f)) - (y + x) - ((u | s) ^ u & 0x189);
    int q = u ^ ((x | u) ^ x & 0x2de);

    // Euclid's algorithm on the two adjusted magnitudes
    long left = Math.abs((long) a) + (x & 0xff) + 1L;
    // Adding the masked byte plus one keeps both operands at least 1, so right starts nonzero and
    // the loop ends with left at least 1. Example: a = 12, b = 18 with masked bytes 3 and 5 gives
    // left 16, right 24; 16 % 24 = 16 swaps them, 24 % 16 = 8, 16 % 8 = 0, leaving left = 8.
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive.
    long right = Math.abs((long) b) + (p & 0xff) + 1L;
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }

    // The int mix is sign-extended to long before the XOR, so a negative mix also sets the upper
    // 32 bits of the divisor.
    return left ^ (x ^ Integer.rotateLeft(p, 2) + q);
  }

  public int mixString(final String s, final int seedIn) {
    int x = seedIn ^ this.seed;
    int swapped = Integer.reverseBytes(x);
    int acc = 651449069;
    int bias = swapped ^ 0x26d452ed;

    final String txt = s == null ? "" : s;
    final int n = Math.min(txt.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(n - 1 - i);

      // Up to the first 64 characters are read from index n - 1 back to 0, so a 100-character
      // string contributes indexes 63 down to 0 only. The rotation distance is cut to five bits,
      // keeping it in 0..31.
      int rmix = (Integer.rotateRight(acc, bias + (Integer.lowestOneBit(ch) ^ bias) & 0x1f)
          ^ ((x | x) ^ x & 0x1c1)) + (x + x ^ acc - acc);
      // Chooses between subtracting a seed-mixed term and an arithmetic right shift of x by acc's
      // low five bits.
      if (acc * acc == x) {
        acc -= rmix ^ this.seed;
      } else {
        acc ^= x >> (acc & 0x1f);
      }

      bias = (x + ch) * 665;
      int s0 = this.seed;
      x = (acc ^ s0) + ((x | acc) ^ acc & 0xc);

      // Parses as (bias - ch) & 3: value 0 grows acc, 1 grows bias, and 2 or 3 rewrite x.
      int pick = bias - ch & 3;
      if (pick != 0) {
        if (pick != 1) {
          x = x - x ^ s0 + bias;
        } else {
          bias += acc ^ x ^ ch + x;
        }
      } else {
        acc += x * x ^ (Integer.reverseBytes(bias) ^ bias);
      }
    }

    // Precedence makes this (rotateLeft(acc, 8) - bias) ^ x; for a null or empty string the loop
    // is skipped and only seedIn and seed shape the result.
    return Integer.rotateLeft(acc, 8) - bias ^ x;
  }

  public int mixStringRound(final String s, final int seedIn) {
    int x = seedIn ^ this.seed;
    int swapped = Integer.reverseBytes(x);
    int y = 651449163;
    int bias = swapped ^ 0x26d4534b;

    final String txt = s == null ? "" : s;
    final int n = Math.min(txt.length(), 64);

    int i = 0;
    while (i < n) {
      char ch = txt.charAt(n - 1 - i);

      int[] lanes = new int[3];
      int s0 = this.seed;
      int t0 = bias * s0 ^ ((x | x) ^ x & 0x218);
      // Subtracting 1462 times x leaves x multiplied by -1461, modulo 2^32.
      x -= (x + x) * 731;
      int t1 = (t0 + s0) * 217 + (y ^ x);
      int t2 = t1 - (t1 + x ^ x >> (t1 & 0x1f));
      int shift = t2 & 0x1f;
      lanes[0] = Integer.rotateRight(t2, shift);
      lanes[1] = t2 * t2;
      lanes[2] = Integer.rotateRight(x, shift);
      // the lanes are read but do not feed the result
      for (int k = 0; k < 3; k++) {
        int lane = lanes[k];
      }

      int rotated = Integer.rotateLeft(t2, ch & 0x1f);
      int s1 = this.seed;
      i++;
      y = t2 ^ (x ^ t2) - (s1 + x);
      bias = rotated - (t2 + s1) * 217;
    }

    // Here the character enters only as the rotation distance of t2, so characters with equal low
    // five bits, such as 'A' (65) and 'a' (97), push the same step from the same state.
    return Integer.rotateLeft(y, 14) - bias ^ x;
  }

  public String[] splitChunks(final String s) {
    // chunk only when a condition on the running state flips true
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int y = 651449541;
    int x = swapped ^ 0x26d454c5;

    final String txt = s == null ? "" : s;
    final int n = Math.min(txt.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(n - 1 - i); // back-walk

      // Two rounds fold the character into x before it reaches t.
      for (int k = 0; k < 2; k++) {
        x = x + (x - ch) ^ y;
      }

      int t = x - ((y | y) ^ y & 0x164 ^ (x + x) * 277);
      state -= y * state;
      int pick = (state ^ state) & 3;
      int delta;
      if (pick != 0) {
        if (pick == 1) {
          y += y - t + ((t | ch) ^ t & 0x3a8);
        } else if (pick == 2) {
          y -= (y + y) * 69 + Integer.rotateLeft(t, state & 0x1f);
        } else {
          delta = pick != 3 ? t - ch ^ (y ^ ch) : (this.seed + t) * 61;
          t -= delta;
        }
      } else {
        delta = state * t;
        t -= delta;
      }

      x = t - Integer.rotateRight(y, t & 0x1f);
      cur.append(ch);

      // Characters are taken in reverse, so the chunks join back to the first min(length, 64)
      // characters reversed, e.g. "abc" gives pieces joining to "cba". A chunk closes after the
      // character just appended when bit 1 of the mix is clear, so no chunk is ever empty.
      if (((Integer.rotateLeft(y, 25) + x ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps trailing characters that did not end on a boundary; the length check prevents an empty
    // last chunk.
    if (cur.length() > 0) out.add(cur.toString());

    // The array length equals the chunk count; null or empty input gives a zero-length array.
    String[] arr = new String[out.size()];
    out.toArray(arr);
    return arr;
  }

  public String[] splitChunksForward(final String s) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int y = 651449128;
    int x = swapped ^ 0x26d45328;

    final String txt = s == null ? "" : s;
    final int n = Math.min(txt.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(i);

      // Walks front to back, so the chunks rejoin to the prefix in order; a 70-character input
      // yields chunks covering only its first 64. lanes snapshots y ^ state and a rotated x, so
      // both XOR rounds use the values from the start of this step.
      int[] lanes = {y ^ state, Integer.rotateLeft(x, this.seed & 0x1f)};
      for (int k = 0; k < 2; k++) {
        y ^= (Integer.bitCount(lanes[k]) ^ state) - Integer.rotateLeft(state, this.seed & 0x1f);
      }
      y -= x + ch;
      int t = state - (this.seed + x ^ x + y);
      state = t + (t + x + (y + ch) * 423);

      // Runs once with left = 1 and next = 0; in the else branch x loses rotateRight(x, 0) -
      // state, which leaves x equal to state.
      for (int left = 1; left > 0; left--) {
        int next = left - 1;
        if (((this.seed | y) ^ y & 0x1e3) < state) {
          state ^= ((state | y) ^ state & 0xd6) + ((x | ch) ^ x & 0x37);
        } else {
          x -= Integer.rotateRight(x, next & 0x1f) - (state ^ next);
        }
      }

      x = (this.seed ^ y) + (state - y);
      cur.append(ch);

      // Boundary after the appended character when the low two bits of the mix are both zero.
      if (((Integer.rotateLeft(y, 31) ^ state ^ x) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    String[] arr = new String[out.size()];
    out.toArray(arr);
    return arr;
  }

  public List<String> splitChunksList(final String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int y = 651449162;
    int x = reversed ^ 0x26d4534a;

    final String txt = s == null ? "" : s;
    final int n = Math.min(txt.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(n - 1 - i);

      // Returns the ArrayList itself, so the caller gets a mutable list of non-empty chunks of the
      // reversed prefix. pick 1 rebuilds state from y and x; pick 0, 2 and 3 leave state unchanged
      // here.
      int pick = state * x & 3;
      if (pick != 0) {
        if (pick == 1) {
          state = y << (this.seed & 0x1f) ^ (x + y) * 565;
        }
      } else {
        Integer.rotateLeft(x, this.seed & 0x1f);
      }

      int shift = state & 0x1f;
      // Both shifts use the same distance from state, and >> keeps sign bits.
      int t = y + ((state >> shift) - (y >> shift));
      int s1 = this.seed;
      int shift2 = t & 0x1f;
      y = (t + s1) * 889 + (state >> shift2);
      // Shifts by the seed's low five bits, 17 for seed 883729, dropping state's top bits each
      // round.
      state <<= s1 & 0x1f;
      x = Integer.highestOneBit(s1) ^ y ^ state << shift2;
      cur.append(ch);

      // Boundary when the low two bits of the mix are zero; the remainder is flushed after the
      // loop.
      if (((Integer.rotateLeft(y, 11) + x ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out;
  }

  public long foldLongs(final long[] data) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int y = 651449566;
    int x = reversed ^ 0x26d454de;

    int n = data == null ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      long v = data[n - 1 - i];

      // fold the two 32-bit halves together
      int fold = (int) (v ^ v >>> 32);

      // Up to 32 longs are read from the last of that prefix back to the first. Example of the
      // fold above: v = 0x0000000100000002 gives 1 ^ 2 = 3. These four rounds update only y, from
      // state, x and the previous y.
      for (int k = 0; k < 4; k++) {
        int s0 = this.seed;
        y = state - x - ((x | (state + s0) * 179 - (y + s0) * 629) ^ x & 0x1d8);
      }

      y = ((state | state) ^ state & 0x134) - (x + y);
      x = (y ^ state) + (Integer.bitCount(this.seed) ^ state);
      int s1 = this.seed;
      int t = state - (y - s1) - ((fold ^ y) + Integer.rotateLeft(y, s1 & 0x1f));
      state = t - (Integer.bitCount(x) ^ t);
    }

    // << binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (y & 0xffffffffL):
    // the mask stops y's sign from spilling upward, leaving the low word equal to y.
    return (long) (Integer.rotateLeft(y, 16) - x ^ state) << 32 ^ y & 0xffffffffL;
  }

  public Map<String, String> prefixMapKeys(
      final Map<String, String> in, final String prefixIn) {

    int state = this.seed;
    Integer.bitCount(state);

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    final String pre = prefixIn == null ? "" : prefixIn;

    for (Map.Entry<String, String> e : in.entrySet()) {
      // Builds a new insertion-ordered map whose keys are prefix + key + a hex suffix; state
      // carries across entries, so each suffix depends on every earlier entry in the input's
      // iteration order. String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(e.getKey());

      // Only the lowest set bit of the key's hash enters h directly; the rest comes from carried
      // state.
      int h = Integer.lowestOneBit(k.hashCode()) ^ 0x26d4549e ^ state + state;
      // The state increment inside does not depend on h or state, so these four rounds add the
      // same amount for every entry.
      for (int z = 0; z < 4; z++) {
        h ^= 1302898990 + h;
        state += ((0x26d4549e | z) ^ 0x84) + Integer.rotateRight(651449502, 30);
      }
      state += (this.seed ^ 0x26d4549e) + Integer.rotateRight(state, h & 0x1f);

      // re-key the map
      String nk = pre + k + Integer.toHexString(Integer.rotateLeft(651449502, 13) + h ^ state);

      // If two entries build the same new key, put keeps the later value in the first key's
      // position.
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  public Map<String, Integer> countTokens(final String[] toks) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int y = 651449143;
    int x = bits ^ 0x26d45337;

    int n = toks == null ? 0 : Math.min(toks.length, 32);

    Map<String, Integer> m = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String t = toks[i];
      int hash = t == null ? 0 : t.hashCode();

      int mixed = state + hash;
      for (int k = 0; k < 4; k++) {
        x ^= y * y ^ (state + x) * 851;
      }
      for (int k = 0; k < 4; k++) {
        // Counts up to 32 tokens under trimmed token plus a hex suffix; counts start at 1, repeats
        // of a key add 1, first-seen order is kept, and a null token counts as "" with hash 0.
        // Four rounds each pick, by a signed comparison, between rotating x by the hash's low five
        // bits and an additive update.
        if (((x | state) ^ x & 0x131) < x) {
          x ^= Integer.rotateRight(x, hash & 0x1f) + (this.seed ^ y);
        } else {
          x = x + this.seed - (y - state);
        }
      }

      y ^= mixed + (this.seed ^ y);
      int shift = y & 0x1f;
      state -= state * x ^ Integer.rotateLeft(state, shift);
      x -= y >>> shift;

      // The mask keeps the suffix in 0..31, one or two lowercase hex digits; ' ab ' with suffix 26
      // becomes key "ab1a". Since state carries, one token can land under different keys.
      String key =
          (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(y, 30) + x ^ state) & 0x1f);
      Integer prev = (m.get(key));
      int next = (prev == null ? 1 : 1 + prev);
      m.put(key, next);
    }

    return m;
  }

  public int mixIntPair(final int a, final int b) {
    int x = b ^ a ^ this.seed;
    int k = Integer.reverseBytes(x) ^ 0x26d4541f;

    int acc = 651449375 - ((k >>> 31) + ((k | a) ^ k & 0x31));
    int y = (x ^ Integer.reverse(a)) - (k - a);

    for (int i = 0; i < 3; i++) {
      // Groups as (acc - (...)) ^ ((k + i) * 553); a enters alone in several terms, so swapping a
      // and b generally changes the result.
      acc = acc - ((acc >>> (a & 0x1f)) - (y + acc)) ^ (k + i) * 553;
    }

    final int[] parts = new int[2];
    int t = (y ^ Integer.bitCount(y)) - (acc >>> (acc & 0x1f));
    int sum = t - (k ^ t);
    int z = acc ^ ((sum + acc) * 833 ^ sum << (sum & 0x1f));
    parts[0] = sum - a;
    parts[1] = (z | z) ^ z & 0x162;

    for (int i = 0; i < 2; i++) {
      // sum - sum is zero, so sum ends as 2 * sum0 - a + parts[1], where sum0 is its value before
      // the loop.
      sum = sum + parts[i] + (sum - sum);
    }

    return Integer.rotateLeft(z, 21) ^ sum ^ k;
  }

  public long foldMatrix(final int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int y = 651449803;
    int x = reversed ^ 0x26d455cb;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Cells go in row-major order over at most 16 rows and 16 cells per row; null rows are
        // skipped and ragged rows are allowed. row[c] stays in range because cols never exceeds
        // row.length.
        int v = grid[r][c];
        // x - (x - v) equals v under wrapping arithmetic, so w0 starts as the cell value.
        int w0 = x - (x - v);
        int w = w0 + (state + v ^ (y ^ w0)) + (y - state);
        for (int i = 0; i < 2; i++) {
          w ^= state * y + (this.seed + w) * 659;
          state ^= (y | state) ^ y & 0xfc;
        }
        state -= (w + y) * 269 ^ Integer.rotateLeft(w, this.seed & 0x1f);
        x = w - (state * w ^ (state ^ v));

        int s1 = this.seed;
        // Parses as (y - s1) & 3; values 2 and 3 share the first branch.
        int branch = y - s1 & 3;
        if (branch != 0) {
          if (branch != 1) {
            y += (state + y) * 661;
          } else {
            state += (x ^ s1) + Integer.rotateLeft(y, y & 0x1f);
          }
        } else {
          state -= y + x + v * x;
        }
      }
    }

    // Packs the final mix high and y low; a null grid gives a value from seed alone.
    return (long) (Integer.rotateLeft(y, 8) - x ^ state) << 32 ^ y & 0xffffffffL;
  }

  public long foldGrid(final int[][] grid) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int y = 651449448;
    int x = bits ^ 0x26d45468;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int s1 = this.seed;
        int t = y ^ state * state;
        x = x + (y - s1 - (s1 + y) * 525) + ((state | v) ^ state & 0x1af);
        int w = t ^ Integer.bitCount(t);
        // Same walk and limits as foldMatrix; the cell value enters x through a masked OR and y
        // through a rotation of its low five bits. This line gives state = 2 * state - w.
        state -= w - state;
        y = w - (Integer.rotateLeft(w, v & 0x1f) + (this.seed ^ state));
      }
    }

    return (long) (Integer.rotateLeft(y, 14) ^ state ^ x) << 32 ^ y & 0xffffffffL;
  }

  public long foldGcdPair(final int a, final int b) {
    int x = a ^ b ^ this.seed;
    int reversed = Integer.reverse(x);
    int y = 651449469;
    int t = reversed + (651449469 - a) ^ (reversed ^ 0x26d4547d);
    int k = t - (Integer.bitCount(this.seed) ^ t);
    int shift = k & 0x1f;
    Integer.highestOneBit(a);
    // Each round computes y - (seed + y), which is -seed, so y leaves the loop as -seed.
    for (int i = 0; i < 4; i++) {
      y -= this.seed + y;
    }

    int z = x + (k >> shift);
    // (k ^ y) != k holds exactly when y is nonzero, so with y = -seed the first branch runs unless
    // seed is 0.
    if ((k ^ y) != k) {
      y = z - a;
    } else {
      k -= Integer.rotateLeft(k, 1) + (Integer.lowestOneBit(y) ^ z);
    }
    int w = k + (k ^ y);

    // Euclid's algorithm on the two adjusted magnitudes
    long left = Math.abs((long) a) + (z & 0xff) + 1L;
    // As in gcdMixLong, both operands are at least 1, so the loop ends with a divisor of at least
    // 1.
    long right = Math.abs((long) b) + (y & 0xff) + 1L;
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }

    // The int mix is sign-extended before XOR with the long divisor.
    return left ^ (z ^ Integer.rotateLeft(y, 4) ^ w);
  }

  public long foldGcdPairAlt(final int a, final int b) {
    int x = a ^ b ^ this.seed;
    int k = Integer.bitCount(x) ^ 0x26d45287;
    int y = 0x26d45287 ^ 651448967 + k;
    int t = (k + x) * 957;
    int z = t ^ y - t + (x << (this.seed & 0x1f));

    for (int i = 0; i < 3; i++) {
      if ((y ^ x) >= y) {
        z ^= Integer.reverse(a) ^ x;
      } else {
        y += (Integer.bitCount(y) ^ y) - (this.seed ^ x);
      }
    }

    int w = z - (z * a ^ (Integer.highestOneBit(y) ^ y));

    // Euclid's algorithm on the two adjusted magnitudes
    long left = Math.abs((long) a) + (x & 0xff) + 1L;
    long right = Math.abs((long) b) + (y & 0xff) + 1L;
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }

    // Parses as left ^ (x ^ (rotateLeft(y, 14) + w)); the byte offsets for Euclid came from x and
    // y.
    return left ^ (x ^ Integer.rotateLeft(y, 14) + w);
  }

  public int mixIntPairShift(final int a, final int b) {
    int x = b ^ a ^ this.seed;
    Integer.bitCount(x);
    int count = 4;
    while (--count > 0) {}

    int shift = a & 0x1f;
    // a's low five bits set the shift; >>> fills with zeros, so for shifts above 0 the first term
    // is non-negative.
    int t = x >>> shift ^ Integer.rotateRight(651449097, shift);
    // Precedence: (651449097 - a - 651449097 * t) ^ 0x26d45309.
    int y = 651449097 - a - 651449097 * t ^ 0x26d45309;
    int z = x - (Integer.rotateLeft(y, t & 0x1f) + (y + t));
    return Integer.rotateLeft(y, 22) + t ^ z;
  }

  public long reduceIntPair(final int a, final int b) {
    int x = a ^ b ^ this.seed;
    int swapped = Integer.reverseBytes(x);
    int y = 651449235;
    int k = swapped ^ 0x26d45393;

    for (int i = 0; i < 2; i++) {
      y -= Integer.rotateLeft(x, k & 0x1f) - ((this.seed | y) ^ y & 8);
    }

    // x - x is zero, so t equals x; the two y rounds above rotate x by the same distance because k
    // does not change.
    int t = x + (x - x);
    int w = (y >>> (y & 0x1f)) + (t - a);
    int z = (t ^ w) + y * w;

    // Euclid's algorithm on the two adjusted magnitudes
    long left = Math.abs((long) a) + (z & 0xff) + 1L;
    long right = Math.abs((long) b) + (y & 0xff) + 1L;
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }

    // Parses as left ^ (z ^ (rotateLeft(y, 10) - w)).
    return left ^ (z ^ Integer.rotateLeft(y, 10) - w);
  }

  public int scrambleInts(final int a, final int b) {
    int x = a ^ b ^ this.seed;
    int bits = Integer.bitCount(x);
    int y = 651448989;
    int k = bits ^ 0x26d4529d;
    int t = k + (Integer.lowestOneBit(k) ^ x);

    int count = 4;
    // a and b enter only through a ^ b, so scrambleInts(1, 2) equals scrambleInts(2, 1). The
    // do-while runs with count 4, 3, 2, 1: four rounds.
    do {
      y ^= (Integer.bitCount(t) ^ y) + (x - y);
      t += (t << (t & 0x1f)) + (x ^ count);
    } while (--count > 0);

    return x ^ Integer.rotateLeft(y, 7) ^ (x ^ x);
  }

  public long foldLongArray(final long[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int y = 651449280;
    int x = reversed ^ 0x26d453c0;

    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // fold the two 32-bit halves together
      int fold = (int) (v ^ v >>> 32);

      int t = y ^ Integer.rotateLeft(y, this.seed & 0x1f);
      state -= x ^ state;
      y = t ^ state * fold;

      int sw = (y ^ y) & 3;
      switch (sw) {
        case 0:
          y -= y - state + ((state | state) ^ state & 0x236);
          break;
        case 1:
          y >>= this.seed & 0x1f;
          break;
        case 2:
          y = (state | state) ^ state & 0xd4;
          break;
        case 3:
          y = state << (y & 0x1f);
          break;
        default:
          x += (x + y) * 335;
      }

      if (((y | x) ^ y & 0x274) >= fold) {
        state = (state ^ this.seed * x) - Integer.rotateLeft(x, fold & 0x1f);
      } else {
        y -= fold * x ^ state + state;
      }
    }

    return (long) (Integer.rotateLeft(y, 24) - x ^ state) << 32 ^ y & 0xffffffffL;
  }

  public List<Long> hashSequence(final int seqLen) {
    int r = this.seed ^ seqLen;
    int swapped = Integer.reverseBytes(r);
    int y = 651449168;
    int c = swapped ^ 0x26d45350;

    List<Long> out = new ArrayList<Long>();

    int n = Math.min(64, Math.max(0, seqLen));
    for (int i = 0; i < n; i++) {
      int v = n - 1 - i;
      int k = 3;
      // Three rounds with k = 3, 2, 1 choose between scaling c and rebuilding it from y and r. The
      // list holds min(64, max(0, seqLen)) entries: 100 gives 64, -5 gives none.
      do {
        int s = this.seed;
        if (y - s >= k) {
          c -= (r + c) * 943;
        } else {
          c = y - r ^ (s + y) * 595;
        }
      } while (--k > 0);

      y ^= (y + r) * 669 + Integer.rotateLeft(y, c & 0x1f);
      c ^= c - v + c * y;

      int t = r - (((c | y) ^ c & 0xf4) + (v + c));
      r = t - (Integer.rotateLeft(t, this.seed & 0x1f) + Integer.rotateLeft(c, this.seed & 0x1f));

      out.add(Long.valueOf((long) (Integer.rotateLeft(y, 31) + c ^ r) << 32 ^ y & 0xffffffffL));
    }
    return out;
  }

  public int scrambleInt(final int input) {
    int a = this.seed ^ input;
    int b = Integer.reverse(a);
    int c = 651449131;
    int k = b ^ 0x26d4532b;
    for (int i = 0; i < 3; i++) {
      a -= k + a - (c - k);
      c -= (a >>> (a & 0x1f)) + (Integer.bitCount(i) ^ c);
    }

    int hi = Integer.highestOneBit(input) ^ c;
    int z = (c << (this.seed & 0x1f)) + (a + hi) * 425;

    // Precedence: (rotateLeft(c, 4) - hi) ^ (z - (hi - z - (input + hi) * 65)); input 0 gives hi =
    // c since highestOneBit(0) is 0.
    return Integer.rotateLeft(c, 4) - hi ^ z - (hi - z - (input + hi) * 65);
  }

  public int scrambleBits(final int input) {
    int x = this.seed ^ input;
    int y = Integer.bitCount(x) ^ 0x26d454eb;
    int count = 2;
    do {
      if (y + count < y) {
        y = (x | input) ^ x & 0x21b;
      } else {
        y += (x ^ count) - this.seed * y;
      }
    } while (--count > 0);
    Integer.rotateLeft(y, input & 0x1f);

    int t = 651449579 - ((input + 651449579) * 297 ^ (this.seed + x) * 895);
    int d = x - t;
    return Integer.rotateLeft(t, 27) + (651449579 + x) ^ d + d;
  }

  public Map<String, Integer> tallyStrings(final String[] toks) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int y = 651449023;
    int x = bits ^ 0x26d452bf;

    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String t = toks[i];
      int h = t == null ? 0 : t.hashCode();

      int shift = state & 0x1f;
      y -= state - h ^ y << shift;
      int w = x - (x * h ^ (x + h) * 987);

      // Four branches, one per value 0..3, update either w or state; state carries, so a repeated
      // token may be tallied under a different suffix.
      int pick = ((y | y) ^ y & 0x71) & 3;
      if (pick != 0) {
        if (pick != 1) {
          if (pick != 2) {
            w = (Integer.reverseBytes(h) ^ state) - this.seed * y;
          } else {
            state = (h ^ state) + (state ^ Integer.reverse(y));
          }
        } else {
          state -= Integer.rotateRight(y, shift);
        }
      } else {
        int s1 = this.seed;
        w = w + s1 ^ w * s1;
      }

      x = w ^ y - y + (Integer.bitCount(w) ^ state);

      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(y, 5) ^ state ^ x) & 0x1f);
      Integer prev = m.get(key);
      m.put(key, prev == null ? 1 : 1 + prev);
    }

    return m;
  }

  public int indexOfHash(final int[] hs, final int needle) {
    int a = this.seed ^ needle;
    int reversed = Integer.reverse(a);
    int c = 651448960;
    int b = reversed ^ 0x26d45280;

    int n = hs == null ? 0 : Math.min(hs.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int h = hs[i];

      int s = this.seed;
      int z = b + ((a + s) * 319 - s * a);
      int k = 4;
      // Four rounds with k = 4, 3, 2, 1. Because a, b and c carry across entries, the needle is
      // matched against a mixed value rather than hs[i] itself, and found keeps the last matching
      // index, or -1 for none, null or empty input.
      do {
        a += z << (this.seed & 0x1f);
        z ^= z * k ^ (Integer.reverseBytes(z) ^ a);
      } while (--k > 0);

      int w = a ^ a * h - this.seed * c;
      c -= Integer.rotateRight(z, z & 0x1f);
      if ((w ^ w) >= w) {
        int u = w + w * h;
        w = u + (h * u ^ ((u | h) ^ u & 0x3c4));
      } else {
        c += c - c ^ Integer.rotateLeft(w, w & 0x1f);
      }

      a = w ^ z + w + (w - w);
      b = z ^ (Integer.rotateRight(z, this.seed & 0x1f) ^ ((c | z) ^ c & 0xde));

      int maskout = Integer.rotateLeft(c, 30) ^ a ^ b;
      if (maskout == needle) found = i;
    }

    return found;
  }

  public int mixPairSecond(final int p, final int q) {
    int x = q ^ p ^ this.seed;
    int bits = Integer.bitCount(x);
    int y = 651449573;
    int k = bits ^ 0x26d454e5;

    int z;
    if ((x >>> (x & 0x1f)) > k) {
      int shift = p & 0x1f;
      z = x - (x >>> shift ^ Integer.rotateRight(651449573, k & 0x1f));
      y = 0x26d454e5 ^ 651449573 >>> shift;
    } else {
      z = x + ((k ^ x) - (this.seed * x));
    }

    for (int i = 0; i < 4; i++) {
      int t = k - ((z | p) ^ z & 0x25);
      k = t + (Integer.reverseBytes(y) ^ y ^ (this.seed + t) * 163);
    }

    int s = this.seed;
    return z - s - (y + z) * 263 ^ z ^ Integer.rotateLeft(y, 14) + (k ^ z + s + y * y ^ z - s - (y ^ s));
  }

  public List<Long> generateSequence(final int base) {
    int r = this.seed ^ base;
    int d = Integer.reverse(r) ^ 0x26d4556e;

    List<Long> out = new ArrayList<Long>();

    int steps = Math.min(64, Math.max(0, base));
    for (int i = 0; i < steps; i++) {
      int j = steps - 1 - i;

      // pick comes from rotating a constant by r's low five bits, so r steers which update runs; j
      // counts down from steps - 1 to 0.
      int pick = Integer.rotateRight(651449710, r & 0x1f) & 3;
      if (pick != 0) {
        r -= pick != 1 ? r ^ d ^ (Integer.reverse(j) ^ r) : Integer.reverse(651449710) ^ r;
      } else {
        d -= (r ^ 0x26d4556e) + (d ^ j);
      }

      // (r + 1) * 423 wraps on overflow, so the test can hold for large r as well as small.
      if ((r + 1) * 423 <= 1) {
        d += r - j - (Integer.highestOneBit(d) ^ r);
      }

      int t = r + (((d | d) ^ d & 0x53) + (this.seed + 651449710) * 717);
      int u = t + (651449710 - t);
      r = u - (d >> (u & 0x1f));

      out.add(Long.valueOf((long) (Integer.rotateLeft(651449710, 6) + d ^ r) << 32 ^ 651449710 & 0xffffffffL));
    }
    return out;
  }

  public int[] mixIntArray(final int[] arr) {
    int a = this.seed;
    int reversed = Integer.reverse(a);
    int b = 651448987;
    int c = reversed ^ 0x26d4529b;

    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    final int[] out = new int[n];

    for (int k = 0; k < n; k++) {
      int v = arr[k];

      int[] select = {Integer.lowestOneBit(a) ^ a, (b + c) * 21, b - this.seed, a + a};
      for (int i = 0; i < 4; i++) {
        c -= select[i] * a;
      }

      int t0 = b ^ (Integer.lowestOneBit(a) ^ c);
      int t = t0 ^ t0 * a + (t0 + t0);
      int u;
      if ((c * c) == 26) {
        int delta = t ^ this.seed + c;
        u = delta ^ (delta + delta) * 441 - (delta - c);
      } else {
        u = t - (t - this.seed - Integer.rotateLeft(a, c & 0x1f));
      }

      int w = v + a;
      int s = this.seed;
      b = u - (w - (c << (s & 0x1f)));
      c -= s + b;
      out[k] = Integer.rotateLeft(b, 29) ^ a ^ c;
    }

    return out;
  }

  public int scrambleSingle(final int x) {
    int r = x ^ this.seed;
    int s = Integer.bitCount(r) ^ 0x26d45629;
    Integer.lowestOneBit(s);
    for (int i = 0; i < 4; i++) {
      // Each round adds the same amount, so s ends as its start plus 4 * (seed + 651449897 * r),
      // with wrapping.
      s = s + this.seed + 651449897 * r;
    }
    int k = r ^ Integer.bitCount(651449897);
    int s1 = this.seed;
    int d = k - s1;
    return Integer.rotateLeft(k ^ d * d - ((s1 | s) ^ s & 0x21b), 27) - s ^ d;
  }

  public int[] sortIntsInsertion(final int[] arr, final boolean descending) {
    int state = this.seed;
    Integer.reverseBytes(state);

    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int c = 651449370;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int k = 3;
      int mixed;
      do {
        mixed = c + v ^ Integer.bitCount(state);
      } while (--k > 0);

      int t = mixed - Integer.rotateLeft(mixed, v & 0x1f);
      int zero = state - state;
      out[i] = state ^ Integer.rotateLeft(zero, 29) + (c + ((state >> (c & 0x1f)) - (c + t) ^ t) ^ (state ^ c));
      c = zero;
    }

    // insertion sort; descending when the flag is set
    for (int i = 1; i < n; i++) {
      int j = out[i];
      int k = i - 1;
      // Builds a new array of min(length, 32) mixed values and leaves the input alone. Strict
      // comparisons stop at equal values; ascending [3, 1, 2] becomes [1, 3, 2] then [1, 2, 3].
      while (k >= 0 && (descending ? out[k] < j : out[k] > j)) {
        out[k + 1] = out[k];
        k--;
      }
      out[k + 1] = j;
    }
    return out;
  }

  public int[] sortMixedInsertion(final int[] arr, final boolean descending) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int y = 651449061;
    int x = swapped ^ 0x26d452e5;

    final int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state ^ (x ^ v);
      state = t + ((x + t) * 921 ^ (x + x) * 39);

      int pick = state * state & 3;
      if (pick != 0) {
        if (pick != 1) {
          if (pick != 2) {
            if (pick != 3) {
              int shift = y & 0x1f;
              Integer.rotateLeft(x, shift);
              Integer.rotateRight(y, shift);
            } else {
              x -= y * state ^ state - v;
            }
          } else {
            x -= x - y - (y + state);
          }
        } else {
          Integer.reverseBytes(x);
        }
      }

      // Parses as (seed | x) ^ (x & 0x375); state and x carry, so each mixed value depends on all
      // earlier inputs.
      y = (this.seed | x) ^ x & 0x375;
      out[i] = Integer.rotateLeft(y, 2) - x ^ state;
    }

    // insertion sort; descending when the flag is set
    for (int i = 1; i < n; i++) {
      int j = out[i];
      int k = i - 1;
      while (k >= 0 && (descending ? out[k] < j : out[k] > j)) {
        out[k + 1] = out[k];
        k--;
      }
      out[k + 1] = j;
    }
    return out;
  }

  public int[] selectionSortInts(final int[] arr, final boolean descending) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int y = 651449152;
    int x = swapped ^ 0x26d45340;

    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];

    for (int z = 0; z < n; z++) {
      int v = arr[z];
      state += state - y;
      int s1 = this.seed;
      y ^= x - s1;
      int w = x * x - ((v | state) ^ state & 0x82);

      if (y - state < w) {
        y ^= (y + s1) * 759 - (w - s1);
        state ^= (state >> (s1 & 0x1f)) - ((w | w) ^ w & 0x10);
      } else {
        w = w * w ^ (w ^ w);
      }

      x = w + (w >> (state & 0x1f));
      for (int k = 0; k < 2; k++) {
        state = state - state + (this.seed ^ state);
      }

      out[z] = Integer.rotateLeft(y, 25) + x ^ state;
    }

    // selection sort; descending when the flag is set
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // best moves only on a strictly better value. Ascending [5, 2, 9]: pass 0 picks 2 and
        // swaps to [2, 5, 9], later passes swap in place.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }

    return out;
  }

  public int[] bucketCountsMod5(final String s) {
    int a = this.seed;
    int swapped = Integer.reverseBytes(a);
    int c = 651449086;
    int b = swapped ^ 0x26d452fe;

    final String t = s == null ? "" : s;
    final int n = Math.min(t.length(), 64);

    int[] out = new int[5];

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);

      if ((b + b) * 141 == b) {
        c = c ^ b;
        a = a + Integer.rotateLeft(a, (b & 0x1f));
      } else {
        b = b + ((this.seed + c) - Integer.rotateLeft(a, (a & 0x1f)));
      }

      b -= Integer.bitCount(b) ^ a ^ b >> (c & 0x1f);
      c = Integer.rotateLeft(c + (this.seed + a), a & 0x1f);
      a = (a * this.seed) - Integer.rotateRight(b, (ch & 0x1f));

      for (int k = 0; k < 2; k++) {
        b -= c * b;
      }

      // Each character adds 1 to 4 to one bucket, so the total lies between n and 4n. Clearing the
      // sign bit keeps the index in 0..4: a mix of -7 becomes 2147483641, remainder 1.
      out[((Integer.rotateLeft(c, 19) - b ^ a) & 0x7fffffff) % 5] += (b & 3) + 1;
    }

    return out;
  }

  public int[] bucketCountsMod15(final String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int y = 651449601;
    int x = reversed ^ 0x26d45501;

    final String t = s == null ? "" : s;
    final int n = Math.min(t.length(), 64);

    int[] out = new int[15];

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      int s1 = this.seed;
      int u = state ^ (x << (s1 & 0x1f) ^ (state ^ ch));
      y >>= u & 0x1f;
      int w = u + (u * y - (s1 + u) * 25);

      if ((w ^ w) == x) {
        w = (x | x) ^ x & 0x244;
        y ^= x + ch - (y - x);
      } else {
        x ^= (y | x) ^ y & 0x197;
      }

      state = w - (ch + w) * 551;
      // Backward walk; masking the sign bit keeps the index in 0..14, and each character adds (x &
      // 3) + 1.
      out[((Integer.rotateLeft(y, 11) + x ^ state) & 0x7fffffff) % 15] += (x & 3) + 1;
    }

    return out;
  }

  public int[] bucketCountsMod14(final String s) {
    int state = this.seed;
    Integer.reverse(state);

    final String t = s == null ? "" : s;
    final int n = Math.min(t.length(), 64);

    int[] out = new int[14];

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      int k = 651449415 - this.seed;
      Integer.reverse(k);
      Integer.lowestOneBit(k);
      for (int r = 0; r < 2; r++) {
        state ^= k ^ 0x26d45447;
      }
      state = state - (Integer.reverse(ch) ^ 0x26d45447 ^ k >> (this.seed & 0x1f))
          ^ (Integer.highestOneBit(k) ^ k) - ((0x26d45447 | k) ^ 0x46);

      // k does not depend on the character, so every character adds the same (k & 3) + 1, which is
      // 3 for seed 883729; only the bucket varies.
      out[((Integer.rotateLeft(651449415, 22) + k ^ state) & 0x7fffffff) % 14] += (k & 3) + 1;
    }

    return out;
  }

  public Map<String, Integer> tallyHashes(final String[] toks) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int c = 651449581;
    int x = bits ^ 0x26d454ed;

    int n = toks == null ? 0 : Math.min(toks.length, 32);

    Map<String, Integer> m = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = toks[i];
      int shift = (s == null ? 0 : s.hashCode()) & 0x1f;

      int b = state + ((x + c) * 51 + (state << shift));
      for (int k = 0; k < 2; k++) {
        c += (x | b) ^ x & 0x3ac;
      }

      int j = c - (Integer.rotateRight(b, shift) - (x ^ x));
      // Only the hash's low five bits enter, as a shift distance. j ^ j is zero, so c becomes j.
      c = j - (j ^ j);
      x ^= x ^ 1 ^ (x + c) * 785;
      state = b ^ (Integer.highestOneBit(c) ^ x) - Integer.rotateLeft(b, c & 0x1f);

      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) ^ state ^ x) & 0x1f);
      Integer prev = m.get(key);
      m.put(key, (prev == null) ? 1 : prev + 1);
    }

    return m;
  }

  public int mixPairInt(final int k, final int j) {
    int x = j ^ k ^ this.seed;
    int reversed = Integer.reverse(x);
    int y = 651449641;
    int t = (reversed ^ 0x26d45529) + k;
    int z = t - ((t >>> (this.seed & 0x1f)) - (0x26d45529 ^ t));

    // pick depends only on constants and evaluates to 3, so every call runs x = z >> 9.
    int pick = (Integer.reverseBytes(651449641) ^ 0x26d45529) & 3;
    if (pick != 0) {
      if (pick != 1) {
        x = z >> 9;
      } else {
        y = 0x26d45529 ^ x + 651449641 - (x + k) * 325;
      }
    } else {
      z ^= k;
    }

    int count = 4;
    do {
      y += (y >> (x & 0x1f)) + (z + x) * 675;
      z = Integer.rotateLeft(x, y & 0x1f);
    } while (--count > 0);

    return Integer.reverseBytes(k) ^ x ^ Integer.rotateLeft(y, 28) ^ z;
  }

  public long[] prefixSums(final int[] arr) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int y = 651449650;
    int x = swapped ^ 0x26d45532;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] out = new long[n];
    long s = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Parses as ((x + v) * 765) & 3; values 2 and 3 share the first branch.
      int pick = (x + v) * 765 & 3;
      if (pick != 0) {
        if (pick != 1) {
          state += (this.seed | x) ^ x & 0xa8 ^ state + v;
        } else {
          y -= (x + x) * 889 + (x + y) * 873;
        }
      } else {
        y = Integer.rotateRight(state, y & 0x1f) + ((y | state) ^ y & 0x376);
      }

      int t = state + y + (this.seed ^ y);
      y += Integer.lowestOneBit(x) ^ x;
      int w = t - (v + t + (x ^ x));
      state = w ^ (y + w) * 953 + (w + x);

      // running sum of the packed per-element values
      s += (long) (Integer.rotateLeft(y, 10) ^ state ^ x) << 32 ^ y & 0xffffffffL;
      // out[i] holds the sum of the first i + 1 packed values; long addition wraps on overflow
      // without error.
      out[i] = s;
    }
    return out;
  }

  public int[] mixInts(final int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int y = 651449457;
    int x = reversed ^ 0x26d45471;

    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }

    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // the element is read but does not feed the result
      int v = arr[i];
      int t = y - ((Integer.bitCount(state) ^ x) - (this.seed + state));
      x ^= state ^ x;
      int w = t ^ x + t;
      for (int k = 0; k < 2; k++) {
        x = (x ^ w) - Integer.rotateLeft(w, w & 0x1f);
      }
      y = w - this.seed * state;

      // Three rounds with count = 3, 2, 1; the test compares x << (y & 31) with x as signed ints.
      int count = 3;
      do {
        int delta;
        if (x << (y & 0x1f) < x) {
          delta = x + x - (y - x);
        } else {
          state = Integer.rotateRight(x, count & 0x1f);
          delta = y - y;
        }
        state ^= delta;
      } while (--count > 0);

      out[i] = Integer.rotateLeft(y, 16) - x ^ state;
    }

    return out;
  }

  public long foldLongsAlt(final long[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int p = 651448975;
    int lo = bits ^ 0x26d4528f;
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int k = 0; k < n; k++) {
      // the element is read but does not feed the result
      long v = values[k];
      int t = p + state * state;
      int w = state + lo * state;
      state = w + Integer.rotateRight(w, t & 0x1f);

      if ((Integer.bitCount(state) ^ state) == t) {
        state += t ^ t;
        Integer.highestOneBit(t);
      } else {
        lo ^= (lo + state) * 877 - lo * state;
      }

      // >>> keeps p non-negative whenever the distance is nonzero; p becomes the low word of the
      // result.
      p = lo >>> (state & 0x1f);
    }

    return (long) (Integer.rotateLeft(p, 15) + lo ^ state) << 32 ^ p & 0xffffffffL;
  }

  public List<Long> sequenceLongs(final int n) {
    int x = this.seed ^ n;
    int bits = Integer.bitCount(x);
    int z = 651449910;
    int y = bits ^ 0x26d45636;
    List<Long> out = new ArrayList<>();
    int maxIter = Math.min(64, Math.max(0, n));
    for (int i = 0; i < maxIter; i++) {
      int t = y + ((Integer.reverse(x) ^ z) + Integer.rotateRight(x, x & 0x1f));
      x += ((t ^ z) + (x - x));
      int w = t - this.seed * x;
      y = w + ((z | w) ^ z & 0x32a);
      int shift = y & 0x1f;
      z += (z << shift) - Integer.rotateLeft(z, z & 0x1f);
      // Two identical additions, so z gains twice rotateRight(x, shift). Output has min(64, max(0,
      // n)) entries, and n also enters x.
      for (int j = 0; j < 2; j++) {
        z += Integer.rotateRight(x, shift);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(z, 2) ^ x ^ y) << 32 ^ z & 0xffffffffL));
    }
    return out;
  }

  public String printableDigest(final String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int y = 651449046;
    int x = bits ^ 0x26d452d6;

    final String txt = s == null ? "" : s;
    final int n = Math.min(txt.length(), 64);

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // the character is read but does not feed the result
      txt.charAt(n - 1 - i);
      int t = x ^ (state + x) * 677;
      int count = 2;
      // (t ^ t) >= t reduces to 0 >= t, so t <= 0 moves state and otherwise y moves.
      do {
        if ((t ^ t) >= t) {
          state += (this.seed ^ state) + (y + t);
        } else {
          int s1 = this.seed;
          y ^= y + s1 + (Integer.lowestOneBit(s1) ^ y);
        }
      } while (--count > 0);

      int shift = state & 0x1f;
      int w = y ^ Integer.rotateLeft(t, shift);
      x = t + (t << shift);
      y = w & 0xf7 ^ (w | state);
      state -= (y + y) * 631;

      // map into the 64 printable characters starting at space
      builder.append((char) (((Integer.rotateLeft(y, 12) - x ^ state) & 0x3f) + 32));
    }
    // Output length equals min(length, 64); each char lies in 32..95, and a masked value of 33
    // gives 65, 'A'. Empty input returns the empty string.
    return builder.toString();
  }

  public String printableDigestForward(final String s) {
    int state = this.seed;
    int y = 0x26d45322 ^ Integer.reverseBytes(state);

    final String txt = s == null ? "" : s;
    final int n = Math.min(txt.length(), 64);

    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(i);
      int s1 = this.seed;
      int t = y * s1 - ((state | state) ^ state & 0x70);
      int u = y + t;

      // Parses as (u * 31) & 3.
      int pick = u * 31 & 3;
      if (pick != 0) {
        int delta;
        if (pick != 1) {
          if (pick == 2) {
            state = (Integer.reverseBytes(s1) ^ y) + (t + t);
          } else if (pick != 3) {
            Integer.highestOneBit(s1);
          } else {
            delta = state - ch;
            state -= delta;
          }
        } else {
          delta = state >> (s1 & 0x1f);
          state -= delta;
        }
      } else {
        state ^= u;
      }

      // w is zero, so y becomes the byte-reversed character: 'A' (0x41) gives 0x41000000.
      int w = state - state + (state ^ state);
      y = w + (Integer.reverseBytes(ch) ^ w);

      // map into the 64 printable characters starting at space
      builder.append((char) (((Integer.rotateLeft(t, 17) ^ state ^ y) & 0x3f) + 32));
    }
    return builder.toString();
  }

  public int mixFromSequence(final int seq) {
    // seq reaches the result only through this fresh MixHasher4's mixInt value.
    int first = new MixHasher4().mixInt(seq);
    int r = this.seed ^ first;
    int bits = Integer.bitCount(r) ^ 0x26d453a0;

    int a = (r & 0x17e ^ (r | 0x26d453a0)) + Integer.rotateLeft(bits, 0);
    int b = 651449248 - (this.seed + 651449248);
    int c = (a | first) ^ a & 0x28d;
    int shift = a & 0x1f;

    // Shifting left by 2 or more clears the low two bits, so pick is 0 whenever shift is at least
    // 2.
    int pick = c << shift & 3;
    if (pick != 0) {
      if (pick != 1) {
        if (pick != 2) {
          if (pick != 3) {
            b = (c + c) * 5;
          } else {
            b = (b + c) * 631;
          }
        } else {
          b -= c - first ^ Integer.rotateRight(b, shift);
        }
      } else {
        c -= (b >> (b & 0x1f)) + (Integer.bitCount(a) ^ b);
      }
    } else {
      a += (b + b) * 333;
    }

    int s = a + (((a | c) ^ a & 0x12) - (c + c));
    for (int k = 0; k < 3; k++) {
      // Signed comparison of b - k with 19 in each round, k = 0, 1, 2.
      if (b - k > 19) {
        s -= (b >>> (s & 0x1f)) + ((c | c) ^ c & 0x1a3);
      } else {
        s += (Integer.reverseBytes(s) ^ b) - (s - this.seed);
      }
    }

    return Integer.rotateLeft(b, this.seed & 0x1f) ^ c ^ Integer.rotateLeft(b, 21) - s;
  }

  public List<Long> generateLongs(final int base) {
    int h = base ^ this.seed;
    int bits = Integer.bitCount(h);
    int r = 651449699;
    int g = bits ^ 0x26d45563;
    List<Long> out = new ArrayList<Long>();
    int walk = Math.min(64, Math.max(0, base));
    for (int i = 0; i < walk; i++) {
      int k = walk - 1 - i;
      g -= (h ^ h) + (g + k);
      int s = this.seed;
      int t = r - s ^ (Integer.highestOneBit(s) ^ g);
      int w = t ^ g ^ ((t | g) ^ t & 0x122);
      r = w + (Integer.rotateRight(g, k & 0x1f) + ((h | w) ^ h & 0x4a));
      h ^= (k ^ h) - (g + g) * 285;

      int count = 3;
      // Three rounds with count = 3, 2, 1; each XORs r with one of two terms picked by comparing r
      // << count with h.
      do {
        r ^= r << (count & 0x1f) < h ? Integer.rotateRight(g, g & 0x1f) + (r + h)
            : r ^ h ^ ((g | g) ^ g & 0x1fa);
      } while (--count > 0);

      // Packs a mix high and r low; walk gives min(64, max(0, base)) entries, with k counting
      // down.
      out.add(Long.valueOf((long) (Integer.rotateLeft(r, 1) ^ h ^ g) << 32 ^ r & 0xffffffffL));
    }
    return out;
  }

}
