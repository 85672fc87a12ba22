/*
 * Derives deterministic, seed-keyed scrambled values from ints, int pairs, byte arrays, strings,
 * doubles and int matrices. The outputs are bytes, ints, longs, bucket maps, count maps, split
 * strings, histograms or match indices. Each method starts from its own fixed constant, folds the
 * instance's seed (and any salt) into a few local words, and updates them per element with shifts,
 * rotations, XORs and wrapping multiplies. It then packs the final words into its result. Inputs
 * are capped at 32 elements, 64 characters or 16 by 16 cells, and null inputs act as empty. The
 * public seed is the only state shared between calls, and these methods read it but never write
 * it, so calls may come in any order.
 */
package app.hash85;

import app.hash108.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
   /**
    * Every method reads this at the start of each call, and many read it again inside their loops.
    * Because it is public and mutable, assigning a new value changes every later output, while
    * calls already running keep their local copies.
    */
   public int seed = 923846;
   /**
    * Assigned once in the constructor and final, so it stays fixed for the instance's life.
    */
   public final long KEY;

   public BitMixer() {
      KEY = 268742977L;
   }

   /**
    * Scrambles the pair through a four-way branch and four rounds. It then runs Euclid's algorithm
    * on two positive longs built from the inputs, and XORs the resulting gcd with a final int mix.
    */
   public long hashPair(int first, int second) {
      // Every later step derives from key, so swapping first and second gives the same key, but
      // acc and the gcd operands still depend on their order.
      int key = first ^ second ^ seed;
      int state = Integer.bitCount(key) ^ 0x1004b28d;
      int acc = 268743309 - ((0x1004b28d | first) ^ 0xc);
      int mix = state ^ acc >>> (first & 0x1f);
      int doubled = acc + acc;
      // The mask gives 0 to 3; values 2 and 3 both take the arithmetic-shift path below.
      int branch = doubled * 297 & 3;
      if (branch != 0) {
         if (branch != 1) {
            acc >>= mix & 0x1f;
         } else {
            acc = key >>> (acc & 0x1f) ^ doubled * 167;
         }
      } else {
         key ^= mix - mix;
      }
      // The loop body runs exactly four times, with rounds 4, 3, 2 and 1, and exits once rounds
      // reaches 0.
      int rounds = 4;
      while (true) {
         int next = rounds - 1;
         if (rounds <= 0) {
            break;
         }
         if ((Integer.reverseBytes(acc) ^ acc) == 27) {
            mix += mix >>> (seed & 0x1f);
         } else {
            acc ^= seed ^ acc ^ (key + mix) * 445;
         }
         rounds = next;
      }
      int tail = (mix - (mix - first ^ (seed ^ key)) + acc) * 381 ^ acc - first;
      // x and y are always at least 1. Widening to long before abs turns Integer.MIN_VALUE into
      // 2^31 instead of a negative number, and adding a byte (0 to 255) plus 1 cannot overflow a
      // long. This keeps the first modulo from ever dividing by zero.
      long x = Math.abs((long) first) + (key & 0xff) + 1L;
      long y = Math.abs((long) second) + (acc & 0xff) + 1L;
      // Euclid's algorithm: previous ends up as gcd(x, y)
      while (true) {
         long previous = x;
         x = y;
         if (x == 0L) {
            // Example: x = 12 and y = 18 gives y = 12, then 6, then 0, so previous is 6 here. The
            // int expression is sign-extended when XORed into the long, so a negative mix sets all
            // of the upper 32 bits.
            return previous ^ (key ^ Integer.rotateLeft(acc, 13) - tail);
         }
         y = previous % x;
      }
   }

   /**
    * Returns min(length, 32) bytes, or an empty array for null. key, state and mix carry over
    * between iterations, so each output byte depends on every earlier input byte, not only its
    * own.
    */
   public byte[] scrambleBytes(byte[] data, int salt) {
      int key = salt ^ seed;
      int reverseBytes = Integer.reverseBytes(key);
      int state = 268743792;
      int mix = reverseBytes ^ 0x1004b470;
      int length;
      if (data == null) {
         length = 0;
      } else {
         // Bytes past index 31 are ignored, so two inputs that agree on their first 32 bytes give
         // the same output.
         length = Math.min(data.length, 32);
      }
      byte[] out = new byte[length];
      for (int index = 0; index < length; index++) {
         byte b = data[index];
         // Two per-byte values, each feeding one XOR-and-rotate round on state in the inner loop.
         int[] steps = new int[2];
         state -= (state << (seed & 0x1f)) + (state ^ key);
         steps[0] = state + key;
         steps[1] = Integer.reverse(key) ^ state;
         for (int step = 0; step < 2; step++) {
            state ^= Integer.rotateLeft(mix, steps[step] & 0x1f) + ((key | key) ^ key & 0x3e2);
         }
         int shift = state & 0x1f;
         int spread = ((key | state) ^ key & 0x10b) + (state >>> shift);
         // b is a signed byte widened to int, so input 0xFF enters as -1, not 255.
         int next = key + ((state >> (spread & 0x1f)) - (b + spread) * 815);
         key = next ^ next - next;
         mix = spread ^ (spread >> shift) + seed * key;
         // The cast keeps only the low 8 bits of the int expression.
         out[index] = (byte) (Integer.rotateLeft(state, 30) - mix ^ key);
      }
      return out;
   }

   /**
    * Same shape and caps as scrambleBytes: up to 32 output bytes, empty for null, with key, state
    * and mix chained across positions.
    */
   public byte[] transformBytes(byte[] data, int salt) {
      int key = salt ^ this.seed;
      int bitCount = Integer.bitCount(key);
      int state = 268743074;
      int mix = bitCount ^ 0x1004b1a2;
      int length;
      if (data == null) {
         length = 0;
      } else {
         length = Math.min(data.length, 32);
      }
      byte[] out = new byte[length];
      for (int index = 0; index < length; index++) {
         byte b = data[index];
         int value;
         // In wrapping int arithmetic, state + key equals state only when key is 0. So this branch
         // runs for every nonzero key, and the shift path only when key has become 0.
         if (state + key != state) {
            key ^= ((key | key) ^ key & 0x29b) - (Integer.bitCount(key) ^ key);
            // b * key multiplies the sign-extended byte, so negative bytes flip the sign of that
            // term.
            value = state ^ key ^ b * key;
         } else {
            value = state >> (mix & 0x1f);
         }
         // Read fresh from the field on each iteration rather than from a local copy taken at
         // entry.
         int current = this.seed;
         int spread = (value ^ key + current) - (Integer.lowestOneBit(current) ^ key);
         mix = spread & 0x2ca ^ (spread | key);
         Integer.rotateLeft(state, mix & 0x1f);
         for (int round = 0; round < 2; round++) {
            state = key - this.seed;
         }
         // Only the low 8 bits of this expression are stored.
         out[index] = (byte) (Integer.rotateLeft(state, 14) - mix ^ key);
      }
      return out;
   }

   /**
    * Passes value through a new HashMixer11's scrambleInt on every call, then mixes the scrambled
    * value with seed through one branch and three rounds.
    */
   public int mixInt(int value) {
      int scrambled = new HashMixer11().scrambleInt(value);
      int key = seed ^ scrambled;
      int reverseBytes = Integer.reverseBytes(key);
      int state = 268743135;
      int mix = reverseBytes ^ 0x1004b1df;
      int acc = key - (0x1004b1df ^ key);
      // mix is non-positive when its sign bit is set or it is zero. That case alters acc;
      // otherwise state is rebuilt from seed.
      if (mix <= 0) {
         acc ^= mix ^ mix;
      } else {
         state = 268743135 + (seed ^ 0x1004b1df);
      }
      int result = state + ((Integer.bitCount(mix) ^ acc) - mix * scrambled) - (acc - scrambled);
      int tail = acc ^ mix;
      Integer.rotateRight(mix, scrambled & 0x1f);
      // mix and result are not reassigned inside this loop, so the three rounds lower tail by 3
      // times (mix - result), in wrapping arithmetic.
      for (int round = 0; round < 3; round++) {
         tail -= mix - result;
      }
      return Integer.rotateLeft(result, 30) - mix ^ tail;
   }

   /**
    * Sorts up to 32 values into buckets 0 to 10. The TreeMap returns keys in ascending order, and
    * each list keeps input order. Each list stores value XOR the mix of that moment, not the
    * original value. Null gives an empty map.
    */
   public Map<Integer, List<Integer>> groupByBucket(int[] values) {
      int seedState = this.seed;
      int bitCount = Integer.bitCount(seedState);
      int state = 268743530;
      int mix = bitCount ^ 0x1004b36a;
      int length = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> map = new TreeMap<>();
      for (int index = 0; index < length; index++) {
         int value = values[index];
         // mix ^ (mix ^ value) reduces to value, so mix becomes the input rotated right by the low
         // five bits of seedState.
         mix = Integer.rotateRight(mix ^ (mix ^ value), seedState & 0x1f);
         // Selects one of three update paths; a result of 2 or 3 takes the state update.
         int branch = ((mix | state) ^ mix & 0x92) & 3;
         if (branch != 0) {
            if (branch != 1) {
               state += state - mix - (this.seed + mix) * 673;
            } else {
               seedState -= mix >>> (state & 0x1f);
            }
         } else {
            mix += mix + state;
         }
         state = (state + seedState) * 565 + (state - seedState);
         int rounds = 4;
         // The do-while body runs four times, for rounds 4, 3, 2 and 1.
         do {
            seedState -= Integer.rotateLeft(seedState, state & 0x1f);
            mix -= Integer.rotateRight(seedState, rounds & 0x1f);
         } while (--rounds > 0);
         // Masking off the sign bit keeps the remainder in 0 to 10; without it, an int such as -5
         // would give -5 % 11 = -5, a negative bucket.
         int bucket = ((Integer.rotateLeft(state, 13) - mix ^ seedState) & 0x7fffffff) % 11;
         // A bucket's list is created on its first hit, so only buckets that received a value
         // appear in the map.
         List<Integer> list = map.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
         }
         list.add(Integer.valueOf(value ^ mix));
      }
      return map;
   }

   /**
    * Counts trimmed strings, each tagged with a hex suffix that depends on the mixing state, over
    * the first 32 items. Null items count as "" plus a suffix, and a null array gives an empty
    * map.
    */
   public Map<String, Integer> countStrings(String[] items) {
      int seedState = this.seed;
      int bitCount = Integer.bitCount(seedState);
      int state = 268743894;
      int mix = bitCount ^ 0x1004b4d6;
      int length = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int index = 0; index < length; index++) {
         String item = items[index];
         int hash;
         // Null items hash as 0 instead of throwing.
         if (item == null) {
            hash = 0;
         } else {
            hash = item.hashCode();
         }
         int spread = state + (state >>> (mix & 0x1f) ^ (Integer.bitCount(state) ^ state));
         int value;
         // The product can wrap, so which branch runs depends on the wrapped value, not on the
         // sign of spread + seedState.
         if ((spread + seedState) * 637 <= mix) {
            value = spread - (Integer.rotateRight(seedState, hash & 0x1f) + (spread - mix));
            mix -= ((value | value) ^ value & 0x340) + ((value | hash) ^ value & 0x366);
         } else {
            value = spread + (mix - spread);
         }
         state = Integer.rotateRight(value, hash & 0x1f) ^ (seedState + mix) * 757;
         String raw = items[index];
         // The suffix is toHexString of a value in 0 to 31, so it is "0" to "1f". Example: "ab"
         // with 26 gives "ab1a". Different pairs can meet on one key: "a1" with 15 and "a" with 31
         // both give "a1f".
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 25) + mix ^ seedState) & 0x1f);
         Integer existing = map.get(key);
         // A key seen for the first time counts 1; a repeat adds 1 to the stored count. The
         // LinkedHashMap keeps each key at its first-insertion position.
         int count = 1;
         if (existing != null) {
            count = 1 + existing.intValue();
         }
         map.put(key, count);
      }
      return map;
   }

   /**
    * Up to 32 output bytes, empty for null. key, state and mix chain across positions, so changing
    * one input byte also changes every later output byte.
    */
   public byte[] hashBytes(byte[] data, int salt) {
      int key = salt ^ seed;
      int reverse = Integer.reverse(key);
      int state = 268743416;
      int mix = reverse ^ 0x1004b2f8;
      int index = 0;
      int length;
      if (data == null) {
         length = 0;
      } else {
         length = Math.min(data.length, 32);
      }
      byte[] out = new byte[length];
      for (; index < length; index++) {
         byte b = data[index];
         int value = mix ^ ((mix | key) ^ mix & 0x2f5) + (key - b);
         // Signed comparison, so any negative key ^ value also takes this branch.
         if ((key ^ value) < 10) {
            key ^= state + value - (Integer.reverseBytes(state) ^ state);
            // highestOneBit of a negative byte is Integer.MIN_VALUE, since the byte is
            // sign-extended first.
            value ^= (Integer.highestOneBit(b) ^ state) + ((key | value) ^ key & 0x155);
         } else {
            state += key - state;
         }
         mix = value + (seed + value - (state ^ b));
         key += b + mix;
         state -= state * mix;
         // Only the low 8 bits are kept.
         out[index] = (byte) (Integer.rotateLeft(state, 11) - mix ^ key);
      }
      return out;
   }

   /**
    * Mixes value with seed; the returned int combines square with the result left by the final
    * round.
    */
   public int mixSeed(int value) {
      int key = seed ^ value;
      int mix = Integer.bitCount(key) ^ 0x1004b432;
      int square = mix * mix ^ key + mix;
      // For value & 0x1f of 0 the rotation is the identity, so diff is 0.
      int diff = key - Integer.rotateRight(key, value & 0x1f);
      int masked = (value | diff) ^ diff & 0x166;
      int result = masked - (0x1004b432 ^ masked);
      int rounds = 4;
      while (true) {
         int next = rounds - 1;
         if (rounds <= 0) {
            return result ^ Integer.rotateLeft(268743730, 28) - square;
         }
         // Each round assigns result afresh from seed and next. The last round runs with next = 0,
         // where the product term is 0 and the XOR leaves 0x20096864. With the default seed
         // 923846, lowestOneBit is 2.
         result = Integer.lowestOneBit(seed) ^ 0x1004b432 ^ (268743730 * next ^ 0x20096864);
         rounds = next;
      }
   }

   /**
    * Returns a scaled copy of up to 32 doubles, empty for null. Each factor is positive, so signs,
    * zeros, NaN and infinities keep their kind.
    */
   public double[] scaleDoubles(double[] values) {
      int seedState = this.seed;
      int bitCount = Integer.bitCount(seedState);
      int state = 268743819;
      int mix = bitCount ^ 0x1004b48b;
      int index = 0;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      double[] out = new double[length];
      for (; index < length; index++) {
         // Casting the long bit pattern to int keeps only the low 32 bits of the double's IEEE
         // encoding, the low mantissa bits.
         int bits = (int) Double.doubleToLongBits(values[index]);
         int spread = state - (mix ^ state ^ seedState - bits);
         int rounds = 3;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            // mix * mix can wrap to a negative value, which then passes this comparison.
            if (mix * mix < seedState) {
               mix -= (spread | bits) ^ spread & 0x6a;
            } else {
               mix = seedState >> (seedState & 0x1f);
            }
            rounds = next;
         }
         int shift = mix & 0x1f;
         state = spread - (Integer.rotateLeft(mix, shift) ^ ((seedState | seedState) ^ seedState & 0x14a))
                 - (((bits | seedState) ^ seedState & 0x36a) - Integer.rotateLeft(seedState, shift));
         // The numerator lies in 1 to 128 and the denominator is at least 1, because the double
         // abs of an int is never negative. Example: (k & 0x7f) = 3 and mix = -1 give 4.0 / 2.0,
         // so the value is doubled.
         out[index] = values[index] * (((Integer.rotateLeft(state, 26) ^ seedState ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
      }
      return out;
   }

   /**
    * Builds one character per input position, up to 64, each in the printable range 32 to 95. Null
    * is treated as "", giving an empty string.
    */
   public String mixString(String text) {
      int seedState = this.seed;
      Integer.bitCount(seedState);
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();
      int state = 268743388;
      for (int index = 0; index < length; index++) {
         text.charAt(index);
         // On the first pass seedState still equals seed, so diff starts at 0.
         int diff = this.seed ^ seedState;
         Integer.reverseBytes(state);
         // Two rounds subtract rotated and shifted copies of seedState from itself.
         for (int round = 0; round < 2; round++) {
            seedState -= Integer.rotateLeft(seedState, diff & 0x1f) - (seedState >> (this.seed & 0x1f));
         }
         int current = this.seed;
         seedState += seedState ^ current ^ (diff ^ state);
         state -= (seedState + current) * 643 + (state + state);
         // Masking with 0x3f gives 0 to 63, and adding 32 yields the characters from space through
         // underscore.
         builder.append((char) (((diff + (current + diff) ^ (Integer.rotateLeft(state, 5) ^ seedState)) & 0x3f) + 32));
      }
      return builder.toString();
   }

   /**
    * Same contract as scaleDoubles: up to 32 values, each multiplied by (k + 1) / (|mix| + 1) with
    * k in 0 to 127, and empty for null.
    */
   public double[] transformDoubles(double[] values) {
      int seedState = this.seed;
      int reverse = Integer.reverse(seedState);
      int state = 268743088;
      int mix = reverse ^ 0x1004b1b0;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      double[] out = new double[length];
      for (int index = 0; index < length; index++) {
         int bits = (int) Double.doubleToLongBits(values[index]);
         int spread = mix + (state + mix) * 891;
         int offset;
         // The equality compares wrapped products; when it fails, offset is 0.
         if ((seedState + spread) * 57 == spread) {
            seedState -= spread + spread;
            offset = Integer.reverse(state) ^ state ^ ((state | state) ^ state & 0x15f);
         } else {
            offset = state - state;
         }
         int delta = spread - offset;
         int[] steps = new int[3];
         // bits feeds state here and again through steps[1], so the low 32 bits of each double
         // steer the factors that follow.
         state -= (state + bits) * 365 + (Integer.lowestOneBit(bits) ^ state);
         int current = this.seed;
         int folded = delta + (seedState - delta - (delta ^ current));
         mix = folded - (seedState >>> (folded & 0x1f) ^ current + seedState);
         seedState -= Integer.reverseBytes(mix) ^ mix;
         steps[0] = seedState * state;
         steps[1] = state - bits;
         steps[2] = (state | seedState) ^ state & 0x13f;
         // Each step sets state to -steps[step] in wrapping arithmetic, so the third step's value
         // is what remains.
         for (int step = 0; step < 3; step++) {
            state -= steps[step] + state;
         }
         // The sign of values[index] carries over, because the factor is positive.
         out[index] = values[index] * (((Integer.rotateLeft(state, 11) + mix ^ seedState) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
      }
      return out;
   }

   /**
    * Hashes at most the first 64 characters with salt and seed, and treats null as "". For empty
    * text the result comes only from the starting constants and key.
    */
   public int hashString(String text, int salt) {
      int key = salt ^ seed;
      int bitCount = Integer.bitCount(key);
      int state = 268743146;
      int mix = bitCount ^ 0x1004b1ea;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(index);
         // In wrapping arithmetic this equals -mix, whatever state holds.
         int spread = state - (mix + state);
         int acc = mix + (spread >>> (spread & 0x1f));
         // Adding ch before masking makes each character choose one of the four paths. Branch 1
         // XORs in a rotation of acc, and branches 2 and 3 XOR in spread shifted by the
         // character's low bits.
         int branch = spread + ch & 3;
         if (branch != 0) {
            spread ^= branch != 1 ? spread >> (ch & 0x1f) : Integer.rotateRight(acc, key & 0x1f);
         } else {
            acc ^= Integer.rotateLeft(acc, acc & 0x1f);
         }
         int value = spread - (seed + spread) * 543;
         mix = acc + (key + ch);
         state = value ^ (ch + mix) * 483 - (Integer.reverseBytes(value) ^ key);
      }
      // Characters after index 63 never reach this value, so longer texts with the same first 64
      // characters collide.
      return Integer.rotateLeft(state, 14) ^ key ^ mix;
   }

   /**
    * Like countStrings: the first 32 items are counted under trimmed text plus a hex suffix from
    * "0" to "1f", in LinkedHashMap first-seen order.
    */
   public Map<String, Integer> countTokens(String[] items) {
      int seedState = this.seed;
      int reverse = Integer.reverse(seedState);
      int state = 268743834;
      int mix = reverse ^ 0x1004b49a;
      int length = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int index = 0; index < length; index++) {
         String item = items[index];
         int hash;
         if (item == null) {
            hash = 0;
         } else {
            hash = item.hashCode();
         }
         int product = mix * state;
         int current = this.seed;
         int spread = product - (seedState - current);
         int value = spread - ((state ^ state) - (current ^ spread));
         // Compares the rotated seedState with the item's hash as signed ints, so a negative hash
         // sends the item down the else path unless the rotation is also negative and smaller.
         if (Integer.rotateLeft(seedState, seedState & 0x1f) < hash) {
            value = seedState ^ seedState;
            state ^= value * seedState ^ value >>> (hash & 0x1f);
         } else {
            seedState -= Integer.lowestOneBit(this.seed) ^ value;
         }
         int folded = state - (((hash | state) ^ state & 0x9c) + (state ^ state));
         mix = value + ((value >> (this.seed & 0x1f)) - Integer.rotateLeft(value, folded & 0x1f));
         state = folded - ((mix >> (this.seed & 0x1f)) + (folded >> (seedState & 0x1f)));
         String raw = items[index];
         // The suffix is computed from state after this item, so the same text can be counted
         // under different keys at different positions.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 5) ^ seedState ^ mix) & 0x1f);
         Integer existing = map.get(key);
         int count = 1;
         if (existing != null) {
            count = 1 + existing.intValue();
         }
         map.put(key, count);
      }
      return map;
   }

   /**
    * Returns up to 32 longs, empty for null. acc is XORed cumulatively, so out[i] holds the XOR of
    * the packed words of items 0 through i, not just item i's word.
    */
   public long[] mixToLongs(int[] values) {
      int seedState = this.seed;
      int bitCount = Integer.bitCount(seedState);
      int state = 268743348;
      int mix = bitCount ^ 0x1004b2b4;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      long[] out = new long[length];
      long acc = 0L;
      for (int index = 0; index < length; index++) {
         int value = values[index];
         // spread is recomputed from carried state for each item; value itself first enters at the
         // state update below.
         int spread = seedState - (mix + seedState) - (Integer.rotateRight(state, this.seed & 0x1f) - (this.seed + mix) * 661);
         for (int round = 0; round < 3; round++) {
            if (spread - spread == 29) {
               mix -= (Integer.lowestOneBit(value) ^ state) + (state & 0x99 ^ (this.seed | state));
            } else {
               state ^= Integer.lowestOneBit(round) ^ mix;
            }
         }
         int current = this.seed;
         seedState = spread + (((spread | current) ^ spread & 0xc3) - (mix - spread));
         state -= current ^ mix ^ value * mix;
         // Shift binds tighter than & and & tighter than ^. The packed word therefore has the
         // mixed int in its upper 32 bits and the state in its lower 32. The 0xffffffffL mask
         // stops a negative state from sign-extending into the upper half.
         acc ^= (long) (Integer.rotateLeft(state, 4) - mix ^ seedState) << 32 ^ state & 0xffffffffL;
         out[index] = acc;
      }
      return out;
   }

   /**
    * Reads the first 32 values from last to first into buckets 0 to 8. The LinkedHashMap orders
    * buckets by first hit, and each list stores value XOR the mix of that moment.
    */
   public Map<Integer, List<Integer>> groupByModulo(int[] values) {
      int seedState = this.seed;
      int bitCount = Integer.bitCount(seedState);
      int state = 268743480;
      int mix = bitCount ^ 0x1004b338;
      int index = 0;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      Map<Integer, List<Integer>> map = new LinkedHashMap<>();
      for (; index < length; index++) {
         // Index length - 1 - index walks backwards, so with values {a, b, c} the order of
         // processing is c, b, a.
         int value = values[length - 1 - index];
         mix ^= (state | mix) ^ state & 0x1bb;
         state ^= Integer.highestOneBit(this.seed);
         int spread = seedState + ((Integer.reverseBytes(seedState) ^ mix) + (state - state));
         // Two rounds of the do-while, for rounds 2 and 1.
         int rounds = 2;
         do {
            int current = this.seed;
            mix ^= (state | current) ^ state & 5;
            state -= (Integer.reverseBytes(current) ^ mix) + (state + spread);
         } while (--rounds > 0);
         seedState = spread + ((mix >>> (this.seed & 0x1f)) + (spread - mix)) - (mix + value - Integer.rotateLeft(mix, value & 0x1f));
         // Masking with 0x7fffffff keeps the operand non-negative, so % 9 gives a bucket from 0 to
         // 8.
         int bucket = ((Integer.rotateLeft(state, 16) - mix ^ seedState) & 0x7fffffff) % 9;
         List<Integer> list = map.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
         }
         list.add(Integer.valueOf(value ^ mix));
      }
      return map;
   }

   /**
    * Hashes up to 64 characters with salt and seed, treating null as "".
    */
   public int hashStringSeeded(String text, int salt) {
      int key = salt ^ seed;
      int bitCount = Integer.bitCount(key);
      int state = 268743891;
      int mix = bitCount ^ 0x1004b4d3;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(index);
         // key + (state - key) equals state in wrapping arithmetic, so after these rounds key
         // equals state.
         for (int round = 0; round < 2; round++) {
            key += state - key;
         }
         mix -= state << (mix & 0x1f);
         int spread = state + mix ^ mix - seed;
         int value;
         // The condition holds only when XORing in ch with the masked bits leaves key unchanged,
         // so the character decides the path.
         if (((ch | key) ^ key & 0x39b) == key) {
            mix ^= Integer.bitCount(mix);
            value = spread - (Integer.rotateRight(spread, mix & 0x1f) ^ spread << (spread & 0x1f));
         } else {
            value = spread ^ ((spread | key) ^ spread & 0x315) - mix * mix;
         }
         // Folds key and mix into the new state that the next character starts from.
         state = value + ((value + key) * 123 ^ key + mix);
      }
      return Integer.rotateLeft(state, 30) + mix ^ key;
   }

   /**
    * Digests at most 16 rows of 16 cells into one long. Null rows are skipped, a null matrix
    * leaves the starting state, and each row is read from its last cell to its first.
    */
   public long digestMatrix(int[][] rows) {
      int seedState = this.seed;
      int bitCount = Integer.bitCount(seedState);
      int state = 268743772;
      int mix = bitCount ^ 0x1004b45c;
      int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
      for (int row = 0; row < rowCount; row++) {
         int[] cells = rows[row];
         if (cells != null) {
            // Rows longer than 16 cells are cut; shorter rows contribute only the cells they have.
            int columns = Math.min(cells.length, 16);
            for (int column = 0; column < columns; column++) {
               // rows[row] is the same array as cells, so this reads cells in reverse.
               int value = rows[row][columns - 1 - column];
               seedState += Integer.reverse(this.seed) ^ state;
               int spread = state - (seedState * value + ((seedState | state) ^ seedState & 0x39)) ^ seedState;
               for (int round = 0; round < 4; round++) {
                  // The masked value is compared as a signed int, so any negative seedState takes
                  // the first path.
                  if (((seedState | seedState) ^ seedState & 0xd1) <= 30) {
                     seedState ^= seedState + mix ^ ((seedState | value) ^ seedState & 0x2ce);
                  } else {
                     mix += spread - seedState;
                  }
               }
               mix += this.seed ^ seedState;
               state = spread + ((spread + spread) * 277 + (Integer.highestOneBit(seedState) ^ seedState));
            }
         }
      }
      // Packs as in mixToLongs: upper 32 bits hold the rotated mix and lower 32 bits hold state,
      // masked so a negative state cannot sign-extend into the upper half.
      return (long) (Integer.rotateLeft(state, 31) ^ seedState ^ mix) << 32 ^ state & 0xffffffffL;
   }

   /**
    * Scrambles the pair, then XORs the gcd of two positive longs with a folded int mix.
    */
   public long mixPair(int first, int second) {
      int key = first ^ second ^ this.seed;
      int mix = Integer.reverseBytes(key) ^ 0x1004b3f1;
      int current = this.seed;
      int acc = (0x1004b3f1 | current) ^ 0x161;
      int spread = key & 0x17e ^ (key | first);
      // The signed comparison with first chooses between rebuilding acc and adjusting spread.
      if ((spread ^ current) >= first) {
         acc = (acc ^ mix - current) + ((Integer.reverseBytes(current) ^ mix) + (spread << (first & 0x1f)));
      } else {
         spread += spread ^ spread;
      }
      int shifted = mix - (mix << (mix & 0x1f));
      int tail = shifted - (shifted - this.seed + ((spread | first) ^ spread & 0x12e));
      int folded = spread ^ Integer.rotateRight(acc, spread & 0x1f);
      // Each operand is at least 1 and cannot overflow: abs of the widened int, plus a byte, plus
      // 1. Example: first = -3 and folded & 0xff = 4 give x = 8.
      long x = Math.abs((long) first) + (folded & 0xff) + 1L;
      long y = Math.abs((long) second) + (acc & 0xff) + 1L;
      // Euclid's algorithm: previous ends up as gcd(x, y)
      while (true) {
         long previous = x;
         x = y;
         if (x == 0L) {
            // The int expression is sign-extended when XORed with the long gcd, so a negative mix
            // sets all of the upper 32 bits.
            return previous ^ (folded ^ Integer.rotateLeft(acc, 3) ^ tail);
         }
         y = previous % x;
      }
   }

   /**
    * Mixes two ints and seed into one int through two state rounds and a compare-driven final
    * branch.
    */
   public int combineInts(int first, int second) {
      int key = second ^ first ^ seed;
      int bitCount = Integer.bitCount(key);
      int state = 268743827;
      int mix = bitCount ^ 0x1004b493;
      int spread = mix ^ (mix + mix) * 395 - (key + mix);
      // The loop body runs twice, for rounds 2 and 1.
      int rounds = 2;
      while (true) {
         int next = rounds - 1;
         if (rounds <= 0) {
            break;
         }
         // state * state wraps, so the test is on the wrapped product, which can be negative.
         if (state * state >= 12) {
            state = (state | spread) ^ spread & 0x325;
         } else {
            state += ((state | state) ^ state & 0xdf) + spread * key;
         }
         rounds = next;
      }
      int acc = key + ((seed + spread) * 351 + (state + state));
      int folded = spread ^ ((state + acc) * 305 ^ Integer.rotateRight(spread, acc & 0x1f));
      // Signed comparison of a wrapped product; the two paths alter different variables, acc and
      // folded or state, before the tail is computed.
      if (state * folded < acc) {
         acc = (first ^ state) - ((folded | state) ^ folded & 0xc3);
         folded = acc - acc;
      } else {
         state = acc + folded;
      }
      int tail = ((seed | folded) ^ folded & 0x17a) - (folded ^ state) ^ folded;
      return acc ^ Integer.rotateLeft(state, 21) - tail;
   }

   /**
    * Runs three rounds and a four-way branch, then XORs the gcd of two positive longs with a final
    * int mix.
    */
   public long foldPair(int first, int second) {
      int key = first ^ second ^ this.seed;
      int bitCount = Integer.bitCount(key);
      int state = 268743254;
      int mix = bitCount ^ 0x1004b256;
      int rounds = 3;
      while (true) {
         int next = rounds - 1;
         if (rounds <= 0) {
            break;
         }
         // An arithmetic shift leaves state unchanged when the shift distance is 0, or when state
         // is 0 or -1.
         if (state >> (mix & 0x1f) == state) {
            key += key ^ first ^ (key ^ mix);
         } else {
            state ^= mix ^ key;
         }
         rounds = next;
      }
      int spread = mix ^ Integer.reverseBytes(key);
      int acc = state ^ state * state + Integer.rotateRight(state, spread & 0x1f);
      int current = this.seed;
      // key * current masked to 0 to 3 picks one of four distinct adjustments.
      int branch = 3 & key * current;
      if (branch != 0) {
         if (branch != 1) {
            if (branch != 2) {
               acc += spread - spread + key * spread;
            } else {
               spread ^= acc - key;
            }
         } else {
            acc -= (spread ^ spread) + ((key | first) ^ key & 0x282);
         }
      } else {
         key -= Integer.lowestOneBit(current) ^ key;
      }
      int tail = (acc + first) * 953 + (key - spread);
      // tail & 0xff and acc & 0xff add 0 to 255, so x and y stay at least 1 and the gcd loop
      // terminates.
      long x = Math.abs((long) first) + (tail & 0xff) + 1L;
      long y = Math.abs((long) second) + (acc & 0xff) + 1L;
      // Euclid's algorithm: previous ends up as gcd(x, y)
      while (true) {
         long previous = x;
         x = y;
         if (x == 0L) {
            return previous ^ (Integer.rotateLeft(acc, 23) - spread ^ tail);
         }
         y = previous % x;
      }
   }

   /**
    * Generates min(64, max(0, count)) packed longs seeded by count and seed. A negative count
    * gives an empty list.
    */
   public List<Long> generateLongs(int count) {
      int key = this.seed ^ count;
      int reverseBytes = Integer.reverseBytes(key);
      int state = 268743489;
      int mix = reverseBytes ^ 0x1004b341;
      List<Long> list = new ArrayList<>();
      // Clamps count: -5 gives 0 and 100 gives 64.
      int limit = Math.min(64, Math.max(0, count));
      for (int index = 0; index < limit; index++) {
         int shift = mix & 0x1f;
         // limit - 1 - index counts down, for example 2, 1, 0 when limit is 3, so each position
         // mixes a distinct value.
         int spread = (key ^ ((limit - 1 - index | key) ^ key & 0x6f ^ mix << shift)) - (state >> shift);
         int rounds = 2;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            // The comparison uses next, which is 1 in the first round and 0 in the second, where
            // the left side is 0.
            if (mix * next < spread) {
               spread = (spread ^ mix) - (Integer.highestOneBit(mix) ^ mix);
            } else {
               spread ^= (mix + state) * 903 ^ Integer.rotateRight(spread, spread & 0x1f);
            }
            rounds = next;
         }
         int current = this.seed;
         key = spread - state * current;
         state -= mix >> (current & 0x1f);
         mix -= Integer.rotateRight(mix, state & 0x1f);
         // Each long holds the rotated mix in its upper half and state in its lower half, masked
         // so it is not sign-extended.
         list.add(Long.valueOf((long) (Integer.rotateLeft(state, 15) ^ key ^ mix) << 32 ^ state & 0xffffffffL));
      }
      return list;
   }

   /**
    * Reads the first 32 values from last to first into buckets 0 to 3. The TreeMap keeps keys in
    * ascending order, and each list stores value XOR the new mix.
    */
   public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
      int seedState = this.seed;
      int mix = Integer.reverse(seedState) ^ 0x1004b483;
      int index = 0;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      Map<Integer, List<Integer>> map = new TreeMap<>();
      for (; index < length; index++) {
         // Walks backwards like groupByModulo, so lists fill from the highest index down.
         int value = values[length - 1 - index];
         int shift = seedState & 0x1f;
         int spread = seedState + (mix >> shift ^ 268743811 >>> shift);
         int acc = mix - mix * 268743811;
         // Bucket choice for the three mixing paths; values 2 and 3 both add value into acc.
         int branch = ((acc | spread) ^ acc & 0x11) & 3;
         if (branch != 0) {
            if (branch != 1) {
               acc = spread + value;
            } else {
               acc += (this.seed | spread) ^ spread & 0x1c4 ^ (Integer.highestOneBit(268743811) ^ 0x1004b483);
            }
         } else {
            spread -= 0x1004b483 ^ acc;
         }
         int folded = acc + (spread ^ acc);
         seedState = spread + Integer.rotateLeft(folded, 3);
         mix = folded - (folded - folded);
         // Masking with 0x7fffffff before % 4 keeps the bucket between 0 and 3.
         int bucket = ((Integer.rotateLeft(268743811, 11) ^ seedState ^ mix) & 0x7fffffff) % 4;
         List<Integer> list = map.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
         }
         list.add(Integer.valueOf(value ^ mix));
      }
      return map;
   }

   /**
    * Counts the first 32 items under trimmed text plus a hex suffix from "0" to "1f", in
    * LinkedHashMap first-seen order. Null items count under "" plus a suffix.
    */
   public Map<String, Integer> countWords(String[] items) {
      int seedState = this.seed;
      int state = 0x1004b248 ^ Integer.reverse(seedState);
      int length = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int index = 0; index < length; index++) {
         String item = items[index];
         int hash;
         if (item == null) {
            hash = 0;
         } else {
            hash = item.hashCode();
         }
         // A shift distance taken from the item's hash: its low five bits.
         int spread = (state << (hash & 0x1f)) + (state ^ state);
         int shift = spread & 0x1f;
         // The rotated spread's low two bits choose a path; branch 1 leaves state and spread as
         // they are.
         int branch = Integer.rotateRight(spread, shift) & 3;
         int rounds = 2;
         int count = 1;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  state = spread - hash;
               } else {
                  spread = state >> shift;
               }
            }
         } else {
            spread ^= hash * seedState - Integer.rotateLeft(seedState, seedState & 0x1f);
         }
         int acc = state - this.seed;
         // Two rounds of the do-while, for rounds 2 and 1.
         do {
            seedState = acc ^ acc;
            acc -= seedState * rounds;
         } while (--rounds > 0);
         state = acc + (acc + seedState) * 237;
         String raw = items[index];
         // Built from spread, seedState and the new state, so identical texts at different
         // positions may carry different suffixes.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(spread, 3) ^ seedState ^ state) & 0x1f);
         Integer existing = map.get(key);
         if (existing != null) {
            count = 1 + existing.intValue();
         }
         map.put(key, count);
      }
      return map;
   }

   /**
    * Digests at most 16 rows of 16 cells into one long, reading each row left to right and
    * skipping null rows. A null matrix returns the packed starting state.
    */
   public long digestRows(int[][] rows) {
      int seedState = this.seed;
      int reverseBytes = Integer.reverseBytes(seedState);
      int state = 268743176;
      int mix = reverseBytes ^ 0x1004b208;
      int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
      for (int row = 0; row < rowCount; row++) {
         int[] cells = rows[row];
         if (cells != null) {
            int columns = Math.min(cells.length, 16);
            for (int column = 0; column < columns; column++) {
               int value = rows[row][column];
               int reflected = Integer.reverse(state) ^ state;
               // The cell's low five bits set how far state is shifted, so cell values steer the
               // mixing directly.
               int shift = value & 0x1f;
               state = reflected + (state >>> shift);
               mix ^= (Integer.reverse(state) ^ seedState) - (Integer.bitCount(seedState) ^ state);
               for (int round = 0; round < 3; round++) {
                  state += mix * mix;
                  mix -= this.seed ^ seedState;
               }
               int next;
               // Signed comparison; the two paths build next differently before it folds into
               // seedState.
               if (((this.seed | state) ^ state & 0x1f9) < mix) {
                  mix -= (mix << (mix & 0x1f)) - Integer.rotateLeft(seedState, state & 0x1f);
                  next = seedState - (Integer.reverse(state) ^ seedState ^ Integer.rotateLeft(mix, this.seed & 0x1f));
               } else {
                  next = seedState + state + (mix >>> shift);
               }
               seedState = next + (Integer.reverse(mix) ^ mix);
            }
         }
      }
      // The same upper/lower packing as digestMatrix, with a different rotation.
      return (long) (Integer.rotateLeft(state, 19) ^ seedState ^ mix) << 32 ^ state & 0xffffffffL;
   }

   /**
    * Cuts the reversed first 64 characters into pieces at positions chosen by the mixing state.
    * Concatenating the returned pieces gives the reversed prefix, for example "abc" gives pieces
    * that join to "cba". Null or empty text gives an empty list.
    */
   public List<String> splitString(String text) {
      int seedState = this.seed;
      int reverse = Integer.reverse(seedState);
      int state = 268743910;
      int mix = reverse ^ 0x1004b4e6;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < length; index++) {
         // Reads from the end, so the first piece starts with the last character of the prefix.
         char ch = text.charAt(length - 1 - index);
         int spread = state + state * mix;
         state = spread - (mix + spread);
         int acc = mix + ((state | state) ^ state & 0x2eb ^ mix - state);
         int rounds = 4;
         // Four rounds; each adds acc * ch to seedState, so every character affects all later cut
         // decisions.
         do {
            seedState += acc * ch;
            state -= (state + seedState) * 939 + state * rounds;
         } while (--rounds > 0);
         mix = state << (acc & 0x1f);
         Integer.rotateLeft(state, seedState & 0x1f);
         for (int round = 0; round < 2; round++) {
            state = (state ^ mix) + Integer.rotateRight(seedState, mix & 0x1f);
         }
         builder = builder.append(ch);
         // A piece ends when bit 2 of the mixed value is clear. Each piece holds at least the
         // character just appended, so no empty string is ever added.
         if (((Integer.rotateLeft(state, 28) ^ seedState ^ mix) & 4) == 0) {
            list.add(builder.toString());
            builder = new StringBuilder();
         }
      }
      // Flushes the characters left after the last cut, so no character is lost.
      if (builder.length() > 0) {
         list.add(builder.toString());
      }
      return list;
   }

   /**
    * Counts the first 32 items under trimmed text plus a hex suffix from "0" to "1f", in
    * LinkedHashMap first-seen order.
    */
   public Map<String, Integer> countEntries(String[] items) {
      int seedState = this.seed;
      int reverse = Integer.reverse(seedState);
      int state = 268743551;
      int mix = reverse ^ 0x1004b37f;
      int length = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int index = 0; index < length; index++) {
         String item = items[index];
         int hash = item == null ? 0 : item.hashCode();
         int rounds = 2;
         do {
            // mix * rounds can wrap, so the choice rests on the wrapped product.
            if (mix * rounds <= 29) {
               state ^= Integer.highestOneBit(seedState) ^ seedState;
            } else {
               state -= (seedState | seedState) ^ seedState & 0x1a2;
            }
         } while (--rounds > 0);
         mix -= (Integer.highestOneBit(this.seed) ^ state) + (seedState + state) * 437;
         // Equals hash in the first term and 0 in the second, so the item's hash enters state
         // here.
         int spread = (state ^ (hash ^ state)) + (seedState ^ seedState);
         state = spread + (spread ^ mix);
         String raw = items[index];
         // A suffix of 0 to 31 in hex; a repeated key increments its existing count.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 5) - mix ^ seedState) & 0x1f);
         Integer existing = map.get(key);
         int count = 1;
         if (existing != null) {
            count = 1 + existing.intValue();
         }
         map.put(key, count);
      }
      return map;
   }

   /**
    * Mixes value with seed through three rounds and returns a rotated state XORed with tail and
    * acc.
    */
   public int mixValue(int value) {
      int key = seed ^ value;
      int bitCount = Integer.bitCount(key);
      int state = 268743621;
      int mix = bitCount ^ 0x1004b3c5;
      int spread = key + (bitCount - (Integer.bitCount(seed) ^ key));
      int offset = mix - (spread + mix) * 917 + value;
      int acc = offset + (offset + 268743621);
      int rounds = 3;
      while (true) {
         int next = rounds - 1;
         if (rounds <= 0) {
            break;
         }
         // The left shift by value's low five bits makes the input steer each round.
         acc ^= ((acc | state) ^ acc & 0x270) - (acc << (value & 0x1f));
         state ^= (acc + spread) * 401 ^ spread - spread;
         rounds = next;
      }
      int tail = spread - ((Integer.lowestOneBit(acc) ^ state) - ((value | state) ^ state & 0x27f));
      return Integer.rotateLeft(state, 19) ^ tail ^ acc;
   }

   /**
    * Returns the index, within the first 32 values, of the last position whose mixed result equals
    * target. Returns -1 for no match or null input.
    */
   public int findIndex(int[] values, int target) {
      int key = seed ^ target;
      int reverse = Integer.reverse(key);
      int state = 268743849;
      int mix = reverse ^ 0x1004b4a9;
      int length = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int index = 0; index < length; index++) {
         int value = values[index];
         int spread = key + (Integer.highestOneBit(key) ^ mix);
         // Four paths; branches 2 and 3 both XOR a masked value into mix, taken from state alone
         // or from seed ^ state.
         int branch = (Integer.bitCount(seed) ^ state) & 3;
         if (branch != 0) {
            if (branch != 1) {
               int masked;
               if (branch != 2) {
                  masked = seed ^ state;
               } else {
                  mix = state | spread;
                  masked = state & 0x170;
               }
               mix ^= masked;
            } else {
               mix += state - spread - Integer.rotateLeft(mix, state & 0x1f);
            }
         } else {
            state = Integer.lowestOneBit(value) ^ spread;
         }
         int shift = state & 0x1f;
         // Four rounds, each rotating spread by the same shift and XORing in mix - state.
         for (int round = 0; round < 4; round++) {
            spread = Integer.rotateRight(spread, shift) ^ mix - state;
         }
         int valueShift = value & 0x1f;
         mix = spread << valueShift;
         state += Integer.rotateRight(state, shift) - (spread & 0x2b1 ^ (seed | spread));
         // Shifting left and back right loses the high bits, so restored keeps only spread's low
         // bits, sign-extended from the top surviving bit.
         int restored = mix >> valueShift;
         key = restored ^ (restored + state) * 947;
         // found is overwritten on each match, so a later matching index replaces an earlier one.
         if ((Integer.rotateLeft(state, 19) + mix ^ key) == target) {
            found = index;
         }
      }
      return found;
   }

   /**
    * Spreads weights over three slots for up to 64 characters. Each character adds 1 to 4 to one
    * slot, so the total lies between length and 4 times length. Null or empty text gives {0, 0,
    * 0}.
    */
   public int[] histogramString(String text) {
      int seedState = this.seed;
      int reverse = Integer.reverse(seedState);
      int state = 268743118;
      int mix = reverse ^ 0x1004b1ce;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      int[] counts = new int[3];
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(index);
         int step;
         // The product wraps; any value below 2, including negatives, reloads state from seed.
         if ((mix + seedState) * 263 >= 2) {
            step = mix + mix;
         } else {
            state = Integer.reverseBytes(this.seed) ^ seedState;
            step = Integer.reverse(mix) ^ seedState;
         }
         int acc = state + step;
         mix = mix - Integer.rotateRight(seedState, seedState & 0x1f) ^ seedState + ch + acc * acc;
         // Three rounds; the character's low bits set one rotation, so equal states with different
         // characters diverge.
         for (int round = 0; round < 3; round++) {
            mix = (mix ^ Integer.rotateLeft(mix, ch & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f))
                    - (acc * seedState - Integer.rotateLeft(acc, 0x1f & this.seed));
         }
         seedState ^= Integer.rotateLeft(acc, mix & 0x1f) - (this.seed + acc);
         state = acc - (ch ^ seedState ^ Integer.rotateLeft(mix, seedState & 0x1f));
         // The slot index is a non-negative remainder from 0 to 2, and (mix & 3) + 1 adds 1 to 4.
         // Example: mix ending in binary 10 adds 3.
         counts[((Integer.rotateLeft(state, 31) ^ seedState ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
      }
      return counts;
   }

   /**
    * Returns a scaled copy of up to 32 doubles, empty for null, each multiplied by a positive
    * factor (k + 1) / (|mix| + 1) with k from 0 to 127.
    */
   public double[] mixDoubles(double[] values) {
      int seedState = this.seed;
      int reverseBytes = Integer.reverseBytes(seedState);
      int state = 268743366;
      int mix = reverseBytes ^ 0x1004b2c6;
      int index = 0;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      double[] out = new double[length];
      for (; index < length; index++) {
         Double.doubleToLongBits(values[index]);
         // Four rounds, each adjusting either state or seedState depending on a signed comparison
         // with state.
         int rounds = 4;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            if (((state | mix) ^ state & 0x8c) > state) {
               state ^= (state | state) ^ state & 0x300 ^ ((this.seed | state) ^ state & 0x392);
            } else {
               seedState += this.seed ^ seedState;
            }
            rounds = next;
         }
         int spread = seedState ^ ((this.seed | seedState) ^ seedState & 0x303);
         int folded = spread ^ (Integer.reverseBytes(mix) ^ spread);
         seedState = folded ^ (Integer.rotateLeft(folded, this.seed & 0x1f) ^ (folded ^ state));
         // Since the factor is positive, zero stays zero and NaN stays NaN.
         out[index] = values[index] * (((Integer.rotateLeft(state, 9) - mix ^ seedState) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
      }
      return out;
   }

   /**
    * Returns the last index, within the first 32 values, whose mixed state matches target, or -1
    * when none match or the input is null.
    */
   public int findMatchIndex(int[] values, int target) {
      int key = seed ^ target;
      int reverseBytes = Integer.reverseBytes(key);
      int state = 268743861;
      int mix = reverseBytes ^ 0x1004b4b5;
      int length = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int index = 0; index < length; index++) {
         int value = values[index];
         // Two rounds updating key; the branch depends on the signed value seed ^ state.
         for (int round = 0; round < 2; round++) {
            if ((seed ^ state) >= 17) {
               key += (Integer.lowestOneBit(key) ^ state) - Integer.rotateLeft(key, mix & 0x1f);
            } else {
               key ^= (state + round) * 977 + key * round;
            }
         }
         int shift = mix & 0x1f;
         int spread = state - (mix >> shift);
         // Four paths; branches 1, 2 and 3 leave mix unchanged, and 2 subtracts a rotation of
         // spread steered by value.
         int branch = ((seed | key) ^ key & 0x11b) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  if (branch != 3) {
                     Integer.rotateRight(mix, spread & 0x1f);
                  } else {
                     Integer.rotateLeft(key, shift);
                     Integer.rotateLeft(mix, spread & 0x1f);
                  }
               } else {
                  mix -= Integer.rotateRight(spread, value & 0x1f);
               }
            }
         } else {
            mix ^= (key >> (spread & 0x1f)) - (spread - mix);
         }
         Integer.reverse(mix);
         Integer.highestOneBit(value);
         // The new state takes in value directly, so the next element's mixing depends on this
         // one.
         state = seed + mix - (key - value);
         // A later match overwrites found, so the last matching index is returned.
         if ((Integer.rotateLeft(state, 16) - mix ^ key) == target) {
            found = index;
         }
      }
      return found;
   }

   /**
    * Mixes value with seed through a value-driven rotation and a four-way branch, then folds acc
    * and rotated into the result.
    */
   public int mixBits(int value) {
      int key = seed ^ value;
      int mix = Integer.bitCount(key) ^ 0x1004b284;
      int state = 268743300 + ((key + mix) * 541 ^ (mix + 268743300) * 807);
      int acc = ((key | state) ^ state & 0x49) + (state ^ Integer.bitCount(seed));
      // The low five bits of value give the rotation distance for acc.
      int shift = value & 0x1f;
      int rotated = Integer.rotateLeft(acc, shift);
      // Rotating by its own low bits and masking to 0 to 3 chooses which of acc or rotated is
      // adjusted.
      int branch = Integer.rotateRight(rotated, rotated & 0x1f) & 3;
      if (branch != 0) {
         if (branch != 1) {
            if (branch != 2) {
               acc -= (Integer.bitCount(acc) ^ mix) - ((acc | mix) ^ acc & 0x3b);
            } else {
               acc -= ((rotated | rotated) ^ rotated & 0x81) + Integer.rotateRight(rotated, shift);
            }
         } else {
            rotated += mix * rotated + (mix >>> (mix & 0x1f));
         }
      } else {
         rotated -= Integer.rotateLeft(mix, seed & 0x1f);
      }
      // rotated * rotated wraps in int arithmetic before being added to acc.
      return Integer.rotateLeft(acc + rotated * rotated, 22) ^ rotated ^ mix;
   }

   /**
    * Returns a scaled copy of up to 32 doubles, empty for null, with a positive factor (k + 1) /
    * (|mix| + 1) and k from 0 to 127.
    */
   public double[] weighDoubles(double[] values) {
      int seedState = this.seed;
      int bitCount = Integer.bitCount(seedState);
      int state = 268743431;
      int mix = bitCount ^ 0x1004b307;
      int index = 0;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      double[] out = new double[length];
      for (; index < length; index++) {
         int bits = (int) Double.doubleToLongBits(values[index]);
         seedState ^= seedState - state;
         // state ^ (state ^ mix) reduces to mix, so state starts each element equal to mix.
         state ^= state ^ mix;
         int rounds = 2;
         do {
            int current = this.seed;
            if (((seedState | current) ^ seedState & 0x3ab) > state) {
               mix ^= (current + state) * 519;
            } else {
               state ^= Integer.rotateRight(mix, mix & 0x1f) ^ mix + rounds;
            }
         } while (--rounds > 0);
         mix += (mix | seedState) ^ mix & 0x135;
         // A wrapped product masked to 0 to 3; only branch 2 mixes in the bit count of the
         // double's low 32 bits.
         int branch = (mix + state) * 221 & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  mix += (seedState >> (seedState & 0x1f)) - ((this.seed | mix) ^ mix & 0x358);
               } else {
                  seedState += Integer.bitCount(bits) ^ mix ^ ((state | state) ^ state & 0x3be);
               }
            } else {
               seedState = ((mix | bits) ^ mix & 0x2b4) - (state - this.seed);
            }
         } else {
            mix ^= ((this.seed | mix) ^ mix & 0x59) + (state ^ seedState);
         }
         // The sign and special values of the input survive, because the factor is positive and
         // finite.
         out[index] = values[index] * (((Integer.rotateLeft(state, 10) - mix ^ seedState) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
      }
      return out;
   }

   /**
    * Counts the first 32 items under trimmed text plus a hex suffix from "0" to "1f", in
    * LinkedHashMap first-seen order, with null items counted under "".
    */
   public Map<String, Integer> countLabels(String[] items) {
      int seedState = this.seed;
      int reverse = Integer.reverse(seedState);
      int state = 268743663;
      int mix = reverse ^ 0x1004b3ef;
      int length = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int index = 0; index < length; index++) {
         String item = items[index];
         int hash;
         if (item == null) {
            hash = 0;
         } else {
            hash = item.hashCode();
         }
         int current = this.seed;
         seedState ^= (mix | current) ^ mix & 0xdf;
         // The item's hash is subtracted inside the XOR, so each string shifts state before the
         // suffix is computed.
         state = state + (state + mix) * 697 ^ seedState - hash - ((seedState | mix) ^ seedState & 0x356);
         int spread = mix - ((state >> (seedState & 0x1f)) - ((state | hash) ^ state & 0x3e2));
         // The subtraction can wrap, so the branch follows the wrapped difference.
         if (spread - state < seedState) {
            seedState = seedState ^ Integer.reverse(state) ^ state >>> (current & 0x1f);
            spread += this.seed ^ state;
         } else {
            state ^= state >>> (hash & 0x1f) ^ spread * spread;
         }
         mix = spread - (this.seed + spread) * 859;
         String raw = items[index];
         // The suffix comes from state, mix and seedState after this item.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 15) - mix ^ seedState) & 0x1f);
         Integer existing = map.get(key);
         int count = 1;
         if (existing != null) {
            count = 1 + existing.intValue();
         }
         map.put(key, count);
      }
      return map;
   }

   /**
    * Reads the first 32 values from last to first into buckets 0 to 15, ordered by first hit in
    * the LinkedHashMap. Each list stores value XOR the new mix.
    */
   public Map<Integer, List<Integer>> groupByHash(int[] values) {
      int seedState = this.seed;
      int reverse = Integer.reverse(seedState);
      int state = 268743391;
      int mix = reverse ^ 0x1004b2df;
      int index = 0;
      int length;
      if (values == null) {
         length = 0;
      } else {
         length = Math.min(values.length, 32);
      }
      Map<Integer, List<Integer>> map = new LinkedHashMap<>();
      for (; index < length; index++) {
         int value = values[length - 1 - index];
         int spread;
         // An arithmetic shift of state by seedState's low bits, compared as signed ints with
         // seedState.
         if (state >> (seedState & 0x1f) > seedState) {
            spread = state - ((state + seedState) * 43 - state * mix);
         } else {
            int bits = Integer.bitCount(mix) ^ seedState;
            spread = state ^ Integer.lowestOneBit(mix) ^ bits;
         }
         // Byte-reversing the value spreads its low byte into the high bits before the XOR.
         int folded = Integer.reverseBytes(value) ^ spread;
         int current = this.seed;
         int acc = mix + (folded - ((seedState | current) ^ seedState & 0x351));
         Integer.reverse(acc);
         state = (spread ^ ((acc | current) ^ acc & 0xb3)) - (seedState ^ seedState);
         mix = (Integer.bitCount(value) ^ state) - ((seedState | state) ^ seedState & 0xb9);
         // Masking off the sign bit before % 16 keeps the bucket from 0 to 15.
         int bucket = ((Integer.rotateLeft(state, 6) ^ seedState ^ mix) & 0x7fffffff) % 16;
         List<Integer> list = map.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
         }
         list.add(Integer.valueOf(value ^ mix));
      }
      return map;
   }

   /**
    * Counts the first 32 items under trimmed text plus a hex suffix from "0" to "1f", in
    * LinkedHashMap first-seen order.
    */
   public Map<String, Integer> countKeys(String[] items) {
      int seedState = this.seed;
      int reverseBytes = Integer.reverseBytes(seedState);
      int state = 268743866;
      int mix = reverseBytes ^ 0x1004b4ba;
      int length = items == null ? 0 : Math.min(items.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int index = 0; index < length; index++) {
         String item = items[index];
         int hash = item == null ? 0 : item.hashCode();
         seedState -= this.seed * seedState + ((mix | seedState) ^ mix & 0xba);
         int spread = state - mix ^ seedState + mix;
         int offset = mix ^ mix;
         // Four rounds of add-and-multiply on spread, with seedState added each time.
         for (int round = 0; round < 4; round++) {
            spread = (spread + seedState) * 577;
         }
         int folded = spread - (spread * mix ^ ((mix | spread) ^ mix & 0x376)) ^ Integer.rotateRight(mix, this.seed & 0x1f);
         state = folded + (mix + mix + seedState * folded);
         int rounds = 3;
         // Three rounds, for rounds 3, 2 and 1; the hash enters only when the signed test on state
         // passes.
         do {
            if ((Integer.bitCount(state) ^ state) < rounds) {
               seedState -= seedState - hash + (mix - state);
            } else {
               state += offset;
            }
         } while (--rounds > 0);
         String raw = items[index];
         // A hex suffix from 0 to 31 is appended to the trimmed text; a key seen before has its
         // count incremented.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) + mix ^ seedState) & 0x1f);
         Integer existing = map.get(key);
         int count = 1;
         if (existing != null) {
            count = 1 + existing.intValue();
         }
         map.put(key, count);
      }
      return map;
   }
}
