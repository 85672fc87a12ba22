/*
 * Provides a set of independent, deterministic scramblers that turn ints, longs, doubles, strings,
 * arrays and maps into hashed values, bucket maps, histograms, sorted hash arrays or split text.
 * Most methods start a few int registers from the seed field and their own constants. They fold
 * each input element into those registers in turn, using adds, xors, rotates and multiplies that
 * wrap on overflow, and build the output from a final rotate-add-xor of the registers. No method
 * writes a field, so calls need no particular order. Except for mixSeed, which also goes through
 * SeededHasher, results depend only on the arguments and seed. Inputs are capped before looping:
 * arrays at 32 elements, matrices at 16 by 16, strings at 64 characters and generated lists at 64
 * entries, and null inputs are treated as empty.
 */
package app.hash111;

import app.hash121.SeededHasher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ScrambleHasher {
   /**
    * Public and mutable, and read afresh by the methods on every call, so assigning it between
    * calls changes all later outputs; it is not stored anywhere else.
    */
   public int seed;
   public final long salt;

   /**
    * Takes no arguments and sets fixed values, so two instances built this way give identical
    * results until someone reassigns seed.
    */
   public ScrambleHasher() {
      this.seed = 978740;
      this.salt = 649684686L;
   }

   /**
    * Folds at most the first 16 rows and, within each row, the first 16 cells in row-major order.
    * A null matrix or null row adds nothing, so a null or empty matrix returns a value built only
    * from the starting registers. Each cell updates state, acc and mix from the previous cell's
    * values, so swapping two cells changes the result.
    */
   public long hashMatrix(int[][] m) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649684768;
      int mix = bitCount ^ 0x26b96720;
      int rows = m == null ? 0 : Math.min(m.length, 16);

      for(int row = 0; row < rows; ++row) {
         int[] line = m[row];
         if(line != null) {
            int cols = Math.min(line.length, 16);

            for(int col = 0; col < cols; ++col) {
               int value = m[row][col];
               // The rotation amount is the low five bits of seed (0..31). The comparison with the
               // cell value picks one of two candidates, and either candidate then feeds mix
               // below.
               int branch = Integer.rotateLeft(acc, this.seed & 0x1f) >= value ? this.seed + state : mix + (acc ^ state);
               int delta = state - (Integer.highestOneBit(value) ^ state);
               int rotated = Integer.rotateLeft(delta, delta & 0x1f);
               int current = this.seed;
               mix = branch - current + rotated;
               acc = (current + delta) * 191;
               state = delta ^ value + delta;
            }
         }
      }

      // Packs two 32-bit halves into one long: the high half is (rotl(acc,23) - mix) ^ state, and
      // the low half is acc masked with 0xffffffffL. The mask stops sign extension, so for acc =
      // -1 the low half is 0xffffffff and the high half is left untouched by acc.
      return (long)(Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Returns an array as long as the capped input (at most 32). Each output depends on its own
    * value and, through the carried state, acc and mix, on every earlier element, so the same
    * value at two positions usually maps to different outputs.
    */
   public int[] mixArray(int[] a) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649685425;
      int mix = reverseBytes ^ 0x26b969b1;
      int count = a == null ? 0 : Math.min(a.length, 32);
      int[] result = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         int value = a[idx];

         // Each of the two rounds either rewrites acc, when acc + mix equals 28, or folds mix into
         // state. The test is redone after the first round, so the two rounds can take different
         // branches.
         for(int round = 0; round < 2; ++round) {
            if(acc + mix == 28) {
               acc = acc - state ^ (Integer.bitCount(state) ^ mix);
            } else {
               state = (state ^ mix) + (mix ^ mix);
            }
         }

         state -= (mix + acc) * 271 - (state + state) * 645;
         int folded = mix ^ (this.seed ^ state);
         int spread = acc - ((folded + folded) * 7 + (folded ^ folded));
         int rounds = 3;

         // The do-while body runs exactly three times: rounds goes 3, 2, 1 and the loop exits once
         // the pre-decrement reaches 0.
         do {
            folded = (folded ^ spread + spread) + (Integer.lowestOneBit(state) ^ state);
         } while(--rounds > 0);

         acc = state ^ state;
         mix = folded - (state * value - (value + acc));
         // The output element mixes acc rotated by 19 with mix and state. These same registers
         // carry on into the next element.
         result[idx] = Integer.rotateLeft(acc, 19) + mix ^ state;
      }

      return result;
   }

   /**
    * Returns the scrambled values in sorted order, not the inputs. The first pass turns each of up
    * to 32 inputs into a hash that depends on all earlier inputs, and the second pass sorts those
    * hashes.
    */
   public int[] sortInts(int[] v, boolean descending) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 649684725;
      int mix = reverse ^ 0x26b966f5;
      int count = v == null ? 0 : Math.min(v.length, 32);
      int[] result = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         int value = v[idx];
         int base = state - ((mix | state) ^ mix & 0x30e);
         // The low five bits of the value (0..31) serve as the rotate and unsigned-shift distance
         // for this element, so inputs that differ only in higher bits still get the same shift.
         int shift = value & 0x1f;
         acc -= Integer.rotateRight(mix, shift) ^ ((base | base) ^ base & 0x326);
         int rounds = 2;
         int product;

         do {
            product = base * acc;
         } while(--rounds > 0);

         for(int round = 0; round < 2; ++round) {
            int rolled = product ^ Integer.rotateRight(product, shift);
            product = rolled - (rolled * rolled ^ this.seed * base);
         }

         int folded = base ^ (Integer.lowestOneBit(acc) ^ base) - (acc >>> shift);
         mix = (acc + folded) * 527 - (Integer.bitCount(product) ^ folded) ^ product;
         state = folded + (mix - acc ^ folded + folded);
         result[idx] = Integer.rotateLeft(acc, 25) + mix ^ state;
      }

      // insertion sort
      for(int i = 1; i < count; ++i) {
         int key = result[i];

         int j;
         // The comparison is strict, so an element equal to key stops the shifting and ties keep
         // their first-pass order. With descending set, the test flips. For example, [3,1,2]
         // ascending becomes [1,3,2] after i = 1 and then [1,2,3] after i = 2.
         for(j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); --j) {
            result[j + 1] = result[j];
         }

         result[j + 1] = key;
      }

      return result;
   }

   /**
    * Counts up to 32 strings under a key made of the trimmed string plus a hex suffix taken from
    * the running state. A null item counts under "" plus a suffix. The suffix changes as the state
    * moves, so the same string at two positions can land under different keys. The LinkedHashMap
    * keeps keys in first-seen order.
    */
   public Map<String, Integer> countStrings(String[] a) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649685222;
      int mix = bitCount ^ 0x26b968e6;
      int count = a == null ? 0 : Math.min(a.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();

      for(int idx = 0; idx < count; ++idx) {
         String item = a[idx];
         if(item != null) {
            item.hashCode();
         }

         int folded = state + mix ^ ((state | mix) ^ state & 0x3d4);
         state = Integer.bitCount(folded - ((acc >> (folded & 0x1f)) - (folded >> (acc & 0x1f)))) ^ acc;
         // Under wrapping int arithmetic, mix + acc equals acc exactly when mix is 0, so this
         // branch runs only for a zero mix.
         if(mix + acc == acc) {
            state += (this.seed | state) ^ state & 0x81;
            mix ^= Integer.bitCount(acc) ^ mix;
         } else {
            acc -= this.seed * mix;
         }

         String raw = a[idx];
         // Masking with 0x1f keeps the suffix in 0..31, so toHexString appends "0" to "1f". For
         // example, " ab " with a masked value of 26 becomes the key "ab1a".
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x1f);
         Integer previous = counts.get(key);
         // A missing key starts at 1, and each repeat of the same key adds 1 to the stored count.
         int total = 1 + (previous != null ? previous.intValue() : 0);
         counts.put(key, Integer.valueOf(total));
      }

      return counts;
   }

   /**
    * Builds a new LinkedHashMap in the source's iteration order, and only reads the source. Each
    * key becomes prefix + String.valueOf(key) + a hex tag, and each value becomes
    * String.valueOf(value), so null keys and values turn into the text "null". If two entries
    * produce the same new key, the later value replaces the earlier one.
    */
   public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649685537;
      int mix = reverseBytes ^ 0x26b96a21;
      Map<String, String> result = new LinkedHashMap<>();
      if(src == null) {
         return result;
      } else {
         if(prefix == null) {
            prefix = "";
         }

         for(Map.Entry<String, String> entry : src.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Multiplication binds before xor, so this is acc ^ (key.hashCode() * mix). The key's
            // hash therefore enters every later register update for this entry.
            int hashed = acc ^ key.hashCode() * mix;

            for(int round = 0; round < 3; ++round) {
               state = (state ^ (hashed - this.seed ^ hashed - state)) + (mix + round);
            }

            int rotated = Integer.rotateRight(mix, hashed & 0x1f);
            int current = this.seed;
            acc = hashed + (rotated - hashed * current);
            mix ^= (current + mix) * 281;
            // Integer.toHexString prints the int as unsigned without leading zeros, so the tag is
            // 1 to 8 characters long; for example, -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix), String.valueOf(entry.getValue()));
         }

         return result;
      }
   }

   /**
    * Reads the first up-to-32 values from last to first and files value ^ mix into one of 16
    * buckets. A TreeMap iterates bucket numbers in ascending order, and only buckets that received
    * a value appear. The stored numbers are masked, so the originals are not returned as they
    * were.
    */
   public Map<Integer, List<Integer>> bucketByHash(int[] v) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649684878;
      int mix = reverseBytes ^ 0x26b9678e;
      int count = v == null ? 0 : Math.min(v.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();

      for(int idx = 0; idx < count; ++idx) {
         // The index count - 1 - idx walks the capped range backwards, so the last capped element
         // is mixed first.
         int value = v[count - 1 - idx];
         acc ^= (state ^ state) + (mix ^ state);

         for(int round = 0; round < 4; ++round) {
            if((Integer.bitCount(this.seed) ^ acc) < round) {
               acc -= state + acc;
            } else {
               state = acc - mix;
            }
         }

         mix = mix + state * mix + acc + (state + value);
         // Clearing the sign bit before % 16 keeps the bucket in 0..15. For example, -5 becomes
         // 2147483643, and 2147483643 % 16 = 11.
         int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 16;
         List<Integer> list = buckets.get(bucket);
         if(list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         // Each bucket list keeps values in the order they were processed, which is the reverse of
         // their input order.
         list.add(Integer.valueOf(value ^ mix));
      }

      return buckets;
   }

   /**
    * Emits one character per input character, up to 64, so a null or empty string yields "". Each
    * output character depends on all earlier characters through the carried registers.
    */
   public String scrambleString(String s) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649685567;
      int mix = bitCount ^ 0x26b96a3f;
      if(s == null) {
         s = "";
      }

      int length = Math.min(s.length(), 64);
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < length; ++idx) {
         char ch = s.charAt(idx);
         int base = mix ^ state;
         int folded = acc - acc * ch ^ base;

         for(int round = 0; round < 3; ++round) {
            folded += base - (mix >> (this.seed & 0x1f));
         }

         state = (state ^ state * ch) - ((folded ^ mix) - (mix ^ mix));
         int shift = ch & 0x1f;
         int offset;
         // The shift distance comes from the character's low five bits. The left shift can
         // overflow into the sign bit, so this is a comparison of wrapped ints.
         if(mix << shift < folded) {
            folded += (ch + folded) * 677 + (Integer.bitCount(folded) ^ state);
            offset = mix >> shift;
         } else {
            offset = mix & 0x22 ^ (mix | folded);
         }

         acc = folded - offset;
         mix = state - state - (Integer.highestOneBit(this.seed) ^ acc);
         // Masking to six bits and adding 32 limits every output character to codes 32..95, from
         // space to underscore; for example, a masked value of 33 gives 'A'.
         builder.append((char)(((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x3f) + 32));
      }

      return builder.toString();
   }

   /**
    * Follows the same keying and counting as countStrings, but each item's hashCode, or 0 for
    * null, is folded into the registers. Equal strings at different positions can therefore still
    * receive different suffixes.
    */
   public Map<String, Integer> countHashedStrings(String[] a) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649685395;
      int mix = bitCount ^ 0x26b96993;
      int count = a == null ? 0 : Math.min(a.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();

      for(int idx = 0; idx < count; ++idx) {
         String item = a[idx];
         int hash = item == null ? 0 : item.hashCode();
         int folded = acc ^ acc * acc - (state ^ acc);
         // Takes two per-element round keys from the current mix and state. Round 0 uses the first
         // key and round 1 the second.
         int[] keys = new int[]{mix * mix, Integer.reverse(mix) ^ state};

         for(int round = 0; round < 2; ++round) {
            folded ^= folded - keys[round] ^ Integer.rotateRight(state, this.seed & 0x1f);
         }

         int combined = folded ^ (Integer.reverse(hash) ^ mix);
         acc = combined ^ combined - state + (mix + hash) * 863;
         if(Integer.rotateLeft(acc, this.seed & 0x1f) < state) {
            state = state - ((mix | acc) ^ mix & 0x169) ^ (mix - mix ^ acc - this.seed);
         } else {
            acc += Integer.rotateLeft(mix, hash & 0x1f) ^ state - state;
         }

         String raw = a[idx];
         // The suffix is the running value masked to 0..31 in hex, appended to the trimmed string
         // or to "" for null.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x1f);
         Integer previous = counts.get(key);
         int total = 1 + (previous != null ? previous.intValue() : 0);
         counts.put(key, Integer.valueOf(total));
      }

      return counts;
   }

   /**
    * Mixes one int without a loop. A selector taken from x picks one of three adjustments, and a
    * sign-dependent test then picks how mix or result is updated before the final rotate-xor.
    */
   public int mixInt(int x) {
      int mixed = this.seed ^ x;
      int reverseBytes = Integer.reverseBytes(mixed);
      int acc = 649684717;
      int mix = reverseBytes ^ 0x26b966ed;
      // Masking with 3 leaves 0..3. Selector 0 rescales acc, selector 1 multiplies mix, and
      // selectors 2 and 3 both set mix to 0, because mixed - mixed is always 0.
      int selector = (649684717 + x) * 453 & 3;
      if(selector != 0) {
         if(selector != 1) {
            mix = mixed - mixed;
         } else {
            mix *= 649684717;
         }
      } else {
         acc = 649684717 - (mix + mix) * 459;
      }

      int current = this.seed;
      int folded = acc ^ acc * current;
      int product = mixed * current;
      int result = folded ^ (Integer.bitCount(folded) ^ product);
      // product + mix can wrap, so the test compares the wrapped sum with 10 rather than the true
      // sum.
      if(product + mix > 10) {
         mix = mix + ((product | x) ^ product & 0x341) ^ (result - x ^ result + product);
      } else {
         result += (Integer.reverseBytes(mix) ^ result) - (result >> (this.seed & 0x1f));
      }

      // The rotation by 28 is applied to result only; product and mix are xored in unrotated.
      return Integer.rotateLeft(result, 28) ^ product ^ mix;
   }

   /**
    * Returns four counters filled from at most 64 characters, read from last to first. Each
    * character adds a weight of 1 to 4 to one bin, so the bins sum to between length and 4 times
    * length, and all four stay 0 for a null or empty string.
    */
   public int[] charHistogram(String s) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649685110;
      int mix = reverseBytes ^ 0x26b96876;
      if(s == null) {
         s = "";
      }

      int length = Math.min(s.length(), 64);
      int[] histogram = new int[4];

      for(int idx = 0; idx < length; ++idx) {
         // Reading from the end means the last capped character goes through the registers first.
         char ch = s.charAt(length - 1 - idx);
         int current = this.seed;
         int folded = acc - (mix >>> (current & 0x1f));
         // The low two bits of state times the character pick the update. On 0, a delta is
         // subtracted from mix; on 1, mix is rewritten; on 2, folded is rotated by the character;
         // on 3, a shifted folded is subtracted from mix.
         int selector = state * ch & 3;
         int delta;
         if(selector != 0) {
            if(selector == 1) {
               mix ^= ((state | mix) ^ state & 0x20a) - (mix + folded) * 355;
            } else if(selector == 2) {
               int rotated = Integer.rotateRight(mix, folded & 0x1f);
               folded = Integer.rotateRight(folded, ch & 0x1f) + rotated;
            } else if(selector != 3) {
               folded ^= (current | mix) ^ mix & 0xcc;
            } else {
               delta = folded >>> (folded & 0x1f);
               mix -= delta;
            }
         } else {
            delta = (Integer.highestOneBit(ch) ^ state) - (state + state);
            mix -= delta;
         }

         int offset;
         if(folded + ch != mix) {
            mix ^= this.seed + mix;
            offset = state >> (mix & 0x1f);
         } else {
            offset = (state | state) ^ state & 0x296;
         }

         int sum = folded + offset;
         acc = sum - (((sum | ch) ^ sum & 0x338) - (ch ^ sum));
         int latest = this.seed;
         state ^= (state + latest) * 753 + Integer.rotateRight(state, latest & 0x1f);
         // The bin index is the mixed value with its sign bit cleared, taken % 4, which gives
         // 0..3. The weight is (mix & 3) + 1, so for mix = 6 the chosen bin grows by 3.
         histogram[((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
      }

      return histogram;
   }

   /**
    * Processes the first up-to-32 values from last to first and files value ^ mix into one of 8
    * buckets. The buckets are kept in a TreeMap, so keys iterate in ascending order and only
    * buckets that were filled appear.
    */
   public Map<Integer, List<Integer>> bucketIntsByMod(int[] nums) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649685161;
      int mix = bitCount ^ 0x26b968a9;
      int count = nums == null ? 0 : Math.min(nums.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();

      for(int idx = 0; idx < count; ++idx) {
         int value = nums[count - 1 - idx];
         if(acc - mix < 13) {
            int scaled = acc - (state + value) * 681;
            acc = scaled - ((mix | scaled) ^ mix & 0x38b);
         } else {
            // State shifts left by the value's low five bits. Bits pushed past bit 31 are lost, so
            // a large shift can leave state at 0.
            state <<= value & 0x1f;
         }

         int folded = acc + ((this.seed + state) * 823 + mix * acc);
         int rounds = 3;

         // Runs three rounds, in which folded and state feed each other. State's update reads the
         // folded value just computed in the same round.
         do {
            folded -= Integer.rotateRight(folded, folded & 0x1f) - ((state | folded) ^ state & 0x200);
            state += folded >>> (mix & 0x1f) ^ (mix + mix) * 997;
         } while(--rounds > 0);

         int reduced = folded - (Integer.bitCount(folded) ^ folded ^ (Integer.highestOneBit(folded) ^ folded));
         acc = reduced ^ Integer.rotateRight(reduced, reduced & 0x1f);
         mix -= mix * state + this.seed * acc;
         // The cleared sign bit followed by % 8 keeps every bucket number in 0..7.
         int bucket = ((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 8;
         List<Integer> list = buckets.get(bucket);
         if(list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         list.add(Integer.valueOf(value ^ mix));
      }

      return buckets;
   }

   /**
    * Produces one character in 32..95 for each of up to 64 input characters, taking the input from
    * the end. Output position i therefore comes from input position length - 1 - i, mixed with
    * everything that came after it in the input.
    */
   public String shuffleText(String s) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649684901;
      int mix = reverseBytes ^ 0x26b967a5;
      if(s == null) {
         s = "";
      }

      int length = Math.min(s.length(), 64);
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < length; ++idx) {
         char ch = s.charAt(length - 1 - idx);
         int current = this.seed;
         int folded = mix - (state * ch - (state ^ current));
         state = state - acc - (folded - folded);
         int spread = folded + (folded - current - (state + state) * 99);
         Integer.rotateLeft(state, spread & 0x1f);

         for(int round = 0; round < 3; ++round) {
            spread ^= this.seed ^ spread;
         }

         int rounds = 3;
         acc ^= spread << (this.seed & 0x1f);

         // The rounds counter is 3, 2, then 1, and the test compares spread - seed with it. The
         // same spread can take different branches across the three rounds.
         do {
            if(spread - this.seed < rounds) {
               state += spread * state;
            } else {
               acc ^= state - spread;
            }
         } while(--rounds > 0);

         mix = (state | ch) ^ state & 0x316;
         // The rotate-add-xor is masked to six bits and lifted by 32, which gives the same
         // printable range as scrambleString.
         builder.append((char)(((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
      }

      return builder.toString();
   }

   /**
    * Folds up to 32 longs in input order and returns a 64-bit value packed the same way as
    * hashMatrix.
    */
   public long hashLongs(long[] v) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649684766;
      int mix = reverseBytes ^ 0x26b9671e;
      int count = v == null ? 0 : Math.min(v.length, 32);

      for(int idx = 0; idx < count; ++idx) {
         long value = v[idx];
         // Xoring the value with its unsigned upper half and casting to int combines the two
         // halves; for example, 0x0000000100000002L folds to 1 ^ 2 = 3.
         int folded = (int)(value ^ value >>> 32);
         int base = (Integer.highestOneBit(state) ^ state) - (mix + folded);
         int spread = base + (base - base);
         int delta = state - mix ^ mix;
         acc = spread ^ Integer.rotateLeft(state, spread & 0x1f) - (Integer.reverseBytes(this.seed) ^ spread);
         int rounds = 4;

         // Four rounds with rounds equal to 4, 3, 2 and 1. The test (acc ^ rounds) != rounds holds
         // whenever acc is nonzero, so a zero acc takes the other branch in every round.
         do {
            if((acc ^ rounds) != rounds) {
               state += delta ^ folded ^ (delta ^ acc);
            } else {
               state -= delta ^ delta;
            }
         } while(--rounds > 0);

         if(delta - folded == state) {
            acc -= state ^ acc;
            mix = delta - this.seed * acc;
         } else {
            mix = Integer.reverse(delta) ^ state;
         }
      }

      // The high 32 bits are (rotl(acc,18) + mix) ^ state. The low 32 bits are acc masked to avoid
      // sign extension into the high half.
      return (long)(Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Processes the first up-to-32 values in input order and files value ^ mix into one of 16
    * ascending TreeMap buckets. Each element's bucket depends on all earlier elements through the
    * carried registers.
    */
   public Map<Integer, List<Integer>> bucketValues(int[] a) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649685145;
      int mix = bitCount ^ 0x26b96899;
      int count = a == null ? 0 : Math.min(a.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();

      for(int idx = 0; idx < count; ++idx) {
         int value = a[idx];
         int base = mix + ((state ^ mix) - (Integer.reverse(this.seed) ^ acc));
         int shift = state & 0x1f;
         int spread = acc + (base - value ^ Integer.rotateLeft(acc, shift));
         acc = spread + ((state >> (this.seed & 0x1f)) + (spread ^ value));
         int zero = acc ^ acc;
         Integer.rotateLeft(base, shift);

         // The shift by the seed's low five bits is the same in every round, so the four rounds
         // subtract values that differ only as state changes.
         for(int round = 0; round < 4; ++round) {
            state -= acc - base ^ base << (this.seed & 0x1f);
         }

         mix = base ^ zero + (base + acc) * 325;
         // Clearing the sign bit and taking % 16 keeps the bucket in 0..15.
         int bucket = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 16;
         List<Integer> list = buckets.get(bucket);
         if(list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         list.add(Integer.valueOf(value ^ mix));
      }

      return buckets;
   }

   /**
    * Returns up to 32 values, each computed as the input times an integer factor of 1..128 divided
    * by |mix| + 1. Both factor and divisor are positive, so each result keeps its input's sign,
    * and zero, NaN and infinities stay as they are.
    */
   public double[] scaleDoubles(double[] a) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649685671;
      int mix = reverseBytes ^ 0x26b96aa7;
      int count = a == null ? 0 : Math.min(a.length, 32);
      double[] result = new double[count];

      for(int idx = 0; idx < count; ++idx) {
         // Only the low 32 bits of the double's bit pattern are kept, and they feed only the
         // rotate distance inside the round loop.
         int bits = (int)Double.doubleToLongBits(a[idx]);
         int base;
         if(mix >> (state & 0x1f) != state) {
            base = state - state * mix;
            acc ^= base - mix;
         } else {
            base = state + ((Integer.highestOneBit(state) ^ state) - (state - acc));
         }

         int rounds = 3;

         do {
            if((Integer.bitCount(mix) ^ acc) < 3) {
               acc -= Integer.rotateRight(base, bits & 0x1f);
            } else {
               base += (this.seed | base) ^ base & 0x32e;
            }
         } while(--rounds > 0);

         acc += acc * mix;
         mix ^= Integer.highestOneBit(base) ^ mix;
         state = base - mix * base;
         // Converting mix to double before Math.abs avoids the int case where the absolute value
         // of Integer.MIN_VALUE stays negative. For example, an input of 2.0 with a masked value
         // of 5 and mix = -3 gives 2.0 * 6 / 4 = 3.0.
         result[idx] = a[idx] * (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double)mix) + 1.0);
      }

      return result;
   }

   /**
    * Runs s through a fresh SeededHasher's mixInt first and then mixes that output with this seed,
    * so the result also depends on SeededHasher's behavior.
    */
   public int mixSeed(int s) {
      int seeded = new SeededHasher().mixInt(s);
      int mixed = this.seed ^ seeded;
      int reverseBytes = Integer.reverseBytes(mixed);
      int acc = 649685562;
      int mix = reverseBytes ^ 0x26b96a3a;

      for(int round = 0; round < 1; ++round) {
         acc ^= ((this.seed | mixed) ^ mixed & 0x253) - (acc + acc);
         mixed ^= mixed - mix;
      }

      // The arithmetic shift distance comes from the low five bits of the SeededHasher output.
      int shifted = acc - (acc >> (seeded & 0x1f) ^ (mix ^ mix));
      int folded = this.seed ^ mix ^ shifted + mix ^ mix;

      for(int round = 0; round < 3; ++round) {
         folded -= folded;
      }

      return mixed ^ Integer.rotateLeft(shifted, 17) - (folded + ((folded ^ folded) + (shifted + mixed)));
   }

   /**
    * Returns min(64, max(0, n)) longs, so negative n yields an empty list and any n above 64
    * yields 64 entries. n also seeds the registers, so the list for one n need not be a prefix of
    * the list for a larger n.
    */
   public List<Long> generateLongs(int n) {
      int mixed = this.seed ^ n;
      int reverseBytes = Integer.reverseBytes(mixed);
      int acc = 649684843;
      int mix = reverseBytes ^ 0x26b9676b;
      List<Long> result = new ArrayList<>();
      int count = Math.min(64, Math.max(0, n));

      for(int idx = 0; idx < count; ++idx) {
         int product = mixed * acc;
         // The low two bits of mixed times acc choose the update. Selectors 1 and 2 change mix,
         // selector 3 rebuilds mixed from acc, and selector 0 subtracts a shifted delta from
         // mixed.
         int selector = product & 3;
         int delta;
         if(selector != 0) {
            if(selector == 1) {
               mix ^= Integer.rotateRight(acc, acc & 0x1f) - product;
            } else if(selector == 2) {
               mix ^= (this.seed + mixed) * 291 ^ mixed + acc;
            } else if(selector != 3) {
               acc ^= mixed ^ idx;
            } else {
               mixed = Integer.rotateLeft(acc, mix & 0x1f);
               delta = (mix + acc) * 65;
               mixed -= delta;
            }
         } else {
            delta = (mix << (mixed & 0x1f)) + this.seed * mixed;
            mixed -= delta;
         }

         for(int round = 0; round < 3; ++round) {
            acc = acc & 0x2f0 ^ (acc | acc);
            mix += this.seed * mixed - (mixed + mixed);
         }

         // The left shift by idx & 0x1f means indexes 32..63 reuse the shift distances 0..31.
         int spread = acc << (idx & 0x1f) ^ (mix + acc) * 891;
         acc = spread + (Integer.highestOneBit(mix) ^ spread);
         mixed = Integer.rotateLeft(acc, mix & 0x1f) - (mixed - acc);
         // Each long packs (rotl(acc,20) + mix) ^ mixed in its high half and acc, masked to avoid
         // sign extension, in its low half.
         result.add(Long.valueOf((long)(Integer.rotateLeft(acc, 20) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
      }

      return result;
   }

   /**
    * Does not compare array elements with target directly. It scrambles each of the first 32
    * elements and compares the scrambled value with target. Because found is overwritten on every
    * match, it returns the last matching index, and -1 when nothing matches or the array is null
    * or empty.
    */
   public int indexOfValue(int[] arr, int target) {
      int mixed = this.seed ^ target;
      int bitCount = Integer.bitCount(mixed);
      int acc = 649685270;
      int mix = bitCount ^ 0x26b96916;
      int count = arr == null ? 0 : Math.min(arr.length, 32);
      int found = -1;

      for(int idx = 0; idx < count; ++idx) {
         int value = arr[idx];
         int current = this.seed;
         int folded = (mix ^ (mixed ^ current ^ (acc + acc) * 427)) + ((mixed | acc) ^ mixed & 0x5d);
         acc -= acc - value + (folded - current);
         mix = folded ^ mixed;
         int selector = Integer.rotateLeft(mixed, acc & 0x1f) & 3;
         if(selector != 0) {
            if(selector != 1) {
               if(selector != 2) {
                  mix = (mix | mixed) ^ mixed & 0x330;
               } else {
                  mixed = value + mix + (mixed ^ acc);
               }
            } else {
               mix += mix * acc - (acc - mix);
            }
         } else {
            acc += mix >>> (this.seed & 0x1f);
         }

         // Only this mixed value is compared with target. The raw arr[idx] reaches it only through
         // acc and the selector branches.
         if((Integer.rotateLeft(acc, 17) + mix ^ mixed) == target) {
            found = idx;
         }
      }

      return found;
   }

   /**
    * Files each of up to 32 values, xored with a mask, into one of 8 buckets in a LinkedHashMap,
    * so buckets appear in the order they were first used. The bucket choice and the mask are
    * computed from seed, state and acc only, without reading the value, so they depend only on the
    * position.
    */
   public Map<Integer, List<Integer>> bucketPairs(int[] arr) {
      int state = this.seed;
      Integer.reverseBytes(state);
      int count = arr == null ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
      int acc = 649685467;

      for(int idx = 0; idx < count; ++idx) {
         int value = arr[idx];
         int current = this.seed;
         int folded = state - acc ^ state - current;
         state -= ((state | current) ^ state & 0x38d) + (current ^ state);
         int rounds = 2;

         do {
            folded ^= (this.seed | state) ^ state & 0x1e3;
            state += Integer.rotateLeft(state, acc & 0x1f);
         } while(--rounds > 0);

         int combined = folded + (acc + state);
         acc ^= state << (state & 0x1f);
         // Clearing the sign bit and taking % 8 keeps the bucket in 0..7.
         int bucket = ((Integer.rotateLeft(acc, 7) + combined ^ state) & 0x7fffffff) % 8;
         List<Integer> list = buckets.get(bucket);
         if(list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         // The stored number is value ^ combined, so it differs from the input whenever combined
         // is nonzero.
         list.add(Integer.valueOf(value ^ combined));
      }

      return buckets;
   }

   /**
    * Splits the first 64 characters into consecutive, non-empty chunks, and the chunks joined back
    * together equal that prefix. A null or empty string gives an empty list. For example, cuts
    * after characters 1 and 3 of "abc" give ["a", "bc"].
    */
   public List<String> splitChunks(String s) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 649684743;
      int mix = reverse ^ 0x26b96707;
      if(s == null) {
         s = "";
      }

      int length = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < length; ++idx) {
         char ch = s.charAt(idx);
         int folded = acc ^ (acc * acc ^ mix >>> (ch & 0x1f));
         int spread = state + (Integer.bitCount(ch) ^ mix);
         int scaled = mix + (folded + mix) * 349;
         acc = folded - (Integer.rotateLeft(folded, spread & 0x1f) ^ spread << (folded & 0x1f));
         mix = scaled - ((scaled | acc) ^ scaled & 0x344);
         int delta = spread - (this.seed ^ acc);
         Integer.rotateLeft(delta, mix & 0x1f);

         for(int round = 0; round < 2; ++round) {
            mix = (delta | delta) ^ delta & 0xcd;
         }

         state = delta ^ mix + ch;
         builder.append(ch);
         // close the chunk when the low bit of the mixed state is clear
         if(((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 1) == 0) {
            // A fresh builder starts the next chunk, so no character is shared between two chunks.
            chunks.add(builder.toString());
            builder = new StringBuilder();
         }
      }

      // Characters appended after the last cut would otherwise be lost, so the unfinished builder
      // is flushed as the final chunk.
      if(builder.length() > 0) {
         chunks.add(builder.toString());
      }

      return chunks;
   }

   /**
    * Mixes one int without a loop. A selector taken from folded picks whether acc is rebuilt from
    * a, acc is rebuilt from spread, or spread is shifted, and the final rotate-subtract-xor
    * combines acc, spread and folded.
    */
   public int mixTwo(int a) {
      int reverse = Integer.reverse(this.seed ^ a);
      int acc = 649685009;
      int mix = reverse ^ 0x26b96811;
      int square = mix * mix;
      int folded = square - (this.seed * mix - (square + 649685009) * 407);
      int spread = mix + Integer.rotateRight(mix, 17);
      // Addition binds before &, so this is (constant + folded) & 3, which gives 0..3. Selectors 2
      // and 3 both take the spread branch.
      int selector = 649685009 + folded & 3;
      if(selector != 0) {
         if(selector != 1) {
            spread -= folded - 649685009;
         } else {
            acc = 649685009 + (0x11 ^ (0x26b96811 | spread) ^ 649685009 - spread);
         }
      } else {
         acc = 0x26b96811 ^ (0x26b96811 | a) - (spread << 17);
      }

      // The rotation by 3 applies to the masked acc expression only; spread and folded are applied
      // after it.
      return Integer.rotateLeft((a | acc) ^ acc & 0x3e ^ acc, 3) - spread ^ folded;
   }

   /**
    * Works like charHistogram but reads forward and has 13 bins. Each character adds 1..4 to one
    * bin, and a null or empty string leaves all 13 bins at 0.
    */
   public int[] letterHistogram(String s) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 649685598;
      int mix = reverse ^ 0x26b96a5e;
      if(s == null) {
         s = "";
      }

      int length = Math.min(s.length(), 64);
      int[] histogram = new int[13];

      for(int idx = 0; idx < length; ++idx) {
         char ch = s.charAt(idx);
         int folded;
         // The comparisons here and below act on wrapped ints, so a sign flip from overflow can
         // switch the branch.
         if((state ^ mix) >= acc) {
            folded = acc ^ (mix ^ ch);
            mix -= Integer.reverse(ch) ^ state ^ (Integer.reverse(folded) ^ state);
         } else {
            folded = acc + (state << (mix & 0x1f));
         }

         int combined = ch | mix;
         state = state + ((mix | state) ^ mix & 0xe8 ^ mix + state) ^ (mix & 0xe2 ^ combined ^ Integer.rotateRight(folded, this.seed & 0x1f));
         if(state << (state & 0x1f) > folded) {
            folded ^= ((mix | folded) ^ mix & 0x131) - (combined ^ mix & 0x259);
         } else {
            state *= this.seed;
         }

         acc = folded + (state + folded) * 61;
         // Clearing the sign bit and taking % 13 keeps the bin in 0..12, and (mix & 3) + 1 keeps
         // the weight in 1..4.
         histogram[((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
      }

      return histogram;
   }

   /**
    * Mixes one int without a loop. It compares folded, shifted arithmetically by the low five bits
    * of product, with x, and the outcome decides how folded and offset are built before the final
    * combination.
    */
   public int mixThree(int x) {
      int mixed = this.seed ^ x;
      int mix = Integer.reverseBytes(mixed) ^ 0x26b96845;
      int product = 649685061 * x;
      int folded = mixed - ((product ^ product) + (mix + mixed) * 673);
      int spread = (product | folded) ^ product & 0x3bd ^ (folded ^ product);
      int shift = product & 0x1f;
      int offset;
      if(folded >> shift > x) {
         folded = (product >>> (this.seed & 0x1f)) + (x ^ spread);
         offset = spread - Integer.rotateRight(product, shift);
      } else {
         offset = (Integer.bitCount(x) ^ spread) - this.seed * product;
      }

      // Returns (rotl(product,7) - offset) ^ folded. Product is x times a fixed constant, so it
      // wraps for most x.
      return Integer.rotateLeft(product, 7) - offset ^ folded;
   }

   /**
    * Like sortInts, sorts the scrambled values rather than the inputs. Each of up to 32 inputs is
    * first replaced by a hash that carries the state of all earlier elements.
    */
   public int[] selectSort(int[] a, boolean descending) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649685110;
      int mix = bitCount ^ 0x26b96876;
      int count = a == null ? 0 : Math.min(a.length, 32);
      int[] result = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         int value = a[idx];
         mix -= ((acc | mix) ^ acc & 0x1d1) + (mix ^ mix);

         // Four rounds with remaining at 3, 2, 1 and 0. The remaining value enters scaled, so each
         // round adds a different term.
         for(int remaining = 3; remaining >= 0; --remaining) {
            int scaled = acc - (mix + state) * 533;
            acc = scaled - ((scaled + remaining) * 623 + ((mix | scaled) ^ mix & 0x64));
         }

         acc ^= (this.seed | state) ^ state & 0x78 ^ state - value;
         state -= value * acc;
         result[idx] = Integer.rotateLeft(acc, 19) + mix ^ state;
      }

      // selection sort
      for(int i = 0; i < count; ++i) {
         int best = i;

         for(int j = i + 1; j < count; ++j) {
            // Each pass picks the smallest, or with descending the largest, value of the unsorted
            // tail and swaps it into position i. For example, [3,1,2] ascending becomes [1,3,2]
            // after i = 0 and [1,2,3] after i = 1.
            if(descending ? result[j] > result[best] : result[j] < result[best]) {
               best = j;
            }
         }

         int swap = result[i];
         result[i] = result[best];
         result[best] = swap;
      }

      return result;
   }

   /**
    * Emits one character in 32..95 for each of up to 64 input characters, read forward. The
    * character also sets a left-shift distance for state, so characters that differ only above
    * their low five bits still change acc through the round loop.
    */
   public String foldText(String text) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 649684852;
      int mix = reverse ^ 0x26b96774;
      if(text == null) {
         text = "";
      }

      int length = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < length; ++idx) {
         char ch = text.charAt(idx);
         int folded = (Integer.reverse(acc) ^ acc) + (state + state);
         int spread = mix + ((Integer.reverseBytes(acc) ^ folded) - ((this.seed | folded) ^ folded & 0xe0));
         state = spread + folded + (folded << (ch & 0x1f));

         // The first branch runs when seed times acc differs from acc. The two rounds can differ,
         // because the first round changes acc.
         for(int round = 0; round < 2; ++round) {
            if(this.seed * acc != acc) {
               acc -= (state + ch) * 201;
            } else {
               acc += acc >> (acc & 0x1f) ^ (spread + acc) * 511;
            }
         }

         int selector = (state ^ acc) & 3;
         if(selector != 0) {
            if(selector != 1) {
               spread += (this.seed | spread) ^ spread & 0xf4 ^ spread >> (state & 0x1f);
            } else {
               state -= spread ^ spread ^ (Integer.highestOneBit(spread) ^ state);
            }
         } else {
            spread ^= Integer.reverseBytes(ch) ^ acc ^ acc - acc;
         }

         mix = spread - (Integer.rotateRight(acc, state & 0x1f) + (state - spread));
         // Masking to six bits and adding 32 keeps the output within codes 32..95.
         builder.append((char)(((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x3f) + 32));
      }

      return builder.toString();
   }

   /**
    * Uses the same scaling shape as scaleDoubles: each input is multiplied by a factor of 1..128
    * and divided by |mix| + 1, so it keeps its sign. The registers differ, so the factors differ
    * from those of scaleDoubles.
    */
   public double[] weightDoubles(double[] a) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 649685126;
      int mix = reverse ^ 0x26b96886;
      int count = a == null ? 0 : Math.min(a.length, 32);
      double[] result = new double[count];

      for(int idx = 0; idx < count; ++idx) {
         int bits = (int)Double.doubleToLongBits(a[idx]);
         int base = mix - (state << (state & 0x1f));

         // Two rounds with remaining at 1 and then 0. In the second round, the term scaled *
         // remaining is 0.
         for(int remaining = 1; remaining >= 0; --remaining) {
            int scaled = acc + ((base + base) * 175 ^ (Integer.reverseBytes(this.seed) ^ acc));
            acc = scaled + (state * scaled ^ scaled * remaining);
         }

         mix = base ^ (Integer.reverse(bits) ^ state);
         state *= state;
         int selector = ((state | mix) ^ state & 0x1a5) & 3;
         if(selector != 0) {
            if(selector != 1) {
               mix = Integer.bitCount(this.seed) ^ acc;
            } else {
               mix -= (state + mix) * 103 + (mix - bits);
            }
         } else {
            acc ^= Integer.reverse(mix) ^ mix;
         }

         // Dividing by the double |mix| + 1 is always at least 1, and the int case of
         // Integer.MIN_VALUE cannot stay negative here.
         result[idx] = a[idx] * (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double)mix) + 1.0);
      }

      return result;
   }

   /**
    * Sorts scrambled hashes of up to 32 inputs with the same stable insertion sort as sortInts,
    * using a different mixing pass.
    */
   public int[] insertSort(int[] a, boolean descending) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649685197;
      int mix = reverseBytes ^ 0x26b968cd;
      int count = a == null ? 0 : Math.min(a.length, 32);
      int[] result = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         // Adding mix before mixing can wrap past the int range, which simply becomes part of the
         // hash.
         int value = a[idx] + mix;
         int current = this.seed;
         acc += value + (acc - current);
         int base = mix + state;
         int folded = state ^ acc - current - (state + acc);
         int rounds = 3;

         do {
            folded += (acc + folded) * 771;
            acc += base - base;
         } while(--rounds > 0);

         state = folded - (base + folded) * 55;
         Integer.bitCount(state);

         for(int round = 0; round < 3; ++round) {
            acc = base - acc - (acc - state);
         }

         mix = base - (this.seed + base);
         result[idx] = Integer.rotateLeft(acc, 1) - mix ^ state;
      }

      // insertion sort
      for(int i = 1; i < count; ++i) {
         int key = result[i];

         int j;
         // The strict comparison keeps equal hashes in first-pass order, and descending flips the
         // test.
         for(j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); --j) {
            result[j + 1] = result[j];
         }

         result[j + 1] = key;
      }

      return result;
   }

   /**
    * Returns one scrambled int per input, up to 32. Each output depends on its value and on all
    * earlier ones through acc and state.
    */
   public int[] spreadInts(int[] v) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649685163;
      int mix = reverseBytes ^ 0x26b968ab;
      int count = v == null ? 0 : Math.min(v.length, 32);
      int[] result = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         int value = v[idx];
         int base = state + state * mix;
         // Depending on this wrapped comparison, state is set either from seed times mix or from a
         // mix of base and the value. Only the second path reads the value.
         if((mix ^ base) > base) {
            Integer.reverseBytes(value);
            Integer.highestOneBit(this.seed);
            state = this.seed * mix;
         } else {
            state = base + ((base + value) * 391 - ((value | base) ^ base & 0x29));
         }

         // Four rounds in which acc is rotated right by the low five bits of state and folded with
         // itself, so acc takes in the state chosen above.
         for(int round = 0; round < 4; ++round) {
            acc += Integer.rotateRight(acc, state & 0x1f) ^ (state ^ acc);
         }

         acc = acc + (mix + mix + (Integer.lowestOneBit(this.seed) ^ state)) ^ (Integer.bitCount(mix) ^ mix ^ ((state | mix) ^ state & 0x3a));
         result[idx] = Integer.rotateLeft(acc, 1) - mix ^ state;
      }

      return result;
   }

   /**
    * Folds up to 32 longs from last to first, reducing each to an int by xoring its halves. It
    * returns a long packed as (rotl(acc,20) ^ state ^ mix) in the high half and acc in the low
    * half.
    */
   public long hashLongsReversed(long[] v) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 649685608;
      int mix = reverse ^ 0x26b96a68;
      int count = v == null ? 0 : Math.min(v.length, 32);

      for(int idx = 0; idx < count; ++idx) {
         long value = v[count - 1 - idx];
         int folded = (int)(value ^ value >>> 32);
         int base = state - (mix - acc ^ this.seed * acc);
         // The low two bits of base ^ mix choose the update. Selector 3 folds the element into
         // acc, selector 2 clears some bits of base, selector 1 doubles mix and adds base, and
         // selector 0 xors mix with its byte reverse.
         int selector = (base ^ mix) & 3;
         if(selector != 0) {
            if(selector != 1) {
               if(selector != 2) {
                  acc += (folded | mix) ^ mix & 0x376 ^ (Integer.bitCount(acc) ^ mix);
               } else {
                  base -= (base | base) ^ base & 0xbf;
               }
            } else {
               mix += base + mix;
            }
         } else {
            mix ^= Integer.reverseBytes(mix);
         }

         int spread = mix << (this.seed & 0x1f) ^ ((base | acc) ^ base & 0x3e5) ^ mix;
         int rounds = 2;
         int current;

         // The do-while runs twice. Because the body always runs at least once, current is
         // definitely assigned before it is read after the loop.
         do {
            acc ^= base & 0x134 ^ (base | acc);
            current = this.seed;
            base = (acc | current) ^ acc & 0x2e8;
         } while(--rounds > 0);

         mix = spread - (((base | current) ^ base & 0x200) + (Integer.reverseBytes(current) ^ spread));
         state = base & 0x35f ^ (base | acc);
      }

      return (long)(Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Splits the first 64 characters into non-empty tokens that join back into that prefix. It cuts
    * after a character when bit 1 of the mixed value is clear, and it returns an empty list for a
    * null or empty string.
    */
   public List<String> splitTokens(String s) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 649685469;
      int mix = reverseBytes ^ 0x26b969dd;
      if(s == null) {
         s = "";
      }

      int length = Math.min(s.length(), 64);
      List<String> tokens = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < length; ++idx) {
         char ch = s.charAt(idx);
         acc ^= (mix + ch) * 823 - (state + acc);
         Integer.rotateLeft(mix, mix & 0x1f);

         for(int round = 0; round < 2; ++round) {
            mix -= Integer.rotateRight(state, state & 0x1f) ^ ((this.seed | mix) ^ mix & 0x342);
         }

         int current = this.seed;
         mix -= (acc + current) * 357;
         state = (state - (Integer.reverseBytes(current) ^ state ^ acc - acc)) * mix ^ acc << (mix & 0x1f);
         builder.append(ch);
         // close the token when bit 1 of the mixed state is clear
         if(((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 2) == 0) {
            // The cut adds the current token and starts a fresh builder. Any trailing characters
            // are flushed after the loop.
            tokens.add(builder.toString());
            builder = new StringBuilder();
         }
      }

      if(builder.length() > 0) {
         tokens.add(builder.toString());
      }

      return tokens;
   }

   /**
    * Returns min(64, max(0, n)) longs. The countdown remaining = count - 1 - idx only takes part
    * in the test below, and n also seeds mixed.
    */
   public List<Long> generateSequence(int n) {
      int mixed = this.seed ^ n;
      int reverseBytes = Integer.reverseBytes(mixed);
      int acc = 649685453;
      int mix = reverseBytes ^ 0x26b969cd;
      List<Long> result = new ArrayList<>();
      int count = Math.min(64, Math.max(0, n));

      for(int idx = 0; idx < count; ++idx) {
         int remaining = count - 1 - idx;
         // With remaining at least 0, this holds when acc is non-negative and acc + remaining does
         // not wrap past Integer.MAX_VALUE. For example, acc = -1 and remaining = 5 give 4 >= 5,
         // which is false, so mixed keeps its value.
         if(acc + remaining >= remaining) {
            mixed = acc * mix;
         }

         int folded = mixed - mix + (Integer.bitCount(this.seed) ^ mixed);
         Integer.reverseBytes(mixed);
         Integer.bitCount(folded);

         for(int round = 0; round < 4; ++round) {
            folded += folded - mix + (mix - folded);
         }

         acc = folded - Integer.rotateLeft(mix, mixed & 0x1f);
         mix ^= ((mix | acc) ^ mix & 0x132) - Integer.rotateRight(acc, mix & 0x1f);
         mixed = this.seed ^ mix;
         result.add(Long.valueOf((long)(Integer.rotateLeft(acc, 18) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
      }

      return result;
   }

   /**
    * Files each of up to 32 values, xored with mix, into one of 12 buckets in a LinkedHashMap, so
    * buckets appear in first-used order.
    */
   public Map<Integer, List<Integer>> bucketByRemainder(int[] v) {
      int state = this.seed;
      int mix = 0x26b968bb ^ Integer.reverseBytes(state);
      int count = v == null ? 0 : Math.min(v.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

      for(int idx = 0; idx < count; ++idx) {
         int value = v[idx];
         int folded = state + mix ^ (mix ^ state);
         int shift = mix & 0x1f;
         int spread = state - (Integer.rotateRight(state, shift) ^ ((mix | mix) ^ mix & 0x160));
         // Without overflow, a square exceeds the value for any int other than 0 and 1. This
         // branch therefore runs for spread 0 or 1, or when the product wraps.
         if(spread * spread <= spread) {
            folded = spread >> shift;
         }

         int combined = folded + (folded * folded - (folded ^ value));
         int xored = combined ^ mix;
         int current = this.seed;
         state = xored ^ mix + current;
         mix = state >>> (current & 0x1f) ^ combined - combined;
         // Clearing the sign bit and taking % 12 keeps the bucket in 0..11. For example, -5
         // becomes 2147483643, and 2147483643 % 12 = 3.
         int bucket = ((Integer.rotateLeft(combined, 4) + mix ^ state) & 0x7fffffff) % 12;
         List<Integer> list = buckets.get(bucket);
         if(list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         list.add(Integer.valueOf(value ^ mix));
      }

      return buckets;
   }

   /**
    * Takes the greatest common divisor of two positive longs built from |x| and |k| plus a small
    * register offset, and xors the gcd with a mix of the registers.
    */
   public long gcdMix(int x, int k) {
      int mixed = x ^ k ^ this.seed;
      int mix = Integer.reverse(mixed) ^ 0x26b9670b;
      int folded = mixed + (mix + x);
      int spread = (Integer.lowestOneBit(mix) ^ 0x26b9670b) - ((mix | 0x26b9670b) ^ 0x302);
      int base = (Integer.reverse(this.seed) ^ 0x26b9670b) - folded * spread;
      int rounds = 4;

      do {
         folded ^= base - x;
         spread ^= folded - this.seed + (folded - spread);
      } while(--rounds > 0);

      for(int remaining = 1; remaining >= 0; --remaining) {
         base += Integer.reverseBytes(base) ^ base;
         folded ^= folded * folded ^ folded + remaining;
      }

      // Widening to long before Math.abs makes the absolute value of Integer.MIN_VALUE 2147483648
      // instead of a negative int. Adding (folded & 0xff) + 1 makes left at least 1, and right is
      // built the same way, so the loop below ends.
      long left = Math.abs((long)x) + (folded & 0xff) + 1L;
      long right = Math.abs((long)k) + (base & 0xff) + 1L;

      // Euclid's algorithm on the two adjusted magnitudes
      while(true) {
         // Each step replaces (left, right) with (right, left % right). For 12 and 18, the pairs
         // go (18,12), (12,6), (6,0), and the loop then returns 6 mixed with the registers.
         long previous = left;
         left = right;
         if(left == 0L) {
            // The int expression on the right is sign-extended to long before the xor, so a
            // negative value also flips the high 32 bits of the gcd.
            return previous ^ (folded ^ Integer.rotateLeft(base, 2) - spread);
         }

         right = previous % left;
      }
   }

   /**
    * Counts up to 32 strings under the trimmed string, or "" for null, plus a hex suffix in 0..1f,
    * using LinkedHashMap first-seen order. Each item's hashCode feeds the registers before its
    * suffix is taken.
    */
   public Map<String, Integer> countTrimmed(String[] a) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 649684774;
      int mix = bitCount ^ 0x26b96726;
      int count = a == null ? 0 : Math.min(a.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();

      for(int idx = 0; idx < count; ++idx) {
         String item = a[idx];
         int hash = item == null ? 0 : item.hashCode();

         for(int round = 0; round < 3; ++round) {
            state ^= state * acc - (this.seed + mix);
         }

         // The comparison is on wrapped ints, so a negative hash always takes the second branch
         // only when the xor result is not smaller still.
         if((Integer.bitCount(hash) ^ mix) < hash) {
            acc ^= (mix | state) ^ mix & 0x18;
            mix -= state >>> (mix & 0x1f);
         } else {
            acc = ((state | state) ^ state & 0x373) - Integer.rotateRight(state, hash & 0x1f);
         }

         int folded = state - (this.seed + state ^ (Integer.highestOneBit(mix) ^ state));
         mix -= folded + this.seed ^ (folded + folded) * 669;
         state = (Integer.lowestOneBit(acc) ^ acc) + (hash + acc) * 213;
         String raw = a[idx];
         // The suffix comes from 0x1f & ((rotl(acc,31) + mix) ^ state), so it lies in "0".."1f".
         // Equal trimmed strings collide only when their suffixes match.
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) + mix ^ state));
         Integer previous = counts.get(key);
         int total = 1 + (previous != null ? previous.intValue() : 0);
         counts.put(key, Integer.valueOf(total));
      }

      return counts;
   }
}
