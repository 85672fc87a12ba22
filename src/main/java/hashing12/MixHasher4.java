/*
 * Derives repeatable pseudo-random values from its inputs by running them through 32-bit integer
 * mixing that wraps on overflow. The methods keep their working values (state, mix, acc and
 * temporaries) in locals that start from the public seed plus their own arguments, such as key,
 * target, count, salt, or x and y. Each method walks a bounded stretch of its input and turns the
 * mixed values into its result: renamed or counted map keys, byte, int, long or double arrays,
 * string pieces, histograms, sorted arrays or gcd-based longs. Nothing but the constructor assigns
 * either field, so the methods share no changing state and calls may come in any order. Arrays are
 * read up to 32 elements, strings up to 64 characters, and generated lists hold at most 64 longs.
 */
package hashing12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

public final class MixHasher4 {
  /**
   * Public and mutable; the methods read it into their starting values but none assigns it, so
   * changing it between calls can change what later calls return for the same arguments.
   */
  public int seed = 970914;
  public final long baseKey;

  /**
   * Fixes baseKey at construction; seed keeps its initializer value until a caller assigns it.
   */
  public MixHasher4() {
    baseKey = 610351297L;
  }

  /**
   * Counts the first 32 keys under derived names: the trimmed key (null taken as empty) plus a hex
   * suffix drawn from the mixing state after that position. Repeated names raise their count, and
   * the LinkedHashMap keeps names in order of first appearance. A null or empty array gives an
   * empty map.
   */
  public Map<String, Integer> tallyKeys(String[] keys) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351935;
    int acc = reverse ^ 0x24613b3f;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String key = keys[idx];
      // A null key hashes to 0 here and becomes the empty string when named below, so null entries
      // still take part in the mix without throwing.
      int hash = key == null ? 0 : key.hashCode();
      int t = mix ^ ((mix | state) ^ mix & 0x36a);
      Integer.rotateLeft(t, seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        acc += state * state;
      }
      int u = t ^ t - t - (state - hash);
      mix = u + (u ^ seed ^ state + state);
      state -= (mix >>> (seed & 0x1f)) - (acc ^ mix);
      acc += Integer.lowestOneBit(mix) ^ mix;
      String raw = keys[idx];
      // The mask keeps the suffix in 0..31, so toHexString adds one or two characters: 5 gives "5"
      // and 26 gives "1a". Because the length varies, key "a" with suffix "1a" and key "a1" with
      // suffix "a" both become "a1a" and share one count, as do " x" and "x" when their suffixes
      // match.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x1f);
      Integer prev = map.get(name);
      int n = 1;
      // A first sighting of a name stores 1; a repeat stores the previous count plus one.
      if (prev != null) {
        n = 1 + prev.intValue();
      }
      map.put(name, n);
    }
    return map;
  }

  /**
   * Copies each entry of input into a new LinkedHashMap in the input's iteration order, renaming
   * the key to prefix + key + a hex tag from the running mix. Keys and values go through
   * String.valueOf, so a null key appears as "null" and a null value is stored as the string
   * "null". A null input gives an empty map and a null prefix counts as empty. The whole map is
   * walked, with no 32-entry cap.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351587;
    int acc = reverse ^ 0x246139e3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // The key's hash takes part in choosing the branch: sel 1 folds seed * acc into mix, and sel
      // 2 or 3 fold the bit-reversed mix into state.
      int sel = ((mix | hashCode) ^ mix & 0x149) & 3;
      if (sel != 0) {
        if (sel != 1) {
          state ^= Integer.reverse(mix) ^ mix;
        } else {
          mix ^= seed * acc;
        }
      } else {
        acc ^= acc ^ acc;
      }
      int t = state - ((mix ^ mix) - (mix >>> (mix & 0x1f)));
      mix = (mix - ((t + t) * 151 ^ mix + mix)) * hashCode ^ t;
      state = t + (t + acc) * 385;
      // toHexString gives 1 to 8 lowercase digits with no leading zeros, so tags vary in length;
      // if two renamed keys coincide, the later put overwrites the earlier value and the map holds
      // fewer entries than input.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes; through state, mix and acc,
   * each output also carries the influence of key, seed and the earlier bytes. A null input gives
   * an empty array.
   */
  public byte[] encodeBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 610352088;
    int acc = reverseBytes ^ 0x24613bd8;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      // b is sign-extended before the bit reversal: byte 1 reverses to 0x80000000, while byte -1
      // stays -1 because all 32 bits are set.
      int rev = Integer.reverse(b) ^ acc;
      int sum = b + acc;
      state = state - state * state + (rev ^ sum);
      mix = state >> (mix & 0x1f);
      // state + state can overflow, so this signed test can go either way for large values; the
      // true branch rewrites state and acc, the false branch only mix.
      if (state + state <= mix) {
        state -= seed + state - sum;
        acc -= acc * acc;
      } else {
        mix ^= Integer.rotateLeft(state, mix & 0x1f);
      }
      // The cast keeps the low 8 bits of the combined int.
      out[idx] = (byte) (Integer.rotateLeft(state, 16) - acc ^ mix);
    }
    return out;
  }

  /**
   * Chains over the first 32 values and reports the last index whose derived int equals target, or
   * -1. target enters twice, seeding mix and serving as the compared value, so one array can match
   * at different indices for different targets.
   */
  public int indexOfMatch(int[] values, int target) {
    int mix = seed ^ target;
    int reverse = Integer.reverse(mix);
    int state = 610351572;
    int acc = reverse ^ 0x246139d4;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < len; idx++) {
      mix = Integer.rotateRight(mix + (mix - values[idx]), seed & 0x1f) ^ acc * acc;
      Integer.rotateLeft(state, state & 0x1f);
      for (int r = 0; r < 2; r++) {
        acc += mix << (mix & 0x1f);
      }
      for (int left = 2; left > 0; left--) {
        int next = left - 1;
        if (((state | mix) ^ state & 0x3aa) < acc) {
          state += state + acc;
        } else {
          state ^= acc * next ^ Integer.rotateRight(state, acc & 0x1f);
        }
      }
      state = acc * acc;
      if ((Integer.rotateLeft(state, 23) - acc ^ mix) == target) {
        // Later matches overwrite earlier ones: with matches at 2 and 5 the result is 5.
        found = idx;
      }
    }
    return found;
  }

  /**
   * Emits min(64, max(0, count)) longs, so a zero or negative count gives an empty list and 100
   * gives 64. count also seeds mix, so the first elements for count 3 and count 4 need not agree.
   */
  public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 610351311;
    int acc = reverseBytes ^ 0x246138cf;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      int r = 4;
      do {
        // Runs four times with r = 4, 3, 2, 1. The test reduces to acc ^ (acc & 0xfd) == acc,
        // which holds exactly when acc has none of the bits of 0xfd set; otherwise mix is updated
        // instead.
        if (((acc | acc) ^ acc & 0xfd) == acc) {
          acc ^= mix + mix;
        } else {
          mix ^= state - r ^ state + r;
        }
      } while (--r > 0);
      int t = state + (state ^ acc);
      acc ^= seed + t;
      int u = t ^ acc + idx;
      state = u + mix + (Integer.reverse(idx) ^ u);
      mix -= ((mix | state) ^ mix & 0x29) + (mix - idx);
      // Shift binds before & and ^, so this is ((long) hi << 32) ^ (state & 0xffffffffL); the mask
      // stops a negative state from sign-extending into the high half, leaving hi in bits 32..63
      // and state in bits 0..31.
      list.add((long) (Integer.rotateLeft(state, 14) + acc ^ mix) << 32 ^ state & 0xffffffffL);
    }
    return list;
  }

  /**
   * Pure function of x, y and seed. y enters only through the popcount of y ^ x ^ seed, so for
   * fixed x and seed any two y values that give that XOR the same number of set bits give the same
   * result.
   */
  public int mixInts(int x, int y) {
    int bitCount = Integer.bitCount(y ^ x ^ seed);
    int state = 610352064;
    int acc = bitCount ^ 0x24613bc0;
    int mix = Integer.reverse(seed) ^ 0x24613bc0;
    int r = 4;
    do {
      acc ^= acc + x - (acc - 610352064);
      mix ^= seed + mix;
    } while (--r > 0);
    for (int left = 2; left > 0; left--) {
      mix -= acc >>> (seed & 0x1f);
      state += Integer.rotateLeft(state, mix & 0x1f) + acc * acc;
    }
    return mix + state - (state << (mix & 0x1f))
        ^ Integer.rotateLeft(state, 3) - ((state + acc) * 911 + ((acc | state) ^ acc & 0x93) ^ acc);
  }

  /**
   * Returns running totals: out[idx] is the negated sum, wrapping modulo 2^64, of the per-element
   * longs for positions 0..idx, so out[0] is minus the first contribution and later entries fold
   * in earlier values.
   */
  public long[] hashLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351999;
    int acc = reverse ^ 0x24613b7f;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long run = 0L;
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      acc -= state + state - (Integer.lowestOneBit(state) ^ mix);
      // Rotating acc by the value's low five bits lets the value choose among the branches below.
      int sel = Integer.rotateRight(acc, value & 0x1f) & 3;
      if (sel != 0) {
        if (sel == 1) {
          state -= (acc + mix) * 519;
        } else {
          // At this point sel is 2 or 3: 2 takes mix + acc and 3 takes the reversed-mix
          // expression.
          int t = sel != 2 ? sel != 3 ? state - state : Integer.reverse(mix) ^ state ^ acc - seed : mix + acc;
          mix -= t;
        }
      } else {
        int t = state >>> (acc & 0x1f);
        mix -= t;
      }
      mix += Integer.rotateLeft(acc, state & 0x1f) - (state + mix);
      state += ((state | state) ^ state & 0x16b) + (mix - mix);
      // The cast comes before the shift, so the combined int fills the high half and the masked
      // mix the low half; the subtraction then updates the running total.
      run -= (long) (Integer.rotateLeft(mix, 1) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /**
   * Like hashLongs, builds a running negated 64-bit total with one contribution per value over the
   * first 32 values, using its own mixing steps.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 610351834;
    int acc = bitCount ^ 0x24613ada;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long run = 0L;
    for (int idx = 0; idx < len; idx++) {
      int[] taps = new int[3];
      int value = values[idx];
      acc ^= (acc << (state & 0x1f)) - (mix - value);
      taps[0] = state + value;
      taps[1] = seed + mix;
      taps[2] = acc ^ mix;
      // Each pass replaces acc, so acc leaves the loop as taps[2] + state, that is (acc ^ mix) +
      // state with the acc from the line above.
      for (int r = 0; r < 3; r++) {
        acc = taps[r] + state;
      }
      // Masking gives sel in 0..3, and the nested branches cover all four values.
      int sel = (acc + seed) * 821 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            state += mix * value + (Integer.reverse(state) ^ acc);
          } else {
            acc += seed ^ acc ^ acc - mix;
          }
        } else {
          // Logical shift by the value's low five bits; when value & 0x1f is 0 the shift is 0 and
          // state ^ state leaves state at 0.
          state ^= state >>> (value & 0x1f);
        }
      } else {
        acc -= state + mix - (state - mix);
      }
      mix ^= acc << (acc & 0x1f);
      state -= acc - value ^ (Integer.reverseBytes(acc) ^ acc);
      run -= (long) (Integer.rotateLeft(mix, 22) - acc ^ state) << 32 ^ mix & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /**
   * Maps each of the first 32 values to one int, in order, with state, mix and acc carried from
   * one element to the next; output length equals the capped input length.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 610351333;
    int acc = reverseBytes ^ 0x246138e5;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int t = mix - (state >> (acc & 0x1f));
      int u = state + (acc * seed - Integer.rotateLeft(state, seed & 0x1f));
      // & binds before ^, and 0xa0 has bits 0 and 1 clear, so sel is simply the low two bits of u
      // | t.
      int sel = ((u | t) ^ u & 0xa0) & 3;
      if (sel != 0) {
        if (sel != 1) {
          u -= (u >> (seed & 0x1f)) + (seed + acc);
        } else {
          acc += t ^ t;
        }
      } else {
        acc ^= (Integer.reverseBytes(acc) ^ acc) + (u ^ value);
      }
      mix = (Integer.reverse(t) ^ u) - t * t;
      for (int r = 0; r < 3; r++) {
        int twice = acc + acc;
        // twice * 497 wraps, so the signed test against r (0..2) can fail for some acc and take
        // the mix branch.
        if (twice * 497 > r) {
          acc ^= twice * 405 - Integer.rotateRight(acc, u & 0x1f);
        } else {
          mix -= (mix | u) ^ mix & 0x3ba;
        }
      }
      // The new state combines u with value, so value reaches later elements through state as well
      // as through the sel 0 branch.
      state = u ^ ((value | acc) ^ acc & 0x1e3) + (u - acc);
      out[idx] = Integer.rotateLeft(mix, 26) ^ state ^ acc;
    }
    return out;
  }

  /**
   * Same counting scheme as tallyKeys (trimmed key plus a 0..31 hex suffix, counts for repeated
   * names), but the suffix comes from a different chain, so the two methods can group the same
   * keys differently.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351478;
    int acc = reverse ^ 0x24613976;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String key = keys[idx];
      int hash = key == null ? 0 : key.hashCode();
      int t = (acc + state) * 335;
      int u = state + Integer.rotateLeft(mix, seed & 0x1f);
      mix -= u * u;
      int w = t ^ (Integer.reverse(seed) ^ t) + (mix - mix);
      for (int left = 2; left > 0; left--) {
        int next = left - 1;
        w += u;
        u += w - w - Integer.rotateRight(mix, next & 0x1f);
      }
      if (mix + mix < u) {
        int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
        state = u + (rotateRight + ((w | seed) ^ w & 0x350));
        w -= w - seed;
      } else {
        state = u + (((mix | w) ^ mix & 0x223) + (w ^ u));
      }
      // The key's hash enters acc here, scaled and subtracted, so it shapes this key's suffix and
      // the state for the keys after it.
      acc = w + (state - mix - (hash + w) * 689);
      String raw = keys[idx];
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 8) + acc ^ state) & 0x1f);
      Integer prev = map.get(name);
      int n = 1;
      if (prev != null) {
        n = 1 + prev.intValue();
      }
      map.put(name, n);
    }
    return map;
  }

  /**
   * Pure function of value and seed: value seeds mix and also feeds v and the rotation amounts
   * below.
   */
  public int mixValue(int value) {
    int mix = seed ^ value;
    int acc = Integer.reverse(mix) ^ 0x24613bd8;
    Integer.rotateRight(mix, acc & 0x1f);
    // Four identical additions; in wrapping arithmetic this equals adding four times the constant
    // once.
    for (int step = 0; step < 4; step++) {
      acc += 1220704176;
    }
    // The constant cancels: c - (c + a) is -a, so t is the negation of mix + ((acc | mix) ^ (mix &
    // 0x46)).
    int t = 610352088 - (610352088 + mix + ((acc | mix) ^ mix & 0x46));
    int u = mix + (t * t ^ Integer.rotateRight(mix, seed & 0x1f));
    int w = t << (t & 0x1f);
    int v = t + value - Integer.rotateLeft(t, w & 0x1f);
    for (int r = 0; r < 3; r++) {
      w ^= Integer.rotateRight(w, value & 0x1f);
      u -= (w | w) ^ w & 0x2fe;
    }
    return Integer.rotateLeft(v - (Integer.rotateRight(v, w & 0x1f) ^ (u ^ u)), 26) ^ u ^ w;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, closing a piece after a character
   * whenever a derived test comes out zero; the pieces concatenate back to that prefix in order
   * and none is empty. Null or empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 610351615;
    int acc = bitCount ^ 0x246139ff;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(idx);
      mix ^= mix + acc;
      for (int left = 1; left > 0; left--) {
        int t = Integer.reverseBytes(state) ^ mix;
        int u = mix - state;
        acc = t ^ u;
        state = u + (acc + acc);
      }
      int w = state - ((state | acc) ^ state & 0xf4);
      for (int r = 0; r < 3; r++) {
        mix = mix + (Integer.lowestOneBit(mix) ^ acc ^ (acc + w) * 611) + (acc - r);
      }
      acc ^= mix * acc;
      state = w + (mix * acc - (Integer.reverse(seed) ^ mix));
      builder.append(ch);
      // A boundary falls after ch when bits 1 and 2 of the combined value are both clear.
      if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes trailing characters that did not end on a boundary, so no part of the prefix is
    // lost.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps each of the first 32 bytes through a chain seeded by key ^ seed; mix alone carries values
   * from one byte to the next.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int mix = key ^ seed;
    Integer.reverse(mix);
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      int r = 4;
      int t;
      // The body repeats the same assignment, so after the loop t is mix minus the constant.
      do {
        t = mix - 610351689;
      } while (--r > 0);
      int u = (0x24613a49 | mix) ^ 0x208 ^ t + t ^ t;
      // b is a signed byte, so b * mix uses -128..127; mix ^ mix is 0, leaving w = mix - b * mix.
      int w = mix + ((mix ^ mix) - b * mix);
      int v = u - seed ^ u;
      mix = w - (Integer.lowestOneBit(v) ^ w ^ (v + w) * 869);
      out[idx] = (byte) (mix ^ Integer.rotateLeft(610351689, 28) - v);
    }
    return out;
  }

  /**
   * Same renaming contract as prefixMapKeys (new LinkedHashMap in input order, prefix + key + hex
   * tag, values as strings, null input empty, null prefix empty), but the tag comes from a
   * different chain, so the two methods need not produce the same keys.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 610352032;
    int acc = reverseBytes ^ 0x24613ba0;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int t = state ^ mix - seed;
      for (int left = 1; left > 0; left--) {
        int next = left - 1;
        // A single pass with next = 0; the wrapped product (seed + t) * 203 is compared signed
        // with acc.
        if ((seed + t) * 203 >= acc) {
          t -= mix * acc;
        } else {
          t ^= Integer.reverseBytes(next) ^ mix;
        }
      }
      int u = mix + ((acc + hashCode) * 681 ^ mix - mix);
      // The key's hash decides between two ways of forming mix, so keys steer the branch as well
      // as the tag.
      if (hashCode + t >= acc) {
        mix = u - (Integer.highestOneBit(t) ^ t ^ (Integer.reverseBytes(t) ^ t)) + (acc - t);
      } else {
        mix = u ^ (Integer.highestOneBit(u) ^ u ^ ((acc | u) ^ acc & 0x10b));
      }
      int rotateLeft = Integer.rotateLeft(t, seed & 0x1f);
      state = Integer.rotateLeft(mix, t & 0x1f) + rotateLeft;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 24) - acc ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first, so tokens hold that prefix reversed: for
   * "abcd" the tokens concatenate to "dcba". For a 100-character input only indices 63 down to 0
   * are read. Null or empty input gives an empty list.
   */
  public List<String> splitTokens(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 610351881;
    int acc = bitCount ^ 0x24613b09;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(limit - 1 - idx);
      int t = mix ^ (state - ch ^ (acc ^ seed));
      int u;
      if ((t ^ ch) == acc) {
        u = acc + ((acc | state) ^ acc & 0xd3);
        state += seed + state + Integer.rotateLeft(u, ch & 0x1f);
      } else {
        u = acc ^ ((state | t) ^ state & 0x3a9);
      }
      state -= u >> (seed & 0x1f) ^ ((t | t) ^ t & 0x237);
      acc = u + ((state >> (state & 0x1f)) + (state + state) * 203);
      mix = (t + (Integer.reverseBytes(ch) ^ acc) + state) * 711 ^ ((state | acc) ^ state & 0x248);
      for (int left = 4; left > 0; left--) {
        int next = left - 1;
        acc = (acc & 0x26 ^ (acc | ch)) - ((mix | ch) ^ mix & 0x207);
        mix += mix ^ next;
      }
      builder.append(ch);
      // A token ends after ch when bit 2 of the combined value is clear.
      if (((Integer.rotateLeft(mix, 25) + acc ^ state) & 4) == 0) {
        tokens.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      tokens.add(builder.toString());
    }
    return tokens;
  }

  /**
   * Folds up to 64 characters into an int, seeded by salt ^ seed; a null string is hashed as
   * empty, and for empty input the result comes from the starting values alone.
   */
  public int hashString(String input, int salt) {
    int mix = salt ^ seed;
    int reverse = Integer.reverse(mix);
    int state = 610351576;
    int acc = reverse ^ 0x246139d8;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      int[] taps = new int[3];
      char ch = input.charAt(idx);
      // reverseBytes moves the char's 16 bits into the top two bytes: 'A' (0x41) becomes
      // 0x41000000, so characters first touch the high bits.
      int t = Integer.reverseBytes(ch) ^ mix;
      state -= (mix | ch) ^ mix & 0x2a0;
      taps[0] = t * mix;
      taps[1] = state << (seed & 0x1f);
      taps[2] = (t | ch) ^ t & 0x25;
      // The taps feed mix in a fixed order and each tap's low five bits pick the rotation of
      // state, so reordering taps would change the result.
      for (int r = 0; r < 3; r++) {
        int tap = taps[r];
        mix = mix + tap - Integer.rotateLeft(state, tap & 0x1f);
      }
      acc = t - (t - t - (mix << (t & 0x1f)));
      for (int r = 0; r < 2; r++) {
        int u = mix + (((state | mix) ^ state & 0x2ef) + (state + ch) * 389);
        mix = u ^ u * r;
      }
    }
    return Integer.rotateLeft(state, 21) - acc ^ mix;
  }

  /**
   * Digests the first 32 words into one long, visiting them from index len - 1 down to 0; with 40
   * words, indices 31 to 0 are used and 32 to 39 are ignored. Null or empty input returns the
   * packed starting values.
   */
  public long digestLongs(long[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 610352214;
    int acc = reverseBytes ^ 0x24613c56;
    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long word = input[len - 1 - idx];
      // Folds the long to 32 bits by XORing its halves: 0x00000001_00000002 gives 3.
      int folded = (int) (word ^ word >>> 32);
      mix = (mix - ((seed + acc) * 201 + (Integer.bitCount(mix) ^ acc)) - (state * folded - (acc + acc)) + folded) * 613;
      // acc * state wraps; the else branch runs only when the product is exactly 25.
      if (acc * state != 25) {
        mix ^= state + mix - ((mix | mix) ^ mix & 0x14c);
      } else {
        state += (Integer.bitCount(mix) ^ state) - state * 135;
      }
      acc ^= ((mix | state) ^ mix & 0x148) + (state ^ mix);
    }
    return (long) (Integer.rotateLeft(mix, 29) - acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Assigns each of the first 32 values, read last to first, to a bucket 0..6 and stores value ^
   * acc rather than the value itself. The LinkedHashMap lists buckets in order of first use and
   * has no entry for unused buckets.
   */
  public Map<Integer, List<Integer>> groupIntsMod7(int[] values) {
    int reverse = Integer.reverse(seed);
    int mix = 610351911;
    int acc = reverse ^ 0x24613b27;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      int value = values[len - 1 - idx];
      int t = Integer.rotateRight(acc, acc & 0x1f) + (mix ^ value);
      int u;
      if (t * mix >= value) {
        mix += acc * value;
        u = acc ^ mix << (value & 0x1f);
      } else {
        u = acc - Integer.rotateLeft(t, mix & 0x1f);
      }
      int w = t - (mix * mix ^ u + u);
      acc = u - (w + w) * 573;
      // Clearing the sign bit keeps % 7 in 0..6: -1 masks to 2147483647, which leaves remainder 1.
      int bucket = ((w ^ Integer.rotateLeft(mix, 19) ^ acc) & 0x7fffffff) % 7;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ acc);
    }
    return buckets;
  }

  /**
   * Reports the last index among the first 32 whose derived int equals target, or -1; target seeds
   * mix and is also the compared value.
   */
  public int findMatchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int acc = 0x246139fd ^ Integer.reverseBytes(mix);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int t = acc - seed ^ ((acc | mix) ^ acc & 0x3bf);
      int u = mix - (mix + acc);
      int w;
      if ((u + u) * 397 >= 6) {
        acc ^= u + acc;
        w = u - ((t >> (u & 0x1f)) + (u ^ t));
      } else {
        w = t - u;
      }
      acc ^= t - seed;
      int shift = acc & 0x1f;
      int shifted = t >>> shift;
      int v = t - (Integer.bitCount(seed) ^ w ^ shifted);
      // Arithmetic shift by seed & 0x1f, fixed for the whole call; with seed 970914 the shift is
      // 2, so sel reads bits 2 and 3 of acc.
      int sel = acc >> (seed & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc ^= (w + acc) * 731 - (w >>> (seed & 0x1f));
        } else {
          v ^= (acc >>> shift) + (w + v);
        }
      } else {
        acc -= Integer.lowestOneBit(w) ^ acc;
      }
      // & binds before ^, giving (seed | acc) ^ (acc & 0x35b) ^ ((value + v) * 151); value enters
      // only here, so it shapes this comparison and the next element's mix.
      mix = (seed | acc) ^ acc & 0x35b ^ (value + v) * 151;
      if ((Integer.rotateLeft(v, 12) - acc ^ mix) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Like groupIntsMod7 with 4 buckets, but the TreeMap returns buckets in ascending key order 0..3
   * whatever order they were filled in.
   */
  public Map<Integer, List<Integer>> groupIntsMod4(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351334;
    int acc = reverse ^ 0x246138e6;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      int value = values[len - 1 - idx];
      state ^= acc - seed;
      mix += (acc >>> (state & 0x1f)) - (mix - mix);
      int t = (acc ^ acc + value - (Integer.highestOneBit(value) ^ acc)) + (mix - state - (mix - seed));
      int shift = value & 0x1f;
      // Signed comparison of the rotated t, so negative results take the else branch.
      if (Integer.rotateRight(t, shift) >= 19) {
        acc = t - mix * state;
        state -= Integer.rotateRight(mix, shift);
      } else {
        acc = t - ((Integer.lowestOneBit(seed) ^ t) - (state + mix));
      }
      for (int left = 2; left > 0; left--) {
        mix = Integer.bitCount(mix) ^ state;
        acc += acc >> (state & 0x1f);
      }
      // Masking then % 4 equals taking the low two bits, so the bucket is bits 0 and 1 of the
      // combined value.
      int bucket = ((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 0x7fffffff) % 4;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ acc);
    }
    return buckets;
  }

  /**
   * Returns 9 bins; each of the first min(length, 64) positions adds 1 to 4 to one bin, so the
   * bins sum to between n and 4n for n positions, and empty input gives nine zeros.
   */
  public int[] charHistogram9(String input) {
    int acc = Integer.reverseBytes(seed) ^ 0x24613a00;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] bins = new int[9];
    for (int idx = 0; idx < limit; idx++) {
      input.charAt(limit - 1 - idx);
      int t = (610351616 + acc) * 971 + (610351616 >> (acc & 0x1f));
      acc = Integer.bitCount(610351616) ^ t;
      for (int left = 3; left > 0; left--) {
        acc = acc + ((t ^ 0x24613a00) - (acc - acc)) ^ (seed + t) * 249 + (left + 610351615) * 821;
      }
      // (acc & 3) + 1 is 1..4, and masking the sign bit keeps the index in 0..8.
      bins[((t ^ Integer.rotateLeft(610351616, 28) + acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Same last-match contract as indexOfMatch over the first 32 values with a different chain; -1
   * when nothing matches or the array is null or empty.
   */
  public int findIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reverse = Integer.reverse(mix);
    int state = 610351722;
    int acc = reverse ^ 0x24613a6a;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int t = mix + (acc + seed);
      int u = state - t;
      mix = t + (acc << (seed & 0x1f));
      acc += (acc | mix) ^ acc & 0x25a ^ u >> (acc & 0x1f);
      int w = u + (u - mix + acc * u);
      state = w ^ Integer.highestOneBit(w) ^ (Integer.highestOneBit(seed) ^ mix);
      if ((Integer.rotateLeft(state, 4) - acc ^ mix) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Splits the first 64 characters read last to first, like splitTokens, but returns an array; the
   * pieces concatenate to the reversed prefix and none is empty.
   */
  public String[] splitWordsReversed(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 610351840;
    int acc = reverseBytes ^ 0x24613ae0;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(limit - 1 - idx);
      // state takes the rotated state plus acc and the character, so each character changes the
      // chain before t is formed.
      state = Integer.rotateRight(state, state & 0x1f) + (acc + ch);
      int t = mix + state * ch;
      acc ^= t - seed;
      int u = t - (Integer.reverseBytes(seed) ^ state ^ ((t | ch) ^ t & 0x34a));
      Integer.rotateLeft(state, seed & 0x1f);
      for (int r = 0; r < 3; r++) {
        acc -= seed * acc + Integer.rotateRight(acc, u & 0x1f);
      }
      mix = u - (seed ^ u);
      builder.append(ch);
      // A piece ends after ch when bits 1 and 2 of the combined value are clear.
      if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 6) == 0) {
        words.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      words.add(builder.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Splits the first 64 characters in forward order into non-empty pieces whose concatenation is
   * that prefix; null or empty input gives an empty array.
   */
  public String[] splitSegments(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 610351419;
    int acc = bitCount ^ 0x2461393b;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(idx);
      int t = mix + state;
      state ^= t * 841 - t;
      Integer.rotateLeft(mix, mix & 0x1f);
      // Four subtractions of the same unsigned shift of state, which does not change inside the
      // loop.
      for (int r = 0; r < 4; r++) {
        mix -= state >>> (seed & 0x1f);
      }
      for (int left = 1; left > 0; left--) {
        int next = left - 1;
        acc = acc ^ Integer.lowestOneBit(state) ^ ((mix | state) ^ mix & 0x5d);
        mix += (state << (next & 0x1f)) - (mix ^ state);
      }
      int u = acc + Integer.rotateLeft(state, acc & 0x1f);
      int w = mix ^ state + ch;
      acc = (u & 0x95 ^ (u | state)) + (Integer.reverseBytes(w) ^ w);
      mix = (w + seed) * 49;
      builder.append(ch);
      // A boundary falls after ch when bit 2 of the combined value is clear.
      if (((Integer.rotateLeft(mix, 8) - acc ^ state) & 4) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps each of the first 32 bytes with state, mix and acc chained from byte to byte, seeded by
   * key ^ seed.
   */
  public byte[] stirBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int bitCount = Integer.bitCount(mix);
    int state = 610351447;
    int acc = bitCount ^ 0x24613957;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      // input[idx] is sign-extended before the OR: a negative byte sets bits 8..31, so b | mix
      // differs from an unsigned reading of the byte.
      int t = mix - ((input[idx] | mix) ^ mix & 0x3b0);
      state = state ^ state - t + acc * seed ^ t;
      mix = t ^ (t ^ acc) + (acc - seed);
      acc = mix * mix - (acc ^ state) - (((state | mix) ^ state & 0x266) - (state - seed));
      out[idx] = (byte) (Integer.rotateLeft(state, 3) ^ mix ^ acc);
    }
    return out;
  }

  /**
   * Pure function of x, y and seed. y appears only in the starting acc through y ^ x ^ seed, which
   * is symmetric, so swapping x and y changes the result only through the later x terms.
   */
  public int combineInts(int x, int y) {
    int[] taps = new int[2];
    int acc = Integer.reverse(y ^ x ^ seed) ^ 0x24613a17;
    int t = 0x24613a17 ^ -1359108056 + x;
    int zero = t - t;
    int u = Integer.lowestOneBit(acc) ^ acc;
    int square = acc * acc;
    int w = u + (square - square);
    int v = zero + ((Integer.highestOneBit(x) ^ w) + ((acc | zero) ^ acc & 0x203));
    taps[0] = (w | w) ^ w & 0x2c9;
    taps[1] = (x + v) * 457;
    // XORs into acc once with taps[0] and once with taps[1], each scaled by v.
    for (int r = 0; r < 2; r++) {
      acc ^= Integer.bitCount(v) ^ w ^ taps[r] * v;
    }
    return Integer.rotateLeft(w, 11) - acc ^ v;
  }

  /**
   * Last-match search over the first 32 values; target seeds mix and is the compared value.
   */
  public int locateMatch(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int state = 610352006;
    int acc = bitCount ^ 0x24613b86;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      // The low two bits choose one of four updates: 3 rewrites state, 2 rescales mix, 1 adds mix
      // * value to acc, 0 subtracts a shifted mix.
      int sel = ((acc | mix) ^ acc & 0x36) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc ^= seed + state - (state >>> (state & 0x1f));
            } else {
              state ^= state - acc + (Integer.lowestOneBit(acc) ^ mix);
            }
          } else {
            mix = (mix + mix) * 661 ^ seed * acc;
          }
        } else {
          acc += mix * value;
        }
      } else {
        mix -= mix << (seed & 0x1f);
      }
      acc ^= mix * value - ((state | acc) ^ state & 0x2fa);
      int t = state - ((state << (value & 0x1f)) + (state >>> (mix & 0x1f)));
      mix = mix << (t & 0x1f) ^ (value ^ acc);
      for (int r = 0; r < 3; r++) {
        mix = (t ^ mix) - (mix & 0x261 ^ (mix | acc));
      }
      state = t ^ Integer.bitCount(mix);
      if ((Integer.rotateLeft(state, 19) - acc ^ mix) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Maps each of the first 32 values to an int, with state and mix chained between elements.
   */
  public int[] deriveInts(int[] values) {
    int state = seed;
    int mix = 0x24613aea ^ Integer.reverse(state);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int t = mix * mix - (state - state);
      int u = state - (Integer.bitCount(mix) ^ state);
      // An unsigned shift of mix compared signed with value: for a negative value the test can
      // hold only when the shift is 0 and mix itself is below value.
      if (mix >>> (u & 0x1f) < value) {
        mix = mix + ((mix | t) ^ mix & 0x3ba) - (((u | u) ^ u & 0xf8) + (u + u));
      } else {
        t += Integer.highestOneBit(u) ^ mix;
      }
      state = u ^ (u + t) * 539;
      out[idx] = Integer.rotateLeft(t, 23) + mix ^ state;
    }
    return out;
  }

  /**
   * Returns 6 bins; reads the first 64 characters last to first, and each adds 1 to 4 to one bin,
   * with mix and state carried between characters.
   */
  public int[] charHistogram6(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] bins = new int[6];
    int mix = 610352189;
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(limit - 1 - idx);
      int t = mix ^ ch;
      mix ^= (mix + mix) * 555;
      for (int left = 1; left > 0; left--) {
        mix += seed + t ^ state >> (seed & 0x1f);
        state = state + mix ^ (mix ^ t);
      }
      // reverseBytes puts the char in the top 16 bits before it meets t.
      int u = (Integer.reverseBytes(ch) ^ t) - (Integer.bitCount(mix) ^ state);
      state ^= (Integer.bitCount(seed) ^ state) - ((seed | state) ^ state & 0x373);
      int w = (u + mix) * 779;
      // (w & 3) + 1 adds 1..4, and masking the sign bit keeps the index in 0..5.
      bins[((Integer.rotateLeft(mix, 19) + w ^ state) & 0x7fffffff) % 6] += (w & 3) + 1;
    }
    return bins;
  }

  /**
   * Maps each of the first 32 bytes through a chain seeded by key ^ seed.
   */
  public byte[] foldBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 610351742;
    int acc = reverseBytes ^ 0x24613a7e;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      for (int r = 0; r < 4; r++) {
        // mix + seed == mix holds exactly when seed is 0, so with a nonzero seed the mix branch
        // runs on all four passes, and with seed 0 the state branch does.
        if (mix + seed == mix) {
          state += (state + mix) * 831;
        } else {
          mix ^= (mix + seed) * 403;
        }
      }
      int t = mix ^ seed * mix - Integer.rotateLeft(mix, acc & 0x1f);
      state -= Integer.rotateLeft(state, seed & 0x1f) + (acc + acc) * 981;
      mix = t + ((acc | t) ^ acc & 0x2f1);
      // The second pass overwrites mix from the updated acc, so mix ends as acc << (acc & 0x1f)
      // after the second acc update.
      for (int r = 0; r < 2; r++) {
        acc += acc * b + (state + acc);
        mix = acc << (acc & 0x1f);
      }
      out[idx] = (byte) (Integer.rotateLeft(state, 25) + acc ^ mix);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) longs; state, mix and acc carry from element to element, so later
   * elements depend on earlier ones.
   */
  public List<Long> generateChainedLongs(int count) {
    int mix = seed ^ count;
    int bitCount = Integer.bitCount(mix);
    int state = 610351575;
    int acc = bitCount ^ 0x246139d7;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      acc = (Integer.bitCount(seed) ^ acc) + Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateLeft(state, seed & 0x1f);
      int t;
      if (((state | mix) ^ state & 0x20b) > mix) {
        state += (seed | acc) ^ acc & 0x12b ^ acc * acc;
        t = Integer.reverse(mix) ^ state;
      } else {
        t = acc - state;
      }
      int u = state + t;
      mix += acc << (u & 0x1f);
      state = u + (seed ^ u ^ u >>> (acc & 0x1f));
      int shift = mix & 0x1f;
      // The state branch runs when rotating mix left lowers its signed value.
      if (Integer.rotateLeft(mix, shift) < mix) {
        state -= Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(state, shift);
      } else {
        acc -= (mix + mix) * 115;
      }
      // Packs the combined int into the high half and state into the low half, masked against sign
      // extension.
      list.add((long) (Integer.rotateLeft(state, 2) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
    }
    return list;
  }

  /**
   * Derives two positive longs from x, y and the mixed low bytes, takes their gcd and XORs it with
   * mixing residue. Working in long lets Math.abs handle Integer.MIN_VALUE (giving 2147483648),
   * and adding at least 1 keeps both operands positive, so the gcd is at least 1.
   */
  public long gcdMix(int x, int y) {
    int mix = x ^ y ^ seed;
    int acc = 0x24613b82 ^ Integer.bitCount(mix);
    int state = 1220704004 + mix;
    for (int left = 3; left > 0; left--) {
      int next = left - 1;
      if (((acc | mix) ^ acc & 0x197) >= next) {
        acc ^= mix >> (acc & 0x1f);
      } else {
        mix ^= Integer.rotateLeft(acc, seed & 0x1f);
      }
    }
    for (int r = 0; r < 2; r++) {
      if ((seed + state) * 517 == 24) {
        mix ^= (acc + acc) * 679;
      } else {
        mix = ((state | state) ^ state & 0x2cb) - (state + acc) * 575;
      }
    }
    int t = Integer.rotateRight(mix, acc & 0x1f) - (seed ^ state);
    int u = (t ^ mix) - (state >>> (t & 0x1f)) - (Integer.highestOneBit(mix) ^ t ^ Integer.rotateLeft(mix, seed & 0x1f));
    long first = Math.abs((long) x) + (mix & 0xff) + 1L;
    long second = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (second != 0L) {
      // With first 12 and second 18: 12 % 18 = 12 gives (18, 12), then (12, 6), then (6, 0),
      // leaving first = 6.
      long rem = first % second;
      first = second;
      second = rem;
    }
    // The int term is sign-extended to long, so a negative residue flips the high 32 bits of the
    // gcd.
    return first ^ (mix ^ Integer.rotateLeft(u, 7) ^ t);
  }

  /**
   * Maps each of the first 32 bytes; acc gathers b * state, so each byte influences the outputs
   * after it.
   */
  public byte[] shuffleBytes(byte[] input, int key) {
    int reverse = Integer.reverse(key ^ seed);
    int state = 610351580;
    int acc = reverse ^ 0x246139dc;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      state ^= ((acc | seed) ^ acc & 0x21e) + (state + state) * 383;
      int t = acc - seed;
      acc += b * state;
      for (int left = 4; left > 0; left--) {
        int next = left - 1;
        Integer.rotateLeft(state, acc & 0x1f);
        state = Integer.reverseBytes(next) ^ t ^ (seed ^ t);
      }
      // The low 8 bits of the combined int become the output byte.
      out[idx] = (byte) (Integer.rotateLeft(state, 10) ^ t ^ acc);
    }
    return out;
  }

  /**
   * Encodes each of the first 64 characters as one output character, so output length is
   * min(length, 64); null input gives an empty string.
   */
  public String encodeText(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 610351781;
    int acc = bitCount ^ 0x24613aa5;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(idx);
      int t = acc + (state - seed ^ (acc + mix) * 577) - (Integer.reverseBytes(ch) ^ mix);
      for (int r = 0; r < 2; r++) {
        // Integer.reverseBytes(r) is 0 for r = 0 and 0x01000000 for r = 1, so the test compares
        // state, then state ^ 0x01000000, with 27.
        if ((Integer.reverseBytes(r) ^ state) != 27) {
          t = state - t ^ ((mix | state) ^ mix & 0xbb);
        } else {
          t = (Integer.reverseBytes(seed) ^ mix) - (t - state);
        }
      }
      acc = t ^ state + t + (Integer.bitCount(ch) ^ mix);
      // The 6-bit mask in the append below gives 0..63 and the offset 32 moves that to ' ' through
      // '_' (code 95).
      mix += (seed | state) ^ state & 0x2c8;
      // map into the printable range starting at ' '
      builder.append((char) (((Integer.rotateLeft(mix, 13) ^ state ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Combines the IntMixer result for value with seed through one sel-chosen update; mixed carries
   * value into the later terms.
   */
  public int reduceInt(int value) {
    int mixed = new IntMixer().mix(value);
    int mix = seed ^ mixed;
    int acc = Integer.bitCount(mix) ^ 0x24613a10;
    int state = 1220703264 + (mix ^ Integer.highestOneBit(acc));
    // + binds before ^, and the mixed terms cancel in wrapping arithmetic, so t starts from
    // constants alone and picks up mixed only in the sel 0 branch.
    int t = 610351632 + mixed + (610351632 - mixed) ^ 0x24613a10;
    // Arithmetic shift of state by acc's low five bits, then two bits choose one of four updates.
    int sel = state >> (acc & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          state += (Integer.reverse(state) ^ state) - (acc >> (state & 0x1f));
        } else {
          acc ^= (state << (t & 0x1f)) - (t + mixed) * 37;
        }
      } else {
        state -= state * acc - (Integer.reverse(t) ^ state);
      }
    } else {
      t ^= acc + mixed + (state + acc);
    }
    int u = (Integer.reverseBytes(mixed) ^ acc) - ((seed | t) ^ t & 0x51) ^ state;
    return u ^ Integer.rotateLeft(t ^ (Integer.bitCount(t) ^ u), 19) - acc;
  }

  /**
   * Derives one int per value over the first 32 values, then sorts the derived ints, not the
   * inputs. values feed only the rotation amount in t, so only each value's low five bits matter:
   * 1 and 33 give the same t at the same position.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610352135;
    int acc = reverse ^ 0x24613c07;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int t = mix ^ acc - state + Integer.rotateLeft(mix, values[idx] & 0x1f);
      for (int left = 3; left > 0; left--) {
        if (acc * t > t) {
          state = (state + state) * 95 - (t >>> (t & 0x1f));
        } else {
          int u = state + t;
          acc ^= u + u;
        }
      }
      state += acc - acc - (acc + seed);
      // Precedence gives (state - acc) & 3.
      int sel = state - acc & 3;
      if (sel != 0) {
        if (sel != 1) {
          // At this point sel is 2 or 3, so 2 rebuilds acc and 3 rescales t.
          if (sel == 2) {
            acc = Integer.rotateLeft(state, acc & 0x1f) + (t >> (state & 0x1f));
          } else if (sel != 3) {
            acc -= (state + acc) * 41 + (state - seed);
          } else {
            t ^= (t + acc) * 225;
          }
        } else {
          t ^= ((state | t) ^ state & 0xd3) + (state ^ state);
        }
      } else {
        t -= acc + acc - ((t | state) ^ t & 0x367);
      }
      mix = t - state * t;
      out[idx] = Integer.rotateLeft(mix, 10) + acc ^ state;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      // Selection sort: for position i it finds the extreme of out[i..len-1] and swaps it in; the
      // strict comparison keeps the earlier index on ties. With at most 32 elements the quadratic
      // scan stays small.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes through a chain seeded by key ^ seed.
   */
  public byte[] rotateBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 610351833;
    int acc = reverseBytes ^ 0x24613ad9;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      for (int r = 0; r < 3; r++) {
        state += ((mix | mix) ^ mix & 0x26b) + (acc ^ acc);
      }
      int t = mix ^ state + b + (acc + seed) * 489;
      acc += Integer.rotateRight(state, seed & 0x1f) - state * t;
      for (int r = 0; r < 2; r++) {
        // The product wraps, so the signed test against 21 can go either way.
        if ((t + state) * 837 > 21) {
          t -= acc + b ^ Integer.rotateRight(t, acc & 0x1f);
        } else {
          t += t * r + (state + state) * 773;
        }
      }
      mix = (state >>> (state & 0x1f)) - b * acc;
      out[idx] = (byte) (Integer.rotateLeft(state, 9) ^ mix ^ acc);
    }
    return out;
  }

  /**
   * Forward counterpart of digestLongs: same 32-word cap and 32-bit fold, visiting words from
   * index 0 upward, with a different mixing round.
   */
  public long digestLongsForward(long[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 610352051;
    int acc = reverseBytes ^ 0x24613bb3;
    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long word = input[idx];
      int folded = (int) (word ^ word >>> 32);
      int shift = state & 0x1f;
      // Shift binds before &, so sel is (acc << shift) & 3: for a shift of 2 or more the low bits
      // are zero and sel is 0, a shift of 1 gives 0 or 2, and a shift of 0 can give any of 0..3.
      int sel = acc << shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix -= Integer.rotateLeft(state, seed & 0x1f) + (state >>> shift);
        } else {
          acc += mix ^ acc;
        }
      } else {
        mix = state << shift ^ Integer.rotateRight(state, seed & 0x1f);
      }
      int t;
      if (state + seed <= mix) {
        acc = acc - state + seed * mix;
        t = acc ^ mix ^ acc >>> (mix & 0x1f);
      } else {
        t = Integer.rotateLeft(acc, acc & 0x1f) - (acc + mix) * 593;
      }
      state ^= t;
      int u = acc ^ (folded * mix ^ acc - seed);
      int rot = state & 0x1f;
      acc = u + ((mix ^ state) + Integer.rotateLeft(u, rot));
      mix = mix - (state - mix) - (state >> rot);
    }
    // Packs the combined int into the high half and the masked mix into the low half.
    return (long) (Integer.rotateLeft(mix, 24) + acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 bytes through a chain seeded by key ^ seed.
   */
  public byte[] scrambleBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 610352102;
    int acc = reverseBytes ^ 0x24613be6;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte b = input[idx];
      int t = state - ((acc | state) ^ acc & 0x3b7);
      int twice = acc + acc;
      state = t - t + (t + b) * 469;
      for (int left = 3; left > 0; left--) {
        int next = left - 1;
        // twice and mix stay fixed in the loop while next runs 2, 1, 0, so twice ^ next differs on
        // each pass and at most one pass can take the else branch.
        if ((twice ^ next) != mix) {
          state = mix ^ Integer.reverseBytes(b);
        } else {
          int u = Integer.bitCount(state) ^ state;
          state = (seed + twice) * 663 ^ u;
        }
      }
      int diff = twice - mix;
      int w;
      // diff equals twice exactly when mix is 0.
      if (diff == twice) {
        w = twice - twice * state;
        mix -= (Integer.lowestOneBit(b) ^ w) - state * mix;
      } else {
        w = ((state | state) ^ state & 0x270) + diff;
      }
      int v = w - w * b;
      acc = v ^ Integer.rotateRight(v, b & 0x1f);
      out[idx] = (byte) (Integer.rotateLeft(state, 26) ^ mix ^ acc);
    }
    return out;
  }

  /**
   * Reads the first 64 characters last to first and returns non-empty chunks that concatenate to
   * that prefix reversed; null or empty input gives an empty list.
   */
  public List<String> chunkStringReversed(String input) {
    int state = seed;
    int mix = 0x24613c7e ^ Integer.reverse(state);
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(limit - 1 - idx);
      int t = (mix ^ mix) + (mix - state);
      mix ^= Integer.rotateLeft(t, t & 0x1f);
      for (int left = 4; left > 0; left--) {
        int next = left - 1;
        if ((t ^ t) != next) {
          mix += (mix + t) * 755;
        } else {
          state ^= Integer.rotateLeft(mix, seed & 0x1f);
        }
      }
      int u = t & 0x2f3 ^ (t | t);
      for (int r = 0; r < 2; r++) {
        if (Integer.rotateRight(state, r & 0x1f) >= mix) {
          mix -= (u | mix) ^ u & 0x358 ^ mix + state;
        } else {
          u ^= state - mix;
        }
      }
      builder.append(ch);
      // A chunk ends after ch when the low bit of the combined value is clear.
      if (((Integer.rotateLeft(u, 29) - mix ^ state) & 1) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /**
   * Puts each of the first 32 values, in forward order, into a bucket 0..12 and stores value ^
   * acc; the TreeMap lists buckets in ascending order and has no entry for empty ones.
   */
  public Map<Integer, List<Integer>> groupIntsMod13(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 610351722;
    int acc = bitCount ^ 0x24613a6a;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int t = acc + (mix - acc ^ acc - value);
      for (int r = 0; r < 2; r++) {
        mix = (mix ^ mix + state) - (Integer.bitCount(r) ^ state);
      }
      int u = t ^ (mix ^ Integer.reverseBytes(value) ^ state + value);
      int w = u * state;
      mix = w + w * u;
      acc = u + (u + mix - (Integer.reverseBytes(u) ^ state));
      for (int left = 3; left > 0; left--) {
        if (((seed | acc) ^ acc & 0x2ff) < state) {
          mix += Integer.rotateLeft(acc, value & 0x1f);
        } else {
          acc ^= (mix ^ left) - (acc >> (mix & 0x1f));
        }
      }
      // Clearing the sign bit keeps % 13 in 0..12.
      int bucket = ((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7fffffff) % 13;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(value ^ acc);
    }
    return buckets;
  }

  /**
   * Derives one int per value over the first 32 values, then insertion-sorts the derived ints.
   */
  public int[] sortIntsInsertion(int[] values, boolean descending) {
    int mix = Integer.reverseBytes(seed) ^ 0x24613a41;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int[] taps = new int[2];
      int value = values[idx];
      int base = 610351681 + value;
      taps[0] = (0x24613a41 | base) ^ 0x201;
      taps[1] = seed ^ base;
      int t = base;
      for (int r = 0; r < 2; r++) {
        t ^= (taps[r] + mix) * 651;
      }
      int u = t ^ base;
      // >> keeps the sign: u = -3 gives half = -2.
      int half = u >> 1;
      mix = half ^ (half ^ half);
      out[idx] = u + u + (value + mix) ^ Integer.rotateLeft(610351681, 26) - mix;
    }

    // insertion sort
    for (int i = 1; i < len; i++) {
      // Insertion sort: shifts larger entries (smaller ones when descending) right and drops key
      // into the gap; the strict comparison leaves equal values in their original order.
      int key = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) longs, with mix, acc and state carried between elements.
   */
  public List<Long> generateMixedLongs(int count) {
    int mix = seed ^ count;
    int reverse = Integer.reverse(mix);
    int state = 610351569;
    int acc = reverse ^ 0x246139d1;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      mix -= mix + acc;
      acc += Integer.rotateLeft(mix, mix & 0x1f) - (mix >> (state & 0x1f));
      int r = 2;
      int t;
      // Runs with r = 2, then r = 1; t keeps the value from r = 1.
      do {
        t = ((acc | seed) ^ acc & 0x80) - (acc + r) * 307;
      } while (--r > 0);
      // idx enters through t * idx, which is 0 for the first element.
      state = t ^ (seed + acc) * 89 + t * idx;
      list.add((long) (Integer.rotateLeft(state, 10) - acc ^ mix) << 32 ^ state & 0xffffffffL);
    }
    return list;
  }

  /**
   * Rescales each of the first 32 doubles by a positive factor drawn from its bit pattern and the
   * chain; null input gives an empty array.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 610351707;
    int acc = reverseBytes ^ 0x24613a5b;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      // The cast keeps the low 32 bits of the IEEE 754 pattern, so 2.0 and -2.0 both feed 0 into
      // the mix here.
      int bits = (int) Double.doubleToLongBits(input[idx]);
      int shift = bits & 0x1f;
      int t = acc + ((acc >> shift) + (state ^ acc));
      for (int left = 3; left > 0; left--) {
        state += (state | state) ^ state & 0x16e ^ (Integer.reverse(t) ^ mix);
        t -= Integer.rotateRight(mix, t & 0x1f);
      }
      int u = (seed + t) * 897 + (mix >> shift);
      int sel = (state + t) * 107 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            u ^= Integer.rotateRight(u, u & 0x1f);
          } else {
            Integer.rotateRight(state, u & 0x1f);
          }
        } else {
          t += state * state + (t - u);
        }
      } else {
        t ^= ((state | state) ^ state & 0x113) - (state + u);
      }
      acc = t ^ seed * t;
      mix = u + ((acc ^ bits) + ((acc | acc) ^ acc & 0x380));
      state = Integer.bitCount(acc) ^ acc;
      // Multiplies by a factor in 1..128 and divides by |acc| + 1, taken as a double so
      // Integer.MIN_VALUE does not overflow; both are positive, so the input's sign is kept. With
      // factor bits 3 (multiplier 4.0) and acc = -1 (divisor 2.0), 2.0 becomes 4.0. NaN and
      // infinities pass through per IEEE 754.
      out[idx] = input[idx] * (((Integer.rotateLeft(mix, 24) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Reads the first 64 characters last to first into non-empty tokens that concatenate to that
   * reversed prefix.
   */
  public List<String> splitTokensReversed(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351879;
    int acc = reverse ^ 0x24613b07;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(limit - 1 - idx);
      int t = acc ^ (state + acc ^ (acc + seed) * 269);
      int u = mix ^ (mix ^ seed ^ t << (seed & 0x1f));
      mix = u - u ^ t >>> (t & 0x1f);
      acc = t ^ (Integer.highestOneBit(t) ^ state);
      for (int left = 4; left > 0; left--) {
        int next = left - 1;
        mix ^= (acc ^ mix) - (state + mix) * 801;
        acc *= next;
      }
      state += Integer.rotateRight(state, state & 0x1f) ^ (seed + mix) * 9;
      builder.append(ch);
      // A token ends after ch when bits 1 and 2 of the combined value are clear.
      if (((Integer.rotateLeft(mix, 11) - acc ^ state) & 6) == 0) {
        tokens.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      tokens.add(builder.toString());
    }
    return tokens;
  }

  /**
   * Emits min(64, max(0, count)) longs, with pos running from limit - 1 down to 0 to drive the
   * mixing.
   */
  public List<Long> generateReversedLongs(int count) {
    int mix = seed ^ count;
    int reverse = Integer.reverse(mix);
    int state = 610351648;
    int acc = reverse ^ 0x24613a20;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      int pos = limit - 1 - idx;
      int t = acc - (mix * pos ^ (Integer.reverseBytes(mix) ^ mix));
      mix = mix - ((t >> (pos & 0x1f)) + (Integer.reverse(state) ^ t)) + t;
      int u = t * t + (state + mix);
      int shift = u & 0x1f;
      // The low two bits of mix, rotated by u's low five bits, choose among the updates below.
      int sel = Integer.rotateRight(mix, shift) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              t -= t >> shift ^ u + t;
            } else {
              u ^= mix >>> shift;
            }
          } else {
            mix = (t + pos) * 29;
          }
        } else {
          u -= u ^ t ^ u * mix;
        }
      } else {
        t = (mix + seed) * 917 - (t >>> (seed & 0x1f));
      }
      acc = t ^ (mix ^ pos);
      int rot = mix & 0x1f;
      int shifted = u << rot;
      state = Integer.rotateRight(u, rot) + shifted;
      list.add((long) (Integer.rotateLeft(state, 11) + acc ^ mix) << 32 ^ state & 0xffffffffL);
    }
    return list;
  }

  /**
   * Pure function of value and seed.
   */
  public int scrambleInt(int value) {
    int acc = Integer.bitCount(seed ^ value) ^ 0x24613c47;
    Integer.reverseBytes(acc);
    Integer.rotateLeft(acc, value & 0x1f);
    int state = 610352199 - (acc - seed);
    int t = state >> (acc & 0x1f);
    for (int r = 0; r < 4; r++) {
      // acc and seed do not change in the loop, so all four passes take the same branch: either t
      // gains the rotated state four times, or state is recomputed each pass and ends from r = 3.
      if ((acc + seed) * 319 <= acc) {
        t += Integer.rotateRight(state, seed & 0x1f);
      } else {
        state = (Integer.reverse(r) ^ acc) - Integer.rotateLeft(acc, seed & 0x1f);
      }
    }
    // highestOneBit(value) is 0 for 0, the sign bit for negatives, and the top set bit otherwise.
    int u = Integer.highestOneBit(value) ^ t ^ Integer.rotateLeft(t, seed & 0x1f);
    return t ^ Integer.rotateLeft(state, 7) + u;
  }

  /**
   * Returns 8 bins; each of the first min(length, 64) positions adds 1 to 4 to one bin.
   */
  public int[] charHistogram8(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351940;
    int acc = reverse ^ 0x24613b44;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] bins = new int[8];
    for (int idx = 0; idx < limit; idx++) {
      input.charAt(idx);
      for (int r = 0; r < 2; r++) {
        acc = state - seed;
      }
      mix = mix ^ Integer.reverse(mix) ^ acc * state;
      acc -= acc - seed + ((mix | acc) ^ mix & 0x3a3);
      state = (state + state) * 385;
      // % 8 on the masked value equals its low three bits.
      bins[((Integer.rotateLeft(mix, 9) + acc ^ state) & 0x7fffffff) % 8] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Pure function of x, y and seed; y appears only in the starting acc.
   */
  public int blendInts(int x, int y) {
    int acc = Integer.reverseBytes(y ^ x ^ seed) ^ 0x24613ba7;
    Integer.rotateRight(acc, 7);
    int t = Integer.bitCount(seed) ^ 0x24613ba7 ^ acc + x;
    for (int left = 3; left > 0; left--) {
      // lowestOneBit(left) is 1, 2, 1 for left = 3, 2, 1, and the test against 8 is signed.
      if ((Integer.lowestOneBit(left) ^ acc) <= 8) {
        acc += Integer.rotateLeft(t, x & 0x1f) ^ (Integer.lowestOneBit(x) ^ 0x24613ba7);
      } else {
        acc -= acc - left + 4768375;
      }
    }
    int u = acc - 610352039 - (t << (t & 0x1f));
    int w;
    if (u - seed != acc) {
      int v = acc - (u + 610352039 - (acc >>> 7));
      w = v + ((Integer.highestOneBit(x) ^ u) + (x ^ v));
    } else {
      w = acc - ((u + acc) * 715 ^ acc >> (u & 0x1f));
    }
    return Integer.rotateLeft(610352039, 28) ^ u ^ w;
  }

  /**
   * Splits the first 64 characters in order into non-empty pieces that concatenate to that prefix;
   * null or empty input gives an empty array.
   */
  public String[] splitWords(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351989;
    int acc = reverse ^ 0x24613b75;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(idx);
      int t = state ^ Integer.rotateLeft(state, mix & 0x1f);
      int u = mix - (t << (seed & 0x1f));
      for (int r = 0; r < 3; r++) {
        if (Integer.rotateRight(t, t & 0x1f) <= 30) {
          u ^= Integer.rotateLeft(acc, acc & 0x1f) ^ (acc ^ u);
        } else {
          t -= (u + u) * 781;
        }
      }
      state = t ^ ((acc | acc) ^ acc & 0x65) + (u ^ u);
      Integer.highestOneBit(acc);
      for (int r = 0; r < 4; r++) {
        u ^= state ^ acc;
      }
      mix = u << (state & 0x1f);
      builder.append(ch);
      // A piece ends after ch when bits 0 and 2 of the combined value are both clear.
      if (((Integer.rotateLeft(mix, 10) + acc ^ state) & 5) == 0) {
        words.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      words.add(builder.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Same gcd scheme as gcdMix with different mixing; both operands are at least 1, so a gcd of at
   * least 1 is XORed with the residue.
   */
  public long gcdMixLong(int x, int y) {
    int mix = x ^ y ^ seed;
    int acc = Integer.reverseBytes(mix) ^ 0x24613b97;
    int state = 0x24613b97 ^ acc >> (seed & 0x1f);
    for (int left = 4; left > 0; left--) {
      acc += mix - x;
      mix -= (acc + state) * 975;
    }
    int t = state - (state << (x & 0x1f));
    int u = acc ^ (mix ^ x) - (acc + x);
    long first = Math.abs((long) x) + (mix & 0xff) + 1L;
    long second = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (mix ^ Integer.rotateLeft(t, 21) - u);
  }

  /**
   * Same gcd scheme; the first operand takes u's low byte and the second takes k's.
   */
  public long gcdMixWide(int x, int y) {
    int mix = x ^ y ^ seed;
    int reverse = Integer.reverse(mix);
    int state = 610351988;
    int acc = reverse ^ 0x24613b74;
    for (int left = 3; left > 0; left--) {
      int next = left - 1;
      state = Integer.rotateRight(mix, mix & 0x1f);
      acc ^= (Integer.highestOneBit(next) ^ state) + (acc + acc) * 989;
    }
    int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
    int shift = x & 0x1f;
    int t = mix ^ (rotateRight ^ mix >>> shift);
    int u = t + ((t + t) * 337 - (Integer.reverse(acc) ^ acc));
    int w;
    if ((Integer.reverse(state) ^ u) == u) {
      state ^= (state >>> shift) + state * x;
      w = acc - u + seed * acc;
    } else {
      w = Integer.rotateLeft(state, u & 0x1f);
    }
    int v = state ^ w;
    // v - (v - seed) is seed in wrapping arithmetic, so k is seed; with seed 970914 its low byte
    // is 162, making the second operand |y| + 163.
    int k = v - (v - seed);
    long first = Math.abs((long) x) + (u & 0xff) + 1L;
    long second = Math.abs((long) y) + (k & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (u ^ Integer.rotateLeft(k, 30) + acc);
  }

  /**
   * Builds a running negated 64-bit total over the first 32 values, storing the total after each
   * element.
   */
  public long[] chainLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 610351496;
    int acc = reverse ^ 0x24613988;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long run = 0L;
    for (int idx = 0; idx < len; idx++) {
      int value = values[idx];
      int t = mix + (acc ^ mix ^ mix * state);
      // This reduces to (acc & ~0x199) & 3; 0x199 has bit 0 set and bit 1 clear, so sel is acc &
      // 2, which is 0 or 2.
      int sel = ((acc | acc) ^ acc & 0x199) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              state ^= t * value ^ (seed + acc) * 199;
            } else {
              t = (t + seed) * 109;
            }
          } else {
            acc ^= acc + t + (t + t) * 505;
          }
        } else {
          acc ^= Integer.rotateLeft(state, t & 0x1f);
        }
      } else {
        state += (state | value) ^ state & 0x1ca;
      }
      int u = state - (state - t + (Integer.lowestOneBit(t) ^ state));
      acc += (seed + t) * 159 + (u + t);
      mix = t - (Integer.reverseBytes(value) ^ t ^ u - t);
      state = u ^ (Integer.bitCount(value) ^ u ^ mix * acc);
      run -= (long) (Integer.rotateLeft(mix, 6) + acc ^ state) << 32 ^ mix & 0xffffffffL;
      out[idx] = run;
    }
    return out;
  }

  /**
   * Same gcd scheme; here sel 1 leaves acc unchanged.
   */
  public long computeGcdMix(int x, int y) {
    int mix = x ^ y ^ seed;
    int acc = Integer.reverseBytes(mix) ^ 0x24613a5e;
    Integer.reverse(x);
    for (int r = 0; r < 4; r++) {
      acc -= (mix + seed) * 589 - (610351710 - seed);
    }
    // The constant's bit 1 makes bit 1 of the OR set, and 0x244 has bits 0 and 1 clear, so sel is
    // 2 or 3 and the acc update below runs.
    int sel = ((0x24613a5e | mix) ^ 0x244) & 3;
    if (sel != 0) {
      if (sel != 1) {
        acc ^= ((0x24613a5e | x) ^ 0x24a) - acc * mix;
      }
    } else {
      acc -= (mix | x) ^ mix & 0x2af;
    }
    int shift = x & 0x1f;
    Integer.rotateLeft(acc, shift);
    int t = Integer.rotateLeft(acc, shift) ^ (mix ^ x);
    int u = mix - (acc ^ t);
    long first = Math.abs((long) x) + (u & 0xff) + 1L;
    long second = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (u ^ Integer.rotateLeft(t, 5) ^ acc);
  }

  /**
   * Emits min(64, max(0, count)) longs; the shift uses idx & 0x1f, so idx 33 shifts by 1.
   */
  public List<Long> generateFoldedLongs(int count) {
    int mix = seed ^ count;
    int bitCount = Integer.bitCount(mix);
    int state = 610351597;
    int acc = bitCount ^ 0x246139ed;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      int t = state * state + ((mix | mix) ^ mix & 0x216);
      for (int r = 0; r < 2; r++) {
        mix ^= ((acc | t) ^ acc & 0x3f) - (acc ^ acc);
      }
      int u = t ^ acc * acc;
      acc -= mix * acc;
      state = u + ((Integer.highestOneBit(mix) ^ mix) - (mix + u));
      mix ^= mix >>> (idx & 0x1f);
      list.add((long) (Integer.rotateLeft(state, 5) - acc ^ mix) << 32 ^ state & 0xffffffffL);
    }
    return list;
  }
}
