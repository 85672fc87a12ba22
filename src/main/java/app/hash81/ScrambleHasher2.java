/*
 * Seeded bit-mixing routines that turn ints, int pairs, longs, doubles, bytes, strings, token
 * arrays, int matrices and string maps into hashed values, scaled copies, split pieces, counted
 * tokens or grouped values. The methods share no state except the public seed, which they read at
 * call time and never assign, so no call order is needed and changing seed affects later results.
 * Each method keeps its running hash in locals and feeds one element at a time through xor, shift,
 * rotate and multiply steps, so the output for one element can depend on the elements before it.
 * Inputs are capped at 32 array elements, 64 chars, 16 by 16 matrix cells or 64 list entries; null
 * arrays and strings act as empty and null maps give empty maps. digestMixedInt first passes its
 * input through MixHasher2.
 */
package app.hash81;

import app.hash22.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded scrambling and hashing helpers over ints, longs, doubles, bytes, strings and maps.
 * Array and string inputs are capped at a fixed number of elements; null inputs count as empty.
 */
public final class ScrambleHasher2 {

  /**
   * Read by the methods at call time and never assigned by them; since it is public and mutable,
   * changing it between calls changes how later calls mix.
   */
  public int seed = 630081;
  public final long salt = 379175379L;

  // Mixes a single int with the seed.
  public int mixInt(int value) {
    // Besides this XOR, value reaches the result only through its low five bits, which pick the
    // shift on the last line.
    int mixed = seed ^ value;
    int reversed = Integer.reverse(mixed) ^ 0x1699c3cb;
    // The branch hinges on a signed compare against a constant: when mixed exceeds it the folded
    // term uses only seed and fixed masks, otherwise it mixes byte-reversed reversed with mixed.
    int folded = reversed ^ (379175882 < mixed ? (seed | 0x1699c3cb) ^ 0x142
        : Integer.reverseBytes(reversed) ^ mixed ^ (Integer.reverseBytes(379175883) ^ 0x1699c3cb)) ^ (seed ^ 0x1699c3cb);
    // Since + binds tighter than ^, this is rotateLeft(387, 12) ^ mixed ^ (folded + (folded +
    // mixed + shiftedConstant)). The constant is unsigned-shifted by value & 0x1f, so 0 keeps it
    // whole and 31 turns it into 0 because it is positive.
    return Integer.rotateLeft(387, 12) ^ mixed ^ folded + (folded + mixed + (379175883 >>> (value & 0x1f)));
  }

  // Scales each value (at most 32) by a factor derived from the running hash.
  public double[] scaleDoubles(double[] values) {
    // The chain starts from seed and fixed constants, so two calls with the same seed and input
    // give the same output.
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379175530;
    int mix = swapped ^ 0x1699c26a;
    int count;
    // A null array behaves as empty and yields a zero-length result; longer arrays are cut at 32
    // entries.
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values whose low word
      // is zero, such as 1.0 or 2.0, all contribute bits = 0.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int next = hash - ((hash + bits) * 513 ^ ((state | bits) ^ state & 0x1eb));
      int step = mix - (Integer.lowestOneBit(mix) ^ next);
      // next - next cancels to zero, so hash becomes state - bits; next still feeds step above.
      hash = next - next + (state - bits);
      // Parsed as state -= (state + state) ^ (state * bits); the multiply wraps on overflow.
      state -= state + state ^ state * bits;
      mix = step ^ (Integer.reverseBytes(state) ^ state ^ hash + step);
      int rounds = 4;
      do {
        // mix - mix is zero, so this tests hash == 0; the loop runs with rounds 4, 3, 2, 1.
        if (mix - mix == hash) {
          mix = Integer.reverseBytes(hash) ^ state;
        } else {
          mix += seed + hash ^ (hash ^ rounds);
        }
      } while (--rounds > 0);
      for (int round = 0; round < 4; round++) {
        // Signed compare of state ^ round against 19, so a negative state takes the first branch.
        if ((state ^ round) < 19) {
          int rotated = Integer.rotateLeft(state, bits & 0x1f);
          state = (state ^ Integer.bitCount(hash)) + rotated;
        } else {
          mix += (Integer.reverse(state) ^ mix) - (Integer.highestOneBit(state) ^ state);
        }
      }
      // The numerator factor is 1..128 from the low seven bits, and the divisor |mix| + 1 is at
      // least 1, computed in double so mix = Integer.MIN_VALUE gives 2147483649 without int
      // overflow. For example mix = 0 with low bits 0 multiplies the value by exactly 1.0; NaN
      // stays NaN and infinities stay infinite.
      out[idx] = values[idx] * (((Integer.rotateLeft(hash, 13) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  // Counts trimmed tokens (at most 32), each suffixed with a hashed hex digit.
  public Map<String, Integer> countHexTokens(String[] tokens) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379176303;
    int mix = swapped ^ 0x1699c56f;
    // Null arrays count as empty; only the first 32 tokens are read.
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int tokenHash;
      // A null token hashes as 0 and later contributes an empty prefix to its key.
      if (token == null) {
        tokenHash = 0;
      } else {
        tokenHash = token.hashCode();
      }
      int[] steps = new int[3];
      // hash - hash is zero, so mix is just shifted right unsigned by the low five bits of hash.
      mix = (mix >>> (hash & 0x1f)) + (hash - hash);
      // Parsed as (rotateLeft(hash, state & 0x1f) * state) ^ (seed ^ state); the product wraps on
      // overflow.
      int rotated = Integer.rotateLeft(hash, state & 0x1f) * state ^ (seed ^ state);
      steps[0] = rotated ^ state;
      // The token's hash is used only for this shift amount and the highestOneBit term below, so
      // tokens sharing those bits steer the chain alike.
      steps[1] = mix << (tokenHash & 0x1f);
      steps[2] = Integer.reverseBytes(rotated) ^ state;
      // Each round subtracts a rotation of state by the low five bits of one of the three step
      // values.
      for (int round = 0; round < 3; round++) {
        state -= Integer.rotateRight(state, steps[round] & 0x1f);
      }
      state += (mix ^ rotated) + (Integer.highestOneBit(tokenHash) ^ state);
      hash = rotated + ((rotated << (rotated & 0x1f)) + (Integer.reverseBytes(mix) ^ state));
      String raw = tokens[idx];
      // The suffix is (value & 0x1f) in lowercase hex, so it is one or two digits, 0 to f or 10 to
      // 1f. Trimming happens before the suffix is added, so "a " and "a" share a key only when
      // their suffixes also match.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 8) + mix ^ state) & 0x1f);
      // LinkedHashMap keeps keys in first-seen order; a repeated key raises its count instead of
      // adding an entry.
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Folds up to 32 longs, in order, into one long whose high 32 bits come from the chain and whose
   * low 32 bits are a fixed constant; null counts as empty.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int hash = Integer.bitCount(state) ^ 0x1699c33b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      // The shift amount is the low five bits of state, so hash is shifted left by 0 to 31 before
      // being subtracted.
      state -= hash << (state & 0x1f);
      // value ^ value >>> 32 folds the long's two halves into one int, e.g. 0x0000000100000002
      // folds to 3. The mask applies to state before the XOR, since & binds tighter than ^.
      int folded = hash - (((int) (value ^ value >>> 32) | state) ^ state & 0x152);
      Integer.rotateLeft(state, seed & 0x1f);
      // Two rounds each subtract (folded >> 27) ^ (folded << (seed & 0x1f)).
      for (int round = 0; round < 2; round++) {
        folded -= folded >> 27 ^ folded << (seed & 0x1f);
      }
      // The multiply by 743 wraps; the rotation amount is the low five bits of folded.
      hash = (state + 379175739) * 743 - Integer.rotateRight(folded, folded & 0x1f);
    }
    // Because & binds tighter than ^, the low word is just the constant 379175739 and the high
    // word is (rotateLeft of the constant by 28, minus hash) ^ state, so only the high 32 bits
    // depend on the input.
    return (long) (Integer.rotateLeft(379175739, 28) - hash ^ state) << 32 ^ 379175739 & 0xffffffffL;
  }

  // Reduces an int with the seed.
  public int reduceInt(int value) {
    // mixed is seed ^ value; value is otherwise read only in the lowestOneBit term at the end.
    int mixed = seed ^ value;
    int swapped = Integer.reverseBytes(mixed);
    int hash = 379175754;
    int mix = swapped ^ 0x1699c34a;
    Integer.highestOneBit(mix);
    // Each pass sets hash to seed ^ mixed, which equals value itself because mixed = seed ^ value.
    for (int round = 0; round < 3; round++) {
      hash = seed ^ mixed;
    }
    // bitCount(mix) is 0 to 32, so the XOR only touches the low six bits of mix before the
    // subtraction.
    int spread = hash - (Integer.bitCount(mix) ^ mix);
    // Shifts mixed right unsigned by its own low five bits; e.g. mixed = 8 shifts by 8 to 0,
    // giving shifted = 8.
    int shifted = mixed ^ mixed >>> (mixed & 0x1f);
    int folded = (spread >>> (spread & 0x1f)) - (mix + mix);
    // The multiply by 311 wraps; the final XORs fold shifted and mix onto the rotated value.
    return Integer.rotateLeft(folded - ((folded + folded) * 311 - (Integer.lowestOneBit(value) ^ shifted)), 26) ^ shifted ^ mix;
  }

  // Builds a list of up to 64 longs from the given length.
  public List<Long> buildLongList(int length) {
    // length seeds the chain as well as setting the count, so the same position can hold different
    // values for different lengths.
    int mixed = seed ^ length;
    int reversed = Integer.reverse(mixed);
    int hash = 379175745;
    int mix = reversed ^ 0x1699c341;
    List<Long> out = new ArrayList<>();
    // Clamps length to 0..64: a negative length gives an empty list and 100 gives 64 entries.
    int count = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < count; idx++) {
      // back counts down; length 3 gives back = 2, 1, 0 for idx = 0, 1, 2.
      int back = count - 1 - idx;
      int rounds = 4;
      do {
        // mix is shifted arithmetically by the low five bits of seed before the signed compare
        // with mixed.
        if (mix >> (seed & 0x1f) > mixed) {
          hash = (mixed + back) * 813;
        } else {
          mix += Integer.rotateRight(hash, rounds & 0x1f) - (mix << (seed & 0x1f));
        }
      } while (--rounds > 0);
      // Parsed as hash -= (mixed | back) ^ (mixed & 0x166).
      hash -= (mixed | back) ^ mixed & 0x166;
      mixed ^= Integer.rotateLeft(mix, back & 0x1f);
      // mix ^ (mix ^ hash) reduces to hash, so folded equals hash here.
      int folded = mix ^ (mix ^ hash);
      // remaining runs 2, 1, 0, so the signed compare threshold drops each pass.
      for (int remaining = 2; remaining >= 0; remaining--) {
        if ((Integer.highestOneBit(folded) ^ hash) <= remaining) {
          mixed += Integer.highestOneBit(folded) ^ folded;
        } else {
          hash += (seed + mixed) * 433;
        }
      }
      mix = folded - hash * mixed;
      // Packs a long with high word (rotateLeft(hash, 31) - mix) ^ mixed and low word hash read as
      // unsigned; the mask stops hash's sign from spreading into the high word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 31) - mix ^ mixed) << 32 ^ hash & 0xffffffffL));
    }
    return out;
  }

  // Transforms up to 32 ints.
  public int[] transformInts(int[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379175794;
    int mix = swapped ^ 0x1699c372;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // hash - hash is zero, so base is the current mix.
      int base = mix - (hash - hash);
      for (int round = 0; round < 2; round++) {
        // base * base wraps on overflow, so the square can be negative and this is not a magnitude
        // test.
        if (base * base < state) {
          hash = (hash ^ state) - (state + value) * 931;
        } else {
          // Shifting base left by the low five bits of seed adds a seed-dependent multiple of
          // base.
          state += base + base + (base << (seed & 0x1f));
        }
      }
      // The two base terms cancel, leaving seed - ((seed | state) ^ (state & 0xc6)).
      mix = base - (base - seed + ((seed | state) ^ state & 0xc6));
      // Both terms shift right unsigned by their own low five bits; a value whose low five bits
      // are zero passes unchanged.
      state += hash >>> (hash & 0x1f) ^ mix >>> (mix & 0x1f);
      // Output is (rotateLeft(hash, 20) + mix) ^ state, since + binds tighter than ^.
      out[idx] = Integer.rotateLeft(hash, 20) + mix ^ state;
    }
    return out;
  }

  // Hashes up to 16x16 cells of a matrix into a long.
  public long hashMatrix(int[][] rows) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379176295;
    int mix = reversed ^ 0x1699c567;
    // At most 16 rows are read; null rows are skipped and each row reads at most 16 of its own
    // cells, so jagged rows work.
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < count; r++) {
      int[] row = rows[r];
      if (row != null) {
        int width = Math.min(row.length, 16);
        for (int col = 0; col < width; col++) {
          int value = rows[r][col];
          // Parsed as mix ^ reverse(mix) ^ (seed ^ hash); each cell updates mix before step is
          // built from it.
          mix = mix ^ Integer.reverse(mix) ^ (seed ^ hash);
          int step = hash + (mix ^ state);
          Integer.rotateRight(mix, step & 0x1f);
          Integer.reverseBytes(state);
          // Four rounds, each subtracting (mix << (step & 0x1f)) ^ ((step + step) * 627) from
          // step.
          for (int round = 0; round < 4; round++) {
            step -= mix << (step & 0x1f) ^ (step + step) * 627;
          }
          // The trailing term is step shifted left by the low five bits of seed, XORed with the
          // highest bit of seed and with mix.
          hash = step ^ (Integer.highestOneBit(seed) ^ mix ^ step << (seed & 0x1f));
        }
      }
    }
    // Packs high word rotateLeft(hash, 1) ^ state ^ mix over hash as the unsigned low word; a null
    // or empty matrix returns the packed starting values.
    return (long) (Integer.rotateLeft(hash, 1) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
  }

  // Scales each value (at most 32) by a factor derived from a four-way branching hash.
  public double[] warpDoubles(double[] values) {
    int state = seed;
    // mix starts from the bit count of seed, 0 to 32, XORed with a constant.
    int ones = Integer.bitCount(state);
    int hash = 379175645;
    int mix = ones ^ 0x1699c2dd;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      // Only the low 32 bits of the double's bit pattern are kept.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      // Arithmetic shift of hash by its own low five bits before the XOR into state.
      state ^= hash >> (hash & 0x1f);
      int next = hash - (mix ^ state);
      // next - next is zero, so this is mix ^ next.
      mix = mix ^ next ^ next - next;
      hash = next + ((seed | mix) ^ mix & 0x35d ^ Integer.rotateLeft(state, next & 0x1f));
      // The low two bits of hash ^ mix pick one of four updates.
      switch ((hash ^ mix) & 3) {
        case 0:
          mix -= (Integer.bitCount(mix) ^ hash) + (state - seed);
          break;
        case 1:
          state -= (seed + state) * 607 + (mix + mix) * 555;
          break;
        case 2:
          mix ^= hash - seed;
          break;
        case 3:
          // Cases 0 to 2 do not read the element's bits; here they choose how far state is
          // shifted.
          hash += (state >>> (bits & 0x1f)) - (mix >>> (hash & 0x1f));
          break;
        default:
          mix ^= ((bits | hash) ^ hash & 0x332) - (Integer.lowestOneBit(hash) ^ hash);
      }
      int sum = mix + hash;
      // Three rounds add the same sum * 935, so state grows by 3 * 935 * sum with wraparound.
      for (int round = 0; round < 3; round++) {
        state += sum * 935;
      }
      // Same scaling shape as scaleDoubles: a factor of 1..128 over |mix| + 1, computed in double.
      out[idx] = values[idx] * (((Integer.rotateLeft(hash, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  // Scrambles up to 32 bytes with a key.
  public byte[] xorBytes(byte[] data, int key) {
    // key is folded in once here; seed also appears on its own in later steps.
    int mixed = key ^ seed;
    int ones = Integer.bitCount(mixed);
    int hash = 379175491;
    int mix = ones ^ 0x1699c243;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    // Output length is min(length, 32), zero for null.
    byte[] out = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte value = data[idx];
      int square = mix * mix;
      if (((seed | mixed) ^ mixed & 0x200) < square) {
        Integer.rotateLeft(hash, square & 0x1f);
      }
      // value is a signed byte widened to int, so 0xFF contributes -1, not 255.
      int step = (hash << (mixed & 0x1f)) + (value + mixed);
      // Parsed as (hash * hash) ^ ((hash | step) ^ (hash & 0x114)); the square wraps.
      hash = hash * hash ^ ((hash | step) ^ hash & 0x114);
      int rounds = 2;
      // Two passes with rounds 2 then 1; the else branch runs only when mixed * step equals the
      // current round count.
      do {
        if (mixed * step != rounds) {
          step ^= (hash + mixed) * 473;
        } else {
          step -= mixed + rounds;
        }
      } while (--rounds > 0);
      // (mixed | mixed) ^ mixed & 0x1b3 is mixed with the 0x1b3 bits cleared; it is XORed with
      // hash + seed and added to mixed.
      mixed += hash + seed ^ ((mixed | mixed) ^ mixed & 0x1b3);
      mix = Integer.rotateLeft(step, seed & 0x1f) ^ mixed + mixed;
      // The cast keeps the low eight bits of the combined int.
      out[idx] = (byte) (Integer.rotateLeft(hash, 10) ^ mixed ^ mix);
    }
    return out;
  }

  // Counts trimmed tokens (at most 32), each suffixed with a hashed hex digit.
  public Map<String, Integer> tallyHashTokens(String[] tokens) {
    int state = seed;
    Integer.reverseBytes(state);
    // Null arrays count as empty and only 32 tokens are read.
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int hash = 379176222;
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int tokenHash;
      if (token == null) {
        tokenHash = 0;
      } else {
        tokenHash = token.hashCode();
      }
      int step = Integer.reverseBytes(state) ^ hash;
      for (int round = 0; round < 2; round++) {
        // state is not changed inside this loop and state ^ state is zero, so both rounds XOR the
        // same value and cancel, leaving step as set above.
        step ^= Integer.rotateLeft(state, state & 0x1f) ^ (state ^ state);
      }
      // Arithmetic shift by the token hash's low five bits; a shift of 0, as for a null token,
      // turns state into state ^ state = 0.
      state ^= state >> (tokenHash & 0x1f);
      // Parsed as hash ^ (step * hash + (seed + step) * 509), then tokenHash ^ step is added; the
      // products wrap.
      hash = (hash ^ step * hash + (seed + step) * 509) + (tokenHash ^ step);
      String raw = tokens[idx];
      // The suffix is one or two lowercase hex digits from the low five bits, 0 to 1f.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(hash, 11) + step ^ state) & 0x1f);
      // Counts repeats of the exact key string, keeping first-insertion order.
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  // Counts trimmed tokens (at most 32), each suffixed with a hashed hex digit.
  public Map<String, Integer> histogramTokens(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175992;
    int mix = reversed ^ 0x1699c438;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int tokenHash;
      if (token == null) {
        tokenHash = 0;
      } else {
        tokenHash = token.hashCode();
      }
      // Product of state and mix, wrapping on overflow.
      int product = state * mix;
      // (mix + mix) * 435 is mix * 870, and mix * 870 == mix means mix * 869 == 0 mod 2^32; 869 is
      // odd, so the else branch runs only when mix is 0.
      if ((mix + mix) * 435 != mix) {
        hash ^= hash - tokenHash;
        product += Integer.reverseBytes(product) ^ mix;
      } else {
        hash -= hash << (mix & 0x1f);
      }
      // product is not changed in the loop, so the two XORs of product - seed cancel and mix ends
      // as it started.
      for (int round = 0; round < 2; round++) {
        mix ^= product - seed;
      }
      // hash ^ hash is zero, so this XORs in product * product.
      mix ^= product * product ^ (hash ^ hash);
      int folded = product ^ (Integer.highestOneBit(product) ^ mix);
      // The token hash enters state here and hash on the first branch above; a null token
      // contributes 0.
      state = folded + ((tokenHash | folded) ^ folded & 0x37c);
      String raw = tokens[idx];
      // The suffix comes from (rotateLeft(hash, 17) ^ state ^ mix) & 0x1f, written as one or two
      // hex digits.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 17) ^ state ^ mix) & 0x1f);
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  // Digests an int after passing it through MixHasher2.
  public int digestMixedInt(int value) {
    // A new MixHasher2 is created per call, and value is read only here, so every later step works
    // from its mixInt output.
    int premixed = new MixHasher2().mixInt(value);
    int mixed = seed ^ premixed;
    int ones = Integer.bitCount(mixed);
    int hash = 379176255;
    // mix is bitCount(mixed), 0 to 32, XORed with a constant.
    int mix = ones ^ 0x1699c53f;
    // mix shifted left by its own low five bits, added to mixed.
    int spread = mixed + (mix << (mix & 0x1f));
    Integer.reverseBytes(spread);
    int folded = (Integer.reverseBytes(seed) ^ spread) - seed * spread;
    // Parsed as ((spread | premixed) ^ (spread & 0x220)) & 3; the mask has no bits in the low two,
    // so the low two bits of spread | premixed pick the case.
    switch (((spread | premixed) ^ spread & 0x220) & 3) {
      case 0:
        folded += Integer.rotateLeft(spread, 31);
        break;
      case 1:
        // Parsed as the constant ^ (826803585 + rotateLeft(379176255, folded & 0x1f)).
        hash = 0x1699c53f ^ 826803585 + Integer.rotateLeft(379176255, folded & 0x1f);
        break;
      case 2:
        spread -= folded * premixed;
        break;
      case 3:
        spread ^= ((spread | folded) ^ spread & 0x4e) - ((folded | folded) ^ folded & 0x69);
        break;
      default:
        hash = 0x1699c53f ^ (Integer.bitCount(379176255) ^ 0x1699c53f) - seed * folded;
    }
    // spread ^ spread is zero, so rotateRight is chosen unless folded is 0. The tail spread & 0x73
    // ^ spread is spread with bits 0x73 cleared, XORed with (rotated - folded).
    return Integer.rotateLeft(((spread ^ spread) != folded ? Integer.rotateRight(hash, premixed & 0x1f)
        : (folded + spread) * 15 + (folded + folded) * 401) ^ hash, 12) - folded ^ (spread & 0x73 ^ (spread | spread));
  }

  // Running xor of per-element hashes over up to 32 ints.
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175457;
    int mix = reversed ^ 0x1699c221;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    // Starts at zero, so out[0] is the first packed hash and each later entry XORs in one more,
    // e.g. out[1] = p0 ^ p1.
    long running = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // Parsed as mix - (mix ^ hash ^ rotateRight(hash, mix & 0x1f)).
      int base = mix - (mix ^ hash ^ Integer.rotateRight(hash, mix & 0x1f));
      // base - base is zero, so mix becomes hash * state, wrapping on overflow.
      mix = base - base + hash * state;
      int step = state - (seed + mix);
      int rounds = 2;
      do {
        hash = mix >>> (seed & 0x1f) ^ mix;
      } while (--rounds > 0);
      // Parsed as step ^ ((mix * step) ^ (mix ^ step)).
      state = step ^ (mix * step ^ (mix ^ step));
      // Packs high word (rotateLeft(hash, 9) + mix) ^ state over the unsigned low word hash, then
      // XORs it into the running value.
      running ^= (long) (Integer.rotateLeft(hash, 9) + mix ^ state) << 32 ^ hash & 0xffffffffL;
      out[idx] = running;
    }
    return out;
  }

  // Splits the reversed text (first 64 chars) at hash-chosen points.
  public String[] splitReversed(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175898;
    int mix = reversed ^ 0x1699c3da;
    // Null text is treated as empty, which yields an empty array.
    if (text == null) {
      text = "";
    }
    // Only the first 64 chars are used, read from the last of them backwards, so "abc" is
    // processed as c, b, a.
    int count = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char c = text.charAt(count - 1 - idx);
      // (mix | mix) ^ mix & 0x3bf is mix with bits 0x3bf cleared; base is mix minus that value
      // plus seed * mix.
      int base = mix - (((mix | mix) ^ mix & 0x3bf) - seed * mix);
      for (int round = 0; round < 3; round++) {
        // The char's low five bits set the shift and its code is added before the multiply by 815.
        state -= (base << (c & 0x1f)) + (base + c) * 815;
        hash -= (hash + base) * 497 ^ state * state;
      }
      state += (base + state) * 865 - (seed + state) * 527;
      // Parsed as base ^ ((state - state) - rotateLeft(base, c & 0x1f)), which is base ^
      // -rotateLeft(base, c & 0x1f).
      mix = base ^ state - state - Integer.rotateLeft(base, c & 0x1f);
      builder.append(c);
      // Cuts after this char when bits 0 and 2 of the mix are both zero; the char stays at the end
      // of the closed piece.
      if (((Integer.rotateLeft(hash, 13) + mix ^ state) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the trailing partial piece; no piece is empty and joining them gives the reversed
    // 64-char prefix.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Copies entries with keys of the form prefix + key + hashed hex.
  public Map<String, String> prefixMapEntries(Map<String, String> entries, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175894;
    int mix = reversed ^ 0x1699c3d6;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty result before prefix is checked; a null prefix becomes empty.
    if (entries == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      // String.valueOf turns a null key into "null", so keyHash is defined; values are converted
      // the same way.
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // The low two bits of byte-reversed keyHash ^ state pick one of four updates.
      switch ((Integer.reverseBytes(keyHash) ^ state) & 3) {
        case 0:
          mix += Integer.rotateRight(state, seed & 0x1f) ^ (state ^ mix);
          break;
        case 1:
          mix += Integer.rotateRight(hash, mix & 0x1f) + seed * state;
          break;
        case 2:
          state -= (state ^ keyHash) + (hash + state) * 331;
          break;
        default:
          state ^= (state + mix) * 189;
      }
      int flipped = Integer.reverse(hash) ^ hash;
      // state ^ state is zero, so step here is hash ^ flipped.
      int cleared = state ^ state;
      int step = hash ^ flipped - cleared;
      int shift = keyHash & 0x1f;
      // Each pass assigns 0 - (reverseBytes(seed) ^ mix), so after the loop step holds that value.
      for (int round = 0; round < 4; round++) {
        step = cleared - (Integer.reverseBytes(seed) ^ mix);
      }
      hash = step - state;
      // Parsed as (state + ((seed | hash) ^ (hash & 0x3d4))) ^ rotateLeft(hash, shift), with shift
      // taken from keyHash.
      state = state + ((seed | hash) ^ hash & 0x3d4) ^ Integer.rotateLeft(hash, shift);
      // The suffix is the full int in unsigned hex without leading zeros, 1 to 8 digits, e.g. -1
      // gives ffffffff. If two entries produce the same new key, put keeps the later value at the
      // earlier position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 18) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Encodes the first 64 chars into printable chars.
  public String encodeChars(String text) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379175503;
    int mix = ones ^ 0x1699c24f;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char c = text.charAt(idx);
      for (int round = 0; round < 2; round++) {
        // Parsed as ((hash | mix) ^ (hash & 0xb7)) != hash; the second round tests again with the
        // updated state or hash.
        if (((hash | mix) ^ hash & 0xb7) != hash) {
          state = Integer.rotateLeft(hash, c & 0x1f);
        } else {
          hash = (mix << (mix & 0x1f)) + (mix - seed);
        }
      }
      // steps[0] is state - state, which is zero; the others are taken from state and hash before
      // the loop changes hash.
      int[] steps = {state - state, Integer.reverseBytes(hash) ^ state, Integer.rotateLeft(state, state & 0x1f), hash * hash};
      // Each round subtracts state - steps[round]; state stays fixed during the loop.
      for (int round = 0; round < 4; round++) {
        hash -= state - steps[round];
      }
      // Expands to hash = ((hash | mix) ^ (hash & 0x3b1)) - mix, because hash - (hash + mix - X)
      // equals X - mix.
      hash -= hash + mix - ((hash | mix) ^ hash & 0x3b1);
      state = hash ^ mix;
      // Low six bits plus 32 give a char from space (32) to underscore (95); output length is
      // min(length, 64).
      builder.append((char) (((Integer.rotateLeft(hash, 9) ^ state ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Builds a list of up to 64 longs from the given length.
  public List<Long> expandLongs(int length) {
    // length seeds mixed as well as setting the count.
    int mixed = seed ^ length;
    int swapped = Integer.reverseBytes(mixed);
    int hash = 379175757;
    int mix = swapped ^ 0x1699c34d;
    List<Long> out = new ArrayList<>();
    // Clamped to 0..64 entries; negative length gives an empty list.
    int count = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < count; idx++) {
      int back = count - 1 - idx;
      // Rotation amount from the low five bits of mix, shared by the base and mix updates.
      int shift = mix & 0x1f;
      // Parsed as mixed - (rotateRight(mixed, shift) - ((mixed | hash) ^ (mixed & 0x231))).
      int base = mixed - (Integer.rotateRight(mixed, shift) - ((mixed | hash) ^ mixed & 0x231));
      mix -= Integer.rotateRight(mix, shift);
      // Sets hash to zero for each element, so the loop below sees hash = 0, rotated is 0, mixed
      // becomes 0 - seed, and the low word of each packed long is 0.
      hash -= hash;
      int rounds = 2;
      int baseShift;
      // Two passes, each recomputing baseShift from base and setting mix to base plus twice step.
      do {
        baseShift = base & 0x1f;
        int step = mix - hash - Integer.rotateRight(mix, baseShift);
        mix = base + step + step;
      } while (--rounds > 0);
      int rotated = Integer.rotateRight(hash, baseShift);
      mixed = back * rotated - (rotated & 0x330 ^ (seed | rotated));
      // High word is (rotateLeft(hash, 31) + mix) ^ mixed; the low word is hash masked to
      // unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 31) + mix ^ mixed) << 32 ^ hash & 0xffffffffL));
    }
    return out;
  }

  // Encodes the first 64 chars into printable chars.
  public String scrambleChars(String text) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379176022;
    int mix = ones ^ 0x1699c456;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char c = text.charAt(idx);
      // Parsed as state ^ (state + hash).
      int sum = state ^ state + hash;
      // sum - (sum - hash) equals hash, so step starts as hash.
      int step = sum - (sum - hash);
      // The selector is (hash + hash) & 3; hash + hash is even, so it is 0 or 2.
      switch (hash + hash & 3) {
        case 0:
          step -= Integer.reverse(seed) ^ step;
          break;
        case 1:
          step = mix * seed - (mix - seed);
          break;
        case 2:
          mix -= Integer.reverse(step) ^ mix;
          break;
        case 3:
          hash -= step;
          break;
        default:
          mix += Integer.rotateLeft(mix, step & 0x1f);
      }
      int total = step + hash;
      // Signed compare of step + hash against 22; negative totals take the else branch.
      if (total >= 22) {
        mix = mix + (step ^ mix ^ total) + ((step | step) ^ step & 0x24e);
      } else {
        // total - (hash - c) simplifies to step + c; the char is read only here, so it affects the
        // output only when total is below 22.
        hash = total - (hash - c);
      }
      // Subtracts bitCount(hash) ^ hash, then adds step shifted left by its own low five bits.
      state = step - ((Integer.bitCount(hash) ^ hash) - (step << (step & 0x1f)));
      // Output char 32..95 from the low six bits of (rotateLeft(hash, 22) - mix) ^ state.
      builder.append((char) (((Integer.rotateLeft(hash, 22) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Digests an int with the seed.
  public int digestInt(int value) {
    int mixed = seed ^ value;
    int reversed = Integer.reverse(mixed);
    int hash = 379176189;
    int mix = reversed ^ 0x1699c4fd;
    // Integer.reverse moves bit 31 of mixed to bit 0 and bit 30 to bit 1, so the top two bits of
    // seed ^ value pick the case: both clear gives case 0, only bit 31 set gives case 1.
    switch (reversed & 3) {
      case 0:
        hash = 0x1699c4fd ^ Integer.reverseBytes(mixed);
        break;
      case 1:
        mixed += 290589662;
        break;
      case 2:
        // Parsed as mixed -= (value * mixed) ^ reversed; the product wraps.
        mixed -= value * mixed ^ reversed;
        break;
      default:
        // Taken when both top bits of mixed are set.
        mix = (mix + 379176189) * 507 + (Integer.bitCount(seed) ^ mix);
    }
    int sum = hash + mix;
    // Parsed as (seed * mixed) ^ (hash + mix).
    int product = seed * mixed ^ sum;
    int rotated = Integer.rotateLeft(product, mix & 0x1f);
    // Parsed as (product - (rotated ^ (mix ^ seed))) ^ (mixed >>> (seed & 0x1f)).
    int folded = product - (rotated ^ (mix ^ seed)) ^ mixed >>> (seed & 0x1f);
    int spread = folded - ((mixed + mix) * 901 + (folded ^ mix));
    // spread is shifted left by seed's low five bits; when those bits are zero it is added
    // unchanged.
    int result = mixed + (Integer.rotateRight(mix, mixed & 0x1f) + (spread << (seed & 0x1f)));
    // Final value is rotateLeft(spread, 19) ^ result ^ mix.
    return Integer.rotateLeft(spread, 19) ^ result ^ mix;
  }

  // Digests the first 64 chars of a string, read backwards, with a key.
  public int digestString(String text, int key) {
    // key and seed start the chain together; with null or empty text the loop is skipped and the
    // result depends only on key ^ seed.
    int mixed = key ^ seed;
    int ones = Integer.bitCount(mixed);
    int hash = 379176086;
    int mix = ones ^ 0x1699c496;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int idx = 0; idx < count; idx++) {
      // Chars are read from index count - 1 down to 0, so only the first 64 count and the 64th is
      // read first.
      char c = text.charAt(count - 1 - idx);
      int rounds = 2;
      do {
        // Two passes with rounds 2 then 1; parsed as ((mix | rounds) ^ (mix & 0x259)) <= rounds, a
        // signed compare.
        if (((mix | rounds) ^ mix & 0x259) <= rounds) {
          // Arithmetic right shift of hash by its own low five bits, added back to hash.
          hash += hash >> (hash & 0x1f);
        } else {
          mix = hash + hash ^ Integer.rotateRight(mixed, rounds & 0x1f);
        }
      } while (--rounds > 0);
      int shift = hash & 0x1f;
      // Parsed as (mix & 0x27e) ^ (mix | c) ^ (hash >>> shift).
      int folded = mix & 0x27e ^ (mix | c) ^ hash >>> shift;
      int masked = (seed | hash) ^ hash & 0x25e;
      // Parsed as folded ^ (rotateRight(folded, shift) + (seed + masked) * 615).
      mix = folded ^ Integer.rotateRight(folded, shift) + (seed + masked) * 615;
      // mixed becomes 2 * masked - c; e.g. masked = 10 and c = 'A' (65) give -45.
      mixed = masked - c + masked;
    }
    // Result is (rotateLeft(hash, 12) - mix) ^ mixed.
    return Integer.rotateLeft(hash, 12) - mix ^ mixed;
  }

  // Counts trimmed tokens (at most 32), each suffixed with a hashed hex digit.
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    // hash starts as a constant XORed with bit-reversed seed.
    int hash = 0x1699c5b0 ^ Integer.reverse(state);
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      if (token != null) {
        token.hashCode();
      }
      // diff is zero, and no step below reads the token, so the suffix for a position depends only
      // on seed and the position; the token affects only the trimmed prefix.
      int diff = state - state;
      for (int round = 0; round < 4; round++) {
        // Every pass sets state to reverseBytes(seed) ^ hash.
        state = Integer.reverseBytes(seed) ^ hash;
      }
      int shift = state & 0x1f;
      // rotateLeft(0, shift) is 0, so this is hash ^= hash >>> shift.
      hash ^= (hash >>> shift) + Integer.rotateLeft(diff, shift);
      // With diff zero this becomes state minus hash with bits 0x322 cleared.
      state = (state ^ Integer.rotateLeft(diff, shift)) - (((hash | diff) ^ hash & 0x322) + (diff + diff) * 455);
      String raw = tokens[idx];
      String trimmed = raw == null ? "" : raw.trim();
      int total = 1;
      // rotateLeft(diff, 1) is 0, so the suffix is (state ^ hash) & 0x1f in hex.
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(diff, 1) ^ state ^ hash) & 0x1f);
      Integer previous = counts.get(key);
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  // Combines two ints and finishes with a Euclid-style remainder loop.
  public long combinePair(int first, int second) {
    // first, second and seed are XORed, so swapping first and second gives the same mixed, though
    // later steps read first directly.
    int mixed = first ^ second ^ seed;
    int reversed = Integer.reverse(mixed) ^ 0x1699c4a8;
    // Parsed as reversed ^ ((379176104 - seed) + (379176104 >> (mixed & 0x1f))).
    int spread = reversed ^ 379176104 - seed + (379176104 >> (mixed & 0x1f));
    // The constant is shifted left by seed's low five bits, wrapping.
    int shifted = mixed + (379176104 << (seed & 0x1f));
    int rotated = Integer.rotateLeft(shifted, spread & 0x1f);
    // The products with 495 here and 609 below wrap on overflow.
    int left = shifted - (rotated + rotated) * 495;
    int right = (spread + spread) * 609 + (spread >>> (seed & 0x1f));
    for (int round = 0; round < 2; round++) {
      // Arithmetic shift of right by spread's low five bits, compared signed with spread over two
      // passes.
      if (right >> (spread & 0x1f) >= spread) {
        left -= Integer.rotateLeft(right, first & 0x1f) - (right + first);
      } else {
        spread = ((seed | left) ^ left & 0x2cb) + (spread + left);
      }
    }
    // Widening to long before Math.abs avoids int overflow for Integer.MIN_VALUE, which becomes
    // 2147483648. Adding (left & 0xff) + 1 keeps x and y at least 1, so the loop below starts with
    // positive operands.
    long x = Math.abs((long) first) + (left & 0xff) + 1L;
    long y = Math.abs((long) second) + (right & 0xff) + 1L;
    // Euclid's algorithm: when x becomes 0, previous holds the gcd. For x = 12, y = 18 the pairs
    // go (18, 12), (12, 6), (6, 0) and 6 is the gcd used below.
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        // Parsed as left ^ (rotateLeft(right, 11) - spread); this int is sign-extended to long
        // before the XOR with the gcd.
        return previous ^ (left ^ Integer.rotateLeft(right, 11) - spread);
      }
      y = previous % x;
    }
  }

  // Groups up to 32 ints, read backwards, into 9 sorted buckets.
  public Map<Integer, List<Integer>> groupByResidue9(int[] values) {
    // There is no state local here; seed enters through its bit count and directly in later steps.
    int ones = Integer.bitCount(seed);
    int hash = 379175984;
    int mix = ones ^ 0x1699c430;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // TreeMap returns buckets in ascending key order; buckets that get no values are absent.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      // Values are read from index count - 1 down to 0.
      int value = values[count - 1 - idx];
      int step = Integer.bitCount(hash) ^ mix;
      // Signed product compare; the else branch runs only when mix * step, with wraparound, equals
      // value.
      if (mix * step != value) {
        int folded = mix ^ (step ^ hash);
        mix = folded - (folded * value + (hash - folded));
      } else {
        hash += step ^ mix;
      }
      // round runs 1 then 0; step ^ step is zero, so step gains hash << 1 and then hash.
      for (int round = 1; round >= 0; round--) {
        mix ^= hash - step;
        step += (hash << (round & 0x1f)) + (step ^ step);
      }
      int combined = mix + (seed ^ mix ^ (step ^ mix));
      int shift = step & 0x1f;
      mix = combined ^ Integer.rotateLeft(hash, shift);
      int spread = step + (mix * hash + (hash >>> shift));
      // Masking with 0x7fffffff clears the sign so % 9 gives 0..8; e.g. an int of -1 becomes
      // 2147483647, which lands in bucket 1.
      int bucket = ((spread - (spread * mix ^ ((hash | mix) ^ hash & 0x1be)) ^ Integer.rotateLeft(hash, 20) ^ mix) & 0x7fffffff) % 9;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // The stored number is value ^ mix, not the input value, so lists hold scrambled values in
      // the order read.
      group.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  // Counts trimmed tokens (at most 32), each suffixed with a hashed hex digit.
  public Map<String, Integer> tallyTokens(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175411;
    int mix = reversed ^ 0x1699c1f3;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      if (token != null) {
        token.hashCode();
      }
      // No step of the chain reads the token, so the suffix at a position depends only on seed and
      // the position; parsed as hash -= (hash ^ state) + ((mix | state) ^ (mix & 0x64)).
      hash -= (hash ^ state) + ((mix | state) ^ mix & 0x64);
      int sum = state + (hash + mix);
      // Adds mix to lowestOneBit(seed) ^ sum ^ (sum * sum); the square wraps.
      int step = mix + (Integer.lowestOneBit(seed) ^ sum ^ sum * sum);
      state = sum + (step ^ sum ^ (sum + hash) * 725);
      int rounds = 3;
      // Three passes with rounds 3, 2, 1, each updating step and then hash from the new step.
      do {
        step ^= state - hash;
        hash ^= (state >> (step & 0x1f)) - (Integer.reverse(step) ^ step);
      } while (--rounds > 0);
      // mix becomes 2 * step + seed.
      mix = step + (seed + step);
      String raw = tokens[idx];
      // The suffix is one or two hex digits from (rotateLeft(hash, 5) ^ state ^ mix) & 0x1f.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 5) ^ state ^ mix) & 0x1f);
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  // Returns the last index among the first 32 whose hash equals target, or -1.
  public int lastMatchIndex(int[] values, int target) {
    // target is folded into the chain as well as being the value compared against.
    int mixed = seed ^ target;
    int ones = Integer.bitCount(mixed);
    int hash = 379175620;
    int mix = ones ^ 0x1699c2c4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // Stays -1 for null, empty or unmatched input; a later match overwrites an earlier one, so the
    // last matching index wins.
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // Parsed as mix + ((mix + mix) ^ (mix ^ value)) + rotateLeft(hash, seed & 0x1f).
      int step = mix + (mix + mix ^ (mix ^ value)) + Integer.rotateLeft(hash, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        step = step ^ Integer.highestOneBit(hash) ^ ((mixed | step) ^ mixed & 0xa6);
        // step ^ step is zero, so mixed loses mixed >>> (hash & 0x1f); with a zero shift mixed
        // becomes 0.
        mixed += (step ^ step) - (mixed >>> (hash & 0x1f));
      }
      int folded = hash - ((step | mixed) ^ step & 0x38d);
      mixed -= folded + step;
      // Depends on the current value and on hash from earlier elements, so a match at idx also
      // depends on the values before it.
      hash = folded ^ (step & 0x2b6 ^ (value | step) ^ (folded + value) * 541);
      mix = (Integer.bitCount(mixed) ^ hash) - ((mixed << (hash & 0x1f) | mixed) ^ mixed & 0x340);
      // Exact int equality against target after the chain has absorbed this element.
      if ((Integer.rotateLeft(hash, 25) + mix ^ mixed) == target) {
        found = idx;
      }
    }
    return found;
  }

  // Copies entries with keys of the form tag + key + hashed hex.
  public Map<String, String> wrapMapEntries(Map<String, String> entries, String tag) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379175807;
    int mix = swapped ^ 0x1699c37f;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null) {
      return out;
    }
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int step;
      // Parsed as ((hash | mix) ^ (hash & 0x229)) <= state, a signed compare.
      if (((hash | mix) ^ hash & 0x229) <= state) {
        // keyHash is read only on this branch, so on the else branch the key affects only the text
        // of the new key.
        step = (hash + mix) * 951 + (state & 0x3b5 ^ (keyHash | state));
        hash = (Integer.highestOneBit(hash) ^ step) - (mix + step) ^ hash;
      } else {
        step = (seed | hash) ^ hash & 0x346;
      }
      int[] steps = new int[2];
      int folded = Integer.reverse(step * mix + ((seed | hash) ^ hash & 0x2d9) ^ mix) ^ step;
      state = step + (step * folded - (folded << (folded & 0x1f)));
      // hash squared minus (hash + seed) * 429, both wrapping.
      mix = hash * hash - (hash + seed) * 429;
      steps[0] = state * seed;
      steps[1] = seed * mix;
      // Each round sets state to current - rotateLeft(hash, current & 0x1f), because state -
      // (state - current + r) is current - r; so state ends from steps[1].
      for (int round = 0; round < 2; round++) {
        int current = steps[round];
        state -= state - current + Integer.rotateLeft(hash, current & 0x1f);
      }
      // The suffix is the full int in unsigned hex, 1 to 8 digits; a repeated new key keeps its
      // first position with the later value.
      out.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash, 27) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Groups up to 32 ints, read backwards, into 6 buckets in insertion order.
  public Map<Integer, List<Integer>> groupByResidue6(int[] values) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379176247;
    int mix = ones ^ 0x1699c537;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // LinkedHashMap keeps buckets in the order they first receive a value, not in numeric order.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      // Values are read last to first.
      int value = values[count - 1 - idx];
      hash ^= state - seed;
      for (int round = 0; round < 2; round++) {
        // Equals mix -= hash with bits 0xfb cleared.
        mix -= (hash | hash) ^ hash & 0xfb;
        hash ^= mix + state ^ Integer.rotateRight(mix, mix & 0x1f);
      }
      // hash shifted left by seed's low five bits, plus hash ^ seed.
      mix = (hash << (seed & 0x1f)) + (hash ^ seed);
      // The sign bit is cleared before % 6, so buckets are 0..5.
      int bucket = ((Integer.rotateLeft(hash, 28) - mix ^ state) & 0x7fffffff) % 6;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      // Stores value ^ mix, using the same mix that chose the bucket.
      group.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  // Scales each value (at most 32) by a factor derived from the running hash.
  public double[] rescaleDoubles(double[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379175720;
    int mix = swapped ^ 0x1699c328;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      // state cancels, so step simplifies to 2 * hash + mix.
      int step = hash + (state + hash + (mix - state));
      // Runs once with round = 0.
      for (int round = 0; round < 1; round++) {
        // Signed compare; mix - step wraps on overflow.
        if (mix - step > step) {
          mix += step * state - (step ^ bits);
        } else {
          // With round 0 this is mix ^= mix with bits 0x232 cleared, leaving mix & 0x232.
          mix ^= (mix | round) ^ mix & 0x232;
        }
      }
      // (state ^ bits) != bits holds exactly when state is not zero.
      if ((state ^ bits) != bits) {
        mix = (step ^ seed) + ((step | seed) ^ step & 0x21a);
        step ^= (seed + mix) * 441;
      } else {
        state ^= step * mix;
      }
      hash = (step + mix) * 943;
      // bits + state times 845, minus hash ^ state; the product wraps.
      mix = (bits + state) * 845 - (hash ^ state);
      // Factor is (low seven bits + 1) / (|mix| + 1), computed in double as in the other scaling
      // methods.
      out[idx] = values[idx] * (((Integer.rotateLeft(hash, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  // Splits the first 64 chars at hash-chosen points.
  public String[] splitTokens(String text) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379176226;
    int mix = ones ^ 0x1699c522;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char c = text.charAt(idx);
      // mix ^ mix is zero, so step is state + rotateLeft(state, hash & 0x1f).
      int step = state + (Integer.rotateLeft(state, hash & 0x1f) - (mix ^ mix));
      for (int round = 0; round < 3; round++) {
        // (step ^ step) < step means 0 < step, so the first branch runs only while step is
        // positive.
        if ((step ^ step) < step) {
          step ^= (step >> (mix & 0x1f)) - (hash ^ c);
        } else {
          hash -= ((mix | round) ^ mix & 0x235) + Integer.rotateLeft(step, mix & 0x1f);
        }
      }
      // remaining runs 3, 2, 1, 0 as the signed threshold for hash ^ mix.
      for (int remaining = 3; remaining >= 0; remaining--) {
        if ((hash ^ mix) > remaining) {
          hash -= (Integer.bitCount(c) ^ mix) + Integer.rotateLeft(step, seed & 0x1f);
        } else {
          step *= mix;
        }
      }
      // Parsed as step ^ ((step + c) * 367).
      state = step ^ (step + c) * 367;
      hash = (mix ^ state) - (hash & 0x191 ^ (seed | hash));
      builder.append(c);
      // Cuts after this char when bits 0 and 2 are both zero; pieces keep text order, so joining
      // them gives the first min(length, 64) chars.
      if (((Integer.rotateLeft(hash, 27) ^ state ^ mix) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds up to 32 longs, in order, into one long; null counts as empty, and the result packs a
   * high word from hash, state and mix over hash as the low word.
   */
  public long mixLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175700;
    int mix = reversed ^ 0x1699c314;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      // Folds the long's halves into one int, e.g. 0x0000000100000002 gives 3.
      int folded = (int) (value ^ value >>> 32);
      mix = (mix + state) * 807 ^ mix;
      int keyed = seed ^ hash;
      int rounds = 3;
      // The low two bits of seed ^ hash choose the update; only cases 0 and 1 read folded.
      switch (keyed & 3) {
        case 0:
          state += Integer.rotateLeft(mix, state & 0x1f) + ((hash | folded) ^ hash & 0x290);
          break;
        case 1:
          hash += folded;
          break;
        case 2:
          state += Integer.rotateRight(hash, state & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
          break;
        default:
          state += mix * hash;
      }
      int sum = state + mix;
      // Each pass sets sum to hash - mix, so sum is hash - mix when the loop ends.
      do {
        Integer.rotateRight(sum, folded & 0x1f);
        sum = hash - mix;
      } while (--rounds > 0);
      // With sum = hash - mix this simplifies to hash * mix - seed.
      state = sum + (hash * mix - (seed + sum));
    }
    // High word rotateLeft(hash, 22) ^ state ^ mix, low word hash as unsigned.
    return (long) (Integer.rotateLeft(hash, 22) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
  }

  // Splits the reversed text (first 64 chars) at hash-chosen points.
  public List<String> splitWords(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379176240;
    int mix = reversed ^ 0x1699c530;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      // Reads the first 64 chars backwards, as splitReversed does, but returns a List.
      char c = text.charAt(count - 1 - idx);
      // Parsed as hash - (hash ^ mix) - ((bitCount(state) ^ mix) - (mix - state)).
      hash = hash - (hash ^ mix) - ((Integer.bitCount(state) ^ mix) - (mix - state));
      // Parsed as reverse(mix) ^ hash ^ ((mix + mix) * 895).
      mix = Integer.reverse(mix) ^ hash ^ (mix + mix) * 895;
      for (int round = 0; round < 4; round++) {
        // The test is (hash with bits 0x25e cleared) <= mix; the char enters hash only on the true
        // branch.
        hash ^= ((hash | hash) ^ hash & 0x25e) <= mix ? state + c + Integer.rotateRight(hash, seed & 0x1f)
            : state - round - ((seed | hash) ^ hash & 0x4e);
      }
      builder.append(c);
      // Cuts when bit 0 is zero, a test that passes more often than the & 5 test used by
      // splitReversed.
      if (((Integer.rotateLeft(hash, 7) + mix ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Hashes up to 16x16 cells of a matrix into a long.
  public long digestMatrix(int[][] rows) {
    int state = seed;
    int hash = Integer.bitCount(state) ^ 0x1699c427;
    // At most 16 rows and 16 cells per row; null rows are skipped.
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < count; r++) {
      int[] row = rows[r];
      if (row != null) {
        int width = Math.min(row.length, 16);
        for (int col = 0; col < width; col++) {
          int value = rows[r][col];
          // The constant twice, hash and reverse(hash) ^ constant are summed, times 453, minus
          // (constant - state); all wrapping.
          int step = (379175975 + hash + (Integer.reverse(hash) ^ 0x1699c427) + 379175975) * 453 - (379175975 - state);
          // The cell value is compared signed with constant ^ step; it is read only here and in
          // the first branch.
          if ((0x1699c427 ^ step) >= value) {
            // state - state is zero, so state becomes -((step | value) ^ (step & 0x3c6)).
            state = state - state - ((step | value) ^ step & 0x3c6);
          } else {
            // state ^ state clears state to zero.
            state ^= state;
          }
          hash = step * 379175975 ^ Integer.rotateLeft(step, step & 0x1f) ^ step;
        }
      }
    }
    // As in foldLongs the low word is the constant, so only the high word (rotateLeft(constant,
    // 21) - hash) ^ state depends on the cells.
    return (long) (Integer.rotateLeft(379175975, 21) - hash ^ state) << 32 ^ 379175975 & 0xffffffffL;
  }

  // Folds up to 32 longs, read backwards, into one long.
  public long foldLongsReversed(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379176185;
    int mix = reversed ^ 0x1699c4f9;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int idx = 0; idx < count; idx++) {
      // Longs are read last to first.
      long value = values[count - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      mix ^= mix * state;
      // The low two bits of state ^ folded pick the update.
      switch ((state ^ folded) & 3) {
        case 0:
          // Arithmetic shift, so a negative mix stays negative.
          mix >>= hash & 0x1f;
          break;
        case 1:
          hash += ((state | state) ^ state & 0x35a) + (state + state) * 691;
          break;
        case 2:
          state += state - folded + ((folded | hash) ^ hash & 0x2f6);
          break;
        default:
          mix ^= folded + state + (seed ^ hash);
      }
      // mix - mix is zero, so state is XORed with mix minus its lowest set bit, e.g. mix = 12
      // gives 8.
      state ^= mix - mix ^ (Integer.lowestOneBit(mix) ^ mix);
      Integer.highestOneBit(state);
      // Every pass sets hash to mix - seed; with the addition below, hash ends as mix - seed +
      // state.
      for (int round = 0; round < 4; round++) {
        hash = mix - seed;
      }
      hash += state;
    }
    // High word rotateLeft(hash, 22) ^ state ^ mix, low word hash as unsigned.
    return (long) (Integer.rotateLeft(hash, 22) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
  }

  // Copies entries with keys of the form tag + key + hashed hex.
  public Map<String, String> rehashMapEntries(Map<String, String> entries, String tag) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175934;
    int mix = reversed ^ 0x1699c3fe;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null) {
      return out;
    }
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // The first branch runs only when mix rotated right by hash's low five bits is exactly 28.
      if (Integer.rotateRight(mix, hash & 0x1f) == 28) {
        hash = (mix + mix) * 313 + (state - state);
        // keyHash enters the chain only on this branch.
        mix -= keyHash ^ state ^ state - hash;
      } else {
        // Arithmetic shift of mix by state's low five bits.
        state = mix >> (state & 0x1f);
      }
      // state ^ (seed ^ state) equals seed, so step is seed for every entry and shift is seed &
      // 0x1f.
      int step = state ^ (seed ^ state);
      int shift = step & 0x1f;
      // Parsed as (hash ^ (((hash | mix) ^ (hash & 0x20)) + ((mix | step) ^ (mix & 0x2f3)))) -
      // ((step << shift) ^ rotateLeft(step, shift)).
      hash = (hash ^ ((hash | mix) ^ hash & 0x20) + ((mix | step) ^ mix & 0x2f3)) - (step << shift ^ Integer.rotateLeft(step, shift));
      int hashShift = hash & 0x1f;
      // Parsed as (mix + mix * mix + mix + step) ^ (step >> hashShift).
      mix = mix + (mix * mix + (mix + step)) ^ step >> hashShift;
      state = mix >>> hashShift;
      // The suffix is the full int in unsigned hex, 1 to 8 digits.
      out.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash, 15) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Copies entries with keys of the form tag + key + hashed hex.
  public Map<String, String> tagMapEntries(Map<String, String> entries, String tag) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379175657;
    int mix = ones ^ 0x1699c2e9;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null) {
      return out;
    }
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // Parsed as mix -= hash - keyHash - ((state & 0x175) ^ (state | mix)).
      mix -= hash - keyHash - (state & 0x175 ^ (state | mix));
      // Each entry resets state from mix, hash and bit-reversed keyHash.
      state = Integer.rotateLeft(mix, hash & 0x1f) ^ (Integer.reverse(keyHash) ^ hash);
      int step = hash - (mix - seed - (mix ^ state));
      // Signed compare after rotating by state's low five bits; results of 5 or less, including
      // all negatives, take the else branch.
      if (Integer.rotateLeft(step, state & 0x1f) > 5) {
        int spread = step + step * mix;
        hash = spread ^ (state - keyHash ^ spread >>> (spread & 0x1f));
      } else {
        // hash becomes step - state + keyHash.
        hash = step - (state - keyHash);
      }
      // The suffix is (rotateLeft(hash, 16) - mix) ^ state in unsigned hex.
      out.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash, 16) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Splits the first 64 chars at hash-chosen points.
  public String[] splitOnBit(String text) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379176361;
    int mix = ones ^ 0x1699c5a9;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char c = text.charAt(idx);
      // Parsed as ((state | seed) ^ (state & 0x17b)) >= state.
      if (((state | seed) ^ state & 0x17b) >= state) {
        hash ^= hash * hash - ((mix | hash) ^ mix & 0xd5);
      } else {
        mix -= (seed | mix) ^ mix & 0x397;
      }
      hash += Integer.reverseBytes(hash) ^ mix;
      // The state terms cancel, leaving rotateLeft(mix, mix & 0x1f) - c - mix * hash.
      state = state - (state + c + mix * hash) + Integer.rotateLeft(mix, mix & 0x1f);
      int rounds = 4;
      do {
        // For a negative state with a nonzero shift the unsigned result is non-negative and so
        // larger; otherwise it is not larger, so the first branch needs a negative state whose low
        // five bits are not all zero.
        if (state >>> (state & 0x1f) > state) {
          state = Integer.reverseBytes(hash) ^ mix;
        } else {
          // Arithmetic shift of mix by seed's low five bits.
          mix >>= seed & 0x1f;
        }
      } while (--rounds > 0);
      mix += state + mix + (seed + mix) * 757;
      builder.append(c);
      // Cuts when bit 1 of (rotateLeft(hash, 25) - mix) ^ state is zero; text order is kept.
      if (((Integer.rotateLeft(hash, 25) - mix ^ state) & 2) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  // Groups up to 32 ints, read backwards, into 5 sorted buckets.
  public Map<Integer, List<Integer>> groupByResidue5(int[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379176178;
    int mix = swapped ^ 0x1699c4f2;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[count - 1 - idx];
      // Both steps are taken before mix changes in the loop below.
      int[] steps = {hash - mix, state - seed};
      for (int round = 0; round < 2; round++) {
        int current = steps[round];
        // Parsed as mix ^= ((current + hash) * 61) ^ (state << (current & 0x1f)).
        mix ^= (current + hash) * 61 ^ state << (current & 0x1f);
      }
      int spread = state + (hash + state) * 921;
      hash = hash - (mix - seed + Integer.rotateLeft(mix, spread & 0x1f)) ^ spread;
      // spread - (hash + spread) is -hash, so state becomes the negated new hash.
      state = spread - (hash + spread);
      // state with bits 0x375 cleared, subtracted from mix.
      int masked = mix - ((state | state) ^ state & 0x375);
      mix = masked + (masked + hash) * 219;
      // The sign bit is cleared before % 5, so buckets are 0..4, listed in ascending order by the
      // TreeMap.
      int bucket = ((Integer.rotateLeft(hash, 5) + mix ^ state) & 0x7fffffff) % 5;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  // Groups up to 32 ints into 11 buckets in insertion order.
  public Map<Integer, List<Integer>> groupByResidue11(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash = 379175406;
    int mix = reversed ^ 0x1699c1ee;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // Parsed as hash -= hash ^ seed ^ (state + hash).
      hash -= hash ^ seed ^ state + hash;
      // Parsed as state ^= (state - seed) + ((state | value) ^ (state & 0x306)).
      state ^= state - seed + ((state | value) ^ state & 0x306);
      // Parsed as mix ^ ((state >> (seed & 0x1f)) - rotateRight(mix, state & 0x1f)).
      int step = mix ^ (state >> (seed & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
      mix = step - (step * state - (hash >>> (value & 0x1f)));
      int shift = mix & 0x1f;
      // Two unsigned shifts by the same amount act as one shift by twice it, so a shift of 16 or
      // more empties hash, e.g. 16 then 16 leaves 0.
      for (int round = 0; round < 2; round++) {
        hash >>>= shift;
      }
      // The sign is cleared before % 11, giving buckets 0..10 in first-use order.
      int bucket = ((Integer.rotateLeft(hash, 20) - mix ^ state) & 0x7fffffff) % 11;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  // Combines two ints with the seed.
  public int combineInts(int first, int second) {
    // XOR makes first and second interchangeable in mixed; first is also read directly below.
    int mixed = second ^ first ^ seed;
    int mix = Integer.bitCount(mixed) ^ 0x1699c591;
    // Unsigned shift of the constant by seed's low five bits.
    int shifted = mixed + (379176337 >>> (seed & 0x1f));
    int spread = shifted + (379176337 - first + ((0x1699c591 | shifted) ^ 0x191));
    int flipped = 379176337 - (Integer.reverse(first) ^ 0x1699c591);
    // Runs once with round 0; reverse(0) is 0 and spread + 0 is spread, so flipped ^= mix ^
    // spread.
    for (int round = 0; round < 1; round++) {
      mix += Integer.rotateRight(spread, mix & 0x1f) ^ Integer.rotateLeft(flipped, spread & 0x1f);
      flipped ^= Integer.reverse(round) ^ mix ^ spread + round;
    }
    int folded;
    // Signed compare of mix ^ flipped with spread.
    if ((mix ^ flipped) >= spread) {
      folded = Integer.rotateRight(mix, flipped & 0x1f) ^ mix ^ ((flipped + flipped) * 499 ^ flipped - spread);
    } else {
      folded = mix + spread ^ spread * spread ^ mix;
    }
    // Subtracts highestOneBit(spread) ^ folded from folded.
    int result = folded - (Integer.highestOneBit(spread) ^ folded);
    // Parsed as spread ^ (rotateLeft(flipped, 24) - result).
    return spread ^ Integer.rotateLeft(flipped, 24) - result;
  }

  // Copies entries with keys of the form tag + key + hashed hex.
  public Map<String, String> keyMapEntries(Map<String, String> entries, String tag) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379175672;
    int mix = swapped ^ 0x1699c2f8;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null) {
      return out;
    }
    if (tag == null) {
      tag = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int shift = mix & 0x1f;
      // Parsed as hash ^ (rotateLeft(state, shift) - (state + state) * 197).
      int rotated = hash ^ Integer.rotateLeft(state, shift) - (state + state) * 197;
      // Parsed as rotated ^ (((state | mix) ^ (state & 0x147)) + (lowestOneBit(state) ^ rotated)).
      int spread = rotated ^ ((state | mix) ^ state & 0x147) + (Integer.lowestOneBit(state) ^ rotated);
      int step = mix - (spread << shift);
      // Signed compare; the product with 635 wraps, so its sign need not follow that of state +
      // step.
      if ((state + step) * 635 >= state) {
        // The subtracted term is step with bits 0x41 cleared.
        state = ((spread | step) ^ spread & 0x357) - ((step | step) ^ step & 0x41);
        hash = spread - (Integer.rotateLeft(spread, keyHash & 0x1f) - Integer.rotateRight(step, step & 0x1f));
      } else {
        hash = Integer.rotateRight(step, state & 0x1f);
      }
      // mix is recomputed from this key's hash and state, so the suffix reflects the current key.
      mix = (keyHash + state) * 237;
      // The suffix is rotateLeft(hash, 6) ^ state ^ mix in unsigned hex.
      out.put(tag + key + Integer.toHexString(Integer.rotateLeft(hash, 6) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Combines two ints with the seed.
  public int mixPairInt(int first, int second) {
    int mixed = second ^ first ^ seed;
    int swapped = Integer.reverseBytes(mixed);
    int hash = 379176054;
    int mix = swapped ^ 0x1699c476;
    // spread = mixed - 1126 * mixed, which is -1125 * mixed with wraparound.
    int spread = mixed - (mixed + mixed) * 563;
    int step;
    // With wraparound this holds exactly for mix from -1768307593 to 0: below that range the
    // subtraction overflows to a negative, and any positive mix lowers the result.
    if (379176054 - mix >= 379176054) {
      // mix ^ mix is zero, so step is mix.
      step = mix + (mix ^ mix);
      hash = spread ^ step;
    } else {
      // Besides the XOR at the top, first is read only here.
      step = mix ^ first;
    }
    // Parsed as (spread + hash) ^ ((step | spread) ^ (spread & 0x1d7)).
    int folded = spread + hash ^ ((step | spread) ^ spread & 0x1d7);
    // Parsed as ((spread >> (hash & 0x1f)) + (folded + hash)) ^ hash.
    int shifted = (spread >> (hash & 0x1f)) + (folded + hash) ^ hash;
    int scaled = (folded + folded) * 499;
    // shifted + scaled * shifted equals shifted * (scaled + 1), wrapping, before the rotation.
    return folded ^ (Integer.rotateLeft(shifted + scaled * shifted, 13) ^ scaled);
  }

  // Encodes the first 64 chars into printable chars.
  public String encodeString(String text) {
    int state = seed;
    // There is no mix local; hash starts from byte-reversed seed.
    int hash = Integer.reverseBytes(state) ^ 0x1699c2e8;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      int[] steps = new int[4];
      char c = text.charAt(idx);
      // The state terms cancel, so step is (bitCount(seed) ^ state) + 379175656.
      int step = state + ((Integer.bitCount(seed) ^ state) - (state - 379175656));
      steps[0] = Integer.rotateRight(hash, step & 0x1f);
      steps[1] = Integer.rotateLeft(hash, hash & 0x1f);
      steps[2] = (hash + c) * 391;
      steps[3] = hash & 0x1ed ^ (hash | step);
      for (int round = 0; round < 4; round++) {
        int current = steps[round];
      }
      // The char is widened to int, so reverseBytes moves its low byte to bits 24..31 and its high
      // byte to bits 16..23; 'A' (0x41) gives 0x41000000.
      hash = Integer.reverseBytes(c) ^ step;
      // Parsed as (step ^ lowestOneBit(379175656)) - 2 * hash.
      state = (step ^ Integer.lowestOneBit(379175656)) - (hash + hash);
      // Output char 32..95 from the low six bits; one char per input char, up to 64.
      builder.append((char) (((Integer.rotateLeft(379175656, 5) + hash ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Splits the reversed text (first 64 chars) at hash-chosen points.
  public List<String> splitOnHash(String text) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379175545;
    int mix = ones ^ 0x1699c279;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char c = text.charAt(count - 1 - idx);
      // Parsed as (mix & 0x86) ^ (mix | state).
      int step = mix & 0x86 ^ (mix | state);
      // - binds tighter than &, so the selector is (hash - seed) & 3; cases 2 and 3 share the
      // default.
      switch (hash - seed & 3) {
        case 0:
          Integer.rotateRight(step, state & 0x1f);
          break;
        case 1:
          // Parsed as step += ((step | c) ^ (step & 0x13e)) ^ (step + c).
          step += (step | c) ^ step & 0x13e ^ step + c;
          break;
        default:
          hash = step * c;
      }
      // sum is 3 * step + hash.
      int sum = step + step + (step + hash);
      mix = step ^ Integer.rotateLeft(hash, sum & 0x1f);
      // hash ^ hash ^ sum is sum, so hash becomes sum.
      hash ^= hash ^ sum;
      // Runs once with pass = 0.
      for (int pass = 0; pass < 1; pass++) {
        if (Integer.rotateLeft(hash, hash & 0x1f) < sum) {
          mix ^= Integer.rotateLeft(hash, c & 0x1f) ^ hash << (mix & 0x1f);
        } else {
          mix -= sum - seed;
        }
      }
      state = sum + ((hash + c) * 671 + Integer.rotateLeft(mix, hash & 0x1f));
      builder.append(c);
      // Cuts when bits 0 and 2 are both zero; pieces come from the reversed 64-char prefix.
      if (((Integer.rotateLeft(hash, 21) ^ state ^ mix) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Counts trimmed tokens (at most 32), each suffixed with a hashed hex digit.
  public Map<String, Integer> tallyKeyedTokens(String[] tokens) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int hash = 379175875;
    int mix = swapped ^ 0x1699c3c3;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int tokenHash;
      if (token == null) {
        tokenHash = 0;
      } else {
        tokenHash = token.hashCode();
      }
      // step is 1207 * mix, wrapping.
      int step = mix + (mix + mix) * 603;
      int branch = (step ^ step) & 3;
      int total = 1;
      if (branch != 0 && branch != 1 && branch != 2) {
        if (branch != 3) {
          step += ((seed | step) ^ step & 0x286) + (state + hash);
        } else {
          hash -= Integer.rotateLeft(state, tokenHash & 0x1f);
        }
      }
      // Parsed as ((step | hash) ^ (step & 0x202)) - hash - step * step.
      mix = ((step | hash) ^ step & 0x202) - hash - step * step;
      // A null token has tokenHash 0, so state becomes 0.
      state = mix * tokenHash;
      String raw = tokens[idx];
      // The suffix is one or two hex digits from (rotateLeft(hash, 1) + mix) ^ state.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 1) + mix ^ state) & 0x1f);
      Integer previous = counts.get(key);
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  // Returns the last index among the first 32 whose hash equals target, or -1.
  public int findLastMatch(int[] values, int target) {
    int mixed = seed ^ target;
    Integer.reverseBytes(mixed);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int hash = 379176161;
    // Stays -1 unless some element matches; a later match replaces an earlier one.
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      Integer.rotateLeft(mixed, seed & 0x1f);
      int rounds = 3;
      int step;
      do {
        int doubled = (hash + hash) * 91;
        // mixed - mixed is zero, so step is 182 * hash - (hash ^ seed) + ((seed | hash) ^ (hash &
        // 7)).
        step = doubled - (hash ^ seed) - (mixed - mixed - ((seed | hash) ^ hash & 7));
      } while (--rounds > 0);
      Integer.rotateLeft(hash, value & 0x1f);
      Integer.highestOneBit(mixed);
      for (int round = 0; round < 3; round++) {
        // Parsed as mixed ^= (hash - step) ^ (step * mixed), over three rounds.
        mixed ^= hash - step ^ step * mixed;
      }
      // Adds hash shifted right unsigned by mixed's low five bits.
      hash += hash >>> (mixed & 0x1f);
      // Parsed as mixed ^= ((seed | hash) ^ (hash & 0x387)) + (hash - value).
      mixed ^= ((seed | hash) ^ hash & 0x387) + (hash - value);
      // Compared with target after this element is absorbed, so earlier elements affect the match.
      if ((Integer.rotateLeft(hash, 16) + step ^ mixed) == target) {
        found = idx;
      }
    }
    return found;
  }

  // Running sum of per-element hashes over up to 32 ints.
  public long[] runningLongs(int[] values) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int hash = 379175584;
    int mix = ones ^ 0x1699c2a0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    // Sums with long wraparound, so out[i] is the sum of packed values 0..i mod 2^64, e.g. out[1]
    // = p0 + p1.
    long running = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int rounds = 3;
      do {
        // value enters mix on each of the three passes through (mix + value) * 485.
        mix -= (mix + value) * 485;
        // Parsed as state ^= (state >> rounds) ^ (seed + state), with rounds 3, 2, 1.
        state ^= state >> (rounds & 0x1f) ^ seed + state;
      } while (--rounds > 0);
      int shift = mix & 0x1f;
      // Parsed as hash ^ (rotateLeft(hash, value & 0x1f) ^ (hash << shift)).
      int rotated = hash ^ (Integer.rotateLeft(hash, value & 0x1f) ^ hash << shift);
      int step = rotated - Integer.rotateRight(rotated, shift);
      for (int round = 0; round < 2; round++) {
        // state shifted left by its own low five bits is subtracted from seed * step before the
        // XOR.
        state ^= seed * step - (state << (state & 0x1f));
      }
      mix += mix ^ step;
      hash = step + Integer.rotateLeft(state, state & 0x1f);
      // Packs high word (rotateLeft(hash, 1) - mix) ^ state over the unsigned low word hash.
      running += (long) (Integer.rotateLeft(hash, 1) - mix ^ state) << 32 ^ hash & 0xffffffffL;
      out[idx] = running;
    }
    return out;
  }
}
