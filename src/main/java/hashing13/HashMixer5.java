/*
 * Derives hashes, packed longs, sorted or bucketed int arrays, string chunks and counting maps
 * from the public seed field and each method's arguments, using int xor, shift, rotate, add and
 * multiply steps. The methods share no state except seed, which none of them assigns, so a call's
 * result depends only on seed and its arguments, and calls may come in any order. Inputs are
 * bounded before mixing: arrays to 32 elements, strings to 64 characters, sizes to 0 through 64
 * and matrices to 16 by 16, and a null argument counts as empty. Int and long arithmetic wraps on
 * overflow, and shift distances are masked to 0 through 31.
 */
package hashing13;

import app.hash23.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
   /**
    * Every method reads this and none writes it, so changing it between calls changes all later
    * results.
    */
   public int seed = 802605;
   public final long tag = 662713436L;

   /**
    * Runs value through a new MixHasher5's reduce and folds in the seed, then makes four acc
    * rounds whose branch depends on how state compares with acc. The low five bits of reduced set
    * the first rotation.
    */
   public int hashInt(int value) {
      int reduced = (new MixHasher5()).reduce(value);
      int mixed = this.seed ^ reduced;
      int acc = Integer.bitCount(mixed) ^ 0x27803644;
      int state = mixed ^ (acc * 662713924 ^ Integer.rotateRight(acc, reduced & 0x1f));

      for(int round = 0; round < 4; ++round) {
         // The comparison is signed, so a negative state takes the else branch whenever the left
         // side is non-negative.
         if ((Integer.highestOneBit(662713924) ^ acc) <= state) {
            acc += 0x27803644 ^ state;
         } else {
            // On the first pass round is 0, so this branch xors acc with just (lowestOneBit(seed)
            // ^ constant).
            acc ^= acc * round + (Integer.lowestOneBit(this.seed) ^ 0x27803644);
         }
      }

      // Since x ^ (C | x) equals C & ~x, folded is the constant's bits that are not set in state,
      // with bit 6 (0x40) then flipped.
      int folded = state ^ ((0x27803644 | state) ^ 0x40);
      // & binds tighter than ^, so the second term is (reduced | folded) xored with folded's bits
      // under the mask. The same precedence governs every "(a | b) ^ b & K" pattern below; where a
      // equals b it reduces to b with the mask's bits cleared.
      int result = (acc + acc) * 41 + ((reduced | folded) ^ folded & 0x8a);
      // Addition binds tighter than ^, so the two bracketed terms are summed first, and that sum
      // is then xored with folded, the rotated constant and result.
      return (folded ^ result) + ((folded | result) ^ folded & 0x13e) ^ folded ^ Integer.rotateLeft(662713924, 8) ^ result;
   }

   /**
    * a, b and seed are xored symmetrically at first, but a is added again in diff and or-ed into
    * the final term, so swapping the arguments can change the result.
    */
   public int combine(int a, int b) {
      int mixed = b ^ a ^ this.seed;
      int swapped = Integer.reverseBytes(mixed) ^ 0x278034ac;
      int diff = swapped - (this.seed ^ swapped ^ (swapped + a) * 41);
      // The bracket reduces to diff with the 0x372 bits cleared and is added to diff shifted left
      // by its own low five bits. Example: diff = 3 clears bit 1 to give 1, and 3 << 3 gives 24,
      // so 25 is added to mixed.
      int acc = mixed + (((diff | diff) ^ diff & 0x372) + (diff << (diff & 0x1f)));
      int state = 662713516 - acc;

      for(int round = 0; round < 2; ++round) {
         // Each pass ors acc into state and then clears the bits of acc that fall inside 0x2d7.
         state = (state | acc) ^ acc & 0x2d7;
      }

      // Multiplication binds before + and both before ^, so the rotated sum is xored with acc ^
      // (constant * acc) and then with state.
      return Integer.rotateLeft(662713516 + ((a | state) ^ state & 0x96), 27) ^ (acc ^ 662713516 * acc) ^ state;
   }

   /**
    * Returns count = clamp(size, 0, 64) packed longs. state and mixed carry from each element into
    * the next, so element i depends on all earlier rounds. Example: size 100 gives 64 elements and
    * size -3 an empty list.
    */
   public List<Long> sequenceLongs(int size) {
      int mixed = this.seed ^ size;
      int state = Integer.reverse(mixed) ^ 0x27803722;
      List<Long> list = new ArrayList<>();
      int count = Math.min(64, Math.max(0, size));

      for(int index = 0; index < count; ++index) {
         int reverseIndex = count - 1 - index;

         // round counts 3 down to 0; at round 0 the test becomes 0 != state, so on that pass only
         // a zero state takes the else branch.
         for(int round = 3; round >= 0; --round) {
            if (mixed * round != state) {
               state = 662714146 - state + (mixed >> 2);
            } else {
               mixed += ((state | 0x27803722) ^ state & 0x1c4) - (0x27803722 ^ round);
            }
         }

         for(int round = 0; round < 4; ++round) {
            // The product wraps, so a large mixed can land on either side of 23.
            if ((mixed + round) * 125 >= 23) {
               // Shifts state left by the seed's low five bits; when those bits are 0 the shift
               // leaves state unchanged.
               state -= (state + reverseIndex) * 479 + (state << (this.seed & 0x1f));
            } else {
               state += (mixed + 662714146) * 893 ^ (this.seed ^ state);
            }
         }

         int current = this.seed;
         // >>> is unsigned, so a negative mixed contributes a large positive term.
         state -= (state + current) * 751 - (mixed >>> (current & 0x1f));
         mixed ^= (Integer.lowestOneBit(mixed) ^ state) - (Integer.reverseBytes(state) ^ mixed);
         // Shifts and & bind before ^, so this is ((long) word << 32) ^ (constant & 0xffffffffL):
         // the mixed word fills the upper 32 bits, and because the shifted part has zero low bits
         // and the constant is positive, the lower 32 bits hold the constant.
         list.add(Long.valueOf((long)(Integer.rotateLeft(662714146, 23) ^ mixed ^ state) << 32 ^ 662714146 & 0xffffffffL));
      }

      return list;
   }

   /**
    * Searches the first 32 elements for the last position whose derived value equals target;
    * mixed, acc and state roll forward, so the value at position i depends on every element before
    * it. Returns -1 for null, empty or no match.
    */
   public int indexOfMatch(int[] values, int target) {
      int mixed = this.seed ^ target;
      int swapped = Integer.reverseBytes(mixed);
      int acc = 662713509;
      int state = swapped ^ 0x278034a5;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         Integer.reverse(mixed);

         // Since reverseBytes undoes itself, the two passes leave state = old state ^
         // reverseBytes(mixed) ^ mixed.
         for(int round = 0; round < 2; ++round) {
            state = Integer.reverseBytes(state) ^ mixed;
         }

         int current = this.seed;
         // The product wraps, so this is not an ordinary inequality. With seed 1 it is false and
         // the else branch runs; with seed 0 it holds for any positive state.
         if (state * current < state) {
            state = acc * value + (((current | acc) ^ acc & 0x102) + (mixed >> (acc & 0x1f)));
         } else {
            acc ^= (acc + acc) * 817 ^ state >>> (value & 0x1f);
         }

         state -= (state ^ mixed) - (Integer.bitCount(value) ^ mixed);
         int next = acc + Integer.rotateRight(state, state & 0x1f);
         mixed ^= ((state | mixed) ^ state & 0xb0) - Integer.rotateLeft(state, this.seed & 0x1f);
         acc = next - (this.seed * mixed ^ (Integer.bitCount(mixed) ^ next));
         // + binds before ^, so the rotated acc is added to state and then xored with mixed. found
         // is overwritten on each hit, so the last matching index wins.
         if ((Integer.rotateLeft(acc, 16) + state ^ mixed) == target) {
            found = index;
         }
      }

      return found;
   }

   /**
    * Returns clamp(size, 0, 64) packed longs, carrying acc, state and mixed from element to
    * element.
    */
   public List<Long> expandLongs(int size) {
      int mixed = this.seed ^ size;
      int bits = Integer.bitCount(mixed);
      int acc = 662714315;
      int state = bits ^ 0x278037cb;
      List<Long> list = new ArrayList<>();
      int count = Math.min(64, Math.max(0, size));

      for(int index = 0; index < count; ++index) {
         // At index 0 this leaves acc unchanged (acc * 0 + (acc ^ 0)); at index 1 it becomes acc +
         // (acc ^ 1).
         acc = acc * index + (acc ^ index);
         int rotated = Integer.rotateLeft(state, acc & 0x1f);
         int current = this.seed;
         state = rotated ^ mixed >>> (current & 0x1f);
         switch((mixed ^ mixed) & 3) {
         case 0:
            acc = Integer.rotateLeft(state, state & 0x1f);
            break;
         case 1:
            state += (current + acc) * 693 + mixed * mixed;
            break;
         default:
            mixed -= mixed + mixed;
         }

         // The bracket is acc with the 0x3cb bits cleared. mixed << (index & 0x1f) grows with
         // position, and at index 32 the shift wraps back to 0.
         mixed ^= ((acc | acc) ^ acc & 0x3cb) - (mixed << (index & 0x1f));

         // The body runs exactly once, with round = 1.
         for(int round = 1; round > 0; --round) {
            state += acc * state;
            // This subtracts (acc with the 0x131 bits cleared) ^ (state * mixed).
            acc -= (acc | acc) ^ acc & 0x131 ^ state * mixed;
         }

         // Upper 32 bits are the rotated acc xored with mixed and state; the lower 32 are acc,
         // masked so its sign bit cannot spill into the upper half.
         list.add(Long.valueOf((long)(Integer.rotateLeft(acc, 15) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
      }

      return list;
   }

   /**
    * Reads at most 64 characters, from position min(length, 64) - 1 back to 0, and ends a chunk
    * after any character where the two low bits of the mixed word are zero. Chunks therefore hold
    * their characters in reverse order, and the first comes from the end of that window. Example:
    * "abc" with no cut returns {"cba"}, and a 100-character input uses only characters 63 down to
    * 0. Null yields an empty array.
    */
   public String[] splitChunks(String input) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 662713510;
      int mix = bits ^ 0x278034a6;
      if (input == null) {
         input = "";
      }

      int count = Math.min(input.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      // Walks the input from its end, cutting a chunk whenever the mixed state allows it.
      for(int index = 0; index < count; ++index) {
         char ch = input.charAt(count - 1 - index);
         int shifted = acc + (state << (this.seed & 0x1f));
         int spread = shifted + (shifted << (mix & 0x1f));
         // The character's low five bits set this rotation, which is how the text feeds the
         // mixing.
         int rotated = Integer.rotateRight(state, ch & 0x1f);
         int shift = state & 0x1f;
         // mix is rebuilt from state on every character, so its earlier value matters only through
         // spread above.
         mix = rotated ^ Integer.rotateLeft(state, shift);
         acc = Integer.highestOneBit(spread) ^ state;

         for(int round = 3; round >= 0; --round) {
            // round runs 3 down to 0, so on the last pass state * round is zero.
            mix = mix ^ (state << (this.seed & 0x1f) ^ acc + mix) ^ (acc << shift ^ state * round);
         }

         // The character is appended before the cut test, so a chunk ends with the character that
         // triggered the cut and no chunk is empty.
         builder.append(ch);
         if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 3) == 0) {
            list.add(builder.toString());
            builder = new StringBuilder();
         }
      }

      if (builder.length() > 0) {
         list.add(builder.toString());
      }

      return list.toArray(new String[list.size()]);
   }

   /**
    * Builds one derived int for each of the first 32 elements and sorts those; an element enters
    * only through its low five bits, as a shift, and the returned array holds derived values, not
    * the inputs.
    */
   public int[] sortInts(int[] values, boolean descending) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 662714429;
      int mix = swapped ^ 0x2780383d;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int index = 0; index < count; ++index) {
         int shifted = (state << (values[index] & 0x1f)) - (acc & 0x3ca ^ (acc | mix));

         // The last pass has round = 0 and reverseBytes(0) is 0, so after the loop state equals
         // shifted.
         for(int round = 2; round >= 0; --round) {
            state = Integer.reverseBytes(round) ^ shifted;
         }

         // - binds before ^, so the difference is computed first and then xored with shifted.
         int folded = ((shifted | mix) ^ shifted & 0x127) - (this.seed + shifted) ^ shifted;
         int spread = folded ^ state - folded - (mix - state);
         int diff = spread - (state + spread);
         acc = diff ^ diff >>> (state & 0x1f);
         result[index] = Integer.rotateLeft(acc, 7) + mix ^ state;
      }

      // Selection sort; the flag puts the larger values first.
      for(int index = 0; index < count; ++index) {
         int best = index;

         for(int other = index + 1; other < count; ++other) {
            // Strict comparison keeps the first of equal values as best; when best equals index
            // the swap writes the value back onto itself.
            if (descending ? result[other] > result[best] : result[other] < result[best]) {
               best = other;
            }
         }

         int swap = result[index];
         result[index] = result[best];
         result[best] = swap;
      }

      return result;
   }

   /**
    * Produces one int for each of the first 32 elements, with mix, acc and state carried between
    * elements, so each output depends on all earlier inputs.
    */
   public int[] transformInts(int[] values) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 662714380;
      int mix = bits ^ 0x2780380c;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         int current = this.seed;
         // The product wraps. Example: with seed 0 and mix 1 the test is 623 < 1, which is false.
         if ((mix + current) * 623 < mix) {
            acc = (mix | current) ^ mix & 0x2e2;
            // acc ^ acc cancels, so this xors state with state rotated right by acc's low five
            // bits.
            state ^= acc ^ acc ^ Integer.rotateRight(state, acc & 0x1f);
         } else {
            mix += (current | state) ^ state & 0x183;
         }

         // Subtraction binds before ^, so next is (state - mix) xored with (acc + value) * 931.
         int next = state - mix ^ (acc + value) * 931;
         mix -= ((next | next) ^ next & 0x15b) + acc * acc;
         // Parses as next ^ (next - value) ^ (seed ^ mix).
         state = next ^ next - value ^ (this.seed ^ mix);
         result[index] = Integer.rotateLeft(acc, 5) + mix ^ state;
      }

      return result;
   }

   /**
    * Walks the first 64 characters in order and closes a chunk after any character where bits 0
    * and 2 of the mixed word are both zero. Characters keep their input order, and null or empty
    * input gives an empty list.
    */
   public List<String> splitStrings(String input) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662713570;
      int mix = reversed ^ 0x278034e2;
      if (input == null) {
         input = "";
      }

      int count = Math.min(input.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();

      for(int index = 0; index < count; ++index) {
         char ch = input.charAt(index);
         int value = state + (acc + ch ^ state - ch);
         int remaining = 3;

         // The body runs three times; mix does not change inside the loop, so all three passes
         // take the same branch.
         do {
            if (Integer.rotateRight(mix, mix & 0x1f) != 16) {
               acc ^= Integer.rotateLeft(acc, ch & 0x1f) - (value + value) * 585;
            } else {
               value += (acc | mix) ^ acc & 0x2d1;
            }
         } while(--remaining > 0);

         // The low two bits of mix, rotated by value's low five bits, choose one of four updates.
         switch(3 & Integer.rotateLeft(mix, value & 0x1f)) {
         case 0:
            mix ^= Integer.rotateRight(mix, ch & 0x1f) - (value - mix);
            break;
         case 1:
            value ^= acc + ch;
            break;
         case 2:
            value = mix * mix;
            break;
         default:
            value -= acc * ch;
         }

         mix = (mix & 0x3d1 ^ (mix | value)) + (Integer.reverseBytes(mix) ^ acc);
         acc += (Integer.reverseBytes(mix) ^ acc) + value * value;
         state = value - ((value ^ mix) + Integer.rotateLeft(acc, ch & 0x1f));
         builder.append(ch);
         // + binds before ^; the mask 5 tests bits 0 and 2 of (rotated acc + mix) ^ state.
         if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 5) == 0) {
            list.add(builder.toString());
            builder = new StringBuilder();
         }
      }

      if (builder.length() > 0) {
         list.add(builder.toString());
      }

      return list;
   }

   /**
    * Hashes the first 64 characters, read backwards, starting from seedOverride xored with seed.
    * For null or empty input the loop is skipped and the result comes from the initial words
    * alone.
    */
   public int hashString(String input, int seedOverride) {
      int mixed = seedOverride ^ this.seed;
      int bits = Integer.bitCount(mixed);
      int acc = 662713823;
      int state = bits ^ 0x278035df;
      if (input == null) {
         input = "";
      }

      int count = Math.min(input.length(), 64);

      for(int index = 0; index < count; ++index) {
         char ch = input.charAt(count - 1 - index);
         // + and * bind before ^, so value is mixed ^ ((reverseBytes(mixed) ^ acc) + state * ch).
         int value = mixed ^ (Integer.reverseBytes(mixed) ^ acc) + state * ch;
         // This is value with bit 2 (0x4) cleared.
         int masked = (value | value) ^ value & 4;
         int current = this.seed;
         state = masked + (acc * ch ^ masked >>> (current & 0x1f));
         // The shift comes before & 3, so the seed's low five bits pick which two bits of state
         // choose the case; with those bits 0, state's lowest two bits decide.
         switch(state >>> (current & 0x1f) & 3) {
         case 0:
            acc ^= acc * acc;
            break;
         case 1:
            state -= state << (ch & 0x1f);
            break;
         case 2:
            acc ^= state;
            break;
         default:
            acc ^= ((state | value) ^ state & 0x296) + (current + value);
         }

         mixed = value - (acc ^ value);
         // Subtracting (mixed - ch) removes mixed and adds the character back into acc.
         acc -= mixed - ch;
      }

      return Integer.rotateLeft(acc, 26) ^ mixed ^ state;
   }

   /**
    * Returns clamp(size, 0, 64) packed longs. reverseIndex runs from count - 1 down to 0, so size
    * 3 uses 2, 1, then 0.
    */
   public List<Long> mixLongs(int size) {
      int mixed = this.seed ^ size;
      int reversed = Integer.reverse(mixed);
      int acc = 662713775;
      int state = reversed ^ 0x278035af;
      List<Long> list = new ArrayList<>();
      int count = Math.min(64, Math.max(0, size));

      for(int index = 0; index < count; ++index) {
         int reverseIndex = count - 1 - index;
         // state is shifted right by its own low five bits, and the two low bits of that choose
         // the update.
         switch(state >>> (state & 0x1f) & 3) {
         case 0:
            mixed -= state + acc;
            break;
         case 1:
            mixed ^= (state + state) * 761;
            break;
         case 2:
            mixed ^= acc ^ reverseIndex;
            break;
         default:
            acc += state - this.seed ^ (state ^ mixed);
         }

         state = mixed * reverseIndex - Integer.rotateRight(acc, this.seed & 0x1f);
         // acc with the 0xcf bits cleared; the switch's change to mixed reaches only state on the
         // line above.
         mixed = (acc | acc) ^ acc & 0xcf;
         if (((state | state) ^ state & 0x2e1) <= state) {
            acc = Integer.rotateRight(acc, acc & 0x1f) ^ (acc + acc) * 119;
            // acc ^ acc is zero, so state becomes mixed - reverseIndex.
            state = (acc ^ acc) + (mixed - reverseIndex);
         } else {
            acc = mixed - acc;
         }

         // Upper half is (rotated acc + state) ^ mixed, lower half acc.
         list.add(Long.valueOf((long)(Integer.rotateLeft(acc, 4) + state ^ mixed) << 32 ^ acc & 0xffffffffL));
      }

      return list;
   }

   /**
    * Returns the last index among the first 32 at which the evolving derived value equals
    * seedOverride, or -1 when none does or input is null.
    */
   public int findIndex(int[] input, int seedOverride) {
      int mixed = this.seed ^ seedOverride;
      int swapped = Integer.reverseBytes(mixed);
      int acc = 662713922;
      int state = swapped ^ 0x27803642;
      int count = input == null ? 0 : Math.min(input.length, 32);
      int found = -1;

      for(int index = 0; index < count; ++index) {
         int value = input[index];
         // - binds before ^, so spread is acc ^ (state - mixed).
         int spread = acc ^ state - mixed;

         for(int round = 2; round >= 0; --round) {
            // round runs 2, 1, 0; at 0 the rotation is a no-op, the comparison is false and the
            // else branch runs.
            if (Integer.rotateLeft(spread, round & 0x1f) > spread) {
               spread ^= spread >> (mixed & 0x1f);
            } else {
               spread += spread + state - (mixed + mixed) * 495;
            }
         }

         int next = spread + (spread + state) * 111;
         Integer.reverse(value);
         mixed = next + state;
         // Wrapping subtraction makes this exactly state for every int.
         acc = next - (next - state);
         // Since acc now equals state, state - acc is zero and this subtracts (state + mixed) *
         // 537.
         state -= (state + mixed) * 537 ^ state - acc;
         if ((Integer.rotateLeft(acc, 30) ^ mixed ^ state) == seedOverride) {
            found = index;
         }
      }

      return found;
   }

   /**
    * Counts keys built from each of the first 32 strings, trimmed, plus a hex suffix of five mixed
    * bits; the state carries between elements, so the same string can get different suffixes at
    * different positions. A null array yields an empty map and a null element becomes "".
    */
   public Map<String, Integer> countStrings(String[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662713500;
      int mix = reversed ^ 0x2780349c;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();

      for(int index = 0; index < count; ++index) {
         String value = values[index];
         int hash = value == null ? 0 : value.hashCode();
         state ^= this.seed * mix;

         for(int round = 0; round < 4; ++round) {
            if (((acc | round) ^ acc & 0x4f) <= round) {
               mix = mix * mix ^ Integer.rotateLeft(state, hash & 0x1f);
            } else {
               mix += (state + acc) * 295 - this.seed * state;
            }
         }

         acc -= Integer.lowestOneBit(mix) ^ acc;
         mix += mix - state;
         String raw = values[index];
         // The suffix is one or two hex digits, "0" to "1f"; for example " ab " with bits 26 gives
         // "ab1a". Because its length varies, "a" with "1a" and "a1" with "a" both give "a1a".
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);
         Integer previous = map.get(key);
         int total = 1;
         // A new key starts at 1; LinkedHashMap.put on an existing key updates the count without
         // moving it from its first-seen position.
         if (previous != null) {
            total = 1 + previous.intValue();
         }

         map.put(key, total);
      }

      return map;
   }

   /**
    * Returns the last index among the first 32 whose derived value equals target, or -1.
    */
   public int searchIndex(int[] values, int target) {
      int mixed = this.seed ^ target;
      int swapped = Integer.reverseBytes(mixed);
      int acc = 662714169;
      int state = swapped ^ 0x27803739;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         int spread = acc ^ (mixed + acc) * 153;
         // The element's low five bits set the rotation here and the arithmetic shift below, which
         // is how elements reach the derived value.
         int shift = value & 0x1f;
         mixed += Integer.rotateRight(mixed, shift);
         // + binds before &; cases 2 and 3 share the default branch.
         switch(spread + mixed & 3) {
         case 0:
            state -= Integer.rotateLeft(state, this.seed & 0x1f);
            break;
         case 1:
            // Parses as (spread + spread) ^ (seed + spread).
            state += spread + spread ^ this.seed + spread;
            break;
         default:
            state ^= Integer.rotateRight(state, mixed & 0x1f) - (mixed + mixed) * 93;
         }

         for(int round = 0; round < 4; ++round) {
            mixed -= (mixed >> shift) + (mixed + state);
            spread ^= Integer.reverse(spread) ^ mixed;
         }

         acc = spread + Integer.rotateRight(state, state & 0x1f);
         // found is overwritten on each hit, so the last matching index wins.
         if ((Integer.rotateLeft(acc, 28) + state ^ mixed) == target) {
            found = index;
         }
      }

      return found;
   }

   /**
    * Produces one int for each of the first 32 elements; state carries between elements.
    */
   public int[] scrambleInts(int[] values) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 662714120;
      int mix = bits ^ 0x27803708;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         int remaining = 3;
         switch((state ^ state) & 3) {
         case 0:
            state += Integer.rotateLeft(state, acc & 0x1f);
            break;
         case 1:
            acc -= Integer.rotateRight(state, mix & 0x1f);
            break;
         case 2:
            acc ^= (mix + state) * 983 - (acc + state) * 329;
            break;
         default:
            state = (mix | value) ^ mix & 0x33;
         }

         do {
            Integer.rotateLeft(state, acc & 0x1f);
            acc = (state + remaining) * 439;
         } while(--remaining > 0);

         // With value & 0x1f = 0 this xors state with itself and clears it to zero.
         state ^= state << (value & 0x1f);
         acc = (value + state) * 185;
         // Parses as (state - value) ^ ((state + acc) * 111).
         mix = state - value ^ (state + acc) * 111;
         result[index] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
      }

      return result;
   }

   /**
    * Counts trimmed strings with a hex suffix as countStrings does, using its own mixing to derive
    * the suffix bits.
    */
   public Map<String, Integer> countTrimmed(String[] values) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 662714387;
      int mix = bits ^ 0x27803813;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();

      for(int index = 0; index < count; ++index) {
         String value = values[index];
         int hash;
         if (value == null) {
            hash = 0;
         } else {
            hash = value.hashCode();
         }

         int spread = state + (((acc | mix) ^ acc & 0x145) + (mix << (state & 0x1f)));
         acc -= (acc >> (hash & 0x1f)) - ((hash | spread) ^ spread & 0x10);
         int current = this.seed;
         state = mix * current - (spread - ((acc | current) ^ acc & 0x366)) * current;

         for(int round = 0; round < 4; ++round) {
            // The product wraps before comparison with state.
            if ((this.seed + acc) * 555 > state) {
               // An arithmetic shift by acc's own low five bits; a negative acc stays negative.
               acc >>= acc & 0x1f;
            } else {
               mix ^= (acc + mix) * 577;
            }
         }

         String raw = values[index];
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x1f);
         Integer previous = map.get(key);
         int total = 1;
         if (previous != null) {
            total = 1 + previous.intValue();
         }

         map.put(key, total);
      }

      return map;
   }

   /**
    * Builds one derived int for each of the first 32 positions, then insertion-sorts them.
    */
   public int[] insertionSortInts(int[] values, boolean descending) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662714418;
      int mix = reversed ^ 0x27803832;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         // Net effect: state becomes mix + old state * old state.
         state += mix - state + state * state;
         int spread = mix ^ state + state - (Integer.bitCount(state) ^ state);
         int folded = ((state | spread) ^ state & 0x39b) + (spread + this.seed);
         int next = folded + (((folded | folded) ^ folded & 0xf0) - (Integer.bitCount(state) ^ folded));
         // acc's low two bits after rotation by next's low five bits choose the case; case 2
         // leaves acc unchanged.
         switch(Integer.rotateLeft(acc, next & 0x1f) & 3) {
         case 0:
            acc += acc >>> (state & 0x1f);
            break;
         case 1:
            acc += Integer.lowestOneBit(state) ^ next;
            break;
         case 2:
            break;
         default:
            acc -= acc >> (this.seed & 0x1f);
         }

         mix = acc - this.seed;
         result[index] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
      }

      // Insertion sort; the flag puts the larger values first.
      for(int index = 1; index < count; ++index) {
         int key = result[index];

         int pos;
         // Larger (or, descending, smaller) values move right one slot; the strict comparison
         // stops at equal values, so equal values keep their relative order.
         for(pos = index - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); --pos) {
            result[pos + 1] = result[pos];
         }

         // pos ends one before the slot, at -1 when key belongs first.
         result[pos + 1] = key;
      }

      return result;
   }

   /**
    * Spreads the first 64 characters over 9 buckets and returns all 9 counts, zeros for null. Each
    * character adds a weight of 1 to 4, so the bucket total lies between count and 4 * count.
    */
   public int[] histogramChars(String input) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662713803;
      int mix = reversed ^ 0x278035cb;
      if (input == null) {
         input = "";
      }

      int count = Math.min(input.length(), 64);
      int[] buckets = new int[9];

      for(int index = 0; index < count; ++index) {
         char ch = input.charAt(index);
         int value = state - (acc ^ this.seed);
         int remaining = 2;

         do {
            mix += mix << (mix & 0x1f);
         } while(--remaining > 0);

         // The character enters only here, through (mix | ch) ^ (mix & 0x3ad).
         acc = ((mix | ch) ^ mix & 0x3ad) - ((mix | value) ^ mix & 0x360);
         state = value ^ (Integer.bitCount(value) ^ value) - (Integer.reverseBytes(mix) ^ value);
         // Clearing the sign bit keeps the remainder in 0..8; a word of -1 becomes 2147483647, and
         // 2147483647 % 9 is 1. A mix ending in binary 10 adds 3.
         buckets[((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
      }

      return buckets;
   }

   /**
    * Mixes value with seed through seven fixed rounds and no branches.
    */
   public int mixInt(int value) {
      int mixed = value ^ this.seed;
      int bits = Integer.bitCount(mixed) ^ 0x278034b4;
      int state = mixed + (662713524 + bits ^ this.seed * 662713524);
      int spread = ((bits | state) ^ bits & 0x55) - Integer.rotateLeft(662713524, state & 0x1f);
      int acc = bits ^ (this.seed ^ state);

      for(int round = 0; round < 4; ++round) {
         // If acc is 0 this sets it to state, since rotating 0 and lowestOneBit(0) both give 0.
         acc ^= Integer.rotateLeft(acc, acc & 0x1f) + (Integer.lowestOneBit(acc) ^ state);
      }

      for(int round = 0; round < 3; ++round) {
         acc = (acc ^ Integer.bitCount(acc) ^ (Integer.lowestOneBit(this.seed) ^ state))
               - (Integer.rotateLeft(state, this.seed & 0x1f) - (spread + spread) * 353);
      }

      return state ^ Integer.rotateLeft(spread, 8) ^ acc;
   }

   /**
    * Returns running long totals of one packed 64-bit word per element for the first 32 elements;
    * sums[i] holds the total through i and wraps on long overflow.
    */
   public long[] prefixSums(int[] values) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 662714410;
      int mix = swapped ^ 0x2780382a;
      int count = values == null ? 0 : Math.min(values.length, 32);
      long[] sums = new long[count];
      long total = 0L;

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         int current = this.seed;
         int spread = mix ^ (mix - current ^ ((mix | current) ^ mix & 0x56));
         state -= (spread + acc) * 45 - (acc - value);
         // Holds for value 0; without wraparound it holds exactly when value <= 0, but a
         // subtraction that wraps can flip it.
         if (spread - value >= spread) {
            state += spread * current;
            acc ^= Integer.rotateRight(acc, current & 0x1f);
         }

         mix = acc - value - this.seed * state;
         acc *= state;

         for(int round = 0; round < 2; ++round) {
            acc += mix - mix;
            state ^= Integer.reverseBytes(acc) ^ acc;
         }

         // The word is ((rotated acc - mix) ^ state) in the upper 32 bits and acc, masked
         // unsigned, in the lower 32.
         total += (long)(Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
         sums[index] = total;
      }

      return sums;
   }

   /**
    * Builds one derived int for each of the first 32 positions, then selection-sorts them.
    */
   public int[] selectionSortInts(int[] values, boolean descending) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662714330;
      int mix = reversed ^ 0x278037da;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         // acc ^ acc is zero, so this subtracts state with bits 0 and 2 cleared.
         acc = acc - (acc ^ acc) - ((state | state) ^ state & 5);
         int spread = state + (state + mix);

         for(int round = 2; round >= 0; --round) {
            acc = mix + spread;
            // round runs 2, 1, 0, so spread gains acc shifted right by 2, by 1, then unshifted.
            spread += acc >> (round & 0x1f);
         }

         // Parses as spread ^ ((mix + mix) * 397 - (mix with the 0x162 bits cleared)).
         state = spread ^ (mix + mix) * 397 - ((mix | mix) ^ mix & 0x162);
         result[index] = Integer.rotateLeft(acc, 10) + mix ^ state;
      }

      // Selection sort; the flag puts the larger values first.
      for(int index = 0; index < count; ++index) {
         int best = index;

         for(int other = index + 1; other < count; ++other) {
            if (descending ? result[other] > result[best] : result[other] < result[best]) {
               best = other;
            }
         }

         int swap = result[index];
         result[index] = result[best];
         result[best] = swap;
      }

      return result;
   }

   /**
    * Maps each of the first 32 elements to a derived int, carrying acc, mix and state between
    * elements.
    */
   public int[] mapInts(int[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662714288;
      int mix = reversed ^ 0x278037b0;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         int next;
         if (mix * state > state) {
            // state - state is zero, so state becomes 915 * state; state 1 gives 915.
            state += state - state ^ (state + state) * 457;
            next = mix - (value ^ mix ^ ((mix | state) ^ mix & 0x2ba));
         } else {
            // next is acc with its low six bits cleared.
            next = (acc | acc) ^ acc & 0x3f;
         }

         int spread = state + (acc + acc);
         int diff = acc - (next ^ spread);
         // Parses as next ^ ((highestOneBit(next) ^ spread) + (spread >> spread's low five bits)).
         mix = next ^ (Integer.highestOneBit(next) ^ spread) + (spread >> (spread & 0x1f));
         int current = this.seed;
         acc = (spread & 0x1fc ^ (spread | spread)) - (diff - current) ^ diff;
         Integer.rotateLeft(acc, current & 0x1f);

         for(int round = 0; round < 4; ++round) {
            // If mix is 0 each pass xors in zero and acc is unchanged.
            acc ^= acc * mix;
         }

         state = (mix + mix) * 353;
         result[index] = Integer.rotateLeft(acc, 12) + mix ^ state;
      }

      return result;
   }

   /**
    * Produces one int for each of the first 32 elements; the element's low five bits drive the
    * rotations and shifts.
    */
   public int[] rotateInts(int[] values) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 662714175;
      int mix = swapped ^ 0x2780373f;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] result = new int[count];

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         int shift = value & 0x1f;
         state -= Integer.rotateRight(state, shift) - (this.seed ^ mix);
         int spread = mix + ((state | mix) ^ state & 0x15c ^ (Integer.bitCount(mix) ^ state));
         acc = acc + (state ^ spread) - (spread - value);
         // spread ^ spread is zero, so mix becomes spread.
         mix = spread + (spread ^ spread);
         // The low two bits of seed ^ state choose the case.
         switch((this.seed ^ state) & 3) {
         case 0:
            state += Integer.lowestOneBit(value) ^ acc ^ mix >> shift;
            break;
         case 1:
            acc -= (value + mix) * 627 - (acc ^ acc);
            break;
         case 2:
            state ^= acc + mix;
            break;
         default:
            acc = Integer.rotateRight(acc, shift);
         }

         result[index] = Integer.rotateLeft(acc, 20) - mix ^ state;
      }

      return result;
   }

   /**
    * Folds up to 16 rows of up to 16 values into one long, reading each row right to left and
    * skipping null rows; rows may differ in length. A null or empty matrix returns the packed
    * starting words.
    */
   public long hashMatrix(int[][] matrix) {
      int state = this.seed;
      int bits = Integer.bitCount(state);
      int acc = 662713911;
      int mix = bits ^ 0x27803637;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

      for(int row = 0; row < rows; ++row) {
         int[] line = matrix[row];
         if (line != null) {
            int cols = Math.min(line.length, 16);

            for(int col = 0; col < cols; ++col) {
               int value = matrix[row][cols - 1 - col];
               int diff = acc - (acc - state + (mix + value));
               // diff ^ diff is zero.
               int spread = diff ^ diff;
               int remaining = 3;

               do {
                  // With spread zero the shift leaves mix unchanged, so each pass takes the else
                  // branch, clearing the 0x254 bits of mix and leaving spread zero.
                  if (mix << (spread & 0x1f) != mix) {
                     spread = state << (value & 0x1f);
                  } else {
                     mix = mix & 0x254 ^ (mix | spread);
                  }
               } while(--remaining > 0);

               acc = spread + (((state | value) ^ state & 0x1b8) - (value + state) * 385);
            }
         }
      }

      // Upper half is rotated acc ^ state ^ mix, lower half acc.
      return (long)(Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Counts trimmed strings with a hex suffix as countStrings does, using its own mixing to derive
    * the suffix bits.
    */
   public Map<String, Integer> countWords(String[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662714288;
      int mix = reversed ^ 0x278037b0;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();

      for(int index = 0; index < count; ++index) {
         String value = values[index];
         int hash;
         if (value == null) {
            hash = 0;
         } else {
            hash = value.hashCode();
         }

         // Parses as mix ^ (rotateLeft(mix, acc's low bits) + ((seed | state) ^ (state & 0xdc))).
         int spread = mix ^ Integer.rotateLeft(mix, acc & 0x1f) + ((this.seed | state) ^ state & 0xdc);
         mix = spread + (Integer.rotateRight(state, state & 0x1f) ^ spread * spread);
         int hashShift = hash & 0x1f;
         int rotated = Integer.rotateRight(acc, hashShift);
         int mixShift = mix & 0x1f;
         acc = rotated ^ Integer.rotateLeft(state, mixShift);
         Integer.reverse(hash);
         Integer.rotateLeft(state, this.seed & 0x1f);
         for(int round = 0; round < 3; ++round) {
         }

         state = Integer.rotateLeft(acc, hashShift) + (mix >> mixShift);
         // The shift happens before & 3, so mix shifted by acc's low bits supplies the two case
         // bits.
         switch(3 & mix >> (acc & 0x1f)) {
         case 0:
            state += state - acc;
            break;
         case 1:
            mix = acc - mix - (mix + this.seed) * 521;
            break;
         case 2:
            mix += acc;
            break;
         default:
            state <<= state & 0x1f;
         }

         String raw = values[index];
         String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
         Integer previous = map.get(key);
         int total = 1;
         if (previous != null) {
            total = 1 + previous.intValue();
         }

         map.put(key, total);
      }

      return map;
   }

   /**
    * Returns clamp(size, 0, 64) packed longs; each element folds four derived parts into folded,
    * which becomes the next state.
    */
   public List<Long> generateLongs(int size) {
      int mixed = this.seed ^ size;
      int bits = Integer.bitCount(mixed);
      int acc = 662713644;
      int state = bits ^ 0x2780352c;
      List<Long> list = new ArrayList<>();
      int count = Math.min(64, Math.max(0, size));

      for(int index = 0; index < count; ++index) {
         int[] parts = new int[4];
         int reverseIndex = count - 1 - index;
         // state - state is zero, so base equals state.
         int base = state + (state - state);
         int shifted = mixed ^ base >>> (acc & 0x1f);
         int spread = acc - (shifted - acc - Integer.rotateLeft(acc, base & 0x1f));
         int folded = base ^ spread + base;
         mixed = shifted - ((Integer.reverseBytes(reverseIndex) ^ folded) - (spread & 0x268 ^ (spread | reverseIndex)));
         acc = (mixed + mixed) * 387;
         parts[0] = Integer.rotateLeft(mixed, folded & 0x1f);
         parts[1] = folded * acc;
         parts[2] = (acc | reverseIndex) ^ acc & 0x156;
         parts[3] = folded >>> (reverseIndex & 0x1f);

         for(int part = 0; part < 4; ++part) {
            // Each part is multiplied by the same acc before being xored in.
            folded ^= parts[part] * acc;
         }

         state = folded - reverseIndex;
         list.add(Long.valueOf((long)(Integer.rotateLeft(acc, 9) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
      }

      return list;
   }

   /**
    * Mixes value with seed in one pass: an optional rotation, then four parts folded with the same
    * acc.
    */
   public int mixBits(int value) {
      int mixed = this.seed ^ value;
      int swapped = 0x278037ad ^ Integer.reverseBytes(mixed);
      if ((Integer.lowestOneBit(value) ^ swapped) <= mixed) {
         mixed += Integer.rotateLeft(mixed, 13);
      }

      // + binds first: bitCount(seed) ^ swapped ^ (2 * mixed).
      int folded = Integer.bitCount(this.seed) ^ swapped ^ mixed + mixed;
      int[] parts = new int[4];
      int shift = swapped & 0x1f;
      Integer.rotateRight(folded + (swapped + mixed - (mixed >>> shift)), this.seed & 0x1f);
      int current = this.seed;
      int acc = Integer.rotateLeft(mixed, current & 0x1f) ^ (swapped + current) * 293;
      parts[0] = swapped << shift;
      // This part is zero and parts[2] is mixed with the 0xe1 bits cleared.
      parts[1] = mixed - mixed;
      parts[2] = (mixed | mixed) ^ mixed & 0xe1;
      parts[3] = mixed >> (acc & 0x1f);

      for(int part = 0; part < 4; ++part) {
         // reverseBytes(swapped) ^ swapped is the same on every pass; only the part added to acc
         // changes.
         mixed ^= Integer.reverseBytes(swapped) ^ swapped ^ (parts[part] + acc) * 791;
      }

      return Integer.rotateLeft(acc, 22) ^ mixed ^ swapped;
   }

   /**
    * Returns one character for each of the first 64 input characters, each between a space and
    * '_'; null gives an empty string. A character affects only the right shift of acc in the inner
    * loop.
    */
   public String scrambleText(String input) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int acc = 662714246;
      int mix = swapped ^ 0x27803786;
      if (input == null) {
         input = "";
      }

      int count = Math.min(input.length(), 64);
      StringBuilder builder = new StringBuilder();

      for(int index = 0; index < count; ++index) {
         char ch = input.charAt(index);
         int shift = mix & 0x1f;
         int diff = acc - (state * state - Integer.rotateLeft(acc, shift));
         // zero is always 0, so later uses of it add or xor nothing and mix becomes 0 after the
         // first character.
         int zero = state ^ state;
         int spread = diff - (zero - Integer.rotateLeft(state, this.seed & 0x1f));
         acc = spread + (mix * mix - Integer.rotateRight(spread, shift));

         // The body runs exactly once.
         for(int round = 1; round > 0; --round) {
            state = acc >>> (ch & 0x1f);
            acc ^= acc * state;
         }

         // Maps each character into the printable range starting at a space.
         builder.append((char)(((Integer.rotateLeft(acc, 4) ^ state ^ zero) & 0x3f) + 32));
         mix = zero;
      }

      return builder.toString();
   }

   /**
    * Groups the first 32 elements into buckets 0..8 chosen by mixed state; only buckets that
    * receive a value appear, in first-use order, and each stored value is value ^ mix rather than
    * the raw input.
    */
   public Map<Integer, List<Integer>> bucketInts(int[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int acc = 662714425;
      int mix = reversed ^ 0x27803839;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> map = new LinkedHashMap<>();

      for(int index = 0; index < count; ++index) {
         int value = values[index];
         Integer.reverse(acc);

         for(int round = 0; round < 4; ++round) {
            // Every pass stores the same seed * state, so acc ends as that product.
            acc = this.seed * state;
         }

         // Parses as acc ^= (seed * state) ^ (acc >> state's low five bits).
         acc ^= this.seed * state ^ acc >> (state & 0x1f);
         mix = mix ^ (mix + value) * 191 ^ acc << (acc & 0x1f);
         // Clearing the sign bit keeps the remainder in 0..8.
         int bucket = ((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 9;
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
    * x enters more often than y, so mixPair(x, y) and mixPair(y, x) can differ.
    */
   public int mixPair(int x, int y) {
      int mixed = y ^ x ^ this.seed;
      int swapped = Integer.reverseBytes(mixed) ^ 0x27803562;
      int acc = 662713698 - Integer.rotateLeft(swapped, swapped & 0x1f);
      int remaining = 2;
      int current;

      // Runs twice: acc drops by x each pass and mixed is xored with (acc + seed) * 683; current
      // ends holding seed.
      do {
         acc -= x;
         current = this.seed;
         mixed ^= (acc + current) * 683;
      } while(--remaining > 0);

      // Equals acc * (1 - seed) under wraparound.
      int spread = acc - acc * current;
      int folded = mixed ^ (swapped ^ current ^ mixed - swapped);
      // + binds before &, so the low two bits of folded + spread choose the case.
      switch(folded + spread & 3) {
      case 0:
         folded += current * spread;
         break;
      case 1:
         folded += Integer.rotateLeft(swapped, spread & 0x1f);
         break;
      case 2:
         spread ^= spread * x ^ folded << (current & 0x1f);
         break;
      default:
         folded = (spread | spread) ^ spread & 0x55 ^ swapped >>> (spread & 0x1f);
      }

      return (spread >> (x & 0x1f)) + (folded >>> (spread & 0x1f)) ^ (folded ^ Integer.rotateLeft(spread, 18));
   }

   /**
    * Produces one byte for each of the first 32 input bytes, with mask folded into mixed; null
    * gives an empty array.
    */
   public byte[] xorBytes(byte[] data, int mask) {
      int mixed = mask ^ this.seed;
      int bits = Integer.bitCount(mixed);
      int acc = 662714135;
      int state = bits ^ 0x27803717;
      int count = data == null ? 0 : Math.min(data.length, 32);
      byte[] result = new byte[count];

      for(int index = 0; index < count; ++index) {
         byte value = data[index];
         int spread = acc ^ (this.seed * acc ^ mixed * acc);

         for(int round = 0; round < 3; ++round) {
            // state is fixed in this loop, so the three passes subtract 3 * (mixed << state's low
            // bits), wrapping.
            spread -= mixed << (state & 0x1f);
         }

         // The byte is sign-extended before the xor, so 0xFF enters as -1.
         int next = (mixed ^ spread) + (spread ^ value) - (state >> (state & 0x1f));
         acc = next - (state - state ^ next >>> (mixed & 0x1f));
         // The cast keeps only the low 8 bits of the mixed word.
         result[index] = (byte)(Integer.rotateLeft(acc, 25) ^ mixed ^ state);
      }

      return result;
   }

   /**
    * Mixes value with seed; four passes shift state by acc's changing low bits into acc.
    */
   public int mixSeed(int value) {
      int mixed = value ^ this.seed;
      Integer.reverseBytes(mixed);
      int base = 662714031 + (mixed + mixed);
      int state = (base + base) * 907 ^ (Integer.reverse(this.seed) ^ base);
      // lowestOneBit(state) ^ state is state with its lowest set bit cleared.
      int acc = base - (Integer.lowestOneBit(state) ^ state);
      int remaining = 4;

      do {
         acc -= state >> (acc & 0x1f);
         mixed -= mixed - mixed;
      } while(--remaining > 0);

      // + binds before ^, so rotateLeft(acc, 30) + state is summed first.
      return mixed ^ Integer.rotateRight(mixed, acc & 0x1f) ^ Integer.rotateLeft(acc, 30) + state;
   }
}
