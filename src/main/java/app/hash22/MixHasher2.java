/*
 * Provides self-contained seeded mixing routines: each method copies the public seed and some
 * fixed constants into local accumulators (usually state, acc and aux), folds each input element
 * into them with shifts, rotations, multiplies and XORs, and turns the accumulators into its
 * result. Results come in several shapes: 64-bit folds, per-element int arrays that may then be
 * sorted, running long totals, buckets keyed by a mixed remainder, string splits at mixed cut
 * points, character maps, and maps with hex-suffixed keys. No method writes seed or any other
 * field, so calls need no particular order, but each result depends on the seed value at call
 * time. Array inputs are capped at 32 elements, nested arrays at 16 by 16, and strings at 64
 * characters, and null inputs act as empty.
 */
package app.hash22;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash22.HashMixer7;

/** Seeded mixing routines over ints, longs, doubles, strings and maps. */
public final class MixHasher2 {
  /**
   * Final, and set once by the no-argument constructor.
   */
  public final long baseKey;
  /**
   * Every method reads this at call time and again inside its loops, so assigning a new value
   * changes all later results; with the default, seed & 31 is 20 (969,620 = 32 * 30,300 + 20).
   */
  public int seed = 969_620;

  public MixHasher2() {
    baseKey = 128_995_578L;
  }

  /**
   * Folds at most 16 rows of at most 16 cells, skipping null rows; state, acc and aux carry from
   * cell to cell and row to row, so reordering cells or rows changes the result.
   */
  public long foldNested(int[][] values) {
    int state = seed;
    int acc = 128996022;
    int aux = Integer.reverseBytes(state) ^ 0x07B052B6;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = values[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Reads each row from its capped end: with cols = 3, j = 0, 1, 2 reads columns 2, 1, 0; a
        // row longer than 16 contributes only its first 16 entries, backwards.
        int v = values[i][cols - 1 - j];
        if ((Integer.reverseBytes(acc) ^ state) > aux) {
          acc = acc + (state + v) * 551 ^ ((state | state) ^ state & 0x155);
        } else {
          acc += state ^ state;
        }
        // The loop below folds both parts in order: acc becomes ((acc + p0) * 413 + p1) * 413,
        // with int wraparound.
        int[] parts = {state << (state & 31), acc * v};
        for (int k = 0; k < 2; k++) {
          acc = (acc + parts[k]) * 413;
        }
        state -= (v + state) * 473 - aux * state;
        aux = acc * acc;
      }
    }
    // The high word is (rotl(acc, 22) - aux) ^ state, because subtraction binds tighter than XOR;
    // masking acc with 0xFFFF_FFFFL zero-extends it, so the low word is exactly acc's bits and a
    // negative acc does not flip the high word.
    return (((long) (Integer.rotateLeft(acc, 22) - aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets 0 to 3 chosen by a mixed value;
   * the TreeMap keeps bucket keys ascending, and a bucket exists only if some value landed in it.
   */
  public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
    int state = seed;
    int acc = 128996188;
    int aux = Integer.reverseBytes(state) ^ 0x07B0535C;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      // Reverse read: for n = 3 the loop visits indexes 2, 1, 0; past 32 elements only the first
      // 32 are used, still backwards.
      int v = values[n - 1 - i];
      int t = acc ^ ((state + v) * 383 ^ (aux ^ state));
      parts[0] = Integer.bitCount(t) ^ aux;
      parts[2] = parts[1] = t ^ state;
      for (int k = 0; k < 3; k++) {
        aux ^= Integer.rotateRight(t, parts[k] & 31);
      }
      int scaled = seed * state;
      aux += Integer.rotateLeft(aux, v & 31);
      acc = scaled + (scaled + v) * 909;
      // Clearing the sign bit keeps the remainder in 0..3; a negative dividend would otherwise
      // give -3..0 and create negative bucket keys.
      int b = ((Integer.rotateLeft(acc, 3) - aux ^ state) & 0x7FFF_FFFF) % 4;
      List<Integer> list = map.get(b);
      if (list == null) {
        list = new ArrayList<>();
        map.put(b, list);
      }
      // The stored entry is v XORed with this step's aux, which depends on every earlier element,
      // not the raw input value.
      list.add(v ^ aux);
    }
    return map;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into pieces: the current character is
   * appended, then the piece closes whenever bit 1 of the mix is clear. Joining the pieces gives
   * the reversed prefix, so "abc" might come back as {"cb", "a"}; null or empty input gives an
   * empty array.
   */
  public String[] splitByCharCode(String input) {
    int state = seed;
    int acc = 128995904;
    int aux = Integer.bitCount(state) ^ 0x07B05240;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n is capped before reversing, so a 100-character string is read from index 63 down to 0,
      // not from its last character.
      char ch = s.charAt(n - 1 - i);
      acc ^= acc + ch - Integer.rotateLeft(acc, ch & 31);
      int t = aux ^ acc >> (state & 31);
      aux = t - (t + ch) * 607;
      Integer.lowestOneBit(acc);
      for (int k = 0; k < 4; k++) {
        state -= (aux + acc) * 815 - Integer.rotateLeft(acc, aux & 31);
      }
      current.append(ch);
      if (((Integer.rotateLeft(acc, 27) - aux ^ state) & 2) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    // The trailing partial piece is kept, so no input character is dropped and no piece is ever
    // empty.
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds one mixed int per input (up to 32), then sorts those mixed values; the returned array
   * holds mixed values, not the inputs, and its length equals the capped input length.
   */
  public int[] sortIntsOrdered(int[] values, boolean descending) {
    int state = seed;
    int acc = 128995860;
    int aux = Integer.reverseBytes(state) ^ 0x07B05214;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = aux - (aux + aux ^ (state + aux) * 875);
      // >>> binds tighter than &, so this takes two bits of state starting at the position given
      // by v's low five bits; for example v = 5 selects bits 5 and 6.
      int op = state >>> (v & 31) & 3;
      switch (op) {
        case 0:
          t ^= Integer.reverseBytes(acc);
          t += seed ^ acc;
          break;
        case 1:
          // Unlike the other cases this rewrites state itself, which then feeds every later
          // element.
          state = acc * state + Integer.rotateLeft(state, seed & 31);
          break;
        case 2:
          t ^= acc ^ v ^ state - v;
          break;
        case 3:
          t ^= Integer.rotateRight(acc, t & 31);
          break;
        default:
          t += acc * acc;
          break;
      }
      int u = acc + (seed + t + Integer.rotateRight(acc, state & 31));
      acc = u + (t + u - (Integer.reverseBytes(state) ^ u));
      aux = t + ((state | t) ^ state & 0x1E);
      out[i] = Integer.rotateLeft(acc, 19) - aux ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        // Shifting only on a strict mismatch keeps equal keys in their original order. Ascending
        // on {3, 1, 2}: i = 1 shifts 3 right and puts 1 first, giving {1, 3, 2}; i = 2 shifts 3
        // right, giving {1, 2, 3}.
        boolean swap = descending ? (out[j] < key) : (out[j] > key);
        if (!swap) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot just after the last element that was not shifted; j = -1 puts the key at
      // index 0.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Counts keys made of each trimmed string plus a hex suffix of a 5-bit mix (0 to 1f), so the
   * same string can fall under different keys at different positions. Strings that trim alike may
   * share a key. LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int acc = 128996550;
    int aux = Integer.reverseBytes(state) ^ 0x07B054C6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      // A null element hashes as 0 here and becomes "" in the key below.
      int hash = s == null ? 0 : s.hashCode();
      state += state + aux + (aux ^ aux);
      acc += aux + state - (seed + aux);
      int rounds = 4;
      // The body runs four times, with rounds equal to 3, 2, 1 and 0 inside it;
      // Integer.lowestOneBit(0) is 0.
      while (rounds-- > 0) {
        state = (aux + hash) * 807;
        aux -= Integer.lowestOneBit(rounds) ^ aux;
      }
      for (int k = 0; k < 2; k++) {
        state *= aux;
      }
      aux ^= (acc + acc) * 429 ^ (Integer.reverse(acc) ^ acc);
      String raw = values[i];
      // The suffix is one or two hex digits: a masked value of 26 gives "1a" and 5 gives "5", so "
      // ab " can become "ab1a".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - aux ^ state) & 31);
      Integer prev = out.get(key);
      // A key seen for the first time starts at 1; a repeat increments its stored count.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Same pipeline as sortIntsOrdered with a different per-element mix: mixed values are produced
   * in input order, then sorted stably by insertion.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int acc = 128996064;
    int aux = Integer.bitCount(state) ^ 0x07B052E0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rot = state & 31;
      int t = acc - Integer.rotateLeft(state, rot) ^ (Integer.highestOneBit(v) ^ aux);
      for (int k = 0; k < 4; k++) {
        // The comparison is signed, so the shifted sign bit decides whether aux is rebuilt from v
        // or reduced.
        if (t << rot >= aux) {
          aux = (aux ^ v) + (t + state);
        } else {
          aux -= Integer.highestOneBit(seed) ^ t;
        }
      }
      aux += (v ^ state) + (state ^ t);
      acc = t - ((state | t) ^ state & 0x3B6);
      out[i] = Integer.rotateLeft(acc, 25) ^ state ^ aux;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = descending ? (out[j] < key) : (out[j] > key);
        if (!swap) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, closing a piece when the low two bits
   * of the mix are both zero; joining the pieces yields the reversed prefix, and the leftover tail
   * is kept.
   */
  public List<String> splitWords(String input) {
    int state = seed;
    int acc = 128995800;
    int aux = Integer.reverseBytes(state) ^ 0x07B051D8;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int k = 0; k < 2; k++) {
        if (aux - aux < 4) {
          state += state >> (seed & 31) ^ acc * state;
        } else {
          acc -= aux + aux ^ (Integer.reverse(acc) ^ aux);
        }
      }
      int t = acc ^ Integer.rotateLeft(state, state & 31);
      int mix = t - (((t | state) ^ t & 0x3DA) + t * aux) ^ (aux + aux) * 279 - aux * aux;
      acc = mix + ((Integer.reverse(mix) ^ state) + ((mix | state) ^ mix & 0x17F));
      // Equals the negation of state arithmetically shifted right by seed & 31 (20 for the default
      // seed), with int wraparound.
      state = state - state - (state >> (seed & 31));
      word.append(ch);
      if (((Integer.rotateLeft(acc, 28) + aux ^ state) & 3) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) {
      out.add(word.toString());
    }
    return out;
  }

  /**
   * Scales each of up to 32 values by a factor m / d, where m = (mixed & 127) + 1 lies in 1..128
   * and d = |aux| + 1 is at least 1, so the division never divides by zero.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int acc = 128995683;
    int aux = Integer.reverseBytes(state) ^ 0x07B05163;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the double's IEEE bit pattern; it enters the mix solely
      // through the equality test below.
      int npart = (int) Double.doubleToLongBits(values[i]);
      int t = aux - ((Integer.highestOneBit(seed) ^ aux) - Integer.rotateLeft(aux, seed & 31));
      int mix = t ^ (acc + state ^ t >> (t & 31));
      int op = (Integer.reverse(acc) ^ mix) & 3;
      switch (op) {
        case 0:
          acc += ((mix | acc) ^ mix & 0x11A) + (mix - state);
          break;
        case 1:
          state -= seed + mix - (mix >> (state & 31));
          break;
        case 2:
          acc += (mix + mix) * 727 ^ (seed + state) * 957;
          break;
        case 3:
          mix ^= (mix | mix) ^ mix & 0x182;
          break;
        default:
          acc ^= mix >>> (mix & 31);
          break;
      }
      int u = mix ^ state * acc;
      if (acc + state == npart) {
        int w = (state | npart) ^ state & 0xA1;
        acc = w - (Integer.rotateLeft(state, seed & 31) - Integer.rotateRight(u, w & 31));
      } else {
        acc = state - u;
      }
      aux = u + (state >>> (seed & 31));
      // Casting aux to double before Math.abs avoids the int case where
      // Math.abs(Integer.MIN_VALUE) stays negative. Example: values[i] = 3.0, masked bits 7 and
      // aux = -5 give 3.0 * 8 / 6 = 4.0; NaN and infinities pass through the multiply as usual.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 21) - aux ^ state) & 127) + 1.0d) / (Math.abs((double) aux) + 1.0d);
    }
    return out;
  }

  /**
   * Applies the same m / d scaling as scaleDoubles with a different mix; the loop mixes nothing
   * from the values, so each position's factor comes from seed and the position alone, and the
   * value enters only as the multiplicand.
   */
  public double[] normalizeDoubles(double[] values) {
    int state = seed;
    int acc = 128996410;
    int aux = Integer.reverse(state) ^ 0x07B0543A;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      acc -= (seed | aux) ^ aux & 0x3DF;
      int wave = 4;
      while (wave-- > 0) {
        // The product wraps on overflow, so the branch taken depends on the signed 32-bit result,
        // not on the mathematical size of seed + state.
        if ((seed + state) * 81 < 15) {
          state = (state + acc) * 203 ^ (Integer.highestOneBit(acc) ^ acc);
        } else {
          aux += acc - acc;
        }
      }
      int t = state ^ aux * acc - (acc - seed);
      state = t - ((Integer.lowestOneBit(seed) ^ t) - (t + aux) * 327);
      out[i] = values[i] * (((Integer.rotateLeft(acc, 25) + aux ^ state) & 127) + 1.0d) / (Math.abs((double) aux) + 1.0d);
    }
    return out;
  }

  /**
   * Walks the same capped 16 by 16 grid as foldNested, columns from last to first and null rows
   * skipped; the high word of the result is rotl(acc, 29) ^ state ^ aux.
   */
  public long foldNestedReverse(int[][] values) {
    int state = seed;
    int acc = 128996476;
    int aux = Integer.reverse(state) ^ 0x07B0547C;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = values[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = values[i][cols - 1 - j];
        int tag = (acc >> (aux & 31)) + (aux - seed);
        int rotated = acc + Integer.rotateRight(tag, seed & 31);
        state = tag ^ (Integer.reverse(v) ^ rotated);
        int t = rotated ^ (aux * v ^ aux * state);
        acc = t + (t + state);
        int loop = 2;
        while (loop-- > 0) {
          acc += Integer.rotateLeft(acc, v & 31) ^ (Integer.lowestOneBit(v) ^ acc);
          state ^= aux - seed - (acc + acc) * 77;
        }
        // The multiply happens before & 3, so mode is 0..3; 2 and 3 both take the default branch.
        int mode = (state + acc) * 489 & 3;
        switch (mode) {
          case 0:
            state = (Integer.reverse(seed) ^ acc) - (v + aux);
            break;
          case 1:
            state = (Integer.reverseBytes(aux) ^ state) - ((aux | aux) ^ aux & 0x2CA) ^ state;
            break;
          default:
            // aux - (aux - v) is exactly v even with wraparound, so this sets aux to the current
            // cell.
            aux -= aux - v;
            break;
        }
      }
    }
    return (((long) (Integer.rotateLeft(acc, 29) ^ state ^ aux)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Maps each of the first 64 characters, in order, to one output character between ' ' (32) and
   * '_' (95), so output length equals the capped input length; state carries forward, so the same
   * input character maps differently at different positions.
   */
  public String mapChars(String input) {
    int state = seed;
    int acc = 128995639;
    int aux = Integer.bitCount(state) ^ 0x07B05137;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      state = (acc >> (aux & 31)) - (state ^ (state + seed) * 169 + (aux - seed) ^ seed);
      int t = state - ch + (Integer.reverseBytes(seed) ^ acc);
      aux = t - (t + ch) * 507;
      int wave = 4;
      // The do-while runs four times with wave equal to 4, 3, 2 and 1, the multiplier used for
      // state.
      do {
        aux = aux ^ state ^ acc >> (ch & 31);
        state = aux * wave - (state & 0x138 ^ (seed | state));
      } while (--wave > 0);
      int mode = (Integer.reverse(aux) ^ state) & 3;
      switch (mode) {
        case 0:
          aux = acc - aux;
          break;
        case 1:
          acc ^= Integer.reverseBytes(ch) ^ state;
          break;
        case 2:
          acc ^= acc - state;
          break;
        case 3:
          // The shift count comes from aux's own low five bits, so acc loses those low positions
          // to zeros.
          acc = aux << (aux & 31);
          break;
        default:
          state += aux ^ acc;
          break;
      }
      // Six mixed bits plus 32: a masked value of 33 yields 65, which is 'A'.
      out.append((char) (((Integer.rotateLeft(acc, 2) + aux ^ state) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Unlike the other nested folds, this reads each row's capped cells left to right; null rows are
   * skipped and the grid is capped at 16 by 16.
   */
  public long foldNestedIndexed(int[][] values) {
    int state = seed;
    int acc = 128996562;
    int aux = Integer.reverseBytes(state) ^ 0x07B054D2;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = values[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = values[i][j];
        int op = (aux ^ seed) & 3;
        switch (op) {
          case 0:
            state += acc << (aux & 31);
            break;
          case 1:
            aux -= state - seed;
            break;
          case 2:
            state += (acc - aux) + (acc - aux);
            break;
          default:
            state += (acc >>> (seed & 31)) - (state + state) * 397;
            break;
        }
        int hold = aux - (acc >>> (acc & 31) ^ (Integer.lowestOneBit(state) ^ aux));
        int loop = 3;
        // The body runs three times with loop equal to 2, 1 and 0 inside it; the else branch uses
        // that value.
        while (loop-- > 0) {
          int mixed = hold ^ acc;
          // hold ^ acc equals acc only when hold is 0, so the else branch runs only for a zero
          // hold.
          if (mixed != acc) {
            acc += mixed - (hold ^ hold);
          } else {
            acc -= state * loop - (seed + state);
          }
        }
        int t = hold - (Integer.bitCount(seed) ^ hold);
        acc = seed * state ^ state >> (t & 31);
        aux = t - Integer.rotateLeft(t, v & 31);
      }
    }
    return (((long) (Integer.rotateLeft(acc, 2) - aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Produces running totals: each packed 64-bit mix is subtracted from sum, and out[i] holds the
   * total after element i, with long overflow wrapping.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int acc = 128995810;
    int aux = Integer.bitCount(state) ^ 0x07B051E2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      acc -= aux - state;
      int repeat = 4;
      do {
        state = ((state | aux) ^ aux & 0xF1) + (Integer.reverseBytes(seed) ^ state);
        // aux ^ (aux ^ acc) is acc, so each pass sets aux to acc.
        aux ^= aux ^ acc;
      } while (--repeat > 0);
      int rot = state & 31;
      aux ^= Integer.rotateLeft(acc, rot) - (state & 0x3CB ^ (seed | state));
      state = Integer.rotateLeft(aux, rot) ^ Integer.rotateRight(acc, rot);
      // The rotated state is compared as a signed int, so any negative result also takes the first
      // branch.
      if (Integer.rotateLeft(state, seed & 31) <= 6) {
        aux = (acc >> (acc & 31)) - (((state | state) ^ state & 0x29E) + seed * acc);
      } else {
        state = state ^ acc ^ (Integer.reverse(v) ^ acc);
      }
      sum -= (((long) (Integer.rotateLeft(acc, 16) + aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Produces one mixed int per position for up to 32 positions; accumulators carry from step to
   * step, so each output depends on all the steps before it.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int acc = 128995902;
    int aux = Integer.bitCount(state) ^ 0x07B0523E;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state += Integer.rotateRight(acc, state & 31) ^ seed * state;
      int t = aux + (Integer.rotateLeft(aux, aux & 31) - ((seed | acc) ^ acc & 0x235));
      aux = t + (state * state + (acc + t) * 829);
      int rounds = 3;
      while (rounds-- > 0) {
        // state - seed equals state only when seed is 0, so with any non-zero seed the else branch
        // runs on every pass.
        if (state - seed == state) {
          aux -= (seed | acc) ^ acc & 0x291 ^ acc - acc;
        } else {
          acc -= Integer.reverseBytes(acc) ^ acc;
        }
      }
      rounds = 2;
      do {
        state -= (aux | acc) ^ aux & 0x3A9;
        acc += Integer.rotateLeft(state, acc & 31);
      } while (--rounds > 0);
      acc ^= (acc + state) * 823;
      out[i] = Integer.rotateLeft(acc, 6) + aux ^ state;
    }
    return out;
  }

  /**
   * Sorts ascending or descending according to the flag, like the other insertion sorts, after
   * producing the mixed values.
   */
  public int[] sortIntsDesc(int[] values, boolean descending) {
    int state = seed;
    int aux = Integer.reverse(state) ^ 0x7b0549d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      aux -= Integer.rotateLeft(128996509, aux & 31) + (aux >>> (state & 31));
      int t = state + (128996509 + v);
      int mix;
      // The test uses only constants, so every element takes the same branch.
      if ((Integer.reverseBytes(128996509) ^ 0x7b0549d) <= 28) {
        mix = t + (t * aux + (aux ^ aux));
        aux -= aux * mix;
      } else {
        mix = (t + v) * 245 ^ (128996509 + aux) * 309;
      }
      int[] parts = {aux ^ mix, Integer.bitCount(128996509) ^ 0x7b0549d};
      for (int k = 0; k < 2; k++) {
        mix ^= (parts[k] | 0x7b0549d) ^ 4;
      }
      int w = mix + (aux >> (seed & 31));
      state = w & 0x3CB ^ (w | w) ^ 128996509 + aux;
      out[i] = Integer.rotateLeft(128996509, 27) ^ state ^ aux;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = descending ? (out[j] < key) : (out[j] > key);
        if (!swap) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Sorts up to 32 values into buckets 0 to 12; the LinkedHashMap keeps buckets in the order they
   * were first used, and each entry is v XORed with this step's t.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.highestOneBit(state);
      int t = (seed + 128996560) * 329 - (state + state) * 99;
      int round = 2;
      do {
        state += (Integer.reverse(v) ^ t) - (state + 128996560);
        t = t + state ^ ((state | 0x7B054D0) ^ state & 0x3A7);
      } while (--round > 0);
      for (int k = 0; k < 2; k++) {
        // Each pass sets state to t - state, so two passes give t - (t - state) and leave state as
        // it was before the loop.
        state = (t ^ t) - (state - t);
      }
      // Clearing the sign bit before % 13 keeps bucket keys in 0..12.
      int b = ((Integer.rotateLeft(128996560, 17) - t ^ state) & 0x7FFF_FFFF) % 13;
      List<Integer> list = map.get(b);
      if (list == null) {
        list = new ArrayList<>();
        map.put(b, list);
      }
      list.add(v ^ t);
    }
    return map;
  }

  /**
   * Runs the input through scrambleInt of a new HashMixer7 instance on each call, then mixes that
   * result with seed.
   */
  public int scrambleInt(int input) {
    int mixed = new HashMixer7().scrambleInt(input);
    int k = seed ^ mixed;
    int mode = Integer.bitCount(k) ^ 0x7B05464;
    if ((mode + mode) * 113 == k) {
      mode -= (seed + mode) * 899 + (k - k);
    } else {
      k += Integer.lowestOneBit(128996452) ^ 0x7B05464;
    }
    int t = k + (k + mixed - (mode + k));
    int base = seed;
    int u = mixed ^ 0x7B05464;
    int rot = u + (base + u);
    // Additive operators bind tighter than XOR, so this is (rotl(...) - mode) ^ (t - (128996452 +
    // base)).
    return Integer.rotateLeft(rot - (rot + rot ^ Integer.rotateRight(mode, rot & 31)), 25) - mode ^ t - (128996452 + base);
  }

  /**
   * w below simplifies to mode - mode + seed, which is seed, so the result depends on a and b only
   * through a ^ b: combineInts(3, 5) equals combineInts(5, 3) and combineInts(6, 0).
   */
  public int combineInts(int a, int b) {
    int k = b ^ a ^ seed;
    int rev = Integer.reverse(k) ^ 0x7B053AB;
    int t = k + seed * k;
    int shifted = rev - 1442324610;
    int mode = shifted - ((t >>> (shifted & 31)) - (Integer.lowestOneBit(a) ^ shifted));
    Integer.rotateLeft(128996267, seed & 31);
    Integer.rotateLeft(mode, 11);
    for (int i = 0; i < 4; i++) {
    }
    int w = mode - (mode - seed);
    // Evaluated as (rotl(-128996267, 19) + w) ^ t.
    return Integer.rotateLeft(-128996267, 19) + w ^ t;
  }

  /**
   * Subtracts each packed mix from a running long total. Only values[i] & 31 enters the mix, so
   * inputs 1 and 33 give identical steps.
   */
  public long[] cumulativeLongsRev(int[] values) {
    int state = seed;
    int acc = 128995586;
    int aux = Integer.reverseBytes(state) ^ 0x07B05102;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0;
    for (int i = 0; i < n; i++) {
      int t = state - Integer.rotateLeft(state, values[i] & 31);
      int zero = aux ^ aux;
      state = t ^ (zero ^ zero);
      acc = acc - seed - ((seed | t) ^ t & 0x322) ^ Integer.rotateRight(state, state & 31);
      for (int k = 0; k < 3; k++) {
        // For a shift count of 0 this always holds; otherwise an unsigned right shift leaves acc
        // unchanged only when acc is 0.
        if (acc >>> (seed & 31) == acc) {
          aux ^= aux;
        } else {
          // Sets aux to 2 * aux + acc.
          aux += aux + acc;
        }
      }
      aux += (acc | state) ^ acc & 0x1AD ^ (state ^ acc);
      sum -= (((long) (Integer.rotateLeft(acc, 17) + aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Copies the map into a LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + hex suffix; null keys and values become the text "null", and null input gives
   * an empty map. State carries across entries, so a key's suffix depends on the entries before
   * it, and renamed keys that collide keep the later value.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int aux = 0x07B051F9 ^ Integer.bitCount(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int code = key.hashCode();
      int low = Integer.lowestOneBit(code) ^ aux;
      int mode = low * state + (aux - seed);
      int t = state ^ low + state - (Integer.highestOneBit(low) ^ state);
      state = t * t;
      // Case 0 and the default leave state and low unchanged.
      int op = (low + state) * 649 & 3;
      switch (op) {
        case 1:
          state += (Integer.reverse(low) ^ low) - code * low;
          break;
        case 2:
          low -= Integer.bitCount(low) ^ mode;
          break;
        case 3:
          state = mode * low - (low >> (seed & 31));
          break;
        default:
          break;
      }
      int wave = 4;
      do {
        // Each pass sets aux to 0 and leaves low unchanged, so the suffix below reduces to
        // rotl(low, 29) ^ state.
        aux = (low ^ low) + (state ^ state);
        low ^= aux - aux;
      } while (--wave > 0);
      // toHexString prints the int as unsigned, without leading zeros, in one to eight digits.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(low, 29) + aux ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one 64-bit value, with the high word (rotl(acc, 19) + aux) ^ state
   * and the low word acc.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int acc = 128996012;
    int aux = Integer.reverseBytes(state) ^ 0x07B052AC;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // XORs the high and low halves into one int, the same folding Long.hashCode uses.
      int x = (int) (v ^ (v >>> 32));
      int mode = aux * acc & 3;
      switch (mode) {
        case 0:
          acc ^= (state ^ aux) - (acc >>> (acc & 31));
          break;
        case 1:
          acc -= acc + state;
          break;
        case 2:
          state += acc << (x & 31) ^ state * aux;
          break;
        case 3:
          aux ^= Integer.reverseBytes(aux) ^ aux;
          break;
        default:
          aux += aux - aux ^ (acc ^ state);
          break;
      }
      int rot = state & 31;
      aux ^= Integer.rotateLeft(aux, rot) - (state >>> (acc & 31));
      Integer.rotateRight(acc, seed & 31);
      for (int k = 0; k < 2; k++) {
        // Both passes compute the same value, so aux ends as (acc << rot) - 2 * acc.
        aux = (acc << rot) - (acc + acc);
      }
      acc ^= state - acc;
      // Shift binds tighter than XOR: this subtracts reverseBytes(x) ^ aux ^ (aux << (aux & 31)).
      state -= Integer.reverseBytes(x) ^ aux ^ aux << (aux & 31);
    }
    return (((long) (Integer.rotateLeft(acc, 19) + aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Buckets up to 32 values into keys 0, 1 and 2, kept ascending by the TreeMap; each entry is v
   * XORed with the aux of its step.
   */
  public Map<Integer, List<Integer>> bucketByThree(int[] values) {
    int state = seed;
    int acc = 128996057;
    int aux = Integer.bitCount(state) ^ 0x07B052D9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      if (Integer.rotateLeft(aux, v & 31) >= aux) {
        acc -= acc ^ acc ^ aux - seed;
        state -= acc - v;
      } else {
        aux -= seed + state;
      }
      int t = acc - (aux ^ state);
      int rounds = 3;
      while (rounds-- > 0) {
        state -= t * state + (aux >>> (aux & 31));
        // rounds takes the values 2, 1 and 0 inside the loop body.
        t -= ((t | state) ^ t & 0x340) - (aux - rounds);
      }
      int u = t + (Integer.highestOneBit(t) ^ aux ^ Integer.rotateLeft(t, aux & 31));
      acc = u ^ (Integer.highestOneBit(seed) ^ u) + (aux + u);
      int b = ((Integer.rotateLeft(acc, 30) ^ state ^ aux) & 0x7FFF_FFFF) % 3;
      List<Integer> list = map.get(b);
      if (list == null) {
        list = new ArrayList<>();
        map.put(b, list);
      }
      list.add(v ^ aux);
    }
    return map;
  }

  /**
   * Splits the first 64 characters in forward order, closing a piece when the low two bits of the
   * mix are zero; joining the result gives back the capped prefix unchanged.
   */
  public String[] splitForward(String input) {
    int state = seed;
    int acc = 128996352;
    int aux = Integer.reverseBytes(state) ^ 0x07B05400;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = state + (aux - ch + (state ^ acc));
      int round = 4;
      do {
        if (aux - acc <= acc) {
          acc += t ^ acc;
        } else {
          t -= Integer.rotateRight(t, acc & 31) - acc * aux;
        }
      } while (--round > 0);
      int u = t * acc ^ ((aux | ch) ^ aux & 0x2EF);
      state = u ^ Integer.rotateLeft(u, aux & 31);
      current.append(ch);
      if (((Integer.rotateLeft(acc, 23) ^ state ^ aux) & 3) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds the capped grid like foldNested, columns from last to first; the high word is (rotl(acc,
   * 15) + aux) ^ state.
   */
  public long foldNestedMixed(int[][] values) {
    int state = seed;
    int acc = 128996051;
    int aux = Integer.reverse(state) ^ 0x07B052D3;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = values[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = values[i][cols - 1 - j];
        acc = (state ^ state) + acc;
        int round = 2;
        do {
          // round is 2 on the first pass and 1 on the second.
          if (acc - round > 22) {
            aux ^= state ^ v;
          } else {
            aux += acc * aux ^ aux * state;
          }
        } while (--round > 0);
        int loop = 3;
        while (loop-- > 0) {
          state -= (state + state) * 789 - (Integer.lowestOneBit(aux) ^ aux);
          acc ^= (state | aux) ^ state & 0x2F5 ^ (aux ^ acc);
        }
        state -= aux * state - (state << (seed & 31));
        aux = (aux ^ (aux + aux) * 357) + acc * state;
      }
    }
    return (((long) (Integer.rotateLeft(acc, 15) + aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Returns the index of the last element, among the first 32, whose mix equals target, or -1 for
   * none or for null input. The mix is seeded with seed ^ target, so the same array yields
   * different mixes for different targets.
   */
  public int indexOfMatch(int[] values, int target) {
    int state = seed ^ target;
    int aux = Integer.reverse(state) ^ 0x07B052A3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int[] tmp = {(aux + state) * 367, 128996003 << (seed & 31), state ^ 0x7B052A3};
      for (int k = 0; k < 3; k++) {
        aux ^= 128996003 - seed ^ (tmp[k] ^ 0x7B052A3);
      }
      int t = aux + state * v;
      int u = state - (Integer.highestOneBit(v) ^ 0x7B052A3) - (0x7B052A3 ^ v ^ t + t) - (t - t);
      aux = t + (seed + 128996003) * 99 - 16124500;
      state = u ^ v * u;
      // There is no break, so a later match overwrites found.
      if ((Integer.rotateLeft(128996003, 12) - aux ^ state) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Hashes one int with seed and no loops; every branch is picked by signed int comparisons that
   * can wrap.
   */
  public int mixInt(int input) {
    int k = seed ^ input;
    int mode = Integer.reverse(k) ^ 0x7B052DF;
    int cross = 128996063 - (Integer.highestOneBit(128996063) ^ k ^ 128996063 * k);
    int t = k ^ k - mode;
    int crossB;
    if ((mode + mode) * 803 < 1) {
      crossB = t ^ (mode + input) * 249;
    } else {
      crossB = t - ((Integer.highestOneBit(t) ^ cross) - (Integer.reverse(cross) ^ mode));
    }
    int post;
    if (Integer.rotateLeft(mode, input & 31) == crossB) {
      post = crossB ^ (cross - input ^ mode << (mode & 31));
      cross ^= (post << (seed & 31)) - cross * mode;
    } else {
      post = crossB - (seed ^ crossB);
    }
    int stage = post ^ seed * cross - (Integer.highestOneBit(post) ^ post);
    int result = stage ^ cross * input + (cross ^ stage);
    // Evaluated as (rotl(cross + ((input * result) ^ (seed ^ cross)), 23) + mode) ^ result.
    return Integer.rotateLeft(cross + (input * result ^ (seed ^ cross)), 23) + mode ^ result;
  }

  /**
   * Adds each packed mix to a running long total, so out[i] is the wrapped sum of the first i + 1
   * packed values.
   */
  public long[] cumulativeMixed(int[] values) {
    int acc = 128995624;
    int aux = Integer.reverse(seed) ^ 0x07B05128;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0;
    for (int i = 0; i < n; i++) {
      int t = (values[i] + aux) * 187 + (seed ^ acc);
      for (int k = 0; k < 3; k++) {
        if ((Integer.bitCount(aux) ^ acc) == acc) {
          aux -= (acc + acc) * 725;
        } else {
          // Arithmetic shift keeps the sign, so a negative acc stays negative, reaching -1 at
          // most.
          acc >>= t & 31;
        }
      }
      acc ^= acc * acc;
      sum += (((long) (t ^ Integer.rotateLeft(acc, 24) - aux)) << 32) ^ (acc & 0xFFFF_FFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, each reduced to an int by XORing its halves; the high word of the result
   * is (rotl(acc, 3) + aux) ^ state.
   */
  public long foldLongsAlt(long[] values) {
    int state = seed;
    int acc = 128995948;
    int aux = Integer.bitCount(state) ^ 0x07B0526C;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int x = (int) (v ^ (v >>> 32));
      int mode = aux - state;
      int wave = 3;
      do {
        int t = state - acc - Integer.rotateRight(acc, x & 31);
        // wave is 3, 2, 1 on successive passes, and t is rebuilt from the acc of the previous
        // pass, so the three passes chain.
        acc = seed * mode - state * wave ^ t;
      } while (--wave > 0);
      acc = (state ^ state) - (mode + acc) ^ acc;
      int t = mode - (x + acc - (acc ^ state));
      aux = t - state * t;
      for (int k = 0; k < 2; k++) {
        // Each pass adds acc << (acc & 31) to acc.
        acc += acc - acc + (acc << (acc & 31));
      }
    }
    return (((long) (Integer.rotateLeft(acc, 3) + aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Renames keys as prefix + key + hex suffix, like prefixKeys, but here the key's hash enters
   * only through the single pass below, after acc and state have advanced from the previous entry.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
    int state = seed;
    int acc = 128995810;
    int aux = Integer.reverseBytes(state) ^ 0x07B051E2;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int code = key.hashCode();
      int t = aux + (aux ^ state);
      int mix = t + (state - seed ^ (t ^ seed));
      acc += (acc + mix) * 909 + (acc ^ acc);
      int r = 2;
      do {
        mix -= ((mix | seed) ^ mix & 0x1F2) + (seed + state) * 637;
        state += acc + mix;
      } while (--r > 0);
      int once = 1;
      // Runs exactly once, with once equal to 0 inside, so the rotation below is by zero and
      // leaves mix unchanged.
      while (once-- > 0) {
        mix ^= (Integer.reverseBytes(code) ^ mix) + (seed + acc);
        acc -= Integer.rotateLeft(mix, once & 31);
      }
      int u = mix + acc;
      aux = u + u * 889;
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ aux), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Keeps an XOR running total instead of a sum, so out[i] ^ out[i - 1] gives back the packed
   * value of element i.
   */
  public long[] cumulativeMixedAlt(int[] values) {
    int state = seed;
    int acc = 128996238;
    int aux = Integer.reverseBytes(state) ^ 0x07B0538E;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      acc -= (acc + acc) * 991 + (Integer.highestOneBit(state) ^ aux);
      state ^= (acc + v) * 739;
      int op = state * seed & 3;
      switch (op) {
        case 0:
          aux = state - aux + (state + aux) * 751;
          break;
        case 1:
          state ^= ((state | aux) ^ state & 0x2A7) + (Integer.lowestOneBit(v) ^ aux);
          break;
        case 2:
          aux -= acc << (v & 31);
          break;
        default:
          aux += seed ^ aux ^ aux >> (state & 31);
          break;
      }
      // All four entries are computed before the loop, so the loop's changes to state do not alter
      // them.
      int[] arr = {aux << (aux & 31), acc >>> (v & 31), (aux + aux) * 415, (v + aux) * 921};
      for (int k = 0; k < 4; k++) {
        state -= (arr[k] | aux) ^ aux & 0x1C0 ^ aux - seed;
      }
      aux += aux ^ state;
      sum ^= (((long) (Integer.rotateLeft(acc, 5) - aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Renames keys as prefix + key + hex suffix; each key's hashCode feeds aux, state and acc, which
   * carry into the next entry's suffix.
   */
  public Map<String, String> prefixKeysHash(Map<String, String> input, String prefix) {
    int state = seed;
    int acc = 128996472;
    int aux = Integer.bitCount(state) ^ 0x07B05478;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int code = key.hashCode();
      aux = aux ^ code ^ (acc + code) * 595;
      state -= ((acc | code) ^ acc & 0x76) - (acc + aux);
      acc = (acc + state ^ state + seed) * aux + (code ^ state);
      Integer.lowestOneBit(seed);
      for (int k = 0; k < 4; k++) {
        aux -= Integer.rotateLeft(aux, state & 31) - acc * acc;
      }
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + aux ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters forward, closing a piece when bit 1 of the mix is clear; the
   * leftover tail is kept.
   */
  public List<String> splitMarked(String input) {
    int state = seed;
    int acc = 128995590;
    int aux = Integer.reverse(state) ^ 0x07B05106;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int mode = state & 0x43 ^ (state | aux) ^ Integer.rotateLeft(acc, seed & 31);
      int t = acc - ((mode ^ acc) - (aux ^ aux));
      // aux becomes 0, so the next line leaves state equal to mode, and acc below ends equal to t.
      aux = mode - mode;
      state = mode ^ Integer.rotateLeft(aux, t & 31) - Integer.rotateRight(aux, seed & 31);
      Integer.reverse(seed);
      for (int k = 0; k < 4; k++) {
        t ^= (state + state) * 443;
      }
      acc = t ^ aux << (state & 31);
      word.append(ch);
      if (((Integer.rotateLeft(acc, 25) ^ state ^ aux) & 2) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) {
      out.add(word.toString());
    }
    return out;
  }

  /**
   * XOR running totals like cumulativeMixedAlt. The t in the first loop is local to that loop,
   * separate from the t declared after it.
   */
  public long[] cumulativeTwo(int[] values) {
    int state = seed;
    int acc = 128996174;
    int aux = Integer.reverse(state) ^ 0x07B0534E;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 2; k++) {
        int t = aux ^ ((acc | state) ^ acc & 0x1D) - (Integer.reverseBytes(acc) ^ aux);
        aux = (t + state) * 543 - (Integer.lowestOneBit(t) ^ acc);
      }
      int t = (state + v) * 435;
      int mix = state - (t ^ v);
      aux -= t + seed - (mix - aux);
      acc = t + (seed + aux) * 711;
      int w = mix - Integer.rotateLeft(acc, v & 31);
      // The product wraps and the comparison is signed, so the branch depends on the 32-bit
      // result.
      if (w * acc >= v) {
        state = w - ((seed + aux) * 35 - (acc + v) * 287);
        acc += v * state ^ (acc + aux) * 493;
      } else {
        state = w - ((Integer.bitCount(seed) ^ acc) - ((seed | aux) ^ aux & 0x108));
      }
      sum ^= (((long) (Integer.rotateLeft(acc, 1) + aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read from last to first; the high word of the result is rotl(acc, 11) ^
   * state ^ aux.
   */
  public long foldLongsMixed(long[] values) {
    int state = seed;
    int acc = 128995857;
    int aux = Integer.bitCount(state) ^ 0x07B05211;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int t = state + (Integer.lowestOneBit(state) ^ state);
      int round = 3;
      int wave = 3;
      // wave takes the values 2, 1 and 0 inside the body, feeding both reverseBytes and the
      // rotation.
      while (wave-- > 0) {
        t += (Integer.highestOneBit(t) ^ acc) + (t + aux) * 569;
        acc -= Integer.reverseBytes(wave) ^ aux ^ Integer.rotateLeft(acc, wave & 31);
      }
      aux = Integer.rotateRight(acc, acc & 31) - Integer.rotateLeft(t, seed & 31) + aux;
      state = t - ((t >> (seed & 31)) - (t ^ t));
      do {
        if (Integer.rotateRight(state, acc & 31) != 16) {
          acc -= state << (seed & 31);
        } else {
          acc += (Integer.highestOneBit(seed) ^ acc) + (seed ^ aux);
        }
      } while (--round > 0);
      acc = aux + aux ^ state >>> (state & 31);
    }
    return (((long) (Integer.rotateLeft(acc, 11) ^ state ^ aux)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Produces one mixed int per input, then selection-sorts them; since they are plain ints, the
   * lack of stability makes no visible difference.
   */
  public int[] selectSort(int[] values, boolean descending) {
    int state = seed;
    int acc = 128996124;
    int aux = Integer.reverseBytes(state) ^ 0x07B0531C;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = acc + (Integer.rotateRight(aux, v & 31) + (Integer.highestOneBit(aux) ^ aux));
      acc = t - ((aux ^ t) + (t >>> (seed & 31)));
      aux -= acc - v;
      int mode = v * state & 3;
      switch (mode) {
        case 0:
          aux = acc - seed;
          break;
        case 1:
          aux ^= (Integer.reverse(acc) ^ state) - (state - acc);
          break;
        case 2:
          state += Integer.lowestOneBit(acc) ^ acc ^ ((seed | aux) ^ aux & 0xDF);
          break;
        default:
          aux -= state + acc;
          break;
      }
      out[i] = Integer.rotateLeft(acc, 16) + aux ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // A strict comparison keeps the earliest of equal extremes as best.
        boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (swap) {
          best = j;
        }
      }
      // When best equals i the swap rewrites the same slot and changes nothing.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, closing a piece when bit 1 of the mix
   * is clear; joining the pieces gives the reversed prefix.
   */
  public List<String> splitChunks(String input) {
    int state = seed;
    int acc = 128996329;
    int aux = Integer.bitCount(state) ^ 0x07B053E9;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      acc -= (aux + acc) * 715;
      state ^= aux;
      Integer.reverse(ch);
      for (int k = 0; k < 2; k++) {
        // Two separate shifts of acc & 31 each: with acc & 31 = 20 that totals 40, leaving only
        // the sign, 0 or -1.
        state >>= acc & 31;
      }
      int mode = (acc ^ aux) & 3;
      // mode 2 falls to the default and changes nothing.
      switch (mode) {
        case 0:
          state += Integer.rotateLeft(aux, ch & 31);
          break;
        case 1:
          acc = aux * aux;
          break;
        case 3:
          state >>= aux & 31;
          break;
        default:
          break;
      }
      int t = Integer.rotateLeft(state, ch & 31) + (acc - ch);
      aux = t ^ (Integer.bitCount(t) ^ state);
      chunk.append(ch);
      if (((Integer.rotateLeft(acc, 27) + aux ^ state) & 2) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /**
   * Folds up to 32 longs, each reduced to an int by XORing its halves; x is used only in the first
   * branch of the final test.
   */
  public long foldLongsFinal(long[] values) {
    int state = seed;
    int acc = 128996135;
    int aux = Integer.reverseBytes(state) ^ 0x07B05327;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int x = (int) (v ^ (v >>> 32));
      int t = aux - (Integer.bitCount(acc) ^ state);
      for (int k = 0; k < 4; k++) {
        if (acc * t == acc) {
          // state - state is 0, so a match leaves acc unchanged and only skips adjusting t on that
          // pass.
          acc ^= state - state;
        } else {
          t -= acc - seed + ((state | acc) ^ state & 0x23B);
        }
      }
      acc = (t ^ state) + (acc + state) * 415;
      aux = acc * acc ^ state + state;
      if ((aux + seed) * 587 <= acc) {
        int mix = aux ^ (Integer.highestOneBit(state) ^ acc) + (Integer.bitCount(seed) ^ state);
        aux = seed * state + (mix >>> (x & 31));
      } else {
        acc += (state ^ seed) + ((state | acc) ^ state & 0x291);
      }
    }
    return (((long) (Integer.rotateLeft(acc, 15) + aux ^ state)) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Derives two positive magnitudes from a and b, padded by mixed bytes, runs Euclid's algorithm
   * on them, and XORs the gcd with further mixing.
   */
  public long gcdMix(int a, int b) {
    int k = a ^ b ^ seed;
    int spread = ((0x7B0517A ^ Integer.bitCount(k)) + k) * 777;
    int t = spread + (k ^ seed) + k;
    int branch;
    if (t + a == a) {
      int u = t + k ^ (Integer.reverseBytes(k) ^ k);
      branch = t - (k + k + (u & 0x350 ^ (u | a)));
    } else {
      branch = t - seed ^ (k ^ a);
    }
    int base = k + seed - k * seed;
    int folded = branch ^ (k + branch) * 627 + (branch ^ a);
    int masked = folded & 0x33D ^ (seed | folded);
    int reversed = k ^ (Integer.reverse(k) ^ base);
    int offset = base - (Integer.bitCount(a) ^ masked);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding the
    // masked byte plus 1 makes both operands at least 1.
    long left = Math.abs((long) a) + (reversed & 0xFF) + 1L;
    long right = Math.abs((long) b) + (masked & 0xFF) + 1L;
    // Euclid's algorithm on the two padded magnitudes
    while (true) {
      // right starts at 1 or more, so the first pass never returns. Trace with left 12 and right
      // 8: the passes give (8, 4), then (4, 0), then prev = 4 is returned mixed.
      long prev = left;
      left = right;
      if (left == 0L) {
        // Evaluated as prev ^ (reversed ^ (rotl(masked, 10) - offset)).
        return prev ^ (reversed ^ Integer.rotateLeft(masked, 10) - offset);
      }
      right = prev % left;
    }
  }

  /**
   * Mixes two ints and seed into one int with a fixed number of rounds; no loop depends on input
   * size.
   */
  public int mixPair(int a, int b) {
    int k = b ^ a ^ seed;
    int acc = 128995950;
    int aux = Integer.bitCount(k) ^ 0x07B0526E;
    int t = (k + aux) * 987 ^ aux * a;
    int mix;
    if (aux * aux == a) {
      t ^= ((aux | t) ^ aux & 0x3C5) - Integer.rotateRight(128995950, t & 31);
      mix = aux + t;
    } else {
      mix = aux + (Integer.rotateRight(t, a & 31) ^ aux * t);
    }
    int loop = 3;
    while (loop-- > 0) {
      // Sets acc to the current mix, so each pass rotates the latest mix.
      acc += mix - acc;
      mix ^= Integer.rotateLeft(acc, acc & 31) - (t + loop) * 571;
    }
    int w = acc - (t + a - (Integer.highestOneBit(a) ^ mix));
    int q = mix - (((mix | mix) ^ mix & 0x3AC) - Integer.rotateRight(mix, seed & 31));
    // Since * binds before & and & before ^, this is q ^ (q & 0x379) ^ (2t * 957) ^ rotl(w, 19) ^
    // q; the two q terms cancel, so only q's bits under mask 0x379 reach the result.
    return (q | q) ^ q & 0x379 ^ (t + t) * 957 ^ Integer.rotateLeft(w, 19) ^ q;
  }
}
