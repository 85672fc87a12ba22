/*
 * Turns ints, longs, doubles, bytes, strings, arrays, matrices and maps into deterministic hashes,
 * running checksums, histograms, bucket maps, sorted arrays, chunk lists, printable strings or
 * rekeyed maps. Each public method is independent: it starts from the mutable seed field plus
 * fixed per-method constants, walks its input once while updating local words such as mix, key,
 * state and acc, and derives each output element from those words at that point, so results depend
 * on input order and on seed at call time. No method writes any field or keeps state between
 * calls, and most cap input at 32 elements or 64 characters and treat null as empty. The two
 * gcd-based methods share the private Euclid helper, and scrambleInt alone calls out to another
 * mixer.
 */
package app.hash78;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash146.HashMixer15;

public final class ChecksumMixer {

  /** Seed shared by every mixing routine. */
  public int seed = 173812;

  public final long salt;

  public ChecksumMixer() {
    salt = 518547538L;
  }

  /** Generates up to 64 longs derived from the seed and the given count. */
  public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    Integer.bitCount(mix);
    List<Long> result = new ArrayList<>();
    // Clamps the number of generated entries to 0..64: a count of -5 yields an empty list and a
    // count of 100 yields 64 entries, while mix above still uses the unclamped count.
    int limit = Math.min(64, Math.max(0, count));
    int key = 518548250;
    for (int index = 0; index < limit; index++) {
      // Because & binds tighter than ^, (key | key) ^ key & 0xdc is key ^ (key & 0xdc), which is
      // key with the bits of 0xdc cleared; int products here wrap silently on overflow.
      int high = key * mix + ((key | key) ^ key & 0xdc);
      // Masking with 0x1f keeps the rotation distance in 0..31; with the default seed 173812 the
      // distance is 173812 & 31 = 20.
      int low = mix ^ Integer.rotateLeft(high, seed & 0x1f);
      int rounds = 2;
      do {
        high += Integer.highestOneBit(high) ^ high;
        low ^= key * key;
      } while (--rounds > 0);
      // low ^ low is zero, so next ends up equal to key.
      int next = key - (low ^ low);
      mix = low ^ (high + next) * 641;
      key = next - ((high + high) * 337 - ((mix | high) ^ mix & 0x25c));
      // Shifts bind tighter than ^ and &, so the long is (X << 32) ^ (key & 0xffffffffL): X fills
      // the upper half and key, read as unsigned, the lower half; for X = 1 and key = -1 the entry
      // is 0x00000001FFFFFFFF.
      result.add(Long.valueOf((long) (high ^ (Integer.rotateLeft(key, 13) ^ mix)) << 32 ^ key & 0xffffffffL));
    }
    return result;
  }

  /** Mixes each int (up to 32) into a running, subtracted long checksum. */
  public long[] hashEachLong(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518547890;
    int mix = reversed ^ 0x1ee869b2;
    int index = 0;
    int length;
    // A null array yields a zero-length result; longer arrays contribute only their first 32
    // values.
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] result = new long[length];
    long acc = 0L;
    for (; index < length; index++) {
      int value = values[index];
      int step = (mix ^ state) + (state + mix) * 87;
      int rounds = 2;
      // The loop body runs exactly twice: rounds goes 2 then 1, remaining is 1 on the first pass
      // and 0 on the second, and the check breaks once rounds reaches 0.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // & binds before ^, so the test compares (mix | key) ^ (mix & 0x161) with 1; both branches
        // feed key and step back into mix.
        if (((mix | key) ^ mix & 0x161) == 1) {
          mix += (Integer.reverseBytes(key) ^ key) + (seed ^ step);
        } else {
          mix -= (Integer.highestOneBit(step) ^ mix) - (key ^ remaining);
        }
        rounds = remaining;
      }
      // Only here does the input value enter the chain, scaled by step; later state and key depend
      // on it through mix, so each result depends on every earlier value too.
      mix += value * step;
      state = (step * mix ^ key * key) + step;
      key ^= key - state + (seed + key) * 505;
      // The packed long (upper half from the mixed expression, lower half key as unsigned) is
      // subtracted from acc with long wrap-around, and result[index] stores the running total
      // after that element, so result[0] is the negated first packed value.
      acc -= (long) (Integer.rotateLeft(key, 23) - mix ^ state) << 32 ^ key & 0xffffffffL;
      result[index] = acc;
    }
    return result;
  }

  /** Copies the map, giving every key the prefix and a hex suffix derived from the seed. */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518547660;
    int mix = reversed ^ 0x1ee868cc;
    // LinkedHashMap keeps the input's iteration order in the output.
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    // A null prefix is treated as empty, so each output key is just the name plus its hex suffix.
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into the string "null" instead of throwing.
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      state += mix - key + (Integer.reverseBytes(seed) ^ mix);
      key += seed ^ state;
      // + binds tighter than <<, so this is (mix + (state ^ key)) shifted left by key & 0x1f,
      // dropping the high bits.
      mix = mix + (state ^ key) << (key & 0x1f);
      for (int round = 0; round < 2; round++) {
        if (Integer.rotateRight(mix, key & 0x1f) == state) {
          // Only this branch mixes in the name's hashCode, and it runs only when the rotated mix
          // equals state exactly.
          key += (state | hash) ^ state & 0x10e ^ ((state | mix) ^ state & 0x239);
        } else {
          key ^= state + state + (mix ^ key);
        }
      }
      // Integer.toHexString gives 1 to 8 lowercase hex digits without leading zeros, treating
      // negatives as unsigned; prefix "p", key "id" and a suffix value of 255 give "pidff". If two
      // entries produce the same key, put replaces the earlier value but keeps the earlier
      // position.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 28) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /** Mixes a single int with the seed. */
  public int mixInt(int value) {
    int mix = seed ^ value;
    Integer.reverseBytes(mix);
    int combo = mix - 518547548;
    // & binds before ^, so this is mix with the bits of 0x213 cleared, then reduced to its low two
    // bits to choose a branch.
    int branch = ((mix | mix) ^ mix & 0x213) & 3;
    if (branch != 0) {
      if (branch != 1) {
        int bits = (seed | combo) ^ combo & 0x166;
        mix = mix ^ Integer.reverseBytes(combo) ^ bits;
      } else {
        combo -= value ^ mix;
      }
    }
    // highestOneBit(combo) ^ combo clears the top set bit: combo = 11 (binary 1011) gives 8 ^ 11 =
    // 3, and combo = 0 gives 0.
    int base = 518547548 + (Integer.highestOneBit(combo) ^ combo);
    for (int round = 0; round < 4; round++) {
      // << binds tighter than ^, so base is shifted by the low five bits of mix before being xored
      // in.
      int shifted = mix ^ base << (mix & 0x1f);
      // shifted - shifted is zero, so each round sets mix to shifted minus seed * combo.
      mix = shifted - (seed * combo ^ shifted - shifted);
    }
    // Operator precedence groups the return as ((mix + mix) * 743 - (mix ^ base)) ^ (mix ^
    // rotateLeft(base, 6)).
    return (mix + mix) * 743 - (mix ^ base) ^ (mix ^ Integer.rotateLeft(base, 6));
  }

  /** Hashes two integers into a single integer. */
  public int combineInts(int first, int second) {
    // first and second enter mix symmetrically through xor; only the highestOneBit(first) term in
    // the return depends on which argument is which.
    int mix = second ^ first ^ seed;
    int reversedBytes = Integer.reverseBytes(mix);
    int key = 518547875;
    int zero = mix ^ mix;
    int state = seed;
    // zero is always 0 because x ^ x is 0; the whole left side is xored with 518547875 + state,
    // since + binds tighter than ^.
    int folded = (reversedBytes ^ 0x1ee869a3) - (zero - (mix >> (mix & 0x1f))) ^ 518547875 + state - zero;
    int rotated = folded - Integer.rotateRight(folded, state & 0x1f);
    for (int round = 0; round < 4; round++) {
      // key ^= L ^ key leaves key equal to L, the lowest set bit of rotated, so key ends as a
      // single bit or 0; rotated = 12 gives key 4, and rotateLeft(4, 15) in the return is 0x20000.
      key ^= Integer.lowestOneBit(rotated) ^ key;
    }
    return Integer.highestOneBit(first) ^ mix ^ (mix ^ Integer.rotateLeft(key, 15));
  }

  /** Hashes each character (up to 64) into an 11-bucket histogram. */
  public int[] bucketHistogram(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    // A null string becomes empty, which leaves every bucket at zero.
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] histogram = new int[11];
    int key = 518548278;
    for (int index = 0; index < limit; index++) {
      char c = input.charAt(index);
      state -= seed + key ^ (state ^ key);
      // & binds before ^, so mixed is (state | c) ^ (state & 0x2fb).
      int mixed = (state | c) ^ state & 0x2fb;
      key += (state ^ c) + (Integer.bitCount(c) ^ state);
      // The branch depends on the reversed seed and the evolving state, not on the character, so
      // the same position can take different paths for different seeds.
      int branch = (Integer.reverse(seed) ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
        } else {
          state -= (key << (mixed & 0x1f)) + (state ^ mixed);
        }
      } else {
        mixed = seed * key ^ c * state;
      }
      // Masking with 0x7fffffff clears the sign bit so % 11 yields 0..10; a raw value of -1
      // becomes 2147483647, which falls in bucket 1. Each character adds 1 to 4 depending on mixed
      // & 3, so the bucket total lies between limit and 4 * limit.
      histogram[((Integer.rotateLeft(key, 20) - mixed ^ state) & 0x7fffffff) % 11] += (mixed & 3) + 1;
    }
    return histogram;
  }

  /** Distributes mixed values (up to 32) into 8 buckets. */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 518548039;
    int mix = bitCount ^ 0x1ee86a47;
    int length = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap returns buckets in ascending key order and holds only buckets that received at least
    // one value.
    Map<Integer, List<Integer>> result = new TreeMap<>();
    for (int index = 0; index < length; index++) {
      int value = values[index];
      // Only branch 0 folds the current value into mix before the common steps below; the other
      // branches update state or key from seed, key and mix alone.
      int branch = (state ^ mix) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            state ^= seed * mix - (Integer.lowestOneBit(key) ^ mix);
          } else if (branch != 3) {
            mix ^= seed + mix + ((state | state) ^ state & 0x2fb);
          } else {
            delta = seed * key;
            key ^= delta;
          }
        } else {
          delta = Integer.lowestOneBit(key) ^ key;
          key ^= delta;
        }
      } else {
        mix = (mix + value) * 221 ^ state + mix;
      }
      // mix ^ mix is zero, so folded is a copy of key.
      int folded = key ^ (mix ^ mix);
      // + binds before ^, so twisted is state ^ (reverse(state) ^ state), the second term adding
      // zero.
      int twisted = state ^ (Integer.reverse(state) ^ state) + (folded - folded);
      state = twisted - (Integer.rotateLeft(folded, twisted & 0x1f) - twisted * twisted);
      key = folded ^ state * state;
      // Both >> shifts are arithmetic, so negative mix or key values shift in copies of the sign
      // bit.
      mix -= (mix >> (value & 0x1f)) - (key >> (mix & 0x1f));
      // After masking the sign bit, % 8 equals the low three bits, giving buckets 0..7.
      int bucket = ((Integer.rotateLeft(key, 7) - mix ^ state) & 0x7fffffff) % 8;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      // Lists keep input order within a bucket, and they store value ^ mix rather than the
      // original value, so callers cannot recover inputs directly from the map.
      list.add(Integer.valueOf(value ^ mix));
    }
    return result;
  }

  /** Counts trimmed words (up to 32), each suffixed with a hex digit derived from the seed. */
  public Map<String, Integer> countTrimmed(String[] words) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518547692;
    int mix = reversed ^ 0x1ee868ec;
    int length = words == null ? 0 : Math.min(words.length, 32);
    // LinkedHashMap orders names by their first occurrence.
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      String word = words[index];
      int hash;
      // A null word contributes hash 0 and later the empty string as its base name.
      if (word == null) {
        hash = 0;
      } else {
        hash = word.hashCode();
      }
      int current = seed;
      // The branch choice comes from state plus seed, multiplied and reduced to two bits; only
      // branch 0 lets the word's hash influence shift.
      int branch = (state + current) * 425 & 3;
      int count = 1;
      int shift;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          // Subtraction binds tighter than ^, so shift is state ^ (mix - current -
          // rotateRight(mix, current & 0x1f)).
          shift = state ^ mix - current - Integer.rotateRight(mix, current & 0x1f);
        } else {
          delta = mix + state;
          shift = state - delta;
        }
      } else {
        delta = key >>> (hash & 0x1f);
        shift = state - delta;
      }
      // Each word's hash reaches key here, so the suffix for a word depends on that word and on
      // every earlier word.
      key = (mix + mix) * 849 - (key + hash) * 763;
      int rotated = Integer.rotateRight(mix, shift & 0x1f);
      int distance = rotated & 0x1f;
      Integer.rotateLeft(key, distance);
      Integer.rotateLeft(mix, hash & 0x1f);
      for (int round = 0; round < 3; round++) {
        // The right side reads only seed and rotated, so each of the three rounds assigns mix the
        // same value.
        mix = Integer.reverse(seed) ^ rotated ^ ((seed | rotated) ^ rotated & 0x356);
      }
      state = Integer.rotateRight(key, distance);
      String original = words[index];
      // The suffix is (… & 0x1f) in hex, so it is one digit for 0..15 and two digits for 16..31.
      // Different words can merge: "a" with suffix "11" and "a1" with suffix "1" both give "a11".
      // Words are trimmed, so " x " counts as "x".
      String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(key, 10) - mix ^ state) & 0x1f);
      Integer previous = counts.get(name);
      // A repeated name increments its stored count; the first occurrence starts at 1.
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(name, count);
    }
    return counts;
  }

  /** Copies the map, giving every key the prefix and a hex suffix derived from the seed. */
  public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518548454;
    int mix = reversedBytes ^ 0x1ee86be6;
    Map<String, String> result = new LinkedHashMap<>();
    // A null map gives an empty result before any mixing happens.
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String name = String.valueOf(entry.getKey());
      for (int round = 0; round < 3; round++) {
        // Three rounds either pull key down by a rotated mix or add seed to mix, chosen by
        // comparing mix ^ key with key.
        if ((mix ^ key) >= key) {
          key -= Integer.rotateRight(mix, key & 0x1f) - (seed + mix);
        } else {
          mix += seed;
        }
      }
      int rounds = 4;
      // The body runs four times; state - state is zero, so the test just checks that mix is
      // non-negative, and mix does not change inside the loop.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (state - state <= mix) {
          state ^= Integer.highestOneBit(mix) ^ mix;
        }
        rounds = remaining;
      }
      // & binds before ^, so key becomes (seed | mix) ^ (mix & 9), replacing its earlier value
      // entirely.
      key = (seed | mix) ^ mix & 9;
      mix ^= state * state;
      // The suffix is the unsigned hex form of the final expression, 1 to 8 digits; a duplicate
      // resulting key replaces the earlier value but keeps its first position.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 9) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /** Hashes a string (up to 64 chars, last to first) into a single int. */
  public int hashString(String input, int tweak) {
    // tweak lets callers derive different hashes of the same string under one seed.
    int mix = tweak ^ seed;
    int reversed = Integer.reverse(mix);
    int key = 518548426;
    int acc = reversed ^ 0x1ee86bca;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    for (int index = 0; index < limit; index++) {
      // Characters are read last to first within the first 64: for "ab" the first pass reads 'b'.
      char c = input.charAt(limit - 1 - index);
      int outer = 2;
      int rounds = 2;
      // The inner loop runs twice, each time rewriting key from key, acc and mix.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateLeft(key, acc & 0x1f) != 25) {
          key = (key + acc) * 761 + ((key | mix) ^ key & 0xdd);
        } else {
          key -= acc << (key & 0x1f) ^ (mix + key) * 571;
        }
        rounds = remaining;
      }
      int step = (mix ^ acc) - (key + seed);
      // outer starts at 2, so this do-while mixes the character into step twice and doubles and
      // scales mix twice.
      do {
        step = seed * mix - (step + c) * 13;
        mix = (mix + mix) * 779;
      } while (--outer > 0);
      int folded = step + ((step | acc) ^ step & 0x81);
      // mix - mix is zero, so this adds acc shifted left by its own low five bits to acc.
      acc -= mix - mix - (acc << (acc & 0x1f));
      key = folded + (c + mix) * 383;
    }
    // Precedence gives (rotateLeft(key, 10) - acc) ^ mix; for an empty string no round runs and
    // the result depends only on seed and tweak.
    return Integer.rotateLeft(key, 10) - acc ^ mix;
  }

  /** Mixes the values (up to 32) and selection-sorts the results. */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518548491;
    int mix = reversed ^ 0x1ee86c0b;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] result = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      Integer.rotateLeft(mix, state & 0x1f);
      Integer.rotateRight(key, value & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds xors mix with mix * mix - seed * mix, using int wrap-around.
        mix ^= mix * mix - seed * mix;
      }
      key ^= (mix | key) ^ mix & 0x35e;
      // value enters only here, so each mixed result depends on the current value and, through
      // state and key, on all earlier ones.
      int step = state - ((value + mix) * 703 - seed * key);
      state = step ^ (mix ^ step) + (key >>> (step & 0x1f));
      // The mixed values are stored in input order first; only after all are computed does the
      // sort reorder them.
      result[index] = Integer.rotateLeft(key, 2) ^ state ^ mix;
    }
    // Selection sort: pass index finds the smallest (or largest when descending) value in
    // result[index..] and swaps it in; [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
    for (int index = 0; index < length; index++) {
      int best = index, candidate = index + 1;
      while (candidate < length) {
        // The comparison is strict, so among equal values the earliest one found stays the chosen
        // best.
        if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) best = candidate;
        candidate++;
      }
      int swap = result[index];
      result[index] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /** Splits a string (up to 64 chars) into chunks at seed-dependent positions. */
  public String[] splitChunks(String input) {
    int bitCount = Integer.bitCount(seed);
    int key = 518547916;
    int mix = bitCount ^ 0x1ee869cc;
    if (input == null) {
      input = "";
    }
    // At most the first 64 characters are split; the rest of the string is ignored.
    int limit = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char c = input.charAt(index);
      int rotated = Integer.rotateLeft(key, key & 0x1f);
      int step = rotated - (key - seed + (rotated >>> (c & 0x1f)));
      int rounds = 3;
      int current;
      // Three passes rewrite key from key, step and rounds; current ends equal to seed and is
      // reused for the tail rotation below.
      do {
        int folded = key - (key * key ^ step * key);
        int bits = Integer.bitCount(rounds) ^ folded;
        current = seed;
        key = folded ^ (bits ^ step << (current & 0x1f));
      } while (--rounds > 0);
      int tail = step ^ Integer.rotateLeft(step, current & 0x1f) + (step << (seed & 0x1f));
      // The character is appended before the break test, so a break closes the chunk with this
      // character as its last one.
      builder = builder.append(c);
      // A chunk ends when bit 2 (value 4) of the mixed expression is zero; the test sees only key,
      // mix and tail, so the character affects breaks only through step.
      if (((Integer.rotateLeft(key, 16) - mix ^ tail) & 4) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Any leftover characters form the final chunk, so no chunk is empty and joining the chunks
    // gives back the first limit characters; an empty input yields an empty array.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Mixes the gcd of two seed-adjusted values into a single long. */
  public long gcdMix(int first, int second) {
    int mix = first ^ second ^ seed;
    int reversed = Integer.reverse(mix);
    int key = 518547583;
    int acc = reversed ^ 0x1ee8687f;
    int state = seed;
    int rounds = 3;
    // & binds before ^, and the low two bits choose how acc or key is seeded before the folding
    // loop.
    int branch = ((acc | state) ^ acc & 0x394) & 3;
    if (branch != 0) {
      if (branch != 1) {
        // acc -= acc - first leaves acc equal to first.
        acc -= acc - first;
      } else {
        key = 0x1ee8687f ^ (mix + mix ^ acc * mix);
      }
    } else {
      acc = acc - mix ^ state * acc;
    }
    int folded = acc ^ (key ^ mix);
    do {
      // key ^= key ^ first leaves key equal to first on every pass; folded doubles-with-xor for
      // rounds 3, 2 and 1.
      key ^= key ^ first;
      folded += folded ^ rounds;
    } while (--rounds > 0);
    int spread = mix - (mix + folded + (folded + key) * 507);
    int mask = spread - ((folded | spread) ^ folded & 0x306);
    // The sums are taken in long, so Math.abs of Integer.MIN_VALUE gives 2147483648 without
    // overflow; adding 0..255 and then 1 keeps both arguments between 1 and 2147483904, so gcd
    // never sees zero and its result is at least 1.
    long divisor = gcd(Math.abs((long) first) + (mask & 0xff) + 1L, Math.abs((long) second) + (key & 0xff) + 1L);
    // The int expression is widened with sign extension before the xor, so a negative value flips
    // all upper 32 bits of the divisor.
    return divisor ^ (mask ^ Integer.rotateLeft(key, 18) ^ folded);
  }

  /** Euclid's algorithm. */
  private static long gcd(long x, long y) {
    // Euclid's loop: (12, 18) goes to (18, 12), (12, 6), (6, 0) and returns 6; if x < y the first
    // pass just swaps them. With y = 0 it returns x unchanged.
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x;
  }

  /** Hashes an array of longs (up to 32), folding each into an int first. */
  public long hashLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 518548084;
    int mix = bitCount ^ 0x1ee86a74;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[index];
      // Folds the long into an int by xoring its high and low halves: 0x0000000100000002 becomes
      // 3.
      int folded = (int) (value ^ value >>> 32);
      int step = mix + ((Integer.reverseBytes(folded) ^ mix) + (mix >>> (key & 0x1f)));
      key = key - ((Integer.bitCount(seed) ^ key) + (step + step) * 107) - seed * state;
      int spread = step ^ key + step;
      mix = spread & 0x37c ^ (spread | spread) ^ ((state | spread) ^ state & 0x163);
      // key * folded equals folded when folded is 0 or when the wrapped product happens to match,
      // for example key = 1; a zero folded value therefore always takes this branch.
      if (key * folded == folded) {
        state -= Integer.bitCount(key) ^ state;
        mix ^= Integer.rotateRight(mix, seed & 0x1f) - (state + state) * 745;
      } else {
        state += Integer.rotateRight(key, mix & 0x1f);
      }
    }
    // The upper 32 bits come from the rotated key, mix and state; the lower 32 bits are key read
    // as unsigned.
    return (long) (Integer.rotateLeft(key, 26) - mix ^ state) << 32 ^ key & 0xffffffffL;
  }

  /** Hashes a string (up to 64 chars) into a single int; only its length matters. */
  public int hashStringSeeded(String input, int tweak) {
    int mix = tweak ^ seed;
    int reversedBytes = Integer.reverseBytes(mix);
    int key = 518547761;
    int acc = reversedBytes ^ 0x1ee86931;
    if (input == null) {
      input = "";
    }
    // Only up to 64 passes are made, so for the same tweak and seed strings of length 64 and 100
    // hash the same.
    int limit = Math.min(input.length(), 64);
    for (int index = 0; index < limit; index++) {
      input.charAt(index);
      int shift = acc & 0x1f;
      int step = key - Integer.rotateRight(mix, shift);
      key = step + ((mix + step) * 937 - (step >> shift));
      int rounds = 3;
      // Three passes fold mix into key and shift key left by its own low five bits.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int folded = key + (mix - key - (mix >> (seed & 0x1f)));
        key = folded + (folded << (folded & 0x1f));
        rounds = remaining;
      }
      mix -= acc * key + (acc - key);
    }
    // Precedence gives (rotateLeft(key, 15) + acc) ^ mix.
    return Integer.rotateLeft(key, 15) + acc ^ mix;
  }

  /** Scrambles a single int with the seed. */
  public int scrambleWithWrapper(int value) {
    int mix = seed ^ value;
    int reversed = Integer.reverse(mix);
    int key = 518548159;
    int acc = reversed ^ 0x1ee86abf;
    int rounds = 4;
    // Four passes, with rounds taking 4, 3, 2 and 1 as the acc multiplier in each.
    do {
      key = key + ((mix + value) * 185 ^ Integer.rotateRight(key, mix & 0x1f)) + (acc * rounds - (mix ^ acc));
    } while (--rounds > 0);
    int state = seed;
    // acc - acc is zero, so tail is acc plus acc shifted right without sign by seed & 0x1f (20 for
    // the default seed).
    int tail = acc + (acc - acc + (acc >>> (state & 0x1f)));
    // Precedence gives (rotateLeft(key - value - key * state, 11) + tail) ^ (key + tail).
    return Integer.rotateLeft(key - value - key * state, 11) + tail ^ key + tail;
  }

  /** Rescales each double (up to 32) by a seed-derived factor. */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518548521;
    int mix = reversedBytes ^ 0x1ee86c29;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    double[] result = new double[length];
    for (int index = 0; index < length; index++) {
      // Casting the bit pattern to int keeps only its low 32 bits.
      int bits = (int) Double.doubleToLongBits(values[index]);
      for (int round = 0; round < 2; round++) {
        // mix -= mix + key leaves mix equal to -key, and the second round gives the same value.
        mix -= mix + key;
      }
      int branch = ((mix | key) ^ mix & 0x394) & 3;
      if (branch != 0) {
        if (branch != 1) {
          key = seed + key + mix * key;
        }
      } else {
        key = mix & 0x236 ^ (mix | bits) ^ ((state | bits) ^ state & 0x35e);
      }
      // mix is rebuilt from state alone: state with its top set bit cleared, plus twice state.
      mix = (Integer.highestOneBit(state) ^ state) + (state + state);
      state -= (seed ^ key) - (bits ^ mix);
      // The multiplier lies in 1..128 and the divisor is |mix| + 1, computed in double so
      // Integer.MIN_VALUE cannot overflow; with multiplier 128 and mix = -1 a value is scaled by
      // 64. Zero stays zero, NaN stays NaN and infinities stay infinite.
      result[index] = values[index] * (((Integer.rotateLeft(key, 4) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /** Splits the reversed string (up to 64 chars) into chunks at seed-dependent positions. */
  public List<String> splitRuns(String input) {
    int state = seed;
    // The chain starts from the byte-reversed seed xored with a constant; the loop below reads no
    // other key input.
    int key = Integer.reverseBytes(state) ^ 0x1ee868b3;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      // Characters are taken last to first from the first 64, so joining the chunks gives the
      // reverse of that prefix; "abc" yields chunks over "cba".
      char c = input.charAt(limit - 1 - index);
      int step;
      // & binds before ^, so key ^ (key & 0x36b) is compared with the character itself to pick how
      // step and state advance.
      if (((key | key) ^ key & 0x36b) != c) {
        step = key + (518547635 - state);
        state = (state + step) * 19;
      } else {
        step = key - ((key + state) * 885 - (518547635 - state));
      }
      int acc = state + (((0x1ee868b3 | state) ^ 0xa1) + (Integer.lowestOneBit(step) ^ 0x1ee868b3));
      key = step - (seed ^ step);
      int rounds = 4;
      // Four passes, each rotating acc by the character's low five bits and scaling by key.
      do {
        int rotated = acc - Integer.rotateLeft(acc, c & 0x1f);
        acc = rotated - rotated * key;
      } while (--rounds > 0);
      state = acc ^ key - acc - (seed + 518547635);
      builder = builder.append(c);
      // A chunk ends when bit 1 (value 2) of the expression is zero; the character is already
      // appended, so it ends that chunk.
      if (((Integer.rotateLeft(518547635, 17) + key ^ state) & 2) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // The leftover characters form the last chunk, so no chunk is empty and an empty input yields
    // an empty list.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /** Combines two ints into one int. */
  public int combineMixed(int first, int second) {
    int mix = second ^ first ^ seed;
    int bits = Integer.bitCount(mix) ^ 0x1ee86aac;
    int folded = mix ^ (Integer.lowestOneBit(seed) ^ 0x1ee86aac);
    // bits - bits is zero, so acc starts as the constant itself.
    int acc = 0x1ee86aac ^ bits - bits;
    // (folded | folded) ^ folded & 0x3c3 equals folded exactly when folded has none of the bits of
    // 0x3c3 set; only then is acc replaced.
    if (((folded | folded) ^ folded & 0x3c3) == folded) {
      // Unsigned shift by folded's low five bits, so the result is never negative unless the
      // distance is 0.
      acc = folded >>> (folded & 0x1f);
      Integer.highestOneBit(bits);
    } else {
      Integer.bitCount(first);
      Integer.lowestOneBit(first);
    }
    // Precedence gives ((bits - first) + (acc ^ (acc & 0x2cd))) ^ (rotateLeft(acc, 11) - bits).
    return bits - first + ((acc | bits) ^ acc & 0x2cd) ^ Integer.rotateLeft(acc, 11) - bits;
  }

  /** Returns each step (up to 32) of a running, subtracted long checksum. */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518548265;
    int mix = reversed ^ 0x1ee86b29;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] result = new long[length];
    long acc = 0L;
    for (; index < length; index++) {
      int value = values[index];
      // The comparison against 26 picks between rebuilding state from itself, seed, key and mix,
      // or adding to key.
      if (Integer.rotateRight(key, mix & 0x1f) != 26) {
        state = (state + (state - seed - (key + state)) ^ key) - (mix >> (key & 0x1f));
      } else {
        key += (key ^ mix) + state * state;
      }
      // & binds before ^, so this subtracts mix with the bits of 0x5b cleared.
      int step = state - ((mix | mix) ^ mix & 0x5b);
      // step ^ step is zero, so state becomes step.
      state = step + (step ^ step);
      // Shifting by seed & 0x1f (20 for the default seed) drops the high bits of mix.
      mix = (mix << (seed & 0x1f)) - (key ^ state);
      // The element value is never read in this loop, so the checksum steps depend only on seed
      // and on how many elements are processed.
      key = Integer.reverseBytes(mix) ^ state ^ (seed + mix) * 653;
      // Each packed long is subtracted from acc with long wrap-around, and result[index] records
      // the running total after that step.
      acc -= (long) (Integer.rotateLeft(key, 9) + mix ^ state) << 32 ^ key & 0xffffffffL;
      result[index] = acc;
    }
    return result;
  }

  /** Transforms each int (up to 32) with the seed. */
  public int[] transformInts(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518548487;
    int mix = reversed ^ 0x1ee86c07;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] result = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int step = mix + value;
      // value enters through step, so each result depends on this value and, via state and key, on
      // every earlier one.
      state += key ^ mix ^ step;
      Integer.reverseBytes(value);
      Integer.rotateRight(state, key & 0x1f);
      // The four rounds subtract the same rotated key four times, which is state minus 4 *
      // rotateRight(key, seed & 0x1f) with int wrap-around.
      for (int round = 0; round < 4; round++) {
        state -= Integer.rotateRight(key, seed & 0x1f);
      }
      key = (state * state ^ step) - step * 839;
      // Precedence gives (rotateLeft(key, 30) - mix) ^ state.
      result[index] = Integer.rotateLeft(key, 30) - mix ^ state;
    }
    return result;
  }

  /** Generates up to 64 longs derived from the seed and the given count. */
  public List<Long> generateLongList(int count) {
    int mix = seed ^ count;
    int bitCount = Integer.bitCount(mix);
    int key = 518547840;
    int acc = bitCount ^ 0x1ee86980;
    List<Long> result = new ArrayList<>();
    // Same clamp as the other generators: a negative count gives an empty list and counts above 64
    // give 64 entries.
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // reversedIndex counts down from limit - 1 to 0 and feeds both the branch test and, in
      // branch 0, acc.
      int reversedIndex = limit - 1 - index;
      int spread = (key ^ (Integer.reverse(key) ^ acc)) - (Integer.reverseBytes(seed) ^ acc)
          + ((Integer.highestOneBit(seed) ^ mix) - (Integer.reverse(acc) ^ acc));
      int step = spread ^ (Integer.reverseBytes(mix) ^ mix) + (spread >>> (seed & 0x1f));
      // acc - reversedIndex >= acc holds when reversedIndex is 0, which makes the last entry take
      // this branch, and otherwise only when the subtraction wraps, for example acc =
      // Integer.MIN_VALUE with reversedIndex 1.
      if (acc - reversedIndex >= acc) {
        acc += (mix | mix) ^ mix & 0xb3 ^ ((step | mix) ^ step & 0x5d);
        step -= (acc ^ mix) - (Integer.highestOneBit(step) ^ acc);
      } else {
        // step - step is zero, so acc is xored with mix ^ step.
        acc ^= step - step + (mix ^ step);
      }
      int sum = mix + step;
      // sum - sum is zero, so key becomes step.
      key = step - (sum - sum);
      // The low two bits of mix * key pick one of four ways to adjust key or acc.
      int branch = mix * key & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            key = key & 0x1a5 ^ (seed | key) ^ ((acc | mix) ^ acc & 0x59);
          } else {
            delta = (seed + mix) * 317 - (key + acc);
            key += delta;
          }
        } else {
          delta = Integer.reverse(key) ^ acc;
          key += delta;
        }
      } else {
        acc ^= Integer.reverse(reversedIndex);
      }
      // The upper half is (rotateLeft(key, 12) + acc) ^ mix and the lower half is key as unsigned.
      result.add(Long.valueOf((long) (Integer.rotateLeft(key, 12) + acc ^ mix) << 32 ^ key & 0xffffffffL));
    }
    return result;
  }

  /** Produces one seed-derived byte per input byte (up to 32); the input values are not used. */
  public byte[] mixBytes(byte[] input, int tweak) {
    int mix = tweak ^ seed;
    int reversed = Integer.reverse(mix);
    int key = 518548239;
    int acc = reversed ^ 0x1ee86b0f;
    int index = 0;
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] result = new byte[length];
    for (; index < length; index++) {
      byte value = input[index];
      // The test is on the sign of reverseBytes(key) ^ mix: non-negative values alter mix,
      // negative ones alter key.
      if ((Integer.reverseBytes(key) ^ mix) >= 0) {
        mix ^= (acc | key) ^ acc & 0x196;
      } else {
        key -= (mix + acc) * 107;
      }
      int spread = mix ^ (mix * mix ^ Integer.rotateRight(acc, key & 0x1f));
      int step = key ^ Integer.rotateLeft(acc, seed & 0x1f) + (spread ^ Integer.bitCount(seed));
      mix = (seed + step) * 977;
      int rounds = 4;
      do {
        // With wrapping addition, mix + acc equals mix exactly when acc is 0; otherwise acc is
        // reduced using rounds and step.
        if (mix + acc == mix) {
          mix -= Integer.rotateRight(mix, seed & 0x1f) - step * step;
        } else {
          acc -= Integer.reverseBytes(rounds) ^ step ^ ((step | rounds) ^ step & 0x11f);
        }
      } while (--rounds > 0);
      key = acc ^ mix;
      // The byte cast keeps only the low eight bits, so an int of 0x1ff becomes -1.
      result[index] = (byte) (Integer.rotateLeft(key, 18) + acc ^ mix);
    }
    return result;
  }

  /** Mixes each byte (up to 32) with the seed. */
  public byte[] mixBytesAlt(byte[] input, int tweak) {
    int mix = tweak ^ seed;
    int reversedBytes = Integer.reverseBytes(mix);
    int key = 518547987;
    int acc = reversedBytes ^ 0x1ee86a13;
    int index = 0;
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] result = new byte[length];
    for (; index < length; index++) {
      // The signed byte is sign-extended when used in int arithmetic, so 0xff contributes -1.
      byte value = input[index];
      // Fewer than 10 on bitCount(key) ^ mix mixes the byte into acc; otherwise mix is grown from
      // itself.
      if ((Integer.bitCount(key) ^ mix) < 10) {
        acc ^= Integer.lowestOneBit(key) ^ key ^ (key ^ value);
      } else {
        mix += Integer.rotateLeft(mix, acc & 0x1f) + (mix + mix);
      }
      int spread = (acc ^ acc) - (mix + key) * 743;
      // spread - spread is zero, so mix becomes (key + value) * 477 and the spread value computed
      // above is not carried forward.
      mix = (key + value) * 477 + (spread - spread);
      int state = seed;
      acc += acc + state - (key << (state & 0x1f));
      // & binds before ^; the low two bits of (value | key) ^ (key & 0xc5) select how key, mix or
      // acc is adjusted.
      int branch = ((value | key) ^ key & 0xc5) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc = (Integer.reverse(key) ^ key) - (seed ^ mix);
          } else {
            key -= Integer.reverseBytes(key) ^ mix ^ mix - mix;
          }
        } else {
          mix += (key + acc) * 573 + (state + acc);
        }
      } else {
        mix ^= (key | acc) ^ key & 0x3a6;
      }
      // The output byte is the low eight bits of rotateLeft(key, 6) ^ mix ^ acc.
      result[index] = (byte) (Integer.rotateLeft(key, 6) ^ mix ^ acc);
    }
    return result;
  }

  /** Counts trimmed words (up to 32), each suffixed with a hex digit derived from the seed. */
  public Map<String, Integer> countStrings(String[] words) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518548225;
    int mix = reversed ^ 0x1ee86b01;
    int length = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      String word = words[index];
      if (word != null) {
        word.hashCode();
      }
      // None of spread, step, folded, key, mix or state reads the word, so the hex suffix at each
      // position depends only on seed and the position.
      int spread = key ^ (mix >> (mix & 0x1f)) + (Integer.reverse(seed) ^ mix);
      int step = state ^ Integer.rotateRight(mix, seed & 0x1f) - (mix + state);
      int folded = spread ^ step - step - (mix - seed);
      key = folded + ((step + mix) * 3 + (folded - folded));
      for (int round = 0; round < 2; round++) {
        mix ^= step + mix + step * key;
      }
      state = step ^ (seed + key) * 955;
      String original = words[index];
      // The suffix comes from (… & 0x1f) in hex, one or two digits; equal trimmed words share a
      // count only when their positions give the same suffix.
      String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(key, 11) ^ state ^ mix) & 0x1f);
      Integer previous = counts.get(name);
      int count = 1;
      // A repeated name adds one to its previous count; LinkedHashMap keeps the order of first
      // occurrence.
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(name, count);
    }
    return counts;
  }

  /** Copies the map, giving every key the prefix and a hex suffix derived from the seed. */
  public Map<String, String> hashKeysMap(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518548492;
    int mix = reversed ^ 0x1ee86c0c;
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      int current = seed;
      // current holds seed; step is state minus (state ^ key ^ state * seed).
      int step = state - (state ^ key ^ state * current);
      int folded = key ^ (step ^ step);
      // folded equals key, and the two folded terms cancel, so key becomes rotateLeft(mix, seed &
      // 0x1f) ^ mix.
      key = folded ^ (Integer.rotateLeft(mix, current & 0x1f) ^ (folded ^ mix));
      // Arithmetic shift, so a negative step keeps its sign bits.
      int shifted = step >> (mix & 0x1f);
      // spread reads only key, shifted and hash, so each of the four rounds sets mix to the same
      // value; this is the only place the name's hash enters.
      for (int round = 0; round < 4; round++) {
        int spread = (Integer.reverseBytes(key) ^ shifted) - (shifted ^ hash);
        mix = spread + (spread - spread);
      }
      state = (seed + key) * 897;
      // The hex suffix has 1 to 8 digits; a later entry with the same resulting key overwrites the
      // earlier value.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 29) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /** Splits a string (up to 64 chars) into tokens at seed-dependent positions. */
  public List<String> splitTokens(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int key = 518547748;
    for (int index = 0; index < limit; index++) {
      char c = input.charAt(index);
      int shift = state & 0x1f;
      int step = (key + key) * 203 + Integer.rotateLeft(state, shift);
      // The low two bits of step rotated right by state & 0x1f choose how state or key is adjusted
      // for this character.
      int branch = Integer.rotateRight(step, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          int delta;
          if (branch != 2) {
            if (branch == 3) {
              // Arithmetic shift of state by step's low five bits, plus key ^ c, is the one place
              // the character reaches state directly.
              state = (state >> (step & 0x1f)) + (key ^ c);
            } else {
              delta = ((state | c) ^ state & 0x2bd) + (key ^ c);
              key -= delta;
            }
          } else {
            delta = key - key;
            key -= delta;
          }
        } else {
          key += state - state + (step - step);
        }
      } else {
        // In branch 0 the character enters step as step - state + c.
        step -= state - c;
      }
      // key - key is zero, so key becomes -(key ^ reverseBytes(step)) minus (seed + step -
      // (reverse(state) ^ state)).
      key = key - key - (key ^ Integer.reverseBytes(step)) - (seed + step - (Integer.reverse(state) ^ state));
      builder = builder.append(c);
      // A token ends after this character when the low two bits of (rotateLeft(key, 13) - step) ^
      // state are both zero.
      if (((Integer.rotateLeft(key, 13) - step ^ state) & 3) == 0) {
        tokens.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Leftover characters form the final token, so tokens are never empty and join back to the
    // first limit characters.
    if (builder.length() > 0) {
      tokens.add(builder.toString());
    }
    return tokens;
  }

  /** Hashes each character (up to 64, last to first) into a 15-bucket histogram. */
  public int[] histogramMod15(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518548425;
    int mix = reversed ^ 0x1ee86bc9;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] histogram = new int[15];
    for (int index = 0; index < limit; index++) {
      // Characters are read last to first among the first 64.
      char c = input.charAt(limit - 1 - index);
      // product is state * (key + 1) with int wrap-around; the character then sets an unsigned
      // shift of it.
      int product = state + state * key;
      int step = product + (product >>> (c & 0x1f));
      for (int round = 0; round < 3; round++) {
        // Three rounds either fold mix's lowest bit into key or add an unsigned shift of key to
        // step.
        if ((Integer.lowestOneBit(key) ^ key) > mix) {
          key += Integer.lowestOneBit(mix) ^ key;
        } else {
          step += key >>> (step & 0x1f);
        }
      }
      int folded = mix ^ (Integer.lowestOneBit(seed) ^ key) - (seed ^ key);
      int rounds = 2;
      // Two passes with remaining 1 then 0; on the second pass folded * 0 is 0, so the test
      // becomes 0 > step.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (folded * remaining > step) {
          // step - step is zero, so key becomes -(bitCount(folded) ^ step).
          key = step - step - (Integer.bitCount(folded) ^ step);
        } else {
          step ^= (key + folded) * 435 ^ Integer.rotateLeft(folded, seed & 0x1f);
        }
        rounds = remaining;
      }
      mix = folded ^ key ^ step - key;
      state = step ^ key + step;
      // The sign bit is masked before % 15 so buckets are 0..14 (a raw -1 lands in bucket 7); each
      // character adds 1 to 4.
      histogram[((Integer.rotateLeft(key, 27) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return histogram;
  }

  /** Mixes the values (up to 32) and selection-sorts the results. */
  public int[] mixAndSort(int[] values, boolean descending) {
    int state = seed;
    Integer.bitCount(state);
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] result = new int[length];
    int key = 518547982;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int step = (state + value) * 425;
      // state ^ state is zero, so this branch runs when state is non-negative.
      if ((state ^ state) <= state) {
        key = key + state - key * state;
      } else {
        step ^= state * state;
      }
      int spread = state ^ ((value | key) ^ key & 0x2c ^ step >>> (value & 0x1f));
      int sum = spread + (step - seed + seed * step);
      int bits = Integer.highestOneBit(sum) ^ step;
      state = sum - (bits - step * seed);
      int tail = step + step + Integer.rotateRight(key, seed & 0x1f) ^ step;
      int rounds = 1;
      // rounds starts at 1, so the body runs exactly once.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // & binds before ^, so (state | tail) ^ (state & 0x300) is compared with 10.
        if (((state | tail) ^ state & 0x300) >= 10) {
          state = (key + tail) * 547 ^ (Integer.reverseBytes(tail) ^ key);
        } else {
          key = (key << (key & 0x1f)) + (Integer.bitCount(seed) ^ tail);
        }
        rounds = remaining;
      }
      // Results are stored in input order and only reordered by the selection sort that follows.
      result[index] = tail ^ (Integer.rotateLeft(key, 24) ^ state);
    }
    // Selection sort with strict comparison, the same as in sortInts; [5, 2, 9] descending becomes
    // [9, 2, 5] and then [9, 5, 2].
    for (int index = 0; index < length; index++) {
      int bestIndex = index;
      for (int candidate = index + 1; candidate < length; candidate++) {
        if (descending ? result[candidate] > result[bestIndex] : result[candidate] < result[bestIndex]) {
          bestIndex = candidate;
        }
      }
      int swap = result[index];
      result[index] = result[bestIndex];
      result[bestIndex] = swap;
    }
    return result;
  }

  /** Generates up to 64 longs derived from the seed and the given count. */
  public List<Long> generateLongSeq(int count) {
    int mix = seed ^ count;
    int reversedBytes = Integer.reverseBytes(mix);
    int key = 518548293;
    int acc = reversedBytes ^ 0x1ee86b45;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // index enters step directly, so each entry differs even when count is fixed.
      int step = mix + (key - index);
      int spread;
      if ((step ^ index) <= key) {
        spread = key - (key + seed) * 219;
        step -= acc >> (seed & 0x1f) ^ ((acc | acc) ^ acc & 0x3d0);
      } else {
        // acc ^ acc is zero, so spread is key - (acc ^ index).
        spread = key - ((acc ^ index) - (acc ^ acc));
      }
      int rounds = 2;
      // Two passes mix spread and acc into step.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        step = step + (step ^ spread) - ((Integer.lowestOneBit(spread) ^ acc) + (acc - seed));
        rounds = remaining;
      }
      mix = step - acc ^ (seed ^ acc);
      // spread is shifted by index & 0x1f, so entries 32..63 reuse shift distances 0..31.
      key = (spread ^ mix + acc - (spread << (index & 0x1f))) + (acc + acc) * 197;
      // Upper half from rotateLeft(key, 4) ^ mix ^ acc, lower half key as unsigned.
      result.add(Long.valueOf((long) (Integer.rotateLeft(key, 4) ^ mix ^ acc) << 32 ^ key & 0xffffffffL));
    }
    return result;
  }

  /** Mixes the values (up to 32) and insertion-sorts the results. */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518548285;
    int mix = reversedBytes ^ 0x1ee86b3d;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] result = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int step;
      // The product (mix + key) * 223 is compared with state; when different, mix also absorbs
      // state with the bits of 0xbf cleared.
      if ((mix + key) * 223 != state) {
        step = key + (state << (key & 0x1f));
        mix += (state | state) ^ state & 0xbf;
      } else {
        step = key + (key >> (seed & 0x1f));
      }
      // The three entries supply the shift distances for the three rounds below, one per round in
      // order, each masked to 0..31.
      int[] shifts = {(step | state) ^ step & 0x221, seed + state, mix + state};
      for (int round = 0; round < 3; round++) {
        step += (step | state) ^ step & 0x14a ^ state << (shifts[round] & 0x1f);
      }
      // value enters through its bit-reversed form and again in key below.
      int flipped = state - (Integer.reverse(value) ^ state);
      int rotated = Integer.rotateLeft(step, seed & 0x1f);
      state = (flipped ^ Integer.reverse(mix)) + rotated;
      key = step ^ mix + step + ((value | mix) ^ mix & 0x2db);
      result[index] = Integer.rotateLeft(key, 19) - mix ^ state;
    }
    // Insertion sort: each element moves left past larger ones (smaller when descending); [3, 1,
    // 2] ascending becomes [1, 3, 2] then [1, 2, 3]. The strict comparison leaves equal values in
    // their current order.
    for (int index = 1; index < length; index++) {
      int current = result[index];
      int position = index - 1;
      while (position >= 0 && (descending ? result[position] < current : result[position] > current)) {
        result[position + 1] = result[position];
        position--;
      }
      result[position + 1] = current;
    }
    return result;
  }

  /** Hashes an array of longs (up to 32, last to first), folding each into an int first. */
  public long hashLongArray(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518547914;
    int mix = reversed ^ 0x1ee869ca;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    for (; index < length; index++) {
      // Elements are read from position length - 1 down to 0: a 40-element array is cut to 32, so
      // values[31] is read first, values[0] last and values[32..39] never.
      long value = values[length - 1 - index];
      // Folds the long by xoring its high and low 32 bits into one int.
      int folded = (int) (value ^ value >>> 32);
      int current = seed;
      mix ^= (key | current) ^ key & 0x113;
      // & binds before ^, so this tests key with the bits of 0x160 cleared against 14.
      if ((key & 0x160 ^ key) > 14) {
        mix -= mix << (current & 0x1f);
      }
      state = mix * mix;
      int sum = key + state;
      // The branch either rebuilds state from sum and folded or folds mix into sum; both results
      // meet in key below.
      if ((Integer.lowestOneBit(mix) ^ state) < 21) {
        int spread = state ^ (sum >>> (folded & 0x1f) ^ (state + sum) * 577);
        state = spread ^ (sum << (spread & 0x1f) ^ spread + sum);
      } else {
        sum = sum ^ mix ^ ((mix | sum) ^ mix & 0x4c);
      }
      key = sum + (Integer.rotateRight(state, folded & 0x1f) + (folded + mix) * 227);
    }
    // Upper half (rotateLeft(key, 31) + mix) ^ state, lower half key as unsigned; an empty or null
    // array hashes only the starting words.
    return (long) (Integer.rotateLeft(key, 31) + mix ^ state) << 32 ^ key & 0xffffffffL;
  }

  /** Mixes each byte (up to 32) with the seed. */
  public byte[] mixBytesSeeded(byte[] input, int tweak) {
    int mix = tweak ^ seed;
    int bitCount = Integer.bitCount(mix);
    int key = 518547603;
    int acc = bitCount ^ 0x1ee86893;
    int index = 0;
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] result = new byte[length];
    for (; index < length; index++) {
      byte value = input[index];
      int step = key - (((mix | acc) ^ mix & 0xbc) + (mix + mix) * 731) - (mix * acc ^ (Integer.reverseBytes(seed) ^ acc));
      int state = seed;
      // mix is step shifted left by seed & 0x1f, discarding its previous value.
      mix = step << (state & 0x1f);
      int sum = step + mix;
      // The product wraps, so the test depends on int overflow of sum * 417 and not only on the
      // sign of sum.
      if (sum * 417 > 2) {
        step += ((mix | mix) ^ mix & 0x5c) + (state + acc) * 931;
      } else {
        acc ^= sum;
      }
      // The sign-extended byte is added and also sets the shift of step: value -1 shifts by 31.
      key = step + (acc + value + (step << (value & 0x1f)));
      // The output byte is the low eight bits of (rotateLeft(key, 1) + acc) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(key, 1) + acc ^ mix);
    }
    return result;
  }

  /** Rescales each double (up to 32) by a seed-derived factor. */
  public double[] scaleDoubleArray(double[] values) {
    int reversed = Integer.reverse(seed);
    int key = 518548437;
    int mix = reversed ^ 0x1ee86bd5;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    double[] result = new double[length];
    for (; index < length; index++) {
      // Only the low 32 bits of the double's bit pattern feed the mixing.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int diff = mix - seed;
      int step = diff ^ ((mix | key) ^ mix & 0x113) + Integer.rotateRight(key, diff & 0x1f);
      int rounds = 3;
      // Three passes scale mix by (mix + key) * 551 and fold it into step.
      do {
        mix = (mix + key) * 551;
        step += (step + mix) * 915;
      } while (--rounds > 0);
      int branch = key * step & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          // Branch 1 zeroes step.
          step -= step;
        } else if (branch != 2) {
          mix ^= branch != 3 ? Integer.rotateRight(step, bits & 0x1f) : (key >>> (mix & 0x1f)) - ((seed | mix) ^ mix & 0x2ea);
        } else {
          // Arithmetic shift of mix by its own low five bits.
          mix >>= mix & 0x1f;
          delta = seed * key;
          mix -= delta;
        }
      } else {
        delta = (mix ^ key) + Integer.rotateRight(mix, key & 0x1f);
        mix -= delta;
      }
      // bits with its top set bit cleared and xored with mix adjusts key, so the input's bit
      // pattern affects the next element's factor.
      key -= (Integer.highestOneBit(bits) ^ mix) - Integer.rotateLeft(mix, seed & 0x1f);
      // As in scaleDoubles, the factor is 1..128 divided by |mix| + 1 computed in double.
      result[index] = values[index] * (((Integer.rotateLeft(key, 5) ^ step ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /** Maps each character (up to 64) to a printable character between ' ' and '_'. */
  public String encodePrintable(String input) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518548247;
    int mix = reversedBytes ^ 0x1ee86b17;
    if (input == null) {
      input = "";
    }
    // The output has one character per input character, up to 64; a null or empty input gives "".
    int limit = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char c = input.charAt(index);
      state = ((state | mix) ^ mix & 0x5f) + (mix + mix);
      key = state - key ^ ((seed | mix) ^ mix & 0x2fc);
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // When seed * mix is at most 20 the character is folded into mix; otherwise key ^ key is
        // zero and mix is unchanged.
        if (seed * mix <= 20) {
          mix -= (state + c) * 433 ^ (Integer.reverseBytes(c) ^ mix);
        } else {
          mix ^= key ^ key;
        }
        rounds = remaining;
      }
      // Two rounds, with round adding 0 and then 1 to the rotated sum.
      for (int round = 0; round < 2; round++) {
        int sum = key + state + seed * state;
        key = sum + (state + round - Integer.rotateRight(sum, state & 0x1f));
      }
      mix ^= key - seed - (mix - state);
      // The low six bits give 0..63, and adding 32 maps them to ' ' (0) through '_' (63).
      builder.append((char) (((Integer.rotateLeft(key, 29) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** Hashes a matrix (up to 16x16, each row last to first) into a single long. */
  public long hashMatrix(int[][] rows) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int key = 518548178;
    int mix = reversed ^ 0x1ee86ad2;
    // At most 16 rows are read; null rows are skipped, and each row uses its own width, so jagged
    // arrays are accepted.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int width = Math.min(cells.length, 16);
        for (int column = 0; column < width; column++) {
          // Within each row the first 16 cells are read right to left.
          int value = rows[row][width - 1 - column];
          int step = state - (seed ^ key);
          int rounds = 2;
          do {
            mix += key * key - Integer.rotateLeft(mix, mix & 0x1f);
            // key - key is zero, so this adds mix ^ step to key.
            key -= key - key - (mix ^ step);
          } while (--rounds > 0);
          mix = mix - (Integer.reverseBytes(step) ^ mix) + (step + value);
          int current = seed;
          // >>> binds before &, so the branch is the low two bits of step shifted right without
          // sign by seed & 0x1f.
          int branch = step >>> (current & 0x1f) & 3;
          if (branch != 0) {
            int left;
            int right;
            if (branch != 1) {
              left = mix >> (current & 0x1f);
              right = key >> (mix & 0x1f);
            } else {
              left = key ^ step;
              right = (step + step) * 69;
            }
            state = left + right;
          } else {
            state = step << (value & 0x1f) ^ (mix + step) * 591 ^ step;
          }
          // & binds before ^, and value ^ mix is added so each cell affects the next key.
          key = (key ^ ((key | state) ^ key & 0x236)) + (value ^ mix);
        }
      }
    }
    // Upper half (rotateLeft(key, 22) - mix) ^ state, lower half key as unsigned.
    return (long) (Integer.rotateLeft(key, 22) - mix ^ state) << 32 ^ key & 0xffffffffL;
  }

  /** Folds a single int with the seed. */
  public int foldInt(int value) {
    int mix = seed ^ value;
    int bitCount = Integer.bitCount(mix);
    int key = 518548383;
    int acc = bitCount ^ 0x1ee86b9f;
    int state = seed;
    int step = mix + ((acc + state) * 19 + (acc - value));
    // - binds before &, so the branch is (step - state) & 3.
    int branch = step - state & 3;
    int delta;
    if (branch != 0) {
      if (branch == 1) {
        step = Integer.rotateRight(step, state & 0x1f);
      } else if (branch == 2) {
        acc = step - acc;
      } else {
        // Branch 3 rebuilds key from acc and constants only.
        delta = (acc | 0x1ee86b9f) ^ acc & 0xbd ^ (acc + 518548383) * 23;
        key = 518548383 - delta;
      }
    } else {
      delta = (acc >>> (value & 0x1f)) - (step >>> (acc & 0x1f));
      key = 518548383 - delta;
    }
    // step's low five bits set both the rotation of acc and the left shift of key.
    int shift = step & 0x1f;
    int sum = acc + Integer.rotateRight(acc, shift) + (key << shift);
    // Precedence gives (rotateLeft(key, 6) - sum) ^ step.
    return Integer.rotateLeft(key, 6) - sum ^ step;
  }

  /** Rescales each double (up to 32) by a seed-derived factor. */
  public double[] rescaleDoubles(double[] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518548188;
    int mix = reversedBytes ^ 0x1ee86adc;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    double[] result = new double[length];
    for (; index < length; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      // Precedence gives state ^ ((state - seed) + rotateRight(key, state & 0x1f)).
      int step = state ^ state - seed + Integer.rotateRight(key, state & 0x1f);
      mix = (mix ^ Integer.lowestOneBit(key)) + key * step;
      int spread = step + (step * mix ^ key + key) + Integer.rotateLeft(mix, bits & 0x1f);
      int current = seed;
      // The wrapped product spread * seed is compared with the double's low 32 bits as a signed
      // int.
      if (spread * current > bits) {
        int diff = key - (current ^ spread ^ ((mix | current) ^ mix & 0x289));
        // diff - (diff - bits) is bits under wrap-around, so key becomes the input's low 32 bits.
        key = diff - (diff - bits);
      } else {
        mix -= Integer.rotateRight(spread, mix & 0x1f);
      }
      state = spread ^ Integer.rotateLeft(mix, spread & 0x1f);
      // Multiplier 1..128 over |mix| + 1; a zero input stays zero whatever the factor.
      result[index] = values[index] * (((Integer.rotateLeft(key, 13) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /** Mixes each byte (up to 32) with the seed. */
  public byte[] mixBytesChain(byte[] input, int tweak) {
    int mix = tweak ^ seed;
    int bitCount = Integer.bitCount(mix);
    int key = 518547963;
    int acc = bitCount ^ 0x1ee869fb;
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] result = new byte[length];
    for (int index = 0; index < length; index++) {
      byte value = input[index];
      int step = mix ^ (mix + key) * 735;
      // The byte is sign-extended and bit-reversed before joining key and step.
      int spread = key + ((Integer.reverse(value) ^ key) - (step + key));
      // spread - spread is zero, so rotated is acc rotated left by seed & 0x1f.
      int rotated = spread - spread ^ Integer.rotateLeft(acc, seed & 0x1f);
      Integer.reverse(rotated);
      for (int round = 0; round < 3; round++) {
        // Each round uses the previous acc as a rotation distance, so the three rounds generally
        // give different values.
        acc = Integer.rotateRight(rotated, acc & 0x1f) + (rotated << (rotated & 0x1f));
      }
      mix = step - (Integer.bitCount(rotated) ^ acc);
      // acc ^ acc is zero, so key becomes rotated ^ (seed + rotated).
      key = rotated ^ (acc ^ acc ^ seed + rotated);
      // The output byte is the low eight bits of (rotateLeft(key, 31) + acc) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(key, 31) + acc ^ mix);
    }
    return result;
  }

  /** Mixes the gcd of two seed-adjusted values into a single long. */
  public long gcdBlend(int first, int second) {
    int mix = first ^ second ^ seed;
    int key = 0x1ee86c2c ^ Integer.reverseBytes(mix);
    // step subtracts mix * key minus a constant from key, with int wrap-around.
    int step = key - (mix * key - 597359736);
    int spread = mix - ((step >> (step & 0x1f)) + (mix + first));
    int acc;
    if ((step ^ step) < 9) {
      acc = step << (seed & 0x1f) ^ Integer.rotateRight(spread, spread & 0x1f);
    } else {
      acc = ((spread | step) ^ spread & 0x271) + (step - first);
    }
    int sum = step + (spread ^ acc);
    int folded = spread ^ ((spread + sum) * 3 ^ ((seed | sum) ^ sum & 0x245));
    int rounds = 4;
    // Four passes with remaining 3, 2, 1 and 0; the last pass multiplies sum by zero in its second
    // term.
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      acc += (folded + first) * 487 ^ sum + sum;
      sum -= (acc + folded) * 795 ^ sum * remaining;
      rounds = remaining;
    }
    int mask = folded + (folded << (acc & 0x1f) ^ ((folded | first) ^ folded & 0x378));
    // Same bounds as gcdMix: both arguments lie in 1..2147483904, so the divisor is at least 1.
    long divisor = gcd(Math.abs((long) first) + (mask & 0xff) + 1L, Math.abs((long) second) + (acc & 0xff) + 1L);
    // Precedence gives divisor ^ (mask ^ (rotateLeft(acc, 28) + sum)), with the int widened by
    // sign extension.
    return divisor ^ (mask ^ Integer.rotateLeft(acc, 28) + sum);
  }

  /** Pre-mixes the value with {@link HashMixer15}, then scrambles it with the seed. */
  public int scrambleInt(int value) {
    // A new HashMixer15 is created on every call, and its mixSingle result replaces value for the
    // rest of the method.
    int hashed = new HashMixer15().mixSingle(value);
    int mix = seed ^ hashed;
    int acc = Integer.bitCount(mix) ^ 0x1ee86ab8;
    int step = hashed * acc ^ 518548152 * seed;
    Integer.rotateLeft(mix, step & 0x1f);
    for (int round = 0; round < 4; round++) {
      // The right side reads only mix and seed, so all four rounds set acc to the same value.
      acc = Integer.rotateRight(mix, seed & 0x1f) + (seed ^ mix);
    }
    int sum = acc + Integer.rotateRight(mix, mix & 0x1f);
    int spread = step + ((mix | sum) ^ mix & 0x181);
    int rounds = 3;
    do {
      // Three passes either grow spread by a shifted copy of itself or rotate mix by spread's low
      // five bits.
      if ((seed + spread) * 807 == sum) {
        spread += spread << (mix & 0x1f);
      } else {
        mix ^= Integer.rotateLeft(mix, spread & 0x1f);
      }
    } while (--rounds > 0);
    // Precedence gives (rotateLeft(spread, 19) - sum) ^ mix.
    return Integer.rotateLeft(spread, 19) - sum ^ mix;
  }

  /** Returns the last index (of up to 32) whose mixed state equals the target, or -1. */
  public int indexOfMatch(int[] values, int target) {
    int mix = seed ^ target;
    int reversedBytes = Integer.reverseBytes(mix);
    int key = 518548329;
    int acc = reversedBytes ^ 0x1ee86b69;
    int length = values == null ? 0 : Math.min(values.length, 32);
    // found stays -1 for a null or empty array or when no step matches.
    int found = -1;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      if (key * mix != 14) {
        acc = acc * seed - ((key | key) ^ key & 0x9b);
      } else {
        key -= Integer.rotateRight(key, key & 0x1f) ^ ((key | mix) ^ key & 0xc3);
      }
      acc = (acc ^ seed + acc) - ((mix | key) ^ mix & 0x390 ^ mix - mix);
      // & and * bind first, so key is xored with (value * key) ^ (key + value).
      key ^= value * key ^ key + value;
      // found is overwritten on each match and the loop continues, so matches at 2 and 5 return 5.
      if ((Integer.rotateLeft(key, 14) - acc ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /** Hashes a matrix (up to 16x16) into a single long; the cell values are not used. */
  public long hashMatrixRows(int[][] rows) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518547596;
    int mix = reversedBytes ^ 0x1ee8688c;
    // Up to 16 rows of up to 16 cells; null rows are skipped, so only the number of cells visited
    // affects the result.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int width = Math.min(cells.length, 16);
        for (int column = 0; column < width; column++) {
          int value = rows[row][column];
          for (int round = 0; round < 4; round++) {
            // With wrap-around, mix + key <= key depends on both values, not only on mix being
            // non-positive.
            if (mix + key <= key) {
              key -= Integer.rotateRight(key, mix & 0x1f) - (state - state);
            } else {
              state += key + state - Integer.rotateRight(state, mix & 0x1f);
            }
          }
          // & binds before ^ in both bracketed terms, and twice state is added.
          key = key + (((seed | state) ^ state & 0x277) - ((state | key) ^ state & 0x1d9)) + (state + state);
          mix -= Integer.rotateLeft(mix, key & 0x1f) - (Integer.bitCount(state) ^ state);
        }
      }
    }
    // Upper half (rotateLeft(key, 30) + mix) ^ state, lower half key as unsigned.
    return (long) (Integer.rotateLeft(key, 30) + mix ^ state) << 32 ^ key & 0xffffffffL;
  }

  /** Returns the last index (of up to 32) whose mixed state equals the target, or -1. */
  public int findIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reversedBytes = Integer.reverseBytes(mix);
    int key = 518548403;
    int acc = reversedBytes ^ 0x1ee86bb3;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      // Two rounds xor mix with mix squared minus acc shifted by mix's low five bits.
      for (int round = 0; round < 2; round++) {
        mix ^= mix * mix - (acc << (mix & 0x1f));
      }
      key += mix + key + (acc << (acc & 0x1f));
      int sum = mix + (key - acc);
      acc = acc + key ^ Integer.rotateRight(acc, key & 0x1f);
      // value enters only here, through value ^ key.
      mix = sum - ((key + sum) * 805 - (value ^ key));
      // The last matching index wins because found is overwritten and the loop keeps going.
      if ((Integer.rotateLeft(key, 25) ^ mix ^ acc) == target) {
        found = index;
      }
    }
    return found;
  }

  /** Mixes a single int with the seed. */
  public int mixTail(int value) {
    int mix = seed ^ value;
    int bitCount = Integer.bitCount(mix);
    int key = 518548400;
    int acc = bitCount ^ 0x1ee86bb0;
    // The test depends only on value; when it fails, mix is reduced by a constant shifted by
    // value's low five bits.
    if (((0x1ee86bb0 | value) ^ 0x190) > 518548400) {
      int shift = acc & 0x1f;
      acc ^= Integer.rotateRight(518548400, shift) + Integer.rotateRight(acc, shift);
      key = 0x1ee86bb0 ^ acc;
    } else {
      mix -= (518548400 << (value & 0x1f)) + (seed ^ acc);
    }
    // Four rounds, each multiplying key by acc and xoring a rotation of mix chosen by key's low
    // five bits.
    for (int round = 0; round < 4; round++) {
      key = key * acc ^ Integer.rotateLeft(mix, key & 0x1f);
    }
    int flipped = mix - (Integer.reverse(value) ^ mix);
    int spread = flipped ^ key - value + (value + flipped);
    int rotated = spread + Integer.rotateLeft(spread, key & 0x1f);
    int sum = key + (rotated ^ acc);
    // Precedence gives rotated ^ (rotateLeft(sum, 6) + (sum - acc)).
    return rotated ^ Integer.rotateLeft(sum, 6) + (sum - acc);
  }

  /** Returns each step (up to 32) of a running, subtracted long checksum. */
  public long[] accumulateSigned(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 518547825;
    int mix = bitCount ^ 0x1ee86971;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] result = new long[length];
    long acc = 0L;
    for (; index < length; index++) {
      int value = values[index];
      Integer.rotateLeft(mix, seed & 0x1f);
      // mix is reset to key - seed for each element, discarding its previous value.
      mix = key - seed;
      int shift = key & 0x1f;
      // >>> binds before ^, so state loses rotateRight(state, shift) ^ (state >>> (state & 0x1f)).
      state -= Integer.rotateRight(state, shift) ^ state >>> (state & 0x1f);
      // Compares state shifted left by mix's low five bits with state itself; only this branch
      // reads the element value.
      if (state << (mix & 0x1f) > state) {
        key = (Integer.reverse(value) ^ mix) + (key & 0x1d6 ^ (key | state));
        // The first two terms on the right cancel, so state is xored with key * key.
        state ^= state ^ state ^ key * key;
      } else {
        mix += Integer.rotateRight(mix, state & 0x1f) + Integer.rotateRight(mix, shift);
      }
      // The packed long is subtracted from acc with long wrap-around, and result[index] keeps each
      // running total.
      acc -= (long) (Integer.rotateLeft(key, 12) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
      result[index] = acc;
    }
    return result;
  }

  /** Mixes the values (up to 32) and insertion-sorts the results. */
  public int[] sortWithOrder(int[] values, boolean descending) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518548321;
    int mix = reversedBytes ^ 0x1ee86b61;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] result = new int[length];
    for (; index < length; index++) {
      int value = values[index];
      // & binds before ^, so (mix | value) ^ (mix & 0x26e) is compared with 17.
      if (((mix | value) ^ mix & 0x26e) >= 17) {
        mix = (mix ^ mix * value - (Integer.highestOneBit(key) ^ mix)) + ((key | state) ^ key & 0x2e4);
      } else {
        // Arithmetic shift of key by value's low five bits, plus state ^ value.
        key = (key >> (value & 0x1f)) + (state ^ value);
      }
      mix -= Integer.rotateRight(state, value & 0x1f);
      key += (state | key) ^ state & 0x1c0 ^ (key ^ mix);
      state -= (Integer.highestOneBit(value) ^ key) - (mix >> (key & 0x1f));
      result[index] = Integer.rotateLeft(key, 6) - mix ^ state;
    }
    // Insertion sort with strict comparison, so equal values keep their order; [4, 4, 1] ascending
    // becomes [1, 4, 4].
    for (int position = 1; position < length; position++) {
      int current = result[position], previous = position - 1;
      while (previous >= 0 && (descending ? result[previous] < current : result[previous] > current)) {
        result[previous + 1] = result[previous];
        previous--;
      }
      result[previous + 1] = current;
    }
    return result;
  }

  /** Returns each step (up to 32) of a running, xored long checksum. */
  public long[] accumulateXor(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 518548434;
    int mix = bitCount ^ 0x1ee86bd2;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] result = new long[length];
    long acc = 0L;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      // & binds before ^; state loses the masked mix expression and gains key * value.
      state -= ((mix | state) ^ mix & 0xea) - key * value;
      Integer.bitCount(value);
      int shift = mix & 0x1f;
      Integer.rotateLeft(key, shift);
      for (int round = 0; round < 4; round++) {
        // Four rounds each subtract (key ^ state) - (key - state) from the current state.
        state -= (key ^ state) - (key - state);
      }
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Three passes with remaining 2, 1 and 0; the product wraps, so the test can hold even for
        // large state.
        if ((state + remaining) * 779 < remaining) {
          state += state * mix + mix * value;
        } else {
          state -= seed ^ state;
        }
        rounds = remaining;
      }
      int current = seed;
      // Precedence gives key += (state << shift) ^ (state + seed).
      key += state << shift ^ state + current;
      int spread = (mix ^ (current + mix) * 725) + (Integer.reverse(state) ^ key);
      mix = spread ^ ((spread | key) ^ spread & 0x268 ^ (state ^ state));
      // xor accumulation: two equal packed values cancel, and result[index] holds the running xor
      // after that element.
      acc ^= (long) (Integer.rotateLeft(key, 1) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
      result[index] = acc;
    }
    return result;
  }

  /** Mixes a single int with the seed. */
  public int mixSeeded(int value) {
    int mix = seed ^ value;
    int acc = Integer.reverse(mix) ^ 0x1ee86af2;
    Integer.lowestOneBit(mix);
    int round = 0;
    // Three passes fold a constant into mix; they do not read value or seed beyond the initial
    // mix.
    for (int pass = 0; pass < 3; pass++) {
      mix += (mix | 0x1ee86af2) ^ mix & 0x12;
    }
    for (; round < 4; round++) {
      // The comparison of a constant minus seed against acc picks between scaling acc by value or
      // adding a round-dependent constant.
      if (518548210 - seed >= acc) {
        acc -= acc * value - (acc ^ 0x1ee86af2);
      } else {
        acc += (0x1ee86af2 | round) ^ 0x2c0;
      }
    }
    // Precedence gives 0x1ee86af2 ^ ((mix - acc) + 518548210 * acc).
    int spread = 0x1ee86af2 ^ mix - acc + 518548210 * acc;
    int folded = mix ^ (Integer.bitCount(acc) ^ spread);
    // value's low five bits set the rotation of folded before the final rotate by 4.
    return Integer.rotateLeft(spread + Integer.rotateRight(folded, value & 0x1f), 4) ^ folded ^ acc;
  }

  /** Hashes an array of longs (up to 32), folding each into an int first. */
  public long hashLongsFold(long[] values) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int key = 518547817;
    int mix = reversedBytes ^ 0x1ee86969;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      int rounds = 2;
      do {
        // lowestOneBit(rounds) is nonzero for rounds 2 and 1, so key is reduced by mix + folded on
        // both passes.
        if ((Integer.lowestOneBit(rounds) ^ key) != key) {
          key -= mix + folded;
        }
      } while (--rounds > 0);
      int diff = mix - seed;
      mix -= (key | key) ^ key & 0x1e4;
      // state is rebuilt each element from diff alone, so only the last element's pass decides its
      // final value.
      state = diff - (diff << (diff & 0x1f));
    }
    // Upper half (rotateLeft(key, 3) + mix) ^ state, lower half key as unsigned.
    return (long) (Integer.rotateLeft(key, 3) + mix ^ state) << 32 ^ key & 0xffffffffL;
  }

  /** Mixes each byte (up to 32) with the seed. */
  public byte[] mixBytesTail(byte[] input, int tweak) {
    int mix = tweak ^ seed;
    Integer.reverse(mix);
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] result = new byte[length];
    int key = 518548300;
    for (int index = 0; index < length; index++) {
      byte value = input[index];
      // Precedence gives ((key + value) * 915) ^ (mix + mix); the signed byte enters here.
      int step = (key + value) * 915 ^ mix + mix;
      // Three rounds feed mix and step into key and key back into step.
      for (int round = 0; round < 3; round++) {
        key += (key + mix) * 737 - (Integer.reverseBytes(mix) ^ step);
        step ^= step + key ^ (Integer.lowestOneBit(step) ^ step);
      }
      // value's low five bits set an arithmetic shift of key.
      int spread = mix + (Integer.rotateRight(key, key & 0x1f) - (key >> (value & 0x1f)));
      int sum = step + key;
      mix = (spread ^ sum * 531 - Integer.rotateLeft(key, seed & 0x1f)) + (key + key) * 617;
      // The low two bits of sum * 629 choose which of key, step or mix gets a final adjustment.
      int branch = sum * 629 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            key ^= (seed + step) * 813;
          } else {
            step -= (mix + key) * 557 + (Integer.reverse(step) ^ mix);
          }
        } else {
          mix ^= (key + mix) * 823;
        }
      } else {
        key = key ^ mix ^ step - key;
      }
      // The output byte is the low eight bits of (rotateLeft(key, 30) + step) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(key, 30) + step ^ mix);
    }
    return result;
  }
}
