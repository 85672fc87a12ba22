/*
 * Turns ints, strings, int and byte arrays, int matrices and string maps into derived ints, longs,
 * arrays, string splits, buckets, histograms and re-keyed maps. Each public method builds its own
 * local state from the seed field, its arguments and fixed constants, then returns a freshly built
 * result. Methods that walk input cap it at 32 array elements, 64 characters or sequence entries,
 * or 16 rows by 16 columns; maps are walked in full. No method calls another, and the class keeps
 * no state between calls beyond its two fields, so calls may come in any order. Null arrays,
 * strings and maps act like empty ones, and negative lengths yield empty sequences.
 */
package hashing16;

import app.hash112.IntMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines over ints, strings, arrays and maps, keyed by the seed field.
public final class MixHasher {
  /**
   * Every method reads this at call time, often several times per step, so assigning a new value
   * changes the result of every later call.
   */
  public int seed = 212844;
  public final long baseKey;

  /**
   * Sets baseKey once; seed keeps its initializer, so each new instance starts from the same seed
   * until it is reassigned.
   */
  public MixHasher() {
    baseKey = 638592082L;
  }

  /**
   * Cuts the first 64 characters, read from back to front, into consecutive pieces. Each character
   * is appended to the current piece, and a hash of the running state then decides whether that
   * piece closes. Concatenating the returned list gives the reversed prefix, so for "abc" the
   * pieces spell "cba", split for example as ["cb", "a"] or ["cba"]. Null or empty input gives an
   * empty list.
   */
  public List<String> splitChunks(String input) {
    int pre = seed;
    int salt = Integer.reverseBytes(pre);
    int mix = 638592856;
    int acc = salt ^ 0x26102758;
    if (input == null) input = "";
    // Caps the walk: for a 100-character input only indices 0 to 63 are read, starting at 63 and
    // ending at 0.
    int len = Math.min(input.length(), 64);

    List<String> tiers = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(len - 1 - idx);
      int rev = Integer.reverse(mix) ^ acc;
      int step = rev - (rev ^ ch) + (seed * acc ^ ((pre | pre) ^ pre & 0x308));
      int guard = 1;
      // This guard loop runs exactly once; the update to pre depends on whether pre * step, after
      // int wraparound, is at most 10.
      while (guard-- > 0) {
        if (pre * step <= 10) {
          pre ^= (seed + pre) * 215;
        } else {
          pre += (pre | pre) ^ pre & 0x1cf ^ (step + pre) * 347;
        }
      }
      mix = step - (acc + step) * 579;
      int cur = seed;
      pre ^= pre ^ cur;
      // This tests a signed, possibly wrapping sum, so the branch depends both on the sign of acc
      // and on whether acc + mix overflows.
      if (acc + mix < mix) {
        acc += (pre >> (cur & 0x1f)) + (acc + acc) * 537;
        mix ^= Integer.rotateLeft(acc, mix & 0x1f) - pre * acc;
      } else {
        acc += (mix + ch) * 337;
      }
      sb.append(ch);
      // A piece closes when the two low bits of the mixed value are both zero; the character is
      // already appended, so a closed piece always holds at least one character.
      if (((Integer.rotateLeft(mix, 11) + acc ^ pre) & 3) == 0) {
        tiers.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the unfinished tail so every read character lands in exactly one piece and no piece
    // is empty.
    if (sb.length() > 0) tiers.add(sb.toString());
    return tiers;
  }

  /**
   * Derives one int per input position, at most 32, from seed and a running state fed by each
   * input value, then insertion-sorts those derived ints rather than the inputs. The result has
   * length min(input.length, 32), and null input gives an empty array.
   */
  public int[] insertionSort(int[] input, boolean descending) {
    int pre = seed;
    Integer.reverseBytes(pre);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    int acc = 638592802;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int pick = Integer.rotateLeft(pre, pre & 0x1f) - (pre + acc);
      int guard = 1;
      while (guard-- > 0) {
        pre -= acc * pick + acc * val;
        pick += (pre ^ acc) + ((pre | guard) ^ pre & 0x15e);
      }
      int candidate = (Integer.lowestOneBit(pre) ^ pick) + (pick - val);
      for (int i = 0; i < 3; i++) {
        if (Integer.rotateLeft(candidate, pre & 0x1f) < pre) {
          pick = Integer.rotateLeft(pre, val & 0x1f);
        } else {
          pick = (pre | candidate) ^ pre & 0x22;
        }
      }
      // acc is rebuilt from this position's candidate and pick, chaining each output to every
      // earlier position.
      acc = (candidate + pick) * 819 - (Integer.reverseBytes(pre) ^ pre);
      out[idx] = Integer.rotateLeft(acc, 15) - pick ^ pre;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal keys, so equal values keep their relative order.
      // Ascending trace on [5, 2, 9]: key 2 shifts 5 right to give [2, 5, 9]; key 9 meets 5 > 9
      // false and stays put.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot just after the last element that did not move, or 0 when the key is the
      // new extreme.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from back to front, into non-empty pieces whose
   * concatenation is that reversed prefix. A piece closes when bit 1 (value 2) of the mixed value
   * is clear, and the pieces come back as an array; null or empty input gives a zero-length array.
   */
  public String[] splitToArray(String input) {
    int pre = seed;
    int base = Integer.reverse(pre);
    int mix = 638592736;
    int acc = base ^ 0x261026e0;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);

    List<String> tiers = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(len - 1 - idx);
      int start = acc + (mix ^ mix);
      int step = start + (pre - pre ^ ((start | pre) ^ start & 0x131));
      // mix is the only word that takes in the character, through the unsigned shift of step by
      // its low five bits.
      mix = mix ^ Integer.rotateLeft(mix, seed & 0x1f) + (step >>> (ch & 0x1f)) ^ pre;
      acc = step - (step + step);
      // Four rounds advance pre, which carries into the next character together with mix and acc.
      for (int r = 0; r < 4; r++) {
        int tripled = pre + (pre + pre);
        pre = tripled + (Integer.reverse(tripled) ^ acc);
      }
      sb.append(ch);
      // Subtraction binds before ^, so the test is ((rotateLeft(mix, 6) - acc) ^ pre) & 2.
      if (((Integer.rotateLeft(mix, 6) - acc ^ pre) & 2) == 0) {
        tiers.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tiers.add(sb.toString());
    return tiers.toArray(new String[tiers.size()]);
  }

  /**
   * Walks up to 32 values from last to first and files each one, XORed with that step's acc, under
   * a key from 0 to 11 chosen by the mixed state. Because the map is a LinkedHashMap, keys iterate
   * in the order they first received a value, not in numeric order, and keys that receive nothing
   * are absent rather than mapped to empty lists.
   */
  public Map<Integer, List<Integer>> bucketByResidue(int[] input) {
    int pre = seed;
    int rev = Integer.reverse(pre);
    int mix = 638592395;
    int acc = rev ^ 0x2610258b;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      // n - 1 - idx reads the capped prefix backwards: for a 40-element input, indices 31 down to
      // 0.
      int val = input[n - 1 - idx];
      int cur = seed;
      int tmp = acc * cur + (pre >>> (acc & 0x1f)) >>> (mix & 0x1f) ^ (cur + pre) * 433 ^ mix;
      int folded = Integer.bitCount(tmp) ^ tmp ^ (pre ^ pre);
      mix = tmp + (Integer.reverseBytes(folded) ^ pre ^ (Integer.bitCount(pre) ^ tmp));
      acc = folded + Integer.rotateLeft(mix, mix & 0x1f);
      pre ^= (mix + acc) * 859 - Integer.rotateRight(pre, pre & 0x1f);
      // Clearing the sign bit keeps the key in 0 to 11. A mixed value of -7 becomes 2147483641,
      // and 2147483641 % 12 is 1, whereas -7 % 12 would give the negative key -7.
      int bucket = ((Integer.rotateLeft(mix, 10) + acc ^ pre) & 0x7fffffff) % 12;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // The lists hold each input XORed with that step's acc, not the original values.
      list.add(val ^ acc);
    }
    return buckets;
  }

  /**
   * Emits min(max(length, 0), 64) longs from a state seeded by seed ^ length, so length both sets
   * the count and changes every value: length -3 gives an empty list and length 100 gives 64
   * entries.
   */
  public List<Long> mixSequence(int length) {
    int state = seed ^ length;
    int tmp = Integer.bitCount(state);
    int mix = 638592333;
    int acc = tmp ^ 0x2610254d;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < n; idx++) {
      int step = state + acc;
      // The selector depends only on seed and mix; & 3 limits it to 0 to 3, and values 2 and 3
      // both take the default rotation branch.
      int code = ((seed | mix) ^ mix & 0x133) & 3;
      switch (code) {
        case 0:
          mix -= (acc ^ step) + (acc ^ mix);
          break;
        case 1:
          mix -= (step | step) ^ step & 0x1c9;
          break;
        default:
          step += Integer.rotateLeft(mix, step & 0x1f);
      }
      // Integer.lowestOneBit(idx) brings in the position: 0 for idx 0, 4 for idx 12.
      state = step ^ (acc >>> (step & 0x1f)) - (Integer.lowestOneBit(idx) ^ step);
      mix ^= Integer.rotateRight(state, state & 0x1f);
      // The high 32 bits come from the mixed expression and the low 32 from mix. The 0xffffffffL
      // mask stops a negative mix such as -1 from sign-extending to all ones, which would flip the
      // entire high half in the XOR.
      long val = (long) (Integer.rotateLeft(mix, 19) + acc ^ state) << 32 ^ mix & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Runs a state seeded by seed ^ target over up to 32 values and returns the last position whose
   * derived check equals target, or -1 when none does or the input is null or empty. Target is
   * matched against the derived check, not the raw value, and because state carries across
   * positions each check depends on every earlier value.
   */
  public int findMatchIndex(int[] input, int target) {
    int state = seed ^ target;
    int tmp = Integer.reverseBytes(state);
    int mix = 638592235;
    int acc = tmp ^ 0x261024eb;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int diff = -1;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int code = (acc ^ acc) & 3;
      switch (code) {
        case 0:
          state -= (acc ^ val) - (state + state);
          break;
        case 1:
          mix -= acc >> (acc & 0x1f);
          break;
        case 2:
          acc -= acc << (seed & 0x1f);
          break;
        default:
          state -= (mix | state) ^ mix & 0x2d2;
      }
      int step = state - (acc << (state & 0x1f));
      // The product is computed in int arithmetic and may overflow, so the branch follows the
      // wrapped value.
      if ((step + mix) * 693 <= 4) {
        acc ^= acc - val;
      } else {
        step ^= mix ^ step;
      }
      int folded = (step ^ acc) - (step + acc);
      int shift = mix & 0x1f;
      acc += Integer.rotateRight(folded, shift);
      state = folded - (folded >> shift ^ (mix + acc) * 527);
      int check = Integer.rotateLeft(mix, 22) - acc ^ state;
      // A later match overwrites an earlier one: if checks match at positions 2 and 5, the result
      // is 5.
      if (check == target) diff = idx;
    }
    return diff;
  }

  /**
   * Files up to 32 values, each XORed with that step's acc, under keys 0 to 5. The TreeMap returns
   * keys in ascending numeric order whatever order the values arrived in, and keys that receive
   * nothing are absent.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] input) {
    int pre = seed;
    int acc = Integer.reverseBytes(pre) ^ 0x261025d4;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int tmp = acc + 638592468;
      // pre takes in each value scaled by a fixed multiplier, so every later bucket choice depends
      // on all earlier inputs.
      pre += ((seed | tmp) ^ tmp & 0x3a) - 638592468 * val;
      int step = tmp + (Integer.reverseBytes(tmp) ^ pre);
      acc = step + (step - val ^ pre >>> (step & 0x1f));
      int guard = 1;
      while (guard-- > 0) {
        // Inside this single pass guard has already dropped to 0, so the test compares pre,
        // shifted left by its own low five bits, with 0 to choose between a bit-count term and a
        // seed-based term.
        acc += pre << (pre & 0x1f) <= guard ? Integer.bitCount(acc) ^ 0x261025d4 : seed + pre + (acc >>> (acc & 0x1f));
      }
      // The rotated constant is the same on every step; the mask and % 6 keep keys in 0 to 5.
      int bucket = ((Integer.rotateLeft(638592468, 28) + acc ^ pre) & 0x7fffffff) % 6;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(val ^ acc);
    }
    return buckets;
  }

  /**
   * Produces one int per input position, at most 32, from a chain in which acc carries from one
   * position to the next and an inner loop refines a candidate. Null input gives an empty array.
   */
  public int[] interleave(int[] input) {
    int pre = seed;
    Integer.bitCount(pre);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    int acc = 638592806;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int tmp = acc - acc * pre;
      int candidate = Integer.reverse(tmp) ^ pre;
      // Three rounds alternate subtracting from candidate and refreshing tmp from candidate's bit
      // count XOR pre.
      for (int i = 0; i < 3; i++) {
        candidate -= tmp - tmp + (candidate - tmp);
        tmp = Integer.bitCount(candidate) ^ pre;
      }
      acc = tmp - (Integer.rotateLeft(tmp, seed & 0x1f) - (tmp >> (seed & 0x1f)));
      out[idx] = candidate ^ (Integer.rotateLeft(acc, 7) ^ pre);
    }
    return out;
  }

  /**
   * Derives one int per input position, at most 32, from the values and a running state, then
   * orders the derived ints, not the inputs, by selection sort; ascending unless descending is
   * true.
   */
  public int[] selectionSort(int[] input, boolean descending) {
    int pre = seed;
    int base = Integer.reverse(pre);
    int mix = 638593007;
    int acc = base ^ 0x261027ef;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i2 = 0; i2 < n; i2++) {
      int val2 = input[i2];
      pre -= acc + pre;
      int guard = 2;
      // Two passes, with guard 1 then 0 inside the body; the branch compares mix rotated by pre's
      // low five bits with mix itself as signed ints.
      while (guard-- > 0) {
        int shift = pre & 0x1f;
        if (Integer.rotateLeft(mix, shift) >= mix) {
          acc -= Integer.rotateRight(mix, shift) + (pre + mix) * 215;
        } else {
          acc += pre - guard;
        }
      }
      mix += (acc + acc) * 69 ^ mix + pre;
      acc -= (mix ^ val2) - Integer.rotateLeft(acc, val2 & 0x1f);
      out[i2] = Integer.rotateLeft(mix, 31) - acc ^ pre;
    }
    for (int i = 0; i < n; i++) {
      int pick = i, j = i + 1;
      while (j < n) {
        // The strict comparison keeps the first of several equal extremes. Ascending trace on [3,
        // 1, 2]: i = 0 picks index 1 and swaps to [1, 3, 2]; i = 1 picks index 2 and swaps to [1,
        // 2, 3]. Swaps can carry equal values past each other, so their order is not kept.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
        j++;
      }
      // When pick equals i the swap writes the same value back.
      int swap = out[i];
      out[i] = out[pick];
      out[pick] = swap;
    }
    return out;
  }

  /**
   * Turns each of up to 32 values into a 64-bit value and returns running totals: out[k] is the
   * sum of the first k + 1 of them, wrapping on long overflow. Per-element values 5, 7, 1 would
   * give 5, 12, 13.
   */
  public long[] prefixHashes(int[] input) {
    int pre = seed;
    int base = Integer.reverse(pre);
    int mix = 638592181;
    int acc = base ^ 0x261024b5;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int tmp = pre ^ ((mix | mix) ^ mix & 0x1d9);
      int cur = seed;
      int step = acc ^ acc - cur;
      // Decides, by a comparison of wrapped int sums, whether step and tmp or only mix take in val
      // on this step.
      if (tmp + cur <= mix) {
        step = (tmp + tmp) * 321 + mix * val;
        tmp += tmp * mix;
      } else {
        mix = mix * val - (tmp + val) * 549;
      }
      acc = step - (tmp + step) * 945;
      int held = mix - (acc - acc);
      // Addition binds before &, so this is (cur + acc) & 3; values 2 and 3 both take the default
      // case.
      int code = cur + acc & 3;
      switch (code) {
        case 0:
          mix = held ^ acc * held;
          break;
        case 1:
          mix = Integer.rotateRight(acc, tmp & 0x1f);
          break;
        default:
          mix = val * tmp;
      }
      pre = (tmp >>> (tmp & 0x1f)) + seed * tmp;
      // Accumulates by addition, where prefixLongs uses XOR; the mask keeps a negative mix from
      // sign-extending into the high half.
      total += (long) (Integer.rotateLeft(mix, 15) + acc ^ pre) << 32 ^ mix & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Files up to 32 values, each XORed with that step's mix, under keys 0 to 3 in a TreeMap, so
   * keys come back ascending. base starts from a constant and is rewritten on every step, carrying
   * the history of earlier values into later bucket choices.
   */
  public Map<Integer, List<Integer>> bucketByMod4(int[] input) {
    int pre = seed;
    Integer.bitCount(pre);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    int base = 638592316;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int tmp = base - pre;
      pre -= pre - tmp;
      int cur = seed;
      int mix = tmp - (pre + cur);
      // The shift binds before &, so this is (pre >> (base & 0x1f)) & 3, which chooses among four
      // updates.
      int gate = pre >> (base & 0x1f) & 3;
      int guard = 1;
      if (gate == 0) {
        int k = base * val;
        mix -= k ^ k;
      } else if (gate == 1) {
        base = (base & 0x88 ^ (base | pre)) - (mix << (cur & 0x1f));
      } else if (gate == 2) {
        mix += (mix + val) * 315;
      } else if (gate == 3) {
        pre ^= ((cur | pre) ^ pre & 0x2c8) - Integer.rotateRight(pre, val & 0x1f);
      } else {
        base ^= (pre ^ pre) - (pre + pre) * 673;
      }
      // A single pass that updates pre and mix with the same shift amount taken from base.
      while (guard-- > 0) {
        int shift = base & 0x1f;
        pre += pre >>> shift ^ mix - base;
        mix += mix >>> shift ^ pre >> shift;
      }
      base = base + Integer.rotateLeft(mix, seed & 0x1f) ^ ((seed | pre) ^ pre & 0x94);
      // The sign bit is cleared before % 4 so the key is never negative.
      int bucket = ((Integer.rotateLeft(base, 16) - mix ^ pre) & 0x7fffffff) % 4;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(val ^ mix);
    }
    return buckets;
  }

  /**
   * Returns the last position among up to 32 values whose derived check equals target, or -1;
   * state starts from seed ^ target and carries across positions, so each check depends on all
   * earlier values.
   */
  public int findIndexFor(int[] input, int target) {
    int state = seed ^ target;
    int tmp = Integer.reverseBytes(state);
    int mix = 638593068;
    int acc = tmp ^ 0x2610282c;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int diff = -1;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int step = Integer.reverse(acc) ^ state;
      // A comparison of wrapped int sums decides whether mix folds in its own rotation or step is
      // adjusted from mix and seed.
      if (mix + state >= step) {
        mix -= Integer.rotateRight(mix, mix & 0x1f);
      } else {
        step -= (mix >> (state & 0x1f)) - ((seed | step) ^ step & 0x307);
      }
      int folded = step ^ (mix ^ state) - ((step | val) ^ step & 0x36c);
      int sum = state + folded;
      // Multiplication binds before &, so the selector is (sum * 965) & 3, in 0 to 3.
      int selector = sum * 965 & 3;
      if (selector == 0) {
        mix ^= mix * folded;
      } else if (selector == 1) {
        mix += folded + folded;
      } else if (selector == 2) {
        mix += sum * 535;
      } else if (selector == 3) {
        state += state >>> (mix & 0x1f);
      } else {
        folded -= (mix >>> (val & 0x1f)) + ((mix | state) ^ mix & 0x58);
      }
      // Since folded ^ (folded ^ x) equals x, acc becomes state ^ (state * val), which is how the
      // value enters acc.
      acc = folded ^ (folded ^ state ^ state * val);
      mix ^= val + acc;
      int check = Integer.rotateLeft(mix, 3) - acc ^ state;
      if (check == target) diff = idx;
    }
    return diff;
  }

  /**
   * Hashes the first 64 characters, read from last to first, into one int starting from seedArg ^
   * seed. Null hashes like the empty string, which returns a value built from the initial state
   * alone. Characters past index 63 never reach the hash, so with the same seedArg two strings
   * sharing their first 64 characters hash alike.
   */
  public int hashString(String input, int seedArg) {
    int state = seedArg ^ seed;
    int tmp = Integer.reverseBytes(state);
    int mix = 638592174;
    int acc = tmp ^ 0x261024ae;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(len - 1 - idx);
      int cur = seed;
      int step = state + ((acc << (cur & 0x1f)) - (acc + acc) * 697);
      mix ^= acc * ch + Integer.rotateRight(mix, cur & 0x1f);
      int folded = acc ^ mix >> (step & 0x1f);
      state = step + (folded << (folded & 0x1f) ^ folded + mix);
      acc = folded - (((mix | folded) ^ mix & 0xd7) - (Integer.reverse(ch) ^ mix));
      int guard = 2;
      while (guard-- > 0) {
        // The first branch needs (state + guard) * 11 to equal state after int wraparound;
        // otherwise state is adjusted from mix's lowest set bit and acc.
        if ((state + guard) * 11 == state) {
          mix = Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(state, acc & 0x1f);
        } else {
          state += (Integer.lowestOneBit(mix) ^ acc) - ((acc | acc) ^ acc & 0x2ab);
        }
      }
    }
    // All three state words enter by rotation and XOR, so a change in any single one of them alone
    // changes the result.
    return Integer.rotateLeft(mix, 29) ^ state ^ acc;
  }

  /**
   * Hashes up to 64 characters, read from last to first, into an int starting from seedArg ^ seed.
   * For each character it advances mix and state, collects three derived ints in params, and
   * rotates acc once per entry; null hashes like the empty string.
   */
  public int hashStringMix(String input, int seedArg) {
    int state = seedArg ^ seed;
    int tmp = Integer.reverseBytes(state);
    int mix = 638592527;
    int acc = tmp ^ 0x2610260f;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      int[] params = new int[3];
      char ch = input.charAt(len - 1 - idx);
      mix -= (state + mix) * 263;
      int step = state + mix * state - acc;
      // Under wrapping arithmetic step - (step - seed - x) simplifies to seed + x, with x = (step
      // + acc) * 401.
      state = step - (step - seed - (step + acc) * 401);
      params[0] = (acc | state) ^ acc & 0xdb;
      params[1] = mix - acc;
      params[2] = ch ^ mix;
      for (int i = 0; i < 3; i++) {
        // Each round adds acc rotated right by seed's low five bits to acc rotated left by the
        // params entry's low five bits; only params[2] depends on the character.
        int rotated = Integer.rotateRight(acc, seed & 0x1f);
        acc = Integer.rotateLeft(acc, params[i] & 0x1f) + rotated;
      }
    }
    return Integer.rotateLeft(mix, 28) - acc ^ state;
  }

  /**
   * Emits min(max(length, 0), 64) longs. tmpi counts down from n - 1 to 0, so for length 3 the
   * steps see 2, 1, 0; each long packs a mixed high half over mix in the low half.
   */
  public List<Long> longSequence(int length) {
    int state = seed ^ length;
    int tmp = Integer.reverseBytes(state);
    int mix = 638592459;
    int acc = tmp ^ 0x261025cb;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < n; idx++) {
      int tmpi = n - 1 - idx;
      // Two identical subtractions from acc, both taken from seed and state.
      for (int guard = 0; guard < 2; guard++) {
        acc -= (seed + state) * 767 + (state ^ state);
      }
      int z = state | tmpi;
      // The selector mixes state with z = state | tmpi, and & 3 limits it to 0 to 3; case 2 leaves
      // acc and mix as they are.
      int selector = (state & 0x1da ^ z) & 3;
      int rotated;
      switch (selector) {
        case 0:
          z = (mix | state) ^ mix & 0x1cd;
          rotated = Integer.rotateLeft(state, seed & 0x1f);
          mix = rotated ^ z ^ mix;
          break;
        case 1:
          acc -= state - tmpi;
          break;
        case 2:
          break;
        case 3:
          acc = Integer.rotateLeft(mix, tmpi & 0x1f) ^ (state ^ Integer.reverse(tmpi));
          break;
        default:
          rotated = state & 0xc6;
          mix = rotated ^ z ^ mix;
          break;
      }
      Integer.rotateRight(acc, tmpi & 0x1f);
      // An unsigned shift by mix's own low five bits: when those bits are 0, state equals mix, and
      // larger shifts clear more high bits.
      state = mix >>> (mix & 0x1f);
      acc -= ((state | mix) ^ state & 0x3df) + (mix + acc);
      long val = (long) (Integer.rotateLeft(mix, 21) + acc ^ state) << 32 ^ mix & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Files up to 32 values, each XORed with that step's acc, under keys 0 to 5; the LinkedHashMap
   * keeps keys in first-use order, and unused keys are absent.
   */
  public Map<Integer, List<Integer>> bucketLinked(int[] input) {
    int pre = seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592855;
    int acc = tmp ^ 0x26102757;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      pre ^= (mix | mix) ^ mix & 0x1ea;
      int shift = val & 0x1f;
      int step = acc ^ (pre >> shift) - ((mix | acc) ^ mix & 0x225);
      int next = mix + (pre - seed);
      // Signed comparison with 16 after rotating pre by next's low bits. In the taken branch next
      // - (next - val) leaves next equal to val, so the value then drives mix directly.
      if (Integer.rotateRight(pre, next & 0x1f) >= 16) {
        next -= next - val;
        acc = step + (pre - seed);
      } else {
        acc = step ^ ((pre | pre) ^ pre & 0x2b1 ^ step * next);
      }
      mix = next + (pre << shift ^ pre >>> (next & 0x1f));
      // The sign bit is cleared before % 6, so keys stay in 0 to 5.
      int bucket = ((Integer.rotateLeft(mix, 17) ^ pre ^ acc) & 0x7fffffff) % 6;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(val ^ acc);
    }
    return buckets;
  }

  /**
   * Counts up to 64 characters, front to back, into 12 counters. Each character adds 1 to 4 to one
   * counter chosen by the mixed state, so the counters sum to between len and 4 * len, for example
   * 2 to 8 for "ab". Null or empty input gives twelve zeros.
   */
  public int[] histogram12(String input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592830;
    int acc = tmp ^ 0x2610273e;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    int[] counters = new int[12];
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      int start = pre + (mix + acc) * 417;
      int step = mix ^ (start + mix) * 371 - (mix >> (mix & 0x1f));
      int guard = 2;
      while (guard-- > 0) {
        int folded = step ^ (step ^ acc) - Integer.rotateRight(acc, start & 0x1f);
        int inner = seed;
        step = folded + (inner * acc ^ (start ^ inner));
      }
      int next = step + (acc + start) * 853;
      pre = start + next * next;
      int cur = seed;
      mix = next ^ (next ^ cur);
      // When seed's low five bits are zero the rotation changes nothing and the second branch
      // always runs; the character enters pre in the first branch and acc in the second.
      if (Integer.rotateRight(acc, cur & 0x1f) != acc) {
        acc = acc - pre - ((acc | mix) ^ mix & 4);
        pre -= (mix >> (pre & 0x1f)) - (mix >>> (ch & 0x1f));
      } else {
        acc = (pre >> (pre & 0x1f)) + (acc ^ ch);
      }
      int bucket = ((Integer.rotateLeft(mix, 10) - acc ^ pre) & 0x7fffffff) % 12;
      // (acc & 3) + 1 is 1 to 4: an acc whose low bits are binary 10 adds 3.
      counters[bucket] += (acc & 3) + 1;
    }
    return counters;
  }

  /**
   * Emits min(max(length, 0), 64) longs from a state seeded by seed ^ length, with acc, mix and
   * state all carried from one entry to the next.
   */
  public List<Long> sequenceLongs(int length) {
    int state = seed ^ length;
    int tmp = Integer.reverseBytes(state);
    int mix = 638592447;
    int acc = tmp ^ 0x261025bf;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < n; idx++) {
      // Three rounds; acc -= acc + state leaves acc equal to -state, while mix is reduced by terms
      // from state and guard.
      for (int guard = 0; guard < 3; guard++) {
        acc -= acc + state;
        mix -= ((state | guard) ^ state & 0x315) + (state + mix);
      }
      int cur = seed;
      mix = state + mix - (mix + cur);
      state += mix ^ cur;
      int iter = 2;
      // The do-while body runs twice, with iter 2 and then 1.
      do {
        int inner = seed;
        mix = mix - (acc - inner) + (state << (inner & 0x1f));
      } while (--iter > 0);
      acc -= Integer.bitCount(mix) ^ state;
      long val = (long) (Integer.rotateLeft(mix, 14) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from back to front, into non-empty pieces whose
   * concatenation is that reversed prefix. A piece closes when bits 1 and 2 (mask 6) of the mixed
   * value are both clear, and the pieces come back as an array.
   */
  public String[] splitByMask(String input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592931;
    int acc = tmp ^ 0x261027a3;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);

    List<String> tiers = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(len - 1 - idx);
      int iter = 3;
      int cur;
      // Runs three times, with iter 3, 2, 1; cur is assigned inside the body, so it is definitely
      // set for its use after the loop.
      do {
        cur = seed;
        pre = mix * cur - ((pre | mix) ^ mix & 0xdc);
        mix -= mix - iter - (mix ^ cur);
      } while (--iter > 0);
      // The character enters the state only through this unsigned shift of pre by its low five
      // bits: 'a' (97) shifts by 1.
      pre += pre >>> (ch & 0x1f);
      mix = pre + pre + cur * pre;
      sb.append(ch);
      if (((Integer.rotateLeft(mix, 7) ^ pre ^ acc) & 6) == 0) {
        tiers.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) tiers.add(sb.toString());
    return tiers.toArray(new String[tiers.size()]);
  }

  /**
   * Counts up to 64 characters, front to back, into 15 counters; each character adds 1 to 4 to one
   * counter chosen by the mixed state, and null or empty input gives fifteen zeros.
   */
  public int[] histogram15(String input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592205;
    int acc = tmp ^ 0x261024cd;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    int[] counters = new int[15];
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      int guard = 4;
      while (guard-- > 0) {
        // Four passes, each choosing by comparing pre * pre, wrapped, with mix.
        if (pre * pre < mix) {
          pre += (pre | acc) ^ pre & 0x3ac;
        } else {
          mix ^= (mix ^ acc) + (Integer.reverseBytes(acc) ^ mix);
        }
      }
      mix ^= mix * mix + Integer.rotateRight(acc, mix & 0x1f);
      acc ^= Integer.reverse(acc) ^ pre;
      int step = pre ^ (pre + ch) * 133;
      pre = step + (((mix | acc) ^ mix & 0x9f) - (step ^ acc));
      // In the first branch the character also scales a subtraction from pre and mix is rescaled;
      // otherwise acc - (acc - seed) sets acc to seed.
      if (Integer.rotateRight(pre, acc & 0x1f) < acc) {
        pre -= ch * mix;
        mix = (mix + mix) * 905 - (mix - seed);
      } else {
        acc -= acc - seed;
      }
      // The sign bit is cleared before % 15, so the counter index stays in 0 to 14.
      int bucket = ((Integer.rotateLeft(mix, 1) + acc ^ pre) & 0x7fffffff) % 15;
      counters[bucket] += (acc & 3) + 1;
    }
    return counters;
  }

  /**
   * Produces one int per input position, at most 32, carrying pre, mix and acc from one position
   * to the next; null input gives an empty array.
   */
  public int[] transformInts(int[] input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592666;
    int acc = tmp ^ 0x2610269a;
    int[] out = new int[(input == null) ? 0 : Math.min(input.length, 32)];
    for (int idx = 0; idx < out.length; idx++) {
      int val = input[idx];
      int guard = 3;
      // Three passes; the branch compares acc * pre with pre after int wraparound.
      do {
        if (acc * pre < pre) {
          pre -= mix - seed;
        } else {
          // Subtraction binds before ^, so mix - mix ^ pre - seed is 0 ^ (pre - seed), which sets
          // mix to pre - seed.
          mix = mix - mix ^ pre - seed;
        }
      } while (--guard > 0);
      int step = mix - ((acc + pre) * 355 ^ pre >> (mix & 0x1f));
      int cur = seed;
      int folded = step ^ (step * step ^ (acc + cur) * 209);
      acc ^= (pre + cur) * 771 + (cur + folded);
      mix = folded ^ acc - pre - (pre << (folded & 0x1f));
      out[idx] = Integer.rotateLeft(mix, 4) + acc ^ pre;
    }
    return out;
  }

  /**
   * Produces up to 32 bytes, each the low eight bits of a mixed int, from a state seeded by
   * seedArg ^ seed and carried across positions; null input gives an empty array.
   */
  public byte[] transformBytes(byte[] input, int seedArg) {
    int state = seedArg ^ seed;
    int tmp = Integer.reverse(state);
    int mix = 638592091;
    int acc = tmp ^ 0x2610245b;
    byte[] out = new byte[(input == null) ? 0 : Math.min(input.length, 32)];
    for (int idx = 0; idx < out.length; idx++) {
      byte val = input[idx];
      int step = Integer.rotateRight(acc, state & 0x1f) + (state ^ Integer.highestOneBit(acc));
      state = ((step | mix) ^ step & 0x13a) - ((mix | acc) ^ mix & 0x272);
      for (int guard = 0; guard < 2; guard++) {
        // Two passes; since mix - mix is 0, state becomes mix shifted right arithmetically by
        // state's low five bits.
        state = mix >> (state & 0x1f) ^ mix - mix;
      }
      int x = acc + Integer.rotateLeft(mix, mix & 0x1f);
      acc = x ^ x >> (state & 0x1f);
      mix -= seed + state + (mix + state);
      int iter = 4;
      do {
        if (acc * mix == state) {
          acc += (acc + acc) * 811 ^ acc - acc;
        } else {
          acc -= acc - state + (acc + iter);
        }
      } while (--iter > 0);
      // The byte cast keeps only the low eight bits, so a mixed value of 0x1ff becomes -1.
      out[idx] = (byte) (Integer.rotateLeft(mix, 18) + acc ^ state);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long: each long's halves are XORed into an int that steers the
   * state updates, and the final state is packed with a mixed high half over mix in the low half.
   * Null or empty input returns the packing of the initial state.
   */
  public long foldLongs(long[] input) {
    int pre = seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592138;
    int acc = tmp ^ 0x2610248a;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long val = input[idx];
      // XORs the high half onto the low half: 0x0000000100000002 gives 1 ^ 2 = 3.
      int fold = (int) (val ^ val >>> 32);
      int step = mix + (acc - acc);
      pre *= acc;
      mix = step + (pre >> (step & 0x1f) ^ ((seed | pre) ^ pre & 0x23a));
      int guard = 3;
      // The shift binds before &, so this is (pre << (fold & 0x1f)) & 3; values 2 and 3 both go to
      // the last branch.
      int signum = pre << (fold & 0x1f) & 3;
      if (signum == 0) {
        mix ^= Integer.bitCount(acc);
      } else if (signum == 1) {
        acc += mix - mix + (acc - fold);
      } else {
        acc += (fold ^ pre) + Integer.rotateLeft(acc, mix & 0x1f);
      }
      // Three passes shrink pre by mix * pre and acc by a multiple of acc + mix.
      while (guard-- > 0) {
        pre -= mix * pre;
        acc -= (acc + mix) * 53;
      }
    }
    return (long) (Integer.rotateLeft(mix, 18) ^ pre ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Mixes one int with seed in a fixed number of steps with no loop over data; the constant
   * 638592930 is rotated by value's or acc's low bits to build the base and final terms.
   */
  public int mixInt(int value) {
    int pre = seed ^ value;
    int tmp = Integer.reverse(pre) ^ 0x261027a2;
    int acc;
    // Signed comparison of the wrapped difference pre - 638592930 with tmp picks how acc starts.
    if (pre - 638592930 >= tmp) {
      acc = pre ^ 0x98409e88;
    } else {
      int rotated = Integer.rotateLeft(tmp, value & 0x1f);
      acc = pre - (Integer.rotateRight(tmp, seed & 0x1f) ^ rotated);
    }
    int iter = 3;
    while (iter-- > 0) {
      // Three passes, with iter 2, 1, 0; whenever acc differs from the rotated constant, acc -=
      // acc + value leaves acc equal to -value.
      if (Integer.rotateLeft(638592930, iter & 0x1f) != acc) {
        acc -= acc + value;
      }
    }
    int base = Integer.rotateRight(638592930, value & 0x1f);
    int shift = acc & 0x1f;
    int stir = 638592930 - (Integer.rotateRight(638592930, shift) - Integer.rotateRight(638592930, shift));
    return acc + (acc * base - ((seed | base) ^ base & 0x1cf))
        ^ Integer.rotateLeft((stir | base) ^ stir & 0x1fa ^ stir, 30) + base;
  }

  /**
   * Folds a matrix into one long, reading at most 16 rows and at most 16 columns of each row in
   * row-major order. Null rows are skipped and rows may differ in length, so a 20 by 20 input
   * contributes 256 cells; state carries across row boundaries.
   */
  public long foldMatrix(int[][] input) {
    int pre = seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592297;
    int acc = tmp ^ 0x26102529;
    int n = (input == null) ? 0 : Math.min(input.length, 16);
    for (int idx = 0; idx < n; idx++) {
      int[] row = input[idx];
      if (row == null) continue;
      int m = Math.min(row.length, 16);
      for (int col = 0; col < m; col++) {
        int val = input[idx][col];
        // Multiplication binds before &, so the gate is (pre * pre) & 3.
        int gate = pre * pre & 3;
        if (gate == 0) {
          acc = (Integer.highestOneBit(pre) ^ mix) + (mix + val);
        } else if (gate == 1) {
          pre -= Integer.rotateLeft(acc, val & 0x1f) ^ (mix ^ val);
        } else {
          mix = acc * acc;
        }
        int rev = Integer.reverse(val) ^ mix;
        int cur = seed;
        int step = pre + (rev + (acc << (cur & 0x1f)));
        mix -= (acc >> (mix & 0x1f)) - (val + mix);
        pre = step + (Integer.highestOneBit(cur) ^ step);
      }
    }
    return (long) (Integer.rotateLeft(mix, 26) + acc ^ pre) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Mixes one int with seed in fixed steps: base and tmp derive from value, parts holds two values
   * built from acc, and acc folds both in before the result combines base, tmp and acc.
   */
  public int pairHash(int value) {
    int[] parts = new int[2];
    int pre = seed ^ value;
    int tmp = Integer.bitCount(pre) ^ 0x26102487;
    int base = 638592135 - value * tmp;
    int cur = seed;
    // tmp ^ pre ^ pre ^ tmp cancels to 0, so acc starts as base shifted right arithmetically by
    // seed's low five bits.
    int acc = (base >> (cur & 0x1f)) - (tmp ^ pre ^ pre ^ tmp);
    parts[0] = acc - cur;
    parts[1] = tmp + acc;
    for (int i = 0; i < 2; i++) {
      acc ^= (parts[i] | tmp) ^ tmp & 0x126;
    }
    return Integer.rotateLeft(base, 14) - tmp ^ acc;
  }

  /**
   * Returns a new LinkedHashMap in the input's iteration order whose keys are seedArg, then the
   * original key, then a hex suffix from the running state, and whose values are the input values
   * as strings. Null input gives an empty map, null seedArg acts as empty, and a null key or value
   * becomes "null" through String.valueOf. With seedArg "p", key "k" and a suffix of "1a2b", the
   * new key is "pk1a2b".
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String seedArg) {
    int pre = seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592785;
    int acc = tmp ^ 0x26102711;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (seedArg == null) seedArg = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // The key's hashCode feeds mix, so the suffix depends on the key text and on every earlier
      // entry.
      int hk = key.hashCode();
      int cur = seed;
      int val;
      if ((acc ^ cur) == pre) {
        acc += mix + acc - (mix + pre);
        val = (acc + pre) * 535;
      } else {
        val = (mix + acc) * 707;
      }
      int step = acc - val;
      mix = mix + (hk * mix + (pre >>> (step & 0x1f))) - (Integer.bitCount(cur) ^ step);
      acc = step - ((mix ^ step) - mix * step);
      // toHexString prints the int as unsigned lowercase hex without leading zeros, so a suffix is
      // 1 to 8 characters long.
      String suffix = Integer.toHexString(Integer.rotateLeft(mix, 1) ^ pre ^ acc);
      // If two built keys coincide, the later entry replaces the value but the key keeps its first
      // position in iteration order.
      out.put(seedArg + key + suffix, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Walks at most 16 rows, skipping null ones, and in each row the first 16 columns from the last
   * of them back to the first, then packs the final state into a long.
   */
  public long foldMatrixAlt(int[][] input) {
    int pre = seed;
    int tmp = Integer.reverse(pre);
    int mix = 638592977;
    int acc = tmp ^ 0x261027d1;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int idx = 0; idx < rows; idx++) {
      int[] row = input[idx];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int jdx = 0; jdx < cols; jdx++) {
        int val = input[idx][cols - 1 - jdx];
        int rotated = Integer.rotateRight(acc, seed & 0x1f) ^ (acc ^ acc);
        acc ^= (seed + acc) * 113 + mix * mix;
        int guard = 3;
        // Three passes, each adding rotated and its bit count to acc less seed.
        while (guard-- > 0) {
          int step = acc - seed;
          acc = step + rotated + (Integer.bitCount(step) ^ rotated);
        }
        int tripled = mix + (mix + mix);
        int cur = seed;
        mix = Integer.rotateLeft(tripled + ((tripled | rotated) ^ tripled & 0x297), cur & 0x1f) ^ rotated * cur;
        pre = rotated + (acc >> (acc & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(mix, 9) ^ pre ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Emits min(max(length, 0), 64) longs; j counts down from n - 1, and its low five bits set the
   * unsigned shift applied to tmp.
   */
  public List<Long> expandLongs(int length) {
    int state = seed ^ length;
    int pre = Integer.bitCount(state);
    int mix = 638592709;
    int acc = pre ^ 0x261026c5;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < n; idx++) {
      int j = n - 1 - idx;
      int tmp = state ^ Integer.rotateRight(mix, mix & 0x1f);
      int code = Integer.reverse(mix) ^ acc;
      int shift = j & 0x1f;
      int step = tmp + (tmp >>> shift);
      // Subtraction binds before &, so the selector is (acc - code) & 3, in 0 to 3.
      int selector = acc - code & 3;
      switch (selector) {
        case 0:
          code += seed * step + (Integer.bitCount(step) ^ acc);
          break;
        case 1:
          code ^= step + acc - (step >> shift);
          break;
        case 2:
          acc = Integer.highestOneBit(acc) ^ step;
          break;
        case 3:
          step -= (step + acc) * 303;
          break;
        default:
          acc ^= (j | step) ^ step & 0x55;
      }
      mix = code - seed * step;
      // Both passes recompute step from mix, acc and the previous step.
      for (int iter = 0; iter < 2; iter++) {
        step = mix - acc - (step >> (step & 0x1f));
      }
      state = Integer.rotateLeft(acc, step & 0x1f);
      long val = (long) (Integer.rotateLeft(mix, 29) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Builds a new map in the input's iteration order whose keys are seedArg, the original key and a
   * hex suffix, with values as strings; null input gives an empty map and null seedArg acts as
   * empty. The suffix comes from mix rotated by 19, XORed with pre and acc.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> input, String seedArg) {
    int pre = seed;
    int tmp = Integer.reverse(pre);
    int mix = 638592163;
    int acc = tmp ^ 0x261024a3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (seedArg == null) seedArg = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      int step = pre + ((pre | mix) ^ pre & 0x3c7 ^ (Integer.highestOneBit(hk) ^ acc));
      pre = step ^ (acc >>> (step & 0x1f)) + (mix + mix);
      int next = mix + ((mix >>> (pre & 0x1f)) - (mix + pre) * 823);
      acc = (acc | next) ^ next & 0x30a;
      mix = next ^ (acc << (next & 0x1f)) - (pre + pre) * 65;
      for (int guard = 0; guard < 2; guard++) {
        // Each pass compares highestOneBit(seed) ^ pre with 29; the first branch folds the key's
        // hash into mix through an unsigned shift of acc.
        if ((Integer.highestOneBit(seed) ^ pre) != 29) {
          mix = (mix + pre) * 215 ^ acc >>> (hk & 0x1f);
        } else {
          mix = (acc << (acc & 0x1f)) - ((acc | acc) ^ acc & 0x30);
        }
      }
      String suffix = Integer.toHexString(Integer.rotateLeft(mix, 19) ^ pre ^ acc);
      out.put(seedArg + key + suffix, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns running XOR totals of up to 32 per-element longs: out[k] is the XOR of the first k +
   * 1. Per-element values 6, 3, 5 would give 6, 5, 0.
   */
  public long[] prefixLongs(int[] input) {
    int pre = seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592876;
    int acc = tmp ^ 0x2610276c;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      mix ^= pre - pre;
      int step = pre - (pre + mix) * 691;
      int folded = step ^ step >> (mix & 0x1f);
      // Three passes; the value enters both as a rotation amount and bit-reversed, and folded
      // takes in acc on each pass.
      for (int guard = 0; guard < 3; guard++) {
        acc -= Integer.rotateLeft(folded, val & 0x1f) + (Integer.reverse(val) ^ folded);
        folded += (acc + guard) * 181;
      }
      pre = folded ^ mix - mix;
      acc -= pre + mix;
      total ^= (long) (Integer.rotateLeft(mix, 11) + acc ^ pre) << 32 ^ mix & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Derives up to 32 ints from the values and a running state, then insertion-sorts the derived
   * ints, ascending unless descending is true; equal values keep their order.
   */
  public int[] insertionSortAlt(int[] input, boolean descending) {
    int pre = seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592821;
    int acc = tmp ^ 0x26102735;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      // (bitCount(pre) ^ pre) & 3 is 0 to 3; values 2 and 3 share the last branch.
      int ctrl = (Integer.bitCount(pre) ^ pre) & 3;
      if (ctrl == 0) {
        mix += (acc >> (pre & 0x1f)) + (acc - val);
      } else if (ctrl == 1) {
        acc = pre >>> (acc & 0x1f);
      } else {
        acc -= (Integer.highestOneBit(pre) ^ acc) + (Integer.reverse(acc) ^ pre);
      }
      acc ^= (mix >> (acc & 0x1f)) - (mix - seed);
      mix -= mix * val + Integer.rotateLeft(pre, mix & 0x1f);
      pre += (seed + pre) * 399 + ((val | pre) ^ pre & 0x181);
      out[idx] = Integer.rotateLeft(mix, 11) ^ pre ^ acc;
    }
    for (int j = 1; j < n; j++) {
      int pivot = out[j];
      int p = j - 1;
      // The ternary checks p >= 0 first, so out[-1] is never read; when p reaches -1 the pivot
      // goes to index 0.
      while (p >= 0 ? (descending ? out[p] < pivot : out[p] > pivot) : false) {
        out[p + 1] = out[p];
        p = p - 1;
      }
      out[p + 1] = pivot;
    }
    return out;
  }

  /**
   * Returns the last position among up to 32 values whose derived check equals target, or -1; pre
   * starts from seed ^ target and carries across positions.
   */
  public int findIndexHash(int[] input, int target) {
    int pre = seed ^ target;
    int tmp = Integer.bitCount(pre);
    int mix = 638592167;
    int acc = tmp ^ 0x261024a7;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      // Multiplication binds before &, so mod is (pre * pre) & 3.
      int mod = pre * pre & 3;
      if (mod == 0) {
        mix += pre ^ val;
      } else if (mod == 1) {
        mix = (acc | acc) ^ acc & 0x251;
      } else {
        pre -= mix + val;
      }
      int step = acc + (pre - acc - Integer.rotateLeft(acc, val & 0x1f));
      mix = (pre + step + seed * step ^ mix) + (step & 0x12b ^ (step | step));
      acc = mix ^ mix;
      pre = Integer.rotateLeft(mix, acc & 0x1f);
      int check = Integer.rotateLeft(mix, 7) ^ pre ^ acc;
      if (check == target) found = idx;
    }
    return found;
  }

  /**
   * Maps each of up to 32 values to a derived int. For each value four shift amounts are built,
   * and acc takes in pre rotated by each of them before mix is rebuilt.
   */
  public int[] mixArray(int[] input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592646;
    int acc = tmp ^ 0x26102686;
    int[] out = new int[(input == null) ? 0 : Math.min(input.length, 32)];
    for (int idx = 0; idx < out.length; idx++) {
      int[] shifts = new int[4];
      int val = input[idx];
      // val enters here through step and again as the rotation amount for acc when mix is rebuilt.
      int step = mix + (pre >> (pre & 0x1f) ^ pre + val);
      shifts[0] = (acc | pre) ^ acc & 0x2bc;
      shifts[1] = step * acc;
      int cur = seed;
      shifts[2] = (acc | cur) ^ acc & 0x301;
      shifts[3] = step & 0x2ce ^ (cur | step);
      for (int i = 0; i < 4; i++) {
        acc ^= Integer.rotateRight(pre, shifts[i] & 0x1f);
      }
      Integer.rotateLeft(pre, seed & 0x1f);
      int folded = Integer.reverseBytes(seed) ^ pre;
      mix = (folded ^ (acc >>> (folded & 0x1f)) + (pre + acc) * 559) + Integer.rotateRight(acc, val & 0x1f);
      out[idx] = Integer.rotateLeft(mix, 1) - acc ^ pre;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, front to back, into non-empty pieces whose concatenation is
   * that prefix, closing a piece whenever the lowest bit of the mixed value is clear. Null or
   * empty input gives an empty list.
   */
  public List<String> splitWords(String input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592420;
    int acc = tmp ^ 0x261025a4;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      int guard = 2;
      // Two passes, with guard 2 then 1, each stirring pre with mix and seed.
      do {
        int inner = seed;
        int stirred = pre + ((mix + inner) * 771 ^ (mix ^ pre));
        pre = stirred - ((inner + stirred) * 453 - (stirred - guard));
      } while (--guard > 0);
      int step = acc ^ (acc >>> (pre & 0x1f)) + ((pre | ch) ^ pre & 0x209);
      int low = mix - (Integer.lowestOneBit(mix) ^ mix);
      int cur = seed;
      int next = low + ((step ^ low) + ((step | cur) ^ step & 0x4a));
      acc = step - (step + next);
      mix = next + (pre - pre ^ acc >> (cur & 0x1f));
      // cur * acc <= acc compares a wrapped product; in the first branch acc becomes twice itself
      // plus the character.
      if (cur * acc <= acc) {
        int grown = acc + (acc + ch);
        acc = grown + (grown - grown);
      } else {
        pre -= acc ^ acc;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(mix, 28) + acc ^ pre) & 1) == 0) {
        words.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) words.add(sb.toString());
    return words;
  }

  /**
   * Reads at most 16 rows, skipping null ones, and in each row the first 16 columns from right to
   * left, then packs the final state into a long.
   */
  public long foldMatrixWide(int[][] input) {
    int pre = seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592789;
    int acc = tmp ^ 0x26102715;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int idx = 0; idx < rows; idx++) {
      int[] row = input[idx];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int jdx = 0; jdx < cols; jdx++) {
        int val = input[idx][cols - 1 - jdx];
        // Addition binds before &, so ctrl is (acc + pre) & 3; values 2 and 3 both rebuild pre.
        int ctrl = acc + pre & 3;
        if (ctrl == 0) {
          mix ^= Integer.reverseBytes(acc) ^ mix ^ ((mix | acc) ^ mix & 0xa4);
        } else if (ctrl == 1) {
          mix += mix - mix - acc * val;
        } else {
          pre = pre * mix + mix * acc;
        }
        int step = acc + ((acc + val) * 691 - (val ^ mix));
        int cur = seed;
        int next = pre + (cur * mix ^ step - cur);
        acc = step ^ (step >> (next & 0x1f) ^ (next + next) * 683);
        pre = (next + mix) * 899;
      }
    }
    return (long) (Integer.rotateLeft(mix, 5) - acc ^ pre) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by a low byte of the mixed state plus 1,
   * and returns that gcd XORed with a mixing term.
   */
  public long gcdHash(int a, int b) {
    int mix = a ^ b ^ seed;
    int t = Integer.reverse(mix) ^ 0x2610280a;
    int cur = seed;
    Integer.highestOneBit(cur);
    Integer.reverse(638593034 + (0x2610280a ^ cur));
    for (int i = 0; i < 3; i++) {
      // mix -= mix - t sets mix to t on each pass, so after the loop mix equals t.
      mix -= mix - t;
    }
    int acc = t ^ a;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // at least 1 makes both operands positive, so the loop below always ends.
    long av = Math.abs((long) a) + (mix & 0xff) + 1L;
    long bv = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Trace with av = 12 and bv = 8: bv becomes 4, then 0, and the next pass returns 4 XORed with
    // the mixing term.
    while (true) {
      long tmp = av;
      av = bv;
      if (av == 0L) {
        return tmp ^ (mix ^ Integer.rotateLeft(acc, 29) ^ t);
      }
      bv = tmp % av;
    }
  }

  /**
   * Derives up to 32 ints from the values and a running state, then orders the derived ints by
   * selection sort, ascending unless descending is true.
   */
  public int[] selectionSortAlt(int[] input, boolean descending) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592384;
    int acc = tmp ^ 0x26102580;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int cur = seed;
      mix += (pre + cur) * 221;
      int step = pre ^ cur * mix + (mix << (val & 0x1f));
      pre = step - (Integer.lowestOneBit(step) ^ step);
      for (int loop = 0; loop < 2; loop++) {
        // probe == loop holds exactly when acc is 0, since probe is acc ^ loop.
        int probe = acc ^ loop;
        if (probe == loop) {
          acc += (mix | mix) ^ mix & 0x146;
        } else {
          acc ^= (mix ^ mix) - probe;
        }
      }
      out[idx] = Integer.rotateLeft(mix, 5) + acc ^ pre;
    }
    for (int i = 0; i < n; i++) {
      int flag = i, j = i + 1;
      while (j < n) {
        // The strict comparison picks the first extreme; swaps can reorder equal derived values.
        if (descending ? out[j] > out[flag] : out[j] < out[flag]) flag = j;
        j++;
      }
      int swap = out[i];
      out[i] = out[flag];
      out[flag] = swap;
    }
    return out;
  }

  /**
   * Returns running XOR totals of up to 32 per-element longs, with pre and mix carried across
   * positions and a fixed multiplier folded into pre on each step.
   */
  public long[] prefixLongsAlt(int[] input) {
    int pre = seed;
    int mix = Integer.reverseBytes(pre) ^ 0x261026fb;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      pre += mix * 638592763;
      // Addition binds before &, so the selector is (638592763 + mix) & 3.
      int code = 638592763 + mix & 3;
      switch (code) {
        case 0:
          pre ^= Integer.rotateRight(mix, val & 0x1f);
          break;
        case 1:
          pre = pre - 638592763 + (pre - mix);
          break;
        case 2:
          mix = (mix + pre) * 271;
          break;
        default:
          mix = (mix + pre) * 421 + Integer.rotateLeft(pre, val & 0x1f);
      }
      int step = mix ^ pre + pre;
      mix = step ^ step - step - (step - val);
      total ^= (long) (Integer.rotateLeft(638592763, 20) - mix ^ pre) << 32 ^ 638592763 & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Emits min(max(length, 0), 64) longs. Each entry rebuilds pre and mix from tmp, state and the
   * countdown tmpi, while only tmp and state carry across entries.
   */
  public List<Long> sequenceLongsAlt(int length) {
    int state = seed ^ length;
    int tmp = 0x2610275d ^ Integer.reverse(state);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < n; idx++) {
      int tmpi = n - 1 - idx;
      int pre = (seed + tmp) * 99 ^ tmp + tmpi;
      int mix = state ^ (Integer.lowestOneBit(tmpi) ^ state);
      int guard = 2;
      do {
        // tmp ^ tmp is 0, so this asks whether pre is negative.
        if ((tmp ^ tmp) > pre) {
          pre = mix >>> (pre & 0x1f);
        } else {
          mix = Integer.rotateLeft(pre, pre & 0x1f) - (pre ^ tmp);
        }
      } while (--guard > 0);
      int cur = seed;
      if (mix * cur == 10) {
        tmp = tmp >> (pre & 0x1f) ^ tmp - cur;
        Integer.lowestOneBit(mix);
      } else {
        tmp -= pre - pre;
      }
      int inner = seed;
      int acc = (mix & 0x229 ^ (mix | inner)) - ((inner | tmp) ^ tmp & 0x357);
      int sq = tmp * tmp;
      // state becomes twice tmp squared, with wraparound, and enters this entry's packed long.
      state = sq + sq;
      long val = (long) (Integer.rotateLeft(acc, 21) + tmp ^ state) << 32 ^ acc & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, front to back, into non-empty pieces whose concatenation is
   * that prefix, closing a piece when bits 1 and 2 of the mixed value are both clear.
   */
  public List<String> splitSegments(String input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592909;
    int acc = tmp ^ 0x2610278d;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      int guard = 2;
      // Two passes stir mix with acc.
      do {
        int stirred = mix ^ ((acc | acc) ^ acc & 0x274);
        mix = stirred + stirred * acc;
      } while (--guard > 0);
      // The character both sets mix's rotation amount here and is subtracted when mix is rebuilt
      // below.
      int step = mix ^ Integer.rotateLeft(mix, ch & 0x1f);
      int next = acc - (Integer.lowestOneBit(step) ^ pre);
      mix = step ^ pre - ch;
      int iter = 1;
      while (iter-- > 0) {
        next = ((next ^ next >>> (mix & 0x1f)) + mix) * 71 + (pre ^ pre);
      }
      pre += next - seed;
      acc = next + pre * next;
      sb.append(ch);
      if (((Integer.rotateLeft(mix, 23) + acc ^ pre) & 6) == 0) {
        segments.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) segments.add(sb.toString());
    return segments;
  }

  /**
   * Emits min(max(length, 0), 64) longs from a state seeded by seed ^ length; tmpi counts down and
   * enters through rotation amounts and a bit reversal.
   */
  public List<Long> chainLongs(int length) {
    int state = seed ^ length;
    int tmp = Integer.bitCount(state);
    int mix = 638592815;
    int acc = tmp ^ 0x2610272f;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < n; idx++) {
      int tmpi = n - 1 - idx;
      int guard = 2;
      // Two passes cross-update acc and state from mix and seed.
      do {
        acc ^= mix + mix - (state + mix);
        state = seed + acc - (mix - acc);
      } while (--guard > 0);
      int step = state ^ Integer.rotateLeft(mix, tmpi & 0x1f);
      acc += acc - tmpi - Integer.rotateRight(mix, mix & 0x1f);
      state = step - (Integer.rotateRight(mix, seed & 0x1f) - (acc ^ tmpi));
      int next = mix - (((acc | acc) ^ acc & 0x357) + (Integer.reverse(tmpi) ^ state));
      mix = next - (next * next + (next + acc));
      long val = (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Passes value through a new IntMixer5's mixValue, then mixes that result with seed in fixed
   * steps, choosing one of four updates from (acc * x) & 3.
   */
  public int digestInt(int value) {
    IntMixer5 mixer = new IntMixer5();
    int x = mixer.mixValue(value);
    int pre = seed ^ x;
    int tmp = Integer.bitCount(pre) ^ 0x2610278e;
    int acc = ((pre | 0x2610278e) ^ pre & 0x5d) + 1277185820 ^ (638592910 + tmp) * 419 + (tmp - x);
    int ctrl = acc * x & 3;
    int step;
    if (ctrl == 0) {
      step = (acc + acc) * 507;
      acc ^= step;
    } else if (ctrl == 1) {
      pre = Integer.rotateRight(638592910, x & 0x1f);
    } else if (ctrl == 2) {
      pre -= Integer.rotateRight(pre, 14);
    } else if (ctrl == 3) {
      pre ^= ((pre | pre) ^ pre & 0x34a) + pre * x;
    } else {
      step = (acc ^ acc) + Integer.rotateRight(acc, x & 0x1f);
      acc ^= step;
    }
    return 638592910 - acc ^ (pre + x) * 23 ^ Integer.rotateLeft(638592910, 12) ^ acc;
  }

  /**
   * Combines a and b with seed into one int in fixed steps; besides entering through b ^ a, a
   * enters on its own at several later steps, so the formula treats a and b differently.
   */
  public int digestPair(int a, int b) {
    int pre = b ^ a ^ seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592117;
    int acc = tmp ^ 0x26102475;
    // Multiplication binds before &, so ctrl is (638592117 * pre) & 3, picking one of four ways to
    // set acc or mix.
    int ctrl = 638592117 * pre & 3;
    int step;
    if (ctrl == 0) {
      acc ^= 638592117 - pre + (Integer.highestOneBit(638592117) ^ 0x26102475);
    } else if (ctrl == 1) {
      mix = 638592117 - acc * pre;
    } else if (ctrl == 2) {
      step = 638592117 - pre;
      mix ^= step;
    } else if (ctrl == 3) {
      mix = pre ^ a;
      step = seed * acc;
      mix ^= step;
    } else {
      mix = acc + a;
    }
    int base = acc - ((mix >>> (acc & 0x1f)) - (mix + acc));
    int low = base + ((base | a) ^ base & 0x210);
    int high = pre + ((low | pre) ^ low & 0x25e);
    int folded = low ^ ((low | low) ^ low & 0x112);
    // Under wraparound seed + high != high holds exactly when seed is not 0.
    if (seed + high != high) {
      high += mix >>> (mix & 0x1f);
      folded += Integer.rotateLeft(mix, a & 0x1f);
    } else {
      mix ^= Integer.rotateRight(folded, folded & 0x1f);
    }
    return Integer.rotateLeft((a + folded) * 197 ^ mix, 8) + folded ^ high;
  }

  /**
   * Produces up to 32 bytes from a state seeded by seedArg ^ seed; each input byte enters the
   * branch test and the arithmetic, and each output is the low eight bits of a mixed int.
   */
  public byte[] transformBytesAlt(byte[] input, int seedArg) {
    int pre = seedArg ^ seed;
    int tmp = Integer.reverse(pre);
    int mix = 638592190;
    int acc = tmp ^ 0x261024be;
    byte[] out = new byte[(input == null) ? 0 : Math.min(input.length, 32)];
    for (int idx = 0; idx < out.length; idx++) {
      byte val = input[idx];
      int step;
      // val is a signed byte, -128 to 127, compared with a wrapped int difference.
      if (acc - mix < val) {
        pre = ((seed | pre) ^ pre & 0x28a) - (pre + pre);
        step = acc + (((pre | pre) ^ pre & 0x3c5) + (acc >> (mix & 0x1f)));
      } else {
        step = Integer.rotateRight(mix, seed & 0x1f);
      }
      int next = pre - ((Integer.highestOneBit(step) ^ mix) - (mix + val) * 453);
      mix ^= next - step ^ mix - mix;
      int folded = next + ((step ^ step) - (next ^ next));
      acc = step ^ (step ^ folded) - (val + folded) * 705;
      pre = folded ^ (folded ^ acc) + Integer.rotateLeft(folded, seed & 0x1f);
      out[idx] = (byte) (Integer.rotateLeft(mix, 21) - acc ^ pre);
    }
    return out;
  }

  /**
   * Maps each of up to 32 values to a derived int, with pre, mix and acc carried across positions.
   */
  public int[] mixArrayAlt(int[] input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592340;
    int acc = tmp ^ 0x26102554;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      pre += (pre + mix) * 749;
      // Three passes; while mix - guard exceeds acc, acc loses pre * val, otherwise pre is rebuilt
      // from mix's top bit and acc.
      for (int guard = 0; guard < 3; guard++) {
        if (mix - guard > acc) {
          acc -= pre * val;
        } else {
          pre = Integer.highestOneBit(mix) ^ acc;
        }
      }
      int step = acc + (acc - pre + (acc + val)) ^ pre + val - Integer.rotateRight(pre, seed & 0x1f);
      acc = step - (mix >> (val & 0x1f) ^ (step ^ pre));
      mix ^= (acc + pre) * 997;
      out[idx] = Integer.rotateLeft(mix, 26) ^ pre ^ acc;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, front to back, into an int starting from seedArg ^ seed; null
   * hashes like the empty string.
   */
  public int hashStringAlt(String input, int seedArg) {
    int pre = seedArg ^ seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592699;
    int acc = tmp ^ 0x261026bb;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      acc += Integer.reverseBytes(mix) ^ acc;
      Integer.reverse(pre);
      for (int guard = 0; guard < 2; guard++) {
        mix += Integer.rotateLeft(pre, acc & 0x1f) ^ pre * acc;
      }
      // Addition binds before ^, so step is mix ^ (mix + acc).
      int step = mix ^ mix + acc;
      int shifted = acc + ch;
      pre = step - (pre - (ch + step ^ shifted));
      mix = acc + pre ^ shifted * 353;
    }
    return Integer.rotateLeft(mix, 3) ^ pre ^ acc;
  }

  /**
   * Returns the last position among up to 32 values whose derived key equals target, or -1; pre
   * starts from seed ^ target and carries across positions.
   */
  public int findIndexAlt(int[] input, int target) {
    int pre = seed ^ target;
    int tmp = Integer.reverse(pre);
    int mix = 638592390;
    int acc = tmp ^ 0x26102586;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int idx = 0; idx < n; idx++) {
      int val = input[idx];
      int t1 = pre - (Integer.rotateLeft(acc, pre & 0x1f) - Integer.rotateLeft(pre, acc & 0x1f));
      int t2 = mix + (mix + acc) * 979;
      pre = t1 - (acc - val);
      mix = t2 ^ acc - t2 - pre * t2;
      for (int iter = 0; iter < 3; iter++) {
        // & binds before ^, so the test compares (pre | iter) ^ (pre & 0xa4) with iter to choose
        // between reshaping pre and folding mix into acc.
        if (((pre | iter) ^ pre & 0xa4) == iter) {
          pre ^= pre - seed;
        } else {
          acc -= Integer.reverse(acc) ^ mix;
        }
      }
      int key = Integer.rotateLeft(mix, 10) - acc ^ pre;
      if (key == target) found = idx;
    }
    return found;
  }

  /**
   * Builds a new map in the input's iteration order whose keys are seedArg, the original key and a
   * hex suffix, with values as strings; null input gives an empty map and null seedArg acts as
   * empty.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> input, String seedArg) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592895;
    int acc = tmp ^ 0x2610277f;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (seedArg == null) seedArg = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      int val = mix - ((pre >> (acc & 0x1f)) - (Integer.reverse(hk) ^ mix));
      // Two passes set val from pre and the key's hash and raise pre by iter, 0 then 1, so pre
      // leaves the loop one higher.
      for (int iter = 0; iter < 2; iter++) {
        val = (pre | hk) ^ pre & 0x114;
        pre += iter;
      }
      int step = val ^ pre - seed - (Integer.bitCount(pre) ^ pre);
      int next = step - ((acc | acc) ^ acc & 0x31d ^ (step ^ pre));
      int shift = pre & 0x1f;
      mix = (next ^ Integer.rotateLeft(acc, shift) + (pre + next) * 911) - pre * pre;
      acc -= (hk + pre) * 99 + Integer.rotateLeft(acc, shift);
      String suffix = Integer.toHexString(Integer.rotateLeft(mix, 1) ^ pre ^ acc);
      out.put(seedArg + key + suffix, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, read from back to front, as a string of the same length:
   * output character i corresponds to input character len - 1 - i. Each output code lies in 32 to
   * 95, because the mixed value is masked to 0 to 63 before the offset.
   */
  public String encodeString(String input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592737;
    int acc = tmp ^ 0x261026e1;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(len - 1 - idx);
      pre ^= Integer.rotateRight(acc, seed & 0x1f);
      mix = (mix & 0x3ac ^ (mix | acc)) + pre * mix;
      int step;
      // Signed comparison; the first branch also folds mix into pre, while the other brings the
      // character into step.
      if ((Integer.lowestOneBit(seed) ^ mix) < acc) {
        step = mix - acc;
        pre ^= mix;
      } else {
        step = mix - acc + ((pre | ch) ^ pre & 0x24);
      }
      acc = step ^ (Integer.reverseBytes(ch) ^ mix) - (mix >>> (mix & 0x1f));
      // Maps each step onto printable characters starting at space.
      sb.append((char) (((Integer.rotateLeft(mix, 8) ^ pre ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads at most 16 rows, skipping null ones, and at most 16 columns per row from left to right,
   * updating several state words per cell, then packs the final state into a long.
   */
  public long foldMatrixHashed(int[][] input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592616;
    int acc = tmp ^ 0x26102668;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int idx = 0; idx < rows; idx++) {
      int[] row = input[idx];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int jdx = 0; jdx < cols; jdx++) {
        int val = input[idx][jdx];
        mix ^= (acc + pre) * 171 - (acc >>> (acc & 0x1f));
        int cur = seed;
        int step = acc ^ (acc + mix) * 421 + (pre - cur);
        pre = Integer.rotateLeft(step, cur & 0x1f) ^ pre - (step >> (mix & 0x1f));
        acc = step ^ (Integer.lowestOneBit(mix) ^ step);
        int guard = 4;
        // The do-while runs four times, for guard 4, 3, 2 and 1, each pass adding the cell value
        // to mix through mix | val.
        do {
          mix = mix + ((mix | val) ^ mix & 0x1b5 ^ (Integer.bitCount(pre) ^ pre)) + (acc + acc) * 803;
        } while (--guard > 0);
      }
    }
    return (long) (Integer.rotateLeft(mix, 29) ^ pre ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Reads up to 32 values from last to first and files each one, XORed with that step's acc, under
   * keys 0 to 15 in first-use order.
   */
  public Map<Integer, List<Integer>> bucketLinkedAlt(int[] input) {
    int pre = seed;
    int tmp = Integer.reverse(pre);
    int mix = 638592176;
    int acc = tmp ^ 0x261024b0;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      int val = input[n - 1 - idx];
      mix ^= (acc | pre) ^ acc & 0xf8 ^ Integer.rotateRight(mix, seed & 0x1f);
      Integer.reverseBytes(mix);
      for (int guard = 0; guard < 2; guard++) {
        acc = (pre + mix) * 669;
      }
      // Shift binds before ^, and + sits on the right of ^, so pre is (mix << (acc & 0x1f)) ^
      // (seed + acc).
      pre = mix << (acc & 0x1f) ^ seed + acc;
      // The sign bit is cleared before % 16, so keys stay in 0 to 15.
      int bucket = ((Integer.rotateLeft(mix, 8) + acc ^ pre) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(val ^ acc);
    }
    return buckets;
  }

  /**
   * Combines a and b with seed into one int in fixed steps; a also enters alone when step is
   * formed, and a signed comparison chooses whether mix and high or low get the final rework.
   */
  public int mixPair(int a, int b) {
    int pre = b ^ a ^ seed;
    int tmp = Integer.bitCount(pre);
    int mix = 638592963;
    int acc = tmp ^ 0x261027c3;
    int guard = 1;
    while (guard-- > 0) {
      int stirred = acc ^ acc + pre;
      acc = stirred - Integer.rotateRight(stirred, seed & 0x1f);
    }
    int step = acc - (a + acc ^ ((acc | pre) ^ acc & 0x1bc));
    int scaled = pre + step * 638592963;
    int folded = 638592963 - scaled ^ step;
    int high = folded - (0 - (folded ^ 0x261027c3));
    int low = scaled - (Integer.bitCount(high) ^ scaled);
    if ((Integer.reverse(high) ^ low) <= 638592963) {
      mix = 0x261027c3 ^ ((low | high) ^ low & 0x3e2) - Integer.rotateLeft(638592963, low & 0x1f);
      high += low ^ high;
    } else {
      low ^= (638592963 + low) * 485 + (low << 3);
    }
    return low ^ Integer.rotateLeft(mix, 6) + high;
  }

  /**
   * Hashes the first 64 characters, front to back, into an int starting from seedArg ^ seed; null
   * hashes like the empty string.
   */
  public int hashStringB(String input, int seedArg) {
    int pre = seedArg ^ seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592532;
    int acc = tmp ^ 0x26102614;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      int step = acc * acc - (pre ^ Integer.lowestOneBit(ch));
      int high = acc ^ Integer.highestOneBit(step);
      mix = step ^ (Integer.rotateRight(high, step & 0x1f) ^ ((step | high) ^ step & 0x2a5));
      int guard = 4;
      // Four passes rebuild acc from the character's top set bit and high, so acc leaves this loop
      // set by those two alone.
      do {
        int folded = Integer.highestOneBit(ch) ^ high;
        int doubled = folded + folded;
        acc = doubled + doubled * 365;
      } while (--guard > 0);
      pre = high - ch * acc;
      for (int loops = 0; loops < 3; loops++) {
        int shift = mix & 0x1f;
        if (mix >> shift != acc) {
          acc -= Integer.rotateRight(mix, shift) ^ pre - acc;
        } else {
          mix -= mix + pre;
        }
      }
    }
    return Integer.rotateLeft(mix, 15) - acc ^ pre;
  }

  /**
   * Splits the first 64 characters, front to back, into non-empty pieces whose concatenation is
   * that prefix, closing a piece when the two low bits of the mixed value are both clear; the
   * pieces come back as an array.
   */
  public String[] splitTokens(String input) {
    int pre = seed;
    int tmp = Integer.reverseBytes(pre);
    int mix = 638592347;
    int acc = tmp ^ 0x2610255b;
    if (input == null) input = "";
    int len = Math.min(input.length(), 64);
    List<String> toks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      int start = mix + (pre + ch ^ (pre ^ mix));
      int step = start ^ (start + acc) * 919;
      int shifted = acc << (pre & 0x1f);
      for (int guard = 0; guard < 3; guard++) {
        if (((acc | guard) ^ acc & 0x11d) < step) {
          shifted -= Integer.reverseBytes(step) ^ step;
        } else {
          acc -= (shifted | guard) ^ shifted & 0x2a1 ^ step * acc;
        }
      }
      mix = step ^ step - step;
      pre = shifted + (mix + acc) * 859;
      int iter = 3;
      // Three passes, each XORing acc + ch into mix and adding a term from mix and pre to acc.
      do {
        mix ^= acc + ch;
        acc += pre ^ pre ^ ((mix | pre) ^ mix & 0xbd);
      } while (--iter > 0);
      sb.append(ch);
      if (((Integer.rotateLeft(mix, 20) + acc ^ pre) & 3) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }
}
