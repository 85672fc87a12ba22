/*
 * Turns ints, strings, byte arrays, int matrices, maps and arrays into scrambled values by passing
 * each input through fixed integer mixing steps keyed by the `seed` field. Every method reads
 * `seed` and none writes it, so results depend only on the arguments and the current seed. Methods
 * share no other state: each starts local registers (hash, mirror, state and similar) from
 * constants and seed, folds input elements in one at a time, and returns per-element outputs or
 * one packed value. Array, string and matrix inputs are clamped to fixed lengths, and null inputs
 * are treated as empty.
 */
package mixing;

import app.hash93.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {
   /**
    * Public and mutable; assigning a new value changes the output of every method from then on,
    * because each one mixes seed in at start and often in every round.
    */
   public int seed = 688535;
   public final long baseKey;

   public BitMixer() {
      baseKey = 178386906L;
   }

   /**
    * Scrambles both operands, adds small offsets, takes their greatest common divisor with
    * Euclid's algorithm, then XORs the divisor with the mixing registers.
    */
   public long gcdHash(int left, int right) {
      int mixed = left ^ right ^ this.seed;
      int mirror = Integer.reverse(mixed) ^ 0xAA1FB57;
      int rotated = Integer.rotateLeft(178387799, this.seed & 31);
      int state = this.seed;
      // Addition binds tighter than XOR, so this is mirror ^ (rotated + (mixed + state) * 531).
      int acc = mirror ^ rotated + (mixed + state) * 531;
      int hash = 178387799 + (178387799 << (mixed & 31));
      // The masked product is 0 to 3; values 2 and 3 both take the `branch != 1` path below.
      int branch = hash * left & 3;
      if (branch != 0) {
         if (branch != 1) {
            // Equivalent to mixed = -25 * mixed with int wrap-around, e.g. 2 becomes 2 - 52 = -50.
            mixed -= (mixed + mixed) * 13;
         } else {
            hash ^= Integer.bitCount(state);
         }
      } else {
         acc -= Integer.lowestOneBit(state) ^ acc;
      }
      // (acc | acc) ^ (acc & 0x307) equals acc with bits 0x307 cleared, and that sum is XORed onto
      // mixed.
      int folded = mixed ^ Integer.rotateRight(mixed, this.seed & 31) + ((acc | acc) ^ acc & 0x307);
      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the added
      // 1 to 256 makes both operands at least 1, so the first modulus never divides by zero.
      long x = Math.abs((long) left) + (folded & 0xFF) + 1L;
      long y = Math.abs((long) right) + (hash & 0xFF) + 1L;
      // Euclid's algorithm on the two offset operands
      while (true) {
         // Each pass replaces (x, y) with (y, x % y); the remainder strictly shrinks, so the loop
         // ends. Example x=14, y=21: (21,14), (14,7), (7,0), then previous=7 is the divisor
         // returned.
         long previous = x;
         x = y;
         if (x == 0L) {
            // The int mix is sign-extended to long before the XOR, so a negative mix sets the high
            // 32 bits.
            return previous ^ (folded ^ Integer.rotateLeft(hash, 13) ^ acc);
         }
         y = previous % x;
      }
   }

   /**
    * Derives one value per input element (up to 32) from running mixing state, then sorts those
    * derived values, not the inputs; null input gives an empty array.
    */
   public int[] sortInts(int[] input, boolean descending) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int hash = 178387735;
      int mirror = swapped ^ 0xAA1FB17;
      int len = input == null ? 0 : Math.min(input.length, 32);
      int[] out = new int[len];
      // State carries from one element to the next, so reordering the input changes every later
      // derived value.
      for (int idx = 0; idx < len; idx++) {
         int value = input[idx];
         int mix = state ^ (this.seed + mirror) * 549 - Integer.rotateRight(mirror, value & 31);
         mirror ^= mix + mix + (mix - mirror);
         int branch = mix * value & 3;
         if (branch == 0) {
            // (hash - hash) is 0, so delta is hash with its highest set bit cleared.
            int delta = hash - hash ^ (Integer.highestOneBit(hash) ^ hash);
            mix ^= delta;
         } else if (branch == 1) {
            // Sets hash to zero.
            hash = mix - mix;
         } else {
            int left;
            int right;
            if (branch != 2) {
               left = hash + value;
               right = Integer.highestOneBit(mix) ^ mix;
            } else {
               left = hash - hash;
               right = Integer.rotateRight(mix, this.seed & 31);
            }
            int delta = left + right;
            mix ^= delta;
         }
         int folded = mix - ((Integer.bitCount(this.seed) ^ hash) - (mirror + mirror));
         state = folded + ((hash ^ hash) - ((value | folded) ^ folded & 0x176));
         // Parsed as (rotateLeft(hash, 21) + mirror) ^ state.
         out[idx] = Integer.rotateLeft(hash, 21) + mirror ^ state;
      }

      // Selection sort
      for (int i = 0; i < len; i++) {
         // Selection sort: at most 32 elements, so the quadratic cost is small; when best equals i
         // the swap is a no-op.
         int best = i;
         for (int j = i + 1; j < len; j++) {
            // Strict comparison keeps the earliest extreme found; descending only flips the
            // comparison operator.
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
    * Returns min(64, max(0, n)) longs; negative n gives an empty list, and n also seeds key, so
    * n=64 and n=70 both give 64 entries with different values.
    */
   public List<Long> generateLongs(int n) {
      int key = seed ^ n;
      int mirror = Integer.bitCount(key) ^ 0xAA1F96B;
      List<Long> out = new ArrayList<>();
      // idx runs from count-1 down to 0 and is mixed into step and folded.
      int count = Math.min(64, Math.max(0, n));
      for (int i = 0; i < count; i++) {
         int idx = count - 1 - i;
         int mix = mirror ^ seed * mirror + (Integer.lowestOneBit(key) ^ 0xAA1F96B);
         int step = key + (mix * key + ((seed | 0xAA1F96B) ^ 0x2A));
         // Compares mix minus the constant to the same constant; almost every mix takes the first
         // branch.
         if (mix - 178387307 != 178387307) {
            mix += (step ^ mix) + (step ^ idx);
         } else {
            step -= 178387307 >> (step & 31);
         }
         int folded = mix + (mix * 178387307 - (step - idx));
         key = step - ((folded | step) ^ folded & 0x1A4);
         mirror = folded - (Integer.rotateRight(folded, 11) - ((idx | folded) ^ folded & 0x38));
         // Parsed as (((rotl + mirror) ^ key) as long << 32) ^ (178387307 & 0xFFFFFFFFL): only the
         // high half varies, and the low half always holds that constant.
         out.add((long) (Integer.rotateLeft(178387307, 3) + mirror ^ key) << 32 ^ 178387307 & 0xFFFFFFFFL);
      }
      return out;
   }

   /**
    * Derives offset from the reversed, seed-mixed value, runs two rounds, then folds acc with its
    * byte-reversed form and a rotated constant.
    */
   public int mixInt(int value) {
      int mixed = value ^ this.seed;
      int mirror = Integer.reverse(mixed) ^ 0xAA1F9D9;
      int state = this.seed;
      int acc = mixed - (mirror ^ state ^ (mirror + state) * 129);
      int offset = mirror ^ acc - state;
      int rounds = 2;
      do {
         // Inside the parentheses, acc ^ (highestOneBit(offset) ^ acc) reduces to
         // highestOneBit(offset), so each round sets acc to (that | 0xAA1F9D9) ^ 0xD9 ^ (2 *
         // offset), the same value both times.
         acc = (acc ^ (Integer.highestOneBit(offset) ^ acc) | 0xAA1F9D9) ^ 0xD9 ^ offset + offset;
      } while (--rounds > 0);
      return acc ^ (Integer.reverseBytes(acc) ^ 0xAA1F9D9) ^ Integer.rotateLeft(178387417, 15) + offset;
   }

   /**
    * Seeds three accumulator slots from the operands and seed, folds each slot into x in array
    * order, then rotates and combines the result with the byte-reversed y.
    */
   public int combine(int a, int b) {
      int[] acc = new int[3];
      int x = b ^ a ^ seed;
      int y = Integer.reverseBytes(x) ^ 0xAA1FAAA;

      acc[0] = (seed + 178387626) * 829;
      acc[1] = x * 178387626;
      acc[2] = (x + y) * 945;

      for (int i = 0; i < acc.length; i++) {
         // Parsed as x -= ((acc[i] | 0xAA1FAAA) ^ 0x208) - y * x; x changes every pass, so slot
         // order matters.
         x -= ((acc[i] | 0xAA1FAAA) ^ 0x208) - y * x;
      }

      // With wrap-around the constant cancels, so folded equals x.
      int folded = 178387626 - (178387626 - x);
      int mixed = folded - (Integer.rotateRight(folded, x & 31) ^ y * a);
      int tail = (Integer.reverseBytes(y) ^ mixed) - (a + mixed);
      return Integer.rotateLeft(mixed, 31) ^ tail ^ y;
   }

   /**
    * Folds up to 16 rows by 16 columns in row-major order; null rows are skipped and short rows
    * contribute only their own length, so jagged matrices work.
    */
   public long hashMatrix(int[][] m) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int hash = 178386966;
      int mirror = bitCount ^ 0xAA1F816;
      int rows = (m == null) ? 0 : Math.min(m.length, 16);
      for (int count = 0; count < rows; ++count) {
         int[] row = m[count];
         if (row != null) {
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; ++i) {
               int v = m[count][i];
               int rr = 2;
               // Runs with rr=1 then rr=0, and hash is overwritten each time; since state and
               // mirror do not change here, the result is (state^mirror) ^ 0 ^ (bitCount(state) ^
               // state ^ mirror), which is bitCount(state).
               while (rr-- > 0) {
                  int mixed = state ^ mirror;
                  int bits = Integer.bitCount(state) ^ mixed;
                  hash = mixed ^ Integer.reverseBytes(rr) ^ bits;
               }
               // mirror is never reassigned in this method, so it stays bitCount(seed) ^ 0xAA1F816
               // for every element.
               int step = hash ^ hash * state;
               state -= mirror ^ step ^ state - v;
               int folded = step ^ mirror * step;
               hash = folded ^ (state << (v & 31) ^ folded * state);
            }
         }
      }

      // High 32 bits are (rotateLeft(hash, 12) - mirror) ^ state; low 32 bits are hash, masked so
      // it is not sign-extended.
      return (long) (Integer.rotateLeft(hash, 12) - mirror ^ state) << 32 ^ hash & 0xFFFFFFFFL;
   }

   /**
    * Copies each entry under a new key made of salt, original key and a hex suffix, keeping the
    * input's iteration order.
    */
   public Map<String, String> prefixKeys(Map<String, String> map, String salt) {
      int reversed = Integer.reverse(seed);
      int hash = 178387469;
      int mirror = reversed ^ 0xAA1FA0D;

      // A LinkedHashMap keeps output order equal to input iteration order; a null map yields this
      // empty map.
      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) return out;

      String s = (salt == null) ? "" : salt;

      for (Map.Entry<String, String> e : map.entrySet()) {
         // String.valueOf turns a null key into "null", and the values below likewise.
         String k = String.valueOf(e.getKey());
         int kh = k.hashCode();

         // hash does not change inside the loop, so rotated has the same value each pass and
         // mirror drops by 3*rotated - 6 in total.
         int rounds = 3;
         int rotated;
         do {
            rotated = Integer.rotateRight(hash, hash & 31);
            mirror -= rotated - rounds;
         } while (--rounds > 0);

         mirror += mirror * rotated;
         hash -= mirror - rotated + (kh + hash) * 339;

         // hash and mirror carry over between entries, so a key's suffix depends on its position
         // in iteration order; two entries that produce the same composite key keep only the later
         // value.
         out.put(s + k + Integer.toHexString(Integer.rotateLeft(hash, 29) - mirror ^ rotated), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Same contract as sortInts, with a different per-element mix: up to 32 derived values, sorted,
    * with null input giving an empty array.
    */
   public int[] sortIntsMixed(int[] input, boolean descending) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int hash = 178387783;
      int mirror = reversed ^ 0xAA1FB47;

      int len = input == null ? 0 : Math.min(input.length, 32);
      int[] a = new int[len];
      for (int outer = 0; outer < len; outer++) {
         int v = input[outer];

         int mix = (mirror ^ Integer.rotateRight(state, state & 31) - (hash << (mirror & 31))) + (this.seed + state) * 983;

         int rounds = 1;
         // The body runs exactly once, with rounds already decremented to 0, so the test is
         // effectively state < mix.
         while (rounds-- > 0) {
            if (state - rounds < mix) {
               mix -= Integer.rotateRight(mix, this.seed & 31) - mix * state;
            } else {
               hash -= (hash + state) * 683;
            }
         }

         int folded = mix ^ hash >> (this.seed & 31);

         for (int j = 0; j < 2; j++) {
            int xorVal = Integer.lowestOneBit(state) ^ folded ^ (hash + v) * 985;
            // (hash - hash) is 0, so state becomes xorVal ^ (xorVal - folded); the second pass
            // starts from that new state.
            state = xorVal ^ xorVal - folded + (hash - hash);
         }

         mirror = (folded ^ (hash ^ v) + (v + folded)) - ((this.seed | hash) ^ hash & 0x282);
         a[outer] = Integer.rotateLeft(hash, 27) - mirror ^ state;
      }

      // Selection sort
      for (int i = 0; i < len; i++) {
         // Selection sort over the derived values, as in sortInts.
         int k = i;
         for (int compare = i + 1; compare < len; compare++) {
            if (descending ? (a[compare] > a[k]) : (a[compare] < a[k])) {
               k = compare;
            }
         }
         int tmp = a[i];
         a[i] = a[k];
         a[k] = tmp;
      }

      return a;
   }

   /**
    * Runs four identical-branch rounds on acc, then rotates and folds with step and value.
    */
   public int scrambleInt(int value) {
      int mixed = seed ^ value;
      int mirror = Integer.reverse(mixed) ^ 0xAA1FAE1;
      int acc = 178387681 - ((0xAA1FAE1 | mixed) ^ 0x280 ^ ((mixed | mixed) ^ mixed & 0x36F));
      int step = mixed + seed * mixed;
      int rounds = 4;
      while (rounds-- > 0) {
         // step is fixed inside the loop, so all four rounds take the same branch. Examples: -1
         // gives -2 < -1 (true), 5 gives 10 < 5 (false), and 2^30 doubles to Integer.MIN_VALUE
         // (true).
         if (step + step < step) {
            acc = acc + acc ^ mirror >> (value & 31);
         } else {
            acc -= Integer.reverseBytes(step) ^ step ^ seed + acc;
         }
      }
      int folded = mirror ^ ((step | acc) ^ step & 0x123);
      // The subtracted term reduces to folded - (folded >>> (value & 31)), because folded - folded
      // is 0.
      return Integer.rotateLeft(acc + ((step ^ value) + (acc - value)), 25) - (folded - (folded - folded ^ folded >>> (value & 31))) ^ step;
   }

   /**
    * Sorts up to 32 values into at most 12 buckets keyed 0 to 11, storing each value XORed with
    * the current mirror rather than the raw value; buckets appear in first-use order.
    */
   public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
      int state = this.seed;
      int hash = 178386938;
      int mirror = Integer.bitCount(state) ^ 0xAA1F7FA;

      int len = arr == null ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();

      for (int idx = 0; idx < len; idx++) {
         int value = arr[idx];
         // Parsed as ((state | value) ^ (state & 0x1C6)) == hash.
         if (((state | value) ^ state & 0x1C6) == hash) {
            state -= (hash | mirror) ^ hash & 0x163;
            hash += hash;
         } else {
            mirror = (mirror + hash) * 925;
         }

         // Masking with 3 gives 0 to 3, selecting one of the four numbered cases.
         int rem = mirror * state & 3;
         if (rem == 0) {
            mirror ^= (mirror | value) ^ mirror & 0x186;
         } else if (rem == 1) {
            hash -= (mirror - hash) ^ (hash - this.seed);
         } else if (rem == 2) {
            mirror -= hash * value ^ (this.seed + mirror) * 629;
         } else if (rem == 3) {
            hash -= ((hash | value) ^ hash & 0x307) ^ (state + value) * 569;
         } else {
            hash -= (this.seed + mirror) * 795;
         }

         int mix = hash ^ Integer.rotateLeft(mirror, mirror & 31);
         hash = mix + (mix + mix ^ mix << (mix & 31)) - (mirror + mirror);
         state -= Integer.rotateRight(hash, hash & 31);
         // Clearing the sign bit before % 12 keeps the bucket in 0..11 even when the mixed value
         // is negative.
         int bucket = ((Integer.rotateLeft(hash, 19) ^ state ^ mirror) & Integer.MAX_VALUE) % 12;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }

         // mirror was updated for this element, so retrieving the original needs that same
         // per-element mirror.
         list.add(value ^ mirror);
      }

      return out;
   }

   /**
    * Produces one byte per input byte (up to 32), each depending on the byte, xorSeed, seed and
    * all earlier bytes.
    */
   public byte[] mixBytes(byte[] bytes, int xorSeed) {
      int swapped = Integer.reverseBytes(xorSeed ^ this.seed);
      int hash = 178387351;
      int mirror = swapped ^ 0xAA1F997;

      int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];

         int mix = mirror ^ hash;
         int acc = mirror - ((hash + mirror) * 805 ^ hash - hash);
         // hash and seed are fixed in this loop, so acc falls by 3 * (hash - seed); mix ^ mix is
         // 0, so each pass adds seed ^ mix.
         for (int round = 0; round < 3; round++) {
            int current = this.seed;
            acc -= hash - current;
            mix += current ^ mix ^ (mix ^ mix);
         }

         int folded = v ^ mix;
         int step = acc ^ (hash ^ v ^ folded);
         if ((mix + hash) * 409 >= 10) {
            // The shift applies to the whole sum: (hash + (folded - (hash ^ step))) << (mix & 31).
            hash = hash + (folded - (hash ^ step)) << (mix & 31);
         } else {
            int swap = Integer.reverseBytes(hash) ^ mix;
            step = (Integer.reverse(step) ^ hash) + swap;
         }
         mirror = step + (folded - (mix ^ hash));

         // The byte cast keeps only the low 8 bits; v was sign-extended when XORed into folded, so
         // negative input bytes set high bits of folded.
         out[i] = (byte) (Integer.rotateLeft(hash, 29) ^ mix ^ mirror);
      }

      return out;
   }

   /**
    * Like prefixKeys, but with a different suffix mix; hash, mirror and state carry between
    * entries, so suffixes depend on entry order.
    */
   public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
      int state = this.seed;
      int hash = 178387106;
      int mirror = Integer.reverseBytes(state) ^ 0xAA1F8A2;

      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) return out;
      String s = (salt == null) ? "" : salt;

      for (Map.Entry<String, String> e : map.entrySet()) {
         String k = String.valueOf(e.getKey());
         int kh = k.hashCode();

         Integer.highestOneBit(state);

         // hash is constant here, so mirror grows by 4 * (seed + hash).
         for (int j = 0; j < 4; j++) {
            mirror += this.seed + hash;
         }

         mirror -= state ^ kh;

         if ((mirror - kh & 3) == 1) {
            hash ^= this.seed + mirror;
         }

         state = (this.seed + mirror) * 283;
         hash -= hash >> (mirror & 31) ^ Integer.rotateLeft(hash, hash & 31);

         // Suffix is the hex form of rotateLeft(hash, 9) ^ state ^ mirror, without padding, so it
         // has one to eight characters.
         String outKey = s + k + Integer.toHexString(Integer.rotateLeft(hash, 9) ^ state ^ mirror);
         out.put(outKey, String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Counts up to 32 entries under keys of the trimmed string (empty for null) plus a hex suffix
    * of a 5-bit value, 0 to 1f.
    */
   public Map<String, Integer> countStrings(String[] arr) {
      int state = this.seed;
      int hash = 178387241;
      int mirror = Integer.reverse(state) ^ 0xAA1F929;

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);
      Map<String, Integer> out = new LinkedHashMap<>();

      for (int i = 0; i < len; i++) {
         String v = arr[i];
         if (v != null) {
            v.hashCode();
         }

         int rounds = 4;
         while (rounds-- > 0) {
            int current = this.seed;
            hash ^= mirror * state + (mirror >> (current & 31));
            // mirror -= mirror - seed leaves mirror equal to seed after each pass.
            mirror -= mirror - current;
         }

         mirror ^= mirror - this.seed;
         int step = hash + (mirror - mirror - state * state);
         state = Integer.rotateLeft(state, mirror & 31);
         // step ^ step is 0, so hash becomes mirror, which is seed here.
         hash = step ^ (step ^ mirror);

         String s = v == null ? "" : v.trim();
         // hash and mirror both equal seed at this point and state is only rotated by seed & 31
         // per element, so the suffix follows from seed and the element's index.
         String key = s + Integer.toHexString((Integer.rotateLeft(hash, 17) ^ state ^ mirror) & 31);

         // A key seen again at another position may get another suffix and be counted separately.
         Integer cnt = out.get(key);
         int next = (cnt == null) ? 1 : (cnt + 1);
         out.put(key, next);
      }

      return out;
   }

   /**
    * Starts from the XOR of both operands and seed, runs three shift-and-rotate rounds, then folds
    * in a fixed constant.
    */
   public int mixPair(int left, int right) {
      int v = right ^ left ^ seed;
      int r = Integer.reverseBytes(v) ^ 0xAA1FA04;

      // Each round's new v uses the previous v only through shifted; the other term depends only
      // on seed, r and the round.
      for (int round = 0; round < 3; round++) {
         int shifted = (v >>> (left & 31)) + Integer.rotateLeft(v, 4);
         v = (Integer.highestOneBit(seed) ^ 0xAA1FA04) - (r >> (round & 31)) ^ shifted;
      }

      int c = 178387460;
      // Equals v.
      int same = v - (v - v);
      int w = same - ((Integer.reverse(c) ^ 0xAA1FA04) + (c + same) * 693);
      int m = v - r - (Integer.rotateLeft(w, seed & 31) ^ seed * w);

      return w ^ Integer.rotateLeft(c, 21) - m;
   }

   /**
    * Builds a string of the same length as the first 64 chars of src, reading from the last char
    * backward; each output char is 32 to 95 because of & 0x3F plus 32.
    */
   public String scrambleString(String src) {
      int state = this.seed;
      int hash = 178387113;
      int mirror = Integer.bitCount(state) ^ 0xAA1F8A9;

      String s = (src == null) ? "" : src;
      int len = Math.min(s.length(), 64);

      StringBuilder out = new StringBuilder();

      for (int i = 0; i < len; i++) {
         // Reverse order: the first output char comes from the last input char.
         char ch = s.charAt(len - 1 - i);

         state -= (state ^ ch) - (hash >>> (ch & 31));
         Integer.highestOneBit(this.seed);
         Integer.rotateRight(hash, state & 31);
         Integer.reverseBytes(ch);

         for (int j = 0; j < 4; j++) {
            // Sets state to seed + hash; four passes give the same value.
            state = this.seed + hash;
         }

         int shift = hash & 31;
         mirror -= Integer.rotateLeft(hash, shift);
         hash += Integer.rotateLeft(mirror, shift) ^ mirror * state;

         // Parsed as ((rotateLeft(hash, 15) + mirror) ^ state) & 0x3F, shifted into the printable
         // range 32 to 95.
         out.append((char) (((Integer.rotateLeft(hash, 15) + mirror ^ state) & 0x3F) + 32));
      }

      return out.toString();
   }

   /**
    * One output byte per input byte, up to 32; key, hash and mirror carry forward so each byte
    * depends on all earlier ones.
    */
   public byte[] transformBytes(byte[] bytes, int xorSeed) {
      int key = xorSeed ^ this.seed;
      int hash = 178387876;
      int mirror = Integer.bitCount(key) ^ 0xAA1FBA4;

      int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];

         int current = this.seed;
         int step;
         // Signed comparison: any negative XOR also takes this branch.
         if ((mirror ^ current) <= 28) {
            key = (key ^ Integer.lowestOneBit(current)) + mirror * mirror;
            step = hash << (key & 31);
         } else {
            step = current + hash + (key << (hash & 31));
         }
         key += step;

         int acc = mirror - (mirror - hash);
         int rounds = 4;
         // Four passes, since the decrement is tested after the body.
         do {
            int mixed = acc ^ ((hash | key) ^ hash & 0x194);
            acc = mixed + (key ^ mixed);
         } while (--rounds > 0);

         hash = (acc >>> (key & 31)) - (acc << (this.seed & 31));
         mirror = acc - (v ^ key);

         // Only the low 8 bits survive the byte cast.
         out[i] = (byte) (Integer.rotateLeft(hash, 16) - mirror ^ key);
      }

      return out;
   }

   /**
    * Runs one mixing round per position of the first 64 characters, carrying hash, r and key, and
    * returns (rotateLeft(hash, 23) + r) ^ key.
    */
   public int hashWithSeed(String input, int xorSeed) {
      int key = xorSeed ^ this.seed;
      int hash = 178387709;
      int r = Integer.reverseBytes(key) ^ 0xAA1FAFD;

      String safe = input == null ? "" : input;
      int len = Math.min(safe.length(), 64);

      // Null input behaves like an empty string, so the result then comes from key, hash and r
      // alone.
      for (int i = 0; i < len; i++) {
         safe.charAt(i);
         hash ^= r * key - (hash + hash) * 969;
         int mixed = r ^ hash >>> (key & 31);
         r = mixed + hash * mixed;

         int rounds = 2;
         while (rounds-- > 0) {
            int current = this.seed;
            if (hash * current != key) {
               key = (current + hash) * 629;
            } else {
               key += (r << (current & 31)) - (Integer.reverse(r) ^ hash);
            }
         }
      }

      return Integer.rotateLeft(hash, 23) + r ^ key;
   }

   /**
    * Multiplies each of up to 32 values by a factor of 1 to 128 and divides by |r| + 1, so results
    * keep the input's sign.
    */
   public double[] scaleDoubles(double[] arr) {
      int state = this.seed;
      int hash = 178387229;
      int r = Integer.bitCount(state) ^ 0xAA1F91D;

      int n = (arr == null) ? 0 : Math.min(arr.length, 32);
      double[] out = new double[n];

      for (int i = 0; i < n; i++) {
         // Casting the long bits to int keeps only the low 32 bits of the double's encoding.
         int b = (int) Double.doubleToLongBits(arr[i]);

         // Shift binds tighter than >, so this is (hash << (hash & 31)) > b.
         if (hash << (hash & 31) > b) {
            int current = this.seed;
            hash = state + state - (hash >>> (current & 31));
            state += (hash ^ b) - (current + hash) * 609;
         } else {
            r ^= Integer.reverseBytes(r) ^ hash;
         }

         int mixed = state + ((state | b) ^ state & 0x35A);
         int rotated = Integer.rotateRight(mixed, r & 31);
         int current = this.seed;
         int step = hash ^ rotated - (mixed - current);
         r -= current * mixed - (r + mixed) * 595;
         hash = step - ((step | r) ^ step & 0x379);

         int t = 3;
         while (t-- > 0) {
            if (hash << (this.seed & 31) < 26) {
               mixed += (mixed ^ mixed) - (mixed - mixed);
            } else {
               hash ^= hash >>> (t & 31);
            }
         }

         state = mixed ^ (hash ^ hash) + (Integer.lowestOneBit(b) ^ hash);
         // Zero stays zero, NaN stays NaN and infinities stay infinite, because the factor and the
         // divisor are finite and at least 1.
         out[i] = arr[i] * (((Integer.rotateLeft(hash, 29) ^ state ^ r) & 0x7F) + 1.0) / (Math.abs((double) r) + 1.0);
      }

      return out;
   }

   /**
    * Walks up to 16 by 16 cells in row-major order, skipping null rows, and packs two of its three
    * registers into a long.
    */
   public long foldMatrix(int[][] m) {
      int cur = this.seed;
      int h3 = 178386940;
      int h2 = Integer.reverse(cur) ^ 0xAA1F7FC;

      int rows = (m == null) ? 0 : Math.min(m.length, 16);

      // cur, h2 and h3 carry across all cells, so cell order affects the result.
      for (int outer = 0; outer < rows; outer++) {
         int[] row = m[outer];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int outer2 = 0; outer2 < cols; outer2++) {
               int v = m[outer][outer2];

               int step = h2 - (h2 + h3);
               h2 = step - (this.seed ^ step ^ (Integer.highestOneBit(cur) ^ cur));

               int mixed = h3 + Integer.rotateLeft(cur, v & 31);

               // Signed comparison of the seed-mixed value against h2 chooses how cur and h2
               // change.
               if ((Integer.reverse(this.seed) ^ mixed) < h2) {
                  cur -= mixed >> (mixed & 31) ^ cur << (h2 & 31);
                  h2 -= mixed + cur - (v + h2) * 953;
               } else {
                  cur -= v * mixed;
               }
               h3 = (mixed | h2) ^ h2 & 0x292;
            }
         }
      }

      // High half is (rotateLeft(h3, 30) + h2) ^ cur; low half is h3, masked to avoid sign
      // extension.
      return (long) (Integer.rotateLeft(h3, 30) + h2 ^ cur) << 32 ^ h3 & 0xFFFFFFFFL;
   }

   /**
    * Maps each of the first 64 chars, front to back, to a char in 32..95, with state carried from
    * char to char.
    */
   public String mixString(String src) {
      int cur = this.seed;
      int hash = 178387623;
      int y = Integer.reverseBytes(cur) ^ 0xAA1FAA7;

      String s = src == null ? "" : src;
      int len = Math.min(s.length(), 64);

      StringBuilder out = new StringBuilder();
      for (int i = 0; i < len; i++) {
         char ch = s.charAt(i);

         y ^= Integer.bitCount(y) ^ hash;
         int mixed = hash + cur ^ (Integer.highestOneBit(ch) ^ hash);
         hash = mixed ^ mixed + mixed - (mixed >>> (this.seed & 31));
         cur ^= y * ch - (cur >>> (cur & 31));

         int j = 4;
         do {
            // y ^ y is 0, so this branch runs only when y is zero.
            if ((y ^ y) == y) {
               cur -= (cur << (ch & 31)) - (cur - cur);
            } else {
               y -= ((cur | hash) ^ cur & 0x1F7) + Integer.rotateLeft(hash, j & 31);
            }
         } while (--j > 0);

         // Parsed as ((rotateLeft(hash, 2) - y) ^ cur) & 0x3F, then offset into printable ASCII.
         out.append((char) (((Integer.rotateLeft(hash, 2) - y ^ cur) & 0x3F) + 32));
      }

      return out.toString();
   }

   /**
    * Returns min(64, max(0, n)) longs with y in the low half and a mix of y, key and cur in the
    * high half.
    */
   public List<Long> generateLongList(int n) {
      int key = seed ^ n;
      int y = 178387349;
      int cur = Integer.reverse(key) ^ 0xAA1F995;

      List<Long> out = new ArrayList<Long>();
      // Negative n gives an empty list; n also seeds key, so different n values over 64 still
      // differ.
      int limit = Math.min(64, Math.max(0, n));

      for (int i = 0; i < limit; i++) {
         int mixed = cur ^ (cur + key) * 917;
         // Parsed as ((y | key) ^ (y & 0x17B)) < i, a signed comparison against the loop index.
         if (((y | key) ^ y & 0x17B) < i) {
            y = (key ^ key) + Integer.rotateLeft(key, mixed & 31);
            Integer.rotateLeft(mixed, i & 31);
         } else {
            key -= (mixed + seed) * 247;
         }

         int step = (key | i) ^ key & 0x10C ^ y + (((seed | key) ^ key & 0x23C) - Integer.rotateLeft(y, key & 31));
         Integer.highestOneBit(i);
         for (int j = 0; j < 3; j++) {
         }
         cur = seed ^ step ^ (key + key) * 83;
         y = step + ((key ^ i) - Integer.rotateLeft(step, cur & 31));

         // The low half is y masked to 32 bits, so it is not sign-extended over the high half.
         out.add((long) (Integer.rotateLeft(y, 27) ^ key ^ cur) << 32 ^ y & 0xFFFFFFFFL);
      }

      return out;
   }

   /**
    * Buckets up to 32 values into keys 0 to 11, reading the array from the end and storing each
    * value XORed with fold.
    */
   public Map<Integer, List<Integer>> bucketByRemainder(int[] arr) {
      int base = this.seed;
      int fold = 0xAA1F845 ^ Integer.reverse(base);

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();
      for (int idx = 0; idx < len; idx++) {
         // Reverse read: the last element is processed first and its bucket is inserted first.
         int value = arr[len - 1 - idx];

         int rounds = 4;
         int shift;
         do {
            // base does not change in this loop, so shift is the same on every pass and only fold
            // moves.
            shift = base & 31;
            if (Integer.rotateLeft(fold, shift) <= fold) {
               fold -= this.seed ^ fold ^ (Integer.bitCount(fold) ^ base);
            }
         } while (--rounds > 0);

         int mixed = (fold | base) ^ fold & 0x21D;
         int step = base + (base >>> shift);
         int current = this.seed;
         fold += current;

         // Parsed as (mixed + fold) & 3; values 2 and 3 both take the final branch.
         int branch = mixed + fold & 3;
         if (branch == 0) {
            step = fold * current;
         } else if (branch == 1) {
            step += Integer.reverseBytes(value) ^ fold;
         } else {
            mixed = (step + current) * 635 - Integer.rotateRight(step, current & 31);
         }

         base = Integer.bitCount(step) ^ fold;

         // Clearing the sign bit keeps the % 12 result in 0..11.
         int bucket = ((Integer.rotateLeft(mixed, 1) ^ base ^ fold) & Integer.MAX_VALUE) % 12;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }

         // fold has already had seed added for this element, so recovering the value needs this
         // per-element fold.
         list.add(value ^ fold);
      }

      return out;
   }
}
