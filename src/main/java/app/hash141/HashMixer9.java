/*
 * Deterministic scramblers turn ints, longs, strings, byte arrays, doubles, maps and small
 * matrices into hashes, derived or sorted arrays, buckets, token splits and Euclid-based values.
 * Each method starts from fixed constants and the instance's seed, and keeps its running state in
 * local words, mostly named state, acc, mix or h, which it steps once per element. No method
 * assigns either field, so apart from mixWithBitMixer, which also calls BitMixer, a result depends
 * only on the arguments and the seed's value at call time. Arrays and strings are capped at 32
 * elements, 64 characters or 16 by 16 cells, and null inputs act as empty ones.
 */
package app.hash141;

import app.hash39.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
  /**
   * Public and mutable: every method reads seed when called, so reassigning it changes every later
   * result. Methods that take their own int seed parameter shadow this field, reach it as
   * this.seed and XOR the two together.
   */
  public int seed = 544659;
  public final long salt;

  public HashMixer9() {
    salt = 808648313L;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix drawn from
   * the running state, so identical tokens share a count only when their suffixes also agree. A
   * null array gives an empty map, and a null token hashes as 0 and is keyed as the empty string
   * plus its suffix. The LinkedHashMap keeps keys in order of first appearance.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    Integer.reverse(state);
    int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    int mix = 808648623;
    for (int i = 0; i < limit; i++) {
      String token = tokens[i];
      int hc = token == null ? 0 : token.hashCode();
      int t1 = state ^ mix * state;
      int t2 = t1 - mix;
      int acc = t2 + (Integer.rotateRight(mix, t2 & 0x1f) - (mix + t2) * 59);
      // Parses as (t1 | hc) ^ (t1 & 0x370), since & binds tighter than ^; the token's hash enters
      // state through t3 here.
      int t3 = t1 - ((t1 | hc) ^ t1 & 0x370);
      state = t3 + ((seed | mix) ^ mix & 0x10 ^ ((mix | t3) ^ mix & 0x3cd));
      // The low two bits of bitCount(acc) ^ mix pick one of four updates, each touching a
      // different word, so later tokens see a different stream.
      int branch = (Integer.bitCount(acc) ^ mix) & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix ^= seed ^ state;
          } else {
            state -= (seed + mix) * 885;
          }
        } else {
          mix -= acc;
        }
      } else {
        acc += acc - hc;
      }
      String normalized = tokens[i] == null ? "" : tokens[i].trim();
      // The masked value lies in 0..31, so the suffix is one or two hex digits; for example, token
      // " ab " with value 26 gets key "ab1a".
      String freqKey = normalized + Integer.toHexString((Integer.rotateLeft(mix, 1) - acc ^ state) & 0x1f);
      Integer existing = counts.get(freqKey);
      // A repeated key bumps its stored count; on a first occurrence count stays 1, and put
      // appends the key at the end of the iteration order.
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(freqKey, count);
    }
    return counts;
  }

  /**
   * Emits one printable character per input character for at most the first 64, so a 100-character
   * input yields 64 characters and null or empty input yields "".
   */
  public String mixString(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808648352;
    int mix = reversed ^ 0x3032fea0;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int t = mix ^ Integer.rotateRight(mix, seed & 0x1f) - mix * acc;
      acc ^= (t | acc) ^ t & 0x128 ^ t * acc;
      mix = t + (t + acc ^ Integer.rotateLeft(state, state & 0x1f));
      // Parses as (acc - state) & 3, so branch is always in 0..3.
      int branch = acc - state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state += c + state ^ acc + state;
            } else {
              // Arithmetic shift: a negative acc keeps its sign bits, so a large shift can leave
              // state at -1.
              state = acc >> (acc & 0x1f);
            }
          } else {
            state ^= seed + state;
          }
        } else {
          state = acc - c;
        }
      } else {
        acc -= Integer.highestOneBit(acc) ^ state;
      }
      // Masking to six bits and adding 32 keeps every output char in 32..95, from space to
      // underscore; a masked value of 33 becomes 'A' (65).
      sb.append((char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps up to the first 32 bytes one to one into a new array. h evolves only from the seeds and
   * mix, never from the input bytes, so output byte i depends only on input byte i, its position
   * and the two seeds.
   */
  public byte[] mixBytes(byte[] input, int seed) {
    int h = seed ^ this.seed;
    int mix = 0x30330024 ^ Integer.reverse(h);
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      for (int j = 0; j < 4; j++) {
        Integer.reverseBytes(mix);
      }
      // Unsigned shift by h's low five bits: when those bits are 0 the whole of mix is subtracted,
      // and when they are 31 only mix's top bit is.
      h -= mix >>> (h & 0x1f);
      // b is sign-extended before the XOR, so bytes 0x80..0xFF bring ones into the upper 24 bits
      // of x.
      int x = b ^ h;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x - this.seed * x, 31) - mix ^ h);
    }
    return out;
  }

  /**
   * Derives two positive longs from left, right and the seed, runs Euclid's algorithm on them and
   * XORs the gcd with a word built from acc, mix and e.
   */
  public long combineGcd(int left, int right) {
    int h = left ^ right ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 808648386;
    int mix = (swapped ^ 0x3032fec2) + (0x3032fec2 ^ left);
    int d = 808648386 - h;
    for (int i = 0; i < 3; i++) {
      if (acc + d <= 22) {
        acc -= Integer.rotateLeft(d, d & 0x1f);
      } else {
        // (d | d) is d and & binds before ^, so the subtrahend is d with the 0x65 bits cleared;
        // subtracting it leaves d & 0x65, so d = 0xff becomes 0x65.
        d -= (d | d) ^ d & 0x65;
      }
    }
    int state = seed;
    int e = acc - state + Integer.rotateLeft(mix, state & 0x1f);
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes x and y at least 1, so the first modulus never divides by zero and the loop ends.
    long x = Math.abs((long) left) + (e & 0xff) + 1L;
    long y = Math.abs((long) right) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // Reached once y has hit zero, when prev holds the gcd; for x = 12 and y = 18 the pairs go
        // (18, 12), (12, 6), (6, 0), and 6 is XORed with the mixing word.
        return prev ^ (Integer.rotateLeft(acc, 26) + mix ^ e);
      }
      y = prev % x;
    }
  }

  /**
   * Hashes up to the first 32 longs, first to last, into one long; each folded value steers three
   * rounds of mix updates through its highest set bit and then enters acc.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 808648881;
    int mix = bits ^ 0x303300b1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // XORs the high half into the low half, so 0x0000000100000002L folds to 3; longs with the
      // same fold contribute identically from here on.
      int folded = (int) (v ^ v >>> 32);
      for (int j = 0; j < 3; j++) {
        // The rotated mix is compared with the round number 0, 1 or 2, so the else branch runs
        // only when that rotation equals j exactly.
        if (Integer.rotateRight(mix, seed & 0x1f) != j) {
          mix ^= Integer.rotateRight(state, state & 0x1f) + (Integer.highestOneBit(folded) ^ state);
        } else {
          mix += ((state | state) ^ state & 0x180) + (acc + mix);
        }
      }
      int current = seed;
      state = (state + (state + current ^ acc + acc) ^ current) + (acc + mix) * 371;
      int t = acc + ((mix | state) ^ mix & 0x297);
      acc = t + (folded ^ t);
    }
    // Packs two words: the rotated mix of acc, state and mix goes in the high 32 bits, and masking
    // acc with 0xffffffffL stops its sign from spreading, so acc = -1 sets the low bits to
    // 0xffffffff without flipping the high half.
    return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Walks the first n elements from index n - 1 down to 0, so for a 40-element array it visits
   * 31..0 and never reads 32..39. Each step rebuilds high and low from state, mix, acc and seed,
   * and packs the final words as hashLongs does.
   */
  public long hashLongsReversed(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808649224;
    int mix = reversed ^ 0x30330208;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[(n - 1) - i];
      int[] parts = new int[2];
      int current = seed;
      int high = state + ((mix + current) * 837 - ((acc | current) ^ acc & 0x30c));
      int low = acc + current * high;
      // lowestOneBit(low) ^ low clears the lowest set bit, turning 12 (0b1100) into 8.
      parts[0] = Integer.lowestOneBit(low) ^ low;
      parts[1] = Integer.highestOneBit(high) ^ mix;
      for (int j = 0; j < 2; j++) {
        // Over the two passes, low grows by 2 * mix + 2 * high - parts[0] - parts[1], wrapping
        // modulo 2^32.
        low = low + mix + (high - parts[j]);
      }
      acc = low ^ ((high + mix) * 757 ^ low << (mix & 0x1f));
      mix *= seed;
      for (int j = 0; j < 2; j++) {
        // For j = 0 the shift does nothing; for j = 1 the unsigned shift yields a non-negative
        // value, so the first branch then needs a positive high that is larger.
        if (mix >>> (j & 0x1f) < high) {
          high = (mix << (high & 0x1f)) + (acc + mix);
        } else {
          acc += Integer.rotateRight(acc, high & 0x1f) + (acc ^ high);
        }
      }
      state = high + ((mix | high) ^ mix & 0x20e);
    }
    return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Buckets up to 32 values under keys 0..9 taken from the running state, storing x ^ mix rather
   * than x. The TreeMap returns keys in ascending order, only keys that got a value appear, and
   * each bucket keeps input order.
   */
  public Map<Integer, List<Integer>> bucketByModTen(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808648542;
    int mix = reversed ^ 0x3032ff5e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = mix + ((mix ^ x) - ((mix | x) ^ mix & 0x278)) - (seed + state) * 213;
      int shift = acc & 0x1f;
      if (Integer.rotateRight(acc, shift) > t) {
        t ^= t - seed - (Integer.reverse(state) ^ t);
        // (acc | acc) ^ acc & 9 is acc with bits 0 and 3 cleared, which is added back onto acc.
        acc += (acc | acc) ^ acc & 9;
      } else {
        acc = (state << shift) - (Integer.highestOneBit(state) ^ t);
      }
      mix = t - (t * x + Integer.rotateLeft(state, t & 0x1f));
      // Clearing the sign bit before % keeps the key in 0..9; without it, Java's remainder of -7
      // by 10 would be -7.
      int key = ((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 10;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      bucket.add(Integer.valueOf(x ^ mix));
    }
    return buckets;
  }

  /**
   * Folds up to 32 longs, last to first, into a packed long. Each element first cuts state down to
   * its 0x79 bits, runs a three-round do-while over high and low, then two rounds in which the
   * folded value sets state's shift.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 808648344;
    int mix = swapped ^ 0x3032fe98;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[(n - 1) - i];
      int folded = (int) (v ^ v >>> 32);
      // (state | state) is state, so this is state ^= state ^ (state & 0x79), which leaves state &
      // 0x79; 0xff becomes 0x79.
      state ^= (state | state) ^ state & 0x79;
      int high = (Integer.bitCount(state) ^ acc) + (state - seed);
      int low = acc - ((acc + high) * 987 - state * high);
      // The do-while runs its body with rounds 3, 2 and 1, and rounds enters the else branch
      // through the OR.
      int rounds = 3;
      do {
        if (low + state <= 27) {
          low = (high >> (low & 0x1f)) - (low ^ seed);
        } else {
          high += high + low + ((low | rounds) ^ low & 0x3af);
        }
      } while (--rounds > 0);
      mix = high + ((seed | high) ^ high & 0x287);
      for (int j = 0; j < 2; j++) {
        // The shift count comes from the folded input, the only place the element's value enters
        // this method's words.
        state = state >> (folded & 0x1f) ^ mix * low;
        mix += Integer.highestOneBit(low) ^ state;
      }
      acc = low ^ (state >>> (low & 0x1f) ^ mix - state);
    }
    return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies entries in the input's iteration order into a new LinkedHashMap whose keys are prefix +
   * key + a hex suffix from the running state. Null keys and values become "null" via
   * String.valueOf, a null map gives an empty map, and a null prefix acts as "". If two new keys
   * coincide, the later entry's value replaces the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 808648452;
    int mix = bits ^ 0x3032ff04;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String base = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int shift = mix & 0x1f;
      mix -= (mix >> shift) - Integer.rotateLeft(acc, shift);
      Integer.bitCount(kh);
      int t = mix >> (seed & 0x1f) ^ state + mix;
      // (t - t) is 0 and Integer.reverseBytes(1) is 0x01000000, and + binds before ^, so acc = t ^
      // ((0x01000000 ^ state) + (state - mix)).
      acc = t - (t - t) ^ (Integer.reverseBytes(1) ^ state) + (state - mix);
      state += acc >> (state & 0x1f);
      // toHexString prints the unsigned form, so the suffix is one to eight lowercase hex digits
      // with no sign; -1 gives "ffffffff".
      String nk = base + k + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints into one. h is symmetric in x and y, but part uses x alone, so swapping the
   * arguments can change the result.
   */
  public int mixInts(int x, int y) {
    int h = y ^ x ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 808648987;
    int mix = swapped ^ 0x3033011b;
    int state = seed;
    int part;
    // Holds only when x ^ y equals 0x3033011b, since the seed cancels on both sides of the
    // comparison.
    if ((0x3033011b ^ state) == h) {
      acc = 0x3033011b ^ (Integer.bitCount(state) ^ mix ^ (mix + mix) * 445);
      part = x * h ^ h;
    } else {
      part = h - (mix - h - Integer.rotateRight(808648987, x & 0x1f));
    }
    int spread = part - acc + (acc + mix) ^ mix;
    // part ^ (part & 0x9e) is part with bits 1 to 4 and 7 cleared, and that is added to part.
    int folded = part + ((part | part) ^ part & 0x9e);
    int squared = spread * spread ^ ((acc | folded) ^ acc & 0x1e9);
    // By precedence this is (folded + ((seed + folded) * 963 - (acc + squared) * 265)) ^
    // (rotateLeft(acc, 25) + squared).
    return folded + ((seed + folded) * 963 - (acc + squared) * 265) ^ Integer.rotateLeft(acc, 25) + squared;
  }

  /**
   * Returns up to 32 scaled doubles: each is multiplied by a factor 1..128 from the state words
   * and divided by |mix| + 1. The divisor is at least 1, so there is no division by zero, and NaN
   * or infinite inputs carry through by IEEE rules.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 808648736;
    int mix = swapped ^ 0x30330020;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      // Each shift source is masked to five bits when applied, so mix is shifted left and re-added
      // three times per element.
      int[] shifts = {(acc + mix) * 837, Integer.reverse(seed) ^ acc, Integer.highestOneBit(state) ^ state};
      for (int j = 0; j < 3; j++) {
        mix = (mix << (shifts[j] & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f);
      }
      // Subtracting state - seed - (state ^ state) from state leaves exactly seed, so state is
      // reset to seed for every element.
      state -= state - seed - (state ^ state);
      acc = Integer.lowestOneBit(acc - ((mix >> (mix & 0x1f)) + (mix + acc))) ^ state;
      // Worked case: value 2.0, masked bits 5 and mix -3 give 2.0 * 6.0 / 4.0 = 3.0. Taking abs of
      // the double avoids the int overflow of negating Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Maps up to 32 bytes one to one. Unlike mixBytes, h is rebuilt from each byte, so earlier bytes
   * reach later outputs through h, acc and mix.
   */
  public byte[] mixBytesWithState(byte[] input, int seed) {
    int h = seed ^ this.seed;
    int bits = Integer.bitCount(h);
    int acc = 808648497;
    int mix = bits ^ 0x3032ff31;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      int[] carry = new int[4];
      byte b = input[i];
      acc ^= (mix | acc) ^ mix & 0x3d9;
      carry[0] = h - this.seed;
      carry[1] = mix ^ mix;
      carry[2] = h + acc;
      carry[3] = mix + b;
      for (int j = 0; j < 4; j++) {
        int slot = carry[j];
      }
      int t = mix >>> (this.seed & 0x1f);
      // (t | t) is t; the byte enters h both through its lowest set bit and through b * acc.
      h = (t ^ (Integer.lowestOneBit(b) ^ t) + ((t | t) ^ t & 0x2cd)) + b * acc;
      for (int j = 0; j < 3; j++) {
        // Three rounds, each either folding h into acc or clearing h's bits under 0x1f5; the
        // signed test is recomputed every round.
        if ((Integer.lowestOneBit(h) ^ acc) <= h) {
          acc ^= h + mix ^ (mix + mix) * 819;
        } else {
          h ^= (h | mix) ^ h & 0x1f5;
        }
      }
      mix += acc - this.seed;
      out[i] = (byte) (Integer.rotateLeft(acc, 17) - mix ^ h);
    }
    return out;
  }

  /**
   * Maps up to 32 bytes one to one, with the byte choosing both the branch shift and, in branch 0,
   * part of the state update.
   */
  public byte[] mixBytesAlternate(byte[] input, int seed) {
    int state = seed ^ this.seed;
    int reversed = Integer.reverse(state);
    int acc = 808649134;
    int mix = reversed ^ 0x303301ae;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      mix += Integer.rotateLeft(state, state & 0x1f);
      acc ^= (acc | mix) ^ acc & 0x183;
      state ^= Integer.rotateLeft(acc, acc & 0x1f);
      for (int round = 2; round >= 0; round--) {
        // Integer.reverse(round) is 0 only for round 0, so rounds 2 and 1 take the first branch,
        // where zero is state - state = 0, and round 0 takes the second.
        if ((Integer.reverse(round) ^ acc) != acc) {
          int zero = state - state;
          acc -= zero + zero;
        } else {
          state -= (acc ^ round) - (mix ^ state);
        }
      }
      // Parses as 3 & (mix >> (b & 0x1f)); branches 2 and 3 share the mix update.
      int branch = 3 & mix >> (b & 0x1f);
      if (branch != 0) {
        if (branch != 1) {
          mix -= (acc << (mix & 0x1f)) - (this.seed + mix) * 517;
        } else {
          acc += acc * state + (acc + acc);
        }
      } else {
        state ^= this.seed * acc - (b ^ acc);
      }
      out[i] = (byte) (Integer.rotateLeft(acc, 24) - mix ^ state);
    }
    return out;
  }

  /**
   * Returns running totals: out[i] is total after step i, and each step subtracts its packed word
   * from total, wrapping on long overflow. A null or empty array yields an empty result.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808648967;
    int mix = reversed ^ 0x30330107;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      for (int j = 0; j < 3; j++) {
        // reverseBytes(j) is 0, 0x01000000 and 0x02000000 for j = 0, 1, 2; the comparison is
        // signed, so a negative mix sends every round to the else branch.
        if ((Integer.reverseBytes(j) ^ mix) >= 6) {
          state -= (state >> (x & 0x1f)) + (Integer.highestOneBit(acc) ^ mix);
        } else {
          acc ^= mix - acc;
        }
      }
      int t = Integer.bitCount(x) ^ mix;
      int shift = x & 0x1f;
      mix += Integer.rotateLeft(state, shift) + (t - t);
      // (t - t) above is 0, and state - (t + state) is -t under wrapping arithmetic.
      int u = state - (t + state);
      int scaled = seed * u;
      state = u ^ (Integer.rotateLeft(u, shift) ^ scaled);
      // Branch 1 changes state, branch 2 changes mix, and branches 0 and 3 leave both as they are
      // before acc is rebuilt.
      int branch = (seed ^ mix) & 3;
      if (branch != 1) {
        if (branch == 2) {
          mix = Integer.rotateRight(mix, state & 0x1f) + (t - state);
        }
      } else {
        state += Integer.bitCount(t) ^ mix ^ x * mix;
      }
      acc = ((state | mix) ^ state & 0x2ea) - ((seed | mix) ^ mix & 0x58);
      total -= (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty chunks that concatenate back to that
   * prefix; null or empty input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808648932;
    int mix = reversed ^ 0x303300e4;
    String data = input == null ? "" : input;
    int limit = Math.min(data.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = data.charAt(i);
      int t1 = acc + (state >>> (mix & 0x1f));
      mix = Integer.bitCount(state) ^ t1;
      int current = seed;
      int t2 = state + ((mix | current) ^ mix & 0x2ac);
      int t3;
      // Signed test after a left shift by t1's low bits; the character enters t3 only on this
      // branch, through (mix + ch) * 967.
      if (mix << (t1 & 0x1f) > 21) {
        t3 = t1 - ((mix + ch) * 967 - ((t1 | mix) ^ t1 & 0x28d));
        t2 += t3 ^ t2;
      } else {
        t3 = t1 - (Integer.rotateLeft(mix, current & 0x1f) ^ t2 - t1);
      }
      state = t2 ^ mix - t2;
      acc = t3 ^ seed * state;
      // Runs round 1, then round 0; with round 0 the test mix * 0 == acc holds only when acc is 0.
      for (int round = 1; round >= 0; round--) {
        if (mix * round == acc) {
          acc ^= state ^ mix;
        } else {
          acc += seed * state - (acc - state);
        }
      }
      cur.append(ch);
      // A cut needs all three low bits zero; the current character stays in the closed chunk and
      // the next one starts a new builder.
      if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk so no character of the prefix is dropped.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Buckets up to 32 values under keys 0..5, storing x ^ mix. Unlike bucketByModTen, the
   * LinkedHashMap lists keys in order of first use, not numeric order.
   */
  public Map<Integer, List<Integer>> bucketByModSix(int[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 808648918;
    int mix = swapped ^ 0x303300d6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = state - (state + mix ^ state >>> (mix & 0x1f));
      if ((Integer.lowestOneBit(t) ^ acc) != 6) {
        t -= (acc << (acc & 0x1f)) - (acc ^ acc);
        acc = acc * mix ^ mix + acc;
      } else {
        mix ^= seed + t + t * mix;
      }
      Integer.rotateRight(acc, seed & 0x1f);
      Integer.reverseBytes(seed);
      for (int j = 0; j < 3; j++) {
        // (t - t) is 0, and mix and t don't change in this loop, so acc drops by three times mix
        // >>> (t & 0x1f), wrapping.
        acc -= (mix >>> (t & 0x1f)) - (t - t);
      }
      Integer.rotateLeft(mix, seed & 0x1f);
      state = acc << (seed & 0x1f);
      int key = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 6;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      bucket.add(Integer.valueOf(x ^ mix));
    }
    return buckets;
  }

  /**
   * Hashes at most 16 rows by 16 columns into a packed long, row by row. Each row uses its own
   * length, so jagged rows work, null rows are skipped, and cells beyond 16 rows or columns are
   * ignored.
   */
  public long hashMatrix(int[][] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 808648569;
    int mix = bits ^ 0x3032ff79;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int x = values[r][c];
        int combined = mix | acc;
        int t1 = state ^ (mix & 0x312 ^ combined ^ (mix + state) * 365);
        // The cell value enters here, through (t1 | x) ^ (t1 & 0x159).
        int t2 = mix ^ (combined ^ mix & 0x3b2 ^ ((t1 | x) ^ t1 & 0x159));
        acc -= t1 - t2;
        int current = seed;
        // state and mix are rebuilt from this cell's t1 and t2 combined with seed, so the
        // carry-over to the next cell runs through these and acc.
        state = t1 * current;
        mix = t2 ^ current;
        Integer.rotateRight(mix, x & 0x1f);
        for (int k = 0; k < 3; k++) {
          mix ^= (seed ^ acc) + (acc >>> (mix & 0x1f));
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like mixString, emits one character in 32..95 per input character, for at most 64 characters.
   */
  public String mixStringAlternate(String input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808648847;
    int mix = reversed ^ 0x3033008f;
    String data = input == null ? "" : input;
    int limit = Math.min(data.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = data.charAt(i);
      for (int round = 2; round >= 0; round--) {
        // acc ^ acc is 0, so the three rounds change state only, through rotations by 2, 1 and 0
        // and the subtraction of mix * round.
        mix += acc ^ acc;
        state ^= Integer.rotateLeft(state, round & 0x1f) - mix * round;
      }
      int current = seed;
      acc ^= acc - current - (mix ^ current);
      int t = state ^ acc * current + ((current | state) ^ state & 0x80);
      Integer.rotateRight(t, t & 0x1f);
      int latest = seed;
      state = acc * latest - (acc + acc) * 677;
      int shift = state & 0x1f;
      // Parses as (state << shift) & 3 with shift = state & 0x1f: low bits 00001 give shift 1 and
      // branch 2, while shift 0 leaves bits 00 and branch 0.
      int branch = state << shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            acc -= (latest + acc) * 25;
          } else if (branch == 3) {
            mix -= (acc + c) * 169 + (mix ^ c);
          } else {
            state += Integer.reverseBytes(latest) ^ mix;
          }
        } else {
          state += Integer.rotateLeft(state, shift) + (mix + mix) * 485;
        }
      } else {
        state -= (acc | acc) ^ acc & 0x24c ^ mix << shift;
      }
      // mix becomes mix * (1 - c), wrapping, so each character enters mix here.
      mix -= c * mix;
      sb.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Walks the same bounded, null-row-skipping grid as hashMatrix and packs acc, mix and state into
   * a long after the walk.
   */
  public long hashMatrixFolded(int[][] matrix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808649285;
    int mix = reversed ^ 0x30330245;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int cell = matrix[r][c];
        int current = seed;
        acc = mix * mix - (state << (current & 0x1f));
        // True when subtracting current moves mix upward: for negative current unless the
        // subtraction overflows, for positive current only when it wraps, and never for zero.
        if (mix - current > mix) {
          mix = acc >> (acc & 0x1f);
          acc = mix ^ current;
        } else {
          Integer.rotateLeft(mix, state & 0x1f);
        }
        state = acc - seed;
      }
    }
    return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same scaling shape as scaleDoubles, a factor 1..128 over |mix| + 1, but state is never
   * reassigned here, so it keeps the seed's value throughout.
   */
  public double[] scaleDoublesMixed(double[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808648926;
    int mix = reversed ^ 0x303300de;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(input[i]);
      mix = Integer.rotateRight(mix ^ (Integer.lowestOneBit(mix) ^ mix) + (seed + acc) * 179, acc & 0x1f) ^ acc * state;
      acc += mix - seed - (state >> (mix & 0x1f));
      for (int j = 0; j < 2; j++) {
        if (acc - mix == mix) {
          mix -= acc >> (state & 0x1f);
        } else {
          mix = (Integer.bitCount(seed) ^ mix) + (mix + state) * 67;
        }
      }
      out[i] = input[i] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 where rotateLeft(acc, 13) - mix ^ h equals target,
   * or -1. The loop doesn't stop on a match, so later matches overwrite earlier ones, and target
   * also seeds h.
   */
  public int indexOfMatch(int[] values, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int acc = 808649101;
    int mix = swapped ^ 0x3033018d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h ^ Integer.highestOneBit(mix) ^ Integer.rotateRight(acc, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        // acc with bits 0, 8 and 9 cleared is less than acc exactly when acc has any of them set,
        // as with acc = 1; acc doesn't change in this loop, so both rounds take the same branch.
        if (((acc | acc) ^ acc & 0x301) < acc) {
          mix += seed * mix;
        } else {
          t -= (seed ^ mix) + (t + mix);
        }
      }
      // Branches 2 and 3 both replace t with (mix + mix) * 29.
      int branch = Integer.rotateLeft(t, seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          t = (mix + mix) * 29;
        } else {
          acc -= Integer.rotateRight(t, acc & 0x1f);
        }
      } else {
        acc += mix ^ t;
      }
      int current = seed;
      mix += mix >> (current & 0x1f);
      // Unsigned shift by the seed's low five bits; when those bits are 0, h is t itself.
      h = t >>> (current & 0x1f);
      if ((Integer.rotateLeft(acc, 13) - mix ^ h) == target) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Same contract as indexOfMatch: the last matching index wins and -1 means none. Here each v
   * enters h and acc.
   */
  public int indexOfMatchForward(int[] values, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverse(h);
    int acc = 808648661;
    int mix = reversed ^ 0x3032ffd5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix + (acc + acc) * 337;
      // h takes in v here only when acc + h <= t, a signed test with wrapping.
      if (acc + h <= t) {
        h ^= (acc ^ Integer.bitCount(acc)) - (h + v) * 583;
      }
      h ^= Integer.rotateRight(t, t & 0x1f);
      int current = seed;
      mix = t - current ^ h - current;
      int u = (mix | h) ^ mix & 0x2ee;
      // Equals u * (2 - v) + h under wrapping arithmetic.
      acc = u - (v * u - (u + h));
      if ((Integer.rotateLeft(acc, 12) + mix ^ h) == target) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Splits the first 64 characters into non-empty pieces that rejoin to that prefix and returns
   * them as an array; null or empty input gives a zero-length array.
   */
  public String[] tokenizeWords(String input) {
    int state = seed;
    Integer.reverse(state);
    String data = input == null ? "" : input;
    int limit = Math.min(data.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int acc = 808648647;
    for (int i = 0; i < limit; i++) {
      char ch = data.charAt(i);
      int t = acc - ((seed | state) ^ state & 0x19b);
      // The character enters low only through its lowest set bit, so 'a' (97) and 'c' (99) both
      // give 1 here.
      int low = Integer.lowestOneBit(ch) ^ state;
      acc = t ^ (low >> (seed & 0x1f) ^ Integer.rotateLeft(t, state & 0x1f));
      for (int round = 0; round < 1; round++) {
        // round is 0, so the test is (state ^ low) <= 0; otherwise state gains itself with the
        // bits under 0xaa cleared.
        state += (state ^ low) <= round ? Integer.rotateLeft(low, state & 0x1f) : (state | round) ^ state & 0xaa;
      }
      state ^= Integer.rotateRight(acc, low & 0x1f) - (acc + acc);
      // highestOneBit(low) ^ low clears low's top set bit, and its low two bits pick one of four
      // updates.
      int branch = (Integer.highestOneBit(low) ^ low) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc ^= acc >> (ch & 0x1f) ^ (state + ch) * 139;
          } else {
            acc -= acc - state;
          }
        } else {
          state = low + low;
        }
      } else {
        low = state << (seed & 0x1f);
      }
      cur.append(ch);
      // A cut needs only the lowest bit zero, against three low bits in tokenizeChunks.
      boolean split = ((Integer.rotateLeft(acc, 11) - low ^ state) & 1) == 0;
      if (split) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds up to 32 ints derived from the inputs, not the inputs themselves, then sorts them in
   * place by insertion sort, ascending or descending by the flag. Strict comparisons leave equal
   * values in order, and a null array gives an empty result.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 808649149;
    int mix = swapped ^ 0x303301bd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      acc = (mix << (mix & 0x1f)) - (acc ^ seed);
      int t = state ^ Integer.rotateLeft(acc, state & 0x1f);
      // t - x * t is t * (1 - x), so x = 1 zeroes state and x = 0 leaves t.
      state = t - x * t;
      int rounds = 2;
      // Each round's acc enters state, but acc ends as mix * mix + rotateLeft(mix, 1) from the
      // last round.
      do {
        state -= acc ^ state;
        acc = mix * mix + Integer.rotateLeft(mix, rounds & 0x1f);
      } while (--rounds > 0);
      mix ^= mix >>> (acc & 0x1f) ^ seed * mix;
      out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts larger elements (smaller when descending) one slot right until key's place is
      // found; ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scrambles one int with the seed into another int. The value enters through t and, in branches
   * 0 and 1, directly.
   */
  public int mixInt(int value) {
    int bits = Integer.bitCount(seed ^ value);
    int acc = 808649260;
    int mix = bits ^ 0x3033022c;
    int t = 808649260 * mix ^ (808649260 + value) * 891;
    int rounds = 2;
    do {
      int current = seed;
      acc += current ^ t ^ t + current;
      // The do-while runs for rounds 2 and 1, shifting mix right arithmetically by 3 bits in all,
      // and acc gains the same seed-and-t term twice.
      mix >>= rounds & 0x1f;
    } while (--rounds > 0);
    int u = Integer.rotateRight(t, mix & 0x1f) + (mix << (seed & 0x1f));
    int result = u ^ (Integer.lowestOneBit(acc) ^ mix) - (acc + u) * 161;
    // Branches 2 and 3 both adjust mix only; branch 1 subtracts a value-dependent term, and branch
    // 0 adds value + acc.
    int branch = (seed + acc) * 359 & 3;
    if (branch != 0) {
      if (branch != 1) {
        mix += mix >>> (acc & 0x1f);
      } else {
        result -= ((value | mix) ^ mix & 0x1d1) + (mix + result) * 951;
      }
    } else {
      result += value + acc;
    }
    return Integer.rotateLeft(acc, 19) + mix ^ result;
  }

  /**
   * Fills 13 bins over one pass of up to 64 steps. Each step adds 1 to 4 to one bin, so the bins
   * total between limit and 4 * limit, and null or empty input leaves all zeros.
   */
  public int[] charHistogram(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 808649003;
    int mix = bits ^ 0x3033012b;
    String data = input == null ? "" : input;
    int limit = Math.min(data.length(), 64);
    int[] bins = new int[13];
    for (int i = 0; i < limit; i++) {
      data.charAt(limit - 1 - i);
      for (int j = 0; j < 4; j++) {
        if ((seed ^ state) < acc) {
          mix += Integer.reverse(state) ^ state ^ seed + mix;
        } else {
          acc = (mix | state) ^ mix & 0x237;
        }
      }
      acc = (state + state) * 181;
      int t = state ^ Integer.rotateLeft(state, seed & 0x1f);
      state = t - (seed + t + (Integer.highestOneBit(acc) ^ mix));
      // Clearing the sign bit before % 13 keeps the index in 0..12, and (mix & 3) + 1 is 1..4.
      bins[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Hashes the first 64 characters, read last to first, with the combined seeds into one int.
   */
  public int mixStringSeeded(String input, int seed) {
    int h = seed ^ this.seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 808648517;
    int mix = swapped ^ 0x3032ff45;
    String data = input == null ? "" : input;
    int limit = Math.min(data.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = data.charAt(limit - 1 - i);
      int current = this.seed;
      h += ((mix | current) ^ mix & 0x330) - (acc ^ acc);
      // (mix - h) & 3: 0 adds acc shifted left, 1 folds the character into mix, 2 adds acc shifted
      // right unsigned, and 3 adds bitCount(h) ^ h to h.
      int branch = mix - h & 3;
      if (branch != 0) {
        if (branch == 1) {
          mix -= (h | ch) ^ h & 0x120;
        } else if (branch != 2) {
          if (branch != 3) {
            h = h * h ^ h >> (ch & 0x1f);
          } else {
            h += Integer.bitCount(h) ^ h;
          }
        } else {
          acc += acc >>> (current & 0x1f);
        }
      } else {
        acc += acc << (mix & 0x1f);
      }
      mix += Integer.rotateRight(acc, mix & 0x1f) + (mix - ch);
      // The character enters acc as (ch + h) ^ (h - this.seed), and again through mix.
      acc = acc + (ch + h ^ h - this.seed) - h * mix;
    }
    return Integer.rotateLeft(acc, 6) ^ h ^ mix;
  }

  /**
   * Splits the first 64 characters into non-empty pieces that rejoin to that prefix, cutting where
   * the low three bits of the mixed word are zero, and returns them as an array.
   */
  public String[] tokenizeChunks(String input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 808648663;
    int mix = bits ^ 0x3032ffd7;
    String data = input == null ? "" : input;
    int limit = Math.min(data.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = data.charAt(i);
      int k = mix ^ (acc + state) * 307 - acc * state;
      acc -= state * k ^ Integer.rotateRight(acc, seed & 0x1f);
      // state evolves from seed alone, never from characters, so its sequence is the same for
      // every input.
      state ^= (seed + state) * 673;
      Integer.rotateLeft(acc, k & 0x1f);
      for (int j = 0; j < 4; j++) {
        acc = Integer.rotateLeft(acc, seed & 0x1f) + (acc ^ k);
      }
      // The character enters mix via (state + ch) * 399 and reaches acc through k on the next
      // step.
      mix = k + (Integer.rotateRight(state, seed & 0x1f) + (state + ch) * 399);
      cur.append(ch);
      boolean split = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 7) == 0;
      if (split) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same Euclid core as combineGcd with other offsets: x adds h's low byte plus 1 to |left|, and y
   * adds p's low byte plus 1 to |right|, so both start at 1 or more.
   */
  public long gcdLong(int left, int right) {
    int h = left ^ right ^ seed;
    int mix = Integer.reverseBytes(h) ^ 0x303301c2;
    int t = mix ^ (Integer.lowestOneBit(mix) ^ mix) - (808649154 - h);
    for (int round = 2; round >= 0; round--) {
      // Rotating t by its own low bits and comparing with 2, 1 and 0 picks each round's branch;
      // the first branch changes only h, the second only t.
      if (Integer.rotateLeft(t, t & 0x1f) != round) {
        h ^= h * 808649154 ^ h - seed;
      } else {
        t ^= (h | h) ^ h & 0x3ce ^ 808649154 - h;
      }
    }
    int state = seed;
    // p depends only on left, so y's offset doesn't involve right or the seed.
    int p = (808649154 + left) * 987 - ((0x303301c2 | left) ^ 0x140);
    // q is p with the bits of 0x35b cleared.
    int q = (p | p) ^ p & 0x35b;
    int r = q ^ ((q | state) ^ q & 0x228) + (Integer.bitCount(state) ^ h);
    long x = Math.abs((long) left) + (h & 0xff) + 1L;
    long y = Math.abs((long) right) + (p & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (h ^ Integer.rotateLeft(p, 11) ^ r);
      }
      y = prev % x;
    }
  }

  /**
   * Same Euclid core again, with offsets from s1, s2 and carry, which derive from h's bit count
   * and the seed.
   */
  public long gcdLongMixed(int left, int right) {
    int h = left ^ right ^ seed;
    int s1 = Integer.bitCount(h) ^ 0x3032ff93;
    int s2 = 808648595 - (Integer.reverse(s1) ^ s1);
    int carry = h ^ (h ^ left ^ Integer.rotateRight(h, seed & 0x1f));
    if (s1 * s1 != 8) {
      carry += s1 + carry + (s2 >>> (seed & 0x1f));
    } else {
      s1 += (Integer.reverse(0) ^ carry) - (Integer.lowestOneBit(s1) ^ s2);
    }
    // (carry - s1) & 3: 1 rewrites s2, 3 lowers s1, and 0 and 2 leave both as they are.
    int branch = carry - s1 & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          s1 -= carry - s2;
        }
      } else {
        s2 = Integer.bitCount(s1) ^ carry;
      }
    } else {
      Integer.reverse(carry);
    }
    int extra = s2 + s1;
    long x = Math.abs((long) left) + (extra & 0xff) + 1L;
    long y = Math.abs((long) right) + (s2 & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (extra ^ Integer.rotateLeft(s2, 28) ^ s1);
      }
      y = prev % x;
    }
  }

  /**
   * Splits the first 64 characters into non-empty consecutive chunks, returned as a list; a chunk
   * closes after any character where the low three bits of the test word are zero.
   */
  public List<String> splitChunksMixed(String input) {
    int state = seed;
    int h = 0x30330107 ^ Integer.reverseBytes(state);
    String data = input == null ? "" : input;
    int limit = Math.min(data.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = data.charAt(i);
      int square = h * h;
      int t;
      if ((h + state) * 199 <= state) {
        t = (state << (square & 0x1f)) + (state + square);
        state -= t - state;
      } else {
        t = h + (seed + h ^ (square ^ state));
      }
      state -= square * square ^ (seed ^ t);
      // The character sets only the unsigned shift of t, through its low five bits, so 'a' (97)
      // and 'A' (65) both shift by 1.
      h = (square >> (square & 0x1f)) - (t >>> (ch & 0x1f));
      for (int j = 0; j < 2; j++) {
        // The two rounds subtract 2 * seed * h in all, wrapping.
        state -= seed * h;
      }
      cur.append(ch);
      boolean splitPoint = ((Integer.rotateLeft(square, 25) + h ^ state) & 7) == 0;
      if (splitPoint) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 32 longs, first to last, into a packed long. The folded value only sets shift and
   * rotate counts, so only its low five bits matter.
   */
  public long foldLongsForward(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 808649171;
    int mix = bits ^ 0x303301d3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      // (acc ^ acc) is 0, so t = (-seed * state) ^ acc.
      int t = (acc ^ acc) - seed * state ^ acc;
      for (int j = 0; j < 3; j++) {
        if (t * state < 25) {
          state = (mix << (folded & 0x1f)) - ((state | t) ^ t & 0x3c1);
        } else {
          mix ^= state - state;
        }
      }
      int u = state ^ Integer.rotateRight(state, folded & 0x1f);
      mix = Integer.rotateLeft(t, mix & 0x1f);
      acc = t - seed + t * u;
      if ((Integer.reverse(mix) ^ u) > mix) {
        state = u - (seed ^ u);
      } else {
        state = u ^ Integer.rotateRight(u, u & 0x1f) + (mix - seed);
      }
    }
    return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  public byte[] mixBytesRotating(byte[] input, int seed) {
    int h = seed ^ this.seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 808648662;
    int mix = swapped ^ 0x3032ffd6;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = input[i];
      int t = acc - (this.seed + mix) * 567;
      for (int j = 0; j < 3; j++) {
        int shift = t & 0x1f;
        // Signed test; a shift of 0 always holds, so the byte is folded into mix whenever t's low
        // five bits are zero.
        if (mix << shift <= mix) {
          mix += (h | b) ^ h & 0x39;
        } else {
          t = mix >>> shift ^ h * h;
        }
      }
      acc = Integer.rotateRight(mix, this.seed & 0x1f);
      // Leaves h = (reverseBytes(h) ^ h) - mix.
      h -= mix + h - (Integer.reverseBytes(h) ^ h);
      out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ h ^ mix);
    }
    return out;
  }

  /**
   * Last-match search like indexOfMatch, with its own update rule; each v sets a rotation of mix
   * and multiplies acc into h, and -1 means no match.
   */
  public int indexOfMatchShifted(int[] values, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverse(h);
    int acc = 808648507;
    int mix = reversed ^ 0x3032ff3b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Equals mix = 2 * mix + h, wrapping.
      mix += mix + acc - (acc - h);
      int t = h ^ acc >>> (mix & 0x1f);
      for (int round = 0; round < 1; round++) {
        if (mix - round != t) {
          mix = Integer.rotateRight(mix, v & 0x1f) ^ acc + mix;
        } else {
          t ^= t + acc;
        }
      }
      int u = acc ^ mix >>> (acc & 0x1f);
      for (int j = 0; j < 3; j++) {
        // mix doesn't change in this loop, so two of the three XORs cancel and t ends XORed with
        // mix * mix once.
        t ^= mix * mix;
        u += u - mix + Integer.rotateRight(u, seed & 0x1f);
      }
      acc = u - mix;
      h = t - (v * acc ^ acc - seed);
      if ((Integer.rotateLeft(acc, 25) - mix ^ h) == target) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Returns up to 32 ints in input order, each derived from its input and the running words.
   */
  public int[] mixIntArray(int[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 808649181;
    int mix = swapped ^ 0x303301dd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = (state ^ seed + state - (Integer.highestOneBit(mix) ^ state)) - (Integer.reverse(x) ^ acc);
      mix += Integer.rotateRight(acc, mix & 0x1f) + (acc + mix) * 203;
      // (t - t) is 0, so acc = (t + mix) * 643.
      acc = (t + mix) * 643 - (t - t);
      for (int j = 0; j < 1; j++) {
        if ((Integer.reverseBytes(seed) ^ acc) == 5) {
          t = mix - x - (acc - t);
        } else {
          t = acc * mix ^ (Integer.bitCount(acc) ^ acc);
        }
      }
      state = t + t * mix;
      out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Returns prefix sums: out[i] is the sum of the packed words of steps 0..i, wrapping on long
   * overflow.
   */
  public long[] runningSums(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 808649019;
    int mix = bits ^ 0x3033013b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = acc ^ (seed + mix) * 455;
      for (int round = 0; round < 1; round++) {
        // With round 0, t * 0 > mix holds exactly when mix is negative; otherwise state gains mix
        // ^ 0.
        if (t * round > mix) {
          t ^= (Integer.bitCount(state) ^ mix) + (mix >> (mix & 0x1f));
        } else {
          state += mix ^ round;
        }
      }
      state = Integer.lowestOneBit(mix) ^ t;
      acc = t - (mix * state - (state - mix));
      total += (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Digests up to 32 longs, first to last, into a packed long; the folded value only sets a shift
   * count in the two-round mix update.
   */
  public long digestLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 808648331;
    int mix = reversed ^ 0x3032fe8b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int folded = (int) (v ^ v >>> 32);
      mix -= acc >> (acc & 0x1f);
      for (int j = 0; j < 2; j++) {
        int sum = acc + state;
        if (sum >= 6) {
          mix = mix >> (folded & 0x1f) ^ sum;
        } else {
          acc += mix >> (seed & 0x1f);
        }
      }
      acc -= seed * state;
      int t = state - (mix >>> (mix & 0x1f));
      state = t ^ mix + acc + t * mix;
      for (int j = 0; j < 4; j++) {
        acc -= mix + acc ^ acc >> (state & 0x1f);
        // mix doesn't change here, so over four rounds state gains (4 * mix + 6) * 743.
        state += (mix + j) * 743;
      }
    }
    return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Combines two ints into one. h is symmetric, but x also enters spread, mid, rotated and the
   * final product, so swapping the arguments can change the result.
   */
  public int mixIntPair(int x, int y) {
    int h = y ^ x ^ seed;
    int base = Integer.reverseBytes(h) ^ 0x3032ffee;
    int acc = Integer.rotateLeft(h, 14) ^ 0x3032ffee;
    int rounds = 4;
    int spread;
    // spread depends only on base and x, which stay fixed, so each round computes the same value;
    // acc gains base ^ 4, base ^ 3, base ^ 2 and base ^ 1.
    do {
      spread = base - x ^ (Integer.lowestOneBit(base) ^ base);
      acc += base ^ rounds;
    } while (--rounds > 0);
    int mid = base + ((spread | x) ^ spread & 0x78);
    int rotated = Integer.rotateRight(acc, x & 0x1f) + (acc - mid);
    int delta = ((seed | mid) ^ mid & 0x47) - (acc & 0x2d2 ^ (acc | rotated));
    int sum = rotated + delta;
    // Holds when rotated is at most zero, unless rotated + delta wraps.
    if (sum <= delta) {
      int extra = (Integer.reverseBytes(x) ^ delta) - ((delta | rotated) ^ delta & 0xb8) ^ mid;
      mid = seed ^ delta ^ extra * delta;
    } else {
      rotated ^= sum * 715 - (mid - delta);
    }
    return Integer.rotateLeft((delta + x) * 703, 13) + mid ^ rotated;
  }

  /**
   * Passes value through a fresh BitMixer's mixInt, then scrambles that result with the seed over
   * two rounds of low/high updates and four rounds of tail updates.
   */
  public int mixWithBitMixer(int value) {
    int mixed = new BitMixer().mixInt(value);
    int h = seed ^ mixed;
    int t = 0x30330020 ^ Integer.reverseBytes(h);
    int u = t ^ seed + t;
    int low = u ^ mixed;
    int high = u ^ Integer.rotateLeft(low, h & 0x1f);
    for (int j = 0; j < 2; j++) {
      low ^= (seed + high) * 343 ^ Integer.rotateRight(high, high & 0x1f);
      high = (high + h) * 161 ^ low * h;
    }
    int tail = high >>> (mixed & 0x1f);
    int total = high + (low + tail);
    Integer.reverseBytes(mixed);
    for (int j = 0; j < 4; j++) {
      // low ^ low is 0, so each round sets tail += seed ^ tail.
      tail += seed ^ tail ^ (low ^ low);
    }
    return Integer.rotateLeft(low, 15) + total ^ tail;
  }

  /**
   * Buckets up to 32 values under keys 0..14 in first-use order, storing x ^ mix; mix is
   * recomputed for each element from acc and t.
   */
  public Map<Integer, List<Integer>> bucketByModFifteen(int[] values) {
    int state = seed;
    Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    int acc = 808648817;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // state ^ (state ^ acc) is acc, so t is acc at the start of every step.
      int t = state ^ (state ^ acc);
      int mix = (acc + t) * 627;
      // Parses as (t & 0x2a) ^ (t | x); the input enters state through the OR.
      state = t & 0x2a ^ (t | x);
      acc += Integer.rotateRight(mix, state & 0x1f);
      Integer.highestOneBit(x);
      for (int j = 0; j < 4; j++) {
        acc ^= Integer.highestOneBit(acc) ^ mix;
      }
      for (int round = 0; round < 1; round++) {
        state -= state << (state & 0x1f);
        // round is 0, so this is (mix & 0xe6) ^ mix, which is mix with the bits of 0xe6 cleared.
        mix = mix & 0xe6 ^ (mix | round);
      }
      // Clearing the sign bit keeps the key in 0..14.
      int key = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 15;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(key, bucket);
      }
      bucket.add(Integer.valueOf(x ^ mix));
    }
    return buckets;
  }

}
