package app.hash95;

import app.hash13.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 */
public final class MixHasher2 {

  /**
   * Seed that every method copies into locals such as state, keyed or base. The mixing methods
   * here keep their working values in locals and do not assign this field. Because the field is
   * public and not final, a caller that assigns it changes every later result.
   */
  public int runningState = 512696;
  /**
   * Fixed in the constructor to one constant that is the same for every instance, and final, so it
   * cannot change afterwards.
   */
  public final long fingerprint;

  public MixHasher2() {
    fingerprint = 721632130L;
  }

  /**
   * Returns at most 32 entries, and a null input gives an empty array rather than an exception.
   * Entry i is the running 64-bit total of the packed words produced at steps 0 through i, so the
   * array is a prefix sum and the long additions wrap silently on overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int state = this.runningState;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 721632655;
    int mixB = reverseBytes ^ 0x2b033d8f;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long sum = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 0; round < 2; round++) {
        // Two rounds of mixA += mixA + mixB give 9 * mixA + 4 * mixB in wrapping 32-bit
        // arithmetic. For example, mixA 1 and mixB 0 become 3 and then 9.
        mixA += mixA + mixB;
      }
      // The shift comes from the field's low five bits, so with the initial 512696 it is 24.
      // Because >> is arithmetic, a negative state folds copies of its sign bit into the low bits.
      state ^= state >> (this.runningState & 0x1f);
      int shift = state & 0x1f;
      Integer.rotateLeft(mixB, shift);
      // Java binds & tighter than ^ and ^ tighter than |, so this reads (runningState | state) ^
      // (state & 0x3d7). Every a ^ b & mask expression in this class parses the same way.
      int t = (this.runningState | state) ^ state & 0x3d7;
      mixA += Integer.rotateRight(state, t & 0x1f) - (t - state);
      mixB = t + 1 ^ Integer.rotateRight(mixA, shift);
      // Packs two 32-bit words into one long. The high half is rotateLeft(mixA, 31) ^ state ^ mixB
      // moved up by 32 bits. The low half is mixA masked with 0xffffffffL, so its sign is not
      // extended into the high half. The other methods that return a long finish with the same
      // layout, using different rotations.
      sum += (long) (Integer.rotateLeft(mixA, 31) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
      result[index] = sum;
    }
    return result;
  }

  /**
   * Splits the first 64 characters of the text into consecutive chunks whose concatenation equals
   * that prefix; null text counts as empty. Every chunk is non-empty, and an empty prefix gives an
   * empty list.
   */
  public List<String> splitToList(String text) {
    int state = this.runningState;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 721632755;
    int mixB = reverseBytes ^ 0x2b033df3;
    String source;
    if (text == null) {
      source = "";
    } else {
      source = text;
    }
    int min = Math.min(source.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char charAt = source.charAt(index);
      mixA += mixA ^ mixA;
      // Expanding the sum gives state = 196 * state + 195 * mixA, wrapping at 32 bits.
      state += (state + mixA) * 195;
      for (int round = 0; round < 3; round++) {
        // Integer.bitCount(round) is 0, 1 and 1 across the three rounds. Each round compares that
        // value XOR mixA with mixB to choose between subtracting from state and XORing into it.
        if ((Integer.bitCount(round) ^ mixA) >= mixB) {
          state -= (mixB | state) ^ mixB & 0xba;
        } else {
          state ^= mixA + mixB;
        }
      }
      int[] taps = new int[4];
      int base = this.runningState;
      taps[0] = mixA - base;
      taps[1] = base * mixA;
      taps[2] = (state | mixB) ^ state & 0x96;
      taps[3] = mixB & 0xfa ^ (mixB | mixA);
      for (int round = 0; round < 4; round++) {
        // Each pass overwrites mixA instead of accumulating into it, so the value left is mixB >>
        // (taps[3] & 0x1f). taps[3] was computed before the loop from the earlier mixA and mixB.
        mixA = mixB >> (taps[round] & 0x1f);
      }
      int t = mixB + (mixB + state ^ mixA - state);
      int seed = this.runningState;
      mixB = t + ((mixA ^ seed) - (Integer.bitCount(seed) ^ t));
      builder = builder.append(charAt);
      // cut a chunk whenever the mixed state hits the split condition
      if (((Integer.rotateLeft(mixA, 13) ^ state ^ mixB) & 3) == 0) {
        // The current character is already appended, so a cut never produces an empty chunk. The
        // builder is replaced with a new one rather than cleared.
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Text left after the last cut is kept only if it is non-empty, so input whose final character
    // triggered a cut gets no trailing empty string.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Keys are the trimmed item (null becomes "") followed by a lowercase hex suffix from 0 to 1f
   * taken from the evolving mix. Equal items can therefore land under different keys, and
   * different items can share one, such as "a" with suffix "1f" and "a1" with suffix "f". Only the
   * first 32 items are read, and the LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countTokens(String[] items) {
    int state = this.runningState;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 721632730;
    int mixB = reverseBytes ^ 0x2b033dda;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash;
      if (item == null) {
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      // t starts each item as three times mixB.
      int t = mixB + (mixB + mixB);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // mixA ^ mixA is always 0, so this branch runs when state is zero or negative and sets t
        // to 0. Otherwise state is remixed with the field.
        if ((mixA ^ mixA) >= state) {
          t = mixA - mixA;
        } else {
          int base = this.runningState;
          state = state & 0xe1 ^ (base | state) ^ mixA * base;
        }
        rounds = next;
      }
      // The left side is an int sum that can wrap, so a large positive state plus the field may
      // compare as negative against the item's hashCode.
      if (this.runningState + state >= hash) {
        state -= (state ^ t) + ((state | state) ^ state & 0x194);
        mixA += (Integer.lowestOneBit(hash) ^ t) + (this.runningState + mixA);
      } else {
        mixA -= (t + mixA) * 61;
      }
      mixB = (t ^ state + mixA) - mixA * mixA;
      int u = state - (mixA + mixB) * 183;
      // Only the hash's low five bits choose the left shift of u, so hash 33 shifts the same as
      // hash 1.
      state = u + (u << (hash & 0x1f) ^ (mixA ^ mixB));
      String raw = items[index];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mixA, 12) - mixB ^ state) & 0x1f);
      // The read-then-put keeps one count per key: a first sighting stores 1, and each repeat
      // stores the old count plus one.
      Integer existing = map.get(key);
      int total = 1;
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Returns an int built from salt XOR the field, iterating once per position of the first 64
   * characters, from the end of that prefix back to its start. Null text counts as empty, which
   * skips the loop and returns the initial mix.
   */
  public int hashReversed(String text, int salt) {
    int keyed = salt ^ runningState;
    int reverse = Integer.reverse(keyed);
    int mixA = 721632242;
    int mixB = reverse ^ 0x2b033bf2;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    int index = 0;
    while (true) {
      int rounds = 3;
      if (index >= min) {
        // This is the loop's only exit, reached once index hits the capped length. Because + binds
        // tighter than ^, the value is (rotateLeft(mixA, 3) + mixB) ^ keyed.
        return Integer.rotateLeft(mixA, 3) + mixB ^ keyed;
      }
      text.charAt(min - 1 - index);
      mixA ^= Integer.highestOneBit(mixB) ^ mixB ^ (Integer.reverse(keyed) ^ keyed);
      Integer.rotateLeft(keyed, mixB & 0x1f);
      mixB = mixA * runningState;
      // The do-while tests after decrementing, so starting from 3 the body runs three times.
      do {
        if ((Integer.highestOneBit(mixA) ^ keyed) > mixA) {
          keyed += keyed - runningState;
        } else {
          mixA -= (Integer.reverseBytes(keyed) ^ mixB) - Integer.rotateRight(mixA, mixA & 0x1f);
        }
      } while (--rounds > 0);
      index++;
    }
  }

  /**
   * Keying and counting work as in countTokens: up to 32 items, each key the trimmed item plus a
   * hex suffix from 0 to 1f, counted in first-seen order. Here each item's hashCode picks how far
   * state is rotated.
   */
  public Map<String, Integer> countTokensByRotation(String[] items) {
    int state = this.runningState;
    int mixB = 0x2b033c9c ^ Integer.reverse(state);
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int rotated = Integer.rotateLeft(state, (item == null ? 0 : item.hashCode()) & 0x1f);
      int t = mixB & 0xe5 ^ (mixB | state);
      for (int round = 0; round < 2; round++) {
        t += Integer.rotateLeft(rotated, state & 0x1f);
      }
      // state - (state + t) leaves -t, so the old state survives only through t.
      state -= state + t;
      // Subtracting t with its top set bit cleared leaves Integer.highestOneBit(t). For t = 12, 12
      // ^ 8 is 4 and 12 - 4 is 8. Negative t gives Integer.MIN_VALUE, and 0 gives 0.
      mixB = t - (Integer.highestOneBit(t) ^ t);
      String raw = items[index];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(rotated, 13) - mixB ^ state) & 0x1f);
      Integer existing = map.get(key);
      int total = 1;
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Folds up to 16 rows of up to 16 values each into one packed long. Null rows are skipped and
   * rows may differ in length. Within a row, the first min(length, 16) values are read from last
   * to first. A null or empty matrix returns the packed initial words.
   */
  public long digestMatrix(int[][] rows) {
    int state = this.runningState;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 721633112;
    int mixB = reverseBytes ^ 0x2b033f58;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      int[] row = rows[rowIndex];
      if (row != null) {
        int min = Math.min(row.length, 16);
        for (int col = 0; col < min; col++) {
          int value = rows[rowIndex][min - 1 - col];
          int shifted = state << (this.runningState & 0x1f);
          int shift = mixA & 0x1f;
          int t = mixB ^ shifted + (state >> shift);
          // Each of the four rounds adds t * value to state and then reshuffles t. A zero value
          // adds nothing to state, but t still changes.
          for (int round = 0; round < 4; round++) {
            state += t * value;
            t ^= ((t | state) ^ t & 0x2a4) - ((t | mixA) ^ t & 0x21);
          }
          state ^= t - value ^ mixA >>> shift;
          mixB = t + (t ^ state) - (value * mixA - (mixA >>> (state & 0x1f)));
          mixA = (mixA ^ Integer.reverse(state)) + Integer.rotateLeft(state, shift);
          for (int round = 0; round < 3; round++) {
            state += (mixA >> (this.runningState & 0x1f)) - (Integer.bitCount(mixA) ^ mixB);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mixA, 17) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Spreads the positions of the first 64 characters over three counters. Each position adds
   * between 1 and 4 to one bucket, so for n positions the buckets total between n and 4n. Null or
   * empty text returns {0, 0, 0}.
   */
  public int[] bucketChars3(String text) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632441;
    int mixB = reverse ^ 0x2b033cb9;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    int[] buckets = new int[3];
    for (int index = 0; index < min; index++) {
      text.charAt(min - 1 - index);
      int t = mixA - (mixB - this.runningState);
      mixB = t * t;
      mixA = t ^ ((state | t) ^ state & 0x1d9);
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // next is 1 on the first pass and 0 on the second, so the rotated state is compared with a
        // different small constant each time.
        if (Integer.rotateLeft(state, mixA & 0x1f) != next) {
          state = this.runningState + mixA;
        } else {
          mixB -= (Integer.highestOneBit(this.runningState) ^ state) + mixB * state;
        }
        rounds = next;
      }
      // Masking with 0x7fffffff clears the sign before % 3; without it, -5 % 3 would give -2, an
      // invalid index. The increment (mixB & 3) + 1 always lies between 1 and 4.
      buckets[((Integer.rotateLeft(mixA, 11) ^ state ^ mixB) & 0x7fffffff) % 3] += (mixB & 3) + 1;
    }
    return buckets;
  }

  /**
   * Passes value through HashMixer4.mixValue, then blends that result with the field by byte reversal,
   * rotations and shifts. A new mixer object is created on every call.
   */
  public int mixWithHelper(int value) {
    int[] taps = new int[2];
    int mixed = new HashMixer4().mixValue(value);
    int keyed = runningState ^ mixed;
    int t = (Integer.reverseBytes(keyed) ^ 0x2b033e69) - (721632873 + mixed) * 575;
    int u = 721632873 + keyed + Integer.rotateLeft(keyed, 9) + (t >>> (t & 0x1f));
    taps[0] = t ^ mixed;
    taps[1] = t ^ t;
    // taps[1] is t ^ t, which is 0, and reverseBytes(0) is 0. The two rounds therefore XOR keyed
    // in twice, which cancels, and the net effect is t ^= reverseBytes(t ^ mixed) using t from
    // before the loop.
    for (int round = 0; round < 2; round++) {
      t ^= Integer.reverseBytes(taps[round]) ^ keyed;
    }
    // Shifts bind tighter than ^, so this XORs six terms: lowestOneBit(mixed), u, t >>> (u &
    // 0x1f), u << (mixed & 0x1f), rotateLeft(u, 8) and t.
    return Integer.lowestOneBit(mixed) ^ u ^ t >>> (u & 0x1f) ^ u << (mixed & 0x1f) ^ Integer.rotateLeft(u, 8) ^ t;
  }

  /**
   * Emits one character per position of the first 64 characters, read from the end of that prefix
   * back to its start, so the output length is min(length, 64). Each output character is the low
   * six bits of the mix plus 32, which lies between space (32) and underscore (95).
   */
  public String encodeReversed(String text) {
    int state = this.runningState;
    int bitCount = Integer.bitCount(state);
    int mixA = 721632467;
    int mixB = bitCount ^ 0x2b033cd3;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(min - 1 - index);
      mixB ^= Integer.rotateRight(mixB, this.runningState & 0x1f);
      Integer.rotateLeft(mixA, state & 0x1f);
      for (int round = 0; round < 2; round++) {
        // mixA does not change inside this loop, so both rounds subtract the same amount,
        // (runningState | mixA) ^ (mixA & 0x200), from state.
        state -= (this.runningState | mixA) ^ mixA & 0x200;
      }
      // The current character enters here as (charAt + mixA) * 687, and the next line folds the
      // new mixA back through the field.
      int t = mixA - (charAt + mixA) * 687;
      mixA = t + (this.runningState + t) * 863;
      builder.append((char) (((Integer.rotateLeft(mixA, 28) ^ state ^ mixB) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns at most 32 running 64-bit totals of packed words, or an empty array for null. At each
   * step the current value is folded into mixB, state and mixA before packing.
   */
  public long[] accumulateLongsLooped(int[] values) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632529;
    int mixB = reverse ^ 0x2b033d11;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long sum = 0L;
    for (; index < count; index++) {
      int value = values[index];
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // On the first item state equals the field, so the difference starts at 0. next takes 2, 1
        // and 0 over the three passes, and whether mixA is reset or mixB adjusted depends on that
        // match.
        if (state - this.runningState == next) {
          mixA = state + mixB;
        } else {
          mixB -= Integer.rotateRight(mixA, next & 0x1f) ^ mixA - state;
        }
        rounds = next;
      }
      mixB ^= mixB + value + (mixA - state);
      state = (state ^ value) - (mixB - value);
      mixA = (mixA ^ this.runningState) + (state - mixB);
      sum += (long) (Integer.rotateLeft(mixA, 24) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
      result[index] = sum;
    }
    return result;
  }

  /**
   * A five-bucket counterpart of bucketChars3. Positions are read from the end of the capped
   * prefix, each adds 1 to 4 to one of five counters, and null or empty text gives five zeros.
   */
  public int[] bucketChars5(String text) {
    int state = this.runningState;
    int bitCount = Integer.bitCount(state);
    int mixA = 721632179;
    int mixB = bitCount ^ 0x2b033bb3;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    int[] buckets = new int[5];
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(min - 1 - index);
      for (int round = 0; round < 4; round++) {
        if (Integer.rotateRight(mixA, mixA & 0x1f) != round) {
          mixA ^= Integer.reverseBytes(mixA) ^ mixB;
        } else {
          mixB = (mixA | mixA) ^ mixA & 0xdd;
        }
      }
      // mixA ^ mixB differs from mixA exactly when mixB is nonzero, so the else branch runs only
      // when mixB is 0.
      if ((mixA ^ mixB) != mixA) {
        Integer.rotateLeft(mixB, charAt & 0x1f);
        mixA = mixB - charAt;
      } else {
        mixB += mixB - mixA ^ ((mixA | charAt) ^ mixA & 0x3a2);
      }
      int t = mixB + (charAt * mixB ^ (state + state) * 589);
      // state ^ (t ^ state) cancels state, so this sets state to t.
      state ^= t ^ state;
      mixB = t + Integer.rotateLeft(t, t & 0x1f);
      // The same sign-clearing mask keeps the bucket index between 0 and 4.
      buckets[((Integer.rotateLeft(mixA, 13) + mixB ^ state) & 0x7fffffff) % 5] += (mixB & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same keyed counting as countTokens over at most 32 items. Here the item hash enters mixB only
   * when state + u compares greater than u.
   */
  public Map<String, Integer> countTokensShifted(String[] items) {
    int state = this.runningState;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 721633022;
    int mixB = reverseBytes ^ 0x2b033efe;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash = item == null ? 0 : item.hashCode();
      int t = mixB ^ (mixB + mixB ^ mixA - mixB);
      int shift = t & 0x1f;
      int u = mixA ^ Integer.rotateRight(t, shift);
      // t's own low five bits choose its left shift, and bits moved past bit 31 are lost.
      mixB = t << shift;
      if (((mixB | 1) ^ mixB & 0x78) <= u) {
        state += u + u;
      } else {
        mixB += state + state;
      }
      state ^= Integer.reverseBytes(state) ^ u;
      // In exact arithmetic this would test state > 0, but the int sum can wrap. A positive state
      // with a large u can fail the test, and a negative one can pass it.
      if (state + u > u) {
        mixB += hash + state - (this.runningState + u);
        mixA = u + (mixB + mixB);
      } else {
        mixA = u ^ (Integer.lowestOneBit(state) ^ mixB);
      }
      String raw = items[index];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mixA, 21) + mixB ^ state) & 0x1f);
      Integer existing = map.get(key);
      int total = 1;
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Keys value with the field, then builds an int from shifts, a rotation and three weighted
   * rounds. The shift amounts come from the low five bits of value and of the field.
   */
  public int mixArray(int value) {
    int[] taps = new int[3];
    int keyed = runningState ^ value;
    int y = Integer.bitCount(keyed) ^ 0x2b033f2c;
    int shift = value & 0x1f;
    int t = (y ^ Integer.rotateRight(721633068 + (y - keyed - (keyed >>> shift)), runningState & 0x1f)) - value;
    int shifted = keyed << shift;
    int acc = t - ((keyed << (runningState & 0x1f)) + (shifted + keyed));
    taps[0] = keyed + value;
    taps[1] = acc * shifted;
    taps[2] = Integer.reverse(value) ^ shifted;
    for (int round = 0; round < 3; round++) {
      // acc + 2 * acc * 389 is 779 * acc, so each round sets acc = 779 * acc + taps[round] *
      // keyed, wrapping at 32 bits.
      acc += (acc + acc) * 389 + taps[round] * keyed;
    }
    return Integer.rotateLeft(shifted, 17) ^ keyed ^ acc;
  }

  /**
   * Walks the first 64 characters from the end of that prefix back to its start; null text returns
   * the initial mix. Salt and the field set keyed and mixB's starting value, and each character
   * then feeds mixB's shift and the new keyed.
   */
  public int hashReversedBranching(String text, int salt) {
    int keyed = salt ^ runningState;
    int reverse = Integer.reverse(keyed);
    int mixA = 721632854;
    int mixB = reverse ^ 0x2b033e56;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(min - 1 - index);
      mixB ^= ((mixB | mixA) ^ mixB & 0x193) - (mixB + mixB) * 585;
      int shift = keyed & 0x1f;
      int t;
      // << binds tighter than <=, so keyed is shifted left by its own low five bits before being
      // compared with mixB.
      if (keyed << shift <= mixB) {
        mixB += mixA >> shift;
        t = mixA - Integer.rotateLeft(mixA, shift);
      } else {
        t = mixA ^ (mixB >>> (charAt & 0x1f) ^ mixA * mixB);
      }
      // The new keyed depends only on this character and the current mixB. The previous keyed has
      // already been used by the shift and comparison above.
      keyed = (charAt + mixB) * 961;
      // Minus binds tighter than ^, so t - t is 0 and this sets mixA to t.
      mixA = t ^ t - t;
    }
    return Integer.rotateLeft(mixA, 8) ^ keyed ^ mixB;
  }

  /**
   * Same keyed counting as countTokens, with at most 32 items and first-seen key order. Here only
   * mixA and state carry over from one item to the next.
   */
  public Map<String, Integer> countTokensFixed(String[] items) {
    int state = this.runningState;
    int mixA = Integer.reverseBytes(state) ^ 0x2b033e3f;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash = item == null ? 0 : item.hashCode();
      int t = state ^ ((mixA | mixA) ^ mixA & 0x79);
      int total = 1;
      // Starting from 1, the loop body runs once with next 0, so the test reduces to mixA ^ (mixA
      // & 0x330) >= t.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((mixA | next) ^ mixA & 0x330) >= t) {
          mixA = (mixA + hash) * 431;
        } else {
          t ^= Integer.highestOneBit(mixA) ^ 0x2b033e3f;
        }
        rounds = next;
      }
      int u = t + (this.runningState ^ 0x2b033e3f);
      state = u - (u - 721632831 ^ (Integer.lowestOneBit(u) ^ u));
      String raw = items[index];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(721632831, 29) ^ state ^ mixA) & 0x1f);
      Integer existing = map.get(key);
      // total was set to 1 before the loop, so a new key is stored with count 1.
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
   * prefix + key + a hex mix of one to eight lowercase digits, and each value becomes a string. A
   * null map returns an empty map, and a null prefix counts as empty. String.valueOf turns null
   * keys and values into "null", and when two rewritten keys coincide only the later value is
   * kept.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632794;
    int mixB = reverse ^ 0x2b033e1a;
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
      mixA ^= (mixB + hashCode) * 535 + (mixA >>> (state & 0x1f));
      state += mixB ^ mixA;
      int rounds = 2;
      do {
        if ((mixB + mixA) * 157 > mixB) {
          mixB += (Integer.highestOneBit(state) ^ mixB) - (mixA >> (this.runningState & 0x1f));
        } else {
          mixB ^= Integer.rotateRight(state, mixB & 0x1f);
        }
      } while (--rounds > 0);
      int t;
      // Doubling can wrap, and the test needs state + state to equal the key's hashCode exactly.
      // Otherwise t becomes mixB ^ mixB, which is 0.
      if (state + state == hashCode) {
        state -= (state + mixB) * 83 ^ (Integer.lowestOneBit(mixA) ^ state);
        t = mixB - ((mixA | state) ^ mixA & 0x1b8);
      } else {
        t = mixB ^ mixB;
      }
      mixB = t - ((this.runningState + mixA) * 125 - mixA * t);
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 16) + mixB ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Builds an int from value and the field, taking one of three adjustment paths chosen by two low
   * bits, followed by a fixed finish.
   */
  public int mixQuarter(int value) {
    int x = value ^ this.runningState;
    int y = Integer.reverseBytes(x) ^ 0x2b033c0e;
    int base = this.runningState;
    // - binds tighter than &, so selector is ((value ^ field) - field) & 3. A selector of 0
    // adjusts y, 1 changes nothing, and 2 or 3 adjust x.
    int selector = x - base & 3;
    if (selector != 0) {
      if (selector != 1) {
        x = (x ^ 0x2b033c0e) - (y >>> (y & 0x1f));
      }
    } else {
      y += ((y | base) ^ y & 0x3d1) - (y ^ x);
    }
    int t = (base + y) * 889;
    int u = Integer.highestOneBit(y * x) ^ y ^ t;
    int v = x + u;
    int w = y - (Integer.lowestOneBit(y) ^ v);
    // v ^ (highestOneBit(v) ^ v) cancels v. The result is therefore highestOneBit(v) ^
    // (rotateLeft(u, 16) - w), since minus binds tighter than ^.
    return v ^ (Integer.highestOneBit(v) ^ v) ^ Integer.rotateLeft(u, 16) - w;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes, or an empty array for null. mixA,
   * mixB and keyed chain from one byte to the next, so changing one input byte can change that
   * output byte and later ones.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int keyed = salt ^ runningState;
    int reverseBytes = Integer.reverseBytes(keyed);
    int mixA = 721632279;
    int mixB = reverseBytes ^ 0x2b033c17;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; index < count; index++) {
      byte value = data[index];
      int t = mixA - (mixA >> (mixB & 0x1f));
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int u = mixB + (Integer.reverse(t) ^ mixB);
        // next is 1 and then 0. On the second pass u << 0 is u, so mixB leaves the loop as u - u,
        // which is 0.
        mixB = u - (u << (next & 0x1f));
        rounds = next;
      }
      // With mixB at 0 the test becomes keyed * 321 == 0. Because 321 is odd, in 32-bit arithmetic
      // that holds only when keyed is 0.
      if ((mixB + keyed) * 321 == mixB) {
        keyed ^= (mixB + mixB) * 101 ^ (mixB + t) * 975;
        // lowestOneBit(t) ^ t is t with its lowest set bit cleared; for example, 12 becomes 8.
        mixB += Integer.lowestOneBit(t) ^ t;
      } else {
        t -= keyed * keyed;
      }
      // + binds tighter than ^, so doubled is keyed ^ (keyed + keyed).
      int doubled = keyed ^ keyed + keyed;
      mixA = t ^ value + mixB + (runningState ^ doubled);
      keyed = doubled + (Integer.rotateRight(mixA, mixA & 0x1f) + (runningState ^ mixB));
      // The byte cast keeps only the low eight bits of the mixed int.
      result[index] = (byte) (Integer.rotateLeft(mixA, 3) + mixB ^ keyed);
    }
    return result;
  }

  public int mixSwitch(int value) {
    int reverse = Integer.reverse(this.runningState ^ value);
    int mixA = 721632967;
    int mixB = reverse ^ 0x2b033ec7;
    int shift = value & 0x1f;
    int shifted = 721632967 << shift;
    int t;
    if ((Integer.reverseBytes(721632967) ^ shifted) <= mixB) {
      int base = this.runningState;
      t = shifted + (mixB + base - 2037399334);
      mixB = (t | base) ^ t & 0x2ce;
    } else {
      t = (shifted + value) * 831;
    }
    int acc = t ^ Integer.bitCount(this.runningState);
    int u = mixB + ((Integer.reverseBytes(mixB) ^ mixB) - (Integer.bitCount(value) ^ 0x2b033ec7));
    int sum = value + u;
    // 829 leaves remainder 1 when divided by 4, so the low two bits of sum * 829 equal those of
    // sum and selector is sum & 3. Selector 3 adds to acc, 2 sets mixA to sum, 1 rebuilds mixA
    // from u, and 0 XORs into acc.
    int selector = sum * 829 & 3;
    if (selector != 0) {
      if (selector != 1) {
        if (selector != 2) {
          acc += this.runningState ^ u;
        } else {
          mixA = sum;
        }
      } else {
        mixA = 721632967 + ((u | 0x2b033ec7) ^ u & 0x113);
      }
    } else {
      acc ^= u >>> shift ^ this.runningState * acc;
    }
    return Integer.rotateLeft(mixA, 29) + u ^ acc;
  }

  /**
   * Folds at most 32 longs, none for null, into one packed long.
   */
  public long digestLongs(long[] values) {
    int state = this.runningState;
    int bitCount = Integer.bitCount(state);
    int mixA = 721632718;
    int mixB = bitCount ^ 0x2b033dce;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // The cast keeps the low 32 bits of value ^ (value >>> 32). For example, 0x0000000100000002
      // folds to 2 ^ 1, which is 3.
      int folded = (int) (value ^ value >>> 32);
      mixA ^= (state | folded) ^ state & 0x298;
      // mixA ^ mixA is 0 and + binds tighter than ^, so this sets mixB to mixB ^ (mixA + mixB).
      mixB ^= mixA + mixB ^ (mixA ^ mixA);
      int t = state ^ (mixB ^ mixA);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateRight(mixB, mixA & 0x1f) > mixA) {
          mixB += t + folded;
        } else {
          mixA = Integer.rotateRight(mixA, mixB & 0x1f);
        }
        rounds = next;
      }
      // state becomes 126 * t, wrapping on overflow.
      state = (t + t) * 63;
    }
    return (long) (Integer.rotateLeft(mixA, 29) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Encodes the first 64 characters, from the end of that prefix back to its start, as printable
   * characters between 32 and 95, one per position.
   */
  public String encodeLooped(String text) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721633117;
    int mixB = reverse ^ 0x2b033f5d;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(min - 1 - index);
      int t = state - (Integer.rotateLeft(mixA, state & 0x1f) - (mixA << (this.runningState & 0x1f)));
      mixA = (mixB ^ t) + (t - charAt);
      int rounds = 4;
      do {
        // The do-while body runs with rounds 4, 3, 2 and 1. The addition branch fires only when
        // mixA ^ rounds is exactly 16.
        if ((mixA ^ rounds) == 16) {
          t += mixB + t;
        } else {
          t -= t << (this.runningState & 0x1f) ^ (mixB ^ mixA);
        }
      } while (--rounds > 0);
      state = (t ^ Integer.bitCount(mixB)) + (Integer.reverseBytes(this.runningState) ^ mixA);
      mixB -= charAt + state;
      builder.append((char) (((Integer.rotateLeft(mixA, 17) - mixB ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Builds an int from value and the field. A one-time adjustment chosen by a selector comes
   * first, then three rounds update bitCount and mixA, then the result is assembled.
   */
  public int mixCountdown(int value) {
    int bitCount = Integer.bitCount(this.runningState ^ value);
    int mixA = 721633084;
    int base = this.runningState;
    int mixB = (bitCount ^ 0x2b033f3c) + base;
    int rounds = 3;
    // Only a constant and the field feed this selector, so for a given field every call takes the
    // same branch whatever value is. value still enters through bitCount and the final product.
    int selector = 721633084 - base & 3;
    if (selector != 0) {
      int t;
      if (selector != 1) {
        if (selector == 2) {
          mixA = 721633084 + ((Integer.highestOneBit(721633084) ^ mixB) + (Integer.lowestOneBit(mixB) ^ mixB));
        } else {
          t = mixB - 721633084;
          bitCount -= t;
        }
      } else {
        t = 721633084 + mixB ^ bitCount * 721633084;
        bitCount -= t;
      }
    } else {
      mixA = 721633084 - (bitCount - base);
    }
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft(value * mixB ^ (mixA & 0x36e ^ (mixA | mixB)), 6) + mixB ^ bitCount;
      }
      // With a shift amount of 0 this subtracts bitCount from itself and leaves 0.
      bitCount -= bitCount << (mixB & 0x1f);
      mixA += mixA * mixA ^ (this.runningState ^ mixB);
      rounds = next;
    }
  }

  /**
   * Maps at most 32 values to an array of the same length, or an empty array for null. state, mixA
   * and mixB carry from one element to the next, so each output depends on the values before it.
   */
  public int[] transformInts(int[] values) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632649;
    int mixB = reverse ^ 0x2b033d89;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((state + mixA) * 87 >= state) {
          mixB ^= Integer.rotateRight(mixA, value & 0x1f);
        } else {
          int shift = next & 0x1f;
          mixA = Integer.rotateLeft(mixB, shift) + (mixB >>> shift);
        }
        rounds = next;
      }
      mixA ^= Integer.rotateRight(mixA, this.runningState & 0x1f);
      // Each round sets mixA from mixB, state and the round number without reading mixA. The value
      // left is (mixB - field) ^ 2 ^ (mixB - state), from the last round.
      for (int round = 0; round < 3; round++) {
        mixA = mixB - this.runningState ^ round ^ mixB - state;
      }
      int t = state * state ^ this.runningState * mixA ^ (mixB + value) * 503;
      // Subtracts t's unsigned right shift by value's low five bits; a shift of 0 makes state 0.
      state = t - (t >>> (value & 0x1f));
      result[index] = Integer.rotateLeft(mixA, 4) + mixB ^ state;
    }
    return result;
  }

  /**
   * Yields min(64, max(0, count)) longs, so a negative count gives an empty list. count is also
   * XORed into keyed, which every step reads.
   */
  public List<Long> generateLongs(int count) {
    int keyed = runningState ^ count;
    int bitCount = Integer.bitCount(keyed);
    int mixA = 721632860;
    int mixB = bitCount ^ 0x2b033e5c;
    List<Long> list = new ArrayList<>();
    int min = Math.min(64, Math.max(0, count));
    for (int index = 0; index < min; index++) {
      int t = mixA - ((runningState ^ keyed) - (mixA - mixB));
      for (int round = 0; round < 4; round++) {
        int u = mixB - (Integer.rotateLeft(mixB, mixB & 0x1f) - (t + index));
        mixB = u ^ (keyed ^ u ^ t + u);
      }
      mixB = ((t | t) ^ t & 0x1b6) + (t + index);
      int v = t + (keyed ^ index);
      mixA = v ^ Integer.rotateRight(v, mixB & 0x1f) + (v ^ index);
      list.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 9) - mixB ^ keyed) << 32 ^ mixA & 0xffffffffL));
    }
    return list;
  }

  /**
   * Works like splitToList over the first 64 characters but returns an array, and a chunk ends
   * when the three low bits of the mix are all zero.
   */
  public String[] splitToArray(String text) {
    int state = this.runningState;
    int bitCount = Integer.bitCount(state);
    int mixA = 721632567;
    int mixB = bitCount ^ 0x2b033d37;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(index);
      int shift = charAt & 0x1f;
      int t = mixB - ((state >>> shift) + ((state | charAt) ^ state & 0x2bd));
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int doubled = (mixA + mixA) * 395;
        mixA = doubled - (state + doubled);
        rounds = next;
      }
      int[] taps = new int[4];
      mixA ^= Integer.rotateLeft(state, mixA & 0x1f) ^ (Integer.lowestOneBit(t) ^ t);
      // t - t is 0, so state ^= state ^ (state & 0x36c), which leaves state & 0x36c; only that
      // mask's bits survive.
      state ^= t - t + ((state | state) ^ state & 0x36c);
      int acc = this.runningState * state - Integer.rotateRight(state, shift);
      taps[0] = (acc + state) * 215;
      taps[1] = Integer.rotateRight(state, mixA & 0x1f);
      taps[2] = mixA - this.runningState;
      taps[3] = acc * charAt;
      for (int round = 0; round < 4; round++) {
        // Every tap is multiplied by the same state, so acc gains state times the sum of the four
        // taps, wrapping at 32 bits.
        acc += taps[round] * state;
      }
      mixB = acc - (state + state);
      builder = builder.append(charAt);
      // cut a chunk whenever the mixed state hits the split condition
      if (((Integer.rotateLeft(mixA, 1) - mixB ^ state) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    // Sizing the array to list.size() lets toArray fill it in place; empty input gives a
    // zero-length array.
    return list.toArray(new String[list.size()]);
  }

  /**
   * Another running-total variant: at most 32 packed longs, each entry the sum of all packed words
   * so far.
   */
  public long[] accumulateLongsShifted(int[] values) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632940;
    int mixB = reverse ^ 0x2b033eac;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long sum = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = mixA + (mixB + value);
      int shift = value & 0x1f;
      Integer.rotateRight(mixB, shift);
      int product = mixB * t;
      for (int round = 0; round < 2; round++) {
        state = state ^ Integer.bitCount(mixB) ^ t - this.runningState;
      }
      mixB += product + Integer.rotateRight(mixB, shift);
      state += (Integer.bitCount(t) ^ state) + (state + mixB);
      mixA = t * state ^ t >> shift;
      int base = this.runningState;
      // The field's low five bits set an arithmetic shift of state before the comparison with
      // mixB. In the taken branch, mixA becomes state shifted right by state's own low five bits.
      if (state >> (base & 0x1f) <= mixB) {
        mixA = state >> (state & 0x1f);
        state -= base * mixB + (state ^ mixA);
      } else {
        mixB += state - state;
      }
      sum += (long) (Integer.rotateLeft(mixA, 17) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
      result[index] = sum;
    }
    return result;
  }

  /**
   * Rewrites keys like prefixKeys, with the same null handling and order. The hex suffix is shaped
   * through a four-way selector on state ^ mixA.
   */
  public Map<String, String> prefixKeysSwitched(Map<String, String> map, String prefix) {
    int state = this.runningState;
    Integer.reverseBytes(state);
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    int mixA = 721632241;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // Rotating by mixA's own low five bits; when those bits are 0 the rotation returns mixA and
      // the subtraction leaves 0.
      mixA -= Integer.rotateRight(mixA, mixA & 0x1f);
      int t = state * mixA;
      state ^= (t + state) * 217;
      // The selector is the two low bits of state ^ mixA. 0 adds to t, 1 folds the key's hashCode
      // into state, 2 remixes t with the field, and 3 rebuilds mixA from t and the hashCode.
      int selector = (state ^ mixA) & 3;
      if (selector != 0) {
        if (selector != 1) {
          if (selector != 2) {
            mixA = ((t | mixA) ^ t & 0x1c2) - (mixA ^ hashCode);
          } else {
            t ^= (this.runningState + t) * 89 - (state + state) * 607;
          }
        } else {
          state -= mixA - hashCode;
        }
      } else {
        t += t * mixA ^ (state + state) * 571;
      }
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 26) ^ state ^ t),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Combines two ints with the field into one int. first appears again in t, in the branch and in
   * the final OR, while second enters only through x.
   */
  public int combinePair(int first, int second) {
    int x = second ^ first ^ runningState;
    int y = 0x2b033f55 ^ Integer.reverseBytes(x);
    int t = x - first ^ 0x7d0541ff;
    int u = x ^ Integer.reverse(y);
    int acc = (t ^ ((t | y) ^ t & 0x3b1)) + u + (u - u);
    if (Integer.rotateRight(acc, u & 0x1f) >= y) {
      int v = acc ^ (Integer.bitCount(first) ^ y);
      acc = v ^ (Integer.reverseBytes(v) ^ u);
    } else {
      // y ^ (y & 0x36e) is y with those mask bits cleared, and subtracting it from y leaves y &
      // 0x36e.
      y -= (y | y) ^ y & 0x36e;
    }
    // Given the precedence of &, ^ and |, the return is (first | y) ^ (y & 0x18d) ^ rotateLeft(acc
    // + rotateLeft(acc, u & 0x1f), 8) ^ y.
    return (first | y) ^ y & 0x18d ^ Integer.rotateLeft(acc + Integer.rotateLeft(acc, u & 0x1f), 8) ^ y;
  }

  /**
   * Same keyed counting as countTokens over at most 32 items. The item hash is applied through a
   * selector on the two low bits of (mixB | mixA) ^ (mixB & 0x11a).
   */
  public Map<String, Integer> countTokensSwitched(String[] items) {
    int state = this.runningState;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 721632198;
    int mixB = reverseBytes ^ 0x2b033bc6;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash;
      if (item == null) {
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      int selector = ((mixB | mixA) ^ mixB & 0x11a) & 3;
      int total = 1;
      if (selector != 0) {
        if (selector != 1) {
          if (selector != 2) {
            if (selector != 3) {
              state -= (hash ^ mixB) + (mixA + state) * 51;
            } else {
              mixB = mixA - mixB - (state - state);
            }
          } else {
            state = state & 3 ^ (hash | state);
          }
        } else {
          mixA ^= state - hash;
        }
      } else {
        state += hash ^ state;
      }
      int t = state - (Integer.bitCount(mixB) ^ mixA ^ (mixA + mixB) * 443);
      mixA ^= (t + mixA) * 157 - (t - t);
      state = t - (Integer.highestOneBit(mixA) ^ mixB);
      mixB ^= mixB - state;
      String raw = items[index];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mixA, 15) + mixB ^ state) & 0x1f);
      Integer existing = map.get(key);
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Mixes the two ints with the field, then runs Euclid's algorithm on their magnitudes, each
   * raised by between 1 and 256. It returns that greatest common divisor XORed with a mixed mask.
   */
  public long mixedGcd(int first, int second) {
    int x = first ^ second ^ runningState;
    int y = Integer.reverseBytes(x) ^ 0x2b033d63;
    Integer.reverseBytes(runningState);
    for (int round = 0; round < 3; round++) {
      // The y terms cancel inside the sum, so each round adds 2 * 721632611 and three rounds add
      // six times that, wrapping at 32 bits.
      y += 721632611 - y + (721632611 + y);
    }
    int t = 721632611 + x + (x << (y & 0x1f));
    int selector = ((t | first) ^ t & 0x4a) & 3;
    if (selector != 0) {
      if (selector != 1) {
        if (selector != 2) {
          t += (Integer.bitCount(first) ^ y) + runningState * t;
        } else {
          y = t << (x & 0x1f);
        }
      } else {
        x -= (Integer.highestOneBit(t) ^ t) + Integer.rotateRight(y, first & 0x1f);
      }
    } else {
      x ^= t;
    }
    int u = x + (Integer.reverse(x) ^ x ^ ((t | first) ^ t & 0xf));
    int v = y ^ (t ^ t);
    int w = t + (v << (runningState & 0x1f));
    // Euclid's algorithm on the two offset magnitudes
    long left = Math.abs((long) first) + (u & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding (mask & 0xff) + 1
    // makes both operands at least 1.
    long right = Math.abs((long) second) + (w & 0xff) + 1L;
    // Each pass replaces (left, right) with (right, left % right) and stops when the new left is
    // 0, returning the last nonzero value. For 12 and 8 it passes through (8, 4) and (4, 0) and
    // yields 4 before the XOR. The int mask is sign-extended to long, so a negative mask also
    // flips the high 32 bits.
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (u ^ Integer.rotateLeft(w, 12) ^ v);
      }
      right = previous % left;
    }
  }

  /**
   * Walks the first 64 characters from the end of that prefix back to its start; each character
   * feeds mixA, keyed or mixB. Null text returns the initial mix.
   */
  public int hashReversedLooped(String text, int salt) {
    int keyed = salt ^ this.runningState;
    int reverseBytes = Integer.reverseBytes(keyed);
    int mixA = 721632851;
    int mixB = reverseBytes ^ 0x2b033e53;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(min - 1 - index);
      mixA = Integer.rotateLeft(keyed, keyed & 0x1f) + (mixB ^ charAt);
      int sum = keyed + mixB;
      // keyed + mixB can wrap, so this tests the wrapped sum rather than whether keyed is
      // non-positive.
      if (sum <= mixB) {
        mixB = (keyed + mixA) * 557 + sum * 315;
        mixA ^= (keyed ^ keyed) - mixB * keyed;
      } else {
        keyed = keyed - charAt ^ this.runningState * mixB;
      }
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int base = this.runningState;
        if ((keyed + base) * 57 <= mixA) {
          keyed ^= mixA * mixB + ((base | keyed) ^ keyed & 0x2f5);
        } else {
          // mixB - (mixB + next) leaves -next, so this branch sets mixB to -3, -2, -1 or 0
          // depending on the pass.
          mixB -= mixB + next;
        }
        rounds = next;
      }
      mixB += charAt ^ mixB;
    }
    return Integer.rotateLeft(mixA, 20) - mixB ^ keyed;
  }

  /**
   * Computes up to 32 mixed ints, or none for null, and then sorts them, so positions in the
   * result no longer match positions in the input.
   */
  public int[] transformAndSort(int[] values, boolean descending) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632586;
    int mixB = reverse ^ 0x2b033d4a;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      int t = mixB - (mixA >>> (mixB & 0x1f));
      mixA = mixA * t + (Integer.highestOneBit(value) ^ t);
      int rounds = 4;
      do {
        // state ^ state cancels, so each pass sets state to highestOneBit(t). t does not change,
        // so all four passes give the same value.
        state ^= Integer.highestOneBit(t) ^ state;
        t ^= t - t;
      } while (--rounds > 0);
      int u;
      if (mixA + value >= t) {
        mixA ^= this.runningState + mixA + (t - t);
        u = (state + t) * 565 ^ state - mixA;
      } else {
        u = Integer.reverseBytes(mixA) ^ mixA;
      }
      int sum = t + u;
      // sum ^ sum is 0, so mixB becomes t + u.
      mixB = sum + (sum ^ sum);
      state = (mixA ^ value) + mixA * mixA;
      result[index] = Integer.rotateLeft(mixA, 28) - mixB ^ state;
    }
    // insertion sort, descending when requested
    for (int pos = 1; pos < count; pos++) {
      // Each element moves past larger predecessors, or smaller ones when descending. The strict
      // comparison stops at equal values, so ties keep their relative order.
      int current = result[pos];
      int j;
      for (j = pos - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      j++;
      result[j] = current;
    }
    return result;
  }

  /**
   * Builds an int from value keyed with the field: two mixing rounds, then a two-round conditional
   * adjustment.
   */
  public int mixRounds(int value) {
    int keyed = this.runningState ^ value;
    int bitCount = Integer.bitCount(keyed);
    int mixA = 721632810;
    int mixB = bitCount ^ 0x2b033e2a;
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      mixB += mixA ^ mixB;
      mixA = Integer.rotateRight(mixA, mixB & 0x1f) ^ (mixB + keyed) * 593;
      rounds = next;
    }
    int base = this.runningState;
    int t = (keyed >> (mixB & 0x1f) ^ mixB) - (mixB << (base & 0x1f));
    int u = mixA - (Integer.reverseBytes(base) ^ mixB);
    for (int round = 0; round < 2; round++) {
      if ((t + u) * 795 < round) {
        // t - (t - value) leaves value, so this branch resets t to the input.
        t -= t - value;
      } else {
        int seed = this.runningState;
        mixB -= Integer.rotateRight(u, seed & 0x1f) ^ (t + seed) * 119;
      }
    }
    return (Integer.highestOneBit(t) ^ u) + (u + t) * 987 ^ t ^ Integer.rotateLeft(this.runningState + mixB, 29) - mixB;
  }

  /**
   * Produces an array the same length as the first 32 values, or an empty one for null, with mixA
   * and mixB carried between elements.
   */
  public int[] transformIntsRotated(int[] values) {
    int bitCount = Integer.bitCount(this.runningState);
    int mixA = 721632419;
    int mixB = bitCount ^ 0x2b033ca3;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; index < count; index++) {
      int value = values[index];
      int base = this.runningState;
      int t = mixA + base + (mixA << (base & 0x1f));
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // t and mixB are fixed inside this loop, so all four passes assign mixA the same value.
        mixA = Integer.rotateLeft(t, mixB & 0x1f) - (t << (this.runningState & 0x1f));
        rounds = next;
      }
      // t ^ t cancels, so mixB decreases by reverse(mixA) ^ t.
      mixB -= t ^ t ^ (Integer.reverse(mixA) ^ t);
      result[index] = Integer.rotateLeft(mixA, 10) ^ t ^ mixB;
    }
    return result;
  }

  /**
   * Groups at most 32 values, read from last to first, into buckets 0 to 14. Map keys appear in
   * the order each bucket is first used, and each list holds value ^ mixB for that step rather
   * than the value itself. Null input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int state = this.runningState;
    int bitCount = Integer.bitCount(state);
    int mixA = 721633029;
    int mixB = bitCount ^ 0x2b033f05;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      state += Integer.rotateLeft(mixA, state & 0x1f);
      mixA = (mixB + mixB) * 373 + (Integer.reverseBytes(mixB) ^ mixB);
      for (int round = 0; round < 2; round++) {
        if ((state ^ round) >= mixB) {
          mixA ^= (this.runningState | mixA) ^ mixA & 0x2f8;
        } else {
          state ^= this.runningState;
        }
      }
      // Clearing the sign bit before % 15 keeps the bucket non-negative.
      int bucket = ((Integer.rotateLeft(mixA, 25) - mixB ^ state) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ mixB));
    }
    return map;
  }

  /**
   * Yields min(64, max(0, count)) packed longs, with count XORed into the starting key and the
   * reversed key seeding mixB.
   */
  public List<Long> generateLongsRotated(int count) {
    int keyed = this.runningState ^ count;
    int reverse = Integer.reverse(keyed);
    int mixA = 721633014;
    int mixB = reverse ^ 0x2b033ef6;
    List<Long> list = new ArrayList<>();
    int min = Math.min(64, Math.max(0, count));
    for (int index = 0; index < min; index++) {
      int base = this.runningState;
      int t = keyed + ((keyed >>> (base & 0x1f)) + (keyed + keyed));
      mixA ^= (mixB + mixA) * 747 + t * mixA;
      // The product must equal mixB itself, which holds for example when mixA is 1 or mixB is 0.
      if (mixA * mixB == mixB) {
        mixB = (t >>> (index & 0x1f)) + Integer.rotateLeft(t, base & 0x1f);
      } else {
        t ^= mixA * 763;
      }
      int u = t + ((mixA | index) ^ mixA & 0x1e9);
      int v = u - (((u | mixA) ^ u & 0x1de) - this.runningState * mixA);
      keyed = v ^ Integer.rotateRight(v, index & 0x1f) - (Integer.lowestOneBit(mixB) ^ mixA);
      list.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 30) + mixB ^ keyed) << 32 ^ mixA & 0xffffffffL));
    }
    return list;
  }

  /**
   * Splits the first 64 characters into non-empty chunks returned as an array. A chunk ends when
   * bits 1 and 2 of the mix are zero; bit 0 is ignored.
   */
  public String[] splitToArrayMasked(String text) {
    int state = this.runningState;
    int bitCount = Integer.bitCount(state);
    int mixA = 721632397;
    int mixB = bitCount ^ 0x2b033c8d;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(index);
      int base = this.runningState;
      mixA = mixA - (mixA * mixB - (state << (base & 0x1f))) + (mixB - charAt - (state & 0xfa ^ (state | state)));
      int t = (base + mixB) * 285;
      state = (t + charAt) * 237 + ((mixA | mixB) ^ mixA & 0x1ba) + t;
      for (int round = 0; round < 4; round++) {
        // (state ^ state) - (mixA ^ mixA) is 0. mixB therefore changes only when the field-shifted
        // state equals mixA, and then it gains state >> (mixB & 0x1f).
        mixB += state >>> (this.runningState & 0x1f) != mixA ? (state ^ state) - (mixA ^ mixA) : state >> (mixB & 0x1f);
      }
      mixB += mixB + state ^ ((state | state) ^ state & 0xb2);
      builder = builder.append(charAt);
      // cut a chunk whenever the mixed state hits the split condition
      if (((Integer.rotateLeft(mixA, 28) + mixB ^ state) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Folds at most 32 longs, each reduced to 32 bits by XORing its two halves, into one packed
   * long.
   */
  public long digestLongsShifted(long[] values) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632905;
    int mixB = reverse ^ 0x2b033e89;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      // The single pass runs with next 0, and bitCount and reverse of 0 are both 0, so state +=
      // state ^ mixB.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixA = Integer.rotateRight(state, folded & 0x1f) ^ ((state | folded) ^ state & 0x107);
        state += Integer.bitCount(next) ^ state ^ (Integer.reverse(next) ^ mixB);
        rounds = next;
      }
      int t = mixB + ((mixA + mixA) * 815 ^ (mixB ^ mixA));
      state += state ^ mixA;
      if ((mixA ^ t) >= folded) {
        mixA ^= mixA + state + Integer.rotateLeft(t, folded & 0x1f);
        t += state - state;
      } else {
        // A shift of 0 leaves mixA as it is; larger shifts drop its top bits.
        mixA <<= folded & 0x1f;
      }
      mixB = t ^ ((state | state) ^ state & 0x3b4) + Integer.rotateRight(t, folded & 0x1f);
    }
    return (long) (Integer.rotateLeft(mixA, 4) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Scrambles the first 32 bytes, or none for null, into a new array. Salt and the field set the
   * starting key, and keyed, mixA and mixB chain from byte to byte.
   */
  public byte[] scrambleBytesLooped(byte[] data, int salt) {
    int keyed = salt ^ runningState;
    int bitCount = Integer.bitCount(keyed);
    int mixA = 721632889;
    int mixB = bitCount ^ 0x2b033e79;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; index < count; index++) {
      byte value = data[index];
      // The byte is sign-extended when widened to int, so bytes 0x80 to 0xff enter as -128 to -1.
      keyed += mixA + mixB + (keyed - value);
      int t = mixB ^ (keyed * keyed ^ (keyed + mixB) * 563);
      int u = t - runningState * t;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (u + mixA < mixA) {
          u = u - keyed + (mixA >> (mixA & 0x1f));
        } else {
          u -= (u >> (mixA & 0x1f)) + (keyed + u);
        }
        rounds = next;
      }
      // The do-while runs twice, each pass updating mixA from u and then keyed from the new mixA.
      int passes = 2;
      do {
        mixA -= (u | mixA) ^ u & 0x1c9 ^ Integer.rotateRight(u, keyed & 0x1f);
        keyed += Integer.highestOneBit(mixA) ^ keyed ^ (u + keyed) * 957;
      } while (--passes > 0);
      mixA ^= value + keyed;
      mixB = u - (((keyed | mixA) ^ keyed & 0xd7) + ((runningState | u) ^ u & 0x352));
      result[index] = (byte) (Integer.rotateLeft(mixA, 1) - mixB ^ keyed);
    }
    return result;
  }

  /**
   * Encodes the first 64 characters, from the end of that prefix back to its start, as printable
   * characters between 32 and 95.
   */
  public String encodeBitCount(String text) {
    int state = this.runningState;
    int bitCount = Integer.bitCount(state);
    int mixA = 721632276;
    int mixB = bitCount ^ 0x2b033c14;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char charAt = text.charAt(min - 1 - index);
      int t = mixB ^ mixA + charAt;
      int u = state + (t + t + (Integer.bitCount(this.runningState) ^ mixA));
      int base = this.runningState;
      int v = u + (mixA + base) * 179 - (t - base);
      mixA -= (t | base) ^ t & 0x190;
      // v - v is 0, so state is 0 from the first character on, and the shifted state added to mixB
      // below is 0 as well.
      state = v - v;
      mixB = t + ((state >> (base & 0x1f)) + Integer.rotateLeft(mixA, charAt & 0x1f));
      builder.append((char) (((Integer.rotateLeft(mixA, 21) ^ state ^ mixB) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Computes up to 32 mixed ints, then sorts them ascending or descending with the same insertion
   * sort as transformAndSort.
   */
  public int[] transformAndSortShifted(int[] values, boolean descending) {
    int state = this.runningState;
    int reverse = Integer.reverse(state);
    int mixA = 721632855;
    int mixB = reverse ^ 0x2b033e57;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    int pos;
    while (true) {
      // pos is reset to 1 before each exit check, so when the loop ends it holds 1, the index
      // where the insertion sort starts.
      pos = 1;
      if (index >= count) {
        break;
      }
      int value = values[index];
      int shift = state & 0x1f;
      mixB = mixB - (state << shift) + ((state ^ value) - (mixA - value));
      int t = (mixA << shift) + (mixA ^ state);
      // mixB - mixB is 0, so state ^= -(bitCount(mixB) ^ mixB).
      state ^= mixB - mixB - (Integer.bitCount(mixB) ^ mixB);
      int sum = t + state;
      int u;
      // When t + state is at least 1, u = t - 2t = -t. Otherwise the sum itself is weighted into
      // u.
      if (sum >= 1) {
        u = t - (t + t);
      } else {
        u = t + (sum * 485 + (this.runningState ^ mixB));
      }
      mixA = u ^ state ^ value + u;
      result[index] = Integer.rotateLeft(mixA, 1) ^ state ^ mixB;
      index++;
    }
    // insertion sort, descending when requested
    for (; pos < count; pos++) {
      int current = result[pos];
      int j;
      for (j = pos - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      j++;
      result[j] = current;
    }
    return result;
  }
}
