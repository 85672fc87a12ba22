/*
 * Provides a set of independent, deterministic integer-mixing routines that turn ints, strings,
 * arrays, maps and matrices into hash values, bucket counts, grouped maps, split pieces, scrambled
 * strings or sorted arrays. Every method starts from the public seed field, combined with a
 * method-specific constant and sometimes an argument. It then carries local acc, key, state or h
 * values through a loop over its input and ends by combining them, with int arithmetic wrapping
 * silently on overflow throughout. No method writes seed or any other field, so calls can be made
 * in any order, and apart from mixWithHelper, which also depends on HashMixer3, each gives the
 * same output for the same seed and input. Inputs are capped: strings at 64 characters, arrays at
 * 32 entries, matrices at 16 rows by 16 columns and generated sequences at 64 items, while null
 * strings and arrays act as empty. Long results pack a mixed word into the high 32 bits and acc
 * into the low 32 bits.
 */
package hashing17;

import app.hash147.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashEngine {

    /**
     * Read by every method as the base of its starting state and never assigned inside the class,
     * so changing this public field between calls changes every later result.
     */
    public int seed = 850161;
    public final long tag;

    /**
     * Only fixes tag; seed keeps its field initializer, so every new engine starts from the same
     * seed.
     */
    public HashEngine() {
        tag = 22_253_629L;
    }

    /**
     * Hashes a string and the extra int x into one int, with x entering only through h = x ^ seed.
     * Null is treated as an empty string, which skips the loop and returns a value built from the
     * starting acc, h and key alone. Only the first 64 characters count: for a 100-character
     * string, indexes 63 down to 0 are read and 64 to 99 never affect the result.
     */
    public int mixString(String s, int x) {
        int h = x ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 22_254_017;
        int key = reversed ^ 0x15391C1;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        // characters are consumed from the end of the string
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            // Java precedence makes this key ^ ((h * key) - (highestOneBit(h) ^ h)); the
            // multiplication wraps silently on overflow.
            int cross = key ^ h * key - (Integer.highestOneBit(h) ^ h);
            int fold = acc ^ ((seed | h) ^ h & 0x39C ^ (Integer.bitCount(h) ^ acc));
            acc = fold ^ (fold + fold) * 365;
            // Parsed as (h + c) ^ (h << (c & 31)); the mask keeps the shift distance in 0..31,
            // e.g. 'A' (65) shifts by 1.
            int shifted = h + c ^ h << (c & 31);
            int charMix = shifted - ((Integer.bitCount(seed) ^ shifted) - Integer.rotateLeft(acc, seed & 31));
            int combined = cross ^ ((acc | c) ^ acc & 0x7F) - ((acc | charMix) ^ acc & 0x28);
            int next;
            // A signed comparison: the path depends on whether xoring combined into acc lowers its
            // signed value, so the sign bits decide which update runs.
            if ((acc ^ combined) <= acc) {
                charMix += ((charMix | c) ^ charMix & 0x2A8) - (charMix + charMix) * 17;
                next = Integer.reverse(seed) ^ combined;
            } else {
                next = combined + c;
            }
            key = combined ^ next;
            h = charMix ^ (c + charMix) * 667 - (acc + charMix);
        }

        // acc is rotated before the final xor so its bits do not line up position for position
        // with h and key.
        return Integer.rotateLeft(acc, 18) ^ h ^ key;
    }

    /**
     * Combines two ints into one. They first meet as b ^ a ^ seed, but a is used again on its own
     * (lowestOneBit(a), the reset diff and the a + fold term), so mixIntPair(a, b) and
     * mixIntPair(b, a) generally differ. There is no loop, only a branch on sel followed by a
     * branch on the fold comparison.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 22_253_814;
        int key = swapped ^ 0x15390F6;
        // + binds tighter than &, so sel is the low two bits of key + key.
        int sel = key + key & 3;
        int sub;
        int diff;
        if (sel != 0) {
            if (sel == 1) {
                diff = h ^ (Integer.bitCount(22_253_814) ^ h) - (h ^ key);
            } else {
                // Parsed as (seed | h) ^ (h & 0x24D) ^ (h + key).
                sub = (seed | h) ^ h & 0x24D ^ h + key;
                diff = h - sub;
            }
        } else {
            h = (key + 22_253_814) * 287;
            sub = Integer.lowestOneBit(a) ^ key;
            diff = h - sub;
        }

        // key ^ key is zero, so fold is key plus key rotated left by 22.
        int fold = key + ((key ^ key) + Integer.rotateLeft(key, 22));
        // When the values differ, fold is rebuilt and diff is reset to the constant plus a;
        // otherwise only acc changes and diff keeps its value from the sel branch.
        if ((diff ^ seed) != fold) {
            fold = (fold << 22) + diff * diff;
            diff = 22_253_814 + a;
        } else {
            acc = 22_253_814 - ((0x15390F6 | seed) ^ 0x12);
        }

        int out = (diff + seed) * 705 + (Integer.bitCount(fold) ^ fold) - (a + fold) * 349;
        // Parsed as (rotateLeft(acc, 31) - fold) ^ out; rotating left by 31 equals rotating right
        // by one.
        return Integer.rotateLeft(acc, 31) - fold ^ out;
    }

    /**
     * Hashes at most the first 32 longs into one long, visiting them from index count - 1 down to
     * 0. A null or empty array skips the loop and returns a value that depends only on seed.
     * state, acc and key carry from element to element, so element order matters.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_253_908;
        int key = swapped ^ 0x1539154;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long val = arr[count - 1 - i];
            // Folds the two halves together; e.g. 0x0000000100000002L gives 1 ^ 2 = 3. Only these
            // 32 bits of each element reach the mix.
            int folded = (int) (val ^ val >>> 32);
            key += Integer.rotateLeft(state, state & 31) ^ state + folded;
            int mixed = (state + state) * 161 ^ Integer.rotateRight(acc, acc & 31);
            acc = acc + mixed ^ acc;
            // The do-while runs exactly four times, with round 4, 3, 2 and 1, and each pass picks
            // one of two updates by a signed comparison.
            int round = 4;
            do {
                if ((key + round) * 491 <= mixed) {
                    mixed -= acc * folded;
                } else {
                    key += mixed * mixed - mixed * acc;
                }
            } while (--round > 0);
            // state restarts from seed times the updated key, so the previous state reaches the
            // next element only through key and acc.
            state = seed * key;
        }

        // << binds tighter than ^, so the mix fills the high 32 bits. Masking acc with 0xFFFFFFFFL
        // stops a negative acc from sign-extending over that high word; e.g. acc = -1 contributes
        // only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces. Each piece holds characters
     * in reverse order, and joining the list gives the reversed prefix; e.g. "abc" can come back
     * as ["cb", "a"]. Null or empty input yields an empty list. No piece is ever empty, because a
     * character is appended before each boundary test.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_253_807;
        int key = bits ^ 0x15390EF;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            int shifted = state ^ (state >>> (acc & 31) ^ state - c);
            int mixed;
            if (key * c != key) {
                mixed = shifted - ((shifted + acc) * 459 - (shifted ^ c));
                key ^= (acc + mixed) * 729;
            } else {
                mixed = shifted - (key - c);
            }
            state = mixed ^ acc * acc - (mixed - mixed);
            Integer.bitCount(acc ^ (Integer.highestOneBit(state) ^ state));
            for (int k = 0; k < 4; k++) {
                key ^= state;
            }

            acc = Integer.rotateLeft(state, seed & 31) + state * key;
            key ^= (state ^ key) + (key + acc) * 923;

            sb.append(c);
            // A piece ends after the current character whenever bit 1 of the mixed value is clear.
            // The test reads the running state, so the same character can end a piece at one
            // position and not at another.
            boolean boundary = ((Integer.rotateLeft(acc, 20) ^ state ^ key) & 2) == 0;
            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the characters left after the last boundary; without it, the tail of the
        // reversed prefix would be dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds at most 32 longs into one long, last element first. An element's value enters only
     * through the key update at the end of its round, so its effect on acc shows up from the next
     * element on. A null array returns a value from seed alone.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_254_519;
        int key = bits ^ 0x15393B7;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long val = arr[count - 1 - i];
            // The same halving fold as hashLongs: the high and low 32 bits are xored.
            int folded = (int) (val ^ val >>> 32);
            int shift = state & 31;
            int mixed = (acc >>> shift) + (seed + acc) * 705 ^ acc;
            int round = 4;
            do {
                if (key - key >= 29) {
                    key = Integer.rotateLeft(state, shift);
                } else {
                    key += (key << (mixed & 31)) + (key ^ round);
                }
            } while (--round > 0);

            int reduced = key - (mixed + key - (mixed - mixed));
            acc = mixed >>> (reduced & 31) ^ mixed;
            // The element's folded value enters the mix here.
            key = reduced - (folded ^ reduced ^ acc + acc);
        }

        // Same high and low packing as hashLongs, with the high word built as (rotateLeft(acc, 28)
        // - key) ^ state.
        return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 64 characters, in forward order, into four buckets. Each character adds
     * between 1 and 4 to exactly one bucket, so n characters give bucket totals summing to between
     * n and 4n. Null or empty input returns four zeros.
     */
    public int[] countBuckets4(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        int[] buckets = new int[4];
        int acc = 22_253_787;

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int h = acc ^ acc;
            int rotated = Integer.rotateRight(h, acc & 31);
            int round = 3;
            do {
                // The do-while runs three times; each pass either mixes the character into h or
                // stirs state, chosen by a signed comparison.
                if (Integer.rotateLeft(state, h & 31) <= round) {
                    h ^= ((h | c) ^ h & 0x2ED) - (state + c);
                } else {
                    state -= (state + h) * 833;
                }
            } while (--round > 0);

            for (int t = 0; t < 3; t++) {
                h = (Integer.reverseBytes(rotated) ^ rotated) - Integer.rotateRight(rotated, seed & 31);
            }

            acc = rotated ^ h * state + (state - seed);
            int low = h >>> (state & 31);
            // Masking off the sign bit keeps the index non-negative, because Java's % returns a
            // negative remainder for a negative int; e.g. -5 & 0x7FFFFFFF is 2147483643, and
            // 2147483643 % 4 is 3. The weight (low & 3) + 1 is between 1 and 4.
            buckets[((Integer.rotateLeft(acc, 2) ^ state ^ low) & 0x7FFFFFFF) % 4] += (low & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order. Each key is rewritten as prefix +
     * key + a hex tag from the running mix, and each value is passed through String.valueOf. A
     * null map gives an empty map, a null prefix counts as empty, and null keys or values become
     * the text "null". If two entries produce the same new key, the later put replaces the earlier
     * value, so the result can be smaller than m.
     */
    public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_254_575;
        int key = bits ^ 0x15393EF;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String ks = String.valueOf(e.getKey());
            // The key's String.hashCode is the only per-entry input to the mix, so keys with equal
            // hash codes are told apart only by the state carried over from earlier entries.
            int hash = ks.hashCode();
            int h = acc ^ (key ^ hash ^ (key + hash) * 259);
            int next;

            switch ((state ^ seed) & 3) {
                case 0 -> next = Integer.rotateRight(key, hash & 31);
                case 1 -> next = h + (Integer.bitCount(key) ^ state ^ h - state);
                case 2 -> next = h ^ h * h;
                default -> next = h - (h - seed - (key ^ h));
            }

            key = next - hash - (state + state) * 25;
            acc = next ^ (seed + state) * 429;

            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 characters long; e.g. 255 becomes "ff" and -1 becomes "ffffffff".
            String outKey = p + ks + Integer.toHexString(Integer.rotateLeft(acc, 22) - key ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs: negative n gives an empty list and n = 100 gives 64
     * entries. h and acc carry from entry to entry. Because n also seeds h, the list for n is
     * generally not a prefix of the list for n + 1.
     */
    public List<Long> expandSequence(int n) {
        int h = seed ^ n;
        Integer.reverseBytes(h);
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int acc = 22_254_524;

        for (int i = 0; i < count; i++) {
            int[] rots = new int[4];
            // idx counts down from count - 1 to 0 and feeds rots[0], rots[3] and the acc update.
            int idx = count - 1 - i;
            int high = Integer.highestOneBit(acc) ^ h;
            int shift = high & 31;
            int mixed = h - ((h >> shift) - h * high);

            rots[0] = high + idx;
            rots[1] = (mixed | seed) ^ mixed & 0xE9;
            rots[2] = seed + acc;
            rots[3] = high - idx;

            // Four rotate-and-add steps, each rotating by the low five bits of one rots entry and
            // adding that entry times acc.
            for (int j = 0; j < 4; j++) {
                mixed = Integer.rotateRight(mixed, rots[j] & 31) + rots[j] * acc;
            }

            h = mixed * high;

            // >> is an arithmetic shift, so a negative acc stays negative and the test compares
            // signed values.
            if (acc >> (seed & 31) <= high) {
                Integer.lowestOneBit(idx);
                acc = high - seed ^ (high ^ h);
            } else {
                acc = acc - idx ^ (seed ^ high);
            }

            int tail = high + (Integer.rotateLeft(high, shift) + Integer.rotateLeft(acc, acc & 31));
            // Same packing as hashLongs: the mix goes in the high word and acc, masked to 32 bits,
            // in the low word.
            res.add((long) (Integer.rotateLeft(acc, 21) - tail ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return res;
    }

    /**
     * Combines two ints with no loop over data; the for loop body runs exactly once, with round =
     * 1 and next = 0.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int key = Integer.reverse(h) ^ 0x15392DA;
        // Parsed as h + ((key - 22_254_298) ^ ((key | a) ^ (key & 0x1DD))).
        int mixed = h + (key - 22_254_298 ^ ((key | a) ^ key & 0x1DD));
        int acc = (key + key) * 73;

        for (int round = 1; round > 0; round--) {
            int next = round - 1;
            acc += Integer.rotateLeft(mixed, acc & 31) ^ ((acc | mixed) ^ acc & 0x318);
            mixed -= mixed + next;
        }

        // The low five bits of a pick the rotation here, so a contributes again beyond the initial
        // xor.
        int tail = mixed - (Integer.rotateLeft(mixed, a & 31) - acc * key);
        return Integer.rotateLeft(acc, 9) ^ tail ^ key;
    }

    /**
     * Maps the first 64 characters to a string of the same length whose characters lie in the
     * range 32 to 95. Null or empty input yields "". acc, key and state carry from position to
     * position.
     */
    public String scrambleString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_254_424;
        int key = bits ^ 0x1539358;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            Integer.rotateRight(acc, acc & 31);
            Integer.highestOneBit(c);

            for (int t = 0; t < 3; t++) {
                acc = (state >>> (acc & 31)) + (state >> (key & 31));
            }
            for (int t = 0; t < 3; t++) {
                int mixed = state + (state * key ^ Integer.rotateRight(acc, key & 31));
                state = mixed ^ key + mixed;
            }

            acc = Integer.rotateLeft(acc, seed & 31);
            state -= (key + key) * 405;
            // key becomes zero here, so the output character below is built from rotateLeft(acc,
            // 14) ^ state. For example, a mixed value whose low six bits are 33 prints character
            // 65, 'A'.
            key = acc ^ acc;

            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 14) - key ^ state) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns a new array of min(length, 32) doubles, each input multiplied by a factor from 1 to
     * 128 and divided by |key| + 1. Because both factor and divisor are at least 1, zero stays
     * zero, NaN stays NaN and infinities keep their sign. A null array gives an empty array.
     */
    public double[] weightDoubles(double[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 22_254_246;
        int key = reversed ^ 0x15392A6;

        int count = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are used. For 1.0, whose pattern is
            // 0x3FF0000000000000, bits is 0, so values that differ only in their high word mix the
            // same here.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            acc = (seed | key) ^ key & 0x1DE ^ state + bits ^ acc - key - (acc + state);
            int shift = acc & 31;
            int mixed = state + Integer.rotateLeft(key, shift);

            // Parsed as (mixed << (mixed & 31)) & 3.
            switch (mixed << (mixed & 31) & 3) {
                case 0 -> key += key - key - mixed * mixed;
                case 1 -> key ^= acc - bits - ((seed | key) ^ key & 0x3DA);
                case 2 -> mixed -= key;
                default -> key ^= (key | mixed) ^ key & 0x329 ^ (Integer.highestOneBit(mixed) ^ key);
            }

            if (((acc | mixed) ^ acc & 0x25E) <= bits) {
                acc = ((bits | mixed) ^ mixed & 0x31) - Integer.rotateRight(mixed, acc >> shift & 31);
            } else {
                mixed = Integer.reverse(mixed) ^ key;
            }

            state = mixed ^ Integer.rotateRight(acc, seed & 31) - (Integer.reverseBytes(key) ^ key);

            // (x & 0x7F) + 1.0 gives a multiplier from 1.0 to 128.0. Math.abs is applied after the
            // cast to double, so key = Integer.MIN_VALUE gives 2147483648.0 instead of the
            // overflow the int Math.abs would return.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 14) ^ state ^ key) & 0x7F) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with no data loop. n enters through h = seed ^ n and again as a shift distance
     * and addend in the final switch.
     */
    public int mixInt(int n) {
        int h = seed ^ n;
        int key = Integer.reverseBytes(h) ^ 0x153915E;
        Integer.lowestOneBit(22_253_918);

        for (int i = 0; i < 3; i++) {
            key = seed ^ h;
        }

        int base = 22_253_918 - seed;
        int mixed = h ^ (Integer.reverse(seed) ^ key) + (base + key) * 373;
        int acc = base + ((mixed ^ key) - seed * base);
        int tail = key - (mixed >> (key & 31) ^ key * mixed);

        // The low two bits of the rotated mix pick one of four updates; default handles the value
        // 3.
        switch (Integer.rotateLeft(mixed, mixed & 31) & 3) {
            case 0 -> mixed += acc * tail - (tail + tail) * 189;
            case 1 -> mixed ^= mixed >> (n & 31);
            case 2 -> mixed += tail * mixed + Integer.rotateRight(acc, tail & 31);
            default -> acc ^= n + mixed ^ (tail ^ tail);
        }

        return Integer.rotateLeft(acc, 12) ^ mixed ^ tail;
    }

    /**
     * Reduces one int. n enters at h, through reverseBytes in acc, and in each of the three key
     * passes, where h is shifted left by the low five bits of n.
     */
    public int reduceInt(int n) {
        int h = seed ^ n;
        int key = 0x1539115 ^ Integer.reverse(h);
        int acc = (seed + h) * 75 + (Integer.reverseBytes(n) ^ key);

        int round = 3;
        do {
            if ((h ^ key) < h) {
                h ^= seed ^ h;
            } else {
                acc += h - round - (h + h);
            }
        } while (--round > 0);

        for (int pass = 3; pass > 0; pass--) {
            // Parsed as key ^= (acc + n) ^ (h << (n & 31)).
            key ^= acc + n ^ h << (n & 31);
            int diff = key - h;
            acc = diff + diff;
        }

        int tail = Integer.rotateRight(h, key & 31) + (h ^ Integer.bitCount(key));
        // acc >> (tail & 31) is an arithmetic shift, and n * acc + that term wraps on overflow
        // before the rotation by 22.
        return Integer.rotateLeft(n * acc + (acc >> (tail & 31)), 22) ^ tail ^ key;
    }

    /**
     * Hashes a string and x into an int, reading the first 64 characters last to first, with null
     * treated as empty. Each character either changes acc or rebuilds mixed from h, chosen by a
     * signed comparison of (acc + seed) * 257 with h.
     */
    public int mixStringSeed(String s, int x) {
        int h = x ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 22_254_512;
        int key = swapped ^ 0x15393B0;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            int mixed;

            if ((acc + seed) * 257 > h) {
                // Parsed as (acc | c) ^ (acc & 0x344).
                mixed = (acc | c) ^ acc & 0x344;
                acc ^= seed * mixed;
            } else {
                mixed = h ^ (Integer.reverseBytes(acc) ^ key) - h * acc;
            }

            int scaled = (acc + key) * 377;
            h = mixed ^ seed * key;
            acc = scaled + scaled * seed + (Integer.highestOneBit(h) ^ key);
        }

        return Integer.rotateLeft(acc, 2) ^ h ^ key;
    }

    /**
     * Splits the first 64 characters, read last to first, into a String array of pieces whose
     * concatenation is that prefix reversed. Null or empty input gives an empty array. Pieces are
     * never empty, because each character is appended before the boundary test.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 22_253_878;
        int key = reversed ^ 0x1539136;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            int mixed = key ^ (Integer.highestOneBit(c) ^ acc ^ (key + c) * 43);

            // Four rounds that feed mixed into acc and fold acc back into state.
            int round = 4;
            do {
                acc += mixed - state;
                int diff = state - acc;
                state = diff - (acc + seed) * 615;
            } while (--round > 0);

            int tail = seed * mixed - (acc - (mixed - state) ^ Integer.bitCount(state));
            key = mixed + (tail ^ tail ^ state - seed);

            // Parsed as (tail - key) & 3, which yields 0 to 3.
            switch (tail - key & 3) {
                case 0 -> {
                    state = key | key;
                    state ^= key & 0x3C2;
                }
                case 1 -> state ^= (state << (state & 31)) - (state ^ tail);
                case 2 -> state -= key >> (c & 31) ^ (Integer.reverse(tail) ^ key);
                case 3 -> key -= tail * c;
                default -> tail = key << (c & 31);
            }

            acc = (Integer.reverse(key) ^ tail) + state * key ^ tail;

            sb.append(c);
            // The mask 5 means a piece ends only when bits 0 and 2 of the mix are both clear.
            boolean boundary = ((Integer.rotateLeft(acc, 9) ^ state ^ key) & 5) == 0;
            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 64 characters, read last to first, into eight buckets. Each character adds
     * 1 to 4 to one bucket, so for "ab" the bucket totals sum to between 2 and 8.
     */
    public int[] bucketChars8(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 22_254_553;
        int key = reversed ^ 0x15393D9;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        int[] buckets = new int[8];

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);

            // Parsed as (acc * key) & 3.
            switch (acc * key & 3) {
                case 0 -> key -= Integer.lowestOneBit(acc) ^ acc;
                case 1 -> acc -= state >>> (key & 31);
                case 2 -> key -= Integer.rotateLeft(key, c & 31);
                case 3 -> key -= (acc | key) ^ acc & 0x6D ^ Integer.rotateLeft(acc, acc & 31);
                default -> key ^= state ^ c;
            }

            // Three rounds with next = 2, 1 and 0. (acc ^ next) equals 8 only when acc is 10, 9
            // and 8 respectively, and only then is state reset to seed * key.
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                if ((acc ^ next) != 8) {
                    state += (key + c) * 349;
                } else {
                    state = seed * key;
                }
            }

            int tail = key - ((acc << (c & 31)) + (Integer.bitCount(key) ^ state));
            key = tail ^ state - tail + (tail + c) * 361;
            state = state + c * acc - key * key;

            int code = (key & 3) + 1;
            // Same sign-bit masking as countBuckets4, with % 8 giving indexes 0 to 7.
            buckets[((Integer.rotateLeft(acc, 12) ^ state ^ key) & 0x7FFFFFFF) % 8] += code;
        }

        return buckets;
    }

    /**
     * Mixes one int, with a entering through reverseBytes(seed ^ a) and as the shift distance a &
     * 31. If the constant plus shifted equals key, key is kept and shifted becomes the constant
     * minus a; otherwise key is rebuilt.
     */
    public int mixOne(int a) {
        int key = Integer.reverseBytes(seed ^ a) ^ 0x15392F4;

        for (int round = 0; round < 3; round++) {
        }

        // >> keeps the sign, so a negative key stays negative after the shift.
        int shifted = key >> (a & 31);
        if (22_254_324 + shifted != key) {
            int mixed = (22_254_324 + key) * 609 ^ key;
            key = (22_254_324 >>> (seed & 31)) - (mixed - shifted) ^ mixed;
        } else {
            shifted = 22_254_324 - a;
        }

        // Parsed as (rotateLeft(22_254_324, 25) + key) ^ shifted.
        return Integer.rotateLeft(22_254_324, 25) + key ^ shifted;
    }

    /**
     * Counts the first 64 characters, read last to first, into eight buckets. The weight (key & 3)
     * + 1 comes from key after the character's update.
     */
    public int[] hashToBuckets8(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_253_708;
        int key = swapped ^ 0x153908C;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        int[] buckets = new int[8];

        for (int q = 0; q < n; q++) {
            char c = ss.charAt(n - 1 - q);

            int mixed = acc ^ (Integer.rotateRight(key, acc & 31) ^ (seed + state) * 361);

            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(mixed) ^ state) <= mixed) {
                    key ^= (seed | mixed) ^ mixed & 0x78;
                } else {
                    state ^= state >>> (key & 31);
                }
            }

            int[] parts = new int[3];
            int shift = state & 31;
            acc = Integer.rotateRight(mixed, shift) + (state - state);
            parts[0] = acc * key;
            // The only place the character enters the mix: its low five bits set how far state is
            // rotated.
            parts[1] = Integer.rotateRight(state, c & 31);
            parts[2] = state >> shift;

            for (int t = 0; t < 3; t++) {
                acc -= parts[t];
            }

            int tail = key - (state + acc) * 845;
            key = tail - (tail >> (acc & 31));

            int code = (key & 3) + 1;
            // Parsed as ((rotateLeft(acc, 1) + key) ^ state) & 0x7FFFFFFF, then % 8.
            buckets[((Integer.rotateLeft(acc, 1) + key ^ state) & 0x7FFFFFFF) % 8] += code;
        }

        return buckets;
    }

    /**
     * Builds a new HashMixer3 on every call and uses its mixIntSimple, not this class's method of
     * the same name, xored with seed as the start. The rest is a single pass; the loop runs once,
     * with next = 0.
     */
    public int mixWithHelper(int n) {
        HashMixer3 mixer = new HashMixer3();
        int h = mixer.mixIntSimple(n) ^ seed;
        int key = Integer.bitCount(h) ^ 0x1539092;
        int acc = h ^ seed * h;
        int mixed = 22_253_714 + key ^ (Integer.lowestOneBit(22_253_714) ^ 0x1539092);
        int spread = mixed ^ (mixed + mixed) * 909;

        for (int round = 1; round > 0; round--) {
            int next = round - 1;
            // With next = 0 the shift distance is zero, so the test is key == spread.
            if (key >>> (next & 31) == spread) {
                acc -= seed * spread - (acc + acc);
            } else {
                key -= key - key;
            }
        }

        int tail = key - (acc + key + Integer.rotateRight(spread, seed & 31)) ^ Integer.rotateRight(spread, spread & 31);
        // Parsed as acc ^ (rotateLeft(spread, 4) - tail).
        return acc ^ Integer.rotateLeft(spread, 4) - tail;
    }

    /**
     * Hashes a string and p into an int, reading the first 64 characters in forward order, with
     * null treated as empty; p enters only through h = p ^ seed. Each character runs a three-round
     * do-while on acc.
     */
    public int mixStringPair(String s, int p) {
        int h = p ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 22_254_067;
        int key = swapped ^ 0x15391F3;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int mixed = acc ^ c ^ h;

            int round = 3;
            do {
                int diff = acc - (mixed >>> (key & 31));
                int shift = diff & 31;
                // diff >> shift is arithmetic while mixed >>> (key & 31) above is logical, so sign
                // bits spread in one place and not the other.
                acc = (diff >> shift) + Integer.rotateRight(mixed, shift);
            } while (--round > 0);

            // Parsed as ((mixed - seed + (acc - key)) ^ mixed) - (acc >>> (c & 31)); the character
            // enters through mixed and through this shift.
            h = (mixed - seed + (acc - key) ^ mixed) - (acc >>> (c & 31));
        }

        return Integer.rotateLeft(acc, 11) + key ^ h;
    }

    /**
     * Rewrites the keys, not the values: each new key is prefix + original key + a hex tag, and
     * each value is copied as String.valueOf of the old one. Null map, null prefix, null entries
     * and colliding new keys behave as in hashMapKeys. The tag comes from a different mix, so the
     * two methods give different keys for the same input.
     */
    public Map<String, String> hashMapValues(Map<String, String> m, String prefix) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 22_254_045;
        int key = swapped ^ 0x15391DD;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int hash = ks.hashCode();
            int mixed = acc ^ key;

            int round = 2;
            do {
                // Two rounds, each picked by a signed comparison of the rotated acc with key.
                if (Integer.rotateLeft(acc, key & 31) > key) {
                    acc = seed * mixed + (acc ^ mixed);
                } else {
                    acc -= acc * acc;
                }
            } while (--round > 0);

            acc -= (Integer.highestOneBit(seed) ^ key) - (acc + mixed) * 979;
            key += (mixed | key) ^ mixed & 0x129;

            int tail;
            // Signed comparison: the key's hash code decides which tail formula is used.
            if ((hash ^ mixed) > key) {
                tail = mixed + acc;
                acc -= (key + key) * 629;
            } else {
                tail = key & 0x3E4 ^ (seed | key);
            }

            String outKey = p + ks + Integer.toHexString(Integer.rotateLeft(acc, 31) + key ^ tail);
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces whose concatenation is the
     * reversed prefix. A piece ends when the low two bits of the mix are both clear. Empty input
     * gives an empty list.
     */
    public List<String> splitOnCondition(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_254_500;
        int key = swapped ^ 0x15393A4;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);

            // seed + acc == acc holds only when seed is 0, so with any non-zero seed every
            // character takes the else branch.
            if (seed + acc == acc) {
                int rot = Integer.rotateLeft(key, key & 31) + key * key;
                acc = rot - (state + c - (key ^ rot));
            } else {
                key += key * c - key * key;
            }

            Integer.rotateLeft(state, state & 31);
            for (int k = 0; k < 3; k++) {
                state += acc + state - ((acc | acc) ^ acc & 0x3D);
            }

            int mixed = acc + (key + key) * 297;
            state += state - state;
            key ^= (mixed ^ seed) + ((seed | state) ^ state & 0x3B0);
            acc = mixed ^ state + state - (state - mixed);

            sb.append(c);
            // The mask 3 requires bits 0 and 1 to be clear before a piece ends.
            boolean boundary = ((Integer.rotateLeft(acc, 12) ^ state ^ key) & 3) == 0;
            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into a String array of pieces; joining
     * them gives the reversed prefix. A piece ends when bit 1 of (rotateLeft(acc, 25) + key) ^
     * state is clear.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 22_254_485;
        int key = reversed ^ 0x1539395;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);

            int mixed = acc - (Integer.lowestOneBit(c) ^ key);
            Integer.bitCount(c);

            for (int k = 0; k < 3; k++) {
                int shifted = key >> (seed & 31);
                key = Integer.rotateLeft(key, state & 31) + shifted;
            }

            int shift = key & 31;

            // (bitCount(c) ^ mixed) & 3 yields 0 to 3; case 0 leaves key and mixed as they are.
            switch ((Integer.bitCount(c) ^ mixed) & 3) {
                case 0 -> { }
                case 1 -> {
                    int flip = Integer.lowestOneBit(mixed) ^ key;
                    key = flip ^ key;
                }
                case 2 -> {
                    int flip = (key | c) ^ key & 0x165;
                    key = flip ^ key;
                }
                case 3 -> mixed += Integer.bitCount(seed) ^ key;
                default -> Integer.rotateLeft(key, shift);
            }

            int rot = (key ^ key) + Integer.rotateLeft(key, c & 31);
            acc = mixed + (key + key);
            state = rot + seed * key;

            sb.append(c);

            boolean boundary = ((Integer.rotateLeft(acc, 25) + key ^ state) & 2) == 0;
            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes a matrix of up to 16 rows into one long. Rows are read in order, each over its first
     * min(length, 16) entries from last to first, so jagged rows are fine. Null rows are skipped
     * without touching the state, and a null matrix returns a value from seed alone.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_254_075;
        int key = swapped ^ 0x15391FB;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][cols - 1 - col];

                int mixed = state - (((key | seed) ^ key & 0x10) - (state + state) * 649)
                        - ((acc | acc) ^ acc & 0xF0);

                key = ((key | mixed) ^ mixed & 0x3AB) * mixed ^ seed * acc;
                // The cell value enters the mix only here, through (v | acc) ^ (acc & 0x2D2).
                state = mixed ^ (acc + mixed) * 629 + ((v | acc) ^ acc & 0x2D2);
                acc += state + key + Integer.rotateRight(key, 0);
            }
        }

        // Same high and low packing as hashLongs.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) running sums of per-element packed longs: if the packed values were
     * 5 and 7, the result would be [5, 12]. Long addition wraps silently on overflow, and a null
     * array gives an empty array.
     */
    public long[] prefixSums(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_254_420;
        int key = swapped ^ 0x1539354;

        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        long sum = 0L;

        for (int i = 0; i < count; i++) {
            int x = arr[i];

            for (int k = 0; k < 2; k++) {
                state = state - ((state | state) ^ state & 0x1C8) ^ ((key | k) ^ key & 0x3CA);
            }

            int mixed = key - ((key ^ acc) - ((acc | x) ^ acc & 0x21A));
            int shifted = state >>> (acc & 31);

            // A signed comparison that picks between adjusting mixed and resetting acc.
            if (((shifted | shifted) ^ shifted & 0x163) > acc) {
                mixed -= ((shifted | acc) ^ shifted & 0x3F) - Integer.rotateLeft(shifted, mixed & 31);
            } else {
                acc = (Integer.reverse(1) ^ shifted) + (acc - acc);
            }

            int reduced = mixed - (shifted + shifted);
            int masked = (seed | shifted) ^ shifted & 0x244;
            int shift = shifted & 31;
            key = reduced - (masked - Integer.rotateRight(reduced, shift));
            state = shifted + (Integer.lowestOneBit(x) ^ acc ^ key << shift);

            // Packs the mix into a long as hashLongs does, then adds it to the running sum stored
            // in out[i].
            sum += (long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * Runs one round of mixing per element of the first 32, in index order. A null array returns a
     * value from seed alone, and state, acc and key carry over between rounds.
     */
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_253_700;
        int key = swapped ^ 0x1539084;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < count; i++) {
            long val = arr[i];

            int round = 4;
            do {
                // state * state is compared as a signed int, so an overflowing square can turn
                // negative and change the branch.
                if (state * state > acc) {
                    state = acc >> (state & 31);
                } else {
                    state += acc * key;
                }
            } while (--round > 0);

            Integer.lowestOneBit(seed);
            Integer.highestOneBit(seed);

            int mixed = acc + (key - acc ^ acc + seed);
            state = (mixed | mixed) ^ mixed & 0x20F;
            acc = mixed ^ key - seed;
        }

        // Same high and low packing, with the high word built as (rotateLeft(acc, 16) - key) ^
        // state.
        return (long) (Integer.rotateLeft(acc, 16) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts labels made from each of the first 32 strings, trimmed, plus a hex tag from 0 to 1f,
     * with a null string read as "". Labels keep their first-seen order, and the counts add up to
     * min(length, 32). Different inputs can build the same label, e.g. "a1" + "0" and "a" + "10"
     * both give "a10" and share one count.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_253_808;
        int key = swapped ^ 0x15390F0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            if (ss != null) {
                ss.hashCode();
            }

            // (reverse(key) ^ key) & 3; default handles both 2 and 3.
            switch ((Integer.reverse(key) ^ key) & 3) {
                case 0 -> acc ^= state;
                case 1 -> key -= key - key;
                default -> acc ^= key ^ acc;
            }

            state -= acc * key - (key ^ acc);
            acc = state - key - (acc >> (acc & 31));
            key -= state >>> (key & 31);

            // String.trim drops leading and trailing characters up to the space character. & 31
            // limits the tag to 0..31, printed as "0" to "1f", e.g. 26 gives "1a".
            String label = ((ss == null) ? "" : ss.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 22) ^ state ^ key) & 31
            );
            Integer prev = out.get(label);
            out.put(label, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Mixes a, b and seed into offset, spread and rot, then returns the greatest common divisor of
     * two derived positive values, xored with a further mix.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 22_253_715;
        int key = bits ^ 0x1539093;

        if (Integer.rotateRight(key, seed & 31) > key) {
            int mixed = key + (Integer.reverse(a) ^ 0x1539093);
            key = mixed + ((h + seed) * 63 ^ h >> (seed & 31));
        } else {
            acc = 0x1539093 ^ key + key + (key >> (h & 31));
        }

        int shift = a & 31;
        int spread = acc + (acc >>> shift);

        switch (((key | spread) ^ key & 0x29B) & 3) {
            case 0 -> spread += (spread ^ a) - ((seed | spread) ^ spread & 0x2B1);
            case 1 -> key -= (spread + a) * 157 ^ (key ^ a);
            default -> { }
        }

        int product = key * a;
        int rot = Integer.rotateLeft(spread, shift) ^ product;
        int offset = rot - a;

        // Long arithmetic lets Math.abs of Integer.MIN_VALUE become 2147483648. Adding a low byte
        // plus 1 keeps x and y at least 1, so the first modulo never divides by zero.
        long x = Math.abs((long) a) + (offset & 0xFF) + 1L;
        long y = Math.abs((long) b) + (spread & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid trace for x = 12, y = 18: the pairs go (18, 12), then (12, 6), then (6, 0),
            // so prev is 6 when x reaches zero.
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (offset ^ (rotateLeft(spread, 5) - rot)); the int part is
                // sign-extended to long before the xor.
                return prev ^ (offset ^ Integer.rotateLeft(spread, 5) - rot);
            }
            y = prev % x;
        }
    }

    /**
     * Runs one round per element of the first 32, in index order, updating key, acc and state. A
     * null array returns a value from seed alone.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 22_254_279;
        int key = reversed ^ 0x15392C7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[i];
            int zero = state ^ state;

            Integer.reverseBytes((int) (val ^ val >>> 32));

            for (int k = 0; k < 4; k++) {
                key -= Integer.rotateRight(zero, state & 31);
            }

            acc = (Integer.highestOneBit(key) ^ zero) - (Integer.highestOneBit(zero) ^ key) ^ zero;
            state = state + (seed + acc) * 549 - (acc - acc) - (key + acc);
        }

        return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most 32 longs, last element first. Each element's folded halves enter through the
     * key update and through mixed.
     */
    public long mixLongsC(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 22_253_639;
        int key = reversed ^ 0x1539047;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int folded = (int) (val ^ val >>> 32);

            key += ((acc | folded) ^ acc & 0x2DD) + (acc ^ folded);
            acc = (state + seed) * 341 - (state + key);

            // Parsed as (state * state) & 3.
            switch (state * state & 3) {
                case 0 -> key = (key + acc) * 943 + (state - state);
                case 1 -> Integer.rotateRight(state, acc & 31);
                case 2 -> acc = (state << (seed & 31)) + (seed ^ key) ^ acc;
                default -> { }
            }

            int mixed = (acc | folded) ^ acc & 0x34A;
            // mixed's low five bits set the rotation; the signed comparison with acc picks how key
            // and state are rebuilt.
            if (Integer.rotateRight(key, mixed & 31) < acc) {
                key += seed + acc;
                state = (mixed + key) * 743 + (acc ^ acc);
            } else {
                state = ((mixed | mixed) ^ mixed & 0x3B) + (Integer.reverse(mixed) ^ key);
            }
        }

        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 ints into lists under bucket keys 0 to 10, with bucket keys in order of
     * first use. Each list holds val ^ key for the key after that element's update, not the
     * original value. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_254_262;
        int key = bits ^ 0x15392B6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int round = 3;
            do {
                if ((seed ^ acc) <= 6) {
                    state -= (acc | acc) ^ acc & 0x30B;
                } else {
                    acc += state * state + (key + key);
                }
            } while (--round > 0);

            int mixed = (Integer.reverseBytes(acc) ^ acc) + (key >> (acc & 31));
            key += (mixed << (seed & 31)) + (Integer.lowestOneBit(key) ^ mixed);
            state = mixed - ((seed ^ key) - ((mixed | mixed) ^ mixed & 0x2A7));

            if (Integer.rotateRight(acc, state & 31) == acc) {
                acc = (acc ^ state + state + (Integer.lowestOneBit(acc) ^ state)) - (key + val);
            } else {
                key += key - acc ^ seed + key;
            }

            // Masking off the sign bit before % 11 keeps the bucket between 0 and 10.
            int bucket = ((Integer.rotateLeft(acc, 9) + key ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(val ^ key);
        }

        return map;
    }

    /**
     * Maps the first 64 characters, in forward order, to a string of equal length whose characters
     * lie between 32 and 95. Null or empty input gives "".
     */
    public String scrambleChars(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_253_741;
        int key = swapped ^ 0x15390AD;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);

            // Parsed as (state + seed) & 3.
            switch (state + seed & 3) {
                case 0 -> {
                    key = state << (seed & 31);
                    key += Integer.rotateLeft(state, seed & 31);
                }
                case 1 -> key += key * key - (state >>> (c & 31));
                case 2 -> key ^= seed * acc;
                default -> acc -= (key + state) * 389 - Integer.rotateLeft(key, seed & 31);
            }

            key += ((key | c) ^ key & 0x26) + (Integer.lowestOneBit(key) ^ state);
            // zero is key ^ key, which is 0, so the test below checks whether state is 0.
            int zero = key ^ key;

            if (zero == state) {
                acc += ((state | acc) ^ state & 0x239) - ((c | acc) ^ acc & 0x47);
            } else {
                state = Integer.highestOneBit(seed) ^ key;
            }

            state ^= ((seed | key) ^ key & 0x2B3) - zero;
            acc += key + key + (acc - state);

            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 14) + key ^ state) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes a, b and seed through four rots entries, then returns the greatest common divisor of
     * two derived positive values, xored with t2 and a rotated acc.
     */
    public long euclidMix(int a, int b) {
        int h = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 22_253_779;
        int key = swapped ^ 0x15390D3;
        int mixed;

        if (h * h != key) {
            acc = seed * h;
            mixed = Integer.rotateRight(h, h & 31) - (Integer.reverseBytes(key) ^ h);
        } else {
            mixed = Integer.rotateRight(h, 19) + (key + h) * 509;
        }

        int sum = h + mixed;

        int[] rots = {
                Integer.rotateLeft(acc, seed & 31),
                sum + sum,
                (acc | sum) ^ acc & 0x16D,
                key >> (seed & 31)
        };

        for (int i = 0; i < 4; i++) {
            acc ^= rots[i] + sum;
        }

        int t = key + (key - acc + (key ^ a));
        int t2 = sum - (acc - acc + (key >> (a & 31))) ^ (acc + t) * 675;

        // Same guard as gcdMix: long arithmetic absorbs Math.abs(Integer.MIN_VALUE), and the + 1
        // keeps both values at least 1 before the Euclid loop.
        long x1 = Math.abs((long) a) + (t2 & 0xFF) + 1L;
        long y1 = Math.abs((long) b) + (acc & 0xFF) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x1;
            x1 = y1;
            if (x1 == 0L) {
                // Parsed as prev ^ (t2 ^ (rotateLeft(acc, 10) - t)).
                return prev ^ (t2 ^ Integer.rotateLeft(acc, 10) - t);
            }
            y1 = prev % x1;
        }
    }

    /**
     * Hashes a string and x into an int, reading the first 64 characters in forward order, with
     * null treated as empty. Each character runs three acc or h updates and four tail or acc
     * updates.
     */
    public int mixStringWithSeed(String s, int x) {
        int h = x ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 22_254_261;
        int key = reversed ^ 0x15392B5;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int mixed = key - (acc + acc);

            for (int k = 3; k > 0; k--) {
                // Signed equality of the overflowing square h * h with mixed decides between
                // growing acc and rebuilding h.
                if (h * h != mixed) {
                    acc += seed + mixed;
                } else {
                    h += (acc + h) * 825 + ((h | h) ^ h & 0x3AF);
                }
            }

            acc -= acc ^ acc;
            int tail = h ^ h * c;

            for (int t = 0; t < 4; t++) {
                if (((tail | mixed) ^ tail & 0xF2) < acc) {
                    tail = acc ^ c;
                } else {
                    acc += (tail | t) ^ tail & 0x3AD;
                }
            }

            key = (Integer.reverseBytes(tail) ^ tail) - (seed ^ acc);
            h = tail ^ ((acc | acc) ^ acc & 0x3AF);
        }

        return Integer.rotateLeft(acc, 22) - key ^ h;
    }

    /**
     * Hashes a string and x into an int, reading the first 64 characters in forward order, with
     * null treated as empty.
     */
    public int mixStringTwo(String s, int x) {
        int h = x ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 22_254_180;
        int key = reversed ^ 0x1539264;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int mixed;

            // The doubled and scaled acc is compared with the character's numeric value; only on
            // equality is mixed rebuilt from reverse(acc).
            if ((acc + acc) * 535 != c) {
                key = key & 0x26B ^ (key | h);
                // Parsed as h << (h & 31), shifting h by its own low five bits.
                mixed = h << (h & 31);
            } else {
                mixed = Integer.reverse(acc) ^ h;
            }

            int cross = acc ^ mixed;
            int doubled = key + key;
            h += (seed + doubled) * 275;
            Integer.lowestOneBit(cross);

            for (int k = 0; k < 4; k++) {
                h += ((h | seed) ^ h & 0x38F) + Integer.rotateLeft(cross, seed & 31);
            }

            key = doubled ^ h * cross - (h + c);
            acc = cross + (Integer.rotateRight(h, c & 31) ^ (key + c) * 665);
        }

        return Integer.rotateLeft(acc, 12) ^ h ^ key;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of the final mix for that position; seedX
     * enters only through h. b is sign-extended when promoted, so a byte of -1 gives b & 31 = 31.
     */
    public byte[] transformBytes(byte[] arr, int seedX) {
        int h = seedX ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 22_254_266;
        int key = swapped ^ 0x15392BA;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int rr = Integer.rotateRight(acc, key & 31);
            acc = (Integer.reverse(acc) ^ h) + rr;
            int mixed = h - ((h >> (b & 31)) - (seed ^ key));

            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                if (((seed | acc) ^ acc & 0x105) < next) {
                    mixed -= Integer.highestOneBit(mixed) ^ key;
                } else {
                    key -= (key + next) * 41;
                }
            }

            for (int t = 0; t < 3; t++) {
                key = (key ^ ((acc | b) ^ acc & 0x2B3) - (Integer.reverseBytes(b) ^ acc)) + seed * acc;
            }

            h = mixed + Integer.rotateRight(acc, seed & 31);
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ h ^ key);
        }

        return out;
    }

    /**
     * Turns each of the first 32 ints into a mixed value, then sorts those values with insertion
     * sort. The output holds the mixed values, not the inputs, and a null array gives an empty
     * array.
     */
    public int[] sortInts(int[] arr, boolean dir) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_254_213;
        int key = bits ^ 0x1539285;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int val = arr[i];
            int mixed = key ^ state + state;

            for (int k = 0; k < 2; k++) {
                if (mixed << (state & 31) <= acc) {
                    state ^= acc;
                } else {
                    mixed ^= acc ^ acc ^ acc + acc;
                }
            }

            key = Integer.rotateLeft(acc, acc & 31);
            acc = (state << (val & 31)) + (state + seed);
            state = Integer.rotateLeft(acc, key & 31) ^ (acc ^ key ^ (Integer.bitCount(seed) ^ acc));

            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ key;
        }

        // insertion sort, descending when dir is true
        for (int i = 1; i < out.length; i++) {
            int current = out[i];
            int j = i - 1;
            if (dir) {
                // Strict comparisons stop at equal values, so equal values keep their order. An
                // ascending trace on [3, 1, 2]: 1 moves before 3 to give [1, 3, 2], then 2 moves
                // before 3 to give [1, 2, 3].
                while (j >= 0 && out[j] < current) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > current) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            // j + 1 is the gap left after shifting larger (or, when descending, smaller) values
            // one place right.
            out[j + 1] = current;
        }

        return out;
    }

    /**
     * Hashes a string and x into an int, reading the first 64 characters in forward order. The
     * character enters only through the h update at the end of each step.
     */
    public int mixStringThree(String s, int x) {
        int h = x ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 22_254_317;
        int key = bits ^ 0x15392ED;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);

            Integer.rotateRight(h, seed & 31);

            for (int k = 0; k < 3; k++) {
                key -= Integer.lowestOneBit(h) ^ acc;
            }

            int mixed = h + (acc - key ^ Integer.rotateLeft(h, acc & 31));
            acc = (acc ^ (seed ^ acc ^ mixed + seed)) - (Integer.rotateLeft(key, mixed & 31) ^ mixed + mixed);
            h = mixed + (c + key + (key + acc) * 747);
        }

        return Integer.rotateLeft(acc, 27) + key ^ h;
    }

    /**
     * Hashes at most 32 longs, last element first. Each element's folded halves can enter through
     * the acc and key update or through the state shift, depending on the equality test.
     */
    public long mixLongsD(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_254_327;
        int key = swapped ^ 0x15392F7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int folded = (int) (val ^ val >>> 32);

            for (int k = 0; k < 3; k++) {
                acc ^= Integer.lowestOneBit(acc) ^ state;
                state -= state - acc;
            }

            // Parsed as ((acc | state) ^ (acc & 0x32)) == 14.
            if (((acc | state) ^ acc & 0x32) == 14) {
                acc -= Integer.reverseBytes(folded) ^ state;
                key = acc - acc ^ acc - folded;
            } else {
                state -= (state << (folded & 31)) - ((acc | key) ^ acc & 0x2DD);
            }

            int mixed = state ^ seed + key;
            int spread = acc ^ mixed + mixed;
            state = mixed + (mixed ^ spread);
            key += spread - state;
            acc = spread + Integer.rotateLeft(spread, key & 31);
        }

        return (long) (Integer.rotateLeft(acc, 8) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, like expandSequence but from reverse(h) and its
     * own mixing. Negative n gives an empty list.
     */
    public List<Long> expandLongs(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int acc = 22_254_040;
        int key = reversed ^ 0x15391D8;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int mixed = key ^ ((h | key) ^ h & 0x2D6);
            acc ^= (Integer.reverseBytes(mixed) ^ mixed) - ((acc | acc) ^ acc & 0x1DA);
            Integer.rotateLeft(mixed, h & 31);

            int shift = mixed & 31;
            for (int t = 0; t < 3; t++) {
                acc -= Integer.rotateLeft(acc, shift);
            }

            for (int t = 0; t < 3; t++) {
                // The loop index i enters only when the square h * h equals acc.
                if (h * h == acc) {
                    mixed ^= Integer.reverseBytes(i) ^ acc ^ acc * i;
                } else {
                    h ^= h - mixed - ((h | t) ^ h & 0x3D5);
                }
            }

            key = (Integer.reverse(mixed) ^ h) - Integer.rotateRight(acc, acc & 31);

            out.add((long) (Integer.rotateLeft(acc, 30) ^ h ^ key) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Returns min(length, 32) ints, one per input, with state and acc carried from position to
     * position. A null array gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1539230;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int[] rots = {
                    Integer.rotateLeft(22_254_128, state & 31),
                    state ^ acc,
                    (seed + 22_254_128) * 837
            };

            for (int j = 0; j < 3; j++) {
                int rot = rots[j];
                acc -= rot ^ acc ^ (acc ^ rot);
            }

            int mixed = acc - (acc + 22_254_128) * 969;
            state += state + 22_254_128 - (state >>> (mixed & 31));

            for (int j = 0; j < 4; j++) {
                // val enters through highestOneBit(val) here and through the shift val & 31 below.
                mixed -= (Integer.highestOneBit(val) ^ mixed) - (Integer.lowestOneBit(mixed) ^ state);
                state ^= (Integer.bitCount(state) ^ mixed) - Integer.rotateLeft(mixed, j & 31);
            }

            acc = mixed ^ mixed >> (val & 31) ^ state;
            out[i] = Integer.rotateLeft(22_254_128, 21) + acc ^ state;
        }

        return out;
    }

    /**
     * Fills 14 buckets, with each of the first 64 positions adding 1 to 4 to one bucket chosen by
     * % 14 after masking the sign bit. Null or empty input returns fourteen zeros.
     */
    public int[] bucketCounts14(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_253_678;
        int key = swapped ^ 0x153906E;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            ss.charAt(n - 1 - i);
            Integer.reverse(key);

            for (int k = 0; k < 4; k++) {
                state = acc - seed + (key + seed) * 241;
            }

            int zero = acc ^ acc;
            int product = key * acc;
            int mixed = state * state + zero ^ (product ^ product);
            state = mixed + (zero ^ Integer.rotateLeft(mixed, mixed & 31));
            acc -= acc - acc + ((acc | acc) ^ acc & 0x203);
            key -= state + acc - (key - acc);

            int code = (key & 3) + 1;
            buckets[((Integer.rotateLeft(acc, 22) ^ state ^ key) & 0x7FFFFFFF) % 14] += code;
        }

        return buckets;
    }

    /**
     * Counts labels built from each of the first 32 strings, trimmed, plus a hex tag from 0 to 1f;
     * null strings read as "". The string's hashCode (0 for null) enters the mix, so the tag
     * depends on the text as well as on the carried state.
     */
    public Map<String, Integer> countStringsTrim(String[] arr) {
        int state = seed;
        Integer.reverse(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 22_254_124;

        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            int sh = ss == null ? 0 : ss.hashCode();

            int diff = state - acc;
            acc ^= (acc + acc) * 969;
            int mixed = state + (Integer.reverseBytes(seed) ^ diff ^ (state + state) * 181);

            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                mixed = diff - sh;
                acc ^= (mixed >>> (mixed & 31)) - (diff + next) * 537;
            }

            int folded = mixed ^ Integer.bitCount(seed);
            state = folded + folded + Integer.rotateLeft(diff, seed & 31);

            // Parsed as (acc + sh) & 3, which yields 0 to 3.
            switch (acc + sh & 3) {
                case 0 -> state -= (sh ^ acc) - Integer.rotateLeft(acc, state & 31);
                case 1 -> acc ^= diff - sh;
                case 2 -> state = acc - diff;
                case 3 -> diff ^= (acc >>> (acc & 31)) + (Integer.reverseBytes(acc) ^ diff);
                default -> diff += acc >> (sh & 31) ^ acc >> (state & 31);
            }

            String key2 = ((ss == null) ? "" : ss.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 24) + diff ^ state) & 31
            );

            Integer prev = out.get(key2);
            out.put(key2, (prev == null ? 1 : (prev + 1)));
        }

        return out;
    }

    /**
     * Hashes a matrix of up to 16 rows into one long, reading each row's first min(length, 16)
     * entries in forward order. Null rows are skipped, and a null matrix returns a value from seed
     * alone.
     */
    public long hashMatrixTwo(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_253_911;
        int key = bits ^ 0x1539157;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int val = m[r][col];

                acc ^= key ^ state;
                state += (acc | state) ^ acc & 0x2A5;

                int round = 3;
                do {
                    if (((acc | seed) ^ acc & 0x1E7) >= round) {
                        state -= state >>> (seed & 31) ^ (acc ^ state);
                    } else {
                        acc -= state - state;
                    }
                } while (--round > 0);

                // Signed test: key + state falls below key when state is negative or the sum
                // overflows, and only then is state reset to acc + key.
                if (key + state >= key) {
                    key ^= state + val + Integer.rotateRight(acc, val & 31);
                    acc -= (state + acc) * 713 - (key + acc) * 591;
                } else {
                    state = acc + key;
                }

                key = key << (acc & 31) ^ ((seed | state) ^ state & 0x3B2);
            }
        }

        return (long) (Integer.rotateLeft(acc, 17) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 ints into lists under bucket keys 0 to 13, in order of first use. Each
     * list holds val ^ key, not the original value.
     */
    public Map<Integer, List<Integer>> groupIntsBucket14(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 22_254_022;
        int key = reversed ^ 0x15391C6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            acc -= (acc + key) * 57;
            state = (state ^ seed + acc) + (Integer.rotateRight(acc, key & 31) ^ (Integer.highestOneBit(seed) ^ key));

            int round = 4;
            do {
                if ((acc ^ seed) <= acc) {
                    acc = key - seed;
                } else {
                    state += key - state;
                }
            } while (--round > 0);

            Integer.rotateRight(state, state & 31);

            for (int k = 0; k < 4; k++) {
                acc -= (state + key) * 907;
            }

            int bucket = ((Integer.rotateLeft(acc, 22) - key ^ state) & 0x7FFFFFFF) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(val ^ key);
        }

        return buckets;
    }

    /**
     * Counts labels of trimmed string plus a hex tag from 0 to 1f, with a null string read as "".
     * Repeated labels add to the same count.
     */
    public Map<String, Integer> countStringsMapped(String[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 22_254_592;
        int key = bits ^ 0x1539400;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            if (ss != null) {
                ss.hashCode();
            }

            for (int k = 0; k < 3; k++) {
                if ((acc + k) * 911 == key) {
                    state ^= (acc + key) * 651;
                } else {
                    key += Integer.highestOneBit(seed) ^ key;
                }
            }

            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                acc = (acc | key) ^ key & 0x3C7;
                state -= Integer.rotateLeft(acc, next & 31);
            }

            key = state - seed - (key - (key + state + (key >> (state & 31))) ^ seed);
            state -= ((state | key) ^ state & 0xD4) + (seed + key);

            String key2 = ((ss == null) ? "" : ss.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - key ^ state) & 31);
            Integer prev = out.get(key2);
            out.put(key2, (prev == null ? 1 : (prev + 1)));
        }

        return out;
    }

    /**
     * Groups the first 32 ints, read last to first, into lists under bucket keys 0 to 4. Because
     * the map is a TreeMap, bucket keys iterate in ascending order whatever order they were first
     * used in. Each list holds val ^ tail.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMap(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int acc = 22_254_501;

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];

            int doubled = (state + state) * 261;
            // doubled ^ doubled is zero, so mixed starts equal to doubled.
            int mixed = doubled - (doubled ^ doubled);

            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(seed) ^ state) >= mixed) {
                    state -= Integer.highestOneBit(state) ^ acc ^ (Integer.bitCount(state) ^ state);
                } else {
                    mixed -= mixed;
                }
            }

            int round = 4;
            do {
                acc = ((state | val) ^ state & 0x300) - acc * seed;
                state += (state >>> (state & 31)) - (acc + mixed);
            } while (--round > 0);

            int tail = mixed ^ Integer.rotateLeft(mixed, mixed & 31) + (mixed - state);

            // Masking the sign bit before % 5 keeps the bucket between 0 and 4.
            int bucket = ((Integer.rotateLeft(acc, 3) - tail ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(val ^ tail);
        }

        return buckets;
    }

    /**
     * Mixes one int with no data loop. n enters through h, the key formula and the shift n & 31,
     * and acc is replaced only when the rotated constant is at most mixed.
     */
    public int mixIntLoop(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int acc = 22_254_019;
        int key = h - (bits ^ 0x15391C3) ^ 22_254_019 - n;
        int mixed = key - ((h ^ key) + (h + 22_254_019) * 319);
        int shift = n & 31;

        if (Integer.rotateRight(22_254_019, shift) <= mixed) {
            acc = 0x15391C3 ^ seed * 22_254_019;
        }

        int tail = mixed ^ acc;

        for (int i = 3; i > 0; i--) {
            int next = i - 1;
            int spread = tail + (mixed << shift);
            tail = spread - (Integer.rotateRight(mixed, next & 31) - ((seed | spread) ^ spread & 0x263));
        }

        return Integer.rotateLeft(acc, 25) - mixed ^ tail;
    }

    /**
     * Splits the first 64 characters, read in forward order, into a String array, so joining the
     * pieces gives the prefix itself. A piece ends when the low three bits of the mix are all
     * clear. Null or empty input gives an empty array.
     */
    public String[] splitBytesChunks(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_254_422;
        int key = swapped ^ 0x1539356;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);

            int mixed = key ^ key - seed - (Integer.lowestOneBit(seed) ^ acc);
            state -= state + mixed - (state ^ state);

            for (int k = 3; k > 0; k--) {
                int next = k - 1;
                if (((mixed | state) ^ mixed & 0x2F1) <= next) {
                    acc += state << (acc & 31);
                } else {
                    state += acc ^ state;
                }
            }

            int round = 4;
            do {
                if ((Integer.bitCount(mixed) ^ state) <= round) {
                    acc += mixed >> (acc & 31) ^ Integer.rotateLeft(mixed, state & 31);
                } else {
                    mixed -= acc - acc;
                }
            } while (--round > 0);

            int rot = Integer.rotateRight(state, seed & 31);
            acc = state * c;
            key = rot - ((rot >> (seed & 31)) - (rot ^ acc));

            sb.append(c);
            boolean boundary = ((Integer.rotateLeft(acc, 22) - key ^ state) & 7) == 0;
            if (boundary) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups the first 32 ints into lists under bucket keys 0 to 7, in order of first use. Each
     * list holds val ^ key for the key after that element's switch.
     */
    public Map<Integer, List<Integer>> groupIntsBucket8(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 22_253_837;
        int key = swapped ^ 0x153910D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int mixed = state ^ (key ^ seed);
            int spread = mixed ^ (mixed + seed ^ ((mixed | key) ^ mixed & 0x2F2));

            // Parsed as (acc >>> (spread & 31)) & 3.
            switch (acc >>> (spread & 31) & 3) {
                case 0 -> spread -= (seed + acc) * 89;
                case 1 -> key ^= spread * val;
                case 2 -> key = acc - key;
                default -> key += key - acc ^ acc + val;
            }

            acc ^= Integer.rotateLeft(acc, spread & 31) - (spread << (val & 31));
            state = spread ^ (seed ^ key) - (spread + key);

            int bucket = ((Integer.rotateLeft(acc, 29) + key ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(val ^ key);
        }

        return buckets;
    }

    /**
     * Returns the position, among the first 32 elements, at which the running mix equals x, not
     * the position at which arr holds x. If no step matches, the result is -1, and a null array
     * also gives -1.
     */
    public int indexOfMix(int[] arr, int x) {
        int h = seed ^ x;
        int swapped = Integer.reverseBytes(h);
        int acc = 22_253_732;
        int key = swapped ^ 0x15390A4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int idx = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            if (((acc | seed) ^ acc & 0xA) >= key) {
                key += acc - h ^ acc + acc;
                acc = (acc ^ key) - acc * val;
            } else {
                h = (h + h) * 709;
            }

            int reduced = h - (acc ^ acc);
            int sum = key + (acc ^ reduced);
            h = reduced + (reduced + seed);
            key = (sum + seed ^ h * sum) - ((h ^ h) - val * h);

            // the last matching position wins
            if ((Integer.rotateLeft(acc, 14) + key ^ h) == x) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes one int with no loop. Its branch is picked by a signed comparison with h, and that
     * branch also changes h before the final combine.
     */
    public int mixIntSimple(int n) {
        int h = seed ^ n;
        int key = 0x15393EF ^ Integer.bitCount(h);
        int spread = key + key + (h >>> (h & 31));
        int mixed;

        if (((key | spread) ^ key & 0x232) < h) {
            mixed = key - (n ^ h);
            h += spread + h - (Integer.lowestOneBit(spread) ^ spread);
        } else {
            mixed = key ^ (h + spread) * 749;
        }

        return Integer.rotateLeft(spread - Integer.rotateRight(spread, mixed & 31), 7) + mixed ^ h - (h + h) * 181;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; h, acc and key carry between entries, and the
     * index i feeds spread and the shifts by i & 31.
     */
    public List<Long> expandLongsSeq(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int acc = 22_254_309;
        int key = bits ^ 0x15392E5;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 4; k++) {
                int mixed = key + (h + key ^ Integer.rotateRight(key, seed & 31));
                key = mixed - (acc * h ^ Integer.rotateRight(mixed, h & 31));
            }

            int spread = h + (h + h ^ h - i);
            h = spread ^ (key >> (key & 31) ^ (acc + spread) * 623);
            int cross = seed ^ acc;
            int shift = acc & 31;
            int tail = key - (cross + (h >> shift));
            int indexShift = i & 31;
            acc ^= (acc >> shift) - (tail << indexShift);
            key = ((acc | i) ^ acc & 0x192) - (tail >> indexShift);

            out.add((long) (Integer.rotateLeft(acc, 30) + key ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }

        return out;
    }
}
