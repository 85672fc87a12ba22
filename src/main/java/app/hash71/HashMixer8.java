/*
 * Provides deterministic mixing routines that turn strings, arrays, byte arrays, matrices, maps
 * and int pairs into scrambled outputs: printable strings, packed longs, bucket counts, grouped
 * maps or Euclid-derived values. Each method starts its local mix from the mutable field state,
 * and some also use an argument, so the same input gives a different result once state changes; no
 * method writes state. Inputs are capped at 64 characters, 32 elements, or 16 rows of 16 values,
 * and null inputs are treated as empty. Apart from one call into HashMixer13.combineKey, the
 * methods share nothing but state.
 */
package app.hash71;

import app.hash9.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
  /**
   * Public and non-final, so any caller can reassign it; every method reads it fresh, so results
   * can only be reproduced under the same state.
   */
  public int state = 655473;
  public final long seed = 392694435L;

  /**
   * Emits one output character for each of the first 64 input characters, read front to back, so
   * the output length is min(length, 64) and null text gives "". Each character is (x & 0x3f) +
   * 32, which lies in 32..95 (space through underscore); a masked value of 33, for example, gives
   * 65, 'A'.
   */
  public String encodeText(String text) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392694850;
    int salt = reversed ^ 0x17680c42;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      for (int round = 0; round < 4; round++) {
        // hash - hash is zero, so the test reduces to mix >= 0: a non-negative mix is pulled down,
        // while a negative one instead folds the round number into salt.
        if (hash - hash <= mix) {
          mix -= (hash | hash) ^ hash & 0x11e ^ (hash + salt) * 647;
        } else {
          salt = salt ^ round ^ (Integer.highestOneBit(round) ^ mix);
        }
      }
      int current = this.state;
      // x ^ x ^ c equals c, so this sets hash to the current state, and every later step for this
      // character works from state rather than from the previous hash.
      hash ^= hash ^ current;
      mix = (Integer.highestOneBit(current) ^ hash) + (this.state + salt) * 695
          - ((Integer.reverse(ch) ^ hash) + (hash - salt));
      out.append((char) (((Integer.rotateLeft(hash, 15) + salt ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns a new LinkedHashMap in the input map's iteration order, and the input map is only
   * read; a null map yields an empty map. Each key becomes prefix + String.valueOf(key) + a hex
   * tag, so null keys and null values become "null". If two tagged keys come out equal, put keeps
   * the later value, and the result has fewer entries than the input.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392695410;
    int salt = reversed ^ 0x17680e72;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      // mix, salt and hash carry over from one entry to the next, so a key's tag depends on every
      // entry before it, and reordering the input changes the tags.
      mix -= hash - salt ^ hash * hash;
      int current = this.state;
      int step = hash - ((salt >> (current & 0x1f)) + current * hash);
      for (int rounds = 2; rounds > 0; rounds--) {
        int next = rounds - 1;
        if (Integer.rotateRight(salt, mix & 0x1f) < 11) {
          step ^= (this.state | step) ^ step & 0x66;
        } else {
          step += (step + next) * 279;
        }
      }
      salt = salt + Integer.rotateLeft(salt, salt & 0x1f) ^ (mix + mix) * 843 - (step >>> (mix & 0x1f));
      hash = step ^ Integer.rotateLeft(step, code & 0x1f) + (code ^ salt);
      // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the tag is
      // one to eight characters long; 10 gives "a" and -1 gives "ffffffff".
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(hash, 10) ^ mix ^ salt),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Caps the input at 64 characters like the other encoders, but reads them from index limit-1
   * down to 0; for "abc" the order is c, b, a. For longer text the first 64 characters are taken
   * and then reversed, so characters past index 63 never reach the output. Output characters lie
   * in 32..95.
   */
  public String encodeReversed(String text) {
    int mix = this.state;
    int hash = Integer.reverse(mix) ^ 0x17680b83;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int step = mix - ((this.state | hash) ^ hash & 0x1a5);
      for (int round = 0; round < 2; round++) {
        // The product is computed in wrapping int arithmetic, so the sign of hash + step alone
        // does not decide the branch.
        if ((hash + step) * 235 >= 30) {
          hash ^= (step | hash) ^ step & 0x3c7 ^ (this.state + hash) * 87;
        } else {
          // Overwriting step with a constant feeds the next round and the fold below, so one pass
          // through this branch cuts the link to the earlier step.
          step = -359666350;
        }
      }
      int folded = hash - (step >> (ch & 0x1f) ^ step - 392694659);
      mix = step - ((0x17680b83 | folded) ^ 0x81);
      hash = folded ^ ((ch + folded) * 491 ^ (folded ^ ch));
      out.append((char) (((Integer.rotateLeft(392694659, 9) ^ mix ^ hash) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Walks at most 16 rows with at most 16 values per row, skips null rows, and reads each row
   * right to left through cols-1-col. A null matrix, or one whose rows are all null, leaves hash,
   * salt and mix at their seeds.
   */
  public long hashMatrix(int[][] matrix) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int hash = 392694917;
    int salt = bits ^ 0x17680c85;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] values = matrix[row];
      if (values == null) continue;
      int cols = Math.min(values.length, 16);
      for (int col = 0; col < cols; col++) {
        int value = matrix[row][cols - 1 - col];
        for (int rounds = 2; rounds > 0; rounds--) {
          int next = rounds - 1;
          // next is 1 in the first round and 0 in the second, so mix + next == mix holds only in
          // the second. The first round therefore sets mix to salt ^ salt, which is 0, and the
          // second subtracts a value-dependent term from hash; mix is zero when step is computed
          // below.
          if (mix + next == mix) {
            hash -= (salt | value) ^ salt & 0x26f;
          } else {
            mix = salt ^ salt;
          }
        }
        int step = hash ^ Integer.rotateLeft(mix, mix & 0x1f) - (salt + salt) * 933;
        int blended = step + ((step | salt) ^ step & 0x16d);
        hash = blended - (Integer.rotateRight(blended, blended & 0x1f) - (Integer.bitCount(mix) ^ mix));
        mix -= ((salt | mix) ^ salt & 0xf) + (salt - value);
      }
    }
    // Shift binds tighter than &, and & tighter than ^, so this is ((long) high << 32) ^ (hash &
    // 0xffffffffL). The mask keeps hash's sign bit out of the upper half: hash = -1 contributes
    // 0x00000000ffffffffL, not -1L. The other long-returning methods use the same packing.
    return (long) (Integer.rotateLeft(hash, 28) - salt ^ mix) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Fills 8 counters from up to 64 characters read last to first, and each character adds (salt &
   * 3) + 1, between 1 and 4, to one counter. The counters therefore sum to between limit and 4 *
   * limit, and empty or null text leaves all of them at zero.
   */
  public int[] countBuckets(String text) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392694713;
    int salt = reversed ^ 0x17680bb9;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    int[] out = new int[8];
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int shifted = salt >>> (ch & 0x1f);
      if ((Integer.bitCount(shifted) ^ shifted) > ch) {
        hash += mix - this.state;
        mix += ch * mix ^ (Integer.reverseBytes(mix) ^ mix);
      } else {
        shifted = mix - ch;
      }
      salt = shifted - (mix << (mix & 0x1f));
      mix += Integer.rotateRight(hash, salt & 0x1f);
      // Masking with 0x7fffffff clears the sign bit before % 8, so the index stays in 0..7; Java's
      // % on a negative int gives a negative result, which would throw here.
      out[((Integer.rotateLeft(hash, 4) - salt ^ mix) & 0x7fffffff) % 8] += (salt & 3) + 1;
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes, each the low 8 bits of the mixed int; a null array yields an
   * empty array. seedValue is xored with state, so the same bytes and seed give different output
   * under another state.
   */
  public byte[] scrambleBytes(byte[] bytes, int seedValue) {
    int mix = seedValue ^ state;
    Integer.reverse(mix);
    int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[limit];
    int hash = 392694714;
    for (int i = 0; i < limit; i++) {
      byte value = bytes[i];
      int rotated = Integer.rotateRight(hash, value & 0x1f);
      // value is sign-extended to int, so a byte from 0x80 to 0xff also sets the upper 24 bits it
      // xors into mix.
      mix ^= value ^ rotated;
      int step = (state | rotated) ^ rotated & 0x130;
      hash = step + mix * step;
      out[i] = (byte) (mix ^ Integer.rotateLeft(hash, 23) - rotated);
    }
    return out;
  }

  /**
   * Reads up to 64 characters last to first and emits one character in 32..95 for each, through
   * four inner rounds per character followed by a chain that updates mix, salt and hash.
   */
  public String digestText(String text) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392694797;
    int salt = reversed ^ 0x17680c0d;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      for (int rounds = 4; rounds > 0; rounds--) {
        // Both sides wrap in int arithmetic; unless the product exactly equals mix, each round
        // xors salt squared into hash.
        if ((salt + hash) * 325 == mix) {
          salt ^= hash >> (hash & 0x1f) ^ hash >> (salt & 0x1f);
        } else {
          hash ^= salt * salt;
        }
      }
      int step = mix + (Integer.lowestOneBit(mix) ^ salt ^ Integer.rotateRight(salt, mix & 0x1f));
      int scaled = step - (hash + step) * 875;
      int rotated = Integer.rotateLeft(salt, hash & 0x1f);
      mix = scaled + (Integer.lowestOneBit(ch) ^ scaled ^ rotated);
      salt ^= (salt + mix) * 33 - (mix ^ salt);
      hash -= Integer.rotateRight(salt, mix & 0x1f);
      // Uses the same (x & 0x3f) + 32 mapping as the other encoders, so the result never contains
      // control characters or characters above '_'.
      out.append((char) (((Integer.rotateLeft(hash, 7) + salt ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces one mixed int per input element, at most 32, in input order; each output is a newly
   * computed value, not one of the inputs moved to a new position.
   */
  public int[] shuffleArray(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392694757;
    int salt = reversed ^ 0x17680be5;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int step = salt - (salt >> (this.state & 0x1f));
      mix ^= Integer.rotateLeft(mix, value & 0x1f);
      int blended = hash ^ (step ^ mix);
      Integer.lowestOneBit(blended);
      for (int round = 0; round < 4; round++) {
        step += step ^ step;
      }
      int next = blended + (mix - mix);
      salt = Integer.reverse(step) ^ next;
      // next - (next + salt) equals -salt in wrapping arithmetic, so hash becomes the negation of
      // the salt just computed; a salt of 5 gives a hash of -5.
      hash = next - (next + salt);
      out[i] = Integer.rotateLeft(hash, 11) - salt ^ mix;
    }
    return out;
  }

  /**
   * Returns up to 32 running totals: out[i] is the wrapping long sum of the packed values for
   * elements 0 through i. out[i] - out[i - 1] therefore gives element i's own contribution, and
   * out[0] holds element 0's value alone.
   */
  public long[] accumulateHashes(int[] values) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int hash = 392694574;
    int salt = bits ^ 0x17680b2e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      // The multiply wraps, and salt is rebuilt from state before each element, so state is mixed
      // in again at every step.
      salt -= (this.state + salt) * 535;
      for (int rounds = 2; rounds > 0; rounds--) {
        salt ^= (mix << (this.state & 0x1f)) + (salt & 0x367 ^ (salt | hash));
        hash ^= (salt + mix) * 801;
      }
      int step = mix - salt ^ (Integer.reverse(hash) ^ mix);
      for (int round = 0; round < 2; round++) {
        hash += step >> (salt & 0x1f);
      }
      int next = step + ((this.state + step) * 671 + step * salt);
      int counted = Integer.bitCount(hash) ^ next;
      mix = next & 0x1fa ^ (this.state | next) ^ counted;
      acc += (long) (Integer.rotateLeft(hash, 14) + salt ^ mix) << 32 ^ hash & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reads up to 64 characters front to back and emits one character in 32..95 for each; a null
   * string gives "".
   */
  public String encodeChars(String text) {
    int mix = this.state;
    int hash = Integer.reverseBytes(mix) ^ 0x17680c18;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      Integer.bitCount(mix + (392694808 + ch) * 737 - Integer.rotateRight(392694808, hash & 0x1f));
      int rotated = Integer.rotateLeft(hash, ch & 0x1f);
      mix = rotated ^ (ch * rotated ^ (hash + rotated) * 271);
      // The loop body runs once with next = 0, so hash is rebuilt only from step and the constant.
      for (int rounds = 1; rounds > 0; rounds--) {
        int next = rounds - 1;
        int step = (this.state | mix) ^ mix & 0xd3;
        hash = step + (((0x17680c18 | step) ^ 0x18) + (step + next) * 799);
      }
      out.append((char) (((Integer.rotateLeft(392694808, 22) ^ mix ^ hash) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Seeds mix from value xored with state, runs four conditional rounds that update mix or spread,
   * then three rounds that fold spread, bits and hash together into the returned int.
   */
  public int mixSingle(int value) {
    int mix = this.state ^ value;
    int bits = Integer.bitCount(mix) ^ 0x17680e00;
    int spread = Integer.reverseBytes(392695296) ^ mix ^ bits * mix;
    int rounds = 4;
    // A do-while with --rounds > 0 runs the body exactly four times, for rounds 4, 3, 2 and 1.
    do {
      if (Integer.rotateRight(mix, spread & 0x1f) != 4) {
        mix -= Integer.rotateLeft(spread, value & 0x1f) - ((this.state | bits) ^ bits & 0x1b2);
      } else {
        spread ^= this.state ^ spread;
      }
    } while (--rounds > 0);
    int current = this.state;
    int hash = mix + ((value + spread) * 365 + (bits ^ current));
    int folded = spread + ((bits ^ current) + ((bits | hash) ^ bits & 0x19));
    int shifted = bits + (bits >>> (bits & 0x1f));
    for (int round = 0; round < 3; round++) {
      // (shifted + hash) * 667 wraps, so the comparison with shifted is an exact int equality, not
      // a magnitude test.
      if ((shifted + hash) * 667 != shifted) {
        folded -= Integer.reverse(this.state) ^ hash;
      } else {
        hash += folded >> (this.state & 0x1f);
      }
    }
    return Integer.rotateLeft(folded, 11) + shifted ^ hash;
  }

  /**
   * Each output is values[i] * (k + 1) / (|salt| + 1), where k = mixed bits & 0x7f lies in 0..127.
   * The factor is positive and finite, so the sign of each input is kept: zero stays zero, NaN
   * stays NaN and infinities stay infinite. For k = 3 and salt = -1 the factor is 4 / 2 = 2.
   */
  public double[] scaleDoubles(double[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392695145;
    int salt = reversed ^ 0x17680d69;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int[] parts = new int[4];
      // Casting the 64-bit pattern to int keeps only its low 32 bits, so doubles that differ only
      // in sign, exponent or the top mantissa bits give the same bits.
      int bits = (int) Double.doubleToLongBits(values[i]);
      mix += mix >>> (this.state & 0x1f);
      parts[0] = (hash | mix) ^ hash & 0x30d;
      parts[1] = Integer.rotateRight(salt, mix & 0x1f);
      parts[2] = salt - salt;
      parts[3] = bits + hash;
      for (int pos = 0; pos < 4; pos++) {
        mix = hash - mix ^ hash - parts[pos];
      }
      for (int pos = 0; pos < 2; pos++) {
        // Each pass overwrites salt, so only the second one (bitCount(1) = 1) counts; since (hash
        // | hash) is hash, salt ends as 1 ^ (hash & 0x3b3), a value in 0..947.
        salt = Integer.bitCount(pos) ^ hash ^ ((hash | hash) ^ hash & 0x3b3);
      }
      int shift = salt & 0x1f;
      hash -= Integer.rotateRight(salt, shift) + Integer.rotateRight(hash, shift);
      salt -= Integer.rotateRight(salt, this.state & 0x1f);
      out[i] = values[i] * (((Integer.rotateLeft(hash, 11) ^ mix ^ salt) & 0x7f) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals target, or -1 when
   * nothing matches or values is null; the scan does not stop at a match. target also seeds mix,
   * so it shapes both the candidate values and the value they are compared with.
   */
  public int findIndex(int[] values, int target) {
    int mix = state ^ target;
    int bits = Integer.bitCount(mix);
    int hash = 392695277;
    int salt = bits ^ 0x17680ded;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int base = salt + (hash ^ mix);
      int rounds = 3;
      do {
        mix -= mix * hash;
        hash += ((state | mix) ^ mix & 0x182) + ((hash | hash) ^ hash & 0xbd);
      } while (--rounds > 0);
      int step = hash ^ Integer.rotateLeft(hash, hash & 0x1f) - (mix - state);
      hash = step + (mix << (step & 0x1f));
      mix ^= (value ^ hash) + ((mix | mix) ^ mix & 0xff);
      salt = base + (Integer.rotateLeft(base, base & 0x1f) ^ hash + mix);
      // A later match overwrites out, so with matches at indices 2 and 7 the method returns 7.
      if ((Integer.rotateLeft(hash, 16) - salt ^ mix) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * Clamps count to 0..64: a negative count gives an empty list and 100 gives 64 elements. count
   * also seeds mix and the shift through limit-1-i, so each element depends on the total count as
   * well as on its position.
   */
  public List<Long> generateLongs(int count) {
    int mix = state ^ count;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392695232;
    int salt = swapped ^ 0x17680dc0;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int step = hash ^ Integer.rotateLeft(hash, salt & 0x1f);
      // Subtraction binds before &, so the shift distance is the remaining index limit-1-i taken
      // mod 32.
      int rotated = Integer.rotateLeft(step, step & 0x1f) + (salt >> (limit - 1 - i & 0x1f));
      salt = rotated * rotated - ((rotated | rotated) ^ rotated & 0x21e) ^ rotated;
      int next = step ^ (state ^ step) - (Integer.highestOneBit(mix) ^ step);
      int rounds = 4;
      do {
        if ((salt ^ mix) < mix) {
          mix = (Integer.reverseBytes(state) ^ salt) + state * salt;
        } else {
          next -= salt * rounds;
        }
      } while (--rounds > 0);
      hash = next - salt * salt;
      long value = (long) (Integer.rotateLeft(hash, 20) + salt ^ mix) << 32 ^ hash & 0xffffffffL;
      out.add(value);
    }
    return out;
  }

  /**
   * Returns one mixed int per input element, at most 32, in input order; the output is not a
   * permutation of the input values.
   */
  public int[] permuteValues(int[] values) {
    int mix = this.state;
    int hash = 0x17680b68 ^ Integer.reverse(mix);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      for (int round = 0; round < 3; round++) {
        // Three rounds of hash += state + hash give 8 * hash + 7 * state in wrapping arithmetic;
        // since mix ^ mix is zero, the next assignment then sets hash to -((hash & 0x1a6) ^ hash).
        hash += this.state + hash;
      }
      int rounds = 3;
      hash = (mix ^ mix) - (hash & 0x1a6 ^ (hash | hash));
      int step = (Integer.reverse(hash) ^ mix) - (value + hash);
      mix += Integer.rotateLeft(step, hash & 0x1f);
      do {
        hash -= Integer.rotateRight(step, step & 0x1f);
        // mix -= mix - step leaves mix equal to step, so after this loop mix is step and only hash
        // changes from round to round.
        mix -= mix - step;
      } while (--rounds > 0);
      out[i] = Integer.rotateLeft(step, 30) - hash ^ mix;
    }
    return out;
  }

  /**
   * Fills 12 counters: each of up to 64 positions adds (salt & 3) + 1, between 1 and 4, to the
   * counter picked by the masked value mod 12. Null text is treated as empty and leaves every
   * counter at zero.
   */
  public int[] tallyChars(String text) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392694640;
    int salt = swapped ^ 0x17680b70;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    int[] out = new int[12];
    for (int i = 0; i < limit; i++) {
      text.charAt(i);
      int spread = salt ^ salt >> (salt & 0x1f);
      int step = mix - (hash >> (hash & 0x1f));
      int next = spread - (this.state + step + spread * spread);
      hash -= (step + hash) * 893 - ((step | step) ^ step & 0x159);
      salt = next + ((Integer.lowestOneBit(hash) ^ step) - ((this.state | next) ^ next & 0x1d2));
      mix = step ^ salt + step;
      for (int round = 0; round < 3; round++) {
        if (salt >> (this.state & 0x1f) != round) {
          mix = (Integer.reverse(hash) ^ salt) + (hash >> (this.state & 0x1f));
        } else {
          hash += (salt + salt) * 265 - (salt + round);
        }
      }
      // Clearing the sign bit before % 12 keeps the index in 0..11.
      out[((Integer.rotateLeft(hash, 17) ^ mix ^ salt) & 0x7fffffff) % 12] += (salt & 3) + 1;
    }
    return out;
  }

  /**
   * Xor-folds up to 32 longs into salt one by one, then packs hash, mix and salt into a long using
   * the shared high/low layout.
   */
  public long foldLongs(long[] values) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int hash = 392694454;
    int salt = bits ^ 0x17680ab6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long value = values[i];
      // >>> binds tighter than ^, so the upper half is xored into the lower one before the cast
      // keeps the low 32 bits; 0x0000000100000002L folds to 3.
      salt = (salt * (int) (value ^ value >>> 32) + mix) * 97 + mix + (mix + mix);
      for (int round = 0; round < 4; round++) {
        Integer.rotateLeft(mix, salt & 0x1f);
      }
      hash = this.state + mix ^ mix - mix;
    }
    return (long) (Integer.rotateLeft(hash, 9) ^ mix ^ salt) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Groups up to 32 values into lists under keys 0..13, which a LinkedHashMap keeps in order of
   * first appearance. Each list holds value ^ salt rather than the raw value, in input order, and
   * a null array yields an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392695271;
    int salt = reversed ^ 0x17680de7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int step = hash ^ (Integer.rotateLeft(salt, value & 0x1f) ^ (Integer.lowestOneBit(salt) ^ salt));
      // salt ^ salt is zero, which is below 26, so the first branch runs for every element.
      if ((salt ^ salt) < 26) {
        step += (mix | salt) ^ mix & 0x2cd;
        salt -= step * value ^ ((mix | value) ^ mix & 0x279);
      } else {
        salt ^= salt * mix + (mix + salt);
      }
      hash = step - (step * step ^ (Integer.lowestOneBit(this.state) ^ salt));
      mix += Integer.rotateRight(hash, this.state & 0x1f);
      // Clearing the sign bit before % 14 keeps the key in 0..13.
      int key = ((Integer.rotateLeft(hash, 1) + salt ^ mix) & 0x7fffffff) % 14;
      List<Integer> list = out.get(key);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(key, list);
      }
      list.add(value ^ salt);
    }
    return out;
  }

  /**
   * Picks offsets from a and state, raises |a| and |b| by byte-sized offsets, runs Euclid's
   * algorithm on the two longs, and xors the resulting gcd with the salt, spread and offset mix.
   */
  public long gcdMix(int a, int b) {
    int reversed = Integer.reverse(a ^ b ^ state);
    int hash = 392695163;
    int salt = reversed ^ 0x17680d7b;
    int offset = 2;
    // + binds tighter than &, so the selector is (2 + a) & 3: a = 2 picks case 0, a = 3 picks case
    // 1, and a = 0 or a = 1 falls to the default.
    switch (2 + a & 3) {
      case 0:
        salt += salt * a - Integer.rotateRight(392695163, salt & 0x1f);
        break;
      case 1:
        offset = 392695163;
        break;
      default:
        hash = 0x17680d7b ^ 4 + (Integer.highestOneBit(a) ^ 0x17680d7b);
        break;
    }
    int spread = hash + (offset + hash) * 813;
    // Math.abs on the long cannot overflow, even for Integer.MIN_VALUE, which gives 2147483648.
    // The +1 and the non-negative byte offsets keep gx and gy at 1 or more, so Euclid's loop
    // starts with non-zero operands and ends.
    long gx = Math.abs((long) a) + (offset & 0xff) + 1L;
    long gy = Math.abs((long) b) + (spread & 0xff) + 1L;
    // Euclid's algorithm: gx = 12, gy = 8 steps to (8, 4), then to (4, 0), and the method returns
    // 4 xored with the int term, which is sign-extended to long.
    while (true) {
      long previous = gx;
      gx = gy;
      if (gx == 0L) {
        return previous ^ (salt ^ (Integer.rotateLeft(spread, 23) ^ offset));
      }
      gy = previous % gx;
    }
  }

  /**
   * Folds up to 64 characters into mix, starting from seedValue xored with state, and returns the
   * rotated constant plus salt, xored with mix.
   */
  public int combine(String text, int seedValue) {
    int mix = seedValue ^ state;
    int salt = Integer.reverse(mix) ^ 0x17680e2c;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int step = mix + (((0x17680e2c | mix) ^ 0x204) + 20265916);
      int squared = step * step;
      // squared - squared * ch equals squared * (1 - ch), so a character with code 1 makes this
      // term zero.
      int scaled = squared - squared * ch;
      mix = scaled ^ scaled + scaled + ch;
      // salt is reset on every character, so non-empty text returns with salt = 0; only empty or
      // null text keeps the salt derived from the seed.
      salt = 0;
    }
    return Integer.rotateLeft(392695340, 13) + salt ^ mix;
  }

  /**
   * Returns up to 32 running long sums of packed per-element values, like accumulateHashes, but
   * with a different per-element chain that feeds each value into step and next.
   */
  public long[] runningHashes(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392695168;
    int salt = reversed ^ 0x17680d80;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int step = hash ^ salt + hash + Integer.rotateLeft(hash, value & 0x1f);
      int zero = step ^ step;
      int next;
      // zero is step ^ step, which is always 0, so the first branch runs when salt <= 0 and the
      // second when salt is positive.
      if (zero >= salt) {
        next = mix ^ (value ^ step ^ step - this.state);
      } else {
        next = mix ^ zero + mix;
      }
      hash = step + (step - next - (step + salt) * 529);
      salt = salt + ((next >> (next & 0x1f)) + ((hash | hash) ^ hash & 0x3a6))
          ^ ((this.state | next) ^ next & 0x97);
      mix = next + (hash >> (salt & 0x1f));
      acc += (long) (Integer.rotateLeft(hash, 14) - salt ^ mix) << 32 ^ hash & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Derives salt and spread from value xored with state, builds hash from them, stirs it through
   * four rounds, then combines it with value and spread for the result.
   */
  public int mixCode(int value) {
    int mix = state ^ value;
    int salt = Integer.reverse(mix) ^ 0x17680aff;
    int spread = 392694527 + (salt * mix - (salt ^ mix));
    int hash = mix + (salt + mix) * 283 ^ ((state | spread) ^ spread & 0x2f3)
        - (salt ^ value ^ spread - spread) * spread;
    Integer.reverseBytes(hash);
    for (int round = 0; round < 4; round++) {
      hash ^= (hash + spread) * 439 + (Integer.reverseBytes(state) ^ spread);
    }
    return hash ^ Integer.rotateLeft(spread, 12) + (value * spread ^ hash * value);
  }

  /**
   * Computes one mixed int per element, at most 32, in input order, so each value depends on the
   * elements before it. It then sorts those mixed values, not the inputs.
   */
  public int[] sortedHashes(int[] values, boolean descending) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int hash = 392694728;
    int salt = bits ^ 0x17680bc8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      salt += salt + value;
      int step = hash - (hash + value) * 845;
      int current = this.state;
      int next;
      if (((salt | current) ^ salt & 0x154) != salt) {
        salt -= step * current ^ mix + current;
        next = Integer.rotateLeft(salt, current & 0x1f) + (mix - this.state);
      } else {
        next = step - (((step | step) ^ step & 0x39a) - (mix ^ value));
      }
      int blended = next ^ Integer.rotateLeft(mix, next & 0x1f) + (mix - value);
      hash = blended + (((blended | value) ^ blended & 0x54) + (salt - value));
      out[i] = Integer.rotateLeft(hash, 10) + salt ^ mix;
    }
    // selection sort, largest first when descending
    for (int i = 0; i < limit; i++) {
      // The comparison is signed, so ascending order puts negative hashes first; with at most 32
      // elements the nested scan makes at most 496 comparisons.
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // When best equals i, the swap writes the same value back.
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Counts keys made from each trimmed string plus a hex tag, in LinkedHashMap order of first
   * appearance; null entries count as "" with hash code 0. Equal strings can get different tags,
   * and different strings can collapse onto one key after trimming.
   */
  public Map<String, Integer> countStrings(String[] strings) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392694729;
    int salt = reversed ^ 0x17680bc9;
    int limit = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < limit; i++) {
      String value = strings[i];
      int code = value == null ? 0 : value.hashCode();
      // hash ^ hash is zero, so case 0 runs every time and mix is reset to 0 before the mixing
      // below.
      switch ((hash ^ hash) & 3) {
        case 0:
          mix = salt - salt;
          break;
        case 1:
          salt -= hash * mix;
          break;
        default:
          salt ^= hash * mix - ((this.state | mix) ^ mix & 0x74);
          break;
      }
      int step = salt + (hash - code);
      hash += Integer.rotateRight(step, hash & 0x1f) - code * hash;
      mix ^= Integer.rotateRight(mix, hash & 0x1f) + (hash ^ mix);
      salt = step - (((hash | step) ^ hash & 0x210) + (step - this.state));
      // & 0x1f limits the tag to 0..31, printed as "0" through "1f"; "a " with tag 10 becomes the
      // key "aa".
      String key = (strings[i] == null ? "" : strings[i].trim())
          + Integer.toHexString((Integer.rotateLeft(hash, 4) + salt ^ mix) & 0x1f);
      Integer current = out.get(key);
      out.put(key, current == null ? 1 : current + 1);
    }
    return out;
  }

  /**
   * Transforms up to 32 ints, picking one of four updates each step from the low two bits of mix *
   * salt, then squaring mix into the next salt.
   */
  public int[] transformArray(int[] values) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392695314;
    int salt = swapped ^ 0x17680e12;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int product = mix * salt;
      switch (product & 3) {
        case 0: {
          int current = this.state;
          // Both products are equal, so their xor is zero and case 0 leaves hash unchanged.
          hash += current * salt ^ salt * current;
          break;
        }
        case 1:
          hash += mix + salt + (this.state + hash);
          break;
        case 2:
          hash ^= (Integer.reverse(hash) ^ mix) + (hash + hash) * 939;
          break;
        case 3:
          mix = salt + hash + product;
          break;
        default:
          mix ^= (this.state | salt) ^ salt & 0x381 ^ ((hash | hash) ^ hash & 0x324);
          break;
      }
      int shifted = mix >> (salt & 0x1f);
      mix ^= (Integer.reverse(shifted) ^ mix) + (mix + hash);
      hash ^= (shifted ^ hash) - mix * hash;
      salt = mix * mix;
      out[i] = Integer.rotateLeft(hash, 12) + salt ^ mix;
    }
    return out;
  }

  /**
   * Creates a new HashMixer13 on each call and uses its combineKey(value) as the seed, so the
   * result depends on that method as well as on state.
   */
  public int mixWithHelper(int value) {
    HashMixer13 helper = new HashMixer13();
    int seedValue = helper.combineKey(value);
    int hash = this.state ^ seedValue;
    int salt = Integer.reverseBytes(hash) ^ 0x17680b17;
    int spread = 392694551 + (392694551 * salt - hash * seedValue);
    int folded = ((seedValue | salt) ^ salt & 0xe2) + (salt + salt);
    int current = this.state;
    // The selector is the low two bits of the wrapped product; 0 and 1 have their own cases, and 2
    // and 3 share the default.
    switch ((salt + current) * 323 & 3) {
      case 0:
        folded ^= (Integer.highestOneBit(spread) ^ salt) - (spread + spread) * 221;
        break;
      case 1:
        salt ^= spread * folded;
        break;
      default:
        spread -= (salt >> (current & 0x1f)) + (Integer.reverse(spread) ^ salt);
        break;
    }
    return folded ^ (salt ^ folded) - ((this.state | folded) ^ folded & 0x1d6)
        ^ Integer.rotateLeft(spread, 25) - salt;
  }

  /**
   * Clamps count to 0..64 and builds the list while index counts down from limit-1 to 0, so the
   * first element uses the highest index.
   */
  public List<Long> generateReversedLongs(int count) {
    int mix = state ^ count;
    int reversed = Integer.reverse(mix);
    int hash = 392695336;
    int salt = reversed ^ 0x17680e28;
    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int index = limit - 1 - i;
      salt = (salt & 0x383 ^ (state | salt)) + (hash + hash) * 311;
      for (int round = 0; round < 4; round++) {
        // All four passes make the same assignment, so hash is mix >>> (mix & 0x1f), taken from
        // the previous element's mix or, for the first element, from the count-seeded mix.
        hash = mix >>> (mix & 0x1f);
      }
      // mix ^ mix cancels, leaving mix = Integer.reverse(index); index 1 gives 0x80000000, the
      // sign bit alone.
      mix ^= Integer.reverse(index) ^ mix;
      hash = hash * salt ^ (index + salt) * 527;
      long value = (long) (Integer.rotateLeft(hash, 28) ^ mix ^ salt) << 32 ^ hash & 0xffffffffL;
      out.add(value);
    }
    return out;
  }

  /**
   * Works like prefixMapKeys: it keeps insertion order, returns an empty map for a null map, uses
   * "" for a null prefix, stringifies nulls as "null", and lets a later colliding tagged key
   * overwrite an earlier one.
   */
  public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
    int mix = this.state;
    int hash = 0x17680e58 ^ Integer.bitCount(mix);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      int step = mix + (this.state + mix);
      int rotated = Integer.rotateLeft(hash, hash & 0x1f);
      // Doubles hash and subtracts the key's hash code, so each tag depends on all earlier keys.
      hash += hash - code;
      int rounds = 3;
      do {
        if ((Integer.bitCount(this.state) ^ step) >= step) {
          step -= hash * step - (step + rotated) * 627;
        } else {
          rotated = Integer.highestOneBit(rounds) ^ hash;
        }
      } while (--rounds > 0);
      Integer.rotateLeft(hash, this.state & 0x1f);
      mix = Integer.reverseBytes(hash) ^ rotated;
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(rotated, 5) ^ mix ^ hash),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into hash and mix, then packs the rotated constant, hash and mix into the
   * high half of the returned long.
   */
  public long digestLongs(long[] values) {
    int mix = this.state;
    int hash = Integer.reverseBytes(mix) ^ 0x17680c25;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long value = values[i];
      int folded = (int) (value ^ value >>> 32);
      int step = hash + (mix + hash) * 877;
      hash = step - (((mix | step) ^ mix & 0x392) - (mix ^ Integer.bitCount(step)));
      int rounds = 4;
      int last;
      do {
        // The last pass has rounds = 1, so last ends as Integer.reverseBytes(1) ^ hash, which is
        // hash with the 0x01000000 bit flipped.
        last = Integer.reverseBytes(rounds) ^ hash;
      } while (--rounds > 0);
      mix = last - (Integer.lowestOneBit(folded) ^ 0x17680c25);
    }
    // The & applies to the constant before ^, so the low 32 bits are that constant's bits, and
    // only the high half carries hash and mix.
    return (long) (Integer.rotateLeft(392694821, 25) - hash ^ mix) << 32 ^ 392694821 & 0xffffffffL;
  }

  /**
   * Maps up to 32 ints to mixed outputs while salt and hash evolve from element to element; hash
   * is squared at each step.
   */
  public int[] mixArray(int[] values) {
    int bits = Integer.bitCount(state);
    int hash = 392694641;
    int salt = bits ^ 0x17680b71;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int step = (hash >>> (salt & 0x1f)) - ((salt | hash) ^ salt & 0x108);
      Integer.reverse(salt);
      Integer.reverseBytes(value);
      for (int round = 0; round < 2; round++) {
        step ^= salt - state ^ (Integer.lowestOneBit(hash) ^ salt);
      }
      hash *= hash;
      // step ^ salt ^ step cancels to salt, so folded equals the current salt.
      int folded = step ^ salt ^ step;
      salt -= Integer.lowestOneBit(state) ^ folded;
      out[i] = folded ^ Integer.rotateLeft(hash, 10) + salt;
    }
    return out;
  }

  /**
   * Follows the same Euclid scheme as gcdMix, but the byte offsets added to |left| and |right|
   * come from hash and scaled.
   */
  public long pairGcd(int left, int right) {
    int[] parts = new int[2];
    int mix = left ^ right ^ state;
    int salt = 0x17680dc0 ^ Integer.reverseBytes(mix);
    int doubled = salt + salt;
    int scaled = mix - mix ^ doubled * 149;
    int diff = salt - doubled;
    int step = ((scaled | left) ^ scaled & 0x39e) + (mix ^ left);
    int hash = step * scaled ^ step;
    parts[0] = Integer.rotateRight(diff, left & 0x1f);
    parts[1] = (diff + hash) * 641;
    for (int pos = 0; pos < 2; pos++) {
      hash += state + scaled ^ parts[pos] * scaled;
    }
    long gx = Math.abs((long) left) + (hash & 0xff) + 1L;
    long gy = Math.abs((long) right) + (scaled & 0xff) + 1L;
    while (true) {
      long previous = gx;
      gx = gy;
      if (gx == 0L) {
        return previous ^ (hash ^ Integer.rotateLeft(scaled, 21) ^ diff);
      }
      gy = previous % gx;
    }
  }

  /**
   * Follows the same Euclid scheme again, with offsets taken from hash and folded.
   */
  public long pairHash(int left, int right) {
    int mixed = left ^ right ^ state;
    int salt = Integer.reverse(mixed) ^ 0x17680cd6;
    // + binds before &, so the rotation distance is (392694998 + (salt >>> 22)) & 0x1f, in 0..31.
    int hash = mixed ^ Integer.rotateRight(salt, 392694998 + (salt >>> 22) & 0x1f);
    int step = hash - state + (Integer.reverseBytes(salt) ^ hash);
    Integer.rotateLeft(step, state & 0x1f);
    for (int round = 0; round < 4; round++) {
      // hash - (hash + salt) is -salt, and later passes keep it there, since -salt - (-salt +
      // salt) is still -salt.
      hash -= hash + salt;
    }
    int folded = step - (((state | step) ^ step & 0x334) + ((salt | left) ^ salt & 0x2d7));
    long gx = Math.abs((long) left) + (hash & 0xff) + 1L;
    long gy = Math.abs((long) right) + (folded & 0xff) + 1L;
    while (true) {
      long previous = gx;
      gx = gy;
      if (gx == 0L) {
        return previous ^ (hash ^ Integer.rotateLeft(folded, 26) + salt);
      }
      gy = previous % gx;
    }
  }

  /**
   * Maps up to 32 ints to mixed outputs; per element, hash takes four rounds of state, and mix may
   * take a branch-dependent update.
   */
  public int[] blendArray(int[] values) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392694658;
    int salt = swapped ^ 0x17680b82;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int current = this.state;
      mix += (mix | current) ^ mix & 0x2b2;
      Integer.highestOneBit(current);
      for (int round = 0; round < 4; round++) {
        hash += this.state ^ hash;
      }
      // branch is in 0..3: 0 adds salt ^ value to mix, 3 adds the reverse-based term, and 1 and 2
      // leave mix unchanged, so value enters only when branch is 0.
      int branch = (Integer.reverse(this.state) ^ salt) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix += branch != 3 ? this.state * salt - (salt + salt)
                : (Integer.reverse(hash) ^ mix) + (salt ^ Integer.highestOneBit(salt));
          }
        } else {
          Integer.highestOneBit(this.state);
        }
      } else {
        mix += salt ^ value;
      }
      int latest = this.state;
      salt = mix - latest;
      hash ^= latest ^ mix;
      out[i] = Integer.rotateLeft(hash, 28) + salt ^ mix;
    }
    return out;
  }

  /**
   * Returns up to 32 running totals that are subtracted rather than added: out[i] is the wrapping
   * negative sum of the packed values for elements 0 through i.
   */
  public long[] prefixHashes(int[] values) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392694793;
    int salt = swapped ^ 0x17680c09;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int step = hash - (Integer.reverseBytes(mix) ^ salt);
      int blended = mix + ((mix | value) ^ mix & 0xb7 ^ (salt + value) * 205);
      mix = blended ^ (Integer.reverseBytes(blended) ^ step) - (salt ^ blended);
      for (int rounds = 3; rounds > 0; rounds--) {
        if (((mix | salt) ^ mix & 0x71) >= step) {
          mix -= step >>> (salt & 0x1f);
        } else {
          mix += Integer.highestOneBit(this.state) ^ mix ^ mix - mix;
        }
      }
      hash = step + (value ^ step);
      salt = mix - hash + (salt + salt + (salt >> (salt & 0x1f)));
      acc -= (long) (Integer.rotateLeft(hash, 14) + salt ^ mix) << 32 ^ hash & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Seeds mix from state ^ value, sets either hash or salt on one branch, then rotates and xors
   * salt, value, hash and mix into the result.
   */
  public int mixValue(int value) {
    int mix = state ^ value;
    int bits = Integer.bitCount(mix);
    int hash = 392695116;
    int salt = (bits ^ 0x17680d4c) + (Integer.reverse(state) ^ 0x17680d4c);
    // xor with a single low bit cannot change the sign, so any negative mix is below the positive
    // constant and takes the first branch.
    if ((Integer.lowestOneBit(392695116) ^ mix) <= 392695116) {
      hash = (0x17680d4c ^ 392695116 * salt) - ((salt ^ mix) - (state + mix) * 931);
    } else {
      salt = (salt ^ Integer.reverse(392695116)) - (Integer.highestOneBit(state) ^ 0x17680d4c);
    }
    return Integer.rotateLeft(salt - value ^ Integer.rotateRight(salt, hash & 0x1f), 12) ^ mix ^ salt;
  }

  /**
   * Returns min(length, 32) bytes, each the low 8 bits of the final int expression; seedValue
   * xored with state seeds mix.
   */
  public byte[] xorBytes(byte[] bytes, int seedValue) {
    int mix = seedValue ^ this.state;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392695405;
    int salt = swapped ^ 0x17680e6d;
    int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte value = bytes[i];
      int step = mix ^ (Integer.reverseBytes(salt) ^ hash) - (salt >> (hash & 0x1f));
      for (int pass = 0; pass < 3; pass++) {
        if (((this.state | salt) ^ salt & 0x3e4) != hash) {
          step ^= step * hash;
        } else {
          salt ^= (hash + pass) * 681 + (salt + step);
        }
      }
      for (int pass = 3; pass > 0; pass--) {
        // Three passes feed value and step into hash, and the hash carried from the previous byte
        // adds its earlier history.
        int next = hash + ((step ^ hash) - (hash + value));
        int current = this.state;
        hash = next + (current + step ^ (next ^ current));
      }
      mix = step + (hash ^ step) ^ (hash - value ^ ((hash | hash) ^ hash & 0x79));
      out[i] = (byte) (Integer.rotateLeft(hash, 18) - salt ^ mix);
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes; mix is seeded from seedValue xored with state, and each output
   * byte keeps the low 8 bits of hash, mix and salt combined.
   */
  public byte[] mixBytes(byte[] bytes, int seedValue) {
    int mix = seedValue ^ state;
    int bits = Integer.bitCount(mix);
    int hash = 392695100;
    int salt = bits ^ 0x17680d3c;
    int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte value = bytes[i];
      int step = hash + (state * mix ^ Integer.rotateRight(hash, hash & 0x1f));
      hash = step - (step >>> (salt & 0x1f));
      int rounds = 2;
      do {
        // The unsigned shift must leave exactly 7 for mix to be reset from state and salt;
        // otherwise salt is stirred.
        if (mix >>> (salt & 0x1f) == 7) {
          mix = state ^ salt;
        } else {
          salt ^= ((mix | mix) ^ mix & 0xa3) + ((hash | salt) ^ hash & 0x155);
        }
      } while (--rounds > 0);
      salt -= (mix ^ salt) + (hash - salt);
      out[i] = (byte) (Integer.rotateLeft(hash, 21) ^ mix ^ salt);
    }
    return out;
  }

  /**
   * Traverses the same way as hashMatrix: at most 16 rows of at most 16 values, null rows skipped,
   * each row read right to left.
   */
  public long hash2d(int[][] matrix) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392694593;
    int salt = swapped ^ 0x17680b41;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] values = matrix[row];
      if (values == null) continue;
      int cols = Math.min(values.length, 16);
      for (int col = 0; col < cols; col++) {
        int value = matrix[row][cols - 1 - col];
        for (int i = 0; i < 4; i++) {
          // (hash + i) * 899 wraps, so this is an exact equality check that rarely holds, and the
          // else branch does most of the work.
          if ((hash + i) * 899 == i) {
            salt ^= (salt + hash) * 279 - mix * value;
          } else {
            hash ^= (salt + i) * 461 ^ (Integer.highestOneBit(salt) ^ hash);
          }
        }
        for (int rounds = 3; rounds > 0; rounds--) {
          int next = rounds - 1;
          if ((Integer.lowestOneBit(this.state) ^ mix) == next) {
            salt += Integer.rotateLeft(mix, this.state & 0x1f) ^ Integer.rotateRight(salt, salt & 0x1f);
          } else {
            hash += salt * salt;
          }
        }
        int step = mix + ((hash + mix) * 239 + this.state * mix);
        int shift = value & 0x1f;
        hash ^= Integer.rotateLeft(step, shift) - (step - salt);
        int blended = step ^ (step << shift) + Integer.rotateLeft(salt, this.state & 0x1f);
        mix = blended + Integer.rotateRight(blended, hash & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(hash, 7) ^ mix ^ salt) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Uses the same trimmed-string-plus-tag keys as countStrings, with null entries as "" and counts
   * in first-appearance order, but derives the tag from a fixed rotated constant with hash and
   * mix.
   */
  public Map<String, Integer> countTrimmedStrings(String[] strings) {
    int mix = this.state;
    int hash = Integer.reverseBytes(mix) ^ 0x17680bf4;
    int limit = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < limit; i++) {
      String value = strings[i];
      int code = value == null ? 0 : value.hashCode();
      int[] parts = new int[4];
      int step = 392694772 + hash;
      parts[0] = (hash + 785389544) * 121;
      int current = this.state;
      parts[1] = step ^ current;
      parts[2] = (current | step) ^ step & 0x2f5;
      // code ^ mix is the only part that reads the string, so the tag depends on the string only
      // through its hashCode.
      parts[3] = code ^ mix;
      for (int pos = 0; pos < 4; pos++) {
        step ^= (parts[pos] + 392694772) * 625;
      }
      int next = mix ^ (Integer.bitCount(this.state) ^ step ^ mix * step);
      hash = ((next | next) ^ next & 0x38) + ((this.state | step) ^ step & 0x2b6);
      mix = next + (hash ^ hash ^ (hash + 392694772) * 779);
      String key = (strings[i] == null ? "" : strings[i].trim())
          + Integer.toHexString((Integer.rotateLeft(392694772, 30) - hash ^ mix) & 0x1f);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : count + 1);
    }
    return out;
  }

  /**
   * Seeds mix from state ^ value, runs three conditional rounds on hash, picks one of four updates
   * from the low two bits of a wrapped product, then squares and folds step into the result.
   */
  public int scrambleValue(int value) {
    int mix = state ^ value;
    int reversed = Integer.reverse(mix);
    int hash = 392695032;
    int salt = reversed ^ 0x17680cf8;
    for (int rounds = 3; rounds > 0; rounds--) {
      // hash + hash > hash holds for hash in 1..0x3fffffff, fails for 0, for negatives down to
      // -0x40000000, and for positives from 0x40000000 up (which wraps to 0x80000000), and holds
      // again below -0x40000000, where doubling wraps positive.
      if (hash + hash > hash) {
        hash -= Integer.rotateLeft(hash, salt & 0x1f) + (mix - value);
      } else {
        hash ^= (salt + hash) * 689 ^ ((mix | salt) ^ mix & 0x3c0);
      }
    }
    int step = ((value | salt) ^ salt & 0x34) - (salt ^ mix) ^ hash;
    switch ((salt + mix) * 81 & 3) {
      case 0:
        mix ^= (step + mix) * 77 ^ Integer.rotateRight(mix, state & 0x1f);
        break;
      case 1:
        step += salt - mix;
        break;
      case 2:
        step ^= mix * step;
        break;
      default:
        salt -= state;
        break;
    }
    int squared = step * step;
    int blended = salt + squared ^ (squared ^ state * step);
    int folded = blended & 0x1be ^ (blended | blended) ^ (Integer.bitCount(mix) ^ mix);
    return Integer.rotateLeft(step, 21) - folded ^ mix;
  }

  /**
   * Reads up to 32 longs from last to first, xor-folds each into 32 bits, and packs hash, salt and
   * mix into the result.
   */
  public long hashLongs(long[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392695192;
    int salt = reversed ^ 0x17680d98;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long value = values[limit - 1 - i];
      int folded = (int) (value ^ value >>> 32);
      int step = Integer.rotateRight(salt, this.state & 0x1f) + (salt - salt);
      int blended = mix + ((hash | folded) ^ hash & 0x37c);
      // step - step is zero, so the first branch runs whenever blended is non-zero.
      if (step - step != blended) {
        hash = (hash ^ blended) + Integer.rotateLeft(blended, this.state & 0x1f);
        step = hash + hash - (Integer.lowestOneBit(folded) ^ hash);
      } else {
        blended -= hash + blended ^ Integer.rotateLeft(step, blended & 0x1f);
      }
      salt = step - ((Integer.reverse(this.state) ^ blended) - (hash ^ folded));
      mix = blended ^ folded + hash;
      hash = Integer.rotateRight(salt, mix & 0x1f) ^ hash;
      int current = this.state;
      // + binds before &, so the case is (salt + current) & 3; 0 and 1 have their own cases, and 2
      // and 3 share the default.
      switch (salt + current & 3) {
        case 0:
          salt = salt - hash - (salt ^ mix);
          break;
        case 1:
          hash ^= salt - current ^ mix >> (current & 0x1f);
          break;
        default:
          mix ^= hash * mix - ((current | salt) ^ salt & 0x2aa);
          break;
      }
    }
    return (long) (Integer.rotateLeft(hash, 1) + salt ^ mix) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Groups up to 32 values, read last to first, into a TreeMap keyed 0..9, so keys come out in
   * ascending order. Each list holds value ^ salt in that reversed reading order.
   */
  public Map<Integer, List<Integer>> groupTreeMap(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392694525;
    int salt = reversed ^ 0x17680afd;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < limit; i++) {
      int value = values[limit - 1 - i];
      int step = (hash >>> (hash & 0x1f)) + (mix >> (value & 0x1f));
      int blended = mix ^ salt;
      int branch = blended & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            salt += branch != 3 ? step * mix + (step - this.state)
                : salt * value - Integer.rotateLeft(salt, mix & 0x1f);
          } else {
            step -= blended - Integer.rotateLeft(salt, this.state & 0x1f);
          }
        } else {
          step = (step ^ salt) + this.state * salt;
        }
      } else {
        mix ^= Integer.reverse(mix) ^ mix;
      }
      hash = step ^ step * step;
      salt += Integer.rotateLeft(salt, mix & 0x1f) - (Integer.highestOneBit(value) ^ mix);
      int key = ((Integer.rotateLeft(hash, 9) + salt ^ mix) & 0x7fffffff) % 10;
      List<Integer> list = out.get(key);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(key, list);
      }
      list.add(value ^ salt);
    }
    return out;
  }

  /**
   * Returns up to 32 running totals that are subtracted, as in prefixHashes, built from a chain in
   * which salt and mix are doubled twice per element.
   */
  public long[] cumulativeHashes(int[] values) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int hash = 392694901;
    int salt = swapped ^ 0x17680c75;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int step = hash + (mix + hash - salt * salt);
      for (int rounds = 2; rounds > 0; rounds--) {
        salt += mix & 0x16a ^ (mix | mix);
        mix = salt + salt + (step + step);
      }
      int next = salt + (mix + value - ((mix | step) ^ mix & 0x367));
      hash = step - (value * step + (this.state ^ step)) - (Integer.lowestOneBit(next) ^ mix);
      int current = this.state;
      int blended = mix ^ (next * next ^ (mix ^ current));
      salt = next ^ (current + next) * 763 + ((blended | blended) ^ blended & 0x39f);
      mix = blended ^ Integer.highestOneBit(hash);
      acc -= (long) (Integer.rotateLeft(hash, 13) + salt ^ mix) << 32 ^ hash & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Fills 16 counters from up to 64 characters read last to first; each adds (salt & 3) + 1,
   * between 1 and 4, to the counter picked by the masked value mod 16. salt stays at its seed, so
   * every character adds the same amount.
   */
  public int[] histogram(String text) {
    int reversed = Integer.reverse(state);
    int hash = 392695147;
    int salt = reversed ^ 0x17680d6b;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    int[] out = new int[16];
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int rotated = Integer.rotateLeft(hash, hash & 0x1f);
      hash ^= (rotated + ch) * 675;
      for (int round = 0; round < 4; round++) {
        if (rotated - salt == hash) {
          rotated = ((hash | ch) ^ hash & 0x6e) - state * salt;
        } else {
          // salt - salt is zero, so this branch leaves hash unchanged; rotated changes only when
          // rotated - salt equals hash.
          hash += salt - salt;
        }
      }
      out[((Integer.rotateLeft(hash, 17) ^ rotated - ((salt ^ rotated) + (ch + hash) * 221) ^ salt)
          & 0x7fffffff) % 16] += (salt & 3) + 1;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed outputs; per element, one of two ways of building next is chosen,
   * then one of three updates picked by the low bits of next ^ step.
   */
  public int[] remixArray(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int hash = 392695116;
    int salt = reversed ^ 0x17680d4c;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int shift = value & 0x1f;
      int step = hash - (Integer.rotateRight(salt, shift) - (mix + mix));
      int current = this.state;
      int next;
      // salt - current wraps, so a large positive salt paired with a very negative state can fail
      // this test.
      if (salt - current > 6) {
        next = salt + (step + value + (salt ^ mix));
        // next - next is zero, so mix becomes (mix & 0x31) ^ (mix | value).
        mix = mix & 0x31 ^ (mix | value) ^ next - next;
      } else {
        next = salt - (((mix | current) ^ mix & 0x1a8) - ((mix | salt) ^ mix & 0x5c));
      }
      switch ((next ^ step) & 3) {
        case 0:
          next = mix - value;
          break;
        case 1:
          mix -= Integer.rotateLeft(next, shift);
          break;
        default:
          step -= ((step | mix) ^ step & 0x24c) - (next << (current & 0x1f));
          break;
      }
      salt = next ^ next - step;
      hash = step - (salt + step) * 31;
      out[i] = Integer.rotateLeft(hash, 4) - salt ^ mix;
    }
    return out;
  }
}
