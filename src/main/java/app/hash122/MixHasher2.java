/*
 * Turns ints, longs, doubles, strings, byte arrays, int arrays and 2D int arrays into
 * deterministic scrambled values, split pieces, buckets, histograms and sorted arrays. Each public
 * method is self-contained: it starts local state, acc and k registers from the seed field and a
 * per-method constant, then steps through a bounded prefix of the input. Strings are clamped to 64
 * chars, arrays to 32 elements, grids to 16 by 16, and sequence counts to 0..64. Calls share no
 * state except the public, mutable seed, so changing seed changes every later result. Two
 * selection-sorting methods call the private sortBySelection helper after mixing.
 */
package app.hash122;

import hashing17.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2 is a deterministic, seed-driven mixer/hasher over ints, longs,
 * strings, byte arrays and arrays. Every input is clamped to a fixed maximum
 * length before it is processed.
 */
public final class MixHasher2 {

    /**
     * Public and non-final, so callers may reassign it; every method reads it fresh on each call,
     * and most re-read it inside their loops as current.
     */
    public int seed = 941575;
    /**
     * Fixed once by the constructor; none of the methods shown read it.
     */
    public final long salt;

    public MixHasher2( ) {
        this.salt = 255136339L;
    }

    // ---------------------------------------------------------------------
    // Public API
    // ---------------------------------------------------------------------

    /** Generates up to 64 packed longs driven by count. */
    public List<Long> generateLongs( int count ) {
        // The count argument reaches the output only through this first key: after the first pass
        // the loop replaces key with a value derived from acc alone.
        int key = seed ^ count;
        Integer.bitCount(key);
        List<Long> out = new ArrayList<>();
        // Clamps the number of outputs to 0..64, so count 100 yields 64 longs and any negative
        // count yields an empty list.
        int limit = Math.min(64, Math.max(0, count));
        int acc = 255137319;
        for ( int idx = 0; idx < limit; idx++ ) {
            int current = seed;
            // Additive terms bind before the XOR, and idx enters here, so consecutive outputs
            // differ even when acc repeats.
            int mix = acc - current + (key ^ acc) - ((acc ^ current) + (acc + idx));
            key = Integer.reverse(acc) ^ acc;
            int rounds = 3;
            while ( rounds-- > 0 ) {
                if ( (Integer.reverse(mix) ^ key) >= acc ) {
                    // Shifts mix left by its own low five bits, so a mix ending in binary 00011 is
                    // shifted by 3.
                    mix <<= mix & 0x1f;
                } else {
                    acc += (mix + mix) * 863 ^ Integer.rotateLeft(key, acc & 0x1f);
                }
            }
            // Packs two words: the high 32 bits come from the rotated mix and the low 32 bits are
            // acc. The 0xffffffffL mask stops acc's sign bit from spreading into the high half;
            // shift binds tighter than AND, and AND tighter than XOR.
            out.add((long) (Integer.rotateLeft(acc, 19) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Mix an int into another int (deterministic). */
    public int mixInt( int x ) {
        // Two fixed rounds fold x into acc through a shift by v's own low bits, while v is
        // re-keyed each round from seed and k.
        int v = x ^ seed;
        int k = Integer.reverse(v) ^ 0xf35155e;
        int acc = 255137118;
        int i = 2;
        while ( i-- > 0 ) {
            acc -= v << (v & 0x1f);
            v ^= (seed + k) * 21;
        }
        int t = acc - ((k ^ acc) - (acc - v));
        // zero is always 0, since any value XOR itself is 0, so adding or subtracting it leaves
        // the final expression unchanged.
        int zero = v ^ v;
        // Subtraction binds tighter than XOR, so v is XORed with the difference of the rotated
        // term and the k expression, not with the rotation alone.
        return v ^ Integer.rotateLeft(t - ((seed ^ t) - zero), 9) - (k ^ (t ^ k) + zero);
    }

    /** Split the reversed string (up to 64 chars) into chunks at mix-driven boundaries. */
    public List<String> splitChunks( String s ) {
        int state = seed;
        int acc = 255136818;
        int k = Integer.reverseBytes(state) ^ 0xf351432;

        // Null is treated as the empty string, so null and "" both return an empty list.
        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for ( int j = 0; j < maxChars; j++ ) {
            // Reads the first maxChars characters in reverse: for "abc" the visit order is c, b,
            // a. Characters past index 63 are never read.
            char c = str.charAt(maxChars - 1 - j);
            int current = seed;
            k ^= acc >> (current & 0x1f) ^ state - current;
            int rotated = Integer.rotateLeft(acc, current & 0x1f);
            acc = rotated ^ state * state - Integer.rotateRight(rotated, rotated & 0x1f);

            // Shift binds tighter than AND, so the selector is 0..3 and default handles the value
            // 3.
            switch ( k << (c & 0x1f) & 3 ) {
                case 0:
                    acc += k * k;
                    break;
                case 1:
                    acc -= (acc + state) ^ (acc >> (state & 0x1f));
                    break;
                case 2:
                    acc -= (acc ^ acc) ^ (state ^ state);
                    break;
                default:
                    state -= acc - acc ^ acc + k;
                    break;
            }

            // Each character is appended before the boundary test, so no chunk is ever empty, and
            // joining the chunks gives back the reversed prefix exactly.
            cur.append(c);

            // Closes the current chunk when bit 0 of the mixed value is 0.
            if ( ((Integer.rotateLeft(acc, 11) - k ^ state) & 1) == 0 ) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing characters that no boundary closed.
        if ( cur.length() > 0 ) {
            out.add(cur.toString());
        }

        return out;
    }

    /** Scramble a single int. */
    public int scrambleInt( int x ) {
        // One pass of a single-round loop: acc keeps its low four bits XORed with itself OR'd with
        // seed, and k advances by a seed-based offset.
        int v = seed ^ x;
        int k = Integer.reverse(v) ^ 0xf3512ac;
        int acc = v + k * k;
        int rounds = 1;
        while ( rounds > 0 ) {
            int current = seed;
            acc = acc & 0xf ^ (acc | current);
            k += current + 255136428 - (rounds + 255136427);
            rounds--;
        }
        // Shifting the fixed constant right by x's low five bits brings x back in a second time,
        // independent of the path through v.
        int t = 255136428 - seed ^ (k ^ (k ^ acc)) + (255136428 >>> (x & 0x1f));
        return acc - (62289 + (acc ^ t)) ^ Integer.rotateLeft(255136428, 22) + t;
    }

    /** Combine two ints into one int. */
    public int combine( int a, int b ) {
        // XOR makes this starting value the same for combine(a, b) and combine(b, a). Only the
        // final step, which adds a itself, treats the two arguments differently.
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xf3512fb;
        Integer.lowestOneBit(a);

        for ( int i = 0; i < 2; i++ ) {
            // Each round multiplies y by a constant and folds in x rotated by y's own low bits, so
            // the two rounds feed into each other.
            y = y * 255136507 ^ Integer.rotateLeft(x, y & 0x1f);
        }

        int pivot = 255136507 + Integer.rotateLeft(y, 27);

        for ( int j = 0; j < 2; j++ ) {
            // Signed comparison against pivot picks, in each of the two rounds, whether x is added
            // into y or a rotated pivot is taken from x.
            if ( (x ^ y) > pivot ) {
                y += x;
            } else {
                x -= Integer.rotateLeft(pivot, seed & 0x1f);
            }
        }

        // AND binds tighter than XOR here, so only the bits of pivot inside the mask are XORed
        // with (pivot | y).
        int out = (a + x) * 559 ^ ((pivot | y) ^ pivot & 0x1c1) ^ x;
        return out ^ Integer.rotateLeft(pivot - (pivot + out) * 889, 18) + y;
    }

    /** Group ints (read back to front, up to 32) into 15 buckets. */
    public Map<Integer, List<Integer>> groupIntoBuckets( int[] values ) {
        // A null array gives len 0 and an empty map; only the first 32 elements are read.
        int state = seed;
        int acc = 255136725;
        int k = Integer.bitCount(state) ^ 0xf3513d5;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for ( int j = 0; j < len; j++ ) {
            // Walks the first len elements from last to first, so element len-1 is bucketed first.
            int x = values[len - 1 - j];

            int round = 2;
            // do-while with round starting at 2 runs exactly twice.
            do {
                acc ^= (k + acc) * 129;
                k = (acc + round) * 85;
            } while ( --round > 0 );

            int rounds = 1;
            while ( rounds-- > 0 ) {
                // rounds is already 0 inside this single pass, so this tests whether the shifted
                // state is positive.
                if ( state << (k & 0x1f) > rounds ) {
                    k -= state - state;
                } else {
                    acc ^= acc - rounds;
                }
            }

            acc -= acc << (x & 0x1f);
            int current = seed;
            k -= k ^ current;
            state = current + k ^ (Integer.reverse(k) ^ k);

            // Clearing the sign bit before the remainder keeps the bucket in 0..14. A mixed value
            // of -1 becomes 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(acc, 16) - k ^ state) & 0x7fffffff) % 15;

            // LinkedHashMap keeps buckets in the order each was first hit, and buckets never hit
            // are absent rather than mapped to empty lists.
            List<Integer> list = buckets.get(bucket);
            if ( list == null ) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The list holds x XOR k, not the original x. Recovering x needs the k from that same
            // step.
            list.add(x ^ k);
        }

        return buckets;
    }

    /** Scramble the reversed string (up to 64 chars) into printable characters. */
    public String scramble( String s ) {
        int state = seed;
        int acc = 255136739;
        int k = Integer.reverse(state) ^ 0xf3513e3;

        // Output length always equals min(length, 64), taken from the first 64 characters in
        // reverse order; null gives "".
        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for ( int idx = 0; idx < maxChars; idx++ ) {
            char c = str.charAt(maxChars - 1 - idx);

            // state changes before base is formed, so the first character is already mixed against
            // an updated state.
            state -= ((k | k) ^ k & 0xa) + (k + k);
            int current = seed;
            int base = acc - (state - current - (state - state));
            int shift = c & 0x1f;

            // The character's low five bits set how far base is shifted before its low two bits
            // choose one of four updates to acc.
            switch ( base >>> shift & 3 ) {
                case 0:
                    acc = base - ((state ^ state) + (Integer.bitCount(current) ^ k));
                    break;
                case 1:
                    acc = base + (state - base);
                    break;
                case 2:
                    acc = base ^ (state + state);
                    break;
                case 3:
                    acc = Integer.rotateRight(k, base & 0x1f);
                    break;
                default:
                    acc = base ^ (Integer.rotateRight(k, shift) ^ k + state);
                    break;
            }

            k ^= (seed ^ k) - ((state | k) ^ state & 0x164);

            // Masking to six bits and adding 32 maps every output char into 32..95: a masked 0
            // becomes a space, and 63 becomes an underscore.
            sb.append(
                (char) (((Integer.rotateLeft(acc, 25) - k ^ state) & 0x3f) + 32)
            );
        }

        return sb.toString();
    }

    /** Split the string (up to 64 chars) into chunks at mix-driven boundaries. */
    public String[] splitToArray( String s ) {
        int state = seed;
        int acc = 255136524;
        // Unlike the reversed splitters, this one reads characters front to back.
        int k = Integer.reverse(state) ^ 0xf35130c;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for ( int idx = 0; idx < maxChars; idx++ ) {
            char c = str.charAt(idx);

            // Four rounds of multiply-and-XOR spin acc with the current k before the character is
            // mixed in.
            int rounds = 4;
            while ( rounds-- > 0 ) {
                acc = acc * k ^ ((k | k) ^ k & 0x319);
            }

            int mix = acc + c;
            int round = 3;
            // Three passes: each folds the rotated state into mix and then rewrites acc from mix.
            do {
                mix ^= Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ acc);
                acc = acc ^ mix ^ mix * acc;
            } while ( --round > 0 );

            int t = Integer.rotateRight(acc, seed & 0x1f) ^ mix;
            state = t << (acc & 0x1f);
            // t XOR (t XOR t) is t, so k takes the value of t.
            k = t ^ (t ^ t);

            cur.append(c);
            // Mask 5 tests bits 0 and 2 together, so a boundary falls only when both are 0.
            if ( ((Integer.rotateLeft(acc, 13) ^ state ^ k) & 5) == 0 ) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if ( cur.length() > 0 ) {
            out.add(cur.toString());
        }

        // Sizing the array to the list means toArray fills it in place.
        return out.toArray(new String[out.size()]);
    }

    /** Mix up to 32 ints, then insertion-sort the mixed values. */
    public int[] sortInts( int[] values, boolean descending ) {
        int state = seed;
        int acc = 255136869;
        int k = Integer.reverse(state) ^ 0xf351465;

        // At most 32 elements are read, so the returned array holds min(length, 32) entries.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        // Despite the name, idx holds the mixed values themselves. After sorting, no link to input
        // positions is kept.
        int[] idx = new int[len];

        for ( int i = 0; i < len; i++ ) {
            int x = values[i];

            int current = seed;
            int t = acc + ((state | current) ^ state & 0x2ae) + current;
            state -= Integer.reverse(k) ^ k;
            acc = t + state * k;

            // k * k is always 0 or 1 modulo 4, so only cases 0 and 1 can run.
            switch ( k * k & 3 ) {
                case 0:
                    state -= Integer.rotateLeft(state, acc & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 1:
                    state ^= state - k - (Integer.lowestOneBit(state) ^ k);
                    break;
                case 2:
                    // Case 2 is the only place the input x enters state directly.
                    state ^= (acc | x) ^ acc & 0x49 ^ (Integer.reverse(k) ^ state);
                    break;
                case 3:
                    acc += state >>> (k & 0x1f) ^ state - k;
                    break;
                default:
                    acc -= state ^ x;
                    break;
            }

            // Each element's mixed value depends on every earlier element, because state, acc and
            // k carry over between iterations.
            idx[i] = Integer.rotateLeft(acc, 13) ^ state ^ k;
        }

        // insertion sort of the mixed values
        for ( int s = 1; s < len; s++ ) {
            // Standard insertion sort with signed comparison: larger entries shift right until the
            // key fits. Strict comparisons keep equal values in input order. Ascending [5, -2, 9]
            // becomes [-2, 5, 9]; with descending set it becomes [9, 5, -2].
            int keyIdx = idx[s];
            int j;
            for ( j = s - 1; j >= 0 && (descending ? idx[j] < keyIdx : idx[j] > keyIdx); j-- ) {
                idx[j + 1] = idx[j];
            }
            idx[j + 1] = keyIdx;
        }
        return idx;
    }

    /** Split the reversed string (up to 64 chars) into runs at mix-driven boundaries. */
    public List<String> splitRuns( String s ) {
        int state = seed;
        int acc = 255136642;
        int k = Integer.reverse(state) ^ 0xf351382;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for ( int j = 0; j < maxChars; j++ ) {
            char c = str.charAt(maxChars - 1 - j);
            // Addition binds before XOR, so base is state XOR (k + c).
            int base = state ^ k + c;
            for ( int i = 0; i < 2; i++ ) {
                k -= ((acc | c) ^ acc & 0x1e0) - ((base | c) ^ base & 0x179);
                acc ^= (k + i) * 179 - (seed + base) * 673;
            }
            acc += base - acc - ((base | c) ^ base & 0xdb);

            int mix;
            // The sign of acc XOR k compared with acc decides which mix formula is used; only the
            // first branch feeds mix back into k.
            if ( (acc ^ k) < acc ) {
                mix = base ^ (Integer.reverseBytes(acc) ^ k) - (base - c);
                k ^= Integer.reverse(mix);
            } else {
                mix = base + (((base | base) ^ base & 0x286) + (k << (k & 0x1f)));
            }

            int t = (mix + ((acc >> (c & 0x1f)) + mix * k) ^ Integer.bitCount(acc)) - Integer.rotateLeft(k, acc & 0x1f);
            state = t + ((t | acc) ^ t & 0x27f);

            cur.append(c);
            // A boundary falls when the low two bits are both 0.
            if ( ((Integer.rotateLeft(acc, 24) ^ state ^ k) & 3) == 0 ) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if ( cur.length() > 0 ) {
            out.add(cur.toString());
        }

        return out;
    }

    /** Fold a single int through several mixing rounds. */
    public int foldInt( int x ) {
        int v = x ^ seed;
        int k = Integer.reverseBytes(v) ^ 0xf351608;
        // Subtracts v rotated right by its own low five bits from v itself.
        int d = v - Integer.rotateRight(v, v & 0x1f);
        int acc = 255137288 - (255137288 * d + (k - 255137288));
        int t = d + (k * acc ^ d * k);
        int round = 3;
        do {
            k -= k * t;
            // Each of the three rounds shifts k by t's low bits and adds t squared, so t grows
            // from k and then k is recomputed from t.
            t = k << (t & 0x1f) ^ t * t;
        } while ( --round > 0 );
        // Two shift amounts, each taken modulo 32 by the mask below.
        int[] shifts = {(acc + k) * 979, Integer.rotateLeft(k, seed & 0x1f)};
        for ( int i = 0; i < 2; i++ ) {
            // Arithmetic right shift keeps k's sign: a negative k tends toward -1 and a positive k
            // toward 0 as the shifts grow.
            k >>= shifts[i] & 0x1f;
        }
        return t ^ Integer.rotateLeft(acc, 24) ^ k;
    }

    /** Transform up to 32 ints element by element. */
    public int[] transformInts( int[] values ) {
        int state = seed;
        int acc = 255136475;
        int k = Integer.reverseBytes(state) ^ 0xf3512db;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[idx];
            // The input's low five bits choose how far state is shifted before it is folded into
            // acc.
            acc ^= acc * k ^ state >> (x & 0x1f);

            int rounds = 1;
            while ( rounds-- > 0 ) {
                state = (state + (Integer.rotateRight(k, k & 0x1f) ^ (k ^ x)) ^ Integer.lowestOneBit(rounds))
                        + (k >> (seed & 0x1f));
            }

            int current = seed;
            k += acc + current;

            // The selector is 0..3, so one of the four numbered cases always runs.
            switch ( (k + x) * 461 & 3 ) {
                case 0:
                    state -= (k | k) ^ k & 0x321 ^ current * state;
                    break;
                case 1:
                    k -= state - x;
                    break;
                case 2:
                    k = current + acc;
                    break;
                case 3:
                    state -= (state ^ current) + (acc >> (state & 0x1f));
                    break;
                default:
                    acc -= current * k;
                    break;
            }

            // x is added straight into state just before output, so each element's own value
            // reaches its output as well as later ones.
            state += x;
            out[idx] = Integer.rotateLeft(acc, 30) - k ^ state;
        }
        return out;
    }

    /** Hash two ints through a gcd over their adjusted magnitudes. */
    public long pairHash( int startIndex, int subsize ) {
        // Both arguments and seed are folded into v. The switch on pickMode then perturbs either k
        // or acc.
        int v = startIndex ^ subsize ^ seed;
        int acc = 255136453;
        int k = Integer.bitCount(v) ^ 0xf3512c5;

        int pickMode = Integer.rotateLeft(255136453, k & 0x1f) & 3;

        switch ( pickMode ) {
            case 0:
                k = (seed | 0xf3512c5) ^ 0xc4 ^ v + seed;
                break;
            case 1:
                k = ((v | startIndex) ^ v & 0x118) - Integer.rotateRight(k, v & 0x1f);
                break;
            case 2:
                acc = 255136453 - (v << (v & 0x1f));
                break;
            default:
                acc = 0xf3512c5 ^ v * startIndex + k * v;
                break;
        }

        int left = (acc + k) * 37 ^ acc - v;
        int middle = k ^ left + v;
        int right = left ^ (middle ^ v);
        int folded = v ^ right;

        // Casting to long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte-sized offset plus 1 makes both operands at least 1, so the loop below never divides
        // by zero.
        long x = Math.abs((long) startIndex) + (folded & 0xff) + 1L;
        long y = Math.abs((long) subsize) + (right & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while ( y != 0L ) {
            long r = x % y;
            x = y;
            y = r;
        }

        // The int expression on the right is widened to long with sign extension, so a negative
        // value sets the top 32 bits before the XOR with the gcd.
        return x ^ (folded ^ Integer.rotateLeft(right, 28) + middle);
    }

    /** Scramble up to 32 bytes, keyed by tweak. */
    public byte[] scrambleBytes( byte[] input, int tweak ) {
        int v = tweak ^ seed;
        int acc = 255136580;
        int k = Integer.reverse(v) ^ 0xf351344;

        // Only the first 32 bytes are processed; null yields an empty array.
        int maxLen = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[maxLen];

        for ( int idx = 0; idx < maxLen; idx++ ) {
            byte b = input[idx];
            int base = v >>> (acc & 0x1f) ^ Integer.rotateRight(v, seed & 0x1f);
            int step;
            // The byte b is used only in the else branch, which runs when v * k equals k.
            if ( v * k != k ) {
                step = base - ((v | k) ^ v & 0x3d9);
                v ^= k * step;
            } else {
                step = base + (v - seed + Integer.rotateRight(v, b & 0x1f));
            }
            int sq = v * v;
            int shift = k & 0x1f;
            int t = step + (sq >> shift);
            int u = sq + k;
            int current = seed;
            v = sq + (u ^ (sq ^ current));
            acc = t + (Integer.rotateRight(t, current & 0x1f) ^ Integer.rotateLeft(t, t & 0x1f));

            int rounds = 1;
            while ( rounds-- > 0 ) {
                // Compares v with its own left rotation as signed ints: either acc is reduced by
                // acc XOR k, or v is re-mixed.
                if ( Integer.rotateLeft(v, shift) < v ) {
                    acc -= acc ^ k;
                } else {
                    v += ((v | k) ^ v & 0x286) - k * v;
                }
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) + k ^ v);
        }

        return out;
    }

    /** Derive a sequence of longs from seed + n outputs. */
    public List<Long> deriveLongs( int n ) {
        int v = seed ^ n;
        int acc = 255137271;
        int k = Integer.reverse(v) ^ 0xf3515f7;
        List<Long> out = new ArrayList<>();

        // Clamps the number of outputs to 0..64, so n 64 or more gives 64 entries and n 0 or less
        // gives none.
        int iterations = Math.min(64, Math.max(0, n));
        for ( int idx = 0; idx < iterations; idx++ ) {
            for ( int j = 0; j < 3; j++ ) {
                if ( k << (acc & 0x1f) == j ) {
                    // v becomes 0 when k shifted by acc's low bits equals the loop index.
                    v = k - k;
                } else {
                    k ^= (v << (seed & 0x1f)) + (k - acc);
                }
            }

            int t = k + (acc * k - (acc - k));
            int current = seed;
            k = t - ((v | current) ^ v & 0xd7 ^ t << (t & 0x1f));
            int mix = v + (Integer.rotateRight(acc, current & 0x1f) ^ (v ^ acc));

            int m = 4;
            while ( m-- > 0 ) {
                // Four rounds; each either subtracts a multiple of mix + k from acc or folds a
                // rotated acc into mix.
                if ( (Integer.lowestOneBit(mix) ^ k) != acc ) {
                    acc -= (mix + k) * 669;
                } else {
                    mix ^= Integer.rotateRight(acc, acc & 0x1f);
                }
            }

            v = mix ^ (Integer.lowestOneBit(seed) ^ mix ^ (Integer.reverseBytes(seed) ^ mix))
                    ^ ((acc | k) ^ acc & 0x252);

            // Same packing as the other long producers: mixed value in the high word, acc unsigned
            // in the low word.
            out.add((long) (Integer.rotateLeft(acc, 17) ^ v ^ k) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /** Histogram of the reversed string (up to 64 chars) into 8 buckets. */
    public int[] histogramChars( String s ) {
        int state = seed;
        int acc = 255136945;
        int k = Integer.bitCount(state) ^ 0xf3514b1;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        int[] counts = new int[8];

        // Histogram over the first 64 characters, read back to front; null or "" leaves all eight
        // counts at 0.
        for ( int idx = 0; idx < maxChars; idx++ ) {
            char c = str.charAt(maxChars - 1 - idx);
            int t = acc - ((acc ^ acc) - (state ^ k));
            for ( int i = 0; i < 2; i++ ) {
                // t -= t + t leaves t equal to -t, and doing it twice restores t in two's
                // complement arithmetic.
                t -= t + t;
            }
            state ^= (c + t) * 653 - (state + k);
            acc = t + (((t | k) ^ t & 0x33) - ((k | state) ^ k & 0x321));

            // Sign bit cleared, then remainder 8, so the bucket is 0..7.
            int bucket = ((Integer.rotateLeft(acc, 28) + k ^ state) & 0x7fffffff) % 8;
            // Each character adds 1 to 4 to a bucket, so the counts total between maxChars and 4 *
            // maxChars.
            counts[bucket] += (k & 3) + 1;
        }

        return counts;
    }

    /** Mix up to 32 ints element by element. */
    public int[] mixInts( int[] values ) {
        int state = seed;
        int acc = 255136966;
        int k = Integer.reverse(state) ^ 0xf3514c6;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[idx];
            int p = state ^ state >> (k & 0x1f);
            int q = k * p ^ acc + x;
            // Chooses by a signed comparison whether p is rebuilt from acc, q and x, or acc is
            // simply multiplied by p.
            if ( (q ^ p) < q ) {
                p += p - acc - (q + x) * 995;
                acc ^= (p + acc) * 593 - (q - x);
            } else {
                acc ^= acc * p;
            }
            int t = q - (p * q ^ (Integer.bitCount(seed) ^ p));
            k = t ^ (acc + t) * 615;
            state = p + acc ^ Integer.rotateRight(k, seed & 0x1f);
            // Output is written in input order; each value depends on every earlier element
            // through the carried state.
            out[idx] = Integer.rotateLeft(acc, 14) + k ^ state;
        }
        return out;
    }

    /** Encode the string (up to 64 chars) into printable characters. */
    public String mixString( String s ) {
        int state = seed;
        int k = Integer.reverse(state) ^ 0xf351274;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for ( int idx = 0; idx < maxChars; idx++ ) {
            char c = str.charAt(idx);
            // state is never reassigned in this loop, so it stays equal to seed, and masked and
            // shift are the same for every character.
            int base = k - (Integer.lowestOneBit(state) ^ state);
            int masked = state ^ 0xf351274;
            int mix = base - masked;
            int shift = state & 0x1f;
            int t;
            // The character is compared with the rotated mix; this picks between the two formulas
            // for t.
            if ( Integer.rotateLeft(mix, shift) == c ) {
                mix += Integer.rotateRight(state, shift) - masked;
                t = (255136372 + mix) * 65;
            } else {
                t = (255136372 + state) * 191 - (Integer.reverseBytes(state) ^ mix);
            }
            // Shifting state by the character's low five bits is how c reaches the output on the
            // usual path.
            k = mix ^ t ^ state << (c & 0x1f);
            // Masking to six bits and adding 32 keeps every output char in 32..95, one per input
            // character, read front to back.
            sb.append((char) (((Integer.rotateLeft(255136372, 16) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Generate up to 64 packed longs driven by window. */
    public List<Long> expandSeq( int window ) {
        int v = seed ^ window;
        int acc = 255136669;
        int k = Integer.bitCount(v) ^ 0xf35139d;
        List<Long> out = new ArrayList<>();

        // window is clamped to 0..64 outputs, so negative windows give an empty list.
        int len = Math.min(64, Math.max(0, window));

        for ( int w = 0; w < len; w++ ) {
            for ( int j = 0; j < 2; j++ ) {
                // Reverse-bytes of j is 0 for j 0 and 1 shl 24 for j 1, so the two rounds compare
                // against acc shifted by different amounts.
                if ( (Integer.reverseBytes(j) ^ acc) <= v ) {
                    acc += (v ^ w) + Integer.rotateLeft(k, k & 0x1f);
                } else {
                    k = (k ^ Integer.bitCount(acc)) + (v ^ acc);
                }
            }

            int[] mods = new int[4];
            acc = acc ^ Integer.bitCount(v) ^ v - v;
            int t = (Integer.bitCount(acc) ^ k) - Integer.rotateLeft(v, v & 0x1f);
            v = (t | w) ^ t & 0x5f ^ t;
            mods[0] = (acc + v) * 49;
            // v - v is 0, so mods[1] gives a zero shift and adds v itself to acc in the loop
            // below.
            mods[1] = v - v;
            mods[2] = acc ^ w;
            mods[3] = k + acc;

            for ( int m = 0; m < 4; m++ ) {
                // Arithmetic shifts by each mod's low five bits; four shifted copies of v are
                // summed into acc.
                acc += v >> (mods[m] & 0x1f);
            }

            out.add((long) (Integer.rotateLeft(acc, 18) - k ^ v) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /** Group ints (read back to front, up to 32) into 11 buckets. */
    public Map<Integer, List<Integer>> groupByHash( int[] values ) {
        int state = seed;
        int acc = 255136474;
        int k = Integer.bitCount(state) ^ 0xf3512da;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for ( int idx = 0; idx < len; idx++ ) {
            // Reads the first len elements back to front, as groupIntoBuckets does.
            int x = values[len - 1 - idx];

            int shift = k & 0x1f;
            Integer.rotateLeft(k, shift);
            Integer.rotateLeft(state, shift);
            int left = (state | state) ^ state & 0x126;
            int stateShift = state & 0x1f;
            acc = acc - ((acc | state) ^ acc & 0x20a) ^ left << stateShift;

            // Unsigned shift of state by its own low bits, compared with acc, selects which
            // formula builds k.
            if ( state >>> stateShift == acc ) {
                k = left + (left ^ x);
                state ^= k + x + (acc ^ acc);
            } else {
                k = left ^ (state >> (x & 0x1f) ^ left + x);
            }

            // Sign bit cleared, then remainder 11, so buckets are 0..10, kept in first-hit order.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ k) & 0x7fffffff) % 11;

            List<Integer> list = out.get(bucket);
            if ( list == null ) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            // Stores x XOR k, so each entry depends on its own k.
            list.add(x ^ k);
        }

        return out;
    }

    /** Scale up to 32 doubles by mix-derived factors. */
    public double[] scaleDoubles( double[] values ) {
        int state = seed;
        int acc = 255136898;
        int k = Integer.reverseBytes(state) ^ 0xf351482;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for ( int idx = 0; idx < len; idx++ ) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, its low mantissa
            // bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int current = seed;
            int t = k + (state + acc ^ (state ^ current));
            int doubled = t + t;
            int zero = doubled - doubled;
            acc += zero - current + (acc + bits);
            Integer.rotateLeft(zero, zero & 0x1f);
            for ( int i = 0; i < 4; i++ ) {
                acc -= state << (seed & 0x1f);
            }
            // zero is 0, so this reduces to k = bits: the divisor below is |low 32 bits of the
            // input's pattern| + 1.
            k = zero + ((bits | zero) ^ zero & 0x258);
            // The result is the input times a factor of 1..128 divided by |k| + 1. Casting k to
            // double before abs keeps MIN_VALUE positive. For 1.0 the low 32 bits are 0, so k is
            // 0, the divisor is 1, and the output is 1.0 times 1..128.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 28) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Fold up to 32 longs (read back to front) into one packed long. */
    public long foldLongs( long[] values ) {
        int state = seed;
        int acc = 255137044;
        int k = Integer.reverseBytes(state) ^ 0xf351514;

        // A null or empty array skips the loop and returns a packing of the seed-derived starting
        // registers.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for ( int idx = 0; idx < len; idx++ ) {
            long raw = values[len - 1 - idx];
            // XORs the high and low halves together into one int, so both halves of every long
            // count.
            int folded = (int) (raw ^ raw >>> 32);

            int t;
            // Compares the masked k/acc blend with the folded value to pick one of two ways to
            // form t.
            if ( ((k | acc) ^ k & 0x123) != folded ) {
                t = k - (folded + k) - ((state ^ acc) + Integer.rotateRight(acc, seed & 0x1f));
            } else {
                int current = seed;
                t = (k >>> (current & 0x1f)) - Integer.rotateLeft(k, current & 0x1f);
            }

            int u = state + (acc ^ t);
            k = t + (u + u + (t + t));
            Integer.reverseBytes(seed);
            Integer.reverse(k);

            // Three identical XORs of the same term into u: an odd count leaves the term applied
            // once.
            for ( int j = 0; j < 3; j++ ) {
                u ^= k - seed - ((k | acc) ^ k & 0x101);
            }

            acc = acc - ((k | u) ^ k & 0x46) + ((u | u) ^ u & 0x1f5);
            state = u + (acc ^ acc);
        }

        // The result packs a rotated-acc mix in the high word and acc unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /** Hash an int after pre-mixing it with HashMixer3. */
    public int chainHash( int value ) {
        // Pre-mixes the argument with a fresh HashMixer3 on every call; that result, not value,
        // drives everything below.
        int base = new HashMixer3().mixInt(value);
        int v = seed ^ base;
        int acc = 255136678;
        int k = Integer.reverse(v) ^ 0xf3513a6;
        int p = (base + 255136678) * 555 ^ v;
        int q = k * 255136678 ^ (p + p) * 247 ^ k;

        for ( int i = 0; i < 4; i++ ) {
            // The reverse-bytes of i changes q's compare value each round, so the four rounds can
            // take different branches.
            if ( (Integer.reverseBytes(i) ^ q) != p ) {
                acc = (acc + acc) * 851 ^ (acc ^ q);
            } else {
                acc ^= p;
            }
        }

        int r = q + (acc + acc) * 499;
        int t = p + seed ^ (Integer.lowestOneBit(acc) ^ r);

        int rounds = 4;
        while ( rounds-- > 0 ) {
            // Four rounds; r is either multiplied through by t or doubled and adjusted by a
            // rotated t, depending on a masked acc compare.
            if ( ((seed | acc) ^ acc & 0x25c) == r ) {
                r ^= t * r;
            } else {
                r += r + acc - Integer.rotateRight(t, t & 0x1f);
            }
        }

        // acc ^ t ^ acc equals t, so the rotation is applied to t.
        return t ^ Integer.rotateLeft(acc ^ t ^ acc, 27) + r;
    }

    /** Mix up to 32 bytes, keyed by length. */
    public byte[] mixBytes( byte[] input, int length ) {
        int v = length ^ seed;
        int acc = 255136638;
        int k = Integer.reverse(v) ^ 0xf35137e;

        // Output length is min(input length, 32); null gives an empty array.
        int maxLen = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[maxLen];

        for ( int idx = 0; idx < maxLen; idx++ ) {
            byte b = input[idx];

            int t = v ^ Integer.rotateLeft(k, k & 0x1f);
            int sq = k * k;
            for ( int i = 0; i < 2; i++ ) {
                acc -= sq;
            }

            int current = seed;
            acc -= k - current;
            int u = t + (k + current);
            v = u ^ (Integer.lowestOneBit(current) ^ u);

            // Only the low byte of the combined value is kept.
            out[idx] = (byte) (Integer.rotateLeft(acc, 4) + k ^ v);
        }

        return out;
    }

    /** Reduce up to 32 longs (read back to front) into one packed long. */
    public long reduceLongs( long[] values ) {
        int state = seed;
        int k = Integer.reverse(state) ^ 0xf3515f7;

        // Reads at most 32 longs from last to first; null or empty skips the loop.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for ( int idx = 0; idx < len; idx++ ) {
            long raw = values[len - 1 - idx];
            // Folds each long's two halves into one int by XOR.
            int folded = (int) (raw ^ raw >>> 32);

            int rounds = 3;
            while ( rounds-- > 0 ) {
                int current = seed;
                // Multiplying by a constant and comparing as a signed int picks, in each of the
                // three rounds, between XORing in the folded input and subtracting a state term.
                if ( (state + current) * 931 < 255137271 ) {
                    k ^= k + folded ^ 0x1e6a2bee;
                } else {
                    k -= state - rounds + (current ^ k);
                }
            }

            k = k - (k >> 23) - (state * state ^ ((0xf3515f7 | state) ^ 0xd7));
            // Arithmetic shift by the folded value's low five bits, so the input sets how much of
            // k reaches state.
            state ^= k >> (folded & 0x1f);
        }

        // The low word is always the same masked constant; only the high word, from k and state,
        // varies with input.
        return (long) (Integer.rotateLeft(255137271, 15) + k ^ state) << 32 ^ 255137271 & 0xffffffffL;
    }

    /** Hash a 2D matrix (up to 16x16, each row read back to front) to a packed long. */
    public long hashMatrix( int[][] matrix ) {
        int state = seed;
        int acc = 255136535;
        int k = Integer.reverse(state) ^ 0xf351317;

        // At most 16 rows; null rows are skipped, and each row is clamped to 16 columns
        // separately, so jagged grids work.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for ( int r = 0; r < rows; r++ ) {
            int[] row = matrix[r];
            if ( row != null ) {
                int cols = Math.min(row.length, 16);
                for ( int c = 0; c < cols; c++ ) {
                    int[] parts = new int[2];
                    // Reads each row from its clamped last column back to the first.
                    int x = matrix[r][cols - 1 - c];

                    int t = acc + state - (k + seed);
                    acc -= (Integer.lowestOneBit(acc) ^ state) + (acc >>> (state & 0x1f));
                    int mix = state ^ ((seed | state) ^ state & 0x268 ^ state - acc);
                    k = (Integer.lowestOneBit(acc) ^ mix) + (t ^ Integer.lowestOneBit(mix));

                    // parts holds two input-dependent terms, one multiplied by x and one shifted
                    // by x's low bits; both are folded into mix.
                    parts[0] = mix * x;
                    parts[1] = acc << (x & 0x1f);
                    for ( int p = 0; p < 2; p++ ) {
                        mix ^= parts[p] * k ^ (mix ^ acc);
                    }

                    // x enters state once more through x * acc, so the value affects both mix and
                    // state.
                    state = mix + (x * acc ^ acc - k);
                }
            }
        }

        // Packs the mixed state in the high word and acc unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 3) - k ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Running difference of packed longs over up to 32 ints. */
    public long[] cumulativeLongs( int[] values ) {
        int state = seed;
        int acc = 255137208;
        int k = Integer.reverse(state) ^ 0xf3515b8;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // total starts at 0 and each element subtracts its packed long, so out[i] is minus the sum
        // of the packed values for elements 0..i; packed values 3 and 5 give -3 then -8. Long
        // overflow wraps.
        long total = 0L;

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[idx];

            int rounds = 2;
            while ( rounds-- > 0 ) {
                if ( acc - acc != 18 ) {
                    // Folds the current input x into acc through a mask with state.
                    acc ^= (state | x) ^ state & 0x2df;
                } else {
                    state -= acc;
                }
            }

            k -= acc ^ state;
            acc -= (seed ^ k) + (k ^ k);
            state -= state ^ state;
            // Packs as elsewhere, then subtracts from the running total.
            total -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ k) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /** Histogram of the string (up to 64 chars) into 7 buckets. */
    public int[] charHistogram( String s ) {
        int state = seed;
        int acc = 255136468;
        int k = Integer.reverseBytes(state) ^ 0xf3512d4;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        int[] counts = new int[7];

        for ( int idx = 0; idx < maxChars; idx++ ) {
            // Reads front to back, unlike histogramChars, and spreads into seven buckets.
            int[] parts = new int[3];
            char c = str.charAt(idx);
            int t = acc + ((k + acc) * 157 - (seed ^ acc));
            // Three terms are folded into state in turn: the char's bit count mixed with state,
            // doubled t, and state rotated by its own low bits.
            parts[0] = Integer.bitCount(c) ^ state;
            parts[1] = t + t;
            parts[2] = Integer.rotateLeft(state, state & 0x1f);
            for ( int p = 0; p < 3; p++ ) {
                state ^= ((parts[p] | t) ^ t & 0x162) - (Integer.reverse(k) ^ state);
            }

            int u = t + t * state;
            int current = seed;
            k += (u + current) * 533;
            state += (c + u) * 917 - (state ^ u);
            acc = (u | k) ^ k & 0x295 ^ (k ^ current);

            // Sign bit cleared and remainder 7 keep the index in 0..6; each char adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 27) - k ^ state) & 0x7fffffff) % 7] += (k & 3) + 1;
        }

        return counts;
    }

    /** Group ints (read back to front, up to 32) into 3 buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> groupSorted( int[] values ) {
        int state = seed;
        int acc = 255137149;
        int k = Integer.reverse(state) ^ 0xf35157d;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        // TreeMap sorts keys, so the map iterates buckets in ascending order 0, 1, 2, unlike the
        // LinkedHashMap groupers.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[len - 1 - idx];

            int rounds = 2;
            while ( rounds-- > 0 ) {
                acc ^= (state | k) ^ k & 0x43;
                state = (k + acc) * 387 - (seed + acc);
            }

            int t = state + ((k + acc) * 753 ^ state - k);
            // k - acc differs from k exactly when acc is non-zero, so the else branch runs only
            // when acc is 0.
            if ( k - acc != k ) {
                t -= (Integer.reverse(k) ^ acc) + (Integer.reverse(k) ^ t);
            } else {
                acc += Integer.rotateLeft(t, t & 0x1f) + k * acc;
            }

            int u = k - ((t | t) ^ t & 0x24);
            // The input enters k byte-reversed, so its high byte lands in k's low byte.
            k = u - (Integer.rotateLeft(t, acc & 0x1f) ^ (Integer.reverseBytes(x) ^ u));
            int w = t - (t + x) * 257;
            state = w ^ Integer.rotateRight(w, x & 0x1f) - acc * k;

            // Sign bit cleared, then remainder 3, so buckets are 0..2.
            int bucket = ((Integer.rotateLeft(acc, 16) + k ^ state) & 0x7fffffff) % 3;

            List<Integer> list = out.get(bucket);
            if ( list == null ) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(x ^ k);
        }

        return out;
    }

    /** Hash a string (reversed, up to 64 chars) into a 32-bit int. */
    public int hashString( String s, int length ) {
        // length is mixed in only through v; it is independent of the string's actual length.
        int v = length ^ seed;
        int acc = 255136864;
        int k = Integer.bitCount(v) ^ 0xf351460;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        for ( int j = 0; j < maxChars; j++ ) {
            char c = str.charAt(maxChars - 1 - j);

            v -= k + k - ((k | acc) ^ k & 0x1b2);
            Integer.highestOneBit(v);

            for ( int i = 0; i < 2; i++ ) {
                k -= acc >>> (acc & 0x1f);
            }

            // XORing acc into itself cancels it, leaving acc equal to the highest set bit of c:
            // for 'a' (97) that is 64.
            acc ^= Integer.highestOneBit(c) ^ acc;

            int m = 4;
            while ( m-- > 0 ) {
                // Four rounds, each subtracting a multiple of v + k from acc and adding another
                // multiple to k; acc ^ acc is 0.
                int sum = v + k;
                acc -= sum * 211;
                k += (acc ^ acc) + sum * 251;
            }

            k -= c ^ acc ^ ((k | k) ^ k & 0x148);
        }

        // Addition binds before XOR, so the result is (rotated acc + k) XOR v.
        return Integer.rotateLeft(acc, 24) + k ^ v;
    }

    /** Split the reversed string (up to 64 chars) into segments at mix-driven boundaries. */
    public List<String> splitSegments( String s ) {
        int state = seed;
        int acc = 255137084;
        int k = Integer.reverseBytes(state) ^ 0xf35153c;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for ( int j = 0; j < maxChars; j++ ) {
            char c = str.charAt(maxChars - 1 - j);
            int kShift = k & 0x1f;
            int accShift = acc & 0x1f;
            // Subtraction binds before the arithmetic right shift, so the whole difference is
            // shifted by acc's low five bits.
            state = state - ((acc << kShift) - Integer.rotateLeft(state, accShift)) >> accShift;
            int t = acc ^ acc * k;
            int u = t + k * t;
            // Compares seed + u with 20 as a signed int to choose between re-mixing state with the
            // char and rebuilding u from k.
            if ( seed + u > 20 ) {
                int w = state >> (state & 0x1f) ^ (u ^ c);
                state = w - Integer.rotateLeft(w, kShift);
            } else {
                u = (k >> (u & 0x1f)) - (Integer.bitCount(k) ^ state);
            }

            int rounds = 2;
            while ( rounds-- > 0 ) {
                u += state - c - k * k;
                k ^= (state ^ rounds) - (Integer.lowestOneBit(k) ^ state);
            }

            acc = u - (state << (k & 0x1f) ^ k - seed);

            cur.append(c);
            // A boundary falls when bit 1 of the mixed value is 0.
            if ( ((Integer.rotateLeft(acc, 28) + k ^ state) & 2) == 0 ) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if ( cur.length() > 0 ) {
            out.add(cur.toString());
        }

        return out;
    }

    /** Hash a numeric grid (up to 16x16, each row read back to front) into a packed long. */
    public long hashGrid( int[][] grid ) {
        int state = seed;
        int acc = 255136527;
        int k = Integer.bitCount(state) ^ 0xf35130f;

        int maxRows = 16;
        int maxCols = 16;

        // Same clamping as hashMatrix: up to 16 rows, null rows skipped, each row clamped to 16
        // columns.
        int rows = (grid == null) ? 0 : Math.min(grid.length, maxRows);

        for ( int r = 0; r < rows; r++ ) {
            int[] row = grid[r];
            if ( row != null ) {
                int colsAllowed = Math.min(row.length, maxCols);
                for ( int col = 0; col < colsAllowed; col++ ) {
                    int value = grid[r][colsAllowed - 1 - col];

                    acc -= Integer.rotateRight(acc, acc & 0x1f);
                    int round = 2;
                    do {
                        // acc ^ acc is 0, so this tests whether k is zero or negative.
                        if ( (acc ^ acc) >= k ) {
                            int current = seed;
                            k = k * current + (acc - current);
                        } else {
                            k = (k + k) * 635 ^ k >>> (seed & 0x1f);
                        }
                    } while ( --round > 0 );

                    int t = k + (acc ^ state);
                    // The grid value enters only here, subtracted from t before it is folded into
                    // k.
                    k = t ^ (t + acc) * 365 + (t - value);
                    state ^= Integer.rotateLeft(acc, state & 0x1f);

                    for ( int j = 0; j < 2; j++ ) {
                        // Two rounds of add-seed-then-multiply move acc forward independent of the
                        // grid value.
                        acc = (acc + seed) * 627;
                    }
                }
            }
        }

        // Packed like the other long hashes: mixed high word, acc unsigned in the low word.
        return (long) (Integer.rotateLeft(acc, 24) - k ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Running difference of packed longs over up to 32 ints. */
    public long[] rollingLongs( int[] values ) {
        int state = seed;
        int acc = 255137280;
        int k = Integer.reverseBytes(state) ^ 0xf351600;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // Running total of negated packed values, as in cumulativeLongs: out[i] is minus the sum
        // over elements 0..i, wrapping on overflow.
        long total = 0L;

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[idx];
            k ^= state * state;

            int rounds = 4;
            while ( rounds-- > 0 ) {
                // Each of the four rounds overwrites state from the bit-reversed input and k, then
                // folds that state back into k.
                state = Integer.reverse(x) ^ k;
                k -= (seed + state) * 691 + (Integer.reverse(acc) ^ k);
            }

            // A masked signed compare picks between multiplying state by x and folding x into acc.
            if ( ((state | k) ^ state & 0x120) >= k ) {
                state *= x;
                k -= acc - state;
            } else {
                acc -= (x | state) ^ state & 0x319 ^ (state + acc) * 293;
            }

            int t = state ^ k - state - (acc >>> (state & 0x1f));
            int current = seed;
            state = t + current + (k >> (current & 0x1f));
            total -= (long) (Integer.rotateLeft(acc, 7) + k ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /** Mix up to 32 ints, then selection-sort the mixed values. */
    public int[] rankInts( int[] values, boolean descending ) {
        int state = seed;
        int acc = 255136598;
        int k = Integer.bitCount(state) ^ 0xf351356;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[idx];

            // Picks one of four updates from the low two bits of acc XOR the top set bit of state;
            // case 0 changes nothing.
            switch ( (Integer.highestOneBit(state) ^ acc) & 3 ) {
                case 0:
                    break;
                case 1:
                    k ^= (state >> (seed & 0x1f)) - (state & 0x189 ^ (state | state));
                    break;
                case 2:
                    acc -= x + k + (seed + k) * 865;
                    break;
                default:
                    k = Integer.bitCount(acc) ^ state;
                    break;
            }

            state = Integer.reverseBytes(k) ^ k;
            k -= state - seed;
            int t = acc ^ (k + k) * 425;
            acc = (t ^ (t + t) * 851) + ((state | k) ^ state & 0x3cb);
            // Each mixed value depends on all earlier elements; sorting afterwards drops any link
            // to input order.
            out[idx] = Integer.rotateLeft(acc, 17) + k ^ state;
        }

        // Sorts the mixed values in place; ascending unless descending is true.
        sortBySelection(out, len, descending);
        return out;
    }

    /** Mask up to 32 bytes, keyed by tweak. */
    public byte[] maskBytes( byte[] input, int tweak ) {
        int v = tweak ^ seed;
        Integer.bitCount(v);

        // Output length is min(input length, 32); null gives an empty array.
        int maxLen = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[maxLen];

        for ( int idx = 0; idx < maxLen; idx++ ) {
            byte b = input[idx];
            // v is rotated by 30 bits and XORed with a further 30-bit rotation of itself, so it
            // changes every step.
            int rotated = Integer.rotateLeft(v, 30);
            v = rotated ^ Integer.rotateLeft(rotated, 30);
            Integer.rotateRight(v, v & 0x1f);

            int op = (seed + v) * 943 & 3;
            if ( op != 0 && op != 1 ) {
                Integer.rotateRight(v, b & 0x1f);
            }

            int round = 4;
            int mask;
            // Only the final pass, with round 1, sets the value that is kept: mask = (v | 1) XOR
            // (v & 0x333).
            do {
                mask = (v | round) ^ v & 0x333;
            } while ( --round > 0 );

            // The cast keeps only the low 8 bits of the combined value.
            out[idx] = (byte) (Integer.rotateLeft(255137278, 27) ^ v ^ mask);
        }

        return out;
    }

    /** Split the reversed string (up to 64 chars) into pieces at mix-driven boundaries. */
    public List<String> splitPieces( String s ) {
        int state = seed;
        int acc = 255136458;
        int k = Integer.reverseBytes(state) ^ 0xf3512ca;

        String str = (s == null) ? "" : s;
        int maxChars = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for ( int j = 0; j < maxChars; j++ ) {
            char c = str.charAt(maxChars - 1 - j);
            // state is never reassigned in this method, so it stays equal to seed throughout.
            int current = seed;
            int zero = acc ^ acc;
            k = k + ((state | state) ^ state & 0x1e7 ^ (state + current) * 197) ^ (current + state) * 727;
            if ( k * state < k ) {
                k = (k + zero) * 141 - (state - c);
                acc = zero & 0x14 ^ (zero | k);
            } else {
                acc = k >>> (state & 0x1f);
            }

            // k - k is 0, so after this loop acc is always 0 before the boundary test.
            for ( int i = 0; i < 3; i++ ) {
                acc = k - k;
            }

            cur.append(c);
            // With acc 0 the rotation is 0, so a boundary falls when bit 2 of k XOR state is 0.
            if ( ((Integer.rotateLeft(acc, 10) + k ^ state) & 4) == 0 ) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if ( cur.length() > 0 ) {
            out.add(cur.toString());
        }

        return out;
    }

    /** Index of the last of up to 32 values whose mix matches target, or -1. */
    public int findLastMatch( int[] values, int target ) {
        int v = seed ^ target;
        int acc = 255137300;
        int k = Integer.reverseBytes(v) ^ 0xf351614;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches or when the array is null or empty.
        int found = -1;

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[idx];
            int t = k ^ (acc + v) * 753 - (k ^ x);
            k = t + (Integer.reverse(x) ^ t);

            int round = 3;
            do {
                // Three rounds comparing k shifted by v's low bits with k itself, as signed ints,
                // to pick between re-mixing k and shifting acc down.
                if ( k << (v & 0x1f) <= k ) {
                    k += (acc ^ k) - v * acc;
                } else {
                    acc >>>= acc & 0x1f;
                }
            } while ( --round > 0 );

            v = (Integer.bitCount(v) ^ k ^ v + k) - Integer.rotateRight(acc, x & 0x1f);
            // Later matches overwrite found, so the last matching index is returned. Whether an
            // index matches also depends on all earlier elements, since the registers carry over.
            if ( (Integer.rotateLeft(acc, 29) - k ^ v) == target ) {
                found = idx;
            }
        }

        return found;
    }

    /** Scramble up to 32 ints, then selection-sort the scrambled values. */
    public int[] sortScrambled( int[] values, boolean descending ) {
        int state = seed;
        int acc = 255137117;
        int k = Integer.reverse(state) ^ 0xf35155d;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for ( int idx = 0; idx < len; idx++ ) {
            int x = values[idx];
            state += Integer.rotateLeft(acc, acc & 0x1f);
            k ^= x * state ^ (Integer.reverse(seed) ^ state);
            Integer.bitCount(acc);
            Integer.reverseBytes(state);
            // Four rounds of multiply-and-XOR, keyed by k and the lowest set bit of state.
            for ( int i = 0; i < 4; i++ ) {
                acc = acc * k ^ (Integer.lowestOneBit(state) ^ k);
            }
            acc += k * k;
            out[idx] = Integer.rotateLeft(acc, 10) + k ^ state;
        }

        // Sorts the scrambled values in place with the shared selection sort.
        sortBySelection(out, len, descending);
        return out;
    }

    // ---------------------------------------------------------------------
    // Helper internals
    // ---------------------------------------------------------------------

    /** Selection sort of the first len entries, largest first when descending. */
    private static void sortBySelection( int[] out, int len, boolean descending ) {
        // Precondition: len must not exceed out.length. Each pass finds the extreme of
        // out[s..len-1] and swaps it into slot s; for ascending [3, 1, 2], pass 0 gives [1, 3, 2]
        // and pass 1 gives [1, 2, 3].
        for ( int s = 0; s < len; s++ ) {
            int best = s;
            for ( int j = s + 1; j < len; j++ ) {
                // Strict comparison keeps the first of equal values as best; swaps can still
                // reorder equal values, so the sort is not stable.
                if ( descending ? out[j] > out[best] : out[j] < out[best] ) {
                    best = j;
                }
            }
            // Swaps even when best equals s, which leaves the array unchanged.
            int tmp = out[s];
            out[s] = out[best];
            out[best] = tmp;
        }
    }
}
