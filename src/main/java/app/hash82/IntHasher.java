/*
 * Deterministic mixing routines that turn ints, int pairs, strings, byte, int and double arrays,
 * and small int grids into hashes, transformed arrays, sorted hash arrays, bucketed or counted
 * maps, and split string pieces. Each method starts from local state derived from seed (and
 * sometimes a caller seed), folds each capped input element into that state in a fixed order, some
 * forwards and some backwards, and builds its output from the final or per-element state. No
 * method assigns seed, so calls do not affect one another. Apart from mixWithHelper, which also
 * relies on BitMixer, the same seed and input give the same result. Null arrays and strings are
 * read as empty, null string elements as empty text, and null grid rows are skipped.
 */
package app.hash82;

import app.hash139.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of integer, string and array mixing routines driven by a shared seed.
 * Inputs are capped (32 elements, 64 characters or 16x16 cells) before mixing.
 */
public final class IntHasher {
    /**
     * Final, so only the constructor sets it.
     */
    public final long baseKey;
    /**
     * Public and mutable; methods read it at call time, often several times, so changing it
     * changes every later result, and changing it from another thread during a call would mix two
     * seeds within one computation.
     */
    public int seed;

    /**
     * Both fields start from the same constants in every instance, so instances differ only after
     * seed is reassigned.
     */
    public IntHasher() {
        this.baseKey = 361440012L;
        this.seed = 806992;
    }

    // Returns the last index whose mixed value equals targetHash, or -1.
    public int findMatchIndex(int[] values, int targetHash) {
        // The target is xored into the starting state, so the check value for an element depends
        // on the target, on the element's position and on every earlier element, not only on the
        // element itself.
        int mixed = seed ^ targetHash;
        int bitCount = Integer.bitCount(mixed);
        int mix = 361440242;
        int rot = bitCount ^ 0x158B23F2;
        // At most the first 32 elements are examined; a null array gives count 0 and the method
        // returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                // & binds tighter than ^, so this compares (mixed | mix) ^ (mixed & 0x3CC) with
                // mixed; each of the four rounds updates either rot or mixed, and the next round
                // tests the updated values.
                if (((mixed | mix) ^ mixed & 0x3CC) == mixed) {
                    rot += mix ^ mixed ^ (rot ^ mixed);
                } else {
                    mixed += (rot | mixed) ^ rot & 0x3BC;
                }
            }
            // The element enters the state only here, xored into mix before rotating by the low
            // five bits of seed.
            int rotated = Integer.rotateLeft(mix ^ v, seed & 31);
            int state = seed;
            mix = rotated - ((rot | state) ^ rot & 0x153);
            mixed ^= rot >>> (mix & 31);
            rot += state * mix;
            // Additive binds before xor: this is (rotateLeft(mix, 3) - rot) ^ mixed.
            int check = Integer.rotateLeft(mix, 3) - rot ^ mixed;
            // There is no break, so the state advances through all capped elements and a later hit
            // overwrites found.
            if (check == targetHash) {
                found = i;
            }
        }
        return found;
    }

    // Sorts the mixed values into six buckets, keeping insertion order of buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // state starts as seed and then drifts, while seed itself is still read for the shift
        // amounts below.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 361440943;
        int rot = bitCount ^ 0x158B26AF;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order their keys first appear, not in key order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = mix + (Integer.reverseBytes(v) ^ state);
            mix = rot ^ state ^ state - state ^ Integer.rotateRight(rot, state & 31) - (t + state);
            state -= (Integer.highestOneBit(seed) ^ state) - rot * mix;
            // The low two bits after rotation pick one of four updates, so shift is 0 to 3 and the
            // final else handles 3.
            int shift = Integer.rotateRight(mix, seed & 31) & 3;
            if (shift == 0) {
                int u = state << (seed & 31) ^ (Integer.lowestOneBit(state) ^ state);
                rot ^= u;
            } else if (shift == 1) {
                state -= Integer.rotateRight(rot, v & 31);
            } else if (shift == 2) {
                mix -= (Integer.highestOneBit(v) ^ rot) - (rot + mix) * 289;
            } else {
                int u = (state >>> (rot & 31)) - (state >> (state & 31));
                rot ^= u;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit before %, so the key stays in
            // 0..5 for negative mixes too; for example a combined value of -7 becomes 2147483641,
            // and 2147483641 % 6 is 1.
            int key = ((Integer.rotateLeft(mix, 22) + rot ^ state) & Integer.MAX_VALUE) % 6;
            // A bucket list is created the first time its key is seen; later elements with that
            // key append to it.
            List<Integer> arr = buckets.get(key);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(key, arr);
            }
            // Each entry stores v ^ rot, with rot taken after this element's update, so equal
            // input values can appear as different entries.
            arr.add(v ^ rot);
        }
        return buckets;
    }

    /**
     * Mixes a single int with seed through a fixed sequence of steps; rotated, derived once from
     * seed ^ x, feeds both xor rounds and sets the later rotation amount.
     */
    public int mixInt(int x) {
        int rot = Integer.reverseBytes(seed ^ x) ^ 0x158B24E7;
        int rotated = Integer.rotateLeft(rot, rot & 31);
        for (int k = 0; k < 2; k++) {
            rot ^= seed * rotated ^ ((rot | rot) ^ rot & 0x2C7);
        }
        int rotMix = rotated - x;
        int m = (x ^ rotMix) - (Integer.lowestOneBit(rot) ^ rotMix) ^ rot;
        int low = m ^ rotMix;
        int rotated2 = Integer.rotateLeft(m, rotated & 31);
        int bits = Integer.bitCount(m) ^ low ^ rotated2;
        // Because + binds tighter than ^, the result is rotated ^ (rotateLeft(low, 28) + bits).
        return rotated ^ Integer.rotateLeft(low, 28) + bits;
    }

    // Walks the values backwards and sorts them into three buckets ordered by key.
    public Map<Integer, List<Integer>> groupSortedByBucket(int[] values) {
        // state, mix and rot carry across elements, so each bucket key depends on all elements
        // already read, which here are the later ones in the array.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 361440427;
        int rot = reverseBytes ^ 0x158B24AB;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates keys in ascending order, so the returned map lists bucket 0, then 1,
        // then 2, leaving out any bucket that got no element.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // Elements are read from the last capped index down to 0; with more than 32 elements
            // only indices 0..31 are used, starting at 31.
            int v = values[count - 1 - i];
            rot -= rot ^ rot;
            for (int k = 0; k < 4; k++) {
                mix += state ^ v ^ Integer.rotateRight(state, rot & 31);
                state += rot;
            }
            // pair[0] depends on v through the shift amount and pair[1] is twice the state after
            // the rounds; the next loop subtracts them from mix in that order.
            int[] pair = {rot << (v & 31), state + state};
            for (int k = 0; k < 2; k++) {
                // Parsed as (state | rot) ^ (rot & 0x81) ^ (mix - pair[k]), since - and & bind
                // tighter than ^.
                state = (state | rot) ^ rot & 0x81 ^ mix - pair[k];
            }
            int t = state ^ Integer.bitCount(state);
            state = t - (rot + rot + (t + mix));
            mix -= rot ^ rot ^ (Integer.lowestOneBit(state) ^ rot);
            // Clearing the sign bit before % keeps the key in 0..2.
            int key = ((Integer.rotateLeft(mix, 9) - rot ^ state) & Integer.MAX_VALUE) % 3;
            List<Integer> arr = buckets.get(key);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(key, arr);
            }
            // Each list therefore holds v ^ rot values in reverse input order.
            arr.add(v ^ rot);
        }
        return buckets;
    }

    public long hashMatrix(int[][] matrix) {
        // rowA, rowB and mix carry across every cell of every row, so the hash depends on the
        // order in which cells are read.
        int rowA = seed;
        int reverse = Integer.reverse(rowA);
        int mix = 361440654;
        int rowB = reverse ^ 0x158B258E;
        // Up to 16 rows and 16 cells per row are used; rows may differ in length, and a null row
        // contributes nothing.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left within a row: for a row of length 20, cols is 16
                // and j = 0 reads index 15, down to index 0, so indices 16..19 are ignored.
                int v = matrix[i][cols - 1 - j];
                int shifted = mix + (rowB + mix);
                for (int k = 0; k < 4; k++) {
                    // >> and >>= are arithmetic, so negative values keep their sign bits; rowB
                    // does not change in these four rounds, so rowA is shifted by the same amount
                    // each time.
                    shifted = (shifted >> (rowA & 31)) - (shifted + rowB) * 589;
                    rowA >>= rowB & 31;
                }
                rowA += shifted - v;
                mix = Integer.rotateRight(rowB, shifted & 31);
                rowB ^= ((mix | rowB) ^ mix & 0x156) - (mix + rowA) * 33;
            }
        }
        // Parsed as (rotateLeft(mix, 5) + rowB) ^ rowA.
        int mixed = Integer.rotateLeft(mix, 5) + rowB ^ rowA;
        // mixed fills the upper 32 bits and mix the lower 32; the long mask zero-extends mix so a
        // negative mix does not spread over the upper half. For mixed = 1 and mix = -1 the result
        // is 0x1FFFFFFFFL.
        long hi = (long) mixed << 32;
        long lo = mix & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    public int hashString(String s, int seedValue) {
        // seedValue enters only through this xor with seed; a null or empty string returns a value
        // fixed by these two seeds alone.
        int rot = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(rot);
        int mix = 361440036;
        int a = reverseBytes ^ 0x158B2324;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are hashed, so strings that agree on their first 64 chars get
        // the same result.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = rot - (Integer.rotateLeft(rot, seed & 31) ^ Integer.rotateRight(a, c & 31));
            // The low two bits of mix, after rotating it by its own low five bits, choose one of
            // four updates.
            int sh = Integer.rotateLeft(mix, mix & 31) & 3;
            if (sh == 0) {
                a ^= (t ^ mix) + (Integer.bitCount(seed) ^ mix);
            } else if (sh == 1) {
                // Only in this branch is c combined by value; elsewhere it affects t only as the
                // rotation amount c & 31, so 'A' (65) and 'a' (97), which share low five bits 1,
                // act alike in the other branches.
                t ^= (mix << (a & 31)) + ((c | a) ^ a & 0x300);
            } else if (sh == 2) {
                mix += t - seed;
            } else {
                mix = a * a ^ t - seed;
            }
            int u = a + (mix - a);
            rot = t ^ (Integer.reverseBytes(t) ^ t) - (t << (mix & 31));
            // k runs 2, 1, 0; each round either sets u from rot or lowers rot by mix - k, and each
            // test sees the rot left by the previous round.
            for (int k = 2; k >= 0; k--) {
                if (((rot | k) ^ rot & 0x320) <= rot) {
                    u = rot + rot;
                } else {
                    rot -= mix - k;
                }
            }
            // Parsed as u ^ ((highestOneBit(mix) ^ u) + (rot + u) * 371), since * and + bind
            // tighter than ^.
            a = u ^ (Integer.highestOneBit(mix) ^ u) + (rot + u) * 371;
        }
        // With an empty string, mix, a and rot still hold their seeded starting values here.
        int mixed = Integer.rotateLeft(mix, 11) + a;
        mixed = mixed ^ rot;
        return mixed;
    }

    // Counts trimmed strings, each suffixed with a hex digit derived from the running mix.
    public Map<String, Integer> countOccurrences(String[] values) {
        // a, mix and rot carry across elements, so the hex tail for a string depends on the
        // strings before it, and repeated strings can be counted under different keys.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int mix = 361440401;
        int rot = bitCount ^ 0x158B2491;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // A null element counts as hash code 0 here and as an empty prefix below.
            int code = s == null ? 0 : s.hashCode();
            int t = rot - (rot ^ seed);
            mix ^= Integer.bitCount(seed);
            int m = mix * a + (a & 0x306 ^ (a | t));
            // Parsed as t ^ (code * m + (m + m) * 937); the element's hash code enters the state
            // only here.
            rot = t ^ code * m + (m + m) * 937;
            a = m + mix + mix * seed ^ m;
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                rot -= mix + mix;
            }
            // trim removes leading and trailing chars up to U+0020, so " x" and "x " give the same
            // prefix.
            String prefix = values[i] == null ? "" : values[i].trim();
            int tailInt = Integer.rotateLeft(mix, 23) ^ a ^ rot;
            // tailInt is 0..31, which Integer.toHexString writes as one or two lowercase digits,
            // e.g. 9 gives "9" and 26 gives "1a". Because the tail length varies, "a" with tail
            // "1a" and "a1" with tail "a" share the key "a1a".
            tailInt = tailInt & 31;
            String tail = Integer.toHexString(tailInt);
            String key = prefix + tail;
            Integer prev = map.get(key);
            if (prev == null) {
                prev = 0;
            }
            // The counts sum to the number of elements processed, at most 32.
            map.put(key, prev + 1);
        }
        return map;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces; joining them in order gives back
     * those chars, and a null or empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int mix = 361440927;
        int rot = reverse ^ 0x158B269F;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The char takes part as its UTF-16 code, so this adds a times that number.
            mix += a * c;
            int t = a ^ mix * a;
            a = t - ((seed | t) ^ t & 0x58);
            for (int k = 0; k < 2; k++) {
                mix ^= (Integer.reverseBytes(seed) ^ rot) + Integer.rotateLeft(a, seed & 31);
                a = (mix ^ rot) - Integer.rotateRight(mix, a & 31);
            }
            // append returns the same builder, so cur keeps referring to the builder being filled.
            cur = cur.append(c);
            int end = Integer.rotateLeft(mix, 29) - rot ^ a;
            // A piece ends after the current char whenever bit 1 of end is clear; if that holds at
            // every step, each piece is a single char.
            if ((end & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The last piece, which had no cut after it, is still returned.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds keys the same way as countOccurrences, trimmed text plus a hex tail in 0..31, but the
     * tail comes from a different mix with an extra weight term.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int reverse = Integer.reverse(seed);
        int mix = 361440353;
        int a = reverse ^ 0x158B2461;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int code = s == null ? 0 : s.hashCode();
            int t = mix ^ code;
            t = t - t;
            for (int k = 0; k < 4; k++) {
                // Four rounds shift mix by the low five bits of the hash code, so the code reaches
                // a here through the shift amount.
                a ^= (mix << (code & 31)) + (mix >> (mix & 31));
                mix += t - t ^ ((t | mix) ^ t & 0x30);
            }
            // weight is computed once per element and used both in the loop below and in the tail.
            int weight = t + (seed + a) * 769;
            for (int k = 3; k >= 0; k--) {
                // mix is reset to seed * a at the start of each of the four rounds, so after the
                // loop it equals seed times the a from before the last round.
                mix = seed * a;
                int tighter = (mix | k) ^ mix & 0x3C5;
                int looser = (mix | weight) ^ mix & 0x25A;
                a -= tighter - looser;
            }
            // The hash code enters a again here, multiplied by 307 together with a.
            a += ((mix | mix) ^ mix & 0x387) - (code + a) * 307;
            String prefix = values[i] == null ? "" : values[i].trim();
            int tailInt = (Integer.rotateLeft(mix, 10) ^ weight ^ a) & 31;
            String tail = Integer.toHexString(tailInt);
            String key = prefix + tail;
            Integer prev = map.get(key);
            if (prev == null) {
                prev = 0;
            }
            map.put(key, prev + 1);
        }
        return map;
    }

    /**
     * The argument reaches the result only through the helper's mixIntFour value y; x is not read
     * after that call.
     */
    public int mixWithHelper(int x) {
        // A new helper instance is created on every call.
        BitMixer mixer = new BitMixer();
        int y = mixer.mixIntFour(x);
        int mixed = seed ^ y;
        int bitCount = Integer.bitCount(mixed);
        int mix = 361440405;
        int h = (bitCount ^ 0x158B2495) + (seed + 361440405);
        int i = y & 31;
        // >>> binds tighter than &, so target is the two bits of mixed starting at bit y & 31,
        // always 0..3; at bit 31 only one bit remains, so target is then 0 or 1.
        int target = mixed >>> i & 3;
        if (target == 0) {
            mixed = (mixed & 0x1CC ^ (mixed | h)) + (h >> (h & 31));
        } else if (target == 1) {
            h ^= y + h;
        } else if (target == 2) {
            // This branch replaces mix with a different constant instead of changing mixed or h.
            mix = 612571692;
        } else {
            mixed = (0x158B2495 ^ h) - Integer.rotateLeft(h, i);
        }
        int u = ((mixed | h) ^ mixed & 0x37C) + (mixed + h);
        int t = ((mix | u) ^ mix & 0x188) + (u << i);
        // Parsed as (rotateLeft(mix, 10) + h) ^ t.
        return Integer.rotateLeft(mix, 10) + h ^ t;
    }

    // Each entry is the running xor of all per-element hashes so far.
    public long[] hashPrefixes(int[] values) {
        // rot and mix run across all elements, and acc xors in each element's 64-bit value.
        int reverse = Integer.reverse(seed);
        int mix = 361440077;
        int rot = reverse ^ 0x158B234D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // One output entry per processed element: none for a null array, at most 32.
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int passes = 2;
            int shift;
            int rotated;
            // The do-while body runs twice with the same shift and rotated, since neither v nor
            // rot changes inside it.
            do {
                shift = v & 31;
                rotated = Integer.rotateRight(rot, shift);
                mix ^= (rotated + rotated) * 813;
            } while (--passes > 0);
            rot += (Integer.reverseBytes(seed) ^ mix) + (rotated << (rotated & 31));
            mix ^= Integer.rotateLeft(rot, mix & 31) - (rotated ^ mix);
            // Signed comparison: the top bit of reverse(rot) ^ rot is rot's bit 0 xor its bit 31,
            // so when those two bits differ the value is negative and the else branch runs.
            if ((Integer.reverse(rot) ^ rot) >= 6) {
                int scaled = (rotated | rot) ^ rotated & 0x6A;
                mix = scaled + ((rotated ^ scaled) - (Integer.highestOneBit(rot) ^ rot));
            } else {
                rotated = rot ^ Integer.bitCount(rotated);
            }
            // shift still holds v & 31 from the do-while, so v also sets this rotation.
            int mixed = rotated + Integer.rotateLeft(mix, shift);
            // Parsed as ((long) (rotateLeft(mix, 22) ^ mixed ^ rot) << 32) ^ (mix & 0xFFFFFFFFL);
            // xoring two neighbouring outputs recovers one element's value, e.g. out[1] ^ out[0]
            // is element 1's value.
            acc ^= (long) (Integer.rotateLeft(mix, 22) ^ mixed ^ rot) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * mix depends only on seedValue ^ seed and the step count, never on the data, so each output
     * byte is the input byte xored with a fixed key byte; running the method again on its output
     * with the same seedValue and seed restores the first 32 input bytes.
     */
    public byte[] transformBytes(byte[] data, int seedValue) {
        int mix = Integer.reverseBytes(seedValue ^ seed) ^ 0x158B269C;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = data[i];
            int spins = 4;
            while (--spins > 0) {
            }
            int inner = mix - (((0x158B269C | mix) ^ 0x9C) - Integer.rotateLeft(mix, mix & 31));
            mix = inner - ((inner | 0x158B269C) ^ inner & 0x15C);
            // Parsed as (the constant + mix) ^ rotateLeft(the constant, 13) ^ mix ^ value; the
            // cast keeps the low eight bits.
            out[i] = (byte) (361440924 + mix ^ Integer.rotateLeft(361440924, 13) ^ mix ^ value);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces in reading order, like splitTokens
     * but returning a List and cutting on a different bit.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int mix = 361440672;
        int rot = reverseBytes ^ 0x158B25A0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // t is built from rot, seed, a and mix before the char is used; c enters the state
            // only in the rot update below.
            int t = rot + (seed + a + (mix ^ a));
            for (int k = 0; k < 1; k++) {
                a += (Integer.lowestOneBit(seed) ^ a) - (a - t);
                mix -= (a + a) * 935;
            }
            int y = t - t * seed;
            // Parsed as rotateLeft(mix, y & 31) ^ (seed + a).
            mix = Integer.rotateLeft(mix, y & 31) ^ seed + a;
            rot = y + (a ^ c);
            a = a * mix + (mix - mix);
            cur = cur.append(c);
            int bits = Integer.rotateLeft(mix, 6) + rot ^ a;
            // A piece ends after the char when bit 2 (value 4) of bits is clear.
            if ((bits & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // Hashes the values, then selection-sorts the hashes.
    public int[] sortInts(int[] values, boolean descending) {
        // a, mix and rot carry across elements, so each hash depends on the values before it; the
        // input array is only read.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int mix = 361440745;
        int rot = reverseBytes ^ 0x158B25E9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int cmp;
            // int arithmetic: for large values mix - v wraps, e.g. mix = Integer.MIN_VALUE and v =
            // 1 gives Integer.MAX_VALUE, which passes the test.
            if (mix - v >= v) {
                int shift = mix & 31;
                int shifted = rot + ((a >>> shift) + Integer.rotateRight(mix, shift));
                cmp = shifted - ((a << shift) + Integer.rotateRight(shifted, shifted & 31));
            } else {
                cmp = rot ^ ((seed | a) ^ a & 0xA6);
            }
            int scaled = a * v;
            // Parsed as cmp ^ ((mix ^ scaled) + rotateRight(cmp, mix & 31)).
            rot = cmp ^ (mix ^ scaled) + Integer.rotateRight(cmp, mix & 31);
            int shift = scaled & 31;
            Integer.rotateRight(mix, shift);
            Integer.rotateLeft(scaled, shift);
            a = rot - mix;
            for (int k = 0; k < 4; k++) {
            }
            // v enters mix here scaled by rot, on top of its earlier use in a * v.
            mix -= v * rot + (seed + a) * 669;
            out[i] = Integer.rotateLeft(mix, 25) - rot ^ a;
        }
        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to
        // position i, at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Comparisons are strict, so among equal values the first one found stays best;
                // with descending false the result is ascending.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    // Maps the reversed input to printable characters in the range 32..95.
    public String encodeString(String s) {
        // a, mix and b carry across chars; reading starts at index n - 1, so output char 0 comes
        // from the last of the first 64 input chars.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int mix = 361440973;
        int b = reverseBytes ^ 0x158B26CD;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // current is just seed; it sets the shift amounts in the next two lines.
            int current = seed;
            int t = a + (mix >> (current & 31));
            mix = mix * b - Integer.rotateRight(b, current & 31);
            int doubled = b + b;
            b = doubled - (((doubled | t) ^ doubled & 0x319) - (mix ^ t));
            // c affects the state only through this signed test against the wrapped b * t and, in
            // the else branch, through its bitCount; for 'A' (65) the bitCount is 2.
            if (b * t >= c) {
                b += mix * mix ^ (mix ^ b);
                a = t ^ (seed ^ t);
            } else {
                a = t + ((Integer.bitCount(c) ^ mix) - (t ^ t));
            }
            // For example a low-six-bit value of 33 gives 65, which is 'A'; lowercase letters
            // (97..122) never appear.
            int key = ((Integer.rotateLeft(mix, 25) + b ^ a) & 63) + 32;
            out.append((char) key);
        }
        return out.toString();
    }

    /**
     * Mixes one int with seed; x reaches the result both through the starting state and directly
     * in hi.
     */
    public int mixScalar(int x) {
        int mix = seed ^ x;
        int bitCount = Integer.bitCount(mix);
        int acc = 361440628;
        int rot2 = bitCount ^ 0x158B2574;
        for (int i = 0; i < 3; i++) {
            // rot2 stays fixed through the three rounds; each round lowers mix by seed * rot2
            // unless mix rotated by its low five bits equals rot2, in which case acc changes
            // instead.
            if (Integer.rotateRight(mix, mix & 31) != rot2) {
                mix -= seed * rot2;
            } else {
                acc -= (mix + acc) * 147;
            }
        }
        // Parsed as mix ^ (rot2 * acc).
        int t = mix ^ rot2 * acc;
        int u = rot2 ^ t * rot2 - ((rot2 | acc) ^ rot2 & 0x3D4);
        int hi = x ^ u ^ t ^ acc - acc;
        int w = u + (hi + u) * 843;
        int z = Integer.rotateRight(w, seed & 31) ^ acc;
        int norm = w ^ w - z + (seed + hi) * 407;
        // Parsed as hi ^ (rotateLeft(z, 2) - norm).
        return hi ^ Integer.rotateLeft(z, 2) - norm;
    }

    public long hashGrid(int[][] matrix) {
        // Cells are read row by row, left to right, capped at 16 by 16, with a, mix and rot
        // carried across all of them.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int mix = 361440903;
        int rot = bitCount ^ 0x158B2687;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                rot += (Integer.reverseBytes(seed) ^ rot) + (a - rot);
                int t = a * a;
                // - binds tighter than &, so sh is (t - seed) & 3; the else branch covers both 2
                // and 3.
                int sh = t - seed & 3;
                if (sh == 0) {
                    t ^= mix * mix - t * t;
                } else if (sh == 1) {
                    mix -= mix ^ t ^ rot - t;
                } else {
                    t = t - rot ^ (mix + mix) * 27;
                }
                // a becomes rot shifted left by t & 31, so its low t & 31 bits are zero.
                a = rot << (t & 31);
                // The cell value enters only through v | rot, so bits of v already set in rot
                // change nothing; if rot is -1 the cell has no effect on this step.
                mix ^= rot - rot + ((v | rot) ^ rot & 0x33);
            }
        }
        // Parsed as (rotateLeft(mix, 11) + rot) ^ a, then packed above mix's unsigned low half as
        // in hashMatrix.
        int mixed = Integer.rotateLeft(mix, 11) + rot ^ a;
        long hi = (long) mixed << 32;
        long lo = mix & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Counts trimmed text plus a 0..31 hex tail as the other counting methods do, driven by its
     * own mix; here rot starts from the constant and mix from the reversed seed.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int rot = 361440791;
        int mix = reverse ^ 0x158B2617;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int code = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 2; k++) {
                mix += rot - mix + ((rot | a) ^ rot & 0x3C3);
            }
            mix += a & 0x29D ^ (seed | a);
            // The hash code enters only through t, which then feeds a and rot.
            int t = mix - code;
            a = t ^ (t + t) * 15;
            rot = ((rot | a) ^ a & 0x1BF) + mix * mix;
            String key0 = values[i] == null ? "" : values[i].trim();
            // Parsed as ((rotateLeft(rot, 16) - mix) ^ a) & 31.
            int tailInt = (Integer.rotateLeft(rot, 16) - mix ^ a) & 31;
            String tail = Integer.toHexString(tailInt);
            String key = key0 + tail;
            Integer prev = out.get(key);
            if (prev == null) {
                prev = 0;
            }
            out.put(key, prev + 1);
        }
        return out;
    }

    public int[] transformInts(int[] values) {
        // a is set only here, so it equals seed for the whole call, every output ends with an xor
        // by seed, and the last branch below sets mix to seed + seed.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int mix = 361440037;
        int rot = bitCount ^ 0x158B2325;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // v acts only as a rotation amount, so at the same position and state, values that
            // share low five bits, such as 1 and 33, give the same output.
            int base = (mix & 0x247 ^ (seed | mix)) + Integer.rotateRight(rot, v & 31);
            int shift = base & 31;
            rot = (base >> shift) - Integer.rotateLeft(base, shift);
            int t = Integer.lowestOneBit(rot) ^ rot;
            mix = t + (t - seed);
            // The low two bits of mix, after rotating by seed's low five bits, choose the update.
            int sh = Integer.rotateRight(mix, seed & 31) & 3;
            if (sh == 0) {
                mix -= (seed + rot) * 237;
            } else if (sh == 1) {
                rot = mix - seed;
            } else if (sh == 2) {
                rot -= mix - mix;
            } else {
                mix = seed + a;
            }
            // Parsed as (rotateLeft(mix, 25) + rot) ^ a.
            out[i] = Integer.rotateLeft(mix, 25) + rot ^ a;
        }
        return out;
    }

    /**
     * m = a ^ b ^ seed is symmetric in a and b, but a is also used alone in q, in the loop and in
     * t1, so the two arguments play different roles.
     */
    public int combinePair(int a, int b) {
        int m = b ^ a ^ seed;
        int p = Integer.bitCount(m) ^ 0x158B25E2;
        int q = 361440738 - ((0x158B25E2 | a) ^ 0x1C2);
        int state = seed;
        int t;
        // Parsed as ((p | state) ^ (p & 0xB4)) > m, a signed comparison.
        if (((p | state) ^ p & 0xB4) > m) {
            m += (Integer.reverseBytes(p) ^ p) + (q ^ a);
            t = p + p ^ (Integer.reverseBytes(seed) ^ p);
        } else {
            t = (state ^ m) - (p + q) * 87;
        }
        int acc = q + t;
        for (int i = 0; i < 3; i++) {
            // Three rounds: acc takes in p * a plus m rotated by its own low five bits, and m
            // grows by its unsigned shift by acc's low five bits.
            acc ^= p * a + Integer.rotateRight(m, m & 31);
            m += m >>> (acc & 31);
        }
        int t1 = (a + m) * 23 ^ p + m;
        int t2 = t1 + (t1 + acc);
        // Parsed as m ^ (rotateLeft(acc - (seed + t2) * 5, 25) + t2).
        return m ^ Integer.rotateLeft(acc - (seed + t2) * 5, 25) + t2;
    }

    // Scales each value by a mixed factor in 1..128 divided by |rot| + 1.
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int mix = 361440711;
        int rot = reverse ^ 0x158B25C7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // b is the low 32 bits of the IEEE 754 bit pattern; for 1.0 (bits 0x3FF0000000000000)
            // b is 0, and values that differ only in their upper 32 bits give the same b.
            int b = (int) Double.doubleToLongBits(values[i]);
            int t = mix - (Integer.rotateRight(rot, rot & 31) + (seed + mix));
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(t, t & 31) < a) {
                    a ^= seed * t - (Integer.bitCount(rot) ^ rot);
                } else {
                    t += rot;
                }
            }
            // Parsed as rot ^ ((highestOneBit(seed) ^ a) - (lowestOneBit(b) ^ t)); b contributes
            // only its lowest set bit here.
            int u = rot ^ (Integer.highestOneBit(seed) ^ a) - (Integer.lowestOneBit(b) ^ t);
            if ((b + t) * 715 == 22) {
                t = t + (u * t ^ u * u) + (a + u);
            } else {
                a -= a ^ a;
            }
            mix = t ^ ((u | a) ^ u & 0x2C0 ^ u - a);
            rot = u ^ ((seed | mix) ^ mix & 0x3A8) - (u >>> (mix & 31));
            double factor = ((Integer.rotateLeft(mix, 23) ^ a ^ rot) & 127) + 1.0;
            // Converting rot to double before Math.abs gives 2147483649.0 for rot =
            // Integer.MIN_VALUE rather than a negative int; norm is at least 1.0, so the division
            // never divides by zero.
            double norm = Math.abs((double) rot) + 1.0;
            // factor and norm are finite and positive, so NaN stays NaN, infinities stay infinite,
            // and -0.0 stays -0.0.
            out[i] = values[i] * factor / norm;
        }
        return out;
    }

    /**
     * Mixes two ints with seed without loops; a also sets the rotation amount, enters t through
     * reverse(a) and drives the test for q.
     */
    public int mixPair(int a, int b) {
        int m = b ^ a ^ seed;
        int rev = Integer.reverseBytes(m) ^ 0x158B23FE;
        int mixed = m ^ Integer.reverse(m) ^ (rev ^ rev * m);
        // The test compares the wrapped product (361440254 + a) * 943 with a, so q is either the
        // constant or the constant minus twice mixed.
        int q = (361440254 + a) * 943 > a ? 361440254 - (mixed + mixed) : 361440254;
        int shift = a & 31;
        int t = Integer.rotateRight(mixed, shift) + ((Integer.reverse(a) ^ mixed) - ((seed | mixed) ^ mixed & 0x38F));
        // Parsed as rotateLeft(mixed, shift) ^ t ^ (rotateLeft(q, 26) + mixed).
        return Integer.rotateLeft(mixed, shift) ^ t ^ Integer.rotateLeft(q, 26) + mixed;
    }

    public int findIndexOf(int[] values, int targetHash) {
        // The target seeds both mixed and rot, so whether an element matches depends on the
        // target, its position and the values before it.
        int mixed = seed ^ targetHash;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 361440568;
        int rot = reverseBytes ^ 0x158B2538;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int state = seed;
            int t = mixed - (mix * mixed ^ (mix ^ state));
            int u = t * mix ^ (t ^ state);
            // mixed is rebuilt from rot for each element, after t has used its previous value.
            mixed = (rot | rot) ^ rot & 0x3E2;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(mixed, k & 31) < k) {
                    rot += ((u | v) ^ u & 0x2FD) - (seed ^ mixed);
                } else {
                    mixed -= (seed | u) ^ u & 0x3E3;
                }
            }
            for (int k = 0; k < 4; k++) {
                // Each of four rounds adds u rotated by v & 31 to u, unless u >> (rot & 31) equals
                // mixed, in which case rot changes instead.
                if (u >> (rot & 31) != mixed) {
                    u += Integer.rotateRight(u, v & 31);
                } else {
                    rot ^= (u ^ rot) + (seed ^ u);
                }
            }
            mix = u - (rot - v);
            // Parsed as (rotateLeft(mix, 20) - rot) ^ mixed; a later match replaces an earlier
            // one.
            int check = Integer.rotateLeft(mix, 20) - rot ^ mixed;
            if (check == targetHash) {
                found = i;
            }
        }
        return found;
    }

    public int[] transformArray(int[] values) {
        // a is assigned only here, so it equals seed through the loop and every output ends with
        // an xor by seed.
        int a = seed;
        int reverse = Integer.reverse(a);
        int mix = 361440603;
        int rot = reverse ^ 0x158B255B;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The masked value is 0..3; t is read only inside the branches that assign it.
            int sh = ((mix | mix) ^ mix & 0x352) & 3;
            int t;
            if (sh == 0) {
                t = rot + mix ^ rot + v;
                mix ^= t;
            } else if (sh == 1) {
                t = rot - seed;
                mix ^= t;
            } else if (sh == 2) {
                rot += (Integer.highestOneBit(rot) ^ rot) - rot * a;
            } else if (sh == 3) {
                t = seed ^ rot;
                mix ^= t;
            } else {
                rot ^= rot - rot;
            }
            int u = rot + a + (rot >> (mix & 31));
            // Parsed as ((a | u) ^ (a & 0xB4)) ^ (v + a) ^ mix; v enters here and in the first
            // branch.
            int w = (a | u) ^ a & 0xB4 ^ v + a ^ mix;
            mix = ((w | u) ^ w & 0x3AD) + (w + seed);
            rot = Integer.rotateLeft(u, a & 31);
            for (int k = 0; k < 4; k++) {
                int scaled = rot * seed;
                rot = scaled ^ ((a | scaled) ^ a & 0x3AB) + seed * scaled;
            }
            // Parsed as (rotateLeft(mix, 12) + rot) ^ a.
            out[i] = Integer.rotateLeft(mix, 12) + rot ^ a;
        }
        return out;
    }

    /**
     * Reads the first 64 chars last to first and cuts them into non-empty pieces, so each piece
     * holds its chars reversed and joining the pieces gives those chars reversed; "abc" with no
     * cut yields the single piece "cba".
     */
    public List<String> splitReversed(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int mix = 361440838;
        int b = bitCount ^ 0x158B2646;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // b, mix and a never take in the char, so cut positions depend only on seed and the
            // step index, not on the text.
            b -= Integer.rotateRight(mix, seed & 31);
            int t = a ^ mix + mix;
            int u = mix + Integer.rotateLeft(b, seed & 31);
            mix = u - seed * u;
            for (int k = 0; k < 4; k++) {
                mix = (mix + t) * 841 ^ t << (b & 31);
            }
            a = t + (mix - b);
            cur = cur.append(c);
            int d = Integer.rotateLeft(mix, 16) + b ^ a;
            // A piece ends when the low two bits of d are both zero.
            if ((d & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Reads the first 64 chars backwards into reversed pieces like splitReversed, but here the
     * char feeds the state, so cut points depend on the text.
     */
    public List<String> splitReversedChunks(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int mix = 361440167;
        int rot = reverseBytes ^ 0x158B23A7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The char's low five bits set the shift used for t and inside the loop.
            int shift = c & 31;
            int t = rot + (rot << shift);
            for (int k = 3; k > 0; k--) {
                // Parsed as ((mix | a) ^ (mix & 0xFF)) < mix; k runs 3, 2, 1.
                if (((mix | a) ^ mix & 0xFF) < mix) {
                    mix -= (mix << shift) + ((a | c) ^ a & 0x156);
                } else {
                    t -= (t + k) * 307;
                }
            }
            a = (a + c) * 513 ^ (t ^ a);
            int u = mix + a;
            int w = t - (u * 863 + (t + t) * 365);
            mix = mix - w + u * 365;
            rot = w ^ Integer.rotateLeft(w, seed & 31);
            cur = cur.append(c);
            int d = Integer.rotateLeft(mix, 17) ^ a ^ rot;
            // A piece ends when bits 0 and 2 of d are both clear.
            if ((d & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Hashes up to the first 64 chars read last to first; seedValue enters only through target.
     */
    public int hashStringReversed(String s, int seedValue) {
        int target = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(target);
        int mix = 361440344;
        int rot = reverseBytes ^ 0x158B2458;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // These three rounds use only target, rot and seed, not the char.
            for (int k = 0; k < 3; k++) {
                mix = (mix ^ target - seed) + (target ^ rot);
            }
            int t = (rot - ((Integer.reverse(target) ^ target) - Integer.rotateRight(mix, mix & 31))) * mix;
            rot = t ^ c * mix + (t ^ mix);
            // target advances by its own rotation each step with no char input, so it depends only
            // on seedValue ^ seed and the step count.
            target += Integer.rotateLeft(target, target & 31);
        }
        // Parsed as rotateLeft(mix, 8) - rot; with an empty string the result is fixed by the two
        // seeds.
        int mixed = Integer.rotateLeft(mix, 8) - rot;
        mixed = mixed ^ target;
        return mixed;
    }

    // Hashes the values, then insertion-sorts the hashes.
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        // Hashes carry state across elements, and the sort below reorders the hashes, not the
        // inputs.
        int a = seed;
        int reverse = Integer.reverse(a);
        int mix = 361440360;
        int rot = reverse ^ 0x158B2468;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = a + rot;
            mix += t * 857 - (a + v) * 975;
            // sh is the low two bits of t; values 2 and 3 both reach the last branch.
            int sh = t & 3;
            if (sh == 0) {
                rot -= Integer.rotateRight(mix, mix & 31);
            } else if (sh == 1) {
                a -= a - mix;
            } else {
                rot += mix - mix;
            }
            int shift = rot & 31;
            Integer.rotateLeft(rot, shift);
            Integer.rotateLeft(a, v & 31);
            for (int k = 0; k < 2; k++) {
                mix ^= Integer.highestOneBit(a) ^ rot;
            }
            // shift still holds rot & 31 from before the xor loop.
            int u = (a & 0x303 ^ (v | a)) - Integer.rotateLeft(rot, shift);
            rot = Integer.rotateLeft(mix, mix & 31);
            a = u - (rot - mix);
            out[i] = Integer.rotateLeft(mix, 30) - rot ^ a;
        }
        // Insertion sort: each key moves left past larger entries (smaller when descending); the
        // strict tests stop at an equal value, so equal hashes keep their order.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean go = descending ? out[j] < key : out[j] > key;
                if (!go) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is where shifting stopped, 0 when the key is the most extreme seen so far.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each value the same way as scaleDoubles but with its own mixing; only the low 32 bits
     * of each value's bit pattern reach the state.
     */
    public double[] mapDoubles(double[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int mix = 361440115;
        int rot = reverseBytes ^ 0x158B2373;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            int t = rot + a;
            // Signed test on a wrapped sum: it holds when a <= 0 without overflow, and also when
            // rot + a wraps past Integer.MAX_VALUE, e.g. rot = Integer.MAX_VALUE and a = 1.
            if (t <= rot) {
                // b enters the state only in this branch, through a ^ b.
                mix = t * 905 - (a ^ b);
                a = seed * mix;
            } else {
                rot += Integer.rotateRight(mix, rot & 31) ^ (rot + rot) * 219;
            }
            mix -= (a + a) * 943 ^ Integer.rotateLeft(a, a & 31);
            int u = (a + mix) * 741 ^ mix + seed;
            a = u + (u - seed);
            double factor = ((Integer.rotateLeft(mix, 15) + rot ^ a) & 127) + 1.0;
            // As in scaleDoubles, norm is at least 1.0.
            double norm = Math.abs((double) rot) + 1.0;
            out[i] = values[i] * factor / norm;
        }
        return out;
    }

    public int findIndexMixed(int[] values, int targetHash) {
        // The target seeds mixed and rot, the loop runs over all capped elements, and a later
        // match replaces an earlier one.
        int mixed = seed ^ targetHash;
        int bitCount = Integer.bitCount(mixed);
        int mix = 361440337;
        int rot = bitCount ^ 0x158B2451;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int sh = (mix + mix) * 117 & 3;
            if (sh == 0) {
                mixed -= rot - seed;
            } else if (sh == 1) {
                rot -= mix - mixed + (mix + rot) * 613;
            } else if (sh == 2) {
                mixed -= rot;
                mixed += mix - rot;
            } else if (sh == 3) {
                mixed += (Integer.reverse(mix) ^ mixed) + (mixed >> (v & 31));
            } else {
                rot ^= seed ^ mixed;
            }
            int t = mixed - ((Integer.reverseBytes(mix) ^ rot) - (rot + rot));
            rot += (mix + t) * 681;
            // v sets the shift amount; parsed as t + ((t << (v & 31)) + (rot + t) * 317).
            mixed = t + ((t << (v & 31)) + (rot + t) * 317);
            // Signed test on a wrapped product; for v = 0 both sides are 0, so it holds.
            if (mix * v >= v) {
                mix += Integer.lowestOneBit(rot) ^ rot;
                rot = (seed + mixed) * 99 - (rot + mix);
            } else {
                mixed ^= (mix | rot) ^ mix & 0x18D;
            }
            // Parsed as (rotateLeft(mix, 23) - rot) ^ mixed.
            int comp = Integer.rotateLeft(mix, 23) - rot ^ mixed;
            if (comp == targetHash) {
                found = i;
            }
        }
        return found;
    }

    // Mixes the pair, takes the gcd of two derived positive values and folds it with the mix.
    public long gcdMix(int a, int b) {
        // x mixes both arguments with seed; the gcd operands add x's low byte and r1's low byte to
        // |a| and |b|.
        int x = a ^ b ^ seed;
        int t = Integer.reverse(x) ^ 0x158B26A7 ^ (361440935 + a) * 157;
        int u = 0x158B26A7 ^ t;
        // The first arm multiplies u by x; the second clears t's highest set bit.
        int m = Integer.rotateRight(u, seed & 31) != a
                ? t + u * x + Integer.rotateLeft(u, u & 31)
                : t ^ Integer.highestOneBit(t);
        int r1 = u ^ (u + m) * 377;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 makes both operands at least 1, so the loop ends and q is never 0.
        long g1 = Math.abs((long) a) + (x & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (r1 & 0xFF) + 1L;
        long q = g1;
        long r = g2;
        // Euclid's algorithm: for g1 = 12 and g2 = 18, (q, r) goes (12, 18), (18, 12), (12, 6),
        // (6, 0), leaving the gcd 6 in q.
        while (r != 0) {
            long temp = q % r;
            q = r;
            r = temp;
        }
        // Parsed as q ^ (x ^ (rotateLeft(r1, 22) + m)); the int part is sign-extended, so a
        // negative value inverts the upper 32 bits of q.
        return q ^ (x ^ Integer.rotateLeft(r1, 22) + m);
    }

    public int[] sortIntsSelection(int[] values, boolean descending) {
        // Hashes carry state across elements and are then selection-sorted as in sortInts.
        int a = seed;
        int reverse = Integer.reverse(a);
        int mix = 361440739;
        int rot = reverse ^ 0x158B25E3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.rotateLeft(rot, a & 31);
            // rot is reset from mix at the start of each element, so it does not carry over
            // between elements.
            rot = (mix + mix) * 773;
            // v enters only as the shift amount in a >>> (v & 31), so at the same position and
            // state, values such as 3 and 35 give the same hash.
            int t = mix ^ (a >>> (v & 31) ^ ((mix | mix) ^ mix & 0x317));
            // Shift binds tighter than the comparison: (a << (t & 31)) <= t, signed.
            if (a << (t & 31) <= t) {
                int current = seed;
                mix = t + (a >> (current & 31));
                rot = ((mix | current) ^ mix & 0x2A1) - current * mix;
            } else {
                mix = t - (rot ^ rot);
            }
            a = a * mix - (a ^ Integer.highestOneBit(mix));
            out[i] = Integer.rotateLeft(mix, 26) + rot ^ a;
        }
        // Selection sort as in sortInts, at most 496 comparisons for 32 hashes.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public long hashGridMixed(int[][] matrix) {
        // Cells are read row by row, left to right, capped at 16 by 16, with a, mix and rot
        // carried across all of them.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int mix = 361440781;
        int rot = reverseBytes ^ 0x158B260D;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = mix + ((rot | a) ^ a & 0x2DB);
                int u = Integer.rotateLeft(t, a & 31) ^ t * a;
                // The cell value enters only through w = a ^ v.
                int w = a ^ v;
                int sh = (u ^ u) & 3;
                if (sh == 0) {
                    a = (a ^ a) + (a + a);
                } else if (sh == 1) {
                    a += seed * w;
                } else if (sh == 2) {
                    a ^= Integer.rotateLeft(u, seed & 31);
                } else {
                    w ^= Integer.reverse(w) ^ u ^ Integer.rotateRight(u, u & 31);
                }
                a += seed + w;
                if (((u | u) ^ u & 0x357) > w) {
                    mix = u + (w - u);
                    w -= a * mix - (Integer.lowestOneBit(a) ^ mix);
                } else {
                    mix = u + u * w;
                }
                // rot is rebuilt from w each cell, so rot from the previous cell reaches this one
                // only through t.
                rot = (w + seed) * 739;
            }
        }
        int mixed = Integer.rotateLeft(mix, 17) + rot ^ a;
        // Packed as in hashMatrix: the folded value in the upper half, mix's unsigned 32 bits in
        // the lower.
        return ((long) mixed << 32) ^ (mix & 0xFFFFFFFFL);
    }

    public int[] sortIntsByMix(int[] values, boolean descending) {
        // State carries across elements; the hashes are then insertion-sorted as in
        // sortIntsInsertion.
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int mix = 361440873;
        int rot = reverseBytes ^ 0x158B2669;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = rot - (seed * a ^ mix - a);
            int u = t - (Integer.rotateLeft(t, mix & 31) + (mix ^ t));
            mix = Integer.rotateLeft(mix, seed & 31) ^ a + a;
            for (int k = 1; k >= 0; k--) {
                // Shift binds tighter than ==: this tests (mix << k) == k for k = 1, then 0.
                if (mix << (k & 31) == k) {
                    mix ^= Integer.reverse(a) ^ a ^ a * u;
                } else {
                    mix = mix * mix - (u + a);
                }
            }
            // Parsed as (u - mix) & 3.
            int cmp = u - mix & 3;
            if (cmp == 0) {
                u ^= (u | u) ^ u & 0xD2;
            } else if (cmp == 1) {
                u += u + a;
            } else if (cmp == 2) {
                mix = (mix + u) * 885;
            } else if (cmp == 3) {
                a += (Integer.lowestOneBit(seed) ^ a) + u * mix;
            } else {
                mix += (a | mix) ^ a & 0x254;
            }
            rot = u ^ Integer.rotateRight(a, mix & 31) + (mix - seed);
            // Parsed as (rotateLeft(mix, 27) + rot) ^ a.
            out[i] = Integer.rotateLeft(mix, 27) + rot ^ a;
        }
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean go = descending ? out[j] < key : out[j] > key;
                if (!go) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Produces up to 64 mixed longs; negative counts yield an empty list.
    public List<Long> generateLongs(int count) {
        // count feeds the starting state, so the first entries for two different counts need not
        // match.
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int mix = 361440674;
        int rot = reverse ^ 0x158B25A2;
        List<Long> out = new ArrayList<>();
        // count clamped to 0..64: -5 gives 0 and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int state = seed;
            rot ^= mix - state;
            mixed += mixed * state;
            int delta = ((rot | mix) ^ rot & 0x142) - (mix ^ state);
            // The low two bits choose an update; 2 and 3 both take the last branch.
            int sh = (rot ^ mixed) & 3;
            int t;
            if (sh == 0) {
                t = Integer.highestOneBit(rot) ^ mixed;
                delta ^= t;
            } else if (sh == 1) {
                t = mixed - i + Integer.rotateLeft(delta, rot & 31);
                delta ^= t;
            } else {
                mixed += Integer.rotateRight(mixed, mixed & 31);
            }
            int current = seed;
            // Signed test on the wrapped (delta + current) * 77.
            mix = (delta + current) * 77 <= mixed
                    ? (delta + (rot - current + (mixed + rot) * 821)) * rot
                    : delta + (rot ^ rot);
            // Parsed as ((long) ((rotateLeft(mix, 14) - rot) ^ mixed) << 32) ^ (mix &
            // 0xFFFFFFFFL), so mix always forms the low half.
            long outVal = (long) (Integer.rotateLeft(mix, 14) - rot ^ mixed) << 32 ^ mix & 0xFFFFFFFFL;
            out.add(outVal);
        }
        return out;
    }

    /**
     * Reads the first 64 chars backwards into non-empty reversed pieces returned as an array; "ab"
     * with no cut yields {"ba"}.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int mix = 361440242;
        int rot = reverse ^ 0x158B23F2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four rounds mix rot and mix with a before the char is used.
            for (int k = 0; k < 4; k++) {
                rot = (rot + a) * 247 - (mix + mix) * 435;
                mix += (rot + rot) * 547;
            }
            // Parsed as mix ^ ((a * c) - (rot * c)), so c scales both a and rot.
            int t = mix ^ a * c - rot * c;
            int w = t ^ (a >> (t & 31)) - (rot - seed);
            int rotated = Integer.rotateRight(w, a & 31);
            int current = seed;
            mix = w - (rotated - (w ^ current));
            a += (current + a) * 371;
            rot ^= Integer.rotateRight(rot, mix & 31);
            cur = cur.append(c);
            int codeBits = Integer.rotateLeft(mix, 17) + rot ^ a;
            // A piece ends when bits 0 and 2 of codeBits are both clear.
            if ((codeBits & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] mixIntArray(int[] values) {
        // a is set only here, so it equals seed throughout and each output ends with an xor by
        // seed.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int rot = 361440885;
        int mix = bitCount ^ 0x158B2675;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Integer.lowestOneBit(0) is 0, so cond equals rot and the test compares rot with mix.
            int cond = Integer.lowestOneBit(0) ^ rot;
            if (cond == mix) {
                rot += a * rot;
            } else {
                mix += (mix + rot) * 141;
            }
            int t = rot - (a >> (mix & 31));
            // Parsed as t + (t << (v & 31)) - (seed + a) * 689; v sets the shift amount here and
            // enters mix directly on the next line.
            rot = t + (t << (v & 31)) - (seed + a) * 689;
            mix -= v + a;
            out[i] = Integer.rotateLeft(rot, 10) + mix ^ a;
        }
        return out;
    }

    public int combineIntPair(int a, int b) {
        // m is symmetric in a and b, but a alone also sets shift and feeds p and t, so the
        // arguments play different roles.
        int m = b ^ a ^ seed;
        int bitCount = Integer.bitCount(m);
        int p = 361440058;
        int q = bitCount ^ 0x158B233A;
        int shift = a & 31;
        // This branch runs unless m rotated right by a's low five bits equals 22.
        if (Integer.rotateRight(m, shift) != 22) {
            p = 0x158B233A ^ q * a - Integer.rotateRight(m, m & 31);
            m = (q | p) ^ q & 0x1E4;
        } else {
            q = Integer.rotateLeft(361440058, m & 31);
        }
        int t = (a + p) * 153 ^ p;
        // i runs 2 then 1; each pass tests the wrapped product t * i.
        for (int i = 2; i > 0; i--) {
            if (t * i > 25) {
                m = q - m - ((seed | q) ^ q & 0x39C);
            } else {
                q = q & 0x3AA ^ (q | q) ^ (m + m) * 699;
            }
        }
        int u = m + (q * t - ((q | t) ^ q & 0x20F));
        int v = t ^ q - q + (seed ^ u);
        // >> is arithmetic, so a negative u keeps its sign bits.
        int w = (u >> shift) + (Integer.reverse(u) ^ q);
        // Parsed as (rotateLeft(v, 11) - q) ^ w.
        return Integer.rotateLeft(v, 11) - q ^ w;
    }

    public long hashMatrixAlt(int[][] grid) {
        // Cells are read right to left in each row, as in hashMatrix, with a, mix and rot carried
        // across all cells.
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int mix = 361440465;
        int rot = bitCount ^ 0x158B24D1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    rot += (mix >>> (v & 31)) - (a ^ a);
                    mix ^= Integer.rotateRight(a, rot & 31);
                }
                int t = mix + (a ^ rot);
                mix = t ^ a * t;
                // v enters only through v & 31 above and bitCount here, so 33 and 65, both with
                // low five bits 1 and two set bits, act alike at the same position and state.
                rot = Integer.bitCount(v) ^ mix ^ rot;
                for (int k = 2; k > 0; k--) {
                    // rot >> k equals rot only when rot is 0 or -1, and rot does not change in
                    // this loop, so otherwise both rounds update a.
                    if (rot >> (k & 31) == rot) {
                        mix -= (rot << (rot & 31)) + (a - seed);
                    } else {
                        a += (seed + a) * 749 + Integer.rotateLeft(mix, a & 31);
                    }
                }
            }
        }
        // Parsed as (rotateLeft(mix, 27) + rot) ^ a, then packed as in hashMatrix.
        int mixed = Integer.rotateLeft(mix, 27) + rot ^ a;
        long hi = (long) mixed << 32;
        long lo = mix & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    public int[] mixIntArrayAlt(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int rot = 361440997;
        int mix = bitCount ^ 0x158B26E5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Parsed as (rot & 0x22D) ^ (rot | mix).
            rot = rot & 0x22D ^ (rot | mix);
            mix += mix - mix ^ ((rot | v) ^ rot & 0x1DE);
            // a - 1 <= 7 means a <= 8, except that a = Integer.MIN_VALUE wraps to
            // Integer.MAX_VALUE and fails the test.
            if (a - 1 <= 7) {
                a += Integer.bitCount(v) ^ rot ^ (seed ^ mix);
            } else {
                rot = mix + 1;
            }
            int t = a + (v ^ rot);
            a = t + (seed ^ t);
            // Parsed as (rotateLeft(rot, 1) - mix) ^ a.
            out[i] = Integer.rotateLeft(rot, 1) - mix ^ a;
        }
        return out;
    }

}
