/*
 * Deterministic transforms of ints, longs, doubles, bytes, strings, string arrays, maps and int
 * grids, each driven by the public mutable seed field. Every method reads seed and none writes it,
 * so a result depends only on the arguments and on the seed value at the moment of the call. Each
 * method starts its local int registers from seed, sometimes XORed with an argument, and walks at
 * most 32 array elements, 64 characters or a 16 by 16 grid. It updates the registers once per
 * element and packs them into the output; nothing survives between calls. Null arrays, strings,
 * maps and prefixes are treated as empty.
 */
package app.hash101;

import app.hash122.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and collections, all keyed by
 * {@link #seed}. Inputs are capped to a fixed number of elements or characters.
 */
public final class MixHasher2 {
  public final long baseKey = 108851537L;
  /**
   * Key shared by every method. It is public and non-final, so a caller can change it between
   * calls, and any change alters later results of all methods; the methods themselves only read
   * it.
   */
  public int seed = 195304;

  public MixHasher2() {}

  /**
   * Returns one int per kept element, at most 32. hash and offset carry from element to element
   * while state stays at seed, so out[i] depends on values[0..i] and never on later elements.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int offset = 108851562;
    int hash = bitCount ^ 0x67cf16a;
    // A null array yields a zero-length result; longer arrays are cut to their first 32 elements
    // without any error.
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      int mask = offset ^ offset;
      int mixed = hash + (hash - value + mask);
      Integer.lowestOneBit(value);
      // The explicit 0x1f keeps the shift count in 0..31, matching what Java does to int shift
      // counts anyway; for example an offset of 45 gives shift 13.
      int shift = offset & 0x1f;
      Integer.rotateLeft(state, shift);
      for (int k = 0; k < 4; k++) {
        // >> is an arithmetic shift, so a negative offset subtracts a negative term here (adding
        // to mixed) rather than a large positive one; the same term is applied four times because
        // offset and shift do not change inside the loop.
        mixed -= offset >> shift;
      }
      hash = mixed - (Integer.rotateLeft(state, shift) + mask);
      offset -= hash * hash - (hash - state);
      // + binds tighter than ^, so this reads (rotateLeft(offset, 11) + hash) ^ state, with state
      // still equal to seed.
      out[i] = Integer.rotateLeft(offset, 11) + hash ^ state;
    }
    return out;
  }

  /**
   * Maps one int to one int without iterating over data: three rounds fold value ^ seed into hash,
   * four more registers are derived, and a two-bit selector picks one last adjustment before they
   * are combined. The same value and seed always give the same output.
   */
  public int mixInt(int value) {
    int hash = seed ^ value;
    int mask = Integer.reverse(hash) ^ 0x67cf39a;
    for (int k = 0; k < 3; k++) {
      // & binds tighter than ^, and ^ tighter than |, so the added term is ((seed | hash) ^ (hash
      // & 0xc6) ^ (bitCount(mask) ^ mask)); mask is fixed during the loop, so only hash evolves
      // across the three rounds.
      int step = hash + ((seed | hash) ^ hash & 0xc6 ^ (Integer.bitCount(mask) ^ mask));
      hash = step + Integer.rotateRight(step, mask & 0x1f);
    }
    int base = (Integer.lowestOneBit(108852122) ^ 0x67cf39a) - (hash & 0xcb ^ (hash | value));
    // Shifts bind before ^, so this is lowestOneBit(seed) ^ base ^ (mask >>> (seed & 0x1f)).
    int mixed = Integer.lowestOneBit(seed) ^ base ^ mask >>> (seed & 0x1f);
    // key and salt depend on seed alone; value reaches acc only through the rotation distance
    // value & 0x1f, so for acc, inputs that agree in their low five bits rotate salt by the same
    // amount.
    int key = (0x67cf39a | seed) ^ 0x310;
    int salt = (seed | 0x67cf39a) ^ 0x67cf08a;
    int acc = key ^ ((key | salt) ^ key & 0xc2) - Integer.rotateRight(salt, value & 0x1f);
    int combined = mixed | salt;
    // x & 3 is 0..3 even when x is negative, so exactly one arm runs; a selector of 2, for
    // instance, adds (combined ^ (mixed & 0x235)) to acc.
    int branch = (mixed & 0x136 ^ combined) & 3;
    switch (branch) {
      case 0 -> mixed += (mixed + salt) * 783;
      case 1 -> salt += mixed;
      case 2 -> acc += combined ^ mixed & 0x235;
      default -> acc ^= acc * salt - Integer.rotateLeft(acc, seed & 0x1f);
    }
    // + binds before ^, so the result is mixed ^ (rotateLeft(salt, 1) + acc).
    return mixed ^ Integer.rotateLeft(salt, 1) + acc;
  }

  /**
   * Turns each of the first 64 characters into one printable character, so the output length is
   * min(length, 64). hash, state and offset carry forward, so each output character also reflects
   * the characters before it; a null or empty string gives "".
   */
  public String mixString(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int offset = 108851954;
    int hash = bitCount ^ 0x67cf2f2;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      int shift = offset & 0x1f;
      int key = state - ((offset | offset) ^ offset & 0x83 ^ Integer.rotateRight(hash, shift));
      int scaled = (offset >> shift) - (offset + key) * 731;
      int mixed = key + (key - ch ^ hash + hash);
      int r = 1;
      // r-- compares the old value and then decrements, so the body runs exactly once: the first
      // test sees 1, the second sees 0.
      while (r-- > 0) {
        mixed = ((scaled | ch) ^ scaled & 0x30c) + (hash - seed);
        hash += (mixed + mixed) * 549;
      }
      // Shift binds before ^: (hash * scaled) ^ (hash << (mixed & 0x1f)).
      hash = hash * scaled ^ hash << (mixed & 0x1f);
      state = (hash ^ hash) - (Integer.bitCount(mixed) ^ hash);
      offset = (state >>> (scaled & 0x1f)) - Integer.rotateLeft(state, hash & 0x1f) + scaled;
      // Six bits give 0..63, and adding 32 lands in 32..95, from space to underscore; for example
      // a masked value of 33 yields 65, 'A'.
      sb.append((char) (((Integer.rotateLeft(offset, 10) ^ state ^ hash) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Produces a running XOR: out[i] is the XOR of the packed longs of elements 0..i. out[0] is the
   * first packed value, and each later entry differs from the previous one by exactly the packed
   * value of element i.
   */
  public long[] foldIntsToLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int hash = 108851933;
    int tweak = reverse ^ 0x67cf2dd;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int v = values[i];
      int iter = 1;
      while (iter-- > 0) {
        // << binds before ^, so this is hash ^ (state << (state & 0x1f)); the surrounding while
        // loop runs its body once.
        int shifted = hash ^ state << (state & 0x1f);
        hash = shifted ^ (shifted & 0xfe ^ (shifted | state) ^ shifted + state);
      }
      int shift = hash & 0x1f;
      state = state - seed - (hash ^ hash);
      int mixed = tweak + ((tweak >>> shift) + (tweak + tweak))
          + ((state >>> (state & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f));
      Integer.reverse(v);
      for (int j = 0; j < 3; j++) {
        // Three rounds of state -= (seed + state) * 53; int overflow wraps modulo 2^32 instead of
        // throwing.
        state -= (seed + state) * 53;
      }
      tweak = mixed - ((state >>> shift) - (v ^ state));
      // (long) of an int shifted by 32 puts that int in the high word, and hash & 0xffffffffL
      // zero-extends hash into the low word, so the XOR simply joins them; high 1 and low -1 give
      // 0x00000001FFFFFFFFL.
      acc ^= (long) (Integer.rotateLeft(hash, 19) - tweak ^ state) << 32 ^ hash & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reduces up to 32 longs to one long: each element is folded to an int h, the registers are
   * updated, and only their final values are packed. A null or empty array returns the packing of
   * the starting registers.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int hash = 108852134;
    int tweak = bitCount ^ 0x67cf3a6;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Same fold as Long.hashCode, the XOR of the high and low halves; for example
      // 0x0000000100000001L folds to 0.
      int h = (int) (v ^ v >>> 32);
      int diff = hash - (state ^ tweak);
      int mixed = (Integer.reverseBytes(state) ^ diff) + (diff ^ Integer.bitCount(state)) ^ state;
      hash = tweak - tweak;
      int acc = tweak + (tweak << (tweak & 0x1f));
      int m = 3;
      // The do-while runs three passes with m = 3, 2, 1, and both comparisons in this method use
      // signed int order.
      do {
        if ((mixed ^ m) < hash) {
          acc += (mixed >>> (hash & 0x1f)) - Integer.rotateRight(mixed, h & 0x1f);
        } else {
          hash += Integer.bitCount(m) ^ acc;
        }
      } while (--m > 0);
      // The product wraps before the signed comparison, so the branch taken can change with
      // overflow and not just with the size of hash + mixed.
      if ((hash + mixed) * 723 < h) {
        hash ^= hash ^ h ^ acc << (h & 0x1f);
        state = mixed + (hash + h) * 803;
      } else {
        state = hash + seed - (Integer.lowestOneBit(seed) ^ hash);
      }
      tweak = acc + (h + hash) * 841;
    }
    // High word is (rotateLeft(hash, 5) - tweak) ^ state, low word is hash, joined as in the other
    // long packers.
    return (long) (Integer.rotateLeft(hash, 5) - tweak ^ state) << 32 ^ hash & 0xffffffffL;
  }

  /**
   * Sends value through HashMixer8.mixSingle on a new instance each call, XORs in seed, then runs
   * eight register updates. value enters only through that mixSingle result, so two inputs it maps
   * to the same int give the same output here.
   */
  public int scrambleInt(int value) {
    int state = new HashMixer8().mixSingle(value) ^ seed;
    int tweak = Integer.reverseBytes(state) ^ 0x67cf498;
    int mixed = 0x67cf498 ^ state * tweak;
    int iter = mixed - (Integer.lowestOneBit(seed) ^ mixed);
    int k = 0;
    // Adds iter four times, i.e. tweak += 4 * iter with wraparound.
    while (k < 4) {
      tweak += iter;
      k++;
    }
    int t = 4;
    // t-- > 0 runs the body with t = 3, 2, 1, 0, and t is also the shift distance of the state
    // update, so each round shifts tweak differently.
    while (t-- > 0) {
      tweak += (tweak + state) * 387 - (state << (state & 0x1f));
      state -= Integer.rotateRight(iter, seed & 0x1f) ^ tweak >>> (t & 0x1f);
    }
    int output = state & 0x3df ^ (state | iter);
    // + binds before ^, so the return is output ^ (rotateLeft(..., 31) + tweak); a left rotation
    // by 31 equals a right rotation by 1.
    return output ^ Integer.rotateLeft(iter - ((Integer.reverse(seed) ^ output)
        - ((seed | tweak) ^ tweak & 0x331)), 31) + tweak;
  }

  /**
   * Places each of up to 32 elements, transformed, into one of 12 buckets. TreeMap keeps keys
   * ascending, only buckets that were hit appear, and each list keeps input order. Lists hold
   * value ^ tweak for that step, not the original values.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
    int state = seed;
    int tweak = 0x67cf214 ^ Integer.bitCount(state);
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int mixed = (state + value) * 667 + (state & 0x1f2 ^ (state | value));
      // Rebuilds state from tweak and seed; the previous state has already been used by mixed
      // above, so later it matters only through mixed and tweak.
      state = tweak & 0x173 ^ (tweak | seed);
      int combined = state ^ mixed;
      // 181 is 1 modulo 4, so the low two bits of the product equal (combined + state) & 3; the
      // multiply changes higher bits only.
      switch ((combined + state) * 181 & 3) {
        case 0: combined -= state * combined; break;
        case 1: state += mixed >> (value & 0x1f) ^ ((combined | value) ^ combined & 0x37e); break;
        case 2: mixed ^= (state + mixed) * 519; break;
        default: state = combined << (seed & 0x1f);
      }
      tweak = mixed ^ value ^ (mixed ^ state) ^ combined + mixed - (mixed + mixed) * 627;
      // Clearing the sign bit before % keeps the key in 0..11, because Java % takes the sign of
      // the dividend; a masked value of 29 gives key 5.
      int key = ((Integer.rotateLeft(mixed, 21) + tweak ^ state) & 0x7fffffff) % 12;
      // The first hit for a key creates its list; later hits append to the same list.
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      bucket.add(value ^ tweak);
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters under seedValue ^ seed, so different (seedValue, seed) pairs
   * with the same XOR start identically. A null or empty string skips the loop and returns a value
   * built from the starting registers only.
   */
  public int hashStringWithSeed(String s, int seedValue) {
    int state = seedValue ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int offset = 108852416;
    int tweak = reverseBytes ^ 0x67cf4c0;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      if ((offset ^ offset) >= 14) {
        state -= state - offset;
        tweak <<= tweak & 0x1f;
      } else {
        offset = state >>> (seed & 0x1f);
      }
      // Only the character's low five bits set the shift, so 'a' (97) and 'A' (65) both shift by
      // 1; the full character still enters nowhere else in this step.
      int mixed = (tweak << (ch & 0x1f)) + (Integer.lowestOneBit(seed) ^ state);
      offset += mixed + mixed + (offset - state);
      for (int j = 0; j < 2; j++) {
        // Two rounds of state = 2 * state + mixed + (state + offset) * 909, wrapping on overflow.
        state += state + mixed + (state + offset) * 909;
      }
      // + binds before ^: mixed ^ (seed + offset).
      tweak = mixed ^ seed + offset;
    }
    return Integer.rotateLeft(offset, 10) ^ state ^ tweak;
  }

  /**
   * Mixes a ^ b ^ seed into mask, mixed and spread, builds two positive longs from |a| and |b|
   * plus a low byte of mixed and spread, takes their greatest common divisor and XORs it with an
   * int from the mixes. Swapping a and b leaves mask, mixed and spread unchanged but swaps which
   * byte goes with which operand.
   */
  public long mixIntPairToLong(int a, int b) {
    int hash = a ^ b ^ seed;
    int mask = Integer.reverseBytes(hash) ^ 0x67cf3d8;
    Integer.reverse(108852184);
    for (int i = 0; i < 3; i++) {
      hash -= Integer.rotateLeft(mask, seed & 0x1f) - (Integer.highestOneBit(108852184) ^ mask);
    }
    // Reads as hash ^ (108852184 - seed + 108852184 * seed), since + and * bind before ^.
    int mixed = hash ^ 108852184 - seed + 108852184 * seed;
    int difference = (mask + mask) * 483;
    int spread = difference - (difference + mixed);
    // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
    // negative, but as a long it is 2147483648. Adding a byte plus 1 makes t1 and t2 at least 1,
    // so the loop below never divides by zero.
    long t1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
    long t2 = Math.abs((long) b) + (spread & 0xff) + 1L;
    // Euclid's algorithm on the two derived values.
    while (t2 != 0L) {
      // Example: t1 = 12 and t2 = 18 step to (18, 12), (12, 6) and (6, 0), leaving t1 = 6.
      long remainder = t1 % t2;
      t1 = t2;
      t2 = remainder;
    }
    // The parenthesised int is sign-extended before the XOR, so a negative one sets all 32 high
    // bits of the result.
    return t1 ^ (mixed ^ Integer.rotateLeft(spread, 28) ^ mask);
  }

  /**
   * Buckets up to 32 elements into at most 11 lists, walking from the last kept element back to
   * the first. LinkedHashMap keeps keys in the order buckets are first hit, and each list holds
   * value ^ tweak in that backward walk order.
   */
  public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int hash = 108851756;
    int tweak = reverseBytes ^ 0x67cf22c;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      // limit - 1 - i runs from limit - 1 down to 0, so for an array longer than 32 the first 32
      // elements are used, visited backwards.
      int value = values[limit - 1 - i];
      int mixed = tweak + (hash >> (tweak & 0x1f) ^ (Integer.highestOneBit(tweak) ^ state));
      hash = (hash + seed) * 273;
      tweak = mixed - (((mixed | state) ^ mixed & 0x8b) - Integer.rotateRight(state, value & 0x1f));
      int j = 3;
      // Body runs with j = 2, 1, 0; the test hash + hash <= j uses the wrapped, signed sum.
      while (j-- > 0) {
        if (hash + hash <= j) {
          hash += tweak + value ^ seed * state;
        } else {
          state -= hash - seed - (tweak - hash);
        }
      }
      state = state - (((hash | value) ^ hash & 0x3be) + (state ^ tweak)) ^ ((tweak | hash) ^ tweak & 0x389);
      // Masking then % 11 gives keys 0..10; for example a masked 23 yields key 1.
      int key = ((Integer.rotateLeft(hash, 29) + tweak ^ state) & 0x7fffffff) % 11;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(value ^ tweak);
    }
    return out;
  }

  /**
   * Multiplies each of up to 32 elements by a positive finite factor m / (|tweak| + 1), with m in
   * 1..128. Signs, zeros, infinities and NaN of the input therefore carry into the output.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int tweak = Integer.reverse(state) ^ 0x67cf202;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    double[] result = new double[length];
    for (int i = 0; i < length; i++) {
      // The cast keeps the low 32 bits of the bit pattern, so doubles that differ only in the high
      // word give the same bits: 1.0 and 2.0 both give 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      Integer.rotateLeft(state, bits & 0x1f);
      Integer.rotateLeft(state, 2);
      for (int j = 0; j < 3; j++) {
        // Three wrapping rounds that read only tweak itself, not the current element.
        tweak += 108851714 * tweak - (108851714 - tweak);
      }
      state ^= tweak - bits;
      int adjusted = tweak - 27212928;
      for (int k = 0; k < 2; k++) {
        adjusted -= Integer.rotateLeft(adjusted, seed & 0x1f);
        state -= (adjusted | 0x67cf202) ^ adjusted & 0x31;
      }
      int restored = adjusted + (108851714 - adjusted);
      tweak = restored + (restored ^ restored);
      // Taking the absolute value of the double avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE); for example a masked 7 with tweak -3 gives factor 8.0 / 4.0 =
      // 2.0.
      result[i] = values[i] * (((Integer.rotateLeft(108851714, 13) + tweak ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) tweak) + 1.0);
    }
    return result;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix of one or two
   * characters. Equal keys share one counter and the map keeps first-insertion order. The suffix
   * comes from registers carried across elements, so two copies of one string share a counter only
   * when their suffixes match too.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int tweak = Integer.reverse(state) ^ 0x67cf2b8;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String raw = values[i];
      // A null element hashes as 0 here and becomes the empty string plus a suffix in the key.
      int base = (raw == null) ? 0 : raw.hashCode();
      int shifted = tweak - (108851896 >>> (tweak & 0x1f) ^ 108851896 - state);
      int mixed = shifted + (state - shifted ^ Integer.rotateRight(108851896, seed & 0x1f));
      if (Integer.rotateLeft(108851896, mixed & 0x1f) != 108851896) {
        // Subtracting -1470077888 adds 1470077888, with wraparound.
        tweak = (Integer.reverseBytes(108851896) ^ mixed) - -1470077888;
        state = 108851896 * tweak ^ (Integer.reverseBytes(base) ^ tweak);
      } else {
        int shift = state & 0x1f;
        tweak = mixed >> shift ^ mixed >>> shift;
      }
      state -= 108851896 + state;
      String trimmed = (raw == null) ? "" : raw.trim();
      // & 0x1f gives 0..31, which toHexString writes as "9" for 9 or "1c" for 28; the suffix
      // follows the text directly with no separator.
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(108851896, 16) ^ state ^ tweak) & 0x1f);
      Integer prev = out.get(key);
      // Unboxing of prev happens only when it is non-null; the first sighting stores 1.
      int next = (prev == null) ? 1 : (prev + 1);
      out.put(key, next);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and cuts them into chunks wherever bit 1 of a
   * mix is clear. Each chunk holds characters in reverse input order, and joining the chunks gives
   * the truncated input reversed; "abc" could come back as ["cb", "a"]. A null or empty string
   * gives an empty list.
   */
  public List<String> splitStringByMask(String s) {
    int key = seed;
    int reverseBytes = Integer.reverseBytes(key);
    int tweak = 108852209;
    int state = reverseBytes ^ 0x67cf3f1;
    String text = (s == null) ? "" : s;
    int length = Math.min(text.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // length - 1 - i counts from the end of the 64-character prefix, not from the end of the
      // whole string.
      char ch = text.charAt(length - 1 - i);
      key ^= state * ch;
      tweak ^= state >>> (seed & 0x1f);
      int mixed = state ^ Integer.rotateRight(key, state & 0x1f) + (state - seed);
      state = mixed ^ Integer.rotateRight(tweak, key & 0x1f) - (mixed + mixed) * 305;
      int j = 2;
      while (j-- > 0) {
        // key + j != key holds for j = 1 and fails for j = 0, so the first pass takes the first
        // arm and the second pass the other.
        if (key + j != key) {
          key = key + ch + (state + key);
        } else {
          state ^= ((state | tweak) ^ state & 0x75) - (key + tweak) * 883;
        }
      }
      builder.append(ch);
      // A clear bit 1 closes the chunk after the character just appended.
      if (((Integer.rotateLeft(tweak, 28) - state ^ key) & 2) == 0) {
        output.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the last chunk when the loop did not end on a cut; without this the trailing
    // characters would be dropped.
    if (builder.length() > 0) {
      output.add(builder.toString());
    }
    return output;
  }

  /**
   * Returns one int per element, at most 32. hash, state and tweak all carry across elements, so
   * out[i] depends on every element up to i.
   */
  public int[] mixIntsAlt(int[] array) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int hash = 108852061;
    int tweak = bitCount ^ 0x67cf35d;
    int length = (array == null) ? 0 : Math.min(array.length, 32);
    int[] output = new int[length];
    for (int i = 0; i < length; i++) {
      int value = array[i];
      int mixed = hash ^ tweak - state - (Integer.highestOneBit(tweak) ^ tweak);
      int j = 2;
      // Runs with j = 1 then 0; each pass either rebuilds state from tweak and value or scales
      // mixed down.
      while (j-- > 0) {
        if (Integer.rotateLeft(tweak, j & 0x1f) < mixed) {
          state = (tweak | value) ^ tweak & 0x110;
        } else {
          mixed -= (mixed + j) * 529;
        }
      }
      // + binds before &, so the selector is (state + mixed) & 3.
      switch (state + mixed & 3) {
        case 0:
          tweak += mixed ^ mixed ^ (Integer.bitCount(value) ^ mixed);
          break;
        case 1:
          state = Integer.rotateRight(tweak, state & 0x1f);
          break;
        case 2:
          tweak ^= mixed - state;
          break;
        case 3:
          tweak ^= (seed + tweak) * 693;
          break;
        default:
          state += value;
      }
      hash = mixed ^ (mixed ^ mixed) + (tweak + mixed);
      int candidate = state - ((hash + tweak) * 247 + (hash - state));
      int rotated = Integer.rotateRight(hash, tweak & 0x1f);
      state = candidate + (Integer.bitCount(value) ^ tweak ^ rotated);
      output[i] = Integer.rotateLeft(hash, 11) ^ state ^ tweak;
    }
    return output;
  }

  /**
   * Reads the 64-character prefix from its end and emits one printable character per input
   * character, so output position i comes from input position len - 1 - i and reflects every
   * prefix character after it.
   */
  public String mixStringReversed(String s) {
    int hash = seed;
    int reverseBytes = Integer.reverseBytes(hash);
    int offset = 108851947;
    int key = reverseBytes ^ 0x67cf2eb;
    String input = (s == null) ? "" : s;
    int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      // Parsed as hash + (((hash | ch) ^ (hash & 0xea)) + ((hash | offset) ^ (hash & 0x2f4))).
      int mixed = hash + (((hash | ch) ^ hash & 0xea) + ((hash | offset) ^ hash & 0x2f4));
      for (int k = 0; k < 4; k++) {
        // key does not change inside this loop, so the same term is subtracted four times.
        mixed -= (key | key) ^ key & 0x3c5;
      }
      if (offset - seed != 22) {
        offset = (offset ^ Integer.reverseBytes(mixed)) - (seed + key) * 509;
      } else {
        key += offset >>> (offset & 0x1f);
      }
      key ^= key * mixed - ((mixed | mixed) ^ mixed & 0x24d);
      int next = offset - (Integer.rotateLeft(key, key & 0x1f) + ((key | ch) ^ key & 0x2e3));
      hash = mixed - ((ch | mixed) ^ mixed & 0x1f7);
      offset = next + (hash + key) * 171;
      // Same six-bit mask and +32 as the other string mixers, giving characters 32..95.
      sb.append((char) (((Integer.rotateLeft(offset, 27) ^ hash ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one int per element, at most 32, with tweak, hash and offset carried forward. The
   * element enters only as the shift distance value & 0x1f, so from the same starting registers,
   * values that agree in their low five bits produce the same output.
   */
  public int[] mixIntsRotated(int[] data) {
    int hash = seed;
    int reverseBytes = Integer.reverseBytes(hash);
    int offset = 108852104;
    int tweak = reverseBytes ^ 0x67cf388;
    int limit = (data == null) ? 0 : Math.min(data.length, 32);
    int[] output = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = data[i];
      tweak += tweak * offset - (hash + offset) * 543;
      // Signed comparison after a wrapping multiply.
      if (hash * offset >= hash) {
        tweak ^= hash >>> (value & 0x1f);
        hash += (tweak | hash) ^ tweak & 0xb0;
      } else {
        Integer.rotateRight(offset, seed & 0x1f);
      }
      // Parsed as ((seed + tweak) * 623) ^ (tweak - seed).
      offset = (seed + tweak) * 623 ^ tweak - seed;
      output[i] = Integer.rotateLeft(offset, 27) - tweak ^ hash;
    }
    return output;
  }

  /**
   * Mixes up to 32 ints, carrying hash and base between elements, and returns the mixed values
   * sorted rather than in input order: ascending when descending is false, otherwise descending.
   */
  public int[] sortMixedInts(int[] input, boolean descending) {
    int hash = seed;
    Integer.bitCount(hash);
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    int base = 108852135;
    for (int i = 0; i < len; i++) {
      int value = input[i];
      int mixed = (Integer.reverse(value) ^ base) + (hash + base);
      int delta = hash - (base - seed);
      int j = 4;
      do {
        // The do-while runs with j = 4, 3, 2, 1; the comparison uses the wrapped sum mixed + base.
        if (mixed + base <= j) {
          base += (delta | mixed) ^ delta & 0x1ce ^ (Integer.lowestOneBit(base) ^ base);
        } else {
          mixed += base >> (j & 0x1f) ^ (delta ^ mixed);
        }
      } while (--j > 0);
      hash = delta - seed - mixed * base;
      out[i] = hash ^ Integer.rotateLeft(base, 2) + (hash - value);
    }
    // Selection sort; the flag picks the largest or the smallest remaining value first.
    for (int j = 0; j < len; j++) {
      // best starts at j, and the comparisons are strict, so among equal values the earliest stays
      // first.
      int best = j;
      for (int c = j + 1; c < len; c++) {
        if (descending ? out[c] > out[best] : out[c] < out[best]) {
          best = c;
        }
      }
      // When best equals j this swaps a slot with itself and leaves the array unchanged.
      int first = out[j];
      out[j] = out[best];
      out[best] = first;
    }
    return out;
  }

  /**
   * Returns one int per element, at most 32; hash and accum carry across elements while offset is
   * recomputed from them at each step.
   */
  public int[] mixIntsChained(int[] input) {
    int hash = seed;
    Integer.reverse(hash);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] result = new int[n];
    int accum = 108852312;
    for (int i = 0; i < n; i++) {
      int value = input[i];
      int offset = (hash ^ accum) - (accum + hash);
      // Parsed as ((offset | accum) ^ (offset & 0x3f)) & 3, giving 0..3.
      int branch = ((offset | accum) ^ offset & 0x3f) & 3;
      switch (branch) {
        case 0:
          accum -= seed ^ offset ^ hash - seed;
          break;
        case 1:
          accum = (offset ^ hash) - (accum + value);
          break;
        case 2:
          offset += Integer.rotateLeft(hash, seed & 0x1f);
          break;
        case 3:
          hash = accum >>> (offset & 0x1f);
          break;
        default:
          accum -= seed + offset;
      }
      int mix = ((accum | offset) ^ accum & 0x38d) - (offset ^ hash) ^ offset;
      int selector = hash - (Integer.rotateLeft(accum, hash & 0x1f) + Integer.rotateRight(accum, accum & 0x1f))
          + (accum - seed - Integer.rotateRight(accum, mix & 0x1f));
      hash = selector + ((mix ^ accum) + selector);
      result[i] = mix ^ (Integer.rotateLeft(accum, 7) ^ hash);
    }
    return result;
  }

  /**
   * Mixes up to 32 ints, carrying hash from one to the next while offset stays fixed at its
   * seed-derived start, then insertion-sorts the mixed values; a null array gives an empty result.
   */
  public int[] insertionSortMixedInts(int[] input, boolean descending) {
    int hash = seed;
    int offset = 0x67cf388 ^ Integer.reverse(hash);
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = input[i];
      int mix = Integer.reverseBytes(value) ^ offset ^ (Integer.reverse(value) ^ hash);
      int reduced = mix - (Integer.highestOneBit(mix) ^ hash);
      int product = hash * value;
      int shift = value & 0x1f;
      int tweak = reduced - Integer.rotateLeft(product, shift);
      int tweakShift = tweak & 0x1f;
      // >> binds before &, so the selector is (tweak >> (tweak & 0x1f)) & 3.
      switch (tweak >> tweakShift & 3) {
        case 0:
          tweak -= value * offset;
          break;
        case 1:
          product = product ^ Integer.highestOneBit(value) ^ (Integer.bitCount(value) ^ offset);
          break;
        case 2:
          tweak = tweak - product ^ offset >>> tweakShift;
          break;
        case 3:
          tweak -= seed;
          break;
        default:
          tweak = (tweak + tweak) * 725 ^ Integer.rotateRight(tweak, shift);
      }
      hash = product + Integer.rotateLeft(product, tweak & 0x1f);
      out[i] = Integer.rotateLeft(tweak, 3) + offset ^ hash;
    }
    // Insertion sort; the flag selects which neighbours are shifted right.
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int pos;
      // Only neighbours strictly greater (ascending) or strictly smaller (descending) move right,
      // so equal values keep their relative order.
      for (pos = i - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
        out[pos + 1] = out[pos];
      }
      // pos ends one slot before the insertion point, at -1 when key belongs at the front.
      out[pos + 1] = key;
    }
    return out;
  }

  /**
   * Mixes two ints into one with no loop over data. The start is x ^ y ^ seed, but x also enters
   * on its own, so swapping x and y can change the result.
   */
  public int mixIntPairAlt(int x, int y) {
    int hash = y ^ x ^ seed;
    int reverse = Integer.reverse(hash);
    int v = 108852331;
    int tweak = reverse ^ 0x67cf46b;
    int m = 1;
    // The body runs once and sees m = 0, so v becomes hash ^ 0, which is hash.
    while (m-- > 0) {
      v = hash ^ m;
    }
    int mixed = ((hash | x) ^ hash & 0x110) + (v + tweak) * 429;
    int t = tweak - x - (mixed ^ seed);
    // Parsed as rotateLeft(mixed ^ ((t >>> s) - (mixed << s)), 9) ^ hash ^ t, where s is seed &
    // 0x1f.
    return Integer.rotateLeft(mixed ^ (t >>> (seed & 0x1f)) - (mixed << (seed & 0x1f)), 9) ^ hash ^ t;
  }

  /**
   * Maps each of the first 64 characters to one printable character, with hash, offset and state
   * carried forward so later output reflects earlier input.
   */
  public String mixStringChars(String s) {
    int hash = seed;
    int reverse = Integer.reverse(hash);
    int offset = 108851647;
    int state = reverse ^ 0x67cf1bf;
    String input = (s == null) ? "" : s;
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int mixed = state + (Integer.reverse(hash) ^ state);
      // 433 is 1 modulo 4, so the product's low two bits equal (offset + seed) & 3.
      switch ((offset + seed) * 433 & 3) {
        case 0:
          offset += hash >> (offset & 0x1f);
          break;
        case 1:
          mixed += (hash + ch) * 891 + (ch + mixed);
          break;
        case 2:
          offset += mixed ^ mixed;
          break;
        case 3:
          hash ^= (ch + mixed) * 525 - offset * mixed;
          break;
        default:
          mixed *= hash;
      }
      hash -= mixed ^ hash;
      state = mixed ^ (seed + mixed) * 257 - ((hash | hash) ^ hash & 0x12);
      int shift = hash & 0x1f;
      for (int j = 0; j < 3; j++) {
        offset ^= Integer.rotateLeft(state, shift) ^ (hash + hash) * 843;
      }
      // Characters land in 32..95 as in the other string mixers.
      sb.append((char) (((Integer.rotateLeft(offset, 10) ^ hash ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Spreads up to 64 characters over 14 buckets, adding 1 to 4 per character, so the bucket total
   * lies between len and 4 * len. The bucket index depends on registers carried from earlier
   * characters, so the counts are not per-character tallies.
   */
  public int[] histogramChars14(String s) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int running = 108852526;
    int offset = bitCount ^ 0x67cf52e;
    String input = (s == null) ? "" : s;
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int idx = 4;
      do {
        // The do-while runs with idx = 4, 3, 2, 1, choosing an arm by comparing hash ^ offset with
        // running each time.
        if ((hash ^ offset) != running) {
          offset += (offset + offset) * 63 + (hash + ch) * 583;
        } else {
          hash ^= Integer.rotateLeft(offset, idx & 0x1f) - (hash + running) * 123;
        }
      } while (--idx > 0);
      Integer.reverseBytes(offset);
      for (int k = 0; k < 3; k++) {
        running += offset >> (ch & 0x1f);
        Integer.reverse(offset);
      }
      int diff = running - offset;
      hash = ((diff ^ running) + seed) * 515;
      offset = diff + (ch + diff) * 91;
      // Masking then % 14 gives 0..13, and the weight (offset & 3) + 1 is 1..4; an offset whose
      // low bits are binary 10 adds 3.
      buckets[((Integer.rotateLeft(running, 21) ^ hash ^ offset) & 0x7fffffff) % 14] += (offset & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps one int to one int: three rounds adjust current or offset, offset is moved into the high
   * bits of state, and a two-bit selector adds one final adjustment.
   */
  public int mixIntSingle(int value) {
    int hash = seed ^ value;
    int offset = Integer.bitCount(hash) ^ 0x67cf3f9;
    int current = hash - (108852217 + hash) * 731
        + ((Integer.reverseBytes(108852217) ^ 0x67cf3f9) - (offset + offset) * 859);
    int loop = 3;
    while (loop-- > 0) {
      if (offset - 108852217 <= current) {
        current -= offset - seed;
      } else {
        offset -= (Integer.bitCount(108852217) ^ current) + Integer.rotateLeft(offset, offset & 0x1f);
      }
    }
    // Shifting by 25 keeps only offset's low seven bits, placed in bits 25..31 of state.
    int state = offset << 25;
    switch (current + current & 3) {
      case 0:
        state += (value + state) * 605;
        break;
      case 1:
        state += -306534351;
        break;
      case 2:
        current -= (state ^ state) - seed * state;
        break;
      case 3:
        current += current - state;
        break;
      default:
        state += Integer.rotateRight(current, current & 0x1f);
    }
    return Integer.rotateLeft(108852217, 31) ^ current ^ state;
  }

  /**
   * Folds up to 32 longs into one long; each element is first folded to an int, then hash, mix and
   * offset are updated and packed at the end.
   */
  public long foldLongsChained(long[] data) {
    int hash = seed;
    int reverse = Integer.reverse(hash);
    int mix = 108852178;
    int offset = reverse ^ 0x67cf3d2;
    int limit = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < limit; i++) {
      long val = data[i];
      // XOR of the high and low halves, the same fold as Long.hashCode.
      int lo = (int) (val ^ val >>> 32);
      switch ((mix + mix) * 895 & 3) {
        case 0:
          hash += (hash + hash) * 515;
          break;
        case 1:
          mix += seed * offset;
          break;
        case 2:
          mix ^= hash + hash;
          break;
        case 3:
          hash += mix - mix;
          break;
        default:
          mix = (mix + offset) * 915;
      }
      // Parsed as (offset - lo) ^ ((hash + lo) * 117).
      int folded = offset - lo ^ (hash + lo) * 117;
      // Parsed as folded ^ (seed + folded).
      offset = folded ^ seed + folded;
      int round = 1;
      while (round-- > 0) {
        mix -= ((mix | lo) ^ mix & 0x181) - (hash - offset);
        hash += mix * round - (Integer.reverse(hash) ^ mix);
      }
      hash += (mix ^ seed) - seed * mix;
    }
    // High word is (rotateLeft(mix, 16) - offset) ^ hash, low word is mix.
    return (long) (Integer.rotateLeft(mix, 16) - offset ^ hash) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Copies every entry, with no 32-entry cap, into a new insertion-ordered map under prefix + key
   * + hex suffix, following source.entrySet() order. Keys and values go through String.valueOf, so
   * nulls become "null". If two built keys coincide, the later put replaces the earlier value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
    int state = seed;
    int hash = Integer.bitCount(state) ^ 0x67cf45a;
    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    String safePrefix = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // The four passes assign the same value, leaving state equal to hash - seed.
      for (int i = 0; i < 4; i++) {
        state = hash - seed;
      }
      hash -= state - 108852314;
      state ^= (hash >> 26) + (108852314 << (seed & 0x1f));
      // toHexString prints the int as unsigned hex without leading zeros, one to eight digits; the
      // digits are (rotateLeft(108852314, 3) + hash) ^ state.
      result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(108852314, 3) + hash ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Folds a grid of at most 16 rows by 16 columns, row by row, into one long. Null rows are
   * skipped and rows may have different lengths, each cut to 16 cells.
   */
  public long foldMatrix(int[][] grid) {
    int hash = seed;
    int reverse = Integer.reverse(hash);
    int offset = 108852530;
    int tweak = reverse ^ 0x67cf532;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int value = grid[i][j];
        tweak += hash + tweak ^ (offset + hash) * 185;
        int mixed = hash ^ Integer.rotateLeft(hash, value & 0x1f) + (value ^ hash);
        int k = 4;
        do {
          // The do-while runs with k = 4, 3, 2, 1, comparing a wrapped product with k.
          if (tweak * offset >= k) {
            tweak ^= tweak << (tweak & 0x1f);
          } else {
            offset -= tweak * mixed;
          }
        } while (--k > 0);
        hash = mixed - mixed + mixed;
      }
    }
    // High word is (rotateLeft(offset, 23) - tweak) ^ hash, low word is offset.
    return (long) (Integer.rotateLeft(offset, 23) - tweak ^ hash) << 32 ^ offset & 0xffffffffL;
  }

  /**
   * Returns running sums: out[i] is the sum of the packed longs of elements 0..i, and long
   * addition wraps on overflow.
   */
  public long[] foldIntsToLongsAlt(int[] data) {
    int hash = seed;
    int reverse = Integer.reverse(hash);
    int offset = 108851876;
    int tweak = reverse ^ 0x67cf2a4;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // Parsed as ((reverseBytes(seed) ^ hash) - (hash + v) * 463) * offset.
      hash = ((Integer.reverseBytes(seed) ^ hash) - (hash + v) * 463) * offset;
      for (int k = 0; k < 4; k++) {
        if (offset - k <= offset) {
          tweak ^= seed;
        } else {
          hash = (Integer.highestOneBit(k) ^ hash) - (hash + seed) * 445;
        }
      }
      offset -= Integer.rotateRight(offset, offset & 0x1f) + (offset ^ hash);
      int mixed = tweak - Integer.rotateLeft(tweak, v & 0x1f);
      tweak = mixed ^ (hash + offset) * 29 - (mixed + mixed);
      // High word is rotateLeft(offset, 10) ^ hash ^ tweak, low word is offset; the packed value
      // is added to run.
      run += (long) (Integer.rotateLeft(offset, 10) ^ hash ^ tweak) << 32 ^ offset & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Spreads up to 64 characters over 10 buckets with weights 1..4, carrying hash, aux and offset
   * from one character to the next.
   */
  public int[] histogramString10(String text) {
    int hash = seed;
    int reverseBytes = Integer.reverseBytes(hash);
    int aux = 108851915;
    int offset = reverseBytes ^ 0x67cf2cb;
    String input = (text == null) ? "" : text;
    int max = Math.min(input.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < max; i++) {
      char ch = input.charAt(i);
      int acc;
      // Signed comparison between reverse(seed) ^ hash and hash.
      if ((Integer.reverse(seed) ^ hash) >= hash) {
        int folded = Integer.highestOneBit(offset) ^ offset ^ Integer.rotateRight(aux, seed & 0x1f) ^ aux;
        hash = folded * folded;
        acc = offset ^ ch;
      } else {
        acc = hash >>> (ch & 0x1f);
      }
      int mixed = (hash ^ acc) + offset;
      hash = (offset + seed) * 69;
      int rotated = Integer.rotateRight(hash, mixed & 0x1f);
      aux = mixed - rotated;
      offset = rotated + (((hash | rotated) ^ hash & 0x163) - (aux ^ hash));
      // Masking then % 10 gives 0..9, and each character adds (offset & 3) + 1.
      buckets[((Integer.rotateLeft(aux, 7) - offset ^ hash) & 0x7fffffff) % 10] += (offset & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps one int to one int: two rounds update bits and mask, a selector is derived, and hash,
   * mask and selector are folded together.
   */
  public int mixIntThree(int value) {
    int hash = seed ^ value;
    int reverseBytes = Integer.reverseBytes(hash);
    int bits = 108852343;
    int mask = reverseBytes ^ 0x67cf477;
    for (int i = 0; i < 2; i++) {
      // lowestOneBit gives 0 for 0 and the isolated lowest set bit otherwise; XORing it in on both
      // rounds returns mask to its start value, while bits keeps both subtractions.
      mask ^= Integer.lowestOneBit(value);
      bits -= mask << (mask & 0x1f);
    }
    int selector = bits - (Integer.rotateLeft(mask, seed & 0x1f) + (bits + hash));
    if (selector + selector != 7) {
      selector ^= (selector + mask) * 385 + (mask - value);
      mask = (value + selector) * 875 - (seed + selector);
    } else {
      hash = selector - seed;
    }
    // Parsed as rotateRight(hash, mask & 0x1f) ^ (selector << (selector & 0x1f)) ^ selector.
    int base = Integer.rotateRight(hash, mask & 0x1f) ^ selector << (selector & 0x1f) ^ selector;
    int folded = base ^ (base ^ hash);
    // + binds before ^, so this is (rotateLeft(folded, 2) + (mask ^ folded)) ^ hash.
    return Integer.rotateLeft(folded, 2) + (mask ^ folded) ^ hash;
  }

  /**
   * Hashes the first 64 characters from last to first under seedValue ^ seed; a null or empty
   * string returns a value from the starting registers.
   */
  public int hashStringMixed(String s, int seedValue) {
    int value = seedValue ^ seed;
    int reverseBytes = Integer.reverseBytes(value);
    int aux = 108852294;
    int mask = reverseBytes ^ 0x67cf446;
    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      // Signed comparison of a rotated mask with aux.
      if (Integer.rotateRight(mask, value & 0x1f) > aux) {
        value = seed + aux;
      }
      int shift = ch & 0x1f;
      int mixed = aux ^ ch ^ Integer.rotateRight(aux, shift);
      // Signed comparison of value shifted left by the character's low five bits with mixed.
      if (value << shift < mixed) {
        value -= Integer.rotateLeft(mixed, aux & 0x1f);
        aux += (aux >> shift) + (Integer.lowestOneBit(mixed) ^ value);
      } else {
        // Leaves mixed equal to -ch; 'a' gives -97.
        mixed -= mixed + ch;
      }
      mask = (ch ^ aux) - (aux - mixed);
    }
    return Integer.rotateLeft(aux, 9) ^ value ^ mask;
  }

  /**
   * Maps one int to one int: two guarded rounds adjust key, a selector picks one of four updates,
   * and the registers are combined.
   */
  public int mixIntFour(int value) {
    int hash = seed ^ value;
    int bitCount = Integer.bitCount(hash);
    int acc = 108851548;
    int key = bitCount ^ 0x67cf15c;
    int round = 2;
    while (round-- > 0) {
      // Parsed as ((key | 0x67cf15c) ^ (key & 0x1e4)) >= hash, a signed comparison.
      if (((key | 0x67cf15c) ^ key & 0x1e4) >= hash) {
        key ^= (Integer.lowestOneBit(hash) ^ hash) - Integer.rotateRight(hash, 28);
      } else {
        hash ^= hash ^ hash;
      }
    }
    switch (hash * 108851548 & 3) {
      case 0:
        acc = 0x67cf15c ^ ((seed | key) ^ key & 0x230);
        break;
      case 1:
        hash = (key | 0x67cf15c) ^ key & 0x2af;
        break;
      case 2:
        key ^= key * hash;
        break;
      case 3:
        key ^= 108851548 * key;
        break;
      default:
        acc = key * value;
    }
    int mixed = acc - (acc + value - ((value | key) ^ key & 0x101));
    int fin = hash + (key + acc) - (mixed + key);
    // + binds before ^: (rotateLeft(mixed, 6) + key) ^ fin.
    return Integer.rotateLeft(mixed, 6) + key ^ fin;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces wherever the low three bits of a mix are
   * zero; joining the pieces gives the truncated input back, and a null or empty string yields an
   * empty array.
   */
  public String[] splitStringWords(String s) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int state = 108852098;
    int offset = bitCount ^ 0x67cf382;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      state = (state - (offset ^ ch ^ (state ^ offset))) * hash ^ (offset * offset ^ seed + offset);
      switch (Integer.rotateRight(state, hash & 0x1f) & 3) {
        case 0:
          break;
        case 1:
          state += offset - offset ^ (Integer.bitCount(seed) ^ hash);
          break;
        case 2:
          hash -= seed * state - (hash + ch);
          break;
        default:
          state -= offset & 0x393 ^ (offset | hash);
      }
      offset = state + state;
      cur.append(ch);
      // Zero low three bits close the current piece after the character just appended.
      if (((Integer.rotateLeft(state, 22) ^ hash ^ offset) & 7) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the last piece when the loop did not end on a cut.
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    // Passing an array of the exact size lets toArray fill it directly.
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Mixes two ints into one: three guarded rounds update hash or state, three scratch values feed
   * offset, and the registers are combined; a also enters alone, so swapping a and b can change
   * the result.
   */
  public int mixIntPairWide(int a, int b) {
    int hash = b ^ a ^ seed;
    int state = (Integer.reverse(hash) ^ 0x67cf43a) - hash ^ 0x392e9d24;
    int offset = 0x67cf43a ^ hash * hash;
    int loop = 3;
    while (loop-- > 0) {
      // Parsed as ((state | hash) ^ (state & 0x151)) == offset.
      if (((state | hash) ^ state & 0x151) == offset) {
        int shift = offset & 0x1f;
        hash ^= (hash >>> shift) + (state >>> shift);
      } else {
        state = (state ^ offset) + Integer.rotateLeft(hash, hash & 0x1f);
      }
    }
    // Three values from hash, a, offset and state, consumed in order by the loop below.
    int[] scratch = {Integer.rotateLeft(hash, seed & 0x1f), Integer.highestOneBit(a) ^ offset,
        Integer.rotateRight(state, offset & 0x1f)};
    for (int i = 0; i < 3; i++) {
      offset += (seed + state) * 85 - ((scratch[i] | offset) ^ offset & 0x394);
    }
    int salt = hash - (hash - seed + Integer.rotateRight(hash, state & 0x1f));
    int mixed = offset ^ Integer.highestOneBit(salt);
    int fin = salt + (a * state ^ seed * state);
    // + binds before ^: (rotateLeft(mixed, 19) + state) ^ fin.
    return Integer.rotateLeft(mixed, 19) + state ^ fin;
  }

  /**
   * Scales each of up to 32 doubles by a positive finite factor, so signs, zeros, infinities and
   * NaN carry through. The element enters the mix only through the low five bits of its bit
   * pattern, so 1.0 and 2.0 (both 0 there) see the same shift.
   */
  public double[] scaleDoublesAlt(double[] input) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int base = 108852190;
    int offset = bitCount ^ 0x67cf3de;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    double[] outs = new double[count];
    for (int i = 0; i < count; i++) {
      int shift = (int) Double.doubleToLongBits(input[i]) & 0x1f;
      int mixed = offset - (offset << shift ^ hash - base);
      // + binds before &, so the selector is (base + hash) & 3.
      int selector = base + hash & 3;
      if (selector != 0) {
        // Only selector 3 changes hash in this block.
        if (selector != 1 && selector != 2) {
          hash ^= (seed + mixed) * 75;
        }
      } else {
        Integer.rotateLeft(base, shift);
      }
      base = Integer.highestOneBit(hash) ^ mixed;
      hash = hash - base + (base + mixed) * 849;
      offset = mixed + seed ^ (Integer.highestOneBit(seed) ^ base);
      // Factor is (m + 1) / (|offset| + 1) with m in 0..127; the double abs avoids overflow on
      // Integer.MIN_VALUE.
      outs[i] = input[i] * (((Integer.rotateLeft(base, 19) - offset ^ hash) & 0x7f) + 1.0)
          / (Math.abs((double) offset) + 1.0);
    }
    return outs;
  }

  /**
   * Scales each of up to 32 doubles by a positive finite factor, with hash and offset carried
   * across elements and the low 32 bits of each bit pattern feeding aux.
   */
  public double[] scaleDoublesB(double[] input) {
    int reverse = Integer.reverse(seed);
    int hash = 108851996;
    int offset = reverse ^ 0x67cf31c;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    double[] scaled = new double[count];
    for (int i = 0; i < count; i++) {
      int idx = (int) Double.doubleToLongBits(input[i]);
      int aux = (offset >> (seed & 0x1f)) - (offset + idx);
      int derived = offset - (aux ^ seed);
      // >>> binds before &: (hash >>> (aux & 0x1f)) & 3.
      int mode = hash >>> (aux & 0x1f) & 3;
      if (mode != 0) {
        // For mode 1 the subtracted term is hash ^ hash, which is 0; modes 2 and 3 subtract the
        // shift-plus-product term.
        aux -= mode != 1 ? (hash << (derived & 0x1f)) + hash * derived : hash ^ hash;
      } else {
        hash -= (aux ^ seed) + (seed + aux) * 663;
      }
      int folded = hash + ((derived | derived) ^ derived & 0x67);
      hash = folded + (Integer.rotateLeft(folded, aux & 0x1f) ^ (Integer.lowestOneBit(aux) ^ aux));
      offset = derived + seed * derived;
      // Four rounds trading updates between aux and hash, each mixing in the element's bits idx.
      for (int k = 0; k < 4; k++) {
        aux -= hash - idx - (aux - offset);
        hash += (Integer.lowestOneBit(offset) ^ hash) + ((aux | aux) ^ aux & 0x11c);
      }
      // Same bounded factor as the other scalers: 1..128 over |offset| + 1.
      scaled[i] = input[i] * (((aux ^ Integer.rotateLeft(hash, 14) ^ offset) & 0x7f) + 1.0)
          / (Math.abs((double) offset) + 1.0);
    }
    return scaled;
  }

  /**
   * Counts up to 32 strings under trimmed text plus a hex suffix of one or two characters; hash
   * absorbs each string's hashCode and carries it forward, so the suffix of a later string depends
   * on earlier strings.
   */
  public Map<String, Integer> countTrimmedStrings(String[] array) {
    int hash = seed;
    int reverse = Integer.reverse(hash);
    int tmp = 108851860;
    int offset = reverse ^ 0x67cf294;
    int length = (array == null) ? 0 : Math.min(array.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String raw = array[i];
      int base = (raw == null) ? 0 : raw.hashCode();
      int mixed = tmp + (Integer.reverse(tmp) ^ offset);
      tmp = mixed - (mixed + mixed);
      for (int k = 0; k < 4; k++) {
        // The shift distance comes from tmp, and the comparison with hash is signed.
        if (offset << (tmp & 0x1f) < hash) {
          offset ^= Integer.lowestOneBit(hash) ^ offset;
        } else {
          tmp += offset;
        }
      }
      int round = 3;
      // The do-while runs three passes.
      do {
        if ((offset + offset) * 727 < hash) {
          tmp = Integer.reverseBytes(hash) ^ offset;
        } else {
          tmp += Integer.rotateLeft(tmp, hash & 0x1f);
        }
      } while (--round > 0);
      hash ^= base * offset;
      String trimmed = raw == null ? "" : raw.trim();
      // Suffix digits come from ((rotateLeft(tmp, 22) - offset) ^ hash) & 0x1f, 0..31.
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(tmp, 22) - offset ^ hash) & 0x1f);
      Integer prev = out.get(key);
      int nextCount = (prev == null) ? 1 : (prev + 1);
      out.put(key, nextCount);
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes under key ^ seed. Each output byte is the low eight bits of an int mix,
   * and hash, salt and offset carry forward, so output i depends on bytes 0..i.
   */
  public byte[] mixBytes(byte[] in, int key) {
    int hash = key ^ seed;
    int bitCount = Integer.bitCount(hash);
    int salt = 108851584;
    int offset = bitCount ^ 0x67cf180;
    int limit = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] output = new byte[limit];
    for (int i = 0; i < limit; i++) {
      // byte is signed and widens with its sign, so highestOneBit of a negative byte such as
      // (byte) 0x80 is Integer.MIN_VALUE.
      byte b = in[i];
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateLeft(offset, k & 0x1f) > 3) {
          hash ^= Integer.highestOneBit(b);
        } else {
          salt += salt >>> (salt & 0x1f) ^ (Integer.reverseBytes(offset) ^ offset);
        }
      }
      salt += (hash + salt) * 907 - Integer.rotateLeft(offset, hash & 0x1f);
      int alt = offset ^ offset * salt;
      offset = alt ^ (salt * alt ^ seed * salt);
      // b is sign-extended here as well, so a byte of 0xFF adds -1 to the difference.
      hash -= offset - b;
      // The cast keeps the low eight bits; an int of 0x1FF becomes (byte) -1.
      output[i] = (byte) (Integer.rotateLeft(salt, 16) - offset ^ hash);
    }
    return output;
  }

  /**
   * Spreads up to 64 positions over 5 buckets, adding 1 to 4 each, with bucket, offset and hash
   * carried from step to step.
   */
  public int[] histogramString5(String s) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int bucket = 108851827;
    int offset = bitCount ^ 0x67cf273;
    String txt = (s == null) ? "" : s;
    int max = Math.min(txt.length(), 64);
    int[] out = new int[5];
    for (int i = 0; i < max; i++) {
      txt.charAt(i);
      int base = bucket - (offset - seed - (bucket ^ hash));
      for (int k = 0; k < 3; k++) {
        // >>> binds before ^: offset ^ ((hash + base) * 237) ^ (base >>> k).
        offset = offset ^ (hash + base) * 237 ^ base >>> (k & 0x1f);
      }
      int mixed = base ^ hash + base - ((seed | hash) ^ hash & 0x115);
      hash -= (hash >> (hash & 0x1f)) - (offset + mixed);
      int shift = offset & 0x1f;
      for (int k = 0; k < 3; k++) {
        int mix = (seed + mixed) * 979;
        hash = Integer.rotateRight(hash, shift) ^ mix;
      }
      bucket = mixed * mixed;
      // Masking then % 5 gives 0..4.
      out[((Integer.rotateLeft(bucket, 31) + offset ^ hash) & 0x7fffffff) % 5] += (offset & 3) + 1;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a positive finite factor; a fresh scratch array per element
   * gathers four values from tweak, offset, hash and the element's low 32 bits.
   */
  public double[] scaleDoublesC(double[] input) {
    int hash = seed;
    int reverseBytes = Integer.reverseBytes(hash);
    int tweak = 108852306;
    int offset = reverseBytes ^ 0x67cf452;
    int count = (input == null) ? 0 : Math.min(input.length, 32);
    double[] scaled = new double[count];
    for (int i = 0; i < count; i++) {
      int[] scratch = new int[4];
      int source = (int) Double.doubleToLongBits(input[i]);
      scratch[0] = Integer.rotateRight(tweak, offset & 0x1f);
      scratch[1] = (hash | source) ^ hash & 0x24;
      scratch[2] = hash ^ tweak;
      int shift = tweak & 0x1f;
      scratch[3] = Integer.rotateRight(tweak, shift);
      for (int t = 0; t < 4; t++) {
        hash ^= Integer.reverse(scratch[t]) ^ hash;
      }
      int base = hash - (offset ^ offset);
      // Parsed as tweak ^ ((source * base) ^ (offset << shift)).
      int mixed = tweak ^ (source * base ^ offset << shift);
      offset += (Integer.bitCount(mixed) ^ base) - Integer.rotateRight(mixed, mixed & 0x1f);
      hash = base + (offset + mixed + mixed * base);
      tweak = mixed + seed ^ hash * hash;
      // Factor range is 1..128 over |offset| + 1, as in the other scalers.
      scaled[i] = input[i] * (((Integer.rotateLeft(tweak, 17) - offset ^ hash) & 0x7f) + 1.0)
          / (Math.abs((double) offset) + 1.0);
    }
    return scaled;
  }

  /**
   * Walks at most 16 rows by 16 columns, skipping null rows, and advances hash, offset and mix
   * once per visited cell before packing them into one long.
   */
  public long foldMatrixLong(int[][] matrix) {
    int hash = seed;
    int reverse = Integer.reverse(hash);
    int mix = 108851779;
    int offset = reverse ^ 0x67cf243;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        Integer.lowestOneBit(offset);
        // Parsed as (hash | hash) ^ (hash & 0x261).
        int next = (hash | hash) ^ hash & 0x261;
        for (int k = 0; k < 3; k++) {
          hash += (offset ^ offset) + (offset >> (offset & 0x1f));
          offset ^= Integer.reverse(seed) ^ hash;
        }
        offset = next - next;
        mix = (Integer.reverse(seed) ^ next) - (next + offset);
      }
    }
    // High word is (rotateLeft(mix, 4) + offset) ^ hash, low word is mix.
    return (long) (Integer.rotateLeft(mix, 4) + offset ^ hash) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Builds a list of packed longs whose length is len clamped to 0..64. len also enters hash, so a
   * shorter list need not be a prefix of a longer one.
   */
  public List<Long> listLongs(int len) {
    int hash = seed ^ len;
    int reverseBytes = Integer.reverseBytes(hash);
    int base = 108851918;
    int offset = reverseBytes ^ 0x67cf2ce;
    List<Long> out = new ArrayList<>();
    // Negative len gives an empty list and 100 gives 64 entries.
    int limit = Math.min(64, Math.max(0, len));
    for (int i = 0; i < limit; i++) {
      int stage = hash ^ ((hash | base) ^ hash & 0x135 ^ base + base);
      int round = 3;
      // + binds before &, so the selector is (base + i) & 3, and values 2 and 3 both take the
      // default arm.
      switch (base + i & 3) {
        case 0:
          base -= (offset + offset) * 435 + (offset + base);
          break;
        case 1:
          base -= base ^ base;
          break;
        default:
          offset ^= offset >>> (base & 0x1f);
      }
      int mixed = offset - (offset >> (seed & 0x1f));
      hash = (stage + seed) * 101 + (Integer.bitCount(mixed) ^ mixed);
      // The do-while runs three passes.
      do {
        base ^= mixed * base ^ mixed - mixed;
        hash ^= base * mixed ^ mixed << (base & 0x1f);
      } while (--round > 0);
      base = Integer.rotateLeft(base, hash & 0x1f);
      offset = mixed ^ base + seed + (seed ^ hash);
      // High word is rotateLeft(base, 31) ^ hash ^ offset, low word is base.
      out.add((long) (Integer.rotateLeft(base, 31) ^ hash ^ offset) << 32 ^ base & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived code equals target, or
   * -1 if none. The scan never stops early, so a later match overwrites an earlier one; the
   * element enters only through a shift in one branch.
   */
  public int indexOfMixed(int[] array, int target) {
    int hash = seed ^ target;
    Integer.reverse(hash);
    int length = (array == null) ? 0 : Math.min(array.length, 32);
    int offset = 108851667;
    int found = -1;
    for (int i = 0; i < length; i++) {
      int value = array[i];
      int mixed = offset ^ offset - hash;
      int shift = mixed & 0x1f;
      int salt = (hash >>> shift) - (mixed - hash);
      Integer.reverseBytes(seed);
      for (int k = 0; k < 2; k++) {
        hash = Integer.rotateLeft(hash, seed & 0x1f);
      }
      offset = mixed - ((mixed << shift) - salt * mixed);
      hash = salt << (offset & 0x1f);
      switch ((Integer.reverseBytes(salt) ^ hash) & 3) {
        case 0:
          salt ^= offset * salt;
          break;
        case 1:
          salt = (hash << (value & 0x1f)) - (salt - offset);
          break;
        case 2:
          hash ^= (salt ^ salt) + hash * salt;
          break;
        default:
          hash ^= (salt + salt) * 133;
      }
      // Parsed as ((rotateLeft(offset, 14) - salt) ^ hash) == target.
      if ((Integer.rotateLeft(offset, 14) - salt ^ hash) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Copies every entry into a new insertion-ordered map under prefix + key + hex suffix. The
   * suffix mixes each key's hashCode with registers carried from earlier entries, and a later put
   * with an equal built key replaces the earlier value.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> source, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int scratch = 108852296;
    int offset = reverseBytes ^ 0x67cf448;
    Map<String, String> out = new LinkedHashMap<>();
    if (source == null) {
      return out;
    }
    String safePrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : source.entrySet()) {
      String key = String.valueOf(e.getKey());
      // The key came through String.valueOf, so a null key hashes as "null".
      int segment = key.hashCode();
      int salt = offset + ((offset << (scratch & 0x1f)) - ((offset | state) ^ offset & 0x319));
      offset = salt - (salt + state ^ state - scratch);
      int guard = 2;
      do {
        // The do-while runs two passes.
        if (Integer.rotateLeft(state, seed & 0x1f) == 5) {
          state ^= Integer.rotateLeft(scratch, segment & 0x1f);
        } else {
          offset ^= state * state;
        }
      } while (--guard > 0);
      scratch = scratch + offset * segment ^ segment;
      out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(scratch, 14) - offset ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads up to 64 characters over 9 buckets, adding (res & 3) + 1, so 1..4, per character, with
   * hash and accum carried forward.
   */
  public int[] histogramString9(String s) {
    int hash = seed;
    Integer.reverseBytes(hash);
    String txt = (s == null) ? "" : s;
    int max = Math.min(txt.length(), 64);
    int[] hist = new int[9];
    int accum = 108852370;
    for (int i = 0; i < max; i++) {
      char ch = txt.charAt(i);
      Integer.rotateRight(accum, hash & 0x1f);
      int segment = 3;
      int mixture;
      do {
        Integer.highestOneBit(hash);
        mixture = hash ^ accum;
      } while (--segment > 0);
      int shift = ch & 0x1f;
      // The selector is the low two bits of accum rotated by the character's low five bits.
      switch (Integer.rotateLeft(accum, shift) & 3) {
        case 0:
          mixture = (accum >>> (mixture & 0x1f)) + (mixture - ch);
          break;
        case 1:
          hash ^= ((accum | hash) ^ accum & 0x2a0) - (Integer.reverseBytes(mixture) ^ accum);
          break;
        case 2:
          mixture += Integer.rotateRight(mixture, accum & 0x1f) + (Integer.reverse(mixture) ^ accum);
          break;
        case 3:
          accum += Integer.reverse(seed) ^ mixture;
          break;
        default:
          accum ^= accum >>> shift;
      }
      accum -= (accum ^ hash) - (hash ^ ch);
      int res = mixture - (mixture - ch ^ (seed ^ mixture));
      // Masking then % 9 gives 0..8.
      hist[((Integer.rotateLeft(accum, 8) ^ hash ^ res) & 0x7fffffff) % 9] += (3 & res) + 1;
    }
    return hist;
  }

  /**
   * Maps one int to one int; value enters through bitCount(seed ^ value), which sets tweak and
   * scrambler, and again directly in mixed and fin.
   */
  public int mixIntFive(int value) {
    int bitCount = Integer.bitCount(seed ^ value);
    int hash = 108851766;
    int tweak = bitCount ^ 0x67cf236;
    int scrambler = bitCount ^ 0xcf9e46c;
    for (int i = 0; i < 4; i++) {
      // Each pass overwrites hash, so only the product from the last of the four passes survives.
      hash = tweak * scrambler;
      scrambler -= Integer.lowestOneBit(scrambler) ^ tweak;
    }
    int acc = tweak + ((scrambler + hash) * 471 + (Integer.lowestOneBit(scrambler) ^ tweak));
    Integer.rotateLeft(hash, scrambler & 0x1f);
    for (int i = 0; i < 4; i++) {
      acc ^= Integer.highestOneBit(scrambler);
    }
    int mixed = scrambler ^ scrambler * value;
    // Parsed as mixed - (((value + hash) * 157) ^ (seed * mixed)).
    int fin = mixed - ((value + hash) * 157 ^ seed * mixed);
    return Integer.rotateLeft(hash, 12) + acc ^ fin;
  }

  /**
   * Maps each of the first 64 characters to one printable character, carrying hash, offset and
   * tweak forward.
   */
  public String mixStringAlt(String s) {
    int hash = seed;
    int reverse = Integer.reverse(hash);
    int offset = 108852183;
    int tweak = reverse ^ 0x67cf3d7;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      // & binds before ^, so the inner part is (tweak | offset) ^ (tweak & 0x2e5).
      hash = (tweak ^ ch) + (tweak - hash) - (((tweak | offset) ^ tweak & 0x2e5) - (offset - tweak));
      int mixed = offset + ch ^ tweak;
      // + binds before &, so the selector is (offset + hash) & 3.
      switch (offset + hash & 3) {
        case 0:
          hash += offset * mixed + hash * ch;
          break;
        case 1:
          offset += offset << (mixed & 0x1f);
          break;
        case 2:
          mixed -= seed * offset;
          break;
        case 3:
          mixed -= hash + ch;
          break;
        default:
          mixed += ((seed | hash) ^ hash & 0x49) - (Integer.reverseBytes(hash) ^ offset);
      }
      tweak = mixed - (hash - ch);
      // Characters land in 32..95.
      sb.append((char) (((Integer.rotateLeft(offset, 29) + tweak ^ hash) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived code equals target, or
   * -1; a later match replaces an earlier one.
   */
  public int lastIndexMixed(int[] array, int target) {
    int hash = seed ^ target;
    int reverse = Integer.reverse(hash);
    int acc = 108851858;
    int offset = reverse ^ 0x67cf292;
    int length = (array == null) ? 0 : Math.min(array.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int value = array[i];
      // Signed comparison between offset rotated by seed's low five bits and offset itself.
      if (Integer.rotateRight(offset, seed & 0x1f) <= offset) {
        offset = acc >>> (hash & 0x1f);
      } else {
        acc ^= offset >> 1 ^ (Integer.reverse(offset) ^ offset);
      }
      int mixed = hash + (hash + acc) * 695;
      int combined = acc | mixed;
      switch ((acc & 0x33b ^ combined) & 3) {
        case 0:
          acc ^= offset * acc ^ (acc + mixed) * 153;
          break;
        case 1:
          mixed += combined ^ acc & 0x14a;
          break;
        case 2:
          acc += offset + offset;
          break;
        case 3:
          acc ^= offset;
          break;
        default:
          acc += (offset + offset) * 513;
      }
      int mask = mixed >> (offset & 0x1f) ^ (seed ^ acc);
      hash = mixed - (acc * mask ^ mixed - acc);
      offset = mask ^ acc - mask;
      // Compares rotateLeft(acc, 12) ^ hash ^ offset with target.
      if ((Integer.rotateLeft(acc, 12) ^ hash ^ offset) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Spreads up to 64 positions over 16 buckets, adding 1 to 4 each, with hash and state carried
   * from step to step.
   */
  public int[] histogramString16(String s) {
    int hash = seed;
    Integer.reverseBytes(hash);
    String text = (s == null) ? "" : s;
    int len = Math.min(text.length(), 64);
    int[] results = new int[16];
    int state = 108852431;
    for (int i = 0; i < len; i++) {
      text.charAt(i);
      int mixed = state + ((hash >> (state & 0x1f)) + (state + hash) * 209);
      Integer.bitCount(mixed);
      int salt = hash + seed - (hash ^ Integer.reverse(seed));
      int offset = (seed | salt) ^ salt & 0x2f9;
      hash = (offset | mixed) ^ offset & 0x397;
      state = mixed - (offset + offset) * 133;
      // For a non-negative value, % 16 equals & 15, giving 0..15.
      results[((Integer.rotateLeft(state, 20) ^ hash ^ offset) & 0x7fffffff) % 16] += (offset & 3) + 1;
    }
    return results;
  }

  /**
   * Folds up to 32 longs into one long, reading from index n - 1 down to 0, so the first 32
   * elements are used in reverse order.
   */
  public long foldLongsReversed(long[] values) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int offset = 108852450;
    int tweak = bitCount ^ 0x67cf4e2;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int neg = tweak - (tweak + tweak);
      int mixed = hash - ((offset >>> (offset & 0x1f)) + offset * hash);
      int round = 3;
      // Parsed as (mixed - (int) (v ^ (v >>> 32))) & 3.
      switch (mixed - (int) (v ^ v >>> 32) & 3) {
        case 0:
          offset += Integer.reverse(neg) ^ offset;
          break;
        case 1:
          mixed ^= Integer.lowestOneBit(seed);
          break;
        case 2:
          offset += (neg | neg) ^ neg & 0x2a9;
          break;
        default:
          offset += offset >>> (neg & 0x1f);
      }
      offset -= offset + mixed - Integer.rotateRight(neg, neg & 0x1f);
      tweak = neg - ((seed | neg) ^ neg & 0x1be);
      hash = mixed + Integer.rotateRight(tweak, tweak & 0x1f);
      // The do-while runs three passes.
      do {
        if ((hash + hash) * 781 != 18) {
          hash = (Integer.highestOneBit(offset) ^ offset) + (Integer.lowestOneBit(hash) ^ tweak);
        } else {
          tweak ^= Integer.rotateLeft(offset, offset & 0x1f) + (hash + tweak);
        }
      } while (--round > 0);
    }
    // High word is rotateLeft(offset, 25) ^ hash ^ tweak, low word is offset.
    return (long) (Integer.rotateLeft(offset, 25) ^ hash ^ tweak) << 32 ^ offset & 0xffffffffL;
  }

  /**
   * Scales each of up to 32 doubles by a positive finite factor, with hash, base and offset
   * carried between elements.
   */
  public double[] scaleDoublesD(double[] values) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int base = 108851906;
    int offset = bitCount ^ 0x67cf2c2;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int bucket = (int) Double.doubleToLongBits(values[i]);
      int neg = hash - (hash + hash);
      int shift = neg & 0x1f;
      offset ^= (offset << shift) - (neg + neg);
      // Signed comparison between highestOneBit(base) ^ neg and base.
      if ((Integer.highestOneBit(base) ^ neg) >= base) {
        base -= Integer.rotateLeft(neg, offset & 0x1f) - (neg << shift);
        offset ^= ((offset | neg) ^ offset & 0x5c) - Integer.rotateRight(base, bucket & 0x1f);
      } else {
        base = offset >> (base & 0x1f) ^ (Integer.highestOneBit(base) ^ offset);
      }
      hash = neg + (bucket * neg ^ (Integer.reverseBytes(bucket) ^ offset));
      // Factor range is 1..128 over |offset| + 1.
      out[i] = values[i] * (((Integer.rotateLeft(base, 18) + offset ^ hash) & 0x7f) + 1.0)
          / (Math.abs((double) offset) + 1.0);
    }
    return out;
  }

  /**
   * Counts up to 32 strings under trimmed text plus a hex suffix of one or two characters. A
   * string's hashCode enters only as a shift distance, so strings whose hashCodes agree in their
   * low five bits change the registers alike.
   */
  public Map<String, Integer> countTrimmedStringsHex(String[] items) {
    int hash = seed;
    int bitCount = Integer.bitCount(hash);
    int mix = 108852212;
    int offset = bitCount ^ 0x67cf3f4;
    int length = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counter = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String s = items[i];
      int base = mix + ((offset >> ((s == null ? 0 : s.hashCode()) & 0x1f)) + (hash ^ hash));
      for (int k = 0; k < 3; k++) {
        hash = offset << (seed & 0x1f);
        offset ^= (seed + offset) * 685;
      }
      Integer.lowestOneBit(offset);
      Integer.bitCount(seed);
      for (int k = 0; k < 4; k++) {
        int diff = base - hash;
        offset ^= diff ^ diff;
      }
      offset ^= Integer.lowestOneBit(base) ^ offset ^ (Integer.reverseBytes(seed) ^ hash);
      mix = base - (base * base + offset * base);
      hash ^= Integer.reverseBytes(seed) ^ hash;
      String trimmed = (s == null) ? "" : s.trim();
      // Suffix digits come from (rotateLeft(mix, 4) ^ hash ^ offset) & 0x1f, 0..31.
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(mix, 4) ^ hash ^ offset) & 0x1f);
      Integer prev = counter.get(key);
      int next = (prev == null) ? 1 : (prev + 1);
      counter.put(key, next);
    }
    return counter;
  }

  /**
   * Mixes up to 32 bytes under key ^ seed, carrying hash, salt and offset forward, and keeps the
   * low eight bits of each mix.
   */
  public byte[] mixBytesAlt(byte[] in, int key) {
    int hash = key ^ seed;
    int bitCount = Integer.bitCount(hash);
    int salt = 108852299;
    int offset = bitCount ^ 0x67cf44b;
    int limit = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] output = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = in[i];
      salt -= Integer.rotateRight(offset, seed & 0x1f) ^ hash - seed;
      // Parsed as hash += (hash + b) ^ ((offset | hash) ^ (offset & 0x1d1)), with b sign-extended.
      hash += hash + b ^ ((offset | hash) ^ offset & 0x1d1);
      offset ^= (offset | offset) ^ offset & 0x282;
      Integer.rotateRight(offset, b & 0x1f);
      for (int k = 0; k < 2; k++) {
        hash -= (offset ^ salt) - (salt >> (seed & 0x1f));
      }
      for (int k = 0; k < 2; k++) {
        offset = (hash + salt) * 23;
      }
      // The cast keeps the low eight bits of rotateLeft(salt, 21) ^ hash ^ offset.
      output[i] = (byte) (Integer.rotateLeft(salt, 21) ^ hash ^ offset);
    }
    return output;
  }
}
