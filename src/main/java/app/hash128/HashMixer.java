/*
 * Derives deterministic integers, longs, bytes, arrays, string pieces, token counts and re-keyed
 * maps from their inputs by running local accumulators (acc, key, state, mix) through rounds of
 * rotations, shifts, wrapping arithmetic and masks. Every method starts from the public seed field
 * plus fixed constants, and no state carries over between calls, so a call's result changes only
 * with its arguments and the current seed. Array inputs are capped at their first 32 elements and
 * strings at their first 64 characters, and a null input is treated as empty. In the mixing
 * expressions, + and - bind tighter than shifts, shifts tighter than &, & tighter than ^, and ^
 * tighter than |, so (x | y) ^ y & m means (x | y) ^ (y & m).
 */
package app.hash128;

import app.hash29.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines whose results depend on {@link #seed}.
 */
public final class HashMixer {

  /**
   * Read on every call by every method, so writing a new value changes all later results; the
   * initial value comes from this initializer because the constructor does not touch it.
   */
  public int seed = 82508;
  public final long salt;

  /**
   * Assigns only salt; seed keeps the value given by its field initializer.
   */
  public HashMixer() {
    salt = 839119763L;
  }

  /**
   * Walks up to 32 values, evolving mix, acc and key once per element, and returns the index whose
   * derived check value equals target, or -1 when none does. Because the check value depends on
   * every earlier step, the same value at two positions can match at one and not the other.
   */
  public int findMatchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 839120410;
    int key = bitCount ^ 0x3203f61a;
    // A null array gives zero iterations, so the method returns -1.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = key - (Integer.rotateRight(acc, key & 0x1f) + (acc - key));
      int rounds = 4;
      // Runs exactly four times (rounds 4, 3, 2, 1); the term step - step is always 0, so acc is
      // xored with mix - rounds.
      do {
        mix -= acc - step ^ (acc + step) * 113;
        acc ^= mix - rounds + (step - step);
      } while (--rounds > 0);
      mix += acc + acc;
      int blended = step + (((mix | acc) ^ mix & 0x190) + (acc + step));
      // The low two bits select one of four cases; branch values 2 and 3 both take the first arm,
      // which ignores the current value.
      int branch = (seed + blended) * 117 & 3;
      int shifted;
      if (branch != 0) {
        if (branch != 1) {
          key = blended + ((mix + mix) * 251 ^ (acc + mix) * 769);
        } else {
          // This arm is the only place the array element feeds the state, and only through its low
          // five bits, which serve as a shift count.
          shifted = mix >> (value & 0x1f);
          key = blended ^ shifted;
        }
      } else {
        shifted = blended >> (mix & 0x1f);
        key = blended ^ shifted;
      }
      // the last matching index wins
      if ((Integer.rotateLeft(acc, 10) ^ mix ^ key) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Hashes the first 64 characters read from last to first, starting from modifier xored with
   * seed; an empty or null text skips the loop and returns a value built from the initial acc, key
   * and mix alone.
   */
  public int hashStringReversed(String text, int modifier) {
    int mix = modifier ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 839119915;
    int key = reverseBytes ^ 0x3203f42b;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      // For text "abc" the loop reads 'c', then 'b', then 'a'; for a longer text only the first 64
      // characters are used, still back to front.
      char ch = text.charAt(length - 1 - index);
      // When acc * acc, computed with wrapping, is at least 1 the step is acc - acc, that is 0;
      // otherwise it mixes mix with key rotated by mix's low five bits.
      int step = acc * acc >= 1 ? acc - acc : mix + (Integer.rotateLeft(key, mix & 0x1f) ^ mix + mix);
      Integer.reverseBytes(acc);
      // key never changes inside this loop, so after the first iteration acc always equals seed ^
      // key.
      acc = seed ^ key;
      mix = step - ((ch | acc) ^ acc & 0xe4);
    }
    // Parsed as (rotateLeft(acc, 4) - key) ^ mix.
    return Integer.rotateLeft(acc, 4) - key ^ mix;
  }

  /**
   * Builds a LinkedHashMap in the source's iteration order, where each new key is prefix +
   * String.valueOf(old key) + a hex suffix from the running state and each value is
   * String.valueOf(old value). A null source gives an empty map and a null prefix acts as "". If
   * two entries yield the same new key, the later put replaces the earlier value while the first
   * insertion position is kept.
   */
  public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 839120568;
    int key = reverse ^ 0x3203f6b8;
    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode below is never called on null.
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      Integer.reverseBytes(key);
      for (int round = 0; round < 4; round++) {
        acc += state + key;
      }
      // Simplifies to acc = acc - key + hashCode, since acc - (acc - hashCode - (acc - key))
      // equals acc - key + hashCode.
      acc -= acc - hashCode - (acc - key);
      int shift = acc & 0x1f;
      // The arithmetic shift keeps the sign, so this test is true exactly when state is zero or
      // positive.
      if (state >> shift >= 0) {
        state = Integer.bitCount(acc) ^ key;
      } else {
        key ^= (this.seed + acc) * 477 - (Integer.reverse(acc) ^ state);
      }
      // (key & 0x3ad) ^ (key | key) is key with the mask bits cleared, so blended is state plus
      // that masked key.
      int blended = state + (key & 0x3ad ^ (key | key));
      key = blended * hashCode ^ blended >> (this.seed & 0x1f);
      int folded = blended - (key ^ acc);
      state = folded ^ hashCode + acc - (folded >> shift);
      // Integer.toHexString prints the unsigned lowercase hex value, one to eight digits with no
      // leading zeros.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) - key ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Returns a new array of min(length, 32) doubles, each input multiplied by a factor from 1 to
   * 128 and divided by |key| + 1; a null array gives an empty result.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 839119806;
    int key = reverse ^ 0x3203f3be;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // Only the low 32 bits of the IEEE 754 bit pattern reach the mix, so values that differ only
      // in their high bits feed the same bits.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int step = (key + acc) * 895 ^ Integer.rotateRight(state, this.seed & 0x1f);
      int blended = step + (Integer.rotateRight(acc, this.seed & 0x1f) + ((step | bits) ^ step & 0x113));
      int spread = state ^ Integer.rotateRight(state, this.seed & 0x1f);
      key = blended ^ Integer.rotateRight(acc, this.seed & 0x1f) - bits * blended;
      for (int round = 0; round < 2; round++) {
        key += spread * acc + Integer.rotateLeft(spread, key & 0x1f);
        acc ^= (key ^ acc) - (key + key) * 421;
      }
      state = spread - (spread + key);
      // The multiplier is positive and the divisor is at least 1, so the sign is kept, zero stays
      // zero and NaN stays NaN; for example a masked value of 5 and key -3 give values[index] * 6
      // / 4. Casting key to double before Math.abs avoids int overflow at Integer.MIN_VALUE.
      result[index] = values[index] * (((Integer.rotateLeft(acc, 23) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return result;
  }

  /**
   * Produces one int per input element, at most 32, each depending on the element and on all
   * earlier elements through state, acc and key.
   */
  public int[] mixInts(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 839120435;
    int key = bitCount ^ 0x3203f633;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int shift = value & 0x1f;
      int step = state - (Integer.rotateLeft(acc, shift) ^ ((acc | state) ^ acc & 0x367));
      // Selects among four updates: 0 changes key, 1 replaces acc, 2 subtracts seed ^ acc from
      // acc, and 3 subtracts a rotation mix from acc.
      int branch = value * step & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc -= branch != 2 ? Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateLeft(key, step & 0x1f) : this.seed ^ acc;
        } else {
          acc = Integer.rotateRight(key, shift) + (Integer.highestOneBit(step) ^ step);
        }
      } else {
        key += (acc | step) ^ acc & 0xc4;
      }
      int blended = acc ^ (Integer.bitCount(this.seed) ^ step) + (key ^ acc);
      // blended, step and seed stay fixed inside this loop, so key drops by the same amount three
      // times.
      for (int round = 0; round < 3; round++) {
        key -= (this.seed + blended) * 633 + (step ^ blended);
      }
      // acc is overwritten here, so the branch result above reaches later elements only through
      // blended and key.
      int current = this.seed;
      acc = blended ^ current;
      int folded = step - ((key + key) * 403 + (Integer.highestOneBit(current) ^ key));
      state = folded ^ folded >> (key & 0x1f);
      result[index] = Integer.rotateLeft(acc, 12) - key ^ state;
    }
    return result;
  }

  /**
   * Counts tokens under derived names: each name is the trimmed token (null as "") followed by a
   * hex suffix from 0 to 1f, and the map keeps first-seen order. Equal tokens at different
   * positions can get different suffixes and be counted apart, while different tokens can meet,
   * for example "a" with suffix 1f and "a1" with suffix f both become "a1f".
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 839120280;
    int key = reverseBytes ^ 0x3203f598;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash;
      // A null token hashes as 0; the hash uses the untrimmed token, whereas the name built below
      // uses the trimmed one.
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      int step = key - (Integer.rotateRight(key, hash & 0x1f) - acc * key);
      int rotateRight = Integer.rotateRight(step, step & 0x1f);
      int shift = acc & 0x1f;
      int blended = state + (rotateRight + Integer.rotateRight(step, shift));
      key = step - blended * blended;
      int current = this.seed;
      int folded = acc - (key >> shift ^ ((blended | current) ^ blended & 0x325));
      state = blended ^ (key + key) * 483;
      int adjust;
      // Parsed as ((hash | key) ^ (key & 0x1f1)) > folded, a signed comparison.
      if (((hash | key) ^ key & 0x1f1) > folded) {
        key += current + folded;
        adjust = (key | folded) ^ key & 0x395 ^ ((state | folded) ^ state & 0x2a8);
      } else {
        adjust = (Integer.lowestOneBit(state) ^ state) - state * folded;
      }
      acc = folded - adjust;
      String raw = tokens[index];
      // Masking to five bits keeps the suffix between 0 and 31, so Integer.toHexString yields one
      // or two hex digits.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + key ^ state) & 0x1f);
      // The first occurrence stores 1 and each repeat stores the previous count plus 1.
      Integer previous = counts.get(name);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(name, total);
    }
    return counts;
  }

  /**
   * Mixes one int with seed through fixed-round arithmetic; equal value and seed always give equal
   * results.
   */
  public int mixInt(int value) {
    int mix = this.seed ^ value;
    int key = Integer.bitCount(mix) ^ 0x3203f5d8;
    int step = key + 839120344 - Integer.rotateLeft(mix, key & 0x1f);
    int acc = 839120344 * key - (step & 0x3b4 ^ (step | key));
    int spread = 839120344 - ((value ^ 0x3203f5d8) + (Integer.bitCount(this.seed) ^ 0x3203f5d8));
    int rounds = 2;
    // Runs exactly twice; spread does not change in the loop, so both rounds use the same
    // highestOneBit(spread).
    do {
      acc -= (this.seed + acc) * 277 ^ (Integer.highestOneBit(spread) ^ key);
      key ^= Integer.lowestOneBit(this.seed) ^ spread;
    } while (--rounds > 0);
    int current = this.seed;
    int folded = acc - ((spread | current) ^ spread & 0x22);
    return folded ^ Integer.rotateLeft(spread, 8) - (folded - current ^ key);
  }

  /**
   * Splits the first 64 characters, in order, into consecutive pieces whose concatenation equals
   * that prefix; a piece ends wherever bit 2 of the derived check value is zero. Each cut follows
   * an append, so no piece is empty, and a null or empty text gives an empty list.
   */
  public List<String> splitToList(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 839120468;
    int key = reverse ^ 0x3203f654;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // Parsed as (key - seed) & 3; values 2 and 3 both take the first arm.
      int branch = key - this.seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          state ^= (acc + ch) * 209;
        } else {
          key -= acc - ch ^ state - key;
        }
      } else {
        acc += state ^ acc ^ (Integer.reverse(state) ^ acc);
      }
      acc = acc ^ state - this.seed ^ Integer.rotateRight(key, state & 0x1f);
      for (int round = 0; round < 3; round++) {
        state ^= Integer.rotateRight(state, acc & 0x1f) ^ ((this.seed | key) ^ key & 0x38b);
      }
      key += ((acc | ch) ^ acc & 0xa1) - (acc - acc);
      builder.append(ch);
      // For "abc" with cuts after 'a' and after 'c' the pieces are "a" and "bc".
      if (((Integer.rotateLeft(acc, 5) + key ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps trailing characters that came after the last cut.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Scrambles one int with seed; mix is rotated but the returned value is built from acc, blended
   * and doubled.
   */
  public int scrambleInt(int value) {
    int mix = seed ^ value;
    int key = Integer.reverse(mix) ^ 0x3203f50c;
    int scaled = (seed + 839120140) * 269;
    int doubled = key + key;
    int acc = 839120140 - (scaled + doubled);
    Integer.rotateRight(mix, acc & 0x1f);
    for (int round = 0; round < 3; round++) {
      mix = Integer.rotateLeft(mix, doubled & 0x1f);
    }
    int step = (Integer.lowestOneBit(seed) ^ doubled) + doubled * doubled;
    int blended = step + (step >> (step & 0x1f));
    int result = acc ^ (blended + value) * 675 + Integer.rotateLeft(blended, doubled & 0x1f);
    // Parsed as ((value | blended) ^ (blended & 0x8f)) < doubled, a signed comparison; when false,
    // doubled becomes 0 and the return reduces to rotateLeft(result, 22) ^ blended.
    if (((value | blended) ^ blended & 0x8f) < doubled) {
      result ^= doubled + result - ((doubled | doubled) ^ doubled & 0x18c);
      blended += doubled ^ blended;
    } else {
      doubled -= doubled;
    }
    // Parsed as (rotateLeft(result, 22) + doubled) ^ blended.
    return Integer.rotateLeft(result, 22) + doubled ^ blended;
  }

  /**
   * Returns running totals: each element subtracts a 64-bit word from total, and result[i] holds
   * total after element i, with long overflow wrapping; a null array gives an empty result.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 839120689;
    int key = reverseBytes ^ 0x3203f731;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // (key & 0xd) ^ (key | key) is key with the mask bits cleared.
      key = key & 0xd ^ (key | key);
      state = (state ^ acc + state) - (Integer.reverseBytes(value) ^ acc);
      int step = acc + this.seed * key;
      int branch = (Integer.reverse(key) ^ key) & 3;
      if (branch != 0) {
        if (branch != 1) {
          key ^= (key | step) ^ key & 0x344;
        } else {
          step ^= key;
        }
      } else {
        step = this.seed * key;
      }
      acc = step ^ (this.seed ^ step) + key * key;
      // The int shifted left by 32 fills only the high half and acc & 0xffffffffL only the low
      // half, so the xor joins two 32-bit halves into one long.
      total -= (long) (Integer.rotateLeft(acc, 21) - key ^ state) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Builds two operands from first, second and the mixed state, finds their greatest common
   * divisor with Euclid's algorithm, and xors it with a final mix.
   */
  public long gcdLong(int first, int second) {
    int mix = first ^ second ^ seed;
    int key = Integer.reverseBytes(mix) ^ 0x3203f690;
    int acc = mix + Integer.rotateRight(mix, first & 0x1f);
    int step = 839120528 - (Integer.rotateLeft(acc, key & 0x1f) ^ acc + first);
    int branch = (step + acc) * 927 & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            acc -= acc >> (acc & 0x1f);
          } else {
            acc = key * first;
          }
        } else {
          step -= Integer.lowestOneBit(key) ^ step;
        }
      } else {
        acc = ((acc | key) ^ key & 0x1eb) + Integer.rotateLeft(key, acc & 0x1f);
      }
    } else {
      key -= seed + step;
    }
    int blended = step ^ (Integer.reverseBytes(acc) ^ key);
    // Both operands are at least 1, so the loop ends; widening to long before Math.abs turns
    // Integer.MIN_VALUE into 2147483648 instead of overflowing.
    long left = Math.abs((long) first) + (acc & 0xff) + 1L;
    long right = Math.abs((long) second) + (blended & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long previous = left;
      // Example with operands 6 and 10: the remainders run 6, 4, 2, 0, so previous is 2 when left
      // reaches 0 and 2 is the divisor xored into the result.
      left = right;
      if (left == 0L) {
        return previous ^ (acc ^ Integer.rotateLeft(blended, 12) - key);
      }
      right = previous % left;
    }
  }

  /**
   * Folds up to 32 longs into one long whose high half comes from rotateLeft(acc, 7) - key ^ state
   * and whose low half is acc.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 839120563;
    int key = reverse ^ 0x3203f6b3;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // Xors the upper 32 bits into the lower 32 bits and keeps the low half.
      int folded = (int) (value ^ value >>> 32);
      int step = state ^ key * folded;
      int product = acc * step;
      if (product == 22) {
        key ^= Integer.rotateRight(acc, acc & 0x1f) - key * acc;
      } else {
        acc += product;
      }
      int blended = step - step * step;
      Integer.highestOneBit(folded);
      for (int round = 0; round < 3; round++) {
        // key ^ key ^ (key - acc) equals key - acc, and xoring the same value three times equals
        // xoring it once.
        blended ^= key ^ key ^ key - acc;
      }
      // acc - (blended + acc) leaves acc equal to -blended, with wrapping.
      acc -= blended + acc;
      state = this.seed + acc - (blended + folded);
    }
    return (long) (Integer.rotateLeft(acc, 7) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Processes the first 64 characters from last to first and cuts pieces where the low two bits of
   * the check value are zero, so the pieces concatenate to that prefix reversed.
   */
  public String[] splitToArray(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 839119787;
    int key = reverse ^ 0x3203f3ab;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // For "abcd" the order is 'd', 'c', 'b', 'a'; a cut after 'c' gives pieces "dc" and "ba".
      char ch = text.charAt(length - 1 - index);
      if (key << (key & 0x1f) == state) {
        acc = key - key - Integer.rotateRight(state, ch & 0x1f);
      } else {
        // highestOneBit(0) is 0, so the xor term is just key and key loses (state << shift) ^ key.
        key -= state << (state & 0x1f) ^ (Integer.highestOneBit(0) ^ key);
      }
      int step = acc ^ key + state;
      if (step - state >= 10) {
        key = (this.seed | step) ^ step & 0x386;
      } else {
        state ^= this.seed ^ step ^ key + state;
      }
      state ^= state - this.seed ^ key + state;
      key += step - ch;
      acc = step - (state >> (state & 0x1f));
      builder.append(ch);
      // Parsed as ((rotateLeft(acc, 12) - key) ^ state) & 3.
      if (((Integer.rotateLeft(acc, 12) - key ^ state) & 3) == 0) {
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
   * Same Euclid pattern as gcdLong, but the operand offsets and the final xor come from blended
   * and folded.
   */
  public long mixPair(int first, int second) {
    int mix = first ^ second ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 839120286;
    int key = bitCount ^ 0x3203f59e;
    int step = mix + ((mix >> (mix & 0x1f)) - (mix + mix) * 839);
    int rounds = 2;
    do {
      key += (step | first) ^ step & 0x1b2;
      // (key | key) ^ key & 0x1dd is key with the mask bits cleared, added to acc on each of the
      // two rounds.
      acc += (key | key) ^ key & 0x1dd;
    } while (--rounds > 0);
    int blended = acc + step - (step + seed) * 639;
    int folded = (blended + blended) * 455 - Integer.rotateLeft(blended, blended & 0x1f) - (blended + key) * 961;
    int product = key * folded;
    // Each operand is at least 1, which keeps the remainder loop from dividing by zero.
    long left = Math.abs((long) first) + (blended & 0xff) + 1L;
    long right = Math.abs((long) second) + (folded & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (Integer.rotateLeft(folded, 8) ^ blended ^ product);
      }
      right = previous % left;
    }
  }

  /**
   * Produces one byte per input byte, at most 32, chained through mix, acc and key; a null array
   * gives an empty result.
   */
  public byte[] transformBytes(byte[] data, int modifier) {
    int mix = modifier ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 839120001;
    int key = bitCount ^ 0x3203f481;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      // The byte is sign-extended wherever it joins int arithmetic, so a negative byte sets the
      // high bits of value | acc.
      byte value = data[index];
      mix ^= key >>> (value & 0x1f);
      int step;
      if ((Integer.reverseBytes(seed) ^ acc) == key) {
        step = Integer.lowestOneBit(value) ^ mix;
      } else {
        step = key + (key + mix + ((value | acc) ^ acc & 0x316));
      }
      int rounds = 4;
      // Runs exactly four rounds, with remaining at 3, 2, 1 and 0; the loop exits when rounds
      // reaches 0.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (acc - remaining >= 19) {
          step += mix * mix + (acc + mix);
        } else {
          step = Integer.rotateRight(step, acc & 0x1f);
        }
        rounds = remaining;
      }
      acc += step << (step & 0x1f);
      key = step + (mix - step - ((step | acc) ^ step & 0x1b));
      // The cast keeps only the low 8 bits of the mixed int.
      result[index] = (byte) (Integer.rotateLeft(acc, 13) + key ^ mix);
    }
    return result;
  }

  /**
   * Hashes the first 64 characters from last to first, starting from modifier xored with seed;
   * empty or null text returns a mix of the starting values.
   */
  public int hashString(String text, int modifier) {
    int mix = modifier ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 839120140;
    int key = reverseBytes ^ 0x3203f50c;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // mix ^ mix is 0, so step is mix - (mix << (acc & 0x1f)).
      int step = mix - ((mix ^ mix) + (mix << (acc & 0x1f)));
      for (int round = 0; round < 3; round++) {
        if (((key | acc) ^ key & 0x309) < acc) {
          acc ^= key - seed;
        } else {
          step = (Integer.highestOneBit(round) ^ acc) - (key - step);
        }
      }
      int squared = step * step ^ step - seed;
      // squared - (squared - acc) equals acc, so blended always starts as acc.
      int blended = squared - (squared - acc);
      int cleared = acc ^ acc;
      // cleared is acc ^ acc, which is 0, so mix simply becomes step.
      mix = step - (cleared ^ cleared);
      int branch = (Integer.highestOneBit(acc) ^ blended) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            blended -= ch ^ acc ^ blended >>> (ch & 0x1f);
          } else {
            mix ^= blended - blended - Integer.rotateRight(blended, ch & 0x1f);
          }
        } else {
          mix = Integer.rotateLeft(blended, mix & 0x1f);
        }
      } else {
        blended = blended - blended + Integer.rotateLeft(acc, mix & 0x1f);
      }
      // blended - (blended + mix) equals -mix, so key ends each iteration as the negated mix.
      key = blended - (blended + mix);
    }
    // Parsed as (rotateLeft(acc, 24) + key) ^ mix.
    return Integer.rotateLeft(acc, 24) + key ^ mix;
  }

  /**
   * Spreads weights over eight buckets, one update per processed character (at most 64); the
   * totals are driven by seed and the character count, and a null or empty text gives all zeros.
   */
  public int[] bucketCounts(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 839120686;
    int key = reverse ^ 0x3203f72e;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    // Each update adds (key & 3) + 1, from 1 to 4, so n characters give bucket totals summing to
    // between n and 4n.
    int[] buckets = new int[8];
    for (int index = 0; index < length; index++) {
      text.charAt(index);
      int current = this.seed;
      int step = key + key + (acc >> (current & 0x1f));
      int blended = key ^ (key ^ step);
      state -= blended << (current & 0x1f);
      key = blended - ((step | current) ^ step & 0x1d8) ^ (state + state) * 677 + (step >> (step & 0x1f));
      for (int round = 0; round < 2; round++) {
        state += state ^ step;
      }
      acc = step ^ state ^ step;
      // Clearing the sign bit keeps the index from 0 to 7; for example -5 becomes 2147483643, and
      // 2147483643 % 8 is 3.
      buckets[((Integer.rotateLeft(acc, 7) + key ^ state) & 0x7fffffff) % 8] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same Euclid pattern as gcdLong, with operands offset by the low byte of folded and acc and a
   * final xor of folded, acc and blended.
   */
  public long gcdMix(int first, int second) {
    int mix = first ^ second ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 839120607;
    // mix << 31 moves mix's lowest bit into the sign bit before the xor.
    int key = reverseBytes ^ 0x3203f6df ^ mix << 31;
    int shift = key & 0x1f;
    int branch = Integer.rotateRight(mix, shift) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          // Subtracting Integer.MIN_VALUE wraps to flip the sign bit, and mix >>> 31 adds 0 or 1.
          mix += (mix >>> 31) - Integer.MIN_VALUE;
        } else {
          mix = mix * seed ^ 839120607 + first;
        }
      } else {
        acc = Integer.rotateRight(839120607, shift);
      }
    } else {
      acc = (seed + mix) * 799;
    }
    int blended = key + (key + first) - ((seed | mix) ^ mix & 0x111);
    int folded = mix - ((mix >>> (blended & 0x1f)) + (Integer.reverse(acc) ^ mix));
    // Each operand is at least 1, so the remainder loop below ends.
    long left = Math.abs((long) first) + (folded & 0xff) + 1L;
    long right = Math.abs((long) second) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (folded ^ Integer.rotateLeft(acc, 7) ^ blended);
      }
      right = previous % left;
    }
  }

  /**
   * Splits the first 64 characters in order and cuts where bit 0 of the check value is zero; the
   * pieces concatenate to that prefix, none is empty, and null gives an empty array.
   */
  public String[] splitByParity(String text) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 839120545;
    int key = bitCount ^ 0x3203f6a1;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int step = acc + (((key | key) ^ key & 0x39) - (key >> (state & 0x1f)));
      int blended = (Integer.bitCount(ch) ^ state) + (step + step);
      int branch = blended * state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            blended -= this.seed;
          } else {
            state += (state >>> (key & 0x1f)) + (key + state) * 905;
          }
        } else {
          blended += (state + key) * 637 - Integer.rotateLeft(blended, blended & 0x1f);
        }
      } else {
        key -= (state + ch) * 15 ^ (blended ^ ch);
      }
      acc = (blended ^ state) - (Integer.highestOneBit(state) ^ state);
      key = key * state ^ acc << (acc & 0x1f);
      state ^= (state | acc) ^ state & 0x93;
      builder.append(ch);
      // Parsed as (((rotateLeft(acc, 9) - key) ^ state) & 1) == 0.
      if (((Integer.rotateLeft(acc, 9) - key ^ state) & 1) == 0) {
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
   * Mixes an int with seed after first passing it through Hasher.mixHash.
   */
  public int mixWithHasher(int value) {
    // A new Hasher is created on every call, and its mixHash result feeds all later steps.
    int hashed = new Hasher().mixHash(value);
    int mix = this.seed ^ hashed;
    int key = Integer.reverse(mix) ^ 0x3203f6f8 ^ (0x3203f6f8 ^ mix) - (mix + hashed) * 667;
    int rounds = 0;
    // Each of the four passes sets key to 0, so key is 0 after the loop and step below is mix ^
    // mix * 347.
    while (rounds < 4) {
      rounds++;
      key = 0;
    }
    int step = mix ^ (mix + key) * 347;
    int acc = 839120632 + (((step | step) ^ step & 0x2f8) + step * step);
    int current = this.seed;
    // Values 2 and 3 both take the first arm; value 1 folds the hashed input back into key.
    int branch = ((step | current) ^ step & 0xb8) & 3;
    if (branch != 0) {
      if (branch != 1) {
        key = ((step | acc) ^ step & 0x3b) - (step ^ acc);
      } else {
        key ^= current ^ step ^ (acc ^ hashed);
      }
    } else {
      step ^= Integer.rotateRight(acc, acc & 0x1f) + (step ^ acc);
    }
    return Integer.rotateLeft(acc ^ ((this.seed | step) ^ step & 0x109) - (Integer.lowestOneBit(hashed) ^ acc), 13) + key ^ step;
  }

  /**
   * Re-keys the map like prefixKeys, in source order with prefix + String.valueOf(key) + hex
   * suffix, but derives the suffix from different rounds; colliding new keys keep the later value.
   */
  public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 839119805;
    int key = reverseBytes ^ 0x3203f3bd;
    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int step = (Integer.bitCount(hashCode) ^ acc) - acc * key;
      Integer.highestOneBit(hashCode);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds sets key to 2 * key - step.
        key -= step - key;
      }
      state -= (step >>> (state & 0x1f)) + (this.seed ^ key);
      int rounds = 2;
      do {
        if (state >> (state & 0x1f) != step) {
          key = Integer.rotateLeft(state, key & 0x1f) + (Integer.highestOneBit(this.seed) ^ step);
        } else {
          key -= step + key;
        }
      } while (--rounds > 0);
      acc = ((this.seed | key) ^ key & 0x293) + step;
      // The suffix is the unsigned hex of (rotateLeft(acc, 23) - key) ^ state.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 23) - key ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Processes the first 64 characters from last to first and cuts where the low three bits of the
   * check value are zero, so the pieces concatenate to that prefix reversed.
   */
  public List<String> splitReversedToList(String text) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 839120556;
    int key = bitCount ^ 0x3203f6ac;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      int shift = key & 0x1f;
      int branch = state >>> shift & 3;
      int step;
      if (branch != 0) {
        if (branch == 1) {
          state -= key - this.seed;
        } else if (branch == 2) {
          // state - state is 0, so this arm leaves acc unchanged.
          acc ^= state - state;
        } else {
          step = acc + ch - ((state | ch) ^ state & 0x2d8);
          state += step;
        }
      } else {
        state ^= Integer.lowestOneBit(state);
        step = this.seed + key;
        state += step;
      }
      acc ^= ((key | ch) ^ key & 0xa7) + key * ch;
      int blended = state + (state * state - Integer.rotateRight(state, shift));
      Integer.rotateRight(key, acc & 0x1f);
      for (int round = 0; round < 2; round++) {
        // (acc & 0xe2) ^ acc clears the mask bits; applying it a second time changes nothing.
        acc = acc & 0xe2 ^ (acc | acc);
      }
      state = blended ^ Integer.rotateRight(blended, this.seed & 0x1f);
      builder.append(ch);
      // Parsed as (((rotateLeft(acc, 19) + key) ^ state) & 7) == 0.
      if (((Integer.rotateLeft(acc, 19) + key ^ state) & 7) == 0) {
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
   * Produces one byte per input byte, at most 32; each input byte is xored into mix, so every
   * output depends on all earlier bytes.
   */
  public byte[] encodeBytes(byte[] data, int modifier) {
    int mix = modifier ^ this.seed;
    Integer.reverse(mix);
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    int acc = 839120680;
    for (int index = 0; index < count; index++) {
      // The byte is sign-extended to int before the xor, so a negative byte also flips the upper
      // bits of mix.
      mix ^= data[index];
      Integer.highestOneBit(acc);
      int step = Integer.lowestOneBit(acc) ^ mix;
      int rounds = 3;
      int current;
      do {
        current = this.seed;
        if (acc + current != mix) {
          mix ^= (mix + step) * 423 + (step + current) * 203;
        } else {
          step ^= mix - rounds + (acc >> (rounds & 0x1f));
        }
      } while (--rounds > 0);
      acc += Integer.rotateRight(step, current & 0x1f) - (acc ^ step);
      // The cast keeps only the low 8 bits of the combined value.
      result[index] = (byte) (step ^ (Integer.rotateLeft(acc, 13) ^ mix));
    }
    return result;
  }

  /**
   * Folds up to 32 longs into one long, packing rotateLeft(acc, 27) ^ state ^ key into the high
   * half and acc into the low half.
   */
  public long foldLongsReversed(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 839120364;
    int key = reverse ^ 0x3203f5ec;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      // Reads the first min(length, 32) elements from last to first; a 40-element array is read at
      // indexes 31 down to 0.
      long value = values[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      int shift = folded & 0x1f;
      int step = Integer.rotateRight(key, shift) + key * acc;
      Integer.lowestOneBit(folded);
      for (int round = 0; round < 2; round++) {
        // acc - (acc + step) is -step, so after both rounds acc equals -step.
        acc -= acc + step;
      }
      int stepShift = step & 0x1f;
      state = state + acc ^ Integer.rotateLeft(state, stepShift);
      // state, stepShift and step do not change in this loop, so both rounds assign the same value
      // to acc.
      for (int round = 0; round < 2; round++) {
        int rotateLeft = Integer.rotateLeft(state, stepShift);
        acc = rotateLeft + ((rotateLeft + rotateLeft) * 859 - Integer.rotateLeft(step, state & 0x1f));
      }
      key = (step + folded) * 875;
      int blended = acc - ((key + state) * 355 + ((state | key) ^ state & 0x20f));
      acc = blended + (Integer.rotateLeft(state, shift) ^ blended * blended);
    }
    // The int shifted left by 32 sets only the high half and acc & 0xffffffffL only the low half.
    return (long) (Integer.rotateLeft(acc, 27) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts tokens under names made of the trimmed token (null as "") plus a hex suffix from 0 to
   * 1f, in first-seen order; the suffix comes from seed and the token's position in the array.
   */
  public Map<String, Integer> countStrings(String[] tokens) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 839120745;
    int key = reverseBytes ^ 0x3203f769;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      if (token != null) {
        token.hashCode();
      }
      int step = acc ^ acc * key;
      int shifted = step >>> (key & 0x1f);
      int current = this.seed;
      state += shifted - ((state | current) ^ state & 0x325);
      int blended = step + (Integer.highestOneBit(current) ^ key ^ step * key);
      if (blended - blended < 20) {
        state = Integer.rotateRight(state, this.seed & 0x1f) ^ ((blended | blended) ^ blended & 0x67);
      } else {
        key -= key ^ state;
      }
      key ^= this.seed * blended;
      acc = blended + (state - key + (blended + blended));
      Integer.rotateLeft(acc, acc & 0x1f);
      for (int round = 0; round < 2; round++) {
        state <<= this.seed & 0x1f;
      }
      String raw = tokens[index];
      // Masking to five bits keeps the suffix from 0 to 31, one or two hex digits.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) + key ^ state) & 0x1f);
      Integer previous = counts.get(name);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(name, total);
    }
    return counts;
  }

  /**
   * Returns a hash of modifier, seed and the number of characters processed, at most 64; null text
   * counts as empty.
   */
  public int hashStringLength(String text, int modifier) {
    int mix = modifier ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 839120697;
    int key = reverseBytes ^ 0x3203f739;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      text.charAt(index);
      // Xoring seed twice leaves acc unchanged.
      for (int round = 0; round < 2; round++) {
        acc ^= seed;
      }
      int step = mix + (acc + key) * 265;
      // step - step is 0, so acc is xored with acc rotated left by seed's low five bits.
      acc ^= Integer.rotateLeft(acc, seed & 0x1f) - (step - step);
      mix = step - (key - acc) - ((seed | key) ^ key & 0x6d);
    }
    return Integer.rotateLeft(acc, 8) ^ mix ^ key;
  }

  /**
   * Processes the first 64 characters from last to first and cuts where bit 1 of the check value
   * is zero, so the pieces concatenate to that prefix reversed.
   */
  public String[] splitReversed(String text) {
    int state = this.seed;
    int acc = 0x3203f595 ^ Integer.reverseBytes(state);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      int doubled = acc + acc;
      int rounds = 4;
      // Runs exactly four rounds; doubled stays fixed while acc is repeatedly reset from it.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state += Integer.rotateRight(doubled, doubled & 0x1f);
        acc = doubled >>> (acc & 0x1f);
        rounds = remaining;
      }
      int blended = doubled ^ acc >>> (acc & 0x1f);
      state += (state ^ blended) - ((state | blended) ^ state & 0x1ed);
      builder.append(ch);
      // Parsed as (((rotateLeft(blended, 25) + acc) ^ state) & 2) == 0.
      if (((Integer.rotateLeft(blended, 25) + acc ^ state) & 2) == 0) {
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
   * Assigns each of up to 32 values to a bucket from 0 to 3 and stores value ^ key, not the
   * original value, in that bucket's list in input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 839120235;
    int key = reverseBytes ^ 0x3203f56b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap iterates bucket keys in ascending order, and only buckets that received a value
    // appear.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = acc ^ (key + state) * 447 + ((state | key) ^ state & 0x2d6);
      key ^= state - state;
      int shift = value & 0x1f;
      acc = step ^ step >> shift;
      // Sets state to 2 * state + seed, with wrapping.
      state += this.seed + state;
      for (int round = 0; round < 2; round++) {
        if ((Integer.bitCount(acc) ^ key) >= acc) {
          key -= state << (key & 0x1f);
        } else {
          state ^= Integer.rotateLeft(key, acc & 0x1f);
        }
      }
      int branch = this.seed * key & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc += Integer.rotateRight(key, shift);
        } else {
          key = (acc | value) ^ acc & 0xd;
        }
      } else {
        state -= (key | key) ^ key & 0xcb;
      }
      // Clearing the sign bit keeps the modulo non-negative, giving a bucket from 0 to 3.
      int bucket = ((Integer.rotateLeft(acc, 27) + key ^ state) & 0x7fffffff) % 4;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // The stored number is xored with the key of that moment, so the same input value can be
      // stored differently at different positions.
      list.add(Integer.valueOf(value ^ key));
    }
    return groups;
  }

  /**
   * Derives one int per position, at most 32, then sorts the derived values with a stable
   * insertion sort, ascending unless descending is true.
   */
  public int[] sortedMix(int[] values, boolean descending) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x3203f3a2;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // A fresh four-element weight table is built for each element; only the first three entries
      // depend on the running state.
      int[] weights = new int[4];
      int step = acc - (Integer.bitCount(839119778) ^ 0x3203f3a2 ^ state - this.seed) ^ state * 839119778;
      weights[0] = state * step;
      weights[1] = Integer.reverse(state) ^ 0x3203f3a2;
      weights[2] = (step | 0x3203f3a2) ^ step & 0x321;
      weights[3] = 1678239556;
      for (int round = 0; round < 4; round++) {
        step = state + 839119778 - (step + weights[round]);
      }
      state += state + step + (839119778 + step) * 321;
      for (int round = 0; round < 3; round++) {
        state -= (Integer.highestOneBit(this.seed) ^ 0x3203f3a2) + (839119778 - state);
        step -= (839119778 + state) * 269;
      }
      int doubled = step + step;
      int blended = step + (doubled + doubled);
      acc = blended + (this.seed + blended) * 695;
      result[index] = Integer.rotateLeft(839119778, 18) ^ state ^ acc;
    }
    // insertion sort, descending when requested
    for (int index = 1; index < count; index++) {
      int current = result[index];
      int position;
      // The strict comparison stops at equal elements, so equal values keep their order; ascending
      // [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
      for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
        result[position + 1] = result[position];
      }
      position++;
      result[position] = current;
    }
    return result;
  }

  /**
   * Mixes one int with seed; the result depends on seed ^ value and on value through their
   * difference.
   */
  public int foldInt(int value) {
    int mix = seed ^ value;
    Integer.reverse(mix);
    int diff = mix - value;
    // Parsed as (mix - mix) ^ diff, so step equals diff, which is mix - value.
    int step = mix - mix ^ diff;
    int key = diff ^ ((step | mix) ^ step & 0x342) ^ 0x3203f684;
    int blended = step + ((step + key) * 221 - (key << (key & 0x1f)));
    int rounds = 4;
    // Four rounds of the same update to mix, keyed by the fixed key.
    do {
      mix = (mix + (key + mix) | key) ^ key & 0x18e;
    } while (--rounds > 0);
    return Integer.rotateLeft(key, 22) - blended ^ mix;
  }

  /**
   * Derives one int per position, at most 32, chaining acc, key and state, then sorts them by
   * stable insertion sort, ascending unless descending is true.
   */
  public int[] sortedDerive(int[] values, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 839119866;
    int key = bitCount ^ 0x3203f3fa;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // The comparison is signed and its left side can wrap; true adds acc + state to acc, false
      // adds state * acc.
      acc += state - key < acc ? acc + state : state * acc;
      int step = state - state - (state + key);
      int blended = step - this.seed * step;
      for (int round = 0; round < 2; round++) {
        key ^= ((acc | value) ^ acc & 0x18a) - (blended + value);
        blended -= key << (round & 0x1f);
      }
      Integer.rotateLeft(acc, value & 0x1f);
      state = (((key | value) ^ key & 0x2eb ^ Integer.rotateLeft(key, key & 0x1f)) + key) * 759;
      result[index] = Integer.rotateLeft(acc, 18) - key ^ state;
    }
    // insertion sort, descending when requested
    for (int index = 1; index < count; index++) {
      int current = result[index];
      int position;
      // Shifts larger elements right (smaller ones when descending) until current's slot is found;
      // equal values are not passed.
      for (position = index - 1; position >= 0 && (descending ? result[position] < current : result[position] > current); position--) {
        result[position + 1] = result[position];
      }
      position++;
      result[position] = current;
    }
    return result;
  }

  /**
   * Combines two ints and seed into one int through two fixed rounds and a signed-comparison
   * branch.
   */
  public int combineInts(int first, int second) {
    int mix = second ^ first ^ this.seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 839120676;
    int key = bitCount ^ 0x3203f724;
    // Parsed as (mix + key) ^ (839120676 - seed).
    int step = mix + key ^ 839120676 - this.seed;
    int rounds = 2;
    int current;
    do {
      current = this.seed;
      // The test holds when seed's low five bits are zero or when the unsigned shift leaves acc
      // unchanged, for example when acc is 0.
      if (acc >>> (current & 0x1f) == acc) {
        step += key + acc;
      } else {
        acc ^= ((step | key) ^ step & 0x213) + key * rounds;
      }
    } while (--rounds > 0);
    int shift = step & 0x1f;
    int blended = acc - (key << shift);
    int folded = key ^ key - blended;
    int result;
    if (Integer.rotateRight(folded, current & 0x1f) > step) {
      result = folded - (Integer.reverseBytes(blended) ^ folded);
      blended += (step + blended) * 833;
    } else {
      result = folded ^ folded + first;
    }
    // step ^ step is 0, so the right-hand term is step - ((first | step) ^ (step & 0xd5)).
    return Integer.rotateLeft(blended + Integer.rotateRight(blended, shift), 15) - result
        ^ step - ((step ^ step) + ((first | step) ^ step & 0xd5));
  }
}
