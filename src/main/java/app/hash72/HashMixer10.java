/*
 * Deterministic integer mixing over arrays, strings, maps and int pairs. Every method starts its
 * three working registers (state, mix, acc) from the public seed, often XORed with a scalar
 * argument, steps them once per input element, and turns the final registers into the result. No
 * method writes seed or any other field, so the same seed and input always give the same output,
 * and assigning a new seed changes every result. Long results pack a derived high word over the
 * bits of mix, string results use characters from space to underscore, and bucket results key on a
 * non-negative remainder.
 */
package app.hash72;

import app.hash118.mixing21;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over arrays, strings and maps.
 * Every input is capped (32 array entries, 64 characters, 16x16 matrix cells).
 */
public final class HashMixer10 {
   /**
    * Read afresh by every method, often several times per step, so assigning it between calls
    * reseeds all routines at once; nothing in this class writes it.
    */
   public int seed = 573643;
   /**
    * Assigned once in the constructor and final afterwards; no method here reads it.
    */
   public final long tag;

   public HashMixer10() {
      tag = 605150270L;
   }

   /**
    * Scales each of the first 32 inputs by a factor from the register chain: out[i] = in[i] * (k +
    * 1) / (|acc| + 1), with k in 0..127. The multiplier k + 1 is at least 1, so NaN stays NaN and
    * an infinity keeps its sign. A null array yields an empty array.
    */
   public double[] mixDoubles(double[] in) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150688;
      int acc = bitCount ^ 0x2411dde0;
      int len = in == null ? 0 : Math.min(in.length, 32);
      double[] out = new double[len];

      for(int i = 0; i < len; ++i) {
         // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign, the
         // exponent and the upper mantissa never reach the registers.
         int bits = (int)Double.doubleToLongBits(in[i]);
         int t = (Integer.highestOneBit(mix) ^ mix) - (acc + state);
         int u;
         // Clearing the top set bit leaves a positive state smaller than itself, so positive state
         // takes the shift branch; zero or negative state takes the first branch. For example
         // state 6 gives 4 ^ 6 = 2, and 2 >= 6 is false.
         if ((Integer.highestOneBit(state) ^ state) >= state) {
            int low = Integer.lowestOneBit(bits) ^ t;
            int shift = mix & 0x1f;
            u = t - (low + Integer.rotateRight(state, shift)) - (((this.seed | state) ^ state & 0x35f) + Integer.rotateRight(mix, shift));
         } else {
            u = t ^ (t >>> (mix & 0x1f) ^ state * bits);
         }

         int current = this.seed;
         mix -= mix - current;
         state += bits + mix ^ state - current;
         acc = current + state + (Integer.highestOneBit(mix) ^ state) + u * current;
         // Worked case: in[i] = 2.0, masked word k = 3 and acc = -1 give 2.0 * 4 / (1 + 1) = 4.0.
         out[i] = in[i] * (((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double)acc) + 1.0);
      }

      return out;
   }

   /**
    * Returns prefix folds: out[i] is the XOR of the packed words of steps 0 through i, so out[i] ^
    * out[i - 1] recovers the word of step i. At most 32 values are read, and null or empty input
    * gives an empty array.
    */
   public long[] foldToLongs(int[] values) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605151001;
      int acc = reversed ^ 0x2411df19;
      int len = values == null ? 0 : Math.min(values.length, 32);
      long[] out = new long[len];
      long folded = 0L;

      for(int i = 0; i < len; ++i) {
         int v = values[i];
         int w = (state << (mix & 0x1f)) + (state & 0x1d4 ^ (this.seed | state));

         // Two passes of acc = w - acc cancel each other, so after three passes acc equals w minus
         // its value before the loop.
         for(int r = 0; r < 3; ++r) {
            acc = w - acc;
         }

         int t = w - (((this.seed | w) ^ w & 0x177) - (acc + acc) * 267);
         int u = mix - t;
         mix = u - ((t >> (v & 0x1f)) - (u - acc));
         state = Integer.rotateRight(t, acc & 0x1f) - (v + t) ^ t;
         // The shift binds before ^ and & binds before ^, so the mask applies to mix alone. The
         // high 32 bits come from (rotateLeft(mix, 31) + acc) ^ state and the low 32 bits are the
         // unsigned bits of mix. For example a high word of 1 and mix = -1 give
         // 0x00000001FFFFFFFF.
         folded ^= (long)(Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
         out[i] = folded;
      }

      return out;
   }

   /**
    * Same prefix-XOR output as foldToLongs, but each step first runs three rounds on state from a
    * fixed set of terms. Then the wrapped product acc * v decides whether mix is replaced
    * outright.
    */
   public long[] foldToLongsRotated(int[] values) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605151051;
      int acc = bitCount ^ 0x2411df4b;
      int len = values == null ? 0 : Math.min(values.length, 32);
      long[] out = new long[len];
      long folded = 0L;

      for(int i = 0; i < len; ++i) {
         int v = values[i];
         // The terms are captured before the rounds, so every round uses the registers as they
         // stood at the start of the step, even though state changes inside the loop.
         int[] terms = {Integer.rotateLeft(mix, this.seed & 0x1f), (state | acc) ^ state & 0x52, this.seed + mix};

         for(int r = 0; r < 3; ++r) {
            state ^= (terms[r] + mix) * 583 - (this.seed + state) * 945;
         }

         mix ^= (acc >>> (v & 0x1f)) - acc * mix;
         // acc * v wraps on overflow, so the branch depends on the wrapped product and does not
         // rise steadily with v.
         if (acc * v <= state) {
            mix = (Integer.lowestOneBit(v) ^ acc) + (acc & 0x2aa ^ (acc | acc));
         } else {
            Integer.reverse(v);
         }

         state = (Integer.highestOneBit(v) ^ mix) - state * mix;
         acc = state + v;
         folded ^= (long)(Integer.rotateLeft(mix, 23) + acc ^ state) << 32 ^ mix & 0xffffffffL;
         out[i] = folded;
      }

      return out;
   }

   /**
    * out[i] is the running difference 0 minus the packed words of steps 0 through i, so out[i - 1]
    * - out[i] gives the word of step i. Long overflow wraps silently. At most 32 values are read.
    */
   public long[] accumulateLongs(int[] values) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150734;
      int acc = bitCount ^ 0x2411de0e;
      int len = values == null ? 0 : Math.min(values.length, 32);
      long[] out = new long[len];
      long folded = 0L;

      for(int i = 0; i < len; ++i) {
         int v = values[i];
         // Minus binds tighter than ^, so the two bare state terms cancel and t is acc + (state -
         // v).
         int t = acc + (state ^ state ^ state - v);
         state = ((t | t) ^ t & 0x46) + ((v | mix) ^ mix & 0x15c);
         acc = t ^ state * state;
         Integer.reverse(acc);

         for(int r = 0; r < 3; ++r) {
            mix -= (Integer.highestOneBit(state) ^ acc) + (state ^ acc);
         }

         int u = mix + (mix + state);

         // Each pass sets w to acc, because acc ^ acc is 0; the second pass therefore shifts by
         // the acc that the first pass produced.
         for(int r = 0; r < 2; ++r) {
            int w = acc - (acc ^ acc);
            acc = (u << (w & 0x1f)) - ((w | state) ^ state & 0x186);
         }

         mix = u + (u * u + (acc ^ u));
         folded -= (long)(Integer.rotateLeft(mix, 3) + acc ^ state) << 32 ^ mix & 0xffffffffL;
         out[i] = folded;
      }

      return out;
   }

   /**
    * Produces min(64, max(0, count)) packed longs: count 100 gives 64 entries and count -5 gives
    * an empty list. count is also XORed into the starting state, so the sequence depends on the
    * requested count, and a shorter request is not guaranteed to be a prefix of a longer one.
    */
   public List<Long> generateLongs(int count) {
      int state = this.seed ^ count;
      int reversed = Integer.reverse(state);
      int mix = 605150363;
      int acc = reversed ^ 0x2411dc9b;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         // Minus binds tighter than ^, so acc + i is XORed in, and the step index perturbs each
         // entry.
         int t = acc ^ (Integer.rotateRight(state, this.seed & 0x1f) ^ acc + i);
         int u = state + (this.seed ^ t);
         int w = t - (u ^ i ^ (Integer.bitCount(i) ^ mix));
         int zero = mix - mix;
         if (zero == w) {
            acc = mix - this.seed;
            u += u ^ u;
         } else {
            acc = w + (mix >>> (this.seed & 0x1f));
         }

         state = u ^ mix - acc;
         int branch = zero & 3;
         if (branch != 0) {
            state += branch != 1 ? mix * state - (mix >>> (i & 0x1f)) : mix * mix;
         } else {
            mix += (mix + state) * 273;
         }

         mix ^= this.seed * acc;
         // Packs (rotateLeft(mix, 16) - acc) ^ state into the high word over the unsigned bits of
         // mix in the low word.
         out.add((long)(Integer.rotateLeft(mix, 16) - acc ^ state) << 32 ^ mix & 0xffffffffL);
      }

      return out;
   }

   /**
    * Same clamp to 0..64 entries and the same dependence on count as generateLongs. Each entry
    * runs three multiply rounds on t, a branch on acc, then updates mix and state in that order.
    */
   public List<Long> generateLongsFromInt(int count) {
      int state = this.seed ^ count;
      int reversed = Integer.reverse(state);
      int mix = 605150606;
      int acc = reversed ^ 0x2411dd8e;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         int t = state + acc + (acc + acc);

         for(int r = 0; r < 3; ++r) {
            // t ^ t is 0, so each round sets u from (t + seed) * 809 alone, and t then becomes u
            // minus (mix + u) * 641.
            int u = (t ^ t) + (t + this.seed) * 809;
            t = u - (mix + u) * 641;
         }

         if ((t ^ acc) == 22) {
            acc -= mix + mix ^ mix << (mix & 0x1f);
            t ^= Integer.reverse(acc) ^ acc;
         } else {
            acc ^= Integer.reverse(this.seed) ^ mix ^ this.seed + mix;
         }

         // The shift amount comes from the low five bits of t, so the round results steer how far
         // mix is shifted.
         mix += ((acc | i) ^ acc & 0x30) + (mix << (t & 0x1f));
         state = (acc + mix) * 115;
         out.add((long)(Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL);
      }

      return out;
   }

   /**
    * Only the byte-reversed seed ^ count seeds the chain, and each entry comes from the previous
    * mix and acc alone. Two counts of 64 or more that share seed ^ count would match, and the
    * clamp to 0..64 entries is as in the other generators.
    */
   public List<Long> generateLongsSimple(int count) {
      int reversed = Integer.reverseBytes(this.seed ^ count);
      int mix = 605150806;
      int acc = reversed ^ 0x2411de56;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         mix = (mix | acc) ^ acc & 0x1b6;
         acc += (acc | mix) ^ acc & 0x2aa;
         Integer.reverse(n - 1 - i);

         for(int r = 0; r < 4; ++r) {
         }

         // acc rotates by its own low five bits, then the result is XORed with rotateLeft(mix, 29)
         // - acc to form the high word over the bits of mix.
         out.add((long)(Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateLeft(mix, 29) - acc) << 32 ^ mix & 0xffffffffL);
      }

      return out;
   }

   /**
    * Walks the first 64 characters from last to first and appends each one to the current token.
    * It cuts after a character whenever bits 0 and 2 of the mixed word are both clear (mask 5).
    * Tokens therefore hold characters in reverse order, and joining the array gives the reversed
    * 64-character prefix: "abc" splits into pieces of "cba". Null is treated as "" and gives an
    * empty array.
    */
   public String[] splitTokens(String s) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150300;
      int acc = reversed ^ 0x2411dc5c;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         char c = s.charAt(limit - 1 - i);
         // The character's low five bits set the rotation of state, which is the only way the text
         // enters the chain.
         state = Integer.rotateLeft(state, c & 0x1f);
         int t = acc ^ Integer.rotateLeft(acc, this.seed & 0x1f) - (mix ^ state);
         mix -= state ^ state;
         int u = t ^ t >> (state & 0x1f);
         acc = u ^ (Integer.lowestOneBit(mix) ^ mix ^ (u ^ mix));

         for(int r = 0; r < 3; ++r) {
            mix = Integer.rotateLeft(acc, acc & 0x1f);
            state ^= Integer.rotateRight(acc, this.seed & 0x1f);
         }

         cur.append(c);
         if (((Integer.rotateLeft(mix, 6) + acc ^ state) & 5) == 0) {
            parts.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      // Flushes the last partial token, without which characters after the final cut would be
      // lost. A cut on the final character leaves cur empty, so no empty token is ever added.
      if (cur.length() > 0) {
         parts.add(cur.toString());
      }

      return parts.toArray(new String[parts.size()]);
   }

   /**
    * Does not look target up among the values. Each value drives the registers, and position i is
    * recorded when the derived word equals target. idx is overwritten on every match, so the last
    * matching position among the first 32 wins. -1 means no match, which includes null and empty
    * arrays. target also seeds state, so one array yields different words for different targets.
    */
   public int findIndexMixed(int[] arr, int target) {
      int state = this.seed ^ target;
      int bitCount = Integer.bitCount(state);
      int mix = 605150909;
      int acc = bitCount ^ 0x2411debd;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < n; ++i) {
         int v = arr[i];
         int t = mix - (this.seed * state + (acc + acc) * 269);
         state -= t ^ state;
         int u = t - (acc - v ^ ((t | state) ^ t & 0x95)) + (state ^ acc);

         for(int r = 0; r < 3; ++r) {
            u -= (Integer.reverse(acc) ^ state) - acc * acc;
            state = Integer.rotateLeft(state, state & 0x1f);
         }

         mix = u ^ (Integer.highestOneBit(v) ^ acc);
         if ((Integer.rotateLeft(mix, 12) + acc ^ state) == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * salt ^ seed starts state, and acc is its byte reversal XORed with a fixed value. Each output
    * byte is the low 8 bits of that position's final word, because the byte cast drops the rest.
    * At most 32 bytes are mixed, and null gives an empty array.
    */
   public byte[] mixBytes(byte[] in, int salt) {
      int state = salt ^ this.seed;
      int acc = Integer.reverseBytes(state) ^ 0x2411dc4f;
      int n = in == null ? 0 : Math.min(in.length, 32);
      byte[] out = new byte[n];

      for(int i = 0; i < n; ++i) {
         byte b = in[i];
         int sq = state * state;
         int t = sq - acc * state;
         int u = state ^ (sq ^ state - this.seed);
         int v = u - (u - t - (Integer.bitCount(605150287) ^ t));
         // b is promoted with sign extension, so a negative byte such as -1 contributes 0xFFFFFFFF
         // to b | v.
         state = v - (((t | t) ^ t & 0x103) + ((b | v) ^ v & 0x20a));

         for(int r = 2; r >= 0; --r) {
            t = state >> (this.seed & 0x1f) ^ Integer.rotateRight(605150287, r & 0x1f);
         }

         acc = t + ((state >> (this.seed & 0x1f)) + (state + state) * 703);
         out[i] = (byte)(Integer.rotateLeft(605150287, 10) ^ state ^ acc);
      }

      return out;
   }

   /**
    * Puts each of the first 32 values into one of keys 0..14, the non-negative remainder mod 15.
    * Masking with 0x7fffffff before % keeps keys non-negative: a word of -1 becomes 2147483647,
    * which gives key 7. LinkedHashMap keeps buckets in order of first use. Each list stores v ^
    * acc in input order, not v itself, and only non-empty buckets appear.
    */
   public Map<Integer, List<Integer>> bucketIntsByHash(int[] in) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605151134;
      int acc = bitCount ^ 0x2411df9e;
      int n = in == null ? 0 : Math.min(in.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

      for(int i = 0; i < n; ++i) {
         int v = in[i];
         int t = state + mix ^ mix * mix;

         for(int r = 0; r < 2; ++r) {
            int u = mix ^ mix >>> (this.seed & 0x1f);
            mix = u & 0xd0 ^ (u | t);
         }

         int shift = v & 0x1f;
         state = t ^ t >> shift;
         acc += acc << (state & 0x1f);
         int w = mix - ((mix >> shift) + (Integer.bitCount(v) ^ state));
         mix = w - ((state + w) * 943 + w * v);
         int h = ((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7fffffff) % 15;
         // The get-then-put creates a bucket's list lazily, on the first value that lands in it.
         List<Integer> list = buckets.get(h);
         if (list == null) {
            list = new ArrayList<>();
            buckets.put(h, list);
         }

         list.add(v ^ acc);
      }

      return buckets;
   }

   /**
    * Same bucketing shape with keys 0..13 from % 14; for instance -1 masked is 2147483647, which
    * gives key 1. The input is read from last to first and the result is a TreeMap, so keys
    * iterate in ascending order and each list holds transformed values in reverse input order.
    */
   public Map<Integer, List<Integer>> bucketIntsSorted(int[] in) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605151049;
      int acc = reversed ^ 0x2411df49;
      int n = in == null ? 0 : Math.min(in.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();

      for(int i = 0; i < n; ++i) {
         int v = in[n - 1 - i];
         int current = this.seed;
         int t = mix ^ (mix + state) * 241 + (state ^ current);
         int shift = v & 0x1f;
         state = (t << shift) + (state - v);
         int u = state << (current & 0x1f) ^ t;
         mix = u ^ (Integer.highestOneBit(current) ^ acc ^ u >>> (this.seed & 0x1f));
         acc -= (state << shift) + (Integer.bitCount(acc) ^ acc);
         // Minus binds tighter than &, so (mix - v) & 3 chooses one of four register updates.
         int branch = mix - v & 3;
         int rounds = 2;
         if (branch != 0) {
            if (branch == 1) {
               mix = acc + v;
            } else if (branch == 2) {
               acc = acc + mix - (Integer.reverseBytes(state) ^ state);
            } else {
               state -= (this.seed | state) ^ state & 0x18b;
            }
         } else {
            state -= acc + v;
         }

         // The do-while runs twice, with rounds 2 then 1, so the + rounds term differs between the
         // two passes.
         do {
            acc += mix - v;
            mix = (this.seed + acc) * 513 ^ acc + rounds;
         } while(--rounds > 0);

         int h = ((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7fffffff) % 14;
         List<Integer> list = buckets.get(h);
         if (list == null) {
            list = new ArrayList<>();
            buckets.put(h, list);
         }

         list.add(v ^ acc);
      }

      return buckets;
   }

   /**
    * Folds a, b and seed into one int. b enters only through the starting state a ^ b ^ seed,
    * while a also feeds mix, w and u directly, so the two arguments are not interchangeable.
    */
   public int mixInts(int a, int b) {
      int state = b ^ a ^ this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605151020;
      int acc = reversed ^ 0x2411df2c;
      int current = this.seed;
      int t;
      // Both sides are wrapped ints: a fixed value minus seed is compared with acc. The branch
      // either rebuilds mix from state or leaves t equal to state, since acc ^ (acc ^ state) is
      // state.
      if (605151020 - current < acc) {
         t = state ^ 0x2411df2c;
         mix = 0x2411df2c ^ (t >> (current & 0x1f)) - (t + a);
      } else {
         t = acc ^ (acc ^ state);
      }

      int rotated = Integer.rotateLeft(t, state & 0x1f);
      int u = rotated - ((t ^ rotated) - (t + mix) * 263);
      int w = t - (mix + a);
      // The low two bits of the wrapped product mix * u choose the update: 0 adds a shifted and
      // rotated u into mix, 1 resets u to w - a, and 2 XORs (seed + w) * 691 into u.
      int branch = mix * u & 3;
      if (branch != 0) {
         if (branch != 1) {
            if (branch != 2) {
               if (branch != 3) {
                  mix ^= w ^ mix;
               } else {
                  u += mix - a ^ mix - w;
               }
            } else {
               u ^= (this.seed + w) * 691;
            }
         } else {
            u = w - a;
         }
      } else {
         mix += u >>> (w & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f);
      }

      return Integer.rotateLeft(mix, 21) - w ^ u;
   }

   /**
    * Keys 0..5 come from % 6; a word of -1 masks to 2147483647, which gives key 1. Reverse
    * traversal and ascending TreeMap order are as in bucketIntsSorted, and lists hold v ^ acc.
    */
   public Map<Integer, List<Integer>> bucketIntsByMod(int[] in) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605150534;
      int acc = reversed ^ 0x2411dd46;
      int n = in == null ? 0 : Math.min(in.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();

      for(int i = 0; i < n; ++i) {
         int v = in[n - 1 - i];
         int t = state + (state + state) * 895;
         int u = mix + (t + mix);
         mix = u ^ Integer.rotateRight(t, u & 0x1f);

         for(int r = 2; r >= 0; --r) {
            // (t ^ r) == t holds only when r is 0, so the passes with r = 2 and 1 square-mix mix
            // and the final pass with r = 0 shifts acc.
            if ((t ^ r) == t) {
               acc -= acc >>> (t & 0x1f);
            } else {
               mix ^= mix * mix;
            }
         }

         acc = Integer.rotateLeft(t, acc & 0x1f) ^ ((acc | t) ^ acc & 0x315);
         int current = this.seed;
         state = t + (((acc | current) ^ acc & 0x389) + t * acc);
         // Three low bits of a masked mix pick among three register updates; v enters this choice
         // only when the result is 0.
         int branch = 3 & ((mix | current) ^ mix & 0x398);
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  mix += mix >>> (acc & 0x1f);
               } else {
                  state = ((acc | acc) ^ acc & 0x3cf) - Integer.rotateRight(acc, acc & 0x1f);
               }
            } else {
               acc ^= (state >> (current & 0x1f)) - (mix + state);
            }
         } else {
            mix -= Integer.rotateRight(state, v & 0x1f) ^ acc * mix;
         }

         int h = ((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7fffffff) % 6;
         List<Integer> list = buckets.get(h);
         if (list == null) {
            list = new ArrayList<>();
            buckets.put(h, list);
         }

         list.add(v ^ acc);
      }

      return buckets;
   }

   /**
    * key ^ seed starts state, and acc is its bit reversal XORed with a fixed value. After each
    * byte, state becomes u ^ (b + mix), so every input byte feeds the step that follows it. At
    * most 32 bytes are mixed, and null gives an empty array.
    */
   public byte[] mixBytesKeyed(byte[] in, int key) {
      int state = key ^ this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605151115;
      int acc = reversed ^ 0x2411df8b;
      int n = in == null ? 0 : Math.min(in.length, 32);
      byte[] out = new byte[n];

      for(int i = 0; i < n; ++i) {
         byte b = in[i];

         for(int r = 0; r < 1; ++r) {
            if (((this.seed | state) ^ state & 0x30e) < mix) {
               mix -= mix + acc;
            } else {
               mix ^= state - r;
            }
         }

         int t = mix ^ (acc >> (mix & 0x1f)) + (state + acc) * 63;
         // t - t is 0, so u equals state.
         int u = state - (t - t);
         int w = t + (Integer.bitCount(acc) ^ u ^ (u ^ b)) ^ (u ^ u)
            ^ (this.seed ^ acc) - Integer.rotateRight(u, b & 0x1f);
         mix = w ^ w + w - (acc + u) * 701;
         state = u ^ b + mix;
         out[i] = (byte)(Integer.rotateLeft(mix, 21) - acc ^ state);
      }

      return out;
   }

   /**
    * Builds up to 32 derived ints from the register chain and sorts them in place with insertion
    * sort, ascending by default and descending when the flag is set. The comparisons are strict,
    * so equal values never pass each other. The output length follows values.length capped at 32,
    * and null gives an empty array.
    */
   public int[] sortInts(int[] values, boolean descending) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150906;
      int acc = reversed ^ 0x2411deba;
      int n = values == null ? 0 : Math.min(values.length, 32);
      int[] arr = new int[n];

      for(int i = 0; i < n; ++i) {
         int v = values[i];
         int t = state - (mix ^ mix);

         for(int r = 0; r < 1; ++r) {
            t ^= Integer.highestOneBit(acc) ^ acc;
            mix -= r;
         }

         int u = acc ^ ((acc | t) ^ acc & 0x26d);
         state = t ^ mix - t;
         acc = u + (((u | mix) ^ u & 0x188) - (Integer.highestOneBit(this.seed) ^ state));
         arr[i] = Integer.rotateLeft(mix, 22) - acc ^ state;
      }

      // insertion sort
      for(int i = 1; i < n; ++i) {
         int key = arr[i];

         int j;
         // Shifts larger elements right (smaller ones when descending) until the slot for key is
         // found. Ascending on [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3 to
         // give [1, 2, 3].
         for(j = i - 1; j >= 0 && (descending ? arr[j] < key : arr[j] > key); --j) {
            arr[j + 1] = arr[j];
         }

         // j + 1 is the slot just past the last element that stayed in place, or 0 when every
         // earlier element moved.
         arr[j + 1] = key;
      }

      return arr;
   }

   /**
    * Sorts like sortInts, but each value's low five bits set the rotation of acc that picks one of
    * four register updates. Input values reach the sorted words only through those five bits.
    */
   public int[] sortMixedInts(int[] values, boolean descending) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150815;
      int acc = bitCount ^ 0x2411de5f;
      int n = values == null ? 0 : Math.min(values.length, 32);
      int[] arr = new int[n];

      for(int i = 0; i < n; ++i) {
         int shift = values[i] & 0x1f;
         // (rotateRight(acc, shift) & 3) chooses the update: 0 squares acc into state, 1 subtracts
         // seed ^ mix from acc, 2 rebuilds acc from state and mix, and 3 adds into state.
         int branch = Integer.rotateRight(acc, shift) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  state += this.seed + mix + Integer.rotateRight(acc, shift);
               } else {
                  acc = (state | mix) ^ state & 0x1ae;
               }
            } else {
               acc -= this.seed ^ mix;
            }
         } else {
            state = acc * acc;
         }

         int t = (this.seed ^ acc) + (acc ^ Integer.lowestOneBit(mix));
         int u = state ^ (mix ^ mix);
         int w = t - (t * mix ^ (this.seed + mix) * 579);
         acc = w - (u - w ^ mix * mix);
         state = u - Integer.rotateLeft(acc, acc & 0x1f);

         for(int r = 0; r < 3; ++r) {
            mix -= (acc ^ state) - (acc ^ acc);
         }

         arr[i] = Integer.rotateLeft(mix, 26) - acc ^ state;
      }

      // insertion sort
      for(int i = 1; i < n; ++i) {
         int key = arr[i];

         int j;
         // In the worst case this shifts n(n - 1) / 2 elements, which is 496 for the 32-entry cap.
         for(j = i - 1; j >= 0 && (descending ? arr[j] < key : arr[j] > key); --j) {
            arr[j + 1] = arr[j];
         }

         arr[j + 1] = key;
      }

      return arr;
   }

   /**
    * Produces one int per position for up to 32 positions; null gives an empty array. In each step
    * acc, mix and state are updated in that order, each using the value computed just before it,
    * followed by two conditional rounds.
    */
   public int[] mixIntArray(int[] values) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150605;
      int acc = reversed ^ 0x2411dd8d;
      int n = values == null ? 0 : Math.min(values.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int v = values[i];
         acc -= state * mix + (state - mix);
         mix += (state ^ acc) + (acc >> (this.seed & 0x1f));
         state ^= mix - state;
         int rounds = 2;

         // Runs twice, with rounds 2 then 1. The test compares the byte-reversed seed ^ state with
         // 17 and picks either the subtraction into acc or the multiply into state.
         do {
            if ((Integer.reverseBytes(this.seed) ^ state) < 17) {
               acc -= state ^ acc;
            } else {
               state ^= (state + state) * 829 + (acc + rounds);
            }
         } while(--rounds > 0);

         out[i] = Integer.rotateLeft(mix, 28) - acc ^ state;
      }

      return out;
   }

   /**
    * Folds up to 32 longs, read from last to first, into one packed long. Null or empty input
    * returns the pack of the starting registers. Each long is first reduced to an int by XORing
    * its halves, so 0x0000000100000002 folds to 1 ^ 2 = 3, and longs whose halves XOR to the same
    * int mix identically.
    */
   public long foldLongs(long[] in) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150992;
      int acc = bitCount ^ 0x2411df10;
      int n = in == null ? 0 : Math.min(in.length, 32);

      for(int i = 0; i < n; ++i) {
         long v = in[n - 1 - i];
         int folded = (int)(v ^ v >>> 32);
         int t = state + ((state | state) ^ state & 0xf1 ^ ((mix | state) ^ mix & 0x271));
         mix ^= Integer.highestOneBit(folded) ^ t ^ (mix + acc) * 761;
         int shift = 0x1f & folded;
         int u = acc ^ Integer.rotateRight(acc, shift);
         int w = t + Integer.rotateRight(u, shift);
         int x = Integer.bitCount(u) ^ mix;
         // x * x & 3 is x squared mod 4, which wrapping preserves. Even x gives 0, which resets x
         // to w - w = 0; odd x gives 1, which folds w and seed into x.
         int branch = x * x & 3;
         if (branch != 0) {
            if (branch != 1) {
               mix -= ((x | mix) ^ x & 0x376) - (Integer.lowestOneBit(x) ^ x);
            } else {
               x ^= w + w - this.seed * w;
            }
         } else {
            x = w - w;
         }

         acc = x ^ Integer.rotateRight(w, mix & 0x1f);
         state = w ^ (acc - w ^ w - mix);
      }

      // Packs (rotateLeft(mix, 31) + acc) ^ state into the high word over the unsigned bits of
      // mix.
      return (long)(Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
   }

   /**
    * Folds up to 16 rows by 16 columns into one packed long, row by row and left to right. Rows
    * may have different lengths, null rows are skipped without touching the registers, and a null
    * matrix returns the pack of the starting registers.
    */
   public long foldMatrix(int[][] m) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605151253;
      int acc = reversed ^ 0x2411e015;
      int rows = m == null ? 0 : Math.min(m.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = m[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               int cell = m[i][j];
               int t = state | cell;
               // Precedence makes the test ((state & 0x268) ^ t) < mix. The first branch reworks
               // acc and mix; the other rotates state.
               if ((state & 0x268 ^ t) < mix) {
                  acc ^= mix - mix + (acc - this.seed);
                  mix -= t ^ state & 0x258 ^ state + mix;
               } else {
                  state -= Integer.rotateRight(state, mix & 0x1f) - ((mix | mix) ^ mix & 0x1db);
               }

               // Minus binds tighter than &, so the shift amount is the low five bits of acc minus
               // the product term. Then state ^ mix and the top bit of cell ^ mix are subtracted.
               acc = (state >>> (acc - ((acc + state) * 61 + Integer.rotateLeft(state, this.seed & 0x1f)) & 0x1f)) - (state ^ mix)
                  - (Integer.highestOneBit(cell) ^ mix);
            }
         }
      }

      return (long)(Integer.rotateLeft(mix, 21) + acc ^ state) << 32 ^ mix & 0xffffffffL;
   }

   /**
    * Running-difference output as in accumulateLongs: out[i] is 0 minus the packed words of steps
    * 0 through i. Each value enters mix and state through wrapped products with v, then two rounds
    * tie acc and mix back to seed.
    */
   public long[] foldLongsNegative(int[] values) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150730;
      int acc = bitCount ^ 0x2411de0a;
      int n = values == null ? 0 : Math.min(values.length, 32);
      long[] out = new long[n];
      long folded = 0L;

      for(int i = 0; i < n; ++i) {
         int v = values[i];
         int current = this.seed;
         mix -= (acc + v) * 33 - mix * current;
         state -= acc & 0x2a7 ^ (current | acc) ^ mix * v;
         acc = Integer.lowestOneBit(v) ^ mix ^ Integer.rotateLeft(state, mix & 0x1f);

         for(int r = 0; r < 2; ++r) {
            int latest = this.seed;
            acc ^= state - latest;
            mix = (mix & 0x4c ^ (mix | state)) - (latest + acc) * 759;
         }

         // The high word is (rotateLeft(mix, 30) - acc) ^ state and the low word is the bits of
         // mix. The whole long is subtracted from the running total.
         folded -= (long)(Integer.rotateLeft(mix, 30) - acc ^ state) << 32 ^ mix & 0xffffffffL;
         out[i] = folded;
      }

      return out;
   }

   /**
    * Folds up to 32 longs front to back into one packed long. Each long is reduced by XORing its
    * halves, and that folded int sets both a multiplier term and the final shift of acc.
    */
   public long foldLongArray(long[] buf) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150482;
      int acc = bitCount ^ 0x2411dd12;
      int n = buf == null ? 0 : Math.min(buf.length, 32);

      for(int i = 0; i < n; ++i) {
         long v = buf[i];
         int folded = (int)(v ^ v >>> 32);
         int t = state ^ state * acc;
         int u;
         // t * mix wraps, so the branch depends on the wrapped product, not on the sign of t
         // alone.
         if (t * mix <= mix) {
            t += Integer.lowestOneBit(acc) ^ acc;
            u = (mix ^ acc) + (acc + folded) * 879;
         } else {
            u = ((acc | t) ^ acc & 0x13d) - ((t | folded) ^ t & 0x39c);
         }

         int w = acc + u;
         acc = w + (Integer.lowestOneBit(w) ^ mix);

         for(int r = 3; r >= 0; --r) {
            // Four passes with r = 3, 2, 1, 0 each subtract the same acc and mix term and add r,
            // so t gains 6 from the r terms.
            t = t - (acc * mix - (Integer.bitCount(acc) ^ mix)) + r;
         }

         mix = (this.seed ^ mix) - (Integer.reverse(mix) ^ t);
         state = mix - t ^ acc >> (folded & 0x1f);
      }

      return (long)(Integer.rotateLeft(mix, 13) + acc ^ state) << 32 ^ mix & 0xffffffffL;
   }

   /**
    * Same front-to-back shape and packing as foldLongArray. When the wrapped product mix * state
    * is at least the folded input, state is zeroed by state -= state and mix absorbs seed + acc.
    * Otherwise acc becomes mix ^ state.
    */
   public long foldLongArrayAlt(long[] buf) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605150928;
      int acc = reversed ^ 0x2411ded0;
      int n = buf == null ? 0 : Math.min(buf.length, 32);

      for(int i = 0; i < n; ++i) {
         long v = buf[i];
         if (mix * state >= (int)(v ^ v >>> 32)) {
            state -= state;
            mix += state >>> (mix & 0x1f) ^ (this.seed + acc) * 853;
         } else {
            acc = mix ^ state;
         }

         int t = mix - Integer.rotateRight(mix, state & 0x1f);
         acc += Integer.rotateRight(t, t & 0x1f) + ((acc | state) ^ acc & 0x2c3);
         mix = t - ((this.seed | acc) ^ acc & 0x227);
         state += Integer.rotateRight(acc, acc & 0x1f) + mix * acc;

         for(int r = 0; r < 3; ++r) {
            // Each round subtracts acc - mix after mixing state with itself and (state + acc) *
            // 513, so three rounds compound the same update.
            state = (state ^ (mix ^ state) - (state + acc) * 513) - (acc - mix);
         }
      }

      return (long)(Integer.rotateLeft(mix, 9) - acc ^ state) << 32 ^ mix & 0xffffffffL;
   }

   /**
    * Counts derived keys. Each key is the trimmed word followed by the lowercase hex of a 5-bit
    * value (0 to 1f), so the suffix is one or two characters: 17 gives "11". The suffix depends on
    * registers carried over from earlier words, so a repeated word may fall under different keys,
    * and distinct words can meet, as "a" with "11" and "a1" with "1" both make "a11".
    * LinkedHashMap keeps keys in first-seen order.
    */
   public Map<String, Integer> countHashKeys(String[] words) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150722;
      int acc = reversed ^ 0x2411de02;
      int n = words == null ? 0 : Math.min(words.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();

      for(int i = 0; i < n; ++i) {
         String word = words[i];
         // A null word hashes as 0 and contributes "" before its suffix.
         int h = word == null ? 0 : word.hashCode();
         int t = (this.seed + mix) * 903;
         int shift = h & 0x1f;
         int u = acc - (t - Integer.rotateRight(acc, shift));
         int count = 1;

         for(int r = 0; r < 1; ++r) {
            if ((state ^ state) <= u) {
               state ^= Integer.rotateRight(u, shift);
            } else {
               u += Integer.lowestOneBit(r) ^ mix;
            }
         }

         acc = u + ((u | mix) ^ u & 0x95);
         int sum = mix + state;

         for(int r = 0; r < 4; ++r) {
            acc = sum;
         }

         mix -= (h + state) * 451;
         String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 6) - acc ^ state) & 0x1f);
         // A missing key starts at 1; an existing one becomes its previous count plus one.
         Integer prev = counts.get(key);
         if (prev != null) {
            count = 1 + prev;
         }

         counts.put(key, count);
      }

      return counts;
   }

   /**
    * Records the last position among the first 32 whose derived word equals target, or returns -1.
    * target seeds state, so results for different targets are unrelated. Each value steers one of
    * three state or mix updates before acc is rebuilt.
    */
   public int findIndexShifted(int[] arr, int target) {
      int state = this.seed ^ target;
      int reversed = Integer.reverse(state);
      int mix = 605150619;
      int acc = reversed ^ 0x2411dd9b;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < n; ++i) {
         int v = arr[i];
         int branch = ((state | acc) ^ state & 0x3aa) & 3;
         if (branch != 0) {
            if (branch != 1) {
               state -= ((acc | v) ^ acc & 0xad) - Integer.rotateRight(state, state & 0x1f);
            } else {
               mix += Integer.rotateRight(acc, mix & 0x1f) ^ state + mix;
            }
         } else {
            state += acc * state + (acc + v);
         }

         state = state & 0x201 ^ (state | acc);
         acc = (acc - ((acc >>> (state & 0x1f)) - (Integer.reverse(this.seed) ^ acc)) | state) ^ state & 0x132 ^ (state ^ mix);
         // (acc + acc) * 545 wraps, so this compares a wrapped multiple of acc with acc itself.
         if ((acc + acc) * 545 <= acc) {
            int t = state + state * acc;
            state = t - (v * t + Integer.rotateRight(mix, mix & 0x1f));
         } else {
            acc ^= (state + acc) * 701 + (this.seed + state) * 111;
         }

         if ((Integer.rotateLeft(mix, 3) + acc ^ state) == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * Same contract as findIndexShifted: the last matching position wins, and -1 means no match.
    * Four conditional rounds move mix or state, then two rounds fold acc and mix into state before
    * v enters through t.
    */
   public int findIndexRotated(int[] arr, int target) {
      int state = this.seed ^ target;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150333;
      int acc = reversed ^ 0x2411dc7d;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < n; ++i) {
         int v = arr[i];

         for(int r = 0; r < 4; ++r) {
            // (state + r) * 441 wraps, so whether the multiple is at most state varies from round
            // to round as r goes from 0 to 3.
            if ((state + r) * 441 <= state) {
               mix -= ((state | acc) ^ state & 0x35b) - state * acc;
            } else {
               state -= (state | mix) ^ state & 0x370;
            }
         }

         mix = mix + state ^ mix >>> (state & 0x1f);
         state ^= acc ^ mix ^ mix * acc;

         for(int r = 0; r < 1; ++r) {
            if ((Integer.reverseBytes(state) ^ mix) >= state) {
               state ^= this.seed + mix ^ acc - mix;
            } else {
               state ^= mix;
            }
         }

         int t = acc + ((Integer.reverseBytes(mix) ^ mix) - ((v | state) ^ state & 0x27));
         acc = t + Integer.rotateLeft(t, this.seed & 0x1f);
         if ((Integer.rotateLeft(mix, 17) - acc ^ state) == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * back counts down from n - 1 to 0 and sets the rotation of acc, so the entries depend on the
    * clamped length n as well as on count. The same 0..64 clamp applies as in the other
    * generators.
    */
   public List<Long> generateLongsChained(int count) {
      int state = this.seed ^ count;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150347;
      int acc = reversed ^ 0x2411dc8b;
      List<Long> out = new ArrayList<>();
      int n = Math.min(64, Math.max(0, count));

      for(int i = 0; i < n; ++i) {
         int back = n - 1 - i;
         acc = Integer.rotateLeft(acc, back & 0x1f) ^ state * mix;
         int t = state + ((acc + state) * 935 + (acc << (this.seed & 0x1f)));

         for(int r = 3; r >= 0; --r) {
            // t and seed are fixed during these rounds, so all four passes take the same branch.
            // The second branch rotates t by r, so its passes subtract different values.
            if (t - this.seed > 11) {
               mix -= mix + acc;
            } else {
               acc -= Integer.rotateRight(t, r & 0x1f);
            }
         }

         state = (t ^ back * acc) + Integer.rotateLeft(mix, this.seed & 0x1f);
         int rounds = 2;

         // Runs twice; each pass sets state from acc shifted by state's own low bits, then derives
         // acc from state + mix.
         do {
            state = acc >> (state & 0x1f);
            acc = (state + mix) * 597;
         } while(--rounds > 0);

         out.add((long)(Integer.rotateLeft(mix, 2) - acc ^ state) << 32 ^ mix & 0xffffffffL);
      }

      return out;
   }

   /**
    * Copies every entry, with no size cap, into a new insertion-ordered map under prefix +
    * original key + the lowercase hex of a 32-bit word (one to eight digits, no leading zeros).
    * Keys and values pass through String.valueOf, so a null key or value becomes the text "null".
    * The suffix chains from earlier entries, so the iteration order of the input map changes the
    * keys, and if two new keys collide the later value wins. A null map gives an empty map, and a
    * null prefix counts as empty.
    */
   public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150309;
      int acc = reversed ^ 0x2411dc65;
      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for(Map.Entry<String, String> e : map.entrySet()) {
         String k = String.valueOf(e.getKey());
         int kh = k.hashCode();
         // The terms are taken from the registers before the rounds, so updates to mix inside the
         // loop do not change them.
         int[] terms = {acc >>> (mix & 0x1f), state - this.seed, state * state, acc ^ mix};

         for(int r = 0; r < 4; ++r) {
            // state - state is 0, so each pass is mix ^= terms[r] + mix.
            mix ^= terms[r] + mix ^ state - state;
         }

         int t = mix + acc ^ (acc + kh) * 757;
         int u = acc + (mix - acc ^ this.seed * mix);
         acc = u ^ (Integer.lowestOneBit(kh) ^ u) - (this.seed + t);
         state = t ^ (mix + t) * 717;
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 29) ^ state ^ acc), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * key ^ seed starts state. b is sign-extended before reverseBytes, so b = 1 gives 0x01000000
    * and b = -1 stays -1. Each step then picks an update from the rotated state, rebuilds acc, and
    * mixes b into state. At most 32 bytes are mixed.
    */
   public byte[] mixBytesWithKey(byte[] in, int key) {
      int state = key ^ this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150362;
      int acc = bitCount ^ 0x2411dc9a;
      int n = in == null ? 0 : Math.min(in.length, 32);
      byte[] out = new byte[n];

      for(int i = 0; i < n; ++i) {
         byte b = in[i];
         mix = mix - ((Integer.reverseBytes(b) ^ acc) - Integer.rotateRight(acc, this.seed & 0x1f)) + (acc >>> (b & 0x1f));
         // The low two bits of state rotated by seed choose between the acc update (2 or 3), the
         // mix update (1), and the shift subtraction into acc (0).
         int branch = Integer.rotateRight(state, this.seed & 0x1f) & 3;
         if (branch != 0) {
            if (branch != 1) {
               acc ^= (Integer.highestOneBit(acc) ^ mix) + (Integer.lowestOneBit(mix) ^ state);
            } else {
               mix ^= mix + acc;
            }
         } else {
            acc -= acc >> (mix & 0x1f) ^ state >> (this.seed & 0x1f);
         }

         int t = this.seed ^ state;
         acc = Integer.rotateRight(state, acc & 0x1f) ^ t;
         state ^= b ^ acc;
         // acc - mix wraps; the branch either pulls (seed + state) * 157 out of acc or rebuilds
         // mix from state, mix and acc.
         if (acc - mix < state) {
            acc -= (this.seed + state) * 157;
         } else {
            mix -= state + mix ^ acc * mix;
         }

         out[i] = (byte)(Integer.rotateLeft(mix, 29) + acc ^ state);
      }

      return out;
   }

   /**
    * Same key layout and null handling as prefixMapKeys: prefix + key + hex suffix, values through
    * String.valueOf, and insertion order preserved. The suffix comes from a different chain, in
    * which the key's hash sets the rotation of mix and the shift of t.
    */
   public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150896;
      int acc = reversed ^ 0x2411deb0;
      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for(Map.Entry<String, String> e : map.entrySet()) {
         String k = String.valueOf(e.getKey());
         int kh = k.hashCode();
         int t = state + (mix + state);

         for(int r = 0; r < 2; ++r) {
            // Both passes compare the same rotated acc, so they take the same branch; only the
            // rotated-mix branch sees mix change between passes.
            if (Integer.rotateRight(acc, this.seed & 0x1f) < mix) {
               mix += Integer.rotateRight(mix, kh & 0x1f);
            } else {
               t -= (mix + r) * 811;
            }
         }

         acc ^= t - acc + (t >>> (kh & 0x1f));
         mix = (mix ^ Integer.highestOneBit(kh)) + (t - mix);

         for(int r = 0; r < 2; ++r) {
            t = mix ^ acc;
         }

         state = t - mix * acc;
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 26) ^ state ^ acc), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Same key layout and null handling as prefixMapKeys, with the suffix from a third chain. Three
    * conditional rounds feed acc or mix, then the key's hash enters mix and t.
    */
   public Map<String, String> prefixMapKeysXor(Map<String, String> map, String prefix) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150429;
      int acc = bitCount ^ 0x2411dcdd;
      Map<String, String> out = new LinkedHashMap<>();
      if (map == null) {
         return out;
      }

      if (prefix == null) {
         prefix = "";
      }

      for(Map.Entry<String, String> e : map.entrySet()) {
         String k = String.valueOf(e.getKey());
         int kh = k.hashCode();

         for(int r = 0; r < 3; ++r) {
            if (mix + acc > state) {
               acc += (mix + mix) * 11;
            } else {
               mix += (mix + mix) * 345 ^ mix * acc;
            }
         }

         int shift = mix & 0x1f;
         mix = (mix ^ Integer.rotateLeft(mix, shift) - (acc << shift) ^ Integer.reverse(this.seed)) + ((state | kh) ^ state & 0x25e);
         Integer.rotateLeft(acc, acc & 0x1f);
         int t = kh + state + (mix + state);
         // t ^ t cancels, so acc becomes seed, and the key's hash reaches the suffix only through
         // mix and state.
         acc = this.seed ^ t ^ t;
         out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 29) ^ state ^ acc), String.valueOf(e.getValue()));
      }

      return out;
   }

   /**
    * Splits the first 64 characters front to back, cutting after a character when bit 2 of
    * (rotateLeft(w, 27) ^ state ^ acc) is clear. Joining the list gives that prefix back
    * unchanged. Null is treated as "" and gives an empty list.
    */
   public List<String> splitWords(String s) {
      int state = this.seed;
      int acc = 0x2411de9b ^ Integer.reverseBytes(state);
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      List<String> words = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         // A fresh terms array per character holds the three subtractions applied to w, built
         // after state is updated so that terms[2] sees the new state.
         int[] terms = new int[3];
         char c = s.charAt(i);
         int t = acc ^ state;
         int shift = state & 0x1f;
         int u = t + ((acc ^ c) + Integer.rotateRight(t, shift));
         int w = u ^ u - acc - Integer.rotateRight(u, shift);
         int accShift = acc & 0x1f;
         state = state + (state << accShift) - (acc ^ w);
         terms[0] = (acc | c) ^ acc & 0x202;
         terms[1] = w >> accShift;
         terms[2] = this.seed * state;

         for(int r = 0; r < 3; ++r) {
            int term = terms[r];
            w -= (term | acc) ^ acc & 0x2f0 ^ ((state | term) ^ state & 0xd4);
         }

         cur.append(c);
         if (((Integer.rotateLeft(w, 27) ^ state ^ acc) & 4) == 0) {
            words.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         words.add(cur.toString());
      }

      return words;
   }

   /**
    * Splits the first 64 characters front to back, cutting after a character when the mixed word
    * (rotateLeft(mix, 22) - acc) ^ state is even. Joining the parts gives the prefix back, and
    * null input gives an empty list.
    */
   public List<String> splitByPredicate(String s) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150317;
      int acc = bitCount ^ 0x2411dc6d;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         char c = s.charAt(i);

         for(int r = 0; r < 3; ++r) {
            if ((Integer.lowestOneBit(acc) ^ mix) >= state) {
               // The character enters state here, as (state + c) * 49, whenever this branch is
               // taken; later it enters again through mix * c.
               state = (state + c) * 49 - (state ^ Integer.lowestOneBit(acc));
            } else {
               mix ^= ((acc | r) ^ acc & 0x26a) + (mix ^ state);
            }
         }

         int t = state ^ (acc << (state & 0x1f)) + mix * c;
         acc = t + mix;
         mix ^= mix ^ acc;
         int u = t ^ (mix + acc ^ this.seed * acc);
         state = (mix >> (u & 0x1f)) - (u << (c & 0x1f));
         cur.append(c);
         if (((Integer.rotateLeft(mix, 22) - acc ^ state) & 1) == 0) {
            parts.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         parts.add(cur.toString());
      }

      return parts;
   }

   /**
    * Emits one character for each of the first 64 characters: ((word & 0x3f) + 32), which always
    * falls between 32 (space) and 95 (underscore). Null or empty input returns "".
    */
   public String hashStringChars(String s) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150963;
      int acc = reversed ^ 0x2411def3;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         s.charAt(i);
         int current = this.seed;
         // (mix ^ seed) is compared as a signed int, so any negative result also takes the state
         // update.
         if ((mix ^ current) <= 25) {
            state = state - acc + (current + mix);
         } else {
            acc ^= acc ^ acc;
         }

         int t = mix - Integer.rotateLeft(state, mix & 0x1f);
         acc ^= Integer.rotateLeft(t, state & 0x1f) - (t + state);
         mix = acc - this.seed;
         out.append((char)(((Integer.rotateLeft(mix, 20) - acc ^ state) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Output length is min(s.length(), 64), and each character is between 32 and 95 as in
    * hashStringChars. Null or empty input returns "".
    */
   public String hashStringRotate(String s) {
      int state = this.seed;
      Integer.reverseBytes(state);
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();
      int mix = 605150777;

      for(int i = 0; i < limit; ++i) {
         s.charAt(limit - 1 - i);
         int t = Integer.rotateRight(state, state & 0x1f) + ((mix | state) ^ mix & 0xe6);
         int u = t ^ (Integer.highestOneBit(this.seed) ^ t ^ state - mix);
         if ((mix ^ u) <= state) {
            u ^= (state & 0x3d5 ^ (state | u)) - (Integer.bitCount(mix) ^ mix);
         }

         int current = this.seed;
         state = (u | current) ^ u & 0x259 ^ (u ^ mix);
         int w = u - (state + u + (mix ^ state));
         int z = w + (current + w) * 377;

         // Four passes alternate between state absorbing (mix + mix) * 41 and mix being reset to
         // state ^ z.
         for(int r = 0; r < 4; ++r) {
            state ^= (mix + mix) * 41;
            mix = state ^ z;
         }

         out.append((char)(((Integer.rotateLeft(mix, 20) + z ^ state) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Returns one int for the first 64 characters, starting from salt ^ seed. Null counts as "",
    * which returns the mix of the starting registers.
    */
   public int hashStringWithSeed(String s, int salt) {
      int state = salt ^ this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150575;
      int acc = reversed ^ 0x2411dd6f;
      if (s == null) {
         s = "";
      }

      int n = Math.min(s.length(), 64);

      for(int i = 0; i < n; ++i) {
         char c = s.charAt(i);
         int[] terms = new int[2];
         int shift = state & 0x1f;
         terms[0] = Integer.rotateRight(acc, shift);
         terms[1] = Integer.rotateRight(mix, shift);

         for(int r = 0; r < 2; ++r) {
            state ^= ((terms[r] | acc) ^ acc & 0x27f) - this.seed * mix;
         }

         int t = acc ^ (acc - c ^ acc - mix);
         int u = t ^ (t * t ^ mix * mix);
         // With wrapping addition, mix + state == state holds only when mix is 0.
         if (mix + state == state) {
            mix -= Integer.bitCount(state) ^ u;
            state += u;
         } else {
            state ^= Integer.rotateRight(u, this.seed & 0x1f);
         }

         // The character's low five bits set the arithmetic shift of mix, so mix loses that many
         // shifted copies of itself.
         mix -= mix >> (c & 0x1f);
         acc = u + ((mix + mix) * 499 ^ ((state | u) ^ state & 0x28b));
      }

      return Integer.rotateLeft(mix, 20) - acc ^ state;
   }

   /**
    * Two rounds update mix from state, then the result combines u, w and t. b enters only through
    * state, while a also enters through its bit reversal and the product a * w.
    */
   public int mixTwoInts(int a, int b) {
      int state = b ^ a ^ this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150779;
      int acc = bitCount ^ 0x2411de3b;

      for(int r = 0; r < 2; ++r) {
         mix ^= (state >>> (state & 0x1f)) - Integer.rotateRight(state, this.seed & 0x1f);
      }

      // state ^ state is 0, so t equals acc.
      int t = acc - (state ^ state);
      int u = state + ((Integer.reverse(a) ^ state) + (Integer.reverse(a) ^ state));
      int w = mix + u * mix;
      return u + a * w ^ Integer.rotateLeft(w, 17) + (t ^ w ^ t);
   }

   /**
    * Walks the first 64 characters from last to first, cutting after a character when the low
    * three bits of the mixed word are all zero. Tokens therefore hold reversed text, and joining
    * them gives the reversed prefix, as in splitTokens. Null gives an empty array.
    */
   public String[] splitByMaskAlt(String s) {
      int state = this.seed;
      int acc = Integer.reverse(state) ^ 0x2411de58;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         char c = s.charAt(limit - 1 - i);

         // Two passes with r = 1 then 0; highestOneBit(1) is 1 and highestOneBit(0) is 0, so the
         // subtracted term differs between the passes.
         for(int r = 1; r >= 0; --r) {
            int t = acc + (state - 605150808);
            acc = t ^ this.seed + t - (Integer.highestOneBit(r) ^ state);
         }

         Integer.bitCount(state ^ (acc >>> (c & 0x1f)) + (state ^ state));

         for(int r = 0; r < 2; ++r) {
            acc -= acc + 605150808;
         }

         state = (acc | c) ^ acc & 0x1b7;
         acc ^= Integer.rotateLeft(acc, this.seed & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f);
         cur.append(c);
         if (((Integer.rotateLeft(605150808, 6) - acc ^ state) & 7) == 0) {
            parts.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         parts.add(cur.toString());
      }

      return parts.toArray(new String[parts.size()]);
   }

   /**
    * Like hashStringChars but reads the first 64 characters from last to first, so the first
    * output character reflects the last input character. Each output character is between 32 and
    * 95.
    */
   public String hashStringChars2(String s) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605150975;
      int acc = reversed ^ 0x2411deff;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         char c = s.charAt(limit - 1 - i);
         int t = acc + ((state | c) ^ state & 0x15a);
         int doubled = mix + mix;
         state ^= doubled * 707;
         mix = doubled * 169;
         int u;
         // If (state ^ t) equals the new mix, u is simply t rotated by the character; otherwise u
         // and state get a multiply mix.
         if ((state ^ t) != mix) {
            u = t ^ (state * mix ^ (state + t) * 451);
            state ^= (state + u) * 435 + (this.seed + mix);
         } else {
            u = Integer.rotateLeft(t, c & 0x1f);
         }

         for(int r = 0; r < 3; ++r) {
            u += Integer.rotateRight(mix, c & 0x1f) - (Integer.bitCount(c) ^ u);
            mix += state - u;
         }

         acc = u - (mix + u) * 121 ^ mix + mix;
         out.append((char)(((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Records the last position among the first 32 whose derived word equals target, or returns -1.
    * target seeds state, and v enters through t and the three rounds on mix.
    */
   public int findPosition(int[] arr, int target) {
      int state = this.seed ^ target;
      Integer.reverse(state);
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int idx = -1;
      int mix = 605150728;

      for(int i = 0; i < n; ++i) {
         int v = arr[i];
         int t = (state | v) ^ state & 0x193;

         // Rounds r = 2, 1, 0 subtract mix shifted right by 2, 1 and 0, and the last round leaves
         // mix at zero.
         for(int r = 2; r >= 0; --r) {
            t ^= Integer.highestOneBit(v) ^ mix;
            mix -= mix >> (r & 0x1f);
         }

         int u = mix + ((Integer.bitCount(this.seed) ^ state) - Integer.rotateLeft(t, mix & 0x1f));
         int w = u - (Integer.rotateLeft(u, u & 0x1f) + (Integer.reverse(state) ^ state));
         int high = Integer.highestOneBit(state) ^ w;
         int current = this.seed;
         mix = w + (high - (w + current));
         if ((Integer.rotateLeft(mix, 8) ^ state ^ t - ((mix | current) ^ mix & 0x22c)) == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * Same counting scheme as countHashKeys: the trimmed token plus a hex suffix of 0 to 1f,
    * counted in first-seen order. A null token hashes to 0 and contributes "" plus its suffix.
    */
   public Map<String, Integer> countTokenHashes(String[] tokens) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150786;
      int acc = bitCount ^ 0x2411de42;
      int n = tokens == null ? 0 : Math.min(tokens.length, 32);
      Map<String, Integer> counts = new LinkedHashMap<>();

      for(int i = 0; i < n; ++i) {
         String token = tokens[i];
         int h = token == null ? 0 : token.hashCode();
         int t = acc - (Integer.rotateLeft(acc, mix & 0x1f) ^ state * h);
         if ((Integer.highestOneBit(this.seed) ^ state) != mix) {
            int current = this.seed;
            state ^= (t | current) ^ t & 0x2c3;
            mix -= ((state | state) ^ state & 0x307) - ((current | state) ^ state & 0x2cc);
         } else {
            t = Integer.rotateRight(t, t & 0x1f) ^ (t ^ t);
         }

         for(int r = 1; r >= 0; --r) {
            // mix * state wraps; it equals mix when mix is 0 or state is 1, among other cases, and
            // then mix is reset to t + r.
            if (mix * state != mix) {
               state += (state + mix) * 311 - t * h;
            } else {
               mix = t + r;
            }
         }

         int shift = h & 0x1f;
         mix = t >> shift;
         acc = t + (mix >>> shift);
         String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) + acc ^ state) & 0x1f);
         Integer prev = counts.get(key);
         int count = 1;
         if (prev != null) {
            count = 1 + prev;
         }

         counts.put(key, count);
      }

      return counts;
   }

   /**
    * Runs Euclid's algorithm on two longs built from |a| and |b| plus a mixed byte plus 1, so both
    * start at 1 or more, then XORs the gcd with a mixed int.
    */
   public long gcdMix(int a, int b) {
      int state = a ^ b ^ this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150512;
      int acc = reversed ^ 0x2411dd30;
      int shift = a & 0x1f;
      int current = this.seed;
      int t = acc + (acc >> shift ^ (state ^ current));
      if (605150512 + t > 605150512) {
         t -= Integer.reverse(a) ^ t;
         state = 605150512 << (this.seed & 0x1f);
      } else {
         mix = 605150512 - (current + 605150512) * 479;
      }

      int u = t ^ (state ^ state) + ((state | a) ^ state & 0x5f);
      int w = u + (state >> shift ^ (u ^ state));
      int z = state ^ (state ^ mix);
      // Math.abs on a long avoids int overflow: a = Integer.MIN_VALUE gives 2147483648, not a
      // negative value.
      long x = Math.abs((long)a) + (z & 0xff) + 1L;
      long y = Math.abs((long)b) + (mix & 0xff) + 1L;

      // Euclid's algorithm
      while(true) {
         // Trace for x = 12, y = 8: y becomes 12 % 8 = 4; next, x = 4 and y = 8 % 4 = 0; then x =
         // 0, so prev = 4 is the gcd returned.
         long prev = x;
         x = y;
         if (x == 0L) {
            // The int expression is sign-extended to long, so a negative one flips all 32 high
            // bits of the gcd.
            return prev ^ (z ^ Integer.rotateLeft(mix, 28) + w);
         }

         y = prev % x;
      }
   }

   /**
    * Reads the first 64 characters from last to first and emits one character between 32 and 95
    * for each. Whether acc - c is at most 27 decides the update of state and t, so the characters
    * steer the chain only through that test.
    */
   public String hashString(String s) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150433;
      int acc = reversed ^ 0x2411dce1;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         int t;
         if (acc - s.charAt(limit - 1 - i) <= 27) {
            state = acc - state + (mix << (this.seed & 0x1f));
            t = (Integer.highestOneBit(mix) ^ state) + (acc ^ Integer.bitCount(mix));
         } else {
            t = mix - (this.seed * state - Integer.rotateLeft(state, state & 0x1f));
         }

         // & 0x1f applies to the whole sum, so t rotates by the low five bits of the two masked
         // terms added together.
         acc = Integer.rotateLeft(t, ((t | t) ^ t & 0x396) + ((this.seed | state) ^ state & 0x37f) & 0x1f);
         int u = state + t ^ t;
         state ^= acc * u;
         mix = u ^ u + u;
         out.append((char)(((Integer.rotateLeft(mix, 22) ^ state ^ acc) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Three conditional rounds on acc, then one combination with state and seed. b enters only
    * through state = a ^ b ^ seed, so the result is symmetric in a and b.
    */
   public int mixPair(int a, int b) {
      int state = a ^ b ^ this.seed;
      int acc = Integer.bitCount(state) ^ 0x2411ddeb;
      int mix = 605150699 - state + Integer.rotateLeft(605150699, 11);

      for(int r = 0; r < 3; ++r) {
         // Each round compares (acc ^ mix) with state as signed ints, and the result picks between
         // an additive and a squaring update of acc.
         if ((acc ^ mix) <= state) {
            acc += (mix + acc) * 237 + (Integer.lowestOneBit(acc) ^ acc);
         } else {
            acc ^= acc * acc;
         }
      }

      int t = state ^ (this.seed ^ acc);
      return t ^ Integer.rotateLeft(mix, 1) ^ (acc ^ acc + t);
   }

   /**
    * Same scaling contract as mixDoubles, out[i] = in[i] * (k + 1) / (|acc| + 1) with k =
    * ((rotateLeft(mix, 23) ^ state ^ acc) & 0x7f). The low 32 raw bits of the input enter state
    * last. At most 32 values are scaled.
    */
   public double[] mixDoublesAlt(double[] in) {
      int state = this.seed;
      int reversed = Integer.reverseBytes(state);
      int mix = 605150955;
      int acc = reversed ^ 0x2411deeb;
      int n = in == null ? 0 : Math.min(in.length, 32);
      double[] out = new double[n];

      for(int i = 0; i < n; ++i) {
         int bits = (int)Double.doubleToLongBits(in[i]);
         int t = acc + (Integer.reverse(mix) ^ mix);
         int rounds = 4;

         // Four passes with rounds 4, 3, 2, 1, so state subtracts mix shifted right by each of
         // those amounts in turn.
         do {
            mix ^= mix + t;
            state -= mix >> (rounds & 0x1f);
         } while(--rounds > 0);

         int u = state - t - (this.seed + mix);
         acc = t + (u - u + (t ^ u));
         state = u + ((Integer.reverseBytes(mix) ^ mix) + ((bits | acc) ^ acc & 0x165));
         out[i] = in[i] * (((Integer.rotateLeft(mix, 23) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double)acc) + 1.0);
      }

      return out;
   }

   /**
    * Records the last position among the first 32 whose derived word equals target, or returns -1.
    * In this chain the register mul plays the role of mix.
    */
   public int findIndex(int[] arr, int target) {
      int state = this.seed ^ target;
      int reversed = Integer.reverseBytes(state);
      int mul = 605150706;
      int acc = reversed ^ 0x2411ddf2;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int idx = -1;

      for(int i = 0; i < n; ++i) {
         int value = arr[i];
         state += (Integer.highestOneBit(state) ^ state) - acc * mul;
         Integer.bitCount(mul);

         for(int r = 0; r < 3; ++r) {
            acc = mul >>> (state & 0x1f);
         }

         acc = acc + (mul ^ acc) - (mul + mul);
         mul ^= (state + acc) * 497;
         if ((Integer.rotateLeft(mul, 2) + acc ^ state) == target) {
            idx = i;
         }
      }

      return idx;
   }

   /**
    * Loop-free apart from two rounds; b enters only through state, while a also enters mix and u
    * directly.
    */
   public int mixPairHash(int a, int b) {
      int state = b ^ a ^ this.seed;
      int acc = Integer.bitCount(state) ^ 0x2411ddd3;
      int t = state + 605150675 * state;
      int mix = 605150675 - (t + t + (0x2411ddd3 ^ a));
      int u = acc - ((a | mix) ^ mix & 0x165 ^ Integer.rotateLeft(acc, mix & 0x1f));

      // Passes with r = 1 then 0; Integer.reverse(1) is 0x80000000 and Integer.reverse(0) is 0, so
      // only the first pass flips the sign bit into u.
      for(int r = 1; r >= 0; --r) {
         mix += mix - mix - (mix ^ u);
         u += Integer.reverse(r) ^ t ^ (this.seed + t) * 321;
      }

      return Integer.rotateLeft(mix, 28) - u ^ t;
   }

   /**
    * Folds up to 16 rows by 16 columns into one packed long like foldMatrix, skipping null rows,
    * but reads each row's first 16 columns from right to left.
    */
   public long foldMatrixReversed(int[][] mat) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int mix = 605151137;
      int acc = reversed ^ 0x2411dfa1;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = mat[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               // cols - 1 - j goes from the last kept column down to index 0, and cells past the
               // sixteenth are never read.
               int cell = mat[i][cols - 1 - j];
               int t = mix ^ (acc ^ cell);

               for(int r = 0; r < 2; ++r) {
                  t -= acc & 0x16e ^ (acc | state);
                  acc = (this.seed | t) ^ t & 0x3ad;
               }

               int rounds = 4;

               // Four passes with rounds 4 down to 1; the masked test on t decides whether acc
               // shifts by the cell's low bits or subtracts t * rounds.
               do {
                  if (((t | t) ^ t & 0x233) > 17) {
                     acc ^= acc >>> (cell & 0x1f);
                  } else {
                     acc -= t * rounds;
                  }
               } while(--rounds > 0);

               mix = acc ^ cell ^ t;
               acc ^= Integer.lowestOneBit(acc) ^ state ^ (Integer.reverse(mix) ^ acc);
            }
         }
      }

      return (long)(Integer.rotateLeft(mix, 22) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
   }

   /**
    * Emits one character between 32 and 95 for each of the first 64 characters. Null or empty
    * input returns "".
    */
   public String hashStringMix2(String s) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150423;
      int acc = bitCount ^ 0x2411dcd7;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         s.charAt(i);
         // state ^ acc ^ state is acc, so state takes the value of acc.
         state ^= acc ^ state;
         acc = (acc + state) * 339 ^ state >>> (state & 0x1f);
         int shift = acc & 0x1f;
         Integer.rotateRight(acc, shift);

         for(int r = 0; r < 2; ++r) {
            state -= ((acc | acc) ^ acc & 0x236) - (mix >> shift);
         }

         mix -= acc ^ mix;
         out.append((char)(((Integer.rotateLeft(mix, 14) ^ state ^ acc) & 0x3f) + 32));
      }

      return out.toString();
   }

   /**
    * Splits the first 64 characters front to back, cutting after a character when the low three
    * bits of the mixed word are zero. Joining the list gives the prefix back, and null input gives
    * an empty list.
    */
   public List<String> splitByMask(String s) {
      int state = this.seed;
      int acc = Integer.reverseBytes(state) ^ 0x2411de29;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for(int i = 0; i < limit; ++i) {
         char c = s.charAt(i);
         // rotateRight by 0 returns its argument unchanged; the ternary picks acc * seed when the
         // wrapped acc * 173 exceeds state.
         int t = (acc * 173 > state ? acc * this.seed : acc + (acc >>> 9 ^ Integer.rotateRight(605150761, 0))) ^ state;
         state = state - ((state ^ 0x2411de29) + (0x2411de29 ^ t)) ^ 605150761 + c;
         acc = t + t * t;
         cur.append(c);
         if (((Integer.rotateLeft(605150761, 21) ^ state ^ acc) & 7) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) {
         out.add(cur.toString());
      }

      return out;
   }

   /**
    * A single expression chain with no loops; b enters only through state, while seed also enters
    * t, u and the final shift directly.
    */
   public int mixTwo(int a, int b) {
      int state = a ^ b ^ this.seed;
      int acc = Integer.reverseBytes(state) ^ 0x2411dfaf;
      int current = this.seed;
      int t = state - (0x2411dfaf ^ current) ^ 605151151 + current;
      int u = t << (acc & 0x1f) ^ 0x2411de88;
      int w = acc + ((t | acc) ^ t & 0x36c);
      return t ^ Integer.rotateLeft(u + u * current + (t - w - (t >> (current & 0x1f))), 10) ^ w;
   }

   /**
    * Counts into 14 buckets: each of the first 64 characters adds (acc & 3) + 1, which is 1 to 4,
    * to the bucket given by the masked word mod 14. The totals therefore sum to between n and 4n
    * for n characters read, and null or empty input returns all zeros.
    */
   public int[] charHistogram(String s) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int mix = 605150649;
      int acc = bitCount ^ 0x2411ddb9;
      if (s == null) {
         s = "";
      }

      int limit = Math.min(s.length(), 64);
      int[] counts = new int[14];

      for(int i = 0; i < limit; ++i) {
         char c = s.charAt(i);

         for(int r = 0; r < 1; ++r) {
            state = state + Integer.rotateRight(state, this.seed & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f);
         }

         for(int r = 0; r < 4; ++r) {
            if (mix + mix > r) {
               mix += Integer.bitCount(mix) ^ state;
            } else {
               acc ^= this.seed + mix ^ ((state | state) ^ state & 0x223);
            }
         }

         acc -= mix >>> (mix & 0x1f);
         int t = state ^ mix + acc + Integer.rotateRight(acc, acc & 0x1f);
         mix = acc << (c & 0x1f);
         state = t + ((this.seed | mix) ^ mix & 0x2d6);
         // Masking with 0x7fffffff keeps the index non-negative; a word of -1 gives 2147483647 %
         // 14 = 1.
         counts[((Integer.rotateLeft(mix, 11) + acc ^ state) & 0x7fffffff) % 14] += (acc & 3) + 1;
      }

      return counts;
   }

   /**
    * Mixes one int with seed through a loop-free chain. value enters state, acc, t and w directly,
    * not only through the starting state.
    */
   public int mixInt(int value) {
      int state = this.seed ^ value;
      int bitCount = Integer.bitCount(state);
      int acc = bitCount ^ 0x2411df07;
      int t = bitCount ^ ((0x2411df07 | acc) ^ 4);
      // The test compares rotated acc with state as signed ints; the first branch rebuilds acc
      // from t and value, the second XORs state with itself arithmetically shifted.
      if (Integer.rotateRight(acc, t & 0x1f) > state) {
         acc = acc - (acc - t) + ((t | value) ^ t & 0x1ef ^ (t ^ value));
      } else {
         state ^= state >> (state & 0x1f);
      }

      int u = state ^ state - t - (state - acc);

      for(int r = 0; r < 1; ++r) {
         if ((u ^ acc) > r) {
            acc -= (Integer.reverseBytes(value) ^ t) + (acc + acc) * 549;
         } else {
            t -= u ^ r ^ t + t;
         }
      }

      int w = (Integer.reverse(value) ^ acc) + acc * t;
      return u ^ Integer.rotateLeft(u - u - t * w, 1) - (w + (u << (w & 0x1f)));
   }

   /**
    * Runs value through scramble on a newly created mixing21 instance, then mixes that result with
    * seed through one branch and four rounds on mix and u.
    */
   public int scrambleInt(int value) {
      int scrambled = new mixing21().scramble(value);
      int state = this.seed ^ scrambled;
      int bitCount = Integer.bitCount(state);
      int mix = 605151082;
      int acc = bitCount ^ 0x2411df6a;
      int t = state - (((state | scrambled) ^ state & 0x22a) + (acc + acc) * 883);
      int u;
      if (t - t <= 1) {
         u = t - (Integer.bitCount(t) ^ acc);
         acc += u >> 10 ^ this.seed + acc;
      } else {
         u = t - (605151082 - scrambled ^ bitCount);
      }

      int w = acc * 605151082;
      int z = this.seed * u ^ w;

      // Each round adds u into mix before u is reduced by a masked z term, so mix absorbs four
      // successive values of u.
      for(int r = 0; r < 4; ++r) {
         mix ^= u + mix;
         u -= (z | r) ^ z & 0x133;
      }

      int current = this.seed;
      return u ^ Integer.rotateLeft(mix - current, 22) - (z ^ u >> (current & 0x1f));
   }
}
