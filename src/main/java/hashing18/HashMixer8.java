/*
 * Seeded, deterministic integer mixing routines, each turning one kind of input into a result. The
 * input may be an int, a pair of ints, a string, an array, a matrix or a map, and the result may
 * be a hash, a packed long, a derived array, split string pieces, hash-chosen buckets or a
 * matching index. Every routine starts from the public seed field and a per-method constant, then
 * runs shifts, rotations, multiplies and xors over a capped prefix of its input. All working state
 * stays in locals, and no method writes seed, so calls are independent and may come in any order.
 * Null inputs are treated as empty rather than rejected.
 */
package hashing18;

import app.hash84.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
  /**
   * Read by every method as part of its starting state; it is public and not final, so reassigning
   * it changes every later result of this instance.
   */
  public int seed = 961088;
  public final long salt;

  public HashMixer8() {
    salt = 224028448L;
  }

  /**
   * Hashes a matrix into one long whose high 32 bits are a final mix and whose low 32 bits are the
   * last h. A null or empty matrix skips the loop, so the result is built only from seed and the
   * starting constants.
   */
  public long digestMatrix(int[][] matrix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int h = 224028752;
    int acc = reverse ^ 0xd5a6850;
    // Only the first 16 rows, and the first 16 columns of each row, ever reach the mix, so
    // matrices that differ only beyond those limits hash alike.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // Null rows are skipped instead of failing, and they leave the state untouched.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read from its last capped element back to its first; for example cols 3
        // reads columns 2, 1, 0. h is rebuilt here from the element times acc, so earlier elements
        // reach it only through acc and state.
        h = matrix[i][cols - 1 - j] * acc;
        // Two passes choose between changing h and changing acc by comparing a rotation of h
        // against acc, so which branch runs depends on the data.
        for (int k = 0; k < 2; k++) {
          if (Integer.rotateLeft(h, k & 0x1f) <= acc) {
            h ^= acc + h - (state + h);
          } else {
            acc += (state + state) * 185 ^ (Integer.highestOneBit(k) ^ h);
          }
        }
        int shifted = acc >> (acc & 0x1f) ^ acc - state;
        int mixed = shifted ^ ((shifted | state) ^ shifted & 0x1ef) - shifted * shifted;
        state ^= (mixed + h) * 885;
        acc = mixed - ((state ^ mixed) + (this.seed ^ mixed));
      }
    }
    // Shift binds tighter than ^, and & binds tighter than ^. The high half is therefore
    // (rotl(h,29)+acc)^state and the low half is h, masked so that a negative h cannot fill the
    // high half with ones.
    return (long) (Integer.rotateLeft(h, 29) + acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Starts from whatever HashMixer3.mixIntAlt returns for x and xors in seed. Four rotate-and-add
   * rounds follow, each taking its shift amount from the current mix, so the rotation changes from
   * round to round.
   */
  public int mixInt(int x) {
    int base = new HashMixer3().mixIntAlt(x);
    int h = seed ^ base;
    int acc = 0xd5a6a98 ^ Integer.bitCount(h);
    int mix = (h ^ acc) + (Integer.reverse(h) ^ h);
    for (int r = 0; r < 4; r++) {
      acc += Integer.highestOneBit(seed) ^ h;
      int shift = mix & 0x1f;
      mix ^= Integer.rotateRight(acc, shift) + (mix >>> shift);
    }
    int folded = h ^ mix * mix;
    // Two bits of acc, at a position chosen by base, pick the finish: 0 and 1 alter mix, while 2
    // and 3 both reach default and fold seed into acc.
    switch (acc >>> (base & 0x1f) & 3) {
      case 0: mix ^= (Integer.bitCount(folded) ^ folded) + (folded - acc); break;
      case 1: mix += base + folded; break;
      default: acc ^= seed; break;
    }
    return Integer.rotateLeft(mix, 31) ^ folded ^ acc;
  }

  /**
   * Returns n packed longs, with n clamped to 0..64: zero or negative n gives an empty list and n
   * above 64 gives 64 entries. The start state includes n itself, so the list for 5 need not match
   * the first five entries of the list for 6.
   */
  public List<Long> generateLongs(int n) {
    int h = seed ^ n;
    int acc = 0xd5a69b3 ^ Integer.reverseBytes(h);
    List<Long> out = new ArrayList<Long>();
    int times = Math.min(64, Math.max(0, n));
    for (int i = 0; i < times; i++) {
      int k = 3;
      int rotated;
      int diff;
      int doubled;
      // The do-while runs exactly three times, with k at 3, 2, 1 before --k reaches 0. rotated,
      // diff and doubled keep the values of the last pass for the mixing below.
      do {
        rotated = Integer.rotateRight(h, acc & 0x1f);
        diff = acc - rotated;
        doubled = acc + acc;
        h -= diff + doubled;
      } while (--k > 0);
      h = (h ^ h - i) - Integer.rotateRight(acc, seed & 0x1f)
          ^ ((rotated | rotated) ^ rotated & 0xc3) + doubled;
      int mixed = rotated ^ diff;
      acc = mixed - mixed;
      for (int r = 0; r < 1; r++) {
        if (mixed * h == acc) {
          acc ^= Integer.lowestOneBit(seed) ^ h;
        } else {
          h = acc >>> (h & 0x1f);
        }
      }
      // The high half is the rotated mix of mixed, acc and h; the low half is mixed, masked
      // against sign extension.
      long packed = (long) (Integer.rotateLeft(mixed, 19) - acc ^ h) << 32 ^ mixed & 0xffffffffL;
      out.add(Long.valueOf(packed));
    }
    return out;
  }

  /**
   * Returns one byte per input byte for at most the first 32; a null input returns an empty array.
   * The input byte only steers the mixing through a shift amount and two switch arms. Each output
   * byte is the low 8 bits of the state after its step, so out[i] depends on in[0..i] as well as
   * on n and seed.
   */
  public byte[] transformBytes(byte[] in, int n) {
    // key also sets acc's rotation each step and changes in case 1, so the same bytes with a
    // different n give different output.
    int key = n ^ seed;
    int reverseBytes = Integer.reverseBytes(key);
    int h = 224029407;
    int acc = reverseBytes ^ 0xd5a6adf;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = in[i];
      int mixed = h ^ (Integer.rotateLeft(acc, key & 0x1f) ^ acc - h);
      acc = (acc + mixed) * 227;
      h = mixed - ((mixed << (b & 0x1f)) - (mixed >>> (seed & 0x1f)));
      // The low two bits of acc^seed choose the arm; values 2 and 3 both take default.
      switch ((acc ^ seed) & 3) {
        case 0: h -= b + key + ((h | seed) ^ h & 0x27f); break;
        case 1: key -= (Integer.lowestOneBit(seed) ^ acc) + (key + acc) * 111; break;
        default: acc += b * h - (h >> (seed & 0x1f)); break;
      }
      for (int r = 0; r < 2; r++) {
        acc = acc & 0x1bd ^ (acc | h) ^ seed + h;
        h ^= Integer.rotateRight(h, key & 0x1f);
      }
      // The cast keeps only the low 8 bits of the mix, so output bytes range over -128..127.
      out[i] = (byte) (Integer.rotateLeft(h, 20) ^ key ^ acc);
    }
    return out;
  }

  /**
   * Copies m into a new insertion-ordered map whose keys are p, then the key text, then a hex
   * suffix from the running state; values become strings. A null m gives an empty map and a null p
   * acts as no prefix. String.valueOf turns null keys and values into the text null. State carries
   * across entries, so a suffix depends on every earlier entry in m's iteration order; if two new
   * keys collide, the later value wins and the first position stays.
   */
  public Map<String,String> rekeyMap(Map<String,String> m, String p) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 224028997;
    int acc = reverse ^ 0xd5a6945;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (m == null) {
      return out;
    }
    String pr = (p == null) ? "" : p;
    for (Map.Entry<String,String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      for (int r = 3; r >= 0; r--) {
        state -= Integer.rotateLeft(state, acc & 0x1f) - (acc - seed);
        h *= r;
      }
      int[] parts = {(state | code) ^ state & 0x30b, (acc + state) * 161, state - state, Integer.lowestOneBit(code) ^ h};
      for (int j = 0; j < 4; j++) {
        state += parts[j] * h + Integer.rotateLeft(state, state & 0x1f);
      }
      int t = h + (state - state);
      int u = t + (t >>> (acc & 0x1f));
      int w = u + (acc + state ^ (u + acc) * 443);
      h = w - (w + acc);
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so the
      // suffix is 1 to 8 digits; for example a mix of -1 gives ffffffff and 255 gives ff.
      out.put(pr + k + Integer.toHexString(Integer.rotateLeft(h, 19) - acc ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * a and b first meet through xor, so h is the same for (a, b) and (b, a). The final a * mix term
   * reads a alone, so the result can differ when the arguments are swapped.
   */
  public int combine(int a, int b) {
    int h = b ^ a ^ seed;
    int acc = Integer.bitCount(h) ^ 0xd5a6944;
    int t = h - (224028996 + h);
    int mix = (seed | t) ^ t & 0xa8 ^ t >> (t & 0x1f);
    for (int k = 0; k < 2; k++) {
      // Because the test compares against k, the first branch runs only when the masked value is
      // negative on pass 0, or at most 0 on pass 1.
      if (((mix | acc) ^ mix & 0x327) < k) {
        mix ^= acc + t - (Integer.bitCount(seed) ^ acc);
      } else {
        acc -= (acc | acc) ^ acc & 0x336 ^ acc >>> (seed & 0x1f);
      }
    }
    int tail = acc - Integer.rotateRight(mix, acc & 0x1f);
    return a * mix ^ t * seed ^ Integer.rotateLeft(mix, 19) ^ tail;
  }

  /**
   * Scans the first 32 entries and returns the index of the last one whose running mix equals
   * target. It returns -1 if none matches or dat is null or empty. The mix at i depends on all of
   * dat[0..i], so a match reflects the whole prefix, not dat[i] alone.
   */
  public int indexOfHash(int[] dat, int target) {
    int key = seed ^ target;
    Integer.reverse(key);
    int size = (dat == null) ? 0 : Math.min(dat.length, 32);
    int h = 224029154;
    int idx = -1;
    for (int i = 0; i < size; i++) {
      int val = dat[i];
      int diff = key - seed;
      int t = key - h ^ val + key ^ h;
      h = t ^ ((t + seed) * 603 ^ diff << (diff & 0x1f));
      int mix = seed * h;
      for (int k = 2; k > 0; k--) {
        int u = h + k;
        key = ((h | mix) ^ h & 0x2ac ^ mix >>> (h & 0x1f)) + (u + u * 29);
      }
      if (h - mix != key) {
        int u = mix - (h + key) * 617;
        mix = u - (key - u);
      } else {
        h = mix ^ mix;
      }
      // idx is overwritten on every hit without breaking out of the loop, which is why the last
      // match wins.
      if ((Integer.rotateLeft(h, 30) + mix ^ key) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns one long per element for the first 32 elements. Each out[i] is the xor of the packed
   * step values for steps 0..i, so out[0] is step 0's value and out[i] ^ out[i-1] recovers step
   * i's value.
   */
  public long[] cumulativeHashes(int[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 224028846;
    int acc = reverseBytes ^ 0xd5a68ae;
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int v = a[i];
      for (int r = 0; r < 2; r++) {
        if (h * state >= state) {
          acc ^= (h | state) ^ h & 0x339;
        } else {
          acc -= acc + h;
        }
      }
      h += Integer.rotateRight(h, seed & 0x1f) + (acc - seed);
      int t = acc + state * state ^ (Integer.highestOneBit(state) ^ h) + (h << (h & 0x1f));
      int u = t + (t << (t & 0x1f));
      // The test uses the wrapped product u * state, so overflow takes part in choosing the
      // branch.
      if (u * state < 29) {
        h += Integer.rotateRight(state, seed & 0x1f) - (Integer.highestOneBit(v) ^ state);
        acc = u - (Integer.reverse(state) ^ u);
      } else {
        acc = u ^ state - u + Integer.rotateRight(state, v & 0x1f);
      }
      // Packs (rotl(h,18)^state^acc) into the high half and h into the low half, then xors the
      // result into the running chain.
      chain ^= (long) (Integer.rotateLeft(h, 18) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Does not sort a's values. It first derives one mixed int per element, for the first 32
   * elements, and then sorts those derived values. a is only read; a null or empty a gives an
   * empty array.
   */
  public int[] sortInts(int[] a, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 224028523;
    int acc = bitCount ^ 0xd5a676b;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[ln];
    for (int i = 0; i < ln; i++) {
      int x = a[i];
      int t = state + (Integer.rotateRight(h, seed & 0x1f) ^ state >>> (seed & 0x1f));
      acc ^= (h + seed) * 477;
      // The two low bits of the mixed acc pick which of h, t or acc changes for this element.
      switch (((acc | seed) ^ acc & 0x156) & 3) {
        case 0: h += t ^ h; break;
        case 1: t = t * seed ^ ((h | acc) ^ h & 0x36a); break;
        case 2: acc -= h ^ x; break;
        case 3: acc -= (h + h) * 859 + Integer.rotateLeft(acc, acc & 0x1f); break;
        default: t ^= x * acc; break;
      }
      // state is rebuilt from t each element, carrying the chosen arm's effect into the next
      // element's t.
      state = t + ((Integer.bitCount(t) ^ t) + (t << (h & 0x1f)));
      out[i] = Integer.rotateLeft(h, 17) + acc ^ state;
    }
    // insertion sort; descending when the flag is set
    for (int i = 1; i < ln; i++) {
      int v = out[i];
      int j = i - 1;
      // Strict comparisons stop at equal values, so the sort is stable and never moves past a
      // duplicate. For example, ascending [5, 2, 5] becomes [2, 5, 5], and the second 5 does not
      // move.
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 values by a positive factor (k + 1) / (|acc| + 1), where k in
   * 0..127 comes from the mix. Zero keeps its sign, NaN stays NaN, and infinities keep their sign,
   * because the factor is positive.
   */
  public double[] scaleDoubles(double[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 224028672;
    int acc = reverseBytes ^ 0xd5a6800;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[ln];
    for (int i = 0; i < ln; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values that differ only
      // in sign, exponent or the top mantissa bits feed the same bits here.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int t = state + (state - h + (state ^ state));
      for (int r = 0; r < 3; r++) {
        if (h - t < acc) {
          t += Integer.reverse(t) ^ acc;
        } else {
          acc -= acc ^ h;
        }
      }
      int diff = h - seed;
      int merged = acc | h;
      state = t + (diff + (acc & 0x107 ^ merged));
      h -= (acc & 0x392 ^ merged) - bits * acc;
      for (int k = 0; k < 3; k++) {
        acc ^= seed * acc;
      }
      // Taking Math.abs of a double avoids the int case where Math.abs(Integer.MIN_VALUE) stays
      // negative, so the divisor is at least 1. Example: a masked mix of 3 and an acc of -9 give
      // a[i] * 4 / 10.
      out[i] = a[i] * (((Integer.rotateLeft(h, 4) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Puts each of the first 32 elements, stored as v ^ acc, into one of 9 buckets chosen by the
   * mix. The TreeMap keeps bucket numbers ascending, only non-empty buckets appear, and each list
   * keeps input order.
   */
  public Map<Integer,List<Integer>> bucketByHash9(int[] a) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 224029436;
    int acc = bitCount ^ 0xd5a6afc;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < ln; i++) {
      int v = a[i];
      int t = h + (acc * acc + (h ^ v));
      int shifted = acc >>> (state & 0x1f);
      if (shifted + t <= v) {
        state = (state + shifted) * 719 ^ t * shifted;
        acc = shifted - (t >> (seed & 0x1f));
      } else {
        acc = shifted ^ ((t | shifted) ^ t & 0xf6 ^ ((seed | t) ^ t & 0x229));
      }
      state += t + seed;
      int rotated = Integer.rotateLeft(acc, v & 0x1f);
      h = (state * acc ^ Integer.reverse(seed)) + rotated;
      // Clearing the sign bit keeps the remainder in 0..8; a plain % on a negative int would give
      // -8..0.
      int bucket = ((Integer.rotateLeft(h, 17) ^ state ^ acc) & 0x7fffffff) % 9;
      // A list is created on the first hit of a bucket, which is why empty buckets are absent from
      // the result.
      List<Integer> bag = buckets.get(Integer.valueOf(bucket));
      if (bag == null) {
        bag = new ArrayList<Integer>();
        buckets.put(Integer.valueOf(bucket), bag);
      }
      bag.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  /**
   * Groups the first 32 elements into up to 16 slots chosen by the mix. The LinkedHashMap lists
   * slots in the order each was first hit, not numerically.
   */
  public Map<Integer,List<Integer>> groupByHash16(int[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 224028537;
    int acc = reverseBytes ^ 0xd5a6779;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer,List<Integer>> groups = new LinkedHashMap<Integer,List<Integer>>();
    for (int i = 0; i < ln; i++) {
      int v = a[i];
      int t = state ^ Integer.rotateLeft(state, state & 0x1f);
      switch ((acc ^ acc) & 3) {
        case 0: t += Integer.lowestOneBit(acc) ^ h; break;
        case 1: t = (h | h) ^ h & 0xdd; break;
        case 2: acc -= seed ^ h; break;
        case 3: h += seed + h; break;
        default: t = (t | acc) ^ acc & 0x31c; break;
      }
      int u = t + (t - v ^ ((acc | v) ^ acc & 0x362));
      acc -= acc;
      state = u ^ (Integer.bitCount(v) ^ h) - ((seed | acc) ^ acc & 0x2e9);
      // Masking to a non-negative value bounds slot to 0..15.
      int slot = ((Integer.rotateLeft(h, 2) - acc ^ state) & 0x7fffffff) % 16;
      List<Integer> bucket = groups.get(Integer.valueOf(slot));
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        groups.put(Integer.valueOf(slot), bucket);
      }
      bucket.add(Integer.valueOf(v ^ acc));
    }
    return groups;
  }

  /**
   * Reads the first 64 characters from last to first, so the chunks and the characters inside them
   * are in reverse; joining the pieces gives that prefix backwards. A chunk ends after a character
   * when the mix's low bit is 0. Cuts only follow an append, so no piece is empty, and a null or
   * empty s yields an empty array.
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 224029056;
    int acc = reverseBytes ^ 0xd5a6980;
    String src = (s == null) ? "" : s;
    int limit = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // limit-1-i walks back from the end of the capped prefix; for example limit 3 reads indexes
      // 2, 1, 0.
      char ch = src.charAt(limit - 1 - i);
      int t;
      if ((Integer.reverseBytes(acc) ^ acc) > acc) {
        t = h + (state + acc);
        acc += Integer.rotateRight(state, ch & 0x1f);
      } else {
        t = acc ^ state;
      }
      state = acc * t + ((state | t) ^ t & 0x3c);
      acc ^= (Integer.reverseBytes(ch) ^ t) - (state ^ ch);
      h = t - ((t >>> (state & 0x1f)) + seed * t);
      for (int r = 0; r < 1; r++) {
        state += ((state | acc) ^ state & 0xc8) + (state + state) * 419;
        h += Integer.bitCount(acc) ^ h ^ (Integer.reverseBytes(h) ^ acc);
      }
      sb.append(ch);
      if ((1 & (Integer.rotateLeft(h, 15) ^ state ^ acc)) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Keeps the characters after the last cut, which would otherwise be dropped.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    String[] out = new String[parts.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = parts.get(i);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, into pieces whose concatenation is that prefix. A
   * null or empty s gives an empty list.
   */
  public List<String> tokenize(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 224029270;
    int acc = reverse ^ 0xd5a6a56;
    String src = (s == null) ? "" : s;
    int ln = Math.min(src.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ln; i++) {
      char ch = src.charAt(i);
      for (int k = 0; k < 3; k++) {
        h -= (Integer.reverseBytes(seed) ^ acc) - Integer.rotateRight(state, seed & 0x1f);
      }
      int shift = acc & 0x1f;
      int rotated = Integer.rotateRight(h, shift);
      int mix = state ^ Integer.highestOneBit(h) ^ rotated ^ h;
      state = Integer.rotateRight((acc ^ seed) + (seed + mix) * 339, shift) + (acc * mix + (acc - acc));
      h = mix + (((seed | acc) ^ acc & 0x9d) - (acc ^ acc));
      sb.append(ch);
      // Mask 6 tests bits 1 and 2, so a piece ends only when both are 0; bit 0 plays no part in
      // the cut.
      if (((Integer.rotateLeft(h, 21) - acc ^ state) & 6) == 0) {
        tokens.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Returns the last index among the first 32 whose running mix equals target, or -1. target also
   * seeds t, so the same array can match at different positions for different targets.
   */
  public int findIndex(int[] a, int target) {
    int t = seed ^ target;
    int bitCount = Integer.bitCount(t);
    int h = 224029063;
    int acc = bitCount ^ 0xd5a6987;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    int pos = -1;
    for (int i = 0; i < ln; i++) {
      int v = a[i];
      h = (h ^ acc - v) + ((v | t) ^ t & 0x1f5);
      acc ^= t * t;
      t -= acc - t;
      for (int j = 0; j < 2; j++) {
        if (((h | t) ^ h & 0x2c) == acc) {
          acc -= Integer.reverseBytes(acc) ^ t;
        } else {
          t -= t - seed;
        }
      }
      if ((Integer.rotateLeft(h, 11) + acc ^ t) == target) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Runs Euclid's loop on |p| and |q|, each raised by a mix-derived amount in 1..256, then xors
   * the result with another mix. Widening to long before Math.abs keeps Integer.MIN_VALUE
   * positive. Both operands start at 1 or more, so the loop ends with g at least 1 before the xor.
   */
  public long gcd(int p, int q) {
    int a = p ^ q ^ seed;
    int b = Integer.bitCount(a) ^ 0xd5a67c1;
    int t = (a + p) * 535;
    int c = t - (t * p - (b + b));
    for (int i = 2; i >= 0; i--) {
      b += b >> 1;
      c -= (224028609 >>> (i & 0x1f)) - (seed ^ b);
    }
    int tail = 224028609 - ((c + c) * 679 ^ ((c | 0xd5a67c1) ^ c & 0x76)) - Integer.rotateRight(c, b & 0x1f);
    // Example: p = 12 with c & 0xff = 0 gives g = 13, and q = 18 with tail & 0xff = 5 gives h =
    // 24. The pairs then run (13,24), (24,13), (13,11), (11,2), (2,1), (1,0), ending with g = 1.
    long g = Math.abs((long) p) + (c & 0xff) + 1L;
    long h = Math.abs((long) q) + (tail & 0xff) + 1L;
    // Euclid's algorithm on the adjusted operands
    while (h != 0) {
      long r = g % h;
      g = h;
      h = r;
    }
    // The int on the right is sign-extended when xored with the long, so a negative mix also flips
    // all of the high 32 bits.
    return g ^ (c ^ Integer.rotateLeft(tail, 3) - b);
  }

  /**
   * Same last-match scan as findIndex but with its own mix. keep records a value from h before the
   * step, and h is rebuilt from it once acc has taken in v.
   */
  public int findLastIndex(int[] a, int target) {
    int key = seed ^ target;
    int bitCount = Integer.bitCount(key);
    int h = 224029010;
    int acc = bitCount ^ 0xd5a6952;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    int pos = -1;
    for (int i = 0; i < ln; i++) {
      int v = a[i];
      int keep = h + (h - seed);
      for (int k = 3; k >= 0; k--) {
        // The comparison is against k, counting 3 down to 0, so later passes accept smaller
        // shifted values for the first arm.
        acc += acc >> (key & 0x1f) > k ? (Integer.highestOneBit(seed) ^ acc) + Integer.rotateRight(key, acc & 0x1f)
            : acc ^ key;
      }
      acc += v * key ^ Integer.rotateRight(key, acc & 0x1f);
      h = keep - ((keep | acc) ^ keep & 0x2e5);
      if ((Integer.rotateLeft(h, 15) - acc ^ key) == target) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Like generateLongs, n is clamped to 0..64 and also seeds key, so different n give unrelated
   * sequences.
   */
  public List<Long> expandSequence(int n) {
    int key = seed ^ n;
    int reverseBytes = Integer.reverseBytes(key);
    int h = 224028851;
    int acc = reverseBytes ^ 0xd5a68b3;
    List<Long> out = new ArrayList<Long>();
    int times = Math.min(64, Math.max(0, n));
    for (int i = 0; i < times; i++) {
      for (int j = 0; j < 3; j++) {
        if (h * acc != h) {
          key -= (key + key) * 311 ^ seed * key;
        } else {
          h -= (h + j) * 869;
        }
      }
      int folded = h + (acc ^ h);
      key += key - key;
      acc = folded - key + (key >> (seed & 0x1f));
      h = folded + acc ^ ((folded | folded) ^ folded & 0x136);
      // The high half is (rotl(h,21)+acc)^key and the low half is h, masked against sign
      // extension.
      long packed = (long) (Integer.rotateLeft(h, 21) + acc ^ key) << 32 ^ h & 0xffffffffL;
      out.add(Long.valueOf(packed));
    }
    return out;
  }

  /**
   * a and b enter symmetrically through h, and a appears alone only in the else branch. So
   * mixPair(a, b) equals mixPair(b, a) whenever t * t > mix, since that test also depends only on
   * h and seed.
   */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ seed;
    int acc = Integer.reverseBytes(h) ^ 0xd5a6a32;
    int t = 224029234 - (acc + acc);
    int mix = acc ^ Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
    int shifted = Integer.rotateRight(h, t & 0x1f);
    if (t * t > mix) {
      shifted += shifted - t;
      mix = (mix + t) * 529 ^ Integer.rotateRight(t, seed & 0x1f);
    } else {
      t = (t + a) * 841;
    }
    return Integer.rotateLeft(t, 13) - mix ^ shifted;
  }

  /**
   * Uses the same running-xor chain as cumulativeHashes, so out[i] ^ out[i-1] gives step i's
   * packed value. The low half of each step is v, the element after adding state and multiplying
   * by 529.
   */
  public long[] prefixHashes(int[] a) {
    int state = seed;
    int h = 0xd5a6ab8 ^ Integer.reverse(state);
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int v = (a[i] + state) * 529;
      h += state - v;
      for (int k = 0; k < 2; k++) {
        h += h * v - (v + state) * 55;
        state ^= Integer.rotateRight(v, h & 0x1f);
      }
      chain ^= (long) (Integer.rotateLeft(v, 25) + h ^ state) << 32 ^ v & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Folds up to the first 32 longs into one packed long, visiting them from index ln-1 down to 0.
   * An empty or null array returns a value built only from seed and the constants.
   */
  public long foldLongs(long[] v) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 224029241;
    int acc = bitCount ^ 0xd5a6a39;
    int ln = (v == null) ? 0 : Math.min(v.length, 32);
    for (int i = 0; i < ln; i++) {
      long value = v[ln - 1 - i];
      Integer.rotateLeft(acc, h & 0x1f);
      int[] parts = new int[3];
      // value ^ value >>> 32 folds the two halves together, as Long.hashCode does. Longs whose
      // halves xor to the same int therefore enter identically at this step.
      acc = state * state - (state + seed) ^ (int) (value ^ value >>> 32);
      parts[0] = (acc | h) ^ acc & 0x20;
      parts[1] = (seed | state) ^ state & 0x33e;
      parts[2] = acc - acc;
      for (int k = 0; k < 3; k++) {
        h ^= acc ^ h ^ state - parts[k];
      }
      state = Integer.rotateLeft(acc, h & 0x1f);
      for (int k = 0; k < 2; k++) {
        acc += acc * h;
        h += state ^ state;
      }
    }
    return (long) (Integer.rotateLeft(h, 9) - acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Uses the same 16-by-16 caps, null-row skipping and right-to-left column walk as digestMatrix,
   * with a different per-element mix.
   */
  public long hashRows(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 224028650;
    int acc = bitCount ^ 0xd5a67ea;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int t = h - ((acc ^ h) + (Integer.lowestOneBit(h) ^ state));
        int u = t ^ t * t + Integer.rotateRight(t, seed & 0x1f) ^ (acc ^ v) - (acc + acc) * 957;
        state = state + seed ^ (state + u) * 79;
        acc ^= u - acc ^ (state ^ v);
        h = u + (v + u + Integer.rotateLeft(state, seed & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(h, 13) - acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Builds a running-xor chain like cumulativeHashes over the first 32 elements. Within the step,
   * v appears only in switch arms 2 and 3.
   */
  public long[] hashSequence(int[] seq) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0xd5a69c7;
    int len = (seq == null) ? 0 : Math.min(seq.length, 32);
    long[] out = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int v = seq[i];
      int x1 = state + Integer.rotateRight(h, state & 0x1f);
      // The product wraps modulo 2^32 before the low two bits pick the arm.
      switch ((224029127 + x1) * 859 & 3) {
        case 0: x1 += 224029127 >>> (h & 0x1f); break;
        case 1: x1 -= (h | 0xd5a69c7) ^ h & 0xda; break;
        case 2: x1 += (h >>> (v & 0x1f)) + ((h | h) ^ h & 0x136); break;
        case 3: x1 ^= (Integer.bitCount(x1) ^ h) - (v + h); break;
        default: h = 224029127 * x1; break;
      }
      for (int j = 0; j < 3; j++) {
        int shift = h & 0x1f;
        if (224029127 >>> shift == x1) {
          x1 += 224029127;
        } else {
          x1 = Integer.rotateLeft(h, shift);
        }
      }
      state = x1 + ((0xd5a69c7 | seed) ^ 0x104);
      h ^= seed + state ^ (Integer.highestOneBit(state) ^ h);
      chain ^= (long) (Integer.rotateLeft(224029127, 10) - h ^ state) << 32 ^ 224029127 & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters, read from last to first, over 8 bins. Each character adds a
   * weight of 1 to 4, namely (acc & 3) + 1, rather than 1. The bin total therefore lies between
   * the character count and four times it; a 3-character string sums to 3..12.
   */
  public int[] charHistogram8(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 224028506;
    int acc = reverse ^ 0xd5a675a;
    String text = (s == null) ? "" : s;
    int ln = Math.min(text.length(), 64);
    int[] bins = new int[8];
    for (int i = 0; i < ln; i++) {
      char c = text.charAt(ln - 1 - i);
      int t = state - (Integer.lowestOneBit(seed) ^ acc);
      int shifted = acc ^ h << (c & 0x1f);
      h += (shifted | t) ^ shifted & 0x9c;
      for (int k = 0; k < 1; k++) {
        if (h * h == k) {
          t += shifted - shifted;
        } else {
          h ^= shifted - k - Integer.rotateLeft(t, seed & 0x1f);
        }
      }
      for (int k = 0; k < 2; k++) {
        int u = seed * t + (t + h);
        t = u - k + u;
      }
      acc = shifted - c ^ (t ^ t);
      state = acc + h - (Integer.highestOneBit(t) ^ h);
      // Clearing the sign bit keeps % 8 in 0..7.
      int idx = ((Integer.rotateLeft(h, 19) ^ state ^ acc) & 0x7fffffff) % 8;
      bins[idx] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Same weighted scheme as charHistogram8 with 5 bins, again reading the capped prefix from last
   * to first, so bin totals lie between the character count and four times it.
   */
  public int[] charHistogram5(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 224029036;
    int acc = reverseBytes ^ 0xd5a696c;
    String text = (s == null) ? "" : s;
    int ln = Math.min(text.length(), 64);
    int[] bins = new int[5];
    for (int i = 0; i < ln; i++) {
      char c = text.charAt(ln - 1 - i);
      acc += (h + (acc * seed - (h + state)) + c) * 355 - ((acc | c) ^ acc & 0x3d6);
      int pivot = state + acc;
      h = pivot ^ seed;
      // Cases 2 and 3 both fall to default.
      switch ((Integer.highestOneBit(seed) ^ h) & 3) {
        case 0: state = pivot ^ ((acc | acc) ^ acc & 0x35 ^ (h ^ h)); break;
        case 1: state = pivot ^ ((acc + h) * 149 - (Integer.highestOneBit(seed) ^ acc)); break;
        default: state = pivot - acc + (pivot - c); break;
      }
      int idx = ((Integer.rotateLeft(h, 10) - acc ^ state) & 0x7fffffff) % 5;
      bins[idx] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Same adjusted Euclid scheme as gcd. The operands are |p| + (low & 0xff) + 1 and |q| + (g &
   * 0xff) + 1, both at least 1, so the loop ends with x3 at least 1 before the mask xor.
   */
  public long gcdWithMask(int p, int q) {
    int a = p ^ q ^ seed;
    int reverse = Integer.reverse(a);
    int g = 224029059;
    int acc = reverse ^ 0xd5a6983;
    int shift = a & 0x1f;
    // The rotated value is compared as signed, so any a whose rotation sets the top bit also takes
    // this branch.
    if (Integer.rotateRight(a, shift) <= 13) {
      g = acc * p;
    } else {
      int scaled = seed * 224029059;
      acc += Integer.rotateLeft(acc, shift) ^ scaled;
    }
    int mix = a - ((seed | acc) ^ acc & 4);
    for (int n = 0; n < 2; n++) {
      int t = mix ^ (seed + mix ^ ((acc | acc) ^ acc & 0x1a8));
      mix = t >> (t & 0x1f) ^ (acc ^ g);
    }
    int masked = (seed | mix) ^ mix & 0x156;
    int low = mix - (mix ^ p ^ (Integer.bitCount(mix) ^ masked));
    int tail = masked & 0x2b9 ^ (masked | p);
    long x3 = Math.abs((long) p) + (low & 0xff) + 1L;
    long x4 = Math.abs((long) q) + (g & 0xff) + 1L;
    while (x4 != 0) {
      long t = x3 % x4;
      x3 = x4;
      x4 = t;
    }
    // The int mask is sign-extended against the long, as in gcd.
    return x3 ^ (low ^ Integer.rotateLeft(g, 22) ^ tail);
  }

  /**
   * Mixes n with seed and reads no other input; n enters through h, base and the rotation amount n
   * & 0x1f.
   */
  public int mixSeed(int n) {
    int h = seed ^ n;
    Integer.reverse(h);
    int base = 224028996 + n;
    int acc = base * 895;
    Integer.highestOneBit(acc);
    for (int k = 0; k < 3; k++) {
      acc = h * 224028996;
    }
    for (int k = 0; k < 4; k++) {
      int t = acc - (h + acc);
      acc = t + (h << (k & 0x1f) ^ seed * t);
    }
    int rotated = Integer.rotateRight(acc, acc & 0x1f);
    int mix = h + base * 165 + (Integer.rotateRight(224028996, n & 0x1f) ^ ((seed | 0xd5a6944) ^ 0x40));
    return Integer.rotateLeft(224028996, 10) ^ mix ^ rotated;
  }

  /**
   * Bucket numbers 0..9 come from the mix modulo 10, not from v itself. Layout matches
   * bucketByHash9: ascending TreeMap keys, only non-empty buckets, lists in input order, and
   * stored values v ^ acc.
   */
  public Map<Integer,List<Integer>> bucketByMod10(int[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 224028858;
    int acc = reverse ^ 0xd5a68ba;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < ln; i++) {
      int v = a[i];
      h = acc * h - (h ^ state);
      switch (Integer.rotateRight(state, state & 0x1f) & 3) {
        case 0: break;
        case 1: Integer.lowestOneBit(h); break;
        default: state += state + h - (Integer.lowestOneBit(acc) ^ h); break;
      }
      int shiftedVal = ((h | h) ^ h & 0x244) - (Integer.reverse(seed) ^ state);
      state += Integer.reverseBytes(state) ^ state;
      if ((shiftedVal ^ state) >= 4) {
        state -= state - h + (h << (v & 0x1f));
        acc = shiftedVal + ((Integer.reverse(seed) ^ h) + (shiftedVal - shiftedVal));
      } else {
        acc = shiftedVal - (state - v + (state ^ v));
      }
      int bid = ((Integer.rotateLeft(h, 1) - acc ^ state) & 0x7fffffff) % 10;
      // bid is boxed to Integer for lookup and insertion; TreeMap compares keys by value, so the
      // same bucket number finds the same list.
      List<Integer> bag = buckets.get(bid);
      if (bag == null) {
        bag = new ArrayList<>();
        buckets.put(bid, bag);
      }
      bag.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  /**
   * Returns the last position among the first 32 whose running mix equals key, or -1 for no match
   * or a null or empty B.
   */
  public int indexOfMatch(int[] B, int key) {
    int t = seed ^ key;
    int reverseBytes = Integer.reverseBytes(t);
    int h = 224028497;
    int u = reverseBytes ^ 0xd5a6751;
    int n = (B == null) ? 0 : Math.min(B.length, 32);
    int m = -1;
    for (int q = 0; q < n; q++) {
      int v = B[q];
      h = (h ^ v) - ((t + t) * 947 + (u >> (seed & 0x1f))) ^ Integer.rotateRight(t, seed & 0x1f);
      // The unsigned shift by seed & 0x1f clears high bits of u when seed's low five bits are
      // non-zero.
      u = (u ^ ((h | seed) ^ h & 0x1d5) + (u - h)) >>> (seed & 0x1f);
      for (int r = 0; r < 3; r++) {
        if (Integer.rotateLeft(u, t & 0x1f) != h) {
          t ^= u;
        } else {
          t += (u | h) ^ u & 0x380;
        }
      }
      if ((Integer.rotateLeft(h, 9) + u ^ t) == key) {
        m = q;
      }
    }
    return m;
  }

  /**
   * Same weighted histogram scheme as charHistogram8 with 7 bins over the capped prefix read
   * backwards, so each bin index lies in 0..6.
   */
  public int[] weightedBuckets7(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 224028459;
    int acc = bitCount ^ 0xd5a672b;
    String text = (s == null) ? "" : s;
    int ln = Math.min(text.length(), 64);
    int[] bins = new int[7];
    for (int i = 0; i < ln; i++) {
      char c = text.charAt(ln - 1 - i);
      int t1 = state - (((h | acc) ^ acc & 0xd1) - (Integer.bitCount(c) ^ state));
      acc -= (acc | c) ^ acc & 0xa6 ^ acc + seed;
      h = (t1 | t1) ^ t1 & 0x313;
      state = t1 + (Integer.rotateLeft(t1, seed & 0x1f) + (acc - acc));
      for (int k = 0; k < 4; k++) {
        acc ^= (seed + state) * 545 ^ h - state;
        h -= Integer.reverse(h) ^ state;
      }
      // Clearing the sign bit keeps % 7 in 0..6.
      int b = ((Integer.rotateLeft(h, 25) + acc ^ state) & 0x7fffffff) % 7;
      bins[b] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Same scaling formula as scaleDoubles with another mix. Each value is multiplied by (k + 1) /
   * (|acc| + 1) with k in 0..127, so results keep the input's sign but are not confined to a fixed
   * range.
   */
  public double[] normalizeDoubles(double[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 224029427;
    int acc = reverse ^ 0xd5a6af3;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[ln];
    for (int i = 0; i < ln; i++) {
      int tag = (int) Double.doubleToLongBits(a[i]);
      h += h + state;
      for (int k = 0; k < 2; k++) {
        acc -= Integer.highestOneBit(h) ^ state;
        h -= h << (state & 0x1f);
      }
      int doubled = h + h;
      acc ^= doubled * 263 - Integer.rotateLeft(acc, tag & 0x1f);
      int core = doubled * 285 ^ h * acc;
      state = core ^ (core + acc ^ (h + acc) * 497);
      out[i] = a[i] * (((Integer.rotateLeft(h, 18) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Like sortInts, it sorts derived mixed values rather than a's elements, here using a selection
   * sort.
   */
  public int[] selectionSort(int[] a, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 224029101;
    int acc = bitCount ^ 0xd5a69ad;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[ln];
    for (int i = 0; i < ln; i++) {
      int q = a[i];
      int t1 = h + ((state | state) ^ state & 0x268);
      acc += seed + t1;
      for (int k = 0; k < 3; k++) {
        if (((t1 | acc) ^ t1 & 0x2d) != state) {
          t1 += (Integer.highestOneBit(t1) ^ state) - (state - t1);
        } else {
          state ^= (t1 | t1) ^ t1 & 0x12f;
        }
      }
      int shift = t1 & 0x1f;
      int t5;
      if (Integer.rotateLeft(state, shift) < 10) {
        t5 = state + ((q + state) * 865 - t1 * acc);
        acc ^= Integer.rotateLeft(t1, shift) ^ (Integer.bitCount(acc) ^ t5);
      } else {
        t5 = (acc + acc) * 99;
      }
      state = t5 - ((acc << (t5 & 0x1f)) + (Integer.reverseBytes(seed) ^ t1));
      h = t1 + (state + state) * 627;
      out[i] = Integer.rotateLeft(h, 29) ^ state ^ acc;
    }
    for (int i = 0; i < ln; i++) {
      int m = i;
      for (int j = i + 1; j < ln; j++) {
        // m tracks the extreme of the unsorted tail, and the strict comparison keeps the first of
        // equal values. A swap where m == i leaves the array unchanged.
        if (descending ? out[j] > out[m] : out[j] < out[m]) {
          m = j;
        }
      }
      int tmp = out[i];
      out[i] = out[m];
      out[m] = tmp;
    }
    return out;
  }

  /**
   * Reads backwards like splitChunks and cuts after a character when the mix's low two bits are
   * both 0. Joining the pieces gives the capped prefix reversed.
   */
  public String[] splitOnMask(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 224028465;
    int acc = reverse ^ 0xd5a6731;
    String text = (s == null) ? "" : s;
    int ln = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ln; i++) {
      char c = text.charAt(ln - 1 - i);
      int shift = h & 0x1f;
      Integer.rotateRight(state, shift);
      for (int k = 0; k < 3; k++) {
        acc = Integer.rotateLeft(state, shift);
      }
      for (int r = 3; r > 0; r--) {
        if (((acc | r) ^ acc & 0x342) != acc) {
          state ^= h - acc;
        } else {
          acc ^= Integer.rotateRight(state, state & 0x1f) ^ (acc ^ r);
        }
      }
      int t1 = acc - (((h | state) ^ h & 0x30f) + (acc ^ c));
      h += (h | t1) ^ h & 0x1e7 ^ (Integer.reverseBytes(h) ^ t1);
      acc = t1 - ((h | h) ^ h & 0x32d);
      sb.append(c);
      if (((Integer.rotateLeft(h, 16) ^ state ^ acc) & 3) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    String[] out = new String[parts.size()];
    for (int k = 0; k < out.length; k++) out[k] = parts.get(k);
    return out;
  }

  /**
   * Reads forward like tokenize and cuts after a character when bit 1 of the mix is 0, so joining
   * the pieces gives the first 64 characters in order.
   */
  public String[] splitOnParity(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 224029174;
    int acc = bitCount ^ 0xd5a69f6;
    String text = (s == null) ? "" : s;
    int ln = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < ln; i++) {
      char c = text.charAt(i);
      int t1 = state ^ ((seed + h) * 995 ^ state + acc);
      int t2 = acc - h ^ (Integer.reverseBytes(t1) ^ acc);
      h = t2 ^ t2 + t1;
      int tn;
      // The masked value is compared as signed with the char code (0..65535), so any negative
      // value takes the first branch.
      if (((acc | t1) ^ acc & 0x92) <= c) {
        h += (h | h) ^ h & 0xa1;
        tn = t1 ^ (t1 ^ t1 ^ h + t1);
      } else {
        tn = t1 + ((h | t1) ^ h & 0x204);
      }
      int mixed = tn + (Integer.lowestOneBit(seed) ^ h);
      switch ((h + h) * 405 & 3) {
        case 0: h -= h ^ acc; break;
        case 1: mixed ^= acc - acc ^ acc + h; break;
        case 2: mixed -= acc + c + (mixed ^ acc); break;
        case 3: h += acc - seed ^ (h ^ h); break;
        default: h ^= h * h - mixed * mixed; break;
      }
      state = mixed - (mixed + c) * 347;
      sb.append(c);
      if (((Integer.rotateLeft(h, 31) - acc ^ state) & 2) == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    String[] out = new String[parts.size()];
    for (int k = 0; k < out.length; k++) out[k] = parts.get(k);
    return out;
  }

  /**
   * Hashes the first 64 characters of s from last to first, with n mixed into key. A null or empty
   * s returns a value built only from n and seed.
   */
  public int hashString(String s, int n) {
    int key = n ^ seed;
    int reverseBytes = Integer.reverseBytes(key);
    int h = 224028950;
    int acc = reverseBytes ^ 0xd5a6916;
    String t = (s == null) ? "" : s;
    int len = Math.min(t.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = t.charAt(len - 1 - i);
      // Four rounds per character update acc and key together, each round reading the acc the
      // previous round left.
      for (int k = 0; k < 4; k++) {
        acc += (h + c) * 287 + (seed + h) * 915;
        key = key + acc ^ h * acc;
      }
      int sum = key + (Integer.lowestOneBit(c) ^ h ^ h * key);
      int rot = sum ^ (Integer.reverse(seed) ^ sum);
      int next = h + (Integer.rotateLeft(rot, rot & 0x1f) ^ Integer.rotateRight(rot, acc & 0x1f));
      key = rot & 0x24b ^ (rot | acc);
      h = next ^ Integer.rotateLeft(acc, seed & 0x1f);
    }
    return Integer.rotateLeft(h, 30) - acc ^ key;
  }

  /**
   * Like foldLongs but visits elements in forward order, folding each long into x as its two
   * halves xored. The low two bits of mix + acc pick the switch arm.
   */
  public long foldLongArray(long[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 224028579;
    int acc = reverse ^ 0xd5a67a3;
    int ln = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < ln; i++) {
      long v = a[i];
      int x = (int) (v ^ v >>> 32);
      int t = h - (Integer.reverse(h) ^ acc ^ (Integer.reverseBytes(seed) ^ acc));
      int mix = t - (acc + seed) * 979;
      int sum = mix + acc;
      switch (sum & 3) {
        case 0: state ^= (Integer.reverseBytes(state) ^ acc) + (seed ^ acc); break;
        case 1: mix += (Integer.reverse(seed) ^ acc) + (state << (acc & 0x1f)); break;
        case 2: mix = (acc << (mix & 0x1f)) - sum * 195; break;
        case 3: mix = (seed + acc) * 957 - ((mix | state) ^ state & 0x303); break;
        default: mix += Integer.rotateLeft(acc, state & 0x1f); break;
      }
      int folded;
      // Only when the masked combination equals state exactly does x set a shift of acc; otherwise
      // x sets the rotation of mix.
      if (((acc | mix) ^ acc & 0x26f) == state) {
        int base = mix - (state - state);
        folded = base + ((acc << (x & 0x1f)) + (base ^ state));
      } else {
        folded = Integer.rotateRight(mix, x & 0x1f) ^ acc >>> (mix & 0x1f);
      }
      int mace = (folded + state) * 853 + (folded + seed);
      state ^= (Integer.highestOneBit(acc) ^ mace) + (x ^ mace);
      h = (Integer.reverseBytes(seed) ^ state) + (acc + acc) ^ mace;
    }
    // The high half is (rotl(h,12)-acc)^state and the low half is h, masked so its sign cannot
    // spread.
    return (long) (Integer.rotateLeft(h, 12) - acc ^ state) << 32 ^ h & 0xffffffffL;
  }

}
