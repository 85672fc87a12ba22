/*
 * Deterministic mixing routines that turn strings, int and double arrays, string maps, int
 * matrices and int pairs into hashes, keyed counts, buckets, chunk lists, printable codes and long
 * sequences. Each method starts its own local variables from the public seed field, usually with a
 * fixed per-method constant. It folds the input through shifts, rotations, multiplications and
 * XORs, and builds its result from those locals. No method assigns seed or any other field, so
 * calls do not affect one another and can run in any order, while changing seed changes every
 * result. Null inputs behave as empty, array and string inputs are read only up to fixed caps, and
 * mixViaHasher also depends on HashMixer4.mixInt.
 */
package app.hash74;

import app.hash44.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler {
  /**
   * Starting value for every method's local state. It is public and not final, so assigning it
   * changes the output of every later call on this instance. Its low five bits (seed & 0x1f) are
   * used as a shift or rotate distance in many places; with the default value that is 13.
   */
  public int seed = 963821;
  public final long salt;

  public Scrambler() {
    salt = 282581497L;
  }

  /**
   * Counts strings under derived keys, reading at most the first 32 entries. Each key is the
   * trimmed string followed by a hex suffix in 0..1f taken from the running state. The same string
   * can therefore land under different keys at different positions, and different strings can
   * share a key. A null array yields an empty map, and keys keep the order of their first
   * occurrence.
   */
  public Map<String, Integer> countHashes(String[] vals) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 282582381;
    int mix = bitCount ^ 0x10d7dd6d;
    // Only indices 0..31 are read; for a 40-element array, entries 32..39 are ignored.
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = vals[i];
      int h;
      // A null entry hashes as 0, so it still advances the state instead of throwing.
      if (s == null) {
        h = 0;
      } else {
        h = s.hashCode();
      }
      int t = (acc ^ h) - acc * acc;
      int u = t - ((Integer.reverse(mix) ^ state) - Integer.rotateLeft(t, seed & 0x1f));
      // Because & binds tighter than ^, this is (u | h) ^ (u & 0x358), compared as a signed int,
      // so any negative result takes the first branch.
      if (((u | h) ^ u & 0x358) < 14) {
        // Masking with 0x1f keeps the shift distance within 0..31; with the default seed it is 13.
        state += u << (seed & 0x1f);
        mix ^= mix ^ h;
      } else {
        state ^= Integer.rotateLeft(state, seed & 0x1f);
      }
      acc = u - (Integer.reverseBytes(mix) ^ mix);
      for (int r = 0; r < 3; r++) {
        if ((state + state) * 535 <= r) {
          acc -= acc - mix ^ (acc + state) * 457;
        } else {
          state = Integer.rotateRight(mix, state & 0x1f);
        }
      }
      // The mask limits the suffix to 0..31, which toHexString prints as one or two lowercase
      // digits, for example 26 as "1a". Because the suffix is appended without a separator, "a"
      // with suffix 0x11 and "a1" with suffix 1 both give "a11".
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
      // A missing key reads as null and counts from 0, so the first occurrence stores 1 and each
      // repeat of the same key adds 1.
      Integer cur = m.get(key);
      m.put(key, (cur == null ? 0 : cur) + 1);
    }
    return m;
  }

  /**
   * Encodes the first 64 characters of input into an equally long string, one printable character
   * per input character, each computed after that character has been folded into the state. A null
   * input is treated as empty and gives an empty result.
   */
  public String mixString(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 282582205;
    int mix = reverse ^ 0x10d7dcbd;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      int t = acc + ((state | state) ^ state & 0x1de);
      Integer.highestOneBit(t);
      for (int r = 0; r < 2; r++) {
        t = mix - state;
      }
      state ^= (state + state) * 691 ^ mix + state;
      acc = t - (state << (seed & 0x1f));
      int shift = c & 0x1f;
      mix ^= acc >> shift;
      // Subtraction binds tighter than &, so this is (state - c) & 3, and the current character
      // helps choose which mix update runs.
      switch (state - c & 3) {
        case 0:
          mix += (Integer.reverse(mix) ^ state) - (acc - acc);
          break;
        case 1:
          mix ^= acc + mix;
          break;
        case 2:
          mix ^= c + acc;
          break;
        case 3:
          mix -= mix >> shift;
          break;
        default:
          acc ^= (state + state) * 251 - (state - seed);
          break;
      }
      // Masking with 0x3f gives 0..63, and adding 32 maps that to code points 32..95, from space
      // to underscore; for example a masked value of 33 yields 'A' (65).
      sb.append((char) (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts strings like countHashes, over at most the first 32 entries, but with its own state
   * updates and suffix formula. The key is the trimmed text plus a hex suffix in 0..1f, so equal
   * strings at different positions may be counted apart.
   */
  public Map<String, Integer> tallyHashes(String[] vals) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 282582066;
    int mix = reverse ^ 0x10d7dc32;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = vals[i];
      int h;
      if (s == null) {
        h = 0;
      } else {
        h = s.hashCode();
      }
      // Signed comparison of the running state against mix; the branch taken here feeds every
      // later step for this entry.
      if (state >= mix) {
        state -= acc - state - (mix ^ h);
      } else {
        acc += mix >> (acc & 0x1f) ^ ((state | acc) ^ state & 0x253);
      }
      switch ((state ^ state) & 3) {
        case 0:
          acc = acc - h + (seed + acc) * 839;
          break;
        case 1:
          state ^= mix ^ acc;
          break;
        case 2:
          state ^= acc >>> (h & 0x1f);
          break;
        case 3:
          acc = Integer.bitCount(seed) ^ mix;
          break;
        default:
          mix -= (mix | acc) ^ mix & 0x2d7 ^ (acc ^ acc);
          break;
      }
      int t = (state + state) * 787;
      state = Integer.rotateLeft(state, h & 0x1f) ^ t;
      int u = mix ^ (Integer.reverse(h) ^ mix);
      acc = acc & 0x18f ^ (acc | h);
      mix = u ^ (h + u ^ (u + u) * 987);
      // Subtraction binds tighter than ^, so the suffix is ((rotateLeft(acc, 1) - mix) ^ state) &
      // 0x1f, which lies in 0..31.
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x1f);
      Integer cur = m.get(key);
      m.put(key, (cur == null ? 0 : cur) + 1);
    }
    return m;
  }

  /**
   * Returns the gcd of two adjusted magnitudes, XORed with further mixing of a, b and seed. Both
   * gcd operands are built from the inputs plus low bytes of mixed values, so the result is
   * usually not gcd(a, b) itself.
   */
  public long mixGcd(int a, int b) {
    int c = a ^ b ^ seed;
    int d = 0x10d7dd52 ^ Integer.reverse(c);
    int e = (c ^ c) + ((c | d) ^ c & 0x49);
    int f = c - ((c + e) * 413 + (d + c) * 151);
    int g = e ^ (seed + e) * 675;
    int t;
    // Signed comparison, so any negative rotation result takes the first branch.
    if (Integer.rotateRight(d, a & 0x1f) < 15) {
      t = f + g;
      g -= (f + a) * 209 ^ (Integer.reverseBytes(f) ^ f);
    } else {
      t = d ^ ((seed | d) ^ d & 0x1f8);
    }
    int u = g - (t << (t & 0x1f));
    // Casting to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of staying
    // negative. Adding a byte in 0..255 plus 1 keeps x at least 1, and y likewise, so the loop
    // below never takes a remainder by zero.
    long x = Math.abs((long) a) + (f & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm: for x = 12 and y = 8 the pairs go (8, 4) and then (4, 0), leaving x = 4.
    while (y != 0L) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    // Inside the parentheses this is f ^ (rotateLeft(u, 13) - t), an int that is sign-extended to
    // long before being XORed with x.
    return x ^ (f ^ Integer.rotateLeft(u, 13) - t);
  }

  /**
   * Multiplies each of the first 32 values by a per-position factor (k + 1) / (|w| + 1), where k
   * in 0..127 and w come from the running state. The numerator is 1..128 and the denominator is at
   * least 1, so a finite input keeps its sign, zero stays zero, and NaN or infinities carry
   * through the multiplication.
   */
  public double[] scaleDoubles(double[] vals) {
    int state = seed;
    Integer.reverseBytes(state);
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    double[] out = new double[n];
    int acc = 282581507;
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0 and 2.0
      // both have zero low bits and feed the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      state = state & 0x297 ^ (seed | state);
      int shift = state & 0x1f;
      int t = Integer.rotateRight(acc, shift) ^ state * state;
      int u = t * bits;
      acc = (acc ^ t) + u;
      // The low two bits of the product choose the update, and the default branch covers the value
      // 3.
      switch (u & 3) {
        case 0:
          state += t >> (bits & 0x1f);
          break;
        case 1:
          acc ^= (t | state) ^ t & 0x24f;
          break;
        case 2:
          t -= seed * state;
          break;
        default:
          acc -= (state << shift) + (acc + acc);
          break;
      }
      for (int r = 0; r < 2; r++) {
        // Signed comparison of state ^ r with the round number; a negative state always takes the
        // reassignment branch.
        if ((state ^ r) > r) {
          t += (Integer.bitCount(acc) ^ t) + (Integer.reverseBytes(bits) ^ acc);
        } else {
          state = Integer.reverse(acc) ^ t;
        }
      }
      int w = t - Integer.rotateRight(t, t & 0x1f);
      // With w = 0 and a masked value of 127, the input is multiplied by 128; with |w| large the
      // factor shrinks toward zero.
      out[i] = vals[i] * (((Integer.rotateLeft(acc, 6) + w ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters, folding them from the last of those toward the first.
   * seed2 is XORed with seed to start x, so one instance gives a different hash for each
   * caller-chosen seed2. A null or empty string skips the loop and returns the mix of the starting
   * values only.
   */
  public int hashStringSeeded(String s, int seed2) {
    int x = seed2 ^ seed;
    int reverse = Integer.reverse(x);
    int acc = 282581735;
    int mix = reverse ^ 0x10d7dae7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // For s = "abc", i = 0 reads 'c' and i = 2 reads 'a'. A longer string is cut to its first 64
      // characters before this reversal.
      char c = s.charAt(n - 1 - i);
      int t = (x + (seed + acc) | acc) ^ acc & 0x197;
      int shift = c & 0x1f;
      int u = t ^ Integer.rotateLeft(acc, shift);
      // The low two bits of acc ^ seed pick the update, and the default branch handles the value
      // 3.
      switch ((acc ^ seed) & 3) {
        case 0:
          u -= u ^ acc;
          break;
        case 1:
          acc = Integer.rotateRight(mix, mix & 0x1f) - (Integer.reverse(u) ^ u);
          break;
        case 2:
          u ^= (seed | u) ^ u & 0x2b8 ^ acc << (acc & 0x1f);
          break;
        default:
          mix ^= Integer.rotateRight(mix, seed & 0x1f) - (u + c);
          break;
      }
      mix += mix * u + (acc + u);
      x = u + (c * u ^ Integer.rotateLeft(u, shift));
    }
    // Evaluated as (rotateLeft(acc, 29) - mix) ^ x, because - binds tighter than ^.
    return Integer.rotateLeft(acc, 29) - mix ^ x;
  }

  /**
   * Copies every entry of src, uncapped, into a new insertion-ordered map. Each new key is prefix
   * + key + a hex suffix from the running state, and each value is String.valueOf of the original,
   * so null keys and values become "null". The suffix depends on the entries visited before, so
   * the iteration order of src affects the keys. A later entry whose built key collides replaces
   * the earlier value.
   */
  public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 282581507;
    int mix = reverse ^ 0x10d7da03;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int shift = state & 0x1f;
      int t = acc ^ Integer.rotateLeft(mix, shift) + hash * state;
      int u = mix - ((mix + state) * 413 - (mix + t));
      int w = t - Integer.rotateLeft(t, t & 0x1f);
      Integer.rotateRight(w, shift);
      for (int r = 0; r < 3; r++) {
        w ^= u << (w & 0x1f);
      }
      int v = Integer.reverse(state) ^ state;
      mix = v ^ (w ^ seed);
      acc = w ^ (seed ^ w ^ mix + seed);
      // toHexString prints 1 to 8 lowercase digits without padding, and negative values appear in
      // two's complement, for example -1 as "ffffffff".
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the gcd of adjusted magnitudes of a and b, XORed with a value mixed from a, b and
   * seed. Both operands are at least 1, so the Euclid loop always ends.
   */
  public long pairGcdHash(int a, int b) {
    int c = a ^ b ^ seed;
    int bitCount = Integer.bitCount(c);
    int acc = 282582133;
    int mix = bitCount ^ 0x10d7dc75;
    int r = 2;
    // Do-while body runs twice, with r = 2 and then r = 1.
    do {
      acc -= mix & 0xb ^ (seed | mix);
      mix = acc + r;
    } while (--r > 0);
    // Loop runs three times; each pass XORs 2c into acc again.
    for (int left = 3; left > 0; left--) {
      acc ^= c + c;
      mix = c * c;
    }
    int z = acc - acc;
    int t = acc - (mix ^ z) ^ mix >> (z & 0x1f);
    int u = t + (t + mix) * 575;
    // x = |a| + 1 + low byte, computed in long, so even Integer.MIN_VALUE gives a positive
    // operand.
    long x = Math.abs((long) a) + (z & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    while (y != 0L) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    return x ^ (z ^ Integer.rotateLeft(u, 6) - mix);
  }

  /**
   * Hashes up to the top-left 16 by 16 corner of a possibly jagged matrix, row by row. A null row
   * is skipped without touching the state, and a null matrix returns the hash of the starting
   * state.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 282582047;
    int mix = reverse ^ 0x10d7dc1f;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int x = 0; x < rows; x++) {
      int[] row = m[x];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int y = 0; y < cols; y++) {
        // Same element as row[y]; cols is capped by this row's own length, so short rows stay in
        // bounds.
        int v = m[x][y];
        int t = mix + ((Integer.bitCount(mix) ^ state) + (mix - mix));
        state = state - Integer.rotateLeft(state, state & 0x1f) - (Integer.bitCount(v) ^ t);
        mix = seed + acc + t;
        int r = 4;
        // Four rounds per element, counting r down from 4 to 1.
        do {
          state += mix << (acc & 0x1f) ^ seed * state;
          acc ^= state - acc;
        } while (--r > 0);
        int[] run = {(mix + acc) * 977, (state | acc) ^ state & 0x27};
        for (int p = 0; p < 2; p++) {
          mix = run[p] + state - (acc - acc);
        }
      }
    }
    // Shift binds tighter than & and & tighter than ^. The high 32 bits hold the rotated mix, and
    // the low 32 bits hold acc zero-extended, so a negative acc does not flip the high half.
    return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives one mixed int for each of the first 32 inputs and returns those derived values sorted,
   * not the input values themselves. A null array gives an empty result.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = seed;
    Integer.bitCount(state);
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    int acc = 282582223;
    for (int x = 0; x < n; x++) {
      int t = arr[x] + state ^ (Integer.highestOneBit(acc) ^ state);
      int u = acc ^ state >> (seed & 0x1f);
      state += Integer.rotateLeft(state, state & 0x1f);
      acc = u - (t - seed);
      for (int left = 1; left > 0; left--) {
        int rem = left - 1;
        if ((t + seed) * 641 > t) {
          t -= (Integer.highestOneBit(seed) ^ t) + (t ^ state);
        } else {
          state -= seed * acc - (state - rem);
        }
      }
      // Parsed as (rotateLeft(acc, 4) + t) ^ state.
      out[x] = Integer.rotateLeft(acc, 4) + t ^ state;
    }
    // insertion sort; the flag chooses which neighbours are shifted right
    for (int y = 1; y < n; y++) {
      int v = out[y];
      int z;
      // Strict comparisons stop at equal values, so equal values never pass each other. Ascending
      // order moves larger neighbours right, for example [3, 1, 2] becomes [1, 2, 3].
      for (z = y - 1; z >= 0 && (descending ? out[z] < v : out[z] > v); z--) {
        out[z + 1] = out[z];
      }
      out[z + 1] = v;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive chunks whose ends are chosen by the running
   * state. After each character is appended, the chunk closes if three low bits of a mixed value
   * are zero, and any remainder becomes the last chunk. No chunk is empty, joining the chunks
   * gives back the first 64 characters, and an empty or null input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 282582409;
    int mix = reverseBytes ^ 0x10d7dd89;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int x = 0; x < n; x++) {
      char c = s.charAt(x);
      for (int r = 0; r < 2; r++) {
        // & binds tighter than ^, so the test is ((mix | acc) ^ (mix & 0x5e)) == state.
        if (((mix | acc) ^ mix & 0x5e) == state) {
          state -= Integer.rotateRight(acc, c & 0x1f) - (seed ^ mix);
        } else {
          mix -= state * r ^ mix << (mix & 0x1f);
        }
      }
      int t = mix - (state + seed) * 703;
      acc += (acc >> (acc & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
      mix = t - ((t | t) ^ t & 0x61);
      sb = sb.append(c);
      // The chunk ends when the low three bits are all zero, which is one pattern in eight.
      if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 7) == 0) {
        res.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      res.add(sb.toString());
    }
    return res;
  }

  /**
   * Puts a mixed form of each of the first 32 values, x ^ mix rather than x, into one of 13
   * buckets, reading the values from last to first. The TreeMap returns buckets in ascending key
   * order and creates only those that receive an entry.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] vals) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 282581839;
    int mix = reverseBytes ^ 0x10d7db4f;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // For n = 3, i = 0 reads vals[2] and i = 2 reads vals[0].
      int x = vals[n - 1 - i];
      if ((acc ^ acc) < x) {
        state -= mix - mix ^ (Integer.reverse(mix) ^ acc);
        mix = (mix & 0x193 ^ (mix | state)) + ((state | state) ^ state & 0x373);
      } else {
        state ^= ((seed | state) ^ state & 0x320) + (mix ^ mix);
      }
      int t = mix ^ mix + mix - (Integer.bitCount(state) ^ state);
      mix = t + ((state << (seed & 0x1f)) + (Integer.reverseBytes(t) ^ state));
      acc -= Integer.rotateLeft(mix, x & 0x1f) + (seed + mix) * 655;
      // Clearing the sign bit keeps the remainder in 0..12; without it, a negative value such as
      // -5 would give -5 % 13 = -5.
      int bucket = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 13;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(x ^ mix);
    }
    return buckets;
  }

  /**
   * Same contract as prefixKeys, with its own state updates and suffix. Null src gives an empty
   * map, a null prefix is treated as empty, and values pass through String.valueOf.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> src, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 282582388;
    int mix = bitCount ^ 0x10d7dd74;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : src.entrySet()) {
      String k = String.valueOf(en.getKey());
      int hash = k.hashCode();
      mix -= Integer.reverse(acc) ^ mix;
      acc += seed + acc;
      // & binds tighter than ^, so the test is ((acc | mix) ^ (acc & 0x136)) != 0.
      if (((acc | mix) ^ acc & 0x136) != 0) {
        mix += Integer.highestOneBit(mix) ^ state ^ seed + acc;
      } else {
        state -= state;
      }
      int t = state ^ mix * acc + ((seed | mix) ^ mix & 0x64);
      state = t - (hash ^ t);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to the top-left 16 by 16 corner like hashMatrix, but reads each row from its last
   * kept column back to column 0 and uses different state updates. Null rows are skipped.
   */
  public long hashMatrixReverse(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 282581743;
    int mix = bitCount ^ 0x10d7daef;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int x = 0; x < rows; x++) {
      int[] row = m[x];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int y = 0; y < cols; y++) {
        // For a row of length 3, y = 0 reads column 2; with more than 16 columns the read starts
        // at column 15.
        int v = m[x][cols - 1 - y];
        int q = 3;
        do {
          acc ^= Integer.lowestOneBit(seed) ^ mix;
          state ^= state ^ mix ^ ((mix | acc) ^ mix & 0x22a);
        } while (--q > 0);
        state -= acc - state;
        int t = acc - (state * v ^ (mix ^ mix));
        acc = t ^ Integer.rotateRight(t, v & 0x1f) + ((t | t) ^ t & 0x16c);
        int u = mix + (state - v);
        mix = u + (Integer.rotateRight(u, seed & 0x1f) ^ (acc ^ u));
      }
    }
    // The high 32 bits are (rotateLeft(acc, 19) - mix) ^ state, and the low 32 bits are acc
    // zero-extended.
    return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1 if none does.
   * The comparison uses the state derived from target, seed and the elements so far, not arr[i]
   * alone, and a later match overwrites an earlier one.
   */
  public int indexOfMatch(int[] arr, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int acc = 282582465;
    int mix = reverse ^ 0x10d7ddc1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      mix -= acc << (seed & 0x1f);
      int t = x ^ (x + x) * 85;
      acc += Integer.reverse(acc) ^ t ^ Integer.rotateLeft(mix, mix & 0x1f);
      int u;
      // & binds tighter than ^, so the test is ((t | t) ^ (t & 0x176)) != t.
      if (((t | t) ^ t & 0x176) != t) {
        mix ^= ((v | mix) ^ mix & 0x3c1) - ((mix | mix) ^ mix & 0x99);
        u = (acc + t) * 447;
      } else {
        u = Integer.bitCount(t) ^ acc;
      }
      x = t ^ u;
      // Parsed as ((rotateLeft(acc, 16) + mix) ^ x) == target.
      if ((Integer.rotateLeft(acc, 16) + mix ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Pure function of a, b and seed; no loops, and one branch chosen by a signed comparison.
   */
  public int mixPair(int a, int b) {
    int c = b ^ a ^ seed;
    int d = Integer.bitCount(c) ^ 0x10d7dc54;
    if ((Integer.reverseBytes(c) ^ 0x10d7dc54) < d) {
      c -= (Integer.reverseBytes(seed) ^ c) + (d >> (seed & 0x1f));
    } else {
      d += c * d;
    }
    int e = 282582100 - (d ^ 0x10d7dc54);
    int f;
    // The rotation equals e only for certain bit patterns of e, or when the distance d & 0x1f is
    // 0.
    if (Integer.rotateLeft(e, d & 0x1f) == e) {
      d ^= e >> (a & 0x1f) ^ (Integer.lowestOneBit(a) ^ e);
      f = e - c ^ (c ^ d) ^ c;
    } else {
      f = Integer.rotateRight(c, a & 0x1f);
    }
    int g = (e + e) * 951 ^ d;
    int h = e - (g - f);
    int k = g + (f + h) * 161;
    return f ^ Integer.rotateLeft(h, 17) + k;
  }

  /**
   * Same contract as prefixKeys, with a suffix from its own updates: prefix + key + hex of a mixed
   * value, values through String.valueOf, and a fresh insertion-ordered map returned.
   */
  public Map<String, String> tagKeys(Map<String, String> src, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 282582327;
    int mix = reverseBytes ^ 0x10d7dd37;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : src.entrySet()) {
      String k = String.valueOf(en.getKey());
      acc += (k.hashCode() | acc) ^ acc & 0x34d;
      state += acc ^ acc ^ state + seed;
      mix ^= Integer.rotateRight(acc, seed & 0x1f);
      int y = 2;
      // Runs twice, with y = 2 and then y = 1.
      do {
        mix = (mix ^ (state + mix) * 11) - (seed ^ acc);
      } while (--y > 0);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 12) - mix ^ state),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Pure function of v and seed.
   */
  public int mixValue(int v) {
    int x = seed ^ v;
    int reverse = Integer.reverse(x);
    int acc = 282582252;
    int mix = (reverse ^ 0x10d7dcec) - (282582252 + x);
    // The product wraps on overflow; the two sides are equal for v = 0, which takes the else
    // branch.
    if (282582252 * v != v) {
      int p = x * 282582252 ^ seed * mix;
      x = p + (mix >>> (p & 0x1f));
    } else {
      acc = 282582252 + ((0x10d7dcec ^ v) + (seed + x));
    }
    for (int r = 0; r < 3; r++) {
      if ((x ^ x) > r) {
        mix += (seed | x) ^ x & 0x16b;
      } else {
        acc ^= acc << (mix & 0x1f);
      }
    }
    int t = mix + ((acc | acc) ^ acc & 0x286);
    int u = x ^ (x << (t & 0x1f)) - (acc - t);
    Integer.rotateLeft(u, seed & 0x1f);
    int w = (seed ^ acc) - (u << (v & 0x1f));
    return Integer.rotateLeft(acc, 22) ^ u ^ w;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. It shares
   * that contract with indexOfMatch but uses a different mixing sequence, so the two can disagree
   * on the same input.
   */
  public int lastMatchIndex(int[] arr, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int acc = 282582047;
    int mix = reverse ^ 0x10d7dc1f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Three rounds, with rem taking the values 2, 1 and 0.
      for (int left = 3; left > 0; left--) {
        int rem = left - 1;
        if (x - seed >= rem) {
          acc = (acc + mix) * 317;
        } else {
          x -= (Integer.reverseBytes(seed) ^ x) + (Integer.bitCount(rem) ^ x);
        }
      }
      int t = mix + acc - (x + x) * 387;
      mix = (seed | t) ^ t & 0x17a ^ t;
      if ((((acc | mix) ^ acc & 0x4d) & 3) == 1) {
        mix += mix ^ mix;
      }
      x = (mix | mix) ^ mix & 0x222;
      int u = acc ^ (x << (v & 0x1f)) - (Integer.bitCount(mix) ^ acc);
      acc = u - (u ^ x);
      if ((Integer.rotateLeft(acc, 26) - mix ^ x) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns 16 counters. Each of the first 64 characters, folded from last to first, adds 1..4 to
   * one counter chosen by the state, so the counters sum to between n and 4n, and an empty or null
   * string gives all zeros.
   */
  public int[] hashBuckets(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 282582040;
    int mix = reverseBytes ^ 0x10d7dc18;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      int[] d = new int[2];
      char c = s.charAt(n - 1 - i);
      d[0] = Integer.reverse(c) ^ state;
      d[1] = acc << (mix & 0x1f);
      for (int m = 0; m < 2; m++) {
        acc ^= (Integer.lowestOneBit(mix) ^ mix) - (Integer.reverse(d[m]) ^ mix);
      }
      int t = acc + (Integer.lowestOneBit(acc) ^ state);
      acc = t ^ (mix ^ t) - c * t;
      int u = mix ^ mix * state;
      mix = u - (u ^ acc);
      for (int m = 4; m > 0; m--) {
        acc = acc + mix ^ ((seed | state) ^ state & 0x136);
      }
      // The sign mask keeps the index in 0..15, and (mix & 3) + 1 adds 1 to 4.
      buckets[((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into an equally long printable
   * string. Output character i corresponds to input character n - 1 - i.
   */
  public String encodeChars(String s) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x10d7dcb7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = state ^ Integer.lowestOneBit(c);
      state = t + (Integer.rotateLeft(t, c & 0x1f) - t * c);
      for (int left = 2; left > 0; left--) {
        int rem = left - 1;
        // With left = 2, rem is 1; with left = 1, rem is 0 and the product term drops out, leaving
        // only the right-hand XOR operand.
        acc = (acc - (state - state)) * rem ^ (seed + state) * 547;
      }
      acc ^= c ^ 0x10d7dcb7 ^ seed + 282582199;
      // Masking and adding 32 keep each output in code points 32..95.
      sb.append((char) (((Integer.rotateLeft(282582199, 26) + acc ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters into chunks while reading them from last to first, so each
   * chunk holds text in reverse. For "abc", the chunks joined give "cba". A chunk closes when bits
   * 1 and 2 of the mixed value are both zero.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 282582162;
    int mix = reverse ^ 0x10d7dc92;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = acc + mix;
      int u = state + t;
      int w = t * 453 ^ (mix ^ c);
      // Parsed as (w * c) & 3; values 2 and 3 go to the default branch, which leaves the state
      // alone.
      switch (w * c & 3) {
        case 0:
          mix -= (mix | u) ^ mix & 0x6e;
          break;
        case 1:
          u += (w + seed) * 579 ^ ((u | c) ^ u & 0x374);
          break;
        default:
          break;
      }
      acc = Integer.reverse(seed) ^ ((u | seed) ^ u & 0x283) - ((mix | mix) ^ mix & 0x319);
      state = u ^ mix >>> (c & 0x1f);
      sb = sb.append(c);
      if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the gcd of |a| and |b|, each raised by a low byte of a mixed value plus 1, XORed with
   * further mixing. Both operands are at least 1, so the loop terminates.
   */
  public long gcdMix(int a, int b) {
    int c = a ^ b ^ seed;
    int reverseBytes = Integer.reverseBytes(c);
    int acc = 282581837;
    int mix = reverseBytes ^ 0x10d7db4d;
    int or = c | c;
    // & binds tighter than ^, so the expression inside is (c & 0x194) ^ or, minus (or ^ (c &
    // 0x2ff)).
    int d = c ^ (c & 0x194 ^ or) - (or ^ c & 0x2ff);
    int e = d + ((d ^ a) - (d - seed)) ^ (mix ^ seed);
    for (int left = 3; left > 0; left--) {
      int rem = left - 1;
      // An unsigned right shift yields a non-negative result, so when mix is negative and the
      // distance is not 0, the test holds.
      if (mix >>> (acc & 0x1f) >= mix) {
        acc ^= e >> (e & 0x1f);
      } else {
        mix += acc + rem;
      }
    }
    int f = Integer.reverseBytes(e) ^ e;
    int g = e - ((f | a) ^ f & 0x19d);
    long x = Math.abs((long) a) + (g & 0xff) + 1L;
    long y = Math.abs((long) b) + (f & 0xff) + 1L;
    while (y != 0L) {
      long rem = x % y;
      x = y;
      y = rem;
    }
    return x ^ (g ^ Integer.rotateLeft(f, 22) + mix);
  }

  /**
   * Splits the first 64 characters in reading order into non-empty chunks, closing one whenever
   * the low three bits of the mixed value are zero. Joining the chunks gives the first 64
   * characters back.
   */
  public List<String> chunkByMask(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 282581992;
    int mix = bitCount ^ 0x10d7dbe8;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        mix = Integer.rotateRight(acc, j & 0x1f) + ((acc | state) ^ acc & 0x1a7);
      }
      // Parsed as (state - seed) & 3; values 2 and 3 leave state unchanged.
      switch (state - seed & 3) {
        case 0:
          state += (state | seed) ^ state & 0x1b3;
          break;
        case 1:
          state -= seed + mix + (acc ^ Integer.bitCount(c));
          break;
        default:
          break;
      }
      int t = (state | c) ^ state & 0x223;
      acc = t + (Integer.rotateLeft(mix, c & 0x1f) ^ t - t);
      mix += mix * acc ^ (mix ^ acc);
      sb = sb.append(c);
      if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Encodes the first 64 characters in reading order into an equally long string of code points
   * 32..95.
   */
  public String encodeAlt(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 282582364;
    int mix = reverseBytes ^ 0x10d7dd5c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = acc + ((state + state) * 351 - (state - state));
      int u = mix - state + (t ^ Integer.reverse(t));
      acc = u - ((Integer.reverse(u) ^ mix) - (Integer.highestOneBit(u) ^ mix));
      // Signed comparison: because adding acc can wrap past Integer.MAX_VALUE, the test does not
      // simply reduce to acc >= 0.
      if (mix + acc >= mix) {
        mix ^= acc * c;
        acc += acc + state - (mix + state) * 915;
      } else {
        mix = (mix | acc) ^ acc & 0x30a;
      }
      int j = 3;
      do {
        if (mix * acc != state) {
          acc ^= acc * c;
        } else {
          mix += seed * state;
        }
      } while (--j > 0);
      sb.append((char) (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Pure function of a, b and seed with one branch and two fixed rounds.
   */
  public int mixTriple(int a, int b) {
    int c = b ^ a ^ seed;
    int d = Integer.reverseBytes(c) ^ 0x10d7da72;
    int e;
    if (Integer.rotateRight(d, a & 0x1f) > 31) {
      e = c ^ a;
      d = d * a + (e + 282581618) * 993;
    } else {
      e = c + Integer.rotateLeft(c, 18);
    }
    // Precedence gives (a | d) ^ (d & 0x83) ^ ((282581618 + (...)) >>> (seed & 0x1f)); the
    // unsigned shift applies only to the sum.
    int f = (a | d) ^ d & 0x83 ^ 282581618 + ((e | seed) ^ e & 0xc3) >>> (seed & 0x1f);
    int g = d - (Integer.highestOneBit(e) ^ f);
    Integer.highestOneBit(seed);
    for (int r = 0; r < 2; r++) {
      f -= (Integer.reverse(e) ^ g) + Integer.rotateLeft(g, seed & 0x1f);
    }
    return Integer.rotateLeft(f, 16) - g ^ e;
  }

  /**
   * Returns min(64, max(0, seed2)) longs, so seed2 sets both the length and, XORed with seed, the
   * starting state. Zero or negative seed2 yields an empty list, and seed2 = 100 yields 64 items.
   */
  public List<Long> longSequence(int seed2) {
    int x = seed ^ seed2;
    int reverseBytes = Integer.reverseBytes(x);
    int acc = 282582190;
    int mix = reverseBytes ^ 0x10d7dcae;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed2));
    for (int i = 0; i < n; i++) {
      int t = x + (Integer.rotateLeft(x, i & 0x1f) - ((acc | i) ^ acc & 0x155));
      int u = acc + (seed ^ acc ^ (mix ^ acc));
      int shift = u & 0x1f;
      x = t + ((u + mix) * 777 ^ Integer.rotateRight(u, shift));
      for (int f = 3; f > 0; f--) {
        mix = (mix ^ (Integer.reverseBytes(mix) ^ x) + Integer.rotateRight(u, shift))
            - (Integer.reverse(seed) ^ u);
      }
      mix ^= mix * x;
      acc = u ^ (u ^ i);
      // Each long packs (rotateLeft(acc, 23) - mix) ^ x in the high half and acc zero-extended in
      // the low half.
      list.add((long) (Integer.rotateLeft(acc, 23) - mix ^ x) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  /**
   * Buckets a mixed form, x ^ mix, of each of the first 32 values into keys 0..11 read in array
   * order. The LinkedHashMap lists buckets in the order they are first used, not in numeric order.
   */
  public Map<Integer, List<Integer>> bucketMod12(int[] vals) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 282581728;
    int mix = bitCount ^ 0x10d7dae0;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = vals[i];
      int t = state ^ (acc + state) * 321;
      mix = mix + (acc ^ mix) ^ (Integer.bitCount(seed) ^ t) - Integer.rotateRight(acc, t & 0x1f);
      state = t ^ (Integer.rotateRight(t, mix & 0x1f) ^ ((t | acc) ^ t & 0x210));
      for (int r = 0; r < 3; r++) {
        if ((Integer.reverseBytes(mix) ^ acc) > mix) {
          state = Integer.rotateLeft(acc, x & 0x1f) + acc * x;
        } else {
          acc *= seed;
        }
      }
      // Clearing the sign bit keeps the remainder in 0..11.
      int bucket = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 12;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(x ^ mix);
    }
    return buckets;
  }

  /**
   * Scales each of the first 32 values by (k + 1) / (|acc| + 1) with k in 0..127. The denominator
   * is at least 1, so finite inputs keep their sign and zero stays zero.
   */
  public double[] weightDoubles(double[] vals) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x10d7da31;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of each double's bit pattern enter the mix.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      state -= state + bits ^ ((state | acc) ^ state & 0x351);
      for (int r = 0; r < 2; r++) {
        if ((state + 282581553) * 401 > 28) {
          state ^= 0x21afb462;
        } else {
          acc = 0x10d7da31 ^ r;
        }
      }
      int t = acc - (Integer.reverse(bits) ^ acc);
      acc = t ^ (282581553 >>> (seed & 0x1f)) + (t - bits);
      out[i] = vals[i] * (((Integer.rotateLeft(282581553, 3) + acc ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Pure function of v and seed; the three-round loop leaves z set by its last pass, where rem is
   * 0.
   */
  public int mixSingle(int v) {
    int x = seed ^ v;
    int y = (Integer.bitCount(x) ^ 0x10d7dc34) + Integer.rotateRight(x, v & 0x1f);
    int z = x ^ (282582068 * x ^ (0x10d7dc34 ^ seed));
    int w = y + ((v ^ z) + (Integer.reverse(seed) ^ y));
    for (int h = 3; h > 0; h--) {
      int rem = h - 1;
      z = Integer.reverseBytes(282582068) ^ 0x10d7dc34 ^ w - rem;
    }
    int t = w - (z ^ z);
    return Integer.rotateLeft(282582068 + (seed + t) * 951, 28) - t ^ z;
  }

  /**
   * Hashes the first 64 characters from last to first, starting x from seed2 ^ seed. A null or
   * empty string returns the mix of the starting values only.
   */
  public int hashSeeded(String s, int seed2) {
    int x = seed2 ^ seed;
    int bitCount = Integer.bitCount(x);
    int acc = 282581760;
    int mix = bitCount ^ 0x10d7db00;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int[] c = new int[3];
      char d = s.charAt(n - 1 - i);
      acc += seed * mix - (mix + acc) * 953;
      // Parsed as (x - acc) ^ (acc >>> (d & 0x1f)).
      int t = x - acc ^ acc >>> (d & 0x1f);
      int u = Integer.reverse(t) ^ mix;
      x = Integer.rotateLeft(mix, t & 0x1f) ^ u;
      c[0] = acc ^ x;
      c[1] = mix + x;
      c[2] = (seed + x) * 749;
      for (int j = 0; j < 3; j++) {
        acc = acc & 0x94 ^ (c[j] | acc);
      }
    }
    return Integer.rotateLeft(acc, 26) - mix ^ x;
  }

  /**
   * Returns min(64, max(0, seed2)) packed longs, with the high half from (rotateLeft(acc, 15) -
   * mix) ^ x and the low half from acc zero-extended.
   */
  public List<Long> longSequenceAlt(int seed2) {
    int x = seed ^ seed2;
    int reverse = Integer.reverse(x);
    int acc = 282582461;
    int mix = reverse ^ 0x10d7ddbd;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed2));
    for (int i = 0; i < n; i++) {
      acc = (acc ^ (Integer.bitCount(mix) ^ x)) + (Integer.lowestOneBit(mix) ^ x);
      Integer.rotateLeft(acc, i & 0x1f);
      for (int j = 0; j < 3; j++) {
        mix = acc - seed;
      }
      mix ^= (seed | acc) ^ acc & 0x2a4 ^ mix - acc;
      list.add((long) (Integer.rotateLeft(acc, 15) - mix ^ x) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  /**
   * Same contract as prefixKeys: a new insertion-ordered map with keys prefix + key + hex suffix
   * and values through String.valueOf. The suffix comes from state folded over the keys in src
   * iteration order.
   */
  public Map<String, String> prefixIterKeys(Map<String, String> src, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 282581664;
    int mix = bitCount ^ 0x10d7daa0;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : src.entrySet()) {
      int[] parts = new int[2];
      String k = String.valueOf(en.getKey());
      int hash = k.hashCode();
      int t = state ^ (acc + mix) * 711;
      acc += seed ^ acc;
      int shift = acc & 0x1f;
      // Parsed as t ^ (rotateRight(mix, shift) ^ (acc + hash)).
      int u = t ^ (Integer.rotateRight(mix, shift) ^ acc + hash);
      mix -= (mix ^ hash) + ((u | acc) ^ u & 0x31d);
      parts[0] = mix ^ u;
      parts[1] = Integer.reverse(hash) ^ mix;
      for (int j = 0; j < 2; j++) {
        mix ^= Integer.rotateRight(acc, parts[j] & 0x1f) + (Integer.lowestOneBit(mix) ^ acc);
      }
      state = u - (Integer.rotateRight(mix, shift) ^ acc >> (mix & 0x1f));
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - mix ^ state),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix 0..1f. It
   * has the same contract as countHashes but a different state walk, so the two methods generally
   * key the same input differently.
   */
  public Map<String, Integer> countStrings(String[] vals) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 282582251;
    int mix = reverse ^ 0x10d7dceb;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = vals[i];
      int h;
      if (s == null) {
        h = 0;
      } else {
        h = s.hashCode();
      }
      // Parsed as (mix + h) & 3, so the string's hash helps pick one of four updates.
      switch (mix + h & 3) {
        case 0:
          state -= seed ^ state;
          break;
        case 1:
          state ^= Integer.rotateLeft(mix, state & 0x1f);
          break;
        case 2:
          mix += state - seed ^ ((state | h) ^ state & 0x8a);
          break;
        case 3:
          mix ^= state >>> (state & 0x1f);
          break;
        default:
          state += (Integer.lowestOneBit(seed) ^ state) - mix * state;
          break;
      }
      int shift = h & 0x1f;
      int t = mix + Integer.rotateLeft(mix, shift);
      Integer.reverse(acc);
      Integer.rotateLeft(state, shift);
      // Three multiply-add rounds, each using the acc left by the previous one.
      for (int r = 0; r < 3; r++) {
        acc = acc * t + Integer.rotateRight(state, state & 0x1f);
      }
      mix = t - ((t + t) * 329 + (state << (seed & 0x1f))) + seed * state;
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Pure function of a, b and seed; the first loop either grows acc or resets t in each of its
   * four rounds, depending on a signed comparison.
   */
  public int combineInts(int a, int b) {
    int c = b ^ a ^ seed;
    int reverse = Integer.reverse(c);
    int acc = 282581540;
    int mix = reverse ^ 0x10d7da24;
    int t = mix - (((c | c) ^ c & 0x11c) + (mix - a));
    for (int i = 4; i > 0; i--) {
      if (c << (c & 0x1f) >= t) {
        acc += Integer.rotateRight(acc, t & 0x1f);
      } else {
        t = Integer.highestOneBit(c) ^ c;
      }
    }
    int shift = a & 0x1f;
    Integer.rotateRight(acc, shift);
    for (int i = 0; i < 4; i++) {
      int u = acc + t;
      c = u + u * 667;
    }
    int w = c ^ Integer.rotateLeft(acc, acc & 0x1f) + (acc << shift);
    return Integer.rotateLeft(acc, 17) - t ^ w + (w + a + (a + t) * 271);
  }

  /**
   * Returns running totals: out[i] is 0 minus the sum of the first i + 1 packed longs, with long
   * arithmetic wrapping on overflow. For n = 2, out[1] = -(v0 + v1).
   */
  public long[] cumulativeLongs(int[] vals) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 282581897;
    int mix = bitCount ^ 0x10d7db89;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int d = vals[i];
      mix = (mix + d) * 889;
      // Parsed as (mix - seed) & 3.
      int sel = mix - seed & 3;
      switch (sel) {
        case 0:
          state += state ^ state;
          break;
        case 1:
          state += (mix >> (mix & 0x1f)) + (Integer.lowestOneBit(mix) ^ mix);
          break;
        case 2:
          mix = Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ state);
          break;
        default:
          acc ^= sel != 3 ? (state | d) ^ state & 0x61 : Integer.lowestOneBit(state) ^ acc;
          break;
      }
      Integer.rotateLeft(mix, state & 0x1f);
      int t = (mix | d) ^ mix & 0xf4;
      state = t - (seed * t ^ ((acc | mix) ^ acc & 0xb3));
      // Shift binds tighter than & and & tighter than ^, so the subtracted value has the mixed int
      // in its high half and acc zero-extended in its low half.
      sum -= (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, seed2)) packed longs; limit counts down from n - 1 to 0 and feeds mix.
   */
  public List<Long> longSequenceTwo(int seed2) {
    int x = seed ^ seed2;
    int reverse = Integer.reverse(x);
    int acc = 282581995;
    int mix = reverse ^ 0x10d7dbeb;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed2));
    for (int i = 0; i < n; i++) {
      int limit = n - 1 - i;
      int t = acc + ((acc + seed) * 395 ^ x - x);
      // & binds tighter than ^, so the left side is (seed | x) ^ (x & 0x161), compared as signed.
      if (((seed | x) ^ x & 0x161) <= mix) {
        x = x ^ x + x + t * x ^ mix * t;
      } else {
        mix -= t - x - (x + t) * 921;
      }
      int u = mix << (mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        x += (u >>> (t & 0x1f)) + seed * u;
      }
      x += (x + u) * 261 + Integer.rotateLeft(x, seed & 0x1f);
      acc = t - (u >>> (x & 0x1f));
      mix = u ^ (limit ^ u);
      list.add((long) (Integer.rotateLeft(acc, 5) - mix ^ x) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  /**
   * Returns an array as long as the input, capped at 32, where each byte is the low eight bits of
   * rotateLeft(h, 4) ^ c ^ b. For example, an int of 0x1ff narrows to (byte) 0xff, which is -1. A
   * null input yields an empty array.
   */
  public byte[] xorBytes(byte[] input, int key) {
    int c = key ^ seed;
    int reverseBytes = Integer.reverseBytes(c);
    int h = 282581915;
    int b = reverseBytes ^ 0x10d7db9b;
    int n;
    if (input == null) {
      n = 0;
    } else {
      n = Math.min(input.length, 32);
    }
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = input[i];
      int a = b + (c + seed) * 43;
      h = h ^ Integer.lowestOneBit(seed) ^ (a ^ a);
      // Three rounds add the same rotation of c to a, since c does not change inside the loop.
      for (int k = 0; k < 3; k++) {
        a += Integer.rotateLeft(c, c & 0x1f);
      }
      c ^= c ^ c;
      int d = a - ((seed | c) ^ c & 0x1e4);
      b = d + (Integer.highestOneBit(d) ^ c);
      out[i] = (byte) (Integer.rotateLeft(h, 4) ^ c ^ b);
    }
    return out;
  }

  /**
   * The result also depends on HashMixer4.mixInt, called on a fresh instance each time.
   */
  public int mixViaHasher(int v) {
    // The mixed value seeds h together with seed, and it also enters each round of the first loop
    // and sets the shift distance in the second.
    int mixed = new HashMixer4().mixInt(v);
    int h = seed ^ mixed;
    Integer.bitCount(h);
    int a = h - 282582434 ^ (seed + h) * 325;
    int rot = Integer.rotateRight(h, a & 0x1f);
    for (int m = 0; m < 3; m++) {
      a += (h ^ mixed) + Integer.rotateLeft(a, h & 0x1f);
      h ^= h + rot;
    }
    int g = (rot + a) * 949 - (rot ^ rot);
    for (int m = 2; m > 0; m--) {
      a ^= h >> (mixed & 0x1f);
      g -= h * h;
    }
    // Parsed as (rotateLeft(g, 30) + a) ^ h.
    return Integer.rotateLeft(g, 30) + a ^ h;
  }

  /**
   * Splits the first 64 characters, read from last to first, into non-empty chunks. A chunk closes
   * when the low three bits of the mixed value are zero, so the chunks joined give the first 64
   * characters reversed.
   */
  public String[] splitTokens(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int e = 282581696;
    int b = reverseBytes ^ 0x10d7dac0;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        e = (Integer.lowestOneBit(seed) ^ b) + (b + c) * 723;
        a = (b + e) * 77 - (e - b);
      }
      b ^= b >>> (seed & 0x1f);
      e -= Integer.rotateLeft(b, b & 0x1f) + a * b;
      a = (e ^ e) + (b ^ c);
      // Parsed as ((b + seed) * 763) & 3.
      switch ((b + seed) * 763 & 3) {
        case 0:
          e += (a - b) ^ ((a | a) ^ a & 0x2d8);
          break;
        case 1:
          a -= b - c;
          break;
        case 2:
          e ^= e - c;
          break;
        case 3:
          a *= b;
          break;
        default:
          e += ((seed | e) ^ e & 0x9c) ^ (Integer.bitCount(e) ^ e);
          break;
      }
      sb = sb.append(c);
      if (((Integer.rotateLeft(e, 12) - b ^ a) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Multiplies each of the first 32 values by a factor (k + 1) / (|o| + 1), where k in 0..127 and
   * o come from the state after that position. The denominator is at least 1, so finite inputs
   * keep their sign.
   */
  public double[] scaleDoublesL(double[] input) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int h = 282581971;
    int o = bitCount ^ 0x10d7dbd3;
    int limit;
    if (input == null) {
      limit = 0;
    } else {
      limit = Math.min(input.length, 32);
    }
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(input[i]);
      int t = h - ((Integer.reverse(h) ^ h) - (a - a));
      int u = t ^ Integer.rotateLeft(o, t & 0x1f);
      a ^= u * a - (o >>> (a & 0x1f));
      h = u - (Integer.reverseBytes(seed) ^ o);
      // Four rounds; m is used only as the unsigned shift distance for h, which is 0..3 here.
      for (int m = 0; m < 4; m++) {
        o += (o ^ a) - (Integer.reverse(a) ^ o);
        a -= Integer.rotateRight(o, a & 0x1f) - (h >>> (m & 0x1f));
      }
      out[i] = input[i] * (((Integer.rotateLeft(h, 2) - o ^ a) & 0x7f) + 1.0)
          / (Math.abs((double) o) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into non-empty chunks. A chunk closes
   * when bits 0 and 2 of the mixed value are both zero, that is, when the value & 5 is zero.
   */
  public List<String> chunkMask(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int h = 282582214;
    int b = bitCount ^ 0x10d7dcc6;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = (h >>> (h & 0x1f)) + (Integer.lowestOneBit(b) ^ b);
      h = t - (b - b + ((a | t) ^ a & 0x1ae)) + ((a | c) ^ a & 0x37e);
      a -= b + a + ((a | b) ^ a & 0x182);
      for (int m = 0; m < 2; m++) {
        a = a - (b >>> (h & 0x1f)) ^ (h - m ^ h >>> (b & 0x1f));
      }
      sb = sb.append(c);
      if (((Integer.rotateLeft(h, 6) - b ^ a) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by (k + 1) / (|h| + 1), with h derived from b ^ seed after
   * that element, so finite inputs keep their sign.
   */
  public double[] scaleDoublesN(double[] arr) {
    int a = seed;
    int h = 0x10d7dad1 ^ Integer.reverseBytes(a);
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the bit pattern are kept; they set the unsigned shift distance for
      // a in z.
      int k = (int) Double.doubleToLongBits(arr[i]);
      int p = h * a;
      int b = h - (h - p + a * p);
      a ^= b;
      int w = a + p;
      switch (w & 3) {
        case 0:
          a -= b * a + (p << (a & 0x1f));
          break;
        case 1:
          b = (b >>> (b & 0x1f)) + (a - p);
          break;
        case 2:
          b -= (b | b) ^ b & 0xfd;
          break;
        case 3:
          p += a * p;
          break;
        default:
          a ^= w * 731 - (seed ^ a);
          break;
      }
      int z = p ^ (Integer.bitCount(seed) ^ b) + (a >>> (k & 0x1f));
      h = b ^ seed;
      out[i] = arr[i] * (((Integer.rotateLeft(z, 30) ^ a ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in reading order into non-empty chunks. A chunk closes whenever
   * bit 1 of the mixed value is zero, so joining the chunks gives the input back.
   */
  public String[] splitSegments(String s) {
    int reverseBytes = Integer.reverseBytes(seed);
    int h = 282582227;
    int b = reverseBytes ^ 0x10d7dcd3;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = Integer.reverseBytes(seed) ^ b;
      int a = t - (seed + t ^ (Integer.bitCount(t) ^ t)) - (b + b ^ (Integer.highestOneBit(b) ^ b));
      int shift = c & 0x1f;
      // The character's low five bits set the rotation, and the low two bits of the result pick
      // the update.
      switch (Integer.rotateLeft(b, shift) & 3) {
        case 0:
          b += h - c + (Integer.highestOneBit(h) ^ h);
          break;
        case 1:
          h -= (h << shift) - (Integer.lowestOneBit(b) ^ a);
          break;
        case 2:
          b -= a - a;
          break;
        default:
          h ^= h * h - (Integer.bitCount(b) ^ b);
          break;
      }
      sb = sb.append(c);
      if (((Integer.rotateLeft(h, 16) + b ^ a) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same contract as prefixKeys, with keys prefix + key + hex of rotateLeft(h, 3) ^ a ^ b, values
   * through String.valueOf, and entries in src iteration order.
   */
  public Map<String, String> prefixKeysP(Map<String, String> src, String prefix) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int h = 282581643;
    int b = bitCount ^ 0x10d7da8b;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : src.entrySet()) {
      String k = String.valueOf(en.getKey());
      int y = k.hashCode();
      int t = b ^ (Integer.rotateLeft(b, b & 0x1f) ^ Integer.rotateLeft(a, h & 0x1f));
      h ^= h + a + (Integer.bitCount(t) ^ a);
      b = t ^ t - y + (seed ^ t);
      // Runs once, with rem = 0, so h ^= b * rem leaves h unchanged here.
      for (int left = 1; left > 0; left--) {
        int rem = left - 1;
        b -= (a ^ y) - Integer.rotateRight(h, h & 0x1f);
        h ^= b * rem;
      }
      // Shifts bind tighter than &, so the selector is (h >>> (b & 0x1f)) & 3; values 2 and 3 fall
      // to the default.
      switch (h >>> (b & 0x1f) & 3) {
        case 0:
          b -= (y | b) ^ b & 0x10d ^ a >>> (seed & 0x1f);
          break;
        case 1:
          h ^= seed;
          break;
        default:
          h = (b + a) * 405;
          break;
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 3) ^ a ^ b),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Returns min(64, max(0, seed2)) packed longs, with the high half from rotateLeft(h, 22) ^ a ^ b
   * and the low half from h zero-extended.
   */
  public List<Long> longSequenceThree(int seed2) {
    int a = seed ^ seed2;
    int reverse = Integer.reverse(a);
    int h = 282582164;
    int b = reverse ^ 0x10d7dc94;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed2));
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 2; j++) {
        if (a - h != 12) {
          b += Integer.rotateRight(h, i & 0x1f);
        } else {
          b = Integer.rotateRight(b, b & 0x1f) ^ a - j;
        }
      }
      int t = b - ((seed + a) * 825 + ((b | i) ^ b & 0x75));
      a ^= h * t;
      b = t ^ (Integer.highestOneBit(t) ^ t) - (seed + a) * 297;
      int shift = a & 0x1f;
      Integer.rotateLeft(a, shift);
      Integer.lowestOneBit(seed);
      int indexShift = i & 0x1f;
      Integer.rotateLeft(h, indexShift);
      for (int j = 0; j < 4; j++) {
        b ^= Integer.rotateRight(b, shift) ^ (a + a) * 967;
      }
      h = Integer.rotateRight(b, indexShift) - b * b;
      list.add((long) (Integer.rotateLeft(h, 22) ^ a ^ b) << 32 ^ h & 0xffffffffL);
    }
    return list;
  }

  /**
   * Same contract as prefixKeys, with a suffix from hex of (rotateLeft(h, 29) + b) ^ a; the three
   * inner rounds fold each key's hash into h and a.
   */
  public Map<String, String> prefixKeysR(Map<String, String> src, String prefix) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int h = 282582095;
    int b = bitCount ^ 0x10d7dc4f;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int ka = k.hashCode();
      for (int j = 3; j > 0; j--) {
        h -= h ^ ka;
        a += (Integer.reverse(a) ^ h) + (b + h);
      }
      int t = h * h ^ a * ka;
      int u = a - ((a | ka) ^ a & 0x22f);
      int w = u - u * t;
      h = Integer.rotateRight(b, w & 0x1f) - (t - ka);
      if (Integer.rotateRight(b, 1) == 21) {
        a = w ^ b - b;
      } else {
        a = w - (h << (seed & 0x1f));
      }
      b += a - a;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 29) + b ^ a),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in reading order, with seed2 ^ seed as the starting a. A null
   * or empty string returns the mix of the starting values only.
   */
  public int hashMixed(String s, int seed2) {
    int a = seed2 ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int h = 282582054;
    int b = reverseBytes ^ 0x10d7dc26;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char d = s.charAt(i);
      a -= a << (h & 0x1f);
      h ^= (b + d) * 383 + b * d;
      // Four rounds, each with the same shift distance, because b stays fixed inside this loop.
      for (int j = 4; j > 0; j--) {
        int shift = b & 0x1f;
        h ^= h >>> shift;
        a += (seed ^ b) - Integer.rotateRight(a, shift);
      }
      int j = 4;
      do {
        a ^= b + seed;
        b = h * a ^ Integer.rotateLeft(a, h & 0x1f);
      } while (--j > 0);
      b = b ^ ((h | h) ^ h & 0x3d7 ^ a >>> (b & 0x1f)) ^ (d + h) * 785;
    }
    return Integer.rotateLeft(h, 5) ^ a ^ b;
  }

  /**
   * Pure function of v and seed; the three do-while rounds fold v into h and h * s into m.
   */
  public int mixOne(int v) {
    int s = seed ^ v;
    int bitCount = Integer.bitCount(s);
    int h = 282581533;
    int m = bitCount ^ 0x10d7da1d;
    int j = 3;
    do {
      h ^= h - v;
      m += h * s;
    } while (--j > 0);
    if (Integer.rotateLeft(h, h & 0x1f) != 2) {
      s ^= m * s;
      m ^= h >> (s & 0x1f);
    } else {
      h ^= (m + s) * 139 - (h - m);
    }
    int p = h ^ m - v - (Integer.highestOneBit(s) ^ h);
    int q = s - (m >>> (v & 0x1f) ^ (Integer.bitCount(s) ^ p));
    return seed + q ^ q ^ Integer.rotateLeft(p, 29) ^ m;
  }

  /**
   * Pure function of v and seed; the loop runs with j = 2 and then j = 1.
   */
  public int mixTwo(int v) {
    int s = v ^ seed;
    int h = Integer.reverseBytes(s) ^ 0x10d7dcc4;
    int m = s ^ (s + 282582212 ^ (h ^ h));
    int p = 0x10d7dcc4 ^ m >>> (seed & 0x1f);
    int j = 2;
    do {
      if ((Integer.highestOneBit(j) ^ m) >= 24) {
        m += h * h;
      } else {
        h -= m * m + (Integer.lowestOneBit(m) ^ p);
      }
    } while (--j > 0);
    int q = h + ((p + p) * 355 - (Integer.bitCount(p) ^ p));
    return m ^ Integer.rotateLeft(p, 23) ^ q + (q - q - (p + m) * 165);
  }

  /**
   * Pure function of v and seed; the selector uses the low two bits of bitCount(q) ^ p.
   */
  public int mixThree(int v) {
    int s = seed ^ v;
    int h = Integer.reverseBytes(s) ^ 0x10d7dc12;
    int p = s - (282582034 * s ^ s - h);
    int m = p * seed - (h + seed) * 749;
    int q = 282582034 - (m + v) * 773;
    switch ((Integer.bitCount(q) ^ p) & 3) {
      case 0:
        p ^= m - p;
        break;
      case 1:
        Integer.lowestOneBit(seed);
        break;
      case 2:
        q ^= ((q | q) ^ q & 0x3bc) + (m - seed);
        break;
      case 3:
        break;
      default:
        p += p + p;
        break;
    }
    int r = q + p - (v + q);
    return Integer.rotateLeft(q, 15) ^ p ^ r;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the first i + 1 packed longs, so out[0] is the
   * first packed value itself.
   */
  public long[] cumulativeLongsW(int[] vals) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int h = 282582396;
    int b = reverse ^ 0x10d7dd7c;
    int which;
    if (vals == null) {
      which = 0;
    } else {
      which = Math.min(vals.length, 32);
    }
    long[] out = new long[which];
    long sum = 0L;
    for (int i = 0; i < which; i++) {
      int v = vals[i];
      int j = v & 0x1f;
      int m = (h << (b & 0x1f) ^ Integer.rotateRight(a, j)) - a * b;
      int g = 3;
      do {
        int t = (a | a) ^ a & 0x26e ^ a * v;
        a = t + (b + t) * 821;
      } while (--g > 0);
      switch (3 & m * m) {
        case 0:
          m ^= b - v;
          break;
        case 1:
          a = Integer.rotateLeft(a, seed & 0x1f) ^ (Integer.bitCount(m) ^ b);
          break;
        default:
          b -= (v + b) * 375;
          break;
      }
      int w = m + ((Integer.highestOneBit(a) ^ a) - (a << j));
      h = w - (w + a + (a >>> (b & 0x1f)));
      sum ^= (long) (Integer.rotateLeft(h, 19) ^ a ^ b) << 32 ^ h & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Buckets x ^ b for each of the first 32 values, read from last to first, into TreeMap keys 0..4
   * in ascending order. The sign mask keeps the remainder non-negative.
   */
  public Map<Integer, List<Integer>> bucketMod5(int[] vals) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int h = 282581614;
    int b = bitCount ^ 0x10d7da6e;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = vals[n - 1 - i];
      b += b + x + (h ^ a);
      switch (a + b & 3) {
        case 0:
          h = Integer.rotateLeft(b, b & 0x1f);
          break;
        case 1:
          b ^= a - seed - (h + h) * 437;
          break;
        default:
          h += a ^ a;
          break;
      }
      int t = (a + b) * 613;
      int u;
      if ((Integer.lowestOneBit(seed) ^ b) != x) {
        u = h ^ (b + x) * 801;
        b = (b & 0x258 ^ (b | b)) - (u >> (u & 0x1f));
      } else {
        u = h ^ (Integer.bitCount(x) ^ h) + (t << (t & 0x1f));
      }
      h = u - (Integer.reverse(t) ^ t);
      a = t + (t + t) * 631;
      int bucket = ((Integer.rotateLeft(h, 5) ^ a ^ b) & 0x7fffffff) % 5;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(x ^ b);
    }
    return buckets;
  }

  /**
   * Pure function of a, b and seed; the do-while runs three times, with j = 3, 2 and 1.
   */
  public int mixPairY(int a, int b) {
    int c = a ^ b ^ seed;
    int p = Integer.reverse(c) ^ 0x10d7da95;
    int d = 0x10d7da95 ^ Integer.reverseBytes(282581653);
    int e = p + ((c ^ c) + (d << (seed & 0x1f)));
    int f = c + e + (e + d);
    int g = seed * d;
    int j = 3;
    do {
      // The conditional picks one of two subtrahends for d on each round, using a signed
      // comparison against g.
      d -= (seed + d) * 385 >= g ? ((g | g) ^ g & 0x39e) + (d ^ f) : (f | j) ^ f & 0x3e3;
    } while (--j > 0);
    return f ^ Integer.rotateLeft(d, 10) - (g - (f + f) * 189);
  }

  /**
   * Pure function of a and seed; the low two bits of 282581501 + d pick one of three updates, with
   * 2 and 3 sharing the default.
   */
  public int mixFour(int a) {
    int b = seed ^ a;
    int reverseBytes = Integer.reverseBytes(b);
    int h = 282581501;
    int d = reverseBytes ^ 0x10d7d9fd;
    switch (282581501 + d & 3) {
      case 0:
        h = 0x10d7d9fd ^ (b + d ^ Integer.rotateRight(b, seed & 0x1f));
        break;
      case 1:
        b += (b + a) * 931;
        break;
      default:
        b ^= Integer.rotateRight(b, 29) - (d - b);
        break;
    }
    int e = (d + d) * 173 + (a + b);
    int f = Integer.rotateLeft(h, seed & 0x1f) ^ h ^ ((e | e) ^ e & 0x312);
    // Parsed as rotateLeft(f, 24) ^ b ^ (e + ((f | e) ^ (f & 0x14d))).
    return Integer.rotateLeft(f, 24) ^ b ^ e + ((f | e) ^ f & 0x14d);
  }
}
