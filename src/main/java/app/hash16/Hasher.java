package app.hash16;

import app.hash34.helpers3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, strings, arrays, grids and maps. Every
 * routine starts from {@link #seed} and runs a fixed chain of bit operations.
 */
public final class Hasher {

    /**
     * Every routine copies this value into its local state when it starts, so changing it between
     * calls changes all later outputs. It is a public mutable field, so concurrent callers that
     * change it share the change.
     */
    public int seed = 295293;
    /**
     * Assigned once in the constructor; none of the routines in this class read it.
     */
    public final long key;

    public Hasher() {
        key = 415771810L;
    }

    /**
     * a, b and seed are first combined by XOR, so swapping a and b gives the same h. The result
     * still depends on argument order, because ptr uses reverseBytes(a) and the final shift
     * distance is taken from a.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int mod = Integer.reverseBytes(h) ^ 0x18c82fd1;
        int ptr = 0x18c82fd1 ^ Integer.reverseBytes(a) ^ (seed ^ mod);
        int acc = mod + ((h ^ mod) - (h - ptr));
        for (int step = 0; step < 4; step++) {
            // lowestOneBit(ptr) ^ ptr clears the lowest set bit of ptr; for example, ptr = 12
            // (binary 1100) gives 8.
            acc += Integer.lowestOneBit(ptr) ^ ptr;
            ptr ^= acc + ptr;
        }
        int t = acc - h * ptr;
        // Java precedence parses this as (h + t * t) ^ (rotateLeft(ptr, 21) - ((ptr >>> (a &
        // 0x1f)) ^ t)).
        return h + t * t ^ Integer.rotateLeft(ptr, 21) - (ptr >>> (a & 0x1f) ^ t);
    }

    /**
     * Returns a new insertion-ordered map in which each key gets a hex suffix and each value is
     * passed through String.valueOf. The state h, ptr and mod carries from entry to entry, so a
     * key's suffix depends on every entry before it in the input's iteration order. If two
     * generated keys collide, put keeps the first position and the later value.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String keyPrefix) {
        int h = seed;
        int ptr = 415772059;
        int mod = Integer.bitCount(h) ^ 0x18c82d9b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result rather than an exception, and a null prefix is treated
        // as the empty string.
        if (input == null) return result;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" before it is hashed and
            // concatenated.
            String safeKey = String.valueOf(entry.getKey());
            int keyHash = safeKey.hashCode();
            mod -= (Integer.lowestOneBit(mod) ^ h) + (Integer.bitCount(mod) ^ h);
            int t = h & 0x2d6 ^ (h | h);
            h = t - (Integer.rotateRight(t, keyHash & 0x1f) - (mod - keyHash)) - mod;
            switch ((h + h) * 761 & 3) {
                case 0: h -= Integer.rotateRight(mod, seed & 0x1f) ^ seed + ptr;
                break;
                case 1: ptr += ((h | mod) ^ h & 0x18e) + Integer.rotateRight(mod, ptr & 0x1f);
                break;
                default: ptr ^= keyHash ^ ptr;
            }
            // toHexString prints the 32-bit value as unsigned hex with no leading zeros, so the
            // suffix is 1 to 8 characters long; for example, -1 gives "ffffffff" and 255 gives
            // "ff".
            String newKey = prefix + safeKey + Integer.toHexString(Integer.rotateLeft(ptr, 11) ^ h ^ mod);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs. For example, count = -5 gives an empty list and count
     * = 100 gives 64 entries. count is also XORed into the starting h, so different counts give
     * different sequences from the first element on.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int ptr = 415772316;
        int mod = Integer.bitCount(h) ^ 0x18c82e9c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = ptr + ptr + (mod - seed);
            ptr = h * h ^ ((ptr | h) ^ ptr & 0x2af);
            for (int step = 0; step < 4; step++) {
                // highestOneBit(ptr) ^ ptr clears the top set bit of ptr. The result is compared
                // with h as signed ints, which selects either the shift-and-multiply form or the
                // left-shift form on each of the four rounds.
                t ^= (Integer.highestOneBit(ptr) ^ ptr) >= h ? t >>> (seed & 0x1f) ^ ptr * h : t << (t & 0x1f);
            }
            h += Integer.lowestOneBit(t) ^ t;
            mod = (t >>> (t & 0x1f)) - (ptr ^ h);
            // Packs two ints into one long. Shifts bind tighter than ^ and & binds tighter than ^,
            // so this is (mixed << 32) ^ (ptr & 0xffffffffL). The mask keeps a negative ptr from
            // sign-extending over the high word; for example, ptr = -1 adds only 0xffffffff in the
            // low half.
            out.add((long) (Integer.rotateLeft(ptr, 17) - mod ^ h) << 32 ^ ptr & 0xffffffffL);
        }
        return out;
    }

    /**
     * Result depends on value, salt and seed; the constant-driven branch picks how ptr and mod
     * start, then a fixed three-round loop adjusts acc before the final rotate and XOR.
     */
    public int scrambleInt(int value, int salt) {
        int h = salt ^ value ^ seed;
        int mod = Integer.reverseBytes(h) ^ 0x18c82fbc;
        int ptr;
        // h ^ value equals salt ^ seed, so this branch depends only on salt and seed, never on
        // value.
        if ((h ^ value) == 415772604) {
            ptr = h ^ h - 415772604;
            mod -= Integer.bitCount(415772604) ^ 0x18c82fbc ^ ((seed | ptr) ^ ptr & 0x305);
        } else {
            ptr = Integer.reverse(415772604) ^ mod;
        }
        int acc = mod + 415772604;
        int t = 415772604 + ((ptr ^ 0x18c82fbc) + (acc + value) * 619);
        // The arithmetic shift copies the sign bit, so a negative t gives a negative shifted value
        // unless the shift distance is 0.
        int shifted = t >> (acc & 0x1f);
        Integer.reverse(value);
        for (int step = 0; step < 3; step++) {
            acc -= (seed | acc) ^ acc & 0x2b1;
        }
        return Integer.rotateLeft(t, 17) ^ shifted ^ acc;
    }

    /**
     * Encodes at most the first 32 ints; a null array gives an empty result. h and ptr carry from
     * element to element, so each output depends on its own input and on every earlier one.
     */
    public int[] encodeInts(int[] input) {
        int h = seed;
        int ptr = Integer.reverseBytes(h) ^ 0x18c82d59;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // On the first element h equals seed, so t starts as seed ^ 0 = seed; later elements
            // start from the updated h.
            int t = h ^ h - seed;
            for (int step = 0; step < 2; step++) {
                t += t + ptr;
                // This reduces to ptr = (ptr with its lowest set bit cleared) ^ step. For example,
                // ptr = 12 and step = 1 gives 8 ^ 1 = 9.
                ptr ^= ptr ^ step ^ (Integer.lowestOneBit(ptr) ^ ptr);
            }
            ptr -= (value + t) * 437 + (415771993 >>> (seed & 0x1f));
            int u = t ^ Integer.rotateRight(ptr, ptr & 0x1f) - ((0x18c82d59 | t) ^ 0x48);
            h = u - (ptr * seed - (Integer.reverse(seed) ^ u));
            out[i] = Integer.rotateLeft(415771993, 3) ^ h ^ ptr;
        }
        return out;
    }

    /**
     * The first pass replaces each input with a mixed value, and the second pass sorts those mixed
     * values. The returned array is therefore the sorted derived values, not the sorted inputs,
     * and it holds at most 32 of them.
     */
    public int[] sortSelection(int[] input, boolean desc) {
        int h = seed;
        int ptr = 415772070;
        int mod = Integer.reverse(h) ^ 0x18c82da6;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // The selector takes all four values 0 to 3, and default handles 3. Each case changes
            // either ptr or mod before t is formed.
            switch ((ptr ^ seed) & 3) {
                case 0: ptr = h - h;
                break;
                case 1: ptr = ptr & 0x1f2 ^ (ptr | value) ^ mod - mod;
                break;
                case 2: mod += h * mod - (ptr ^ value);
                break;
                default: mod ^= (h + seed) * 335;
            }
            int t = ((ptr | h) ^ ptr & 0x1d5) + mod * value;
            ptr = t - ptr + (h - t) - Integer.rotateRight(t, seed & 0x1f);
            mod = t - ((t ^ h) + t * t);
            out[i] = Integer.rotateLeft(ptr, 20) ^ h ^ mod;
        }
        // Selection sort: for each position it finds the smallest remaining value, or the largest
        // when desc is set, and swaps it in. For example, [5, 1, 3] ascending becomes [1, 5, 3]
        // and then [1, 3, 5]. A swap of a position with itself is harmless.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Same contract as hashMapValues. Here the state updates never read the key or value, so for a
     * fixed seed the suffix sequence depends only on each entry's position in the iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String keyPrefix) {
        int h = seed;
        int ptr = 415772401;
        int mod = Integer.reverse(h) ^ 0x18c82ef1;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String safeKey = String.valueOf(entry.getKey());

             ptr -= Integer.rotateLeft(mod, h & 0x1f);

             // This loop form runs its body exactly once, with step equal to 0.
             for (int step = 1; step-- > 0;) {
                 // With the lowest set bit cleared, the value is 0 only when ptr is 0 or a single
                 // power of two, including Integer.MIN_VALUE. Only those values of ptr take the
                 // mod branch.
                 if ((Integer.lowestOneBit(ptr) ^ ptr) != step) { h -= ptr + ptr;
                 } else { mod ^= (mod + h) * 617;
                 }
             }

             mod -= mod + ptr - mod * h;

             // ptr - ptr is zero and - binds tighter than &, so the rotation distance is h & 0x1f.
             h = Integer.rotateRight(mod, h - (ptr - ptr) & 0x1f);

             String newKey = prefix + safeKey + Integer.toHexString(Integer.rotateLeft(ptr, 18) + mod ^ h);
             result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits one character for each of the first 64 input characters; a null input gives the empty
     * string. Characters are read front to back, and the state carries across them.
     */
    public String hashString(String input) {
        int h = seed;
        int ptr = 415772663;
        int mod = Integer.reverse(h) ^ 0x18c82ff7;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = clean.charAt(i);
            int t = mod + ((ptr >> (c & 0x1f)) - (mod + ptr));
            for (int step = 0; step < 4; step++) {
                h -= h + h ^ (Integer.highestOneBit(ptr) ^ t);
                t = t * ptr + (t + h);
            }
            mod = h * h;
            // The two h terms cancel, so h becomes highestOneBit(c); for example, 'a' (97) sets h
            // to 64.
            h ^= Integer.highestOneBit(c) ^ h;
            ptr -= (Integer.reverseBytes(seed) ^ ptr) - (mod + h);
            // Masking with 0x3f and adding 32 keeps every output character in the range 32 (space)
            // to 95 (underscore).
            sb.append((char) (((Integer.rotateLeft(ptr, 7) + mod ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 columns each, row by row and left to right. Null rows are
     * skipped, rows may have different lengths, and a null or empty grid returns the packed
     * initial state.
     */
    public long hash2dLong(int[][] grid) {
        int h = seed;
        int ptr = 415772134;
        int mod = Integer.reverseBytes(h) ^ 0x18c82de6;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            // A null row leaves the state untouched, so it has the same effect as an empty row.
            if (grid[row] == null) continue;
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = grid[row][col];
                ptr = (ptr & 0x10 ^ (ptr | mod)) + ((mod | value) ^ mod & 0x16b);
                mod += value * ptr;
                for (int step = 0; step < 4; step++) {
                    mod ^= h * mod - (Integer.lowestOneBit(seed) ^ h);
                }
                // Single-pass loop: mod changes only when mod * ptr equals h, with wrap-around
                // multiplication; otherwise h is reset to ptr - mod.
                for (int step = 1; step-- > 0;) {
                    if (mod * ptr == h) {
                        mod ^= (mod >>> (h & 0x1f)) + (h - h);
                    } else {
                        h = ptr - mod;
                    }
                }
                h = h + ((mod ^ h) + (ptr + h) * 947) - (Integer.reverseBytes(seed) ^ mod);
            }
        }
        // Same packing as elsewhere: the high word holds the rotated mix and the low word holds
        // ptr as unsigned.
        return (long) (Integer.rotateLeft(ptr, 17) ^ h ^ mod) << 32 ^ ptr & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of the input in reverse order. For example, "abc" is visited
     * as c, b, a. Joining the returned chunks gives that reversed prefix, and an empty or null
     * input gives an empty array.
     */
    public String[] splitString(String input) {
        int h = seed;
        int ptr = 415772746;
        int mod = Integer.reverse(h) ^ 0x18c8304a;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = clean.charAt(length - 1 - i);

            for (int step = 2; step-- > 0;) {
                 h = h - mod - (seed + mod);
                 mod = (mod + h) * 303 - mod * h;
            }

             int t = ptr ^ seed;
             int u = t + (seed * h + (t + h));
             int shift = c & 0x1f;
             ptr = u - Integer.rotateRight(u, shift);
             mod ^= h - h;

             // Multiplying and masking with & 3 gives 0 to 3, so one of the four numbered cases
             // always runs.
             switch ((h + seed) * 351 & 3) {
                case 0: ptr += Integer.rotateLeft(mod, ptr & 0x1f) + (seed + h);
                break;
                case 1: ptr = (h + seed) * 789 - (Integer.bitCount(seed) ^ h);
                break;
                case 2: mod = Integer.rotateLeft(h, shift);
                break;
                case 3: mod ^= mod - ptr ^ (seed + h) * 141;
                break;
                default: h = (h + h) * 577 ^ Integer.rotateLeft(mod, shift);
             }

             sb.append(c);

             // A chunk is closed after the current character whenever bit 1 of the mixed value is
             // clear, so chunk lengths follow the state rather than the content.
             if (((Integer.rotateLeft(ptr, 13) ^ h ^ mod) & 2) == 0) {
                 chunks.add(sb.toString());
                 sb = new StringBuilder();
             }
        }
        // Flushes the trailing partial chunk, so no character is lost when the last one did not
        // end a chunk.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte; a null array gives an empty array. State
     * carries across bytes, so an output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int ptr = 415771910;
        int mod = Integer.reverseBytes(h) ^ 0x18c82d06;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // ptr - ptr is zero, so t = h ^ (h + b). The byte b is sign-extended here, so 0xFF
            // contributes -1.
            int t = h ^ (ptr - ptr ^ h + b);
            mod = (ptr ^ b) + ((mod | ptr) ^ ptr & 0x39e);
            h = t ^ (t + ptr) * 209;
            switch (ptr - h & 3) {
                case 0: ptr = Integer.lowestOneBit(b) ^ ptr ^ ptr;
                break;
                case 1: ptr = mod - mod + (h - h);
                break;
                case 2: mod = Integer.reverseBytes(h) ^ h ^ (Integer.lowestOneBit(mod) ^ mod);
                break;
                default: h ^= mod - seed ^ h >> (seed & 0x1f);
            }
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(ptr, 9) + mod ^ h);
        }
        return out;
    }

    /**
     * Folds a, b and seed into one int through a three-round loop whose branch is re-tested each
     * round, because the first branch changes h.
     */
    public int foldPair(int a, int b) {
        int h = b ^ a ^ seed;
        int mod = Integer.reverseBytes(h) ^ 0x18c82f23;
        // The mod terms cancel, so ptr starts as highestOneBit(seed); for the initial seed 295293
        // that is 262144.
        int ptr = mod ^ (Integer.highestOneBit(seed) ^ mod);
        for (int step = 3; step-- > 0;) {
            if ((Integer.reverseBytes(seed) ^ h) < 415772451) {
                h -= h + ptr + (Integer.reverse(a) ^ h);
            } else {
                ptr += Integer.lowestOneBit(415772451) ^ ptr ^ 0x11ce90b2;
            }
        }
        int t = ptr + ((Integer.reverse(a) ^ ptr) - ((h | 0x18c82f23) ^ h & 0xb1));
        // 415772451 - (h + 415772451) is -h with wrap-around, so this is (rotateLeft(-h, 15) + t)
        // ^ h.
        return Integer.rotateLeft(415772451 - (h + 415772451), 15) + t ^ h;
    }

    /**
     * Uses the same caps and null handling as hash2dLong, but each row is read right to left, so a
     * row and its mirror image usually hash differently.
     */
    public long hash2dReverse(int[][] grid) {
        int h = seed;
        int ptr = 415772655;
        int mod = Integer.bitCount(h) ^ 0x18c82fef;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            if (grid[row] == null) continue;
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = grid[row][cols - 1 - col];

                for (int step = 0; step < 4; step++) {
                     ptr += mod + h;
                     h ^= mod >>> (mod & 0x1f);
                }
                int round = 2;
                // Runs twice, with round equal to 2 and then 1. The signed test on mod ^ round
                // picks the shift form or the rotate form for t.
                do {
                     int t;
                     if ((mod ^ round) < 28) {
                         mod = Integer.rotateRight(ptr, ptr & 0x1f);
                         t = ptr >> (value & 0x1f);
                     } else {
                         t = Integer.rotateLeft(ptr, ptr & 0x1f);
                     }
                     mod += t;
                } while (--round > 0);
                 h = ptr << (h & 0x1f) ^ ptr - value ^ h;
                 mod -= (Integer.bitCount(seed) ^ ptr) + (ptr - seed);
                 // The cell value is XORed straight into ptr, so it also feeds the next cell's
                 // mixing.
                 ptr ^= value;
            }
        }
        return (long) (Integer.rotateLeft(ptr, 4) ^ h ^ mod) << 32 ^ ptr & 0xffffffffL;
    }

       /**
        * The first pass maps each of up to 32 inputs to a mixed value, and the second pass
        * insertion-sorts those values. Strict comparisons make the sort stable.
        */
       public int[] sortInsertion(int[] input, boolean desc) {
           int h = seed;
           int ptr = Integer.reverseBytes(h) ^ 0x18c82fe5;
           int length = input == null ? 0 : Math.min(input.length, 32);
           int[] out = new int[length];
            for (int i = 0; i < length; i++) {
               int value = input[i];

               int t = ptr + (ptr + ptr + (ptr + h) * 841);
               // path is one of 0 to 3. Paths 2 and 3 fold the input's top bit into h, path 1 adds
               // h - h (zero) so h stays as it is, and path 0 alters t instead.
               int path = (t + h) * 257 & 3;
               if (path != 0) h += path != 1 ? Integer.highestOneBit(value) ^ 0x18c82fe5 : h - h;
               else t += seed ^ t;

               int shift = value & 0x1f;
               ptr = t + (Integer.rotateLeft(h, shift) ^ 0x31905fca) - (415772645 << shift ^ (h ^ 0x18c82fe5));
               h -= (0x18c82fe5 | ptr) ^ 0x301;
               out[i] = Integer.rotateLeft(415772645, 11) + ptr ^ h;
       }
      // Insertion sort: each key shifts larger entries (smaller ones when desc is set) one place
      // right. For example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
      for (int i = 1; i < length; i++) {
          int key = out[i];
          int j = i - 1;
          while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
              out[j + 1] = out[j];
              j--;
          }
          out[j + 1] =  key;
      }
          return out;
     }

     /**
      * Splits the reversed first 64 characters into chunks like splitString, but returns a mutable
      * list and uses its own state recurrence. Joining the chunks gives the reversed prefix.
      */
     public List<String> splitToListB(String input) {
         int h = seed;
         int ptr = 415772380;
         int mod = Integer.reverse(h) ^ 0x18c82edc;
         String clean = input == null ? "" : input;
         int length = Math.min(clean.length(), 64);
         List<String> chunks = new ArrayList<>();
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < length; i++) {
             char c = clean.charAt(length - 1 - i);

             int steps = 4;
             // The do-while runs four times and only rewrites mod from ptr and h. The character
             // enters afterwards.
             do {
                 int t = mod - (mod - mod - ((ptr | h) ^ ptr & 0x157));
                 mod = t + (Integer.bitCount(h) ^ t);
             } while (--steps > 0);

             h ^= h - c + (mod + ptr);
             mod -= Integer.rotateLeft(mod, c & 0x1f) - ptr * h;
             ptr += mod - c - Integer.rotateLeft(mod, ptr & 0x1f);

             sb.append(c);

             if (((Integer.rotateLeft(ptr, 21) + mod ^ h) & 2) == 0) {
               chunks.add(sb.toString());
               sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
     }

    /**
     * Returns the index of the last of the first 32 elements whose mixed state equals target, or
     * -1. It compares the state derived from the element, not the element itself, and a later
     * match replaces an earlier one.
     */
    public int indexOfMatch(int[] input, int target) {
         int h = seed ^ target;
         int ptr = 415772188;
         int mod = Integer.reverseBytes(h) ^ 0x18c82e1c;
         int length = input == null ? 0 : Math.min(input.length, 32);
         int match = -1;
        for (int i = 0; i < length; i++) {
           int value = input[i];

           ptr ^= h >>> (seed & 0x1f);
           int t = h ^ value * ptr + (ptr >> (h & 0x1f));
           h = t - (ptr << (seed & 0x1f) ^ (seed + t) * 89);

           for (int step = 3; step-- > 0;) {
                // The product is signed and can overflow, so it can take either branch from one
                // element to the next.
                if (h * ptr > 15) {
                    ptr -= h ^ mod ^ ((h | ptr) ^ h & 0x3b5);
                } else {
                    h ^= Integer.bitCount(mod) ^ ptr;
                }
           }

          if ((Integer.rotateLeft(ptr, 18) + mod ^ h) == target) match = i;
      }

      return match;
     }

    /**
     * Splits the first 64 characters in forward order. A chunk ends after a character whenever bit
     * 0 of the mixed value is clear, and joining the chunks gives back that prefix.
     */
    public List<String> chunkStrings(String input) {
        int h = seed;
        int ptr = 415771905;
        int mod = Integer.reverse(h) ^ 0x18c82d01;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = clean.charAt(i);
            // h + (ptr - h) is just ptr, so t = ptr << (ptr & 0x1f).
            int t = ptr << (h + (ptr - h) & 0x1f);
            int u;
            // The char is promoted to int, so this compares the masked state with the character
            // code as signed ints.
            if (((mod | ptr) ^ mod & 0x16c) > c) {
                t ^= (mod + t) * 645;
                u = Integer.bitCount(seed) ^ t;
            } else {
                u = t - mod ^ t + c;
            }

            h = t - ((ptr >>> (t & 0x1f)) + (ptr & 0x22a ^ (ptr | ptr)));
            ptr = (seed | u) ^ u & 0x2fb;
            mod = u - ((u | ptr) ^ u & 0x397 ^ (Integer.highestOneBit(h) ^ ptr));

            int v = h | c;
            switch ((h & 0x251 ^ v) & 3) {
                case 0: mod += v ^ h & 0x37c ^ ((ptr | ptr) ^ ptr & 0x1fc);
                break;
                case 1: ptr -= Integer.lowestOneBit(seed) ^ mod;
                break;
                default: ptr = (h | h) ^ h & 0x73;
            }

             sb.append(c);
             if (((Integer.rotateLeft(ptr, 20) ^ h ^ mod) & 1) == 0) {
                 chunks.add(sb.toString());
                 sb = new StringBuilder();
             }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Mixes a, b and seed without any loop over input. a also sets a rotation distance, which
     * keeps the result sensitive to argument order.
     */
    public int combinePair(int a, int b) {
        int[] terms = new int[2];
        int h = b ^ a ^ seed;
        int ptr = 415772043;
        int mod = Integer.reverse(h) ^ 0x18c82d8b;
        int t = h ^ mod * h;
        terms[0] = 415772043 + seed;
        terms[1] = Integer.bitCount(seed) ^ mod;
        for (int k = 0; k < 2; k++) {
            // Each round sets ptr to ptr * (1 - term) with wrap-around, so ptr ends as its start
            // times (1 - terms[0]) times (1 - terms[1]).
            ptr -= terms[k] * ptr;
        }
        // This reduces to u = -mod.
        int u = ptr - (mod + ptr);
        int v = mod ^ u + t - Integer.rotateLeft(mod, a & 0x1f);
        return t ^ Integer.rotateLeft(u, 2) + v;
    }

    /**
     * Four rounds fold h into mod, then ptr is built from a, seed and h. a enters the result
     * directly, reversed and as a rotation distance.
     */
    public int mixSingle(int a) {
        int h = seed ^ a;
        int mod = Integer.reverse(h) ^ 0x18c82f41;

         for (int step = 4; step-- > 0;) {
             int t = mod ^ h << (mod & 0x1f);
             mod = t + (h - seed + (t ^ h));
         }
        int ptr = 415772481 + (Integer.rotateRight(415772481, a & 0x1f) + (h + seed));
        // Precedence makes this (a + ptr) ^ (reverse(a) ^ ptr) ^ (rotateLeft(ptr, 2) + (mod + (ptr
        // ^ a))).
        return a + ptr ^ (Integer.reverse(a) ^ ptr) ^ Integer.rotateLeft(ptr, 2) + (mod + (ptr ^ a));
    }

    /**
     * Visits rows top to bottom and each row's cells right to left. Null rows are skipped, and at
     * most 16 by 16 cells are read.
     */
    public long hashGrid(int[][] grid) {
        int h = seed;
        int ptr = 415772599;
        int mod = Integer.reverse(h) ^ 0x18c82fb7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            if (grid[row] == null) continue;
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = grid[row][cols - 1 - col];

                int t = ptr ^ ptr + ptr;
                int u = mod - Integer.rotateLeft(h, mod & 0x1f);
                ptr = t - (((value | u) ^ u & 0x2d4) - ((t | h) ^ t & 0x350));
                int v = u ^ (h >> 1) - Integer.rotateLeft(ptr, seed & 0x1f);
                h ^= v + v;
                mod = (v + h) * 949 ^ (Integer.highestOneBit(ptr) ^ ptr);
            }
        }
        return (long) (Integer.rotateLeft(ptr, 22) ^ h ^ mod) << 32 ^ ptr & 0xffffffffL;
    }

    /**
     * a, b and seed are XORed into h. The switch applies one of four adjustments, and then four
     * rounds update ptr and mod.
     */
    public int mixPairBEST(int a, int b) {
        int h = b ^ a ^ seed;
         int mod = Integer.reverseBytes(h) ^ 0x18c83001;
         int ptr = 415772673 - ((Integer.lowestOneBit(mod) ^ 0x18c83001) + mod * h);
        // The selector covers 0 to 3, and default handles 3.
        switch (((mod | seed) ^ mod & 0x25f) & 3) {
            case 0: ptr -= seed * h;
            break;
            case 1: h -= Integer.rotateLeft(h, ptr & 0x1f);
            break;
            case 2: h += ((h | mod) ^ h & 0xbf) + (seed ^ ptr);
            break;
            default: mod -= mod ^ ptr;
        }

        int steps = 4;
        do {
            ptr += Integer.rotateLeft(ptr, ptr & 0x1f) ^ (ptr ^ ptr);
             mod -= (h + mod) * 737;
        } while (--steps > 0);
        int t = mod + ((a | mod) ^ mod & 0xef ^ (mod ^ seed));

        // h appears twice, and the two cancel under XOR, so h shapes the result only through ptr,
        // mod and t. Precedence makes the last term rotateLeft(ptr, 12) - t.
        return Integer.bitCount(seed) ^ h ^ Integer.rotateLeft(t, seed & 0x1f) ^ h ^ Integer.rotateLeft(ptr, 12) - t;
    }

    /**
     * Blends a, b and seed in two phases: up to three byte reversals or subtractions on t, then
     * two rounds that adjust ptr.
     */
    public int blendPair(int a, int b) {
        int h = b ^ a ^ seed;
        int ptr = 415772486;
        int mod = Integer.bitCount(h) ^ 0x18c82f46;
        int t = h ^ a;
        int round = 3;
        do {
            // The test depends only on seed and round. When it holds, t becomes reverseBytes(t);
            // three reversals in a row leave t byte-reversed once.
            if (seed * 415772486 > round) {
                t ^= Integer.reverseBytes(t) ^ t;
            } else {
                t -= (0x18c82f46 | mod) ^ 0x200;
            }
        } while (--round > 0);
        for (int step = 2; step-- > 0;) {
            if (((ptr | seed) ^ ptr & 0x32a) == t) {
                ptr = ptr & 0x27b ^ (ptr | a);
            } else {
                ptr -= ((ptr | seed) ^ ptr & 0x2d1) - (seed + ptr);
            }
        }
        // The expression spans two lines; the parenthesised second line is XORed onto mod ^ ((mod
        // >> (a & 0x1f)) - (a + ptr) * 203).
        return mod ^ (mod >> (a & 0x1f)) - (a + ptr) * 203
                ^ (t - Integer.rotateLeft(ptr, ptr & 0x1f) ^ Integer.rotateLeft(ptr, 14));
    }

      /**
       * Maps up to 32 inputs to mixed values and returns them insertion-sorted, ascending by
       * default or descending when desc is set.
       */
      public int[] sortCopy(int[] input, boolean desc) {
        int h = seed;
        int ptr = 415772146;
        int mod = Integer.bitCount(h) ^ 0x18c82df2;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            // A signed compare of the masked state with the raw input picks whether h and mod or
            // ptr are updated.
            if (((ptr | mod) ^ ptr & 0x3cc) > value) {
                 h = (h ^ ptr) - (mod ^ Integer.reverse(ptr));
                 mod = h >> (seed & 0x1f);
            } else {
                 ptr -= (Integer.reverse(seed) ^ ptr) + (value + ptr);
            }
            int t = ptr | h;
            mod = mod + (ptr * mod + (ptr & 0x3bf ^ t)) + h + (h & 0x235 ^ t);
            // This simplifies to ptr = mod - ptr.
            ptr = (mod ^ mod) - (ptr - mod);

             out[i] = Integer.rotateLeft(ptr, 11) - mod ^ h;
        }
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back. A chunk ends only when both low bits of the
     * mixed value are clear, a stricter test than the one-bit rules in the other splitters.
     */
    public List<String> chunkByFlag(String input) {
         int h = seed;
         int ptr = 415772179;
         int mod = Integer.bitCount(h) ^ 0x18c82e13;
         String clean = input == null ? "" : input;
         int length = Math.min(clean.length(), 64);
         List<String> chunks = new ArrayList<>();
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < length; i++) {
             char c = clean.charAt(i);

             int t = mod + (Integer.reverseBytes(h) ^ mod);
             // h and t do not change inside the loop, so ptr drops by 4 * (h + t) in total.
             for (int step = 0; step < 4; step++) {
                 ptr -= h + t;
             }

             int u = ptr & 0x2e4 ^ (seed | ptr);
             int round = 3;
             do {
                 // h - u >= u is a signed test that can be thrown off by overflow. Each of the
                 // three rounds either adds a shifted h or rotates u and folds in seed ^ t.
                 if (h - u >= u) {
                     u += h >>> (u & 0x1f);
                 } else {
                     u = Integer.rotateLeft(u, h & 0x1f) ^ (seed ^ t);
                 }
             } while (--round > 0);

             ptr = u - (u + t + (t ^ seed));
             mod = t - ((h | seed) ^ h & 0x30c);

             sb.append(c);

             if (((Integer.rotateLeft(ptr, 7) - mod ^ h) & 3) == 0) {
                 chunks.add(sb.toString());
                 sb = new StringBuilder();
             }
         }
         if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Encodes up to 32 bytes. Each output byte mixes the sign-extended input byte times a
     * state-derived t with the running ptr and h.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        Integer.reverse(h);
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        int ptr = 415772124;
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            int t = h - (ptr << (h & 0x1f));
            int product = b * t;
            int round = 3;
            // With rounds 3, 2 and 1, t normally grows by 6 in total; a round whose t * round
            // equals 12 XORs bits in instead of adding.
            do {
                if (t * round == 12) {
                    t ^= ((t | ptr) ^ t & 0x307) + (ptr ^ ptr);
                } else {
                    t += round;
                }
            } while (--round > 0);
            // seed and t are fixed inside this loop, so ptr is reduced four times by the same
            // amount.
            for (int step = 0; step < 4; step++) {
                ptr -= (Integer.lowestOneBit(seed) ^ t) - (t << (seed & 0x1f));
            }
            ptr ^= (Integer.reverseBytes(t) ^ product) - ptr * t;
            h = t ^ ((seed | t) ^ t & 0x340) + ((product | t) ^ product & 0x3d4);
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (product ^ (Integer.rotateLeft(ptr, 13) ^ h));
        }
        return out;
    }

    /**
     * shift comes from the low five bits of value. The do-while keeps in shifted the value t >>
     * shift from the start of the last round, before t's final update.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
         int mod = Integer.reverse(h) ^ 0x18c82f43;
         int t = mod + (415772483 << (h & 0x1f) ^ (mod ^ mod)) + (415772483 + value) * 705;
         int ptr = 415772483 + (h + seed) * 797;
         int shift = value & 0x1f;
         int shifted;

         int round = 4;
         do {
             shifted = t >> shift;
             t ^= ptr - seed - ((t | ptr) ^ t & 0x13c);
         } while (--round > 0);

          // (t >>> shift) & 3 takes values 0 to 3, so one of the four numbered cases always runs.
          switch (t >>> shift & 3) {
            case 0: shifted -= (value + ptr) * 523;
            break;
            case 1: t -= t + shifted;
            break;
            case 2: ptr += Integer.reverse(seed) ^ t ^ ((ptr | shifted) ^ ptr & 0x225);
            break;
            case 3: t += ((ptr | shifted) ^ ptr & 0x198) - (t >> shift);
            break;
            default: ptr = value + shifted ^ t - shifted;
        }

        return Integer.rotateLeft(ptr - (seed + ptr) * 705, 29) ^ shifted ^ t;
    }

    /**
     * Transforms up to 32 ints in order, carrying h, ptr and mod forward, so each output depends
     * on earlier inputs.
     */
    public int[] transformInts(int[] input) {
        int h = seed;
         int ptr = 415772045;
         int mod = Integer.reverse(h) ^ 0x18c82d8d;
         int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];

            int t = ptr ^ h;

             // The low two bits of ptr ^ h select which state word takes the update; only case 1
             // and default read value here.
             switch (t & 3) {
                case 0: h ^= ptr - ptr + t;
                break;
                case 1: mod ^= seed + mod ^ h + value;
                break;
                case 2: h += (h + h) * 953;
                break;
                default: ptr ^= seed + mod + (ptr << (value & 0x1f));
             }

            int u = mod + Integer.rotateLeft(h, h & 0x1f);
            ptr = (ptr + u) * 189 + value * h;
            int v = u ^ seed;
            mod = v + (v * seed + (seed ^ v));
            out[i] = Integer.rotateLeft(ptr, 19) + mod ^ h;
        }
        return out;
    }

    /**
     * reversedIndex counts down from limit - 1 to 0; for example, count = 3 gives 2, 1 and 0. The
     * index enters h and ptr directly.
     */
    public List<Long> generateHashes(int count) {
        int h = seed ^ count;
        int ptr = 415772117;
        int mod = Integer.reverse(h) ^ 0x18c82dd5;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int reversedIndex = limit - 1 - i;

            int t = ptr ^ (mod * ptr ^ Integer.rotateRight(ptr, mod & 0x1f));
            mod = (mod << (seed & 0x1f)) - (t >> (seed & 0x1f));
            int u = t ^ h << (h & 0x1f);

             // The test compares (h + reversedIndex) * 35, with wrap-around, against
             // reversedIndex. When they differ h is rebuilt; otherwise u is adjusted.
             if ((h + reversedIndex) * 35 != reversedIndex) {
                 h = (mod >>> (reversedIndex & 0x1f)) - (h ^ seed) + (u + u);
             } else {
                 u += (u ^ seed) + (mod >> (seed & 0x1f));
             }

             ptr = (u ^ mod + h + Integer.rotateLeft(h, h & 0x1f)) - reversedIndex * mod;

            result.add((long) (Integer.rotateLeft(ptr, 15) + mod ^ h) << 32 ^ ptr & 0xffffffffL);
        }
        return result;
    }

    /**
     * Mixes a, b and seed, then runs three rounds in which ptr and u feed each other.
     */
    public int mixPairInverted(int a, int b) {
        int h = b ^ a ^ seed;
        int mod = 0x18c82f8d ^ Integer.reverse(h);
         // mod is the constant XOR reverse(h), so reverse(h) ^ mod is the constant, and ptr starts
         // as mod + 0x18c82f8d.
         int ptr = mod + (Integer.reverse(h) ^ mod);
         int t = h - (Integer.reverseBytes(seed) ^ ptr);
         int u = ptr ^ t ^ 0x2b60f97;
         int v = t + (u * t + Integer.rotateLeft(u, a & 0x1f));

         for (int step = 0; step < 3; step++) {
             ptr = ptr - u ^ Integer.rotateRight(ptr, ptr & 0x1f);
             u = u + seed + (ptr ^ seed);
         }

           return Integer.rotateLeft(u, 29) + (ptr - (ptr ^ u)) ^ v;
    }

    /**
     * Same contract as hashMapValues. The state updates never read the key or value, so the suffix
     * sequence depends only on seed and entry position.
     */
    public Map<String, String> hashMapEntries(Map<String, String> input, String keyPrefix) {
          int h = seed;
          int ptr = 415772509;
          int mod = Integer.reverse(h) ^ 0x18c82f5d;
          Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
             String safeKey = String.valueOf(entry.getKey());
             mod += h & 0x1d7 ^ (h | mod);
             Integer.rotateLeft(ptr, mod & 0x1f);
             int magnitude;
            int steps = 3;
            // mod is fixed inside the loop, so magnitude ends as mod * mod, while ptr is
            // multiplied and shifted three times.
            do {
                ptr = (ptr + mod) * 841;
                magnitude = mod * mod;
            } while (--steps > 0);
             ptr ^= (mod | ptr) ^ mod & 0x1ab;
             // ptr ^ ptr cancels, so h = magnitude - (mod ^ magnitude).
             h = magnitude - (ptr ^ ptr ^ (mod ^ magnitude));
            String newKey = prefix + safeKey + Integer.toHexString(Integer.rotateLeft(ptr, 3) - mod ^ h);
             String valStr = String.valueOf(entry.getValue());
            result.put(newKey, valStr);
         }
         return result;
    }

     /**
      * Result depends on a only through lowestOneBit(a), and on b and seed only through bitCount(a
      * ^ b ^ seed). For example, a = 12 contributes 4.
      */
     public int mixPairE(int a, int b) {
        int h = b ^ a ^ seed;
         int mod = Integer.bitCount(h) ^ 0x18c83042;
         Integer.reverseBytes((Integer.highestOneBit(mod) ^ mod) > 12 ? h - 415772672 + (mod >>> (seed & 0x1f))
                 : h ^ ((h | h) ^ h & 0x272 ^ mod * 415772738));
         Integer.lowestOneBit(mod);
        // Precedence groups this as ((lowestOneBit(a) ^ mod) - 831545476) ^ (rotateLeft(415772738,
        // 1) + mod).
        return (Integer.lowestOneBit(a) ^ mod) - 831545476 ^ Integer.rotateLeft(415772738, 1) + mod;
    }

    /**
     * Takes base from a new helpers3 instance's mixInt(value) and then mixes base with seed. base
     * enters the final rotate through its lowest set bit and its byte-reversed form.
     */
    public int mixDerived(int value) {
        int base = new helpers3().mixInt(value);
        int h = seed ^ base;
        int mod = Integer.reverseBytes(h) ^ 0x18c83038;
        // h >>> 24 is h's top byte, 0 to 255, so ptr lies within 255 below the constant.
        int ptr = 415772728 - (h >>> 24);
        int t = mod ^ ((mod | ptr) ^ mod & 0x17c ^ (seed + h) * 243);
        int u;
        // The signed test h * ptr >= h, with overflow, chooses which formula builds u.
        if (h * ptr >= h) {
            u = ptr ^ (t + h) * 55;
            t -= (t | t) ^ t & 0x122;
        } else {
            u = ptr ^ (Integer.reverseBytes(h) ^ h) - Integer.rotateLeft(h, h & 0x1f);
        }
        int v = t ^ (h + t) * 21;
        return Integer.rotateLeft((u ^ Integer.lowestOneBit(base)) - (Integer.reverseBytes(base) ^ v), 26) + v ^ h;
    }

    /**
     * Returns 14 counters filled from at most the first 64 positions. Each position adds a weight
     * of 1 to 4 to one counter, so the counters sum to between the visited length and four times
     * it.
     */
    public int[] histogram(String input) {
        int h = seed;
        int ptr = 415772539;
        int mod = Integer.bitCount(h) ^ 0x18c82f7b;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < length; i++) {
            clean.charAt(i);
            for (int step = 2; step-- > 0;) {
                int t = ptr ^ (ptr + h) * 287;
                ptr = t ^ (t * t ^ Integer.rotateRight(h, step & 0x1f));
            }
            ptr ^= h ^ mod;
            Integer.lowestOneBit(ptr);
            h = mod - mod - (mod >>> (ptr & 0x1f));
            // Clearing the sign bit keeps the index from 0 to 13; a negative operand would make %
            // 14 negative and the array access would throw.
            counts[((Integer.rotateLeft(ptr, 17) + mod ^ h) & 0x7fffffff) % 14] += (mod & 3) + 1;
        }
        return counts;
    }

     /**
      * Folds value and seed through ptr and mod, then builds the result from h, a rotated h and a
      * multiplied sum u.
      */
     public int foldInt(int value) {
        int h = value ^ seed;
        int ptr = 415772081;
        int mod = Integer.reverseBytes(h) ^ 0x18c82db1;
        int round = 3;
        do {
            h -= ptr - ptr;
            // XORing mod + mod three times has the same effect as once, and h - (ptr - ptr) leaves
            // h unchanged.
            ptr ^= mod + mod;
        } while (--round > 0);
        int[] terms = new int[2];
        int t = mod - (ptr ^ ptr);
        terms[0] = Integer.rotateRight(ptr, t & 0x1f);
        terms[1] = t - h;
        // Each iteration overwrites h, so only the last term matters: h ends as
        // highestOneBit(terms[1]) ^ ptr.
        for (int k = 0; k < 2; k++) {
            h = Integer.highestOneBit(terms[k]) ^ ptr;
        }
        int shift = h & 0x1f;
        Integer.rotateRight(ptr, shift);
        int u = t + (seed + h) * 549;
        int rotated = Integer.rotateLeft(h, shift);
        return h ^ ((u | rotated) ^ u & 0x31c) ^ Integer.rotateLeft(rotated, 6) - u;
     }

    /**
     * Maps up to 32 bytes. The input byte only picks the arithmetic shift applied to h, and state
     * carries from byte to byte.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int ptr = 415772790;
        int mod = Integer.bitCount(h) ^ 0x18c83076;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte b = data[i];
            // Case 1 leaves h and mod as they are; values 2 and 3 fall to default.
            switch (Integer.rotateRight(mod, ptr & 0x1f) & 3) {
                case 0: h += Integer.rotateLeft(mod, mod & 0x1f) + (ptr + h) * 461;
                break;
                case 1:
                break;
                default: mod -= ptr ^ h;
            }
            mod ^= (mod | h) ^ mod & 0x129;
            // (h - mod) ^ (h >> (b & 0x1f)); b & 0x1f is 0 to 31 even for negative bytes.
            ptr = h - mod ^ h >> (b & 0x1f);
            h ^= h + mod;
            out[i] = (byte) (Integer.rotateLeft(ptr, 4) - mod ^ h);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. i drives the rotation, so shift wraps back to
     * 0 at i = 32.
     */
    public List<Long> generateSeries(int count) {
        int h = seed ^ count;
        int ptr = 415772550;
        int mod = Integer.reverse(h) ^ 0x18c82f86;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int shift = i & 0x1f;
            ptr -= Integer.rotateLeft(ptr, shift) + (ptr + i);
            int t = h + (h - seed);
            // Runs once with step 0. The signed compare of rotated ptr against t picks how t is
            // rebuilt.
            for (int step = 1; step-- > 0;) {
                if (Integer.rotateRight(ptr, ptr & 0x1f) <= t) {
                    t = mod - i - (t & 0x15 ^ (t | mod));
                } else {
                    t ^= Integer.highestOneBit(t);
                }
            }
            // mod * t == mod with wrap-around holds, for example, when mod is 0 or t is 1.
            if (mod * t == mod) {
                int u = t - seed;
                t = Integer.rotateRight(t, shift) ^ u;
                mod = ptr >> (t & 0x1f);
            } else {
                mod ^= Integer.rotateRight(t, ptr & 0x1f);
            }
            h = t ^ (t ^ i) + (Integer.reverseBytes(ptr) ^ ptr);
            out.add((long) (Integer.rotateLeft(ptr, 31) ^ h ^ mod) << 32 ^ ptr & 0xffffffffL);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in reverse order, emitting one character from 32 to 95 per
     * input character.
     */
    public String encodeString(String input) {
        int h = seed;
        int ptr = 415772440;
        int mod = Integer.reverseBytes(h) ^ 0x18c82f18;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = clean.charAt(length - 1 - i);

            ptr += h * ptr;
            // step counts 3, 2, 1, 0, so h gains ptr plus step on each pass while ptr tracks the
            // character c.
            for (int step = 4; step-- > 0;) {
                ptr -= h - c;
                h += ptr + step;
            }

             mod ^= (seed ^ ptr) + (ptr + ptr) * 841;

             int state = ptr * mod;

             // The low two bits of ptr * mod pick the update, and default handles 3.
             switch (state & 3) {
                case 0: ptr -= state ^ h + c;
                break;
                case 1: ptr += mod * mod - (Integer.bitCount(c) ^ h);
                break;
                 case 2: ptr ^= (ptr | h) ^ ptr & 0x3ba;
                 break;
                 default: h ^= mod - c;
             }

             int t = h - (ptr - c ^ mod + c);
             h = t - c * t;

             sb.append((char) (((Integer.rotateLeft(ptr, 10) + mod ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes value and seed through one switch and one branch, then returns a mix of u, t and v.
     */
    public int mixInt2(int value) {
        int h = seed ^ value;
        int mod = Integer.bitCount(h) ^ 0x18c82df6;
        // The bracketed terms cancel, so ptr starts as 415772150 whatever seed is.
        int ptr = 415772150 - (415772150 + seed - (415772150 + seed));
        // The selector covers 0 to 3; both 2 and 3 go to default.
        switch (((mod | ptr) ^ mod & 0x16) & 3) {
            case 0: ptr ^= (ptr + h) + (ptr - value);
            break;
            case 1: h += (ptr << (h & 0x1f)) - seed * h;
            break;
            default: ptr ^= Integer.rotateLeft(h, mod & 0x1f) + (ptr + ptr) * 289;
        }
        int t = mod ^ ptr - value;
        int u = ptr + (ptr + h);
        int v;
        if (u + u != 25) {
            v = h * value;
            t -= Integer.rotateRight(u, seed & 0x1f) - Integer.rotateRight(t, u & 0x1f);
        } else {
            v = t * t;
        }
        return (u >> (value & 0x1f) ^ t) + (u ^ v) ^ (v ^ Integer.rotateLeft(u, 6));
    }

     /**
      * Emits one character from 32 to 95 for each of the reversed first 64 input characters.
      */
     public String encodeStringB(String input) {
        int h = seed;
        int ptr = 415772692;
        int mod = Integer.bitCount(h) ^ 0x18c83014;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = clean.charAt(length - 1 - i);

            ptr += (h >> (ptr & 0x1f)) - (mod ^ mod);
            int t = h + ((Integer.reverseBytes(h) ^ h) + h * mod);
             // ptr - ptr is zero, so the first branch runs when mod is zero or negative.
             if (ptr - ptr >= mod) {
                 Integer.rotateLeft(t, t & 0x1f);
                 mod = ptr * seed + (t - seed);
            }
             else {
                 mod ^= (ptr + ptr) * 631 + (mod >>> (t & 0x1f));
            }
            h = t - ((t ^ c) - (c + mod) * 673);

            sb.append((char) (((Integer.rotateLeft(ptr, 30) ^ h ^ mod) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * customSeed is XORed with seed, so the same text gives different results for different custom
     * seeds. For an empty or null input the result is rotateLeft(415772605, 22) ^ h ^ mod from the
     * initial state.
     */
    public int hashStringWithSeed(String input, int customSeed) {
        int h = customSeed ^ seed;
        int ptr = 415772605;
        int mod = Integer.bitCount(h) ^ 0x18c82fbd;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = clean.charAt(length - 1 - i);

            int divisor = 3;
            // The body runs three times, with divisor already decremented to 2, 1 and then 0. The
            // h - h == ptr test holds only when ptr is 0.
            while (divisor-- > 0) {
                  if (h - h == ptr) ptr -= (seed + h) * 429 - (mod >>> (c & 0x1f));
                  else mod = (mod ^ seed) - (h + divisor) * 89;
            }

            int shift = c & 0x1f;
            int t = h ^ h >> shift;
            int u = t >>> (ptr & 0x1f);
            ptr -= u ^ u;
            Integer.rotateRight(mod, ptr & 0x1f);

            // Each of the four rounds rotates t and ptr by ptr's current low five bits and XORs
            // their sum into ptr.
            for (int step = 0; step < 4; step++) {
                  int rot = ptr & 0x1f;
                  ptr ^= Integer.rotateLeft(t, rot) + Integer.rotateRight(ptr, rot);
            }

             h = Integer.rotateRight(ptr, shift) + (seed ^ ptr);
        }
        return Integer.rotateLeft(ptr, 22) ^ h ^ mod;
     }

    /**
     * Groups up to 32 inputs into buckets 0 to 14 chosen by the mixed state. Each list stores
     * value ^ mod, not the raw value, and the map keeps buckets in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int h = seed;
        int ptr = 415772797;
        int mod = Integer.bitCount(h) ^ 0x18c8307d;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[i];

            for (int step = 1; step-- > 0;) {
                // (h | h) is h, so this holds when h has any of the bits of 0x16d set.
                if (((h | h) ^ h & 0x16d) != h) {
                    h += (h >>> (mod & 0x1f)) + ((h | ptr) ^ h & 0x17e);
                } else {
                    h = (seed + ptr) * 931;
                }
            }

            h = (Integer.reverse(h) ^ h) - Integer.rotateRight(mod, h & 0x1f);
            int t = Integer.bitCount(ptr) ^ ptr;
            switch ((h ^ seed) & 3) {
                case 0: h -= Integer.bitCount(seed) ^ mod;
                break;
                case 1: h += (seed | h) ^ h & 0x6b ^ ((h | h) ^ h & 0x6f);
                break;
                case 2: mod ^= mod + value;
                break;
                case 3: h -= h * h + (h ^ t);
                break;
                default: h = seed + t;
            }
            int u = t + ((h + value) * 377 + (Integer.highestOneBit(value) ^ mod));
            ptr = (u ^ h) + u;
           // Clearing the sign bit before % 15 keeps bucket ids from 0 to 14.
           int bucketId = ((Integer.rotateLeft(ptr, 11) ^ h ^ mod) & 0x7fffffff) % 15;
           List<Integer> list = buckets.get(bucketId);
            if (list == null) {
                 list = new ArrayList<>();
                 buckets.put(bucketId, list);
           }
           // mod here is its value after this element's update, so the same input can be stored
           // differently at different positions.
           list.add(value ^ mod);
       }
        return buckets;
    }

    /**
     * Visits up to 16 by 16 cells row by row, left to right, skipping null rows, and packs ptr
     * with a rotated mix as in hash2dLong.
     */
    public long hash2dForward(int[][] grid) {
        int h = seed;
        int ptr = 415771972;
        int mod = Integer.bitCount(h) ^ 0x18c82d44;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            if (grid[row] == null) continue;
            int cols = Math.min(grid[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = grid[row][col];
                int t = h * h + seed;

                mod += (ptr + value) * 53 ^ ((seed | mod) ^ mod & 0x201);

                int divisor = 2;
                // Two rounds. mod is re-rotated each round, but ptr changes only on the else path,
                // by -2 * t per round.
                do {
                    if (Integer.rotateLeft(mod, mod & 0x1f) == ptr) {
                        mod ^= t - seed;
                    } else {
                        ptr -= t + t;
                    }
                } while (--divisor > 0);

                // A signed compare against the cell value chooses between resetting mod and
                // folding value into t.
                if (t + seed <= value) {
                     mod = t >> (seed & 0x1f);
                } else {
                    t ^= t - value;
                }

                h = (t ^ ptr) - (value + t) * 595 ^ t;
            }
        }
        return (long) (Integer.rotateLeft(ptr, 25) ^ h ^ mod) << 32 ^ ptr & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived state equals target, or -1. target
     * also seeds h, so the state sequence changes with target.
     */
    public int findMatchIndex(int[] input, int target) {
        int h = seed ^ target;
        int ptr = 415771838;
        int mod = Integer.reverseBytes(h) ^ 0x18c82cbe;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int match = -1;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int t = mod ^ (Integer.reverse(seed) ^ ptr) - Integer.rotateRight(h, mod & 0x1f);
            int round = 2;
            do {
                // The condition depends on ptr and seed; each of the two rounds either folds t
                // into ptr or pulls h toward ptr.
                if (ptr >> (seed & 0x1f) != 15) {
                    ptr ^= ptr + t;
                } else {
                    h -= (t + h) * 763 - (Integer.reverseBytes(seed) ^ ptr);
                }
            } while (--round > 0);
            mod = t - ((h + seed) * 515 ^ t + seed);
            ptr -= seed ^ mod;
            Integer.rotateLeft(h, mod & 0x1f);
            for (int step = 0; step < 2; step++) {
                mod -= (seed ^ mod) - (ptr >> (h & 0x1f));
            }
            h += (Integer.lowestOneBit(value) ^ h) - (h - ptr);
            if ((Integer.rotateLeft(ptr, 28) - mod ^ h) == target) match = i;
        }
        return match;
    }

     /**
      * Maps up to 32 inputs to mixed values, then selection-sorts them. max holds the index of the
      * smallest remaining value when ascending and the largest when desc is set.
      */
     public int[] sortMixed(int[] input, boolean desc) {
        int h = seed;
         int ptr = 0x18c82efe ^ Integer.reverseBytes(h);
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
             int value = input[i];
             int t = (ptr >> (ptr & 0x1f)) - Integer.rotateLeft(ptr, h & 0x1f);
             ptr += (t | h) ^ t & 0x399 ^ Integer.rotateLeft(h, t & 0x1f);
             int u = h - seed + (t - seed);
             int v = t ^ u - u - (t + seed) * 11;
             Integer.rotateLeft(u, seed & 0x1f);
              // u and v are fixed inside this loop, so each pass XORs ptr with the same product
              // minus a term built from ptr.
              for (int k = 0; k < 2; k++) {
                   ptr ^= u * v - (Integer.lowestOneBit(u) ^ ptr);
             }
             h = u - (Integer.highestOneBit(v) ^ v);
           out[i] = Integer.rotateLeft(v, 11) ^ h ^ ptr;
         }

        for (int i = 0; i < length; i++) {
             int max = i;
             int j = i + 1;
             while (j < length) {
                   if (desc ? out[j] > out[max] : out[j] < out[max]) max = j;
                 j++;
              }
             int t = out[i];
             out[i] = out[max];
             out[max] = t;
           }

           return out;
     }

        /**
         * Buckets up to 32 inputs into ids 0 to 15 by mixed state. Each list stores value ^ mod
         * with mod taken after this element's update.
         */
        public Map<Integer, List<Integer>> bucketByHash(int[] input) {
          int h = seed;
          int ptr = 415771928;
          int mod = Integer.bitCount(h) ^ 0x18c82d18;
          int length = input == null ? 0 : Math.min(input.length, 32);
          Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[i];

            // Each round resets h from seed and mod before mod grows, so h leaves the loop based
            // on mod's third value.
            for (int step = 0; step < 4; step++) {
                h = Integer.highestOneBit(seed) ^ mod;
                mod += ((ptr | h) ^ ptr & 0x146) + ((mod | step) ^ mod & 0x219);
            }

            int[] counters = new int[3];
            int temp = mod >> (h & 0x1f);
             counters[0] = Integer.rotateRight(temp, temp & 0x1f);
             counters[1] = (mod | mod) ^ mod & 0x321;
             counters[2] = mod - h;

             // temp absorbs the three counters in order; each step doubles temp, subtracts a
             // counter and XORs in masked bits of h.
             for (int n = 0; n < 3; n++) {
                 temp += temp - counters[n] ^ ((h | h) ^ h & 0x2d5);
             }

             h ^= mod ^ mod;
             ptr = temp + ((temp << (seed & 0x1f)) - h * value) ^ (Integer.highestOneBit(mod) ^ h) - (mod - h);
             mod -= (mod | value) ^ mod & 0x1ed;

           // The mask and % 16 keep bucket ids from 0 to 15.
           int bucketId = ((Integer.rotateLeft(ptr, 19) ^ h ^ mod) & 0x7fffffff) % 16;
           List<Integer> list = buckets.get(bucketId);
            if (list == null) {
                 list = new ArrayList<>();
                 buckets.put(bucketId, list);
           }
           list.add(value ^ mod);
       }
        return buckets;
     }

    /**
     * Combines a state mix with the greatest common divisor of two positive longs built from a and
     * b.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int ptr = 415772123;
        int mod = Integer.bitCount(h) ^ 0x18c82ddb;
        // The selector depends only on seed, so for a fixed seed every call takes the same case.
        switch (415772123 + seed & 3) {
            case 0: h ^= h >>> (mod & 0x1f);
            break;
            case 1: ptr = 0x18c82ddb ^ mod - a;
            break;
            case 2: mod = mod & 0x30a ^ (mod | a);
            break;
             default: mod = 0x18c82ddb ^ a ^ 415772123 * seed;
        }
        int t = h - (Integer.rotateRight(ptr, seed & 0x1f) + (mod ^ seed));
        int u = ptr - ((mod | t) ^ mod & 0x352 ^ Integer.rotateRight(t, seed & 0x1f));
        int v = t - ((mod << (a & 0x1f)) + t * u);
        int w = v + (mod - v ^ (Integer.bitCount(a) ^ mod));

        // Widening before Math.abs avoids int overflow for Integer.MIN_VALUE, and adding (x &
        // 0xff) + 1 keeps each operand at least 1, so the loop never divides by zero.
        long la = Math.abs((long) a) + (w & 0xff) + 1L;
        long lb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm. For example, la = 12 and lb = 18 go through (18, 12), (12, 6) and
        // (6, 0), which leaves la = 6.
        while (lb != 0) {
            long tmp = la;
            la = lb;
            lb = tmp % la;
        }
        // The int mix is widened with sign extension before the XOR, so a negative mix flips the
        // high 32 bits of the gcd.
        return la ^ (w ^ Integer.rotateLeft(u, 13) ^ mod);
    }

    /**
     * Produces min(64, max(0, count)) packed longs. i enters through highestOneBit(i); for
     * example, i = 5 contributes 4 and i = 0 contributes 0.
     */
    public List<Long> generateLongsB(int count) {
        int h = seed ^ count;
        int ptr = 415771837;
        int mod = Integer.reverseBytes(h) ^ 0x18c82cbd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = mod - ((h ^ mod) + (ptr + seed) * 381);
            h ^= ((t | ptr) ^ t & 0x2f5) + Integer.rotateLeft(t, seed & 0x1f);
            mod = t ^ (Integer.highestOneBit(i) ^ ptr) - (ptr << (t & 0x1f));
            ptr += mod - h;
            // Two rounds; the signed compare with mod decides whether ptr or mod absorbs the
            // update.
            for (int step = 2; step-- > 0;) {
                int u = ptr | mod;
                if ((ptr & 0x1fd ^ u) >= mod) {
                    ptr += (Integer.lowestOneBit(mod) ^ ptr) + (seed + ptr) * 423;
                } else {
                    mod += (u ^ mod & 0x43) - Integer.rotateLeft(mod, mod & 0x1f);
                }
            }
            out.add((long) (Integer.rotateLeft(ptr, 7) - mod ^ h) << 32 ^ ptr & 0xffffffffL);
        }
        return out;
    }

     /**
      * Splits the first 64 characters front to back, closing a chunk whenever bit 1 of the mixed
      * value is clear.
      */
     public List<String> chunkStringsB(String input) {
        int h = seed;
        int ptr = 415771978;
        int mod = Integer.bitCount(h) ^ 0x18c82d4a;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = clean.charAt(i);

             for (int step = 0; step < 4; step++) {
                 h += Integer.rotateLeft(mod, seed & 0x1f);
                 ptr ^= (mod ^ h) + (h - h);
             }

             // The char is promoted to int, so reverseBytes moves its code into the top bytes; for
             // example, 'A' (0x41) becomes 0x41000000.
             ptr = ptr * h ^ (Integer.reverseBytes(c) ^ mod);
             int t = h - (ptr - seed ^ ptr * seed);

              int i2 = 4;
               // Runs four times with ptr and t fixed, compounding mod.
               while (i2-- > 0) {
                  mod = mod + ((ptr + ptr) * 157 ^ ((mod | t) ^ mod & 0x125)) - ((t | t) ^ t & 0xd3);
             }

             mod ^= ((ptr | c) ^ ptr & 0x2d) - (mod + ptr) * 293;
             h = t + ((mod + mod) * 115 - (Integer.bitCount(seed) ^ t));

            sb.append(c);
             if (((Integer.rotateLeft(ptr, 6) ^ h ^ mod) & 2) == 0) {
                  chunks.add(sb.toString());
                  sb = new StringBuilder();
             }
        }
        if (sb.length() > 0) chunks.add(sb.toString());

        return chunks;
     }

    /**
     * Like hashMapValues, but mixes each key's String.hashCode into the state, so the suffix
     * depends on the key text and on every earlier entry.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> input, String keyPrefix) {
        int h = seed;
        int ptr = 415772470;
        int mod = Integer.bitCount(h) ^ 0x18c82f36;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String safeKey = String.valueOf(entry.getKey());
            int keyHash = safeKey.hashCode();
            mod ^= ptr + ptr + h * keyHash;
            // The test shifts mod by ptr's low five bits and compares it with ptr as signed ints.
            // It chooses whether t adds to ptr or subtracts from it.
            int t = mod << (ptr & 0x1f) <= ptr
                    ? ptr + ((Integer.highestOneBit(seed) ^ h) + (Integer.reverseBytes(keyHash) ^ mod))
                    : ptr - (Integer.reverseBytes(mod) ^ h);
            int shift = keyHash & 0x1f;
            // - binds tighter than >>> and ^, so this is h ^= mod >>> shift.
            h ^= mod - mod ^ mod >>> shift;
            ptr = t ^ h >> shift;
            // ptr + mod != mod holds exactly when ptr is nonzero.
            if (ptr + mod != mod) {
                mod = mod + Integer.rotateLeft(h, mod & 0x1f) ^ seed + ptr + ((keyHash | h) ^ h & 0x1bb);
            } else {
                ptr ^= Integer.rotateRight(ptr, shift);
            }
            String newKey = prefix + safeKey + Integer.toHexString(Integer.rotateLeft(ptr, 11) ^ h ^ mod);
            result.put(newKey, String.valueOf(entry.getValue()));
        }
        return result;
    }

     /**
      * Produces min(64, max(0, count)) packed longs. The high word mixes ptr, h and t, and the low
      * word is ptr as unsigned.
      */
     public List<Long> generateSequence(int count) {
        int h = seed ^ count;
        Integer.bitCount(h);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int ptr = 415771866;
        for (int i = 0; i < limit; i++) {
              int t = (h + seed) * 485;
              // A signed compare of two wrap-around products decides whether ptr is rebuilt from h
              // and seed or h absorbs seed + ptr.
              if ((ptr + seed) * 877 < t) {
                    ptr = (h | seed) ^ h & 0xac ^ ((seed | h) ^ h & 0x23d);
              } else {
                  h ^= seed + ptr;
              }

             int u = ptr + (h ^ ptr);
             // i enters through bitCount(i); for example, i = 7 contributes 3.
             ptr = u + (h + h + (Integer.bitCount(i) ^ u)) + ((Integer.bitCount(i) ^ t) - (h + t));
             h -= Integer.rotateRight(h, i & 0x1f) + (t - h);
             out.add((long) (Integer.rotateLeft(ptr, 14) ^ h ^ t) << 32 ^ ptr & 0xffffffffL);
        }
        return out;
    }
}
