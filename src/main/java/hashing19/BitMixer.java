/*
 * Turns many kinds of input (bytes, ints, strings, string arrays, maps, int matrices, doubles)
 * into derived values: hashes, scrambled arrays, keyed count maps, chunk lists and bucket
 * histograms. Each public method starts its own local accumulators from the seed field and fixed
 * constants, then updates them once per element with rotations, byte and bit reversals, bit counts
 * and overflowing arithmetic. The only state the methods share is the mutable seed, which each one
 * reads, so changing it changes later results and no call order matters. Arrays are capped at 32
 * elements, strings at 64 chars and matrices at 16 by 16, and null inputs count as empty.
 */
package hashing19;

import app.hash48.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by {@link #seed}; every input is capped to a fixed length.
 */
public final class BitMixer {

   /**
    * Read by every method at call time and never written by any of them; assigning a new value
    * makes the same inputs produce different outputs from then on.
    */
   public int seed = 344110;
   /**
    * Assigned once in the constructor and never changed afterwards.
    */
   public final long salt;

   /**
    * Every instance starts with the same seed and salt, so two fresh instances give identical
    * results for identical inputs.
    */
   public BitMixer() {
      salt = 84390867L;
   }

   /**
    * Produces one output byte per input byte, at most 32; a 40-byte array yields 32 bytes, and a
    * null array yields an empty one. acc, carry and state carry over between iterations, so each
    * output byte depends on every earlier input byte as well as on key and seed.
    */
   public byte[] mixBytes(byte[] data, int key) {
      // The key enters only through key ^ seed, so two keys that give the same XOR with the seed
      // produce the same output.
      int state = key ^ seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 84391386;
      int carry = reversed ^ 0x507b5da;
      int count;
      if (data == null) {
         count = 0;
      } else {
         // Input is capped at 32 bytes; any later bytes never reach the mixing loop.
         count = Math.min(data.length, 32);
      }
      byte[] out = new byte[count];
      for (int index = 0; index < count; index++) {
         byte b = data[index];
         // The shift amount acc & 0x1f stays in 0..31, and the multiply may overflow and wrap.
         int pivot = carry - ((carry >>> (acc & 0x1f)) - (carry + state) * 135);
         for (int round = 0; round < 3; round++) {
            // In Java & binds tighter than ^, so the test is ((acc | round) ^ (acc & 0x120)) <=
            // pivot. The three rounds can take different branches because round changes the left
            // side.
            if (((acc | round) ^ acc & 0x120) <= pivot) {
               acc -= (acc >> (acc & 0x1f)) + ((acc | b) ^ acc & 0x48);
            } else {
               acc += (seed + state) * 285;
            }
         }
         int folded = (pivot + pivot) * 947 ^ Integer.highestOneBit(acc);
         int step;
         // When state rotated by acc's low five bits equals acc, state stays unchanged for this
         // byte and step uses the second formula instead.
         if (Integer.rotateLeft(state, acc & 0x1f) != acc) {
            step = (folded + acc) * 659;
            state += Integer.highestOneBit(b) ^ step;
         } else {
            step = folded + (seed ^ acc);
         }
         carry = step ^ (seed + acc) * 339 + (b + state);
         // The cast keeps only the low 8 bits of the 32-bit mix.
         out[index] = (byte) (Integer.rotateLeft(acc, 10) ^ state ^ carry);
      }
      return out;
   }

   /**
    * Counts words under keys made of the trimmed word plus a hex suffix taken from the running mix
    * state. Because the suffix depends on every earlier word, the same word at two positions can
    * fall under different keys, and a tally only grows when an exact key repeats. Only the first
    * 32 words are read. A null word hashes as 0 and contributes an empty base. LinkedHashMap keeps
    * keys in first-insertion order.
    */
   public Map<String, Integer> countStrings(String[] words) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391762;
      int state = bits ^ 0x507b752;
      int count = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();
      for (int index = 0; index < count; index++) {
         String word = words[index];
         int code;
         if (word == null) {
            code = 0;
         } else {
            code = word.hashCode();
         }
         int tally = 1;
         int branch;
         // Integer.reverseBytes(1) is 0x01000000, so the test compares state with that single bit
         // toggled against state itself.
         if ((Integer.reverseBytes(1) ^ state) > state) {
            branch = state * mix;
         } else {
            branch = (acc + mix) * 165 - (Integer.highestOneBit(1) ^ acc);
         }
         // The shift amount comes from the word's hash, so this is the first point where the word
         // affects state.
         state = branch - (branch >> (code & 0x1f));
         mix += Integer.rotateLeft(state, mix & 0x1f) - acc * code;
         int current = seed;
         int step = acc ^ (code ^ state) + state * current;
         // Precedence makes this ((mix | current) ^ (mix & 0x51)) & 3, a selector in 0..3 that
         // picks one of four updates below.
         int selector = ((mix | current) ^ mix & 0x51) & 3;
         if (selector != 0) {
            if (selector != 1) {
               if (selector != 2) {
                  state -= Integer.bitCount(current) ^ step;
               } else {
                  state = Integer.rotateLeft(step, current & 0x1f) + state * state;
               }
            } else {
               step += (state >>> (state & 0x1f)) - (state - current);
            }
         } else {
            mix -= step + current + (state << (current & 0x1f));
         }
         acc = step ^ ((mix | step) ^ mix & 0x2ba ^ (seed ^ mix));
         String raw = words[index];
         // Masking with 0x1f limits the suffix to 0..31, so toHexString gives "0" to "1f". For
         // example, if the masked value is 26 the suffix is "1a", and " ab " becomes key "ab1a".
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + state ^ mix) & 0x1f);
         // A key seen before gets its tally raised by one, and a new key starts at 1.
         Integer previous = counts.get(key);
         if (previous != null) {
            tally = 1 + previous.intValue();
         }
         counts.put(key, tally);
      }
      return counts;
   }

   /**
    * Packs mix and acc into one long after walking at most 16 rows and at most 16 columns per row.
    * Null rows are skipped, and a null matrix leaves both accumulators at their starting values.
    * mix and acc advance once per visited cell, so the number of visited cells affects the result.
    */
   public long digestMatrix(int[][] matrix) {
      int mix = seed;
      int acc = Integer.reverse(mix) ^ 0x507b51f;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int row = 0; row < rows; row++) {
         int[] line = matrix[row];
         if (line != null) {
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
               int cell = matrix[row][col];
               int remaining = 1;
               int factor = 84391199;
               // remaining starts at 1, so the body runs exactly once per cell.
               while (true) {
                  int next = remaining - 1;
                  if (remaining <= 0) {
                     break;
                  }
                  // (factor ^ mix) differs from factor exactly when mix is nonzero. A nonzero mix
                  // gets factor squared XORed in, while a zero mix sets factor to zero instead.
                  if ((factor ^ mix) != factor) {
                     mix ^= factor * factor;
                  } else {
                     factor = mix - mix;
                  }
                  remaining = next;
               }
               mix = (mix ^ seed) - (Integer.reverse(factor) ^ factor);
               acc = Integer.rotateRight(mix, seed & 0x1f) + (mix ^ factor) ^ factor;
            }
         }
      }
      // Shifts bind tighter than & and & tighter than ^, so the high word is the rotated mix of
      // mix and acc and the low word is the constant itself (the constant is positive, so the mask
      // keeps it whole).
      return (long) (Integer.rotateLeft(84391199, 8) ^ mix ^ acc) << 32 ^ 84391199 & 0xffffffffL;
   }

   /**
    * First runs value through mixOne of a new HashMixer5, then folds the result with the seed
    * through a straight chain of derived values with no loops over input.
    */
   public int scrambleInt(int value) {
      int mixed = new HashMixer5().mixOne(value);
      int state = seed ^ mixed;
      int carry = Integer.reverse(state) ^ 0x507b728;
      // carry is XORed in twice and cancels, so low equals the lowest set bit of mixed, or 0 when
      // mixed is 0.
      int low = carry ^ (Integer.lowestOneBit(mixed) ^ carry);
      int sum = (state + (state - carry) + seed) * 119;
      int shift = mixed & 0x1f;
      // >>> binds tighter than ^, so this is sum ^ (84391720 >>> shift), and the shift amount
      // comes from mixed's low five bits.
      int shifted = sum ^ 84391720 >>> shift;
      int folded = shifted - (Integer.lowestOneBit(shifted) ^ shifted ^ Integer.rotateLeft(shifted, seed & 0x1f));
      int top = 0x507b728 ^ Integer.highestOneBit(seed);
      int result = top - (low * folded - (top << (top & 0x1f)));
      Integer.rotateLeft(low, shift);
      // XORing the same value three times gives the same result as XORing it once, because two of
      // the XORs cancel.
      for (int round = 0; round < 3; round++) {
         result ^= folded + low;
      }
      return Integer.rotateLeft(result, 27) - low ^ folded;
   }

   /**
    * Returns each value times ((k + 1) / (|state| + 1)), where k is in 0..127 and is taken from
    * the mix. Both parts are positive, so signs are kept, NaN stays NaN and infinities stay
    * infinite. At most 32 values are processed.
    */
   public double[] scaleDoubles(double[] values) {
      int reversed = Integer.reverseBytes(seed);
      int acc = 84391471;
      int state = reversed ^ 0x507b62f;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] scaled = new double[count];
      for (int index = 0; index < count; index++) {
         // Only the low 32 bits of the IEEE bit pattern enter the mix, so the high word of each
         // double (sign, exponent and top of the mantissa) is ignored.
         int bits = (int) Double.doubleToLongBits(values[index]);
         int carry = acc ^ state;
         int rounds = 4;
         int current;
         // The do-while runs four times, with rounds equal to 4, 3, 2 and 1 in the update below.
         do {
            int step = (carry | bits) ^ carry & 0x267;
            current = seed;
            carry ^= step + (acc - current);
            state -= carry + carry - carry * rounds;
         } while (--rounds > 0);
         state = state - (acc + bits) - (bits ^ acc);
         acc ^= state - current - (Integer.reverse(acc) ^ state);
         for (int round = 0; round < 2; round++) {
            carry -= (acc + state) * 533;
         }
         // For example, k = 63 and state = -3 give a factor of 64 / 4 = 16, so 0.5 becomes 8.0.
         scaled[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
      }
      return scaled;
   }

   /**
    * Counts words under trimmed-word-plus-hex-suffix keys like countStrings, but with a different
    * mixing chain. The first 32 words are read, and null words hash as 0 with an empty base.
    */
   public Map<String, Integer> tallyStrings(String[] words) {
      int mix = seed;
      int acc = Integer.reverse(mix) ^ 0x507b6f9;
      int count = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();
      for (int index = 0; index < count; index++) {
         String word = words[index];
         int code = word == null ? 0 : word.hashCode();
         if (Integer.rotateRight(mix, seed & 0x1f) != acc) {
            // acc is XORed in twice and cancels, so folded is always
            // Integer.reverseBytes(84391673), whatever acc was.
            int folded = acc ^ (Integer.reverseBytes(84391673) ^ acc);
            acc = folded + (folded + 84391673 - (folded ^ mix));
         } else {
            mix -= seed * mix;
         }
         // (mix | mix) is mix, so masked is mix ^ (mix & 0xe7), which is mix with the bits of 0xe7
         // cleared.
         int masked = mix & 0xe7 ^ (mix | mix);
         int current = seed;
         // + binds tighter than ^, so acc becomes (acc + masked + (0x507b6f9 ^ seed)) ^ (253175019
         // - code), and the word enters here.
         acc = acc + (masked + (0x507b6f9 ^ current)) ^ 253175019 - code;
         // mix is rebuilt only from acc and seed, so any earlier value of mix survives only
         // through acc.
         mix = 84391673 - acc + (current + 84391673);
         String raw = words[index];
         String key = (raw == null ? "" : raw.trim())
               + Integer.toHexString((Integer.rotateLeft(84391673, 29) ^ mix ^ acc) & 0x1f);
         Integer previous = counts.get(key);
         int tally = 1;
         if (previous != null) {
            tally = 1 + previous.intValue();
         }
         counts.put(key, tally);
      }
      return counts;
   }

   /**
    * Copies input in its iteration order into a new map, where each key becomes prefix + key + an
    * unmasked hex suffix of 1 to 8 digits. Keys and values pass through String.valueOf, so nulls
    * become "null". If two built keys coincide, the later put replaces the earlier entry. A null
    * input returns an empty map, and a null prefix is treated as empty.
    */
   public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391372;
      int state = bits ^ 0x507b5cc;
      Map<String, String> output = new LinkedHashMap<>();
      if (input == null) {
         return output;
      }
      if (prefix == null) {
         prefix = "";
      }
      for (Map.Entry<String, String> entry : input.entrySet()) {
         String key = String.valueOf(entry.getKey());
         int code = key.hashCode();
         // Multiplying by the key's hash is how the key enters the state; the multiply overflows
         // and wraps.
         acc = mix + mix - acc * code;
         state -= (code + mix) * 133 + state * acc;
         mix = mix ^ (seed * acc ^ (Integer.lowestOneBit(acc) ^ acc)) ^ ((acc + acc) * 247 ^ Integer.rotateLeft(state, state & 0x1f));
         int rounds = 3;
         // Runs three times, once for each of rounds = 3, 2 and 1.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            mix = (Integer.bitCount(state) ^ acc) + (seed + state);
            acc += Integer.rotateLeft(state, acc & 0x1f) + (seed + mix) * 571;
            rounds = next;
         }
         // The suffix is not masked, so its length varies from 1 to 8 hex digits depending on the
         // mixed value.
         output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) - state ^ mix), String.valueOf(entry.getValue()));
      }
      return output;
   }

   /**
    * Maps each of the first 32 ints to a mixed int. acc, mix and state carry over between
    * elements, so out[i] depends on all of values[0..i]. A null array yields an empty array.
    */
   public int[] mixInts(int[] values) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391325;
      int state = reversed ^ 0x507b59d;
      int index = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      int[] out = new int[count];
      for (; index < count; index++) {
         int value = values[index];
         int step = mix + ((mix >>> (acc & 0x1f)) + (mix ^ mix)) - (((state | acc) ^ state & 0x18) + (state - 1));
         // Depending on this test, either acc and step are updated from the value, or state is
         // recomputed from acc shifted by the value's low five bits.
         if ((Integer.reverse(state) ^ acc) <= state) {
            acc -= Integer.rotateRight(acc, state & 0x1f) - (Integer.reverse(seed) ^ step);
            step -= acc - value + (Integer.lowestOneBit(acc) ^ state);
         } else {
            state = acc >>> (value & 0x1f) ^ ((seed | step) ^ step & 0x101);
         }
         mix = step - Integer.rotateLeft(acc, acc & 0x1f);
         int folded = acc ^ ((acc | value) ^ acc & 0x2bf);
         int current = seed;
         // + and - bind tighter than ^, so acc is (folded + ((state << s) - (folded + state) *
         // 265)) ^ ((state ^ seed) - (reverse(seed) ^ mix)).
         acc = folded + ((state << (value & 0x1f)) - (folded + state) * 265) ^ (state ^ current) - (Integer.reverse(current) ^ mix);
         out[index] = Integer.rotateLeft(acc, 9) ^ mix ^ state;
      }
      return out;
   }

   /**
    * Emits one character per input char, for at most the first 64, each in the range 32..95 (space
    * through underscore). A null or empty text gives "". Each character depends on all earlier
    * chars through the carried state.
    */
   public String printableDigest(String text) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391507;
      int state = reversed ^ 0x507b653;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(index);
         int step = acc + (((seed | mix) ^ mix & 0x10e) - (Integer.bitCount(acc) ^ acc)) + (state >>> (ch & 0x1f));
         // Precedence makes each round mix = (mix & 0x326) ^ (mix | state), and the same update is
         // repeated three times.
         for (int round = 0; round < 3; round++) {
            mix = mix & 0x326 ^ (mix | state);
         }
         int remaining = 1;
         // remaining starts at 1, so the body runs once.
         while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
               break;
            }
            // (state | state) is state, so the left side is state with the bits of 0x2cb cleared.
            // It differs from state exactly when state has any of those bits set, and in that case
            // step is rotated into itself.
            if (((state | state) ^ state & 0x2cb) != state) {
               step += Integer.rotateRight(step, seed & 0x1f);
            } else {
               mix += (step ^ mix) + (step + mix);
            }
            remaining = next;
         }
         acc = (Integer.lowestOneBit(step) ^ state) - (step >>> (state & 0x1f));
         // The low six bits plus 32 give the char; for example, 33 maps to 65, which is 'A'.
         builder.append((char) (((Integer.rotateLeft(acc, 15) + state ^ mix) & 0x3f) + 32));
      }
      return builder.toString();
   }

   /**
    * Builds a new map in input order with keys prefix + key + an unmasked hex suffix, and values
    * converted with String.valueOf. A null input gives an empty map, a null prefix counts as
    * empty, and keys that collide after suffixing keep the last value.
    */
   public Map<String, String> prefixMapKeysHashed(Map<String, String> input, String prefix) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391606;
      int state = bits ^ 0x507b6b6;
      Map<String, String> output = new LinkedHashMap<>();
      if (input == null) {
         return output;
      }
      if (prefix == null) {
         prefix = "";
      }
      for (Map.Entry<String, String> entry : input.entrySet()) {
         String key = String.valueOf(entry.getKey());
         int code = key.hashCode();
         int shifted;
         // The product state * code can overflow and wrap, so this compares the wrapped product
         // with state rather than testing the sign of code.
         if (state * code < state) {
            state = (acc + mix) * 149 - Integer.rotateRight(state, acc & 0x1f);
            shifted = mix << (mix & 0x1f);
         } else {
            shifted = mix ^ state + acc - Integer.rotateLeft(acc, seed & 0x1f);
         }
         state -= Integer.rotateLeft(shifted, state & 0x1f) - ((state | acc) ^ state & 0x265);
         int step = ((acc | code) ^ acc & 0x87) + Integer.rotateLeft(shifted, code & 0x1f);
         int rounds = 2;
         // Two passes, with rounds equal to 2 and then 1 in the comparison.
         do {
            if ((state ^ step) < rounds) {
               state += step * step;
            } else {
               acc = state * state;
            }
         } while (--rounds > 0);
         int folded = (seed + step) * 333 + state * step ^ acc;
         acc = folded ^ (step + folded) * 989;
         mix = acc << (acc & 0x1f);
         output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ mix ^ state), String.valueOf(entry.getValue()));
      }
      return output;
   }

   /**
    * Combines two ints with the seed in a fixed three-pass chain. The inputs meet first through
    * second ^ first ^ seed, but first's low five bits also set a rotation, so swapping the
    * arguments can change the result.
    */
   public int combineInts(int first, int second) {
      int state = second ^ first ^ seed;
      int bits = Integer.bitCount(state) ^ 0x507b686;
      int diff = Integer.rotateRight(state, first & 0x1f) - Integer.rotateLeft(84391558, state & 0x1f);
      int rotated = Integer.rotateLeft(diff, seed & 0x1f);
      int rounds = 3;
      // Three passes, with rounds equal to 3, 2 and 1.
      do {
         if (bits * diff != rotated) {
            rotated -= bits + diff - (rotated << (seed & 0x1f));
         } else {
            diff ^= ((rotated | bits) ^ rotated & 0x375) + Integer.rotateRight(rotated, rounds & 0x1f);
         }
      } while (--rounds > 0);
      return Integer.rotateLeft(diff, 30) + bits ^ rotated;
   }

   /**
    * Counts trimmed-word-plus-hex-suffix keys like countStrings, with its own mixing chain, over
    * at most 32 words.
    */
   public Map<String, Integer> hashStringCounts(String[] words) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391702;
      int state = bits ^ 0x507b716;
      int count = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();
      for (int index = 0; index < count; index++) {
         String word = words[index];
         int code;
         if (word == null) {
            code = 0;
         } else {
            code = word.hashCode();
         }
         int current = seed;
         // mix - (mix + seed) wraps to -seed, so base is always the negated seed.
         int base = mix - (mix + current);
         int branch;
         // base - state differs from base exactly when state is nonzero.
         if (base - state != base) {
            acc ^= (acc + code) * 139;
            branch = base ^ (acc << (code & 0x1f)) - (Integer.bitCount(current) ^ state);
         } else {
            branch = base + ((acc ^ current) + (state + base));
         }
         int step = state - (((state | branch) ^ state & 0x6c) - Integer.rotateLeft(branch, acc & 0x1f));
         int folded = acc ^ step * branch - (branch + branch) * 105;
         int latest = seed;
         state = step ^ ((step | branch + step - (branch + latest) * 149) ^ step & 0xf9);
         mix = folded << (folded & 0x1f);
         // (state ^ state) is 0, so acc becomes state - seed.
         acc = (state ^ state) + (state - latest);
         String raw = words[index];
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - state ^ mix) & 0x1f);
         Integer previous = counts.get(key);
         int tally = 1;
         if (previous != null) {
            tally = 1 + previous.intValue();
         }
         counts.put(key, tally);
      }
      return counts;
   }

   /**
    * Returns a running XOR of one 64-bit word per element, so stream[i] combines the words of
    * elements 0..i and stream[0] is the first word alone. At most 32 elements are read, and a null
    * array gives an empty array.
    */
   public long[] cumulativeLongs(int[] values) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391858;
      int state = reversed ^ 0x507b7b2;
      int index = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      long[] stream = new long[count];
      long total = 0L;
      for (; index < count; index++) {
         int value = values[index];
         int step = mix - (acc + mix) * 869;
         // state + step equals state exactly when step is 0, with or without overflow.
         if (state + step == state) {
            state = step - acc + (Integer.lowestOneBit(value) ^ step);
         } else {
            acc ^= Integer.rotateLeft(acc, seed & 0x1f) ^ (step ^ acc);
         }
         int rounds = 3;
         // Runs three times, with next equal to 2, 1 and 0.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            if (state - state > next) {
               acc ^= Integer.reverseBytes(seed) ^ step ^ acc + step;
            } else {
               state ^= (Integer.reverse(step) ^ state) - ((step | step) ^ step & 0x268);
            }
            rounds = next;
         }
         acc ^= value + state;
         mix = step + (step ^ acc);
         state -= state >>> (acc & 0x1f);
         // Shifts bind tighter than & and & tighter than ^, so the high word is the mixed value
         // and the low word is acc. The long mask stops acc's sign from spreading into the high
         // word.
         total ^= (long) (Integer.rotateLeft(acc, 4) + state ^ mix) << 32 ^ acc & 0xffffffffL;
         stream[index] = total;
      }
      return stream;
   }

   /**
    * Scales each of the first 32 values by ((k + 1) / (|state| + 1)) with k in 0..127, like
    * scaleDoubles, but with a different per-element mix that reads the low 32 bits of each double.
    */
   public double[] scaleDoublesByHash(double[] values) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391740;
      int state = reversed ^ 0x507b73c;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] scaled = new double[count];
      for (int index = 0; index < count; index++) {
         int bits = (int) Double.doubleToLongBits(values[index]);
         // >> binds tighter than ^, so step is acc ^ (acc >> (seed & 0x1f)).
         int step = acc ^ acc >> (seed & 0x1f);
         for (int round = 0; round < 3; round++) {
            // mix and bits don't change inside this loop, so state gets the same value in all
            // three rounds, while step keeps changing.
            state = (mix + bits) * 709;
            step -= (seed ^ step) + Integer.rotateLeft(step, state & 0x1f);
         }
         int branch;
         // mix + mix may overflow, so this is a wrapped comparison, not a sign test on mix.
         if (mix + mix < step) {
            mix += (state + state) * 793;
            branch = step + ((step | bits) ^ step & 0x110);
         } else {
            branch = step + ((mix ^ step) + Integer.rotateLeft(mix, state & 0x1f));
         }
         state = branch + mix;
         acc = branch + (Integer.bitCount(branch) ^ branch);
         scaled[index] = values[index] * (((Integer.rotateLeft(acc, 12) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
      }
      return scaled;
   }

   /**
    * Hashes the first 64 chars of text together with key ^ seed. A null text counts as empty, and
    * then the result comes only from the starting values.
    */
   public int hashString(String text, int key) {
      int state = key ^ seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 84391312;
      int carry = reversed ^ 0x507b590;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(index);
         Integer.highestOneBit(seed);
         int current = seed;
         int step = state & 0x23f ^ (state | current);
         // Always 0; it is subtracted and added back without changing anything.
         int zero = carry - carry;
         // acc is rebuilt from seed and carry alone each iteration, so its earlier value does not
         // survive into this point.
         acc = current * carry - zero;
         // The character enters only here, as the rotation amount for selector, and only through
         // its low five bits.
         int selector = Integer.rotateLeft(acc, ch & 0x1f) & 3;
         if (selector != 0) {
            if (selector != 1) {
               step = (step & 0x3a3 ^ (seed | step)) + Integer.rotateRight(acc, acc & 0x1f);
            } else {
               acc *= carry;
            }
         } else {
            step -= (Integer.reverse(acc) ^ step) + (acc + step) * 557;
         }
         // step - (step + acc) wraps to -acc, so state becomes (-acc) ^ Integer.reverseBytes(acc).
         // The step computed above does not survive into it.
         state = (step - (step + acc) ^ Integer.reverseBytes(acc)) + zero;
      }
      return Integer.rotateLeft(acc, 5) ^ state ^ carry;
   }

   /**
    * Hashes the first 64 chars of text in reverse order (last char first) together with key ^
    * seed; a null text counts as empty.
    */
   public int hashStringBackward(String text, int key) {
      int state = key ^ seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 84390917;
      int carry = reversed ^ 0x507b405;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      for (int index = 0; index < limit; index++) {
         // The range is cut to the first 64 chars before the walk, so a longer text is read from
         // index 63 down to 0.
         char ch = text.charAt(limit - 1 - index);
         state = state - (state + acc ^ carry + state) + seed;
         // Each step clears the lowest set bit of acc; for example, 12 becomes 8 and then 0, after
         // which acc stays 0.
         acc ^= Integer.lowestOneBit(acc);
         // A character affects carry only through its lowest set bit; for example, 'a' (97) gives
         // 1 and 'b' (98) gives 2.
         carry = (carry ^ Integer.lowestOneBit(ch)) - (seed + acc) * 445;
         int rounds = 4;
         // Four rounds, with next going 3, 2, 1 and 0.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            state ^= (seed + acc) * 639;
            carry -= (Integer.reverse(state) ^ state) - (state + state);
            rounds = next;
         }
      }
      return Integer.rotateLeft(acc, 28) - carry ^ state;
   }

   /**
    * Cuts the first 64 chars into consecutive chunks whose concatenation equals that prefix. A
    * chunk closes after a char whenever bits 0 and 2 of the mixed value are both zero. Every chunk
    * holds at least one char, and an empty text gives an empty array.
    */
   public String[] splitForward(String text) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391689;
      int state = reversed ^ 0x507b709;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(index);
         int doubled = acc + acc;
         mix ^= doubled * ch ^ (doubled ^ state);
         for (int round = 0; round < 4; round++) {
            // The rotation is compared with state to choose which amount to subtract in each of
            // the four rounds.
            mix -= Integer.rotateLeft(doubled, mix & 0x1f) > state ? doubled * mix : doubled - round;
         }
         acc = doubled ^ Integer.bitCount(mix);
         builder = builder.append(ch);
         if (((Integer.rotateLeft(acc, 1) ^ mix ^ state) & 5) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
         }
      }
      // Keeps the trailing chars that did not close a chunk inside the loop.
      if (builder.length() > 0) {
         chunks.add(builder.toString());
      }
      return chunks.toArray(new String[chunks.size()]);
   }

   /**
    * Returns the index of the last element whose derived value equals target, or -1 if none
    * matches. A later match overwrites found, so the last one wins. At most 32 elements are
    * checked, and a null array returns -1.
    */
   public int indexOfMatch(int[] values, int target) {
      int state = seed ^ target;
      int carry = Integer.reverseBytes(state) ^ 0x507b77b;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int index = 0; index < count; index++) {
         int value = values[index];
         state = (84391803 + carry) * 459 - (state ^ carry);
         Integer.rotateLeft(state, value & 0x1f);
         carry = (seed + state) * 213;
         Integer.rotateRight(carry, carry & 0x1f);
         // Two rounds that each subtract the rotated state and carry from carry.
         for (int round = 0; round < 2; round++) {
            carry -= Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(carry, carry & 0x1f);
         }
         if ((Integer.rotateLeft(84391803, 23) + carry ^ state) == target) {
            found = index;
         }
      }
      return found;
   }

   /**
    * Reads the first 64 chars from last to first and adds a weight of 1..4 to one of 9 buckets per
    * char. The bucket total therefore lies between n and 4n for n chars read, and an empty text
    * gives all zeros.
    */
   public int[] bucketCounts(String text) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391352;
      int state = reversed ^ 0x507b5b8;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      int[] buckets = new int[9];
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(limit - 1 - index);
         int current = seed;
         // The two low bits of mix ^ seed choose one of four ways to update state or mix.
         int selector = (mix ^ current) & 3;
         int delta;
         if (selector != 0) {
            if (selector != 1) {
               if (selector != 2) {
                  mix = Integer.lowestOneBit(acc) ^ state;
               } else {
                  delta = mix >>> (mix & 0x1f);
                  state -= delta;
               }
            } else {
               delta = state + ch;
               state -= delta;
            }
         } else {
            delta = current ^ state ^ mix - state;
            state -= delta;
         }
         int step;
         // Precedence makes this ((acc | state) ^ (acc & 0x1e6)) == mix.
         if (((acc | state) ^ acc & 0x1e6) == mix) {
            acc += acc * mix;
            step = (acc ^ state) - Integer.rotateLeft(mix, state & 0x1f);
         } else {
            step = seed * mix ^ state;
         }
         state = step - (acc >>> (step & 0x1f));
         int rotated = Integer.rotateRight(state, acc & 0x1f);
         int folded = acc - (mix ^ Integer.reverse(ch) ^ rotated);
         mix = Integer.reverseBytes(seed) ^ folded;
         acc = folded ^ (state ^ folded) + Integer.rotateRight(state, mix & 0x1f);
         // Clearing the sign bit makes % 9 land in 0..8. For example, -5 & 0x7fffffff is
         // 2147483643, which falls in bucket 6. The weight is (state & 3) + 1.
         buckets[((Integer.rotateLeft(acc, 24) + state ^ mix) & 0x7fffffff) % 9] += (state & 3) + 1;
      }
      return buckets;
   }

   /**
    * Packs the accumulators into a long after walking at most 16 by 16 cells, skipping null rows.
    * A null or empty matrix leaves acc, mix and state at their starting values.
    */
   public long foldMatrix(int[][] matrix) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391676;
      int state = reversed ^ 0x507b6fc;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int row = 0; row < rows; row++) {
         int[] line = matrix[row];
         if (line != null) {
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
               int cell = matrix[row][col];
               int sum = acc + Integer.rotateLeft(state, state & 0x1f);
               int folded = sum ^ Integer.rotateLeft(state, sum & 0x1f);
               // folded - (folded - cell) wraps back to cell, so after each cell acc holds exactly
               // that cell's value.
               acc = folded - (folded - cell);
               Integer.rotateLeft(state, cell & 0x1f);
               for (int round = 0; round < 4; round++) {}
               mix = Integer.reverse(acc) ^ acc;
            }
         }
      }
      // The low word is acc, masked so its sign does not spread; after a non-empty walk it is the
      // last visited cell. The high word mixes acc, mix and state.
      return (long) (Integer.rotateLeft(acc, 20) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Folds value with the seed through a fixed chain of shifts, bit picks and XORs, with no loops.
    */
   public int foldInt(int value) {
      int state = seed ^ value;
      int carry = Integer.reverseBytes(state) ^ 0x507b65b;
      // >> is an arithmetic shift, so a negative carry fills the top with ones. The shift amount
      // is value's low five bits.
      int step = state - (Integer.rotateLeft(84391515, seed & 0x1f) - (carry >> (value & 0x1f)));
      int raised = step + (Integer.highestOneBit(step) ^ carry);
      int folded = raised + (0x507b65b ^ raised ^ carry);
      int masked = carry - ((folded | 0x507b65b) ^ folded & 0x2bb);
      int top = 84391515 + (Integer.highestOneBit(seed) ^ masked);
      int result = masked - ((top ^ masked) - (seed ^ top));
      return Integer.rotateLeft(top, 17) ^ folded ^ result;
   }

   /**
    * Scales each of the first 32 values by ((k + 1) / (|state| + 1)) with k in 0..127, like
    * scaleDoubles. Here a selector taken from the two low bits picks one of three updates per
    * element.
    */
   public double[] scaleDoublesBranched(double[] values) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391494;
      int state = bits ^ 0x507b646;
      int index = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] scaled = new double[count];
      for (; index < count; index++) {
         int raw = (int) Double.doubleToLongBits(values[index]);
         int sum = state + (state - acc);
         int step = mix - (acc + raw) * 963;
         state = sum - raw + (sum - seed);
         acc -= Integer.rotateRight(step, step & 0x1f);
         // Selectors 2 and 3 share the shift update, 1 grows acc, and 0 mixes step with state and
         // seed.
         int selector = (Integer.highestOneBit(raw) ^ acc) & 3;
         if (selector != 0) {
            if (selector != 1) {
               step -= acc << (acc & 0x1f);
            } else {
               acc += (acc + acc) * 269;
            }
         } else {
            step ^= (state | step) ^ state & 0xad ^ ((seed | step) ^ step & 0x2c3);
         }
         mix = step ^ (state - raw ^ (Integer.reverseBytes(acc) ^ state));
         scaled[index] = values[index] * (((Integer.rotateLeft(acc, 21) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
      }
      return scaled;
   }

   /**
    * Reads the first 64 chars from last to first and adds a weight of 1..4 to one of 6 buckets per
    * char; an empty text gives all zeros.
    */
   public int[] bucketHistogram(String text) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391407;
      int state = bits ^ 0x507b5ef;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      int[] buckets = new int[6];
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(limit - 1 - index);
         // With overflow, acc * acc equals 1 only for some odd values such as 1 and -1, and only
         // then is acc rebuilt from its reverse.
         if (acc * acc == 1) {
            acc ^= (Integer.reverse(acc) ^ state) - (mix ^ state);
         } else {
            state -= mix + state;
         }
         acc += acc + acc + (seed + acc) * 349;
         // The character enters only as the rotation amount for acc, through its low five bits.
         mix = mix + (state + state + Integer.rotateRight(acc, ch & 0x1f)) + (state - state);
         state = acc << (seed & 0x1f);
         // Clearing the sign bit keeps the index in 0..5, and (state & 3) + 1 gives a weight of
         // 1..4.
         buckets[((Integer.rotateLeft(acc, 20) - state ^ mix) & 0x7fffffff) % 6] += (state & 3) + 1;
      }
      return buckets;
   }

   /**
    * Produces one scrambled byte per input byte, at most 32, keyed by key ^ seed. state, acc and
    * carry carry over, so each byte depends on all earlier ones; a null array gives an empty
    * array.
    */
   public byte[] scrambleBytes(byte[] data, int key) {
      int state = key ^ seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 84391673;
      int carry = reversed ^ 0x507b6f9;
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
         int product = (acc + b) * 829;
         int current = seed;
         // + binds tighter than ^, so folded is product ^ (product + b).
         int folded = product ^ product + b;
         state = state + (carry * current ^ product * state) ^ folded + b + carry * b;
         acc = folded ^ (folded << (current & 0x1f)) + (folded - state);
         // The sign of the wrapped product state * acc picks which amount carry is reduced by.
         carry -= state * acc < 1 ? state - b ^ current * acc : (carry + carry) * 623 + (carry + 1) * 365;
         // The cast keeps the low 8 bits of ((rotated acc + carry) ^ state).
         out[index] = (byte) (Integer.rotateLeft(acc, 15) + carry ^ state);
      }
      return out;
   }

   /**
    * Copies source in its iteration order into a new map with keys prefix + key + an unmasked hex
    * suffix, and values converted with String.valueOf. A null source returns an empty map, a null
    * prefix counts as empty, and colliding keys keep the last value.
    */
   public Map<String, String> prefixMapKeysMixed(Map<String, String> source, String prefix) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391415;
      int state = bits ^ 0x507b5f7;
      Map<String, String> upgraded = new LinkedHashMap<>();
      if (source == null) {
         return upgraded;
      }
      if (prefix == null) {
         prefix = "";
      }
      for (Map.Entry<String, String> entry : source.entrySet()) {
         String key = String.valueOf(entry.getKey());
         int code = key.hashCode();
         // The key's hash enters here through the innermost XOR with mix.
         int step = mix ^ (seed * mix ^ (mix ^ code));
         acc -= (state ^ step) - (Integer.reverse(acc) ^ step);
         mix = step ^ acc - state + (acc ^ step);
         int folded = state ^ (Integer.highestOneBit(acc) ^ mix);
         Integer.reverse(seed);
         for (int round = 0; round < 3; round++) {
            // The shift amount comes from acc, which changes each round, so the three subtractions
            // can differ.
            acc -= folded >> (acc & 0x1f);
         }
         state = (folded + acc) * 223 + (mix >> (code & 0x1f));
         upgraded.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ mix ^ state), String.valueOf(entry.getValue()));
      }
      return upgraded;
   }

   /**
    * Reads the first 64 chars from last to first and adds a weight of 1..4 to one of 4 buckets per
    * char.
    */
   public int[] histogram4(String text) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391582;
      int state = bits ^ 0x507b69e;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      int[] buckets = new int[4];
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(limit - 1 - index);
         for (int round = 0; round < 2; round++) {
            // Each round sets acc to acc * (1 - 1834), which is -1833 * acc with wraparound. The
            // input does not affect this step.
            acc -= (acc + acc) * 917;
         }
         int step = mix + (((mix | ch) ^ mix & 0x38c) - (mix - seed));
         mix = (step - (((step | state) ^ step & 0xe) + ((step | step) ^ step & 0x47))
               ^ (acc ^ ch) + Integer.rotateLeft(state, state & 0x1f)) - Integer.rotateLeft(state, ch & 0x1f);
         // Clearing the sign bit keeps the index in 0..3, and (3 & state) + 1 gives a weight of
         // 1..4.
         buckets[((Integer.rotateLeft(acc, 3) + state ^ mix) & 0x7fffffff) % 4] += (3 & state) + 1;
      }
      return buckets;
   }

   /**
    * Reads the first 64 chars from last to first and adds a weight of 1..4 to one of 3 buckets per
    * char.
    */
   public int[] histogram3(String text) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391458;
      int state = reversed ^ 0x507b622;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      int[] buckets = new int[3];
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(limit - 1 - index);
         int step;
         // A signed comparison: any negative rotation takes the first branch, as do small
         // nonnegative ones.
         if (Integer.rotateRight(acc, ch & 0x1f) < 5) {
            state = Integer.rotateLeft(acc, state & 0x1f) - Integer.rotateLeft(state, mix & 0x1f);
            step = acc + (acc << (acc & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f));
         } else {
            step = (acc & 0x106 ^ (acc | ch)) - state * ch;
         }
         // step | step is just step.
         int merged = step | step;
         mix -= step & 0x198 ^ merged;
         state -= step - ch ^ seed + step;
         acc = step + ((step & 0xac ^ merged) - state * mix);
         // Clearing the sign bit keeps the index in 0..2.
         buckets[((Integer.rotateLeft(acc, 10) + state ^ mix) & 0x7fffffff) % 3] += (state & 3) + 1;
      }
      return buckets;
   }

   /**
    * Scales each of the first 32 values like scaleDoubles. A two-slot array supplies the rotation
    * amounts for the final two state updates: the first comes from the double's low bits times
    * mix, the second from acc times state.
    */
   public double[] scaleDoublesPairs(double[] values) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391712;
      int state = reversed ^ 0x507b720;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] scaled = new double[count];
      for (int index = 0; index < count; index++) {
         int[] pair = new int[2];
         int bits = (int) Double.doubleToLongBits(values[index]);
         int step = acc - (Integer.highestOneBit(acc) ^ state);
         int folded = state ^ (seed ^ step) - (step << (state & 0x1f));
         state = folded - (((folded | folded) ^ folded & 0x3b1) + (step + step));
         acc = step - ((state + mix) * 417 + (state - step));
         pair[0] = bits * mix;
         pair[1] = acc * state;
         for (int round = 0; round < 2; round++) {
            // Round 0 rotates state by pair[0]'s low five bits and round 1 by pair[1]'s.
            state += (seed + acc) * 389 ^ Integer.rotateRight(state, pair[round] & 0x1f);
         }
         scaled[index] = values[index] * (((Integer.rotateLeft(acc, 1) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
      }
      return scaled;
   }

   /**
    * Emits one char in 32..95 for each of the first 64 input chars, built from step, state and acc
    * updated per char. A null text gives "".
    */
   public String printableSignature(String text) {
      int mix = seed;
      int reversed = Integer.reverseBytes(mix);
      int acc = 84391234;
      int state = reversed ^ 0x507b542;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(index);
         int step = acc + (Integer.rotateRight(state, state & 0x1f) + (seed + mix));
         int selector = (state ^ state) & 3;
         if (selector != 0) {
            if (selector != 1) {
               step += mix ^ ch;
            }
         } else {
            step = mix << (step & 0x1f) ^ step * mix;
         }
         // The character enters both as a multiplier of mix and through the XOR with step.
         state = mix * ch - (step ^ ch);
         acc = step + (Integer.rotateLeft(step, ch & 0x1f) - (mix << (mix & 0x1f)));
         // The low six bits plus 32 give a printable char from space to underscore.
         builder.append((char) (((Integer.rotateLeft(acc, 26) + state ^ mix) & 0x3f) + 32));
      }
      return builder.toString();
   }

   /**
    * Returns a mutable list of chunks cut from the first 64 chars in order; a chunk closes when
    * bits 1 and 2 of the mixed value are both zero. Joined together, the chunks give the truncated
    * text back, and an empty text gives an empty list.
    */
   public List<String> splitToList(String text) {
      int mix = seed;
      int acc = Integer.bitCount(mix) ^ 0x507b762;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(index);
         int rotated = acc ^ Integer.rotateLeft(acc, 2) - (acc ^ acc);
         int step = rotated + (((mix | ch) ^ mix & 0x182) - (Integer.reverseBytes(mix) ^ rotated)) + (Integer.reverse(mix) ^ mix);
         // Java precedence groups this as (step - (1589199236 - x)) ^ ((mix >> s) + (84391778 -
         // seed)), where x is ((step | mix) ^ (step & 0x61)).
         acc = step - (1589199236 - ((step | mix) ^ step & 0x61)) ^ (mix >> (ch & 0x1f)) + (84391778 - seed);
         int remaining = 1;
         // A single pass, since remaining starts at 1.
         while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
               break;
            }
            mix ^= acc ^ 0x507b762;
            acc -= acc + 84391778 ^ mix - seed;
            remaining = next;
         }
         builder = builder.append(ch);
         if (((Integer.rotateLeft(84391778, 2) + acc ^ mix) & 6) == 0) {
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
    * Derives one mixed int per input element (at most 32) and returns those derived values sorted,
    * not the inputs themselves. For example, descending on [3, 7, 5] swaps 7 to the front, then 5
    * to index 1, giving [7, 5, 3]. Equal values are never swapped past each other, because the
    * comparisons are strict.
    */
   public int[] sortInts(int[] values, boolean desc) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391233;
      int state = bits ^ 0x507b541;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      int[] sorted = new int[count];
      for (int index = 0; index < count; index++) {
         int value = values[index];
         mix -= acc ^ state;
         int rotated = state ^ Integer.rotateLeft(state, value & 0x1f);
         int rounds = 3;
         do {
            // When seed's low five bits are zero the shift is zero, acc ^= acc clears acc, and it
            // stays zero through the remaining rounds.
            acc ^= acc << (seed & 0x1f);
            mix += (acc + acc) * 425 + rotated * rotated;
         } while (--rounds > 0);
         int folded = rotated ^ Integer.rotateLeft(acc, mix & 0x1f);
         int masked = seed ^ folded;
         state = Integer.bitCount(folded) ^ mix ^ masked;
         sorted[index] = Integer.rotateLeft(acc, 6) + state ^ mix;
      }

      // selection sort, descending or ascending
      for (int i = 0; i < count; i++) {
         // Each outer pass finds the largest (desc) or smallest remaining element and swaps it
         // into position i, which takes O(n^2) comparisons for up to 32 elements.
         int anchor = i;
         for (int j = i + 1; j < count; j++) {
            if (desc ? sorted[j] > sorted[anchor] : sorted[j] < sorted[anchor]) {
               anchor = j;
            }
         }
         int temp = sorted[i];
         sorted[i] = sorted[anchor];
         sorted[anchor] = temp;
      }

      return sorted;
   }

   /**
    * Cuts the first 64 chars, read from last to first, into chunks, so the chunks hold reversed
    * text. Joining them gives the reversed 64-char prefix. A chunk closes whenever bit 0 of the
    * mixed value is zero.
    */
   public String[] splitReversed(String text) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391643;
      int state = reversed ^ 0x507b6db;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(limit - 1 - index);
         int step = acc - (mix + ch + (acc + state));
         int rounds = 2;
         // Two passes; step is replaced with mix * state after each pass.
         do {
            mix -= Integer.rotateLeft(mix, step & 0x1f) - (Integer.reverse(state) ^ state);
            step = mix * state;
         } while (--rounds > 0);
         state -= (mix >> (step & 0x1f)) + (Integer.lowestOneBit(mix) ^ state);
         acc = step - ((mix ^ step) - (mix & 0x50 ^ (mix | ch)));
         int shift = ch & 0x1f;
         // >> binds tighter than ^, so mix is (state >> shift) ^ rotateLeft(state, shift), both
         // driven by the char's low five bits.
         mix = state >> shift ^ Integer.rotateLeft(state, shift);
         builder = builder.append(ch);
         if (((Integer.rotateLeft(acc, 23) - state ^ mix) & 1) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
         }
      }
      if (builder.length() > 0) {
         chunks.add(builder.toString());
      }
      return chunks.toArray(new String[chunks.size()]);
   }

   /**
    * Returns the last index among the first 32 elements whose derived value equals target, or -1;
    * a null array returns -1.
    */
   public int findLastMatch(int[] values, int target) {
      int state = seed ^ target;
      int bits = Integer.bitCount(state);
      int acc = 84391051;
      int carry = bits ^ 0x507b48b;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int index = 0; index < count; index++) {
         int value = values[index];
         int step = acc ^ Integer.rotateRight(carry, acc & 0x1f) - (carry ^ acc);
         state ^= state * state - (step + state) * 965;
         // The two low bits of carry ^ state select one of four updates, and only selector 1 reads
         // the element's value.
         int selector = (carry ^ state) & 3;
         if (selector != 0) {
            if (selector != 1) {
               if (selector != 2) {
                  step = Integer.rotateLeft(step, step & 0x1f);
               } else {
                  state = Integer.rotateLeft(carry, state & 0x1f);
               }
            } else {
               carry = step - value - (state >> (step & 0x1f));
            }
         } else {
            state -= Integer.rotateLeft(carry, carry & 0x1f);
         }
         int mixed = carry ^ step;
         int current = seed;
         carry ^= mixed + step * current;
         acc = step ^ (state * state ^ Integer.rotateLeft(state, current & 0x1f));
         // found is overwritten on every match, so the highest matching index is returned.
         if ((Integer.rotateLeft(acc, 11) ^ state ^ carry) == target) {
            found = index;
         }
      }
      return found;
   }

   /**
    * Counts trimmed-word-plus-hex-suffix keys like countStrings, with its own chain, over at most
    * 32 words.
    */
   public Map<String, Integer> countHashes(String[] words) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391254;
      int state = reversed ^ 0x507b556;
      int count = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();
      for (int index = 0; index < count; index++) {
         String word = words[index];
         int code;
         if (word == null) {
            code = 0;
         } else {
            code = word.hashCode();
         }
         int seeded = acc ^ code;
         int current = seed;
         mix ^= seeded - ((mix | current) ^ mix & 0x79);
         int product = (acc * current + mix) * 65 - mix * state;
         int step = product + (Integer.rotateLeft(state, mix & 0x1f) + (Integer.reverse(product) ^ mix));
         int selector = state >>> (step & 0x1f) & 3;
         int tally = 1;
         // Nested ternary: selector 0 XORs in the reversed mix, 1 XORs in the bit count of code ^
         // mix, and 2 or 3 XOR in step * state.
         state ^= selector != 0 ? selector != 1 ? step * state : Integer.bitCount(code) ^ mix : Integer.reverse(mix);
         acc = (step + state) * 755 ^ state >> (code & 0x1f);
         String raw = words[index];
         // The mask keeps the suffix in 0..31, so it is one or two hex digits.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) ^ mix ^ state));
         Integer previous = counts.get(key);
         if (previous != null) {
            tally = 1 + previous.intValue();
         }
         counts.put(key, tally);
      }
      return counts;
   }

   /**
    * Counts trimmed-word-plus-hex-suffix keys over at most 32 words, using square, step and mix as
    * the carried state.
    */
   public Map<String, Integer> countHashesAlt(String[] words) {
      int mix = seed;
      Integer.bitCount(mix);
      int count = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();
      int acc = 84391388;
      for (int index = 0; index < count; index++) {
         String word = words[index];
         int code;
         if (word == null) {
            code = 0;
         } else {
            code = word.hashCode();
         }
         int square = acc * acc;
         int step = acc ^ code ^ (mix + acc) * 817;
         for (int round = 0; round < 2; round++) {
            // Round 0 tests square >= 0, and round 1 tests (square ^ 1) >= 1, which flips the low
            // bit before comparing.
            if ((square ^ round) >= round) {
               step -= square ^ code;
            } else {
               step ^= square ^ mix;
            }
         }
         // The two slots feed the two rounds below: round 0 subtracts the mixed word hash, round 1
         // subtracts the shifted square.
         int[] pair = {code * mix, square >> (mix & 0x1f)};
         for (int round = 0; round < 2; round++) {
            square -= (step | mix) ^ step & 0x350 ^ step - pair[round];
         }
         // + binds tighter than ^ and mix cancels with itself, so the new mix is step ^ (old mix *
         // 2).
         mix ^= step ^ mix ^ mix + mix;
         acc = step * square;
         String raw = words[index];
         String key = (raw == null ? "" : raw.trim())
               + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ mix ^ square) & 0x1f);
         Integer previous = counts.get(key);
         int tally = 1;
         if (previous != null) {
            tally = 1 + previous.intValue();
         }
         counts.put(key, tally);
      }
      return counts;
   }

   /**
    * Counts trimmed-word-plus-hex-suffix keys over at most 32 words; a selector from the two low
    * bits of mix + state chooses how acc or state changes per word.
    */
   public Map<String, Integer> countHashesMixed(String[] words) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391254;
      int state = bits ^ 0x507b556;
      int count = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();
      for (int index = 0; index < count; index++) {
         String word = words[index];
         int code;
         if (word == null) {
            code = 0;
         } else {
            code = word.hashCode();
         }
         int flipped = mix ^ seed;
         // flipped - (flipped - code) wraps back to code, so mix becomes the current word's hash.
         mix = flipped - (flipped - code);
         acc -= (Integer.highestOneBit(acc) ^ mix) - (acc - state);
         // + binds tighter than &, so the selector is (mix + state) & 3.
         int selector = mix + state & 3;
         int tally = 1;
         int delta;
         if (selector != 0) {
            if (selector == 1) {
               acc -= mix - seed ^ Integer.rotateRight(state, state & 0x1f);
            } else if (selector != 2) {
               if (selector != 3) {
                  state ^= acc - code;
               } else {
                  int zero = mix - mix;
                  // zero is always 0, so mix becomes 0 on this path.
                  mix = zero + zero;
               }
            } else {
               delta = Integer.bitCount(seed) ^ state;
               state += delta;
            }
         } else {
            delta = (acc | mix) ^ acc & 0x3a6;
            state += delta;
         }
         String raw = words[index];
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + state ^ mix) & 0x1f);
         Integer previous = counts.get(key);
         if (previous != null) {
            tally = 1 + previous.intValue();
         }
         counts.put(key, tally);
      }
      return counts;
   }

   /**
    * Mixes left, right and seed into derived values, then runs Euclid's algorithm on two
    * magnitudes built from the inputs and XORs their gcd with the derived mix.
    */
   public long hashPair(int left, int right) {
      int state = left ^ right ^ seed;
      int carry = Integer.reverse(state) ^ 0x507b60d;
      int sum = state + ((carry + 84391437) * 689 - (state << (state & 0x1f)));
      Integer.rotateRight(carry, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
         // 84391437 is odd, so its lowest set bit is 1 and low is carry with bit 0 flipped.
         int low = Integer.lowestOneBit(84391437) ^ carry;
         carry = Integer.rotateLeft(carry, carry & 0x1f) + low;
      }
      int step = carry + (((sum | carry) ^ sum & 0x114) + (sum + carry) * 63);
      int folded = sum + ((step + 84391437) * 975 ^ sum - seed);
      int remaining = 1;
      // remaining starts at 1, so the body runs once, with next equal to 0 inside it.
      while (true) {
         int next = remaining - 1;
         if (remaining <= 0) {
            break;
         }
         int masked = step ^ (0xf3c6160d ^ folded);
         step = masked - ((masked ^ next) + (folded - folded));
         remaining = next;
      }
      // Euclid's algorithm on the two derived magnitudes
      long dividend = Math.abs((long) left) + (folded & 0xff) + 1L;
      // Casting to long before Math.abs avoids overflow at Integer.MIN_VALUE, and the added
      // constant keeps the divisor at least 14.
      long divisor = Math.abs((long) right) + 13 + 1L;
      while (true) {
         long previous = dividend;
         dividend = divisor;
         if (dividend == 0L) {
            // Once the divisor reaches 0, previous holds the gcd. For example, left 10 with folded
            // & 0xff equal to 5 gives 16, and right 2 gives 16, so the loop returns 16 XOR the
            // mix. The int mix is sign-extended to long before the XOR.
            return previous ^ (folded ^ Integer.rotateLeft(84391437, 30) + step);
         }
         // Each step replaces (a, b) with (b, a % b), and both values stay positive until the
         // remainder hits 0.
         divisor = previous % dividend;
      }
   }

   /**
    * Fills 14 buckets with one weight of 1..4 per char, for at most the first 64 chars; an empty
    * text gives all zeros.
    */
   public int[] histogram14(String text) {
      int mix = seed;
      int acc = Integer.reverse(mix) ^ 0x507b6ee;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      int[] buckets = new int[14];
      for (int index = 0; index < limit; index++) {
         text.charAt(index);
         int step = mix - Integer.rotateRight(acc, mix & 0x1f);
         int rounds = 2;
         // Two rounds, each either subtracting from acc or adding step shifted by its own low five
         // bits.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            if (((seed | step) ^ step & 0x3e2) == 84391662) {
               acc -= (0x507b6ee | acc) ^ 0x28;
            } else {
               acc += step << (step & 0x1f);
            }
            rounds = next;
         }
         mix = step ^ Integer.rotateRight(acc, 14) - (step - 84391662);
         acc ^= seed * 84391662;
         // Clearing the sign bit keeps the index in 0..13, and (acc & 3) + 1 gives a weight of
         // 1..4.
         buckets[((Integer.rotateLeft(84391662, 21) + acc ^ mix) & 0x7fffffff) % 14] += (acc & 3) + 1;
      }
      return buckets;
   }

   /**
    * Cuts the first 64 chars, read from last to first, into chunks of reversed text. A chunk
    * closes whenever the low three bits of the mix are zero.
    */
   public String[] splitChunks(String text) {
      int mix = seed;
      int reversed = Integer.reverse(mix);
      int acc = 84391068;
      int state = reversed ^ 0x507b49c;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < limit; index++) {
         char ch = text.charAt(limit - 1 - index);
         int step = mix + ((mix | state) ^ mix & 0x3b0);
         mix = step + ((step | acc) ^ step & 0x2b3);
         state = state ^ (Integer.bitCount(acc) ^ acc ^ acc >>> (mix & 0x1f)) ^ ((mix | ch) ^ mix & 0x2e0);
         int rounds = 4;
         // Four rounds; each either grows mix by acc plus the char or rotates acc back into itself
         // with the seed.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            if (acc >>> (seed & 0x1f) > state) {
               mix += state - state + (acc + ch);
            } else {
               acc += Integer.rotateRight(acc, acc & 0x1f) + (seed + mix) * 501;
            }
            rounds = next;
         }
         builder = builder.append(ch);
         if (((Integer.rotateLeft(acc, 29) + state ^ mix) & 7) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
         }
      }
      if (builder.length() > 0) {
         chunks.add(builder.toString());
      }
      return chunks.toArray(new String[chunks.size()]);
   }

   /**
    * Returns a mutable list of chunks cut from the first 64 chars read from last to first. A chunk
    * closes when the low three bits of the mix are zero.
    */
   public List<String> splitToListReversed(String text) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391510;
      int state = bits ^ 0x507b656;
      if (text == null) {
         text = "";
      }
      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < limit; index++) {
         int[] pair = new int[2];
         char ch = text.charAt(limit - 1 - index);
         int step = state ^ (Integer.reverse(mix) ^ mix);
         int folded = mix ^ (Integer.bitCount(step) ^ acc);
         int sum = ((step | ch) ^ step & 0x150) + (step + acc);
         state = sum - ((sum + ch) * 113 ^ (acc + folded) * 225);
         pair[0] = (folded | state) ^ state & 0x1cf;
         pair[1] = Integer.rotateLeft(state, state & 0x1f);
         // Round 0 multiplies acc by pair[0] and round 1 by pair[1], so both halves of the
         // two-slot array feed acc.
         for (int round = 0; round < 2; round++) {
            acc -= pair[round] * acc + (acc - seed);
         }
         mix = state - acc + ((state | ch) ^ state & 0x1c2);
         builder = builder.append(ch);
         if (((Integer.rotateLeft(acc, 27) ^ mix ^ state) & 7) == 0) {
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
    * Puts up to 32 values into buckets keyed 0..5. Keys appear in order of first use and only
    * non-empty buckets exist. Each stored entry is value ^ state, not the original value.
    */
   public Map<Integer, List<Integer>> groupByBucket(int[] values) {
      int mix = seed;
      int bits = Integer.bitCount(mix);
      int acc = 84391158;
      int state = bits ^ 0x507b4f6;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
      for (int index = 0; index < count; index++) {
         int value = values[index];
         int step = acc - (state ^ Integer.reverseBytes(value));
         acc = step - (((step | step) ^ step & 0x11f) - (Integer.lowestOneBit(value) ^ mix));
         state = (acc + mix) * 397;
         for (int round = 0; round < 3; round++) {
            // Compares mix with the round number flipped into its low bits against acc; otherwise
            // state is rotated into itself.
            if ((mix ^ round) == acc) {
               mix -= (mix ^ state) - (mix >> (state & 0x1f));
            } else {
               state ^= Integer.rotateRight(state, state & 0x1f);
            }
         }
         // Clearing the sign bit keeps the key in 0..5 before boxing it as an Integer map key.
         int bucket = ((Integer.rotateLeft(acc, 23) - state ^ mix) & 0x7fffffff) % 6;
         List<Integer> group = buckets.get(bucket);
         // A bucket's list is created the first time its key comes up and reused afterwards.
         if (group == null) {
            group = new ArrayList<>();
            buckets.put(bucket, group);
         }
         group.add(value ^ state);
      }
      return buckets;
   }
}
