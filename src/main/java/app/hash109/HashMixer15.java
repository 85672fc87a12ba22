/*
 * Provides independent, deterministic mixers that turn ints, longs, doubles, bytes, strings, int
 * matrices and string maps into scrambled numbers, packed 64-bit words, split strings, histograms,
 * buckets and sorted arrays. Each method starts from the shared seed field plus its own fixed
 * starting constants. It then runs local work, state and acc registers through shifts, rotations,
 * multiplications and xors, carrying them from element to element. Inputs are only read and every
 * result is freshly allocated, so methods can be called in any order. The one piece of state
 * shared between calls is seed, and results repeat only while it keeps its value; mixInt also
 * passes its argument through MixHash first.
 */
package app.hash109;

import app.hash129.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, splitting and bucketing helpers driven by a fixed working seed.
 * Array inputs are capped at 32 elements (16 per matrix dimension), strings at 64 characters.
 */
public final class HashMixer15 {
  public final long baseKey;
  /**
   * Read by every method on each call and written by none of them. Because the field is public and
   * not final, assigning it between calls changes every later result, including the starting
   * registers, the masks and the rotation distances derived from seed & 0x1f.
   */
  public int seed = 930588;

  public HashMixer15() {
    this.baseKey = 246448735L;
  }

  /**
   * Returns the index of the last element whose mixed state equals the target, else -1.
   */
  public int indexOfMatch(int[] data, int target) {
    // The target both seeds the starting registers and is the value compared after each step, so
    // whether an index matches depends on the target, the seed and every element before it.
    int mixed = this.seed ^ target;
    int reversed = Integer.reverse(mixed);
    int state = 246449720;
    int acc = reversed ^ 0xeb08638;
    // Only the first 32 elements are examined, so a hit at index 40 of a 50-element array is never
    // reported. Null or empty data gives count 0, the loop is skipped and -1 comes back.
    int count = data == null ? 0 : Math.min(data.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      int diff = mixed - this.seed;
      int shift = acc & 0x1f;
      int step = diff + (mixed >> shift);
      state -= Integer.rotateRight(step, shift) - (state + state);
      int base = this.seed;
      mixed = (step + acc) * 925 ^ (step + base) * 139 ^ step;
      // The element's value enters only through this signed comparison, so it steers which of the
      // two updates runs. Like all int arithmetic here, value * state wraps on overflow.
      if (value * state > acc) {
        acc += Integer.rotateRight(acc, state & 0x1f);
        state = (state >> (mixed & 0x1f)) - (state ^ mixed);
      } else {
        mixed -= (state | base) ^ state & 0x251;
      }
      // Subtraction binds tighter than xor, so this tests ((rotateLeft(state, 26) - acc) ^ mixed)
      // == target. found is overwritten on every hit instead of returning early, which is why the
      // last match wins; hits at 2 and 7 return 7.
      if ((Integer.rotateLeft(state, 26) - acc ^ mixed) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes, chaining mixed, state and acc
   * from byte to byte, so each output depends on salt and on every earlier byte. Null input yields
   * an empty array, never null.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int mixed = salt ^ this.seed;
    int swapped = Integer.reverseBytes(mixed);
    int state = 246449597;
    int acc = swapped ^ 0xeb085bd;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      // A byte is sign-extended when it enters int arithmetic, so 0xFF counts as -1, not 255.
      byte value = data[idx];
      int rounds = 2;
      // The post-decrement runs the body twice, with rounds seen as 1 and then 0. The check 2 > 0
      // leaves 1, the check 1 > 0 leaves 0, and the check 0 > 0 ends the loop.
      while (rounds-- > 0) {
        acc = mixed + rounds ^ ((Integer.reverse(state) ^ state) + Integer.rotateLeft(acc, this.seed & 0x1f) + mixed) * 151;
      }
      state = (acc + value) * 845 - (mixed + value) * 369;
      int base = this.seed;
      mixed ^= state * base ^ ((state | base) ^ state & 0x100);
      int sum = acc + (state ^ acc);
      int fold = sum ^ (base ^ sum);
      for (int pass = 0; pass < 2; pass++) {
        if ((this.seed ^ state) <= state) {
          fold += mixed >> (fold & 0x1f) ^ (state + value) * 699;
        } else {
          fold -= (Integer.lowestOneBit(mixed) ^ mixed) + (state - fold);
        }
      }
      acc = value * mixed - (fold + state) * 759;
      // The cast keeps only the low 8 bits of the mixed int, so 0x1234 would be stored as 0x34.
      out[idx] = (byte) (Integer.rotateLeft(state, 13) + acc ^ mixed);
    }
    return out;
  }

  /**
   * Passes x through a new MixHash instance on every call, then runs three rounds in which acc and
   * mixed feed each other. The MixHash result is used again at the end: its low five bits set the
   * rotation applied to spread, so x reaches the output by two paths.
   */
  public int mixInt(int x) {
    int hashed = new MixHash().mixInt(x);
    int mixed = this.seed ^ hashed;
    int acc = Integer.reverse(mixed) ^ 0xeb08472;
    for (int round = 0; round < 3; round++) {
      acc ^= Integer.bitCount(this.seed) ^ mixed;
      mixed += (Integer.reverse(mixed) ^ 0xeb08472) - Integer.rotateRight(acc, this.seed & 0x1f);
    }
    int spread = mixed - acc * 246449266;
    int tail = acc + 246449266 - Integer.rotateLeft(spread, hashed & 0x1f);
    return Integer.lowestOneBit(tail) ^ spread ^ Integer.rotateLeft(246449266, 8) - tail;
  }

  /**
   * Maps each of the first 32 values to one output int. work, state and acc carry over between
   * elements, so equal inputs at different positions usually give different outputs.
   */
  public int[] mixInts(int[] data) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246449291;
    int acc = swapped ^ 0xeb0848b;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      int low = Integer.lowestOneBit(value) ^ state;
      int base = this.seed;
      int zero = state ^ state;
      work = acc - ((work * acc ^ work - acc) - base ^ low) - value ^ zero;
      int sum = state + work;
      // This parses as ((work + sum) * 941) & 3, which gives a selector in 0..3. Selectors 2 and 3
      // both take the first inner arm, so there are three distinct updates.
      int branch = (work + sum) * 941 & 3;
      if (branch != 0) {
        if (branch != 1) {
          work += sum * base + (base ^ sum);
        } else {
          work = (sum ^ state) - work * sum;
        }
      } else {
        sum = Integer.reverse(work) ^ work;
      }
      acc = sum - (work - value - zero);
      // The comparison is signed, so a product that wraps negative takes the first arm whenever
      // acc is larger.
      if (this.seed * state < acc) {
        state = state * acc - (work - state);
      } else {
        work += acc - 1 ^ acc << (work & 0x1f);
      }
      out[idx] = Integer.rotateLeft(state, 1) - acc ^ work;
    }
    return out;
  }

  /**
   * The result depends on left and right only through left ^ right. Swapping the arguments, or
   * picking any pair with the same xor, gives the same value: combineInts(3, 5), combineInts(5, 3)
   * and combineInts(6, 0) all agree.
   */
  public int combineInts(int left, int right) {
    int mixed = right ^ left ^ this.seed;
    int acc = 0xeb08621 ^ Integer.reverseBytes(mixed);
    // This is an arithmetic shift that keeps the sign, so a negative mixed stays negative for
    // every distance from 0 to 31.
    int shifted = mixed >> (this.seed & 0x1f);
    int rounds = 1;
    while (rounds-- > 0) {
      acc = acc + (mixed + shifted) * 585 ^ this.seed ^ shifted - shifted;
    }
    Integer.lowestOneBit(mixed);
    Integer.rotateLeft(acc, left & 0x1f);
    for (int round = 0; round < 4; round++) {
      shifted -= acc >> (mixed & 0x1f) ^ mixed >> (this.seed & 0x1f);
    }
    int square = shifted * shifted;
    return (square >>> (square & 0x1f)) + (acc ^ acc) ^ (mixed ^ Integer.rotateLeft(square, 14));
  }

  /**
   * Counts trimmed tokens, each suffixed with a hex digit derived from the running state.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246448763;
    int acc = swapped ^ 0xeb0827b;
    // Only the first 32 tokens are counted. The LinkedHashMap keeps keys in the order they were
    // first produced, not in sorted order.
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int hash;
      // A null token hashes as 0 and later contributes an empty base string, so it is counted
      // under a key made of the suffix alone.
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      for (int round = 0; round < 3; round++) {
        if (acc + acc <= work) {
          acc ^= (work + work) * 299;
        } else {
          acc -= acc - state + Integer.rotateLeft(work, acc & 0x1f);
        }
      }
      work = (Integer.bitCount(work) ^ work) - work * work;
      // The token's hash sets the rotation distance, so the token text steers this update and,
      // through state, the suffixes of all later tokens.
      if (Integer.rotateRight(acc, hash & 0x1f) < 22) {
        acc = Integer.bitCount(this.seed) ^ work ^ acc ^ ((state | hash) ^ state & 0x24f) - hash * work;
      } else {
        work -= hash + work;
      }
      int rotated = state - Integer.rotateRight(state, acc & 0x1f);
      state = rotated ^ (rotated ^ work);
      String raw = tokens[idx];
      // The suffix is the hex form of a value masked to 0..31, so it has one or two characters: 5
      // gives "5" and 26 gives "1a". Because state carries over, the same token at two positions
      // can get different suffixes and be counted separately. Trimming makes " a" and "a" share a
      // base.
      String newPairKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) + acc ^ work) & 0x1f);
      // A missing key starts at 1, and an existing count is read back and stored plus one, so a
      // key already seen twice becomes 3.
      Integer getStepMap = counts.get(newPairKey);
      int total = 1;
      if (getStepMap != null) {
        total = 1 + getStepMap.intValue();
      }
      counts.put(newPairKey, total);
    }
    return counts;
  }

  /**
   * Splits the reversed string into chunks at state-dependent boundaries.
   */
  public String[] splitChunks(String s) {
    int work = this.seed;
    Integer.reverseBytes(work);
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are used, read from index max - 1 down to 0. For "abc" the
    // chunks concatenate to "cba". For a 70-character string, characters 64 to 69 are dropped, not
    // the leading ones.
    int max = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int state = 246448809;
    for (int idx = 0; idx < max; idx++) {
      char ch = s.charAt(max - 1 - idx);
      // The character enters through the subtraction and the or, so each character shifts the
      // state that decides where the next cut falls.
      int mix = (work ^ state) - (work - ch) - ((work | ch) ^ work & 0x2fe ^ (this.seed ^ work));
      int branch = (state ^ state) & 3;
      int rounds = 1;
      if (branch != 0) {
        if (branch != 1) {
          state -= (work + ch) * 357;
        } else {
          mix = mix - mix - Integer.rotateRight(state, mix & 0x1f);
        }
      } else {
        state = Integer.lowestOneBit(ch) ^ mix ^ (work + ch) * 749;
      }
      state += Integer.rotateRight(work, state & 0x1f) + (state << (ch & 0x1f));
      while (rounds-- > 0) {
        work = (Integer.reverse(this.seed) ^ mix) - (Integer.highestOneBit(this.seed) ^ state);
        mix ^= Integer.rotateLeft(mix, this.seed & 0x1f) - work * state;
      }
      builder = builder.append(ch);
      // A chunk closes after the current character whenever the low two bits of the mixed value
      // are zero. The character is appended before the test, so no chunk is ever empty.
      if (((Integer.rotateLeft(state, 29) ^ work ^ mix + (mix ^ ch ^ (state ^ mix))) & 3) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes a tail that did not end on a boundary. For null or empty input the builder stays
    // empty and a zero-length array is returned.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Unlike combineInts, x also enters on its own: byte-reversed into diff, added into spread, and
   * as a rotation distance. So hashPair(x, y) and hashPair(y, x) generally differ.
   */
  public int hashPair(int x, int y) {
    int mixed = y ^ x ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0xeb08298;
    int diff = mixed - (Integer.reverseBytes(x) ^ mixed);
    // The logical shift of the positive constant stays non-negative; only the additions that
    // follow can wrap.
    int spread = 246448792 + ((246448792 >>> (diff & 0x1f)) + (246448792 + x));
    int blend = diff ^ acc + spread;
    int rotated = Integer.rotateRight(acc, acc & 0x1f);
    int folded = Integer.rotateLeft(blend, x & 0x1f) ^ rotated ^ acc;
    int shifted = spread >>> (this.seed & 0x1f);
    int shift = spread & 0x1f;
    int result = blend - (shifted - (blend >>> shift));
    // Compares a rotation of spread with the provisional result. The first arm rebuilds spread and
    // result, while the second only changes folded; all three values feed the return.
    if (Integer.rotateRight(spread, shift) < result) {
      spread = folded ^ Integer.reverse(result);
      result -= Integer.rotateLeft(result, this.seed & 0x1f) - this.seed * spread;
    } else {
      folded ^= Integer.bitCount(this.seed) ^ spread;
    }
    // Addition binds tighter than xor, so the return is result ^ (rotateLeft(spread, 4) + folded).
    return result ^ Integer.rotateLeft(spread, 4) + folded;
  }

  /**
   * Mixes the values, then orders them with a selection sort (descending when the flag is set).
   */
  public int[] sortInts(int[] data, boolean descending) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246449149;
    int acc = swapped ^ 0xeb083fd;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] out = new int[count];
    // Each output is computed from the value and the running registers, so the sort below orders
    // the mixed outputs, not the original inputs.
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      int base = this.seed;
      // Only an element equal to acc ^ seed takes the first arm; every other element takes the
      // second.
      if ((acc ^ base) == value) {
        work = ((acc | base) ^ acc & 0x7a) - (state >> (value & 0x1f));
        acc = (work + state) * 609;
      } else {
        state = state - work ^ state + work;
      }
      int branch = state - state & 3;
      if (branch != 0) {
        if (branch != 1) {
          work -= Integer.rotateLeft(work, value & 0x1f) ^ acc + work;
        } else {
          state = state * acc - (state + state);
        }
      } else {
        acc -= acc - base;
      }
      int sum = acc + (work - work + Integer.rotateRight(state, this.seed & 0x1f));
      acc = work - (state - (Integer.rotateRight(sum, this.seed & 0x1f) - ((work | sum) ^ work & 0x36d)))
        - (sum & 0xf1 ^ (this.seed | sum));
      state = (acc + value) * 107 ^ (Integer.lowestOneBit(value) ^ work);
      out[idx] = Integer.rotateLeft(state, 27) ^ work ^ acc;
    }
    // Selection sort over out. For each position it scans the rest for the smallest value, or the
    // largest when descending, and swaps it in. Ascending on [5, 1, 3], position 0 picks 1 to give
    // [1, 5, 3], then position 1 picks 3 to give [1, 3, 5]. When best equals pos the swap changes
    // nothing.
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int scan = pos + 1; scan < count; scan++) {
        if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
          best = scan;
        }
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Builds a running total that subtracts a mixed 64-bit word per element.
   */
  public long[] accumulateInts(int[] data) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246448973;
    int acc = reversed ^ 0xeb0834d;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      // The do-while runs the body four times, with rounds 4, 3, 2 and 1, because the decrement
      // follows each pass and reaching 0 ends the loop. After the loop, base holds the seed for
      // the next line.
      int rounds = 4;
      int base;
      do {
        base = this.seed;
        acc ^= state + base;
        work ^= (state >> (work & 0x1f)) - (acc >> (rounds & 0x1f));
      } while (--rounds > 0);
      work += work >> (value & 0x1f) ^ base * work;
      state ^= Integer.bitCount(work) ^ state;
      acc += (Integer.bitCount(state) ^ work) - value * work;
      // Builds a 64-bit word with the mixed int in the high half and state zero-extended in the
      // low half; without the mask a negative state would fill the high half with ones. The word
      // is subtracted from total, and the long arithmetic wraps.
      total -= (long) (Integer.rotateLeft(state, 4) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
      // Stores the running total after each element, so out[0] is the negated first word and out[i
      // - 1] - out[i] gives back the word for element i.
      out[idx] = total;
    }
    return out;
  }

  /**
   * Returns the index of the last element whose mixed state equals the target, else -1.
   */
  public int lastIndexOfMatch(int[] data, int target) {
    int mixed = this.seed ^ target;
    int bits = Integer.bitCount(mixed);
    int state = 246449145;
    int acc = bits ^ 0xeb083f9;
    // Null or empty data returns -1, and only elements at indices 0 to 31 can match.
    int count = data == null ? 0 : Math.min(data.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      // A new two-entry array of shift amounts is built for every element, so nothing in it
      // carries over between elements.
      int[] shifts = new int[2];
      int fold = acc + (mixed * mixed ^ mixed >>> (acc & 0x1f));
      shifts[0] = state >>> (fold & 0x1f);
      int shift = state & 0x1f;
      shifts[1] = Integer.rotateRight(fold, shift);
      // Both entries are masked to 0..31 before shifting, and fold feeds back into itself, so the
      // second pass builds on the first pass's result.
      for (int k = 0; k < 2; k++) {
        fold += (state << (shifts[k] & 0x1f)) + (fold + mixed);
      }
      int reduced = fold - (fold >> shift);
      int folded = reduced - ((reduced >>> shift) - (mixed >>> (reduced & 0x1f)));
      int picked;
      // Integer.highestOneBit(1) is 1, so this is a signed comparison of 1 ^ mixed with state.
      if ((Integer.highestOneBit(1) ^ mixed) >= state) {
        picked = folded ^ (Integer.lowestOneBit(state) ^ state) + (folded - folded);
      } else {
        picked = folded + ((mixed | mixed) ^ mixed & 0x1e5);
      }
      state += (picked + picked) * 881;
      acc = picked + ((Integer.highestOneBit(this.seed) ^ mixed) + (state - value));
      // found is overwritten on every hit, so the last matching index among the first 32 is
      // returned.
      if ((Integer.rotateLeft(state, 12) ^ mixed ^ acc) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * The parameter seed shadows the field. The argument only sets the starting mixed value, while
   * this.seed is read in every round, so changing either one changes the hash.
   */
  public int hashString(String s, int seed) {
    int mixed = seed ^ this.seed;
    int reversed = Integer.reverse(mixed);
    int state = 246448817;
    int acc = reversed ^ 0xeb082b1;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are hashed, so two strings that share those characters hash
    // alike; null hashes the same as the empty string.
    int max = Math.min(s.length(), 64);
    for (int idx = 0; idx < max; idx++) {
      char ch = s.charAt(idx);
      state -= (this.seed + state) * 577 + (acc >>> (acc & 0x1f));
      Integer.reverse(acc);
      acc = state + state - (this.seed ^ state);
      for (int round = 0; round < 3; round++) {
        int base = this.seed;
        mixed += (state + base) * 337;
        state -= mixed - base;
      }
      // A char fits in 16 bits, and Integer.reverse moves those bits into the high 16 before the
      // xor.
      mixed -= Integer.reverse(ch) ^ state ^ state * mixed;
    }
    // For an empty string the loop never runs, and the result depends only on the seed argument
    // and the field.
    return Integer.rotateLeft(state, 13) + acc ^ mixed;
  }

  /**
   * Hashes the first 64 characters from last to first. acc is recomputed from mixed at the start
   * of every step, so the byte-reversed starting acc reaches the result only when the string is
   * empty.
   */
  public int hashStringReverse(String s, int seed) {
    int mixed = seed ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0xeb0848b;
    if (s == null) {
      s = "";
    }
    int max = Math.min(s.length(), 64);
    for (int idx = 0; idx < max; idx++) {
      char ch = s.charAt(max - 1 - idx);
      acc = (mixed + mixed) * 723;
      // Only the low five bits of each character are used, as a shift distance. Characters that
      // agree in those bits, such as 'A' (65) and 'a' (97), both with low bits 1, drive the same
      // step.
      int shift = ch & 0x1f;
      int fold = mixed + (mixed >> shift);
      Integer.rotateRight(246449291, shift);
      for (int round = 0; round < 3; round++) {
        fold += Integer.bitCount(246449291) ^ acc;
      }
      mixed = Integer.rotateRight(246449291, fold & 0x1f) + 246449291 * fold;
    }
    return Integer.rotateLeft(246449291, 7) + acc ^ mixed;
  }

  /**
   * Mixes the values, then orders them with an insertion sort (descending when the flag is set).
   */
  public int[] insertionSortInts(int[] data, boolean descending) {
    int work = this.seed;
    int bits = Integer.bitCount(work);
    int state = 246449449;
    int acc = bits ^ 0xeb08529;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      // The low two bits of lowestOneBit(seed) ^ acc choose one of four updates; the input value
      // enters only in the last one.
      int branch = (Integer.lowestOneBit(this.seed) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc ^= state - value + (acc + state);
          } else {
            work += Integer.rotateRight(acc, state & 0x1f);
          }
        } else {
          state = (Integer.bitCount(state) ^ acc) + (acc >> (acc & 0x1f));
        }
      } else {
        work ^= state >>> (acc & 0x1f);
      }
      for (int round = 0; round < 4; round++) {
        work += state + state;
        acc -= (work | acc) ^ work & 0x28d;
      }
      // & binds tighter than ^, so this is (work & 0xf8) ^ (seed | work).
      int masked = work & 0xf8 ^ (this.seed | work);
      acc ^= Integer.reverse(state) ^ masked;
      work = masked ^ state * masked;
      int fold = state ^ state - acc - (work >>> (value & 0x1f));
      state = fold ^ (acc - acc ^ value * fold);
      out[idx] = Integer.rotateLeft(state, 28) + acc ^ work;
    }
    // Insertion sort. Each key shifts past the larger values before it, or the smaller ones when
    // descending, and the strict comparison keeps equal values in their order. Ascending on [4, 2,
    // 3], key 2 moves to the front to give [2, 4, 3], then key 3 moves past 4 to give [2, 3, 4].
    for (int pickIndex = 1; pickIndex < count; pickIndex++) {
      int key = out[pickIndex];
      int j = pickIndex - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes one int. A test on seed and state picks the arm that sets result, and the return
   * combines state, value, seed, fold and the difference blend - result.
   */
  public int mixValue(int value) {
    int acc = Integer.reverse(this.seed ^ value) ^ 0xeb0863d;
    int state = 246449725 - (acc ^ value);
    // This parses as acc ^ (acc + value).
    int blend = acc ^ acc + value;
    Integer.rotateLeft(blend, this.seed & 0x1f);
    Integer.rotateRight(blend, this.seed & 0x1f);
    for (int round = 0; round < 2; round++) {
    }
    int fold = blend ^ value;
    int result;
    // The product wraps and is compared signed with 13. The first arm rebuilds fold and result,
    // and the second sets result to blend + value.
    if ((this.seed + state) * 681 < 13) {
      fold -= (state | value) ^ state & 0x327;
      result = (fold + blend) * 779 + Integer.rotateLeft(state, blend & 0x1f);
    } else {
      result = blend + value;
    }
    int diff = blend - result;
    return Integer.rotateLeft(state + (state << (value & 0x1f) ^ ((this.seed | diff) ^ diff & 0xa6)), 15) - diff ^ fold;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes. mixed chains across bytes, so
   * changing one byte changes every later output. salt enters through the starting mixed value,
   * and its bit count seeds acc.
   */
  public byte[] mixBytes(byte[] bytes, int salt) {
    int mixed = salt ^ this.seed;
    int bits = Integer.bitCount(mixed);
    int state = 246448739;
    int acc = bits ^ 0xeb08263;
    int count;
    if (bytes == null) {
      count = 0;
    } else {
      count = Math.min(bytes.length, 32);
    }
    byte[] out = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte value = bytes[idx];
      // The byte is sign-extended, so 0x80 is added as -128.
      int scaled = (mixed + value) * 807;
      // Subtraction binds before &, so the whole difference is masked to 0..31 and a negative
      // intermediate still gives a valid distance.
      int rotated = Integer.rotateRight(scaled, state - (acc >>> (state & 0x1f) ^ acc - state) & 0x1f);
      mixed = Integer.rotateLeft(rotated, scaled & 0x1f) + ((rotated | rotated) ^ rotated & 0x213);
      state = this.seed * acc;
      acc += Integer.rotateRight(mixed, value & 0x1f) ^ state - mixed;
      // The cast keeps the low 8 bits of the combined int.
      out[idx] = (byte) (Integer.rotateLeft(state, 24) - acc ^ mixed);
    }
    return out;
  }

  /**
   * Distributes the reversed characters over 8 buckets, adding 1 to 4 per character.
   */
  public int[] histogram8(String s) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246449522;
    int acc = swapped ^ 0xeb08572;
    if (s == null) {
      s = "";
    }
    int max = Math.min(s.length(), 64);
    // There are always eight buckets, so null or empty text returns eight zeros.
    int[] buckets = new int[8];
    for (int idx = 0; idx < max; idx++) {
      char ch = s.charAt(max - 1 - idx);
      for (int round = 0; round < 4; round++) {
        if ((Integer.reverse(this.seed) ^ work) == acc) {
          state = (acc + acc) * 227 ^ work + acc;
        } else {
          state -= work - this.seed ^ (work ^ acc);
        }
      }
      int sum = acc + (Integer.lowestOneBit(acc) ^ state);
      int blend = state ^ (state * work ^ ((state | sum) ^ state & 0x34e));
      int branch = (work ^ sum) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            blend = (blend + sum) * 105;
          } else {
            sum -= ch + blend ^ work - blend;
          }
        } else {
          work += (work >>> (blend & 0x1f)) - sum * blend;
        }
      } else {
        sum ^= Integer.rotateLeft(work, ch & 0x1f) ^ blend << (blend & 0x1f);
      }
      state = blend + (work * blend ^ ((blend | work) ^ blend & 0x2b4));
      int fold = sum - (Integer.rotateLeft(sum, work & 0x1f) ^ ((work | state) ^ work & 0x19a));
      acc = fold ^ ((fold | work) ^ fold & 0x1ea ^ work - fold);
      // Clearing the sign bit makes % 8 yield 0..7; -1 becomes 2147483647, which lands in bucket
      // 7. Each character adds (acc & 3) + 1, so acc = 6 adds 3, and n characters make the buckets
      // sum to between n and 4n.
      buckets[((Integer.rotateLeft(state, 11) - acc ^ work) & 0x7fffffff) % 8] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Cuts the first 64 characters, in their original order, into segments. A segment closes after a
   * character whenever the low three bits of the mixed value are zero, and any remainder becomes
   * the last segment. Concatenating the result gives back the processed prefix, and null or empty
   * input gives an empty array.
   */
  public String[] splitSegments(String s) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246449168;
    int acc = reversed ^ 0xeb08410;
    if (s == null) {
      s = "";
    }
    int m = Math.min(s.length(), 64);
    List<String> l = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char c = s.charAt(i);
      int sum = acc + (this.seed + state - (state ^ work));
      int fold = sum - (Integer.rotateLeft(state, state & 0x1f) + (state + sum) * 171);
      acc = fold ^ state * fold + state * work;
      // acc * c is the only place the character enters; it shapes work and, through the three
      // rounds below, the state that decides the cut.
      work += Integer.reverseBytes(acc) ^ work ^ acc * c;
      for (int round = 0; round < 3; round++) {
        work ^= (state + work) * 929;
        state ^= Integer.highestOneBit(state) ^ work ^ state * work;
      }
      b = b.append(c);
      if (((Integer.rotateLeft(state, 23) ^ work ^ acc) & 7) == 0) {
        l.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) l.add(b.toString());
    return l.toArray(new String[l.size()]);
  }

  /**
   * Maps the first 32 ints to mixed ints, carrying work, state and acc from one element to the
   * next.
   */
  public int[] mixSequence(int[] data) {
    int work = this.seed;
    int bits = Integer.bitCount(work);
    int state = 246449677;
    int acc = bits ^ 0xeb0860d;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      int rounds = 3;
      // Runs three times, with rounds 3, 2 and 1; sum is recomputed on each pass from the work
      // that the previous pass may have changed.
      do {
        int sum = work + state;
        // The product wraps and is compared signed, so a negative product always takes the else
        // arm unless work is more negative.
        if (sum * 243 > work) {
          work = state * value + (state << (state & 0x1f));
        } else {
          acc += sum;
        }
      } while (--rounds > 0);
      int fold = acc - (this.seed + work) * 587;
      state ^= fold + work - (work >>> (work & 0x1f));
      acc = fold ^ (work >> (value & 0x1f) ^ state * fold);
      work += (value | state) ^ state & 0x16d ^ acc - work;
      out[idx] = Integer.rotateLeft(state, 30) - acc ^ work;
    }
    return out;
  }

  /**
   * Maps the reversed string to printable characters in the range 32..95.
   */
  public String scrambleText(String t) {
    int work = this.seed;
    int bits = Integer.bitCount(work);
    int state = 246449392;
    int acc = bits ^ 0xeb084f0;
    if (t == null) {
      t = "";
    }
    // The output has one character per character processed, so its length is at most 64.
    int max = Math.min(t.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < max; idx++) {
      char ch = t.charAt(max - 1 - idx);
      for (int round = 0; round < 2; round++) {
        work ^= acc ^ acc;
      }
      work += (work | acc) ^ work & 0x153 ^ (Integer.reverse(acc) ^ acc);
      int base = this.seed;
      acc += (work + base) * 673;
      state ^= ((ch | state) ^ state & 0x1d6) + (base + acc) * 273;
      // x & 0x3f gives 0..63, and adding 32 gives 32..95, so 0 becomes a space and 63 becomes '_'.
      // The input character reaches this value only through state.
      out.append((char) (((Integer.rotateLeft(state, 21) + acc ^ work) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Reads the first 64 characters backwards, like splitChunks, but returns a mutable ArrayList. A
   * part closes whenever bit 2 of the mixed value is clear, so it tests a single bit instead of
   * the low two.
   */
  public List<String> splitList(String s) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246448806;
    int acc = swapped ^ 0xeb082a6;
    if (s == null) {
      s = "";
    }
    int max = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < max; idx++) {
      char ch = s.charAt(max - 1 - idx);
      int next;
      // & binds before ^, so the condition is ((state | acc) ^ (state & 0x392)) <= state, compared
      // signed.
      if (((state | acc) ^ state & 0x392) <= state) {
        next = state - (((state | work) ^ state & 0x29a) + (Integer.reverse(state) ^ work));
        work ^= Integer.rotateLeft(work, this.seed & 0x1f);
      } else {
        next = state + ((acc >>> (work & 0x1f)) - (work << (ch & 0x1f)));
      }
      state = next + (Integer.highestOneBit(this.seed) ^ acc);
      acc = state - work - (acc + acc) * 955;
      work -= state * state ^ this.seed + state;
      for (int round = 0; round < 4; round++) {
        work += Integer.rotateRight(work, state & 0x1f);
      }
      builder = builder.append(ch);
      if (((Integer.rotateLeft(state, 25) ^ work ^ acc) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Distributes the reversed characters over 14 buckets, adding 1 to 4 per character.
   */
  public int[] histogram14(String d) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246448941;
    int acc = reversed ^ 0xeb0832d;
    if (d == null) {
      d = "";
    }
    int max = Math.min(d.length(), 64);
    // There are always fourteen buckets, all zero for null or empty input.
    int[] buckets = new int[14];
    for (int idx = 0; idx < max; idx++) {
      char ch = d.charAt(max - 1 - idx);
      int base = this.seed;
      state -= (work + base) * 691;
      int fold = acc - (acc - acc + ((base | acc) ^ acc & 0x271));
      if ((Integer.reverseBytes(fold) ^ work) <= state) {
        work ^= (fold >>> (work & 0x1f)) + (fold ^ work);
        fold = work >> (ch & 0x1f);
      } else {
        state -= ch * state;
      }
      int low = fold - (Integer.lowestOneBit(fold) ^ state);
      acc = low - Integer.rotateRight(low, work & 0x1f);
      work -= Integer.rotateLeft(work, this.seed & 0x1f) + (work - work);
      // Clearing the sign bit keeps the index in 0..13; -1 maps to 2147483647 % 14 = 1. Each
      // character adds 1 to 4.
      buckets[((Integer.rotateLeft(state, 20) + acc ^ work) & 0x7fffffff) % 14] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds up to 32 longs into one 64-bit result; null or empty input returns the packing of the
   * starting registers.
   */
  public long foldLongs(long[] L) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246449525;
    int acc = reversed ^ 0xeb08575;
    int count = L == null ? 0 : Math.min(L.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = L[idx];
      // Xoring the value with its upper half and then truncating folds all 64 bits into 32: 1L <<
      // 32 gives 1, and 0x100000001L gives 0.
      int folded = (int) (value ^ value >>> 32);
      // The low two bits of work ^ folded select one of three updates; 2 and 3 share the update to
      // acc.
      int branch = (work ^ folded) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc += this.seed ^ state;
        } else {
          state += (acc | acc) ^ acc & 0x38c;
        }
      } else {
        work ^= Integer.reverse(folded) ^ work;
      }
      acc += work + state;
      Integer.bitCount(acc);
      Integer.reverse(folded);
      for (int round = 0; round < 3; round++) {
        state -= Integer.reverseBytes(acc) ^ state;
      }
      int shifted = work << (state & 0x1f);
      int base = this.seed;
      state = (work + base) * 591 - (shifted & 0x73 ^ (base | shifted));
      work -= (acc | work) ^ acc & 0x28d;
    }
    // The high half is the mixed int and the low half is state, zero-extended by the mask, so the
    // two halves never overlap.
    return (long) (Integer.rotateLeft(state, 1) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Copies the map, prefixing each key with the given string and suffixing a hex tag.
   */
  public Map<String, String> rekeyMap(Map<String, String> m, String s) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246448799;
    int acc = swapped ^ 0xeb0829f;
    Map<String, String> resultInnerMap = new LinkedHashMap<>();
    // A null map returns a new empty map, so the result is never null.
    if (m == null) return resultInnerMap;
    if (s == null) {
      s = "";
    }
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", and the value is converted the same
      // way when it is stored.
      String k = String.valueOf(e.getKey());
      int foldStep = state + (state + acc) + (this.seed ^ acc);
      for (int round = 0; round < 2; round++) {
        foldStep ^= (work << (work & 0x1f)) + (work - this.seed);
      }
      // An unsigned shift is never negative, so a negative foldStep always passes this test; a
      // distance of 0 leaves both sides equal.
      if (foldStep >>> (acc & 0x1f) >= foldStep) {
        int blend = foldStep ^ (Integer.bitCount(foldStep) ^ foldStep ^ (acc + acc) * 555);
        foldStep = blend + ((work + blend) * 59 ^ (Integer.highestOneBit(blend) ^ work));
      } else {
        work ^= foldStep;
      }
      state = foldStep - (acc ^ acc);
      work ^= ((this.seed | work) ^ work & 0x2d7) - (acc + acc) * 723;
      // Each key becomes prefix + key + the hex form of a full int, which has one to eight
      // characters; negative values always give eight, as -1 gives ffffffff. The result follows
      // the source map's iteration order, and if two entries produce the same key the later put
      // replaces the earlier value.
      resultInnerMap.put(s + k + Integer.toHexString(Integer.rotateLeft(state, 29) - acc ^ work), String.valueOf(e.getValue()));
    }
    return resultInnerMap;
  }

  public long foldMatrix(int[][] M) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246448829;
    int acc = reversed ^ 0xeb082bd;
    // At most 16 rows and 16 columns per row are read. Null rows are skipped, and rows may have
    // different lengths because cols is taken per row.
    int rows = M == null ? 0 : Math.min(M.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = M[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = M[row][col];
          int blend = acc ^ work;
          acc -= acc << (value & 0x1f);
          state = blend + ((this.seed | work) ^ work & 0x312);
          int rounds = 3;
          while (rounds-- > 0) {
            if (Integer.rotateRight(acc, this.seed & 0x1f) > state) {
              work += work - state;
            } else {
              acc += state * state + (Integer.highestOneBit(state) ^ work);
            }
          }
          // Subtracting value last makes every cell change work, which feeds blend and state for
          // the next cell.
          work = (work ^ state - acc + this.seed * state) - value;
        }
      }
    }
    return (long) (Integer.rotateLeft(state, 23) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Scales each of the first 32 doubles by ((x & 0x7f) + 1) / (|acc| + 1), where the numerator is
   * 1..128 and the denominator is at least 1, so nothing divides by zero. The registers never read
   * the element, so the factor at each index is fixed for a given seed. NaN stays NaN and zero
   * stays zero.
   */
  public double[] scaleDoubles(double[] D) {
    int work = this.seed;
    int bits = Integer.bitCount(work);
    int state = 246449616;
    int acc = bits ^ 0xeb085d0;
    int count;
    if (D == null) {
      count = 0;
    } else {
      count = Math.min(D.length, 32);
    }
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      Double.doubleToLongBits(D[idx]);
      Integer.rotateLeft(work, acc & 0x1f);
      for (int round = 0; round < 4; round++) {
        acc -= (work | acc) ^ work & 0x3ae;
      }
      int product = state * acc;
      int base = this.seed;
      if ((product + base) * 575 != work) {
        acc = (work + base) * 497 + (work + base);
      } else {
        work -= acc * base;
      }
      state = product ^ (base + acc) * 937;
      work ^= work + state;
      acc += acc + work;
      // Casting acc to double before Math.abs means Integer.MIN_VALUE gives 2147483648.0 instead
      // of staying negative.
      out[idx] = D[idx] * (((Integer.rotateLeft(state, 11) + acc ^ work) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int. value enters through the starting xor, its lowest set bit, blend - value, the
   * fold, and a rotation by its low five bits.
   */
  public int transformInt(int value) {
    int mixed = this.seed ^ value;
    int bits = Integer.bitCount(mixed);
    int state = 246449345;
    int acc = bits ^ 0xeb084c1;
    int spread = mixed - (this.seed + 246449345) * 161;
    int blend = acc + ((spread + acc) * 453 ^ (Integer.lowestOneBit(value) ^ 0xeb084c1));
    for (int round = 0; round < 2; round++) {
      state = ((this.seed | spread) ^ spread & 0x3d1) - (blend - value) - spread * spread;
    }
    int rotated = blend - Integer.rotateLeft(state, this.seed & 0x1f);
    for (int round = 0; round < 4; round++) {
      // Adds rotated - seed four times, so state grows by 4 * (rotated - seed), with wrapping.
      state += rotated - this.seed;
    }
    int fold = state ^ state + spread - (rotated + value);
    int scaled = (this.seed + spread) * 165;
    int result = rotated + (Integer.rotateLeft(fold, value & 0x1f) ^ scaled);
    return Integer.rotateLeft(fold, 16) - result ^ spread;
  }

  /**
   * Mixes one int. The do-while runs with rounds 3, 2 and 1, and the else arm xors rounds into
   * acc, so each pass subtracts a different amount.
   */
  public int mixOnce(int value) {
    int mixed = this.seed ^ value;
    int acc = Integer.reverse(mixed) ^ 0xeb08383;
    int spread = 246449027 + ((acc + value) * 307 - Integer.rotateRight(mixed, this.seed & 0x1f)) + Integer.rotateLeft(mixed, acc & 0x1f);
    int fold = spread - (acc + mixed + (acc ^ spread));
    int blend = mixed - (acc - fold - (Integer.reverse(mixed) ^ acc));
    int rounds = 3;
    do {
      // This holds, for example, when blend is 0 or fold is 1; in that case acc is rewritten
      // instead of fold.
      if (fold * blend == blend) {
        acc -= acc + value + (blend - acc);
      } else {
        fold -= (acc ^ rounds) + (blend >>> (blend & 0x1f));
      }
    } while (--rounds > 0);
    return Integer.rotateLeft(blend - acc ^ fold, 21) - acc ^ blend;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces, closing one whenever the low two bits of
   * the mixed value are zero; the remainder becomes the last piece.
   */
  public String[] splitWords(String s) {
    int work = this.seed;
    int bits = Integer.bitCount(work);
    int state = 246449196;
    int acc = bits ^ 0xeb0842c;
    if (s == null) {
      s = "";
    }
    int max = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < max; idx++) {
      char ch = s.charAt(idx);
      int doubled = work + work - (state >> (ch & 0x1f));
      int fold = doubled + (state >> (doubled & 0x1f) ^ state * acc);
      acc = (acc + acc) * 475 ^ fold << (this.seed & 0x1f);
      work = fold - (Integer.rotateRight(fold, state & 0x1f) + (fold ^ ch));
      int rounds = 3;
      // Runs three times, with rounds seen as 2, 1 and 0 inside the body; that value enters state
      // through state | rounds.
      while (rounds-- > 0) {
        work = (this.seed | acc) ^ acc & 0x300 ^ (Integer.bitCount(ch) ^ acc);
        state ^= (state | rounds) ^ state & 0x1f9;
      }
      builder = builder.append(ch);
      if (((Integer.rotateLeft(state, 21) ^ work ^ acc) & 3) == 0) {
        words.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      words.add(builder.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Groups mixed values into 15 sorted buckets.
   */
  public Map<Integer, List<Integer>> bucketize15(int[] data) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246448800;
    int acc = swapped ^ 0xeb082a0;
    int count = data == null ? 0 : Math.min(data.length, 32);
    // The TreeMap keeps bucket keys in ascending order, and only buckets that receive a value
    // appear. Each list keeps the order in which values arrived, not sorted order.
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      for (int round = 0; round < 4; round++) {
        if ((Integer.reverse(round) ^ state) >= 22) {
          work += Integer.rotateRight(work, state & 0x1f);
        } else {
          acc ^= Integer.reverse(round) ^ work;
        }
      }
      state = state + value + (work + acc);
      int shift = value & 0x1f;
      work = ((acc >>> shift) + acc) * 729 ^ ((state | state) ^ state & 0x35d);
      acc -= Integer.rotateLeft(acc, shift) + state * work;
      // Clearing the sign bit and taking % 15 gives a key in 0..14; -1 maps to 7.
      int hKey = ((Integer.rotateLeft(state, 5) - acc ^ work) & 0x7fffffff) % 15;
      List<Integer> l = m.get(hKey);
      if (l == null) {
        l = new ArrayList<>();
        m.put(hKey, l);
      }
      // Stores value ^ acc, where acc is the register after this element's update, so each stored
      // number is the input masked by a position-dependent word.
      l.add(Integer.valueOf(value ^ acc));
    }
    return m;
  }

  /**
   * Runs Euclid's algorithm on the offset absolute values and mixes the result.
   */
  public long gcdMix(int first, int second) {
    int mixed = first ^ second ^ this.seed;
    int swapped = Integer.reverseBytes(mixed);
    int state = 246449218;
    int acc = swapped ^ 0xeb08442;
    int base = this.seed;
    // This parses as (acc - base) & 3, which picks one of four paths.
    int branch = acc - base & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          acc -= Integer.lowestOneBit(base) ^ acc;
        }
      } else {
        Integer.rotateLeft(mixed, mixed & 0x1f);
      }
    } else {
      state = (246449218 + base) * 323;
    }
    int fold = acc - (state ^ state);
    Integer.reverse(fold);
    int spread = state * state + (fold - first) + (state + state);
    int tail = fold ^ (spread >> (fold & 0x1f)) - Integer.rotateLeft(state, spread & 0x1f);
    // Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. Adding (x &
    // 0xff) + 1 makes both operands at least 1, so the loop always ends on a non-zero gcd.
    long left = Math.abs((long) first) + (spread & 0xff) + 1L;
    long right = Math.abs((long) second) + (state & 0xff) + 1L;
    // Euclid's algorithm on a rotating pair. Starting from left 12 and right 18, the pair goes to
    // (18, 12), then (12, 6), then (6, 0), and 6 is returned mixed with the other terms.
    while (true) {
      long final_gcd = left;
      left = right;
      if (left == 0L) {
        // The int term is sign-extended to long before the xor, so a negative term flips the high
        // 32 bits of the gcd.
        return final_gcd ^ (spread ^ Integer.rotateLeft(state, 7) ^ tail);
      }
      right = final_gcd % left;
    }
  }

  public double[] weightDoubles(double[] d) {
    int work = this.seed;
    int acc = Integer.bitCount(work) ^ 0xeb082de;
    int count;
    if (d == null) {
      count = 0;
    } else {
      count = Math.min(d.length, 32);
    }
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      // Only the low 32 bits of the IEEE pattern are kept, so 1.0, 2.0 and 0.5, whose low bits are
      // all zero, all give bits 0.
      int bits = (int) Double.doubleToLongBits(d[idx]);
      int blend = (work ^ work) + (acc & 0x14c ^ (acc | work));
      int mixed = work ^ ((work | bits) ^ work & 0x258) + (work ^ 0xeb082de);
      int fold = mixed ^ ((mixed | bits) ^ mixed & 0x339) + (blend + bits) * 155;
      acc = fold - bits + blend;
      int rotated = Integer.rotateRight(acc, fold & 0x1f);
      work = rotated - (rotated - rotated - rotated * rotated) + (bits + acc) * 357;
      // The factor is ((x & 0x7f) + 1) / (|acc| + 1), with a numerator of 1..128 and a denominator
      // of at least 1.
      out[idx] = d[idx] * (((Integer.rotateLeft(246448862, 21) - acc ^ work) & 0x7f) + 1.0)
        / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  public double[] weightDoublesAlt(double[] d) {
    int work = this.seed;
    Integer.reverseBytes(work);
    int count;
    if (d == null) {
      count = 0;
    } else {
      count = Math.min(d.length, 32);
    }
    double[] out = new double[count];
    int state = 246449611;
    for (int idx = 0; idx < count; idx++) {
      int bits = (int) Double.doubleToLongBits(d[idx]);
      // The low five bits of the element's bit pattern become the rotation distance for work.
      int shift = bits & 0x1f;
      int mixed = Integer.rotateLeft(work, shift) - (Integer.bitCount(work) ^ state);
      int combined = work | mixed;
      // This parses as ((work & 0x107) ^ combined) & 3, so the selector is 0..3 and each value
      // picks a different update.
      int branch = (work & 0x107 ^ combined) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state += Integer.rotateLeft(state, this.seed & 0x1f);
            } else {
              mixed ^= (mixed >> shift) + ((this.seed | work) ^ work & 0x35a);
            }
          } else {
            mixed += mixed & 0x291 ^ combined;
          }
        } else {
          work = mixed * state;
        }
      } else {
        mixed -= Integer.highestOneBit(bits) ^ state;
      }
      for (int round = 0; round < 2; round++) {
        if (work - this.seed >= round) {
          state -= (mixed | mixed) ^ mixed & 0x2a0;
        } else {
          state ^= (state | mixed) ^ state & 0x360;
        }
      }
      int fold = work ^ mixed - bits;
      work = fold ^ this.seed + fold;
      // The divisor is |mixed| + 1, taken in double so that Integer.MIN_VALUE gives 2147483649.0.
      out[idx] = d[idx] * (((Integer.rotateLeft(state, 29) ^ work ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
    }
    return out;
  }

  /**
   * Unlike combineInts, left is also added into acc and sum and subtracted near the end, so the
   * two arguments are not interchangeable.
   */
  public int combineAlt(int left, int right) {
    int mixed = right ^ left ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0xeb082e3 ^ 246448867 + left;
    int square = acc * acc + (Integer.lowestOneBit(acc) ^ mixed);
    int sum = acc + (mixed ^ left);
    int shifted;
    int diff;
    // The product wraps and is compared signed; the test chooses between a left shift of mixed and
    // a rotation of square.
    if ((square + mixed) * 817 >= 15) {
      shifted = mixed << (square & 0x1f);
      diff = mixed - sum;
    } else {
      shifted = Integer.rotateLeft(square, this.seed & 0x1f);
      diff = Integer.highestOneBit(mixed) ^ mixed;
    }
    int fold = sum ^ shifted - diff;
    return Integer.rotateLeft(square - this.seed ^ square, 5) ^ mixed - (fold - left) ^ fold;
  }

  /**
   * Builds a running total that subtracts a mixed 64-bit word per element.
   */
  public long[] accumulateLongs(int[] data) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246449255;
    int acc = reversed ^ 0xeb08467;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      // & binds before ^, so state & 0x36 is xored with state | acc.
      acc ^= work * value ^ ((state | acc) ^ state & 0x36);
      int sum = work + (acc ^ state);
      state -= (sum ^ sum) + (sum ^ acc);
      int fold = sum ^ acc - sum + (value + sum) * 365;
      for (int round = 0; round < 3; round++) {
        if (state - fold < acc) {
          fold ^= state >> (state & 0x1f);
        } else {
          state ^= (acc | state) ^ acc & 0x38;
        }
      }
      int base = this.seed;
      work = fold - acc * base;
      // This parses as (base * acc) & 3; selectors 2 and 3 share the update that doubles work.
      int branch = base * acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          work += work + state;
        } else {
          work -= acc - state;
        }
      } else {
        state -= work * state ^ acc * state;
      }
      // Uses the same 64-bit packing and subtraction as accumulateInts, so out[i - 1] - out[i]
      // gives back the word for element i.
      total -= (long) (Integer.rotateLeft(state, 8) - acc ^ work) << 32 ^ state & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * spread depends on the seed alone, and every other term depends on left ^ right. So mixPair(a,
   * b) equals mixPair(b, a), and any pair with the same xor gives the same value.
   */
  public int mixPair(int left, int right) {
    int mixed = left ^ right ^ this.seed;
    int acc = Integer.bitCount(mixed) ^ 0xeb08541;
    int spread = 0xeb08541 ^ (246449473 >> (this.seed & 0x1f)) - Integer.rotateRight(246449473, 1);
    int fold = spread ^ (spread >> (spread & 0x1f) ^ (spread + mixed) * 769);
    int result;
    if (Integer.rotateLeft(fold, this.seed & 0x1f) != acc) {
      acc += acc * acc - this.seed * fold;
      result = fold + (fold + acc) * 141;
    } else {
      result = fold ^ acc << (fold & 0x1f);
    }
    return mixed ^ (this.seed + mixed) * 653 ^ Integer.rotateLeft(result, 22) ^ acc;
  }

  /**
   * Groups mixed values, read back to front, into 10 buckets in insertion order.
   */
  public Map<Integer, List<Integer>> bucketizeTen(int[] data) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246449675;
    int acc = swapped ^ 0xeb0860b;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    // The LinkedHashMap keeps buckets in the order they were first hit, which follows the reversed
    // traversal.
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      // Reads from the last of the first 32 elements back to index 0; for a 40-element array,
      // index 31 is processed first and indices 32 to 39 are ignored.
      int value = data[count - 1 - idx];
      int sum = ((work ^ state + acc) + acc) * 161 + (state >>> (acc & 0x1f));
      int product = state * value ^ (this.seed ^ state);
      work = sum + (sum - acc);
      int rounds = 3;
      while (rounds-- > 0) {
        work += (work + product) * 783 + (product + product) * 441;
        acc = acc + rounds ^ ((product | rounds) ^ product & 0x17f);
      }
      state = product - (acc + product);
      int base = this.seed;
      if (acc >> (base & 0x1f) > 6) {
        work = (work + (acc ^ acc) + acc) * 191 ^ Integer.rotateLeft(state, state & 0x1f);
      } else {
        acc = (acc & 0x200 ^ (base | acc)) - (work << (state & 0x1f));
      }
      // The mask makes the value non-negative, so the key is 0..9.
      int keyCurBTen = ((Integer.rotateLeft(state, 27) + acc ^ work) & 0x7fffffff) % 10;
      List<Integer> l = m.get(keyCurBTen);
      if (l == null) {
        l = new ArrayList<>();
        m.put(keyCurBTen, l);
      }
      l.add(Integer.valueOf(value ^ acc));
    }
    return m;
  }

  /**
   * Groups mixed values into 14 sorted buckets.
   */
  public Map<Integer, List<Integer>> bucketizeFourteen(int[] data) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246449023;
    int acc = reversed ^ 0xeb0837f;
    int count = data == null ? 0 : Math.min(data.length, 32);
    // Bucket keys 0..13 come out in ascending order, while each list keeps the order of arrival.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      int sum = work + (acc - acc);
      acc ^= acc - this.seed + (Integer.reverse(acc) ^ sum);
      int fold = sum ^ sum + acc;
      for (int round = 0; round < 4; round++) {
        if ((Integer.highestOneBit(state) ^ fold) > fold) {
          fold ^= fold * state + this.seed * state;
        } else {
          state ^= fold + state - (this.seed + fold);
        }
      }
      int rotated = fold + Integer.rotateRight(acc, state & 0x1f);
      work = rotated + Integer.rotateLeft(rotated, rotated & 0x1f);
      // Clearing the sign bit before % 14 keeps the id in 0..13; -1 maps to 1.
      int bucketId = ((Integer.rotateLeft(state, 13) ^ work ^ acc) & 0x7fffffff) % 14;
      List<Integer> bucket = buckets.get(bucketId);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(bucketId, bucket);
      }
      bucket.add(Integer.valueOf(value ^ acc));
    }
    return buckets;
  }

  public long foldMatrixAlt(int[][] M) {
    int work = this.seed;
    int bits = Integer.bitCount(work);
    int state = 246449387;
    int acc = bits ^ 0xeb084eb;
    // Same bounds as foldMatrix: at most 16 rows of 16 columns, with null rows skipped.
    int rows = M == null ? 0 : Math.min(M.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = M[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = M[row][col];
          for (int round = 0; round < 3; round++) {
            acc ^= acc * work - state * work;
            state = acc - work - (acc + acc);
          }
          int fold = work ^ (Integer.highestOneBit(state) ^ state) - (work + state);
          int rounds = 4;
          // Runs four times; each pass either folds acc into fold or adds a multiple of seed +
          // fold to state.
          do {
            if ((state + state) * 865 == state) {
              fold ^= acc - fold;
            } else {
              state += (this.seed + fold) * 651;
            }
          } while (--rounds > 0);
          int blend = fold - ((acc | state) ^ acc & 0x330);
          state -= acc ^ state ^ this.seed + blend;
          acc -= (state + blend) * 661;
          work = blend + ((Integer.reverse(state) ^ state) - acc * acc);
        }
      }
    }
    return (long) (Integer.rotateLeft(state, 25) - acc ^ work) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Folds each matrix row read from its last column back to its first.
   */
  public long foldMatrixReverse(int[][] M) {
    int work = this.seed;
    int reversed = Integer.reverse(work);
    int state = 246448923;
    int acc = reversed ^ 0xeb0831b;
    int rows = M == null ? 0 : Math.min(M.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = M[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          // Reads the columns of each row from cols - 1 down to 0, while rows still run top to
          // bottom; a row [1, 2, 3] is fed as 3, 2, 1.
          int value = M[row][cols - 1 - col];
          int fold = state + (Integer.rotateLeft(acc, state & 0x1f) - (state - acc));
          Integer.lowestOneBit(value);
          for (int round = 0; round < 3; round++) {
            fold += (acc ^ acc) + Integer.rotateLeft(acc, this.seed & 0x1f);
          }
          // The low five bits of the element set the rotation of acc, which feeds the next cell's
          // fold.
          acc = Integer.rotateRight(acc, value & 0x1f) - (acc + fold) * 353;
          state = fold + (this.seed * work - (Integer.lowestOneBit(work) ^ work));
        }
      }
    }
    return (long) (Integer.rotateLeft(state, 11) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns the index of the last element whose mixed state equals the target, else -1.
   */
  public int matchIndex(int[] data, int target) {
    int mixed = this.seed ^ target;
    int swapped = Integer.reverseBytes(mixed);
    int state = 246449264;
    int acc = swapped ^ 0xeb08470;
    // Null or empty data returns -1, and only the first 32 elements can match.
    int count = data == null ? 0 : Math.min(data.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      int fold = acc + (Integer.rotateLeft(acc, mixed & 0x1f) ^ acc - acc);
      acc = fold + fold ^ state - this.seed;
      state ^= Integer.reverse(mixed) ^ acc;
      int rounds = 3;
      do {
        // The product wraps, so this signed test decides on each pass whether acc becomes a
        // rotation of state or takes an xor with mixed * mixed.
        if (state * acc < state) {
          acc = Integer.rotateRight(state, this.seed & 0x1f);
        } else {
          acc ^= mixed * mixed;
        }
      } while (--rounds > 0);
      mixed ^= (value + state) * 369 ^ acc << (value & 0x1f);
      // found is overwritten on every hit, so the last matching index is returned.
      if ((Integer.rotateLeft(state, 22) ^ mixed ^ acc) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Folds the values from last to first into a single 64-bit word.
   */
  public long foldLongsReverse(long[] values) {
    int work = this.seed;
    int bits = Integer.bitCount(work);
    int state = 246449705;
    int acc = bits ^ 0xeb08629;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int idx = 0; idx < count; idx++) {
      // Walks the first 32 values from index count - 1 down to 0.
      long value = values[count - 1 - idx];
      // Each long is folded to 32 bits by xoring in its upper half, and only the low five bits of
      // that fold set the shift.
      state ^= Integer.rotateRight(state, acc & 0x1f) + (state << ((int) (value ^ value >>> 32) & 0x1f));
      work ^= (Integer.bitCount(acc) ^ work) + (acc - state);
      int diff = state - work;
      if ((diff ^ state) <= state) {
        diff += work * work;
      } else {
        state ^= Integer.highestOneBit(work) ^ diff;
      }
      acc = diff - (Integer.rotateRight(state, work & 0x1f) - (state + diff) * 301);
    }
    return (long) (Integer.rotateLeft(state, 27) - acc ^ work) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Builds a running value that xors in a mixed 64-bit word per element.
   */
  public long[] accumulateXor(int[] data) {
    int work = this.seed;
    int swapped = Integer.reverseBytes(work);
    int state = 246449396;
    int acc = swapped ^ 0xeb084f4;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = data[idx];
      // & binds before ^, so the test is ((acc | state) ^ (acc & 0x103)) > 13, compared signed.
      if (((acc | state) ^ acc & 0x103) > 13) {
        work = Integer.rotateLeft(acc, this.seed & 0x1f);
        acc = work - acc;
      } else {
        state = state << (work & 0x1f) ^ (Integer.reverse(acc) ^ acc);
      }
      int base = this.seed;
      int scaled = work - (work + base) * 371;
      work = scaled ^ (acc ^ value ^ scaled << (value & 0x1f));
      int square = state ^ work * work;
      if ((acc ^ work) < 20) {
        state = square ^ (value * acc ^ (Integer.lowestOneBit(base) ^ acc));
      } else {
        state = square * work ^ (base + acc) * 55;
      }
      // Each word is xored into total, so out[0] is the first word itself and out[i] ^ out[i - 1]
      // gives back word i.
      total ^= (long) (Integer.rotateLeft(state, 14) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Mixes one int. value enters through the starting xor and reversal, its low five bits as the
   * shift of the constant, and the fold that builds tail.
   */
  public int mixSingle(int value) {
    int mixed = this.seed ^ value;
    int acc = Integer.reverse(mixed) ^ 0xeb084e3;
    for (int round = 0; round < 2; round++) {
      int shifted = 246449379 << (value & 0x1f);
      mixed = shifted + ((acc | shifted) ^ acc & 0xea);
    }
    int high = Integer.highestOneBit(mixed) ^ mixed;
    int diff = 246449379 - mixed;
    int fold = acc - (acc + acc) * 899 + (high - diff);
    int product = diff - this.seed * fold;
    int tail = fold - (Integer.rotateRight(246449379, 3) + (fold ^ value));
    // The leftmost rotation depends only on value and constants; tail and product bring in the
    // mixed state and the seed.
    return Integer.rotateLeft((value | 0xeb084e3) ^ 0xeb084a0, 7) - tail ^ product;
  }

}
