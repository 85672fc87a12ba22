/*
 * Deterministic integer-mixing routines that turn ints, longs, strings, byte arrays, 2-D grids and
 * string maps into hash words, printable scrambles, split chunks, bucketed maps and sorted derived
 * arrays. Each method copies the public `state` field into local working variables, folds in fixed
 * constants and its input, and lets all int arithmetic wrap on overflow. No method writes `state`,
 * so a result depends only on the arguments and on the value `state` holds at call time. Inputs
 * are capped at 16x16 grid cells, 32 array, byte or key entries, or 64 characters, and null inputs
 * behave like empty ones.
 */
package app.hash54;

import app.hash17.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method reads `state` when it is called, so assigning it between calls changes all later
 * results while earlier results stay as they were.
 */
public final class IntMixer2 {
  public int state = 759765;
  public final long seed;

  public IntMixer2() {
    seed = 841649714L;
  }

  /**
   * Folds up to 16 rows by 16 columns into one long, skipping null rows and using each row's own
   * length for jagged grids. Per cell, mix, h and acc are stirred by a two-pass compare, a
   * three-way switch and a rotation of h by the cell value. The low 32 bits of the result are h,
   * and the high 32 bits are rotateLeft(h, 17) ^ mix ^ acc. For a null or empty grid the loop
   * never runs, so the low word is 841649868.
   */
  public long hashGrid(int[][] grid) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 841649868;
    int acc = reversed ^ 0x322a8ecc;

    // Cells beyond row 16 or column 16 never reach the hash, so two grids that differ only there
    // hash equally.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        int y = (Integer.bitCount(mix) ^ mix) - (acc + mix);

        // Runs twice, with k = 1 and then k = 0. A shift by state & 31 of zero leaves h unchanged.
        for (int k = 1; k >= 0; k--) {
          if (Integer.rotateRight(y, h & 31) > k) {
            h <<= state & 31;
          } else {
            mix -= state + y;
          }
        }

        // Only the low two bits select the case, so values 2 and 3 both take the default branch.
        switch ((Integer.bitCount(mix) ^ y) & 3) {
          case 0:
            mix -= (y + mix) * 525 + mix * mix;
            break;
          case 1:
            y += h * h;
            break;
          default:
            y -= ((y | y) ^ y & 0x2F2) - Integer.rotateLeft(mix, state & 31);
            break;
        }

        // Only the low five bits of the cell matter here. For v = 32 the rotation is 0, so h
        // simply doubles.
        h += Integer.rotateRight(h, v & 31);
        int t = ((state | y) ^ y & 0x1E1) + (h + y) ^ y;
        acc = t ^ (Integer.reverse(v) ^ t) - (Integer.lowestOneBit(v) ^ h);
      }
    }

    long high = ((long) (Integer.rotateLeft(h, 17) ^ mix ^ acc)) << 32;
    // Masking stops sign extension: h = -1 becomes 0xFFFFFFFFL rather than a long of all ones, and
    // that would wipe the high word in the XOR below.
    long low = h & 0xFFFFFFFFL;
    return high ^ low;
  }

  /**
   * Pure function of x and state with no input loop. It derives a, b and c from x, takes one of
   * two branches by comparing a mask of c and b with x, then combines the three values.
   */
  public int mixInt(int x) {
    int a = Integer.bitCount(state ^ x) ^ 0x322a91d3;
    int b = ((a | x) ^ a & 0xF) - (Integer.reverse(x) ^ 0x322a91d3);
    int c = 0x322a91d3 ^ Integer.rotateRight(a, a & 31);

    if (((c | b) ^ (c & 0x199)) >= x) {
      // a - a is zero, so b is XORed only with highestOneBit(b) ^ c.
      b ^= a - a + (Integer.highestOneBit(b) ^ c);
      // a minus a-without-its-top-bit leaves only the top bit. For a = 13 (1101), 8 ^ 13 = 5 and
      // 13 - 5 = 8. For a = 0, a stays 0.
      a -= Integer.highestOneBit(a) ^ a;
    } else {
      c += (x | c) ^ (c & 0x269);
    }

    // Equals b * (1 - 722) = -721 * b, with wrapping. For b = 1, d is -721.
    int d = b - (b + b) * 361;
    // c and d do not change inside the loop, so this subtracts the same rotation twice.
    for (int k = 0; k < 2; k++) {
      a -= Integer.rotateRight(c, d & 31);
    }
    // Addition binds tighter than XOR, so this computes (rotateLeft(...) + a) ^ d.
    return Integer.rotateLeft(c + (Integer.highestOneBit(c) ^ d), 4) + a ^ d;
  }

  /**
   * Splits the first 64 characters into consecutive chunks and closes a chunk when bits 0 and 2 of
   * a hash word are both clear. A cut can only follow an append, so no chunk is empty. Joining the
   * chunks gives back the processed prefix, and null or empty input yields an empty array.
   */
  public String[] splitChunks(String s) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int h = 841650246;
    int acc = reversed ^ 0x322a9046;

    String input = s == null ? "" : s;
    int len = Math.min(input.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);

      // Compares a wrapped int difference with the char's code unit value, 0 to 65535.
      if (h - mix >= ch) {
        acc = h * h;
      } else {
        h += h ^ acc;
      }

      switch (Integer.rotateRight(h, mix & 31) & 3) {
        case 0:
          mix -= h * mix + (h >>> (acc & 31));
          break;
        case 1:
          mix += (h << (h & 31)) + (mix ^ h);
          break;
        case 2:
          mix ^= (acc + mix) * 577;
          break;
        default:
          break;
      }

      // h - h is zero and only keeps the expression's shape.
      int tmp = (mix ^ ch) - (mix + ch) + (h - h);
      acc = h * h;
      // Shifts bind tighter than &, and & tighter than ^. This is (state | h) ^ (h & 0x9C) ^ (tmp
      // >>> (acc & 31)), subtracted from tmp.
      mix = tmp - ((state | h) ^ h & 0x9C ^ tmp >>> (acc & 31));
      cur.append(ch);

      // close the current chunk whenever the mixed state hits the split mask
      if (((Integer.rotateLeft(h, 23) ^ mix ^ acc) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps the trailing characters that arrived after the last cut. For example, if the only cut
    // falls after index 2 of "abcde", the result is ["abc", "de"].
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Mixes a and b with state in constant time. The inputs enter x symmetrically, so combine(a, b)
   * and combine(b, a) differ only through the final rotation by a & 31.
   */
  public int combine(int a, int b) {
    int x = b ^ a ^ state;
    int y = Integer.reverseBytes(x) ^ 0x322a9058;
    // Derived from a fixed constant, so rot and the constant terms of z are the same on every
    // call.
    int rot = Integer.rotateRight(841650264, 24);
    int z = Integer.bitCount(841650264) ^ y ^ rot;
    int k = x ^ x - y;
    int m = z - (Integer.rotateRight(z, k & 31) + (k ^ z));

    // m and state are fixed here, so the loop subtracts (state + m) * 359 four times, which is a
    // subtraction of 4 * (state + m) * 359 with wrapping.
    for (int i = 0; i < 4; i++) {
      y -= (state + m) * 359;
    }
    // Addition binds before XOR: rotateRight(m, a & 31) ^ (rotateLeft(m, 2) + y).
    return Integer.rotateRight(m, a & 31) ^ Integer.rotateLeft(m, 2) + y;
  }

  /**
   * Returns min(64, max(0, n)) longs, so n <= 0 gives an empty list and n = 100 gives 64. x starts
   * as state ^ n, so lists for different n come from different seeds.
   */
  public List<Long> expandToLongs(int n) {
    int x = state ^ n;
    int reversed = Integer.reverseBytes(x);
    int acc = 841649770;
    int h = reversed ^ 0x322a8e6a;

    List<Long> out = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, n));

    for (int i = 0; i < cap; i++) {
      int shift = h & 31;
      Integer.bitCount(x + (x << shift));
      int t = acc ^ h;
      x = t + ((state + t) * 419 - (h >> shift));

      switch ((h - acc) & 3) {
        case 0:
          // acc - acc is zero, so case 0 leaves acc unchanged.
          acc ^= acc - acc;
          break;
        case 1:
          acc += (Integer.bitCount(x) ^ acc) + x * i;
          break;
        case 2:
          h += x + x + ((acc | i) ^ (acc & 0x350));
          break;
        case 3:
          x += acc;
          break;
        default:
          acc += acc + i ^ ((h | h) ^ (h & 0x2C1));
          break;
      }

      // Computes (rotateLeft(acc, 21) + h) ^ x as the high word. acc, masked to avoid sign
      // extension, supplies the low word.
      long high = ((long) (Integer.rotateLeft(acc, 21) + h ^ x)) << 32;
      long low = acc & 0xFFFFFFFFL;
      out.add(high ^ low);
    }
    return out;
  }

  /**
   * Returns one entry per element, up to 32. Each entry is the wrapping running sum of per-element
   * 64-bit words, so out[i] - out[i-1] recovers word i. A null array gives length 0.
   */
  public long[] prefixHashes(int[] nums) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int h = 841650143;
    int acc = reversed ^ 0x322a8fdf;

    int len = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[len];
    long pref = 0L;

    for (int i = 0; i < len; i++) {
      int v = nums[i];

      // acc ^ acc is zero, so h loses bitCount(mix) ^ h.
      h -= Integer.bitCount(mix) ^ h ^ (acc ^ acc);
      int t = acc - ((mix + state) * 453 - (acc + v) * 455);
      mix = (mix ^ t) - (mix + state) * 805 - ((t | v) ^ t & 0xD3 ^ (Integer.lowestOneBit(v) ^ t));

      int k = mix & 31;
      for (int j = 0; j < 3; j++) {
        // mix >> k is computed first, then the XOR chain, and that result is subtracted from t on
        // each of the three passes.
        t -= mix ^ t ^ mix >> k;
      }
      acc = t ^ Integer.lowestOneBit(state);

      for (int j = 0; j < 3; j++) {
        // mix changes on every pass, so the branch is re-evaluated three times with new values.
        if (mix + acc != h) {
          mix += h - acc + (acc + h) * 109;
        } else {
          mix ^= h * acc - (h << (acc & 31));
        }
      }

      // The cast applies to the int before the shift left by 32, and h & 0xFFFFFFFFL binds before
      // ^. pref wraps silently on long overflow.
      pref += (long) (Integer.rotateLeft(h, 9) ^ mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Counts trimmed keys after appending a hex suffix from "0" to "1f" taken from the hash state,
   * and keeps first-seen order in a LinkedHashMap. A null key counts as the empty stem. The suffix
   * varies with the state, so equal stems can land under different map keys. Because suffixes are
   * one or two hex digits, "a1" with suffix "f" and "a" with suffix "1f" share one entry.
   */
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int mix = state;
    Integer.reverseBytes(mix);

    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    int acc = 841649887;
    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int kh = k == null ? 0 : k.hashCode();

      int t = mix * mix - mix * acc;

      // The key's hash reaches acc only when state * acc equals mix. Otherwise it enters through
      // the rotation amount below.
      if (state * acc == mix) {
        acc ^= (acc + acc) * 651 ^ acc + kh;
        mix ^= Integer.rotateLeft(t, acc & 31);
      } else {
        t ^= (mix + t) * 755;
      }

      // acc ^ acc is zero, so u equals mix.
      int u = mix - (acc ^ acc);
      int w = u ^ (Integer.lowestOneBit(state) ^ u ^ acc + acc);
      mix = Integer.rotateRight(acc, (w ^ kh * w + (acc >> (t & 31))) & 31);

      String stem = k == null ? "" : k.trim();
      String key = stem + Integer.toHexString((Integer.rotateLeft(acc, 25) + t ^ mix) & 31);
      // getOrDefault plus put counts repeats. The first occurrence stores 1.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Pure function of x and state. It builds w and acc from x, then combines them with the
   * bit-reversed x.
   */
  public int scramble(int x) {
    int y = state ^ x;
    int z = 0x322a8fb9 ^ Integer.bitCount(y);
    int w = (y + z) * 483;
    int acc = z - (((y >>> (state & 31) ^ y >> (state & 31)) + w) * 935 + (Integer.bitCount(state) ^ z));
    // XORing the same value three times equals one XOR, since two of them cancel.
    for (int i = 0; i < 3; i++) {
      acc ^= (w + w) * 171;
    }
    int r = Integer.reverse(x) ^ w;
    // Runs exactly once.
    for (int i = 0; i < 1; i++) {
      acc = (acc + r) * 735 - ((r | r) ^ r & 0x8A);
    }
    // Subtraction binds before XOR: r ^ (rotateLeft(w, 17) - acc).
    return r ^ Integer.rotateLeft(w, 17) - acc;
  }

  /**
   * Returns the last index among the first 32 elements whose derived word rotateLeft(acc, 22) ^ x
   * ^ z equals t. The element itself is not compared with t. Null, empty or no match gives -1.
   */
  public int lastIndexOfMatch(int[] arr, int t) {
    int x = state ^ t;
    Integer.reverse(x);

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int acc = 841650709;

    int last = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int y = x ^ v;
      int mul = x + (Integer.rotateLeft(acc, acc & 31) - (state + y) * 647);
      int sum = mul - (mul << (y & 31));

      int prod = acc + acc - (acc ^ Integer.reverseBytes(acc));
      int z = y + (v + sum);
      int zero = sum - sum;
      // prod and zero are fixed in the loop, so four XORs with the same value cancel in pairs and
      // z is unchanged.
      for (int k = 0; k < 4; k++) {
        z ^= (Integer.lowestOneBit(prod) ^ prod) + zero;
      }
      acc = z + sum;
      x = sum - ((acc + acc) * 941 - (Integer.bitCount(z) ^ z));
      // Later matches overwrite earlier ones, which is why the last index wins.
      if ((Integer.rotateLeft(acc, 22) ^ x ^ z) == t) last = i;
    }
    return last;
  }

  /**
   * Maps each of the first 64 characters to one character in the range 32 to 95. A masked value of
   * 0 gives a space and 63 gives an underscore, so output length is min(length, 64).
   */
  public String scrambleString(String s) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int h = 841650611;
    int acc = reversed ^ 0x322a91b3;

    String input = s == null ? "" : s;
    int len = Math.min(input.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      // Holds the two operands that the inner loop folds into acc in turn.
      int[] arr = {acc * ch, mix * acc};
      for (int k = 0; k < 2; k++) {
        acc ^= h + mix - ((arr[k] | acc) ^ acc & 0xB3);
      }
      int y = h + (mix ^ state);
      int z = acc - ((y ^ y) + (y + ch));
      mix = (z | ch) ^ z & 0x67 ^ state + y;
      // y - (y + y) is -y.
      h = y - (y + y);
      acc = z + ((z | z) ^ z & 0x197);

      sb.append((char) (((Integer.rotateLeft(h, 31) ^ mix ^ acc) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Builds a new LinkedHashMap in the input map's iteration order without modifying the input.
   * Each key becomes prefix + String.valueOf(key) + hex suffix, so a null key becomes "null" and a
   * null value becomes the string "null". If two rewritten keys coincide, the later entry's value
   * overwrites the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 841650665;
    int acc = reversed ^ 0x322a91e9;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      // acc ^ acc is zero, so this line leaves acc unchanged.
      acc += acc ^ acc;
      switch ((h + h) & 3) {
        case 0:
          h -= (mix + mix) * 605;
          break;
        case 1:
          mix = mix & 0x2DE ^ (mix | h);
          break;
        case 2:
          h += kh;
          break;
        case 3:
          acc += (acc >> (kh & 31)) + (kh + h) * 829;
          break;
        default:
          acc -= acc << (acc & 31) ^ ((acc | mix) ^ acc & 0xCE);
          break;
      }

      int t = h - ((Integer.bitCount(state) ^ h) - (Integer.bitCount(mix) ^ mix));
      mix = (mix & 0x27D ^ (mix | acc)) + t * t;
      h = t ^ (t + t) * 455;

      // toHexString treats the int as unsigned, giving 1 to 8 lowercase hex digits. -1 becomes
      // "ffffffff".
      String key = pre + k + Integer.toHexString(Integer.rotateLeft(h, 2) - acc ^ mix);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Derives one int per input element, up to 32, then insertion-sorts those derived values. The
   * input array is neither sorted nor returned.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int mix = state;
    int reversed = Integer.reverse(mix);
    int h = 841649874;
    int acc = reversed ^ 0x322a8ed2;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = acc - (mix - acc + (h - h));
      int u = t ^ (t * v ^ (state + h) * 447);
      int w = u - mix * u;
      int y = w + w * v;

      for (int k = 0; k < 3; k++) {
        mix -= Integer.reverseBytes(y) ^ mix;
      }

      h -= (y ^ state) - (y >>> (state & 31));
      acc = y + (Integer.rotateRight(mix, h & 31) - (Integer.bitCount(v) ^ y));
      res[i] = Integer.rotateLeft(h, 7) - acc ^ mix;
    }

    // Insertion sort shifts only on strict comparison, so equal values keep their order. With n
    // capped at 32, the quadratic cost stays bounded.
    for (int i = 1; i < n; i++) {
      int key = res[i];
      int j = i - 1;
      // desc true shifts while the left neighbour is smaller, giving descending order. false gives
      // ascending.
      while (j >= 0 && (desc ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }

    return res;
  }

  /**
   * Walks the capped array from last to first and puts v ^ acc, not v, into bucket 0 to 9. Buckets
   * are created on first use, so map order follows first use.
   */
  public Map<Integer, List<Integer>> bucketByMod10(int[] arr) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 841650633;
    int acc = bits ^ 0x322a91c9;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int t = h + (acc - acc ^ state + mix);
      int u = acc - acc * v;
      int w = t - mix * u;
      mix = (mix + u) * 565;
      acc = u ^ ((u | v) ^ u & 0x138) + (Integer.reverseBytes(v) ^ mix);
      h = w + (w + acc ^ w << (w & 31));

      for (int k = 0; k < 4; k++) {
        // mix | mix is mix, so the test compares mix ^ (mix & 0x11) with 27.
        if (((mix | mix) ^ mix & 0x11) != 27) {
          acc += Integer.rotateLeft(mix, state & 31);
        } else {
          h = (Integer.highestOneBit(h) ^ mix) + (state + h);
        }
      }

      // Clearing the sign bit keeps % 10 non-negative. -7 would give -7 % 10 = -7, but -7 &
      // 0x7fffffff = 2147483641 gives bucket 1.
      int bucket = ((Integer.rotateLeft(h, 22) + acc ^ mix) & 0x7fffffff) % 10;
      out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ acc);
    }
    return out;
  }

  /**
   * Hashes up to 16x16 cells like hashGrid, but adds each cell straight into h and lets two bits
   * of h choose among three updates. The low word is h, and the high word is rotateLeft(h, 29) ^
   * mix ^ x.
   */
  public long hashRows(int[][] grid) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 841649886;
    int x = bits ^ 0x322a8ede;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        h += v;
        int d = h - x;
        int y = d - h * d;
        int sel = (Integer.reverseBytes(h) ^ h) & 3;
        if (sel != 0) {
          // sel 1 takes the second form, and sel 2 or 3 takes the first.
          y += sel != 1 ? (state | y) ^ y & 0x28C : ((y | mix) ^ y & 0x25F) + (h << (mix & 31));
        } else {
          h = Integer.rotateLeft(h, v & 31);
        }
        x = y ^ (Integer.reverseBytes(v) ^ y) + ((v | mix) ^ mix & 0xE8);
      }
    }

    long high = ((long) (Integer.rotateLeft(h, 29) ^ mix ^ x)) << 32;
    long low = h & 0xFFFFFFFFL;
    return high ^ low;
  }

  /**
   * Same counting and key scheme as countHashedKeys, with a different mix. The key's hash reaches
   * acc directly each round.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 841649908;
    int acc = bits ^ 0x322a8ef4;

    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = keys[i];
      int kh = k == null ? 0 : k.hashCode();

      for (int j = 0; j < 2; j++) {
        h -= Integer.rotateRight(acc, acc & 31) - (mix - h);
        acc -= Integer.rotateLeft(mix, h & 31) - (h - mix);
      }

      int t = acc - ((h >>> (state & 31)) - (acc ^ h));
      int u = mix * mix + (mix + t);
      acc = t - (u - kh - (h + t));
      Integer.reverse(kh);
      mix = u - (u - h + (acc ^ u));
      for (int j = 0; j < 2; j++) {
        // Both terms are zero, so mix is XORed with 0 twice and stays the same.
        mix ^= (acc ^ acc) - (mix ^ mix);
      }

      String stem = k == null ? "" : k.trim();
      String key = stem + Integer.toHexString((Integer.rotateLeft(h, 14) ^ mix ^ acc) & 31);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Same splitting as splitChunks but returns a List. A cut needs the low three bits of the word
   * to be clear, which is a stricter test than the two bits checked there.
   */
  public List<String> splitByHash(String s) {
    int mix = state;
    int acc = Integer.bitCount(mix) ^ 0x322a90f2;

    String input = s == null ? "" : s;
    int len = Math.min(input.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int y = acc ^ (0x322a90f2 ^ ch);
      mix -= state * y;

      for (int j = 3; j >= 0; j--) {
        if (mix - y <= j) {
          y -= Integer.rotateRight(y, state & 31);
        } else {
          mix ^= mix + j;
        }
      }

      int t = y - ((state + 841650418) * 367 - (Integer.reverse(841650418) ^ 0x322a90f2));
      acc = t ^ t * t;
      cur.append(ch);

      if (((Integer.rotateLeft(841650418, 27) ^ mix ^ acc) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 32 longs into one long. Empty or null input leaves h at 841650625.
   */
  public long hashLongs(long[] arr) {
    int x = state;
    int reversed = Integer.reverse(x);
    int h = 841650625;
    int acc = reversed ^ 0x322a91c1;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Folds both halves into 32 bits. For v = 1L << 32, v ^ (v >>> 32) is 0x100000001 and the
      // cast keeps 1.
      int m = (int) (v ^ v >>> 32);

      int y = (acc ^ acc) + acc * x;
      int z = x + (Integer.rotateRight(y, x & 31) ^ (Integer.lowestOneBit(y) ^ acc));
      // z ^ (z ^ (z & 0x35D)) reduces to z & 0x35D, so x keeps only those bits of z.
      x = z ^ ((z | z) ^ z & 0x35D);

      for (int k = 0; k < 3; k++) {
        int t = x + (acc + y);
        x = t - ((acc << (t & 31)) + (acc - t));
      }

      h = y - (y * state ^ (acc ^ m));
      if (h >> (state & 31) >= m) {
        h = acc - h + ((acc | acc) ^ acc & 0xBB) ^ h;
        x ^= (x ^ state) + state * acc;
      } else {
        acc -= x - acc - (h + x);
      }
    }

    long high = ((long) (Integer.rotateLeft(h, 23) - acc ^ x)) << 32;
    long low = h & 0xFFFFFFFFL;
    return high ^ low;
  }

  /**
   * Pure function of x and state. The branch chooses how w is built, and two rounds of conditional
   * updates follow.
   */
  public int finalizeMix(int x) {
    int y = state ^ x;
    int z = Integer.bitCount(y) ^ 0x322a90c1;
    int w;
    if (z * 841650369 != z) {
      w = z + 841650369 * y;
      y += 0x322a90c1 ^ Integer.reverse(state) ^ (Integer.bitCount(y) ^ w);
    } else {
      w = z - z * x;
    }

    int acc = (w | y) ^ w & 0x26D;
    int a = y + (Integer.rotateRight(acc, state & 31) ^ w >> (state & 31));
    // Simplifies to (acc >>> (state & 31)) - x, with wrapping.
    int b = a - (a + x - (acc >>> (state & 31)));
    int c = w - (b + b - (b ^ x));
    int d = c - acc;

    // Two passes, with k = 2 and then k = 1.
    for (int k = 2; k > 0; k--) {
      if (d << (acc & 31) <= k) {
        acc += Integer.rotateLeft(d, c & 31) ^ (Integer.lowestOneBit(x) ^ c);
      } else {
        c = d + k;
      }
    }

    return Integer.rotateLeft(acc, 27) ^ d ^ c;
  }

  /**
   * Walks from last to first and stores v ^ acc in bucket 0 to 11. Clearing the sign bit keeps %
   * 12 non-negative.
   */
  public Map<Integer, List<Integer>> bucketByMod12(int[] arr) {
    int mix = state;
    int acc = Integer.reverseBytes(mix) ^ 0x322a9166;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];

      // The shift binds before &, so the case comes from the low two bits of mix << (mix & 31).
      switch (mix << (mix & 31) & 3) {
        case 0:
          mix = (acc << (v & 31)) ^ (acc * 841650534);
          break;
        case 1:
          break;
        case 2:
          mix += (Integer.reverseBytes(mix) ^ acc) - state * mix;
          break;
        default:
          // acc ^ acc is zero, so mix becomes acc + acc.
          mix = (acc ^ acc) ^ (acc + acc);
          break;
      }

      int b = mix - (841650534 - acc);
      mix = b + ((b | v) ^ b & 0x29F ^ Integer.rotateLeft(b, 6));
      acc -= (mix | 0x322a9166) ^ mix & 0x389;

      int bucket = ((Integer.rotateLeft(841650534, 15) - acc ^ mix) & 0x7fffffff) % 12;
      out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ acc);
    }
    return out;
  }

  /**
   * Returns an array of the same capped length, one mixed int per position, with no sorting.
   */
  public int[] transformInts(int[] arr) {
    int x = state;
    int bits = Integer.bitCount(x);
    int h = 841650279;
    int acc = bits ^ 0x322a9067;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int y;

      if ((state ^ x) != 24) {
        h ^= Integer.rotateLeft(acc, x & 31);
        y = acc + (state ^ acc);
      } else {
        y = (acc ^ x) - x * x;
      }

      x ^= Integer.rotateLeft(y, x & 31) ^ h + x;
      acc = y + (h - x);
      // h - h is zero, so h ^= acc + h.
      h ^= acc + h - (h - h);
      res[i] = Integer.rotateLeft(h, 6) - acc ^ x;
    }

    return res;
  }

  /**
   * Returns the wrapping running sums of per-element 64-bit words, as prefixHashes does, with a
   * different mix.
   */
  public long[] cumulativeHashes(int[] arr) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 841650474;
    int acc = bits ^ 0x322a912a;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    long pref = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];

      h += (h + h) * 973 + h * h;
      int y = acc ^ state + h;

      for (int j = 0; j < 4; j++) {
        if (y * h == 28) {
          h = mix - mix;
        } else {
          mix += Integer.rotateRight(y, y & 31);
        }
      }

      acc = y + mix;
      pref += (long) (Integer.rotateLeft(h, 23) - acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Rewrites keys like prefixMapKeys: new LinkedHashMap, input order, "null" for null keys or
   * values, and later entries overwriting earlier ones on collision.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int x = state;
    int bits = Integer.bitCount(x);
    int h = 841650123;
    int acc = bits ^ 0x322a8fcb;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      // x ^ (h ^ x) equals h, so x simply takes h's value.
      x ^= h ^ x;
      acc -= acc * h ^ (h ^ x);
      for (int i = 0; i < 4; i++) {
        if (((h | acc) ^ h & 0x146) >= h) {
          acc -= h - kh;
        } else {
          acc = x - h;
        }
      }

      h ^= (Integer.reverseBytes(h) ^ acc) + (acc << (x & 31));

      String key = pre + k + Integer.toHexString(Integer.rotateLeft(h, 24) - acc ^ x);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Derives one int per element, up to 32, then selection-sorts them. Selection sort swaps over
   * distance, so equal values may not keep their order. When best equals i, the swap leaves the
   * array unchanged.
   */
  public int[] selectionSort(int[] arr, boolean desc) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int h = 841649798;
    int acc = reversed ^ 0x322a8e86;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int x = mix + ((Integer.reverseBytes(h) ^ h) + (mix ^ acc));
      int y = acc - (h << (x & 31));
      int z = h - ((y ^ x) + Integer.rotateRight(h, y & 31));
      acc = y + Integer.rotateLeft(z, state & 31);
      if (acc >> (acc & 31) >= v) {
        h = state ^ x;
        acc = Integer.reverse(v) ^ h;
      } else {
        h = z - (acc << (z & 31) ^ (z ^ x));
      }
      mix = x + ((Integer.lowestOneBit(v) ^ acc) + (h ^ acc));
      res[i] = Integer.rotateLeft(h, 20) - acc ^ mix;
    }

    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = desc ? res[j] > res[best] : res[j] < res[best];
        if (better) best = j;
      }
      int tmp = res[i];
      res[i] = res[best];
      res[best] = tmp;
    }
    return res;
  }

  /**
   * Like the prefix methods, but accumulates with XOR, so out[i] ^ out[i-1] recovers word i rather
   * than a difference.
   */
  public long[] accumulateHashes(int[] arr) {
    int bits = Integer.bitCount(state);
    int h = 841650436;
    int acc = bits ^ 0x322a9104;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long pref = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      switch (((acc | acc) ^ acc & 0x3E3) & 3) {
        case 1:
          acc = (acc + h) * 905;
          break;
        case 2:
          h += h;
          break;
        default:
          break;
      }

      int sq = h * h;
      // A value XORed with itself is zero, so t equals sq.
      int t = sq - (Integer.rotateLeft(sq, state & 31) ^ Integer.rotateLeft(sq, state & 31));
      acc ^= Integer.rotateLeft(t, v & 31) ^ t * acc;

      pref ^= (long) (Integer.rotateLeft(h, 23) - acc ^ t) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Derives one int per element, up to 32, then insertion-sorts them stably, as sortInts does,
   * with desc choosing the direction.
   */
  public int[] mixThenSort(int[] arr, boolean desc) {
    int x = state;
    int reversed = Integer.reverseBytes(x);
    int h = 841649865;
    int acc = reversed ^ 0x322a8ec9;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h ^ (Integer.bitCount(acc) ^ acc);
      int y = t ^ t + acc;

      switch ((Integer.bitCount(acc) ^ y) & 3) {
        case 0:
          acc -= Integer.rotateLeft(x, acc & 31) - acc * x;
          break;
        case 1:
          x += x ^ y;
          break;
        case 2:
          x = Integer.rotateLeft(y, state & 31);
          break;
        default:
          x -= (x | v) ^ x & 0xCF ^ ((acc | y) ^ acc & 0x276);
          break;
      }

      for (int j = 0; j < 2; j++) {
        if ((Integer.reverseBytes(state) ^ acc) <= y) {
          acc -= (acc >>> (y & 31)) - (acc - x);
        } else {
          y += x * y;
        }
      }

      x += acc ^ v;
      h = y ^ (y ^ x) + (y - v);
      res[i] = Integer.rotateLeft(h, 26) ^ x ^ acc;
    }
    for (int i = 1; i < n; i++) {
      int key = res[i];
      int j = i - 1;
      while (j >= 0 && (desc ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }

    return res;
  }

  /**
   * Emits one character in the range 32 to 95 per input position, up to 64.
   */
  public String scrambleText(String s) {
    int mix = state;
    int reversed = Integer.reverseBytes(mix);
    int h = 841650374;
    int acc = reversed ^ 0x322a90c6;

    String in = s == null ? "" : s;
    int len = Math.min(in.length(), 64);
    StringBuilder b = new StringBuilder();

    for (int i = 0; i < len; i++) {
      in.charAt(i);
      int t = mix - (Integer.bitCount(acc) ^ acc ^ (mix + acc) * 73);
      int[] arr = {Integer.reverse(acc) ^ t, (state | acc) ^ acc & 0x18B};
      for (int k = 0; k < 2; k++) {
        h += (arr[k] | acc) ^ acc & 0x171;
      }
      mix = t - t * h;

      if (h >> (h & 31) == 21) {
        acc -= (acc | h) ^ acc & 0x3BF;
        h += ((h | acc) ^ h & 0x1BD) + (mix ^ mix);
      } else {
        // h - h is zero, so mix becomes state + h.
        mix = state + h + (h - h);
      }

      acc = acc & 0xD ^ (acc | mix);
      b.append((char) (((Integer.rotateLeft(h, 11) - acc ^ mix) & 63) + 32));
    }
    return b.toString();
  }

  /**
   * Reads the first 64 characters from last to first, so "ab" and "ba" feed the same characters in
   * opposite order. n seeds x alongside state.
   */
  public int hashText(String s, int n) {
    int x = n ^ state;
    int reversed = Integer.reverse(x);
    int h = 841650101;
    int acc = reversed ^ 0x322a8fb5;

    String in = s == null ? "" : s;
    int len = Math.min(in.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = in.charAt(len - 1 - i);
      int y = x - (x + acc ^ acc - x);
      int z = h ^ (h + h) * 129;
      for (int j = 0; j < 2; j++) {
        y += y - z;
      }
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(y, y & 31) > z) {
          y = Integer.highestOneBit(state) ^ z;
        } else {
          z -= (z + j) * 225 - Integer.rotateRight(acc, acc & 31);
        }
      }
      h = z - ((ch | acc) ^ acc & 0xED ^ acc * ch);
      x = y ^ (acc ^ h) + (state + h);
    }

    // With no characters, h stays 841650101 and x is n ^ state.
    return Integer.rotateLeft(h, 8) ^ x ^ acc;
  }

  /**
   * Builds a new HashMixer10 on each call and feeds its mixRound(x) result into a fixed-constant
   * mix with state.
   */
  public int delegateMix(int x) {
    int y = new HashMixer10().mixRound(x);

    int a = state ^ y;
    int b = Integer.reverseBytes(a) ^ 0x322a9018;
    int acc = a + (Integer.rotateLeft(841650200, b & 31) + (state ^ a));
    int c = b - acc * y;

    for (int i = 1; i >= 0; i--) {
      if (c * 841650200 > 11) {
        // acc ^ (reverse(state) ^ acc) reduces to reverse(state).
        acc ^= Integer.reverse(state) ^ acc;
      } else {
        c -= c + i ^ acc - 841650200;
      }
    }

    // acc - acc is zero, so the rotated term depends only on the constant and y & 31.
    return Integer.rotateLeft(841650200 - (Integer.rotateRight(841650200, y & 31) + (acc - acc)), 22) - c ^ acc;
  }

  /**
   * Returns the last index, among up to 32 elements, whose derived word equals t, or -1 for none,
   * null or empty.
   */
  public int lastIndexOfMixed(int[] arr, int t) {
    int x = state ^ t;
    int reversed = Integer.reverse(x);
    int h = 841649935;
    int acc = reversed ^ 0x322a8f0f;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int last = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int vShift = v & 31;
      int accShift = acc & 31;
      h = (h ^ ((h + v) * 617 ^ x << vShift)) - (Integer.rotateRight(acc, accShift) ^ x >>> accShift);

      for (int j = 0; j < 3; j++) {
        // Clearing the top set bit of x gives a value >= x only when x <= 0. For 5, 1 >= 5 is
        // false. For -3, the result is positive, which is true.
        if ((Integer.highestOneBit(x) ^ x) >= x) {
          // h + h - (h + x) is h - x.
          h = h + h - (h + x);
        } else {
          x += Integer.rotateLeft(acc, j & 31);
        }
      }

      int d = acc - (x ^ v);
      acc = (v ^ d) - Integer.rotateLeft(d, vShift);
      x += x * h - Integer.rotateRight(acc, h & 31);

      for (int j = 2; j >= 0; j--) {
        h ^= h >>> (state & 31) ^ (acc + state) * 383;
        acc += (Integer.highestOneBit(j) ^ acc) + (Integer.highestOneBit(state) ^ x);
      }

      if ((Integer.rotateLeft(h, 16) + acc ^ x) == t) last = i;
    }
    return last;
  }

  /**
   * Produces one byte per input position, up to 32, starting from salt ^ state.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int x = salt ^ state;
    int h = Integer.reverseBytes(x) ^ 0x322a8f2e;

    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int y = x + x * h;

      // The selector depends only on a constant and state, so every byte in one call takes the
      // same case.
      switch (841649966 >> (state & 31) & 3) {
        case 0:
          h -= Integer.rotateLeft(h, 14) - state * 841649966;
          break;
        case 1:
          y ^= Integer.rotateRight(841649966, y & 31);
          break;
        default:
          y -= h - h + (Integer.highestOneBit(state) ^ h);
          break;
      }

      h -= (h >>> (h & 31)) + (y ^ Integer.bitCount(y));
      int t = h << (h & 31);
      // t ^ t is zero, so x is (0x322a8f2e | h) ^ 0x30E.
      x = t ^ t ^ ((0x322a8f2e | h) ^ 0x30E);

      // The cast keeps only the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(841649966, 24) + h ^ x);
    }
    return out;
  }

  /**
   * Derives one int per element, up to 32, then insertion-sorts them stably by desc.
   */
  public int[] mixThenInsertionSort(int[] arr, boolean desc) {
    int x = state;
    Integer.reverseBytes(x);

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];
    int h = 841649963;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Subtraction binds before XOR, and h - h is zero, so y equals h.
      int y = h ^ h - h;
      // Reduces to y ^ (x & 0x161).
      int z = y ^ x ^ ((x | x) ^ x & 0x161);

      if (x << (y & 31) <= 0) {
        x ^= x * y;
      } else {
        x -= (Integer.highestOneBit(x) ^ y) + (Integer.reverse(y) ^ y);
      }

      if (z > y) {
        x = Integer.reverse(z) ^ z;
      } else {
        y -= (Integer.reverse(z) ^ y) - Integer.rotateLeft(y, z & 31);
      }

      // x ^ (z ^ x) is z.
      x ^= z ^ x;
      h = (y & 0x337 ^ (y | x)) + state * z;
      res[i] = Integer.rotateLeft(h, 26) - z ^ x;
    }

    for (int i = 1; i < n; i++) {
      int key = res[i];
      int j = i - 1;
      while (j >= 0 && (desc ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }
    return res;
  }

  /**
   * Reads characters from last to first and emits one character in the range 32 to 95 per
   * position, up to 64.
   */
  public String scrambleChars(String s) {
    int x = state;
    int reversed = Integer.reverse(x);
    int h = 841650415;
    int acc = reversed ^ 0x322a90ef;

    String in = s == null ? "" : s;
    int len = Math.min(in.length(), 64);
    StringBuilder b = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = in.charAt(len - 1 - i);
      Integer.rotateLeft(h, h & 31);

      for (int k = 0; k < 4; k++) {
        h = (h + h) * 91 + (acc + x);
      }
      h = (h + h) * 915;
      x = x + ((Integer.reverse(x) ^ acc) + (ch ^ h)) + (acc + h);

      b.append((char) (((Integer.rotateLeft(h, 6) - acc ^ x) & 63) + 32));
    }
    return b.toString();
  }

  /**
   * Folds up to 32 longs like hashLongs, halving each into an int by XOR of its halves.
   */
  public long hashLongArray(long[] arr) {
    int x = state;
    int reversed = Integer.reverse(x);
    int h = 841650091;
    int acc = reversed ^ 0x322a8fab;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int lo = (int) (v ^ v >>> 32);

      // Rotation by zero is the identity, so this holds whenever state & 31 is 0. It also holds
      // for acc of 0 or -1.
      if (Integer.rotateLeft(acc, state & 31) == acc) {
        x = x * lo + (acc + acc) * 207;
        h -= acc >>> (lo & 31);
      } else {
        acc -= h - x;
      }

      int shift = x & 31;
      int t = h - (Integer.rotateLeft(h, shift) + (x - lo));

      switch ((t - state) & 3) {
        case 0:
          x += Integer.bitCount(lo) ^ t ^ ((acc | x) ^ acc & 0x2DA);
          break;
        case 1:
          acc += t - state;
          break;
        case 2:
          t += (acc + lo) * 397 ^ ((state | acc) ^ acc & 0x3D8);
          break;
        case 3:
          x ^= (Integer.lowestOneBit(state) ^ acc) + (x ^ t);
          break;
        default:
          t += x >>> shift;
          break;
      }

      acc ^= lo * t + (x >> (x & 31));
      h = t - ((x ^ t) + (acc ^ x));
      x -= h - x;
    }

    long high = ((long) (Integer.rotateLeft(h, 12) ^ x ^ acc)) << 32;
    long low = h & 0xFFFFFFFFL;
    return high ^ low;
  }

  /**
   * Counts trimmed keys with a hex suffix from "0" to "1f", like countHashedKeys. The suffix comes
   * from h, x and acc, so equal stems can still count under different map keys.
   */
  public Map<String, Integer> tallyKeys(String[] keys) {
    int x = state;
    int reversed = Integer.reverse(x);
    int h = 841649990;
    int acc = reversed ^ 0x322a8f46;

    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String k = keys[i];
      if (k != null) k.hashCode();

      int t = h >>> (acc & 31);
      int y = acc ^ t + (acc << (state & 31));
      if (h >> (state & 31) > h) {
        x ^= x + h ^ Integer.rotateRight(x, h & 31);
      } else {
        h += Integer.rotateRight(y, x & 31);
      }

      h = (h ^ ((y | x) ^ y & 0x3B8) - (y << (y & 31))) + (Integer.lowestOneBit(y) ^ y);
      x -= (state | h) ^ h & 0x328;
      acc = y + ((x | h) ^ x & 0x1B0);

      for (int j = 0; j < 3; j++) {
        // Re-tested on each of the three passes, because x changes while h and acc stay fixed.
        if ((Integer.lowestOneBit(h) ^ acc) > h) {
          x -= acc >>> (x & 31);
        } else {
          x = x & 0x175 ^ (x | j) ^ Integer.rotateLeft(h, state & 31);
        }
      }

      String stem = k == null ? "" : k.trim();
      String key = stem + Integer.toHexString((Integer.rotateLeft(h, 14) ^ x ^ acc) & 31);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }

    return out;
  }
}
