/*
 * Deterministic, seed-dependent mixers over ints, strings, arrays, doubles, longs and maps. Each
 * method starts its own local state (active, out, carry and salt) from the seed field, a constant
 * chosen for that method and, where one is given, the key. It then folds each input element into
 * that state in order and derives the output from the running state. Instance state that persists
 * between calls is the public seed field, which the methods read; equal inputs give equal results
 * until seed is reassigned. Null inputs act as empty. The results are scrambled arrays and
 * strings, single hash values, searches that return the last matching index or -1, string
 * splitters, and maps keyed by decorated strings.
 */
package app.hash52;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash137.SeedHasher;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class IntScrambler {
  /**
   * The methods read this field, many of them again inside their loops through this.seed, so
   * reassigning it between calls changes later results for the same inputs.
   */
  public int seed = 76851;
  public final long MIX;

  public IntScrambler() {
    MIX = 306353194L;
  }

  /**
   * Returns one output byte per input byte, up to 32, in input order; a null or empty array gives
   * an empty array. Each output byte comes from the state after its own byte is folded in, so it
   * also depends on every earlier byte, the key and the seed.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int active = key ^ this.seed;
    int reverse = Integer.reverse(active);
    int out = 306353701;
    int carry = reverse ^ 0x12429625;

    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[limit];

    for (int i = 0; i < limit; i++) {
      int[] taps = new int[3];
      byte b = data[i];
      // shift is 0..31, taken from the current active, so the left shift and the later unsigned
      // shift stay within the int width.
      int shift = active & 0x1f;
      taps[0] = active << shift;
      taps[1] = out + b;
      taps[2] = Integer.rotateRight(carry, b & 0x1f);

      for (int n = 0; n < 3; n++) {
        // The three taps feed carry in sequence, and each step uses the carry from the step before
        // it, so the order taps[0], taps[1], taps[2] affects the result.
        carry += (taps[n] + carry) * 587 + (active >>> shift);
      }

      // active ^ active is zero, so mixed is just out ^ active.
      int mixed = (out ^ active) + (active ^ active);
      int salt = this.seed;
      // Java binds & before ^ and ^ before |, so this adds (active >>> shift) ^ ((mixed | salt) ^
      // (mixed & 0x36c)) to active.
      active += active >>> shift ^ ((mixed | salt) ^ mixed & 0x36c);
      // Reads as mixed ^ (carry >> (salt & 0x1f)); the arithmetic shift copies carry's sign bit
      // into the vacated high bits.
      out = mixed ^ carry >> (salt & 0x1f);

      int n = 2;
      // Runs twice, with n = 2 and then n = 1, because the decrement is tested after each pass.
      do {
        active -= out * carry;
        out -= Integer.rotateLeft(carry, out & 0x1f) + (active >>> (n & 0x1f));
      } while (--n > 0);

      // Subtraction binds before ^, so the value is (rotl(out, 27) - carry) ^ active, and the cast
      // keeps its low 8 bits.
      result[i] = (byte) (Integer.rotateLeft(out, 27) - carry ^ active);
    }

    return result;
  }

  /**
   * Folds up to the first 64 chars of text into the state and returns one int. Null acts as the
   * empty string, in which case the loop is skipped and the result depends only on key and seed.
   */
  public int hashText(String text, int key) {
    int active = key ^ seed;
    int bitCount = Integer.bitCount(active);
    int out = 306354154;
    int carry = bitCount ^ 0x124297ea;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);

      // out ^ out is zero, so base starts each char as the current carry.
      int base = carry + (out ^ out);
      int mixed = out + Integer.rotateRight(out, seed & 0x1f);
      carry = base - ((base ^ mixed) + (active + base) * 231);
      // The mask gives a selector of 0..3; the default arm below handles 3.
      int branch = (Integer.lowestOneBit(mixed) ^ active) & 3;
      int n = 2;

      switch (branch) {
        case 0 -> mixed ^= seed + carry + (carry ^ mixed);
        case 1 -> mixed -= seed + carry + (Integer.highestOneBit(mixed) ^ carry);
        case 2 -> active ^= Integer.rotateLeft(carry, carry & 0x1f);
        // active ^ active is zero, so this adds (active + active) * 819 to carry.
        default -> carry -= (active ^ active) - (active + active) * 819;
      }

      do {
        // Reads as ((mixed | n) ^ (mixed & 0x1f0)) <= mixed, a signed comparison. The true arm
        // zeroes carry; the false arm leaves carry alone and rewrites mixed. The loop runs for n =
        // 2 and n = 1.
        if (((mixed | n) ^ mixed & 0x1f0) <= mixed) {
          carry ^= carry;
        } else {
          mixed -= Integer.rotateRight(mixed, seed & 0x1f) + active * n;
        }
      } while (--n > 0);

      // The char enters as its UTF-16 code unit, so 'A' adds 65 along with mixed.
      active += c + mixed;
      out = mixed + ((mixed | active) ^ mixed & 0x3cb);
    }

    // Reads as (rotl(out, 20) + carry) ^ active.
    return Integer.rotateLeft(out, 20) + carry ^ active;
  }

  /**
   * Mixes one int without a key. Four rounds derive carry and active from value, a tail term is
   * taken from carry, and three accumulator rounds then combine them into the result.
   */
  public int mixInt(int value) {
    int active = seed ^ value;
    int carry = Integer.bitCount(active) ^ 0x124297ea;

    for (int i = 0; i < 4; i++) {
      // carry & 0x1f is 0..31; Java already masks an int shift count to its low five bits, so the
      // mask only makes the range explicit.
      carry = active + value - (306354154 << (carry & 0x1f));
      // Reads as (carry | i) ^ (carry & 0x2d4), so the round index i enters only through bits ORed
      // into carry.
      active = (carry | i) ^ carry & 0x2d4;
    }

    int tail = (carry >>> (seed & 0x1f)) - (306354154 + value);
    int acc = carry + (carry - active) - active * tail;

    // Three rounds, with n = 3, 2 and 1.
    for (int n = 3; n > 0; n--) {
      acc = acc + ((acc + active) * 971 ^ acc - active) - Integer.rotateLeft(tail, tail & 0x1f);
    }

    // Reads as (rotl(tail, 31) + acc) ^ active; a left rotation by 31 equals a right rotation by
    // 1.
    return Integer.rotateLeft(tail, 31) + acc ^ active;
  }

  /**
   * Walks up to 32 values and updates the state once per element. It records i whenever the
   * derived value equals key. Because found is overwritten without stopping, the last matching
   * index is returned, and -1 when nothing matches or values is null or empty.
   */
  public int lastIndexOfMatch(int[] values, int key) {
    int active = seed ^ key;
    int carry = Integer.reverse(active) ^ 0x12429652;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < limit; i++) {
      int v = values[i];

      int rotated = Integer.rotateLeft(active, seed & 0x1f) - (carry << (active & 0x1f));
      // XORing carry with (x ^ carry) cancels the old carry, so carry becomes
      // Integer.highestOneBit(v): 0 for v = 0, 0x40 for v = 100, and the sign bit for any negative
      // v.
      carry ^= Integer.highestOneBit(v) ^ carry;
      int mixed = rotated - (306353746 * carry + (rotated + rotated));

      for (int n = 0; n < 2; n++) {
        // Reads as ((carry | 0x12429652) ^ (carry & 0xd5)) > n. The comparison is signed, so a
        // negative left side takes the else arm.
        if (((carry | 0x12429652) ^ carry & 0xd5) > n) {
          mixed = Integer.lowestOneBit(306353746) ^ carry;
        } else {
          mixed -= Integer.rotateRight(mixed, n & 0x1f);
        }
      }

      // active is rebuilt for each element from seed and the new carry.
      active = (Integer.highestOneBit(seed) ^ carry) + seed * 306353746;

      // The comparison is against the derived value, not against v itself.
      if ((Integer.rotateLeft(306353746, 9) ^ active ^ carry) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Derives one int per input position, up to 32, from the running state, then sorts those ints in
   * place. Null or empty input gives an empty array.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int salt = this.seed;
    int bitCount = Integer.bitCount(salt);
    int out = 306353528;
    int carry = bitCount ^ 0x12429578;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];

    for (int i = 0; i < limit; i++) {
      int v = values[i];

      // Reads as (out + (carry - salt)) ^ (carry + carry).
      int mixed = out + (carry - salt) ^ carry + carry;
      out = mixed - Integer.rotateRight(carry, mixed & 0x1f);

      for (int n = 0; n < 3; n++) {
        // Reads as ((salt | out) ^ (salt & 0x2fb)) != salt; three passes choose between rewriting
        // out and rewriting carry.
        if (((salt | out) ^ salt & 0x2fb) != salt) {
          out -= (carry | carry) ^ carry & 0xc5 ^ Integer.rotateLeft(out, carry & 0x1f);
        } else {
          carry ^= Integer.reverse(out) ^ carry;
        }
      }

      // Reads as (rotl(out, 28) - carry) ^ salt.
      result[i] = Integer.rotateLeft(out, 28) - carry ^ salt;
    }

    // insertion sort
    for (int i = 1; i < limit; i++) {
      // Each pass takes result[i] and shifts the earlier entries that are larger, or smaller when
      // descending, one slot right. The strict comparison keeps equal values in their order. For
      // [3, 1, 2] ascending, i = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3].
      int v = result[i];
      int j = i - 1;
      // j >= 0 is tested first, so result[j] is never read at index -1.
      while (j >= 0 && (descending ? result[j] < v : result[j] > v)) {
        result[j + 1] = result[j];
        j--;
      }
      // j + 1 is the slot just after the last entry that stayed in place, or 0 when every earlier
      // entry moved.
      result[j + 1] = v;
    }

    return result;
  }

  /**
   * Maps one int k to one int. A conditional fold of active or carry comes first, then a spread
   * step, then three rounds on out, which a final expression combines with k.
   */
  public int foldKey(int k) {
    int active = seed ^ k;
    int bitCount = Integer.bitCount(active);
    int out = 306354034;
    int carry = bitCount ^ 0x12429772;

    // A rotation equals its input when k & 0x1f is 0, or when active's bits repeat with that
    // period; for example, active 0 or -1 matches for any distance.
    if (Integer.rotateLeft(active, k & 0x1f) == active) {
      // Reads as (carry - (carry >>> 18)) ^ 0x490.
      carry = carry - (carry >>> 18) ^ 0x490;
    } else {
      // Reads as active -= (306354034 << (seed & 0x1f)) ^ (306354034 + k).
      active -= 306354034 << (seed & 0x1f) ^ 306354034 + k;
    }

    int folded = active ^ (Integer.highestOneBit(seed) ^ carry);
    int spread = carry + (folded * 306354034 - (Integer.reverse(seed) ^ 0x12429772));
    int mixed = folded ^ (Integer.rotateRight(spread, 18) ^ spread + folded);

    // Three rounds with n = 2, 1 and 0, each comparing (mixed | out) ^ (mixed & 0x320) with n.
    for (int n = 2; n >= 0; n--) {
      if (((mixed | out) ^ mixed & 0x320) == n) {
        out = (out + out) * 891 ^ (Integer.reverse(spread) ^ mixed);
      } else {
        out += Integer.rotateLeft(out, seed & 0x1f) - out * out;
      }
    }

    // out - out is zero, so this is (rotl(out, 29) - spread) ^ (mixed - (mixed - k + (mixed >>>
    // (spread & 0x1f)))).
    return Integer.rotateLeft(out, 29) - (spread - (out - out)) ^ mixed - (mixed - k + (mixed >>> (spread & 0x1f)));
  }

  /**
   * Counts up to 32 words under decorated keys: the trimmed word plus a hex suffix from the
   * running state. The same word can therefore be counted under different keys at different
   * positions. The LinkedHashMap iterates keys in order of first appearance.
   */
  public Map<String, Integer> countOccurrences(String[] words) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353953;
    int carry = reverseBytes ^ 0x12429721;

    int limit = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < limit; i++) {
      String w = words[i];
      // A null word hashes as 0 and is keyed on the empty string.
      int h = w == null ? 0 : w.hashCode();

      int mixed = out ^ (salt - carry ^ carry - h);
      int spread = mixed - (Integer.reverseBytes(mixed) ^ mixed);
      int[] taps = new int[2];
      // XORing carry with (carry ^ salt) cancels carry, leaving carry equal to salt, which here is
      // still the seed.
      carry ^= carry ^ salt;
      int step = carry * carry - (spread + seed) * 895;
      out = step - ((step + h) * 903 - (Integer.bitCount(step) ^ carry));
      taps[0] = carry << (seed & 0x1f);
      taps[1] = h + carry;

      for (int n = 0; n < 2; n++) {
        out -= ((taps[n] | carry) ^ carry & 0x103) + (out + salt) * 333;
      }

      // toHexString of a value masked to 0..31 gives one or two lowercase digits; 26 gives "1a"
      // and 5 gives "5".
      String key = (w == null ? "" : w.trim())
          + Integer.toHexString((Integer.rotateLeft(out, 22) - carry ^ salt) & 0x1f);

      // A key not yet present starts at 1, and an existing count is incremented, so a key produced
      // three times maps to 3.
      Integer previous = counts.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(key, count);
    }

    return counts;
  }

  /**
   * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix, following the
   * input map's iteration order. The state carries from entry to entry, so one entry's suffix
   * depends on every entry before it. A null map gives an empty map, and a null prefix acts as
   * empty. Null keys and values become "null" through String.valueOf.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353625;
    int carry = reverseBytes ^ 0x124295d9;

    Map<String, String> out2 = new LinkedHashMap<>();
    if (input == null) return out2;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      for (int n = 4; n > 0; n--) {
        Integer.rotateLeft(carry, carry & 0x1f);
        // Each of the four passes recomputes carry from out, salt and seed, none of which change
        // inside this loop.
        carry = Integer.highestOneBit(out) ^ salt ^ (seed + out) * 169;
      }

      // carry ^ carry is zero; salt grows by (carry + carry) * 821 - (out - salt).
      salt = salt + ((carry + carry) * 821 - (out - salt)) + (carry ^ carry);
      out = out - (h + carry) * 153 - carry * salt - (salt >> (seed & 0x1f));

      // toHexString prints a negative int as 8 two's-complement digits; -1 gives "ffffffff". If
      // two entries compose the same key, the later value replaces the earlier one and keeps the
      // earlier position.
      out2.put(p + k + Integer.toHexString(Integer.rotateLeft(out, 22) + carry ^ salt), String.valueOf(e.getValue()));
    }

    return out2;
  }

  /**
   * Walks up to 32 keys, updating the state per element, and returns the last index whose derived
   * value equals k, or -1.
   */
  public int indexOfKey(int[] keys, int k) {
    int active = seed ^ k;
    int reverseBytes = Integer.reverseBytes(active);
    int out = 306353254;
    int carry = reverseBytes ^ 0x12429466;

    int limit = keys == null ? 0 : Math.min(keys.length, 32);
    int found = -1;

    for (int i = 0; i < limit; i++) {
      int v = keys[i];

      int j = 2;
      // Runs twice per element, with j = 2 and j = 1.
      do {
        // Reads as out ^= out + carry + rotl(out, v & 0x1f), so v enters only through the rotation
        // distance.
        out ^= out + carry + Integer.rotateLeft(out, v & 0x1f);
        carry += (out | j) ^ out & 0x74;
      } while (--j > 0);

      int shift = out & 0x1f;
      int mixed = carry - (active - v + (active << shift)) + ((out | active) ^ out & 0x2b9);
      carry = mixed + (mixed ^ out ^ mixed * active);

      // Reads as (carry << shift) & 3. With shift at least 2 the low two bits are zero and case 0
      // is taken; with shift 1 only cases 0 and 2 can occur.
      switch (carry << shift & 3) {
        case 0 -> out = (out + out) * 341;
        case 1 -> carry ^= Integer.rotateLeft(active, shift);
        case 2 -> {
          int sum = active + out;
          // sum * 897 + sum * 941 equals sum * 1838 under int wraparound.
          carry -= sum * 897 + sum * 941;
        }
        default -> out = (Integer.reverse(out) ^ carry) + out * v;
      }

      // Reads as (rotl(out, 10) - carry) ^ active compared with k.
      if ((Integer.rotateLeft(out, 10) - carry ^ active) == k) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Maps each of the first 64 chars to one printable ASCII char, so the output length is
   * min(length, 64) and null gives "".
   */
  public String encodeText(String text) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306353549;
    int carry = reverse ^ 0x1242958d;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);

      int current = this.seed;
      // Reads as salt -= (out | current) ^ (out & 0x36a).
      salt -= (out | current) ^ out & 0x36a;
      int step;
      // A signed comparison of salt, shifted left by the seed's low five bits, against salt
      // itself.
      if (salt << (current & 0x1f) >= salt) {
        salt -= salt - carry + (salt - out);
        step = Integer.rotateRight(salt, salt & 0x1f) - out * carry;
      } else {
        // The input char enters here through its highest set bit XORed with carry.
        step = out - ((Integer.highestOneBit(c) ^ carry) + (out << (salt & 0x1f)));
      }
      out = step - salt ^ step;
      // Reads as carry ^ (c + salt).
      int mixed = carry ^ c + salt;
      carry = mixed ^ this.seed * mixed;

      // Masking to 0..63 and adding 32 gives 32..95; a masked value of 33 yields 'A' (65).
      sb.append((char) (((Integer.rotateLeft(out, 19) ^ salt ^ carry) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Encodes up to 64 chars, one output char in 32..95 per input char, with a two-bit selected
   * carry update per char.
   */
  public String scrambleText(String text) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306353953;
    int carry = reverse ^ 0x12429721;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);

      int base = out - ((Integer.highestOneBit(this.seed) ^ carry) - (salt - ch));
      int shift = salt & 0x1f;
      int mixed = base - (Integer.rotateRight(base, shift) + Integer.rotateLeft(base, base & 0x1f));

      // Reads as (salt >>> (carry & 0x1f)) & 3, which gives 0..3.
      switch (salt >>> (carry & 0x1f) & 3) {
        // Case 0 replaces the mixed value computed above with salt * carry.
        case 0 -> mixed = salt * carry;
        case 1 -> carry -= (mixed + carry) - (salt - carry);
        case 2 -> carry -= Integer.rotateLeft(carry, shift) - (salt + carry) * 547;
        case 3 -> carry ^= mixed << shift;
        default -> carry += mixed - mixed;
      }

      int current = this.seed;
      // Reads as mixed + (((carry | current) ^ (carry & 0x2df)) - (mixed >>> (current & 0x1f))).
      int step = mixed + (((carry | current) ^ carry & 0x2df) - (mixed >>> (current & 0x1f)));
      out = step - (Integer.rotateRight(step, shift) - (ch + carry) * 627);

      // Same printable mapping as encodeText, here from rotl(out, 9) ^ salt ^ carry.
      sb.append((char) (((Integer.rotateLeft(out, 9) ^ salt ^ carry) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Cuts the first 64 chars into consecutive groups. Each char is appended to the current group,
   * and the group closes when bit 0 of the state-derived test value is zero. Joining the groups in
   * order gives back the clipped text, and empty input gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306354102;
    int carry = reverse ^ 0x124297b6;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> groups = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);

      // sc is the char's low five bits, used below as both a rotation and a shift distance.
      int sc = ch & 0x1f;
      // Reads as out ^ ((out << (out & 0x1f)) - rotl(out, sc)).
      int r = out ^ (out << (out & 0x1f)) - Integer.rotateLeft(out, sc);
      int spread = carry - (carry >> sc);

      // Four rounds, each rotating salt by r's low bits and then advancing r by its own rotation.
      for (int n = 4; n > 0; n--) {
        salt ^= Integer.rotateRight(salt, r & 0x1f);
        r += Integer.rotateRight(r, this.seed & 0x1f);
      }

      salt ^= Integer.rotateRight(r, sc) ^ Integer.rotateRight(salt, sc);

      int drop;
      // A signed comparison; the true arm also rescales salt before choosing drop.
      if ((Integer.reverseBytes(r) ^ salt) <= r) {
        salt ^= (this.seed + salt) * 311;
        // Reads as (spread | ch) ^ (spread & 0x3d4).
        drop = (spread | ch) ^ spread & 0x3d4;
      } else {
        drop = spread >>> sc;
      }

      carry = spread - drop;
      // r ^ (r ^ ch) cancels r, so out becomes the char's code value.
      out = r ^ (r ^ ch);

      cur.append(ch);

      if (((Integer.rotateLeft(out, 31) ^ salt ^ carry) & 1) == 0) {
        groups.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Adds the trailing group that no test closed; without this the last chars would be lost.
    if (cur.length() > 0) {
      groups.add(cur.toString());
    }

    return groups;
  }

  /**
   * Sorts up to 32 values, read from last to first, into buckets 0..12 of a TreeMap, so bucket
   * keys iterate in ascending order. Each list keeps insertion order, which is the reverse of
   * input order, and stores v ^ carry rather than v.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int bitCount = Integer.bitCount(seed);
    int out = 306353900;
    int carry = bitCount ^ 0x124296ec;

    int limit = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < limit; i++) {
      // Index limit - 1 - i runs from values[limit - 1] down to values[0]; limit 3 gives 2, 1, 0.
      int v = values[limit - 1 - i];

      int mixed = out >>> (out & 0x1f) ^ ((carry | v) ^ carry & 0x40);
      out ^= carry ^ carry;

      int y = 2;
      do {
        // Runs twice, with y = 2 and y = 1.
        carry += mixed >>> (seed & 0x1f);
        out -= (Integer.bitCount(out) ^ out) + (out + y);
      } while (--y > 0);

      // Clearing the sign bit keeps the remainder in 0..12; without the mask a negative operand
      // would give a negative bucket, since -5 % 13 is -5.
      int b = ((mixed ^ Integer.rotateLeft(out, 5) - carry) & 0x7fffffff) % 13;

      // A list is created the first time its bucket is used, so only buckets that receive values
      // appear in the map.
      List<Integer> list = buckets.get(b);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(b, list);
      }
      list.add(v ^ carry);
    }

    return buckets;
  }

  /**
   * Folds up to 64 chars into one int keyed by key and seed, with a two-bit selected update per
   * char.
   */
  public int hashWithSeed(String text, int key) {
    int active = key ^ seed;
    int bitCount = Integer.bitCount(active);
    int out = 306353687;
    int carry = bitCount ^ 0x12429617;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);

      int shift = active & 0x1f;
      // The selector is 0..3, taken from carry rotated by active's low five bits.
      switch (Integer.rotateLeft(carry, shift) & 3) {
        case 0 -> out = out >> (out & 0x1f) ^ carry * c;
        case 1 -> out += out >> shift ^ out * c;
        case 2 -> active ^= seed ^ carry;
        case 3 -> active ^= carry;
        default -> out ^= carry * carry;
      }

      // cleared is always zero.
      int cleared = carry ^ carry;
      // With cleared zero, and reverseBytes(0) zero, this reduces to out ^= out * 697.
      out ^= (cleared + out) * 697 ^ (Integer.reverseBytes(cleared) ^ cleared);
      // Reduces to carry = -c + ((seed | active) ^ (active & 0x10b)), so the char enters negated.
      carry = cleared + (cleared - c + ((seed | active) ^ active & 0x10b));
    }

    // Reads as rotl(out, 4) ^ active ^ carry.
    return Integer.rotateLeft(out, 4) ^ active ^ carry;
  }

  /**
   * Mixes one int through four rounds, a fold into a rotated key, one two-bit selected adjustment
   * and a final combine that also uses bitCount(value).
   */
  public int digestInt(int value) {
    int active = this.seed ^ value;
    int carry = 0x124296f3 ^ Integer.reverse(active);

    for (int j = 4; j > 0; j--) {
      int current = this.seed;
      // carry and seed do not change inside this loop, so all four rounds assign the same value to
      // active.
      int mixed = carry * current + (current + carry);
      // Reads as mixed - ((mixed + mixed) ^ 0x24852de6).
      active = mixed - (mixed + mixed ^ 0x24852de6);
    }

    int salt = this.seed;
    int folded = active + ((carry | salt) ^ carry & 0x183 ^ ((carry | carry) ^ carry & 0x92));
    int key = Integer.rotateRight(folded, folded & 0x1f);

    // Reads as (salt - carry) & 3; the default arm handles 3.
    switch (salt - carry & 3) {
      case 0 -> key += key * key + Integer.rotateRight(key, value & 0x1f);
      case 1 -> carry -= Integer.rotateLeft(salt, key & 0x1f);
      case 2 -> salt += key + salt;
      default -> carry += Integer.bitCount(salt) ^ carry;
    }

    int tail = carry + (carry - key + (key + salt) * 913);
    // bitCount(value) is 0..32 and enters before the 13-bit rotation; the result reads as
    // (rotl(...) + tail) ^ key.
    return Integer.rotateLeft(Integer.bitCount(value) ^ key ^ (salt & 0x114 ^ (this.seed | salt)), 13) + tail ^ key;
  }

  /**
   * Scales each of up to 32 doubles by a state-derived factor, result[i] = values[i] * scale /
   * base, where scale is 1..128 and base is at least 1. Zero stays zero, signs are kept, NaN stays
   * NaN, and an infinity stays infinite.
   */
  public double[] transformDoubles(double[] values) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353804;
    int carry = reverseBytes ^ 0x1242968c;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];

    for (int i = 0; i < limit; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern; 1.0 is 0x3ff0000000000000, so
      // it gives 0.
      int bits = (int) Double.doubleToLongBits(values[i]);

      int mixed = salt ^ ((out | carry) ^ out & 0x3b4) + (out - bits);
      carry ^= (carry >> (carry & 0x1f)) - (carry + out) * 753;
      int current = this.seed;
      int j = 3;

      // Reads as (mixed << (current & 0x1f)) & 3.
      switch (mixed << (current & 0x1f) & 3) {
        case 0 -> out -= (out + bits) * 913;
        case 1 -> out ^= carry;
        case 2 -> carry += carry + bits + (carry + current);
        default -> carry = mixed ^ current;
      }

      salt = mixed ^ (current ^ mixed ^ out * mixed);
      out = (salt ^ bits) + Integer.rotateLeft(out, bits & 0x1f);

      // Runs three times, with j = 3, 2 and 1.
      do {
        carry = (Integer.reverseBytes(bits) ^ carry) - carry * salt;
        out += Integer.rotateRight(carry, j & 0x1f);
      } while (--j > 0);

      // Masking to 0..127 and adding 1.0 gives 1..128, so scale is never zero.
      double scale = ((Integer.rotateLeft(out, 5) ^ salt ^ carry) & 0x7f) + 1.0;
      // Casting to double before Math.abs avoids the int result of Math.abs(Integer.MIN_VALUE)
      // staying negative; the + 1.0 keeps the divisor at least 1.
      double base = Math.abs((double) carry) + 1.0;
      result[i] = values[i] * scale / base;
    }

    return result;
  }

  /**
   * Folds up to 32 longs into one 64-bit value whose high half comes from a final combine and
   * whose low half is the last out.
   */
  public long hashLongs(long[] values) {
    int salt = this.seed;
    int bitCount = Integer.bitCount(salt);
    int out = 306353344;
    int carry = bitCount ^ 0x124294c0;

    int limit = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < limit; i++) {
      long v = values[i];
      // Folds the high half into the low half; v = 0x0000000100000002 gives 2 ^ 1 = 3.
      int mix = (int) (v ^ v >>> 32);

      // Runs once, with j = 1.
      for (int j = 1; j > 0; j--) {
        int step = out + (this.seed + out) * 611;
        out = step ^ Integer.rotateRight(step, carry & 0x1f) + (carry << (step & 0x1f));
      }

      salt = salt * this.seed ^ carry + out;
      int mixed = out - carry + (out + mix) * 259;
      carry = carry - ((Integer.lowestOneBit(mixed) ^ mixed) - (salt ^ salt)) + (mixed ^ salt);
      out = ((this.seed | salt) ^ salt & 0x221) - (mixed - mixed);

      for (int k = 0; k < 4; k++) {
        // carry - carry is zero, so this tests out > 0.
        if (carry - carry < out) {
          salt = (out >> (this.seed & 0x1f)) - (salt + carry);
        } else {
          out = (out + out) * 603;
        }
      }
    }

    // Precedence gives ((long) x << 32) ^ (out & 0xffffffffL); the mask stops a negative out from
    // sign-extending over the high half.
    return (long) (Integer.rotateLeft(out, 20) - carry ^ salt) << 32 ^ out & 0xffffffffL;
  }

  /**
   * Splits up to the first 64 chars into consecutive parts and returns them as an array. A part
   * closes when bits 0 and 2 of the test value are both zero, and any leftover chars form a last
   * part.
   */
  public String[] splitToArray(String input) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306354155;
    int carry = reverse ^ 0x124297eb;

    String s = input == null ? "" : input;
    int limit = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);

      out = out - (this.seed + out) * 79 + (Integer.reverseBytes(carry) ^ carry) ^ ((this.seed | carry) ^ carry & 0x87);
      Integer.reverseBytes(salt);

      for (int j = 0; j < 4; j++) {
        // Four passes, each adding rotr(out, seed & 0x1f) ^ ((carry + salt) * 157) to carry.
        carry += Integer.rotateRight(out, this.seed & 0x1f) ^ (carry + salt) * 157;
      }

      salt ^= this.seed + carry;

      for (int j = 1; j >= 0; j--) {
        int delta;
        // Reads as ((out | carry) ^ (out & 0x12e)) <= carry, a signed comparison; two passes with
        // j = 1 and j = 0.
        if (((out | carry) ^ out & 0x12e) <= carry) {
          delta = Integer.reverse(this.seed) ^ salt;
        } else {
          carry = carry & 0x16e ^ (this.seed | carry);
          delta = out - j;
        }
        carry ^= delta;
      }

      cur.append(ch);

      // & 5 tests bits 0 and 2, so a part closes only when both are clear.
      if (((Integer.rotateLeft(out, 7) ^ salt ^ carry) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    // Because the array passed in has exactly parts.size() slots, toArray fills it and returns it.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes one int x through an offset, a base, one two-bit selected adjustment of active or mixed,
   * and a final rotate-and-combine.
   */
  public int scrambleInt(int x) {
    int active = seed ^ x;
    int carry = Integer.reverse(active) ^ 0x12429619;
    int offset = carry + x;
    int base = 306353689 - offset;
    int mixed = base ^ (base ^ carry) + (base << (seed & 0x1f));

    // (active * x) & 3 selects 0..3.
    switch (active * x & 3) {
      case 0 -> active += (x + mixed) * 255 ^ carry * carry;
      case 1 -> mixed -= mixed >>> (x & 0x1f) ^ active + carry;
      case 2 -> active += carry >> (active & 0x1f);
      case 3 -> mixed -= Integer.rotateRight(active, carry & 0x1f) - (carry + carry) * 345;
      default -> active -= ((mixed | active) ^ mixed & 0x297) - (carry ^ mixed);
    }

    // active - active is zero, so the rotated operand ends by subtracting offset before the 1-bit
    // rotation.
    return Integer.rotateLeft(mixed + (((carry | mixed) ^ carry & 0xf6) - (Integer.bitCount(active) ^ carry)) - (active - active + offset), 1) - carry
        ^ active;
  }

  /**
   * Replaces x with the result of SeedHasher.mixInt on a new helper, so the output depends on that
   * call as well as on the seed. It then mixes the new x through one selected step and four spread
   * rounds.
   */
  public int transformWithHelper(int x) {
    SeedHasher helper = new SeedHasher();
    x = helper.mixInt(x);

    int active = seed ^ x;
    int bitCount = Integer.bitCount(active);
    int out = 306353715;
    // active ^ active is zero; carry depends only on bitCount(active) and constants.
    int carry = (bitCount ^ 0x12429633) + ((Integer.lowestOneBit(306353715) ^ 0x12429633) + (active ^ active));
    int mixed = active + (active + carry + (0x12429633 ^ active));

    // A square is 0 or 1 modulo 4, even with int wraparound, so this selector is 0 or 1.
    switch (mixed * mixed & 3) {
      case 0 -> mixed ^= Integer.rotateRight(306353715, seed & 0x1f);
      case 1 -> out = 702510849;
      case 2 -> mixed += Integer.rotateRight(carry, x & 0x1f) + (306353715 - seed);
      case 3 -> mixed += (carry >> (seed & 0x1f)) + x * carry;
      default -> carry += x ^ carry ^ mixed - mixed;
    }

    int spread = Integer.rotateLeft(out, out & 0x1f) - Integer.rotateLeft(out, carry & 0x1f);
    // Four rounds, each updating out from spread and mixed and then lowering spread by mixed + i.
    for (int i = 0; i < 4; i++) {
      out -= Integer.highestOneBit(spread) ^ mixed ^ Integer.rotateRight(spread, seed & 0x1f);
      spread -= mixed + i;
    }

    // Reads as mixed ^ (rotl(out, 23) + spread).
    return mixed ^ Integer.rotateLeft(out, 23) + spread;
  }

  /**
   * Walks up to 32 values with a state reset per element from seed, and returns the last index
   * whose derived value equals key, or -1.
   */
  public int searchIndex(int[] values, int key) {
    int active = this.seed ^ key;
    int reverseBytes = Integer.reverseBytes(active);
    int out = 306353596;
    int carry = reverseBytes ^ 0x124295bc;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < limit; i++) {
      int v = values[i];

      int salt = this.seed;
      int base = out - (((out | salt) ^ out & 0x4a) + (active + carry) * 663);
      carry = (carry + salt) * 201 + (active - salt);
      int mixed = base + ((active ^ carry) + (carry >> (base & 0x1f)));

      for (int round1 = 0; round1 < 2; round1++) {
        // bitCount(this.seed) is 0..32; two rounds, with round1 = 0 and round1 = 1.
        int step = active * mixed - (mixed ^ Integer.bitCount(this.seed));
        mixed = step + round1 ^ step;
      }

      for (int round2 = 4; round2 > 0; round2--) {
        active ^= active * active;
        mixed -= (Integer.reverseBytes(active) ^ mixed) - (active + carry) * 613;
      }

      // Reads as mixed ^ ((mixed - v) ^ (carry ^ active)).
      out = mixed ^ (mixed - v ^ (carry ^ active));
      active -= carry - v - ((carry | out) ^ carry & 0x6d);

      // Reads as (rotl(out, 2) ^ active ^ carry) compared with key.
      if ((Integer.rotateLeft(out, 2) ^ active ^ carry) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Splits up to the first 64 chars into consecutive parts, closing a part when bit 1 of the test
   * value is zero and keeping any leftover chars as a last part.
   */
  public String[] splitByMask(String input) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306353791;
    int carry = reverse ^ 0x1242967f;

    String s = input == null ? "" : input;
    int limit = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);

      // A signed comparison; any negative carry ^ salt takes the first arm.
      if ((carry ^ salt) < 5) {
        carry += salt - out;
        out ^= this.seed * out + (salt - salt);
      } else {
        out -= (out >>> (this.seed & 0x1f)) - (salt + out) * 605;
      }

      int base = this.seed ^ out;
      // shift is the char's low five bits, used as a rotation distance.
      int shift = ch & 0x1f;
      int mixed = base ^ Integer.rotateRight(out, shift);
      int d = mixed - (out >> (mixed & 0x1f) ^ (Integer.bitCount(out) ^ carry));

      for (int j = 0; j < 3; j++) {
        // A signed comparison; a negative rotated d is below every j and takes the first arm.
        if (Integer.rotateLeft(d, j & 0x1f) < j) {
          out ^= out * ch - Integer.rotateLeft(d, shift);
        } else {
          out += ((d | j) ^ d & 0xc2) + (d - d);
        }
      }

      // salt is rebuilt from d, the char, seed and carry, and the new salt feeds the boundary
      // test.
      salt = d - ((out + ch) * 329 + (this.seed + carry));

      cur.append(ch);

      // & 2 tests bit 1 alone.
      if (((Integer.rotateLeft(out, 15) ^ salt ^ carry) & 2) == 0) {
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
   * Reads the first 64 chars backwards, so the groups hold the reversed text; for "abc" the chars
   * arrive as c, b, a.
   */
  public List<String> splitReversed(String input) {
    int salt = this.seed;
    int bitCount = Integer.bitCount(salt);
    int out = 306353677;
    int carry = bitCount ^ 0x1242960d;

    String s = input == null ? "" : input;
    int limit = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      // Index (limit - 1) - i runs from limit - 1 down to 0, so chars past position 63 are never
      // reached even though reading goes backwards.
      char ch = s.charAt((limit - 1) - i);

      int base = carry ^ this.seed + out;
      out ^= salt + salt ^ (out ^ salt);
      int mixed = base - Integer.rotateLeft(salt, ch & 0x1f);
      int spread = mixed - (out - out ^ (Integer.reverse(salt) ^ mixed));

      for (int guard = 2; guard >= 0; guard--) {
        // Three guard rounds, with guard = 2, 1 and 0.
        if (spread - this.seed != guard) {
          spread ^= (spread | ch) ^ spread & 0x255;
        } else {
          out ^= salt - guard ^ out * salt;
        }
      }

      carry = spread - (salt + out ^ salt << (this.seed & 0x1f));

      cur.append(ch);

      // Tests bit 2 of (rotl(out, 4) + carry) ^ salt.
      if ((4 & (Integer.rotateLeft(out, 4) + carry ^ salt)) == 0) {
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
   * Folds up to 64 chars into one int keyed by key and seed, with the branch for each char chosen
   * by the sign of active * c.
   */
  public int hashTextSeeded(String text, int key) {
    int active = key ^ seed;
    int reverse = Integer.reverse(active);
    int out = 306353930;
    int carry = reverse ^ 0x1242970a;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);

      // Reads as out ^ ((active ^ (active & 0x21d)) - (highestOneBit(carry) ^ carry)), because
      // active | active is active.
      int mixed = out ^ ((active | active) ^ active & 0x21d) - (Integer.highestOneBit(carry) ^ carry);
      int doubled = active + active;
      for (int j = 0; j < 2; j++) {
        // Reads as mixed -= (carry >> (active & 0x1f)) ^ doubled, applied twice.
        mixed -= carry >> (active & 0x1f) ^ doubled;
      }

      carry = active - mixed;
      // The product is signed and can overflow, so the branch depends on the wrapped value.
      if (active * c >= 5) {
        mixed += carry ^ active;
        active = (active ^ Integer.reverse(mixed)) + ((seed | mixed) ^ mixed & 0x2a5);
      } else {
        carry -= mixed * c;
      }

      active = (active + c) * 531;
      // carry - carry is zero, so out becomes mixed ^ (mixed + mixed).
      out = mixed ^ (carry - carry ^ mixed + mixed);
    }

    // Reads as rotl(out, 15) ^ active ^ carry.
    return Integer.rotateLeft(out, 15) ^ active ^ carry;
  }

  /**
   * Encodes the first 64 chars in reverse order, one printable char in 32..95 per input char.
   */
  public String scrambleReversed(String text) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306354105;
    int carry = reverseBytes ^ 0x124297b9;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt((limit - 1) - i);

      out = (out + salt) * 965 - (out + carry);
      int base = carry - (this.seed ^ salt);
      int mixed = salt - (base ^ out);
      // The char enters through (ch + mixed) * 125, next to mixed * mixed.
      carry = base + ((ch + mixed) * 125 + mixed * mixed);

      // Runs once, with guard = 1.
      for (int guard = 1; guard > 0; guard--) {
        int step = out - (carry - this.seed);
        out = step - (step ^ carry);
      }

      Integer.highestOneBit(this.seed);

      for (int guard2 = 0; guard2 < 2; guard2++) {
        // Reads as carry -= lowestOneBit(out) ^ carry ^ (out >>> (mixed & 0x1f)), applied twice.
        carry -= Integer.lowestOneBit(out) ^ carry ^ out >>> (mixed & 0x1f);
      }

      salt = mixed - (out + carry);

      // Same printable mapping as encodeText, taken from rotl(out, 12) ^ salt ^ carry.
      sb.append((char) (((Integer.rotateLeft(out, 12) ^ salt ^ carry) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Groups the first 64 chars read backwards, closing a group when bits 0 and 2 of the test value
   * are both zero and keeping any leftover chars as a last group.
   */
  public List<String> splitReversedChunks(String text) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306354056;
    int carry = reverseBytes ^ 0x12429788;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> groups = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt((limit - 1) - i);

      int xPart;
      // A signed test; (carry + carry) * 31 can overflow and change which arm runs.
      if ((carry + carry) * 31 > carry) {
        // salt ^ (salt ^ carry) reduces to carry.
        xPart = salt ^ (salt ^ carry);
        carry += Integer.rotateRight(carry, ch & 0x1f);
      } else {
        xPart = salt + (carry - out);
      }

      int current = this.seed;
      int mixed = out + (out - current + (current + out) * 89);

      int guard = 3;
      do {
        // Runs three times, with guard = 3, 2 and 1.
        if (xPart * mixed == guard) {
          xPart -= Integer.highestOneBit(this.seed) ^ xPart;
        } else {
          mixed ^= (mixed + carry) * 481;
        }
      } while (--guard > 0);

      int shifted = carry >> (ch & 0x1f);
      // shifted ^ shifted is zero, so salt becomes xPart.
      salt = xPart + (shifted ^ shifted);
      carry ^= Integer.bitCount(mixed);
      out = mixed + (this.seed + salt ^ carry - carry);

      cur.append(ch);

      // Tests bits 0 and 2 of rotl(out, 1) ^ salt ^ carry.
      if (((Integer.rotateLeft(out, 1) ^ salt ^ carry) & 5) == 0) {
        groups.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      groups.add(cur.toString());
    }

    return groups;
  }

  /**
   * Counts up to 32 words under keys made of the trimmed word plus a state-derived hex suffix, in
   * order of first appearance. A null word counts under a key built on the empty string.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306353914;
    int carry = reverse ^ 0x124296fa;

    int limit = words == null ? 0 : Math.min(words.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < limit; i++) {
      String w = words[i];
      int h = w == null ? 0 : w.hashCode();

      int mixed = carry - (out + carry) * 853;
      // Three passes, with g = 3, 2 and 1; each either sets mixed or resets out to salt + salt.
      for (int g = 3; g > 0; g--) {
        int loopSeed = this.seed;
        if (out * loopSeed >= salt) {
          mixed = (loopSeed + out) * 441;
        } else {
          out = salt + salt;
        }
      }

      salt = (out + h) * 279;
      int current = this.seed;
      out = out + (out ^ salt) - ((salt | h) ^ salt & 0x70 ^ (salt ^ current));
      int count = 1;

      // (salt - current) & 3 selects the arm; the default arm handles 2 and 3.
      switch (salt - current & 3) {
        case 0 -> mixed ^= (mixed | h) ^ mixed & 0x13f;
        case 1 -> mixed ^= current * out;
        default -> salt = (out + out) * 291;
      }

      carry = mixed - ((h | out) ^ out & 0x31);

      String base = w == null ? "" : w.trim();
      // The suffix is 0..1f in hex, so "cat" with a masked value of 17 gives "cat11".
      String key = base + Integer.toHexString((Integer.rotateLeft(out, 3) - carry ^ salt) & 0x1f);

      Integer previous = counts.get(key);
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(key, count);
    }

    return counts;
  }

  /**
   * Returns an int built from key, seed and a loop that runs once per char, up to 64 chars.
   */
  public int mixStringSeed(String text, int key) {
    int active = key ^ seed;
    int carry = Integer.reverseBytes(active) ^ 0x124296b4;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      s.charAt(i);
      // Reads as active ^ 0x124296b4 ^ (seed + carry) ^ ((0x124296b4 | carry) ^ 0x84).
      active = active ^ 0x124296b4 ^ seed + carry ^ ((0x124296b4 | carry) ^ 0x84);
      // carry does not change inside the outer loop, so after these passes active equals seed +
      // carry.
      for (int i2 = 0; i2 < 4; i2++) {
        active = seed + carry;
      }
    }

    return Integer.rotateLeft(306353844, 16) ^ active ^ carry;
  }

  /**
   * Computes the gcd of |a| and |b|, each raised by a state-derived offset of 1..256, then XORs
   * that gcd with a mix of the state. The result is a long.
   */
  public long gcdMix(int a, int b) {
    int active = a ^ b ^ seed;
    int bitCount = Integer.bitCount(active);
    int out = 306353896;
    int carry = bitCount ^ 0x124296e8;

    // Two passes, each adding active * carry to out.
    for (int i = 0; i < 2; i++) {
      out += active * carry;
    }

    int mixed = active ^ (seed * active ^ (Integer.bitCount(active) ^ carry));
    for (int i = 0; i < 4; i++) {
      carry ^= Integer.reverse(seed) ^ out;
      out += mixed + out + Integer.rotateRight(mixed, mixed & 0x1f);
    }

    int step = carry - (out * mixed ^ (mixed + a) * 399);
    int shift = step & 0x1f;
    Integer.rotateLeft(step, shift);
    int spread = Integer.rotateRight(mixed, shift) - (step + mixed);
    int tail = spread >>> (seed & 0x1f) ^ (Integer.bitCount(mixed) ^ spread);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes both operands at least 1.
    long p1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
    long p2 = Math.abs((long) b) + (tail & 0xff) + 1L;

    // Euclid's algorithm on the two offset operands
    while (true) {
      // For p1 = 12 and p2 = 8: q = 12, p1 = 8, p2 = 4; then q = 8, p1 = 4, p2 = 0; then q = 4 and
      // p1 = 0, so 4 is returned combined with the state.
      long q = p1;
      p1 = p2;
      if (p1 == 0L) {
        // The int expression is sign-extended to long before being XORed with q.
        return q ^ (mixed ^ Integer.rotateLeft(tail, 6) ^ spread);
      }
      p2 = q % p1;
    }
  }

  /**
   * Produces min(max(count, 0), 64) longs, so count -3 gives an empty list and 100 gives 64. Each
   * long packs two state values.
   */
  public List<Long> generateLongs(int count) {
    int active = seed ^ count;
    int reverseBytes = Integer.reverseBytes(active);
    int out = 306353407;
    int carry = reverseBytes ^ 0x124294ff;

    List<Long> values = new ArrayList<>();

    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // A signed test that is true only when (active + 1) * 363 is at most 22, which includes
      // every negative product.
      if ((active + 1) * 363 <= 22) {
        active += Integer.rotateLeft(out, carry & 0x1f) - ((out | i) ^ out & 0x310);
      } else {
        // Reads as carry += carry ^ (carry & 0x208) ^ (active - 1).
        carry += (carry | carry) ^ carry & 0x208 ^ active - 1;
      }

      // out - (out + carry) leaves out equal to -carry.
      out -= out + carry;
      int mixed = active + ((active + carry) * 907 - (Integer.bitCount(seed) ^ out));

      for (int guard = 4; guard > 0; guard--) {
        // out ^ out is zero, so this tests carry < 0.
        if ((out ^ out) > carry) {
          out -= (seed + mixed) * 427 - (Integer.reverseBytes(carry) ^ carry);
        } else {
          carry += (seed ^ mixed) - (carry ^ carry);
        }
      }

      int step = carry + ((out ^ out) - Integer.rotateRight(carry, i & 0x1f));
      active = (mixed | step) ^ step & 0x142;
      carry = step ^ out >> (step & 0x1f);

      // Packs the same way as hashLongs: the combined value in the high half and out masked into
      // the low half.
      values.add((long) (Integer.rotateLeft(out, 1) - carry ^ active) << 32 ^ out & 0xffffffffL);
    }

    return values;
  }

  /**
   * Groups the first 64 chars read backwards, closing a group when bits 0 and 2 of the test value
   * are both zero.
   */
  public List<String> splitAtFlags(String text) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306354177;
    int carry = reverse ^ 0x12429801;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> groups = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = s.charAt((limit - 1) - i);

      // This branch runs only when out + carry is exactly 1.
      if (out + carry == 1) {
        carry -= out * carry;
      } else {
        out -= Integer.rotateRight(salt, salt & 0x1f);
      }

      int mixed = out - (salt + out + (out - carry));
      // Reads as mixed - (salt >> (mixed & 0x1f)).
      out = mixed - (salt >> (mixed & 0x1f));
      salt += Integer.rotateRight(carry, c & 0x1f);
      int current = this.seed;
      carry -= out + current + (out << (current & 0x1f));

      cur.append(c);

      // Tests bits 0 and 2 of (rotl(out, 4) + carry) ^ salt.
      if (((Integer.rotateLeft(out, 4) + carry ^ salt) & 5) == 0) {
        groups.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      groups.add(cur.toString());
    }

    return groups;
  }

  /**
   * Returns one int for key, seed and the text length up to 64; the loop runs once per char
   * position.
   */
  public int hashSeedChars(String text, int key) {
    int active = key ^ this.seed;
    int bitCount = Integer.bitCount(active);
    int out = 306353356;
    int carry = bitCount ^ 0x124294cc;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      s.charAt((limit - 1) - i);

      int mixed = carry ^ out + carry;
      if (out - this.seed != active) {
        Integer.rotateRight(mixed, active & 0x1f);
      }

      int current = this.seed;
      // out is mixed times seed, so a zero seed keeps out, carry and active at zero from the first
      // char on.
      out = mixed * current;
      // The arithmetic shift keeps out's sign, so carry is negative only when out is.
      carry = out >> (current & 0x1f);
      active = Integer.rotateRight(out, carry & 0x1f);
    }

    return Integer.rotateLeft(out, 14) + carry ^ active;
  }

  /**
   * Returns one int per input position, up to 32, each taken from the running state after that
   * position.
   */
  public int[] transformInts(int[] values) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353536;
    int carry = reverseBytes ^ 0x12429580;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];

    for (int i = 0; i < limit; i++) {
      int v = values[i];

      // Runs once, with j = 1.
      for (int j = 1; j > 0; j--) {
        if (carry >>> (salt & 0x1f) >= salt) {
          salt -= (out | salt) ^ out & 0x312;
        } else {
          int current = this.seed;
          out ^= carry * current + (Integer.lowestOneBit(current) ^ carry);
        }
      }

      // Simplifies to out = carry + out.
      out = carry + carry - (carry - out);
      Integer.rotateRight(carry, out & 0x1f);

      for (int j = 0; j < 2; j++) {
        // carry ^ carry is zero, so each of the two passes subtracts (out | salt) ^ (out & 0x28a).
        carry -= (carry ^ carry) + ((out | salt) ^ out & 0x28a);
      }

      salt += carry + out;
      carry = salt + salt;

      // Reads as (rotl(out, 20) + carry) ^ salt.
      result[i] = Integer.rotateLeft(out, 20) + carry ^ salt;
    }

    return result;
  }

  /**
   * Returns running totals: result[i] is acc after subtracting the packed value of every position
   * up to i, so each entry depends on all earlier ones.
   */
  public long[] transformToLongs(int[] values) {
    int salt = this.seed;
    Integer.reverse(salt);

    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[limit];
    int out = 306354096;
    long acc = 0L;

    for (int i = 0; i < limit; i++) {
      int v = values[i];

      int current = this.seed;
      // Reads as (salt + current) * 341 + (salt >>> (out & 0x1f)).
      int mixed = (salt + current) * 341 + (salt >>> (out & 0x1f));
      salt ^= current ^ out ^ out + salt;

      for (int j = 3; j > 0; j--) {
        // Simplifies to out = mixed - rotr(out, salt & 0x1f), applied three times.
        out -= out - mixed + Integer.rotateRight(out, salt & 0x1f);
        mixed = out << (out & 0x1f);
      }

      for (int j = 0; j < 3; j++) {
        int loopSeed = this.seed;
        if (mixed + loopSeed >= salt) {
          mixed -= (salt >>> (mixed & 0x1f)) - (salt + mixed);
        } else {
          mixed += (mixed ^ mixed) + loopSeed * salt;
        }
      }

      // out ^ out is zero, so this subtracts v * mixed.
      out -= out ^ out ^ v * mixed;
      // Packs a combined value into the high half and out into the low half, then subtracts it
      // from acc with long wraparound.
      acc -= (long) (Integer.rotateLeft(out, 9) ^ salt ^ mixed) << 32 ^ out & 0xffffffffL;
      result[i] = acc;
    }

    return result;
  }

  /**
   * Mixes a and b into one int. Both enter through active, but only a picks the switch arm and
   * appears in its arms.
   */
  public int combineInts(int a, int b) {
    int active = b ^ a ^ this.seed;
    int carry = Integer.reverseBytes(active) ^ 0x124294a3;

    for (int n = 2; n > 0; n--) {
      int cleared = carry ^ carry;
      active = cleared ^ (cleared >> (cleared & 0x1f) ^ 0xac1bcf62);
    }

    int mixed = active ^ (Integer.highestOneBit(306353315) ^ active);
    int salt = this.seed;
    int spread = 306353315 - 306353315 * salt;

    // (carry ^ a) & 3 selects the arm; the default arm handles 2 and 3.
    switch ((carry ^ a) & 3) {
      case 0 -> spread ^= a * mixed ^ (Integer.bitCount(spread) ^ mixed);
      case 1 -> mixed += spread - a - (Integer.reverseBytes(carry) ^ spread);
      default -> spread ^= mixed << (salt & 0x1f);
    }

    // Rotation distances are masked to 0..31 from mixed and, on the next line, from spread.
    int r1 = mixed - carry + Integer.rotateRight(carry, mixed & 0x1f);
    int r2 = Integer.rotateLeft(spread, spread & 0x1f) ^ spread;

    return r1 - ((this.seed | carry) ^ carry & 0x26a ^ Integer.rotateLeft(r1, carry & 0x1f)) ^ Integer.rotateLeft(r2, 10) - carry;
  }

  /**
   * Walks up to 32 values and returns the last index whose derived value equals key, or -1.
   */
  public int findMatchingIndex(int[] values, int key) {
    int active = seed ^ key;
    int reverse = Integer.reverse(active);
    int out = 306353419;
    int carry = reverse ^ 0x1242950b;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < limit; i++) {
      int v = values[i];

      int k = 3;
      // Three rounds, with k = 3, 2 and 1.
      do {
        int rot = Integer.rotateRight(carry, out & 0x1f);
        active = active + seed ^ rot;
        carry -= active * active + (carry + active);
      } while (--k > 0);

      carry += ((active | carry) ^ active & 0xb5) + carry * carry;

      for (int guard = 0; guard < 2; guard++) {
        out = out - Integer.rotateRight(carry, carry & 0x1f) + ((carry | guard) ^ carry & 0x1ca);
      }

      active = (active + out) * 399;
      // out ^ out cancels, so out becomes Integer.reverseBytes(seed).
      out ^= Integer.reverseBytes(seed) ^ out;

      // Reads as (rotl(out, 7) - carry) ^ active compared with key.
      if ((Integer.rotateLeft(out, 7) - carry ^ active) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Walks up to 32 values with a two-bit selected update per element and returns the last index
   * whose derived value equals key, or -1.
   */
  public int probeIndex(int[] values, int key) {
    int active = this.seed ^ key;
    int reverse = Integer.reverse(active);
    int out = 306353264;
    int carry = reverse ^ 0x12429470;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < limit; i++) {
      int probe = values[i];

      // (lowestOneBit(out) ^ carry) & 3 gives 0..3.
      switch ((Integer.lowestOneBit(out) ^ carry) & 3) {
        case 0 -> active ^= Integer.rotateRight(carry, out & 0x1f);
        case 1 -> active -= Integer.rotateRight(active, active & 0x1f) ^ carry + carry;
        case 2 -> out ^= Integer.rotateLeft(carry, out & 0x1f);
        case 3 -> {
          int pick = this.seed;
          out = out >>> (pick & 0x1f) ^ (carry ^ pick);
        }
        default -> out += carry - carry ^ active + probe;
      }

      // Reads as out ^ ((carry - probe) + (carry ^ out)).
      int mixed = out ^ carry - probe + (carry ^ out);
      // Reads as mixed - ((mixed | carry) ^ (mixed & 0x56)).
      int folded = mixed - ((mixed | carry) ^ mixed & 0x56);
      out = (folded ^ folded * folded + (folded - this.seed)) - Integer.rotateRight(carry, active & 0x1f);

      // Reads as (rotl(out, 17) - carry) ^ active compared with key.
      if ((Integer.rotateLeft(out, 17) - carry ^ active) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Like prefixKeys, this copies entries under prefix + key + a hex suffix in iteration order,
   * with the state carried across entries. A null map gives an empty map, and null keys and values
   * become "null".
   */
  public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353466;
    int carry = reverseBytes ^ 0x1242953a;

    Map<String, String> out2 = new LinkedHashMap<>();
    if (input == null) return out2;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int shift = salt & 0x1f;
      int mixed;
      // An unsigned shift followed by a signed comparison with salt.
      if (out >>> shift >= salt) {
        mixed = out ^ ((salt | salt) ^ salt & 0x2a);
        carry = (carry & 0x1b9 ^ (carry | mixed)) - Integer.rotateLeft(salt, h & 0x1f);
      } else {
        mixed = out + (carry - out ^ Integer.rotateLeft(carry, shift));
      }

      int spread = mixed + (Integer.bitCount(salt) ^ carry ^ carry - this.seed);
      carry -= carry ^ spread;
      // carry - carry is zero, so out is (spread ^ (spread >>> shift)) - (carry + salt).
      out = (spread ^ spread >>> shift) - (carry - carry + (carry + salt));

      for (int i = 0; i < 3; i++) {
        if (salt - carry >= out) {
          // salt - salt is zero, so carry resets to 0.
          carry = salt - salt;
        } else {
          salt -= Integer.rotateRight(carry, i & 0x1f) ^ carry - out;
        }
      }

      // toHexString prints unsigned hex without leading zeros; a colliding composed key keeps the
      // later value.
      out2.put(p + k + Integer.toHexString(Integer.rotateLeft(out, 17) - carry ^ salt), String.valueOf(e.getValue()));
    }

    return out2;
  }

  /**
   * Copies entries under prefix + key + a hex suffix in iteration order, with salt, carry and out
   * carried across entries.
   */
  public Map<String, String> mapKeysWithSalt(Map<String, String> input, String prefix) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353343;
    int carry = reverseBytes ^ 0x124294bf;

    Map<String, String> out2 = new LinkedHashMap<>();
    if (input == null) return out2;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int mixed;
      // (salt ^ h) == salt holds only when h is 0, as for the empty key "".
      if ((salt ^ h) == salt) {
        out ^= (salt | salt) ^ salt & 0xea;
        // salt - salt is zero.
        mixed = salt - salt;
      } else {
        mixed = carry + (carry * out + ((salt | carry) ^ salt & 0xf2));
      }

      salt += salt * out + mixed * salt;
      carry = mixed + (this.seed + mixed);
      out += (salt + h) * 97;

      // Reads as ((carry | out) ^ (carry & 0x256)) & 3.
      switch (((carry | out) ^ carry & 0x256) & 3) {
        case 0 -> out -= ((h | salt) ^ salt & 0x2af) + (out + carry) * 853;
        case 1 -> out -= carry + out;
        case 2 -> carry ^= (Integer.bitCount(salt) ^ out) - (salt >>> (h & 0x1f));
        case 3 -> salt -= carry - h;
        default -> out = (out + salt) * 133;
      }

      // Reads as rotl(out, 1) ^ salt ^ carry, printed as unsigned hex with no leading zeros.
      out2.put(p + k + Integer.toHexString(Integer.rotateLeft(out, 1) ^ salt ^ carry), String.valueOf(e.getValue()));
    }

    return out2;
  }

  /**
   * Folds up to 32 longs, last to first, into one packed 64-bit value; an array of 40 reads
   * indices 31 down to 0.
   */
  public long hashLongArray(long[] segment) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353307;
    int carry = reverseBytes ^ 0x1242949b;

    int limit = segment == null ? 0 : Math.min(segment.length, 32);

    for (int i = 0; i < limit; i++) {
      long v = segment[limit - 1 - i];
      // Folds the long's high half into its low half before mixing.
      int mixedSeg = (int) (v ^ v >>> 32);

      int s4 = carry + (carry + out);

      // (s4 - salt) & 3 selects the arm; the default arm handles 3.
      switch (s4 - salt & 3) {
        case 0 -> s4 = s4 + salt ^ (Integer.lowestOneBit(this.seed) ^ salt);
        case 1 -> out ^= s4 >> (s4 & 0x1f);
        case 2 -> s4 *= salt;
        default -> salt -= Integer.rotateLeft(s4, this.seed & 0x1f) + ((s4 | mixedSeg) ^ s4 & 0x317);
      }

      // Reads as salt -= (out << (salt & 0x1f)) ^ (s4 - mixedSeg).
      salt -= out << (salt & 0x1f) ^ s4 - mixedSeg;
      out = Integer.reverseBytes(s4) ^ s4;
      carry = s4 ^ (s4 >> (out & 0x1f)) + ((salt | s4) ^ salt & 0x25e);
    }

    // Packs as ((long) x << 32) ^ (out & 0xffffffffL), with x = rotl(out, 27) ^ salt ^ carry.
    return (long) (Integer.rotateLeft(out, 27) ^ salt ^ carry) << 32 ^ out & 0xffffffffL;
  }

  /**
   * Walks up to 32 values and returns the last index whose derived value equals key, or -1.
   */
  public int searchMatchIndex(int[] values, int key) {
    int active = seed ^ key;
    int bitCount = Integer.bitCount(active);
    int out = 306354116;
    int carry = bitCount ^ 0x124297c4;

    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < limit; i++) {
      int v = values[i];

      // The rotation distance is (out - (highestOneBit(active) ^ active)) & 0x1f.
      out = Integer.rotateRight(carry, out - (Integer.highestOneBit(active) ^ active) & 0x1f);

      for (int j = 2; j > 0; j--) {
        out = out ^ carry ^ carry << (active & 0x1f);
        active -= Integer.reverseBytes(seed) ^ out;
      }

      // When active's low five bits are zero, active >>> 0 is active and active becomes 0.
      active -= active >>> (active & 0x1f);

      // Reads as (rotl(out, 26) - carry) ^ active compared with key.
      if ((Integer.rotateLeft(out, 26) - carry ^ active) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Encodes the first 64 chars in reverse order into printable chars 32..95, one per input char.
   */
  public String encodeChars(String text) {
    int salt = this.seed;
    int bitCount = Integer.bitCount(salt);
    int out = 306353258;
    int carry = bitCount ^ 0x1242946a;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt((limit - 1) - i);

      int mixed = carry + (out - out + (out - this.seed));
      Integer.rotateRight(salt, out & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Three XORs of the same salt * salt leave the same result as one, since two of them
        // cancel.
        mixed ^= salt * salt;
      }

      for (int j = 1; j >= 0; j--) {
        // Two passes, with j = 1 and j = 0; the unsigned shift of salt is compared with mixed.
        if (salt >>> (j & 0x1f) != mixed) {
          salt -= mixed - salt + (out - ch);
        } else {
          out += (salt + j) * 423 + (out + mixed);
        }
      }

      int current = this.seed;
      carry = Integer.rotateRight(out, current & 0x1f);
      salt = salt + (mixed * ch ^ (out ^ current)) ^ (this.seed + carry ^ carry << (out & 0x1f));

      // Reads as (rotl(out, 29) - carry) ^ salt, then mapped into 32..95.
      sb.append((char) (((Integer.rotateLeft(out, 29) - carry ^ salt) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Folds up to 16 rows of up to 16 cells each, row by row, into one packed long. Null rows are
   * skipped, and a ragged row uses its own length.
   */
  public long hashMatrix(int[][] matrix) {
    int salt = this.seed;
    int bitCount = Integer.bitCount(salt);
    int out = 306353721;
    int carry = bitCount ^ 0x12429639;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];

        // Each cell restarts carry from salt * salt.
        carry = salt * salt;
        int branch = Integer.rotateLeft(out, v & 0x1f) & 3;
        if (branch != 0) {
          // Branch 1 takes the second operand and branches 2 and 3 the first; the chosen value is
          // XORed with the old carry.
          carry = (branch != 1 ? salt ^ carry ^ (out + v) * 237
              : (Integer.highestOneBit(out) ^ carry) + ((this.seed | carry) ^ carry & 0x20b)) ^ carry;
        } else {
          // salt += out - salt sets salt to out.
          salt += out - salt;
        }

        int rot = carry & 0x1f;
        Integer.rotateLeft(salt, rot);
        // out is salt shifted right arithmetically by carry's low five bits.
        out = salt >> rot;
        salt ^= carry * carry;
      }
    }

    // Packs rotl(out, 15) ^ salt ^ carry into the high half and out into the low half.
    return (long) (Integer.rotateLeft(out, 15) ^ salt ^ carry) << 32 ^ out & 0xffffffffL;
  }

  /**
   * Produces one printable char in 32..95 per input char, up to 64.
   */
  public String mixText(String text) {
    int salt = this.seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int out = 306353714;
    int carry = reverseBytes ^ 0x12429632;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      s.charAt(i);

      int current = this.seed;
      out -= (carry >> (current & 0x1f)) + (carry ^ current);
      int base = out - current - (out << (current & 0x1f));
      int mixed = base + (base ^ base);

      for (int j = 0; j < 4; j++) {
        out = Integer.reverseBytes(this.seed) ^ salt;
      }

      int latest = this.seed;
      // Reads as out * latest - (lowestOneBit(latest) ^ out).
      salt = out * latest - (Integer.lowestOneBit(latest) ^ out);
      carry = mixed ^ (Integer.highestOneBit(mixed) ^ salt) + ((salt | out) ^ salt & 0x26d);

      // Reads as (rotl(out, 15) + carry) ^ salt, masked to 0..63 and shifted into 32..95.
      sb.append((char) (((Integer.rotateLeft(out, 15) + carry ^ salt) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Splits the first 64 chars, read backwards, into an array of parts, closing a part when bits 0
   * and 2 of the test value are both zero.
   */
  public String[] splitSegments(String text) {
    int salt = this.seed;
    int reverse = Integer.reverse(salt);
    int out = 306353946;
    int carry = reverse ^ 0x1242971a;

    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt((limit - 1) - i);

      // Reads as out ^ ((carry + salt) * 573 - (carry >> (out & 0x1f))).
      int mixed = out ^ (carry + salt) * 573 - (carry >> (out & 0x1f));
      Integer.rotateLeft(carry, this.seed & 0x1f);

      for (int j = 0; j < 3; j++) {
        // mixed ^ mixed is zero, so each of the three passes adds carry shifted left by the seed's
        // low bits.
        carry += (mixed ^ mixed) + (carry << (this.seed & 0x1f));
      }

      for (int j = 3; j >= 0; j--) {
        int current = this.seed;
        // Four passes, with j = 3 down to 0, comparing ((salt | current) ^ (salt & 0x2ec)) with
        // carry.
        if (((salt | current) ^ salt & 0x2ec) >= carry) {
          mixed ^= Integer.reverseBytes(current);
        } else {
          salt += (salt + j) * 159 - (carry + salt);
        }
      }

      int step = mixed - ((salt | ch) ^ salt & 0x392);
      // Reads as (step & 0x2ca) ^ (step | carry) ^ (salt ^ (salt & 0x3bb)).
      out = step & 0x2ca ^ (step | carry) ^ ((salt | salt) ^ salt & 0x3bb);

      cur.append(ch);

      // Tests bits 0 and 2 of (rotl(out, 26) - carry) ^ salt.
      if (((Integer.rotateLeft(out, 26) - carry ^ salt) & 5) == 0) {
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
   * Returns one output byte per input byte, up to 32, each taken from the state after that byte is
   * folded in; null gives an empty array.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int active = key ^ seed;
    int reverseBytes = Integer.reverseBytes(active);
    int out = 306353742;
    int carry = reverseBytes ^ 0x1242964e;

    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[limit];

    for (int i = 0; i < limit; i++) {
      byte b = data[i];

      // Reads as carry - (lowestOneBit(seed) ^ carry).
      int base = carry - (Integer.lowestOneBit(seed) ^ carry);
      int rotated = Integer.rotateLeft(base, active & 0x1f);
      // Reads as base ^ ((b * rotated) - (rotated + out) * 693). The signed byte is sign-extended,
      // so (byte) 0xff multiplies as -1.
      carry = base ^ b * rotated - (rotated + out) * 693;

      int mixed;
      if (carry + carry >= out) {
        // Reads as out ^ (out + out).
        mixed = out ^ out + out;
      } else {
        mixed = out - ((out | 1) ^ out & 0x56);
      }

      // mixed ^ (mixed ^ carry) is carry, so out takes carry's value.
      out = mixed ^ (mixed ^ carry);
      active = rotated - (carry * out + Integer.rotateRight(out, seed & 0x1f));

      // Reads as (rotl(out, 24) - carry) ^ active, and the cast keeps the low 8 bits.
      result[i] = (byte) (Integer.rotateLeft(out, 24) - carry ^ active);
    }

    return result;
  }
}
