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
   * Every method reads this field, often several times per call, so all outputs depend on it.
   * Change it only between calls, or a single result mixes old and new seeds.
   */
  public int seed = 0x00014359;
  public final long stamp;

  public Mixer() {
    this.stamp = 521813828L;
  }

  /**
   * Maps one int to another from value and seed alone. Shift and rotate distances are masked to
   * 0..31, which matches how Java already treats int shift counts.
   */
  public int mixInt(int value) {
    int fused = value ^ this.seed;
    int reversed = Integer.reverse(fused) ^ 0x1f1a41ca;
    int diff = fused - (521814474 >> (reversed & 0x1f) ^ Integer.rotateRight(fused, 10));
    int mask = reversed ^ (Integer.lowestOneBit(521814474) ^ 0x1f1a41ca) + 1762076672;
    int state = this.seed;
    int offset = 521814474 + (diff << (state & 0x1f));
    int mix;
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
   * The output has min(data.length, 32) bytes. Null gives an empty array, and input bytes past
   * index 31 are ignored. Each output byte depends on every earlier input byte through fused and
   * accumulator.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int fused = salt ^ seed;
    int accumulator = Integer.reverseBytes(fused) ^ 0x1f1a41f6;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] output = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      byte value = data[idx];
      int modifier = fused ^ (accumulator + 521814518) * 119;
      int rotated = Integer.rotateLeft(modifier, modifier & 0x1f);
      // With int wraparound this holds exactly when 0 < rotated <= 1625669129, which is when
      // adding rotated to 521814518 stays at or below Integer.MAX_VALUE. A larger rotated
      // overflows to a negative sum and takes the else branch.
      if (521814518 + rotated > 521814518) {
        accumulator = modifier - 521814518 ^ (modifier ^ modifier);
      } else {
        accumulator =
            rotated - ((521814518 >>> (seed & 0x1f)) - ((rotated | modifier) ^ rotated & 0x3cf));
      }
      // value is sign-extended, so a byte of -1 gives a shift of 31, the same as one of 0x1f.
      fused = modifier ^ accumulator + 521814518 - (accumulator << (value & 0x1f));
      // The cast keeps only the low 8 bits of the mixed int.
      output[idx] = (byte) (Integer.rotateLeft(521814518, 11) ^ fused ^ accumulator);
    }
    return output;
  }

  /**
   * Reads at most the first 32 longs and treats null as empty. With no elements the result comes
   * from seed alone.
   */
  public long hashLongs(long[] values) {
    int fold = seed;
    int accumulator = 521814586;
    int mix = Integer.bitCount(fold) ^ 0x1f1a423a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      // This walks the capped prefix from its end. With 40 values it reads indices 31 down to 0
      // and never sees 32..39.
      long value = values[limit - 1 - idx];
      // This folds the two 32-bit halves into one int; 0x0000000100000002L gives 1 ^ 2 = 3.
      int fusion = (int) (value ^ value >>> 32);
      int modifier = Integer.rotateRight(fold, seed & 0x1f);
      for (int step = 0; step < 1; step++) {
        int rotated = Integer.rotateLeft(modifier, modifier & 0x1f);
        if (rotated != modifier) mix = fold - modifier;
        else fold += fold >> (fold & 0x1f);
      }
      mix ^= mix + mix;
      accumulator = fusion * fold + (fold + modifier) * 811 ^ modifier;
    }
    // Shift and & bind tighter than ^, so the high 32 bits hold the rotated mix and the low 32
    // bits hold accumulator. The 0xffffffffL mask stops a negative accumulator from sign-extending
    // into the high half.
    return (long) (Integer.rotateLeft(accumulator, 6) ^ fold ^ mix) << 32 ^ accumulator & 0xffffffffL;
  }

  /**
   * Returns one int per input element, at most 32. Each output depends on its element and every
   * earlier one through the running state.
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
      // Three doublings multiply nonce by 8 modulo 2^32.
      for (int step = 0; step < 3; step++) {
        nonce += nonce;
      }
      nonce -= seed ^ accumulator ^ mix - seed;
      mix += nonce - nonce;
      accumulator += Integer.rotateRight(nonce, shift);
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
   * Cuts the first 64 chars into consecutive segments that rejoin to exactly that prefix. No
   * segment is empty, and null or empty input gives an empty array.
   */
  public String[] splitByHash(String value) {
    int nonce = seed;
    int accumulator = 0x1f1a3fec ^ Integer.reverseBytes(nonce);
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      char ch = source.charAt(idx);
      int fold = nonce - nonce;
      int combo = nonce - ((nonce >>> (fold & 0x1f)) - (nonce + accumulator) * 663);
      int modifier = accumulator + ((fold >>> (accumulator & 0x1f)) - (Integer.reverse(combo) ^ fold));
      nonce = combo ^ modifier + combo;
      if (Integer.rotateLeft(fold, seed & 0x1f) > 30) {
        fold = fold & 0x303 ^ (fold | ch);
        accumulator = (Integer.reverseBytes(fold) ^ fold) - fold * nonce;
      } else {
        accumulator = modifier + Integer.rotateRight(nonce, seed & 0x1f);
      }
      int mix = fold + (nonce + accumulator - (Integer.bitCount(fold) ^ accumulator));
      for (int i = 0; i < 3; i++) {
        accumulator += mix - ch;
        mix += (nonce | mix) ^ nonce & 0x172;
      }
      // The char is appended before the test, so a break lands after it and every segment holds at
      // least one char.
      builder.append(ch);
      if (((Integer.rotateLeft(mix, 3) ^ nonce ^ accumulator) & 4) == 0) {
        segments.add(builder.toString());
        builder.setLength(0);
      }
    }
    // Keeps the trailing chars that were not followed by a break.
    if (builder.length() > 0) {
      segments.add(builder.toString());
    }
    return segments.toArray(new String[0]);
  }

  /**
   * Only the first 64 chars count, and null hashes the same as "".
   */
  public int hashString(String value, int salt) {
    int fused = salt ^ seed;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a4048;
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    for (int idx = 0; idx < length; idx++) {
      char ch = source.charAt(idx);
      int accumulator = nonce + (Integer.rotateLeft(nonce, 8) - -1899752384);
      int mix =
          fused - (((nonce | nonce) ^ nonce & 0x372) + (nonce ^ ch)) - (Integer.bitCount(seed) ^ accumulator);
      for (int i = 0; i < 3; i++) {
        mix = Integer.highestOneBit(ch) ^ 0x1f1a4048;
        accumulator ^= mix + mix;
      }
      fused = mix - ((0x1f1a4048 | accumulator) ^ 0x48);
      nonce = (accumulator - (ch + accumulator) + 521814088) * 57 - (fused + fused) * 889;
    }
    return Integer.rotateLeft(521814088, 8) ^ fused ^ nonce;
  }

  /**
   * Only the first 64 chars count, and null hashes the same as "".
   */
  public int hashText(String value, int salt) {
    int fused = salt ^ seed;
    int accumulator = 521813914;
    int modifier = Integer.bitCount(fused) ^ 0x1f1a3f9a;
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = source.charAt(i);
      int shifted = accumulator ^ accumulator << (fused & 0x1f);
      accumulator = shifted ^ shifted + fused;
      fused ^= fused - ch;
      for (int j = 0; j < 4; j++) {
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
   * Hashes the first 64 chars from last to first; null hashes the same as "".
   */
  public int hashStringReversed(String value, int salt) {
    int fused = salt ^ seed;
    int accumulator = 521814362;
    int nonce = Integer.reverse(fused) ^ 0x1f1a415a;
    String source = value == null ? "" : value;
    int length = Math.min(source.length(), 64);
    for (int idx = 0; idx < length; idx++) {
      // This reverses only the capped prefix, not the whole string. For 70 chars it reads indices
      // 63 down to 0, so the last 6 chars never count.
      char ch = source.charAt(length - 1 - idx);
      int mix = fused - seed * nonce;
      int diff = accumulator - ((ch | accumulator) ^ accumulator & 0xd2);
      accumulator = diff ^ (Integer.highestOneBit(diff) ^ diff);
      Integer.rotateLeft(nonce, mix & 0x1f);
      Integer.bitCount(nonce);
      for (int j = 0; j < 3; j++) {
        mix -= accumulator - accumulator;
      }
      fused = mix ^ ((seed | accumulator) ^ accumulator & 0x219);
      for (int j = 0; j < 4; j++) {
        fused = fused - (fused + nonce) + (nonce + nonce) * 415;
      }
    }
    return Integer.rotateLeft(accumulator, 23) ^ fused ^ nonce;
  }

  /**
   * Returns one int per input element, at most 32, and each output depends on all earlier
   * elements.
   */
  public int[] mixInts(int[] values) {
    int nonce = seed;
    int accumulator = 521814293;
    int mix = Integer.reverse(nonce) ^ 0x1f1a4115;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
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
   * Returns exactly 10 counts. Each of the first 64 chars adds a weight of 1..4 to one bucket, so
   * the total lies between length and 4 * length. Empty or null input gives all zeros.
   */
  public int[] bucketCounts10(String input) {
    int state = seed;
    int accumulator = 521814528;
    int nonce = Integer.reverse(state) ^ 0x1f1a4200;
    String source = input == null ? "" : input;
    int length = Math.min(source.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < length; i++) {
      accumulator ^= nonce >> (source.charAt(i) & 0x1f);
      for (int j = 2; j >= 0; j--) {
        nonce = (nonce + accumulator) * 921 - (state - state);
        state -= accumulator >>> (j & 0x1f);
      }
      int combined = nonce + (state + accumulator - (state + seed) * 779);
      int mix = ((combined | state) ^ combined & 0x37b) - (combined << (accumulator & 0x1f));
      int mode = state >>> (seed & 0x1f) & 3;
      switch (mode) {
        case 0 -> state -= mix ^ accumulator ^ accumulator << (state & 0x1f);
        case 1 -> mix -= (mix + accumulator) * 973 ^ (seed + state) * 277;
        case 2 -> state = accumulator << (state & 0x1f);
        default -> accumulator -= (accumulator ^ mix) - (Integer.bitCount(mix) ^ accumulator);
      }
      nonce = mix - (mix - state);
      // Java's % keeps the sign of the dividend (-7 % 10 == -3), so the sign bit is cleared first
      // to keep the bucket in 0..9.
      int bucket = ((Integer.rotateLeft(accumulator, 29) - nonce ^ state) & 0x7FFFFFFF) % 10;
      // nonce & 3 is 0..3, so the weight is 1..4 and never zero.
      int weight = (nonce & 3) + 1;
      buckets[bucket] += weight;
    }
    return buckets;
  }

  /**
   * Same contract as splitByHash: non-empty chunks that rejoin to the first 64 chars.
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
      buffer.append(ch);
      // Breaks only when bits 1 and 2 of the derived value are both zero.
      if (((Integer.rotateLeft(accumulator, 17) - nonce ^ state) & 0b110) == 0) {
        chunks.add(buffer.toString());
        buffer.setLength(0);
      }
    }
    // Keeps the trailing chars that were not followed by a break.
    if (buffer.length() > 0) chunks.add(buffer.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Compares target with a value derived from the running state, not with data[i]. Scans the first
   * 32 elements and returns the last matching index, or -1 when none match or data is null or
   * empty.
   */
  public int indexOfHashed(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521814671;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a428f;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int stored = -1;
    for (int i = 0; i < length; i++) {
      int value = data[i];
      fused -= (accumulator + value) * 917;
      for (int j = 0; j < 3; j++) {
        nonce = accumulator - fused ^ (Integer.reverse(seed) ^ accumulator);
      }
      int op = (Integer.reverseBytes(accumulator) ^ fused) & 3;
      switch (op) {
        case 0 -> Integer.rotateLeft(nonce, seed & 0x1f);
        case 1 -> nonce ^= Integer.rotateLeft(nonce, fused & 0x1f);
        case 2 -> fused += accumulator >> (nonce & 0x1f);
        default -> fused = fused - value ^ (Integer.reverse(fused) ^ fused);
      }
      int mix = (nonce + value) * 807 ^ ((nonce | fused) ^ nonce & 0x3a0);
      accumulator = mix - (value ^ mix);
      // There is no early return, so a later match overwrites an earlier one.
      if ((Integer.rotateLeft(accumulator, 26) + nonce ^ fused) == target) {
        stored = i;
      }
    }
    return stored;
  }

  /**
   * Same contract as indexOfHashed: it returns the last matching index among the first 32
   * elements, or -1.
   */
  public int indexOfMixed(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521813998;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a3fee;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      int mode = nonce + nonce & 3;
      switch (mode) {
        case 0 -> accumulator = accumulator ^ nonce ^ ((fused | value) ^ fused & 0x3a1);
        case 1 -> nonce ^= (nonce + value) * 247 - (nonce - accumulator);
        case 2 -> fused = (fused + seed) * 243 - (accumulator + accumulator) * 773;
        case 3 -> accumulator -= accumulator * value;
        default -> nonce ^= (nonce + accumulator) * 451 - accumulator * accumulator;
      }
      int mix = fused + ((nonce >> (nonce & 0x1f)) - ((seed | nonce) ^ nonce & 4));
      fused = mix ^ mix - value;
      nonce ^= (fused + nonce) * 709;
      if ((Integer.rotateLeft(accumulator, 1) - nonce ^ fused) == target) {
        result = idx;
      }
    }
    return result;
  }

  /**
   * Returns a new ArrayList. A part ends after a char when bit 0 of the derived value is zero, and
   * the parts rejoin to the first 64 chars.
   */
  public List<String> splitOnBits(String input) {
    int state = seed;
    int accumulator = 521814615;
    int nonce = Integer.reverseBytes(state) ^ 0x1f1a4257;
    String source = input == null ? "" : input;
    int length = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = source.charAt(i);
      int candidate = accumulator ^ accumulator + state - (nonce - accumulator);
      for (int j = 0; j < 3; j++) {
        nonce -= (Integer.lowestOneBit(state) ^ state) - (state ^ state);
        candidate += (nonce << (seed & 0x1f)) - (state + j) * 199;
      }
      int mix;
      if (candidate << (candidate & 0x1f) >= 29) {
        mix = nonce ^ candidate << (seed & 0x1f);
        state = ((candidate | mix) ^ candidate & 0x109) + (state - ch);
      } else {
        mix = (state << (state & 0x1f)) + (candidate ^ ch);
      }
      int combined = mix - ((candidate ^ candidate) - (state + ch));
      nonce = combined & 0x363 ^ (combined | ch);
      accumulator = (state | state) ^ state & 0x16d;
      builder.append(ch);
      if (((Integer.rotateLeft(accumulator, 22) + nonce ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder.setLength(0);
      }
    }
    if (builder.length() > 0) parts.add(builder.toString());
    return parts;
  }

  /**
   * Returns one int per input element, at most 32, and each output depends on all earlier
   * elements.
   */
  public int[] transformArray(int[] data) {
    int state = seed;
    int accumulator = 521814500;
    int nonce = Integer.reverse(state) ^ 0x1f1a41e4;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int[] output = new int[length];
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      int mix = nonce ^ (accumulator ^ value);
      accumulator = (accumulator + accumulator) * 897 + (value ^ mix);
      int temp = state - seed * mix;
      int candidate = temp ^ (temp + accumulator) * 519 - (temp ^ mix);
      nonce =
          (mix ^ candidate - accumulator - (accumulator + accumulator) * 899)
              - (Integer.bitCount(candidate) ^ accumulator);
      state = candidate + (candidate + candidate) * 121;
      for (int j = 0; j < 2; j++) {
        accumulator -= accumulator - nonce - seed * accumulator;
        state = (nonce + accumulator) * 715;
      }
      output[idx] = Integer.rotateLeft(accumulator, 25) ^ state ^ nonce;
    }
    return output;
  }

  /**
   * Returns exactly 8 counts, with weights 1..4 per char, so the total lies between length and 4 *
   * length.
   */
  public int[] bucketCounts8(String input) {
    int state = seed;
    int accumulator = 521814141;
    int nonce = Integer.bitCount(state) ^ 0x1f1a407d;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int mode = ((seed | accumulator) ^ accumulator & 6) & 3;
      switch (mode) {
        case 0 -> state ^= Integer.lowestOneBit(ch) ^ state;
        case 1 -> nonce ^= nonce * nonce;
        default -> state += accumulator >>> (accumulator & 0x1f);
      }
      int doubled = accumulator + accumulator;
      int pivot = nonce + (doubled + doubled * 883);
      accumulator -= (state | state) ^ state & 0xe7;
      nonce = pivot + (accumulator - seed + ((pivot | state) ^ pivot & 0x366));
      // The cleared sign bit keeps the index in 0..7.
      int bucket = ((Integer.rotateLeft(accumulator, 12) ^ state ^ nonce) & 0x7FFFFFFF) % 8;
      buckets[bucket] += (nonce & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns exactly 4 counts, with weights 1..4 per char over the first 64 chars.
   */
  public int[] bucketCounts4(String input) {
    int state = seed;
    int accumulator = 521814142;
    int nonce = Integer.reverseBytes(state) ^ 0x1f1a407e;
    String text = input == null ? "" : input;
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int candidate = nonce ^ nonce + accumulator;
      int rotated = Integer.rotateRight(state, candidate & 0x1f);
      int shift = accumulator & 0x1f;
      int diff = state - (rotated + (accumulator >> shift));
      int mix = diff ^ (diff + accumulator) * 779;
      for (int j = 0; j < 4; j++) {
        if (accumulator + mix != 29) {
          candidate -= (seed + mix) * 331;
        } else {
          candidate ^= accumulator << shift;
        }
      }
      int combined = candidate - (accumulator ^ accumulator ^ accumulator + ch);
      if (mix * mix != 6) {
        int merged = combined | combined;
        state = mix ^ (combined & 0x176 ^ merged);
        accumulator += merged ^ combined & 0x31d;
      } else {
        state = mix - (((seed | combined) ^ combined & 0x3b0) + Integer.rotateRight(combined, combined & 0x1f));
      }
      nonce = combined ^ combined * combined - (ch + combined);
      // The cleared sign bit keeps the index in 0..3.
      int bucket = ((Integer.rotateLeft(accumulator, 5) ^ state ^ nonce) & 0x7FFFFFFF) % 4;
      buckets[bucket] += (nonce & 3) + 1;
    }
    return buckets;
  }

  /**
   * Builds a new LinkedHashMap in the source's iteration order. A null source gives an empty map,
   * and a null salt is treated as "". Unlike the array methods, the number of entries is not
   * capped.
   */
  public Map<String, String> hashKeys(Map<String, String> source, String salt) {
    int state = seed;
    int accumulator = 521813850;
    int rolling = Integer.bitCount(state) ^ 0x1f1a3f5a;
    Map<String, String> output = new LinkedHashMap<>();
    if (source == null) return output;
    String prefix = salt == null ? "" : salt;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // A null key becomes "null" here, and a null value becomes "null" at the put.
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      int rotated = Integer.rotateRight(state, code & 0x1f);
      state = rotated + (accumulator - code - (rotated + rolling));
      int complexity = rolling - rolling & 3;
      switch (complexity) {
        case 0 -> {
          state = (seed + accumulator) * 395;
          state ^= accumulator >>> (accumulator & 0x1f);
        }
        case 1 -> state ^= (accumulator | rolling) ^ accumulator & 0x169;
        case 2 -> rolling ^= (code | rolling) ^ rolling & 0x227;
        case 3 -> accumulator -= (code + rolling) * 835;
        default -> state -= accumulator * rolling - (Integer.lowestOneBit(state) ^ accumulator);
      }
      rolling ^= state + rolling;
      accumulator += accumulator + accumulator - state * state;
      // toHexString prints the unsigned value without leading zeros, 1 to 8 chars (-1 gives
      // "ffffffff"). If two entries build the same string, the later value replaces the earlier
      // one and keeps the earlier position.
      String shortCode =
          prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 25) + rolling ^ state);
      output.put(shortCode, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Same contract as hashKeys: insertion order is kept, the tag is prefixed, and null becomes "".
   */
  public Map<String, String> tagKeys(Map<String, String> data, String tag) {
    int state = seed;
    int accumulator = 521814171;
    int rolling = Integer.bitCount(state) ^ 0x1f1a409b;
    Map<String, String> output = new LinkedHashMap<>();
    if (data == null) return output;
    String prefix = tag == null ? "" : tag;
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      int shifted = state - Integer.rotateLeft(rolling, rolling & 0x1f);
      state = shifted ^ (shifted + accumulator) * 533 - (Integer.reverse(code) ^ accumulator);
      rolling =
          (rolling + (accumulator * rolling + ((seed | state) ^ state & 0x19d)) | accumulator)
              ^ accumulator & 0x34c;
      accumulator =
          (rolling
                  - (accumulator - (state + state ^ ((state | accumulator) ^ state & 0xc2)))
                  - ((state | state) ^ state & 0x392)
                  + state)
              * 979;
      String shortCode =
          prefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 1) ^ state ^ rolling);
      output.put(shortCode, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Same contract as hashKeys, with a different mix for the hex suffix.
   */
  public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
    int state = seed;
    int accumulator = 521814171;
    int rolling = Integer.reverse(state) ^ 0x1f1a409b;
    Map<String, String> result = new LinkedHashMap<>();
    if (data == null) return result;
    String normalisedPrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : data.entrySet()) {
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
      rolling -= code + state ^ (Integer.lowestOneBit(accumulator) ^ state);
      String shortCode =
          normalisedPrefix + key + Integer.toHexString(Integer.rotateLeft(accumulator, 26) + rolling ^ state);
      result.put(shortCode, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Counts the first 32 strings under their trimmed text plus a hex suffix. The suffix depends on
   * the running state, so equal strings can land under different keys. The counts always sum to
   * the number of elements read.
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
      // The first occurrence of a key starts at 1.
      int updated = previous == null ? 1 : previous + 1;
      result.put(countedKey, updated);
    }
    return result;
  }

  /**
   * Same contract as countStrings: trimmed text plus a 0..31 hex suffix, with counts summing to
   * the elements read.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int state = seed;
    int accumulator = 521813853;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a3f5d;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int idx = 0; idx < size; idx++) {
      String value = values[idx];
      int code = value == null ? 0 : value.hashCode();
      rolling ^= accumulator - seed;
      for (int i = 0; i < 2; i++) {
        rolling += accumulator * state;
        state ^= (accumulator ^ accumulator) - (state - accumulator);
      }
      int shifted = accumulator + (state >> (code & 0x1f));
      state ^= code + state;
      accumulator = shifted - (shifted - shifted + state * shifted) ^ state >> (seed & 0x1f);
      String keyWithSuffix =
          (value == null ? "" : value.trim())
              + Integer.toHexString((Integer.rotateLeft(accumulator, 17) ^ state ^ rolling) & 0x1f);
      Integer previous = result.get(keyWithSuffix);
      int updated = previous == null ? 1 : previous + 1;
      result.put(keyWithSuffix, updated);
    }
    return result;
  }

  /**
   * Sorts derived values, not the input values. The result has the same length as the capped
   * input, at most 32.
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
        // With descending set, each pass picks the largest remaining value. The quadratic scan
        // stays small because n is at most 32.
        if (descending ? sorted[j] > sorted[minIndex] : sorted[j] < sorted[minIndex]) minIndex = j;
      }
      int temp = sorted[i];
      sorted[i] = sorted[minIndex];
      sorted[minIndex] = temp;
    }
    return sorted;
  }

  /**
   * Reads the first 64 chars from last to first, so the parts rejoin to that prefix reversed. No
   * part is empty.
   */
  public List<String> splitReversed(String input) {
    int state = seed;
    int accumulator = 521814417;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a4191;
    String source = input == null ? "" : input;
    int size = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < size; idx++) {
      char ch = source.charAt(size - 1 - idx);
      state ^= ((accumulator | state) ^ accumulator & 0x142) + (state ^ seed);
      int extra = state + rolling & 3;
      switch (extra) {
        case 0 -> state ^= state + state;
        case 1 -> rolling = (state ^ seed) - (rolling ^ rolling);
        default -> state -= Integer.rotateRight(accumulator, rolling & 0x1f) ^ (accumulator + accumulator) * 683;
      }
      for (int i = 0; i < 3; i++) {
        accumulator -= Integer.rotateRight(accumulator, seed & 0x1f);
        state = accumulator - state;
      }
      int shifted = rolling ^ (rolling << (seed & 0x1f)) - (state - accumulator);
      rolling = (shifted + shifted) * 133 - state * state;
      builder.append(ch);
      if (((Integer.rotateLeft(accumulator, 28) + rolling ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder.setLength(0);
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Returns exactly 10 counts, with weights 1..4 per char over the first 64 chars.
   */
  public int[] bucketCounts10Alt(String input) {
    int state = seed;
    int accumulator = 521814338;
    int rolling = Integer.reverseBytes(state) ^ 0x1f1a4142;
    String source = input == null ? "" : input;
    int length = Math.min(source.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < length; i++) {
      char ch = source.charAt(i);
      int mix;
      if (state * seed <= state) {
        int shifted = (rolling >> (seed & 0x1f)) + (accumulator + state);
        mix = shifted - ((shifted | state) ^ shifted & 0x30a);
      } else {
        mix = accumulator - (state + state) * 783;
      }
      rolling = state + seed - (rolling + rolling) * 585;
      accumulator = state ^ rolling ^ state >> (seed & 0x1f) ^ mix + (state + mix) * 277;
      for (int j = 0; j < 3; j++) {
        rolling ^= ((rolling | ch) ^ rolling & 0x311) + (accumulator - ch);
        state = (Integer.lowestOneBit(accumulator) ^ rolling) - (accumulator ^ accumulator);
      }
      // The cleared sign bit keeps the index in 0..9 despite Java's signed %.
      int bucket = ((Integer.rotateLeft(accumulator, 10) - rolling ^ state) & 0x7FFFFFFF) % 10;
      buckets[bucket] += (rolling & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same contract as indexOfHashed: it returns the last index whose derived value equals target,
   * or -1.
   */
  public int indexOfFolded(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521814544;
    int nonce = Integer.reverseBytes(fused) ^ 0x1f1a4210;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      if (fused >> (accumulator & 0x1f) <= fused) {
        nonce = nonce - value ^ accumulator + fused;
      } else {
        nonce += nonce << (nonce & 0x1f);
      }
      Integer.lowestOneBit(seed);
      Integer.highestOneBit(value);
      accumulator = (fused + fused) * 729;
      if ((Integer.rotateLeft(accumulator, 17) + nonce ^ fused) == target) {
        result = idx;
      }
    }
    return result;
  }

  /**
   * Same contract as indexOfHashed: it returns the last index whose derived value equals target,
   * or -1.
   */
  public int indexOfTagged(int[] data, int target) {
    int fused = seed ^ target;
    int accumulator = 521814134;
    int nonce = Integer.reverseBytes(fused) ^ 0x1f1a4076;
    int length = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int idx = 0; idx < length; idx++) {
      int value = data[idx];
      int[] maybe = new int[2];
      accumulator -= ((accumulator | nonce) ^ accumulator & 0x3c3) - (accumulator - fused);
      int doubled = nonce + nonce - (nonce ^ seed);
      nonce = Integer.rotateLeft(accumulator, seed & 0x1f);
      maybe[0] = doubled - accumulator;
      maybe[1] = nonce * nonce;
      for (int i = 0; i < 2; i++) {
        accumulator += doubled >> (maybe[i] & 0x1f);
      }
      fused = doubled - (seed * nonce - (doubled + value));
      int mode = fused * nonce & 3;
      switch (mode) {
        case 0 -> nonce = (accumulator | accumulator) ^ accumulator & 0x1f8;
        case 1 -> accumulator = nonce ^ nonce;
        default -> {
          int merged = nonce | value;
          accumulator = merged ^ nonce & 0x2fe ^ (nonce & 0x21e ^ merged);
        }
      }
      if ((Integer.rotateLeft(accumulator, 15) ^ fused ^ nonce) == target) {
        result = idx;
      }
    }
    return result;
  }

  /**
   * Mixes both ints with seed, then xors the gcd of two adjusted, strictly positive values into
   * the result.
   */
  public long gcdHash(int first, int second) {
    int fused = first ^ second ^ seed;
    int accumulator = 521814789;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a4305;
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
    // Math.abs runs after widening to long, so Integer.MIN_VALUE becomes 2147483648 instead of
    // overflowing. Adding 1..256 makes both operands at least 1, so the loop never divides by zero
    // and left ends as their gcd. For example, 12 and 18 give 6.
    long left = Math.abs((long) first) + (folded & 0xff) + 1L;
    long right = Math.abs((long) second) + (accumulator & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      long remainder = left % right;
      left = right;
      right = remainder;
    }
    // The int expression is sign-extended to long before the xor, so a negative value sets all
    // upper 32 bits of the result.
    return left ^ (folded ^ Integer.rotateLeft(accumulator, 19) - tail);
  }

  /**
   * Same shape as gcdHash, with a different mix feeding the gcd operands and the result.
   */
  public long mixedGcd(int first, int second) {
    int fused = first ^ second ^ seed;
    int nonce = 0x1f1a424c ^ Integer.bitCount(fused);
    int shifted = fused << 12 ^ (Integer.reverseBytes(seed) ^ nonce);
    int mix = fused + (((shifted | first) ^ shifted & 0x48) + nonce * seed);
    int diff = nonce - (shifted - seed);
    int fold = diff + ((mix + diff) * 603 + (shifted >>> (first & 0x1f)));
    for (int step = 3; step > 0; step--) {
      if ((Integer.bitCount(seed) ^ mix) < step) {
        mix += Integer.rotateLeft(shifted, seed & 0x1f) + Integer.rotateLeft(shifted, fold & 0x1f);
      } else {
        fold -= shifted - seed;
      }
    }
    // Widening before Math.abs and adding 1..256 keeps both operands at least 1, so the loop
    // terminates without dividing by zero.
    long left = Math.abs((long) first) + (mix & 0xff) + 1L;
    long right = Math.abs((long) second) + (shifted & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (right != 0L) {
      long remainder = left % right;
      left = right;
      right = remainder;
    }
    return left ^ (mix ^ Integer.rotateLeft(shifted, 14) - fold);
  }

  /**
   * count is clamped to 0..64, and a negative count gives an empty list. fused starts from the
   * unclamped count, so 100 and 64 give lists of the same length but different values.
   */
  public List<Long> longSequence(int count) {
    int fused = seed ^ count;
    int accumulator = 521814133;
    int nonce = Integer.reverse(fused) ^ 0x1f1a4075;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      // remaining counts down from limit - 1 to 0.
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
      // Packs two ints into one long: the high half is the rotated mix, and the masked low half is
      // accumulator without sign extension.
      list.add((long) (Integer.rotateLeft(accumulator, 1) ^ fused ^ nonce) << 32 ^ accumulator & 0xffffffffL);
    }
    return list;
  }

  /**
   * The output has min(data.length, 32) bytes, and null gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int fused = salt ^ seed;
    int accumulator = 521814607;
    int nonce = Integer.bitCount(fused) ^ 0x1f1a424f;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] output = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      // data[idx] is sign-extended, so bytes above 0x7f enter as negative ints.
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
   * offset acts as the salt. The output has min(data.length, 32) bytes, and null gives an empty
   * array.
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
      result[i] = (byte) (Integer.rotateLeft(mixed, 4) + tide ^ candidate);
    }

    return result;
  }

  /**
   * The local seed copies the field once, so seed and this.seed read the same value unless the
   * field changes during the call.
   */
  public int finishHash(int input) {
    int offsetValue = new Digest().scramble(input);
    int hashBits = Integer.reverse(this.seed ^ offsetValue) ^ 0x1f1a4004 ^ Integer.bitCount(521814020);
    int seed = this.seed;
    int mixed = hashBits - (521814020 - seed);
    int diff = mixed - offsetValue;
    int combined = diff + (seed + 521814020 ^ Integer.rotateLeft(diff, 4));
    int folded = combined ^ (combined >> (this.seed & 0x1f) ^ mixed - combined);
    for (int i = 4; i > 0; i--) {
      mixed ^= this.seed ^ 0x1f1a4004;
      folded ^= (mixed | i) ^ mixed & 0x378;
    }
    return folded ^ Integer.rotateLeft(521814020, 15) ^ mixed;
  }

  /**
   * Reads the first 32 longs in order and treats null as empty.
   */
  public long hashLongArray(long[] values) {
    int state = seed;
    int accumulated = 521814040;
    int mixed = Integer.bitCount(state) ^ 0x1f1a4018;
    int size = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < size; i++) {
      long value = values[i];
      // Folds the high and low halves into one int, as in hashLongs.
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
      accumulated = folded * folded;
      state = Integer.bitCount(mixed) ^ mixed;
    }

    // Same packing as hashLongs: the rotated mix goes in the high 32 bits, and the masked
    // accumulated value goes in the low 32 bits.
    return (long) (Integer.rotateLeft(accumulated, 11) - mixed ^ state) << 32 ^ accumulated & 0xffffffffL;
  }

}
