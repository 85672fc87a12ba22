/*
 * Turns ints, int pairs, long and double arrays, strings, string arrays and string maps into
 * seed-dependent results: single int or long hashes, per-element arrays, packed long lists, bucket
 * counts, string chunks, printable-character strings, counted keys and re-keyed maps. Every method
 * copies the public seed into local ints when called, mixes them element by element with wrapping
 * 32-bit arithmetic and writes no field of its own, so equal inputs and an equal seed give equal
 * results. Arrays are read to at most 32 elements, strings to 64 characters, and sequence lengths
 * are clamped to 0..64. Null arrays, strings and maps behave as empty.
 */
package app.hash97;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.HashMixer2;

/**
 * Helpers for hashing primitive values and arrays and producing bucket counts,
 * chunks or keys.
 */
public final class ValueHasher {
  /** Seed mixed into every hash. */
  public int seed = 692154;
  /** Bias constant. */
  public final long bias;

  /**
   * Default constructor.
   */
  public ValueHasher() {
    // Only bias is assigned here; seed keeps its initializer, and because it is public and
    // non-final, changing it later changes the output of every method.
    bias = 740211842L;
  }

  /**
   * Hashes ints into running accumulated longs.
   * @param array Nullable input.
   * @return Hashed longs.
   */
  public long[] hashIntsToLongs(final int[] array) {
    // state is rewritten once per element and carried forward, so each output long depends on
    // every earlier element as well as the current one.
    int state = seed;
    int salt = Integer.reverseBytes(state) ^ 0x2c1ebf1d;
    // Capping at 32 means a 40-element array yields 32 longs, and a null array yields an empty
    // one.
    int len = array == null ? 0 : Math.min(array.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int value = array[i];
      int mixed = state + (Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(740212509, seed & 0x1f));
      for (int round = 0; round < 4; round++) {
        // Shift binds tighter than XOR, so salt << 29 is computed first and the three terms are
        // then XORed left to right.
        mixed = mixed ^ Integer.bitCount(salt) ^ salt << 29;
      }
      // Subtraction binds tighter than XOR, so this is salt ^ (740212509 - seed).
      int next = salt ^ 740212509 - seed;
      // The element enters only through its highest set bit, so 5 and 7 (both giving 4) feed the
      // same value here, and 0 gives 0.
      int high = Integer.highestOneBit(value) ^ next;
      state = mixed - (high ^ (next + seed) * 601);
      salt = next + ((state ^ seed) - Integer.rotateLeft(740212509, 29));
      // The shift binds before ^ and the & binds before ^, so the added term has the computed int
      // in its high 32 bits and a fixed low half; acc is a running sum that wraps on overflow and
      // becomes out[i].
      acc += (long) (Integer.rotateLeft(740212509, 27) - salt ^ state) << 32 ^ 740212509 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts each trimmed string with a hashed hex suffix.
   * @param array Nullable input.
   * @return Map of key to count.
   */
  public Map<String, Integer> countHashedStrings(final String[] array) {
    // The starting state comes from the bit-reversed seed, and it is then updated once per string,
    // so a string's suffix depends on its position and on the strings before it.
    int state = Integer.reverse(seed) ^ 0x2c1ebedd;
    int len = array == null ? 0 : Math.min(array.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = array[i];
      // A null string counts as hash 0, and only the low five bits of the hash choose the rotation
      // amount.
      int mixed = state ^ Integer.rotateLeft(740212445, (s == null ? 0 : s.hashCode()) & 0x1f);
      int rotated = Integer.rotateLeft(mixed, seed & 0x1f);
      state = mixed + (mixed + rotated) * 443;
      // Null becomes the empty base and other strings are trimmed, so " a" and "a" share the same
      // base before the suffix is added.
      String key = s == null ? "" : s.trim();
      // Masking with 0x1f keeps the suffix in 0..31, which toHexString writes as "0" to "1f"; for
      // example "ab" with 26 becomes "ab1a".
      key += Integer.toHexString((rotated ^ ((rotated | rotated) ^ rotated & 0x87) ^ Integer.rotateLeft(740212445, 22) ^ state) & 0x1f);
      // merge stores 1 for a new key and adds 1 otherwise; LinkedHashMap keeps keys in the order
      // of their first appearance.
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Finds the last index whose mixed hash equals the target.
   * @param array Nullable array.
   * @param target Value to match.
   * @return Index or -1.
   */
  public int indexOfMixedValue(final int[] array, final int target) {
    // Mixing target into the starting state means the same array can produce different check
    // values for different targets.
    int mix = seed ^ target;
    int state = 740212504;
    int rot = Integer.bitCount(mix) ^ 0x2c1ebf18;
    int len = array == null ? 0 : Math.min(array.length, 32);
    // Stays -1 when the array is null, empty or has no match.
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int val = array[i];
      for (int r = 0; r < 2; r++) {
        rot += state + rot + (state ^ val);
        state -= (state ^ mix) - rot * rot;
      }
      int sum = mix + (rot + mix);
      // The addition seed + sum and the & 0x3cc are done before the XORs.
      state = seed + sum ^ ((sum | rot) ^ sum & 0x3cc);
      // When the low five bits of sum are 0 the shift is 0, so mix becomes sum - sum = 0; for
      // example sum = 32 gives mix 0.
      mix = sum - (sum >>> (sum & 0x1f));
      int check = Integer.rotateLeft(state, 30) - rot ^ mix;
      // The loop does not stop at a match and idx is overwritten, so the last matching index is
      // returned.
      if (check == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Computes hash values for a sequence of the given length.
   * @param len Length.
   * @return Hashed longs.
   */
  public List<Long> hashSequenceToLongs(final int len) {
    // len feeds both the start state and the output count, so sequences of different lengths
    // differ from their first element.
    int mix = seed ^ len;
    int state = 740212014;
    int rot = Integer.reverseBytes(mix) ^ 0x2c1ebd2e;
    List<Long> out = new ArrayList<>();
    // Negative lengths give an empty list and lengths above 64 are cut, so -5 gives 0 elements and
    // 100 gives 64.
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      // val counts down from n - 1 to 0 as i goes up.
      int val = n - 1 - i;
      rot += Integer.reverse(state) ^ mix ^ (state ^ mix);
      for (int k = 3; k > 0; k--) {
        // mix * k may overflow and change sign, which decides which branch each of the three
        // rounds takes.
        if (mix * k >= 8) {
          rot -= (mix ^ mix) + (seed + rot);
        } else {
          mix -= mix - mix;
        }
      }
      int swapped = Integer.reverseBytes(state) ^ state;
      int joined = rot | val;
      mix = swapped + (rot & 0x300 ^ joined);
      int mixed = (joined ^ rot & 0x35e) + (seed + mix) * 721 ^ ((val | mix) ^ mix & 0x3a6 ^ rot + mix);
      state = mixed - (Integer.rotateLeft(mixed, mix & 0x1f) + ((seed | rot) ^ rot & 0x379));
      // The high 32 bits come from the mixed expression and the low 32 bits are state taken
      // unsigned through the 0xffffffffL mask.
      out.add((long) (Integer.rotateLeft(state, 8) - rot ^ mix) << 32 ^ state & 0xffffffffL);
    }
    return out;
  }

  /**
   * Builds counts keyed by character buckets.
   * @param s Input string.
   * @return Bucket counts.
   */
  public int[] charBucketCounts(final String s) {
    int state = seed;
    int mul = 740212606;
    int salt = Integer.reverseBytes(state) ^ 0x2c1ebf7e;
    // Null counts as an empty string, so the result is then sixteen zeros.
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      if (state - salt > mul) {
        state = (state ^ ((state | salt) ^ state & 0x3a4)) - salt * salt;
      } else {
        salt = seed + state ^ (Integer.reverse(mul) ^ state);
      }
      // The & 3 keeps the selector in 0..3, so one of the four numbered cases is chosen for each
      // character.
      switch ((seed + state) * 903 & 3) {
        case 0:
          mul += mul * ch;
          break;
        case 1:
          state -= state * state;
          break;
        case 2:
          state -= mul * ch ^ mul - mul;
          break;
        case 3:
          mul -= mul * ch;
          break;
        default:
          salt += Integer.rotateLeft(salt, mul & 0x1f);
          break;
      }
      int mixed = salt + ((salt | salt) ^ salt & 0x1ac ^ (state ^ salt));
      int spread = (mul + ch) * 931 + (mixed << (mul & 0x1f));
      mul = Integer.rotateRight(state, seed & 0x1f) ^ spread;
      salt = mixed ^ (state >>> (ch & 0x1f) ^ (mixed ^ mixed));
      // Clearing the sign bit keeps bucket non-negative, so bucket % 16 is 0..15; without the mask
      // a negative remainder would index outside the array.
      int bucket = (Integer.rotateLeft(mul, 22) ^ state ^ salt) & 0x7fffffff;
      // Each character adds 1 to 4, so a 10-character string spreads a total between 10 and 40
      // over the buckets.
      buckets[bucket % 16] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Finds the last index matching a rotated mix.
   * @param array Array.
   * @param target Target.
   * @return Index or -1.
   */
  public int findMixMatch(final int[] array, final int target) {
    int state = 740212040;
    // The target and the seed only shape the starting rot; the per-element test below compares
    // against target directly.
    int rot = Integer.reverse(seed ^ target) ^ 0x2c1ebd48;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int[] options = new int[4];
      int val = array[i];
      options[0] = rot >> (rot & 0x1f);
      options[1] = state - val;
      options[2] = rot << ((state + val) * 705 & 0x1f);
      options[3] = Integer.rotateLeft(state, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        int option = options[k];
      }
      // The element enters the check through a rotation by its own low five bits, and state is
      // updated after the check is formed.
      int check = ((seed | state) ^ state & 0x15a) + Integer.rotateLeft(state, val & 0x1f);
      // This is an arithmetic shift, so a negative state keeps its sign bits while being folded.
      state ^= state >> (state & 0x1f);
      // Subtraction binds before XOR; like the other search methods, later matches replace earlier
      // ones, so the last matching index wins.
      if ((Integer.rotateLeft(state, 15) - rot ^ check) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Last matching index using mix and rotation checks.
   * @param array Array.
   * @param target Target.
   * @return Last idx or -1.
   */
  public int lastMixMatchIndex(final int[] array, final int target) {
    int mix = seed ^ target;
    int state = 740212153;
    int rot = Integer.bitCount(mix) ^ 0x2c1ebdb9;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int val = array[i];
      // Here - binds tighter than ^, so seed * rot is subtracted from the masked mix before the
      // XOR with rot.
      int tmp = rot ^ ((mix | seed) ^ mix & 0x2f8) - seed * rot;
      for (int r = 0; r < 4; r++) {
        int next = state ^ (mix * mix ^ Integer.rotateRight(tmp, state & 0x1f));
        state = next - (next - next ^ Integer.rotateRight(next, mix & 0x1f));
      }
      mix += (tmp | state) ^ state & 0x33f ^ (mix ^ state);
      int scaled = (seed + state) * 973;
      // The element enters the state only here, by subtraction after the four mixing rounds.
      state -= val;
      rot = scaled - (state - mix + (state >> (mix & 0x1f)));
      // A matching index overwrites idx, so the result is the last match or -1.
      if ((Integer.rotateLeft(state, 17) - rot ^ mix) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Mixes each int into a deterministic array based on seed.
   * @param array Values.
   * @return Result array.
   */
  public int[] mixIntArray(final int[] array) {
    int state = seed;
    int mul = 740212211;
    int salt = Integer.reverse(state) ^ 0x2c1ebdf3;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int val = array[i];
      // mul is updated before its use below, so the first element already sees a changed
      // multiplier.
      mul -= (salt + mul) * 791 + (mul + state) * 793;
      int base = salt - (Integer.bitCount(state) ^ salt);
      // The element is combined through mul * val, so a 0 element contributes nothing on this
      // line.
      state -= Integer.rotateLeft(state, mul & 0x1f) + mul * val;
      for (int r = 0; r < 2; r++) {
        state += state - mul;
      }
      int mixed = base ^ (base ^ state);
      int shift = mixed & 0x1f;
      int shifted = mixed << shift;
      // The case follows from how far mixed is shifted: mixed = 5 gives shift 5 and shifted 160,
      // which is case 0, and mixed = 33 gives shift 1 and shifted 66, which is case 2.
      switch (shifted & 3) {
        case 0:
          salt = mixed + ((mul ^ val) + (mul << (val & 0x1f)));
          break;
        case 1:
          salt = mixed ^ ((mul ^ mixed) + (state + mixed) * 625);
          break;
        case 2:
          salt = mixed - shifted;
          break;
        case 3:
          salt = (mixed >> shift) + (state ^ mul);
          break;
        default:
          salt = mixed ^ ((val ^ mixed) - (state + state));
          break;
      }
      // Rotating left by 31 is the same as rotating right by 1; the addition is done before the
      // XOR with state.
      out[i] = Integer.rotateLeft(mul, 31) + salt ^ state;
    }
    return out;
  }

  /**
   * Counts trimmed strings keyed with a hashed hex suffix.
   * @param array Nullable.
   * @return Counts map.
   */
  public Map<String, Integer> countHexKeys(final String[] array) {
    int state = seed;
    int mix = 740212071;
    int salt = Integer.reverseBytes(state) ^ 0x2c1ebd67;
    int len = array == null ? 0 : Math.min(array.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = array[i];
      // A null entry hashes as 0 here and is keyed as the empty string below.
      int hash = s == null ? 0 : s.hashCode();
      state = ((seed | mix) ^ mix & 0x6b) - state * mix;
      Integer.lowestOneBit(hash);
      for (int r = 0; r < 3; r++) {
        state ^= (seed + salt) * 7 ^ state - seed;
      }
      int low = Integer.lowestOneBit(salt) ^ salt ^ mix;
      int tmp = low - (low ^ low);
      // The first branch also mixes the hash into salt and state; the other branch changes only
      // salt.
      if (Integer.rotateLeft(tmp, hash & 0x1f) == 17) {
        salt += state - hash;
        state = seed * state ^ state;
      } else {
        salt += Integer.reverseBytes(seed) ^ state;
      }
      mix = tmp - (state + salt) * 871;
      String key = s == null ? "" : s.trim();
      // The suffix is 0..31 in hex, as in the other counting methods, so one trimmed string can
      // land under several keys depending on its position.
      key += Integer.toHexString((Integer.rotateLeft(mix, 13) ^ state ^ salt) & 0x1f);
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Splits reversed string into chunks and returns them.
   * @param s Input string.
   * @return Chunks.
   */
  public String[] chunkReversedString(final String s) {
    int state = seed;
    Integer.bitCount(state);
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    int temp = 740212029;
    for (int i = 0; i < len; i++) {
      // Characters are read from index len - 1 down to 0, so for a string longer than 64 the first
      // 64 characters are used, in reverse.
      char ch = str.charAt(len - 1 - i);
      for (int j = 0; j < 4; j++) {
        temp += ((state | temp) ^ state & 0x32) - temp * temp;
      }
      int sum = temp + state;
      state += sum - seed - sum * ch;
      temp -= ((seed | sum) ^ sum & 0xc) + ((state | state) ^ state & 0x329);
      current.append(ch);
      // A chunk closes right after a character is appended, whenever bit 2 of the test value is 0,
      // so no chunk is ever empty.
      if (((Integer.rotateLeft(temp, 2) + sum ^ state) & 4) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Any tail left after the loop becomes the last chunk; joined together the chunks spell the
    // reversed input, so "abcd" could give ["dc", "ba"], and empty input gives an empty array.
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Mixes using class-based mixer and returns mixed int.
   * @param v Input value.
   * @return Mixed.
   */
  public int mixWithMixer(final int v) {
    // A new HashMixer2 is created on each call, and its result is combined with the seed to form
    // key.
    int mixed = new HashMixer2().mixValue(v);
    int key = seed ^ mixed;
    int state = Integer.reverseBytes(key) ^ 0x2c1ebe2d;
    // key * key wraps modulo 2^32 before the XOR.
    int tmp = key ^ key * key;
    int base = 740212269 + (tmp ^ mixed);
    for (int i = 0; i < 4; i++) {
      tmp ^= (Integer.reverse(mixed) ^ tmp) - (state + tmp);
      state = (state + seed) * 41 + (tmp ^ tmp);
    }
    // Subtraction binds before ^, so the rotated value minus state is XORed with tmp.
    return Integer.rotateLeft((base | base) ^ base & 0x2f8 ^ base, 6) - state ^ tmp;
  }

  /**
   * Splits the reversed string into chunks whenever the mix hits a condition.
   * @param s Input.
   * @return Chunks.
   */
  public String[] splitByHashChunks(final String s) {
    int state = seed;
    int mix = 740212171;
    int salt = Integer.reverse(state) ^ 0x2c1ebdcb;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are taken from the end, the same way as in chunkReversedString.
      char ch = str.charAt(len - 1 - i);
      int val = salt - (salt - mix + Integer.rotateRight(mix, mix & 0x1f));
      int num = state + val * val;
      // Addition binds before &, so this is (num + num) & 3; for example num = 3 gives 6 & 3 = 2,
      // which is case 2.
      switch (num + num & 3) {
        case 0:
          num ^= val ^ ch ^ mix >> (val & 0x1f);
          break;
        case 1:
          mix -= val * num + (seed ^ val);
          break;
        case 2:
          val -= (num + val) * 141;
          break;
        case 3:
          mix += mix + val;
          break;
        default:
          mix ^= Integer.reverseBytes(val);
          break;
      }
      mix += mix ^ num ^ (mix ^ mix);
      for (int j = 4; j > 0; j--) {
        // Each of the four rounds re-tests the condition using the current mix, so the rounds can
        // take different branches.
        if (((val | mix) ^ val & 0x15b) >= val) {
          num ^= Integer.rotateRight(num, num & 0x1f);
        } else {
          mix += (Integer.bitCount(mix) ^ val) - (val - num);
        }
      }
      state = num ^ (mix + ch ^ (num ^ num));
      salt = val - ch + (state - state);
      current.append(ch);
      // The split test uses bit 2 of the combined value and closes the chunk after the current
      // character.
      if (((Integer.rotateLeft(mix, 27) ^ state ^ salt) & 4) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Applies mixing rotations and XOR to a value.
   * @param v Input.
   * @return Scrambled int.
   */
  public int scrambleInt(final int v) {
    int temp = v ^ seed;
    int state = 740212757;
    int doubled = temp + temp;
    // Both the byte-swapped and the doubled forms of temp feed mix, so small inputs still change
    // high bits.
    int mix = (Integer.reverseBytes(temp) ^ 0x2c1ec015) + doubled * 779;
    for (int k = 2; k > 0; k--) {
      if (state * k != 30) {
        mix = (state | temp) ^ state & 0x1a6;
      } else {
        state -= mix - mix ^ doubled * 397;
      }
    }
    int product = mix - mix * state;
    // The comparison is done on wrapped ints, so the branch can flip as state - temp overflows.
    if (state - temp < temp) {
      temp ^= state * product;
      state = (seed + product) * 577;
    } else {
      product = (seed + state) * 885 ^ temp * seed;
    }
    int spread = product + temp * product;
    // The rotation result minus spread is formed first and is then XORed with temp.
    return temp ^ Integer.rotateLeft((state ^ spread) - (state + temp), 23) - spread;
  }

  /**
   * Counts characters into 6 buckets based on mixing.
   * @param s Input string.
   * @return Counts.
   */
  public int[] charBucketCounts6(final String s) {
    int mix = seed;
    int auxiliary = 0x2c1ebe91 ^ Integer.reverse(mix);
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < len; i++) {
      str.charAt(i);
      int temp = (seed + auxiliary) * 363 + (auxiliary + auxiliary) * 17;
      Integer.rotateLeft(mix, auxiliary & 0x1f);
      for (int j = 0; j < 2; j++) {
        mix -= (mix + mix) * 863 ^ (Integer.reverse(seed) ^ mix);
      }
      auxiliary ^= mix << (mix & 0x1f);
      // temp ^ 1 is greater than temp exactly when temp is even, so temp = 6 takes the first
      // branch (7 >= 6) and temp = 7 takes the second (6 < 7).
      if ((temp ^ 1) >= temp) {
        temp ^= (auxiliary + mix) * 893 - ((mix | mix) ^ mix & 0x197);
      } else {
        mix -= auxiliary - temp;
      }
      int sum = mix ^ temp + mix;
      mix = sum ^ (sum ^ sum);
      // The sign bit is masked off so bucket % 6 falls in 0..5.
      int bucket = (Integer.rotateLeft(temp, 15) - auxiliary ^ mix) & 0x7fffffff;
      // Adds 1 to 4 to the chosen bucket, so the six totals sum to between len and 4 * len.
      buckets[bucket % 6] += (auxiliary & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one printable ascii character per input character.
   * @param s Input string.
   * @return Scrambled ascii.
   */
  public String scrambleStringToAscii(final String s) {
    int mix = seed;
    int temp = 740212794;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ec03a;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      str.charAt(i);
      // This groups as ((temp + mix) * 519) ^ (mix >>> (mix & 0x1f)).
      int spread = (temp + mix) * 519 ^ mix >>> (mix & 0x1f);
      for (int j = 0; j < 2; j++) {
        if (((mix | seed) ^ mix & 0xc8) > j) {
          mix ^= Integer.rotateRight(auxiliary, auxiliary & 0x1f);
        } else {
          auxiliary = seed + mix;
        }
      }
      for (int r = 0; r < 2; r++) {
        mix = ((mix + auxiliary) * 723 ^ Integer.rotateRight(mix, spread & 0x1f)) - (auxiliary ^ spread);
      }
      auxiliary += Integer.reverse(mix) ^ spread;
      temp = spread ^ ((auxiliary | auxiliary) ^ auxiliary & 0x78);
      // The six masked bits give 0..63, and adding 32 maps them to characters from space (32) to
      // underscore (95), one output character per input position.
      sb.append((char) (((Integer.rotateLeft(temp, 3) + auxiliary ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Euclid gcd mix producing long with rotation.
   * @param m First value.
   * @param n Second value.
   * @return Mixed long.
   */
  public long gcdMixLong(final int m, final int n) {
    int mix = m ^ n ^ seed;
    int temp = 740212217;
    int second = (Integer.reverse(mix) ^ 0x2c1ebdf9) - ((0x2c1ebdf9 ^ seed) - 740212217 * m);
    switch ((second ^ second) & 3) {
      case 0:
        // When mix is XORed with (mix + mix) * 737 after subtracting, the multiplications wrap.
        mix -= seed * mix ^ (mix + mix) * 737;
        break;
      case 1:
        temp = 740212217 - (740212217 >> (mix & 0x1f));
        break;
      default:
        temp = 740212217 + seed * 740212217;
        break;
    }
    int spread = mix ^ ((mix + m) * 751 ^ Integer.rotateRight(mix, second & 0x1f));
    int auxiliary = spread + (spread + seed + (second >>> (seed & 0x1f)));
    for (int j = 0; j < 2; j++) {
      temp = temp & 0x57 ^ (temp | temp) ^ auxiliary * second;
      auxiliary += auxiliary ^ second;
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 instead of a
    // negative; adding 1..256 makes a and b at least 1, so the modulo never divides by zero.
    long a = Math.abs((long) m) + (auxiliary & 0xff) + 1L;
    long b = Math.abs((long) n) + (temp & 0xff) + 1L;
    // Euclid's loop: for a = 12 and b = 18 it goes to (18, 12), then (12, 6), then (6, 0), leaving
    // the gcd 6 in a.
    while (b != 0L) {
      long rem = a % b;
      a = b;
      b = rem;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix flips all
    // upper 32 bits of the gcd.
    return a ^ (auxiliary ^ Integer.rotateLeft(temp, 17) + second);
  }

  /**
   * Computes a seeded hash of a string.
   * @param s Input.
   * @param constant Value mixed with the seed.
   * @return Hash.
   */
  public int hashStringWithSeed(final String s, final int constant) {
    // The caller's constant and the seed together set the starting mix, so one string hashes
    // differently for each constant.
    int mix = constant ^ seed;
    int auxiliary = 740212068;
    int temp = Integer.reverse(mix) ^ 0x2c1ebd64;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      int folded = ((auxiliary | temp) ^ auxiliary & 0x2bc) + (auxiliary - temp);
      // The shift amount comes from mix's low five bits, so bits shifted out of folded are lost in
      // that step.
      auxiliary = (folded << (mix & 0x1f)) - (auxiliary ^ Integer.reverseBytes(seed));
      temp = folded - (mix * auxiliary + (auxiliary - ch));
      for (int r = 4; r > 0; r--) {
        // r runs 4 down to 1 and enters the else branch, so the four rounds change auxiliary by
        // different amounts.
        if (((temp | auxiliary) ^ temp & 0x197) == mix) {
          temp -= Integer.rotateRight(mix, temp & 0x1f);
        } else {
          auxiliary ^= (mix << (seed & 0x1f)) - (auxiliary + r);
        }
      }
      // The character enters mix here, and mix is squared with wrap, so it affects every later
      // step.
      mix = mix * mix - (ch + auxiliary);
    }
    // Rotating left by 31 equals rotating right by 1; the subtraction is done before the XOR.
    return Integer.rotateLeft(auxiliary, 31) - temp ^ mix;
  }

  /**
   * Computes hashed longs for a sequence of the given length.
   * @param len Length.
   * @return Hashed longs list.
   */
  public List<Long> hashSequenceMixed(final int len) {
    int mix = seed ^ len;
    int temp = 740212811;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ec04b;
    List<Long> out = new ArrayList<>();
    // Same clamping as hashSequenceToLongs: negative lengths give an empty list and the count
    // never exceeds 64.
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      for (int j = 3; j > 0; j--) {
        if ((Integer.reverse(temp) ^ mix) >= 5) {
          temp = (temp | auxiliary) ^ (auxiliary & 0x1e0);
        } else {
          temp = (temp + seed) ^ (mix ^ mix);
        }
      }
      Integer.rotateLeft(temp, seed & 0x1f);
      // Squaring wraps modulo 2^32 on each element.
      mix *= mix;
      auxiliary = temp ^ mix ^ seed * temp;
      // The packed long has the mixed int in the high half and temp unsigned in the low half.
      out.add((long) (Integer.rotateLeft(temp, 7) + auxiliary ^ mix) << 32 ^ temp & 0xffffffffL);
    }
    return out;
  }

  /**
   * Scales doubles by factors derived from their bits and the seed.
   * @param values Nullable input.
   * @return Transformed doubles.
   */
  public double[] scaleDoubles(final double[] values) {
    int mix = seed;
    int auxiliary = 0x2c1ebcbf ^ Integer.reverse(mix);
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Narrowing keeps only the low 32 bits of the IEEE 754 bit pattern, which mixes into the
      // state rather than into the scale.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int[] shifts = new int[2];
      int low = Integer.lowestOneBit(mix) ^ auxiliary;
      shifts[0] = Integer.bitCount(low) ^ mix;
      shifts[1] = low << (auxiliary & 0x1f);
      for (int r = 0; r < 2; r++) {
        auxiliary = low << (shifts[r] & 0x1f);
      }
      int scale = low + Integer.rotateRight(low, auxiliary & 0x1f);
      mix = mix - Integer.rotateRight(auxiliary, bits & 0x1f) + (auxiliary * auxiliary + seed * scale);
      // The numerator factor is 1..128 and the divisor |auxiliary| + 1 is at least 1, so out[i]
      // keeps the sign of the input; casting to double before abs keeps Integer.MIN_VALUE
      // positive. For example 2.0 with a masked value of 3 and auxiliary of -1 gives 2.0 * 4 / 2 =
      // 4.0.
      out[i] = values[i] * (((Integer.rotateLeft(scale, 27) + auxiliary ^ mix) & 0x7f) + 1.0) / (Math.abs((double) auxiliary) + 1.0);
    }
    return out;
  }

  /**
   * Splits string into pieces when series of XOR-derived values hits a flag.
   * @param s Input.
   * @return Array of chunks.
   */
  public String[] splitOnBitFlags(final String s) {
    int mix = seed;
    int temp = 740212479;
    int auxiliary = Integer.bitCount(mix) ^ 0x2c1ebeff;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Unlike the reversed splitters, this one walks forward, so the chunks join back into the
      // first 64 characters in order.
      char ch = str.charAt(i);
      for (int j = 0; j < 4; j++) {
        // The shift binds before the comparison, and the shifted value can turn negative, which
        // changes the branch.
        if (auxiliary << (seed & 0x1f) > j) {
          auxiliary += (temp | mix) ^ temp & 0x5b;
        } else {
          auxiliary ^= Integer.highestOneBit(mix) ^ temp ^ (auxiliary ^ j);
        }
      }
      int next = temp - (temp + auxiliary ^ (Integer.reverse(auxiliary) ^ mix));
      int shift = next & 0x1f;
      auxiliary = Integer.rotateRight(auxiliary, shift) + (auxiliary - ch);
      mix ^= mix >> (ch & 0x1f);
      temp = next + (auxiliary << shift);
      current.append(ch);
      // A chunk closes only when the low three bits of the test value are all 0, a stricter test
      // than the single-bit splitters.
      if (((Integer.rotateLeft(temp, 5) ^ mix ^ auxiliary) & 7) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Mixes two ints into one.
   * @param m First.
   * @param n Second.
   * @return Mixed int.
   */
  public int mixIntPair(final int m, final int n) {
    int mix = n ^ m ^ seed;
    int temp = 740212276;
    int auxiliary = Integer.reverseBytes(mix) ^ 0x2c1ebe34;
    // The multiplication is done before & 3, which picks case 0, case 1, or the default for values
    // 2 and 3.
    switch (740212276 * mix & 3) {
      case 0:
        auxiliary -= (mix ^ auxiliary) + (Integer.highestOneBit(seed) ^ 0x2c1ebe34);
        break;
      case 1:
        // Folds the top 12 bits of mix into its low bits with an unsigned shift.
        mix += mix >>> 20;
        break;
      default:
        temp = 740212276 - (mix ^ mix ^ (Integer.bitCount(mix) ^ 0x2c1ebe34));
        break;
    }
    int second = (mix - (temp - mix) ^ auxiliary - auxiliary + (auxiliary - seed)) - (m ^ auxiliary);
    for (int j = 0; j < 3; j++) {
      // The condition compares a signed rotation with 13, so negative rotations take the first
      // branch.
      if (Integer.rotateLeft(temp, seed & 0x1f) < 13) {
        auxiliary ^= second - second;
      } else {
        second = second ^ Integer.lowestOneBit(auxiliary) ^ second + second;
      }
    }
    // The result XORs the rotated temp with second and auxiliary.
    return Integer.rotateLeft(temp, 11) ^ second ^ auxiliary;
  }

  /**
   * Splits string where the running mix hits a mask.
   * @param s Input.
   * @return Chunks.
   */
  public String[] splitOnMaskFlags(final String s) {
    int mix = seed;
    int temp = 740212669;
    int auxiliary = Integer.bitCount(mix) ^ 0x2c1ebfbd;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      for (int j = 0; j < 3; j++) {
        // The comparison is signed, so reversing auxiliary can move its top bit and change which
        // branch each of the three rounds takes.
        if ((Integer.reverse(auxiliary) ^ mix) > auxiliary) {
          mix = mix + temp ^ Integer.rotateLeft(mix, temp & 0x1f);
        } else {
          auxiliary = (auxiliary ^ Integer.reverseBytes(mix)) + Integer.rotateRight(temp, seed & 0x1f);
        }
      }
      auxiliary -= (temp | seed) ^ temp & 0x78 ^ temp * mix;
      temp -= mix - temp - mix * auxiliary;
      // The product wraps, so equality can hold for temp values other than the obvious ones; when
      // it fails, mix absorbs a rotation of auxiliary instead.
      if ((seed + temp) * 901 == temp) {
        int square = mix * mix;
        temp = square + (square >> (square & 0x1f));
      } else {
        mix ^= Integer.rotateRight(auxiliary, mix & 0x1f);
      }
      int diff = temp - mix;
      mix = (mix ^ (diff ^ auxiliary + seed)) + (temp - seed ^ (seed ^ auxiliary));
      current.append(ch);
      // Masking with 5 tests bits 0 and 2 together: a test value of 2 gives 0 and splits, while 4
      // gives 4 and does not.
      if (((Integer.rotateLeft(temp, 19) - auxiliary ^ mix) & 5) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Returns map with keys transformed by prefix and a seeded hex suffix.
   * @param input Input map.
   * @param prefix Prefix.
   * @return Transformed map.
   */
  public Map<String, String> prefixMapKeysSeeded(final Map<String, String> input, final String prefix) {
    int mix = seed;
    int temp = 740212411;
    int auxiliary = Integer.bitCount(mix) ^ 0x2c1ebebb;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns a new empty map, never null.
    if (input == null) {
      return out;
    }
    // A null prefix is treated as empty, so only the key and the suffix remain.
    String pre = prefix == null ? "" : prefix;
    // State carries from one entry to the next, so each key's suffix depends on the input map's
    // iteration order and on the keys before it.
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so key.hashCode() below never sees null.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int shift = temp & 0x1f;
      if (mix >> shift >= temp) {
        int spread = mix >> (hash & 0x1f) ^ ((hash | temp) ^ temp & 0x3c5);
        mix = spread - (spread << (auxiliary & 0x1f) ^ Integer.rotateLeft(auxiliary, spread & 0x1f));
      } else {
        auxiliary += Integer.rotateLeft(mix, auxiliary & 0x1f) - (auxiliary ^ auxiliary);
      }
      switch ((mix + auxiliary) * 267 & 3) {
        case 0:
          temp -= (Integer.reverseBytes(temp) ^ mix) + (auxiliary >> shift);
          break;
        case 1:
          temp ^= auxiliary;
          break;
        default:
          auxiliary ^= (Integer.bitCount(temp) ^ temp) - (mix + temp);
          break;
      }
      mix = temp >> (mix & 0x1f) ^ (mix ^ auxiliary) ^ auxiliary - auxiliary;
      int folded = temp ^ auxiliary + auxiliary + (auxiliary >> (auxiliary & 0x1f));
      temp = folded - (Integer.reverse(folded) ^ folded);
      // The suffix is the full unmasked int in hex, 1 to 8 digits, and a negative value always
      // gives 8; the addition is done before the XOR with mix.
      String transformedKey = pre + key + Integer.toHexString(Integer.rotateLeft(temp, 20) + auxiliary ^ mix);
      // If two transformed keys are equal, the later value replaces the earlier one; null values
      // become "null".
      out.put(transformedKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Transforms string by mixing its char codes with seed and returning ascii.
   * @param s Input.
   * @return Transformed string.
   */
  public String encodeCharsSeeded(final String s) {
    int mix = seed;
    int temp = 740211925;
    int auxiliary = Integer.bitCount(mix) ^ 0x2c1ebcd5;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      // Shift binds after the addition, so this is (mix + temp * auxiliary) << (temp & 0x1f).
      mix = mix + temp * auxiliary << (temp & 0x1f);
      // This is (ch + mix) & 3, so the character decides between the four numbered cases.
      switch (ch + mix & 3) {
        case 0:
          temp ^= (mix | mix) ^ mix & 0x36f ^ ((seed | temp) ^ temp & 0x24e);
          break;
        case 1:
          mix ^= auxiliary + auxiliary ^ ((seed | auxiliary) ^ auxiliary & 0x21e);
          break;
        case 2:
          temp = Integer.rotateRight(mix, mix & 0x1f);
          break;
        case 3:
          mix ^= seed + temp - (auxiliary + temp);
          break;
        default:
          temp ^= auxiliary;
          break;
      }
      Integer.bitCount(auxiliary);
      for (int j = 0; j < 4; j++) {
        temp ^= (seed ^ auxiliary) - Integer.rotateLeft(temp, mix & 0x1f);
      }
      // Shifting auxiliary by the seed's low five bits and XORing keeps it changing from character
      // to character.
      auxiliary ^= auxiliary << (seed & 0x1f);
      // As in the other encoders, the output is one character in the range 32..95 for each input
      // character.
      sb.append((char) (((Integer.rotateLeft(temp, 17) ^ mix ^ auxiliary) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds longs into a single long using mixing with seed.
   * @param arr Input.
   * @return Folded long.
   */
  public long foldLongsToLong(final long[] arr) {
    int mix = seed;
    int temp = 740211916;
    int auxiliary = Integer.bitCount(mix) ^ 0x2c1ebccc;
    // For a null or empty array the loop does not run, and the result comes from the starting
    // values alone.
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[i];
      // Folds both halves of the long: for v = 0x0000000100000002, v ^ (v >>> 32) has low 32 bits
      // 3.
      int lo = (int) (v ^ v >>> 32);
      int base = auxiliary + (mix * lo + (mix ^ auxiliary));
      temp ^= (temp | lo) ^ temp & 9;
      int spread = mix ^ (base + lo ^ (temp ^ lo));
      int sum = spread + temp;
      int diff = base - (sum * 551 ^ (base ^ spread));
      int sub;
      // The product wraps, so large values can fall below 25 and take the first branch.
      if (spread * diff <= 25) {
        diff ^= spread;
        sub = Integer.bitCount(seed) ^ temp;
      } else {
        sub = diff >> (seed & 0x1f);
      }
      auxiliary = diff - sub;
      // Rotating by the element's low bits before & 3 lets the element choose which of the four
      // numbered cases runs.
      switch (Integer.rotateRight(auxiliary, lo & 0x1f) & 3) {
        case 0:
          auxiliary = auxiliary * auxiliary + sum * 535;
          break;
        case 1:
          temp ^= (Integer.lowestOneBit(temp) ^ temp) + (auxiliary - temp);
          break;
        case 2:
          auxiliary = (auxiliary + temp) * 489;
          break;
        case 3:
          auxiliary = auxiliary ^ Integer.lowestOneBit(auxiliary) ^ ((spread | lo) ^ spread & 0x357);
          break;
        default:
          temp -= sum * 13 - Integer.rotateLeft(temp, seed & 0x1f);
          break;
      }
      mix = spread + (temp + auxiliary ^ (seed ^ spread));
    }
    // The high half is the rotated temp XOR mix XOR auxiliary, and the low half is temp taken
    // unsigned.
    return (long) (Integer.rotateLeft(temp, 1) ^ mix ^ auxiliary) << 32 ^ temp & 0xffffffffL;
  }

  /**
   * Hashes the values and selection-sorts the results.
   * @param arr Input array.
   * @param descending Sort descending if true.
   * @return Sorted hashed values.
   */
  public int[] sortIntArray(final int[] arr, final boolean descending) {
    int mix = seed;
    int temp = 740212163;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebdc3;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    // The first pass writes a hash per element, and the second pass sorts those hashes, not the
    // input values.
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int base = mix + temp - (Integer.bitCount(seed) ^ temp);
      int doubled = auxiliary + auxiliary;
      int mixed = base ^ (base - val ^ doubled * 711);
      mix = mixed ^ mixed;
      int rot = temp + Integer.rotateRight(temp, val & 0x1f);
      for (int k = 2; k >= 0; k--) {
        if (rot - rot >= k) {
          mix += (auxiliary | mix) ^ auxiliary & 0xc6 ^ auxiliary - auxiliary;
        } else {
          rot <<= auxiliary & 0x1f;
        }
      }
      temp = rot - (((mix | auxiliary) ^ mix & 0x63) + doubled * 745);
      out[i] = Integer.rotateLeft(temp, 26) + auxiliary ^ mix;
    }
    // Selection sort: each pass finds the smallest (or, if descending, the largest) remaining
    // value and swaps it into place, so ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3];
    // n is at most 32, so the quadratic cost is bounded.
    for (int i = 0; i < len; i++) {
      int pick = i;
      for (int j = i + 1; j < len; j++) {
        // Strict comparison keeps the first of equal values as pick, though the swaps do not keep
        // equal values in their original order.
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      // When pick equals i, the swap writes the same value back.
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Accumulates ints into longs with rotation and XOR.
   * @param arr Input array.
   * @return Accumulated longs.
   */
  public long[] accumulateLongs(final int[] arr) {
    int mix = seed;
    int temp = 740212042;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebd4a;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      // diff and spread use the state from the previous element, so the outputs form a chain.
      int diff = auxiliary - mix;
      int spread = mix + (temp & 0x173 ^ (temp | seed));
      auxiliary = diff ^ (Integer.reverse(seed) ^ diff) - (spread - spread);
      temp = spread + seed;
      mix = spread + (spread ^ temp);
      switch (auxiliary - auxiliary & 3) {
        case 0:
          mix += mix ^ auxiliary;
          break;
        case 1:
          mix ^= Integer.bitCount(seed) ^ mix ^ (mix ^ temp);
          break;
        case 2:
          temp = Integer.rotateLeft(mix, seed & 0x1f) ^ auxiliary + seed ^ temp;
          break;
        case 3:
          temp += (auxiliary | val) ^ auxiliary & 0x295;
          break;
        default:
          mix = (mix << (mix & 0x1f)) - Integer.rotateRight(mix, seed & 0x1f);
          break;
      }
      // Each of the four rounds checks the masked temp/mix value against auxiliary before choosing
      // a branch.
      for (int j = 0; j < 4; j++) {
        if (((temp | mix) ^ temp & 0x29d) == auxiliary) {
          auxiliary += Integer.highestOneBit(temp) ^ mix;
        } else {
          mix += auxiliary + auxiliary;
        }
      }
      // acc is updated with XOR, so out[i] ^ out[i - 1] recovers the term added for element i.
      acc ^= (long) (Integer.rotateLeft(temp, 26) ^ mix ^ auxiliary) << 32 ^ temp & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales doubles with seed masks and rotations.
   * @param values Input.
   * @return Transformed doubles.
   */
  public double[] transformDoubles(final double[] values) {
    int mix = seed;
    int temp = 740212012;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebd2c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      auxiliary = auxiliary + (temp * mix + ((mix | temp) ^ mix & 0x3b0)) ^ (temp + temp) * 601;
      temp -= Integer.reverse(seed) ^ temp ^ auxiliary + auxiliary;
      // r runs 2, 1, 0, and in the else branch it is XORed into temp, so the three rounds differ.
      for (int r = 2; r >= 0; r--) {
        if ((mix + mix) * 489 == auxiliary) {
          mix += Integer.lowestOneBit(auxiliary) ^ temp ^ (Integer.lowestOneBit(temp) ^ temp);
        } else {
          auxiliary += (temp ^ r) - ((temp | temp) ^ temp & 0xe1);
        }
      }
      // mix - mix * auxiliary is mix * (1 - auxiliary) with wrap.
      mix -= mix * auxiliary;
      for (int j = 0; j < 4; j++) {
        temp = auxiliary & 0x2ee ^ (auxiliary | auxiliary);
        mix = ((auxiliary | seed) ^ auxiliary & 0x178) - (seed + auxiliary) * 183;
      }
      // The same scaling rule as scaleDoubles: a positive factor of 1..128 divided by at least 1,
      // so the sign is kept and a zero input gives zero.
      out[i] = values[i] * (((Integer.rotateLeft(temp, 21) ^ mix ^ auxiliary) & 0x7f) + 1.0) / (Math.abs((double) auxiliary) + 1.0);
    }
    return out;
  }

  /**
   * Splits the reversed string when running mix rotations hit a mask.
   * @param s Input.
   * @return Chunks.
   */
  public List<String> splitIntoChunks(final String s) {
    int mix = seed;
    int state = 740212698;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebfda;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads from the end like the other reversed splitters, but returns the ArrayList itself
      // rather than an array.
      char ch = str.charAt(len - 1 - i);
      for (int j = 0; j < 3; j++) {
        int spread = state ^ auxiliary - seed + ((seed | auxiliary) ^ auxiliary & 0x193);
        // Each of the three rounds shifts by mix's low five bits, and mix does not change inside
        // the loop.
        state = spread ^ spread << (mix & 0x1f);
      }
      int t = mix - (state + auxiliary) * 213;
      state = (t >>> (t & 0x1f)) + (auxiliary ^ auxiliary);
      mix = t + (state - ch + (t + t));
      // The rotation uses the seed's low bits before & 3 chooses one of the four numbered cases.
      switch (Integer.rotateRight(state, seed & 0x1f) & 3) {
        case 0:
          state = auxiliary + state + Integer.rotateLeft(state, ch & 0x1f);
          break;
        case 1:
          auxiliary = Integer.highestOneBit(auxiliary) ^ mix;
          break;
        case 2:
          state += mix;
          break;
        case 3:
          auxiliary ^= (seed ^ auxiliary) - ((auxiliary | auxiliary) ^ auxiliary & 0x382);
          break;
        default:
          auxiliary -= state + mix;
          break;
      }
      current.append(ch);
      // Only bit 0 is tested, so a chunk closes whenever the combined value is even.
      if (((Integer.rotateLeft(state, 4) - auxiliary ^ mix) & 1) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Counts trimmed strings keyed with a hashed hex suffix.
   * @param array Nullable values.
   * @return Map of counts.
   */
  public Map<String, Integer> countTrimmedHexKeys(final String[] array) {
    int mix = seed;
    int state = 740211936;
    int auxiliary = Integer.reverseBytes(mix) ^ 0x2c1ebce0;
    int len = array == null ? 0 : Math.min(array.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = array[i];
      int hash = s == null ? 0 : s.hashCode();
      // Subtraction binds before ^, so the final ^ 1 flips the low bit of the difference.
      state = auxiliary - (state & 0x335 ^ (state | auxiliary) ^ mix >> (auxiliary & 0x1f)) ^ 1;
      // lowestOneBit keeps only the lowest set bit of the hash: 12 gives 4, and 0 gives 0.
      auxiliary = Integer.lowestOneBit(hash) ^ state;
      int spread = auxiliary ^ hash;
      int sum = mix + spread;
      int temp;
      // The comparison is signed on wrapped values; the first branch replaces state with the
      // highest set bit of auxiliary.
      if ((Integer.highestOneBit(hash) ^ sum) > auxiliary) {
        state ^= Integer.highestOneBit(auxiliary) ^ state;
        temp = sum ^ spread;
      } else {
        int rotated = Integer.rotateRight(state, hash & 0x1f);
        temp = (Integer.reverse(sum) ^ auxiliary) + rotated;
      }
      mix = (temp + seed) * 783 + Integer.rotateRight(state, auxiliary & 0x1f);
      String key = s == null ? "" : s.trim();
      // The suffix is 0..31 in hex, and equal trimmed strings at different positions can get
      // different suffixes.
      key += Integer.toHexString((Integer.rotateLeft(state, 19) ^ mix ^ auxiliary) & 0x1f);
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Counts characters into 6 buckets by seeded mix rotations.
   * @param s Nullable input.
   * @return Bucket counts.
   */
  public int[] bucketCharCodes6(final String s) {
    int mix = seed;
    int state = 740211876;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebca4;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      for (int j = 0; j < 2; j++) {
        // An unsigned shift by the character's low five bits, so 'a' (97) shifts by 1.
        mix += (mix >>> (ch & 0x1f)) - (seed ^ mix);
        state ^= auxiliary - mix;
      }
      // An arithmetic shift by auxiliary's own low bits; when those bits are 0, auxiliary -
      // auxiliary leaves 0.
      auxiliary -= auxiliary >> (auxiliary & 0x1f);
      mix -= auxiliary - seed;
      state -= (auxiliary | auxiliary) ^ auxiliary & 0x92;
      int bucket = (Integer.rotateLeft(state, 20) ^ mix ^ auxiliary) & 0x7fffffff;
      // Same scheme as the 16-bucket version: non-negative index mod 6, plus 1 to 4 per character.
      buckets[bucket % 6] += (auxiliary & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits a string into chunks when the running mix hits a mask.
   * @param s Nullable.
   * @return Chunks.
   */
  public String[] splitAlternatingChunks(final String s) {
    int mix = seed;
    int temp = 740212424;
    int state = Integer.bitCount(mix) ^ 0x2c1ebec8;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      // The inner loop runs once, so the character enters state and temp a single time.
      for (int row = 0; row < 1; row++) {
        state += mix + ch;
        temp += seed * state + temp * temp;
      }
      state = state - (state ^ mix) - (Integer.lowestOneBit(ch) ^ mix);
      int shift = state & 0x1f;
      Integer.lowestOneBit(state);
      for (int j = 0; j < 3; j++) {
        // An unsigned shift by the seed's low five bits, then a multiply; three rounds per
        // character.
        temp = (temp >>> (seed & 0x1f)) - (temp + mix) * 109;
      }
      // shift was taken from state before the loop, so temp is shifted by an amount fixed for this
      // character.
      int spread = (mix & 0x20f ^ (mix | state)) + (temp >>> shift);
      mix = spread - ((Integer.lowestOneBit(temp) ^ state) + (Integer.bitCount(ch) ^ spread));
      current.append(ch);
      // As in splitOnMaskFlags, bits 0 and 2 of the test value must both be 0 to close a chunk.
      if (((Integer.rotateLeft(temp, 20) + state ^ mix) & 5) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Scales doubles with branching and abs of internal temp.
   * @param values Nullable.
   * @return Scaled doubles.
   */
  public double[] scaleDoublesAbs(final double[] values) {
    int mix = seed;
    int state = 740211890;
    int temp = Integer.reverseBytes(mix) ^ 0x2c1ebcb2;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the double's bit pattern reach the mixing state.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int base = state + (temp ^ bits ^ temp >> (mix & 0x1f));
      // XORing mix with seed on each element makes mix alternate between two values from one
      // element to the next.
      mix ^= seed;
      int spread = base ^ (Integer.reverseBytes(bits) ^ base ^ ((temp | bits) ^ temp & 0x278));
      for (int j = 0; j < 3; j++) {
        temp -= temp ^ temp;
      }
      int mixed = spread ^ temp - spread - mix * seed;
      state = mixed - (bits + mixed - ((temp | seed) ^ temp & 0x1e7));
      // The divisor is |temp| + 1, computed in double so it stays positive; the numerator factor
      // is 1..128.
      out[i] = values[i] * (((Integer.rotateLeft(state, 6) - temp ^ mix) & 0x7f) + 1.0) / (Math.abs((double) temp) + 1.0);
    }
    return out;
  }

  /**
   * Creates mapping keyed by prefix and computed hash suffix.
   * @param input Input map.
   * @param prefix Prefix.
   * @return Transformed map.
   */
  public Map<String, String> prefixMapKeysHashed(final Map<String, String> input, final String prefix) {
    int mix = seed;
    Integer.reverse(mix);
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // state is recomputed from the current mix for each entry, and mix carries the chain across
      // entries.
      int state = mix ^ 0x2c1ebcc8;
      int val;
      // This branch is taken only when the key's hash XOR the constant equals the current mix; it
      // then sets state to 0.
      if ((0x2c1ebcc8 ^ hash) == mix) {
        val = mix + (seed + 1480423752);
        state = 0;
      } else {
        val = mix - (state - hash);
      }
      mix = val + ((state & 0x1d ^ (state | val) ^ Integer.rotateLeft(740211912, seed & 0x1f)) << 8);
      // The suffix is unmasked hex of up to 8 digits, and the last term shifts the constant right
      // by the hash's low five bits.
      String transformedKey = pre + key + Integer.toHexString(Integer.rotateLeft(740211912, 8) ^ mix ^ 740211912 >> (hash & 0x1f));
      // Later entries whose transformed key matches an earlier one overwrite that earlier entry's
      // value.
      out.put(transformedKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Encodes string to printable ascii using seeded XOR mixing.
   * @param s Input.
   * @return Encoded ASCII.
   */
  public String encodeAsciiSeeded(final String s) {
    int mix = seed;
    int temp = 740212310;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebe56;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      // The character enters through (mix - ch), and the masks and rotation depend on the running
      // auxiliary.
      int next = temp - (Integer.rotateRight(temp, auxiliary & 0x1f) + ((mix | temp) ^ mix & 0x155)) - (mix - ch);
      int hash = mix + ch;
      auxiliary += (next + hash) * 435 + auxiliary;
      temp = next ^ ((seed | next) ^ next & 0x155 ^ (auxiliary ^ next));
      mix = hash + (temp - hash - (ch ^ temp));
      // Maps six mixed bits to one character in the range 32..95 per input character.
      sb.append((char) (((Integer.rotateLeft(temp, 26) ^ mix ^ auxiliary) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes two ints into one int.
   * @param m First.
   * @param n Second.
   * @return Mixed int value.
   */
  public int mixIntPairSecond(final int m, final int n) {
    int mix = n ^ m ^ seed;
    int state = Integer.reverse(mix) ^ 0x2c1ec01d;
    // Subtraction binds before ^, so this is 0x2c1ec01d ^ (740212765 - state).
    int second = 0x2c1ec01d ^ 740212765 - state;
    // This is (state + mix) & 3: 0 and 1 have their own cases, and 2 and 3 use the default.
    switch (state + mix & 3) {
      case 0:
        state += mix * second;
        break;
      case 1:
        mix += state - m - (mix + m) * 253;
        break;
      default:
        mix ^= Integer.rotateLeft(mix, seed & 0x1f) + (second + mix) * 789;
        break;
    }
    int diff = state - (mix + m);
    int spread = mix + (mix ^ second ^ mix - second);
    // diff - (diff + diff) equals -diff with wrap: 5 gives -5, and Integer.MIN_VALUE stays the
    // same.
    int negated = diff - (diff + diff);
    // Inside the rotation, the products and sums are formed before the ^ second; then the rotation
    // minus negated is XORed with spread.
    return Integer.rotateLeft(diff - m + (second + spread) * 239 ^ second, 17) - negated ^ spread;
  }

  /**
   * Computes a seeded hash of a string, reading it from the end.
   * @param input Input string.
   * @param seedVal Seed.
   * @return Hash.
   */
  public int hashWithSeed(final String input, final int seedVal) {
    int mix = seedVal ^ seed;
    int temp = 740212271;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebe2f;
    String str = input == null ? "" : input;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      // Characters are consumed from the end, and the character is combined with mix before being
      // subtracted.
      int tmp = auxiliary - ((str.charAt(len - 1 - i) ^ mix) - auxiliary * mix);
      temp += tmp >>> (mix & 0x1f);
      for (int j = 0; j < 2; j++) {
        // Two rounds per character, each comparing temp with its top bit cleared against mix.
        if ((Integer.highestOneBit(temp) ^ temp) != mix) {
          mix = (tmp + tmp) * 945 + (tmp + temp) * 217;
        } else {
          temp ^= ((seed | temp) ^ temp & 0x2a4) + ((tmp | temp) ^ tmp & 0x382);
        }
      }
      int shift = mix & 0x1f;
      int acc = tmp + (Integer.rotateRight(mix, shift) ^ temp << shift);
      // Each round sets mix to 2 * acc and subtracts acc from temp, so after four rounds temp has
      // dropped by 4 * acc; for example acc = 3 lowers temp by 12 and leaves mix at 6.
      for (int k = 0; k < 4; k++) {
        mix = acc + acc;
        temp -= mix - acc;
      }
      auxiliary = mix + seed - acc * seed;
    }
    // The addition is done before the XOR, combining all three running values.
    return Integer.rotateLeft(temp, 17) + auxiliary ^ mix;
  }

  /**
   * Processes an array writing transformed values.
   * @param input Input array.
   * @return Output array.
   */
  public int[] mixIntArraySecond(final int[] input) {
    int mix = seed;
    int temp = 740212230;
    int state = Integer.reverse(mix) ^ 0x2c1ebe06;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] output = new int[len];
    for (int i = 0; i < len; i++) {
      int val = input[i];
      int shift = state & 0x1f;
      // mix << shift can wrap to a smaller or negative value, which sends the step to the else
      // branch.
      if (mix << shift >= mix) {
        int ma = temp - (seed ^ mix ^ ((temp | temp) ^ temp & 0x10d));
        temp = ma - (ma >> shift);
      } else {
        state ^= (Integer.highestOneBit(state) ^ mix) - (Integer.lowestOneBit(temp) ^ temp);
      }
      // This groups as ((state + temp) * 903) ^ (mix >>> (seed & 0x1f)), which is then subtracted
      // from temp.
      temp -= (state + temp) * 903 ^ mix >>> (seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        temp ^= Integer.rotateRight(state, val & 0x1f);
        // For j = 0, 1, 2 highestOneBit gives 0, 1, 2, so state goes to 0, then -1, then 2; temp
        // absorbs rotations of the incoming state, then of 0, then of -1.
        state -= Integer.highestOneBit(j) ^ state;
      }
      state = (Integer.highestOneBit(temp) ^ temp) + (Integer.bitCount(seed) ^ temp);
      mix = mix + state ^ (state + temp) * 683;
      // Each output mixes the final temp, mix and state of its step, so it also depends on earlier
      // elements.
      output[i] = Integer.rotateLeft(temp, 26) ^ mix ^ state;
    }
    return output;
  }

  /**
   * Produces 9 buckets keyed by computed hash and char codes.
   * @param s Input.
   * @return Buckets.
   */
  public int[] bucketCharCodes9(final String s) {
    int mix = seed;
    int temp = 740212738;
    int auxiliary = Integer.reverseBytes(mix) ^ 0x2c1ec002;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < len; i++) {
      // Characters are read from the end, and the XORs group before the compound subtraction.
      mix -= str.charAt(len - 1 - i) ^ auxiliary ^ Integer.rotateLeft(mix, temp & 0x1f);
      temp -= auxiliary ^ temp;
      Integer.highestOneBit(mix);
      for (int j = 0; j < 4; j++) {
        temp -= (temp + mix) * 989 - (temp ^ auxiliary);
      }
      auxiliary ^= mix - seed;
      for (int j = 0; j < 3; j++) {
        temp = mix * mix + (seed + auxiliary) * 543;
        // mix - (mix - auxiliary) equals auxiliary, so after the first round mix holds auxiliary.
        mix -= mix - auxiliary;
      }
      int bucket = (Integer.rotateLeft(temp, 26) - auxiliary ^ mix) & 0x7fffffff;
      // The sign bit is cleared so the index is 0..8, and each character adds 1 to 4.
      buckets[bucket % 9] += (auxiliary & 3) + 1;
    }
    return buckets;
  }

  /**
   * Encodes characters to printable ASCII by seeded scrambling.
   * @param s Input.
   * @return Scrambled string.
   */
  public String encodeCharsMixed(final String s) {
    int mix = seed;
    int temp = 740212216;
    int auxiliary = Integer.bitCount(mix) ^ 0x2c1ebdf8;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      for (int j = 0; j < 4; j++) {
        if ((seed ^ temp) == auxiliary) {
          temp ^= Integer.highestOneBit(auxiliary) ^ mix ^ auxiliary * auxiliary;
        } else {
          auxiliary -= (auxiliary + temp) * 605 + (auxiliary >> (mix & 0x1f));
        }
      }
      // The auxiliary terms cancel, leaving diff equal to mix - auxiliary.
      int diff = auxiliary - auxiliary + (mix - auxiliary);
      int spread = diff - Integer.rotateRight(diff, diff & 0x1f);
      temp = (temp + ch) * 809 - (Integer.highestOneBit(mix) ^ spread);
      // The unsigned shift amount comes from mix, so temp's high bits reach the low bits before
      // the character's output is drawn.
      auxiliary = ((temp | temp) ^ temp & 0x138) - (temp >>> (mix & 0x1f)) + spread;
      // The masked six bits plus 32 give a character in the range 32..95.
      sb.append((char) (((Integer.rotateLeft(temp, 24) - auxiliary ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits string when computed seeded rolling hash has least bit zero.
   * @param s Input.
   * @return Chunks.
   */
  public String[] splitOnFlags(final String s) {
    int mix = seed;
    int state = 740211869;
    int auxiliary = Integer.bitCount(mix) ^ 0x2c1ebc9d;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      int temp = auxiliary - (((state | mix) ^ state & 0x1d8) + (seed ^ mix));
      for (int j = 0; j < 2; j++) {
        // The product wraps, so the comparison with temp can go either way for large values.
        if ((temp + mix) * 893 > temp) {
          temp ^= mix << (temp & 0x1f);
        } else {
          mix ^= (seed + mix) * 343;
        }
      }
      int base = mix + ((Integer.highestOneBit(ch) ^ mix) - (state + temp));
      int spread = temp + (Integer.rotateLeft(base, temp & 0x1f) + ((base | temp) ^ base & 0x399));
      // The first branch runs only when the masked state/base value equals the character code; it
      // resets state to 0 before using it.
      if (((state | base) ^ state & 0x245) == ch) {
        state = base ^ base;
        base ^= (state + ch) * 139;
      } else {
        state -= (Integer.bitCount(spread) ^ state) + (state ^ ch);
      }
      mix = base + (spread ^ state ^ state << (ch & 0x1f));
      auxiliary = spread ^ ((seed | mix) ^ mix & 5);
      current.append(ch);
      // Bit 0 alone decides a split, so chunks close on each even test value.
      if (((Integer.rotateLeft(state, 28) - auxiliary ^ mix) & 1) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Computes a mixed long from the gcd of two derived values.
   * @param m First.
   * @param n Second.
   * @return Result long.
   */
  public long remainderMix(final int m, final int n) {
    int mix = m ^ n ^ seed;
    int state = Integer.reverseBytes(mix) ^ 0x2c1ebd9a;
    // mix + mix can overflow to negative and take the first branch even for large mix.
    if (mix + mix <= m) {
      int shifted = mix ^ (740212122 >> (seed & 0x1f)) - (state - state);
      mix = shifted ^ shifted - shifted;
    } else {
      state ^= mix - mix;
    }
    int temp = mix ^ ((0x2c1ebd9a | mix) ^ 0x182);
    int diff = state - seed;
    // diff - (diff - m) equals m even with wrap: diff 10 and m 3 give 10 - 7 = 3.
    int second = diff - (diff - m);
    switch (seed + second & 3) {
      case 0:
        second ^= temp - state ^ (Integer.lowestOneBit(state) ^ state);
        break;
      case 1:
        temp -= Integer.bitCount(m) ^ temp ^ state >> (seed & 0x1f);
        break;
      case 2:
        // An arithmetic shift, so a negative state stays negative.
        state >>= second & 0x1f;
        break;
      default:
        state += (second + m) * 329;
        break;
    }
    // The same bounds as gcdMixLong: both operands are at least 1, so the loop ends with a
    // positive gcd in a.
    long a = Math.abs((long) m) + (temp & 0xff) + 1L;
    long b = Math.abs((long) n) + (second & 0xff) + 1L;
    while (b != 0L) {
      long rem = a % b;
      a = b;
      b = rem;
    }
    // The int term is sign-extended to long before the XOR with the gcd.
    return a ^ (temp ^ Integer.rotateLeft(second, 14) - state);
  }

  /**
   * Mixes two ints via rotations and arithmetic.
   * @param m First.
   * @param n Second.
   * @return Mixed int.
   */
  public int mixTwoInts(final int m, final int n) {
    int mix = n ^ m ^ seed;
    int state = Integer.reverseBytes(mix) ^ 0x2c1ec037;
    int second = 740212791 - (mix ^ state) + m;
    // An arithmetic shift keeps the sign, so this holds for any negative state and for a positive
    // state shifted to 0; for example state 5 shifted by 3 gives 0.
    if (state >> (mix & 0x1f) <= 0) {
      mix += ((mix | mix) ^ mix & 0x395) + second * m;
    } else {
      state += mix * second - (state + second);
    }
    // (m + second) * 649 wraps before it is subtracted from the masked state.
    int temp = state + (((state | state) ^ state & 0x1c1) - (m + second) * 649);
    int spread = mix - second ^ temp - second;
    int auxiliary = mix - seed - (mix - spread);
    return Integer.rotateLeft(spread, 4) + temp ^ auxiliary;
  }

  /**
   * Folds a long array, last element first, into a long using seeded transforms.
   * @param arr Input array.
   * @return Folded long.
   */
  public long foldLongArray(final long[] arr) {
    int mix = seed;
    int temp = 740212756;
    int auxiliary = Integer.reverseBytes(mix) ^ 0x2c1ec014;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      // Elements are taken from the last one backwards, so reversing the array changes the result.
      long v = arr[len - 1 - i];
      int base = mix ^ seed + temp - (auxiliary << (temp & 0x1f));
      // The element is folded to 32 bits as v ^ (v >>> 32) and then mixed with base through masks.
      int folded = base & 0x35f ^ ((int) (v ^ v >>> 32) | base);
      for (int j = 0; j < 4; j++) {
        // Four multiplications leave temp multiplied by folded to the fourth power, modulo 2^32.
        temp *= folded;
      }
      mix = folded - (auxiliary ^ temp);
    }
    // High half: rotated temp minus auxiliary, XOR mix; low half: temp unsigned.
    return (long) (Integer.rotateLeft(temp, 5) - auxiliary ^ mix) << 32 ^ temp & 0xffffffffL;
  }

  /**
   * Produces list of hashed longs for index sequence with seed-based rotations.
   * @param len Sequence length to process.
   * @return Transformed list.
   */
  public List<Long> hashSequenceList(final int len) {
    int mix = seed ^ len;
    int state = 740212217;
    int temp = Integer.reverseBytes(mix) ^ 0x2c1ebdf9;
    List<Long> out = new ArrayList<>();
    // Negative lengths give an empty list and the count is capped at 64.
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int val = n - 1 - i;
      int first = mix ^ temp * val - seed * state;
      int second = temp - (state * temp + ((first | 1) ^ first & 0x80));
      // The second and state terms cancel, so mix takes the value of first.
      mix = first + (second - second + (state - state));
      int masked = state - ((state | second) ^ state & 0x34a);
      int rotated = second + (Integer.rotateRight(second, val & 0x1f) - Integer.rotateLeft(masked, mix & 0x1f));
      state = masked ^ rotated + mix + (masked - seed);
      temp = rotated ^ seed + rotated;
      // Packs the mixed int into the high 32 bits and state into the low 32 bits.
      out.add((long) (Integer.rotateLeft(state, 13) ^ mix ^ temp) << 32 ^ state & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds longs to a single long by mixing parts and using rotate to compute
   * high bits.
   * @param arr Input longs.
   * @return Folded long.
   */
  public long foldLongsToValue(final long[] arr) {
    int mix = seed;
    int auxiliary = Integer.reverse(mix) ^ 0x2c1ebdae;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[i];
      // Each long is folded to 32 bits by XORing its two halves, as in foldLongsToLong.
      int lo = (int) (v ^ v >>> 32);
      int temp = mix + ((740212142 >>> (mix & 0x1f)) - (auxiliary - seed));
      int spread = auxiliary ^ ((temp | lo) ^ temp & 0x16);
      // Three rounds with the same rotation subtract the same amount from temp three times.
      for (int j = 3; j > 0; j--) {
        spread -= 0x2c1ebdae ^ spread;
        temp -= Integer.rotateLeft(740212142, seed & 0x1f);
      }
      int diff = spread - ((740212142 + lo) * 111 + (spread - seed));
      int mixed = temp ^ ((lo + diff) * 201 ^ (diff + temp) * 995);
      int sum = diff + ((mixed >> (seed & 0x1f)) + 740212142 * diff);
      mix = 740212142 - mixed;
      auxiliary = (mix ^ sum) - (sum & 0x262 ^ (sum | mix));
    }
    // Only the high half depends on the input; the low half is always the fixed constant's
    // unsigned bits.
    return (long) (Integer.rotateLeft(740212142, 25) + auxiliary ^ mix) << 32 ^ 740212142 & 0xffffffffL;
  }

  /**
   * Counts trimmed strings keyed with a hashed hex suffix.
   * @param array Input strings.
   * @return Map counts.
   */
  public Map<String, Integer> countTrimmedKeys(final String[] array) {
    int mix = seed;
    int auxiliary = 740212688;
    int state = Integer.reverse(mix) ^ 0x2c1ebfd0;
    int len = array == null ? 0 : Math.min(array.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = array[i];
      // A null string hashes as 0 and is keyed as the empty string below.
      int rot = s == null ? 0 : s.hashCode();
      for (int j = 4; j > 0; j--) {
        // The shift binds before the comparison; auxiliary shifted by its own low bits decides
        // each of the four rounds.
        if (auxiliary >> (auxiliary & 0x1f) > 20) {
          state ^= state * mix;
        } else {
          auxiliary ^= (auxiliary >> (j & 0x1f)) - ((seed | state) ^ state & 0x59);
        }
      }
      // XORing auxiliary with its bit reversal gives 0 for bit-palindromic values such as 0 and
      // -1.
      state = auxiliary ^ Integer.reverse(auxiliary);
      mix = auxiliary + state;
      int spread = auxiliary + (rot * state ^ mix * 407);
      auxiliary = spread - ((Integer.reverse(seed) ^ spread) + ((seed | spread) ^ spread & 0x3d2));
      String key = s == null ? "" : s.trim();
      // The trimmed string gets a 0..1f hex suffix, and the count for that key goes up through
      // merge.
      key += Integer.toHexString((Integer.rotateLeft(auxiliary, 18) + state ^ mix) & 0x1f);
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }
}
