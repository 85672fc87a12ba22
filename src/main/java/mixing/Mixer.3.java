/*
 * Turns ints, strings, arrays of bytes, doubles and longs, and string maps into derived hashes,
 * scaled copies, chunk lists, counts and sorted derived values. Each method keeps its working
 * values (mostly state, acc and mix) in locals started from the seed field, so calls don't share
 * state and their order doesn't matter; only a change to seed changes later results. Null inputs
 * count as empty, and inputs are cut to fixed caps (32 elements, 64 characters, 16 by 16 cells)
 * before a loop. That loop carries the locals from one element to the next, so an element's output
 * can depend on the elements before it. Results depend only on the arguments and seed, except
 * foldValue, which also passes its argument through MixHasher.mixCore.
 */
package mixing;

import app.hash90.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines; every result depends on {@link #seed}.
 */
public final class Mixer {

  /**
   * Public and mutable, and read afresh at the start of every method; no method here assigns it,
   * so results change only when a caller does.
   */
  public int seed = 227422;
  /**
   * Set once in the constructor; inside rekeyWithHash the parameter of the same name shadows it.
   */
  public final long salt;

  public Mixer() {
    salt = 433803688L;
  }

  /**
   * Returns a scaled copy of at most the first 32 values; each output is its input times a
   * positive factor drawn from the running mix, so signs, zeros, infinities and NaN are kept.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433803913;
    int mix = reversed ^ 0x19db5289;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE pattern, so values whose low word is zero,
      // such as 1.0, all give bits = 0.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int[] rounds = {Integer.rotateRight(acc, mix & 0x1f), state * state};
      for (int r = 0; r < 2; r++) {
        // Additive operators bind tighter than ^, so this is (mix - mix) ^ (rounds[r] + state).
        state ^= mix - mix ^ rounds[r] + state;
      }
      int step = mix + (((mix | seed) ^ mix & 0x1c7) - (seed + mix));
      state -= (step >> (acc & 0x1f)) + (Integer.reverseBytes(state) ^ state);

      // Shift first, then mask, so the branch is two bits of state taken at a position set by
      // seed's low five bits.
      switch (state >>> (seed & 0x1f) & 3) {
        case 0:
          step = (state | bits) ^ state & 0x2ad;
          break;
        case 1:
          acc = acc + seed - (Integer.highestOneBit(seed) ^ step);
          break;
        case 2:
          state += (step + seed) * 197 ^ (Integer.reverse(seed) ^ acc);
          break;
        default:
          step = acc >> (seed & 0x1f);
          break;
      }

      mix = step + state * state;
      // The factor is (m + 1) / (|mix| + 1) with m in 0..127; for m = 5 and mix = -3 it is 6 / 4 =
      // 1.5, so 2.0 becomes 3.0. Casting mix to double before Math.abs keeps Integer.MIN_VALUE
      // positive.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Gives one long per input int (at most 32); each entry is a running XOR of all contributions so
   * far, so out[i] ^ out[i - 1] recovers element i's own contribution.
   */
  public long[] hashToLongs(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804171;
    int mix = reversed ^ 0x19db538b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long chain = 0L;

    for (int i = 0; i < n; i++) {
      int value = input[i];
      int step = Integer.reverse(acc) ^ mix ^ (state + state) * 645;
      for (int r = 0; r < 2; r++) {
        step = step + (state >>> (step & 0x1f)) ^ (state + mix) * 835;
      }
      acc = step ^ ((state | step) ^ step & 0xe1 ^ mix - seed);
      state = Integer.rotateLeft(acc, seed & 0x1f);
      // Builds (high << 32) ^ (acc & 0xffffffffL); the mask stops a negative acc from
      // sign-extending over the high word, e.g. acc = -1 adds 0x00000000FFFFFFFF rather than all
      // ones.
      chain ^= (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters of text into consecutive pieces whose concatenation is exactly
   * those characters; a null or empty text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x19db5417;
    if (text == null) text = "";
    int lim = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char c = text.charAt(i);

      switch (((state | c) ^ state & 0x248) & 3) {
        case 0: state += ((state | state) ^ state & 0xb6) - (acc - seed); break;
        case 1: acc -= Integer.highestOneBit(c) ^ acc ^ 0x33b6a82e; break;
        default: state += 433804311; break;
      }

      int step = acc + (acc + state + (state >> (acc & 0x1f)));
      acc = step ^ (Integer.reverseBytes(seed) ^ step);
      state = (433804311 >> (seed & 0x1f)) - (acc - 433804311 + (acc >> 23));

      // The character is appended before the boundary test, so every emitted chunk holds at least
      // one character and no empty chunk is ever added.
      cur.append((char) c);

      // a chunk ends whenever bit 1 of the mixed state is clear
      if (((Integer.rotateLeft(433804311, 7) + acc ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters that followed the last boundary; without it they would be
    // lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix and whose
   * values are the stringified originals; the input map is never modified.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int reversed = Integer.reverseBytes(seed);
    int acc = 433804053;
    int mix = reversed ^ 0x19db5315;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a fresh empty map, not null; a null prefix acts as "".
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf maps a null key to "null", and a null value below likewise becomes the
      // string "null".
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int step = (mix >> (acc & 0x1f)) - ((acc | mix) ^ acc & 0xd6);

      switch ((mix ^ mix) & 3) {
        case 0: step += (seed + acc) * 493; break;
        case 1: mix -= ((step | step) ^ step & 0x2f0) - (mix + acc) * 245; break;
        case 2: acc -= ((mix | step) ^ mix & 0x2f1) - mix * step; break;
        default: mix = (mix & 0x24d ^ (kh | mix)) + step * mix; break;
      }

      int t = mix + ((mix ^ step) + (mix + mix) * 935);
      int u = Integer.reverseBytes(t) ^ t;
      int v = acc ^ Integer.highestOneBit(seed) ^ u;
      mix = t ^ (Integer.reverse(t) ^ t);
      acc = v + (mix + v);

      // Integer.toHexString prints the int as unsigned lowercase hex with no padding, so the
      // suffix is 1 to 8 characters, e.g. -1 gives "ffffffff".
      String pk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ step);
      // If two entries produce the same new key, the later value replaces the earlier while the
      // key keeps its first position.
      out.put(pk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps at most 32 ints to derived ints; state, acc and mix carry over between elements, so the
   * same value at two positions generally gives different outputs.
   */
  public int[] mixInts(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804330;
    int mix = reversed ^ 0x19db542a;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int t = in[i];

      for (int k = 4; k > 0; k--) {
        int square = state * state;
        if (square != k) {
          acc ^= ((state | state) ^ state & 0x19d) - (state - acc);
        } else {
          mix ^= square ^ acc - mix;
        }
      }

      int step = acc - Integer.rotateLeft(state, mix & 0x1f);

      for (int round = 3; round >= 0; round--) {
        int sum = mix + step;
        if (sum == state) {
          step -= (state | t) ^ state & 0x2e9 ^ (mix + t) * 481;
        } else {
          mix ^= sum ^ (Integer.highestOneBit(round) ^ mix);
        }
      }

      // next, acc and state are updated in this order because acc reads next before state is
      // changed.
      int next = mix + state;
      acc = step - mix + next;
      state ^= next;
      out[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
    }
    return out;
  }

  /**
   * Folds a hash from k XOR seed and the first 64 characters of s, walking them from the last
   * toward the first; null s acts as empty.
   */
  public int hashString(String s, int k) {
    int sLocal = k ^ seed;
    int bits = Integer.bitCount(sLocal);
    int acc = 433804064;
    int cs = bits ^ 0x19db5320;
    if (s == null) s = "";
    int l = Math.min(s.length(), 64);

    for (int i = 0; i < l; i++) {
      char ch = s.charAt(l - 1 - i);

      cs -= sLocal ^ seed;
      sLocal = (cs | acc) ^ cs & 0x2c5;
      acc -= (cs >>> (cs & 0x1f)) - Integer.rotateLeft(acc, seed & 0x1f);

      for (int r = 3; r >= 0; r--) {
        int zero = acc - acc;
        cs ^= zero;
        sLocal ^= (cs ^ r) + zero;
      }
    }
    // Combines the three running values into the single int returned.
    return Integer.rotateLeft(acc, 24) ^ sLocal ^ cs;
  }

  /**
   * Spreads the first 64 characters over 14 bins, adding a weight of 1 to 4 per character, so a
   * 10-character string gives bin totals summing to between 10 and 40.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804573;
    int mix = reversed ^ 0x19db551d;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);
    int[] bins = new int[14];

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);

      int step = acc - (mix * mix - (mix - state)) - (mix + mix);
      Integer.highestOneBit(state);
      for (int k = 0; k < 3; k++) {
        step = (step | state) ^ state & 0x107;
      }
      acc = step + (step - seed ^ Integer.rotateRight(step, mix & 0x1f));

      if ((state ^ seed) <= mix) {
        mix += Integer.rotateLeft(state, acc & 0x1f) + Integer.rotateRight(acc, seed & 0x1f);
        state ^= Integer.rotateLeft(state, ch & 0x1f);
      } else {
        mix ^= seed * mix;
      }

      // Clearing the sign bit before % keeps the index within 0..13; a negative remainder would
      // otherwise index out of bounds.
      int idx = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % bins.length;
      bins[idx] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Derives one int per input element (at most 32) and returns those derived values sorted, not
   * the inputs; the input array is not changed.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 433804005;
    int mix = bits ^ 0x19db52e5;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int t = in[i];
      int step = state - (state ^ acc);

      for (int r = 3; r >= 0; r--) {
        int v = (Integer.bitCount(mix) ^ mix) - ((step | mix) ^ step & 0xe);
        acc = v - (v - r);
      }

      state = step + ((acc + acc) * 155 + ((t | acc) ^ acc & 0x228));
      mix ^= ((mix | state) ^ mix & 0x30c) + (state ^ acc);
      out[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
    }

    // selection sort
    for (int p = 0; p < n; p++) {
      // Selection sort, at most 32 by 32 comparisons; the strict comparison keeps the earliest of
      // equal values as best, and a swap of p with itself leaves the array unchanged.
      int best = p;
      for (int q = p + 1; q < n; q++) {
        if (descending ? out[q] > out[best] : out[q] < out[best]) best = q;
      }
      int tmp = out[p];
      out[p] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Counts the first 32 words under keys made from the trimmed word plus a hex tag; a null word
   * counts under a key with an empty word part.
   */
  public Map<String, Integer> countOccurrences(String[] words) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804236;
    int mix = reversed ^ 0x19db53cc;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int c = (w == null ? 0 : w.hashCode());

      acc += mix * mix;
      int step = state ^ (mix >> (c & 0x1f)) + (Integer.reverseBytes(mix) ^ acc);

      for (int x = 0; x < 4; x++) {
        acc += mix + mix + step * mix;
      }

      state = step - (step << (acc & 0x1f));
      for (int y = 0; y < 2; y++) {
        state = state ^ (Integer.bitCount(state) ^ mix) ^ (seed ^ acc);
      }

      // Masking with 0x1f limits the tag to 0..31, printed as "0" to "1f", so one word can land
      // under up to 32 different keys depending on the running state.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);

      Integer old = m.get(key);
      // Missing keys start at 1; LinkedHashMap keeps keys in first-seen order.
      m.put(key, (old == null ? 1 : old + 1));
    }
    return m;
  }

  /**
   * Splits the first 64 characters of s, read from last to first, into pieces; joining the
   * returned pieces gives those characters reversed, so "abcd" always joins to "dcba".
   */
  public String[] splitWords(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804125;
    int mix = reversed ^ 0x19db535d;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(lim - 1 - i);

      switch ((state + ch) * 699 & 3) {
        case 0: acc ^= acc + mix; break;
        case 1: state ^= (acc + acc) * 239 ^ state * ch; break;
        case 2: mix ^= state - state; break;
        default: mix = (Integer.bitCount(acc) ^ acc) - (mix >> (seed & 0x1f)); break;
      }

      int step = mix + Integer.rotateRight(state, state & 0x1f);
      state += (state + step) * 473 - (acc - state);
      int next = step ^ (acc ^ ch) + (Integer.reverseBytes(seed) ^ acc);

      if ((seed ^ acc) == 28) {
        acc -= state >> (state & 0x1f);
        state ^= Integer.rotateLeft(next, acc & 0x1f) + (next << (next & 0x1f));
      } else {
        acc -= state + state;
      }
      mix = next - (seed + next) * 871;
      cur.append((char) ch);

      // The piece ends when the low two bits of the mixed value are zero; the character is already
      // appended, so no piece is empty.
      if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // Passing a zero-length array lets toArray allocate a String[] of the right size.
    return out.toArray(new String[0]);
  }

  /**
   * Folds up to 16 rows by 16 columns of m into one long; null rows are skipped and longer rows or
   * extra rows are ignored.
   */
  public long checksum2D(int[][] m) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804434;
    int mix = reversed ^ 0x19db5492;
    int r = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row != null) {
        int ll = Math.min(row.length, 16);
        for (int j = 0; j < ll; j++) {
          int v = m[i][j];

          for (int t = 0; t < 1; t++) {
            state ^= (mix | acc) ^ mix & 0x1da;
            acc = ((acc | t) ^ acc & 0x13a) - (acc + mix);
          }

          int[] parts = new int[4];
          int x = state ^ acc << (mix & 0x1f);
          acc = x ^ x;
          parts[0] = (x | mix) ^ x & 0xf3;
          parts[1] = (x | v) ^ x & 0x1ed;
          parts[2] = x << (v & 0x1f);
          parts[3] = (x | acc) ^ x & 0x1ca;
          for (int p = 0; p < 4; p++) {
            x -= parts[p] * mix - mix * mix;
          }
          state = x + (mix ^ acc);
        }
      }
    }
    // Same packing as hashToLongs: the mixed high word shifted left 32 bits, XOR the unsigned low
    // word of acc.
    return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns at most 32 bytes derived from k XOR seed and the running mix; the output length equals
   * the capped input length, and null gives an empty array.
   */
  public byte[] xorBytes(byte[] b, int k) {
    int x = k ^ seed;
    int reversed = Integer.reverse(x);
    int acc = 433804004;
    int mix = reversed ^ 0x19db52e4;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte bb = b[i];
      for (int r = 0; r < 4; r++) {
        if (((x | mix) ^ x & 0x299) == mix) {
          mix += (acc + acc) * 199 ^ x >> (mix & 0x1f);
        } else {
          mix = (mix + mix) * 975;
        }
      }

      acc = seed + mix;
      int y = x + Integer.rotateRight(mix, acc & 0x1f);
      int z = mix ^ (mix ^ seed) - ((seed | acc) ^ acc & 0x92);
      int w = Integer.reverse(acc) ^ acc;
      x = y + seed ^ w;
      mix = z - (acc ^ z);
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 20) - mix ^ x);
    }
    return out;
  }

  /**
   * Like sortInts: derives at most 32 ints into the new array r and sorts r; values itself is only
   * read.
   */
  public int[] sortIntCopy(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804137;
    int mix = reversed ^ 0x19db5369;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] r = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int base = state - (Integer.reverseBytes(v) ^ mix ^ mix - acc);
      int x = base - (acc + base - mix * base);
      for (int j = 0; j < 4; j++) {
        if ((acc + seed) * 741 >= j) {
          x += mix + mix - (x - seed);
        } else {
          x -= acc - seed - Integer.rotateLeft(mix, seed & 0x1f);
        }
      }

      int[] parts = new int[4];
      state = x ^ acc * acc;
      int y = mix - (state - mix);
      mix = y ^ ((state + y) * 43 ^ y + y);
      parts[0] = state << (mix & 0x1f);
      parts[1] = acc << (acc & 0x1f);
      parts[2] = Integer.bitCount(seed) ^ state;
      parts[3] = v + mix;
      for (int p = 0; p < 4; p++) {
        acc += ((parts[p] | acc) ^ acc & 0x126) - ((mix | acc) ^ mix & 0x30d);
      }
      r[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Selection sort over r; descending flips the comparison so the largest remaining value is
      // moved to position i.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? r[j] > r[best] : r[j] < r[best]) best = j;
      }
      int tmp = r[i]; r[i] = r[best]; r[best] = tmp;
    }
    return r;
  }

  /**
   * Builds a new insertion-ordered map with keys salt + key + hex suffix, where salt here is the
   * parameter; values are stringified and null keys become "null".
   */
  public Map<String, String> rekeyWithHash(Map<String, String> m, String salt) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804238;
    int mix = reversed ^ 0x19db53ce;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String prefix = salt == null ? "" : salt;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      int base = state - hk ^ state + acc;
      int next;

      switch (mix * base & 3) {
        case 0: next = acc ^ (((seed | mix) ^ mix & 0x309) - (base ^ base)); break;
        case 1: next = (seed + base) * 601; break;
        default: next = acc ^ ((mix | base) ^ mix & 0x28a); break;
      }

      state = base ^ base >>> (mix & 0x1f);
      int y = mix ^ mix * hk;
      acc = next + (hk + next ^ seed + state);
      mix = y - ((state + y) * 989 ^ ((state | state) ^ state & 0xe7));

      // The hex suffix is unpadded unsigned hex, so colliding new keys overwrite earlier values as
      // in prefixKeys.
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as scaleDoubles with a different mixing path: at most 32 values, each times a
   * positive finite factor.
   */
  public double[] scaleDoubleArray(double[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804232;
    int mix = reversed ^ 0x19db53c8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int base = state - (Integer.reverseBytes(bits) ^ state);

      for (int k = 0; k < 3; k++) {
        if ((Integer.highestOneBit(acc) ^ base) == k) {
          acc ^= acc ^ base;
        } else {
          mix = (base >> (acc & 0x1f)) - (seed ^ acc);
        }
      }

      state = base ^ ((base | bits) ^ base & 0x1b2) + (mix >>> (bits & 0x1f));
      acc -= (acc >>> (seed & 0x1f)) - (state + mix) * 19;

      // Factor (m + 1) / (|mix| + 1), m in 0..127; with m = 0 and mix = 0 it is exactly 1, leaving
      // the value unchanged.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Sorts at most 32 numbers into buckets keyed 0, 1 or 2, in the order buckets are first used;
   * each list stores val ^ mix rather than val itself.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433803892;
    int mix = reversed ^ 0x19db5274;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int val = nums[i];

      acc = state - (acc - (acc ^ seed)) + (state - seed);
      int x = mix ^ state;

      switch (x & 3) {
        case 0: acc -= acc - acc ^ state << (state & 0x1f); break;
        case 1: state += mix ^ mix; break;
        default: mix = x; break;
      }

      state += seed + acc;

      // Clearing the sign bit keeps the remainder in 0..2.
      int idx = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 3;
      List<Integer> lst = mp.get(idx);
      if (lst == null) {
        lst = new ArrayList<>();
        mp.put(idx, lst);
      }
      lst.add(val ^ mix);
    }
    return mp;
  }

  /**
   * Mixes one int with seed through three conditional rounds and a final rotate; a pure function
   * of input and seed.
   */
  public int mixBits(int input) {
    int z = input ^ seed;
    int reversed = Integer.reverse(z);
    int acc = 433803885;
    int w = reversed ^ 0x19db526d;

    for (int i = 0; i < 3; i++) {
      if ((z ^ i) > w) {
        z ^= Integer.highestOneBit(seed) ^ w;
      } else {
        acc ^= (z >> (seed & 0x1f)) + (w + z) * 543;
      }
    }

    int y = w + ((Integer.bitCount(w) ^ acc) - (w - acc));
    int x = acc ^ (acc + acc) * 595;
    return z ^ Integer.rotateLeft(x - ((x >> (y & 0x1f)) - Integer.rotateLeft(x, seed & 0x1f)) - (y + y) * 153, 12) ^ y;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
   * 64; because count also feeds k, the list for one count need not be a prefix of a longer one.
   */
  public List<Long> buildLongList(int count) {
    int k = seed ^ count;
    int reversed = Integer.reverseBytes(k);
    int acc = 433804178;
    int x = reversed ^ 0x19db5392;

    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, count));

    for (int i = 0; i < cap; i++) {
      int step = (cap - 1 - i);

      int rotated = k ^ Integer.rotateLeft(acc, k & 0x1f);
      int accBits = acc | acc;
      int y = x ^ x - x - (acc & 0x9e ^ accBits);

      if (y + seed >= step) {
        y -= (rotated << (seed & 0x1f)) + (y - rotated);
        k = rotated + ((acc | rotated) ^ acc & 0x168);
      } else {
        k = rotated ^ (step ^ acc);
      }

      for (int m = 0; m < 4; m++) {
        if (acc * y != k) {
          y += ((y | acc) ^ y & 0x12d) + (y >>> (k & 0x1f));
        } else {
          k += acc & 0x350 ^ accBits;
        }
      }

      acc = k - y;
      int z = y - (y >>> (y & 0x1f));
      x = z + Integer.rotateRight(k, z & 0x1f);

      // Packs the high mixed word and acc as an unsigned low word into one long, as in checksum2D.
      long mix = (long) (Integer.rotateLeft(acc, 4) - x ^ k) << 32 ^ acc & 0xffffffffL;
      out.add(mix);
    }
    return out;
  }

  /**
   * Starts from MixHasher.mixCore(v), then mixes that with seed through one two-way branch and one
   * three-way switch.
   */
  public int foldValue(int v) {
    // A new MixHasher is created on every call.
    int core = new MixHasher().mixCore(v);
    int x = seed ^ core;
    int acc = Integer.reverse(x) ^ 0x19db51d8;
    int sum = 433803736 + (acc * x - (x + 433803736) * 707);
    int z = x ^ (acc - sum ^ (sum ^ seed));
    int mix = z ^ (z * core ^ (sum ^ z));

    if (sum + mix > core) {
      acc += acc - mix + (sum + seed) * 333;
      mix -= acc * seed;
    } else {
      sum -= core + mix;
    }

    switch (acc >> (mix & 0x1f) & 3) {
      case 0:
        sum -= Integer.rotateLeft(mix, sum & 0x1f) - (sum - mix);
        break;
      case 1:
        mix ^= Integer.reverse(seed) ^ acc ^ (seed ^ sum);
        break;
      default:
        mix ^= acc - seed;
        break;
    }
    return Integer.rotateLeft(sum, 8) ^ mix ^ acc;
  }

  /**
   * Returns an int mixed from value and seed; which branch runs depends on whether w with its top
   * bit flipped equals z.
   */
  public int mixValue(int value) {
    int x = seed ^ value;
    int y = Integer.reverse(x) ^ 0x19db54a2;
    int z = x ^ x - y - Integer.rotateRight(x, value & 0x1f);

    int w = ((y | 0x19db54a2) ^ y & 0x21e) - (y ^ seed);
    int base;

    if ((Integer.highestOneBit(w) ^ w) == z) {
      base = w + value - w * value ^ 0x19db54a2;
      z = z & 0x366 ^ (z | z);
    } else {
      base = 433804450 - ((z >>> 2) + seed * z);
    }

    int state = base + (w + base + (w - value));
    for (int i = 2; i > 0; i--) {
      state += Integer.rotateLeft(w, seed & 0x1f) ^ (state ^ seed);
      z += state + i - (Integer.reverseBytes(z) ^ state);
    }

    int mix = z + seed * state;
    return Integer.rotateLeft(state, 31) + w ^ mix;
  }

  /**
   * Mixes input with seed through fixed arithmetic and one three-way switch chosen by two bits of
   * the rotated diff.
   */
  public int mixRounds(int input) {
    int x = seed ^ input;
    int y = Integer.reverse(x) ^ 0x19db546f;
    int z = x ^ (x ^ x) - (x + 433804399) * 817;

    int w = z - (z - seed);
    int base = 433804399 - (w >> (seed & 0x1f));
    int diff = base - y;
    int mix = seed * base + (diff - base);

    switch (Integer.rotateLeft(diff, mix & 0x1f) & 3) {
      case 0:
        mix ^= (diff + input) * 463 + (diff - input);
        break;
      case 1:
        w += mix >> (w & 0x1f);
        break;
      default:
        w ^= ((w | mix) ^ w & 0x2be) - Integer.rotateLeft(mix, seed & 0x1f);
        break;
    }

    return Integer.rotateLeft(mix, 7) ^ w ^ diff;
  }

  /**
   * Returns one printable character in 32..95 for each of the first 64 input characters; a null or
   * empty input gives "".
   */
  public String scrambleText(String s) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 433804361;
    int b = bits ^ 0x19db5449;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);

      // Adding ch to a makes the character pick which of the four updates runs.
      switch (a + ch & 3) {
        case 0: b -= Integer.rotateRight(a, seed & 0x1f); break;
        case 1: a = b - b - (a ^ Integer.reverse(c)); break;
        case 2: c ^= (b | b) ^ b & 0x1c; break;
        default: b -= (a ^ ch) + (seed + a); break;
      }

      int x = b - (a + ch + ((seed | a) ^ a & 0x323));
      int y = a ^ Integer.rotateRight(a, a & 0x1f) - (a ^ c);
      c ^= c - ch;
      b = x - (c ^ y);
      a = y ^ y + y - (ch + y) * 345;

      // printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds the first 32 longs, visiting them from index len - 1 down to 0, into one long packed
   * like hashToLongs.
   */
  public long foldLongs(long[] longs) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int b = 433804252;
    int mix = bits ^ 0x19db53dc;
    int len = longs == null ? 0 : Math.min(longs.length, 32);

    for (int i = 0; i < len; i++) {
      long v = longs[len - 1 - i];
      // Folds the high half into the low half, e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
      int lo = (int) (v ^ (v >>> 32));

      int x = a + a - (a >>> (seed & 0x1f));
      a -= x - 1 - (Integer.lowestOneBit(x) ^ x);
      Integer.reverse(x);
      b = (lo | mix) ^ mix & 0x209 ^ a - lo;
    }

    return (long) (Integer.rotateLeft(b, 4) ^ a ^ mix) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Mixes input with seed through two fixed four-step loops; a pure function of input and seed.
   */
  public int mixShift(int input) {
    int a = seed ^ input;
    int b = Integer.bitCount(a) ^ 0x19db5260;
    int z = ((b | b) ^ b & 0x1e8) - (a ^ b);
    int c = Integer.reverseBytes(seed) ^ 0x19db5260;
    int w = (z | z) ^ z & 0x3c4 ^ ((c | input) ^ c & 0x173);
    int u = z - input + (w + w) * 763;
    int t = w ^ ((c | u) ^ c & 0x28d);

    for (int i = 3; i >= 0; i--) {
      c = c - (u + input - (u - t)) + (t + i + Integer.rotateRight(u, i & 0x1f));
    }

    for (int i = 0; i < 4; i++) {
      if (u - u != t) {
        t ^= c + input;
      } else {
        u += u * i + ((u | u) ^ u & 0x10e);
      }
    }

    return Integer.rotateLeft(t, 12) + c ^ u;
  }

  /**
   * Combines x, y and seed into one int; the switch key depends only on seed, so a given seed
   * always takes the same case.
   */
  public int combinePair(int x, int y) {
    int t = y ^ x ^ seed;
    int reversed = Integer.reverse(t);
    int acc = 433803868;
    int u = (reversed ^ 0x19db525c) + seed + (433803868 - t);

    switch (433803868 >>> (seed & 0x1f) & 3) {
      case 0: acc = 433803868 - ((Integer.highestOneBit(seed) ^ u) + (t - seed)); break;
      case 1: u ^= 433803868 * u; break;
      case 2: t ^= Integer.bitCount(t); break;
      default: t -= (x | u) ^ u & 0x288; break;
    }

    int d = t - u ^ t - acc;
    int e = u + Integer.rotateLeft(d, u & 0x1f);
    int f = Integer.rotateRight(acc, seed & 0x1f) + (e + acc) * 819 ^ e;
    return d ^ Integer.rotateLeft(acc, 5) + f;
  }

  /**
   * Same key scheme as countOccurrences: trimmed key plus a hex tag of 0..1f, counted from 1 in
   * first-seen order.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 433803875;
    int mix = bits ^ 0x19db5263;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String k = arr[i];
      int kh = (k == null ? 0 : k.hashCode());

      int base = state - (Integer.rotateLeft(acc, acc & 0x1f) ^ (state + kh) * 91);
      state = base ^ (Integer.reverse(mix) ^ base) ^ acc - acc + (acc + kh) * 255;

      for (int j = 0; j < 2; j++) {
        mix = (mix ^ acc - kh) + (acc + state);
      }

      Integer.reverseBytes(seed);
      Integer.rotateRight(acc, state & 0x1f);
      for (int j = 0; j < 3; j++) {
        state -= state;
      }

      acc += kh * acc ^ state - acc;

      String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
      Integer old = m.get(key);
      m.put(key, (old == null ? 1 : old + 1));
    }
    return m;
  }

  /**
   * Mixes v with seed through rotations and at most two conditional updates; a pure function of v
   * and seed.
   */
  public int rotateMix(int v) {
    int a = seed ^ v, b = Integer.reverse(a) ^ 0x19db542c;
    int rotated = Integer.rotateRight(b, seed & 0x1f);
    int shift = a & 0x1f;
    int c = 0x19db542c ^ rotated + (b << shift);

    for (int i = 0; i < 2; i++) {
      int bShift = b & 0x1f;
      if (a >>> bShift <= a) b = Integer.highestOneBit(v) ^ a;
      else b += (Integer.reverseBytes(seed) ^ c) - (c >> bShift);
    }
    if ((v ^ c) <= a) {
      int d = b ^ c;
      a = c >> shift ^ d;
      c = Integer.rotateLeft(b, c & 0x1f) ^ d;
    }

    int e = Integer.reverse(seed) ^ c ^ c >> (seed & 0x1f);
    int f = a + c * seed;
    int r = f - (e - seed - (seed + e) * 977) ^ Integer.rotateLeft(c ^ f >>> (f & 0x1f), 30) - e;
    return r;
  }

  /**
   * Derives two positive longs from a, b and mixed values, takes their greatest common divisor and
   * XORs it with a mixed int.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int y = (bits ^ 0x19db5398) - bits;
    int c = x ^ 433804184 + seed - (y + a) * 767;
    int d = (seed + 433804184) * 495 ^ c + a ^ 0x19db5398;
    int e = c + Integer.rotateRight(y, d & 0x1f);
    int f = d - d * a;

    for (int i = 0; i < 3; i++) {
      if (((y | f) ^ y & 0x277) != e) {
        f ^= (e + a) * 123;
      } else {
        y = y + seed + (f >>> (f & 0x1f));
      }
    }

    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // and nonnegative & 0xff terms make u and v at least 1, so the loop ends with u >= 1.
    long u = Math.abs((long) a) + (e & 0xff) + 1L;
    long v = Math.abs((long) b) + (f & 0xff) + 1L;

    // Euclid's algorithm
    while (v != 0) {
      // Euclid: for u = 12, v = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving u = 6.
      long tmp = u % v;
      u = v;
      v = tmp;
    }
    // The int expression is sign-extended to long before the XOR, so a negative int flips all
    // upper 32 bits of the gcd.
    return u ^ (e ^ Integer.rotateLeft(f, 25) + y);
  }

  /**
   * Blends x, y and seed; the ternary picks an add or subtract path by comparing t ^ z with t as
   * signed ints.
   */
  public int blendPair(int x, int y) {
    int t = y ^ x ^ seed;
    int z = Integer.bitCount(t) ^ 0x19db525a;
    int k = (0x19db525a | seed) ^ 2;
    int base = k + ((k + seed) * 397 - ((z | t) ^ z & 0x55));

    int mixed = (t ^ z) < t
        ? t + ((seed ^ base) + (Integer.highestOneBit(z) ^ base))
        : t - ((t | seed) ^ t & 0x24f);
    // Java uses only the low five bits of x as the shift distance.
    int shifted = base << (x & 0x1f);
    return mixed ^ Integer.rotateLeft(base, 27) + shifted;
  }

  /**
   * Returns at most 32 bytes derived from key XOR seed, each input byte and running values.
   */
  public byte[] scrambleBytes(byte[] b, int key) {
    int k = key ^ seed;
    int reversed = Integer.reverseBytes(k);
    int b2 = 433804482;
    int mix = reversed ^ 0x19db54c2;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = b[i];

      int a = k * b2 + (mix - ((b2 | b2) ^ b2 & 0x26) - x);
      if (b2 - a <= x) {
        a = Integer.rotateRight(b2 - x, k & 0x1f);
      } else {
        k = (seed + a) * 329;
      }

      int rounds = 2;
      int sum;
      // The do-while runs twice with identical inputs, so sum holds one evaluation.
      do {
        sum = (seed + k) * 13 ^ a;
      } while (--rounds > 0);

      k = a - k;
      mix = (k ^ k) + (Integer.lowestOneBit(a) ^ k) ^ a;
      b2 = sum - (k << (mix & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(b2, 10) ^ k ^ mix);
    }
    return out;
  }

  /**
   * Derives at most 32 ints, then insertion-sorts them; the result holds the derived values, not
   * the inputs.
   */
  public int[] insertionSort(int[] arr, boolean descending) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 433803973;
    int z = bits ^ 0x19db52c5;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int r = 3; r >= 0; r--) {
        x -= y * y - Integer.rotateLeft(x, v & 0x1f);
        y -= ((y | r) ^ y & 0x374) + (y + z);
      }

      z = (z ^ x) - (x - v);
      x += Integer.highestOneBit(z) ^ y ^ z - z;
      int t = y + (x >> (z & 0x1f));
      y = t ^ ((t | x) ^ t & 0x26c) - (z + z);
      out[i] = Integer.rotateLeft(y, 5) - z ^ x;
    }

    for (int i = 1; i < n; i++) {
      int curVal = out[i];
      int j = i - 1;

      // Strict comparisons never shift equal values past each other, so this sort is stable and
      // needs at most 496 shifts for 32 items.
      while (j >= 0 && (descending ? out[j] < curVal : out[j] > curVal)) {
        out[j + 1] = out[j];
        j--;
      }

      // j + 1 is the first slot whose left neighbour no longer outranks curVal.
      out[j + 1] = curVal;
    }
    return out;}

  /**
   * Maps each of the first 64 characters to one printable character in 32..95, carrying a and b
   * across characters.
   */
  public String encodeText(String s) {
    int bits = Integer.bitCount(seed);
    int b = 433804020;
    int a = bits ^ 0x19db52f4;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);
      b += a - a;

      int product = seed * a;
      int d = product ^ (product + product) * 983 + (a + a) * 21;

      for (int t = 0; t < 4; t++) {
        d += d >>> (seed & 0x1f);
        a = seed ^ b;
      }

      int sum = d + a;
      int c;
      if (sum != b) {
        b ^= (d + b) * 857;
        c = a - sum * 211;
      } else {
        c = (a ^ Integer.reverseBytes(a)) + b * b;
      }

      // Multiplying ch by b feeds the current character into a, which shapes both this output and
      // the next character's.
      a = c ^ (ch * b ^ Integer.rotateRight(c, c & 0x1f));
      // printable output in the range 32..95
      sb.append((char) (((Integer.rotateLeft(b, 14) - a ^ d) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales at most 32 values by (m + 1) / (|k| + 1) with m in 0..127, so each factor is positive
   * and finite.
   */
  public double[] scaleWithSeed(double[] values) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x19db5338;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);

      int mix = state + (433804088 >> (seed & 0x1f));
      k += k + k ^ 433804088 >>> (bits & 0x1f);

      if (((k | 0x19db5338) ^ k & 0x206) != 0) {
        mix = Integer.rotateLeft(433804088, 24);
      } else {
        k -= 427667592;
      }

      int c = mix - seed * mix;
      state = c + ((bits + c) * 123 ^ 433804088 * k);

      // For m = 3 and k = 1 the factor is 4 / 2 = 2, so 1.5 becomes 3.0.
      out[i] = values[i] * (((Integer.rotateLeft(433804088, 10) + k ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) k) + 1.0);
    }
    return out;
  }
}
