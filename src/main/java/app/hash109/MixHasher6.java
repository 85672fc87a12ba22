/*
 * Provides deterministic scrambling functions over ints, longs, doubles, bytes, strings, arrays
 * and maps, all driven by the public mutable seed. Each method builds its own local words (state,
 * key, carry and similar) from seed and its arguments. It then walks a capped number of input
 * items (32 array elements, 64 characters, or 16 by 16 grid cells), mixes those words with
 * wrapping int arithmetic, and derives each output from the words as they stand after that step.
 * No method keeps anything between calls, so a result depends only on the arguments and on seed at
 * call time; only scrambleValue reaches outside the class, through CursedHasher6. Many long
 * results pack one mixed word into the upper 32 bits and the unsigned carry word into the lower 32
 * bits.
 */
package app.hash109;

import hasher.CursedHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, array and string mixing functions keyed by {@link #seed}.
 */
public final class MixHasher6 {
    /**
     * Read by every method, often several times per step; since it is public and mutable,
     * assigning it changes all later results, and a change made while a call runs affects that
     * call from that point on.
     */
    public int seed = 147475;
    public final long BASE_KEY;

    public MixHasher6() {
        // Assigned once here; being final it cannot change after construction.
        BASE_KEY = 276609016L;
    }

    // 1
    public int mixPair(int x, int y) {
        // h combines both arguments symmetrically by XOR, but x re-enters on its own below, so
        // swapping x and y generally changes the result.
        int h = y ^ x ^ seed;
        int q = Integer.reverseBytes(h) ^ 0x110;
        int c = 1;
        // c starts at 1 and the post-decrement test lets the body run exactly once.
        while (c-- > 0) {
            h += Integer.reverse(x) ^ h;
            // Java masks int shift and rotate distances to their low five bits, so h & 31 and q &
            // 31 only make the 0..31 range explicit.
            q = Integer.rotateLeft(q, h & 31) + (h << (q & 31));
        }
        int m = (seed | 0x107cb9ba) ^ 426;
        int r = h - (m ^ q);
        // Subtraction binds tighter than ^, so this is ((x + r) * 173) ^ (q - (...)) ^ (r ^
        // rotateLeft(m, 29)); all arithmetic wraps modulo 2^32.
        return (x + r) * 173 ^ q - ((q + q) * 367 - (m - m)) ^ (r ^ Integer.rotateLeft(m, 29));
    }

    // 2
    public int[] mixInts(int[] arr) {
        int state = seed;
        int carry = 276609737;
        int key = Integer.reverseBytes(state) ^ 0x107cbac9;
        // Null input gives a zero-length result, and only the first 32 elements are read, so a
        // 40-element array yields 32 outputs.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // XORing state back in cancels the old state, so state becomes the highest set bit of
            // value: 12 gives 8, 0 gives 0, and any negative value gives Integer.MIN_VALUE.
            state ^= Integer.highestOneBit(value) ^ state;
            int t = carry + (state >>> (value & 31) ^ (carry ^ carry));
            for (int j = 0; j < 4; j++) {
                // The multiply path runs for a given j only when state equals key - j, so state
                // must land on key, key - 1, key - 2 or key - 3.
                if (key - j == state) {
                    t += key * t;
                } else {
                    t -= state + j - (Integer.reverseBytes(j) ^ state);
                }
            }
            int t2 = t ^ Integer.rotateLeft(key, key & 31) + (t + key) * 307;
            // carry links the steps: out[i] depends on every element up to i through carry, so
            // changing any earlier element changes all later outputs.
            carry = t2 ^ (t2 + state ^ state + state);
            // Parses as (rotateLeft(carry, 27) - key) ^ state.
            out[i] = Integer.rotateLeft(carry, 27) - key ^ state;
        }
        return out;
    }

    // 3
    public long mixLongs(long[] arr) {
        int state = seed;
        int carry = 276609582;
        int key = Integer.reverseBytes(state) ^ 0x107cba2e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit element into 32 bits by XORing its halves; for example
            // 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ (v >>> 32));
            int k = key ^ (key ^ key);
            int t;
            // The product can wrap negative, so the branch taken is not monotonic in carry or
            // seed; the comparison is signed.
            if ((carry + seed) * 919 >= folded) {
                int u = (state >>> (k & 31)) + ((carry | seed) ^ carry & 875);
                t = u + (u - seed);
            } else {
                t = state ^ (carry - state ^ (carry + carry) * 817);
            }
            carry = carry * k ^ (t + t) * 499;
            // The low two bits of t - carry pick the case; for example t - carry = 6 gives 2,
            // which replaces carry with t rotated by t's own low five bits.
            switch ((t - carry) & 3) {
                case 0 -> t = (t + k) * 907 + (k + k) * 83;
                case 1 -> carry -= carry + carry;
                case 2 -> carry = Integer.rotateLeft(t, t & 31);
                default -> carry += (carry ^ t) + (Integer.reverseBytes(folded) ^ carry);
            }
            state = t - (seed ^ carry ^ (Integer.bitCount(t) ^ k));
            key = k + ((k | k) ^ k & 443);
        }
        // The cast and shift put the mixed word in the upper half, and masking carry to
        // 0xFFFFFFFFL stops sign extension from flipping those bits: mixed word -1 and carry 5
        // give 0xFFFFFFFF00000005L.
        return (long) (Integer.rotateLeft(carry, 18) ^ state ^ key) << 32 ^ carry & 0xFFFFFFFFL;
    }

    // 4
    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int carry = 276609045;
        int key = Integer.reverse(state) ^ 0x107cb815;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // carry >> is an arithmetic shift, so a negative carry fills from the left with ones.
            state ^= state - key + (carry >> (seed & 31));
            int t = carry - (Integer.rotateRight(key, key & 31) ^ (key + carry) * 37);
            carry = t & 0x6c ^ (t | key);
            for (int j = 0; j < 4; j++) {
                // The test is repeated each of the four rounds; a round that fails folds j into
                // state, so the four state updates differ.
                if (key * carry == 26) {
                    key -= (Integer.lowestOneBit(seed) ^ state) - Integer.rotateRight(key, state & 31);
                } else {
                    state -= (carry + j) * 723 - carry * state;
                }
            }
            // Parses as rotateLeft(carry, 20) ^ state ^ key, taken from the words after step i.
            out[i] = Integer.rotateLeft(carry, 20) ^ state ^ key;
        }
        return out;
    }

    // 5
    public long scrambleLongs(long[] arr) {
        int state = seed;
        int carry = 276609450;
        int key = Integer.bitCount(state) ^ 0x107cb9aa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first, so reversing the input changes the
            // result.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            // parts is captured from the words before this step, then its three entries are folded
            // into state in order.
            int[] parts = {key + carry, carry - state, carry * carry};
            for (int j = 0; j < 3; j++) {
                state ^= ((key | key) ^ key & 767) + (parts[j] ^ key);
            }
            carry = carry + state * key - (state + key) * 277;
            int t = Integer.reverseBytes(folded) ^ carry;
            key ^= t - carry;
            state = t + carry - Integer.rotateRight(t, folded & 31);
        }
        // Upper half is (rotateLeft(carry, 16) - key) ^ state; lower half is carry as unsigned.
        return (long) (Integer.rotateLeft(carry, 16) - key ^ state) << 32 ^ carry & 0xFFFFFFFFL;
    }

    // 6
    public String[] splitChunks(String s) {
        int state = seed;
        int carry = 276609354;
        int key = Integer.reverse(state) ^ 0x107cb94a;
        // A null string is treated as empty, which yields a zero-length array.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] shifts = new int[3];
            // Reads the first 64 characters from last to first, so chunks hold the text reversed:
            // "abc" feeds 'c', 'b', then 'a'.
            char ch = s.charAt(len - 1 - i);
            shifts[0] = Integer.bitCount(carry) ^ state;
            shifts[1] = (key + carry) * 501;
            shifts[2] = state * ch;
            for (int j = 0; j < 3; j++) {
                // Each pass XORs key with key unsigned-shifted by a distance from shifts[j]; a
                // distance of 0 XORs key with itself and sets it to 0.
                key ^= key >>> (shifts[j] & 31);
            }
            int t = carry - (key - key + ((key | state) ^ key & 291));
            // key * ch wraps and is compared signed, so a large product can turn negative and take
            // the first branch.
            if (key * ch <= 8) {
                state ^= t * ch - (key ^ state);
                carry = t >> (t & 31) ^ seed + state;
            } else {
                carry = (t ^ t) + (state - key);
            }
            key -= (Integer.bitCount(key) ^ key) + (key >>> (state & 31));
            state = (key | carry) ^ key & 289;
            builder.append(ch);
            // A chunk closes right after the current character when the low three bits of the
            // mixed word are all zero.
            if (((Integer.rotateLeft(carry, 2) + key ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; chunks are never empty, and joining them in order
        // gives the reversed prefix.
        if (builder.length() > 0) parts.add(builder.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 7
    public int scrambleValue(int input) {
        // A new CursedHasher6 is built for each call, and its mixIntFinal result for input is the
        // base mixed with seed below.
        int base = new CursedHasher6().mixIntFinal(input);
        int state = seed ^ base;
        int key = Integer.bitCount(state) ^ 0x107cb8ec;
        int carry = 0x107cb8ec ^ (state << 12) + (276609260 + key);
        int acc = state + ((state ^ base) - (state - carry));
        // Two rounds: each sets carry to 2 * carry - seed (wrapping) and then adds carry - key to
        // acc.
        for (int c = 2; c > 0; c--) {
            carry += carry - seed;
            acc += carry - key;
        }
        int t = key + (key - key + (carry << (key & 31)));
        int mixed = (base + carry) * 489 ^ carry - t ^ acc;
        // & binds tighter than ^, so the middle term is ((mixed | seed) ^ (mixed & 289)) -
        // (highestOneBit(seed) ^ carry).
        return mixed ^ ((mixed | seed) ^ mixed & 289) - (Integer.highestOneBit(seed) ^ carry)
                ^ Integer.rotateLeft(carry, 5) ^ t;
    }

    // 8
    public int indexOfMatch(int[] arr, int target) {
        // target is mixed into state at the start, so the per-element tags depend on target as
        // well as on the array.
        int state = seed ^ target;
        int carry = 276609587;
        int key = Integer.reverse(state) ^ 0x107cba33;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = carry ^ (key + key) * 757;
            key += Integer.rotateLeft(t, t & 31) + (key + t) * 897;
            carry = ((t | seed) ^ t & 248) + (t + state);
            // The element's low five bits set both the shift applied to carry and which two bits
            // of key select the case below.
            int shift = value & 31;
            state -= carry >> shift;
            // Parses as (key >>> shift) & 3, so each case is chosen by two bits of key starting at
            // position shift.
            switch (key >>> shift & 3) {
                case 0 -> carry = (key ^ seed) - (state ^ seed);
                case 1 -> state = key - key ^ Integer.rotateLeft(key, key & 31);
                case 2 -> carry += (state + value) * 159 + ((value | key) ^ key & 279);
                default -> key ^= (state + key) * 637 - (Integer.highestOneBit(seed) ^ state);
            }
            // There is no early exit: every element is mixed, and idx ends as the last matching
            // position, or -1 when none match or the array is null or empty.
            if ((Integer.rotateLeft(carry, 20) ^ state ^ key) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // 9
    public int lastIndexOfMatch(int[] arr, int target) {
        int state = seed ^ target;
        Integer.bitCount(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int carry = 276609453;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // delta is fixed before the inner loop and subtracted into carry four times, each time
            // together with carry's current highest set bit.
            int delta = carry - state;
            for (int j = 0; j < 4; j++) {
                carry -= Integer.highestOneBit(carry) ^ delta;
            }
            // Records the latest i whose tag equals target; the result stays -1 when no tag
            // matches.
            if ((delta ^ (Integer.rotateLeft(carry, 8) ^ state)) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // 10
    public int digestInt(int input) {
        int[] parts = new int[3];
        int state = seed ^ input;
        int key = Integer.reverseBytes(state) ^ 0x107cbae5;
        int acc = state - state * key;
        int carry = (276609765 + input) * 743;
        parts[0] = acc * carry;
        parts[1] = Integer.reverseBytes(seed) ^ carry;
        parts[2] = carry - input;
        // Each pass sets acc to carry rotated right by the previous acc's low five bits plus the
        // part, so only the last pass survives in acc and earlier passes reach it through the
        // rotation distance.
        for (int i = 0; i < parts.length; i++) {
            int t = parts[i] + carry;
            acc = Integer.rotateRight(carry, acc & 31) + t;
        }
        int mixed = carry - Integer.rotateLeft(key, input & 31);
        for (int q = 4; q > 0; q--) {
            // bitCount(q) is 1 for q = 4, 2 and 1 and 2 for q = 3; for example mixed = 6 and q = 3
            // gives 6 ^ 2 = 4, which is at most 6, so acc absorbs key + mixed.
            if ((Integer.bitCount(q) ^ mixed) <= mixed) {
                acc ^= key + mixed;
            } else {
                mixed -= seed ^ mixed;
            }
        }
        return Integer.rotateLeft(mixed, 14) ^ acc ^ key;
    }

    // 11
    public String encodeText(String s) {
        int state = seed;
        int carry = 276609374;
        int key = Integer.reverseBytes(state) ^ 0x107cb95e;
        if (s == null) s = "";
        // Only the first 64 characters are encoded, in input order; null is treated as the empty
        // string.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int k = key + (carry - carry);
            // carry * k wraps and is compared signed with the character code, so a negative
            // product always takes the first branch.
            if (carry * k <= ch) {
                int t = state ^ (carry >> (carry & 31) ^ seed * carry);
                state = t + (t ^ t);
            } else {
                carry ^= (state | state) ^ state & 147;
            }
            int shift = ch & 31;
            int t2 = k - Integer.rotateLeft(k, shift);
            carry += t2 + t2;
            key = t2 ^ state >> (carry & 31);
            state -= ((state | ch) ^ state & 453) - (carry + seed);
            // Parses as (carry + ch) & 3, which always selects one of cases 0 to 3.
            switch (carry + ch & 3) {
                case 0 -> carry = state >>> shift ^ ((ch | key) ^ key & 560);
                case 1 -> key -= (key | carry) ^ key & 575;
                case 2 -> carry += state >>> (seed & 31);
                case 3 -> carry -= (key + carry) * 669;
                default -> state -= key - key - (seed + carry) * 85;
            }
            // Keeps six bits and adds 32, so each output char lies in ' ' (32) through '_' (95); a
            // masked value of 1 gives '!'. Output length equals the number of characters read.
            sb.append((char) (((Integer.rotateLeft(carry, 9) - key ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    // 12
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int key = 0x107cbaed ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // key enters rotated by state's low five bits; state is never reassigned in this loop,
            // so it keeps seed's value throughout.
            int t = Integer.rotateLeft(key, state & 31) + (state + value);
            key = value * state ^ (seed + t) * 691;
            for (int j = 4; j > 0; j--) {
                if (state + t == 16) {
                    key += (t | state) ^ t & 15;
                } else {
                    t -= t - t;
                }
            }
            // Subtracts a packed long from the running total, wrapping on overflow; out[i] is the
            // total after elements 0..i, so packed values 5 and 3 give out = {-5, -8}.
            acc -= (long) (Integer.rotateLeft(t, 31) ^ state ^ key) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 13
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int carry = 276609133;
        int key = Integer.reverse(state) ^ 0x107cb86d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int diff = key - carry;
            // diff & 3 chooses the update: 0 folds value's bit-reversal into state, 1 rewrites
            // carry from seed, and 2 or 3 share the default carry update.
            switch (diff & 3) {
                case 0 -> state += Integer.reverse(value) ^ state;
                case 1 -> carry -= (seed + carry) * 747 - diff;
                default -> carry -= carry - key + (state >> (key & 31));
            }
            int t = key ^ ((key | key) ^ key & 81);
            int t2 = t - (state - t);
            int t3 = carry + (carry - seed - Integer.rotateLeft(state, state & 31));
            carry = t3 + ((t2 | value) ^ t2 & 773 ^ (seed ^ t3));
            key = t2 + (Integer.highestOneBit(value) ^ carry ^ state + t2);
            // Adds carry rotated by its own low five bits four times; carry does not change inside
            // the loop, so this adds four times that rotation.
            for (int k = 0; k < 4; k++) {
                key += Integer.rotateLeft(carry, carry & 31);
            }
            // XOR-accumulates the packed long, so out[i] is the XOR of the first i + 1 packed
            // values: 6 then 3 gives out = {6, 5}.
            acc ^= (long) (Integer.rotateLeft(carry, 8) - key ^ state) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 14
    public long checksum2D(int[][] grid) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x107cbbd9;
        // At most 16 rows are read; a null grid gives rows = 0, and null rows are skipped without
        // touching state or key.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left over at most its first 16 entries.
                int value = grid[i][cols - 1 - j];
                int t = state ^ (0x107cbbd9 ^ seed) + (276610009 >>> (seed & 31));
                state = t + (t << (key & 31));
                int shift = value & 31;
                key -= seed * 276610009 - (key >>> shift);
                Integer.rotateLeft(state, state & 31);
                Integer.rotateLeft(276610009, shift);
                Integer.rotateLeft(key, seed & 31);
                for (int c = 0; c < 4; c++) {
                    key ^= ((0x107cbbd9 | seed) ^ 521) + (seed ^ key);
                }
            }
        }
        // The upper half is (rotateLeft(276609010-based constant, 16) - key) ^ state, taken from
        // state and key after all cells.
        return (long) (Integer.rotateLeft(276610009, 16) - key ^ state) << 32 ^ 276610009 & 0xFFFFFFFFL;
    }

    // 15
    public int hashString(String text, int key) {
        // The caller's key and seed are combined into the starting state, so the same text hashes
        // differently per key.
        int state = key ^ seed;
        int salt = Integer.reverse(state) ^ 0x107cba52;
        int carry = 276609618;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // >> on state is arithmetic; the shift distance depends only on seed.
            int d = salt ^ ((Integer.reverse(carry) ^ carry) ^ (state >> (seed & 31)));
            carry -= Integer.reverse(ch) ^ state;
            state ^= carry ^ state;
            // Wrapping comparison: true when d is at most 0 without overflow, or when state - d
            // wraps around. State 5 with d = -1 gives 6 >= 5 (true); with d = 1 gives 4 (false);
            // state MIN_VALUE with d = 1 wraps to MAX_VALUE (true).
            if (state - d >= state) {
                d += Integer.rotateRight(state, state & 31);
                state -= 483 * (state + carry);
            } else {
                carry ^= 937 * (d + d);
            }
            salt = d - (carry - carry);
        }
        // Parses as state ^ (rotateLeft(carry, 6) - salt).
        return state ^ Integer.rotateLeft(carry, 6) - salt;
    }

    // 16
    public int finishInt(int input) {
        int state = seed ^ input;
        int carry = 276609892;
        int key = Integer.reverse(state) ^ 0x107cbb64;
        // Four rounds; input's low five bits fix the rotation distance applied to state in every
        // round.
        for (int i = 4; i > 0; i--) {
            state -= Integer.rotateRight(state, input & 31) + (Integer.reverse(carry) ^ key);
            carry ^= (Integer.lowestOneBit(seed) ^ carry) + (key + state) * 425;
        }
        int t = state + (Integer.reverse(key) ^ carry ^ (carry ^ state));
        int mixed = (key ^ key) - t * t;
        Integer.rotateLeft(mixed, seed & 31);
        // The inner term is ((key | mixed) ^ (key & 679)) + (seed ^ mixed), rotated left by 2 and
        // XORed with mixed and key.
        return mixed ^ Integer.rotateLeft(((key | mixed) ^ key & 679) + (seed ^ mixed), 2) ^ key;
    }

    // 17
    public String[] splitSegments(String s) {
        int state = seed;
        int carry = Integer.reverse(state) ^ 0x107cb862;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters last to first, so segments hold reversed text.
            char ch = s.charAt(len - 1 - i);
            int t = seed * carry + (carry + ch) * 989;
            for (int c = 0; c < 3; c++) {
                // For c = 0 the product is 0, so that round updates state only when state is
                // negative; later rounds compare t * c, which wraps.
                if (t * c > state) {
                    state = t * state - (state + t) * 601;
                } else {
                    t -= (seed ^ state) - (Integer.highestOneBit(t) ^ 0x107cb862);
                }
            }
            carry = t + t ^ t;
            state = state & 171 ^ (state | 0x107cb862);
            sb.append(ch);
            // & 3 tests the low two bits; a segment closes after the current character when both
            // are zero, and the final partial segment is kept below.
            if (((Integer.rotateLeft(276609122, 6) + carry ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 18
    public int mixPairDelta(int x, int y) {
        int h = y ^ x ^ seed;
        int key = Integer.reverse(h) ^ 0x107cb8af;
        int t = h - (key - seed ^ 0x107cb888);
        int t2 = (t >>> (key & 31)) - (t - x);
        int acc = (Integer.lowestOneBit(seed) ^ 0x107cb8af) + (Integer.reverse(t2) ^ t2);
        int q;
        // key - seed may overflow, and the comparison with x is signed.
        if (key - seed >= x) {
            acc ^= seed * 276609199 + ((x | acc) ^ acc & 662);
            q = key * key;
        } else {
            q = key ^ 276609199 * key - (seed + 276609199);
        }
        // + binds tighter than ^, so this is (acc * 276609199 + ((q | 0x107cb8af) ^ (q & 147))) ^
        // acc ^ (rotateLeft(276609199, 26) - q).
        return acc * 276609199 + ((q | 0x107cb8af) ^ q & 147) ^ acc ^ Integer.rotateLeft(276609199, 26) - q;
    }

    // 19
    public int mixPairAlt(int x, int y) {
        int h = y ^ x ^ seed;
        int carry = 276609078;
        int key = Integer.reverseBytes(h) ^ 0x107cb836;
        for (int i = 4; i > 0; i--) {
            int d;
            int q;
            // True for non-negative h unless h + i overflows: h = 10, i = 4 gives 14 >= 4 (true);
            // h = -1 gives 3 >= 4 (false); h = MAX_VALUE, i = 1 wraps to MIN_VALUE (false).
            if (h + i >= i) {
                d = carry ^ carry;
                q = Integer.reverseBytes(h) ^ h;
            } else {
                d = h - i;
                q = (carry | i) ^ carry & 738;
            }
            // Four rounds subtract d - q from carry; when the first branch runs d is 0, so carry
            // grows by q.
            carry -= d - q;
        }
        int acc = carry + (carry ^ x);
        Integer.rotateRight(key, h & 31);
        for (int i = 0; i < 4; i++) {
            acc ^= h ^ key;
        }
        int t = acc + (((acc | h) ^ acc & 230) + Integer.rotateLeft(h, x & 31));
        int u = t * h - (t - h);
        // Parses as h ^ (rotateLeft(t + ((t + u) ^ (t - u)), 23) - u).
        return h ^ Integer.rotateLeft(t + (t + u ^ t - u), 23) - u;
    }

    // 20
    public String[] splitTokens(String s) {
        int state = seed;
        int key = 0x107cbac0 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // >> on state is arithmetic, shifted by key's low five bits.
            int t = state >> (key & 31);
            int t2 = t + (t ^ t);
            int mixed = t2 + ((state - ((t2 >> (state & 31)) + (Integer.reverseBytes(seed) ^ t2))
                    ^ Integer.bitCount(t2)) + (key + ch));
            // state is rebuilt from seed and the current key on every character, replacing its
            // previous value.
            state = Integer.reverse(seed) ^ key;
            // Parses as (key - state) & 3; case 1 rewrites key from state, and cases 2 and 3 both
            // set mixed to key * state.
            switch (key - state & 3) {
                case 0 -> mixed -= (state | key) ^ state & 300;
                case 1 -> key = state ^ state ^ Integer.rotateLeft(state, mixed & 31);
                default -> mixed = key * state;
            }
            sb.append(ch);
            // & 5 tests bits 0 and 2; a token closes after the current character only when both
            // are zero.
            if (((Integer.rotateLeft(mixed, 23) + key ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // 21
    public long foldLongs(long[] arr) {
        int state = seed;
        int carry = 276609695;
        int key = Integer.bitCount(state) ^ 0x107cba9f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            // carry is recomputed from seed and state on each step rather than accumulated, so
            // earlier steps reach it only through state.
            carry = (seed + state) * 505;
            int t = Integer.rotateRight(carry, folded & 31) + (key + state);
            // Parses as (t + carry) & 3: 0 and 1 adjust carry, while 2 and 3 both take the default
            // and replace state.
            switch (t + carry & 3) {
                case 0 -> carry += Integer.rotateRight(t, carry & 31);
                case 1 -> carry += carry - folded ^ folded + state;
                default -> state = Integer.highestOneBit(state) ^ carry;
            }
            key = state ^ state ^ t;
        }
        // Upper half is rotateLeft(carry, 5) ^ state ^ key; lower half is carry as unsigned.
        return (long) (Integer.rotateLeft(carry, 5) ^ state ^ key) << 32 ^ carry & 0xFFFFFFFFL;
    }

    // 22
    public int spreadBits(int input) {
        int state = seed ^ input;
        int key = Integer.reverse(state) ^ 0x107cb99d;
        int carry = 276609437 + state + ((0x107cb99d | state) ^ 157);
        // state + state is even, so (state + state) & 3 is 0 or 2; for example state = 3 gives 6 &
        // 3 = 2, which shifts state right arithmetically by input's low five bits.
        switch (state + state & 3) {
            case 0 -> carry ^= carry + carry;
            case 1 -> state = state * carry ^ carry >> (input & 31);
            case 2 -> state >>= input & 31;
            case 3 -> key ^= Integer.rotateLeft(carry, seed & 31);
            default -> key -= carry + state - Integer.rotateLeft(state, seed & 31);
        }
        int t = state + (key + key);
        int t2 = key ^ (key + t) * 181;
        int t3 = t - ((input | carry) ^ carry & 450);
        int acc = carry + ((t3 ^ carry) - (t3 + t2) * 979);
        // Two rounds; each adds a term to acc, then advances t3 using seed and t2.
        for (int i = 0; i < 2; i++) {
            acc += t3 + t2 ^ t2 * seed;
            t3 += seed * t2 - (t2 >> (t3 & 31));
        }
        return Integer.rotateLeft(acc, 12) ^ t3 ^ t2;
    }

    // 23
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int carry = 276609471;
        int key = Integer.bitCount(state) ^ 0x107cb9bf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps keys in ascending order, so the result iterates buckets from 0 up to 9,
        // listing only those that received an element.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = key + (Integer.rotateRight(state, carry & 31) + key * state);
            int t2 = state ^ t + state + (t + value);
            int t3 = carry ^ ((t | carry) ^ t & 985) + (t2 - seed);
            carry = t3 - ((t >> (value & 31)) + (Integer.reverse(t3) ^ t3));
            key = t ^ t << (carry & 31);
            // Only when t2 squared wraps to exactly value does state take the longer path and
            // carry get pulled toward it.
            if (t2 * t2 == value) {
                state = t2 + (Integer.rotateRight(t2, key & 31) + (Integer.lowestOneBit(key) ^ t2));
                carry += carry - state;
            } else {
                state = t2 + Integer.rotateRight(carry, t2 & 31);
            }
            // Clearing the sign bit before % 10 keeps buckets in 0..9: a mixed word of -7 becomes
            // 2147483641, bucket 1.
            int bucket = ((Integer.rotateLeft(carry, 18) ^ state ^ key) & Integer.MAX_VALUE) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value XORed with the key just computed for this element, so stored numbers
            // differ from the inputs; within a bucket they keep input order.
            list.add(value ^ key);
        }
        return groups;
    }

    // 24
    public Map<String, Integer> countOccurrences(String[] strs) {
        int state = seed;
        int carry = 276609150;
        int key = Integer.bitCount(state) ^ 0x107cb87e;
        int n = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = strs[i];
            // A null string hashes as 0 here and is named as the empty string below.
            int hash = str == null ? 0 : str.hashCode();
            int t = carry - state;
            int count = 1;
            // rotateRight(state, seed & 31) & 3 always selects one of cases 0 to 3.
            switch (Integer.rotateRight(state, seed & 31) & 3) {
                case 0 -> state = key ^ t ^ t + key;
                case 1 -> key -= state >>> (seed & 31);
                case 2 -> t -= Integer.rotateLeft(state, key & 31) - (state ^ key);
                case 3 -> t ^= t - seed;
                default -> {
                    t *= seed;
                    t -= (seed + key) * 511;
                }
            }
            key ^= hash + t;
            state ^= (key + t) * 389 + Integer.rotateRight(key, state & 31);
            carry = t - ((t << (key & 31)) + (t - key));
            // Names are the trimmed string plus a hex suffix from "0" to "1f", so one input string
            // can map to up to 32 names, and equal strings at different positions may be counted
            // apart.
            String name = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(carry, 23) - key ^ state) & 31);
            // LinkedHashMap keeps first-insertion order; a repeated name increments its count, so
            // names a3, b0, a3 give {a3=2, b0=1}.
            Integer previous = counts.get(name);
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(name, count);
        }
        return counts;
    }

    // 25
    public int avalanche(int input) {
        int state = seed ^ input;
        int carry = 276609898;
        int key = Integer.reverse(state) ^ 0x107cbb6a;
        int t = state ^ (key >> (state & 31)) - (Integer.lowestOneBit(key) ^ state);
        for (int i = 0; i < 2; i++) {
            // Two rounds; key shifted left by input's low five bits feeds carry, then key absorbs
            // t's byte-reversal XOR carry.
            carry ^= carry - key - (key << (input & 31));
            key -= (Integer.reverseBytes(t) ^ carry) - seed * key;
        }
        int t2 = key - (t - key - carry * t);
        int t3 = carry + t * t;
        // The inner sum is t3 + (rotateRight(t2, t3 & 31) ^ ((t3 | t2) ^ (t3 & 633))), rotated
        // left by 23 before the final XORs.
        return Integer.rotateLeft(t3 + (Integer.rotateRight(t2, t3 & 31) ^ ((t3 | t2) ^ t3 & 633)), 23) ^ t ^ t2;
    }

    // 26
    public long[] expandToLongs(int[] arr) {
        int state = seed;
        int carry = Integer.reverse(state) ^ 0x107cb91e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = carry ^ 0x107cb91e ^ ((seed | state) ^ state & 560);
            int t2 = state ^ t + t;
            for (int j = 2; j > 0; j--) {
                int add;
                int sub;
                // When the rotated t2 does not equal t, add is the constant times j, so the two
                // rounds add it twice, then once.
                if (Integer.rotateRight(t2, seed & 31) == t) {
                    add = t2 ^ 0x107cb91e;
                    sub = t ^ 0x107cb91e;
                } else {
                    add = 276609310 * j;
                    sub = t2 + t2;
                }
                t += add - sub;
            }
            carry = t ^ 276609310 - t + (seed ^ t);
            state = t2 - (carry + 276609310 ^ 276609310 * t2);
            // XOR-accumulates, so out[i] is the XOR of the first i + 1 packed values; the upper
            // half varies with carry and state.
            acc ^= (long) (Integer.rotateLeft(276609310, 5) + carry ^ state) << 32 ^ 276609310 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 27
    public int[] transformInts(int[] arr) {
        int state = seed;
        int carry = 276609750;
        int key = Integer.reverse(state) ^ 0x107cbad6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = key ^ state;
            int sum = carry + state;
            // 621 leaves remainder 1 when divided by 4, so (sum * 621) & 3 equals sum & 3; for
            // example sum = 6 gives 2, which takes the default.
            switch (sum * 621 & 3) {
                case 0 -> state -= (t >> (t & 31)) + (carry ^ carry);
                case 1 -> carry -= sum * 997 + (state + state) * 579;
                default -> t -= (t | state) ^ t & 732;
            }
            int t2 = carry ^ (carry * state ^ state >> (seed & 31));
            int t3 = t + (state + value);
            key = t3 ^ ((t3 | state) ^ t3 & 700);
            carry = t2 ^ ((value | state) ^ state & 964);
            // Parses as (rotateLeft(carry, 17) - key) ^ state.
            out[i] = Integer.rotateLeft(carry, 17) - key ^ state;
        }
        return out;
    }

    // 28
    public long foldLongsAlt(long[] arr) {
        int state = seed;
        int carry = 276609967;
        int key = Integer.reverseBytes(state) ^ 0x107cbbaf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first.
            long v = arr[n - 1 - i];
            key ^= (state + carry) * 29 - carry * key;
            Integer.lowestOneBit(key);
            int t = (key + seed) * 263 + (carry + key);
            int t2 = (t + t) * 19 + (t + key) * 441;
            // Under wrapping arithmetic key - seed equals key exactly when seed is 0; with any
            // other seed the else branch runs.
            if (key - seed == key) {
                carry *= t2;
                state = t2 + ((carry | key) ^ carry & 343 ^ key * key);
            } else {
                state = (t2 + seed) * 743;
            }
        }
        // Upper half is (rotateLeft(carry, 23) + key) ^ state; lower half is carry as unsigned.
        return (long) (Integer.rotateLeft(carry, 23) + key ^ state) << 32 ^ carry & 0xFFFFFFFFL;
    }

    // 29
    public long[] deriveLongs(int[] arr) {
        int state = seed;
        int carry = 276609226;
        int key = Integer.reverse(state) ^ 0x107cb8ca;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = (carry + state) * 689 - (state ^ key);
            for (int j = 2; j > 0; j--) {
                // The test is re-evaluated on both passes, since the else path rewrites state from
                // key.
                if (state >> (state & 31) == 24) {
                    key = (key + value) * 339 - (key + t) * 39;
                } else {
                    state = key - state + (key ^ key);
                }
            }
            carry = key >>> (t & 31);
            key ^= (value | key) ^ key & 502;
            // Subtracts the packed value from the running total, wrapping on overflow, so out[i]
            // is the negated wrapped sum of the first i + 1 packed values.
            acc -= (long) (Integer.rotateLeft(carry, 29) - key ^ state) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 30
    public long euclidMix(int x, int y) {
        int h = x ^ y ^ seed;
        // >>> binds tighter than ^, so the subtrahend is seed ^ h ^ (h >>> 12), with an unsigned
        // shift.
        int z = (Integer.reverseBytes(h) ^ 0x107cb8ec) - (seed ^ h ^ h >>> 12);
        int ab = h ^ 0x107cb8ec;
        for (int i = 0; i < 3; i++) {
            // Three rounds; the test compares seed ^ ab with the round number, and ab changes each
            // round, so the branch can differ per round.
            if ((seed ^ ab) <= i)
                ab = ab * z + (ab + 276609260) * 599;
            else
                ab -= 276609260 * z;
        }
        // 276609260 + seed can wrap negative, which changes which branch runs.
        if (276609260 + seed > z) {
            int m = (0x107cb8ec | seed) ^ 0x44;
            ab = 276609260 - x - (m - m);
        }
        else {
            z ^= (Integer.lowestOneBit(276609260) ^ z) + (seed ^ ab);
        }
        int mixed = 276609260 + (ab << (z & 31) ^ (z ^ ab));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding at
        // least 1 makes both operands positive, so the loop always ends.
        long u = Math.abs((long) x) + (ab & 0xff) + 1L;
        long v = Math.abs((long) y) + (mixed & 0xff) + 1L;
        long temp;
        // Euclid's algorithm on the two derived positive values
        while (v != 0) {
            temp = v;
            // Example: u = 13 and v = 10 step to (10, 3), (3, 1), (1, 0), leaving u = 1.
            v = u % v;
            u = temp;
        }
        // The int XOR term is widened to long with sign extension, so a negative term sets all
        // upper 32 bits of the result.
        return u ^ (ab ^ Integer.rotateLeft(mixed, 23) ^ z);
    }

    // 31
    public Map<String, String> rekeyMap(Map<String, String> src, String tag) {
        int state = seed;
        int carry = 276609890;
        int key = Integer.bitCount(state) ^ 0x107cbb62;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source yields an empty map rather than null; a null tag is treated as empty.
        if (src == null) return result;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the string "null".
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int t = carry - (seed + state);
            int t2 = state - (state + hash);
            int shift = t & 31;
            Integer.rotateRight(key, shift);
            for (int i = 0; i < 3; i++) {
                t2 ^= t2 >> shift;
            }
            switch ((key ^ seed) & 3) {
                case 0 -> key += t2 ^ t2;
                case 1 -> t -= t2 + t;
                case 2 -> t ^= t * key;
                case 3 -> t2 -= t >>> (hash & 31);
                default -> t += t - seed;
            }
            state = t2 + (Integer.reverse(seed) ^ key) ^ (Integer.lowestOneBit(key) ^ t);
            carry = t + (Integer.bitCount(seed) ^ t);
            // Output keys are tag + name + hex of a mixed word. If two entries produce the same
            // key, the later put replaces the earlier value, so the result may have fewer entries
            // than src; order follows src's iteration.
            result.put(tag + name + Integer.toHexString(Integer.rotateLeft(carry, 12) - key ^ state),
                    String.valueOf(e.getValue()));
        }
        return result;
    }

    // 32
    public Map<Integer, List<Integer>> groupByThird(int[] arr) {
        int state = seed;
        int carry = 276609256;
        int key = Integer.reverse(state) ^ 0x107cb8e8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            for (int c = 4; c > 0; c--) {
                // Four rounds; state shifts by its own low five bits and carry absorbs key each
                // round.
                state ^= (state + state) * 607 ^ state << (state & 31);
                carry += (carry | key) ^ carry & 159;
            }
            int t = state ^ seed * carry;
            carry -= t ^ carry;
            state = t - (Integer.rotateRight(carry, carry & 31) + (t - carry));
            int pass = 2;
            while (pass-- > 0) {
                // pass is decremented in the test, so the body sees pass = 1, then 0.
                if ((state ^ pass) <= carry) {
                    state = (Integer.reverse(state) ^ key) - (Integer.reverse(seed) ^ carry);
                } else {
                    key = Integer.bitCount(carry) ^ state;
                }
            }
            // Masking then % 3 keeps buckets in 0..2; LinkedHashMap lists them in order of first
            // appearance.
            int bucket = ((Integer.rotateLeft(carry, 10) ^ state ^ key) & Integer.MAX_VALUE) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value XORed with the final key for this element.
            list.add(value ^ key);
        }
        return groups;
    }

    // 33
    public List<String> splitWords(String s) {
        int state = seed;
        int carry = 276609308;
        int key = Integer.reverse(state) ^ 0x107cb91c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Rotate and shift distances come from carry and key, so the state update depends on
            // both.
            int t = state ^ Integer.rotateLeft(state, carry & 31) + (state << (key & 31));
            key ^= (t | ch) ^ t & 807;
            int sum = key + carry;
            state = t ^ sum * 941 - sum * 411;
            for (int c = 4; c > 0; c--) {
                // carry << (seed & 31) uses a distance fixed by seed; the comparison with key is
                // signed.
                if (carry << (seed & 31) >= key) {
                    carry += (seed | state) ^ state & 852;
                } else {
                    state -= state * state;
                }
            }
            carry += state ^ key;
            sb.append(ch);
            // & 4 tests bit 2 only; a word closes after the current character when that bit is
            // clear.
            if (((Integer.rotateLeft(carry, 5) - key ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        // Returns the ArrayList itself; empty or null input gives an empty list.
        return parts;
    }

    // 34
    public Map<Integer, List<Integer>> groupByFive(int[] arr) {
        int state = seed;
        int carry = 276609326;
        int key = Integer.reverse(state) ^ 0x107cb92e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int h = (key ^ seed) + (state >>> (carry & 31));
            int t = key - (carry + seed ^ (seed + carry) * 943);
            carry += t ^ value;
            key = (carry + carry) * 961 ^ t;
            int pass = 1;
            // pass starts at 1, so this loop body runs once per element.
            while (pass-- > 0) {
                if (Integer.rotateRight(carry, seed & 31) == key) {
                    carry ^= (Integer.reverse(value) ^ h) - (carry << (seed & 31));
                } else {
                    carry += Integer.rotateRight(carry, carry & 31);
                }
            }
            // Only when carry squared wraps to exactly value does key absorb h; otherwise h is
            // recomputed from carry and used in state.
            if (carry * carry == value) {
                key += h - seed;
                carry = key >> (h & 31);
            } else {
                h = (seed + carry) * 533 + (Integer.highestOneBit(carry) ^ carry);
            }
            state = (key << (key & 31) ^ (seed + key) * 465) + h;
            // Masking then % 5 keeps buckets in 0..4.
            int bucket = ((Integer.rotateLeft(carry, 25) ^ state ^ key) & Integer.MAX_VALUE) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return groups;
    }

    // 35
    public List<String> splitParts(String s) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x107cba17;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Chooses between two key-based terms by a signed, wrapping comparison of a product
            // with state.
            int t = state + ((276609559 + key) * 159 >= state ? (Integer.bitCount(state) ^ key) + (key + key) * 487
                    : key ^ state) + Integer.rotateRight(key, 23);
            // (276609559 - seed) & 3 does not depend on the character or the loop words, so every
            // character takes the same case for a given seed; with the default seed 147475 the
            // difference is 276462084, divisible by 4, so case 0 runs.
            switch (276609559 - seed & 3) {
                case 0 -> t = 276609559 << (t & 31);
                case 1 -> key += (t + ch) * 167 ^ (0x107cba17 ^ t);
                case 2 -> key ^= (Integer.bitCount(ch) ^ key) - (key >>> (seed & 31));
                case 3 -> t >>>= t & 31;
                default -> t ^= t << (seed & 31);
            }
            state = t - (t + 276609559) * 345 - (Integer.rotateLeft(276609559, 23) + (276609559 - ch));
            sb.append(ch);
            // & 4 tests bit 2 only; a part closes after the current character when that bit is
            // clear.
            if (((Integer.rotateLeft(276609559, 9) - key ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    // 36
    public long[] deriveLongsChain(int[] arr) {
        int state = seed;
        int carry = 276609594;
        int key = Integer.bitCount(state) ^ 0x107cba3a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int t = state - (key * key - ((carry | state) ^ carry & 378));
            carry -= (t + t) * 5 + (key - value);
            state = t + (((t | t) ^ t & 841) + (seed ^ carry));
            // Two passes; each rebuilds key from the previous key, carry and value.
            for (int q = 2; q > 0; q--) {
                int t2 = key + (carry - value);
                key = t2 + ((t2 | state) ^ t2 & 324);
            }
            // Subtracts the packed value from the running total, wrapping on overflow.
            acc -= (long) (Integer.rotateLeft(carry, 23) ^ state ^ key) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 37
    public String hashText(String text) {
        int state = seed;
        int carry = 276609417;
        int key = Integer.reverseBytes(state) ^ 0x107cb989;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters last to first, so the output is aligned with the
            // reversed text.
            char ch = text.charAt(len - 1 - i);
            int t = carry - ((key >> (state & 31)) - Integer.rotateLeft(carry, key & 31));
            state = Integer.reverseBytes(t) ^ t;
            int t2 = key ^ state - ch;
            int t3 = (seed + t2) * 645;
            int t4 = state + ch;
            key = t2 + (t3 ^ t4);
            carry = t ^ (key + t) * 135 + (Integer.lowestOneBit(key) ^ t);
            if (carry - carry == 27) {
                int t5 = key * carry + (state >> (ch & 31));
                state = t5 ^ t5 ^ t5;
            } else {
                carry -= t4;
            }
            // Keeps six bits plus 32, giving one char from ' ' to '_' per input character.
            sb.append((char) (((Integer.rotateLeft(carry, 31) + key ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    // 38
    public int[] mixArray(int[] arr) {
        int state = seed;
        int carry = 276609331;
        int key = Integer.reverse(state) ^ 0x107cb933;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // value enters carry through its byte-reversal XOR state before the inner rounds.
            carry -= key + state + (Integer.reverseBytes(value) ^ state);
            int shift = 0;
            for (int c = 4; c > 0; c--) {
                // shift keeps its value from the last round and is reused below in key >>> shift.
                shift = carry & 31;
                state += state >> shift;
                key += state * carry;
            }
            int[] parts = {state ^ Integer.reverseBytes(state), carry - value, key >>> shift};
            for (int j = 0; j < parts.length; j++) {
                int part = parts[j];
            }
            int t = (key ^ value) + (key ^ carry);
            int t2 = Integer.reverse(t) ^ carry ^ (key + t) * 707;
            state = t2 + (t2 ^ carry);
            // Parses as (rotateLeft(carry, 19) - key) ^ state.
            out[i] = Integer.rotateLeft(carry, 19) - key ^ state;
        }
        return out;
    }

    // 39
    public String[] splitSpans(String s) {
        int state = seed;
        int carry = 276609373;
        int key = 0x107cb95d ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parses as state ^ lowestOneBit(state) ^ (key - state).
            state = state ^ Integer.lowestOneBit(state) ^ key - state;
            int t = carry ^ (carry ^ ch) + (carry + state) * 445;
            // key + ch and t are compared signed after wrapping, choosing between two carry
            // updates.
            if (key + ch >= t) {
                carry = t + (state ^ t);
            }
            else {
                carry = key * ch;
            }
            key = state ^ ch;
            sb.append(ch);
            // A span closes after the current character when the low three bits of the mixed word
            // are zero.
            if (((Integer.rotateLeft(carry, 4) + key ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // 40
    public long[] accumulateSums(int[] arr) {
        int state = seed;
        int carry = 276609629;
        int key = Integer.reverseBytes(state) ^ 0x107cba5d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            key = key * carry ^ state - value;
            int t = state + (key << (key & 31)) - (value + carry);
            // The product is compared signed after wrapping, so it can turn negative and take the
            // else branch.
            if ((t + carry) * 957 > 1) {
                t -= t - t ^ Integer.rotateLeft(t, carry & 31);
            } else {
                key ^= key - 1 - (key + carry);
            }
            carry ^= carry + t + (key ^ key);
            state = t & 15 ^ (t | carry) ^ (key + t) * 805;
            for (int j = 0; j < 4; j++) {
                // For j = 0 the shift is 0, so the test is key < 0; for j = 1 to 3 the unsigned
                // shift is non-negative and compared with j.
                if (key >>> (j & 31) < j) {
                    state -= state + key ^ state - key;
                } else {
                    int shift = key & 31;
                    state -= (key >>> shift) - (state << shift);
                }
            }
            // Adds the packed value to the running total, wrapping on overflow, so out[i] is the
            // sum of the first i + 1 packed values.
            acc += (long) (Integer.rotateLeft(carry, 25) ^ state ^ key) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 41
    public int mixPairBeta(int x, int y) {
        int h = y ^ x ^ seed;
        int carry = 276610004;
        int key = Integer.reverse(h) ^ 0x107cbbd4;
        int t = 276610004 * h - (h ^ 0x107cbbd4);
        // key * t wraps and is compared signed with x.
        if (key * t > x) {
            t -= (Integer.highestOneBit(x) ^ 0x107cbbd4) + ((key | 0x107cbbd4) ^ key & 608);
            carry = 0x107cbbd4 ^ seed * 276610004;
        } else {
            key = (key + t) * 441;
        }
        Integer.bitCount(key);
        // Adds key three times, so t grows by 3 * key modulo 2^32.
        for (int i = 0; i < 3; i++)
            t += key;
        int beta = t - (t ^ carry);
        int t2 = Integer.rotateLeft(beta, x & 31) + (key + seed) * 403;
        // The rotated term is carry - ((carry + carry) ^ (t2 ^ carry)); t2 is added after the
        // rotation, then XORed with beta.
        return beta ^ Integer.rotateLeft(carry - (carry + carry ^ (t2 ^ carry)), 8) + t2;
    }

    // 42
    public int finishMix(int input) {
        int state = seed ^ input;
        int key = Integer.reverse(state) ^ 0x107cbbd4;
        int carry = 276610004 * input + Integer.rotateRight(key, input & 31);
        int shift = key & 31;
        Integer.rotateRight(key, shift);
        for (int i = 0; i < 3; i++)
            state = (seed ^ carry) - (key - key);
        int t = state + (input * key + Integer.rotateLeft(key, shift));
        int t2 = key + carry;
        for (int i = 0; i < 2; i++) {
            // Two rounds; the rotated carry is compared signed with 26 on each, and a round that
            // fails updates t2 instead.
            if (Integer.rotateRight(carry, carry & 31) > 26) {
                carry ^= (carry | t) ^ carry & 12 ^ (t ^ t2);
            } else {
                t2 += t2 - t;
            }
        }
        return Integer.rotateLeft(carry, 7) ^ t ^ t2;
    }

    // 43
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int carry = 276609327;
        int key = Integer.reverseBytes(state) ^ 0x107cb92f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's bit pattern; doubleToLongBits maps every NaN
            // to a single canonical pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = carry + (carry + seed) * 871;
            key -= (t + state) * 119;
            int t2 = t + ((t + t) * 213 + (t ^ t));
            carry = t2 ^ (Integer.rotateRight(t2, seed & 31) ^ t2 << (seed & 31)) ^ (state ^ key);
            for (int j = 4; j > 0; j--) {
                if (state - seed > 24) {
                    key ^= bits;
                } else {
                    state += state * carry - (carry ^ j);
                }
            }
            // Multiplier is 1..128 and the divisor |key| + 1 is at least 1; casting key to double
            // before abs keeps MIN_VALUE positive. Example: 2.0 with masked 3 and key -1 gives 2.0
            // * 4 / 2 = 4.0; NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 22) + key ^ state) & 127) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 44
    public byte[] xorBytes(byte[] values, int key) {
        int state = key ^ seed;
        int salt = Integer.bitCount(state) ^ 0x107cba10;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            // The product wraps and is compared signed, choosing whether salt or state is updated
            // first.
            if ((state + salt) * 947 > 276609552) {
                salt = (salt ^ 0x107cba10) + (Integer.lowestOneBit(276609552) ^ 0x107cba10);
            } else {
                state += (seed + state) * 689;
            }
            int t = state ^ (276609552 + seed) * 839 + (v + 276609552);
            state = t + t ^ Integer.rotateLeft(salt, seed & 31);
            salt = salt - (salt ^ seed) ^ seed * 276609552;
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(276609552, 26) - salt ^ state);
        }
        return out;
    }

    // 45
    public long[] accumulateLongsAlt(int[] arr) {
        int state = seed;
        int carry = 276609884;
        int key = Integer.reverseBytes(state) ^ 0x107cbb5c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // The element enters only here, through state; every later update depends on it
            // through state.
            state -= (arr[i] + state) * 35;
            carry -= (carry + key) * 405 - (key - state);
            for (int j = 3; j > 0; j--) {
                // Three rounds; the signed sum compared with j chooses between a carry and a key
                // update.
                if (state + carry < j)
                    carry += state - key;
                else
                    key = (key + state) * 379 - Integer.rotateRight(state, seed & 31);
            }
            key ^= ((key | state) ^ key & 751) - state * state;
            for (int j = 3; j > 0; j--) {
                carry -= Integer.rotateRight(state, seed & 31);
                key -= (seed + carry) * 69 - (carry << (state & 31));
            }
            // Adds the packed value to the running total, wrapping on overflow.
            acc += (long) (Integer.rotateLeft(carry, 17) - key ^ state) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // 46
    public byte[] mixBytes(byte[] values, int key) {
        int state = key ^ seed;
        int carry = 276609078;
        int salt = Integer.bitCount(state) ^ 0x107cb836;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int t = salt + ((state + v) * 539 + carry * carry);
            int t2 = t - (v + t) * 889;
            // j-- > 0 runs three passes, with the body seeing j = 2, 1, 0.
            for (int j = 3; j-- > 0; ) {
                if (state + t2 >= j)
                    carry >>>= carry & 31;
                else
                    state ^= (t2 << (t2 & 31)) + Integer.rotateRight(carry, state & 31);
            }
            salt = t2 + (Integer.rotateLeft(t2, state & 31) ^ state - state);
            state -= carry + carry + ((seed | carry) ^ carry & 327);
            carry -= state + state;
            // The cast keeps the low eight bits of (rotateLeft(carry, 23) + salt) ^ state.
            out[i] = (byte) (Integer.rotateLeft(carry, 23) + salt ^ state);
        }
        return out;
    }

    // 47
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int carry = 276609360;
        int key = Integer.reverse(state) ^ 0x107cb950;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: a negative count gives an empty list and 100 gives 64 values;
        // count also seeds state, so 64 and 100 produce different lists.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = carry + (carry - i - (state ^ state));
            // For i = 0, highestOneBit(0) is 0, so carry = t - t = 0 on the first step.
            carry = t - (Integer.highestOneBit(i) ^ t);
            switch (state + seed & 3) {
                case 0 -> key = Integer.reverse(key) ^ state;
                case 1 -> carry += key >> (i & 31) ^ key - state;
                case 2 -> carry -= key + key + (key - i);
                case 3 -> carry = Integer.lowestOneBit(state) ^ state;
                default -> key -= Integer.lowestOneBit(seed) ^ key;
            }
            // shifts is captured from carry before the loop below rewrites it.
            int[] shifts = {carry << (key & 31), (carry + carry) * 539, carry ^ key, carry ^ state};
            for (int j = 0; j < 4; j++) {
                carry = Integer.rotateRight(carry, shifts[j] & 31) - (shifts[j] + key);
            }
            int t2 = carry + state;
            state -= t2 - t2 * 791;
            // Each value packs (rotateLeft(carry, 28) + key) ^ state above the unsigned carry.
            list.add((long) (Integer.rotateLeft(carry, 28) + key ^ state) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return list;
    }

    // 48
    public int[] histogramCounts(String s) {
        int state = seed;
        int carry = 276609797;
        int key = Integer.reverse(state) ^ 0x107cbb05;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Five counters; each character adds 1..4 (key's low two bits plus one) to one of them, so
        // n characters give counts totalling between n and 4n.
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state = Integer.bitCount(state + (carry + ch)) ^ carry;
            key -= carry - seed;
            for (int j = 2; j > 0; j--) {
                carry += Integer.rotateRight(key, ch & 31) + (Integer.reverse(carry) ^ carry);
                key = key & 843 ^ (key | state) ^ carry >> (key & 31);
            }
            // Clearing the sign bit before % 5 keeps the index in 0..4, so the write never goes
            // out of bounds.
            counts[((Integer.rotateLeft(carry, 1) - key ^ state) & Integer.MAX_VALUE) % 5] += (key & 3) + 1;
        }
        return counts;
    }

    // 49
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int carry = 276609591;
        int key = Integer.reverse(state) ^ 0x107cba37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the element's bit pattern; + binds tighter than ^ and >>>,
            // so this is ((key + bits) * 501) ^ (carry >>> (state & 31)).
            int t = (key + (int) Double.doubleToLongBits(values[i])) * 501 ^ carry >>> (state & 31);
            for (int j = 4; j > 0; j--) {
                // Four rounds add seed + t to carry, so carry grows by 4 * (seed + t) modulo 2^32.
                carry += seed + t;
            }
            key = t ^ t + seed;
            state -= Integer.highestOneBit(seed) ^ carry ^ (key + carry) * 901;
            // Same scaling scheme as scaleDoubles: a multiplier in 1..128 over |key| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 14) - key ^ state) & 127) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 50
    public int findMatchIndex(int[] arr, int target) {
        int state = seed ^ target;
        int carry = 276609706;
        int key = Integer.reverseBytes(state) ^ 0x107cbaaa;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            carry = carry - (key + state - (carry + value) * 5) ^ state * key;
            int t = state + (key ^ carry ^ carry << (seed & 31));
            key = (Integer.reverseBytes(value) ^ t) + ((t | t) ^ t & 111) + (t ^ value);
            for (int b = 3; b > 0; b--) {
                state = (carry + key) * 845;
            }
            // Records the latest i whose tag equals target; -1 when none match or the array is
            // null or empty.
            if ((Integer.rotateLeft(carry, 22) - key ^ state) == target) idx = i;
        }
        return idx;
    }

    // 51
    public int combineTriple(int x, int y) {
        int h = y ^ x ^ seed;
        int key = Integer.bitCount(h) ^ 0x107cbb79;
        // h >> 25 is arithmetic, so its top bits copy h's sign; ^ key applies after the
        // subtraction.
        int t = (Integer.reverseBytes(x) ^ 0x107cbb79) - (h >> 25) ^ key;
        int t2 = 0 - (t - h) ^ 0x107cbb79;
        int mixed;
        // Parses as (t2 - t) != h; the first branch runs whenever the wrapped difference differs
        // from h.
        if (t2 - t != h) {
            mixed = (t ^ h) + (Integer.rotateRight(h, t2 & 31) - (h + h) * 59);
        } else {
            mixed = t - (t2 + t) * 415;
        }
        // Parses as mixed ^ (h ^ (rotateLeft(mixed, t2 & 31) - rotateRight(h, seed & 31)) ^
        // rotateLeft(t2, 7)).
        return mixed ^ (h ^ Integer.rotateLeft(mixed, t2 & 31) - Integer.rotateRight(h, seed & 31)
                ^ Integer.rotateLeft(t2, 7));
    }

    // 52
    public Map<Integer, List<Integer>> groupByRemainder(int[] arr) {
        int state = seed;
        int carry = 276609673;
        int key = Integer.bitCount(state) ^ 0x107cba89;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first n elements from last to first, so each bucket list holds values in
            // reverse input order.
            int value = arr[n - 1 - i];
            key ^= carry + state;
            int t = carry ^ (key + carry) * 473;
            int t2 = t ^ (state + value ^ state + t);
            int shift = t2 & 31;
            carry = (state >> shift) - (t2 >> shift);
            // Parses as (key >> (value & 31)) & 3: 0 and 1 update state, 2 and 3 rewrite key.
            switch (key >> (value & 31) & 3) {
                case 0 -> state += (Integer.reverseBytes(seed) ^ key) - (seed ^ state);
                case 1 -> state ^= key + carry + (seed + key) * 597;
                default -> key = carry << (key & 31) ^ state - value;
            }
            state ^= Integer.rotateLeft(carry, state & 31) + Integer.rotateLeft(state, carry & 31);
            // Masking then % 3 keeps buckets in 0..2, listed in order of first appearance.
            int bucket = ((Integer.rotateLeft(carry, 24) + key ^ state) & Integer.MAX_VALUE) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return groups;
    }

}
