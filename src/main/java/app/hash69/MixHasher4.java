/*
 * Deterministic mixers that turn strings, arrays, maps and ints into scrambled ints, longs, bytes,
 * doubles, string pieces or label counts. Each public method starts local key, state and scratch
 * registers from the shared seed field plus its own constant. Methods that take arrays or strings
 * read at most a fixed prefix, usually 32 elements or 64 characters, and treat null as empty. They
 * update the registers step by step and derive their output from the final or per-step register
 * values. No method writes a field or keeps anything between calls, so results depend only on the
 * arguments and the current seed, and calls may come in any order.
 */
package app.hash69;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash118.BitMixer;

/**
 * Deterministic integer-mixing helpers that fold strings, arrays and numbers
 * into hash-like values. Every method works on at most a bounded prefix of its input.
 */
public final class MixHasher4 {

  /**
   * Public and mutable: every method reads it afresh on each call and none of them assigns it, so
   * setting it on an instance changes all later outputs of that instance, while two instances with
   * equal seeds give equal results.
   */
  public int seed = 485935;
  public final long baseKey;

  /**
   * Only baseKey is set here; seed already has its default from the field initializer.
   */
  public MixHasher4() {
    baseKey = 664108979L;
  }

  /**
   * Tally the string across 11 buckets and report occurrence totals.
   */
  public int[] bucketCounts(String s) {
    // Registers start from seed and a byte-reversed copy of it; only the first 64 characters are
    // read, and a null or empty string leaves all eleven totals at zero.
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109017;
    int scratch = reversed ^ 0x27957fd9;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      int cleared = scratch ^ scratch;
      // Java applies & before ^ and ^ before |, so this groups as (state + key * ch | key) ^ (key
      // & 0x180) ^ (key ^ key); regrouping would change every bucket.
      state = (state + key * ch | key) ^ key & 0x180 ^ (key ^ key);
      key += (ch + key) * 335;
      if (cleared + state >= key) {
        state += Integer.rotateRight(cleared, key & 31) + (key ^ key);
        scratch = cleared ^ seed + key;
      } else {
        scratch = (Integer.bitCount(state) ^ key) + (cleared ^ Integer.highestOneBit(key));
      }
      // Masking with 0x7fffffff clears the sign bit so q % 11 stays within 0..10; a negative q
      // would give a negative index and throw. The weight (scratch & 3) + 1 is 1 to 4, so the
      // eleven totals sum to between n and 4n.
      int q = (Integer.rotateLeft(state, 29) ^ key ^ scratch) & 0x7fffffff;
      buckets[q % 11] += (scratch & 3) + 1;
    }
    return buckets;
  }

  /**
   * Compress the array into a single checksum value.
   */
  public long foldLongs(long[] values) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int state = 664109539;
    int scratch = reversed ^ 0x279581e3;
    // Only the first 32 elements count, and they are visited last-to-first through n - 1 - i, so
    // reordering the input changes the result; a null or empty array skips the loop and the result
    // comes from the starting registers alone.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[n - 1 - i];
      // Folds the long into an int by xoring its high half into its low half; for example
      // 0x0000000100000001L folds to 0.
      int v = (int) (value ^ value >>> 32);
      int tmp = state ^ (Integer.rotateRight(state, scratch & 31) ^ state << (key & 31));
      int carry = scratch + v;
      int j = tmp - (Integer.bitCount(key) ^ carry);
      // Four rounds xor shifted copies of j into key, using j's own low five bits as the shift and
      // scaling j by 29 after each round.
      for (int k = 0; k < 4; k++) {
        key ^= j >>> (j & 31);
        j = (j + k) * 29;
      }
      // The product wraps in int arithmetic, so which branch runs depends on overflow as well as
      // on the values.
      if ((j + seed) * 993 < v) {
        int t = (Integer.reverseBytes(seed) ^ key) - (carry - j);
        j = (key + carry) * 475 + (key + t) + t;
      } else {
        key -= ((v | key) ^ key & 0x20b) + (carry << (key & 31));
      }
      scratch = carry - (Integer.rotateRight(j, key & 31) ^ ((carry | key) ^ carry & 0x3e3));
      state = j ^ (j ^ j);
    }
    // Shift binds before & and ^, giving (high << 32) ^ (state & 0xffffffffL); the mask stops a
    // negative state from sign-extending over the high half. The other long-producing methods pack
    // their two halves the same way.
    return (long) (Integer.rotateLeft(state, 14) ^ key ^ scratch) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Break the string into hash-determined chunks and return them as a list.
   */
  public List<String> splitChunks(String text) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109232;
    int scratch = reversed ^ 0x279580b0;
    String src = (text == null) ? "" : text;
    // Only the first 64 characters are split; anything after them is absent from the result.
    int total = Math.min(src.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < total; i++) {
      char ch = src.charAt(i);
      key = (key - ((key + scratch) * 279 ^ Integer.rotateRight(key, seed & 31))) * scratch;
      int j = (state + ch) * 827;
      if (state + seed >= ch) {
        int t = state ^ (Integer.lowestOneBit(key) ^ key);
        state = t - ((Integer.reverseBytes(key) ^ j) + (t << (j & 31)));
      } else {
        j += seed;
      }
      scratch = j - (Integer.rotateLeft(key, ch & 31) ^ (Integer.highestOneBit(key) ^ j));
      state = (state + scratch) * 641;
      // Every character read is appended before the cut test, so joining the pieces gives back the
      // characters read, and no piece is empty.
      buf = buf.append(ch);
      int k = Integer.rotateLeft(state, 27) ^ key ^ scratch;
      // A cut follows any character whose k has its low three bits clear; a fresh builder is
      // started so later appends do not touch the stored piece.
      if ((k & 7) == 0) { pieces.add(buf.toString()); buf = new StringBuilder(); }
    }
    // Adds the remainder after the last cut; a null or empty text gives an empty list.
    if (buf.length() > 0) pieces.add(buf.toString());
    return pieces;
  }

  /**
   * Split the text at hash-determined positions, returning the ordered segments.
   */
  public String[] splitSegments(String text) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 664109168;
    int scratch = bits ^ 0x27958070;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char s = src.charAt(i);
      int delta = scratch - (scratch ^ state);
      int high = Integer.highestOneBit(key) ^ state;
      int shift = delta & 31;
      int carry = state + (high - Integer.rotateLeft(delta, shift));
      // & binds tighter than ^, so the selector is ((key | carry) ^ (key & 0x13c)) & 3; its value
      // 0 to 3 picks which register the case rewrites, with 3 in the default.
      switch (((key | carry) ^ key & 0x13c) & 3) {
        case 0: carry = Integer.rotateRight(carry, shift) ^ (key + key) * 719; break;
        case 1: delta += key - s; break;
        case 2: key -= Integer.bitCount(key) ^ carry; break;
        default: key = (carry >> (carry & 31)) + (delta + s) * 351;
      }
      int sum = key + delta;
      int j;
      if (sum * 299 > carry) {
        carry += Integer.rotateRight(key, key & 31);
        // + binds tighter than ^, so j is delta ^ ((carry >> (delta & 31)) + key * s).
        j = delta ^ (carry >> (delta & 31)) + key * s;
      } else {
        j = sum * 341;
      }
      state = carry - (carry + j - (carry ^ j));
      int t = j + (key + seed) * 361;
      scratch = t - ((seed | t) ^ t & 0x1ec);
      acc = acc.append(s);
      int k = Integer.rotateLeft(state, 8) ^ key ^ scratch;
      // Cuts after any character whose k is even; the segments joined in order reproduce the
      // characters read.
      if ((k & 1) == 0) { out.add(acc.toString()); acc = new StringBuilder(); }
    }
    // Flushes the tail; empty input returns a zero-length array, not null.
    if (acc.length() > 0) out.add(acc.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Cut the text into tokens at hash-determined positions.
   */
  public String[] splitTokens(String text) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 664109336;
    int scratch = bits ^ 0x27958118;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char s = src.charAt(i);
      // Both products wrap in int arithmetic; scratch carries the history of every earlier
      // character into later cut decisions.
      scratch ^= key * state ^ state * seed;
      int mixed = key + state * s;
      // The low two bits of state ^ seed pick one of three updates: 0 remixes mixed, 1 rescales
      // scratch, and 2 or 3 take the last branch, which sets state to seed.
      int p = (state ^ seed) & 3;
      if (p == 0) mixed = mixed & 0xba ^ (mixed | scratch);
      else if (p == 1) scratch = (scratch + s) * 561 + (scratch + mixed) * 681;
      else state -= state - seed;
      int rotated = Integer.rotateLeft(mixed, mixed & 31);
      int shift = scratch & 31;
      state += rotated ^ mixed >> shift;
      key = mixed + (scratch - scratch + (state >>> shift));
      if ((Integer.highestOneBit(state) ^ scratch) == key) {
        scratch = Integer.rotateRight(state, key & 31);
      } else {
        state ^= Integer.highestOneBit(seed);
      }
      acc = acc.append(s);
      int k = Integer.rotateLeft(state, 19) ^ key ^ scratch;
      // A token ends after any character whose k has both low bits clear.
      if ((k & 3) == 0) { out.add(acc.toString()); acc = new StringBuilder(); }
    }
    if (acc.length() > 0) out.add(acc.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Count labels made of each trimmed string plus a short hash suffix.
   */
  public Map<String, Integer> countOccurrences(String[] words) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 664109718;
    int scratch = bits ^ 0x27958296;
    // At most the first 32 words are counted; the LinkedHashMap keeps labels in the order they
    // first appear.
    int end = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> tally = new LinkedHashMap<>();
    for (int pos = 0; pos < end; pos++) {
      String word = words[pos];
      // A null word contributes hash 0 and an empty base label, so it is counted like an empty
      // string with whatever suffix the registers give.
      int h = word == null ? 0 : word.hashCode();
      // Four rounds fold the word's hash into scratch and recompute key; state carries over from
      // earlier words, so the same word can receive different suffixes at different positions.
      for (int guard = 0; guard < 4; guard++) {
        scratch ^= state * h;
        key = (scratch + state) * 255;
      }
      // Precedence makes this (key - (key - state)) ^ (scratch << (state & 31)), which equals
      // state ^ (scratch << (state & 31)) in wrapping arithmetic.
      key = key - (key - state) ^ scratch << (state & 31);
      state += scratch * key;
      // The suffix is the hex form of a value from 0 to 0x1f, so it is one or two lowercase
      // digits; counts are kept per full label, not per word.
      String label = (word == null ? "" : word.trim())
          + Integer.toHexString((Integer.rotateLeft(state, 6) - scratch ^ key) & 0x1f);
      // First sight of a label stores 1; each later sight adds 1.
      Integer prev = tally.get(label);
      tally.put(label, prev == null ? 1 : prev + 1);
    }
    return tally;
  }

  /**
   * Generate a deterministic list of long values for the caller.
   */
  public List<Long> generateLongs(int seedIn) {
    int key = seed ^ seedIn;
    int reversed = Integer.reverse(key);
    int scratch = 664109237;
    int state = reversed ^ 0x279580b5;
    List<Long> out = new ArrayList<>();
    // The count is seedIn clamped to 0..64, so zero or a negative argument returns an empty list
    // and large values cap at 64 entries; seedIn also enters key, so different counts give
    // unrelated sequences.
    int n = Math.min(64, Math.max(0, seedIn));
    for (int i = 0; i < n; i++) {
      // j runs from n - 1 down to 0 and feeds the carry mix and the case 2 and 3 updates.
      int j = n - 1 - i;
      int carry = key + key * scratch;
      // The low two bits of the rotated scratch choose the update; 0 falls to the default, which
      // advances state instead of scratch.
      switch (Integer.rotateLeft(scratch, scratch & 31) & 3) {
        case 1: scratch ^= Integer.lowestOneBit(state) ^ scratch; break;
        case 2: scratch -= carry * j - ((seed | scratch) ^ scratch & 0x35d); break;
        case 3: scratch ^= seed * scratch - Integer.rotateLeft(scratch, j & 31); break;
        default: state += (seed + carry) * 237;
      }
      int k = 2;
      // With k starting at 2 and the test after the body, this do-while runs exactly twice.
      do {
        int t = scratch - ((carry ^ j) - (carry + state));
        scratch = t + ((carry + t) * 481 + (t >>> (state & 31)));
      } while (--k > 0);
      state -= seed * carry;
      int t = j + carry;
      scratch -= t;
      key = carry - (t ^ ((scratch | state) ^ scratch & 0xd0));
      // The high half is (rotateLeft(scratch, 9) + state) ^ key and the low half is scratch.
      out.add(Long.valueOf((long) (Integer.rotateLeft(scratch, 9) + state ^ key) << 32 ^ scratch & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mix a string (read backwards) and an extra value into one int.
   */
  public int mixString(String s, int extra) {
    // extra is xored into the starting key, so the same string with different extra values yields
    // different results.
    int key = extra ^ seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109039;
    int scratch = reversed ^ 0x27957fef;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      // The first 64 characters are read from the last one backwards, so text beyond 64 characters
      // is ignored and reversing the input changes the result.
      char ch = src.charAt(n - 1 - i);
      // Four rounds each test whether scratch shifted by its own low five bits equals 18;
      // otherwise scratch is reloaded as a rotation of state.
      for (int j = 0; j < 4; j++) {
        int shift = scratch & 31;
        if (scratch << shift == 18) {
          state ^= scratch ^ scratch;
        } else {
          scratch = Integer.rotateLeft(state, shift);
        }
      }
      // & binds before ^, so this is scratch - (scratch ^ (scratch & 0x392)), which equals scratch
      // & 0x392, a value from 0 to 0x392.
      int carry = scratch - ((scratch | scratch) ^ scratch & 0x392);
      int mixed = ((key | key) ^ key & 0x1b4) + ((seed | carry) ^ carry & 0x63);
      Integer.rotateRight(carry, carry & 31);
      int zero = key - key;
      for (int j = 0; j < 4; j++) {
        mixed = seed * key ^ zero;
      }
      scratch = carry + (mixed - key);
      // This is the only step where the character enters the registers.
      state = mixed & 0x1b5 ^ (ch | mixed);
    }
    // A null or empty string skips the loop and returns the mix of the starting registers and key.
    return Integer.rotateLeft(state, 6) ^ key ^ scratch;
  }

  /**
   * Fold up to 16x16 entries of a jagged int matrix into one long.
   */
  public long foldMatrix(int[][] rows) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int state = 664109529;
    int scratch = reversed ^ 0x279581d9;
    // Reads at most 16 rows and at most 16 columns in each, in row-major order; a null matrix or
    // null row is skipped without touching the registers, and rows may differ in length.
    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int colCount = Math.min(row.length, 16);
        for (int c = 0; c < colCount; c++) {
          int v = row[c];
          // Arithmetic shift of state by its own low five bits; the branch decides whether state
          // and scratch are remixed from v or key is advanced from seed.
          if (state >> (state & 31) > 25) {
            state = (scratch | v) ^ scratch & 0x1e9 ^ (scratch ^ key);
            scratch = (scratch + scratch) * 443 - (Integer.reverse(scratch) ^ state);
          } else {
            key += (seed + key) * 991;
          }
          // + binds before ^, so carry is (key + v) ^ rotateLeft(scratch, seed & 31).
          int carry = key + v ^ Integer.rotateLeft(scratch, seed & 31);
          state = (state & 0x3c2 ^ (state | scratch)) - (carry + carry);
          // Rotating carry by v's low five bits picks one of four updates from its low two bits; 3
          // lands in the default, which rebuilds carry from state and scratch.
          switch (Integer.rotateRight(carry, v & 31) & 3) {
            case 0: scratch += state + state; break;
            case 1: carry ^= (scratch ^ state) + seed * scratch; break;
            case 2: state -= carry + state; break;
            default:
              carry = state * scratch;
              carry ^= state - scratch;
          }
          int t = carry - ((carry + v) * 361 + (carry >> (carry & 31)));
          key = (t & 0x229 ^ (v | t)) + (t - state);
        }
      }
    }
    // The high half is (rotateLeft(state, 22) + scratch) ^ key over state as the low half.
    return (long) (Integer.rotateLeft(state, 22) + scratch ^ key) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Scramble a single integer with the instance seed.
   */
  public int scrambleInt(int value) {
    int key = value ^ seed;
    int state = 0x27958251 ^ Integer.reverse(key);
    // This loop runs once: next is 0 and highestOneBit(0) is 0, so state becomes state + state,
    // doubling it in wrapping arithmetic.
    for (int left = 1; left > 0; left--) {
      int next = left - 1;
      key ^= seed + state;
      state += Integer.highestOneBit(next) ^ state;
    }
    int rotated = Integer.rotateRight(state, 17);
    int shift = key & 31;
    int mixed = state - (rotated - state ^ Integer.rotateRight(rotated, shift));
    Integer.reverseBytes(key);
    Integer.rotateLeft(rotated, mixed & 31);
    Integer.bitCount(seed);
    // Four rounds subtract a scaled key + mixed from mixed; key and rotated stay fixed here.
    for (int i = 0; i < 4; i++) {
      mixed -= (key + mixed) * 199 - (key - rotated);
    }
    int zero = key - key;
    int tail = Integer.rotateRight(key, shift) + zero;
    // Arithmetic binds before ^, so the result is key ^ (rotateLeft(...) + tail).
    return key ^ Integer.rotateLeft(zero - ((mixed | rotated) ^ rotated & 0x2e2) ^ rotated, 8) + tail;
  }

  /**
   * Scale each double by a hash-derived factor.
   */
  public double[] scaleDoubles(double[] values) {
    int key = seed;
    Integer.reverse(key);
    // At most 32 values are scaled and the output has exactly that many slots, so longer input is
    // truncated.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    int state = 664109249;
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits, so values differing only
      // in sign, exponent or high mantissa bits enter this step with the same bits.
      int bits = (int) Double.doubleToLongBits(values[i]);
      Integer.rotateRight(state, state & 31);
      int mixed = (seed | key) ^ key & 0x2fb;
      int round = 3;
      // Three rounds; each either folds state into mixed or subtracts a scaled key + state from
      // state, depending on a signed comparison.
      do {
        if ((state ^ mixed) < 19) {
          mixed ^= state >>> (mixed & 31);
        } else {
          state -= (key + state) * 699 ^ Integer.rotateRight(mixed, state & 31);
        }
      } while (--round > 0);
      int carry = mixed + (bits ^ state ^ mixed >> (mixed & 31));
      state -= state << (seed & 31);
      // The multiplier is 1 to 128 and the divisor |carry| + 1 is at least 1; converting carry to
      // double before abs avoids the int overflow at Integer.MIN_VALUE. NaN and infinities pass
      // through the arithmetic. Example: a masked value of 0 and a carry of 0 give a factor of 1,
      // leaving the value unchanged.
      out[i] = values[i] * (((Integer.rotateLeft(state, 27) - carry ^ key) & 0x7f) + 1.0)
          / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /**
   * Mix each int, then selection-sort the results (largest first when descending).
   */
  public int[] selectionSortMixed(int[] values, boolean descending) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int state = 664109328;
    int scratch = reversed ^ 0x27958110;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    // The first pass replaces each input with a mixed value; registers carry from slot to slot, so
    // each output depends on all earlier inputs, and the sort then loses which slot a value came
    // from.
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int carry = key + (state ^ scratch);
      scratch += (scratch + state) * 955 - (carry << (scratch & 31));
      key = carry ^ ((scratch | state) ^ scratch & 0xc7) + (state ^ v);
      state += state >>> (key & 31) ^ (Integer.reverse(state) ^ key);
      // Four rounds xor a derived t into key; the branch test wraps in int arithmetic.
      for (int round = 0; round < 4; round++) {
        int t;
        if ((key + scratch) * 95 < scratch) {
          key *= key;
          t = scratch >>> (v & 31);
        } else {
          t = (key + state) * 37;
        }
        key ^= t;
      }
      out[i] = Integer.rotateLeft(state, 14) ^ key ^ scratch;
    }
    // Selection sort: each pass finds the smallest, or largest when descending, remaining value
    // and swaps it into slot i; with at most 32 entries the quadratic cost is small, and a swap
    // with best == i changes nothing.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the first of equal values as best; since the entries are plain
        // ints, the order of equal values does not show in the output.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Produce one mixed value per input slot, then insertion-sort them
   * (largest first when descending).
   */
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int key = seed;
    int state = 0x27958037 ^ Integer.reverse(key);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      // The unsigned shift binds before ^, so key becomes (key * state) ^ (state >>> (seed & 31)).
      key = key * state ^ state >>> (seed & 31);
      int round = 2;
      // Runs twice; the signed comparison decides whether state absorbs bits of key.
      do {
        if ((key ^ seed) > state) {
          Integer.reverse(seed);
        } else {
          state += (state | key) ^ state & 0x62;
        }
      } while (--round > 0);
      int mixed = Integer.rotateLeft(key, seed & 31) + ((state | key) ^ state & 0x2af);
      // Subtraction binds before xor, so this is (rotateLeft(...) - state) ^ key.
      out[i] = Integer.rotateLeft(mixed + ((mixed | key) ^ mixed & 0x315), 27) - state ^ key;
    }
    // Insertion sort: larger, or when descending smaller, earlier entries shift right one slot
    // until current's place is found. Example ascending [5, 3]: 5 moves to slot 1, j ends at -1,
    // j++ gives 0, and 3 lands there. Strict comparisons leave equal values in their original
    // order.
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      j++;
      out[j] = current;
    }
    return out;
  }

  /**
   * Mix each byte with the extra value and return the mixed bytes.
   */
  public byte[] mixBytes(byte[] data, int extra) {
    int key = extra ^ seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109969;
    int scratch = reversed ^ 0x27958391;
    // Output length is the input length capped at 32; a null array gives an empty array.
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // key is updated from its own square before each byte, so every output byte depends on all
      // earlier bytes and on extra.
      key -= key * key - (key ^ scratch);
      for (int round = 0; round < 4; round++) {
        // b is a signed byte, so values above 0x7f enter as negative ints after sign extension.
        int t = state ^ key * b;
        int shift = t & 31;
        state = Integer.rotateLeft(t, shift) ^ scratch << shift;
      }
      // Shift binds before &, so kind is (state >> (seed & 31)) & 3; 2 and 3 both take the last
      // branch.
      int kind = state >> (seed & 31) & 3;
      int carry;
      if (kind == 0) {
        carry = scratch - Integer.rotateRight(scratch, state & 31);
      } else if (kind == 1) {
        carry = scratch - (key << (seed & 31));
      } else {
        carry = scratch ^ Integer.reverse(key) ^ ((state | key) ^ state & 0x120);
      }
      scratch = carry ^ (Integer.reverseBytes(state) ^ state);
      state = state - ((scratch + scratch) * 471 ^ state * scratch) - (seed + scratch - scratch * key);
      // The cast keeps only the low eight bits of (rotateLeft(state, 13) + scratch) ^ key.
      out[i] = (byte) (Integer.rotateLeft(state, 13) + scratch ^ key);
    }
    return out;
  }

  /**
   * Produce running sums of the mixed values for the int array.
   */
  public long[] runningTotals(int[] values) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109252;
    int scratch = reversed ^ 0x279580c4;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // The running sum is a long and wraps silently on overflow; out[i] holds the sum of the first
    // i + 1 packed values.
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mixed = state - (scratch - scratch + key * state) ^ (Integer.lowestOneBit(v) ^ scratch ^ key + scratch);
      int carry = scratch + key * v;
      key ^= Integer.reverseBytes(mixed);
      // The product wraps; only when (seed + carry) * 73 equals mixed does the else branch rebuild
      // scratch from v.
      if ((seed + carry) * 73 != mixed) {
        scratch = carry ^ (mixed ^ mixed ^ mixed * carry);
        key += (scratch >> (mixed & 31)) - (mixed + key);
      } else {
        scratch = carry - ((v + carry) * 429 ^ ((carry | key) ^ carry & 0x326));
      }
      state = mixed - (Integer.lowestOneBit(scratch) ^ mixed);
      // Each packed long has (rotateLeft(state, 29) + scratch) ^ key over state before it is
      // added.
      total += (long) (Integer.rotateLeft(state, 29) + scratch ^ key) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Generate up to 64 deterministic long values from the count.
   */
  public List<Long> generateSequence(int count) {
    int key = seed ^ count;
    int state = 0x2795837d ^ Integer.reverse(key);
    List<Long> out = new ArrayList<>();
    // count is clamped to 0..64 and also xored into key, so a zero or negative count gives an
    // empty list.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int carry = key + seed;
      // carry equals key + seed here, so the case depends on key and seed only; case 2 changes
      // carry instead of key.
      switch ((key ^ carry) & 3) {
        // Precedence groups this as key -= (key - seed) ^ (key + state).
        case 0: key -= key - seed ^ key + state; break;
        case 1: key -= (state + state) * 743; break;
        case 2: carry = key * state; break;
        default: key ^= (state + i) * 73;
      }
      int rotated = carry + Integer.rotateLeft(carry, state & 31);
      int t = key + (key - key);
      key = t + (state - i ^ (seed ^ t));
      // The low 32 bits are rotated and the high 32 bits are rotateLeft(rotated, 19) ^ key ^
      // state.
      out.add(Long.valueOf(rotated & 0xffffffffL ^ (long) (Integer.rotateLeft(rotated, 19) ^ key ^ state) << 32));
    }
    return out;
  }

  /**
   * Fold a string's length (read backwards) and an extra value into one int.
   */
  public int foldString(String s, int extra) {
    int key = extra ^ seed;
    int bits = Integer.bitCount(key);
    int state = 664109908;
    int scratch = bits ^ 0x27958354;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      src.charAt(n - 1 - i);
      int round = 3;
      // Three rounds with round 3, 2, 1; t equals round exactly when scratch is 0 at that round,
      // and only then is key remixed, otherwise scratch grows by t.
      do {
        int t = scratch + round;
        if (t == round) {
          key ^= (seed + state) * 215 - (key + key);
        } else {
          scratch += t;
        }
      } while (--round > 0);
      int carry = ((state | key) ^ state & 0x108) + Integer.rotateRight(state, state & 31);
      state -= ((carry | carry) ^ carry & 0x71) + (key + key);
      int shift = key & 31;
      scratch = Integer.rotateLeft(carry, shift) ^ key - seed;
      // Runs once with next 0, so in the else branch state >> (next & 31) is state itself.
      for (int left = 1; left > 0; left--) {
        int next = left - 1;
        int rotated;
        // seed * state wraps; the branch decides whether state is reset to an arithmetic shift of
        // key before rotated is added.
        if (seed * state <= 13) {
          state = key >> shift;
          rotated = Integer.rotateLeft(key, shift);
        } else {
          rotated = state >> (next & 31) ^ scratch - next;
        }
        state += rotated;
      }
    }
    return Integer.rotateLeft(state, 29) ^ key ^ scratch;
  }

  /**
   * @return the gcd of two hash-offset magnitudes, xored with a mix of the inputs
   */
  public long gcdMix(int p, int q) {
    int[] cons = new int[2];
    int key = p ^ q ^ seed;
    int reversed = Integer.reverse(key);
    int state = 664109635;
    int scratch = reversed ^ 0x27958243;
    // cons[0] is 0 and cons[1] is seed ^ scratch; the two-step loop folds both into state.
    cons[0] = key - key;
    cons[1] = seed ^ scratch;
    for (int j = 0; j < 2; j++) {
      state -= ((cons[j] | key) ^ key & 0x23d) + (state - seed);
    }
    int t = scratch - (scratch + p);
    int carry = t + t * state;
    int v = state + (state * key - (state + state));
    // Taking abs on the long avoids overflow at Integer.MIN_VALUE, whose magnitude 2147483648 fits
    // a long; adding a 0..255 offset plus 1 keeps both operands at least 1, so the loop below ends
    // with a at least 1.
    long a = Math.abs((long) p) + (key & 0xff) + 1L;
    long b = Math.abs((long) q) + (v & 0xff) + 1L;
    // Euclid's algorithm: for a = 12, b = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving a =
    // 6.
    while (b != 0) { long r = a % b; a = b; b = r; }
    // The int expression is sign-extended to long before the xor, so a negative mix flips all 32
    // high bits of the gcd.
    return a ^ (key ^ Integer.rotateLeft(v, 21) ^ carry);
  }

  /**
   * Produce running differences of the mixed values for the int array.
   */
  public long[] cumulativeDeltas(int[] values) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int scratch = 664109931;
    int state = bits ^ 0x2795836b;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // Each step subtracts a packed long, so out[i] is the negated wrapping sum of the first i + 1
    // packed values.
    long total = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state + seed * key;
      int mixed = t ^ ((t | v) ^ t & 0x34c);
      state = mixed ^ mixed * key - ((v | key) ^ key & 0x341);
      scratch -= key + key;
      // Three rounds add shifted copies of key to scratch and fold scratch back into state.
      for (int j = 0; j < 3; j++) {
        scratch += (key << (seed & 31)) + (key >>> (state & 31));
        state ^= state + state ^ (state ^ scratch);
      }
      key ^= (key + scratch) * 329 - (Integer.bitCount(scratch) ^ state);
      // In wrapping int arithmetic state - seed == state holds only when seed is 0, so with a
      // nonzero seed the else branch runs.
      if (state - seed == state) {
        key += (key | state) ^ key & 0xce;
        scratch -= Integer.bitCount(key) ^ key;
      } else {
        state -= Integer.bitCount(seed) ^ key ^ (state + key) * 99;
      }
      total -= (long) (Integer.rotateLeft(scratch, 22) ^ key ^ state) << 32 ^ scratch & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * @return the last index whose mixed value equals the target, or -1
   */
  public int indexOfValue(int[] values, int target) {
    // target enters key as well as being compared, so the mixed values differ for each target
    // searched.
    int key = seed ^ target;
    int reversed = Integer.reverse(key);
    int carry = 664109666;
    int scratch = reversed ^ 0x27958262;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Runs once with next 0; rotating key gives 0 only when key is 0, so scratch is updated for
      // any nonzero key and carry otherwise.
      for (int j = 1; j > 0; j--) {
        int next = j - 1;
        if (Integer.rotateRight(key, scratch & 31) != next) {
          scratch += (scratch ^ key) - (carry - carry);
        } else {
          carry += carry - seed;
        }
      }
      key = (key ^ (Integer.lowestOneBit(v) ^ scratch) + carry * scratch ^ carry) - Integer.rotateRight(scratch, seed & 31);
      // Three rounds rebuild carry from scratch and its previous value; & binds before ^ in both
      // masks.
      for (int k = 0; k < 3; k++) {
        carry = ((scratch | scratch) ^ scratch & 0x3a7) - ((carry | scratch) ^ scratch & 6);
      }
      scratch -= carry;
      // The scan never stops early and later matches overwrite result, so the last matching index
      // among the first 32 is returned; no match or empty input leaves -1.
      if ((Integer.rotateLeft(carry, 24) ^ key ^ scratch) == target) result = i;
    }
    return result;
  }

  /**
   * Group the integers (mixed) into five hash buckets.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109518;
    int scratch = reversed ^ 0x279581ce;
    // Only the first 32 values are grouped, visited from last to first.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // TreeMap keeps bucket keys in ascending order from 0 to 4; buckets that receive no value are
    // absent rather than empty.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      // The low two bits of state - seed select the update; 0 lands in the default, which adds
      // (state + state) ^ (key + key) to state.
      switch ((state - seed) & 3) {
        case 1: key = scratch + state; key -= Integer.bitCount(seed) ^ state; break;
        case 2: key -= seed * scratch; break;
        case 3: scratch += (key + key) * 481; break;
        default: state += state + state ^ key + key;
      }
      int j = key + ((seed | key) ^ key & 0x39a);
      int mixed = scratch ^ scratch - scratch - (scratch + state) * 649;
      int t;
      // In wrapping arithmetic this holds for negative v unless the subtraction overflows, and for
      // positive v only when it wraps; v of 0 never takes it.
      if (state - v > state) {
        j ^= Integer.lowestOneBit(mixed);
        t = state - ((Integer.bitCount(mixed) ^ mixed) + (state >> (j & 31)));
      } else {
        t = j << (j & 31) ^ (j ^ v);
      }
      scratch = mixed - (mixed >>> (v & 31));
      int u = scratch ^ t;
      key = j - (u - (scratch - t));
      state = t ^ (u ^ (scratch ^ key));
      // The masked value is non-negative, so % 5 gives 0 to 4.
      int bucket = ((Integer.rotateLeft(state, 18) - scratch ^ key) & 0x7fffffff) % 5;
      // Stores v ^ scratch rather than v; within a bucket values appear in visiting order, last
      // input first.
      map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ scratch);
    }
    return map;
  }

  /**
   * Element-wise mixing helper.
   */
  public int[] mixInts(int[] values) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 664109261;
    int scratch = bits ^ 0x279580cd;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // key stays equal to seed throughout, while state and scratch carry across slots, so each
      // output depends on v and on all earlier values.
      int v = values[i];
      int[] mix = { state * key, key * v, Integer.rotateLeft(key, v & 31) };
      for (int j = 0; j < 3; j++) {
        int unused = mix[j];
      }
      int t = (key | v) ^ key & 0x97;
      int carry = t ^ t - t;
      scratch -= (carry + key) * 749;
      state = carry ^ carry + scratch ^ (Integer.reverseBytes(v) ^ scratch) + Integer.rotateLeft(scratch, seed & 31);
      // Runs once with next 0; highestOneBit(0) is 0, so high equals key.
      for (int j = 1; j > 0; j--) {
        int next = j - 1;
        scratch -= Integer.rotateLeft(key, scratch & 31) + ((seed | key) ^ key & 0x13b);
        int high = Integer.highestOneBit(next) ^ key;
        state = (state + seed) * 943 + high;
      }
      out[i] = Integer.rotateLeft(state, 26) ^ key ^ scratch;
    }
    return out;
  }

  /**
   * Rewrite every key with the provided prefix and a hash suffix.
   */
  public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 664108982;
    int scratch = bits ^ 0x27957fb6;
    Map<String, String> out = new LinkedHashMap<>();
    // A null source returns an empty map; a null prefix counts as empty.
    if (source == null) return out;
    String lead = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : source.entrySet()) {
      // String.valueOf turns a null key into the text null, and the value below is converted the
      // same way.
      String k = String.valueOf(e.getKey());
      // The registers run on across entries, so a key's suffix depends on every entry before it in
      // the source's iteration order.
      int h = k.hashCode();
      for (int j = 0; j < 3; j++) {
        if ((scratch ^ j) != state) {
          state -= state - key;
        } else {
          key ^= ((state | key) ^ state & 0x217) + (key + j) * 37;
        }
      }
      int t = key - ((scratch << (scratch & 31)) + Integer.rotateRight(key, h & 31));
      int mixed = t + (h * scratch - (t + state));
      scratch -= scratch - state;
      state -= (scratch >> (mixed & 31)) - (mixed + mixed);
      key = Integer.bitCount(state) ^ state;
      // The low two bits of state * scratch pick the update; 2 and 3 share the last branch.
      int kind = state * scratch & 3;
      if (kind == 0) {
        key = state << (key & 31);
      } else if (kind == 1) {
        scratch -= (state | key) ^ state & 0x145;
      } else {
        state += scratch ^ state ^ ((state | key) ^ state & 0x317);
      }
      int tag = Integer.rotateLeft(state, 8) ^ key ^ scratch;
      // toHexString prints the tag unsigned without leading zeros, one to eight hex digits; if two
      // rewritten keys coincide, put keeps the later value at the earlier insertion position.
      out.put(lead + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Split the reversed string into spans at hash-determined positions.
   */
  public String[] splitSpans(String s) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 664109552;
    int scratch = bits ^ 0x279581f0;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are taken from the end of the first 64 backwards, so each span holds reversed
      // text and joining the spans gives those characters reversed.
      char ch = src.charAt(n - 1 - i);
      int carry = key + ((key | ch) ^ key & 0x3e3);
      state += carry ^ state;
      int mixed = scratch + (scratch * state ^ (carry ^ state));
      key = carry + (carry + seed ^ (state ^ seed));
      // The arithmetic shift of mixed by state's low five bits, compared with state, decides
      // whether key is remixed or state absorbs ch.
      if (mixed >> (state & 31) > state) {
        int t = key ^ (mixed ^ state);
        key = t - (seed * state + Integer.rotateRight(state, t & 31));
      } else {
        state ^= mixed - mixed ^ (state ^ ch);
      }
      scratch = mixed + state ^ key << (seed & 31);
      buf = buf.append(ch);
      int k = Integer.rotateLeft(state, 5) ^ key ^ scratch;
      // A span ends when bits 1 and 2 of k are both clear; bit 0 is ignored.
      if ((k & 6) == 0) { tokens.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) tokens.add(buf.toString());
    return tokens.toArray(new String[0]);
  }

  /**
   * Split the text into groups at hash-determined positions.
   * @return list of group strings
   */
  public List<String> splitGroups(String text) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 664109332;
    int scratch = bits ^ 0x27958114;
    String src = (text == null) ? "" : text;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      for (int k = 0; k < 3; k++) {
        scratch += state - state >= 21 ? Integer.rotateLeft(scratch, scratch & 31) : Integer.rotateRight(key, seed & 31);
      }
      // + binds before ^, so t is state ^ (rotateLeft(scratch, scratch & 31) + (key >>> (ch &
      // 31))).
      int t = state ^ Integer.rotateLeft(scratch, scratch & 31) + (key >>> (ch & 31));
      int mixed = t ^ (t ^ t) - (scratch >>> (t & 31));
      int carry = scratch - ((mixed ^ scratch) - (key - scratch));
      int tmp = 3 & (carry ^ carry);
      if (tmp == 0) mixed -= mixed - mixed;
      else if (tmp == 1) carry -= (key + carry) * 89;
      else if (tmp == 2) key -= (mixed + key) * 683;
      else carry ^= mixed * carry + (key ^ mixed);
      // Subtraction binds before ^, so state becomes mixed ^ (rotateRight(carry, mixed & 31) -
      // (seed + carry)).
      state = mixed ^ Integer.rotateRight(carry, mixed & 31) - (seed + carry);
      scratch = key - carry - ((carry | state) ^ state & 0x9d);
      buf = buf.append(ch);
      int h = Integer.rotateLeft(state, 21) ^ key ^ scratch;
      // A group closes after any character whose h is even.
      if ((h & 1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Encode the reversed string into printable ASCII (32 to 95).
   */
  public String encodeAscii(String s) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109042;
    int scratch = reversed ^ 0x27957ff2;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters backwards; the output has exactly one character per
      // character read.
      char ch = src.charAt(n - 1 - i);
      int tmp = key ^ (Integer.lowestOneBit(ch) ^ state) + (scratch + ch) * 325;
      scratch += (state | scratch) ^ state & 0x10b;
      key = tmp + (state + tmp - Integer.rotateLeft(state, tmp & 31));
      // Multiplication binds before &, so j is ((key + seed) * 495) & 3; 2 and 3 both take the
      // last branch.
      int j = (key + seed) * 495 & 3;
      if (j == 0) state -= (scratch << (state & 31)) - (seed + state);
      else if (j == 1) scratch ^= (ch | scratch) ^ scratch & 0x3c4;
      else state ^= Integer.rotateLeft(key, seed & 31) + (ch ^ key);
      // Masking to six bits gives 0..63, and adding 32 lands in 32..95, from space through
      // underscore.
      out.append((char) (((Integer.rotateLeft(state, 25) + scratch ^ key) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Split the text into words at hash-determined positions.
   */
  public String[] splitWords(String s) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int state = 664109326;
    int scratch = reversed ^ 0x2795810e;
    String src = (s == null) ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      // In wrapping arithmetic t is -61 * key, and carry below is -t, that is 61 * key.
      int t = key - (key + key) * 31;
      int carry = t - (t + t);
      // Three rounds; the masked comparison with state decides whether state or carry changes.
      for (int j = 0; j < 3; j++) {
        if (((state | carry) ^ state & 0x193) <= state) {
          state -= scratch * carry - (seed ^ carry);
        } else {
          carry = seed * state - Integer.rotateRight(carry, carry & 31);
        }
      }
      state = carry ^ ch;
      key = carry ^ (state ^ ch);
      buf = buf.append(ch);
      int k = Integer.rotateLeft(state, 23) ^ key ^ scratch;
      // A word ends when bit 2 of k is clear, whatever the character is.
      if ((k & 4) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Expand the seed into n pseudo-random long values.
   */
  public List<Long> generateMixes(int n) {
    int tmp = seed ^ n;
    int bits = Integer.bitCount(tmp);
    int carry = 664109965;
    int state = bits ^ 0x2795838d;
    List<Long> out = new ArrayList<>();
    // n is clamped to 0..64 and is also xored into the starting tmp.
    int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      state = state - ((carry + carry) * 411 + state * state) + (carry >>> (tmp & 31));
      for (int k = 0; k < 4; k++) {
        // carry + k < carry holds only when adding k wraps past Integer.MAX_VALUE, so k = 0 never
        // takes it; each round overwrites tmp without reading it, so only the k = 3 round decides
        // tmp.
        if (carry + k < carry) tmp = carry * state; else tmp = carry >> (state & 31);
      }
      carry -= (state + i) * 577;
      Integer.rotateLeft(tmp, carry & 31);
      for (int k = 0; k < 4; k++) {
        // With carry - carry being 0, each of the four rounds adds rotateLeft(tmp, state & 31) to
        // state.
        state -= carry - carry - Integer.rotateLeft(tmp, state & 31);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(carry, 24) - state ^ tmp) << 32 ^ carry & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mix an integer using bitwise operations.
   */
  public int mixValue(int n) {
    int reversed = Integer.reverseBytes(seed ^ n);
    int state = 664109805;
    int scratch = reversed ^ 0x279582ed;
    Integer.reverse(scratch);
    int tmp = Integer.rotateLeft(scratch, 13);
    int carry = scratch - (scratch + n) * 479;
    int mixed = tmp - (carry << (n & 31));
    // The low two bits of mixed ^ seed choose one of four ways to rebuild state or carry; no loop
    // runs, so each call does a fixed amount of work.
    switch ((mixed ^ seed) & 3) {
      case 0: state = 664109805 + ((seed | mixed) ^ mixed & 0x2c4 ^ (0x279582ed ^ mixed)); break;
      case 1: carry -= carry << (seed & 31); break;
      case 2: state = 0x279582ed ^ (carry ^ 0x279582ed) - seed * 664109805; break;
      default: state = 664109805 + ((seed ^ carry) + ((mixed | 0x279582ed) ^ mixed & 0x37b));
    }
    int tail = mixed - ((state | mixed) ^ state & 0x24f ^ mixed << (carry & 31));
    return Integer.rotateLeft(state, 16) ^ tail ^ carry;
  }

  /**
   * Return a signed long gcd-like mix for two ints.
   */
  public long gcdLong(int p, int q) {
    int state = p ^ q ^ seed;
    int scratch = 0x279580f3 ^ Integer.bitCount(state);
    int tmp = scratch ^ p;
    int carry = state - (state - scratch + state * scratch);
    // Each round computes carry * 1667 - (scratch - tmp) in wrapping arithmetic, since carry +
    // (carry + carry) * 833 is 1667 * carry.
    for (int i = 0; i < 4; i++) carry += (carry + carry) * 833 - (scratch - tmp);
    int shift = tmp & 31;
    int t = carry - Integer.rotateLeft(tmp, shift) ^ Integer.rotateLeft(scratch, scratch & 31);
    int folded = t + Integer.rotateLeft(t, shift);
    // Both operands are at least 1 after the 0..255 offsets plus 1, so the Euclid loop ends with a
    // positive gcd.
    long a = Math.abs((long) p) + (folded & 0xff) + 1L;
    long b = Math.abs((long) q) + (tmp & 0xff) + 1L;
    while (b != 0) { long r = a % b; a = b; b = r; }
    // The int mix folded ^ (rotateLeft(tmp, 30) + scratch) is sign-extended to long before it is
    // xored with the gcd.
    return a ^ (folded ^ Integer.rotateLeft(tmp, 30) + scratch);
  }

  /**
   * Scan the array and return the last index whose mixed value matches the target, or -1.
   */
  public int findMatch(int[] values, int target) {
    int key = seed ^ target;
    int reversed = Integer.reverseBytes(key);
    int state = 664109522;
    int scratch = reversed ^ 0x279581d2;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // kind 0 folds v into state; kind 1 subtracts a rotation of scratch; kinds 2 and 3 subtract
      // a masked copy of state.
      int kind = (Integer.bitCount(key) ^ scratch) & 3;
      if (kind != 0) {
        scratch -= kind != 1 ? (state | state) ^ state & 0x129 : Integer.rotateRight(scratch, scratch & 31);
      } else {
        state = state & 0x169 ^ (state | v);
      }
      // x ^ state equals state only when x is 0, and reverseBytes(seed) is 0 only when seed is 0;
      // otherwise key absorbs a scaled seed + scratch.
      if ((Integer.reverseBytes(seed) ^ state) == state) {
        scratch += (key + scratch) * 523 - (key ^ scratch);
        state += state - v;
      } else {
        key ^= (seed + scratch) * 957 - (state - state);
      }
      int t = state + (Integer.lowestOneBit(seed) ^ state);
      scratch ^= Integer.rotateLeft(key, v & 31) ^ key + key;
      key = (t | scratch) ^ t & 0x14f ^ t * t;
      state = (t + v) * 561 + (Integer.highestOneBit(scratch) ^ scratch);
      // Last match wins; -1 when none of the mixed values for the first 32 elements equals target.
      if ((Integer.rotateLeft(state, 10) + scratch ^ key) == target) result = i;
    }
    return result;
  }

  /**
   * Produce running xor-accumulations of mixed values, one per input slot.
   */
  public long[] accumulateLongs(int[] values) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109186;
    int scratch = reversed ^ 0x27958082;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // XOR accumulation cannot overflow; out[i] is the xor of the first i + 1 packed values, so
    // xoring two neighbouring outputs recovers the value for one slot.
    long total = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int carry = state - (state * scratch - (Integer.reverseBytes(key) ^ scratch));
      for (int j = 0; j < 2; j++) {
        // For j = 0 this always holds; for j = 1, flipping the low bit lowers scratch only when
        // scratch is odd, so only odd scratch takes the first branch.
        if ((scratch ^ j) <= scratch) {
          key += Integer.reverse(key) ^ key;
        } else {
          carry ^= ((carry | carry) ^ carry & 0x208) - (key ^ j);
        }
      }
      scratch += (carry | key) ^ carry & 0x16d;
      state = carry ^ (Integer.reverse(scratch) ^ scratch) - Integer.rotateLeft(carry, scratch & 31);
      Integer.reverse(this.seed);
      // Four rounds subtract a byte-reversed mix of scratch and a self-shifted key.
      for (int k = 0; k < 4; k++) {
        scratch -= (Integer.reverseBytes(scratch) ^ scratch) + (key << (key & 31));
      }
      key ^= key + key + (scratch - scratch);
      total ^= (long) (Integer.rotateLeft(state, 1) - scratch ^ key) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Return an int mix of two ints.
   */
  public int combineInts(int p, int q) {
    int key = q ^ p ^ seed;
    int state = 0x2795809c ^ Integer.reverse(key);
    int shift = p & 31;
    // Shift is parenthesized and subtraction binds before ^, so scratch is key ^ p ^ ((key <<
    // shift) - (seed + key)).
    int scratch = key ^ p ^ (key << shift) - (seed + key);
    int carry = scratch + ((Integer.lowestOneBit(state) ^ key) - ((scratch | scratch) ^ scratch & 0x225));
    int mixed = state + (Integer.rotateRight(key, shift) ^ carry * key);
    // Three terms are xored: (p + carry) * 943, key minus a byte-reversed mix of carry, and
    // rotateLeft(carry, 5) plus a term from mixed. Swapping p and q leaves key unchanged, but
    // shift, scratch and the first term use p alone, so the result is not symmetric.
    return (p + carry) * 943 ^ key - ((Integer.reverseBytes(carry) ^ carry) + (key ^ key))
        ^ Integer.rotateLeft(carry, 5) + (mixed - ((mixed + mixed) * 183 + key));
  }

  /**
   * Hash a single integer, first passing it through a {@link BitMixer}.
   */
  public int hashInt(int n) {
    // A new BitMixer is created on every call; its mixInt result, not n itself, is what the rest
    // of the method mixes.
    int mixed = new BitMixer().mixInt(n);
    int key = seed ^ mixed;
    int scratch = (Integer.reverseBytes(key) ^ 0x279581b7 ^ Integer.reverse(seed)) - 1328218990;
    int carry = 664109495 + key * scratch;
    // & binds before ^, giving ((seed | carry) ^ (carry & 0x145)) & 3; kinds 2 and 3 take the last
    // branch.
    int kind = ((seed | carry) ^ carry & 0x145) & 3;
    if (kind == 0) {
      key = key & 0x1aa ^ (key | scratch);
    } else if (kind == 1) {
      scratch = key ^ mixed;
    } else {
      carry -= Integer.rotateRight(carry, key & 31);
    }
    int tail = key - carry * carry;
    return Integer.rotateLeft(carry, 19) ^ tail ^ scratch;
  }

  /**
   * Scale each double by a hash-derived factor and return the new array.
   */
  public double[] normalizeDoubles(double[] values) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int state = 664109772;
    int scratch = reversed ^ 0x279582cc;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern enter the mix.
      int bits = (int) Double.doubleToLongBits(values[i]);
      scratch -= (Integer.reverseBytes(bits) ^ scratch) - (key - bits);
      for (int j = 0; j < 3; j++) {
        // scratch * state wraps, so the comparison picks a branch from the overflowed product.
        if (scratch * state < scratch) {
          scratch ^= (key | scratch) ^ key & 0xca;
        } else {
          state = state + scratch ^ Integer.rotateRight(scratch, scratch & 31);
        }
      }
      int shift = scratch & 31;
      state = state - (state ^ scratch) ^ scratch + key - Integer.rotateLeft(scratch, shift);
      if ((scratch ^ state) < 14) {
        int t = key + (key << (bits & 31) ^ (Integer.bitCount(state) ^ state));
        key = t + Integer.rotateLeft(t, seed & 31);
      } else {
        scratch ^= Integer.rotateRight(state, shift);
      }
      key -= (key | scratch) ^ key & 0x156;
      // The multiplier is 1 to 128 and the divisor |scratch| + 1 is at least 1; abs is taken on a
      // double, which avoids int overflow at Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(state, 9) - scratch ^ key) & 0x7f) + 1.0)
          / (Math.abs((double) scratch) + 1.0);
    }
    return out;
  }

  /**
   * Count labels made of each trimmed string plus a short hash suffix.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int state = 664109080;
    int scratch = reversed ^ 0x27958018;
    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      int h = word == null ? 0 : word.hashCode();
      int carry = state - (scratch + key) + (Integer.highestOneBit(seed) ^ scratch);
      // Runs twice with the same carry and h, so scratch gets the same rotation both times; the
      // second round uses highestOneBit(0) = 0, leaving key equal to scratch.
      for (int j = 2; j > 0; j--) {
        int next = j - 1;
        scratch = Integer.rotateLeft(carry, h & 31);
        key = Integer.highestOneBit(next) ^ scratch;
      }
      state = scratch - seed;
      key -= (seed | state) ^ state & 0x20a ^ ((state | scratch) ^ state & 0x71);
      int k = Integer.rotateLeft(state, 8) ^ key ^ scratch;
      // The suffix is one or two hex digits from 0 to 1f, counts are kept per label, and labels
      // stay in first-appearance order.
      String key2 = (word == null ? "" : word.trim()) + Integer.toHexString(k & 0x1f);
      Integer prev = counts.get(key2);
      counts.put(key2, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

}
