/*
 * Turns ints, longs, doubles, bytes, strings, token arrays and string maps into scrambled values,
 * all keyed by the public seed field. Each method starts from the seed, often combined with an
 * argument, plus a fixed constant and values derived from them. It then runs a per-element loop
 * whose mixing state carries from one element to the next, so later outputs can depend on earlier
 * steps. Arrays are cut to their first 32 elements, strings to their first 64 chars and
 * generateLongs to 64 results, while maps are not capped; null arrays, strings, maps and tokens
 * are treated as empty. No method writes a field, so results depend only on the arguments and the
 * current seed, apart from mixIntWithHelper, which also runs HashMixer2.
 */
package app.hash8;

import app.hash26.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher8 {
  /**
   * Every method reads this as its base key. It is public and mutable, so changing it between
   * calls changes all later results. Two instances with equal seeds give identical outputs, except
   * for whatever HashMixer2 adds in mixIntWithHelper.
   */
  public int seed = 420517;
  public final long baseKey;

  public MixHasher8() {
    baseKey = 716320730L;
  }

  /**
   * Index of the last of the first 32 values whose mixed state matches `key`, or -1.
   */
  public int findMatchIndex(int[] values, int key) {
    // The key is mixed into the starting state and also used in the final comparison, so the same
    // values can match under one key and not under another.
    int acc = seed ^ key;
    int reversed = Integer.reverse(acc);
    int mul = 716320863;
    int h = reversed ^ 0x2ab2305f;
    // A null array gives n = 0 and so a result of -1. Elements past index 31 are never read, so a
    // match further along is never reported.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // acc, h and mul carry over between iterations, so the test at index i reflects the state
      // left by all i earlier steps.
      acc += (acc ^ h) + (Integer.bitCount(h) ^ mul);
      int shift;
      // mul ^ mul is zero, so this branch runs only while mul is negative. Only then does the
      // element's bit count enter the state.
      if ((mul ^ mul) > mul) {
        mul ^= Integer.bitCount(v);
        shift = acc >>> (mul & 31);
      } else {
        shift = mul >>> (mul & 31);
      }
      mul ^= shift;
      // acc ^ acc & 8 parses as acc ^ (acc & 8), because & binds tighter than ^. The same
      // precedence applies to every mixed & and ^ expression in this class.
      int next = h + ((acc | acc) ^ acc & 8);
      for (int j = 0; j < 3; j++) {
        int mix = mul ^ next;
        mul = (mix & 0x29d ^ (seed | mix)) + (Integer.highestOneBit(acc) ^ acc);
      }
      h = next - (acc * acc + (mul + acc));
      // A later match overwrites idx, so the last matching index wins. The comparison is exact
      // equality on wrapped int arithmetic.
      if ((Integer.rotateLeft(mul, 22) - h ^ acc) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Scale by an integer-derived multiplier.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mul = 716321653;
    int h = reversed ^ 0x2ab23375;
    // A null input gives an empty array, and only the first 32 values are scaled, so the result
    // can be shorter than the input.
    int n = Math.min(values == null ? 0 : values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int mix = h - (h ^ mul);
      // The multiplication binds tighter than +, and + binds tighter than ^, so this is mix ^
      // ((mix + mul) * 287).
      h = mix ^ (mix + mul) * 287;
      mul += Integer.rotateRight(h, seed & 31) - (mul >>> (mul & 31));
      for (int j = 0; j < 3; j++) {
        mul ^= (mul + mul) * 511 + (h + state);
        h -= Integer.rotateLeft(mul, mul & 31);
      }
      // The low 7 bits plus one give a factor of 1..128, and the divisor |h| + 1 is at least 1, so
      // each value is multiplied by a finite positive ratio of at most 128. For example, h = 0
      // with low bits 5 scales by 6. Casting h to double before Math.abs avoids the overflow of
      // Math.abs(Integer.MIN_VALUE). NaN stays NaN, infinities keep their sign, and a zero keeps
      // its sign. The state here never reads the values, so the ratio depends only on the seed and
      // the index.
      out[i] = values[i] * (((Integer.rotateLeft(mul, 13) - h ^ state) & 127) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Hash up to 64 chars of text to an int.
   */
  public int hashText(String text, int salt) {
    // The salt is folded into the starting key, so the same text hashes differently per salt. Null
    // text hashes like the empty string: the loop is skipped and the result comes from the
    // starting state alone.
    int key = salt ^ seed;
    int reversed = Integer.reverse(key);
    int mul = 716321726;
    int h = reversed ^ 0x2ab233be;
    String s = text == null ? "" : text;
    // Characters past index 63 are ignored, so two strings that share their first 64 chars hash
    // equal.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      char c = s.charAt(i);
      // base joins the old mul and h with the seed. The char enters the state through parts[3] and
      // through the shift amount c & 31 below.
      int base = mul + h + mul * seed;
      parts[0] = key * c;
      parts[1] = (seed + h) * 455;
      parts[2] = base + key;
      parts[3] = (base + c) * 71;
      for (int j = 0; j < 4; j++) {
        h = (base << (key & 31)) + (Integer.lowestOneBit(parts[j]) ^ base);
      }
      mul = base - h + base;
      h ^= (mul >>> (c & 31)) + (Integer.highestOneBit(seed) ^ mul);
    }
    // Shift and add bind tighter than ^, so the result is (rotateLeft(mul, 8) + h) ^ key.
    return Integer.rotateLeft(mul, 8) + h ^ key;
  }

  /**
   * XOR-shuffle an integer.
   */
  public int mixInt(int value) {
    int key = seed ^ value;
    int bits = Integer.bitCount(key);
    int mul = 716320981;
    int h = bits ^ 0x2ab230d5;
    int shift;
    // h - h is zero, so this is the test h >= 0.
    if (h - h <= h) {
      mul = 716320981 + (bits + (Integer.reverseBytes(716320981) ^ 0x2ab230d5));
      shift = key - key;
    } else {
      shift = key >>> (h & 31);
    }
    int acc = h + shift;
    int mix = acc + key ^ mul;
    Integer.rotateLeft(mix, seed & 31);
    Integer.rotateLeft(mix, seed & 31);
    Integer.rotateLeft(key, value & 31);
    // Each of the four rounds feeds acc back into its own rotate distance, so the rotation changes
    // from round to round.
    for (int i = 0; i < 4; i++) {
      acc += mix * mix ^ Integer.rotateRight(key, acc & 31);
    }
    int low = Integer.lowestOneBit(seed) ^ mix ^ (acc + acc) * 415 ^ key;
    int spread = (low + acc) * 859 + (mix ^ Integer.reverseBytes(low));
    int fold = low - ((acc ^ acc) - Integer.rotateRight(acc, seed & 31));
    // This parses as (fold - (acc ^ fold)) ^ (rotateLeft(spread, 17) + acc), because - and + bind
    // tighter than ^.
    return fold - (acc ^ fold) ^ Integer.rotateLeft(spread, 17) + acc;
  }

  /**
   * Scale each double by a multiplier mixed with its low bits.
   */
  public double[] foldDoubles(double[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mul = 716320825;
    int h = bits ^ 0x2ab23039;
    int n = Math.min(values == null ? 0 : values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only
      // in sign, exponent or high mantissa bits therefore give the same lowBits.
      int lowBits = (int) Double.doubleToLongBits(values[i]);
      mul ^= Integer.rotateRight(mul, h & 31);
      int mix = state + ((seed | mul) ^ mul & 0x61);
      if (mix + mix != 1) {
        h = Integer.rotateRight(mul, mul & 31);
      } else {
        h -= mul * h;
      }
      state = mix + (mul >> (mul & 31));
      // branch is the low two bits of the shifted mul. Branches 2 and 3 mix the element's low bits
      // into mul, branch 1 uses only h, and branch 0 changes state instead. When seed & 31 is 2 or
      // more, the shift clears both low bits and branch is 0. The default seed 420517 has seed &
      // 31 = 5.
      int branch = mul << (seed & 31) & 3;
      if (branch != 0) {
        int left;
        int right;
        if (branch != 1) {
          left = lowBits + state;
          right = state - mul;
        } else {
          left = h | h;
          right = h & 0x253;
        }
        mul ^= left ^ right;
      } else {
        state ^= state - state - ((seed | state) ^ state & 0x241);
      }
      // This uses the same scaling as mixDoubles: a factor of 1..128 divided by |h| + 1.
      out[i] = values[i] * (((Integer.rotateLeft(mul, 20) ^ state ^ h) & 127) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Break a string on a mixed character test.
   */
  public String[] splitByMask(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mul = 716320976;
    int h = bits ^ 0x2ab230d0;
    String s = text == null ? "" : text;
    // Only the first 64 characters are split; the rest of the text does not appear in the result.
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // The test depends on c only through the rotate distance c & 31. With equal state, chars 32
      // apart, such as 'A' and 'a', steer this branch alike.
      if (Integer.rotateRight(mul, c & 31) >= state) {
        state += Integer.bitCount(state) ^ mul;
        mul ^= (h + h) * 357 + (state << (h & 31));
      } else {
        h += mul + state - (h - state);
      }
      int mix = mul ^ Integer.rotateLeft(h, state & 31);
      state -= (mix | c) ^ mix & 7;
      int step = mix + (mix - h - (seed + state));
      int fold = step ^ step + state;
      mul = fold ^ (Integer.bitCount(state) ^ fold);
      // Each char is appended before the cut test, so a piece always ends with the char that
      // triggered the cut. Joining the pieces in order gives back the first 64 chars.
      cur.append(c);
      // A cut happens when bits 0 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(mul, 25) ^ state ^ h) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // This keeps the tail that no cut closed; without it the trailing chars would be lost. Empty
    // pieces are never added, so empty or null text gives an empty array and no element is empty.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Split from the right.
   */
  public String[] splitReversed(String text) {
    int state = seed;
    int mul = Integer.reverse(state) ^ 0x2ab233a2;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The loop walks the capped text from index n - 1 down to 0. For a 100-char string it starts
      // at index 63, not at the last char.
      char c = s.charAt(n - 1 - i);
      Integer.lowestOneBit(state);
      for (int j = 0; j < 3; j++) {
        mul = (seed + state) * 403 - (state << (mul & 31));
      }
      int mix = (mul | mul) ^ mul & 0x12d;
      int sq = mul * mul ^ Integer.rotateRight(mix, 2);
      state = mix ^ (sq >>> (sq & 31)) - (716321698 - seed);
      mul = sq - ((state | c) ^ state & 0x3d1);
      // Chars are appended in visiting order, so each piece spells its slice backwards and the
      // pieces run from the right end. Joining them gives the capped text reversed, for example
      // "abc" as one piece reads "cba".
      cur.append(c);
      // A cut happens when bit 0 of the mixed value is clear.
      if (((Integer.rotateLeft(716321698, 16) + mul ^ state) & 1) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Mix up to 32 bytes with a key.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int acc = key ^ seed;
    int reversed = Integer.reverseBytes(acc);
    int mul = 716321390;
    int h = reversed ^ 0x2ab2326e;
    // The output has one byte per input byte, up to 32; a null input gives an empty array.
    int n = Math.min(data == null ? 0 : data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // x is a signed byte, so bytes 0x80..0xFF enter the int arithmetic as -128..-1 with all
      // their high bits set.
      byte x = data[i];
      int mix;
      if ((acc ^ h) > 25) {
        mul ^= Integer.rotateLeft(acc, mul & 31) ^ (seed + acc) * 313;
        mix = h + ((Integer.reverseBytes(x) ^ h) + ((h | x) ^ h & 0x5d));
      } else {
        mix = h - ((Integer.highestOneBit(h) ^ acc) - (h ^ x));
      }
      // The arm is picked by the low two bits of mul * seed. Arm 2 discards the earlier mix, and
      // arm 3 replaces acc rather than mix.
      switch (mul * seed & 3) {
        case 0 -> mix += (acc | x) ^ acc & 0x3df;
        case 1 -> mix ^= acc ^ mix;
        case 2 -> {
          mix = Integer.rotateRight(mul, seed & 31);
          mix ^= Integer.highestOneBit(seed) ^ mul;
        }
        case 3 -> acc = (mix | x) ^ mix & 0x372 ^ mix - seed;
        default -> mul -= seed ^ acc;
      }
      int keyed = acc ^ x;
      int diff = keyed - (keyed + mul);
      h = mix - (mul * mul - (diff + x));
      acc = (diff ^ (Integer.bitCount(mul) ^ mul) - (h >>> (diff & 31))) - (x + h);
      // The cast keeps only the low 8 bits. The key enters only through the starting acc, yet that
      // is enough for the same data under different keys to follow different states.
      out[i] = (byte) (Integer.rotateLeft(mul, 13) ^ acc ^ h);
    }
    return out;
  }

  /**
   * Count trimmed tokens, each tagged with a hashed hex suffix.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mul = 716321141;
    int h = bits ^ 0x2ab23175;
    // At most 32 tokens are counted, and a null array gives an empty map.
    int n = Math.min(tokens == null ? 0 : tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // The hash comes from the untrimmed token, so " a" and "a" steer the state differently even
      // though both trim to "a". Null tokens hash as 0.
      int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
      int mix = state + ((Integer.highestOneBit(hash) ^ state) + Integer.rotateRight(h, state & 31));
      int step = mix - (Integer.rotateLeft(h, seed & 31) ^ (mix + mix) * 365);
      switch (h * hash & 3) {
        case 0 -> h += Integer.rotateLeft(mul, seed & 31) - Integer.rotateLeft(mul, h & 31);
        case 1 -> h -= (step | h) ^ h & 0x330 ^ mul + h;
        case 2 -> mul += (Integer.highestOneBit(h) ^ mul) - (mul >>> (mul & 31));
        default -> { }
      }
      // state, h and mul carry across tokens. The suffix for a token therefore depends on the
      // tokens before it, and the same token can be counted under different keys.
      state = Integer.highestOneBit(h) ^ mul;
      h ^= (hash ^ h) + state * mul;
      // toHexString of a value in 0..31 gives one or two lowercase hex digits, for example 10
      // gives "a" and 26 gives "1a". The suffix is appended with no separator, so "x1" with suffix
      // "a" and "x" with suffix "1a" both give the key "x1a".
      String key = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(mul, 27) ^ state ^ h) & 31);
      // LinkedHashMap keeps keys in first-seen order. A repeated key adds one to its count rather
      // than starting over.
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /**
   * Generate up to 64 longs from a count.
   */
  public List<Long> generateLongs(int count) {
    // count feeds the starting state as well as the length, so generateLongs(3) need not be a
    // prefix of generateLongs(4).
    int acc = seed ^ count;
    int reversed = Integer.reverseBytes(acc);
    int mul = 716321143;
    int h = reversed ^ 0x2ab23177;
    List<Long> out = new ArrayList<>();
    // A negative count gives an empty list, and counts above 64 give 64 elements.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int mix = acc + mul - ((mul | mul) ^ mul & 0x381);
      int probe = mul ^ i;
      // probe mixes the index into mul, so the branch can change from one position to the next
      // even with similar state.
      if (probe > i) {
        mix = (seed + h) * 315;
        mul += mix - mul;
      } else {
        h ^= probe - (seed ^ h);
      }
      int shifted = mix - (mul << (h & 31));
      int fold = (shifted << (shifted & 31)) - (shifted & 0x26 ^ (shifted | h));
      mul += Integer.rotateLeft(h, i & 31) - (mul >> (fold & 31));
      for (int j = 0; j < 3; j++) {
        int step = mul >>> (mul & 31) ^ fold;
        fold = (Integer.highestOneBit(h) ^ step) + step;
      }
      acc = (seed + h) * 829 + (mul - i) ^ fold;
      // This packs two ints into a long. The high 32 bits are rotateLeft(mul, 27) ^ acc ^ h
      // shifted left. The low 32 bits are mul read unsigned through & 0xffffffffL, so a negative
      // mul does not spread ones into the high word; for example mul = -1 gives a low word of
      // 0xffffffff.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mul, 27) ^ acc ^ h) << 32 ^ mul & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scale each double by a multiplier mixed with its low bits.
   */
  public double[] warpDoubles(double[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mul = 716321322;
    int h = bits ^ 0x2ab2322a;
    int n = Math.min(values == null ? 0 : values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // This keeps the low 32 bits of the bit pattern. They feed mix and h's rotate distance, so
      // unlike mixDoubles the later ratios depend on the values already seen.
      int _seedBits = (int) Double.doubleToLongBits(values[i]);
      for (int r = 0; r < 3; r++) {
        // The three rounds read only state, mul, h and the seed, and update mul before the element
        // is mixed in.
        if ((state + state) * 37 < mul) {
          mul ^= (mul + mul) * 537;
        } else {
          mul -= mul >> (h & 31) ^ (Integer.reverseBytes(seed) ^ state);
        }
      }
      int mix = (mul + _seedBits) * 453;
      state = mix + seed + (mix + h);
      h += state * mul - Integer.rotateRight(mul, _seedBits & 31);
      // This uses the same factor of 1..128 over |h| + 1. Here the divisor reflects the current
      // value's bits through h.
      out[i] = values[i] * (((Integer.rotateLeft(mul, 5) ^ state ^ h) & 127) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Scramble an int with the seed.
   */
  public int scrambleInt(int x) {
    int acc = seed ^ x;
    int bits = Integer.bitCount(acc);
    int mul = 716321705;
    int h = bits ^ 0x2ab233a9;
    // There are two rounds, with k = 2 and then 1. Each folds seed * acc and a k-dependent term
    // into mul.
    for (int k = 2; k > 0; k--) {
      mul = mul + (seed * acc - Integer.rotateRight(acc, mul & 31)) - (h * k + (acc + k) * 555);
    }
    int fwd = mul + ((h + acc) * 117 - (Integer.lowestOneBit(h) ^ h));
    int mix = acc ^ (Integer.rotateRight(h, seed & 31) ^ ((acc | h) ^ acc & 0x1bb));
    int inv;
    // The test compares with the original x. The else branch runs only when lowestOneBit(mix) ^ h
    // equals the input. The first branch also replaces h, which changes tail below.
    if ((Integer.lowestOneBit(mix) ^ h) != x) {
      inv = Integer.rotateRight(h, mix & 31) + (Integer.bitCount(fwd) ^ mix);
      h = (mix + mix) * 115;
    } else {
      inv = fwd - (mix - h - (seed + h));
    }
    int tail = h + Integer.rotateLeft(mix, seed & 31);
    // This parses as (rotateLeft(inv, 5) - tail) ^ (mix - ((inv >> (x & 31)) - (x + tail) * 989)).
    // The >> is an arithmetic shift, so a negative inv fills from the left with ones.
    return Integer.rotateLeft(inv, 5) - tail ^ mix - ((inv >> (x & 31)) - (x + tail) * 989);
  }

  /**
   * Scale each double by a multiplier mixed with its low bits.
   */
  public double[] skewDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mul = 716320998;
    int h = reversed ^ 0x2ab230e6;
    int n = Math.min(values == null ? 0 : values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // These are the low 32 bits of the value's bit pattern; they drive both the branch below and
      // the next state.
      int _seedBits = (int) Double.doubleToLongBits(values[i]);
      mul = (mul >> (mul & 31)) - (mul + state);
      int mix = h + seed + (state & 0x151 ^ (state | h));
      h += mul * mix ^ (mix + h) * 257;
      // Int addition wraps, so this compares h + _seedBits with h rather than testing the sign of
      // _seedBits alone. For example, h = Integer.MAX_VALUE with _seedBits = 1 wraps to
      // Integer.MIN_VALUE and takes the else branch.
      if (h + _seedBits >= h) {
        h = Integer.reverseBytes(seed) ^ h ^ (mul + _seedBits) * 451;
      } else {
        mix += (mul | mix) ^ mul & 0x1d1;
      }
      state = (mul + h) * 99 + (_seedBits + mix) * 403 ^ mix;
      // The factor is 1..128 divided by |h| + 1; the double cast keeps Math.abs from overflowing.
      out[i] = values[i] * (((Integer.rotateLeft(mul, 19) - h ^ state) & 127) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Copy a map, prefixing each key and appending a hashed hex suffix.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 716321332;
    int mul = bits ^ 0x2ab23234;
    Map<String, String> out = new LinkedHashMap<>();
    // A null input returns an empty map. Both paths return a new LinkedHashMap, and entries come
    // out in the input's iteration order.
    if (input == null) {
      return out;
    }
    // A null prefix adds nothing to the keys.
    String _prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", which then hashes and is prefixed
      // like that string. Values get the same treatment below.
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int step;
      if (acc << (seed & 31) == acc) {
        step = (mul | state) ^ state & 0x273 ^ (state + state) * 41;
      } else {
        acc = state + hash;
        step = mul + state;
      }
      int diff = acc - step;
      // diff - (diff - hash) cancels to hash under wraparound, so acc equals this key's hash
      // whichever branch ran. state stays equal to the seed, so the suffix depends only on the key
      // and the seed, not on earlier entries.
      acc = diff - (diff - hash);
      int rot = Integer.rotateLeft(acc, (Integer.reverseBytes(acc) ^ acc) + (acc ^ hash) & 31) ^ state + acc;
      if (((state | state) ^ state & 0x268) != 1) {
        mul = rot - (hash ^ rot ^ rot * rot);
      } else {
        mul = rot + rot * rot;
      }
      String key = k;
      String val = String.valueOf(e.getValue());
      // toHexString prints the int unsigned, as 1 to 8 hex digits with no padding or separator.
      // Two different input keys can therefore build the same output key, and then put keeps the
      // later value.
      key = _prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - mul ^ state);
      out.put(key, val);
    }
    return out;
  }

  /**
   * Copy a map, prefixing each key and appending a hashed hex suffix.
   */
  public Map<String, String> transformMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 716321505;
    int mul = bits ^ 0x2ab232e1;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String _prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      // This is (mul - seed) & 3, because - binds tighter than &. The arms update mul or state
      // from the key's hash and the carried state.
      switch (mul - seed & 3) {
        case 0 -> mul ^= acc >> (hash & 31) ^ (state ^ acc);
        case 1 -> mul ^= ((state | state) ^ state & 0x2c7) - (state + mul);
        case 2 -> mul = (Integer.bitCount(hash) ^ acc) + (state - seed);
        default -> state ^= ((hash | mul) ^ mul & 0xb0) + (state ^ acc);
      }
      int mix = ((state ^ ((acc | seed) ^ acc & 0x313)) + mul) * 193 ^ ((seed | mul) ^ mul & 0x39d);
      // mul ^= mul zeroes mul, so after a round that takes the first branch mul restarts from 0.
      for (int j = 4; j > 0; j--) {
        if (((acc | mul) ^ acc & 0x390) >= mix) {
          mul ^= mul;
        } else {
          mul ^= mix + mul;
        }
      }
      int shifted = acc - (mul << (seed & 31));
      // state, mul and acc carry to the next entry. Unlike in prefixMapKeys, the suffix can depend
      // on earlier entries and on the input order.
      state = mix ^ (shifted ^ mix) - ((mul | mix) ^ mul & 0x142);
      acc = shifted ^ (shifted + shifted ^ Integer.rotateLeft(shifted, mul & 31));
      String key = k;
      String val = String.valueOf(e.getValue());
      key = _prefix + key
          + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mul);
      out.put(key, val);
    }
    return out;
  }

  /**
   * Map each of up to 64 chars to a printable ASCII char.
   */
  public String encodeChars(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 716321118;
    int mul = reversed ^ 0x2ab2315e;
    String str = s == null ? "" : s;
    // Only the first 64 chars are encoded, and each one yields exactly one output char.
    int end = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < end; i++) {
      char c = str.charAt(i);
      state ^= (state | seed) ^ state & 0x1cd;
      int mix = (acc ^ state) - (state >> (seed & 31));
      int low = mul ^ Integer.lowestOneBit(seed);
      int shift = state & 31;
      mul = low - Integer.rotateRight(state, shift);
      int u = mix + (mix >> shift);
      // Only arm 0 reads the char c; the other arms reshape u, mul or state.
      switch (Integer.rotateRight(state, seed & 31) & 3) {
        case 0 -> state -= c ^ mul;
        case 1 -> u -= mul >> (seed & 31);
        case 2 -> mul = u >>> (mul & 31);
        case 3 -> state -= mul * state - (Integer.reverse(mul) ^ state);
        default -> u -= mul - seed;
      }
      acc = u ^ (seed + mul) * 181;
      // Masking to 0..63 and adding 32 puts every output char in 32..95, from space to underscore.
      sb.append((char) (((Integer.rotateLeft(acc, 16) - mul ^ state) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Fold ints into a sequence of prefix xors.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 716320842;
    int mul = reversed ^ 0x2ab2304a;
    int n = Math.min(values == null ? 0 : values.length, 32);
    long[] out = new long[n];
    // last holds the running xor of every packed word so far, so out[i] is the xor of words 0..i.
    // Starting from 0 makes out[0] the first word itself.
    long last = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state += mul ^ Integer.bitCount(state) ^ seed * state;
      mul = Integer.reverseBytes(acc) ^ acc;
      acc -= state - acc;
      for (int j = 0; j < 2; j++) {
        // This parses as (mul & 0x101) ^ (mul | acc), and runs twice, each pass reading the
        // previous mul.
        mul = mul & 0x101 ^ (mul | acc);
      }
      // The high 32 bits come from the shifted int, and the low 32 bits are acc read unsigned. The
      // whole word is then xored into last.
      last ^= (long) (Integer.rotateLeft(acc, 6) ^ state ^ mul) << 32 ^ acc & 0xffffffffL;
      out[i] = last;
    }
    return out;
  }

  /**
   * Count trimmed tokens, each tagged with a hashed hex suffix.
   */
  public Map<String, Integer> countTrimmed(String[] tokens) {
    int acc = seed;
    int mul = Integer.reverseBytes(seed) ^ 716321305;
    int n = Math.min(tokens == null ? 0 : tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
      int mix;
      // The first branch runs only when acc ^ mul equals the constant exactly.
      if ((acc ^ mul) == 716321305) {
        mix = Integer.reverseBytes(716321305) ^ mul ^ 716321305 << (hash & 31);
      } else {
        mix = acc + ((Integer.reverseBytes(mul) ^ mul) - 716321305 * hash);
      }
      int step = mix - ((mix >> (mul & 31)) + Integer.rotateLeft(716321305, mix & 31));
      acc = step + 716321305 * seed + (mul - mul ^ 716321305 * mul);
      // A null token has hash 0, which makes acc * hash & 3 zero and always selects arm 0.
      switch (acc * hash & 3) {
        case 0 -> acc = (acc ^ acc) - (716321305 - seed);
        case 1 -> mul = mul - hash ^ ((mul | 0x2ab23219) ^ mul & 0x3e);
        case 2 -> acc ^= hash + 716321305;
        default -> mul += (Integer.bitCount(716321305) ^ acc) - (mul ^ acc);
      }
      // The suffix is built as in countTokens: a 0..31 value in one or two hex digits, appended
      // directly to the trimmed token.
      String key = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(716321305, 4) ^ acc ^ mul) & 31);
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /**
   * Combine two ints through a gcd-style loop into a long.
   */
  public long combineLongs(int a, int b) {
    int key = a ^ b ^ seed;
    int h = 0x2ab23374 ^ Integer.reverse(key);
    int mul = 1432643304 + h - (key ^ a);
    int mix = h ^ (h + mul) * 615 - (h >> (seed & 31));
    int fold = key ^ ((mix | key) ^ mix & 0x267);
    int acc = mix - Integer.rotateLeft(fold, seed & 31);
    for (int j = 0; j < 3; j++) {
      if (Integer.rotateRight(fold, acc & 31) > mul) {
        fold ^= Integer.reverseBytes(fold);
      } else {
        acc += Integer.rotateLeft(mul, fold & 31);
      }
    }
    // Math.abs on the widened long avoids the int overflow at Integer.MIN_VALUE. Adding at least 1
    // keeps both operands positive, so the first remainder never divides by zero.
    long m = Math.abs((long) a) + (fold & 255) + 1L;
    long n = Math.abs((long) b) + (mul & 255) + 1L;
    long r;
    // This is Euclid's algorithm: (m, n) becomes (n, m % n) until the divisor reaches 0, which
    // leaves the gcd in r. For m = 13, n = 19 it goes (13,19) → (19,13) → (13,6) → (6,1) → (1,0),
    // giving r = 1. The loop ends because the remainder strictly shrinks.
    while (true) {
      long t = m;
      m = n;
      if (m == 0) {
        r = t;
        break;
      }
      n = t % m;
    }
    // The right side is fold ^ (rotateLeft(mul, 2) - acc), an int that is sign-extended to long
    // before the xor. A negative value therefore flips all high 32 bits of r.
    return r ^ (fold ^ Integer.rotateLeft(mul, 2) - acc);
  }

  /**
   * Twist an int with the seed.
   */
  public int twistInt(int value) {
    int key = seed ^ value;
    int reversed = Integer.reverseBytes(key);
    int mul = 716321452;
    int h = key + ((reversed ^ 0x2ab232ac) + key ^ ((0x2ab232ac | value) ^ 0x2c));
    int rot = Integer.rotateLeft(716321452, 12);
    // Subtracting a negative constant adds its magnitude, so acc is h minus h * value plus that
    // amount, with wraparound.
    int acc = h - (h * value - -248011888);
    for (int k = 4; k > 0; k--) {
      // bitCount(acc) is 0..32 and is xored with rot. The first branch reworks mul from acc; the
      // else branch resets acc from k's bit count and mul, which changes the next round's test.
      if ((Integer.bitCount(acc) ^ rot) >= 28) {
        mul = ((mul | acc) ^ mul & 0x3e0) - (mul ^ Integer.bitCount(value));
      } else {
        acc = Integer.bitCount(k) ^ mul;
      }
    }
    return Integer.rotateLeft(mul, 30) ^ acc ^ rot;
  }

  /**
   * Mix up to 32 ints.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 716321437;
    int mul = reversed ^ 0x2ab2329d;
    int n = Math.min(values == null ? 0 : values.length, 32);
    // The output has one int per input, up to 32.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        // The four inner rounds do not read v. The element enters only through the shift mul << (v
        // & 31) below and through arm 0.
        mul += mul << (seed & 31) ^ (acc ^ seed);
        state += seed * state - (acc + state);
      }
      acc = (acc & 0x2a5 ^ (acc | seed)) - (mul << (v & 31));
      switch ((acc ^ seed) & 3) {
        case 0 -> mul -= (v + acc) * 991;
        case 1 -> acc -= mul + state + (state ^ mul);
        case 2 -> mul -= seed + acc + (Integer.bitCount(state) ^ acc);
        case 3 -> mul += state - state;
        default -> mul -= seed * mul - (mul + mul) * 553;
      }
      state -= acc - state + (mul + state) * 621;
      // state ^ state is 0, so mul is zero after each element and the next element starts its
      // rounds from mul = 0.
      mul = state ^ state;
      out[i] = Integer.rotateLeft(acc, 24) + mul ^ state;
    }
    return out;
  }

  /**
   * Combine two ints into one.
   */
  public int combineInts(int a, int b) {
    // a and b enter key symmetrically, but a also enters acc and the rotate distances.
    // combineInts(a, b) and combineInts(b, a) can therefore differ.
    int key = b ^ a ^ seed;
    int h = Integer.bitCount(key) ^ 0x2ab23026;
    int mul = 716320806 - (h ^ h) ^ Integer.rotateLeft(h, key & 31);
    int acc = h + ((Integer.highestOneBit(seed) ^ mul) + h * a);
    switch (key * acc & 3) {
      case 0 -> acc += Integer.rotateRight(key, a & 31) ^ (Integer.reverseBytes(mul) ^ acc);
      case 1 -> acc -= mul >>> (acc & 31);
      case 2 -> key -= mul * key - Integer.rotateRight(acc, a & 31);
      default -> key += (seed + key) * 219;
    }
    // Because - binds tighter than ^, this xors (seed ^ mul) - rotateRight(acc, acc & 31), key,
    // and rotateLeft(mul, 1) - acc.
    return (seed ^ mul) - Integer.rotateRight(acc, acc & 31) ^ key ^ Integer.rotateLeft(mul, 1) - acc;
  }

  /**
   * Spread up to 64 chars, walked from the end, over 6 counters.
   */
  public int[] bucketReversed(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 716320834;
    int mul = reversed ^ 0x2ab23042;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    // There are six counters. Each loop step adds 1..4 to exactly one of them, so the total lies
    // between n and 4n.
    int[] buckets = new int[6];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      switch ((Integer.reverse(state) ^ mul) & 3) {
        case 0 -> mul ^= acc >> (acc & 31);
        case 1 -> state ^= mul << (seed & 31);
        default -> state = state - seed + ((mul | mul) ^ mul & 0x8b);
      }
      int[] parts = new int[4];
      int shift = state & 31;
      int mix = acc ^ ((state | acc) ^ state & 0x225 ^ mul >> shift);
      parts[0] = Integer.rotateRight(mul, shift);
      parts[1] = (mul + state) * 965;
      parts[2] = mul >>> (seed & 31);
      parts[3] = mix * state;
      for (int j = 0; j < 4; j++) {
        state = (seed ^ mix) + Integer.rotateRight(mul, parts[j] & 31);
      }
      int step = (mix >> (mul & 31)) + (state ^ state);
      mul = Integer.rotateRight(state, seed & 31);
      acc = (step + (step ^ state) >> (seed & 31)) + state * state;
      // & 0x7fffffff clears the sign bit before % 6, so the index is always 0..5. A negative value
      // would give a negative remainder and an out-of-bounds index.
      buckets[((Integer.rotateLeft(acc, 4) - mul ^ state) & 0x7fffffff) % 6] += (mul & 3) + 1;
    }
    return buckets;
  }

  /**
   * Split from the right.
   */
  public String[] chunkReversed(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 716321235;
    int mul = reversed ^ 0x2ab231d3;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The loop reads from index n - 1 down to 0 of the capped text. Each piece spells its slice
      // backwards, and pieces run from the right end.
      char c = s.charAt(n - 1 - i);
      int mix = (acc + mul) * 409 + (state - state);
      int step = mix ^ mul * mix;
      switch (state * state & 3) {
        case 0 -> step -= (mul << (mul & 31)) + (seed ^ mul);
        case 1 -> mul += state ^ state;
        case 2 -> state = (mul | step) ^ mul & 0x29a;
        default -> mul ^= mul + step;
      }
      acc = step + ((mul | seed) ^ mul & 0x2c3);
      state ^= (acc + acc) * 457 - seed * mul;
      cur.append(c);
      // A cut happens when bits 0 and 2 of the mixed value are both clear; leftover chars are
      // added as a final piece below.
      if (((Integer.rotateLeft(acc, 30) + mul ^ state) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Count trimmed tokens, each tagged with a hashed hex suffix.
   */
  public Map<String, Integer> tallyTokens(String[] tokens) {
    int state = seed;
    int acc = 0x2ab23235 ^ Integer.bitCount(state);
    int n = Math.min(tokens == null ? 0 : tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
      int mix = (state + acc) * 709 ^ ((seed | acc) ^ acc & 0xe)
          ^ (Integer.rotateLeft(state, acc & 31) ^ (seed ^ acc));
      for (int j = 0; j < 3; j++) {
        acc += mix - seed + seed * state;
      }
      int shift = acc & 31;
      int step = mix + (Integer.rotateRight(mix, shift) + Integer.rotateRight(state, state & 31));
      int fold = step + (step - acc - Integer.rotateRight(step, step & 31)) + (acc ^ state);
      // fold * hash wraps like all int math, so this is not a plain sign test. A null token has
      // hash 0 and always takes the first branch, since 0 >= 0.
      if (fold * hash >= hash) {
        fold ^= state - acc;
        acc -= state << shift;
      } else {
        state ^= acc - hash;
      }
      // The suffix depends on fold, state and acc, which carry across tokens, so equal tokens can
      // be counted under different keys.
      String key = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(fold, 26) ^ state ^ acc) & 31);
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /**
   * Fold an int with the seed.
   */
  public int foldInt(int value) {
    int key = seed ^ value;
    int h = Integer.reverseBytes(key) ^ 0x2ab230b6;
    Integer.rotateRight(key, h & 31);
    int acc = h - seed;
    for (int j = 0; j < 3; j++) {
      // The test reads only h and constants, but the first branch overwrites h, so later rounds
      // can switch branches.
      if (((0x2ab230b6 | h) ^ 0x90) >= 716320950) {
        h = seed + acc;
      } else {
        h ^= 0x2ab23036;
      }
    }
    int mix = acc ^ 716320950 - seed - (h + value) * 475;
    // h >>> 22 is an unsigned shift in 0..1023, so equality holds only when mix falls in that
    // range too.
    if (h >>> 22 == mix) {
      h += mix + mix;
    } else {
      int step = h ^ 0x2ab230b6;
      mix -= step + step;
    }
    int rot = Integer.rotateLeft(716320950, seed & 31);
    // This parses as ((mix << (value & 31)) + (reverseBytes(h) ^ rot)) ^ mix ^ (rotateLeft(rot,
    // 19) - h).
    return (mix << (value & 31)) + (Integer.reverseBytes(h) ^ rot) ^ mix
        ^ Integer.rotateLeft(rot, 19) - h;
  }

  /**
   * Mix up to 32 bytes with a key.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int acc = key ^ seed;
    int reversed = Integer.reverseBytes(acc);
    int mul = 716321559;
    int h = reversed ^ 0x2ab23317;
    int n = Math.min(data == null ? 0 : data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      // x is sign-extended, so a negative byte sets the high bits of mul | x before the xor.
      int mix = h + (((mul | x) ^ mul & 0xd9) + (Integer.bitCount(mul) ^ acc));
      for (int k = 3; k > 0; k--) {
        if (((seed | mul) ^ mul & 0x1ac) >= mix) {
          // On this branch a zero byte zeroes acc, and repeated rounds multiply by x again.
          acc *= x;
        } else {
          acc = (mul >> (acc & 31)) + (acc + k);
        }
      }
      mul -= Integer.highestOneBit(acc) ^ acc;
      acc ^= mix + mix;
      h = mix ^ seed ^ seed + acc;
      // The cast keeps the low 8 bits; the key enters only through the starting acc.
      out[i] = (byte) (Integer.rotateLeft(mul, 27) ^ acc ^ h);
    }
    return out;
  }

  /**
   * Split from the right.
   */
  public String[] chunkReversedByChar(String text) {
    int reversed = Integer.reverseBytes(seed);
    int acc = 716320784;
    int mul = reversed ^ 0x2ab23010;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int sq = acc * acc;
      // The char's low five bits set the shift and rotate distances for this step.
      int shift = c & 31;
      int mix = mul + ((acc + c) * 261 ^ sq << shift);
      // (acc ^ seed) & 3 is always 0..3. Arm 1 changes acc and arm 3 replaces mix; the other arms
      // adjust sq.
      switch ((acc ^ seed) & 3) {
        case 0 -> sq += mix * c;
        case 1 -> acc ^= mix >>> (mix & 31);
        case 2 -> sq -= seed;
        case 3 -> mix = sq * acc;
        default -> {
          sq = (sq + acc) * 185;
          sq -= Integer.rotateLeft(acc, shift);
        }
      }
      mul = mix ^ Integer.rotateLeft(mix, shift) - (sq - c);
      int fold = sq ^ (Integer.reverse(sq) ^ mul) + sq * c;
      cur.append(c);
      // A cut happens when bits 0 and 2 are both clear. Pieces hold their chars in reverse order,
      // starting from the right end of the capped text.
      if (((Integer.rotateLeft(acc, 2) ^ fold ^ mul) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Break a string on a mixed character test.
   */
  public String[] chunkForward(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 716320840;
    int mul = reversed ^ 0x2ab23048;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int mix = state - (mul - acc);
      // c enters here directly, so every char changes mul before the arm is chosen.
      mul ^= mul + c + (mix >>> (seed & 31));
      int prod = mix * acc;
      switch (prod & 3) {
        case 0 -> acc -= Integer.rotateLeft(acc, seed & 31) ^ Integer.rotateRight(mul, mix & 31);
        case 1 -> mul += mul >>> (mix & 31);
        case 2 -> mul += prod ^ (mix ^ mix);
        default -> mix += Integer.rotateLeft(mix, c & 31);
      }
      state = mix - (mul + mul) * 947;
      // acc is rotated by a fixed distance each step, so apart from arm 0 it cycles through
      // rotations of its earlier value.
      acc = Integer.rotateRight(acc, seed & 31);
      cur.append(c);
      // A cut happens when bits 0 and 1 of the mixed value are both clear; pieces keep the text's
      // forward order.
      if (((Integer.rotateLeft(acc, 5) + mul ^ state) & 3) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Spread up to 64 chars over 6 counters.
   */
  public int[] bucketChars(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 716321707;
    int mul = bits ^ 0x2ab233ab;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      mul -= acc + acc ^ Integer.rotateLeft(state, mul & 31);
      int mix = state + ((mul >>> (state & 31)) - (state >> (mul & 31)));
      // The char enters through step, multiplied with mix, so it reaches acc and the bucket
      // choice.
      int step = acc + ((c + mix) * 393 + (mul ^ mul));
      state = mix - (seed ^ mix);
      switch (Integer.rotateLeft(state, state & 31) & 3) {
        case 0 -> step += mul - state;
        case 1 -> mul ^= mul + state;
        case 2 -> state ^= seed + step;
        default -> {
          state -= mul;
          state ^= step - seed;
        }
      }
      acc = step - (state - seed);
      // Clearing the sign bit keeps the index in 0..5, and each char adds 1..4 to one counter.
      buckets[((Integer.rotateLeft(acc, 17) ^ state ^ mul) & 0x7fffffff) % 6] += (mul & 3) + 1;
    }
    return buckets;
  }

  /**
   * Count trimmed tokens, each tagged with a hashed hex suffix.
   */
  public Map<String, Integer> tallyTrimmed(String[] tokens) {
    int state = seed;
    Integer.reverse(state);
    int n = Math.min(tokens == null ? 0 : tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int acc = 716320841;
    for (int i = 0; i < n; i++) {
      int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
      int rot = Integer.rotateRight(acc, hash & 31) - ((acc | state) ^ acc & 0x3c0);
      int mix = rot - (rot * acc ^ (acc ^ state));
      int step = acc + Integer.rotateLeft(mix, seed & 31);
      int high = Integer.highestOneBit(mix) ^ state;
      state -= high - ((mix | seed) ^ mix & 0x49);
      switch (step + step & 3) {
        case 0 -> step ^= state >> (mix & 31);
        case 1 -> mix ^= mix ^ step;
        case 2 -> step ^= mix + mix ^ ((mix | hash) ^ mix & 0x1b5);
        default -> mix -= state - seed;
      }
      // mix - mix is 0, so this tests whether mix is negative.
      if (mix - mix > mix) {
        acc = (step + step) * 549 + (state >>> (mix & 31));
        state += Integer.rotateLeft(state, state & 31) ^ state - state;
      } else {
        acc = step ^ state * hash - Integer.rotateRight(mix, mix & 31);
      }
      int diff = mix - acc;
      int fold = mix + (Integer.reverseBytes(hash) ^ state ^ diff);
      // As in the other counters, the suffix is one or two hex digits that reflect the carried
      // state, appended to the trimmed token.
      String key = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ fold) & 31);
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /**
   * Spread up to 64 chars over 16 counters.
   */
  public int[] bucketChars16(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 716320754;
    int mul = reversed ^ 0x2ab22ff2;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    // There are sixteen counters, and each char adds 1..4 to one of them.
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int mix = state ^ acc + acc;
      int step = mix + mul ^ (seed + mix) * 27;
      acc -= acc >>> (c & 31) ^ Integer.rotateRight(step, mul & 31);
      for (int j = 0; j < 3; j++) {
        int fold = step + ((mul | c) ^ mul & 0x3b5);
        step = fold ^ (fold + fold) * 457;
      }
      state = step ^ ((seed | mul) ^ mul & 0x1dc);
      for (int j = 0; j < 4; j++) {
        state = Integer.reverse(seed) ^ acc;
      }
      // With the sign bit cleared, % 16 picks the low four bits of the mixed value.
      buckets[((Integer.rotateLeft(acc, 31) + mul ^ state) & 0x7fffffff) % 16] += (mul & 3) + 1;
    }
    return buckets;
  }

  /**
   * Rotate-mix an int with the seed.
   */
  public int rotateInt(int value) {
    int key = seed ^ value;
    int h = Integer.reverseBytes(key) ^ 0x2ab2328b;
    int mul = 716321419 + Integer.rotateRight(716321419, 11);
    int acc = h ^ key - value - (Integer.lowestOneBit(value) ^ h);
    for (int j = 0; j < 3; j++) {
      // key ^ key is 0, so each round adds (mul | value) ^ (mul & 0x2ae) to acc.
      acc += key ^ key ^ ((mul | value) ^ mul & 0x2ae);
      mul += (mul | j) ^ mul & 0xc6 ^ seed * key;
    }
    // The rotation applies to the whole difference; acc is added afterward and key is xored in
    // last.
    return Integer.rotateLeft(mul - ((seed + key) * 221 ^ (acc + mul) * 639), 8) + acc ^ key;
  }

  /**
   * Split from the right.
   */
  public String[] chunkReversedByRotation(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 716321183;
    int mul = reversed ^ 0x2ab2319f;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int shift = c & 31;
      state ^= Integer.rotateLeft(acc, shift);
      int accShift = acc & 31;
      int half = mul >>> accShift;
      int twice = half + half;
      mul = twice - (Integer.rotateRight(acc, accShift) - (twice + state));
      // This is (seed + mul) & 3, because + binds tighter than &. Branch 0 updates acc; branches 1
      // and 2 or 3 rework mul in different ways.
      int branch = seed + mul & 3;
      if (branch != 0) {
        mul ^= branch != 1 ? Integer.bitCount(c) ^ mul ^ (Integer.highestOneBit(acc) ^ state)
            : Integer.rotateLeft(acc, shift) - (Integer.reverseBytes(acc) ^ acc);
      } else {
        acc += state - acc - (acc << (mul & 31));
      }
      acc -= state - c;
      cur.append(c);
      // A cut happens when bits 0 and 2 are both clear. Pieces are reversed slices, listed from
      // the right end of the capped text.
      if (((Integer.rotateLeft(acc, 24) ^ state ^ mul) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Index of the last of the first 32 values whose mixed state matches `key`, or -1.
   */
  public int findMatchIndexAlt(int[] values, int key) {
    int acc = seed ^ key;
    int h = Integer.bitCount(acc) ^ 0x2ab23198;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int mix = h ^ (acc ^ 0x2ab23198);
      // The element enters by multiplication, so v = 0 leaves acc unchanged at this step.
      acc += mix * v;
      for (int j = 0; j < 3; j++) {
        // Xoring by the same mix three times equals one xor, since x ^ m ^ m = x.
        acc ^= mix;
      }
      int step = mix + ((mix | v) ^ mix & 0x1aa);
      h = step - ((v | step) ^ step & 6 ^ (716321176 + acc) * 437) ^ ((seed | acc) ^ acc & 0x206);
      // A later match overwrites idx, so the last matching index among the first 32 wins; -1 means
      // no match.
      if ((Integer.rotateLeft(716321176, 11) + h ^ acc) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Copy a map, prefixing each key and appending a hashed hex suffix.
   */
  public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 716321202;
    int mul = bits ^ 0x2ab231b2;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String _prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(state, acc & 31) >= state) {
          // mul ^ (mul ^ state) equals state, so this branch sets mul to state.
          mul ^= mul ^ state;
        } else {
          acc -= state * acc ^ (Integer.lowestOneBit(seed) ^ state);
        }
      }
      int mix = state - (acc ^ hash ^ (mul ^ mul));
      int step;
      if (acc + mul != 27) {
        acc -= (acc + mix) * 207 + (acc - hash);
        step = mul ^ mix ^ ((seed | acc) ^ acc & 0xcc);
      } else {
        step = (mul + hash) * 499;
      }
      int diff = acc - step;
      int rot = Integer.rotateRight(mul, seed & 31) + (Integer.highestOneBit(diff) ^ mul);
      state = mix - ((mul + mix) * 661 + (rot + mul) * 271);
      // state and acc carry to the next entry, so the suffix depends on earlier entries and on the
      // input order.
      acc = rot - hash * state;
      String key = k;
      String val = String.valueOf(e.getValue());
      // The full int is printed in unsigned hex, with no separator between key and suffix.
      // Colliding output keys keep the later value.
      key = _prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ state ^ mul);
      out.put(key, val);
    }
    return out;
  }

  /**
   * Scale each double by a seed-derived multiplier.
   */
  public double[] rotateDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 716321354;
    int mul = reversed ^ 0x2ab2324a;
    int n = Math.min(values == null ? 0 : values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      for (int r = 3; r > 0; r--) {
        int prod = seed * acc;
        state = prod ^ (acc >>> (acc & 31)) - (prod + mul);
      }
      int rot = Integer.rotateLeft(state, state & 31);
      // The values are never mixed into the state, so the factor sequence depends only on the seed
      // and the index.
      acc = rot - (state * rot ^ mul - mul);
      state = Integer.lowestOneBit(mul) ^ mul;
      // Unlike the other scalers, the divisor is |mul| + 1; the factor is still 1..128.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ mul) & 127) + 1.0)
          / (Math.abs((double) mul) + 1.0);
    }
    return out;
  }

  /**
   * Split from the right.
   */
  public List<String> splitToList(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 716321277;
    int mul = reversed ^ 0x2ab231fd;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    // This returns a mutable ArrayList. The splitting rules match splitReversed: the walk runs
    // from the right end and each piece spells its slice backwards.
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int mix = state ^ (mul + state ^ state + state);
      int step = mix - ((mix | acc) ^ mix & 0x136);
      for (int j = 3; j > 0; j--) {
        if (((acc | seed) ^ acc & 0x33f) <= 12) {
          acc -= mul + seed - (mul >> (seed & 31));
        } else {
          step = step + acc ^ Integer.rotateLeft(mul, acc & 31);
        }
      }
      if ((mul ^ seed) <= mul) {
        acc += (mul + mul) * 771;
        mul -= (seed + mul) * 41;
      } else {
        step += Integer.rotateLeft(acc, acc & 31) + Integer.rotateRight(acc, step & 31);
      }
      mul = mul + mul + Integer.rotateLeft(acc, mul & 31);
      state = step - ((step | acc) ^ step & 0x347);
      cur.append(c);
      // A cut happens when bits 1 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(acc, 20) - mul ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Combine two ints through a gcd-style loop into a long.
   */
  public long combineLongsAlt(int a, int b) {
    int key = a ^ b ^ seed;
    int h = Integer.bitCount(key) ^ 0x2ab23239;
    int mul = 716321337 >>> (a & 31) ^ (h + a) * 467;
    int shift = mul & 31;
    if (Integer.rotateLeft(h, shift) <= mul) {
      key ^= Integer.reverseBytes(key);
    } else {
      mul += Integer.rotateRight(mul, shift);
    }
    for (int j = 4; j > 0; j--) {
      // The shift distance comes from h itself, and the test compares the wrapped shifted value
      // with h.
      if (h << (h & 31) > h) {
        key = key + key + (key - seed);
      } else {
        h = h - mul + mul * mul;
      }
    }
    int mix = (h + key) * 35 ^ h * seed;
    int fold = mix + ((key + seed) * 421 + (mix - a));
    int acc = key ^ seed * fold + (h ^ h);
    // Both operands are at least 1, as in combineLongs, so the gcd loop starts without a zero
    // divisor.
    long m = Math.abs((long) a) + (acc & 255) + 1L;
    long n = Math.abs((long) b) + (fold & 255) + 1L;
    long r;
    while (true) {
      long t = m;
      m = n;
      if (m == 0) {
        r = t;
        break;
      }
      n = t % m;
    }
    // The int expression acc ^ (rotateLeft(fold, 14) + h) is sign-extended before being xored with
    // the gcd.
    return r ^ (acc ^ Integer.rotateLeft(fold, 14) + h);
  }

  /**
   * Count trimmed tokens, each tagged with a hashed hex suffix.
   */
  public Map<String, Integer> tallyCounts(String[] tokens) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 716320997;
    int mul = bits ^ 0x2ab230e5;
    int n = Math.min(tokens == null ? 0 : tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int hash = tokens[i] == null ? 0 : tokens[i].hashCode();
      int mix = state ^ (state + mul) * 969;
      for (int j = 4; j > 0; j--) {
        int sum = acc + mix;
        int step = sum ^ sum * 285;
        acc = step - (Integer.rotateLeft(mul, step & 31) - ((mul | mix) ^ mul & 0x1c0));
      }
      int prod = mul + mix * mul;
      state = mix - (acc + hash) * 151;
      // prod - (prod - hash) cancels to hash, so mul carries this token's hash into the next
      // token's mixing.
      mul = prod - (prod - hash);
      // The suffix reflects acc and state, which carry across tokens, so repeated tokens can split
      // across keys.
      String key = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 16) + mul ^ state) & 31);
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /**
   * Combine two ints through a gcd-style loop into a long.
   */
  public long combineLongsMod(int a, int b) {
    int key = a ^ b ^ seed;
    int h = Integer.reverse(key) ^ 0x2ab2303c;
    int shifted = key + (key << (key & 31));
    int mix = shifted ^ 716320828 * shifted - (shifted + seed);
    int acc = mix + (mix ^ seed);
    for (int j = 0; j < 2; j++) {
      h ^= acc;
    }
    int fold = acc - (acc ^ a ^ Integer.rotateRight(716320828, seed & 31));
    long m = Math.abs((long) a) + (fold & 255) + 1L;
    // The second operand is |b| + 61 and does not depend on the mixing; for example b = 0 gives n
    // = 61.
    long n = Math.abs((long) b) + 60 + 1L;
    long r;
    while (true) {
      long t = m;
      m = n;
      if (m == 0) {
        r = t;
        break;
      }
      n = t % m;
    }
    // The gcd is xored with a sign-extended int built from fold and h.
    return r ^ (fold ^ Integer.rotateLeft(716320828, 16) - h);
  }

  /**
   * Hash up to 32 longs, last first, to a single long.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 716321344;
    int mul = reversed ^ 0x2ab23240;
    int n = Math.min(values == null ? 0 : values.length, 32);
    for (int i = 0; i < n; i++) {
      // Values are read from index n - 1 down to 0. With more than 32 values, those past index 31
      // are ignored and index 31 is read first.
      long _seed = values[n - 1 - i];
      // Xoring the high half into the low half lets both halves of the long affect the hash.
      int _seedTrunc = (int) (_seed ^ _seed >>> 32);
      for (int j = 1; j > 0; j--) {
        if ((state + state) * 643 == mul) {
          state -= state - seed;
        } else {
          acc ^= Integer.lowestOneBit(j - 1) ^ state;
        }
      }
      int u = 0;
      for (int r = 3; r > 0; r--) {
        u = _seedTrunc ^ mul;
        acc = (acc + mul) * 313;
      }
      int mix = u + (u * seed ^ (mul ^ seed));
      int fold = mul + mul
          - ((Integer.rotateLeft(acc, seed & 31) ^ Integer.rotateLeft(mix, seed & 31) ^ acc | mul) ^ mul & 0x1a3);
      acc = fold + ((mul + fold) * 155 - (Integer.lowestOneBit(_seedTrunc) ^ mul));
      state = mix >> (mul & 31);
    }
    // This packs two ints: the high word is rotateLeft(acc, 26) + mul ^ state, and the low word is
    // acc read unsigned.
    return (long) (Integer.rotateLeft(acc, 26) + mul ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * mixInt variant that first passes the input through a HashMixer2.
   */
  public int mixIntWithHelper(int x) {
    // A fresh HashMixer2 is built on every call. Its mixSingle result m seeds the state and is
    // added again in the return value.
    int m = new HashMixer2().mixSingle(x);
    int reversed = Integer.reverse(seed ^ m);
    int mul = 716321452;
    int acc = reversed ^ 0x2ab232ac;
    int h = (acc + 716321452) * 525 + 716321452 * acc;
    switch ((acc ^ h) & 3) {
      case 0 -> h -= (acc | h) ^ acc & 0x13a;
      case 1 -> mul = 1432642904 - seed;
      case 2 -> h += 716321452 >> (m & 31) ^ 0x2ab232a4;
      default -> mul = 716321452 + seed * h;
    }
    int mix;
    // This compares the byte-reversed seed, xored with acc, with the mul that the switch may have
    // replaced.
    if ((Integer.reverseBytes(seed) ^ acc) < mul) {
      mix = mul ^ h * seed + (acc - mul);
      h ^= (seed | h) ^ h & 0x389 ^ ((mix | mix) ^ mix & 0xcf);
    } else {
      mix = mul ^ (seed ^ h ^ ((acc | seed) ^ acc & 0x35d));
    }
    // h - h is 0, so the rotated value is 0 ^ (mix + (m + mix)), that is m + 2 * mix with
    // wraparound.
    return Integer.rotateLeft(h - h ^ mix + (m + mix), 19) ^ h ^ acc;
  }

  /**
   * Mix up to 32 bytes with a key.
   */
  public byte[] mixBytesAlt(byte[] data, int key) {
    int acc = key ^ seed;
    int reversed = Integer.reverseBytes(acc);
    int mul = 716321605;
    int h = reversed ^ 0x2ab23345;
    int n = Math.min(data == null ? 0 : data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      int mix = h ^ h + x - (h + mul) * 17;
      // x & 31 stays in 0..31 even for negative bytes, so it is always a valid rotate and shift
      // distance.
      int shift = x & 31;
      mul += Integer.rotateRight(mix, shift);
      int fold;
      // >> is arithmetic, so a negative mul shifts in ones, and the test holds only when the
      // shifted value equals mix exactly.
      if (mul >> (mix & 31) == mix) {
        fold = mix + Integer.rotateLeft(acc, acc & 31) ^ Integer.rotateLeft(acc, seed & 31);
      } else {
        fold = mix + (mix << shift ^ Integer.rotateRight(acc, seed & 31));
      }
      h = fold + ((mul + fold) * 715 + Integer.rotateRight(fold, seed & 31));
      // The cast keeps the low 8 bits of (rotateLeft(mul, 5) + h) ^ acc. The key enters through
      // acc, which stays fixed across the loop.
      out[i] = (byte) (Integer.rotateLeft(mul, 5) + h ^ acc);
    }
    return out;
  }
}
