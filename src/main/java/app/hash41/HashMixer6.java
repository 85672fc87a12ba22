/*
 * Deterministic 32-bit mixing routines whose results depend only on the public seed field and each
 * call's arguments, except mixExternal, which also uses util8. Each method xors seed with a caller
 * value or starts from seed alone, then spreads it through reverse, reverseBytes or bitCount and
 * an xor with a constant to set up its state. It then walks its input once, updating a few
 * wrapping int variables per element, and emits longs, ints, bytes, doubles, counts, histogram
 * bins, groups or string chunks. Null input acts as empty, arrays are capped at 32 elements (a
 * matrix at 16 by 16), strings at 64 chars and element counts at 64. No method writes seed, so
 * calls can come in any order, but assigning seed changes every later result.
 */
package app.hash41;

import app.hash100.util8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines driven by {@link #seed}. */
public final class HashMixer6 {
  /**
   * Read at the start of every method, and in most of them again inside the loop. With this
   * initial value seed & 0x1f is 13, so every shift or rotate distance taken from seed is 13 until
   * seed is reassigned.
   */
  public int seed = 804941;
  public final long baseKey = 118388567L;

  /**
   * Generates count longs from seed alone and returns them in generation order; each element feeds
   * mix and step into the next, so element i depends on all earlier ones.
   */
  public List<Long> expandLongs(int count) {
    int mix = seed ^ count;
    int step = 0x70e7772 ^ Integer.bitCount(mix);
    List<Long> out = new ArrayList<Long>();
    // Clamps the length to 0..64: a negative count gives an empty list and 100 gives 64 elements.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int combined = mix | step;
      // Because & binds tighter than ^, this is (mix & 0x2ca) ^ combined.
      int shifted = mix & 0x2ca ^ combined;
      int rotated = shifted + Integer.rotateRight(mix, shifted & 0x1f);
      // Evaluates as rotated + (2 * rotated * 661 + (combined ^ (step & 0x25e))), with all
      // arithmetic wrapping modulo 2^32.
      int work = rotated + ((rotated + rotated) * 661 + (combined ^ step & 0x25e));
      // Only the low two bits of the rotated work are kept, so mode is 0..3; modes 2 and 3 both
      // reach the last branch.
      int mode = Integer.rotateLeft(work, step & 0x1f) & 3;
      // lowestOneBit(step) ^ step clears the lowest set bit of step, e.g. step = 12 (binary 1100)
      // gives 8.
      if (mode == 0) mix = Integer.lowestOneBit(step) ^ step;
      else if (mode == 1) work -= mix * work + (step >> (i & 0x1f));
      else step += work + i - (step + step) * 963;
      // Packs two ints into one long: the low 32 bits are work (the mask stops sign extension) and
      // the high 32 bits are (rotateLeft(work, 7) - step) ^ mix. The shift by 32 discards the
      // sign-extended upper half of the cast int.
      out.add(Long.valueOf(work & 0xffffffffL ^ (long) (Integer.rotateLeft(work, 7) - step ^ mix) << 32));
    }
    return out;
  }

  /**
   * Folds up to the first 32 longs into one 64-bit value; a null or empty array skips the loop and
   * returns a value built only from seed and the starting constants.
   */
  public long foldLongs(long[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389024;
    int state = reversed ^ 0x70e7920;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Collapses the long to an int by xoring its halves: 0x0000000100000002 folds to 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      // Since state ^ state is 0 this reduces to acc - (acc + key), which is -key with wrapping.
      int tmp = acc - (acc + key - (state ^ state));
      // Signed comparison, so a set sign bit in either operand decides which of the two updates
      // runs.
      if ((Integer.highestOneBit(folded) ^ tmp) < tmp) {
        state ^= ((tmp + tmp) * 231 - (state + folded) + key) * 399;
      } else {
        // Shift distance is state & 0x1f; a distance of 0 makes key << 0 equal key, so key becomes
        // 0.
        key -= key << (state & 0x1f);
      }
      int product = folded * key;
      acc = (Integer.highestOneBit(key) ^ state) + product;
      // Subtraction binds tighter than ^, so state - state is 0 and the new state is
      // reverse(state) ^ acc.
      state = state - state ^ (Integer.reverse(state) ^ acc);
    }
    // High 32 bits are (rotateLeft(acc, 9) + state) ^ key and low 32 bits are acc, masked so its
    // sign does not spill into the high half.
    return (long) (Integer.rotateLeft(acc, 9) + state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts up to 32 words under derived keys: each key is the trimmed word followed by a lowercase
   * hex suffix of 0..0x1f taken from the running state, so equal words may land under different
   * keys. LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countHashedStrings(String[] words) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389112;
    int state = reversed ^ 0x70e7978;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      // A null word contributes hash code 0 and later the empty string as its key prefix, so it is
      // counted rather than skipped.
      int code = w == null ? 0 : w.hashCode();
      int tmp = state - Integer.rotateRight(acc, state & 0x1f);
      for (int j = 0; j < 2; j++) {
        acc ^= Integer.rotateLeft(acc, acc & 0x1f);
      }
      // tmp - tmp is 0, so this is acc ^= -((acc + code) * 357), mixing the word's hash code into
      // acc.
      acc ^= tmp - tmp - (acc + code) * 357;
      int base = this.seed;
      // Signed comparison between tmp ^ seed and the word's hash code picks how key is updated for
      // this word.
      if ((tmp ^ base) > code) {
        key += key * key - key * acc;
        tmp ^= key ^ base;
      } else {
        key ^= key - acc + (key + tmp);
      }
      state = tmp + (((acc | tmp) ^ acc & 0x50) - (Integer.reverseBytes(base) ^ tmp));
      // The suffix is one or two hex digits: a value of 7 appends "7" and 26 appends "1a", so " ab
      // " could become "ab1a".
      String k = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + state ^ key) & 0x1f);
      Integer old = counts.get(k);
      // First occurrence of a key stores 1; a repeat reads the old count and stores it plus one.
      int v = old == null ? 1 : old.intValue() + 1;
      counts.put(k, Integer.valueOf(v));
    }
    return counts;
  }

  /**
   * Fills 13 buckets from the first 64 chars; each char adds a weight of 1 to 4 to one bucket, so
   * the total across buckets is between n and 4n.
   */
  public int[] bucketCounts(String input) {
    int key = this.seed;
    int reversed = Integer.reverse(key);
    int acc = 118389171;
    int state = reversed ^ 0x70e79b3;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int base = this.seed;
      // The product's low two bits select the update, giving pick 0..3.
      int pick = acc * base & 3;
      if (pick == 0) acc -= (Integer.reverse(key) ^ state) + (Integer.reverseBytes(state) ^ key);
      else if (pick == 1) key ^= ((state | base) ^ state & 0x24a) - (base + state) * 325;
      else if (pick == 2) acc = ((state | state) ^ state & 0x2c7) - (acc - key);
      else if (pick == 3) acc += (base + acc) * 915;
      else state -= state ^ key;
      // The char enters the mix here, subtracted from key together with the current state.
      key += state - ch;
      // Unsigned shift by the low five bits of seed; with seed 804941 that is 13, so state loses
      // its low 13 bits each round.
      state >>>= this.seed & 0x1f;
      acc ^= acc * key;
      // Clearing the sign bit keeps the remainder in 0..12, since a negative int % 13 would be
      // negative and out of bounds; the weight (state & 3) + 1 is 1..4.
      buckets[((Integer.rotateLeft(acc, 31) ^ key ^ state) & 0x7fffffff) % 13] += (state & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one output byte per input byte for up to 32 bytes, driven by salt and seed; a null
   * array gives an empty result.
   */
  public byte[] scrambleBytes(byte[] bytes, int salt) {
    int mix = salt ^ seed;
    int bits = Integer.bitCount(mix);
    int acc = 118388856;
    int entropy = bits ^ 0x70e7878;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      Integer.reverse(bytes[i]);
      Integer.bitCount(acc);
      for (int j = 0; j < 4; j++) {
        // Each pass sets acc to 3 * acc + seed, so the four passes give 81 * acc + 40 * seed,
        // wrapping.
        acc = acc + seed + (acc + acc);
      }
      // Parsed as entropy ^ (acc - seed), because subtraction binds tighter than ^.
      int tmp = entropy ^ acc - seed;
      // tmp - (tmp - acc) is acc, so entropy ends up equal to acc here.
      entropy = tmp - (tmp - acc);
      for (int j = 4; j > 0; j--) {
        // Adds (mix | acc) ^ (mix & 0x1e2) four times while mix drops by seed after each addition.
        entropy += (mix | acc) ^ mix & 0x1e2;
        mix -= seed;
      }
      // Leaves mix at 0, so the final ^ mix below and the next element's inner loop both start
      // from 0.
      mix -= mix;
      // The cast keeps only the low 8 bits of (rotateLeft(acc, 23) + entropy) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(acc, 23) + entropy ^ mix);
    }
    return out;
  }

  /**
   * Hashes up to the first 64 chars with a caller key; a null or empty string returns a value
   * built only from key, seed and the starting constants.
   */
  public int hashText(String input, int key) {
    int mix = key ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 118389534;
    int entropy = reversed ^ 0x70e7b1e;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // Doubles mix minus acc, then adds mix ^ entropy and the char multiplied by entropy, so
      // every char reaches mix.
      mix = mix + (mix - acc + (mix ^ entropy)) + (entropy * ch ^ (Integer.highestOneBit(entropy) ^ entropy));
      for (int j = 3; j >= 0; j--) {
        // Runs for j = 3, 2, 1, 0; the signed test picks either an unsigned shift of mix by seed &
        // 0x1f or a self-update of entropy.
        if (((mix | j) ^ mix & 0xd8) < acc) mix ^= mix >>> (seed & 0x1f);
        else entropy ^= entropy + entropy + (entropy - mix);
      }
      int tmp = acc - (ch ^ acc);
      // Combines the char into acc through tmp, then subtracts entropy shifted right unsigned by
      // mix & 0x1f.
      acc = tmp - (Integer.highestOneBit(mix) ^ tmp) - (entropy >>> (mix & 0x1f));
    }
    // Evaluates as (rotateLeft(acc, 12) - entropy) ^ mix.
    return Integer.rotateLeft(acc, 12) - entropy ^ mix;
  }

  /**
   * Maps up to 32 ints to the same number of outputs; key and mix carry over, so out[i] depends on
   * values[0..i], not just values[i].
   */
  public int[] scrambleInts(int[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int mix = 118389248;
    int state = reversed ^ 0x70e7a00;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int tmp = mix + (state * mix ^ ((state | mix) ^ state & 0x104));
      // Parsed as tmp - (v ^ tmp ^ (key * v)), which brings the input value into mix.
      mix = tmp - (v ^ tmp ^ key * v);
      for (int j = 0; j < 3; j++) {
        key = key + mix - key * key;
        int shift = j & 0x1f;
        // For j = 0 both terms equal key, so the xor contributes 0 and only rounds 1 and 2 change
        // mix here.
        mix ^= key << shift ^ Integer.rotateLeft(key, shift);
      }
      // Shift distances come from the low five bits of the opposite variable: key << (mix & 0x1f)
      // and mix << (key & 0x1f).
      key ^= mix << (key & 0x1f) ^ key << (mix & 0x1f);
      out[i] = Integer.rotateLeft(mix, 6) + state ^ key;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte for up to 32 bytes; salt enters only through the bit
   * count of salt ^ seed, so salts with the same count of set bits in salt ^ seed start from the
   * same state.
   */
  public byte[] mixBytes(byte[] bytes, int salt) {
    int bits = Integer.bitCount(salt ^ seed);
    int mix = 118388632;
    int state = bits ^ 0x70e7798;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      state -= mix + state ^ (seed ^ mix);
      // The byte is sign-extended before masking, so b = -1 gives shift 31.
      int shift = b & 0x1f;
      mix += mix >> shift;
      int v = mix >>> shift;
      for (int j = 1; j >= 0; j--) {
        // The ternary has the lowest precedence, so the test is (v + j) == 9, choosing seed * v or
        // v * mix.
        v ^= v + j == 9 ? seed * v : v * mix;
      }
      // Minus binds before ^, so this is lowestOneBit(b) ^ v ^ v ^ (rotateLeft(mix, 23) - state);
      // lowestOneBit of a negative byte like -128 is 128, which the byte cast keeps as the sign
      // bit.
      out[i] = (byte) (Integer.lowestOneBit(b) ^ v ^ v ^ Integer.rotateLeft(mix, 23) - state);
    }
    return out;
  }

  /**
   * Generates count longs with the same clamping to 0..64 as expandLongs but a different mixing
   * schedule and starting values.
   */
  public List<Long> expandLongsReversed(int count) {
    int mix = this.seed ^ count;
    int reversed = Integer.reverse(mix);
    int acc = 118389435;
    int step = reversed ^ 0x70e7abb;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int tmp = acc + i - (mix + step);
      int shift = i & 0x1f;
      int rotated = Integer.rotateLeft(tmp, shift);
      mix = tmp + (Integer.rotateLeft(acc, acc & 0x1f) ^ rotated);
      int scaled = (mix + i) * 17;
      // The long update runs only when step is exactly 30 more than seed.
      if (step - this.seed == 30) {
        acc = mix * step
            - (scaled - (Integer.rotateLeft(step, shift) ^ (Integer.lowestOneBit(mix) ^ mix)) ^ Integer.reverse(mix));
      } else {
        // Evaluates as (scaled | mix) ^ (scaled & 0xd1) ^ scaled.
        acc = (scaled | mix) ^ scaled & 0xd1 ^ scaled;
      }
      int key = this.seed;
      // Parsed as (step - key) & 3, giving mode 0..3 from the distance between step and seed.
      int parity = step - key & 3;
      if (parity == 0) acc = mix << (key & 0x1f);
      else if (parity == 1) mix = Integer.rotateLeft(acc, acc & 0x1f) ^ (mix ^ acc);
      else if (parity == 2) step += Integer.rotateLeft(step, acc & 0x1f);
      else step = key + mix - (acc ^ mix);
      step -= ((mix | acc) ^ mix & 0x340) + (step - this.seed);
      // High half is (rotateLeft(acc, 16) + step) ^ mix and low half is acc.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) + step ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same counting scheme as countHashedStrings: trimmed word plus a hex suffix of 0..0x1f, counts
   * in first-seen order, null words keyed with an empty prefix.
   */
  public Map<String, Integer> countTrimmedStrings(String[] items) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389049;
    int state = reversed ^ 0x70e7939;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = items[i];
      int code = w == null ? 0 : w.hashCode();
      state ^= (this.seed | state) ^ state & 0x1c4;
      // Multiplying key + acc by 207 then masking gives mode 0..3.
      int mode = (key + acc) * 207 & 3;
      if (mode == 0) state ^= (acc | state) ^ acc & 0x253;
      else if (mode == 1) state ^= state + acc;
      else if (mode == 2) acc = (state ^ key) + (code + state) * 499;
      else key -= (state | key) ^ state & 0x119;
      // key ^ key is 0, so the first part is key ^ (acc + key), from which (state | acc) ^ (state
      // & 0x63) is then subtracted.
      key = (key ^ acc + key - (key ^ key)) - ((state | acc) ^ state & 0x63);
      String k = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + state ^ key) & 0x1f);
      Integer old = counts.get(k);
      int v = old == null ? 1 : old.intValue() + 1;
      counts.put(k, Integer.valueOf(v));
    }
    return counts;
  }

  /**
   * Folds the first 32 longs (at most) starting from the last of them: with 40 values, indices 31
   * down to 0 are read and 32..39 are ignored.
   */
  public long foldLongsReversed(long[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389471;
    int state = reversed ^ 0x70e7adf;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int tmp = key ^ state >> (folded & 0x1f);
      // The square's low two bits decide the mode: acc = 3 gives 9 & 3 = 1 and acc = 2 gives 4 & 3
      // = 0.
      int mode = acc * acc & 3;
      int next;
      if (mode == 0) {
        int base = this.seed;
        next = acc + (base + acc ^ (state ^ base));
      } else if (mode == 1) {
        next = (acc ^ folded) + (acc - acc);
      } else {
        next = acc ^ (tmp + acc) * 415 - Integer.rotateLeft(tmp, state & 0x1f);
      }
      // Shifts state left by its own low five bits, then subtracts next * state.
      acc = next + ((state << (state & 0x1f)) - next * state);
      // Evaluates as ((state + tmp) * 89) ^ (state - acc).
      state = (state + tmp) * 89 ^ state - acc;
      Integer.rotateRight(acc, this.seed & 0x1f);
      key = (this.seed + state) * 827 - Integer.rotateLeft(acc, state & 0x1f);
    }
    // High half is rotateLeft(acc, 30) ^ key ^ state and low half is acc.
    return (long) (Integer.rotateLeft(acc, 30) ^ key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps up to 32 ints to the same number of outputs, chaining key, acc and state from one element
   * to the next.
   */
  public int[] mixInts(int[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118388732;
    int state = reversed ^ 0x70e77fc;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = this.seed;
      key ^= key - base - (state + state);
      int tmp = state + (Integer.lowestOneBit(base) ^ acc ^ state + acc);
      acc ^= Integer.reverse(tmp);
      // acc ^ acc is 0, so state becomes tmp.
      state = tmp ^ (acc ^ acc);
      // Mode comes from key rotated by acc & 0x1f, masked to 0..3; each mode mixes state, key or
      // the input value into acc differently.
      int mode = Integer.rotateLeft(key, acc & 0x1f) & 3;
      if (mode == 0) {
        acc ^= acc << (v & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
      } else if (mode == 1) {
        acc += (Integer.reverseBytes(state) ^ state) + key * state;
      } else if (mode == 2) {
        acc = key - state;
        acc ^= Integer.rotateRight(state, state & 0x1f);
      } else if (mode == 3) {
        acc += (Integer.highestOneBit(v) ^ key) - ((acc | acc) ^ acc & 0x2f9);
      } else {
        key -= state + state + (key + key);
      }
      // Evaluates as (rotateLeft(acc, 8) + state) ^ key.
      out[i] = Integer.rotateLeft(acc, 8) + state ^ key;
    }
    return out;
  }

  /**
   * Fills 8 bins from the first 64 chars taken from the last of them backwards, so "abc" is read
   * as c, b, a; each char adds a weight of 1 to 4.
   */
  public int[] histogramChars(String input) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389347;
    int state = reversed ^ 0x70e7a63;
    String t = input == null ? "" : input;
    int n = Math.min(t.length(), 64);
    int[] bins = new int[8];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);
      // key ^ key is 0, so tmp starts as acc.
      int tmp = acc ^ (key ^ key);
      // tmp + tmp may wrap to a negative value, which switches the branch.
      if (tmp + tmp >= key) {
        int shifted = key ^ (tmp >> (tmp & 0x1f) ^ key - c);
        key = shifted - (Integer.rotateRight(state, shifted & 0x1f) - (shifted + state));
      } else {
        int base = this.seed;
        tmp += state + base - (base + state);
      }
      // (state + key) * 23 wraps, so the test can go either way for any state; the char's lowest
      // set bit only affects the first branch.
      if ((state + key) * 23 >= state) state += ((state | key) ^ state & 0x55) + (Integer.lowestOneBit(c) ^ key);
      else state -= key * state;
      acc = (tmp & 0x4d ^ (this.seed | tmp) ^ state) + (state + key);
      // Masking the sign bit keeps the index in 0..7.
      bins[((Integer.rotateLeft(acc, 2) - state ^ key) & 0x7fffffff) % 8] += (state & 3) + 1;
    }
    return bins;
  }

  /**
   * Hashes up to the first 64 chars read from index 0 upward, with a caller key xored into seed;
   * empty or null input returns a value from the starting state only.
   */
  public int hashTextReversed(String input, int key) {
    int mix = key ^ seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 118389068;
    int state = reversed ^ 0x70e794c;
    String t = input == null ? "" : input;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int tmp = state ^ ((acc + mix) * 723 ^ acc * acc);
      int next = acc ^ (Integer.lowestOneBit(mix) ^ mix);
      for (int j = 1; j >= 0; j--) {
        // Runs for j = 1 then 0; a signed comparison against next chooses between rotating tmp by
        // the char's low five bits and adding a mix of tmp into mix.
        if (Integer.rotateRight(mix, j & 0x1f) > next) tmp = Integer.rotateLeft(tmp, c & 0x1f);
        else mix += (tmp | j) ^ tmp & 0xb6 ^ (tmp + tmp) * 185;
      }
      acc = next + ((Integer.lowestOneBit(next) ^ next) + (mix + next) * 983);
      // The char enters state directly, so it reaches mix and acc through the next loop.
      state = mix + c;
      for (int j = 0; j < 3; j++) {
        // acc ^ acc is 0, leaving (acc | state) ^ (acc & 0x1ff).
        mix = acc ^ acc ^ ((acc | state) ^ acc & 0x1ff);
        acc -= mix - j;
      }
    }
    // Evaluates as (rotateLeft(acc, 1) - state) ^ mix.
    return Integer.rotateLeft(acc, 1) - state ^ mix;
  }

  /**
   * Mixes one int with seed through a fixed set of rounds; no loop depends on the input size, so
   * each call does the same amount of work.
   */
  public int scrambleInt(int input) {
    int coded = this.seed ^ input;
    // Adds two views of coded, byte-reversed and bit-reversed, each xored with the same constant.
    int sum = (Integer.reverseBytes(coded) ^ 0x70e780a) + (Integer.reverse(coded) ^ 0x70e780a);
    // Parsed as sum ^ (118388746 - sum).
    int left = sum ^ 118388746 - sum;
    int right = coded + ((coded | 0x70e780a) ^ coded & 0x1c9);
    int key = this.seed;
    int work = 118388746 + (Integer.rotateLeft(left, key & 0x1f) ^ (left ^ key));
    for (int j = 3; j >= 0; j--) {
      // Runs for j = 3 down to 0; the wrapping test work - j <= j picks between folding right and
      // input into left and folding left into work.
      if (work - j <= j) left ^= ((right | input) ^ right & 0x30e) - (this.seed + right);
      else work ^= (left + left) * 957 + ((work | left) ^ work & 0x101);
    }
    if ((left ^ right) < right) {
      left ^= work >> (work & 0x1f);
    } else {
      // Clears the lowest set bit of left, e.g. 6 (binary 110) becomes 4.
      int low = Integer.lowestOneBit(left) ^ left;
      work++;
      work = low - work * 505;
    }
    // Evaluates as left - (work - seed - left * right).
    int tail = left - (work - this.seed - left * right);
    return Integer.rotateLeft(work, 23) - tail ^ right;
  }

  /**
   * Fills 10 bins from the first 64 chars read forwards; each char adds a weight of 1 to 4.
   */
  public int[] charHistogram(String input) {
    int key = this.seed;
    int bits = Integer.bitCount(key);
    int acc = 118389533;
    int state = bits ^ 0x70e7b1d;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    int[] bins = new int[10];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int tmp = state + state * acc;
      // Runs only with j = 0, so tmp * j == tmp holds only when tmp is 0; then the char is
      // subtracted from acc, otherwise tmp gains acc.
      for (int j = 0; j < 1; j++) {
        if (tmp * j == tmp) acc -= (key ^ ch) + (key - key);
        else tmp += acc << (j & 0x1f);
      }
      key -= Integer.highestOneBit(acc) ^ key;
      // Evaluates as tmp ^ (ch * tmp).
      state = tmp ^ ch * tmp;
      Integer.lowestOneBit(state);
      // & binds tighter than ^, so acc = (state | key) ^ (state & 0x2a2).
      acc = (state | key) ^ state & 0x2a2;
      bins[((Integer.rotateLeft(acc, 11) ^ key ^ state) & 0x7fffffff) % 10] += (state & 3) + 1;
    }
    return bins;
  }

  /**
   * Splits the first 64 chars into consecutive chunks in order; joining the chunks gives back that
   * prefix, and null or empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int key = this.seed;
    int reversed = Integer.reverse(key);
    int acc = 118389038;
    int state = reversed ^ 0x70e792e;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      acc ^= key * acc;
      // Doubles key and adds the char code, so each char reaches key before the two inner rounds.
      key += key + c;
      for (int j = 0; j < 2; j++) {
        state += Integer.reverseBytes(key) ^ key;
        key -= Integer.rotateLeft(key, acc & 0x1f) - (Integer.bitCount(key) ^ key);
      }
      int tmp = state + ((state + acc) * 109 ^ acc * state);
      state = tmp - ((tmp + key) * 389 + (tmp ^ acc));
      cur.append(c);
      // Ends the chunk after the current char when bits 0 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(acc, 27) + state ^ key) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing partial chunk; the check avoids adding an empty string when the last char
    // just closed a chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes one int with seed; the three rounds apply s = (seed ^ 0x70e79c2) - 2 * s, so each round
   * doubles and negates s before adding the constant term.
   */
  public int mixSingle(int input) {
    int coded = this.seed ^ input;
    int s = ((input | 0x70e79c2) ^ 0x40) + ((Integer.reverseBytes(coded) ^ 0x70e79c2) + coded) * 821;
    for (int j = 0; j < 3; j++) {
      s = (this.seed ^ 0x70e79c2) - (s + s);
    }
    int key = this.seed;
    // Evaluates as (s - (s >> (seed & 0x1f))) ^ (coded ^ rotateLeft(0x70e79c2 ^ ((0x70e79c2 |
    // seed) ^ 0x1c0 ^ (coded + seed) * 95), 2)).
    return s - (s >> (key & 0x1f))
        ^ (coded ^ Integer.rotateLeft(0x70e79c2 ^ ((0x70e79c2 | key) ^ 0x1c0 ^ (coded + key) * 95), 2));
  }

  /**
   * Produces one output byte per input byte for up to 32 bytes, with keySeed xored into seed as
   * the starting mix.
   */
  public byte[] scrambleBytesKeyed(byte[] bytes, int keySeed) {
    int mix = keySeed ^ seed;
    int state = Integer.reverse(mix) ^ 0x70e7893;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      // Mode depends only on mix, so a byte affects the mode only after it has changed mix in an
      // earlier round.
      int mode = (118388883 + mix) * 807 & 3;
      if (mode == 0) state = (seed + mix) + (mix ^ b);
      else if (mode == 1) mix = (mix + state) * 757 ^ ((0x70e7893 | mix) ^ 3);
      else if (mode == 2) mix += (Integer.reverse(118388883) ^ mix) - (Integer.reverse(seed) ^ mix);
      else if (mode != 3) mix ^= mix ^ b;
      else state = 225 + (mix + b);
      // Offsets state by seed times a constant, then multiplies by 555; every step wraps.
      state = (state - (seed * 118388883 + (Integer.reverseBytes(118388883) ^ 0x70e7893)) + 118388883) * 555;
      for (int loops = 3; loops >= 0; loops--) {
        int shift = loops & 0x1f;
        // Runs for loops = 3 down to 0; a signed comparison of the rotated state against the loop
        // counter picks between subtracting mix rotated by the byte's low five bits and an xor
        // update.
        if (Integer.rotateLeft(state, shift) > loops) {
          state -= Integer.rotateLeft(mix, b & 0x1f);
        } else {
          state ^= ((state | loops) ^ state & 0x257) - Integer.rotateLeft(118388883, shift);
        }
      }
      // Evaluates as (seed + state) ^ rotateRight(state, state & 0x1f).
      mix = seed + state ^ Integer.rotateRight(state, state & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(118388883, 18) ^ mix ^ state);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to outputs, with acc, state and key carried between elements so each output
   * depends on all earlier inputs.
   */
  public int[] mixIntsAlt(int[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389066;
    int state = reversed ^ 0x70e794a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as state ^ ((bitCount(seed) ^ state) + (acc - key)).
      int step = state ^ (Integer.bitCount(this.seed) ^ state) + (acc - key);
      acc -= (acc | v) ^ acc & 0x24e;
      int next = key ^ ((acc | step) ^ acc & 0x38f);
      // Signed comparison against the input value v decides whether next absorbs step * v or acc
      // is reduced.
      if (((next | acc) ^ next & 0x1ef) < v) {
        step -= (step | next) ^ step & 0x2a4;
        next += step * v;
      } else {
        acc -= (acc >>> (v & 0x1f)) + (Integer.reverseBytes(next) ^ next);
      }
      state = step - ((next + v) * 539 + (acc + step) * 631);
      int base = this.seed;
      // Equals 2 * next - seed, wrapping.
      key = next + (next - base);
      // The wrapped product's low two bits give mode 0..3.
      int mode = (state + v) * 95 & 3;
      if (mode == 0) acc += state - acc + (Integer.reverse(v) ^ state);
      else if (mode == 1) state ^= (key + acc) * 823 ^ (Integer.lowestOneBit(acc) ^ key);
      else if (mode == 2) acc -= key * state - (base ^ state);
      else if (mode == 3) key -= acc + key - (Integer.bitCount(state) ^ key);
      else acc += ((base | key) ^ key & 0x334) - (Integer.reverseBytes(v) ^ state);
      // Evaluates as (rotateLeft(acc, 2) + state) ^ key.
      out[i] = Integer.rotateLeft(acc, 2) + state ^ key;
    }
    return out;
  }

  /**
   * Mixes one int with seed through one mode-selected update and three rounds, using no loops over
   * input.
   */
  public int finishHash(int input) {
    int coded = seed ^ input;
    int state = Integer.reverse(coded) ^ 0x70e7958;
    int acc = state - 118389080 + (Integer.lowestOneBit(coded) ^ state);
    // The square's low two bits select the mode: an odd state gives 1 and an even one gives 0.
    int mode = state * state & 3;
    if (mode == 0) state ^= coded >> (input & 0x1f) ^ (Integer.reverseBytes(acc) ^ coded);
    else if (mode == 1) acc -= coded - seed - (coded + coded) * 483;
    else if (mode == 2) coded = (Integer.lowestOneBit(state) ^ coded) + Integer.rotateRight(coded, input & 0x1f);
    else state = (acc + acc) * 379 + acc * acc;
    // acc | acc is acc itself.
    int orred = acc | acc;
    // Parsed as coded ^ ((acc & 0x386 ^ acc) - (acc ^ acc & 0x237)).
    int tail = coded ^ (acc & 0x386 ^ orred) - (orred ^ acc & 0x237);
    int work = acc - (acc >>> (state & 0x1f));
    for (int i = 0; i < 3; i++) {
      int next = work + (state - tail);
      // Each round subtracts state with its lowest set bit cleared and tail shifted right by next
      // & 0x1f.
      work = next - ((Integer.lowestOneBit(state) ^ state) + (tail >> (next & 0x1f)));
    }
    // Combines tail, work's bit count xored with work, work rotated left 22 and state.
    return tail ^ (Integer.bitCount(work) ^ work) ^ Integer.rotateLeft(work, 22) ^ state;
  }

  /**
   * Returns running sums: out[i] is the sum of the 64-bit pieces for elements 0..i, so out[0] is
   * the first piece and out[1] adds the second; sums wrap on long overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389341;
    int state = reversed ^ 0x70e7a5d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // state - state is 0, so tmp is acc * state.
      int tmp = acc * state + (state - state);
      acc = tmp ^ (tmp - key ^ (Integer.reverse(state) ^ state));
      state ^= (key | key) ^ key & 0x2ac;
      // Parsed as key ^= (key + acc) ^ (acc ^ key).
      key ^= key + acc ^ (acc ^ key);
      int shift = acc & 0x1f;
      // Mode comes from key rotated right by acc & 0x1f, masked to 0..3; only mode 1 uses the
      // input value directly.
      int mode = Integer.rotateRight(key, shift) & 3;
      if (mode == 0) key ^= state + key ^ Integer.rotateLeft(acc, shift);
      else if (mode == 1) state -= v * key;
      else key -= (state + acc) * 971;
      // High half is rotateLeft(acc, 16) ^ key ^ state and low half is acc.
      long piece = (long) (Integer.rotateLeft(acc, 16) ^ key ^ state) << 32 ^ acc & 0xffffffffL;
      run += piece;
      out[i] = run;
    }
    return out;
  }

  /**
   * Hashes up to the first 64 chars with a caller key; salting enters through bitCount of key ^
   * seed for work and through key ^ seed itself for mix.
   */
  public int hashTextSeeded(String input, int key) {
    int mix = key ^ seed;
    int work = Integer.bitCount(mix) ^ 0x70e7b13;
    String t = input == null ? "" : input;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      for (int j = 0; j < 2; j++) {
        // Subtracts work shifted left 19, so only work's low 13 bits reach mix in this step.
        int coded = mix - (work << 19);
        mix = coded + (Integer.reverse(coded) ^ 0x70e7b13 ^ (seed + coded) * 947);
      }
      // Subtracts seed's highest set bit xored with mix.
      mix -= Integer.highestOneBit(seed) ^ mix;
      // mix ^ mix is 0, so the char enters as 118389523 - c; the rest mixes work with seed's
      // lowest set bit and a multiple of work.
      work = (work ^ Integer.lowestOneBit(seed) ^ 118389523 * work ^ (118389523 - c ^ (mix ^ mix)))
          + ((seed | mix) ^ mix & 0x1f4);
    }
    // Evaluates as (rotateLeft(118389523, 21) - work) ^ mix.
    return Integer.rotateLeft(118389523, 21) - work ^ mix;
  }

  /**
   * Same counting scheme as countHashedStrings, with different mixing: keys are trimmed words plus
   * a hex suffix of 0..0x1f in first-seen order.
   */
  public Map<String, Integer> countKeyedStrings(String[] words) {
    int key = this.seed;
    int reversed = Integer.reverse(key);
    int acc = 118388969;
    int state = reversed ^ 0x70e78e9;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      int code = w == null ? 0 : w.hashCode();
      int tmp = acc + Integer.rotateLeft(key, this.seed & 0x1f);
      int rounds = 4;
      // Signed comparison with 4; when it holds, key absorbs the word's hash code, otherwise state
      // is reset to key * tmp.
      if (((state | code) ^ state & 0xea) <= 4) {
        key += tmp * code + (tmp ^ code);
        tmp = (tmp & 0x2a4 ^ (tmp | key)) + ((tmp | tmp) ^ tmp & 0xb);
      } else {
        state = key * tmp;
      }
      // The two state terms cancel, so next is state >> (seed & 0x1f).
      int next = state ^ state ^ state >> (this.seed & 0x1f);
      int shift;
      // A do-while with rounds starting at 4 runs its body exactly four times.
      do {
        next ^= tmp - tmp;
        shift = tmp & 0x1f;
        key += Integer.rotateRight(key, shift) - next * tmp;
      } while (--rounds > 0);
      // shift is tmp & 0x1f from the last loop pass.
      state = next << shift;
      acc = tmp - ((code | key) ^ key & 0x329);
      key -= acc + acc ^ (state ^ acc);
      // The hex suffix comes from rotateLeft(acc, 26) ^ key ^ state masked to 0..0x1f.
      String k = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ key ^ state) & 0x1f);
      Integer old = counts.get(k);
      int v = old == null ? 1 : old.intValue() + 1;
      counts.put(k, Integer.valueOf(v));
    }
    return counts;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long; null rows are skipped and empty rows
   * add nothing, so a null matrix returns a value from the starting state only.
   */
  public long foldMatrix(int[][] rows) {
    int key = this.seed;
    int bits = Integer.bitCount(key);
    int acc = 118389339;
    int state = bits ^ 0x70e7a5b;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int v = rows[i][j];
          int shift = v & 0x1f;
          int tmp = Integer.rotateRight(acc, shift) - key * key;
          int next = Integer.rotateRight(key, tmp & 0x1f) - (state + v) * 935;
          // Signed comparison; tmp + v can wrap and change the branch.
          if (tmp + v < state) {
            key = next + v * tmp ^ Integer.rotateLeft(tmp, shift);
          } else {
            key = next + (state - next ^ state >>> shift);
          }
          // Evaluates as (3 * state) ^ ((seed + key) * 685).
          state += state + state ^ (this.seed + key) * 685;
          acc = tmp + ((state + key) * 901 - (state + tmp) * 257);
        }
      }
    }
    // High half is (rotateLeft(acc, 27) - state) ^ key and low half is acc.
    return (long) (Integer.rotateLeft(acc, 27) - state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns running 64-bit sums like accumulateLongs, with a different mixing step; out[i] is the
   * sum of pieces 0..i.
   */
  public long[] accumulateLongsAlt(int[] values) {
    int key = this.seed;
    int bits = Integer.bitCount(key);
    int acc = 118389492;
    int state = bits ^ 0x70e7af4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int tmp = acc ^ this.seed + key - (state - v);
      // tmp ^ (key ^ tmp) is key, so mixed starts equal to key.
      int mixed = tmp ^ (key ^ tmp);
      Integer.reverse(v);
      for (int j = 0; j < 3; j++) {
        mixed = this.seed + key ^ (state ^ key);
      }
      int base = this.seed;
      // Parsed as state ^ ((mixed >>> (seed & 0x1f)) + ((key | mixed) ^ (key & 0x2b1))).
      int work = state ^ (mixed >>> (base & 0x1f)) + ((key | mixed) ^ key & 0x2b1);
      int mode = base * key & 3;
      int next;
      if (mode == 0) {
        next = work - (key + mixed ^ (Integer.reverse(v) ^ work));
      } else if (mode == 1) {
        next = work - (mixed + v);
      } else {
        int shift = key & 0x1f;
        next = work + (Integer.rotateRight(key, shift) ^ mixed >>> shift);
      }
      // Parsed as mixed ^ (mixed - v - (mixed << (seed & 0x1f))).
      acc = mixed ^ mixed - v - (mixed << (this.seed & 0x1f));
      state = key + next - (next - key);
      // Adds a piece whose high half is (rotateLeft(acc, 6) - state) ^ key and low half is acc.
      run += (long) (Integer.rotateLeft(acc, 6) - state ^ key) << 32 ^ acc & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into slots 0..13; each list entry is the
   * value xored with the state at that point, and LinkedHashMap keeps slots in first-use order.
   */
  public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
    int key = this.seed;
    int reversed = Integer.reverse(key);
    int acc = 118388790;
    int state = reversed ^ 0x70e7836;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int tmp = key + (state >>> (key & 0x1f));
      acc -= acc - acc ^ acc * tmp;
      for (int j = 0; j < 2; j++) {
        acc = (Integer.reverseBytes(state) ^ tmp) + (tmp - tmp);
      }
      int mixed = state ^ acc;
      // Parsed as mixed ^ v ^ (mixed << (v & 0x1f)), so the value decides both a term and a shift.
      key = mixed ^ v ^ mixed << (v & 0x1f);
      // Masking the sign bit keeps the slot in 0..13.
      int slot = ((Integer.rotateLeft(acc, 12) + state ^ key) & 0x7fffffff) % 14;
      List<Integer> list = groups.get(slot);
      // Creates a slot's list on its first use, so only slots that received values appear in the
      // map.
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(slot, list);
      }
      list.add(Integer.valueOf(v ^ state));
    }
    return groups;
  }

  /**
   * Returns running 64-bit sums like accumulateLongs; out[i] is the wrapping sum of pieces 0..i.
   */
  public long[] accumulateLongsMixed(int[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118388978;
    int state = reversed ^ 0x70e78f2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 3;
      do {
        // The do-while runs three times; each pass adds state ^ key unless (seed + acc) * 541
        // equals key.
        acc += (this.seed + acc) * 541 != key ? state ^ key : key + state ^ (Integer.highestOneBit(state) ^ acc);
      } while (--rounds > 0);
      // Mode comes from key rotated left by acc & 0x1f, masked to 0..3.
      int mode = Integer.rotateLeft(key, acc & 0x1f) & 3;
      if (mode == 0) state += (key | state) ^ key & 0x180;
      else if (mode == 1) acc += acc - state;
      else if (mode == 2) acc -= (acc + v) * 599 - state * v;
      else if (mode == 3) acc += key;
      else key = (this.seed | state) ^ state & 0x126;
      acc -= Integer.reverse(this.seed) ^ key;
      state = Integer.highestOneBit(key) ^ (v + acc) * 645 + (state + state) * 185;
      // Adding seed each element makes key drift by seed per input even when the branch above
      // leaves it alone.
      key += this.seed;
      // Adds a piece whose high half is rotateLeft(acc, 10) ^ key ^ state and low half is acc.
      run += (long) (Integer.rotateLeft(acc, 10) ^ key ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Mixes one int with seed through four conditional rounds and two more, with no loop over input.
   */
  public int mixIntRounds(int input) {
    int coded = input ^ seed;
    int state = Integer.bitCount(coded) ^ 0x70e7ab8;
    int acc = state - 118389432 - (Integer.bitCount(coded) ^ state);
    for (int j = 0; j < 4; j++) {
      int shift = state & 0x1f;
      // Signed comparison of coded rotated by state & 0x1f against j picks between xoring in a
      // shifted coded and resetting acc.
      if (Integer.rotateLeft(coded, shift) > j) {
        state ^= coded >> shift;
      } else {
        acc = (coded | j) ^ coded & 0x3c9;
      }
    }
    // Parsed as coded ^ ((state ^ acc) - rotateRight(coded, state & 0x1f)) ^ 0.
    int work = coded ^ (state ^ acc) - Integer.rotateRight(coded, state & 0x1f) ^ (state ^ state);
    for (int j = 0; j < 2; j++) {
      if (work >> (acc & 0x1f) < work) {
        acc = (state + work) * 19;
      } else {
        work ^= (acc + work) * 813;
      }
    }
    // Parsed as work ^ (acc >>> (acc & 0x1f)) ^ (rotateLeft(acc, 20) - state).
    return work ^ acc >>> (acc & 0x1f) ^ Integer.rotateLeft(acc, 20) - state;
  }

  /**
   * Scans up to 32 positions and returns the index of the last one whose derived value equals
   * target; null, empty or no match returns -1.
   */
  public int findLastMatch(int[] values, int target) {
    int coded = this.seed ^ target;
    int reversed = Integer.reverseBytes(coded);
    int acc = 118389043;
    int state = reversed ^ 0x70e7933;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int tmp = acc + state * acc;
      int key = this.seed;
      // Parsed as (coded << (seed & 0x1f)) & 3; with seed 804941 the shift is 13, so the low bits
      // are 0 and mode is 0.
      int mode = coded << (key & 0x1f) & 3;
      if (mode == 0) state += Integer.rotateLeft(tmp, coded & 0x1f);
      else if (mode == 1) tmp = Integer.rotateRight(state, coded & 0x1f) ^ key + state;
      else tmp ^= (coded + state) * 463 ^ (tmp + state) * 155;
      // state ^ state is 0, so state drops by coded >> (seed & 0x1f).
      state -= (coded >> (this.seed & 0x1f)) - (state ^ state);
      acc = tmp - ((coded | coded) ^ coded & 0x290);
      if ((Integer.rotateLeft(acc, 29) ^ coded ^ state) == target) {
        // Overwritten on each later match, so the last match wins.
        found = i;
      }
    }
    return found;
  }

  /**
   * Mixes one int with seed in a fixed three-round sequence.
   */
  public int mixIntShort(int input) {
    int coded = seed ^ input;
    int state = Integer.bitCount(coded) ^ 0x70e79ba;
    // state ^ state is 0, so acc starts as coded.
    int acc = coded - (state ^ state);
    // Parsed as 0x70e79ba ^ (state - input).
    int tmp = 0x70e79ba ^ state - input;
    int work = tmp + (state * acc - (tmp + acc));
    int tail = acc - ((work >> (input & 0x1f)) - acc * acc);
    for (int j = 0; j < 3; j++) {
      work += (work ^ state) - (state ^ tail);
      // work ^ work is 0, so each round adds tail to state.
      state = state + tail + (work ^ work);
    }
    // Evaluates as (rotateLeft(work, 18) - state) ^ tail.
    return Integer.rotateLeft(work, 18) - state ^ tail;
  }

  /**
   * Generates count longs, clamped to 0..64, where back counts down: count 3 gives back 2, 1, 0,
   * while the list stays in generation order.
   */
  public List<Long> expandLongsDescending(int count) {
    int mix = seed ^ count;
    int reversed = Integer.reverse(mix);
    int acc = 118389335;
    int state = reversed ^ 0x70e7a57;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int tmp = state - (mix >>> (state & 0x1f));
      int shift = acc & 0x1f;
      // Mode comes from tmp rotated right by acc & 0x1f, masked to 0..3.
      int mode = Integer.rotateRight(tmp, shift) & 3;
      if (mode == 0) tmp = Integer.rotateLeft(mix, shift);
      else if (mode == 1) mix ^= (tmp + back) * 67 ^ acc - seed;
      else acc = tmp << (tmp & 0x1f);
      int next = acc - ((back + tmp) * 613 + (acc ^ mix));
      acc = next + ((Integer.highestOneBit(seed) ^ mix) + (next + tmp) * 827);
      int work = tmp - ((Integer.lowestOneBit(mix) ^ acc) + (seed + mix) * 617);
      Integer.rotateLeft(mix, work & 0x1f);
      for (int j = 0; j < 3; j++) {
        acc ^= mix - mix;
      }
      // Equals 2 * work - mix, wrapping.
      state = work + (work + acc - (acc + mix));
      // High half is (rotateLeft(acc, 4) - state) ^ mix and low half is acc.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - state ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Derives two adjusted values from the inputs and seed, takes their greatest common divisor, and
   * xors it with derived bits.
   */
  public long combinePair(int first, int second) {
    int coded = first ^ second ^ seed;
    int state = Integer.reverse(coded) ^ 0x70e7796;
    // state ^ state is 0, so tmp is 0x70e7796 ^ rotateLeft(coded, state & 0x1f).
    int tmp = 0x70e7796 ^ (state ^ state ^ Integer.rotateLeft(coded, state & 0x1f));
    int next = tmp ^ (Integer.lowestOneBit(tmp) ^ coded);
    int left = coded ^ next * next + (coded + state);
    int work = state >>> (left & 0x1f) ^ state + first;
    int orred = work | work;
    int right = work + (orred ^ work & 0x1ab ^ (work & 0x1ce ^ orred));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1
    // makes both operands at least 1, so the divisor is never zero at the start.
    long dividend = Math.abs((long) first) + (left & 0xff) + 1L;
    long divisor = Math.abs((long) second) + (right & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      long prev = dividend;
      dividend = divisor;
      // Ends when the remainder reaches 0; prev then holds the gcd. E.g. 12 and 8: remainders 4
      // then 0, so prev = 4.
      if (dividend == 0L) {
        // Evaluates as prev ^ (left ^ (rotateLeft(right, 6) + state)), with the int part
        // sign-extended to long.
        return prev ^ (left ^ Integer.rotateLeft(right, 6) + state);
      }
      divisor = prev % dividend;
    }
  }

  /**
   * Splits the first 64 chars read from the last of them backwards, so each chunk holds its chars
   * reversed; "abc" could give ["cb", "a"].
   */
  public String[] splitChunksReversed(String input) {
    int key = this.seed;
    int state = Integer.reverseBytes(key) ^ 0x70e78ed;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int rotated = Integer.rotateLeft(118388973, c & 0x1f);
      int base = this.seed;
      int tmp = state - (rotated - (state ^ base));
      // Signed comparison of key with the constant picks between changing tmp and multiplying key
      // by the constant.
      if (key <= 118388973) {
        tmp += (key + 118388973) * 61;
      } else {
        key += 118388813 + 118388973 * key;
      }
      state = tmp - (tmp ^ key);
      key += state - base;
      cur.append(c);
      // Ends the chunk when bit 2 of the mixed value is clear.
      if (((Integer.rotateLeft(118388973, 22) ^ key ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes the input through util8's mixSingle, then with seed in one branch and a rotate.
   */
  public int mixExternal(int input) {
    // The result depends on util8's mixSingle for this input as well as on seed.
    int mixed = new util8().mixSingle(input);
    int coded = this.seed ^ mixed;
    int tmp = (Integer.reverseBytes(coded) ^ 0x70e7a91) + (118389393 + mixed) * 307;
    int next = tmp - (tmp + tmp) * 645;
    int key = this.seed;
    int product = coded * key;
    int work = product + (key ^ product);
    int left;
    int right;
    // Signed comparison decides how left and right are formed from coded, seed and next.
    if ((Integer.lowestOneBit(coded) ^ work) > next) {
      work -= next ^ work;
      left = coded * coded;
      right = (this.seed + next) * 729;
    } else {
      left = coded - this.seed;
      right = Integer.highestOneBit(work) ^ next;
    }
    // Evaluates as (rotateLeft((left - right) ^ work, 3) - next) ^ coded.
    return Integer.rotateLeft(left - right ^ work, 3) - next ^ coded;
  }

  /**
   * Folds up to 32 longs, each collapsed by xoring its halves, into one 64-bit result.
   */
  public long foldLongsAlt(long[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389393;
    int state = reversed ^ 0x70e7a91;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      acc += state - folded - (key ^ folded);
      // Signed comparison on the wrapped product seed * state.
      if (this.seed * state > state) {
        key ^= (key + key) * 547;
      } else {
        // Rotating by 0 returns state, so this sets state to -acc.
        state = Integer.rotateLeft(state, 0) - (state + acc);
      }
      int tmp = (key + acc) * 565 ^ (key + state) * 749;
      // Runs once, adding (state + folded) * 749 to tmp and then a mix of seed and acc.
      for (int j = 0; j < 1; j++) {
        int next = tmp + (state + folded) * 749;
        tmp = next + ((this.seed + acc) * 287 ^ acc + next);
      }
      state -= acc + acc ^ this.seed + acc;
      key = tmp - tmp * acc;
    }
    // High half is (rotateLeft(acc, 13) - state) ^ key and low half is acc.
    return (long) (Integer.rotateLeft(acc, 13) - state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars read backwards into chunks like splitChunksReversed, with a
   * different test that closes a chunk when the low two bits are 0.
   */
  public String[] splitChunksWeighted(String input) {
    int reversed = Integer.reverse(this.seed);
    int acc = 118389451;
    int state = reversed ^ 0x70e7acb;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Holds four derived values that the next loop folds into state one at a time.
      int[] parts = new int[4];
      char c = s.charAt(n - 1 - i);
      int shifted = state << (acc & 0x1f);
      int tmp = shifted - (acc - c);
      parts[0] = acc ^ tmp;
      int key = this.seed;
      parts[1] = (acc + key) * 639;
      parts[2] = tmp - key;
      parts[3] = shifted;
      for (int j = 0; j < 4; j++) {
        // Each round folds one part into state: state ^= state - acc - (parts[j] + tmp) * 151.
        state ^= state - acc - (parts[j] + tmp) * 151;
      }
      acc = acc - Integer.rotateLeft(acc, state & 0x1f) ^ ((tmp | tmp) ^ tmp & 0x18c);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 23) ^ tmp ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds one output char per input char for up to the first 64 chars, so the result length is
   * min(length, 64).
   */
  public String encodePrintable(String input) {
    int bits = Integer.bitCount(seed);
    int acc = 118388624;
    int state = bits ^ 0x70e7790;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      // acc ^ acc is 0, so tmp is (state + state) * 879.
      int tmp = (acc ^ acc) + (state + state) * 879;
      int next = acc + ((state | acc) ^ state & 0x1f5);
      acc = next - (Integer.reverse(next) ^ state ^ next >>> (state & 0x1f));
      Integer.reverseBytes(acc);
      for (int j = 0; j < 2; j++) {
        // Each of the two passes xors acc with (seed + acc) * 997.
        acc ^= (seed + acc) * 997;
      }
      // map into the printable range 32..95
      out.append((char) (((tmp ^ Integer.rotateLeft(acc, 24) + state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Groups up to 32 values into slots 0..4; TreeMap keeps slots in ascending order and each entry
   * is the value xored with the state at that point.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
    int key = this.seed;
    int reversed = Integer.reverse(key);
    int acc = 118388809;
    int state = reversed ^ 0x70e7849;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 4;
      // Runs four times with rounds 4, 3, 2, 1.
      do {
        int base = this.seed;
        if (key + base > key) {
          // key ^ (seed ^ key) sets key to seed.
          key ^= base ^ key;
        } else {
          acc ^= key >> (key & 0x1f) ^ key - rounds;
        }
      } while (--rounds > 0);
      // Clears the lowest set bit of key before masking, e.g. key = 7 gives 6 and mode 2.
      int mode = (Integer.lowestOneBit(key) ^ key) & 3;
      if (mode == 0) state -= state * v;
      else if (mode == 1) state ^= state + key + state * key;
      else if (mode == 2) key += key - this.seed + (state + key);
      else if (mode == 3) key = acc - key;
      else state += Integer.rotateRight(state, acc & 0x1f) - (state - key);
      state -= (Integer.reverseBytes(v) ^ state) - (Integer.reverseBytes(state) ^ state);
      int tmp = acc ^ key - this.seed - Integer.rotateRight(key, state & 0x1f);
      acc = tmp ^ (tmp - v ^ (key ^ key));
      // Masking the sign bit keeps the slot in 0..4.
      int slot = ((Integer.rotateLeft(acc, 29) ^ key ^ state) & 0x7fffffff) % 5;
      List<Integer> list = groups.get(slot);
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(slot, list);
      }
      list.add(Integer.valueOf(v ^ state));
    }
    return groups;
  }

  /**
   * Scales up to 32 doubles; each output is the input times a factor of 1..128 divided by |state|
   * + 1, so signs, zero, NaN and infinities follow IEEE arithmetic.
   */
  public double[] scaleDoubles(double[] values) {
    int key = this.seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 118389451;
    int state = reversed ^ 0x70e7acb;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern, e.g. 1.0
      // (0x3FF0000000000000) gives 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 4; j++) {
        int base = this.seed;
        // Four rounds; each either lowers state by acc >> (seed & 0x1f) when state + seed equals
        // acc, or lowers key by acc rotated by key & 0x1f.
        if (state + base == acc) {
          state -= acc >> (base & 0x1f);
        } else {
          key -= Integer.rotateLeft(acc, key & 0x1f);
        }
      }
      int tmp = acc - (state + key + Integer.rotateLeft(acc, bits & 0x1f));
      acc = ((this.seed | key) ^ key & 0x3be) + ((tmp | bits) ^ tmp & 0x1f7) ^ tmp;
      state = acc - key;
      key += Integer.rotateLeft(acc, state & 0x1f);
      int rounds = 3;
      // The do-while runs three times, mixing seed, key and the value's bits into state and acc.
      do {
        state -= Integer.reverseBytes(this.seed) ^ key ^ (acc + bits) * 55;
        acc += (key ^ acc) + (state - acc);
      } while (--rounds > 0);
      // Computed as (values[i] * m) / (|state| + 1) with m in 1..128; the divisor is at least 1,
      // e.g. 2.0 with m = 3 and state = -1 gives 3.0.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ key ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
    }
    return out;
  }
}
