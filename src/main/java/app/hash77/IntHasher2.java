/*
 * Deterministic mixing functions, all keyed by the per-instance seed: pair combiners returning a
 * long, scalar mixers, string and array hashers, bucketers, chunk splitters, byte and int
 * transformers, and matrix folders. Each method is independent. It starts from the seed and fixed
 * constants, walks its input once with a running int state, and folds that state into its result.
 * Inputs are capped: 32 array elements, 64 characters, 16 by 16 matrix cells, and 64 generated
 * values. The methods only read fields and never write them, so equal inputs give equal outputs as
 * long as seed is unchanged. Null inputs are treated as empty rather than rejected.
 */
package app.hash77;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hashing.MixHasher6;

/**
 * Deterministic mixing routines over ints, longs, bytes and strings, keyed by a fixed seed.
 */
public final class IntHasher2 {
   /**
    * Set once to a fixed value by the constructor. Every method with an int parameter named salt
    * reads that parameter, which shadows this field inside the method.
    */
   public final long salt;
   /**
    * Public and not final, so callers can reassign it. Every method reads it on each call, so
    * changing it between calls changes all later results, while no method writes it.
    */
   public int seed;

   /**
    * Both fields start from fixed values, so two freshly built instances give identical outputs
    * for identical inputs.
    */
   public IntHasher2() {
      this.seed = 269982;
      this.salt = 598479084L;
   }

   /**
    * Scrambles a, b and seed through a rotate, shift and subtract pipeline into result, lo and
    * folded. It then returns the gcd of two positive offsets built from |a| and |b|, xored with a
    * mix of those values.
    */
   public long combinePair(int a, int b) {
      // The xor is symmetric in a and b, but a is also used alone at the end of the scramble and
      // in the left offset, and b in the right offset, so argument order matters beyond this step.
      int mixed = a ^ b ^ seed;
      int reversed = Integer.reverseBytes(mixed);
      int acc = 598479940;
      int state = reversed ^ 0x23ac1444;
      // Runs exactly twice. The shift is arithmetic (>>), so a negative state fills with one bits,
      // and its distance is mixed's low five bits.
      for (int round = 0; round < 2; round++) {
         acc = state >> (mixed & 0x1f);
         state -= state * acc + (seed + mixed);
      }

      int hi = acc + (seed + state) * 989;
      int rounds = 4;
      // The decrement happens before the test, so the body runs four times (rounds 4, 3, 2, 1).
      // The comparison uses wrapped int products.
      do {
         if (seed * mixed < mixed) {
            state -= (Integer.highestOneBit(hi) ^ state) - (state << (seed & 0x1f));
         } else {
            hi += state - mixed;
         }
      } while (--rounds > 0);

      int folded = state ^ state - state;
      int lo = hi - (Integer.rotateRight(folded, seed & 0x1f) ^ Integer.rotateRight(folded, seed & 0x1f));
      int tmp = mixed + (lo - mixed);
      int result = tmp + (tmp - a);

      // Euclid's algorithm on the two offsets; the final divisor is mixed into the result
      long left = Math.abs((long) a) + (result & 0xff) + 1L;
      // Widening to long before Math.abs matters: a = -2147483648 becomes 2147483648, where the
      // int Math.abs would stay negative. The added low byte plus one keeps both offsets at least
      // 1, so the first modulo never divides by zero.
      long right = Math.abs((long) b) + (lo & 0xff) + 1L;
      // Trace with left 12 and right 18: the remainders go 12, then 6, then 0, and the loop stops
      // with prev = 6, the gcd.
      while (true) {
         long prev = left;
         left = right;
         if (left == 0L) {
            // Minus binds tighter than xor, so this is result ^ (rotateLeft(lo, 3) - folded). That
            // int is sign-extended to long before the xor, so a negative value sets all upper 32
            // bits of the returned gcd.
            return prev ^ (result ^ Integer.rotateLeft(lo, 3) - folded);
         }
         right = prev % left;
      }
   }

   /**
    * Hashes at most the first 64 characters, reading them from last to first. A null string hashes
    * the same as an empty one, and the salt parameter enters only through key.
    */
   public int hashString(String s, int salt) {
      int key = salt ^ seed;
      int reversed = Integer.reverse(key);
      int acc = 598479711;
      int state = reversed ^ 0x23ac135f;
      if (s == null) {
         s = "";
      }

      // With a 100-character input, only characters 0 to 63 contribute, so strings that share
      // their first 64 characters hash equally.
      int max = Math.min(s.length(), 64);

      for (int i = 0; i < max; i++) {
         // max - 1 - i walks backwards inside the first max characters, not from the end of the
         // whole string: for "abc" the order is c, b, a.
         char ch = s.charAt(max - 1 - i);
         int doubled = state ^ state + state;
         // & binds tighter than ^, so the first term is (seed | acc) ^ (acc & 0x4e).
         state = ((seed | acc) ^ acc & 0x4e) + (doubled >> (key & 0x1f)) + doubled;
         key = state - key;
         int shift = key & 0x1f;
         Integer.rotateLeft(acc, shift);
         Integer.rotateRight(acc, shift);
         for (int j = 0; j < 2; j++) {
            acc ^= state ^ state;
         }

         // Four passes, with the shift distance taking the values 4, 3, 2 and 1.
         int rounds = 4;
         do {
            key ^= acc;
            acc -= state >> (rounds & 0x1f);
         } while (--rounds > 0);

         // The char is promoted to its int code before lowestOneBit and the multiply.
         int next = acc + (Integer.lowestOneBit(ch) ^ state ^ (ch + acc) * 699);
         acc = next - (next >>> (key & 0x1f));
      }

      // Evaluates as (rotateLeft(acc, 20) + state) ^ key.
      return Integer.rotateLeft(acc, 20) + state ^ key;
   }

   /**
    * Counts occurrences of derived keys over the first 32 elements. A null array gives an empty
    * map.
    */
   public Map<String, Integer> countStrings(String[] arr) {
      int state = seed;
      Integer.reverseBytes(state);
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();
      int acc = 598479422;

      for (int idx = 0; idx < limit; idx++) {
         String s = arr[idx];
         // A null element contributes hash 0, which makes the later shift 0.
         int hash = s == null ? 0 : s.hashCode();
         int[] parts = new int[2];
         int product = seed * acc;
         state ^= Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f);
         parts[0] = (acc | acc) ^ acc & 0x10c;
         parts[1] = (product | product) ^ product & 0x1d3;
         for (int j = 0; j < 2; j++) {
            acc -= (Integer.bitCount(state) ^ state) + ((parts[j] | product) ^ product & 0x163);
         }

         // An unsigned shift by seed's low five bits, so acc is non-negative afterwards unless
         // that distance is 0.
         acc >>>= seed & 0x1f;
         int shift = hash & 0x1f;
         int mix = product + ((acc + acc) * 657 + (product >>> shift));
         int rounds = 3;

         // The test happens before the decrement, so the body runs three times.
         while (rounds-- > 0) {
            if ((mix ^ state) > 4) {
               acc ^= Integer.rotateLeft(state, shift) ^ state * acc;
            } else {
               state ^= Integer.highestOneBit(mix) ^ state ^ ((state | state) ^ state & 0x1fd);
            }
         }

         int tail = acc - seed - acc * state ^ mix;
         String raw = arr[idx];
         // The key is the trimmed text plus a hex suffix from 0 to 1f; for "  ab " with suffix
         // value 26 it is "ab1a". A null element yields the suffix alone. The suffix comes from
         // state that evolves with position, so equal texts at different indexes can land on
         // different keys.
         String key = (raw == null ? "" : raw.trim())
               + Integer.toHexString((state ^ Integer.rotateLeft(acc, 30) + tail) & 0x1f);
         // A LinkedHashMap keeps keys in first-insertion order, and put on an existing key keeps
         // its position. A key produced three times ends with count 3.
         Integer current = counts.get(key);
         int count = 1;
         if (current != null) {
            count = 1 + current.intValue();
         }
         counts.put(key, count);
      }

      return counts;
   }

   /**
    * Reverses the first 64 characters and cuts them into pieces wherever a running hash says so.
    * Joining the returned pieces gives that reversed prefix, and a null or empty string gives an
    * empty array.
    */
   public String[] splitReversedChunks(String s) {
      int state = seed;
      int bits = Integer.bitCount(state);
      int acc = 598480011;
      int mix = bits ^ 0x23ac148b;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(max - 1 - i);
         int rounds = 1;

         // Runs once. rounds is already 0 inside the body, so (acc + rounds) adds nothing extra.
         while (rounds-- > 0) {
            mix ^= state - seed ^ acc - mix;
            acc += (acc + rounds) * 409 - (acc - state);
         }

         int t = mix ^ (state << (mix & 0x1f)) + Integer.rotateLeft(mix, ch & 0x1f);
         int k = 2;
         do {
            t ^= ((t | state) ^ t & 0x1df) + t * acc;
            acc >>= t & 0x1f;
         } while (--k > 0);

         acc ^= (state + t) * 823 + t * state;
         int u = seed ^ acc;
         mix = u + (Integer.rotateLeft(u, u & 0x1f) + (acc - ch));
         // append returns the same builder, so this reassignment keeps the same object.
         current = current.append(ch);
         // Closes the piece after the current character when bits 0 and 2 of (rotateLeft(acc, 16)
         // - mix) ^ state are both clear. Every piece therefore holds at least one character.
         if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 5) == 0) {
            parts.add(current.toString());
            current = new StringBuilder();
         }
      }

      // Only a non-empty remainder is added, so the result never contains an empty string.
      if (current.length() > 0) {
         parts.add(current.toString());
      }

      return parts.toArray(new String[parts.size()]);
   }

   /**
    * Has the same overall shape as combinePair: a scramble into h2, h4 and h5, then the gcd of
    * offsets built from |a| plus h5's low byte and |b| plus h4's low byte.
    */
   public long combinePairWide(int a, int b) {
      int mixed = a ^ b ^ seed;
      int h1 = Integer.reverseBytes(mixed) ^ 0x23ac1438;
      int h2 = h1 ^ (Integer.rotateLeft(mixed, seed & 0x1f) ^ mixed + h1);
      int h3 = h2 + mixed;
      int state = seed;
      int h4 = h3 - (mixed ^ (598479928 - h3 * 909 ^ ((mixed | a) ^ mixed & 0x368) + (mixed - state)));
      int h5 = ((h4 | h4) ^ h4 & 0x132) + h4 * state;

      // The two low bits of the rotated h2 pick one of four updates, and default handles the value
      // 3. Only case 2 changes h5, and therefore the left offset.
      switch (Integer.rotateLeft(h2, state & 0x1f) & 3) {
         case 0:
            h2 += (h2 >>> (seed & 0x1f)) + (h5 >>> (h2 & 0x1f));
            break;
         case 1:
            h2 = h2 & 0xa1 ^ (h2 | a) ^ h5 >>> (seed & 0x1f);
            break;
         case 2:
            h5 -= (Integer.bitCount(h5) ^ h5) - (h5 + h5);
            break;
         default:
            h2 = h4 >>> (h4 & 0x1f);
            h2 += seed * h4;
      }

      // Uses the same offset rule as combinePair, so both offsets are at least 1 and the loop ends
      // on the gcd.
      long left = Math.abs((long) a) + (h5 & 0xff) + 1L;
      long right = Math.abs((long) b) + (h4 & 0xff) + 1L;
      while (true) {
         long prev = left;
         left = right;
         if (left == 0L) {
            // Evaluates as prev ^ (h5 ^ (rotateLeft(h4, 26) + h2)), with the int sign-extended to
            // long.
            return prev ^ (h5 ^ Integer.rotateLeft(h4, 26) + h2);
         }
         right = prev % left;
      }
   }

   /**
    * Scans the first 32 ints while evolving hash and key, and records each index whose derived
    * value equals salt. Later matches overwrite earlier ones, so it returns the last matching
    * index, or -1 for none or for a null array.
    */
   public int lastMatchIndex(int[] arr, int salt) {
      int key = seed ^ salt;
      int hash = 0x23ac1381 ^ Integer.reverseBytes(key);
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      int last = -1;

      for (int i = 0; i < limit; i++) {
         int value = arr[i];
         int shift = value & 0x1f;
         int rot = Integer.rotateRight(hash, shift) + (hash + key);
         int mid = hash + ((rot + value) * 287 + (key << (hash & 0x1f)));
         int mix = (rot + rot) * 977 + (mid - mid);
         // key changes before the comparison below, so the branch is chosen with the updated key.
         key ^= (mix | key) ^ mix & 0x376;
         if (Integer.rotateRight(rot, shift) >= key) {
            hash = mix + ((mix + key) * 127 ^ value * rot);
            rot ^= ((hash | rot) ^ hash & 0x3bd) - (rot - key);
         } else {
            hash = mix ^ value * key + (seed + key) * 47;
         }

         // Compares against the salt parameter, the same value that seeded key at the start.
         if ((Integer.rotateLeft(rot, 8) ^ key ^ hash) == salt) {
            last = i;
         }
      }

      return last;
   }

   /**
    * Like splitReversedChunks: it walks the first 64 characters backwards and returns non-empty
    * pieces whose concatenation is that reversed prefix.
    */
   public String[] splitByFold(String s) {
      int state = seed;
      int reversed = Integer.reverse(state);
      int acc = 598479509;
      int mix = reversed ^ 0x23ac1295;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(max - 1 - i);
         int rounds = 3;

         // Three rounds that add acc and seed into state and fold state into mix.
         while (rounds-- > 0) {
            int base = seed;
            state += acc + base;
            mix += base + state ^ (state ^ mix);
         }

         mix = (mix ^ acc) + acc * acc;
         Integer.bitCount(seed);
         int t = mix - mix - Integer.rotateLeft(state, ch & 0x1f);
         acc = t ^ (seed + t) * 737;
         int k = 4;
         do {
            acc ^= acc - state;
            state ^= acc >> (acc & 0x1f);
         } while (--k > 0);

         current = current.append(ch);
         // Cuts when bits 0 and 2 of (rotateLeft(acc, 24) + mix) ^ state are clear.
         if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 5) == 0) {
            parts.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         parts.add(current.toString());
      }

      return parts.toArray(new String[parts.size()]);
   }

   /**
    * Folds the first 32 longs into one 64-bit word. A null or empty array returns the packed
    * starting values.
    */
   public long foldLongs(long[] arr) {
      int state = seed;
      int reversed = Integer.reverse(state);
      int acc = 598479126;
      int mix = reversed ^ 0x23ac1116;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);

      for (int i = 0; i < limit; i++) {
         long value = arr[i];
         // Xors the high half into the low half and keeps 32 bits: 0x0000000100000002 folds to 3.
         int folded = (int) (value ^ value >>> 32);
         acc += mix + mix;
         int shift = acc & 0x1f;
         mix = Integer.rotateLeft(state, shift);
         // Picks one of four updates from the two low bits. Only case 2 reads the input, and state
         // - (state - folded) equals folded even with wraparound.
         switch ((Integer.highestOneBit(state) ^ mix) & 3) {
            case 0:
               acc += Integer.rotateRight(acc, seed & 0x1f);
               break;
            case 1:
               mix ^= (seed ^ mix) - Integer.rotateRight(state, shift);
               break;
            case 2:
               state -= state - folded;
               break;
            default:
               mix = Integer.rotateLeft(acc, state & 0x1f);
         }

         int t = state - ((mix + folded) * 943 + (state - folded));
         // When the bit count xored into acc does not exceed acc, mix and t are refreshed.
         // Otherwise acc absorbs t.
         if ((Integer.bitCount(t) ^ acc) <= acc) {
            t += mix * mix;
            mix = acc * t - (seed ^ mix);
         } else {
            acc += (t + acc) * 645 - (acc + mix);
         }

         state = (t + acc) * 997;
      }

      // Packs two ints: the high 32 bits come from rotateLeft(acc, 1) ^ state ^ mix, and the low
      // 32 are acc zero-extended by the mask. For a high value of 1 and acc = -1 the result is
      // 0x1FFFFFFFF.
      return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Folds at most 16 rows by 16 columns in row-major order. Null rows are skipped, and each row
    * uses its own length, so jagged arrays work.
    */
   public long foldMatrix(int[][] mat) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598479327;
      int mix = reversed ^ 0x23ac11df;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for (int r = 0; r < rows; r++) {
         int[] row = mat[r];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
               int value = mat[r][c];
               int t = acc - (mix * mix + Integer.rotateLeft(state, acc & 0x1f));
               int stateShift = state & 0x1f;
               int valueShift = value & 0x1f;
               mix += (state >>> stateShift) + Integer.rotateLeft(state, valueShift);
               // value * state & 3 is always 0 to 3, so one of the four numbered cases runs.
               switch (value * state & 3) {
                  case 0:
                     mix -= (state + state) * 783;
                     break;
                  case 1:
                     t ^= seed + mix;
                     break;
                  case 2:
                     mix = mix << (mix & 0x1f) ^ t << valueShift;
                     break;
                  case 3:
                     state = (state & 0x33b ^ (seed | state)) + (mix ^ t);
                     break;
                  default:
                     mix = state << stateShift;
               }

               // Multiplies state by 1427, since state + 2 * state * 713 = state * 1427, wrapping
               // in int.
               state += (state + state) * 713;
               acc = t + (state >> (mix & 0x1f));
            }
         }
      }

      // Same packing as foldLongs, with a rotation of 28 in the high half.
      return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Returns an array of length min(length, 32) filled from the running acc, state and mix. A null
    * array gives an empty result.
    */
   public int[] transformInts(int[] arr) {
      int state = seed;
      int reversed = Integer.reverse(state);
      int acc = 598479348;
      int mix = reversed ^ 0x23ac11f4;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      int[] result = new int[limit];

      for (int ix = 0; ix < limit; ix++) {
         int value = arr[ix];
         int base = seed;
         mix += (state + state) * 991 + (acc + base);
         // Parses as (acc | base) ^ (acc & 0x3e0), compared as a signed int.
         if (((acc | base) ^ acc & 0x3e0) <= 31) {
            state += Integer.lowestOneBit(base) ^ state;
         } else {
            mix *= state;
         }

         int rotated = Integer.rotateLeft(state, seed & 0x1f);
         state = rotated ^ (mix ^ seed);
         acc += seed ^ mix;
         // Each slot is taken after this element's state update, so slot i depends on every step
         // up to i.
         result[ix] = Integer.rotateLeft(acc, 25) ^ state ^ mix;
      }

      return result;
   }

   /**
    * Produces a list of packed longs whose length is count clamped to 0 through 64.
    */
   public List<Long> generateLongs(int count) {
      int key = seed ^ count;
      int reversed = Integer.reverseBytes(key);
      int acc = 598479143;
      int mix = reversed ^ 0x23ac1127;
      List<Long> out = new ArrayList<>();
      // count 100 gives 64 entries and count -5 gives an empty list. count also enters key, so
      // different counts start from different states.
      int limit = Math.min(64, Math.max(0, count));

      for (int i = 0; i < limit; i++) {
         // rev counts down from limit - 1 to 0, tying each entry to the total length as well as
         // its position.
         int rev = limit - 1 - i;
         int t = key - acc;
         int rounds = 1;

         // A single round. rounds is 0 inside the body, so t gains exactly mix.
         while (rounds-- > 0) {
            key ^= t + mix + (Integer.highestOneBit(seed) ^ key);
            t += mix - rounds;
         }

         acc = t ^ (key - seed ^ (Integer.reverse(mix) ^ t));
         mix += mix * key;
         key += acc - rev ^ key >>> (acc & 0x1f);
         // Packs rotateLeft(acc, 26) ^ key ^ mix into the high half and acc into the low half.
         out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
      }

      return out;
   }

   /**
    * Returns a byte array of length min(length, 32). A null input gives an empty array, and mask
    * combines with seed into key.
    */
   public byte[] transformBytes(byte[] data, int mask) {
      int key = mask ^ seed;
      int reversed = Integer.reverseBytes(key);
      int acc = 598479289;
      int mix = reversed ^ 0x23ac11b9;
      int limit = data == null ? 0 : Math.min(data.length, 32);
      byte[] out = new byte[limit];

      for (int idx = 0; idx < limit; idx++) {
         byte b = data[idx];
         // On the first element, sum carries the mask-derived key into mix. After that, key is
         // replaced inside the loop below.
         int sum = mix + key;
         mix = sum ^ sum >> (sum & 0x1f);
         int rounds = 4;

         // Four rounds. Each one overwrites key with an unsigned shift of acc, so key no longer
         // holds its value from before the loop.
         while (rounds-- > 0) {
            key = acc >>> (seed & 0x1f);
            acc ^= (key + key) * 437;
         }

         int base = seed;
         acc = acc - (acc ^ base) + ((mix >> (key & 0x1f)) - ((base | key) ^ key & 0x164));
         // The cast keeps only the low 8 bits of the mixed int.
         out[idx] = (byte) (Integer.rotateLeft(acc, 3) ^ key ^ mix);
      }

      return out;
   }

   /**
    * Mixes a single int with the seed through two rounds, a zero check and a final rotation.
    */
   public int mixInt(int v1) {
      int key = seed ^ v1;
      int reversed = Integer.reverse(key);
      int acc = 598479705;
      int mix = reversed ^ 0x23ac1359;
      int rounds = 2;

      // Two passes with rounds at 1, then 0. mix - rounds == mix holds only when rounds is 0, so
      // the first pass updates key and the second resets acc.
      while (rounds-- > 0) {
         if (mix - rounds == mix) {
            acc = Integer.lowestOneBit(seed) ^ key;
         } else {
            key ^= acc + key + (acc + acc) * 801;
         }
      }

      int sum = acc + v1;
      // With int wraparound, sum + 1 == 1 holds only when sum is 0, so the first branch handles
      // that exact case.
      if (sum + 1 == 1) {
         acc += (acc >> (acc & 0x1f)) + (mix - sum);
      } else {
         sum += sum + mix;
      }

      int t = (sum | acc) ^ sum & 0x305;
      int base = seed;
      int u = t - (sum >>> (base & 0x1f));
      // Parses as (rotateLeft(..., 17) + (mix - base * u)) ^ u. Inside, & binds before ^, so it
      // reads (v1 | u) ^ (u & 0xf3) ^ ((acc | mix) ^ (acc & 0x77)).
      return Integer.rotateLeft(acc - ((v1 | u) ^ u & 0xf3 ^ ((acc | mix) ^ acc & 0x77)), 17) + (mix - base * u) ^ u;
   }

   /**
    * Another pair combiner: a branch on a's low five bits builds acc, product and v, then the gcd
    * of the offsets is xored with a mix of those values.
    */
   public long mixPairGcd(int a, int b) {
      int mixed = a ^ b ^ seed;
      int reversed = Integer.reverseBytes(mixed);
      int acc = 598479093;
      int high = reversed ^ 0x23ac10f5;
      int shift = a & 0x1f;
      int t;
      // The unsigned shift of the constant by a's low five bits is compared with high as signed
      // ints.
      if (598479093 >>> shift > high) {
         acc = 598479093 - high * seed;
         t = (mixed + a) * 89;
      } else {
         t = (mixed >>> (mixed & 0x1f)) - (high & 0x26d ^ (seed | high));
      }

      int u = mixed << shift ^ t - mixed;
      int product = acc * a;
      int v = u - (Integer.highestOneBit(seed) ^ acc ^ u + product);
      // The offsets take low bytes from product and acc, both at least 1, so the gcd loop below
      // always ends.
      long left = Math.abs((long) a) + (product & 0xff) + 1L;
      long right = Math.abs((long) b) + (acc & 0xff) + 1L;
      while (true) {
         long prev = left;
         left = right;
         if (left == 0L) {
            // Evaluates as prev ^ (product ^ (rotateLeft(acc, 1) - v)).
            return prev ^ (product ^ Integer.rotateLeft(acc, 1) - v);
         }
         right = prev % left;
      }
   }

   /**
    * Groups the first 32 ints into buckets 0 to 6, reading them from last to first. A
    * LinkedHashMap keeps the buckets in order of first use.
    */
   public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598479360;
      int mix = reversed ^ 0x23ac1200;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

      for (int ix = 0; ix < limit; ix++) {
         // Reads back to front within the capped range: for five elements the order is indexes 4,
         // 3, 2, 1, 0.
         int value = arr[limit - 1 - ix];
         int h = state + (Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f));
         if ((h + h) * 653 == 16) {
            mix ^= Integer.rotateLeft(acc, value & 0x1f) + acc * value;
            h ^= acc - h;
         } else {
            acc ^= (mix + mix) * 111;
         }

         int t = h ^ h - acc + (mix - mix);
         int u = t ^ t * acc;
         state = u ^ mix * u;
         // Clearing the sign bit keeps the remainder non-negative: -1 becomes 2147483647, whose
         // remainder mod 7 is 1.
         int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 7;
         List<Integer> list = buckets.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            buckets.put(bucket, list);
         }

         // Stores value ^ mix rather than the input value, so reading back an element requires the
         // mix that was current at that step.
         list.add(Integer.valueOf(value ^ mix));
      }

      return buckets;
   }

   /**
    * Cuts the first 64 characters, in forward order, into non-empty pieces whose concatenation is
    * that prefix. A null string gives an empty list.
    */
   public List<String> chunkString(String s) {
      int state = seed;
      int bits = Integer.bitCount(state);
      int acc = 598479927;
      int mix = bits ^ 0x23ac1437;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(i);
         // Compares the signed product of mix and the char code, which can wrap.
         if (mix * ch >= 17) {
            int product = seed * mix;
            int sum = mix + state;
            int t = acc - (product + sum * 801);
            acc = t ^ (t << (ch & 0x1f) ^ sum);
         } else {
            mix -= (Integer.reverse(mix) ^ mix) - ((acc | mix) ^ acc & 0x24b);
         }

         mix = mix & 0x213 ^ (mix | seed);
         int low = Integer.lowestOneBit(seed) ^ acc;
         acc += low ^ mix << (seed & 0x1f);
         int u = state + (mix ^ mix ^ (acc + seed) * 89);
         state = u + (((acc | seed) ^ acc & 0x156) - (Integer.bitCount(mix) ^ u)) ^ (acc ^ ch);
         current = current.append(ch);
         // Cuts when bit 2 of rotateLeft(acc, 14) ^ state ^ mix is clear.
         if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 4) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out;
   }

   /**
    * Mixes one int with the seed in straight-line steps plus three rounds that depend on v, u and
    * w.
    */
   public int mixScalar(int x) {
      int key = seed ^ x;
      int mix = Integer.reverse(key) ^ 0x23ac12e7;
      int acc = 598479591 + (key - mix);
      int t = key - ((Integer.highestOneBit(key) ^ mix) + (key + x));
      int u = mix ^ acc - mix;
      int v = t - ((t ^ x) + (u - u));
      int w = acc + (acc + u ^ acc >>> (x & 0x1f));
      int rounds = 3;

      while (rounds-- > 0) {
         // x ^ v == v holds only when x is 0, and lowestOneBit(seed) is 0 only when seed is 0. So
         // the first branch runs only for a zero seed, and the constructor's seed takes the
         // second.
         if ((Integer.lowestOneBit(seed) ^ v) == v) {
            w ^= u * w - (w + v);
         } else {
            w += Integer.bitCount(seed) ^ v;
         }
      }

      // Shifts bind tighter than ^, and - binds tighter than both, so the argument to rotateLeft
      // is ((w - x) ^ (v >> (u & 0x1f))) ^ w.
      return Integer.rotateLeft(w - x ^ v >> (u & 0x1f) ^ w, 21) ^ v ^ u;
   }

   /**
    * Splits the first 64 characters, in forward order, into non-empty pieces. A cut falls wherever
    * bit 0 of the running hash is clear.
    */
   public List<String> splitByHashParity(String s) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598479098;
      int mix = reversed ^ 0x23ac10fa;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(i);
         int t = mix ^ (seed ^ acc ^ acc - state);
         acc = (Integer.bitCount(acc) ^ t) + ((t | ch) ^ t & 0x1d3);
         int u = t ^ ((t | acc) ^ t & 0x36c);
         int k = 3;
         do {
            // Three passes with k at 3, 2 and 1. Each pass compares the shifted acc against k.
            if (acc << (state & 0x1f) > k) {
               state += seed * state ^ acc + state;
            } else {
               acc -= acc ^ u ^ acc * state;
            }
         } while (--k > 0);

         mix = u ^ (Integer.reverse(acc) ^ acc) + (seed + state);
         state -= mix * acc;
         current = current.append(ch);
         // Testing a single bit makes a cut roughly as likely as not at each character when the
         // hash bits are evenly spread.
         if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 1) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out;
   }

   /**
    * A pair combiner that rotates by a's low five bits, branches on t, switches on two bits of
    * sum, and ends with the gcd xored with a mix of mixed, v and z.
    */
   public long combinePairSeeded(int a, int b) {
      int mixed = a ^ b ^ seed;
      int h = Integer.reverse(mixed) ^ 0x23ac1429;
      int rotated = Integer.rotateLeft(598479913 + (mixed << (seed & 0x1f) ^ 598479913 - h), a & 0x1f);
      int state = seed;
      int t = rotated + (h ^ state);
      int u;
      // 2t equals t in int arithmetic only when t is 0, so this branch runs for every nonzero t.
      if (t + t != t) {
         u = h * mixed ^ Integer.rotateLeft(mixed, h & 0x1f) ^ t;
         h = (Integer.bitCount(seed) ^ mixed) - (mixed + u);
      } else {
         u = t ^ Integer.rotateRight(mixed, state & 0x1f) - (t << (mixed & 0x1f));
      }

      int v = u ^ (u + a ^ (Integer.highestOneBit(seed) ^ mixed));
      int w = h + ((v ^ a) + mixed * a);
      int z = w + (v ^ w);
      int sum = z + mixed;
      // sum & 3 is always 0 to 3, so one of the four numbered cases runs.
      switch (sum & 3) {
         case 0:
            mixed += Integer.reverseBytes(z) ^ z;
            break;
         case 1:
            mixed = sum * 359 - (v - mixed);
            break;
         case 2:
            z += Integer.rotateRight(mixed, v & 0x1f) ^ (Integer.lowestOneBit(a) ^ z);
            break;
         case 3:
            v *= z;
            break;
         default:
            v -= mixed - mixed - sum * 783;
      }

      // The offsets come from the low bytes of mixed and v after the switch, so the case taken
      // changes the gcd input.
      long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
      long right = Math.abs((long) b) + (v & 0xff) + 1L;
      while (true) {
         long prev = left;
         left = right;
         if (left == 0L) {
            // Evaluates as prev ^ (mixed ^ (rotateLeft(v, 30) + z)).
            return prev ^ (mixed ^ Integer.rotateLeft(v, 30) + z);
         }
         right = prev % left;
      }
   }

   /**
    * Folds up to 16 by 16 cells in row-major order, skipping null rows, and packs the result into
    * a long with a rotation of 4.
    */
   public long foldNested(int[][] mat) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598479993;
      int mix = reversed ^ 0x23ac1479;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for (int r = 0; r < rows; r++) {
         int[] row = mat[r];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
               int value = mat[r][c];
               int t = (state ^ (mix << (value & 0x1f)) + (state ^ mix)) - (acc + value) * 503;
               int doubled = t + t;
               // Switches on the low two bits of doubled, which is t + t.
               switch (doubled & 3) {
                  case 0:
                     acc ^= (acc + acc) * 981 - doubled * 483;
                     break;
                  case 1:
                     mix += value * acc;
                     break;
                  case 2:
                     acc -= seed ^ acc;
                     break;
                  case 3:
                     acc ^= value + mix;
                     break;
                  default:
                     acc = acc + seed ^ doubled * 197;
               }

               // Parses as acc += (seed | mix) ^ (mix & 0x13a).
               acc += (seed | mix) ^ mix & 0x13a;
               state = t - (t ^ acc ^ Integer.rotateRight(t, mix & 0x1f));
            }
         }
      }

      // The high half is rotateLeft(acc, 4) ^ state ^ mix, and the low half is acc zero-extended.
      return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Returns the last index among the first 32 whose derived value equals salt, or -1. Each later
    * match overwrites hit.
    */
   public int findHashIndex(int[] arr, int salt) {
      int key = seed ^ salt;
      int hash = 0x23ac130d ^ Integer.reverseBytes(key);
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      int hit = -1;

      for (int i = 0; i < limit; i++) {
         int value = arr[i];
         int t = key ^ ((key | value) ^ key & 0x32a) + (hash - hash);
         int u = hash << (seed & 0x1f) ^ (Integer.lowestOneBit(t) ^ hash);
         int v = t - ((u << (seed & 0x1f)) + Integer.rotateLeft(t, u & 0x1f));
         int rounds = 4;

         // Four rounds with rounds at 3, 2, 1 and 0 inside the body. Each one refreshes u from
         // hash and adds hash ^ rounds to v.
         while (rounds-- > 0) {
            u = Integer.rotateRight(hash, u & 0x1f) - (seed + hash);
            v += hash ^ rounds;
         }

         key = v - ((u ^ u) - (seed + u));
         hash -= u >> (value & 0x1f);
         // Parses as ((rotateLeft(u, 13) - hash) ^ key) == salt.
         if ((Integer.rotateLeft(u, 13) - hash ^ key) == salt) {
            hit = i;
         }
      }

      return hit;
   }

   /**
    * Returns min(length, 32) bytes, and mask combines with seed into key. Input bytes are signed,
    * so 0xFF enters the arithmetic as -1.
    */
   public byte[] transformBytesSeeded(byte[] data, int mask) {
      int key = mask ^ seed;
      int hash = 0x23ac10fd ^ Integer.reverseBytes(key);
      int limit = data == null ? 0 : Math.min(data.length, 32);
      byte[] res = new byte[limit];

      for (int idx = 0; idx < limit; idx++) {
         byte b = data[idx];
         int base = seed;
         int t = (hash >>> (base & 0x1f)) + Integer.rotateRight(hash, base & 0x1f);
         // The byte is sign-extended before the xor with key and compared as a signed int.
         if ((key ^ b) > t) {
            key += (hash | hash) ^ hash & 0x219 ^ Integer.rotateLeft(key, t & 0x1f);
            hash ^= t * t;
         } else {
            t -= hash;
         }

         // The two low bits of hash, rotated by its own low five bits, pick one of four updates.
         // default covers the value 3.
         switch (Integer.rotateLeft(hash, hash & 0x1f) & 3) {
            case 0:
               t ^= Integer.rotateRight(hash, t & 0x1f);
               break;
            case 1:
               t ^= key << (t & 0x1f);
               break;
            case 2:
               key += ((key | hash) ^ key & 0x198) - (seed + key);
               break;
            default:
               t = (t + key) * 163;
         }

         int u = key + b ^ ((key | b) ^ key & 0x1fa);
         key = (u >>> (u & 0x1f)) + (u + hash);
         // The cast keeps the low 8 bits of rotateLeft(t, 17) ^ key ^ hash.
         res[idx] = (byte) (Integer.rotateLeft(t, 17) ^ key ^ hash);
      }

      return res;
   }

   /**
    * Combines a and b by xor with the seed. a also supplies the shift, so argument order matters.
    */
   public int mixIntPair(int a, int b) {
      int mixed = b ^ a ^ seed;
      int h = Integer.reverseBytes(mixed) ^ 0x23ac13fb;
      int shift = a & 0x1f;
      int t;
      // With a shift of 0 the rotation leaves the constant unchanged, so a value of a whose low
      // five bits are zero takes the second branch.
      if (Integer.rotateLeft(598479867, shift) != 598479867) {
         h ^= (mixed >>> shift) + (h ^ h);
         t = mixed - (Integer.reverse(h) ^ mixed);
      } else {
         t = mixed + (Integer.lowestOneBit(h) ^ mixed);
      }

      int u = h - (598479867 + h) * 127;
      int v = t >>> shift;
      int rounds = 1;

      // Runs once, with rounds at 0 inside the body.
      while (rounds-- > 0) {
         if (u + 598479867 == 7) {
            u -= v * u;
         } else {
            u ^= Integer.rotateRight(u, u & 0x1f);
         }
      }

      int w = u - (u >>> (u & 0x1f) ^ 0x475827f6);
      // Parses as (rotateLeft(..., 31) - w) ^ v.
      return Integer.rotateLeft(598479867 + ((Integer.lowestOneBit(a) ^ v) - (Integer.highestOneBit(598479867) ^ w)),
            31) - w ^ v;
   }

   /**
    * Splits the first 64 characters in forward order. A null string gives an empty list.
    */
   public List<String> splitChunksByMask(String s) {
      int state = seed;
      int mix = Integer.bitCount(state) ^ 0x23ac14c4;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(i);
         for (int j = 0; j < 3; j++) {
            state -= state <= 0 ? state + ch + ((mix | 0x23ac14c4) ^ mix & 0x2f0) : state - mix;
         }

         int shift = ch & 0x1f;
         // From here on, state and then mix depend only on the current char's low five bits.
         state = Integer.rotateRight(598480068, shift) - (598480068 << shift);
         mix = Integer.reverseBytes(state) ^ 0x23ac14c4;
         current = current.append(ch);
         // The rotated constant is fixed and state and mix come only from ch & 0x1f, so any two
         // characters with the same low five bits make the same cut decision.
         if (((Integer.rotateLeft(598480068, 7) ^ state ^ mix) & 6) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out;
   }

   /**
    * Hashes the first 64 characters in forward order. A null string is treated as empty, and the
    * salt parameter enters through key.
    */
   public int hashStringSeeded(String s, int salt) {
      int key = salt ^ seed;
      int bits = Integer.bitCount(key);
      int acc = 598479795;
      int mix = bits ^ 0x23ac13b3;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(i);
         int rounds = 3;

         while (rounds-- > 0) {
            // key + mix != mix holds exactly when key is nonzero, so a zero key takes the second
            // branch.
            if (key + mix != mix) {
               acc -= (acc + mix) * 359;
            } else {
               mix = (key | rounds) ^ key & 0x162;
            }
         }

         int base = seed;
         key = (key + base + ch) * 395 - (acc >> (acc & 0x1f));
         mix -= (acc ^ key) - (acc >> (base & 0x1f));
         int shifted = mix << (key & 0x1f);
         acc = shifted - (key - shifted);
         for (int j = 0; j < 3; j++) {
            // An arithmetic shift of key by j (0, 1 or 2), compared with j as signed values.
            if (key >> (j & 0x1f) <= j) {
               mix -= mix * acc;
            } else {
               acc -= (seed | key) ^ key & 0x1d;
            }
         }
      }

      // Evaluates as (rotateLeft(acc, 16) + mix) ^ key.
      return Integer.rotateLeft(acc, 16) + mix ^ key;
   }

   /**
    * Groups the first 32 ints, in forward order, into buckets 0 to 2, keeping the buckets in order
    * of first use.
    */
   public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
      int state = seed;
      int bits = Integer.bitCount(state);
      int acc = 598479919;
      int mix = bits ^ 0x23ac142f;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> res = new LinkedHashMap<>();

      for (int i = 0; i < limit; i++) {
         int value = arr[i];
         int shift = acc & 0x1f;
         mix -= (mix | value) ^ mix & 0x83 ^ Integer.rotateRight(mix, shift);
         int t = state + (acc - seed);
         int u = t + (((mix | value) ^ mix & 0xce) + (t + acc) * 119);
         // Parses as (reverse(value) ^ acc) != value, which is false only when acc equals
         // reverse(value) ^ value.
         if ((Integer.reverse(value) ^ acc) != value) {
            acc ^= Integer.rotateLeft(mix, seed & 0x1f);
            u ^= u ^ mix;
         } else {
            mix -= Integer.rotateRight(u, shift);
         }

         if (Integer.rotateLeft(u, u & 0x1f) > acc) {
            state = acc + mix;
         } else {
            state = Integer.bitCount(seed) ^ acc;
         }

         // Clearing the sign bit before the modulo keeps the bucket between 0 and 2.
         int bucket = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 3;
         List<Integer> list = res.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            res.put(bucket, list);
         }

         // Stores value ^ mix, using mix as updated for this element.
         list.add(Integer.valueOf(value ^ mix));
      }

      return res;
   }

   /**
    * Reverses the first 64 characters into non-empty pieces. A null string gives an empty array.
    */
   public String[] splitChunksFold(String s) {
      int state = seed;
      int mix = Integer.reverse(state) ^ 0x23ac1148;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(max - 1 - i);
         int t = state - (((mix | 0x23ac1148) ^ mix & 0x19b) + ((state | ch) ^ state & 0x3e3));
         int rotated = Integer.rotateLeft(mix, mix & 0x1f);
         int base = seed;
         int u = mix + (rotated ^ mix - base) ^ base * 598479176 + (t ^ t);
         state = t - (u * u - Integer.rotateLeft(598479176, 8));
         mix = u - ((Integer.reverse(seed) ^ state) + (state + u));
         int k = 3;
         // Three passes with k at 3, 2 and 1. Each pass folds state into mix.
         do {
            int v = mix - (state - 598479176 - (state - state));
            mix = v ^ state + v;
         } while (--k > 0);

         current = current.append(ch);
         // Cuts when the low three bits of the hash are all clear.
         if (((Integer.rotateLeft(598479176, 13) + mix ^ state) & 7) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Returns one long per input element among the first 32. Each entry is the running xor of all
    * packed step values so far.
    */
   public long[] prefixFoldLongs(int[] arr) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598480039;
      int mix = reversed ^ 0x23ac14a7;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      long[] res = new long[limit];
      long cumulative = 0L;

      for (int i = 0; i < limit; i++) {
         int value = arr[i];
         // mix + acc == mix holds only when acc is 0.
         if (mix + acc == mix) {
            int t = state ^ (state - acc ^ (mix ^ state));
            state = t + t * acc;
         } else {
            mix = state - mix;
         }

         // acc - acc cancels, so this subtracts the rotated state from acc.
         acc -= acc - acc + Integer.rotateLeft(state, seed & 0x1f);
         int u = (state + value) * 229 + (seed ^ mix);
         Integer.rotateLeft(acc, value & 0x1f);
         for (int j = 0; j < 2; j++) {
            u ^= acc >> (mix & 0x1f) ^ acc + u;
         }

         state = u + ((u | acc) ^ u & 0xeb);
         // Xors this step's packed word (high: (rotateLeft(acc, 7) - mix) ^ state, low: acc) into
         // the running value.
         cumulative ^= (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
         // res[i] ^ res[i - 1] recovers step i's own word, and res[0] is step 0's word.
         res[i] = cumulative;
      }

      return res;
   }

   /**
    * Runs x through mixSingle, then mixes the result with the seed in one branch and a final
    * expression.
    */
   public int mixWithTransform(int x) {
      // Builds a new MixHasher6 on every call rather than keeping one in a field.
      int transformed = new MixHasher6().mixSingle(x);
      int key = seed ^ transformed;
      int reversed = Integer.reverse(key);
      int acc = 598479541;
      int mix = reversed ^ 0x23ac12b5;
      int t = key + ((0x23ac12b5 ^ key) - (Integer.lowestOneBit(mix) ^ key));
      int u = mix - ((t + mix) * 887 + Integer.rotateRight(598479541, t & 0x1f));
      // Parses as ((u | transformed) ^ (u & 0x71)) >= 17, a signed comparison.
      if (((u | transformed) ^ u & 0x71) >= 17) {
         int v = t << (seed & 0x1f) ^ t;
         t = (v + 598479541) * 447 + (u + 598479541) * 501 + v;
      } else {
         acc = 0x23ac12b5 ^ transformed * 598479541;
      }

      // Parses as ((t ^ u) + (seed + t)) ^ t ^ (rotateLeft(acc, 17) - u).
      return (t ^ u) + (seed + t) ^ t ^ Integer.rotateLeft(acc, 17) - u;
   }

   /**
    * Transforms the first 32 ints and sorts the transformed values, not the originals. A null
    * array gives an empty array.
    */
   public int[] sortInts(int[] arr, boolean desc) {
      int state = seed;
      int mix = 0x23ac1159 ^ Integer.bitCount(state);
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      int[] res = new int[limit];

      for (int i = 0; i < limit; i++) {
         int value = arr[i];
         int t = state + (mix ^ value);
         int u = value * mix;
         state = t - (Integer.reverse(mix) ^ t);
         int k = 4;
         // Four passes with k at 4, 3, 2 and 1. Each pass feeds u into state and rebuilds u from
         // it.
         do {
            state += state * mix ^ ((u | mix) ^ u & 0x8f);
            u = state * mix - (u + seed) * 947;
         } while (--k > 0);

         res[i] = Integer.rotateLeft(u, 28) - mix ^ state;
      }

      // insertion sort, descending when desc is set
      for (int i = 1; i < limit; i++) {
         int key = res[i];

         int j;
         // Trace of the ascending sort on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2]; key 2
         // shifts 3 and stops at 1, giving [1, 2, 3]. Equal values never shift, so their order is
         // kept.
         for (j = i - 1; j >= 0 && (desc ? res[j] < key : res[j] > key); j--) {
            res[j + 1] = res[j];
         }

         // j stopped one slot before the insertion point, or at -1 when key belongs at the front.
         res[j + 1] = key;
      }

      return res;
   }

   /**
    * Maps each of the first 64 characters to one printable character. The output has the same
    * length as the capped input, and a null string gives an empty string.
    */
   public String scrambleText(String s) {
      int state = seed;
      int mix = 0x23ac14c7 ^ Integer.reverse(state);
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();

      for (int ix = 0; ix < max; ix++) {
         char ch = s.charAt(ix);
         int t = Integer.rotateLeft(state, ch & 0x1f) + mix * state;
         // Three passes. mix ^ mix is 0 and state - state is 0, so each pass is t = (t - (state -
         // t)) ^ mix.
         for (int j = 0; j < 3; j++) {
            t = (t - (state - t - (mix ^ mix)) ^ mix) + (state - state);
         }

         int u = mix ^ seed + t;
         int rounds = 1;

         while (rounds-- > 0) {
            // Runs once, comparing a wrapped product with state.
            if ((state + u) * 125 <= state) {
               u += u * u - (t - t);
            } else {
               state += (state + t) * 791;
            }
         }

         mix = (ch + state) * 167;
         // Masking to six bits gives 0 to 63, and adding 32 maps that onto characters 32 through
         // 95, space through underscore.
         out.append((char) (((Integer.rotateLeft(t, 3) - mix ^ state) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Returns the last index among the first 32 whose derived value equals salt, or -1 if none
    * match.
    */
   public int indexOfHashMatch(int[] arr, int salt) {
      int key = seed ^ salt;
      int hash = Integer.reverse(key) ^ 0x23ac1294;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      int hit = -1;

      for (int i = 0; i < limit; i++) {
         int value = arr[i];
         key += (seed ^ key) + Integer.rotateRight(key, key & 0x1f);
         int t = hash - ((Integer.bitCount(598479508) ^ key) + Integer.rotateRight(key, key & 0x1f));

         for (int rounds = 3; rounds > 0; rounds--) {
            int next = rounds - 1;
            // The condition uses only rounds and constants, so every element follows the same
            // branch pattern through these three passes.
            if ((rounds + 598479507) * 811 <= 598479508) {
               t ^= (t | 0x23ac1294) ^ t & 0x3bb ^ (seed ^ key);
            } else {
               key -= Integer.rotateRight(key, next & 0x1f);
            }
         }

         hash = t + seed * key;
         // Parses as ((rotateLeft(constant, 20) - hash) ^ key) == salt.
         if ((Integer.rotateLeft(598479508, 20) - hash ^ key) == salt) {
            hit = i;
         }
      }

      return hit;
   }

   /**
    * Returns min(length, 32) mixed bytes. mask combines with seed, and each signed input byte
    * feeds the rotations and the branch.
    */
   public byte[] mixBytes(byte[] data, int mask) {
      int key = mask ^ seed;
      int reversed = Integer.reverse(key);
      int acc = 598479939;
      int mix = reversed ^ 0x23ac1443;
      int limit = data == null ? 0 : Math.min(data.length, 32);
      byte[] out = new byte[limit];

      for (int idx = 0; idx < limit; idx++) {
         byte b = data[idx];
         // Parses as acc -= seed ^ acc.
         acc -= seed ^ acc;
         int rounds = 1;

         while (rounds-- > 0) {
            mix += (acc << (mix & 0x1f)) - Integer.rotateRight(acc, b & 0x1f);
            key ^= mix - seed;
         }

         // The byte is sign-extended, and the product may wrap before it is compared with b.
         if ((mix + b) * 531 < b) {
            int t = Integer.bitCount(seed) ^ mix;
            key = t + (b * acc ^ ((acc | t) ^ acc & 0x207));
         } else {
            mix += Integer.rotateLeft(mix, mix & 0x1f);
         }

         key = (key ^ key - mix + acc * acc) + mix - Integer.rotateRight(acc, seed & 0x1f);
         mix += (mix + key) * 919 - (Integer.highestOneBit(acc) ^ key);
         // Parses as (rotateLeft(acc, 10) - mix) ^ key, and the cast keeps the low 8 bits.
         out[idx] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ key);
      }

      return out;
   }

   /**
    * Reverses the first 64 characters into non-empty pieces. A cut falls wherever bit 2 of the
    * running hash is clear.
    */
   public String[] splitByXorChunks(String s) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598479448;
      int mix = reversed ^ 0x23ac1258;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(max - 1 - i);
         acc ^= acc + state;
         int t = state ^ (acc ^ ch) - Integer.rotateLeft(acc, seed & 0x1f) ^ mix * acc;
         // True when the shift leaves acc unchanged, which includes any shift of 0 and an acc of
         // 0.
         if (acc << (t & 0x1f) == acc) {
            t -= mix + acc;
            mix = acc * acc - ((acc | ch) ^ acc & 0x154);
         } else {
            mix += t << (acc & 0x1f);
         }

         state = t ^ mix * t;
         current = current.append(ch);
         if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 4) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Reverses the first 64 characters into non-empty pieces. A cut falls when the low three bits
    * of rotateLeft(acc, 17) ^ state ^ mix are clear.
    */
   public String[] splitByRotChunks(String s) {
      int state = seed;
      int reversed = Integer.reverse(state);
      int acc = 598479398;
      int mix = reversed ^ 0x23ac1226;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(max - 1 - i);
         state ^= acc * state;
         int base = seed;
         int t = acc - (acc + state + ((mix | base) ^ mix & 0x38c));
         // The branch runs only when t minus the char code equals mix exactly.
         if (t - ch == mix) {
            mix += mix + ch + ((state | state) ^ state & 0xbe);
            int doubled = t + t;
            acc = t - (doubled * 45 - doubled * 123);
         } else {
            acc = t - ((t >> (t & 0x1f)) + t * base);
         }

         mix = mix - ((mix | mix) ^ mix & 0x285 ^ mix - ch) ^ (state ^ ch ^ base + acc);
         current = current.append(ch);
         if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 7) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Reverses the first 64 characters into non-empty pieces, using three rounds and a four-way
    * switch for each character.
    */
   public String[] splitByBitChunks(String s) {
      int state = seed;
      int mix = 0x23ac1272 ^ Integer.bitCount(state);
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(max - 1 - i);
         int t = mix + mix ^ (Integer.bitCount(ch) ^ state);
         int rounds = 3;

         while (rounds-- > 0) {
            state = Integer.rotateRight(state, mix & 0x1f) - (Integer.reverse(ch) ^ t);
            t -= ((seed | state) ^ state & 0x3c3) - (t + rounds) * 871;
         }

         // + binds tighter than &, so this switches on (seed + mix) & 3.
         switch (seed + mix & 3) {
            case 0: {
               int half = t ^ mix;
               mix += half + half;
               break;
            }
            case 1:
               t = state + mix;
               break;
            case 2:
               mix ^= t + ch;
               break;
            case 3:
               t = t * mix ^ mix - state;
               break;
            default:
               state += t + t - (mix - mix);
         }

         int u = t - (state + state ^ Integer.rotateLeft(mix, t & 0x1f));
         int v = u ^ (Integer.bitCount(seed) ^ u ^ Integer.rotateRight(u, state & 0x1f));
         current = current.append(ch);
         // Cuts when bits 1 and 2 of the hash are both clear.
         if (((Integer.rotateLeft(v, 15) ^ state ^ mix) & 6) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Splits the first 64 characters in forward order. A null string gives an empty list.
    */
   public List<String> chunkByMask(String s) {
      int state = seed;
      Integer.bitCount(state);
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for (int i = 0; i < max; i++) {
         char ch = s.charAt(i);
         // state ^ state is 0, so this subtracts (0x23ac1327 ^ state) from state.
         state += (state ^ state) - (0x23ac1327 ^ state);
         int t = state ^ ch;
         int u = t + ((598479655 + ch) * 545 ^ t);
         int v = u + ((u ^ state) + (u - state));
         int w = v - ((state + state) * 597 - (598479655 << (v & 0x1f)))
               + (Integer.bitCount(598479655) ^ state ^ (seed ^ state));
         current = current.append(ch);
         // Cuts when bits 1 and 2 of the combined value are both clear.
         if (((Integer.rotateLeft(598479655, 31) + (w + ((w | state) ^ w & 0x2fc)) ^ state) & 6) == 0) {
            out.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         out.add(current.toString());
      }

      return out;
   }

   /**
    * Folds up to 16 by 16 cells, reading each row from its last capped column to its first and
    * skipping null rows.
    */
   public long foldMatrixMix(int[][] mat) {
      int state = seed;
      int reversed = Integer.reverse(state);
      int acc = 598479709;
      int mix = reversed ^ 0x23ac135d;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for (int r = 0; r < rows; r++) {
         int[] row = mat[r];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
               // For a row of length 5 the columns are read in the order 4, 3, 2, 1, 0.
               int value = mat[r][cols - 1 - c];
               int t = acc + seed * state;
               for (int j = 0; j < 3; j++) {
                  state = state ^ t ^ t - value;
                  Integer.reverseBytes(t);
               }

               int u = state * value;
               int rounds = 1;

               while (rounds-- > 0) {
                  // Runs once with rounds at 0, so state * rounds is 0 and the first branch runs
                  // each time.
                  if (state * rounds < 23) {
                     u -= (Integer.highestOneBit(value) ^ u) + (t + u);
                  } else {
                     t ^= seed;
                  }
               }

               mix = Integer.rotateRight(state, t & 0x1f) + (t + t) * 729 ^ t ^ Integer.highestOneBit(u);
               acc = (mix | mix) ^ mix & 0x33d;
            }
         }
      }

      // The high half is (rotateLeft(acc, 16) + mix) ^ state, and the low half is acc
      // zero-extended.
      return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Groups the first 32 ints, read from last to first, into buckets 0 to 8.
    */
   public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598479478;
      int mix = reversed ^ 0x23ac1276;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      // A TreeMap returns the buckets in ascending key order whatever order they were first filled
      // in.
      Map<Integer, List<Integer>> res = new TreeMap<>();

      for (int ix = 0; ix < limit; ix++) {
         int value = arr[limit - 1 - ix];
         int shift = mix & 0x1f;
         switch (Integer.rotateLeft(mix, shift) & 3) {
            case 0:
               mix -= mix + state - (acc >>> shift);
               break;
            case 1:
               state ^= state + mix + ((mix | acc) ^ mix & 4);
               break;
            case 2:
               mix += mix + state;
               break;
            case 3:
               state += acc - value + ((mix | acc) ^ mix & 0x3df);
               break;
            default:
               state -= state - value;
         }

         int t = mix + ((state << (seed & 0x1f)) + (acc + acc) * 851);
         if ((state + state) * 445 >= acc) {
            state ^= (acc ^ acc) - state * state;
         } else {
            t -= t >> (acc & 0x1f);
         }

         int u = t ^ ((t | value) ^ t & 0x30d);
         acc += (acc + u) * 569 ^ state * u;
         mix = u ^ acc + value;
         // Clearing the sign bit keeps the remainder between 0 and 8.
         int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 9;
         List<Integer> list = res.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            res.put(bucket, list);
         }

         // Stores value ^ mix, using mix as updated just above for this element.
         list.add(Integer.valueOf(value ^ mix));
      }

      return res;
   }

   /**
    * Returns min(length, 32) ints built from the running acc, mix and state. A null array gives an
    * empty array.
    */
   public int[] transformIntsAlt(int[] arr) {
      int state = seed;
      int bits = Integer.bitCount(state);
      int acc = 598479706;
      int mix = bits ^ 0x23ac135a;
      int limit = arr == null ? 0 : Math.min(arr.length, 32);
      int[] res = new int[limit];

      for (int ix = 0; ix < limit; ix++) {
         int value = arr[ix];
         int t = state + ((mix ^ state) - (seed ^ acc));
         int rounds = 3;

         // Three passes that alternately fold mix * acc into t and t into acc.
         while (rounds-- > 0) {
            t ^= mix * acc;
            acc ^= (Integer.bitCount(mix) ^ t) - (acc + acc) * 697;
         }

         int u = t - ((Integer.bitCount(mix) ^ t) + (acc - seed));
         mix ^= Integer.rotateRight(mix, u & 0x1f) ^ ((seed | u) ^ u & 0x169);
         state = u - (mix - acc);
         // Parses as (rotateLeft(acc, 5) - mix) ^ state.
         res[ix] = Integer.rotateLeft(acc, 5) - mix ^ state;
      }

      return res;
   }

   /**
    * Produces count packed longs, with count clamped to 0 through 64. count also seeds key.
    */
   public List<Long> generateLongsAlt(int count) {
      int key = seed ^ count;
      int bits = Integer.bitCount(key);
      int acc = 598479251;
      int mix = bits ^ 0x23ac1193;
      List<Long> out = new ArrayList<>();
      int limit = Math.min(64, Math.max(0, count));

      for (int ix = 0; ix < limit; ix++) {
         int rev = limit - 1 - ix;
         int t = acc - ((acc << (acc & 0x1f)) - (acc ^ acc));
         mix = mix + (key + rev) * 55 + (seed + key);
         acc = t + (key - rev ^ ((t | key) ^ t & 0x23a));
         int rounds = 3;

         while (rounds-- > 0) {
            // Takes the first branch unless the wrapped product exactly equals mix.
            if ((acc + key) * 167 != mix) {
               acc ^= Integer.highestOneBit(mix);
            } else {
               mix = (acc ^ rounds) - (Integer.reverse(acc) ^ key);
            }
         }

         // The high half is rotateLeft(acc, 22) ^ key ^ mix, and the low half is acc
         // zero-extended.
         out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
      }

      return out;
   }

   /**
    * Mixes one int with the seed. The path branches on whether mix is 0, then switches on two bits
    * of t + t.
    */
   public int mixScalarAlt(int x) {
      int key = seed ^ x;
      int mix = Integer.reverseBytes(key) ^ 0x23ac11c1;
      int t;
      if (mix == 0) {
         t = key ^ (Integer.reverse(key) ^ key);
         mix += (mix | 0x23ac11c1) ^ mix & 0x2b;
      } else {
         t = key + (Integer.rotateLeft(mix, x & 0x1f) - (seed ^ key));
      }

      int acc = 598479297 + (mix + x);
      // Parses as (t + t) & 3.
      switch (t + t & 3) {
         case 0:
            acc += mix >>> (t & 0x1f) ^ t >>> (acc & 0x1f);
            break;
         case 1:
            break;
         case 2:
            acc ^= mix >> (acc & 0x1f);
            break;
         default:
            t += acc - mix - (mix - mix);
      }

      int u = acc ^ (t + acc) * 933;
      int v = x + u ^ (t + u) * 415 ^ (acc ^ t);
      // Parses as t ^ (rotateLeft(u, 10) - v).
      return t ^ Integer.rotateLeft(u, 10) - v;
   }

   /**
    * Folds up to 16 by 16 cells, reading columns from right to left and skipping null rows.
    */
   public long foldMatrixRounds(int[][] mat) {
      int state = seed;
      int reversed = Integer.reverseBytes(state);
      int acc = 598479273;
      int mix = reversed ^ 0x23ac11a9;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for (int r = 0; r < rows; r++) {
         int[] row = mat[r];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
               int value = mat[r][cols - 1 - c];
               state ^= seed ^ acc;
               for (int j = 0; j < 3; j++) {
                  // Parses as (mix ^ (mix & 0xb2)) != j, since mix | mix is mix.
                  if (((mix | mix) ^ mix & 0xb2) != j) {
                     state -= Integer.rotateRight(acc, value & 0x1f);
                  } else {
                     state += Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.reverse(state) ^ mix);
                  }
               }

               // Parses as (acc + (lowestOneBit(value) ^ acc)) ^ lowestOneBit(value).
               acc = acc + ((Integer.lowestOneBit(value) ^ acc) + (mix - mix)) ^ Integer.lowestOneBit(value);
            }
         }
      }

      return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Maps each of the first 64 characters, read from last to first, to one character from 32 to
    * 95.
    */
   public String scrambleTextAlt(String s) {
      int state = seed;
      int reversed = Integer.reverse(state);
      int acc = 598479209;
      int mix = reversed ^ 0x23ac1169;
      if (s == null) {
         s = "";
      }

      int max = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();

      for (int ix = 0; ix < max; ix++) {
         char ch = s.charAt(max - 1 - ix);
         // Four passes with j from 0 to 3, each xoring a value that includes Integer.reverse(j)
         // into state.
         for (int j = 0; j < 4; j++) {
            acc -= mix;
            state ^= (state ^ acc) - (Integer.reverse(j) ^ acc);
         }

         int t = mix ^ acc - state + (state ^ mix);
         int rounds = 2;

         // Two passes with rounds at 1, then 0 inside the body.
         while (rounds-- > 0) {
            int base = seed;
            t -= acc - base - (base + t);
            state ^= (acc + rounds) * 517;
         }

         int u = t ^ (Integer.reverseBytes(acc) ^ acc);
         acc ^= (Integer.lowestOneBit(state) ^ state) - ((acc | u) ^ acc & 0x31a) + ch;
         mix = u - (u + acc - (state >> (seed & 0x1f)));
         // The six-bit mask plus 32 keeps each output character between space and underscore.
         out.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Mixes one int with the seed, using x's low five bits as the rotation distance.
    */
   public int mixIntRotate(int x) {
      int key = seed ^ x;
      int mix = Integer.reverse(key) ^ 0x23ac145f;
      int base = 0x23ac145f ^ 598479967 - seed;
      int shift = x & 0x1f;
      int t = base + Integer.rotateLeft(mix, shift) - Integer.rotateRight(mix, shift);
      int state = seed;
      int u;
      // The signed wrapped product of mix and state is compared with 9.
      if (mix * state < 9) {
         t ^= key;
         u = Integer.rotateRight(t, state & 0x1f) ^ t - key;
      } else {
         u = mix ^ ((t | t) ^ t & 0x141) + (state ^ key);
      }

      // Parses as key ^ (rotateLeft(t, 21) - u).
      return key ^ Integer.rotateLeft(t, 21) - u;
   }
}
