/*
 * Derives pseudo-random ints, longs, byte arrays, bucket histograms, index lookups and split lists
 * from caller data and the public seed field, using only wrapping 32-bit arithmetic, shifts,
 * rotations and bit counts. Accumulators live in locals, so the only instance state a call reads
 * is seed; mixViaMixer also depends on a new HashMixer7 that it builds on each call. Array, matrix
 * and string methods treat null as empty and walk their input once, front to back. The exceptions
 * are foldString, bucketStringHash and four of the split methods, which visit the capped prefix
 * from its last character back to its first.
 */
package app.hash116;

import app.hash128.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing helpers over strings, int and byte arrays and int matrices.
 * Every input is capped (32 elements, 16x16 cells or 64 characters) before it is mixed.
 */
public final class HashMixer6 {
    public final long salt = 655886941L;
    /**
     * Every method reads this mutable value while it runs, so assigning it between calls changes
     * every later result.
     */
    public int seed = 647732;

    /**
     * Counts keys built as the trimmed entry plus a hex suffix from 0 to 1f, keeping
     * first-insertion order in the LinkedHashMap. The mixing state never reads the entry text, so
     * the suffix sequence depends only on seed and position. A null entry contributes an empty
     * prefix. Keys can merge across different texts: trimmed "a" with suffix "1a" and trimmed "a1"
     * with suffix "a" both give the key "a1a".
     */
    public Map<String, Integer> countEntries(String[] entries) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 655887774;
        int h1 = bits ^ 0x27180d9e;
        int n = entries == null ? 0 : Math.min(entries.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = entries[i];
            if (s != null) {
                s.hashCode();
            }
            for (int r = 0; r < 3; r++) {
                h1 ^= (h0 + h1) * 627;
                h0 -= Integer.lowestOneBit(state) ^ h1;
            }
            // A shift count is masked to its low five bits, so state >>> (state & 0x1f) shifts by
            // 0 to 31.
            int tmp = state - ((state >>> (state & 0x1f)) - (Integer.highestOneBit(seed) ^ h0));
            h0 -= (tmp + tmp) * 271 ^ (tmp + h1) * 227;
            // The two tmp terms cancel, so mixed always equals h0 here.
            int mixed = tmp ^ (h0 ^ tmp);
            // (mixed | mixed) ^ (mixed & 0x47) is mixed with bits 0x47 cleared, and that value is
            // added to mixed.
            state = mixed + ((mixed | mixed) ^ mixed & 0x47);
            String trimmed = s == null ? "" : s.trim();
            int count = 1;
            // The ^ binds looser than +, so the suffix is ((rotateLeft(h0,1) + h1) ^ state) &
            // 0x1f, written as one or two lowercase hex digits.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(h0, 1) + h1 ^ state) & 0x1f);
            // A missing key starts at 1; an existing key is replaced by its count plus one.
            Integer cur = out.get(key);
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Both arguments and seed are folded into v at once. The later terms v*leftVal and
     * (leftVal+v)*369 use leftVal alone, so swapping the arguments generally changes the result.
     */
    public int mixPair(int leftVal, int rightVal) {
        int v = rightVal ^ leftVal ^ seed;
        int swapped = Integer.reverseBytes(v);
        int h0 = 655887365;
        int h1 = ((swapped ^ 0x27180c05) + Integer.rotateLeft(v, 5) + 655887365) * 13 - v * leftVal;
        // The low two bits of (seed+v)*277 pick one of four updates. h0 keeps its starting
        // constant only in case 3, which changes h1 instead.
        switch ((seed + v) * 277 & 3) {
            case 0: h0 = Integer.rotateRight(v, 5); break;
            case 1: h0 = 0x27180c05 ^ (v >>> 5) + (h1 + leftVal); break;
            case 2: h0 = 655887365 - ((h1 + leftVal) * 157 ^ (v + 655887365) * 333); break;
            case 3: h1 ^= Integer.rotateLeft(v, 5) - 655887365 * h1; break;
            default: v ^= Integer.rotateLeft(v, 5);
        }
        int doubled = v + v;
        int h2 = h1 ^ Integer.highestOneBit(seed) ^ doubled;
        // Because ^ binds looser than + and -, the result is rotateLeft(h0,8) XOR v XOR (h2 plus
        // the bracketed term).
        return Integer.rotateLeft(h0, 8) ^ v ^ h2 + (((v | h2) ^ v & 0x232) - (leftVal + v) * 369);
    }

    /**
     * Returns one mixed int per input element, capped to 32. state, h0 and h1 carry over from
     * element to element, so each output depends on the elements before it as well as the current
     * one.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 655887597;
        int h1 = bits ^ 0x27180ced;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (state | h1) ^ (state & 0x17d) is subtracted from state; & binds tighter than ^.
            int dec = state - ((state | h1) ^ state & 0x17d);
            int diff = dec - dec & 3;
            switch (diff) {
                case 0: h1 = Integer.rotateLeft(h0, h1 & 0x1f) + (v + h0) * 301; break;
                case 1: dec -= (v | h1) ^ h1 & 0xed ^ h1 * h0; break;
                case 2: dec += Integer.lowestOneBit(h0) ^ h0; break;
                case 3: h0 -= h0 << (h0 & 0x1f); break;
                default: h1 = dec << (h1 & 0x1f) ^ (h0 + h0) * 871;
            }
            // << binds tighter than ^, so h0 is shifted by the low five bits of dec before the
            // XOR.
            state = dec ^ h0 << (dec & 0x1f);
            // For nonzero h0 an unsigned shift by 1 to 31 makes it strictly smaller. The test is
            // therefore true only when state & 0x1f is 0 or h0 is 0.
            if (h0 >>> (state & 0x1f) == h0) {
                state += seed ^ state;
            } else {
                h1 -= h0 * state;
            }
            // This reads as (seed | state) ^ (state & 0x3d3); it replaces h0 outright, so earlier
            // changes to h0 reach later elements only through state and h1.
            h0 = (seed | state) ^ state & 0x3d3;
            // Computed as (rotateLeft(h0,29) - h1) ^ state.
            out[i] = Integer.rotateLeft(h0, 29) - h1 ^ state;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, capped to 32, with key and seed both fixed in h0 from the
     * start.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h0 = key ^ seed;
        int bits = Integer.bitCount(h0);
        int h1 = 655887682;
        int h2 = bits ^ 0x27180d42;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // h1 and h2 do not change inside these three rounds, so all three take the same branch
            // and only h0 moves.
            for (int r = 0; r < 3; r++) {
                // Signed comparison with wraparound: h1 = -1 and h2 = 5 give 4 <= 5, so the first
                // branch runs.
                if (h1 + h2 <= h2) {
                    h0 ^= h0 << (h1 & 0x1f) ^ seed + h1;
                } else {
                    h0 ^= ((h1 | seed) ^ h1 & 0x254) - Integer.rotateRight(h1, seed & 0x1f);
                }
            }
            h1 -= (Integer.lowestOneBit(h2) ^ h1) - (h0 >> (h2 & 0x1f));
            h0 ^= h2 * h2 + (Integer.lowestOneBit(h2) ^ h2);
            // This simplifies to h2 = h2 + h1 + b. The byte is sign-extended, so 0xFF adds -1, not
            // 255.
            h2 -= h2 - b - (h1 + h2);
            // The cast keeps the low eight bits of ((rotateLeft(h1,14) + h2) ^ h0).
            out[i] = (byte) (Integer.rotateLeft(h1, 14) + h2 ^ h0);
        }
        return out;
    }

    /**
     * Mixes each capped element and then sorts the mixed ints, so the result holds mixed values,
     * not the caller's numbers.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int h0 = 655887682;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = seed;
            state -= (state + s) * 467;
            int h1 = h0 - s + ((s | h0) ^ h0 & 0x374) + Integer.rotateLeft(h0, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // v enters only through the first branch. The second branch replaces h0 with
                // bitCount(seed) ^ h1, which feeds the next element's h1.
                if ((h0 + state) * 415 <= state) {
                    h1 -= (h0 ^ v) + ((seed | state) ^ state & 0x19c);
                } else {
                    h0 = Integer.bitCount(seed) ^ h1;
                }
            }
            out[i] = Integer.rotateLeft(h0, 15) + h1 ^ state;
        }
        // insertion sort of the mixed values
        for (int a = 1; a < out.length; a++) { int key = out[a]; int b = a - 1;
            // The comparison is strict, so equal keys stop the shift. Ascending [3,1,2]: key 1
            // moves past 3, giving [1,3,2]; key 2 moves past 3 and stops at 1, giving [1,2,3].
            while (b >= 0) { boolean move = descending ? out[b] < key : out[b] > key; if (!move) break; out[b+1] = out[b]; b--; }
            out[b+1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long. Null rows are skipped, and rows
     * may have different lengths. An empty or null matrix returns a value built from the starting
     * constants and seed.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h0 = 655887228;
        int h1 = rev ^ 0x27180b7c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    Integer.bitCount(v);
                    // Subtracting three times leaves state reduced by 3*h1*h0, with wraparound.
                    for (int a = 0; a < 3; a++) state -= h1 * h0;
                    h0 = h1 * v ^ (h1 ^ v);
                    // h0 - h0 is 0, so when state is nonzero h1 drops by (state+h0)*117 on each of
                    // the two passes, and when state is zero it stays as it is.
                    for (int q = 0; q < 2; q++) h1 -= h0 - h0 != state ? (state + h0) * 117 : h1 - h1;
                    int tmp = state ^ h0 + h0 + (h0 - state);
                    int mixed = tmp & 0x357 ^ (v | tmp) ^ ((h1 | h0) ^ h0 & 0xee);
                    h1 = h0 >>> (h0 & 0x1f);
                    state = mixed - (Integer.rotateLeft(mixed, seed & 0x1f) ^ (h0 ^ mixed));
                }
            }
        }
        // The int is cast to long before << 32, so the sign extension is shifted out. The high
        // half is rotateLeft(h0,5)^state^h1, and the low half is h0 read as unsigned.
        return (long) (Integer.rotateLeft(h0, 5) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Returns one int per capped position. state, h0 and h1 chain from one position to the next.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 655887432;
        int h1 = bits ^ 0x27180c48;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = h1 ^ Integer.reverseBytes(state);
            for (int a = 0; a < 3; a++) {
                if ((state ^ rot) != 6) {
                    // (rot | rot) ^ (rot & 0x155) is rot with bits 0x155 cleared.
                    rot -= (h0 + h0) * 107 - ((rot | rot) ^ rot & 0x155);
                } else {
                    h0 -= state - rot + rot * h0;
                }
            }
            h1 = state * state;
            // Uses the freshly squared h1, so the order of these two lines matters.
            state ^= (h1 ^ h0) + (h1 - h0);
            out[i] = Integer.rotateLeft(h0, 14) ^ state ^ h1;
        }
        return out;
    }

    /**
     * Builds an 11-bucket histogram over the first 64 characters. Each character adds 1 to 4 to
     * one bucket, so the counts total between n and 4n.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h0 = 655887734;
        int h1 = bits ^ 0x27180d76;
        String s = (text == null) ? "" : text; int n = Math.min(s.length(), 64); int[] counts = new int[11];
        for (int i = 0; i < n; i++) { char ch = s.charAt(i);
            h0 += Integer.lowestOneBit(h0) ^ state ^ (state + state) * 367;
            int next = h1 ^ (state << (state & 0x1f) ^ h1 - ch);
            // The low two bits of reverseBytes(next) ^ next choose the update. Case 0 sets state
            // to zero, because next ^ next is 0.
            switch ((Integer.reverseBytes(next) ^ next) & 3) {
                case 0: state = next ^ next; break;
                case 1: next += next * state ^ (state ^ state); break;
                case 2: next = next + ch + (Integer.bitCount(state) ^ h0); break;
                default: next = Integer.rotateRight(state, seed & 0x1f); break;
            }
            h1 = (next ^ (next ^ state)) + (state * state ^ Integer.rotateLeft(h0, state & 0x1f));
            // Masking with 0x7fffffff clears the sign before % 11, so the index stays in 0..10;
            // for example 0x8000000B masks to 11, which lands in bucket 0.
            counts[((Integer.rotateLeft(h0, 23) + h1 ^ state) & 0x7fffffff) % 11] += (h1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1. Later matches overwrite idx,
     * and target also seeds h0, so both the sequence and the comparison depend on it.
     */
    public int findIndex(int[] arr, int target) {
        int h0 = seed ^ target;
        int rev = Integer.reverse(h0);
        int h1 = 655887589;
        int h2 = rev ^ 0x27180ce5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // (h0 | h0) ^ (h0 & 0x310) is h0 with bits 0x310 cleared, compared signed against h2.
            if (((h0 | h0) ^ h0 & 0x310) < h2) {
                int s = seed;
                h2 = h2 + ((h0 + s) * 201 + (h0 + h0) * 99) + ((s | h0) ^ h0 & 0x293);
            } else {
                h0 += h0 << (seed & 0x1f);
            }
            // h2 stays fixed across the four rounds, so h1 falls by 4*h2*h2 and h0 ends as
            // rotateRight(h2, h2 & 31) - (h2+h2)*901.
            for (int a = 0; a < 4; a++) {
                h1 = h1 - h2 * h2;
                h0 = Integer.rotateRight(h2, h2 & 0x1f) - (h2 + h2) * 901;
            }
            h0 += v;
            int tmp = h1 + ((seed ^ h1) - ((h0 | h0) ^ h0 & 0x2a2));
            h1 = tmp ^ Integer.rotateRight(tmp, tmp & 0x1f);
            if ((Integer.rotateLeft(h1, 17) - h2 ^ h0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int with seed and returns rotateLeft(h2 + h1*h2, 9) ^ h1 ^ h3, so whichever switch
     * case runs reaches the result through h1, h2 or h3.
     */
    public int mixInt(int x) {
        int h0 = seed ^ x;
        Integer.reverse(h0);
        int h1 = h0 + Integer.rotateRight(h0, x & 0x1f);
        int h2 = 655887324;
        int h3 = 0x27180bdc ^ x;
        switch (655887324 << (h3 & 0x1f) & 3) {
            case 0: h3 -= (x | h3) ^ h3 & 0xa7 ^ (h3 ^ h3); break;
            case 1: h3 ^= h3 * h1 ^ (h1 ^ 0x27180bdc); break;
            case 2: h1 = (h3 >>> (seed & 0x1f)) + 655887324 * h3; break;
            case 3: h2 = (h1 + h1) * 283; break;
            default: h3 += (h1 | 0x27180bdc) ^ h1 & 0x372;
        }
        return Integer.rotateLeft(h2 + h1 * h2, 9) ^ h1 ^ h3;
    }

    /**
     * Returns a greatest common divisor of two values derived from the inputs, XORed with an int
     * mix of z, h2 and h3.
     */
    public long mixPairLong(int x, int y) {
        int z = x ^ y ^ seed;
        int bits = Integer.bitCount(z);
        int h0 = 655887184;
        int h1 = bits ^ 0x27180b50 ^ (seed + z ^ z * z);
        for (int i = 0; i < 4; i++) {
            // Signed test on highestOneBit(z) ^ h1. h1 is fixed inside the loop, but the second
            // branch changes z, so later rounds can switch branch.
            if ((Integer.highestOneBit(z) ^ h1) <= 26) {
                h0 += h0 - x + ((h0 | z) ^ h0 & 0x292);
            } else {
                z ^= z >> (z & 0x1f);
            }
        }
        int h2 = h0 + (z ^ h0);
        for (int i = 0; i < 2; i++) {
            h1 ^= Integer.bitCount(seed);
        }
        int tmp = h1 - Integer.rotateLeft(h2, x & 0x1f);
        int h3 = tmp + (tmp ^ tmp);
        // The long arithmetic keeps Math.abs of Integer.MIN_VALUE at 2147483648. The +1 makes both
        // operands at least 1, so the loop never divides by zero.
        long la = Math.abs((long) x) + (z & 0xff) + 1L;
        long lb = Math.abs((long) y) + (h2 & 0xff) + 1L;
        // greatest common divisor of la and lb
        while (lb != 0) { long t = la % lb; la = lb; lb = t; }
        // The int on the right is sign-extended to long, so when it is negative the upper 32 bits
        // of the divisor are flipped.
        return la ^ (z ^ Integer.rotateLeft(h2, 5) - h3);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. Joining the pieces gives
     * back that prefix, and an empty or null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int h0 = 0x27180d19 ^ Integer.bitCount(state);
        String str = (s == null) ? "" : s; int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = str.charAt(i);
            int v = state - ch;
            state = v ^ (h0 ^ ch) + (v ^ ch);
            int w = h0 + (((h0 | state) ^ h0 & 0x165) + (seed + h0));
            h0 = w + ((state + state) * 307 - (w - w));
            cur.append(ch);
            // A piece ends after the current character when the low bit of
            // (rotateLeft(state,8)+h0)^state is 0.
            if (((Integer.rotateLeft(state, 8) + h0 ^ state) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Any unfinished tail becomes the final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes x with seed through two rounds and a tail term built from x alone.
     */
    public int foldInt(int x) {
        int mix = seed ^ x; int h = Integer.reverseBytes(mix) ^ 0x27180d4e;
        int round = 2;
        // The loop runs exactly twice, with round equal to 2 and then 1.
        do {
            // The constant is positive, so shifting it right by 1 to 31 makes it smaller. The
            // first branch runs only when seed & 0x1f is 0.
            if (655887694 >>> (seed & 0x1f) >= 655887694) h = Integer.rotateRight(mix, seed & 0x1f) + (h - mix);
            else h -= (Integer.reverseBytes(round) ^ h) + (Integer.highestOneBit(round) ^ mix);
        } while (--round > 0);
        int tail = (x | 0x27180d4e) ^ 0x48;
        // << binds tighter than ^, so h is shifted by the low five bits of mix before being XORed
        // with mix.
        return Integer.rotateLeft(tail + (tail - seed), 8) ^ (mix ^ h << (mix & 0x1f)) ^ h;
    }

    public int mixViaMixer(int x) {
        // A new HashMixer7 is made on each call, and only its mixSingle result for x is combined
        // with seed here.
        HashMixer7 m7 = new HashMixer7();
        int v = m7.mixSingle(x);
        int h0 = seed ^ v;
        int h1 = Integer.bitCount(h0) ^ 0x27180b31;
        // h1 cancels, leaving h2 equal to h0.
        int h2 = h1 - (h1 - h0);
        int h3 = 655887153 - (h2 + h2 + (seed + h0) * 837);
        // (h3 & 0x2c0) ^ h3 is h3 with bits 0x2c0 cleared.
        int mix = Integer.rotateLeft(h0, v & 0x1f) + (h3 & 0x2c0 ^ (h3 | h3));
        // Values 2 and 3 of the low two bits both take the default rotation.
        switch ((mix ^ h0) & 3) {
            case 0: h0 += (mix | mix) ^ mix & 0x1aa; break;
            case 1: mix -= Integer.lowestOneBit(seed) ^ h2; break;
            default: mix ^= Integer.rotateRight(mix, h0 & 0x1f); break;
        }
        return Integer.rotateLeft(mix, 8) ^ h0 ^ h2;
    }

    /**
     * Only the low five bits of each value are used, as a shift count. Because state carries from
     * element to element, out[i] depends on every element up to i.
     */
    public int[] chainInts(int[] values) {
        int state = seed; int h0 = Integer.reverseBytes(state) ^ 0x27180ab3;
        int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) { int v = values[i];
            // t - t is 0, so h0 is zero when each element's mixing begins.
            for (int a = 0; a < 2; a++) { int t = h0 + (state - state); h0 = t - t; }
            int w = state ^ h0 ^ (655887027 + h0) * 985;
            h0 -= ((w | w) ^ w & 0x49) + (h0 - h0);
            int shift = v & 0x1f;
            int u = w + Integer.rotateRight(655887027, shift);
            // u ^ (u << shift), with shift from the current value, becomes the state passed to the
            // next element.
            state = u ^ u << shift;
            out[i] = Integer.rotateLeft(655887027, 5) - h0 ^ state; }
        return out;
    }

    /**
     * Mixes x with seed. h1 = C + rotateLeft(tmp0, 9), because tmp0 - tmp0 is 0.
     */
    public int mixAlt(int x) {
        int tmp0 = seed ^ x;
        int h0 = Integer.reverse(tmp0) ^ 0x27180bc9;
        int h1 = 655887305 - (tmp0 - tmp0 - Integer.rotateLeft(tmp0, 9));
        int h2 = h0 + x;
        int h3 = h0 + h2 * h0;
        int h4 = h2 ^ ((h3 + seed) * 643 != h3 ? h2 * h3 : h3 & 0x97 ^ h3);
        int h5 = h3 ^ Integer.rotateRight(h4, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // This simplifies to h4 = x - (seed ^ h1). h1 does not change in the loop, so each of
            // the three rounds gives the same h4, and h5 = h4 + h1.
            h4 -= (seed ^ h1) + (h4 - x);
            h5 = h4 + h1;
        }
        return Integer.rotateLeft(h1, 15) + h5 ^ h4;
    }

    /**
     * Folds up to 16 by 16 cells into one long, skipping null rows. state is never reassigned
     * here, so it stays equal to seed.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h0 = 655887065;
        int h1 = swapped ^ 0x27180ad9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) { int[] row = matrix[i];
            if (row != null) {
                for (int j = 0, cols = Math.min(row.length, 16); j < cols; j++) { int v = matrix[i][j];
                    // Each cell's low five bits set the shift of h1, and the cell is also XORed
                    // into h0.
                    int t = h0 + ((h1 << (v & 0x1f)) + (v ^ h0));
                    int u = t + (h1 - t - (state + h1) * 915);
                    h1 = h1 + (((u | u) ^ u & 0x36e) - ((seed | h1) ^ h1 & 0x34c)) - u * state;
                    for (int q = 0; q < 2; q++) h1 = state >>> (u & 0x1f);
                    h0 = u - state * h1; }
            }
        }
        // The high half is (rotateLeft(h0,13) - h1) ^ state and the low half is h0 read as
        // unsigned, built the same way as in hashMatrix.
        return (long) (Integer.rotateLeft(h0, 13) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Like mixPairLong, combines a greatest common divisor of two derived operands with an int mix
     * of x, y and seed.
     */
    public long euclidMix(int x, int y) {
        int h0 = Integer.reverse(x ^ y ^ seed) ^ 0x27180e3c;
        int base = Integer.rotateRight(655887932, 28);
        int shift = h0 & 0x1f;
        // shift is the low five bits of h0, which is the bit-reversed x ^ y ^ seed; it also
        // rotates h2 in the switch below.
        int h1 = base - Integer.rotateRight(655887932, shift);
        for (int i = 0; i < 3; i++) { if (h1 - i > 16) Integer.rotateLeft(h1, h1 & 0x1f); else h1 += Integer.rotateRight(h1, i & 0x1f); }
        int h2 = h0 + h1 - (h0 + h0);
        int h3 = h1 - ((h2 ^ h1) + Integer.rotateLeft(h0, seed & 0x1f));
        switch (Integer.rotateLeft(h2, shift) & 3) {
            case 0: h0 = Integer.rotateLeft(h3, h3 & 0x1f); break;
            case 1: h0 ^= h2 - seed; break;
            case 2: h3 += h0 * h0 - (h2 + x); break;
            case 3: h3 ^= h0 - seed; break;
            default: h3 -= h0 * h0 + ((h0 | h0) ^ h0 & 0x327);
        }
        int h4 = h2 - ((h2 + h3) * 875 + (h0 - h2));
        // Each operand is |input| plus a byte from the mix plus 1, so both are at least 1 and the
        // remainder loop never divides by zero.
        long l1 = Math.abs((long) x) + (h4 & 0xff) + 1L; long l2 = Math.abs((long) y) + (h3 & 0xff) + 1L;
        // greatest common divisor of l1 and l2
        while (l2 != 0) { long t2 = l1 % l2; l1 = l2; l2 = t2; }
        // The int term is sign-extended before the XOR with l1.
        return l1 ^ (h4 ^ Integer.rotateLeft(h3, 6) - h0);
    }

    /**
     * state is never reassigned in this method, so every step uses seed as state.
     */
    public int[] permuteInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h0 = 655887766;
        int h1 = swapped ^ 0x27180d96;
        int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) { int v = values[i];
            int t = h0 ^ (h0 + state) * 811 - (state - h1);
            int u = t ^ ((seed | t) ^ t & 0x34e);
            int w = h1 - ((state + u) * 521 - Integer.rotateRight(state, state & 0x1f));
            h0 = u - ((Integer.reverse(seed) ^ state) + seed * u);
            h1 = w & 0x182 ^ (w | state) ^ ((state | state) ^ state & 0x342) - (state ^ state);
            // Computed as (rotateLeft(h0,14) + h1) ^ state.
            out[i] = Integer.rotateLeft(h0, 14) + h1 ^ state; }
        return out;
    }

    /**
     * Each value reaches the mix only through its low two bits, which choose one of three updates
     * with h0.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed; int rev = Integer.reverse(state); int h0 = 655887203; int h1 = rev ^ 0x27180b63;
        int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) { int v = values[i];
            h0 = (h0 + h1) * 343;
            int t = h1 + seed * h1;
            // Reads as (state & 0x13f) ^ (state | t).
            state = state & 0x13f ^ (state | t);
            int u = t + ((t >> (h0 & 0x1f)) - (h0 - t));
            h1 = u ^ Integer.bitCount(u);
            switch ((v ^ h0) & 3) {
                case 0: h1 += Integer.highestOneBit(h1) ^ state; break;
                case 1: state ^= h0 >> (h1 & 0x1f) ^ h1 - h1; break;
                default: h0 -= (state + state) * 471 - (state - h1);
            }
            out[i] = Integer.rotateLeft(h0, 19) ^ state ^ h1; }
        return out;
    }

    public byte[] mixBytes(byte[] data, int key) {
        int s = key ^ seed; int rev = Integer.reverse(s); int h1 = 655887040; int h2 = rev ^ 0x27180ac0;
        int n = data == null ? 0 : Math.min(data.length, 32); byte[] out = new byte[n];
        // Each byte resets round to 3 for the do-while below, which therefore runs three times per
        // byte.
        for (int i = 0; i < n; i++) { byte b = data[i]; int t = h2 << (h2 & 0x1f); int round = 3;
            // The first branch runs only when (s+t)*201 wraps to exactly 3; otherwise h1 is XORed
            // with lowestOneBit(seed) ^ t.
            if ((s + t) * 201 == 3) { s = (s ^ seed) + ((h1 | s) ^ h1 & 0x298); t ^= (h1 + b) * 245; } else { h1 ^= Integer.lowestOneBit(seed) ^ t; }
            h2 = t - ((t >> (s & 0x1f)) - (s + t)) ^ (s * b ^ (h1 + h1) * 499);
            h1 -= h1 * seed - (h2 + h2) * 887;
            s -= ((h2 | s) ^ h2 & 0x25) - (Integer.reverse(seed) ^ s);
            do { if (h1 - h2 == round) h2 ^= h1 * b - h1 * h2; else s += ((seed | s) ^ s & 0x354) - Integer.rotateRight(h2, h2 & 0x1f); } while (--round > 0);
            // The cast keeps the low eight bits of ((rotateLeft(h1,16) + h2) ^ s).
            out[i] = (byte)(Integer.rotateLeft(h1, 16) + h2 ^ s); }
        return out;
    }

    /**
     * Folds the first 64 characters, last one first, with offset and seed fixed in a. For "abc"
     * the characters are visited in the order c, b, a.
     */
    public int foldString(String str, int offset) {
        int a = offset ^ seed; int swapped = Integer.reverseBytes(a); int h0 = 655887779; int h1 = swapped ^ 0x27180da3;
        String s = (str == null) ? "" : str; int len = Math.min(s.length(), 64); for (int i = 0; i < len; i++) { char ch = s.charAt(len - 1 - i);
            int sel = h1 - ch & 3;
            // sel is (h1 - ch) & 3. A value of 0 folds a with its own shifted bits, 1 leaves a as
            // it is, and 2 or 3 set a to (a+h0)^(a+a).
            if (sel != 0) { if (sel != 1) a = a + h0 ^ a + a; } else { a ^= a >> (a & 0x1f); }
            int t = a + a ^ (a ^ h0) + (Integer.bitCount(seed) ^ h0);
            int u = h0 ^ (Integer.reverseBytes(h0) ^ t);
            h0 = u - (a + u - ((ch | a) ^ a & 0x147));
            h1 = t - h0 + (Integer.highestOneBit(t) ^ a); }
        return Integer.rotateLeft(h0, 3) + h1 ^ a;
    }

    /**
     * state and h1 carry between elements. Each value sets a rotation amount and is subtracted
     * into h1.
     */
    public int[] spreadInts(int[] values) {
        int state = seed; int h1 = Integer.reverse(state) ^ 0x27180ca7;
        int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) { int v = values[i];
            // Four rounds with a from 3 down to 0. Each compares the rotated constant with state
            // to choose which pair of terms is added.
            for (int a = 3; a >= 0; a--) { int add1; int add2;
                if (Integer.rotateLeft(655887527, a & 0x1f) < state) { add1 = seed * 655887527; add2 = (h1 | state) ^ h1 & 0x3f; }
                else { add1 = 655887527 - seed; add2 = h1 * a; }
                state += add1 + add2; }
            state += state - state;
            int t = h1 & 0x3c7 ^ (seed | h1);
            // Only the low five bits of v set the rotation, but the whole of v is subtracted.
            h1 = t + (Integer.rotateRight(state, v & 0x1f) - (v + t));
            out[i] = Integer.rotateLeft(655887527, 7) - h1 ^ state; }
        return out;
    }

    /**
     * Mixes x with seed in straight-line steps and one short loop.
     */
    public int mixScalar(int x) {
        int s = seed ^ x;
        int h0 = Integer.reverse(s) ^ 0x27180b2a;
        int h1 = 655886902 + 244;
        int h2 = h0 - (s - h0);
        int tmp = s + ((0x27180b2a | s) ^ 0x320 ^ (s ^ x));
        int mixed = tmp - ((h2 | h2) ^ h2 & 0x24d ^ ((h2 | tmp) ^ h2 & 0x34e));
        int a = 4;
        // h1 - h1 is 0, so each pass replaces h1. After the last pass (a = 1), h1 is (mixed | 1) ^
        // (mixed & 0x1cd).
        do { h1 = h1 - h1 + ((mixed | a) ^ mixed & 0x1cd); } while (--a > 0);
        int rot = h2 + (mixed >>> (x & 0x1f));
        int shifted = rot << (mixed & 0x1f);
        return shifted ^ Integer.rotateLeft(h1 + (Integer.rotateRight(rot, h1 & 0x1f) + Integer.rotateRight(shifted, seed & 0x1f)), 23) ^ rot;
    }

    /**
     * Mixes each capped value and then sorts the mixed results.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed; int bits = Integer.bitCount(state); int h0 = 655887756; int h1 = bits ^ 0x27180d8c;
        int n = values == null ? 0 : Math.min(values.length, 32); int[] out = new int[n];
        for (int i = 0; i < n; i++) { int v = values[i];
            int t = h1 - (h1 + h0) * 305;
            state ^= (t | v) ^ t & 0x28;
            int u = t - ((Integer.bitCount(h0) ^ t) + h0 * v);
            for (int a = 0; a < 2; a++) { int s = seed; h0 += u >>> (s & 0x1f); u ^= state + h0 - (state - s); }
            h1 = u ^ (v + u ^ h0 >>> (h0 & 0x1f));
            out[i] = Integer.rotateLeft(h0, 14) ^ state ^ h1; }
        // selection sort of the mixed values
        for (int i = 0; i < out.length; i++) { int m = i; for (int j = i + 1; j < out.length; j++) { boolean better = descending ? out[j] > out[m] : out[j] < out[m]; if (better) m = j; } int t = out[i]; out[i] = out[m]; out[m] = t; }
        return out;
    }

    /**
     * Returns one byte per input byte, capped to 32, from key, seed and chained state.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int s = key ^ seed; int rev = Integer.reverse(s); int h1 = 655887242; int h2 = rev ^ 0x27180b8a;
        int n = data == null ? 0 : Math.min(data.length, 32); byte[] out = new byte[n];
        for (int i = 0; i < n; i++) { byte b = data[i]; int t = s ^ (h1 + h2) * 145;
            for (int a = 3; a >= 0; a--) { if ((h1 + h2) * 215 <= a) h1 = (h2 | b) ^ h2 & 0x2fa; else h2 += Integer.reverse(seed) ^ h2; }
            // Only the low five bits of each offset are used, as rotation amounts for t in the
            // loop that follows.
            int[] offsets = {(h1 + t) * 847, (seed + h2) * 747, t - h2, Integer.rotateLeft(t, h1 & 0x1f)};
            for (int a = 0; a < 4; a++) { h2 += Integer.rotateLeft(t, offsets[a] & 0x1f) ^ (h1 ^ h2); }
            // t ^ (lowestOneBit(b) ^ t) leaves lowestOneBit(b). For b = 6 that is 2; a negative
            // byte is sign-extended first, so (byte)0x80 gives 128.
            s = (t ^ (Integer.lowestOneBit(b) ^ t)) - (h2 - b);
            out[i] = (byte)(Integer.rotateLeft(h1, 11) + h2 ^ s); }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, so each piece has its characters in
     * reverse order. "abc" could give ["cb", "a"].
     */
    public List<String> splitWords(String s) {
        int a = seed; int bits = Integer.bitCount(a); int h0 = 655887318; int h1 = bits ^ 0x27180bd6;
        String str = (s == null) ? "" : s; int n = Math.min(str.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = str.charAt(n - 1 - i);
            for (int q = 1; q >= 0; q--) { int shift = h1 & 0x1f; int t = (h1 >>> shift) - Integer.rotateRight(a, shift); a = Integer.rotateRight(h1, q & 0x1f) - ((h0 | h0) ^ h0 & 0xbf) + t; }
            int u = h0 - (h0 - ch ^ (Integer.reverseBytes(seed) ^ a));
            int w;
            if (Integer.rotateRight(a, h1 & 0x1f) >= a) { w = h1 ^ (Integer.highestOneBit(ch) ^ a) - (a + h1) * 73; u += a >> (w & 0x1f); }
            else { w = h1 ^ a >>> (u & 0x1f); }
            h0 = u - (w ^ u); a = w + ch; h1 = w - (w * seed - (seed + a));
            // A piece ends when bits 0 and 2 of the mixed value are both zero (mask 5).
            sb.append(ch); if (((Integer.rotateLeft(h0, 6) ^ a ^ h1) & 5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); } }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Same backward split as splitWords, but a piece ends when the low two bits of the test value
     * are both zero.
     */
    public List<String> splitTokens(String s) {
        int h0 = seed; Integer.bitCount(h0);
        String str = (s == null) ? "" : s; int n = Math.min(str.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        int h1 = 655887492;
        for (int i = 0; i < n; i++) { char ch = str.charAt(n - 1 - i); int cur = h1 ^ Integer.reverse(ch);
            int rot = Integer.rotateRight(cur, h0 & 0x1f);
            int x = h0 ^ cur;
            int w = cur - (cur ^ ch);
            // - binds tighter than ^, and rot - rot is 0, so m is rot ^ -(x >> (w & 31)).
            int m = rot ^ rot - rot - (x >> (w & 0x1f));
            h0 = x + (Integer.highestOneBit(m) ^ m);
            h1 = m + ((w | h0) ^ w & 0x27e);
            // (h1 | h1) ^ (h1 & 0x21b) is h1 with bits 0x21b cleared; its low two bits pick the
            // case.
            switch (((h1 | h1) ^ h1 & 0x21b) & 3) {
                case 0: h0 -= (h0 >>> (seed & 0x1f)) + (Integer.highestOneBit(h1) ^ w); break;
                case 1: h0 -= h0 >>> (ch & 0x1f); break;
                case 2: h0 += Integer.highestOneBit(seed) ^ h1; break;
                default: w ^= Integer.bitCount(seed) ^ w ^ h1 * seed;
            }
            sb.append(ch); if (((w ^ (Integer.rotateLeft(h1, 31) ^ h0)) & 3) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); } }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Backward split that returns an array. A piece ends when bit 2 of the test value is clear.
     */
    public String[] splitParts(String s) {
        int h1 = Integer.bitCount(seed) ^ 0x27180d43;
        int h0 = 655887683;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int sum = h1 + h0;
            // sum - sum is 0, so t starts as -(seed + sum) * 787.
            int t = sum - sum - (seed + sum) * 787;
            for (int a = 0; a < 3; a++) {
                // Each round doubles t and adds h0. The next line sets h0 from sum and seed alone,
                // so h0 has the same value after every round.
                t += h0 + t;
                h0 = seed + sum ^ sum >> (seed & 0x1f);
            }
            int u = (t ^ h0) + ((t | t) ^ t & 0x12e);
            h1 = Integer.rotateLeft(h0, ch & 0x1f) - t * t;
            int w;
            if (h0 >> (seed & 0x1f) >= h1) {
                h1 = Integer.lowestOneBit(seed) ^ h0;
                w = u - (h1 + h1 + (h1 >>> (h1 & 0x1f)));
            } else {
                w = u + (u + u) * 757;
            }
            int r = w - h1 * h1;
            sb.append(ch);
            // ^ binds looser than -, so the test is r ^ (rotateLeft(h0,17) - h1), masked with 4.
            if (((r ^ Integer.rotateLeft(h0, 17) - h1) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // The list is copied into an array of exactly the right size.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Backward split where a piece ends when the low bit of (rotateLeft(h2,1) + h1) ^ h0 is zero.
     */
    public List<String> splitSegments(String s) {
        int h0 = seed; int h1 = Integer.reverse(h0) ^ 0x27180cbb; int h2 = 655887547;
        String str = (s == null) ? "" : s; int n = Math.min(str.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = str.charAt(n - 1 - i);
            int t = h1 ^ h0 + h0;
            // Each of the four rounds rotates h2 by the character's low five bits into h0 and then
            // scales t.
            for (int a = 0; a < 4; a++) { h0 ^= Integer.rotateRight(h2, ch & 0x1f) + (t - t); t = (t + h0) * 183; }
            int u = h2 - (h2 >> (seed & 0x1f));
            int w = u ^ (t + u) * 957 + (t >> (seed & 0x1f));
            h0 ^= w >>> (ch & 0x1f);
            h2 = w + (t ^ ch);
            h1 = t ^ ((h0 | t) ^ h0 & 0x2e6);
            sb.append(ch); if ((1 & (Integer.rotateLeft(h2, 1) + h1 ^ h0)) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds an 8-bucket histogram over the first 64 characters, visited from last to first. Each
     * character adds 1 to 4, so the counts total between n and 4n.
     */
    public int[] bucketStringHash(String s) {
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x27180acd;
        int h2 = 655887053;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            h0 ^= Integer.rotateLeft(h1, shift) - ((seed | h2) ^ h2 & 0x1ab);
            int t = h1 - (h1 - h0 - (h1 + ch) * 755);
            h2 = h2 - ch ^ (Integer.highestOneBit(h0) ^ t);
            Integer.rotateLeft(h2, shift);
            for (int a = 0; a < 4; a++) {
                h2 ^= Integer.lowestOneBit(t) ^ h0;
            }
            h1 = Integer.rotateLeft(t, h0 & 0x1f) - (Integer.lowestOneBit(seed) ^ h0) - (seed + h0);
            // After the sign bit is masked off, % 8 keeps the low three bits, so the index lies in
            // 0..7.
            out[((Integer.rotateLeft(h2, 22) ^ h0 ^ h1) & 0x7fffffff) % 8] += (h1 & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last position whose mixed value equals target, or -1; target is also folded into
     * h0 at the start.
     */
    public int findMatchIndex(int[] arr, int target) {
        int h0 = seed ^ target;
        int h1 = Integer.reverse(h0) ^ 0x27180ad1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h0 + ((Integer.reverseBytes(seed) ^ h1) - Integer.rotateRight(655887057, h0 & 0x1f));
            int u = h1 ^ (655887057 * v ^ 655887057 << (t & 0x1f));
            h0 = t - (655887057 - v ^ 655887057 * t);
            int w = u ^ (Integer.bitCount(seed) ^ u ^ (seed + u) * 775);
            h1 = w ^ Integer.rotateRight(655887057, v & 0x1f) + (w + w) ^ (655887057 - v ^ (seed ^ h0));
            // ^ binds looser than +, so the check is (rotateLeft(C,10) + h1) ^ h0 == target.
            if ((Integer.rotateLeft(655887057, 10) + h1 ^ h0) == target) res = i;
        }
        return res;
    }
}
