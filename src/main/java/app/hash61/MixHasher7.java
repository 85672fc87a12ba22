/*
 * Derives deterministic, scrambled outputs from maps, strings, arrays, numbers and matrices. Every
 * method starts its local mixing variables from the public seed field plus fixed constants, and
 * keeps no state between calls. Writing a new seed therefore changes the result of every later
 * call, and the methods can be called in any order. Inputs are capped before mixing: arrays to 32
 * elements, strings to 64 chars, generated lists to 64 entries and matrices to 16 by 16. A null
 * input yields an empty result or a seed-only digest. The sort, bucket, split and search methods
 * work on mixed values, not on the caller's raw elements.
 */
package app.hash61;

import app.hash42.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-call state: each method builds its mixing variables from seed on entry, so a single
 * instance can serve repeated calls with identical results while seed is unchanged.
 */
public final class MixHasher7 {
  /**
   * Public and mutable; every method reads it on entry, so assigning it between calls changes all
   * later outputs for the same inputs.
   */
  public int seed = 480955;
  public final long salt;

  public MixHasher7() {
    salt = 285087333L;
  }

  /**
   * Copies each entry into a new LinkedHashMap under the key prefix + original key + hex mixing
   * suffix, keeping the value as its string form. The state, key and mix variables carry from one
   * entry to the next, so an entry's suffix depends on every entry before it in the input map's
   * iteration order.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 285088018;
    int key = reversed ^ 0x10fe1912;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty, modifiable map rather than an exception.
    if (input == null) return out;

    // A null prefix is treated as empty, so keys then begin with the original key text.
    String head = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so a map that allows null keys still
      // produces a usable string.
      String k = String.valueOf(e.getKey());

      state *= state;
      key ^= Integer.rotateRight(mix, mix & 0x1f) - (state ^ state);
      int limit = (mix ^ ((state | mix) ^ state & 0x339))
          + (Integer.rotateLeft(key, key & 0x1f) + Integer.rotateRight(key, state & 0x1f));

      for (int pass = 0; pass < 4; pass++) {
        if (state + state < limit) {
          key += Integer.rotateLeft(state, limit & 0x1f) - (Integer.reverseBytes(seed) ^ key);
        } else {
          // Java precedence makes this state -= ((state - key) ^ ((limit + key) * 421)), because
          // subtraction binds tighter than XOR.
          state -= state - key ^ (limit + key) * 421;
        }
      }
      Integer.rotateLeft(state, seed & 0x1f);
      for (int round = 0; round < 3; round++) {
        state ^= key + state;
      }
      mix = state - key;

      // toHexString prints the suffix as unsigned hex with no leading zeros, e.g. 255 gives "ff"
      // and -1 gives "ffffffff". If two entries build the same new key, the later value replaces
      // the earlier one, and the key keeps its first position in the map.
      out.put(head + k + Integer.toHexString(Integer.rotateLeft(mix, 14) ^ state ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Fills an array with one mixed value per input element, then insertion-sorts that array. The
   * result holds the sorted mixed values, not the caller's numbers, and the input array is never
   * written.
   */
  public int[] sortInts(int[] data, boolean descending) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087339;
    int key = swapped ^ 0x10fe166b;
    // A null array counts as length 0, and only the first 32 elements are read, so the result has
    // min(length, 32) entries.
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      mix = state - mix ^ key + v;
      int doubled = mix + mix;

      int score = state + (doubled * 329 - (seed + mix) * 375) + Integer.rotateRight(key, v & 0x1f);

      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(mix, seed & 0x1f) >= score) {
          score ^= (key + score) * 409;
        } else {
          key += score ^ key;
        }
      }

      key -= Integer.lowestOneBit(key) ^ key;
      state = score ^ doubled * 837 + key * mix;

      // Each value depends on the element and on the state, key and mix carried from the previous
      // elements, so reordering the input changes the values as well as their order.
      arr[i] = Integer.rotateLeft(mix, 13) - key ^ state;
    }

    // Standard insertion sort: element i is lifted out, larger neighbours (smaller when
    // descending) move one slot right, and it drops into the gap. For example, [3, 1, 2] ascending
    // becomes [1, 3, 2], then [1, 2, 3].
    for (int i = 1; i < arr.length; i++) {
      int k = arr[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal elements keep their relative order;
      // descending only flips the comparison.
      while (j >= 0 && (descending ? arr[j] < k : arr[j] > k)) {
        arr[j + 1] = arr[j];
        --j;
      }
      arr[j + 1] = k;
    }
    return arr;
  }

  /**
   * Produces min(64, max(0, count)) longs. The count also seeds key, so two different counts give
   * different sequences, not a longer or shorter copy of one sequence.
   */
  public List<Long> generateLongs(int count) {
    int key = seed ^ count;
    Integer.reverseBytes(key);
    List<Long> out = new ArrayList<>();

    // Clamps the length into 0..64, e.g. count -5 gives an empty list and count 100 gives 64
    // entries.
    int size = Math.max(0, count);
    size = Math.min(64, size);

    int mix = 285088016;

    for (int i = 0; i < size; i++) {
      int rotated = Integer.rotateLeft(mix, key & 0x1f);
      if (key - rotated != mix) {
        rotated ^= (rotated | mix) ^ rotated & 0x8e;
        mix -= ((rotated | i) ^ rotated & 0x20f) + Integer.rotateLeft(key, rotated & 0x1f);
      } else {
        key += mix << (mix & 0x1f);
      }
      key += key + i ^ (Integer.lowestOneBit(mix) ^ rotated);
      int folded = mix ^ key;
      mix = folded ^ folded - seed + (folded + folded);

      // Packs two ints into one long. Shift binds tighter than XOR and & tighter than ^, so the
      // high word is the rotated expression and the low word is mix masked to 32 unsigned bits.
      // Masking stops the sign extension: mix = -1 contributes 0x00000000ffffffff, not all ones.
      long value = (long) (rotated ^ (Integer.rotateLeft(mix, 21) ^ key)) << 32 ^ mix & 0xffffffffL;
      out.add(value);
    }
    return out;
  }

  /**
   * Maps one int to another through seed-dependent arithmetic, with one of four adjustments picked
   * from acc and seed.
   */
  public int mixInt(int value) {
    int key = seed ^ value;
    int bits = Integer.bitCount(key);
    int mix = 285087375;
    int spread = bits ^ 0x10fe168f;
    int folded = spread ^ (spread * value ^ (Integer.bitCount(seed) ^ key));
    int acc = folded - (folded << (key & 0x1f));
    int state = seed;

    // & 3 keeps the two low bits, so the selector is 0 to 3 even when acc * state is negative. The
    // arrow cases do not fall through.
    switch (acc * state & 3) {
      case 0 -> key -= (285087375 + value) * 415;
      case 1 -> key = Integer.rotateLeft(285087375, state & 0x1f);
      case 2 -> mix = 0x10fe168f ^ value ^ (Integer.reverseBytes(state) ^ key);
      default -> acc -= acc - 285087375 + (Integer.reverse(acc) ^ key);
    }

    Integer.rotateLeft(mix, key & 0x1f);
    for (int j = 0; j < 4; j++) {
      mix += (acc | mix) ^ acc & 0x1e4;
    }
    int tail = key + (Integer.reverse(value) ^ acc);

    // Evaluates as (rotateLeft(...) - acc) ^ tail, because subtraction binds tighter than XOR.
    return Integer.rotateLeft(acc * mix ^ (seed ^ mix) ^ mix, 20) - acc ^ tail;
  }

  /**
   * Builds mixed values from up to 32 inputs, as sortInts does but with a different mixing chain,
   * then orders them with selection sort. The input array is only read.
   */
  public int[] selectionSortInts(int[] data, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 285088132;
    int key = reversed ^ 0x10fe1984;

    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int base = key - (mix * mix ^ (Integer.reverse(key) ^ key));
      int blended = state ^ ((base | v) ^ base & 0xcd) + (mix >>> (state & 0x1f));
      int folded = blended - ((mix + blended) * 839 ^ (Integer.bitCount(v) ^ base));
      int score = folded + ((folded + v) * 745 + (v + base));
      // The branch picks how key and mix are reseeded for the next element, so later values depend
      // on which side earlier elements took.
      if ((score ^ mix) < base) {
        key = base ^ mix;
        mix += ((key | mix) ^ key & 0x23) + Integer.rotateLeft(key, key & 0x1f);
      } else {
        key = base ^ ((score | mix) ^ score & 0x2d0);
      }
      state = (score & 0x3aa ^ (score | score)) - seed * key;
      for (int j = 0; j < 2; j++) {
        mix = key + key;
        key = key + mix + (Integer.reverseBytes(mix) ^ state);
      }

      arr[i] = Integer.rotateLeft(mix, 17) ^ state ^ key;
    }

    // Selection sort: each pass finds the smallest remaining value (largest when descending) at
    // index best, then swaps it into slot i. When best == i the swap writes the same value back.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
      }
      int tmp = arr[i];
      arr[i] = arr[best];
      arr[best] = tmp;
    }
    return arr;
  }

  /**
   * Produces one mixed byte per input byte, up to 32. The value argument and seed start key, so
   * the same bytes with a different value give different output.
   */
  public byte[] transformBytes(byte[] data, int value) {
    int key = value ^ seed;
    int bits = Integer.bitCount(key);
    int mix = 285088083;
    int spread = bits ^ 0x10fe1953;

    // A null array yields an empty byte array, and longer arrays are truncated to 32 bytes.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] arr = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = data[i];
      for (int round = 2; round > 0; round--) {
        int state = seed;
        if ((spread + state) * 431 == spread) {
          mix += spread * mix + (Integer.reverse(state) ^ mix);
        } else {
          spread -= Integer.rotateRight(mix, state & 0x1f);
        }
      }
      spread ^= spread >>> (spread & 0x1f) ^ (Integer.lowestOneBit(seed) ^ spread);
      int shifted = mix ^ Integer.rotateLeft(spread, seed & 0x1f) - (mix >> (key & 0x1f));

      for (int round = 0; round < 2; round++) {
        spread -= (key + shifted) * 381 - (spread >>> (shifted & 0x1f));
      }

      int product = shifted * spread + (shifted + shifted);
      mix = shifted ^ (product + spread) * 101;
      key = product ^ ((mix | mix) ^ mix & 0xf3) - (v ^ spread);
      // The cast keeps only the low 8 bits of the int, e.g. 0x1234 becomes 0x34.
      arr[i] = (byte) (Integer.rotateLeft(mix, 2) - spread ^ key);
    }
    return arr;
  }

  /**
   * Mixes each of up to 32 ints into a packed long and returns the running difference. out[i]
   * holds the accumulator after i + 1 elements have been subtracted.
   */
  public long[] cumulativeLongs(int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087396;
    int key = swapped ^ 0x10fe16a4;

    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] arr = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int s = data[i];
      // Parses as state ^ key ^ (key - s), since subtraction binds tighter than XOR.
      int base = state ^ key ^ key - s;

      for (int j = 1; j > 0; j--) {
        if (key * mix < 30) {
          key += base << (seed & 0x1f) ^ base * key;
        } else {
          key ^= (base + mix) * 947 - ((key | base) ^ key & 0xa0);
        }
      }

      int blended = mix + ((key >>> (key & 0x1f)) + (mix + base) * 381);
      state = base + ((key | base) ^ key & 8 ^ base - key);

      // An arithmetic shift by seed's low five bits is compared with the raw element, so both the
      // input value and seed decide which branch reseeds state.
      if (state >> (seed & 0x1f) <= s) {
        int masked = (key | key) ^ key & 0x9c;
        state = (masked + masked) * 641;
      } else {
        blended = blended + s ^ (Integer.bitCount(s) ^ state);
      }

      mix = blended - ((state | blended) ^ state & 0x32f ^ key + state);

      // Long subtraction wraps on overflow, so acc cycles through the full long range rather than
      // failing.
      acc -= (long) (Integer.rotateLeft(mix, 8) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
      arr[i] = acc;
    }
    return arr;
  }

  /**
   * Digests up to 16 rows and 16 columns into one long. Mix, state and key run through every
   * visited cell in order, and the final three are packed into the result.
   */
  public long digestMatrix(int[][] matrix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087590;
    int key = swapped ^ 0x10fe1766;

    // A null matrix visits no rows, so the result depends only on seed.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      // A null row is skipped but does not end the walk, so later rows still count.
      if (row == null) {
        continue;
      }
      int cols = row.length;
      // Only the first 16 entries of a longer row are used.
      cols = Math.min(cols, 16);

      for (int c = 0; c < cols; c++) {
        int[] z = new int[2];

        // Reads the capped row right to left, e.g. with cols = 16 the indices run 15 down to 0, so
        // reversing a row changes the digest.
        int value = matrix[r][cols - 1 - c];
        mix = Integer.bitCount(value) ^ key;
        state = state + (key ^ value ^ ((state | value) ^ state & 0x384)) + key * key;
        key -= key << (value & 0x1f);

        int current = seed;
        z[0] = key - current;
        z[1] = current + key;

        for (int t = 0; t < z.length; t++) {
          mix ^= key - state - ((z[t] | state) ^ state & 0x1db);
        }
      }
    }

    // Packs as in the other long results: the high word is the rotated mix plus key, XORed with
    // state, and the low word is mix without sign extension.
    return (long) (Integer.rotateLeft(mix, 29) + key ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * A second mixer-plus-selection-sort variant: up to 32 mixed values are derived from the input,
   * then selection-sorted. The order is ascending or descending as asked.
   */
  public int[] selectionSortIntsAlt(int[] data, boolean descending) {
    int state = seed;
    Integer.reverseBytes(state);

    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];
    int mix = 285088028;

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int low = (state | state) ^ state & 0x180;
      int current = seed;
      if (mix + current != low) {
        mix = Integer.rotateLeft(state, current & 0x1f) ^ low - state - (mix >>> (v & 0x1f));
      } else {
        state -= Integer.lowestOneBit(mix) ^ low;
      }
      int k = mix - (((state | mix) ^ state & 0x2bc) + ((state | state) ^ state & 0x240));
      int swapped = Integer.reverseBytes(seed) ^ state;
      mix = k + (Integer.reverse(state) ^ low ^ swapped);
      state = (seed + low) * 597 - Integer.rotateLeft(low, mix & 0x1f);
      for (int round = 0; round < 3; round++) {
        state ^= Integer.rotateLeft(state, seed & 0x1f);
        low ^= mix - seed;
      }
      arr[i] = Integer.rotateLeft(mix, 16) - low ^ state;
    }

    // The same selection sort as selectionSortInts, written with a while loop. pick tracks the
    // best remaining index and is swapped into slot i at the end of each pass.
    for (int i = 0; i < n; i++) {
      int pick = i;
      int j = i + 1;
      while (j < n) {
        if (descending ? arr[j] > arr[pick] : arr[j] < arr[pick]) {
          pick = j;
        }
        ++j;
      }
      int tmp = arr[i];
      arr[i] = arr[pick];
      arr[pick] = tmp;
    }
    return arr;
  }

  /**
   * Turns up to 64 characters into a string of the same length, one printable output char per
   * input char. The input is read from its last used character back to the first.
   */
  public String hashString(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 285088149;
    int key = bits ^ 0x10fe1995;

    String s = input == null ? "" : input;
    // Only the first 64 characters are used; a null or empty input returns "".
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Walks the capped prefix backwards, e.g. for "abc" the chars go in as c, b, a.
      char c = s.charAt(n - 1 - i);
      int shift = c & 0x1f;

      int t = state + (Integer.rotateRight(key, shift) + (key ^ state));
      mix = mix ^ key - t ^ (t + c) * 173;

      // The & 3 selector is 0 to 3, and values 2 and 3 both take the default branch. The default
      // rotates t by its own low bits.
      switch (((t | c) ^ t & 0x3b5) & 3) {
        case 0:
          t ^= Integer.rotateLeft(t, key & 0x1f);
          break;
        case 1:
          mix = (Integer.highestOneBit(seed) ^ t) + (mix & 0x2f1 ^ (mix | c));
          break;
        default:
          int high = Integer.highestOneBit(t) ^ mix;
          t = Integer.rotateRight(t, t & 0x1f) ^ high;
      }

      // The wrapped sum is compared with key, so the branch depends on mix's sign and on whether
      // the add wraps. For example, key = 5 and mix = -3 gives 2 < 5, so this branch runs.
      if (key + mix < key) {
        state = t - ((mix >>> (t & 0x1f)) + ((t | t) ^ t & 0x2b1));
        key += key;
      } else {
        state = t + (mix - key + (t >>> shift));
      }

      key += c + key;

      // The low six bits plus 32 give a char between space (32) and '_' (95), so the output is
      // always printable ASCII.
      char out = (char) (((Integer.rotateLeft(mix, 18) + key ^ state) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Splits up to 64 characters into consecutive chunks, closing a chunk whenever bit 2 of a mixed
   * value is clear. Joining the chunks gives back the capped prefix, and each chunk is non-empty.
   */
  public List<String> splitOnBit(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 285087420;
    int key = reversed ^ 0x10fe16bc;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int idx = 0;

    while (idx < n) {
      char c = s.charAt(idx++);

      state = state - (((state | key) ^ state & 0x250) + (mix << (key & 0x1f))) ^ key + c;
      key += (mix ^ c) + Integer.rotateRight(key, mix & 0x1f);

      // The test mixes state and key, and precedence makes it (state | key) ^ (state & 0x118). The
      // chosen branch decides how mix is rebuilt.
      if (((state | key) ^ state & 0x118) <= 10) {
        int merged = state | c;
        int t = mix - (mix ^ mix ^ (state & 0x379 ^ merged));
        mix = (t ^ t) - (state & 0x3b4 ^ merged);
      } else {
        mix += (key ^ state) - (key + key);
      }

      // The character is appended before the split test, so the character that triggers a split
      // ends its chunk rather than starting the next one.
      cur = cur.append(c);

      // A chunk ends when bit 2 of the mixed value is 0. Roughly half of the characters could end
      // a chunk, so single-character chunks are common.
      if (((Integer.rotateLeft(mix, 2) - key ^ state) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Leftover characters after the last split form a final chunk, and an empty input gives an
    // empty list.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Combines two ints with seed into one int. Its final twist is chosen by the low two bits of a
   * rotated intermediate.
   */
  public int mixPair(int first, int second) {
    int key = second ^ first ^ seed;
    int swapped = Integer.reverseBytes(key);
    int mix = 285088233;
    int spread = swapped ^ 0x10fe19e9;
    int doubled = spread + spread;
    if (doubled * 569 == 2) {
      key -= doubled * 119;
      spread = key - first - (spread >>> (seed & 0x1f));
    } else {
      int state = seed;
      mix = 285088233 - (285088233 * state - (Integer.reverse(state) ^ spread));
    }

    int diff = mix - spread;
    int shift = diff & 0x1f;
    int t = key ^ (diff >> shift) + Integer.rotateRight(key, mix & 0x1f);
    int u = mix + t * mix;
    int result = u + ((Integer.reverseBytes(seed) ^ u) - ((u | diff) ^ u & 0x2e7));

    // The low two bits give 0 to 3. Case 1 shifts result left by first's low five bits, so bits
    // moved past bit 31 are lost.
    switch (Integer.rotateLeft(result, result & 0x1f) & 3) {
      case 0:
        t ^= (first + t) * 49;
        break;
      case 1:
        result <<= first & 0x1f;
        break;
      case 2:
        diff += first + result;
        break;
      case 3:
        result = (t >>> (first & 0x1f)) - first * diff;
        break;
      default:
        diff += result >>> shift ^ t * diff;
    }

    // Parses as (rotateLeft(result, 4) + diff) ^ t.
    return Integer.rotateLeft(result, 4) + diff ^ t;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from the arguments, then XORs the greatest
   * common divisor with a seed-mixed int.
   */
  public long gcdMix(int first, int second) {
    int key = first ^ second ^ seed;
    int spread = Integer.bitCount(key) ^ 0x10fe1987;
    for (int i = 0; i < 2; i++) {
      spread -= 285088135 + key;
    }
    int t = (spread ^ key) - (seed + key) * 861;
    int u = key ^ (Integer.rotateRight(t, 7) ^ 285088135 >>> (t & 0x1f));
    if ((Integer.highestOneBit(t) ^ 0x10fe1987) > 285088135) {
      int w = t - (u + u - (Integer.bitCount(seed) ^ t));
      t = w - ((285088135 + first) * 403 - w * w);
    } else {
      u -= seed;
    }
    int diff = t - (0x10fe1987 ^ u);
    int v2 = u - (u + 285088135 ^ seed + diff);

    // Math.abs on a long cannot overflow for any int input, e.g. Integer.MIN_VALUE becomes
    // 2147483648. Adding (v2 & 0xFF) + 1 makes x at least 1.
    long x = Math.abs((long) first) + (v2 & 0xFF) + 1L;
    // y is at least 136, so the loop starts with a non-zero divisor.
    long y = Math.abs((long) second) + 135 + 1L;
    // Euclid's loop: (x, y) becomes (y, x % y) until y is 0, leaving the gcd in x. For example, 12
    // and 8 go to (8, 4), then (4, 0), giving 4.
    while (y != 0) {
      long r = x % y;
      x = y;
      y = r;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mixed value also
    // flips all 32 high bits of the gcd.
    return x ^ (v2 ^ Integer.rotateLeft(285088135, 19) - diff);
  }

  /**
   * Maps up to 64 characters, read last to first, to an equal-length string of printable chars.
   * Each output char depends on its input char and on all chars read before it.
   */
  public String scrambleString(String input) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087694;
    int key = swapped ^ 0x10fe17ce;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Reverse order, as in hashString: index n - 1 - i goes from the last used char down to
      // index 0.
      char c = s.charAt(n - 1 - i);

      int t = key + (Integer.rotateLeft(mix, state & 0x1f) ^ ((state | state) ^ state & 0x1f9));
      int u;
      if (t - t == 28) {
        u = mix - (state + mix) * 593;
        Integer.rotateRight(t, c & 0x1f);
      } else {
        u = mix ^ mix * mix;
      }
      state = u + t;
      mix = u - (t - c);
      for (int m = 0; m < 2; m++) {}
      key = (Integer.bitCount(seed) ^ mix) + (mix >> (seed & 0x1f));

      // Masking to six bits and adding 32 keeps every output char in the range 32 to 95.
      char out = (char) (((Integer.rotateLeft(mix, 6) ^ state ^ key) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs, last to first, into one packed long. The running mix, state and key
   * decide the result, so element order matters.
   */
  public long foldLongs(long[] data) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 285087864;
    int key = reversed ^ 0x10fe1878;

    int n = data == null ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      // The loop walks backwards, so the last used element is mixed first.
      long v = data[n - 1 - i];
      // Folds a long to an int by XORing its high word into its low word. For example,
      // 0x0000000100000002L gives 3.
      int x = (int) (v ^ v >>> 32);
      int t = key ^ mix * x;
      int u;

      if (t * mix >= mix) {
        u = mix + (mix >> (x & 0x1f));
        t -= u >>> (t & 0x1f);
      } else {
        u = ((t | t) ^ t & 0x3a9) + (state >> (t & 0x1f));
      }

      int w = Integer.rotateLeft(u, x & 0x1f) + ((state | t) ^ t & 0x13b);
      state = (seed + u) * 845 + ((u | w) ^ u & 0x294) ^ w;
      mix = u - (Integer.rotateLeft(t, t & 0x1f) - (u + u));
      key = t - (seed ^ t ^ (t + state) * 557);
    }
    // Packs the final state into high and low words, as the other long digests do. An empty or
    // null array returns a value derived only from seed.
    return (long) (Integer.rotateLeft(mix, 4) - key ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Produces one mixed byte per input byte, up to 32, seeded by the value argument and seed. Each
   * output byte depends on the earlier bytes through key, spread and mix.
   */
  public byte[] scrambleBytes(byte[] data, int value) {
    int key = value ^ seed;
    int reversed = Integer.reverse(key);
    int mix = 285087937;
    int spread = reversed ^ 0x10fe18c1;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] arr = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];

      int t = key + ((key | spread) ^ key & 0xdf);
      spread ^= (t | t) ^ t & 0x3a;
      int u;
      if ((mix ^ b) > spread) {
        // The byte is sign-extended to int before reverseBytes, so b = -1 gives 0xFFFFFFFF while b
        // = 1 gives 0x01000000.
        t += Integer.reverseBytes(b) ^ spread;
        u = Integer.rotateRight(t, t & 0x1f) - ((mix | b) ^ mix & 0x204);
      } else {
        u = (mix ^ mix) + (t << (seed & 0x1f));
      }
      int diff = mix - u;
      int w = t << (diff & 0x1f) ^ (Integer.reverseBytes(spread) ^ diff);
      int state = seed;
      key = w + ((b + spread) * 601 + (w >> (state & 0x1f)));
      mix = diff - ((diff << (key & 0x1f)) - (diff >> (state & 0x1f)));

      // The byte cast keeps only the low 8 bits of the combined expression.
      arr[i] = (byte) (Integer.rotateLeft(mix, 6) + spread ^ key);
    }
    return arr;
  }

  /**
   * Maps one int to another. The branch below depends on seed alone, not on the value.
   */
  public int mixValue(int value) {
    int key = seed ^ value;
    int reversed = Integer.reverse(key);
    int mix = 285087536;
    int spread = reversed ^ 0x10fe1730;

    int t = key - (spread >> (key & 0x1f));
    int u = t + ((Integer.bitCount(t) ^ 0x10fe1730) - (spread - 285087536));
    int w = spread ^ (Integer.reverse(u) ^ spread);
    int result = Integer.reverse(u) ^ w;
    int state = seed;

    // The selector uses only constants and seed, so for a fixed seed every call takes the same
    // case. Changing seed can switch it.
    switch ((285087536 + state) * 991 & 3) {
      case 0 -> result += w - value;
      case 1 -> mix = 0x10fe1730 ^ (Integer.reverse(285087536) ^ w);
      case 2 -> result -= (0x10fe1730 | state) ^ 0x30;
      default -> result ^= Integer.rotateLeft(285087536, value & 0x1f);
    }

    // Evaluates as (rotateLeft(mix, 16) - w) ^ result.
    return Integer.rotateLeft(mix, 16) - w ^ result;
  }

  /**
   * Groups up to 32 mixed values into buckets numbered 0 to 6. Each stored entry is the element
   * XORed with the current key, not the element itself. Buckets appear in the order they were
   * first used.
   */
  public Map<Integer, List<Integer>> mixBuckets(int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087706;
    int key = swapped ^ 0x10fe17da;

    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t;
      if (Integer.rotateLeft(mix, v & 0x1f) == state) {
        mix -= Integer.reverse(mix) ^ state;
        t = key ^ Integer.rotateLeft(state, key & 0x1f) - (key ^ key);
      } else {
        t = state ^ v;
      }
      int u = t - (t + v) * 759;
      int current = seed;
      int w = u ^ mix * current - (state >> (state & 0x1f));
      key = w - (state + mix + (w - current));
      Integer.rotateRight(state, key & 0x1f);
      for (int r = 0; r < 4; r++) {
        mix += (key + state) * 403;
      }

      // Clearing the sign bit before % 7 keeps the bucket non-negative, since Java's % takes the
      // dividend's sign. For example, -8 masks to 2147483640, which gives bucket 1 rather than -1.
      int k = ((Integer.rotateLeft(mix, 27) + key ^ state) & 0x7fffffff) % 7;

      // Get-or-create: the first element mapped to k makes that bucket's list, and later ones
      // append to it.
      List<Integer> list = buckets.get(k);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(k, list);
      }
      // Stores v ^ key, where key is already updated for this element. The stored number is mixed,
      // and a caller would need the same key to recover v.
      list.add(v ^ key);
    }
    return buckets;
  }

  /**
   * Maps up to 64 characters, read front to back, to printable chars. Key takes in each character
   * before the four-round mix, so every output char depends on the whole prefix read so far.
   */
  public String hashChars(String input) {
    int swapped = Integer.reverseBytes(seed);
    int mix = 285088119;
    int key = swapped ^ 0x10fe1977;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    int i = 0;
    while (i < n) {
      char c = s.charAt(i++);
      // Rotates key by the char's low five bits, then XORs in the char, so the char's code affects
      // both the rotation and the value.
      key = Integer.rotateLeft(key, c & 0x1f) ^ c;
      int k = Integer.bitCount(key) ^ key;
      for (int r = 0; r < 4; r++) {
        k = (mix + key) * 731;
        mix = mix * k ^ k * key;
      }
      key -= seed * k - (key + k);
      // Only the low six bits of the combined value are kept, and adding 32 places the char
      // between 32 and 95.
      char out = (char) (((k ^ (Integer.highestOneBit(k) ^ key) ^ Integer.rotateLeft(mix, 25) ^ key) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Generates min(64, max(0, count)) packed longs, with count and seed both feeding the key. A
   * negative count yields an empty list.
   */
  public List<Long> expandLongs(int count) {
    int key = seed ^ count;
    int bits = Integer.bitCount(key);
    int mix = 285088134;
    int spread = bits ^ 0x10fe1986;
    List<Long> out = new ArrayList<>();

    int size = Math.max(0, count);
    size = Math.min(64, size);

    for (int i = 0; i < size; i++) {
      int t = mix ^ key + key;
      for (int k = 0; k < 4; k++) {
        if (t + key == t) {
          spread += spread ^ key;
        } else {
          t = seed ^ key;
        }
      }
      mix = (spread >> (spread & 0x1f)) + (t - t * spread ^ Integer.highestOneBit(spread));
      if (key * mix == i) {
        int u = spread + spread * key;
        spread = u - ((u | i) ^ u & 0x77);
      } else {
        mix -= (spread + mix) * 235;
      }
      long value = (long) (Integer.rotateLeft(mix, 24) ^ key ^ spread) << 32 ^ mix & 0xffffffffL;
      out.add(value);
    }
    return out;
  }

  /**
   * Mixes each of up to 32 ints into a packed long and returns the running XOR. out[i] equals the
   * XOR of the first i + 1 packed values.
   */
  public long[] accumulateLongs(int[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 285087352;
    int key = bits ^ 0x10fe1678;

    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = ((mix << (state & 0x1f) ^ (seed + state) * 841) + mix) * 869 - ((v | mix) ^ mix & 0x21e);
      for (int r = 0; r < 2; r++) {
        t += (Integer.bitCount(key) ^ key) - Integer.rotateLeft(t, t & 0x1f);
        key += t ^ r ^ Integer.rotateLeft(mix, t & 0x1f);
      }

      state = ((t | key) ^ key & 0x2a3) + key * key;
      mix = mix & 0x128 ^ (seed | mix) ^ state >> (mix & 0x1f);

      // XOR accumulation never overflows, and applying the same packed value twice would cancel
      // it.
      acc ^= (long) (Integer.rotateLeft(mix, 9) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Renames map keys like hashMapKeys, appending a hex suffix to prefix + key, but with its own
   * mixing chain. s, k and mix carry across entries, so suffixes depend on iteration order.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int mix = 285087571;
    int k = bits ^ 0x10fe1753;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String head = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String ks = String.valueOf(e.getKey());

      // The three rounds reset s from k on each pass and then fold it back into k. Only the last
      // pass's s survives into the next steps.
      for (int i = 0; i < 3; i++) {
        s = Integer.reverse(k) ^ k;
        k += k + i + (s ^ k);
      }

      int t = k - (s >> (s & 0x1f));
      mix += Integer.highestOneBit(s) ^ mix ^ t * t;
      int u = t + (s + t - (t + t) * 867);
      s += Integer.rotateRight(mix, mix & 0x1f);
      k = u + (s ^ u ^ (mix + s) * 229);

      // Values are copied as strings, so null values become "null". A repeated generated key keeps
      // its first position and its last value.
      out.put(head + ks + Integer.toHexString(Integer.rotateLeft(mix, 12) + k ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the index of the last element whose running mixed value equals target, or -1 if none
   * does. The mixed value depends on earlier elements, so this is not a search for target among
   * the raw numbers.
   */
  public int findIndex(int[] data, int target) {
    int k = seed ^ target;
    int swapped = Integer.reverseBytes(k);
    int mix = 285088276;
    int spread = swapped ^ 0x10fe1a14;
    int n = data == null ? 0 : Math.min(data.length, 32);

    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t;
      if ((mix ^ k) >= spread) {
        int u = spread + (spread * v - (spread - v));
        t = u & 0x246 ^ (u | u);
      } else {
        t = spread * mix + (spread + spread);
      }
      int s = seed;
      spread = t >>> (s & 0x1f);
      k ^= mix << (k & 0x1f);
      int z = mix - (mix - k + mix * mix);

      // The & 3 selector is 0 to 3, so one of the four listed cases runs. Each case adjusts a
      // different one of spread, z or k.
      switch (spread * s & 3) {
        case 0:
          spread = Integer.rotateRight(spread, z & 0x1f) - (z >> (spread & 0x1f));
          break;
        case 1:
          z -= (s + spread) * 901 + (k - spread);
          break;
        case 2:
          spread ^= (z | z) ^ z & 0x31a;
          break;
        case 3:
          z = k - s + (v ^ spread);
          break;
        default:
          k -= Integer.rotateLeft(z, k & 0x1f);
      }

      mix = z ^ Integer.rotateRight(k, spread & 0x1f);

      // found is overwritten on every match, so the last matching index wins. An empty or null
      // array returns -1.
      if ((Integer.rotateLeft(mix, 23) - spread ^ k) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Maps one int to another with two fixed multiply rounds keyed on seed and the value.
   */
  public int mixSeed(int value) {
    int k = seed ^ value;
    int spread = 0x10fe19c2 ^ Integer.reverseBytes(k);
    int acc = spread * k - k * k ^ spread + value;
    // The loop runs for r = 1 and then r = 0, so the last round adds no r terms.
    for (int r = 1; r >= 0; r--) {
      acc = (acc + spread * value + r) * 277 + spread * r;
    }
    int tail = spread - (Integer.highestOneBit(seed) ^ k ^ (k + spread) * 289);
    return Integer.rotateLeft(acc, 26) + (tail + (tail - value)) ^ k;
  }

  /**
   * Produces one mixed int per input element, up to 32. The case chosen for each element depends
   * on state, so the outputs depend on all earlier elements.
   */
  public int[] transformInts(int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285088101;
    int key = swapped ^ 0x10fe1965;

    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int rotated = Integer.rotateLeft(key, seed & 0x1f);
      int current = seed;
      int t = key - (rotated - (mix - current));

      // Shift binds tighter than &, so the selector is (state << shift) & 3. It is 0 whenever the
      // shift is at least 2, so case 0 runs often.
      switch (state << (t & 0x1f) & 3) {
        case 0:
          mix ^= mix >>> (mix & 0x1f) ^ (current + state) * 933;
          break;
        case 1:
          t ^= (t + mix) * 107 + (Integer.highestOneBit(v) ^ mix);
          break;
        case 2:
          t = t - v + (state ^ v);
          break;
        case 3:
          t ^= (Integer.reverse(current) ^ t) - (seed + t) * 793;
          break;
        default:
          t -= state * state;
      }

      int shifted = state ^ mix >>> (mix & 0x1f);
      mix = mix + t + (mix + mix);
      state = shifted ^ shifted - shifted ^ seed + t;
      key = t ^ mix * v + (v + mix) * 357;
      // Evaluates as (rotateLeft(mix, 18) + key) ^ state.
      arr[i] = Integer.rotateLeft(mix, 18) + key ^ state;
    }
    return arr;
  }

  /**
   * Digests up to 64 characters, read last to first, together with the value argument into one
   * int.
   */
  public int hashWithKey(String input, int value) {
    int key = value ^ seed;
    int bits = Integer.bitCount(key);
    int mix = 285087984;
    int spread = bits ^ 0x10fe18f0;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      // Reads from the end of the capped prefix, so "ab" and "ba" digest differently.
      char c = s.charAt(n - 1 - i);
      for (int r = 0; r < 4; r++) {
        if ((spread ^ key) < spread) {
          key ^= spread + mix;
        } else {
          spread += (mix | spread) ^ mix & 0x311;
        }
      }
      int product = mix * key;
      // A char is unsigned and widens without sign extension, so 'A' (0x41) becomes 0x41000000
      // after reverseBytes.
      int swapped = Integer.reverseBytes(c) ^ product;
      int state = seed;
      spread = product - (key >>> (c & 0x1f) ^ (product ^ product));
      mix = (mix ^ swapped + (mix + state) * 441) - ((spread | key) ^ spread & 0x58) + (spread ^ state);
    }
    // An empty string skips the loop and returns a value that depends only on value and seed.
    return Integer.rotateLeft(mix, 5) + spread ^ key;
  }

  /**
   * Splits up to 64 characters into chunks on bit 2 of a mixed value, like splitOnBit, but with a
   * different mixing chain. The chunks come back as an array.
   */
  public String[] splitToArray(String input) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087414;
    int key = swapped ^ 0x10fe16b6;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      mix ^= (state ^ mix) - (mix >> (seed & 0x1f));
      key -= key - key;
      int t = state ^ (state << (key & 0x1f)) + ((state | c) ^ state & 0x44);
      state = t + (t - c);
      for (int r = 0; r < 3; r++) {
        // Multiplication wraps, so this comparison can go either way even for large positive
        // operands.
        if (key * mix <= mix) {
          mix = (state ^ c) + (key + key) * 441;
        } else {
          key = Integer.rotateLeft(key, key & 0x1f);
        }
      }

      cur = cur.append(c);

      // Evaluates ((rotateLeft(mix, 15) + key) ^ state) & 4. A zero bit closes the current chunk,
      // and the char that triggers it is already included.
      if (((Integer.rotateLeft(mix, 15) + key ^ state) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    // Passing a correctly sized array lets toArray fill it directly. An empty input returns a
    // zero-length array.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * A third key-renaming variant, which also folds each key's String.hashCode into the mix. Output
   * keys are prefix + key + hex suffix, and values are copied as strings.
   */
  public Map<String, String> remapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 285087557;
    int key = reversed ^ 0x10fe1745;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String head = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String ks = String.valueOf(e.getKey());
      // Uses the string hash of the key text, so a null key hashes as "null".
      int hash = ks.hashCode();
      int current = seed;
      int t;
      // The test holds when subtracting seed lowers mix without wrapping. For example, seed = 5
      // and mix = 100 gives 95 < 100, while a negative seed fails it unless the subtraction wraps.
      if (mix - current < mix) {
        state = ((mix | current) ^ mix & 0x2c0) + (mix ^ current);
        t = key - ((hash | key) ^ key & 0xbb ^ (mix ^ current));
      } else {
        t = key + (state - state);
      }
      int u = state ^ current * t + (t << (t & 0x1f));
      key = t ^ mix * u;
      for (int r = 0; r < 2; r++) {
        mix -= Integer.rotateRight(key, seed & 0x1f) ^ (key + mix) * 455;
        u -= (u ^ key) + (Integer.highestOneBit(seed) ^ key);
      }
      int latest = seed;
      mix = mix - (mix - key - (key >>> (mix & 0x1f))) + (key + latest) * 939;
      int rotated = Integer.rotateLeft(key, latest & 0x1f);
      state = u + seed ^ rotated;

      // toHexString gives one to eight lowercase hex digits for the suffix.
      out.put(head + ks + Integer.toHexString(Integer.rotateLeft(mix, 22) + key ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits up to 64 characters like splitOnBit, but closes a chunk only when bits 1 and 2 of the
   * mixed value are both clear. Chunks are therefore longer on average.
   */
  public List<String> splitOnBits(String input) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285088142;
    int key = swapped ^ 0x10fe198e;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = key - ((mix | state) ^ mix & 0x135);
      mix += state & 0xff ^ (state | t) ^ Integer.rotateLeft(t, seed & 0x1f);
      int u = (mix | c) ^ mix & 0x2c6;
      state = u + (seed * t ^ u - mix);

      // The low two bits of the rotated t give 0 to 3, so one of the four cases updates mix or
      // state.
      switch (Integer.rotateRight(t, mix & 0x1f) & 3) {
        case 0:
          mix += (seed + mix) * 323;
          break;
        case 1:
          state ^= mix + c + Integer.rotateLeft(mix, seed & 0x1f);
          break;
        case 2:
          mix ^= Integer.bitCount(c) ^ state;
          break;
        case 3:
          mix += state * t - (t << (seed & 0x1f));
          break;
        default:
          t ^= state - t;
      }

      key = t + ((mix + c) * 225 + (state - seed));

      cur = cur.append(c);

      // Mask 6 tests two bits, so a split needs both to be 0, e.g. a value ending in binary 001
      // splits while one ending in 010 does not.
      if (((Integer.rotateLeft(mix, 17) + key ^ state) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor between 1 and 128, then divides by |mix| + 1.
   * Both numbers come from the running mix.
   */
  public double[] scaleDoubles(double[] data) {
    int state = seed;
    int mix = 0x10fe19af ^ Integer.reverseBytes(state);

    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits, which for many simple
      // values such as 1.0 are all 0.
      int bits = (int) Double.doubleToLongBits(data[i]);
      int shift = bits & 0x1f;
      int t = mix - mix - (state >>> shift);
      int u = t ^ Integer.rotateLeft(mix, seed & 0x1f) + (t - mix);
      int w = Integer.rotateLeft(state, shift) + (u + bits) * 203;
      for (int r = 0; r < 2; r++) {
        mix ^= w - mix;
      }
      state = state & 0x2f2 ^ (state | bits) ^ state * bits;

      switch (bits * state & 3) {
        case 0:
          mix ^= w << (seed & 0x1f);
          break;
        case 1:
          state -= seed ^ state;
          break;
        default:
          mix = mix & 0x32a ^ (seed | mix) ^ state - state;
      }

      // The numerator factor is (x & 0x7f) + 1, so 1 to 128, and the divisor is at least 1.
      // Converting mix to double before abs avoids int overflow at Integer.MIN_VALUE. A 0.0 input
      // stays 0.0, and NaN or infinity carries through.
      out[i] = data[i] * (((Integer.rotateLeft(w, 8) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Groups up to 32 mixed values into buckets numbered 0 to 3. Because it uses a TreeMap,
   * iteration follows bucket number, not first use.
   */
  public Map<Integer, List<Integer>> sortedBuckets(int[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 285087457;
    int key = bits ^ 0x10fe16e1;

    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int current = seed;
      int t = key ^ (key + current) * 745 + ((current | mix) ^ mix & 0x1ca);
      int u = t + ((mix | t) ^ mix & 0xe5);
      Integer.reverseBytes(mix);
      for (int r = 0; r < 4; r++) {
        mix *= state;
      }
      int shift = u & 0x1f;
      int w = state - (u - v - Integer.rotateRight(u, shift));
      key = u - (Integer.rotateLeft(mix, shift) - (u + v) * 909);
      int latest = seed;
      state = w ^ w + latest + (key - latest);

      // Clearing the sign bit before % 4 gives a bucket between 0 and 3.
      int k = ((Integer.rotateLeft(mix, 6) + key ^ state) & 0x7fffffff) % 4;

      List<Integer> list = buckets.get(k);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(k, list);
      }
      list.add(v ^ key);
    }
    return buckets;
  }

  /**
   * Scales each of up to 32 doubles by a factor between 1 and 128 and divides by |key| + 1, using
   * another mixing chain.
   */
  public double[] scaleDoublesAlt(double[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285088322;
    int key = swapped ^ 0x10fe1a42;

    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);
      for (int r = 0; r < 2; r++) {
        state += Integer.lowestOneBit(key) ^ state ^ mix + key;
        mix += (key | mix) ^ key & 0x2c9;
      }
      int shift = key & 0x1f;
      int t = state - bits + Integer.rotateLeft(state, shift);
      state += Integer.rotateLeft(state, shift) - ((state | t) ^ state & 0x355);
      key ^= (t ^ t) - (t + state);
      mix = t ^ (t ^ state);

      // The divisor uses key, not mix, and converting to double before Math.abs keeps it positive
      // even when key is Integer.MIN_VALUE.
      out[i] = data[i] * (((Integer.rotateLeft(mix, 22) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Groups up to 32 mixed values into seven buckets, 0 to 6, in first-use order. Each entry stores
   * the element XORed with the current key.
   */
  public Map<Integer, List<Integer>> groupBuckets(int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087545;
    int key = swapped ^ 0x10fe1739;

    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t;
      if ((state + 1) * 107 != 1) {
        t = (mix + state) * 949 - state * state;
      } else {
        mix++;
        t = mix * 873;
      }
      int diff = state - t;
      key ^= seed + diff;
      mix = (diff ^ key) + (Integer.highestOneBit(key) ^ diff);
      int current = seed;
      int u = diff - ((diff | current) ^ diff & 0x333);
      state = u ^ (current * mix ^ u << (current & 0x1f));

      // Same sign-bit mask and % 7 as mixBuckets, so the bucket is always between 0 and 6.
      int k = ((Integer.rotateLeft(mix, 28) - key ^ state) & 0x7fffffff) % 7;

      List<Integer> list = buckets.get(k);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(k, list);
      }
      list.add(v ^ key);
    }
    return buckets;
  }

  /**
   * Digests up to 64 characters, read front to back, with the value argument into one int. Each
   * character is XORed into mix after two rounds of mixing.
   */
  public int foldString(String input, int value) {
    int key = value ^ seed;
    int bits = Integer.bitCount(key);
    int mix = 285088006;
    int spread = bits ^ 0x10fe1906;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      mix -= spread - mix;
      for (int r = 0; r < 2; r++) {
        int shift = spread & 0x1f;
        if (spread >>> shift <= mix) {
          mix -= key ^ mix;
        } else {
          spread += Integer.rotateLeft(mix, shift) + key * mix;
        }
      }
      // The char is XORed into mix at full 16-bit width, so characters outside ASCII also affect
      // the result.
      mix ^= s.charAt(i);
      key = ((key ^ ((key + mix) * 921 ^ spread >>> (spread & 0x1f))) + mix) * 635;
    }
    return Integer.rotateLeft(mix, 17) + spread ^ key;
  }

  /**
   * Mixes each of up to 32 ints into a packed long and returns running sums. out[i] is the wrapped
   * long sum of the first i + 1 packed values.
   */
  public long[] runningLongs(int[] data) {
    int bits = Integer.bitCount(seed);
    int mix = 285087844;
    int key = bits ^ 0x10fe1864;

    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = mix * v;
      mix += (mix + mix) * 91 - (key - mix);
      for (int r = 0; r < 3; r++) {
        if (t >> (seed & 0x1f) != t) {
          key -= t;
        } else {
          t = t - r + t * r;
        }
      }
      int doubled = mix + mix;
      int branch = doubled & 3;
      if (branch != 0) {
        // A branch value of 1 uses an arithmetic shift XORed with doubled. Values 2 and 3 use an
        // unsigned shift, and 0 takes the else side.
        key ^= branch != 1 ? mix >>> (v & 0x1f) : mix >> (v & 0x1f) ^ doubled;
      } else {
        mix ^= mix - v - v * mix;
      }
      int u = key ^ t * mix;
      key = u - (Integer.rotateRight(u, u & 0x1f) - ((u | mix) ^ u & 0x33b));

      // Addition wraps on overflow, so large packed values make the running sum wrap around the
      // long range.
      acc += (long) (Integer.rotateLeft(mix, 14) - key ^ t) << 32 ^ mix & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Passes the value through HashMixer3.mixInt first, then mixes that result with seed in two
   * rounds.
   */
  public int mixExternal(int value) {
    // Creates a new HashMixer3 on every call and uses only its mixInt result.
    int mixed = new HashMixer3().mixInt(value);
    int key = seed ^ mixed;
    int spread = Integer.reverse(key) ^ 0x10fe16ff;
    for (int r = 0; r < 2; r++) {
      spread += spread + spread ^ (0x10fe16ff ^ mixed);
      key -= Integer.rotateRight(285087487, key & 0x1f);
    }
    int t = key ^ (285087487 + spread) * 163;
    int u = t ^ t - spread - (Integer.reverse(mixed) ^ spread);
    int w = spread + (285087487 + u);
    int folded = (mixed + w) * 63 ^ w;
    return u ^ Integer.rotateLeft(folded << (seed & 0x1f) ^ 285087487 - u ^ 0x10fe16ff, 20) + folded;
  }

  /**
   * Combines two ints with seed into one int, using first in the rotation amounts and in a
   * two-entry offset table.
   */
  public int combinePair(int first, int second) {
    int key = second ^ first ^ seed;
    int reversed = Integer.reverse(key);
    int mix = 285087703;
    int spread = reversed ^ 0x10fe17d7;
    int t = key - spread - Integer.rotateRight(285087703, seed & 0x1f);
    int u = t - ((spread >> (t & 0x1f)) - Integer.rotateLeft(285087703, first & 0x1f));
    // The two offsets are subtracted from mix in turn, one per loop round.
    int[] offsets = {Integer.rotateLeft(285087703, 23), 285087703 - first};
    for (int r = 0; r < 2; r++) {
      mix -= offsets[r] + u - (spread >> (spread & 0x1f));
    }
    int w = Integer.lowestOneBit(first) ^ u ^ spread;
    int result = mix - u - (w ^ (u + w) * 945 ^ seed);
    return Integer.rotateLeft(mix, 23) + result ^ u;
  }

  /**
   * Derives up to 32 mixed values and insertion-sorts them, like sortInts but with its own mixing
   * chain. The input array is only read.
   */
  public int[] insertionSortInts(int[] data, boolean descending) {
    int state = seed;
    int key = Integer.reverseBytes(state) ^ 0x10fe190a;

    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = key + (state - 285088010);
      int u = t - (285088010 + t);
      for (int r = 0; r < 4; r++) {
        state += u + state;
        u -= u - 285088010 + state * state;
      }
      for (int r = 0; r < 3; r++) {
        state ^= u << (u & 0x1f);
      }
      state -= Integer.rotateLeft(285088010, seed & 0x1f);
      key = u + (v + state - (Integer.reverseBytes(seed) ^ 0x10fe190a));
      arr[i] = Integer.rotateLeft(285088010, 7) - key ^ state;
    }

    // Stable insertion sort over the mixed values: equal values stay in their generated order, and
    // descending flips the comparison.
    for (int i = 1; i < arr.length; i++) {
      int k = arr[i];
      int j = i - 1;
      while (j >= 0 && (descending ? arr[j] < k : arr[j] > k)) {
        arr[j + 1] = arr[j];
        --j;
      }
      arr[j + 1] = k;
    }
    return arr;
  }

  /**
   * Combines two ints with seed into one int. The do-while runs its body exactly twice.
   */
  public int blendPair(int first, int second) {
    int key = second ^ first ^ seed;
    int spread = Integer.reverse(key) ^ 0x10fe17c2;
    int t = key * 285087682 + (spread - key);
    int rotated = Integer.rotateLeft(285087682, spread & 0x1f);
    int rounds = 2;
    int state;
    // rounds starts at 2. The first pass leaves --rounds at 1, which continues, and the second
    // leaves 0, which stops. state is always seed inside the loop.
    do {
      state = seed;
      if (spread - state == t) {
        spread = spread + t - (rotated + t) * 65;
      } else {
        t *= spread;
      }
    } while (--rounds > 0);
    int u = t + ((t | rotated) ^ t & 0x25c ^ spread << (state & 0x1f));
    int w = spread - (u * first ^ spread << (state & 0x1f));
    return Integer.rotateLeft(rotated + (first + w), 5) + w ^ u;
  }

  /**
   * Groups up to 32 mixed values into five buckets, 0 to 4, held in a TreeMap so that iteration
   * follows bucket number. Entries store v ^ key.
   */
  public Map<Integer, List<Integer>> treeBuckets(int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087603;
    int key = swapped ^ 0x10fe1773;

    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = state - (mix + key + key * mix);
      int rounds = 2;
      int u;
      // Runs twice, with rounds equal to 2 and then 1, so t is rotated by different amounts in
      // each pass.
      do {
        u = ((mix | t) ^ mix & 0xa5) + seed * t;
        t ^= Integer.rotateRight(mix, rounds & 0x1f);
      } while (--rounds > 0);
      key = mix * u ^ mix * v ^ u;
      int w;
      if (((key | key) ^ key & 0x376) < 30) {
        w = t ^ ((seed | key) ^ key & 0x29b);
        mix = mix & 0x18f ^ (mix | v) ^ (mix ^ w);
      } else {
        w = t ^ key * mix;
      }
      state = w + ((key + w) * 251 + (mix - w));

      // The sign-bit mask before % 5 keeps the bucket between 0 and 4.
      int k = ((Integer.rotateLeft(mix, 5) ^ state ^ key) & 0x7fffffff) % 5;

      List<Integer> list = buckets.get(k);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(k, list);
      }
      list.add(v ^ key);
    }
    return buckets;
  }

  /**
   * Returns the last index at which the running key, combined with a seed-derived value, equals
   * target, or -1 if there is none. Raw elements feed the key only through their bit counts.
   */
  public int locateIndex(int[] data, int target) {
    int key = Integer.reverseBytes(seed ^ target) ^ 0x10fe19dc;
    int n = data == null ? 0 : Math.min(data.length, 32);

    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = data[i];
      // Only Integer.bitCount(v) enters the key, so elements with the same number of set bits
      // advance it identically.
      key ^= (Integer.bitCount(v) ^ key) - (285088220 - seed);
      Integer.lowestOneBit(v);
      int rounds = 3;
      int t;
      do {
        t = seed * 285088220 + (key + 285088220);
      } while (--rounds > 0);
      // found is overwritten on each match, so the last match wins. An empty or null array returns
      // -1.
      if ((Integer.rotateLeft(285088220, 5) + key ^ t) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Produces one byte per input byte, up to 32, by XORing each byte with a keystream byte. The
   * keystream comes from value and seed and is updated once per position.
   */
  public byte[] encodeBytes(byte[] data, int value) {
    int key = value ^ seed;
    int reversed = Integer.reverse(key);
    int mix = 285087957;
    int spread = reversed ^ 0x10fe18d5;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] arr = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int state = seed;
      int t = mix + ((spread + state) * 637 + (state ^ key));
      int u = spread - (Integer.highestOneBit(key) ^ spread);
      int w = t - (((key | t) ^ key & 0xde) - (u + u));
      spread = u & 0x2eb ^ (u | key) ^ (w & 0x5e ^ (w | key));
      mix = (spread | key) ^ spread & 0x322;
      key ^= (mix + mix) * 913;

      // The selector after & 3 is 0 to 3, and 3 takes the default branch.
      switch ((mix + key) * 233 & 3) {
        case 0:
          key = key & 0x2aa ^ (key | spread) ^ (mix ^ spread);
          break;
        case 1:
          mix -= Integer.lowestOneBit(seed) ^ mix;
          break;
        case 2:
          spread ^= Integer.rotateRight(key, key & 0x1f);
          break;
        default:
          key -= spread ^ spread;
      }

      // The data byte enters only through the final XOR, so the keystream does not depend on the
      // data. Running the method again with the same value and seed on the output gives back the
      // input bytes.
      arr[i] = (byte) (Integer.rotateLeft(mix, 3) ^ key ^ spread ^ b);
    }
    return arr;
  }

  /**
   * Folds up to 32 longs, last to first, into one packed long. Each long is first reduced to the
   * XOR of its two 32-bit halves.
   */
  public long reduceLongs(long[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285088158;
    int key = swapped ^ 0x10fe199e;

    int n = data == null ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      long v = data[n - 1 - i];
      int x = (int) (v ^ v >>> 32);
      // The ternary chooses how t starts, comparing (mix ^ key) with mix as signed ints.
      int t = (mix ^ key) > mix ? (key >>> (x & 0x1f)) - ((key | x) ^ key & 0x388)
          : state + (key + key ^ state << (seed & 0x1f));
      int u = (key ^ Integer.reverseBytes(key)) - ((mix | mix) ^ mix & 7);
      state = t ^ (x + u) * 685 + ((mix | u) ^ mix & 0x71);
      mix ^= (state ^ state) - (mix - state);
      int w = u ^ ((state | u) ^ state & 0x25e);
      key = w - (w >> (state & 0x1f) ^ state * w);
    }
    return (long) (Integer.rotateLeft(mix, 4) - key ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Produces one byte per input byte, up to 32. Each byte is added into key, so later output bytes
   * depend on all earlier data bytes.
   */
  public byte[] mangleBytes(byte[] data, int value) {
    int key = value ^ seed;
    int reversed = Integer.reverse(key);
    int mix = 285088160;
    int spread = reversed ^ 0x10fe19a0;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] arr = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int r = 0; r < 4; r++) {
        spread += (mix ^ key) - (key ^ key);
        key = spread * mix ^ mix - spread;
      }
      for (int r = 0; r < 3; r++) {
        mix += Integer.lowestOneBit(key) ^ key;
      }
      int t = key + (b + key);
      spread += Integer.rotateRight(mix, spread & 0x1f) - (spread - spread);
      key = t ^ t + spread - (t - mix);
      // The cast keeps the low 8 bits of the combined value. The data byte enters earlier, through
      // t.
      arr[i] = (byte) (Integer.rotateLeft(mix, 6) ^ key ^ spread);
    }
    return arr;
  }

  /**
   * Maps up to 64 characters, read last to first, to printable chars between 32 and 95.
   */
  public String reverseScramble(String input) {
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x10fe1a21;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Reads the capped prefix in reverse, as the other scramble methods do.
      char c = s.charAt(n - 1 - i);
      state += Integer.rotateLeft(state, state & 0x1f);
      for (int r = 0; r < 4; r++) {
        int t = state + c + (mix & 0x258 ^ (mix | state));
        mix = t - state ^ t * r ^ t;
      }
      int u = mix + (Integer.rotateRight(285088289, mix & 0x1f) + state * state);
      int rounds = 0;
      while (rounds < 3) {
        rounds++;
        u = 142544144;
      }
      int shifted = state << (u & 0x1f);
      mix = shifted ^ (Integer.lowestOneBit(shifted) ^ shifted) ^ 570176578 + c * 285088289;

      // Parses as ((rotateLeft(...) - mix) ^ state) & 0x3f, plus 32, so the char is printable
      // ASCII.
      char out = (char) (((Integer.rotateLeft(285088289, 2) - mix ^ state) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Counts items under tags made of the trimmed item text plus a hex suffix between "0" and "1f".
   * Because the suffix depends on the running mix, equal items can be counted under different
   * tags.
   */
  public Map<String, Integer> countTagged(String[] items) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 285087463;
    int key = swapped ^ 0x10fe16e7;

    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String item = items[i];
      // A null item hashes as 0 and is tagged with an empty base, so it still counts.
      int hash = item == null ? 0 : item.hashCode();
      int t = state ^ (seed ^ key) + (Integer.bitCount(hash) ^ mix);
      for (int r = 0; r < 4; r++) {
        mix -= t ^ t;
      }
      int sum = key + t;
      int u = t - (Integer.reverseBytes(seed) ^ sum ^ Integer.rotateLeft(t, sum & 0x1f));
      mix -= sum - sum - (u + u);
      if ((Integer.highestOneBit(hash) ^ sum) >= sum) {
        u = sum ^ hash ^ (Integer.bitCount(hash) ^ mix);
        key = sum ^ seed * sum - (mix - hash);
      } else {
        int current = seed;
        key = sum + ((current + sum) * 973 ^ u * current);
      }
      state = u + (mix * key + (hash + u) * 653);

      // The 0x1f mask limits the suffix to 0..31, e.g. 10 becomes "a". Trimming means " x " and
      // "x" share a base.
      String tag = (item == null ? "" : item.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) - key ^ state));
      // Reads the current count and stores one more; a tag seen for the first time starts at 1.
      Integer count = counts.get(tag);
      int total = 1;
      if (count != null) {
        total = 1 + count.intValue();
      }
      counts.put(tag, total);
    }
    return counts;
  }

  /**
   * Maps one int to another, branching on whether key - seed, a wrapped int, exceeds key squared.
   */
  public int twistInt(int value) {
    int key = seed ^ value;
    Integer.reverse(key);
    int square = key * key;
    int diff = key - seed;
    int mix = 285087832;
    // Both sides are wrapped ints, so the squared key can be negative and the comparison can go
    // either way.
    if (diff > square) {
      mix = 285087832 * value;
    } else {
      square ^= 285087832 * square - (285087832 - square);
    }
    int t = Integer.rotateRight(square, value & 0x1f) + (mix + square) * 603;
    return key ^ Integer.rotateLeft(t - (t - value ^ Integer.rotateLeft(square, square & 0x1f)), 4) - (key - value ^ square);
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from the arguments and mixed offsets, then
   * XORs the gcd with a mixed int.
   */
  public long gcdBlend(int first, int second) {
    int key = first ^ second ^ seed;
    int spread = Integer.reverseBytes(key) ^ 0x10fe1a0f;
    int t = spread + 285088271 - 285088271 * spread - (key >>> (key & 0x1f));
    int u = spread + (key ^ Integer.reverse(first));
    int w = u + first;
    if (t + t <= u) {
      int rotated = Integer.rotateLeft(t, w & 0x1f);
      u = rotated - (rotated - w - (t >>> (first & 0x1f)));
    } else {
      w -= u * first;
    }
    int tail = w - ((seed + u) * 111 + ((t | w) ^ t & 0x64));

    // Both operands are at least 1, because each adds a masked byte plus 1 to an absolute value
    // taken as a long.
    long x = Math.abs((long) first) + (tail & 0xff) + 1L;
    long y = Math.abs((long) second) + (t & 0xff) + 1L;
    // Euclid loop: for example, 18 and 12 go to (12, 6), then (6, 0), leaving 6.
    while (y != 0) {
      long r = x % y;
      x = y;
      y = r;
    }
    // The int expression is sign-extended to long before the XOR, so a negative value also flips
    // the gcd's high 32 bits.
    return x ^ (tail ^ Integer.rotateLeft(t, 12) - u);
  }

  /**
   * Folds up to 32 longs, last to first, into one long. The high word depends on the running state
   * and mix, and the low word takes the fixed operand of the final XOR.
   */
  public long digestLongs(long[] data) {
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x10fe1987;

    int n = data == null ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < n; i++) {
      long v = data[n - 1 - i];
      // Reduces each long to the XOR of its two halves, e.g. 0x0000000500000003L gives 6.
      int x = (int) (v ^ v >>> 32);
      mix = (mix ^ (mix * x ^ (Integer.bitCount(seed) ^ 0x10fe1987))) + ((state | 0x10fe1987) ^ state & 0x351);
      int t = (state + 285088135) * 191;
      state = t ^ (t ^ mix);
      Integer.lowestOneBit(x);
      for (int r = 0; r < 4; r++) {
        state -= 285088135 >> (state & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(285088135, 6) ^ state ^ mix) << 32 ^ 285088135 & 0xffffffffL;
  }

  /**
   * Scales each of up to 32 doubles by a factor between 1 and 128 and divides by |mix| + 1. Only
   * the low 32 bits of each value's bit pattern feed the mix.
   */
  public double[] rescaleDoubles(double[] data) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x10fe19f6;

    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);
      for (int r = 2; r >= 0; r--) {
        int t = state - mix;
        state = t + (mix + t + (0x10fe19f6 ^ r));
      }
      int diff = 285088246 - state;
      int u = mix ^ ((mix + mix) * 41 ^ diff);
      state ^= bits + 285088246 - diff;
      mix = u + (2105540608 + (Integer.highestOneBit(state) ^ u));

      // The numerator factor is 1 to 128 and the divisor is at least 1, so a 0.0 input stays zero
      // and NaN or infinity passes through.
      out[i] = data[i] * (((Integer.rotateLeft(285088246, 25) - mix ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }
}
