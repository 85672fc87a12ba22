/*
 * Each method seeds its local variables from the public field state (and a seed argument where one
 * is given), then mixes in the input with xor, add, multiply, rotate and bit-count steps, and
 * returns an int, a long, an array, a bucket histogram, string chunks or a grouped map. No method
 * here assigns state, so the same input and the same state give the same output. Array and string
 * methods cap their work at 32 elements, 16 by 16 cells or 64 characters, and they treat null as
 * empty. Loops carry running values such as cur, t0 and t1 from one element to the next, so an
 * element's result can depend on the elements before it. finalizeWord is the only method that
 * calls another class, MixHasher4.mixOne, before its own mixing.
 */
package app.hash77;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ScrambleMixer scrambles ints, arrays and strings from a fixed internal state.
 * Results include sorted arrays, bucket counts, string chunks and groupings.
 */
public final class ScrambleMixer {
    /**
     * Read by the methods as a starting point for their mixing; because it is public and never
     * assigned here, results change only when a caller writes it between calls.
     */
    public int state = 967883;
    public final long seed = 446479609L;

    /**
     * Scrambles input with state in one pass with no loop: t0 joins them by xor, t1 is its bit
     * reversal xored with a constant, t3 combines both, and a two-bit selector picks one of four
     * updates before the final rotate and xor. Int arithmetic wraps on overflow, so every int
     * input is accepted.
     */
    public int mixWord(int input){
        int t0 = state ^ input;
        int t1 = Integer.reverse(t0) ^ 0x1a9cbf89;
        int cur = state;
        // The constant cancels, leaving t2 = -cur with wraparound; for cur = 5 it is 446480265 -
        // 446480270 = -5.
        int t2 = 446480265 - (446480265 + cur);
        int t3 = (t0 ^ t2) - (t1 ^ cur);
        // Masking with & 3 keeps the low two bits, so the selector is 0 to 3 and default handles
        // 3; the odd multiplier 219 keeps those bits a function of the low bits of t2 + input.
        switch((t2 + input) * 219 & 3){
            case 0: t2 += ((t3 | t2) ^ t3 & 0x35a) + (t1 + t2); break;
            case 1: t1 += (cur + t2) * 109; break;
            case 2: t2 += (Integer.reverse(t3) ^ t3) + Integer.rotateLeft(t1, state & 31); break;
            default: t2 = (t3 << (t2 & 31)) - (t2 - cur);
        }
        return Integer.rotateLeft(t2 - (input * t2 - (state ^ t3)), 7) ^ t3 ^ t1;
    }

    /**
     * Scrambles input with state through a chain of dependent temporaries, takes one of two
     * branches, then runs two rounds that multiply t2 by input and replace t5 with t5 - t5 * t5
     * before the final rotate.
     */
    public int blendWord(int input){
        int t0 = input ^ state;
        int t1 = Integer.reverse(t0) ^ 0x1a9cbee2 ^ Integer.rotateRight(446480098, t0 & 31) + (t0 + 446480098);
        int t2 = 0x1a9cbee2 ^ Integer.reverse(state) ^ t0 + input;
        int t3 = t1 + (((t2 | input) ^ t2 & 0x50) + (t1 - t2));
        int cur = state;
        int t4 = t0 + ((t0 | cur) ^ t0 & 0x380) + (t3 + cur) * 299;
        int t5;
        // t2 - t2 is 0, so this branch runs only for negative input.
        if(t2 - t2 > input){
            t5 = t3 - (cur * t4 ^ t2 >> (input & 31));
            t4 -= t2 + input - (t2 - input);
        } else {
            t5 = t3 ^ cur * t3 - (t3 - input);
        }
        // After both passes t2 has been multiplied by input twice; for input = 0 t2 is 0, and the
        // return reduces to (-t5) ^ t4 because subtraction binds before xor.
        for (int i = 0; i < 2; i = i + 1){
            t2 *= input;
            t5 -= t5 * t5;
        }
        return Integer.rotateLeft(t2, 6) - t5 ^ t4;
    }

    /**
     * Derives up to 32 values from input, carrying cur, t0 and t1 between elements, then sorts
     * them in place by selection sort: ascending, or largest first when descending is true. The
     * sort orders the derived values, so result[0] is not tied to input[0].
     */
    public int[] transformAndSort(int[] input, boolean descending){
        int cur = state;
        int t0 = 446480018;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cbe92;
        // Caps the output at 32 entries and turns a null input into an empty array; for example,
        // 40 inputs give 32 results, and input[32..39] is never read.
        int[] t2 = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < t2.length; i = i + 1){
            int t3 = t0 + (t1 - input[i]) ^ (t1 ^ cur);
            cur += t3 ^ t3;
            // t3 does not change inside this loop, so all three passes take the same branch: cur
            // is either grown by cur * cur three times or set to the same value three times.
            for (int k = 0; k < 3; k = k + 1){
                if(Integer.rotateRight(t3, t3 & 31) < t3) cur += cur * cur;
                else cur = Integer.bitCount(t1) ^ t3;
            }
            int t4 = t3 - t1 + (t1 + t1);
            t0 = t3 + t4 ^ state * cur;
            t1 = (t0 >> (t4 & 31)) + t4;
            t2[i] = Integer.rotateLeft(t0, 3) + t1 ^ cur;
        }
        // Each pass finds the smallest entry in t2[i..] (the largest when descending) and swaps it
        // to slot i. With [3, 1, 2] ascending, the first pass swaps 1 into slot 0, giving [1, 3,
        // 2], and the second swaps 2 into slot 1.
        for (int i = 0; i < t2.length; i = i + 1){
            int m = i;
            for (int j = i + 1; j < t2.length; j = j + 1){
                boolean pick = descending ? t2[j] > t2[m] : t2[j] < t2[m];
                if(pick) m = j;
            }
            int tmp = t2[i];
            t2[i] = t2[m];
            t2[m] = tmp;
        }
        return t2;
    }

    /**
     * Builds a 7-bucket histogram from the first 64 characters in order. Each character updates
     * the carried values t0, t1 and cur, then adds a weight of 1 to 4 to one bucket. For n
     * processed characters the buckets therefore sum to between n and 4n, and an empty or null
     * string returns seven zeros.
     */
    public int[] bucketCounts(String input){
        String s = input == null ? "" : input;
        int cur = state;
        int t0 = 446479882;
        int t1 = Integer.reverse(cur) ^ 0x1a9cbe0a;
        int[] buckets = new int[7];
        for (int i = 0; i < Math.min(s.length(), 64); i = i + 1){
            // Four values derived from the same t2 are folded back into t2 one after another, and
            // each fold uses the t2 left by the previous one, so the order of parts matters.
            int[] parts = new int[4];
            char c = s.charAt(i);
            int t2 = (t0 << (c & 31)) + (cur + cur) * 521;
            parts[0] = t2 ^ t0;
            parts[1] = t2 + t1;
            parts[2] = Integer.reverseBytes(c) ^ t2;
            parts[3] = t2 >> (t0 & 31);
            for (int k = 0; k < 4; k = k + 1){
                t2 ^= (Integer.lowestOneBit(t0) ^ t2) + (parts[k] + t1) * 701;
            }
            for (int k = 0; k < 2; k = k + 1){
                t1 ^= (Integer.highestOneBit(t1) ^ t1) - Integer.rotateLeft(t0, t1 & 31);
                t0 ^= (t2 + t2) * 87;
            }
            int t3 = t2 + Integer.rotateLeft(t2, state & 31);
            int t4 = (t0 | t0) ^ t0 & 0xa8 ^ (state + t0) * 501 ^ t3;
            cur = t4 + (t4 - t4);
            // cur - cur cancels, leaving t1 = -(c * cur) with wraparound; for c = 'A' (65) and cur
            // = 2 it is -130.
            t1 = cur - cur - c * cur;
            // & Integer.MAX_VALUE clears the sign bit before % 7, so the index stays in 0..6 even
            // when the mix is negative: -1 becomes 2147483647, which lands in bucket 1. The weight
            // (t1 & 3) + 1 is 1..4; for t1 = -130, -130 & 3 is 2, so 3 is added.
            buckets[((Integer.rotateLeft(t0, 19) + t1 ^ cur) & Integer.MAX_VALUE) % 7] += (t1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 inputs to one output while carrying t0, t1 and cur across elements, so
     * output i depends on input[0..i] as well as on state.
     */
    public int[] mixArray(int[] input){
        int cur = state;
        int t0 = 446479945;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cbe49;
        int[] t2 = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            int st = state;
            // The selector is (cur << (state & 31)) & 3; whenever state & 31 is 2 or more, the
            // shift clears the low two bits and case 0 is taken.
            switch(cur << (st & 31) & 3){
                case 0: t1 ^= st ^ t1 ^ cur - v; break;
                case 1: cur ^= Integer.highestOneBit(t0) ^ t0; break;
                case 2: t0 = t0 * v - (Integer.reverseBytes(v) ^ cur); break;
                case 3: t0 ^= ((t1 | cur) ^ t1 & 0x257) + Integer.rotateLeft(t0, st & 31); break;
                default: t0 += cur;
            }
            // Only the low five bits of v are used as the shift distance, which matches how Java
            // masks int shift counts.
            int sh = v & 31;
            t1 = t1 - (cur - cur - (cur >>> sh)) - ((t0 ^ t1 << sh) << sh);
            t0 = t1 << (t1 & 31);
            // The else branch sets cur to state, because cur ^ (state ^ cur) = state.
            for (int k = 0; k < 3; k = k + 1){
                if((t1 ^ cur) > cur) t1 ^= t0 + t1;
                else cur ^= state ^ cur;
            }
            cur ^= (state + t1) * 659;
            t2[i] = Integer.rotateLeft(t0, 16) - t1 ^ cur;
        }
        return t2;
    }

    /**
     * Combines a and b into one int. a and b enter t0 only as a ^ b, but a is also read on its own
     * in the default branch and in the return line, so swapping the arguments can change the
     * result.
     */
    public int combineInts(int a, int b){
        int t0 = b ^ a ^ state;
        int t1 = 446480114;
        int t2 = Integer.reverseBytes(t0) ^ 0x1a9cbef2;
        // t0 | t0 is t0, so t3 = t0 ^ (t0 ^ (t0 & 0x80)) = t0 & 0x80, which is either 0 or 128.
        int t3 = t0 ^ ((t0 | t0) ^ t0 & 0x80);
        int t4 = t3 >>> (t2 & 31);
        switch(t4 & 3){
            case 0: t3 += ((t2 | t3) ^ t2 & 0x3ae) - (t2 - t3); break;
            case 1: t2 += t3 + t2; break;
            case 2: t2 = (state + t3) * 317; break;
            case 3: t3 -= t4; break;
            default: t1 = (0x1a9cbef2 | a) ^ 0x1a9cbe92;
        }
        int t5 = t2 - (t3 ^ t2);
        return Integer.rotateLeft(t1 - ((Integer.bitCount(a) ^ t5) + (a ^ t5)), 6) - t5 ^ t3;
    }

    /**
     * Produces one int per element, up to 32. t0 is updated from each input and state, cur is
     * passed to the next element, and t1 keeps its starting value throughout.
     */
    public int[] chainArray(int[] input){
        int cur = state;
        int t0 = 446480087;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cbed7;
        int[] t2 = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            t0 = (t0 ^ ((state | t0) ^ t0 & 0x36 ^ Integer.rotateRight(cur, v & 31))) + state * t1;
            int t3 = (cur ^ cur - t0) + (v + t0) * 817;
            int t4 = t3 - ((t1 ^ t1) - (t0 - t3));
            // The two xors with t4 cancel, so cur becomes t1 here.
            cur = t4 ^ (t1 ^ t4);
            t2[i] = Integer.rotateLeft(t0, 31) ^ cur ^ t1;
        }
        return t2;
    }

    /**
     * Maps up to 32 inputs to outputs; each step folds v into t0 twice and threads t0, t1 and cur
     * into the next element.
     */
    public int[] rollArray(int[] input){
        int cur = state;
        int t0 = 446480545;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cc0a1;
        int[] t2 = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            int t3 = t1 - ((t0 ^ v) - (t0 - state));
            // cur is xored with the same state ^ t3 on both passes, so it returns to its old value
            // after the loop, while the second update of t0 sees the toggled cur.
            for (int k = 0; k < 2; k = k + 1){
                t0 -= (t0 + v) * 279 - Integer.rotateRight(cur, cur & 31);
                cur ^= state ^ t3;
            }
            int t4 = cur ^ t3 + cur;
            t1 = t4 >>> (v & 31);
            // t4 ^ t4 is 0 and + binds tighter than ^, so this line is cur = t4 - (t0 + t1).
            cur = t4 - (t4 ^ t4 ^ t0 + t1);
            t2[i] = Integer.rotateLeft(t0, 27) ^ cur ^ t1;
        }
        return t2;
    }

    /**
     * Digests up to 16 rows by 16 columns into one long. Null rows are skipped and leave the
     * carried values unchanged, and a null matrix returns the packed starting values.
     */
    public long digestMatrix(int[][] matrix){
        int cur = state;
        int t0 = 446480522;
        int t1 = Integer.reverseBytes(cur) ^ 0x1a9cc08a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i = i + 1){
            if(matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j = j + 1){
                // Reads each row from its last capped column back to the first: with 3 columns, j
                // = 0, 1, 2 reads columns 2, 1, 0; with 20 columns, only columns 15 down to 0 are
                // read.
                int value = matrix[i][cols - 1 - j];
                int st = state;
                t0 -= t1 + st ^ value;
                cur = (t1 << (t1 & 31)) - (t1 - t0 - (t0 + t1)) ^ (t0 ^ t0);
                // sel = t0 * state & 3 picks the update: 0 changes t0; 1 xors t1 with
                // Integer.bitCount(t1) ^ cur; 2 and 3 take the first arm of the ternary.
                int sel = t0 * st & 3;
                if(sel != 0) t1 = (sel != 1 ? t0 - st ^ t1 * t1 : Integer.bitCount(t1) ^ cur) ^ t1;
                else t0 = (t0 >> (t0 & 31)) - (t0 - cur) ^ t0;
            }
        }
        // Packs two ints into one long. The cast and shift put the mix in the high 32 bits, and t0
        // & 0xffffffffL fills the low 32 bits without sign extension; a mix of 1 with t0 = -1
        // gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(t0, 15) ^ cur ^ t1) << 32 ^ t0 & 0xffffffffL;
    }

    /**
     * Returns running totals: each element yields a packed long that is subtracted from acc, and
     * t2[i] stores acc after element i, so the last entry holds the combined effect of every
     * processed element.
     */
    public long[] cumulativeLongs(int[] input){
        int cur = state;
        int t0 = 446480259;
        int t1 = Integer.reverseBytes(cur) ^ 0x1a9cbf83;
        long[] t2 = new long[input == null ? 0 : Math.min(input.length, 32)];
        long acc = 0L;
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            // On k = 0 the t3 * k term is zero and the two xors with t3 cancel, so t0 becomes
            // Integer.bitCount(cur). On k = 1 it becomes bitCount(cur) ^ t3, with t3 recomputed
            // from the new t0.
            for (int k = 0; k < 2; k = k + 1){
                int t3 = t0 - cur + (t0 + cur) * 199;
                t0 = t3 * k ^ (Integer.bitCount(cur) ^ t3) ^ t3;
            }
            int t4 = t1 + (state * cur ^ (t0 ^ cur));
            t0 ^= Integer.lowestOneBit(t0) ^ t4;
            int t5 = t4 - (t0 - t0 - (v ^ cur));
            t1 = t5 + ((t5 + t5) * 323 - (cur + t0) * 165);
            int st = state;
            cur += (st | t1) ^ t1 & 0x39c ^ t1 + st;
            // The long subtraction wraps on overflow without error; the high half is the mix and
            // the low half is t0, packed as in digestMatrix.
            acc -= (long) (Integer.rotateLeft(t0, 20) - t1 ^ cur) << 32 ^ t0 & 0xffffffffL;
            t2[i] = acc;
        }
        return t2;
    }

    /**
     * Digests a matrix the way digestMatrix does, with the same 16 by 16 cap, skipping of null
     * rows and right-to-left column order, but runs four rounds per cell that feed t2 and t0 into
     * each other.
     */
    public long digestRows(int[][] matrix){
        int cur = state;
        int t0 = 446480576;
        int t1 = Integer.reverse(cur) ^ 0x1a9cc0c0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r = r + 1){
            if(matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c = c + 1){
                // & binds before ^ and + binds before ^, so this reads t1 ^ (((cell | t0) ^ (t0 &
                // 0x137)) + (cur + t0)).
                int t2 = t1 ^ ((matrix[r][cols - 1 - c] | t0) ^ t0 & 0x137) + (cur + t0);
                for (int k = 0; k < 4; k = k + 1){
                    t0 -= cur - t2;
                    t2 = t2 * t0 + (t2 >> (state & 31));
                }
                int rot = Integer.rotateRight(t0, cur & 31);
                // Subtraction binds before xor, so this is rot ^ (rot - cur).
                t1 = rot ^ rot - cur;
            }
        }
        return (long) (Integer.rotateLeft(t0, 2) + t1 ^ cur) << 32 ^ t0 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks in their original order, ending a
     * chunk after any character where the bit worth 4 in the mix is clear. Joining the chunks
     * gives back that prefix, and no chunk is empty, because a character is appended before each
     * cut test.
     */
    public List<String> splitIntoChunks(String input){
        String s = input == null ? "" : input;
        int cur = state;
        int t0 = 446480571;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cc0bb;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(s.length(), 64); i = i + 1){
            char c = s.charAt(i);
            int t2 = cur + (t1 ^ cur ^ state + t1);
            cur = t2 + (t1 + t2);
            if(cur - t0 != 10) cur -= t0 * t1;
            else t0 ^= t1;
            int sh = t0 & 31;
            switch(Integer.rotateLeft(t1, sh) & 3){
                case 0: cur ^= t1 ^ t0; break;
                case 1: t1 ^= t1 >> (c & 31) ^ t1 - c; break;
                case 2: t1 = (cur + c) * 993 + Integer.rotateRight(cur, cur & 31); break;
                default: cur ^= Integer.rotateLeft(cur, sh) ^ (cur ^ cur);
            }
            t0 += cur + cur;
            t1 ^= Integer.rotateRight(t1, t1 & 31) ^ t1 - state;
            sb.append(c);
            // If this test passes after 'a' and nowhere else, "abc" yields ["a", "bc"]. The mix
            // depends on state and on every earlier character, so the same substring can be cut
            // differently at another position.
            if(((Integer.rotateLeft(t0, 29) ^ cur ^ t1) & 4) == 0){
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; an empty or null input therefore gives an empty list
        // rather than a list holding an empty string.
        if(sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces up to 32 ints by advancing t0, t1 and cur once per position. A four-way switch
     * picks how cur or t0 is adjusted, then t1 is rebuilt from t0 and cur.
     */
    public int[] mixCells(int[] input){
        int cur = state;
        int t0 = 446479905;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cbe21;
        int[] t2 = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            int t3 = t0 - (Integer.highestOneBit(cur) ^ t0);
            t0 = t3 - (Integer.bitCount(t3) ^ t3);
            // t1 | t1 is t1, so t4 is a copy of t1.
            int t4 = t1 | t1;
            switch((t1 & 0x371 ^ t4) & 3){
                case 0: cur ^= t1 & 0x64 ^ t4; break;
                case 1: cur += t1 & 0x6d ^ t4; break;
                case 2: break;
                case 3: {
                    int sh = t1 & 31;
                    t0 = t1 >> sh ^ t0 >>> sh;
                    break;
                }
                default: t0 = t0 - t0 ^ t0;
            }
            t1 = (t0 | cur) ^ t0 & 0x2a6;
            t2[i] = Integer.rotateLeft(t0, 3) ^ cur ^ t1;
        }
        return t2;
    }

    /**
     * Builds a 16-bucket histogram like bucketCounts, but reads the first 64 characters from last
     * to first.
     */
    public int[] hashToSixteen(String input){
        String s = input == null ? "" : input;
        int cur = state;
        int t0 = 446480536;
        int t1 = Integer.reverseBytes(cur) ^ 0x1a9cc098;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i = i + 1){
            // n - 1 - i walks the capped prefix backwards: for "abc", i = 0, 1, 2 reads 'c', 'b',
            // 'a'; a 100-character string is read from index 63 down to 0.
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k = k + 1){
                int st = state;
                // When the comparison fails, Integer.highestOneBit(k) xors in 0, 1 and 2 for k =
                // 0, 1 and 2.
                t0 ^= (cur ^ st) < t0 ? t1 - st : Integer.highestOneBit(k);
            }
            cur -= Integer.rotateLeft(t1, c & 31) - state * t1;
            int t2 = (t1 | cur) ^ cur & 0x2f7;
            int t3 = t2 - (t2 * c + ((c | t2) ^ t2 & 0x38e));
            t1 = t3 - (t0 ^ t3);
            t0 += (t0 + cur) * 921 - Integer.rotateRight(t1, cur & 31);
            // The index is in 0..15 once the sign bit is cleared (-1 maps to 2147483647 % 16 =
            // 15), and the weight is 1..4, taken from the low two bits of t1.
            buckets[((Integer.rotateLeft(t0, 21) - t1 ^ cur) & Integer.MAX_VALUE) % 16] += (t1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles input with state in a single pass; t3 takes one of two formulas, depending on
     * whether t2 * t2, with wraparound, equals t0.
     */
    public int scrambleInt(int input){
        int t0 = state ^ input;
        int t1 = Integer.reverse(t0) ^ 0x1a9cbfd2;
        int cur = state;
        int t2 = 0x1a9cbfd2 ^ t1 - cur;
        int t3 = t2 * t2 == t0 ? t2 + t2 * cur : t2 - (t0 - cur - t1 * t0);
        int t4 = t0 + (Integer.reverse(cur) ^ t1) + state * t3;
        int t5 = Integer.reverseBytes(input) ^ t1 ^ (t4 + input) * 189;
        return t5 ^ (t4 ^ Integer.rotateLeft((t4 ^ t4) - Integer.rotateLeft(t4, t5 & 31) ^ t3, 21));
    }

    public int finalizeWord(int input){
        // A new MixHasher4 is built on every call, so no hasher instance is kept between calls;
        // its mixOne result replaces input in the first mixing step.
        MixHasher4 h = new MixHasher4();
        int mixed = h.mixOne(input);
        int t0 = state ^ mixed;
        int t1 = Integer.reverse(t0) ^ 0x1a9cbf81;
        int t2 = 0x1a9cbf81 ^ (t0 + mixed) * 111;
        int t3 = state + t0 + (t0 ^ Integer.bitCount(t2));
        int t4 = t2 - ((state + t1) * 535 - t2 * t2);
        switch(((t1 | t4) ^ t1 & 0x3c5) & 3){
            case 0: t3 = Integer.rotateRight(t1, t4 & 31) - t3 * mixed; break;
            case 1: t4 += t1 ^ t1 ^ t4 * t1; break;
            case 2: t1 += mixed * t4 + (t1 ^ t3); break;
            case 3: t1 = (t1 + t3) * 737; break;
            default: t4 = (t4 + t3) * 183;
        }
        int t5 = t4 - (Integer.bitCount(state) ^ t1 ^ (t4 + t1) * 275);
        Integer.rotateLeft(t3, t5 & 31);
        // Every pass assigns the same value, so t3 ends as t1 + t5 whatever it held before.
        for (int k = 0; k < 4; k = k + 1){
            t3 = t1 + t5;
        }
        return Integer.rotateLeft(t5, 2) ^ t3 ^ t1;
    }

    /**
     * Builds a six-bucket histogram over up to 64 positions. Each step advances t0 and cur and
     * adds 1 to 4 to one bucket, so the buckets sum to between n and 4n.
     */
    public int[] hashToSix(String input){
        String s = input == null ? "" : input;
        int cur = state;
        int t0 = Integer.reverseBytes(cur) ^ 0x1a9cbfdc;
        int[] buckets = new int[6];
        for (int i = 0; i < Math.min(s.length(), 64); i = i + 1){
            s.charAt(i);
            int t1 = t0 ^ Integer.rotateLeft(t0, state & 31) + 892960696;
            for (int k = 0; k < 4; k = k + 1){
                t1 += Integer.rotateLeft(446480348, state & 31);
            }
            t0 = t1 + (Integer.rotateLeft(446480348, cur & 31) - (state ^ cur));
            cur ^= (t0 | 0x1a9cbfdc) ^ t0 & 0xbe;
            // Clearing the sign bit before % 6 keeps the index in 0..5; a mix of -1 maps to
            // 2147483647 % 6 = 1.
            buckets[((Integer.rotateLeft(446480348, 4) + t0 ^ cur) & Integer.MAX_VALUE) % 6] += (t0 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a fourteen-bucket histogram over the first 64 characters read from last to first,
     * with t0, t1 and cur carried between steps.
     */
    public int[] hashToFourteen(String input){
        String s = input == null ? "" : input;
        int cur = state;
        int t0 = 446479655;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cbd27;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i = i + 1){
            char c = s.charAt(n - 1 - i);
            int sh = t1 & 31;
            int t2 = (cur ^ (Integer.rotateRight(cur, sh) ^ (Integer.reverseBytes(state) ^ cur)))
                    - ((t0 ^ (t1 << (t0 & 31)) - (t0 << sh)) + state);
            t0 = (t2 >>> (t2 & 31)) + (c + t2);
            cur = (t1 >> sh) - (t2 ^ Integer.lowestOneBit(t0));
            // Once the sign bit is cleared, % 14 gives 0..13; a mix of -1 maps to 2147483647 % 14
            // = 1.
            buckets[((Integer.rotateLeft(t0, 27) - t1 ^ cur) & Integer.MAX_VALUE) % 14] += (t1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives up to 32 values while carrying cur, t0 and t1 between elements, then orders them
     * with insertion sort: ascending, or largest first when descending is true.
     */
    public int[] mixAndSort(int[] input, boolean descending){
        int cur = state;
        int t0 = 446480396;
        int t1 = Integer.bitCount(cur) ^ 0x1a9cc00c;
        int[] t2 = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            int st = state;
            int t3 = t0 - (t1 + st - t0 * cur);
            cur += cur + t1 + (st + t1);
            Integer.rotateRight(t3, t1 & 31);
            // Each pass sets t1 to state, since t1 ^ (state ^ t1) = state.
            for (int k = 0; k < 3; k = k + 1){
                t1 ^= state ^ t1;
            }
            // Runs with k = 2 and then k = 1, so on the else arm t1 gains t3 - 2 and then t3 - 1.
            for (int k = 2; k > 0; k = k - 1){
                if((t1 + t3) * 105 == t1) t3 -= t1 >>> (cur & 31);
                else t1 += t3 - k;
            }
            t0 = state * t1 ^ ((v | cur) ^ cur & 0x126);
            t2[i] = Integer.rotateLeft(t0, 24) + t1 ^ cur;
        }
        // Shifts larger entries right until v fits (smaller ones when descending). The strict
        // comparison stops at equal values, so ties keep their relative order. For [3, 1, 2]
        // ascending, i = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3].
        for (int i = 1; i < t2.length; i = i + 1){
            int v = t2[i];
            int j = i - 1;
            while(j >= 0 && (descending ? t2[j] < v : t2[j] > v)){
                t2[j + 1] = t2[j];
                j = j - 1;
            }
            t2[j + 1] = v;
        }
        return t2;
    }

    /**
     * Folds a seed and state through min(length, 64) rounds and returns one int; a null or empty
     * input runs no rounds and returns the rotate-and-xor of the starting t0, t1 and t2.
     */
    public int rollString(String input, int seed){
        String s = input == null ? "" : input;
        // The parameter seed hides the field of the same name, so t0 starts from the argument.
        int t0 = seed ^ state;
        int t1 = 446480342;
        int t2 = Integer.reverseBytes(t0) ^ 0x1a9cbfd6;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i = i + 1){
            s.charAt(n - 1 - i);
            int cur = state;
            int t3 = t1 + t1 - t2 * cur;
            int t4;
            if(t1 * t1 <= t3){
                t4 = t2 - (t2 + t3 - (Integer.reverseBytes(t1) ^ t3));
                t3 += state + t1;
            } else {
                t4 = t2 - (((cur | t1) ^ t1 & 0x2f5) - ((t1 | t2) ^ t1 & 0x74));
            }
            int t5 = t1 - t1;
            t2 = t4 - ((t1 | t3) ^ t1 & 0x351) - t5;
            t0 = t3 + (t3 + t1);
            switch((t0 + t0) * 617 & 3){
                case 0: t1 -= (t1 >> (state & 31)) - t5; break;
                case 1: t0 -= t0 >> (t1 & 31); break;
                case 2: t0 += Integer.rotateLeft(t1, t0 & 31); break;
                default: t0 ^= t1 - state - (Integer.highestOneBit(state) ^ t2);
            }
        }
        return Integer.rotateLeft(t1, 17) ^ t0 ^ t2;
    }

    /**
     * Produces running totals like cumulativeLongs: each element yields a packed long that is
     * subtracted from acc, and t2[i] stores acc after element i.
     */
    public long[] chainLongs(int[] input){
        int cur = state;
        int t0 = 446480347;
        int t1 = Integer.reverse(cur) ^ 0x1a9cbfdb;
        long[] t2 = new long[input == null ? 0 : Math.min(input.length, 32)];
        long acc = 0L;
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            int[] tmp = new int[3];
            // tmp holds three values taken from cur and the updated t0. They are folded into t3 in
            // index order, and each step also xors in t0's bit reversal xored with t0.
            int t3 = Integer.rotateRight(t0, t1 & 31) ^ t0 >>> (t0 & 31);
            t0 ^= (t3 | t0) ^ t3 & 0x2bb ^ Integer.rotateLeft(cur, t3 & 31);
            tmp[0] = Integer.lowestOneBit(cur) ^ cur;
            tmp[1] = Integer.rotateLeft(t0, t0 & 31);
            tmp[2] = t0 + t0;
            for (int k = 0; k < 3; k = k + 1){
                int rev = Integer.reverse(t0) ^ t0;
                t3 = t3 + tmp[k] ^ rev;
            }
            int t4 = Integer.bitCount(t3) ^ t0;
            t1 = Integer.rotateRight(t3, v & 31) + t4;
            // Packs a mix of t0, t1 and cur into the high half and t0 into the low half, as in
            // digestMatrix, before subtracting.
            acc -= (long) (Integer.rotateLeft(t0, 17) + t1 ^ cur) << 32 ^ t0 & 0xffffffffL;
            t2[i] = acc;
        }
        return t2;
    }

    /**
     * Walks up to 32 sample values, updating t0, t1 and t2 from each, and returns the last index
     * whose derived value equals needle. It returns -1 when there is no match or when sample is
     * null or empty.
     */
    public int indexOfMatch(int[] sample, int needle){
        int t0 = state ^ needle;
        int t1 = 446480222;
        int t2 = Integer.bitCount(t0) ^ 0x1a9cbf5e;
        int idx = -1;
        int n = sample == null ? 0 : Math.min(sample.length, 32);
        for (int i = 0; i < n; i = i + 1){
            int v = sample[i];
            if(t1 - t2 >= v){
                t1 -= t0 >>> (t1 & 31);
                t0 = ((t1 | v) ^ t1 & 0x3c7) - Integer.rotateRight(t2, t2 & 31);
            } else {
                t0 += (t2 + t2) * 425 - (state + t1) * 913;
            }
            for (int k = 0; k < 2; k = k + 1){
                t0 ^= (t0 | t2) ^ t0 & 0x14e;
            }
            int t3 = t1 - ((v | t2) ^ t2 & 0x3c8);
            t2 ^= t2 + t3;
            t1 = t3 + ((state + t0) * 743 ^ Integer.rotateRight(t2, t0 & 31));
            // idx is overwritten on each hit, so with hits at 2 and 5 the result is 5.
            if((Integer.rotateLeft(t1, 23) - t2 ^ t0) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters into chunks in their original order, like splitIntoChunks,
     * but cuts when the low three bits of the mix are all zero, and returns an array.
     */
    public String[] splitIntoChunksArray(String input){
        String s = input == null ? "" : input;
        int t0 = 446480516;
        int t1 = Integer.reverseBytes(state) ^ 0x1a9cc084;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(s.length(), 64); i = i + 1){
            char c = s.charAt(i);
            int t2 = (t1 | c) ^ t1 & 0x34b;
            int t3 = t2 - (Integer.rotateLeft(t2, t1 & 31) - (t1 ^ c));
            int sh = c & 31;
            t1 += Integer.rotateRight(t3, sh) - (t3 + t3);
            t0 -= (t3 ^ t0) - (Integer.reverse(c) ^ t1);
            Integer.highestOneBit(t0);
            Integer.rotateRight(t1, sh);
            for (int k = 0; k < 3; k = k + 1){
                int st = state;
                t3 -= t0 + st + (t3 - st);
            }
            sb.append(c);
            if(((Integer.rotateLeft(t0, 16) ^ t3 ^ t1) & 7) == 0){
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length() > 0) out.add(sb.toString());
        // Passing an array of the exact size lets toArray fill it directly; an empty input returns
        // a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns (input ^ state) ^ (Integer.rotateLeft(state, 18) - state), because the steps below
     * reduce both t3 and t4 to state.
     */
    public int mixSingle(int input){
        int t0 = input ^ state;
        int t1 = Integer.reverseBytes(t0) ^ 0x1a9cbff5;
        int t2 = t1 + (t1 * 446480373 ^ (t0 + t0) * 889);
        int t3 = (0x1a9cbff5 | t2) ^ t2 & 0xe5;
        // t2 cancels, leaving t4 = state.
        int t4 = t2 - (t2 - state);
        // t0 ^ t0 is 0, so each pass computes t3 ^ (state ^ t3) = state.
        for (int k = 0; k < 3; k = k + 1){
            t3 ^= (t0 ^ t0) + (state ^ t3);
        }
        // With t3 and t4 both equal to state, this is t0 ^ (Integer.rotateLeft(state, 18) -
        // state), since subtraction binds before xor.
        return t0 ^ Integer.rotateLeft(t3, 18) - t4;
    }

    /**
     * Returns an array as long as input, capped at 32, or an empty array for null.
     */
    public int[] fillMixed(int[] input){
        int cur = state;
        int t0 = Integer.bitCount(cur) ^ 0x1a9cc009;
        int[] t2 = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < t2.length; i = i + 1){
            int v = input[i];
            int t1 = cur + (446480393 * t0 - ((state | cur) ^ cur & 0x14e));
            for (int k = 0; k < 2; k = k + 1){
                t0 = (Integer.lowestOneBit(state) ^ 0x1a9cc009) - (t1 - 446480393);
                t1 = (state ^ 0x1a9cc009) - (t1 ^ 0x1a9cc009);
            }
            Integer.rotateRight(t0, 9);
            // cur and the stored value are computed from state and constants only, so every entry
            // of one call holds the same value.
            cur = state * 446480393 + 2141044817;
            t2[i] = Integer.rotateLeft(446480393, 28) - 1862631505 ^ cur;
            t0 = 1862631505;
        }
        return t2;
    }

    /**
     * Digests up to 16 by 16 cells into one long, reading each row left to right, unlike
     * digestMatrix and digestRows; null rows are skipped.
     */
    public long digestGrid(int[][] grid){
        int cur = state;
        int t0 = 446480414;
        int t1 = Integer.reverse(cur) ^ 0x1a9cc01e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r = r + 1){
            if(grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c = c + 1){
                int value = grid[r][c];
                int t2 = t0 >>> (t0 & 31);
                // t2 is t0 shifted right, unsigned, by its own low five bits; case 0 copies it
                // into t1, case 1 adjusts t0, and the default covers selectors 2 and 3.
                switch(t2 & 3){
                    case 0: t1 = t2; break;
                    case 1: t0 ^= cur - state; break;
                    default: cur = (cur + cur) * 365 ^ ((t0 | t0) ^ t0 & 0x189);
                }
                t1 = t1 & 0xae ^ (t1 | t1) ^ (t0 + value) * 67;
                int t3 = cur - t0;
                for (int k = 0; k < 3; k = k + 1){
                    // On k = 0 the t1 * k term vanishes, and t1 ^ t1 is 0 on every pass.
                    t0 = t0 - (Integer.rotateLeft(t3, value & 31) + (t3 << (t0 & 31))) - (t1 * k + (t1 ^ t1));
                }
                cur = t3 + (value ^ t0);
            }
        }
        // Packs a mix of t0, t1 and cur into the high 32 bits and t0 into the low 32 bits.
        return (long) (Integer.rotateLeft(t0, 4) + t1 ^ cur) << 32 ^ t0 & 0xffffffffL;
    }

    /**
     * Builds a running xor: each element yields a packed long that is xored into acc, and out[i]
     * holds acc after element i. out[i] ^ out[i - 1] recovers element i's own packed value.
     */
    public long[] accumulateWords(int[] input){
        int cur = state;
        int t0 = 0x1a9cbfa7 ^ Integer.reverse(cur);
        long[] out = new long[input == null ? 0 : Math.min(input.length, 32)];
        long acc = 0L;
        for (int i = 0; i < out.length; i = i + 1){
            int v = input[i];
            int t1 = (state | t0) ^ t0 & 0x28f;
            int t2 = cur + t1;
            t0 ^= t2;
            for (int k = 0; k < 4; k = k + 1){
                t0 ^= t2 - (Integer.reverseBytes(t0) ^ t1);
            }
            // cur moves once per element, independent of v, so element i sees cur after i + 1 such
            // steps.
            cur += (state + cur) * 433;
            int t3 = t0 + t0 - Integer.rotateLeft(cur, t1 & 31);
            for (int k = 0; k < 2; k = k + 1){
                t0 = t0 - cur * v + (t3 + cur) * 369;
            }
            acc ^= (long) (Integer.rotateLeft(t3, 16) - t0 ^ cur) << 32 ^ t3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, starting from the seed argument (which hides the
     * seed field) and state. Each character produces three values in m, which are folded into t1
     * in index order, and t2 is then rebuilt from t3 and t1.
     */
    public int hashStringSeeded(String input, int seed){
        String s = input == null ? "" : input;
        int t0 = seed ^ state;
        int t1 = 446479971;
        int t2 = Integer.bitCount(t0) ^ 0x1a9cbe63;
        for (int i = 0; i < Math.min(s.length(), 64); i = i + 1){
            int[] m = new int[3];
            char c = s.charAt(i);
            int t3 = t2 ^ (t0 ^ c) - (t0 >> (t2 & 31)) ^ t0;
            m[0] = c * t3;
            int cur = state;
            m[1] = t3 >> (cur & 31);
            m[2] = (cur | t0) ^ t0 & 0x2d8;
            for (int k = 0; k < 3; k = k + 1){
                t1 = t1 - m[k] ^ (t3 + t1) * 237;
            }
            t2 = t3 ^ t1 + t1 + (Integer.lowestOneBit(t1) ^ t1);
        }
        return Integer.rotateLeft(t1, 10) + t2 ^ t0;
    }

    /**
     * Digests up to 32 longs into one packed long, visiting the capped prefix from last to first.
     */
    public long digestLongs(long[] digits){
        int cur = state;
        int t0 = 446479930;
        int t1 = Integer.reverseBytes(cur) ^ 0x1a9cbe3a;
        int n = digits == null ? 0 : Math.min(digits.length, 32);
        for (int i = 0; i < n; i = i + 1){
            long v = digits[n - 1 - i];
            // Folds a long into an int by xoring its high and low halves: v = 0x0000000500000003L
            // gives 5 ^ 3 = 6.
            int x = (int) (v ^ v >>> 32);
            int rot = Integer.rotateLeft(cur, cur & 31);
            int t2 = cur + ((Integer.bitCount(x) ^ t0) - (Integer.highestOneBit(state) ^ cur));
            cur = t2 - ((t0 >>> (t2 & 31)) - t2 * x);
            t0 += rot ^ x;
            // Compares (t0 | x) ^ (t0 & 0xbb) with rot; if they are equal, the rotate branch runs,
            // and otherwise t1 becomes cur - t0.
            if(((t0 | x) ^ t0 & 0xbb) == rot){
                int sh = x & 31;
                cur ^= Integer.rotateLeft(rot, sh);
                t1 = rot + Integer.rotateRight(rot, sh);
            } else {
                t1 = cur - t0;
            }
        }
        return (long) (Integer.rotateLeft(t0, 17) - t1 ^ cur) << 32 ^ t0 & 0xffffffffL;
    }

    /**
     * a and b enter only through a ^ b, so mixPair(a, b) equals mixPair(b, a), and any two pairs
     * with the same xor give the same result: (1, 2) and (0, 3) both xor to 3.
     */
    public int mixPair(int a, int b){
        int t0 = a ^ b ^ state;
        int t1 = Integer.reverseBytes(t0) ^ 0x1a9cc0d2;
        // t0 cancels, so t2 depends only on state and the constant.
        int t2 = t0 - (t0 + 446480594 + (state + 446480594));
        int t3 = 0x1a9cc0d2 ^ t2 * t1;
        for (int k = 0; k < 2; k = k + 1){
            t2 += t1 * t2 - (t3 ^ t1);
        }
        int t4 = (t2 ^ Integer.lowestOneBit(t3)) - (Integer.reverseBytes(t1) ^ t1)
                + ((t3 + t3) * 379 ^ (Integer.bitCount(state) ^ t1));
        return (t4 + t1) * 565 ^ (Integer.highestOneBit(t4) ^ t4) ^ Integer.rotateLeft(t3, 21) - t1;
    }

    /**
     * Chunks the first 64 characters read from last to first, so the text inside the chunks runs
     * backwards: for "abc" it reads "cba", and joining all chunks gives the reversed prefix.
     */
    public List<String> splitByMask(String input){
        String s = input == null ? "" : input;
        int cur = state;
        int t0 = 446479791;
        int t1 = Integer.reverse(cur) ^ 0x1a9cbdaf;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1){
            char c = s.charAt(n - 1 - i);
            int t2 = t1 ^ (cur + c) * 547;
            int t3 = (Integer.reverseBytes(t0) ^ t2) + ((cur | t2) ^ t2 & 0x95);
            t1 = Integer.rotateLeft(t3, t0 & 31);
            cur = (t1 | t0) ^ t1 & 0x34f ^ t3;
            for (int k = 0; k < 4; k = k + 1){
                t0 += cur + t1 - (cur + t0) * 25;
            }
            sb.append(c);
            // A chunk ends when the low two bits of the mix are zero; chunks are never empty,
            // because a character is appended before each test.
            if(((Integer.rotateLeft(t0, 11) - t1 ^ cur) & 3) == 0){
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public List<Long> generateLongs(int n){
        int t0 = state ^ n;
        int t1 = 446480025;
        int t2 = Integer.reverse(t0) ^ 0x1a9cbe99;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: n = -5 gives an empty list, n = 10 gives 10 values and n =
        // 100 gives 64.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i = i + 1){
            int t3 = state * t0 + (t2 + t1) - ((t1 | t0) ^ t1 & 0x355);
            Integer.bitCount(t0);
            int t4 = t3 + t3 & 3;
            t2 = t1 & 0x15c ^ (t1 | t1);
            for (int k = 0; k < 4; k = k + 1){
                t1 = t1 + t2 + ((t1 | t1) ^ t1 & 0x3a6);
            }
            t0 = t2 + t1 - (Integer.bitCount(t2) ^ t2);
            // Packs a mix of t0, t1 and t2 into the high half and t1 into the low half, boxed into
            // the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t1, 20) - t2 ^ t0) << 32 ^ t1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 sample values, taken from the last capped index back to the first, into
     * lists keyed 0..14. Each stored value is v ^ t0, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] sample){
        int cur = state;
        int t0 = Integer.bitCount(cur) ^ 0x1a9cbfd3;
        int n = sample == null ? 0 : Math.min(sample.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i = i + 1){
            int v = sample[n - 1 - i];
            int t1 = t0 + (cur >> (t0 & 31)) - (cur - 446480339);
            cur -= 0x35397fa6 ^ cur * cur;
            for (int k = 0; k < 4; k = k + 1){
                // cur - (cur - 446480339) leaves 446480339, so every pass sets cur to that value.
                cur -= cur - 446480339;
            }
            t0 = t1 + (446480339 >>> (state & 31));
            // Clearing the sign bit before % 15 gives keys 0..14; a mix of -1 maps to 2147483647 %
            // 15 = 7.
            int key = ((Integer.rotateLeft(446480339, 23) + t0 ^ cur) & Integer.MAX_VALUE) % 15;
            // LinkedHashMap keeps keys in first-seen order, and a list is created only when its
            // key first appears, so no key maps to an empty list.
            List<Integer> bucket = groups.get(key);
            if(bucket == null){
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(Integer.valueOf(v ^ t0));
        }
        return groups;
    }

    /**
     * Scrambles one int with four rounds that add to t2 from t3 and subtract from t1 using state
     * and t2; input enters through t0 at the start and again in t4 and the final rotate.
     */
    public int perturbInt(int input){
        int t0 = state ^ input;
        int t1 = 446480230;
        int t2 = Integer.reverseBytes(t0) ^ 0x1a9cbf66;
        int cur = state;
        int t3 = t0 ^ t0 - cur + Integer.rotateRight(t2, cur & 31);
        for (int k = 4; k > 0; k = k - 1){
            t2 += (t3 | t3) ^ t3 & 0x1bb;
            t1 -= (state + t2) * 29 ^ (t1 ^ t1);
        }
        int t4 = t2 - (t2 << (t1 & 31)) ^ t3 * input;
        int t5 = (t3 ^ t4) - (Integer.highestOneBit(t3) ^ t4) - t4;
        return Integer.rotateLeft(t5 - input, 24) ^ t5 ^ t4;
    }

    /**
     * Runs min(length, 64) rounds starting from the seed argument, which hides the seed field, and
     * returns a rotate-and-xor of the final t0, t1 and t2.
     */
    public int chainStringSeeded(String input, int seed){
        String s = input == null ? "" : input;
        int t0 = seed ^ state;
        int t1 = 446480537;
        int t2 = Integer.bitCount(t0) ^ 0x1a9cc099;
        for (int i = 0; i < Math.min(s.length(), 64); i = i + 1){
            s.charAt(i);
            t0 += (state + t2) * 95;
            int sh = t2 & 31;
            int t3 = t1 - Integer.rotateLeft(t0, sh);
            int t4 = (t3 ^ (t2 + t3) * 453) - (Integer.rotateRight(t2, sh) + Integer.rotateRight(t0, state & 31));
            Integer.rotateLeft(t4, t4 & 31);
            t1 = Integer.rotateRight(t0, sh);
        }
        return Integer.rotateLeft(t1, 6) - t2 ^ t0;
    }
}
