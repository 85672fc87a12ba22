/*
 * Turns strings, int, byte and double arrays, matrices and string maps into hashes, chunk lists,
 * counts, buckets and scrambled copies. Each routine starts its own locals (usually state, acc and
 * mix) from the public seed field, folds each input element into them in order, and builds its
 * output from a final rotate-and-xor of those locals. No method writes a field, so equal seed and
 * input give equal output, except that mixWithScrambler also depends on MixHasher2. Most inputs
 * are bounded before looping: strings to 64 characters, arrays and word lists to 32 entries,
 * matrices to 16 by 16. Null inputs are read as empty.
 */
package app.hash52;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash108.MixHasher2;

/**
 * Collection of deterministic integer mixing routines keyed by {@link #seed}.
 * Every input is capped (strings at 64 characters, arrays at 32 or 16 entries).
 */
public final class HashMixer8 {
  public final long baseKey = 23277239L ;
  /**
   * Starting value read by every routine. It is public and mutable, so assigning it between calls
   * changes every later result; the methods themselves only read it.
   */
  public int seed = 510856 ;

  /** Splits the text into chunks whose boundaries depend on the running hash. */
  public String[] splitChunks(String data) {
    // Three locals carry the running hash from character to character and start from seed and
    // fixed constants, so the chunking of a given text changes only when seed changes.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 23278055;
    int mix = bitCount ^ 0x16331e7;
    // Null is read as the empty string, which skips the loop and yields an empty array.
    String text = data == null ? "" : data;
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < len; index++) {
      char ch = text.charAt(index);
      // The selector is two bits of mix rotated by state's low five bits, so exactly one of four
      // updates runs per character; default covers selector 3.
      switch (Integer.rotateLeft(mix, state & 31) & 3) {
        case 0:
          state ^= state << (ch & 31);
          break;
        case 1:
          acc -= Integer.rotateLeft(acc, mix & 31);
          break;
        case 2:
          state = state * mix + (acc + ch);
          break;
        default:
          mix = (state + state) * 545;
          break;
      }
      // Shifts bind tighter than xor, so this is (state >> n) ^ (acc >>> m), with both shift
      // counts masked to 0..31.
      int shifted = state >> (mix & 31) ^ acc >>> (seed & 31);
      state = shifted * shifted ^ acc << (shifted & 31);
      mix = shifted - (state * shifted ^ acc << (acc & 31));
      acc ^= Integer.bitCount(acc);
      int rounds = 2;
      // The body runs twice, with rounds seen as 1 and then 0.
      while (rounds-- > 0) {
        int rotated = Integer.rotateLeft(acc, mix & 31) + state * state;
        mix = rotated ^ rotated * seed + (seed + acc);
      }
      // Each character is appended before the boundary test, so no chunk is empty and joining the
      // chunks gives back the first len characters.
      builder.append(ch);
      // A chunk closes when the low bit of the combined hash is 0. For example, a value ending in
      // binary 10 closes the current chunk and starts a new builder; one ending in 01 does not.
      if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the text after the last boundary. It is skipped when the final character itself
    // closed a chunk.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /** Hashes the first 64 characters of the text together with the key hint. */
  public int hashString(String data, int keyHint) {
    // The hint and seed start mix together; seed is also used again inside the loop as a
    // multiplier.
    int mix = keyHint ^ seed;
    int acc = Integer.bitCount(mix) ^ 0x1633146;
    String text = data == null ? "" : data;
    int len = Math.min(text.length(), 64);
    for (int index = 0; index < len; index++) {
      // Each character contributes only its low five bits, as a rotation distance. For example 'A'
      // (65) and 'a' (97) both give 1.
      int rotated = Integer.rotateRight(mix, text.charAt(index) & 31);
      acc -= rotated - mix * seed;
      int folded = Integer.reverse(acc) ^ 0x1633146 ^ seed + acc;
      mix = folded + ((folded + folded) * 423 + (acc >>> 6));
      int rounds = 2;
      while (rounds-- > 0) {
        // Shift binds tighter than xor, so the constant 23277894 is shifted by mix's low five bits
        // and then xored with the other constant and rounds.
        acc = (acc * seed ^ (0x1633146 ^ acc)) + (0x1633146 ^ rounds ^ 23277894 << (mix & 31));
      }
      for (int pass = 0; pass < 3; pass++) {}
    }
    // Subtraction binds tighter than xor, giving (rotateLeft(23277894, 1) - acc) ^ mix. For empty
    // text the loop is skipped and the result depends only on keyHint and seed.
    return Integer.rotateLeft(23277894, 1) - acc ^ mix;
  }

  /** Produces one mixed value per input element; the element values themselves are not used. */
  public int[] mixArray(int[] data) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 23277511;
    int mix = reverseBytes ^ 0x1632fc7;
    // Null gives an empty result and longer arrays are cut to their first 32 entries, so the
    // output length is min(length, 32).
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = data[index];
      // The ternary picks one of two formulas by comparing an arithmetic shift of acc with mix.
      // The chosen value is then xored with state >>> (mix & 31).
      int step = (acc >> (acc & 31) > mix ? acc ^ state + acc : acc - ((seed + acc) * 215 ^ (Integer.highestOneBit(mix) ^ acc)))
          ^ state >>> (mix & 31);
      state ^= Integer.rotateLeft(state, seed & 31) ^ (mix + step) * 943;
      // mix ^ (bitCount(state) ^ mix) cancels mix, leaving mix equal to bitCount(state), a value
      // in 0..32.
      mix ^= Integer.bitCount(state) ^ mix;
      // Precedence makes this step ^ (step - seed).
      acc = step ^ step - seed;
      result[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
    }
    return result;
  }

  /** Mixes the input and returns the results sorted by selection sort. */
  public int[] sortInts(int[] data, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 23277850;
    int mix = reverseBytes ^ 0x163311a;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = data[index];
      // The low two bits of mix squared choose the update. Cases 0 and 3 read the element, case 0
      // through its lowest set bit and case 3 as a multiplier.
      switch (mix * mix & 3) {
        case 0:
          acc -= (mix ^ state) + (Integer.lowestOneBit(value) ^ acc);
          break;
        case 1:
        case 2:
          break;
        case 3:
          state -= value * state + (mix ^ seed);
          break;
        default:
          Integer.bitCount(acc);
          break;
      }
      for (int pass = 0; pass < 2; pass++) {
        Integer.rotateLeft(state, seed & 31);
      }
      // The sum is formed first and then shifted left by state's low five bits.
      int shifted = (state + state) * 635 + (state ^ acc) << (state & 31);
      // Leaves state as 2 * state + seed, wrapping on overflow.
      state += seed + state;
      mix = shifted * state;
      result[index] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
    }
    // Selection sort over at most 32 values. Each pass finds the smallest of the unsorted tail, or
    // the largest when descending, and swaps it to start. For example, sorting [3, 1, 2]
    // ascending: pass 0 picks 1 giving [1, 3, 2], and pass 1 picks 2 giving [1, 2, 3].
    for (int start = 0; start < count; start++) {
      int best = start;
      for (int other = start + 1; other < count; other++) {
        boolean desc = descending;
        // Strict comparison means an equal value later in the tail never replaces best, so the
        // earliest of equal values is the one chosen.
        boolean better = desc ? (result[other] > result[best]) : (result[other] < result[best]);
        if (better) {
          best = other;
        }
      }
      // When best equals start, the swap writes the same value back.
      int swap = result[start];
      result[start] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /** Runs Euclid's algorithm on values derived from both inputs and folds the result. */
  public long gcdLong(int longHigh, int longLow) {
    // Both halves and seed meet in one xor; later steps also read longHigh and longLow on their
    // own.
    int mixed = longHigh ^ longLow ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x1632f44;
    // (0x1632f44 | longHigh) ^ 0x304 is masked to two bits. Case 0 leaves acc unchanged, case 1
    // xors in a shifted constant, and cases 2 and 3 rotate acc by seed's low five bits.
    switch (((0x1632f44 | longHigh) ^ 0x304) & 3) {
      case 0:
        break;
      case 1:
        acc ^= (23277380 >>> (longHigh & 31)) + 1454836;
        break;
      default:
        acc -= Integer.rotateLeft(acc, seed & 31);
        break;
    }
    Integer.reverseBytes(seed);
    // Subtraction binds tighter than xor, so mixed - mixed is zero and spread equals
    // highestOneBit(longHigh) ^ acc.
    int spread = mixed - mixed ^ (Integer.highestOneBit(longHigh) ^ acc);
    for (int round = 0; round < 2; round++) {
      // & binds tighter than ^, so the left side is (spread | seed) ^ (spread & 0x25a), compared
      // with the round number 0 or 1.
      if (((spread | seed) ^ spread & 0x25a) < round) {
        acc ^= acc + mixed + (spread + mixed);
      } else {
        spread += ((seed | mixed) ^ mixed & 0x368) + (Integer.lowestOneBit(round) ^ spread);
      }
    }
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding a
    // masked byte plus one makes both operands at least 1, so the loop never divides by zero and
    // ends with a positive gcd.
    long first = Math.abs((long) longHigh) + (mixed & 0xff) + 1L;
    long second = Math.abs((long) longLow) + (spread & 0xff) + 1L;
    // This is Euclid's algorithm. For example, first 12 and second 8 give 12 % 8 = 4, then 8 % 4 =
    // 0, leaving first = 4.
    while (second != 0L) {
      long remainder = first % second;
      first = second;
      second = remainder;
    }
    // The int expression mixed ^ (rotateLeft(spread, 11) + acc) is widened with sign extension
    // before the xor, so a negative value flips all 32 upper bits of the gcd.
    return first ^ (mixed ^ Integer.rotateLeft(spread, 11) + acc);
  }

  /**
   * Mixes one int with seed through a four-way switch and then a two-way fold. All arithmetic
   * wraps, and every shift or rotate distance is masked to 0..31.
   */
  public int mixInt(int input) {
    int mix = input ^ seed;
    int acc = 0x16330a6 ^ Integer.reverseBytes(mix);
    int base = (seed + mix) * 565 - Integer.rotateLeft(mix, acc & 31);
    // The low two bits of mix ^ base choose which local is updated; default covers selector 3.
    switch ((mix ^ base) & 3) {
      case 0:
        acc += Integer.reverseBytes(base) ^ base;
        break;
      case 1:
        mix -= (Integer.highestOneBit(acc) ^ acc) + (acc + acc);
        break;
      case 2:
        mix *= base;
        break;
      default:
        acc = base - mix ^ (seed ^ base);
        break;
    }
    int spread = acc + (Integer.lowestOneBit(mix) ^ base);
    int folded;
    // Compares a product that can overflow with mix, so the branch depends on wraparound as well
    // as sign. For example, mix = 1 gives 46 > 1 and takes the first branch.
    if ((mix + mix) * 23 > mix) {
      spread -= base + mix;
      // Precedence makes the subtracted part (spread | spread) ^ (spread & 0x291), and spread |
      // spread is spread itself.
      folded = base + ((spread >>> (seed & 31)) - ((spread | spread) ^ spread & 0x291));
    } else {
      folded = Integer.lowestOneBit(base) ^ mix;
    }
    int result = mix + Integer.rotateLeft(folded, spread & 31);
    // Additive operators bind before xor, so this is (result - ((seed + folded) ^ (spread *
    // result))) ^ (rotateLeft(folded, 20) - spread).
    return result - (seed + folded ^ spread * result) ^ Integer.rotateLeft(folded, 20) - spread;
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int findIndexOf(int[] data, int target) {
    // target seeds mix, so one array yields a different hash sequence for each target.
    int mix = seed ^ target;
    int reverse = Integer.reverse(mix);
    int acc = 23277968;
    int state = reverse ^ 0x1633190;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = data[index];
      state -= mix + acc;
      int shift = state & 31;
      // temp is rebuilt for each element and discarded after it; only state, acc and mix carry
      // over to the next element.
      int temp = (acc >>> shift) - (mix ^ acc);
      acc -= (seed | state) ^ state & 0x1b;
      // The element's byte-reversed value and state choose the update. Case 1 is the one that
      // multiplies acc by the element.
      switch ((Integer.reverseBytes(value) ^ state) & 3) {
        case 0:
          temp += Integer.highestOneBit(temp) ^ state;
          break;
        case 1:
          acc = acc * value ^ (state + state) * 509 ^ acc;
          break;
        case 2:
          temp = temp - state + Integer.rotateRight(temp, shift);
          break;
        default:
          state -= Integer.reverse(temp) ^ acc;
          break;
      }
      Integer.lowestOneBit(value);
      Integer.reverseBytes(acc);
      // Four steps of temp += temp * temp, each wrapping on overflow.
      for (int pass = 0; pass < 4; pass++) {
        temp += temp * temp;
      }
      mix = state ^ acc ^ temp;
      // found is overwritten on every match, so the last matching index wins. With no match, or
      // null or empty data, -1 is returned, and indices stay within 0..31 because of the cap.
      if ((Integer.rotateLeft(acc, 31) ^ mix ^ state) == target) found = index;
    }
    return found;
  }

  /** Copies the map, prefixing each key and appending a hash-derived hex suffix. */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 23277619;
    int mix = reverseBytes ^ 0x1633033;
    // LinkedHashMap keeps the input map's iteration order in the result.
    Map<String, String> result = new LinkedHashMap<>();
    // A null map returns the empty result. The map's size is not capped, unlike the array inputs.
    if (map == null) return result ;
    String lead = prefix == null ? "" : prefix;
    for (Map.Entry<String,String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // This branch runs only when mix ^ seed is exactly 12. Otherwise acc absorbs (seed | state)
      // ^ (state & 0x15d).
      if ((mix ^ seed) == 12) {
        mix = Integer.rotateRight(state, state & 31) - (mix >>> (acc & 31));
        state -= acc * state;
      } else {
        acc ^= (seed | state) ^ state & 0x15d;
      }
      state -= Integer.lowestOneBit(seed) ^ state;
      // The key's hashCode enters only here, through its highest set bit, and reaches the suffix
      // through mix.
      mix = (mix - ((seed + acc) * 777 ^ ((acc | state) ^ acc & 0x30e)) ^ Integer.highestOneBit(hashCode))
          - Integer.rotateLeft(acc, state & 31) + (acc * state ^ acc - seed);
      acc ^= (state + state) * 319 ^ acc + state;
      // The output key is the prefix, the key, then the unpadded hex of the mixed int, 1 to 8
      // digits. If two entries produce the same output key, put keeps the later value at the
      // earlier position. Null values become "null".
      result.put(lead + key + Integer.toHexString(Integer.rotateLeft(acc, 20) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Maps each of up to 32 ints to one mixed int. The element is folded into mix, and state, acc
   * and mix carry from element to element, so each output depends on all earlier elements.
   */
  public int[] mixInts(int[] data) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 23278058;
    int mix = reverse ^ 0x16331ea;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = data[index];
      acc ^= mix + state ^ (Integer.reverseBytes(seed) ^ state);
      mix -= (value ^ state) + (state << (acc & 31));
      // state ^ state is zero, so this adds acc - seed to state.
      state += acc - seed ^ (state ^ state);
      int rounds = 3;
      // The do-while runs three times, for rounds 3, 2 and 1.
      do {
        acc += state << (seed & 31);
        state -= (Integer.bitCount(rounds) ^ acc) - ((acc | mix) ^ acc & 0x3c5);
      } while (--rounds > 0);
      // Precedence gives (rotateLeft(acc, 14) - mix) ^ state.
      result[index] = Integer.rotateLeft(acc, 14) - mix ^ state;
    }
    return result;
  }

  /** Generates up to 64 long values from the count. */
  public List<Long> longSequence(int count) {
    // count seeds mix before clamping, so counts that clamp to the same limit, such as 64 and 100,
    // still start from different mix values.
    int mix = seed ^ count;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 23277310;
    int state = reverseBytes ^ 0x1632efe;
    List<Long> result = new ArrayList<>();
    // Clamps to 0..64: a negative count gives an empty list, and a count above 64 gives 64
    // entries.
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // Counts down from limit - 1 to 0.
      int remaining = limit - 1 - index;
      // state - (state - remaining) equals remaining exactly, even with wraparound, so state is
      // reset to remaining here.
      state -= state - remaining;
      mix ^= remaining ^ acc;
      acc = state + acc - (acc >>> (mix & 31));
      for (int pass = 0; pass < 3; pass++) {
        state -= state * mix - (mix - acc);
        acc += acc - mix;
      }
      switch ((Integer.reverse(state) ^ state) & 3) {
        case 0:
          state = (mix | acc) ^ mix & 0x1a5;
          break;
        case 1:
          mix ^= (state | state) ^ state & 0x33d;
          break;
        case 2:
          acc = (Integer.highestOneBit(mix) ^ acc) - state * state;
          break;
        default:
          mix ^= state + state;
          break;
      }
      // The first int, widened and shifted left 32, fills the high word. acc masked with
      // 0xffffffffL fills the low word without sign extension. The cast applies before the shift,
      // and & binds tighter than ^.
      result.add((long) (Integer.rotateLeft(acc, 24) + state ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return result;
  }

  /** Counts trimmed words, each extended by a hash-derived hex suffix. */
  public Map<String, Integer> countOccurrences(String[] words) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 23277496;
    int mix = reverse ^ 0x1632fb8;
    int count = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String word = words[index];
      // A null word hashes as 0 and contributes an empty base key.
      int hash = word == null ? 0 : word.hashCode();
      int sum = state + hash;
      int next = acc - (sum ^ state - seed);
      int extra;
      // next is shifted by its own low five bits before it is compared with hash.
      if (next << (next & 31) != hash) {
        mix += (next + seed) * 291;
        next ^= Integer.reverseBytes(seed);
        extra = Integer.reverseBytes(hash) ^ state;
      } else {
        extra = Integer.bitCount(next) ^ next;
      }
      acc = next + extra;
      int shift = acc & 31;
      mix ^= Integer.rotateLeft(state - (acc << (hash & 31) ^ ((mix | acc) ^ mix & 0x2fc)), shift) + (mix + acc);
      state = Integer.rotateLeft(mix, shift);
      // The key is the trimmed word plus the hex of a value masked to 0..31, so the suffix runs
      // from "0" to "1f". Because the suffix follows the running hash, repeats of one word can
      // land under different keys.
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 31);
      // The first sighting of a key stores 1, and each later one stores the previous count plus
      // one. LinkedHashMap keeps first-insertion order.
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous;
      }
      counts.put(key, total);
    }
    return counts;
  }

  /** Distributes weights derived from each character over three buckets. */
  public int[] bucketCounts(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 23277581;
    int mix = reverseBytes ^ 0x163300d;
    String source = text == null ? "" : text;
    int len = Math.min(source.length(), 64);
    int[] buckets = new int[3];
    for (int index = 0; index < len; index++) {
      char ch = source.charAt(index);
      // mix - mix is zero, so base equals mix.
      int base = mix - (mix - mix);
      // Precedence makes the inner term ((ch | base) ^ (base & 0x1c7)) - (acc ^ base).
      int step = base + (((ch | base) ^ base & 0x1c7) - (acc ^ base));
      mix = step * seed ^ state << (step & 31);
      // The low two bits of state * mix choose the update.
      switch (state * mix & 3) {
        case 0:
          acc ^= acc * acc;
          break;
        case 1:
          mix = acc >>> (acc & 31);
          break;
        case 2:
          acc ^= Integer.rotateRight(state, state & 31);
          break;
        default:
          acc ^= state;
          break;
      }
      for (int pass = 0; pass < 3; pass++) {
        state = state - acc - (state << (state & 31));
      }
      // Masking with 0x7fffffff clears the sign, so % 3 gives 0, 1 or 2; for example, a masked
      // value of 7 goes to bucket 1. Each character adds a weight of (mix & 3) + 1, in 1..4, so
      // the three totals sum to between len and 4 * len.
      buckets[((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return buckets;
  }

  /** Produces one mixed byte per input byte; the byte values themselves are not used. */
  public byte[] mixBytes(byte[] data, int key) {
    // key and seed start mix together.
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 23277299;
    int state = reverseBytes ^ 0x1632ef3;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      mix -= (state + mix) * 433 - (Integer.bitCount(mix) ^ mix);
      acc = acc ^ (acc + mix) * 563 ^ ((mix | state) ^ mix & 0x161 ^ (Integer.lowestOneBit(state) ^ mix));
      int rounds = 4;
      while (rounds-- > 0) {
        // The wrapped product is compared with acc. Because state or acc changes in each round,
        // the branch taken can differ across the four rounds.
        if (state * acc <= acc) {
          acc -= (mix | acc) ^ mix & 0x3d3;
        } else {
          state = (state + seed) * 613 + (acc - rounds);
        }
      }
      state ^= (mix | acc) ^ mix & 0x32c;
      // The cast keeps only the low eight bits of (rotateLeft(acc, 4) + state) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(acc, 4) + state ^ mix);
    }
    return result;
  }

  /** Counts trimmed strings, each extended by a hash-derived hex suffix. */
  public Map<String, Integer> countStrings(String[] strings) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 23277592;
    int mix = bitCount ^ 0x1633018;
    int count = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String word = strings[index];
      // sum is the word's hash plus twice state; a null string contributes hash 0.
      int sum = state + ((word == null ? 0 : word.hashCode()) + state);
      Integer.rotateLeft(mix, acc & 31);
      // Each of the four passes rebuilds mix from sum and the previous mix.
      for (int pass = 0; pass < 4; pass++) {
        mix = sum - mix ^ (Integer.reverseBytes(sum) ^ sum);
      }
      int step = sum + (seed + acc) * 303;
      mix = Integer.rotateLeft(step, mix & 31);
      state = step + (seed * mix ^ (acc + mix) * 731);
      acc ^= (Integer.bitCount(mix) ^ acc) + (Integer.reverseBytes(acc) ^ state);
      // The suffix is the hex of a value in 0..31, so equal trimmed strings can be counted under
      // different keys when the running hash differs.
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 31);
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous;
      }
      counts.put(key, total);
    }
    return counts;
  }

  /** Splits the text into chunks whose boundaries depend on the running hash. */
  public List<String> splitByHash(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 23277989;
    int mix = reverse ^ 0x16331a5;
    String source = text == null ? "" : text;
    int len = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < len; index++) {
      // terms holds three values, derived from state, mix and the character, that are folded into
      // mix in order.
      int[] terms = new int[3];
      char ch = source.charAt(index);
      terms[0] = state + state;
      terms[1] = Integer.rotateRight(mix, ch & 31);
      terms[2] = seed ^ state;
      for (int term = 0; term < 3; term++) {
        mix -= Integer.highestOneBit(terms[term]) ^ mix ^ Integer.rotateLeft(acc, terms[term] & 31);
      }
      // The low two bits of state * acc choose the update; case 2 uses its own block for the local
      // sum.
      switch (state * acc & 3) {
        case 0:
          state = (mix >> (acc & 31)) + (state + acc) * 927;
          break;
        case 1:
          acc = mix - ch;
          break;
        case 2: {
          int sum = acc + mix;
          state += sum ^ sum * 769;
          break;
        }
        case 3:
          acc ^= ((mix | state) ^ mix & 0x89) + (mix - ch);
          break;
        default:
          mix += Integer.reverseBytes(acc) ^ state;
          break;
      }
      int next = acc ^ state + acc;
      int spread = mix + (mix - next ^ (Integer.reverse(next) ^ next));
      mix = spread - ((state + spread) * 339 ^ (Integer.highestOneBit(state) ^ state));
      acc = next + ((state | ch) ^ state & 0x2af);
      builder.append(ch);
      // A chunk closes when the low three bits of the combined hash are all zero. For example, a
      // value ending in binary 000 closes it, while one ending in 100 does not.
      if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 7) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the text after the last boundary, so the joined chunks equal the first len
    // characters.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    // Returns the list itself rather than an array.
    return parts;
  }

  /** Counts trimmed strings, each extended by a hash-derived hex suffix. */
  public Map<String, Integer> tallyStrings(String[] strings) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 23277877;
    int mix = reverse ^ 0x1633135;
    int count = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String word = strings[index];
      int hash = word == null ? 0 : word.hashCode();
      int total = 1;
      int rounds = 1;
      // The body runs exactly once, with rounds already 0 inside it.
      while (rounds-- > 0) {
        state -= (mix + state) * 193 ^ Integer.rotateLeft(state, mix & 31);
        mix += acc + rounds;
      }
      // Precedence gives (highestOneBit(seed) ^ acc) + (acc + hash) * 275.
      int step = (Integer.highestOneBit(seed) ^ acc) + (acc + hash) * 275;
      int rotated = Integer.rotateLeft(state, mix & 31) ^ step;
      int shift = rotated & 31;
      state += (hash | state) ^ state & 0x1e1 ^ Integer.rotateRight(rotated, shift);
      mix += (seed + state) * 137 ^ state - mix;
      // Equals rotated times (1 + 2^shift) with wraparound; for example, shift 3 multiplies by 9.
      acc = rotated + (rotated << shift);
      // The suffix comes from a value masked to 0..31, so a string's key depends on its position
      // in the running hash.
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 31);
      Integer previous = counts.get(key);
      // A new key counts 1, and a repeat adds one to the stored count.
      if (previous != null) {
        total = 1 + previous;
      }
      counts.put(key, total);
    }
    return counts;
  }

  /** Produces a running xor of mixed 64-bit values, one per input element. */
  public long[] mixLongs(int[] data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 23277813;
    int mix = bitCount ^ 0x16330f5;
    int count = data == null ? 0 : Math.min(data.length, 32);
    long[] result = new long[count];
    long running = 0L;
    for (int index = 0; index < count; index++) {
      int value = data[index];
      acc -= mix * mix;
      int step = (mix ^ acc) + Integer.rotateLeft(state, acc & 31);
      // The low two bits of seed * state choose the update. Case 0 uses the element as a rotation
      // distance.
      switch (seed * state & 3) {
        case 0:
          state -= Integer.rotateLeft(acc, value & 31);
          break;
        case 1:
          step = Integer.reverseBytes(acc) ^ state;
          break;
        case 2:
          acc = step << (step & 31);
          break;
        case 3:
          acc ^= Integer.rotateRight(state, step & 31);
          break;
        default:
          step ^= value;
          break;
      }
      // The element also enters through (value + step) * 527.
      mix = step + ((acc >> (seed & 31)) + (value + step) * 527);
      for (int pass = 0; pass < 4; pass++) {
        acc ^= seed * state;
      }
      // running accumulates by xor, so result[i] is the xor of the packed values of elements 0..i,
      // and result[i] ^ result[i - 1] recovers element i's own packed value.
      running ^= (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      result[index] = running;
    }
    return result;
  }

  /**
   * Hashes up to 64 characters together with seedHint. Each character sets rotation distances and
   * contributes its lowest set bit, and three locals carry across characters.
   */
  public int hashWithSeed(String data, int seedHint) {
    int mix = seedHint ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 23277601;
    int state = reverseBytes ^ 0x1633021;
    String text = data == null ? "" : data;
    int len = Math.min(text.length(), 64);
    for (int index = 0; index < len; index++) {
      char ch = text.charAt(index);
      int step = state ^ Integer.rotateLeft(acc, ch & 31);
      int rotated = Integer.rotateLeft(step, acc & 31);
      mix -= Integer.lowestOneBit(ch) ^ step ^ rotated;
      int blend = seed * acc ^ step;
      int rounds = 3;
      int passes = 3;
      do {
        // The left side is (acc | acc) ^ (acc & 0x198). Neither it nor blend changes inside this
        // loop, so all three passes take the same branch while mix keeps changing.
        if (((acc | acc) ^ acc & 0x198) > blend) {
          mix -= mix * mix;
        } else {
          mix ^= (blend | mix) ^ blend & 0x28a;
        }
      } while (--passes > 0);
      // Precedence gives (blend - acc) ^ blend.
      state = blend - acc ^ blend;
      acc = (acc + mix) * 349;
      // Runs three rounds, each rotating mix into state and then roughly doubling acc and adding
      // mix.
      while (rounds-- > 0) {
        state ^= Integer.rotateLeft(mix, acc & 31);
        acc += acc + mix;
      }
    }
    return Integer.rotateLeft(acc, 27) ^ mix ^ state;
  }

  /** Splits the text into chunks whose boundaries depend on the running hash. */
  public String[] splitOnHash(String text) {
    int state = seed;
    // Only state and mix carry the hash in this routine.
    int mix = Integer.reverseBytes(state) ^ 0x1632f8d;
    String source = text == null ? "" : text;
    int len = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < len; index++) {
      char ch = source.charAt(index);
      int step = (mix ^ 0xe9e313a9) - Integer.rotateLeft(state, seed & 31);
      for (int pass = 0; pass < 2; pass++) {
        // step and seed do not change inside this loop, so both passes add the same amount and
        // state grows by twice it.
        state += ((seed | 0x1632f8d) ^ 0x81) + (23277453 + step);
      }
      mix = step - (Integer.lowestOneBit(seed) ^ state);
      builder.append(ch);
      // A chunk closes when the combined hash has its low bit 0.
      if (((Integer.rotateLeft(23277453, 21) ^ state ^ mix) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps each of up to 32 bytes to one mixed byte. The byte enters as a rotation distance and in
   * the final mix, and state, acc and mix carry from byte to byte.
   */
  public byte[] mixBytesWithKey(byte[] data, int key) {
    int mix = key ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 23277667;
    int state = reverse ^ 0x1633063;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      // value is a signed byte, so it is sign-extended when used as an int; for example, (byte) -1
      // becomes 0xffffffff in value | acc.
      byte value = data[index];
      int doubled = state + state;
      switch (doubled & 3) {
        case 0:
          acc += mix;
          break;
        case 1:
          acc -= (seed + state) * 785 ^ Integer.rotateRight(mix, acc & 31);
          break;
        case 2:
          acc += state - state;
          break;
        default:
          mix = Integer.reverseBytes(acc) ^ acc;
          break;
      }
      int base = mix + (state - seed) ^ (state ^ state);
      int spread = base ^ (doubled ^ (seed + base) * 763);
      acc += ((state | acc) ^ state & 0x2f0) - state * acc;
      for (int pass = 0; pass < 2; pass++) {
        // Compares a wrapping product of spread with state. A different branch can run in the
        // second pass because the first pass may change state or acc.
        if ((spread + spread) * 667 >= state) {
          state ^= Integer.rotateRight(spread, value & 31);
        } else {
          acc = (acc ^ spread) + (acc + state);
        }
      }
      mix = ((value | acc) ^ acc & 0x32a) - (spread >> (acc & 31));
      // The cast keeps only the low eight bits of (rotateLeft(acc, 12) - state) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(acc, 12) - state ^ mix);
    }
    return result;
  }

  /** Mixes the value after passing it through {@link MixHasher2#mixScalar(int)}. */
  public int mixWithScrambler(int inputValue) {
    // A new MixHasher2 is made on every call. The raw input is read only here, so everything after
    // depends on the scrambled value.
    int scrambled = new MixHasher2().mixScalar(inputValue);
    int mix = seed ^ scrambled;
    int acc = Integer.reverseBytes(mix) ^ 0x1633091;
    int sum = 23277713 + acc;
    int diff = acc - (sum + sum);
    int base = diff - (diff + 23277713);
    // Precedence: base minus ((base | base) ^ (base & 0x1cd) ^ (23277713 * seed)).
    int folded = base - ((base | base) ^ base & 0x1cd ^ 23277713 * seed);
    int result;
    // This branch runs only when 23277713 + mix equals folded exactly.
    if (23277713 + mix == folded) {
      folded += ((0x1633091 | folded) ^ 0x11) + ((mix | 0x1633091) ^ mix & 0x2c3);
      result = ((mix | folded) ^ mix & 0x2e9) + folded * seed;
    } else {
      result = mix - ((scrambled + mix) * 777 ^ ((mix | mix) ^ mix & 0x1ee));
    }
    int spread = 23277713 + 23277713 * folded;
    // Additive operators bind before xor, so the left sum and rotateLeft(spread, 4) - folded are
    // xored.
    return result + (result + seed + ((spread | seed) ^ spread & 0x3b6)) ^ Integer.rotateLeft(spread, 4) - folded;
  }

  /** Returns the last index whose running hash equals the target, or -1. */
  public int findLastIndexOf(int[] data, int target) {
    int mix = seed ^ target;
    Integer.reverse(mix);
    int count = data == null ? 0 : Math.min(data.length, 32);
    int acc = 23277434;
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = data[index];
      int rotated = Integer.rotateLeft(acc, mix & 31);
      // Compares reverse(mix) ^ mix with acc; the first branch changes only rotated, and the
      // second changes only acc.
      if ((Integer.reverse(mix) ^ mix) > acc) {
        rotated ^= (rotated + mix) * 559;
      } else {
        acc ^= (seed + acc) * 643 ^ mix - seed;
      }
      int step = acc - (mix * value + (acc + mix));
      // (mix ^ 1) <= 1 holds for mix 0 or 1 and for every negative mix, since xoring a negative
      // value with 1 keeps it negative; for mix 2 or more it fails.
      if ((mix ^ 1) <= 1) {
        rotated = rotated + step ^ rotated - value;
      } else {
        step = (step + seed) * 107 + ((mix | rotated) ^ mix & 0x23d);
      }
      int blend = rotated ^ step * step + (Integer.bitCount(step) ^ mix);
      acc = step - (mix ^ step);
      mix ^= value * blend;
      // Each match overwrites found, so the last matching index is returned, or -1 if none
      // matched.
      if ((Integer.rotateLeft(acc, 30) - blend ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Mixes two ints with seed. a and b meet in one xor, but a is also read on its own later, so
   * swapping a and b can change the result.
   */
  public int mixPair(int a, int b) {
    int mixed = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 23277476;
    int state = reverseBytes ^ 0x1632fa4;
    // & binds tighter than ^, so both bracketed terms xor a masked copy of state, and their
    // difference is xored with mixed.
    int spread = mixed ^ ((state | state) ^ state & 0x139) - ((state | mixed) ^ state & 0x109);
    // For a shift of 1..31 this holds unless state is 0; a shift of 0 leaves state unchanged and
    // takes the else branch.
    if (state >>> (spread & 31) != state) {
      acc = 23277476 + (spread << (seed & 31) ^ spread * a);
      spread = Integer.rotateRight(state, seed & 31) + ((acc | a) ^ acc & 0x2da);
    } else {
      state = (spread + spread) * 471 ^ ((0x1632fa4 | spread) ^ 0x24);
    }
    // Precedence gives ((spread | state) ^ (spread & 0x39c)) & 3 as the selector.
    switch (((spread | state) ^ spread & 0x39c) & 3) {
      case 0:
        spread += (acc + acc) * 857 + acc * acc;
        break;
      case 1: {
        int doubled = acc + acc;
        state += doubled - doubled;
        break;
      }
      case 2:
        acc += (acc >> (acc & 31)) - (seed + spread) * 105;
        break;
      default:
        spread ^= (acc | state) ^ acc & 0x95;
        break;
    }
    int tail = acc - (Integer.lowestOneBit(a) ^ state);
    // The rotated term plus state is xored with spread + (a ^ spread).
    return Integer.rotateLeft(tail ^ (Integer.lowestOneBit(seed) ^ state ^ tail >> (state & 31)), 16) + state
        ^ spread + (a ^ spread);
  }

  /** Groups mixed values into six hash buckets. */
  public Map<Integer, List<Integer>> groupByBucket(int[] data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 23277638;
    int mix = bitCount ^ 0x1633046;
    int count = data == null ? 0 : Math.min(data.length, 32);
    // TreeMap orders buckets by index, and a bucket appears only once it receives an element.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = data[index];
      int step = Integer.lowestOneBit(acc) ^ mix;
      state -= mix - step;
      for (int round = 0; round < 2; round++) {
        // round is 0 and then 1. For round 0 the test is 0 <= 0 and takes the first branch; for
        // round 1 it compares state with 1.
        if (state * round <= round) {
          step += mix - step ^ (step + value) * 267;
        } else {
          state ^= Integer.reverseBytes(seed);
        }
      }
      if (step * mix != step) {
        int blend = mix ^ state - step - (mix + step) * 675;
        mix = blend + blend * blend;
      } else {
        state ^= Integer.rotateRight(state, mix & 31);
      }
      mix += (step >>> (mix & 31)) - mix * step;
      acc = step + ((step >> (step & 31)) - mix * state);
      // % 6 on the non-negative masked value gives a bucket in 0..5.
      int bucket = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 6;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // Lists keep input order and hold value ^ mix, not the raw element.
      group.add(value ^ mix);
    }
    return groups;
  }

  /** Hashes the first 64 characters of the text from last to first. */
  public int hashStringReversed(String data, int keyHint) {
    int mix = keyHint ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 23278216;
    int state = bitCount ^ 0x1633288;
    String text = (data == null) ? "" : data;
    int len = Math.min(text.length(), 64);
    for (int index = 0; index < len; index++) {
      // Reads from index len - 1 down to 0, so for text longer than 64 characters the first 64 are
      // hashed in reverse; "abc" is fed as c, b, a.
      char ch = text.charAt(len - 1 - index);
      int shift = state & 31;
      mix = state >>> shift ^ ((acc | acc) ^ acc & 0x2d5);
      // The rotation leaves acc unchanged when ch & 31 is 0, for example for ' ' (32) or '@' (64),
      // and also for some acc values such as 0 or -1.
      if (Integer.rotateRight(acc, ch & 31) == acc) {
        Integer.rotateLeft(state, shift);
        mix -= (state ^ mix) - (mix ^ mix);
      } else {
        state ^= mix * state;
      }
      // The arithmetic shift copies the sign bit, so a negative state gives a negative acc unless
      // the shift is 0.
      acc = state >> (mix & 31);
      int sum = state + (state + acc);
      // Precedence: sum ^ ((mix - ch) + (seed + sum) * 281).
      state = sum ^ mix - ch + (seed + sum) * 281;
    }
    return Integer.rotateLeft(acc, 27) + state ^ mix;
  }

  /** Hashes up to 16x16 entries of the matrix into a long. */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 23277898;
    int mix = reverseBytes ^ 0x163314a;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = matrix[row];
      // Null rows are skipped; shorter rows are read in full and longer ones are cut to 16
      // columns.
      if (line == null) continue;
      int cols = Math.min(line.length, 16);
      for (int col = 0; col < cols; col++) {
        int value = matrix[row][col];
        // + binds tighter than ^, so acc is xored with ((lowestOneBit(seed) ^ state) +
        // rotateRight(state, seed & 31)).
        int step = acc ^ (Integer.lowestOneBit(seed) ^ state) + Integer.rotateRight(state, seed & 31);
        Integer.rotateRight(state, step & 31);
        Integer.rotateLeft(mix, value & 31);
        for (int pass = 0; pass < 3; pass++) {
          // step and mix do not change here, so state drops by 3 * (step - mix) with wraparound.
          state -= step - mix;
        }
        int sum = state + ((mix << (mix & 31)) + ((mix | step) ^ mix & 0x320));
        acc = step + (sum + sum) * 231;
        // Without overflow this holds exactly when seed is negative; wraparound can flip it.
        if (mix - seed > mix) {
          state = sum ^ (acc + sum) * 603;
          acc = (mix | state) ^ mix & 0x3c9;
        } else {
          state = sum << (seed & 31);
        }
      }
    }
    // The mixed int fills the high word, and acc masked with 0xffffffffL fills the low word
    // without sign extension.
    return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /** Maps each character to a printable character in the range 32..95. */
  public String scrambleString(String data) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 23277766;
    int mix = reverse ^ 0x16330c6;
    String text = data == null ? "" : data;
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < len; index++) {
      char ch = text.charAt(index);
      // Compares a wrapping product with the character's code; the first branch folds the
      // character into acc as a rotation distance.
      if ((mix + state) * 143 != ch) {
        acc ^= Integer.rotateLeft(state, ch & 31);
        state -= mix - mix - (acc + state);
      } else {
        Integer.rotateLeft(state, seed & 31);
      }
      int step = acc << (seed & 31) ^ ((acc | state) ^ acc & 0x133) ^ acc;
      mix = (Integer.reverse(ch) ^ state) - (state - step);
      acc = step - (step << (mix & 31));
      // (x & 63) + 32 lands in 32..95, so 0 gives a space and 63 gives '_'. One character is
      // produced per input character, so the length is min(length, 64).
      builder.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 63) + 32));
    }
    return builder.toString();
  }

  /** Hashes up to 16x16 entries of the matrix into a long. */
  public long hashMatrixAlt(int[][] matrix) {
    int state = seed;
    // acc starts from the bit-reversed seed; this routine has no separate mix.
    int acc = Integer.reverse(state) ^ 0x1633152;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = matrix[row];
      if (line == null) continue;
      int cols = Math.min(line.length, 16);
      for (int col = 0; col < cols; col++) {
        int value = matrix[row][col];
        // Equals acc times (1 - 23277906) with wraparound.
        int step = acc - acc * 23277906;
        state ^= -756253116 - ((step | 0x1633152) ^ step & 0x174);
        int rounds = 3;
        while (rounds-- > 0) {
          // state ^ state is 0, so the first branch runs while step <= 0 and the second while step
          // > 0.
          if ((state ^ state) >= step) {
            state += Integer.rotateRight(step, state & 31) - (Integer.bitCount(step) ^ 0x1633152);
          } else {
            step = state - step ^ step >> (state & 31);
          }
        }
        // The element enters through a product with step.
        acc = step * value + 801732284;
        int passes = 2;
        // Two passes, each roughly doubling acc minus the element and folding the new acc into
        // state.
        do {
          acc += acc - value;
          state ^= acc + 23277906 ^ (acc + state) * 657;
        } while (--passes > 0);
      }
    }
    return (long) (Integer.rotateLeft(23277906, 28) + acc ^ state) << 32 ^ 23277906 & 0xffffffffL;
  }

  /**
   * Mixes one int with seed. The input appears in the first xor and again as the rotation distance
   * for the switch selector.
   */
  public int mixSingle(int input) {
    int mix = seed ^ input;
    int reverse = Integer.reverse(mix);
    int acc = 23277412;
    int state = reverse ^ 0x1632f64;
    // Precedence gives mix ^ (mix + 23277412).
    int spread = mix ^ mix + 23277412;
    for (int round = 0; round < 2; round++) {
      // The update depends on whether a wrapping product equals state; the first branch rewrites
      // spread and the second rewrites state.
      if ((state + spread) * 923 != state) {
        spread = ((state | spread) ^ state & 0x180) + Integer.rotateRight(spread, 4);
      } else {
        state += spread + round ^ (Integer.lowestOneBit(round) ^ spread);
      }
    }
    // spread ^ spread is 0, so base starts equal to spread.
    int base = spread - (spread ^ spread);
    int shifted = base << 4;
    // shifted + shifted times 431 is shifted * 862, wrapping on overflow.
    int folded = shifted ^ (shifted + shifted) * 431;
    // The input's low five bits rotate folded before two bits are taken as the selector.
    switch (Integer.rotateRight(folded, input & 31) & 3) {
      case 0:
        base ^= base + 23277412 ^ ((base | base) ^ base & 0x1c6);
        break;
      case 1:
        acc = 0x1632f64 ^ ((seed | base) ^ base & 0x11b ^ base - base);
        break;
      case 2:
        base += folded - base + (seed ^ base);
        break;
      default:
        acc = 23277412 + ((base + seed) * 723 + (folded - seed));
        break;
    }
    return Integer.rotateLeft(acc, 23) ^ base ^ folded;
  }

  /** Hashes the first 64 characters of the text from last to first. */
  public int hashBackwards(String data, int keyHint) {
    int mix = keyHint ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 23277822;
    int state = reverseBytes ^ 0x16330fe;
    String text = data == null ? "" : data;
    int len = Math.min(text.length(), 64);
    for (int index = 0; index < len; index++) {
      // Characters are read from last to first within the first 64.
      char ch = text.charAt(len - 1 - index);
      // acc ^ ((state + state) ^ (acc ^ ch)) cancels acc, so acc becomes (state + state) ^ ch.
      acc ^= state + state ^ (acc ^ ch);
      int step = mix ^ seed * mix;
      int rounds = 3;
      // Three rounds, each recomputing state from acc, the character and step, then updating step.
      while (rounds-- > 0) {
        state = acc + ch - ((step | ch) ^ step & 0x33d);
        step -= (step + step) * 281 ^ acc - seed;
      }
      // Equals state times (1 - acc) with wraparound.
      state -= acc * state;
      mix = step - (state + step);
    }
    return Integer.rotateLeft(acc, 19) ^ mix ^ state;
  }

  /** Produces a running xor of mixed 64-bit values, one per input element. */
  public long[] mixLongArray(int[] data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 23277865;
    int mix = bitCount ^ 0x1633129;
    int count = data == null ? 0 : Math.min(data.length, 32);
    long[] result = new long[count];
    long running = 0L;
    for (int index = 0; index < count; index++) {
      int value = data[index];
      // The rotate distance is seed's low five bits, so step is state minus a rotated copy of
      // itself.
      int step = state - Integer.rotateRight(state, seed & 31);
      int rounds = 4;
      while (rounds-- > 0) {
        int shift = step & 31;
        // rounds is 3, 2, 1 and 0 inside the body; the arithmetic shift of acc is compared with
        // that round number.
        if (acc >> shift != rounds) {
          step = mix * mix + Integer.rotateLeft(acc, shift);
        } else {
          step -= (Integer.highestOneBit(seed) ^ step) - (Integer.bitCount(step) ^ mix);
        }
      }
      int square = mix * mix;
      state = step - square;
      int blend = mix ^ (value + state ^ square * seed);
      mix = ((square | seed) ^ square & 0x23e) - (blend + blend) * 385;
      int product = state * mix;
      // product - product is zero, so acc becomes square.
      acc = square ^ product - product;
      // The running xor means result[i] ^ result[i - 1] recovers element i's own packed value.
      running ^= (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      result[index] = running;
    }
    return result;
  }

  /**
   * Mixes two ints with seed. a and b meet in one xor, and a is read again on its own when acc is
   * built.
   */
  public int mixTwo(int a, int b) {
    int[] terms = new int[3];
    int mixed = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int base = reverseBytes ^ 0x1632fb2;
    terms[0] = reverseBytes;
    terms[1] = 23277314;
    int acc = mixed - (23277490 - seed) + ((0x1632fb2 ^ a) + (base - a));
    // acc ^ acc is 0, so the third term is zero.
    terms[2] = acc ^ acc;
    // Each of the three steps subtracts base - terms[term] - (0x1632fb2 ^ acc), using the acc left
    // by the previous step.
    for (int term = 0; term < 3; term++) {
      acc -= base - terms[term] - (0x1632fb2 ^ acc);
    }
    // + binds tighter than ^, so acc is xored with rotateLeft(23277490, 9) + (0x3a570d6 ^
    // reverseBytes).
    return acc ^ Integer.rotateLeft(23277490, 9) + (0x3a570d6 ^ reverseBytes);
  }

  /**
   * Mixes one int with seed in two stages: a two-round loop that updates mix, then a four-pass
   * loop that updates acc or spread.
   */
  public int mixCounter(int input) {
    int mix = seed ^ input;
    int bits = Integer.bitCount(mix) ^ 0x16331d3;
    int acc = mix - input ^ (0x16331d3 ^ mix);
    int rounds = 2;
    while (rounds-- > 0) {
      // rounds is 1 and then 0 inside the body; the wrapping product bits * mix is compared with
      // it.
      if (bits * mix < rounds) {
        mix = mix + acc ^ (seed ^ bits);
      } else {
        mix -= bits - acc - (mix + mix);
      }
    }
    int spread = (acc + mix) * 187;
    int passes = 4;
    do {
      // mix and seed stay fixed here, so the branch taken can change only through acc.
      if (mix + seed <= acc) {
        acc += acc * mix;
      } else {
        spread = seed * acc + (spread + mix);
      }
    } while (--passes > 0);
    // Precedence gives (rotateLeft(acc, 17) + spread) ^ mix.
    return Integer.rotateLeft(acc, 17) + spread ^ mix;
  }

  public int mixValue(int input) {
    int mix = seed ^ input;
    int reverse = Integer.reverse(mix);
    int acc = 23277921;
    int state = reverse ^ 0x1633161;
    int base = mix + ((seed | 0x1633161) ^ 0x61) - (23277921 + state) * 365;
    int result;
    // The selector is (base >>> (base & 31)) & 3; selectors 2 and 3 both take the default.
    switch (base >>> (base & 31) & 3) {
      case 0:
        result = base - (state ^ input);
        break;
      case 1:
        result = base - Integer.rotateLeft(base, input & 31);
        break;
      default:
        result = base + Integer.rotateRight(base, input & 31);
        break;
    }
    for (int round = 0; round < 4; round++) {
      // On the first pass result * 0 is 0, which is below the starting acc 23277921, so that pass
      // xors result with state - input.
      if (result * round < acc) {
        result ^= state - input;
      } else {
        acc = state * result ^ ((state | result) ^ state & 0x2bc);
      }
    }
    // Precedence gives seed ^ state ^ (acc - result) ^ acc.
    int folded = seed ^ state ^ acc - result ^ acc;
    // The xor joins rotateLeft(folded, 10), result and state - (folded << (result & 31)).
    return Integer.rotateLeft(folded, 10) ^ result ^ state - (folded << (result & 31));
  }

  /** Mixes the input and returns the results sorted by selection sort. */
  public int[] sortIntArray(int[] data, boolean descending) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 23277676;
    int mix = reverseBytes ^ 0x163306c;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = data[index];
      // Precedence gives mix ^ (rotateLeft(mix, mix & 31) + (seed ^ mix)).
      int step = mix ^ Integer.rotateLeft(mix, mix & 31) + (seed ^ mix);
      int scaled = (step + value) * 831;
      int spread = step - (Integer.rotateLeft(acc, value & 31) + (scaled + acc) * 187);
      int rounds = 3;
      // Three rounds, each building next from scaled and acc and then replacing acc.
      do {
        int next = scaled * acc + (Integer.highestOneBit(acc) ^ spread);
        acc = (seed + next) * 925 ^ next + scaled;
      } while (--rounds > 0);
      mix = (spread + value) * 473 + (Integer.bitCount(value) ^ acc);
      result[index] = Integer.rotateLeft(acc, 20) ^ scaled ^ mix;
    }
    // Selection sort as in sortInts: each pass swaps the smallest, or largest when descending, of
    // the remaining values into start.
    for (int start = 0; start < count; start++) {
      int best = start;
      for (int other = start + 1; other < count; other++) {
        boolean desc = descending;
        boolean better = desc ? (result[other] > result[best]) : (result[other] < result[best]);
        if (better) {
          best = other;
        }
      }
      int swap = result[start];
      result[start] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /** Maps each character, last to first, to a printable character in the range 32..95. */
  public String scrambleText(String data) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 23277355;
    int mix = reverseBytes ^ 0x1632f2b;
    String text = data == null ? "" : data;
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < len; index++) {
      // Characters are read last to first, so the output is built in reverse order of the input.
      char ch = text.charAt(len - 1 - index);
      acc += seed * state;
      int base = state - (Integer.lowestOneBit(mix) ^ state);
      state = base + ((ch + mix) * 775 + (base + seed) * 283) + (acc - seed ^ ((mix | mix) ^ mix & 0x1d8));
      int rounds = 4;
      // Four rounds; each feeds state into acc and resets mix from state shifted by its own low
      // five bits.
      while (rounds-- > 0) {
        acc ^= state << (mix & 31);
        mix = state << (state & 31);
      }
      // (x & 63) + 32 keeps each output character in 32..95.
      builder.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ state) & 63) + 32));
    }
    return builder.toString();
  }

  /**
   * Maps each of up to 32 ints to one mixed int. The element enters through acc, step and mix, and
   * all three locals carry forward.
   */
  public int[] mixIntsAlt(int[] data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 23277720;
    int mix = bitCount ^ 0x1633098;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = data[index];
      // Equals mix squared minus acc plus the element, wrapping on overflow.
      acc = mix * mix - (acc - value);
      int shifted = mix + (mix << (seed & 31));
      int step = shifted + (shifted * value + (acc + acc));
      state = state + acc - (state ^ Integer.bitCount(state));
      // The low two bits of step ^ seed choose the update; case 2 and default also read the
      // element.
      switch ((step ^ seed) & 3) {
        case 0:
          acc += Integer.highestOneBit(state) ^ step;
          break;
        case 1:
          acc = Integer.rotateRight(step, value & 31) ^ seed * state ^ acc;
          break;
        case 2:
          state = ((step | value) ^ step & 0x321) + acc * acc;
          break;
        default:
          step = (acc << (step & 31)) + ((seed | step) ^ step & 0x120);
          break;
      }
      mix = step ^ (Integer.reverse(value) ^ state);
      // Precedence gives rotateLeft(acc, 29) ^ state ^ mix.
      result[index] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
    }
    return result;
  }

  /** Groups mixed values, taken last to first, into sixteen hash buckets. */
  public Map<Integer, List<Integer>> groupBuckets(int[] data) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 23277863;
    int mix = reverseBytes ^ 0x1633127;
    int count = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      // Reads from the last element backward, so each bucket list fills in reverse input order.
      int value = data[count - 1 - index];
      int rounds = 3;
      // The selector is (state << (acc & 31)) & 3; selectors 2 and 3 fall to default.
      switch (state << (acc & 31) & 3) {
        case 0:
          acc -= Integer.rotateRight(mix, mix & 31);
          break;
        case 1:
          state = acc << (mix & 31);
          break;
        default:
          acc ^= state - acc;
          break;
      }
      mix -= state ^ value;
      do {
        acc ^= acc * value + (Integer.reverse(value) ^ state);
        mix += acc + acc - (Integer.bitCount(state) ^ state);
      } while (--rounds > 0);
      state ^= (Integer.lowestOneBit(state) ^ mix) + acc * mix;
      acc -= (acc + mix) * 735;
      // % 16 on the non-negative masked value gives a bucket in 0..15.
      int bucket = ((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 16;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // Stores value ^ mix, not the raw element.
      group.add(value ^ mix);
    }
    return groups;
  }

  /** Scales each value by a hash-derived factor in 1..128 divided by a hash-derived divisor. */
  public double[] mixDoubles(double[] data) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 23277658;
    int mix = reverse ^ 0x163305a;
    int count = data == null ? 0 : Math.min(data.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // The cast keeps only the low 32 bits of the double's bit pattern; for example 1.0 has
      // all-zero low bits, so bits is 0.
      int bits = (int) Double.doubleToLongBits(data[index]);
      int step = acc ^ (acc + acc) * 991;
      int folded = Integer.bitCount(step) ^ step;
      int rounds = 3;
      // Selector 0 replaces step, selector 1 folds in the bits, and selectors 2 and 3 leave step
      // as is.
      switch (folded & 3) {
        case 0:
          step = mix + state;
          break;
        case 1:
          step -= ((step | bits) ^ step & 0x37) + (bits + step);
          break;
        default:
          break;
      }
      while (rounds-- > 0) {
        int sum = mix + step;
        step ^= sum * 469 - sum;
        mix ^= mix;
      }
      acc = step + seed * mix;
      state = Integer.rotateRight(mix, acc & 31) ^ (seed + mix) * 991;
      // The factor ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1. NaN stays
      // NaN, infinities stay infinite, and zero stays zero.
      result[index] = data[index] * (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }
}
