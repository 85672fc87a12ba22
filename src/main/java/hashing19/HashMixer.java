/*
 * Provides deterministic integer mixing routines keyed by the public seed field, which the
 * constructor sets and which no method here writes. Each routine copies seed and fixed numbers
 * into local ints and walks a capped prefix of its input: 32 array elements, 64 characters, or 16
 * by 16 matrix cells. For each element it updates that local state with xors, adds, wrapping
 * multiplies, shifts and rotations, then builds its result from the final state. None of these
 * methods writes a field, so they do not depend on one another's call order. A null input is read
 * as empty.
 */
package hashing19;

import app.hash124.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Seeded integer mixing routines over arrays, strings and maps.
public final class HashMixer {
   /**
    * Public and mutable; every method reads it at call time, so assigning a new value changes how
    * all later results are keyed. The constructor starts it at 396069.
    */
   public int seed;
   /**
    * Set once by the constructor. bucketCounts declares a local named salt that shadows this field
    * inside that method.
    */
   public final long salt;

   /**
    * Fixed starting values mean two freshly built instances start from the same seed and give the
    * same results for the same inputs.
    */
   public HashMixer() {
      this.seed = 396069;
      this.salt = 844749955L;
   }

   // Returns the last index whose mixed value equals the needle, or -1.
   public int indexOfMatch(int[] data, int needle) {
      int salty = this.seed ^ needle;
      int e = 0x3259dcf2 ^ Integer.bitCount(salty);
      // Only the first 32 elements are scanned. Null or empty data gives bound 0, so the loop is
      // skipped and -1 is returned; a 40-element array is scanned at indices 0 to 31.
      int bound = data == null ? 0 : Math.min(data.length, 32);
      int winner = -1;

      for(int i = 0; i < bound; ++i) {
         int value = data[i];
         int salty2 = salty - ((e ^ salty) + (salty ^ salty));
         int e2 = (e + salty2) * 739;
         int windowe = salty2 & 31;

         for(int j = 0; j < 4; ++j) {
            e2 += e2 + salty2 + Integer.rotateLeft(salty2, windowe);
         }

         // Parsed as e2 ^ ((e2 - seed) - ((salty2 | salty2) ^ (salty2 & 0x3a8))), because - binds
         // tighter than ^ and & binds tighter than ^.
         int mixed = e2 ^ e2 - this.seed - ((salty2 | salty2) ^ salty2 & 0x3a8);
         salty = salty2 ^ (Integer.lowestOneBit(mixed) ^ salty2);
         // Parsed as (rotateLeft(mixed, 5) - e) ^ salty. winner is overwritten on every hit, so
         // the last matching index is returned, not the first.
         if ((Integer.rotateLeft(mixed, 5) - e ^ salty) == needle) {
            winner = i;
         }
      }

      return winner;
   }

   // Maps each of the first 64 characters to a printable character.
   public String mixString(String input) {
      int e = this.seed;
      int reversed = Integer.reverse(e);
      int step = 844750609;
      int window = reversed ^ 0x3259df11;
      String s = input == null ? "" : input;
      // At most 64 characters are read, so the output has exactly min(length, 64) characters; null
      // gives the empty string.
      int count = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();

      for(int i = 0; i < count; ++i) {
         char c = s.charAt(i);
         // window & 31 keeps the shift distance in 0..31. e, window and step carry over between
         // characters, so each output character comes from state that every earlier character has
         // updated.
         int t = window + (e >>> (window & 31));
         int doubled = t + t;
         int windowe = c & 31;
         window = doubled + Integer.rotateLeft(doubled, windowe);
         int zero = window - window;
         e -= (c ^ window) + zero;
         if (zero >= 23) {
            step += e;
            window += Integer.rotateLeft(step, e & 31) ^ Integer.rotateLeft(window, windowe);
         } else {
            e -= Integer.rotateLeft(e, step & 31);
         }

         int k = 4;

         // k-- > 0 tests before decrementing, so the body runs four times, for k = 4, 3, 2 and 1.
         while(k-- > 0) {
            e = e + ((window + step) * 33 - (step << (e & 31))) + ((this.seed + step) * 167 - ((step | window) ^ step & 0x398));
         }

         step = e - step;
         // Masking to 6 bits and adding 32 maps every output into 32..95, from space to
         // underscore; a masked value of 63 becomes 95, which is '_'.
         sb.append((char)(((Integer.rotateLeft(step, 11) ^ e ^ window) & 63) + 32));
      }

      return sb.toString();
   }

   /**
    * Runs one mixing round per element, up to 32, and packs the final state into one long.
    */
   public long mixLongs(long[] values) {
      int e = this.seed;
      int swapped = Integer.reverseBytes(e);
      int step = 844750472;
      int k = swapped ^ 0x3259de88;
      int bound = values == null ? 0 : Math.min(values.length, 32);

      for(int i = 0; i < bound; ++i) {
         long value = values[i];
         int e2 = k ^ Integer.lowestOneBit(k);
         int windowe = e & 31;

         // Each of the four rounds xors e2 with its product by seed, and the product wraps on
         // overflow.
         for(int j = 0; j < 4; ++j) {
            e2 ^= this.seed * e2;
         }

         int t = step ^ Integer.rotateRight(e, step & 31) + (e2 + e);
         step = t ^ e * t - (Integer.highestOneBit(e2) ^ e2);
         int sel = e2 ^ e;
         int rotated;
         // sel & 3 is 0 to 3: case 0, case 1, and the default for 2 and 3 together cover every
         // value.
         switch (sel & 3) {
            case 0:
               rotated = Integer.rotateLeft(e2, e2 & 31);
               break;
            case 1:
               rotated = e2 ^ sel;
               break;
            default:
               rotated = Integer.rotateRight(e, windowe);
         }

         k = rotated ^ (Integer.lowestOneBit(rotated) ^ step ^ (e ^ e));
      }

      // Shift and & bind tighter than ^, so this is (high << 32) ^ (step & 0xffffffffL). The high
      // word is (rotateLeft(step, 23) + k) ^ e and the low word is step read unsigned. The mask
      // stops sign extension: step = -1 fills only the low 32 bits, not all 64.
      return (long)(Integer.rotateLeft(step, 23) + k ^ e) << 32 ^ step & 0xffffffffL;
   }

   /**
    * Scans indices from 0 upward, at most to 31, and returns the last index whose mixed value
    * equals needle. It returns -1 if none matches or data is null.
    */
   public int indexOfMatchReverse(int[] data, int needle) {
      int e = this.seed ^ needle;
      int reversed = Integer.reverse(e);
      int step = 844750420;
      int k = reversed ^ 0x3259de54;
      int bound = data == null ? 0 : Math.min(data.length, 32);
      int winner = -1;

      for(int i = 0; i < bound; ++i) {
         int value = data[i];
         // Each element enters k through t, and k then steers the rotation and the branch below.
         // Element values therefore shape every later comparison.
         int t = k - (k ^ value);
         k = t ^ (Integer.lowestOneBit(step) ^ t ^ step << (t & 31));
         int next = step + (Integer.lowestOneBit(e) ^ step);
         // Signed comparison: a rotation that sets the top bit makes the left side negative, so it
         // falls below any non-negative value.
         if (Integer.rotateLeft(next, k & 31) < value) {
            next = (next ^ ((this.seed | k) ^ k & 0x9c)) + (k - k ^ Integer.rotateRight(k, e & 31));
         } else {
            e += e >> (e & 31);
         }

         step = next ^ Integer.rotateLeft(k, next & 31);
         // Multiplying by 789 before masking picks one of four update paths. sel is 0..3, so the
         // default handles only 3.
         int sel = (step + k) * 789 & 3;
         switch (sel) {
            case 0:
               k = k & 0x272 ^ (value | k) ^ k * e;
               break;
            case 1:
               e ^= Integer.rotateLeft(step, value & 31);
               break;
            case 2:
               e -= (Integer.bitCount(step) ^ e) + k * e;
               break;
            default:
               step = e - this.seed;
         }

         int mix = Integer.rotateLeft(step, 15) ^ e ^ k;
         // As in indexOfMatch, later hits overwrite earlier ones, so the last match wins.
         if (mix == needle) {
            winner = i;
         }
      }

      return winner;
   }

   /**
    * The parameter seed shadows the field. It is xored with this.seed, so both values key the
    * output.
    */
   public byte[] mixBytes(byte[] input, int seed) {
      int mix = seed ^ this.seed;
      int bits = Integer.bitCount(mix);
      int step = 844750190;
      int k = bits ^ 0x3259dd6e;
      // Output length is min(length, 32); null gives a zero-length array, not null.
      int count = input == null ? 0 : Math.min(input.length, 32);
      byte[] out = new byte[count];

      for(int i = 0; i < count; ++i) {
         // b is a signed byte, so 0x80..0xFF enter the arithmetic as -128..-1. highestOneBit of
         // any negative byte is Integer.MIN_VALUE.
         byte b = input[i];
         k = (k ^ (Integer.highestOneBit(b) ^ mix) + step * mix) + (mix - b - ((mix | b) ^ mix & 0x1c));
         int seedValue = this.seed;
         int e = step + (mix * seedValue ^ step + step);
         int sum = e + k;
         mix = sum * 299;
         int total = mix + k;
         // total * 447 & 3 is always 0 to 3, so one of the four numbered cases runs for each byte.
         switch (total * 447 & 3) {
            case 0:
               k = (Integer.reverse(seedValue) ^ k) - ((mix | b) ^ mix & 0x244);
               break;
            case 1:
               k -= ((e | seedValue) ^ e & 0x233) - (Integer.lowestOneBit(k) ^ mix);
               break;
            case 2:
               mix = Integer.rotateRight(e, k & 31);
               break;
            case 3:
               mix = total - (e >>> (mix & 31));
               break;
            default:
               e += (mix ^ mix) + sum * 541;
         }

         step = e + (Integer.rotateLeft(e, k & 31) - (mix - k));
         // Parsed as (rotateLeft(step, 11) - k) ^ mix. The cast keeps only the low 8 bits, so
         // 0x1234 becomes 0x34.
         out[i] = (byte)(Integer.rotateLeft(step, 11) - k ^ mix);
      }

      return out;
   }

   // Spreads the first 64 characters over 14 weighted buckets.
   public int[] bucketCounts(String input) {
      int k = this.seed;
      int bits = Integer.bitCount(k);
      int step = 844750087;
      // Local that shadows the salt field for the whole method; it starts from seed's bit count
      // xored with a fixed value.
      int salt = bits ^ 0x3259dd07;
      String s = input == null ? "" : input;
      int bound = Math.min(s.length(), 64);
      int[] buckets = new int[14];

      for(int i = 0; i < bound; ++i) {
         char c = s.charAt(i);
         // Picks one of the four updates from the low two bits of a wrapped product of k.
         int e = (k + k) * 903 & 3;
         switch (e) {
            case 0:
               step += k + c;
               break;
            case 1:
               k = (k << (step & 31)) - (k + this.seed);
               break;
            case 2:
               k += k + step - (Integer.bitCount(step) ^ step);
               break;
            default:
               salt += c;
         }

         int t = k - (Integer.highestOneBit(salt) ^ step);
         int d = salt - (step + salt);
         k = t - ((d ^ c) + d * t);
         step = k >>> (d & 31);
         salt = d + ((k | d) ^ k & 0x2ab);
         int x = 4;

         // The do-while runs its body for x = 4, 3, 2 and 1, four rounds, and x itself feeds the
         // bit count and the xor.
         do {
            salt = salt ^ salt + k ^ Integer.bitCount(x) ^ (step ^ x);
         } while(--x > 0);

         int h = Integer.rotateLeft(step, 31) + salt ^ k;
         // Clearing the sign bit keeps the index non-negative before % 14. For example, h = -1
         // becomes 2147483647, which lands in bucket 1.
         int idx = (h & Integer.MAX_VALUE) % 14;
         // Each character adds a weight of 1 to 4 from salt's low two bits. For n characters read,
         // the buckets sum to between n and 4n; a three-character input totals 3 to 12.
         buckets[idx] += (salt & 3) + 1;
      }

      return buckets;
   }

   /**
    * Returns a fresh array with one int per input element, up to 32. Each output comes from the
    * running state after that element is folded in.
    */
   public int[] mixInts(int[] arr) {
      int e = this.seed;
      int step = Integer.reverse(e) ^ 0x3259dfc6;
      int bound = arr == null ? 0 : Math.min(arr.length, 32);
      int[] out = new int[bound];

      for(int i = 0; i < bound; ++i) {
         int value = arr[i];
         // value enters t here and e below. e and step carry to the next element, so each output
         // depends on its own input and every earlier one.
         int t = e + (step * value - this.seed * step);
         int rotated = Integer.rotateRight(844750790, step & 31);
         int seedValue = this.seed;
         int u = t + (rotated + ((t | seedValue) ^ t & 0x2fa));
         int v = step + ((0x3259dfc6 | u) ^ 0x382 ^ seedValue + 844750790);
         e = u + (value + 844750790);
         step = v - ((Integer.reverseBytes(e) ^ v) + ((this.seed | v) ^ v & 0x1c2));
         // Parsed as (rotateLeft(844750790, 4) + step) ^ e, since + binds tighter than ^.
         out[i] = Integer.rotateLeft(844750790, 4) + step ^ e;
      }

      return out;
   }

   /**
    * Mixes two ints with seed into one int. a and b enter together through their xor, and a also
    * enters alone through (y + a) and the else branch.
    */
   public int mixPair(int a, int b) {
      int x = b ^ a ^ this.seed;
      int y = Integer.bitCount(x) ^ 0x3259ddea;
      int z = y + (x + 844750314 - (y + a) * 351);
      int seedValue = this.seed;
      int w = 844750314 + (((z | seedValue) ^ z & 0x82) - (z - x));
      int v = z ^ (w + seedValue) * 19 + (w >>> (seedValue & 31));
      int k = 2;

      // k-- > 0 runs the body twice, for k = 2 and 1.
      while(k-- > 0) {
         v = w - ((w >> (w & 31)) + w * x) - ((w | x) ^ w & 0x18e);
      }

      int u = x - ((w ^ v) - ((v | v) ^ v & 0x1fc));
      // The product wraps, so the branch depends on the signed 32-bit result, not on u's size. u =
      // 0 gives 0, which is below 27 and takes the else branch.
      if ((u + u) * 297 >= 27) {
         w = w + u - (Integer.reverse(v) ^ u);
         v ^= (w | w) ^ w & 0x38d;
      } else {
         u -= a ^ v;
      }

      return Integer.rotateLeft(w, 1) + v ^ u;
   }

   /**
    * Mixes a, b and seed into one int. a and b enter only through a ^ b, so swapping them gives
    * the same result.
    */
   public int mixPairAlt(int a, int b) {
      int x = a ^ b ^ this.seed;
      int y = Integer.reverse(x) ^ 0x3259ddbc;
      int z;
      // The addition can wrap, so a large positive y turns negative and takes the first branch.
      if (y + 844750268 < 25) {
         z = x + 844750000 - (0x3259ddbc ^ Integer.reverseBytes(this.seed));
      } else {
         z = x + (0x3259ddbc ^ x);
      }

      int e = -1279028588;

      for(int k = 0; k < 4; ++k) {
         int sheared = z & 31;
         Integer.rotateLeft(e, sheared);
         e = Integer.rotateLeft(y, sheared) - y * y;
      }

      int u = z + Integer.rotateRight(e, e & 31);
      int v = e ^ (e + y) * 537;
      int w = y + (u * y - (Integer.bitCount(y) ^ y));
      // Parsed as u ^ (rotateLeft(...) + w), because + binds before the outer xor.
      return u ^ Integer.rotateLeft(v ^ (Integer.rotateLeft(v, v & 31) ^ (Integer.highestOneBit(w) ^ v)), 7) + w;
   }

   /**
    * Walks the first min(length, 32) elements from the last of them back to index 0, one round
    * each. It packs the final state into a long whose low word is step.
    */
   public long mixLongsReverse(long[] values) {
      int e = this.seed;
      int bits = Integer.bitCount(e);
      int step = 844750374;
      int mix = bits ^ 0x3259de26;
      int bound = values == null ? 0 : Math.min(values.length, 32);

      for(int i = 0; i < bound; ++i) {
         long value = values[bound - 1 - i];
         // Folds the 64-bit value to 32 bits by xoring its halves: 0x0000000100000002 gives 1 ^ 2
         // = 3.
         int k = (int)(value ^ value >>> 32);
         mix += (mix + step) * 335;
         int r = e & 31;

         for(int i2 = 0; i2 < 2; ++i2) {
            step -= Integer.reverse(this.seed) ^ mix;
         }

         int t;
         // A signed comparison against e, which changes every iteration, so the branch taken
         // varies per element.
         if (((step | k) ^ step & 0xe6) >= e) {
            step = Integer.rotateRight(e, r);
            t = k + e ^ mix << r;
         } else {
            t = (step + mix) * 241;
         }

         int u = (e ^ t) - (step ^ mix);
         e = u - (mix - u);
      }

      // Same packing as mixLongs: the high word is (rotateLeft(step, 16) + mix) ^ e and the low
      // word is step read unsigned.
      return (long)(Integer.rotateLeft(step, 16) + mix ^ e) << 32 ^ step & 0xffffffffL;
   }

   // Counts trimmed strings, each suffixed with a hex tag from the mixing state.
   public Map<String, Integer> countOccurrences(String[] strings) {
      int k = this.seed;
      int swapped = Integer.reverseBytes(k);
      int step = 844750391;
      int e = swapped ^ 0x3259de37;
      int bound = strings == null ? 0 : Math.min(strings.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();

      for(int i = 0; i < bound; ++i) {
         String s = strings[i];
         // Named len, but holds the string's hashCode, or 0 for a null entry; the mixing rounds
         // below use it.
         int len = s == null ? 0 : s.hashCode();
         int e2 = step + ((step << (e & 31)) - (Integer.lowestOneBit(k) ^ step));
         k ^= ((e2 ^ (e2 ^ 1) - (Integer.lowestOneBit(k) ^ e)) + e) * 715 ^ (k ^ k);
         int rot = (this.seed | k) ^ k & 0x13;
         e -= e ^ k;

         for(int j = 0; j < 4; ++j) {
            // (e + k) * 679 >= j compares a wrapped product as a signed int. Both branches
            // subtract a value built from rot, and only the first uses the string's hash.
            e -= (e + k) * 679 >= j ? rot - len : rot - this.seed + ((e | k) ^ e & 0x26a);
         }

         step = rot - (e + rot);
         String keySeed = strings[i];
         // The tag is the low five bits of the state in hex, so one of "0" to "1f" with no
         // padding; 26 gives "1a". A null entry becomes the empty string plus its tag. After
         // trimming, " a" and "a" share a key when their tags agree.
         String key = (keySeed == null ? "" : keySeed.trim()) + Integer.toHexString((Integer.rotateLeft(step, 30) - e ^ k) & 31);
         Integer cur = counts.get(key);
         // A new key starts at 1, and LinkedHashMap keeps keys in first-seen order. The tag
         // depends on the running state, so equal strings at different positions can be counted
         // under different keys.
         counts.put(key, cur == null ? 1 : cur + 1);
      }

      return counts;
   }

   /**
    * One round per element, up to 32. Returns ((rotateLeft(step, 20) - k) ^ state) in the high
    * word and step unsigned in the low word.
    */
   public long mixLongsAlt(long[] values) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int step = 844750188;
      int k = swapped ^ 0x3259dd6c;
      int count = values == null ? 0 : Math.min(values.length, 32);

      for(int i = 0; i < count; ++i) {
         long value = values[i];
         int seedValue = this.seed;
         int blend = state + (((k | step) ^ k & 0x331) - (step >>> (seedValue & 31)));
         // Shifts k right by a state-dependent distance and keeps the low two bits to choose one
         // of four updates.
         switch (k >>> (blend & 31) & 3) {
            case 0:
               blend += (blend << (k & 31)) + (seedValue + k) * 883;
               break;
            case 1:
               step -= step - step;
               break;
            case 2:
               k -= step ^ step;
               break;
            default:
               step -= (step + k) * 963 + Integer.rotateRight(blend, seedValue & 31);
         }

         step ^= (this.seed | blend) ^ blend & 0x2e3;
         // The left shift moves blend by 0 to 31 places; bits pushed past bit 31 are dropped.
         state = blend + (blend << (blend & 31));

         for(int i2 = 0; i2 < 4; ++i2) {
            int t = (step | step) ^ step & 0x1b7;
            k = t + (this.seed + t);
         }
      }

      return (long)(Integer.rotateLeft(step, 20) - k ^ state) << 32 ^ step & 0xffffffffL;
   }

   /**
    * As in mixBytes, the parameter seed shadows the field and is xored with it. Output length is
    * min(length, 32), and null gives an empty array.
    */
   public byte[] mixBytesAlt(byte[] input, int seed) {
      int mix = seed ^ this.seed;
      int bits = Integer.bitCount(mix);
      int step = 844750571;
      int e = bits ^ 0x3259deeb;
      int count = input == null ? 0 : Math.min(input.length, 32);
      byte[] out = new byte[count];

      for(int i = 0; i < count; ++i) {
         byte b = input[i];
         int tmp = mix ^ mix + e;
         int x = 2;

         // The do-while runs for x = 2 and then 1. x feeds Integer.reverse, so the two rounds add
         // different values.
         do {
            tmp ^= e * e;
            e = (Integer.reverse(x) ^ step) + Integer.rotateLeft(tmp, step & 31);
         } while(--x > 0);

         mix = tmp + (tmp ^ tmp);
         // The test reads only step. The first branch mixes the byte b into mix; the second does
         // not read b.
         if ((Integer.reverseBytes(step) ^ step) != 11) {
            mix = (mix ^ b) + (e * e + (this.seed + step));
         } else {
            e = step ^ step ^ mix >> (mix & 31);
         }

         // b is sign-extended, so a byte of -1 adds one to mix before the xor.
         step ^= mix - b;
         // Parsed as (rotateLeft(step, 17) - e) ^ mix, then cast down to its low byte.
         out[i] = (byte)(Integer.rotateLeft(step, 17) - e ^ mix);
      }

      return out;
   }

   /**
    * Mixes one int with seed. value enters through k = seed ^ value and through the shift distance
    * value & 31 in step's starting value.
    */
   public int mixValue(int value) {
      int k = this.seed ^ value;
      int e = Integer.reverse(k) ^ 0x3259dd23;
      int step = 844750115 + (k * e + (844750115 >>> (value & 31)));
      int n = 3;

      do {
         int seedValue = this.seed;
         // The product wraps, so the equality test is on 32-bit values.
         if (step * seedValue == e) {
            step = (e | seedValue) ^ e & 0xde;
         } else {
            step = k ^ seedValue;
         }
      } while(--n > 0);

      for(int i = 0; i < 3; ++i) {
         int seedValue = this.seed;
         // step ^ step is zero, so each round xors step with (e | seed) ^ (e & 0xb4) alone.
         step ^= (step ^ step) + ((e | seedValue) ^ e & 0xb4);
         e = (e ^ step) + (seedValue + k) * 587;
      }

      int seedValue = this.seed;
      int t = (k + seedValue) * 909 ^ e * seedValue;
      // Parsed as t ^ ((k - (reverseBytes(t) ^ t)) ^ rotateLeft(step, 2)).
      return t ^ (k - (Integer.reverseBytes(t) ^ t) ^ Integer.rotateLeft(step, 2));
   }

   /**
    * Mixes one int with seed. The argument is named salt but is not the salt field; it enters
    * through k = seed ^ salt and directly in w and in the return expression.
    */
   public int mixSingle(int salt) {
      int k = this.seed ^ salt;
      int e = Integer.bitCount(k) ^ 0x3259de2e ^ (Integer.lowestOneBit(844750382) ^ k);
      int n = 2;

      while(n-- > 0) {
         // The lowestOneBit term is fixed, so e alone decides the branch. n is 1 on the first pass
         // and 0 on the second, so the else branch changes e only on the first pass.
         if ((Integer.lowestOneBit(844750382) ^ e) <= 16) {
            // k >> 14 is an arithmetic shift, so a negative k gives a negative term.
            k = this.seed + e - (k >> 14);
         } else {
            e -= 844750382 * n;
         }
      }

      int t = 844750382 - (Integer.lowestOneBit(k) ^ k);
      int u = t - e + (k ^ k);
      int seedValue = this.seed;
      int v = k - (k - seedValue - Integer.rotateLeft(t, seedValue & 31));
      int w = u + salt;
      int z = u + (w * 759 + w);
      int seedAgain = this.seed;
      return Integer.rotateLeft((t ^ (t + seedAgain) * 463 - (v - salt)) - (seedAgain + z - ((z | v) ^ z & 0x32f)), 15) ^ v ^ z;
   }

   /**
    * key is xored with seed to form e's starting value. Output length is min(length, 32), and null
    * gives an empty array.
    */
   public byte[] mixBytesWithKey(byte[] input, int key) {
      int e = key ^ this.seed;
      int reversed = Integer.reverse(e);
      int step = 844750797;
      int k = reversed ^ 0x3259dfcd;
      int count = input == null ? 0 : Math.min(input.length, 32);
      byte[] out = new byte[count];

      for(int i = 0; i < count; ++i) {
         byte b = input[i];
         // e - e is zero, so e becomes (e & 0xc1) ^ (seed | e), with & evaluated before ^.
         e = e - e + (e & 0xc1 ^ (this.seed | e));
         int mix = step + ((step << (e & 31)) + (step >>> (step & 31)));
         int windowe = 4;

         // windowe-- > 0 runs four rounds. b multiplies mix in each round, so the byte reaches e
         // four times.
         while(windowe-- > 0) {
            e ^= (e << (e & 31)) - mix * b;
            mix ^= Integer.lowestOneBit(k);
         }

         // True exactly when k is not 0: xoring e with a non-zero lowestOneBit always changes e,
         // and k = 0 gives 0, which leaves e unchanged.
         if ((Integer.lowestOneBit(k) ^ e) != e) {
            mix -= (e >>> (b & 31)) + k * b;
         } else {
            k -= this.seed * mix;
         }

         step = k ^ e ^ (mix ^ b);
         // Parsed as (rotateLeft(step, 1) - k) ^ e, then narrowed to a byte.
         out[i] = (byte)(Integer.rotateLeft(step, 1) - k ^ e);
      }

      return out;
   }

   // Mixes up to 16x16 values, walking each row from its end.
   public long mixMatrix(int[][] matrix) {
      int k = this.seed;
      int swapped = Integer.reverseBytes(k);
      int m = 844750682;
      int step = swapped ^ 0x3259df5a;
      // Only the first 16 rows are read. Null rows are skipped without touching the state, and
      // each row is capped at 16 columns separately, so jagged arrays are handled.
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

      for(int r = 0; r < rows; ++r) {
         int[] row = matrix[r];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int c = 0; c < cols; ++c) {
               // Reads each row from its last kept column down to index 0; a 20-column row is read
               // at indices 15 down to 0.
               int value = matrix[r][cols - 1 - c];
               step += m - k;
               int e = (m + m) * 937 ^ k << (m & 31);
               int windowe = value & 31;
               Integer.rotateLeft(e, windowe);
               Integer.rotateLeft(step, step & 31);

               for(int i = 0; i < 4; ++i) {
                  // Parsed as (k & 0x209) ^ (seed | k) ^ (k - k), and the last term is zero.
                  step -= k & 0x209 ^ (this.seed | k) ^ k - k;
               }

               int t = k ^ e - value + (k + value);
               int u;
               if ((Integer.reverseBytes(this.seed) ^ e) != t) {
                  t += step ^ t;
                  u = t << windowe;
               } else {
                  u = Integer.rotateRight(t, t & 31) ^ Integer.rotateRight(step, windowe);
               }

               m = e - u;
               k = ((t ^ (m ^ t)) + value) * 321;
            }
         }
      }

      // The high word is (rotateLeft(m, 5) - step) ^ k and the low word is m read unsigned.
      return (long)(Integer.rotateLeft(m, 5) - step ^ k) << 32 ^ m & 0xffffffffL;
   }

   /**
    * Returns the last index among the first 32 table entries whose mixed state equals key. It
    * returns -1 when no entry matches or table is null.
    */
   public int lookupIndex(int[] table, int key) {
      int e = this.seed ^ key;
      int reversed = Integer.reverse(e);
      int step = 844750806;
      int k = reversed ^ 0x3259dfd6;
      int bound = table == null ? 0 : Math.min(table.length, 32);
      int winner = -1;

      for(int i = 0; i < bound; ++i) {
         int value = table[i];
         // Masking with 3 gives 0 to 3, so each element takes one of the four numbered cases.
         switch ((Integer.lowestOneBit(k) ^ step) & 3) {
            case 0:
               e = (e ^ step) - ((e | step) ^ step & 0x267);
               break;
            case 1:
               e = (step | value) ^ step & 0x265;
               break;
            case 2:
               k += Integer.reverse(k) ^ k;
               break;
            case 3:
               step = (step & 0x41 ^ (step | value)) + (k - value);
               break;
            default:
               e = Integer.rotateLeft(e, this.seed & 31) + k * value;
         }

         int masked = (this.seed | step) ^ step & 0x322;
         int t = e ^ Integer.reverse(e) ^ masked;
         int seedValue = this.seed;
         int u = t & 0x85 ^ (seedValue | t) ^ (step + seedValue) * 631 ^ step;
         // Parsed as rotateRight(u, k & 31) ^ (value + u). The table entry enters here on every
         // iteration, whichever case ran.
         e = Integer.rotateRight(u, k & 31) ^ value + u;
         k = u + e;
         step = u - (k ^ u);
         // Parsed as (rotateLeft(step, 27) + k) ^ e. Later hits overwrite winner.
         if ((Integer.rotateLeft(step, 27) + k ^ e) == key) {
            winner = i;
         }
      }

      return winner;
   }

   /**
    * Mixes the argument with seed into one int. seedish enters through base and again when base is
    * adjusted.
    */
   public int mixWithSeed(int seedish) {
      int base = this.seed ^ seedish;
      Integer.reverse(base);
      int k = Integer.reverseBytes(this.seed) ^ base;
      int e = 844750521;
      base += 844750521 - seedish - (k + e);
      int step = 1;

      // With step = 1, step-- > 0 runs the body exactly once.
      while(step-- > 0) {
         e += ((e | k) ^ e & 0x323) - (base - base);
         base -= ((this.seed | k) ^ k & 0x2bb) + Integer.rotateRight(e, k & 31);
      }

      int tail = (Integer.reverse(k) ^ base) - (k ^ Integer.lowestOneBit(this.seed));
      // Parsed as base ^ (rotateLeft(e, 10) - tail).
      return base ^ Integer.rotateLeft(e, 10) - tail;
   }

   /**
    * Returns a fresh array with one int per input element, up to 32.
    */
   public int[] mixIntArray(int[] data) {
      int e = this.seed;
      int bits = Integer.bitCount(e);
      int step = 844750542;
      int k = bits ^ 0x3259dece;
      int bound = data == null ? 0 : Math.min(data.length, 32);
      int[] out = new int[bound];

      for(int i = 0; i < bound; ++i) {
         int value = data[i];
         e -= e * e;
         step -= this.seed * step;
         k = k >> (k & 31) ^ k - step;
         int x = 3;

         // x-- > 0 runs three rounds. Each round shifts t right arithmetically by k & 31 and
         // subtracts the result from t.
         while(x-- > 0) {
            int t = step + (Integer.lowestOneBit(this.seed) ^ e);
            step = t - (t >> (k & 31));
         }

         // Parsed as (rotateLeft(step, 2) - k) ^ e.
         out[i] = Integer.rotateLeft(step, 2) - k ^ e;
      }

      return out;
   }

   // Groups values (xored with the state) into 9 buckets, ordered by bucket.
   public Map<Integer, List<Integer>> bucketByHash(int[] values) {
      int x = this.seed;
      int swapped = Integer.reverseBytes(x);
      int z = 844750421;
      int y = swapped ^ 0x3259de55;
      int bound = values == null ? 0 : Math.min(values.length, 32);
      // TreeMap lists bucket numbers in ascending order. Only buckets that received a value
      // appear, and each list holds its values in input order.
      Map<Integer, List<Integer>> map = new TreeMap<>();

      for(int i = 0; i < bound; ++i) {
         int value = values[i];
         // The product wraps; when it equals y, y is bumped before the main update.
         if (x * z == y) {
            y += z >>> (this.seed & 31);
            Integer.reverseBytes(value);
         }

         x = Integer.rotateLeft(z, z & 31) + Integer.rotateLeft(y, this.seed & 31);
         int p = z * y;
         int q = p - (x + p);
         z = q - (Integer.reverseBytes(y) ^ q);
         // The sign bit is cleared before % 9, which gives 0 to 8; -1 becomes 2147483647, which is
         // bucket 1.
         int idx = ((Integer.rotateLeft(z, 18) - y ^ x) & Integer.MAX_VALUE) % 9;
         List<Integer> list = map.get(idx);
         if (list == null) {
            list = new ArrayList<>();
            map.put(idx, list);
         }

         // Stores value ^ y rather than the raw value, so the stored numbers also depend on the
         // state.
         list.add(value ^ y);
      }

      return map;
   }

   // Copies the map, prefixing each key and appending a hex tag.
   public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
      int x = this.seed;
      int swapped = Integer.reverseBytes(x);
      int z = 844750162;
      int y = swapped ^ 0x3259dd52;
      Map<String, String> out = new LinkedHashMap<>();
      // A null map gives an empty map, and a null prefix is treated as empty.
      if (input == null) {
         return out;
      }

      String p = prefix == null ? "" : prefix;

      for(Map.Entry<String, String> entry : input.entrySet()) {
         // String.valueOf turns a null key into "null"; values are converted the same way when
         // they are stored.
         String k = String.valueOf(entry.getKey());
         z += Integer.rotateLeft(y, this.seed & 31);
         int step = 1;

         while(step-- > 0) {
            // x ^ x is 0, so the first branch runs only when z is negative.
            if ((x ^ x) > z) {
               y ^= this.seed;
            } else {
               y -= (Integer.reverseBytes(step) ^ x) + (x << (step & 31));
            }
         }

         y = (y + y) * 191;
         // d is zero, so x is 0 from here on, and later entries use 0 wherever x appears.
         int d = y - y;
         x = d + this.seed * d;
         // Integer.toHexString writes the int unsigned with no leading zeros, so -1 gives
         // ffffffff. If two built keys collide, put keeps the later value at the first key's
         // position.
         String key = p + k + Integer.toHexString(Integer.rotateLeft(z, 25) - y ^ x);
         out.put(key, String.valueOf(entry.getValue()));
      }

      return out;
   }

   /**
    * Returns the last index among the first 32 numbers whose mixed state equals target, or -1.
    */
   public int findHashIndex(int[] nums, int target) {
      int base = this.seed ^ target;
      int swapped = Integer.reverseBytes(base);
      int step = 844750522;
      int k = swapped ^ 0x3259deba;
      int count = nums == null ? 0 : Math.min(nums.length, 32);
      int winner = -1;

      for(int i = 0; i < count; ++i) {
         int num = nums[i];
         int e = step + (Integer.bitCount(this.seed) ^ k);

         for(int j = 0; j < 4; ++j) {
            // Signed comparison; with j = 0 it is never true, since e ^ 0 equals e.
            if ((e ^ j) > e) {
               int r = k & 31;
               k ^= Integer.rotateLeft(e, r) - Integer.rotateLeft(e, r);
            } else {
               // Bits shifted past bit 31 are dropped before the addition.
               k += e << (base & 31);
            }
         }

         // Parsed as (base | k) ^ (base & 0x1b8), compared with k.
         if (((base | k) ^ base & 0x1b8) != k) {
            int seedValue = this.seed;
            k -= e * seedValue;
            e -= (base + seedValue) * 981;
         } else {
            Integer.rotateLeft(base, base & 31);
         }

         base = (k | k) ^ k & 0x19b;
         // num enters the state only here, through (num | base) ^ (base & 0xd5).
         k ^= ((base | k) ^ base & 0x382) - ((num | base) ^ base & 0xd5);
         step = e + (base + k) * 769;
         if ((Integer.rotateLeft(step, 29) - k ^ base) == target) {
            winner = i;
         }
      }

      return winner;
   }

   /**
    * Maps each of the first 64 characters to one character in 32..95, so the output length equals
    * min(length, 64).
    */
   public String hashString(String input) {
      int x = this.seed;
      int swapped = Integer.reverseBytes(x);
      int z = 844750167;
      int y = swapped ^ 0x3259dd57;
      String s = input == null ? "" : input;
      int bound = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();

      for(int i = 0; i < bound; ++i) {
         char c = s.charAt(i);
         int t = z * z + (z - this.seed);
         int shift = y & 31;
         // The first branch rewrites x using the character; the other folds the character into t
         // instead.
         if (Integer.rotateLeft(x, shift) == t) {
            int inner = x + Integer.rotateRight(y, shift);
            x = inner + (Integer.rotateLeft(inner, c & 31) - (this.seed + y) * 73);
         } else {
            t ^= Integer.rotateLeft(x, c & 31);
         }

         z = t + (y + x - (t << shift));
         x += z;
         // Parsed as (rotateLeft(z, 7) ^ x ^ y) & 63, then shifted into the printable range
         // 32..95.
         sb.append((char)(((Integer.rotateLeft(z, 7) ^ x ^ y) & 63) + 32));
      }

      return sb.toString();
   }

   /**
    * The parameter seed shadows the field and is xored with it. Output length is min(length, 32),
    * and null gives an empty array.
    */
   public byte[] mixBytesChain(byte[] input, int seed) {
      int x = seed ^ this.seed;
      int swapped = Integer.reverseBytes(x);
      int y = 844750726;
      int k = swapped ^ 0x3259df86;
      int count = input == null ? 0 : Math.min(input.length, 32);
      byte[] out = new byte[count];

      for(int i = 0; i < count; ++i) {
         byte b = input[i];
         int tmp = 3;

         // The test reads only seed and x, and the first branch leaves x unchanged. Once that
         // branch is chosen for a byte, it runs in all three rounds.
         while(tmp-- > 0) {
            if ((Integer.reverse(this.seed) ^ x) != 19) {
               int rotated = Integer.rotateRight(k, b & 31);
               y = Integer.rotateLeft(x, y & 31) ^ rotated;
            } else {
               x = k << (this.seed & 31);
            }
         }

         int t = k + (y * x ^ (x + y) * 303);
         int shift = y & 31;
         int u;
         // Signed comparison after rotation, so a rotated value with its top bit set counts as
         // below a non-negative y.
         if (Integer.rotateLeft(x, shift) >= y) {
            u = t - (t + t + (Integer.bitCount(t) ^ y));
            y ^= x - x - ((x | x) ^ x & 0xc9);
         } else {
            u = t - Integer.rotateRight(x, shift);
         }

         int base = Integer.rotateRight(u, y & 31);
         int seedValue = this.seed;
         k = u + seedValue * u;
         x = (k + y) * 503 + (base + (x + seedValue) * 965);
         // Only the low 8 bits of the combined value are kept.
         out[i] = (byte)(Integer.rotateLeft(y, 27) ^ x ^ k);
      }

      return out;
   }

   // Scales each value by a mixed factor divided by the state's magnitude.
   public double[] scaleDoubles(double[] in) {
      int k = this.seed;
      int x = 0x3259dfa6 ^ Integer.reverse(k);
      int bound = in == null ? 0 : Math.min(in.length, 32);
      double[] out = new double[bound];

      for(int i = 0; i < bound; ++i) {
         // Takes the low 32 bits of the IEEE 754 bit pattern. For 1.0 the pattern is
         // 0x3FF0000000000000, so the low word is 0.
         int bits = (int)Double.doubleToLongBits(in[i]);
         int i2 = k * x;
         int q = i2 - (x >>> (i2 & 31)) - (x ^ x);
         int n = 2;

         do {
            // The do-while runs twice, for n = 2 and 1.
            if (((k | k) ^ k & 0xb2) <= k) {
               x -= x ^ k;
            } else {
               x ^= x - x ^ (Integer.bitCount(this.seed) ^ k);
            }
         } while(--n > 0);

         int y = q - ((x ^ x) - (q ^ x));
         int seedValue = this.seed;
         // Arithmetic shift by seed & 31, then & 3 picks one of four updates.
         int mod = x >> (seedValue & 31) & 3;
         switch (mod) {
            case 0:
               x += (bits | y) ^ y & 0xd3 ^ k + k;
               break;
            case 1:
               x <<= seedValue & 31;
               break;
            case 2:
               k += bits + y;
               break;
            default:
               x += k - x + (seedValue + k);
         }

         // The multiplier is 1 to 128 and the divisor |x| + 1 is at least 1. Casting x to double
         // before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than leaving it
         // negative. With multiplier 128 and x = 0, 2.5 becomes 320.0.
         out[i] = in[i] * (((Integer.rotateLeft(y, 22) + x ^ k) & 127) + 1.0D) / (Math.abs((double)x) + 1.0D);
      }

      return out;
   }

   // Mixes the values, then insertion-sorts them ascending, or descending if asked.
   public int[] insertionSort(int[] nums, boolean descending) {
      int k = this.seed;
      int bits = Integer.bitCount(k);
      int x = 844750368;
      int step = bits ^ 0x3259de20;
      int bound = nums == null ? 0 : Math.min(nums.length, 32);
      // out holds the mixed values, not the inputs, so the sort below orders those derived values.
      // Its length is min(length, 32), and null gives an empty array.
      int[] out = new int[bound];

      int i;
      for(i = 0; i < bound; ++i) {
         int value = nums[i];
         k = (k + step) * 455 ^ x * step;

         for(int j = 0; j < 3; ++j) {
            int r = step & 31;
            // Signed comparison after rotation; the branch taken decides whether x or step
            // changes.
            if (Integer.rotateRight(k, r) < x) {
               x ^= k >>> (value & 31);
            } else {
               step ^= (x + j) * 113;
            }
         }

         if (Integer.rotateRight(x, this.seed & 31) < k) {
            k += x ^ Integer.reverse(x);
            x = (Integer.reverseBytes(value) ^ k) - (step - step);
         } else {
            step = (step + k) * 55;
         }

         step ^= this.seed + x;
         x ^= (k ^ step) - (x ^ k);
         out[i] = Integer.rotateLeft(x, 14) ^ k ^ step;
      }

      // Insertion sort over out: each key shifts larger earlier elements one slot right, or
      // smaller ones when descending. Comparisons are strict, so equal values keep their order.
      // Ascending, [3, 1, 2] becomes [1, 3, 2] at i = 1, then [1, 2, 3].
      for(i = 1; i < bound; ++i) {
         int key = out[i];
         int j = i - 1;

         // j >= 0 is tested first, so out[-1] is never read when the key moves to the front.
         while(j >= 0 && (descending ? out[j] < key : out[j] > key)) {
            out[j + 1] = out[j];
            --j;
         }

         out[j + 1] = key;
      }

      return out;
   }

   /**
    * Spreads the first 64 characters over 7 buckets. Each character adds a weight of 1 to 4 from
    * a's low two bits, and null or empty input gives seven zeros.
    */
   public int[] countChars(String input) {
      int k = this.seed;
      int a = Integer.reverse(k);
      int b = 844750536;
      a ^= 0x3259dec8;
      String s = input == null ? "" : input;
      int bound = Math.min(s.length(), 64);
      int[] buckets = new int[7];

      for(int i = 0; i < bound; ++i) {
         char ch = s.charAt(i);
         k += a << (b & 31);
         // Integer.reverse moves the char's bits to the top: 'A' (0x41) becomes 0x82000000.
         a -= Integer.reverse(ch) ^ b;
         // Parsed as a ^ ((a ^ a) - (b ^ a)); a ^ a is 0, so a becomes a ^ -(b ^ a).
         a = a ^ (a ^ a) - (b ^ a);
         if (Integer.rotateRight(b, this.seed & 31) != a) {
            int t = a ^ ch;
            k = t - t * a;
         } else {
            b = (this.seed | k) ^ k & 0x18f;
         }

         int h = Integer.rotateLeft(b, 26) ^ k ^ a;
         // The sign bit is cleared before % 7: -1 becomes 2147483647, which is bucket 1.
         int idx = (h & Integer.MAX_VALUE) % 7;
         buckets[idx] += (a & 3) + 1;
      }

      return buckets;
   }

   /**
    * Walks the first min(length, 32) longs from the last of them back to index 0, folding each to
    * 32 bits by xoring its halves.
    */
   public long mixLongPair(long[] values) {
      int k = this.seed;
      int a = Integer.reverseBytes(k);
      int b = 844750534;
      a ^= 0x3259dec6;
      int bound = values == null ? 0 : Math.min(values.length, 32);

      for(int i = 0; i < bound; ++i) {
         long v1 = values[bound - 1 - i];
         int x = (int)(v1 ^ v1 >>> 32);
         // The shift distance and the final multiply both use x, so an element whose halves xor to
         // 0 resets k to 0.
         k = ((k << (x & 31)) + k * a) * x;
         int seedValue = this.seed;
         Integer.rotateLeft(a, seedValue & 31);
         b = ((x | k) ^ k & 0x302) + (b + (b + seedValue) * 949 ^ a);

         // Two rounds, each xoring b with its wrapped product by a.
         for(int j = 0; j < 2; ++j) {
            b ^= b * a;
         }
      }

      // The high word is rotateLeft(b, 14) ^ k ^ a and the low word is b read unsigned.
      return (long)(Integer.rotateLeft(b, 14) ^ k ^ a) << 32 ^ b & 0xffffffffL;
   }

   /**
    * Visits up to 32 elements from the last kept one backward, one round each, and packs the state
    * with step in the low word.
    */
   public long mixLongsSimple(long[] values) {
      int k = this.seed;
      int x = Integer.bitCount(k);
      int step = 844750556;
      x = x ^ 0x3259dedc;
      int count = values == null ? 0 : Math.min(values.length, 32);

      for(int i = 0; i < count; ++i) {
         long value = values[count - 1 - i];
         int t = step - ((Integer.reverse(this.seed) ^ x) - (Integer.bitCount(step) ^ step));
         int mix = 2;

         do {
            // The do-while runs twice, for mix = 2 and 1.
            t ^= (t + k) * 335 + t * k;
            k += t * t + k * t;
         } while(--mix > 0);

         // Parsed as t - ((x + x) ^ (x - x)). x - x is zero, so step = t - 2x with wrapping.
         step = t - (x + x ^ x - x);
         k = Integer.rotateRight(step, this.seed & 31);
      }

      return (long)(Integer.rotateLeft(step, 21) + x ^ k) << 32 ^ step & 0xffffffffL;
   }

   // Produces up to 64 longs derived from the count.
   public List<Long> generateLongs(int count) {
      int k = this.seed ^ count;
      int bits = Integer.bitCount(k);
      int step = 844750154;
      int x = bits ^ 0x3259dd4a;
      List<Long> out = new ArrayList<>();
      // Clamps count to 0..64: a negative count gives an empty list and 100 gives 64 entries. k
      // was seeded with the unclamped count, so 100 and 64 start from different states.
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         int p = x * k;
         // p - p is zero, so q equals k and value is (2k) * 789 with wraparound.
         int q = k + (p - p);
         int value = (q + q) * 789;
         int x2 = 3;

         // The body sees x2 = 2, 1 and 0, and x2 enters the else branch.
         while(x2-- > 0) {
            if ((Integer.reverseBytes(step) ^ value) < step) {
               step = ((step | value) ^ value & 0x25a) - Integer.rotateLeft(value, i & 31);
            } else {
               x = (step | x2) ^ step & 0x253;
            }
         }

         Integer.rotateRight(value, x & 31);

         for(int j = 0; j < 4; ++j) {
            step += value;
         }

         k = value + (x * value + (Integer.reverse(x) ^ step));
         // Each entry packs (rotateLeft(step, 7) ^ k ^ x) in the high word and step unsigned in
         // the low word.
         out.add(Long.valueOf((long)(Integer.rotateLeft(step, 7) ^ k ^ x) << 32 ^ step & 0xffffffffL));
      }

      return out;
   }

   // Splits the reversed first 64 characters into chunks at state-chosen points.
   public String[] splitChunks(String input) {
      int k = this.seed;
      int x = Integer.reverseBytes(k);
      int step = 844750740;
      x ^= 0x3259df94;
      String s = input == null ? "" : input;
      int bound = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < bound; ++i) {
         // Reads from the last kept character back to the first, so joining the chunks gives the
         // first min(length, 64) characters reversed; "abc" gives chunks that join to "cba".
         char c = s.charAt(bound - 1 - i);
         int r;
         if (((k | step) ^ k & 0x1ce) >= c) {
            step += x >>> (c & 31);
            r = x + ((x + k) * 597 ^ (this.seed + step) * 679);
         } else {
            r = k - step - (k - k);
         }

         k += (step & 0x295 ^ (step | r)) + ((r | r) ^ r & 0x225);
         step = (r + r) * 549 + k * r;
         x = r + (r - k);
         cur.append(c);
         int h = Integer.rotateLeft(step, 10) - x ^ k;
         // A chunk closes when bits 1 and 2 of h are both zero. The character was appended first,
         // so no chunk is empty.
         if ((h & 6) == 0) {
            chunks.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      // Flushes the unfinished chunk. Empty input leaves nothing to flush and returns a
      // zero-length array.
      if (cur.length() > 0) {
         chunks.add(cur.toString());
      }

      return chunks.toArray(new String[0]);
   }

   /**
    * Copies entries in input order into a new LinkedHashMap, with keys built as prefix + key + hex
    * tag. A null map gives an empty map, a null prefix counts as empty, and x keeps seed's value
    * for the whole call.
    */
   public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
      int x = this.seed;
      Integer.bitCount(x);
      Map<String, String> out = new LinkedHashMap<>();
      if (input == null) {
         return out;
      }

      String pref = prefix == null ? "" : prefix;
      int z = 844750333;

      for(Map.Entry<String, String> entry : input.entrySet()) {
         String k = String.valueOf(entry.getKey());
         int h = k.hashCode();
         int shifted = z << (x & 31) ^ ((z | x) ^ z & 0x3ba);
         int yy = z ^ (Integer.rotateRight(shifted, this.seed & 31) ^ z + z);
         int r = shifted + (x + shifted) * 847;
         int xx = r + Integer.rotateLeft(yy, r & 31);
         z = yy ^ (yy >> (yy & 31) ^ x - x);
         int i = 3;

         // Three rounds fold the key's hashCode into z and spread z into xx.
         while(i-- > 0) {
            z -= (z + h) * 207;
            xx ^= z << (this.seed & 31);
         }

         String key = pref + k + Integer.toHexString(Integer.rotateLeft(z, 11) + xx ^ x);
         out.put(key, String.valueOf(entry.getValue()));
      }

      return out;
   }

   /**
    * One output per element, up to 32, in a fresh array.
    */
   public int[] mixIntsAlt(int[] nums) {
      int swapped = Integer.reverseBytes(this.seed);
      int x = 844750491;
      int step = swapped ^ 0x3259de9b;
      int bound = nums == null ? 0 : Math.min(nums.length, 32);
      int[] out = new int[bound];

      for(int i = 0; i < bound; ++i) {
         int value = nums[i];
         // d and step ^ step are both zero, so t is x with the bits of 0x388 cleared.
         int d = step - step;
         int t = d + (((x | d) ^ x & 0x388) + (step ^ step));
         int p = x * t;
         int y;
         if (p != step) {
            y = t - (p + Integer.rotateRight(step, this.seed & 31));
            x += (step + y) * 489 + (y >>> (x & 31));
         } else {
            y = step >> (this.seed & 31);
         }

         // value enters only here, through the rotation distance value & 31. Inputs that differ
         // only above their low five bits, such as 3 and 35, give the same outputs.
         step = Integer.rotateRight(x, value & 31) + (y + x) * 829;
         out[i] = Integer.rotateLeft(x, 26) - step ^ y;
      }

      return out;
   }

   /**
    * Maps each of the first 64 characters to one character in 32..95; null gives the empty string.
    */
   public String mixStringAlt(String input) {
      int k = this.seed;
      int x = Integer.reverseBytes(k);
      int y = 844750148;
      x ^= 0x3259dd44;
      String s = input == null ? "" : input;
      int bound = Math.min(s.length(), 64);
      StringBuilder sb = new StringBuilder();

      for(int i = 0; i < bound; ++i) {
         char c = s.charAt(i);
         int t = x - (k + x ^ ((k | c) ^ k & 0x55));
         y ^= (this.seed ^ y) + Integer.rotateRight(y, c & 31);
         x = t ^ k >> (t & 31);
         Integer.highestOneBit(y);

         // Both rounds set x to y - k.
         for(int j = 0; j < 2; ++j) {
            x = y - k;
         }

         sb.append((char)(((Integer.rotateLeft(y, 13) + x ^ k) & 63) + 32));
      }

      return sb.toString();
   }

   /**
    * Passes x through mixSingle of a HashMixer7 built fresh on every call, then mixes that result
    * with seed.
    */
   public int mixWithHelper(int x) {
      int helper = (new HashMixer7()).mixSingle(x);
      int base = this.seed ^ helper;
      int k = Integer.reverse(base);
      int step = 844750936;
      k ^= 0x3259e058;
      int mixed = k - (Integer.lowestOneBit(this.seed) ^ k);
      int salted;
      // The subtraction wraps, so the comparison is on the signed 32-bit result.
      if (base - 844750936 <= helper) {
         salted = (0x3259e058 | mixed) ^ 0x58 ^ base;
         step = 0x3259e058 ^ mixed + salted;
      } else {
         salted = base - (Integer.rotateLeft(base, mixed & 31) - (base << 24));
      }

      int mid = salted ^ Integer.rotateRight(step, mixed & 31) - (step + step) * 759;
      return mid ^ Integer.rotateLeft(step, 23) + (mixed - ((mid << (step & 31)) + ((step | step) ^ step & 0x19)));
   }

   /**
    * Clamps count to 0..64, as generateLongs does. r counts down from n - 1 to 0 and is mixed into
    * x.
    */
   public List<Long> generateLongsAlt(int count) {
      int k = this.seed ^ count;
      int reversed = Integer.reverse(k);
      int y = 844750498;
      int x = reversed ^ 0x3259dea2;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         int r = n - 1 - i;
         int window = 4;

         while(window-- > 0) {
            int sh = k & 31;
            // The shift drops high bits, so this compares the shifted value with x as signed ints.
            if (x << sh < x) {
               y = y + k ^ k << sh;
            } else {
               x += (x >>> (this.seed & 31)) + (y ^ y);
            }
         }

         int t = y - (y + x) * 127;
         int seedValue = this.seed;
         x = x ^ (k << (seedValue & 31)) + (t + t) * 327 ^ (k + seedValue ^ t - r);
         Integer.highestOneBit(seedValue);
         k = x ^ t ^ Integer.rotateRight(t, x & 31);
         y = t ^ (k ^ x);
         // Packs (rotateLeft(y, 9) ^ k ^ x) into the high word and y unsigned into the low word.
         out.add(Long.valueOf((long)(Integer.rotateLeft(y, 9) ^ k ^ x) << 32 ^ y & 0xffffffffL));
      }

      return out;
   }

   /**
    * Folds the first 64 characters, read from last to first, into one int together with key ^
    * seed. Null or empty input returns the mix of the starting state.
    */
   public int mixStringKeyed(String input, int key) {
      int k = key ^ this.seed;
      int bits = Integer.bitCount(k);
      int step = 844750760;
      int x = bits ^ 0x3259dfa8;
      String s = input == null ? "" : input;
      int bound = Math.min(s.length(), 64);

      for(int i = 0; i < bound; ++i) {
         char c = s.charAt(bound - 1 - i);
         step ^= Integer.rotateLeft(x, this.seed & 31);

         for(int j = 0; j < 3; ++j) {
            k += Integer.rotateRight(x, step & 31) + (x - step);
         }

         int w = 4;

         // The do-while runs for w = 4, 3, 2 and 1, and w is the rotation distance in the else
         // branch.
         do {
            if ((step ^ k) < k) {
               step ^= k >>> (c & 31) ^ (this.seed + k) * 701;
            } else {
               x ^= Integer.rotateRight(x, w & 31) ^ x + k;
            }
         } while(--w > 0);

         k = x * x ^ x * k ^ k;
         x -= Integer.lowestOneBit(k) ^ step;
      }

      return Integer.rotateLeft(step, 21) ^ k ^ x;
   }

   /**
    * Copies entries in input order, rewriting keys as prefix + key + hex tag; values are only
    * converted with String.valueOf, so null becomes "null".
    */
   public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
      int x = this.seed;
      int y = 0x3259df2b ^ Integer.reverseBytes(x);
      Map<String, String> out = new LinkedHashMap<>();
      if (input == null) {
         return out;
      }

      String pref = prefix == null ? "" : prefix;

      for(Map.Entry<String, String> entry : input.entrySet()) {
         String k = String.valueOf(entry.getKey());
         int h = k.hashCode();
         int outer = 4;
         int z2 = 4;
         int shifted;
         int seedValue;

         // Four rounds fold y and seed into x; the last round's shifted and seedValue are used
         // below.
         do {
            shifted = y >>> (x & 31);
            seedValue = this.seed;
            x -= (shifted ^ seedValue) - (shifted - x);
         } while(--z2 > 0);

         int t = y - Integer.rotateRight(y, seedValue & 31);

         // outer-- > 0 gives the body outer = 3, 2, 1 and 0, so the final else pass adds nothing
         // to x.
         while(outer-- > 0) {
            if (x + t < shifted) {
               // An arithmetic right shift by the key hash's low five bits.
               x >>= h & 31;
            } else {
               x += t * outer;
            }
         }

         int salt = t >> (this.seed & 31) ^ x * x;
         int e = x ^ (h + t) * 83;
         y = t - ((salt >>> (t & 31)) - (salt + salt));
         x = e - (Integer.rotateLeft(salt, salt & 31) + (e + salt) * 75);
         String key = pref + k + Integer.toHexString(Integer.rotateLeft(salt, 15) + y ^ x);
         out.put(key, String.valueOf(entry.getValue()));
      }

      return out;
   }

   /**
    * Copies entries in input order with keys rewritten as prefix + key + hex tag; a null map gives
    * an empty map.
    */
   public Map<String, String> prefixMapMixed(Map<String, String> input, String prefix) {
      int x = this.seed;
      int swapped = Integer.reverseBytes(x);
      int z = 844750233;
      int y = swapped ^ 0x3259dd99;
      Map<String, String> out = new LinkedHashMap<>();
      if (input == null) {
         return out;
      }

      String pref = prefix == null ? "" : prefix;

      for(Map.Entry<String, String> entry : input.entrySet()) {
         String k = String.valueOf(entry.getKey());
         int h = k.hashCode();
         y -= (z ^ x) + (y << (x & 31));
         int t = z - (x + z);
         z = t + (this.seed * y - (t - x)) ^ (Integer.rotateRight(y, y & 31) ^ y - x);
         int i = 1;

         // Runs once, folding the key's hash into z through the shift distance h & 31.
         while(i-- > 0) {
            z ^= (z << (h & 31)) - this.seed * x;
            x -= y - z + (y + x) * 259;
         }

         x -= (y | y) ^ y & 0x6e;
         String key = pref + k + Integer.toHexString(Integer.rotateLeft(z, 4) + y ^ x);
         out.put(key, String.valueOf(entry.getValue()));
      }

      return out;
   }

   /**
    * Copies entries in input order with keys rewritten as prefix + key + hex tag, where the tag
    * comes from a, b and c.
    */
   public Map<String, String> prefixMapXor(Map<String, String> input, String prefix) {
      int a = this.seed;
      int b = Integer.reverseBytes(a);
      int c = 844750178;
      b ^= 0x3259dd62;
      Map<String, String> out = new LinkedHashMap<>();
      if (input == null) {
         return out;
      }

      String p = prefix == null ? "" : prefix;

      for(Map.Entry<String, String> entry : input.entrySet()) {
         String k = String.valueOf(entry.getKey());
         int h = k.hashCode();
         b += Integer.reverseBytes(b) ^ c ^ (this.seed ^ b);
         int i = 1;

         while(i-- > 0) {
            // b ^ b is 0, so this branch runs only when b is 0.
            if ((b ^ b) == b) {
               c ^= ((b | a) ^ b & 0xdf) - (Integer.reverse(b) ^ c);
            } else {
               b ^= Integer.rotateRight(b, this.seed & 31);
            }
         }

         int t = a ^ b;
         a = t + (t + t) * 647;
         c -= (Integer.lowestOneBit(h) ^ c) + ((a | h) ^ a & 0x11b);
         // The low two bits of c ^ a pick one of four updates, so every value 0..3 is covered.
         switch ((c ^ a) & 3) {
            case 0:
               c -= b ^ c ^ a + c;
               break;
            case 1:
               c += (this.seed | b) ^ b & 0x11f;
               break;
            case 2:
               b += a - b;
               break;
            default:
               b = b + h ^ b * a;
         }

         String key = p + k + Integer.toHexString(Integer.rotateLeft(c, 6) ^ a ^ b);
         out.put(key, String.valueOf(entry.getValue()));
      }

      return out;
   }

   // Euclid's gcd of the two offset magnitudes, xored with a mixed value.
   public long gcdMix(int a, int b) {
      int x = a ^ b ^ this.seed;
      int y = Integer.reverse(x) ^ 0x3259de7e;
      int z = 0x3259de7e ^ y * x;
      int w = 4;

      do {
         // w is 1 to 4, so z - w > z holds only when the subtraction wraps below
         // Integer.MIN_VALUE.
         if (z - w > z) {
            x ^= x * y + (z << (y & 31));
         } else {
            z >>= this.seed & 31;
         }
      } while(--w > 0);

      int u = z ^ y + y - (y >> (z & 31));
      int v = x - this.seed + (u + x) * 929 ^ (u + u) * 219;
      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
      // masked term and 1 makes p and q at least 1.
      long p = Math.abs((long)a) + (x & 0xff) + 1L;
      long q = Math.abs((long)b) + (u & 0xff) + 1L;

      // Euclid's loop: for p = 12 and q = 8, it yields q = 4, then q = 0. The next pass sets p to
      // 0 and returns prev = 4 xored with the mix.
      while(true) {
         long prev = p;
         p = q;
         if (p == 0L) {
            // The int mix is sign-extended to long, so a negative mix also flips the upper 32 bits
            // of the gcd.
            return prev ^ (x ^ Integer.rotateLeft(u, 29) + v);
         }

         q = prev % p;
      }
   }

   // Groups values (xored with the state) into 13 buckets, walking from the end.
   public Map<Integer, List<Integer>> bucketByMod(int[] values) {
      int x = this.seed;
      int bits = Integer.bitCount(x);
      int z = 844750251;
      int y = bits ^ 0x3259ddab;
      int bound = values == null ? 0 : Math.min(values.length, 32);
      // LinkedHashMap lists buckets in the order they were first used, which follows the reversed
      // walk.
      Map<Integer, List<Integer>> map = new LinkedHashMap<>();

      for(int i = 0; i < bound; ++i) {
         int value = values[bound - 1 - i];
         int windowy = y & 31;
         int p = (z ^ value) - Integer.rotateRight(y, windowy);
         int q = p - ((this.seed | p) ^ p & 0x1d ^ Integer.rotateRight(y, x & 31));
         int r = x ^ x * value + Integer.rotateLeft(q, windowy);
         int seedValue = this.seed;
         y += r + value + (r ^ seedValue);
         int t = q ^ ((q | r) ^ q & 0x281);
         x = r ^ y * y;
         z = t + t * x;
         // The low two bits of (x | y) ^ (x & 0xdd) pick one of four updates.
         int mode = ((x | y) ^ x & 0xdd) & 3;
         switch (mode) {
            case 0:
               z = z ^ Integer.highestOneBit(x) ^ y - seedValue;
               break;
            case 1:
               x += z ^ value ^ y << (seedValue & 31);
               break;
            case 2:
               y += y - x ^ (Integer.highestOneBit(value) ^ y);
               break;
            default:
               y -= Integer.reverse(y) ^ x;
         }

         // The sign bit is cleared before % 13: -1 becomes 2147483647, which is bucket 10.
         int idx = ((Integer.rotateLeft(z, 31) - y ^ x) & Integer.MAX_VALUE) % 13;
         List<Integer> list = map.get(idx);
         if (list == null) {
            list = new ArrayList<>();
            map.put(idx, list);
         }

         // Stores value ^ y, so the stored numbers depend on the state as well as the input.
         list.add(value ^ y);
      }

      return map;
   }
}
