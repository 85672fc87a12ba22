/*
 * Turns strings, ints, longs, doubles, bytes, int matrices and string maps into hashes, counts,
 * buckets, text pieces, scrambled text, sorted words and index lookups. Each method starts from
 * the seed field and fixed constants. It threads a few local int accumulators through a loop over
 * the input, then builds its output from them. No method writes a field, so each call stands alone
 * and the results depend on seed and the arguments. Most array inputs are cut to 32 elements,
 * strings to 64 characters, generated lists to 64 items and matrices to 16 by 16, while null
 * arrays, maps and strings count as empty.
 */
package app.hash21;

import app.hash103.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
  /**
   * Each method reads this as the start of its mix, and many read it again inside their loops. No
   * method assigns it, so changing it between calls changes later outputs for the same arguments.
   */
  public int seed = 563737;
  public final long salt;

  public HashMixer6() {
    salt = 873658241L;
  }

  /**
   * Counts how many inputs fall under each derived key, with keys in first-seen order. A key is
   * the trimmed string (empty for null) followed by a lowercase hex tag from 0 to 1f taken from
   * the running mix, so one string can land under different keys at different positions. For
   * example, " ab " with tag 26 becomes "ab1a". The string "a" with tag 0x11 and the string "a1"
   * with tag 1 both give "a11" and share one count.
   */
  public Map<String, Integer> countHexKeys(String[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658429;
    int mixB = reverseBytes ^ 0x3412f83d;
    // A null array counts as empty, and longer arrays are cut to their first 32 elements.
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String value = values[index];
      int hash = value == null ? 0 : value.hashCode();
      int shift = mixB & 0x1f;
      // Multiplication binds first, then subtraction, then xor, so this is (mixA ^ (mixB * mixB -
      // rotateRight(mixB, shift))) + rotateRight(state, shift). All int arithmetic wraps on
      // overflow.
      int mixed = (mixA ^ mixB * mixB - Integer.rotateRight(mixB, shift)) + Integer.rotateRight(state, shift);
      mixB = (mixB ^ mixed) + (Integer.bitCount(mixed) ^ state);
      mixA = mixed ^ (Integer.lowestOneBit(seed) ^ mixed);
      // The low two bits of the string hash xor mixA choose which update perturbs the running
      // words before the tag is taken.
      int branch = (hash ^ mixA) & 3;
      int total = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state ^= mixB * mixB;
            } else {
              state += ((mixA | mixB) ^ mixA & 0x26b) + mixA * mixA;
            }
          } else {
            mixA -= Integer.bitCount(mixA) ^ mixA;
          }
        } else {
          state -= state * mixB + Integer.rotateLeft(mixB, mixB & 0x1f);
        }
      } else {
        mixA ^= Integer.reverseBytes(seed) ^ mixB;
      }
      String raw = values[index];
      // The masked value is 0 to 31, so toHexString gives one character for 0 to 15 and two for 16
      // to 31: 5 gives "5" and 26 gives "1a".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mixA, 8) + mixB ^ state) & 0x1f);
      // A repeated key raises its count by one. LinkedHashMap.put on an existing key keeps the key
      // in its first position.
      Integer existing = map.get(key);
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Combines two ints into a long. The pair and seed are mixed into mixA, mixC and mixF, and a
   * small mixed offset is added to each operand's magnitude. Euclid's algorithm then runs on the
   * adjusted pair, and the greatest common divisor is xored with the mixed words.
   */
  public long mixPairGcd(int first, int second) {
    int combined = first ^ second ^ seed;
    int bitCount = Integer.bitCount(combined);
    int mixA = 873658572;
    int mixB = bitCount ^ 0x3412f8cc;
    // Additive operators bind before xor, so the subtracted term is Integer.reverse(combined) ^
    // mixB and the rest is plain wrapped addition.
    int mixC = seed + combined - (Integer.reverse(combined) ^ mixB);
    int mixD = mixB + (873658572 - first - (mixB ^ first));
    int mixE = (mixD | mixD) ^ mixD & 0x2ea ^ mixD;
    int mixF = mixE - (((mixC | first) ^ mixC & 0x292) + (mixE ^ 0x3412f8cc)) + (873658572 << (mixC & 0x1f));
    for (int round = 0; round < 3; round++) {
      mixC = mixF - mixC - 1976847608;
    }
    int branch = (mixF ^ mixF) & 3;
    if (branch != 0) {
      if (branch != 1) {
        mixA = 873658572 - (0x3412f8cc ^ mixC);
      } else {
        mixC ^= mixF ^ first;
      }
    } else {
      int state = seed;
      mixA = 873658572 + state ^ mixC - state;
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead of
    // overflowing. Adding (mixC & 0xff) + 1 puts each operand between 1 and 2147483904, so neither
    // is zero and the loop below ends.
    long left = Math.abs((long) first) + (mixC & 0xff) + 1L;
    long right = Math.abs((long) second) + (mixA & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      // Each pass moves right into left and replaces right with the remainder. Left 12 and right
      // 18 step through (18, 12), (12, 6) and (6, 0), then return 6 xored with the mix words.
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (mixF ^ (Integer.rotateLeft(mixA, 30) ^ mixC));
      }
      right = previous % left;
    }
  }

  /**
   * Hashes up to 32 longs, in order, into one long. Each element is folded to an int, and four
   * inner rounds fold it into state and mixD. mixA and mixB carry on to the next element. The
   * result packs a mixed word in the high 32 bits and mixA in the low 32 bits.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658463;
    int mixB = reverseBytes ^ 0x3412f85f;
    int index = 0;
    int count = values == null ? 0 : Math.min(values.length, 32);
    while (index < count) {
      long value = values[index];
      // The unsigned shift binds before xor, so the high half is xored onto the low half. For
      // example, 0x0000000100000002L folds to 2 ^ 1 = 3.
      int folded = (int) (value ^ value >>> 32);
      int mixC = mixB ^ (Integer.reverse(seed) ^ state);
      int seedCopy = seed;
      // Evaluates as mixA ^ ((mixA - seedCopy) - (mixC + state) * 725).
      int mixD = mixA ^ mixA - seedCopy - (mixC + state) * 725;
      mixB = state - folded + (seedCopy + state + mixD * state);
      int rounds = 4;
      // Counts rounds down from 4. The body runs for 4, 3, 2 and 1 and stops once rounds reaches
      // 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state += mixD - folded;
        mixD += state + mixD ^ Integer.rotateRight(state, state & 0x1f);
        rounds = next;
      }
      index++;
      mixA = mixB ^ folded;
    }
    // Cast and shift bind tightest, then &, then ^, so this is ((long) high << 32) ^ (mixA &
    // 0xffffffffL). The mask drops the sign extension of mixA so that it fills only the low word.
    return (long) (Integer.rotateLeft(mixA, 9) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Returns a new array of up to 32 doubles. Each element is multiplied by a factor from 1 to 128
   * and divided by |mixB| + 1. The mix advances per element, so each position gets its own ratio.
   * The input array is only read.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873659164;
    int mixB = reverse ^ 0x3412fb1c;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; index < count; index++) {
      Double.doubleToLongBits(values[index]);
      int mixC = state ^ seed * mixA + (Integer.bitCount(state) ^ mixA);
      int mixD = mixB * mixC - Integer.rotateLeft(mixB, mixC & 0x1f);
      mixA = (mixB ^ mixD) - (mixB - mixA) + (mixD + mixB) * 847;
      int seedCopy = seed;
      int shift = mixB & 0x1f;
      state = mixA ^ mixA ^ mixB >>> shift;
      mixB ^= seedCopy + state + (mixA >> shift);
      // The factor is (mix & 0x7f) + 1, from 1 to 128. The divisor is computed as a double and is
      // at least 1, so the abs of Integer.MIN_VALUE stays positive. With factor 64 and mixB -3,
      // the element is multiplied by 16. Zero stays zero, NaN stays NaN and infinities keep their
      // sign.
      result[index] = values[index] * (((Integer.rotateLeft(mixA, 16) - mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
    }
    return result;
  }

  /**
   * Builds a new map in the input's iteration order. Each new key is prefix + key + a hex tag from
   * the running mix, and each value is the original value as a string. A null map gives an empty
   * map, a null prefix acts as empty, and String.valueOf turns null keys and values into "null".
   * If two entries give the same new key, the later value replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658574;
    int mixB = reverseBytes ^ 0x3412f8ce;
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
      int mixC = mixA - (mixB - mixB ^ Integer.rotateLeft(mixB, state & 0x1f));
      // & binds before ^, which binds before |, so the added term is (mixB | mixB) ^ (mixB &
      // 0xec).
      state = (state ^ mixB) + ((mixB | mixB) ^ mixB & 0xec);
      mixB = mixC << (seed & 0x1f) ^ state + mixC ^ Integer.rotateLeft(state, mixC & 0x1f);
      // The product wraps, so this signed compare can fall either way. The key's hash code feeds
      // both updates of mixA.
      if (state * hashCode < mixC) {
        mixA = mixC ^ (Integer.reverseBytes(mixB) ^ state);
        mixB -= Integer.rotateRight(state, seed & 0x1f) + (mixB - hashCode);
      } else {
        mixA = Integer.rotateRight(state, seed & 0x1f) ^ (hashCode + mixB) * 937;
      }
      // toHexString prints the tag as unsigned hex with no leading zeros, one to eight characters,
      // so -1 gives "ffffffff".
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 24) ^ state ^ mixB), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, reading them from the last of those
   * back to the first. Each character is appended to the current piece, then the mix decides
   * whether the piece ends. Pieces hold characters in reverse order, so the joined list for "abc"
   * is "cba". Null or empty text gives an empty list, and no piece is empty.
   */
  public List<String> splitReversed(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658762;
    int mixB = bitCount ^ 0x3412f98a;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      // limit - 1 - index runs from limit - 1 down to 0. Text past 64 characters is ignored, not
      // the start of the text.
      char ch = text.charAt(limit - 1 - index);
      int mixC = state ^ (state - mixA ^ (state + mixB) * 727);
      for (int round = 0; round < 4; round++) {
        mixB -= (Integer.lowestOneBit(mixC) ^ mixB) + (mixB + ch) * 747;
        mixC -= (mixC + round) * 827 - (mixB - mixA);
      }
      int mixD = mixB + ((Integer.lowestOneBit(mixC) ^ mixC) + (mixB - ch));
      mixA = (mixD + 1) * 525 ^ mixC >>> (seed & 0x1f);
      int mixE = mixD ^ (mixD + mixA) * 731;
      state = mixC + ((mixE + mixA) * 505 + Integer.rotateLeft(mixA, mixA & 0x1f));
      int mixF = mixE + (mixA ^ state ^ (mixE ^ mixE));
      mixB = mixF ^ Integer.rotateLeft(state, mixF & 0x1f) - (state >> (ch & 0x1f));
      builder.append(ch);
      // The piece closes when bits 1 and 2 of the mixed word are both zero.
      if (((Integer.rotateLeft(mixA, 25) - mixB ^ state) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the trailing piece that no split closed.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Scans up to 32 values with a running mix. Returns the index of the last position whose mixed
   * word equals target, or -1 when none does or the array is null or empty. A match does not stop
   * the scan, so later matches overwrite earlier ones.
   */
  public int searchIndex(int[] values, int target) {
    int mixA = seed ^ target;
    Integer.reverse(mixA);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int mixB = 873658821;
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int product = (mixA + mixA) * mixB;
      mixA += ((product | product) ^ product & 0x17f) - product * seed;
      int square = mixB * mixB;
      mixB = (square + square) * 389;
      // The branch is the low two bits of bitCount(mixB) ^ mixA. Each case reshapes mixA or mixB
      // before the compare.
      int branch = (Integer.bitCount(mixB) ^ mixA) & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          mixA = Integer.rotateRight(mixB, mixA & 0x1f);
        } else if (branch == 2) {
          mixA -= Integer.highestOneBit(square) ^ mixA;
        } else if (branch != 3) {
          mixB = (mixB + square) * 621 - ((mixA | mixA) ^ mixA & 0x14e);
        } else {
          delta = value ^ mixB;
          mixA ^= delta;
        }
      } else {
        delta = Integer.rotateLeft(mixA, seed & 0x1f);
        mixA ^= delta;
      }
      if ((square ^ (Integer.rotateLeft(mixB, 5) ^ mixA)) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Uses the same counting and key scheme as countHexKeys with its own start constants. Two inner
   * rounds fold the string hash into state and mixB, and the 0 to 1f tag comes from a different
   * rotation.
   */
  public Map<String, Integer> countTaggedKeys(String[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658808;
    int mixB = reverseBytes ^ 0x3412f9b8;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String value = values[index];
      int hash;
      if (value == null) {
        hash = 0;
      } else {
        hash = value.hashCode();
      }
      // The parentheses group seed | mixA, then & binds before ^, giving (seed | mixA) ^ (mixA &
      // 0x2b6).
      mixB += (seed | mixA) ^ mixA & 0x2b6;
      state ^= (mixA + hash) * 401;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state += mixB - seed - Integer.rotateRight(mixA, mixA & 0x1f);
        mixB += mixB + mixB - (seed + mixB);
        rounds = next;
      }
      mixA -= (hash + state) * 91 ^ (mixB ^ hash);
      String raw = values[index];
      // Same key rule as countHexKeys: the trimmed string, or empty for null, followed by a one-
      // or two-character hex tag.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mixA, 29) + mixB ^ state) & 0x1f);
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
   * For each of up to 32 ints, subtracts a packed mixed long from a running total and stores the
   * total. result[i] is the negated sum of the first i + 1 packed values, wrapping on long
   * overflow. The mix carries from element to element.
   */
  public long[] cumulativeDifferences(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658494;
    int mixB = reverse ^ 0x3412f87e;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long total = 0L;
    for (; index < count; index++) {
      int value = values[index];
      int mixC = state - mixB;
      // Multiplication binds before &, so the branch is the low two bits of (mixA + value) * 103.
      // Only 0 and 2 change mixC here.
      int branch = (mixA + value) * 103 & 3;
      if (branch != 0) {
        if (branch == 2) {
          mixC = (mixC ^ Integer.reverse(mixA)) + (mixA + mixA);
        }
      } else {
        mixC = seed ^ mixA ^ (mixA + state) * 209;
      }
      mixA = seed * state;
      mixB = mixC ^ mixA - mixC;
      // state and mixB are stirred further only when the rotated state equals the element;
      // otherwise mixA is updated.
      if (Integer.rotateRight(state, mixB & 0x1f) == value) {
        state -= mixB >>> (state & 0x1f);
        mixB -= seed + mixA;
      } else {
        mixA ^= value ^ mixA;
      }
      total -= (long) (Integer.rotateLeft(mixA, 27) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Produces a list of packed longs, one per item, with count clamped to 0..64, so a negative
   * count gives an empty list. The unclamped count is mixed into mixA first, so counts of 64 and
   * 100 give lists of the same length whose contents may differ.
   */
  public List<Long> generateLongs(int count) {
    int mixA = seed ^ count;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873659185;
    int mixC = reverseBytes ^ 0x3412fb31;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      mixC += (mixB | mixB) ^ mixB & 0xfb;
      int mixD = mixA + ((mixA | mixC) ^ mixA & 4 ^ ((mixB | mixA) ^ mixB & 0x13e));
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixB -= mixB + mixB + (mixD + mixC);
        mixC ^= Integer.rotateLeft(mixB, seed & 0x1f) + (mixB + next) * 459;
        rounds = next;
      }
      mixA = mixD - ((mixB | mixC) ^ mixB & 0x31e);
      int step = 4;
      // Runs with step 4, 3, 2 and 1. The test compares the wrapped signed square of mixB with
      // step.
      do {
        if (mixB * mixB <= step) {
          mixA = (mixA ^ mixA) + (seed + mixB) * 643;
        } else {
          mixB = mixB * mixA ^ Integer.rotateLeft(mixC, mixA & 0x1f);
        }
      } while (--step > 0);
      list.add(Long.valueOf((long) (Integer.rotateLeft(mixB, 6) ^ mixA ^ mixC) << 32 ^ mixB & 0xffffffffL));
    }
    return list;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 8, walking from the last of those elements to the
   * first. Each element updates the mix through its top bit and a product, then lands in the
   * bucket chosen by the mix. The stored entry is the element xor mixB, not the element itself.
   * Buckets appear in the map in the order they are first used.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658828;
    int mixB = bitCount ^ 0x3412f9cc;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int[] parts = new int[2];
      // count - 1 - index visits position count - 1 first. For arrays longer than 32 this reads
      // elements 31 down to 0.
      int value = values[count - 1 - index];
      parts[0] = Integer.highestOneBit(value) ^ state;
      parts[1] = mixA * value;
      for (int part = 0; part < 2; part++) {
        int piece = parts[part];
        mixA ^= (state + piece) * 755 + (state >>> (piece & 0x1f));
      }
      for (int round = 0; round < 3; round++) {
        // Across the three rounds, state moves on unless it minus the round number equals mixA, in
        // which case mixB is reduced instead.
        if (state - round != mixA) {
          state += (mixB | value) ^ mixB & 0xd5;
        } else {
          mixB -= Integer.rotateRight(state, seed & 0x1f) + Integer.rotateRight(mixA, seed & 0x1f);
        }
      }
      int mixC = state - mixA * mixB;
      int mixD = mixB - (Integer.reverseBytes(mixB) ^ mixB);
      mixB = mixD ^ mixA + mixD;
      state = mixC - (mixB + mixB);
      // Clearing the sign bit makes the value non-negative, so % 9 gives 0 to 8. A masked value of
      // 20 lands in bucket 2.
      int bucket = ((Integer.rotateLeft(mixA, 29) + mixB ^ state) & 0x7fffffff) % 9;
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
   * Builds up to 32 mixed ints, one per position, from the running state and mixA chain. It then
   * sorts them in place with a selection sort, ascending, or descending when asked. The sort only
   * reorders the words the first loop made.
   */
  public int[] selectionSortedMix(int[] values, boolean descending) {
    int state = seed;
    int mixA = 0x3412fb45 ^ Integer.reverseBytes(state);
    int outer = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mixB = (state | mixA) ^ state & 0x3a4;
      int round = 0;
      int rounds;
      while (true) {
        // rounds is set to 4 before each check. After four rotation rounds it is still 4, so the
        // do-while below runs for rounds 4, 3, 2 and 1.
        rounds = 4;
        if (round >= 4) {
          break;
        }
        mixB = Integer.rotateRight(mixB, mixA & 0x1f) + (mixA ^ mixA);
        round++;
      }
      int mixC = ((seed | mixB) ^ mixB & 0x173) - (state ^ mixB);
      do {
        mixC = mixC + (mixC - mixB - mixB * mixB) - (seed + mixB - (mixB >>> (rounds & 0x1f)));
      } while (--rounds > 0);
      int mixD = mixB - (mixC + mixC);
      state = ((mixD + mixC) * 899 ^ mixC) + (mixD + mixA) * 535;
      result[index] = Integer.rotateLeft(mixD, 3) + mixA ^ state;
    }
    int next;
    // Each pass finds the smallest (or largest) word in result[outer..count-1] and swaps it to
    // outer. Strict comparisons keep the first of equal words. For [3, 1, 2] ascending, pass 0
    // gives [1, 3, 2], pass 1 gives [1, 2, 3], and pass 2 swaps an element with itself.
    for (; outer < count; outer = next) {
      int candidate;
      next = candidate = outer + 1;
      int selected = outer;
      for (; candidate < count; candidate++) {
        if (descending ? result[candidate] > result[selected] : result[candidate] < result[selected]) {
          selected = candidate;
        }
      }
      int swap = result[outer];
      result[outer] = result[selected];
      result[selected] = swap;
    }
    return result;
  }

  /**
   * Maps one int to another through a fixed chain of products and rotations and a three-step loop
   * that starts from seed ^ value.
   */
  public int mixInt(int value) {
    int mixA = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873658741;
    int mixC = reverseBytes ^ 0x3412f975;
    int mixD = mixA + (873658741 + mixC);
    int mixE = mixC * mixD - ((873658741 + value) * 589 - ((mixD | value) ^ mixD & 0x395));
    int step = 3;
    do {
      // An arithmetic shift of mixD by step (3, then 2, then 1) is compared with mixB. The result
      // decides whether this step updates mixE or mixB.
      if (mixD >> (step & 0x1f) == mixB) {
        mixE ^= (mixE + value) * 377;
      } else {
        mixB = (mixB ^ Integer.bitCount(mixB)) + (Integer.reverse(mixD) ^ mixD);
      }
    } while (--step > 0);
    return Integer.rotateLeft(mixB - (value + mixE), 17) ^ mixD ^ mixE;
  }

  /**
   * Follows the same plan as mixPairGcd with different mixing. Two rounds evolve mixA and mixC
   * from the pair, mixD adds one more word, and the gcd of the adjusted operands is xored with
   * mixC, a rotated mixD and mixB.
   */
  public long mixPairLong(int first, int second) {
    int combined = first ^ second ^ seed;
    int reverse = Integer.reverse(combined);
    int mixA = 873658312;
    int mixB = reverse ^ 0x3412f7c8;
    // Additive operators bind before xor, so this is (combined - 133401664) ^ (mixB + 873658312).
    int mixC = combined - 133401664 ^ mixB + 873658312;
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      mixC -= (mixA + mixA) * 919 ^ (mixB + first) * 63;
      mixA ^= mixA * mixC;
      rounds = next;
    }
    int state = seed;
    int mixD = mixA - (mixA ^ state) - (state * mixB ^ (mixC + mixB) * 103);
    // Same operand rule as mixPairGcd: magnitudes taken as longs and raised by 1 to 256. Both
    // operands are positive, so the Euclid loop ends.
    long left = Math.abs((long) first) + (mixC & 0xff) + 1L;
    long right = Math.abs((long) second) + (mixD & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (mixC ^ Integer.rotateLeft(mixD, 5) ^ mixB);
      }
      right = previous % left;
    }
  }

  /**
   * Combines two ints and seed into one int without a data loop. The low five bits of first set
   * both the shift of a constant and the inner rotation of mixC.
   */
  public int mixIntPair(int first, int second) {
    int combined = second ^ first ^ seed;
    int mixA = Integer.reverseBytes(combined) ^ 0x3412f95c;
    for (int round = 0; round < 2; round++) {
      mixA = (mixA | 0x3412f95c) ^ 0x14c;
    }
    int state = seed;
    // Subtraction binds before the unsigned shift, which binds before xor, so this is (combined -
    // state) ^ (mixA >>> (state & 0x1f)).
    int mixB = combined - state ^ mixA >>> (state & 0x1f);
    int shift = first & 0x1f;
    int mixC = mixA + ((873658716 + mixB) * 777 + (873658716 << shift));
    return Integer.rotateLeft(Integer.rotateLeft(mixC, shift) ^ 0x3412f95c, 20) ^ mixB ^ mixC;
  }

  /**
   * Hashes up to 32 longs into one packed long, from the last of those back to the first. Each
   * element is folded to an int. A four-round loop compares a scaled mixC with mixB to choose
   * between resetting mixC and stirring state. mixA and mixB carry on to the next element.
   */
  public long hashLongArray(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658956;
    int mixB = reverse ^ 0x3412fa4c;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (; index < count; index++) {
      long value = values[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      state += seed * state;
      int mixC = mixA + ((state + folded) * 17 - (state << (mixA & 0x1f)));
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // (mixC + mixC) * 363 wraps, so this signed compare with mixB can go either way for large
        // values.
        if ((mixC + mixC) * 363 <= mixB) {
          mixC = seed * mixB;
        } else {
          state ^= mixB - state - state * mixC;
        }
        rounds = next;
      }
      // Evaluates as mixC ^ (mixB - mixC) ^ (seed + mixB).
      mixA = mixC ^ mixB - mixC ^ seed + mixB;
      mixB ^= Integer.rotateRight(state, mixA & 0x1f) - (folded + state);
    }
    return (long) (Integer.rotateLeft(mixA, 19) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters of text, read from the last of them to the first, together with
   * input into one int. Null text counts as empty, and then the result depends only on input and
   * seed.
   */
  public int hashString(String text, int input) {
    int mixA = input ^ seed;
    int reverse = Integer.reverse(mixA);
    int mixB = 873658930;
    int mixC = reverse ^ 0x3412fa32;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      // The shift uses the low five bits of seed, so it is the same for every character.
      int mixD = (mixC ^ (mixB ^ mixB)) << (seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        mixB = Integer.rotateRight(mixD, mixA & 0x1f);
      }
      mixA += Integer.rotateLeft(mixD, mixB & 0x1f);
      // The character enters twice: as the rotation amount (ch & 0x1f) and through ch ^ mixA.
      mixC = mixD - (Integer.rotateLeft(mixD, ch & 0x1f) - (ch ^ mixA));
      int step = 3;
      do {
        mixA ^= mixB - mixA;
        mixC += mixB + step ^ mixA + mixB;
      } while (--step > 0);
      mixB -= (mixB >>> (mixC & 0x1f)) + (mixB ^ mixC);
    }
    return Integer.rotateLeft(mixB, 27) + mixC ^ mixA;
  }

  /**
   * Uses the same piece contract as splitReversed: the first 64 characters read backwards, a split
   * when bits 1 and 2 of the mix are zero, and the trailing piece flushed. It returns an array and
   * mixes differently, with a branch on whether mixC - mixA exceeds 20.
   */
  public String[] splitTokensHashed(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658345;
    int mixB = bitCount ^ 0x3412f7e9;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int mixC = state + (((mixB | state) ^ mixB & 0x2b5) + (state + ch));
      int mixD = mixB - (Integer.reverse(seed) ^ mixA);
      int shifted;
      int other;
      if (mixC - mixA > 20) {
        shifted = mixA >>> (mixD & 0x1f);
        other = Integer.highestOneBit(seed) ^ mixD;
      } else {
        shifted = mixC >>> (seed & 0x1f);
        other = mixA * mixA;
      }
      int mixE = mixD - (shifted - other);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixA ^= (mixA << (mixE & 0x1f)) + (mixE >>> (seed & 0x1f));
        mixE += mixA >> (mixA & 0x1f);
        rounds = next;
      }
      mixB = mixE ^ Integer.rotateLeft(mixC, mixC & 0x1f) + (Integer.lowestOneBit(mixA) ^ mixA);
      state = mixC - (Integer.rotateLeft(mixB, mixA & 0x1f) + (mixB ^ ch));
      builder.append(ch);
      if (((Integer.rotateLeft(mixA, 5) ^ state ^ mixB) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    // toArray with a presized array returns that array filled, so empty text gives a zero-length
    // array, not null.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * For up to 32 ints, adds a packed mixed long per element to a running total and stores it.
   * result[i] is the sum of the first i + 1 packed values, wrapping on long overflow. Each element
   * enters through a shift by its low five bits and through a multiply in two inner rounds.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658599;
    int mixB = reverse ^ 0x3412f8e7;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long total = 0L;
    for (; index < count; index++) {
      int value = values[index];
      mixB = mixB + mixA - (mixA >>> (value & 0x1f));
      state += mixB + mixB - seed * mixB;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // state * value wraps, and a zero element leaves state unchanged in this step.
        state -= state * value;
        mixB += Integer.rotateLeft(mixB, mixA & 0x1f) - (state + state);
        rounds = next;
      }
      mixA -= seed;
      total += (long) (Integer.rotateLeft(mixA, 4) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Splits the first 64 characters, read backwards, into pieces. A piece ends when the low two
   * bits of the mix are zero. Pieces are listed in reading order, so the joined list is the
   * reversed prefix.
   */
  public List<String> chunkString(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658657;
    int mixB = reverseBytes ^ 0x3412f921;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixB = (mixB & 0x34b ^ (mixB | mixB)) + (state ^ ch);
        state ^= seed * mixB - (mixB ^ mixB);
        rounds = next;
      }
      mixB += Integer.rotateRight(mixA, mixB & 0x1f) - mixB * mixA;
      int seedCopy = seed;
      int mixC = mixA + (mixB + seedCopy ^ (state ^ seedCopy));
      state -= (state | mixB) ^ state & 0x5a ^ (mixB + seedCopy) * 289;
      mixA = mixC + (mixC * mixB - (state - seedCopy));
      builder.append(ch);
      if (((Integer.rotateLeft(mixA, 25) + mixB ^ state) & 3) == 0) {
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
   * Folds up to 32 longs, in order, into one packed long. Each element is folded to an int, and
   * state is rotated by its low bits into mixA. The low two bits of mixB * mixA then choose an
   * update. Branches 1 to 3 go straight to the next element with continue, so only the 0 branch
   * reaches the xor at the end of the loop body.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658799;
    int mixB = reverse ^ 0x3412f9af;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // Same fold as hashLongs: the high half xored onto the low half.
      int folded = (int) (value ^ value >>> 32);
      state += mixA * state;
      Integer.rotateLeft(mixA + folded - (Integer.lowestOneBit(mixB) ^ mixB), state & 0x1f);
      mixA = Integer.rotateLeft(state, folded & 0x1f);
      int branch = mixB * mixA & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          state -= (seed | mixB) ^ mixB & 0x1be;
          continue;
        }
        if (branch == 2) {
          mixA = (mixA + folded) * 749 ^ (state ^ mixA);
          continue;
        }
        if (branch == 3) {
          int seedCopy = seed;
          state += Integer.highestOneBit(seedCopy) ^ mixB ^ state >> (seedCopy & 0x1f);
          continue;
        }
        delta = (mixA + state) * 829;
      } else {
        mixA = mixA & 0x45 ^ (mixA | mixA);
        delta = mixB ^ mixB;
      }
      mixA ^= delta;
    }
    return (long) (Integer.rotateLeft(mixA, 2) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in forward order, so the pieces keep the text's order and
   * joining them restores the prefix. A piece ends when the low three bits of the mix are zero.
   * Returns an array, which is empty for null or empty text.
   */
  public String[] splitStringHashed(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658944;
    int mixB = reverseBytes ^ 0x3412fa40;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      state ^= (state ^ mixB) - (mixA - mixA);
      for (int round = 0; round < 3; round++) {
        int mixed = state ^ (Integer.rotateRight(mixB, seed & 0x1f) ^ (mixA + mixA) * 517);
        state = mixed - ((mixed >> (round & 0x1f)) - mixB * round);
      }
      int mixC = mixB - ((Integer.bitCount(ch) ^ state) - (mixA + mixA));
      int rotated = Integer.rotateLeft(state, ch & 0x1f);
      int step = 2;
      do {
        // The arithmetic shift of mixC by state's low bits is compared with 14 in each of the two
        // steps to choose how mixC is stirred.
        if (mixC >> (state & 0x1f) < 14) {
          mixC += (Integer.lowestOneBit(mixC) ^ mixC) - ((seed | rotated) ^ rotated & 0x2c0);
        } else {
          mixC ^= (rotated | state) ^ rotated & 0x366;
        }
      } while (--step > 0);
      mixA = rotated - (rotated ^ state);
      mixB = mixC + (((state | ch) ^ state & 0x19c) + (mixC >> (mixC & 0x1f)));
      builder.append(ch);
      if (((Integer.rotateLeft(mixA, 10) ^ state ^ mixB) & 7) == 0) {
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
   * Passes value through a new ScrambleHasher's mixInt and mixes that result with seed. The loop
   * below runs its body once, then returns.
   */
  public int mixScrambled(int value) {
    int scrambled = new ScrambleHasher().mixInt(value);
    int mixA = seed ^ scrambled;
    int mixB = Integer.reverseBytes(mixA) ^ 0x3412f7f4;
    int mixC = 873658356 + (Integer.reverseBytes(seed) ^ 0x230);
    for (int round = 0; round < 2; round++) {
      mixA += mixA ^ mixB;
    }
    int shift = mixB & 0x1f;
    int mixD = mixC - (mixA >> (scrambled & 0x1f) ^ Integer.rotateRight(mixB, shift));
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      // rounds starts at 1, so the body runs once and the second check returns the result.
      if (rounds <= 0) {
        return Integer.rotateLeft(mixD + (seed ^ mixB), 11) + mixB ^ mixA;
      }
      if (Integer.rotateRight(mixB, mixD & 0x1f) != mixB) {
        mixA -= mixA - mixD;
      } else {
        mixD = (mixB >> shift) + Integer.rotateRight(mixA, mixA & 0x1f);
      }
      rounds = next;
    }
  }

  /**
   * Returns the last of up to 32 indices whose mixed word equals target, or -1. Each element goes
   * through three shift rounds and a threshold test on (mixE + mixA) * 467. mixA, mixB and mixC
   * carry forward, so the word at a position depends on every earlier element.
   */
  public int findIndex(int[] values, int target) {
    int mixA = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873658714;
    int mixC = reverseBytes ^ 0x3412f95a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mixD = (mixB & 0x21b ^ (mixB | mixC)) - (mixC + mixC) * 499;
      int mixE = (mixC ^ value) + (Integer.reverse(mixA) ^ mixD);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixE ^= mixA << (mixD & 0x1f);
        mixA = mixA & 0x3c ^ (seed | mixA) ^ mixA * next;
        rounds = next;
      }
      // Only the low five bits of the element choose the rotation and shift amounts below.
      int shift = value & 0x1f;
      int mixF = mixD + (mixE * mixD - Integer.rotateLeft(mixD, shift));
      if ((mixE + mixA) * 467 <= 30) {
        mixF += ((mixE | mixE) ^ mixE & 0x2f0) + Integer.rotateRight(mixE, mixA & 0x1f);
        mixE -= mixF - mixF + (value + mixA);
      } else {
        mixA = (mixA ^ mixE) - ((value | mixF) ^ mixF & 0x18e);
      }
      mixC = mixE ^ (mixE << (seed & 0x1f)) - (mixF << shift);
      mixB = mixF - ((Integer.reverseBytes(mixA) ^ mixA) + (Integer.reverse(mixC) ^ mixF));
      if ((Integer.rotateLeft(mixB, 16) ^ mixA ^ mixC) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Uses the same last-match contract. mixC restarts from mixA and fixed constants for each
   * element, and four rounds subtract mixB * value. The new mixA and mixB feed the next element.
   */
  public int locateIndex(int[] values, int target) {
    int mixA = seed ^ target;
    int mixB = Integer.reverse(mixA) ^ 0x3412f984;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mixC = mixA ^ (Integer.rotateLeft(873658756, seed & 0x1f) ^ seed + 873658756);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixC = mixC - mixB * value + (0x3412f984 ^ mixB);
        rounds = next;
      }
      int state = seed;
      mixB = mixC + state;
      mixA = mixC ^ (873658756 + mixB) * 119 + (Integer.bitCount(state) ^ mixC);
      if ((Integer.rotateLeft(873658756, 23) - mixB ^ mixA) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Splits the first 64 characters, read backwards, ending a piece when bit 0 of the mix is zero.
   * Subtraction binds before &, so (state - ch) & 3 picks one of four updates.
   */
  public List<String> chunkByMask(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658940;
    int mixB = bitCount ^ 0x3412fa3c;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int branch = state - ch & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mixA -= Integer.rotateLeft(state, mixA & 0x1f);
          } else {
            mixB = state - seed;
          }
        } else {
          state = Integer.lowestOneBit(ch) ^ mixB;
        }
      } else {
        mixB -= (state + state) * 597 - (seed + state) * 735;
      }
      int mixC = mixB + (state >> (seed & 0x1f));
      int mixD = mixA ^ (Integer.bitCount(ch) ^ mixA) - (mixC - state);
      int seedCopy = seed;
      mixB = mixC + (state - mixD + state * seedCopy);
      mixA = mixD & 0x16 ^ (mixD | mixB) ^ (seedCopy + state) * 867;
      // A signed compare on wrapped values chooses between reshaping mixA with shifts by the
      // character's and mixE's low bits, or stirring state.
      if (mixA - ch >= mixB) {
        int mixE = mixA - (state + mixB - Integer.rotateRight(state, state & 0x1f));
        mixA = mixE - ((state << (ch & 0x1f)) + (state >> (mixE & 0x1f)));
      } else {
        state += (state + mixA) * 969;
      }
      builder.append(ch);
      if (((Integer.rotateLeft(mixA, 6) ^ state ^ mixB) & 1) == 0) {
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
   * Uses the same scaling rule as scaleDoubles with a different chain. The low 32 bits of each
   * element's bit pattern feed mixB, so the element affects its own divisor and later ones.
   */
  public double[] rescaleDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658439;
    int mixB = reverse ^ 0x3412f847;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // The cast keeps only the low 32 bits of doubleToLongBits, so 1.0, whose low bits are all
      // zero, gives 0.
      int bits = (int) Double.doubleToLongBits(values[index]);
      mixA ^= Integer.rotateLeft(mixA, seed & 0x1f);
      int delta = state - seed;
      state = Integer.rotateRight(state, mixA & 0x1f) ^ delta;
      mixB += mixA - bits;
      int step = 2;
      do {
        int seedCopy = seed;
        state -= (mixA ^ seedCopy) + ((mixB | mixB) ^ mixB & 0x30c);
        mixB ^= seedCopy;
      } while (--step > 0);
      for (int round = 0; round < 4; round++) {
        int seedCopy = seed;
        if (mixB >> (seedCopy & 0x1f) <= state) {
          state -= Integer.rotateLeft(state, seedCopy & 0x1f);
        } else {
          mixA += Integer.rotateLeft(state, round & 0x1f);
        }
      }
      result[index] = values[index] * (((Integer.rotateLeft(mixA, 15) + mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
    }
    return result;
  }

  /**
   * Produces packed longs with count clamped to 0..64. reversed counts down from limit - 1 to 0
   * and is mixed into each item, so an item at a given position depends on the list length.
   */
  public List<Long> generateSequence(int count) {
    int mixA = seed ^ count;
    int bitCount = Integer.bitCount(mixA);
    int mixB = 873658732;
    int mixC = bitCount ^ 0x3412f96c;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int reversed = limit - 1 - index;
      int mixD = mixB - seed * mixA;
      int mixE = mixC ^ (mixA + reversed) * 549 + (mixC << (reversed & 0x1f));
      int step = 2;
      do {
        // Doubling mixA equals mixA only when mixA is 0, since 2x and x agree modulo 2 to the 32nd
        // only at zero.
        if (mixA + mixA == mixA) {
          mixA = Integer.rotateLeft(mixE, seed & 0x1f) - (Integer.lowestOneBit(mixA) ^ mixD);
        } else {
          mixE -= mixA + step + (seed + mixA) * 937;
        }
      } while (--step > 0);
      int[] parts = new int[4];
      int state = seed;
      mixA ^= mixA >> (state & 0x1f);
      int shift = mixA & 0x1f;
      parts[0] = mixD << shift;
      parts[1] = (state | mixA) ^ mixA & 0x2c6;
      parts[2] = mixD ^ mixA;
      parts[3] = Integer.rotateLeft(mixA, shift);
      for (int part = 0; part < 4; part++) {
        mixE ^= ((mixE | mixE) ^ mixE & 0x1ae) - Integer.rotateRight(mixA, parts[part] & 0x1f);
      }
      mixC = mixE ^ mixE - reversed;
      mixB = (seed | mixC) ^ mixC & 0x67;
      list.add(Long.valueOf((long) (Integer.rotateLeft(mixB, 25) + mixC ^ mixA) << 32 ^ mixB & 0xffffffffL));
    }
    return list;
  }

  /**
   * Returns the last of up to 32 indices whose mixed word equals target, or -1. mixA, mixB and
   * mixC carry from one position to the next.
   */
  public int matchIndex(int[] values, int target) {
    int mixA = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873659028;
    int mixC = reverseBytes ^ 0x3412fa94;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int product = mixC * mixB;
      mixC ^= product + product;
      for (int round = 0; round < 2; round++) {
        mixA = mixC - mixB ^ ((mixB + mixB) * 403 ^ seed * mixC);
      }
      mixB ^= Integer.rotateRight(mixA, mixA & 0x1f);
      mixA ^= seed + mixB;
      if ((Integer.rotateLeft(mixB, 22) - mixC ^ mixA) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells each into a packed long, row by row and left to right.
   * Null rows are skipped, and rows may differ in length. Each cell feeds mixA through a product
   * and state through a rotation by its low five bits.
   */
  public long hashMatrix(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658509;
    int mixB = reverse ^ 0x3412f88d;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int columnCount = Math.min(cells.length, 16);
        for (int column = 0; column < columnCount; column++) {
          int cell = rows[row][column];
          int mixC = mixA * cell - (mixA ^ Integer.highestOneBit(state));
          mixA = mixB ^ mixC - (state * state - (Integer.highestOneBit(mixC) ^ state));
          for (int round = 0; round < 2; round++) {
            // (seed + mixB) * 231 wraps, and the result is compared with round, which is 0 or 1.
            if ((seed + mixB) * 231 >= round) {
              state += Integer.rotateRight(mixB, cell & 0x1f);
            } else {
              mixA = state + round;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mixA, 27) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Produces packed longs with count clamped to 0..64. state is reset to seed for every item, so
   * items differ only through mixA, mixB, mixC and the index.
   */
  public List<Long> generateHashes(int count) {
    int mixA = seed ^ count;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873658333;
    int mixC = reverseBytes ^ 0x3412f7dd;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int state = seed;
      mixA += (mixA ^ mixA) + (mixB + state) * 859;
      int mixD = mixA + index + ((mixC | state) ^ mixC & 0x3d4);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixC = mixA << (next & 0x1f);
        rounds = next;
      }
      mixB = mixD - (mixD - mixC ^ mixD * mixA);
      Integer.highestOneBit(mixA);
      for (int round = 0; round < 2; round++) {
        mixB ^= (seed + mixC) * 45 - mixA * mixB;
      }
      list.add(Long.valueOf((long) (Integer.rotateLeft(mixB, 6) + mixC ^ mixA) << 32 ^ mixB & 0xffffffffL));
    }
    return list;
  }

  /**
   * For up to 32 ints, xors a packed mixed long into a running total and stores it. result[i] is
   * the xor of the first i + 1 packed words. The element enters mixC in byte-reversed form.
   */
  public long[] hashEachInt(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658967;
    int mixB = reverseBytes ^ 0x3412fa57;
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
      int[] parts = new int[3];
      state += (mixA + state) * 91;
      parts[0] = mixA ^ mixA;
      parts[1] = (mixB + state) * 809;
      parts[2] = seed ^ state;
      int part = 0;
      int rounds;
      while (true) {
        // rounds is set to 3 at each check, so after the three-part loop the do-while below runs
        // three times.
        rounds = 3;
        if (part >= 3) {
          break;
        }
        mixA -= mixB - parts[part] + ((mixA | mixA) ^ mixA & 0x3a0);
        part++;
      }
      int mixC = mixA + ((seed + mixA) * 37 - (Integer.reverseBytes(value) ^ mixB));
      mixA = mixC - (state ^ mixC ^ state + mixC);
      do {
        if ((mixA + state) * 67 != state) {
          mixA -= mixB >> (mixB & 0x1f);
        } else {
          mixA = (seed + mixB) * 653;
        }
      } while (--rounds > 0);
      total ^= (long) (Integer.rotateLeft(mixA, 17) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Produces packed longs with count clamped to 0..64. reversed runs from limit - 1 down to 0 and
   * feeds a shift, and its highest bit feeds mixB.
   */
  public List<Long> generateDescending(int count) {
    int mixA = seed ^ count;
    int bitCount = Integer.bitCount(mixA);
    int mixB = 873658893;
    int mixC = bitCount ^ 0x3412fa0d;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int reversed = limit - 1 - index;
      int mixD = mixA + ((mixA + mixC) * 677 + (Integer.highestOneBit(mixB) ^ mixC));
      mixC -= (seed | mixB) ^ mixB & 0x226;
      mixA = (mixD + mixB) * 295 ^ (mixC + mixC) * 93;
      int mixE = mixB - (mixA - mixC - (mixB + mixB) * 381);
      if ((Integer.highestOneBit(mixE) ^ mixC) != mixC) {
        mixC = mixA >> (mixC & 0x1f) ^ (mixA ^ mixA);
      } else {
        mixA -= (mixA >> (reversed & 0x1f)) + (mixC - mixE);
      }
      // highestOneBit gives 0 for the last item (reversed 0), otherwise the largest power of two
      // not above reversed; 5 gives 4.
      mixB = Integer.highestOneBit(reversed) ^ mixA;
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixA = mixA + (mixB - mixB) + ((mixC | mixC) ^ mixC & 0x118);
        rounds = next;
      }
      list.add(Long.valueOf((long) (Integer.rotateLeft(mixB, 12) ^ mixA ^ mixC) << 32 ^ mixB & 0xffffffffL));
    }
    return list;
  }

  /**
   * Uses the same scaling rule as scaleDoubles: each element times a factor from 1 to 128, over
   * |mixB| + 1. The low 32 bits of the element's bit pattern enter mixA.
   */
  public double[] weighDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658538;
    int mixB = reverse ^ 0x3412f8aa;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      state -= mixA * mixA;
      mixA = mixA + (state - bits) - mixB * mixB;
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.highestOneBit(state) ^ state) <= mixB) {
          mixB -= state >>> (state & 0x1f);
        } else {
          int combined = state | mixA;
          state = (state & 0x3c4 ^ combined) - (combined ^ mixA & 0x256);
        }
        rounds = next;
      }
      result[index] = values[index] * (((Integer.rotateLeft(mixA, 3) - mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
    }
    return result;
  }

  /**
   * Splits the first 64 characters in forward order, ending a piece when bit 2 of the mix is zero.
   * mixB is rebuilt from state and the current character at every step.
   */
  public List<String> chunkBySeed(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658758;
    int mixB = bitCount ^ 0x3412f986;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int mixC = mixB ^ state ^ ((state | mixB) ^ state & 0x358) ^ mixA;
      int mixD = mixC - (Integer.rotateLeft(mixC, mixC & 0x1f) + state * ch);
      mixB = (state + ch) * 445;
      // & binds before ^, which binds before |, so this compares (state | ch) ^ (state & 0x307)
      // with state.
      if (((state | ch) ^ state & 0x307) == state) {
        Integer.lowestOneBit(mixD);
        mixA = (state + mixB) * 291;
      } else {
        int shift = ch & 0x1f;
        mixA = (state >> shift) + Integer.rotateRight(mixB, shift);
      }
      builder.append(ch);
      if (((Integer.rotateLeft(mixA, 14) - mixB ^ state) & 4) == 0) {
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
   * Walks up to 32 positions from the last of them to the first, updating mixA and mixB through
   * fixed rotation rounds. It packs the final words into a long in the same high and low layout as
   * the other fold methods.
   */
  public long foldLongsReversed(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658715;
    int mixB = bitCount ^ 0x3412f95b;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      // The shift is taken from state before this position's rounds and used by every step of the
      // do-while.
      int shift = state & 0x1f;
      for (int round = 0; round < 4; round++) {
        mixA ^= Integer.rotateRight(mixB, seed & 0x1f);
      }
      int seedCopy = seed;
      mixB ^= (mixA >> (mixA & 0x1f)) - (mixB + seedCopy) * 459;
      int mixC = mixA ^ (Integer.reverseBytes(seedCopy) ^ mixA);
      mixA = mixC + ((Integer.reverse(state) ^ state) + Integer.rotateRight(mixC, mixC & 0x1f));
      int step = 3;
      do {
        if ((mixA ^ mixA) != 2) {
          mixA ^= mixB >>> shift;
        } else {
          mixB ^= mixA * state;
        }
      } while (--step > 0);
    }
    return (long) (Integer.rotateLeft(mixA, 18) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Groups up to 32 ints, in array order, into buckets 0 to 2, storing each as value ^ mixB.
   * Buckets enter the map in the order they are first used.
   */
  public Map<Integer, List<Integer>> bucketByMod3(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658522;
    int mixB = reverseBytes ^ 0x3412f89a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mixC = mixB ^ (mixB + mixA ^ state + mixB);
      // Wrapped subtraction leaves state unchanged only when value is 0, so this branch is taken
      // exactly for zero elements.
      if (state - value == state) {
        int mixD = mixC ^ ((state | mixA) ^ state & 0x377) + (mixC << (value & 0x1f));
        int sum = state + mixD;
        mixC = mixD - (sum * 51 ^ sum * 839);
      } else {
        mixA = (mixA & 0x3d0 ^ (seed | mixA)) + ((mixA | mixA) ^ mixA & 0xfd);
      }
      int mixE = mixC ^ (mixA + mixC ^ mixC - state);
      mixB = mixE + value ^ mixE + mixE ^ mixA + state;
      mixA += state - mixB - (mixA - state);
      // Clearing the sign bit keeps the bucket non-negative before % 3.
      int bucket = ((Integer.rotateLeft(mixA, 4) + mixB ^ state) & 0x7fffffff) % 3;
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
   * Has the same contract as prefixKeys, with its own tag mixing. mixB is rebuilt from the key's
   * hash at each entry, so the tag depends on the key and on the chain from earlier entries.
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658489;
    int mixB = reverseBytes ^ 0x3412f879;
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
      int mixC = state ^ Integer.rotateLeft(state, mixB - (mixB + state) & 0x1f);
      mixB = (hashCode + mixA) * 297;
      mixA = mixA << (mixB & 0x1f) ^ ((mixC | mixC) ^ mixC & 0x8e);
      int rotated = Integer.rotateRight(mixB, mixC & 0x1f);
      state = mixC ^ Integer.reverseBytes(mixC) ^ rotated;
      for (int round = 0; round < 3; round++) {
        mixA -= (mixA | mixA) ^ mixA & 0x21;
      }
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 12) ^ state ^ mixB), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Returns at most 32 bytes, one per input byte, each the low 8 bits of a mixed word. key and
   * seed start the chain, and each byte enters only as the rotation amount value & 0x1f. A
   * negative byte is sign-extended first, so -1 rotates by 31.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int mixA = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873659196;
    int mixC = reverseBytes ^ 0x3412fb3c;
    int index = 0;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    byte[] result = new byte[count];
    for (; index < count; index++) {
      byte value = input[index];
      int mixD = mixB + (mixC - mixA);
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The conditional subtracts either a product or a masked term plus a rotation, chosen by a
        // signed compare with mixA.
        mixD -= ((mixA | mixC) ^ mixA & 0x345) > mixA ? (mixA + mixD) * 507
            : ((mixC | mixD) ^ mixC & 0x356) + Integer.rotateLeft(mixD, mixD & 0x1f);
        rounds = next;
      }
      mixA = (mixA - (mixD - seed) ^ Integer.rotateLeft(mixC, value & 0x1f)) - (mixC - mixC ^ mixC - seed);
      mixB = mixD - (mixA - mixA - (Integer.reverse(mixA) ^ mixC));
      // The cast keeps only the low 8 bits of the xor.
      result[index] = (byte) (Integer.rotateLeft(mixB, 25) - mixC ^ mixA);
    }
    return result;
  }

  /**
   * Produces packed longs with count clamped to 0..64. The branch compares a rotated mixE with the
   * item index as signed ints, and mixA grows by mixA * index at each item.
   */
  public List<Long> generateRotated(int count) {
    int mixA = seed ^ count;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873658847;
    int mixC = reverseBytes ^ 0x3412f9df;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int mixD = mixB ^ (seed * mixC ^ mixA * mixC);
      int shift = mixA & 0x1f;
      int rotated = Integer.rotateLeft(mixD, shift);
      int mixE = rotated + ((mixC << (rotated & 0x1f)) - (mixA + rotated));
      Integer.bitCount(mixA);
      Integer.reverseBytes(mixE);
      Integer.rotateLeft(mixA, seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        mixE += mixC << (seed & 0x1f);
      }
      if (Integer.rotateLeft(mixE, shift) >= index) {
        mixB = mixE - (mixE + mixA) * 845;
        mixA ^= seed + mixA;
      } else {
        mixB = mixE - (mixC - seed);
      }
      mixA += mixA * index;
      mixC ^= Integer.rotateLeft(mixA, seed & 0x1f);
      list.add(Long.valueOf((long) (Integer.rotateLeft(mixB, 6) + mixC ^ mixA) << 32 ^ mixB & 0xffffffffL));
    }
    return list;
  }

  /**
   * Has the same contract as prefixKeys. A signed compare of bitCount(seed) ^ mixA with mixB
   * decides whether the key's hash code shifts state into mixA.
   */
  public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658314;
    int mixB = reverseBytes ^ 0x3412f7ca;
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
      if ((Integer.bitCount(seed) ^ mixA) <= mixB) {
        state ^= state >>> (seed & 0x1f);
        mixA = (state << (hashCode & 0x1f)) + (mixA >> (mixA & 0x1f));
      } else {
        mixA ^= mixA ^ mixB;
      }
      int seedCopy = seed;
      int mixC = state ^ mixB - seedCopy + ((mixB | mixB) ^ mixB & 0x182);
      int mixD = mixB - mixC * seedCopy;
      state = mixC * seedCopy;
      // mixB takes the key's hash code through a multiply, so the tag below differs for keys with
      // different hashes even at the same chain state.
      mixB = mixD ^ ((hashCode + mixD) * 759 ^ (Integer.bitCount(mixD) ^ state));
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 7) + mixB ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Splits the first 64 characters in forward order into an array, ending a piece when the low two
   * bits of the mix are zero.
   */
  public String[] splitWords(String text) {
    int state = seed;
    int mixA = 0x3412f859 ^ Integer.bitCount(state);
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int mixB = (mixA + ch) * 583 + (mixA - ch);
      // mixA * state wraps, so overflow can flip this signed compare.
      if (mixA * state < mixA) {
        mixA ^= (seed | mixA) ^ mixA & 0x9f;
        state -= state - ch - (state + mixA) * 219;
      } else {
        int seedCopy = seed;
        state += (mixA ^ seedCopy) - Integer.rotateLeft(mixB, seedCopy & 0x1f);
      }
      mixA -= state - ch;
      int mixC = mixB - Integer.rotateLeft(state, state & 0x1f);
      builder.append(ch);
      if (((Integer.rotateLeft(mixC, 11) - mixA ^ state) & 3) == 0) {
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
   * Maps each of the first 64 characters, in order, to one output character, so the output length
   * is min(length, 64). Each output character is (mix & 0x3f) + 32, with a code from 32 to 95,
   * that is, from space to underscore.
   */
  public String scrambleText(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658352;
    int mixB = reverseBytes ^ 0x3412f7f0;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int mixC = (state + mixB) * 821;
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (mixC << (mixA & 0x1f) <= 11) {
          mixC -= Integer.rotateRight(mixC, mixB & 0x1f);
        } else {
          mixC ^= ((mixC | mixC) ^ mixC & 0x10d) + ((mixC | mixA) ^ mixC & 0x309);
        }
        rounds = next;
      }
      int mixD = mixA - seed - Integer.rotateLeft(mixB, mixB & 0x1f);
      state = mixC ^ Integer.rotateRight(mixD, mixD & 0x1f) - (mixC - mixD);
      // mixD - (mixD - ch) equals ch even with wrap-around, so mixA comes from the current
      // character.
      int mixE = mixD - (mixD - ch);
      mixA = mixE + (mixE + mixE) * 631;
      builder.append((char) (((Integer.rotateLeft(mixA, 26) ^ state ^ mixB) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Walks up to 16 rows and 16 cells per row, skipping null rows, and updates mixA, mixB and state
   * once per cell through two fixed loops. The final words are packed into a long.
   */
  public long foldMatrix(int[][] rows) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mixA = 873658804;
    int mixB = reverseBytes ^ 0x3412f9b4;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int columnCount = Math.min(cells.length, 16);
        for (int column = 0; column < columnCount; column++) {
          int cell = rows[row][column];
          int round = 0;
          int rounds;
          while (true) {
            // rounds is set to 4 at each check, so the second loop runs for rounds 4 down to 1.
            rounds = 4;
            if (round >= 4) {
              break;
            }
            mixA = (seed | mixB) ^ mixB & 0x268;
            mixB -= state * mixA;
            round++;
          }
          int mixC = mixA - (mixB >>> (state & 0x1f));
          mixB += state >>> (seed & 0x1f);
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            if (mixB << (mixC & 0x1f) > next) {
              mixB += (Integer.reverse(state) ^ mixB) - (mixC ^ mixB);
            } else {
              state = mixC + mixB + (mixC ^ mixC);
            }
            rounds = next;
          }
          mixA = mixC - Integer.rotateRight(mixB, state & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(mixA, 21) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
  }

  /**
   * Maps one int to another. Four rounds compare seed * mixB with mixC to either shrink mixB by a
   * shift of the value's low bits or stir mixC. The final words are combined with rotations.
   */
  public int mixSingle(int value) {
    int mixA = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873658913;
    int mixC = reverseBytes ^ 0x3412fa21;
    int rounds = 4;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (seed * mixB <= mixC) {
        mixB -= mixB >> (value & 0x1f);
      } else {
        mixC ^= mixC - mixB;
      }
      rounds = next;
    }
    int mixD = mixA - ((mixC << (seed & 0x1f)) + (value ^ mixB));
    int mixE = mixC + mixB + (mixD + mixC) ^ mixD;
    int mixF = mixB + ((mixB >>> (mixC & 0x1f)) - (mixB - mixB));
    if ((mixC ^ mixF) != mixF) {
      mixF ^= (mixE | mixC) ^ mixE & 0x11c ^ mixE + mixE;
    } else {
      mixC += mixF + mixC;
    }
    int mixG = Integer.rotateLeft(mixF, mixF & 0x1f) ^ mixC << (mixC & 0x1f);
    return mixE ^ Integer.rotateLeft(mixF, 28) ^ mixG;
  }

  /**
   * Maps each of the first 64 characters, in order, to a character with code 32 to 95. The low two
   * bits of state - mixD choose one of four updates. The character enters through state in branch
   * 0 and through the shift in mixA.
   */
  public String scrambleForward(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658584;
    int mixB = bitCount ^ 0x3412f8d8;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int mixC = mixA + (mixA + state) * 97;
      int mixD = mixC ^ mixC * mixC - ((mixC | mixB) ^ mixC & 5);
      state ^= (mixB + mixD) * 347 - state * mixB;
      int branch = state - mixD & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mixD = (mixD << (seed & 0x1f)) + (mixB << (mixB & 0x1f));
          } else {
            mixD = Integer.rotateLeft(state, seed & 0x1f);
          }
        } else {
          mixB += (mixD ^ mixD) - ((state | mixD) ^ state & 0x2e6);
        }
      } else {
        state = (state + ch) * 885;
      }
      mixA = mixD - (mixD * state + (mixD << (ch & 0x1f)));
      builder.append((char) (((Integer.rotateLeft(mixA, 19) ^ state ^ mixB) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns the last of up to 32 indices whose mixed word equals target, or -1. The element enters
   * mixD and, through a rotation of mixA by its low five bits, picks a branch. Branches 0 and 3
   * leave mixA as it is.
   */
  public int probeIndex(int[] values, int target) {
    int mixA = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixA);
    int mixB = 873659046;
    int mixC = reverseBytes ^ 0x3412faa6;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mixD = mixC + ((mixC + value) * 11 - (seed + mixB) * 603);
      mixC = mixD - Integer.rotateRight(mixB, mixD & 0x1f);
      int branch = Integer.rotateRight(mixA, value & 0x1f) & 3;
      if (branch != 1) {
        if (branch == 2) {
          mixA = Integer.lowestOneBit(value) ^ mixB;
        }
      } else {
        int state = seed;
        mixA -= mixC - state - (Integer.bitCount(state) ^ mixA);
      }
      mixB = (mixA >> (mixA & 0x1f)) - ((mixC | mixC) ^ mixC & 0x3b2);
      if (Integer.rotateRight(mixC, mixA & 0x1f) > 11) {
        mixA = (seed | mixB) ^ mixB & 0x313;
      } else {
        mixC ^= mixB;
      }
      if ((Integer.rotateLeft(mixB, 16) + mixC ^ mixA) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Builds up to 32 mixed ints, one per element, then sorts them in place with an insertion sort,
   * ascending or descending.
   */
  public int[] insertionSortedMix(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mixA = 873658559;
    int mixB = bitCount ^ 0x3412f8bf;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    int position;
    while (true) {
      // position is reset to 1 at each check, so the sort below starts from the second slot.
      position = 1;
      if (index >= count) {
        break;
      }
      int value = values[index];
      int product = mixB * state;
      int mixC = product - (Integer.bitCount(product) ^ mixA);
      int branch = ((state | mixA) ^ state & 0x29e) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mixC -= state ^ value ^ Integer.rotateRight(state, mixC & 0x1f);
            } else {
              state -= mixA - value + (Integer.bitCount(mixA) ^ state);
            }
          } else {
            state = Integer.rotateRight(mixC, seed & 0x1f);
          }
        } else {
          state = state - mixC + (state ^ mixC);
        }
      } else {
        state = (mixA + mixC) * 321 - (value + mixC);
      }
      mixB = mixC - (state + state ^ mixC - mixA);
      mixA += Integer.rotateRight(mixB, mixB & 0x1f) ^ (state ^ mixA);
      result[index] = Integer.rotateLeft(mixA, 25) ^ state ^ mixB;
      index++;
    }
    for (; position < count; position++) {
      int current = result[position];
      int slot;
      // Shifts each earlier word that belongs after current one slot to the right. Strict
      // comparisons keep equal words in their order. For [3, 1, 2] ascending, 1 moves before 3 to
      // give [1, 3, 2], then 2 moves before 3 to give [1, 2, 3].
      for (slot = position - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
        result[slot + 1] = result[slot];
      }
      slot++;
      result[slot] = current;
    }
    return result;
  }

  /**
   * Produces one character with code 32 to 95 for each of the first 64 positions of text, so the
   * output length is min(length, 64). Null text gives an empty string.
   */
  public String scrambleReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mixA = 873658545;
    int mixB = reverse ^ 0x3412f8b1;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      text.charAt(limit - 1 - index);
      int rotated;
      if (mixA - mixA < 27) {
        mixB += mixB - seed + mixA * mixA;
        rotated = Integer.rotateLeft(mixB, mixB & 0x1f);
      } else {
        rotated = state * state;
      }
      mixA ^= rotated;
      int mixC = Integer.rotateRight(state, mixB & 0x1f) ^ mixB;
      state = mixA >>> (mixC & 0x1f);
      mixB = mixC ^ (seed ^ mixC);
      builder.append((char) (((Integer.rotateLeft(mixA, 29) + mixB ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }
}
