/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, arrays and
 * maps into int hashes, packed longs, bucket histograms, bucket maps, last-match indices, text
 * chunks, printable codes, sorted arrays and gcd-based values. Each method keeps its own local
 * registers, usually named key, acc, mix and state. These start from seed and a fixed constant,
 * are updated for each input element, and are folded into the result, so nothing carries over
 * between calls. The seed field is the only shared input: every method reads it and none writes
 * it. Null arrays, strings and maps are treated as empty, and every array, string and generated
 * list is capped, while prefixKeys walks its whole map.
 */
package app.hash77;

import app.hash62.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
   public final long baseKey = 54384711L;
   /**
    * Every method reads this value, often several times per loop step, so identical arguments give
    * identical results only while seed is unchanged. Assigning a new seed between calls changes
    * every output.
    */
   public int seed = 698307;

   /**
    * Walks at most the first 32 values, advancing a key, acc and mix chain with each one. Returns
    * the index of the last step whose digest equals target, or -1 when no step matches or values
    * is null or empty. Because the chain starts from seed ^ target, the digest compared at each
    * step also depends on target, so the result is not a plain search for target among the values.
    */
   public int findMatchIndex(int[] values, int target) {
      int key = this.seed ^ target;
      int reversed = Integer.reverse(key);
      int acc = 54385592;
      int mix = reversed ^ 0x33ddbb8;
      // Caps the work at 32 elements, so a longer array is read only up to index 31; null counts
      // as empty.
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;

      for(int idx = 0; idx < count; ++idx) {
         int value = values[idx];
         // Operator precedence makes this key ^= ((mix + value) ^ (reverseBytes(mix) ^ mix)), so
         // each element enters the chain through its sum with the previous mix.
         key ^= mix + value ^ (Integer.reverseBytes(mix) ^ mix);
         int step = mix ^ (acc - value ^ this.seed + mix);
         acc += key * acc;
         // The low five bits of the element pick the rotation distance, 0 through 31; for value 37
         // the shift is 5.
         int shift = value & 0x1f;
         int rotated = step + Integer.rotateRight(key, shift);
         int combined = Integer.rotateLeft(acc, rotated & 0x1f) + (Integer.reverse(rotated) ^ key);
         mix = (Integer.rotateLeft(combined, shift) ^ key + combined) + combined;
         // found is overwritten rather than returned, so when several steps match, the last index
         // wins.
         if ((Integer.rotateLeft(acc, 30) ^ key ^ mix) == target) {
            found = idx;
         }
      }

      return found;
   }

   /**
    * Returns a new array with one scaled double per input, up to 32. Each input is multiplied by a
    * factor from 1 to 128 and divided by |mix| + 1, where mix comes from the running registers and
    * the input's bits. Null or empty input gives an empty array.
    */
   public double[] mixDoubles(double[] values) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 54385578;
      int mix = swapped ^ 0x33ddbaa;
      int count = values == null ? 0 : Math.min(values.length, 32);
      double[] result = new double[count];

      for(int idx = 0; idx < count; ++idx) {
         // Only the low 32 bits of the IEEE 754 bit pattern survive the cast. For 1.0, whose
         // pattern is 0x3FF0000000000000, bits is 0, so the exponent does not reach the mixing
         // here.
         int bits = (int)Double.doubleToLongBits(values[idx]);
         int seedNow = this.seed;
         int step = mix ^ ((acc | acc) ^ acc & 0x1da ^ acc + seedNow);
         // Masking with 3 keeps the selector in 0..3; the rotation by the seed's low five bits
         // decides which two bits of step choose the arm.
         switch(Integer.rotateRight(step, seedNow & 0x1f) & 3) {
         case 0:
            acc += acc - acc;
            break;
         case 1:
            acc = step * state;
            break;
         case 2:
            step += (state ^ acc) - (state ^ step);
            break;
         case 3:
            acc -= (state | bits) ^ state & 0xdd;
            break;
         default:
            acc ^= state << (this.seed & 0x1f);
         }

         state ^= step >>> (this.seed & 0x1f);
         acc -= step + step;
         mix = step ^ (acc << (bits & 0x1f)) - acc * step;
         // The multiplier is ((…) & 0x7f) + 1, which lies in 1..128, and the divisor is at least
         // 1, so no division by zero occurs. Casting mix to double before Math.abs avoids the int
         // case where Math.abs(Integer.MIN_VALUE) stays negative. Example: multiplier 10 with mix
         // = -3 gives values[idx] * 10 / 4, or 2.5 times the input. NaN and infinite inputs come
         // out as NaN or infinity.
         result[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double)mix) + 1.0);
      }

      return result;
   }

   /**
    * Same contract as mixDoubles: one output per input up to 32, scaled by a factor in 1..128 over
    * |mix| + 1. Here, though, each step folds the input bits through a multiply and a byte
    * reversal, and picks one of two acc updates per element.
    */
   public double[] foldDoubles(double[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 54385077;
      int mix = reversed ^ 0x33dd9b5;
      int count = values == null ? 0 : Math.min(values.length, 32);
      double[] result = new double[count];

      for(int idx = 0; idx < count; ++idx) {
         int bits = (int)Double.doubleToLongBits(values[idx]);
         int step = Integer.rotateRight(mix, acc & 0x1f) ^ (state ^ acc);
         int folded = step + (step * bits + (Integer.reverseBytes(bits) ^ step));
         mix = folded - (acc - folded);
         int delta;
         // Precedence reads this as ((state | bits) ^ (state & 0xcb)) > 16. The signed comparison
         // sends every negative result to the else branch.
         if (((state | bits) ^ state & 0xcb) > 16) {
            acc -= (Integer.reverseBytes(this.seed) ^ state) + (state - state);
            delta = (bits + acc) * 353 ^ mix - mix;
         } else {
            delta = (mix >> (bits & 0x1f)) + (mix + state);
         }

         acc ^= delta;
         // The final scale mirrors mixDoubles, with the multiplier drawn from ((rotateLeft(acc,
         // 10) + mix) ^ state) & 0x7f.
         result[idx] = values[idx] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double)mix) + 1.0);
      }

      return result;
   }

   /**
    * Produces a list of pseudo-random longs whose length is count clamped to 0..64, each built
    * from the registers after a per-index round. The registers start from seed ^ count, so the
    * list for count 3 need not match the first three entries of the list for count 4.
    */
   public List<Long> generateLongs(int count) {
      int key = this.seed ^ count;
      int reversed = Integer.reverse(key);
      int acc = 54385146;
      int mix = reversed ^ 0x33dd9fa;
      List<Long> result = new ArrayList<>();
      // Clamps the length: count 100 gives 64 entries, and any count below 1 gives an empty list.
      int limit = Math.min(64, Math.max(0, count));

      for(int idx = 0; idx < limit; ++idx) {
         int step = key + (Integer.highestOneBit(this.seed) ^ mix ^ ((key | acc) ^ key & 6));
         // The two low bits of acc ^ step choose among four updates; the default arm covers
         // selector 3.
         switch((acc ^ step) & 3) {
         case 0:
            step = this.seed ^ acc;
            break;
         case 1:
            step += step + mix;
            break;
         case 2:
            mix -= step >> (idx & 0x1f);
            break;
         default:
            step -= Integer.rotateLeft(acc, step & 0x1f);
         }

         int round = step + (mix << (acc & 0x1f));
         int rounds = 4;
         // Runs four passes, with remaining going 3, 2, 1, 0. Each pass recomputes round from mix,
         // idx and seed, then subtracts a multiple of (acc + remaining) from acc.
         while(true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }

            round = mix + idx + (Integer.reverseBytes(this.seed) ^ mix);
            acc -= (acc + remaining) * 919 - (mix << (round & 0x1f));
            rounds = remaining;
         }

         int folded = round + Integer.rotateRight(mix, idx & 0x1f);
         key = folded - folded;
         mix = (key | idx) ^ key & 0x2b2 ^ acc + acc;
         // Packs two 32-bit words: the high half is (rotateLeft(acc, 21) + mix) ^ key shifted up
         // 32, and the low half is acc. The 0xffffffffL mask stops sign extension. With acc = -1
         // the low term is 0x00000000FFFFFFFF rather than all ones, which would otherwise flip
         // every high bit.
         result.add(Long.valueOf((long)(Integer.rotateLeft(acc, 21) + mix ^ key) << 32 ^ acc & 0xffffffffL));
      }

      return result;
   }

   /**
    * Reduces up to 32 longs to one long through the int registers. Null or empty input skips the
    * loop, so the result then depends on seed alone.
    */
   public long hashLongs(long[] values) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54384756;
      int mix = bits ^ 0x33dd874;
      int count = values == null ? 0 : Math.min(values.length, 32);

      for(int idx = 0; idx < count; ++idx) {
         // value is folded into the mix below through the xor of its high and low halves.
         long value = values[idx];
         // A fresh two-slot scratch array for each element, holding the two values subtracted from
         // step in the inner loop.
         int[] parts = new int[2];
         mix -= acc ^ mix ^ (int)(value ^ value >>> 32);
         acc = acc + state - (this.seed + mix);
         int step = state + (Integer.rotateLeft(acc, mix & 0x1f) - acc * acc);
         parts[0] = this.seed ^ step;
         parts[1] = step ^ acc;

         // Both slots are applied in order, and each subtraction is masked as (parts[part] | acc)
         // ^ (acc & 0x378).
         for(int part = 0; part < 2; ++part) {
            step -= (parts[part] | acc) ^ acc & 0x378;
         }

         state = step + (mix + acc);
      }

      // Packs the final registers with (rotateLeft(acc, 18) + mix) ^ state as the high word and
      // acc, without sign extension, as the low word.
      return (long)(Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Builds a 14-slot histogram over the first 64 characters. Each character adds a weight of 1 to
    * 4 to one slot, so for n characters the slot sum lies between n and 4n. Null or empty text
    * returns all zeros.
    */
   public int[] bucketCounts14(String text) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54384737;
      int mix = bits ^ 0x33dd861;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      int[] buckets = new int[14];

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);
         int high = state ^ Integer.highestOneBit(ch);
         int step = this.seed + mix - mix * high;
         int rounds = 2;
         // Runs exactly two passes; the test compares the rotated high-bit value with acc.
         while(true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }

            if (Integer.rotateLeft(high, this.seed & 0x1f) != acc) {
               step ^= Integer.rotateRight(step, this.seed & 0x1f);
            } else {
               acc ^= high ^ high;
            }

            rounds = remaining;
         }

         int seedNow = this.seed;
         mix = step + (Integer.reverseBytes(seedNow) ^ acc ^ step - seedNow);
         Integer.reverse(this.seed);
         state = mix + ch ^ (ch + acc) * 273;
         // Clearing the sign bit keeps the index in 0..13, since a raw negative int would give a
         // negative remainder. Example: -20 & 0x7fffffff is 2147483628, and 2147483628 % 14 is 10.
         // The increment (mix & 3) + 1 is the weight, 1..4.
         buckets[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
      }

      return buckets;
   }

   /**
    * Hashes the first 64 characters, in order, to an int. The key starts from salt ^ seed, so the
    * same text gives different results for different salts or seeds. Null text is hashed as empty,
    * which returns a value from the starting registers alone.
    */
   public int hashStringSeeded(String text, int salt) {
      int key = salt ^ this.seed;
      int reversed = Integer.reverse(key);
      int acc = 54385649;
      int mix = reversed ^ 0x33ddbf1;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);
         // Four passes with remaining 3, 2, 1, 0. On the last pass key * 0 <= 0 is always true, so
         // the key update in the first branch runs at least once per character.
         int rounds = 4;
         while(true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }

            if (key * remaining <= remaining) {
               key += (key + key) * 463 + (key >>> (key & 0x1f));
            } else {
               mix ^= mix + key;
            }

            rounds = remaining;
         }

         // acc - mix wraps on overflow, so the test is on the 32-bit difference, not on the true
         // distance between the two values.
         if (acc - mix > 5) {
            key += mix + ch;
            mix = key * acc ^ Integer.rotateRight(acc, ch & 0x1f);
         } else {
            acc -= (acc | ch) ^ acc & 0x40;
         }

         int step = key + (Integer.rotateRight(key, key & 0x1f) ^ ((acc | mix) ^ acc & 0x1fb));
         int folded = step - (this.seed + step + Integer.rotateRight(acc, ch & 0x1f));
         mix ^= (ch + folded) * 405;
         key = folded + Integer.rotateLeft(mix, mix & 0x1f);
      }

      // Precedence gives (rotateLeft(acc, 24) - mix) ^ key.
      return Integer.rotateLeft(acc, 24) - mix ^ key;
   }

   /**
    * Returns a new byte array with up to 32 entries, one per input byte. Each entry is the low
    * eight bits of a register mix driven by salt, seed and the bytes seen so far. Null data gives
    * an empty array.
    */
   public byte[] mixBytes(byte[] data, int salt) {
      int key = salt ^ this.seed;
      int bits = Integer.bitCount(key);
      int acc = 54385182;
      int mix = bits ^ 0x33dda1e;
      int count = data == null ? 0 : Math.min(data.length, 32);
      byte[] result = new byte[count];

      for(int idx = 0; idx < count; ++idx) {
         // Java bytes are signed, -128..127, so value & 0x1f for -1 is 31, and the comparison
         // below uses the negative number.
         byte value = data[idx];
         int step = mix - mix - Integer.rotateLeft(acc, this.seed & 0x1f);
         int product = this.seed * mix ^ step;
         acc = Integer.lowestOneBit(mix) ^ product ^ product;
         mix = (acc + value) * 957;
         // acc >>> n is non-negative for n > 0, so a negative byte takes the first branch whenever
         // its low five bits are nonzero. For value -5 the shift is 27 and the test is true.
         if (acc >>> (value & 0x1f) > value) {
            int delta = mix - (this.seed * key - ((mix | acc) ^ mix & 0x1f7));
            mix = delta + (Integer.rotateRight(acc, acc & 0x1f) + (key - delta));
         } else {
            key *= mix;
         }

         int rounds = 2;
         // The do-while with rounds 2 runs twice, and each pass feeds the new acc into key.
         do {
            int seedNow = this.seed;
            acc -= seedNow ^ acc ^ acc - seedNow;
            key -= (acc | acc) ^ acc & 0x3db;
         } while(--rounds > 0);

         // The cast keeps only the low eight bits of (rotateLeft(acc, 25) + mix) ^ key.
         result[idx] = (byte)(Integer.rotateLeft(acc, 25) + mix ^ key);
      }

      return result;
   }

   /**
    * A ten-slot histogram with a different register update from bucketCounts14. Each of the first
    * 64 characters adds a weight of 1..4 to one slot, so all zeros means the text was null or
    * empty.
    */
   public int[] bucketCounts10(String text) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 54384928;
      int mix = reversed ^ 0x33dd920;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      int[] buckets = new int[10];

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);
         int seedNow = this.seed;
         int step = state - (((mix | state) ^ mix & 0x18f) - (acc + seedNow) * 685);
         mix -= acc + ch;
         // An arithmetic shift keeps a negative acc negative. The first branch needs acc >> (step
         // & 0x1f) to equal step exactly.
         if (acc >> (step & 0x1f) == step) {
            acc ^= (step << (ch & 0x1f)) - ((seedNow | mix) ^ mix & 0x3e);
            mix ^= (acc + step) * 731;
         } else {
            step = Integer.highestOneBit(step) ^ acc;
         }

         int rounds = 2;
         // Two passes, with rounds 2 then 1; rounds enters folded through mix | rounds.
         do {
            step += acc * step ^ (acc + acc) * 855;
            int folded = (mix | rounds) ^ mix & 0x206;
            mix = mix - this.seed ^ folded;
         } while(--rounds > 0);

         state = step + (mix - acc - acc * acc);
         int cleared = acc ^ acc;
         acc = cleared ^ cleared + cleared + (Integer.reverse(ch) ^ mix);
         // The sign bit is cleared before % 10 so the index stays in 0..9; the weight is (mix & 3)
         // + 1.
         buckets[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
      }

      return buckets;
   }

   /**
    * Returns running totals: result[i] is the sum of the packed longs from elements 0..i. The
    * array is therefore a prefix sum, and it wraps silently on long overflow. Handles up to 32
    * elements; null gives an empty array.
    */
   public long[] accumulateLongs(int[] values) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54385170;
      int mix = bits ^ 0x33dda12;
      int count = values == null ? 0 : Math.min(values.length, 32);
      long[] result = new long[count];
      long total = 0L;

      for(int idx = 0; idx < count; ++idx) {
         int value = values[idx];
         acc ^= (acc | acc) ^ acc & 0x1f5;
         // The left shift by state's low five bits must land exactly on 16. For shift 0 that needs
         // acc = 16, and for shift 1 it needs acc = 8.
         if (acc << (state & 0x1f) == 16) {
            int step = acc - ((mix ^ mix) + ((state | value) ^ state & 0x2fa));
            acc = step & 0x2a5 ^ (step | step);
         } else {
            state ^= Integer.rotateRight(mix, mix & 0x1f);
         }

         state += value * acc;
         int seedNow = this.seed;
         mix ^= (mix + seedNow) * 741 - Integer.rotateRight(state, seedNow & 0x1f);
         int rounds = 4;
         // Four passes of the same test. state changes on each pass, so the branch taken can
         // differ between passes.
         do {
            if (acc >> (this.seed & 0x1f) >= mix) {
               state -= acc * state;
            } else {
               state = ((state | acc) ^ state & 0xae) + (state + mix);
            }
         } while(--rounds > 0);

         // Adds this element's packed long to the running total before storing it, so later
         // entries include every earlier one.
         total += (long)(Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
         result[idx] = total;
      }

      return result;
   }

   /**
    * Splits the first 64 characters, taken from last to first, into chunks; a chunk closes after
    * any character whose mixed value has its low two bits zero. Characters stay in reversed order
    * inside and across chunks, so joining the list gives the reversed prefix. Null or empty text
    * gives an empty list.
    */
   public List<String> chunkStrings(String text) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54385121;
      int mix = bits ^ 0x33dd9e1;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < limit; ++idx) {
         // Reverse walk: for "abc", ch is 'c', then 'b', then 'a'.
         char ch = text.charAt(limit - 1 - idx);
         // The low five bits of the character, 0..31, are reused for the shift and the rotation
         // below.
         int shift = ch & 0x1f;
         mix ^= state >>> shift;
         int step = state ^ (state + ch ^ this.seed + state);
         int doubled = acc + (acc - acc);
         if (doubled * ch <= 10) {
            state = step ^ step + doubled;
            mix -= (state + state) * 953;
         } else {
            state = step + (step ^ ch ^ step - step);
         }

         int xored = doubled ^ ch;
         int folded = doubled - (Integer.rotateLeft(state, shift) ^ xored);
         acc = folded - ((this.seed | folded) ^ folded & 0x184 ^ mix + folded);
         builder.append(ch);
         // The test reads only two bits, and a chunk ends when both are zero. The current
         // character has already been appended, so it is the last character of the chunk it
         // closes.
         if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 3) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
         }
      }

      // Flushes the tail so no character is dropped; an empty builder adds no empty chunk.
      if (builder.length() > 0) {
         chunks.add(builder.toString());
      }

      return chunks;
   }

   /**
    * Maps one int to another with a fixed four-round key update and a final fold; the result
    * depends only on value and seed.
    */
   public int mixInt(int value) {
      int key = this.seed ^ value;
      int mix = Integer.bitCount(key) ^ 0x33dda72;

      // Each round adds seed, the constant, and the constant shifted by key's low five bits. The
      // shift distance therefore changes as key changes.
      for(int round = 0; round < 4; ++round) {
         key += this.seed + 54385266 + (54385266 << (key & 0x1f));
      }

      int shift = key - (Integer.lowestOneBit(key) ^ mix);
      int high = mix + (Integer.highestOneBit(value) ^ mix);
      int product = this.seed + high + high * 54385266;
      int swapped = Integer.reverseBytes(54385266) ^ product;
      // Precedence: product ^ ((product << (shift & 0x1f)) ^ lowestOneBit(product) ^ swapped ^
      // rotateLeft(...)).
      return product ^ (product << (shift & 0x1f) ^ Integer.lowestOneBit(product) ^ swapped ^ Integer.rotateLeft(54385266, 11));
   }

   /**
    * Combines two ints and seed into one int. The first argument also drives a reversal and a
    * shift, so swapping the arguments generally changes the result.
    */
   public int mixPair(int first, int second) {
      int key = second ^ first ^ this.seed;
      int mix = Integer.reverseBytes(key) ^ 0x33dda12;
      // A signed comparison picks which register absorbs the seed-dependent update.
      if (-867240452 > mix) {
         key ^= Integer.reverse(first) ^ key;
      } else {
         mix -= this.seed + mix;
      }

      int masked = mix & 0x261 ^ (mix | key);
      int step = 54385170 - (masked * 54385170 + (54385170 >>> (first & 0x1f)));
      int folded = key + ((step + key) * 129 ^ (key ^ masked));
      int combined = step + ((folded + folded) * 257 ^ masked >> (masked & 0x1f));
      // Precedence: (rotateLeft(...) + masked) ^ folded.
      return Integer.rotateLeft(combined + ((first + folded) * 629 + (masked ^ combined)), 3) + masked ^ folded;
   }

   /**
    * Derives two positive operands from the arguments and the mixed registers. It then runs
    * Euclid's algorithm on them and returns the gcd xored with a register fold.
    */
   public long gcdMix(int first, int second) {
      int[] parts = new int[3];
      int key = first ^ second ^ this.seed;
      int mix = 0x33dd9ca ^ Integer.reverseBytes(key);
      int step = key * first - (Integer.reverse(mix) ^ key);
      int acc = mix - (this.seed + step);
      parts[0] = key - first;
      parts[1] = acc >> (first & 0x1f);
      parts[2] = Integer.highestOneBit(step) ^ step;

      // Three fixed passes, each subtracting one scratch slot times key from acc.
      for(int part = 0; part < 3; ++part) {
         acc -= parts[part] * key;
      }

      int folded = step - ((acc + acc) * 993 - (key + first));
      int combined = acc + (folded + first - Integer.rotateLeft(folded, acc & 0x1f));
      // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648. Adding the low byte
      // of a register (0..255) and 1 makes both operands at least 1, so the loop always ends with
      // a gcd of at least 1. Example: first 6 and second 9, with both low bytes 0, give operands 7
      // and 10.
      long left = Math.abs((long)first) + (key & 0xff) + 1L;
      long right = Math.abs((long)second) + (folded & 0xff) + 1L;

      // Euclid's algorithm: left ends as the greatest common divisor
      while(true) {
         // Trace for (7, 10): the pairs go (10, 7), (7, 3), (3, 1), (1, 0), and the method returns
         // with previous = 1.
         long previous = left;
         left = right;
         if (left == 0L) {
            // previous holds the gcd here; precedence gives previous ^ (key ^ (rotateLeft(folded,
            // 29) - combined)).
            return previous ^ (key ^ Integer.rotateLeft(folded, 29) - combined);
         }

         // The remainder is always smaller than left, so the pair shrinks until left reaches 0.
         right = previous % left;
      }
   }

   /**
    * Hashes the first 64 characters, from last to first, into an int seeded by salt ^ seed; null
    * text is hashed as empty.
    */
   public int hashStringSuffix(String text, int salt) {
      int key = salt ^ this.seed;
      int reversed = Integer.reverse(key);
      int acc = 54385465;
      int mix = reversed ^ 0x33ddb39;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(limit - 1 - idx);
         int seedNow = this.seed;
         key ^= acc + seedNow;
         // Precedence: ((mix | key) ^ (mix & 0x1fd)) <= acc, a signed comparison.
         if (((mix | key) ^ mix & 0x1fd) <= acc) {
            key += mix ^ acc;
         } else {
            acc += key * acc + Integer.rotateRight(key, seedNow & 0x1f);
         }

         mix = Integer.bitCount(key) ^ acc;

         // Two rounds add the same term, because key does not change inside the loop; the effect
         // is twice the term, with wraparound.
         for(int round = 0; round < 2; ++round) {
            acc += Integer.lowestOneBit(this.seed) ^ key;
         }

         // The character enters through ch | mix and acc ^ ch; precedence groups this as ((ch |
         // mix) ^ (mix & 0x348)) ^ (acc ^ ch).
         acc ^= (ch | mix) ^ mix & 0x348 ^ (acc ^ ch);
      }

      return Integer.rotateLeft(acc, 13) ^ key ^ mix;
   }

   /**
    * Splits the first 64 characters, in order, into chunks that close when bit 2 of the mixed
    * value is zero, and returns them as an array. Joining the chunks restores the prefix. Null or
    * empty text gives an empty array.
    */
   public String[] chunkStringsArray(String text) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 54384739;
      int mix = swapped ^ 0x33dd863;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);
         int rounds = 4;
         // Four passes. state and acc are fixed inside the loop, so every pass takes the same
         // branch and only mix evolves.
         do {
            int combined = state | acc;
            if ((state & 0xb4 ^ combined) <= state) {
               mix -= combined ^ acc & 0x2a1;
            } else {
               mix ^= mix << (mix & 0x1f);
            }
         } while(--rounds > 0);

         int step = state - (this.seed * acc ^ (Integer.highestOneBit(state) ^ acc));
         int folded = step ^ this.seed + step;

         // Four rounds: acc takes in seed and folded, and mix rotates against itself by its own
         // low five bits.
         for(int round = 0; round < 4; ++round) {
            acc ^= (this.seed + folded) * 585 + (acc + acc) * 613;
            mix ^= Integer.rotateRight(mix, mix & 0x1f);
         }

         state = folded ^ (mix + ch) * 487 - (mix << (this.seed & 0x1f));
         builder.append(ch);
         // Mask 4 tests a single bit, bit 2.
         if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 4) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
         }
      }

      if (builder.length() > 0) {
         chunks.add(builder.toString());
      }

      // toArray fills the presized array when it is large enough, so result holds exactly the
      // chunks in list order.
      String[] result = new String[chunks.size()];
      result = chunks.toArray(result);
      return result;
   }

   /**
    * Groups up to 32 input values into buckets 0..14 by a mixed index, storing value ^ mix rather
    * than the raw value. The LinkedHashMap keeps buckets in first-use order, and only buckets that
    * received a value appear. Null or empty input gives an empty map.
    */
   public Map<Integer, List<Integer>> bucketIntegers15(int[] values) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54385408;
      int mix = bits ^ 0x33ddb00;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

      for(int idx = 0; idx < count; ++idx) {
         int value = values[idx];
         int step = mix ^ acc * state;
         int folded = state - (state + step) * 191;
         // << binds tighter than &, so this is (folded << (value & 0x1f)) & 3. Any shift of 2 or
         // more clears both bits and picks case 0, and shift 1 gives 0 or 2. Only value & 0x1f ==
         // 0 can reach cases 1 and 3. Example: value 4 shifts by 4 and always takes case 0.
         switch(folded << (value & 0x1f) & 3) {
         case 0:
            acc ^= step + value - (folded << (this.seed & 0x1f));
            break;
         case 1:
            folded += (step | value) ^ step & 0x34;
            break;
         case 2:
            folded -= acc - step + (this.seed + acc);
            break;
         case 3:
            step ^= acc * value;
            break;
         default:
            acc |= folded;
            acc ^= folded & 0x337;
         }

         acc = acc * folded + (Integer.bitCount(value) ^ step);
         mix = step - (acc ^ acc ^ folded * acc);
         state = folded ^ (this.seed + folded) * 911;
         // The sign bit is cleared so % 15 yields 0..14.
         int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 15;
         // Creates each bucket's list on first use and reuses it for later values that land in the
         // same bucket.
         List<Integer> list = buckets.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         // mix here is this element's mix, so xoring the stored number with that same mix gives
         // the input back; the map itself does not record mix.
         list.add(value ^ mix);
      }

      return buckets;
   }

   /**
    * Maps one int to another in a single pass with no loop; the result depends only on value and
    * seed.
    */
   public int mixSingle(int value) {
      int key = this.seed ^ value;
      int mix = Integer.reverse(key) ^ 0x33dd9b1;
      int acc = 54385073 - ((mix | key) ^ mix & 0x2c8);
      int step = key ^ ((acc | value) ^ acc & 0xc9 ^ key * key);
      // Precedence: ((value ^ step) - (mix - acc)) ^ step ^ rotateLeft(...) ^ mix.
      return (value ^ step) - (mix - acc) ^ step ^ Integer.rotateLeft(acc * this.seed + (mix - mix) - mix, 20) ^ mix;
   }

   /**
    * Splits the first 64 characters, in order, into chunks that close when bits 0 and 2 of the
    * mixed value are both zero. Null or empty text gives an empty list.
    */
   public List<String> chunkStringsFolded(String text) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 54385440;
      int mix = swapped ^ 0x33ddb20;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);
         int step = state + (state - state);
         int shift = ch & 0x1f;
         mix ^= Integer.rotateRight(acc, shift) - acc * step;

         // Two rounds; round enters only as the arithmetic shift of mix, by 0 and then by 1.
         for(int round = 0; round < 2; ++round) {
            int seedNow = this.seed;
            acc = mix + seedNow - (Integer.lowestOneBit(seedNow) ^ acc);
            step = (mix >> (round & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
         }

         int folded = step ^ Integer.rotateRight(mix, step & 0x1f) - (acc >>> shift);
         acc -= Integer.rotateRight(mix, mix & 0x1f);
         state = folded ^ (mix + folded) * 97 + (this.seed + folded) * 477;
         Integer.reverse(ch);
         Integer.highestOneBit(this.seed);

         // Four rounds, each feeding acc rotated by its own low five bits into mix.
         for(int round = 0; round < 4; ++round) {
            mix += (Integer.highestOneBit(mix) ^ mix) + Integer.rotateRight(acc, acc & 0x1f);
         }

         builder.append(ch);
         // Mask 5 tests bits 0 and 2 together, so a chunk ends only when both are clear.
         if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 5) == 0) {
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
    * Works like bucketIntegers15, but with eight buckets, and the first 32 values are read from
    * last to first, so list entries appear in reverse input order. Stored entries are value ^ mix,
    * where mix is highestOneBit(value) ^ state for that element.
    */
   public Map<Integer, List<Integer>> bucketIntegers8(int[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 54385550;
      int mix = reversed ^ 0x33ddb8e;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

      for(int idx = 0; idx < count; ++idx) {
         int value = values[count - 1 - idx];
         int step = (state << (acc & 0x1f)) - (acc - state);
         int folded = mix - (state * state + (Integer.bitCount(this.seed) ^ mix));
         int combined = folded ^ (Integer.reverse(folded) ^ state ^ state + folded);
         if (combined << (combined & 0x1f) <= step) {
            Integer.rotateRight(combined, state & 0x1f);
         }

         mix = Integer.highestOneBit(value) ^ state;
         // Two explicit arms; selector values 2 and 3 both fall to the default, which rewrites
         // state from seed and value.
         switch((mix + state) * 189 & 3) {
         case 0:
            step ^= (this.seed | mix) ^ mix & 0x398;
            break;
         case 1:
            step = ((mix | value) ^ mix & 0x3a6) + (step ^ state);
            break;
         default:
            state = this.seed * state - state * value;
         }

         acc = step - (state + value) * 169;
         // The sign bit is cleared so % 8 yields 0..7.
         int bucket = ((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 8;
         List<Integer> list = buckets.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         list.add(value ^ mix);
      }

      return buckets;
   }

   /**
    * Produces one printable character per input character for the first 64 characters, taken from
    * last to first. The output is as long as that prefix, and null or empty input gives "".
    */
   public String encodeAscii(String text) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 54385388;
      int mix = reversed ^ 0x33ddaec;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < limit; ++idx) {
         // Reverse walk: output character 0 corresponds to input character limit - 1.
         char ch = text.charAt(limit - 1 - idx);
         int rounds = 3;
         int passes = 3;
         // Three passes. passes (3, 2, 1) enters the test, so the branch can change between
         // passes.
         do {
            if ((state ^ passes) > mix) {
               state += (state >> (ch & 0x1f)) - (this.seed + acc) * 219;
            } else {
               state = state & 0x114 ^ (this.seed | state) ^ state - acc;
            }
         } while(--passes > 0);

         // Three passes, with remaining 2, 1, 0 as the rotation distance for mix.
         while(true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }

            if (Integer.rotateRight(mix, remaining & 0x1f) != acc) {
               // ch reaches the registers only through ch & 0x1f, here and in the shift above.
               // Characters with equal low five bits, such as 'A' and 'a', therefore have the same
               // effect.
               mix >>>= ch & 0x1f;
            } else {
               mix -= (mix + state) * 239 + (mix + mix);
            }

            rounds = remaining;
         }

         int swapped = Integer.reverseBytes(mix) ^ acc;
         int seedNow = this.seed;
         // x ^ x ^ s equals s, so state becomes the seed before acc is computed from it.
         state ^= state ^ seedNow;
         acc = Integer.rotateRight(swapped, seedNow & 0x1f) ^ swapped * state;
         mix = swapped - (acc + swapped) * 153;
         // maps the mixed value onto printable characters 32..95
         builder.append((char)(((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x3f) + 32));
      }

      return builder.toString();
   }

   /**
    * Same contract as encodeAscii: one character in 32..95 for each character of the 64-character
    * prefix, walked from last to first. It uses a different register update and a branch on a
    * wrapped product.
    */
   public String encodeAsciiAlt(String text) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54384916;
      int mix = bits ^ 0x33dd914;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(limit - 1 - idx);
         int step = mix ^ (state ^ state);
         int folded = state - (((acc | acc) ^ acc & 0x174) - Integer.rotateRight(acc, step & 0x1f));
         mix = step ^ folded + step + Integer.rotateLeft(step, this.seed & 0x1f);
         int combined = acc - (((mix | mix) ^ mix & 0x3b) - this.seed * folded);
         state = combined >> (folded & 0x1f) ^ (mix + combined) * 523;
         int rounds = 3;
         // Three passes; the test state - rounds != 18 uses rounds 3, 2, 1.
         do {
            if (state - rounds != 18) {
               state = mix + mix - (combined - state);
            } else {
               state = (state + this.seed) * 445;
            }
         } while(--rounds > 0);

         int delta;
         // (state + mix) * 993 wraps, so the signed comparison is on the 32-bit product.
         if ((state + mix) * 993 < mix) {
            Integer.rotateRight(state, combined & 0x1f);
            combined = state * state;
            delta = ch * mix;
         } else {
            delta = (this.seed ^ mix) + (combined - mix);
         }

         acc = combined + delta;
         // The sign of the rotated value does not matter, because & 0x3f keeps 0..63 before 32 is
         // added.
         builder.append((char)(((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
      }

      return builder.toString();
   }

   /**
    * Mixes up to 32 values into new ints and sorts the returned array by signed value, ascending
    * unless descending is true. The input array is only read; null gives an empty array.
    */
   public int[] sortedMixedInts(int[] values, boolean descending) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54385676;
      int mix = bits ^ 0x33ddc0c;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         int value = values[idx];
         Integer.reverse(mix);

         // Two rounds updating mix from acc.
         for(int round = 0; round < 2; ++round) {
            mix += Integer.rotateRight(acc, mix & 0x1f) - ((acc | acc) ^ acc & 0x3c7);
         }

         int step = acc ^ (acc + value) * 373 + (acc + mix);
         acc = step ^ ((step | value) ^ step & 0x32d) + state * mix;
         int seedNow = this.seed;
         state += ((mix | value) ^ mix & 0x1b0) - (mix << (seedNow & 0x1f));
         int folded = mix + ((acc ^ acc) - ((seedNow | acc) ^ acc & 0xd8));
         mix = folded ^ (value * state ^ state + folded);
         // Precedence: (rotateLeft(acc, 23) + mix) ^ state.
         result[idx] = Integer.rotateLeft(acc, 23) + mix ^ state;
      }

      // selection sort
      for(int start = 0; start < count; ++start) {
         int best = start;

         for(int scan = start + 1; scan < count; ++scan) {
            // A signed comparison, so ascending order puts -5 before 3. Each outer step moves the
            // smallest or largest remaining element into position start.
            if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
               best = scan;
            }
         }

         // The swap runs even when best equals start, which leaves the array unchanged.
         int swap = result[start];
         result[start] = result[best];
         result[best] = swap;
      }

      return result;
   }

   /**
    * Hashes the first 64 characters, in order, to an int starting from salt ^ seed; null text is
    * hashed as empty.
    */
   public int hashStringWithSeed(String text, int salt) {
      int key = salt ^ this.seed;
      int bits = Integer.bitCount(key);
      int acc = 54385037;
      int mix = bits ^ 0x33dd98d;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);
         int step = mix ^ (Integer.reverseBytes(acc) ^ key);
         int folded = acc + (Integer.bitCount(acc) ^ acc ^ (this.seed + key) * 249);
         Integer.rotateLeft(folded, step & 0x1f);

         // Four rounds subtract the same term, because key and step are fixed inside the loop.
         for(int round = 0; round < 4; ++round) {
            folded -= (key | key) ^ key & 0x1ff ^ (key + step) * 211;
         }

         mix = step - Integer.rotateRight(folded, folded & 0x1f);
         int combined = folded ^ mix - ch;
         int seedNow = this.seed;
         key = (key << (seedNow & 0x1f)) - (combined + combined) * 163;
         int product = key * mix;
         // A signed test against the character code (0..65535), so a negative product always takes
         // the else branch.
         if (product >= ch) {
            acc = (seedNow + mix) * 37;
            key = product;
         } else {
            acc = combined + ((mix >> (mix & 0x1f)) + (combined ^ key));
         }
      }

      return Integer.rotateLeft(acc, 19) ^ key ^ mix;
   }

   /**
    * Splits the first 64 characters, in order, into chunks closed when bits 0 and 2 of the mixed
    * value are clear, and returns them as an array. Null or empty text gives an empty array.
    */
   public String[] chunkStringsMasked(String text) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 54385500;
      int mix = reversed ^ 0x33ddb5c;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);
         int step = acc + (mix + acc) * 201;
         // The low two bits of mix ^ ch pick one of four updates.
         switch((mix ^ ch) & 3) {
         case 0:
            mix ^= (step & 0x391 ^ (step | ch)) - (state ^ mix);
            break;
         case 1:
            mix -= (step ^ mix) + Integer.rotateRight(step, this.seed & 0x1f);
            break;
         case 2:
            Integer.rotateRight(mix, ch & 0x1f);
            break;
         case 3:
            state ^= this.seed ^ mix ^ mix - state;
            break;
         default:
            state += step ^ this.seed;
         }

         Integer.rotateRight(mix, ch & 0x1f);
         int folded = Integer.highestOneBit(mix) ^ mix;
         state ^= folded * folded;
         acc = folded - (folded + 1);
         builder.append(ch);
         // Mask 5 tests bits 0 and 2 together.
         if ((5 & (Integer.rotateLeft(acc, 5) + mix ^ state)) == 0) {
            chunks.add(builder.toString());
            builder = new StringBuilder();
         }
      }

      if (builder.length() > 0) {
         chunks.add(builder.toString());
      }

      String[] result = new String[chunks.size()];
      result = chunks.toArray(result);
      return result;
   }

   /**
    * Counts keys formed from each of the first 32 words, trimmed, plus a hex suffix from the
    * register chain, in first-seen order. The suffix depends on position, so the same word at two
    * positions may be counted under two different keys. A null word counts as "" plus its suffix.
    */
   public Map<String, Integer> countOccurrences(String[] words) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 54384848;
      int mix = swapped ^ 0x33dd8d0;
      int count = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();

      for(int idx = 0; idx < count; ++idx) {
         String word = words[idx];
         if (word != null) {
            word.hashCode();
         }

         acc += (mix >>> (this.seed & 0x1f)) + (acc ^ mix);
         int rotated = Integer.rotateLeft(state, state & 0x1f);
         int seedNow = this.seed;
         state = state + (rotated + (state << (seedNow & 0x1f))) + (acc + mix);
         if (((mix | acc) ^ mix & 0x3b2) <= state) {
            acc -= seedNow + state;
         } else {
            state += mix - state;
         }

         // The suffix is the hex form of a value in 0..31, one or two digits; for example " cat "
         // with value 26 becomes "cat1a". Word and suffix are joined without a separator, so "cat"
         // with "1a" and "cat1" with "a" give the same key.
         String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x1f);
         // A read-then-put increment: a new key starts at 1, and an existing one goes up by one.
         Integer existing = counts.get(key);
         int total = 1;
         if (existing != null) {
            total = 1 + existing.intValue();
         }

         counts.put(key, total);
      }

      return counts;
   }

   /**
    * Returns the index of the last of the first 32 steps whose digest equals target, or -1. As in
    * findMatchIndex, the chain starts from seed ^ target, but the update differs.
    */
   public int findIndexMixed(int[] values, int target) {
      int key = this.seed ^ target;
      int swapped = Integer.reverseBytes(key);
      int acc = 54385006;
      int mix = swapped ^ 0x33dd96e;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;

      for(int idx = 0; idx < count; ++idx) {
         int value = values[idx];
         int seedNow = this.seed;
         // Precedence: mix ^ (key << (seedNow & 0x1f)).
         int shifted = mix ^ key << (seedNow & 0x1f);
         int step = Integer.rotateRight(shifted, seedNow & 0x1f) + (shifted + acc);
         mix = (step * value ^ step) - Integer.rotateRight(acc, this.seed & 0x1f);
         switch(key - key & 3) {
         case 0:
            acc -= this.seed + mix;
            break;
         case 1:
            acc = acc * this.seed ^ (mix + key) * 857;
            break;
         default:
            mix += ((value | mix) ^ mix & 0x21b) + ((this.seed | mix) ^ mix & 0x138);
         }

         // Later matches overwrite earlier ones.
         if ((Integer.rotateLeft(acc, 10) - mix ^ key) == target) {
            found = idx;
         }
      }

      return found;
   }

   /**
    * Hashes up to 16 rows, and up to 16 cells per row, into one long. Null rows are skipped, and
    * when rows is null or empty the result depends on seed alone.
    */
   public long hashMatrix(int[][] rows) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 54385446;
      int mix = swapped ^ 0x33ddb26;
      int rowCount = rows == null ? 0 : Math.min(rows.length, 16);

      for(int row = 0; row < rowCount; ++row) {
         int[] cells = rows[row];
         if (cells != null) {
            // Each row is capped at 16 cells on its own, and cells are read from index width - 1
            // down to 0.
            int width = Math.min(cells.length, 16);

            for(int col = 0; col < width; ++col) {
               int value = cells[width - 1 - col];
               int rounds = 2;
               // Two passes of the same acc update.
               do {
                  acc = (acc ^ acc - mix) + (state << (this.seed & 0x1f));
               } while(--rounds > 0);

               Integer.rotateRight(acc, acc & 0x1f);
               acc += ((this.seed | state) ^ state & 0x13c) - (acc + state) * 863;
               int sum = state + acc;
               // This is the only line that takes in the cell value; precedence gives (sum * 921)
               // ^ ((value ^ state) + sum).
               mix = sum * 921 ^ (value ^ state) + sum;
            }
         }
      }

      // Packs (rotateLeft(acc, 7) ^ state ^ mix) as the high word above acc as the unsigned low
      // word.
      return (long)(Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Generates count longs, clamped to 0..64, from a register chain started at seed ^ count.
    */
   public List<Long> generateLongList(int count) {
      int key = this.seed ^ count;
      int reversed = Integer.reverse(key);
      int acc = 54384792;
      int mix = reversed ^ 0x33dd898;
      List<Long> result = new ArrayList<>();
      int limit = Math.min(64, Math.max(0, count));

      for(int idx = 0; idx < limit; ++idx) {
         key -= mix;
         int step = mix + ((key ^ key) + Integer.rotateRight(key, acc & 0x1f));
         // At idx 0 the product is 0, so the first entry always takes case 0; later entries depend
         // on step * idx.
         switch(step * idx & 3) {
         case 0:
            key ^= key - this.seed;
            break;
         case 1:
            acc += step - this.seed;
            break;
         default:
            key -= acc >>> (step & 0x1f);
         }

         mix = step + (step + idx + (Integer.bitCount(this.seed) ^ key)) ^ (acc - acc ^ ((acc | idx) ^ acc & 0x1df));
         int rounds = 2;
         // Two passes; each adds seed products and two rotations of mix to acc.
         do {
            int seedNow = this.seed;
            acc = acc + (seedNow * key ^ acc * seedNow) + (Integer.rotateRight(mix, key & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f));
         } while(--rounds > 0);

         // Packs (rotateLeft(acc, 14) - mix) ^ key as the high word and acc as the low word.
         result.add(Long.valueOf((long)(Integer.rotateLeft(acc, 14) - mix ^ key) << 32 ^ acc & 0xffffffffL));
      }

      return result;
   }

   /**
    * Returns a new LinkedHashMap in the source's iteration order. Each key becomes prefix + key +
    * a hex suffix from the register chain, and each value its String.valueOf form. A null source
    * gives an empty map, and a null prefix acts as "".
    */
   public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 54385055;
      int mix = bits ^ 0x33dd99f;
      Map<String, String> result = new LinkedHashMap<>();
      if (source == null) {
         return result;
      } else {
         if (prefix == null) {
            prefix = "";
         }

         for(Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below never meets
            // a null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int rounds = 2;
            do {
               if ((Integer.highestOneBit(this.seed) ^ mix) != acc) {
                  acc -= (this.seed + state) * 187 + (state - acc);
               } else {
                  state -= (Integer.reverse(state) ^ mix) - (state + acc);
               }
            } while(--rounds > 0);

            // The key's hashCode enters only as the shift distance hash & 0x1f.
            int step = mix + (mix * state + (acc << (hash & 0x1f))) - this.seed * acc;
            mix = step - (step << (acc & 0x1f));
            // If two entries yield the same new key, the later put replaces the earlier value, so
            // the result can hold fewer entries than source. Null values become "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ mix), String.valueOf(entry.getValue()));
         }

         return result;
      }
   }

   /**
    * Hashes the first 64 characters, from last to first, to an int starting from salt ^ seed; null
    * text is hashed as empty.
    */
   public int mixStringInt(String text, int salt) {
      int key = salt ^ this.seed;
      int mix = Integer.reverse(key) ^ 0x33dd935;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(limit - 1 - idx);
         int base = 54384949 - ch;
         // key is rebuilt from base and mix for each character rather than accumulated from its
         // previous value.
         key = base - ((mix << (ch & 0x1f)) - (mix - base));
         int seedNow = this.seed;
         int step = mix ^ (seedNow ^ mix ^ (key ^ seedNow));
         // Compares step with a fixed value derived from the constant; the else arm replaces mix
         // without using ch.
         if ((Integer.reverseBytes(54384949) ^ 0x33dd935) != step) {
            mix = step + ch * key;
         } else {
            mix = (Integer.highestOneBit(1) ^ 0x33dd935) - step * 54384949 ^ step;
         }
      }

      // Final fold of the rotated constant with the last key and mix.
      return Integer.rotateLeft(54384949, 31) ^ key ^ mix;
   }

   /**
    * Returns the index of the last of the first 32 steps whose digest equals target, or -1. acc is
    * local to each step and restarts from folded.
    */
   public int findIndexSeeded(int[] values, int target) {
      int key = this.seed ^ target;
      int mix = 0x33dda59 ^ Integer.bitCount(key);
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;

      for(int idx = 0; idx < count; ++idx) {
         int value = values[idx];
         int rotated = Integer.rotateLeft(mix, mix & 0x1f) ^ key - this.seed;
         int step = rotated - (Integer.rotateLeft(rotated, value & 0x1f) + (this.seed + key) * 175);
         int folded = (mix + step) * 779 ^ step;
         int delta;
         // key ^ key is 0, so this branch runs whenever mix is nonzero.
         if ((key ^ key) != mix) {
            folded += folded - key;
            delta = mix * folded;
         } else {
            delta = (folded ^ mix) - (mix >> (key & 0x1f));
         }

         int xored = key ^ delta;
         int acc = folded + (folded >>> (xored & 0x1f));
         key = (xored + acc) * 445 + ((acc | acc) ^ acc & 0x44);

         // Three rounds; lowestOneBit(round) takes the values 0, 1, 2.
         for(int round = 0; round < 3; ++round) {
            int mixed = acc ^ mix;
            acc = mixed ^ (Integer.lowestOneBit(round) ^ mixed);
         }

         // The last match wins.
         if ((Integer.rotateLeft(acc, 2) - mix ^ key) == target) {
            found = idx;
         }
      }

      return found;
   }

   /**
    * Mixes up to 32 values, then sorts the new array by signed value, ascending unless descending
    * is true. The input is only read.
    */
   public int[] sortedCopyMixed(int[] values, boolean descending) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 54384932;
      int mix = swapped ^ 0x33dd924;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int idx = 0; idx < count; ++idx) {
         int value = values[idx];

         // Two rounds updating mix from state and seed.
         for(int round = 0; round < 2; ++round) {
            mix += state * mix + (this.seed + mix) * 189;
         }

         int xored = value ^ state;
         acc = (acc ^ (state >>> (state & 0x1f)) - state * state) - xored + (xored ^ this.seed * mix);
         result[idx] = Integer.rotateLeft(acc, 27) - mix ^ state;
      }

      // selection sort
      for(int start = 0; start < count; ++start) {
         int best = start;

         for(int scan = start + 1; scan < count; ++scan) {
            // Each pass places the minimum or maximum remaining value at start.
            if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
               best = scan;
            }
         }

         int swap = result[start];
         result[start] = result[best];
         result[best] = swap;
      }

      return result;
   }

   /**
    * Splits the first 64 characters, in order, into chunks that close when bit 1 of the mixed
    * value is clear.
    */
   public List<String> chunkStringsByMix(String text) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 54384964;
      int mix = swapped ^ 0x33dd944;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(idx);

         for(int round = 0; round < 2; ++round) {
            // Two rounds; the signed test chooses between xoring a shifted acc into mix and
            // subtracting acc.
            if ((this.seed ^ acc) > mix) {
               mix ^= acc >> (acc & 0x1f);
            } else {
               mix -= acc;
            }
         }

         int xored = mix ^ ch;
         acc = xored ^ xored * ch + (state >> (ch & 0x1f));
         state = state + (state * mix ^ (Integer.highestOneBit(state) ^ state)) + (mix + mix - (acc + acc));
         builder.append(ch);
         // Mask 2 tests bit 1 only.
         if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 2) == 0) {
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
    * Hashes the first 64 characters, from last to first, to an int starting from salt ^ seed.
    */
   public int hashStringSeedMix(String text, int salt) {
      int key = salt ^ this.seed;
      int swapped = Integer.reverseBytes(key);
      int acc = 54385611;
      int mix = swapped ^ 0x33ddbcb;
      if (text == null) {
         text = "";
      }

      int limit = Math.min(text.length(), 64);

      for(int idx = 0; idx < limit; ++idx) {
         char ch = text.charAt(limit - 1 - idx);
         // Precedence: (key | mix) ^ (key & 0xe2).
         mix ^= (key | mix) ^ key & 0xe2;
         int step = (acc & 0x37e ^ (acc | acc)) - (mix ^ mix);
         acc = step + (this.seed + step) * 887;

         // Four rounds. ch acts only as the shift acc << (ch & 0x1f), so characters with equal low
         // five bits act alike here.
         for(int round = 0; round < 4; ++round) {
            key ^= mix * key - (acc << (ch & 0x1f));
            mix -= key * mix - (acc ^ key);
         }
      }

      return Integer.rotateLeft(acc, 17) ^ key ^ mix;
   }

   /**
    * Generates count longs, clamped to 0..64, from a chain started at seed ^ count.
    */
   public List<Long> generateLongSeq(int count) {
      int key = this.seed ^ count;
      Integer.bitCount(key);
      List<Long> result = new ArrayList<>();
      int limit = Math.min(64, Math.max(0, count));
      int acc = 54385524;

      for(int idx = 0; idx < limit; ++idx) {
         int seedNow = this.seed;
         int step = (acc ^ key) - (acc >> (seedNow & 0x1f));
         int folded = key + (Integer.reverseBytes(seedNow) ^ key);
         // rounds starts at 1, so the loop body runs exactly once.
         int rounds = 1;
         while(true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }

            folded -= this.seed + acc + ((step | idx) ^ step & 0x39e);
            acc -= (folded ^ folded) - Integer.rotateLeft(folded, folded & 0x1f);
            rounds = remaining;
         }

         int combined = (folded + acc) * 967 + (Integer.bitCount(step) ^ acc);
         key = folded - (folded - folded + Integer.rotateLeft(acc, acc & 0x1f));
         acc += this.seed + key ^ ((combined | idx) ^ combined & 0x1b7);
         // Packs (rotateLeft(acc, 28) - combined) ^ key as the high word and acc as the low word.
         result.add(Long.valueOf((long)(Integer.rotateLeft(acc, 28) - combined ^ key) << 32 ^ acc & 0xffffffffL));
      }

      return result;
   }

   /**
    * Hashes up to 32 longs into one long, folding each long to 32 bits before mixing it.
    */
   public long hashLongArray(long[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 54385707;
      int mix = reversed ^ 0x33ddc2b;
      int count = values == null ? 0 : Math.min(values.length, 32);

      for(int idx = 0; idx < count; ++idx) {
         long value = values[idx];
         // Xor of the high and low halves: for 0x0000000100000002, folded is 3.
         int folded = (int)(value ^ value >>> 32);
         state = mix * acc;
         int step = mix + (acc - acc - mix * folded);
         // A signed test, so negative results skip the adjustment.
         if ((Integer.reverseBytes(step) ^ state) > 15) {
            state ^= (Integer.bitCount(state) ^ state) - (acc ^ this.seed);
         }

         int product = step * state;
         int seedNow = this.seed;
         mix = step + ((state << (step & 0x1f)) + Integer.rotateLeft(state, seedNow & 0x1f));
         acc = product + (step - seedNow) - Integer.rotateRight(state, folded & 0x1f);
      }

      // Packs (rotateLeft(acc, 28) + mix) ^ state above acc as the unsigned low word.
      return (long)(Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Mixes the arguments into key, step and acc with one of four updates. Returns the gcd of two
    * positive operands xored with a fold of the registers.
    */
   public long gcdCombine(int first, int second) {
      int key = first ^ second ^ this.seed;
      int mix = (Integer.bitCount(key) ^ 0x33dd8f2 ^ key) + ((0x33dd8f2 | key) ^ 0x62);
      int step = 54384882 * key - (key + mix);
      int acc = mix - (Integer.bitCount(mix) ^ mix);
      // (key + step) & 3 picks the arm.
      switch(key + step & 3) {
      case 0:
         step -= ((this.seed | key) ^ key & 0xce) + (step + first);
         break;
      case 1:
         acc ^= (this.seed + key) * 391 ^ acc * first;
         break;
      case 2:
         key -= this.seed * acc;
         break;
      case 3:
         key = Integer.rotateLeft(key, step & 0x1f) - (key ^ Integer.reverseBytes(step));
         break;
      default:
         acc = key + first;
      }

      int folded = step ^ (Integer.bitCount(acc) ^ acc);
      int combined = acc - (acc - folded);
      // The same operand construction as gcdMix: both operands are at least 1, so the loop ends.
      long left = Math.abs((long)first) + (key & 0xff) + 1L;
      long right = Math.abs((long)second) + (folded & 0xff) + 1L;

      // Euclid's algorithm: left ends as the greatest common divisor
      while(true) {
         long previous = left;
         left = right;
         if (left == 0L) {
            // Precedence: previous ^ (key ^ rotateLeft(folded, 2) ^ combined).
            return previous ^ (key ^ Integer.rotateLeft(folded, 2) ^ combined);
         }

         right = previous % left;
      }
   }

   /**
    * Passes value first through a new Scrambler's mixValue, then through seed-dependent rounds.
    * The result depends on value, seed and that call's return.
    */
   public int mixViaHelper(int value) {
      Scrambler scrambler = new Scrambler();
      int scrambled = scrambler.mixValue(value);
      int key = this.seed ^ scrambled;
      int mix = Integer.reverseBytes(key) ^ 0x33ddb56;

      // Three rounds; on round 0, key * round is 0, so only the subtraction applies.
      for(int round = 0; round < 3; ++round) {
         mix = mix - (0x33ddb56 ^ scrambled ^ ((this.seed | 0x33ddb56) ^ 0x44)) ^ key * round;
      }

      int acc = key + key * mix;
      int base = 54385494 + ((this.seed | mix) ^ mix & 0x3c6);
      int product = mix * base;
      int rounds = 3;
      // Three passes, each choosing by a signed test on product squared.
      do {
         if (product * product <= acc) {
            product -= acc - this.seed + (Integer.highestOneBit(product) ^ acc);
         } else {
            acc += acc ^ acc;
         }
      } while(--rounds > 0);

      // Precedence: (acc << (acc & 0x1f)) ^ (rotateLeft(base, 18) - product).
      return acc << (acc & 0x1f) ^ Integer.rotateLeft(base, 18) - product;
   }
}
