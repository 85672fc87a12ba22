/*
 * Mixes ints, longs, doubles, bytes, strings, maps and int matrices into hashed values using the
 * mutable state field as a seed. Each public method starts a few local int registers from state,
 * sometimes XORed with an argument. It then runs the input through rotations, shifts,
 * multiplications and data-dependent branches, and turns the final registers into an int, a packed
 * long, an array, a list, a map or a string. No method assigns state or keeps anything between
 * calls, so every result depends only on state and the arguments, and calls may come in any order.
 * Inputs are capped at 32 array elements, 64 characters or list entries, and 16 by 16 matrix
 * cells, and a null input is read as empty. Several methods then sort, bucket, split, count or
 * rekey the mixed values.
 */
package app.hash117;

import app.hash37.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final class holding one seed register that all methods read and never write, so two instances
 * with equal state give equal results.
 */
public final class HashMixer12 {
    public final long salt;
    /**
     * Public and mutable: assigning a new value here changes the output of every later call,
     * because each method copies it into its locals at the start.
     */
    public int state = 556357;

    public HashMixer12() {
        salt = 910256598L;
    }

    /**
     * Turns each of the first 32 elements into one mixed int and returns those ints sorted, so
     * result positions no longer line up with input positions; null or empty input returns an
     * empty array.
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int v0 = state;
        Integer.reverse(v0);
        int v2;
        // Caps the work at 32 elements, e.g. a 40-element array yields 32 outputs and its last 8
        // elements are ignored.
        if (input == null) v2 = 0; else v2 = Math.min(input.length, 32);
        int[] out = new int[v2];
        int v3 = 910257458;
        for (int i = 0; i < v2; i++) {
            int iv = input[i];
            int v5 = (v0 + v0) * 23 ^ v3 - state;
            for (int r = 0; r < 2; r++) {
                // The element is used only as a shift count reduced to 0..31; for example iv = -1
                // gives 31, so v3 >>> 31 keeps just the sign bit of v3.
                int t = v0 - (v0 - state ^ v3 >>> (iv & 31));
                v0 = t + (t + t);
            }
            // v0 and v3 carry over to the next element, so each output depends on all earlier
            // elements as well as the current one.
            v3 ^= v5 << (v3 & 31) ^ Integer.rotateLeft(v0, v5 & 31);
            int v6 = Integer.rotateLeft(v3, 18);
            out[i] = v6 ^ v0 ^ v5 + (((iv | v3) ^ v3 & 0x216) - (v3 ^ v3));
        }
        // Selection sort: for each slot i, the tail is scanned for the smallest value (largest
        // when descending) and swapped into i. Strict comparisons keep the first of equal values
        // as the pick. At 32 elements this is at most 496 comparisons.
        for (int i = 0; i < v2; i++) {
            int j = i + 1, m = i;
            for (; j < v2; j++) m = descending ? (out[j] > out[m] ? j : m) : (out[j] < out[m] ? j : m);
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals, not independent values: each slot holds the accumulator after
     * subtracting this element's packed long, with wrapping on overflow. For example,
     * contributions 5 then 3 give {-5, -8}.
     */
    public long[] mixToLongs(int[] data) {
        int v0 = state;
        int v2 = Integer.reverseBytes(v0);
        int v3 = 910256821;
        int v = v2 ^ 0x36416AB5;
        int n;
        // Null input gives a zero-length array, and at most 32 elements are read.
        if (data == null) n = 0; else n = Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int iv = data[i];
            int v1 = v0 + (state ^ v0 ^ (v3 + v0) * 459);
            int r = 3;
            do {
                int t = v1 * v3;
                int t2 = v + (t ^ (v1 ^ state));
                v = (t2 + t2) * 159 - (v1 - t2);
            } while (--r > 0);
            v0 = v1 - (v + v ^ state + v1);
            Integer.reverse(v0);
            Integer.rotateLeft(v3, state & 31);
            for (int r2 = 0; r2 < 3; r2++) v3 += v0 - v0;
            v3 = (v3 & 0x2B1 ^ (v3 | v3)) - v0 * v;
            // Shift binds tighter than &, and & tighter than ^, so the high word comes from the
            // rotated mix and the low word from v3. The mask stops v3's sign from spreading: with
            // a high word of 1 and v3 = -1, masking gives 0x00000001FFFFFFFF, whereas unmasked
            // sign extension would flip the high word to 0xFFFFFFFE.
            acc -= (long) (Integer.rotateLeft(v3, 2) ^ v0 ^ v) << 32 ^ v3 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long packed from two 32-bit registers; null or empty input
     * returns the packing of the starting registers, which depend only on state.
     */
    public long mixLongsToInt(long[] longs) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910257305;
        int v = v1 ^ 0x36416C99;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = longs[i];
            int t1 = v2 ^ ((v2 | v2) ^ v2 & 0x286);
            // Folds a long to 32 bits by XORing its halves, e.g. 0x0000000100000002 becomes 1 ^ 2
            // = 3.
            int add = (int) (x ^ (x >>> 32));
            int t0 = v0 + Integer.rotateLeft(t1, add & 31);
            for (int j = 0; j < 3; j++) {
                // Arithmetic right shift by a count taken from t0's low five bits; a negative v
                // keeps its sign bits.
                t0 += v >> (t0 & 31);
                t1 -= (v << (j & 31)) - Integer.rotateLeft(t1, state & 31);
            }
            v2 = t1 + ((t0 | t1) ^ t0 & 0x1DA);
            v0 = t0 - ((v + t0) * 669 ^ Integer.rotateLeft(v2, state & 31));
        }
        // The final long packs a rotated mix of v2, v0 and v in the high word and v2's unsigned
        // bits in the low word.
        return (long) (Integer.rotateLeft(v2, 16) ^ v0 ^ v) << 32 ^ v2 & 0xFFFFFFFFL;
    }

    /**
     * Mixes a single int with state through a fixed sequence of steps with no loop over input, so
     * equal keys always map to equal results for a given state.
     */
    public int mixInt(int key) {
        int v0 = key ^ state;
        int v1 = Integer.reverse(v0) ^ 0x36416CB8;
        int t0 = v0 ^ (0x36416CB8 ^ v0 ^ v1 << (state & 31));
        // Starts at 1 and counts down to 0, so the body runs exactly once.
        for (int r = 1; r > 0; r--) {
            v1 -= (t0 | v1) ^ t0 & 0x3BF;
        }
        Integer.reverse(v1);
        int t3 = (v1 + v1) * 115 - (v1 * t0 ^ v1 << (t0 & 31));
        return t0 ^ Integer.rotateLeft(t3 * t3, 6) ^ v1;
    }

    /**
     * a and b enter only through a ^ b ^ state, so swapping them gives the same result, and any
     * pairs with equal XOR collide, e.g. (1, 2) and (0, 3) both give 3.
     */
    public int mixPair(int a, int b) {
        int v0 = a ^ b ^ state;
        int v1 = Integer.reverseBytes(v0) ^ 0x36416C59;
        int v2 = 910257241;
        int r = 2;
        // Runs twice (r = 2, then 1); each pass either adds v2 or XORs in v2 + v1, depending on a
        // wrapping product compared with v0.
        do {
            if (v0 * v1 <= v0) v1 += v2; else v1 ^= v2 + v1;
        } while (--r > 0);
        // Picks a fixed constant when v0 is larger than v2 (the rotation by 0 leaves v2
        // unchanged); otherwise derives t1 from v2 and v0 with its top set bit cleared.
        int t1 = Integer.rotateLeft(v2, 0) < v0 ? 338825899 : v2 + (Integer.highestOneBit(v0) ^ v0);
        int t2 = t1 - (t1 + v0);
        int t3 = v1 ^ t2 * v0;
        int t4 = t3 - (state ^ t3);
        return v0 ^ Integer.rotateLeft(t2, 6) ^ t4;
    }

    /**
     * Starts from b ^ a ^ state like the symmetric pair mixers, but a is used again on its own
     * near the end, so swapping a and b can change the result.
     */
    public int mixPairRounds(int a, int b) {
        int v0 = b ^ a ^ state;
        int v1 = Integer.reverse(v0) ^ 0x36416CEF;
        int v2 = 910257391;
        switch ((v0 ^ v0) & 3) {
            case 0: v0 ^= v1 + v1; break;
            case 1: v1 += (v0 + v2) * 843; break;
            case 2: v1 += (v0 >> (v1 & 31)) - (Integer.reverse(v1) ^ v0); break;
            case 3: v1 ^= (state + v1) * 345; break;
            default: v0 -= v0 - state; break;
        }
        // Four passes with k from 3 down to 0; only a pass where v1 - k equals exactly 7 takes the
        // shift branch, and every other pass takes the subtraction branch.
        for (int k = 3; k >= 0; k--) {
            if (v1 - k == 7) {
                v1 ^= v0 >> (v0 & 31);
            } else {
                v0 -= v2 + v0;
            }
        }
        // a & 31 keeps the shift count in 0..31, so any a is a valid shift amount.
        int t2 = 0x36416CEF ^ v1 << (a & 31);
        int t4 = v0 + (t2 - a ^ (t2 ^ a));
        return Integer.rotateLeft(t2 * state - t4 * t4, 3) + v1 ^ t4;
    }

    /**
     * Folds up to the first 32 longs, visiting them from last to first, into one packed long.
     */
    public long foldLongs(long[] longs) {
        int v0 = state;
        int v = Integer.reverse(v0) ^ 0x36416C5D;
        int v2 = 910257245;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            // Reverse index: with n = 3 the loop reads positions 2, 1, 0.
            long x = longs[n - 1 - i];
            int t0 = v0 ^ Integer.rotateRight(v2, v0 & 31);
            v ^= (v | 0x36416C5D) ^ v & 0x9B;
            // Minus binds tighter than ^, so the whole difference is XORed with highestOneBit(1),
            // which is 1; this flips only its lowest bit.
            v0 = t0 - (Integer.reverseBytes(v2) ^ v ^ v2 * v) - (int) (x ^ x >>> 32) * v2 ^ Integer.highestOneBit(1);
        }
        return (long) (Integer.rotateLeft(v2, 4) ^ v0 ^ v) << 32 ^ v2 & 0xFFFFFFFFL;
    }

    /**
     * Builds a 10-bucket histogram: each of the first 64 characters, taken from last to first,
     * adds a weight of 1 to 4 to one bucket. The bucket totals therefore sum to between n and 4n,
     * and an empty or null string gives all zeros.
     */
    public int[] hashToBuckets(String s) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910256936;
        int v = v1 ^ 0x36416B28;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] b = new int[10];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int t1 = v + ((v0 << (v0 & 31)) + (Integer.reverse(v2) ^ v0));
            int t2 = t1 - (t1 + c) * 805;
            v2 += Integer.rotateLeft(t2, c & 31) + (state ^ v2);
            v0 += v2 - v0;
            for (int j = 0; j < 3; j++) {
                int t3 = v2 - ((t2 | t2) ^ t2 & 0x63);
                v2 = t3 - ((v0 + t3) * 439 + (t3 - j));
            }
            v = Integer.lowestOneBit(v2) ^ v2;
            // Clearing the sign bit before % keeps the index in 0..9: a mixed value of -7 becomes
            // 0x7FFFFFF9 = 2147483641, giving bucket 1. The weight (v & 3) + 1 ranges over 1..4,
            // e.g. v = 6 adds 3.
            b[((Integer.rotateLeft(v2, 15) - v ^ v0) & 0x7fffffff) % 10] += (v & 3) + 1;
        }
        return b;
    }

    /**
     * Produces one mixed int per input slot (up to 32) from registers that evolve slot by slot,
     * then selection-sorts them; null gives an empty array.
     */
    public int[] sortMixedIntsAlt(int[] input, boolean descending) {
        int v0 = state;
        int v1 = 0x36416BE9 ^ Integer.bitCount(v0);
        int v2;
        if (input == null) v2 = 0; else v2 = Math.min(input.length, 32);
        int[] out = new int[v2];
        for (int i = 0; i < v2; i++) {
            int iv = input[i];
            int w = v1 + v1 + Integer.rotateLeft(v1, state & 31);
            for (int r = 0; r < 2; r++) {
                // Two passes that either multiply v1 by state or rebuild it from v0 and w,
                // depending on a masked comparison with 10.
                if (((v1 | w) ^ v1 & 0x210) <= 10) v1 ^= state * v1;
                else v1 = state + v0 - v0 * w;
            }
            // Arithmetic right shift with a count from v0's low five bits, so a negative v0
            // contributes its sign bits.
            int t = (v1 + v0) * 191 ^ v0 >> (v0 & 31);
            v1 = t - (t * t ^ ((state | v0) ^ v0 & 0x27D));
            out[i] = Integer.rotateLeft(w, 16) - v1 ^ v0;
        }
        // Same selection sort as in sortMixedInts: the smallest (or largest) remaining value is
        // swapped into slot i.
        for (int i = 0; i < v2; i++) {
            int j = i + 1, m = i;
            for (; j < v2; j++) m = descending ? (out[j] > out[m] ? j : m) : (out[j] < out[m] ? j : m);
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Runs a mix that is seeded with target and fed the elements in order, and returns the index
     * of the last element whose derived value equals target, or -1 when none does. The scan never
     * stops early, so a later match replaces an earlier one.
     */
    public int findMatchIndex(int[] data, int target) {
        int v0 = state ^ target;
        int v1 = Integer.reverse(v0);
        int v2 = 910256910;
        int v = v1 ^ 0x36416B0E;
        // Null data gives n = 0, so the method returns -1 without looping.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int iv = data[i];
            int t0 = v0 - (Integer.bitCount(v0) ^ v0);
            switch (v2 - v2 & 3) {
                case 0: t0 = v - t0 ^ Integer.rotateLeft(v, t0 & 31); break;
                case 1: v2 = t0 ^ v; break;
                case 2: v -= v >>> (iv & 31); break;
                case 3: t0 -= Integer.rotateLeft(v, t0 & 31); break;
                default: v2 ^= Integer.reverse(v2) ^ v; break;
            }
            v += v2 - t0 - (v ^ v);
            int t1 = v2 + ((iv | v2) ^ v2 & 0xCD ^ (Integer.reverseBytes(v) ^ v2));
            v2 = t1 ^ (Integer.highestOneBit(state) ^ t1) + (v - t1);
            v0 = t0 & 0x325 ^ (t0 | v);
            // Compares the mixed value itself, not the element, with target; the element only
            // influences it through t1.
            if ((Integer.rotateLeft(v2, 18) - v ^ v0) == target) match = i;
        }
        return match;
    }

    /**
     * Mixes one int with state through fixed steps; value also enters the final expression
     * directly.
     */
    public int mixIntValue(int value) {
        int v0 = state ^ value;
        int t = Integer.reverseBytes(v0) ^ 0x36416B61;
        // Both passes compute the same arithmetic shift of v0 by its own low five bits, e.g. v0 =
        // -8 gives a count of 24 and a result of -1.
        for (int i = 0; i < 2; i++) t = v0 >> (v0 & 31);
        int t2 = 910256993 + (v0 + state) + t * state;
        int t3 = (t2 ^ (v0 >>> (state & 31)) + (t2 << (t & 31))) - t;
        Integer.reverse(t);
        for (int i2 = 0; i2 < 2; i2++) t += v0 ^ t3;
        // Under wrapping arithmetic t - (t - value) equals value, so the rotated t3 plus value is
        // XORed with v0 (+ binds tighter than ^).
        return Integer.rotateLeft(t3, 18) + (t - (t - value)) ^ v0;
    }

    /**
     * Returns min(64, count) packed longs, with negative counts giving an empty list and 100
     * giving 64 entries; count also seeds v0, so different counts give different sequences.
     */
    public java.util.List<Long> mixedLongList(int count) {
        int v0 = state ^ count;
        int v1 = 0x36416D28 ^ Integer.bitCount(v0);
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // v0 and v1 are not reassigned inside this loop, so the entries differ from one
            // another only through i.
            int t0 = Integer.lowestOneBit(v0) ^ v1;
            int t1 = t0 - ((t0 ^ i) - (v1 >> (i & 31)));
            int t2 = t1 - (Integer.rotateLeft(v0, t1 & 31) + (t1 + v1));
            int t3 = Integer.rotateLeft(t2, 25) ^ v0 ^ v1;
            // High word from t3 and low word from t2; masking t2 keeps its sign from overwriting
            // the high word.
            long val = (((long) t3 << 32) ^ (t2 & 0xFFFFFFFFL));
            out.add(val);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to the current chunk, so
     * every chunk holds characters in reverse order. A chunk is closed whenever bit 2 of the mixed
     * value h is clear. For "abcd" with a cut after the second character visited, the result is
     * ["dc", "ba"]; joining all chunks gives the first 64 characters reversed.
     */
    public java.util.List<String> chunkStrings(String input) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910256787;
        int v = v1 ^ 0x36416A93;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int t2 = Integer.rotateRight(v2, state & 31) + (v ^ Integer.bitCount(v2));
            v0 = v0 - (v2 - v2 - (v0 + c) * 199) + (v2 + v) + (v2 + state) * 327;
            v = Integer.rotateLeft(v2, state & 31) - (t2 - state) ^ t2;
            v2 ^= v0 - v0 - (v0 + v0) * 675;
            cur.append(c);
            int h = Integer.rotateLeft(v2, 5) + v ^ v0;
            // Bit 2 decides the cut, so the cut falls on roughly half the characters depending on
            // the mix; a cut right after appending means no chunk is ever empty.
            if ((h & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the trailing partial chunk; an empty or null input produces an empty list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * First hashes seed with a freshly built HashMixer8 instance on every call, then mixes that
     * result with state.
     */
    public int mixWithHash(int seed) {
        int h = new HashMixer8().mixInt(seed);
        int v0 = state ^ h;
        int v1 = Integer.bitCount(v0) ^ 0x36416D8B;
        int t1 = 0x36416D8B ^ (v1 >>> 11) + (v1 ^ Integer.reverseBytes(v0));
        Integer.reverse(state);
        int t3 = v0 << (h & 31) ^ t1;
        int t5 = Integer.lowestOneBit(t3) ^ t3;
        // Counts down from 1, so the body runs once; it picks a shift or a product depending on
        // whether a rotation of t5 equals t3.
        for (int r = 1; r > 0; r--) {
            t5 += Integer.rotateLeft(t5, state & 31) == t3 ? v0 >>> (t3 & 31) : t3 * v0;
        }
        return Integer.rotateLeft(t3, 27) - t5 ^ v0;
    }

    /**
     * Returns a string of min(length, 64) characters, each in the printable range from space to
     * underscore, drawn from the evolving registers.
     */
    public String scrambleString(String s) {
        int v0 = state;
        Integer.bitCount(v0);
        String t = s != null ? s : "";
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        int v2 = 910257460;
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            int t2 = (v2 ^ state) + (state + v2);
            for (int j = 0; j < 3; j++) {
                int sh = v0 & 31;
                if (Integer.rotateLeft(v0, sh) > v2) v2 += state + t2 - (v0 << sh);
                else v2 ^= (v2 + t2) * 295 - (t2 ^ v0);
            }
            v0 ^= state * t2 - (v0 + v0) * 33;
            v2 = (v2 ^ (Integer.lowestOneBit(v0) ^ v0 ^ t2 * v0)) - ((Integer.bitCount(t2) ^ t2) + (t2 - v0));
            // Masking to 6 bits and adding 32 maps every value into 32..95, so 0 becomes a space
            // and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(v2, 25) - t2 ^ v0) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to the first 32 longs, visited from last to first, into one packed long.
     */
    public long mixLongArray(long[] vals) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910257542;
        int v = v1 ^ 0x36416D86;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long x = vals[n - 1 - i];
            // Each long is reduced to 32 bits by XORing its high and low halves before mixing.
            int h = (int) (x ^ (x >>> 32));
            for (int j = 0; j < 3; j++) {
                int t = v2 - (((v2 | v2) ^ v2 & 0x34) + (v2 + h) * 737);
                // Three inner rounds feed the folded value h and v into v2 before the outer
                // registers are updated.
                v2 = t ^ (Integer.reverseBytes(v) ^ t) + (t + v0);
            }
            int t2 = v ^ (v + h) * 187 - (v0 << (state & 31));
            int t3 = v2 - (v0 - state);
            v = t2 ^ ((v0 | t2) ^ v0 & 0x283) + (h + v0) * 973;
            v0 ^= v0 - state ^ (Integer.bitCount(v0) ^ v);
            v2 = t3 + v0 * t3;
        }
        // Packs a rotated mix of the three registers above v2's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(v2, 25) - v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
    }

    /**
     * Derives one int per element (up to 32) through a four-way data-dependent step, then
     * selection-sorts the results.
     */
    public int[] sortDerivedInts(int[] data, boolean descending) {
        int v0 = state;
        int v1 = 0x36416D1F ^ Integer.reverseBytes(v0);
        int v2;
        if (data == null) v2 = 0; else v2 = Math.min(data.length, 32);
        int[] out = new int[v2];
        for (int i = 0; i < v2; i++) {
            int iv = data[i];
            int t0 = Integer.rotateLeft(v1, v1 & 31);
            v1 += t0 - (v1 + state);
            int sh = v0 & 31;
            int t3 = v1 >> (state & 31) ^ Integer.rotateRight(v1, sh);
            int t4 = Integer.rotateLeft(v0, sh);
            int t1 = v1 + v1;
            v0 = t4 + t1;
            // Chooses on the low two bits of t3 - v1 (- binds before &), so the cases 0, 1, 2 and
            // the default (value 3) cover every possibility.
            switch (t3 - v1 & 3) {
                case 0:
                    v1 ^= (v1 | t3) ^ v1 & 0x1B4 ^ t1;
                    break;
                case 1:
                    // t3 - (t3 - iv) equals iv, so this case replaces t3 with the element itself.
                    t3 -= t3 - iv;
                    break;
                case 2:
                    t3 ^= t3 - v0;
                    break;
                default:
                    v0 ^= iv * t3 ^ (v1 ^ v0);
                    break;
            }
            int r = 2;
            // Runs twice; each pass adds either t3 - v0 or a self-rotation of v1, depending on a
            // comparison of (v0 ^ t3) with v0.
            do {
                t3 += (v0 ^ t3) <= v0 ? t3 - v0 : Integer.rotateLeft(v1, v1 & 31);
            } while (--r > 0);
            int t5 = Integer.rotateLeft((state + t3) * 339 ^ t3, 12);
            out[i] = (t5 ^ v0 ^ v1);
        }
        // Same selection sort as the other sorting mixers.
        for (int i = 0; i < v2; i++) {
            int j = i + 1, m = i;
            for (; j < v2; j++) m = descending ? (out[j] > out[m] ? j : m) : (out[j] < out[m] ? j : m);
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Builds a 3-bucket histogram over the first 64 characters in forward order; each character
     * adds a weight of 1 to 4 to one bucket.
     */
    public int[] hashToThreeBuckets(String s) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910256903;
        int v = v1 ^ 0x36416B07;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int t2 = v2 ^ (v + c) * 823 - ((v2 | v2) ^ v2 & 0x99);
            // Branches on a signed comparison, so negative mixed values fall into the else branch
            // unless t2 is smaller still.
            if ((Integer.reverse(v) ^ v0) <= t2) {
                v0 ^= v0 * t2;
                v = Integer.rotateRight(t2, t2 & 31) + (v0 - c);
            } else {
                t2 -= t2 - v - ((v | t2) ^ v & 0x238);
            }
            int t3 = Integer.highestOneBit(v) ^ t2;
            v2 = t2 ^ (Integer.bitCount(c) ^ v0 ^ t3);
            v -= Integer.lowestOneBit(v0) ^ v;
            // The sign bit is cleared before taking the remainder, so the index is 0, 1 or 2; for
            // example 5 gives bucket 2.
            b[((Integer.rotateLeft(v2, 9) - v ^ v0) & 0x7fffffff) % 3] += (v & 3) + 1;
        }
        return b;
    }

    /**
     * Returns min(64, count) packed longs; a negative count gives an empty list, and count seeds
     * v0.
     */
    public java.util.List<Long> mixLongListB(int count) {
        int v0 = state ^ count;
        int v1 = Integer.bitCount(v0);
        int v2 = 910256809;
        int v = v1 ^ 0x36416AA9;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // c counts down from n - 1 to 0, so it is the distance from the end of the list.
            int c = n - 1 - i;
            v2 -= Integer.reverse(v0) ^ v;
            v = (v ^ (Integer.lowestOneBit(state) ^ v0) ^ (v2 ^ v0)) - (Integer.reverseBytes(c) ^ v0);
            int t5 = v0 - Integer.rotateRight(v0, c & 31);
            // The branch depends on a wrapping product of v and c compared with t5; when c is 0
            // the product is 0.
            if (v * c != t5) {
                v0 = t5 + v * t5;
                v2 ^= Integer.rotateRight(v, v2 & 31);
            } else {
                v0 = t5 ^ (c + t5) * 369 + Integer.rotateLeft(v2, v & 31);
            }
            long val = (long) (Integer.rotateLeft(v2, 5) ^ v0 ^ v) << 32 ^ v2 & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Copies every entry of in into a new insertion-ordered map whose keys are namespace + key + a
     * hex suffix from the running mix and whose values are stringified. A null map returns an
     * empty map, and a null namespace counts as empty. If two built keys coincide, the later entry
     * replaces the earlier value.
     */
    public java.util.Map<String,String> rekeyMap(java.util.Map<String,String> in, String namespace) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910257318;
        int v = v1 ^ 0x36416CA6;
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        if (in == null) return out;
        String ns = namespace == null ? "" : namespace;
        for (java.util.Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the key's hashCode call
            // always has an object.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = Integer.reverseBytes(v) ^ v2;
            int r = 4;
            // Four passes (r = 4 down to 1) that mix the key's hash into v2 through a shift and a
            // rotation.
            do {
                if (v2 - v2 <= r) v2 -= v2 << (h & 31) ^ Integer.rotateLeft(v2, t & 31);
                else v0 = (v2 + t) * 127 - (v0 + state) * 505;
            } while (--r > 0);
            int t4 = t ^ (Integer.reverseBytes(v0) ^ v2 ^ (v0 + v0) * 285);
            v = t4 + ((Integer.reverse(state) ^ v0) + (t4 << (v0 & 31)));
            int t5 = v + v0;
            v2 = (v2 ^ v2 + v0) - (t5 + t5);
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros,
            // giving 1 to 8 digits, e.g. 255 gives "ff" and -1 gives "ffffffff".
            String outk = ns + k + Integer.toHexString(Integer.rotateLeft(v2, 6) + v ^ v0);
            out.put(outk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * a and b first combine as b ^ a ^ state, but a is also used on its own in the final
     * expression, so swapping the arguments can change the result.
     */
    public int mixPairValue(int a, int b) {
        int v0 = b ^ a ^ state;
        Integer.bitCount(v0);
        Integer.rotateLeft(v0, a & 31);
        // & binds tighter than ^, so the mask applies to v0 alone before XORing; the rotated term
        // holds the pairing of v0 with a.
        return (v0 | v0) ^ v0 & 0x308 ^ (v0 ^ Integer.rotateLeft(761387552 - (v0 * a - (v0 - a)), 25));
    }

    /**
     * Mixes value with state in a fixed number of steps, feeding in the byte-reversed value and
     * three constant-salted rounds.
     */
    public int mixIntRounds(int value) {
        int v0 = state ^ value;
        int v1 = Integer.bitCount(v0) ^ 0x36416C95;
        int t0 = v0 ^ ((v0 + v0) * 353 ^ v1 - state);
        int t2 = t0 + (Integer.reverseBytes(value) ^ t0 ^ ((state | t0) ^ t0 & 0x216));
        int r = 3;
        do {
            // Three rounds; XORing r into the constant makes each round add a different amount.
            t2 = t2 - (state ^ v1) + (910257301 + v1 + (0x36416C95 ^ r));
        } while (--r > 0);
        return Integer.rotateLeft(v1 + t2 ^ 0x36416C95, 23) ^ t2 ^ v1;
    }

    /**
     * Folds up to the first 32 longs, visited from last to first, into a packed long.
     */
    public long mixLongsTail(long[] longs) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910257069;
        int v = v1 ^ 0x36416BAD;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = longs[n - 1 - i];
            // v0 is overwritten at the start of each element, so its starting value from state
            // shows in the result only when the array is null or empty.
            v0 = v2 - (int) (x ^ (x >>> 32));
            int sh = v2 & 31;
            // Selects on the low two bits of rotated v2; values 2 and 3 share the final branch.
            int sel = Integer.rotateLeft(v2, sh) & 3;
            if (sel == 0) v2 = v2 * state + (v0 >> sh);
            else if (sel == 1) v2 ^= (v0 ^ v2) - ((v | v2) ^ v & 0x3A8);
            else v0 -= v0 ^ v0;
            // + binds tighter than &, so the whole sum is masked to give a shift count of 0..31.
            v2 = (v0 << (v2 + ((v + state) * 723 - (v + state)) + (state + v0) * 777 & 31)) - (v0 >> (v0 & 31));
            v -= v + v0;
        }
        return (long) (Integer.rotateLeft(v2, 8) - v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
    }

    /**
     * Folds up to the first 32 longs, in order, into a packed long through two four-pass inner
     * loops.
     */
    public long mixLongsWide(long[] longs) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910256618;
        int v = v1 ^ 0x364169EA;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long x = longs[i];
            int h = (int) (x ^ (x >>> 32));
            v ^= Integer.lowestOneBit(v) ^ v0;
            for (int j = 0; j < 4; j++) v += v2 + v0 + (state ^ v2);
            v2 += state + v0 ^ (v0 + h) * 985;
            for (int j = 0; j < 4; j++) {
                // Signed comparison of v2 ^ j with 23, so any negative value takes the else
                // branch.
                if ((v2 ^ j) > 23) {
                    v0 ^= state + v2 - (v0 + v2) * 177;
                } else {
                    v2 -= v0 ^ v0;
                }
            }
            v0 -= ((v2 | h) ^ v2 & 0x2AB) + v * v;
        }
        return (long) (Integer.rotateLeft(v2, 4) - v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to the current piece, so
     * piece text is reversed. A piece is closed whenever the mixed value h is even. Joining the
     * pieces gives the reversed prefix, and a null input returns an empty list.
     */
    public java.util.List<String> splitStringMixed(String input) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910257444;
        int v = v1 ^ 0x36416D24;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            v -= v >>> (v2 & 31);
            v2 -= (v + state) * 789;
            // XORing v0 into itself cancels, so v0 is reset to the byte-reversed state before each
            // character; the switch below therefore takes the same case on every character for a
            // given state.
            v0 ^= Integer.reverseBytes(state) ^ v0;
            switch (v0 >> (state & 31) & 3) {
                case 0: v0 += (state | v) ^ v & 0x69 ^ v2 << (v0 & 31); break;
                case 1: v2 -= (v0 | v2) ^ v0 & 0x318; break;
                case 2: v0 += (v0 ^ v) - (state + v2) * 979; break;
                case 3: v0 += ((v | v2) ^ v & 0x387) - state * v0; break;
                default: v -= v2 >>> (v0 & 31); break;
            }
            cur.append(c);
            int h = (Integer.rotateLeft(v2, 28) - v ^ v0);
            // An even h closes the current piece, so a piece can be as short as one character.
            if ((h & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Derives one int per element (up to 32) and selection-sorts the results.
     */
    public int[] sortMixedIntsZ(int[] data, boolean descending) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910256729;
        int v = v1 ^ 0x36416A59;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int iv = data[i];
            v ^= v0 ^ v0;
            v0 += v2 * v;
            int t1 = (v2 | v0) ^ v0 & 0x127 ^ v + v;
            switch ((t1 ^ t1) & 3) {
                case 0: v0 ^= v * iv; break;
                case 1: v -= state + v; break;
                default: v0 -= (state ^ v) + (v0 ^ v0); break;
            }
            // The element enters v2 both directly and, through case 0, via v0.
            v2 = t1 + ((t1 ^ v0) + (v0 - iv));
            out[i] = Integer.rotateLeft(v2, 31) + v ^ v0;
        }
        for (int i=0;i<n;i++) {
            int j=i+1,m=i;
            for(;j<n;j++) m = descending ? (out[j] > out[m] ? j : m) : (out[j] < out[m] ? j : m);
            int tmp=out[i];
            out[i]=out[m];
            out[m]=tmp;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of each row into a packed long. Null rows are skipped
     * and rows may differ in length, because each row's own length is capped separately.
     */
    public long hashMatrix(int[][] matrix) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910257563;
        int v = v1 ^ 0x36416D9B;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i=0;i<rows;i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j=0;j<cols;j++) {
                // Reads the row's first 16 columns from right to left; cols - 1 - j runs from cols
                // - 1 down to 0.
                int b = matrix[i][cols-1-j];
                int t = v2 + Integer.rotateLeft(v2, b & 31);
                // Four rounds that subtract v + state from v0 and fold v's high bits into its low
                // bits.
                for (int k=0;k<4;k++) {
                    v0 -= v + state;
                    v ^= v >>> (state & 31);
                }
                int t2 = t ^ v >> (v & 31);
                v2 = t2 + ((v0 | t2) ^ v0 & 0x75) ^ (v0 ^ state);
                v = v & 0x3DC ^ (state | v) ^ (v ^ v);
            }
        }
        return (long) (Integer.rotateLeft(v2, 7) + v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
    }

    /**
     * a and b enter only through a ^ b ^ state, so the result is symmetric in them, and pairs with
     * the same XOR give the same value.
     */
    public int mixPairSum(int a, int b) {
        int v0 = a ^ b ^ state;
        int v1 = Integer.bitCount(v0) ^ 0x36416BF9;
        int t0 = 910257145 - v0 * 910257145;
        // Four passes with k from 3 down to 0; a pass either triples and negates v0 when (v0 ^ t0)
        // equals v1, or folds t0 + k into v1.
        for (int k = 3; k >= 0; k--) {
            if ((v0 ^ t0) == v1) v0 -= v0 + v0;
            else v1 ^= t0 + k - ((state | v0) ^ v0 & 0x22B);
        }
        return v0 ^ Integer.rotateLeft(t0 + (v0 * v0 - ((v0 | v1) ^ v0 & 0x2AB)) - (state ^ v1), 26) + v1;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix
     * from a 5-bit mix value, in first-seen order. The suffix depends on the running registers, so
     * the same string at two positions can land under different keys. Null strings count under an
     * empty prefix and feed a hash of 0 into the mix.
     */
    public java.util.Map<String,Integer> countStrings(String[] arr) {
        int v0 = state;
        int v1 = Integer.reverse(v0);
        int v2 = 910256881;
        int v = v1 ^ 0x36416AF1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();
        for (int i=0;i<n;i++) {
            String x = arr[i];
            int h = (x == null ? 0 : x.hashCode());
            int t = (v2 - h);
            v0 += t;
            v ^= (v2 ^ h);
            int t2 = v2 + t;
            int sh = v & 31;
            int t3 = Integer.rotateLeft(v0, sh);
            v2 = t2 - (t3 + (v0 ^ state));
            switch ((v0 ^ state) & 3) {
                case 0: v2 += v << sh; break;
                case 1: v -= v0 * v2; break;
                case 2: v2 = v2 & 0x33 ^ (v2 | v0) ^ Integer.rotateLeft(v, h & 31); break;
                case 3: v -= Integer.highestOneBit(h) ^ v2 ^ v2 - state; break;
                default: v0 ^= Integer.rotateRight(v2, h & 31) + Integer.rotateLeft(v0, v2 & 31); break;
            }
            // The suffix is 0..1f in lowercase hex, so " x " with a mix of 31 becomes "x1f" and
            // with a mix of 5 becomes "x5".
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(v2, 12) - v ^ v0) & 0x1F);
            Integer c = m.get(k);
            // A new key starts at 1; each repeat increments its count.
            int nc = (c == null ? 1 : c + 1);
            m.put(k, nc);
        }
        return m;
    }

    /**
     * Returns one mixed byte per input byte (up to 32), seeded by seed ^ state; null input returns
     * an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int v0 = seed ^ state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910257567;
        int v = v1 ^ 0x36416D9F;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i=0;i<n;i++) {
            byte b = bytes[i];
            // v0 is replaced from v each byte, and its previous value only sets the shift count.
            v0 = v >> (v0 & 31);
            int t = v2 << (v & 31);
            switch ((t ^ v0) & 3) {
                case 0: t += Integer.rotateLeft(t, v0 & 31) - (v0 + t); break;
                case 1: v2 ^= v2 + v2; break;
                case 2: t += (v2 >>> (state & 31)) + (t - v0); break;
                // A byte widens to int with sign extension, so b = -1 becomes -1 and b & 31 gives
                // 31.
                default: v2 = (t << (b & 31)) - (v2 + state) * 587; break;
            }
            v = t + (Integer.rotateRight(t, t & 31) ^ (v2 + t) * 953)
                    - (v2 - v0 ^ Integer.rotateRight(v0, v2 & 31)) + v2;
            // The narrowing cast keeps the low 8 bits, so 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(v2, 22) - v ^ v0);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when none
     * does; target also seeds the mix, so the derived values differ for each target.
     */
    public int findIndexOf(int[] data, int target) {
        int v0 = state ^ target;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910256725;
        int v = v1 ^ 0x36416A55;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i=0;i<n;i++) {
            int x = data[i];
            // - binds tighter than &, so this selects on the low two bits of v2 - v; values 2 and
            // 3 share the last branch.
            int sel = v2 - v & 3;
            if (sel == 0) {
                v0 ^= (v2 | v0) ^ v2 & 0x2DB;
            } else if (sel == 1) {
                v2 = Integer.rotateRight(v0, v & 31);
            } else {
                v2 -= state + v2;
            }
            v2 = Integer.rotateRight(v0, (v2 ^ (v2 * v2 ^ ((v0 | x) ^ v0 & 0x33E))) & 31) - (x + v0) * 781;
            v = v + v * v0 + (v2 ^ v2);
            // The scan never breaks early, so a later match overwrites pos.
            if ((Integer.rotateLeft(v2, 31) - v ^ v0) == target) pos = i;
        }
        return pos;
    }

    /**
     * Returns running sums: out[i] is the total of the packed longs for elements 0..i, wrapping on
     * overflow. For example, contributions 4 and 6 give {4, 10}.
     */
    public long[] mixToCumulative(int[] data) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910256761;
        int v = v1 ^ 0x36416A79;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i=0;i<n;i++) {
            int x = data[i];
            int t0 = (v0 ^ state + v) + ((Integer.bitCount(v2) ^ v2) - (state + v2));
            for (int k = 2; k >= 0; k--) {
                if (v + v2 <= t0) t0 -= v2 ^ v;
                else v2 -= Integer.lowestOneBit(k) ^ t0;
            }
            v0 = t0 - (t0 ^ t0);
            int t = (v0 + v0) * 595;
            // Signed comparison, so whether the branch is taken depends on the sign of the
            // top-bit-of-x XOR t as well as its size.
            if ((Integer.highestOneBit(x) ^ t) >= v) {
                v2 = t ^ t << (v & 31);
                v0 ^= Integer.rotateLeft(v, state & 31) - (state ^ v);
            } else {
                v2 = t ^ v0 << (x & 31);
            }
            acc += (long) (Integer.rotateLeft(v2, 6) ^ v0 ^ v) << 32 ^ v2 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces, closing a piece
     * when the low three bits of the mixed value are zero. Joining the pieces gives back the first
     * 64 characters, and a null input gives an empty array.
     */
    public String[] splitWords(String s) {
        int v0 = state;
        Integer.reverse(v0);
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int v2 = 910257073;
        for (int i=0;i<n;i++) {
            char c = t.charAt(i);
            for (int j=0;j<3;j++) {
                int rr = Integer.rotateRight(v2, c & 31);
                v0 = rr + state + (rr >>> (v2 & 31));
            }
            int t0 = v2 >> (state & 31);
            if (((v2 | v2) ^ v2 & 0x3B8) >= t0) {
                v2 = Integer.lowestOneBit(state) ^ v0;
            } else {
                v2 = v2 + state + ((v0 | t0) ^ v0 & 0x116);
            }
            v0 -= ((v2 | t0) ^ v2 & 0x3CA) + Integer.rotateLeft(v0, c & 31);
            sb.append(c);
            // Three clear low bits cut the piece here, so a piece can end after any character.
            if ((7 & (Integer.rotateLeft(v2, 7) + t0 ^ v0)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns one mixed int per element (up to 32) in input order, without sorting.
     */
    public int[] mixIntArray(int[] data) {
        int v0 = state;
        int v1 = Integer.reverse(v0);
        int v2 = 910257204;
        int v = v1 ^ 0x36416C34;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int x = data[i];
            int sh = x & 31;
            // Compares a rotation of v with the element as signed ints; the element's low five
            // bits also set the rotation distance.
            if (Integer.rotateRight(v, sh) < x) {
                int t = v - (v0 >>> (v0 & 31));
                v = t - ((Integer.highestOneBit(state) ^ t) + (v2 + t) * 277);
            } else {
                v0 += (v0 >>> (state & 31)) + (v2 + x) * 781;
            }
            v0 = v0 - state * v2 ^ (v2 + x ^ v << sh);
            // highestOneBit keeps only x's top set bit, and for a negative x that is the sign bit,
            // 0x80000000.
            v2 = Integer.highestOneBit(x) ^ v0;
            out[i] = Integer.rotateLeft(v2, 6) + v ^ v0;
        }
        return out;
    }

    /**
     * Derives one int per element (up to 32), then orders them with insertion sort.
     */
    public int[] insertionSortMixed(int[] data, boolean descending) {
        int v0 = state;
        int v1 = Integer.reverse(v0);
        int v2 = 910256962;
        int v = v1 ^ 0x36416B42;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int x = data[i];
            int t0 = v0 ^ ((state | v0) ^ v0 & 0x5B) - (v ^ v0);
            for (int k = 1; k >= 0; k--) {
                if (t0 >>> (state & 31) >= k) v ^= state ^ v;
                else t0 ^= t0 ^ v2;
            }
            int t1 = v2 ^ (t0 + v) * 983 - (t0 - v2);
            v2 = t1 + (Integer.reverseBytes(t1) ^ t1);
            v0 = t0 - v ^ (v2 ^ v);
            switch (v0 * v2 & 3) {
                case 0: v2 += Integer.rotateLeft(v2, v & 31) + (state ^ v0); break;
                case 1: v2 += (state | v0) ^ v0 & 0xA ^ v0 + state; break;
                case 2: v2 += v0; break;
                case 3: v0 -= (v0 - state) + (v + v); break;
                default: v0 -= (v2 - v) + v * v0; break;
            }
            out[i] = Integer.rotateLeft(v2, 21) - v ^ v0;
        }
        // Insertion sort: each key moves left past larger values (smaller when descending). For
        // example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int i=1;i<n;i++) {
            int key = out[i], j = i-1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j+1] = out[j]; j--; }
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Returns min(64, count) packed longs, with count seeding v0; a negative count gives an empty
     * list.
     */
    public java.util.List<Long> mixLongListAlt(int count) {
        int v0 = state ^ count;
        int v1 = Integer.reverse(v0);
        int v2 = 910256805;
        int v = v1 ^ 0x36416AA5;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i=0;i<n;i++) {
            int c = n-1-i;
            // Three XORs of the same v + v2 cancel in pairs, leaving v0 XORed with it once.
            for (int j=0;j<3;j++) v0 ^= v + v2;
            int t0 = v0 ^ v0 * c - (v2 + v0) * 801;
            v -= v2 + t0;
            v0 = t0 ^ Integer.rotateLeft(t0, v & 31) - (t0 ^ c) ^ c;
            v2 += v2 * v0;
            int r = 2;
            // Two passes, r = 2 then r = 1; reversing r moves its set bit into the high bits
            // before it is compared against v2.
            do {
                if ((Integer.reverse(r) ^ v2) != v2) v2 -= (Integer.reverse(v) ^ v2) + (v0 + v) * 955;
                else v0 -= state ^ v0;
            } while (--r > 0);
            long val = (long) (Integer.rotateLeft(v2, 27) - v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Returns one mixed int per element (up to 32) in input order.
     */
    public int[] mixIntArrayAlt(int[] data) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910256722;
        int v = v1 ^ 0x36416A52;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int x = data[i];
            v0 = (v ^ x) - Integer.rotateRight(v0 ^ v + x, v & 31);
            int r = 2;
            do {
                // Compares a wrapping product with 22, so large sums that overflow to negative
                // take the else branch.
                if ((v2 + r) * 61 > 22) v2 ^= (v0 | v) ^ v0 & 0x290;
                else v += ((v0 | r) ^ v0 & 0x3C2) + (v2 - v2);
            } while (--r > 0);
            v -= Integer.highestOneBit(v0) ^ v0;
            int t = Integer.reverse(x) ^ v0;
            v2 = t + Integer.rotateLeft(t, v0 & 31);
            out[i] = Integer.rotateLeft(v2, 8) + v ^ v0;
        }
        return out;
    }

    /**
     * Returns min(64, count) packed longs; the loop index i enters only through the else branch of
     * the final comparison.
     */
    public java.util.List<Long> mixLongListC(int count) {
        int v0 = state ^ count;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910257526;
        int v = v1 ^ 0x36416D76;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i=0;i<n;i++) {
            int t0 = v - (v >>> (v & 31) ^ Integer.rotateRight(v, v0 & 31));
            v = t0 ^ t0 ^ v2 * v0;
            for (int j=0;j<2;j++) {
                // Two rounds of multiply-then-subtract between v2 and v0.
                v2 *= v0;
                v0 -= (v2 | v0) ^ v2 & 0x4B ^ (Integer.highestOneBit(v) ^ v2);
            }
            int t1 = v2 & 0x3E2 ^ (v2 | v0);
            v0 ^= (v >>> (v0 & 31)) - (t1 >>> (t1 & 31));
            v2 = t1 ^ (t1 ^ state ^ t1 >>> (v0 & 31));
            if (v2 - v >= v0) {
                int t2 = v0 ^ (Integer.highestOneBit(v0) ^ v0);
                v0 = t2 ^ t2 * v - (t2 - v);
            } else {
                v2 += (state ^ v2) - v0 * i;
            }
            long val = (long) (Integer.rotateLeft(v2, 6) + v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Groups up to 32 elements, read from last to first, into buckets 0..11 held in a sorted map,
     * so keys iterate in ascending order and only buckets that were used appear.
     */
    public java.util.Map<Integer,java.util.List<Integer>> groupByBucket(int[] data) {
        int v0 = state;
        int v1 = Integer.reverse(v0);
        int v2 = 910256971;
        int v = v1 ^ 0x36416B4B;
        int n = data == null ? 0 : Math.min(data.length, 32);
        java.util.Map<Integer,java.util.List<Integer>> map = new java.util.TreeMap<>();
        for (int i=0;i<n;i++) {
            int x = data[n-1-i];
            int t0 = Integer.rotateLeft(v, x & 31);
            v -= v0 ^ Integer.reverseBytes(v) ^ t0;
            int t1 = v2 + (v - v2);
            // Operator precedence shifts the whole sum t1 + x - (t1 ^ t1) right before XORing with
            // t1 * x.
            int t3 = t1 + x - (t1 ^ t1) >>> (state & 31) ^ t1 * x;
            v2 = t1 ^ ((v | t3) ^ v & 0x2C2 ^ t3);
            v0 = t3 ^ v << (t3 & 31);
            // Clearing the sign bit keeps the remainder in 0..11.
            int bucket = ((Integer.rotateLeft(v2, 19) - v ^ v0) & 0x7fffffff) % 12;
            java.util.List<Integer> list = map.get(bucket);
            if (list == null) { list = new java.util.ArrayList<>(); map.put(bucket, list); }
            // Stores the element XORed with the current v, not the raw element, so recovering the
            // input needs the same v.
            list.add(Integer.valueOf(x ^ v));
        }
        return map;
    }

    /**
     * Mixes one int with state; value enters in several places, including its bit count and lowest
     * set bit.
     */
    public int mixIntValueAlt(int value) {
        int v0 = state ^ value;
        int v1 = Integer.reverse(v0);
        int v2 = 910256955;
        int v = v1 ^ 0x36416B3B;
        int t0 = v0 - (v0 + v0 + v * value);
        int t1 = (Integer.reverse(v) ^ t0) + (t0 ^ t0);
        // Two passes with k = 1 then 0; the second line sets v2 to highestOneBit(k), which is 1 on
        // the first pass and 0 on the second.
        for (int k = 1; k >= 0; k--) {
            t1 += Integer.bitCount(value) ^ v2 ^ v + value;
            v2 ^= Integer.highestOneBit(k) ^ v2;
        }
        int t2 = v - Integer.rotateLeft(t1, v2 & 31);
        // Wrapping comparison, not a plain sign test of value: with t1 = Integer.MIN_VALUE and
        // value = 1, t1 - 1 wraps to Integer.MAX_VALUE, so the else branch runs.
        if (t1 - value < t1) {
            int t3 = v2 - (t2 * t2 - t1 * v2);
            v2 = t3 ^ (Integer.lowestOneBit(value) ^ t3);
        } else {
            t1 -= Integer.reverse(t2) ^ v2;
        }
        return Integer.rotateLeft(((v2 | t1) ^ v2 & 0x27B) - (v2 << (t2 & 31)) ^ v2, 27) - t2 ^ t1;
    }

    /**
     * Mixes value with state through byte reversal and constant multipliers, with no dependence on
     * any other argument.
     */
    public int mixIntRoundsAlt(int value) {
        int v0 = value ^ state;
        int v1 = 0x36416CB8 ^ Integer.reverseBytes(v0);
        int t0 = Integer.highestOneBit(v1) ^ v1;
        int t1 = (v1 + t0) * 673;
        Integer.rotateLeft(v0, v0 & 31);
        int t2 = (t0 + t1) * 205 ^ t0 * t0;
        int t3 = t0 ^ (t0 ^ t2);
        Integer.rotateRight(t2, t2 & 31);
        // Three rounds that subtract bitCount(t2) ^ t2 from t2.
        for (int i2=0;i2<3;i2++) {
            t2 -= Integer.bitCount(t2) ^ t2;
        }
        return t2 ^ Integer.rotateLeft(t3, 28) + t1;
    }

    /**
     * Hashes the first 64 characters, visited from last to first, with seed ^ state as the
     * starting register; null counts as an empty string.
     */
    public int hashStringWithSeed(String s, int seed) {
        int v0 = seed ^ state;
        int v1 = Integer.reverse(v0);
        int v2 = 910256942;
        int v = v1 ^ 0x36416B2E;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i=0;i<n;i++) {
            char c = t.charAt(n-1-i);
            v0 ^= v0 - state - (v2 + c) * 801;
            // Signed test: while v is positive it is replaced by a shift of v0; otherwise v2
            // absorbs v squared and a self-shift.
            if (v >= 1) v = v0 << (v & 31);
            else v2 += v * v + (v2 << (v2 & 31));
            v -= v2 - state ^ v0 * v;
            v2 += v - v0;
            // (v + state) & 3 is always 0..3, so exactly one of the four numbered branches runs.
            int m = v + state & 3;
            if (m == 0) v -= v0 >> (v0 & 31) ^ v0 << (v2 & 31);
            else if (m == 1) v2 -= state * v2;
            else if (m == 2) v ^= v2 * v;
            else if (m == 3) v2 -= v2 - v0;
            else v += v0 >> (c & 31);
        }
        return Integer.rotateLeft(v2, 17) ^ v0 ^ v;
    }

    /**
     * Groups up to 32 elements, in input order, into buckets 0..12 held in a sorted map; the lists
     * store each element XORed with the current v.
     */
    public java.util.Map<Integer,java.util.List<Integer>> groupByBucketAlt(int[] data) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910256682;
        int v = v1 ^ 0x36416A2A;
        int n = data == null ? 0 : Math.min(data.length, 32);
        java.util.Map<Integer,java.util.List<Integer>> map = new java.util.TreeMap<>();
        for (int i=0;i<n;i++) {
            int x = data[i];
            // Four passes with k from 3 down to 0, mixing the element into v unless v2 + k equals
            // v.
            for (int k = 3; k >= 0; k--) {
                if (v2 + k != v) v ^= ((v | x) ^ v & 0x2E6) - (v0 >>> (v0 & 31));
                else v2 -= v0 - state;
            }
            v = (v0 | state) ^ v0 & 0x124;
            v2 = v2 + ((Integer.bitCount(state) ^ v) - (v2 ^ v2)) - (v0 ^ v);
            v0 ^= v >>> (state & 31);
            if ((v2 + v2) * 477 > 16) v0 ^= (v2 + x) * 967 ^ v2 * v;
            else v2 += v0 * v2;
            // The sign bit is cleared so the remainder falls in 0..12.
            int bucket = ((Integer.rotateLeft(v2, 8) + v ^ v0) & 0x7fffffff) % 13;
            java.util.List<Integer> list = map.get(bucket);
            if (list == null) { list = new java.util.ArrayList<>(); map.put(bucket, list); }
            list.add(Integer.valueOf(x ^ v));
        }
        return map;
    }

    /**
     * Folds up to the first 32 longs, visited from last to first, into a packed long using each
     * long's XORed halves.
     */
    public long mixLongFold(long[] longs) {
        int v0 = state;
        int v1 = Integer.reverse(v0);
        int v2 = 910256836;
        int v = v1 ^ 0x36416AC4;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i=0;i<n;i++) {
            long x = longs[n-1-i];
            int h = (int) (x ^ (x >>> 32));
            for (int j=0;j<4;j++) {
                int t = v2 ^ ((state | v0) ^ v0 & 0x2E9);
                v2 = t - ((v >>> (v0 & 31)) - (t >>> (t & 31)));
            }
            int t0 = v0 + (v ^ h);
            v2 = t0 - v + (v2 + t0) * 891;
            int t1 = t0 ^ t0 * h;
            // Signed comparison of v ^ state with the folded long, choosing between feeding h into
            // v and rewriting v2 from itself.
            if ((v ^ state) > h) {
                int t2 = t1 ^ v2 + h - (v2 + v2) * 25;
                v ^= (t2 >> (h & 31)) + (t2 - state);
            } else {
                v2 = (v2 | v2) ^ v2 & 0x147 ^ v2;
            }
            v0 = ((state | v) ^ v & 0x139) - h * v2;
        }
        return (long) (Integer.rotateLeft(v2, 23) - v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the mix: the value is multiplied by
     * 1..128 and divided by |x| + 1, so the divisor is at least 1. For example, 2.0 with a masked
     * mix of 3 and x = -1 gives 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] data) {
        int v0 = state;
        Integer.bitCount(v0);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int v2 = 910256764;
        for (int i=0;i<n;i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only
            // in their high bits give the same h.
            int h = (int) Double.doubleToLongBits(data[i]);
            int t0 = v2 - state;
            int r = 3;
            // Three passes that rotate v0 by t0's low five bits and XOR state + v2 into v0.
            do {
                t0 = Integer.rotateLeft(v0, t0 & 31);
                v0 ^= state + v2;
            } while (--r > 0);
            int t1 = v0 ^ (Integer.highestOneBit(v0) ^ v0);
            int t2 = t1 - (t1 + v2 + (v2 - h));
            int t3 = v2 + t2;
            int x = t0 ^ (t0 >>> (h & 31)) + t3 * 249;
            if ((t2 ^ x) >= v2) v2 = t3 * 725 + (h + t2) * 781;
            else v2 ^= (h + t2) * 797 ^ (x ^ v2);
            v0 = t2 ^ v2 - state;
            // x is converted to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // rather than staying negative. NaN and infinite inputs pass through IEEE
            // multiplication unchanged in kind.
            out[i] = data[i] * (((Integer.rotateLeft(v2, 1) + x ^ v0) & 0x7F) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state through a single four-way step chosen from the mixed value, then a
     * fixed finish.
     */
    public int mixIntSimple(int value) {
        int v0 = state ^ value;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910257106;
        int v = v1 ^ 0x36416BD2;
        // Picks from the low two bits of a byte reversal of v; values 0, 1 and 2 have their own
        // cases and 3 goes to the default.
        switch ((Integer.reverseBytes(v) ^ 0x36416BD2) & 3) {
            case 0:
                v2 = 910257106 - ((910257106 - v) - (v + 910257106));
                break;
            case 1:
                v0 ^= v + state + (state + v0) * 59;
                break;
            case 2:
                v0 += (v + value) * 287;
                break;
            default:
                v2 = 910257106 - (Integer.rotateRight(v, v0 & 31) - (910257106 + v) * 977);
                break;
        }
        int t1 = v + (v2 - v2 ^ (v0 ^ v0));
        int t2 = value ^ t1 ^ (state + v0) * 277;
        int t3 = t2 * v0;
        return Integer.rotateLeft(t2, 7) + (((v0 | v0 - t1 - t1 * v0) ^ v0 & 0xB6) + t3) ^ v0 - t3;
    }

    /**
     * Returns one mixed int per element (up to 32) in input order.
     */
    public int[] mixIntArrayB(int[] data) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910256700;
        int v = v1 ^ 0x36416A3C;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int x = data[i];
            int t0 = v2 ^ v0 - v0;
            int t1 = t0 - state + (t0 >> (v0 & 31));
            v2 = Integer.bitCount(state) ^ t1 ^ t1 * v ^ t1;
            // v0 ^ (v0 ^ v) equals v, so v0 simply takes v's value here.
            v0 ^= v0 ^ v;
            // & binds tighter than ^, so the mask applies to v0 before XORing with (v0 | v2); the
            // comparison is signed.
            if (((v0 | v2) ^ v0 & 0x1EE) > v2) {
                int t2 = v2 + Integer.rotateLeft(v0, x & 31);
                v2 = t2 ^ ((t2 | t2) ^ t2 & 0x1B5) - Integer.rotateRight(v, state & 31);
            } else {
                v0 -= v0 * v2 ^ state + v2;
            }
            v ^= state + v0;
            out[i] = Integer.rotateLeft(v2, 11) - v ^ v0;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1; target seeds
     * v0, and the loop always scans all capped elements.
     */
    public int findIndexOfAlt(int[] data, int target) {
        int v0 = state ^ target;
        int v1 = Integer.bitCount(v0);
        int v2 = 910257116;
        int v = v1 ^ 0x36416BDC;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int i=0;i<n;i++) {
            int x = data[i];
            int t1 = v ^ v2 * v + (v2 >> (state & 31));
            for (int j=0;j<2;j++) v0 += state + v2 ^ ((t1 | v2) ^ t1 & 0x33);
            int t2 = t1 ^ t1 * v2;
            // + binds tighter than &, so the whole sum is masked to a shift count of 0..31.
            v2 += v2 << (t2 + (t2 ^ v2 ^ v2 * x) & 31);
            v = (v0 + v2) * 91 + (x ^ v2);
            if ((Integer.rotateLeft(v2, 15) + v ^ v0) == target) match = i;
        }
        return match;
    }

    /**
     * Counts up to the first 32 strings under keys of the trimmed string plus a 5-bit hex suffix,
     * in first-seen order; like countStrings, equal strings at different positions can get
     * different suffixes.
     */
    public java.util.Map<String,Integer> countStringHashes(String[] arr) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910257174;
        int v = v1 ^ 0x36416C16;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();
        for (int i=0;i<n;i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());
            int t0 = v2 - (v0 - v);
            int t1 = v0 + v0 * t0;
            // Three passes, each either resetting t1 to 0 (t0 - t0 - (v ^ v)) or rebuilding t0
            // from v, j and t1.
            for (int j=0;j<3;j++) {
                if (t0 + v >= t1) t1 = t0 - t0 - (v ^ v);
                else t0 = v ^ j ^ state + t1;
            }
            v2 = t0 - ((v + h) * 987 + (Integer.lowestOneBit(h) ^ t0));
            for (int j=0;j<2;j++) v2 -= v2 - t1 + v * t1;
            v0 = t1 ^ v2 ^ ((v | v2) ^ v & 0x78);
            String k = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(v2, 9) + v ^ v0) & 0x1F);
            Integer c = m.get(k);
            int nc2 = (c == null ? 1 : c + 1);
            m.put(k, nc2);
        }
        return m;
    }

    /**
     * Returns min(64, count) packed longs, with count seeding v0 and i feeding into v on each
     * step.
     */
    public java.util.List<Long> mixLongListD(int count) {
        int v0 = state ^ count;
        int v1 = Integer.reverse(v0);
        int v2 = 910257176;
        int v = v1 ^ 0x36416C18;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i=0;i<n;i++) {
            int t0 = v0 + (state * v ^ Integer.rotateLeft(v0, v2 & 31));
            v = (Integer.reverseBytes(v) ^ t0) - (v + i);
            int t2 = v2 + ((state + v2) * 399 - (v2 + t0));
            int t3 = t0 ^ Integer.rotateRight(v, t2 & 31);
            v2 = Integer.rotateLeft(t2, state & 31);
            v0 = t3 & 0x309 ^ (t3 | v) ^ state * t3;
            long val = (long) (Integer.rotateLeft(v2, 21) - v ^ v0) << 32 ^ v2 & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first into chunks of reversed text, closing a
     * chunk when bits 1 and 2 of h are both clear.
     */
    public java.util.List<String> splitStringAlt(String input) {
        int v0 = state;
        int v1 = Integer.reverse(v0);
        int v2 = 910257139;
        int v = v1 ^ 0x36416BF3;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++) {
            char c = t.charAt(n-1-i);
            int t0 = v2 ^ (v0 + v0) * 133;
            v += v * v + (v + state) * 235;
            // (v + state) & 3 selects among four cases; case 1 subtracts t0 squared from t0.
            switch (v + state & 3) {
                case 0: v -= state + t0; break;
                case 1: t0 -= t0 * t0; break;
                case 2: t0 += Integer.rotateRight(t0, v0 & 31) - (state + t0); break;
                default: v0 += (state + v0) * 21; break;
            }
            v2 = t0 - ((v0 << (state & 31)) - ((v0 | c) ^ v0 & 0x16C));
            cur.append(c);
            int h = (Integer.rotateLeft(v2, 28) - v ^ v0);
            // h & 6 tests bits 1 and 2 together, so a chunk closes only when both are zero.
            if ((h & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one printable character (32..95) per character of the first 64, visited from last to
     * first; each input character only sets the rotation distance for v2.
     */
    public String mixStringChars(String s) {
        int v0 = state;
        int v1 = Integer.reverseBytes(v0);
        int v2 = 910257239;
        int v = v1 ^ 0x36416C57;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int t0 = v0 + ((v0 | v0) ^ v0 & 0x224);
            for (int j = 0; j < 2; j++) {
                v = Integer.rotateRight(t0, v2 & 31);
                v2 ^= (Integer.lowestOneBit(state) ^ t0) - v2 * v;
            }
            for (int j = 0; j < 4; j++) v ^= state * t0 ^ (t0 ^ state);
            int t1 = v2 + (Integer.rotateLeft(v, v & 31) ^ v - v);
            v2 = (Integer.reverseBytes(v) ^ t1) - (t0 << (t1 & 31));
            v0 = t0 ^ Integer.rotateLeft(v2, c & 31);
            // Six masked bits plus 32 keep every output character between space and '_'.
            sb.append((char) (((Integer.rotateLeft(v2, 9) + v ^ v0) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes seed, a and state into one int; seed is also used on its own afterwards, so swapping
     * seed and a can change the result.
     */
    public int hashStringChars(int seed, int a) {
        int v0 = a ^ seed ^ state;
        int v1 = Integer.reverse(v0) ^ 0x36416C87;
        int v2 = 910257287;
        int t0 = v0 - (Integer.reverseBytes(seed) ^ v1);
        int r = 3;
        // Three rounds that reset v1 from its own previous value, a constant and t0.
        do {
            v1 = (v1 + 548815744 ^ 0x36416C87) - (Integer.reverse(v2) ^ t0);
        } while (--r > 0);
        int t1 = v1 + ((Integer.lowestOneBit(seed) ^ t0) - (v2 >> (seed & 31)));
        return t0 >>> (state & 31) ^ t1 ^ (t0 ^ Integer.rotateLeft(v2, 6));
    }

    /**
     * Derives one int per element (up to 32), then orders them with insertion sort.
     */
    public int[] sortMixedIntsY(int[] data, boolean descending) {
        int v0 = state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910256745;
        int v = v1 ^ 0x36416A69;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int x = data[i];
            int t0 = v2 * v - Integer.rotateRight(v2, v0 & 31);
            for (int j=0;j<2;j++) {
                // Only when the masked value is exactly 12 does v change; otherwise t0 is rotated
                // right by state's low five bits.
                if (((v | v2) ^ v & 0x21E) == 12) v -= Integer.rotateLeft(t0, v & 31);
                else t0 = Integer.rotateRight(t0, state & 31);
            }
            v2 = (v2 + v) * 887 - v * t0;
            v0 = ((t0 | x) ^ t0 & 0x2EF) + t0;
            v += Integer.reverse(v) ^ v;
            out[i] = Integer.rotateLeft(v2, 16) + v ^ v0;
        }
        // Insertion sort, as in insertionSortMixed: each key shifts larger (or smaller) neighbours
        // right until its slot is found.
        for (int i=1;i<n;i++) {
            int key=out[i], j=i-1;
            while(j>=0 && (descending ? out[j]<key : out[j]>key)) { out[j+1]=out[j]; j--; }
            out[j+1]=key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, seeded with seed ^ state; a null string is
     * read as empty and returns the finish of the starting registers.
     */
    public int hashStringWithMix(String s, int seed) {
        int v0 = seed ^ state;
        int v1 = Integer.bitCount(v0);
        int v2 = 910256813;
        int v = v1 ^ 0x36416AAD;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i=0;i<n;i++) {
            char c = t.charAt(i);
            int t0 = v - (v - c + ((state | v0) ^ v0 & 0x29F));
            v2 ^= v0 + v2;
            // Four XORs of the same value cancel, leaving v0 unchanged by this loop.
            for (int j=0;j<4;j++) v0 ^= state ^ t0;
            v0 += t0 - state ^ (Integer.lowestOneBit(v0) ^ v0);
            for (int j=0;j<2;j++) {
                // The XOR changes v2 only when v0 squared, with wrapping, equals v2 exactly.
                if (v0 * v0 == v2) v2 ^= ((v2 | v2) ^ v2 & 0xE2) + ((v0 | j) ^ v0 & 0x1A);
            }
            v = Integer.bitCount(c) ^ v0 ^ (c ^ v2);
        }
        return Integer.rotateLeft(v2, 16) - v ^ v0;
    }

}
