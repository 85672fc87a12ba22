/*
 * Mixes ints, strings, arrays of bytes, ints, longs and doubles, string maps and int matrices into
 * deterministic results keyed by the public seed field. Each method sets up its own local
 * registers (acc or state, mix and fold) from seed, a fixed constant and sometimes a key or
 * argument. It then walks the capped input forward or back to front, updating the registers once
 * per element, and folds them into a hash, transformed array, renamed map, chunk list or bucket
 * counts. Null strings, arrays and maps are treated as empty. No method writes seed or any other
 * field, so calls on one instance do not affect each other through its state; mixScrambled also
 * depends on what Scrambler.spreadInt returns.
 */
package app.hash40;

import app.hash142.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing helpers keyed by {@link #seed}. Inputs are capped
 * (strings at 64 chars, arrays at 32 items, matrices at 16x16).
 */
public final class MixingHasher {
  /**
   * Public and mutable, and read at every call, so assigning it changes every later output. Its
   * low five bits are also used as a rotation or shift amount in many methods; with the initial
   * value 265614 that amount is 14, because 265614 & 0x1f = 14.
   */
  public int seed = 265614;
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its field initializer.
   */
  public MixingHasher() {
    salt = 584553181L;
  }

  /** Returns the last index whose mixed value equals {@code target}, or -1. */
  public int lastMatchIndex(int[] values, int target) {
    // Folding the target into acc means the same array gives different mixed values for different
    // targets. The loop does not stop at a match, so a later match overwrites found. An empty or
    // null array returns -1, and elements after index 31 are never examined.
    int acc = seed ^ target;
    int bitCount = Integer.bitCount(acc);
    int mix = 584553579;
    int fold = bitCount ^ 0x22d7946b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int sum = fold + mix;
      // The branch is taken from the low two bits of fold + mix. For example, a sum of 6 gives 6 &
      // 3 = 2, so the seed-based subtraction on the else path runs.
      int branch = sum & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc ^= sum * 167;
          } else {
            acc -= (seed + fold) * 187;
          }
        } else {
          fold ^= ((mix | fold) ^ mix & 0x213) + (acc + acc);
        }
      } else {
        acc = mix + value - (acc ^ Integer.highestOneBit(seed));
      }
      int shifted = (fold << (acc & 0x1f)) - (mix ^ seed);
      fold -= (Integer.reverseBytes(shifted) ^ shifted) + (acc - value);
      acc ^= (acc | acc) ^ acc & 0x53 ^ acc - shifted;
      int rounds = 4;
      // The do-while body runs four times, with rounds equal to 4, 3, 2 and 1. Only the mix from
      // the last pass survives, because each pass rebuilds mix from fold.
      do {
        fold += (fold + fold) * 979;
        mix = ((fold | rounds) ^ fold & 0x2e9) + Integer.rotateLeft(fold, acc & 0x1f);
      } while (--rounds > 0);
      // Java evaluates + before ^, so this compares (rotateLeft(mix, 17) + fold) ^ acc with the
      // target.
      if ((Integer.rotateLeft(mix, 17) + fold ^ acc) == target) {
        found = index;
      }
    }
    return found;
  }

  /** Hashes a string read back to front. */
  public int hashReversedString(String text, int key) {
    // The key and seed seed acc, so one string hashes differently under different keys. Empty or
    // null text skips the loop, and the result then depends only on key and seed.
    int acc = key ^ seed;
    int reverse = Integer.reverse(acc);
    int mix = 584553724;
    int fold = reverse ^ 0x22d794fc;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      // Indexing from length - 1 walks the first 64 characters right to left, not the last 64. For
      // "abc" the order is c, b, a.
      char ch = text.charAt(length - 1 - index);
      int remaining = 1;
      // This loop runs exactly once per character, because remaining starts at 1 and the break
      // fires when it reaches 0.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        mix += fold + mix ^ mix * mix;
        acc = Integer.rotateLeft(mix, mix & 0x1f);
        remaining = next;
      }
      int temp = fold + ((acc | mix) ^ acc & 0x2aa);
      acc += (temp ^ ch) - (mix >> (seed & 0x1f));
      int rounds = 2;
      // The do-while runs twice, with rounds 2 then 1, so temp is mixed with the character twice
      // before it updates mix and fold.
      do {
        if ((temp + seed) * 549 != 9) {
          temp = (temp + mix) * 341 ^ (Integer.reverseBytes(ch) ^ temp);
        } else {
          temp = (seed + mix) * 527;
        }
      } while (--rounds > 0);
      mix -= (mix ^ seed) - Integer.rotateRight(temp, seed & 0x1f);
      fold = temp + ch;
    }
    // Addition binds tighter than XOR, so the result is (rotateLeft(mix, 12) + fold) ^ acc.
    return Integer.rotateLeft(mix, 12) + fold ^ acc;
  }

  /**
   * Straight-line mixing of one int, with no loop. The first branch picks one of three updates,
   * and the rest of the method uses shift amounts taken from the value's and seed's low five bits.
   */
  public int mixInt(int value) {
    int acc = seed ^ value;
    int reverse = Integer.reverse(acc);
    int mix = 584553399;
    int fold = reverse ^ 0x22d793b7;
    // The unsigned shift is applied before the & 3, so the branch is two bits of the constant
    // picked by fold's low five bits. Value 0 rewrites mix from acc + fold, value 1 rewrites mix
    // from reverse and acc, and values 2 and 3 both replace fold with a seed product.
    int branch = 584553399 >>> (fold & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        fold = 584553399 * seed;
      } else {
        mix = 584553399 + (reverse - (584553399 + acc) * 801);
      }
    } else {
      mix = 0x22d793b7 ^ acc + fold;
    }
    // Only the low five bits of value set the shift. For example, value 37 gives 37 & 0x1f = 5, so
    // acc is rotated right by 5 and mix is shifted left by 5 below.
    int shift = value & 0x1f;
    int rotated = Integer.rotateRight(acc, shift) - (acc - fold);
    int combined = acc + (Integer.highestOneBit(seed) ^ rotated);
    int result = rotated - ((combined ^ value) - (mix << shift)) - (combined + value ^ combined << (seed & 0x1f));
    return Integer.rotateLeft(mix, 9) ^ combined ^ result - (result - value ^ combined << (result & 0x1f));
  }

  public int digestReversedString(String text, int key) {
    // Characters are read back to front over the first 64, as in hashReversedString, but with a
    // different constant and step sequence.
    int acc = key ^ seed;
    int fold = Integer.reverse(acc) ^ 0x22d792ee;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // mix is declared inside the loop, so it is rebuilt from fold for every character and is not
      // carried from one character to the next.
      int mix = fold ^ 584552482 - Integer.rotateLeft(584553198, 14);
      // In wrapping int arithmetic this equals acc + acc * mix.
      int step = acc - (acc - acc - acc * mix);
      Integer.highestOneBit(seed);
      // Adds seed + step four times, so mix grows by 4 * (seed + step) modulo 2^32.
      for (int round = 0; round < 4; round++) {
        mix += seed + step;
      }
      acc = step - (Integer.rotateLeft(584553198, 14) - (0x22d792ee ^ ch));
      fold = mix - Integer.rotateRight(mix, 14);
      // When acc ^ seed is at least 24, fold is replaced by a value that depends only on seed,
      // discarding the one just computed from mix. Otherwise fold keeps that value, and acc is
      // folded once more with the character.
      if ((acc ^ seed) >= 24) {
        fold = -893436502 - seed;
      } else {
        acc ^= acc - ch;
      }
    }
    // The result combines only acc and fold with a constant term; mix reaches it through fold.
    return Integer.rotateLeft(584553198, 27) ^ acc ^ fold;
  }

  public long hashLongs(long[] values) {
    // Only the first 32 longs are mixed; a null or empty array returns the packing of the initial
    // registers.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584553434;
    int fold = reverseBytes ^ 0x22d793da;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // Folds a 64-bit value into 32 bits by XOR-ing its high and low halves. For example,
      // 0x0000000100000002L folds to 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      fold = (fold ^ ((state | folded) ^ state & 0x15d) ^ state) + (mix - folded);
      state ^= mix - (Integer.reverseBytes(state) ^ fold) + state;
      mix = Integer.bitCount(seed) ^ fold;
      int shift = mix & 0x1f;
      // Runs twice with the same shift, which is taken from mix after mix has been reset from
      // seed's bit count and fold.
      for (int round = 0; round < 2; round++) {
        state -= state + fold - Integer.rotateRight(mix, shift);
      }
    }
    // The high 32 bits come from (rotateLeft(mix, 14) + fold) ^ state and the low 32 bits from
    // mix. The & 0xffffffffL stops a negative mix from being sign-extended across the high half;
    // for example, mix = -1 contributes exactly 0x00000000FFFFFFFFL.
    return (long) (Integer.rotateLeft(mix, 14) + fold ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /** Copies the map, renaming each key to prefix + key + a hex tag. */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553740;
    int fold = reverse ^ 0x22d7950c;
    // A LinkedHashMap keeps the source map's iteration order in the result. A null map returns
    // this empty map before prefix is checked.
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    // state, mix and fold carry across entries, so each key's hex tag depends on every entry
    // visited before it; the same map iterated in a different order yields different tags. If two
    // renamed keys are equal, the later put replaces the earlier value.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", and null values are stored the same
      // way. Only the key's hashCode feeds the mixing, so keys with equal hash codes differ only
      // through the carried state.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      Integer.rotateRight(state, state & 0x1f);
      for (int round = 0; round < 4; round++) {
        mix ^= seed + mix;
      }
      int rounds = 2;
      // Two passes, each rebuilding state from the previous state, the key hash and a seed-rotated
      // fold.
      do {
        int sum = state + hashCode;
        int rotated = Integer.rotateLeft(fold, seed & 0x1f);
        state = sum - (rotated + (fold - seed));
      } while (--rounds > 0);
      int combined = mix + (mix + mix ^ (state ^ hashCode));
      state = state ^ seed ^ ((combined | hashCode) ^ combined & 0x33f);
      fold += Integer.rotateLeft(state, seed & 0x1f) - (seed + fold) * 519;
      int reduced = combined - (Integer.lowestOneBit(combined) ^ fold);
      // In wrapping arithmetic reduced - (reduced - hashCode) equals hashCode, so mix leaves this
      // step as the key's hash code.
      mix = reduced - (reduced - hashCode);
      // Integer.toHexString prints the tag as unsigned lowercase hex with no leading zeros, from 1
      // to 8 characters long.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 17) ^ state ^ fold), String.valueOf(entry.getValue()));
    }
    return result;
  }

  public int mixScrambled(int value) {
    // A new Scrambler is created on each call, and its spreadInt output, not the raw value, is
    // combined with seed.
    int acc = new Scrambler().spreadInt(value) ^ seed;
    Integer.reverse(acc);
    int mixed = acc + ((seed | acc) ^ acc & 0x39a);
    int fold = Integer.rotateLeft(mixed, 15) ^ seed;
    int rounds = 4;
    int masked;
    // Four passes with rounds 4, 3, 2 and 1. masked is recomputed from seed and mixed only, so its
    // final value is the same as after one pass; fold is reduced by (fold + rounds) * 41 on each
    // pass.
    do {
      masked = (seed | mixed) ^ mixed & 0x69;
      fold -= (fold + rounds) * 41;
    } while (--rounds > 0);
    // Subtraction binds tighter than XOR, so this is mixed ^ (rotateLeft(masked, 10) - fold).
    return mixed ^ Integer.rotateLeft(masked, 10) - fold;
  }

  /** Splits a string into chunks at positions picked by the mixing state. */
  public List<String> splitChunks(String text) {
    int reverse = Integer.reverse(seed);
    int mix = 584553282;
    int fold = reverse ^ 0x22d79342;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are split. Joining the returned chunks gives exactly that
    // prefix, no chunk is empty, and empty or null text gives an empty list.
    int length = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int square = mix * mix;
      int sum = mix + (fold - seed + square);
      // The subtraction is evaluated first, so this is fold ^ 0, which equals fold.
      int folded = fold ^ fold - fold;
      Integer.rotateLeft(square, folded & 0x1f);
      for (int round = 0; round < 4; round++) {
        square += square - square ^ (sum + square) * 661;
      }
      mix = sum + (square + square);
      fold = folded - Integer.rotateRight(folded, square & 0x1f);
      builder.append(ch);
      // A chunk ends after the current character when bit 2 of the test value is clear. The
      // character is appended first, so every chunk has at least one character.
      if (((Integer.rotateLeft(mix, 21) ^ square ^ fold) & 4) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing characters that never met the split condition.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  public int combine(int first, int second) {
    // XOR makes acc symmetric in first and second, but first is used on its own later, so
    // combine(a, b) and combine(b, a) can differ.
    int acc = second ^ first ^ seed;
    int fold = Integer.reverseBytes(acc) ^ 0x22d795ed ^ Integer.rotateRight(584553965, acc & 0x1f);
    int mix = 0x22d795ed ^ acc + seed + (584553965 - seed);
    int spread = (Integer.reverse(fold) ^ acc) + acc * fold;
    int shifted = mix >>> (mix & 0x1f) ^ mix;
    int result = shifted + (((shifted | spread) ^ shifted & 0x20) - (shifted + fold) * 807);
    // Subtraction is evaluated before & 3. A value of 0 runs the shift of result by first's low
    // bits, 1 the fold update, 2 the result update and 3 the spread update. For example, spread -
    // seed = 10 gives 10 & 3 = 2.
    int branch = spread - seed & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            fold += (spread + spread) * 369 + (Integer.highestOneBit(first) ^ spread);
          } else {
            spread += result - seed ^ fold - result;
          }
        } else {
          result -= spread - seed + ((fold | result) ^ fold & 0x3e1);
        }
      } else {
        fold -= (result | fold) ^ result & 0x26d;
      }
    } else {
      result ^= result >> (first & 0x1f);
    }
    // Evaluated as (rotateLeft(result, 31) + fold) ^ spread.
    return Integer.rotateLeft(result, 31) + fold ^ spread;
  }

  /** Returns one cumulative 64-bit hash per input element. */
  public long[] runningHashes(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553285;
    int fold = reverse ^ 0x22d79345;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // One output slot per input element, up to 32; a null array yields an empty array.
    long[] hashes = new long[count];
    long running = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int delta = fold - Integer.rotateLeft(state, mix & 0x1f);
      // state is updated from mix alone and delta from fold, state and mix, so the values read
      // from the array do not enter these updates.
      state ^= (mix + mix) * 507;
      Integer.reverseBytes(state);
      for (int round = 0; round < 2; round++) {
        mix += seed * delta;
      }
      mix ^= state * delta + (state - mix);
      fold = Integer.rotateLeft(delta, delta & 0x1f) + state + (seed ^ mix);
      // Builds a 64-bit word with the same high/low packing as hashLongs. running XORs each new
      // word into the previous total, so hashes[0] is the first word and hashes[i] is the XOR of
      // the words for positions 0 through i.
      running ^= (long) (Integer.rotateLeft(mix, 22) ^ state ^ fold) << 32 ^ mix & 0xffffffffL;
      hashes[index] = running;
    }
    return hashes;
  }

  /** Splits the reversed string into chunks and returns them as an array. */
  public String[] splitReversedToArray(String text) {
    int state = seed;
    Integer.reverse(state);
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are split, read back to front, so the parts joined in order
    // spell that prefix reversed. For example, "abc" can only come back as chunks whose
    // concatenation is "cba".
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int mix = 584553294;
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      Integer.rotateRight(mix, seed & 0x1f);
      Integer.reverse(seed);
      // Three passes that subtract state shifted left by mix's current low five bits, so each pass
      // uses a shift chosen by the previous pass.
      for (int round = 0; round < 3; round++) {
        mix -= state << (mix & 0x1f);
      }
      int blend = (seed + mix) * 977 ^ (state + mix) * 319 ^ Integer.rotateRight(state, state & 0x1f);
      state ^= (mix + mix) * 441;
      mix += blend ^ mix;
      builder.append(ch);
      // A part ends when the low three bits of the test value are all zero.
      if (((Integer.rotateLeft(mix, 6) + blend ^ state) & 7) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    // Copies the list into an array of exactly parts.size() elements; empty text gives a
    // zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  public int combinePair(int first, int second) {
    int acc = second ^ first ^ seed;
    int fold = (Integer.bitCount(acc) ^ 0x22d7934e) - 584553294 * acc;
    int mix = acc + (0x22d7934e ^ first);
    // Shifts are applied before XOR: the constant shifted right unsigned by mix's low bits, XOR-ed
    // with fold shifted left by seed's low bits.
    int shifted = 584553294 >>> (mix & 0x1f) ^ fold << (seed & 0x1f);
    int rounds = 3;
    // Three passes; on each, either shifted or mix changes, depending on whether rotating shifted
    // by fold's low bits gives a value at least fold under signed comparison.
    do {
      if (Integer.rotateLeft(shifted, fold & 0x1f) >= fold) {
        shifted ^= Integer.rotateLeft(mix, first & 0x1f) - fold * fold;
      } else {
        mix = ((mix | rounds) ^ mix & 0x14d) + mix * fold;
      }
    } while (--rounds > 0);
    // Subtraction is evaluated first, so the middle term is shifted - shifted - (mix >> s), which
    // is -(mix >> s), where s is first's low five bits.
    return fold ^ shifted - shifted - (mix >> (first & 0x1f)) ^ (mix ^ Integer.rotateLeft(shifted, 16));
  }

  /** Copies the map, renaming each key to prefix + key + a hex tag. */
  public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553679;
    int fold = reverse ^ 0x22d794cf;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    // As in rekeyMap, the registers carry over entries, so tags depend on entry order, null keys
    // and values become "null", and later colliding renamed keys replace earlier ones.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int remaining = 4;
      // Four passes with next equal to 3, 2, 1 and 0; the else branch uses next as a rotation, so
      // each pass rotates mix right by a different amount.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (Integer.rotateRight(fold, seed & 0x1f) > fold) {
          fold += seed * state;
        } else {
          fold = Integer.rotateRight(mix, next & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
        }
        remaining = next;
      }
      int blend = state ^ (mix ^ state) - mix * mix;
      mix = (mix & 0x166 ^ (hashCode | mix)) + (blend + blend);
      fold += blend * fold + (seed + mix) * 905;
      state = blend - (fold + blend);
      // The tag is (rotateLeft(mix, 22) - fold) ^ state, printed as unsigned hex.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) - fold ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  public long hashMatrix(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553484;
    int fold = reverse ^ 0x22d7940c;
    // At most 16 rows and 16 cells per row are read. Rows may have different lengths, and a null
    // row is skipped without touching the registers.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int col = 0; col < cellCount; col++) {
          int value = rows[row][col];
          // The left shift is applied before & 3, so a shift of two or more clears the low bits
          // and selects branch 0. For example, with state & 0x1f = 5 only branch 0 can run, while
          // shifts of 0 or 1 leave mix's low bits to pick branches 1 to 3.
          int branch = mix << (state & 0x1f) & 3;
          int next;
          if (branch != 0) {
            int rotated;
            if (branch != 1) {
              if (branch != 2) {
                next = mix - (mix * value + (state - seed));
              } else {
                rotated = Integer.rotateLeft(mix, seed & 0x1f);
                next = mix + rotated;
              }
            } else {
              rotated = state - value ^ ((fold | value) ^ fold & 0x2d4);
              next = mix + rotated;
            }
          } else {
            next = mix ^ ((fold | state) ^ fold & 0xfb) + (Integer.reverse(state) ^ mix);
          }
          int blend = state ^ ((state | fold) ^ state & 0x142) - (Integer.bitCount(value) ^ state);
          // Four passes with step 3, 2, 1 and 0. next is rewritten on every pass, so after the
          // loop it is (fold + 0) * 465, and blend has absorbed each earlier next.
          int remaining = 4;
          while (true) {
            int step = remaining - 1;
            if (remaining <= 0) {
              break;
            }
            blend -= ((next | value) ^ next & 0x113) - (next + blend) * 989;
            next = (fold + step) * 465;
            remaining = step;
          }
          int spread = blend ^ (blend + fold) * 997 + Integer.rotateLeft(fold, seed & 0x1f);
          int reduced = spread - ((fold + fold) * 75 + (spread - seed));
          // reduced ^ reduced is 0, so state becomes reduced.
          state = reduced ^ (reduced ^ reduced);
          mix = next + ((next << (value & 0x1f)) - (next - value));
        }
      }
    }
    // Same 64-bit packing as hashLongs, with a rotation of 14 on mix.
    return (long) (Integer.rotateLeft(mix, 14) + fold ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /** Maps each char to a printable char in the range 32..95. */
  public String toPrintable(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584553492;
    int fold = reverseBytes ^ 0x22d79414;
    if (text == null) {
      text = "";
    }
    // The output has one character per input character, up to 64, so longer text is cut to 64
    // characters.
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int shifted = fold - (state << (state & 0x1f));
      int sum = state + (state - seed - (shifted + ch));
      // The product may overflow and wrap, so this signed comparison is taken on the wrapped
      // value.
      if (sum * shifted > sum) {
        state = sum + ((ch | mix) ^ mix & 0x8e) + ((mix | mix) ^ mix & 0x35b);
      } else {
        state = sum ^ (mix >> (ch & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f));
      }
      fold = shifted - ((shifted + state) * 531 + (Integer.bitCount(state) ^ state));
      mix -= (mix | state) ^ mix & 0x31c;
      // Keeping six bits and adding 32 maps every output character into 32..95; for example, a
      // masked value of 63 becomes 95, which is '_'.
      builder.append((char) (((Integer.rotateLeft(mix, 20) - fold ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** Hashes a matrix, reading each row back to front. */
  public long hashMatrixReversed(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584554095;
    int fold = reverse ^ 0x22d7966f;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int col = 0; col < cellCount; col++) {
          // Reads cellCount - 1 - col, so each row's first 16 cells are visited right to left
          // while rows still run top to bottom.
          int value = rows[row][cellCount - 1 - col];
          int remaining = 1;
          // Runs once with step 0, and blend ^ (blend ^ 0) is 0, so mix enters the comparison
          // below as 0.
          while (true) {
            int step = remaining - 1;
            if (remaining <= 0) {
              break;
            }
            int blend = Integer.reverse(mix) ^ state ^ ((state | fold) ^ state & 0x360);
            mix = blend ^ (blend ^ step);
            remaining = step;
          }
          // With mix at 0 the product is 0, so the first branch runs only when state is positive,
          // setting mix to state + value; otherwise fold absorbs value.
          if (mix * value < state) {
            mix = state + value;
          } else {
            fold ^= fold * value + (mix + fold);
          }
          mix ^= (fold + mix) * 419 + Integer.rotateLeft(fold, value & 0x1f);
          // fold ^ fold is 0, so state becomes -(mix + value) * 693 in wrapping arithmetic.
          state = (fold ^ fold) - (mix + value) * 693;
          fold ^= ((mix | fold) ^ mix & 0x76) + (value ^ state);
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 5) + fold ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /** Distributes the chars of a string over 13 weighted buckets. */
  public int[] bucketCounts(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 584553521;
    int fold = bitCount ^ 0x22d79431;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    // Thirteen counters, one per bucket; empty or null text returns all zeros.
    int[] counts = new int[13];
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      mix = mix + mix - (Integer.reverse(fold) ^ fold);
      fold ^= (Integer.reverse(state) ^ fold) + mix * ch;
      // The product can wrap, so which branch runs depends on the signed 32-bit result compared
      // with the character code.
      if (mix * fold < ch) {
        fold -= (seed + state) * 333 + (state & 0x1f1 ^ (ch | state));
        state = mix >>> (mix & 0x1f) ^ (Integer.lowestOneBit(mix) ^ fold);
      } else {
        mix = (Integer.reverse(seed) ^ fold) - (mix - seed);
      }
      state ^= Integer.rotateRight(state, mix & 0x1f);
      // Clearing the sign bit before % 13 keeps the index in 0..12; for example, a masked value of
      // 30 lands in bucket 4. Each character adds a weight of 1 to 4 taken from fold's low two
      // bits, so all counts together sum to between length and 4 * length.
      counts[((Integer.rotateLeft(mix, 31) - fold ^ state) & 0x7fffffff) % 13] += (fold & 3) + 1;
    }
    return counts;
  }

  /** Copies the map, renaming each key to prefix + key + a hex tag. */
  public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584554134;
    int fold = reverseBytes ^ 0x22d79696;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    // Registers carry across entries as in rekeyMap, so tags depend on entry order, and colliding
    // renamed keys keep the last value.
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int sum = state + (mix + hashCode - (mix - fold));
      int shifted = fold + (mix >> (sum & 0x1f));
      state = sum ^ (seed + sum) * 349;
      mix += Integer.rotateRight(state, state & 0x1f) + (state << (hashCode & 0x1f));
      fold = Integer.rotateRight(shifted, seed & 0x1f);
      int remaining = 1;
      // This loop body runs exactly once per entry.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        mix = ((state | state) ^ state & 0x3a8) - (state >> ((mix ^ (seed + state) * 31 - (state >> (fold & 0x1f))) & 0x1f));
        remaining = next;
      }
      int rounds = 2;
      // Two passes with rounds 2 then 1; the second multiplies state by 1 instead of 2 before
      // adding fold's contribution.
      do {
        mix = mix + fold + ((fold | hashCode) ^ fold & 0x37);
        state ^= state * rounds + (Integer.bitCount(state) ^ fold);
      } while (--rounds > 0);
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 6) + fold ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  public byte[] transformBytes(byte[] data, int key) {
    // The key and seed seed acc, so the same bytes transform differently under different keys. The
    // output has the same length as the input, capped at 32.
    int acc = key ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 584554070;
    int fold = reverseBytes ^ 0x22d79656;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      // data[index] is a signed byte and is sign-extended before the multiply, so 0xFF contributes
      // -1 rather than 255.
      int sum = acc + (data[index] * fold - (mix << (mix & 0x1f)));
      int doubled = (mix + mix) * 837;
      int blend = sum ^ (doubled * doubled ^ (fold + doubled) * 545);
      acc = (blend ^ Integer.reverse(seed)) + (doubled ^ blend);
      Integer.highestOneBit(seed);
      for (int round = 0; round < 4; round++) {}
      mix = seed + acc;
      // The cast keeps only the low eight bits of the mixed int.
      result[index] = (byte) (Integer.rotateLeft(mix, 15) ^ acc ^ fold);
    }
    return result;
  }

  /** Mixes each value, then selection-sorts the results. */
  public int[] hashAndSelectSort(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584553721;
    int fold = reverseBytes ^ 0x22d794f9;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    // Values are first mixed into result in input order; the sort afterwards moves them, so
    // result[i] no longer lines up with values[i].
    for (int index = 0; index < count; index++) {
      int value = values[index];
      fold += fold >> (state & 0x1f);
      int sum = mix + (seed + state);
      // Two bits of fold ^ state pick the update: 0 folds value into state, 1 rewrites sum from
      // value's low bits, and 2 and 3 both add a bit-reversal of sum to state.
      int branch = (fold ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state += Integer.reverse(sum) ^ sum;
        } else {
          sum = (sum ^ state) + (sum >>> (value & 0x1f));
        }
      } else {
        state ^= fold * value + (sum - sum);
      }
      mix = sum - (sum << (seed & 0x1f));
      int remaining = 2;
      // Two passes, with next equal to 1 then 0, each comparing mix ^ state with next as a signed
      // value.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int blend = mix ^ state;
        if (blend > next) {
          mix -= Integer.rotateLeft(state, value & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
        } else {
          mix -= ((fold | mix) ^ fold & 0x2e4) - blend;
        }
        remaining = next;
      }
      result[index] = Integer.rotateLeft(mix, 10) - fold ^ state;
    }
    // Selection sort on signed ints: each position takes the smallest remaining value, or the
    // largest when descending is true. A swap where best equals pos leaves the array unchanged,
    // and at most 32 elements keep the quadratic cost small.
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int other = pos + 1; other < count; other++) {
        if (descending ? result[other] > result[best] : result[other] < result[best]) {
          best = other;
        }
      }
      int swap = result[pos];
      result[pos] = result[best];
      result[best] = swap;
    }
    return result;
  }

  public int hashString(String text, int key) {
    // acc is set once from key and seed and not changed inside the loop, so every character is
    // mixed against the same acc.
    int acc = key ^ seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 584554043;
    int fold = bitCount ^ 0x22d7963b;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // The character is added to mix and the sum multiplied by 85, so earlier characters are
      // spread into higher bits as later ones arrive.
      mix = (mix + ch) * 85 - (mix ^ Integer.lowestOneBit(fold)) - ((seed | fold) ^ fold & 0x1e0);
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (acc * acc != mix) {
          fold += (acc >> (mix & 0x1f)) - (fold + ch) * 251;
        } else {
          fold ^= (mix | fold) ^ mix & 0xe;
        }
        remaining = next;
      }
      Integer.rotateRight(fold, acc & 0x1f);
      // After every character fold is reset to seed * acc, so for non-empty text the returned fold
      // is that product and each next character starts from it.
      fold = seed * acc;
    }
    return Integer.rotateLeft(mix, 11) ^ acc ^ fold;
  }

  /** Distributes the chars of a reversed string over 4 weighted buckets. */
  public int[] bucketCountsReversed(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 584553998;
    int fold = bitCount ^ 0x22d7960e;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[4];
    for (int index = 0; index < length; index++) {
      // A fresh four-slot array per character; slots 0 and 1 always hold the same value, state
      // arithmetically shifted right by its own low five bits.
      int[] parts = new int[4];
      char ch = text.charAt(length - 1 - index);
      int sum = mix + (fold * mix ^ state - fold);
      parts[1] = parts[0] = state >> (state & 0x1f);
      parts[2] = sum - state;
      parts[3] = state - ch;
      // fold is overwritten on every pass, so after the loop it depends only on parts[3], which is
      // state - ch, and sum.
      for (int part = 0; part < 4; part++) {
        fold = (Integer.reverse(parts[part]) ^ sum) + (parts[part] ^ sum);
      }
      int blend = sum ^ state;
      int remaining = 4;
      // Four signed comparisons; each adds to or subtracts from blend depending on how the
      // bit-reversed fold XOR blend compares with state.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if ((Integer.reverse(fold) ^ blend) < state) {
          blend -= seed * fold;
        } else {
          blend += ((state | state) ^ state & 0x26b) + Integer.rotateRight(state, blend & 0x1f);
        }
        remaining = next;
      }
      mix = blend + (state ^ blend ^ ((seed | blend) ^ blend & 0x11f));
      // The sign bit is cleared before % 4, giving buckets 0 to 3, and each character adds a
      // weight of 1 to 4 from fold's low two bits.
      counts[((Integer.rotateLeft(mix, 10) + fold ^ state) & 0x7fffffff) % 4] += (fold & 3) + 1;
    }
    return counts;
  }

  /** Splits a string into segments at positions picked by the mixing state. */
  public List<String> splitSegments(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584554010;
    int fold = reverseBytes ^ 0x22d7961a;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // state is rebuilt from the previous state, mix and fold and then multiplied by 437 for
      // every character, before mix is chosen from one of two formulas.
      int sum = state + (mix ^ fold);
      state = (sum + seed) * 437;
      if (mix - (mix ^ sum) - state < fold) {
        mix = (fold + ch) * 557 - (fold ^ fold);
      } else {
        mix = Integer.highestOneBit(ch) ^ state ^ (state ^ state);
      }
      builder.append(ch);
      // & 5 tests bits 0 and 2 together, so a segment ends only when both are clear in the test
      // value.
      if (((Integer.rotateLeft(mix, 23) - fold ^ state) & 5) == 0) {
        segments.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the characters left over after the last split; empty or null text gives an empty
    // list.
    if (builder.length() > 0) {
      segments.add(builder.toString());
    }
    return segments;
  }

  public int[] transformInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 584553876;
    int fold = bitCount ^ 0x22d79594;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Four passes per value; each either subtracts a term that depends on value's low five bits
      // or XORs fold with seed's bit count, depending on whether state + state equals the round
      // number.
      for (int round = 0; round < 4; round++) {
        if (state + state != round) {
          fold -= (Integer.highestOneBit(seed) ^ mix) - Integer.rotateLeft(state, value & 0x1f);
        } else {
          fold ^= Integer.bitCount(seed) ^ fold;
        }
      }
      mix += Integer.rotateRight(mix, fold & 0x1f) + (state ^ mix);
      fold = fold + (state * mix + (state - value)) - (state ^ state);
      // Each output is (rotateLeft(mix, 4) - fold) ^ state, and the registers carry on to the next
      // element, so each output depends on every earlier input.
      result[index] = Integer.rotateLeft(mix, 4) - fold ^ state;
    }
    return result;
  }

  /** Groups the mixed values (read back to front) into 9 buckets. */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584553571;
    int fold = reverseBytes ^ 0x22d79463;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // A LinkedHashMap keeps buckets in the order they are first used; buckets that receive nothing
    // have no entry, so the map can hold fewer than 9 keys.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      // Reads the first 32 elements from the last one back to the first.
      int value = values[count - 1 - index];
      int blend = fold ^ ((fold | mix) ^ fold & 0x1f9) - ((mix | mix) ^ mix & 0x3bb);
      int spread = blend ^ (state ^ blend ^ blend + seed);
      mix ^= spread - seed;
      int rotated = spread ^ Integer.rotateRight(state, seed & 0x1f);
      int branch = rotated - rotated & 3;
      if (branch != 0) {
        if (branch != 1) {
          rotated -= (mix + value) * 971 ^ mix << (rotated & 0x1f);
        } else {
          rotated ^= Integer.reverseBytes(value) ^ rotated;
        }
      } else {
        state -= Integer.lowestOneBit(seed) ^ mix;
      }
      fold = rotated ^ rotated * mix;
      // The sign bit is cleared before % 9, so bucket keys lie in 0..8.
      int bucket = ((Integer.rotateLeft(mix, 21) ^ state ^ fold) & 0x7fffffff) % 9;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // The stored number is value ^ fold, not the original value, so the input cannot be read
      // back from the lists without that fold.
      list.add(Integer.valueOf(value ^ fold));
    }
    return groups;
  }

  public int scrambleInt(int value) {
    // Straight-line mixing of a single int; the value enters through acc, through mix and again
    // through its highest one bit.
    int acc = seed ^ value;
    int fold = Integer.reverseBytes(acc) ^ 0x22d793e4;
    int mix = 0x22d793e4 ^ acc * value + (fold + value) * 491;
    int diff = acc - (seed + fold);
    int masked = diff - ((diff | fold) ^ diff & 0x22d);
    int low = fold - (Integer.lowestOneBit(fold) ^ masked);
    int result = mix - (Integer.highestOneBit(value) ^ mix ^ masked + mix);
    Integer.reverse(masked);
    // Each of the three passes recomputes masked from low alone, so the final masked is the
    // bit-reversal of low XOR low.
    for (int round = 0; round < 3; round++) {
      masked = Integer.reverse(low) ^ low;
    }
    return Integer.rotateLeft(result, 26) + low ^ masked;
  }

  public long hashGrid(int[][] rows) {
    int state = seed;
    // Only state and fold carry between cells; the constant used throughout plays the part of mix.
    int fold = Integer.bitCount(state) ^ 0x22d79692;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int col = 0; col < cellCount; col++) {
          // Two shift amounts per cell, one from fold and blend and one from value; the loop
          // shifts the constant right by each, masked to 0..31.
          int[] shifts = new int[2];
          int value = rows[row][col];
          int blend = state + ((0x22d79692 | value) ^ 0x202 ^ ((state | fold) ^ state & 0x32e));
          shifts[0] = (fold | blend) ^ fold & 0xfb;
          shifts[1] = (value + 584554130) * 909;
          for (int part = 0; part < 2; part++) {
            blend += fold + blend ^ 584554130 >> (shifts[part] & 0x1f);
          }
          state = blend + (fold - seed);
          fold += ((state | state) ^ state & 0x305) - 38621732;
        }
      }
    }
    // The low 32 bits of the result are the constant's bits alone, because the & 0xffffffffL term
    // holds no register, so only the high 32 bits reflect the matrix and seed.
    return (long) (Integer.rotateLeft(584554130, 19) ^ state ^ fold) << 32 ^ 584554130 & 0xffffffffL;
  }

  /** Maps each char to a printable char in the range 32..95. */
  public String encodeString(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584553923;
    int fold = reverseBytes ^ 0x22d795c3;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // blend is built from fold, a seed-rotated state and mix, and is then updated up to three
      // times below.
      int blend = fold - (Integer.rotateRight(state, seed & 0x1f) - ((state | mix) ^ state & 0x2a4)) + mix ^ ((mix | mix) ^ mix & 0xfe);
      for (int round = 0; round < 3; round++) {
        // Each of the three passes either adds the character's contribution to mix or folds blend
        // with the round number, depending on a signed comparison of reversed seed XOR state with
        // the round.
        if ((Integer.reverse(seed) ^ state) > round) {
          mix += (state >>> (ch & 0x1f)) + ((blend | ch) ^ blend & 0x30d);
        } else {
          blend ^= blend - round;
        }
      }
      state ^= seed + blend;
      fold = blend + Integer.rotateLeft(state, state & 0x1f);
      // The same six-bit mask plus 32 as toPrintable keeps every output character in 32..95.
      builder.append((char) (((Integer.rotateLeft(mix, 11) + fold ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** Hashes an array of longs read back to front. */
  public long hashLongsReversed(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584554029;
    int fold = reverseBytes ^ 0x22d7962d;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      // Reads the first 32 longs from the last one back to the first.
      long value = values[count - 1 - index];
      // Folds high and low halves as in hashLongs, so 0x0000000100000002L becomes 3.
      int folded = (int) (value ^ value >>> 32);
      int rounds = 3;
      // Three passes that feed folded into mix and square mix into state; the squaring wraps
      // modulo 2^32.
      do {
        mix += Integer.rotateLeft(state, fold & 0x1f) ^ ((state | folded) ^ state & 0x137);
        state = (state ^ fold) + mix * mix;
      } while (--rounds > 0);
      state -= mix ^ fold;
      int blend = fold ^ (mix + fold) * 247 ^ mix + seed;
      mix = state ^ seed;
      fold = blend * folded;
      int remaining = 2;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        mix ^= (mix ^ state) - (state + state);
        fold -= (seed + state) * 337 - (fold + fold) * 483;
        remaining = next;
      }
    }
    // Same 64-bit packing as hashLongs, with a rotation of 7.
    return (long) (Integer.rotateLeft(mix, 7) + fold ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /** Scales each value by a factor derived from the mixing state. */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553760;
    int fold = reverse ^ 0x22d79520;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // Casting the IEEE bit pattern to int keeps only its low 32 bits, so values that differ only
      // in the high bits give the same bits here.
      int bits = (int) Double.doubleToLongBits(values[index]);
      Integer.lowestOneBit(bits);
      for (int round = 0; round < 4; round++) {
        mix += (mix + mix) * 401;
      }
      int diff = mix ^ mix - bits;
      int doubled = diff + ((diff | diff) ^ diff & 0x109);
      int blend = doubled ^ ((doubled | state) ^ doubled & 0x331 ^ (fold + doubled) * 333);
      int adjust;
      if (blend * blend != fold) {
        adjust = fold - (state ^ fold ^ blend * state);
      } else {
        adjust = fold + ((fold + state) * 37 ^ (seed ^ state));
      }
      mix = blend + (seed * adjust + (adjust - state));
      fold = (state >>> (mix & 0x1f)) + (state >> (state & 0x1f));
      // The numerator factor is the low seven bits plus 1, so it lies in 1..128, and the divisor
      // is |fold| + 1, at least 1. Converting fold to double before Math.abs keeps
      // Integer.MIN_VALUE positive as 2147483648.0. Zeros stay zero with their sign, NaN stays NaN
      // and infinities stay infinite.
      result[index] = values[index] * (((Integer.rotateLeft(mix, 6) + fold ^ state) & 0x7f) + 1.0) / (Math.abs((double) fold) + 1.0);
    }
    return result;
  }

  public int[] scrambleInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553720;
    int fold = reverse ^ 0x22d794f8;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // base depends only on state, so it is fixed for this element before mix and fold are
      // updated.
      int base = state ^ Integer.bitCount(state);
      int shifted = fold - (mix << (fold & 0x1f));
      int remaining = 3;
      // Three passes, each multiplying mix by shifted and adding terms from base and the
      // bit-reversed shifted.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int product = mix - shifted * mix;
        mix = product + ((Integer.reverse(shifted) ^ base) + (product ^ shifted));
        remaining = next;
      }
      int blend = base - (shifted - base - (base + base) * 819);
      fold = shifted + (Integer.rotateRight(shifted, value & 0x1f) + (shifted >>> (shifted & 0x1f)));
      // Three passes; each compares mix & 0x33e ^ (mix | fold) with mix and then either grows fold
      // or rebuilds mix from fold and the union.
      for (int round = 0; round < 3; round++) {
        int union = mix | fold;
        if ((mix & 0x33e ^ union) < mix) {
          fold += (mix | mix) ^ mix & 0xbd ^ ((seed | blend) ^ blend & 0x1a4);
        } else {
          mix = fold & 0x2e ^ union;
        }
      }
      state = blend - (blend >>> (mix & 0x1f));
      result[index] = Integer.rotateLeft(mix, 31) + fold ^ state;
    }
    return result;
  }

  public byte[] scrambleBytes(byte[] data, int key) {
    int acc = key ^ seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 584553186;
    int fold = bitCount ^ 0x22d792e2;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      // acc seeds from key and seed as in transformBytes, and each byte is sign-extended wherever
      // it takes part in arithmetic.
      int blend = mix ^ ((fold | mix) ^ fold & 0x2cd) + ((acc | fold) ^ acc & 0x26);
      // The product can wrap, so the branch depends on the signed 32-bit result. On the else path
      // acc becomes blend ^ blend, which is 0.
      if ((fold + value) * 335 < acc) {
        fold += acc ^ fold;
        blend -= (fold >>> (value & 0x1f)) + Integer.rotateRight(fold, acc & 0x1f);
      } else {
        acc = blend ^ blend;
      }
      int rotated = Integer.rotateLeft(blend, acc & 0x1f);
      mix = rotated & 0xaf ^ (rotated | acc) ^ ((seed | fold) ^ fold & 0x34c);
      // The shift comes from the signed byte's low five bits; for example, byte -1 gives -1 & 0x1f
      // = 31.
      int shift = value & 0x1f;
      acc = (mix >> shift) + (acc & 0x31f ^ (acc | value));
      int union = acc | mix;
      fold ^= (acc & 0x201 ^ union) - (Integer.reverseBytes(acc) ^ acc);
      // Two bits of mix rotated by the byte's shift pick one update: 0 rebuilds mix from union, 1
      // rebuilds acc, 2 subtracts mix - acc from acc and 3 adds byte-reversed mix to mix.
      int branch = Integer.rotateLeft(mix, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc += mix + acc + (value ^ acc);
            } else {
              mix += Integer.reverseBytes(mix) ^ acc;
            }
          } else {
            acc -= mix - acc;
          }
        } else {
          acc = mix + fold ^ mix - seed;
        }
      } else {
        mix = union ^ mix & 0xd2;
      }
      // The cast keeps the low eight bits of (rotateLeft(mix, 5) - fold) ^ acc.
      result[index] = (byte) (Integer.rotateLeft(mix, 5) - fold ^ acc);
    }
    return result;
  }

  /** Splits the reversed string into chunks at positions picked by the mixing state. */
  public List<String> splitReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553942;
    int fold = reverse ^ 0x22d795d6;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // Walks the first 64 characters right to left, so the chunks hold characters in reversed
      // order.
      char ch = text.charAt(length - 1 - index);
      int product = state - seed * mix;
      int blend = fold ^ fold * mix;
      int acc;
      // The product (mix + ch) * 801 can wrap, so the choice between rewriting mix and computing
      // acc from product alone rests on signed 32-bit values.
      if ((mix + ch) * 801 > product) {
        mix -= Integer.rotateRight(blend, mix & 0x1f) ^ Integer.rotateRight(product, seed & 0x1f);
        acc = product ^ seed * blend + (mix ^ ch);
      } else {
        acc = product + ((mix >> (product & 0x1f)) - ((product | mix) ^ product & 0x3a7));
      }
      int remaining = 3;
      // Three passes with next equal to 2, 1 and 0, each comparing mix * next with blend to decide
      // how acc is updated.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (mix * next < blend) {
          acc ^= blend - blend - (blend ^ blend);
        } else {
          acc += acc ^ blend;
        }
        remaining = next;
      }
      fold = blend + (Integer.lowestOneBit(ch) ^ mix);
      state = acc ^ acc - fold + (acc << (acc & 0x1f));
      builder.append(ch);
      // A chunk ends when bit 0 of the test value is clear; the final flush below picks up any
      // remainder.
      if (((Integer.rotateLeft(mix, 27) + fold ^ state) & 1) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /** Mixes each value, then selection-sorts the results. */
  public int[] mixAndSelectSort(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553523;
    int fold = reverse ^ 0x22d79433;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // fold is multiplied by state before anything else, so a zero state turns fold to 0 for this
      // element.
      fold *= state;
      int blend = mix ^ (state ^ fold);
      state ^= Integer.rotateLeft(state, state & 0x1f) ^ (fold ^ fold);
      // Only an exact difference of 27 between fold and state takes the first branch; every other
      // case sets mix to (state + value) * 793.
      if (fold - state == 27) {
        state += seed * state ^ state >> (blend & 0x1f);
        mix = blend ^ (state << (value & 0x1f)) - (state - fold);
      } else {
        mix = (state + value) * 793;
      }
      // Two bits of state rotated by its own low bits pick the update; values 2 and 3 both adjust
      // fold by state's bit count.
      int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          fold -= Integer.bitCount(state) ^ fold;
        } else {
          mix ^= state - seed ^ Integer.rotateRight(fold, fold & 0x1f);
        }
      } else {
        state = value * fold - (state + state);
      }
      result[index] = Integer.rotateLeft(mix, 4) - fold ^ state;
    }
    // The same signed selection sort as hashAndSelectSort, ascending unless descending is true.
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int other = pos + 1; other < count; other++) {
        if (descending ? result[other] > result[best] : result[other] < result[best]) {
          best = other;
        }
      }
      int swap = result[pos];
      result[pos] = result[best];
      result[best] = swap;
    }
    return result;
  }

  public int digestString(String text, int key) {
    int acc = key ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 584554039;
    int fold = reverseBytes ^ 0x22d79637;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // Two passes, each rotating acc right by its own current low five bits, so the second
      // rotation amount depends on the first result.
      for (int round = 0; round < 2; round++) {
        acc = Integer.rotateRight(acc, acc & 0x1f);
      }
      int high = Integer.highestOneBit(ch) ^ fold;
      int shift = ch & 0x1f;
      int shifted = acc >> shift;
      fold = ((acc + mix) * 423 - shifted ^ high + (fold >>> shift)) + seed ^ (mix + ch) * 859;
      int rotation = acc & 0x1f;
      int blend = mix ^ shifted + Integer.rotateRight(acc, rotation);
      // Multiplication binds tighter than &, so the branch is the low two bits of (blend + seed) *
      // 907. Branch 0 rebuilds fold from seed and the character, 1 adds fold to acc, 2 rebuilds
      // acc from fold and blend, and 3 adjusts fold by a shifted blend.
      int branch = (blend + seed) * 907 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch == 3) {
              fold += seed + acc - (blend << shift);
            }
          } else {
            acc = Integer.rotateLeft(fold, rotation) - blend * fold;
          }
        } else {
          acc += fold;
        }
      } else {
        fold = (seed + fold) * 681 - (fold + ch);
      }
      // mix is rebuilt from acc for the next character, rotated right by fold's low five bits.
      mix = Integer.rotateRight(acc, fold & 0x1f);
    }
    return Integer.rotateLeft(mix, 7) - fold ^ acc;
  }

  /** Produces up to 64 pseudo-random longs. */
  public List<Long> generateLongs(int count) {
    int acc = seed ^ count;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 584553468;
    int fold = reverseBytes ^ 0x22d793fc;
    List<Long> result = new ArrayList<>();
    // count is clamped to 0..64, so a negative count gives an empty list and counts above 64 give
    // exactly 64 longs.
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // position runs from limit - 1 down to 0. Because both the initial acc (seed ^ count) and
      // the positions depend on count, the first five longs for count 5 need not match the first
      // five for count 10.
      int position = limit - 1 - index;
      int blend = fold + (acc - position + (acc + seed) * 303);
      if ((acc ^ blend) <= acc) {
        acc = mix + mix;
      } else {
        blend -= mix - seed + (acc + blend);
      }
      acc -= blend - seed ^ mix - position;
      fold = mix >> (seed & 0x1f);
      int rounds = 4;
      // Four passes; each checks whether OR-ing rounds into mix and XOR-ing with mix & 0x2af
      // leaves mix unchanged, then picks one of two rewrites.
      do {
        if (((mix | rounds) ^ mix & 0x2af) == mix) {
          mix ^= Integer.bitCount(fold) ^ mix;
        } else {
          mix += (acc ^ mix) - (mix - seed);
        }
      } while (--rounds > 0);
      mix += mix * mix;
      // Each element is packed like hashLongs, with the high 32 bits from (rotateLeft(mix, 18) +
      // fold) ^ acc and the low 32 bits from mix, and boxed into a Long.
      result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 18) + fold ^ acc) << 32 ^ mix & 0xffffffffL));
    }
    return result;
  }

  /** Mixes each value, then insertion-sorts the results. */
  public int[] mixAndInsertSort(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553253;
    int fold = reverse ^ 0x22d79325;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int blend = (state ^ (state + fold) * 727) + ((mix ^ seed) + (mix + fold) * 61);
      int product = mix + (blend * mix + (mix - blend));
      fold += product ^ product;
      // Multiplication is applied before & 3. Branch 0 uses an unsigned shift of blend, 1
      // subtracts a fold product and 2 or 3 mixes in seed's highest one bit.
      int branch = (blend + seed) * 591 & 3;
      if (branch != 0) {
        if (branch != 1) {
          state = blend + (product ^ Integer.highestOneBit(seed) ^ blend >>> (fold & 0x1f));
        } else {
          state = blend - (product * fold + (Integer.reverseBytes(blend) ^ blend));
        }
      } else {
        state = blend + ((blend >>> (fold & 0x1f)) + (product - product));
      }
      mix = state * state ^ (fold ^ state);
      result[index] = Integer.rotateLeft(mix, 13) + fold ^ state;
    }
    // Insertion sort: each value moves left past larger values, or past smaller ones when
    // descending. The strict comparisons stop at equal values, so equal values keep their relative
    // order.
    for (int pos = 1; pos < count; pos++) {
      int current = result[pos];
      int other;
      for (other = pos - 1; other >= 0 && (descending ? result[other] < current : result[other] > current); other--) {
        result[other + 1] = result[other];
      }
      result[other + 1] = current;
    }
    return result;
  }

  /** Produces up to 64 pseudo-random longs. */
  public List<Long> sequenceLongs(int count) {
    int acc = seed ^ count;
    int reverse = Integer.reverse(acc);
    int mix = 584553638;
    int fold = reverse ^ 0x22d794a6;
    List<Long> result = new ArrayList<>();
    // Clamped to 0..64 as in generateLongs, and the output again depends on count through acc.
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int position = limit - 1 - index;
      int blend = fold + (acc * position - (Integer.highestOneBit(seed) ^ fold));
      int rotation = mix & 0x1f;
      // Rotating acc by mix's low bits and comparing with 25 as a signed int picks between
      // rebuilding mix and replacing acc with rotated blend.
      if (Integer.rotateRight(acc, rotation) <= 25) {
        int diff = mix - (mix - acc ^ (Integer.lowestOneBit(position) ^ mix));
        mix = diff - ((blend | acc) ^ blend & 0xa7 ^ blend - diff);
      } else {
        acc = Integer.rotateRight(blend, rotation);
      }
      // Arithmetic shift keeps acc's sign; with the initial seed it shifts by 14.
      acc >>= seed & 0x1f;
      fold = blend ^ (position ^ mix) + (blend >> (seed & 0x1f));
      mix += Integer.reverse(seed) ^ acc ^ seed + fold;
      result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 25) - fold ^ acc) << 32 ^ mix & 0xffffffffL));
    }
    return result;
  }

  public long digestMatrix(int[][] rows) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584553610;
    int fold = reverseBytes ^ 0x22d7948a;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int col = 0; col < cellCount; col++) {
          int value = rows[row][col];
          Integer.highestOneBit(value);
          // Each of the three passes sets mix to the same state + state, so the result equals a
          // single assignment.
          for (int round = 0; round < 3; round++) {
            mix = state + state;
          }
          int rounds = 4;
          // Four passes, each subtracting a rotated state from itself and then doubling state into
          // fold's decrement.
          do {
            state -= Integer.rotateRight(state, mix & 0x1f);
            fold -= (state + state) * 171;
          } while (--rounds > 0);
          state += mix - seed + value * state;
          int blend = (state + state) * 521 - mix * mix ^ mix;
          mix = blend - (state ^ blend);
        }
      }
    }
    // Packs (rotateLeft(mix, 26) - fold) ^ state into the high 32 bits and mix into the low 32
    // bits.
    return (long) (Integer.rotateLeft(mix, 26) - fold ^ state) << 32 ^ mix & 0xffffffffL;
  }

  public int foldString(String text, int key) {
    int acc = key ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 584553824;
    int fold = reverseBytes ^ 0x22d79560;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // mix is updated from fold and acc before the character is used, so the first character's
      // step starts from the initial registers only.
      mix -= (mix + fold) * 215 ^ (Integer.reverse(acc) ^ acc);
      int blend = fold + (((seed | fold) ^ fold & 0x2ca) + (mix - fold));
      Integer.rotateLeft(acc, mix & 0x1f);
      int union = acc | ch;
      for (int round = 0; round < 3; round++) {
        blend ^= (seed + blend) * 561 - blend * blend;
      }
      int next;
      // & binds tighter than ^, so the test compares (acc | ch) ^ (acc & 0x200) with the character
      // code, and most acc values take the else path.
      if ((union ^ acc & 0x200) == ch) {
        next = blend ^ (mix + acc) * 169 - (blend ^ acc);
        mix += mix >> (ch & 0x1f) ^ next - seed;
      } else {
        next = blend + ch * mix;
      }
      // fold is rebuilt from next alone, so the previous fold reaches the next character only
      // through mix and blend.
      fold = next + (seed + next ^ Integer.rotateRight(next, next & 0x1f));
    }
    return Integer.rotateLeft(mix, 2) - fold ^ acc;
  }

  /** Mixes two ints, then takes the GCD of two derived positive values. */
  public long mixedGcd(int first, int second) {
    int acc = first ^ second ^ seed;
    int fold = Integer.reverse(acc) ^ 0x22d79567;
    int shifted = acc >> ((0x22d79567 ^ acc + 584553831) & 0x1f);
    // Four passes; since acc ^ (fold ^ acc) is fold, each pass sets acc to fold ^ fold * fold.
    for (int round = 0; round < 4; round++) {
      int blend = acc ^ (fold ^ acc);
      acc = blend ^ fold * blend;
    }
    int diff = shifted - ((fold + seed) * 411 ^ fold >> (seed & 0x1f));
    int rotated = Integer.rotateRight(acc, diff & 0x1f) ^ acc;
    int adjusted;
    if ((diff + rotated) * 375 != diff) {
      int sum = acc + rotated;
      acc = sum - sum * 345;
      adjusted = diff + (rotated - rotated);
    } else {
      adjusted = diff - rotated;
    }
    // Both operands are computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
    // without overflow. Adding one plus an eight-bit value keeps left and right at least 1, so the
    // loop below starts with nonzero numbers.
    long left = Math.abs((long) first) + (acc & 0xff) + 1L;
    long right = Math.abs((long) second) + (adjusted & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      // For example, left 12 and right 18 go through (18, 12), then (12, 6), then (6, 0), and
      // return 6 XOR-ed with the mixed term, so the result is the GCD combined with that term and
      // not the GCD alone.
      long previous = left;
      left = right;
      if (left == 0L) {
        // The int term acc ^ (rotateLeft(adjusted, 4) - rotated) is sign-extended to long before
        // the XOR, so a negative term also flips the high 32 bits.
        return previous ^ (acc ^ Integer.rotateLeft(adjusted, 4) - rotated);
      }
      right = previous % left;
    }
  }

  /** Returns the last index whose mixed value equals {@code target}, or -1. */
  public int lastMatchingIndex(int[] values, int target) {
    // As in lastMatchIndex, acc starts from seed ^ target, only the first 32 elements are checked
    // and a later match replaces an earlier one.
    int acc = seed ^ target;
    int bitCount = Integer.bitCount(acc);
    int mix = 584554082;
    int fold = bitCount ^ 0x22d79662;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      acc ^= acc - mix;
      // Two passes; each compares (acc | mix) ^ (acc & 0x264) with acc and then grows either acc
      // or mix.
      for (int round = 0; round < 2; round++) {
        if (((acc | mix) ^ acc & 0x264) < acc) {
          acc += (Integer.highestOneBit(seed) ^ acc) + (Integer.highestOneBit(mix) ^ mix);
        } else {
          mix ^= Integer.rotateRight(fold, seed & 0x1f) + (acc << (mix & 0x1f));
        }
      }
      int blend;
      // mix ^ mix is 0, so this tests whether fold is positive.
      if ((mix ^ mix) < fold) {
        blend = fold - (Integer.bitCount(value) ^ mix) ^ (mix << (acc & 0x1f)) - (mix - acc);
      } else {
        blend = fold + ((acc ^ fold) + (acc + acc) * 821);
      }
      mix -= Integer.rotateLeft(blend, value & 0x1f) - blend * blend;
      fold = blend + ((blend | acc) ^ blend & 0x126);
      if ((Integer.rotateLeft(mix, 30) ^ acc ^ fold) == target) {
        found = index;
      }
    }
    return found;
  }

  public byte[] encodeBytes(byte[] data, int key) {
    int acc = key ^ seed;
    // acc takes key and seed, while fold starts from the constant XOR acc's bit count.
    int fold = 0x22d79451 ^ Integer.bitCount(acc);
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      int blend = ((fold | value) ^ fold & 0x2dc) + (((acc | value) ^ acc & 0x359) - (fold - seed));
      // Two bits of blend ^ byte pick the update: 0 subtracts a rotated blend from acc, 1
      // multiplies blend into itself, and 2 or 3 add the signed byte to acc.
      int branch = (blend ^ value) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc += value;
        } else {
          blend ^= blend * fold;
        }
      } else {
        acc -= Integer.rotateLeft(blend, acc & 0x1f);
      }
      acc += (blend | acc) ^ blend & 0xe6;
      Integer.rotateRight(fold, blend & 0x1f);
      Integer.rotateRight(fold, fold & 0x1f);
      // Three passes, each adding acc rotated by its own low bits plus blend - acc to fold; acc
      // and blend stay fixed inside this loop.
      for (int round = 0; round < 3; round++) {
        fold += Integer.rotateLeft(acc, acc & 0x1f) + (blend - acc);
      }
      result[index] = (byte) (Integer.rotateLeft(blend, 20) - fold ^ acc);
    }
    return result;
  }

  public int[] encodeInts(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 584553473;
    int fold = reverseBytes ^ 0x22d79401;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // blend depends only on the registers carried from the previous element, and the value
      // enters through spread and state.
      int blend = state + (((state | fold) ^ state & 0x3b8) - Integer.rotateRight(state, mix & 0x1f));
      int spread = fold ^ blend + mix - blend * value;
      mix = (Integer.reverse(seed) ^ mix) - (mix ^ spread);
      fold = spread ^ blend ^ mix * blend;
      state = blend - (value ^ mix);
      // Three passes, each XOR-ing fold with a term built from state and mix.
      for (int round = 0; round < 3; round++) {
        fold ^= (state + state) * 307 - (mix - state);
      }
      result[index] = Integer.rotateLeft(mix, 2) - fold ^ state;
    }
    return result;
  }

  public int foldReversedString(String text, int key) {
    // Characters are walked back to front, like the other reversed string methods.
    int acc = key ^ seed;
    int reverse = Integer.reverse(acc);
    int mix = 584553421;
    int fold = reverse ^ 0x22d793cd;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      text.charAt(length - 1 - index);
      int remaining = 4;
      // Four passes with next equal to 3, 2, 1 and 0; each compares mix rotated right by fold's
      // low bits with mix and updates acc or mix.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (Integer.rotateRight(mix, fold & 0x1f) >= mix) {
          acc -= mix + mix ^ mix >> (acc & 0x1f);
        } else {
          mix += (fold ^ next) + (fold + fold) * 291;
        }
        remaining = next;
      }
      int blend = mix + (fold + fold) * 461;
      fold ^= seed * fold;
      acc ^= ((acc | acc) ^ acc & 0x1aa) - fold * blend;
      mix = blend + (acc >>> (fold & 0x1f));
    }
    return Integer.rotateLeft(mix, 10) + fold ^ acc;
  }

  /** Copies the map, renaming each key to prefix + key + a hex tag. */
  public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 584553496;
    int fold = bitCount ^ 0x22d79418;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // blend starts from mix, seed and fold, and the four passes below pull in state's highest
      // bits.
      int blend = mix ^ (seed + fold) * 697;
      for (int round = 0; round < 4; round++) {
        int product = state * fold;
        fold += product ^ product;
        blend -= Integer.highestOneBit(blend) ^ state ^ state >> (state & 0x1f);
      }
      // The key hash sets only the shift amount, so keys whose hash codes share the low five bits
      // give the same state update.
      state += state << (hashCode & 0x1f);
      int spread = blend ^ (Integer.bitCount(blend) ^ blend);
      mix = spread ^ ((fold | fold) ^ fold & 0x244) - ((seed | spread) ^ spread & 0x162);
      // The tag is (rotateLeft(mix, 6) + fold) ^ state in unsigned hex. Registers carry over
      // entries, so tags depend on entry order and colliding renamed keys keep the last value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 6) + fold ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  public int mergePair(int first, int second) {
    int acc = second ^ first ^ seed;
    int fold = Integer.reverse(acc) ^ 0x22d796aa;
    int mix = 584554154 + ((fold + first) * 607 ^ (fold + seed) * 253);
    int blend = (seed + mix) * 11 + (fold + mix) * 399;
    // On round 1 the test acc * 1 == acc always holds, so blend is updated at least once; rounds 0
    // and 2 pass only when acc is 0.
    for (int round = 0; round < 3; round++) {
      if (acc * round == acc) {
        blend += Integer.reverse(blend) ^ blend;
      } else {
        acc ^= acc + mix;
      }
    }
    int rounds = 2;
    do {
      // The shift is applied before the comparison, so this tests acc shifted left by seed's low
      // bits against the rounds counter as a signed int.
      if (acc << (seed & 0x1f) < rounds) {
        acc ^= (mix + acc) * 327 ^ (Integer.bitCount(acc) ^ blend);
      } else {
        acc += seed ^ acc;
      }
    } while (--rounds > 0);
    // first is subtracted again at the end, so swapping first and second can change the result
    // even though acc is symmetric.
    return Integer.rotateLeft(mix, 19) + (blend + (acc - first)) ^ acc;
  }

  /** Digests a matrix, reading each row back to front. */
  public long digestMatrixReversed(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 584553447;
    int fold = reverse ^ 0x22d793e7;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int col = 0; col < cellCount; col++) {
          // Visits each row's first 16 cells right to left.
          int value = rows[row][cellCount - 1 - col];
          int product = fold * mix;
          int shift = value & 0x1f;
          // Addition is evaluated before XOR, so state becomes product ^ ((product << shift) +
          // (mix >> shift)), with shift taken from the cell value.
          state = product ^ (product << shift) + (mix >> shift);
          for (int round = 0; round < 3; round++) {
            if (Integer.rotateRight(mix, fold & 0x1f) > fold) {
              fold += (fold >> (mix & 0x1f)) + fold * state;
            } else {
              state ^= Integer.rotateRight(mix, round & 0x1f);
            }
          }
          fold = fold - (mix - mix) ^ (Integer.reverseBytes(state) ^ state);
          mix ^= fold * fold - (mix << (seed & 0x1f));
        }
      }
    }
    // Packs (rotateLeft(mix, 30) + fold) ^ state into the high 32 bits and mix into the low 32
    // bits.
    return (long) (Integer.rotateLeft(mix, 30) + fold ^ state) << 32 ^ mix & 0xffffffffL;
  }

  public int mixString(String text, int key) {
    int acc = key ^ seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 584553640;
    int fold = bitCount ^ 0x22d794a8;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      text.charAt(index);
      int remaining = 2;
      // Two passes, with next equal to 1 then 0. The second test, acc >>> 0 == acc, always holds,
      // while the first holds only when acc is 0.
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (acc >>> (next & 0x1f) == acc) {
          mix += Integer.highestOneBit(fold) ^ acc ^ (mix + mix) * 747;
        } else {
          fold -= mix >> (seed & 0x1f);
        }
        remaining = next;
      }
      mix -= mix + mix;
      acc = fold ^ mix;
      // XOR-ing fold with itself sets it to 0, so every later character starts with fold at 0.
      fold ^= fold;
    }
    return Integer.rotateLeft(mix, 11) - fold ^ acc;
  }

  /** Returns the last index whose mixed value equals {@code target}, or -1. */
  public int lastMatchPosition(int[] values, int target) {
    int acc = seed ^ target;
    int bitCount = Integer.bitCount(acc);
    int mix = 584553706;
    int fold = bitCount ^ 0x22d794ea;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // blend mixes value into mix through fold, and the two passes below feed it into acc and
      // fold.
      int blend = mix ^ fold * value;
      for (int round = 0; round < 2; round++) {
        acc -= ((blend | acc) ^ blend & 0x340) - (blend + value) * 915;
        fold += Integer.lowestOneBit(blend) ^ acc;
      }
      int reduced = blend - (blend - seed);
      mix = (reduced ^ reduced - fold) - (acc + acc);
      int sum = mix + fold;
      acc = (fold ^ value) + sum * 17;
      // Subtraction is evaluated before & 3. Branch 0 updates fold, 1 resets mix from seed's
      // lowest bit and fold, and 2 or 3 XOR acc with a mix square.
      int branch = acc - seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc ^= mix * mix - sum * 13;
        } else {
          mix = Integer.lowestOneBit(seed) ^ fold;
        }
      } else {
        fold ^= (acc + acc) * 201 ^ mix >> (mix & 0x1f);
      }
      // As in lastMatchIndex, a later match overwrites found, and -1 comes back when nothing in
      // the first 32 elements matches.
      if ((Integer.rotateLeft(mix, 29) - fold ^ acc) == target) {
        found = index;
      }
    }
    return found;
  }

  public int foldInt(int value) {
    int acc = seed ^ value;
    int reverseBytes = Integer.reverseBytes(acc);
    int fold = reverseBytes ^ 0x22d79337;
    int mix = (reverseBytes ^ (0x22d79337 ^ value)) + Integer.rotateLeft(fold, seed & 0x1f);
    int blend = fold + seed * fold;
    // Two passes; each updates blend from acc and mix, then acc from mix, blend and seed's lowest
    // one bit.
    for (int round = 0; round < 2; round++) {
      blend -= acc - mix - acc * blend;
      acc -= (mix ^ blend) + (Integer.lowestOneBit(seed) ^ mix);
    }
    int remaining = 4;
    // Four passes with next equal to 3, 2, 1 and 0 adjust blend; when remaining reaches 0 the
    // method returns from inside the loop.
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        return Integer.rotateLeft(mix + Integer.rotateLeft(acc, acc & 0x1f), 7) ^ acc + (value ^ blend) ^ blend;
      }
      // (mix + mix) * 691 may wrap, so the comparison with acc is on signed 32-bit values.
      if ((mix + mix) * 691 >= acc) {
        blend -= Integer.rotateRight(acc, seed & 0x1f) + ((mix | value) ^ mix & 0x76);
      } else {
        blend = blend * mix ^ mix + acc;
      }
      remaining = next;
    }
  }
}
