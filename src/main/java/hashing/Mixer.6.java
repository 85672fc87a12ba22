/*
 * Independent integer-mixing routines, each starting from the public seed field, turn an input
 * into a hash, a transformed array, a chunk split, a keyed map, a sorted array or a sequence of
 * longs. No method writes to seed or stamp, so calls can be made in any order, and equal seed and
 * input always give equal output. Array and string inputs are capped at 32 elements or 64
 * characters, longSequence at 64 items, while prefixKeys walks every map entry. Null arrays,
 * strings and maps are treated as empty. Methods returning a long pack a rotated combination into
 * the high word and the accumulator into the low word.
 */
package hashing;

import app.hash108.Digest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer-mixing routines that derive hashes, buckets, splits and keyed maps from their inputs.
 */
public final class Mixer {

  /**
   * Every method reads this field, so assigning a new seed changes all later results without
   * needing a new instance.
   */
  public int seed = 0x00014359;

  private long stamp;

  public Mixer() {
    this.stamp = 521813828L;
  }

  /**
   * Mixes one int with no loop, so the result depends only on value and seed.
   */
  public int mixInt(int value) {
    int fused = value ^ this.seed;
    int reversed = Integer.reverse(fused) ^ 0x1f1a41ca;
    int diff = fused - (521814474 >> (reversed & 0x1f) ^ Integer.rotateRight(fused, 10));
    int mask = reversed ^ (Integer.lowestOneBit(521814474) ^ 0x1f1a41ca) + 1762076672;
    int state = this.seed;
    int offset = 521814474 + (diff << (state & 0x1f));
    int mix;
    // Signed comparison picks the branch; only the first branch also adjusts mask, which then
    // feeds tail and fold below.
    if (((mask | diff) ^ mask & 0x3cb) > offset) {
      mix = diff ^ state * mask;
      mask -= mix >> (mix & 0x1f);
    } else {
      mix = diff ^ ((offset + mask) * 539 ^ Integer.rotateRight(diff, offset & 0x1f));
    }
    int tail = mask ^ mask - offset;
    int fold = tail - ((tail << (this.seed & 0x1f)) + ((mix | tail) ^ mix & 0x392));
    return mix ^ Integer.rotateLeft(offset, 24) ^ fold;
  }

  /**
   * Only the first 32 values count, and they are visited from last to first: for a 40-element
   * array, idx 0 reads values[31] and idx 31 reads values[0], while values[32..39] are ignored.
   */
  public long hashLongs(long[] values) {
    int fold = seed;
    int accumulator = 521814586;
    int mix = Integer.bitCount(fold) ^ 0x1f1a423a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long value = values[limit - 1 - idx];
      // Folds the high half into the low half so that both halves of each long affect the 32-bit
      // state.
      int fusion = (int) (value ^ value >>> 32);
      int modifier = Integer.rotateRight(fold, seed & 0x1f);
      for (int step = 0; step < 1; step++) {
        int rotated = Integer.rotateLeft(modifier, modifier & 0x1f);
        if (rotated != modifier) mix = fold - modifier;
        else fold += fold >> (fold & 0x1f);
      }
      mix ^= mix + mix;
      // accumulator is overwritten rather than updated, so its final value comes from the last
      // element visited, values[0], combined with the fold carried across the loop.
      accumulator = fusion * fold + (fold + modifier) * 811 ^ modifier;
    }
    // The low word is masked with 0xffffffffL so that a negative accumulator does not sign-extend
    // over the high word.
    return (long) (Integer.rotateLeft(accumulator, 6) ^ fold ^ mix) << 32 ^ accumulator & 0xffffffffL;
  }

  /**
   * Returns one int per input element, up to 32. nonce, accumulator and mix carry over between
   * elements, so each output depends on all earlier inputs as well as its own.
   */
  public int[] transformInts(int[] values) {
    int nonce = seed;
    int accumulator = 521814733;
    int mix = Integer.reverse(nonce) ^ 0x1f1a42cd;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int value = values[idx];
      Integer.rotateRight(nonce, accumulator & 0x1f);
      int shift = value & 0x1f;
      for (int step = 0; step < 3; step++) {
        // Three doublings multiply nonce by 8, wrapping modulo 2^32.
        nonce += nonce;
      }
      nonce -= seed ^ accumulator ^ mix - seed;
      mix += nonce - nonce;
      accumulator += Integer.rotateRight(nonce, shift);
      // The branch is chosen by the low two bits of mix squared.
      switch (mix * mix & 3) {
        case 0 -> mix += accumulator + nonce - (Integer.bitCount(seed) ^ mix);
        case 1 -> mix = mix ^ Integer.bitCount(seed) ^ ((value | nonce) ^ nonce & 0x236);
        case 2 -> mix += (nonce + nonce) * 449 + ((seed | nonce) ^ nonce & 0x2c1);
        default -> accumulator -= seed;
      }
      output[idx] = Integer.rotateLeft(accumulator, 26) ^ nonce ^ mix;
    }
    return output;
  }

  /**
   * Reads at most the first 64 characters. For null or empty input the loop is skipped and the
   * result depends only on salt and seed.
   */
  public int hashString(String value, int salt) {
    int fused = salt ^ seed;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a4048;
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    for (int idx = 0; idx < length; idx++) {
      char ch = source.charAt(idx);
      // accumulator is rebuilt from nonce for each character, so the only state carried between
      // characters is fused and nonce.
      int accumulator = nonce + (Integer.rotateLeft(nonce, 8) - -1899752384);
      int mix =
          fused - (((nonce | nonce) ^ nonce & 0x372) + (nonce ^ ch)) - (Integer.bitCount(seed) ^ accumulator);
      for (int i = 0; i < 3; i++) {
        mix = Integer.highestOneBit(ch) ^ 0x1f1a4048;
        accumulator ^= mix + mix;
      }
      fused = mix - ((0x1f1a4048 | accumulator) ^ 0x48);
      // Multiplication wraps silently, which keeps the carried state within 32 bits.
      nonce = (accumulator - (ch + accumulator) + 521814088) * 57 - (fused + fused) * 889;
    }
    return Integer.rotateLeft(521814088, 8) ^ fused ^ nonce;
  }

  /**
   * Reads at most the first 64 characters, keeping fused, accumulator and modifier across
   * characters.
   */
  public int hashText(String value, int salt) {
    int fused = salt ^ seed;
    int accumulator = 521813914;
    int modifier = Integer.bitCount(fused) ^ 0x1f1a3f9a;
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = source.charAt(i);
      // The shift uses only the low five bits of fused, because Java masks int shift counts to the
      // range 0..31.
      int shifted = accumulator ^ accumulator << (fused & 0x1f);
      accumulator = shifted ^ shifted + fused;
      fused ^= fused - ch;
      for (int j = 0; j < 4; j++) {
        // Signed overflow test: with accumulator = Integer.MAX_VALUE and fused = 1, the sum wraps
        // to Integer.MIN_VALUE and the else branch runs.
        if (accumulator + fused > accumulator) {
          accumulator += seed * modifier;
        } else {
          modifier += Integer.rotateRight(modifier, j & 0x1f) ^ Integer.rotateLeft(modifier, fused & 0x1f);
        }
      }
      modifier ^= (ch | fused) ^ fused & 0x1d4;
      if (modifier * seed != accumulator) {
        accumulator -= (seed | accumulator) ^ accumulator & 0x2d5 ^ accumulator << (seed & 0x1f);
      } else {
        fused ^= (modifier + accumulator) * 339;
      }
    }
    return Integer.rotateLeft(accumulator, 30) ^ fused ^ modifier;
  }

  /**
   * Outputs one int per element, up to 32. nonce grows by seed on each element, so output i uses
   * nonce equal to (i + 2) * seed, modulo 2^32.
   */
  public int[] mixInts(int[] values) {
    int nonce = seed;
    int accumulator = 521814293;
    int mix = Integer.reverse(nonce) ^ 0x1f1a4115;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      // The three shift sources are recomputed from the current state for each element, not shared
      // across elements.
      int[] shifts = {(nonce + nonce) * 909, nonce * mix, Integer.lowestOneBit(nonce) ^ accumulator};
      for (int j = 0; j < 3; j++) {
        accumulator ^= (accumulator >> (shifts[j] & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f);
      }
      mix -= Integer.rotateLeft(mix, nonce & 0x1f) - (mix - value);
      accumulator += value ^ accumulator;
      nonce += seed;
      out[i] = Integer.rotateLeft(accumulator, 2) ^ nonce ^ mix;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive chunks whose concatenation equals that prefix.
   * A chunk ends after any character where the derived state has bits 1 and 2 clear. Null or empty
   * input yields an empty array.
   */
  public String[] splitChunks(String input) {
    int state = seed;
    int accumulator = 521814317;
    int nonce = Integer.reverseBytes(state) ^ 0x1f1a412d;
    String source = input == null ? "" : input;
    int length = Math.min(source.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = source.charAt(i);
      int candidate =
          nonce + (Integer.rotateRight(nonce, seed & 0x1f) ^ ((accumulator | ch) ^ accumulator & 0x97));
      // Runs twice, with j = 1 and then j = 0, so highestOneBit(j) contributes 1 and then 0 to the
      // comparison.
      for (int j = 1; j >= 0; j--) {
        if ((Integer.highestOneBit(j) ^ state) < 24) {
          accumulator += ((seed | accumulator) ^ accumulator & 0x24c) + (candidate - accumulator);
        } else {
          state ^= (candidate + state) * 847 + (state + accumulator);
        }
      }
      int combined = state - ((state | ch) ^ state & 0x182) - ((accumulator | ch) ^ accumulator & 0x2a6);
      nonce = candidate ^ combined * ch;
      int shift = accumulator + nonce & 3;
      switch (shift) {
        case 0 -> accumulator -= (accumulator ^ combined) - (Integer.highestOneBit(ch) ^ accumulator);
        case 1 -> combined += (accumulator + ch) * 745 + (Integer.lowestOneBit(nonce) ^ combined);
        default -> nonce += ((accumulator | combined) ^ accumulator & 0x3db) - accumulator * combined;
      }
      state = combined ^ Integer.rotateRight(nonce, ch & 0x1f) - (accumulator >> (combined & 0x1f));
      // The character is appended before the cut test, so every emitted chunk is non-empty.
      buffer.append(ch);
      // Masking with 0b110 makes the cut depend on exactly two bits of the mixed value.
      if (((Integer.rotateLeft(accumulator, 17) - nonce ^ state) & 0b110) == 0) {
        chunks.add(buffer.toString());
        buffer.setLength(0);
      }
    }
    // Flushes the trailing characters that did not end in a cut, and adds nothing when the buffer
    // is empty.
    if (buffer.length() > 0) chunks.add(buffer.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Builds each new key as prefix + key + a hex suffix drawn from running state. The LinkedHashMap
   * keeps the input's iteration order, and if two entries produce the same new key, the later
   * value replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
    int state = seed;
    int accumulator = 521814171;
    int rolling = Integer.reverse(state) ^ 0x1f1a409b;
    Map<String, String> result = new LinkedHashMap<>();
    // A null map returns an empty result before any state is touched.
    if (data == null) return result;
    String normalisedPrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode below is always safe to call;
      // values are converted the same way.
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      accumulator ^= (seed ^ accumulator) - Integer.rotateRight(rolling, state & 0x1f);
      for (int i = 4; i > 0; i--) {
        if (rolling + i != rolling) rolling += rolling - accumulator + Integer.rotateLeft(state, accumulator & 0x1f);
        else accumulator -= state ^ i;
      }
      state =
          (rolling >> (seed & 0x1f))
              + (((rolling | rolling) ^ rolling & 0x23c) + Integer.rotateRight(rolling, accumulator & 0x1f));
      // Folding the key's hashCode into rolling makes the suffix depend on this key and on every
      // entry before it.
      rolling -= code + state ^ (Integer.lowestOneBit(accumulator) ^ state);
      String shortCode =
          normalisedPrefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 26) + rolling ^ state);
      result.put(shortCode, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Counts strings under a derived key made of the trimmed value plus a hex suffix of five state
   * bits (0 to 1f). For example, " x " with suffix bits 26 is counted under "x1a". A null element
   * counts as "" with hash 0.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int accumulator = 521814304;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a4120;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int idx = 0; idx < size; idx++) {
      String value = values[idx];
      int code = value == null ? 0 : value.hashCode();
      int rotated = (rolling ^ rolling) + Integer.rotateRight(rolling, state & 0x1f);
      int mix = state + (state - accumulator ^ state + accumulator);
      if ((mix ^ accumulator) <= mix) {
        state = mix - (mix + mix ^ ((code | mix) ^ mix & 0xcd));
        accumulator = (mix >>> (rotated & 0x1f)) + (rotated ^ rotated);
      } else {
        state = mix ^ accumulator + accumulator + (mix ^ mix);
      }
      rolling = (seed ^ accumulator) + (state >> (accumulator & 0x1f)) + rotated;
      String countedKey =
          (value == null ? "" : value.trim())
              + Integer.toHexString((Integer.rotateLeft(accumulator, 12) - rolling ^ state) & 0x1f);
      Integer previous = result.get(countedKey);
      // The first occurrence of a derived key stores 1, and later occurrences add one to the
      // stored count.
      int updated = previous == null ? 1 : previous + 1;
      result.put(countedKey, updated);
    }
    return result;
  }

  /**
   * First maps each of up to 32 inputs to a derived int using state carried between elements, then
   * orders those derived values. The returned array holds derived values, not the inputs
   * themselves.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int accumulator = 521813881;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a3f79;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] sorted = new int[size];
    for (int idx = 0; idx < size; idx++) {
      int value = values[idx];
      int base = state ^ (rolling ^ accumulator) + ((state | accumulator) ^ state & 0x389);
      int multiple = base + (base + value);
      for (int i = 0; i < 2; i++) {
        accumulator ^= (multiple + multiple) * 5 ^ (rolling ^ value);
        multiple -= (rolling + i) * 79 + (multiple ^ i);
      }
      for (int i = 0; i < 2; i++) {
        if (Integer.rotateLeft(accumulator, accumulator & 0x1f) > accumulator) {
          accumulator += (rolling + value) * 783;
        } else {
          multiple ^= accumulator + accumulator;
        }
      }
      state = multiple ^ rolling + accumulator;
      accumulator -= value;
      sorted[idx] = Integer.rotateLeft(accumulator, 10) - rolling ^ state;
    }
    // selection sort
    for (int i = 0; i < sorted.length; ++i) {
      int minIndex = i;
      for (int j = i + 1; j < sorted.length; ++j) {
        // When descending, minIndex tracks the largest remaining value instead; either way, each
        // pass moves the chosen value to position i.
        if (descending ? sorted[j] > sorted[minIndex] : sorted[j] < sorted[minIndex]) minIndex = j;
      }
      int temp = sorted[i];
      sorted[i] = sorted[minIndex];
      sorted[minIndex] = temp;
    }
    return sorted;
  }

  /**
   * Runs Euclid's algorithm on two adjusted inputs and mixes the gcd with the seeded state.
   */
  public long gcdHash(int first, int second) {
    int fused = first ^ second ^ seed;
    int accumulator = 521814789;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a4305;
    // mode is the two bits of the constant at the position given by first's low five bits.
    int mode = 521814789 >> (first & 0x1f) & 3;
    switch (mode) {
      case 0 -> accumulator = 521814789 + nonce;
      case 1 -> accumulator = 0x1f1a4305 ^ (fused + nonce) * 881;
      case 2 -> fused -= fused * first - (nonce ^ fused);
      default -> nonce = (521814789 + fused) * 187;
    }
    int mix = (nonce ^ (nonce ^ nonce)) + (Integer.reverse(seed) ^ accumulator);
    int fold = fused + (fused + mix);
    for (int step = 1; step >= 0; step--) {
      accumulator ^= accumulator ^ accumulator;
      fold -= (Integer.reverseBytes(step) ^ mix) + (mix - fold);
    }
    int folded = fold ^ ((accumulator + accumulator) * 63 ^ mix >> (fold & 0x1f));
    int tail = mix ^ ((folded | folded) ^ folded & 0x299 ^ (Integer.highestOneBit(seed) ^ accumulator));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // masked byte plus 1 makes both operands at least 1, so the loop ends with left >= 1.
    long left = Math.abs((long) first) + (folded & 0xff) + 1L;
    long right = Math.abs((long) second) + (accumulator & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      // For example, left = 13 and right = 19 go through (19, 13), (13, 6), (6, 1) and (1, 0),
      // ending with gcd 1.
      long remainder = left % right;
      left = right;
      right = remainder;
    }
    // The int expression is sign-extended when combined with the long gcd, so a negative mix sets
    // all 32 high bits.
    return left ^ (folded ^ Integer.rotateLeft(accumulator, 19) - tail);
  }

  /**
   * Returns min(64, max(0, count)) longs, so a negative count yields an empty list. count is also
   * mixed into the starting state through fused.
   */
  public List<Long> longSequence(int count) {
    int fused = seed ^ count;
    int accumulator = 521814133;
    int nonce = Integer.reverse(fused) ^ 0x1f1a4075;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      // remaining counts down from limit - 1 to 0 and is folded into the state for each item.
      int remaining = limit - 1 - idx;
      nonce += nonce * nonce - (accumulator + seed);
      int mode = nonce * accumulator & 3;
      switch (mode) {
        case 0 -> fused = accumulator << (fused & 0x1f);
        case 1 -> accumulator = nonce + seed;
        case 2 -> accumulator =
            Integer.rotateRight(accumulator, fused & 0x1f) ^ Integer.rotateRight(fused, remaining & 0x1f);
        default -> nonce ^=
            mode != 3 ? Integer.rotateRight(nonce, fused & 0x1f) ^ (accumulator ^ nonce) : nonce + remaining;
      }
      if ((accumulator ^ accumulator) == 1) {
        accumulator ^= (Integer.reverse(nonce) ^ fused) - Integer.rotateRight(accumulator, accumulator & 0x1f);
      } else {
        nonce = (nonce + seed) * 701;
      }
      int tripled = accumulator + (accumulator + accumulator);
      fused += (nonce + tripled) * 115 ^ Integer.rotateLeft(fused, seed & 0x1f);
      accumulator = tripled & 0x9b ^ (tripled | nonce) ^ fused - remaining;
      // Packs each item like the other long results, masking the low word against sign extension.
      list.add((long) (Integer.rotateLeft(accumulator, 1) ^ fused ^ nonce) << 32 ^ accumulator & 0xffffffffL);
    }
    return list;
  }

  /**
   * Returns up to 32 bytes. Each input byte is sign-extended before mixing (a byte of -1
   * contributes -1), and each output keeps only the low 8 bits of the mixed int.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int fused = salt ^ seed;
    int accumulator = 521814607;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a424f;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] output = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      fused -= (fused >>> (nonce & 0x1f)) + (data[idx] + accumulator) * 349;
      accumulator = accumulator + (fused + nonce) - (fused ^ nonce);
      for (int j = 0; j < 4; j++) {
        nonce += Integer.rotateLeft(fused, fused & 0x1f);
      }
      output[idx] = (byte) (Integer.rotateLeft(accumulator, 13) + nonce ^ fused);
    }
    return output;
  }

  /**
   * offset seeds candidate, so the same data with different offsets gives different bytes. Output
   * length is the input length capped at 32.
   */
  public byte[] encodeBytes(byte[] data, int offset) {
    int candidate = offset ^ seed;
    int tide = 0x1f1a42c1 ^ Integer.reverseBytes(candidate);
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte value = data[i];
      int mixed = ((candidate | candidate) ^ candidate & 0xcc) - candidate * seed;
      candidate ^= Integer.bitCount(seed) ^ tide;
      Integer.highestOneBit(tide);
      Integer.rotateLeft(mixed, value & 0x1f);
      for (int j = 0; j < 4; j++) {
        mixed ^= Integer.rotateRight(tide, mixed & 0x1f) ^ (candidate ^ tide);
      }
      int cleared = tide ^ tide;
      if (cleared == candidate) {
        tide -= cleared + (mixed >> (candidate & 0x1f));
        candidate = (seed | mixed) ^ mixed & 0x252 ^ (mixed + tide) * 369;
      } else {
        mixed -= Integer.reverse(seed) ^ mixed ^ seed + candidate;
      }
      // The byte cast keeps the low 8 bits of the combined value.
      result[i] = (byte) (Integer.rotateLeft(mixed, 4) + tide ^ candidate);
    }

    return result;
  }

  /**
   * Unlike hashLongs, visits the first 32 values in forward order, and accumulated carries over
   * from one element to the next.
   */
  public long hashLongArray(long[] values) {
    int state = seed;
    int accumulated = 521814040;
    int mixed = Integer.bitCount(state) ^ 0x1f1a4018;
    int size = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < size; i++) {
      long value = values[i];
      int fusion = (int) (value ^ value >>> 32);
      for (int step = 0; step < 1; step++) {
        if (seed * accumulated == mixed) {
          accumulated ^= (accumulated + step) * 785;
        }
      }
      int sum = accumulated + fusion;
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateRight(accumulated, j & 0x1f) < mixed) {
          accumulated += (accumulated ^ fusion) + mixed * fusion;
        } else {
          sum -= (accumulated + sum) * 807;
        }
      }
      int folded = sum - (mixed ^ mixed);
      // Squaring wraps modulo 2^32, and the square becomes the state for the next element.
      accumulated = folded * folded;
      state = Integer.bitCount(mixed) ^ mixed;
    }

    // High word from the rotated mix, low word from accumulated masked to 32 bits.
    return (long) (Integer.rotateLeft(accumulated, 11) - mixed ^ state) << 32 ^ accumulated & 0xffffffffL;
  }

}
