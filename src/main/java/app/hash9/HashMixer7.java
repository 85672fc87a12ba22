/*
 * Derives ints, longs, scaled doubles, split strings and keyed maps from its inputs by running
 * three local int registers (phase, other, salt) over each element or character. The registers are
 * seeded from the instance field state plus any seed, target or size argument. Most inputs are
 * capped (32 array elements, 16 by 16 matrix cells, 64 characters or list entries), and null
 * arrays or strings are read as empty, so a null gives an empty result or a value from the initial
 * registers alone. Registers carry across iterations, so each output depends on every earlier
 * element. No method assigns state, so equal state and arguments always give equal results.
 */
package app.hash9;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing14.IntMixer2;

/** Integer, string and array mixing routines keyed by a mutable state value. */
public final class HashMixer7 {
  /**
   * The methods with a parameter named seed (hashString, hashStringSeeded, hashStringRounds,
   * hashStringReversed, scrambleBytes) shadow this field and read their argument instead.
   */
  public final long seed = 59912832L;
  /**
   * Starting value read by every method. Calls leave it unchanged, but assigning it between calls
   * changes all later results.
   */
  public int state = 880954;

  /**
   * Returns min(length, 32) mixed ints, or an empty array for null. phase, salt and other carry
   * from element to element, so out[i] depends on values[0..i] as well as on state.
   */
  public int[] mixIntArray(int[] values) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59913048;
    int salt = reverse ^ 0x3923358;
    // Only the first 32 elements are read. A longer array is truncated and a null array gives
    // count 0, so out is empty.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      int current = state;
      // Java binds & tighter than ^, so this adds (salt | current) ^ (salt & 0x109). Every "a ^ b
      // & mask" term in this class reads the same way.
      phase += (salt | current) ^ salt & 0x109;
      int step = other - (phase + current - ((salt | salt) ^ salt & 0x1e2));
      // Masking with 3 picks one of four branches from the low two bits; default covers the value
      // 3.
      switch (((step | phase) ^ step & 0x185) & 3) {
        case 0: salt -= step + phase; break;
        // Parsed as (salt - phase) ^ (phase - v). The step changed here still feeds mixed below.
        case 1: step = salt - phase ^ phase - v; break;
        // phase - phase is zero, so this is phase ^= -((phase + current) * 731), with int
        // wrap-around.
        case 2: phase ^= phase - phase - (phase + current) * 731; break;
        default: phase += step - v; break;
      }
      int mixed = salt & 0xf2 ^ (current | salt) ^ ((step | step) ^ step & 0x212) ^ step;
      // salt for the next element is phase XOR its byte-reversed self, so it is rebuilt from phase
      // rather than accumulated.
      salt = Integer.reverseBytes(phase) ^ phase;
      other = mixed + (salt * phase + ((state | phase) ^ phase & 0x2fc));
      out[i] = Integer.rotateLeft(other, 3) ^ phase ^ salt;
    }
    return out;
  }

  /**
   * Buckets the first 32 values under keys 0 to 5 in a LinkedHashMap, so keys appear in the order
   * they are first hit and an unused key is absent. Null input gives an empty map. The stored
   * values are v ^ salt, not the inputs themselves.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59912933;
    int salt = reverse ^ 0x39232e5;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      int v = values[i];
      int step = other + (Integer.reverseBytes(salt) ^ other);
      int current = state;
      int next = salt ^ salt - v + (step ^ current);
      int shifted = phase - (Integer.reverse(current) ^ phase);
      int shift = state;
      // Shift binds tighter than ^ and + tighter than shift, so other = (step + next) ^ (shifted
      // << (state & 31)). The shift count is the same for every element because state does not
      // change.
      other = step + next ^ shifted << (shift & 0x1f);
      salt = next - (next * next - ((next | shifted) ^ next & 0x19d));
      phase = shifted + (((other | salt) ^ other & 0x398) - other * salt) + Integer.rotateLeft(other, shift & 0x1f);
      Integer.bitCount(v);
      // Three subtractions of an unchanged salt amount to phase -= 3 * salt, wrapping on overflow.
      for (int j = 0; j < 3; j++) {
        phase -= salt;
      }
      // Clearing the sign bit keeps the remainder in 0..5. For example, a mixed value of -7
      // (0xFFFFFFF9) becomes 2147483641, and 2147483641 % 6 is 1.
      int key = ((Integer.rotateLeft(other, 5) + salt ^ phase) & 0x7fffffff) % 6;
      List<Integer> bucket = groups.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        groups.put(key, bucket);
      }
      bucket.add(v ^ salt);
    }
    return groups;
  }

  /**
   * Follows the same pattern as mixIntArray but is seeded from the bit count of state. Each
   * element gets three rotate-and-reverse rounds, then the low two bits of a rotated salt choose
   * one of four adjustments.
   */
  public int[] rotateInts(int[] values) {
    int phase = state;
    int bitCount = Integer.bitCount(phase);
    int other = 59912860;
    int salt = bitCount ^ 0x392329c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      int step = phase - other;
      for (int j = 0; j < 3; j++) {
        // The rotation distance comes from phase's own low five bits, so it changes every round.
        int rotateLeft = Integer.rotateLeft(phase, phase & 0x1f);
        phase = Integer.reverse(phase) ^ step ^ rotateLeft;
        salt -= (state + salt) * 819 ^ Integer.rotateRight(phase, salt & 0x1f);
      }
      switch (Integer.rotateLeft(salt, state & 0x1f) & 3) {
        case 0: step = Integer.rotateLeft(step, state & 0x1f) + ((phase | state) ^ phase & 0x23b); break;
        case 1: phase += step; break;
        case 2: salt += salt; break;
        default: phase ^= phase + v + Integer.rotateRight(phase, step & 0x1f); break;
      }
      int mixed = step + (((state | phase) ^ phase & 0x352) - (v ^ phase));
      phase += mixed;
      other = mixed ^ ((phase | salt) ^ phase & 0x184);
      out[i] = Integer.rotateLeft(other, 14) ^ phase ^ salt;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1 when none does or the array is
   * null or empty. values[i] is never compared with target directly; it only feeds the mixing, and
   * target also seeds phase. Every one of the min(length, 32) elements is visited even after a
   * match.
   */
  public int indexOfMatch(int[] values, int target) {
    int phase = state ^ target;
    int bitCount = Integer.bitCount(phase);
    int other = 59913061;
    int salt = bitCount ^ 0x3923365;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int match = -1;
    for (int i = 0; i < count; i++) {
      int v = values[i];
      salt ^= Integer.rotateLeft(phase, other & 0x1f);
      phase += (state + salt) * 99;
      int step = other - other * v;
      other = step + ((salt | phase) ^ salt & 0x83 ^ ((phase | step) ^ phase & 0x2b5));
      for (int j = 0; j < 2; j++) {
        phase = (other + v) * 871 - (Integer.bitCount(salt) ^ salt);
        salt += (other + phase) * 283;
      }
      for (int j = 0; j < 2; j++) {
        // Each pass computes phase - (phase + salt), so the first pass leaves phase at -salt and
        // the second keeps it there, since salt does not change in this loop. For example, salt 5
        // gives phase -5.
        phase -= phase + salt;
      }
      if ((Integer.rotateLeft(other, 4) + salt ^ phase) == target) {
        match = i;
      }
    }
    return match;
  }

  /**
   * Hashes at most the first 64 characters of input (null read as empty) into an int, seeded by
   * seed ^ state. For empty text the loop is skipped and the result comes from the initial
   * registers alone.
   */
  public int hashString(String input, int seed) {
    int phase = seed ^ state;
    int reverse = Integer.reverse(phase);
    int other = 59912928;
    int salt = reverse ^ 0x39232e0;
    String text = input == null ? "" : input;
    int size = Math.min(text.length(), 64);
    for (int i = 0; i < size; i++) {
      char ch = text.charAt(i);
      for (int j = 0; j < 4; j++) {
        // This is a signed comparison with wrap-around: salt - phase may overflow, so it does not
        // always agree with salt <= 2 * phase.
        if (salt - phase <= phase) {
          phase -= (state | salt) ^ salt & 0x121;
        } else {
          phase ^= phase - other;
        }
      }
      other = Integer.bitCount(phase) ^ salt ^ phase * salt;
      // Precedence groups this as ((salt - (bitCount(ch) ^ salt) - ch) ^ (phase << (phase & 31)))
      // + (lowestOneBit(other) ^ phase), XOR-ed with (other >>> (ch & 31)) + (reverseBytes(ch) ^
      // phase). reverseBytes on the widened char moves its low byte to the top, so 'A' (0x41)
      // becomes 0x41000000.
      salt = (salt - (Integer.bitCount(ch) ^ salt) - ch ^ phase << (phase & 0x1f)) + (Integer.lowestOneBit(other) ^ phase)
          ^ (other >>> (ch & 0x1f)) + (Integer.reverseBytes(ch) ^ phase);
    }
    return Integer.rotateLeft(other, 10) ^ phase ^ salt;
  }

  /**
   * Multiplies each of the first 32 doubles by (k + 1) / (|salt| + 1), with k in 0..127; null
   * gives an empty array. salt is set once before the loop and phase here depends only on salt, so
   * every element gets the same positive factor. Zero, NaN and infinite inputs stay zero, NaN and
   * infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int phase = state;
    int salt = Integer.reverseBytes(phase) ^ 0x39232ca;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept, so values that differ only in
      // sign, exponent or high mantissa bits give the same v.
      int v = (int) Double.doubleToLongBits(values[i]);
      int current = state;
      int step = phase - ((salt >>> (current & 0x1f)) - (59912906 - phase));
      int other = step ^ current * step;
      for (int j = 0; j < 2; j++) {
        if ((other + j) * 367 < 13) {
          other -= Integer.reverse(state) ^ salt ^ (59912906 + v) * 407;
        } else {
          other += other - 59912906;
        }
      }
      phase = (salt ^ salt) + Integer.rotateLeft(salt, salt & 0x1f);
      // Casting salt to double before Math.abs avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE), so the divisor is always at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(59912906, 5) - salt ^ phase) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, size)) longs, so a negative size gives an empty list. Because size is
   * XOR-ed into phase, the list for size 5 need not equal the first five entries of the list for
   * size 10.
   */
  public List<Long> generateLongs(int size) {
    int phase = state ^ size;
    int bitCount = Integer.bitCount(phase);
    int other = 59913039;
    int salt = bitCount ^ 0x392334f;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, size));
    for (int i = 0; i < count; i++) {
      salt -= Integer.bitCount(i) ^ other;
      for (int j = 0; j < 3; j++) {
        other = ((salt | state) ^ salt & 0x2e) - (other << (state & 0x1f));
        salt -= phase * j + ((salt | j) ^ salt & 0x299);
      }
      int step = phase - ((state + other) * 507 ^ ((other | salt) ^ other & 0x20f));
      other += Integer.reverseBytes(i) ^ other ^ (Integer.reverse(i) ^ step);
      phase = step ^ (other + salt) * 259 - (state + other) * 451;
      // The cast and shift put the mixed int in the high 32 bits. Masking other with 0xffffffffL
      // stops sign extension, so other = -1 contributes 0x00000000FFFFFFFF instead of all ones,
      // and the low half of each long is other's bit pattern.
      out.add((long) (Integer.rotateLeft(other, 2) - salt ^ phase) << 32 ^ other & 0xffffffffL);
    }
    return out;
  }

  /**
   * Uses the same size clamp and packing as generateLongs, with a reverse-seeded start and a
   * four-way adjustment per index.
   */
  public List<Long> sequenceLongs(int size) {
    int phase = state ^ size;
    int reverse = Integer.reverse(phase);
    int other = 59913113;
    int salt = reverse ^ 0x3923399;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, size));
    for (int i = 0; i < count; i++) {
      int product = phase * other;
      int step = (salt | phase) ^ phase & 0x2d9 ^ product;
      int shift = other & 0x1f;
      int turned = step ^ (step ^ phase) - Integer.rotateRight(step, shift);
      int folded = turned - Integer.rotateRight(turned, shift);
      other = (phase + i) * 137 + product;
      Integer.lowestOneBit(i);
      salt = folded + Integer.rotateRight(other, state & 0x1f);
      phase = other + salt;
      // 185 is odd and 185 % 4 is 1, so ((phase + i) * 185) & 3 equals (phase + i) & 3. The branch
      // therefore follows the low two bits of phase + i.
      switch ((phase + i) * 185 & 3) {
        case 0: phase -= salt * phase; break;
        case 1: other -= phase - salt; break;
        case 2:
          other += other;
          other -= (state | salt) ^ salt & 0x1de;
          break;
        // This is an arithmetic shift by i & 31, so for i of 32 and above the distance wraps back
        // into 0..31.
        default: other ^= (salt >> (i & 0x1f)) + ((phase | other) ^ phase & 0x184); break;
      }
      out.add((long) (Integer.rotateLeft(other, 7) - salt ^ phase) << 32 ^ other & 0xffffffffL);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles like scaleDoubles, but salt is rebuilt from each element's
   * low bit pattern. The factor (k + 1) / (|salt| + 1), with k in 0..127, can therefore differ
   * from element to element.
   */
  public double[] mixDoubles(double[] values) {
    int bitCount = Integer.bitCount(state);
    int other = 59912978;
    int salt = bitCount ^ 0x3923312;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      int rounds = 3;
      int shift;
      int doubled;
      // shift and doubled depend only on v and salt, and neither changes inside this loop, so they
      // leave it with the values of a single pass.
      do {
        shift = v & 0x1f;
        Integer.rotateRight(salt, shift);
        doubled = salt + salt;
      } while (--rounds > 0);
      other += doubled ^ v;
      salt = (other >>> (salt & 0x1f)) + (doubled << shift);
      int mode = doubled + (doubled - v - Integer.rotateRight(doubled, salt & 0x1f));
      out[i] = values[i] * (((Integer.rotateLeft(other, 2) ^ mode ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Counts keys built as the trimmed string plus a hex suffix 0..1f drawn from the running
   * registers. Equal strings can be counted under different keys, and a count grows only when both
   * text and suffix repeat. Null elements hash as 0 and use an empty base, and keys keep the order
   * in which they are first seen.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59912854;
    int salt = reverse ^ 0x3923296;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      int v = values[i] == null ? 0 : values[i].hashCode();
      int mode = other + ((state | phase) ^ phase & 0x153);
      Integer.rotateRight(salt, v & 0x1f);
      Integer.rotateRight(mode, state & 0x1f);
      // The XOR-ed term depends only on phase, which this loop leaves unchanged, so the four
      // applications cancel and mode ends where it started.
      for (int j = 0; j < 4; j++) {
        mode ^= Integer.rotateRight(phase, phase & 0x1f) ^ phase + phase;
      }
      int shift = phase & 0x1f;
      phase ^= Integer.rotateLeft(phase, shift) ^ salt >> shift;
      int mixed = salt ^ ((mode | salt) ^ salt & 0x345) + (phase + v);
      other = mixed * v;
      salt = mixed ^ (Integer.reverseBytes(v) ^ mixed) + (mixed >> (mixed & 0x1f));
      String base = values[i] == null ? "" : values[i].trim();
      // The suffix is one or two lowercase hex digits, so "ab" may become "ab7" or "ab1f".
      // Different pairs can collide: "a" with suffix "12" and "a1" with suffix "2" both give
      // "a12".
      String key = base + Integer.toHexString((Integer.rotateLeft(other, 23) ^ phase ^ salt) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Mixes the first 32 ints into an array of the same length. Three rounds per element shift by
   * state & 31 and by j, then a comparison of masked salt against other chooses between feeding v
   * in and remixing other.
   */
  public int[] scrambleInts(int[] values) {
    int phase = state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913311;
    int salt = bitCount ^ 0x392345f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        other -= salt * state;
        // >> is arithmetic, so a negative phase or salt fills with ones. salt >> j uses j = 0, 1
        // and 2.
        phase ^= (phase >> (state & 0x1f)) + (salt >> (j & 0x1f));
      }
      int mode = phase - (phase >>> (phase & 0x1f) ^ ((salt | state) ^ salt & 0x16a));
      other += mode & 0x44 ^ (mode | state) ^ ((other | mode) ^ other & 0x16b);
      phase = ((other | state) ^ other & 0x370) - (other << (other & 0x1f));
      // In the first branch v enters through (phase + salt) ^ (v + salt); in the else branch v is
      // not read for this element.
      if (((salt | state) ^ salt & 0x339) != other) {
        phase = phase + salt ^ v + salt;
        salt += other - other;
      } else {
        other ^= (other >>> (phase & 0x1f)) - (phase + phase);
      }
      out[i] = Integer.rotateLeft(other, 13) - salt ^ phase;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, closing a piece after a character
   * whenever the low two bits of the mixed tail are zero. Joining the pieces gives back the
   * truncated text, and no piece is empty. Null or empty text gives an empty list.
   */
  public List<String> splitByHash(String text) {
    int phase = state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913661;
    int salt = bitCount ^ 0x39235bd;
    String s = text == null ? "" : text;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char ch = s.charAt(i);
      int step = other - (phase + salt + ((state | phase) ^ phase & 0xcf));
      for (int j = 0; j < 2; j++) {
        if ((step + salt) * 69 < phase) {
          phase += phase;
        } else {
          phase += Integer.rotateRight(step, state & 0x1f) - step * phase;
        }
      }
      int folded = phase - (Integer.bitCount(phase) ^ phase);
      int mixed = step ^ folded + step;
      other = mixed + (mixed * salt - (salt >>> (ch & 0x1f)));
      phase = folded ^ other - salt;
      buf.append(ch);
      int tail = Integer.rotateLeft(other, 10) - salt ^ phase;
      if ((tail & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Folds the first 32 longs into one long, visiting them from index count - 1 down to 0. A null
   * or empty array returns the packing of the initial registers.
   */
  public long foldLongs(long[] values) {
    int phase = state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913798;
    int salt = bitCount ^ 0x3923646;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      // count is already capped, so an array of 40 elements is read at indices 31 down to 0, never
      // at its last eight.
      long v = values[count - 1 - i];
      // XOR-ing the high and low halves lets both influence word; for example, 0x0000000100000002
      // gives 3.
      int word = (int) (v ^ (v >>> 32));
      salt = (salt ^ (Integer.reverse(word) ^ other)) - Integer.rotateLeft(other, phase & 0x1f);
      int step = ((phase | word) ^ phase & 0x2b4) - (salt << (word & 0x1f));
      int mixed = step + ((salt | step) ^ salt & 0x1a1);
      // Two passes, with remaining 1 then 0. mixed - mixed is zero, so shifted equals salt, and
      // the phase term drops out on the second pass.
      for (int remaining = 1; remaining >= 0; remaining--) {
        int shifted = salt + (mixed - mixed);
        salt = shifted - (phase * remaining + (mixed >>> (shifted & 0x1f)));
      }
      int folded = mixed - (salt - mixed - (phase - phase));
      other = folded ^ state * folded;
    }
    return (long) (Integer.rotateLeft(other, 21) - salt ^ phase) << 32 ^ other & 0xffffffffL;
  }

  /**
   * Splits like splitByHash but returns an array and closes a piece whenever the tail is even.
   */
  public String[] splitChunks(String text) {
    int phase = state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913052;
    int salt = bitCount ^ 0x392335c;
    String s = text == null ? "" : text;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char ch = s.charAt(i);
      // other ^ (other ^ phase) reduces to phase, so step is just phase.
      int step = other ^ (other ^ phase);
      other = step ^ Integer.highestOneBit(step) ^ phase + phase;
      salt ^= (phase ^ salt) + (Integer.reverse(other) ^ other);
      // phase * ch & 3 takes the low two bits of the product; the values 2 and 3 both fall to
      // default.
      switch (phase * ch & 3) {
        case 0: phase += phase * other; break;
        case 1: salt -= state * salt - (phase + other); break;
        default: salt ^= Integer.rotateLeft(other, state & 0x1f) - (salt << (ch & 0x1f)); break;
      }
      buf.append(ch);
      int tail = Integer.rotateLeft(other, 26) + salt ^ phase;
      if ((tail & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Folds the first 32 longs in reverse index order like foldLongs. A branch either rebuilds salt
   * from other or resets other from state and salt.
   */
  public long mixLongs(long[] values) {
    int phase = state;
    int reverseBytes = Integer.reverseBytes(phase);
    int other = 59913395;
    int salt = reverseBytes ^ 0x39234b3;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      long v = values[count - 1 - i];
      int word = (int) (v ^ (v >>> 32));
      if ((Integer.lowestOneBit(other) ^ phase) > phase) {
        int step = salt - ((state | other) ^ other & 0x68 ^ Integer.rotateRight(other, other & 0x1f));
        salt = step + (step << (state & 0x1f));
      } else {
        other = (state | salt) ^ salt & 0x106;
      }
      salt -= other ^ phase;
      // (other ^ other) is zero, and phase >> (word & 31) is evaluated before the XOR chain.
      int mixed = other ^ ((state + phase) * 991 ^ (other ^ other)) ^ phase >> (word & 0x1f);
      phase += (mixed + phase) * 149 - (phase + phase) * 905;
      other = mixed + (mixed >> (phase & 0x1f));
    }
    return (long) (Integer.rotateLeft(other, 19) ^ phase ^ salt) << 32 ^ other & 0xffffffffL;
  }

  /**
   * Mixes a single int with state through two do-while passes and one final branch; only state and
   * value feed the result.
   */
  public int mixInt(int value) {
    int phase = state ^ value;
    int reverseBytes = Integer.reverseBytes(phase);
    int other = 59913340;
    int salt = reverseBytes ^ 0x392347c;
    int mode = salt ^ salt - value + (phase + salt);
    int rounds = 2;
    do {
      // The do-while runs with rounds 2 then 1, comparing the masked expression with that round
      // number each time.
      if (((mode | phase) ^ mode & 0x3e4) != rounds) {
        mode += other - phase;
      } else {
        other ^= (other + other) * 283 + (other ^ rounds);
      }
    } while (--rounds > 0);
    // (other - other) is zero, so step = phase - (phase >> (mode & 31)). For example, phase 100
    // with mode & 31 equal to 2 gives 100 - 25 = 75.
    int step = phase - (other - other ^ phase >> (mode & 0x1f));
    int mixed = other ^ ((step | mode) ^ step & 0x239) - (step ^ value);
    int squared = mode + step * step;
    int result = step ^ state * step + (step - mixed);
    // XOR with its highest one bit clears the top set bit of squared, leaving a non-negative value
    // that is compared signed with mixed.
    if ((Integer.highestOneBit(squared) ^ squared) > mixed) {
      mixed = result + result + ((value | mixed) ^ mixed & 0x184);
      result ^= Integer.reverse(state) ^ squared ^ (Integer.highestOneBit(result) ^ squared);
    } else {
      squared -= mixed >> (mixed & 0x1f);
    }
    return Integer.rotateLeft(mixed, 18) + squared ^ result;
  }

  /**
   * Folds the first 32 longs in reverse order, carrying phase, salt and other from element to
   * element.
   */
  public long digestLongs(long[] values) {
    int phase = state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913743;
    int salt = bitCount ^ 0x392360f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      long v = values[count - 1 - i];
      int word = (int) (v ^ (v >>> 32));
      // Expands to salt - salt - state - salt + word, i.e. word - state - salt with wrap-around.
      int step = salt - (salt + state + (salt - word));
      int mixed = (state ^ phase) - (phase + step) * 483 + (salt ^ phase ^ ((salt | phase) ^ salt & 0x3aa));
      int rounds = 4;
      // Four passes (rounds 4, 3, 2, 1). Each pass either adds to step or rotates phase into
      // itself, depending on a signed comparison.
      do {
        if (mixed + rounds < phase) {
          step += phase * word ^ (phase + phase) * 25;
        } else {
          phase += Integer.rotateLeft(phase, step & 0x1f);
        }
      } while (--rounds > 0);
      salt = step ^ (word + phase) * 419;
      other = Integer.rotateRight(salt, mixed & 0x1f) + ((state | phase) ^ phase & 0x10b) + mixed;
    }
    return (long) (Integer.rotateLeft(other, 13) ^ phase ^ salt) << 32 ^ other & 0xffffffffL;
  }

  /**
   * Combines an int mixed by a fresh IntMixer2 with state; the result depends on what mixSingle
   * returns for value.
   */
  public int mixWithScrambler(int value) {
    int scrambled = new IntMixer2().mixSingle(value) ^ state;
    int other = (Integer.bitCount(scrambled) ^ 0x392352c) + (scrambled - scrambled);
    // Each pass assigns the same expression, so other ends as (state ^ scrambled) + (59913516 +
    // state) regardless of the line above.
    for (int i = 0; i < 4; i++) {
      other = (state ^ scrambled) + (59913516 + state);
    }
    int phase = other ^ (other - state ^ (0x392352c | scrambled));
    // With + binding tighter than ^, the rotated operand is 0x392352c ^ rotateLeft(phase, phase &
    // 31) ^ (phase + phase), since phase - phase is zero. Its rotation by 29 is added to phase,
    // and the sum is XOR-ed with scrambled.
    return scrambled ^ Integer.rotateLeft(0x392352c ^ phase - phase + Integer.rotateLeft(phase, phase & 0x1f) ^ phase + phase, 29) + phase;
  }

  /**
   * Hashes up to 64 characters (null read as empty) with seed ^ state. other accumulates per
   * character while salt is recomputed from mixed and other.
   */
  public int hashStringSeeded(String input, int seed) {
    int phase = seed ^ state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913489;
    int salt = bitCount ^ 0x3923511;
    String text = input == null ? "" : input;
    int size = Math.min(text.length(), 64);
    for (int i = 0; i < size; i++) {
      char ch = text.charAt(i);
      int product = salt * state;
      // Parsed as (salt + ch) ^ (phase >> (salt & 31)), an arithmetic shift.
      int step = salt + ch ^ phase >> (salt & 0x1f);
      int mixed = step - (product * product ^ product * step);
      other += product - ((phase + phase) * 617 ^ (mixed + state) * 221);
      salt = (mixed ^ state) + (phase ^ other);
    }
    return Integer.rotateLeft(other, 27) + salt ^ phase;
  }

  /**
   * Returns the gcd of two derived positive longs, XOR-ed with a mixed int. That int is
   * sign-extended to long, so a negative one flips all of the gcd's upper 32 bits.
   */
  public long combineInts(int a, int b) {
    int phase = Integer.bitCount(a ^ b ^ state) ^ 0x39234df;
    int rotateRight = Integer.rotateRight(phase, phase & 0x1f);
    int other = 59913439 - (Integer.reverseBytes(59913439) ^ phase);
    int mixed = rotateRight ^ ((other | phase) ^ other & 0x72 ^ (Integer.bitCount(other) ^ rotateRight));
    int step = (mixed ^ state) + Integer.rotateRight(other, state & 0x1f);
    int result;
    // A signed comparison with an overflowing product. The first branch also moves phase, which
    // changes tail below.
    if ((mixed + mixed) * 735 >= a) {
      result = step - ((phase | phase) ^ phase & 0x4a ^ (phase + mixed) * 515);
      phase -= state + mixed;
    } else {
      result = step + (mixed ^ phase);
    }
    int tail = phase - Integer.rotateLeft(result, mixed & 0x1f);
    // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than leaving it
    // negative. Adding 1 plus a byte of mixed makes x at least 1, and y likewise.
    long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
    long y = Math.abs((long) b) + (result & 0xff) + 1L;
    // Euclid's algorithm: for x 12 and y 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (tail ^ (Integer.rotateLeft(result, 3) ^ mixed));
  }

  /**
   * Splits the first 64 characters read back to front, so pieces hold reversed text and their
   * concatenation is the truncated text reversed. A piece closes when bits 1 and 2 of the tail are
   * both zero.
   */
  public String[] splitReversed(String text) {
    int phase = state;
    int other = Integer.reverse(phase) ^ 0x39232a4;
    String s = text == null ? "" : text;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < count; i++) {
      // count - 1 - i walks the first count characters backwards, so a 70-character string is read
      // from index 63, not 69.
      char ch = s.charAt(count - 1 - i);
      int step = other - (other ^ ch);
      other = step + (step + step) - (59912704 - phase * phase);
      // Only when the rotation equals phase is phase updated; otherwise other grows by other *
      // other plus phase ^ other.
      if (Integer.rotateRight(other, ch & 0x1f) == phase) {
        phase = phase + ((other | state) ^ other & 0xaf) ^ state * 59912868 - (59912868 - ch);
      } else {
        other += other * other + (phase ^ other);
      }
      buf.append(ch);
      int tail = Integer.rotateLeft(59912868, 26) + other ^ phase;
      if ((tail & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Builds min(64, max(0, size)) packed longs. At i = 0, phase * i is zero, so the first entry
   * always takes case 0.
   */
  public List<Long> generateLongList(int size) {
    int phase = state ^ size;
    int reverse = Integer.reverse(phase);
    int other = 59913046;
    int salt = reverse ^ 0x3923356;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, size));
    for (int i = 0; i < count; i++) {
      switch (phase * i & 3) {
        case 0: phase += other + phase; break;
        case 1: other += phase - phase; break;
        default: other -= other >> (other & 0x1f); break;
      }
      int step = salt - (salt + phase) * 69;
      phase += phase - other;
      // This loop runs once with remaining = 0, and highestOneBit(0) is 0, so step ends equal to
      // the new phase.
      for (int remaining = 0; remaining >= 0; remaining--) {
        phase ^= step ^ Integer.highestOneBit(other);
        step = Integer.highestOneBit(remaining) ^ phase;
      }
      salt = step + ((state | other) ^ other & 0x36d);
      out.add((long) (Integer.rotateLeft(other, 30) + salt ^ phase) << 32 ^ other & 0xffffffffL);
    }
    return out;
  }

  /**
   * Writes running totals: each element's packed long is subtracted from acc, and out[i] holds the
   * total so far, wrapping silently on long overflow. Null input gives an empty array.
   */
  public long[] cumulativeLongs(int[] values) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59913310;
    int salt = reverse ^ 0x392345e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      int v = values[i];
      other ^= other * v;
      int step = phase - (Integer.rotateRight(other, state & 0x1f) ^ phase - state);
      for (int j = 0; j < 1; j++) {
        int sum = step + salt;
        // sum * 585 - sum * 781 is -196 * sum, so other = (other + salt) - 196 * sum, modulo 2^32.
        other = sum * 585 + (other + salt) - sum * 781;
      }
      int mixed = state ^ other ^ ((v | salt) ^ salt & 0x10f);
      for (int j = 0; j < 2; j++) {
        // salt is set once before the loop, so this signed test with an overflowing salt * salt
        // goes the same way for every element and pass.
        if (salt * salt >= salt) {
          mixed ^= state * other;
        } else {
          other ^= salt * other;
        }
      }
      phase = mixed ^ salt * other;
      acc -= (long) (Integer.rotateLeft(other, 30) + salt ^ phase) << 32 ^ other & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, size)) packed longs. A four-way switch on salt and a signed test on
   * rotated phase shape each entry.
   */
  public List<Long> generateCounterLongs(int size) {
    int phase = state ^ size;
    int bitCount = Integer.bitCount(phase);
    int other = 59913670;
    int salt = bitCount ^ 0x39235c6;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, size));
    for (int i = 0; i < count; i++) {
      int step = other - Integer.rotateRight(phase, state & 0x1f);
      other = (state ^ step) + Integer.rotateRight(phase, step & 0x1f);
      // >> binds tighter than &, so the selector is (salt >> (salt & 31)) & 3.
      switch (salt >> (salt & 0x1f) & 3) {
        case 0: other = state + phase - (salt + other); break;
        case 1: phase ^= Integer.bitCount(phase); break;
        case 2: phase = other - other; break;
        case 3: other = (state | other) ^ other & 0x40 ^ phase >>> (phase & 0x1f) ^ other; break;
        default: phase -= salt + state; break;
      }
      int mixed = phase - state + ((phase | other) ^ phase & 0xa0);
      // This is a signed comparison, so any rotation that sets the sign bit counts as at most 19.
      if (Integer.rotateLeft(phase, phase & 0x1f) <= 19) {
        phase -= phase * i - (mixed << (other & 0x1f));
      } else {
        phase += Integer.rotateRight(other, state & 0x1f) - phase * 541;
      }
      salt = mixed - (Integer.rotateLeft(other, other & 0x1f) + ((phase | i) ^ phase & 0x215));
      out.add((long) (Integer.rotateLeft(other, 6) ^ phase ^ salt) << 32 ^ other & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds a matrix of up to 16 rows and 16 columns per row. Null rows are skipped, longer rows are
   * truncated, and each row is read from its last kept column back to the first.
   */
  public long foldMatrix(int[][] matrix) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59912937;
    int salt = reverse ^ 0x39232e9;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      if (matrix[r] == null) {
        continue;
      }
      int cols = Math.min(matrix[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        Integer.reverse(other);
        int doubled = other + other;
        int step = (salt >> (salt & 0x1f)) + doubled;
        switch (doubled * 15 & 3) {
          case 0: other ^= other - v; break;
          case 1: salt = (state | step) ^ step & 0x3a1 ^ ((other | other) ^ other & 0xf6) ^ salt; break;
          default: other = other ^ state ^ other * other; break;
        }
        // phase is recomputed from step and other alone, so its previous value does not feed in.
        phase = step - (other * other ^ (Integer.highestOneBit(other) ^ other));
        other -= phase - phase;
      }
    }
    // With no cells processed, phase still holds state, and the packing uses the initial other and
    // salt.
    return (long) (Integer.rotateLeft(other, 28) ^ phase ^ salt) << 32 ^ other & 0xffffffffL;
  }

  /**
   * Encodes up to 64 characters, read back to front, into a string with one output character per
   * input character; null or empty text gives "".
   */
  public String encodeReversed(String text) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59913599;
    int salt = reverse ^ 0x392357f;
    String s = text == null ? "" : text;
    int count = Math.min(s.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char ch = s.charAt(count - 1 - i);
      for (int j = 0; j < 3; j++) {
        // reverseBytes moves the char's low byte into the top eight bits of the int; for example,
        // 'a' (0x61) becomes 0x61000000.
        phase = phase + (Integer.reverseBytes(ch) ^ phase) + Integer.rotateRight(other, other & 0x1f);
      }
      int step = other + ((salt | ch) ^ salt & 0x2d9);
      other = step - (step >>> (ch & 0x1f));
      phase -= other - state;
      // maps each character into the printable range 32..95
      buf.append((char) (((Integer.rotateLeft(other, 21) + salt ^ phase) & 0x3f) + 32));
    }
    return buf.toString();
  }

  /**
   * Hashes up to 64 characters with seed ^ state. Each character gets two conditional rounds
   * before salt and other are refreshed.
   */
  public int hashStringRounds(String input, int seed) {
    int phase = seed ^ state;
    int reverseBytes = Integer.reverseBytes(phase);
    int other = 59913282;
    int salt = reverseBytes ^ 0x3923442;
    String text = input == null ? "" : input;
    int size = Math.min(text.length(), 64);
    for (int i = 0; i < size; i++) {
      char ch = text.charAt(i);
      phase = phase - salt + (Integer.reverseBytes(state) ^ other);
      // Two passes, with remaining 1 then 0; remaining enters only the else branch, through (other
      // + remaining) * 517.
      for (int remaining = 1; remaining >= 0; remaining--) {
        if (salt - phase <= other) {
          salt += phase - ch - salt * salt;
        } else {
          phase -= (other + remaining) * 517 ^ other * phase;
        }
      }
      salt += Integer.rotateLeft(phase, state & 0x1f);
      other = (salt + phase) * 329;
    }
    return Integer.rotateLeft(other, 20) - salt ^ phase;
  }

  /**
   * Hashes the first 64 characters in reverse order, seeded by seed ^ state.
   */
  public int hashStringReversed(String input, int seed) {
    int phase = seed ^ state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913315;
    int salt = bitCount ^ 0x3923463;
    String text = input == null ? "" : input;
    int size = Math.min(text.length(), 64);
    for (int i = 0; i < size; i++) {
      // size - 1 - i reads the truncated text backwards, so "abc" is consumed as c, b, a.
      char ch = text.charAt(size - 1 - i);
      int step = other - (salt + salt) * 351;
      int rounds = 3;
      do {
        if (salt - rounds != salt) {
          salt ^= (state ^ salt) + Integer.rotateLeft(phase, phase & 0x1f);
        } else {
          step += (salt + salt) * 419 ^ (phase ^ phase);
        }
      } while (--rounds > 0);
      int mixed = salt ^ phase * phase;
      int sum = state + phase;
      int keyed = ch ^ phase;
      other = step + (sum + keyed);
      salt = mixed ^ keyed - ((mixed | mixed) ^ mixed & 0x64);
    }
    return Integer.rotateLeft(other, 16) + salt ^ phase;
  }

  /**
   * Mixes the first 32 values, then sorts the mixed results, so output order no longer matches
   * input positions; null gives an empty array.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59913228;
    int salt = reverse ^ 0x392340c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      // other ^ (salt ^ other) reduces to salt.
      int step = other ^ (salt ^ other);
      switch ((Integer.highestOneBit(v) ^ phase) & 3) {
        case 0: step = (Integer.highestOneBit(state) ^ phase) + (phase + phase) * 695; break;
        case 1: step -= salt << (phase & 0x1f); break;
        case 2: step ^= phase - state; break;
        default: salt -= (salt + salt) * 763; break;
      }
      int shifted = step >>> (salt & 0x1f);
      other = step + (shifted - salt * state);
      int sum = salt + v;
      // sum ^ (sum ^ v) reduces to v, so salt becomes the current input value for the next
      // element.
      salt = sum ^ (sum ^ v);
      phase += salt - state - Integer.rotateLeft(phase, phase & 0x1f);
      out[i] = Integer.rotateLeft(other, 16) - salt ^ phase;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < count; i++) {
      int current = out[i];
      int j;
      // Strict comparisons stop at equal elements, keeping ties in their order, and the order used
      // is signed int order. Ascending [3, 1, 2] goes to [1, 3, 2] and then [1, 2, 3].
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Mixes a single int with state through a branch decided by constants only, so the same branch
   * runs on every call.
   */
  public int computeConstant(int a) {
    int phase = Integer.bitCount(state ^ a) ^ 0x3923334;
    int other = 59913012;
    int mix = 59913012 - a;
    if ((Integer.reverse(59913012) ^ 0x3923334) == 17) {
      mix = Integer.bitCount(59913012) ^ 0x3923334;
      phase = (state + mix) * 123;
    } else {
      // << binds tighter than ^, so this is 0x3923334 ^ (mix << 20), which keeps only the low 12
      // bits of mix.
      other = 0x3923334 ^ mix << 20;
    }
    return mix ^ Integer.rotateLeft(other, 26) ^ phase;
  }

  /**
   * Copies map into a LinkedHashMap in the source map's iteration order. Each key is built as
   * prefix + key + a hex suffix from the running registers, and each value goes through
   * String.valueOf. A null map returns an empty map, and a null prefix is read as "".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int phase = state;
    int reverseBytes = Integer.reverseBytes(phase);
    int other = 59913395;
    int salt = reverseBytes ^ 0x39234b3;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so keyHash is always computed on a real
      // string.
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int step = other - (phase * other ^ (Integer.reverseBytes(state) ^ other));
      // step ^ (salt ^ step) reduces to salt, and phase ^ phase below is zero.
      int mixed = step ^ (salt ^ step);
      int tag = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) - (phase ^ phase));
      for (int j = 0; j < 2; j++) {
        // Picks (salt * keyHash) ^ (phase << (state & 31)) unless the tag without its top set bit
        // equals 20; the two passes add the chosen term twice.
        phase += (Integer.highestOneBit(tag) ^ tag) != 20 ? salt * keyHash ^ phase << (state & 0x1f)
            : (Integer.lowestOneBit(state) ^ salt) + (tag + salt);
      }
      other = tag * keyHash ^ tag - state;
      if (phase >> (salt & 0x1f) == salt) {
        other ^= other + other;
        salt += (salt + other) * 971;
      } else {
        phase += (salt | state) ^ salt & 0x13f;
      }
      // When two entries build the same key, put keeps only the later value.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(other, 18) ^ phase ^ salt), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters read back to front, closing a piece when bit 2 of the tail is
   * clear. A four-way switch on other and phase adjusts the registers before salt is rescaled.
   */
  public String[] splitAlternating(String text) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59913663;
    int salt = reverse ^ 0x39235bf;
    String s = text == null ? "" : text;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char ch = s.charAt(count - 1 - i);
      switch ((Integer.highestOneBit(other) ^ phase) & 3) {
        case 0: other += salt << (other & 0x1f); break;
        case 1: {
          int shift = phase & 0x1f;
          phase ^= (phase << shift) - (phase >>> shift);
          break;
        }
        case 2: other += phase ^ ch; break;
        case 3: phase ^= phase >> (other & 0x1f); break;
        default: other += state * other; break;
      }
      // Computes (salt + salt) * 593 - (salt + phase) * 297 with wrap-around and XORs it into
      // salt.
      salt ^= (salt + salt) * 593 - (salt + phase) * 297;
      int sig = other + ((phase + other) * 465 + (salt + ch) * 139);
      other = (Integer.bitCount(salt) ^ phase) - (phase >> (sig & 0x1f));
      buf.append(ch);
      int tail = Integer.rotateLeft(other, 23) ^ phase ^ salt;
      if ((tail & 4) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Folds the first 32 longs in reverse order. A signed test of salt - word chooses how step is
   * formed before three rounds mix other and phase.
   */
  public long foldLongsSecond(long[] values) {
    int phase = state;
    int bitCount = Integer.bitCount(phase);
    int other = 59913605;
    int salt = bitCount ^ 0x3923585;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      long v = values[count - 1 - i];
      int word = (int) (v ^ (v >>> 32));
      int step;
      if (salt - word <= 17) {
        other ^= state + phase ^ other - phase;
        step = salt - (other * other ^ phase * other);
      } else {
        step = salt ^ (Integer.rotateLeft(salt, salt & 0x1f) ^ salt >> (other & 0x1f));
      }
      for (int j = 0; j < 3; j++) {
        other ^= ((other | phase) ^ other & 0x27d) - phase * other;
        phase = (phase & 0xf7 ^ (phase | step)) + (phase - other);
      }
      other ^= word;
      salt = step ^ (word ^ other);
      // (other | other) ^ (other & 0x49) equals other with bits 0x49 cleared; for example, other
      // 0xFF adds 0xB6.
      phase += (other | other) ^ other & 0x49;
    }
    return (long) (Integer.rotateLeft(other, 14) ^ phase ^ salt) << 32 ^ other & 0xffffffffL;
  }

  /**
   * Returns min(length, 32) bytes, empty for null, seeded by seed ^ state. Each input byte enters
   * only as a rotation distance taken from its low five bits.
   */
  public byte[] scrambleBytes(byte[] values, int seed) {
    int phase = seed ^ state;
    int other = Integer.reverseBytes(phase) ^ 0x39235ae;
    int count = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      // The byte is sign-extended to int, but masking with 0x1f keeps only the low five bits, so
      // -1 gives 31.
      int shift = values[i] & 0x1f;
      int step = other ^ Integer.rotateRight(59913646, shift);
      // Four passes, with remaining 3 down to 0. Each pass overwrites phase from step, and
      // remaining is used only in the second branch.
      for (int remaining = 3; remaining >= 0; remaining--) {
        if (59913646 >>> (state & 0x1f) < step) {
          phase = -1922334720 + (step ^ 0x39235ae);
        } else {
          phase = (phase | 0x39235ae) ^ 0x188 ^ step - remaining;
        }
      }
      Integer.rotateLeft(phase, shift);
      Integer.reverse(59913646);
      for (int j = 0; j < 3; j++) {
        phase ^= Integer.rotateRight(step, state & 0x1f) + 119827292;
      }
      other = step - Integer.rotateLeft(phase, step & 0x1f);
      phase = phase - (Integer.highestOneBit(59913646) ^ 0x39235ae) - (Integer.reverseBytes(59913646) ^ other);
      // The byte cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(59913646, 27) - other ^ phase);
    }
    return out;
  }

  /**
   * Splits the first 64 characters front to back, closing a piece when bits 1 and 2 of the tail
   * are both zero.
   */
  public String[] splitBoundaries(String text) {
    int phase = state;
    int reverse = Integer.reverse(phase);
    int other = 59913448;
    int salt = reverse ^ 0x39234e8;
    String s = text == null ? "" : text;
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char ch = s.charAt(i);
      int step = other * salt + (salt + ch);
      int mixed = (step + step) * 9 + (step + salt) * 929;
      int shifted = mixed >>> (state & 0x1f);
      int shift = ch & 0x1f;
      other = mixed + (shifted + Integer.rotateLeft(salt, shift));
      salt = salt + (Integer.rotateLeft(other, phase & 0x1f) + (phase >> shift)) ^ (state + phase) * 973;
      for (int j = 0; j < 2; j++) {
        // When state * salt equals salt (with wrap-around; for example, salt 0 or state 1), a
        // mixed term is subtracted. Otherwise other ^ other, which is zero, is subtracted.
        other -= state * salt == salt ? other + salt ^ ((salt | ch) ^ salt & 0x78) : other ^ other;
      }
      buf.append(ch);
      int tail = Integer.rotateLeft(other, 18) + salt ^ phase;
      if ((tail & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Like indexOfMatch, returns the last index whose mixed value equals target, or -1. target is
   * also XOR-ed into the starting phase.
   */
  public int indexOfSearch(int[] values, int target) {
    int phase = state ^ target;
    int bitCount = Integer.bitCount(phase);
    int other = 59913396;
    int salt = bitCount ^ 0x39234b4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < count; i++) {
      int step = phase - (other - values[i]);
      // Two passes. step is set from other before other is updated, so step ends as state times
      // the value other had on entering the second pass.
      for (int remaining = 1; remaining >= 0; remaining--) {
        step = state * other;
        other ^= (salt + remaining) * 981;
      }
      salt = other * state;
      phase = step + (step + state) ^ salt + salt - salt * salt;
      switch ((other ^ state) & 3) {
        case 0: salt += (phase >> (salt & 0x1f)) + Integer.rotateRight(phase, phase & 0x1f); break;
        case 1: salt = (state + salt) * 123 ^ salt; break;
        default: other = (other | phase) ^ other & 0x3d8; break;
      }
      if ((Integer.rotateLeft(other, 22) - salt ^ phase) == target) {
        found = i;
      }
    }
    return found;
  }

}
