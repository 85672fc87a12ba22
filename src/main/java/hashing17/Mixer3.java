/*
 * Computes integer hashes and hash-driven transforms (byte streams, printable encodings, string
 * chunks, bucket maps, counters, running sums and a sort) from one shared seed field. Each method
 * copies state into local variables, runs fixed rounds of rotations, bit counts and wrapping
 * multiplications over its input, and returns a freshly computed value or a new collection. The
 * methods never call one another, so they can be used in any order. The only shared data is state,
 * which every method reads; mixIntPremixed also passes its argument through a new HashMixer2. Null
 * array, string and map arguments are handled as empty input, and several routines visit their
 * input last to first.
 */
package hashing17;

import hashing17.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer3 — deterministic integer mixing routines keyed by {@link #state}.
 *
 * <p>Inputs are truncated to fixed sizes (32 array elements, 64 characters, 16x16 matrices). None of the
 * routines writes to {@link #state}, so repeated calls with the same arguments give the same result.</p>
 */
public final class Mixer3 {
    /** Seed value mixed into every routine. */
    public int state = 823339;
    /** Fixed salt; none of the routines reads it. */
    public final long salt = 168910087L;

    /**
     * Folds up to 32 longs, last to first, into a 64-bit hash.
     */
    public long hashLongs(long[] arr) {
        // seed is a copy of state and is never reassigned in this method. Only h and k carry what
        // is learned from the elements. A null or empty array skips the loop, so the result then
        // depends on state alone.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910901;
        int k = bitCount ^ 0xa116035;
        // n caps the loop at 32 elements. arr[n - 1 - i] then walks from index n - 1 down to 0, so
        // for a 40-element array only indices 31 down to 0 are read, in that order.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Folding xors the high word into the low word and truncates. For example, v =
            // 0x0000000100000002 gives 0x0000000100000003, which becomes 3.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32); // Fold the long into 32 bits.
            // Three rounds, with j = 2, 1, 0. The test compares signed values, and only the second
            // branch folds j into the added term.
            for (int j = 2; j >= 0; j--) {
                k += ((h | state) ^ h & 0x384) > h ? Integer.rotateLeft(seed, state & 0x1f) - (seed ^ seed) : (h + j) * 629;
            }
            // An element reaches h only through folded & 0x1f, which sets how far seed is shifted.
            // Two elements whose folded values share their low five bits therefore have the same
            // effect at a given step; 3 and 35 are an example.
            h = (k | k) ^ k & 0x79 ^ seed - k ^ seed >>> (folded & 0x1f);
            k -= (k ^ seed) + (k + k) * 173;
        }
        // Packs two 32-bit words: the high word is (rotateLeft(h, 9) - k) ^ seed, and the low word
        // is h. Masking h with 0xffffffffL stops sign extension, so h = -1 contributes
        // 0x00000000FFFFFFFF instead of setting all 64 bits.
        return (long) (Integer.rotateLeft(h, 9) - k ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives up to 32 bytes from the input bytes and the key.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The output holds exactly one byte per processed input byte. A 40-byte input yields 32
        // bytes, and a null input yields an empty array rather than null.
        int mixedKey = key ^ state;
        int bitCount = Integer.bitCount(mixedKey);
        int h = 168910958;
        int k = bitCount ^ 0xa11606e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Four rounds per byte. Each round uses a signed comparison against mixedKey to choose
            // between a xor that brings in the bit count of b and a multiply by mixedKey.
            for (int j = 0; j < 4; j++) {
                if (((h | k) ^ h & 0x3ad) <= mixedKey) {
                    k ^= Integer.bitCount(b) ^ h ^ ((mixedKey | mixedKey) ^ mixedKey & 0x1f5);
                } else {
                    k = k * mixedKey + (state ^ mixedKey);
                }
            }
            // b is a signed byte, so b & 0x1f gives the rotation amount. b = -1 (0xFF) rotates by
            // 31, and b = 32 rotates by 0.
            h = Integer.rotateRight(k, b & 0x1f) - h * state;
            int t = mixedKey + (k << (mixedKey & 0x1f));
            int r = 2;
            do {
                k -= k;
                t ^= (Integer.lowestOneBit(k) ^ t) - ((h | r) ^ h & 0xb3);
            } while (--r > 0);
            // mixedKey is rewritten after every byte and feeds the next byte's rounds. Each output
            // byte therefore depends on all earlier input bytes as well as the current one.
            mixedKey = t - (t - state + t * k);
            // The cast keeps only the low eight bits of the mixed word. Subtraction binds before
            // the xor, so the word is (rotateLeft(h, 13) - k) ^ mixedKey.
            out[i] = (byte) (Integer.rotateLeft(h, 13) - k ^ mixedKey);
        }
        return out;
    }

    /**
     * Generates one value per input element (the values themselves are not read) and selection-sorts them.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        // Only the length of arr, capped at 32, is used; out is filled from seed, h and k alone.
        // Two arrays of equal length therefore give the same sorted result for a given state.
        int seed = state;
        int reverse = Integer.reverse(seed);
        int h = 168910837;
        int k = reverse ^ 0xa115ff5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            seed += h >>> (h & 0x1f) ^ (Integer.highestOneBit(h) ^ h);
            int d = h + (k + k) * 267;
            h = d - d * k;
            for (int j = 0; j < 2; j++) {
                k -= (seed | h) ^ seed & 0x95;
            }
            k -= k >>> (seed & 0x1f);
            // Each generated value combines a rotation of h with seed and k. The order in which
            // values were generated is lost once the sort below runs.
            out[i] = Integer.rotateLeft(h, 27) ^ seed ^ k;
        }
        // Selection sort. Pass i scans positions i + 1 onward for the smallest value (the largest
        // when desc is true) and swaps it into position i, so 32 values take 32 * 31 / 2 = 496
        // comparisons. Strict comparisons keep the earliest of equal values as best. A swap of
        // position i with itself leaves the array unchanged.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Mixes a single integer, choosing one of three update paths from the rotated seed.
     */
    public int mixInt(int x) {
        // Every later step starts from x ^ state, so the input reaches h and k only through this
        // xor.
        int mixed = x ^ state;
        int reverse = Integer.reverse(mixed);
        int h = 168910715;
        // The arithmetic right shift by state & 0x1f keeps the sign of reverse ^ constant. A
        // rotation of the same constant by the low five bits of mixed is then added, with wrapping
        // overflow.
        int k = ((reverse ^ 0xa115f7b) >> (state & 0x1f)) + Integer.rotateLeft(168910715, mixed & 0x1f);
        int shift = k & 0x1f;
        // The switch selector depends only on shift, the low five bits of k, because it rotates a
        // fixed constant. Any two inputs that give k the same low five bits take the same branch.
        switch (Integer.rotateLeft(168910715, shift) & 3) {
            // Case 0 rewrites only h and case 1 only k; cases 2 and 3 share the default, which
            // rewrites only mixed. Each variable a case leaves alone keeps its earlier value in
            // the return expression.
            case 0:  h = (mixed + k) * 609 - 367678095; break;
            case 1:  k -= (k | 0xa115f7b) ^ k & 0x320; break;
            default: mixed ^= Integer.rotateRight(168910715, shift) ^ (mixed + 168910715) * 55;
        }
        // Arithmetic binds before ^, so the left operand runs up to the closing parenthesis and
        // the right operand is rotateLeft(h, 3) - k.
        return k - mixed + ((k + h) * 15 + (k ^ k)) ^ Integer.rotateLeft(h, 3) - k;
    }

    /**
     * Derives up to 32 bytes from the input bytes and the key.
     */
    public byte[] keyBytes(byte[] arr, int key) {
        // mixedKey grows by mixedKey * state before every byte, so the key stream advances even
        // when a byte takes no branch.
        int mixedKey = key ^ state;
        int reverse = Integer.reverse(mixedKey);
        int h = 168910660;
        int k = reverse ^ 0xa115f44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is read only in the first branch of the rounds below. If none of the four rounds
            // takes that branch, out[i] is the same whatever the byte is, and the later state is
            // unaffected by it.
            byte b = arr[i];
            mixedKey += mixedKey * state;
            h -= k ^ Integer.reverse(state);
            int t = h >> (h & 0x1f) ^ ((state | h) ^ h & 0x77) ^ mixedKey + h + (Integer.bitCount(mixedKey) ^ h);
            k = Integer.rotateLeft(t, state & 0x1f) ^ mixedKey * state;
            // The do-while runs its body with r = 4, 3, 2 and 1, four passes in all, because the
            // decrement is tested after each pass.
            int r = 4;
            do {
                // This is a signed test, and any negative k passes it, because xoring with a small
                // positive r keeps the sign bit. For example, k = -1 and r = 4 give -5 < 4.
                if ((k ^ r) < r) {
                    h ^= (k ^ k) - ((mixedKey | b) ^ mixedKey & 0x379);
                } else {
                    k += h >> (h & 0x1f);
                }
            } while (--r > 0);
            // The word (rotateLeft(h, 28) + k) ^ mixedKey is cut to its low byte.
            out[i] = (byte) (Integer.rotateLeft(h, 28) + k ^ mixedKey);
        }
        return out;
    }

    /**
     * Builds a 64-bit hash from up to 16x16 matrix cells, each row read right to left. Null rows are skipped.
     */
    public long hashIntMatrix(int[][] m) {
        // h, suma and seed carry state from cell to cell across all rows. The final result
        // therefore depends on every cell read, in reading order.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910133;
        int suma = reverseBytes ^ 0xa115d35;
        // Rows and columns are capped separately, so a ragged array works. Each row contributes at
        // most its own first 16 cells, a null row is skipped, and an empty row contributes
        // nothing.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The index is cols - 1 - c, so the first 16 columns are read from the highest
                // index down. In a 25-wide row, column 20 is never read.
                int v = m[r][cols - 1 - c];
                int n = suma - (suma ^ v ^ ((seed | h) ^ seed & 0xa0));
                seed ^= (h + seed) * 907 ^ Integer.rotateRight(h, n & 0x1f);
                // The product wraps on overflow and is compared as a signed value, so the test is
                // true for every negative product as well as small non-negative ones. The else
                // branch replaces seed outright with h ^ n.
                if ((h + seed) * 855 <= 7) {
                    h = h ^ (Integer.rotateRight(n, seed & 0x1f) ^ (Integer.reverse(v) ^ n))
                            ^ Integer.rotateRight(n, state & 0x1f) + (seed >> (v & 0x1f));
                } else {
                    seed = h ^ n;
                }
                // suma carries this cell's n and value into the next cell's n, chaining each cell
                // to the ones read before it.
                suma = n + (n - v);
            }
        }
        // The same two-word packing as hashLongs, with the high word built from h, suma and seed
        // and the low word from h.
        return (long) (Integer.rotateLeft(h, 13) - suma ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a 32-bit sample with the C-layout encoding of two 64-bit values.
     */
    public byte[] foldBytes(byte[] data, int key) {
        // Returns one derived byte per input byte, at most 32; no 64-bit values are involved. k
        // keeps its starting value, bitCount(mixedKey) ^ constant, for the whole call.
        int mixedKey = key ^ state;
        int bitCount = Integer.bitCount(mixedKey);
        int h = 168910408;
        int k = bitCount ^ 0xa115e48;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = h ^ h * mixedKey;
            // A byte enters only through Integer.lowestOneBit(b) here and b & 0x1f below. b is
            // sign-extended, so b = -128 gives a lowest one bit of 128 and a rotation of 0.
            int u = mixedKey + (Integer.lowestOneBit(b) ^ k);
            for (int j = 0; j < 2; j++) {
                // The test reads only k, which never changes within the call. Every byte and both
                // rounds therefore take the same branch.
                if (k * k == 20) {
                    u = t + k - (t ^ k);
                } else {
                    t += (Integer.bitCount(t) ^ k) + (k - t);
                }
            }
            int w = t + (Integer.lowestOneBit(t) ^ k);
            // Subtraction binds before ^, so mixedKey becomes u ^ (rotateRight(k, b & 0x1f) - (k ^
            // u)), which feeds the next byte's t and u.
            mixedKey = u ^ Integer.rotateRight(k, b & 0x1f) - (k ^ u);
            h = w ^ (w + w) * 885;
            out[i] = (byte) (Integer.rotateLeft(h, 12) - k ^ mixedKey);
        }
        return out;
    }

    /**
     * Mixes two integers and folds the result with the greatest common divisor of their offset magnitudes.
     */
    public long gcdMix(int x, int y) {
        // shift is the low five bits of mixed, and (mixed >> shift) & 3 takes the two bits just
        // above that position. For mixed = 6, shift is 6 and 6 >> 6 is 0, so case 0 runs.
        int mixed = x ^ y ^ state;
        int k = Integer.reverseBytes(mixed) ^ 0xa115d67;
        int shift = mixed & 0x1f;
        switch (mixed >> shift & 3) {
            case 0:  k += (0xa115d67 | mixed) ^ 0x121; break;
            // Case 1 replaces mixed with a value built only from state. x and y then reach the
            // result through k, the final rotation by x & 0x1f and the gcd operands.
            case 1:  mixed = 168910183 - state; break;
            case 2:  mixed += mixed >>> shift; break;
            default: mixed ^= (mixed | mixed) ^ mixed & 0x3a5;
        }
        int t = (mixed + k) * 633;
        int u = k ^ (t ^ 0xa115d67) ^ t - 168910183;
        int w = 168910183 + (t << 7);
        // Four passes, r = 4 down to 1. Each pass subtracts a rotation of u chosen by w, then
        // remixes w with t.
        int r = 4;
        do {
            u -= Integer.rotateLeft(u, w & 0x1f);
            w ^= (t + w) * 865;
        } while (--r > 0);
        int v = u ^ (Integer.reverse(w) ^ w) - Integer.rotateLeft(t, x & 0x1f);
        // Widening to long before Math.abs matters: for x = Integer.MIN_VALUE the int form would
        // stay negative, while the long form is 2147483648. Adding the low byte of t (0 to 255)
        // plus 1 makes first at least 1, and second likewise, so the loop ends with a positive
        // divisor.
        long first = Math.abs((long) x) + (t & 0xff) + 1L;
        long second = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm.
        while (second != 0L) {
            // Trace for first = 13 and second = 19: (19, 13), (13, 6), (6, 1), (1, 0). This leaves
            // first = 1 as the result.
            long rem = first % second;
            first = second;
            second = rem;
        }
        // The int expression t ^ (rotateLeft(w, 16) - v) is sign-extended when xored with the long
        // gcd. A negative value therefore flips all 32 high bits of first.
        return first ^ (t ^ Integer.rotateLeft(w, 16) - v);
    }

    /**
     * Returns the last index (within the first 32) whose running hash equals the key, or -1.
     */
    public int lastIndexOfKey(int[] values, int key) {
        // Only the length of values, capped at 32, is used; the elements never enter the hash. The
        // answer therefore depends on key, state and that length, and key both seeds mixed and is
        // the target.
        int mixed = state ^ key;
        int reverse = Integer.reverse(mixed);
        int h = 168910535;
        int k = reverse ^ 0xa115ec7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            h -= Integer.lowestOneBit(k) ^ mixed ^ Integer.rotateRight(mixed, state & 0x1f);
            k -= h * k;
            k ^= Integer.rotateLeft(k, k & 0x1f) + state * k;
            mixed = (mixed + mixed) * 429 ^ mixed * k;
            h ^= mixed - k;
            // found is overwritten on every match, so the last matching index wins. With no match,
            // or with null or empty values, the method returns -1.
            if ((Integer.rotateLeft(h, 8) ^ mixed ^ k) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the reversed first 64 characters into chunks at hash-chosen boundaries.
     */
    public String[] splitChunks(String str) {
        // Walks the first 64 characters from index dist - 1 down to 0, so "abcd" is visited as d,
        // c, b, a. The chunks, joined in order, spell the reversed prefix.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910091;
        int k = reverseBytes ^ 0xa115d0b;
        if (str == null) str = "";
        int dist = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < dist; i++) {
            // ch is only appended below and never mixed into h, k or seed. Chunk boundaries
            // therefore depend on position and state, not on the text.
            char ch = str.charAt(dist - 1 - i);
            k += seed - state;
            int acc = seed - (seed + h) * 863;
            switch (acc - acc & 3) {
                case 0:  h ^= (k + k) * 231 + (acc >>> (k & 0x1f)); break;
                case 1:  h = k + acc + (acc ^ k); break;
                case 2:  h -= (acc >>> (h & 0x1f)) - acc * acc; break;
                default: h ^= acc >>> (state & 0x1f);
            }
            seed = acc ^ k - k;
            part.append(ch);
            // A chunk closes when bits 1 and 2 of the mix (mask 6) are both zero. The character is
            // appended first, so every chunk holds at least one character.
            if (((Integer.rotateLeft(h, 21) - k ^ seed) & 6) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        // The tail after the last boundary is kept. An empty or null string yields a zero-length
        // array.
        if (part.length() > 0) out.add(part.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, last to first, with the key.
     */
    public int hashString(String str, int key) {
        // Characters are visited last to first, so "abc" is processed as c, b, a. Only the first
        // 64 characters by index are considered.
        int mixed = key ^ state;
        int bitCount = Integer.bitCount(mixed);
        int h = 168911045;
        int k = bitCount ^ 0xa1160c5;
        if (str == null) str = "";
        int dist = Math.min(str.length(), 64);
        for (int i = 0; i < dist; i++) {
            char c = str.charAt(dist - 1 - i);
            // highestOneBit keeps only a character's top set bit, so 'a' (97) and 'A' (65) both
            // give 64 here. The full character code enters just below, through (h + c) * 47.
            h += Integer.highestOneBit(c) ^ h;
            int x = k ^ (state + k) * 431;
            // mixed absorbs four rounds of x, each xored with the round number j, so every
            // character is folded into mixed four times per step.
            for (int j = 0; j < 4; j++) {
                x = (h + c) * 47;
                mixed = (mixed + x) * 499 + (x ^ j);
            }
            // k takes the character twice more: as the rotation amount c & 0x1f and through mixed
            // + c.
            k = x - (Integer.rotateLeft(x, c & 0x1f) - (mixed + c));
            for (int j = 1; j >= 0; j--) {
                if ((mixed ^ mixed) > j) {
                    h -= (h | c) ^ h & 0x2cd ^ k << (h & 0x1f);
                } else {
                    mixed ^= (Integer.lowestOneBit(state) ^ k) - (state ^ mixed);
                }
            }
        }
        // The result combines h rotated by 26 with mixed and k, so all three running values
        // matter.
        return Integer.rotateLeft(h, 26) ^ mixed ^ k;
    }

    /**
     * Splits the reversed first 64 characters into chunks at hash-chosen boundaries.
     */
    public String[] splitByMask(String s) {
        // The walk is reversed and the chunking works as in splitChunks, but a boundary needs bits
        // 0 and 2 (mask 5) of the mix to be zero. As there, characters are appended but not mixed.
        int seed = state;
        int reverse = Integer.reverse(seed);
        int h = 168910826;
        int k = reverse ^ 0xa115fea;
        String msg = (s == null) ? "" : s;
        int px = Math.min(msg.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < px; i++) {
            char ch = msg.charAt(px - 1 - i);
            int t = h + (Integer.reverseBytes(h) ^ seed);
            int u = seed * state;
            h = t ^ (u + state) * 829;
            // The ternary compares k >> (u & 0x1f) with u as signed values. state * k is then
            // subtracted from whichever branch value is chosen.
            seed = (k >> (u & 0x1f) <= u ? u - (k - state + (u - h)) : (u + u) * 139 - (u ^ u)) - state * k;
            cur.append(ch);
            if (((Integer.rotateLeft(h, 11) ^ seed ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to 32 values into 16 hash-chosen buckets; each stored value is xored with the running key.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        // Keys are bucket numbers from 0 to 15 and appear only once used. LinkedHashMap keeps them
        // in the order each bucket first receives a value, and each list keeps input order.
        // Duplicate inputs are stored as separate entries.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910466;
        int k = bitCount ^ 0xa115e82;
        int px = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < px; i++) {
            int v = nums[i];
            for (int j = 0; j < 4; j++) {
                // These rounds read the k left by the previous element, so each bucket choice
                // depends on all earlier elements as well as the current value.
                seed += (Integer.reverseBytes(k) ^ seed) + ((state | seed) ^ seed & 0x1d4);
            }
            int t = (Integer.highestOneBit(state) ^ h) - (seed ^ h);
            int u = (seed >> (v & 0x1f)) + state * h;
            k = t ^ u - h;
            h = u ^ u;
            seed = u + ((Integer.reverse(u) ^ u) + (u << (k & 0x1f)));
            // Clearing the sign bit before % 16 keeps the index non-negative. A mix of -5 becomes
            // 2147483643, and 2147483643 % 16 is 11.
            int idx = ((Integer.rotateLeft(h, 29) + k ^ seed) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            // The stored value is v ^ k, using this step's k. Recovering v means repeating the
            // same mixing sequence up to this element.
            bucket.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Mixes two integers and folds the result with the greatest common divisor of their offset magnitudes.
     */
    public long gcdHash(int a, int b) {
        // a, b and state first meet in xm. a is also used on its own later, while b appears again
        // only in the gcd operand.
        int xm = a ^ b ^ state;
        int bitCount = Integer.bitCount(xm);
        int h = 168910258;
        int k = bitCount ^ 0xa115db2;
        int p = xm + Integer.rotateRight(168910258, k & 0x1f);
        int v = k - state + (168910258 >>> (p & 0x1f));
        int shift = v & 0x1f;
        // Because k << shift has its low two bits forced to zero whenever shift >= 2, selector can
        // be 1 or 3 only when shift is 0, and 2 only when shift is 0 or 1. For shift = 1 and k =
        // 5, (5 << 1) & 3 = 10 & 3 = 2.
        int selector = k << shift & 3;
        if (selector != 0) {
            // Selectors 2 and 3 add k * a to the constant; selector 1 uses the longer form. Both
            // reset h from the constant, discarding its old value, while selector 0 changes k
            // instead.
            h = 168910258 + (selector != 1 ? k * a : (v + v) * 329 - (k + a) * 29);
        } else {
            int rotated = Integer.rotateLeft(168910258, shift);
            k = (Integer.lowestOneBit(k) ^ v) + rotated;
        }
        int[] fs = new int[3];
        int w = v - (v + v);
        fs[0] = h * h;
        fs[1] = w << (k & 0x1f);
        fs[2] = Integer.highestOneBit(k) ^ w;
        // Each of the three passes sets h to twice itself plus w and one table entry, with
        // wrapping overflow.
        for (int i = 0; i < 3; i++) {
            h = h + w + (fs[i] + h);
        }
        int z = w + (h - k);
        int anchor = k + a ^ (z ^ z) ^ z;
        // The operands are widened to long as in gcdMix, so |Integer.MIN_VALUE| is 2147483648 and
        // both operands are at least 1. Here the added low bytes come from anchor and h.
        long long1 = Math.abs((long) a) + (anchor & 0xff) + 1L;
        long long2 = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm.
        while (long2 != 0) {
            long t = long1 % long2;
            long1 = long2;
            long2 = t;
        }
        // The int expression anchor ^ rotateLeft(h, 25) ^ k is sign-extended before the xor with
        // the long gcd, so a negative value flips its high 32 bits.
        return long1 ^ (anchor ^ Integer.rotateLeft(h, 25) ^ k);
    }

    /**
     * Hashes the first 64 characters with the key; the path taken per character depends on the running hash.
     */
    public int hashChars(String s, int a) {
        // Characters are read first to last, up to 64. Each step picks one of four actions from
        // the running h.
        int mixed = a ^ state;
        int reverse = Integer.reverse(mixed);
        int h = 168910370;
        int k = reverse ^ 0xa115e22;
        if (s == null) s = "";
        int dist = Math.min(s.length(), 64);
        for (int i = 0; i < dist; i++) {
            char ch = s.charAt(i);
            int shift = k & 0x1f;
            int t = h ^ k >> shift;
            h = k + t ^ t;
            // action is rotateRight(h, shift) & 3. Action 0 xors mixed with the character's top
            // bit, 1 xors in a rotation of mixed, and 2 subtracts from mixed. Action 3 matches
            // none of the inner tests, so that step leaves h and mixed as they are.
            int action = Integer.rotateRight(h, shift) & 3;
            if (action != 0) {
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            h -= mixed + mixed ^ (Integer.highestOneBit(ch) ^ mixed);
                        }
                    } else {
                        mixed -= Integer.highestOneBit(ch) ^ h;
                    }
                } else {
                    h ^= Integer.rotateLeft(mixed, mixed & 0x1f);
                }
            } else {
                mixed ^= Integer.highestOneBit(ch);
            }
            // k is rebuilt each step from mixed by an arithmetic shift of state & 0x1f. With a
            // shift of 31, k is 0 or -1 depending on the sign of mixed.
            k = mixed >> (state & 0x1f);
        }
        return Integer.rotateLeft(h, 21) - k ^ mixed;
    }

    /**
     * Copies a map, appending a hashed hex suffix to each prefixed key. Values are copied as strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> mapping, String prefix) {
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910729;
        int k = bitCount ^ 0xa115f89;
        Map<String, String> out = new LinkedHashMap<>();
        // A null mapping returns the new empty map, and a null prefix becomes "". A null key or
        // value turns into the text "null" through String.valueOf.
        if (mapping == null) return out;
        if (prefix == null) prefix = "";
        // h, k and seed run across entries in the map's iteration order. The hex suffix for a key
        // therefore depends on the entries before it, not on the key alone.
        for (Map.Entry<String, String> e : mapping.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int rotated = Integer.rotateLeft(h, seed & 0x1f);
            h = rotated ^ ((k | state) ^ k & 0x1c0);
            // Shift binds looser than +, so this is ((seed + seed) >>> (hk & 0x1f)) ^ (h * state).
            // The key's String hash chooses the shift.
            int t = seed + seed >>> (hk & 0x1f) ^ h * state;
            k ^= (k + k) * 199 + ((hk | t) ^ t & 0x230);
            int u = t + (t ^ state ^ ((h | t) ^ h & 0x2f7)) ^ (h ^ state);
            for (int i = 0; i < 2; i++) k ^= k * h;
            seed = u - (h + k) * 151;
            // toHexString prints the unsigned form without leading zeros, 1 to 8 digits, and a
            // negative mix gives 8 digits. Because the suffix length varies, two built keys can
            // coincide, such as key "a" with suffix "1f" and key "a1" with suffix "f". The later
            // put then replaces the value but keeps the first key's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) ^ seed ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks at hash-chosen boundaries.
     */
    public String[] splitByCharCompare(String str) {
        // Characters are read first to last. Each character is mixed in both through a signed
        // comparison and through the bit pattern of k | ch.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910279;
        int k = reverseBytes ^ 0xa115dc7;
        if (str == null) str = "";
        int px = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < px; i++) {
            char ch = str.charAt(i);
            int t = seed - Integer.rotateLeft(seed, h & 0x1f);
            int shift = t & 0x1f;
            h = k >> shift ^ (t ^ k);
            int u = t + (k >>> shift ^ (h ^ t));
            int w;
            // A char widens to an int from 0 to 65535, so any negative u ^ k fails this test.
            if ((u ^ k) > ch) {
                w = u + (Integer.lowestOneBit(h) ^ u);
                h = (k | ch) ^ k & 0x215 ^ h;
            } else {
                w = u ^ (state ^ h ^ h - h);
            }
            if (((k | k) ^ k & 0x3d5) <= h) {
                seed = w - (k - h);
            } else {
                seed = w + w * h;
            }
            k = Integer.highestOneBit(state) ^ h;
            cur.append(ch);
            // Only bit 1 of the mix (mask 2) decides a boundary. Each chunk still gets at least
            // one character, because the append comes first.
            if (((Integer.rotateLeft(h, 6) ^ seed ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the reversed first 64 characters into chunks at hash-chosen boundaries.
     */
    public String[] splitByReverseBytes(String str) {
        // The walk is reversed, and characters are appended but never mixed in. Boundaries
        // therefore depend only on position and state, and a boundary needs bits 0 and 2 (mask 5)
        // to be zero.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910964;
        int k = bitCount ^ 0xa116074;
        if (str == null) str = "";
        int px = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < px; i++) {
            char ch = str.charAt(px - 1 - i);
            int t = seed ^ h - state;
            int u = k ^ h * state + (t + t) * 207;
            k = u - ((t | u) ^ t & 0x10c);
            h = u * u + (t ^ t) + (k - t);
            seed = t ^ Integer.reverseBytes(state) ^ (k ^ k);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 31) - k ^ seed) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 values by a hash-derived factor.
     */
    public double[] scaleDoubles(double[] values) {
        // The output has one value per processed input, at most 32. Each value is scaled by its
        // own factor, derived from the running h, k and seed.
        int seed = state;
        int reverse = Integer.reverse(seed);
        int h = 168910677;
        int k = reverse ^ 0xa115f55;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // The cast keeps the low 32 bits of the IEEE 754 pattern. 1.0 (0x3FF0000000000000) and
            // 2.0 (0x4000000000000000) both give 0, so values that differ only in sign, exponent
            // or high mantissa bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            parts[0] = Integer.rotateRight(h, state & 0x1f);
            parts[1] = h + bits;
            parts[2] = (h + h) * 343;
            for (int j = 0; j < 3; j++) {
                k = parts[j] ^ h;
            }
            seed *= state;
            h = h + (Integer.rotateRight(k, k & 0x1f) ^ (Integer.bitCount(state) ^ h)) - ((seed ^ bits) + bits * k);
            // The factor is (mask + 1) / (|k| + 1), with the mask between 0 and 127, so each value
            // is multiplied by at most 128 and keeps its sign. For example, mask 127 and k = 0
            // turn 1.5 into 192.0. The multiply happens before the division, so a finite value
            // near Double.MAX_VALUE can become infinite. 0.0, NaN and infinities are preserved.
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) - k ^ seed) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two integers into one.
     */
    public int mixPair(int x, int y) {
        // x and y are combined by xor first, so swapping them gives the same result.
        int mixed = x ^ y ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 168910935;
        int k = reverseBytes ^ 0xa116057 ^ state * mixed;
        int r = 2;
        // In each pass, mixed ^= hob ^ mixed ^ 0 leaves mixed equal to its own highest set bit.
        // 100 gives 64, any negative value gives Integer.MIN_VALUE, and 0 stays 0. The second pass
        // uses the first pass's h as its shift amount.
        do {
            mixed ^= Integer.highestOneBit(mixed) ^ mixed ^ mixed - mixed;
            h = k >> (h & 0x1f);
        } while (--r > 0);
        return mixed - ((state + k) * 917 - h * mixed) ^ Integer.rotateLeft((h + h) * 951, 29) - k;
    }

    /**
     * Derives one byte per input byte (up to 32) from the key; the byte values themselves are not read.
     */
    public byte[] shiftBytes(byte[] data, int key) {
        // Only the key, state and the number of bytes, capped at 32, shape the output.
        int mixedKey = key ^ state;
        int bitCount = Integer.bitCount(mixedKey);
        int h = 168910770;
        int k = bitCount ^ 0xa115fb2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The square wraps on overflow. h ^ k from the previous byte is added back, chaining
            // each byte to the one before.
            mixedKey -= mixedKey * mixedKey - (h ^ k);
            int t = k - (state ^ h ^ ((mixedKey | k) ^ mixedKey & 0x381));
            int r = 4;
            // shift is declared outside the loop so that case 1 below can use the value from the
            // last round. The do-while's guaranteed first pass makes it definitely assigned.
            int shift;
            do {
                shift = mixedKey & 0x1f;
                t += (t << shift) - (Integer.reverseBytes(t) ^ t);
                h -= t + r + (h ^ t);
            } while (--r > 0);
            k = (h + h) * 685;
            // This groups as (k + state) & 3, and cases 2 and 3 share the default.
            switch (k + state & 3) {
                case 0:  mixedKey -= h >> (state & 0x1f) ^ h - state; break;
                case 1:  h -= h << shift; break;
                default: k -= ((mixedKey | k) ^ mixedKey & 0x166) + (h >> (k & 0x1f));
            }
            out[i] = (byte) (Integer.rotateLeft(h, 25) + k ^ mixedKey);
        }
        return out;
    }

    /**
     * Copies a map, appending a hashed hex suffix to each prefixed key. Values are copied as strings.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> mapping, String prefix) {
        // Each new key is built as prefix + key + hex, as in prefixMapKeys, with null handling and
        // collisions working the same way. k keeps its starting value throughout, and seed carries
        // each key's String hash into the next entry.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910205;
        int k = bitCount ^ 0xa115d7d;
        Map<String, String> out = new LinkedHashMap<>();
        if (mapping == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : mapping.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int t = seed ^ (seed ^ h);
            int u = t & 0x1cb ^ (t | t);
            int w = h - ((u | k) ^ u & 0x113);
            seed = u ^ hk * u - state * k;
            Integer.bitCount(w);
            int shift = seed & 0x1f;
            for (int i = 0; i < 4; i++) {
                w = seed << shift;
            }
            h = w + (w - state - (k - state));
            // The hex part is (rotateLeft(h, 30) + k) ^ seed in unsigned form, 1 to 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 30) + k ^ seed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a hashed hex digit pair.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Counting keys are built as trimmed token plus a hex suffix, and the running h, k and
        // seed make each suffix depend on the tokens before it.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910407;
        int k = bitCount ^ 0xa115e47;
        int depth = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < depth; i++) {
            String tok = tokens[i];
            // A null token hashes as 0. Below, it also counts under a key built from the empty
            // string.
            int hl = tok == null ? 0 : tok.hashCode();
            int t = k - ((Integer.lowestOneBit(state) ^ h) - Integer.rotateLeft(h, hl & 0x1f));
            k = t + ((seed + seed) * 189 ^ ((t | seed) ^ t & 0x317));
            seed = seed + (h + seed) * 309 - ((k | k) ^ k & 0x2d8);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(state) ^ h) <= 23) {
                    k = h ^ seed;
                } else {
                    h -= seed ^ h;
                }
            }
            // Hashing uses the untrimmed token, so "a" and " a" can get different suffixes even
            // though both trim to "a". The suffix is a value from 0 to 31 in hex, one or two
            // digits (0 to 1f).
            String trim = tokens[i] == null ? "" : tokens[i].trim();
            String key = trim + Integer.toHexString((Integer.rotateLeft(h, 10) ^ seed ^ k) & 0x1f);
            Integer prev = counts.get(key);
            // A key's count starts at 1 on its first appearance. LinkedHashMap keeps keys in
            // first-appearance order.
            counts.put(key, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Splits the reversed first 64 characters into chunks at hash-chosen boundaries.
     */
    public String[] splitByRotate(String str) {
        // Characters are walked in reverse and mixed into h through chash. A boundary needs the
        // low three bits (mask 7) of the mix to be zero.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910686;
        int k = reverseBytes ^ 0xa115f5e;
        if (str == null) str = "";
        int px = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < px; i++) {
            char c = str.charAt(px - 1 - i);
            int chash = h ^ (k ^ c);
            int u = seed + ((state + seed) * 541 - (Integer.reverseBytes(chash) ^ k));
            int shift = k & 0x1f;
            h = Integer.rotateRight(chash, shift) + (u + chash);
            seed = u + ((u >> shift) + (Integer.reverse(h) ^ u));
            k ^= seed + seed + Integer.rotateLeft(k, state & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(h, 18) - k ^ seed) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters into a list of chunks at hash-chosen boundaries.
     */
    public List<String> splitList(String s) {
        // Characters are read first to last. The result is a new ArrayList, which the caller may
        // modify.
        int reverseBytes = Integer.reverseBytes(state);
        int h = 168910131;
        int este = reverseBytes ^ 0xa115d33;
        if (s == null) s = "";
        int pr = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < pr; i++) {
            char c = s.charAt(i);
            int t = (h >>> (c & 0x1f)) + h * este;
            int u = h ^ (Integer.reverseBytes(h) ^ h) - Integer.rotateLeft(este, state & 0x1f);
            h = u - (u - este);
            // A square is 0 or 1 modulo 4, and wrapping keeps that property. Case 0 therefore runs
            // for even t and case 1 for odd t; for t = 3, 9 & 3 = 1.
            switch (t * t & 3) {
                case 0:  t += t - c; break;
                case 1:  este = este * este - (Integer.lowestOneBit(este) ^ h); break;
                default: h = Integer.rotateRight(este, este & 0x1f);
            }
            int v = t ^ (Integer.rotateRight(h, h & 0x1f) ^ (state + este) * 807);
            curr.append(c);
            // A boundary needs bit 1 of the mix to be zero. The remainder after the last boundary
            // is added after the loop.
            if (((Integer.rotateLeft(h, 26) - este ^ v) & 2) == 0) {
                res.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) res.add(curr.toString());
        return res;
    }

    /**
     * Produces {@code key} longs (clamped to 0..64).
     */
    public List<Long> longSequence(int key) {
        // key plays two roles: it seeds mixed after an xor with state, and, once clamped, it sets
        // the count. key = -3 gives an empty list and key = 100 gives 64 values.
        int mixed = state ^ key;
        int reverse = Integer.reverse(mixed);
        int h = 168910712;
        int pr = reverse ^ 0xa115f78;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, key));
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 2; j++) {
                if (((pr | h) ^ pr & 0x3c8) <= mixed) {
                    h += pr ^ mixed ^ ((state | mixed) ^ mixed & 0x4d);
                } else {
                    pr = (Integer.lowestOneBit(h) ^ pr) - (pr - pr);
                }
            }
            for (int j = 0; j < 4; j++) {
                pr = h - pr - (pr ^ Integer.bitCount(h));
                h += Integer.lowestOneBit(mixed) ^ h;
            }
            // Integer.highestOneBit(i) brings the position in: 0 for i = 0, 4 for i = 5 and 32 for
            // i = 40.
            pr += Integer.highestOneBit(i) ^ h;
            mixed ^= (h << (mixed & 0x1f)) - (mixed ^ i);
            // i & 0x1f wraps the shift for i >= 32, so step 33 shifts by 1 again.
            h -= pr >> (i & 0x1f);
            // Each value is packed as in hashLongs, with the high word from h, mixed and pr and
            // the low word from h.
            out.add((long) (Integer.rotateLeft(h, 23) ^ mixed ^ pr) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the seed once per character of the first 64; the characters themselves are not read.
     */
    public int hashWithSeed(String hostId, int seed) {
        // Every character step runs the same arithmetic, so "ab" and "xy" hash the same for a
        // given seed and state.
        int mixed = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 168910547;
        int k = reverseBytes ^ 0xa115ed3;
        if (hostId == null) hostId = "";
        int size = Math.min(hostId.length(), 64);
        for (int i = 0; i < size; i++) {
            hostId.charAt(i);
            k += mixed >> (k & 0x1f);
            h = Integer.rotateLeft(h, state & 0x1f);
            // Four rounds with j = 3, 2, 1, 0, so bitCount(j) contributes 2, 1, 1, 0 in turn.
            for (int j = 3; j >= 0; j--) {
                int t = k ^ k * k;
                k = t ^ (state + mixed ^ (Integer.bitCount(j) ^ t));
            }
            mixed ^= h;
        }
        return Integer.rotateLeft(h, 22) ^ mixed ^ k;
    }

    /**
     * Distributes weights for the first 64 characters over 14 counters.
     */
    public int[] bucketCounts14(String str) {
        // Each of the first 64 characters adds a weight to one of 14 counters. The character
        // affects h, k and seed and so moves later choices.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910963;
        int k = bitCount ^ 0xa116073;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h -= Integer.rotateRight(k, seed & 0x1f) + ((h | h) ^ h & 0x2b2);
            int t = Integer.bitCount(seed) ^ k;
            int shift = c & 0x1f;
            k -= t - Integer.rotateLeft(k, shift);
            int u;
            // The comparison is made after wrapping subtraction, so the branch depends on overflow
            // as well as on the sign of state.
            if (h - state < h) {
                int w = c | seed;
                h = Integer.rotateLeft(h, shift) ^ (seed & 0x3a4 ^ w);
                u = seed + (k + seed - (w ^ seed & 0x9f));
            } else {
                u = seed - (state + h) * 135;
            }
            seed = u ^ Integer.rotateLeft(h, h & 0x1f) + (k >>> (u & 0x1f));
            // The index works like groupByBucket's: -5 becomes 2147483643, and 2147483643 % 14 =
            // 11. Weights (k & 3) + 1 run from 1 to 4, so the counters sum to between n and 4n,
            // for example 64 to 256 for a 64-character string. An empty string leaves all counters
            // at zero.
            counts[((Integer.rotateLeft(h, 20) + k ^ seed) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps the reversed first 64 characters to printable characters (codes 32..95).
     */
    public String encodeReversed(String str) {
        // The output has one character per input character, at most 64, emitted in reverse input
        // order.
        int seed = state;
        Integer.bitCount(seed);
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 168910989;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = seed ^ Integer.rotateRight(seed, state & 0x1f);
            int u = t ^ (Integer.bitCount(t) ^ t);
            Integer.highestOneBit(u);
            seed = u + ((u | c) ^ u & 0x35d);
            int k = (h | c) ^ h & 4;
            int r = 2;
            // Two passes with r = 2 and 1; each pass folds the character and seed into h.
            do {
                h = h + ((h ^ c) + (k + h)) ^ state + seed + (seed - r);
            } while (--r > 0);
            for (int j = 1; j >= 0; j--) {
                // The test compares a signed value, so a negative k fails for both j = 1 and j =
                // 0.
                if (k >> (k & 0x1f) > j) {
                    int shift = seed & 0x1f;
                    k -= Integer.rotateRight(seed, shift) - Integer.rotateLeft(seed, shift);
                } else {
                    seed ^= (k + h) * 691;
                }
            }
            // (x & 0x3f) + 32 falls between 32 and 95. 0 gives a space, 33 gives 'A' and 63 gives
            // '_'.
            sb.append((char) (((Integer.rotateLeft(h, 28) ^ seed ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, first to last, into a 64-bit hash.
     */
    public long hashLongsForward(long[] arr) {
        // Elements are read first to last, and each element is folded to 32 bits as in hashLongs.
        int seed = state;
        int k = Integer.bitCount(seed) ^ 0xa115f52;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = k ^ (k - k ^ 168910674 - state);
            int u;
            // 0xa115f52 equals 168910674, so this test holds exactly when bitCount(seed) is
            // nonzero, that is, whenever seed is nonzero at this step.
            if ((Integer.bitCount(seed) ^ 0xa115f52) != 168910674) {
                t ^= state + seed;
                u = seed + (t ^ folded);
            } else {
                u = seed ^ folded;
            }
            seed = u + Integer.rotateRight(u, t & 0x1f);
            Integer.rotateRight(168910674, 18);
            for (int j = 0; j < 2; j++) {
                seed ^= t + t;
            }
            // k is rebuilt from t and the new seed, and carries into the next element's t.
            k = t ^ seed ^ (state + seed) * 373;
        }
        // The low word here is k, not h. The high word is (rotateLeft of the constant - k) ^ seed.
        return (long) (Integer.rotateLeft(168910674, 1) - k ^ seed) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Builds a 64-bit hash from up to 16x16 matrix cells, each row read left to right. Null rows are skipped.
     */
    public long hashIntMatrixForward(int[][] m) {
        // Cells are read row by row, left to right, with the same 16-by-16 caps and null-row
        // skipping as hashIntMatrix.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910299;
        int k = reverseBytes ^ 0xa115ddb;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];
                int t = (Integer.highestOneBit(h) ^ seed) + (h + h) + h;
                int u = seed - t * 541;
                k = t * 925 + (u + u) * 903;
                seed = u ^ u >>> (h & 0x1f);
                // A cell's value enters only through v & 0x1f in case 1. Cells processed under the
                // other cases leave no trace of their value.
                switch (((k | h) ^ k & 0x2f7) & 3) {
                    case 0:  seed = (seed | h) ^ h & 0x34b; break;
                    case 1:  h = (Integer.rotateLeft(k, v & 0x1f) + (k - k)) ^ h; break;
                    case 2:  h = (h * k ^ k + seed) ^ h; break;
                    default: h = (k ^ h) - (k - seed);
                }
            }
        }
        // The result is packed with a high word of (rotateLeft(h, 16) + k) ^ seed and a low word
        // of h.
        return (long) (Integer.rotateLeft(h, 16) + k ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Distributes weights over 16 counters, once per character of the first 64; the characters are not read.
     */
    public int[] bucketCounts16(String str) {
        // Only the length, capped at 64, matters, so strings of equal length give equal counters
        // for a given state.
        int seed = state;
        int h = Integer.reverse(seed) ^ 0xa116045;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int t = seed + (2129136166 - (0xa116045 ^ state));
            int u = t + ((h ^ 0xa116045) + (state ^ t));
            h -= h - h + (h >>> (h & 0x1f));
            for (int j = 2; j >= 0; j--) {
                if (u - u <= 8) {
                    h = h * state - (state + u);
                } else {
                    u -= (Integer.lowestOneBit(j) ^ u) - (0xa116045 ^ u);
                }
            }
            Integer.rotateLeft(h, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                h = (h + state) * 571;
            }
            seed = u * h;
            // The weight (h & 3) + 1 ranges from 1 to 4, and the index is masked and reduced to a
            // value from 0 to 15.
            counts[((Integer.rotateLeft(168910917, 11) + h ^ seed) & 0x7fffffff) % 16] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running sums of per-element 64-bit hashes for up to 32 values.
     */
    public long[] prefixSums(int[] values) {
        // Each element gets a 64-bit hash, which is added to a running total.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910773;
        int k = reverseBytes ^ 0xa115fb5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 3; j >= 0; j--) {
                seed += k;
                k -= ((state | h) ^ h & 0x9b) + ((h | j) ^ h & 0x90);
            }
            int t = k - (seed + h) * 289;
            int u = h ^ Integer.rotateLeft(t, t & 0x1f);
            k = t + (seed - v ^ t - seed);
            // This is a signed comparison, so the branch taken depends on the sign of the mixed k
            // and seed values.
            if ((Integer.lowestOneBit(state) ^ k) > seed) {
                h = u - (Integer.rotateLeft(u, u & 0x1f) + ((state | seed) ^ seed & 0x366));
                seed = (seed + k) * 905;
            } else {
                h = u - (k >> (k & 0x1f));
            }
            // total is a long that wraps on overflow. out[i] - out[i - 1] recovers element i's
            // packed hash modulo 2^64, and out[0] is the first hash alone.
            total += (long) (Integer.rotateLeft(h, 21) ^ seed ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces {@code count} longs (clamped to 0..64).
     */
    public List<Long> longSequenceShifted(int count) {
        // count both seeds mixed and, once clamped, sets the list length, so -1 gives an empty
        // list and 200 gives 64 values.
        int mixed = state ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h = 168910670;
        int k = reverseBytes ^ 0xa115f4e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            k ^= k >>> (state & 0x1f);
            h = h * h ^ k * mixed;
            // The shift amounts come from the low five bits of k and of state, so large shifts
            // push most of mixed out of range.
            mixed = ((mixed ^ ((k | i) ^ k & 0x1d4) + ((mixed | mixed) ^ mixed & 0x3c4)) << (k & 0x1f)) + (k << (state & 0x1f));
            for (int j = 0; j < 2; j++) {
                k = h - h;
            }
            out.add((long) (Integer.rotateLeft(h, 26) ^ mixed ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into a list of chunks at hash-chosen boundaries.
     */
    public List<String> splitListReversed(String str) {
        // Characters are read last to first, and each one is mixed into k four times.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910690;
        int k = bitCount ^ 0xa115f62;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int r = 4;
            // The body runs four times (r = 4 to 1), folding c through seed | c on every pass.
            do {
                k = k - ((h | k) ^ h & 0x136 ^ ((seed | c) ^ seed & 0x2d8)) ^ h - seed;
            } while (--r > 0);
            int t = h ^ k - seed;
            // t << (k & 0x1f) & 3 is zero whenever the shift is 2 or more; for shift 0 it is t &
            // 3. Selectors 0 and 1 leave k and seed unchanged in the block below.
            int selector = t << (k & 0x1f) & 3;
            if (selector != 0 && selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        k = seed * c;
                    } else {
                        seed -= t ^ Integer.reverse(c);
                    }
                } else {
                    k += t + seed + (k ^ seed);
                }
            }
            int shift = seed & 0x1f;
            k -= Integer.rotateLeft(k, shift);
            h = Integer.rotateLeft(seed, shift);
            curr.append(c);
            // A boundary needs bits 1 and 2 (mask 6) of the mix to be zero, and the trailing
            // remainder is kept.
            if (((Integer.rotateLeft(h, 5) + k ^ seed) & 6) == 0) {
                res.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) res.add(curr.toString());
        return res;
    }

    /**
     * Mixes an integer after passing it through {@link HashMixer2}.
     */
    public int mixIntPremixed(int value) {
        // A new HashMixer2 is created on every call. Its mixInt result replaces value for the rest
        // of the method, and value is not read again.
        int premixed = new HashMixer2().mixInt(value);
        int mixed = state ^ premixed;
        int k = Integer.reverseBytes(mixed) ^ 0xa115fc0;
        int t = k << (premixed & 0x1f) ^ mixed;
        int h = 168910784 + ((t + k) * 429 + (t + 168910784) * 143);
        int r = 3;
        do {
            // The test compares signed values with wrapping overflow. The loop runs for r = 3, 2,
            // 1.
            if ((t + r) * 799 > r) {
                t ^= k - h;
            } else {
                k = h * h + (k & 0x144 ^ (k | r));
            }
        } while (--r > 0);
        int u = k - (t * t + Integer.rotateLeft(t, h & 0x1f));
        int w = t ^ t;
        return t ^ Integer.rotateLeft(h + w, 9) - (u + w);
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a hashed hex digit pair.
     */
    public Map<String, Integer> countTokensByBytes(String[] tokens) {
        // A token's hash enters only through the rotation used when state + u differs from seed.
        // In the other branch, the key for a token depends on position and state alone.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910339;
        int k = reverseBytes ^ 0xa115e03;
        int depth = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < depth; i++) {
            String tok = tokens[i];
            int hl = tok == null ? 0 : tok.hashCode();
            int t = (k | k) ^ k & 0x28c;
            int u = h + (t + (k + state) * 499);
            int w = seed + u;
            int z = (u + state) * 857 ^ w;
            int q;
            if (state + u != seed) {
                seed += (u | seed) ^ u & 0x31f;
                q = Integer.rotateLeft(z, hl & 0x1f) - (z + z) * 553 ^ u;
            } else {
                q = u ^ (u >> (u & 0x1f)) + w * 117;
            }
            seed -= q + seed;
            Integer.rotateRight(q, hl & 0x1f);
            for (int j = 0; j < 4; j++) {}
            k = q - q;
            h = q ^ (q * seed ^ ((k | k) ^ k & 0x2b5));
            String trim = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is the low five bits of the mix in hex, from 0 to 1f.
            String key = trim + Integer.toHexString((Integer.rotateLeft(h, 8) ^ seed ^ k) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Distributes weights over 13 counters, once per character of the first 64; the characters are not read.
     */
    public int[] bucketCounts13(String str) {
        // Only the string's length, capped at 64, is used. Each step adds a weight from 1 to 4 to
        // one of 13 counters.
        int seed = state;
        int h = Integer.reverse(seed) ^ 0xa115d8f;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int t = seed ^ h - state;
            for (int j = 3; j >= 0; j--) {
                // The product wraps on overflow, and the comparison against j is signed. Four
                // rounds run, with j = 3 down to 0.
                if ((h + t) * 511 >= j) {
                    h += h >>> (h & 0x1f) ^ t * 168910223;
                } else {
                    t += (t + t) * 339;
                }
            }
            int u = (h ^ (Integer.reverse(t) ^ h)) + 168910223;
            seed = t ^ (u * 585 ^ 0x1422bb1e);
            h = u * 421 + Integer.rotateRight(seed, 15);
            // Clearing the sign bit before % 13 keeps the index between 0 and 12.
            counts[((Integer.rotateLeft(168910223, 5) ^ seed ^ h) & 0x7fffffff) % 13] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the seed once per character of the first 64; the characters themselves are not read.
     */
    public int hashByLength(String str, int seed) {
        // The result depends on seed, state and the length, capped at 64, so equal-length strings
        // hash alike.
        int mixed = seed ^ state;
        int bitCount = Integer.bitCount(mixed);
        int h = 168910548;
        int k = bitCount ^ 0xa115ed4;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            Integer.rotateRight(k, k & 0x1f);
            int t = ((mixed | h) ^ mixed & 0x1fa) + (h ^ mixed);
            k = ((t ^ (state ^ h) + (h + t) * 703) + h) * 623 + (h + h) * 205;
            for (int j = 0; j < 2; j++) {
                // Two rounds per step. Each round rebuilds h from the lowest set bit of state and
                // k - mixed.
                h ^= Integer.lowestOneBit(state) ^ h ^ k - mixed;
            }
        }
        return Integer.rotateLeft(h, 30) ^ mixed ^ k;
    }

    /**
     * Derives one byte per input byte (up to 32) from the key; the byte values themselves are not read.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        // The output has one byte per input position, at most 32. Only the key, state and the
        // count drive the bytes, so any two arrays of equal length give the same output.
        int mixed = key ^ state;
        int k = Integer.bitCount(mixed) ^ 0xa11604c;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 2; j++) {
                int t = mixed + (k ^ k);
                mixed = t + ((168910924 + t) * 13 + k * t);
            }
            // mixed and k are each combined with a rotation by 12 before the byte is taken, so
            // both carry forward into the next position.
            mixed += Integer.rotateLeft(mixed, 12);
            int u = k ^ Integer.rotateLeft(k, 12);
            k = u - (u - u + (u >> (state & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(168910924, 24) ^ mixed ^ k);
        }
        return out;
    }

    /**
     * Mixes a single integer through a small table and a few fixed rounds.
     */
    public int mixIntRounds(int value) {
        // value enters three times: through mixed, as the rotation amount value & 0x1f, and in
        // parts[2] = value + mixed.
        int[] parts = new int[3];
        int mixed = state ^ value;
        int k = Integer.reverseBytes(mixed) ^ 0xa115ef2;
        int t = 0xa115ef2 ^ (168910578 + k) * 557 + (mixed >> (k & 0x1f));
        int u = t ^ ((k | t) ^ k & 0x1d1) + (Integer.reverse(mixed) ^ k);
        parts[0] = Integer.rotateLeft(u, value & 0x1f);
        parts[1] = mixed >>> (state & 0x1f);
        parts[2] = value + mixed;
        for (int i = 0; i < 3; i++) {
            u = (parts[i] ^ k) - (k + k) * 97;
        }
        int w = state * mixed + (mixed >> (u & 0x1f));
        int r = 4;
        // Four passes, r = 4 to 1. Each pass folds w and mixed into k and then feeds k - r back
        // into w.
        do {
            k += w - k + (state + mixed);
            w ^= k - r;
        } while (--r > 0);
        return Integer.rotateLeft(w, 26) ^ mixed ^ k;
    }

    /**
     * Distributes weights for the reversed first 64 characters over 6 counters.
     */
    public int[] bucketCounts6(String str) {
        // Characters are read last to first, and each one adds a weight from 1 to 4 to one of 6
        // counters.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168911009;
        int k = reverseBytes ^ 0xa1160a1;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h + (k << (h & 0x1f) ^ h + c);
            int u = t + k + (t >> (seed & 0x1f)) + (k ^ k);
            // This groups as ((u | k) ^ (u & 0xbb)) & 3. Case 0 changes seed, case 1 changes k,
            // and the default changes seed from state and u.
            switch (((u | k) ^ u & 0xbb) & 3) {
                case 0: {
                    int shift = u & 0x1f;
                    int rotated = Integer.rotateLeft(seed, shift);
                    seed ^= Integer.rotateRight(k, shift) ^ rotated;
                    break;
                }
                case 1:
                    k = u + u + ((u | u) ^ u & 0x247);
                    break;
                default:
                    seed ^= (state | u) ^ u & 0x2dd;
            }
            h = k * seed ^ u - k;
            seed -= (Integer.reverse(c) ^ k) - (h + k) * 111;
            // The sign bit is cleared before % 6, so the index is between 0 and 5.
            counts[((Integer.rotateLeft(h, 23) - k ^ seed) & 0x7fffffff) % 6] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 values, last to first, into 13 hash-chosen buckets; each stored value is xored with the running key.
     */
    public Map<Integer, List<Integer>> groupByBucketReversed(int[] nums) {
        // Values are read last to first, so each bucket's list holds its values in reverse input
        // order. Bucket keys appear in the order first used.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910949;
        int k = bitCount ^ 0xa116065;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            Integer.rotateLeft(k, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                Integer.bitCount(state);
            }
            int t = seed + (Integer.reverse(v) ^ seed);
            int shift = v & 0x1f;
            k = (seed + h) * 775 + (h >>> shift);
            // This groups as ((h + v) * 89) & 3 with wrapping overflow, so the selector is between
            // 0 and 3.
            int selector = (h + v) * 89 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            h += k + k;
                        } else {
                            t ^= (h + h) * 451;
                        }
                    } else {
                        t -= (state + k) * 845;
                    }
                } else {
                    h -= (k + k) * 183 - (k >>> shift);
                }
            } else {
                k -= t * t;
            }
            seed = (t + h) * 995;
            // The sign bit is cleared before % 13, so bucket keys run from 0 to 12.
            int idx = ((Integer.rotateLeft(h, 5) - k ^ seed) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            bucket.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into 11 hash-chosen buckets; each stored value is xored with a per-item mix.
     */
    public Map<Integer, List<Integer>> groupByShift(int[] nums) {
        // Values are read first to last into at most 11 buckets.
        int seed = state;
        Integer.bitCount(seed);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int h = 168910847;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = h - h ^ seed + h;
            int u = t + (Integer.reverse(t) ^ seed);
            int w = u + ((seed >> (h & 0x1f)) + ((h | u) ^ h & 0x7a));
            // The left shift by v & 0x1f fills the low bits of h with zeros, so v = 33 shifts by 1
            // and v = 31 keeps only the lowest bit of h, moved to the top.
            h <<= v & 0x1f;
            int z = w - (w ^ state);
            int q = seed + (state ^ z);
            seed = q ^ (q >>> (z & 0x1f)) - Integer.rotateRight(q, q & 0x1f);
            int idx = ((Integer.rotateLeft(h, 8) + z ^ seed) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            // The stored value is v ^ z, using this element's z, and duplicates stay as separate
            // entries.
            bucket.add(v ^ z);
        }
        return buckets;
    }

    /**
     * Returns running sums of per-element 64-bit hashes for up to 32 values.
     */
    public long[] prefixSumsByCount(int[] values) {
        // Each element's 64-bit hash is added to a running total.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910230;
        int k = bitCount ^ 0xa115d96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k + (state + k);
            int shift = seed & 0x1f;
            int u = Integer.rotateLeft(h, shift) ^ Integer.rotateLeft(t, shift);
            int w = u ^ ((u | v) ^ u & 0x204) - ((seed | v) ^ seed & 0x1f2);
            k = t - (Integer.rotateRight(seed, shift) + (v + w));
            h = w - state * w;
            // The loop runs exactly once, with j = 0. highestOneBit(0) is 0, so k simply loses
            // seed.
            for (int j = 0; j >= 0; j--) {
                seed += h >>> (h & 0x1f);
                k -= Integer.highestOneBit(j) ^ seed;
            }
            // This is a signed comparison of a rotation of k. Any rotation that sets the top bit
            // makes it negative and takes the first branch.
            if (Integer.rotateRight(k, state & 0x1f) <= 20) {
                seed = (seed ^ Integer.bitCount(seed)) - h * k;
            } else {
                k = Integer.reverse(seed) ^ h;
            }
            // The total wraps modulo 2^64. out[i] - out[i - 1] gives element i's packed hash.
            total += (long) (Integer.rotateLeft(h, 31) - k ^ seed) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Distributes weights for the reversed first 64 characters over 12 counters.
     */
    public int[] bucketCounts12(String str) {
        // Characters are read last to first, and each one adds a weight from 1 to 4 to one of 12
        // counters.
        int seed = state;
        int h = Integer.bitCount(seed) ^ 0xa115ef1;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int shift = h & 0x1f;
            // Since shift is h & 0x1f, h << shift has zero low bits whenever shift >= 2, and case
            // 0 runs then. Cases 1 and 2 are possible only for shift 0 or 1.
            switch (h << shift & 3) {
                case 0:  seed = Integer.rotateRight(h, state & 0x1f) - Integer.rotateLeft(h, shift); break;
                case 1:  h ^= Integer.rotateRight(seed, seed & 0x1f) - (seed + h) * 853; break;
                default: seed = state * 168910577;
            }
            int t = (h ^ (Integer.highestOneBit(168910577) ^ seed) - ((seed | seed) ^ seed & 0x16c))
                    + (Integer.rotateLeft(seed, 17) - -1825055007);
            seed += t - state;
            h = t ^ (0xa115ef1 ^ c);
            // The product wraps on overflow before the signed comparison with the constant.
            if ((seed + h) * 223 > 168910577) {
                int u = h + ((0xa115ef1 ^ h) - seed * c);
                h = u - ((seed ^ u) - (168910577 - c));
            } else {
                seed ^= 168910577 - h;
            }
            counts[((Integer.rotateLeft(168910577, 27) + h ^ seed) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running differences of per-element 64-bit hashes for up to 32 values.
     */
    public long[] prefixDifferences(int[] values) {
        // Running totals are kept as in prefixSums, but each hash is subtracted.
        int seed = state;
        int reverse = Integer.reverse(seed);
        int h = 168910579;
        int k = reverse ^ 0xa115ef3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds per element. The second branch replaces k with a rotation of h and adds
            // zero.
            for (int j = 0; j < 2; j++) {
                int shift = h & 0x1f;
                int t;
                if (Integer.rotateRight(k, shift) > seed) {
                    t = seed - v - ((k | h) ^ k & 0x1eb);
                } else {
                    k = Integer.rotateRight(h, shift);
                    t = h ^ h;
                }
                k += t;
            }
            seed ^= k ^ k;
            k = (k + h) * 247 - (seed - state);
            h -= (h >> (state & 0x1f)) + (Integer.highestOneBit(seed) ^ h);
            // Because of total -=, out[i] is the negated running sum. out[i - 1] - out[i] recovers
            // element i's packed hash modulo 2^64.
            total -= (long) (Integer.rotateLeft(h, 8) + k ^ seed) << 32 ^ h & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Generates one value per input element (the values themselves are not read) and selection-sorts them.
     */
    public int[] sortMixedInts(int[] arr, boolean desc) {
        // Only the length of arr is read, as in sortInts; the values come from seed, h and k.
        int seed = state;
        int reverse = Integer.reverse(seed);
        int h = 168910316;
        int k = reverse ^ 0xa115dec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = h - (k - h);
            int u = k + ((t | k) ^ t & 0x3cd ^ (Integer.reverse(seed) ^ t));
            int r = 3;
            do {
                t ^= t - t;
                seed -= seed * u;
            } while (--r > 0);
            seed = seed & 0x144 ^ (seed | seed);
            // The selector is u squared modulo 4, which is 0 for even u and 1 for odd u. For u =
            // 5, 25 & 3 = 1.
            switch (3 & u * u) {
                case 0:  k = u + seed * t; break;
                case 1:  k = u + t * t; break;
                default: k = u - (t >>> (state & 0x1f));
            }
            h = t + (Integer.highestOneBit(k) ^ t ^ (Integer.bitCount(state) ^ k));
            out[i] = Integer.rotateLeft(h, 5) - k ^ seed;
        }
        // The same selection sort as sortInts: strict comparisons, with the earliest of equal
        // values kept first.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed tokens, each suffixed with a hashed hex digit pair.
     */
    public Map<String, Integer> countTokensByReverse(String[] tokens) {
        // The token's String hash enters w through (hl + u) * 417 and from there reaches seed and
        // k.
        int seed = state;
        int reverse = Integer.reverse(seed);
        int h = 168910110;
        int k = reverse ^ 0xa115d1e;
        int depth = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < depth; i++) {
            String tok = tokens[i];
            int hl = tok == null ? 0 : tok.hashCode();
            int t = Integer.highestOneBit(k) ^ k;
            h += k ^ Integer.reverseBytes(seed) ^ t;
            int shift = seed & 0x1f;
            int u = (seed << shift) - ((seed | seed) ^ seed & 0x2b6);
            int w = u + (hl + u) * 417;
            seed += w >> shift;
            k = w + (Integer.lowestOneBit(w) ^ seed);
            for (int j = 0; j < 2; j++) {
                // The comparison against 20 is signed and runs twice per token, each time
                // re-reading h and k.
                if (((state | h) ^ h & 0x22f) >= 20) {
                    k = k & 0x37f ^ (k | k);
                } else {
                    k ^= seed - seed + (h >> (k & 0x1f));
                }
            }
            String trim = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is (rotateLeft(h, 6) - k) ^ seed masked to 0 to 31, printed in hex.
            String key = trim + Integer.toHexString((Integer.rotateLeft(h, 6) - k ^ seed) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 1 : prev + 1));
        }
        return counts;
    }

    /**
     * Maps the first 64 characters to printable characters (codes 32..95).
     */
    public String encodeForward(String str) {
        // Characters are read first to last, and each one yields one printable character.
        int seed = state;
        Integer.reverse(seed);
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 168910554;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = (h ^ state) - seed * state;
            int u = t ^ h;
            // u is t ^ h, so t ^ u equals h and the case is simply h & 3.
            switch ((t ^ u) & 3) {
                case 0:  t ^= (h | h) ^ h & 0x3aa ^ t >>> (t & 0x1f); break;
                case 1:  t += h ^ u; break;
                case 2:  h ^= c * h ^ h >>> (h & 0x1f); break;
                default: u <<= c & 0x1f;
            }
            seed = u ^ (Integer.reverse(u) ^ h ^ h + u);
            int w = seed + h;
            h ^= w * 295 - w * 409;
            // The output character comes from bits 0 to 5 of the mix plus 32, so it falls between
            // space and '_'.
            sb.append((char) (((Integer.rotateLeft(h, 20) ^ seed ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 values into 4 hash-chosen buckets; each stored value is xored with the running key.
     */
    public Map<Integer, List<Integer>> groupByRotation(int[] nums) {
        // Values are read first to last into at most 4 buckets, numbered 0 to 3.
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int h = 168910279;
        int k = bitCount ^ 0xa115dc7;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = Integer.rotateLeft(seed, k & 0x1f) ^ h * v ^ h;
            int u = state ^ seed;
            k = u - (u + u - (u + t));
            for (int j = 0; j < 3; j++) {
                t = (t + k) * 263;
            }
            h = t ^ Integer.rotateLeft(k, seed & 0x1f);
            // The sign bit is cleared before % 4, so -5 becomes 2147483643, which gives index 3.
            int idx = ((Integer.rotateLeft(h, 12) - k ^ seed) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) { bucket = new ArrayList<>(); buckets.put(idx, bucket); }
            bucket.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Distributes weights for the first 64 characters over 11 counters.
     */
    public int[] bucketCounts11(String str) {
        // Characters are read first to last, and each one adds a weight to one of 11 counters.
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 168910871;
        int k = reverseBytes ^ 0xa116017;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = seed ^ (k ^ seed);
            k -= t >>> (state & 0x1f);
            int u = t + c;
            h = t * k - (h - (u - u) ^ Integer.reverseBytes(k));
            seed = t ^ (Integer.highestOneBit(h) ^ t);
            for (int j = 0; j < 4; j++) {
                // k ^= k ^ c sets k to c on every round. The weight (k & 3) + 1 therefore comes
                // from the character: 'a' (97) gives 97 & 3 = 1, weight 2.
                k ^= k ^ c;
                seed -= seed * j;
            }
            counts[((Integer.rotateLeft(h, 25) ^ seed ^ k) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into chunks at hash-chosen boundaries.
     */
    public String[] splitByCharMatch(String str) {
        // Characters are read first to last, and each one is mixed into t through (k + c) and
        // reverseBytes(c).
        int seed = state;
        int reverse = Integer.reverse(seed);
        int h = 168910767;
        int k = reverse ^ 0xa115faf;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = h ^ (k + c) * 227 + (Integer.reverseBytes(c) ^ k);
            int u = k + (state + seed) * 693;
            h = t ^ (seed ^ u);
            // The first branch runs only when the xor equals the character code exactly. Otherwise
            // seed is rebuilt from the lowest set bit of c; 'd' (100) gives 4.
            if ((Integer.reverseBytes(seed) ^ h) == c) {
                int w = u + (seed ^ seed);
                u = w - w * seed;
            } else {
                seed = Integer.lowestOneBit(c) ^ u;
            }
            k = u - (seed + u);
            cur.append(c);
            if (((Integer.rotateLeft(h, 31) - k ^ seed) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes two integers into one.
     */
    public int mixPairRotated(int x, int y) {
        // x and y are combined by xor first, so swapping them gives the same result.
        int mixed = x ^ y ^ state;
        int k = Integer.reverseBytes(mixed) ^ 0xa115d5f;
        int t = mixed - ((k | mixed) ^ k & 0x144);
        int seed = state;
        int r = 3;
        // seed equals state here, so the case depends on t and state. Cases 2 and 3 share the
        // default.
        switch (t * seed & 3) {
            case 0:  t += 168910175 * t - (Integer.lowestOneBit(t) ^ 0xa115d5f); break;
            case 1:  k += seed; break;
            default: k ^= seed ^ 0xa115d5f;
        }
        int u = (state + k) * 701;
        int w = Integer.rotateLeft(t, 31) ^ u;
        // Three passes, r = 3 to 1. Each pass either doubles w against the constant on an exact
        // match with k, or subtracts a fixed rotation of the constant from k.
        do {
            if (168910175 - w == k) {
                w += w - 168910175;
            } else {
                k -= Integer.rotateRight(168910175, state & 0x1f);
            }
        } while (--r > 0);
        int z = k ^ Integer.rotateRight(k, state & 0x1f);
        return w ^ Integer.rotateLeft(168910175, 1) ^ z;
    }

    /**
     * Returns the last index (within the first 32) whose running hash equals the key, or -1.
     */
    public int lastIndexOfTag(int[] values, int key) {
        // Unlike lastIndexOfKey, each element v enters h and t, so the contents of values affect
        // which index matches.
        int mixed = state ^ key;
        int bitCount = Integer.bitCount(mixed);
        int h = 168910385;
        int k = bitCount ^ 0xa115e31;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += state;
            int t = mixed - (((h | state) ^ h & 0x298) - (h + v) * 451);
            if ((Integer.reverseBytes(state) ^ k) < t) {
                k = ((t | t) ^ t & 0x1bf) - state;
            } else {
                h = ((t | t) ^ t & 0x1f9) - (v + k) * 121;
            }
            // Four rounds. A round matches when ((k | j) ^ (k & 0x1e)) equals j; otherwise it
            // subtracts (h ^ j) + (k + j) from k.
            for (int j = 0; j < 4; j++) {
                if (((k | j) ^ k & 0x1e) == j) {
                    h ^= k - k;
                } else {
                    k -= (h ^ j) + (k + j);
                }
            }
            mixed = t - k + (h >> (k & 0x1f));
            // found is overwritten on each match, so the last matching index within the first 32
            // wins, and -1 means no match.
            if ((Integer.rotateLeft(h, 25) ^ mixed ^ k) == key) {
                found = i;
            }
        }
        return found;
    }
}
