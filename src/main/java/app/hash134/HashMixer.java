/*
 * Scrambles ints, strings, byte and double arrays, int grids and string maps into hashes, derived
 * arrays, chunk lists, bucket counts and counting or grouping maps, all driven by the public seed.
 * Each method copies seed into local mixers (mostly mix, state, h and acc), folds every input
 * element through rounds of rotations, shifts, multiplications and XORs, and reads its output from
 * that carried state, so in the per-element methods earlier elements shape later outputs. Inputs
 * are bounded before any loop: strings to 64 characters, arrays to 32 elements, grids to 16 by 16
 * and sequence lengths to 0..64; null strings, arrays, grids and maps are read as empty. Methods
 * share nothing but seed, write only to objects they create and need no call order; scrambleInt
 * also goes through HashMixer14.mixInt.
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash116.HashMixer14;

/**
 * Every method starts its locals afresh from seed and fixed starting numbers, so equal arguments
 * under an equal seed give equal results, apart from whatever HashMixer14.mixInt adds to
 * scrambleInt.
 */
public final class HashMixer {
    /**
     * Public and mutable: no method here assigns it, but every method reads it on each call, so
     * changing it between calls changes every later result.
     */
    public int seed = 282275;
    public final long salt;

    public HashMixer() {
        salt = 461745551L;
    }

    /**
     * Splits text into consecutive chunks whose concatenation is the first min(length, 64)
     * characters in order. A chunk closes right after the character that makes bit 2 of the mixed
     * test value zero, so no chunk is empty; null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text){
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461746426;
        int h = reversed ^ 0x1b85b0fa;
        String s = text == null ? "" : text;
        // Only the first 64 characters are ever read; a 100-character string yields chunks
        // covering characters 0..63.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char cs = s.charAt(pos);
            // Parses as state ^ ((state - mix) ^ (h >>> (cs & 0x1f))); the char's low five bits
            // pick a shift of 0..31, e.g. 'a' (97) shifts by 1.
            int t = state ^ (state - mix ^ h >>> (cs & 0x1f));
            // In int arithmetic h - (h - seed) equals seed even when the subtraction wraps, so u
            // starts each round as seed.
            int u = h - (h - seed);
            // Two bits of the rotated u choose one of four updates; the selector is always 0..3.
            switch (Integer.rotateRight(u, u & 0x1f) & 3) {
                case 0 : u ^= mix - mix ^ (t ^ cs);
                    break;
                case 1 : t -= Integer.rotateLeft(t, t & 0x1f);
                    break;
                case 2 : mix = (u | t) ^ u & 0x243;
                    break;
                default : u = (u ^ Integer.lowestOneBit(t)) - (seed ^ t);
            }
            state = t ^ ((t + mix) * 29 ^ (seed ^ t));
            // state ^ state is zero, so h becomes u plus u shifted left by its own low five bits.
            h = u + ((u << (u & 0x1f)) - (state ^ state));
            sb.append(cs);
            // This is the cut test; after the cut a fresh builder starts the next chunk.
            if (((Integer.rotateLeft(state, 14) - h ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so trailing characters are kept.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int; extra is XORed with seed
     * up front, so the same text gives different hashes for different extra values, and null text
     * hashes as empty text.
     */
    public int hashStringSeeded(String text, int extra){
        int h = extra ^ seed;
        int reversed = Integer.reverseBytes(h);
        int state = 461745951;
        int acc = reversed ^ 0x1b85af1f;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            int[] taps = new int[2];
            // Reads backward: for "abc" the rounds see c, b, a.
            char cs = s.charAt(limit - 1 - pos);
            int mix = seed;
            // acc -= acc - mix leaves acc equal to mix, which is seed here, at the start of each
            // round.
            acc -= acc - mix;
            h -= state ^ h ^ acc - mix;
            taps[0] = mix * acc;
            taps[1] = h * cs;
            for (int t = 0; t < 2; t++) {
                int tap = taps[t];
            }
            state = (Integer.reverse(cs) ^ acc) - cs * acc;
        }
        // + binds tighter than ^, so this is (rotateLeft(state, 9) + acc) ^ h; for empty text the
        // loop is skipped and only the starting values, extra and seed decide the result.
        return Integer.rotateLeft(state, 9) + acc ^ h;
    }

    /**
     * h is symmetric in a and b, but later steps use a and not b, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.bitCount(h);
        int rotated = Integer.rotateLeft(461745592, h & 0x1f);
        int t = h + (h + a) * 73;
        int u = rotated ^ (461745592 + seed ^ t + rotated);
        // Java binds & tighter than ^ and ^ tighter than |, so this is (u | t) ^ (u & 0x2c4); the
        // same rule applies to the many similar masks below.
        int v = (u | t) ^ u & 0x2c4;
        int rounds = 4;
        // v is not changed inside the loop, so all four rounds take the same branch: the first
        // sets t to v * a each time, and the second XORs u four times with one value, which leaves
        // u as it entered.
        do {
            if (Integer.rotateRight(v, seed & 0x1f) >= 29) {
                t = v * a;
            } else {
                u ^= (v + v) * 261;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(v, 16) + u ^ t;
    }

    /**
     * Derives one int per element from the running state and that element, then sorts the derived
     * ints; the returned array holds those derived values, not the inputs, and the input array is
     * left untouched.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461745647;
        int h = reversed ^ 0x1b85adef;
        // A null array gives n = 0 and an empty result; arrays longer than 32 are cut to their
        // first 32 elements.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as state ^ ((state >>> (state & 0x1f)) + rotateLeft(mix, seed & 0x1f)).
            int t = state ^ (state >>> (state & 0x1f)) + Integer.rotateLeft(mix, seed & 0x1f);
            // mix + v may wrap, and the comparison uses the wrapped sum.
            if (mix + v < h) {
                h = h - (h - seed ^ (t ^ mix)) + (((seed | t) ^ t & 0x1d2) - ((mix | t) ^ mix & 0x211));
            } else {
                t += mix ^ t;
            }
            int u = mix ^ (Integer.highestOneBit(v) ^ mix) - mix * mix;
            int rounds = 3;
            // h is fixed during this loop, so all three rounds take the same branch; t ^= u ^ u
            // XORs t with zero.
            do {
                if ((h + h) * 747 <= 27) {
                    t ^= u ^ u;
                } else {
                    u = (u >>> (t & 0x1f)) + (h + t) * 59;
                }
            } while (--rounds > 0);
            state = t - (u * t + u * v);
            mix = u + (state >> (state & 0x1f));
            h ^= v + h ^ mix * mix;
            // Each derived value folds rotated state, h and mix, which carry over to the next
            // element.
            out[i] = Integer.rotateLeft(state, 28) - h ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so values equal to key stay before it and keep their
            // order; ascending [3, 1, 2] becomes [1, 3, 2] after key 1 and [1, 2, 3] after key 2.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Multiplies each value by a positive factor between 1/(|h|+1) and 128, so signs are kept,
     * zeros stay zero, NaN stays NaN and infinities stay infinite; at most 32 values are returned.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461745718;
        int h = reversed ^ 0x1b85ae36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern; for 1.0
            // (0x3FF0000000000000) those bits are zero, so doubles that differ only in their high
            // half feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h + state * mix;
            h = t ^ (state + bits ^ (Integer.highestOneBit(bits) ^ t));
            int rounds = 2;
            do {
                if (mix + mix > 2) {
                    mix ^= mix + state;
                } else {
                    state += Integer.rotateLeft(mix, seed & 0x1f) - (mix + rounds);
                }
            } while (--rounds > 0);
            mix = (mix + bits) * 79;
            // Picks one of four updates from two bits of (state | bits) ^ (state & 0x1c7).
            switch (((state | bits) ^ state & 0x1c7) & 3) {
                case 0 : state = mix ^ bits;
                    break;
                case 1 : mix = mix & 0x2f6 ^ (mix | state);
                    mix -= h >>> (bits & 0x1f);
                    break;
                case 2 : mix += Integer.rotateRight(mix, mix & 0x1f) - mix * state;
                    break;
                case 3 : mix -= mix ^ h;
                    break;
                default : mix = (mix | h) ^ h & 0x246;
            }
            // (x & 0x7f) + 1.0 is 1..128, and casting h to double before Math.abs keeps
            // Integer.MIN_VALUE positive, so the divisor is at least 1; e.g. value 2.0, x & 0x7f =
            // 7, h = -3 gives 2 * 8 / 4 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(state, 1) ^ mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed, takes the gcd of two positive longs built from a, b and mixed bytes,
     * and XORs that gcd with a final mixed int.
     */
    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverse(h) ^ 0x1b85b076;
        int u = t + Integer.rotateLeft(461746294, t & 0x1f);
        int v = h + u - (Integer.reverseBytes(461746294) ^ u);
        for (int i = 0; i < 3; i++) {
            // v - i >= v holds for i = 0; for i = 1 or 2 it holds only when the subtraction wraps,
            // that is when v lies within i of Integer.MIN_VALUE.
            if (v - i >= v) {
                h ^= u - v ^ u - a;
            } else {
                u = (h ^ v) + (u + i) * 789;
            }
        }
        int w = u - (((v | a) ^ v & 0xa8) + (u - v)) + ((v + a) * 145 ^ (h ^ v));
        for (int i = 0; i < 3; i++) {
            v ^= w >>> (w & 0x1f);
            w += Integer.reverse(v) ^ v ^ Integer.rotateRight(h, h & 0x1f);
        }
        int z = h ^ (w ^ v ^ (w + h) * 819);
        // Working in long keeps Math.abs of Integer.MIN_VALUE at 2147483648; adding a byte and 1
        // makes both operands at least 1, so the loop below starts with l2 > 0.
        long l1 = Math.abs((long) a) + (z & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (v & 0xff) + 1L;
        long r;
        // Euclid's algorithm leaves the gcd in l1; for 12 and 18 the pairs go (18, 12), (12, 6),
        // (6, 0), giving 6. Each remainder is smaller than its divisor, so the loop ends.
        while (l2 != 0L) {
            r = l1 % l2;
            l1 = l2;
            l2 = r;
        }
        // The int expression is sign-extended to long, so a negative value flips all upper 32 bits
        // of the gcd.
        return l1 ^ (z ^ Integer.rotateLeft(v, 20) ^ w);
    }

    /**
     * Same derive-then-sort scheme as sortInts with its own mixing; the input array is not
     * modified.
     */
    public int[] sortIntsOrdered(int[] input, boolean desc) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461746426;
        int h = bits ^ 0x1b85b0fa;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            int t = h + h ^ (mix ^ h);
            // Parses as (mix + seed) & 3, giving a selector of 0..3.
            switch (mix + seed & 3) {
                case 0 :
                    t -= mix >> (t & 0x1f);
                    break;
                case 1 :
                    mix += (state + mix) * 67;
                    break;
                case 2 :
                    state ^= (state | seed) ^ state & 0x395;
                    break;
                case 3 :
                    state = Integer.rotateLeft(mix, state & 0x1f) - (mix ^ mix);
                    break;
                default :
                    t = state << (t & 0x1f);
                    t -= mix >>> (state & 0x1f);
            }
            // Four taps built from mix, state and v are folded into mix below, each choosing a
            // rotation by its low five bits.
            int[] taps = new int[]{mix * state, state << (v & 0x1f), (mix | state) ^ mix & 0x1a5, v + mix};
            for (int x = 0; x < 4; x++) {
                mix -= Integer.rotateLeft(t, taps[x] & 0x1f) ^ t >> (seed & 0x1f);
            }
            h = t - ((Integer.reverse(state) ^ t) + ((state | state) ^ state & 0x8f));
            // state ^= lowestOneBit(h) ^ state leaves state equal to lowestOneBit(h): zero or a
            // single set bit, e.g. h = 12 gives 4.
            state ^= Integer.lowestOneBit(h) ^ state;
            arr[i] = Integer.rotateLeft(state, 22) + h ^ mix;
            i++;
        }
        // insertion sort, descending when desc is set
        for (int x = 1; x < n; x++) {
            int key = arr[x];
            int y = x - 1;
            // Strict comparison, so equal values keep their order, as in sortInts.
            while (y >= 0 && (desc ? arr[y] < key : arr[y] > key)) {
                arr[y + 1] = arr[y];
                y--;
            }
            arr[y + 1] = key;
        }
        return arr;
    }

    /**
     * Maps each of the first 32 elements to one derived int in input order, with no sorting; mix,
     * state and h carry over, so changing input[0] can change every output.
     */
    public int[] mapInts(int[] input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461746449;
        int h = reversed ^ 0x1b85b111;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Parses as h ^ (state + state).
            int k = h ^ state + state;
            // Three rounds stir mix and state with seed and k before the element itself is mixed
            // in.
            for (int r = 0; r < 3; r++) {
                mix -= (seed + state) * 457;
                state ^= Integer.rotateLeft(state, mix & 0x1f) ^ ((mix | k) ^ mix & 0x13b);
            }
            int t = mix + (k + state) * 209;
            h = (state + t) * 457 - (k ^ v);
            // (h + t) * 477 may wrap, so this branch test works on the wrapped product.
            if ((h + t) * 477 <= t) {
                mix = t - (Integer.rotateRight(state, h & 0x1f) ^ state * v);
                state ^= (h >>> (v & 0x1f)) - ((mix | state) ^ mix & 0x316);
            } else {
                mix = t ^ ((seed | h) ^ h & 0x96) - Integer.rotateRight(t, h & 0x1f);
            }
            state ^= (state + mix) * 683;
            arr[i] = Integer.rotateLeft(state, 14) + h ^ mix;
        }
        return arr;
    }

    /**
     * Chunks text like splitChunks, reading forward, but ends a chunk when the low two bits of the
     * test value are zero and returns an array; no element is empty.
     */
    public String[] splitTokens(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461746246;
        int h = reversed ^ 0x1b85b046;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char cs = s.charAt(pos);
            h ^= (Integer.reverse(cs) ^ state) - (h >> (mix & 0x1f));
            for (int r = 0; r < 3; r++) {
                // state * mix may wrap, so the branch can differ from what the unwrapped product
                // suggests.
                if (state * mix <= state) {
                    mix += mix + h + (mix << (state & 0x1f));
                } else {
                    state -= Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            int[] taps = new int[2];
            state ^= h + mix;
            taps[0] = seed * state;
            taps[1] = (mix | state) ^ mix & 0x2e6;
            for (int r = 0; r < 2; r++) {
                h -= (taps[r] + h) * 201 + (Integer.highestOneBit(h) ^ h);
            }
            mix -= state - mix + Integer.rotateLeft(h, state & 0x1f);
            cur.append(cs);
            if (((Integer.rotateLeft(state, 24) - h ^ mix) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        // The array is sized to the list, so its length equals the chunk count.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one scrambled byte per input byte for the first 32 bytes; extra is XORed with seed
     * first, so different extra values scramble the same bytes differently.
     */
    public byte[] scrambleBytes(byte[] input, int extra) {
        int reversed = Integer.reverse(extra ^ seed);
        int state = 461745795;
        int h = reversed ^ 0x1b85ae83;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] taps = new int[4];
            // Bytes sign-extend when used as ints, so (byte) 0x80 takes part as -128.
            byte bv = input[i];
            int shift = state & 0x1f;
            int spread = Integer.rotateLeft(state, shift) + Integer.rotateRight(state, shift);
            int t = (spread + h) * 123 + Integer.rotateRight(h, bv & 0x1f) ^ spread;
            int mix = seed;
            taps[0] = h ^ mix;
            taps[1] = state * h;
            taps[2] = mix * h;
            taps[3] = Integer.rotateLeft(t, t & 0x1f);
            for (int r = 0; r < 4; r++) {
                // h ^ h is zero, so this reduces to h ^= taps[r] ^ state.
                h ^= h ^ h ^ (taps[r] ^ state);
            }
            int sel = h & 0x1f;
            switch (Integer.rotateRight(t, sel) & 3) {
                case 0 : t = h >>> sel;
                    break;
                case 1 : state -= (seed + t) * 197 + ((state | state) ^ state & 0x10);
                    break;
                default : state = Integer.reverseBytes(bv) ^ h;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(state, 7) - h ^ t);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns, row by row, into a 64-bit hash; rows may differ in length
     * and null rows are skipped; a null or empty grid hashes its starting values.
     */
    public long hashMatrix(int[][] grid) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461745686;
        int h = reversed ^ 0x1b85ae16;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                int t = (Integer.bitCount(h) ^ mix) - (Integer.reverseBytes(state) ^ mix);
                int u = t - ((t + h) * 917 + (t + mix));
                for (int k = 1; k >= 0; k--) {
                    // Parses as (h - h) ^ ((mix + val) * 907), so u drops by (mix + val) * 907 in
                    // each round.
                    u -= h - h ^ (mix + val) * 907;
                    // h ^ h is zero, so h becomes -(h << k); with k = 1 then 0 this doubles h,
                    // e.g. 5 gives -10 and then 10.
                    h = (h ^ h) - (h << (k & 0x1f));
                }
                int sel = h & 0x1f;
                if (Integer.rotateRight(h, sel) < h) {
                    mix += (seed + u) * 237 ^ (h ^ val);
                    h = (h & 0x310 ^ (h | h)) + (u + u);
                } else {
                    mix ^= mix >>> sel;
                }
                h -= val + u + (u >>> (mix & 0x1f));
                state = u - h - ((u | u) ^ u & 0x26e);
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so the upper 32 bits hold the mixed int
        // and the lower 32 bits hold state, zero-extended by the mask.
        return (long) (Integer.rotateLeft(state, 15) + h ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one printable character per input character for the first 64, read last to first, so
     * the output length is min(length, 64).
     */
    public String scrambleText(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461746398;
        int h = reversed ^ 0x1b85b0de;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(limit - 1 - i);
            int k = mix ^ mix + state + (h ^ mix);
            switch (k + cs & 3) {
                case 0 : k ^= k * state;
                    break;
                case 1 : k = ((k | h) ^ h & 0x1f1) + (h + seed) * 787;
                    break;
                case 2 :
                    break;
                default : k -= h ^ seed;
            }
            // state - state is zero, so h becomes 0 and state becomes -seed here; only mix changes
            // the output character.
            h = state - state;
            state = h - seed;
            mix = k ^ (Integer.rotateRight(k, seed & 0x1f) ^ cs + h);
            // & 0x3f gives 0..63 and + 32 moves it to codes 32..95, from space to underscore.
            sb.append((char) (((Integer.rotateLeft(state, 13) ^ mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, read last to first; each character sets only a shift amount
     * through its low five bits.
     */
    public int hashStringFolded(String text, int extra) {
        int h = extra ^ seed;
        int bits = Integer.bitCount(h);
        int state = 461746164;
        int acc = bits ^ 0x1b85aff4;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            int t = h - state + (h >>> (s.charAt(limit - 1 - i) & 0x1f));
            int rounds = 2;
            do {
                state += Integer.rotateLeft(state, state & 0x1f) - t * h;
                h = (Integer.reverseBytes(t) ^ state) - Integer.rotateRight(h, seed & 0x1f);
            } while (--rounds > 0);
            int mix = seed;
            int u = t + (h - state ^ t * mix);
            acc = u + (state * u + Integer.rotateRight(u, mix & 0x1f));
            // Two rounds square state into acc and shift the square left by its own low five bits.
            for (int r = 0; r < 2; r++) {
                acc = state * state;
                state = acc << (acc & 0x1f);
            }
        }
        return Integer.rotateLeft(state, 29) - acc ^ h;
    }

    /**
     * Counts elements under keys made of the trimmed string plus a hex suffix of a 5-bit mixed
     * value ("0" to "1f"); null elements use "" as the text, keys keep first-seen order, and the
     * counts sum to the number of elements read (at most 32).
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461746443;
        int h = bits ^ 0x1b85b10b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Uses the untrimmed string's hash, so " a" and "a" feed different values into the mix
            // even though they trim alike.
            int v = s == null ? 0 : s.hashCode();
            int t = mix + (mix << (seed & 0x1f));
            // state - (state - h) is h in int arithmetic.
            int u = state - (state - h);
            int w = u | h;
            state = ((u & 0x3b9 ^ w) > t ? (u & 0x2dc ^ w) + t * t : u ^ u * t) + (Integer.bitCount(t) ^ h);
            mix = t ^ (t - t ^ (Integer.reverseBytes(seed) ^ state));
            h += Integer.lowestOneBit(v) ^ state;
            Integer.lowestOneBit(h);
            for (int j = 0; j < 3; j++) h = h + h ^ (Integer.reverse(mix) ^ h);
            String key = (arr[i]==null?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 22) ^ mix ^ h) & 0x1f);
            Integer c = map.get(key);
            // A new key starts at 1; a repeated key adds 1 to its count.
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Returns one character in 32..95 per input character, first 64 read last to first.
     */
    public String maskText(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461745873;
        int h = bits ^ 0x1b85aed1;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(limit - 1 - i);
            h ^= mix ^ seed;
            mix -= (mix >> (seed & 0x1f)) - ((seed | state) ^ state & 0x310);
            switch (Integer.rotateLeft(mix, state & 0x1f) & 3) {
                case 0 : state = state * mix ^ mix >>> (mix & 0x1f);
                    break;
                case 1 : mix -= h + h - (state >> (cs & 0x1f));
                    break;
                case 2 : h -= state * h - Integer.rotateLeft(mix, mix & 0x1f);
                    break;
                default : mix -= state ^ cs;
            }
            // cs * mix ties state to the current character before the output is read.
            state -= cs * mix;
            sb.append((char) (((Integer.rotateLeft(state, 21) ^ mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Each round's updates use only h, acc, state and seed, so the result is set by extra, seed
     * and the number of characters read (at most 64).
     */
    public int foldString(String text, int extra) {
        int h = extra ^ seed;
        int bits = Integer.bitCount(h);
        int state = 461746252;
        int acc = bits ^ 0x1b85b04c;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            int t = h - (acc + h ^ Integer.rotateRight(state, state & 0x1f));
            int mix = seed;
            int u = state - (state ^ mix);
            state = u - (t * mix - ((mix | u) ^ u & 0x15c));
            int rounds = 4;
            do {
                // t -= seed + t leaves t equal to -seed after each round, e.g. -282275 with the
                // default seed.
                t -= seed + t;
                state += (acc ^ state) + (Integer.highestOneBit(state) ^ t);
            } while (--rounds > 0);
            h = t + ((state + state) * 533 - state * acc);
        }
        return Integer.rotateLeft(state, 16) - acc ^ h;
    }

    /**
     * Maps each of the first 32 elements to one derived int in input order, carrying h and state
     * from element to element.
     */
    public int[] transformInts(int[] input) {
        int reversed = Integer.reverse(seed);
        int state = 461745872;
        int h = reversed ^ 0x1b85aed0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.rotateLeft(h, v & 0x1f);
            int t = h * state;
            switch (t >>> (t & 0x1f) & 3) {
                case 0 : t += t * state;
                    break;
                case 1 : h += (v + t) * 889;
                    break;
                case 2 : state = h >> (state & 0x1f);
                    break;
                case 3 : t = h * h;
                    break;
                default : state += v * h + ((state | t) ^ state & 0x328);
            }
            h ^= (t >>> (t & 0x1f)) - seed * state;
            // Parses as (h | t) ^ (h & 0x2da) ^ (rotateLeft(state, 20) + h).
            out[i] = (h | t) ^ h & 0x2da ^ Integer.rotateLeft(state, 20) + h;
        }
        return out;
    }

    /**
     * state is set once here and not reassigned, so within a call it stays fixed; each derived
     * value comes from input[i] plus the running mix.
     */
    public int[] sortIntsSelection(int[] input, boolean desc) {
        int mix = seed;
        int state = 0x1b85b0b8 ^ Integer.reverseBytes(mix);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int t = (state ^ state) + (input[i] + mix);
            mix += Integer.rotateLeft(t, seed & 0x1f);
            int u = t + (t ^ t);
            // state and u are fixed inside this loop, so both rounds give mix the same value.
            for (int r = 0; r < 2; r++) {
                Integer.rotateLeft(mix, mix & 0x1f);
                mix = state - u + Integer.rotateRight(state, seed & 0x1f);
            }
            arr[i] = Integer.rotateLeft(u, 25) + state ^ mix;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // Finds the first smallest (or largest when desc) value in the rest of the array;
                // the swap can reorder equal values, and ascending [2, 1, 3] swaps positions 0 and
                // 1 to give [1, 2, 3].
                if (desc ? arr[j] > arr[idx] : arr[j] < arr[idx]) idx = j;
            }
            int tmp = arr[i]; arr[i] = arr[idx]; arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Scales each value by a positive factor between 1/(|h|+1) and 128, as scaleDoubles does, so
     * signs, zeros and NaN carry through.
     */
    public double[] weightDoubles(double[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461746112;
        int h = reversed ^ 0x1b85afc0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            h ^= Integer.rotateRight(state, state & 0x1f) - (mix + mix);
            int t = mix << (seed & 0x1f);
            int u = t - (mix - bits ^ t * mix);
            if (Integer.rotateLeft(h, mix & 0x1f) > mix) {
                state = Integer.rotateRight(u, u & 0x1f) + (Integer.reverse(mix) ^ h);
                mix -= state << (state & 0x1f);
            } else {
                state = u + (mix << (seed & 0x1f));
            }
            for (int r = 0; r < 2; r++) {
                // mix + state == state holds only when mix is zero; the ?: decides what is XORed
                // into mix.
                mix ^= mix + state == state ? (h | state) ^ h & 0x329 : (mix + r) * 95;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(state, 28) - h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1; the
     * elements themselves are not compared with needle, only the values mixed from them and the
     * running state.
     */
    public int findIndex(int[] arr, int needle) {
        int h = seed ^ needle;
        int reversed = Integer.reverse(h);
        int state = 461745865;
        int acc = reversed ^ 0x1b85aec9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] bits = new int[4];
            int v = arr[i];
            state ^= seed * h ^ Integer.rotateRight(acc, state & 0x1f);
            int t = h ^ (acc + v) * 363;
            int shift = t & 0x1f;
            bits[0] = state >> shift;
            bits[1] = t >> shift;
            bits[2] = Integer.rotateRight(t, shift);
            bits[3] = t >> (seed & 0x1f);
            // Parses as acc = ((acc & 0x147) ^ (acc | t)) + (bits[k] + t).
            for (int k = 0; k < 4; k++) acc = (acc & 0x147 ^ (acc | t)) + (bits[k] + t);
            h = t - (t >>> (v & 0x1f));
            acc ^= state >>> (h & 0x1f);
            // A later match overwrites idx, so with matches at 2 and 5 the result is 5.
            if ((Integer.rotateLeft(state, 5) - acc ^ h) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Mixes x, y and seed through four rounds into one int; x also picks a rotation and a product
     * near the end.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int reversed = Integer.reverse(h);
        int state = 461746291;
        int acc = reversed ^ 0x1b85b073;
        int k = h + Integer.rotateLeft(acc, h & 0x1f);
        for (int i = 0; i < 4; i++) {
            k -= (Integer.lowestOneBit(k) ^ state) + (seed + k);
            state = acc - state ^ (acc + acc) * 851;
        }
        int t = acc - (state << (seed & 0x1f) ^ ((acc | acc) ^ acc & 0x21d)) + state + (Integer.lowestOneBit(k) ^ k);
        int u = k ^ (k - t ^ k + k);
        int w = Integer.reverseBytes(seed) ^ t ^ Integer.rotateRight(u, x & 0x1f);
        // Parses as rotateLeft(w, 29) ^ u ^ (t - x * w).
        return Integer.rotateLeft(w, 29) ^ u ^ t - x * w;
    }

    /**
     * Mixes a, b and seed into one int; a also feeds a multiplier and the rotation amounts.
     */
    public int mixTwo(int a, int b) {
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int state = 461746524;
        int acc = bits ^ 0x1b85b15c;
        int k = h ^ (acc >>> 28) - (acc + a) * 383;
        int rounds = 4;
        do {
            // acc ^ acc is zero, so the test is k >= 0; k does not change here, so every round
            // takes one branch, and the else branch XORs acc with k * 4, k * 3, k * 2 and k * 1 in
            // turn.
            if ((acc ^ acc) <= k) {
                state = Integer.rotateLeft(k, a & 0x1f);
            } else {
                acc ^= k * rounds;
            }
        } while (--rounds > 0);
        int t = k - (((k | a) ^ k & 0x26e) + (Integer.reverse(k) ^ k));
        int u = Integer.bitCount(acc) ^ state;
        // (u + a) * 513 may wrap, so equality with a is tested on the wrapped product.
        if ((u + a) * 513 == a) {
            t = t - ((state ^ t) + state * t) - (u + state - (u ^ state));
        } else {
            state ^= u * u - (state ^ u);
        }
        int w = u + (u + t) * 979;
        int z = t + Integer.rotateRight(t, seed & 0x1f);
        return Integer.rotateLeft(state, 4) ^ z ^ w;
    }

    /**
     * Spreads weights over 8 buckets, one step per character up to 64; each step adds 1..4, so the
     * total lies between limit and 4 * limit. The steps fold only mix, state, h and seed, so the
     * counts follow from seed and the text's length.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461746381;
        int h = reversed ^ 0x1b85b0cd;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int t = mix + (h >> (h & 0x1f));
            mix = t - ((state ^ h) - (Integer.lowestOneBit(t) ^ h));
            int u;
            if (state != 0) {
                int shift = mix & 0x1f;
                u = state - (Integer.rotateRight(h, shift) + (mix << shift));
            } else {
                u = state - (Integer.highestOneBit(mix) ^ h);
            }
            int k = u - (Integer.rotateLeft(mix, seed & 0x1f) + (h + h));
            for (int w = 1; w >= 0; w--) {
                if (Integer.rotateLeft(h, seed & 0x1f) > w) {
                    mix -= (Integer.reverse(k) ^ mix) - h * k;
                } else {
                    h += (mix + h) * 471;
                }
            }
            state = k - (seed ^ h ^ (Integer.reverseBytes(mix) ^ mix));
            // & 0x7fffffff clears the sign bit so % 8 gives 0..7; e.g. -3 becomes 2147483645,
            // bucket 5.
            buckets[((Integer.rotateLeft(state, 30) ^ mix ^ h) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed, then returns the gcd of two positive longs built from x, y and mixed
     * bytes, XORed with a mixed int, as pairHash does.
     */
    public long mixLongPair(int x, int y) {
        int h = x ^ y ^ seed;
        int t = Integer.bitCount(h) ^ 0x1b85af33;
        // t - (t + x) is -x in int arithmetic.
        int state = (t - (t + x)) * 461745971 ^ 0x1b85af33;
        int k = (seed + h) * 459;
        int rounds = 2;
        do {
            k += (seed | k) ^ k & 0x14c;
            h += ((k | rounds) ^ k & 0x2da) + (h + rounds);
        } while (--rounds > 0);
        // The loop runs once, with i = 0.
        for (int i = 0; i >= 0; i--) {
            if ((Integer.lowestOneBit(seed) ^ k) <= k) {
                h += h >> (state & 0x1f);
            } else {
                state += (Integer.reverseBytes(seed) ^ state) - ((state | i) ^ state & 0x18);
            }
        }
        long r, l1 = Math.abs((long) x) + (h & 0xff) + 1L, l2 = Math.abs((long) y) + (state & 0xff) + 1L;
        // Euclid's gcd on operands of at least 1, as in pairHash.
        while (l2 != 0L) { r = l1 % l2; l1 = l2; l2 = r; }
        return l1 ^ (h ^ Integer.rotateLeft(state, 18) ^ k);
    }

    /**
     * Builds a new map in m's iteration order whose keys are prefix + key text + a hex suffix and
     * whose values are String.valueOf of the old values. A null map gives an empty map, a null
     * prefix counts as "", and null keys or values become "null". Coinciding new keys keep the
     * last value.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461746150;
        int h = reversed ^ 0x1b85afe6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // h ^ (seed ^ h) is seed, and t += state - state adds zero, so t stays seed.
            int t = h ^ (seed ^ h);
            mix ^= ((t | t) ^ t & 0x1a2) + ((t | hc) ^ t & 0x159);
            int rounds = 4;
            do {
                // This sets state to mix + (t + hc) * 13; mix, t and hc do not change in the loop,
                // so each round gives the same value.
                state -= state - mix - (t + hc) * 13;
                t += state - state;
            } while (--rounds > 0);
            h = t ^ t - t - (Integer.bitCount(seed) ^ state);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 14) + h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups elements, read last to first, into buckets 0..12; lists store v ^ h rather than v,
     * bucket keys keep first-use order, and each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461746206;
        int h = bits ^ 0x1b85b01e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            mix += h + h;
            switch ((Integer.highestOneBit(mix) ^ mix) & 3) {
                case 0 : h ^= (Integer.bitCount(mix) ^ h) + h * h;
                    break;
                case 1 : state ^= h - h;
                    break;
                case 2 : state ^= Integer.rotateRight(mix, state & 0x1f);
                    break;
                // state ^= state ^ v leaves state equal to v.
                case 3 : state ^= state ^ v;
                    break;
                default : state = mix * mix + (h + mix);
            }
            int mkey = state + (Integer.highestOneBit(mix) ^ mix);
            for (int r = 0; r < 3; r++) {
                mkey += mkey ^ mix;
            }
            state = mkey ^ h >>> (mkey & 0x1f);
            // Clearing the sign bit keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(state, 17) ^ mix ^ h) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed 64-bit values for elements 0..i, so
     * p0, p1, p2 give p0, p0 ^ p1, p0 ^ p1 ^ p2.
     */
    public long[] prefixXorLongs(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461745846;
        int h = reversed ^ 0x1b85aeb6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long rolling = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mix + (state + seed - ((state | mix) ^ state & 0x3c2));
            int u = h + Integer.rotateRight(t, seed & 0x1f);
            int w = t + (Integer.rotateLeft(t, seed & 0x1f) + (u + seed) * 775);
            int z = w - (w + state) * 617;
            h = (z | z) ^ z & 0x56 ^ (Integer.reverse(z) ^ state);
            int rounds = 3;
            do {
                mix = (Integer.reverseBytes(seed) ^ h) - (seed + h) * 383;
                // state += state * rounds with rounds 3, 2, 1 multiplies state by 4, 3 and 2, by
                // 24 overall in wrapped int arithmetic.
                state += state * rounds;
            } while (--rounds > 0);
            // The shifted mixed int fills the upper half and state, zero-extended by the mask, the
            // lower half.
            rolling ^= (long) (Integer.rotateLeft(state, 1) - h ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = rolling;
        }
        return out;
    }

    /**
     * Feeds v through HashMixer14.mixInt on a new instance each call, then mixes the result with
     * seed; the low five bits of that result are taken as shift.
     */
    public int scrambleInt(int v) {
        int base = new HashMixer14().mixInt(v);
        int h = seed ^ base;
        int t = Integer.reverseBytes(h) ^ 0x1b85b018;
        int mix = seed;
        int u = t + (h + t + (461746200 + mix));
        // Only the low 11 bits of u survive the shift, moved into the top.
        int k = u << 21;
        int state = u * mix + 66928761;
        int rounds = 4;
        do {
            int w = k + (k << (k & 0x1f) ^ ((seed | state) ^ state & 0x37c));
            k = w * w + (state << 21);
        } while (--rounds > 0);
        int shift = base & 0x1f;
        Integer.rotateLeft(k, shift);
        int result = 8181;
        Integer.rotateLeft(8181, shift);
        // k and state do not change inside this loop, so each pass gives result the same value.
        for (int i = 0; i < 4; i++) {
            result = ((k | state) ^ k & 3) + (state >>> (k & 0x1f));
        }
        return Integer.rotateLeft(result, 4) ^ k ^ state;
    }

    /**
     * Derives one int per element for the first 32 elements and sorts them with a selection sort;
     * the derived values are built from h, mix and state carried over from element to element.
     */
    public int[] sortIntsCopy(int[] input, boolean desc) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461746290;
        int h = reversed ^ 0x1b85b072;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h -= (state ^ mix) + Integer.rotateRight(mix, state & 0x1f);
            int rounds = 2;
            do {
                mix += state * h - (mix >> (state & 0x1f));
                state = Integer.rotateLeft(mix, seed & 0x1f);
            } while (--rounds > 0);
            Integer.rotateLeft(mix, seed & 0x1f);
            state = Integer.rotateRight(h, seed & 0x1f);
            arr[i] = Integer.rotateLeft(state, 12) - h ^ mix;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? arr[j] > arr[idx] : arr[j] < arr[idx]) idx = j;
            }
            int tmp = arr[i]; arr[i] = arr[idx]; arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Emits seedVal values clamped to 0..64: -5 gives an empty list, 10 gives 10 values, 100 gives
     * 64. seedVal is also XORed with seed into h.
     */
    public List<Long> longSequence(int seedVal) {
        int h = seed ^ seedVal;
        int reversed = Integer.reverseBytes(h);
        int state = 461745900;
        int acc = reversed ^ 0x1b85aeec;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // c counts down from n - 1 to 0 and sets the shift of h.
            int c = n - 1 - i;
            int k = acc - (state ^ state);
            int mix = seed;
            if ((state ^ mix) >= state) {
                k ^= h >>> (c & 0x1f);
            }
            state = h - mix;
            for (int j = 0; j < 3; j++) {
                // state ^ state is zero, so the test is k >= 0.
                if ((state ^ state) <= k) {
                    state += state * h;
                } else {
                    k -= (Integer.highestOneBit(h) ^ k) - (Integer.lowestOneBit(state) ^ k);
                }
            }
            acc = k - h;
            // Packs the mixed int into the upper 32 bits and state into the lower 32 bits.
            out.add((long) (Integer.rotateLeft(state, 14) + acc ^ h) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts elements under trimmed text plus a 5-bit hex suffix, as countStrings does, with the
     * suffix from its own mixing; null elements count under "" plus a suffix.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461745869;
        int h = bits ^ 0x1b85aecd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state + seed;
            state = t - ((seed + t) * 119 + (Integer.reverseBytes(mix) ^ mix));
            for (int j = 0; j < 2; j++) {
                h ^= h ^ h;
            }
            h ^= state * state + ((mix | state) ^ mix & 0x12f);
            mix -= (Integer.bitCount(h) ^ state) + (h + mix) * 825;
            for (int j = 0; j < 3; j++) {
                mix += (h << (state & 0x1f)) + (h ^ mix);
                h += mix + seed + Integer.rotateLeft(state, seed & 0x1f);
            }
            // The suffix is 0..31 in hex, one or two digits.
            String key = (arr[i]==null?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 3) + h ^ mix) & 0x1f);
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Spreads weights over 5 buckets, reading characters forward; each step adds (state & 3) + 1,
     * i.e. 1..4, to one bucket.
     */
    public int[] fiveBucketCounts(String text) {
        int mix = seed;
        int state = 0x1b85ae4a ^ Integer.reverse(mix);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(i);
            int t = (mix ^ state) - (state ^ seed);
            int rotated = Integer.rotateRight(t, seed & 0x1f);
            // Two rounds add (rotated + t) + t and then (rotated + t) + (t - 1) to state.
            for (int w = 0; w < 2; w++) state = state + (rotated + t) + (t - w);
            mix = rotated ^ ((t | t) ^ t & 0x378) - (state << (cs & 0x1f));
            // Clearing the sign bit keeps % 5 in 0..4.
            buckets[((Integer.rotateLeft(t, 27) + state ^ mix) & 0x7fffffff) % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits text forward into non-empty chunks, closing one when the low two bits of the test
     * value are zero.
     */
    public List<String> splitRuns(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461745888;
        int h = bits ^ 0x1b85aee0;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(i);
            // h ^ (h ^ cs) is cs, so t is reverseBytes(mix) ^ cs.
            int t = Integer.reverseBytes(mix) ^ h ^ (h ^ cs);
            state += h ^ t;
            int u = t + state;
            int rounds = 3;
            do {
                h -= seed + u;
                u += h - state;
            } while (--rounds > 0);
            mix = u + (Integer.bitCount(h) ^ h);
            cur.append(cs);
            if (((Integer.rotateLeft(state, 5) ^ mix ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads characters last to first, so the chunks together spell the first min(length, 64)
     * characters reversed ("abc" gives c, b, a); a chunk closes when the test value's low bit is
     * zero.
     */
    public String[] splitWordsAlt(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461745884;
        int h = reversed ^ 0x1b85aedc;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(limit - 1 - i);
            int k = state + (mix >> (mix & 0x1f));
            switch (k - k & 3) {
                case 0 : mix += mix >>> (cs & 0x1f) ^ (mix + cs) * 859;
                    break;
                case 1 : h -= (mix | h) ^ mix & 0xca;
                    break;
                default : k += h - seed;
            }
            mix -= k * k;
            // k ^ (k ^ cs) is cs, so state becomes cs + (seed ^ h).
            state = (k ^ (k ^ cs)) + (seed ^ h);
            Integer.rotateLeft(state, h & 0x1f);
            for (int w = 0; w < 3; w++) h -= state * state;
            cur.append(cs);
            if (((Integer.rotateLeft(state, 27) - h ^ mix) & 1) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups elements, read last to first, into buckets 0..4; lists store v ^ h, with keys in
     * first-use order.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461746547;
        int h = reversed ^ 0x1b85b173;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            Integer.reverse(v);
            for (int j = 0; j < 3; j++) state ^= h >> (seed & 0x1f) ^ state + seed;
            int t;
            if (Integer.rotateRight(mix, seed & 0x1f) == 6) {
                t = h + (Integer.reverseBytes(v) ^ h);
                mix = (seed ^ mix) - (mix + state);
            } else {
                t = h ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
            // t ^ t and state - state are zero, so state becomes (t | mix) ^ (t & 0x38a).
            state = t ^ t ^ ((t | mix) ^ t & 0x38a) + (state - state);
            h = t - Integer.rotateLeft(mix, t & 0x1f);
            mix -= (h >> (v & 0x1f)) - Integer.rotateLeft(h, h & 0x1f);
            int idx = ((Integer.rotateLeft(state, 5) - h ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(idx, list);
            }
            list.add(v ^ h);
        }
        return map;
    }

    /**
     * Spreads weights of 1..4 over 12 buckets, reading characters last to first.
     */
    public int[] twelveBucketCounts(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461746284;
        int h = bits ^ 0x1b85b06c;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(limit - 1 - i);
            // h ^= state ^ h leaves h equal to state.
            h ^= state ^ h;
            int t = mix + ((state << (h & 0x1f)) + (Integer.lowestOneBit(cs) ^ mix));
            int u = state + (state * cs ^ (seed + t) * 429);
            mix = t - (t + t + (cs + h));
            state = u + (Integer.bitCount(h) ^ h);
            for (int k = 0; k < 3; k++) {
                // Parses as state -= (mix - mix) ^ (mix - state), which sets state to 2 * state -
                // mix.
                state -= mix - mix ^ mix - state;
            }
            buckets[((Integer.rotateLeft(state, 5) ^ mix ^ h) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same derive-then-sort scheme as sortInts, with its own mixing and the same stable insertion
     * sort.
     */
    public int[] sortIntsInsertion(int[] input, boolean desc) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461746444;
        int h = bits ^ 0x1b85b10c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.rotateLeft(h, seed & 0x1f);
            // h is fixed here, so XORing mix three times with h ^ (h & 0x60) equals doing it once.
            for (int j = 0; j < 3; j++) mix ^= (h | h) ^ h & 0x60;
            h -= (mix + h) * 171;
            int t = state + state;
            mix = mix + (mix + mix) - t * 591 - Integer.rotateLeft(state, h & 0x1f);
            state -= (v | mix) ^ mix & 0x71 ^ t * 573;
            int rounds = 3;
            do {
                if (mix * h > state) {
                    mix += h + state;
                } else {
                    // state - state is zero, so this branch clears h.
                    h = state - state;
                }
            } while (--rounds > 0);
            arr[i] = Integer.rotateLeft(state, 29) + h ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (desc ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Returns one character in 32..95 per input character, first 64 read last to first.
     */
    public String encodeChars(String text) {
        int mix = seed;
        Integer.bitCount(mix);
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = 461746408;
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(limit - 1 - i);
            int t = state - (seed ^ state);
            int rotated = Integer.rotateRight(mix, cs & 0x1f);
            int rounds = 4;
            do {
                rotated = (rotated + t) * 119 ^ Integer.rotateLeft(t, t & 0x1f);
                t += rotated ^ rounds;
            } while (--rounds > 0);
            int u = t - (seed ^ rotated);
            // cs is 0..65535, so u + cs < u only when the sum wraps past Integer.MAX_VALUE, which
            // picks the second branch.
            if (u + cs >= u) {
                rotated = Integer.rotateLeft(mix, rotated & 0x1f) - (u + mix);
                state = u + (mix - cs - (rotated >>> (mix & 0x1f)));
            } else {
                state = u ^ ((rotated | rotated) ^ rotated & 0x2d8) - (u + rotated) * 283;
            }
            int w = rotated - (cs + state);
            sb.append((char) (((Integer.rotateLeft(state, 2) + w ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes v with seed in one pass and one branch, with no loop.
     */
    public int scrambleValue(int v){
        int h = seed ^ v;
        int state = Integer.reverse(h) ^ 0x1b85adfd;
        int t;
        // Parses as ((state | v) ^ (state & 0x4e)) >= h.
        if (((state | v) ^ state & 0x4e) >= h) {
            t = Integer.reverseBytes(state) ^ state;
            state -= (Integer.lowestOneBit(state) ^ t) - (state ^ state);
        } else {
            t = h - ((Integer.reverse(h) ^ h) - (state - state));
        }
        int u = t + ((Integer.reverseBytes(seed) ^ 0x1b85adfd) + ((v | 0x1b85adfd) ^ 0x55));
        int w = 461745661 - (Integer.lowestOneBit(seed) ^ u);
        return Integer.rotateLeft(w, 27) + (state + (w + state) * 755) ^ u;
    }

    /**
     * Like prefixKeys, builds a new map whose keys are prefix + key text + a hex suffix and whose
     * values are stringified unchanged; the suffix comes from its own mixing.
     */
    public Map<String, String> prefixValues(Map<String, String> m, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461746423;
        int h = reversed ^ 0x1b85b0f7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            switch ((Integer.lowestOneBit(seed) ^ h) & 3) {
                case 0 : mix ^= (Integer.reverseBytes(h) ^ mix) + Integer.rotateRight(h, seed & 0x1f);
                    break;
                // The braces give sum its own scope inside this case.
                case 1 : {
                    int sum = mix + state;
                    state += sum ^ sum * 819;
                    break;
                }
                case 2 : h += (mix + mix) * 989 + mix * h;
                    break;
                default : state ^= state ^ hc;
            }
            int t = mix ^ Integer.rotateRight(mix, hc & 0x1f) - Integer.rotateRight(h, mix & 0x1f);
            int u = t - (Integer.highestOneBit(t) ^ t);
            mix = u ^ state * u + (state + u) * 995;
            for (int i = 1; i >= 0; i--) {
                // rotateLeft(mix, seed & 0x1f) equals i only in rare cases; otherwise h is
                // reduced.
                if (Integer.rotateLeft(mix, seed & 0x1f) == i) {
                    mix ^= Integer.rotateRight(state, state & 0x1f);
                } else {
                    h -= ((h | i) ^ h & 0x308) + ((state | state) ^ state & 0x1d3);
                }
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(state, 14) - h ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads weights of 1..4 over 10 buckets, reading characters last to first.
     */
    public int[] tenBucketCounts(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461745993;
        int h = bits ^ 0x1b85af49;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(limit - 1 - i);
            mix += (state + h) * 689 + ((seed | h) ^ h & 0x21f);
            int t = h + ((cs | mix) ^ mix & 0x121);
            Integer.rotateRight(mix, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix -= mix >>> (seed & 0x1f);
            }
            h = t + ((Integer.reverse(seed) ^ t) + (mix + t) * 529);
            for (int k = 0; k < 3; k++) {
                mix = ((mix | h) ^ h & 0x229) + (state - state);
                // Clears the lowest set bit of state; three rounds clear up to three, e.g. 12
                // becomes 8, then 0, and stays 0.
                state = state ^ Integer.lowestOneBit(state) ^ (state ^ state);
            }
            buckets[((Integer.rotateLeft(state, 3) - h ^ mix) & 0x7fffffff) % 10] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows by 16 columns into a 64-bit value, reading each row right to left and
     * skipping null rows.
     */
    public long hashMatrixAlt(int[][] grid) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int state = 461745811;
        int h = bits ^ 0x1b85ae93;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the row from its last kept column down to column 0.
                int val = grid[r][cols - 1 - c];
                for (int i = 0; i < 2; i++) {
                    h -= Integer.rotateLeft(h, state & 0x1f) + mix * h;
                    mix = h + state;
                }
                int sel = val & 0x1f;
                // The value's low five bits set both the rotation and the arithmetic shift of
                // state.
                state = Integer.rotateRight(state, sel) - (mix + (state >> sel) - val);
                Integer.bitCount(seed);
                mix = h << sel;
                if (((seed | h) ^ h & 0x1f2) > 28) {
                    int t = h + Integer.rotateLeft(h, sel);
                    h = t + (t - t);
                } else {
                    state = h >>> (h & 0x1f) ^ val + mix;
                }
            }
        }
        // Packs the mixed int into the upper 32 bits and state into the lower 32 bits.
        return (long) (Integer.rotateLeft(state, 24) - h ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts trimmed text plus a 5-bit hex suffix, as countStrings does; the mix uses the
     * untrimmed string's hash, 0 for null.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461745583;
        int h = reversed ^ 0x1b85adaf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int v = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) {
                mix = state + v - (h >> (mix & 0x1f));
                state -= state >>> (h & 0x1f);
            }
            h = h ^ (h ^ h ^ h >>> (seed & 0x1f)) ^ (mix >>> (seed & 0x1f)) - (Integer.reverseBytes(v) ^ mix);
            state += seed ^ h;
            for (int w = 0; w < 3; w++) {
                mix = mix ^ (state >>> (seed & 0x1f) ^ mix >>> (v & 0x1f))
                        ^ (Integer.bitCount(state) ^ h ^ (Integer.reverseBytes(h) ^ h));
            }
            mix = (mix << (seed & 0x1f)) + (v + h);
            // Null elements count under "" plus their suffix.
            String key = (arr[i]==null?"":arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 23) - h ^ mix) & 0x1f);
            Integer c2 = map.get(key);
            map.put(key, c2 == null ? 1 : c2 + 1);
        }
        return map;
    }

    /**
     * Returns one character in 32..95 per input character, first 64 read forward.
     */
    public String mixText(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 461746181;
        int h = reversed ^ 0x1b85b005;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(i);
            int k = mix + mix * h;
            state = h - state - (h >>> (k & 0x1f));
            mix = k - ((state | k) ^ state & 0xd1) ^ h + cs;
            for (int w = 2; w >= 0; w--) {
                // Parses as ((h | w) ^ (h & 0x387)) != h.
                if (((h | w) ^ h & 0x387) != h) {
                    h -= Integer.rotateLeft(state, state & 0x1f) - mix * mix;
                } else {
                    h = h * state + h * mix;
                }
            }
            for (int w = 0; w < 3; w++) {
                state += (h + cs) * 727 ^ state >> (mix & 0x1f);
                h = state - mix;
            }
            sb.append((char) (((Integer.rotateLeft(state, 17) - h ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits text forward into non-empty chunks, closing one when the low two bits of the test
     * value are zero.
     */
    public List<String> splitByMask(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461745684;
        int h = reversed ^ 0x1b85ae14;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(i);
            int k = mix + ((seed + state) * 693 - (state - h));
            if (Integer.rotateLeft(state, h & 0x1f) > state) {
                state += h + cs;
                h -= h + k;
            } else {
                state ^= state * h;
            }
            // h | h is h.
            int z = h | h;
            mix = k ^ (h & 0x109 ^ z);
            int rounds = 2;
            do {
                if (Integer.rotateRight(state, mix & 0x1f) == rounds) {
                    state += mix - seed + (Integer.lowestOneBit(cs) ^ mix);
                } else {
                    state -= (state + rounds) * 763 ^ (h & 0x366 ^ z);
                }
            } while (--rounds > 0);
            h -= Integer.rotateRight(mix, cs & 0x1f) - ((mix | mix) ^ mix & 0x310);
            cur.append(cs);
            if (((Integer.rotateLeft(state, 23) ^ mix ^ h) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list;
    }

    /**
     * Emits seedVal values clamped to 0..64, each a 64-bit packing of mixed state, as longSequence
     * does with different mixing.
     */
    public List<Long> longSequenceAlt(int seedVal) {
        int h = seed ^ seedVal;
        int reversed = Integer.reverse(h);
        int state = 461746025;
        int acc = reversed ^ 0x1b85af69;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int c = n - 1 - i;
            if ((acc + state) * 589 > h) {
                Integer.rotateRight(acc, state & 0x1f);
                acc += state + state;
            } else {
                Integer.rotateLeft(state, h & 0x1f);
            }
            // acc ^ acc is zero, so h becomes state >> (acc & 0x1f).
            h = acc ^ acc ^ state >> (acc & 0x1f);
            int mix = seed;
            int t = state & 0x31f ^ (state | mix) ^ state >>> (mix & 0x1f);
            switch (h - mix & 3) {
                case 0 : t *= acc;
                    break;
                case 1 : acc -= (mix + t) * 283;
                    break;
                default : t ^= Integer.reverseBytes(c) ^ acc ^ t - mix;
            }
            state = t + (seed ^ t);
            out.add((long) (Integer.rotateLeft(state, 15) + acc ^ h) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads characters last to first into non-empty chunks, closing one when bit 1 of the test
     * value is zero, and returns them as an array.
     */
    public String[] splitTokensAlt(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int state = 461745722;
        int h = reversed ^ 0x1b85ae3a;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char cs = s.charAt(limit - 1 - i);
            int t = mix ^ h + mix + (state - cs);
            int u = state ^ Integer.rotateLeft(t, seed & 0x1f) - (t - t);
            mix = t + (h ^ h ^ h - u);
            // u ^ (u ^ cs) is cs, so state becomes cs + ((mix | seed) ^ (mix & 0x217)).
            state = (u ^ (u ^ cs)) + ((mix | seed) ^ mix & 0x217);
            switch (((h | state) ^ h & 0x3c2) & 3) {
                case 0 : h += state ^ mix;
                    break;
                case 1 : h ^= (seed ^ state) + (state - cs);
                    break;
                default : mix += mix - seed + (Integer.highestOneBit(mix) ^ state);
                    break;
            }
            cur.append(cs);
            if (((Integer.rotateLeft(state, 22) - h ^ mix) & 2) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) list.add(cur.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups elements, read forward, into buckets 0..7; lists store v ^ h, with h recomputed for
     * each element.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] arr) {
        int mix = seed;
        Integer.bitCount(mix);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int state = 461746147;
        for (int i = 0; i < n; i++) {
            int[] bits = new int[4];
            int v = arr[i];
            int t = mix + state;
            int k = t ^ (t << (mix & 0x1f) ^ (Integer.bitCount(seed) ^ t));
            bits[0] = mix * v;
            bits[1] = (k + k) * 115;
            bits[2] = Integer.rotateRight(state, seed & 0x1f);
            bits[3] = (seed | k) ^ k & 0x252;
            // k ^ mix ^ (x ^ k) is mix ^ x, so each round sets k to mix ^ reverseBytes(bits[x])
            // and the loop leaves k = mix ^ reverseBytes(bits[3]).
            for (int x = 0; x < 4; x++) k = k ^ mix ^ (Integer.reverseBytes(bits[x]) ^ k);
            mix = (k + v) * 277 ^ k - seed;
            int h = k - ((state >> (k & 0x1f)) + (state ^ state));
            state -= state - seed - (Integer.reverse(v) ^ mix);
            // Clearing the sign bit keeps % 8 in 0..7.
            int bucket = ((Integer.rotateLeft(state, 14) ^ mix ^ h) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ h);
        }
        return map;
    }
}
