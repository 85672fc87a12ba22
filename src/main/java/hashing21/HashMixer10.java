/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into digests, chunk
 * lists, buckets and derived arrays, all driven by the public seed field through rotations,
 * shifts, XORs and wrapping int arithmetic. The methods share no state beyond reading seed: each
 * starts its locals from seed and fixed constants, walks a bounded prefix of its input, and
 * returns a newly built result without writing to the argument. The usual limits are 32 array
 * elements, 64 characters, or 16 rows by 16 columns. Null arrays, strings and maps count as empty.
 * Outputs depend only on the arguments and the current seed, except mixWithHelper, which also
 * consults MixHasher2.
 */
package hashing21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing21.MixHasher2;

/**
 * Integer, string and collection mixing routines built from rotations, shifts and XORs.
 */
public final class HashMixer10 {
   public final long key = 425509848L;
   /**
    * Starting value for the mixing; methods only read it, never write it. Because it is public and
    * mutable, changing it between two calls changes the results of the second call for the same
    * arguments.
    */
   public int seed = 14474;

   /**
    * Folds up to the first 32 longs, in order, into one 64-bit digest. A null or empty array skips
    * the loop and returns the digest of the seed-derived starting state alone. Each element feeds
    * hashMask first, and then a branch replaces hashState, so every element's effect carries into
    * the next one.
    */
   public long digestLongs(long[] values) {
      int hashState = this.seed;
      int hashSalt = Integer.reverse(hashState) ^ 0x195cc77e;
      int hashMask = 425510782;
      // Caps the work at 32 elements, so a 40-element array digests only indices 0 to 31 and
      // anything after index 31 does not affect the result.
      int loopLimit = values == null ? 0 : Math.min(values.length, 32);

      for(int i = 0; i < loopLimit; ++i) {
         long item = values[i];
         // Folds the 64-bit item to 32 bits by XORing its high half into its low half. For
         // example, 0x0000000100000002 becomes 1 ^ 2 = 3.
         int lo = (hashState ^ (int)(item ^ item >>> 32)) + (hashState >> (this.seed & 31));
         hashMask = hashMask ^ lo - hashSalt + (lo << (lo & 31)) ^ hashSalt >>> (hashSalt & 31);
         int rot = hashMask & 31;
         // Compares the rotated fold with the freshly mixed mask; either branch replaces
         // hashState, so the path taken for one element changes the starting point for the next.
         if (Integer.rotateLeft(lo, rot) == hashMask) {
            hashState = lo + (lo + hashMask) * 491;
         } else {
            hashMask = (hashMask ^ Integer.reverseBytes(hashMask)) + (lo >> rot);
            hashState = lo ^ lo + lo;
         }
      }

      // Packs two 32-bit values: the rotated mix goes into the high word, and hashMask, masked to
      // its low 32 bits, goes into the low word. Masking stops sign extension from overwriting the
      // high word, so hashMask = -1 with a high mix of 1 gives 0x00000001FFFFFFFF.
      return ((long)(Integer.rotateLeft(hashMask, 1) ^ hashState ^ hashSalt) << 32) ^ (long)hashMask & 4294967295L;
   }

   /**
    * Mixes a, b and seed into three ints t, u and v. It then takes the greatest common divisor of
    * two positive longs built from |a| and |b| plus small offsets, and returns that divisor XORed
    * with a last mix of v, t and u.
    */
   public long combinePair(int a, int b) {
      int mix = a ^ b ^ this.seed;
      int m = Integer.bitCount(mix) ^ 0x195cc77d;
      int t = 0x195cc77d ^ (Integer.highestOneBit(this.seed) ^ m);
      int u = m - (Integer.rotateLeft(t, mix & 31) ^ this.seed + m);
      int v = t * t ^ Integer.bitCount(u) ^ u;
      // The low two bits of t ^ a select one of four adjustments; each one changes a different
      // variable among t, u and v, so the final mix depends on which branch the inputs select.
      int op = (t ^ a) & 3;
      switch (op) {
         case 0:
            u ^= t * a ^ v + t;
            break;
         case 1:
            t = t + this.seed - (u + a);
            break;
         case 2:
            v += u + a;
            break;
         default:
            v += (v >> (u & 31)) - (v >>> (v & 31));
      }

      long x = (long)a;
      long y = (long)b;
      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (v
      // & 255) + 1, which is 1 to 256, makes both operands at least 1, so the remainder loop below
      // always terminates and never divides by zero.
      long d = Math.abs(x) + (long)(v & 255) + 1L;
      long e = Math.abs(y) + (long)(t & 255) + 1L;

      // Euclid's algorithm leaves the gcd in d. Example: d = 12, e = 8 gives (8, 4), then (4, 0),
      // and d ends at 4.
      while(e != 0L) {
         long temp = e;
         e = d % e;
         d = temp;
      }

      // The gcd is at least 1. The int mix is sign-extended by the cast, so a negative mix flips
      // all 32 high bits of the result.
      return d ^ (long)(v ^ Integer.rotateLeft(t, 20) + u);
   }

   /**
    * Reads the first 64 characters from last to first and splits them into consecutive chunks,
    * cutting after a character whenever the low two bits of a state mix are zero. Joining the
    * chunks gives that prefix reversed: "abcdef" might come back as ["fe", "dcba"]. A null or
    * empty string gives an empty array.
    */
   public String[] chunkReversed(String s) {
      int hashState = this.seed;
      int hashSalt = Integer.reverseBytes(hashState) ^ 0x195cc486;
      int hashMask = 425510022;
      if (s == null) {
         s = "";
      }

      // For a 100-character string only indices 0 to 63 are used, visited from 63 down to 0.
      int loopLimit = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char c = s.charAt(loopLimit - 1 - i);
         int hash = (hashSalt | hashState) ^ hashState & 793;
         switch ((hash ^ hash) & 3) {
            case 0:
               hashMask -= (hash + hash) * 19;
               break;
            case 1:
               Integer.rotateRight(hashMask, hash & 31);
               break;
            default:
               hashState = (this.seed | hash) ^ hash & 555;
         }

         // The character's code enters the state here through the product with hashMask; the next
         // line then folds seed and hashState into the mask.
         hashSalt = hashMask * c;
         hashMask = (hashMask ^ this.seed) - ((hashState | hashSalt) ^ hashState & 183);
         current.append(c);
         // The character has already been appended when the cut is tested, so a chunk always ends
         // with the character that triggered the cut and no chunk is ever empty.
         boolean boundary = ((Integer.rotateLeft(hashMask, 21) - hashSalt ^ hashState) & 3) == 0;
         if (boundary) {
            chunks.add(current.toString());
            current = new StringBuilder();
         }
      }

      // Flushes the trailing partial chunk; the length check keeps an empty string out of the
      // result when the last character caused a cut.
      if (current.length() > 0) {
         chunks.add(current.toString());
      }

      return chunks.toArray(new String[chunks.size()]);
   }

   /**
    * Splits the first 64 characters, in their original order, into consecutive chunks, cutting
    * whenever the low three bits of a mix of acc and hashSalt are all zero. Joining the chunks
    * gives back that prefix unchanged, and a null or empty string gives an empty array.
    */
   public String[] chunkForward(String s) {
      int hashSalt = this.seed;
      int acc = Integer.bitCount(hashSalt) ^ 0x195cc5dc;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char c = s.charAt(i);
         // Both shift amounts come from acc as it stood after the previous character, so each
         // character's mixing depends on everything read before it.
         int[] shifts = new int[]{425510364 + acc, this.seed ^ acc};

         for(int k = 0; k < 2; ++k) {
            hashSalt += 425510364 << (shifts[k] & 31);
         }

         // Doubles hashSalt and subtracts the character code, which is where the character first
         // enters this round's state.
         hashSalt += hashSalt - c;
         int mix = acc - 425510364 - (hashSalt >>> (hashSalt & 31));

         for(int k = 0; k < 2; ++k) {
            // Adding the positive constant yields a value not above hashSalt only when the int sum
            // wraps past Integer.MAX_VALUE. For example, 2000000000 + 425510364 wraps negative,
            // which triggers the reset. The second pass re-tests against the reset value.
            if (hashSalt + 425510364 <= hashSalt) {
               hashSalt = (this.seed + 425510364) * 23 - (mix - c);
            }
         }

         acc = mix - hashSalt * c;
         current.append(c);
         // Built from constants only, so it has the same value for every character; the cut
         // decision therefore varies only through acc and hashSalt.
         int checksum = Integer.rotateLeft(425510364, 8);
         boolean boundary = ((checksum + acc ^ hashSalt) & 7) == 0;
         if (boundary) {
            chunks.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         chunks.add(current.toString());
      }

      return chunks.toArray(new String[chunks.size()]);
   }

   /**
    * Maps each of the first 64 characters to one printable character between ' ' (32) and '_'
    * (95), so the output length equals min(length, 64). A null or empty string gives "". The state
    * runs on from one character to the next, so the same letter can map differently at different
    * positions.
    */
   public String scrambleText(String s) {
      int hashState = this.seed;
      int hashMask = 425509998;
      int hashSalt = Integer.reverse(hashState) ^ 0x195cc46e;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char c = s.charAt(i);
         // Refolds seed into hashState at the start of each character, before the three inner
         // rounds use it.
         hashState = hashState & 33 ^ (this.seed | hashState);

         // Three rounds per character. The character enters only through the shift amount c & 31,
         // so characters whose codes agree in their low five bits drive the same shifts here.
         for(int j = 0; j < 3; ++j) {
            int mask = hashSalt ^ (hashState >> (c & 31) ^ hashSalt << (hashSalt & 31));
            hashSalt = mask ^ hashMask << (mask & 31);
         }

         // Subtracts the full character code, so characters that shared a shift amount above still
         // diverge from this point on.
         hashSalt = hashState - c - ((hashSalt | hashMask) ^ hashMask & 623) - hashMask - ((hashState | hashState) ^ hashState & 546);
         hashMask += ((this.seed | hashMask) ^ hashMask & 176) + Integer.rotateLeft(hashMask, c & 31);
         int baseRotate = Integer.rotateLeft(hashMask, 11);
         int shift = baseRotate + hashSalt ^ hashState;
         // Keeps six bits and offsets them into the printable range. For example, shift & 63 = 33
         // gives 65 ('A'), 0 gives ' ', and 63 gives '_'.
         out.append((char)((shift & 63) + 32));
      }

      return out.toString();
   }

   /**
    * Visits the first 32 values from last to first and files a transformed value under a key from
    * 0 to 3. The TreeMap returns keys in ascending order and holds only keys that received at
    * least one value. Within a bucket, values appear in visiting order, which is the reverse of
    * input order.
    */
   public Map<Integer, List<Integer>> bucketInts(int[] values) {
      int hashState = this.seed;
      Integer.bitCount(hashState);
      int loopLimit = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();
      int hashMask = 425509962;

      for(int i = 0; i < loopLimit; ++i) {
         int item = values[loopLimit - 1 - i];
         int j = hashState * this.seed - (hashMask + item) * 789;
         int j2 = hashMask ^ j + hashMask - (hashState + this.seed) ^ j * item;
         // Takes the first branch only when hashState squared, with int wraparound, equals j;
         // otherwise j2 is shifted by seed's low five bits and XORed into hashState.
         if (hashState * hashState == j) {
            j ^= hashState ^ j;
            hashState += (j2 | hashState) ^ j2 & 486;
         } else {
            hashState ^= j2 << (this.seed & 31);
         }

         // Two fixed rounds, k = 2 then 1, each folding j and the byte-reversed round number into
         // hashState.
         for(int k = 2; k > 0; --k) {
            hashState = (hashState ^ hashState - j ^ Integer.reverseBytes(k)) + (j ^ k);
         }

         hashMask = j2 ^ (j2 ^ j);
         // Clearing the sign bit before % keeps the index in 0..3, because Java's % returns a
         // negative remainder for negative operands. For example, -7 becomes 2147483641, and
         // 2147483641 % 4 = 1.
         int idx = ((Integer.rotateLeft(hashMask, 22) + j ^ hashState) & Integer.MAX_VALUE) % 4;
         // Creates each bucket list on first use, so absent keys mean no value landed there.
         List<Integer> bucket = buckets.get(idx);
         if (bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(idx, bucket);
         }

         // Stores item ^ j rather than item. Here j is its value after the branch above, and it
         // depends on item and the running state, so recovering the input means replaying the
         // whole walk.
         bucket.add(item ^ j);
      }

      return buckets;
   }

   /**
    * Hashes the first 64 characters under both the seed parameter and the seed field; the
    * parameter shadows the field, so seed and this.seed are different values here. Only their XOR
    * seeds the state: parameter 5 with field 3 starts exactly like parameter 3 with field 5, since
    * both give 6. A null or empty string returns the hash of that starting state.
    */
   public int hashStringSeeded(String s, int seed) {
      int hashBase = seed ^ this.seed;
      int hashMask = Integer.reverse(hashBase);
      int intermediate = 425510005;
      int hashSalt = hashMask ^ 0x195cc475;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);

      for(int i = 0; i < loopLimit; ++i) {
         char c = s.charAt(i);
         // Multiplies hashBase into hashSalt before the two inner rounds. hashBase is rewritten at
         // the end of each character, so earlier characters steer this step.
         hashSalt -= hashBase * hashSalt;

         for(int j = 0; j < 2; ++j) {
            int t0 = (hashSalt + hashBase) * 683;
            int t1 = t0 ^ Integer.rotateLeft(hashSalt, hashBase & 31);
            hashSalt = t1;
         }

         int t2 = hashBase + ((hashSalt + intermediate) * 365 - (Integer.lowestOneBit(hashSalt) ^ intermediate));
         int t3 = t2 ^ ((intermediate | hashSalt) ^ intermediate & 839) - (Integer.reverseBytes(hashSalt) ^ t2);
         // Only the lowest set bit of the character enters here. For example, 'a' (97) contributes
         // 1 and '0' (48) contributes 16. The full code enters on the next line.
         intermediate ^= Integer.lowestOneBit(c) ^ t3;
         hashBase = t3 - ((hashSalt ^ t3) - (c + intermediate));
      }

      // The result combines all three running values, so a change in any character reaches the
      // output through at least one of them.
      int rot = Integer.rotateLeft(intermediate, 25);
      int x = rot - hashSalt;
      return x ^ hashBase;
   }

   /**
    * Scrambles a single int with seed in a fixed number of steps. There is no input-dependent
    * loop, so every call costs the same.
    */
   public int mixInt(int x) {
      int mixed = this.seed ^ x;
      int swapped = Integer.reverseBytes(mixed) ^ 0x195cc686;
      int base = swapped + (Integer.bitCount(swapped) ^ swapped);
      int state = mixed ^ (Integer.reverse(mixed) ^ base);

      for(int i = 0; i < 2; ++i) {
         // Signed comparison: when XORing base leaves state no smaller, state is reset from base.
         // Otherwise a rotation of base plus a masked term is added. This runs for two passes.
         if ((state ^ base) >= state) {
            state = (base ^ 0x195cc686) - (base - base);
         } else {
            int shift = Integer.rotateLeft(base, base & 31);
            int val = (base | base) ^ base & 220;
            state += shift + val;
         }
      }

      // x enters a second time here, directly, in addition to its earlier entry through mixed, so
      // the final fold sees both the raw and the mixed input.
      int comp = -1037359866 - (((0xc22b2506 | x) ^ 6) + (state - x));
      return Integer.reverseBytes(comp) ^ comp ^ Integer.rotateLeft(state, comp & 31) ^ state ^ Integer.rotateLeft(comp, 5) - base;
   }

   /**
    * Hashes the first 64 characters together with extra and seed, which are combined into base by
    * XOR; base stays fixed for the whole loop. A null or empty string returns the value derived
    * from the starting state.
    */
   public int hashStringWith(String s, int extra) {
      int base = extra ^ this.seed;
      int rev = Integer.reverseBytes(base) ^ 0x195cc3ed;
      int acc = 425509869;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);

      for(int k = 0; k < loopLimit; ++k) {
         char ch = s.charAt(k);
         int t = acc ^ (Integer.reverse(base) ^ base) - (acc >> (acc & 31));
         // cond depends on base and rev, and rev is rewritten each character. Only the default
         // branch, taken when cond's low two bits are 2 or 3, adds the character into t.
         int cond = (base | rev) ^ base & 133;
         switch (cond & 3) {
            case 0:
               Integer.reverse(ch);
               break;
            case 1:
               break;
            default:
               t += (rev + ch) * 141;
         }

         int rot = Integer.rotateLeft(base, t & 31);
         // rev becomes base times the rotated base, which carries t's rotation amount into the
         // next character's condition and into acc.
         rev = base * rot;
         acc = rot ^ rot * rot + (rev + rev) * 653;
      }

      int out = Integer.rotateLeft(acc, 14);
      out -= rev;
      return out ^ base;
   }

   /**
    * Reads the first 64 characters from last to first and cuts after a character whenever bits 0
    * and 2 of a state mix are both zero. Joining the chunks gives the reversed prefix, and a null
    * or empty string gives an empty array.
    */
   public String[] chunkAlternate(String s) {
      int hashState = this.seed;
      int hashMask = Integer.bitCount(hashState);
      int hashSalt = 0x195cc79b ^ hashMask;
      int mix = 425510811;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder buf = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char ch = s.charAt(loopLimit - 1 - i);
         int x = hashSalt + Integer.rotateLeft(mix, this.seed & 31);
         x ^= x - x;
         // Folds the previous mix, seed and hashState into mix; this is the main value carried
         // from one position to the next.
         mix = (mix ^ ((this.seed + mix) * 749 ^ hashState - this.seed)) + (x ^ hashState);
         x += Integer.rotateRight(hashState, hashState & 31) + (this.seed + mix) * 619;
         hashSalt = x + (x + hashState);
         buf.append(ch);
         // Mask 5 tests bits 0 and 2 only. For example, a mix of 10 (binary 1010) gives 10 & 5 = 0
         // and cuts, while 3 gives 1 and does not.
         boolean boundary = ((Integer.rotateLeft(mix, 11) ^ hashState ^ hashSalt) & 5) == 0;
         if (boundary) {
            chunks.add(buf.toString());
            buf = new StringBuilder();
         }
      }

      if (buf.length() > 0) {
         chunks.add(buf.toString());
      }

      return chunks.toArray(new String[chunks.size()]);
   }

   /**
    * Files the first 32 values, visited from last to first, under keys 0 to 3 in an ascending
    * TreeMap. Each stored entry is the value XORed with the running mask, not the value itself.
    * Only keys that receive values appear.
    */
   public Map<Integer, List<Integer>> bucketByHash(int[] values) {
      int hashState = this.seed;
      int acc = 425510688;
      int mask = Integer.reverse(hashState) ^ 0x195cc720;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> buckets = new TreeMap<>();

      for(int i = 0; i < count; ++i) {
         int item = values[count - 1 - i];

         // Three rotations of acc in a row, each using the previous result's low five bits as the
         // next amount, so the final mask depends on how the rotation chain unfolds.
         for(int j = 0; j < 3; ++j) {
            mask = Integer.rotateRight(acc, mask & 31);
         }

         int mid = hashState + (acc + mask) * 623;
         acc = (acc ^ mask) + (mid ^ mask);
         hashState = mid ^ acc >>> (this.seed & 31);
         // The item enters the state only here, through acc * item, after acc and hashState have
         // already been advanced for this position.
         mask = (mask ^ ((mask | this.seed) ^ mask & 930) + (mid << (acc & 31))) + (hashState - acc - acc * item);
         // Clearing the sign bit before % keeps the bucket key in 0..3.
         int idx = ((Integer.rotateLeft(acc, 19) - mask ^ hashState) & Integer.MAX_VALUE) % 4;
         List<Integer> bucket = buckets.get(idx);
         if (bucket == null) {
            bucket = new ArrayList<>();
            buckets.put(idx, bucket);
         }

         // Stores item XOR the mask just computed. Equal inputs at different positions usually
         // land with different stored values.
         bucket.add(item ^ mask);
      }

      return buckets;
   }

   /**
    * Splits the first 64 characters, in order, into chunks, cutting whenever bits 0 and 2 of a mix
    * of acc, hashSalt and mask are both zero. Joining the chunks restores the prefix, and a null
    * or empty string gives an empty array.
    */
   public String[] chunkByCounter(String s) {
      int hashSalt = this.seed;
      int baseHash = Integer.reverse(hashSalt);
      int acc = 425510017;
      int mask = baseHash ^ 0x195cc481;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder section = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char ch = s.charAt(i);
         int tmp = (hashSalt + hashSalt) * 937;
         int tmp2 = mask ^ tmp;
         // Unsigned shift by seed's low five bits, so a shift of 0 adds tmp2 whole and a shift of
         // 31 adds only its top bit.
         acc += tmp2 >>> (this.seed & 31);

         for(int k = 3; k > 0; --k) {
            // Three passes. Each pass either replaces tmp2 with a byte-reversal mix of hashSalt,
            // which happens only when tmp2 is exactly 17 above hashSalt, or subtracts acc shifted
            // by tmp2's low five bits.
            if (tmp2 - hashSalt == 17) {
               tmp2 = Integer.reverseBytes(hashSalt) ^ hashSalt;
            } else {
               tmp2 -= acc >> (tmp2 & 31);
            }
         }

         mask = tmp2 - (acc >>> (hashSalt & 31));

         // Two rounds that feed mask into acc twice per round and then fold hashSalt into mask.
         for(int k = 0; k < 2; ++k) {
            acc += mask + mask + (Integer.reverseBytes(this.seed) ^ hashSalt);
            mask = (mask ^ hashSalt) + ((hashSalt | hashSalt) ^ hashSalt & 23);
         }

         section.append(ch);
         boolean delim = ((Integer.rotateLeft(acc, 11) ^ hashSalt ^ mask) & 5) == 0;
         if (delim) {
            out.add(section.toString());
            section = new StringBuilder();
         }
      }

      if (section.length() > 0) {
         out.add(section.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Like the array-returning chunkers, but returns the list itself. It reads the first 64
    * characters from last to first and cuts when bits 1 and 2 of the mix are both zero, so joining
    * the list gives the reversed prefix. A null or empty string gives an empty list.
    */
   public List<String> chunkToList(String s) {
      int hashSalt = this.seed;
      int tmpA = Integer.bitCount(hashSalt) ^ 0x195cc5df;
      int tmpB = 425510367;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> result = new ArrayList<>();
      StringBuilder currentChunk = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char charHere = s.charAt(loopLimit - 1 - i);
         // tmpB accumulates from tmpA, hashSalt and seed each position, before the character is
         // read into the state.
         tmpB += (tmpA ^ hashSalt) + (this.seed ^ tmpB);
         int r1 = Integer.rotateLeft(tmpA, tmpA & 31);
         int r2 = (hashSalt + hashSalt) * 283;
         int[] m1 = new int[]{r1, r2};

         for(int k = 0; k < 2; ++k) {
            int h1 = Integer.highestOneBit(m1[k]) ^ hashSalt;
            int h2 = Integer.highestOneBit(m1[k]) ^ hashSalt;
            tmpA -= h1 ^ h2;
         }

         int mix = (tmpB ^ tmpA) + (tmpA & 166 ^ (tmpA | hashSalt));
         // The character is subtracted into hashSalt here and enters again in d1 below, both
         // before the cut test.
         hashSalt += mix - charHere;
         int d1 = mix + ((tmpB ^ charHere) - hashSalt * tmpB);
         tmpA = d1 - (Integer.bitCount(d1) ^ tmpB);
         currentChunk.append(charHere);
         // Mask 6 tests bits 1 and 2. For example, a value of 9 (binary 1001) gives 9 & 6 = 0 and
         // cuts, while 2 gives 2 and does not.
         boolean boundary = ((Integer.rotateLeft(tmpB, 22) + tmpA ^ hashSalt) & 6) == 0;
         if (boundary) {
            result.add(currentChunk.toString());
            currentChunk = new StringBuilder();
         }
      }

      if (currentChunk.length() > 0) {
         result.add(currentChunk.toString());
      }

      return result;
   }

   /**
    * Combines a, b and seed into one int through a four-step compare-and-adjust loop, four
    * multiplicative rounds and a final fold. a is used again after the XOR, so swapping a and b
    * generally changes the result.
    */
   public int combineInts(int a, int b) {
      int hashInput = a ^ b ^ this.seed;
      int hashState = Integer.reverse(hashInput) ^ 0x195cc48d;
      int otherState = 425510029;
      int tmp = 0;

      for(int i = 0; i < 4; ++i) {
         int mask = Integer.rotateLeft(otherState, i & 31);
         // Signed comparison of the rotated otherState with hashInput. The first branch changes
         // hashInput; the other changes otherState. Which one runs each step depends on the values
         // the previous steps left.
         if (mask <= hashInput) {
            int low = Integer.lowestOneBit(hashState) ^ otherState;
            hashInput -= low ^ hashState - a;
         } else {
            int high = Integer.highestOneBit(hashState) ^ hashState;
            otherState += high ^ this.seed + otherState;
         }
      }

      // Each round computes hashState * (1 - seed) with int wraparound, so four rounds multiply by
      // (1 - seed) to the fourth power. With seed 14474, the factor per round is -14473.
      while(tmp < 4) {
         hashState -= this.seed * hashState;
         ++tmp;
      }

      int mixed = hashState ^ (hashState * hashState ^ this.seed * otherState);
      int s = mixed + ((Integer.bitCount(otherState) ^ hashInput) - (hashInput + mixed)) - (a + hashInput) * 869;
      int rot = Integer.rotateLeft(otherState, 9);
      return rot ^ hashInput ^ s;
   }

   /**
    * Returns a new array holding the first 32 inputs, each multiplied by a factor from 1 to 128
    * and divided by |hashSalt| + 1. Both factors are positive, so a value's sign is kept, 0.0
    * stays 0.0, and NaN or infinite inputs stay NaN or infinite. A null array gives an empty one.
    */
   public double[] scaleDoubles(double[] values) {
      int hashState = this.seed;
      int hashSalt = 0x195cc6d5 ^ Integer.reverse(hashState);
      int hashMask = 425510613;
      int count = values == null ? 0 : Math.min(values.length, 32);
      double[] out = new double[count];

      for(int i = 0; i < count; ++i) {
         double val = values[i];
         Double.doubleToLongBits(val);

         // Two rounds. A rotated mask below 7, signed, grows hashState; otherwise hashSalt is
         // rebuilt from hashState and the round number.
         for(int j = 2; j > 0; --j) {
            int mask = hashState & 31;
            int shift = Integer.rotateLeft(hashMask, mask);
            if (shift < 7) {
               hashState += (hashState + hashSalt) * 665;
            } else {
               hashSalt = (hashState + j) * 901;
            }
         }

         int mid = hashMask - ((Integer.reverse(hashMask) ^ hashSalt) - (hashSalt - hashSalt));
         hashMask = mid - (hashSalt + mid);
         hashState = (Integer.highestOneBit(hashMask) ^ hashSalt) + (hashMask - this.seed);
         int[] combos = new int[]{hashState ^ hashMask, hashSalt + hashSalt};

         for(int j = 0; j < 2; ++j) {
            hashState ^= hashState * hashState + combos[j] * hashSalt;
         }

         int rot = Integer.rotateLeft(hashMask, 19);
         int mixed = rot - hashSalt ^ hashState;
         // Converts hashSalt to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
         // rather than a negative value. Example: val 2.0, (mixed & 127) = 3 and hashSalt = -1
         // give 2.0 * 4 / 2 = 4.0.
         out[i] = val * ((mixed & 127) + 1.0) / (Math.abs((double)hashSalt) + 1.0);
      }

      return out;
   }

   /**
    * Returns the last index among the first 32 values whose derived check equals target, or -1 if
    * none matches. target also seeds the state through seed ^ target, so the same array is hashed
    * differently for different targets.
    */
   public int findIndex(int[] values, int target) {
      int hashSeed = this.seed ^ target;
      int hashBase = Integer.reverse(hashSeed) ^ 0x195cc757;
      int hashState = 425510743;
      int n = values == null ? 0 : Math.min(values.length, 32);
      int res = -1;
      int i = 0;

      // The only exit is the return once i reaches n; a match sets res but does not stop the scan.
      while(true) {
         if (i >= n) {
            return res;
         }

         int val = values[i];
         int tmpHash = hashBase ^ (hashState + hashState) * 553;
         int shift = hashSeed & 31;
         Integer.rotateRight(hashSeed, shift);

         for(int k = 0; k < 4; ++k) {
            hashState ^= tmpHash - this.seed;
         }

         // Rotates hashState right by hashSeed's low five bits and folds in the current value
         // through a masked OR/XOR term.
         hashState = Integer.rotateRight(hashState, shift) ^ ((hashState | val) ^ hashState & 702);
         int doubled = tmpHash + (tmpHash + this.seed);
         int comp = doubled ^ (hashState << (hashState & 31)) + (doubled + this.seed) * 967;
         int t = hashState ^ val;
         // Checks whether hashState ^ val equals comp. On a mismatch, hashState is rebuilt from
         // comp; on a match, hashSeed absorbs t instead, which alters the next check.
         if (t != comp) {
            hashState = comp - ((comp + hashState) * 481 + (hashSeed - comp)) ^ hashState;
         } else {
            hashSeed += (hashState | this.seed) ^ hashState & 38 ^ t;
         }

         hashBase = (hashState << (val & 31)) + (this.seed + hashSeed) * 745;
         // A later match overwrites res, which is why the result is the last matching index rather
         // than the first.
         if ((Integer.rotateLeft(hashState, 17) + hashBase ^ hashSeed) == target) {
            res = i;
         }

         ++i;
      }
   }

   /**
    * Copies the map into a new LinkedHashMap, in the source map's iteration order. Each new key is
    * the prefix, then the key's text, then a hex fingerprint from the running state; each value is
    * copied as text. A null map gives an empty map, and the source map is not changed.
    */
   public Map<String, String> rehashMapKeys(Map<String, String> m, String prefix) {
      int hashState = this.seed;
      int hashSalt = 0x195cc674 ^ Integer.bitCount(hashState);
      int hashMask = 425510516;
      Map<String, String> out = new LinkedHashMap<>();
      if (m == null) {
         return out;
      } else {
         // A null prefix behaves like "", so the new key starts directly with the original key
         // text.
         if (prefix == null) {
            prefix = "";
         }

         for(Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null". The key hash below is then
            // that text's hash, and the same applies to null values further down.
            String key0 = String.valueOf(e.getKey());
            int hk = key0.hashCode();
            int x = ((hashState | hashSalt) ^ hashState & 948) - hashMask * hk;

            for(int i = 0; i < 4; ++i) {
               hashState = this.seed ^ x ^ ((x | hashSalt) ^ x & 11);
            }

            int doubled = x + x;
            hashState += (doubled + this.seed) * 429 + (Integer.highestOneBit(this.seed) ^ x);
            hashMask = (doubled + x ^ x >>> (x & 31)) + x;
            // Signed comparison of hashState, rotated right by the key hash's low five bits, with
            // the hash itself; the result decides which of two formulas rebuilds hashSalt.
            if (Integer.rotateRight(hashState, hk & 31) >= hk) {
               hashState = Integer.highestOneBit(hk) ^ doubled;
               hashSalt = doubled ^ doubled * doubled;
            } else {
               hashSalt = doubled + ((hk | hashState) ^ hashState & 8 ^ hashMask - doubled);
            }

            int mixed = Integer.rotateLeft(hashMask, 22);
            int fingerprint = mixed + hashSalt ^ hashState;
            // Integer.toHexString writes the fingerprint as unsigned lowercase hex without leading
            // zeros. For example, -1 gives "ffffffff" and 255 gives "ff", so suffix lengths vary
            // from 1 to 8.
            String suffix = Integer.toHexString(fingerprint);
            String valStr = String.valueOf(e.getValue());
            // The state carries over between entries, so the same key gets a different suffix at a
            // different position. If two entries produce the same new key, the later value
            // replaces the earlier one, and the entry keeps its first position.
            out.put(prefix + key0 + suffix, valStr);
         }

         return out;
      }
   }

   /**
    * Maps each of the first 32 ints to one scrambled int. The state runs on between elements, so
    * an output depends on every earlier input. A null array gives an empty one.
    */
   public int[] scrambleInts(int[] values) {
      int hashState = this.seed;
      int hashSalt = 425510452;
      int mix = Integer.reverseBytes(hashState) ^ 0x195cc634;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int[] out = new int[count];

      for(int i = 0; i < count; ++i) {
         int val = values[i];

         // Four rounds that stir hashState and mix before val is read, so these rounds are driven
         // only by what earlier elements left behind.
         for(int j = 4; j > 0; --j) {
            hashState ^= hashState + mix ^ hashState - hashSalt;
            mix = mix << (hashSalt & 31) ^ hashSalt * hashSalt;
         }

         int base = hashSalt + (mix >> (this.seed & 31));
         // The value enters here bit-reversed, after base has been taken from the pre-value mix.
         mix -= Integer.reverse(val) ^ base;

         for(int j = 0; j < 3; ++j) {
            mix ^= mix ^ hashState;
         }

         // Uses val's low five bits as an arithmetic shift amount, so values that agree in those
         // bits shift base by the same amount.
         int r = base + (base >> (val & 31));
         hashSalt = r + (Integer.highestOneBit(mix) ^ r ^ hashState >>> (this.seed & 31));
         out[i] = Integer.rotateLeft(hashSalt, 28) - mix ^ hashState;
      }

      return out;
   }

   /**
    * Builds a 16-slot histogram over the first 64 characters. Each character adds a weight of 1 to
    * 4 to one slot, so the slot total lies between the character count and four times that count.
    * A null or empty string gives all zeros.
    */
   public int[] histogramHash(String s) {
      int hashState = this.seed;
      int m = 425510100;
      int p = Integer.reverseBytes(hashState) ^ 0x195cc4d4;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      int[] buckets = new int[16];

      for(int i = 0; i < loopLimit; ++i) {
         char ch = s.charAt(i);
         int q = p - ((Integer.bitCount(p) ^ p) + (p ^ m));
         int r = q ^ Integer.rotateLeft(hashState, q & 31);

         for(int k = 2; k > 0; --k) {
            // Two passes, k = 2 then 1. When r * k differs from m, the character is mixed in
            // through a masked OR; otherwise hashState is reduced by terms built from r and k.
            if (r * k != m) {
               hashState += r * r ^ ((hashState | ch) ^ hashState & 972);
            } else {
               hashState -= ((r | k) ^ r & 605) + ((hashState | k) ^ hashState & 234);
            }
         }

         m ^= (m | hashState) ^ m & 651;
         p = hashState >>> (this.seed & 31);

         for(int k = 0; k < 2; ++k) {
            hashState += Integer.rotateLeft(p, m & 31);
         }

         int rot = Integer.rotateLeft(m, 13);
         int rot2 = rot + p;
         // Clears the sign bit before % so the slot is 0..15 even when the mix is negative.
         int idx = ((rot2 ^ hashState) & Integer.MAX_VALUE) % 16;
         // Weight is (p & 3) + 1. For example, p = 6 has low bits 2 and adds 3.
         buckets[idx] += (p & 3) + 1;
      }

      return buckets;
   }

   /**
    * Mixes a, b and seed into m2 and m3, then returns the gcd of |a| and |b|, each offset by 1 to
    * 256, XORed with a fold of m2, m3 and hashSalt.
    */
   public long combinePairLong(int a, int b) {
      int hashBase = a ^ b ^ this.seed;
      int hashSalt = Integer.reverse(hashBase) ^ 0x195cc562;
      int hashOffset = 425510242 - (hashSalt - this.seed ^ 0x6573158);
      int op = hashSalt * hashSalt & 3;
      switch (op) {
         case 0:
         case 2:
            break;
         case 1:
            hashSalt ^= hashBase ^ a;
            break;
         case 3:
            hashBase -= Integer.rotateRight(hashSalt, hashOffset & 31);
            break;
         default:
            hashBase += (hashSalt | hashSalt) ^ hashSalt & 410;
      }

      int m2 = hashBase * hashBase + (hashSalt ^ hashBase);
      int m3 = hashBase + ((m2 | hashSalt) ^ m2 & 741);
      long aLong = (long)a;
      long bLong = (long)b;
      // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the +1 offset keeps both
      // operands at least 1, so the gcd loop never divides by zero.
      long ax = Math.abs(aLong) + (long)(m3 & 255) + 1L;
      long bx = Math.abs(bLong) + (long)(m2 & 255) + 1L;

      // Euclid's algorithm. For example, ax = 9 and bx = 6 go to (6, 3), then (3, 0), and ax ends
      // at 3.
      while(bx != 0L) {
         long t = bx;
         bx = ax % bx;
         ax = t;
      }

      int post = m3 ^ Integer.rotateLeft(m2, 10) ^ hashSalt;
      // The int fold is sign-extended, so a negative post flips all high 32 bits of the gcd.
      return ax ^ (long)post;
   }

   /**
    * Maps each of the first 32 ints to one derived int. The state runs on across elements, so the
    * same value yields different outputs at different positions. A null array gives an empty one.
    */
   public int[] mixArray(int[] arr) {
      int hashState = this.seed;
      int hashSalt = Integer.reverse(hashState) ^ 0x195cc415;
      int hashCons = 425509909;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int val = arr[i];
         // Sets hashCons to 2 * hashCons + val, so each element's value is added on top of a
         // doubled history.
         hashCons += val + hashCons;

         for(int j = 0; j < 4; ++j) {
            // Four rounds. The rare first branch rotates hashCons by itself; otherwise a rotation
            // of hashState is added each round, which amounts to adding it four times.
            if ((hashCons + this.seed) * 189 == hashSalt) {
               hashCons += Integer.rotateLeft(hashCons, hashSalt & 31);
            } else {
               hashCons += Integer.rotateLeft(hashState, this.seed & 31);
            }
         }

         int[] param = new int[4];
         int p1 = Integer.highestOneBit(hashState) ^ hashSalt;
         hashSalt -= p1 ^ hashSalt - hashSalt;
         hashState = Integer.rotateRight(hashState, hashCons & 31);
         param[0] = hashCons ^ hashCons;
         param[1] = hashSalt * hashCons;
         param[2] = hashSalt >> (hashSalt & 31);
         param[3] = hashState * hashState;

         // Adds the set-bit counts of the four derived terms into hashSalt, each followed by
         // hashState - hashCons.
         for(int j = 0; j < 4; ++j) {
            hashSalt ^= Integer.bitCount(param[j]);
            hashSalt += hashState - hashCons;
         }

         int sum = Integer.lowestOneBit(hashCons);
         int marker = hashState ^ sum;
         int switchVal = (hashSalt | hashCons) ^ hashSalt & 406;
         hashSalt += marker - switchVal;
         int rot = Integer.rotateLeft(hashCons, 14);
         int mixed = rot ^ hashState ^ hashSalt;
         out[i] = mixed;
      }

      return out;
   }

   /**
    * Folds hi, lo and seed into combined and afterSeed, then returns the gcd of |hi| and |lo|,
    * each offset by 1 to 256, XORed with a last mix. The offsets keep both operands at least 1, so
    * the remainder loop always ends.
    */
   public long foldPair(int hi, int lo) {
      int combined = hi ^ lo ^ this.seed;
      int payload = Integer.bitCount(combined) ^ 0x195cc701;
      int base = 0x195cc701 ^ combined * combined + (425510657 + payload) * 323;
      int t1 = base + ((base << (payload & 31)) + (Integer.reverseBytes(payload) ^ base));
      int loop = 3;

      while(loop > 0) {
         --loop;
         int step = combined ^ Integer.rotateLeft(combined, combined & 31) + payload * combined;
         combined = step - (step + t1);
      }

      // Replaces combined with seed * payload only when combined minus t1 equals hi exactly;
      // otherwise combined keeps its value from the loop.
      if (combined - t1 == hi) {
         combined = this.seed * payload;
      } else {
         Integer.lowestOneBit(this.seed);
      }

      int afterSeed = combined - this.seed;
      int diffSeed = payload - (afterSeed * this.seed + (Integer.highestOneBit(this.seed) ^ afterSeed));
      long aL = (long)hi;
      long bL = (long)lo;
      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648.
      long xx = Math.abs(aL) + (long)(combined & 255) + 1L;
      long yy = Math.abs(bL) + (long)(afterSeed & 255) + 1L;

      // Euclid's algorithm leaves the gcd in xx.
      while(yy != 0L) {
         long t = yy;
         yy = xx % yy;
         xx = t;
      }

      int rot5 = combined ^ Integer.rotateLeft(afterSeed, 6) - diffSeed;
      return xx ^ (long)rot5;
   }

   /**
    * Digests up to 16 rows and up to 16 columns per row, in row-major order, into a 64-bit value.
    * Null rows are skipped, rows may differ in length, and a null matrix returns the digest of the
    * starting state.
    */
   public long digestMatrix(int[][] mat) {
      int hashSalt = this.seed;
      int tmpH = Integer.reverseBytes(hashSalt) ^ 0x195cc433;
      int q = 425509939;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] row = mat[i];
         if (row != null) {
            int cols = Math.min(row.length, 16);

            for(int j = 0; j < cols; ++j) {
               int v = mat[i][j];
               int b = tmpH - (hashSalt - v - (q + v) * 775);
               // Addition binds tighter than &, so this is (v + b) & 3. For example, v = 5 and b =
               // 2 give 7 & 3 = 3, which falls to the default case.
               int flag = v + b & 3;
               switch (flag) {
                  case 0:
                     hashSalt ^= q ^ b;
                     break;
                  case 1:
                     // Case 1 replaces b with a reversal of seed XOR hashSalt, discarding this
                     // cell's value from b. The cell still affects hashSalt through earlier steps.
                     b = Integer.reverse(this.seed) ^ hashSalt;
                     break;
                  default:
                     break;
               }

               int idx = hashSalt & 31;
               int rot1 = b + (Integer.rotateRight(b, idx) ^ hashSalt + hashSalt);
               q = rot1 >> idx ^ rot1 + this.seed;
               tmpH = rot1 - (rot1 + rot1 + (Integer.reverseBytes(this.seed) ^ q));

               for(int k = 0; k < 2; ++k) {
                  // Two passes comparing q, shifted arithmetically by tmpH's low five bits, with
                  // tmpH. One branch grows hashSalt; the other rebuilds tmpH.
                  if (q >> (tmpH & 31) >= tmpH) {
                     hashSalt += (tmpH + hashSalt) * 191;
                  } else {
                     tmpH = ((tmpH | q) ^ q & 117) - (hashSalt + hashSalt) * 869;
                  }
               }
            }
         }
      }

      int rot3 = Integer.rotateLeft(q, 7);
      int high = rot3 + tmpH ^ hashSalt;
      // The high word holds the final mix, and the low word holds q masked to 32 bits, so sign
      // extension of q cannot disturb the high word.
      return (long)high << 32 ^ (long)q & 4294967295L;
   }

   /**
    * Returns a new LinkedHashMap whose keys are the prefix, the key text and a hex fingerprint,
    * and whose values are the original values as text. The fingerprint comes from state that
    * advances once per entry. A null map gives an empty map, and a null prefix behaves like "".
    */
   public Map<String, String> rehashMapValues(Map<String, String> m, String prefix) {
      int hashState = this.seed;
      int tmpCode = Integer.reverseBytes(hashState) ^ 0x195cc455;
      int baseHash = 425509973;
      Map<String, String> out = new LinkedHashMap<>();
      if (m == null) {
         return out;
      } else {
         if (prefix == null) {
            prefix = "";
         }

         for(Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int mixed = baseHash >> (hashState & 31);

            // Three passes. tmpCode grows by mixed, shifted by hashState's low five bits, unless
            // the doubled-and-scaled hashState equals tmpCode; in that case hashState grows
            // instead.
            for(int i = 0; i < 3; ++i) {
               int prod = (hashState + hashState) * 221;
               if (prod != tmpCode) {
                  tmpCode += mixed >> (hashState & 31);
               } else {
                  hashState += this.seed + hashState;
               }
            }

            int secondComp = (hashState + hashState) * 555;
            // baseHash is rebuilt from this entry's mix and carries into the next entry's starting
            // mixed value.
            baseHash = mixed - secondComp - this.seed;
            int rot = Integer.rotateLeft(baseHash, 18);
            int fold = hashState ^ tmpCode;
            int fingerprint = fold ^ rot;
            String val = String.valueOf(e.getValue());
            // A null key or value becomes the text "null". If two entries yield the same new key,
            // the later value replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(fingerprint), val);
         }

         return out;
      }
   }

   /**
    * Derives one int per input among the first 32, with state carried over between elements. A
    * null array gives an empty one.
    */
   public int[] deriveInts(int[] src) {
      int hashState = this.seed;
      int tmpVal = 0x195cc627 ^ Integer.bitCount(hashState);
      int n = src == null ? 0 : Math.min(src.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int val = src[i];
         int rot = tmpVal + Integer.rotateLeft(hashState, 7);
         int diff = rot + (rot - this.seed);
         // The value is added just before the multiply by 615, so it is scaled together with the
         // rest of the mix.
         tmpVal = ((diff ^ (hashState ^ 0x195cc627) - ((this.seed | diff) ^ diff & 44)) + val) * 615;

         for(int j = 4; j > 0; --j) {
            int prod = (this.seed + tmpVal) * 363;
            // Four passes. When the scaled sum of seed and tmpVal is at least hashState, signed,
            // tmpVal moves; otherwise hashState is rebuilt from tmpVal and the round number.
            if (prod >= hashState) {
               tmpVal += (hashState ^ 0x195cc627) - (Integer.reverse(425510439) ^ hashState);
            } else {
               hashState = (tmpVal + j) * 713;
            }
         }

         out[i] = Integer.rotateLeft(425510439, 5) - tmpVal ^ hashState;
      }

      return out;
   }

   /**
    * Generates a list of 64-bit values whose length is n clamped to 0..64: n = -3 gives an empty
    * list and n = 100 gives 64 values. The unclamped n still seeds the state through seed ^ n, so
    * n = 64 and n = 100 yield the same length but different values.
    */
   public List<Long> expandToLongs(int n) {
      int len = Math.min(64, Math.max(0, n));
      int state = this.seed ^ n;
      int rev = Integer.bitCount(state);
      rev ^= 0x195cc74c;
      int hi = 425510732;
      List<Long> res = new ArrayList<>();

      for(int i = 0; i < len; ++i) {
         // pos counts down from len - 1 to 0, so the first list entry is built for the highest
         // position.
         int pos = len - 1 - i;
         int mixM = pos;
         mixM *= hi;
         mixM ^= rev;
         int mixedHi = this.seed | hi;
         int lowBits = hi & 213;
         hi += mixedHi ^ lowBits;
         int mi = mixM - (mixM ^ hi);

         for(int j = 2; j > 0; --j) {
            int shift = mi & 31;
            int shr = state >>> shift;
            // Unsigned shift. The first branch runs when the shifted state exceeds 22, which
            // includes every state with its top bit set when the shift is small.
            if (shr > 22) {
               state += (Integer.reverse(mi) ^ state) - (this.seed + hi) * 219;
            } else {
               hi ^= (hi << shift) - ((state | hi) ^ state & 572);
            }
         }

         rev = mi ^ (hi ^ pos) + (Integer.lowestOneBit(pos) ^ hi);
         long upper = (long)(Integer.rotateLeft(hi, 31) + rev ^ state);
         // The upper word holds the mix, and the lower word holds hi masked to 32 bits, so hi's
         // sign cannot spill into the upper word.
         long val = (upper << 32) ^ (long)hi & 4294967295L;
         res.add(val);
      }

      return res;
   }

   /**
    * Returns the last index among the first 32 elements whose derived check equals target, or -1.
    * The scan continues after a match, and target seeds the state through seed ^ target.
    */
   public int indexOfMatch(int[] arr, int target) {
      int state = this.seed ^ target;
      int checksum = Integer.bitCount(state);
      checksum ^= 0x195cc64d;
      int magic = 425510477;
      int run = arr == null ? 0 : Math.min(arr.length, 32);
      int res = -1;

      for(int i = 0; i < run; ++i) {
         int val = arr[i];
         int pos = checksum - ((magic | magic) ^ magic & 259 ^ (magic ^ val));
         // Each element moves state by val - magic before the four inner rounds, so equal values
         // at different positions still see different states.
         state -= magic - val;

         for(int j = 4; j > 0; --j) {
            // Four rounds. Each sets pos to 2 * pos - state and then XORs a mix of pos into state,
            // so pos and state feed each other.
            pos += pos - state;
            state ^= pos * magic + (pos >> (this.seed & 31));
         }

         checksum = pos + state;
         magic = Integer.rotateRight(magic, checksum & 31) ^ ((checksum | magic) ^ checksum & 377);
         // A hit overwrites res, so later matches win.
         if ((Integer.rotateLeft(magic, 29) ^ state ^ checksum) == target) {
            res = i;
         }
      }

      return res;
   }

   /**
    * Counts into six slots: each of the first min(length, 64) positions, walked from the end, adds
    * a weight of 1 to 4 to one slot, so the slot total lies between that count and four times it.
    * A null or empty string gives all zeros.
    */
   public int[] countBuckets(String s) {
      int hashState = this.seed;
      int hashMask = 425510755;
      int hashSalt = Integer.reverse(hashState) ^ 0x195cc763;
      int i = 0;
      if (s == null) {
         s = "";
      }

      int len = Math.min(s.length(), 64);
      int[] buckets = new int[6];

      while(i < len) {
         s.charAt(len - 1 - i);
         hashMask -= (hashState + hashSalt) * 903;
         hashSalt = hashSalt - (hashState ^ hashMask) + this.seed * hashState;

         for(int k = 0; k < 2; ++k) {
            // Two passes comparing hashMask - k with hashSalt, signed. One branch trims hashSalt;
            // the other trims hashMask by a rotated hashState term.
            if (hashMask - k >= hashSalt) {
               hashSalt -= (hashMask | hashState) ^ hashMask & 215;
            } else {
               hashMask -= Integer.rotateLeft(hashState, hashState & 31) ^ this.seed * hashState;
            }
         }

         int rot = Integer.rotateLeft(hashMask, 9);
         int idx = (rot + hashSalt ^ hashState) & Integer.MAX_VALUE;
         // The sign bit was cleared on the previous line, so the slot is 0..5.
         idx %= 6;
         // Weight is (hashSalt & 3) + 1. For example, hashSalt = -1 has low bits 3 and adds 4.
         buckets[idx] += (hashSalt & 3) + 1;
         ++i;
      }

      return buckets;
   }

   /**
    * Visits the first 32 values from last to first and files each, XORed with the running n, under
    * a key from 0 to 13. The map is a LinkedHashMap, so keys come back in the order their buckets
    * were first created, not in numeric order.
    */
   public Map<Integer, List<Integer>> groupByMod14(int[] values) {
      int hashState = this.seed;
      int hashSalt = Integer.reverse(hashState);
      int baseHash = 425510446;
      int n = hashSalt ^ 0x195cc62e;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> res = new LinkedHashMap<>();

      for(int i = 0; i < count; ++i) {
         int val = values[count - 1 - i];
         int rev1 = hashState | hashState;
         rev1 = rev1 ^ hashState & 617;
         int shift1 = hashState << (n & 31);
         int mul = hashState * val;
         // All three terms are bit-reversed and folded into n together with baseHash; mul brings
         // the current value in as hashState * val.
         int[] rs = new int[]{rev1, shift1, mul};

         for(int j = 0; j < rs.length; ++j) {
            int rv = Integer.reverse(rs[j]);
            n ^= rv ^ baseHash;
         }

         int rot = Integer.rotateRight(hashState, n & 31);
         int add = baseHash + (this.seed + baseHash ^ rot);
         int prod2 = (add + val) * 397;
         // The value enters again through its highest set bit and through prod2, after n has
         // already absorbed it.
         hashState += Integer.highestOneBit(val) ^ hashState ^ prod2;
         baseHash = add ^ (Integer.lowestOneBit(add) ^ add ^ Integer.rotateLeft(hashState, val & 31));
         // Clearing the sign bit before % 14 keeps the key in 0..13.
         int idx = (Integer.rotateLeft(baseHash, 26) - n ^ hashState) & Integer.MAX_VALUE;
         idx %= 14;
         List<Integer> bucket = res.get(idx);
         if (bucket == null) {
            bucket = new ArrayList<>();
            res.put(idx, bucket);
         }

         bucket.add(val ^ n);
      }

      return res;
   }

   /**
    * Files each of the first 32 values, in input order, XORed with the running mask, under a key
    * from 0 to 12. The map is a TreeMap, so keys come back ascending, and only keys that received
    * values appear.
    */
   public Map<Integer, List<Integer>> groupByMod13(int[] values) {
      int hashSalt = this.seed;
      int acc = 425510722;
      int mask = Integer.reverseBytes(hashSalt) ^ 0x195cc742;
      int n = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> res = new TreeMap<>();

      for(int i = 0; i < n; ++i) {
         int val = values[i];

         // Four rounds driven by mask, hashSalt and acc only; the current value does not enter
         // until the stored XOR, so the bucket key depends on position and earlier state.
         for(int j = 0; j < 4; ++j) {
            int alt = mask ^ ((this.seed | hashSalt) ^ hashSalt & 207) - Integer.rotateRight(mask, hashSalt & 31);
            mask = alt - (Integer.rotateRight(alt, alt & 31) - (alt - acc));
         }

         int zero = acc - acc;
         int tmp = hashSalt - (mask * mask + zero);
         hashSalt = (tmp ^ (tmp + tmp) * 13) + (acc + mask - Integer.rotateLeft(acc, acc & 31));
         acc += zero - (acc + hashSalt) * 953;

         for(int j = 3; j > 0; --j) {
            int chk = (hashSalt | this.seed) ^ hashSalt & 687;
            // Three passes comparing a masked mix of hashSalt with hashSalt itself, signed. One
            // branch pulls acc down; the other adds a masked OR term to acc.
            if (chk < hashSalt) {
               acc -= acc + hashSalt - (this.seed ^ acc);
            } else {
               acc += (acc | mask) ^ acc & 359;
            }
         }

         int rott = Integer.rotateLeft(acc, 21);
         int idx = (rott ^ hashSalt ^ mask) & Integer.MAX_VALUE;
         // The sign bit was cleared just above, so the key is 0..12.
         idx %= 13;
         List<Integer> bucket = res.get(idx);
         if (bucket == null) {
            bucket = new ArrayList<>();
            res.put(idx, bucket);
         }

         bucket.add(val ^ mask);
      }

      return res;
   }

   /**
    * Reads the first 64 characters from last to first and cuts when bits 1 and 2 of the mix are
    * both zero. Joining the chunks gives the reversed prefix, and a null or empty string gives an
    * empty array.
    */
   public String[] chunkMixed(String s) {
      int hashState = this.seed;
      int hashSalt = Integer.reverseBytes(hashState) ^ 0x195cc540;
      int hashMask = 425510208;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char ch = s.charAt(loopLimit - 1 - i);
         int some = hashSalt ^ hashMask >>> (hashState & 31);
         int loop = 1;

         for(int j = loop; j > 0; --j) {
            // The inner loop runs once. It folds the character into hashMask when hashMask exceeds
            // seed by more than 1, and otherwise shrinks hashState by a shifted copy of some.
            if (hashMask - this.seed > 1) {
               hashMask -= ((hashMask | ch) ^ hashMask & 939) - (this.seed + hashState) * 179;
            } else {
               int shift = some << (some & 31);
               hashState -= shift;
            }
         }

         for(int j = 0; j < 2; ++j) {
            int mul = (hashMask + j) * 551;
            if (mul == 24) {
               hashMask += (hashMask ^ hashMask) + (Integer.lowestOneBit(hashMask) ^ hashState);
            } else {
               // Two passes that normally subtract some, unsigned-shifted right by 0 and then by
               // 1, from hashMask.
               hashMask -= some >>> (j & 31);
            }
         }

         hashSalt = some - (this.seed * some - ((hashMask | hashMask) ^ hashMask & 299));
         // XORing hashMask with itself and ch leaves hashMask equal to the character code, for
         // example 65 for 'A', before the cut test and the next character.
         hashMask ^= hashMask ^ ch;
         current.append(ch);
         boolean cut = ((Integer.rotateLeft(hashMask, 15) + hashSalt ^ hashState) & 6) == 0;
         if (cut) {
            chunks.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         chunks.add(current.toString());
      }

      return chunks.toArray(new String[chunks.size()]);
   }

   /**
    * Returns the last index among the first 32 elements whose derived check equals target, or -1.
    * The scan never stops early, and target seeds hashState through seed ^ target.
    */
   public int lastMatchIndex(int[] arr, int target) {
      int hashState = this.seed ^ target;
      int acc = 425510150;
      int mask = Integer.reverseBytes(hashState) ^ 0x195cc506;
      int run = arr == null ? 0 : Math.min(arr.length, 32);
      int res = -1;

      for(int i = 0; i < run; ++i) {
         int val = arr[i];
         int inner = mask - ((acc | mask) ^ acc & 447);
         int sum = this.seed * inner - Integer.rotateLeft(hashState, acc & 31);

         // Four rounds, k = 3 down to 0. Each XORs a set-bit-count term into hashState and adds a
         // masked mix that includes the byte-reversed round number into sum.
         for(int k = 3; k >= 0; --k) {
            hashState ^= (Integer.bitCount(this.seed) ^ hashState) + (hashState - inner);
            sum += (inner | hashState) ^ inner & 710 ^ (Integer.reverseBytes(k) ^ hashState);
         }

         acc = (sum + inner) * 117;

         // Four passes, k = 4 down to 1. When hashState - inner is below k, inner changes;
         // otherwise acc is reset to seed + hashState.
         for(int k = 4; k > 0; --k) {
            if (hashState - inner < k) {
               inner += (acc >>> (this.seed & 31)) - (inner << (acc & 31));
            } else {
               acc = this.seed + hashState;
            }
         }

         int mixed = inner ^ Integer.rotateRight(acc, acc & 31);
         mask = mixed - (mixed - acc ^ this.seed * acc);
         // A later match overwrites res, which makes this the last matching index.
         if ((Integer.rotateLeft(acc, 10) - mask ^ hashState) == target) {
            res = i;
         }
      }

      return res;
   }

   /**
    * Scrambles one int with seed in a fixed three-round mix. x enters in several places: the
    * starting state, the OR term, a rotation amount, its bit count and a product, so single-bit
    * changes in x reach the output through more than one path.
    */
   public int mixSingle(int x) {
      int hashState = this.seed ^ x;
      int hashMask = 425510617;
      int hashSalt = Integer.reverseBytes(hashState) ^ 0x195cc6d9;
      // Precomputes pre from hashState, seed and an arithmetic shift of hashState by seed's low
      // five bits; each of the three rounds reuses it.
      int pre = hashState - (hashState - this.seed + (hashState >> (this.seed & 31)));

      for(int i = 0; i < 3; ++i) {
         hashSalt ^= (pre | x) ^ pre & 956 ^ ((pre | hashSalt) ^ pre & 610);
         hashMask ^= (pre ^ i) + Integer.rotateRight(hashMask, i & 31);
      }

      int diff = hashSalt - ((Integer.bitCount(hashMask) ^ hashMask) - Integer.rotateRight(hashSalt, x & 31));
      int mixed = hashMask + ((Integer.bitCount(x) ^ pre) - diff * x);
      int folded = diff ^ mixed + mixed;
      int rot = Integer.rotateLeft(mixed, 20);
      return rot ^ pre ^ folded + (x + folded + ((mixed | mixed) ^ mixed & 858));
   }

   /**
    * Mixes hi, lo and seed into one int. hi is used again on its own in scaled, so swapping hi and
    * lo generally changes the result.
    */
   public int mixPair(int hi, int lo) {
      int mixed = lo ^ hi ^ this.seed;
      int acc = 0x195cc785 ^ Integer.reverse(mixed);
      int prod = acc * mixed;
      Integer.reverseBytes(mixed);

      for(int i = 0; i < 4; ++i) {
         // Four rounds that XOR into acc a masked OR of prod and acc plus mixed, unsigned-shifted
         // by seed's low five bits.
         acc ^= (prod | acc) ^ prod & 687 ^ mixed >>> (this.seed & 31);
      }

      int base = acc + ((mixed | this.seed) ^ mixed & 323);
      int state = mixed ^ ((this.seed | base) ^ base & 361);
      Integer.reverse(state);
      int scaled = hi * state;

      // Three passes, k = 2, 1, 0, comparing a fixed masked value of base with k. A pass whose k
      // differs subtracts a byte-swap mix of scaled; a pass that matches adds base and state
      // instead.
      for(int k = 2; k >= 0; --k) {
         if (((base | base) ^ base & 142) != k) {
            state -= Integer.reverseBytes(scaled) ^ scaled;
         } else {
            state += base + state - this.seed * scaled;
         }
      }

      int rot = Integer.rotateLeft(scaled, 22);
      return rot ^ state ^ base;
   }

   /**
    * Digests up to 16 rows into a 64-bit value, reading each row's first min(length, 16) cells
    * from right to left. Null rows are skipped and a null matrix returns the digest of the
    * starting state.
    */
   public long digestRows(int[][] mat) {
      int hashState = this.seed;
      int hashSalt = Integer.bitCount(hashState);
      hashSalt ^= 0x195cc6c8;
      int mix = 425510600;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for(int i = 0; i < rows; ++i) {
         int[] arr = mat[i];
         if (arr != null) {
            int cols = Math.min(arr.length, 16);

            for(int j = 0; j < cols; ++j) {
               int val = mat[i][cols - 1 - j];
               // The ternary picks one of two subtrahends, depending on whether seed ^ hashSalt
               // exceeds hashState as a signed value; only the first one multiplies the cell value
               // into the mix.
               int t = hashState + ((hashSalt ^ hashState) - (((this.seed ^ hashSalt) > hashState ? mix - mix * val - (hashSalt << (hashSalt & 31)) : mix + (mix + hashState)) + hashSalt));
               int u = (t | val) ^ t & 797;

               for(int k = 2; k > 0; --k) {
                  int step;
                  // Two passes. The first branch runs only when (u + t) * 35 equals u under int
                  // wraparound; otherwise t is rebuilt from seed and u. Each pass then subtracts
                  // step from t.
                  if ((u + t) * 35 == u) {
                     step = t ^ hashSalt;
                  } else {
                     t = (this.seed | u) ^ u & 560;
                     step = u + u;
                  }

                  t -= step;
               }

               hashState = t - (u * t ^ Integer.rotateRight(t, this.seed & 31));
               // Unsigned shift, so mix is never sign-filled; a shift of 31 leaves mix as 0 or 1.
               mix = (u ^ u + hashSalt) >>> (hashState & 31);
            }
         }
      }

      int xors = Integer.rotateLeft(mix, 4);
      int sums = xors - hashSalt ^ hashState;
      // The high word holds the final fold, and the low word holds mix masked to 32 bits.
      return (long)sums << 32 ^ (long)mix & 4294967295L;
   }

   /**
    * Mixes hi, lo and seed into res and swapped, then returns the gcd of |hi| and |lo|, each
    * offset by 1 to 256, XORed with a fold of res, basePrime and swapped.
    */
   public long foldLong(int hi, int lo) {
      int combined = hi ^ lo ^ this.seed;
      int swapped = Integer.reverseBytes(combined) ^ 0x195cc51d;
      // Addition binds tighter than &, so this switches on (swapped + hi) & 3. Cases 0 and 1
      // adjust swapped, and 2 and 3 fall to the default, which adjusts combined.
      switch (swapped + hi & 3) {
         case 0:
            swapped += swapped ^ hi;
            break;
         case 1:
            swapped ^= swapped - 425510173;
            break;
         default:
            combined ^= 425510173 - this.seed ^ (Integer.reverseBytes(combined) ^ 0x195cc51d);
      }

      // Depends only on seed, so it is the same on every call until seed changes.
      int basePrime = (425510173 + this.seed) * 601;
      int res = combined - (combined + swapped) * 875 ^ ((basePrime + basePrime) * 757 ^ (swapped + basePrime) * 425);
      long aL = (long)hi;
      long bL = (long)lo;
      long xa = Math.abs(aL) + (long)(res & 255) + 1L;
      long xb = Math.abs(bL) + (long)(basePrime & 255) + 1L;

      // Euclid's algorithm. Both operands start at least 1, so the loop ends with the gcd in xa.
      while(xb != 0L) {
         long t = xb;
         xb = xa % xb;
         xa = t;
      }

      return xa ^ (long)(res ^ Integer.rotateLeft(basePrime, 30) ^ swapped);
   }

   /**
    * Produces one output byte per input byte among the first 32, mixed with the seed argument and
    * the seed field. The state runs on between bytes, so equal bytes at different positions give
    * different outputs. A null array gives an empty one.
    */
   public byte[] xorBytes(byte[] bytes, int seed) {
      int mixed = seed ^ this.seed;
      Integer.bitCount(mixed);
      int count = bytes == null ? 0 : Math.min(bytes.length, 32);
      byte[] res = new byte[count];
      int state = 425510093;

      for(int i = 0; i < count; ++i) {
         // Java bytes are signed, so 0x80 arrives as -128 and sign-extends into b before mixing.
         int b = bytes[i];
         state += (mixed | b) ^ mixed & 473 ^ mixed * b;
         int seq = state - b;
         // The shift binds tighter than &, so m is the two bits of state just above the
         // shifted-out part, and it picks one of four updates to mixed or seq.
         int m = state >>> (seq & 31) & 3;
         switch (m) {
            case 0:
               mixed ^= Integer.rotateLeft(seq, state & 31);
               break;
            case 1:
               mixed ^= mixed + state - (seq + seq) * 137;
               break;
            case 2:
               mixed -= Integer.rotateLeft(seq, this.seed & 31) - (Integer.reverseBytes(state) ^ state);
               break;
            default:
               seq = state - mixed + Integer.rotateRight(seq, b & 31);
         }

         int outer = mixed + seq ^ seq;
         // The byte cast keeps only the low eight bits; for example, 0x1FF becomes (byte) -1.
         res[i] = (byte)(mixed ^ Integer.rotateLeft(state, 20) - outer);
      }

      return res;
   }

   /**
    * Copies the map into a new LinkedHashMap in source order. Each new key is the prefix, the key
    * text and a hex fingerprint; each value is copied as text. The fingerprint depends on the
    * key's hash and on state carried over from earlier entries. A null map gives an empty map, and
    * a null prefix behaves like "".
    */
   public Map<String, String> prefixHashKeys(Map<String, String> src, String pfx) {
      int hashState = this.seed;
      int tmpA = Integer.reverseBytes(hashState) ^ 0x195cc5b9;
      int tmpB = 425510329;
      Map<String, String> out = new LinkedHashMap<>();
      if (src == null) {
         return out;
      } else {
         if (pfx == null) {
            pfx = "";
         }

         for(Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Signed comparison. Only the first branch adds the key hash into tmpB; the other only
            // grows tmpA from itself and seed.
            if ((hashState ^ tmpA) < tmpB) {
               tmpA ^= tmpB ^ tmpA ^ tmpA - hashState;
               tmpB += h;
            } else {
               tmpA += (tmpA ^ this.seed) + (this.seed + tmpA);
            }

            int s1 = tmpB ^ tmpA - tmpB;
            tmpB = s1 + ((this.seed ^ tmpA) + Integer.rotateLeft(s1, tmpA & 31)) ^ tmpA * tmpA;
            int inner = hashState - (tmpB ^ tmpA);

            // Four passes. While tmpA squared, with int wraparound, exceeds inner, inner decreases
            // by seed * tmpA; otherwise tmpA is rebuilt from tmpB and inner.
            for(int i = 4; i > 0; --i) {
               if (tmpA * tmpA > inner) {
                  inner += tmpB - tmpB - this.seed * tmpA;
               } else {
                  tmpA = tmpB + inner;
               }
            }

            // The key hash's low five bits set the shift of tmpB, so keys whose hashes agree there
            // get the same shift.
            hashState = inner ^ tmpB + inner + (tmpB << (h & 31));
            int outer = Integer.rotateLeft(tmpB, 30);
            // A null key or value becomes the text "null"; a repeated new key keeps the later
            // value.
            out.put(pfx + key + Integer.toHexString(outer ^ hashState ^ tmpA), String.valueOf(e.getValue()));
         }

         return out;
      }
   }

   /**
    * Digests up to 16 rows into a 64-bit value, reading each row's first min(length, 16) cells
    * from right to left and skipping null rows. The local variable named seed shadows the field,
    * so this.seed is the field while plain seed is a running state that starts from a constant.
    */
   public long digestMatrixAlt(int[][] mat) {
      int hashSalt = this.seed;
      int tmpCode = Integer.bitCount(hashSalt);
      int seed = 425510525;
      tmpCode ^= 0x195cc67d;
      int rows = mat == null ? 0 : Math.min(mat.length, 16);

      for(int r = 0; r < rows; ++r) {
         int[] m = mat[r];
         if (m != null) {
            int cols = Math.min(m.length, 16);

            for(int c = 0; c < cols; ++c) {
               int v = mat[r][cols - 1 - c];
               int yy = seed + seed;
               // The branch depends only on the running local seed, not on the current cell. The
               // cell v enters through a rotation amount in case 1 and through the unsigned shift
               // at the end of the cell's work.
               int switchVal = yy * 689 & 3;
               switch (switchVal) {
                  case 0:
                     seed ^= tmpCode << (this.seed & 31);
                     break;
                  case 1:
                     hashSalt = Integer.rotateLeft(hashSalt, v & 31);
                     break;
                  case 2:
                     hashSalt = yy * 593;
                     break;
                  case 3:
                     hashSalt -= this.seed ^ tmpCode;
                     break;
                  default:
                     tmpCode = hashSalt - tmpCode ^ (seed ^ hashSalt);
               }

               int t = tmpCode ^ (this.seed ^ seed);
               hashSalt += seed >>> (seed & 31);

               // Runs exactly once per cell, folding the field seed into the local seed and
               // growing t.
               for(int i = 1; i > 0; --i) {
                  seed += (this.seed | seed) ^ seed & 985;
                  t += (hashSalt + t) * 57;
               }

               int u = ((seed | hashSalt) ^ seed & 935) + (t + this.seed);
               tmpCode = (u << (u & 31)) + (u >>> (v & 31)) ^ u;
            }
         }
      }

      int h = Integer.rotateLeft(seed, 19);
      h = h ^ hashSalt ^ tmpCode;
      // The high word holds the final mix, and the low word holds the local seed masked to 32
      // bits.
      return (long)h << 32 ^ (long)seed & 4294967295L;
   }

   /**
    * Digests up to the first 32 longs, visited from last to first, into a 64-bit value. A null or
    * empty array returns the digest of the starting state.
    */
   public long digestLongArray(long[] arr) {
      int hashState = this.seed;
      int acc = 425510463;
      int hashSalt = Integer.reverseBytes(hashState) ^ 0x195cc63f;
      int n = arr == null ? 0 : Math.min(arr.length, 32);

      for(int i = 0; i < n; ++i) {
         long val = arr[n - 1 - i];
         // Folds the 64-bit value to 32 bits by XORing its high half into its low half. For
         // example, 0x0000000500000003 gives 5 ^ 3 = 6.
         int folded = (int)(val ^ val >>> 32);
         Integer.bitCount(hashState);

         // Each round sets acc to 2 * acc + hashState. With hashState = 0, four rounds multiply
         // acc by 16.
         for(int j = 0; j < 4; ++j) {
            acc += acc + hashState;
         }

         int mid = hashSalt - (hashState - acc) - ((acc + acc) * 459 - (hashState ^ acc));
         hashState -= Integer.rotateLeft(acc, mid & 31);

         for(int j = 2; j > 0; --j) {
            // The folded value enters only here, byte-reversed, in each of the two rounds.
            acc += Integer.reverseBytes(folded) ^ acc;
            hashState += (mid + acc) * 689 - (mid ^ acc);
         }

         hashSalt = mid + mid + mid;
      }

      int v2 = Integer.rotateLeft(acc, 28);
      int mixed = v2 + hashSalt ^ hashState;
      // Places the mix in the high word and acc, masked to 32 bits, in the low word.
      return (long)mixed << 32 ^ (long)acc & 4294967295L;
   }

   /**
    * Derives one int per input among the first 32 and returns those derived ints sorted. The input
    * values themselves are not what gets sorted, and the input array is left untouched. A null
    * array gives an empty one.
    */
   public int[] sortInts(int[] arr, boolean descending) {
      int hashState = this.seed;
      int acc = 425510300;
      int hashSalt = Integer.reverse(hashState) ^ 0x195cc59c;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      int[] out = new int[n];

      for(int i = 0; i < n; ++i) {
         int val = arr[i];
         int left = hashSalt ^ hashSalt - this.seed;
         int right = acc - (hashState + this.seed);
         int lower;
         int upper;
         // Signed comparison of a scaled sum with hashState; it chooses how left, lower and upper
         // are formed before they are folded into acc.
         if ((hashState + left) * 813 > hashState) {
            left = (hashState + this.seed) * 153 + (hashState - val);
            lower = (right | this.seed) ^ right & 733;
            upper = (left + hashState) * 347;
         } else {
            right *= hashState;
            lower = left | this.seed;
            upper = left & 787;
         }

         hashSalt = left + ((left | hashState) ^ left & 322);
         acc = (this.seed ^ hashSalt) + Integer.rotateLeft(right + (lower ^ upper), hashState & 31);
         // The low two bits of hashState ^ acc choose one final adjustment; case 2 changes
         // hashState only and leaves acc as it was.
         switch ((hashState ^ acc) & 3) {
            case 0:
               acc -= acc - this.seed ^ val + hashState;
               break;
            case 1:
               hashSalt ^= (hashState + acc) * 851;
               break;
            case 2:
               hashState ^= val;
               break;
            default:
               acc -= hashSalt ^ hashState;
         }

         // Fills out in input order; sorting happens only after every element has been derived,
         // since the state depends on input order.
         out[i] = Integer.rotateLeft(acc, 13) - hashSalt ^ hashState;
      }

      // selection sort; largest first when descending
      for(int p = 0; p < n; ++p) {
         int best = p;

         for(int k = p + 1; k < n; ++k) {
            // Strict comparisons keep the earliest of equal extremes. Equal ints are
            // indistinguishable, so the unstable order does not matter.
            boolean cond = descending ? out[k] > out[best] : out[k] < out[best];
            if (cond) {
               best = k;
            }
         }

         // Swaps even when best equals p, which leaves the array unchanged in that case.
         int swap = out[p];
         out[p] = out[best];
         out[best] = swap;
      }

      return out;
   }

   /**
    * Returns running sums: entry i is the sum of the 64-bit values derived from elements 0 through
    * i, among the first 32. Long addition wraps silently on overflow. A null array gives an empty
    * one.
    */
   public long[] cumulativeLongs(int[] arr) {
      int hashState = this.seed;
      int acc = 425510338;
      int hashSalt = Integer.reverse(hashState) ^ 0x195cc5c2;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      long[] pre = new long[n];
      long sum = 0L;

      for(int i = 0; i < n; ++i) {
         int val = arr[i];
         int t = acc - (acc ^ hashSalt ^ hashSalt * val);
         int shift = hashState & 31;
         acc = t + ((t | hashSalt) ^ t & 681 ^ hashState >>> shift);
         int m = Integer.rotateRight(acc, val & 31);
         int k = m & 3;
         // The low two bits of acc, after rotating right by the value's low five bits, pick one of
         // four updates, each touching hashState, acc or hashSalt.
         switch (k) {
            case 0:
               hashState ^= hashSalt - this.seed + ((val | acc) ^ acc & 92);
               break;
            case 1:
               acc -= acc >>> (acc & 31) ^ Integer.rotateRight(acc, shift);
               break;
            case 2:
               hashSalt += ((this.seed | hashState) ^ hashState & 540) - (acc + hashSalt) * 817;
               break;
            default:
               hashState ^= val * hashState ^ ((hashSalt | hashState) ^ hashSalt & 713);
         }

         hashSalt += this.seed * hashState ^ hashSalt * this.seed;
         hashState += Integer.rotateRight(hashSalt, hashState & 31);

         for(int rr = 3; rr > 0; --rr) {
            // Three passes. The subtrahend is 2 * acc unless hashState, unsigned-shifted by seed's
            // low five bits, equals acc; in that case it is a rotation of hashSalt plus acc minus
            // the pass number.
            hashSalt -= hashState >>> (this.seed & 31) != acc ? acc + acc : Integer.rotateRight(hashSalt, acc & 31) + (acc - rr);
         }

         // Packs the mix into the high word and acc, masked to 32 bits, into the low word, then
         // adds the packed long to the running sum.
         sum += (long)(Integer.rotateLeft(acc, 30) + hashSalt ^ hashState) << 32 ^ (long)acc & 4294967295L;
         pre[i] = sum;
      }

      return pre;
   }

   /**
    * Returns running sums of up to 32 packed 64-bit values, one per input; entry i includes every
    * value up to i, and long overflow wraps. A null array gives an empty one.
    */
   public long[] cumulativeLongsAlt(int[] arr) {
      int hashSalt = this.seed;
      int hashState = Integer.reverse(hashSalt) ^ 0x195cc6e9;
      int mix = 425510633;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      long[] result = new long[n];
      long sum = 0L;

      for(int i = 0; i < n; ++i) {
         int val = arr[i];

         // Four passes, j = 3 down to 0, comparing hashState + j with hashSalt, signed, to decide
         // which of the two is rescaled.
         for(int j = 3; j >= 0; --j) {
            if (hashState + j <= hashSalt) {
               hashSalt ^= (hashState + hashSalt) * 193;
            } else {
               hashState -= (mix + hashSalt) * 495;
            }
         }

         int tmp = hashState + (((hashSalt | hashState) ^ hashSalt & 701) - ((mix | hashSalt) ^ mix & 701));
         mix += (tmp >> (mix & 31)) + (mix + this.seed);
         hashState = tmp ^ ((mix | mix) ^ mix & 911);
         hashSalt = hashSalt ^ this.seed + mix ^ mix;
         // The high word holds the mix and the low word holds mix masked to 32 bits; the packed
         // long is added to the running sum.
         sum += (long)(Integer.rotateLeft(mix, 30) ^ hashSalt ^ hashState) << 32 ^ (long)mix & 4294967295L;
         result[i] = sum;
      }

      return result;
   }

   /**
    * Splits the first 64 characters, in order, into a list of chunks, cutting when bits 0 and 2 of
    * the mix are both zero. Joining the list restores the prefix, and a null or empty string gives
    * an empty list.
    */
   public List<String> chunkToListAlt(String s) {
      int state = 425510120;
      int hashSalt = Integer.reverse(this.seed) ^ 0x195cc4e8;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char c = s.charAt(i);

         for(int j = 0; j < 3; ++j) {
            // Subtracting hashSalt leaves state unchanged only when hashSalt is 0, so each of the
            // three passes updates hashSalt exactly when it is nonzero.
            if (state - hashSalt != state) {
               int offset = state - this.seed;
               hashSalt = hashSalt ^ Integer.bitCount(hashSalt) ^ offset;
            }
         }

         int rev = (hashSalt + c) * 757 ^ ((state | hashSalt) ^ state & 566);
         int mixed = hashSalt * c ^ (Integer.reverseBytes(hashSalt) ^ rev);
         int diff = rev - (state - mixed - mixed * state);
         // Signed comparison. Small or negative diff + c takes the first branch, which also
         // changes state; larger values rebuild only hashSalt.
         if (diff + c <= 29) {
            state ^= (Integer.reverse(mixed) ^ mixed) + (this.seed ^ mixed);
            hashSalt = mixed - (mixed + mixed);
         } else {
            hashSalt = mixed ^ state - c + (state << (mixed & 31));
         }

         int tail = diff ^ (diff << (hashSalt & 31)) - state * c;
         current.append(c);
         boolean cut = ((Integer.rotateLeft(state, 3) ^ tail ^ hashSalt) & 5) == 0;
         if (cut) {
            chunks.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         chunks.add(current.toString());
      }

      return chunks;
   }

   /**
    * Scrambles one int with seed. A switch chosen by seed and the reversed input adjusts one of
    * acc, t or midMix, and a signed rotation test then chooses how finalXor is built.
    */
   public int mixValue(int x) {
      int hashSalt = this.seed ^ x;
      int acc = 425510203;
      int midMix = Integer.reverse(hashSalt) ^ 0x195cc53b;
      int diffVal = hashSalt - ((hashSalt + midMix) * 505 + ((hashSalt | this.seed) ^ hashSalt & 809));
      int t = diffVal ^ (425510203 >>> (diffVal & 31)) + diffVal * x;
      // The selector is masked to two bits, so it is always 0..3, one for each numbered case.
      switch ((midMix + this.seed) * 221 & 3) {
         case 0:
            acc = 0x195cc53b ^ (midMix + t) * 61 + (t >> (this.seed & 31));
            break;
         case 1:
            acc = 425510203 - ((425510203 << (this.seed & 31)) - (Integer.bitCount(this.seed) ^ 0x195cc53b));
            break;
         case 2:
            t ^= 425510203 - midMix;
            break;
         case 3:
            midMix -= this.seed * midMix + Integer.rotateRight(midMix, 27);
            break;
         default:
            midMix ^= 425510203 << (t & 31);
      }

      int finalXor;
      // The rotation amount comes from seed. The first branch runs when the rotated midMix is not
      // smaller, signed, and also rebuilds t with x.
      if (Integer.rotateLeft(midMix, this.seed & 31) >= midMix) {
         t = (t + this.seed) * 751 + (x ^ midMix);
         finalXor = acc - midMix * midMix;
      } else {
         finalXor = acc - this.seed + (x + acc) * 203;
      }

      int rot2 = Integer.rotateLeft(finalXor, 20);
      return rot2 - midMix ^ t;
   }

   /**
    * Splits the first 64 characters, in order, into chunks, cutting whenever bit 2 of the mix is
    * clear. Joining the chunks restores the prefix, and a null or empty string gives an empty
    * array.
    */
   public String[] chunkSplit(String s) {
      int hashState = this.seed;
      int hashMask = 425510115;
      int hashSalt = Integer.reverseBytes(hashState) ^ 0x195cc4e3;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder buf = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char ch = s.charAt(i);
         // Under int wraparound this equals hashSalt, so each position starts diff from hashSalt's
         // current value.
         int diff = hashMask + (hashSalt - hashMask);
         hashState = hashState + hashMask - (diff - diff ^ Integer.rotateRight(diff, this.seed & 31));
         // Unsigned shift of diff by hashState's low five bits, compared with hashSalt, signed.
         // One branch changes hashState; the other multiplies diff by hashSalt.
         if (diff >>> (hashState & 31) >= hashSalt) {
            hashState ^= hashState - hashSalt;
         } else {
            diff *= hashSalt;
         }

         hashMask = (diff + diff) * 329 - (diff - ch);
         hashSalt += this.seed + hashMask - (hashSalt + hashSalt);
         buf.append(ch);
         boolean cut = ((Integer.rotateLeft(hashMask, 28) ^ hashState ^ hashSalt) & 4) == 0;
         if (cut) {
            out.add(buf.toString());
            buf = new StringBuilder();
         }
      }

      if (buf.length() > 0) {
         out.add(buf.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Reads the first 64 characters from last to first and cuts after a character whenever the mix
    * is even. Joining the chunks gives the reversed prefix, and a null or empty string gives an
    * empty array.
    */
   public String[] chunkParity(String s) {
      int hashState = this.seed;
      int hashSalt = 0x195cc5f9 ^ Integer.reverseBytes(hashState);
      int midMix = 425510393;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder buf = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char ch = s.charAt(loopLimit - 1 - i);
         hashSalt += Integer.rotateLeft(hashSalt, hashState & 31) + hashSalt * hashSalt;

         for(int k = 1; k > 0; --k) {
            int mix = hashState ^ midMix - ch;
            hashState = mix + (Integer.rotateRight(midMix, hashSalt & 31) ^ hashSalt + mix);
         }

         hashState += hashSalt + hashSalt + (midMix - midMix);
         // Shifting left by ch & 31 clears the low bits. When ch & 31 is 2 or more, shl & 3 is 0
         // and case 0 runs. For 'a' (97, so 97 & 31 = 1) the low bits are 0 or 2, so case 1 runs
         // only when ch & 31 is 0.
         int shl = hashSalt << (ch & 31);
         switch (shl & 3) {
            case 0:
               hashSalt = (this.seed + midMix) * 911;
               break;
            case 1:
               midMix += Integer.rotateLeft(hashState, midMix & 31);
               break;
            default:
               hashSalt ^= hashSalt * midMix ^ hashSalt >>> (hashSalt & 31);
         }

         int mixx = midMix - Integer.rotateLeft(hashState, hashSalt & 31);
         midMix = mixx ^ ((this.seed + hashSalt) * 951 ^ (mixx ^ hashSalt));
         buf.append(ch);
         // Testing bit 0 alone means the cut depends only on whether the mixed value is odd or
         // even.
         boolean cut = ((Integer.rotateLeft(midMix, 7) - hashSalt ^ hashState) & 1) == 0;
         if (cut) {
            out.add(buf.toString());
            buf = new StringBuilder();
         }
      }

      if (buf.length() > 0) {
         out.add(buf.toString());
      }

      return out.toArray(new String[out.size()]);
   }

   /**
    * Returns running aggregates: entry i is the sum of packed 64-bit values derived from elements
    * 0 through i, among the first 32, with long overflow wrapping. A null array gives an empty
    * one.
    */
   public long[] expandInts(int[] arr) {
      int hashState = this.seed;
      int hashMask = Integer.reverse(hashState) ^ 0x195cc47a;
      int hashSalt = 425510010;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      long[] out = new long[n];
      long agg = 0L;

      for(int i = 0; i < n; ++i) {
         int val = arr[i];
         int v5;
         // Compares a masked form of hashSalt with hashMask. Only the first branch changes
         // hashSalt, by mixing in the current value.
         if (((hashSalt | hashSalt) ^ hashSalt & 761) == hashMask) {
            v5 = hashMask + (hashState - this.seed);
            hashSalt ^= (v5 + val) * 465;
         } else {
            v5 = hashMask + (hashMask - hashMask ^ (this.seed ^ hashSalt));
         }

         int[] parts = new int[4];
         int shifted = v5 << (v5 & 31);
         int rot = Integer.bitCount(val) ^ hashState;
         int shift = val & 31;
         int mix3 = shifted ^ rot + Integer.rotateLeft(shifted, shift);
         hashState -= (this.seed + hashSalt) * 305 + mix3 * val;
         hashMask = mix3 - mix3 ^ Integer.rotateLeft(hashState, shift);
         parts[0] = (hashMask | hashState) ^ hashMask & 749;
         parts[1] = hashSalt ^ hashState;
         parts[2] = val ^ hashMask;
         parts[3] = hashMask + hashSalt;

         // XORs all four parts into hashState, so the value reaches it through parts[2] as well as
         // through the earlier subtraction.
         for(int j = 0; j < 4; ++j) {
            hashState ^= parts[j];
         }

         int rv = Integer.rotateLeft(hashSalt, 4) + hashMask ^ hashState;
         // Packs the mix into the high word and hashSalt, masked to 32 bits, into the low word
         // before adding it to the aggregate.
         agg += (long)rv << 32 ^ (long)hashSalt & 4294967295L;
         out[i] = agg;
      }

      return out;
   }

   /**
    * Scrambles x by first passing it through MixHasher2's mixSingle and then folding that result
    * with seed and fixed constants. The output therefore depends on the helper's result as well as
    * on seed.
    */
   public int mixWithHelper(int x) {
      // A new helper instance is created on every call, so nothing is kept between calls on this
      // side.
      MixHasher2 helper = new MixHasher2();
      int h1 = helper.mixSingle(x);
      int hashSalt = this.seed ^ h1;
      int midMix = Integer.reverse(hashSalt) ^ 0x195cc774;
      int hashOffset = midMix + (Integer.highestOneBit(midMix) ^ 0x195cc774);
      int rv1 = (h1 | hashOffset) ^ hashOffset & 125 ^ (hashSalt ^ (0x195cc774 ^ h1));

      for(int i = 0; i < 3; ++i) {
         // Three rounds that OR in a constant and XOR with 292; they depend only on hashOffset's
         // previous value.
         hashOffset = (hashOffset | 0x195cc774) ^ 292;
      }

      int rv2 = Integer.rotateRight(hashOffset, 20);
      int rl = Integer.rotateLeft(425510772, hashOffset & 31);
      int rv3 = rv2 ^ rl;
      return rv1 ^ Integer.rotateLeft(425510772, 3) + rv3;
   }

   /**
    * Returns running differences: entry i is zero minus the sum of the packed 64-bit values
    * derived from elements 0 through i, among the first 32, with long overflow wrapping. A null
    * array gives an empty one.
    */
   public long[] cumulativeDiff(int[] arr) {
      int hashState = this.seed;
      int hashSalt = Integer.reverse(hashState) ^ 0x195cc646;
      int hashMid = 425510470;
      int n = arr == null ? 0 : Math.min(arr.length, 32);
      long[] out = new long[n];
      long sum = 0L;

      for(int i = 0; i < n; ++i) {
         int val = arr[i];
         int t1 = hashSalt + ((hashState + (hashSalt + val) * 77 | hashMid) ^ hashMid & 171);
         // Resets hashState to hashMid squared for each element, so hashState's previous value
         // reaches this element only through hashSalt, t1 and hashMid.
         hashState = hashMid * hashMid;
         // Signed comparison of rotated t1 with the current value. The first branch advances
         // hashMid; the other sets hashState to t1 - val.
         if (Integer.rotateLeft(t1, this.seed & 31) >= val) {
            hashMid = hashMid + ((hashMid + hashState) * 53 + Integer.rotateLeft(hashState, this.seed & 31)) - this.seed;
         } else {
            hashState = t1 - val;
         }

         hashSalt = t1 ^ (hashState ^ hashMid);

         for(int j = 0; j < 1; ++j) {
            if (Integer.rotateLeft(hashState, hashState & 31) != j) {
               hashSalt ^= hashState;
            } else {
               hashMid >>>= this.seed & 31;
            }
         }

         int rt = Integer.rotateLeft(hashMid, 1);
         rt ^= hashState ^ hashSalt;
         // Subtracts the packed value: the high word holds the mix and the low word holds hashMid
         // masked to 32 bits. A first packed value of 5 therefore makes entry 0 equal to -5.
         sum -= (long)rt << 32 ^ (long)hashMid & 4294967295L;
         out[i] = sum;
      }

      return out;
   }

   /**
    * Splits the first 64 characters, in order, into chunks, cutting whenever bit 2 of the mix is
    * clear. Joining the chunks restores the prefix, and a null or empty string gives an empty
    * array.
    */
   public String[] chunkFinal(String s) {
      int hashSalt = this.seed;
      int hashState = 425510607;
      int hashMask = Integer.bitCount(hashSalt);
      int obtaLix = hashMask ^ 0x195cc6cf;
      if (s == null) {
         s = "";
      }

      int loopLimit = Math.min(s.length(), 64);
      List<String> chunks = new ArrayList<>();
      StringBuilder current = new StringBuilder();

      for(int i = 0; i < loopLimit; ++i) {
         char ch = s.charAt(i);
         // Signed comparison. Only when hashState ^ seed is below obtaLix is hashSalt rebuilt from
         // obtaLix, seed and a masked mix.
         if ((hashState ^ this.seed) < obtaLix) {
            int high = (Integer.highestOneBit(this.seed) ^ hashSalt) + ((hashSalt | hashState) ^ hashState & 228);
            hashSalt = (obtaLix + obtaLix) * 91 - (obtaLix + this.seed) ^ high;
         }

         // Four rounds, each adding the character to hashSalt inside the XOR and scaling by 541
         // together with the round number.
         for(int j = 0; j < 4; ++j) {
            int next = hashState ^ (hashSalt + ch ^ (hashSalt ^ hashSalt));
            hashState = next + (next + j) * 541;
         }

         int shift = hashState & 31;
         int val = hashSalt - hashSalt - (hashSalt >>> shift);
         // The character's low five bits set the rotation here, so characters that agree in those
         // bits rotate hashSalt by the same amount.
         hashSalt += Integer.rotateLeft(hashSalt, ch & 31);
         hashState ^= this.seed + val + Integer.rotateLeft(val, shift);
         obtaLix = val * val ^ ((hashState | hashSalt) ^ hashState & 802);
         current.append(ch);
         boolean cut = ((Integer.rotateLeft(hashState, 27) - obtaLix ^ hashSalt) & 4) == 0;
         if (cut) {
            chunks.add(current.toString());
            current = new StringBuilder();
         }
      }

      if (current.length() > 0) {
         chunks.add(current.toString());
      }

      return chunks.toArray(new String[chunks.size()]);
   }
}
