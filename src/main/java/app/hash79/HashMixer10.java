/*
 * A collection of independent, deterministic mixing routines that turn ints, strings, int, long,
 * byte and double arrays, token arrays, maps and matrices into hashes, packed longs, derived
 * arrays, chunk lists, bucket counts and match indexes. Each method starts its local h0, h1 and
 * state registers from the public seed, its arguments and fixed constants. It runs them through
 * wrapping add, multiply, shift, rotate and XOR steps for each input element, then reduces or
 * packs them into the result. No method writes a field, so for equal inputs the output changes
 * only when seed is reassigned. Strings are read up to 64 characters, arrays up to 32 elements and
 * matrices up to 16 rows of 16, and a null string, array or map is handled as empty.
 */
package app.hash79;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All working values are locals, so calls do not affect one another. Several methods reread seed
 * inside their loops, so seed has to stay unchanged for the whole call to give the same result as
 * a call made with that seed fixed.
 */
public final class HashMixer10 {

    // Seed mixed into every hash.
    public int seed = 756991;

    // Fixed key assigned at construction.
    public final long key;

    public HashMixer10() {
        // This is the only constructor, and it assigns the same constant every time, so every
        // instance carries an identical key.
        key = 967264811L;
    }

    // Integer mixing function to scramble inputs.
    public int mixInt(int input) {
        int x = input ^ this.seed;
        int reversed = Integer.reverse(x);
        int h1 = 967264868;
        int state = reversed ^ 0x39a74a64;
        int s = this.seed;
        // Because + binds tighter than ^, this parses as x + ((x + s) ^ (967264868 + state)).
        int t = x + (x + s ^ 967264868 + state);
        // The unsigned shift count comes from state's low five bits. A count of 0 keeps the whole
        // constant, and a count of 31 yields 0 because the constant is positive.
        int shifted = 967264868 >>> (state & 0x1f);
        int h = t - (shifted ^ t) - (967264868 - s + (Integer.highestOneBit(967264868) ^ 0x39a74a64));
        int rounds = 2;
        // A do-while with rounds starting at 2 runs its body exactly twice, for rounds = 2 and
        // then rounds = 1. The comparison therefore rotates the constant left by 2 on the first
        // pass and by 1 on the second.
        do {
            if (Integer.rotateLeft(967264868, rounds & 0x1f) >= h) {
                h = h + 967264868 + (shifted - this.seed);
            } else {
                h = (h << 4) - (h >>> (shifted & 0x1f));
            }
        } while (--rounds > 0);
        int rot = h & 0x1f;
        // The same product is added on both passes, so h1 ends as 967264868 + 2 * (shifted + h) *
        // 969, wrapped to 32 bits.
        for (int k = 0; k < 2; k++) {
            h1 += (shifted + h) * 969;
        }
        // This parses as (h + rotateLeft(h, rot)) ^ rotateLeft(h1, 7) ^ shifted, with rot taken
        // from h's own low five bits.
        return h + Integer.rotateLeft(h, rot) ^ Integer.rotateLeft(h1, 7) ^ shifted;
    }

    // Derive a printable digest from the text.
    public String digestString(String text) {
        int reversed = Integer.reverse(seed);
        int h1 = 967265390;
        int h0 = reversed ^ 0x39a74c6e;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and the loop walks them from index ub - 1 down to 0.
        // For a 100-character text it reads index 63 first and index 0 last, and characters from
        // 64 on never affect the digest.
        int ub = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ub; i++) {
            // h0 is a polynomial hash over the reversed prefix: each step multiplies the previous
            // value by 31 and adds the next character code, wrapping on overflow.
            h0 = h0 * 31 + text.charAt(ub - 1 - i);

            int sh = h0 & 0x1f;
            int shifted = h1 >>> sh;
            // This parses as (shifted - seed) & 3, so sel lies in 0..3. Selector 2 folds a rotated
            // copy of shifted back into shifted before base is built.
            int sel = shifted - seed & 3;
            if (sel != 0 && sel != 1) {
                if (sel != 2) {
                    Integer.rotateRight(h0, sh);
                } else {
                    shifted ^= Integer.rotateRight(shifted, h1 & 0x1f);
                }
            }

            int rotated = Integer.rotateLeft(h0, seed & 0x1f);
            h1 = rotated - (h0 + rotated);

            // When h0 equals shifted, their XOR is zero and the first form is used. Otherwise base
            // mixes in h0 shifted right by shifted's low five bits.
            int base = (h0 ^ shifted) == 0 ? shifted + seed * h1 : shifted ^ (h0 >>> (shifted & 0x1f) ^ shifted - h1);

            // The mix is masked to 6 bits (0..63) and offset by 32, so every character falls in
            // 32..95, the printable ASCII range from space to underscore. For example, a masked
            // value of 33 becomes 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(h1, 18) - h0 ^ base) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Split text into pages or chunks.
    public String[] chunkCodes(String text) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265790;
        int state = bitCount ^ 0x39a74dfe;
        if (text == null) {
            text = "";
        }

        int ub = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ub; i++) {
            // Characters are taken from index ub - 1 down to 0, so "abc" is appended as c, b, a
            // and every chunk holds a reversed run.
            char ch = text.charAt(ub - 1 - i);

            for (int s = 0; s < 2; s++) {
                state ^= h0 - h0;
            }

            int t0 = h0 + ((seed ^ state) - (h0 ^ h0));
            state ^= Integer.lowestOneBit(h1) ^ state;
            int t1 = t0 ^ t0 + state;
            // Because & binds tighter than ^, this parses as t1 ^ ((h1 | t1) ^ (h1 & 0x87)).
            h0 = t1 ^ ((h1 | t1) ^ h1 & 0x87);

            for (int s = 0; s < 2; s++) {
                if (state << (state & 0x1f) != state) {
                    h1 = h0 + h0;
                } else {
                    h1 = (h1 + h1) * 875;
                }
            }
            h1 ^= Integer.bitCount(h1) ^ h1;

            sb.append(ch);

            // A chunk closes right after the current character whenever the low three bits of the
            // mixed value are zero. Since the character was appended first, each closed chunk
            // holds at least one character.
            if (((Integer.rotateLeft(h1, 20) + state ^ h0) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The tail that never reached a boundary is kept, so no character is lost. The length
        // check stops an empty trailing chunk when the last character closed one.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    // Hash an int array into running long values.
    public long[] foldIntsToLongs(int[] array) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 967265647;
        int state = reversed ^ 0x39a74d6f;
        int limit = array == null ? 0 : Math.min(array.length, 32);
        long[] out = new long[limit];

        long acc = 0L;

        for (int idx = 0; idx < limit; idx++) {
            // A fresh four-word array is built for every element, and its words are folded into h1
            // in order 0 to 3 by the loop below.
            int[] k = new int[4];
            int x = array[idx];

            h1 ^= h1 + h0 - (state + state) * 805;
            int rotated = Integer.rotateLeft(h0, seed & 0x1f);
            int t = rotated + ((rotated ^ x) + (state + x) * 987);
            h0 = t + (state >>> (t & 0x1f));
            k[0] = h0 ^ h0;
            k[1] = h1 >> (h0 & 0x1f);
            k[2] = seed ^ h1;
            k[3] = state - x;

            for (int j = 0; j < 4; j++) {
                h1 ^= Integer.bitCount(k[j]) ^ h1 ^ k[j] * h1;
            }

            // Two 32-bit words are packed into one long. The high half is the mixed int cast to
            // long and shifted left 32. The low half is h1 masked with 0xffffffffL, which stops a
            // negative h1 from sign-extending into the high half. For h1 = -1 the low half is
            // 0x00000000ffffffff, not all ones.
            acc ^= (long) (Integer.rotateLeft(h1, 20) - state ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[idx] = acc;
        }

        return out;
    }

    // Split text into hash-driven chunks.
    public List<String> splitMarkers(String text) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265281;
        int state = bitCount ^ 0x39a74c01;
        if (text == null) {
            text = "";
        }

        int ub = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ub; i++) {
            char ch = text.charAt(ub - 1 - i);
            // The selector is h0 rotated by its own low five bits, masked to 0..3. Selectors 2 and
            // 3 multiply h0 by state + 1 in wrapping arithmetic, and selector 0 XORs the product
            // h0 * h1 into h1.
            int sel = Integer.rotateLeft(h0, h0 & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h0 += state * h0;
                } else {
                    h0 ^= h1 - h1;
                }
            } else {
                h1 ^= h0 * h1;
            }

            int t = h1 + Integer.rotateRight(state, h1 & 0x1f);
            int scaled = seed * t;
            int sh = state & 0x1f;
            h0 = h0 + (scaled + Integer.rotateLeft(t, sh)) ^ ((seed | state) ^ state & 0x396);
            // The character enters h1 here, so boundary positions depend on the text as well as on
            // seed. Precedence gives t ^ ((state + ch) ^ (h0 >>> sh)).
            h1 = t ^ (state + ch ^ h0 >>> sh);

            sb.append(ch);

            if (((Integer.rotateLeft(h1, 5) ^ h0 ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    // Combine multiple values into one hash.
    public long foldLongs(long[] values) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 967264857;
        int state = reversed ^ 0x39a74a59;
        int ub = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < ub; i++) {
            long x = values[ub - 1 - i];

            for (int s = 0; s < 1; s++) {
                h0 += Integer.highestOneBit(state) ^ h0;
                state += (state + state) * 69;
            }

            int seedNow = seed;
            // (int) (x ^ x >>> 32) folds both halves of the long into 32 bits, so a change in
            // either half reaches h0. For x = 0x0000000100000002 the fold is 2 ^ 1 = 3.
            h0 ^= (state + seedNow) * 993 ^ (int) (x ^ x >>> 32);
            state += (seedNow + h0) * 917;
            Integer.rotateRight(h1, h0 & 0x1f);
            for (int s = 0; s < 3; s++) h1 += seed + state;
            h1 ^= (h1 | state) ^ h1 & 0x50;
        }

        // This uses the same packing as foldIntsToLongs: the mixed int forms the high 32 bits, and
        // h1 masked to unsigned forms the low 32 bits.
        return (long) (Integer.rotateLeft(h1, 24) ^ h0 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    // Generate many values from a single input.
    public List<Long> expandToLongs(int x) {
        int h0 = seed ^ x;
        int reversed = Integer.reverse(h0);
        int h1 = 967264938;
        int state = reversed ^ 0x39a74aaa;

        List<Long> out = new ArrayList<>();
        int ub = Math.min(64, Math.max(0, x));
        for (int i = 0; i < ub; i++) {
            int t = h0 ^ state * h0 - (Integer.lowestOneBit(h1) ^ state);
            // The shift count is seed & 0x1f, which stays fixed for the whole call while seed is
            // unchanged.
            state += t << (seed & 0x1f);

            for (int s = 0; s < 2; s++) {
                int seedNow = seed;
                h1 -= state + seedNow - Integer.rotateLeft(t, seedNow & 0x1f);
                state = Integer.rotateLeft(h1, state & 0x1f) - (t + h1) * 887;
            }
            h0 = t - (state - seed);

            out.add(Long.valueOf((long) (Integer.rotateLeft(h1, 19) + state ^ h0) << 32 ^ h1 & 0xffffffffL));
        }
        return out;
    }

    // Hash an int array into many long values.
    public long[] rollIntsToLongs(int[] arr) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265269;
        int state = reversed ^ 0x39a74bf5;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];

        long acc = 0L;

        for (int idx = 0; idx < limit; idx++) {
            int x = arr[idx];
            // sel is state rotated right by h0's low five bits, masked to 0..3. Only selectors 2
            // and 3 assign a new state here.
            int sel = Integer.rotateRight(state, h0 & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= h1 + h0 - seed * h0;
                } else {
                    Integer.rotateLeft(h1, seed & 0x1f);
                }
            } else {
                Integer.rotateRight(state, seed & 0x1f);
            }

            int ta = h0 * state;
            int tb = state - ((h0 + h0) * 833 + (h0 << (x & 0x1f)));
            // Because & binds tighter than ^, this parses as ta ^ ((ta | ta) ^ (ta & 0xd5)).
            int tc = ta ^ ((ta | ta) ^ ta & 0xd5);

            // Four rounds run with s counting down from 4 to 1. Each round's h0 feeds the next
            // round's t.
            for (int s = 4; s > 0; s--) {
                int t = h0 + tc * tc;
                h0 = t ^ tc - seed + (tb >>> (t & 0x1f));
            }
            h1 = tb - tc;
            state = (h1 ^ h1) - (h0 >> (h1 & 0x1f));

            acc ^= (long) (Integer.rotateLeft(h1, 10) - state ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[idx] = acc;
        }

        return out;
    }

    // Hash text with an extra seed.
    public int seededStringHash(String S, int rr) {
        int h0 = rr ^ seed;
        // Only the bit count of h0 seeds state, so the starting state can take just 33 values, one
        // for each count from 0 to 32.
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265579;
        int state = bitCount ^ 0x39a74d2b;
        if (S == null) {
            S = "";
        }
        int ub = Math.min(S.length(), 64);

        for (int i = 0; i < ub; i++) {
            char ch = S.charAt(i);
            // Because & binds tighter than ^, this parses as state ^ ((h1 | state) ^ (h1 &
            // 0x2f6)).
            int t = state ^ ((h1 | state) ^ h1 & 0x2f6);
            int u = h0 - ((seed + h1) * 185 ^ ((t | h1) ^ t & 0x301));
            // lowestOneBit keeps only the lowest set bit of the character code. For example, 'a'
            // (0x61) gives 1 and '@' (0x40) gives 64.
            h1 -= Integer.lowestOneBit(ch) ^ u;
            state = t - Integer.rotateLeft(u, seed & 0x1f);
            h0 = u ^ ((seed | u) ^ u & 0x340) - (Integer.bitCount(ch) ^ h1);

            int sel = (h0 ^ h0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= h0 * state + Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state -= (state ^ h0) - (h1 + h0) * 93;
                }
            } else {
                h0 += h1 - h0;
            }
        }

        // Because + binds tighter than ^, this parses as (rotateLeft(h1, 29) + state) ^ h0.
        return Integer.rotateLeft(h1, 29) + state ^ h0;
    }

    // Hash an int array into running long values, accumulated by subtraction.
    public long[] subtractIntsToLongs(int[] in) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265196;
        int state = reversed ^ 0x39a74bac;
        int ub = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[ub];

        long acc = 0L;

        for (int i = 0; i < ub; i++) {
            int x = in[i];

            int t = h0 - Integer.rotateRight(state, state & 0x1f);

            for (int s = 1; s > 0; s--) {
                // h1 + state == state holds exactly when h1 is zero in wrapping arithmetic, so the
                // first branch only replaces a zero h1.
                if (h1 + state == state) {
                    h1 = t - seed;
                } else {
                    h1 ^= (h1 + t) * 347;
                }
            }
            int u = t - ((state | h1) ^ state & 0x1c);
            h0 = u - (state - x ^ u - u);

            // The packing is the same as in foldIntsToLongs. Here the word is subtracted from acc
            // instead of XORed into it.
            acc -= (long) (Integer.rotateLeft(h1, 8) ^ h0 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    // Fold a long array into one hash.
    public long finishLongs(long[] in) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265086;
        int state = reversed ^ 0x39a74b3e;

        int ub = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < ub; i++) {
            long x = in[ub - 1 - i];

            // XOR with the upper half folds both halves into one int. For x = 0x0000000100000002
            // this gives 3.
            int lo = (int) (x ^ x >>> 32);

            int shifted = h1 << (h0 & 0x1f);
            Integer.bitCount(shifted);
            int t = shifted + ((shifted + lo) * 567 + Integer.rotateRight(state, lo & 0x1f));
            // The signed shift by seed & 0x1f copies t's sign bit into the vacated high bits
            // before the XOR with (lo + state) * 109.
            h0 = t >> (seed & 0x1f) ^ (lo + state) * 109;
            // t + (t + t) * 101 equals t * 203 in wrapping arithmetic.
            h1 = t + (t + t) * 101;
        }

        return (long) (Integer.rotateLeft(h1, 8) ^ h0 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    // Count repeated tokens in an array.
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265113;
        int state = reversed ^ 0x39a74b59;

        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String t = tokens[i];
            // The hash of the untrimmed token feeds the mix. " a" and "a" therefore share the base
            // text "a" in the key but can get different tags.
            int th = t == null ? 0 : t.hashCode();

            int seedNow = seed;
            // sel = (state * seed) & 3. Selector 0 rebuilds state from h1, 1 folds h0 and seed
            // into state, 3 adds h1 shifted by the token hash's low five bits, and 2 leaves the
            // registers as they are.
            int sel = state * seedNow & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h1 += h1 << (th & 0x1f);
                    }
                } else {
                    state = h0 ^ seedNow ^ state;
                }
            } else {
                state = seedNow * h1;
            }
            h0 = ((state ^ th) - state * state ^ (Integer.lowestOneBit(state) ^ h1)) + (h1 - state);

            String orig = tokens[i];
            // toHexString does not pad, so tag 5 is written "5" and tag 26 is written "1a". Token
            // " x " with tag 26 therefore becomes the key "x1a".
            String tokenKey = (orig == null ? "" : orig.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 5) + state ^ h0) & 0x1f);

            // LinkedHashMap keeps keys in the order they first appear. A key seen again has its
            // stored count raised by one.
            Integer prev = counts.get(tokenKey);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tokenKey, count);
        }

        return counts;
    }

    // Find the last index whose derived value equals the target.
    public int lastMatchIndex(int[] arr, int targetIndex) {
        int h0 = seed ^ targetIndex;
        int reversed = Integer.reverse(h0);
        int h1 = 967265667;
        int state = reversed ^ 0x39a74d83;

        int ub = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < ub; i++) {
            int x = arr[i];

            int t = h0 ^ (Integer.bitCount(h1) ^ state);
            int u = h1 ^ (Integer.bitCount(h1) ^ t) - ((t | x) ^ t & 0xa3);

            for (int s = 1; s >= 0; s--) {
                // (state + u) * 71 wraps, so the comparison is made on the wrapped signed value.
                if ((state + u) * 71 >= t) {
                    state ^= seed * state;
                } else {
                    state += (t + s) * 931 - state * u;
                }
            }

            for (int s = 0; s < 4; s++) {
                int seedNow = seed;
                // With a positive seed this test fails only when u + seed overflows, that is when
                // u > Integer.MAX_VALUE - seed.
                if (u + seedNow >= u) {
                    u = state - t;
                } else {
                    u -= seedNow ^ u;
                }
            }
            h1 = u ^ (seed ^ t);
            state ^= (h1 | t) ^ h1 & 0xd8;
            h0 = t ^ (x ^ h1) - t * t;

            // The mixed value is compared with targetIndex itself, which also seeded h0 at the
            // start.
            if ((Integer.rotateLeft(h1, 20) ^ h0 ^ state) == targetIndex) {
                result = i;
            }
        }

        return result;
    }

    // Mix all values in a matrix into a hash.
    public long hashMatrix(int[][] m) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265750;
        int state = bitCount ^ 0x39a74dd6;

        int limit = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cap = Math.min(row.length, 16);
            for (int c = 0; c < cap; c++) {
                // Each row is read from its last kept column back to column 0. For a row of 20
                // entries cap is 16, so columns 15 down to 0 are read.
                int x = m[r][cap - 1 - c];

                Integer.rotateRight(state, state & 0x1f);
                for (int k = 0; k < 3; k++) {
                    h1 -= h0 - h0 - (h0 >> (seed & 0x1f));
                }
                int seedNow = seed;
                int t = h1 * h1 ^ state - seedNow;
                // h0 is shifted right with sign by x's low five bits, so x also steers how much of
                // h0 survives.
                h0 -= (h0 >> (x & 0x1f)) + (seedNow ^ t);
                h1 = (t >>> (h0 & 0x1f)) - (x + h0);
                // Because & binds tighter than ^, this parses as state -= (h1 | state) ^ (h1 &
                // 0x20b).
                state -= (h1 | state) ^ h1 & 0x20b;
            }
        }

        return (long) (Integer.rotateLeft(h1, 31) - state ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    // Mix one integer with fixed noise.
    public int scrambleInt(int x) {
        int h0 = seed ^ x;
        int state = Integer.reverse(h0) ^ 0x39a74a47;
        int acc = state + (h0 + state) * 493;

        int r1 = 967264839 >>> (x & 0x1f) ^ Integer.rotateRight(h0, h0 & 0x1f);
        Integer.rotateLeft(r1, r1 & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each pass adds the bit-reversed acc, so every pass depends on the result of the one
            // before it.
            acc += ((h0 | r1) ^ h0 & 0x16e) + (Integer.reverse(acc) ^ h0);
        }

        int r2 = h0 - (h0 ^ acc);
        // i runs 2, 1, 0, and the r1 from the last pass (i = 0) is the one the return uses.
        for (int i = 2; i >= 0; i--) {
            r1 = r2 >> (acc & 0x1f);
            r2 ^= r2 - i + Integer.rotateLeft(acc, r1 & 0x1f);
        }

        // This parses as (rotateLeft(r1, 29) - acc) ^ r2.
        return Integer.rotateLeft(r1, 29) - acc ^ r2;
    }

    // Hash an int array into running long values.
    public long[] accumulateLongs(int[] vals) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 967265033;
        int state = reversed ^ 0x39a74b09;

        int ub = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[ub];
        long acc = 0L;

        for (int i = 0; i < ub; i++) {
            int x = vals[i];

            for (int s = 4; s > 0; s--) {
                // The test compares h1, rotated by its own low five bits, with state. Most passes
                // take the first branch unless the two happen to be equal.
                if (Integer.rotateRight(h1, h1 & 0x1f) != state) {
                    h0 += state ^ h1;
                } else {
                    state -= (h1 | s) ^ h1 & 0xd9;
                }
            }

            state = (state + state) * 357 - (h0 ^ x);
            // x enters twice here: earlier through h0 ^ x, and now as the rotation count x & 0x1f.
            h1 = h1 - (state + state) - Integer.rotateLeft(state, x & 0x1f);

            for (int s = 0; s < 3; s++) {
                // h1 is reassigned on each pass, so only the value of seed + h0 from the last of
                // the three passes survives.
                h1 = seed + h0;
                h0 -= (h0 ^ h0) - (h0 + state);
            }
            acc -= (long) (Integer.rotateLeft(h1, 20) ^ h0 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Count values in fixed buckets.
    public int[] bucketCounts(String name) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265529;
        int state = bitCount ^ 0x39a74cf9;
        if (name == null) {
            name = "";
        }

        int ub = Math.min(name.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < ub; i++) {
            char ch = name.charAt(i);

            for (int s = 1; s > 0; s--) {
                int t = state - (h0 - h0 + (state + h1) * 615);
                state = t + ((Integer.reverseBytes(t) ^ h1) - Integer.rotateRight(h0, h0 & 0x1f));
            }

            int ta = h0 + (((h1 | ch) ^ h1 & 0x183) - (Integer.bitCount(h1) ^ h0));
            for (int s = 3; s > 0; s--) {
                ta ^= ta + ta ^ ta >>> (h1 & 0x1f);
                state ^= state * seed;
            }

            int tb = h1 - (h1 >>> (ch & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f));
            int tc = ta * tb ^ state - tb;
            h1 = tb + tc * state;
            int d = h1 - ch;
            h0 = tc + (d + d);

            // Clearing the sign bit keeps the remainder in 0..2. A mixed value of -5 masks to
            // 2147483643, which is divisible by 3, so it goes to bucket 0.
            int b = ((Integer.rotateLeft(h1, 14) ^ h0 ^ state) & 0x7fffffff) % 3;
            // The weight is (state & 3) + 1, so a character adds 1, 2, 3 or 4 to its bucket.
            buckets[b] += (state & 3) + 1;
        }

        return buckets;
    }

    // Derive one byte per input byte from a running hash.
    public byte[] xorBytes(byte[] bytes, int idx) {
        int h0 = idx ^ seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265374;
        int state = reversed ^ 0x39a74c5e;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];

            int[] k = new int[3];
            int seedNow = seed;
            k[0] = state - seedNow;
            k[1] = h1 - h1;
            k[2] = Integer.highestOneBit(seedNow) ^ state;
            for (int s = 0; s < 3; s++) {
                h0 = Integer.rotateRight(h0, k[s] & 0x1f);
            }

            int t = h1 - (Integer.reverse(h1) ^ h1);
            int rot = h0 & 0x1f;
            int u = t - Integer.rotateRight(h0, rot);
            // The byte is sign-extended when added, so 0xff adds -1 and 0x7f adds 127.
            state += u + b;
            h1 = u + Integer.rotateRight(u, rot);
            h0 += state - b;

            for (int s = 0; s < 3; s++) {
                // (state + s) * 729 wraps, so this compares signed wrapped values.
                if ((state + s) * 729 < state) {
                    h1 -= h1 ^ state;
                } else {
                    h0 ^= (seed ^ state) + (h1 + s);
                }
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h1, 12) - state ^ h0);
        }
        return out;
    }

    // Hash ints and keep long results.
    public long[] hashIntsAsLongs(int[] ints) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967264855;
        int state = bitCount ^ 0x39a74a57;

        int ub = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[ub];
        long acc = 0L;

        for (int i = 0; i < ub; i++) {
            int x = ints[i];

            h1 -= h0 << (seed & 0x1f) ^ (state ^ h0);
            // s takes 3, 2, 1, so h1 loses 3, 2 and 1 times each new state in turn.
            for (int s = 3; s > 0; s--) {
                int t = (h1 | x) ^ h1 & 0x6f;
                state = Integer.rotateLeft(h0, state & 0x1f) + t;
                h1 -= state * s;
            }

            int[] k = new int[3];
            int t = h0 - ((h0 << (seed & 0x1f)) + (h0 + x) * 15);
            k[0] = t * h1;
            k[1] = Integer.lowestOneBit(x) ^ t;
            int rot = x & 0x1f;
            k[2] = Integer.rotateLeft(t, rot);
            for (int s = 0; s < 3; s++) {
                h1 -= k[s] ^ h1;
            }
            int u = t ^ (h1 >>> rot) - (x + h1) * 591;
            h0 = u + ((h1 >> (state & 0x1f)) + (seed ^ u));

            // The packing is the same as in foldIntsToLongs, with a rotate of 23 for the high
            // word.
            acc ^= (long) (Integer.rotateLeft(h1, 23) ^ h0 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Mix one int and return an int.
    public int twistInt(int x) {
        int h0 = seed ^ x;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265562;
        int state = reversed ^ 0x39a74d1a;

        for (int i = 3; i > 0; i--) {
            int t = state - Integer.rotateRight(state, state & 0x1f);
            state = t - (h0 - t - ((h0 | i) ^ h0 & 0x2e2));
        }
        int u = state + (967265562 - state);

        for (int i = 0; i < 4; i++) {
            h0 -= (h0 + x) * 837 + h1 * h1;
            h1 ^= (h1 ^ u) - (h1 - u);
        }

        int seedNow = seed;
        int v = h1 ^ (u << (seedNow & 0x1f) ^ u - seedNow);
        int w = v - (((v | u) ^ v & 0x280) + seedNow * h0);
        // This parses as (w - x) ^ (((h0 ^ (reverseBytes(x) ^ h0)) + seed) * 437) ^ (rotateLeft(w,
        // 21) - u).
        return w - x ^ ((h0 ^ (Integer.reverseBytes(x) ^ h0)) + seed) * 437 ^ Integer.rotateLeft(w, 21) - u;
    }

    // Split text into hash-driven pieces.
    public String[] splitWords(String text) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265342;
        int state = reversed ^ 0x39a74c3e;
        if (text == null) {
            text = "";
        }

        int ub = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ub; i++) {
            char ch = text.charAt(i);

            int t = state + (Integer.lowestOneBit(h1) ^ state);
            int u = h0 - ((seed + h0) * 985 - (t << (h0 & 0x1f)));
            // (h1 + u) * 27 wraps and is compared with the character code, which lies in 0..65535.
            if ((h1 + u) * 27 < ch) {
                int v = u ^ (Integer.reverse(t) ^ u ^ u - u);
                h1 += (v >>> (h1 & 0x1f)) - (t - v);
            } else {
                t -= h1 + t - (h1 - t);
            }

            h0 = Integer.rotateRight(h1, t & 0x1f) + (Integer.reverse(seed) ^ h1);
            state = h1 >>> (h1 & 0x1f);

            sb.append(ch);
            // A piece closes after the current character when the low three bits of
            // (rotateLeft(h1, 30) - state) ^ h0 are zero.
            if (((Integer.rotateLeft(h1, 30) - state ^ h0) & 7) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[words.size()]);
    }

    // Mix an int and a string into one hash.
    public int mixStringInt(String s, int w) {
        int h0 = w ^ seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265721;
        int state = bitCount ^ 0x39a74db9;
        if (s == null) {
            s = "";
        }

        int ub = Math.min(s.length(), 64);
        for (int i = 0; i < ub; i++) {
            char ch = s.charAt(i);

            int t = h1 - Integer.rotateRight(state, ch & 0x1f);
            for (int s2 = 3; s2 > 0; s2--) {
                // s2 takes 3, 2, 1, and the wrapped product is compared with it.
                if ((h0 + t) * 803 >= s2) {
                    // Because & binds tighter than ^, this parses as (state & 0x351) ^ (state |
                    // ch).
                    state = state & 0x351 ^ (state | ch);
                } else {
                    t += (t >>> (h0 & 0x1f)) + ((seed | t) ^ t & 0x2cc);
                }
            }

            int[] k = new int[2];
            h0 += t ^ h0;
            h1 = t ^ (state ^ state ^ h0 - t);
            k[0] = Integer.reverseBytes(state) ^ h0;
            k[1] = h0 ^ h1;
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateLeft(state, k[j] & 0x1f);
            }
        }

        // This parses as (rotateLeft(h1, 14) + state) ^ h0.
        return Integer.rotateLeft(h1, 14) + state ^ h0;
    }

    // Mix two integers into one hash.
    public int combinePair(int a, int b) {
        int h0 = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265001;
        int state = reversed ^ 0x39a74ae9;

        int k = h0 ^ (h0 + h0) * 779;

        for (int s = 4; s > 0; s--) {
            // Because & binds tighter than ^, the test is ((state | s) ^ (state & 0x236)) < s on
            // signed values.
            if (((state | s) ^ state & 0x236) < s) {
                h1 += h1 * a ^ (seed + h1) * 263;
            } else {
                k += k ^ k;
            }
        }

        int r3 = h1 - seed;

        // This parses as k ^ (rotateLeft(h1, 19) + r3).
        return k ^ Integer.rotateLeft(h1, 19) + r3;
    }

    // Group numbers into buckets by their hash.
    public Map<Integer, List<Integer>> groupByHash(int[] nums) {
        int h0 = seed;
        int reversed = Integer.reverse(h0);
        int h1 = 967265437;
        int state = reversed ^ 0x39a74c9d;

        int ub = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < ub; i++) {
            // Numbers are visited from the last of the first 32 down to the first, so each
            // bucket's list holds its values in reverse input order.
            int x = nums[ub - 1 - i];

            int t = h0 ^ (h1 + state) * 971;
            int u = h1 - ((t | x) ^ t & 0x189);
            h1 = u + (u - t + (state ^ u));

            for (int k = 0; k < 3; k++) {
                t = t + t - (h1 - seed);
            }
            h0 = state - t;
            state ^= (Integer.bitCount(h1) ^ h0) + ((h0 | h1) ^ h0 & 0x293);

            for (int k = 4; k > 0; k--) {
                h1 = Integer.rotateRight(h0, seed & 0x1f) - (state >> (h0 & 0x1f)) ^ (h0 ^ h0) + (state - state);
            }

            // Masking off the sign bit makes % 11 return 0..10.
            int bucket = ((Integer.rotateLeft(h1, 5) + state ^ h0) & 0x7fffffff) % 11;
            List<Integer> lst = g.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(bucket, lst);
            }
            lst.add(Integer.valueOf(x ^ state));
        }
        return g;
    }

    // Scale doubles by hash-derived factors.
    public double[] scaleDoubles(double[] in) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265303;
        int state = reversed ^ 0x39a74c17;

        int ub = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[ub];

        for (int i = 0; i < ub; i++) {
            double d = in[i];

            // Casting the long bit pattern to int keeps its low 32 bits, which are zero for
            // doubles such as 1.0 and 0.5.
            int ta = (int) Double.doubleToLongBits(d);

            int seedNow = seed;
            state -= h1 ^ seedNow;
            int t = h0 ^ (h0 >>> (seedNow & 0x1f) ^ h1 - h1);
            for (int s = 2; s > 0; s--) {
                h0 = t ^ ta;
                state -= h0;
                h1 -= t + t ^ (state + state) * 899;
            }
            int rot = state & 0x1f;
            Integer.rotateRight(state, rot);
            Integer.rotateRight(state, rot);
            for (int s = 0; s < 3; s++) {
                h0 ^= h0 ^ state ^ seed + h1;
            }

            // The factor is (m + 1) / (|state| + 1) with m in 0..127, so the numerator is 1 to 128
            // and the denominator is at least 1. Casting state to double before abs turns
            // Integer.MIN_VALUE into 2147483648.0. NaN stays NaN and zero stays zero.
            out[i] = d * (((Integer.rotateLeft(h1, 15) - state ^ h0) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    // Hash a string and chain the result.
    public int chainStringHash(String s, int z) {
        int h0 = z ^ seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265367;
        int state = reversed ^ 0x39a74c57;
        if (s == null) {
            s = "";
        }

        int ub = Math.min(s.length(), 64);
        for (int i = 0; i < ub; i++) {
            char ch = s.charAt(i);

            // This parses as (h1 * ch) ^ (state - seed).
            h1 = h1 * ch ^ state - seed;
            Integer.rotateRight(h0, state & 0x1f);
            h0 = h1 << (ch & 0x1f);
            state = h1 + ch ^ h1 * ch;
            int seedNow = seed;
            // The selector is ((h0 | seed) ^ (h0 & 0x20c)) & 3, in 0..3. Selector 0 adds to h0,
            // selectors 1 and 3 subtract p ^ q from h0, and selector 2 updates h1 only.
            int sel = ((h0 | seedNow) ^ h0 & 0x20c) & 3;

            if (sel != 0) {
                int p;
                int q;
                if (sel != 1) {
                    if (sel == 2) {
                        h1 -= Integer.reverseBytes(state) ^ h1;
                        // continue moves on to the next character, skipping the h0 update below.
                        continue;
                    }
                    if (sel != 3) {
                        h1 += (state | h1) ^ state & 0x303 ^ (Integer.reverseBytes(state) ^ h1);
                        continue;
                    }
                    p = ch | state;
                    q = state & 0x204;
                } else {
                    p = state * state;
                    q = (seedNow + h1) * 937;
                }
                h0 -= p ^ q;
            } else {
                h0 += h0 - state ^ ((seedNow | h1) ^ h1 & 0x1ee);
            }
        }
        // This parses as (rotateLeft(h1, 5) + state) ^ h0.
        return Integer.rotateLeft(h1, 5) + state ^ h0;
    }

    // Combine two integers into one hash.
    public int mixPair(int a, int b) {
        int h0 = b ^ a ^ seed;
        int state = Integer.bitCount(h0) ^ 0x39a74c92;

        int h1;
        if ((967265426 + h0) * 289 != state) {
            h1 = h0 ^ (h0 + h0) * 873;
            state += h1 >>> (a & 0x1f);
        } else {
            h1 = h0 ^ (h0 >>> 18) - (967265426 - state);
        }

        // The outer subtractions cancel, so t equals h1 + (967265426 << (state & 0x1f)) in
        // wrapping arithmetic.
        int t = 967265426 - (967265426 - h1 - (967265426 << (state & 0x1f)));
        Integer.rotateRight(h1, a & 0x1f);
        int u = seed + h1;

        // This parses as u ^ ((h1 + (u * t - (t >>> (t & 0x1f)))) ^ rotateLeft(t, 23)).
        return u ^ (h1 + (u * t - (t >>> (t & 0x1f))) ^ Integer.rotateLeft(t, 23));
    }

    // Group numbers into four buckets by their hash.
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265512;
        int state = bitCount ^ 0x39a74ce8;

        int ub = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();

        for (int i = 0; i < ub; i++) {
            int x = nums[i];

            int t = h0 + (h0 + x - (h1 - (h1 - seed) ^ x));
            int u = t - t * state;
            h1 = Integer.highestOneBit(u) ^ u;

            // This parses as (seed + state) & 3.
            int sel = seed + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h1 ^= (h1 + state) * 451 ^ (state ^ state);
                } else {
                    u ^= state - state;
                }
            } else {
                h1 -= state * u - (h1 >>> (h1 & 0x1f));
            }

            for (int k = 3; k >= 0; k--) {
                // rotateRight(u, n) equals u when n is 0 or when u is 0 or -1, and in those cases
                // the second branch runs.
                if (Integer.rotateRight(u, state & 0x1f) != u) {
                    state -= u * state ^ h1 * state;
                } else {
                    h1 += Integer.bitCount(k) ^ u;
                }
            }

            h0 = u ^ ((u | u) ^ u & 0xf9);
            // Masking off the sign bit keeps % 4 in 0..3.
            int bucket = ((Integer.rotateLeft(h1, 20) - state ^ h0) & 0x7fffffff) % 4;
            List<Integer> lst = g.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                g.put(bucket, lst);
            }
            lst.add(Integer.valueOf(x ^ state));
        }
        return g;
    }

    // Hash a string with a number.
    public int stringSeedMix(String s, int n) {
        int h0 = n ^ seed;
        int h1 = Integer.reverseBytes(h0) ^ 0x39a74ac7;
        if (s == null) {
            s = "";
        }

        int ub = Math.min(s.length(), 64);

        for (int i = 0; i < ub; i++) {
            char ch = s.charAt(ub - 1 - i);

            for (int k = 2; k >= 0; k--) {
                Integer.reverse(seed);
                Integer.highestOneBit(k);
            }
            // highestOneBit keeps the top set bit of the character code, for example 64 for 'a'
            // (97), before the XOR and the mask to a rotate count.
            h0 = Integer.rotateLeft(h1, 0x1f & (Integer.highestOneBit(ch) ^ 0x39a74ac7)) - (seed + h1);
            h1 = h1 - (h1 * h1 + 7556757) - ((ch | 0x39a74ac7) ^ 0x2c5);
            for (int k = 3; k > 0; k--) {
                // h1 + 967264967 wraps before it is compared with 22.
                if (h1 + 967264967 > 22) {
                    h1 += Integer.highestOneBit(967264967) ^ 0x39a74ac7;
                } else {
                    h0 = (h0 + h1) * 369;
                }
            }
        }

        return Integer.rotateLeft(967264967, 31) + h1 ^ h0;
    }

    // Find the last index whose derived value equals the target.
    public int lastMatchIndexXor(int[] arr, int targetIndex) {
        int h0 = seed ^ targetIndex;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265428;
        int state = reversed ^ 0x39a74c94;

        int ub = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < ub; i++) {
            int x = arr[i];

            int seedNow = seed;
            h1 ^= Integer.bitCount(seedNow) ^ state ^ (state + seedNow) * 661;
            int rot = state & 0x1f;
            // The left shift by state's low five bits drops that many high bits of h0.
            h0 <<= rot;
            state -= state >>> rot ^ (Integer.highestOneBit(state) ^ h0);

            for (int s = 2; s > 0; s--) {
                if (Integer.rotateRight(h0, h0 & 0x1f) <= s) {
                    h0 -= state + h1;
                } else {
                    h1 += (state + state) * 189;
                }
            }

            // A later match overwrites res, so the last matching index wins.
            if ((Integer.rotateLeft(h1, 20) ^ h0 ^ state) == targetIndex) res = i;
        }

        return res;
    }

    // Derive a scrambled byte array from the input bytes.
    public byte[] scrambleBytes(byte[] in, int n) {
        int h0 = n ^ seed;
        int reversed = Integer.reverse(h0);
        int h1 = 967264838;
        int state = reversed ^ 0x39a74a46;

        int ub = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[ub];

        for (int i = 0; i < ub; i++) {
            byte b = in[i];

            state ^= state * state - ((h1 | h1) ^ h1 & 0x34e);

            for (int s = 0; s < 3; s++) {
                // h0 * h0 wraps and can be negative, so the test is on signed wrapped values.
                if (h0 * h0 <= state) {
                    // b is sign-extended, so a byte of 0x80 subtracts as -128 and therefore adds
                    // 128 through h1 - b.
                    state += (h1 + state) * 151 + (h1 - b);
                } else {
                    h0 += Integer.rotateLeft(h0, h0 & 0x1f) - h1 * s;
                }
            }

            h1 = h1 + (h1 * state - ((h0 | h1) ^ h0 & 0x26e)) ^ state * state - Integer.rotateLeft(h0, state & 0x1f);

            // The cast keeps the low 8 bits of rotateLeft(h1, 4) ^ h0 ^ state.
            out[i] = (byte) (Integer.rotateLeft(h1, 4) ^ h0 ^ state);
        }
        return out;
    }

    // Count token hashes in a Map.
    public Map<String, Integer> countTokenHashes(String[] words) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265461;
        int state = reversed ^ 0x39a74cb5;

        int ub = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < ub; i++) {
            String w = words[i];
            int wh = (w == null) ? 0 : w.hashCode();

            int[] k = new int[3];
            // The signed shift by seed's low five bits copies h1's sign bit into the vacated bits.
            int shifted = h1 >> (seed & 0x1f);
            int t = h0 ^ Integer.reverse(h0) ^ shifted;
            int u = h1 ^ (h1 + state) * 447 + (h1 + h1);
            h0 = t ^ (u ^ state) - (state << (wh & 0x1f));
            h1 = u ^ state * h0;
            k[0] = wh ^ h0;
            k[1] = h0 ^ h0;
            k[2] = (h0 | h0) ^ h0 & 0x2d2;
            for (int j = 0; j < 3; j++) {
                h0 -= seed + state + (h1 - k[j]);
            }

            String orig = words[i];
            // The tag is ((rotateLeft(h1, 19) ^ h0 ^ state) & 0x1f), so it takes one of 32 values,
            // written as 0 to 1f.
            String tokenKey = (orig == null ? "" : orig.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 19) ^ h0 ^ state) & 0x1f);
            Integer prev = counts.get(tokenKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tokenKey, count);
        }

        return counts;
    }

    // Multiply doubles by a small helper value.
    public double[] scaleDoublesAlt(double[] in) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265419;
        int state = reversed ^ 0x39a74c8b;

        int ub = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[ub];

        for (int i = 0; i < ub; i++) {
            double d = in[i];
            // Only the low 32 bits of the double's bit pattern enter the mix, through h0 in the
            // first branch below.
            int c2 = (int) Double.doubleToLongBits(d);
            state ^= h1 * h1 + (Integer.bitCount(state) ^ h0);
            for (int s = 3; s > 0; s--) {
                if ((h1 ^ h1) >= state) {
                    h1 ^= Integer.rotateLeft(state, h0 & 0x1f);
                } else {
                    state += (seed + h1) * 327 - (h0 + h0) * 231;
                }
            }

            int t = h0 + (state + h0);
            int u = t ^ (t + state) * 107;
            int v = u + (Integer.bitCount(u) ^ u ^ h1 - u);
            if (Integer.rotateLeft(h1, seed & 0x1f) >= state) {
                h0 = v ^ (c2 + h1) * 107 + (Integer.reverseBytes(h1) ^ state);
            } else {
                h0 = Integer.rotateLeft(v, seed & 0x1f);
            }

            // Casting state to double before abs avoids the negative result Math.abs gives for
            // Integer.MIN_VALUE as an int.
            out[i] = d * (((Integer.rotateLeft(h1, 22) ^ h0 ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    // Mix an int after passing it through MixHasher4.
    public int wrapMixInt(int x) {

        // A new MixHasher4 is built on every call, and its mixSingle(x) result is the only way x
        // reaches this method's mix.
        MixHasher4 hasher = new MixHasher4();
        int h0 = hasher.mixSingle(x) ^ seed;

        int state = Integer.bitCount(h0) ^ 0x39a74b97;
        int h1 = state - (967265175 * state ^ seed + h0);
        for (int s = 0; s < 3; s++) {
            h1 ^= h1 - h1;
        }
        Integer.rotateRight(h1, h0 & 0x1f);

        int rounds = 2;
        int t;
        // The loop runs twice, and t keeps the value from the second pass.
        do {
            t = -880803840 + (Integer.reverse(h1) ^ h1);
            h1 += 967265175 + h1;
        } while (--rounds > 0);

        int u = Integer.rotateLeft(967265175, 23) - ((h1 | h1) ^ h1 & 0x3b3) ^ 0x39a74b97;
        int v = t + (Integer.highestOneBit(seed) ^ u);

        // This parses as (rotateLeft(u, 27) - h1) ^ v.
        return Integer.rotateLeft(u, 27) - h1 ^ v;
    }

    // Change map keys by adding a prefix and a hash suffix.
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        // Builds a new map whose keys are prefix + key + hex tag and whose values are
        // String.valueOf of the old values, in the order m's entrySet yields them.
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265108;
        int state = reversed ^ 0x39a74b54;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map. A null prefix is treated as the empty string.
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int rot = state & 0x1f;
            for (int s = 0; s < 2; s++) {
                h1 ^= h0 * state ^ state + h1;
            }

            int t = state - Integer.rotateLeft(h1, rot);
            state = t + (Integer.rotateRight(h1, h0 & 0x1f) ^ ((t | t) ^ t & 0x389));
            int u = h0 - (Integer.bitCount(h0) ^ state);
            h1 = (state | state) ^ state & 0x38e ^ (seed + u) * 171;
            h0 = u - ((h1 | state) ^ h1 & 4);

            // The tag is the unpadded hex of the full 32-bit mix, 1 to 8 digits, for example "ff"
            // for 255 or "ffffffff" for -1. The key text does not enter the mix, so the tag
            // depends on seed and the entry's position. If two entries build the same key, the
            // later put replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 1) ^ h0 ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    // Build a histogram from characters.
    public int[] charHistogram(String name) {
        int h0 = seed;
        int state = Integer.bitCount(h0) ^ 0x39a74c0d;

        String nm = (name == null) ? "" : name;
        int ub = Math.min(nm.length(), 64);

        int[] acc = new int[12];
        for (int i = 0; i < ub; i++) {
            char ch = nm.charAt(ub - 1 - i);

            // This parses as (h0 - (h0 + 967265293)) ^ ((state + state) * 677).
            int t = h0 - (h0 + 967265293) ^ (state + state) * 677;
            int u = state + t - (t + ch) * 821;
            h0 = (u << (u & 0x1f)) - (t << (ch & 0x1f));
            state = u - (Integer.rotateRight(h0, 13) + (u + u) * 395);

            // Clearing the sign bit keeps the remainder in 0..11, and each character adds (state &
            // 3) + 1 to that bucket.
            int b = ((Integer.rotateLeft(967265293, 12) ^ h0 ^ state) & 0x7fffffff) % 12;
            acc[b] += (state & 3) + 1;
        }

        return acc;
    }

    // Fold a string and integer into one hash.
    public int foldStringInt(String s, int x) {
        int h0 = x ^ seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265190;
        int state = reversed ^ 0x39a74ba6;
        if (s == null) {
            s = "";
        }

        int ub = Math.min(s.length(), 64);
        for (int st2 = 0; st2 < ub; st2++) {
            char c = s.charAt(st2);
            h0 ^= state ^ h0;

            // Empty rounds.
            for (int s2 = 2; s2 > 0; s2--) {
            }

            int t = Integer.reverseBytes(seed) ^ h1 ^ (Integer.reverse(h1) ^ h1);
            Integer.rotateLeft(t, h1 & 0x1f);
            Integer.reverseBytes(c);
            for (int s2 = 0; s2 < 3; s2++) {
                // Each pass XORs h1 with a difference built from h1, h0 and seed, so the three
                // passes chain through h1.
                h1 ^= h1 - h0 - (seed + h0);
            }
            int ta = t * c;
            state = ta - ta;
        }

        return Integer.rotateLeft(h1, 30) - state ^ h0;
    }

    // Count trimmed tokens tagged with a hash suffix.
    public Map<String, Integer> countTokenSums(String[] tokens) {
        int h0 = seed;
        Integer.reverseBytes(h0);

        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        // tc is carried from one token to the next, so each tag depends on every earlier token.
        int tc = 967265258;
        for (int i = 0; i < limit; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();

            int seedNow = seed;
            int tb = (h0 >>> (seedNow & 0x1f)) - tc * h0;
            int rot = h0 & 0x1f;
            tc = (tc ^ tb - tb) - ((h0 | h0) ^ h0 & 0x3d0 ^ tb >> rot);
            // (tc + h0) * 881 wraps before it is compared with 15. The other branch subtracts the
            // token's hash from tc.
            if ((tc + h0) * 881 <= 15) {
                h0 = (h0 ^ (tc ^ seedNow ^ h0 >>> rot)) + (Integer.reverse(seedNow) ^ tc);
            } else {
                tc -= th;
            }

            int v;
            if ((tb + tc) * 453 > tc) {
                v = tb + Integer.rotateLeft(tc, tb & 0x1f);
            } else {
                v = (Integer.reverseBytes(tb) ^ tb) - (tb ^ tb);
            }
            int mixed = v + ((Integer.reverseBytes(seed) ^ tc) - (v ^ tc));

            String orig = tokens[i];
            String tokenKey = (orig == null ? "" : orig.trim())
                    + Integer.toHexString((Integer.rotateLeft(tc, 30) - mixed ^ h0) & 0x1f);
            Integer prev = counts.get(tokenKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(tokenKey, count);
        }

        return counts;
    }

    // Find the last index whose derived value equals the target.
    public int firstMatchIndex(int[] arr, int targetIndex) {
        int h0 = seed ^ targetIndex;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265610;
        int state = bitCount ^ 0x39a74d4a;

        int ub = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < ub; i++) {
            int x = arr[i];

            int t;
            // h1 * h0 wraps, so the comparison is on signed wrapped values.
            if (h1 * h0 > h1) {
                t = h0 + h0;
            } else {
                t = h0 ^ state - h1;
            }
            state += h1 ^ Integer.reverse(h1);
            h1 = (state + t) * 907;
            h0 = (Integer.bitCount(t) ^ h1) + seed * state;

            if ((Integer.rotateLeft(h1, 5) ^ h0 ^ state) == targetIndex) res = i;
        }

        return res;
    }

    // Derive values from an array and insertion-sort them.
    public int[] insertionSortInts(int[] in, boolean descending) {
        int h0 = seed;
        int bitCount = Integer.bitCount(h0);
        int h1 = 967265441;
        int state = bitCount ^ 0x39a74ca1;

        int ub = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[ub];

        for (int i = 0; i < ub; i++) {
            int x = in[i];

            Integer.bitCount(h1);
            int rot = x & 0x1f;
            Integer.reverse(seed);
            for (int s = 0; s < 4; s++) {
                state += h1 + h1;
            }
            int rotated = Integer.rotateRight(h1, h1 & 0x1f);
            int seedNow = seed;
            int t = h1 ^ (rotated ^ ((state | seedNow) ^ state & 0x341));
            h1 = t + Integer.rotateRight(t, seedNow & 0x1f);
            h0 ^= state + h0 ^ state - seed;
            state = state + Integer.rotateLeft(h0, h1 & 0x1f) + Integer.rotateRight(h1, rot);

            out[i] = Integer.rotateLeft(h1, 13) - state ^ h0;
        }

        // Ascending example: [3, 1, 2] first becomes [1, 3, 2] when 1 moves past 3, then [1, 2, 3]
        // when 2 moves past 3 and stops at 1.
        for (int p = 1; p < ub; p++) {
            int v = out[p];
            int j = p - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values stop the shift and keep their relative
                // order.
                if (descending ? out[j] < v : out[j] > v) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = v;
        }

        return out;
    }

    // Derive values from an array and selection-sort them.
    public int[] selectionSortInts(int[] in, boolean descending) {
        int h0 = seed;
        int reversed = Integer.reverseBytes(h0);
        int h1 = 967265550;
        int state = reversed ^ 0x39a74d0e;

        int ub = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[ub];

        for (int i = 0; i < ub; i++) {
            int x = in[i];
            int t = state - (state ^ state ^ (seed ^ h0));
            h1 = Integer.rotateRight(h1, t & 0x1f);
            for (int g = 2; g > 0; g--) {
                t -= (h1 + seed) * 963;
                h0 -= t * g;
            }
            h0 ^= h1 + x;
            state = t >> (seed & 0x1f);

            for (int g = 2; g >= 0; g--) {
                int seedNow = seed;
                state = (h1 + x) * 223 ^ h0 >>> (seedNow & 0x1f);
                h1 += seedNow ^ h1 ^ h0 - g;
            }

            out[i] = Integer.rotateLeft(h1, 6) ^ h0 ^ state;
        }

        // Ascending example: [3, 1, 2] swaps positions 0 and 1 to give [1, 3, 2], then swaps
        // positions 1 and 2 to give [1, 2, 3].
        for (int i = 0; i < ub; i++) {
            int m = i;
            for (int j = i + 1; j < ub; j++) {
                // The strict comparison keeps the first of equal extremes as m. When m stays equal
                // to i, the swap leaves the array unchanged.
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }

        return out;
    }
}
