/*
 * Derives numbers, bucket maps, printable strings, split pieces, counted keys and tagged maps from
 * ints, longs, doubles, strings, arrays, matrices and string maps. Each method walks its input one
 * element at a time and keeps a few local ints, mostly named acc, state and mask, that start from
 * seed and fixed constants. Each element first updates those ints, and the updated values then set
 * that element's result: a mixed value, a bucket index, a character, a hex tag, or whether to cut
 * after the character. Because the ints carry over from element to element, every result also
 * depends on all earlier elements, so reordering input changes the output. Between calls the
 * instance keeps nothing but its two fields, so a call's result follows from its arguments and the
 * current seed (plus MixHasher for mixIntViaHelper).
 */
package app.hash41;

import app.hash111.MixHasher;

/**
 * Deterministic bit-mixing transforms over ints, longs, doubles, strings, arrays and maps.
 * Every transform is driven by {@link #seed}; inputs are capped in length before mixing.
 */
public final class IntMixer {

    public final long key;

    /**
     * Public and mutable; every method reads it afresh at the start of each call, so assigning a
     * new value changes all later results for the same inputs while earlier results stay as they
     * were.
     */
    public int seed;

    /**
     * Every instance starts from the same fixed key and seed, so two fresh instances produce
     * identical results until one of them has its seed reassigned.
     */
    public IntMixer() {
        this.key = 526458207L;
        this.seed = 0x8535;
    }

    /** Spreads up to 32 values over 16 buckets, storing each value masked. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketInts(int[] values) {
        // acc, state and mask carry across elements, so a value's bucket and stored payload depend
        // on every earlier element as well as on its own value; the same int at two positions can
        // land in different buckets.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526458672;
        int mask = bits ^ 0x1f611f30;
        // A null array is treated as empty and yields an empty map; only the first 32 elements are
        // read, so a 40-element array is bucketed exactly as its first 32 would be.
        int n = values == null ? 0 : Math.min(values.length, 32);

        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = (mask ^ Integer.reverseBytes(v)) + (state >>> (state & 0x1f));

            int rounds = 1;
            while (rounds-- > 0) {
                acc ^= state >> (acc & 0x1f);
                state = Integer.reverseBytes(state) ^ acc;
            }

            // Because & binds tighter than ^, the left side is state with the bits of 0x375
            // cleared; that masked state is compared with the input value to choose how t and acc
            // are updated.
            if (((state | state) ^ state & 0x375) != v) {
                acc = acc + (Integer.rotateRight(t, state & 0x1f) - ((acc | acc) ^ acc & 0xbe)) + ((t | v) ^ t & 0x205);
            } else {
                t += state + acc;
            }

            acc ^= seed + t + (state << (t & 0x1f));
            int u = t ^ Integer.rotateLeft(t, v & 0x1f);
            mask = u ^ ((u | state) ^ u & 0x2ea);

            // Masking with 0x7fffffff drops the sign bit before %, so the bucket lies in 0..15
            // even when the mix is negative; a mix of -1 becomes 2147483647, and 2147483647 % 16 =
            // 15.
            int bucket = ((Integer.rotateLeft(state, 11) + mask ^ acc) & 0x7fffffff) % 16;

            // Lists are created on first use, so only buckets that received a value appear, and
            // the LinkedHashMap lists them in the order they were first hit.
            java.util.List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // The stored value is v XORed with mask as updated for this element, so getting v back
            // needs that same mask, which only replaying the whole call with the same seed and
            // earlier elements reproduces.
            lst.add(v ^ mask);
        }
        return out;
    }

    /** Maps up to 32 values to mixed values, one per input. */
    public int[] mixInts(int[] values) {
        // The output has one entry per processed input at the same index, of length min(length,
        // 32), or 0 for a null array; each entry also depends on the running state left by all
        // earlier values.
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458700;
        int mask = rb ^ 0x1f611f4c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int r = 3;
            // The do-while runs its body for r = 3, 2 and 1, three rounds per element, before the
            // element's own value is read.
            do {
                state ^= Integer.rotateLeft(mask, acc & 0x1f) - (Integer.bitCount(seed) ^ mask);
                mask -= acc + r;
            } while (--r > 0);

            // t is where v enters the state; the next lines fold t into mask, state and acc in
            // that order, and the output below combines all three after this update.
            int t = acc - ((acc | v) ^ acc & 0xf1);
            mask -= state * state ^ ((mask | mask) ^ mask & 0x2b1);
            state ^= Integer.reverseBytes(t) ^ mask;
            acc = t ^ t - v;

            out[i] = Integer.rotateLeft(state, 5) ^ acc ^ mask;
        }
        return out;
    }

    /** Accumulates weights of up to 64 characters, read backwards, into 4 counters. */
    public int[] hashCharsToCounts(String s) {
        // Reads from the last capped character back to the first, so for "abc" the order is c, b,
        // a; a null or empty string returns four zeros.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526459156;
        int mask = bits ^ 0x1f612114;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] counts = new int[4];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int t = acc + (state + state);
            Integer.bitCount(c);

            // Four rounds that change only mask; t and seed stay fixed while they run.
            for (int k = 0; k < 4; k++) {
                mask -= (state ^ mask) + (Integer.reverseBytes(seed) ^ t);
            }

            int u = state + seed * state;
            state = u ^ u * mask;
            mask -= state;
            acc = t - (state + mask - state * mask);

            // The counter index is the sign-cleared mix modulo 4, and the weight is the low two
            // bits of mask plus one, so each character adds 1 to 4; the counters for "abc"
            // therefore sum to between 3 and 12.
            counts[((Integer.rotateLeft(state, 11) - mask ^ acc) & 0x7fffffff) % 4] += (mask & 3) + 1;
        }

        return counts;
    }

    /** Spreads up to 32 values, read backwards, over 8 buckets. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsBy8(int[] values) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458312;
        int mask = rb ^ 0x1f611dc8;

        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Values are taken from the last capped element backwards, so for {1, 2, 3} the mix
            // sees 3 first; with more than 32 elements the first 32 are kept and walked from index
            // 31 down to 0.
            int v = values[n - 1 - i];

            int t = (acc + state) * 823 - (acc ^ acc);

            for (int k = 0; k < 3; k++) {
                // Three squarings in a row raise mask to its eighth power modulo 2^32.
                mask *= mask;
            }

            acc = (Integer.reverse(t) ^ t) + ((mask | mask) ^ mask & 0xff);
            state ^= Integer.rotateRight(mask, seed & 0x1f) - ((seed | mask) ^ mask & 0xf5);

            // The sign bit is cleared before % 8, so buckets fall in 0..7; a mix of 13 goes to
            // bucket 5.
            int b = ((Integer.rotateLeft(state, 31) + mask ^ acc) & 0x7fffffff) % 8;

            java.util.List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                out.put(b, lst);
            }

            // As in bucketInts, the payload is v XORed with the mask just computed, so it can only
            // be undone by replaying the same call.
            lst.add(v ^ mask);
        }

        return out;
    }

    /** Accumulates weights of up to 64 characters, read backwards, into 13 counters. */
    public int[] charHistogram13(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458660;
        int mask = rev ^ 0x1f611f24;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] hist = new int[13];

        for (int i = 0; i < n; i++) {
            // Reads the capped string backwards, last character first.
            char c = str.charAt(n - 1 - i);

            int t = mask - (state >> (acc & 0x1f) ^ acc + state);
            int u = state - (t * c - (Integer.reverse(seed) ^ state));

            int v;
            // The branch depends on whether multiplying acc by seed changes it: if it does, v adds
            // the character code to t, otherwise v is t XOR u.
            if (seed * acc != acc) {
                v = t + c;
            } else {
                v = t ^ u;
            }

            int w = Integer.highestOneBit(acc) ^ acc;
            int z = acc ^ w + ((v | seed) ^ v & 0x359);
            state = u + (seed + u) * 827;
            acc = z & 0x385 ^ (z | z);
            mask = v - ((acc + v) * 881 - (state << (v & 0x1f)));

            // The index is the sign-cleared mix modulo 13, 0..12, and each character adds (mask &
            // 3) + 1, between 1 and 4, so a 64-character string adds between 64 and 256 across all
            // counters.
            hist[((Integer.rotateLeft(state, 5) - mask ^ acc) & 0x7fffffff) % 13] += (mask & 3) + 1;
        }

        return hist;
    }

    /** Counts up to 32 trimmed strings, each tagged with a mixed hex suffix. */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458645;
        int mask = rev ^ 0x1f611f15;

        // A null array gives an empty map; at most 32 entries are read, and a null entry hashes as
        // 0 and is counted under the empty string plus a suffix.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // String content reaches the mix only through hashCode, so two strings with equal hash
            // codes move the state identically.
            int h = s == null ? 0 : s.hashCode();

            int t = mask ^ (acc >>> (seed & 0x1f)) + (acc + acc);

            int r = 3;
            while (r-- > 0) {
                state += seed;
                acc += (acc ^ state) + (t >> (seed & 0x1f));
            }

            mask = t - (h * acc ^ ((state | t) ^ state & 0x120));
            acc = (acc + state) * 761 ^ Integer.rotateLeft(state, mask & 0x1f);

            // The key is the trimmed string followed by (mix & 0x1f) in lowercase hex, "0" to
            // "1f"; " ab " with a mix ending in 0x1a becomes "ab1a". Trimming happens after
            // hashing, so " ab" and "ab" hash differently but share the text part of the key.
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) - mask ^ acc) & 0x1f);

            // Equal keys increment the count; since the suffix comes from the running state, the
            // same string at two positions may get different suffixes and be counted under
            // separate keys.
            Integer cur = out.get(k);
            out.put(k, cur == null ? 1 : (cur + 1));
        }

        return out;
    }

    /** Hashes up to 64 characters, read backwards, together with a salt. */
    public int hashStringWithSeed(String s, int salt) {
        // salt is XORed into the starting acc, so different salts start the mix from different
        // points; a null or empty string skips the loop and returns a value built from the initial
        // acc, state and mask.
        int acc = salt ^ seed;
        int rev = Integer.reverse(acc);
        int state = 526458314;
        int mask = rev ^ 0x1f611dca;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        // Characters are processed from the last capped one back to the first.
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            if ((mask ^ mask) == 1) {
                acc += Integer.rotateRight(state, state & 0x1f) ^ acc - acc;
            } else {
                state += (state | state) ^ state & 0x39f ^ mask + acc;
            }

            // A fresh three-entry array per character supplies the rotation amounts, the low five
            // bits of each lane, for the three acc rounds that follow.
            int[] lanes = new int[3];
            int t = Integer.highestOneBit(c) ^ acc;
            int u = state ^ t + ((acc | seed) ^ acc & 0x13d);
            int w = u ^ acc;
            int x = mask ^ w;
            int y = x - (x + x + u * x);
            lanes[0] = c * acc;
            lanes[1] = w;
            lanes[2] = (seed | acc) ^ acc & 0x343;
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.rotateLeft(acc, lanes[k] & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
            }

            // mask becomes u shifted right unsigned by y's low five bits, so the next character's
            // update uses a mask derived from this one.
            mask = u >>> (y & 0x1f);
            state = u ^ (mask + u) * 645 - ((acc | acc) ^ acc & 0x26f);
        }

        return Integer.rotateLeft(state, 31) ^ acc ^ mask;
    }

    /** Splits up to 64 characters into pieces at mixed boundaries. */
    public String[] splitByParity(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458509;
        int mask = rb ^ 0x1f611e8d;

        // Splits the first 64 characters in forward order; joining the pieces gives back that
        // prefix, and a null or empty input returns an empty array.
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            mask -= mask - state >= acc ? mask ^ mask : state ^ mask;
            Integer.highestOneBit(mask);
            int sh = acc & 0x1f;
            int t = (mask << sh) - (acc - seed);
            for (int k = 0; k < 2; k++) {
                mask = Integer.rotateLeft(acc, sh);
            }
            state = (t + acc) * 703;

            // The character is appended before the test, so every piece is non-empty and a cut
            // always falls after the current character.
            cur.append(c);

            // A cut is made when the low bit of the mix is 0; the state left by this character is
            // then carried into the next piece.
            if (((Integer.rotateLeft(state, 24) - mask ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut form a final piece; without this step they would be lost
        // from the result.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /** Maps up to 32 values to mixed values, one per input. */
    public int[] mixIntsAlt(int[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458849;
        int mask = rev ^ 0x1f611fe1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // t reads mask as left by the previous element before the next line resets mask from
            // seed and acc; swapping these two lines would change every output.
            int t = state - (mask + v) * 459;
            mask = seed * acc;
            int u = t + (t * v + ((t | acc) ^ t & 0x2ee));

            int loop = 2;
            // Two rounds; each chooses its branch from acc shifted right unsigned by mask's low
            // five bits, and mask changes inside, so the two rounds can take different branches.
            do {
                if (acc >>> (mask & 0x1f) <= 15) {
                    mask ^= (Integer.reverse(v) ^ mask) - Integer.rotateRight(acc, v & 0x1f);
                } else {
                    mask = u - acc - Integer.rotateRight(u, acc & 0x1f);
                }
            } while (--loop > 0);

            state = u - (mask + v);
            // p is the low two bits of the rotated state and selects one of four updates: 0 and 1
            // change acc, 2 and 3 change state.
            int p = Integer.rotateLeft(state, mask & 0x1f) & 3;
            if (p == 0) {
                acc += v + state;
            } else if (p == 1) {
                acc = (acc + state) * 983 - (acc ^ acc);
            } else if (p == 2) {
                state += mask * acc ^ (state ^ state);
            } else {
                state ^= Integer.rotateRight(state, v & 0x1f);
            }

            // Since + binds tighter than ^, the output is (rotateLeft(state, 17) + mask) ^ acc.
            out[i] = Integer.rotateLeft(state, 17) + mask ^ acc;
        }
        return out;
    }

    /** Maps up to 32 values to mixed values, one per input. */
    public int[] mixIntsB(int[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458459;
        int mask = rev ^ 0x1f611e5b;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Precedence makes this mask ^ (values[i] * state - (acc + acc) * 107); the input
            // value enters only here, through its product with state.
            int t = mask ^ values[i] * state - (acc + acc) * 107;
            acc -= (acc | state) ^ acc & 0x2d3;

            // Compares acc with its 0x178 bits cleared against state; the branch decides whether
            // state or t takes the extra mixing.
            if (((acc | acc) ^ acc & 0x178) != state) {
                int p = state ^ acc - seed;
                state = p ^ ((p | t) ^ p & 0x156);
            } else {
                t -= state - t + (seed + t) * 473;
            }

            state += t - state ^ (t + acc) * 811;
            mask = t ^ ((state | acc) ^ state & 0x15e);

            // The output combines state, acc and mask after this element's update, so each entry
            // also reflects all earlier inputs.
            out[i] = Integer.rotateLeft(state, 13) ^ acc ^ mask;
        }
        return out;
    }

    /** Splits up to 64 characters, read backwards, into pieces at mixed boundaries. */
    public java.util.List<String> splitChunks(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458550;
        int mask = rb ^ 0x1f611eb6;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads characters from the end, so the pieces hold reversed text: "abcd" may come
            // back as "dc", "ba", and joining the pieces gives the capped string reversed.
            char c = str.charAt(n - 1 - i);

            for (int k = 0; k < 3; k++) {
                // Three rounds; each picks its form by a signed comparison of acc ^ mask with 12,
                // so any negative result takes the first form.
                mask ^= (acc ^ mask) <= 12 ? (mask + acc) * 701 + (acc << (acc & 0x1f))
                        : (mask >> (state & 0x1f)) - Integer.rotateRight(state, seed & 0x1f);
            }
            Integer.rotateLeft(mask, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc += (acc >>> (seed & 0x1f)) - (Integer.lowestOneBit(seed) ^ mask);
            }

            int t = mask - ((state + acc) * 273 ^ ((state | state) ^ state & 0x38a));
            mask = t + (state - seed ^ ((t | t) ^ t & 0x17));
            state += Integer.reverseBytes(acc) ^ state;

            cur.append(c);

            // A cut needs both low bits of the mix to be 0, a stricter test than the single-bit
            // checks in splitByParity.
            if (((Integer.rotateLeft(state, 3) ^ acc ^ mask) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The remaining characters form the last piece; the list itself is returned rather than
        // copied into an array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /** Encodes up to 64 characters into printable characters from ' ' to '_'. */
    public String encodeToChars(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526458838;
        int mask = bits ^ 0x1f611fd6;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        // One output character per input character, in input order, so the result has the capped
        // length and a null input gives an empty string.
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int t = acc + (state >> (mask & 0x1f) ^ acc - mask);
            int r = 2;
            // Runs twice, r = 2 then 1; the signed test uses a wrapped int product, and whichever
            // branch runs changes t or mask for the second round.
            do {
                if (t * state >= mask) {
                    t += t + c;
                } else {
                    mask += (mask ^ r) + (mask + r);
                }
            } while (--r > 0);

            int u = t + ((mask | t) ^ mask & 0x3b3 ^ t + t);
            acc = u + (u - seed);

            // w is two bits; values 2 and 3 both take the last branch.
            int w = (Integer.lowestOneBit(state) ^ acc) & 3;
            if (w == 0) {
                acc = Integer.rotateRight(state, acc & 0x1f) ^ ((c | acc) ^ acc & 0x3d2);
            } else if (w == 1) {
                state -= ((seed | mask) ^ mask & 0x3a) + (acc >>> (c & 0x1f));
            } else {
                acc += Integer.rotateRight(mask, seed & 0x1f) + (acc - mask);
            }

            // The low six bits give 0..63 and adding 32 moves them to 32..95, the codes of ' '
            // through '_'; a mix ending in 0x21 gives 33 + 32 = 65, 'A'.
            out.append((char) (((Integer.rotateLeft(state, 18) + mask ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /** Counts up to 32 trimmed strings, each tagged with a mixed hex suffix. */
    public java.util.Map<String, Integer> countStringsHex(String[] arr) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458903;
        int mask = rb ^ 0x1f612017;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            // Each element first rebuilds t from mask and state rotated by seed's low five bits;
            // the string's hash joins on the next line.
            int t = mask + ((Integer.reverseBytes(mask) ^ mask) + Integer.rotateRight(state, seed & 0x1f));
            mask = t + ((h + t) * 29 + seed * t);
            acc -= (mask + state) * 95;

            for (int k = 0; k < 4; k++) {
                mask -= Integer.rotateLeft(state, state & 0x1f) + (acc + mask);
            }

            int rounds = 4;
            // Four rounds; the signed test seed + state < 27 is checked again each round, and only
            // the else branch changes state, which can flip the test.
            do {
                if (seed + state < 27) {
                    mask += state + acc;
                } else {
                    state -= acc >> (acc & 0x1f) ^ (state ^ mask);
                }
            } while (--rounds > 0);

            // Same key form as countStrings: the trimmed text plus a hex suffix from "0" to "1f",
            // here taken from a rotation by 10.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) - mask ^ acc) & 0x1f);

            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }

        return out;
    }

    /** Folds up to 32 longs into one long hash. */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int mask = Integer.reverse(acc) ^ 0x1f611df3;

        // A null array hashes as empty, and only the first 32 longs contribute.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];

            // Folds the long to 32 bits by XORing its high and low halves; for 0x0000000100000002
            // this gives 3, so longs whose halves XOR to the same int feed the same value.
            int folded = (int) (v ^ v >>> 32);

            // Two lanes give two shift amounts, and the loop overwrites mask each round, so after
            // it mask is acc shifted by the second lane's low five bits.
            int[] lane = {(seed | acc) ^ acc & 0x3e1, mask + 526458355};
            for (int k = 0; k < 2; k++) {
                mask = acc >> (lane[k] & 0x1f);
            }

            // acc advances by a fixed step per element, so its part in the result depends on how
            // many elements were read as well as on their values.
            acc += 303212606;
            mask = mask - (acc + acc) * 797 - (acc - folded);
        }

        // Since << and & both bind tighter than ^, the high 32 bits hold the mix of acc and mask,
        // and the low 32 bits hold the fixed constant as an unsigned word.
        return (long) (Integer.rotateLeft(526458355, 4) ^ acc ^ mask) << 32 ^ 526458355 & 0xffffffffL;
    }

    /** Maps up to 32 values to mixed values, one per input. */
    public int[] mixIntsC(int[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526459083;
        int mask = rev ^ 0x1f6120cb;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // t is rebuilt from acc alone at each element; v enters later, through its bit
            // reversal into mask and, in one branch, through v * state.
            int t = acc - (acc + acc) * 691;
            for (int k = 0; k < 2; k++) {
                t += Integer.rotateRight(t, t & 0x1f);
                mask -= state >> (seed & 0x1f);
            }

            acc = t + (t - mask ^ t >> (t & 0x1f));
            mask -= Integer.reverse(v) ^ mask;

            // s is the low two bits of state * mask; 2 and 3 share the final branch.
            int s = state * mask & 3;
            if (s == 0) {
                state += state + mask;
            } else if (s == 1) {
                int p = mask | state;
                acc += p ^ mask & 0x2b0 ^ (mask & 0x343 ^ p);
            } else {
                mask += v * state;
            }

            out[i] = Integer.rotateLeft(state, 4) ^ acc ^ mask;
        }

        return out;
    }

    /** Produces up to 64 mixed longs derived from n. */
    public java.util.List<Long> generateLongs(int n) {
        // n both seeds acc and sets the count, so n = 64 and n = 100 each give 64 longs but from
        // different starting states; zero or negative n gives an empty list.
        int acc = seed ^ n;
        int rb = Integer.reverseBytes(acc);
        int state = 526458978;
        int mask = rb ^ 0x1f612062;

        java.util.List<Long> out = new java.util.ArrayList<Long>();

        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // idx runs from count - 1 down to 0 and feeds the mix, so the first long produced uses
            // the largest index.
            int idx = count - 1 - i;
            mask ^= mask * mask + (seed ^ state);
            int t = acc - (state * mask - (mask + idx) * 829);

            int loop = 3;
            while (loop-- > 0) {
                // Precedence reads the test as (state | mask) ^ (state & 0x247) compared with
                // state; it is checked again each round because the else branch changes mask.
                if (((state | mask) ^ state & 0x247) != state) {
                    t = (t ^ state) - ((t | state) ^ state & 0x1e7);
                } else {
                    mask -= mask;
                }
            }

            state ^= idx * mask;
            acc = t - ((seed | t) ^ t & 0x20a);
            Integer.bitCount(state);
            for (int k = 0; k < 4; k++) {
                acc += mask >> (mask & 0x1f);
            }

            // The high half is the mix; the low half is state's bits taken unsigned through &
            // 0xffffffffL, so a state of -1 fills only the low word with 0xffffffff instead of
            // spreading its sign over the high word.
            long v = (long) (Integer.rotateLeft(state, 2) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
            out.add(v);
        }

        return out;
    }

    /** Mixes a single value with the seed. */
    public int mixInt(int x) {
        // x enters twice, XORed into acc and multiplied into prod and state, so x = 0 makes prod
        // and state zero before the loop starts.
        int acc = seed ^ x;
        int mask = 0x1f61204a ^ Integer.reverse(acc);
        int prod = acc * x;
        int state = x * mask;

        int i = 2;
        do {
            int t = mask * prod;
            // Two rounds; t <= 28 is a signed test, so any negative product takes the first form.
            state ^= t <= 28 ? t + (state ^ state) : Integer.highestOneBit(prod) ^ prod;
        } while (--i > 0);

        int rot = Integer.rotateLeft(state, mask & 0x1f);
        int u = rot ^ ((state | state) ^ state & 0x6d) + state * rot;
        int pick = u | mask;
        if ((u & 0x3a4 ^ pick) != 0) {
            state -= ((mask | state) ^ mask & 0x36a) - (state ^ u);
        } else {
            mask ^= (state ^ state) - (pick ^ u & 0x329);
        }
        // Precedence makes the result state ^ (rotateLeft(u, 22) - mask).
        return state ^ Integer.rotateLeft(u, 22) - mask;
    }

    /** Splits up to 64 characters into pieces at mixed boundaries. */
    public String[] splitWords(String s) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458408;
        int mask = rev ^ 0x1f611e28;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken in forward order.
            char c = str.charAt(i);

            int t = state + ((Integer.highestOneBit(acc) ^ mask) + (state ^ acc));
            int u = acc + (mask - mask + ((mask | seed) ^ mask & 0x259));

            int w;
            // The comparison uses wrapped int subtraction; only the first branch brings the
            // character into w and updates mask.
            if (mask - t > 5) {
                w = t - (u ^ c);
                mask = mask * mask ^ seed + u;
            } else {
                w = (mask << (u & 0x1f)) - (u - mask);
            }
            state = w ^ (u + u) * 597;

            int r = 3;
            // Three rounds in which u and state feed each other, state shifting itself right by
            // its own low five bits.
            while (r-- > 0) {
                u ^= u - state - Integer.rotateLeft(state, mask & 0x1f);
                state += state >> (state & 0x1f);
            }

            acc = u ^ (Integer.reverseBytes(state) ^ mask) - (mask + state);
            cur.append(c);

            int x = (Integer.rotateLeft(state, 8) - mask) ^ acc;
            // Cut after this character when the mix is even.
            if ((x & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The remaining characters become the final piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /** Running sums of mixed longs derived from up to 32 values. */
    public long[] prefixSumLongs(int[] values) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458877;
        int mask = rb ^ 0x1f611ffd;

        // Each slot holds the sum of the packed longs for elements 0..i, so out[n - 1] is the
        // total; sums wrap on overflow as Java long addition does.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            acc -= Integer.rotateRight(mask, seed & 0x1f) - (state + acc) * 191;
            int t = mask ^ ((seed | acc) ^ acc & 0x354);

            for (int k = 0; k < 3; k++) {
                // Three rounds; when the rotated acc is the larger, only state changes, by
                // highestOneBit(k), which is 0, 1 and 2 for k = 0, 1, 2.
                if (Integer.rotateRight(acc, state & 0x1f) <= acc) {
                    acc += (t + v) * 441;
                } else {
                    state ^= Integer.highestOneBit(k);
                }
            }

            if (state - state <= 11) {
                acc += state;
                Integer.bitCount(v);
            }
            mask = acc * state;
            // The packed long puts the mix in the high word and state's bits, unsigned, in the low
            // word before it is added to the running sum.
            sum += (long) (Integer.rotateLeft(state, 7) - mask ^ acc) << 32 ^ state & 0xffffffffL;

            out[i] = sum;
        }

        return out;
    }

    /** Spreads up to 32 values, read backwards, over 5 buckets. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsBy5(int[] values) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526459103;
        int mask = rev ^ 0x1f6120df;

        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Values are walked from the last capped element back to the first.
            int v = values[n - 1 - i];

            int t = 2;
            while (t-- > 0) {
                // (acc ^ seed) != acc holds exactly when seed is non-zero, so with seed 0 the else
                // branch runs, which sets state to seed.
                if ((acc ^ seed) != acc) {
                    mask ^= state - mask ^ ((mask | mask) ^ mask & 0x231);
                } else {
                    state -= state - seed;
                }
            }

            int key = state + (state - v - (Integer.bitCount(seed) ^ acc));
            // sw is the low two bits of mask once its lowest set bit is cleared; 2 and 3 share the
            // last branch.
            int sw = (Integer.lowestOneBit(mask) ^ mask) & 3;
            if (sw == 0) {
                acc += Integer.lowestOneBit(acc) ^ key;
            } else if (sw == 1) {
                key += key << (acc & 0x1f) ^ ((seed | key) ^ key & 0x164);
            } else {
                mask -= seed * acc + (Integer.reverseBytes(mask) ^ mask);
            }

            int j = acc ^ Integer.rotateLeft(key, v & 0x1f);
            state = (key ^ (Integer.bitCount(seed) ^ mask)) + (mask + v) * 741;
            acc = j ^ (mask ^ j);

            // The sign bit is cleared before % 5, so buckets fall in 0..4; a mix of 12 lands in
            // bucket 2.
            int b = ((Integer.rotateLeft(state, 15) + mask ^ acc) & 0x7fffffff) % 5;

            java.util.List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                out.put(b, lst);
            }

            int payload = v ^ mask;
            lst.add(payload);
        }

        return out;
    }

    /** Rescales up to 32 doubles by mixed factors. */
    public double[] scaleDoubles(double[] xs) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458284;
        int mask = rev ^ 0x1f611dac;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE encoding feed the mix; for 1.0 and 2.0 those bits
            // are all zero, so such inputs bring the same bits into the state.
            int bits = (int) Double.doubleToLongBits(xs[i]);

            state -= seed + acc;
            if (acc >> (mask & 0x1f) < state) {
                Integer.rotateLeft(acc, 0);
            }

            int rot = Integer.rotateLeft(mask, state & 0x1f);
            int k = mask + ((rot | mask) ^ mask & 0x1a3 ^ (Integer.reverseBytes(bits) ^ rot));
            acc = (state + state) * 639 - (k + state) * 237;
            mask = k + (acc * state - (state - state));

            // The factor is ((mix & 0x7f) + 1) / (|mask| + 1), with a numerator of 1..128 and a
            // denominator of at least 1, so the sign is kept, zero stays zero, NaN stays NaN and
            // infinities stay infinite. Casting mask to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648.0 rather than a negative int.
            out[i] = xs[i] * (((Integer.rotateLeft(state, 1) + mask ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /** Encodes up to 64 characters, read backwards, into printable characters. */
    public String encodeChars(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458601;
        int mask = rb ^ 0x1f611ee9;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so the first output character comes from the last
            // capped input character.
            char c = str.charAt(n - 1 - i);

            int u = state - (state + state);
            int t = u + (((u | c) ^ u & 0x1fb) - (mask - seed));

            // choose is the low two bits of (mask | t) ^ (mask & 0x13a) and picks one of four
            // updates before state is rebuilt.
            int choose = ((mask | t) ^ mask & 0x13a) & 3;
            switch (choose) {
                case 0:
                    t -= mask - seed;
                    break;
                case 1:
                    acc = (acc >>> (acc & 0x1f)) - ((mask | mask) ^ mask & 0x3df);
                    break;
                case 2:
                    t ^= (mask + mask) * 233;
                    break;
                default:
                    mask -= mask - t + (Integer.reverse(seed) ^ mask);
                    break;
            }

            state = t - ((acc | mask) ^ acc & 0xf3);
            acc ^= acc * c + (mask + mask) * 877;
            mask = (mask + c) * 783;

            // The low six bits plus 32 give a character from ' ' (32) to '_' (95).
            out.append((char) (((Integer.rotateLeft(state, 30) ^ acc ^ mask) & 0x3f) + 32));
        }

        return out.toString();
    }

    /** Maps up to 32 values to mixed values, one per input. */
    public int[] mixIntsD(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526458531;
        int mask = bits ^ 0x1f611ea3;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];

            // sh, the value's low five bits, sets both this rotation of acc and the rotation of
            // mask when acc is rebuilt, so values that differ only above bit 4 share these shifts.
            int sh = x & 0x1f;
            int t = acc - (Integer.rotateRight(acc, sh) + mask * acc);

            // Each round sets mask from t and x alone, which do not change inside the loop, so
            // mask ends as after one round while state has added the same amount three times.
            for (int r = 0; r < 3; r++) {
                mask = t * x + Integer.rotateRight(t, t & 0x1f);
                state += Integer.bitCount(seed) ^ mask;
            }

            mask = mask & 0x1b5 ^ (mask | mask) ^ mask + x;
            int rot = Integer.rotateLeft(state, mask & 0x1f);
            // Compares t with its 0x1f7 bits cleared against t, signed; only the first branch also
            // rewrites mask.
            if (((t | t) ^ t & 0x1f7) >= t) {
                state = rot - ((rot >>> (seed & 0x1f)) - (mask ^ t));
                mask -= t - state + mask * mask;
            } else {
                state = rot + (mask - seed - (Integer.reverse(x) ^ rot));
            }

            acc = t + (Integer.rotateLeft(mask, sh) - (state + t));

            // Precedence makes the output (rotateLeft(state, 29) - mask) ^ acc.
            out[idx] = Integer.rotateLeft(state, 29) - mask ^ acc;
        }

        return out;
    }

    /** Mixes a value first passed through {@link MixHasher}. */
    public int mixIntViaHelper(int x) {
        // x reaches the result only through MixHasher.mixValue, XORed with seed and bit-reversed
        // into mask; t and the starting state depend on seed alone. A new MixHasher is built on
        // each call.
        int rev = Integer.reverse(new MixHasher().mixValue(x) ^ seed);
        int state = 526458546;
        int mask = rev ^ 0x1f611eb2;

        int t = (seed + 526458546) * 643;
        // Four rounds, each adding the lowest set bit of state XORed with mask to state.
        for (int i = 0; i < 4; i++) {
            state += Integer.lowestOneBit(state) ^ mask;
        }

        int u = mask + ((Integer.reverse(state) ^ t) - (mask ^ t));
        return u * u - (t ^ u) ^ Integer.rotateLeft(state, 29) - u;
    }

    /** Produces up to 64 mixed longs derived from n. */
    public java.util.List<Long> generateLongsAlt(int n) {
        int acc = seed ^ n;
        int rb = Integer.reverseBytes(acc);
        int state = 526458658;
        int mask = rb ^ 0x1f611f22;

        java.util.List<Long> out = new java.util.ArrayList<Long>();

        // As in generateLongs, n both seeds acc and caps the count at 64, and non-positive n gives
        // an empty list.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // The rotation distance is i & 0x1f, so positions i and i + 32 rotate state by the
            // same amount.
            int t = acc + (Integer.rotateLeft(state, i & 0x1f) ^ (Integer.lowestOneBit(mask) ^ acc));

            // p comes from (seed | mask) ^ (mask & 0x240), so the case depends on mask as left by
            // the previous step, not on i.
            int p = ((seed | mask) ^ mask & 0x240) & 3;
            switch (p) {
                case 0:
                    state += Integer.rotateLeft(t, mask & 0x1f);
                    break;
                case 1:
                    t ^= (t | state) ^ t & 0xc1;
                    break;
                case 2:
                    mask = state << (state & 0x1f);
                    break;
                default:
                    t = (t + mask) * 763;
                    break;
            }

            mask ^= (t + state) * 179;
            acc = t - (mask * seed + (state - i));
            state = ((acc | i) ^ acc & 0x34c) + seed * acc;

            // Packs the mix into the high word and state's bits, unsigned, into the low word.
            long lv = (long) (Integer.rotateLeft(state, 31) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
            out.add(lv);
        }

        return out;
    }

    /** Mixes a single value with the seed. */
    public int mixIntSimple(int x) {
        int acc = seed ^ x;
        int mask = Integer.reverse(acc) ^ 0x1f611da5;

        // Precedence groups this as (acc + (acc with its 0x30c bits cleared)) >>> (seed & 0x1f):
        // the unsigned shift applies to the whole sum.
        int t = acc + ((acc | acc) ^ acc & 0x30c) >>> (seed & 0x1f);
        int low = Integer.lowestOneBit(526458277) ^ t;
        // sel is two bits of (t | mask) ^ (t & 0x13a); 2 and 3 share the last branch.
        int sel = ((t | mask) ^ t & 0x13a) & 3;
        if (sel == 0) {
            mask -= (low >>> (x & 0x1f)) + Integer.rotateLeft(t, low & 0x1f);
        } else if (sel == 1) {
            t += Integer.rotateRight(low, mask & 0x1f) ^ (mask ^ t);
        } else {
            t -= mask >>> (x & 0x1f);
        }

        int u = t - ((low + t) * 197 - Integer.rotateRight(mask, low & 0x1f));
        // Precedence gives rotateLeft(low + (x + low), 26) ^ u ^ mask, so x is added in again here
        // besides its earlier effect through acc and the shift distances.
        return Integer.rotateLeft(low + (x + low), 26) ^ u ^ mask;
    }

    /** Encodes up to 64 characters into printable characters. */
    public String encodeCharsAlt(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458896;
        int mask = rb ^ 0x1f612010;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken in forward order.
            char c = str.charAt(i);

            int t = acc - ((acc + c) * 977 + (mask + c) * 687);
            mask += (mask | mask) ^ mask & 0x38a;
            // A signed comparison of state ^ mask with the character code; the first branch
            // rebuilds t from state and mask, replacing the value that carried the character.
            if ((state ^ mask) <= c) {
                Integer.rotateRight(state, state & 0x1f);
                t = state + mask ^ (mask + mask) * 393;
            } else {
                state ^= (Integer.lowestOneBit(mask) ^ t) + (mask + t) * 491;
            }

            acc = t + (t * mask - (Integer.highestOneBit(mask) ^ t));

            // k holds the remaining round count inside the body
            int k = 3;
            while (k-- > 0) {
                if (state * acc != mask) {
                    state = Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    mask = Integer.rotateLeft(state, seed & 0x1f) - acc * k;
                }
            }

            // The low six bits plus 32 give a character from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(state, 7) ^ acc ^ mask) & 0x3f) + 32));
        }

        return out.toString();
    }

    /** Splits up to 64 characters, read backwards, into pieces at mixed boundaries. */
    public java.util.List<String> splitChunksAlt(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458586;
        int mask = rb ^ 0x1f611eda;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped string.
            char c = str.charAt(n - 1 - i);

            int q = state >> (c & 0x1f) ^ state * c;
            acc = acc - (mask * mask + ((mask | q) ^ mask & 0x2be)) - (mask + seed);
            int sh = acc & 0x1f;
            // idx is two bits of acc read just above an unsigned shift by acc's own low five bits;
            // for acc = 0x25, sh = 5 and idx = (0x25 >>> 5) & 3 = 1.
            int idx = acc >>> sh & 3;

            switch (idx) {
                case 0:
                    acc += (acc << sh) + ((seed | mask) ^ mask & 3);
                    break;
                case 1:
                    q ^= (acc | q) ^ acc & 0x39 ^ mask - c;
                    break;
                case 2:
                    acc += acc * c ^ mask + acc;
                    break;
                default:
                    acc -= mask - seed;
                    break;
            }

            state = q - (mask + c ^ (acc ^ mask));

            cur.append(c);

            int gate = (Integer.rotateLeft(state, 25) + mask) ^ acc;
            // gate & 5 tests bits 0 and 2; a cut needs both to be 0.
            if (((gate & 5)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The remaining characters become the final piece, and the list is returned as built.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /** Folds up to 16x16 matrix cells into one long hash. */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458554;
        int mask = rev ^ 0x1f611eba;

        // A null matrix hashes as empty; only rows 0..15, and columns 0..15 in each, are read, so
        // a 20x20 matrix contributes its top-left 16x16 block, and rows may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without touching the state, so a null row and an empty row
            // hash alike.
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][c];

                int t = state - (mask - x);
                int sh = x & 0x1f;
                int u;
                // The branch compares mask rotated right by the cell's low five bits with acc;
                // only the first branch also changes acc.
                if (Integer.rotateRight(mask, sh) != acc) {
                    u = mask ^ t + t;
                    acc -= (seed ^ t) - (acc >>> sh);
                } else {
                    u = mask ^ seed + t;
                }

                mask = u ^ t << (u & 0x1f);
                int w = t - (((acc | acc) ^ acc & 0x3da) + (seed + mask));
                state = w + (w * mask - ((w | acc) ^ w & 0x1de));
                Integer.rotateRight(state, acc & 0x1f);
                acc = mask * state - (mask + 1) * 55;
            }
        }

        // Packs the mix into the high word and state's bits, unsigned, into the low word.
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
    }

    /** Running sums of mixed longs derived from up to 32 values. */
    public long[] prefixLongs(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526459174;
        int mask = rev ^ 0x1f612126;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = state + ((mask | state) ^ mask & 0x1fe);
            int u = t + ((mask + mask) * 803 ^ (Integer.reverse(t) ^ acc));

            int j = 3;
            // Three rounds with j = 3, 2, 1; j scales u in each round, so the rounds are not
            // interchangeable.
            do {
                mask = mask + (((u | seed) ^ u & 0x204) - seed * mask) + u * j;
            } while (--j > 0);

            int w = u + acc;
            mask -= w;
            int z;
            // The test uses a wrapped product; only the first branch uses v, through its highest
            // set bit, so on the second branch v reaches the output only through the rotation
            // below.
            if (w * 405 != acc) {
                z = acc + (mask - u + (Integer.highestOneBit(v) ^ acc));
                mask ^= z >>> (mask & 0x1f);
            } else {
                z = acc - (u + mask + (acc >>> (mask & 0x1f)));
            }

            state = u - Integer.rotateRight(u, v & 0x1f);
            acc = z - (state - state);
            // Adds this element's packed long to the running total, so out[i] holds the sum for
            // elements 0..i, wrapping on long overflow.
            cur += (long) (Integer.rotateLeft(state, 22) + mask ^ acc) << 32 ^ state & 0xffffffffL;

            out[i] = cur;
        }

        return out;
    }

    /** Splits up to 64 characters into pieces at mixed boundaries. */
    public String[] splitSegments(String s) {
        int acc = seed;
        // No separate state variable is kept; acc, mask and t carry the mix, and mask starts from
        // the seed's bit count.
        int mask = 0x1f611e4a ^ Integer.bitCount(acc);

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int t = Integer.rotateLeft(mask, acc & 0x1f) ^ ((seed | mask) ^ mask & 0x133);
            // Each round sets acc from mask, t and c, which do not change inside the loop, so acc
            // ends as it was after the first round.
            for (int k = 0; k < 3; k++) {
                int rot = Integer.rotateRight(mask, c & 0x1f);
                acc = rot + (Integer.reverseBytes(t) ^ mask ^ ((t | rot) ^ t & 0x320));
            }

            // rounds holds the remaining round count inside the body
            int rounds = 2;
            while (rounds-- > 0) {
                if (t << (acc & 0x1f) == acc) {
                    mask ^= (Integer.highestOneBit(mask) ^ t) - ((t | mask) ^ t & 0x340);
                } else {
                    acc = Integer.lowestOneBit(t) ^ mask ^ ((t | rounds) ^ t & 0x1db);
                }
            }

            acc = Integer.rotateRight(acc, seed & 0x1f) - (acc - acc);
            cur.append(c);

            // Cut after this character when the mix is even.
            if (((Integer.rotateLeft(t, 14) + mask ^ acc) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The remaining characters become the final piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /** Encodes up to 64 characters, read backwards, into printable characters. */
    public String encodeReversed(String s) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458566;
        int mask = rb ^ 0x1f611ec6;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped string.
            char c = str.charAt(n - 1 - i);

            int t = state ^ (state + c) * 653;
            int sel = t + t & 3;
            if (sel == 0) {
                mask += (acc ^ mask) - ((acc | c) ^ acc & 0xca);
            } else if (sel == 1) {
                acc = (acc + acc) * 75 - (mask - seed);
            } else {
                t = (Integer.highestOneBit(t) ^ acc) - (mask + acc) * 883;
            }

            int sh = acc & 0x1f;
            Integer.rotateLeft(t, sh);
            Integer.rotateRight(acc, sh);
            // Four rounds; precedence makes each one acc -= (acc * mask) ^ (acc + mask).
            for (int k = 0; k < 4; k++) {
                acc -= acc * mask ^ acc + mask;
            }
            acc -= mask * t;
            state = t + ((acc >> (seed & 0x1f)) - Integer.rotateLeft(mask, c & 0x1f));

            // The low six bits plus 32 give a character from ' ' to '_', the first one coming from
            // the last input character.
            out.append((char) (((Integer.rotateLeft(state, 27) - mask ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /** Folds up to 16x16 matrix cells into one long hash. */
    public long hashGrid(int[][] m) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526458726;
        int mask = bits ^ 0x1f611f66;

        // Same limits as hashMatrix: null hashes as empty, at most 16 rows and 16 columns per row.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = m[r][c];

                int j = 2;
                // Two rounds, each adding mask shifted right unsigned by acc's low five bits to
                // acc.
                do {
                    int t = acc + (mask >>> (acc & 0x1f));
                    acc = t + (t - t);
                } while (--j > 0);

                // sel is two bits of (state | x) ^ (state & 0x10b); each value has its own update,
                // and only sel == 2 resets state from seed and mask.
                int sel = ((state | x) ^ state & 0x10b) & 3;
                if (sel == 0) {
                    acc += mask * mask + (seed + acc);
                } else if (sel == 1) {
                    acc ^= (mask ^ x) - ((x | mask) ^ mask & 0x33e);
                } else if (sel == 2) {
                    state = seed ^ mask;
                } else {
                    acc += seed * acc;
                }

                acc = (acc + seed) * 893;
                int w = state ^ (Integer.reverseBytes(mask) ^ acc) + ((acc | acc) ^ acc & 0x2ba);
                mask -= acc * mask;
                state = w * mask;
            }
        }

        // Packs the mix into the high word and state's bits, unsigned, into the low word.
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
    }

    /** Running sums of mixed longs derived from up to 32 values. */
    public long[] runningSumLongs(int[] values) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526458371;
        int mask = rb ^ 0x1f611e03;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Three rounds: mask adds the same amount each time because seed and state do not
            // change inside the loop, while acc absorbs acc * state.
            for (int k = 0; k < 3; k++) {
                mask += (seed | state) ^ state & 0x11d;
                acc ^= acc * state;
            }

            int t = mask & 0x1df ^ (mask | acc);
            int u = t ^ acc - acc + (acc << (t & 0x1f));
            mask = u ^ (acc ^ state) + (v + u) * 699;

            int j = 4;
            do {
                // Four rounds; the signed test acc * mask <= mask uses wrapped products and is
                // checked again as acc, state and mask change.
                if (acc * mask <= mask) {
                    state = state + state ^ (acc + mask) * 351;
                } else {
                    acc ^= mask - acc;
                }
            } while (--j > 0);

            acc -= (acc >>> (acc & 0x1f)) - Integer.rotateRight(mask, seed & 0x1f);
            // Adds this element's packed long to the running sum, so out[i] covers elements 0..i.
            sum += (long) (Integer.rotateLeft(state, 5) - mask ^ acc) << 32 ^ state & 0xffffffffL;

            out[i] = sum;
        }

        return out;
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> m, String prefix) {
        // A null map returns an empty map and a null prefix counts as empty; entries are written
        // to a LinkedHashMap in the input map's iteration order.
        int acc = seed;
        int mask = Integer.reverseBytes(acc) ^ 0x1f611e17;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        java.util.Iterator<java.util.Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into "null"; values are converted the same way when
            // stored.
            String k = String.valueOf(e.getKey());

            // Neither key nor value enters this mix, so the suffix depends only on seed and the
            // entry's position: the third entry gets the same suffix whatever its key.
            int t = mask - (Integer.rotateLeft(526458391, seed & 0x1f) ^ 0x3e);
            mask = t ^ Integer.rotateRight(acc, t & 0x1f) + ((t | 0x1f611e17) ^ t & 0x1fb);
            acc = mask >>> (acc & 0x1f);
            for (int r = 0; r < 2; r++) {
                acc -= mask >> 23;
            }

            // toHexString prints the mix as unsigned lowercase hex with no leading zeros, 1 to 8
            // digits; if two entries produce the same text, the later put replaces the earlier
            // one.
            String mixed = p + k + Integer.toHexString(Integer.rotateLeft(526458391, 14) ^ acc ^ mask);
            out.put(mixed, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public java.util.Map<String, String> tagKeys(java.util.Map<String, String> m, String prefix) {
        // Same null handling and ordering as prefixKeys.
        int acc = seed;
        int mask = 0x1f611fbc ^ Integer.reverseBytes(acc);

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        java.util.Iterator<java.util.Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());

            // As in prefixKeys, key and value text do not enter the mix, so the suffix depends on
            // seed and position only.
            int t = mask - acc;
            mask += Integer.rotateLeft(acc, t & 0x1f) - ((acc | mask) ^ acc & 0x3bc);
            acc += mask - seed;
            int u = t + (mask - mask + (acc - acc));

            int j = 3;
            do {
                // Three rounds with j = 3, 2, 1; j sets one of the shift distances in the else
                // branch.
                if (u >>> (mask & 0x1f) < acc) {
                    acc >>= acc & 0x1f;
                } else {
                    acc -= (u >> (acc & 0x1f)) - (u >> (j & 0x1f));
                }
            } while (--j > 0);

            // Precedence gives rotateLeft(u - ((acc + acc) * 723 - (seed + mask) * 411), 8) ^ acc
            // ^ mask, printed as unsigned hex.
            String mixed = p + k
                    + Integer.toHexString(Integer.rotateLeft(u - ((acc + acc) * 723 - (seed + mask) * 411), 8) ^ acc ^ mask);
            out.put(mixed, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Spreads up to 32 values over 6 buckets, ordered by bucket number. */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsSorted(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526458489;
        int mask = bits ^ 0x1f611e79;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps buckets in ascending number, 0 to 5, unlike the insertion-ordered maps
        // of the other bucket methods.
        java.util.Map<Integer, java.util.List<Integer>> out = new java.util.TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int r = 0; r < 3; r++) {
                // The test depends on seed, mask and acc, none of which change inside the loop, so
                // all three rounds take the same branch.
                if ((seed + mask) * 657 > acc) {
                    state += mask - state ^ mask + mask;
                } else {
                    state -= mask >> (r & 0x1f);
                }
            }

            state -= acc + state;
            mask += state - mask;
            acc ^= (mask >>> (acc & 0x1f)) + (mask >>> (state & 0x1f));

            // The sign bit is cleared before % 6, so buckets fall in 0..5; a mix of 14 lands in
            // bucket 2.
            int b = ((Integer.rotateLeft(state, 6) + mask ^ acc) & 0x7fffffff) % 6;

            java.util.List<Integer> lst = out.get(b);
            if (lst == null) {
                lst = new java.util.ArrayList<Integer>();
                out.put(b, lst);
            }
            lst.add(v ^ mask);
        }

        return out;
    }

    /** Rescales up to 32 doubles by mixed factors. */
    public double[] rescaleDoubles(double[] xs) {
        int acc = seed;
        Integer.reverse(acc);

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        // mask starts from a fixed constant, not from the seed; only acc starts from seed.
        int mask = 526458493;

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE encoding are taken, and those are all zero for
            // values such as 1.0 and 2.0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            Integer.reverse(mask);
            Integer.highestOneBit(bits);
            for (int r = 0; r < 4; r++) {
            }

            int rot = Integer.rotateRight(acc, seed & 0x1f);
            mask -= acc >> (mask & 0x1f);
            acc -= acc ^ mask;
            int t = rot + acc ^ ((mask | mask) ^ mask & 0xde);

            // The factor is ((mix & 0x7f) + 1) / (|t| + 1): the numerator is 1..128 and the
            // denominator at least 1, so the result keeps the input's sign and NaN or infinity
            // carry through.
            out[i] = xs[i] * (((Integer.rotateLeft(mask, 6) + t ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }

        return out;
    }

    /** Counts up to 32 trimmed strings, each tagged with a mixed hex suffix. */
    public java.util.Map<String, Integer> tallyStrings(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526458444;
        int mask = bits ^ 0x1f611e4c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            // sh is the hash's low five bits and drives shifts of mask and acc, so strings whose
            // hashes agree in those bits shift alike.
            int sh = h & 0x1f;
            mask += (mask >>> sh) - (Integer.bitCount(state) ^ state);
            int accShift = acc & 0x1f;
            // sel is the two bits of acc just above an arithmetic shift by acc's own low five
            // bits; 2 and 3 share the last branch.
            int sel = acc >> accShift & 3;
            if (sel == 0) {
                mask -= acc >> sh;
            } else if (sel == 1) {
                int w = state + mask;
                state ^= w + w;
            } else {
                int rot = Integer.rotateRight(mask, accShift);
                state = Integer.highestOneBit(h) ^ mask ^ rot;
            }

            acc = Integer.rotateRight(state, sh) ^ (Integer.lowestOneBit(mask) ^ mask);
            // Three rounds with r = 0, 1, 2; the signed test state - r >= r can change between
            // rounds as state is rewritten.
            for (int r = 0; r < 3; r++) {
                if (state - r >= r) {
                    state = acc - h - (state ^ Integer.reverseBytes(h));
                } else {
                    state -= (seed ^ acc) - Integer.rotateLeft(mask, mask & 0x1f);
                }
            }
            state -= h + state;

            // Same key form as countStrings, with the hex suffix from "0" to "1f" taken from a
            // rotation by 26.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(state, 26) - mask ^ acc) & 0x1f);

            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }

        return out;
    }

    /** Hashes the length of up to 64 characters together with a salt. */
    public int hashStringAlt(String s, int salt) {
        // The loop count is the only thing the string supplies, and lengths above 64 all run 64
        // rounds, so two strings with the same capped length give the same result for the same
        // salt and seed.
        int acc = salt ^ seed;
        int mask = Integer.reverse(acc) ^ 0x1f611e1a;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            str.charAt(i);

            int t = mask + mask * acc;
            int u = t - t * t;
            int w = u - (Integer.highestOneBit(526458394) ^ u);

            // Compares w against a value fixed by seed alone; the branch picks how mask is rebuilt
            // from w.
            if ((Integer.reverse(seed) ^ 0x1f611e1a) == w) {
                mask = Integer.rotateLeft(w, w & 0x1f);
            } else {
                mask = w - ((acc << 1) + w);
            }
        }

        // acc is still salt ^ seed here because the loop never writes it; precedence gives
        // (rotateLeft(constant, 24) - mask) ^ acc.
        return Integer.rotateLeft(526458394, 24) - mask ^ acc;
    }

    /** Folds up to 32 longs, read backwards, into one long hash. */
    public long hashLongsAlt(long[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458792;
        int mask = rev ^ 0x1f611fa8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            // Longs are read from the last capped element back to the first.
            long v = arr[n - 1 - i];

            // XORs the high and low halves into one int, as in hashLongs.
            int folded = (int) (v ^ v >>> 32);
            // Four rounds; Integer.reverse(j) moves j's bits to the top, giving 0, bit 31, bit 30,
            // and both bits 31 and 30 for j = 0..3.
            for (int j = 0; j < 4; j++) {
                mask += (acc | state) ^ acc & 0x1f8;
                state ^= (seed + mask) * 425 ^ (Integer.reverse(j) ^ state);
            }

            acc = Integer.rotateRight(mask, acc & 0x1f);

            int[] lanes = new int[2];
            int t = folded + mask;
            lanes[0] = t * 133;
            lanes[1] = t * 609;
            for (int r = 0; r < 2; r++) {
                state ^= Integer.rotateRight(state, acc & 0x1f) ^ ((lanes[r] | acc) ^ acc & 0x240);
            }

            state -= state - state;
            mask -= (state + mask) * 449;
        }

        // Packs the mix into the high word and state's bits, unsigned, into the low word.
        return (long) (Integer.rotateLeft(state, 25) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;
    }

    /** Mixes two values with the seed. */
    public int mixPair(int a, int b) {
        // a and b first meet through XOR with seed; a is read again for t and for a shift
        // distance, while b enters only here.
        int acc = b ^ a ^ seed;
        int mask = Integer.reverse(acc) ^ 0x1f612055;
        int t = 0x1f612055 ^ ((mask | a) ^ mask & 0x39e) - ((acc | mask) ^ acc & 0xa8);
        int state = t ^ mask >>> (t & 0x1f) ^ (acc - seed ^ acc + acc);
        Integer.rotateRight(mask, mask & 0x1f);

        // Three rounds, each XORing acc with acc * state.
        for (int i = 0; i < 3; i++) {
            acc ^= acc * state;
        }

        int j = 2;
        do {
            state ^= (state >>> (a & 0x1f)) + (mask - acc);
            acc -= (state | j) ^ state & 0x35d;
        } while (--j > 0);

        // Precedence gives (rotateLeft(acc + mask, 8) - mask) ^ acc.
        return Integer.rotateLeft(acc + mask, 8) - mask ^ acc;
    }

    /** Mixes a single value with the seed. */
    public int mixIntTertiary(int x) {
        int acc = seed ^ x;
        int rb = Integer.reverseBytes(acc);
        int state = 526458573;
        int mask = rb ^ 0x1f611ecd;

        // acc - (acc + x) equals -x in wrapped arithmetic, so for x = 5 k starts at -5.
        int k = acc - (acc + x);
        int z = 2;
        // Two rounds in which k and state feed each other.
        while (z-- > 0) {
            k += k * state + (Integer.reverseBytes(seed) ^ mask);
            state -= mask + state ^ (state ^ k);
        }

        int pick = (state ^ state) & 3;
        switch (pick) {
            case 0:
                state += Integer.rotateRight(k, k & 0x1f);
                break;
            case 1:
                mask += Integer.lowestOneBit(k) ^ mask;
                break;
            case 2:
                state <<= seed & 0x1f;
                break;
            default:
                k -= (mask | k) ^ mask & 0xcd ^ (state + x) * 17;
                break;
        }

        // Precedence groups the rotated term as (x | k) ^ (k & 0x38e) ^ state ^ (seed + mask);
        // after rotating by 9 it is XORed with k and mask.
        return Integer.rotateLeft((x | k) ^ k & 0x38e ^ state ^ seed + mask, 9) ^ k ^ mask;
    }

    /** Running differences of mixed longs derived from up to 32 values. */
    public long[] prefixLongsB(int[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int state = 526458883;
        int mask = rev ^ 0x1f612003;

        // Each slot holds a running negative total: cur starts at 0 and every element's packed
        // long is subtracted, so out[0] is minus the first packed value.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long cur = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // t holds the remaining round count inside the body
            int t = 3;
            while (t-- > 0) {
                acc -= mask - v;
                mask ^= (mask ^ t) + Integer.rotateRight(mask, mask & 0x1f);
            }

            int sh = mask & 0x1f;
            int u;
            // A signed comparison of state shifted left by mask's low five bits with acc; only the
            // first branch changes acc before mask is updated.
            if (state << sh <= acc) {
                acc ^= mask - acc;
                u = state ^ ((mask | state) ^ mask & 0x2e9) + Integer.rotateLeft(state, sh);
            } else {
                u = Integer.rotateRight(acc, sh);
            }

            int w = u + (u - u);
            mask += acc ^ mask;
            // state becomes w XORed with w shifted left by w's own low five bits.
            state = w ^ w << (w & 0x1f);
            acc = Integer.rotateLeft(mask, v & 0x1f);
            cur -= (long) (Integer.rotateLeft(state, 28) ^ acc ^ mask) << 32 ^ state & 0xffffffffL;

            out[i] = cur;
        }

        return out;
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public java.util.Map<String, String> prefixKeysB(java.util.Map<String, String> m, String prefix) {
        int acc = seed;
        int rb = Integer.reverseBytes(acc);
        int state = 526459062;
        int mask = rb ^ 0x1f6120b6;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;

        java.util.Iterator<java.util.Map.Entry<String, String>> it = m.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());

            // Unlike prefixKeys and tagKeys, the key's hashCode enters the mix, so suffixes depend
            // on the key text as well as on position and seed.
            int t = acc ^ (k.hashCode() + acc) * 913;
            acc = t >>> (state & 0x1f) ^ t * t;

            for (int r = 0; r < 2; r++) {
                // Two rounds; the signed test compares state * acc with acc using a wrapped
                // product.
                if (state * acc < acc) {
                    mask ^= (Integer.bitCount(mask) ^ mask) - (acc - mask);
                } else {
                    mask += acc ^ acc;
                }
            }

            state -= mask - mask - ((acc | mask) ^ acc & 0xe5);

            // The suffix is printed as unsigned lowercase hex; equal results overwrite earlier
            // entries.
            String out1 = p + k + Integer.toHexString(Integer.rotateLeft(state, 4) - mask ^ acc);
            out.put(out1, String.valueOf(e.getValue()));
        }

        return out;
    }

    /** Splits up to 64 characters, read backwards, into pieces at mixed boundaries. */
    public String[] splitWordsAlt(String s) {
        // Works only from seed through mask; there is no acc here, and u below takes its place in
        // the cut test.
        int rev = Integer.reverse(seed);
        int state = 526458433;
        int mask = rev ^ 0x1f611e41;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int t = Integer.reverse(state) ^ mask ^ Integer.rotateLeft(mask, 1);

            for (int k = 0; k < 4; k++) {
                // Four rounds; the test rotates t by its own low five bits and compares the
                // result, signed, with 20.
                if (Integer.rotateLeft(t, t & 0x1f) >= 20) {
                    state += t - t + Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    t ^= Integer.rotateRight(mask, seed & 0x1f);
                }
            }

            state += t ^ state;
            int u = (t + t) * 23;
            mask -= u * u - (state + u);

            cur.append(c);

            // Cut when bits 0 and 2 of the mix are both 0.
            if (((Integer.rotateLeft(state, 20) - mask ^ u) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The remaining characters become the final piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /** Splits up to 64 characters, read backwards, into pieces at mixed boundaries. */
    public String[] splitWordsB(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 526458701;
        int mask = bits ^ 0x1f611f4d;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the capped string.
            char c = str.charAt(n - 1 - i);

            int t = state + (mask - mask + (acc + c));
            acc -= seed ^ t;

            // Three rounds that feed acc * t back into acc.
            for (int k = 0; k < 3; k++) {
                int p = acc * t;
                acc = p + (p ^ t ^ (Integer.lowestOneBit(p) ^ mask));
            }

            state = t - ((Integer.reverse(mask) ^ t) + (acc - acc));
            cur.append(c);

            int gate = (Integer.rotateLeft(state, 13) - mask) ^ acc;
            // Cut when bit 1 of the mix is 0; the low bit plays no part.
            if ((gate & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The remaining characters become the final piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

}
