/*
 * Deterministic scramblers that turn strings, int, long and double arrays, int matrices, string
 * maps and plain ints into tokens, histograms, printable encodings, scaled samples, sorted arrays,
 * index lookups, hashes and long series. Most methods seed local int registers (typically stamp,
 * mixer and pivot) from the public mixState field, walk their input once while those registers
 * carry state from element to element, and build each output from a final combination of them, so
 * later outputs can depend on earlier elements. No method writes mixState or any other field, so
 * equal arguments give equal results unless a caller reassigns mixState between calls. Inputs are
 * capped before the walk (64 characters, 32 array elements, 16 by 16 matrix cells, at most 64
 * series entries), and null inputs are treated as empty. One method also routes its input through
 * Scrambler3.mixSingle before mixing.
 */
package app.hash17;

import app.hash124.Scrambler3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines over strings, numbers, arrays and maps, all seeded from {@link #mixState}.
 */
public final class HashMixer6 {
  /**
   * Fixed once by the constructor; being final, it cannot change after construction.
   */
  public final long baseSalt;
  /**
   * Shared seed: each method reads it as a starting value and as a constant inside its loops, and
   * none writes it. Because the field is public and mutable, reassigning it changes every later
   * result, so outputs are reproducible only for the same mixState.
   */
  public int mixState = 873555;

  /**
   * Leaves mixState at its field initializer and only fixes baseSalt.
   */
  public HashMixer6() {
    baseSalt = 291077041L;
  }

  /**
   * Splits text into tokens with a reversed scan and custom delimiter heuristics.
   */
  public List<String> splitTokens(String input) {
    // Local copy of mixState; the loop mutates stamp, so the field itself is left untouched.
    int stamp = mixState;
    Integer.bitCount(stamp);
    String safe = input == null ? "" : input;
    // At most 64 characters take part; anything past index 63 is ignored, and null or empty input
    // yields an empty list.
    int limit = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    int mixer = 291077467;
    for (int index = 0; index < limit; index++) {
      // Characters are visited from the end of the capped prefix and appended in that order, so
      // tokens hold reversed text: for "abc" with no split, the single token is "cba".
      char c = safe.charAt(limit - 1 - index);
      // Shifts and ^ bind looser than +, so this is (mixer >>> (stamp & 0x1f)) ^ (stamp + c).
      int shifted = mixer >>> (stamp & 0x1f) ^ stamp + c;
      // Subtracting the character code makes stamp, and so every later split decision, depend on
      // the characters read so far.
      stamp -= c;
      int spread = shifted - (mixer << (stamp & 0x1f) ^ Integer.rotateLeft(stamp, mixState & 0x1f));
      for (int round = 3; round >= 0; round--) {
        if ((mixer ^ mixer) > 29) {
          stamp -= (Integer.reverse(mixState) ^ mixer) - Integer.rotateLeft(stamp, mixState & 0x1f);
        } else {
          // Rounds count 3 down to 0, so the added terms run from (stamp + 3) * 589 down to stamp
          // * 589, each added to mixer XOR stamp.
          mixer = (mixer ^ stamp) + (stamp + round) * 589;
        }
      }
      current.append(c);
      // A token is closed after the current character whenever bit 2 of the combined register is
      // clear, so every token is non-empty and boundaries follow the register state, not
      // whitespace or punctuation.
      if (((Integer.rotateLeft(mixer, 21) ^ stamp ^ spread) & 4) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the unfinished tail; joining all tokens gives back the reversed capped prefix.
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts;
  }

  /**
   * Scales doubles by a deterministic factor using bit rotations and reduction.
   */
  public double[] scaleSamples(double[] values) {
    int bitCount = Integer.bitCount(mixState);
    int mixer = 291077119;
    int pivot = bitCount ^ 0x11597bff;
    // Null gives an empty array; at most 32 samples are scaled and the output is sized to that
    // count.
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] output = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int drift = pivot - mixer;
      Integer.reverse(bits);
      Integer.bitCount(mixer);
      for (int round = 0; round < 4; round++) {
        pivot ^= mixer >>> (mixState & 0x1f);
      }
      // Parses as mixer ^= (mixer - pivot) ^ (mixer - mixState).
      mixer ^= mixer - pivot ^ mixer - mixState;
      int factor = (mixer + mixer) * 453 - (drift >> (pivot & 0x1f));
      // The product is computed in int and may wrap to a negative, so the branch follows the
      // wrapped value.
      if ((factor + factor) * 857 > 12) {
        pivot += Integer.reverseBytes(mixState) ^ pivot;
      } else {
        factor = Integer.rotateRight(pivot, pivot & 0x1f);
      }
      // The numerator term (... & 0x7f) + 1.0 lies in 1..128 and the denominator is at least 1, so
      // each sample is multiplied by a positive factor of at most 128: signs, zeros, infinities
      // and NaN carry through. Example: masked 5 and pivot -3 give 6 / 4, so 2.0 becomes 3.0.
      // Casting pivot to double before Math.abs keeps Integer.MIN_VALUE positive.
      output[index] = values[index] * (((factor ^ Integer.rotateLeft(mixer, 28) + pivot) & 0x7f) + 1.0)
          / (Math.abs((double) pivot) + 1.0);
    }
    return output;
  }

  /**
   * Builds a list of longs with per-entry seeds and folding.
   */
  public List<Long> generateLongs(int seed) {
    // The seed both perturbs the starting state and sets how many values are produced.
    int stamp = mixState ^ seed;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077244;
    int pivot = reverseBytes ^ 0x11597c7c;
    List<Long> results = new ArrayList<>();
    // Clamps the count to 0..64: a negative seed gives an empty list and seed 100 gives 64
    // entries.
    int count = Math.min(64, Math.max(0, seed));
    for (int index = 0; index < count; index++) {
      int rounds = 4;
      // The do-while body runs four times (rounds 4, 3, 2, 1); pivot and stamp stay fixed inside
      // it, so only mixer accumulates.
      do {
        int spread = (pivot + stamp) * 349;
        mixer = (mixer - (spread - pivot * mixState) ^ mixState) - (stamp + stamp) * 339;
      } while (--rounds > 0);
      mixer = (pivot << (stamp & 0x1f)) - (mixer ^ Integer.highestOneBit(mixState));
      // The entry index is mixed in here, so entries differ by position; & binds tighter than ^,
      // giving ((mixer | index) ^ (mixer & 0x97)) - ((mixer | pivot) ^ (mixer & 0xb8)).
      pivot -= ((mixer | index) ^ mixer & 0x97) - ((mixer | pivot) ^ mixer & 0xb8);
      stamp -= mixer - mixer;
      for (int round = 0; round < 3; round++) {
        // Adds pivot's arithmetic right shift by stamp's low five bits, three times, each from the
        // updated pivot.
        pivot += pivot >> (stamp & 0x1f);
      }
      // Packs two ints into one long: the cast value fills the high 32 bits and mixer &
      // 0xffffffffL the low 32 without sign extension. Example: high 1 and mixer -1 give
      // 0x00000001FFFFFFFF.
      results.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 15) ^ stamp ^ pivot) << 32 ^ mixer & 0xffffffffL));
    }
    return results;
  }

  /**
   * Computes running sums of mixed values.
   */
  public long[] prefixSums(int[] values) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077076;
    int pivot = bitCount ^ 0x11597bd4;
    // Reads at most 32 ints; null yields an empty array.
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] output = new long[count];
    // Long accumulator; the sum of up to 32 packed values can wrap past Long.MAX_VALUE, which Java
    // does silently.
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int rounds = 3;
      // Runs with rounds 3, 2, 1, so pivot is XORed with stamp * 3, stamp * 2 and stamp * 1 in
      // turn.
      do {
        mixer -= pivot - stamp ^ mixer - mixState;
        pivot ^= stamp * rounds;
      } while (--rounds > 0);
      int blended = pivot ^ stamp * mixer;
      // The element enters byte-swapped: an input of 1 (0x00000001) contributes 0x01000000, so its
      // low byte drives the high bits of mixer.
      mixer += Integer.reverseBytes(value) ^ blended;
      pivot = blended + (mixer >> (mixState & 0x1f));
      // Same high/low packing as the other long producers; output[i] is the running total of
      // packed values 0..i, so subtracting consecutive outputs recovers each packed value.
      acc += (long) (Integer.rotateLeft(mixer, 15) ^ stamp ^ pivot) << 32 ^ mixer & 0xffffffffL;
      output[index] = acc;
    }
    return output;
  }

  /**
   * Splits input into words using a rolling register.
   */
  public List<String> splitWords(String input) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077785;
    int pivot = bitCount ^ 0x11597e99;
    String safe = input == null ? "" : input;
    // Forward scan over at most 64 characters; tokens concatenate back to that prefix in its
    // original order.
    int limit = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int shift = mixer & 0x1f;
      // Parses as (stamp - rotateLeft(stamp, shift)) ^ (mixer >> shift), with shift taken from the
      // previous mixer.
      stamp = stamp - Integer.rotateLeft(stamp, shift) ^ mixer >> shift;
      // pivot is never reassigned in this loop, and the character never enters stamp, mixer or
      // pivot, so split positions depend only on mixState and the character position, not on the
      // text.
      mixer = Integer.rotateLeft(pivot, shift);
      Integer.lowestOneBit(c);
      for (int j = 0; j < 4; j++) {
        // Four identical subtractions, so stamp decreases by 4 * (mixer ^ pivot).
        stamp -= mixer ^ pivot;
      }
      current.append(c);
      // Closes a token when the low three bits of the combination are all zero.
      if (((Integer.rotateLeft(mixer, 8) ^ stamp ^ pivot) & 7) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts;
  }

  /**
   * Folds a string into an int; only its length (up to 64) affects the result.
   */
  public int foldHash(String text, int seed) {
    // The seed changes the starting stamp and, through its bit reversal, the starting pivot, so
    // different seeds give different results for the same length.
    int stamp = seed ^ mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077671;
    int pivot = reverse ^ 0x11597e27;
    String safe = text == null ? "" : text;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      safe.charAt(limit - 1 - i);
      int register = pivot + ((Integer.reverseBytes(mixState) ^ mixer) - (mixState ^ pivot));
      for (int j = 0; j < 2; j++) {
        // mixer appears twice in the XOR and cancels, so each pass adds register ^
        // highestOneBit(mixState) to register.
        register += Integer.highestOneBit(mixState) ^ mixer ^ (register ^ mixer);
      }
      // mixer ^ mixer is zero, so after the first character stamp and mixer are both zero and only
      // pivot carries state between passes.
      int cleared = mixer ^ mixer;
      stamp = (cleared + cleared) * 821;
      // With stamp zero the rotation term is zero, leaving pivot = register - 1642 * register,
      // that is -1641 * register with int wrap-around.
      pivot = register - ((register + register) * 821 - Integer.rotateRight(stamp, register & 0x1f));
      mixer = cleared ^ (stamp ^ stamp);
    }
    // Parses as (rotateLeft(mixer, 30) - pivot) ^ stamp; for non-empty text mixer and stamp are
    // zero here, so the result is -pivot, while empty text returns the mix of the initial
    // registers.
    return Integer.rotateLeft(mixer, 30) - pivot ^ stamp;
  }

  /**
   * Folds a matrix, reading each row right to left, into a long.
   */
  public long sumMatrix(int[][] matrix) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077571;
    int pivot = reverse ^ 0x11597dc3;
    // Null gives zero rows; at most 16 rows and 16 columns per row are read, so a 20-column row
    // contributes only its first 16 values.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      // A null row is skipped without touching state, so it has the same effect as an empty row.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Reads the capped row right to left: with cols 16 the indices run 15 down to 0.
        int value = matrix[r][cols - 1 - c];
        // pivot - (pivot + pivot) is -pivot with wrap-around.
        int tweak = pivot - (pivot + pivot);
        int offset = stamp + (mixer + mixer ^ mixer >> (stamp & 0x1f));
        for (int j = 0; j < 4; j++) {
          // Parses as mixer = (mixer + mixer) ^ rotateRight(offset, tweak & 0x1f); tweak changes
          // after each pass, so the four passes can rotate by different amounts.
          mixer = mixer + mixer ^ Integer.rotateRight(offset, tweak & 0x1f);
          tweak += offset + mixState + (mixState + offset) * 583;
        }
        // The cell value enters only here, byte-swapped, and the new pivot then seeds stamp for
        // the next cell.
        pivot = (Integer.reverseBytes(value) ^ offset) - (offset ^ Integer.bitCount(mixer));
        stamp = pivot * pivot + (pivot >> (mixer & 0x1f));
      }
    }
    // Packs rotateLeft(mixer, 6) ^ stamp ^ pivot into the high word and mixer into the low word;
    // an empty or null matrix returns the packing of the initial registers.
    return (long) (Integer.rotateLeft(mixer, 6) ^ stamp ^ pivot) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Applies a scrambled int mix with rotational folds.
   */
  public int mixInt(int value) {
    // The argument reaches the registers only through stamp and its bit count.
    int stamp = mixState ^ value;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291078014;
    int register = bitCount ^ 0x11597f7e;
    int spread = register + (register + stamp) * 233;
    int spin;
    // Selects a path from the bits of spread; only the first path reassigns mixer, the other keeps
    // the starting constant.
    if (((0x11597f7e | spread) ^ 0x54) != spread) {
      spin = Integer.rotateRight(spread, stamp & 0x1f) ^ spread;
      mixer = 291078014 - ((mixState + stamp) * 371 ^ 0xa11a4204);
    } else {
      spin = ((value | 0x11597f7e) ^ 0x70) + (stamp + stamp) * 953;
    }
    // Precedence gives stamp ^ (mixer ^ spin ^ (mixState * spin)).
    int folded = stamp ^ (mixer ^ spin ^ mixState * spin);
    // spin ^ spin is zero and folded | folded is folded, so the left operand reduces to folded -
    // (folded & ~0x3c1), i.e. folded & 0x3c1; the result is that masked value XOR
    // (rotateLeft(mixer, 31) + spin).
    return folded - (spin ^ spin ^ ((folded | folded) ^ folded & 0x3c1)) ^ Integer.rotateLeft(mixer, 31) + spin;
  }

  /**
   * Mixes bytes with a rolling mask.
   */
  public byte[] xorBytes(byte[] data, int seed) {
    // The seed and mixState start the rolling state; equal data under a different seed gives
    // different bytes.
    int stamp = seed ^ mixState;
    int register = Integer.reverseBytes(stamp) ^ 0x11597ed8;
    // At most 32 bytes are processed; null gives an empty array.
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] output = new byte[count];
    for (int i = 0; i < count; i++) {
      byte current = data[i];
      // (register & 0x290) ^ register clears bits 0x290, so mask is register with those three bits
      // removed.
      int mask = register & 0x290 ^ (register | register);
      int probe = stamp + ((Integer.highestOneBit(stamp) ^ 0x11597ed8) + 291077848 * stamp);
      // Rotating by zero leaves probe unchanged, so the extra term is added only when probe is
      // exactly 15.
      if (Integer.rotateLeft(probe, 0) == 15) {
        mask += Integer.rotateLeft(291077848, probe & 0x1f) + (291077848 >>> (mask & 0x1f));
      }
      // Top byte of mask, a value in 0..255 after the unsigned shift.
      int top = mask >>> 24;
      // The byte is sign-extended before the OR: 0x80 becomes 0xFFFFFF80, so negative input bytes
      // set all high bits of register; & binds first, giving (top | current) ^ (top & 0x3cd).
      register = (top | current) ^ top & 0x3cd;
      stamp = top - (291077848 - mixState ^ (Integer.bitCount(top) ^ register));
      // Parses as (rotateLeft(291077848, 13) + register) ^ stamp; the cast keeps only the low 8
      // bits.
      output[i] = (byte) (Integer.rotateLeft(291077848, 13) + register ^ stamp);
    }
    return output;
  }

  /**
   * Checksums a matrix by folding and mixing values.
   */
  public long checksumMatrix(int[][] matrix) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077079;
    int pivot = reverseBytes ^ 0x11597bd7;
    // Same capping as the other matrix folds: up to 16 rows, null rows skipped, at most 16 columns
    // read from index cols - 1 down to 0.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][cols - 1 - c];
        int seed = pivot + (mixer + stamp);
        mixer -= seed >>> (mixer & 0x1f);
        // The cell enters as (value | mixer) ^ (mixer & 0x2dd); the rest of the expression depends
        // only on seed and stamp.
        pivot = seed - (stamp + seed + (Integer.reverse(seed) ^ stamp)) + ((value | mixer) ^ mixer & 0x2dd);
        // Doubles stamp and adds mixState, so stamp keeps changing (with wrap-around) across
        // cells.
        stamp += mixState + stamp;
        Integer.rotateRight(mixer, pivot & 0x1f);
        for (int j = 0; j < 2; j++) {
          // Runs twice, adding 2 * (stamp - mixState) to mixer in total.
          mixer += stamp - mixState;
        }
      }
    }
    // High word is (rotateLeft(mixer, 9) - pivot) ^ stamp, low word is mixer.
    return (long) (Integer.rotateLeft(mixer, 9) - pivot ^ stamp) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Builds a 12-bucket histogram from string characters.
   */
  public int[] histogram12(String text) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077794;
    int pivot = reverse ^ 0x11597ea2;
    String safe = text == null ? "" : text;
    // Only the first 64 characters are counted; null or empty text leaves all 12 buckets at zero.
    int limit = Math.min(safe.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < limit; i++) {
      // The character enters only through its count of set bits (0..16), so characters with equal
      // bit counts, such as 'a' (0x61) and 'b' (0x62), are interchangeable.
      mixer -= Integer.bitCount(safe.charAt(i)) ^ mixer;
      int branch = ((pivot | pivot) ^ pivot & 0x3da) & 3;
      if (branch == 0) {
        pivot = pivot & 0x37f ^ (mixState | pivot);
      } else if (branch == 1) {
        mixer += Integer.bitCount(mixState) ^ pivot;
      } else if (branch == 2) {
        int rotated = stamp + pivot - (mixer + pivot) * 231;
        pivot -= rotated;
      } else if (branch == 3) {
        stamp += mixState + pivot;
      } else {
        int shift = mixer & 0x1f;
        pivot = Integer.rotateRight(pivot, shift);
        int rotated = Integer.rotateLeft(stamp, shift);
        pivot -= rotated;
      }
      for (int j = 0; j < 4; j++) {
        // reverseBytes(stamp) ^ stamp equals stamp only when reverseBytes(stamp) is zero, which
        // happens only for stamp zero, so the else path runs just in that case.
        if ((Integer.reverseBytes(stamp) ^ stamp) != stamp) {
          pivot ^= (Integer.lowestOneBit(mixer) ^ mixer) - (Integer.reverseBytes(mixer) ^ pivot);
        } else {
          pivot = mixer ^ stamp;
        }
      }
      // Folds mixState and mixer back into stamp before the bucket choice.
      stamp += (stamp ^ mixState) - mixState * mixer;
      pivot += mixer + stamp;
      // Masking off the sign bit keeps the index in 0..11; each character adds 1 to 4 (pivot's low
      // two bits plus one), so the bucket total lies between the character count and four times
      // it. Example: a mixed value of 25 lands in bucket 1.
      buckets[((Integer.rotateLeft(mixer, 22) + pivot ^ stamp) & 0x7fffffff) % 12] += (pivot & 3) + 1;
    }
    return buckets;
  }

  /**
   * Encodes characters, read back to front, into printable ASCII.
   */
  public String encodeChars(String text) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077629;
    int pivot = reverse ^ 0x11597dfd;
    String safe = text == null ? "" : text;
    int limit = Math.min(safe.length(), 64);
    StringBuilder output = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Walks the capped text from its last character, so output position 0 encodes the last input
      // character.
      char c = safe.charAt(limit - 1 - i);
      int rotated = stamp + Integer.rotateLeft(pivot, mixState & 0x1f);
      int spread = pivot - mixer * pivot;
      // Compares with wrap-around int arithmetic; the first branch runs only on that exact
      // equality.
      if ((spread + spread) * 9 == rotated) {
        spread = spread - rotated - ((spread | mixer) ^ mixer & 0x1e1);
        stamp = rotated - (Integer.rotateRight(rotated, mixer & 0x1f) ^ rotated >>> (spread & 0x1f));
      } else {
        stamp = rotated + ((spread + mixer) * 535 ^ spread + rotated);
      }
      // The character enters here and again on the next line, so pivot becomes 2 * spread - 3 * c.
      int lowered = spread - c;
      pivot = lowered + (lowered - c);
      // & binds before ^, so the branch is ((stamp | c) ^ (stamp & 0x336)) & 3, mixing the
      // character's low bits into the choice.
      int branch = ((stamp | c) ^ stamp & 0x336) & 3;
      if (branch == 0) {
        mixer += pivot - mixState + (Integer.bitCount(mixer) ^ stamp);
      } else if (branch == 1) {
        stamp += Integer.reverse(c) ^ stamp;
      } else if (branch == 2) {
        mixer -= Integer.rotateLeft(mixer, pivot & 0x1f) - Integer.rotateRight(mixer, stamp & 0x1f);
      } else if (branch == 3) {
        pivot += mixer + pivot + (stamp + mixer);
      } else {
        pivot -= (mixState + mixer) * 685 - (pivot + pivot);
      }
      // The low six bits plus 32 give a character from ' ' (32) to '_' (95): a masked 33 becomes
      // 'A'. Output length equals the number of characters read.
      output.append((char) (((Integer.rotateLeft(mixer, 15) + pivot ^ stamp) & 0x3f) + 32));
    }
    return output.toString();
  }

  /**
   * Folds a matrix into a long with branching mixes.
   */
  public long mixMatrix(int[][] matrix) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077487;
    int pivot = bitCount ^ 0x11597d6f;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][cols - 1 - c];
        // Parses as (stamp ^ ((mixer - mixState) ^ (stamp + mixState))) - ((mixer | pivot) ^
        // (mixer & 0x151)).
        stamp = (stamp ^ (mixer - mixState ^ stamp + mixState)) - ((mixer | pivot) ^ mixer & 0x151);
        // The cell's low five bits choose the rotation; branch is 0..3 and both 2 and 3 fall to
        // the last arm.
        int branch = Integer.rotateRight(stamp, value & 31) & 3;
        if (branch == 0) {
          stamp = Integer.bitCount(mixer) ^ mixer ^ ((pivot | value) ^ pivot & 0x2ec);
        } else if (branch == 1) {
          mixer = stamp ^ value;
        } else {
          mixer ^= (mixer - mixer);
        }
        int shift = pivot & 0x1f;
        // When pivot's low five bits are zero the rotation is the identity and this XOR clears
        // mixer to zero.
        mixer ^= Integer.rotateLeft(mixer, shift);
        // mixState + mixer can wrap, and the comparison is signed.
        if (mixState + mixer > stamp) {
          pivot = (pivot ^ value) + (stamp ^ pivot);
          stamp = stamp + pivot - Integer.rotateRight(pivot, mixer & 0x1f);
        } else {
          mixer += Integer.rotateLeft(mixer, shift) - (pivot + value) * 439;
        }
        // pivot is rebuilt from the cell every time, so the previous pivot matters only through
        // its sum with value.
        pivot = (pivot + value) * 19;
      }
    }
    return (long) (Integer.rotateLeft(mixer, 12) ^ stamp ^ pivot) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Rescales doubles using bit reversal and mixing.
   */
  public double[] rescaleSamples(double[] values) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077126;
    int pivot = reverse ^ 0x11597c06;
    // Null yields an empty array; only the first 32 samples are processed.
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] output = new double[count];
    for (int i = 0; i < count; i++) {
      // Keeps the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000) they are all
      // zero.
      int bits = (int) Double.doubleToLongBits(values[i]);
      stamp -= stamp * mixer ^ stamp - pivot;
      mixer = Integer.rotateRight(stamp, mixState & 0x1f) + (mixer - pivot);
      int blended = pivot + (pivot ^ stamp);
      int high = Integer.highestOneBit(mixState) ^ mixer;
      pivot = blended + (blended << (mixState & 0x1f)) + (high ^ (mixer ^ mixState));
      int branch = ((pivot + stamp) * 983) & 3;
      if (branch == 0) {
        mixer += stamp * pivot ^ stamp + mixer;
      } else if (branch == 1) {
        // The sample's low bits act only as a rotation distance here, so for samples such as 1.0
        // the rotation is by zero.
        mixer = (Integer.highestOneBit(mixer) ^ mixer) - Integer.rotateLeft(mixer, bits & 31);
      } else if (branch == 2) {
        pivot ^= Integer.rotateRight(mixer, mixer & 0x1f) ^ (Integer.bitCount(mixer) ^ mixer);
      } else {
        pivot -= Integer.rotateRight(mixer, mixState & 0x1f) + (pivot >> (pivot & 0x1f));
      }
      // Parses as ((rotateLeft(mixer, 12) - pivot) ^ stamp) & 0x7f, giving a multiplier 1..128
      // divided by |pivot| + 1, so the result keeps the sample's sign and is at most 128 times its
      // magnitude.
      output[i] = values[i] * (((Integer.rotateLeft(mixer, 12) - pivot ^ stamp) & 0x7f) + 1.0)
          / (Math.abs((double) pivot) + 1.0);
    }
    return output;
  }

  /**
   * Returns the last index whose mixed value equals the target, or -1.
   */
  public int indexOfValue(int[] values, int target) {
    // target both seeds the registers and is the value compared against, so the same array can
    // match at different positions for different targets.
    int stamp = mixState ^ target;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077192;
    int pivot = reverse ^ 0x11597c48;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // No early exit: all elements (up to 32) are mixed, and a later match overwrites an earlier
    // one.
    int output = -1;
    for (int i = 0; i < count; i++) {
      int value = values[i];
      // Parses as stamp - pivot - (pivot >> (mixState & 0x1f)), with an arithmetic shift.
      int spread = stamp - pivot - (pivot >> (mixState & 0x1f));
      int carry = mixer - (spread + pivot);
      for (int j = 0; j < 2; j++) {
        // Each of the two passes re-tests with the updated pivot, so the passes may take different
        // arms.
        if ((Integer.bitCount(spread) ^ pivot) >= pivot) {
          pivot -= (mixState + spread) * 589;
        } else {
          carry = pivot + spread + (carry + pivot) * 7;
        }
      }
      pivot ^= (Integer.highestOneBit(pivot) ^ spread) + (pivot ^ spread);
      stamp = spread + (pivot - mixState);
      // Signed comparison after a possibly wrapping add; the first arm mixes the bit-reversed
      // element into stamp, the second adds it to pivot and XORs with carry.
      if (mixState + carry >= 14) {
        stamp ^= stamp * stamp - (Integer.reverse(value) ^ stamp);
        mixer = carry + (pivot << (mixState & 0x1f));
      } else {
        mixer = carry ^ value + pivot;
      }
      // Parses as ((rotateLeft(mixer, 7) + pivot) ^ stamp) == target; because state carries
      // forward, equal elements at different positions need not mix to the same value.
      if ((Integer.rotateLeft(mixer, 7) + pivot ^ stamp) == target) {
        output = i;
      }
    }
    return output;
  }

  /**
   * Returns the last index whose mixed value equals the target, or -1.
   */
  public int locateValue(int[] values, int target) {
    int stamp = mixState ^ target;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077244;
    int pivot = reverseBytes ^ 0x11597c7c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < count; i++) {
      int value = values[i];
      // The element's distance from mixer seeds this round.
      int spread = mixer - value;
      for (int j = 0; j < 4; j++) {
        // Each pass writes the same square, so the result equals spread * spread.
        stamp = spread * spread;
      }
      int branch = stamp - stamp & 3;
      if (branch == 0) {
        spread = spread * mixState ^ pivot * stamp;
      } else if (branch != 1 && branch != 2) {
        stamp += branch != 3 ? pivot ^ Integer.reverse(value) ^ Integer.rotateRight(stamp, value & 0x1f)
            : Integer.rotateRight(stamp, value & 0x1f) - (stamp - value);
      }
      // Parses as (reverseBytes(stamp) ^ spread) + (spread - stamp).
      pivot = (Integer.reverseBytes(stamp) ^ spread) + (spread - stamp);
      // Parses as spread - ((spread * spread) ^ ((pivot + spread) * 471)).
      int folded = spread - (spread * spread ^ (pivot + spread) * 471);
      mixer = folded + (stamp - mixState + (pivot << (folded & 0x1f)));
      // The element is folded in a second time, after mixer has been rebuilt.
      stamp -= mixer - value;
      // Compared with the same target that seeded stamp; precedence gives ((rotateLeft(mixer, 15)
      // + pivot) ^ stamp) == target.
      if ((Integer.rotateLeft(mixer, 15) + pivot ^ stamp) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Produces running differences of mixed longs, one per input element.
   */
  public long[] cumulativeDiffs(int[] values) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077349;
    int pivot = reverseBytes ^ 0x11597ce5;
    // At most 32 elements are read, and the output has that many entries.
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] diffs = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      // None of the expressions below involve value, so every array of the same capped length
      // gives the same output for a given mixState.
      int value = values[i];
      for (int j = 0; j < 2; j++) {
        // Signed comparison of pivot shifted right by stamp's low five bits against mixer,
        // re-evaluated with the updated registers in each of the two passes.
        if (pivot >> (stamp & 0x1f) >= mixer) {
          stamp ^= pivot * stamp ^ pivot - mixer;
        } else {
          mixer += mixer + pivot;
        }
      }
      pivot = mixer * stamp - (stamp + mixer) * 763;
      // Parses as stamp ^ (mixer + pivot) ^ reverse(mixer).
      stamp = stamp ^ mixer + pivot ^ Integer.reverse(mixer);
      // Subtracts the packed high/low word, so diffs[i] is the negated running total of packed
      // words 0..i, wrapping silently on long overflow.
      acc -= (long) (Integer.rotateLeft(mixer, 19) + pivot ^ stamp) << 32 ^ mixer & 0xffffffffL;
      diffs[i] = acc;
    }
    return diffs;
  }

  /**
   * Transforms map entries into keyed strings with hash annotations.
   */
  public Map<String, String> mixMapEntries(Map<String, String> entries, String namespace) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077603;
    int pivot = reverseBytes ^ 0x11597de3;
    // A LinkedHashMap keeps results in the input map's iteration order; a null map yields an empty
    // map.
    Map<String, String> output = new LinkedHashMap<>();
    if (entries == null) {
      return output;
    }
    // A null namespace becomes the empty prefix.
    String safeNamespace = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      // String.valueOf turns a null key into the text "null", so it is signed like that string.
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // Rebuilt for each entry from the registers left by the previous entry, which is why
      // signatures depend on entry order.
      int[] nudges = new int[]{
          stamp * mixer,
          mixer ^ pivot,
      };
      for (int pair = 0; pair < 2; pair++) {
        // Two folds in a row, the second using stamp as updated by the first.
        stamp ^= (Integer.reverse(nudges[pair]) ^ stamp) - (stamp - nudges[pair]);
      }
      // Parses as pivot ^ ((mixer - mixState) + ((pivot | keyHash) ^ (pivot & 0xea))).
      int folded = pivot ^ mixer - mixState + ((pivot | keyHash) ^ pivot & 0xea);
      int spread = mixer + (mixState + folded ^ (mixer + stamp) * 429);
      pivot = folded - (stamp ^ keyHash);
      int rounds = 4;
      do {
        // Four passes with rounds 4..1; the comparison is signed and the product can wrap.
        if ((spread + stamp) * 491 <= pivot) {
          spread = Integer.rotateRight(pivot, pivot & 0x1f);
        } else {
          spread = Integer.rotateLeft(spread, spread & 0x1f) ^ stamp >> (rounds & 0x1f);
        }
      } while (--rounds > 0);
      int reduced = spread - (keyHash + stamp) * 739;
      mixer = (mixState ^ reduced) - (reduced + reduced) * 549;
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so
      // signatures have 1 to 8 digits: 255 gives "ff", -1 gives "ffffffff".
      String signature = Integer.toHexString(Integer.rotateLeft(mixer, 10) ^ stamp ^ pivot);
      // Namespace, key and signature are joined without separators; if two entries produce the
      // same joined string, the later value replaces the earlier one while the key keeps its first
      // position. A null value is stored as "null".
      output.put(safeNamespace + key + signature, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Builds a four-bucket histogram from the provided text.
   */
  public int[] histogram4(String input) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077690;
    int pivot = reverseBytes ^ 0x11597e3a;
    String safe = input == null ? "" : input;
    // Counts at most 64 characters; null or empty input returns four zeros.
    int limit = Math.min(safe.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < limit; i++) {
      // Reads from the last character of the capped prefix backwards.
      char c = safe.charAt(limit - 1 - i);
      for (int j = 0; j < 2; j++) {
        // Arithmetic shift, then signed comparison with the pass index 0 or 1.
        if ((mixer >> (mixState & 31)) < j) {
          pivot -= mixState * stamp ^ ((stamp | mixState) ^ stamp & 0x15);
        } else {
          pivot += mixState ^ pivot;
        }
      }
      // The character enters only here, as a shift distance from its low five bits, so characters
      // agreeing in those bits, such as 'A' (65) and 'a' (97) which both shift by 1, are
      // interchangeable.
      stamp -= pivot << (c & 0x1f);
      for (int j = 0; j < 1; j++) {
        stamp += pivot + pivot != 3 ? stamp * mixer + (mixer >>> (mixState & 0x1f))
            : pivot - mixState - Integer.rotateLeft(stamp, stamp & 0x1f);
      }
      mixer -= (Integer.highestOneBit(stamp) ^ mixer) - (stamp - mixState);
      // & binds first: pivot ^= (pivot | mixer) ^ (pivot & 0x201).
      pivot ^= (pivot | mixer) ^ pivot & 0x201;
      // Non-negative index modulo 4; each character adds 1..4 to one bucket.
      buckets[((Integer.rotateLeft(mixer, 15) ^ stamp ^ pivot) & 0x7fffffff) % 4] += (pivot & 3) + 1;
    }
    return buckets;
  }

  /**
   * Encodes letters into printable ASCII.
   */
  public String encodeLetters(String input) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077695;
    int pivot = bitCount ^ 0x11597e3f;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    StringBuilder output = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Forward scan of at most 64 characters; one output character per input character.
      char c = safe.charAt(i);
      mixer = mixer + stamp - pivot;
      int spread = stamp + (((pivot | stamp) ^ pivot & 0x377) - (mixer + pivot));
      for (int j = 0; j < 4; j++) {
        // The character enters through pivot | c; & binds before ^, so the term is ((pivot | c) ^
        // (pivot & 0x1e5)) ^ ((mixer | spread) ^ (mixer & 0xd8)).
        int step = mixer + ((pivot | c) ^ pivot & 0x1e5 ^ ((mixer | spread) ^ mixer & 0xd8));
        // Parses as step ^ ((pivot ^ step) - mixState * spread).
        mixer = step ^ (pivot ^ step) - mixState * spread;
      }
      for (int j = 0; j < 4; j++) {
        // Each pass multiplies pivot by (1 + mixState), so four passes scale it by (1 + mixState)
        // to the fourth power, modulo 2^32.
        pivot += pivot * mixState;
        // mixer - mixer is zero, so each pass adds rotateRight(spread, mixState & 0x1f) to spread.
        spread -= mixer - mixer - Integer.rotateRight(spread, mixState & 0x1f);
      }
      // The character is subtracted again here, tying the next character's state to this one.
      stamp = spread - (c + mixer + ((pivot | mixer) ^ pivot & 0x275));
      // Six low bits plus 32, giving ' ' through '_'.
      output.append((char) (((Integer.rotateLeft(mixer, 14) ^ stamp ^ pivot) & 0x3f) + 32));
    }
    return output.toString();
  }

  /**
   * Produces a 32-bit mix seed from the provided value.
   */
  public int mixSeed(int value) {
    int stamp = mixState ^ value;
    // Depends on the argument only through the bit count of mixState ^ value, so mixer takes one
    // of 33 values.
    int mixer = Integer.bitCount(stamp) ^ 0x11597d91;
    Integer.lowestOneBit(stamp - (mixState + mixer ^ mixer + 291077521));
    for (int j = 0; j < 4; j++) {
    }
    // Parses as (rotateLeft(291077521, 29) + mixer + value + 291077521) ^ (mixer - 291077521);
    // value enters linearly, so inputs one apart with the same bit count of mixState ^ value give
    // left operands exactly one apart.
    return Integer.rotateLeft(291077521, 29) + (mixer + (value + 291077521)) ^ mixer - 291077521;
  }

  /**
   * Generates a deterministic 64-bit series derived from the seed.
   */
  public List<Long> generateHashes(int count) {
    // count both seeds base and sets the number of entries.
    int base = mixState ^ count;
    int reverse = Integer.reverse(base);
    int stride = 291077995;
    int pivot = reverse ^ 0x11597f6b;
    List<Long> hashes = new ArrayList<>();
    // Clamped to 0..64, so a negative count yields an empty list.
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // Counts down from limit - 1 to 0; the last entry has mask 0.
      int mask = limit - 1 - i;
      int span = stride + (stride + base) * 975;
      for (int j = 2; j >= 0; j--) {
        // For j = 0 the rotation is the identity, so the comparison is false and that pass takes
        // the second arm.
        if (Integer.rotateRight(span, j & 31) < span) {
          base = pivot - mask - base * base;
        } else {
          pivot ^= ((span | j) ^ span & 0x4c) - (Integer.highestOneBit(span) ^ base);
        }
      }
      // Parses as base ^ (pivot + pivot + base * pivot).
      int fold = base ^ pivot + pivot + base * pivot;
      int branch = 3 & (pivot ^ pivot);
      if (branch != 0) {
        int step;
        if (branch != 1) {
          step = fold * fold;
        } else {
          pivot = pivot & 0xf5 ^ (pivot | fold);
          step = fold >> (mixState & 0x1f);
        }
        pivot += step;
      } else {
        fold ^= (pivot | mask) ^ pivot & 0x15e;
      }
      // On the last entry mask is 0, so base becomes 0 and stride reduces to span on the next
      // line.
      base = fold * mask;
      stride = (span ^ base) + mask * base;
      // High word rotateLeft(stride, 4) ^ base ^ pivot, low word stride.
      hashes.add(Long.valueOf((long) (Integer.rotateLeft(stride, 4) ^ base ^ pivot) << 32 ^ stride & 0xffffffffL));
    }
    return hashes;
  }

  /**
   * Buckets characters of the text into ten counters.
   */
  public int[] histogram10(String input) {
    int reverseBytes = Integer.reverseBytes(mixState);
    int mixer = 291077195;
    int pivot = reverseBytes ^ 0x11597c4b;
    String safe = input == null ? "" : input;
    // At most 64 characters are counted; empty input leaves ten zeros.
    int limit = Math.min(safe.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      Integer.bitCount(pivot);
      int rounds = 2;
      int spread;
      do {
        // & binds first: spread = (mixer | pivot) ^ (mixer & 0x1bb); two passes, each also
        // lowering pivot.
        spread = (mixer | pivot) ^ mixer & 0x1bb;
        pivot -= Integer.reverseBytes(mixer) ^ spread;
      } while (--rounds > 0);
      int branch = (Integer.lowestOneBit(spread) ^ pivot) & 3;
      if (branch == 0) {
        // The character's low five bits set a rotation distance in this arm.
        mixer += Integer.rotateRight(pivot, spread & 0x1f) - Integer.rotateLeft(pivot, c & 31);
      } else if (branch == 1) {
        // The character value is subtracted directly in this arm.
        int step = pivot - c + (mixer ^ spread);
        spread += step;
      } else if (branch == 2) {
        int step = mixer >>> (spread & 0x1f);
        spread += step;
      } else if (branch == 3) {
        mixer ^= (spread | mixer) ^ spread & 0x6e;
      } else {
        mixer -= spread * spread ^ ((mixer | spread) ^ mixer & 0x220);
      }
      // The character always enters the bucket choice through this product; parses as spread - (c
      // * mixer - ((pivot | pivot) ^ (pivot & 0x205))).
      int folded = spread - (c * mixer - ((pivot | pivot) ^ pivot & 0x205));
      // Clearing the sign bit keeps value non-negative, so value % 10 is an index 0..9.
      int value = ((Integer.rotateRight(folded + (Integer.reverse(folded) ^ folded), mixState & 0x1f)
          ^ Integer.rotateLeft(mixer, 10) - pivot) & 0x7fffffff);
      // Adds 1..4 depending on pivot's low two bits.
      buckets[value % 10] += (pivot & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts occurrences of string entries with trimming applied.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077230;
    int pivot = reverse ^ 0x11597c6e;
    // At most 32 items; a null array yields an empty map.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String item = values[i];
      if (item != null) {
        item.hashCode();
      }
      // Neither the item nor its hash enters the mixing, so the suffix for each slot depends only
      // on its position and mixState.
      int shifted = mixer - (mixer >>> (mixer & 0x1f));
      // Parses as mixer = (shifted + 0) ^ ((stamp >> s) ^ (highestOneBit(stamp) ^ stamp)) with s =
      // mixState & 0x1f.
      mixer = shifted + (shifted - shifted) ^ (stamp >> (mixState & 0x1f) ^ (Integer.highestOneBit(stamp) ^ stamp));
      int rounds = 2;
      do {
        // Passes with rounds 2 then 1; the product and comparison are signed and may wrap.
        if (mixer * rounds <= pivot) {
          stamp = (mixState + pivot) * 807;
        } else {
          mixer ^= mixer - stamp;
        }
      } while (--rounds > 0);
      // Null items count as the empty string; others are trimmed, then a suffix of 0..31 in hex
      // ("0" to "1f") is appended, e.g. "  a " with 26 becomes "a1a". Equal trimmed items
      // therefore merge only when their suffixes also match.
      String key = (item == null ? "" : item.trim())
          + Integer.toHexString((Integer.rotateLeft(mixer, 9) ^ stamp ^ pivot) & 31);
      // getOrDefault starts new keys at 0; the LinkedHashMap keeps keys in first-seen order.
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Computes a fold hash over the input string.
   */
  public int foldString(String text, int seed) {
    int stamp = seed ^ mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077941;
    int pivot = reverse ^ 0x11597f35;
    // Null text is folded like the empty string; only the first 64 characters count.
    String safe = text == null ? "" : text;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int rounds = 2;
      do {
        // Parses as mixer ^= stamp ^ c ^ (pivot ^ (pivot & 0x204)); pivot changes between the two
        // passes, so they do not cancel.
        mixer ^= stamp ^ c ^ ((pivot | pivot) ^ pivot & 0x204);
        // Adds stamp * 410 to pivot per pass.
        pivot += (stamp + stamp) * 205;
      } while (--rounds > 0);
      // Parses as pivot ^ ((mixer + pivot) ^ (mixer >> (c & 31))).
      int spread = pivot ^ (mixer + pivot ^ mixer >> (c & 31));
      pivot = spread + (spread + c - (Integer.reverse(mixer) ^ mixer));
      int next;
      // pivot + pivot may wrap negative; the comparison against the char code is signed.
      if (pivot + pivot > c) {
        int sum = pivot + mixer;
        // Adds sum * 624 to stamp in total.
        stamp += sum + sum * 623;
        next = mixer - ((stamp ^ pivot) + (Integer.bitCount(mixer) ^ stamp));
      } else {
        next = mixer ^ (Integer.rotateLeft(pivot, mixer & 0x1f) ^ ((mixState | mixer) ^ mixer & 0x139));
      }
      mixer = (next + stamp) * 881 ^ (Integer.lowestOneBit(mixState) ^ pivot);
    }
    // For empty text this is rotateLeft(291077941, 19) ^ (seed ^ mixState) ^ pivot with the
    // starting pivot.
    return Integer.rotateLeft(mixer, 19) ^ stamp ^ pivot;
  }

  /**
   * Buckets values by modulo with stateful scrambling before grouping.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] values) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077396;
    int pivot = reverse ^ 0x11597d14;
    // At most 32 ints are bucketed; null gives an empty map.
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      // Walks the capped prefix from its last element to its first.
      int raw = values[count - 1 - i];
      // Parses as mixer ^ (rotateRight(pivot, raw & 31) - (mixer ^ raw)).
      int stir = mixer ^ Integer.rotateRight(pivot, raw & 31) - (mixer ^ raw);
      // Adds bitCount(stamp) ^ stamp to stamp.
      stamp += Integer.bitCount(stamp) ^ stamp;
      int branch = (stir + stir) & 3;
      if (branch == 0) {
        stamp -= (mixState | stamp) ^ stamp & 0x1a0;
      } else if (branch == 1) {
        stamp ^= pivot - pivot ^ (pivot + pivot) * 655;
      } else if (branch == 2) {
        stir = stir * pivot + (Integer.bitCount(stamp) ^ stamp);
      } else if (branch == 3) {
        stir -= (mixState | stamp) ^ stamp & 0x327;
      } else {
        pivot ^= stir + raw + (pivot + raw) * 709;
      }
      int weight = (pivot + stamp) * 181;
      mixer = stir ^ Integer.highestOneBit(raw) ^ weight;
      // pivot is rebuilt from stamp and the element, so its history reaches the next element only
      // through stamp and mixer.
      pivot = stamp - raw;
      // Clearing the sign bit before % 6 keeps keys in 0..5.
      int key = ((Integer.rotateLeft(mixer, 10) + pivot ^ stamp) & 0x7FFFFFFF) % 6;
      // Lists are created on first use, so only keys that receive values appear, in the order each
      // key first occurs.
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // Stores raw ^ pivot, where pivot = stamp - raw from just above, rather than the input value
      // itself.
      bucket.add(Integer.valueOf(raw ^ pivot));
    }
    return buckets;
  }

  /**
   * Generates tagged map entries with multi-step hashing and rotations.
   */
  public Map<String, String> tagEntries(Map<String, String> entries, String namespace) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077252;
    int pivot = bitCount ^ 0x11597c84;
    // Null entries give an empty LinkedHashMap; otherwise results keep the input's iteration
    // order.
    Map<String, String> output = new LinkedHashMap<>();
    if (entries == null) {
      return output;
    }
    String safeNamespace = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // Parses as mixer + (mixState + stamp - ((keyHash | mixer) ^ (mixer & 0x206))).
      int candidate = mixer + (mixState + stamp - ((keyHash | mixer) ^ mixer & 0x206));
      for (int j = 0; j < 3; j++) {
        // The product can wrap; when the test holds, the added candidate - candidate term is zero,
        // so pivot becomes (pivot & 0x2dd) ^ (mixState | pivot).
        if ((candidate + j) * 751 != candidate) {
          pivot = (pivot & 0x2dd ^ (mixState | pivot)) + (candidate - candidate);
        } else {
          candidate += pivot * candidate;
        }
      }
      int spread = stamp - (candidate * mixState + ((pivot | pivot) ^ pivot & 0x2c));
      int folded = spread & 0x246 ^ (spread | mixState) ^ Integer.rotateRight(pivot, mixState & 0x1f);
      stamp = folded + (Integer.lowestOneBit(folded) ^ candidate);
      // Parses as candidate ^ (candidate - stamp).
      mixer = candidate ^ candidate - stamp;
      Integer.rotateLeft(pivot, mixState & 0x1f);
      Integer.rotateLeft(stamp, mixState & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four passes, each using the pivot just produced.
        pivot ^= pivot + stamp - (pivot >>> (pivot & 0x1f));
      }
      // Unsigned lowercase hex of rotateLeft(mixer, 5) ^ stamp ^ pivot, 1 to 8 digits.
      String signature = Integer.toHexString(Integer.rotateLeft(mixer, 5) ^ stamp ^ pivot);
      // Keys are joined without separators; a later entry producing the same joined key replaces
      // the earlier value.
      output.put(safeNamespace + key + signature, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Mixes the value through {@link Scrambler3} and folds the result.
   */
  public int mixWithHelper(int input) {
    // A new Scrambler3 is built on every call; the input reaches the registers only through its
    // mixSingle result.
    Scrambler3 helper = new Scrambler3();
    int bias = helper.mixSingle(input);
    int stamp = mixState ^ bias;
    Integer.reverseBytes(stamp);
    // Parses as 0x11597cbf ^ (rotateLeft(stamp, s) - stamp), since stamp ^ stamp is zero.
    int candidate = 0x11597cbf ^ Integer.rotateLeft(stamp, mixState & 0x1f) - (stamp - (stamp ^ stamp));
    int spread = Integer.rotateLeft(stamp, stamp & 0x1f) - (Integer.reverseBytes(bias) ^ candidate);
    int offset;
    // Signed comparison picks between two ways of building spread and offset.
    if ((candidate ^ bias) >= stamp) {
      stamp -= Integer.rotateRight(spread, candidate & 0x1f) - (candidate + stamp) * 381;
      // spread | spread is spread, so the term is (spread * 726) ^ (spread & ~0x2a).
      offset = (spread + spread) * 363 ^ ((spread | spread) ^ spread & 0x2a);
    } else {
      spread = mixState + stamp;
      offset = stamp * bias;
    }
    int fold = spread ^ offset;
    int tail = stamp + (bias ^ stamp);
    int rounds = 3;
    // Three passes; each feeds the current tail into candidate before tail is remixed with fold.
    do {
      candidate ^= Integer.reverse(fold) ^ tail;
      tail ^= tail * fold - (tail - fold);
    } while (--rounds > 0);
    // fold is fixed after the branch, while candidate and tail come from the loop.
    return Integer.rotateLeft(candidate, 22) ^ tail ^ fold;
  }

  /**
   * Encodes characters into printable ASCII.
   */
  public String encodeCodes(String input) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077624;
    int pivot = reverse ^ 0x11597df8;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    StringBuilder output = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      // pivot ^ (pivot & ~0x3de) equals pivot & 0x3de, so from here pivot is confined to those
      // bits, a value between 0 and 990.
      pivot ^= (pivot | pivot) ^ pivot & 0x3de;
      // The character enters through pivot * c; parses as (mixer ^ (pivot * c)) + (pivot + stamp)
      // * 105.
      int spread = (mixer ^ pivot * c) + (pivot + stamp) * 105;
      stamp -= pivot ^ mixState;
      // Parses as spread + spread * mixState - (pivot >>> (mixState & 0x1f)).
      int scaled = spread + spread * mixState - (pivot >>> (mixState & 0x1f));
      // The character's low five bits choose the rotation.
      mixer = scaled + Integer.rotateLeft(scaled, c & 31);
      // One output character in ' '..'_' per input character.
      output.append((char) (((Integer.rotateLeft(mixer, 21) + pivot ^ stamp) & 0x3f) + 32));
    }
    return output.toString();
  }

  /**
   * Buckets character values into ten bins.
   */
  public int[] bucketChars(String input) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077851;
    int pivot = reverse ^ 0x11597edb;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < limit; i++) {
      // Reads the capped prefix from its last character.
      char c = safe.charAt(limit - 1 - i);
      // The character enters only as lowestOneBit(c), so characters sharing the lowest set bit are
      // interchangeable: 'a' (97) and 'c' (99) both give 1, 'b' (98) gives 2.
      mixer -= mixState + pivot + (Integer.lowestOneBit(c) ^ mixer);
      int swapped = stamp ^ Integer.reverseBytes(pivot);
      // pivot's low five bits set the rotation; pivot never changes in this loop.
      stamp = swapped - Integer.rotateLeft(swapped, pivot & 0x1f);
      Integer.lowestOneBit(stamp);
      for (int j = 0; j < 2; j++) {
        // Two passes of mixer ^= mixer * stamp with the same stamp.
        mixer ^= mixer * stamp;
      }
      // Because pivot stays at its starting value, every character adds the same amount, (pivot &
      // 3) + 1, so the bucket total is that amount times the number of characters.
      buckets[((Integer.rotateLeft(mixer, 20) + pivot ^ stamp) & 0x7fffffff) % 10] += (pivot & 3) + 1;
    }
    return buckets;
  }

  /**
   * Encodes characters, read back to front, using shifts and rotations.
   */
  public String encodeShifts(String input) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077481;
    int pivot = reverseBytes ^ 0x11597d69;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    StringBuilder output = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // A fresh two-entry array per character holds the rotation distances for the loop below.
      int[] rivers = new int[2];
      // Reads backwards from the last character of the capped prefix.
      char c = safe.charAt(limit - 1 - i);
      // The character enters multiplied by pivot.
      int reservoir = stamp - pivot * c;
      rivers[0] = pivot - reservoir;
      rivers[1] = pivot - mixState;
      for (int b = 0; b < 2; b++) {
        // Subtracts pivot rotated by each stored distance's low five bits.
        reservoir -= Integer.rotateRight(pivot, rivers[b] & 31);
      }
      // level = 2 * reservoir + mixer.
      int level = reservoir + (mixer + reservoir);
      for (int j = 0; j < 2; j++) {
        // Parses as mixer ^= (mixer + level) ^ rotateRight(pivot, mixState & 31).
        mixer ^= mixer + level ^ Integer.rotateRight(pivot, mixState & 31);
        pivot += level >> (pivot & 0x1f);
      }
      // The character's low five bits set an unsigned shift of pivot.
      stamp = level + ((pivot >>> (c & 31)) + mixState * level);
      // Maps the combined register to ' '..'_'.
      output.append((char) (((Integer.rotateLeft(mixer, 5) + pivot ^ stamp) & 0x3f) + 32));
    }
    return output.toString();
  }

  /**
   * Builds a 16-bucket histogram whose counts depend only on the text length.
   */
  public int[] histogram16(String input) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077359;
    int pivot = bitCount ^ 0x11597cef;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < limit; i++) {
      safe.charAt(i);
      Integer.rotateLeft(mixer, pivot & 0x1f);
      Integer.lowestOneBit(mixer);
      for (int j = 0; j < 3; j++) {
        // Three passes; & binds before ^, so the last term is (mixer | stamp) ^ (mixer & 0x20f).
        mixer -= Integer.rotateLeft(pivot, mixState & 0x1f) + ((mixer | stamp) ^ mixer & 0x20f);
      }
      // Doubles stamp and adds mixer.
      stamp += mixer + stamp;
      mixer = mixer * mixState - (stamp + pivot);
      // mixer ^ mixer is zero, so spread is just pivot.
      int spread = pivot - (mixer ^ mixer);
      pivot = spread - (spread * mixer + (mixState + stamp));
      // With the sign bit cleared, % 16 equals the low four bits; each step adds 1..4.
      buckets[((Integer.rotateLeft(mixer, 15) + pivot ^ stamp) & 0x7fffffff) % 16] += (pivot & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds a matrix, reading each row right to left, into a long.
   */
  public long foldMatrix(int[][] matrix) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077812;
    int pivot = reverse ^ 0x11597eb4;
    // Null matrix, null rows and columns past 16 are skipped as in the other matrix folds.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][cols - 1 - c];
        // Parses as mixer += (pivot + stamp) ^ (highestOneBit(stamp) ^ pivot).
        mixer += pivot + stamp ^ (Integer.highestOneBit(stamp) ^ pivot);
        // Parses as pivot ^ ((pivot ^ value) + (stamp << (pivot & 0x1f))); the cell enters only
        // here.
        int spread = pivot ^ (pivot ^ value) + (stamp << (pivot & 0x1f));
        // Subtraction binds tighter than &, so the branch is (spread - stamp) & 3.
        int branch = spread - stamp & 3;
        if (branch == 0) {
          mixer += stamp - spread;
        } else if (branch == 1) {
          mixer ^= (mixer + stamp) * 817 ^ (Integer.reverse(mixer) ^ spread);
        } else if (branch == 2) {
          int step = mixer * spread;
          spread -= step;
        } else if (branch == 3) {
          // stamp ^ stamp cancels, leaving step = mixState + stamp.
          int step = stamp ^ stamp ^ mixState + stamp;
          spread -= step;
        } else {
          mixer -= (value + mixer) * 563 - (stamp - spread);
        }
        // spread - spread is zero, so this arm runs only when mixer is zero.
        if (spread - spread == mixer) {
          pivot = spread + (stamp + mixer);
        } else {
          pivot = mixState * spread ^ spread;
        }
        // Always zero, so stamp resets after every cell and only mixer and pivot carry state
        // forward; stamp's starting value matters only for the first cell.
        stamp = mixer ^ mixer;
      }
    }
    // After at least one cell stamp is zero, so the high word is rotateLeft(mixer, 15) ^ pivot.
    return (long) (Integer.rotateLeft(mixer, 15) ^ stamp ^ pivot) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Counts occurrences of trimmed string entries, each tagged with a hex suffix.
   */
  public Map<String, Integer> tallyStrings(String[] values) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077366;
    int pivot = reverseBytes ^ 0x11597cf6;
    // At most 32 items; a null array yields an empty map.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String item = values[i];
      // A null item hashes as 0, the same as the empty string, and later trims to the empty key,
      // so null and "" are handled identically at the same position.
      int itemHash = item == null ? 0 : item.hashCode();
      int base = mixer + (mixState + pivot) * 851;
      // The item hash enters here, so the tag depends on the item's content as well as on all
      // earlier items.
      pivot = pivot - (base * stamp - (stamp + stamp) * 657) + (base ^ itemHash);
      int rounds = 2;
      do {
        // Parses as pivot ^ (stamp + itemHash) ^ (stamp * rounds), with rounds 2 then 1.
        pivot = pivot ^ stamp + itemHash ^ stamp * rounds;
      } while (--rounds > 0);
      // Runs j = 2, 1, 0; each pass rescales pivot and folds it back into stamp.
      for (int j = 2; j >= 0; j--) {
        pivot = (pivot + pivot) * 959 + Integer.rotateLeft(stamp, base & 0x1f);
        stamp ^= pivot - base - (pivot + j) * 163;
      }
      // Parses as base ^ ((pivot - mixState) - ((pivot | stamp) ^ (pivot & 0x1fe))).
      mixer = base ^ pivot - mixState - ((pivot | stamp) ^ pivot & 0x1fe);
      // Suffix is 0..31 in hex; parses as ((rotateLeft(mixer, 12) - pivot) ^ stamp) & 0x1f.
      String key = (item == null ? "" : item.trim())
          + Integer.toHexString((Integer.rotateLeft(mixer, 12) - pivot ^ stamp) & 0x1f);
      // Keys keep first-seen order; repeats increment the stored count.
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Transforms map entries into keyed strings with hash annotations.
   */
  public Map<String, String> labelEntries(Map<String, String> entries, String namespace) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077762;
    int pivot = reverseBytes ^ 0x11597e82;
    // Null entries give an empty map; results follow the input's iteration order.
    Map<String, String> output = new LinkedHashMap<>();
    if (entries == null) {
      return output;
    }
    String safeNamespace = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // stamp's low five bits, reused below for one of the rotations.
      int shift = stamp & 0x1f;
      mixer -= Integer.rotateLeft(stamp, shift) + mixState * pivot;
      for (int j = 0; j < 4; j++) {
        mixer = (stamp + pivot) * 383 - (mixer + pivot);
        // Parses as (mixer >> (pivot & 0x1f)) ^ (mixer + stamp); four passes, each from the mixer
        // and pivot just computed.
        pivot = mixer >> (pivot & 0x1f) ^ mixer + stamp;
      }
      int keyShift = keyHash & 0x1f;
      // The key hash's low five bits set this left shift; parses as pivot - ((pivot << keyShift) ^
      // (pivot ^ stamp)).
      int spread = pivot - (pivot << keyShift ^ (pivot ^ stamp));
      // Addition binds tighter than &, so branch is (mixer + stamp) & 3.
      int branch = mixer + stamp & 3;
      if (branch == 0) {
        mixer ^= (stamp | spread) ^ stamp & 0x2b9 ^ mixState * spread;
      } else if (branch == 1) {
        stamp += Integer.rotateRight(spread, mixer & 0x1f) - Integer.rotateRight(stamp, shift);
      } else if (branch == 2) {
        // The key hash enters directly in this arm.
        stamp = spread | keyHash;
        int step = spread & 0x2f8;
        stamp ^= step;
      } else if (branch == 3) {
        spread -= mixer >>> keyShift ^ Integer.rotateLeft(spread, spread & 0x1f);
      } else {
        int step = mixer - mixState;
        stamp ^= step;
      }
      // Both reverse(mixState) terms are the same value, XORed with stamp and with mixer
      // respectively before the subtraction.
      pivot = spread + (Integer.reverse(mixState) ^ stamp) - (Integer.reverse(mixState) ^ mixer);
      // Parses as (rotateLeft(mixer, 31) + pivot) ^ stamp, printed as unsigned hex.
      String signature = Integer.toHexString(Integer.rotateLeft(mixer, 31) + pivot ^ stamp);
      output.put(safeNamespace + key + signature, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Combines two ints into a scrambled int.
   */
  public int combineInts(int first, int second) {
    // stamp is symmetric in first and second, but first is also used below on its own, so swapping
    // arguments can change the result.
    int stamp = second ^ first ^ mixState;
    int pivot = Integer.reverseBytes(stamp) ^ 0x11597c76;
    // Signed comparison of a rotated pivot with a constant.
    if (Integer.rotateLeft(pivot, pivot & 0x1f) < 291077238) {
      pivot += (mixState + pivot) * 117 - (pivot ^ first);
    }
    // Parses as mixState * stamp + (stamp - 291077238), with wrap-around.
    int scaled = mixState * stamp + (stamp - 291077238);
    int offset = 291077238 + scaled;
    int spread = stamp - (scaled + 291077239) * 115;
    // Only the low five bits of first select the rotation distance below.
    int shift = first & 0x1f;
    int folded = (spread ^ (Integer.rotateLeft(spread, shift) ^ (offset + pivot) * 657)) + pivot * offset;
    // pivot cancels under wrap-around arithmetic, so merged equals folded.
    int merged = pivot + (folded - pivot);
    // Parses as (rotateLeft(merged, shift) + folded * offset) ^ (rotateLeft(offset, 12) - merged).
    return Integer.rotateLeft(merged, shift) + folded * offset ^ Integer.rotateLeft(offset, 12) - merged;
  }

  /**
   * Returns the GCD of two mixed operands folded with the mix state.
   */
  public long gcdMix(int first, int second) {
    int stamp = first ^ second ^ mixState;
    int pivot = Integer.reverse(stamp) ^ 0x11597f45;
    int rotated = 0x11597f45 ^ Integer.rotateRight(pivot, 5);
    // Parses as rotated ^ ((stamp >>> (pivot & 0x1f)) - (rotated + pivot) * 723).
    int spread = rotated ^ (stamp >>> (pivot & 0x1f)) - (rotated + pivot) * 723;
    int weight = stamp + (spread + spread) * 197;
    // 533 is odd, so exactly one int value of mixState + pivot makes the wrapped product 29; all
    // other inputs take the second arm.
    if ((mixState + pivot) * 533 == 29) {
      spread ^= Integer.rotateLeft(weight, first & 0x1f);
      pivot = Integer.rotateRight(pivot, mixState & 0x1f);
    } else {
      weight -= pivot - pivot;
    }
    // Taking Math.abs on a long keeps Integer.MIN_VALUE positive, and the added 1..256 makes both
    // operands at least 1, so the loop below terminates.
    long left = Math.abs((long) first) + (weight & 0xFF) + 1;
    long right = Math.abs((long) second) + (spread & 0xFF) + 1;
    // Euclid's algorithm: with left 6 and right 10 the pairs go (10, 6), (6, 4), (4, 2), (2, 0),
    // returning a GCD of 2.
    while (right != 0) {
      long tmp = left % right;
      left = right;
      right = tmp;
    }
    // The int expression is widened to long with sign extension before the XOR, so a negative mix
    // also flips the upper 32 bits; parses as left ^ (weight ^ (rotateLeft(spread, 11) + pivot)).
    return left ^ (weight ^ Integer.rotateLeft(spread, 11) + pivot);
  }

  /**
   * Encodes characters into printable ASCII.
   */
  public String encodeText(String input) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077145;
    int pivot = reverseBytes ^ 0x11597c19;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    StringBuilder output = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int spread;
      // Arithmetic shift of stamp by its own low five bits, compared with 9.
      if (stamp >> (stamp & 0x1f) == 9) {
        spread = (pivot | mixer) ^ mixer & 0x7e ^ stamp - mixer;
      } else {
        int flipped = Integer.reverse(mixState) ^ pivot;
        spread = Integer.rotateLeft(stamp, pivot & 0x1f) ^ flipped;
      }
      int sum = stamp + spread;
      // sum cancels: delta is always -mixer, whatever spread was.
      int delta = sum - (sum + mixer);
      // Parses as (delta - delta) ^ (mixer + delta), which is 0 ^ 0, so pivot becomes zero.
      pivot = delta - delta ^ mixer + delta;
      // With pivot zero this subtracts -mixer, doubling mixer each character.
      mixer -= pivot + delta;
      int rotated = Integer.rotateLeft(mixer, mixState & 0x1f);
      // pivot is zero, so the character's rotation contributes nothing and stamp becomes rotated
      // minus the previous mixer; the output characters follow from mixState and position alone.
      stamp = delta + (Integer.rotateLeft(pivot, c & 0x1f) ^ rotated);
      // Six low bits plus 32, so each output is in ' '..'_'.
      output.append((char) (((Integer.rotateLeft(mixer, 11) - pivot ^ stamp) & 0x3f) + 32));
    }
    return output.toString();
  }

  /**
   * Weights doubles by a deterministic factor derived from their bits.
   */
  public double[] weightSamples(double[] values) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077156;
    int pivot = reverseBytes ^ 0x11597c24;
    // Null yields an empty array; at most 32 samples.
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] output = new double[count];
    for (int i = 0; i < count; i++) {
      // Low 32 bits of the sample's IEEE pattern.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int shift = mixer & 0x1f;
      // stamp ^ stamp is zero, so pivot = pivot ^ rotateRight(stamp, shift) ^ mixer.
      pivot = (pivot ^ Integer.rotateRight(stamp, shift) ^ mixer) + (stamp ^ stamp);
      int rounds = 3;
      do {
        // mixer - mixer == mixer holds only when mixer is zero; only then do the sample's bits
        // enter stamp, otherwise stamp gains mixState.
        if (mixer - mixer == mixer) {
          stamp ^= (pivot >>> shift) - pivot * bits;
        } else {
          stamp += mixState;
        }
      } while (--rounds > 0);
      // stamp - stamp is zero, so spread = mixer - pivot * pivot.
      int spread = mixer - (pivot * pivot - (stamp - stamp));
      mixer = (spread ^ (mixState + spread) * 551) + ((Integer.lowestOneBit(pivot) ^ stamp) - (stamp + stamp) * 941);
      Integer.reverse(mixState);
      for (int j = 0; j < 3; j++) {
        // Three passes with the same mixer, each using the updated stamp.
        stamp -= (Integer.lowestOneBit(mixer) ^ stamp) - mixState * mixer;
      }
      // Multiplier 1..128 over |pivot| + 1, so the sample keeps its sign and grows at most
      // 128-fold.
      output[i] = values[i] * (((Integer.rotateLeft(mixer, 17) ^ stamp ^ pivot) & 0x7f) + 1.0)
          / (Math.abs((double) pivot) + 1.0);
    }
    return output;
  }

  /**
   * Folds longs, read back to front, into a single long.
   */
  public long foldLongsReversed(long[] values) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077934;
    int pivot = reverseBytes ^ 0x11597f2e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      // Visits the capped prefix from its last element.
      long current = values[count - 1 - i];
      // XORs the long's high half into its low half: 0x0000000100000002 folds to 3.
      int folded = (int) (current ^ current >>> 32);
      // Unsigned shift by pivot's low five bits.
      stamp += stamp >>> (pivot & 0x1f);
      int spread = pivot ^ mixState ^ (mixer ^ folded);
      // Parses as spread - ((spread | folded) ^ (spread & 0x185)).
      pivot = spread - ((spread | folded) ^ spread & 0x185);
      for (int j = 2; j >= 0; j--) {
        // Three passes with j = 2, 1, 0; the second arm resets mixer from pivot * j.
        if (stamp >> (pivot & 0x1f) < stamp) {
          stamp -= mixState ^ mixer;
        } else {
          mixer = pivot * j - (Integer.highestOneBit(pivot) ^ stamp);
        }
      }
      // Parses as mixer ^= (reverse(stamp) ^ stamp) + (stamp ^ folded).
      mixer ^= (Integer.reverse(stamp) ^ stamp) + (stamp ^ folded);
      int branch = (pivot ^ stamp) & 3;
      if (branch == 0) {
        int gain = Integer.rotateRight(mixer, mixState & 0x1f);
        // The two rotations differ only in distance, so when mixState and mixer share their low
        // five bits mixer is unchanged.
        int loss = Integer.rotateRight(mixer, mixer & 0x1f);
        mixer += gain - loss;
      } else if (branch == 1) {
        stamp = Integer.rotateRight(pivot, mixer & 0x1f) + (stamp ^ stamp);
      } else if (branch == 2) {
        mixer = Integer.rotateRight(stamp, folded & 0x1f) ^ stamp >>> (mixState & 0x1f);
      } else if (branch == 3) {
        int gain = mixer + pivot;
        int loss = pivot + stamp;
        // gain - loss is mixer - stamp, so mixer becomes 2 * mixer - stamp.
        mixer += gain - loss;
      } else {
        pivot ^= Integer.rotateRight(pivot, mixer & 0x1f);
      }
    }
    // High word rotateLeft(mixer, 9) ^ stamp ^ pivot, low word mixer.
    return (long) (Integer.rotateLeft(mixer, 9) ^ stamp ^ pivot) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Returns the last index whose mixed value equals the target, or -1.
   */
  public int findValue(int[] values, int target) {
    int stamp = mixState ^ target;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291078027;
    int pivot = bitCount ^ 0x11597f8b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int value = values[i];
      for (int j = 0; j < 2; j++) {
        // mixer ^ mixer is zero, so the first arm runs when pivot is zero or negative.
        if ((mixer ^ mixer) >= pivot) {
          stamp = (pivot >>> (pivot & 0x1f)) - ((stamp | mixer) ^ mixer & 0xe7);
        } else {
          mixer = Integer.rotateRight(stamp, pivot & 0x1f);
        }
      }
      // Parses as rotateLeft(stamp, mixer & 0x1f) ^ (stamp >>> (stamp & 0x1f)).
      int spread = Integer.rotateLeft(stamp, mixer & 0x1f) ^ stamp >>> (stamp & 0x1f);
      int square = spread * spread;
      // Subtracts twice the wrapped square of spread.
      pivot -= square + square;
      // Parses as spread ^ (mixState + mixer).
      int base = spread ^ mixState + mixer;
      int high = Integer.highestOneBit(mixer) ^ mixer;
      // The element enters only as lowestOneBit(value), so elements sharing their lowest set bit
      // match alike at a given position: 6 and 10 both give 2, and 0 gives 0.
      stamp = base + (Integer.lowestOneBit(value) ^ pivot ^ high);
      // Compares rotateLeft(mixer, 18) ^ stamp ^ pivot with the same target that seeded stamp.
      if ((Integer.rotateLeft(mixer, 18) ^ stamp ^ pivot) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Swirls a seed through mixer cycles to generate diffusion.
   */
  public List<Long> generateSeries(int seed) {
    int stamp = mixState ^ seed;
    // Starts from the bit count of mixState ^ seed, so mixer begins as one of 33 values.
    int mixer = 0x11597f32 ^ Integer.bitCount(stamp);
    List<Long> series = new ArrayList<>();
    // Clamped to 0..64 entries.
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      // Counts down to 0 on the last entry.
      int mask = limit - 1 - i;
      int span = mixState + stamp;
      for (int j = 0; j < 1; j++) {
        // The single pass subtracts reverseBytes(mask) ^ mixer from span.
        span -= Integer.reverseBytes(mask) ^ mixer;
        // Parses as mixer ^= rotateLeft(mixer, stamp & 31) + (mixer >> (span & 31)).
        mixer ^= Integer.rotateLeft(mixer, stamp & 31) + (mixer >> (span & 31));
      }
      // & binds first: (mixer | stamp) ^ (mixer & 0x31d).
      int blended = (mixer | stamp) ^ mixer & 0x31d;
      // Parses as stamp ^ (rotateRight(stamp, mixer & 0x1f) - (blended - mixer)).
      int folded = stamp ^ Integer.rotateRight(stamp, mixer & 0x1f) - (blended - mixer);
      // Parses as folded - ((folded ^ mixer) ^ (mixState + folded) * 11).
      stamp = folded - (folded ^ mixer ^ (mixState + folded) * 11);
      mixer -= mixer ^ blended;
      // The low word here is blended, not mixer as in the other series.
      series.add(Long.valueOf((long) (Integer.rotateLeft(blended, 24) ^ stamp ^ mixer) << 32 ^ blended & 0xffffffffL));
    }
    return series;
  }

  /**
   * Transforms map entries into keyed strings with hash annotations.
   */
  public Map<String, String> stampEntries(Map<String, String> entries, String namespace) {
    int stamp = mixState;
    int pivot = Integer.reverse(stamp) ^ 0x11597c3d;
    // Null entries yield an empty map; insertion order follows the input's iteration order.
    Map<String, String> output = new LinkedHashMap<>();
    if (entries == null) {
      return output;
    }
    String safeNamespace = namespace == null ? "" : namespace;
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // Parses as (stamp + ((pivot * 291077181) ^ (stamp + keyHash))) ^ (291077181 + pivot).
      int spread = stamp + (pivot * 291077181 ^ stamp + keyHash) ^ 291077181 + pivot;
      // pivot ^ pivot is zero, so stamp = spread - (keyHash ^ spread).
      stamp = spread - ((pivot ^ pivot) + (keyHash ^ spread));
      int blended = pivot ^ (mixState ^ stamp) + ((pivot | stamp) ^ pivot & 0x1a7);
      // Parses as blended ^ ((reverseBytes(blended) ^ stamp) + mixState * stamp).
      int folded = blended ^ (Integer.reverseBytes(blended) ^ stamp) + mixState * stamp;
      // folded cancels, so pivot becomes -stamp.
      pivot = folded - (stamp + folded);
      // With pivot equal to -stamp, the signature is (rotateLeft(291077181, 16) - stamp) ^ stamp
      // in unsigned hex.
      String signature = Integer.toHexString(Integer.rotateLeft(291077181, 16) + pivot ^ stamp);
      // Joined key without separators; equal joined keys keep the last value.
      output.put(safeNamespace + key + signature, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Mixes an int through a three-step table and a branching fold.
   */
  public int mixIndexed(int value) {
    int[] steps = new int[3];
    int stamp = mixState ^ value;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077160;
    int pivot = bitCount ^ 0x11597c28;
    steps[0] = (stamp + pivot) * 779;
    steps[1] = pivot >>> (mixState & 0x1f);
    // & binds first: (pivot | value) ^ (pivot & 0x3b0).
    steps[2] = (pivot | value) ^ pivot & 0x3b0;
    for (int j = 0; j < 3; j++) {
      // mixer += pivot + mixer + steps[j] * mixer, so each step scales mixer before the next.
      mixer += pivot + mixer + steps[j] * mixer;
    }
    int shift = pivot & 0x1f;
    int rotated = stamp + Integer.rotateLeft(mixer, shift);
    int spread = rotated - mixState * rotated;
    // spread with its highest set bit cleared; for a negative spread this clears the sign bit, and
    // zero stays zero.
    int high = Integer.highestOneBit(spread) ^ spread;
    // Multiplication binds first: (spread * pivot) & 3.
    int branch = spread * pivot & 3;
    if (branch == 0) {
      int step = (high >>> (value & 0x1f)) + (Integer.bitCount(high) ^ pivot);
      pivot += step;
    } else if (branch == 1) {
      int step = spread - value ^ pivot >>> shift;
      pivot += step;
    } else if (branch == 2) {
      int cross = spread ^ high;
      pivot -= cross - cross;
    } else {
      // Parses as spread += ((value | spread) ^ (spread & 0x291)) ^ (high - spread).
      spread += (value | spread) ^ spread & 0x291 ^ high - spread;
    }
    int tail = pivot + (Integer.reverse(high) ^ pivot);
    // Parses as (rotateLeft(high, 5) - tail) ^ spread.
    return Integer.rotateLeft(high, 5) - tail ^ spread;
  }

  /**
   * Returns the last index whose mixed value equals the target, or -1.
   */
  public int searchValue(int[] values, int target) {
    // stamp is set once and never reassigned in the loop, so it stays mixState ^ target.
    int stamp = mixState ^ target;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077947;
    int pivot = reverse ^ 0x11597f3b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int value = values[i];
      // Parses as ((stamp | mixer) ^ (stamp & 0xe4)) <= mixer, signed.
      if (((stamp | mixer) ^ stamp & 0xe4) <= mixer) {
        pivot = stamp - stamp;
        // pivot was just zeroed, so the rotation is zero and mixer gains stamp ^ (stamp & 0x262),
        // i.e. stamp & ~0x262.
        mixer += ((stamp | stamp) ^ stamp & 0x262) - Integer.rotateRight(pivot, pivot & 0x1f);
      } else {
        pivot += mixer * pivot + (mixState ^ stamp);
      }
      int spread = mixer - (pivot + value) * 737;
      int rotated = spread + Integer.rotateRight(spread, value & 0x1f);
      // rotated cancels, so mixer becomes the element value itself; spread and rotated drop out of
      // the result.
      mixer = rotated - (rotated - value);
      Integer.rotateLeft(mixer, pivot & 0x1f);
      Integer.lowestOneBit(value);
      for (int j = 0; j < 3; j++) {
        // XORing the same mixer + stamp three times leaves a single XOR.
        pivot ^= mixer + stamp;
      }
      // With mixer equal to the element, the test is ((rotateLeft(value, 7) + pivot) ^ stamp) ==
      // target.
      if ((Integer.rotateLeft(mixer, 7) + pivot ^ stamp) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Mixes each value and returns the results insertion-sorted, descending if requested.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077996;
    int pivot = bitCount ^ 0x11597f6c;
    // At most 32 values; null gives an empty array.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[count];
    for (int i = 0; i < count; i++) {
      int value = values[i];
      for (int j = 0; j < 4; j++) {
        // (mixer & 0x35b) ^ mixer clears those bits, so mixer = (mixer & ~0x35b) -
        // rotateRight(stamp, pivot & 0x1f) + ((mixState * pivot) ^ (pivot >> j)).
        mixer = (mixer & 0x35b ^ (mixer | mixer)) - Integer.rotateRight(stamp, pivot & 0x1f)
            + (mixState * pivot ^ pivot >> (j & 0x1f));
      }
      stamp -= (stamp + pivot) * 615;
      int spread = mixer ^ mixState * mixer;
      int rotated = Integer.rotateLeft(pivot, stamp & 0x1f);
      mixer = spread + Integer.rotateRight(spread, rotated & 0x1f);
      // The element enters here: rotated ^ ((stamp + rotated) ^ (rotated + value)).
      pivot = rotated ^ (stamp + rotated ^ rotated + value);
      for (int j = 0; j < 3; j++) {
        if (mixer * stamp != pivot) {
          // Runs when mixer * stamp differs from pivot; the element is folded in again.
          pivot ^= stamp - mixState - (pivot - value);
        } else {
          mixer -= (Integer.highestOneBit(mixState) ^ stamp) - (stamp ^ pivot);
        }
      }
      // Mixed values are computed in input order before sorting, so each depends on the elements
      // before it in the input, not on where it ends up.
      output[i] = Integer.rotateLeft(mixer, 7) ^ stamp ^ pivot;
    }
    // Insertion sort over the mixed values: each element shifts larger ones (smaller ones when
    // descending) right by one; for [3, 1, 2] ascending the passes give [1, 3, 2] then [1, 2, 3].
    for (int i = 1; i < count; i++) {
      int current = output[i];
      int pos;
      for (pos = i - 1; pos >= 0 && (descending ? output[pos] < current : output[pos] > current); pos--) {
        output[pos + 1] = output[pos];
      }
      // The loop stops one slot below the insertion point (possibly -1), so pos is stepped forward
      // before writing.
      pos++;
      output[pos] = current;
    }
    return output;
  }

  /**
   * Maps each value to a mixed int.
   */
  public int[] transformValues(int[] values) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077676;
    int pivot = reverseBytes ^ 0x11597e2c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[count];
    for (int i = 0; i < count; i++) {
      int value = values[i];
      // & binds first: stamp - ((pivot | stamp) ^ (pivot & 0x86)).
      int spread = stamp - ((pivot | stamp) ^ pivot & 0x86);
      // Parses as pivot ^ reverseBytes(value) ^ (spread + mixer).
      int swapped = pivot ^ Integer.reverseBytes(value) ^ spread + mixer;
      // Parses as spread ^ (spread + value).
      stamp = spread ^ spread + value;
      pivot = swapped ^ (value + mixer ^ stamp + value);
      for (int j = 0; j < 2; j++) {
        Integer.highestOneBit(pivot);
        // pivot does not change in this loop, so both passes produce the same rotateLeft(pivot,
        // pivot & 0x1f).
        mixer = Integer.rotateLeft(pivot, pivot & 0x1f);
      }
      // Parses as (rotateLeft(mixer, 4) + pivot) ^ stamp; registers carry over, so an element's
      // output depends on earlier elements too.
      output[i] = Integer.rotateLeft(mixer, 4) + pivot ^ stamp;
    }
    return output;
  }

  /**
   * Folds longs, read back to front, into a single long.
   */
  public long foldLongs(long[] values) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077096;
    int pivot = reverseBytes ^ 0x11597be8;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      // Visits the capped prefix from its last element.
      long current = values[count - 1 - i];
      // stamp cancels, so spread = pivot + mixer - (low 32 bits of current ^ (current >>> 32)).
      int spread = stamp - ((int) (current ^ current >>> 32) + stamp - (pivot + mixer));
      stamp = spread - (mixer ^ spread);
      int step;
      // Signed comparison after a possibly wrapping subtraction.
      if (pivot - mixState <= stamp) {
        // Adds mixer * 658 and (mixer + stamp) * 761.
        mixer += (mixer + mixer) * 329 + (mixer + stamp) * 761;
        step = mixer - stamp;
      } else {
        // (pivot & 0xe6) ^ pivot clears those bits: pivot & ~0xe6.
        pivot = pivot & 0xe6 ^ (pivot | pivot);
        step = mixer * mixState;
      }
      // Parses as pivot ^ step ^ ((mixState * mixer) ^ (stamp << (mixer & 0x1f))).
      pivot = pivot ^ step ^ (mixState * mixer ^ stamp << (mixer & 0x1f));
    }
    // High word (rotateLeft(mixer, 17) + pivot) ^ stamp, low word mixer.
    return (long) (Integer.rotateLeft(mixer, 17) + pivot ^ stamp) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Returns the GCD of two mixed operands folded with the mix state.
   */
  public long gcdFold(int first, int second) {
    int stamp = first ^ second ^ mixState;
    int pivot = Integer.reverse(stamp) ^ 0x11597e19;
    int shift = first & 0x1f;
    // The constant is positive, so the arithmetic shift by first's low five bits behaves like an
    // unsigned one.
    int spread = pivot - (291077657 >> shift);
    int rotated = 0x11597e19 ^ Integer.rotateRight(spread, spread & 0x1f);
    for (int j = 0; j < 2; j++) {
      // rotated and first stay fixed in this loop, so the two XORs cancel and stamp ends as it
      // began; spread gains rotated and then rotated ^ 1.
      stamp ^= rotated ^ first;
      spread += rotated ^ j;
    }
    // Parses as ((stamp + spread) * 91) ^ (stamp >> shift).
    int scaled = (stamp + spread) * 91 ^ stamp >> shift;
    int weight = (rotated ^ spread) - scaled * scaled;
    int rounds = 2;
    do {
      // & binds first: ((mixState | rotated) ^ (rotated & 0x3c5)) > weight, signed.
      if (((mixState | rotated) ^ rotated & 0x3c5) > weight) {
        // Parses as (spread + weight + (rotated ^ spread)) ^ rotated.
        rotated = spread + weight + (rotated ^ spread) ^ rotated;
      } else {
        rotated += Integer.rotateLeft(weight, rotated & 0x1f) ^ ((weight | rounds) ^ weight & 0xe3);
      }
    } while (--rounds > 0);
    // Both operands are at least 1 and at most 2^31 + 256, so the Euclid loop ends; e.g. 0 and 0
    // with masked terms 5 and 9 give 6 and 10, whose GCD is 2.
    long left = Math.abs((long) first) + (weight & 0xFF) + 1;
    long right = Math.abs((long) second) + (rotated & 0xFF) + 1;
    while (right != 0) {
      long tmp = left % right;
      left = right;
      right = tmp;
    }
    // Parses as left ^ (rotateLeft(rotated, 30) ^ weight ^ spread), the int widened with sign
    // extension.
    return left ^ (Integer.rotateLeft(rotated, 30) ^ weight ^ spread);
  }

  /**
   * Adjusts doubles by a deterministic factor derived from their bits.
   */
  public double[] adjustSamples(double[] values) {
    int stamp = mixState;
    int reverseBytes = Integer.reverseBytes(stamp);
    int mixer = 291077908;
    int pivot = reverseBytes ^ 0x11597f14;
    // Null yields an empty array; at most 32 samples.
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] output = new double[count];
    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // & binds first: stamp + ((pivot | mixer) ^ (pivot & 0x3c5)).
      int spread = stamp + ((pivot | mixer) ^ pivot & 0x3c5);
      pivot += spread + mixer;
      // Parses as spread - ((pivot + mixer) ^ ((mixState + spread) * 359)).
      int offset = spread - (pivot + mixer ^ (mixState + spread) * 359);
      for (int j = 0; j < 2; j++) {
        // Signed test against the pass index 0 or 1; the first arm mixes the sample's low bits
        // into mixer.
        if ((pivot + mixState) * 349 > j) {
          mixer -= (pivot + bits) * 199 - Integer.rotateLeft(mixer, mixState & 0x1f);
        } else {
          // Parses as mixer ^= (pivot + mixer) ^ (pivot >>> j).
          mixer ^= pivot + mixer ^ pivot >>> (j & 0x1f);
        }
      }
      // The sample's bit count and low five bits enter again: offset - ((bitCount(bits) ^ offset)
      // + rotateLeft(mixer, bits & 0x1f)).
      int folded = offset - ((Integer.bitCount(bits) ^ offset) + Integer.rotateLeft(mixer, bits & 0x1f));
      // Parses as folded - ((mixState | folded) ^ (folded & 0x28e)).
      stamp = folded - ((mixState | folded) ^ folded & 0x28e);
      // Multiplier 1..128 over |pivot| + 1; sign and special values carry through.
      output[i] = values[i] * (((Integer.rotateLeft(mixer, 31) ^ stamp ^ pivot) & 0x7f) + 1.0)
          / (Math.abs((double) pivot) + 1.0);
    }
    return output;
  }

  /**
   * Combines two ints into a scrambled int.
   */
  public int combinePair(int first, int second) {
    int stamp = second ^ first ^ mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077609;
    int pivot = reverse ^ 0x11597de9;
    int spread = stamp ^ Integer.rotateLeft(291077609, pivot & 0x1f);
    // Parses as rotateRight(pivot ^ (spread - 291077609), mixState & 0x1f) - (spread >> (first &
    // 0x1f)).
    int offset = Integer.rotateRight(pivot ^ spread - 291077609, mixState & 0x1f) - (spread >> (first & 0x1f));
    // The product wraps, so the arm choice follows the wrapped signed value; only the second arm
    // reassigns mixer.
    if (first * 291077609 <= 30) {
      offset ^= Integer.rotateRight(offset, offset & 0x1f);
      spread ^= 0x11597de9;
    } else {
      // Parses as 291077609 - (rotateLeft(spread, 9) + ((0x11597de9 | spread) ^ 0xa0)).
      mixer = 291077609 - (Integer.rotateLeft(spread, 9) + ((0x11597de9 | spread) ^ 0xa0));
    }
    // offset cancels, so tail = (reverseBytes(mixState) ^ offset) - spread.
    int tail = offset + ((Integer.reverseBytes(mixState) ^ offset) - (offset + spread));
    return Integer.rotateLeft(mixer, 31) ^ spread ^ tail;
  }

  /**
   * Mixes each value and returns the results selection-sorted, descending if requested.
   */
  public int[] sortSelected(int[] values, boolean descending) {
    int stamp = mixState;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077805;
    int pivot = bitCount ^ 0x11597ead;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] output = new int[count];
    for (int i = 0; i < count; i++) {
      int value = values[i];
      int spread;
      // Holds when (stamp - 1) * value wraps to zero, for example when value is 0 or stamp is 1.
      if (stamp * value == value) {
        mixer = (mixer >>> (value & 0x1f)) + (stamp + pivot) * 577;
        spread = pivot - ((Integer.lowestOneBit(mixer) ^ mixer) - (stamp + stamp) * 187);
      } else {
        // mixer ^ mixer is zero, so spread is pivot.
        spread = pivot ^ (mixer ^ mixer);
      }
      // pivot = spread + spread * spread with wrap-around.
      pivot = spread + spread * spread;
      // Parses as stamp ^ ((pivot - value) ^ ((pivot + pivot) * 865)).
      int blended = stamp ^ (pivot - value ^ (pivot + pivot) * 865);
      stamp = blended ^ mixer - mixState;
      // Parses as highestOneBit(mixState) ^ pivot ^ (pivot << (stamp & 0x1f)).
      mixer = Integer.highestOneBit(mixState) ^ pivot ^ pivot << (stamp & 0x1f);
      // Mixed values are fixed before sorting, in input order.
      output[i] = Integer.rotateLeft(mixer, 3) - pivot ^ stamp;
    }
    // Selection sort: each pass finds the smallest (largest when descending) remaining value and
    // swaps it into position i, e.g. [3, 1, 2] ascending goes to [1, 3, 2] then [1, 2, 3].
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int scan = i + 1; scan < count; scan++) {
        // Strict comparison keeps the first of equal values as best.
        if (descending ? output[scan] > output[best] : output[scan] < output[best]) {
          best = scan;
        }
      }
      // When best equals i this swaps the slot with itself.
      int swap = output[i];
      output[i] = output[best];
      output[best] = swap;
    }
    return output;
  }

  /**
   * Blends two ints into a scrambled int.
   */
  public int blendPair(int first, int second) {
    // stamp is symmetric in the two arguments; first also appears directly in the result.
    int stamp = second ^ first ^ mixState;
    int pivot = 0x11597dd2 ^ Integer.reverse(stamp);
    // pivot - pivot and stamp ^ stamp are zero, so spread starts at 0.
    int spread = pivot - pivot - (stamp ^ stamp);
    // With spread zero, shifted starts equal to mixState.
    int shifted = spread << 18 ^ (mixState ^ spread);
    for (int j = 0; j < 1; j++) {
      // Single pass; the branch compares the wrapped square with 30.
      int square = shifted * shifted;
      if (square == 30) {
        spread ^= square;
      } else {
        pivot += pivot - spread - (Integer.reverse(shifted) ^ spread);
      }
    }
    // & binds first: ((pivot | shifted) ^ (pivot & 0x20c)) < spread, signed.
    if (((pivot | shifted) ^ pivot & 0x20c) < spread) {
      shifted -= pivot - spread;
    } else {
      spread ^= Integer.bitCount(mixState) ^ spread ^ Integer.rotateLeft(spread, pivot & 0x1f);
    }
    // Parses as ((first + pivot) * 37) ^ (spread ^ (shifted >> (pivot & 0x1f))) ^
    // (rotateLeft(shifted + ((shifted >> (shifted & 0x1f)) + mixState * pivot), 20) + pivot);
    // second reaches this only through pivot.
    return (first + pivot) * 37 ^ (spread ^ shifted >> (pivot & 0x1f))
        ^ Integer.rotateLeft(shifted + ((shifted >> (shifted & 0x1f)) + mixState * pivot), 20) + pivot;
  }

  /**
   * Folds longs into a single long digest.
   */
  public long digestLongs(long[] values) {
    int stamp = mixState;
    int reverse = Integer.reverse(stamp);
    int mixer = 291077533;
    int pivot = reverse ^ 0x11597d9d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      // Front-to-back walk over at most 32 longs.
      long current = values[i];
      // High half XORed into the low half, as in the other long folds.
      int folded = (int) (current ^ current >>> 32);
      for (int j = 0; j < 3; j++) {
        // Unsigned shift, then signed comparison with stamp; the second arm adds mixer ^ mixer,
        // which is zero.
        if (mixer >>> (mixState & 0x1f) > stamp) {
          mixer -= pivot + stamp;
        } else {
          stamp += mixer ^ mixer;
        }
      }
      // Parses as stamp - (((pivot + folded) * 303) ^ ((stamp | folded) ^ (stamp & 0x20c))).
      int spread = stamp - ((pivot + folded) * 303 ^ ((stamp | folded) ^ stamp & 0x20c));
      // Parses as spread ^ (spread + mixer).
      int accum = spread ^ spread + mixer;
      for (int j = 0; j < 4; j++) {
        // The folded long's low five bits set the rotation; mixer stays fixed across the four
        // passes.
        pivot = pivot ^ mixer ^ Integer.rotateLeft(mixer, folded & 0x1f);
        // accum += pivot ^ accum, using the pivot from this pass.
        accum += pivot ^ accum;
      }
      // Parses as accum + (((mixer + pivot) * 841) ^ (mixState + mixer)).
      stamp = accum + ((mixer + pivot) * 841 ^ mixState + mixer);
    }
    // High word (rotateLeft(mixer, 23) - pivot) ^ stamp, low word mixer.
    return (long) (Integer.rotateLeft(mixer, 23) - pivot ^ stamp) << 32 ^ mixer & 0xffffffffL;
  }

  /**
   * Builds a deterministic series of longs from the seed.
   */
  public List<Long> buildSeries(int seed) {
    int stamp = mixState ^ seed;
    int bitCount = Integer.bitCount(stamp);
    int mixer = 291077433;
    int pivot = bitCount ^ 0x11597d39;
    List<Long> series = new ArrayList<>();
    // Clamped to 0..64 entries; negative seeds give an empty list.
    int limit = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < limit; i++) {
      for (int j = 1; j >= 0; j--) {
        // Passes with j = 1 then 0; for j = 0 the test is just mixer > 0.
        if (Integer.rotateRight(mixer, j & 0x1f) > j) {
          // Parses as stamp -= stamp * pivot - mixer * stamp.
          stamp -= stamp * pivot - mixer * stamp;
        } else {
          pivot += stamp * pivot;
        }
      }
      // & binds first: pivot ^ ((stamp | mixer) ^ (stamp & 0x1d)).
      int blended = pivot ^ ((stamp | mixer) ^ stamp & 0x1d);
      int spread = blended + (Integer.rotateRight(mixer, mixState & 0x1f) + (Integer.bitCount(stamp) ^ blended));
      // Uses mixer from before it is replaced below.
      int shifted = mixer + (stamp >> (mixState & 0x1f));
      // Parses as spread - (lowestOneBit(spread) ^ stamp ^ (spread * stamp)).
      pivot = spread - (Integer.lowestOneBit(spread) ^ stamp ^ spread * stamp);
      // & binds first: shifted ^ ((pivot | stamp) ^ (pivot & 9)).
      mixer = shifted ^ ((pivot | stamp) ^ pivot & 9);
      // High word (rotateLeft(mixer, 10) - pivot) ^ stamp, low word mixer.
      series.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 10) - pivot ^ stamp) << 32 ^ mixer & 0xffffffffL));
    }
    return series;
  }

  /**
   * Returns the GCD of two mixed operands folded with the mix state.
   */
  public long mixTriple(int a, int b) {
    // seed is symmetric in a and b, but a also enters one branch and both reach the GCD
    // separately.
    int seed = a ^ b ^ mixState;
    // stamp starts as one of 33 values, chosen by the bit count of seed.
    int stamp = Integer.bitCount(seed) ^ 0x11597e03;
    // Parses as seed - ((stamp >>> s) + rotateRight(stamp, s)) with s = mixState & 31.
    int mean = seed - ((stamp >>> (mixState & 31)) + Integer.rotateRight(stamp, mixState & 31));
    Integer.rotateLeft(stamp, stamp & 0x1f);
    int offset = mean + 291077635;
    for (int j = 0; j < 4; j++) {
      stamp ^= offset * 107 ^ (Integer.lowestOneBit(mixState) ^ mean);
    }
    // 0x11597c03 has only bits that 0x11597e03 also has, so the XOR clears them from the OR:
    // masked keeps mean's other bits and always has bit 0x200 set.
    int masked = (0x11597e03 | mean) ^ 0x11597c03;
    int swapped = Integer.reverseBytes(masked) ^ mean;
    int value = masked + (swapped + (mean - mixState));
    // Subtraction binds tighter than &, so the branch is (mean - value) & 3.
    int branch = mean - value & 3;
    if (branch == 0) {
      mean += (mean + mixState) * 153 - mixState * mean;
    } else if (branch == 1) {
      // a enters the mix directly in this arm.
      mean -= Integer.rotateRight(value, value & 0x1f) ^ (stamp ^ a);
    } else if (branch == 2) {
      value ^= (mean >> (mean & 0x1f)) - (mean ^ value);
    } else if (branch == 3) {
      value = (value << (stamp & 0x1f)) - (value >>> (value & 0x1f));
    } else {
      int square = mean * mean;
      value -= square ^ square;
    }
    // Math.abs on longs keeps Integer.MIN_VALUE positive; each operand gets 1..256 added, so
    // neither is zero.
    long left = Math.abs((long) a) + (mean & 0xFF) + 1;
    long right = Math.abs((long) b) + (value & 0xFF) + 1;
    // Euclid's loop; the GCD is at least 1.
    while (right != 0) {
      long tmp = left % right;
      left = right;
      right = tmp;
    }
    // Parses as left ^ (mean ^ rotateLeft(value, 19) ^ stamp), the int sign-extended to long.
    return left ^ (mean ^ Integer.rotateLeft(value, 19) ^ stamp);
  }
}
