/*
 * Turns ints, longs, doubles, strings, arrays, grids and maps into deterministic hashes, derived
 * arrays, printable strings, bucket counts or string splits. Each method builds fresh local words
 * (mix, acc, key, state) from the public tick field, a fixed starting constant and sometimes a
 * salt or the input itself. It then runs those words through rotates, byte swaps, bit counts,
 * wrapping multiplies and small branches, one input element at a time, and folds them into the
 * result. Inputs are capped at a 16x16 grid, 32 array elements, 64 characters or 64 sequence
 * entries, and a null input behaves like an empty one. No method writes tick, so calls need no
 * particular order; digestInt alone also depends on HashMixer2.
 */
package app.hash60;

import app.hash104.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each call starts from tick and its own constants, so the same tick and arguments give the same
 * result on every call, apart from digestInt, whose result also rests on HashMixer2.
 */
public final class Hasher3
{
  /**
   * Every method seeds its state from this value, so assigning it changes all later outputs. Many
   * loops reread it at each step instead of caching it once, so the value it holds while a call
   * runs is the one that counts.
   */
  public int tick = 736377;
  /**
   * Assigned once in the constructor and fixed from then on.
   */
  public final long seed;

  public Hasher3()
  {
    seed = 468293467L;
  }

  /**
   * Hashes at most the top-left 16x16 cells into one long. A null grid gives zero rows, and a null
   * row is skipped without touching the state, so the result then comes from the starting words
   * alone.
   */
  public long hashGrid(int[][] grid)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468293558;
    int key = bits ^ 0x1BE997B6;
    // Row cap: rows past index 15 never affect the hash.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++)
    {
      int[] line = grid[row];
      if (line != null)
      {
        // Each row is capped on its own, so ragged rows are handled; a row of length 3 contributes
        // exactly 3 cells.
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++)
        {
          int value = grid[row][col];
          // step is built from mix and acc, which the previous cell changed, so the same values in
          // a different cell order give a different hash.
          int step = mix - ((key + key) * 679 - (acc + mix) * 9);
          int shift = step & 0x1F;
          Integer.bitCount(value);
          Integer.bitCount(step);
          for (int round = 0; round < 4; round++) {
            Integer.rotateLeft(step, key & 0x1F);
          }
          // The next mix takes key shifted unsigned by step's low five bits, plus the byte-swapped
          // key XORed with step.
          mix = step - ((key >>> shift) + (Integer.reverseBytes(key) ^ step));
          // Because & binds tighter than ^, this is (step | step) ^ (step & 0x93). The cell value
          // enters acc only here, scaled by 795 with int wraparound.
          acc = (((step | step) ^ step & 0x93) + value) * 795;
        }
      }
    }
    // Shifts the mixed word into the high 32 bits and XORs in acc & 0xFFFFFFFFL. The mask keeps
    // acc's sign bit from spreading: for acc = -1 the low half is 0xFFFFFFFF and the high half
    // holds only the shifted word.
    return (long) (Integer.rotateLeft(acc, 19) - key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns one long per element, up to 32. Each entry is a running total of per-element packed
   * words, so result[i] depends on every element from 0 to i. A null array gives an empty array.
   */
  public long[] hashToLongs(int[] values)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468294138;
    int key = swapped ^ 0x1BE999FA;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      // Elements past index 31 are ignored, and the result length matches this cap.
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long sum = 0L;
    for (; idx < count; idx++)
    {
      int value = values[idx];
      // key takes in the lowest set bit of tick on every element; for a tick of 12 that bit is 4.
      key += Integer.lowestOneBit(this.tick) ^ mix;
      for (int round = 0; round < 2; round++)
      {
        int current = this.tick;
        // Shifting key unsigned by tick's low five bits means a change to tick shifts key by a
        // different amount in each round.
        mix ^= key >>> (current & 0x1F);
        key -= current + acc - Integer.rotateLeft(mix, key & 0x1F);
      }
      int rounds = 4;
      do
      {
        // Parsed as ((acc | rounds) ^ (acc & 0x1C)) == rounds. rounds takes the values 4, 3, 2, 1,
        // so the body runs four times, and each pass picks one of two updates to acc.
        if (((acc | rounds) ^ acc & 0x1C) == rounds) {
          acc += (key + key) * 391 - (key + acc);
        }
        else {
          // + binds tighter than ^, so mix + key is formed first and then XORed into the other
          // terms.
          acc -= key ^ key ^ mix + key;
        }
      } while (--rounds > 0);
      acc -= mix;
      // highestOneBit(tick) is the top set bit of tick alone, for example 8 for a tick of 12.
      mix += ((mix | mix) ^ mix & 7) - (Integer.highestOneBit(this.tick) ^ mix);
      // sum grows with long wraparound. result[0] is the first packed word, result[1] is the first
      // plus the second, and so on.
      sum += (long) (Integer.rotateLeft(acc, 21) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      result[idx] = sum;
    }
    return result;
  }

  /**
   * Builds a new LinkedHashMap in the input map's iteration order. Each key becomes prefix +
   * original key + a hex tag taken from the running state, and each value is stored as a string. A
   * null map gives an empty map, and a null prefix acts as an empty prefix.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468293892;
    int key = swapped ^ 0x1BE99904;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet())
    {
      // String.valueOf turns a null key into the text "null", which is then hashed and used like
      // any other name.
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      int rotated = Integer.rotateLeft(mix, key & 0x1F);
      // The tag for each entry depends on every earlier entry through key, acc and mix, so the
      // same key can get a different tag when the map iterates in a different order.
      key = rotated - (Integer.bitCount(hash) ^ rotated ^ acc + mix);
      for (int round = 0; round < 4; round++)
      {
        // Four passes that feed acc and key into each other.
        acc ^= key + mix;
        key -= key - acc;
      }
      // tick ^ acc is bit-reversed and XORed with acc again, so the new mix is rebuilt from acc
      // and tick rather than carried forward.
      mix = Integer.reverse(this.tick ^ acc) ^ acc;
      // The key's String.hashCode enters acc here.
      acc -= acc - hash + mix * acc;
      // Integer.toHexString prints the tag unsigned and lowercase with no leading zeros, so the
      // suffix is 1 to 8 characters; for -1 it is ffffffff. If two rewritten keys coincide, the
      // later put replaces the earlier value, and a null value is stored as "null".
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) - key ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Maps up to 32 bytes to the same number of output bytes. salt is folded into the starting key,
   * so one input scrambles differently under different salts. A null array gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int salt)
  {
    int reversed = Integer.reverse(salt ^ this.tick);
    int acc = 468293581;
    int key = reversed ^ 0x1BE997CD;
    int idx = 0;
    int count;
    if (data == null) {
      count = 0;
    }
    else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; idx < count; idx++)
    {
      // The byte is sign-extended when it widens to int, so 0x80 to 0xFF enter Integer.reverse as
      // negative ints.
      byte b = data[idx];
      int value = Integer.reverse(b) ^ key;
      int branch = (value ^ value) & 3;
      if (branch != 0)
      {
        if (branch != 1) {
          value *= value;
        }
        else {
          value ^= key * acc - (Integer.reverseBytes(key) ^ acc);
        }
      }
      else {
        // key is set from this byte's mixed value, so every later output byte depends on the bytes
        // before it.
        key = value + b;
      }
      // The rotation uses only the byte's low five bits; for b = 0x25 the rotation is by 5.
      int mixed = value + (Integer.rotateRight(value, b & 0x1F) - ((value | value) ^ value & 0x101));
      acc -= Integer.reverse(key) ^ key;
      // The narrowing cast keeps only the low 8 bits of the mixed int.
      result[idx] = (byte) (Integer.rotateLeft(acc, 10) + key ^ mixed);
    }
    return result;
  }

  /**
   * Reads up to the first 64 characters from the last to the first. A null text is hashed as
   * empty, and then the result comes from salt and tick alone.
   */
  public int hashString(String text, int salt)
  {
    int state = salt ^ this.tick;
    int swapped = Integer.reverseBytes(state);
    int acc = 468294180;
    int key = swapped ^ 0x1BE99A24;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    for (int idx = 0; idx < len; idx++)
    {
      // len - 1 - idx walks backwards; for "abc" the order is c, b, a.
      char ch = text.charAt(len - 1 - idx);
      int current = this.tick;
      int spread = key >>> (current & 0x1F) ^ (state ^ current);
      for (int round = 0; round < 3; round++) {
        // Each of the three rounds takes tick away, so key drops by three times tick for every
        // character.
        key -= this.tick;
      }
      Integer.highestOneBit(spread);
      Integer.highestOneBit(state);
      int base = this.tick;
      // The character enters the state only here, and acc is then rebuilt from state and tick.
      state -= ch ^ key;
      acc = state + base;
    }
    // Evaluated as (rotateLeft(acc, 29) + key) ^ state.
    return Integer.rotateLeft(acc, 29) + key ^ state;
  }

  /**
   * Produces min(64, max(0, count)) longs. count is also XORed into the starting state, so
   * sequences for different counts differ from the first entry on, not only in length. A count of
   * zero or less gives an empty list.
   */
  public List<Long> longSequence(int count)
  {
    int state = this.tick ^ count;
    int swapped = Integer.reverseBytes(state);
    int acc = 468294402;
    int key = swapped ^ 0x1BE99B02;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++)
    {
      // pos runs from limit - 1 down to 0 and feeds both mixed and key.
      int pos = limit - 1 - idx;
      // + binds before ^, so key + key is formed before it is XORed with the rotated acc.
      state ^= Integer.rotateLeft(acc, this.tick & 0x1F) ^ key + key;
      int low = Integer.lowestOneBit(key) ^ state;
      int mixed = low ^ (state + pos ^ (low + key) * 159);
      for (int round = 0; round < 3; round++)
      {
        // Each of the three rounds changes either state or mixed, depending on whether key shifted
        // unsigned by tick's low five bits equals state.
        if (key >>> (this.tick & 0x1F) == state) {
          state -= (state | mixed) ^ state & 0x20;
        }
        else {
          mixed ^= (state | mixed) ^ state & 0x22C;
        }
      }
      acc = mixed + (mixed - key);
      key += Integer.bitCount(pos) ^ state ^ (Integer.highestOneBit(acc) ^ acc);
      // Each entry packs the mixed word into the high 32 bits and acc, unsigned, into the low 32
      // bits.
      result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return result;
  }

  /**
   * Folds up to 32 longs into one packed 64-bit hash; a null or empty array gives the hash of the
   * starting words.
   */
  public long hashLongs(long[] values)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468294204;
    int key = reversed ^ 0x1BE99A3C;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++)
    {
      long value = values[idx];
      // Folds the high half onto the low half in the same way Long.hashCode does; for
      // 0x0000000100000002L this gives 3.
      int folded = (int) (value ^ value >>> 32);
      // >> is an arithmetic shift, so a negative acc brings its sign bits into the amount
      // subtracted from mix.
      mix -= acc >> (mix & 0x1F);
      int current = this.tick;
      int step = acc + ((key ^ current) - Integer.rotateLeft(key, current & 0x1F));
      // Runs once. The signed test step * inner <= mix, made with int wraparound, picks whether
      // key or step changes.
      for (int round = 0; round < 1; round++)
      {
        int inner = this.tick;
        if (step * inner <= mix) {
          key = step + mix - Integer.rotateRight(key, step & 0x1F);
        }
        else {
          step ^= inner ^ mix;
        }
      }
      int merged = key + (this.tick ^ key ^ (step ^ key));
      // Parsed as merged ^ (merged + folded); the element's folded value enters key only here.
      key = merged ^ merged + folded;
      // The arithmetic shift by folded's low five bits keeps step's sign bits when step is
      // negative.
      acc = step ^ step >> (folded & 0x1F);
    }
    return (long) (Integer.rotateLeft(acc, 16) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns one character per input character, up to 64. The null or empty case returns an empty
   * string.
   */
  public String hashToPrintable(String text)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468294445;
    int key = swapped ^ 0x1BE99B2D;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      text.charAt(len - 1 - idx);
      acc ^= key;
      int rounds = 3;
      do
      {
        // rounds goes 3, 2, 1 and reaches key through (mix | rounds).
        key = key + Integer.rotateLeft(key, acc & 0x1F) ^ acc ^ ((mix | rounds) ^ mix & 0x389);
      } while (--rounds > 0);
      mix = Integer.bitCount(this.tick) ^ key ^ ((acc | key) ^ acc & 0x2A3);
      // & 0x3F keeps 0 to 63, and adding 32 gives printable ASCII from space (32) to underscore
      // (95); a masked 33 becomes 'A' (65).
      builder.append((char) (((Integer.rotateLeft(acc, 15) ^ mix ^ key) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /**
   * Cuts text into pieces read from the end backwards. Each character is appended in turn, and a
   * piece closes whenever bit 2 of a mixed word is clear. Joining the pieces gives the first 64
   * characters reversed, so for "abcd" they join to "dcba". A null text gives an empty list.
   */
  public List<String> splitChunks(String text)
  {
    int mix = this.tick;
    Integer.reverse(mix);
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int acc = 468293909;
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(len - 1 - idx);
      int value = mix ^ ch;
      // The low two bits pick one of four updates: 0 rebuilds value, 1 multiplies value by acc, 2
      // and 3 change acc in different ways.
      int branch = value * ch & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          if (branch != 2)
          {
            int current = this.tick;
            acc -= acc * current - (current + mix);
          }
          else {
            acc += ((value | ch) ^ value & 0x1F8) + (mix ^ acc);
          }
        }
        else {
          value += value * acc;
        }
      }
      else {
        value = (acc >>> (this.tick & 0x1F)) - (value - acc);
      }
      // check combines value, acc and the character's bit count; it drives only the split test
      // below.
      int check = (value + acc) * 953 ^ Integer.bitCount(ch);
      builder.append(ch);
      // A piece closes right after its last character is appended, so no returned piece is empty.
      if (((Integer.rotateLeft(acc, 29) - check ^ mix) & 4) == 0)
      {
        result.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the trailing piece that no test closed; an empty builder is not added.
    if (builder.length() > 0) {
      result.add(builder.toString());
    }
    return result;
  }

  /**
   * Maps each of up to 32 ints to one output int. State carries across elements, so each output
   * depends on all earlier inputs.
   */
  public int[] mixInts(int[] values)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468294085;
    int key = bits ^ 0x1BE999C5;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++)
    {
      int value = values[idx];
      int current = this.tick;
      // Combines acc, the input and tick with int wraparound; >>> makes the shift unsigned, so
      // mix's sign bit does not spread.
      acc = acc - (acc * mix + (acc + value)) + (mix * current - (mix >>> (current & 0x1F)));
      for (int round = 0; round < 3; round++)
      {
        // All three rounds feed the input's bit count, via acc, into mix.
        int spread = Integer.bitCount(value) ^ acc;
        int inner = this.tick;
        int step = mix ^ spread + (mix - inner);
        mix = step ^ inner * step + (key - step);
      }
      int check = this.tick;
      // The product wraps; only when mix * tick equals the input is mix bumped before key is
      // rebuilt.
      if (mix * check == value)
      {
        mix += value ^ mix;
        Integer.rotateLeft(key, check & 0x1F);
      }
      int last = this.tick;
      // key is rebuilt from mix and tick, which replaces the value carried from the previous
      // element.
      key = (mix ^ last) - (mix >>> (last & 0x1F));
      mix = (last + acc) * 569;
      // The output mixes rotated acc, the new mix and the new key.
      result[idx] = Integer.rotateLeft(acc, 25) ^ mix ^ key;
    }
    return result;
  }

  /**
   * Returns the greatest common divisor of two positive operands, built from |first| and |second|
   * plus small offsets from the mixed state, XORed with further mixed words. Widening to long
   * before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than leaving it negative.
   */
  public long mixGcd(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int key = 0x1BE99775 ^ Integer.reverse(state);
    int acc = key ^ this.tick * key;
    // The bump to acc applies only for zero or negative state.
    if (state <= 0) {
      acc += (acc | state) ^ acc & 0x280;
    }
    int swapped = Integer.reverseBytes(first) ^ state;
    int step = state - (((acc | acc) ^ acc & 0x2E1) + (swapped ^ swapped));
    int cleared = step ^ step;
    int extra;
    // The compared value is (cleared | swapped) ^ (cleared & 0xBA). The branch taken sets extra,
    // which only affects the returned XOR.
    if (((cleared | swapped) ^ cleared & 0xBA) < cleared)
    {
      extra = acc + ((Integer.highestOneBit(acc) ^ acc) - ((swapped | acc) ^ swapped & 0x1DB));
      swapped += cleared ^ swapped;
    }
    else
    {
      extra = acc ^ cleared + cleared + (cleared >> (swapped & 0x1F));
    }
    // (x & 0xFF) lies in 0 to 255 and 1 is added, so each operand is at least 1 and the first
    // division cannot be by zero.
    long lhs = Math.abs((long) first) + (cleared & 0xFF) + 1L;
    long rhs = Math.abs((long) second) + (swapped & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      // When the new lhs is 0, previous holds the gcd. For operands 12 and 8 the pairs go (12, 8),
      // (8, 4), (4, 0), and the method returns 4 XORed with the mixed words.
      if (lhs == 0L) {
        return previous ^ (cleared ^ Integer.rotateLeft(swapped, 8) ^ extra);
      }
      // Because lhs was checked as nonzero just above, this remainder is always well defined.
      rhs = previous % lhs;
    }
  }

  /**
   * Spreads up to 64 characters, read last to first, over 6 buckets. Each character adds 1 to 4 to
   * one bucket, so the counts total between len and 4 * len. A null or empty text gives six zeros.
   */
  public int[] countCharBuckets(String text)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468293708;
    int key = reversed ^ 0x1BE9984C;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[6];
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(len - 1 - idx);
      // spread is rebuilt from key alone for each character.
      int spread = key ^ (key + key) * 273;
      int rounds = 2;
      do
      {
        int step = mix ^ ch ^ ((spread | ch) ^ spread & 0x261);
        int offset = spread - this.tick;
        // rounds goes 2, 1. The second pass's step is built from the mix set in the first pass,
        // and the second assignment is the one kept.
        mix = Integer.rotateRight(acc, step & 0x1F) + offset;
      } while (--rounds > 0);
      // The rotation uses the character's low five bits, which is how the character reaches acc.
      acc -= Integer.rotateRight(spread - (mix + acc - ((this.tick | acc) ^ acc & 0x1C0)), ch & 0x1F) - (acc + acc);
      key = (this.tick | acc) ^ acc & 0x2B;
      // & 0x7FFFFFFF clears the sign bit so that % 6 gives 0 to 5; (key & 3) + 1 adds 1 to 4.
      buckets[((Integer.rotateLeft(acc, 29) ^ mix ^ key) & 0x7FFFFFFF) % 6] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |key| + 1. Both
   * are positive, so each output keeps its input's sign, zero stays zero and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468293553;
    int key = reversed ^ 0x1BE997B1;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; idx < count; idx++)
    {
      // Only the low 32 bits of the IEEE bit pattern survive the int cast. For 1.0
      // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both are 0, so those inputs feed
      // identical bits into the state.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int step = key - key * key;
      // highestOneBit(mix) ^ mix clears mix's top set bit before the signed comparison with acc.
      if ((Integer.highestOneBit(mix) ^ mix) < acc) {
        acc = acc - (mix - bits ^ Integer.rotateLeft(acc, mix & 0x1F)) - ((step + bits) * 909 + (mix + step));
      }
      else {
        mix = step * acc;
      }
      // Shifting left by acc's low five bits can push bits of acc off the top.
      mix -= acc << (acc & 0x1F);
      key = step - (mix ^ step);
      int spread = (mix | acc) ^ mix & 0x55;
      acc ^= Integer.highestOneBit(bits) ^ key ^ spread;
      // The divisor is formed in double, so |Integer.MIN_VALUE| becomes 2147483648.0 without
      // overflow. For an input of 3.0, a masked value of 1 and key = -1: 3.0 * 2 / 2 = 3.0.
      result[idx] = values[idx] * (((Integer.rotateLeft(acc, 30) ^ mix ^ key) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return result;
  }

  /**
   * Mixes one int with tick into one int in a fixed number of steps.
   */
  public int mixInt(int value)
  {
    int state = value ^ this.tick;
    int key = Integer.reverse(state) ^ 0x1BE99AAA;
    int step = state - (key - state ^ (Integer.reverseBytes(state) ^ state));
    // The starting constant is rotated by step's low five bits and then reduced by the square of
    // step and further key and tick terms.
    int acc = Integer.rotateLeft(468294314, step & 0x1F) - step * step - ((Integer.reverseBytes(key) ^ step) + (this.tick + step));
    for (int round = 0; round < 2; round++)
    {
      key += step - step;
      // Precedence: (step - key) ^ (key * key) is taken from acc.
      acc -= step - key ^ key * key;
    }
    // The rotated, reduced acc is XORed between step and key.
    return step ^ Integer.rotateLeft(acc - ((acc ^ key) + (acc >> (key & 0x1F))), 29) ^ key;
  }

  /**
   * Maps up to 32 ints one to one. Two bits of each input, mixed with mix, choose how key or acc
   * changes, and then a shared tail builds the output.
   */
  public int[] transformInts(int[] values)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468294457;
    int key = swapped ^ 0x1BE99B39;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; idx < count; idx++)
    {
      int value = values[idx];
      int merged = mix | value;
      // & binds before ^, giving (mix & 0x37) ^ (mix | value); the low two bits then give 0 to 3.
      int branch = (mix & 0x37 ^ merged) & 3;
      int rounds = 2;
      if (branch != 0)
      {
        if (branch != 1)
        {
          if (branch != 2) {
            key = (acc + acc) * 757;
          }
          else {
            key ^= (Integer.reverse(this.tick) ^ acc) - ((this.tick | key) ^ key & 0x79);
          }
        }
        else {
          acc += value + key ^ acc * mix;
        }
      }
      else {
        key += (mix | mix) ^ mix & 0x3B4;
      }
      // acc is replaced by key shifted unsigned; the previous acc survives here only as the shift
      // amount.
      acc = key >>> (acc & 0x1F);
      int step = key ^ this.tick + acc;
      // & binds before ^, so this is mix ^= (mix & 0x1E8) ^ merged, and the input reaches mix
      // through merged.
      mix ^= mix & 0x1E8 ^ merged;
      // With rounds = 2 the do-while body runs twice.
      do
      {
        step -= Integer.lowestOneBit(this.tick) ^ acc ^ (this.tick ^ mix);
        mix -= (acc | mix) ^ acc & 0x29C ^ (mix + step) * 277;
      } while (--rounds > 0);
      key = step - ((mix | step) ^ mix & 0xA7);
      // Evaluated as (rotateLeft(acc, 17) - key) ^ mix.
      result[idx] = Integer.rotateLeft(acc, 17) - key ^ mix;
    }
    return result;
  }

  /**
   * Mixes a pair into one int. first and second are used only through their XOR, so swapping them
   * gives the same result, and so does any pair with the same XOR: (5, 3) and (6, 0) both give 6.
   */
  public int combineInts(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int bits = Integer.bitCount(state);
    int acc = 468294166;
    int key = bits ^ 0x1BE99A16;
    int current = this.tick;
    int step = state ^ (current + 468294166 ^ key * current) ^ Integer.rotateLeft(key, 22);
    int rounds = 3;
    // rounds counts 3, 2, 1 through the body, and the method returns on the pass where it has
    // reached 0.
    while (true)
    {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        return step ^ Integer.rotateLeft(acc + ((this.tick ^ step) - ((acc | key) ^ acc & 0xCF)), 16) + key;
      }
      // The signed test of step - acc against acc picks whether key or acc is updated.
      if (step - acc >= acc)
      {
        int inner = this.tick;
        key -= (step >> (inner & 0x1F)) + (key - inner);
      }
      else
      {
        // remaining is 2, 1, 0 on the three passes and enters acc byte-swapped.
        acc -= (Integer.reverseBytes(remaining) ^ step) - this.tick * step;
      }
      rounds = remaining;
    }
  }

  /**
   * Scales up to 32 doubles in the same way as scaleDoubles, with different mixing steps. Each
   * output keeps its input's sign.
   */
  public double[] transformDoubles(double[] values)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468294178;
    int key = swapped ^ 0x1BE99A22;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; idx < count; idx++)
    {
      // Only the low 32 bits of the double's bit pattern are kept.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      acc += mix ^ mix;
      int step = mix + (key * mix ^ acc >>> (acc & 0x1F));
      mix = step ^ (Integer.bitCount(acc) ^ step);
      int rounds = 1;
      // With rounds = 1 the body runs once, with remaining = 0.
      while (true)
      {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (acc >>> (mix & 0x1F) < remaining) {
          mix ^= (key + acc) * 391 ^ acc * mix;
        }
        else {
          acc -= mix << (key & 0x1F);
        }
        rounds = remaining;
      }
      // + binds before ^, so the input's bits enter as key ^ (bits + mix).
      key = (key ^ bits + mix) + (acc + mix + (mix >> (acc & 0x1F)));
      // Factor 1 to 128 over |key| + 1; both are positive, so NaN and zero pass through unchanged.
      result[idx] = values[idx] * (((Integer.rotateLeft(acc, 18) + key ^ mix) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return result;
  }

  /**
   * Produces one character from 32 to 95 per input character, up to 64, in forward order.
   */
  public String mixText(String text)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468294195;
    int key = reversed ^ 0x1BE99A33;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      text.charAt(idx);
      int current = this.tick;
      key -= mix ^ current;
      // Precedence: ((acc | key) ^ (key & 0xCC)) - (key >> shift).
      int step = ((acc | key) ^ key & 0xCC) - (key >> (current & 0x1F));
      acc = step * mix - (step - step);
      int rounds = 3;
      // rounds 3, 2, 1 give three passes folding acc and key into mix.
      do
      {
        acc = (acc | key) ^ key & 0x33C;
        mix += acc ^ key;
      } while (--rounds > 0);
      // The masked value 0 to 63 plus 32 stays in printable ASCII.
      builder.append((char) (((Integer.rotateLeft(acc, 14) - key ^ mix) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /**
   * Spreads up to 64 characters, read last to first, over 12 buckets, adding 1 to 4 per character.
   * A null or empty text gives twelve zeros.
   */
  public int[] histogramString(String text)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468293472;
    int key = swapped ^ 0x1BE99760;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[12];
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(len - 1 - idx);
      int step = key + (acc - mix);
      // The low two bits of (step + acc) * 393 pick one of four updates to acc, step or mix.
      int branch = (step + acc) * 393 & 3;
      int rounds = 2;
      if (branch != 0)
      {
        if (branch != 1)
        {
          if (branch != 2) {
            acc ^= mix - acc;
          }
          else {
            step = step & 0x2B9 ^ (step | mix) ^ (mix ^ ch);
          }
        }
        else {
          mix ^= acc >> (ch & 0x1F);
        }
      }
      else {
        step ^= step - mix + Integer.rotateRight(step, mix & 0x1F);
      }
      Integer.rotateLeft(step, mix & 0x1F);
      Integer.reverse(this.tick);
      int doubled = mix + mix;
      int current;
      do
      {
        current = this.tick;
        if (acc * current == rounds) {
          acc -= (acc | current) ^ acc & 0x84;
        }
        else {
          doubled ^= acc + acc - (mix >>> (acc & 0x1F));
        }
      } while (--rounds > 0);
      // acc grows by (tick + acc) * 447, with int wraparound.
      acc += (current + acc) * 447;
      // The character enters key here, added to doubled and acc.
      key = doubled + (ch + acc);
      // The sign bit is cleared before % 12, so the index is 0 to 11.
      buckets[((Integer.rotateLeft(acc, 29) ^ mix ^ key) & 0x7FFFFFFF) % 12] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * Walks up to 32 values while updating a state seeded from target. It records idx whenever the
   * mixed word equals target; the loop does not stop there, so the last match wins, and -1 means
   * no match. An element's own equality to target is never tested.
   */
  public int findIndexOf(int[] values, int target)
  {
    int state = this.tick ^ target;
    int swapped = Integer.reverseBytes(state);
    int acc = 468293819;
    int key = swapped ^ 0x1BE998BB;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++)
    {
      int value = values[idx];
      int step = key + ((state | acc) ^ state & 0x1CF);
      // The byte-swapped element enters mixed here.
      int mixed = step - (((acc | step) ^ acc & 0x3D) + (Integer.reverseBytes(value) ^ step));
      state = (state - Integer.rotateRight(state, mixed & 0x1F)) * mixed;
      key = mixed + this.tick;
      // The low two bits of key rotated by acc's low five bits pick one of three state or acc
      // updates.
      int branch = Integer.rotateRight(key, acc & 0x1F) & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          int spread = (this.tick + state) * 555;
          state = Integer.rotateRight(state, key & 0x1F) ^ spread;
        }
        else
        {
          state -= acc - state;
        }
      }
      else
      {
        acc ^= state - value + (acc + acc) * 785;
      }
      // Precedence: (rotateLeft(acc, 31) + key) ^ state is compared with target.
      if ((Integer.rotateLeft(acc, 31) + key ^ state) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Splits up to 64 characters in forward order into pieces, closing one whenever the low three
   * bits of a mixed word are clear. Joining the pieces gives the capped text back, and a null text
   * gives an empty array.
   */
  public String[] splitString(String text)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468294135;
    int key = reversed ^ 0x1BE999F7;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(idx);
      // The character enters acc here, through mix ^ ch.
      acc += mix * mix - (mix ^ ch);
      int step = key - this.tick ^ acc - acc;
      // Three passes that each take step from acc and fold the result into mix.
      for (int round = 0; round < 3; round++)
      {
        mix += (step + acc) * 23 - acc * mix;
        acc -= step;
      }
      key = step ^ (mix - mix ^ mix * acc);
      mix = acc * ch - (key >>> (key & 0x1F));
      builder.append(ch);
      // & 7 == 0 closes the piece after the character just appended, so no piece is empty.
      if (((Integer.rotateLeft(acc, 15) ^ mix ^ key) & 7) == 0)
      {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    // Passing a presized array makes toArray fill it in list order.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps up to 32 ints one to one, with state carried from element to element.
   */
  public int[] remixInts(int[] values)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468293643;
    int key = reversed ^ 0x1BE9980B;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; idx < count; idx++)
    {
      int value = values[idx];
      // The signed test sends a negative key ^ value down the else path, whatever its magnitude.
      if ((key ^ value) >= 16)
      {
        mix += (key << (mix & 0x1F)) - (key & 0x17D ^ (key | mix));
        key = mix ^ mix;
      }
      else
      {
        mix = Integer.highestOneBit(mix) ^ acc;
      }
      key += Integer.rotateLeft(acc, acc & 0x1F) - (acc + mix) * 379;
      // product wraps at 32 bits.
      int product = mix * value;
      int step = product - ((Integer.reverse(product) ^ mix) - (mix - value));
      // Runs once; the test step - mix > 25 picks whether key or step changes.
      for (int round = 0; round < 1; round++)
      {
        if (step - mix > 25) {
          key -= step ^ value;
        }
        else {
          step -= this.tick;
        }
      }
      // + binds before ^, so step ^ (step + value + ((value | step) ^ (step & 0x3B7))).
      acc = step ^ step + value + ((value | step) ^ step & 0x3B7);
      result[idx] = Integer.rotateLeft(acc, 14) ^ mix ^ key;
    }
    return result;
  }

  /**
   * Spreads up to 64 characters, read forwards, over 4 buckets, adding 1 to 4 per character. A
   * null or empty text gives four zeros.
   */
  public int[] bucketCounts(String text)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468293607;
    int key = swapped ^ 0x1BE997E7;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[4];
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(idx);
      int value = mix ^ (mix ^ ch);
      int step = value ^ ((value | ch) ^ value & 0x227) - (key + acc);
      int spread = (acc + this.tick) * 917;
      for (int round = 0; round < 3; round++)
      {
        // Equality with 30 takes the first path; every other case folds step and key into spread.
        if ((Integer.bitCount(key) ^ step) == 30)
        {
          step += this.tick ^ key ^ spread - key;
        }
        else
        {
          int current = this.tick;
          spread ^= current ^ step ^ key - current;
        }
      }
      // The character's low five bits give the shift; for 'A' (65) it is 1.
      int shift = ch & 0x1F;
      // Three passes, each subtracting step * key from step with wraparound.
      for (int round = 0; round < 3; round++) {
        step -= step * key;
      }
      mix = step + (Integer.rotateLeft(spread, this.tick & 0x1F) - (this.tick + step) * 991);
      acc = spread - ((key ^ mix) - (spread >> shift));
      // Clearing the sign bit keeps % 4 in 0 to 3.
      buckets[((Integer.rotateLeft(acc, 4) - key ^ mix) & 0x7FFFFFFF) % 4] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128 over |key| + 1, keeping each input's sign.
   */
  public double[] remixDoubles(double[] values)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468293835;
    int key = swapped ^ 0x1BE998CB;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; idx < count; idx++)
    {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int step = key + (Integer.lowestOneBit(key) ^ key);
      // mix is XORed with the sum of two rotations of itself, by tick's and by acc's low five
      // bits.
      mix ^= Integer.rotateLeft(mix, this.tick & 0x1F) + Integer.rotateLeft(mix, acc & 0x1F);
      acc ^= mix * acc;
      int spread = step - (this.tick ^ acc);
      for (int round = 0; round < 1; round++)
      {
        int current = this.tick;
        // Runs once; mix is set either from acc shifted by tick's low five bits or from spread
        // rotated by mix's low five bits.
        if (acc * current == mix) {
          mix = acc >> (current & 0x1F);
        }
        else {
          mix = Integer.rotateRight(spread, mix & 0x1F);
        }
      }
      // The double's low 32 bits enter key here.
      key = spread + ((bits + acc) * 749 + (mix ^ acc));
      result[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return result;
  }

  /**
   * Euclid's gcd on offset magnitudes, XORed with mixed words; the mixing before it depends on
   * first, second and tick.
   */
  public long gcdHash(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int bits = Integer.bitCount(state);
    int acc = 468294306;
    int key = bits ^ 0x1BE99AA2;
    for (int round = 0; round < 3; round++)
    {
      // Each of the three rounds rebuilds key from tick, state and acc, then folds key into acc.
      key = (Integer.lowestOneBit(this.tick) ^ state) + (acc >> (acc & 0x1F));
      acc = (Integer.bitCount(key) ^ acc) - (acc + key) * 853;
    }
    int low = state - ((state | key) ^ state & 0x3D2);
    int step = acc ^ acc + first - (acc ^ low);
    int mixed = step + (step ^ key);
    int high = mixed + (low - first - (mixed + first));
    // Both operands are at least 1, so the loop below never takes a remainder by zero.
    long lhs = Math.abs((long) first) + (low & 0xFF) + 1L;
    long rhs = Math.abs((long) second) + (high & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      if (lhs == 0L) {
        // previous is the gcd here; with operands 9 and 6 the pairs go (9, 6), (6, 3), (3, 0),
        // giving 3.
        return previous ^ (low ^ Integer.rotateLeft(high, 25) ^ key);
      }
      rhs = previous % lhs;
    }
  }

  /**
   * Euclid's gcd with offsets chosen by a two-bit branch on the mixed key.
   */
  public long pairGcd(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int swapped = Integer.reverseBytes(state);
    int acc = 468293797;
    int key = swapped ^ 0x1BE998A5 ^ state;
    // branch is 0 to 3: 0 resets key from tick, 1 mixes first into key, 2 sets acc from key and
    // first, and 3 multiplies state by tick.
    int branch = (key ^ 0x1BE998A5) & 3;
    if (branch != 0)
    {
      if (branch != 1)
      {
        if (branch != 2)
        {
          if (branch != 3) {
            state ^= 468293797 - state;
          }
          else {
            state *= this.tick;
          }
        }
        else {
          acc = key + first;
        }
      }
      else {
        key += (state + first) * 913 - Integer.rotateLeft(key, first & 0x1F);
      }
    }
    else {
      key = Integer.reverse(this.tick) ^ 0x2C3AA9EF;
    }
    int step;
    // If acc ^ first equals state, both step and state are rebuilt; otherwise step is taken from
    // acc and state.
    if ((acc ^ first) == state)
    {
      step = acc ^ ((acc + key) * 971 ^ ((this.tick | key) ^ key & 0x79));
      state = key - state - (key ^ step);
    }
    else
    {
      step = acc + (state ^ acc);
    }
    // + binds before ^, so key ^ ((key << s) + (state + key)).
    int spread = key ^ (key << (step & 0x1F)) + (state + key);
    int extra = spread - (Integer.highestOneBit(spread) ^ step ^ spread - first);
    // Offsets come from the low bytes of state and step, adding 1 to 256 to each magnitude.
    long lhs = Math.abs((long) first) + (state & 0xFF) + 1L;
    long rhs = Math.abs((long) second) + (step & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      if (lhs == 0L) {
        return previous ^ (state ^ Integer.rotateLeft(step, 30) ^ extra);
      }
      rhs = previous % lhs;
    }
  }

  /**
   * Puts up to 32 values, walked from last to first, into buckets keyed 0 to 9 in a TreeMap, which
   * iterates in ascending key order. Each stored number is value ^ key rather than the raw value,
   * and inside a bucket it appears in reverse input order. Only buckets that receive a value
   * exist, and null gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468294228;
    int key = bits ^ 0x1BE99A54;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < count; idx++)
    {
      // count - 1 - idx walks the capped array from its end.
      int value = values[count - 1 - idx];
      int[] parts = new int[3];
      int spread = mix ^ Integer.rotateRight(mix, acc & 0x1F);
      mix = spread + (Integer.rotateLeft(key, this.tick & 0x1F) - (spread - acc));
      acc ^= mix - this.tick + (mix + key) * 839;
      parts[0] = key * acc;
      parts[1] = key + acc;
      parts[2] = key << (acc & 0x1F);
      // key takes in the three parts in order, so each step uses the key left by the previous one.
      for (int pos = 0; pos < 3; pos++)
      {
        int part = parts[pos];
        key += (key ^ part) - (part ^ acc);
      }
      // Clearing the sign bit keeps % 10 in 0 to 9.
      int bucket = ((Integer.rotateLeft(acc, 1) - key ^ mix) & 0x7FFFFFFF) % 10;
      List<Integer> list = buckets.get(bucket);
      // A bucket's list is created on first use and then reused for later values.
      if (list == null)
      {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // key is read after the three parts have updated it.
      list.add(Integer.valueOf(value ^ key));
    }
    return buckets;
  }

  /**
   * Scales up to 32 doubles, with a four-way branch on the input bits; each output keeps its
   * input's sign.
   */
  public double[] mixDoubles(double[] values)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468294321;
    int key = reversed ^ 0x1BE99AB1;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; idx < count; idx++)
    {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      // Four passes; each either sets mix to acc * key or XORs 2 * key into acc, depending on a
      // signed shift test.
      for (int round = 0; round < 4; round++)
      {
        if (acc >> (mix & 0x1F) >= key) {
          mix = acc * key;
        }
        else {
          acc ^= key + key;
        }
      }
      acc = Integer.rotateLeft(acc, key & 0x1F);
      int step = key - (key - bits - (acc >>> (mix & 0x1F)));
      int spread = mix ^ acc - mix + ((step | acc) ^ step & 0x16D);
      mix = spread - (spread + step ^ acc >>> (spread & 0x1F));
      // The low two bits of step ^ bits pick how acc or mix is updated before key is rebuilt.
      int branch = (step ^ bits) & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          if (branch != 2)
          {
            if (branch != 3) {
              mix += bits * step + (Integer.reverse(acc) ^ acc);
            }
            else {
              mix = acc - bits;
            }
          }
          else {
            acc -= (Integer.highestOneBit(step) ^ mix) - (acc ^ step);
          }
        }
        else {
          acc += Integer.reverseBytes(mix) ^ mix;
        }
      }
      else {
        acc = Integer.rotateLeft(mix, bits & 0x1F);
      }
      key = step ^ (step + acc) * 633 - ((this.tick | acc) ^ acc & 0x2A1);
      // Factor 1 to 128 over |key| + 1.
      result[idx] = values[idx] * (((Integer.rotateLeft(acc, 24) - key ^ mix) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return result;
  }

  /**
   * Runs value through HashMixer2.mixIntAlt on a new instance, then mixes the result with tick;
   * the input reaches the output only through that result.
   */
  public int digestInt(int value)
  {
    int mixed = new HashMixer2().mixIntAlt(value);
    int state = this.tick ^ mixed;
    int key = Integer.reverseBytes(state) ^ 0x1BE997E8;
    int acc = 468293608 - ((state ^ mixed) - (key - mixed));
    int doubled = state + state;
    // state does not change inside this loop, so acc grows by twice (tick + state) * 221.
    for (int round = 0; round < 2; round++) {
      acc += (this.tick + state) * 221;
    }
    int rounds = 2;
    int spread = key - (state & 0x29D ^ (state | key) ^ doubled * 417);
    int product = (mixed + acc) * 331;
    // rounds 2, 1: each pass takes tick ^ spread from acc and then recomputes spread from acc and
    // product.
    do
    {
      acc -= this.tick ^ spread;
      spread = (acc + product) * 207;
    } while (--rounds > 0);
    // Precedence: product ^ (rotateLeft(acc, 19) + spread).
    return product ^ Integer.rotateLeft(acc, 19) + spread;
  }

  /**
   * Euclid's gcd on offset magnitudes, XORed with mixed words; first and second also affect the
   * offsets, through their XOR with tick.
   */
  public long pairMix(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int key = Integer.reverseBytes(state) ^ 0x1BE999A6;
    int acc = key - ((key | key) ^ key & 0x32D);
    // base comes from tick and acc, so it is fixed for the whole call.
    int base = 468294054 - (this.tick * 468294054 + (acc + 468294054));
    for (int round = 0; round < 4; round++)
    {
      // Four passes. A signed test picks between rebuilding state from acc and XORing base terms
      // into it.
      if (((this.tick | state) ^ state & 0x82) < state) {
        state = (acc + acc) * 297 + (acc ^ acc);
      }
      else {
        // round & 0x1F is 0 to 3 here, so base is rotated by the round index.
        state ^= (base | base) ^ base & 0xF2 ^ Integer.rotateLeft(base, round & 0x1F);
      }
    }
    int step = base >> (acc & 0x1F) ^ state - state + state * state;
    int mixed = step - (base + step) * 663;
    // Offsets come from the low bytes of mixed and base.
    long lhs = Math.abs((long) first) + (mixed & 0xFF) + 1L;
    long rhs = Math.abs((long) second) + (base & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      if (lhs == 0L) {
        return previous ^ (mixed ^ Integer.rotateLeft(base, 28) ^ acc);
      }
      rhs = previous % lhs;
    }
  }

  /**
   * Outputs one printable character, 32 to 95, per input character, up to 64, reading forwards.
   */
  public String scrambleString(String text)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468293924;
    int key = bits ^ 0x1BE99924;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(idx);
      int step = mix - ((key | key) ^ key & 0x3D9);
      for (int round = 0; round < 1; round++)
      {
        step += ((this.tick | key) ^ key & 0x140) - Integer.rotateLeft(key, acc & 0x1F);
        acc += step * key - Integer.rotateLeft(step, step & 0x1F);
      }
      // Compares rotated acc with the character code; chars are 0 to 65535, so a match needs a
      // rotation result in that range.
      if (Integer.rotateLeft(acc, key & 0x1F) == ch)
      {
        acc += Integer.rotateLeft(acc, acc & 0x1F) ^ (acc ^ acc);
        mix = step - (Integer.reverseBytes(ch) ^ acc);
      }
      else
      {
        int base = this.tick;
        mix = acc - base - (step - base);
      }
      int current = this.tick;
      acc = (acc ^ ((mix | current) ^ mix & 0x105 ^ ((key | mix) ^ key & 0x3D0))) - Integer.rotateRight(mix, current & 0x1F);
      // Shifting by tick's low five bits can drop high bits of mix.
      key += mix << (this.tick & 0x1F);
      // Masked 0 to 63 plus 32.
      builder.append((char) (((Integer.rotateLeft(acc, 12) ^ mix ^ key) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /**
   * Hashes up to 64 characters, forwards, under salt; null text acts as empty, and then salt and
   * tick alone decide the result.
   */
  public int hashStringSeeded(String text, int salt)
  {
    int state = salt ^ this.tick;
    int reversed = Integer.reverse(state);
    int acc = 468294159;
    int key = reversed ^ 0x1BE99A0F;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    for (int idx = 0; idx < len; idx++)
    {
      text.charAt(idx);
      int doubled = state + state;
      // state is advanced by acc and doubled state on each character.
      state += (Integer.reverse(acc) ^ acc) + (this.tick ^ doubled);
      key = doubled ^ (Integer.bitCount(state) ^ doubled) + (doubled + acc) * 395;
      acc -= (this.tick | acc) ^ acc & 0x261;
      // Four passes that trade bits between key and acc, shifting by state's and key's low five
      // bits.
      for (int round = 0; round < 4; round++)
      {
        key = ((key | acc) ^ key & 0x105) - Integer.rotateRight(acc, key & 0x1F);
        acc += acc - state ^ acc << (state & 0x1F);
      }
    }
    // Evaluated as (rotateLeft(acc, 21) + key) ^ state.
    return Integer.rotateLeft(acc, 21) + key ^ state;
  }

  /**
   * Hashes up to 64 characters from the end backwards under salt; a null text acts as empty.
   */
  public int hashStringAlt(String text, int salt)
  {
    int state = salt ^ this.tick;
    int reversed = Integer.reverse(state);
    int acc = 468293559;
    int key = reversed ^ 0x1BE997B7;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(len - 1 - idx);
      // Shifts state left by its own low five bits and compares the result, signed, with 25.
      if (state << (state & 0x1F) >= 25) {
        acc ^= ch;
      }
      else {
        state = state - state ^ (this.tick ^ state);
      }
      int base = state + (key ^ key);
      int step = key + (((acc | ch) ^ acc & 0xD9) + (key + acc) * 859);
      // branch 0 and 1 change step in different ways; 2 and 3 XOR base * acc into acc.
      int branch = (this.tick ^ acc) & 3;
      int left;
      int right;
      if (branch != 0)
      {
        if (branch != 1)
        {
          acc ^= base * acc;
        }
        else
        {
          left = step | step;
          right = step & 0xED;
          step ^= left ^ right;
        }
      }
      else
      {
        left = Integer.highestOneBit(acc) ^ base;
        right = base ^ step;
        step ^= left ^ right;
      }
      // Precedence: base ^ (step - base).
      state = base ^ step - base;
      // The character enters key as ch * state subtracted from the rotation.
      key = step ^ Integer.rotateRight(step, step & 0x1F) - ch * state;
    }
    return Integer.rotateLeft(acc, 23) + key ^ state;
  }

  /**
   * Mixes one int with tick into one int; the loop below adds one fixed pass.
   */
  public int mixValue(int value)
  {
    int state = this.tick ^ value;
    int key = Integer.reverseBytes(state) ^ 0x1BE9987D;
    int current = this.tick;
    int step = key >> (current & 0x1F) ^ ((state + current) * 967 ^ 468293757 + value);
    int acc = ((0x1BE9987D | current) ^ 0x1BE99805) - ((current + state) * 525 + ((step | state) ^ step & 0x258));
    int rounds = 1;
    // With rounds = 1 the body runs once, with remaining = 0.
    while (true)
    {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      state -= (state ^ value) - (state + step);
      acc ^= (acc + remaining) * 115 ^ state + state;
      rounds = remaining;
    }
    int last = this.tick;
    // Evaluated as (rotateLeft((step - last) ^ (acc - last), 28) + step) ^ state.
    return Integer.rotateLeft(step - last ^ acc - last, 28) + step ^ state;
  }

  /**
   * Mixes a pair into one int; first and second are used only through their XOR, so the order of
   * the arguments does not matter.
   */
  public int combineWithSeed(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int key = Integer.bitCount(state) ^ 0x1BE99A3F;
    int base = (468294207 + this.tick) * 283;
    int spread = base ^ (base ^ state ^ Integer.rotateRight(base, base & 0x1F));
    int rounds = 4;
    // Four passes of key and state feeding each other.
    do
    {
      key -= Integer.rotateRight(key, state & 0x1F);
      state -= (Integer.lowestOneBit(key) ^ key) + (state + state);
    } while (--rounds > 0);
    int acc = spread ^ key >> (this.tick & 0x1F);
    // Four passes; round enters key as a small additive term.
    for (int round = 0; round < 4; round++)
    {
      acc -= acc + state ^ (Integer.bitCount(key) ^ key);
      key -= acc + round - ((key | state) ^ key & 0x1B6);
    }
    return state ^ Integer.rotateLeft(acc, 2) ^ (key ^ (state ^ state));
  }

  /**
   * Splits up to 64 characters, forwards, into pieces, closing one when bits 0 and 2 of a mixed
   * word are both clear. Joining the pieces gives the capped text back, and null gives an empty
   * list.
   */
  public List<String> splitWords(String text)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468293747;
    int key = bits ^ 0x1BE99873;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(idx);
      int current = this.tick;
      int step = key * mix - (acc ^ current);
      int spread = step - (((mix | step) ^ mix & 0x267) + (Integer.lowestOneBit(current) ^ key));
      // A signed comparison picks whether the character reaches acc and key here or acc is rebuilt
      // from spread.
      if (((spread | mix) ^ spread & 0x316) <= spread)
      {
        acc = mix * ch + Integer.rotateLeft(key, mix & 0x1F);
        key += key ^ ch ^ ((mix | ch) ^ mix & 0x310);
      }
      else
      {
        acc = spread - (spread ^ key);
      }
      mix = mix - (mix ^ key ^ key + mix) - (key + acc) * 477;
      key ^= key - this.tick;
      builder.append(ch);
      // & 5 tests bits 0 and 2; the piece closes only when both are clear.
      if (((Integer.rotateLeft(acc, 23) ^ mix ^ key) & 5) == 0)
      {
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
   * Euclid's gcd on offset magnitudes, with the result XORed with mixed words.
   */
  public long gcdPairLong(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int key = Integer.reverse(state) ^ 0x1BE99A30;
    int acc = (0x1BE99A30 ^ state * 468294192) + (key * key - this.tick * key) ^ ((state | first) ^ state & 0x108);
    // key * first wraps before the signed comparison with key.
    if (key * first > key)
    {
      state -= acc - first;
      int doubled = key + key;
      key -= doubled * 335 - doubled * 437;
    }
    else
    {
      acc -= key << (acc & 0x1F);
    }
    int cleared = state - state;
    int low = key ^ (Integer.lowestOneBit(key) ^ key);
    long lhs = Math.abs((long) first) + (cleared & 0xFF) + 1L;
    // The second offset comes from acc's low byte, so rhs is |second| plus 1 to 256.
    long rhs = Math.abs((long) second) + (acc & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      if (lhs == 0L) {
        return previous ^ (cleared ^ Integer.rotateLeft(acc, 22) - low);
      }
      rhs = previous % lhs;
    }
  }

  /**
   * Splits up to 64 characters, read from the end, into pieces using bits 0 and 2 of a mixed word.
   * Joining them gives the capped text reversed, and null gives an empty list.
   */
  public List<String> splitOnMask(String text)
  {
    int mix = this.tick;
    int reversed = Integer.reverse(mix);
    int acc = 468293683;
    int key = reversed ^ 0x1BE99833;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(len - 1 - idx);
      int rounds = 3;
      // (mix + key) * 201 & 3 picks 0 to 3; 2 and 3 share the key * key update.
      int branch = (mix + key) * 201 & 3;
      if (branch != 0)
      {
        if (branch != 1) {
          acc += key * key;
        }
        else {
          acc ^= acc * acc;
        }
      }
      else
      {
        int shift = acc & 0x1F;
        mix -= Integer.rotateLeft(key, shift) + Integer.rotateLeft(mix, shift);
      }
      int current = this.tick;
      key -= acc >>> (current & 0x1F);
      // The character enters step as key * ch.
      int step = acc + (key * ch + (acc << (current & 0x1F)));
      // rounds 3, 2, 1 give three passes, with remaining 2, 1, 0 used as a shift amount for mix.
      while (true)
      {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (step - step >= 30) {
          key += Integer.rotateLeft(key, key & 0x1F);
        }
        else {
          key -= mix >>> (remaining & 0x1F);
        }
        rounds = remaining;
      }
      acc = step + (key ^ mix);
      builder.append(ch);
      // Evaluated as ((rotateLeft(acc, 1) + key) ^ mix) & 5.
      if (((Integer.rotateLeft(acc, 1) + key ^ mix) & 5) == 0)
      {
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
   * Euclid's gcd on offset magnitudes, with the result XORed with state, rotated mixed and spread.
   */
  public long pairHashLong(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int key = Integer.reverseBytes(state) ^ 0x1BE99932;
    int acc = 0x1BE99932 ^ (state ^ state) + (Integer.lowestOneBit(key) ^ state);
    int current = this.tick;
    int step = acc - (key * first ^ key + current);
    int spread = key - ((key + current) * 91 + (state + step));
    // The conditional branches on whether state * tick, with wraparound, is below 1; its result is
    // XORed between step and spread - state + tick * spread.
    int mixed = step ^ (state * current < 1 ? step - spread ^ ((step | step) ^ step & 0x1C5) : spread >>> (state & 0x1F)) ^ spread - state + current * spread;
    long lhs = Math.abs((long) first) + (state & 0xFF) + 1L;
    long rhs = Math.abs((long) second) + (mixed & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      if (lhs == 0L) {
        return previous ^ (state ^ Integer.rotateLeft(mixed, 4) ^ spread);
      }
      rhs = previous % lhs;
    }
  }

  /**
   * Mixes a pair into one int. The starting branch depends only on tick, while first also drives
   * the rotation and the products.
   */
  public int mixPairInt(int first, int second)
  {
    int state = second ^ first ^ this.tick;
    int reversed = Integer.reverse(state);
    int acc = 468294135;
    int key = reversed ^ 0x1BE999F7;
    int current = this.tick;
    // + binds before &, so branch is (468294135 + tick) & 3.
    int branch = 468294135 + current & 3;
    if (branch != 0)
    {
      if (branch != 1) {
        key -= Integer.rotateLeft(468294135, state & 0x1F);
      }
      else {
        acc = (Integer.reverse(state) ^ key) - 468294135 * key;
      }
    }
    else
    {
      key = (current + 468294135) * 313;
    }
    int step = acc + Integer.rotateLeft(key, first & 0x1F);
    int product = step * first;
    int squared = first * product;
    Integer.highestOneBit(squared);
    // step and squared stay fixed in this loop, so product drops by the same amount in each of the
    // four passes.
    for (int round = 0; round < 4; round++) {
      product -= (Integer.reverse(step) ^ squared) - squared * squared;
    }
    // Precedence: squared ^ (rotateLeft(step, 27) + product).
    return squared ^ Integer.rotateLeft(step, 27) + product;
  }

  /**
   * Like hashToLongs, returns running totals of per-element packed words for up to 32 ints, so
   * result[i] covers inputs 0 to i.
   */
  public long[] longsFromInts(int[] values)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468293828;
    int key = swapped ^ 0x1BE998C4;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long sum = 0L;
    for (int idx = 0; idx < count; idx++)
    {
      int value = values[idx];
      acc -= (acc + key) * 495 - key * key;
      int step = Integer.reverse(value) ^ acc;
      for (int round = 0; round < 3; round++)
      {
        // A three-pass signed test on step shifted unsigned by acc's low five bits picks between
        // XORing tick into mix and growing acc.
        if (step >>> (acc & 0x1F) < step) {
          mix ^= this.tick;
        }
        else {
          acc += (acc + step) * 173 + step * round;
        }
      }
      int rounds = 2;
      // Two passes that fold step into mix and then rotate step by acc's and its own low five
      // bits.
      do
      {
        mix -= (Integer.highestOneBit(this.tick) ^ acc) + step * mix;
        step += Integer.rotateLeft(step, acc & 0x1F) ^ Integer.rotateRight(step, step & 0x1F);
      } while (--rounds > 0);
      mix ^= this.tick ^ acc;
      key = step ^ (mix + mix) * 693;
      // Each packed word has the mixed value high and acc unsigned low, and sum wraps as a long.
      sum += (long) (Integer.rotateLeft(acc, 27) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      result[idx] = sum;
    }
    return result;
  }

  /**
   * Produces min(64, max(0, count)) longs with count folded into the starting state; zero or a
   * negative count gives an empty list.
   */
  public List<Long> longSequenceAlt(int count)
  {
    int state = this.tick ^ count;
    int reversed = Integer.reverse(state);
    int acc = 468293536;
    int key = reversed ^ 0x1BE997A0;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++)
    {
      // The shift amount is (limit - 1 - idx) & 0x1F; with limit 40 the first shift is 39 & 31 =
      // 7, and the last is 0.
      acc <<= limit - 1 - idx & 0x1F;
      int rounds = 2;
      // Two passes mixing state and key into acc and back into key.
      do
      {
        int shift = key & 0x1F;
        acc ^= (state >>> shift) + (Integer.bitCount(acc) ^ key);
        key -= (acc >> shift) - (state + key) * 141;
      } while (--rounds > 0);
      state += key * state;
      key -= acc - key;
      // Packs the XOR of rotated acc, state and key high and acc unsigned low.
      result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return result;
  }

  /**
   * Splits up to 64 characters, read from the end, when the low three bits of a mixed word are
   * clear. Joining the pieces gives the capped text reversed.
   */
  public List<String> splitByMask(String text)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468293860;
    int key = bits ^ 0x1BE998E4;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(len - 1 - idx);
      for (int round = 0; round < 2; round++)
      {
        // Two signed tests of mix ^ acc against mix, each picking a key update or an acc update.
        if ((mix ^ acc) < mix) {
          key = (key ^ Integer.highestOneBit(key)) + (mix >>> (mix & 0x1F));
        }
        else {
          acc += (key ^ mix) - (key + acc) * 423;
        }
      }
      mix += key ^ ch ^ ((acc | acc) ^ acc & 0x16D);
      // The character enters bit-reversed, so its bits land in the top 16 of the int.
      int step = key - (Integer.reverse(ch) ^ acc);
      int spread = step - Integer.rotateRight(step, acc & 0x1F);
      key = spread + Integer.rotateLeft(acc, spread & 0x1F);
      builder.append(ch);
      // Evaluated as ((rotateLeft(acc, 17) - key) ^ mix) & 7.
      if (((Integer.rotateLeft(acc, 17) - key ^ mix) & 7) == 0)
      {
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
   * Folds up to 32 longs into one packed hash, with each long's halves XORed together first.
   */
  public long hashLongArray(long[] values)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468293691;
    int key = bits ^ 0x1BE9983B;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++)
    {
      int rounds = 2;
      long value = values[idx];
      // Folds the high half onto the low half; for 0x0000000100000002L this gives 3.
      int folded = (int) (value ^ value >>> 32);
      int step = mix + ((acc | folded) ^ acc & 0x19);
      do
      {
        // Two passes of (step ^ (step + step)) * acc, with wraparound.
        step = (step ^ step + step) * acc;
      } while (--rounds > 0);
      key = Integer.rotateLeft(step, folded & 0x1F);
      int next;
      // If acc * folded equals acc, next is built from step, folded and tick; otherwise key and
      // next come from step and acc.
      if (acc * folded != acc)
      {
        key += step * acc;
        next = step + (Integer.rotateLeft(step, this.tick & 0x1F) - (Integer.lowestOneBit(key) ^ key));
      }
      else
      {
        next = step * folded - (acc - this.tick);
      }
      acc -= key - next;
      // mix is rebuilt from next and acc's bit count, carrying state into the next element.
      mix = next ^ Integer.bitCount(acc);
    }
    return (long) (Integer.rotateLeft(acc, 2) - key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Outputs one printable character, 32 to 95, per input character, up to 64, reading forwards.
   */
  public String scrambleText(String text)
  {
    int mix = this.tick;
    int acc = Integer.reverse(mix) ^ 0x1BE99A98;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(idx);
      // Rebuilt on each character from mix and tick.
      int step = (mix ^ mix - mix) - this.tick * 468294296;
      for (int round = 0; round < 3; round++)
      {
        int inner = this.tick;
        // Three passes; acc is folded with its unsigned shift and its rotation unless step * tick
        // equals 20.
        if (step * inner != 20) {
          acc ^= acc >>> (inner & 0x1F) ^ Integer.rotateLeft(acc, 24);
        }
        else {
          step -= (inner | 0x1BE99A98) ^ 0x290;
        }
      }
      int current = this.tick;
      int spread = acc - (step ^ current);
      // Shifts step arithmetically by the character's low five bits; the signed comparison picks
      // whether mix is rebuilt and spread takes in the character.
      if (step >> (ch & 0x1F) < 468294296)
      {
        mix = Integer.rotateLeft(step, current & 0x1F) - ((0x1BE99A98 | spread) ^ 8);
        spread ^= mix - ch;
      }
      else
      {
        mix = spread - spread;
      }
      acc = spread + (0 - (468294296 + spread));
      // Masked 0 to 63 plus 32.
      builder.append((char) (((Integer.rotateLeft(468294296, 14) - acc ^ mix) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /**
   * Outputs one printable character, 32 to 95, per input character, up to 64, in forward order.
   */
  public String encodeText(String text)
  {
    int mix = this.tick;
    int bits = Integer.bitCount(mix);
    int acc = 468293764;
    int key = bits ^ 0x1BE99884;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++)
    {
      char ch = text.charAt(idx);
      for (int round = 0; round < 3; round++) {
        // Three arithmetic right shifts of mix by key's low five bits, each XORed back into mix.
        mix ^= mix >> (key & 0x1F);
      }
      int step = key * acc - Integer.rotateLeft(mix, ch & 0x1F);
      acc ^= (step | ch) ^ step & 0x1F7;
      // The character is added to mix, so it affects the branch test just below.
      mix += ch;
      int current = this.tick;
      // mix + tick is tested signed against 2; the rare path rebuilds both mix and acc.
      if (mix + current < 2)
      {
        mix -= acc >> (current & 0x1F) ^ (Integer.bitCount(step) ^ mix);
        acc = (Integer.highestOneBit(this.tick) ^ mix) + (mix << (step & 0x1F));
      }
      else
      {
        step += mix << (mix & 0x1F);
      }
      key = step - (step >> (this.tick & 0x1F));
      // Masked 0 to 63 plus 32.
      builder.append((char) (((Integer.rotateLeft(acc, 17) ^ mix ^ key) & 0x3F) + 32));
    }
    return builder.toString();
  }

  /**
   * Euclid's gcd on offset magnitudes, with the result XORed with mixed words.
   */
  public long gcdPairMix(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int bits = Integer.bitCount(state);
    int acc = 468293851;
    int key = bits ^ 0x1BE998DB;
    int step = state - (936587702 - (Integer.highestOneBit(468293851) ^ 0x1BE998DB));
    // Signed comparison: key values above -873804967 take the first path.
    if (-873804967 < key) {
      acc = 0x1BE998DB ^ (key ^ key ^ (0x1BE998DB ^ step));
    }
    else {
      step ^= step + 468293851 + step * step;
    }
    int spread = key - ((key + key) * 773 ^ (acc ^ first));
    int current = this.tick;
    int mixed;
    // (acc + tick) * 83 wraps before it is compared with first.
    if ((acc + current) * 83 != first)
    {
      mixed = (acc ^ step) + (step >>> (current & 0x1F));
      acc += Integer.reverseBytes(spread) ^ mixed;
    }
    else
    {
      mixed = step + (Integer.reverse(current) ^ acc);
    }
    int low = (spread ^ spread) - (spread - spread) ^ acc;
    int high = Integer.reverse(low) ^ mixed;
    int extra = mixed - (high - this.tick);
    // Offsets come from the low bytes of extra and low, each adding 1 to 256.
    long lhs = Math.abs((long) first) + (extra & 0xFF) + 1L;
    long rhs = Math.abs((long) second) + (low & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      if (lhs == 0L) {
        return previous ^ (Integer.rotateLeft(low, 15) - high ^ extra);
      }
      rhs = previous % lhs;
    }
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128 over |acc| + 1, keeping each input's sign.
   */
  public double[] mixDoublesAlt(double[] values)
  {
    int mix = this.tick;
    int acc = Integer.reverse(mix) ^ 0x1BE99761;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; idx < count; idx++)
    {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int step = mix ^ (mix + bits) * 153;
      int product = step * 468293473;
      int spread = step ^ (product ^ product);
      int rounds = 3;
      // The shift binds before &, so branch is bits 1 and 2 of spread.
      int branch = spread >> 1 & 3;
      if (branch != 0)
      {
        if (branch != 1)
        {
          if (branch != 2) {
            spread += (acc | 0x1BE99761) ^ acc & 0x34B ^ 468293473 << (this.tick & 0x1F);
          }
          else {
            acc -= (acc ^ 0x1BE99761) + ((this.tick | 0x1BE99761) ^ 0x100);
          }
        }
        else {
          spread = 468293473 - spread + (468293473 - acc);
        }
      }
      else {
        acc ^= this.tick + 468293473;
      }
      while (true)
      {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Each of the three passes subtracts one of two mixed forms from spread, chosen by the
        // conditional.
        spread -= (rounds + 468293472) * 425 <= remaining ? ((spread | bits) ^ spread & 0x84) - ((this.tick | spread) ^ spread & 0x2CF)
          : (spread | acc) ^ spread & 0xD6 ^ Integer.rotateLeft(spread, 1);
        rounds = remaining;
      }
      Integer.reverse(acc);
      mix = acc - this.tick;
      // The divisor uses |acc| + 1 in double, so it is at least 1.
      result[idx] = values[idx] * (((Integer.rotateLeft(468293473, 31) ^ mix ^ acc) & 0x7F) + 1.0)
        / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  /**
   * Maps up to 32 ints one to one. acc is changed in the loop only by acc *= value, so after any
   * zero input acc stays 0 for every later element.
   */
  public int[] mixIntsAlt(int[] values)
  {
    int mix = this.tick;
    int swapped = Integer.reverseBytes(mix);
    int acc = 468293997;
    int key = swapped ^ 0x1BE9996D;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    }
    else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; idx < count; idx++)
    {
      int value = values[idx];
      // step is rebuilt from mix's top set bit and key on each element.
      int step = Integer.highestOneBit(mix) ^ key ^ (key ^ key);
      int shift = value & 0x1F;
      Integer.rotateRight(step, shift);
      Integer.reverse(step);
      acc *= value;
      key = acc ^ step;
      // The low two bits of reverseBytes(tick) ^ key pick one of four updates to step or key.
      int branch = (Integer.reverseBytes(this.tick) ^ key) & 3;
      if (branch != 0)
      {
        int delta;
        if (branch != 1)
        {
          if (branch != 2)
          {
            step -= acc >>> (key & 0x1F);
          }
          else
          {
            delta = acc >>> shift ^ step * acc;
            key -= delta;
          }
        }
        else
        {
          delta = key << (step & 0x1F);
          key -= delta;
        }
      }
      else
      {
        step -= (step << shift) - (step >> shift);
      }
      mix = step ^ (step ^ acc);
      // Evaluated as (rotateLeft(acc, 21) - key) ^ mix.
      result[idx] = Integer.rotateLeft(acc, 21) - key ^ mix;
    }
    return result;
  }

  /**
   * Produces min(64, max(0, count)) longs with count folded into the starting state; zero or a
   * negative count gives an empty list.
   */
  public List<Long> longSequenceTwo(int count)
  {
    int state = this.tick ^ count;
    int reversed = Integer.reverse(state);
    int acc = 468293926;
    int key = reversed ^ 0x1BE99926;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++)
    {
      // The signed test of acc + key against idx picks between resetting state from acc and
      // growing acc.
      if (acc + key <= idx)
      {
        key ^= Integer.rotateRight(acc, state & 0x1F);
        state = acc + idx;
      }
      else
      {
        acc += acc * idx ^ key * state;
      }
      int shift = idx & 0x1F;
      key += (state ^ acc) - Integer.rotateLeft(acc, shift);
      // acc ^= 2 * acc, with wraparound.
      acc ^= acc + acc;
      int rounds = 4;
      // rounds 4 down to 1, with remaining 3 to 0 byte-swapped into state.
      while (true)
      {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        key -= (key | idx) ^ key & 0xA7;
        state -= Integer.reverseBytes(remaining) ^ key;
        rounds = remaining;
      }
      state ^= Integer.rotateLeft(state, state & 0x1F) - Integer.rotateRight(acc, shift);
      // Packs (rotateLeft(acc, 22) - key) ^ state high and acc unsigned low.
      result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return result;
  }

  /**
   * Euclid's gcd on offset magnitudes, with the result XORed with mixed words.
   */
  public long gcdMixZ(int first, int second)
  {
    int state = first ^ second ^ this.tick;
    int bits = Integer.bitCount(state);
    int acc = 468293776;
    int key = bits ^ 0x1BE99890;
    int rounds = 2;
    int current;
    // Two passes; each either XORs state - key into acc or shifts acc unsigned by key's low five
    // bits.
    do
    {
      current = this.tick;
      if (key * current >= rounds) {
        acc ^= state - key;
      }
      else {
        acc >>>= key & 0x1F;
      }
    } while (--rounds > 0);
    // current keeps the tick value read in the loop's last pass.
    int low = state - (key ^ current);
    int spread = key - (Integer.reverse(first) ^ acc);
    int extra = spread + ((low << (spread & 0x1F)) - acc * acc) ^ (low << (acc & 0x1F)) - (Integer.reverse(acc) ^ acc);
    long lhs = Math.abs((long) first) + (low & 0xFF) + 1L;
    // Offsets come from the low bytes of low and acc, so both operands are at least 1.
    long rhs = Math.abs((long) second) + (acc & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true)
    {
      long previous = lhs;
      lhs = rhs;
      if (lhs == 0L) {
        // Precedence: low ^ (rotateLeft(acc, 22) + extra), XORed with the gcd held in previous.
        return previous ^ (low ^ Integer.rotateLeft(acc, 22) + extra);
      }
      rhs = previous % lhs;
    }
  }
}
