/*
 * Provides a set of independent, deterministic mixing routines that turn ints, strings, arrays,
 * maps and 2D matrices into hashes, packed longs, bucketed groups, weighted histograms, scaled
 * doubles or match indices. Each routine starts from the shared seed field plus its own constants,
 * then carries a few int state variables (usually salt, mixer, work or acc) through each input
 * element using wrapping 32-bit arithmetic, rotations and shifts. No method writes a field, so a
 * result depends only on the arguments and the current seed, and calls can be made in any order.
 * Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null is
 * treated as empty.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash124.HashMixer;

public final class Hasher {
  /**
   * Feeds the starting state of every method. Because it is public and mutable, assigning a new
   * value changes every later result, and two instances agree only while their seeds match.
   */
  public int seed = 454757;
  public final long key;

  /**
   * Every instance starts with the same seed and key, so fresh instances produce identical
   * outputs.
   */
  public Hasher() {
    key = 789918905L;
  }

  /**
   * Emits a list whose length is the parameter clamped to 0..64: -5 gives an empty list and 100
   * gives 64 entries. The parameter hides the field, so this.seed ^ seed mixes both into work.
   * work, mixer and acc carry over between iterations, so each element depends on every earlier
   * one.
   */
  public List<Long> longSequence(int seed) {
    int work = this.seed ^ seed;
    int mixer = 789919550;
    int acc = Integer.reverse(work) ^ 0x2f15373e;
    List<Long> sequence = new ArrayList<>();
    int count = Math.min(64, Math.max(0, seed));

    for (int index = 0; index < count; index++) {
      int step = acc + ((work | mixer) ^ work & 0x33b ^ work - mixer);

      for (int round = 0; round < 1; round++) {
        work ^= Integer.rotateRight(mixer, mixer & 0x1f) - (work - this.seed);
        step -= Integer.highestOneBit(step) ^ step;
      }

      int mixed = step - ((mixer >>> (this.seed & 0x1f)) - (mixer >> (mixer & 0x1f)));
      // Masking with 3 limits mode to 0..3, so the index and mixer choose among cases 0 to 3.
      int mode = ((mixer | index) ^ mixer & 0x3de) & 3;

      switch (mode) {
        case 0:
          work = Integer.rotateLeft(mixed, work & 0x1f);
          break;
        case 1:
          work = mixed * mixer;
          break;
        case 2:
          work -= mixed + mixer;
          break;
        case 3:
          work = Integer.rotateRight(work, index & 0x1f) - (mixed - work);
          break;
        default:
          work ^= work - mixed + (Integer.lowestOneBit(mixer) ^ mixer);
          break;
      }

      int salt = this.seed;
      mixer = mixer + (work - salt) - (salt + mixed);
      acc = mixed ^ mixed - mixed + work * mixer;
      // Packs two halves into one long. The high 32 bits are (rotateLeft(mixer, 10) + acc) ^ work,
      // and the low 32 bits are mixer read as unsigned. Without the 0xffffffffL mask, a mixer of
      // -1 would sign-extend and flip every bit of the high half under XOR.
      sequence.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 10) + acc ^ work) << 32 ^ mixer & 0xffffffffL));
    }

    return sequence;
  }

  /**
   * Builds area, mixer and bias from a ^ b ^ seed over a fixed number of rounds. It then forms two
   * positive operands from |a| and |b| plus the low bytes of area and mixer, takes their greatest
   * common divisor, and XORs it with a sign-extended mix of the state.
   */
  public long combineLongs(int a, int b) {
    int work = a ^ b ^ seed;
    int mixer = 789919295;
    int bias = (Integer.reverseBytes(work) ^ 0x2f15363f) + (789919295 - work);

    // work stays fixed during these four rounds, so mixer drops by the same work-derived amount
    // each time.
    for (int round = 0; round < 4; round++) {
      mixer -= work << (seed & 0x1f) ^ work * work;
    }

    for (int index = 0; index < 2; index++) {
      // The test rotates bias by work's low five bits. The else branch changes work, so the two
      // rounds can take different sides.
      if (Integer.rotateRight(bias, work & 0x1f) <= 25) {
        mixer += mixer * work + (work - work);
      } else {
        work -= Integer.rotateLeft(mixer, index & 0x1f) + (bias + work);
      }
    }

    int area = mixer - mixer - (Integer.reverseBytes(mixer) ^ mixer) ^ (Integer.reverse(bias) ^ bias);
    // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. Adding a byte-sized offset plus 1 makes both operands at least 1, so the loop
    // below never divides by zero.
    long lowA = Math.abs((long) a) + (area & 0xff) + 1L;
    long lowB = Math.abs((long) b) + (mixer & 0xff) + 1L;

    // Euclid's algorithm leaves the GCD in lowA when lowB reaches zero. For example, with zero
    // offsets and a = 4, b = 6, the operands 5 and 7 step through (7,5), (5,2), (2,1) and (1,0),
    // giving 1.
    while (lowB != 0L) {
      long temp = lowA % lowB;
      lowA = lowB;
      lowB = temp;
    }

    // Subtraction binds before XOR, so this is area ^ (rotateLeft(mixer, 6) - bias). That int is
    // sign-extended, so a negative value sets all of the upper 32 bits.
    return lowA ^ (area ^ Integer.rotateLeft(mixer, 6) - bias);
  }

  /**
   * Copies each entry into a new insertion-ordered map. The key becomes prefix + original key + a
   * lowercase hex suffix, and the value is stored as a string. The suffix depends on the key's
   * hashCode and on the state left by earlier entries, so the same key gets a different suffix at
   * a different position. A null map gives an empty map, and a null prefix acts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
    int salt = this.seed;
    int mixer = 789919887;
    int acc = Integer.reverse(salt) ^ 0x2f15388f;
    Map<String, String> out = new LinkedHashMap<>();

    if (values == null) {
      return out;
    }

    String safePrefix = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : values.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and emitted
      // like any other key; null values are stored the same way.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      acc += acc >> (hash & 0x1f);
      Integer.rotateLeft(mixer, this.seed & 0x1f);

      for (int round = 0; round < 2; round++) {
        mixer -= salt + mixer ^ ((salt | acc) ^ salt & 0xc7);
      }

      int keyMix = hash ^ acc;
      int current = this.seed;
      int step = salt + ((mixer + current) * 85 + keyMix);
      mixer ^= keyMix;
      salt = step + (step - current);
      // If two entries build the same output key, put replaces the earlier value, and the key
      // keeps its first position in the LinkedHashMap order.
      out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(mixer, 4) ^ salt ^ acc), String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Returns at most 32 values, each multiplied by a factor in 1..128 and divided by |work| + 1.
   * work is set once before the loop and never reassigned, so the divisor is the same for every
   * element and depends only on seed. Both factors are positive, so signs, zeros, NaN and
   * infinities carry through.
   */
  public double[] scaleDoubles(double[] values) {
    int salt = this.seed;
    int mixer = 789919056;
    int work = Integer.bitCount(salt) ^ 0x2f153550;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];

    for (int index = 0; index < limit; index++) {
      Double.doubleToLongBits(values[index]);
      mixer = mixer - (((work | work) ^ work & 0x66) + (work >>> (salt & 0x1f))) ^ (this.seed ^ work);
      salt -= Integer.bitCount(mixer) ^ mixer;

      for (int round = 0; round < 4; round++) {
        salt = mixer >>> (this.seed & 0x1f);
      }

      // The & 0x7f mask keeps the multiplier in 1..128 even when the mixed int is negative.
      // Casting work to double before Math.abs keeps Integer.MIN_VALUE from staying negative.
      out[index] = values[index] * (((Integer.rotateLeft(mixer, 1) - work ^ salt) & 0x7f) + 1.0) / (Math.abs((double) work) + 1.0);
    }

    return out;
  }

  /**
   * Hashes at most the first 64 characters, visiting them from the last of those back to the
   * first, so "abc" is read as c, b, a. The salt parameter is XORed with seed to start work. Null
   * and "" hash the same for a given salt.
   */
  public int hashString(String text, int salt) {
    int work = salt ^ seed;
    int mixer = 789919275;
    int acc = Integer.reverseBytes(work) ^ 0x2f15362b;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);

    for (int position = 0; position < limit; position++) {
      // (limit - 1) - position walks backwards inside the capped prefix, so a 100-character string
      // starts at index 63, not 99.
      char ch = source.charAt((limit - 1) - position);
      int step = acc - (mixer * acc ^ (mixer + ch) * 295);
      mixer = mixer ^ (step >> (work & 0x1f) ^ work) ^ (step + step) * 535 - (work ^ step);

      // The two rounds run with round = 1 and then 0. Each round either rebuilds step from seed
      // and mixer or XORs in work and the round number, depending on whether reverse(round) ^ step
      // equals work.
      for (int round = 1; round >= 0; round--) {
        if ((Integer.reverse(round) ^ step) != work) {
          step = (seed + mixer) * 977;
        } else {
          step ^= work ^ round;
        }
      }

      // ch is promoted to int, so work becomes work * (1 - ch) modulo 2^32. A character with code
      // 1 therefore sets work to zero.
      work -= ch * work;
      acc = step - ((work | step) ^ work & 0xba);
    }

    return Integer.rotateLeft(mixer, 11) - acc ^ work;
  }

  /**
   * Places up to 32 values, read from the last of them to the first, into buckets keyed 0..12.
   * Each stored number is value ^ work, not the input value. Map order follows the first time each
   * bucket is hit, and buckets that are never hit do not appear. Null or empty input gives an
   * empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket13(int[] values) {
    int salt = this.seed;
    int work = Integer.reverse(salt) ^ 0x2f1534d4;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int index = 0; index < limit; index++) {
      int value = values[(limit - 1) - index];
      int step = salt + (this.seed + work + (work + work) * 797);

      for (int round = 0; round < 2; round++) {
        // step does not change inside this loop, so both rounds take the same side of the test.
        if ((0x2f1534d4 ^ step) >= step) {
          work -= step - step;
        } else {
          work += work + work;
        }
      }

      int shifted = step + Integer.rotateRight(work, this.seed & 0x1f);
      int product = work * 789918932;
      work += product - product;
      salt = shifted ^ Integer.reverseBytes(work);
      // Masking with 0x7fffffff clears the sign bit so % 13 cannot go negative. For example, a
      // mixed value of -1 becomes 2147483647, which gives remainder 10.
      int bucket = ((Integer.rotateLeft(789918932, 1) - work ^ salt) & 0x7fffffff) % 13;
      // Creates a bucket's list on first use. Later values in the same bucket are appended in
      // processing order.
      List<Integer> list = groups.get(bucket);

      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }

      list.add(value ^ work);
    }

    return groups;
  }

  /**
   * prefix[i] is the wrapping long sum of the packed terms for elements 0..i, so consecutive
   * entries differ by exactly that element's term.
   */
  public long[] prefixSums(int[] values) {
    int salt = this.seed;
    int mixer = 789918931;
    int work = Integer.bitCount(salt) ^ 0x2f1534d3;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] prefix = new long[limit];
    long sum = 0L;

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      // Under wrapping int arithmetic, salt - (salt - value) equals value, so step is value minus
      // a term built from mixer and work.
      int step = salt - (salt - value) - ((mixer << (work & 0x1f)) - Integer.rotateRight(work, mixer & 0x1f));

      if ((mixer + 1) * 969 >= step) {
        mixer = step ^ step ^ ((this.seed | step) ^ step & 0x310);
      } else {
        work -= (Integer.reverseBytes(this.seed) ^ work) - Integer.rotateRight(work, mixer & 0x1f);
      }

      salt = step * mixer;
      mixer += value + work;
      // The high half is (rotateLeft(mixer, 28) + work) ^ salt and the low half is mixer read as
      // unsigned. sum wraps silently on overflow.
      sum += (long) (Integer.rotateLeft(mixer, 28) + work ^ salt) << 32 ^ mixer & 0xffffffffL;
      prefix[index] = sum;
    }

    return prefix;
  }

  /**
   * Checks up to 32 values and returns the index of the last one whose check value equals
   * threshold. It returns -1 for no match and for null or empty input. found is overwritten on
   * every match and the loop never stops early. threshold also seeds work and mixer, so it shapes
   * the state as well as serving as the target.
   */
  public int indexOfMatch(int[] values, int threshold) {
    int work = this.seed ^ threshold;
    int mixer = 0x2f1537c3 ^ Integer.reverseBytes(work);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int buffer = Integer.lowestOneBit(this.seed) ^ work;

      for (int round = 1; round >= 0; round--) {
        // Without wrap-around this holds when buffer is zero or negative. It also holds for buffer
        // = Integer.MAX_VALUE with round 1, because buffer + 1 wraps to Integer.MIN_VALUE.
        if (buffer + round <= round) {
          work ^= (this.seed | work) ^ work & 0x1dd;
        } else {
          buffer += (mixer << (work & 0x1f)) - (mixer - round);
        }
      }

      int rotated = Integer.rotateRight(work, this.seed & 0x1f);
      int shift = value & 0x1f;
      mixer += rotated + Integer.rotateLeft(mixer, shift);
      int salt = this.seed;
      int score = work - buffer + ((work ^ salt) - ((mixer | salt) ^ mixer & 0xb8));
      // Subtraction binds before &, so mode is (score - value) & 3.
      int mode = score - value & 3;

      if (mode == 0) {
        mixer = (mixer + salt) * 249;
      } else if (mode == 1) {
        work -= (Integer.highestOneBit(score) ^ mixer) + (work - work);
      } else if (mode == 2) {
        work += (work + mixer) * 631;
      } else {
        score += Integer.reverseBytes(mixer) ^ score;
      }

      // shift is value's low five bits. The arithmetic shift keeps score's sign, so a negative
      // score lowers work.
      work += score >> shift;

      if ((Integer.rotateLeft(score, 8) - mixer ^ work) == threshold) {
        found = index;
      }
    }

    return found;
  }

  /**
   * Works like combineLongs, but uses a 2-bit bucket to pick an update. Bucket values 2 and 3
   * share the last branch. GCD operands come from |a| and |b| plus the low bytes of score and
   * product, and the divisor is XORed with a sign-extended int mix.
   */
  public long pairHash(int a, int b) {
    int work = a ^ b ^ seed;
    int mixer = Integer.reverseBytes(work) ^ 0x2f15354f;
    int bias = 789919055 + (work - 789919055 - (Integer.lowestOneBit(work) ^ 0x2f15354f));
    int score = work + (((bias | mixer) ^ bias & 0xd5) + (seed ^ bias));
    int bucket = (Integer.bitCount(score) ^ score) & 3;

    if (bucket == 0) {
      bias = score + mixer;
    } else if (bucket == 1) {
      score += score + mixer + (bias ^ mixer);
    } else {
      score = (score + mixer) * 153 ^ Integer.rotateLeft(bias, bias & 0x1f);
    }

    if ((seed ^ bias) >= score) {
      score -= (Integer.lowestOneBit(score) ^ bias) - (score + a);
    } else {
      mixer -= (Integer.highestOneBit(0) ^ mixer) - (bias + mixer) * 135;
    }

    int mix = mixer - (score + a);
    int product = bias + (bias - mixer + score * score) ^ mix >> (score & 0x1f);
    // As in combineLongs, the long cast before Math.abs and the trailing + 1 keep both GCD
    // operands at least 1.
    long lowA = Math.abs((long) a) + (score & 0xff) + 1L;
    long lowB = Math.abs((long) b) + (product & 0xff) + 1L;

    while (lowB != 0L) {
      long temp = lowA % lowB;
      lowA = lowB;
      lowB = temp;
    }

    // Evaluates as lowA ^ (score ^ (rotateLeft(product, 4) - mix)), with the int part
    // sign-extended to long.
    return lowA ^ (score ^ Integer.rotateLeft(product, 4) - mix);
  }

  /**
   * Scales up to 32 values by a factor in 1..128 over |work| + 1. work is recomputed for every
   * element, so the divisor changes along the array. Both factors are positive, so signs, zeros,
   * NaN and infinities carry through.
   */
  public double[] weighDoubles(double[] values) {
    int salt = this.seed;
    int mixer = 789919374;
    int work = Integer.reverse(salt) ^ 0x2f15368e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] weighted = new double[limit];

    for (int index = 0; index < limit; index++) {
      Double.doubleToLongBits(values[index]);
      Integer.rotateLeft(mixer, mixer & 0x1f);

      for (int round = 0; round < 4; round++) {
        work = (Integer.lowestOneBit(mixer) ^ salt) - (work + salt);
      }

      salt += salt << (salt & 0x1f) ^ mixer + mixer;
      work = (work + mixer) * 27;
      // mixer ^ (mixer ^ work) cancels mixer, leaving it equal to work.
      mixer ^= mixer ^ work;
      weighted[index] = values[index] * (((Integer.rotateLeft(mixer, 6) + work ^ salt) & 0x7f) + 1.0) / (Math.abs((double) work) + 1.0);
    }

    return weighted;
  }

  /**
   * Mixes one int with seed through fixed steps and a single branch, so equal inputs give equal
   * outputs under the same seed.
   */
  public int mixInt(int value) {
    int mixer = 789919499;
    int work = Integer.reverseBytes(seed ^ value) ^ 0x2f15370b;
    int base = 1579838998 - ((work | 0x2f15370b) ^ work & 0x5e);
    // base cancels out, so under wrapping arithmetic bias is work - 789919499 + value.
    int bias = base - (base - work + (789919499 - value));
    int score = work ^ Integer.rotateRight(work, work & 0x1f);

    // The arithmetic shift keeps score's sign, so a negative score always takes the else branch.
    if (score >> (seed & 0x1f) >= 789919499) {
      score = (score + 789919499) * 427 ^ 789919499 + value;
      mixer = 789919499 - (score ^ value ^ ((bias | 0x2f15370b) ^ bias & 0x170));
    } else {
      bias -= bias * value;
    }

    int result = bias + ((Integer.reverseBytes(value) ^ score) + ((score | bias) ^ score & 0x318));
    return Integer.rotateLeft(mixer, 3) + score ^ result;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one packed long. With null or empty input
   * the loop is skipped and the result depends only on seed.
   */
  public long foldLongs(long[] values) {
    int salt = this.seed;
    int mixer = 789919380;
    int work = Integer.reverseBytes(salt) ^ 0x2f153694;
    int limit = values == null ? 0 : Math.min(values.length, 32);

    for (int index = 0; index < limit; index++) {
      long source = values[(limit - 1) - index];
      // The shift binds first, so each long is reduced to the XOR of its halves. For example,
      // 0x0000000100000002 folds to 3.
      int folded = (int) (source ^ source >>> 32);
      mixer -= ((mixer | salt) ^ mixer & 0x299) + (work + salt) * 693;
      salt ^= salt ^ salt ^ mixer + mixer;

      for (int round = 0; round < 2; round++) {
        if ((work ^ salt) <= salt) {
          mixer ^= mixer;
        } else {
          salt -= (Integer.reverse(work) ^ salt) - (mixer - mixer);
        }
      }

      int step = work - (Integer.rotateRight(mixer, work & 0x1f) ^ folded + mixer);
      work = step + (step + step);
    }

    return (long) (Integer.rotateLeft(mixer, 2) + work ^ salt) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Returns at most 32 bytes. acc, mixer and work carry over, so each output byte depends on the
   * current input byte and every earlier one. The parameter hides the field and is XORed with
   * this.seed to start work.
   */
  public byte[] xorBytes(byte[] values, int seed) {
    int work = seed ^ this.seed;
    int mixer = 789918955;
    int acc = Integer.bitCount(work) ^ 0x2f1534eb;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    byte[] output = new byte[limit];

    for (int index = 0; index < limit; index++) {
      byte value = values[index];
      mixer -= work + mixer;
      Integer.rotateLeft(mixer, mixer & 0x1f);
      // A byte is sign-extended when used as an int. So -1 takes part as 0xffffffff: acc | value
      // is then -1 whatever acc holds, and value & 0x1f is 31.
      acc += Integer.rotateRight(mixer, value & 0x1f) - ((acc | value) ^ acc & 0x17);
      int salt = this.seed;
      work = mixer - salt + (mixer - salt);

      for (int round = 0; round < 2; round++) {
        if (acc - work <= acc) {
          mixer ^= mixer - acc ^ (mixer + value) * 155;
        } else {
          work ^= (work << (acc & 0x1f)) - (work >>> (this.seed & 0x1f));
        }
      }

      // The (byte) cast keeps only the low 8 bits of the mixed int.
      output[index] = (byte) (Integer.rotateLeft(mixer, 29) + acc ^ work);
    }

    return output;
  }

  /**
   * Returns the index of the last of up to 32 values whose check equals threshold, or -1. Later
   * matches overwrite earlier ones. threshold also seeds work and acc.
   */
  public int findLastIndex(int[] values, int threshold) {
    int work = seed ^ threshold;
    int mixer = 789919054;
    int acc = Integer.reverseBytes(work) ^ 0x2f15354e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int index = 0; index < limit; index++) {
      int value = values[index];

      if (acc * mixer == 8) {
        work = (work ^ ((seed | work) ^ work & 0x6c)) - (Integer.rotateLeft(mixer, mixer & 0x1f) ^ mixer + mixer);
      } else {
        mixer = mixer + acc + (Integer.highestOneBit(acc) ^ mixer);
      }

      int score = acc ^ (work ^ value);
      work = work + (score - work + (mixer + work)) ^ (Integer.lowestOneBit(value) ^ mixer);

      for (int round = 0; round < 4; round++) {
        score -= mixer - score;
        mixer ^= score << (score & 0x1f);
      }

      acc = score - (work * value ^ (Integer.reverseBytes(seed) ^ work));
      // A logical shift by at least 1 makes mixer non-negative. A shift of 0 copies work
      // unchanged, sign included.
      mixer = work >>> (value & 0x1f);

      if ((Integer.rotateLeft(mixer, 14) ^ work ^ acc) == threshold) {
        found = index;
      }
    }

    return found;
  }

  /**
   * Searches for the last match in the same way, starting mixer from the byte-reversed work and
   * using a fixed constant in every round. It returns -1 when nothing matches or the input is null
   * or empty.
   */
  public int findLastIndexConst(int[] values, int threshold) {
    int work = seed ^ threshold;
    int mixer = Integer.reverseBytes(work) ^ 0x2f153882;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = mixer - (work - 789919874 - (work + mixer) * 493);
      int score = step + ((seed | step) ^ step & 0x245);

      for (int round = 0; round < 4; round++) {
        // score stays fixed while work changes, so this test can switch sides between the four
        // rounds.
        if (((score | work) ^ score & 0xae) > score) {
          work ^= work * 789919874 ^ (Integer.reverse(789919874) ^ score);
        } else {
          work -= (score + 789919874) * 769 + ((seed | work) ^ work & 0x3d6);
        }
      }

      // + binds before ^, giving (score + work) ^ rotateRight(789919874, seed & 0x1f).
      mixer = score + work ^ Integer.rotateRight(789919874, seed & 0x1f);

      if ((Integer.rotateLeft(789919874, 7) ^ work ^ mixer) == threshold) {
        found = index;
      }
    }

    return found;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets keyed 0..13, each storing value
   * ^ work. The TreeMap iterates buckets in ascending key order, whichever bucket is hit first.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
    int salt = this.seed;
    int mixer = 789919506;
    int work = Integer.bitCount(salt) ^ 0x2f153712;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int index = 0; index < limit; index++) {
      int value = values[(limit - 1) - index];
      int rotated = salt ^ Integer.rotateLeft(work, this.seed & 0x1f);
      int step = rotated ^ (rotated + rotated ^ (work + work) * 571);
      salt = step >>> (step & 0x1f);

      for (int round = 0; round < 2; round++) {
        salt ^= (this.seed + mixer) * 607;
        mixer -= mixer ^ work;
      }

      int next = work ^ this.seed + salt - (salt ^ work);
      work = next ^ (salt ^ next) + (next + salt) * 883;
      int bucket = ((Integer.rotateLeft(mixer, 17) - work ^ salt) & 0x7fffffff) % 14;
      List<Integer> list = groups.get(bucket);

      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }

      list.add(value ^ work);
    }

    return groups;
  }

  /**
   * Returns five weighted counts over at most 64 positions, visited in reverse. Each position adds
   * 1 to 4 to one bucket, so the counts sum to between limit and 4 * limit; a three-character
   * string gives a total of 3 to 12. Null and "" give all zeros.
   */
  public int[] charHistogram5(String text) {
    int salt = this.seed;
    int mixer = 789919364;
    int work = Integer.reverseBytes(salt) ^ 0x2f153684;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    int[] counts = new int[5];

    for (int position = 0; position < limit; position++) {
      source.charAt((limit - 1) - position);
      salt ^= Integer.reverse(salt) ^ salt;
      int step = mixer + (Integer.reverseBytes(work) ^ salt);
      int swapped = Integer.reverseBytes(step) ^ step;
      int shift = salt & 0x1f;
      mixer = step - (swapped - (work >>> shift));

      for (int round = 3; round > 0; round--) {
        if ((salt + salt) * 977 < round) {
          mixer = (salt | salt) ^ salt & 0x324;
        } else {
          work = (this.seed | mixer) ^ mixer & 0x1d5 ^ mixer >>> shift;
        }
      }

      // (work & 3) + 1 is the weight 1..4. The masked mixed value % 5 picks the bucket.
      counts[((Integer.rotateLeft(mixer, 8) + work ^ salt) & 0x7fffffff) % 5] += (work & 3) + 1;
    }

    return counts;
  }

  /**
   * Keeps a running total that goes down. sums[i] is the negated wrapping sum of the packed terms
   * for elements 0..i, so sums[0] is minus the first term.
   */
  public long[] runningDifferences(int[] values) {
    int salt = this.seed;
    int mixer = 789919858;
    int work = Integer.reverseBytes(salt) ^ 0x2f153872;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] sums = new long[limit];
    long total = 0L;

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = work ^ Integer.rotateLeft(work, mixer & 0x1f) + (salt + work) * 699;
      int current = this.seed;
      salt = (salt ^ (salt >>> (current & 0x1f)) - mixer * step) - (step - value + (current ^ mixer));
      int delta = salt - step;
      mixer += delta ^ delta;
      int mode = (step ^ step) & 3;

      if (mode == 0) {
        salt += step - salt;
      } else if (mode == 1) {
        step += salt * value;
      } else {
        step -= (mixer + step) * 491 ^ mixer - step;
      }

      // Runs three rounds with round = 2, 1, 0. Either branch adds an increment to step; the first
      // branch also squares step before doing so.
      for (int round = 2; round >= 0; round--) {
        int increment;

        if ((mixer + salt) * 107 != round) {
          step *= step;
          increment = (salt | value) ^ salt & 0xd3;
        } else {
          increment = (step ^ step) - (step + step);
        }

        step += increment;
      }

      work = step ^ value + step;
      total -= (long) (Integer.rotateLeft(mixer, 5) - work ^ salt) << 32 ^ mixer & 0xffffffffL;
      sums[index] = total;
    }

    return sums;
  }

  /**
   * a and b enter only through a ^ b ^ seed, so swapping them gives the same int.
   */
  public int mixPair(int a, int b) {
    int work = a ^ b ^ seed;
    int mixer = 789919075;
    int acc = Integer.reverseBytes(work) ^ 0x2f153563;
    for (int round = 0; round < 2; round++) {
      mixer += (mixer + work) * 581;
    }
    int step = acc + (mixer >> (mixer & 0x1f) ^ mixer >>> (work & 0x1f)) ^ (work + work) * 113;
    int score = step - (step * mixer ^ seed + step);
    return work ^ Integer.rotateLeft(work * mixer - (mixer ^ Integer.highestOneBit(score)), 25) - score;
  }

  /**
   * Returns 14 weighted counts over at most the first 64 characters, read in forward order. Each
   * character adds 1 to 4 to one bucket chosen from the final salt and work.
   */
  public int[] charHistogram14(String text) {
    int salt = this.seed;
    int work = Integer.bitCount(salt) ^ 0x2f15376a;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    int[] counts = new int[14];
    for (int position = 0; position < limit; position++) {
      char ch = source.charAt(position);
      int step = salt + (salt ^ salt);
      salt = step + (step + work) * 885;
      int shifted = 789919594 >> (work & 0x1f);
      int value = shifted + (shifted - shifted ^ (Integer.highestOneBit(salt) ^ 0x2f15376a));
      work = value + Integer.rotateLeft(salt, value & 0x1f);
      int bucket = Integer.rotateLeft(789919594, 10) & 3;
      if (bucket == 0) {
        work = Integer.rotateRight(salt, 10) + work * 789919594;
      } else if (bucket == 1) {
        salt ^= ch * salt ^ 789919594 * salt;
      } else if (bucket == 2) {
        salt -= salt + salt;
      } else if (bucket == 3) {
        int rotated = Integer.rotateLeft(salt, work & 0x1f);
        work -= Integer.bitCount(ch) ^ 0x2f15376a ^ rotated;
      } else {
        work ^= (work | 0x2f15376a) ^ work & 0x89;
      }
      counts[((Integer.rotateLeft(789919594, 17) - work ^ salt) & 0x7fffffff) % 14] += (work & 3) + 1;
    }
    return counts;
  }

  /**
   * Groups up to 32 values, read from last to first, into buckets keyed 0..10 in first-hit order,
   * each storing value ^ work. Null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket11(int[] values) {
    int salt = this.seed;
    int mixer = 789919740;
    int work = Integer.reverse(salt) ^ 0x2f1537fc;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int index = 0; index < limit; index++) {
      int value = values[(limit - 1) - index];
      int step = salt ^ mixer - mixer;
      int swapped = Integer.reverseBytes(this.seed) ^ work;
      int current = this.seed;
      salt = step + (swapped - (step + current));
      // Only the count of set bits of value enters here, so 3 and 5 both contribute 2. value
      // enters again through the branch below.
      mixer = Integer.bitCount(value) ^ work ^ current * salt;
      int shift = salt & 0x1f;
      // The left shift by salt's low five bits drops high bits, so the comparison can change sign.
      if (work << shift >= mixer) {
        mixer -= work >> shift ^ (mixer + value) * 539;
      } else {
        int latest = this.seed;
        salt += ((mixer | latest) ^ mixer & 0x7d) - (Integer.lowestOneBit(latest) ^ mixer);
      }
      int bucket = ((Integer.rotateLeft(mixer, 13) - work ^ salt) & 0x7fffffff) % 11;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(value ^ work);
    }
    return groups;
  }

  /**
   * Returns 15 weighted counts over at most the first 64 characters, each adding (score & 3) + 1
   * to one bucket.
   */
  public int[] charHistogram15(String text) {
    int salt = this.seed;
    Integer.reverse(salt);
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    int[] counts = new int[15];
    int mixer = 789919198;
    for (int position = 0; position < limit; position++) {
      char ch = source.charAt(position);
      int step = mixer ^ salt >> (salt & 0x1f);
      salt ^= salt + salt + (step - step);
      int score = step - salt;
      for (int round = 2; round >= 0; round--) {
        if (Integer.rotateRight(score, round & 0x1f) <= round) {
          score -= score + step + ((this.seed | step) ^ step & 0x60);
        } else {
          score ^= score + salt;
        }
      }
      int next = step - ((step + salt) * 503 - this.seed * salt);
      // ch is promoted to int, so a wrapped product is compared against a character code in
      // 0..65535.
      if ((salt + next) * 731 <= ch) {
        salt += (ch + next) * 641 ^ salt - next;
        mixer = next - (salt * next ^ (salt + next) * 109);
      } else {
        mixer = next + (Integer.reverseBytes(score) ^ salt ^ salt + score);
      }
      counts[((Integer.rotateLeft(mixer, 8) ^ salt ^ score) & 0x7fffffff) % 15] += (score & 3) + 1;
    }
    return counts;
  }

  /**
   * Passes value through a newly created HashMixer before mixing the result with seed, so the
   * output depends on whatever mix returns for value.
   */
  public int mixWithHelper(int value) {
    int mixed = new HashMixer().mix(value);
    int work = seed ^ mixed;
    int mixer = 0x2f1537e0 ^ Integer.reverse(work);
    int score = work * mixer + 1579839424;
    // The shift binds before &, so sel is (score >>> (score & 31)) & 3. sel values 2 and 3 leave
    // score as computed.
    int sel = score >>> (score & 0x1f) & 3;
    if (sel == 0) {
      score = work * work;
    } else if (sel == 1) {
      score = Integer.highestOneBit(seed) ^ work;
    }
    int delta = mixer - mixed;
    int bias = mixer + ((delta | delta) ^ delta & 0x1c9);
    if (score - mixed >= delta) {
      int step = bias - (Integer.rotateRight(score, seed & 0x1f) + delta * score);
      bias = delta - seed ^ step >>> (step & 0x1f);
    } else {
      delta -= Integer.highestOneBit(bias) ^ delta;
    }
    return Integer.rotateLeft(score, 11) - bias ^ delta;
  }

  /**
   * Builds w, x and y from a, b and seed, then forms GCD operands from |a| and |b| plus the low
   * bytes of w and y. The divisor is XORed with a sign-extended mix of w, y and x.
   */
  public long pairDigest(int a, int b) {
    int w = a ^ b ^ seed;
    int x = Integer.reverse(w) ^ 0x2f153739;
    int sel = (x ^ x) & 3;
    if (sel == 1) {
      Integer.rotateRight(w, seed & 0x1f);
    } else if (sel == 2) {
      w -= x + a;
    } else if (sel == 3) {
      w = w + x ^ ((0x2f153739 | x) ^ x & 0x38a);
    }
    int doubled = x + x;
    // Adds the count of set bits in a, which is 3 for a = 7.
    int step = (x >> (seed & 0x1f)) + (doubled ^ Integer.bitCount(a));
    int y = step - (x + w ^ x * step);
    long lowA = Math.abs((long) a) + (w & 0xff) + 1L;
    long lowB = Math.abs((long) b) + (y & 0xff) + 1L;
    while (lowB != 0L) {
      long t = lowA % lowB;
      lowA = lowB;
      lowB = t;
    }
    return lowA ^ (w ^ Integer.rotateLeft(y, 15) - x);
  }

  /**
   * Returns the index of the last of up to 32 values whose check equals threshold, because found
   * is overwritten and the loop runs to the end. It returns -1 if there is no match. threshold
   * also starts work and acc.
   */
  public int findFirstMatch(int[] values, int threshold) {
    int work = this.seed ^ threshold;
    int mixer = 789919322;
    int acc = Integer.reverse(work) ^ 0x2f15365a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      acc -= Integer.lowestOneBit(seed) ^ acc;
      for (int round = 0; round < 3; round++) {
        work = Integer.bitCount(seed) ^ mixer;
        acc = Integer.rotateRight(acc, mixer & 0x1f);
      }
      int base = seed + acc;
      int doubled = work + work;
      mixer = base ^ doubled * 579 + doubled;
      for (int round = 2; round > 0; round--) {
        if (((acc | round) ^ acc & 0x1d1) < mixer) {
          mixer += Integer.rotateLeft(mixer, mixer & 0x1f);
        } else {
          acc -= work * acc ^ acc >> (acc & 0x1f);
        }
      }
      work += (acc | work) ^ acc & 0x268 ^ work + mixer;
      // Rotation and subtraction bind before XOR: (rotateLeft(mixer, 3) - acc) ^ work is compared
      // with threshold.
      if ((Integer.rotateLeft(mixer, 3) - acc ^ work) == threshold) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Returns one mixed int per position, up to 32. salt, mixer and work carry over, so each output
   * depends on all earlier steps.
   */
  public int[] transformInts(int[] values) {
    int salt = this.seed;
    int mixer = 789919195;
    int work = Integer.reverse(salt) ^ 0x2f1535db;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];
    for (int index = 0; index < limit; index++) {
      int value = values[index];
      mixer -= Integer.highestOneBit(this.seed) ^ work;
      int current = this.seed;
      work = work - (((work | work) ^ work & 0x1ce) - ((mixer | mixer) ^ mixer & 0x306)) - (salt << (current & 0x1f));
      salt = (salt + work) * 637 ^ Integer.rotateRight(mixer, current & 0x1f);
      for (int round = 0; round < 3; round++) {
        if (Integer.rotateRight(salt, mixer & 0x1f) < round) {
          work ^= (Integer.reverseBytes(this.seed) ^ salt) + (salt >> (this.seed & 0x1f));
        } else {
          mixer += mixer ^ work;
        }
      }
      output[index] = Integer.rotateLeft(mixer, 19) - work ^ salt;
    }
    return output;
  }

  /**
   * Mixes one int without loops. The extra rotate step runs only when bias * score wraps to
   * exactly 3.
   */
  public int scrambleInt(int value) {
    int work = seed ^ value;
    int mixer = Integer.reverse(work) ^ 0x2f153625;
    int base = 789919269 - ((0x2f153625 ^ value) - (Integer.lowestOneBit(work) ^ 0x2f153625));
    int bias = ((work | base) ^ work & 0x58) - Integer.rotateLeft(mixer, base & 0x1f);
    int score = mixer + (Integer.bitCount(mixer) ^ mixer);
    int step = (work & 0xa ^ (work | value)) - (Integer.lowestOneBit(value) ^ score);
    int result = step + (step ^ step);
    int product = bias * score;
    if (product == 3) {
      product = Integer.rotateLeft(result, result & 0x1f);
      result += Integer.rotateRight(result, product & 0x1f);
    }
    return Integer.rotateLeft(product, 25) ^ result ^ score;
  }

  /**
   * Hashes up to 16 rows of up to 16 columns each into a packed long. Null rows are skipped, and
   * columns within a row are read from last to first. State carries from row to row. A null or
   * empty matrix returns a value that depends only on seed.
   */
  public long hash2D(int[][] matrix) {
    int salt = this.seed;
    int mixer = 789919400;
    int work = Integer.reverse(salt) ^ 0x2f1536a8;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int row = 0; row < rows; row++) {
      int[] current = matrix[row];
      if (current != null) {
        int columns = Math.min(current.length, 16);

        for (int column = 0; column < columns; column++) {
          int value = matrix[row][(columns - 1) - column];
          // Two low bits of the work/salt mix choose one of four updates; mode 3 adds the cell
          // value directly to work.
          int mode = ((work | salt) ^ work & 0x392) & 3;
          if (mode == 0) {
            salt = salt >>> (value & 0x1f) ^ work << (work & 0x1f);
          } else if (mode == 1) {
            mixer = salt * value + (mixer - work);
          } else if (mode == 2) {
            mixer = salt * work ^ work - work;
          } else {
            work += value;
          }

          work -= (value + mixer) * 153 - (salt & 0x2f4 ^ (this.seed | salt));
          int doubled = work + work;
          // doubled is even, and XOR with its lowest set bit clears that bit. For example, 12
          // (binary 1100) becomes 8, and 0 stays 0.
          salt = doubled ^ Integer.lowestOneBit(doubled);
        }
      }
    }

    return (long) (Integer.rotateLeft(mixer, 6) ^ salt ^ work) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles by a factor in 1..128 over |mixer| + 1. The low 32 bits of each
   * value's IEEE 754 bit pattern feed the state. Values that share those bits, such as 1.0 and 2.0
   * whose low halves are zero, feed the same bits.
   */
  public double[] scaleDoublesByBits(double[] values) {
    int salt = this.seed;
    int mixer = 0x2f1537cb ^ Integer.reverseBytes(salt);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] scaled = new double[limit];

    for (int index = 0; index < limit; index++) {
      // The int cast keeps only the low 32 bits of the 64-bit pattern.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int product = salt * bits;
      int work = mixer - ((salt + mixer) * 741 ^ mixer * mixer);

      for (int round = 4; round > 0; round--) {
        if (work << (salt & 0x1f) >= round) {
          salt = (salt ^ bits) + (this.seed + work);
        } else {
          work -= Integer.lowestOneBit(salt) ^ salt ^ salt + round;
        }
      }

      mixer = work - (salt ^ product ^ work >>> (work & 0x1f));

      for (int round = 3; round >= 0; round--) {
        salt += (product + bits) * 795;
        mixer ^= (Integer.highestOneBit(round) ^ product) + (product + salt) * 335;
      }

      // Factor and divisor are both positive, so sign, zero, NaN and infinity carry over.
      scaled[index] = values[index] * (((Integer.rotateLeft(product, 2) + mixer ^ salt) & 0x7f) + 1.0)
          / (Math.abs((double) mixer) + 1.0);
    }

    return scaled;
  }

  /**
   * Returns the index of the last of up to 32 values whose check equals threshold, or -1. work is
   * set to a constant at the start of each element, so the carried state lives in mixer.
   */
  public int findMatchIndex(int[] values, int threshold) {
    int work = this.seed ^ threshold;
    int mixer = Integer.bitCount(work) ^ 0x2f1536b9;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      Integer.rotateRight(789919417, value & 0x1f);

      for (int round = 0; round < 4; round++) {
        work = 1579838834;
      }

      int rotated = Integer.rotateRight(789919417, 25) - (work - work);
      int step = (rotated + mixer) * 733 - (Integer.bitCount(rotated) ^ rotated) ^ rotated;
      // step cancels out, so under wrapping arithmetic work is value + this.seed + 789919417.
      work = step - (step - value - (this.seed + 789919417));
      int delta = mixer - (work + 789919417);
      mixer = delta + Integer.rotateRight(delta, 25);

      if ((Integer.rotateLeft(789919417, 1) ^ work ^ mixer) == threshold) {
        found = index;
      }
    }

    return found;
  }

  /**
   * Returns six weighted counts over at most the first 64 characters, read in order. Each
   * character adds 1 to 4 to one bucket.
   */
  public int[] charHistogram6(String text) {
    int salt = this.seed;
    int mixer = 789919431;
    int work = Integer.reverse(salt) ^ 0x2f1536c7;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    int[] counts = new int[6];

    for (int position = 0; position < limit; position++) {
      char ch = source.charAt(position);
      salt += (this.seed | salt) ^ salt & 0x117;
      int step = work - ch;
      int score = mixer - (step << (step & 0x1f));

      for (int round = 0; round < 4; round++) {
        salt -= (Integer.lowestOneBit(ch) ^ salt) - (Integer.highestOneBit(this.seed) ^ salt);
        score += salt - salt ^ salt * score;
      }

      work = step ^ score * score;
      mixer = score + (((score | score) ^ score & 0xe2) + ch * score);
      counts[((Integer.rotateLeft(mixer, 14) ^ salt ^ work) & 0x7fffffff) % 6] += (work & 3) + 1;
    }

    return counts;
  }

  /**
   * Returns the index of the last of up to 32 values whose check equals threshold, or -1 for no
   * match or null or empty input.
   */
  public int findLastMatchIndex(int[] values, int threshold) {
    int work = this.seed ^ threshold;
    int mixer = 789919789;
    int acc = Integer.bitCount(work) ^ 0x2f15382d;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int score = mixer ^ (acc ^ work) + (Integer.reverse(this.seed) ^ acc);

      for (int round = 4; round > 0; round--) {
        if (Integer.rotateLeft(score, this.seed & 0x1f) >= work) {
          work += (work | value) ^ work & 0x20a;
        } else {
          score ^= acc - round - (work ^ round);
        }
      }

      // Builds a fresh three-term array for each element from acc and seed, then folds the terms
      // into work in order 0, 1, 2.
      int[] terms = new int[3];
      int salt = this.seed;
      terms[0] = (acc + salt) * 615;
      terms[1] = acc - work;
      terms[2] = Integer.rotateRight(acc, salt & 0x1f);

      for (int term = 0; term < 3; term++) {
        work ^= score - terms[term] ^ work - this.seed;
      }

      mixer = score + (value ^ acc ^ score + value);
      work ^= (mixer | acc) ^ mixer & 0x2f3;

      // (rotateLeft(mixer, 22) - acc) ^ work is compared with threshold.
      if ((Integer.rotateLeft(mixer, 22) - acc ^ work) == threshold) {
        found = index;
      }
    }

    return found;
  }

  /**
   * Cuts at most the first 64 characters into consecutive non-empty pieces. Each character is
   * appended to the current piece, and the piece is closed when bit 2 of the mixed value is zero.
   * Joining the pieces gives back that prefix, so "abcd" can come back as ["ab", "cd"]. Null or ""
   * gives an empty list.
   */
  public List<String> splitByHash(String text) {
    int salt = this.seed;
    int mixer = 789918979;
    int work = Integer.reverseBytes(salt) ^ 0x2f153503;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int index = 0; index < limit; index++) {
      char ch = source.charAt(index);
      int step = salt - (mixer + ch);
      salt = step - (mixer + step);
      mixer = (mixer ^ salt - work) - (work ^ work);
      int latest = this.seed;
      int cut = salt >>> (latest & 0x1f) & 3;

      if (cut == 0) {
        mixer ^= (salt + latest) * 763;
      } else if (cut == 1) {
        salt = (mixer + latest) * 85;
      } else {
        work -= (salt + work) * 651;
      }

      if (((mixer | latest) ^ mixer & 0x26) >= ch) {
        int grow = work * latest ^ (mixer + salt) * 771;
        work = grow ^ ((mixer | ch) ^ mixer & 0xbb) + (salt + grow);
      } else {
        salt = salt ^ Integer.reverseBytes(salt) ^ work * work;
      }

      current.append(ch);

      // & 4 tests a single bit, so each character either closes the piece or extends it.
      if (((Integer.rotateLeft(mixer, 3) ^ salt ^ work) & 4) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }

    // Keeps a trailing piece that no cut closed. The length check ensures no empty piece is added.
    if (current.length() > 0) {
      parts.add(current.toString());
    }

    return parts;
  }

  /**
   * Returns one mixed int per position, up to 32, with salt, mixer and work carried between
   * elements.
   */
  public int[] transformArray(int[] values) {
    int salt = this.seed;
    int mixer = 789919560;
    int work = Integer.bitCount(salt) ^ 0x2f153748;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = mixer - (salt + salt) * 709;
      salt -= work - salt + (salt - this.seed);
      work ^= work - step;
      mixer = step + salt ^ work - step;

      for (int round = 0; round < 4; round++) {
        int current = this.seed;
        if (salt - current >= 25) {
          mixer -= Integer.lowestOneBit(value) ^ salt;
        } else {
          salt += Integer.reverseBytes(current) ^ mixer ^ (work ^ mixer);
        }
      }

      for (int round = 0; round < 3; round++) {
        // Integer.reverse mirrors the bit order, so value 1 contributes Integer.MIN_VALUE.
        work -= Integer.bitCount(mixer) ^ work ^ (Integer.reverse(value) ^ salt);
        mixer += (salt ^ work) - (salt - work);
      }

      output[index] = Integer.rotateLeft(mixer, 12) + work ^ salt;
    }

    return output;
  }

  /**
   * Folds up to 32 longs, in forward order, into one packed long, after reducing each long to the
   * XOR of its halves. Empty input returns a value that depends only on seed.
   */
  public long foldLongArray(long[] values) {
    int salt = this.seed;
    int mixer = 789919816;
    int work = Integer.reverseBytes(salt) ^ 0x2f153848;
    int limit = values == null ? 0 : Math.min(values.length, 32);

    for (int index = 0; index < limit; index++) {
      long source = values[index];
      int folded = (int) (source ^ source >>> 32);

      for (int round = 3; round > 0; round--) {
        if (Integer.rotateRight(work, salt & 0x1f) <= mixer) {
          work -= work * salt;
        } else {
          work = salt + round ^ (Integer.lowestOneBit(this.seed) ^ mixer);
        }
      }

      mixer ^= (salt + work) * 439;
      salt ^= mixer * mixer;
      Integer.reverseBytes(salt);
      Integer.reverseBytes(salt);
      Integer.rotateRight(mixer, work & 0x1f);

      for (int round = 0; round < 4; round++) {
        salt += (Integer.highestOneBit(this.seed) ^ work) - ((salt | salt) ^ salt & 0x1ce);
      }

      // The folded int enters only here, through its low five bits as a rotation amount, so folded
      // = 33 rotates by 1.
      int step = work ^ Integer.rotateLeft(mixer, folded & 0x1f);
      work = step + (step - this.seed + (mixer ^ mixer));
    }

    return (long) (Integer.rotateLeft(mixer, 26) ^ salt ^ work) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Hashes up to 16 by 16 cells, row by row and left to right, into a packed long. Null rows are
   * skipped and state carries across rows.
   */
  public long hash2DLong(int[][] matrix) {
    int salt = this.seed;
    int mixer = 789919736;
    int work = Integer.bitCount(salt) ^ 0x2f1537f8;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int row = 0; row < rows; row++) {
      int[] current = matrix[row];
      if (current != null) {
        int columns = Math.min(current.length, 16);

        for (int column = 0; column < columns; column++) {
          int value = matrix[row][column];
          int step = work + (mixer >> (work & 0x1f));
          int mode = ((salt | step) ^ salt & 0x27c) & 3;

          if (mode == 0) {
            step -= step - this.seed;
          } else if (mode == 1) {
            salt = salt - salt + (step + step) * 31;
          } else {
            salt ^= salt * step + value * mixer;
          }

          if ((salt + salt) * 629 <= step) {
            work = step + ((step + mixer) * 259 + Integer.rotateLeft(mixer, this.seed & 0x1f));
            mixer -= (mixer + mixer) * 915;
          } else {
            work = salt - step;
          }

          int product = (salt + work) * 911;
          int latest = this.seed;
          salt ^= product ^ (salt ^ latest);
          mixer = mixer & 0x28f ^ (mixer | latest);
        }
      }
    }

    return (long) (Integer.rotateLeft(mixer, 19) + work ^ salt) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Hashes at most the first 64 characters, read from last to first. work starts from the
   * parameter XORed with this.seed, because the parameter hides the field.
   */
  public int digestString(String text, int seed) {
    int work = seed ^ this.seed;
    int mixer = 789919799;
    int acc = Integer.reverse(work) ^ 0x2f153837;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);

    for (int index = 0; index < limit; index++) {
      char ch = source.charAt((limit - 1) - index);

      for (int tries = 3; tries > 0; tries--) {
        int bits = mixer & 0x1f;

        // tries counts down 3, 2, 1. Comparing work >>> bits with it picks which of work or mixer
        // is updated in that round.
        if (work >>> bits == tries) {
          work -= this.seed + acc + work * mixer;
        } else {
          mixer += Integer.rotateRight(mixer, bits) + mixer * work;
        }
      }

      int step = work + Integer.rotateRight(acc, this.seed & 0x1f);
      int salt = this.seed;
      work = step + (step ^ mixer ^ acc - salt);
      int shift = mixer & 0x1f;
      int score = acc - (work << shift);
      // * binds before &, so mode is ((ch + mixer) * 243) & 3, which lets the character choose one
      // of four updates.
      int mode = (ch + mixer) * 243 & 3;

      if (mode == 0) {
        score ^= (mixer + score) * 805 - Integer.rotateLeft(score, shift);
      } else if (mode == 1) {
        mixer -= (mixer | salt) ^ mixer & 0xa1;
      } else if (mode == 2) {
        score ^= (score >> shift) + (salt + work) * 331;
      } else if (mode == 3) {
        mixer -= ((mixer | work) ^ mixer & 0x3d4) - (mixer + work);
      } else {
        score -= Integer.rotateLeft(mixer, work & 0x1f) - work * work;
      }

      // The shift binds before XOR, giving score ^ (mixer >> (score & 31)).
      acc = score ^ mixer >> (score & 0x1f);
    }

    return Integer.rotateLeft(mixer, 12) + acc ^ work;
  }

  /**
   * Builds t, bias and score from a ^ b ^ seed, forms GCD operands from |a| and |b| plus the low
   * bytes of score and product, and XORs the divisor with a sign-extended mix.
   */
  public long pairGcdMix(int a, int b) {
    int w = a ^ b ^ seed;
    int t = 789919540;
    int x = Integer.reverse(w) ^ 0x2f153734;
    Integer.rotateRight(x, seed & 0x1f);
    // Subtracts the same product four times, so t ends as 789919540 - 4 * seed * w modulo 2^32.
    for (int c = 0; c < 4; c++) t -= seed * w;
    int bias = x + ((w | x) ^ w & 0x1d1);
    int seedMix = w ^ seed + t;
    int score = seedMix + (Integer.reverse(seedMix) ^ seedMix);
    int product = t + (Integer.reverse(score) ^ bias);
    long lowA = Math.abs((long) a) + (score & 0xff) + 1L;
    long lowB = Math.abs((long) b) + (product & 0xff) + 1L;
    while (lowB != 0L) {
      long temp = lowA % lowB;
      lowA = lowB;
      lowB = temp;
    }
    return lowA ^ (score ^ Integer.rotateLeft(product, 28) - bias);
  }

  /**
   * Scales up to 32 doubles by a factor in 1..128 over |work| + 1, with the state carried between
   * elements.
   */
  public double[] scaleDoublesMixed(double[] values) {
    int salt = this.seed;
    int mixer = 789919437;
    int work = Integer.bitCount(salt) ^ 0x2f1536cd;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] scaled = new double[limit];

    for (int index = 0; index < limit; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);

      for (int round = 2; round > 0; round--) {
        if (Integer.rotateRight(salt, this.seed & 0x1f) != salt) {
          work += (this.seed + work) * 995 ^ (salt ^ work);
        } else {
          mixer -= (work | round) ^ work & 0xa0;
        }
      }

      int step = mixer + ((Integer.bitCount(salt) ^ work) + this.seed * salt);
      int shift = work & 0x1f;
      mixer = step - (work * work ^ step >> shift);

      if (Integer.rotateRight(work, mixer & 0x1f) < mixer) {
        work += (work << shift) - (work + mixer) * 437;
        // bits, the low 32 bits of the value's pattern, enters the state only in this branch.
        mixer -= bits + work;
      } else {
        work = mixer - mixer;
      }

      int next = salt - mixer * salt;
      salt = next - (Integer.rotateLeft(next, next & 0x1f) + (mixer ^ work));
      scaled[index] = values[index] * (((Integer.rotateLeft(mixer, 30) - work ^ salt) & 0x7f) + 1.0)
          / (Math.abs((double) work) + 1.0);
    }

    return scaled;
  }

  /**
   * Returns 16 weighted counts over at most the first 64 characters, each adding (score & 3) + 1
   * to one bucket.
   */
  public int[] charHistogram16(String text) {
    int salt = this.seed;
    Integer.reverseBytes(salt);
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    int[] counts = new int[16];
    int mixer = 789919388;
    for (int charI = 0; charI < limit; charI++) {
      char ch = source.charAt(charI);
      int product = this.seed * mixer;
      int step = mixer ^ (Integer.reverseBytes(salt) ^ mixer) + (mixer ^ ch);
      mixer = step + (step - product) - ((this.seed | salt) ^ salt & 0x28e);
      int score = product + (((ch | salt) ^ salt & 0x27e) + (mixer + salt) * 169);
      for (int round = 0; round < 2; round++) {
        score += (salt | score) ^ salt & 0x39a;
        salt = salt + mixer ^ this.seed * salt;
      }
      // The masked value is non-negative, so % 16 keeps just its low four bits.
      counts[((Integer.rotateLeft(mixer, 2) + score ^ salt) & 0x7fffffff) % 16] += (score & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns one mixed int per position, up to 32, choosing among updates from mixer's own bits.
   */
  public int[] transformValues(int[] values) {
    int salt = this.seed;
    int mixer = 789919524;
    int work = Integer.reverse(salt) ^ 0x2f153724;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      int step = mixer - ((mixer + value) * 783 + (mixer + work));
      int current = this.seed;
      mixer = step ^ step - current;
      int mode = mixer >>> (mixer & 0x1f) & 3;

      if (mode == 0) {
        mixer -= work - salt + Integer.rotateRight(salt, work & 0x1f);
      } else if (mode == 1) {
        mixer -= work >> (salt & 0x1f);
      } else if (mode == 2) {
        work -= Integer.highestOneBit(mixer) ^ work;
      } else if (mode == 3) {
        mixer += salt << (current & 0x1f);
      } else {
        salt += ((value | salt) ^ salt & 0x1ad) - Integer.rotateLeft(work, work & 0x1f);
      }

      salt ^= this.seed + mixer + (salt >>> (work & 0x1f));
      work ^= ((salt | work) ^ salt & 0x30d) + work * work;
      output[index] = Integer.rotateLeft(mixer, 10) ^ salt ^ work;
    }

    return output;
  }

  /**
   * Starts bias and mixer from a ^ b ^ seed, then forms GCD operands from |a| and |b| plus the low
   * bytes of score and bias. The divisor is XORed with a sign-extended mix.
   */
  public long pairGcdFold(int a, int b) {
    int work = a ^ b ^ this.seed;
    int mixer = Integer.bitCount(work) ^ 0x2f1537b3;
    int bias = 0x2f1537b3 ^ mixer + 789919667;
    int salt = this.seed;

    if (work + salt != bias) {
      bias ^= salt + bias ^ (work ^ work);
      mixer = (mixer + mixer) * 423;
    } else {
      work = work * work ^ (salt ^ mixer);
    }

    int score = work ^ Integer.rotateLeft(work, a & 0x1f);
    int step = mixer ^ bias + a;
    long lowA = Math.abs((long) a) + (score & 0xff) + 1L;
    long lowB = Math.abs((long) b) + (bias & 0xff) + 1L;

    while (lowB != 0L) {
      long temp = lowA % lowB;
      lowA = lowB;
      lowB = temp;
    }

    return lowA ^ (score ^ Integer.rotateLeft(bias, 16) + step);
  }

  /**
   * Computes one mixed int per position, up to 32, then sorts the results, so output slots no
   * longer line up with input positions.
   */
  public int[] sortedTransform(int[] values, boolean descending) {
    int salt = this.seed;
    int mixer = 789919599;
    int work = Integer.reverseBytes(salt) ^ 0x2f15376f;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[limit];

    for (int index = 0; index < limit; index++) {
      int value = values[index];
      work ^= Integer.lowestOneBit(salt) ^ salt;
      int step = mixer + (this.seed ^ work);
      mixer = step - ((step >>> (value & 0x1f)) - (step + work));

      for (int round = 3; round > 0; round--) {
        if (Integer.rotateLeft(salt, round & 0x1f) != salt) {
          salt += this.seed * work;
        } else {
          salt = Integer.rotateRight(salt, salt & 0x1f) - (salt ^ mixer);
        }
      }

      output[index] = Integer.rotateLeft(mixer, 4) - work ^ salt;
    }

    // Insertion sort, descending when requested.
    for (int index = 1; index < limit; index++) {
      int current = output[index];
      int position;
      // The strict comparison stops at equal elements, so ties keep their order. With descending
      // false, [3, 1, 2] becomes [1, 2, 3]; with true it becomes [3, 2, 1].
      for (position = index - 1; position >= 0 && (descending ? output[position] < current : output[position] > current); position--) {
        output[position + 1] = output[position];
      }
      // position + 1 is the slot just after the last element that stayed in place, or 0 when
      // current goes first.
      output[position + 1] = current;
    }

    return output;
  }

  /**
   * Returns six weighted counts over at most the first 64 characters, each adding (work & 3) + 1
   * to one bucket.
   */
  public int[] charBucketWeights(String text) {
    int salt = this.seed;
    int mixer = 789919874;
    int work = Integer.reverse(salt) ^ 0x2f153882;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    int[] counts = new int[6];

    for (int position = 0; position < limit; position++) {
      char ch = source.charAt(position);
      int step = salt + (salt - mixer);
      // Equal to step * (1 - ch), so a character with code 1 sets salt to zero.
      salt = step - step * ch;
      mixer = mixer - (Integer.rotateRight(salt, salt & 0x1f) ^ ((salt | ch) ^ salt & 0x2d1))
          + ((this.seed + work) * 343 - Integer.rotateRight(work, ch & 0x1f));

      for (int round = 0; round < 1; round++) {
        salt -= mixer ^ ch;
        mixer += work >> (this.seed & 0x1f) ^ ((mixer | mixer) ^ mixer & 0x129);
      }

      counts[((Integer.rotateLeft(mixer, 26) - work ^ salt) & 0x7fffffff) % 6] += (work & 3) + 1;
    }

    return counts;
  }

  /**
   * Counts tagged keys. Each key is trimmed, with null becoming "", and given a hex suffix, then
   * its count goes up by one. Counts sum to the number of keys processed, at most 32, and map
   * order follows first appearance.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int salt = this.seed;
    int mixer = 789919274;
    int work = Integer.reverseBytes(salt) ^ 0x2f15362a;
    int limit = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int index = 0; index < limit; index++) {
      String key = keys[index];
      // A null key hashes as 0. The hash reaches the state only as mixer's rotation amount,
      // through its low five bits.
      int hash = key == null ? 0 : key.hashCode();
      int step = work + ((mixer + work) * 145 - (mixer + mixer) * 605);
      salt -= salt * salt;
      Integer.reverseBytes(this.seed);

      for (int round = 0; round < 3; round++) {
        salt -= mixer - this.seed - (step >>> (salt & 0x1f));
      }

      work = step * step ^ salt + mixer + (Integer.highestOneBit(this.seed) ^ salt);
      mixer -= Integer.rotateRight(mixer, hash & 0x1f);
      String original = keys[index];
      // The & 0x1f mask limits the suffix to "0" through "1f". Different keys can build the same
      // string, such as "a" + "1f" and "a1" + "f", and then share a count.
      String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(mixer, 24) + work ^ salt) & 0x1f);
      Integer previous = counts.get(tagged);
      int count = 1;

      if (previous != null) {
        count = 1 + previous.intValue();
      }

      counts.put(tagged, count);
    }

    return counts;
  }

  /**
   * Folds up to 32 longs, in forward order, into one packed long. Each long's folded halves feed
   * both the mixer update and salt's shift amount.
   */
  public long foldLongValues(long[] values) {
    int salt = this.seed;
    int mixer = 789918992;
    int work = Integer.reverseBytes(salt) ^ 0x2f153510;
    int limit = values == null ? 0 : Math.min(values.length, 32);

    for (int index = 0; index < limit; index++) {
      long source = values[index];
      int folded = (int) (source ^ source >>> 32);
      work = this.seed + mixer + mixer;
      Integer.rotateRight(work, work & 0x1f);
      mixer -= (salt + folded) * 663 ^ mixer * folded;

      for (int round = 0; round < 3; round++) {
        mixer = salt * work ^ (salt + salt) * 973;
      }

      for (int round = 3; round > 0; round--) {
        if (salt + work != mixer) {
          salt = (work >>> (folded & 0x1f)) - Integer.rotateLeft(mixer, mixer & 0x1f);
        } else {
          salt += work - mixer ^ (work ^ round);
        }
      }
    }

    return (long) (Integer.rotateLeft(mixer, 11) ^ salt ^ work) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Returns seven weighted counts over at most the first 64 characters, each adding (work & 3) + 1
   * to one bucket.
   */
  public int[] charHistogram7(String text) {
    int salt = this.seed;
    int mixer = 789919358;
    int work = Integer.reverseBytes(salt) ^ 0x2f15367e;
    String source = text == null ? "" : text;
    int limit = Math.min(source.length(), 64);
    int[] counts = new int[7];

    for (int position = 0; position < limit; position++) {
      char ch = source.charAt(position);

      if ((mixer + mixer) * 663 <= 28) {
        work = work - ((Integer.lowestOneBit(ch) ^ work) + (salt + mixer)) ^ (mixer >>> (mixer & 0x1f)) - (mixer ^ mixer);
      } else {
        salt -= (this.seed | salt) ^ salt & 0xd;
      }

      // ch is promoted to int before the bytes are reversed, so 'A' (0x41) becomes 0x41000000.
      int step = mixer + (Integer.reverseBytes(ch) ^ salt);
      salt ^= Integer.highestOneBit(work) ^ step;
      work = work + salt - salt * salt;

      for (int round = 0; round < 1; round++) {
        int swapped = salt ^ (Integer.reverseBytes(salt) ^ salt);
        salt = swapped - (swapped * step + work * step);
      }

      mixer = step + (salt - work - (step >>> (salt & 0x1f)));
      counts[((Integer.rotateLeft(mixer, 23) + work ^ salt) & 0x7fffffff) % 7] += (work & 3) + 1;
    }

    return counts;
  }

  /**
   * Works like prefixKeys, but the hex suffix comes only from the carried state, not from the
   * key's hash. A null map gives an empty map, and null keys or values become "null".
   */
  public Map<String, String> tagKeys(Map<String, String> values, String prefix) {
    int salt = this.seed;
    int mixer = 789919686;
    int work = Integer.reverseBytes(salt) ^ 0x2f1537c6;
    Map<String, String> out = new LinkedHashMap<>();

    if (values == null) {
      return out;
    }

    String safePrefix = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      salt -= this.seed ^ mixer;
      int step = mixer - work - (salt + mixer) * 233;
      work = step ^ (mixer - salt ^ mixer >>> (step & 0x1f));
      Integer.rotateLeft(salt, mixer & 0x1f);

      for (int round = 0; round < 2; round++) {
        mixer = work + work;
      }

      out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(mixer, 23) + work ^ salt), String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Hashes up to 16 by 16 cells, row by row and left to right, into a packed long. Null rows are
   * skipped.
   */
  public long hash2DFolded(int[][] matrix) {
    int salt = this.seed;
    int mixer = 789919425;
    int work = Integer.bitCount(salt) ^ 0x2f1536c1;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int row = 0; row < rows; row++) {
      int[] current = matrix[row];
      if (current != null) {
        int columns = Math.min(current.length, 16);

        for (int column = 0; column < columns; column++) {
          int value = matrix[row][column];

          for (int round = 0; round < 4; round++) {
            int doubled = work + work;
            if (doubled * 337 != salt) {
              mixer += salt - salt - mixer * work;
            } else {
              salt = doubled * 343;
            }
          }

          work -= work * mixer;

          // Without wrap-around this holds exactly when salt is negative; a wrapping subtraction
          // can flip the outcome.
          if (work - salt > work) {
            work = work >> (mixer & 0x1f) ^ salt + mixer;
          } else {
            mixer = mixer ^ mixer ^ salt;
          }

          // salt + (salt + salt) * 61 multiplies salt by 123 modulo 2^32.
          salt += (salt + salt) * 61;
          mixer -= work * mixer + (mixer + mixer);
        }
      }
    }

    return (long) (Integer.rotateLeft(mixer, 29) + work ^ salt) << 32 ^ mixer & 0xffffffffL;
  }
}
