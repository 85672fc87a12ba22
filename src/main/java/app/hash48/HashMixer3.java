/*
 * Seed-driven mixing routines turn ints, longs, doubles, byte arrays, strings, int matrices and
 * string maps into derived numbers, bytes, buckets, tag counts, split pieces or sorted arrays.
 * Each method keeps its working registers (state, acc, mix and similar) in locals, reads the
 * public seed field when called and writes no instance state. Calls therefore do not affect one
 * another, and their order does not matter. Array and string inputs are read only up to fixed caps
 * (32 elements, 64 characters, 16 rows by 16 columns), and null inputs count as empty. Map results
 * are LinkedHashMaps, so their order follows the order in which keys or buckets are first put.
 */
package app.hash48;

import app.hash34.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Byte and list mixing helper.
 */
public final class HashMixer3 {
  /**
   * seed is public and mutable and is read on every call, so assigning it changes the results of
   * later calls. salt is fixed when the object is constructed.
   */
  public int seed = 609691; public final long salt;
  /**
   * Only salt is set here; seed keeps its field initializer value.
   */
  public HashMixer3(){ this.salt = 481337101L; }

  /**
   * Scales each of the first 32 doubles by a factor derived from a running int state that also
   * absorbs the low 32 bits of each value. A null array yields an empty array, and the output
   * length equals the number of values read.
   */
  public double[] scaleDoubles(double[] values){
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 481337508;
    int mix = reverse ^ 0x1cb0a0a4;
    int index = 0;
    int count;
    // Caps the work at 32 elements, so a longer array gives an output of length 32 and the values
    // after index 31 are ignored.
    if (values == null) { count = 0; } else { count = Math.min(values.length, 32); }
    double[] out = new double[count];
    for (; index < count; index++) {
      // The narrowing cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles that
      // differ only in their high word feed the same bits.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int current = this.seed;
      acc -= state * current;
      int temp = acc * mix + (mix ^ acc);
      state ^= state ^ state;
      // Masking with 3 keeps the branch in 0..3, and that value picks the arm that updates temp,
      // acc or state for this element.
      int branch = (temp ^ bits) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc += (temp + state) * 39 - Integer.rotateRight(acc, temp & 0x1f);
            } else {
              state += acc * acc;
            }
          } else {
            acc = Integer.highestOneBit(bits) ^ state;
          }
        } else {
          int rotateRight = Integer.rotateRight(acc, current & 0x1f);
          temp = (temp + this.seed) * 297 + rotateRight;
        }
      } else {
        temp += (state ^ current) - (state + acc);
      }
      mix = temp + (bits + acc) * 177;
      // The multiplier is (x & 0x7f) + 1.0, which lies in 1..128. The divisor is |mix| + 1, which
      // is at least 1, and mix is converted to double before abs so that Integer.MIN_VALUE gives
      // 2147483648.0 rather than a negative value. Example: value 2.0 with masked bits 3 and mix
      // -9 gives 2.0 * 4.0 / 10.0 = 0.8. A NaN input stays NaN and a zero input stays zero.
      out[index] = values[index] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Sorts up to 32 ints into 16 buckets, visiting them from the last read element back to the
   * first. Each bucket maps to a list of the values XORed with the current mix, so the stored
   * numbers are not the inputs themselves.
   */
  public Map<Integer, List<Integer>> groupIntsReversed(int[] values){
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 481337384;
    int mix = reverseBytes ^ 0x1cb0a028;
    int index = 0;
    int count;
    if (values == null) { count = 0; } else { count = Math.min(values.length, 32); }
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (; index < count; index++) {
      // Reads the first count elements backwards. With a 40-element array count is 32, so the
      // indices run 31, 30, ..., 0 and elements 32..39 are never read.
      int value = values[count - 1 - index];
      int branch = mix << (state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix ^= (mix + mix) * 875;
        } else {
          state -= acc ^ value;
        }
      } else {
        acc ^= acc ^ mix ^ acc * state;
      }
      mix += Integer.lowestOneBit(this.seed) ^ state ^ (acc ^ value);
      state = (mix << (mix & 0x1f)) + ((mix ^ mix) + (state ^ Integer.lowestOneBit(this.seed)));
      // Clearing the sign bit before % 16 keeps the bucket in 0..15. Example: -5 & 0x7fffffff =
      // 2147483643, and 2147483643 % 16 = 11.
      int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 16;
      List<Integer> list = groups.get(bucket);
      // Lists are created only for buckets that receive a value, so absent keys mean empty
      // buckets. Key order is the order in which buckets were first hit.
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  /**
   * Copies every entry into a new map whose keys are prefix + original key + a hex suffix taken
   * from the mixing state after that entry. Values are copied as strings. The input map is not
   * modified, and its iteration order drives both the state sequence and the output order.
   */
  public Map<String, String> suffixKeysBranching(Map<String, String> map, String prefix){
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 481337781;
    int mix = reverse ^ 0x1cb0a1b5;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map and a null prefix is treated as empty, so neither causes an
    // exception.
    if (map == null) { return out; }
    if (prefix == null) { prefix = ""; }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", and that text is both hashed and
      // used in the new key.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      mix += acc - acc;
      int shift = state & 0x1f;
      if (Integer.rotateRight(state, shift) == 19) {
        acc = Integer.reverse(mix) ^ state;
      } else {
        mix ^= (state >>> shift) - ((this.seed | state) ^ state & 0x258);
      }
      int diff = acc - acc * state;
      int current = this.seed;
      int product = state * current;
      acc = diff + ((mix >> (product & 0x1f)) + (mix - current));
      state = product ^ (mix ^ mix) - (acc + product);
      if ((Integer.reverseBytes(mix) ^ state) < acc) {
        acc += Integer.rotateLeft(mix, state & 0x1f);
        state = acc << (hashCode & 0x1f);
      } else {
        mix += (state + state) * 965;
      }
      // Integer.toHexString prints the value as unsigned with no leading zeros, so -1 becomes
      // ffffffff. In the expression, + binds before ^. If two entries produce the same new key,
      // the later put replaces the earlier value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Maps one int to another through fixed arithmetic on value and seed, with no loops that depend
   * on the input size. The same value and seed always give the same result.
   */
  public int mixInt(int value){
    int[] steps = new int[4];
    int mixed = this.seed ^ value;
    int rev = Integer.reverse(mixed) ^ 0x1cb09fe1;
    int same = mixed | mixed;
    int acc = rev ^ (mixed & 0x2e ^ same) + Integer.rotateRight(rev, value & 0x1f);
    int result = 481337313 + (((mixed | acc) ^ mixed & 0x1b) - 481337313 * mixed) - (((value | acc) ^ acc & 0x1e6) - (mixed ^ mixed));
    int state = this.seed;
    int delta = acc - (mixed ^ state);
    steps[0] = delta << (delta & 0x1f);
    steps[1] = mixed - result;
    steps[2] = same ^ mixed & 0xe6;
    steps[3] = state ^ delta;
    // Each of the four steps supplies a shift amount (its low five bits) by which result is
    // arithmetically shifted and then XORed into mixed.
    for (int k = 0; k < 4; k++) { mixed ^= result >> (steps[k] & 0x1f); }
    // Evaluated as ((rotateLeft(result, 20) + delta) ^ mixed), because + binds tighter than ^.
    return Integer.rotateLeft(result, 20) + delta ^ mixed;
  }

  /**
   * Walks the first 32 elements, recomputing a derived value per element, and returns the index of
   * the last element whose derived value equals target. It returns -1 when nothing matches or the
   * array is null or empty.
   */
  public int lastMatchIndex(int[] values, int target){
    int mixed = this.seed ^ target;
    int bitCount = Integer.bitCount(mixed);
    int acc = 481337513;
    int mix = bitCount ^ 0x1cb0a0a9;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int state = this.seed;
      int shifted = mixed ^ mix >> (state & 0x1f);
      mixed = shifted - ((shifted | state) ^ shifted & 0x370);
      Integer.rotateRight(mix, state & 0x1f);
      int shift = mix & 0x1f;
      Integer.rotateLeft(mixed, shift);
      for (int k = 0; k < 4; k++) { mixed += Integer.rotateRight(mixed, mixed & 0x1f); }
      if (Integer.rotateLeft(acc, shift) >= mix) {
        int masked = (acc | mix) ^ acc & 0x1d2;
        mixed = masked - (masked * mix + (masked >> (value & 0x1f)));
      } else {
        mix -= mix + mix;
      }
      mix ^= this.seed + mix;
      acc ^= (acc | mixed) ^ acc & 0x283;
      // A later match overwrites an earlier one, so the final answer is the highest matching
      // index; for example, matches at 3 and 7 return 7.
      if ((Integer.rotateLeft(acc, 21) ^ mixed ^ mix) == target) { last = index; }
    }
    return last;
  }

  /**
   * Counts tagged strings. Each of the first 32 items is trimmed and given a hex suffix from a
   * state that carries over between items, and the map records how often each tagged string
   * occurs.
   */
  public Map<String, Integer> countTagsLooped(String[] items){
    int state = this.seed;
    Integer.bitCount(state);
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash;
      // A null item contributes hash 0 here and an empty base string later, so null entries are
      // counted rather than rejected.
      if (item == null) { hash = 0; } else { hash = item.hashCode(); }
      int shift = hash & 0x1f;
      int rotateLeft = Integer.rotateLeft(state, shift);
      int spread = Integer.highestOneBit(rotateLeft) ^ rotateLeft;
      if (state - this.seed < spread) {
        spread -= Integer.rotateLeft(state, shift) - (this.seed ^ rotateLeft);
        rotateLeft += (rotateLeft | state) ^ rotateLeft & 0x3f;
      } else {
        state ^= (state | spread) ^ state & 0x1a;
      }
      int acc = (state ^ hash) + (Integer.reverseBytes(hash) ^ rotateLeft) ^ spread;
      int mix = rotateLeft - (rotateLeft + hash);
      int rounds = 3;
      // The do-while runs exactly three times: rounds goes 3, 2, 1 and the loop stops when the
      // decrement reaches 0.
      do {
        mix += (mix | state) ^ mix & 0x391 ^ (Integer.reverseBytes(hash) ^ mix);
        state ^= (Integer.bitCount(mix) ^ state) + (Integer.reverseBytes(this.seed) ^ state);
      } while (--rounds > 0);
      String original = items[index];
      // The suffix is the masked value 0..31 in hex, so it is 0..f or 10..1f. An item of "  a "
      // with value 17 becomes "a11".
      String tagged = (original == null ? "" : original.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x1f);
      Integer previous = counts.get(tagged);
      int total = 1;
      // Repeated tags accumulate; if the tag is already mapped to 2, it becomes 3. The first
      // occurrence stores 1.
      if (previous != null) { total = 1 + previous.intValue(); }
      counts.put(tagged, total);
    }
    return counts;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes from a key- and seed-dependent
   * state that advances each position. A null array gives an empty result.
   */
  public byte[] mixBytes(byte[] data, int key){
    int mixed = key ^ this.seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 481337388;
    int mix = reverseBytes ^ 0x1cb0a02c;
    int index = 0;
    int count;
    if (data == null) { count = 0; } else { count = Math.min(data.length, 32); }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte b = data[index];
      int shifted = mix << (mixed & 0x1f);
      int sum = mix + (this.seed * acc - (acc ^ mix));
      int folded = sum - ((Integer.reverseBytes(acc) ^ sum) + (sum - acc));
      int rounds = 4;
      // The while(true) loop runs four times. rounds is checked before it is decremented, so the
      // break happens once rounds reaches 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        int state = this.seed;
        int step = shifted - ((folded >>> (state & 0x1f)) + (acc << (acc & 0x1f)));
        shifted = step + state * step;
        rounds = next;
      }
      mixed = shifted ^ ((acc | folded) ^ folded & 0x382);
      int repeat = 2;
      do {
        acc = (mixed << (mixed & 0x1f)) - (mixed - folded - (Integer.reverseBytes(this.seed) ^ mixed));
      } while (--repeat > 0);
      mix = folded ^ (Integer.reverseBytes(mixed) ^ mixed);
      // The cast keeps only the low 8 bits of the int expression, so results wrap into -128..127.
      out[index] = (byte) (Integer.rotateLeft(acc, 15) + mix ^ mixed);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into a single long. Each value is first reduced to an int by XORing its
   * halves, and that int updates acc, mix and state.
   */
  public long foldLongs(long[] values){
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 481337967;
    int mix = bitCount ^ 0x1cb0a26f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // XORs the high half into the low half before truncating. Example: 0x0000000100000002L ^ (it
      // >>> 32) = 0x0000000100000003L, which truncates to 3.
      int folded = (int) (value ^ value >>> 32);
      acc -= mix - folded ^ Integer.rotateRight(state, mix & 0x1f);
      // Because int addition wraps modulo 2^32, state + folded equals folded exactly when state is
      // 0, so the first arm runs only for a zero state.
      if (state + folded == folded) {
        int rotateRight = Integer.rotateRight(state, acc & 0x1f);
        state = rotateRight - (this.seed + rotateRight);
      } else {
        acc ^= Integer.rotateLeft(state, folded & 0x1f);
      }
      Integer.rotateRight(mix, acc & 0x1f);
      Integer.rotateRight(state, folded & 0x1f);
      for (int k = 0; k < 3; k++) { mix += acc ^ state; }
      int scrambled = state ^ state * state ^ (mix + acc) * 711;
      state = scrambled + (Integer.reverseBytes(scrambled) ^ mix ^ acc - acc);
    }
    // Packs two ints: the high 32 bits come from the mixed expression and the low 32 bits from
    // acc. Masking acc with 0xffffffffL stops sign extension; without it, acc = -1 would set all
    // 64 bits and wipe out the high word.
    return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Works like the other key-suffixing copies: prefix + key + hex of the state after each entry.
   * The difference is that each entry first runs three rounds that update state from temp, and
   * those rounds use k as well.
   */
  public Map<String, String> suffixKeysLooped(Map<String, String> map, String prefix){
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 481337838;
    int mix = reverse ^ 0x1cb0a1ee;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) { return out; }
    if (prefix == null) { prefix = ""; }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int temp = acc + (state - mix + state * state);
      int round = 0;
      // The loop always runs three times, with k = 0, 1, 2 feeding the temp update.
      for (int k = 0; k < 3; k++) {
        int current = this.seed;
        state -= temp >>> (current & 0x1f);
        temp = mix - k + ((current | state) ^ state & 0x217);
      }
      int spread = state ^ (this.seed + state) * 661 + (temp << (temp & 0x1f));
      mix += (Integer.lowestOneBit(hashCode) ^ mix) - (temp - temp);
      int bits = Integer.bitCount(mix) ^ spread;
      int shift = spread & 0x1f;
      acc = temp ^ (bits ^ mix >> shift);
      for (; round < 3; round++) { acc += (mix | spread) ^ mix & 0x3e2; }
      state = spread - (Integer.rotateLeft(spread, this.seed & 0x1f) - (acc << shift));
      // The suffix is unsigned hex of (rotateLeft(acc, 29) + mix) ^ state. Colliding new keys keep
      // only the last value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into pieces, closing a piece after any character for which a
   * derived state bit is 0. Joining the parts gives back exactly those characters, and no part is
   * empty.
   */
  public List<String> splitString(String text){
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x1cb09fae;
    if (text == null) { text = ""; }
    // Characters past index 63 are dropped, and a null text becomes empty, which yields an empty
    // list.
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int temp = acc + (481337262 >> (this.seed & 0x1f)) + (Integer.reverseBytes(481337262) ^ 0x1cb09fae);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        if (state >>> 14 < 31) {
          state ^= temp + temp - (temp >> (ch & 0x1f));
        } else {
          state += state ^ next;
        }
        rounds = next;
      }
      acc = temp - ((0x1cb09fae | temp) ^ 0x3a2);
      builder.append(ch);
      // The character is appended before this test, so a piece always ends with the character that
      // triggered the split.
      if (((Integer.rotateLeft(481337262, 9) + acc ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Whatever remains after the last split becomes the final piece. Skipping an empty builder
    // prevents an empty trailing string.
    if (builder.length() > 0) { parts.add(builder.toString()); }
    return parts;
  }

  /**
   * Splits the first 64 characters like splitString, but with a different mixing path that also
   * depends on each character. The pieces are returned as an array.
   */
  public String[] splitToArray(String text){
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 481337255;
    int mix = reverseBytes ^ 0x1cb09fa7;
    if (text == null) { text = ""; }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      acc += this.seed ^ state;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        int rotated = acc + (Integer.rotateLeft(acc, acc & 0x1f) - (acc - acc));
        acc = rotated ^ (this.seed ^ rotated);
        rounds = next;
      }
      mix -= (Integer.highestOneBit(state) ^ mix) + (state + mix);
      int low = Integer.lowestOneBit(this.seed) ^ acc;
      // The product masked with 3 lies in 0..3 and picks one of the arms that updates acc, low or
      // mix.
      int branch = mix * acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc ^= acc * ch + Integer.rotateLeft(low, this.seed & 0x1f);
            } else {
              low = acc >> (mix & 0x1f);
            }
          } else {
            mix -= low >> (ch & 0x1f);
          }
        } else {
          acc += low * acc - ((this.seed | low) ^ low & 0x1bb);
        }
      } else {
        low = acc * ch + (mix + mix) * 397;
      }
      state = low - ((mix + acc) * 675 + (Integer.reverseBytes(ch) ^ acc));
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 5) - mix ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) { parts.add(builder.toString()); }
    // The array has exactly parts.size() elements; for a null or empty text it is a zero-length
    // array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Copies the map with suffixed keys, using a state update that depends on seed and the running
   * registers but not on each key's hash.
   */
  public Map<String, String> suffixKeysSimple(Map<String, String> map, String prefix){
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 481337802;
    int mix = bitCount ^ 0x1cb0a1ca;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) { return out; }
    if (prefix == null) { prefix = ""; }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      Integer.rotateRight(mix, mix & 0x1f);
      for (int k = 0; k < 3; k++) { mix = (this.seed + acc) * 299; }
      int current = this.seed;
      state ^= acc * current - (mix + mix) * 393;
      acc ^= state + mix;
      mix ^= Integer.rotateLeft(mix, current & 0x1f);
      // The suffix is toHexString of rotateLeft(acc, 2) ^ state ^ mix. Because the state does not
      // depend on the key, the suffixes follow the same sequence for any map with the same number
      // of entries.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Chunks the first 64 characters, closing a chunk when the low two bits of a derived value are
   * both 0. Concatenating the chunks reproduces the characters read.
   */
  public String[] chunkString(String text){
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x1cb0a04b;
    if (text == null) { text = ""; }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int temp = state - ((acc + acc) * 645 ^ 0x39614);
      int rotated = acc + (Integer.rotateRight(acc, acc & 0x1f) ^ ((temp | 0x1cb0a04b) ^ temp & 0xb5));
      int rounds = 3;
      do {
        temp -= ((temp | ch) ^ temp & 0x313) + ((temp | rotated) ^ temp & 0x11b);
        rotated -= Integer.rotateLeft(temp, rotated & 0x1f);
      } while (--rounds > 0);
      int masked = rotated ^ ((this.seed | 0x1cb0a04b) ^ 0xb);
      acc = masked ^ masked - ch - (0x1cb0a04b ^ masked);
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateLeft(481337419, temp & 0x1f) <= 481337419) {
          acc ^= 1854039506 + ((0x1cb0a04b | acc) ^ 0x41);
        } else {
          acc += this.seed + 481337419 + (acc >> (k & 0x1f));
        }
      }
      state = temp ^ 0x1cb0a04b ^ this.seed * temp;
      builder.append(ch);
      // This split test needs two zero bits, where splitString and splitToArray need one.
      if (((Integer.rotateLeft(481337419, 10) - acc ^ state) & 3) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) { parts.add(builder.toString()); }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Computes a mixed int for each of the first 32 values and then selection-sorts those mixed
   * ints. The output positions therefore no longer line up with input positions, and the raw
   * inputs are not returned.
   */
  public int[] selectSortMixed(int[] values, boolean descending){
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 481337853;
    int mix = reverseBytes ^ 0x1cb0a1fd;
    int start = 0;
    int count;
    if (values == null) { count = 0; } else { count = Math.min(values.length, 32); }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = (mix >>> (mix & 0x1f)) - (state ^ acc) - (acc + value);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        if (acc - temp >= temp) {
          state -= (acc | acc) ^ acc & 0x1c;
        } else {
          temp ^= ((state | next) ^ state & 0x37c) - Integer.rotateLeft(acc, state & 0x1f);
        }
        rounds = next;
      }
      int current = this.seed;
      mix = temp - (acc >>> (current & 0x1f));
      state = state - ((state + state) * 603 ^ ((acc | value) ^ acc & 0x205)) >> (mix & 0x1f) ^ (mix + acc) * 319;
      if (mix << (value & 0x1f) <= acc) {
        Integer.reverse(current);
        acc = this.seed + state;
      } else {
        acc += Integer.bitCount(state) ^ mix;
      }
      // Evaluated as (rotateLeft(acc, 22) - mix) ^ state; - binds before ^.
      out[index] = Integer.rotateLeft(acc, 22) - mix ^ state;
    }
    // selection sort of the mixed values
    int nextStart;
    // Each pass finds the smallest (or, if descending, largest) value from start onward and swaps
    // it into start. Example ascending: [5, 2, 9] becomes [2, 5, 9] after the first pass swaps
    // positions 0 and 1.
    for (; start < count; start = nextStart) {
      int candidate;
      nextStart = candidate = start + 1;
      int best = start;
      for (; candidate < count; candidate++) {
        // The comparison is strict, so among equal values the earliest one stays best. A swap
        // where best equals start leaves the array unchanged.
        if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) { best = candidate; }
      }
      int swap = out[start];
      out[start] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of text under a key. A null or empty text returns a value
   * computed only from key, seed and the starting constants.
   */
  public int hashString(String text, int key){
    int mixed = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 481337931;
    int mix = reverseBytes ^ 0x1cb0a24b;
    if (text == null) { text = ""; }
    int limit = Math.min(text.length(), 64);
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      // mixed * ch widens the char to int; the resulting product shifted by the low five bits of
      // mix then enters acc and mix.
      int temp = mixed + (mixed * ch ^ acc >> (mix & 0x1f));
      acc = acc - ((temp | mix) ^ temp & 0x3b9) ^ (Integer.highestOneBit(mix) ^ mix);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        mix -= (acc + ch) * 995 - (Integer.reverse(seed) ^ acc);
        acc -= Integer.rotateRight(temp, temp & 0x1f) ^ temp - seed;
        rounds = next;
      }
      mixed = temp + mix * mix;
    }
    // Evaluated as rotateLeft(acc, 15) ^ mixed ^ mix; XOR is associative, so the grouping does not
    // matter.
    return Integer.rotateLeft(acc, 15) ^ mixed ^ mix;
  }

  /**
   * Copies the map with suffixed keys, where each entry's hash and a two-bit branch on mix decide
   * which of four updates runs before the suffix is computed.
   */
  public Map<String, String> suffixKeysSwitched(Map<String, String> map, String prefix){
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 481338029;
    int mix = bitCount ^ 0x1cb0a2ad;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) { return out; }
    if (prefix == null) { prefix = ""; }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int shift = mix & 0x1f;
      int rotateRight = Integer.rotateRight(state, shift);
      int temp = acc + ((rotateRight + hashCode) * 101 - (Integer.lowestOneBit(hashCode) ^ rotateRight));
      state = rotateRight - temp * temp;
      // The value (mix + mix) * 953 & 3 lies in 0..3. Because mix + mix is even and 953 is odd,
      // the product is always even, so only arms 0 and 2 can be taken.
      int branch = (mix + mix) * 953 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            temp -= (temp >>> shift) - ((state | mix) ^ state & 0x20a);
          } else {
            state = (temp | temp) ^ temp & 0x2d4;
          }
        } else {
          state ^= temp;
        }
      } else {
        mix ^= state * state ^ (Integer.reverseBytes(temp) ^ temp);
      }
      mix -= temp - mix - mix * hashCode;
      acc = Integer.rotateLeft(mix, hashCode & 0x1f);
      // The new key is prefix + key + unsigned hex of (rotateLeft(acc, 4) + mix) ^ state.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Places up to 32 ints into four buckets keyed 0..3, storing each value XORed with the updated
   * mix. Buckets appear in the map only when used.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values){
    int reverse = Integer.reverse(this.seed);
    int acc = 481337623;
    int mix = reverse ^ 0x1cb0a117;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int product = (mix + acc) * 577;
      int bits = (Integer.bitCount(value) ^ mix) + mix * acc;
      int state = this.seed;
      int next;
      // Under wrapping arithmetic the first arm runs only when product + seed equals exactly 28;
      // otherwise next comes from the subtraction form.
      if (product + state == 28) {
        next = bits + product;
        acc ^= Integer.reverse(state) ^ acc;
      } else {
        next = bits - (acc + value) * 33;
      }
      for (int k = 0; k < 4; k++) { acc += this.seed; }
      mix = next - (this.seed ^ acc);
      // Masking the sign bit before % 4 keeps the bucket in 0..3, even when the XOR is negative.
      int bucket = ((product ^ Integer.rotateLeft(acc, 5) ^ mix) & 0x7fffffff) % 4;
      List<Integer> list = groups.get(bucket);
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  /**
   * Copies the map with suffixed keys, running four rounds per entry in which sum, shifted by the
   * seed's low five bits, is compared against the falling round counter.
   */
  public Map<String, String> suffixKeysShifted(Map<String, String> map, String prefix){
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 481337199;
    int mix = reverse ^ 0x1cb09f6f;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) { return out; }
    if (prefix == null) { prefix = ""; }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int temp = mix + (Integer.rotateLeft(mix, hashCode & 0x1f) ^ (acc ^ state));
      state += Integer.bitCount(temp) ^ temp ^ temp - acc;
      int sum = temp + state * state;
      acc += this.seed * state ^ Integer.rotateLeft(state, state & 0x1f);
      int rounds = 4;
      // rounds takes the values 4, 3, 2, 1 inside the body, so the comparison threshold drops each
      // round before the loop ends.
      do {
        if (sum << (this.seed & 0x1f) >= rounds) {
          acc -= state - state ^ state * hashCode;
        } else {
          sum = state ^ acc;
        }
      } while (--rounds > 0);
      mix = sum ^ (state ^ sum);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int after first passing it through Hasher.hashInt on a Hasher created for this call,
   * then combines the result with seed over four conditional rounds and three accumulation rounds.
   */
  public int mixExternal(int value){
    int hashed = new Hasher().hashInt(value);
    int mixed = this.seed ^ hashed;
    int rev = Integer.reverse(mixed) ^ 0x1cb0a251;
    int base = 0x1cb0a251 ^ Integer.rotateLeft(481337937, 17) - ((this.seed | 0x1cb0a251) ^ 0x51);
    int acc = base ^ (rev >>> (rev & 0x1f)) + ((base | base) ^ base & 0x25b);
    int rounds = 4;
    // The do-while body runs four times, with rounds equal to 4, 3, 2 and 1 in the comparison
    // against mixed.
    do {
      if (rev + rounds > mixed) {
        rev ^= this.seed + rev ^ acc * hashed;
      } else {
        int state = this.seed;
        rev = rev + state + (state + acc) * 413;
      }
    } while (--rounds > 0);
    int total = rev + ((rev ^ rev) + (mixed - mixed));
    for (int k = 0; k < 3; k++) { acc = (acc ^ (Integer.reverse(this.seed) ^ acc)) + total; }
    return Integer.rotateLeft(acc, 11) + total ^ mixed;
  }

  /**
   * Counts tagged strings like countTagsLooped, but the state update for each item takes one of
   * two arms depending on how a rotation of mix compares with the item's hash.
   */
  public Map<String, Integer> countTagsBranching(String[] items){
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 481338057;
    int mix = reverseBytes ^ 0x1cb0a2c9;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash;
      if (item == null) { hash = 0; } else { hash = item.hashCode(); }
      acc = state * mix ^ acc;
      int shift = acc & 0x1f;
      state = Integer.rotateRight(mix, shift) - mix * hash;
      if (Integer.rotateRight(mix, state & 0x1f) <= hash) {
        mix = (mix + state) * 895 + (Integer.reverse(acc) ^ state);
        acc ^= Integer.rotateRight(state, mix & 0x1f) - (mix >>> shift);
      } else {
        state += ((acc | mix) ^ acc & 0x395) - (Integer.reverse(mix) ^ mix);
      }
      mix -= (state ^ mix) + (this.seed + state);
      String original = items[index];
      // The suffix is (rotateLeft(acc, 5) - mix) ^ state masked to 0..31 and written in hex. A
      // null item contributes only that suffix.
      String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
      Integer previous = counts.get(tagged);
      int total = 1;
      if (previous != null) { total = 1 + previous.intValue(); }
      counts.put(tagged, total);
    }
    return counts;
  }

  /**
   * Computes a mixed int for each of the first 32 values and insertion-sorts them in place.
   * Ascending order uses >, descending uses <, so equal values are never moved past each other.
   */
  public int[] insertSortMixed(int[] values, boolean descending){
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 481337945;
    int mix = bitCount ^ 0x1cb0a259;
    int index = 0;
    int count;
    if (values == null) { count = 0; } else { count = Math.min(values.length, 32); }
    int[] out = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      int temp = state - (acc - value);
      int rounds = 3;
      // Three rounds of acc = 2 * (acc + acc * acc) - temp, all with wrapping int arithmetic.
      do {
        int squared = acc + acc * acc;
        acc = squared + (squared - temp);
      } while (--rounds > 0);
      acc ^= Integer.rotateLeft(acc, acc & 0x1f) ^ acc + temp;
      mix -= (value + temp) * 843;
      state = temp + ((this.seed | temp) ^ temp & 0x107);
      out[index] = Integer.rotateLeft(acc, 26) - mix ^ state;
    }
    // insertion sort of the mixed values
    for (int pos = 1; pos < count; pos++) {
      int current = out[pos];
      int prev;
      // Shifts larger (or, if descending, smaller) values one slot right until current fits.
      // Example ascending [3, 1, 2]: position 1 gives [1, 3, 2]; position 2 shifts 3 right and
      // writes 2 at index 1, giving [1, 2, 3].
      for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
        out[prev + 1] = out[prev];
      }
      prev++;
      out[prev] = current;
    }
    return out;
  }

  /**
   * Produces one long per input int. Each element's mixed long is XORed into a running chain, so
   * out[i] is the XOR of the step values for elements 0..i.
   */
  public long[] chainLongs(int[] values){
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 481337474;
    int mix = reverse ^ 0x1cb0a082;
    int count;
    if (values == null) { count = 0; } else { count = Math.min(values.length, 32); }
    long[] out = new long[count];
    long chain = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      acc = acc - value ^ (mix + state) * 249;
      int current = this.seed;
      int sum = state + current;
      // The value sum * acc & 3 selects the arm; arm 3 is the only one that mixes in the seed's
      // byte-reversed form.
      int branch = sum * acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch == 3) {
              acc ^= (Integer.reverseBytes(current) ^ acc) + (Integer.lowestOneBit(mix) ^ sum);
            }
          } else {
            acc += Integer.rotateLeft(acc, value & 0x1f);
          }
        } else {
          acc -= (Integer.reverse(mix) ^ acc) - (mix ^ Integer.lowestOneBit(sum));
        }
      } else {
        sum += (mix ^ Integer.bitCount(value)) - this.seed * sum;
      }
      int reversed = Integer.reverse(this.seed) ^ sum;
      int bits = Integer.bitCount(this.seed) ^ acc;
      int latest = this.seed;
      mix = reversed - (bits ^ reversed >>> (latest & 0x1f));
      state = (sum >>> (latest & 0x1f)) + (value + sum);
      Integer.rotateLeft(state, state & 0x1f);
      for (int k = 0; k < 4; k++) { mix += (this.seed + acc) * 723; }
      // The high word comes from (rotateLeft(acc, 21) + mix) ^ state and the low word from acc
      // without sign extension. With chain starting at 0, out[0] is just the first step value.
      chain ^= (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[index] = chain;
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, read from last to first, as the same number of characters,
   * each drawn from a running mixed state.
   */
  public String encodeString(String text){
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 481337848;
    int mix = reverse ^ 0x1cb0a1f8;
    if (text == null) { text = ""; }
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      // Reads backwards within the capped range: for a 100-character text this visits indices 63
      // down to 0.
      char ch = text.charAt(limit - 1 - index);
      int temp = mix - (acc * mix + (acc >>> (this.seed & 0x1f)));
      int sum = acc + (state + acc - (Integer.reverse(temp) ^ state));
      mix = temp ^ (state >> (sum & 0x1f)) + Integer.rotateLeft(temp, this.seed & 0x1f);
      int branch = (mix + sum) * 433 & 3;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          mix -= mix ^ mix;
        } else {
          delta = state - state;
          state -= delta;
        }
      } else {
        delta = sum >>> (state & 0x1f);
        state -= delta;
      }
      state += mix * state;
      if ((Integer.reverse(state) ^ sum) < 12) {
        mix -= state - state ^ state >>> (mix & 0x1f);
        sum -= (Integer.reverseBytes(sum) ^ mix) - (state << (ch & 0x1f));
      } else {
        state = (this.seed ^ state) + (state >> (state & 0x1f));
      }
      // Each output character is ((x & 0x3f) + 32), so it lies in 32..95; a masked value of 0
      // gives a space and 63 gives an underscore.
      acc = Integer.rotateRight(sum, sum & 0x1f);
      // printable character in the range 32..95
      out.append((char) (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Mixes the first 32 bytes under a key. Each input byte enters acc, and four inner rounds of
   * updates follow before the output byte is formed.
   */
  public byte[] mixBytesWithKey(byte[] data, int key){
    int mixed = key ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x1cb09fff;
    int index = 0;
    int count;
    if (data == null) { count = 0; } else { count = Math.min(data.length, 32); }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte b = data[index];
      // The byte is widened to int with its sign, so 0xff contributes -1 and mixed - b equals
      // mixed + 1.
      acc ^= (Integer.reverseBytes(acc) ^ acc) + (mixed - b);
      int temp = mixed + (Integer.rotateLeft(mixed, acc & 0x1f) - (Integer.reverse(seed) ^ acc));
      int rounds = 4;
      // Four rounds; next runs 3, 2, 1, 0 and its bit count is folded into acc each round.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        int offset = acc - (seed + 481337343);
        acc = offset - ((Integer.bitCount(next) ^ offset) - (offset + temp) * 827);
        rounds = next;
      }
      mixed = temp - (481337343 - temp ^ (Integer.highestOneBit(seed) ^ acc));
      // Only the low 8 bits of the XOR survive the byte cast.
      out[index] = (byte) (Integer.rotateLeft(481337343, 21) ^ mixed ^ acc);
    }
    return out;
  }

  /**
   * Folds an int matrix into one long, reading at most 16 rows and 16 columns per row. The
   * registers carry over across rows in row-major order.
   */
  public long foldMatrix(int[][] rows){
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 481337540;
    int mix = bitCount ^ 0x1cb0a0c4;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      // Null rows are skipped without touching the registers, and rows shorter than 16 are read to
      // their own length.
      if (row != null) {
        int colCount = Math.min(row.length, 16);
        for (int c = 0; c < colCount; c++) {
          int value = rows[r][c];
          acc = Integer.rotateLeft(mix, state & 0x1f) - state * state;
          if (mix >>> (mix & 0x1f) > mix) {
            state -= ((state | value) ^ state & 0xca) - Integer.rotateLeft(mix, value & 0x1f);
          } else {
            mix += state ^ state ^ (this.seed ^ state);
          }
          mix -= Integer.reverse(state) ^ mix;
        }
      }
    }
    // Packs the same way as foldLongs: the mixed expression in the high word and acc masked to
    // unsigned in the low word. An empty or null matrix returns the packing of the starting
    // values.
    return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scrambles one int with seed through four additive rounds and one conditional round, without
   * using any instance state besides seed.
   */
  public int scrambleInt(int value){
    int mixed = seed ^ value;
    int rev = Integer.reverseBytes(mixed) ^ 0x1cb0a1b1;
    Integer.rotateRight(rev, value & 0x1f);
    // Four rounds, each adding mixed shifted arithmetically by the seed's low five bits plus a
    // self-rotation of rev.
    for (int k = 0; k < 4; k++) { mixed += (mixed >> (seed & 0x1f)) + Integer.rotateLeft(rev, rev & 0x1f); }
    int base = 481337777 - seed * 481337777;
    int delta = rev - (mixed - rev);
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) { break; }
      // base << s equals base only when s is 0 (seed's low five bits all zero) or base is 0, so
      // the first arm is rare.
      if (base << (seed & 0x1f) == base) {
        mixed ^= (delta + base) * 885;
      } else {
        delta -= Integer.rotateLeft(base, delta & 0x1f) ^ seed + mixed;
      }
      rounds = next;
    }
    int result = mixed - ((value | mixed) ^ mixed & 0x347);
    // Evaluated as ((rotateLeft(...) - delta) ^ (result + (delta ^ result))), because + and - bind
    // before ^.
    return Integer.rotateLeft(result >>> (base & 0x1f) ^ base, 6) - delta ^ result + (delta ^ result);
  }

  /**
   * Copies the map with suffixed keys; for each entry, three rounds update state with one of two
   * expressions, chosen by whether state * diff is below 29.
   */
  public Map<String, String> suffixKeysConditional(Map<String, String> map, String prefix){
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 481337713;
    int mix = reverseBytes ^ 0x1cb0a171;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) { return out; }
    if (prefix == null) { prefix = ""; }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int diff = acc - (acc ^ mix);
      mix -= Integer.rotateRight(mix, hashCode & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        // next is 2, 1 and 0 across the three rounds and appears only in the second expression.
        state ^= state * diff < 29 ? diff - this.seed ^ ((state | mix) ^ state & 0x5c) : (state ^ next) - (state + state) * 53;
        rounds = next;
      }
      acc = (diff + mix) * 669 ^ diff * state;
      // The suffix is unsigned hex of (rotateLeft(acc, 17) + mix) ^ state.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Computes the greatest common divisor of two operands derived from first and second, each
   * enlarged by a mixed offset, and XORs a mixed int into the result.
   */
  public long gcdMixed(int first, int second){
    int[] steps = new int[2];
    int mixed = first ^ second ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x1cb0a12e;
    steps[0] = 481337646 + acc;
    steps[1] = acc - acc;
    for (int k = 0; k < 2; k++) {
      int step = steps[k];
      acc += mixed * step - (Integer.highestOneBit(step) ^ mixed);
    }
    int scaled = 0x1cb0a12e ^ (acc + first) * 201;
    int low = scaled - (Integer.lowestOneBit(mixed) ^ scaled);
    int rotated = acc + Integer.rotateLeft(low, first & 0x1f);
    int state = this.seed;
    int tail = mixed - ((low + state) * 193 + (low + rotated) * 203);
    if ((state + low) * 267 >= low) {
      low ^= low - low - ((rotated | rotated) ^ rotated & 0x16f);
      tail += Integer.rotateRight(tail, low & 0x1f);
    } else {
      rotated -= ((rotated | low) ^ rotated & 0x1f5) - (rotated ^ low);
    }
    int finalMix = rotated ^ this.seed + low;
    // Both operands are at least 1: abs of the widened value plus an offset 0..255 plus 1.
    // Widening first makes Integer.MIN_VALUE give 2147483648 rather than a negative number.
    long x = Math.abs((long) first) + (tail & 0xff) + 1L;
    long y = Math.abs((long) second) + (low & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      // Euclid's loop, traced for x = 12, y = 8: the first pass gives x = 8, y = 4; the second
      // gives x = 4, y = 0; the third sees x == 0 and returns previous = 4 mixed with the int
      // term.
      long previous = x;
      x = y;
      if (x == 0L) {
        // The int operand is sign-extended to long before the XOR, so a negative int term flips
        // the upper 32 bits of the gcd.
        return previous ^ (tail ^ Integer.rotateLeft(low, 9) - finalMix);
      }
      y = previous % x;
    }
  }

  /**
   * Computes mixed ints for the first 32 values through three conditional rounds and three further
   * state rounds, then selection-sorts them. Ties keep the earliest as best, as in
   * selectSortMixed.
   */
  public int[] selectSortLooped(int[] values, boolean descending){
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 481337261;
    int mix = bitCount ^ 0x1cb09fad;
    int start = 0;
    int count;
    if (values == null) { count = 0; } else { count = Math.min(values.length, 32); }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) { break; }
        int current = this.seed;
        // Compares state + seed against acc in each of the three rounds to decide whether mix or
        // state changes.
        if (state + current < acc) {
          mix -= current ^ acc;
        } else {
          state += Integer.rotateRight(state, next & 0x1f);
        }
        rounds = next;
      }
      int temp = mix ^ acc - mix - (acc & 0x1a2 ^ (this.seed | acc));
      state = state * value ^ temp << (state & 0x1f);
      acc = state >>> (temp & 0x1f);
      mix = temp ^ (state + temp) * 725;
      for (int k = 0; k < 3; k++) {
        if (state * acc >= 4) {
          state -= Integer.bitCount(mix) ^ mix ^ state << (this.seed & 0x1f);
        } else {
          state += ((mix | acc) ^ mix & 0x329) + (Integer.lowestOneBit(mix) ^ mix);
        }
      }
      out[index] = Integer.rotateLeft(acc, 14) + mix ^ state;
    }
    // selection sort of the mixed values
    int nextStart;
    // The same selection sort as selectSortMixed: each pass fixes position start, and the swap is
    // skipped in effect when best is already start.
    for (; start < count; start = nextStart) {
      int candidate;
      nextStart = candidate = start + 1;
      int best = start;
      for (; candidate < count; candidate++) {
        if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) { best = candidate; }
      }
      int swap = out[start];
      out[start] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Counts tagged strings like the other counters; here the per-item update is chosen by (diff *
   * state) & 3 among four arms, and acc carries over to the next item.
   */
  public Map<String, Integer> countTagsSwitched(String[] items){
    int state = this.seed;
    Integer.reverse(state);
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int acc = 481337594;
    for (int index = 0; index < count; index++) {
      String item = items[index];
      // Parsed as acc ^ (acc - hash), since - binds before ^; a null item uses hash 0.
      int temp = acc ^ acc - (item == null ? 0 : item.hashCode());
      int current = this.seed;
      int spread = temp - (((state | current) ^ state & 0x195) - (temp + temp));
      int diff = spread - state;
      // The masked product lies in 0..3 and picks the arm that updates spread or state.
      int branch = diff * state & 3;
      int total = 1;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              spread = (spread + spread) * 455 - (state << (spread & 0x1f));
            } else {
              spread ^= (current + state) * 899 ^ ((diff | diff) ^ diff & 0x2d1);
            }
          } else {
            state -= current * state;
          }
        } else {
          delta = Integer.lowestOneBit(current) ^ spread;
          state += delta;
        }
      } else {
        delta = ((diff | diff) ^ diff & 0x127) + (state >>> (state & 0x1f));
        state += delta;
      }
      int combined = diff + ((this.seed ^ spread) - (spread ^ diff));
      acc = spread - (combined + combined) * 233;
      String original = items[index];
      String tagged = (original == null ? "" : original.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 23) - combined ^ state) & 0x1f);
      Integer previous = counts.get(tagged);
      // total starts at 1 for this item and adds the earlier count when the tag was already seen.
      if (previous != null) { total = 1 + previous.intValue(); }
      counts.put(tagged, total);
    }
    return counts;
  }

  /**
   * Builds an 11-bin histogram over the first 64 characters. Each character adds a weight of 1..4
   * to one bin chosen from the mixed state, so the bin total lies between the number of characters
   * read and four times that number.
   */
  public int[] histogram(String text){
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 481337131;
    int mix = reverseBytes ^ 0x1cb09f2b;
    if (text == null) { text = ""; }
    int limit = Math.min(text.length(), 64);
    // Bins are indexed 0..10; a null or empty text returns eleven zeros.
    int[] bins = new int[11];
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int temp = acc + (Integer.rotateRight(mix, mix & 0x1f) - (mix ^ mix));
      int shift = ch & 0x1f;
      int spread = state - (temp << shift ^ temp * temp);
      mix ^= temp + temp - Integer.rotateLeft(mix, this.seed & 0x1f);
      acc = temp + (spread * temp + (Integer.lowestOneBit(mix) ^ mix));
      state = spread + ((acc | ch) ^ acc & 0x24f);
      int branch = state - state & 3;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix ^= (this.seed + mix) * 803 ^ (Integer.reverse(acc) ^ state);
            } else {
              state = ch * acc + (state & 0x393 ^ (this.seed | state));
            }
          } else {
            int current = this.seed;
            state = state & 0x22c ^ (state | current) ^ (current + acc) * 235;
          }
        } else {
          delta = (acc | mix) ^ acc & 0x12a ^ this.seed * state;
          acc -= delta;
        }
      } else {
        acc = Integer.rotateLeft(state, shift);
        delta = ch ^ state;
        acc -= delta;
      }
      // Clearing the sign bit before % 11 keeps the index in 0..10, and (mix & 3) + 1 gives the
      // weight 1..4.
      bins[((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Produces min(64, max(0, n)) longs, so a negative or zero n gives an empty list and n = 3 gives
   * three. pos counts down to 0 and shapes each value.
   */
  public List<Long> squash(int n){
    int mixed = seed ^ n;
    int reverse = Integer.reverse(mixed);
    int acc = 481337373;
    int mix = reverse ^ 0x1cb0a01d;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int index = 0; index < limit; index++) {
      int pos = limit - 1 - index;
      int rotateLeft = Integer.rotateLeft(mixed, pos & 0x1f);
      int round = 0;
      int rounds;
      while (true) {
        // rounds is set to 4 on every pass, including the one that breaks, so the do-while below
        // always runs four times.
        rounds = 4;
        if (round >= 4) { break; }
        if (Integer.rotateLeft(acc, rotateLeft & 0x1f) >= mix) {
          rotateLeft += rotateLeft * rotateLeft - (Integer.reverse(seed) ^ rotateLeft);
        } else {
          rotateLeft -= (mix + round) * 261;
        }
        round++;
      }
      acc += rotateLeft ^ pos;
      int shifted = mix << (acc & 0x1f);
      int spread = shifted ^ seed + shifted + (shifted + shifted);
      mixed = spread + (acc - spread);
      do {
        mixed -= (Integer.lowestOneBit(mix) ^ acc) - (mixed - pos);
        mix -= mix >>> (mixed & 0x1f);
      } while (--rounds > 0);
      // Packs (rotateLeft(acc, 11) - mix) ^ mixed into the high word and acc as unsigned into the
      // low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Produces one byte for each of the first 32 input bytes from registers seeded by modulus and
   * seed. Each step picks one of four updates from (sum * 521) & 3.
   */
  public byte[] mixBytesChain(byte[] input, int modulus){
    int mixed = modulus ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 481337396;
    int mix = reverseBytes ^ 0x1cb0a034;
    int index = 0;
    int count;
    if (input == null) { count = 0; } else { count = Math.min(input.length, 32); }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte b = input[index];
      int sum = mixed + mix;
      // Arms 1 and 2 change mixed; arms 0 and 3 subtract a derived delta from acc.
      int branch = sum * 521 & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          mixed += mixed * acc;
        } else if (branch == 2) {
          mixed ^= Integer.rotateLeft(mix, mixed & 0x1f);
        } else {
          delta = acc << (mix & 0x1f);
          acc -= delta;
        }
      } else {
        delta = sum * 703;
        acc -= delta;
      }
      int temp = mixed + (acc ^ mixed) - (mix ^ acc);
      mixed = temp ^ Integer.rotateLeft(acc, temp & 0x1f);
      acc ^= seed ^ acc;
      // The byte cast keeps the low 8 bits of (rotateLeft(acc, 16) + mix) ^ mixed.
      out[index] = (byte) (Integer.rotateLeft(acc, 16) + mix ^ mixed);
    }
    return out;
  }
}
