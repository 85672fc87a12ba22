/*
 * Provides a set of independent, deterministic mixing routines keyed by the seed field. Each
 * method starts local state, acc and mix values from seed and fixed constants, walks its input
 * while updating them with XOR, rotation, shifts and wrapping multiplication, and turns the final
 * values into its result: folded ints and longs, GCD-based longs, per-element arrays, short
 * printable strings, split lists, tagged maps, counts or numbered buckets. Arrays are capped at 32
 * elements, strings at their first 64 characters, grids at 16 by 16 and generated lists at 64
 * values, while maps are walked in full; a null input behaves like an empty one. The methods never
 * call one another, so seed is the only shared state and no call order is needed; mixWithScalar
 * also depends on HashMixer13.
 */
package app.hash122;

import app.hash25.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
  /**
   * Read by every method when it sets up its working values, and several read it again inside
   * their loops; since it is public and not final, assigning it changes the output of all later
   * calls for the same arguments.
   */
  public int seed = 311690;
  /**
   * Fixed at construction to one constant, so every instance holds the same value.
   */
  public final long salt;

  public HashMixer5() {
    salt = 423251658L;
  }

  /**
   * Adds a small input-dependent offset to each of |a| and |b|, takes the greatest common divisor
   * of the two results with Euclid's algorithm, and returns it XORed with a mixing term; changing
   * seed changes the offsets, so the same a and b can give a different divisor.
   */
  public long reverseGcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int rev = Integer.reverse(mixed) ^ 0x193A4EDE;
    // Masking with 0x1F keeps the shift count in 0 to 31; for any count above zero the unsigned
    // shift gives a non-negative value.
    int acc = 423251678 - (rev >>> (rev & 0x1F));
    int step = mixed + (rev + a) * 909;
    Integer.rotateRight(rev, seed & 0x1F);
    for (int i = 0; i < 2; i++) {
      // Each round uses the acc left by the previous one, so dropping a round changes every later
      // value.
      acc ^= (seed + acc) * 791;
    }
    int fold = rev - (rev >>> (step & 0x1F) ^ acc - step);
    int tail = step - (Integer.rotateRight(fold, fold & 0x1F) + (acc ^ step));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and adding
    // the low byte of tail plus one puts left between 1 and 2147483904, so it is never zero.
    long left = Math.abs((long) a) + (tail & 0xFF) + 1L;
    // Built the same way from b and the low byte of acc; right is at least 1, so the first
    // remainder never divides by zero.
    long right = Math.abs((long) b) + (acc & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      // Each pass moves right into left and the remainder into right; when left reaches zero, prev
      // holds the divisor. For left 14 and right 21: 14 % 21 is 14, 21 % 14 is 7, 14 % 7 is 0, so
      // prev ends as 7.
      long prev = left;
      left = right;
      if (left == 0L) {
        // Subtraction binds tighter than XOR, so the rotated acc minus fold is formed first and
        // then XORed with tail; the int term is sign-extended against the long divisor, so a
        // negative term flips all upper 32 bits.
        return prev ^ (tail ^ Integer.rotateLeft(acc, 30) - fold);
      }
      right = prev % left;
    }
  }

  /**
   * Uses the same Euclid step as reverseGcdMix, but first folds the inputs into rev through a
   * four-way branch and a four-entry table before offsets and the final term are taken from tail,
   * key and fold.
   */
  public long branchedGcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int rev = Integer.reverse(mixed) ^ 0x193A4FB5;
    int acc = mixed - (Integer.rotateLeft(rev, mixed & 0x1F) + seed * mixed);
    int shift = acc & 0x1F;
    // The two low bits of the rotated acc choose one update: 0 changes rev, 1 XORs into acc, 2
    // adds a shifted rev to acc, and 3 subtracts a term built from a and its highest set bit.
    int branch = Integer.rotateLeft(acc, shift) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          acc -= rev - a + (Integer.highestOneBit(a) ^ acc);
        } else {
          acc += (rev << shift) + (acc + rev);
        }
      } else {
        acc ^= 423251893 >> (seed & 0x1F) ^ acc * a;
      }
    } else {
      rev ^= 423251893 * acc ^ (acc + 423251893) * 963;
    }
    int[] table = new int[4];
    // Subtraction binds tighter than XOR, so acc - acc is zero and folded equals acc.
    int folded = acc ^ acc - acc;
    int key = 0x193A4FB5 ^ (423251893 >> (folded & 0x1F)) + (423251893 + rev);
    table[0] = rev ^ a;
    table[1] = seed + rev;
    table[2] = key ^ folded;
    int rotation = a & 0x1F;
    table[3] = Integer.rotateRight(rev, rotation);
    // Each term depends only on key, folded and one entry, never on rev, so the four XORs give the
    // same rev in any order.
    for (int i = 0; i < 4; i++) {
      int entry = table[i];
      rev ^= (key + entry) * 285 - (entry + folded) * 417;
    }
    int fold = rev + (Integer.rotateRight(key, rotation) ^ ((rev | rev) ^ rev & 9));
    int tail = folded >>> (fold & 0x1F) ^ folded * folded;
    // As in the other GCD methods, both operands are at least 1, here offset by the low bytes of
    // tail and key.
    long left = Math.abs((long) a) + (tail & 0xFF) + 1L;
    long right = Math.abs((long) b) + (key & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      // Same remainder loop as reverseGcdMix; it ends with the divisor of the two adjusted
      // magnitudes in prev.
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (tail ^ Integer.rotateLeft(key, 22) + fold);
      }
      right = prev % left;
    }
  }

  /**
   * Starts from the int that HashMixer13.mixScalar returns for value, using a new HashMixer13 on
   * every call, then combines it with seed through byte reversal and masking; the result changes
   * whenever that returned int or seed changes.
   */
  public int mixWithScalar(int value) {
    int scalar = new HashMixer13().mixScalar(value);
    int swapped = Integer.reverseBytes(this.seed ^ scalar) ^ 0x193A508F;
    Integer.reverseBytes(swapped);
    int masked = swapped ^ ((0x102214D2 | swapped) ^ 0x82);
    int acc = ((scalar | 0x193A508F) ^ 9) + 152585309 ^ 0x193A508F;
    for (int i = 0; i < 3; i++) {
      int current = this.seed;
      acc += (270669010 >>> (current & 0x1F)) - (acc - current);
    }
    // Rotation and shift counts come from acc's low five bits, and the final XOR with the constant
    // is applied last because subtraction binds tighter than XOR.
    return Integer.rotateLeft(acc, 9) - (((0x102214D2 | acc) ^ 0x52) - (masked >> (acc & 0x1F))) ^ 0x102214D2;
  }

  /**
   * Returns a new array of at most 32 entries, each input multiplied by a factor from 1 to 128 and
   * divided by |mix| + 1, where mix and acc evolve from the low 32 bits of every earlier value; a
   * null array gives an empty one.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251957;
    int mix = reverse ^ 0x193A4FF5;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] scaled = new double[count];
    for (; index < count; index++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0, whose low
      // halves are both zero, feed the same bits.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int step;
      // state - bits equals state exactly when bits is zero, so the first branch runs for any
      // nonzero low half and the second for values like 1.0.
      if (state - bits != state) {
        step = state ^ (mix + acc) * 773;
        mix -= step + acc;
      } else {
        int current = this.seed;
        step = state + (current + mix ^ state + current);
      }
      int sum = step + acc;
      mix -= sum;
      // The low two bits of the wrapped product pick the update: 0 subtracts two rotations from
      // mix, 1 adds seed * mix to acc, and 2 or 3 replace mix with seed * step.
      int branch = sum * 561 & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix = this.seed * step;
        } else {
          acc += this.seed * mix;
        }
      } else {
        mix -= Integer.rotateLeft(acc, step & 0x1F) + Integer.rotateRight(step, this.seed & 0x1F);
      }
      state = step ^ mix + acc;
      acc *= bits;
      // The factor lies in 1 to 128 and the divisor is at least 1, with mix cast to double before
      // Math.abs so Integer.MIN_VALUE stays positive; a zero input yields zero, and NaN or
      // infinity pass through under IEEE rules.
      scaled[index] = values[index] * (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return scaled;
  }

  /**
   * Folds up to 32 longs, read from the last counted element back to the first, into one long; for
   * a 40-element array it reads indexes 31 down to 0 and never touches the last eight.
   */
  public long digestLongs(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423252326;
    int mix = reverse ^ 0x193A5166;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int i = 0; i < count; i++) {
      long value = values[count - 1 - i];
      // XORing the high and low halves keeps bits from both in 32 bits; for 0x0000000100000002 the
      // halves 1 and 2 give 3.
      int folded = (int) (value ^ value >>> 32);
      int step = mix ^ mix + folded;
      state ^= (folded + acc) * 859;
      // Four rounds rotate state by counts taken from its own low bits, each round using the state
      // the previous one left.
      for (int j = 0; j < 4; j++) {
        int rotated = state ^ ((step | acc) ^ step & 0x1E4) + Integer.rotateRight(state, state & 0x1F);
        state = rotated ^ Integer.rotateRight(rotated, rotated & 0x1F);
      }
      int current = this.seed;
      acc ^= (step | current) ^ step & 0x35C;
      mix = step + ((Integer.lowestOneBit(current) ^ step) - (acc >> (step & 0x1F)));
    }
    // Shift and AND both bind tighter than XOR, so the mixed word is shifted into the high half
    // and acc, masked with 0xFFFFFFFFL so its sign extension cannot overwrite that half, fills the
    // low 32 bits.
    return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the source map's iteration order, with the key
   * rewritten as prefix + key + a lowercase hex suffix of one to eight digits from the running
   * state; a null map gives an empty map and a null prefix counts as empty.
   */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251833;
    int mix = reverse ^ 0x193A4F79;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : map.entrySet()) {
      // String.valueOf turns a null key into the text null, which is then hashed and used like any
      // other key; values are converted the same way when stored.
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int step = mix + (((mix | h) ^ mix & 0x326) - (mix - acc));
      // A signed comparison of the rotated step with h decides whether acc is reset from step and
      // h or state absorbs step squared.
      if (Integer.rotateLeft(step, h & 0x1F) > h) {
        acc = step + h;
      } else {
        state += (this.seed ^ acc) + step * step;
      }
      acc *= state;
      mix = step + (state * acc + (acc >>> (step & 0x1F)));
      state ^= (acc << (mix & 0x1F)) - (h + mix);
      for (int i = 0; i < 2; i++) {
        // The product wraps, so the test against 29 uses the overflowed signed value; when it
        // holds, state restarts from seed XOR mix.
        if ((state + i) * 823 <= 29) {
          state = this.seed ^ mix;
        } else {
          mix += ((this.seed | acc) ^ acc & 0x2E7) - (state + state);
        }
      }
      // If two entries produce the same rewritten key, put keeps the first one's position and
      // replaces its value with the later one, so the result can be smaller than the input.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Straight-line fold of value with seed: rev, step and acc are combined through wrapping
   * multiplies, one rotation by 27 and a final XOR, with no loops or branches.
   */
  public int foldInt(int value) {
    int mixed = seed ^ value;
    int rev = Integer.reverse(mixed) ^ 0x193A5059;
    int step = mixed ^ ((mixed | 0x193A5059) ^ mixed & 0x50 ^ mixed * 423252057);
    int acc = 423252057 - ((rev + step) * 589 ^ step * 423252057) + (seed + step) * 429;
    // Addition binds tighter than XOR, so the rotated sum plus rev - (step + 1) is formed before
    // step is XORed in.
    return Integer.rotateLeft(acc + (value ^ acc), 27) + (rev - (step + 1)) ^ step;
  }

  /**
   * Encodes the first 64 characters of s, visited from last to first, into a string of the same
   * count whose codes run from 32 to 95; for "abc" the characters are processed as c, b, a and
   * three characters come out.
   */
  public String encodeReversed(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251877;
    int mix = reverse ^ 0x193A4FA5;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        // Two rounds, each subtracting state * acc minus the reversed state XOR acc, using the acc
        // left by the previous round.
        acc -= state * acc - (Integer.reverse(state) ^ acc);
      }
      int diff = acc - ch;
      // The wrapping product of diff + state is compared with the character code; when larger,
      // state takes in mix and diff, otherwise mix absorbs a shifted state.
      if ((diff + state) * 325 > ch) {
        int bits = state ^ (Integer.bitCount(mix) ^ mix);
        state = bits - (((diff | mix) ^ diff & 0x113) - (bits ^ ch));
      } else {
        mix ^= state >>> (mix & 0x1F);
      }
      int current = this.seed;
      acc = diff - (Integer.lowestOneBit(current) ^ mix ^ diff - current);
      state ^= Integer.rotateLeft(state, ch & 0x1F);
      // The low six bits of the mixed word pick one of 64 codes starting at the space character.
      b.append((char) (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x3F) + 32));
    }
    return b.toString();
  }

  /**
   * Encodes the first 64 characters of s in reading order, one output character in codes 32 to 95
   * per input character, after running mix through four branch-selected rounds for each character.
   */
  public String encodeForward(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423251796;
    int mix = bitCount ^ 0x193A4F54;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 4; j++) {
        // The square wraps, so equality with state is tested on the overflowed value; the first
        // branch rebuilds mix from acc and state, the other subtracts a rotated state and a
        // seed-based product.
        if (mix * mix == state) {
          mix = acc - state - Integer.rotateLeft(acc, mix & 0x1F);
        } else {
          mix -= Integer.rotateLeft(state, acc & 0x1F) + (this.seed + acc) * 733;
        }
      }
      int current = this.seed;
      acc -= mix - current;
      int step = state - ((mix + mix) * 949 ^ state - ch);
      state = step + (step >> (current & 0x1F) ^ mix * mix) - (acc << (mix & 0x1F));
      // Adding the character and the new state into mix makes each later output character depend
      // on all earlier input characters.
      mix ^= ch + state;
      b.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3F) + 32));
    }
    return b.toString();
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
   * 1f taken from the running state, so equal strings can land under different keys; the counts
   * always add up to the number of strings processed.
   */
  public Map<String, Integer> countTagged(String[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423252254;
    int mix = bitCount ^ 0x193A511E;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String v = values[i];
      // The hash of the untrimmed string drives the mixing, so " a" and "a" move the state
      // differently even though both start their key with "a"; a null entry hashes as 0 and is
      // keyed from the empty string.
      int step = acc + mix ^ mix - (v == null ? 0 : v.hashCode());
      int diff = step - (step ^ mix);
      int same = state + (state - state);
      // same equals state because state - state is zero; the product with 949 wraps before it is
      // compared with 13.
      if ((this.seed + same) * 949 > 13) {
        state = same - (same + mix);
        diff += diff >>> (state & 0x1F);
      } else {
        state = Integer.rotateRight(mix, diff & 0x1F);
      }
      acc = diff ^ diff + state;
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1F);
      // Stores one more than any earlier count, so a first occurrence stores 1 and a third stores
      // 3.
      Integer prev = out.get(key);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      out.put(key, total);
    }
    return out;
  }

  /**
   * Produces one long per round, with rounds clamped to 0..64: a negative count yields an empty
   * list and 100 yields 64 values; rounds is also XORed with seed, so it changes the values as
   * well as their number.
   */
  public List<Long> generateLongs(int rounds) {
    int mixed = seed ^ rounds;
    int bitCount = Integer.bitCount(mixed);
    int acc = 423251662;
    int mix = bitCount ^ 0x193A4ECE;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, rounds));
    for (int i = 0; i < n; i++) {
      int shift = acc & 0x1F;
      int step = mix - (acc >> shift);
      int masked = step - ((step | acc) ^ step & 0x1DB);
      mix = masked - (masked << shift) + (mixed * mixed + (Integer.highestOneBit(mixed) ^ acc));
      int round = 4;
      // round runs 4, 3, 2 and 1, giving four inner updates per output and setting both an
      // unsigned shift and an added term.
      do {
        acc -= Integer.rotateRight(mix, mix & 0x1F);
        mix ^= acc >>> (round & 0x1F) ^ acc + round;
      } while (--round > 0);
      // Packs a mixed high word over acc in the low word, masked so acc's sign cannot spill into
      // the upper half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + mix ^ mixed) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Straight-line fold of value with seed through byte reversal and a two-entry table whose bit
   * counts are subtracted into step in order, each subtraction reading the step left by the one
   * before.
   */
  public int tableFoldInt(int value) {
    int[] data = new int[2];
    int mixed = this.seed ^ value;
    int swapped = Integer.reverseBytes(mixed) ^ 0x193A4F3A;
    int current = this.seed;
    int scaled = swapped - swapped * current;
    int acc = 423251770 - (mixed - current);
    int step = acc * current - (Integer.reverseBytes(current) ^ scaled);
    // The arithmetic shift keeps step's sign, so a negative step stays negative in the first
    // entry.
    data[0] = step >> (value & 0x1F);
    data[1] = (acc | step) ^ acc & 0x15D;
    for (int i = 0; i < 2; i++) {
      step -= Integer.bitCount(data[i]) ^ step ^ acc << (acc & 0x1F);
    }
    return acc - scaled ^ scaled ^ (step ^ Integer.rotateLeft(acc, 2));
  }

  /**
   * Counts the first 32 strings like countTagged, keyed by the trimmed string plus a 0 to 1f hex
   * suffix, but here the suffix for each position comes only from seed and the position, since the
   * strings never enter state, acc or mix.
   */
  public Map<String, Integer> countTaggedRounds(String[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423251975;
    int mix = bitCount ^ 0x193A5007;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String v = values[i];
      if (v != null) {
        v.hashCode();
      }
      int step = acc + ((Integer.reverse(mix) ^ mix) + Integer.rotateRight(state, this.seed & 0x1F)) ^ state * mix;
      for (int j = 0; j < 3; j++) {
        step += mix - mix;
      }
      state -= (step + step) * 801;
      acc = step + ((mix + step) * 271 - (this.seed + state) * 37);
      int product = acc * state;
      mix = product ^ product;
      String raw = values[i];
      // Trimming makes " a " and "a" share a base key; a null entry uses the empty string.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1F);
      Integer prev = out.get(key);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      out.put(key, total);
    }
    return out;
  }

  /**
   * Splits the first 64 characters of s into pieces while reading them from last to first, so each
   * piece holds characters in reversed order and joining the pieces gives the reversed prefix; a
   * null or empty s gives an empty list.
   */
  public List<String> splitReversed(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251915;
    int mix = reverse ^ 0x193A4FCB;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n - 1 - i walks the capped prefix backward: for a 100-character string it reads indexes 63
      // down to 0.
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        state = (state + this.seed) * 87 - (mix + mix);
        acc ^= Integer.rotateLeft(mix, mix & 0x1F) - this.seed * mix;
      }
      int masked = (acc | state) ^ state & 0x2F4;
      int step = masked + Integer.rotateRight(masked, state & 0x1F);
      acc = step - (step ^ state);
      cur.append(ch);
      // A piece ends after the current character whenever both low bits of the mixed word are
      // zero.
      if (((Integer.rotateLeft(acc, 5) - mix ^ state) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last cut form a final piece; every piece holds at least one character,
    // since a cut only follows an append and the tail is added only when non-empty.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Returns the index of the last of the first 32 elements at which a word mixed from seed, key
   * and the running state equals key, or -1 when none does or data is null or empty; an element
   * equal to key does not match by itself.
   */
  public int findLastMatch(int[] data, int key) {
    int mixed = seed ^ key;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 423252629;
    int mix = reverseBytes ^ 0x193A5295;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int res = -1;
    for (int i = 0; i < count; i++) {
      int value = data[i];
      acc = acc + ((mix | mixed) ^ mix & 0x251) ^ mix * mix;
      // The subtraction can wrap, so the comparison is made on the overflowed value; only the
      // second branch brings in the current element.
      if (mixed - acc < mixed) {
        mix -= mixed + mix;
        acc -= mixed >>> (mix & 0x1F) ^ mix >>> (acc & 0x1F);
      } else {
        mix = (mix ^ value) + (mixed + acc);
      }
      int round = 3;
      // round takes 3, 2 and 1, giving three conditional updates of mix per element.
      do {
        if (mixed - round >= acc) {
          mix ^= mixed + acc;
        } else {
          mix -= Integer.rotateLeft(mix, round & 0x1F) - (mix - seed);
        }
      } while (--round > 0);
      mixed -= Integer.rotateLeft(mix, acc & 0x1F) - (mixed >> (seed & 0x1F));
      // Later matches overwrite res, so the highest matching index wins.
      if ((Integer.rotateLeft(acc, 14) ^ mixed ^ mix) == key) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Splits the first 64 characters of s read from last to first, like splitReversed, but state
   * changes through a four-way branch and a piece ends whenever bit 1 of the mixed word is clear.
   */
  public List<String> splitReversedBranching(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423251876;
    int mix = bitCount ^ 0x193A4FA4;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int step = mix + mix ^ Integer.rotateLeft(state, this.seed & 0x1F) ^ state + state;
      // The low two bits of the rotated acc pick the path: 0 multiplies step by state, 1 subtracts
      // a seed-based product from acc, and 2 or 3 add a highest-bit and rotation term to state.
      int branch = Integer.rotateLeft(acc, state & 0x1F) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state += Integer.highestOneBit(state) ^ state ^ Integer.rotateLeft(state, acc & 0x1F);
        } else {
          acc -= (this.seed + step) * 143;
        }
      } else {
        step -= step * state;
      }
      mix = step - (acc + acc);
      int shifted = state ^ ((mix + ch) * 333 ^ state + state);
      int rotation = mix & 0x1F;
      state = shifted ^ Integer.rotateLeft(shifted, rotation);
      // When seed's low five bits are nonzero the unsigned shift is non-negative, so round 0
      // always updates acc; with a zero shift a negative acc sends round 0 to the rotation
      // instead.
      for (int j = 0; j < 3; j++) {
        if (acc >>> (this.seed & 0x1F) < j) {
          state = Integer.rotateRight(acc, rotation);
        } else {
          acc ^= (state ^ mix) - (state + state) * 323;
        }
      }
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Derives one int per element for the first 32 elements from a running mix of seed and the
   * values, then sorts the derived ints ascending, or largest first when descending is true; the
   * input array is not changed.
   */
  public int[] mixAndSort(int[] data, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423251666;
    int mix = bitCount ^ 0x193A4ED2;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] r = new int[count];
    for (; index < count; index++) {
      int value = data[index];
      // round runs 2, 1, 0; the signed test of seed ^ mix against round chooses between
      // subtracting a rotated state from acc and rebuilding mix from acc and state.
      for (int round = 2; round >= 0; round--) {
        if ((this.seed ^ mix) >= round) {
          acc -= Integer.rotateRight(state, state & 0x1F);
        } else {
          mix = (Integer.reverse(acc) ^ acc) + (state + state);
        }
      }
      mix = Integer.rotateLeft(mix ^ (state + acc) * 883, this.seed & 0x1F) - ((acc + value) * 439 ^ (state ^ value));
      int step = acc - Integer.rotateRight(acc, value & 0x1F);
      acc = step ^ step * mix + (mix << (mix & 0x1F));
      int sum = acc + state;
      // The product wraps, so the sign test is on the overflowed value rather than on sum itself.
      if (sum * 115 >= 0) {
        state += sum ^ ((acc | mix) ^ acc & 0x37D);
      } else {
        acc -= mix + acc;
      }
      r[index] = Integer.rotateLeft(acc, 9) + mix ^ state;
    }
    // insertion sort, largest first when descending
    for (int k = 1; k < count; k++) {
      int idx = r[k];
      int loc;
      // Shifts larger entries (smaller ones when descending) one slot right until idx fits; equal
      // entries are not moved, so ties keep their order. Ascending, [3, 1, 2] becomes [1, 3, 2]
      // and then [1, 2, 3].
      for (loc = k - 1; loc >= 0 && (descending ? r[loc] < idx : r[loc] > idx); loc--) {
        r[loc + 1] = r[loc];
      }
      // The loop stops one slot before the insertion point, so loc is advanced before idx is
      // stored.
      loc++;
      r[loc] = idx;
    }
    return r;
  }

  /**
   * Splits the first 64 characters of s in reading order and returns the pieces as an array;
   * joined they give that prefix unchanged, and a piece ends whenever bit 0 of the mixed word is
   * clear.
   */
  public String[] splitToArray(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423251774;
    int mix = reverseBytes ^ 0x193A4F3E;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Three rounds fold acc and mix into state before state is rebuilt from the character.
      for (int j = 0; j < 3; j++) {
        state += acc >> (mix & 0x1F) ^ ((acc | mix) ^ acc & 0x355);
        acc += state - state;
      }
      // Reversing the character's bits moves its 16-bit code into the top half before acc is XORed
      // in.
      state = Integer.reverse(ch) ^ acc;
      acc += (this.seed + state) * 879;
      mix = mix ^ (acc + mix) * 295 - (acc << (state & 0x1F)) ^ (Integer.bitCount(state) ^ acc) + this.seed * state;
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same Euclid step as the other GCD methods, with offsets from the low bytes of mixed and tail
   * after a branch keyed on mixed - a.
   */
  public long bitCountGcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 423251728;
    int mix = bitCount ^ 0x193A4F10;
    // Subtraction binds tighter than AND, so the two low bits of mixed - a choose: 0 subtracts a
    // seed-rotated term from mixed, 1 adds a bit-count term to mixed, and 2 or 3 set mix from an
    // unsigned shift of mixed.
    int branch = mixed - a & 3;
    if (branch != 0) {
      if (branch != 1) {
        mix = mixed >>> (seed & 0x1F);
      } else {
        mixed += bitCount - (Integer.highestOneBit(mixed) ^ mix);
      }
    } else {
      mixed -= (423251728 + a) * 771 - Integer.rotateRight(mixed, seed & 0x1F);
    }
    int step = mix - ((423251728 + mix) * 537 + (seed + mixed) * 777);
    int fold = (mixed + 423251728) * 119 ^ step + mixed ^ step;
    int[] data = {423251728 - a, mixed - a};
    // Both table entries are folded into acc in order, each step reading the acc left by the
    // previous one.
    for (int i = 0; i < 2; i++) {
      int entry = data[i];
      acc ^= ((acc | entry) ^ acc & 0x2D) - (entry + fold);
    }
    int tail = acc - (mixed - seed + (Integer.highestOneBit(a) ^ mixed)) + ((mixed | a) ^ mixed & 0x2C3);
    // |a| plus the low byte of mixed plus one, so left is at least 1 even for Integer.MIN_VALUE.
    long left = Math.abs((long) a) + (mixed & 0xFF) + 1L;
    long right = Math.abs((long) b) + (tail & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (mixed ^ Integer.rotateLeft(tail, 10) + fold);
      }
      right = prev % left;
    }
  }

  /**
   * Produces up to 64 longs, rounds clamped to 0..64, with a four-way branch per value and the
   * loop index mixed into several updates, so the same state at another position gives a different
   * value.
   */
  public List<Long> generateLongsBranching(int rounds) {
    int mixed = seed ^ rounds;
    int reverse = Integer.reverse(mixed);
    int acc = 423252022;
    int mix = reverse ^ 0x193A5036;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, rounds));
    for (int i = 0; i < n; i++) {
      // AND binds tighter than XOR, so this is ((acc | mix) ^ (acc & 0x7C)) & 3; 0 rebuilds acc, 1
      // subtracts from mix, 2 adds acc * i to mix and 3 sets mix to mixed * i.
      int branch = ((acc | mix) ^ acc & 0x7C) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix = mixed * i;
          } else {
            mix += acc * i;
          }
        } else {
          mix -= (mix ^ mix) + (mix + i);
        }
      } else {
        acc = acc & 0x300 ^ (seed | acc) ^ (mix + mix) * 935;
      }
      for (int round = 2; round >= 0; round--) {
        // Three rounds: mixed takes in acc rotated by i, and mix is folded with its own rotation
        // and the round number.
        mixed ^= Integer.rotateLeft(acc, i & 0x1F);
        mix ^= Integer.rotateRight(mix, seed & 0x1F) ^ (mix ^ round);
      }
      mix -= ((seed | mix) ^ mix & 0x65) + Integer.rotateLeft(mixed, mix & 0x1F);
      int step = acc + (acc - mix ^ acc * mix);
      acc = step ^ Integer.rotateLeft(step, mixed & 0x1F);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - mix ^ mixed) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Returns a new array of at most 32 bytes, each derived from the running state and the input
   * byte; a null array gives an empty result.
   */
  public byte[] mixBytes(byte[] data, int mask) {
    int mixed = mask ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 423252344;
    int mix = bitCount ^ 0x193A5178;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (; index < count; index++) {
      byte b = data[index];
      mixed ^= seed ^ mixed;
      int step;
      if ((Integer.bitCount(mix) ^ acc) > acc) {
        // b is a signed byte, so 0xFF enters the arithmetic as -1, not 255.
        mix = b * mixed;
        step = (mix + acc) * 547 + (acc - acc) ^ acc;
      } else {
        step = acc - (mix - b);
      }
      int scaled = (step + mixed) * 721;
      acc = (Integer.highestOneBit(mix) ^ mix) + scaled;
      // The cast to byte keeps only the low eight bits of the mixed int.
      out[index] = (byte) (Integer.rotateLeft(acc, 5) - mix ^ mixed);
    }
    return out;
  }

  /**
   * Produces up to 64 longs, rounds clamped to 0..64; remaining counts down from n - 1 to 0 and
   * sets an unsigned shift of mix, so the last value uses a shift of 0.
   */
  public List<Long> generateLongsReversed(int rounds) {
    int mixed = this.seed ^ rounds;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 423251672;
    int mix = reverseBytes ^ 0x193A4ED8;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, rounds));
    for (int i = 0; i < n; i++) {
      int remaining = n - 1 - i;
      int step = acc + (mix >> (this.seed & 0x1F));
      // Shifts mix right by its own low five bits; when those bits are zero mix is unchanged.
      mix >>>= mix & 0x1F;
      int next;
      // A signed comparison of the rotated step with the shifted mix picks between byte-reversing
      // mixed with a seed-based multiply, or a masked XOR.
      if (Integer.rotateRight(step, step & 0x1F) > mix) {
        mixed = Integer.reverseBytes(mixed) ^ mix;
        int current = this.seed;
        next = step + ((current + mix) * 931 ^ (step + current) * 563);
      } else {
        next = step ^ ((this.seed | mixed) ^ mixed & 0x21D);
      }
      acc = next - (mix >>> (remaining & 0x1F)) + mixed * mixed;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ mixed ^ mix) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s in order together with key and seed into one int; for a
   * null or empty s the loop is skipped and the result depends only on key and seed.
   */
  public int hashString(String s, int key) {
    int mixed = key ^ this.seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 423252095;
    int mix = bitCount ^ 0x193A507F;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int doubled = mix + mix;
      int step;
      // mix + mix can wrap, so the comparison uses the overflowed value; the first branch
      // subtracts a scaled term from acc and adds the character, the second combines mix, mixed
      // and acc without it.
      if (doubled < mixed) {
        acc -= doubled * 115 - (Integer.highestOneBit(this.seed) ^ mixed);
        step = acc + ch;
      } else {
        step = mix + (mixed ^ acc);
      }
      int rotated = acc + Integer.rotateLeft(step, ch & 0x1F);
      int current = this.seed;
      int diff = rotated - (rotated ^ current);
      mix = step - (((mixed | current) ^ mixed & 0x4A) - (current ^ diff));
      // mixed is XORed with its own byte reversal and a shifted mix, so each character's effect
      // carries forward through mixed as well as acc.
      mixed = mixed ^ Integer.reverseBytes(mixed) ^ mix >>> (mix & 0x1F);
      acc = diff - mixed + (Integer.bitCount(mix) ^ mix);
    }
    return Integer.rotateLeft(acc, 31) - mix ^ mixed;
  }

  /**
   * Rewrites each key as prefix + key + hex suffix like tagKeys, in the source map's order, mixing
   * the key's hash through a two-round loop and a four-way branch; null map, prefix, keys and
   * values are handled the same way.
   */
  public Map<String, String> tagKeysBranching(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423251731;
    int mix = reverseBytes ^ 0x193A4F13;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : map.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int step = acc + (acc * acc - (mix >> (acc & 0x1F)));
      int rotated = state ^ (state + step) * 291 + Integer.rotateLeft(state, h & 0x1F);
      mix ^= rotated * mix ^ (Integer.reverseBytes(this.seed) ^ step);
      for (int i = 0; i < 2; i++) {
        // step -= step - h leaves step equal to h, and rotated gains seed * mix in each of the two
        // rounds.
        step -= step - h;
        rotated += this.seed * mix;
      }
      state = rotated ^ ((step | mix) ^ step & 0x3DA) - Integer.rotateLeft(step, mix & 0x1F);
      // The low two bits of the wrapped product choose: 0 adds a bit count and shifted step to
      // step, 1 adds mix - seed to state, 2 XORs a hash-based term into step, and 3 XORs mix * h
      // into mix.
      int branch = (mix + step) * 369 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix ^= mix * h;
          } else {
            step ^= mix * h - ((state | mix) ^ state & 0x115);
          }
        } else {
          state -= state - state - (mix - this.seed);
        }
      } else {
        step += Integer.bitCount(this.seed) ^ state ^ step >>> (step & 0x1F);
      }
      acc = (step + h) * 879;
      // Duplicate rewritten keys follow LinkedHashMap put rules: the first position is kept and
      // the later value wins.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 31) + mix ^ state), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor in 1 to 128 over |mix| + 1, like scaleDoubles,
   * with each value's low 32 bits setting shift amounts and feeding a three-round multiply loop.
   */
  public double[] scaleDoublesShifted(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423252412;
    int mix = reverseBytes ^ 0x193A51BC;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] r = new double[count];
    for (; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int shifted = (acc >> (mix & 0x1F)) + (acc >> (state & 0x1F));
      // Arithmetic shift of acc by the value's low five bits; for 1.0 those bits are zero, so
      // state becomes acc unchanged.
      state = acc >> (bits & 0x1F);
      mix = shifted + ((acc | bits) ^ acc & 0x3B1);
      // round takes 2, 1 and 0; each round multiplies acc by bits, so a value whose low half is
      // zero adds nothing through that product.
      for (int round = 2; round >= 0; round--) {
        int sum = mix + acc * bits;
        mix = sum ^ (sum - round ^ state * acc);
      }
      acc += state + state ^ ((state | state) ^ state & 0x2DA);
      r[index] = values[index] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return r;
  }

  /**
   * Like mixAndSort, derives one int per element for the first 32 elements and sorts them with the
   * same insertion sort; here each element enters by being subtracted from mix.
   */
  public int[] mixAndSortRotating(int[] data, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423252655;
    int mix = reverse ^ 0x193A52AF;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] r = new int[count];
    for (; index < count; index++) {
      int value = data[index];
      int xored = mix ^ acc;
      // A signed comparison of mix ^ acc with state picks between tripling state and folding its
      // rotation into mix, or setting mix to mix + acc + xored.
      if (xored <= state) {
        state += state + state;
        mix ^= Integer.rotateRight(state, state & 0x1F);
      } else {
        mix = mix + acc + xored;
      }
      Integer.reverseBytes(acc + ((this.seed | acc) ^ acc & 0x2D7) ^ (Integer.reverse(state) ^ mix) - (this.seed ^ state));
      Integer.reverseBytes(this.seed);
      acc = mix - value;
      int rotateLeft = Integer.rotateLeft(mix, acc & 0x1F);
      state = Integer.rotateLeft(state, this.seed & 0x1F) + rotateLeft;
      r[index] = Integer.rotateLeft(acc, 22) - mix ^ state;
    }
    // insertion sort, largest first when descending
    for (int k = 1; k < count; k++) {
      int idx = r[k];
      int loc;
      // Same insertion step as mixAndSort: entries shift right until idx fits, and ties keep their
      // order.
      for (loc = k - 1; loc >= 0 && (descending ? r[loc] < idx : r[loc] > idx); loc--) {
        r[loc + 1] = r[loc];
      }
      loc++;
      r[loc] = idx;
    }
    return r;
  }

  /**
   * Euclid step on |a| and |b| raised by the low bytes of fold and tail, after a branch that
   * either rebuilds acc from mix and a or adds mixed into mix.
   */
  public long conditionalGcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 423251676;
    int mix = reverse ^ 0x193A4EDC;
    if (mixed >>> (mix & 0x1F) <= a) {
      int diff = 423251676 - mix;
      acc = diff + ((mix + mix) * 121 ^ ((diff | a) ^ diff & 0x1C5));
    } else {
      mix += mixed - 423251676;
    }
    int step = mixed + ((mixed >> (mixed & 0x1F)) + (mix - mixed));
    int fold = step - (step + step ^ (mix + a) * 333);
    int rotated = mix - Integer.rotateRight(acc, seed & 0x1F);
    int tail = fold + rotated + (seed + rotated);
    long left = Math.abs((long) a) + (fold & 0xFF) + 1L;
    long right = Math.abs((long) b) + (tail & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The mixing term is fold, rotated tail and rotated joined only by XOR, so their order
        // does not matter.
        return prev ^ (fold ^ Integer.rotateLeft(tail, 2) ^ rotated);
      }
      right = prev % left;
    }
  }

  /**
   * Splits the first 64 characters of s in reading order; a piece ends when bits 0 and 2 of the
   * mixed word are both clear, and joining the pieces gives the prefix back.
   */
  public List<String> splitForward(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251927;
    int mix = reverse ^ 0x193A4FD7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // A signed comparison of the seed-rotated mix with state chooses between folding acc, state
      // and the character into mix and resetting acc from it, or subtracting a seed-based product
      // from state.
      if (Integer.rotateLeft(mix, this.seed & 0x1F) <= state) {
        mix -= (acc + state) * 139 - ((mix | ch) ^ mix & 0x2EB);
        acc = mix << (mix & 0x1F);
      } else {
        state -= (this.seed + acc) * 867 - (state + state);
      }
      acc -= Integer.rotateLeft(mix, state & 0x1F);
      mix += acc;
      state = mix + acc ^ Integer.rotateLeft(mix, acc & 0x1F);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Folds value with seed through a three-way branch on value's bit count and mixed, then three
   * rounds of byte reversal on acc.
   */
  public int branchFoldInt(int value) {
    int mixed = seed ^ value;
    // XOR binds loosest here, so seed plus the constant is summed before being XORed with the
    // reversed mixed and the other constant.
    int rev = Integer.reverse(mixed) ^ 0x193A51C5 ^ seed + 423252421;
    // 0 adds a masked term to mixed, 1 sets rev from mixed, and 2 or 3 replace mixed with the
    // constant XOR rev.
    int branch = (Integer.bitCount(value) ^ mixed) & 3;
    if (branch != 0) {
      if (branch != 1) {
        mixed = 0x193A51C5 ^ rev;
      } else {
        rev = mixed + 423252421;
      }
    } else {
      mixed += 423252421 - mixed ^ ((rev | mixed) ^ rev & 0x2DC);
    }
    int step = (value + rev) * 297 - (mixed >> (mixed & 0x1F));
    int acc = (Integer.bitCount(423252421) ^ step) - 1235256082 ^ rev;
    Integer.reverseBytes(step);
    // Each round adds the byte reversal of the current acc XOR a constant, so the rounds build on
    // one another.
    for (int i = 0; i < 3; i++) {
      acc += Integer.reverseBytes(acc) ^ 0x193A51C5;
    }
    return step ^ Integer.rotateLeft(423252421, 1) + acc;
  }

  /**
   * Folds up to 32 longs, read from the last counted one back to the first, into a long whose low
   * half is acc; each element's halves are XORed into one int first.
   */
  public long digestLongsRounds(long[] data) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251965;
    int mix = reverse ^ 0x193A4FFD;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    for (; index < count; index++) {
      long value = data[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      acc -= Integer.bitCount(folded) ^ mix;
      mix -= mix >>> (acc & 0x1F) ^ acc * acc;
      // state does not change inside this loop, so each of the three rounds subtracts the same
      // shifted state from acc while mix takes in the folded value.
      for (int j = 0; j < 3; j++) {
        mix -= (acc + folded) * 949;
        acc -= state >> (this.seed & 0x1F);
      }
      int step = state ^ (acc + acc) * 205 + Integer.rotateRight(acc, folded & 0x1F);
      state = step ^ (mix >>> (step & 0x1F)) - (Integer.bitCount(this.seed) ^ acc);
    }
    return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters of s read from last to first; a piece ends when bits 1 and 2 of
   * the mixed word are clear, and each character also feeds state.
   */
  public List<String> splitReversedRotating(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423252645;
    int mix = reverseBytes ^ 0x193A52A5;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int step = mix - ((state | acc) ^ state & 0x206)
          ^ Integer.rotateRight(state, ch & 0x1F) - Integer.rotateLeft(acc, acc & 0x1F);
      int rotation = step & 0x1F;
      int diff = state - (Integer.rotateLeft(acc, rotation) ^ (state ^ step));
      acc ^= Integer.rotateRight(diff + ((Integer.reverseBytes(step) ^ acc) + Integer.rotateRight(step, diff & 0x1F)), rotation)
          + step * step;
      // state becomes three times step plus the character code, with wrapping, so the next
      // character's step depends on this one.
      state = step + step + (step + ch);
      mix = step ^ state + acc - ((step | acc) ^ step & 0x10A);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Walks up to 16 rows of up to 16 cells, skipping null rows and allowing rows of different
   * lengths, updates state, acc and mix once per visited cell, and returns a long with acc in the
   * low half.
   */
  public long digestGrid(int[][] grid) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423252047;
    int mix = reverse ^ 0x193A504F;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int cell = grid[i][cols - 1 - j];
          int step;
          // The first branch takes acc - state, the other an arithmetic shift of state by mix's
          // low bits.
          if ((Integer.lowestOneBit(mix) ^ state) != mix) {
            step = acc - state;
          } else {
            step = acc ^ state >> (mix & 0x1F);
          }
          state ^= step >> (state & 0x1F);
          int current = this.seed;
          int shifted = step >>> (current & 0x1F);
          acc = step + (shifted + current ^ shifted + step);
          // The product wraps; when it differs from shifted, acc absorbs state and state triples,
          // otherwise shifted is masked with seed instead.
          if (acc * state != shifted) {
            acc += state;
            state += state + state;
          } else {
            shifted ^= (shifted | current) ^ shifted & 0x2BE;
          }
          // A left shift by seed's low five bits; with the default seed that is a shift of 10.
          mix = shifted << (current & 0x1F);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Returns a new array of at most 32 bytes; mix is tripled before each byte, then two rounds
   * rebuild or extend mixed depending on whether mix - acc equals the round number.
   */
  public byte[] mixBytesDoubling(byte[] data, int mask) {
    int mixed = mask ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 423251890;
    int mix = bitCount ^ 0x193A4FB2;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = data[i];
      // mix += mix + mix triples mix with wrapping: 5 becomes 15, then 45.
      mix += mix + mix;
      // Addition binds tighter than XOR, so acc is XORed with b + mix, where b is a signed byte.
      int step = acc ^ b + mix;
      acc = step + (step - seed);
      for (int j = 0; j < 2; j++) {
        if (mix - acc != j) {
          mixed = (Integer.highestOneBit(mixed) ^ mix) - (mixed >> (acc & 0x1F));
        } else {
          mixed += (mix ^ acc) + mix * mix;
        }
      }
      mixed += acc - seed;
      out[i] = (byte) (Integer.rotateLeft(acc, 4) - mix ^ mixed);
    }
    return out;
  }

  /**
   * Rewrites each key as prefix + key + hex suffix in the source map's order; the suffix comes
   * from seed and the entry's position alone, since neither key nor value enters the mixing.
   */
  public Map<String, String> tagKeysSimple(Map<String, String> map, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423251807;
    int mix = bitCount ^ 0x193A4F5F;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : map.entrySet()) {
      String k = String.valueOf(en.getKey());
      int step = acc ^ state;
      int rotation = step & 0x1F;
      // The rotation count is step's own low five bits; a rotated value above 3 rotates mix into
      // step and advances mix by masked terms.
      if (Integer.rotateRight(step, rotation) > 3) {
        step ^= Integer.rotateRight(mix, rotation);
        mix += ((this.seed | mix) ^ mix & 0x2EB) - ((state | state) ^ state & 0x3A0);
      } else {
        // state ^ (step ^ state) is step, so this branch sets state to step.
        state ^= step ^ state;
      }
      acc = step ^ state;
      mix += (this.seed + state) * 57;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 2) + mix ^ state), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Sorts the first 32 values into buckets 0 to 9 in a TreeMap, so keys come back ascending and
   * only used numbers appear; lists keep input order and hold each input XOR the current mix.
   */
  public Map<Integer, List<Integer>> bucketByTen(int[] data) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423252430;
    int mix = bitCount ^ 0x193A51CE;
    int count = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int v = data[i];
      if ((Integer.reverseBytes(acc) ^ state) <= state) {
        mix ^= acc + state - (mix ^ acc);
      } else {
        acc ^= state;
      }
      // state ^ state is zero, so state becomes seed * mix with wrapping.
      state = (state ^ state) + this.seed * mix;
      acc += Integer.bitCount(acc) ^ mix;
      int current = this.seed;
      int step = mix ^ (current + acc ^ acc >> (current & 0x1F));
      Integer.rotateLeft(step, acc & 0x1F);
      Integer.rotateRight(step, step & 0x1F);
      mix = this.seed ^ state;
      // Clearing the sign bit with 0x7FFFFFFF before % 10 keeps the bucket non-negative; without
      // it a word of -7 would give -7.
      int h = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7FFFFFFF) % 10;
      List<Integer> xs = buckets.get(h);
      if (xs == null) {
        xs = new ArrayList<>();
        buckets.put(h, xs);
      }
      // The stored value uses mix after it was reset to seed XOR state for this element.
      xs.add(Integer.valueOf(v ^ mix));
    }
    return buckets;
  }

  /**
   * Like bucketByTen but with buckets 0 to 2, reading the first 32 values from last to first, so
   * each list holds values in reverse of their array order.
   */
  public Map<Integer, List<Integer>> bucketByThree(int[] data) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423252220;
    int mix = reverse ^ 0x193A50FC;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (; index < count; index++) {
      // count - 1 - index reads the capped range backward: for 40 values, indexes 31 down to 0.
      int v = data[count - 1 - index];
      int step = acc ^ ((state + mix) * 857 ^ state >> (this.seed & 0x1F));
      int rotated = step ^ Integer.rotateRight(step, step & 0x1F);
      // The low two bits of the wrapped product: 0 sets mix to v, 1 XORs mix * state into mix, and
      // 2 or 3 fold a rotated mix into state.
      int branch = (state + rotated) * 683 & 3;
      if (branch != 0) {
        if (branch != 1) {
          state ^= Integer.rotateLeft(mix, mix & 0x1F);
        } else {
          mix ^= mix * state;
        }
      } else {
        mix -= mix - v;
      }
      mix = mix * state ^ mix * mix;
      acc = rotated ^ (Integer.bitCount(v) ^ mix) + (Integer.lowestOneBit(mix) ^ rotated);
      // The signed test on acc - state decides whether state takes in a rotation by v or mix is
      // replaced by the bit reversal of v.
      if (acc - state < mix) {
        int shifted = state ^ Integer.rotateLeft(acc, v & 0x1F);
        state = shifted + (Integer.rotateLeft(shifted, acc & 0x1F) - (acc + v));
      } else {
        mix ^= Integer.reverse(v) ^ mix;
      }
      int h = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7FFFFFFF) % 3;
      List<Integer> xs = buckets.get(h);
      if (xs == null) {
        xs = new ArrayList<>();
        buckets.put(h, xs);
      }
      xs.add(Integer.valueOf(v ^ mix));
    }
    return buckets;
  }

  /**
   * Counts the first 32 strings under keys of the trimmed string plus a 0 to 1f hex suffix, with
   * each string's hash (0 for null) mixed into state, so a suffix depends on the strings seen so
   * far.
   */
  public Map<String, Integer> countTaggedHashed(String[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251970;
    int mix = reverse ^ 0x193A5002;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String s = values[i];
      int h;
      if (s == null) {
        h = 0;
      } else {
        h = s.hashCode();
      }
      int step = acc - (mix * state - (acc >> (state & 0x1F)));
      int delta;
      // The rotation uses the hash's low five bits; the signed comparison with step picks how
      // delta is built and whether step is adjusted by it.
      if (Integer.rotateRight(state, h & 0x1F) > step) {
        delta = mix ^ ((mix | mix) ^ mix & 0x336) + (step - state);
        step -= state - delta;
      } else {
        delta = step - state;
      }
      int sum = step + (delta + state) * 457;
      mix = (state | sum) ^ state & 0x2F7 ^ state >>> (sum & 0x1F);
      acc = sum ^ (mix * sum ^ (Integer.reverseBytes(sum) ^ sum));
      state = (Integer.bitCount(mix) ^ acc) - h * mix;
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x1F);
      Integer prev = out.get(key);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      out.put(key, total);
    }
    return out;
  }

  /**
   * Returns running totals: r[i] is the negated sum, with long wrapping, of the per-element
   * digests of elements 0 to i, so digests d0 and d1 give -d0 and -d0 - d1.
   */
  public long[] runningDigest(int[] data) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423252156;
    int mix = reverseBytes ^ 0x193A50BC;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    long[] r = new long[count];
    long total = 0L;
    for (int i = 0; i < count; i++) {
      int v = data[i];
      state += state ^ v ^ (acc ^ v);
      int step = (acc ^ acc * acc + (Integer.highestOneBit(state) ^ state)) - ((Integer.bitCount(this.seed) ^ mix) + state * v);
      for (int j = 0; j < 2; j++) {
        state ^= Integer.rotateRight(mix, state & 0x1F) + (step ^ mix);
      }
      int next = step + (state - v - Integer.rotateRight(state, v & 0x1F));
      acc = next ^ v * next;
      // Shift and AND bind tighter than XOR, so the digest is the high word shifted up XOR acc
      // masked to 32 bits, and it is subtracted from total.
      total -= (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
      r[i] = total;
    }
    return r;
  }

  /**
   * Folds up to 32 longs in order into one long with acc in the low half; each element's halves
   * are XORed into one int first.
   */
  public long digestLongsRotating(long[] data) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423252331;
    int mix = reverse ^ 0x193A516B;
    int count = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < count; i++) {
      long value = data[i];
      int folded = (int) (value ^ value >>> 32);
      int step = acc - (acc - this.seed - mix * acc);
      Integer.rotateLeft(mix, step & 0x1F);
      for (int j = 0; j < 4; j++) {
        // Each round sets step to the negated rotation of itself by its own low five bits.
        step = step - step - Integer.rotateRight(step, step & 0x1F);
      }
      acc = step ^ this.seed * step;
      // A signed comparison of the self-rotated state with acc; the folded element reaches acc
      // only through this branch.
      if (Integer.rotateRight(state, state & 0x1F) < acc) {
        Integer.highestOneBit(acc);
        acc = (acc | folded) ^ acc & 0x4D ^ acc;
      }
      state = (acc | mix) ^ acc & 0xF4;
    }
    return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Folds up to 32 longs in order into one long with acc in the low half, choosing one update per
   * element from the low bits of a wrapped product of mix.
   */
  public long digestLongsBranching(long[] data) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 423251783;
    int mix = bitCount ^ 0x193A4F47;
    int count = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < count; i++) {
      long value = data[i];
      int folded = (int) (value ^ value >>> 32);
      int current = this.seed;
      int step = state ^ (acc + current) * 257;
      int branch = (mix + mix) * 889 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix -= step >>> (acc & 0x1F);
            } else {
              acc ^= acc - current ^ Integer.rotateRight(acc, acc & 0x1F);
            }
          } else {
            acc -= step + folded - (folded + mix);
          }
        } else {
          step = (step ^ mix) + (Integer.highestOneBit(folded) ^ mix);
        }
      } else {
        mix += folded + step;
      }
      // AND binds tighter than XOR, so masked is (step | acc) XOR (acc & 0x2BB) XOR (mix ^ acc).
      int masked = (step | acc) ^ acc & 0x2BB ^ (mix ^ acc);
      int shifted = mix + ((acc >>> (masked & 0x1F)) - ((masked | mix) ^ masked & 0x384));
      state = masked + (masked * masked ^ (this.seed ^ shifted));
      int scaled = shifted - (acc + shifted) * 681;
      mix = scaled - state * scaled;
      int sum = mix + state;
      // sum * 561 + sum * 177 equals sum * 738 with wrapping.
      acc ^= sum * 561 + sum * 177;
    }
    return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Derives one int per element for the first 32 elements and sorts them with a selection sort,
   * ascending or largest first when descending is true; the input is not changed.
   */
  public int[] mixAndSelectionSort(int[] data, boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423252587;
    int mix = reverseBytes ^ 0x193A526B;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] r = new int[count];
    for (int i = 0; i < count; i++) {
      int f = data[i];
      int round = 2;
      do {
        // round takes 2 and 1, so state and acc get two updates per element.
        state += (state + acc) * 501;
        acc ^= (Integer.reverseBytes(this.seed) ^ acc) - (mix + round) * 925;
      } while (--round > 0);
      int[] data2 = new int[3];
      acc ^= state & 0x103 ^ (state | acc);
      state = acc - mix;
      data2[0] = f + state;
      data2[1] = mix - acc;
      data2[2] = acc - acc;
      for (int j = 0; j < 3; j++) {
        // Three rounds add a seed-based product and the lowest set bit of each table entry;
        // lowestOneBit of a zero entry is 0.
        state += (this.seed + mix) * 835 + (Integer.lowestOneBit(data2[j]) ^ state);
      }
      r[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
    }
    // selection sort, largest first when descending
    for (int start = 0; start < count; start++) {
      int best = start;
      for (int k = start + 1; k < count; k++) {
        // A strict comparison keeps the first of equal values as best. Ascending, [2, 3, 1]
        // becomes [1, 3, 2] after the first pass and [1, 2, 3] after the second.
        if (descending ? r[k] > r[best] : r[k] < r[best]) {
          best = k;
        }
      }
      // The swap also runs when best is start, which leaves r as it was.
      int tmp = r[start];
      r[start] = r[best];
      r[best] = tmp;
    }
    return r;
  }

  /**
   * Encodes the first 64 characters of s in order, one output character in codes 32 to 95 per
   * input character, with the update chosen by the low two bits of acc + mix.
   */
  public String encodeBranching(String s) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423251817;
    int mix = reverse ^ 0x193A4F69;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.rotateRight(mix, this.seed & 0x1F);
      for (int j = 0; j < 3; j++) {
        state ^= Integer.rotateRight(mix, mix & 0x1F);
      }
      // Addition binds tighter than AND: 0 subtracts the character from state, 1 rebuilds state
      // from mix, 2 adds a term with the character's highest bit to acc, and 3 scales mix.
      int branch = acc + mix & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc ^= acc * ch ^ Integer.rotateLeft(state, state & 0x1F);
            } else {
              mix = (mix + mix) * 677;
            }
          } else {
            acc += mix - acc ^ (Integer.highestOneBit(ch) ^ state);
          }
        } else {
          state = (mix | mix) ^ mix & 0x14C;
        }
      } else {
        state -= ch;
      }
      int high = state ^ (Integer.highestOneBit(state) ^ acc);
      int step = high + ((this.seed + high) * 775 - (Integer.reverse(mix) ^ acc));
      state = step - ((ch + mix) * 799 ^ (Integer.reverseBytes(this.seed) ^ step));
      mix ^= (mix + state) * 875;
      b.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3F) + 32));
    }
    return b.toString();
  }

  /**
   * Encodes the first 64 characters of s in order into codes 32 to 95; each character sets the
   * shift applied to acc and is subtracted from the new state.
   */
  public String encodeCompact(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423252269;
    int mix = reverseBytes ^ 0x193A512D;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        mix += mix >>> (mix & 0x1F);
        acc ^= (acc + acc) * 647 ^ (acc + state) * 263;
      }
      state = (acc >> (ch & 0x1F)) + (acc & 0x376 ^ (this.seed | acc));
      int diff = state - ch;
      // diff - (diff + state) works out to -state with wrapping.
      acc = diff - (diff + state);
      b.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3F) + 32));
    }
    return b.toString();
  }

  /**
   * Returns a new int array as long as the capped input, filled from a running mix of seed, acc,
   * mix and state with one update per position.
   */
  public int[] mixInts(int[] data) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 423252649;
    int mix = reverseBytes ^ 0x193A52A9;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] r = new int[count];
    for (int i = 0; i < count; i++) {
      int f = data[i];
      Integer.rotateRight(state, mix & 0x1F);
      // Four rounds add the lowest set bit of mix and mix itself into acc, each using the acc the
      // last one left.
      for (int j = 0; j < 4; j++) {
        acc = (acc ^ Integer.lowestOneBit(mix)) + (mix + acc);
      }
      acc -= mix - this.seed ^ state * mix;
      for (int k = 0; k < 3; k++) {
        // When state shifted by mix's low bits differs from k, mix takes in an unsigned shift of
        // state; when equal, acc is rebuilt from mix.
        if (state << (mix & 0x1F) != k) {
          mix ^= state >>> (state & 0x1F);
        } else {
          acc = mix - acc + (Integer.lowestOneBit(state) ^ mix);
        }
      }
      state ^= (acc + state) * 611 - (acc ^ state);
      mix -= Integer.rotateRight(mix, mix & 0x1F) ^ ((this.seed | state) ^ state & 0x30B);
      r[i] = Integer.rotateLeft(acc, 27) + mix ^ state;
    }
    return r;
  }

  /**
   * Straight-line fold of a with seed through byte reversal and three conditional rounds, then a
   * final combine with fixed constants.
   */
  public int reverseBytesFoldInt(int a) {
    int acc = Integer.reverseBytes(this.seed ^ a) ^ 0x193A5159;
    int masked = (0x193A5159 | a) ^ 0x100;
    for (int i = 0; i < 3; i++) {
      int current = this.seed;
      // When acc shifted by seed's low five bits is not 5, acc is reset to a constant plus masked,
      // dropping its earlier value.
      if (acc >> (current & 0x1F) != 5) {
        acc = 423252313 + masked;
      } else {
        acc += current ^ 0x193A5159 ^ ((masked | acc) ^ masked & 0x288);
      }
    }
    int step = masked - ((Integer.reverseBytes(this.seed) ^ masked) - ((a | acc) ^ acc & 0x194));
    int tail = acc - (Integer.bitCount(423252313) ^ 0x193A5159);
    return Integer.rotateLeft(423252313, 30) - tail ^ step + (423252313 + step) * 697;
  }

  /**
   * Rewrites each key as prefix + key + hex suffix in the source map's order, mixing each key's
   * hash into state and choosing one of four updates per entry.
   */
  public Map<String, String> tagKeysShifted(Map<String, String> map, String prefix) {
    int state = this.seed;
    Integer.reverse(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    int acc = 423252317;
    for (Map.Entry<String, String> en : map.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int step = acc ^ state;
      int shift = step & 0x1F;
      acc ^= state >> shift;
      state -= (state >>> shift) - (acc + h);
      // When acc's low five bits are 2 or more the left shift clears state's two low bits and
      // branch 0 runs; cases 1 and 3 need a shift of 0, case 2 a shift of 0 or 1.
      int branch = state << (acc & 0x1F) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            step += Integer.rotateLeft(state, state & 0x1F);
          } else {
            state += state - acc;
          }
        } else {
          state -= step - acc;
        }
      } else {
        step = this.seed * acc ^ step >> (h & 0x1F);
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ step),
          String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose derived word equals key, or -1; each
   * element sets the left shift of acc in a three-round loop, so element values change the words
   * compared.
   */
  public int findLastMatchShifted(int[] data, int key) {
    int mixed = seed ^ key;
    int bitCount = Integer.bitCount(mixed);
    int acc = 423252301;
    int mix = bitCount ^ 0x193A514D;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int res = -1;
    for (int i = 0; i < count; i++) {
      int v = data[i];
      int step = (acc >>> (mix & 0x1F)) + mixed * acc;
      mix = step ^ ((step | mixed) ^ step & 0x2B1);
      for (int j = 0; j < 2; j++) {
        mixed = (mixed + mix) * 701 ^ (mixed ^ acc);
      }
      acc -= mixed + mixed - ((mixed | acc) ^ mixed & 0x36F);
      for (int k = 0; k < 3; k++) {
        int shifted = (mixed ^ acc) + (acc << (v & 0x1F));
        mixed = shifted ^ acc + shifted;
      }
      // A later match overwrites res, so the highest matching index is returned.
      if ((Integer.rotateLeft(acc, 22) - mix ^ mixed) == key) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Euclid step on |a| and |b| raised by the low bytes of acc and tail; step and tail depend only
   * on a, while acc also takes in b and seed through mixed.
   */
  public long tableGcdMix(int a, int b) {
    int[] data = new int[2];
    int mixed = a ^ b ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x193A5235;
    int acc = mixed - (-1866181930 + (mixed ^ bits));
    int step = 0x193A5235 ^ 2082441770 + (0x193A5235 ^ a);
    data[0] = Integer.bitCount(acc) ^ step;
    data[1] = step << (step & 0x1F);
    for (int i = 0; i < 2; i++) {
      // Both table entries set shift amounts for bits, applied in order, each round reading the
      // bits the previous one left.
      bits = bits >> (data[i] & 0x1F) ^ bits - step;
    }
    int tail = step + Integer.rotateLeft(step, a & 0x1F);
    long left = Math.abs((long) a) + (acc & 0xFF) + 1L;
    long right = Math.abs((long) b) + (tail & 0xFF) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (acc ^ Integer.rotateLeft(tail, 27) - bits);
      }
      right = prev % left;
    }
  }

  /**
   * Folds a with seed through four accumulating rounds and a three-entry table, returning a
   * rotated shift of tail XOR mixed XOR h.
   */
  public int loopFoldInt(int a) {
    int mixed = this.seed ^ a;
    int bitCount = Integer.bitCount(mixed);
    int acc = 423252341;
    int mix = bitCount ^ 0x193A5175;
    for (int i = 0; i < 4; i++) {
      int current = this.seed;
      // mixed - current differs from mixed exactly when seed is nonzero, so with the default seed
      // each round adds acc + mixed minus a masked mix; with seed zero each round adds mixed
      // shifted left by 0.
      acc += mixed - current != mixed ? acc + mixed - ((mix | mix) ^ mix & 0x266) : mixed << (current & 0x1F);
    }
    int[] data = new int[3];
    int step = mix + (acc + a) * 229;
    int fold = step - (mixed ^ mixed ^ (step ^ acc));
    int tail = acc ^ fold + fold;
    data[0] = fold >> (mixed & 0x1F);
    int rotation = tail & 0x1F;
    data[1] = fold << rotation;
    data[2] = this.seed + mixed;
    for (int i = 0; i < 3; i++) {
      fold ^= tail - this.seed - (mixed - data[i]);
    }
    int h = fold ^ Integer.rotateRight(mixed, rotation) - Integer.rotateRight(mixed, this.seed & 0x1F);
    return Integer.rotateLeft(tail >> (a & 0x1F), 30) ^ mixed ^ h;
  }

  /**
   * Folds up to 32 longs, read from the last counted one back to the first, into acc and state,
   * which form the high half of the result; each element's halves are XORed first.
   */
  public long digestLongsFixed(long[] data) {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x193A4FF4;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    for (; index < count; index++) {
      long value = data[count - 1 - index];
      int f = (int) (value ^ value >>> 32);
      for (int j = 3; j > 0; j--) {
      }
      int r = f ^ 0x193A4FF4;
      // r - r is zero, so step is r plus the byte-reversed state XOR the constant.
      int step = r - (r - r - (Integer.reverseBytes(state) ^ 0x193A4FF4));
      acc = step ^ this.seed * step + (state + state);
      state ^= acc;
    }
    return (long) (Integer.rotateLeft(423251956, 23) + acc ^ state) << 32 ^ 423251956 & 0xFFFFFFFFL;
  }

  /**
   * Sorts the first 32 values, read from last to first, into buckets 0 to 7 in a TreeMap; each
   * stored value is the input XOR the acc computed for it.
   */
  public Map<Integer, List<Integer>> bucketByEight(int[] data) {
    int state = this.seed;
    int acc = 0x193A5287 ^ Integer.reverse(state);
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int v = data[count - 1 - i];
      int shifted = state >>> (state & 0x1F) ^ (Integer.reverseBytes(this.seed) ^ acc);
      int step = shifted - (Integer.rotateRight(acc, shifted & 0x1F) - ((shifted | acc) ^ shifted & 0x2B4));
      // Four rounds add an arithmetic shift of step XOR acc - seed into acc, each reading the acc
      // left by the previous round.
      for (int j = 0; j < 4; j++) {
        int current = this.seed;
        acc += step >> (current & 0x1F) ^ acc - current;
      }
      state -= ((this.seed | step) ^ step & 0x2B2) + (step - step);
      int fold = acc - (step - acc ^ (state + state) * 881);
      acc = fold ^ ((step | state) ^ step & 0x31E ^ (fold + fold) * 413);
      // Clearing the sign bit before % 8 keeps the bucket in 0 to 7.
      int h = ((Integer.rotateLeft(step, 10) - acc ^ state) & 0x7FFFFFFF) % 8;
      List<Integer> xs = buckets.get(h);
      if (xs == null) {
        xs = new ArrayList<>();
        buckets.put(h, xs);
      }
      xs.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  /**
   * Walks up to 16 rows of up to 16 cells in reading order, skipping null rows; each cell sets a
   * rotation of state and is added to state, and acc is rebuilt from seed and step.
   */
  public long digestGridFixed(int[][] grid) {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x193A5278;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = grid[i][j];
          int step = acc + this.seed - Integer.rotateLeft(state, v & 0x1F);
          // Two rounds, each using state's low five bits as both a plain shift and a rotation
          // count.
          for (int k = 0; k < 2; k++) {
            int diff = step - Integer.rotateLeft(state, step & 0x1F);
            int shift = state & 0x1F;
            step = diff - (diff << shift ^ Integer.rotateLeft(state, shift));
          }
          for (int m = 0; m < 3; m++) {
            state -= 386852800;
          }
          acc = Integer.reverse(this.seed) ^ 0x193A5278 ^ step >> (this.seed & 0x1F);
          state += v + 423252600;
        }
      }
    }
    return (long) (Integer.rotateLeft(423252600, 8) + acc ^ state) << 32 ^ 423252600 & 0xFFFFFFFFL;
  }

  /**
   * Sorts the first 32 values, read from last to first, into buckets 0 to 5 in a TreeMap; each
   * stored value is the input XOR the acc computed for it.
   */
  public Map<Integer, List<Integer>> bucketBySix(int[] data) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x193A5067;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int v = data[count - 1 - i];
      Integer.reverse(acc);
      int step = state >>> (state & 0x1F) ^ 0x193A5045;
      for (int j = 0; j < 4; j++) {
        // The condition reads only state and seed, neither of which changes in this loop, so all
        // four rounds take the same branch.
        if (Integer.rotateRight(state, this.seed & 0x1F) >= 423252071) {
          step = Integer.lowestOneBit(423252071) ^ 7;
        } else {
          step ^= (state ^ state) - ((step | 0x193A5067) ^ step & 0xB1);
        }
      }
      int fold = step - (((0x193A5067 | step) ^ 0x47) + Integer.rotateRight(step, v & 0x1F));
      for (int k = 0; k < 4; k++) {
        int current = this.seed;
        // state - seed stays fixed within this loop while fold changes, so the branch can differ
        // from round to round.
        if (state - current != fold) {
          fold ^= (current | fold) ^ fold & 0x39C;
        } else {
          fold += fold + fold - (fold ^ k);
        }
      }
      state = (state ^ Integer.highestOneBit(423252071)) + fold * 423252071;
      acc = fold - ((state ^ state) - (state - fold));
      // The sign bit is cleared before % 6, so buckets run 0 to 5.
      int h = ((Integer.rotateLeft(423252071, 11) + acc ^ state) & 0x7FFFFFFF) % 6;
      List<Integer> xs = buckets.get(h);
      if (xs == null) {
        xs = new ArrayList<>();
        buckets.put(h, xs);
      }
      xs.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  /**
   * Scales each of the first 32 values by a factor in 1 to 128 over |mix| + 1, like scaleDoubles,
   * with each value's low 32 bits folded into mix through masked terms.
   */
  public double[] scaleDoublesLowBit(double[] data) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 423252241;
    int mix = reverse ^ 0x193A5111;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    double[] r = new double[count];
    for (int i = 0; i < count; i++) {
      int f = (int) Double.doubleToLongBits(data[i]);
      int step = mix ^ (state >>> (mix & 0x1F) ^ (Integer.bitCount(acc) ^ acc));
      for (int j = 0; j < 4; j++) {
        acc -= acc + state;
      }
      mix = step ^ ((step | f) ^ step & 0x164 ^ ((step | acc) ^ step & 0x26A));
      // XOR with the lowest set bit clears that bit: for acc 12 (binary 1100) lowBit is 8 and
      // state becomes 8 - (12 - 8) = 4.
      int lowBit = Integer.lowestOneBit(acc) ^ acc;
      state = lowBit - (acc - lowBit);
      r[i] = data[i] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return r;
  }
}
