package mixing;

import app.hash93.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixers over ints, strings, bytes, maps and matrices. Every method reads seed when
 * it is called and none assigns it, so the same seed and input always give the same result. Inputs
 * are capped: arrays at 32, strings at 64, matrices at 16 by 16, and counts at 0..64.
 */
public final class BitMixer {
   /**
    * This is read at call time by every method, so changing it changes every later output.
    */
   public int seed = 688535;
   public final long baseKey;

   public BitMixer() {
      baseKey = 178386906L;
   }

   public long[] cumulativeHashes(int[] arr) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int hash = 178387476;
      int mirror = reversed ^ 0xAA1FA14;
      // A null array is treated as empty, and only the first 32 elements are used.
      int maxLen = arr == null ? 0 : Math.min(arr.length, 32);

      long[] out = new long[maxLen];
      long cumulative = 0L;
      for (int i = 0; i < maxLen; i++) {
         int query = arr[i];
         int current = this.seed;
         mirror -= mirror * current ^ mirror + current;
         int step = hash + ((mirror ^ hash) + (current + state));
         // * and + bind tighter than ^ and |, and & binds tighter than ^. The last term is
         // therefore (mirror | state) ^ (mirror & 0x13).
         hash = step ^ ((state + step) * 983 ^ ((mirror | state) ^ mirror & 0x13));
         state += state + state;
         for (int round = 0; round < 2; round++) {
            mirror = this.seed + hash;
         }
         // The test holds exactly when mirror is 0.
         if ((mirror ^ hash) == hash) {
            state = Integer.rotateRight(state, this.seed & 31) ^ this.seed * hash;
         } else {
            mirror += (this.seed + hash) * 955;
         }
         // Shift and mask bind tighter than ^, so the mixed int fills the upper 32 bits and hash,
         // zero-extended, fills the lower 32. With hash=-1 the low word is 0xFFFFFFFF and is not
         // sign-extended. cumulative wraps on long overflow, and out[i] is the running sum of the
         // first i+1 packed values.
         cumulative += (long) (Integer.rotateLeft(hash, 16) - mirror ^ state) << 32 ^ hash & 0xFFFFFFFFL;
         out[i] = cumulative;
      }
      return out;
   }

   public long[] accumulateHashes(int[] arr) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int hash = 178387040;
      int mirror = bitCount ^ 0xAA1F860;
      int maxLen = arr == null ? 0 : Math.min(arr.length, 32);

      long[] out = new long[maxLen];
      long cumulative = 0L;
      for (int i = 0; i < maxLen; i++) {
         int query = arr[i];
         int rounds = 4;
         // A do-while on --rounds runs the body 4 times, with rounds equal to 4, 3, 2 and 1 in the
         // subtraction.
         do {
            state = state - (Integer.lowestOneBit(hash) ^ state) - (hash >> (mirror & 31) ^ mirror - rounds);
         } while (--rounds > 0);
         int step = hash + (hash + hash) * 67;
         state = state + ((state | query) ^ state & 0x2F1) - (step >> (query & 31));
         for (int round = 0; round < 3; round++) {
            step ^= state >>> (state & 31);
            mirror -= state ^ state;
         }
         hash = step - (((this.seed | mirror) ^ mirror & 0x34D) - (mirror ^ state));
         // This uses the same packing as cumulativeHashes with a rotation of 30. Each entry is the
         // wrapping sum of every packed value up to and including i.
         cumulative += (long) (Integer.rotateLeft(hash, 30) - mirror ^ state) << 32 ^ hash & 0xFFFFFFFFL;
         out[i] = cumulative;
      }
      return out;
   }

   public long gcdHash(int left, int right) {
      int mixed = left ^ right ^ this.seed;
      int mirror = Integer.reverse(mixed) ^ 0xAA1FB57;
      int rotated = Integer.rotateLeft(178387799, this.seed & 31);
      int state = this.seed;
      int acc = mirror ^ rotated + (mixed + state) * 531;
      int hash = 178387799 + (178387799 << (mixed & 31));
      // branch is 0..3. A value of 0 adjusts acc, 1 adjusts hash, and 2 or 3 rescales mixed.
      int branch = hash * left & 3;
      if (branch != 0) {
         if (branch != 1) {
            mixed -= (mixed + mixed) * 13;
         } else {
            hash ^= Integer.bitCount(state);
         }
      } else {
         acc -= Integer.lowestOneBit(state) ^ acc;
      }
      int folded = mixed ^ Integer.rotateRight(mixed, this.seed & 31) + ((acc | acc) ^ acc & 0x307);
      // Casting to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding
      // (folded & 0xFF) + 1, which is 1..256, makes x at least 1. Both operands are therefore
      // positive, and the Euclid loop always ends.
      long x = Math.abs((long) left) + (folded & 0xFF) + 1L;
      long y = Math.abs((long) right) + (hash & 0xFF) + 1L;
      // Euclid's algorithm on the two offset operands
      while (true) {
         // x is tested for zero before it is used as a divisor, so the modulo never divides by
         // zero. Example x=12, y=18: the pairs go (18,12), (12,6), (6,0), and 6 is returned XORed
         // with the mixing term.
         long previous = x;
         x = y;
         if (x == 0L) {
            // The mixing term is an int and is sign-extended to long, so when it is negative the
            // upper 32 bits of the result are flipped as well.
            return previous ^ (folded ^ Integer.rotateLeft(hash, 13) ^ acc);
         }
         y = previous % x;
      }
   }

   public int[] sortInts(int[] input, boolean descending) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int hash = 178387735;
      int mirror = swapped ^ 0xAA1FB17;
      int len = input == null ? 0 : Math.min(input.length, 32);
      int[] out = new int[len];
      for (int idx = 0; idx < len; idx++) {
         int value = input[idx];
         int mix = state ^ (this.seed + mirror) * 549 - Integer.rotateRight(mirror, value & 31);
         mirror ^= mix + mix + (mix - mirror);
         // branch is 0..3, taken from the low two bits of mix * value.
         int branch = mix * value & 3;
         if (branch == 0) {
            int delta = hash - hash ^ (Integer.highestOneBit(hash) ^ hash);
            mix ^= delta;
         } else if (branch == 1) {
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
         // The array holds these mixed values, not the input values, and those are what get
         // sorted.
         out[idx] = Integer.rotateLeft(hash, 21) + mirror ^ state;
      }

      // Selection sort
      for (int i = 0; i < len; i++) {
         int best = i;
         for (int j = i + 1; j < len; j++) {
            // The strict comparison keeps the first of several equal values as best. With at most
            // 32 elements the scan needs at most 496 comparisons.
            if (descending ? out[j] > out[best] : out[j] < out[best]) {
               best = j;
            }
         }
         // When best equals i the swap leaves the array unchanged.
         int tmp = out[i];
         out[i] = out[best];
         out[best] = tmp;
      }
      return out;
   }

   /**
    * Each element packs a mixed high word with a fixed low word, and the list length is clamped to
    * 0..64.
    */
   public List<Long> generateLongs(int n) {
      int key = seed ^ n;
      int mirror = Integer.bitCount(key) ^ 0xAA1F96B;
      List<Long> out = new ArrayList<>();
      // A negative n gives an empty list and any n above 64 gives 64 elements. key still mixes the
      // raw n, so n=64 and n=100 give lists of equal length with different values.
      int count = Math.min(64, Math.max(0, n));
      for (int i = 0; i < count; i++) {
         // idx counts down from count-1 to 0 and feeds the mix. Element 0 for n=3 therefore uses
         // idx=2, and a shorter list is not a prefix of a longer one.
         int idx = count - 1 - i;
         int mix = mirror ^ seed * mirror + (Integer.lowestOneBit(key) ^ 0xAA1F96B);
         int step = key + (mix * key + ((seed | 0xAA1F96B) ^ 0x2A));
         if (mix - 178387307 != 178387307) {
            mix += (step ^ mix) + (step ^ idx);
         } else {
            step -= 178387307 >> (step & 31);
         }
         int folded = mix + (mix * 178387307 - (step - idx));
         key = step - ((folded | step) ^ folded & 0x1A4);
         mirror = folded - (Integer.rotateRight(folded, 11) - ((idx | folded) ^ folded & 0x38));
         // The low word is always the constant 178387307 after masking, so only the upper 32 bits
         // vary with key and mirror.
         out.add((long) (Integer.rotateLeft(178387307, 3) + mirror ^ key) << 32 ^ 178387307 & 0xFFFFFFFFL);
      }
      return out;
   }

   public List<Long> generateSequence(int n) {
      int key = seed ^ n;
      int mirror = Integer.reverseBytes(key) ^ 0xAA1F900;
      List<Long> out = new ArrayList<>();
      int limit = Math.min(64, Math.max(0, n));
      for (int i = 0; i < limit; i++) {
         // limit - 1 - i counts down, so the constant is shifted by a different amount at each
         // position. With limit=3 the shifts are 2, 1 and 0.
         int mix = mirror ^ 178387200 << (limit - 1 - i & 31) ^ (seed ^ key);
         int step = key - 178387200 ^ mix * mix ^ mix;
         key = (step | step) ^ step & 0x185;
         int folded = step ^ (key ^ 0xAA1F900);
         mirror = folded - (key + folded);
         // The low word is always the constant 178387200, and only the upper 32 bits carry the
         // mixed value.
         out.add((long) (Integer.rotateLeft(178387200, 17) + mirror ^ key) << 32 ^ 178387200 & 0xFFFFFFFFL);
      }
      return out;
   }

   public int mixInt(int value) {
      int mixed = value ^ this.seed;
      int mirror = Integer.reverse(mixed) ^ 0xAA1F9D9;
      int state = this.seed;
      int acc = mixed - (mirror ^ state ^ (mirror + state) * 129);
      int offset = mirror ^ acc - state;
      int rounds = 2;
      do {
         acc = (acc ^ (Integer.highestOneBit(offset) ^ acc) | 0xAA1F9D9) ^ 0xD9 ^ offset + offset;
      } while (--rounds > 0);
      return acc ^ (Integer.reverseBytes(acc) ^ 0xAA1F9D9) ^ Integer.rotateLeft(178387417, 15) + offset;
   }

   /**
    * The result is a string with one printable char per input char, capped at 64. A null input is
    * treated as empty.
    */
   public String hashToInt(String input) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int hash = 178386967;
      int mirror = reversed ^ 0xAA1F817;

      String safe = input == null ? "" : input;
      int n = Math.min(safe.length(), 64);
      StringBuilder out = new StringBuilder();

      for (int i = 0; i < n; i++) {
         char c = safe.charAt(i);
         int mix = mirror ^ Integer.rotateRight(hash, c & 31) ^ (state ^ c) + state * hash;
         int acc = state - (hash >> (this.seed & 31));

         int rounds = 1;
         // The post-decrement leaves rounds at 0 inside the single pass, so the test is
         // effectively mix - hash >= 0 with wrapping subtraction.
         while (rounds-- > 0) {
            if (mix - hash >= rounds) {
               hash ^= (hash + c) * 981;
            } else {
               acc ^= (mix << (mix & 31)) - (hash + rounds) * 451;
            }
         }

         int inner = 2;
         do {
            hash -= hash - this.seed - mix * hash;
            mix = acc >> (hash & 31);
         } while (--inner > 0);

         int shift = mix & 31;
         state = mix + hash + (hash >> shift);
         mirror = mix + ((state >>> shift) - (Integer.lowestOneBit(hash) ^ state));
         // Each output char is (x & 0x3F) + 32, so it lies in 32..95, from ' ' to '_'. The output
         // length is min(input length, 64).
         out.append((char) (((Integer.rotateLeft(hash, 6) + mirror ^ state) & 0x3F) + 32));
      }

      return out.toString();
   }

   public int combine(int a, int b) {
      int[] acc = new int[3];
      int x = b ^ a ^ seed;
      int y = Integer.reverseBytes(x) ^ 0xAA1FAAA;

      acc[0] = (seed + 178387626) * 829;
      acc[1] = x * 178387626;
      acc[2] = (x + y) * 945;

      for (int i = 0; i < acc.length; i++) {
         x -= ((acc[i] | 0xAA1FAAA) ^ 0x208) - y * x;
      }

      int folded = 178387626 - (178387626 - x);
      int mixed = folded - (Integer.rotateRight(folded, x & 31) ^ y * a);
      int tail = (Integer.reverseBytes(y) ^ mixed) - (a + mixed);
      return Integer.rotateLeft(mixed, 31) ^ tail ^ y;
   }

   public long hashMatrix(int[][] m) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int hash = 178386966;
      int mirror = bitCount ^ 0xAA1F816;
      // Rows and columns are capped at 16, and null rows are skipped without changing state, so
      // ragged or partly null matrices are accepted. A null or empty m returns the packing of the
      // initial values.
      int rows = (m == null) ? 0 : Math.min(m.length, 16);
      for (int count = 0; count < rows; ++count) {
         int[] row = m[count];
         if (row != null) {
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; ++i) {
               int v = m[count][i];
               int rr = 2;
               while (rr-- > 0) {
                  int mixed = state ^ mirror;
                  int bits = Integer.bitCount(state) ^ mixed;
                  hash = mixed ^ Integer.reverseBytes(rr) ^ bits;
               }
               int step = hash ^ hash * state;
               state -= mirror ^ step ^ state - v;
               int folded = step ^ mirror * step;
               hash = folded ^ (state << (v & 31) ^ folded * state);
            }
         }
      }

      // The mixed int fills the upper 32 bits and hash, masked to 32 bits, fills the lower word.
      return (long) (Integer.rotateLeft(hash, 12) - mirror ^ state) << 32 ^ hash & 0xFFFFFFFFL;
   }

   public Map<String, String> prefixKeys(Map<String, String> map, String salt) {
      int reversed = Integer.reverse(seed);
      int hash = 178387469;
      int mirror = reversed ^ 0xAA1FA0D;

      Map<String, String> out = new LinkedHashMap<>();
      // A null map gives an empty map, and a null salt is treated as the empty string.
      if (map == null) return out;

      String s = (salt == null) ? "" : salt;

      for (Map.Entry<String, String> e : map.entrySet()) {
         // String.valueOf turns a null key into "null", and a null value below becomes "null" in
         // the same way.
         String k = String.valueOf(e.getKey());
         int kh = k.hashCode();

         int rounds = 3;
         int rotated;
         do {
            rotated = Integer.rotateRight(hash, hash & 31);
            mirror -= rotated - rounds;
         } while (--rounds > 0);

         mirror += mirror * rotated;
         hash -= mirror - rotated + (kh + hash) * 339;

         // hash and mirror keep mixing across entries, so each suffix depends on every earlier
         // entry in the input map's iteration order. If two combined keys come out equal, put
         // keeps the later value at the first key's position.
         out.put(s + k + Integer.toHexString(Integer.rotateLeft(hash, 29) - mirror ^ rotated), String.valueOf(e.getValue()));
      }

      return out;
   }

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
         while (rounds-- > 0) {
            // rounds is already 0 inside the single pass, so this compares state with mix
            // directly.
            if (state - rounds < mix) {
               mix -= Integer.rotateRight(mix, this.seed & 31) - mix * state;
            } else {
               hash -= (hash + state) * 683;
            }
         }

         int folded = mix ^ hash >> (this.seed & 31);

         for (int j = 0; j < 2; j++) {
            int xorVal = Integer.lowestOneBit(state) ^ folded ^ (hash + v) * 985;
            state = xorVal ^ xorVal - folded + (hash - hash);
         }

         mirror = (folded ^ (hash ^ v) + (v + folded)) - ((this.seed | hash) ^ hash & 0x282);
         // The sort below orders these derived values, not the input.
         a[outer] = Integer.rotateLeft(hash, 27) - mirror ^ state;
      }

      // Selection sort
      for (int i = 0; i < len; i++) {
         int k = i;
         for (int compare = i + 1; compare < len; compare++) {
            // The strict comparison means ties keep the earlier index, and descending only flips
            // the direction of the test.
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

   public int mixValue5(int value) {
      int mixed = value ^ this.seed;
      int reversed = Integer.reverse(mixed);
      int hash = 178386926;
      int mirror = reversed ^ 0xAA1F7EE;
      int acc = mirror + (mixed + mirror) * 947;
      int state = this.seed;
      int shifted;
      if (178386926 - state > mixed) {
         shifted = mixed + (mixed << (state & 31));
         hash = shifted << (shifted & 31);
      } else {
         shifted = mixed ^ 178386926 + mixed - ((acc | 0xAA1F7EE) ^ acc & 0x1CD);
      }
      int step = acc + (acc ^ hash);
      int folded = shifted ^ step * step + (step << (step & 31));
      int combined = folded + (state * hash + step * folded);
      int tail = step + (hash * combined + (combined + combined) * 131);
      return combined ^ Integer.rotateLeft(hash, 25) + tail;
   }

   public int scrambleInt(int value) {
      int mixed = seed ^ value;
      int mirror = Integer.reverse(mixed) ^ 0xAA1FAE1;
      int acc = 178387681 - ((0xAA1FAE1 | mixed) ^ 0x280 ^ ((mixed | mixed) ^ mixed & 0x36F));
      int step = mixed + seed * mixed;
      int rounds = 4;
      while (rounds-- > 0) {
         if (step + step < step) {
            acc = acc + acc ^ mirror >> (value & 31);
         } else {
            acc -= Integer.reverseBytes(step) ^ step ^ seed + acc;
         }
      }
      int folded = mirror ^ ((step | acc) ^ step & 0x123);
      return Integer.rotateLeft(acc + ((step ^ value) + (acc - value)), 25) - (folded - (folded - folded ^ folded >>> (value & 31))) ^ step;
   }

   public int scrambleBits3(int value) {
      int k = this.seed ^ value;
      int t = Integer.reverseBytes(k) ^ 0xAA1F977;
      int r = (k & 0x52 ^ (k | t)) - (t + value) * 847;
      int t2 = t ^ ((r | t) ^ r & 0xF6) - ((t | 0xAA1F977) ^ t & 0x350);
      int state = this.seed;
      int hash;
      // The first branch runs only when value equals (178387319 + seed) * 281 in wrapping int
      // arithmetic.
      if ((178387319 + state) * 281 == value) {
         hash = Integer.lowestOneBit(178387319) ^ t2;
         t2 -= value + r ^ ((hash | hash) ^ hash & 0x239);
      } else {
         hash = 178387319 + (((t2 | 0xAA1F977) ^ t2 & 0x2E) - (state ^ t2));
      }
      int cleared = t2 ^ t2;
      int current = this.seed;
      int folded = cleared + (r ^ current);
      return folded ^ Integer.rotateLeft(hash ^ current ^ folded - hash ^ hash, 18) ^ t2;
   }

   public String[] splitString(String src) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int hash = 178387670;
      int mirror = reversed ^ 0xAA1FAD6;

      String s = (src == null) ? "" : src;
      int n = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for (int i = 0; i < n; i++) {
         // This walks the text from its last char to its first, so joining the pieces gives the
         // first 64 chars reversed.
         char ch = s.charAt(n - 1 - i);

         int mix = hash ^ state * hash - (mirror - ch);
         int shift = ch & 31;
         int acc = mirror + (Integer.rotateRight(state, shift) - Integer.rotateRight(state, shift));

         int rounds = 3;
         do {
            if (state + state > 23) {
               acc += mix >> (this.seed & 31) ^ (Integer.reverse(acc) ^ acc);
            } else {
               state ^= ((acc | rounds) ^ acc & 0x38D) + Integer.rotateRight(mix, this.seed & 31);
            }
         } while (--rounds > 0);

         hash = mix - ((acc >>> shift) - (Integer.reverse(ch) ^ mix));
         mirror = acc - (acc * acc + ((acc | acc) ^ acc & 0x256));

         cur.append(ch);
         // A piece closes when bit 2 of the mixed value is clear. Each piece holds at least one
         // char, so no empty strings are returned.
         if (((Integer.rotateLeft(hash, 30) - mirror ^ state) & 4) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      // The trailing piece that never met the split condition is kept. An empty or null input
      // gives an empty array.
      if (cur.length() > 0) out.add(cur.toString());
      return out.toArray(new String[out.size()]);
   }

   /**
    * Groups the first 32 values into at most 12 buckets chosen by the running mix.
    */
   public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
      int state = this.seed;
      int hash = 178386938;
      int mirror = Integer.bitCount(state) ^ 0xAA1F7FA;

      int len = arr == null ? 0 : Math.min(arr.length, 32);
      // LinkedHashMap keeps buckets in the order they were first hit, and a bucket appears only
      // once it holds a value. A null or empty array yields an empty map.
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();

      for (int idx = 0; idx < len; idx++) {
         int value = arr[idx];
         if (((state | value) ^ state & 0x1C6) == hash) {
            state -= (hash | mirror) ^ hash & 0x163;
            hash += hash;
         } else {
            mirror = (mirror + hash) * 925;
         }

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
         // Masking off the sign bit keeps the remainder in 0..11. Without the mask a negative
         // value would give a negative key: -7 % 12 is -7, while (-7 & MAX_VALUE) % 12 is 1.
         int bucket = ((Integer.rotateLeft(hash, 19) ^ state ^ mirror) & Integer.MAX_VALUE) % 12;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }

         // This stores the value XORed with mirror as mirror stands after this element's mixing,
         // not the raw value.
         list.add(value ^ mirror);
      }

      return out;
   }

   public String hashStringWithSuffix(String input) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int hash = 178387799;
      int mirror = swapped ^ 0xAA1FB57;

      String safe = (input == null) ? "" : input;
      int n = Math.min(safe.length(), 64);
      StringBuilder sb = new StringBuilder();

      for (int idx = 0; idx < n; idx++) {
         char c = safe.charAt(idx);

         hash += mirror + c ^ state >>> (state & 31);

         int branch = hash >>> (c & 31) & 3;
         if (branch == 0) {
            hash = mirror ^ hash ^ hash + c ^ hash;
         } else if (branch == 1) {
            mirror -= (state + mirror) * 489 + Integer.rotateRight(state, hash & 31);
         }

         Integer.bitCount(mirror);
         state = hash ^ c ^ (mirror ^ hash);

         // The char lies in ' '..'_' (32..95), one per input char up to 64.
         sb.append((char) (((Integer.rotateLeft(hash, 4) ^ state ^ mirror) & 0x3F) + 32));
      }

      return sb.toString();
   }

   public byte[] mixBytes(byte[] bytes, int xorSeed) {
      int swapped = Integer.reverseBytes(xorSeed ^ this.seed);
      int hash = 178387351;
      int mirror = swapped ^ 0xAA1F997;

      int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];

         // v is a byte and is sign-extended in int arithmetic, so 0x80 enters as -128.
         int mix = mirror ^ hash;
         int acc = mirror - ((hash + mirror) * 805 ^ hash - hash);
         for (int round = 0; round < 3; round++) {
            int current = this.seed;
            acc -= hash - current;
            mix += current ^ mix ^ (mix ^ mix);
         }

         int folded = v ^ mix;
         int step = acc ^ (hash ^ v ^ folded);
         if ((mix + hash) * 409 >= 10) {
            // + binds tighter than <<, so the whole sum is shifted by mix & 31.
            hash = hash + (folded - (hash ^ step)) << (mix & 31);
         } else {
            int swap = Integer.reverseBytes(hash) ^ mix;
            step = (Integer.reverse(step) ^ hash) + swap;
         }
         mirror = step + (folded - (mix ^ hash));

         // The cast keeps only the low 8 bits. The output length is min(bytes.length, 32), and a
         // null input gives an empty array.
         out[i] = (byte) (Integer.rotateLeft(hash, 29) ^ mix ^ mirror);
      }

      return out;
   }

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

         // hash is not changed in the loop, so this adds 4 * (seed + hash) to mirror with
         // wraparound.
         for (int j = 0; j < 4; j++) {
            mirror += this.seed + hash;
         }

         mirror -= state ^ kh;

         if ((mirror - kh & 3) == 1) {
            hash ^= this.seed + mirror;
         }

         state = (this.seed + mirror) * 283;
         hash -= hash >> (mirror & 31) ^ Integer.rotateLeft(hash, hash & 31);

         // The suffix depends on all earlier entries, because hash, mirror and state carry over
         // between entries. A clashing combined key keeps the later value.
         String outKey = s + k + Integer.toHexString(Integer.rotateLeft(hash, 9) ^ state ^ mirror);
         out.put(outKey, String.valueOf(e.getValue()));
      }

      return out;
   }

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
            mirror -= mirror - current;
         }

         mirror ^= mirror - this.seed;
         int step = hash + (mirror - mirror - state * state);
         state = Integer.rotateLeft(state, mirror & 31);
         hash = step ^ (step ^ mirror);

         String s = v == null ? "" : v.trim();
         // The suffix is one or two hex digits (0..1f), so different strings can share a key and
         // have their counts merged. A null entry is counted under the empty string plus its
         // suffix.
         String key = s + Integer.toHexString((Integer.rotateLeft(hash, 17) ^ state ^ mirror) & 31);

         Integer cnt = out.get(key);
         // A key starts at 1 the first time it is seen and then goes up by one each time it is
         // seen again.
         int next = (cnt == null) ? 1 : (cnt + 1);
         out.put(key, next);
      }

      return out;
   }

   public int tweakInt(int x) {
      TextHasher hasher = new TextHasher();
      int k = hasher.mixBits(x);

      int mixed = this.seed ^ k;
      int r = Integer.reverseBytes(mixed) ^ 0xAA1FAAD;
      int base = 0xAA1FAAD ^ 178387629 - k;
      int high = Integer.highestOneBit(r) ^ mixed;

      int h;
      if ((Integer.lowestOneBit(base) ^ mixed) <= mixed) {
         int current = this.seed;
         int diff = mixed - current;
         h = diff ^ (current + diff) * 293 - Integer.rotateLeft(base, base & 31);
      } else {
         h = mixed - (mixed - base);
      }

      return Integer.rotateLeft(base - ((this.seed | high) ^ high & 0x343), 22) ^ h + ((k | h) ^ h & 0x3C ^ (high ^ h)) ^ high;
   }

   public byte[] xorBytes(byte[] bytes, int xorSeed) {
      int key = xorSeed ^ seed;
      int hash = 178387054;
      int mirror = Integer.bitCount(key) ^ 0xAA1F86E;

      int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];

         for (int round = 0; round < 3; round++) {
            int step = key - (seed + mirror ^ (key ^ hash));
            key = step + (((hash | mirror) ^ hash & 0x30A) - (step - hash));
         }

         int mixed = key ^ v;
         mirror ^= (key + v) * 899;
         hash = mixed + (mixed >> (v & 31));

         // The cast keeps the low 8 bits of the mixed int, and key carries over to the next byte,
         // so each output byte depends on every earlier byte.
         out[i] = (byte) (Integer.rotateLeft(hash, 6) + mirror ^ key);
      }

      return out;
   }

   public int mixPair(int left, int right) {
      int v = right ^ left ^ seed;
      int r = Integer.reverseBytes(v) ^ 0xAA1FA04;

      for (int round = 0; round < 3; round++) {
         int shifted = (v >>> (left & 31)) + Integer.rotateLeft(v, 4);
         v = (Integer.highestOneBit(seed) ^ 0xAA1FA04) - (r >> (round & 31)) ^ shifted;
      }

      int c = 178387460;
      int same = v - (v - v);
      int w = same - ((Integer.reverse(c) ^ 0xAA1FA04) + (c + same) * 693);
      int m = v - r - (Integer.rotateLeft(w, seed & 31) ^ seed * w);

      return w ^ Integer.rotateLeft(c, 21) - m;
   }

   public String scrambleString(String src) {
      int state = this.seed;
      int hash = 178387113;
      int mirror = Integer.bitCount(state) ^ 0xAA1F8A9;

      String s = (src == null) ? "" : src;
      int len = Math.min(s.length(), 64);

      StringBuilder out = new StringBuilder();

      for (int i = 0; i < len; i++) {
         char ch = s.charAt(len - 1 - i);

         state -= (state ^ ch) - (hash >>> (ch & 31));
         Integer.highestOneBit(this.seed);
         Integer.rotateRight(hash, state & 31);
         Integer.reverseBytes(ch);

         for (int j = 0; j < 4; j++) {
            state = this.seed + hash;
         }

         int shift = hash & 31;
         mirror -= Integer.rotateLeft(hash, shift);
         hash += Integer.rotateLeft(mirror, shift) ^ mirror * state;

         // The output is in the range ' '..'_' and is built from the reversed input, one char per
         // input char.
         out.append((char) (((Integer.rotateLeft(hash, 15) + mirror ^ state) & 0x3F) + 32));
      }

      return out.toString();
   }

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
         if ((mirror ^ current) <= 28) {
            key = (key ^ Integer.lowestOneBit(current)) + mirror * mirror;
            step = hash << (key & 31);
         } else {
            step = current + hash + (key << (hash & 31));
         }
         key += step;

         int acc = mirror - (mirror - hash);
         int rounds = 4;
         do {
            int mixed = acc ^ ((hash | key) ^ hash & 0x194);
            acc = mixed + (key ^ mixed);
         } while (--rounds > 0);

         hash = (acc >>> (key & 31)) - (acc << (this.seed & 31));
         mirror = acc - (v ^ key);

         // Only the low 8 bits survive the cast, and key, hash and mirror all carry over to later
         // bytes.
         out[i] = (byte) (Integer.rotateLeft(hash, 16) - mirror ^ key);
      }

      return out;
   }

   public byte[] shuffleBytes(byte[] bytes, int xorSeed) {
      int key = xorSeed ^ seed;
      int hash = 178387291;
      int mirror = Integer.reverseBytes(key) ^ 0xAA1F95B;

      int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];

         int mix = key ^ ((mirror | v) ^ mirror & 0x244) - (Integer.reverseBytes(hash) ^ key);
         int folded = mix - (Integer.reverse(mix) ^ mix ^ hash * v);
         int acc = mirror ^ hash * mirror - (folded ^ hash);
         int step = folded + hash;

         int rounds = 4;
         // Inside the body rounds takes 3, 2, 1 and 0, which sets the right rotation of step in
         // the test.
         while (rounds-- > 0) {
            if (Integer.rotateRight(step, rounds & 31) >= hash) {
               step ^= ((hash | v) ^ hash & 0x2DE) - Integer.rotateLeft(step, acc & 31);
            } else {
               acc += acc * rounds ^ step + acc;
            }
         }

         hash -= acc + acc + (Integer.lowestOneBit(v) ^ step);
         key = step ^ hash + 1 + (acc >>> (hash & 31));
         mirror = acc + (hash - seed);

         // The cast keeps the low 8 bits, and the state from this byte seeds the next one.
         out[i] = (byte) (Integer.rotateLeft(hash, 4) ^ key ^ mirror);
      }

      return out;
   }

   public String hashString(String input) {
      int state = this.seed;
      int hash = 178386944;
      int mirror = Integer.reverse(state) ^ 0xAA1F800;

      String safe = input == null ? "" : input;
      int len = Math.min(safe.length(), 64);
      StringBuilder out = new StringBuilder();

      for (int idx = 0; idx < len; idx++) {
         char query = safe.charAt(len - 1 - idx);

         int rounds = 3;
         do {
            if (((state | state) ^ state & 0x380) != state) {
               hash ^= this.seed * mirror;
            } else {
               hash += state << (this.seed & 31);
            }
         } while (--rounds > 0);

         int salt = this.seed;
         state -= (query + state) * 225 ^ (mirror ^ salt);

         int combined = (hash ^ hash - hash)
                 - (mirror - salt ^ mirror + salt)
                 - ((state ^ salt) - (Integer.highestOneBit(state) ^ mirror));

         int shift = mirror & 31;
         Integer.rotateRight(combined, shift);
         Integer.reverseBytes(mirror);
         for (int j = 0; j < 4; j++) {
            state = Integer.rotateRight(combined, shift);
         }

         hash = combined + (combined ^ combined ^ Integer.rotateLeft(state, combined & 31));

         // The output is in ' '..'_', with the last char of the input processed first.
         out.append((char) (((Integer.rotateLeft(hash, 17) - mirror ^ state) & 0x3F) + 32));
      }

      return out.toString();
   }

   public int hashWithSeed(String input, int xorSeed) {
      int key = xorSeed ^ this.seed;
      int hash = 178387709;
      int r = Integer.reverseBytes(key) ^ 0xAA1FAFD;

      String safe = input == null ? "" : input;
      int len = Math.min(safe.length(), 64);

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

   public double[] scaleDoubles(double[] arr) {
      int state = this.seed;
      int hash = 178387229;
      int r = Integer.bitCount(state) ^ 0xAA1F91D;

      int n = (arr == null) ? 0 : Math.min(arr.length, 32);
      double[] out = new double[n];

      for (int i = 0; i < n; i++) {
         // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 or 0.5, whose low
         // mantissa bits are zero, b is 0.
         int b = (int) Double.doubleToLongBits(arr[i]);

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
         // The multiplier is 1..128 and the divisor |r| + 1 is at least 1, so there is never a
         // division by zero and each element keeps its sign. NaN stays NaN and zero stays zero.
         // Casting r to double before abs keeps Integer.MIN_VALUE positive.
         out[i] = arr[i] * (((Integer.rotateLeft(hash, 29) ^ state ^ r) & 0x7F) + 1.0) / (Math.abs((double) r) + 1.0);
      }

      return out;
   }

   public int findLastMatch(int[] arr, int target) {
      int key = this.seed ^ target;
      int br = Integer.reverse(key);
      int hash = 178387318;
      int mirror = br ^ 0xAA1F976;
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      int found = -1;
      for (int idx = 0; idx < len; idx++) {
         int value = arr[idx];
         int rotated = Integer.rotateLeft(mirror, hash & 31);
         int mixed = Integer.rotateRight(hash, mirror & 31) ^ rotated;
         int step = mixed - ((this.seed ^ key) - (hash + mixed));
         Integer.rotateRight(hash, value & 31);
         for (int round = 0; round < 3; round++) {
            key ^= ((step | step) ^ step & 0x214) - ((this.seed | key) ^ key & 0x2D3);
         }
         if (step >> (step & 31) <= 0) {
            step -= step;
         } else {
            hash ^= (hash + key) * 615;
         }

         int folded = step + hash;
         mirror = folded ^ (Integer.reverseBytes(folded) ^ folded);
         key = (key + hash) * 291;
         // This compares the derived value with target, not arr[idx]. A later match overwrites
         // found, so the last matching index wins, and -1 means no match or an empty array.
         if ((Integer.rotateLeft(hash, 16) - mirror ^ key) == target) {
            found = idx;
         }
      }
      return found;
   }

   public int combineWithSeed(int left, int right) {
      int mixed = right ^ left ^ this.seed;
      Integer.reverse(mixed);
      int swapped = Integer.reverseBytes(left) ^ mixed;
      int state = this.seed;

      int b = 178387703;
      int acc = mixed ^ swapped + (178387703 + state);
      int r = 178387703 * state - Integer.rotateRight(178387703, state & 31);

      int rounds = 1;
      while (rounds-- > 0) {
         acc -= acc * b ^ (Integer.reverseBytes(left) ^ r);
         b -= (acc | acc) ^ acc & 0x1F1;
      }

      int folded = r - (Integer.lowestOneBit(left) ^ acc ^ acc >> (acc & 31));

      if ((Integer.highestOneBit(left) ^ folded) >= b) {
         int shifted = folded >>> (folded & 31);
         b = shifted - (acc >>> (shifted & 31));
      } else {
         acc -= (left | b) ^ b & 0x35F;
      }

      int tail = acc - (((acc | acc) ^ acc & 0x362) - (this.seed ^ acc));
      return Integer.rotateLeft(b, 11) + folded ^ tail;
   }

   public long foldMatrix(int[][] m) {
      int cur = this.seed;
      int h3 = 178386940;
      int h2 = Integer.reverse(cur) ^ 0xAA1F7FC;

      // This uses the same 16 by 16 cap and null-row skip as hashMatrix.
      int rows = (m == null) ? 0 : Math.min(m.length, 16);

      for (int outer = 0; outer < rows; outer++) {
         int[] row = m[outer];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int outer2 = 0; outer2 < cols; outer2++) {
               int v = m[outer][outer2];

               int step = h2 - (h2 + h3);
               h2 = step - (this.seed ^ step ^ (Integer.highestOneBit(cur) ^ cur));

               int mixed = h3 + Integer.rotateLeft(cur, v & 31);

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

      // h3 zero-extended is the low word, and the rotated mix is the high word.
      return (long) (Integer.rotateLeft(h3, 30) + h2 ^ cur) << 32 ^ h3 & 0xFFFFFFFFL;
   }

   public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
      int state = this.seed;
      int h5s = 178387618;
      int r1 = Integer.reverse(state) ^ 0xAA1FAA2;

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);
      // TreeMap iterates bucket keys in ascending order, whatever order they were first hit in.
      Map<Integer, List<Integer>> out = new TreeMap<>();

      for (int outer2 = 0; outer2 < len; outer2++) {
         // This walks arr from the end, so each bucket list holds values in reverse input order.
         int v = arr[len - 1 - outer2];

         r1 = r1 + state - Integer.rotateLeft(r1, v & 31);
         state = (state + r1) * 893;

         int j = 4;
         do {
            if ((state + h5s) * 301 >= state) {
               r1 = r1 - state + (state << (h5s & 31));
            } else {
               state += Integer.rotateRight(state, r1 & 31);
            }
         } while (--j > 0);

         h5s -= state + state;

         // Bucket keys are 0..3 because the sign bit is cleared before the remainder.
         int bucket = ((Integer.rotateLeft(h5s, 2) ^ state ^ r1) & Integer.MAX_VALUE) % 4;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }
         // This stores v XORed with r1 as r1 stands after this element's mixing.
         list.add(v ^ r1);
      }

      return out;
   }

   public String[] splitStringBySeed(String src) {
      int state = this.seed;
      int hash = 178387883;
      int mirror = Integer.bitCount(state) ^ 0xAA1FBAB;

      String s = (src == null) ? "" : src;
      int n = Math.min(s.length(), 64);

      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for (int idx = 0; idx < n; idx++) {
         char q = s.charAt(idx);

         int left = mirror - (hash >>> (state & 31));
         state += (hash + hash) * 323;
         int mixed = left - ((hash >>> (left & 31)) - hash * left);
         hash ^= state + mixed;

         int j = 3;
         do {
            if (hash >>> (state & 31) > hash) {
               hash += (hash | hash) ^ hash & 0x339 ^ mixed * mixed;
            } else {
               state -= hash;
            }
         } while (--j > 0);

         mirror = state - this.seed - (mixed ^ Integer.highestOneBit(q));

         cur.append(q);
         // Mask 5 tests bits 0 and 2, so a piece closes only when both are clear. Joining the
         // pieces gives the first 64 chars in their original order.
         if (((Integer.rotateLeft(hash, 11) ^ state ^ mirror) & 5) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) out.add(cur.toString());
      return out.toArray(new String[out.size()]);
   }

   public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
      int cur = this.seed;
      int h3 = 178386975;
      int h1 = Integer.bitCount(cur) ^ 0xAA1F81F;

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);

      Map<Integer, List<Integer>> out = new TreeMap<>();

      for (int outer = 0; outer < len; outer++) {
         int v = arr[outer];

         int current = this.seed;
         int mixed = h1 + (cur + current) * 783 - ((h3 | h3) ^ h3 & 0x83);
         cur = (cur | mixed) ^ mixed & 0xBE;

         if (mixed + cur != 3) {
            int reduced = h3 - (h3 - h3 + h3 * h3);
            h3 = reduced ^ (cur ^ v) + (cur - reduced);
         } else {
            cur *= cur;
         }

         int step = h3 - (((current | h3) ^ h3 & 0xED) + Integer.rotateLeft(mixed, v & 31));
         int high = Integer.highestOneBit(this.seed) ^ step;
         h1 = (cur >>> 1) - high;
         h3 = high ^ (high ^ h1);

         // Bucket keys are 0..4, and the sign mask keeps them non-negative.
         int bucket = ((Integer.rotateLeft(h3, 25) ^ cur ^ h1) & Integer.MAX_VALUE) % 5;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }

         list.add(v ^ h1);
      }

      return out;
   }

   public int[] sortIntsShuffled(int[] arr, boolean descending) {
      int cur = this.seed;
      int h3 = 178387265;
      int h1 = Integer.reverse(cur) ^ 0xAA1F941;

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);

      int[] out = new int[len];

      for (int outer = 0; outer < len; outer++) {
         int v = arr[outer];

         for (int j = 0; j < 3; j++) {
            h3 -= (h3 | cur) ^ h3 & 0x270;
         }

         int mixed = h3 ^ (h3 + h3) * 331 - (this.seed ^ cur);
         cur += Integer.lowestOneBit(cur) ^ mixed ^ h1 << (mixed & 31);
         h3 = mixed - ((Integer.lowestOneBit(mixed) ^ mixed) + (this.seed ^ cur));

         out[outer] = Integer.rotateLeft(h3, 3) - h1 ^ cur;
      }

      // Selection sort
      for (int i = 0; i < len; i++) {
         int targetIdx = i;
         for (int j2 = i + 1; j2 < len; j2++) {
            // Flipping descending reverses the order, and equal values keep the earlier-found
            // position as target.
            if (descending ? (out[j2] > out[targetIdx]) : (out[j2] < out[targetIdx])) {
               targetIdx = j2;
            }
         }
         int tmp = out[i];
         out[i] = out[targetIdx];
         out[targetIdx] = tmp;
      }

      return out;
   }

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
            // The test holds exactly when y is 0.
            if ((y ^ y) == y) {
               cur -= (cur << (ch & 31)) - (cur - cur);
            } else {
               y -= ((cur | hash) ^ cur & 0x1F7) + Integer.rotateLeft(hash, j & 31);
            }
         } while (--j > 0);

         // This emits one char in ' '..'_' for each of the first 64 input chars.
         out.append((char) (((Integer.rotateLeft(hash, 2) - y ^ cur) & 0x3F) + 32));
      }

      return out.toString();
   }

   public List<Long> generateLongList(int n) {
      int key = seed ^ n;
      int y = 178387349;
      int cur = Integer.reverse(key) ^ 0xAA1F995;

      List<Long> out = new ArrayList<Long>();
      int limit = Math.min(64, Math.max(0, n));

      for (int i = 0; i < limit; i++) {
         int mixed = cur ^ (cur + key) * 917;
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

         // The rotated mix goes to the upper 32 bits, and y, zero-extended, is the low word.
         out.add((long) (Integer.rotateLeft(y, 27) ^ key ^ cur) << 32 ^ y & 0xFFFFFFFFL);
      }

      return out;
   }

   public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
      int cur = this.seed;
      Integer.reverseBytes(cur);

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> out = new TreeMap<>();
      int h3 = 178387586;

      for (int outer = 0; outer < len; outer++) {
         // Values are read last to first, so list order is the reverse of arr.
         int v = arr[len - 1 - outer];

         int step = h3 ^ ((cur | h3) ^ cur & 0x149);
         int mixed = Integer.rotateLeft(step, step & 31) + (cur + step) ^ ((step | cur) ^ step & 0x27B);
         h3 = step - ((cur ^ mixed) + (Integer.reverse(v) ^ mixed));
         if (cur - cur != 22) {
            h3 = h3 + (((h3 | mixed) ^ h3 & 0x304) - (Integer.reverseBytes(h3) ^ h3)) - (this.seed * cur + (mixed - cur));
         } else {
            cur -= mixed;
         }

         int rounds = 3;
         while (rounds-- > 0) {
            cur -= (Integer.bitCount(h3) ^ mixed) + (Integer.reverse(this.seed) ^ h3);
            h3 -= Integer.rotateRight(cur, cur & 31);
         }

         cur += h3 << (this.seed & 31) ^ mixed - cur;

         // Bucket keys are 0..7, and the sign mask prevents negative keys.
         int idx = ((Integer.rotateLeft(h3, 7) + mixed ^ cur) & Integer.MAX_VALUE) % 8;

         List<Integer> list = out.get(idx);
         if (list == null) {
            list = new ArrayList<Integer>();
            out.put(idx, list);
         }

         list.add(v ^ mixed);
      }

      return out;
   }

   /**
    * Returns five counters filled from the running mix, with one increment per char of salt up to
    * 64.
    */
   public int[] countBuckets(String salt) {
      int cur = this.seed;
      int h3 = 178387100;
      int h1 = Integer.reverse(cur) ^ 0xAA1F89C;

      String s = (salt == null) ? "" : salt;
      int len = Math.min(s.length(), 64);

      int[] out = new int[5];
      for (int i = 0; i < len; i++) {
         s.charAt(len - 1 - i);

         int outer = 4;
         while (outer-- > 0) {
            h1 = (h1 ^ (h3 >>> (h1 & 31)) + h3 * h3) - (h3 - this.seed);
         }

         int mixed = h3 ^ cur >>> (this.seed & 31);

         int j2 = 2;
         do {
            if (((mixed | j2) ^ mixed & 0xA1) == h1) {
               h1 ^= mixed + h1;
            } else {
               cur += h1 - cur - (Integer.reverseBytes(this.seed) ^ h1);
            }
         } while (--j2 > 0);

         h3 = mixed + (((this.seed | mixed) ^ mixed & 0x39) - (cur + mixed) * 987);
         cur -= h1 * cur;

         // The sign mask keeps the index in 0..4.
         int idx = ((Integer.rotateLeft(h3, 5) - h1 ^ cur) & 0x7FFFFFFF) % 5;
         // Each step adds 1..4 to one of five slots, so the slot total lies between len and 4 *
         // len. A null or empty salt leaves every slot at zero.
         out[idx] += (h1 & 3) + 1;
      }

      return out;
   }

   public Map<String, Integer> tallyStrings(String[] arr) {
      int cur = this.seed;
      int h3 = 178387647;
      int h1 = Integer.reverse(cur) ^ 0xAA1FABF;

      int n = (arr == null) ? 0 : Math.min(arr.length, 32);

      Map<String, Integer> out = new LinkedHashMap<>();

      for (int i = 0; i < n; i++) {
         String q = arr[i];
         int h = (q == null) ? 0 : q.hashCode();

         h1 ^= h1 << (h3 & 31) ^ (cur + h1) * 711;

         int l1 = (h1 ^ h) & 3;
         int count = 1;
         if (l1 == 0) {
            int delta = cur - h + h1 * h;
            cur += delta;
         } else if (l1 == 1) {
            h1 += h3 - this.seed;
         } else if (l1 == 2) {
            cur = (h3 | h) ^ h3 & 0x123;
            int delta = (h3 | h3) ^ h3 & 0x316;
            cur += delta;
         } else {
            h1 -= l1 != 3 ? h1 >> (h & 31) ^ h1 * h : (cur ^ h) - ((h3 | h3) ^ h3 & 0xA9);
         }

         int[] parts = {h1 * h1, Integer.highestOneBit(h3) ^ h3, (h3 + h) * 197};
         for (int j = 0; j < 3; j++) {
            h1 ^= (parts[j] + cur) * 281 - (cur - h1);
         }

         int shift = h & 31;
         int step = cur - ((h3 << shift) - (h1 >> shift));
         h3 ^= h3 >> (h1 & 31);
         cur = step - ((h3 | h3) ^ h3 & 0x18F);

         // The key is the trimmed string plus a hex digit pair from 0 to 1f, and a null string
         // contributes only the suffix. Entries with equal keys share a count.
         String name = (q == null ? "" : q.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 25) ^ cur ^ h1) & 31);
         Integer c = out.get(name);
         if (c != null) {
            count = 1 + c;
         }
         out.put(name, count);
      }

      return out;
   }

   public Map<Integer, List<Integer>> bucketByRemainder(int[] arr) {
      int base = this.seed;
      int fold = 0xAA1F845 ^ Integer.reverse(base);

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> out = new LinkedHashMap<>();
      for (int idx = 0; idx < len; idx++) {
         // This reads arr from the end while the map keeps first-hit bucket order, so both bucket
         // and list order follow the reversed input.
         int value = arr[len - 1 - idx];

         int rounds = 4;
         int shift;
         do {
            shift = base & 31;
            if (Integer.rotateLeft(fold, shift) <= fold) {
               fold -= this.seed ^ fold ^ (Integer.bitCount(fold) ^ base);
            }
         } while (--rounds > 0);

         int mixed = (fold | base) ^ fold & 0x21D;
         int step = base + (base >>> shift);
         int current = this.seed;
         fold += current;

         // branch is 0..3, and values 2 and 3 both take the last arm.
         int branch = mixed + fold & 3;
         if (branch == 0) {
            step = fold * current;
         } else if (branch == 1) {
            step += Integer.reverseBytes(value) ^ fold;
         } else {
            mixed = (step + current) * 635 - Integer.rotateRight(step, current & 31);
         }

         base = Integer.bitCount(step) ^ fold;

         // Bucket keys are 0..11, and only buckets that receive a value appear.
         int bucket = ((Integer.rotateLeft(mixed, 1) ^ base ^ fold) & Integer.MAX_VALUE) % 12;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }

         list.add(value ^ fold);
      }

      return out;
   }
}
