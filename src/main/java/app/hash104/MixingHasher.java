/*
 * Derives hashes, scrambled arrays, histograms, string chunkings and sorted outputs from inputs
 * mixed with the public seed field, using wrapping int arithmetic. Most public methods start their
 * own local state, accumulator and mix registers from seed, sometimes with the arguments, plus a
 * fixed constant. They update those registers once per input element and emit either one value per
 * element or a final fold. No method writes either field, so calls are independent, and
 * reassigning seed between calls changes later results. Null array, string or map inputs act as
 * empty, and inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells.
 * Several methods end by sorting their derived values with insertion or selection sort, some
 * through the shared sortTail helper.
 */
package app.hash104;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import de.Mixer;

/**
 * Utility collection around deterministic hashing and integer mixing.
 */
public final class MixingHasher {
  /**
   * Every public method reads this field at call time rather than caching it, so assigning a new
   * value affects all later calls on the instance.
   */
  public int seed;
  public final long baseKey;

  /**
   * Sets both fields to constants, so instances built here start with identical fields.
   */
  public MixingHasher() {
    this.seed = 782706;
    this.baseKey = 348079037L;
  }

  /**
   * Builds each of the first 32 items' key from its trimmed text plus a hex suffix taken from the
   * running registers, and counts how many items share each key, keeping first-seen order.
   */
  public Map<String, Integer> countHashes(String[] items) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348079494;
    int mix = reversedBytes ^ 0x14bf4586;
    // A null array gives limit 0 and an empty map; with 40 items, only indices 0 to 31 are read.
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String item = items[i];
      // A null item contributes hash 0 here and an empty text part to its key below.
      int hash = item == null ? 0 : item.hashCode();
      int[] lanes = new int[3];
      // & binds before ^, so this is accumulator + ((mix | accumulator) ^ (mix & 0x376) ^
      // ((accumulator | hash) ^ (accumulator & 0x247))).
      int mixed = accumulator + ((mix | accumulator) ^ mix & 0x376 ^ ((accumulator | hash) ^ accumulator & 0x247));
      lanes[0] = state - state;
      lanes[1] = state + mix;
      lanes[2] = mixed + mix;
      // Masking with 0x1f keeps each shift amount in 0..31.
      for (int round = 0; round < 3; round++) {
        mix = (state >>> (lanes[round] & 0x1f)) - (mix + state);
      }
      int folded = state ^ (Integer.bitCount(mixed) ^ mix) - (mix >> (state & 0x1f));
      int spread = folded - Integer.rotateRight(folded, folded & 0x1f);
      int currentSeed = this.seed;
      // A left shift by one or more clears bit 0, so this can equal 3 only when the shift is 0 and
      // mixed is 3; the constructor's seed has low five bits 18, so only the else branch runs
      // until seed is reassigned.
      if (mixed << (currentSeed & 0x1f) == 3) {
        int shift = mix & 0x1f;
        mixed = (mixed << shift) + Integer.rotateLeft(spread, shift);
        mix -= Integer.rotateRight(mix, this.seed & 0x1f) + (spread >> (this.seed & 0x1f));
      } else {
        mix += (currentSeed ^ mix) - (mixed - hash);
      }
      // state, accumulator and mix carry into the next item, so each key's suffix depends on every
      // earlier item as well as on this one.
      state = mix >> (spread & 0x1f);
      accumulator = mixed + (hash + mix ^ mix - hash);
      // The suffix is a 5-bit value printed in hex, "0" to "1f", so equal trimmed texts at
      // different positions can still produce different keys.
      String key = (item == null ? "" : item.trim())
          + Integer.toHexString((Integer.rotateLeft(accumulator, 30) - mix ^ state) & 0x1f);
      // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
      counts.put(key, 1 + counts.getOrDefault(key, 0));
    }
    return counts;
  }

  /**
   * Maps each of the first 32 values to a derived int through a chained mixer, then sorts those
   * derived values; the input array is only read.
   */
  public int[] sortIntsMixed(int[] data, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 348079746;
    int mix = bitCount ^ 0x14bf4682;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] result = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      // Subtraction binds before XOR: accumulator ^ seed ^ (mix - state).
      accumulator = accumulator ^ this.seed ^ mix - state;
      int doubled = state + (mix + mix);
      // The two doubled terms cancel under XOR, so state becomes the count of set bits in value, 0
      // to 32; value 7 gives state 3.
      state = doubled ^ (Integer.bitCount(value) ^ doubled);
      int currentSeed = this.seed;
      // & binds before ^, and the final & 3 takes the low two bits to pick a case.
      switch (((state | currentSeed) ^ state & 0x1f) & 3) {
        case 0 -> mix ^= state - accumulator;
        case 1 -> accumulator -= accumulator >> (mix & 0x1f);
        case 2 -> accumulator += currentSeed * mix + ((accumulator | mix) ^ accumulator & 0x9e);
        case 3 -> state -= Integer.rotateLeft(state, currentSeed & 0x1f) + (this.seed + mix);
        default -> accumulator -= (value + mix) * 355 - Integer.rotateRight(mix, mix & 0x1f);
      }
      // The do-while with --loop > 0 runs its body twice, with loop 2 and then 1.
      int loop = 2;
      do {
        state += accumulator - state - (accumulator >>> (state & 0x1f));
        accumulator -= (accumulator + mix) * 945;
      } while (--loop > 0);
      // - binds before ^: (rotateLeft(accumulator, 2) - mix) ^ state.
      result[i] = Integer.rotateLeft(accumulator, 2) - mix ^ state;
    }
    // insertion sort
    for (int i = 1; i < result.length; i++) {
      // Larger values (smaller when descending) shift one slot right until keyValue fits, and
      // strict comparison keeps equal values in order; ascending [5,2,4] becomes [2,5,4] at i=1,
      // then [2,4,5] at i=2.
      int keyValue = result[i];
      int j = i - 1;
      while (j >= 0 && (descending ? result[j] < keyValue : result[j] > keyValue)) {
        result[j + 1] = result[j];
        j = j - 1;
      }
      result[j + 1] = keyValue;
    }
    return result;
  }

  /**
   * Fills a buffer with one derived int for each of the first 32 positions and sorts it in
   * ascending or descending order.
   */
  public int[] sortAndMix(int[] data, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079469;
    int mix = reversed ^ 0x14bf456d;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] buffer = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      // Sets mix to 2*mix + state.
      mix += state + mix;
      // + binds before << and << before ^: accumulator ^ (mix << (accumulator & 0x1f)) ^ (mix +
      // state).
      int derivedMix = accumulator ^ mix << (accumulator & 0x1f) ^ mix + state;
      accumulator = derivedMix + (Integer.bitCount(state) ^ derivedMix ^ (Integer.bitCount(state) ^ mix));
      // highestOneBit leaves at most one bit set, so this branch needs mix to equal
      // highestOneBit(accumulator) ^ 24.
      if ((Integer.highestOneBit(accumulator) ^ mix) == 24) {
        // (state | state) ^ (state & 0x236) is state with the bits of 0x236 cleared.
        mix += (state | state) ^ state & 0x236;
      } else {
        accumulator -= Integer.rotateLeft(mix, 1) - ((this.seed | accumulator) ^ accumulator & 0x1c4);
      }
      // Same pattern: accumulator with the 0x2e8 bits cleared, plus twice mix.
      state ^= ((accumulator | accumulator) ^ accumulator & 0x2e8) + (mix + mix);
      buffer[i] = Integer.rotateLeft(accumulator, 2) ^ state ^ mix;
    }
    // insertion sort
    for (int i = 1; i < buffer.length; i++) {
      // Sorts buffer in place and returns it; descending only flips the comparison, so equal
      // values keep their relative order either way.
      int keyValue = buffer[i];
      int j = i - 1;
      while (j >= 0 && (descending ? buffer[j] < keyValue : buffer[j] > keyValue)) {
        buffer[j + 1] = buffer[j];
        j = j - 1;
      }
      buffer[j + 1] = keyValue;
    }
    return buffer;
  }

  /**
   * Spreads the first 64 characters, read last to first, over 15 buckets, each character adding a
   * weight to the bucket its running signature picks.
   */
  public int[] charHistogram(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079118;
    int mix = reversed ^ 0x14bf440e;
    String src = text == null ? "" : text;
    // Null text acts as empty and yields 15 zero buckets.
    int limit = Math.min(src.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < limit; i++) {
      // limit - 1 - i walks backwards, so "abc" is processed as c, b, a.
      char ch = src.charAt(limit - 1 - i);
      int product = state + mix * accumulator;
      int loop = 2;
      // loop-- > 0 tests before decrementing, so the body runs twice.
      while (loop-- > 0) {
        accumulator += this.seed ^ mix;
        mix = mix >>> (accumulator & 0x1f) ^ (mix + mix) * 645;
      }
      mix -= product * mix - Integer.rotateRight(product, product & 0x1f);
      int lowMix = Integer.lowestOneBit(product) ^ mix;
      // ch enters the registers only here; later signatures depend on this character and all
      // characters processed before it.
      state = lowMix - ((lowMix + accumulator) * 683 - (ch + accumulator));
      accumulator += state;
      int signature = Integer.rotateLeft(accumulator, 24) - mix ^ state;
      // Clearing the sign bit keeps the modulo non-negative: -7 & MAX_VALUE is 2147483641, and
      // 2147483641 % 15 is 1.
      int index = signature & Integer.MAX_VALUE;
      // mix & 3 is 0..3, so each character adds 1 to 4 to its bucket.
      buckets[index % buckets.length] += 1 + (mix & 3);
    }
    return buckets;
  }

  /**
   * Turns each of the first 64 characters, taken last to first, into one printable ASCII
   * character, so the output length equals the number of characters processed and is 0 for null or
   * empty text.
   */
  public String mixString(String text) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348079741;
    int mix = reversedBytes ^ 0x14bf467d;
    String src = text == null ? "" : text;
    int limit = Math.min(src.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = src.charAt(limit - 1 - i);
      // Evaluates as (accumulator + ch) * 799 + (state + seed).
      state = (accumulator + ch) * 799 + (state + this.seed);
      // accumulator + accumulator equals accumulator only when accumulator is 0, so the else
      // branch runs just for a zero accumulator.
      if (accumulator + accumulator != accumulator) {
        int shifted = accumulator >>> (state & 0x1f);
        // shifted | shifted is shifted, giving shifted + (shifted ^ (shifted & 0xcf)).
        state = shifted + ((shifted | shifted) ^ shifted & 0xcf);
      } else {
        mix += (accumulator | state) ^ accumulator & 0x2d4;
      }
      int rotated = Integer.rotateRight(mix, ch & 0x1f);
      mix += Integer.bitCount(ch) ^ mix ^ rotated;
      // Two passes; the second works on the accumulator the first produced.
      for (int loop = 0; loop < 2; loop++) {
        accumulator ^= (Integer.bitCount(this.seed) ^ mix) + (Integer.reverseBytes(accumulator) ^ state);
      }
      // mix ^ mix is 0, so folded is the negated right rotation of accumulator.
      int folded = (mix ^ mix) - Integer.rotateRight(accumulator, state & 0x1f);
      accumulator = folded - ((folded | state) ^ folded & 0x6e);
      int code = Integer.rotateLeft(accumulator, 7) - mix ^ state;
      // code & 63 is 0..63, moved to 32..95: 0 maps to a space and 63 to '_'.
      char mapped = (char) ((code & 63) + 32);
      builder.append(mapped);
    }
    return builder.toString();
  }

  /**
   * Produces one scrambled int per position for up to 32 values, kept in input order.
   */
  public int[] scrambleInts(int[] data) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079915;
    int mix = reversed ^ 0x14bf472b;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] output = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      int shifted = state - ((accumulator >>> (state & 0x1f)) - (Integer.reverseBytes(state) ^ mix));
      // shifted - 2*shifted is -shifted; shifted 5 gives -5.
      int negated = shifted - (shifted + shifted);
      int cycle = 2;
      do {
        // + and * bind before ^, giving accumulator ^ (negated + mix + mix*mix) ^ (seed*negated -
        // (mix << (mix & 0x1f))); the do-while applies it twice.
        accumulator = accumulator ^ negated + mix + mix * mix ^ this.seed * negated - (mix << (mix & 0x1f));
      } while (--cycle > 0);
      // value enters only here, scaled by negated, and state carries it into the next position's
      // work.
      state = (negated + value * negated ^ accumulator) - ((mix | mix) ^ mix & 0x3b1);
      output[i] = Integer.rotateLeft(accumulator, 14) ^ state ^ mix;
    }
    return output;
  }

  /**
   * Folds up to 32 longs into one 64-bit value, visiting the capped range from its end back to
   * index 0.
   */
  public long hashLongs(long[] longs) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 348079203;
    int mix = bitCount ^ 0x14bf4463;
    // Null or empty input skips the loop, so the result then depends on seed alone.
    int limit = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < limit; i++) {
      // With 40 longs, limit is 32 and indices 31 down to 0 are read; 32 to 39 are ignored.
      long src = longs[limit - 1 - i];
      // XORs the upper and lower halves, the same fold Long.hashCode uses, so both halves
      // influence base32.
      int base32 = (int) (src ^ (src >>> 32));
      // & binds before ^: (state & 0xfd) ^ state, which is state with the 0xfd bits cleared.
      int masked = state & 0xfd ^ (state | state);
      int advance = Integer.lowestOneBit(mix) ^ mix;
      int currentSeed = this.seed;
      mix += advance ^ (masked ^ currentSeed);
      state = masked - (mix - accumulator);
      // * binds before &: the case is the low two bits of (accumulator + currentSeed) * 531.
      switch (3 & (accumulator + currentSeed) * 531) {
        case 0 -> accumulator += Integer.rotateRight(state, mix & 0x1f);
        case 1 -> accumulator -= currentSeed * accumulator + (accumulator + accumulator) * 705;
        // base32 is read only in this case, so an element affects the hash only on iterations that
        // land here.
        case 2 -> accumulator = Integer.rotateLeft(state, base32 & 0x1f) ^ (base32 + mix) * 741;
        // Simplifies to state = mix + (state with the 0x3d5 bits cleared).
        default -> state += mix - state + ((state | state) ^ state & 0x3d5);
      }
    }
    // The int is widened to long and shifted into the upper 32 bits; the shift discards its
    // sign-extended copy.
    long folded = ((long) (Integer.rotateLeft(accumulator, 3) ^ state ^ mix)) << 32;
    // Masking with 0xFFFFFFFFL stops a negative accumulator from sign-extending into the upper
    // half before the XOR.
    long lane = accumulator & 0xFFFFFFFFL;
    return folded ^ lane;
  }

  /**
   * Returns the last index among the first 32 positions whose derived value equals target, or -1;
   * the registers start from seed ^ target.
   */
  public int indexOfMixed(int[] data, int target) {
    int state = seed ^ target;
    Integer.reverse(state);
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int accumulator = 348079669;
    int result = -1;
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      int shift = accumulator & 0x1f;
      int shifted = state - (accumulator >> shift);
      int offset = shifted - accumulator;
      // accumulator ^ accumulator is 0, so state = shifted - rotateLeft(offset, shift).
      state = shifted + ((accumulator ^ accumulator) - Integer.rotateLeft(offset, shift));
      accumulator -= (accumulator + state) * 857;
      int rounds = 3;
      do {
        // offset ^ offset is 0, so step is state and each round gives 2*state + offset; after
        // three rounds state is 8*state + 7*offset.
        int step = state + (offset ^ offset);
        state = step + (offset + step);
      } while (--rounds > 0);
      for (int round = 0; round < 2; round++) {
        offset += state - state;
      }
      int current = Integer.rotateLeft(accumulator, 28) + offset ^ state;
      // There is no break, so a later match overwrites an earlier one.
      if (current == target) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks at positions chosen by the running hash;
   * joined in order, the chunks give back exactly those characters.
   */
  public List<String> splitChunks(String text) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 348079122;
    int mix = bitCount ^ 0x14bf4412;
    String src = text == null ? "" : text;
    int limit = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // The four hints are rebuilt per character from the current registers and folded into mix in
      // order, each step using the mix the previous one produced.
      int[] hints = new int[4];
      char ch = src.charAt(i);
      hints[0] = mix + ch;
      hints[1] = state * mix;
      hints[2] = (accumulator + accumulator) * 825;
      hints[3] = (accumulator + mix) * 819;
      for (int value : hints) {
        // Evaluates as ((value + state) * 55) ^ (mix ^ value).
        mix ^= (value + state) * 55 ^ (mix ^ value);
      }
      mix = mix ^ (Integer.highestOneBit(ch) ^ state ^ Integer.rotateLeft(accumulator, ch & 0x1f))
          ^ state * accumulator - Integer.rotateRight(state, state & 0x1f);
      accumulator -= (Integer.lowestOneBit(ch) ^ mix) - (Integer.lowestOneBit(mix) ^ state);
      // The character is appended before the split test, so each chunk holds at least one
      // character.
      current.append(ch);
      int mask = Integer.rotateLeft(accumulator, 2) + mix ^ state;
      // Low two bits zero closes the chunk after this character and starts a fresh builder.
      if ((mask & 3) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Keeps the trailing partial chunk; for null or empty text the list stays empty.
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Maps one int to another through a fixed sequence of register updates started from seed ^
   * value.
   */
  public int mixInt(int value) {
    int state = this.seed ^ value;
    int mix = 0x14bf46aa ^ Integer.reverseBytes(state);
    Integer.rotateRight(state, value & 0x1f);
    int accumulator = state ^ mix;
    // state ^ accumulator equals mix, so base works out to -(accumulator * accumulator).
    int base = mix - ((state ^ accumulator) + accumulator * accumulator);
    // The first pass sets accumulator to 0, the second sets it to that pass's state, and the third
    // sets it to twice the final state.
    for (int loop = 0; loop < 3; loop++) {
      // + binds before ^: (base + value) ^ (accumulator ^ value).
      state = base + value ^ (accumulator ^ value);
      accumulator = state * loop;
    }
    int high = Integer.highestOneBit(base) ^ state;
    int result;
    // state ^ state is 0, so this branch runs only for positive value; zero and negative values
    // take the else branch.
    if ((state ^ state) < value) {
      accumulator = (accumulator + state) * 459 - ((high | state) ^ high & 0xbb);
      int currentSeed = this.seed;
      result = Integer.rotateRight(high, currentSeed & 0x1f) ^ state * currentSeed ^ high;
    } else {
      result = ((high | accumulator) ^ high & 0x2e9) + high;
    }
    // result ^ result is 0, leaving state ^ (rotateLeft(accumulator, 12) - result).
    return state ^ Integer.rotateLeft(result ^ result ^ accumulator, 12) - result;
  }

  /**
   * Combines the greatest common divisor of two offset magnitudes with mixed register values into
   * a long.
   */
  public long gcdLong(int a, int b) {
    int state = a ^ b ^ this.seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 348079207;
    int mix = bitCount ^ 0x14bf4467;
    int loop = 2;
    while (loop-- > 0) {
      int currentSeed = this.seed;
      int shifted = (accumulator << (currentSeed & 0x1f)) + (accumulator - mix);
      // shifted ^ shifted is 0, so accumulator = shifted - (currentSeed ^ mix); the loop runs
      // twice.
      accumulator = shifted - (shifted ^ shifted ^ (currentSeed ^ mix));
    }
    int lane = accumulator + (accumulator - mix);
    int remainder = state ^ (Integer.reverseBytes(this.seed) ^ state) + (state >> (lane & 0x1f));
    int fold = mix - (Integer.bitCount(a) ^ lane);
    // Every round computes the same sum, so fold ends as (lane + remainder) * 472, wrapping.
    for (int round = 0; round < 4; round++) {
      int sum = lane + remainder;
      fold = sum + sum * 471;
    }
    // Widening before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and adding 0..255
    // plus 1 makes both operands at least 1, so zero inputs are accepted.
    long left = Math.abs((long) a) + (remainder & 0xff) + 1L;
    long right = Math.abs((long) b) + (lane & 0xff) + 1L;
    // Euclid's algorithm
    while (right != 0L) {
      // Each step replaces the pair with (right, left % right) until right is 0, leaving the gcd
      // in left; 12 and 18 go (18,12), (12,6), (6,0), giving 6.
      long temp = left % right;
      left = right;
      right = temp;
    }
    // + binds before ^; the int term is sign-extended when widened, so a negative mixed value sets
    // all upper 32 bits of the XOR.
    return left ^ (remainder ^ Integer.rotateLeft(lane, 8) + fold);
  }

  /**
   * Same reversed-order character bucketing as charHistogram, with 12 buckets and its own mixer.
   */
  public int[] bucketCounts(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079136;
    int mix = reversed ^ 0x14bf4420;
    String src = text == null ? "" : text;
    int limit = Math.min(src.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < limit; i++) {
      char ch = src.charAt(limit - 1 - i);
      // + binds before ^: accumulator ^ ((lowestOneBit(accumulator) ^ mix) + (accumulator + ch) *
      // 323).
      int lane = accumulator ^ (Integer.lowestOneBit(accumulator) ^ mix) + (accumulator + ch) * 323;
      // The low two bits of mix rotated left by lane choose the update.
      switch (Integer.rotateLeft(mix, lane & 0x1f) & 3) {
        case 0 -> lane -= mix - ch + (lane - state);
        case 1 -> mix ^= (state + ch) * 497 + mix * lane;
        case 2 -> mix += ((lane | mix) ^ lane & 0x2cd) + (state + lane) * 29;
        case 3 -> state += mix - state - Integer.rotateLeft(mix, ch & 0x1f);
        default -> lane = Integer.reverseBytes(lane) ^ state;
      }
      mix += state * ch + Integer.rotateRight(lane, ch & 0x1f);
      // lane | lane is lane; & applies to 0x1a6 first, then the XORs run left to right.
      accumulator = lane + ((lane | lane) ^ lane & 0x1a6 ^ Integer.rotateLeft(state, mix & 0x1f));
      state += Integer.reverseBytes(state) ^ mix;
      int checksum = Integer.rotateLeft(accumulator, 31) ^ state ^ mix;
      // Clearing the sign bit keeps the bucket index non-negative; each character adds 1 to 4
      // below.
      int bucket = checksum & Integer.MAX_VALUE;
      counts[bucket % counts.length] += 1 + (mix & 3);
    }
    return counts;
  }

  /**
   * Derives one int per value for up to 32 values, then selection-sorts them.
   */
  public int[] selectionSortInts(int[] data, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079260;
    int mix = reversed ^ 0x14bf449c;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] output = new int[limit];
    for (int i = 0; i < limit; i++) {
      int current = data[i];
      // The multiplication wraps, so a large seed or mix can turn the product negative and flip
      // this test.
      if (this.seed * mix > mix) {
        accumulator = (Integer.highestOneBit(mix) ^ state) + (mix + current);
        mix += accumulator * current;
      } else {
        mix -= Integer.bitCount(state) ^ state;
      }
      // The two accumulator terms cancel, leaving Integer.reverse(current), the input's bits in
      // reverse order.
      int reversedMix = accumulator ^ (Integer.reverse(current) ^ accumulator);
      int spread = reversedMix - (Integer.highestOneBit(reversedMix) ^ mix);
      int currentSeed = this.seed;
      // Evaluates as (spread - currentSeed) ^ (mix + currentSeed).
      state += spread - currentSeed ^ mix + currentSeed;
      accumulator = ((mix | state) ^ mix & 0x29d) - (current + state);
      int cycle = 4;
      // Runs four times, each pass rewriting state from accumulator and the previous state.
      while (cycle-- > 0) {
        state = (accumulator + accumulator) * 133 ^ (Integer.lowestOneBit(this.seed) ^ state) + (state ^ mix);
      }
      output[i] = Integer.rotateLeft(accumulator, 29) + mix ^ state;
    }
    // selection sort
    for (int i = 0; i < output.length; i++) {
      // Each pass swaps the smallest remaining value (largest when descending) into slot i, so
      // equal values may change order; ascending [3,1,2] becomes [1,3,2], then [1,2,3].
      int min = i;
      for (int j = i + 1; j < output.length; j++) {
        if (descending ? output[j] > output[min] : output[j] < output[min]) {
          min = j;
        }
      }
      int temp = output[i];
      output[i] = output[min];
      output[min] = temp;
    }
    return output;
  }

  /**
   * Turns each of the first 32 bytes into one output byte; salt is XORed into the starting state
   * along with seed.
   */
  public byte[] scrambleBytes(byte[] bytes, int salt) {
    int state = salt ^ this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348079979;
    int mix = reversedBytes ^ 0x14bf476b;
    int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] result = new byte[limit];
    for (int i = 0; i < limit; i++) {
      // Bytes are signed, so 0x80..0xFF enter the arithmetic as -128..-1.
      byte value = bytes[i];
      int loop = 3;
      while (loop-- > 0) {
        // Three passes; each compares a masked accumulator with mix to decide whether mix or
        // accumulator is updated.
        if (((accumulator | state) ^ accumulator & 0x16d) < mix) {
          mix += (state | value) ^ state & 0x79;
        } else {
          accumulator ^= (Integer.lowestOneBit(this.seed) ^ accumulator) - (state - mix);
        }
      }
      // The input byte reaches the registers only here, and its effect carries on to later bytes.
      accumulator -= mix * value;
      int spread = Integer.bitCount(state) ^ accumulator;
      int currentSeed = this.seed;
      // The subtraction wraps, so overflow can flip this comparison.
      if (accumulator - currentSeed < spread) {
        accumulator -= currentSeed;
        mix = spread ^ currentSeed * accumulator + (spread << (spread & 0x1f));
      } else {
        mix = accumulator >>> (spread & 0x1f);
      }
      int combined = Integer.rotateLeft(accumulator, 27) ^ state ^ mix;
      // The narrowing cast keeps the low 8 bits; 0x1FF becomes -1.
      result[i] = (byte) combined;
    }
    return result;
  }

  /**
   * Builds a list of longs whose length is count clamped to 0..64, all derived from seed ^ count,
   * so the same seed and count give the same list.
   */
  public List<Long> generateLongs(int count) {
    int state = this.seed ^ count;
    int reversed = Integer.reverse(state);
    int accumulator = 348079578;
    int mix = reversed ^ 0x14bf45da;
    List<Long> results = new ArrayList<>();
    // A negative count yields an empty list; 100 yields 64 entries.
    int target = Math.min(64, Math.max(0, count));
    for (int i = 0; i < target; i++) {
      Integer.lowestOneBit(accumulator);
      for (int loop = 0; loop < 2; loop++) {
        mix = (this.seed | accumulator) ^ accumulator & 0x324;
      }
      // mix cancels under XOR, so folded equals accumulator.
      int folded = mix ^ (accumulator ^ mix);
      // The loop index i enters here as the rotation amount.
      int spread = state + ((state + state) * 421 + Integer.rotateLeft(state, i & 0x1f));
      int combined = spread + ((accumulator + spread) * 375 ^ accumulator * folded) + (folded + accumulator);
      int adjust;
      if ((Integer.reverseBytes(i) ^ combined) <= folded) {
        accumulator = folded + folded;
        adjust = folded * i + ((this.seed | accumulator) ^ accumulator & 0x26);
      } else {
        adjust = (accumulator | i) ^ accumulator & 0x391;
      }
      state = combined - adjust;
      mix = folded ^ (this.seed ^ state);
      // The upper 32 bits come from the rotated register mix; the lower 32 come from accumulator,
      // masked so its sign does not spread.
      long high = ((long) (Integer.rotateLeft(accumulator, 19) - mix ^ state)) << 32;
      long low = accumulator & 0xFFFFFFFFL;
      results.add(high ^ low);
    }
    return results;
  }

  /**
   * Folds up to 16 rows by 16 columns of a possibly ragged matrix into one long; null rows are
   * skipped, and shorter rows contribute only the columns they have.
   */
  public long hashMatrix(int[][] matrix) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348079267;
    int mix = reversedBytes ^ 0x14bf44a3;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][c];
        // Evaluates as state + ((accumulator + state) * 597 - (state + state) * 75).
        state += (accumulator + state) * 597 - (state + state) * 75;
        int scaled = mix - (value + state) * 425;
        int currentSeed = this.seed;
        mix = scaled ^ accumulator - currentSeed - (currentSeed + scaled) * 141;
        int loop = 2;
        do {
          if (accumulator - loop != accumulator) {
            state -= Integer.rotateLeft(accumulator, state & 0x1f);
          } else {
            accumulator -= accumulator << (accumulator & 0x1f) ^ (this.seed + accumulator) * 881;
          }
        } while (--loop > 0);
        // Evaluates as (mix & 0x3b9) ^ (mix | state).
        accumulator = mix & 0x3b9 ^ (mix | state);
      }
    }
    long high = ((long) (Integer.rotateLeft(accumulator, 20) + mix ^ state)) << 32;
    long low = accumulator & 0xFFFFFFFFL;
    return high ^ low;
  }

  /**
   * Derives one int per value for up to 32 values, then sorts the derived array through sortTail.
   */
  public int[] mixAndSortInts(int[] data, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079616;
    int mix = reversed ^ 0x14bf4600;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] prepared = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      // Adds 2*accumulator*725, so accumulator is multiplied by 1451 with wrapping.
      accumulator += (accumulator + accumulator) * 725;
      if (Integer.rotateLeft(mix, this.seed & 0x1f) == accumulator) {
        accumulator = accumulator + (mix - this.seed + ((accumulator | state) ^ accumulator & 0x262))
            ^ state + state + (mix >>> (state & 0x1f));
      } else {
        mix -= (state + state) * 747;
      }
      int loop = 1;
      // With loop 1, loop-- > 0 runs the body once, and loop is already 0 inside, so state ^ loop
      // is just state.
      while (loop-- > 0) {
        accumulator = accumulator - ((accumulator >> (accumulator & 0x1f)) - (this.seed ^ accumulator)) ^ (state ^ loop);
      }
      int momentum = mix + (((accumulator | value) ^ accumulator & 0x26b) + ((this.seed | mix) ^ mix & 0x3d2));
      mix = (Integer.highestOneBit(momentum + (accumulator - value ^ state >> (momentum & 0x1f))) ^ accumulator)
          - (state >> (accumulator & 0x1f));
      prepared[i] = Integer.rotateLeft(accumulator, 18) + mix ^ state;
    }
    // sortTail reorders the freshly built prepared array, so data itself is only read.
    return sortTail(prepared, descending);
  }

  // selection sort in place
  private static int[] sortTail(int[] data, boolean descending) {
    // Each pass swaps the smallest remaining value, or the largest when descending, into slot i
    // and returns the same array; equal values can change order, and an empty array is returned as
    // is.
    for (int i = 0; i < data.length; i++) {
      int min = i;
      for (int j = i + 1; j < data.length; j++) {
        if (descending ? data[j] > data[min] : data[j] < data[min]) {
          min = j;
        }
      }
      int temp = data[i];
      data[i] = data[min];
      data[min] = temp;
    }
    return data;
  }

  /**
   * Derives one int per value for up to 32 values, then insertion-sorts them.
   */
  public int[] insertionSortInts(int[] data, boolean descending) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348080012;
    int mix = reversedBytes ^ 0x14bf478c;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] output = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      // lowestOneBit(accumulator) ^ accumulator is accumulator without its lowest set bit.
      mix = mix - (state - value) - (Integer.lowestOneBit(accumulator) ^ accumulator);
      int loop = 4;
      while (loop-- > 0) {
        // << binds before ^: accumulator ^ (state << (seed & 0x1f)); the loop applies four rounds.
        int shifted = accumulator ^ state << (this.seed & 0x1f);
        accumulator = Integer.rotateRight(shifted, shifted & 0x1f) ^ shifted * shifted;
      }
      Integer.rotateRight(accumulator, value & 0x1f);
      for (int round = 0; round < 2; round++) {
        // + binds before ^: (mix + mix) ^ (accumulator + state), added to state on each of two
        // rounds.
        state += mix + mix ^ accumulator + state;
      }
      state += accumulator >> (mix & 0x1f);
      output[i] = Integer.rotateLeft(accumulator, 1) - mix ^ state;
    }
    // insertion sort
    for (int i = 1; i < output.length; i++) {
      // Ascending or descending only flips the comparison; strict tests keep equal values in their
      // original order.
      int keyValue = output[i];
      int j = i - 1;
      while (j >= 0 && (descending ? output[j] < keyValue : output[j] > keyValue)) {
        output[j + 1] = output[j];
        j = j - 1;
      }
      output[j + 1] = keyValue;
    }
    return output;
  }

  /**
   * Maps each of up to 32 values to one scrambled int, kept in input order.
   */
  public int[] remixInts(int[] data) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079673;
    int mix = reversed ^ 0x14bf4639;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] result = new int[limit];
    for (int i = 0; i < limit; i++) {
      int current = data[i];
      // * binds before &: the low two bits of (state + accumulator) * 591 pick the case, with 2
      // and 3 taking the default.
      switch ((state + accumulator) * 591 & 3) {
        // state ^ seed ^ state leaves seed, so this resets state to seed.
        case 0 -> state ^= this.seed ^ state;
        case 1 -> accumulator -= (Integer.highestOneBit(mix) ^ state) + Integer.rotateRight(mix, state & 0x1f);
        default -> mix ^= this.seed + state ^ mix << (mix & 0x1f);
      }
      int trail = mix + (state - accumulator);
      Integer.rotateRight(trail, this.seed & 0x1f);
      for (int loop = 0; loop < 2; loop++) {
        state = accumulator - this.seed;
      }
      // Evaluates as ((accumulator + current) * 739 + 2*trail) ^ trail.
      accumulator = (accumulator + current) * 739 + (trail + trail) ^ trail;
      mix = trail + this.seed;
      result[i] = Integer.rotateLeft(accumulator, 3) ^ state ^ mix;
    }
    return result;
  }

  /**
   * Derives one int per value for up to 32 values, then selection-sorts them.
   */
  public int[] mixSelectSort(int[] data, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079500;
    int mix = reversed ^ 0x14bf458c;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] output = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      int mixShift = mix & 0x1f;
      int valueShift = value & 0x1f;
      int shifted = accumulator - ((mix >>> mixShift) + Integer.rotateLeft(accumulator, valueShift));
      // shifted minus shifted with the 0x226 bits cleared is shifted & 0x226, so accumulator keeps
      // at most those bits here.
      accumulator = shifted - ((shifted | shifted) ^ shifted & 0x226);
      int guard = 2;
      // guard-- > 0 runs the body twice, with guard 1 and then 0 inside.
      while (guard-- > 0) {
        // Compares accumulator with its 0x3d bits cleared against the current guard.
        if (((accumulator | accumulator) ^ accumulator & 0x3d) != guard) {
          state = Integer.highestOneBit(state) ^ accumulator;
        } else {
          accumulator -= mix >> (this.seed & 0x1f);
        }
      }
      state += (mix ^ state) - (mix >>> valueShift);
      int currentSeed = this.seed;
      // The low two bits of (state | seed) ^ (state & 0xfb) choose the update below.
      int selector = ((state | currentSeed) ^ state & 0xfb) & 3;
      if (selector == 0) {
        accumulator -= state >> mixShift;
      } else if (selector == 1) {
        state += mix - currentSeed ^ (Integer.bitCount(mix) ^ state);
      } else if (selector == 2) {
        mix = Integer.rotateRight(mix, currentSeed & 0x1f) - (mix >>> (accumulator & 0x1f));
      } else if (selector == 3) {
        mix -= accumulator * accumulator + accumulator * state;
      } else {
        accumulator -= (state | currentSeed) ^ state & 0x268;
      }
      // value also enters above through its low five bits as rotation and shift amounts.
      mix += value ^ accumulator;
      output[i] = Integer.rotateLeft(accumulator, 24) - mix ^ state;
    }
    // selection sort
    for (int i = 0; i < output.length; i++) {
      int min = i;
      for (int j = i + 1; j < output.length; j++) {
        if (descending ? output[j] > output[min] : output[j] < output[min]) {
          min = j;
        }
      }
      int temp = output[i];
      output[i] = output[min];
      output[min] = temp;
    }
    return output;
  }

  /**
   * Like gcdLong, takes the gcd of offset magnitudes of a and b and XORs it with mixed register
   * values.
   */
  public long gcdHashLong(int a, int b) {
    int state = a ^ b ^ this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079762;
    int mix = reversed ^ 0x14bf4692 ^ (Integer.reverse(a) ^ state);
    int lane = state ^ (Integer.reverseBytes(348079762) ^ state) - (state + mix) * 739;
    int remainder = mix ^ (Integer.rotateRight(348079762, this.seed & 0x1f) ^ 348079762 - mix);
    // * binds before &; the constant is 2 mod 4, so an even a selects case 0 and an odd a selects
    // case 2.
    switch (348079762 * a & 3) {
      case 0 -> {
        // Case 0 is the one that replaces accumulator; the other cases leave its starting constant
        // for the shift below.
        int shifted = lane << (this.seed & 0x1f);
        accumulator = 0x14bf4692 ^ Integer.bitCount(lane) ^ shifted;
      }
      case 1 -> remainder = (lane + lane) * 217;
      case 2 -> lane += lane * lane ^ lane << (a & 0x1f);
      case 3 -> lane = (lane ^ a) - (lane ^ remainder);
      default -> lane ^= lane ^ remainder ^ (lane ^ lane);
    }
    int adjusted = lane - (accumulator >>> (this.seed & 0x1f));
    int spread = adjusted - remainder;
    // As in gcdLong, both operands are at least 1 before the gcd loop.
    long left = Math.abs((long) a) + (adjusted & 0xff) + 1L;
    long right = Math.abs((long) b) + (spread & 0xff) + 1L;
    // Euclid's algorithm
    while (right != 0L) {
      long temp = left % right;
      left = right;
      right = temp;
    }
    // + binds before ^: adjusted ^ (rotateLeft(spread, 17) + remainder), sign-extended before the
    // XOR with left.
    return left ^ (adjusted ^ Integer.rotateLeft(spread, 17) + remainder);
  }

  /**
   * Combines two ints through a three-round mix; a and b enter the start state only as a ^ b, but
   * a is used again later, so swapping the arguments can change the result.
   */
  public int combineInts(int a, int b) {
    int state = b ^ a ^ this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x14bf4766;
    for (int i = 0; i < 3; i++) {
      int currentSeed = this.seed;
      mix -= state ^ currentSeed;
      // state * i is 0 on the first round, so that round adds only the constant minus seed.
      state += state * i + (348079974 - currentSeed);
    }
    // Wrapping arithmetic makes mix - (mix - state) equal to state.
    int accumulator = mix - (mix - state);
    int currentSeed = this.seed;
    int spread = state + ((accumulator + currentSeed) * 31 ^ state - currentSeed);
    // accumulator ^ accumulator is 0, so last is the constant 348079974.
    int last = 348079974 + (accumulator ^ accumulator);
    int result;
    if (last - currentSeed > accumulator) {
      // The accumulator terms cancel, setting accumulator to -currentSeed; accumulator 10 and seed
      // 3 give 10 - 13 = -3.
      accumulator -= accumulator - accumulator + (currentSeed + accumulator);
      result = spread + a;
    } else {
      result = last + (accumulator + accumulator ^ ((accumulator | spread) ^ accumulator & 0x1f4));
    }
    int sum = spread + (accumulator + a);
    int tail = accumulator + ((a + result) * 423 + Integer.rotateRight(result, result & 0x1f));
    return Integer.rotateLeft(result, 31) ^ sum ^ tail;
  }

  /**
   * Returns a new array with one mixed int per value for up to 32 values; values itself is only
   * read.
   */
  public int[] mixIntsInPlace(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 348079069;
    int mix = bitCount ^ 0x14bf43dd;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int i = 0; i < limit; i++) {
      // Only the low five bits of each value are used, as a shift amount, so values 1 and 33 shift
      // by the same amount.
      state -= mix >> (values[i] & 0x1f);
      int product = accumulator + mix * accumulator;
      Integer.bitCount(product);
      for (int s = 0; s < 4; s++) {
        mix = Integer.reverseBytes(this.seed) ^ product;
      }
      accumulator = Integer.reverse(product) ^ mix;
      // - binds before ^: (rotateLeft(accumulator, 2) - mix) ^ state.
      result[i] = Integer.rotateLeft(accumulator, 2) - mix ^ state;
    }
    return result;
  }

  /**
   * Spreads the first 64 characters, in forward order, over 4 buckets with weights 1 to 4.
   */
  public int[] quarterHistogram(String text) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348079513;
    int mix = reversedBytes ^ 0x14bf4599;
    String str = text == null ? "" : text;
    int limit = Math.min(str.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < limit; i++) {
      char ch = str.charAt(i);
      // Evaluates as (mix * ch) ^ ((accumulator & 0x302) ^ (accumulator | state)).
      accumulator = mix * ch ^ (accumulator & 0x302 ^ (accumulator | state));
      int loop = 3;
      int t;
      do {
        Integer.highestOneBit(ch);
        t = this.seed * state;
      } while (--loop > 0);
      for (int folds = 0; folds < 4; folds++) {
        // state changes between folds, so each of the four folds can take a different branch; the
        // else branch runs when state - t equals t.
        if (state - t != t) {
          state += Integer.rotateLeft(t, t & 0x1f);
        } else {
          accumulator = ((t | state) ^ t & 0x1db) - (Integer.highestOneBit(this.seed) ^ state);
        }
      }
      mix = this.seed * state;
      // Clearing the sign bit keeps the modulo, and so the bucket index, non-negative.
      int signature = (Integer.rotateLeft(accumulator, 14) - mix ^ state) & Integer.MAX_VALUE;
      buckets[signature % buckets.length] += 1 + (mix & 3);
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty chunks like splitChunks, using its
   * own mixer and split test.
   */
  public List<String> splitOnMask(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348080022;
    int mix = reversed ^ 0x14bf4796;
    String str = text == null ? "" : text;
    int limit = Math.min(str.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = str.charAt(i);
      int[] probes = new int[2];
      probes[0] = (this.seed | accumulator) ^ accumulator & 0xa8;
      probes[1] = (mix | accumulator) ^ mix & 0x1ca;
      int probeCursor = 0;
      while (probeCursor < probes.length) {
        // Shift binds before ^ and - before the shift: (state >>> (probe & 0x1f)) ^ (accumulator -
        // mix).
        state -= state >>> (probes[probeCursor] & 0x1f) ^ accumulator - mix;
        probeCursor++;
      }
      int weight = 2;
      while (weight-- > 0) {
        // An arithmetic right shift is at least mix when mix is zero or negative or the shift is
        // 0; a positive mix with a nonzero shift takes the else branch.
        if (mix >> (state & 0x1f) >= mix) {
          // lowestOneBit(accumulator) ^ accumulator is accumulator without its lowest set bit.
          accumulator -= Integer.lowestOneBit(accumulator) ^ accumulator;
        } else {
          accumulator += (mix + mix) * 919;
        }
      }
      int guard = mix + (state * state ^ (accumulator ^ ch));
      int spread = guard + (Integer.rotateRight(accumulator, accumulator & 0x1f) + (accumulator + guard) * 459);
      int currentSeed = this.seed;
      mix = spread - (accumulator ^ currentSeed ^ (accumulator + spread) * 77);
      state -= currentSeed * mix;
      current.append(ch);
      // & 5 keeps bits 0 and 2, so a chunk ends only when both are clear.
      int flag = (Integer.rotateLeft(accumulator, 23) ^ state ^ mix) & 5;
      if (flag == 0) {
        result.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      result.add(current.toString());
    }
    return result;
  }

  /**
   * Derives one int for each of up to 32 positions and sorts the result through sortTail.
   */
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079459;
    int mix = reversed ^ 0x14bf4563;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      // Evaluates as accumulator - ((seed + accumulator) * 265 - (state + mix) * 165).
      int scaled = accumulator - ((this.seed + accumulator) * 265 - (state + mix) * 165);
      int mixShift = mix & 0x1f;
      int shifted = scaled ^ mix >> mixShift;
      accumulator = shifted - ((state << (state & 0x1f)) + (shifted + shifted));
      state -= Integer.reverseBytes(mix) ^ mix;
      int loop = 2;
      do {
        // The do-while runs twice, each time updating state first and then accumulator from the
        // new state.
        state ^= Integer.lowestOneBit(mix) ^ accumulator;
        accumulator += Integer.lowestOneBit(state) ^ state;
      } while (--loop > 0);
      int t = this.seed ^ accumulator;
      mix ^= Integer.rotateLeft(accumulator, mixShift) ^ t;
      output[i] = Integer.rotateLeft(accumulator, 1) ^ state ^ mix;
    }
    // sortTail reorders the new output array in place and returns it.
    return sortTail(output, descending);
  }

  /**
   * Copies entries into a new insertion-ordered map whose keys are prefix + key + a hex digest
   * from the running mixer, with values converted to strings.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int accumulator = 348079811;
    int mix = reversed ^ 0x14bf46c3;
    Map<String, String> result = new LinkedHashMap<>();
    // A null map returns an empty map; a null prefix acts as empty.
    if (input == null) {
      return result;
    }
    String finalPrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int spread = state - (((state | accumulator) ^ state & 0x1e2) + (accumulator - keyHash));
      // spread ^ spread is 0, so state becomes -(accumulator * accumulator).
      state = (spread ^ spread) - accumulator * accumulator;
      mix += ((accumulator | keyHash) ^ accumulator & 0x377) - (this.seed + state);
      int folds = 3;
      // folds takes 2, 1 and 0 inside the body; the inner XORs cancel, so each pass sets
      // accumulator to reverseBytes(state) - rotateRight(mix, folds).
      while (folds-- > 0) {
        accumulator = (accumulator ^ (Integer.reverseBytes(state) ^ accumulator)) - Integer.rotateRight(mix, folds & 0x1f);
      }
      accumulator -= (keyHash | mix) ^ mix & 0x319 ^ (Integer.reverse(state) ^ state);
      for (int round = 0; round < 3; round++) {
        // XORs accumulator with itself shifted by seed's low five bits; when that shift is 0, the
        // XOR leaves 0.
        accumulator ^= accumulator << (this.seed & 0x1f);
      }
      // The registers carry from entry to entry, so a digest depends on iteration order;
      // toHexString drops leading zeros.
      String digest = Integer.toHexString(Integer.rotateLeft(accumulator, 8) ^ state ^ mix);
      String finalKey = finalPrefix + key + digest;
      // If two entries produce the same final key, the later put replaces the earlier; a null
      // value is stored as "null".
      result.put(finalKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Derives one int per value for up to 32 values and sorts them through sortTail.
   */
  public int[] sortIntsBy(int[] data, boolean descending) {
    int bitCount = Integer.bitCount(seed);
    int accumulator = 348079359;
    int mix = bitCount ^ 0x14bf44ff;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    int[] output = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      int loop = 2;
      while (loop-- > 0) {
        // The ternary is evaluated first: if accumulator with the 0x150 bits cleared is at least
        // mix, mix ^= accumulator * mix, otherwise mix ^= mix - seed - (mix - accumulator).
        mix ^= ((accumulator | accumulator) ^ accumulator & 0x150) >= mix
            ? accumulator * mix
            : mix - seed - (mix - accumulator);
      }
      // Evaluates as (accumulator | value) ^ (accumulator & 0x24b).
      int masked = (accumulator | value) ^ accumulator & 0x24b;
      accumulator = (Integer.reverse((accumulator + value) * 365) ^ mix) + (value + masked);
      // Evaluates as (rotateLeft(accumulator, 19) + mix) ^ ((masked + accumulator) * 883).
      output[i] = Integer.rotateLeft(accumulator, 19) + mix ^ (masked + accumulator) * 883;
    }
    return sortTail(output, descending);
  }

  /**
   * a and b enter only as a ^ b, so mixPair(a, b) equals mixPair(b, a), and pairs with the same
   * XOR, such as (1, 2) and (0, 3), give the same result.
   */
  public int mixPair(int a, int b) {
    int state = a ^ b ^ this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x14bf462d;
    int accumulator = state ^ (this.seed + 348079661) * 203;
    for (int i = 0; i < 4; i++) {
      mix ^= Integer.reverseBytes(accumulator) ^ 0x14bf462d;
    }
    // - binds before ^: mix ^ (accumulator - 348079661).
    int temp = mix ^ accumulator - 348079661;
    int loop = 2;
    do {
      int currentSeed = this.seed;
      // Runs twice; the first branch needs accumulator to equal the constant XOR seed.
      if ((0x14bf462d ^ currentSeed) == accumulator) {
        accumulator += Integer.rotateRight(348079661, currentSeed & 0x1f);
      } else {
        accumulator ^= Integer.rotateLeft(accumulator, 13) ^ (Integer.reverseBytes(348079661) ^ 0x14bf462d);
      }
    } while (--loop > 0);
    // + binds before ^: accumulator ^ (rotateLeft(constant, 8) + (temp - ((temp ^ accumulator) -
    // (constant - accumulator)))).
    return accumulator ^ Integer.rotateLeft(348079661, 8)
        + (temp - ((temp ^ accumulator) - (348079661 - accumulator)));
  }

  /**
   * Passes the value through Mixer.spreadBits on a Mixer built for each call, then mixes the
   * returned value with seed.
   */
  public int mixViaHelper(int value) {
    Mixer mixer = new Mixer();
    int spread = mixer.spreadBits(value);
    int state = seed ^ spread;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348079144;
    int mix = reversedBytes ^ 0x14bf4428;
    for (int i = 0; i < 2; i++) {
      // accumulator - mix*accumulator is accumulator * (1 - mix), applied twice with wrapping.
      accumulator -= mix * accumulator;
    }
    int guard = 4;
    while (guard-- > 0) {
      mix = mix - state ^ Integer.rotateRight(state, accumulator & 0x1f);
      // accumulator ^ accumulator is 0, so this XORs twice mix into accumulator.
      accumulator ^= mix + mix ^ (accumulator ^ accumulator);
    }
    int folded = accumulator ^ Integer.bitCount(seed);
    int temp = mix + (state + mix ^ ((mix | state) ^ mix & 0x2a6));
    int adjusted = temp - ((Integer.bitCount(state) ^ temp) - ((state | spread) ^ state & 0x104));
    int result = Integer.rotateLeft(folded, folded & 0x1f) + (adjusted + folded) * 825;
    // + binds before ^: (rotateLeft(folded, 13) + result) ^ (state + (spread + folded)).
    return Integer.rotateLeft(folded, 13) + result ^ state + (spread + folded);
  }

  /**
   * Returns running totals: each of up to 32 values yields a 64-bit term, and result[i] holds the
   * wrapping sum of the negated terms for positions 0 to i.
   */
  public long[] accumulateLongs(int[] values) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int accumulator = 348079483;
    int mix = reversedBytes ^ 0x14bf457b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[limit];
    long running = 0L;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      Integer.rotateRight(accumulator, state & 0x1f);
      for (int p = 0; p < 3; p++) {
        mix ^= Integer.rotateRight(state, this.seed & 0x1f);
      }
      // value enters only as highestOneBit(value), so values with the same top set bit, such as 5
      // and 6, feed in identically.
      int combined = state + (Integer.highestOneBit(value) ^ state ^ (Integer.reverse(accumulator) ^ state))
          ^ accumulator * mix;
      mix -= mix ^ accumulator;
      state = combined + (Integer.bitCount(combined) ^ accumulator);
      accumulator -= accumulator * accumulator ^ state >> (mix & 0x1f);
      int folds = 3;
      while (folds-- > 0) {
        // (mix & 0x33) ^ mix is mix with the 0x33 bits cleared.
        mix = (mix & 0x33 ^ (mix | mix)) + (mix >>> (state & 0x1f));
        accumulator ^= accumulator + state;
      }
      // Shift binds before & and & before ^, so the term is (high << 32) ^ (accumulator &
      // 0xFFFFFFFFL); subtracting it from running makes each entry depend on all earlier ones.
      running -= ((long) (Integer.rotateLeft(accumulator, 6) ^ state ^ mix)) << 32 ^ accumulator & 0xFFFFFFFFL;
      result[i] = running;
    }
    return result;
  }

  /**
   * Combines two ints; b appears only in the opening a ^ b, while a returns in several later
   * steps.
   */
  public int combineTwo(int a, int b) {
    int mix = Integer.reverseBytes(b ^ a ^ this.seed) ^ 0x14bf43f6;
    int accumulator = (Integer.lowestOneBit(this.seed) ^ 0x14bf43f6) - 348079094 * mix;
    for (int loop = 0; loop < 2; loop++) {
      // Subtracting mix - a - (accumulator + mix) is the same as adding a + accumulator, so mix
      // grows by a + accumulator each pass.
      mix -= mix - a - (accumulator + mix);
      accumulator += 82;
    }
    int spread = (mix ^ this.seed + mix + (348079094 + a) * 181) - (accumulator ^ a);
    int tail = 348079094 + accumulator - a * accumulator;
    for (int i = 0; i < 4; i++) {
      // & binds before ^: rotateLeft(accumulator, tail & 0x1f) ^ ((accumulator | spread) ^
      // (accumulator & 0x308)).
      tail -= Integer.rotateLeft(accumulator, tail & 0x1f) ^ ((accumulator | spread) ^ accumulator & 0x308);
    }
    return Integer.rotateLeft(tail, 11) - spread ^ accumulator;
  }

  /**
   * Like indexOfMixed, returns the last index among the first 32 whose derived value equals
   * target, or -1; here each value also feeds the registers.
   */
  public int findIndexMixed(int[] values, int target) {
    int state = this.seed ^ target;
    int reversed = Integer.reverse(state);
    int accumulator = 348079975;
    int mix = reversed ^ 0x14bf4767;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int carry = 4;
      int currentSeed;
      // Runs four times, picking the update by comparing mix + seed with accumulator; currentSeed
      // keeps the last seed read for the steps below.
      do {
        currentSeed = this.seed;
        mix = mix + currentSeed > accumulator
            ? state + state - (mix << (value & 0x1f))
            : state - currentSeed + mix * currentSeed;
      } while (--carry > 0);
      state ^= accumulator * value + (mix ^ state);
      // The arithmetic shift keeps accumulator's sign.
      accumulator >>= currentSeed & 0x1f;
      mix ^= Integer.rotateLeft(state, currentSeed & 0x1f) - Integer.rotateLeft(state, state & 0x1f);
      int latestSeed = this.seed;
      // * binds before &: the low two bits of accumulator * latestSeed pick the case.
      switch (accumulator * latestSeed & 3) {
        case 0 -> state += mix >> (latestSeed & 0x1f);
        case 1 -> accumulator -= Integer.rotateLeft(state, latestSeed & 0x1f);
        case 2 -> mix += Integer.rotateRight(mix, value & 0x1f) ^ (mix + mix) * 775;
        case 3 -> mix ^= state * state;
        default -> mix = Integer.bitCount(mix) ^ accumulator ^ accumulator - value;
      }
      // There is no break, so the last matching position wins.
      if ((Integer.rotateLeft(accumulator, 29) - mix ^ state) == target) {
        result = i;
      }
    }
    return result;
  }

}
