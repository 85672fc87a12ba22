/*
 * Scrambles strings, bytes, ints, longs, doubles, arrays and maps into seed-driven results that
 * repeat for the same inputs and seed. Each method copies the shared public state field, and
 * sometimes a caller seed or the input itself, into local int registers, folds each input element
 * through wrapping 32-bit arithmetic, rotations and masks, and turns the final registers into its
 * result. No method assigns state, so for a fixed state each call depends only on its arguments,
 * while reassigning state changes later results. String inputs are capped at 64 chars and array
 * inputs at 32 elements, counts are clamped to 0..64, and null strings or arrays act as empty.
 * Methods never call one another; only scrambleInt calls outside the class, into MixHasher3.
 */
package app.hash91;

import app.hash61.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, bytes and integers, all seeded from {@link #state}.
 */
public final class HashMixer11 {
    /**
     * The methods read this seed, often several times inside a loop. Because it is a public
     * non-final field, writing it while a call runs can mix old and new values within one result.
     */
    public int state = 428110;
    /**
     * Final, so it is fixed once the constructor has run.
     */
    public final long salt;

    /**
     * Only salt is set here; state keeps its initializer value of 428110.
     */
    public HashMixer11() {
        salt = 628546704L;
    }

    /**
     * Encodes the first 64 chars, in order, as one output char each, so the result length is
     * min(length, 64) and null gives an empty string. Registers a, b and k carry over from char to
     * char, so each output char depends on every earlier input char as well as on state.
     */
    public String mixString(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2576DD8D;
        int k = 628546957;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // When a - k wraps below k, t is replaced by a rotation of a keyed by the low five
            // bits of b. The comparison is signed, so overflow in a - k can select either branch.
            int t = a - k;
            if (t < k) {
                t = Integer.rotateRight(a, b & 31) ^ (b ^ k);
            }
            int part = b + t;
            // Three rounds feed part back into itself and into k. The multiply by state ties every
            // round to the current seed.
            for (int j = 0; j < 3; j++) {
                part ^= (a ^ c) + state * part;
                k ^= part;
            }
            b = part + (a ^ part);
            a = b * b + (a - k + (b >> (a & 31)));
            // Precedence makes this (rotateLeft(k, 4) - b) ^ a. Masking to six bits and adding 32
            // maps it into 32..95, so 0 becomes a space and 63 becomes an underscore.
            out.append((char) (((Integer.rotateLeft(k, 4) - b ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one byte for each of the first 32 input bytes; null data gives an empty array.
     * extra is folded into the starting register together with state, so the same data under a
     * different extra starts from a different register.
     */
    public byte[] mixBytes(byte[] data, int extra) {
        int a = extra ^ state;
        int b = Integer.reverseBytes(a) ^ 0x2576DD9C;
        int k = 628546972;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int t;
            // v is a signed byte in -128..127, so a full int is compared against a sign-extended
            // byte, and which branch runs depends on both.
            if ((a ^ v) >= v) {
                // Precedence groups the subtrahend as (k | b) ^ (k & 0x13) ^ ((b + b) * 657).
                k -= (k | b) ^ k & 0x13 ^ (b + b) * 657;
                t = k - state;
            } else {
                t = Integer.reverse(a) ^ b;
            }
            int sum = a + t;
            // The rotation amount is the low five bits of the byte, taken from its
            // two's-complement pattern when the byte is negative.
            a = (sum ^ (state + sum) * 91) - ((b >> (b & 31)) + Integer.rotateLeft(b, v & 31));
            k ^= k - v;
            // The cast keeps only the low eight bits of (rotateLeft(k, 27) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(k, 27) + b ^ a);
        }
        return out;
    }

    /**
     * Walks the first 64 chars from the last one backwards, appends each char to the current
     * chunk, and closes the chunk whenever one mixed bit is zero; any leftover becomes the final
     * chunk. The chunks join to the reversed prefix, so for "abc" they concatenate to "cba". Null
     * or empty input gives an empty list, and no chunk is ever empty.
     */
    public List<String> chunkString(String input) {
        // Starts from the number of set bits in state rather than from state itself, so seeds with
        // equal popcount share this starting value.
        int b = Integer.bitCount(state) ^ 0x2576DE44;
        int k = 628547140;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int diff = b + b;
            for (int j = 0; j < 3; j++) {
                // A signed comparison of a rotation of b with b itself picks one of two updates
                // each round, and diff and b feed each other across the three rounds.
                if (Integer.rotateRight(b, k & 31) >= b) {
                    diff -= b - state;
                } else {
                    b += diff + k;
                }
            }
            int mixed = diff * k + (Integer.bitCount(c) ^ k);
            k -= (k + k) * 239 + (mixed + mixed);
            cur.append(c);
            // Only the lowest bit of (rotateLeft(k, 30) - b) ^ mixed is tested. When it is zero,
            // the chunk ends after the char just appended.
            if (((Integer.rotateLeft(k, 30) - b ^ mixed) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Maps the first 64 chars, read from last to first, to one char in 32..95 each. The first
     * output char therefore comes from the last input char considered.
     */
    public String digestString(String input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2576DF97;
        int k = 628547479;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // a ^ a is always zero, so this adds a rotation of k keyed by the low five bits of a.
            b += (a ^ a) + Integer.rotateRight(k, a & 31);
            int t = k - ((k + b) * 329 - (a << (state & 31)));
            for (int j = 2; j >= 0; j--) {
                // a * t wraps, so the branch depends on the sign and size of the wrapped product
                // compared with the round index 2, 1, 0.
                if (a * t <= j) {
                    b ^= state * t ^ ((a | b) ^ a & 0x347);
                } else {
                    b -= (a ^ j) - (Integer.reverse(j) ^ b);
                }
            }
            // Precedence reads this as (a | c) ^ (a & 0x231), compared signed with the char code.
            if (((a | c) ^ a & 0x231) >= c) {
                t = (t | b) ^ b & 0xA1 ^ (b ^ state) ^ (a - c ^ state * b);
            } else {
                Integer.rotateRight(b, c & 31);
            }
            // The rotation amount comes from the low five bits of the char, which ties a directly
            // to the current character.
            a = Integer.rotateLeft(b, c & 31);
            k = t ^ a - state;
            out.append((char) (((Integer.rotateLeft(k, 20) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 64 chars, from last to first, into one int together with seed and state.
     * Null and empty input both return the value computed from the starting registers alone.
     */
    public int hashStringSeeded(String input, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x2576DEB1;
        int k = 628547249;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            k ^= (k | b) ^ k & 0x1C0;
            // Under wrapping arithmetic b - (b - c) reduces to c, so t starts as the char code.
            int t = b - (b - c);
            for (int j = 0; j < 3; j++) {
                t = t + k + (k + a);
                // Each round doubles a and then subtracts the round index and a rotation of a
                // keyed by its own low five bits.
                a += a - j - Integer.rotateLeft(a, a & 31);
            }
            int u = Integer.rotateRight(t, state & 31) - (a + a) * 159;
            a = (u + t) * 217 - state * u + u;
            b = t - (((a | k) ^ a & 0x309) - (Integer.bitCount(k) ^ t));
        }
        // Precedence gives (rotateLeft(k, 13) + b) ^ a.
        return Integer.rotateLeft(k, 13) + b ^ a;
    }

    /**
     * Computes a mixed value for each of the first 32 elements and compares it with target. idx is
     * overwritten on every hit, so the result is the highest matching index in that range, or -1
     * when nothing matches or arr is null or empty.
     */
    public int firstIndexOfMatch(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x2576DF37;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Precedence: (a & 0x44) ^ (a | state), and the constant is then added with wrapping.
            int t = (a & 0x44 ^ (a | state)) + 1257094766;
            // Reads as t ^ (628547383 * v + (t ^ b)), and the multiply wraps.
            a = t ^ 628547383 * v + (t ^ b);
            int m = b - (((b | v) ^ b & 0x320) + ((a | v) ^ a & 0x2D6));
            // The product wraps, so the signed comparison with a can go either way for large
            // values.
            if (m * 628547383 < a) {
                int w = a ^ (628547383 + m) * 987;
                a = w ^ (state ^ w);
            } else {
                m = a + v - (m & 0x17E ^ (m | m));
            }
            b = m ^ 628547383 - a + Integer.rotateLeft(628547383, v & 31);
            // a and b carry over between elements, so the value compared with target also depends
            // on every earlier element.
            if ((Integer.rotateLeft(628547383, 23) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each into a long, skipping null rows; a null or
     * empty m returns the value from the starting registers. Rows may differ in length, and each
     * row is read from its last retained column down to column 0.
     */
    public long hashMatrix(int[][] m) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2576DFDA;
        int k = 628547546;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // m[i] is the same array as row, and cols - 1 - j runs from the last retained
                // column down to 0.
                int t = b ^ k * a + (m[i][cols - 1 - j] + b);
                k *= t;
                int mask = a | k;
                for (int x = 0; x < 3; x++) {
                    t = (k & 0x364 ^ mask) + a * k;
                }
                b = t + ((t >> (k & 31)) - (state + t));
            }
        }
        // Packs (rotateLeft(k, 26) + b) ^ a into the high 32 bits and k, masked to unsigned, into
        // the low 32 bits. Without the mask, a negative k would sign-extend and overwrite the high
        // word.
        return (long) (Integer.rotateLeft(k, 26) + b ^ a) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Maps one int to another by choosing one of three updates from a two-bit mode, then running t
     * through two multiply rounds over a two-element array.
     */
    public int mixIntValue(int v) {
        int a = state ^ v;
        int b = Integer.bitCount(a) ^ 0x2576DD5F;
        int k = 628546911;
        // mode is in 0..3, and both 2 and 3 reach the default branch, which replaces k.
        int mode = Integer.rotateLeft(b, b & 31) & 3;
        switch (mode) {
            case 0:
                // Masking with 31 keeps the shift amount in 0..31, the same range Java applies to
                // int shift counts.
                b <<= a & 31;
                break;
            case 1:
                a += 628546911 + b - (Integer.reverseBytes(v) ^ a);
                break;
            default:
                k = b - a;
        }
        int l = 2;
        int[] nums = new int[l];
        // Precedence: k + ((k - state) ^ (k ^ state)).
        int t = k + (k - state ^ (k ^ state));
        nums[0] = Integer.reverseBytes(b) ^ t;
        nums[1] = (a + a) * 369;
        for (int i = 0; i < l; i++) {
            t -= (nums[i] + t) * 347;
        }
        int w = state ^ a;
        // Groups as w ^ (((a | a) ^ (a & 0x1D8)) - (reverse(t) ^ w)) ^ (a ^ rotateLeft(t, 18)).
        return w ^ ((a | a) ^ a & 0x1D8) - (Integer.reverse(t) ^ w) ^ (a ^ Integer.rotateLeft(t, 18));
    }

    /**
     * Passes v through mixIntSingle on a new MixHasher3 instance, then mixes that result with
     * state through four multiply rounds and a final combine.
     */
    public int scrambleInt(int v) {
        int a = new MixHasher3().mixIntSingle(v);
        int mixed = state ^ a;
        int b = Integer.reverseBytes(mixed) ^ 0x2576DD4C;
        int t = mixed + (state + 628546892);
        // rot serves both as a rotation amount and as a left-shift amount, and it always lies in
        // 0..31.
        int rot = b & 31;
        // b >> (a & 31) is an arithmetic shift, so a negative b fills in ones from the left.
        int delta = 628546892 + ((b >> (a & 31)) - Integer.rotateRight(b, rot));
        // Each of the four rounds subtracts (t + b) * 559 with 32-bit wraparound.
        for (int i = 0; i < 4; i++) {
            t -= (t + b) * 559;
        }
        int w = t << rot ^ t * b ^ t ^ Integer.reverse(state);
        return w + ((delta + b) * 723 - (delta + w) * 809) ^ Integer.rotateLeft(delta, 13) ^ b;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 chars, read from the end. The char enters
     * only in the first inner loop, and only on the branch taken when rotateLeft(k, k & 31)
     * differs from a.
     */
    public String foldString(String input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2576DEBB;
        int k = 628547259;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = b + (Integer.rotateRight(a, b & 31) - b * k);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(k, k & 31) != a) {
                    t = t - c + (Integer.highestOneBit(k) ^ k);
                } else {
                    t ^= t * state - (state ^ a);
                }
            }
            // k changes only once per char, so both rounds of the loop above see the same k.
            k ^= a + a - (Integer.reverseBytes(state) ^ a);
            for (int j = 0; j < 4; j++) {
                // Four rounds add a product of state and k to a, then fold a into t. Precedence
                // groups (t | a) ^ (t & 0x31D).
                a += state * k ^ ((k | state) ^ k & 0x22E);
                t -= (t | a) ^ t & 0x31D;
            }
            // Precedence: t ^ ((t >> (a & 31)) ^ (bitCount(a) ^ a)).
            b = t ^ (t >> (a & 31) ^ (Integer.bitCount(a) ^ a));
            out.append((char) (((Integer.rotateLeft(k, 2) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes each of the first 32 values into a new int, then sorts those mixed ints with an
     * insertion sort. The returned array holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2576DDD1;
        int k = 628547025;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Reduces to arr[i] - x with wrapping, where x = lowestOneBit(b) ^ b is b with its
            // lowest set bit cleared.
            int cur = k - (k - arr[i] + (Integer.lowestOneBit(b) ^ b));
            // Both shifts use state & 31, which is 14 for the default state 428110.
            int t = (a << (state & 31)) + (cur << (state & 31));
            for (int j = 0; j < 1; j++) {
                b -= t - a + ((b | t) ^ b & 0x34D);
                a -= (state | b) ^ b & 0x2B4;
            }
            // (t - a) & 3 selects the case. Values 2 and 3 share the default branch, and case 1
            // leaves t and b as they are.
            switch (t - a & 3) {
                case 0:
                    b = t >>> (a & 31) ^ b;
                    break;
                case 1:
                    break;
                default:
                    t ^= (Integer.bitCount(b) ^ a) - (a + t) * 135;
                    break;
            }
            a = t * state;
            k = t - (Integer.rotateLeft(b, state & 31) + state * a);
            out[i] = Integer.rotateLeft(k, 11) ^ a ^ b;
        }
        // Insertion sort: each key moves past earlier elements that are larger (asc) or smaller
        // (desc), and ties never move, so the sort is stable. For [3, 1, 2] ascending, key 1 goes
        // in front of 3 to give [1, 3, 2], then 2 lands between them to give [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, in forward order, into consecutive chunks that end wherever a
     * mixed value is even. The chunks join back to that prefix, and null or empty input gives an
     * empty list.
     */
    public List<String> splitOnParity(String input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2576DDBF;
        int k = 628547007;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a * state;
            a = t ^ t >>> (b & 31) ^ state * k;
            for (int j = 0; j < 4; j++) {
                b ^= a ^ state;
                // Each round scales k by a constant with wrapping, independent of the text.
                k -= (k + k) * 681;
            }
            b ^= (state + b) * 813 - (b + b) * 467;
            k ^= (a | k) ^ a & 0x11E;
            // The char is only appended and never mixed in, so where the chunks end depends only
            // on state and the position.
            cur.append(c);
            // Only bit 0 is tested, and a zero closes the chunk.
            int parity = Integer.rotateLeft(k, 4) ^ a ^ b;
            if ((parity & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int by XORing its
     * high and low halves, as Long.hashCode does.
     */
    public long hashLongs(long[] arr) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2576E03B;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int lo = (int) (v ^ (v >>> 32));
            // Precedence: b ^ ((state + 628547643) + (b + 628547643)), all with wrapping.
            int k = b ^ state + 628547643 + (b + 628547643);
            for (int j = 1; j >= 0; j--) {
                if (j != 0) {
                    a += Integer.rotateRight(k, lo & 31) ^ (a + lo) * 257;
                } else {
                    a -= a - 628547643;
                }
            }
            a ^= (0x2576E03B | k) ^ 0x22;
            b = k - (k + a);
        }
        return (long) (Integer.rotateLeft(628547643, 17) + b ^ a) << 32 ^ 628547643 & 0xFFFFFFFFL;
    }

    /**
     * Mixes a single int through two branches that compare derived values with fixed small
     * constants, then combines k, a and b.
     */
    public int foldInt(int v) {
        int a = state ^ v;
        int b = Integer.reverse(a) ^ 0x2576DE4F;
        // Precedence: 0x2576DE4F ^ (a + v).
        int mask = 0x2576DE4F ^ a + v;
        // Precedence: mask ^ (b - mask).
        int k = mask ^ b - mask;
        // b + b is always even, so it equals 20 only when b is 10 or 10 + 2^31 in wrapping terms;
        // otherwise the first branch runs.
        if (b + b != 20) {
            int t = k ^ Integer.rotateRight(b, state & 31) + b * a;
            k = t - Integer.rotateLeft(t, v & 31);
        } else {
            k = k ^ state + a - ((k | b) ^ k & 0x12);
        }
        // The rotation amount is the low five bits of a. Unless the rotated value is 28, k is
        // reduced by a rotation of itself keyed by state.
        if (Integer.rotateRight(a, a & 31) != 28) {
            k -= Integer.rotateRight(k, state & 31);
        } else {
            a -= state + b;
        }
        return Integer.rotateLeft(k, 20) ^ a ^ (b + (Integer.highestOneBit(state) ^ b));
    }

    /**
     * Follows the same chunking rules as chunkString and reads the first 64 chars from last to
     * first, but a chunk closes only when both low bits of the test value are zero.
     */
    public List<String> chunkByMask(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2576DEF0;
        int k = 628547312;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = b * k ^ Integer.rotateLeft(k, k & 31);
            // Three rounds, with j = 2, 1, 0, each fold a rotation of t into itself. The grouping
            // is (u & 0x24C) ^ (u | j) ^ (a * a).
            for (int j = 2; j >= 0; j--) {
                int u = t ^ Integer.rotateRight(t, state & 31);
                t = u & 0x24C ^ (u | j) ^ a * a;
            }
            k += t ^ a;
            int w = t ^ (t * 725 ^ a >> (t & 31));
            // a >> (c & 31) shifts by the low five bits of the char; for 'a' (97) the shift is 1.
            b = w - (w * k + (a >> (c & 31)));
            a += k * a - (b + c);
            cur.append(c);
            if (((Integer.rotateLeft(k, 23) + b ^ a) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Chunks the first 64 chars in forward order. Each step derives a new k from a and the char,
     * and a chunk closes when bits 0 and 2 of the test value are both zero (mask 5).
     */
    public List<String> chunkByFlag(String input) {
        int a = state;
        int b = 0x2576DF97 ^ Integer.reverse(a);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int k = a * c ^ (a + a) * 253;
            // The test holds when state is 0. With a positive state it holds only when k - state
            // wraps below Integer.MIN_VALUE.
            if (k - state >= k) {
                int t = k - ((b + a) * 589 ^ ((b | c) ^ b & 0xF0));
                k = t + (Integer.lowestOneBit(c) ^ t);
            } else {
                a = a & 0x126 ^ (a | c);
            }
            // Four values built from a, b, k and c are created for each char, and each one drives
            // one of the four rounds below. The first is (a | b) ^ (a & 9).
            int[] rr = new int[] { (a | b) ^ a & 9, b >> (a & 31), Integer.lowestOneBit(k) ^ a, Integer.highestOneBit(c) ^ a };
            for (int j = 0; j < 4; j++) {
                a -= (a + b) * 631 ^ (rr[j] + k) * 593;
            }
            int t = k + ((state | a) ^ a & 0x98);
            cur.append(c);
            // Masking with 5 keeps bits 0 and 2 of (rotateLeft(t, 14) + b) ^ a.
            int chk = (Integer.rotateLeft(t, 14) + b ^ a) & 5;
            if (chk == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from x and y, then XORs the gcd with a
     * mixed int.
     */
    public long mixedGcd(int x, int y) {
        int a = x ^ y ^ state;
        int b = Integer.bitCount(a) ^ 0x2576DD95;
        int shifted = b - (628546965 >> (b & 31));
        int t = a - (a - x ^ ((shifted | a) ^ shifted & 0x185));
        int h = shifted ^ Integer.highestOneBit(shifted);
        int mix = t + (h + t + (t >> (t & 31)));
        // Widening to long before Math.abs stops Integer.MIN_VALUE from staying negative. Adding
        // (mix & 0xFF) + 1 makes gx at least 1.
        long gx = Math.abs((long) x) + (mix & 0xFF) + 1L;
        // gy is |y| + 150, so it is never zero, and the loop starts with a nonzero divisor and
        // ends with a positive gcd.
        long gy = Math.abs((long) y) + 149 + 1L;
        long gcd = gx;
        long other = gy;
        // For gx = 12 and gy = 18, the pair goes (12, 18), (18, 12), (12, 6), (6, 0), leaving 6.
        while (other != 0) {
            long rem = gcd % other;
            gcd = other;
            other = rem;
        }
        // The right side is computed as mix ^ (rotateLeft(...) + h) and then sign-extended to long
        // before the XOR, so a negative value also flips the upper 32 bits of the gcd.
        return gcd ^ (mix ^ Integer.rotateLeft(628546965, 6) + h);
    }

    /**
     * Generates n longs, with n clamped to 0..64, so a negative n gives an empty list. The
     * starting register uses the unclamped n, so n = 100 and n = 64 both give 64 items but start
     * from different registers.
     */
    public List<Long> buildLongList(int n) {
        int a = state ^ n;
        int b = Integer.reverse(a) ^ 0x2576DE17;
        List<Long> out = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            a -= a >>> (b & 31);
            b = b - (628547095 + b) * 413 ^ state * a;
            for (int j = 0; j < 2; j++) {
                // Each round adds the same amount, state ^ 0x2576DE17, so it is added twice per
                // item.
                a += state ^ 0x2576DE17;
            }
            // The high word comes from rotateLeft(628547095, 12) ^ a ^ b, and the low word is the
            // constant masked to unsigned.
            out.add((long) (Integer.rotateLeft(628547095, 12) ^ a ^ b) << 32 ^ 628547095 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, starting from seed ^ state.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x2576DD37;
        int k = 628546871;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int mix = b ^ k + state;
            k ^= state * k;
            for (int t = 0; t < 1; t++) {
                // Without overflow this holds exactly when a is non-negative, but wraparound can
                // flip the result.
                if (a + k >= k) {
                    a *= mix;
                } else {
                    k += (Integer.reverse(mix) ^ a) + (a + t);
                }
            }
            // reverseBytes widens the signed byte first, so a negative byte 0xFFFFFFxx becomes
            // 0xxxFFFFFF.
            b = Integer.rotateLeft(k, v & 31) - (Integer.reverseBytes(v) ^ a) ^ (k + a) * 601;
            out[i] = (byte) (Integer.rotateLeft(k, 26) - b ^ a);
        }
        return out;
    }

    /**
     * Produces n longs, with n clamped to 0..64, as idx counts down from n - 1 to 0, so the first
     * element is built from the largest index.
     */
    public List<Long> generateLongs(int n) {
        int b = Integer.reverse(state ^ n) ^ 0x2576DF11;
        int a = 628547345;
        List<Long> out = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            // b * idx wraps, and idx is derived from the clamped count.
            a += b + b * idx - idx;
            int x = idx + a;
            int y = (Integer.reverseBytes(a) ^ x) + (x ^ x);
            for (int t = 0; t < 4; t++) {
                // Four rounds feed x and y into each other, and (y + x) * 561 wraps.
                x ^= a + x - (a - y);
                y ^= (y + x) * 561;
            }
            for (int t = 1; t >= 0; t--) {
                // Compares the wrapped square of a with 1, then with 0; on a mismatch a is remixed
                // with state.
                if (a * a == t) {
                    y += Integer.bitCount(y) ^ y;
                } else {
                    a -= (state + a) * 373;
                }
            }
            b = y + ((y + x) * 701 - ((x | x) ^ x & 0x60));
            // Precedence puts x ^ (rotateLeft(a, 19) - b) in the high word and a, masked to
            // unsigned, in the low word.
            out.add((long) (x ^ Integer.rotateLeft(a, 19) - b) << 32 ^ a & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Generates n longs, with n clamped to 0..64, where a, b and k carry from item to item and the
     * loop index i is mixed into b and k.
     */
    public List<Long> generateHashes(int n) {
        int a = state ^ n;
        int b = Integer.reverseBytes(a) ^ 0x2576DD45;
        int k = 628546885;
        List<Long> out = new ArrayList<>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            // Precedence: a ^ ((reverse(b) ^ a) - (b + k) * 987).
            int t = a ^ (Integer.reverse(b) ^ a) - (b + k) * 987;
            // Precedence: t ^ (rotateRight(t, t & 31) - t * k).
            a = t ^ Integer.rotateRight(t, t & 31) - t * k;
            if ((Integer.highestOneBit(a) ^ k) > a) {
                k = k - ((k >> (b & 31)) - (b + b) * 629) - (a ^ a);
            } else {
                a = k - k;
            }
            int u = b - Integer.rotateRight(k, k & 31);
            Integer.reverseBytes(i);
            for (int j = 0; j < 2; j++) {
                a += ((u | k) ^ u & 0x11E) - (k + a);
            }
            // i & 31 folds the index into a shift amount, so i = 33 shifts by 1.
            b = u ^ k << (i & 31);
            // lowestOneBit(i) is 0 for i = 0 and otherwise the largest power of two dividing i,
            // for example 4 for i = 12.
            k = k ^ Integer.lowestOneBit(i) ^ (b + b) * 695;
            out.add((long) (Integer.rotateLeft(k, 25) - b ^ a) << 32 ^ k & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes one int through registers derived from v and state, then through one of four updates
     * chosen by two bits of reverse(state) ^ a.
     */
    public int digestInt(int v) {
        int a = Integer.reverse(state ^ v) ^ 0x2576E01A;
        int b = 628547610 * state ^ ((0x2576E01A | state) ^ 0x1A);
        int cc = 628547610 - (b ^ state ^ (a ^ b));
        int k = (Integer.lowestOneBit(state) ^ cc) - (b + a) * 679;
        // mask is in 0..3, so exactly one of the four numbered cases runs.
        int mask = (Integer.reverse(state) ^ a) & 3;
        switch (mask) {
            case 0:
                cc ^= cc - cc;
                break;
            case 1:
                a -= cc - k + (cc - v);
                break;
            case 2:
                k += (k ^ k) + ((state | cc) ^ cc & 0x70);
                break;
            case 3:
                a ^= (Integer.reverseBytes(cc) ^ a) + (cc - cc);
                break;
            default:
                a -= cc + a - Integer.rotateLeft(k, cc & 31);
        }
        int r = (a + cc) * 591 ^ k;
        // r ^ (r & 0xE3) clears the bits of r selected by 0xE3, and then the rotation of cc and a
        // are XORed in.
        return r ^ r & 0xE3 ^ Integer.rotateLeft(cc, 4) ^ a;
    }

    /**
     * Builds two positive longs from x and y plus the low bytes of derived values, takes their gcd
     * with Euclid's loop, and XORs in a mixed int.
     */
    public long pairHash(int x, int y) {
        int a = x ^ y ^ state;
        Integer.reverse(a);
        int m = state * 628547395;
        int k = 628547395 - (Integer.highestOneBit(x) ^ 0x2576DF43 ^ a * x);
        int p = k ^ (k + m ^ m + m);
        int q = a ^ ((state | m) ^ m & 0x7A ^ a * a);
        for (int j = 0; j < 2; j++) {
            // Equivalent to m ^= 2 * (p - m) with wrapping, since (p - m) - (m - p) doubles the
            // difference.
            m ^= p - m - (m - p);
        }
        int r = p ^ Integer.rotateLeft(q, m & 31);
        // Taking abs of the widened long and adding a value in 1..256 makes both operands at least
        // 1, so the loop never starts with a zero divisor.
        long g = Math.abs((long) x) + (q & 0xFF) + 1L;
        long h = Math.abs((long) y) + (r & 0xFF) + 1L;
        while (h != 0) {
            long rem = g % h;
            g = h;
            h = rem;
        }
        return g ^ (q ^ Integer.rotateLeft(r, 3) + m);
    }

    /**
     * Encodes the first 64 chars, from last to first, as one char in 32..95 each.
     */
    public String encodeChars(String input) {
        int b = Integer.reverseBytes(state) ^ 0x2576DF1B;
        int k = 628547355;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = b + c;
            // t << (c & 31) shifts by the low five bits of the char; for a space (32) the shift is
            // 0.
            int u = t << (c & 31) ^ t;
            k ^= state * u;
            // t * 885 wraps before the signed comparison with k.
            if (t * 885 > k) {
                // k ^ k is zero, so this subtracts k + b and leaves k equal to -b.
                k -= k + b ^ (k ^ k);
                b ^= k + u;
            } else {
                u -= (u ^ b) + ((k | k) ^ k & 0x18E);
            }
            b -= Integer.reverse(b) ^ k;
            // Precedence: (u ^ (rotateLeft(k, 15) + b)), masked to six bits, plus 32.
            out.append((char) (((u ^ Integer.rotateLeft(k, 15) + b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 chars, read from last to first, over 16 buckets and adds a weight of
     * 1..4 per char. The bucket total is therefore between n and 4n, and null or empty input gives
     * 16 zeros.
     */
    public int[] countBuckets16(String input) {
        int b = Integer.bitCount(state) ^ 0x2576DDDD;
        int k = 628547037;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int st = k + b;
            int u;
            // The shift amount comes from k + b. A shift of 0 leaves b unchanged, sign included.
            if (b >>> (st & 31) >= 11) {
                k ^= b - b;
                u = st + (state + st);
            } else {
                u = st ^ b - state + (Integer.reverseBytes(st) ^ b);
            }
            int t = k - ((k | k) ^ k & 0x337 ^ u + u);
            int z = u - ((u ^ c) - state * t);
            k = t - (t - c + (b + b));
            // Clearing the sign bit keeps the index in 0..15; a negative value would otherwise
            // give a negative index. The weight (b & 3) + 1 is 1..4, so b ending in binary 10 adds
            // 3.
            buckets[((Integer.rotateLeft(k, 15) ^ z ^ b) & 0x7FFFFFFF) % 16] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int into another by deriving c, k, r and val from v and state, with a separate
     * path when c ^ r equals 17.
     */
    public int finalizeInt(int v) {
        int a = state ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2576DDD9;
        int c = a + (((b | state) ^ b & 0x3BF) - ((b | 0x2576DDD9) ^ b & 0x38D));
        int k = 0x2576DDD9 ^ (c >>> (state & 31) ^ ((c | b) ^ c & 0x19B));
        int r = b - ((k | k) ^ k & 0x28F);
        // k ^ (r ^ k) reduces to r, so val starts equal to r.
        int val = k ^ (r ^ k);
        int t;
        if ((c ^ r) == 17) {
            t = r - (c - v);
            val += Integer.rotateLeft(c, t & 31);
        } else {
            t = r - (Integer.lowestOneBit(v) ^ r);
        }
        // Precedence: (rotateLeft(val, 16) - t) ^ c.
        return Integer.rotateLeft(val, 16) - t ^ c;
    }

    /**
     * Spreads the first 64 chars, in forward order, over ten buckets. Each index is the
     * sign-cleared value modulo 10, and each char adds 1..4.
     */
    public int[] countBucketsTen(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2576DDA2;
        int k = 628546978;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = a - b * a;
            for (int j = 0; j < 3; j++) {
                // The rotation amount is state & 31, which is 14 for the default state, so it
                // stays the same throughout the call.
                int shift = Integer.rotateLeft(k, state & 31);
                b = shift + t * state;
                k += (t ^ t) - (b + state) * 305;
            }
            a = t - (b ^ k);
            // c * k wraps, and this is the only place the char enters the registers.
            k -= Integer.rotateRight(k, state & 31) - c * k;
            buckets[((Integer.rotateLeft(k, 4) - b ^ a) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Uses the same chunk test as chunkByFlag (mask 5) but reads the first 64 chars from last to
     * first and returns an array; null or empty input gives a zero-length array.
     */
    public String[] splitChunks(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2576DE97;
        int k = 628547223;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b = b - (Integer.rotateRight(b, b & 31) - (b ^ b)) + (a + k);
            k -= state + b ^ (b + state) * 3;
            // a stays equal to state throughout, so this branch runs only for a char whose code
            // equals state - 31.
            if (a - c == 31) {
                b = (a << (Integer.rotateLeft(k, b & 31) & 31)) + (Integer.bitCount(k) ^ a);
            } else {
                k ^= b + a ^ b - k;
            }
            cur.append(c);
            int chk = (Integer.rotateLeft(k, 11) ^ a ^ b) & 5;
            if (chk == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        // Passing a zero-length array lets toArray allocate a String[] of the right size.
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes the first 32 values and then insertion-sorts the mixed values in the requested
     * direction, with the same stable tie handling as sortInts.
     */
    public int[] sortAndMix(int[] arr, boolean asc) {
        int a = state;
        int k = 0x2576DFDD ^ Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = k * a;
            int rot = Integer.rotateRight(a, state & 31);
            // Precedence: a -= (p * a) ^ (rot - v).
            a -= p * a ^ rot - v;
            k = (v + rot) * 791 + rot;
            for (int j = 3; j > 0; j--) {
                // Three rounds, with j = 3, 2, 1, each compare the wrapped sum p + a with the
                // round index.
                if (p + a >= j) {
                    a -= k - a + ((p | k) ^ p & 0x5C);
                } else {
                    a = Integer.rotateLeft(a, j & 31);
                }
            }
            out[i] = Integer.rotateLeft(p, 17) ^ a ^ k;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. a stays equal to state, while k and b
     * carry between elements, so each output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] arr) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2576DD0F;
        int k = 628546831;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = k ^ a - state;
            int shift = v & 31;
            // t >> shift is arithmetic, and the shift comes from the low five bits of the element.
            int u = (t >> shift) - (b + v) * 363;
            k = u - (v + u ^ a + a);
            Integer.rotateRight(b, shift);
            for (int j = 0; j < 2; j++) {
                b ^= Integer.reverse(a) ^ k;
            }
            // Precedence: (rotateLeft(k, 18) - b) ^ a.
            out[i] = Integer.rotateLeft(k, 18) - b ^ a;
        }
        return out;
    }

    /**
     * Folds the first 64 chars, in forward order, into one int together with seed and state.
     */
    public int hashStringWith(String input, int seed) {
        int a = seed ^ state;
        int b = Integer.bitCount(a) ^ 0x2576DF8E;
        int k = 628547470;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // b ^ (x ^ b) equals x, so b is reset for each char to the lowest set bit of state,
            // which is 2 for the default 428110.
            b ^= Integer.lowestOneBit(state) ^ b;
            k = (k ^ a) - (k ^ k) + (Integer.lowestOneBit(c) ^ b);
            // br equals seed, because (seed ^ state) ^ state cancels, so the same case, seed & 3,
            // runs for every char.
            int br = a ^ state;
            switch (br & 3) {
                case 0:
                    k -= b ^ b;
                    break;
                case 1:
                    k -= state * a;
                    break;
                case 2:
                    b = (Integer.reverse(state) ^ k) - (k ^ c);
                    break;
                default:
                    k = (a | k) ^ a & 0x19D;
            }
        }
        return Integer.rotateLeft(k, 2) ^ a ^ b;
    }

    /**
     * Counts up to 32 tokens under derived keys, each made of the trimmed token plus a hex suffix
     * from a mixed value. a and k carry over between tokens, so the suffix also depends on earlier
     * tokens, and the counts sum to the number of tokens processed.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2576DDDF;
        int k = 628547039;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null token hashes as 0 and uses the empty string as its base key.
            int h = tokens[i] == null ? 0 : tokens[i].hashCode();
            int v = a ^ (Integer.lowestOneBit(h) ^ b) ^ ((state | k) ^ k & 0x117);
            if (k + b == h) {
                k ^= v * b + (k << (k & 31));
                a = v ^ b << (h & 31);
            } else {
                a = v + (Integer.rotateLeft(k, h & 31) ^ k * v);
            }
            k ^= state ^ a;
            String kStr = tokens[i] == null ? "" : tokens[i].trim();
            // Masking with 31 keeps the suffix in 0..31, so toHexString gives "0" through "1f";
            // for example " ab " with suffix value 26 becomes "ab1a".
            String keyStr = kStr + Integer.toHexString((Integer.rotateLeft(k, 23) ^ a ^ b) & 31);
            int c = 1;
            // Counts repeats of a key. The LinkedHashMap keeps keys in first-seen order, and
            // putting an existing key again does not move it.
            if (cnt.containsKey(keyStr)) {
                Integer old = cnt.get(keyStr);
                c = old + 1;
            }
            cnt.put(keyStr, c);
        }
        return cnt;
    }

    /**
     * Mixes one int through two signed comparisons, each of which chooses how k, t, b or cc is
     * updated.
     */
    public int foldIntValue(int v) {
        int a = state ^ v;
        int b = Integer.reverse(a) ^ 0x2576DED5;
        int k = 628547285;
        int t = a + (Integer.highestOneBit(b) ^ 0x2576DED5);
        if (Integer.rotateLeft(t, state & 31) >= b) {
            // Subtracting -1068360391 adds 1068360391 with wrapping.
            t = (Integer.bitCount(v) ^ t) - -1068360391;
            b -= 628547285 - state;
        } else {
            k = 628547285 + (state + b);
        }
        int cc = t * k + (b >>> (t & 31)) ^ t;
        // cc ^ b ^ b is cc, so r starts equal to cc.
        int r = cc ^ b ^ b;
        // With r equal to cc, this holds when k is non-negative and cc + k does not overflow.
        if (cc + k >= r) {
            k += (k | cc) ^ k & 0x41;
        } else {
            cc += (cc | k) ^ cc & 0x73 ^ (Integer.bitCount(k) ^ r);
        }
        return cc ^ Integer.rotateLeft(k, 18) ^ r;
    }

    /**
     * Chunks the first 64 chars from last to first. A chunk closes when bits 1 and 2 of the test
     * value are both zero (mask 6), so bit 0 plays no part.
     */
    public List<String> chunkByBits(String input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2576DD80;
        int k = 628546944;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b -= state + a + (a + b);
            // (a - k) & 3 selects the case, and value 3 falls to the default branch.
            int m = a - k & 3;
            switch (m) {
                case 0:
                    a ^= b;
                    break;
                case 1:
                    a -= k >>> (c & 31);
                    break;
                case 2:
                    k -= Integer.rotateRight(a, b & 31);
                    break;
                default:
                    b -= a * b ^ b * k;
            }
            int y = a & 0x34E ^ (a | c) ^ k >>> (k & 31);
            for (int round = 0; round < 3; round++) {
                // Each of three rounds multiplies (y + c) by 979 with wrapping and subtracts a
                // rotation of y from b.
                y = (y + c) * 979;
                b -= Integer.rotateRight(y, y & 31) + ((k | y) ^ k & 0x267);
            }
            a = y + (((y | b) ^ y & 0x246) + Integer.rotateRight(k, state & 31));
            cur.append(c);
            if (((Integer.rotateLeft(k, 7) + b ^ a) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Takes the gcd of two positive longs built from x and y, offset by the low bytes of a and w,
     * and XORs in a mixed int.
     */
    public long mixedModulus(int x, int y) {
        int a = x ^ y ^ state;
        int b = Integer.bitCount(a) ^ 0x2576DCA9;
        int k = b + (Integer.reverse(b) ^ a) ^ a * x;
        int m;
        // Precedence: ((a | x) ^ (a & 0x33F)) compared signed with x.
        if (((a | x) ^ a & 0x33F) >= x) {
            a += k;
            m = k + (Integer.highestOneBit(x) ^ 0x2576DCA9);
        } else {
            m = k - (a << (a & 31));
        }
        // Precedence: 0x2576DCA9 ^ (rotateLeft(a, m & 31) - (m >> 9)).
        int w = 0x2576DCA9 ^ Integer.rotateLeft(a, m & 31) - (m >> 9);
        // Both operands are at least 1 after widening and abs, so the loop ends with a positive
        // gcd.
        long gx = Math.abs((long) x) + (a & 0xFF) + 1L;
        long gy = Math.abs((long) y) + (w & 0xFF) + 1L;
        long g = gx;
        long h = gy;
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        return g ^ (a ^ Integer.rotateLeft(w, 18) - m);
    }

    /**
     * Generates count longs, where count is n clamped to 0..64 and idx runs down from count - 1.
     * The starting registers use the unclamped n.
     */
    public List<Long> expandLongs(int n) {
        int a = state ^ n;
        int b = 628546732;
        int k = Integer.reverse(a) ^ 0x2576DCAC;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            for (int j = 0; j < 2; j++) {
                // b * b wraps and can be negative, so this is a signed comparison of the wrapped
                // product.
                if (b * b > a) {
                    k = b >>> (k & 31) ^ (state ^ b);
                } else {
                    b -= (Integer.highestOneBit(a) ^ k) - b * a;
                }
            }
            if ((state ^ b) <= 6) {
                k = k - ((k | idx) ^ k & 0x4C) ^ ((b | a) ^ b & 0xE);
            } else {
                b = Integer.rotateLeft(k, k & 31);
            }
            Integer.rotateLeft(b, idx & 31);
            b = a ^ k;
            // k ^ (state ^ k) equals state, so every iteration ends with k equal to state.
            k ^= state ^ k;
            // The high word is rotateLeft(b, 17) ^ a ^ k, and the low word is b masked to
            // unsigned.
            out.add((long) (Integer.rotateLeft(b, 17) ^ a ^ k) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with a, b and k carried between elements.
     */
    public int[] scrambleArray(int[] arr) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2576DDC7;
        int k = 628547015;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = k - (Integer.lowestOneBit(a) ^ a);
            int d = a - v;
            // Precedence: t ^ (d + v). Since d = a - v, d + v gives back a under wrapping.
            int u = t ^ d + v;
            k = u + ((d + d) * 185 - (u - v));
            a = d ^ b + k + (state ^ b);
            for (int r = 1; r > 0; r--) {
                // A signed test that either updates b or replaces k.
                if ((a ^ k) >= k) {
                    b = (b | k) ^ k & 0x2E2 ^ b - state;
                } else {
                    k = (b + a) * 971;
                }
            }
            // Precedence: (rotateLeft(k, 3) - b) ^ a.
            out[i] = Integer.rotateLeft(k, 3) - b ^ a;
        }
        return out;
    }

    /**
     * Groups up to 32 values, each XORed with the updated b, into lists keyed 0, 1 or 2. The
     * TreeMap keeps keys in ascending order and holds only keys that received a value, so a null
     * or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] arr) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2576E04A;
        int k = 628547658;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.reverseBytes(k);
            for (int p = 0; p < 4; p++) {
                a += b ^ b;
            }
            int t = Integer.bitCount(a) ^ b;
            b = (b | a) ^ a & 0x2F ^ (t ^ state) ^ t + state;
            k = t - (state ^ b ^ (t + v) * 39);
            // Clearing the sign bit keeps the remainder in 0..2.
            int mod = ((Integer.rotateLeft(k, 19) + b ^ a) & 0x7FFFFFFF) % 3;
            List<Integer> list = map.get(mod);
            // Creates each list on first use, and later values for the same key append in input
            // order.
            if (list == null) { list = new ArrayList<>(); map.put(mod, list); }
            // Stores v ^ b using b as just updated for this element, not the raw input value.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * The output length is min(arr.length, 32), and a and k carry from one position to the next.
     */
    public int[] mixArray(int[] arr) {
        int a = state;
        Integer.bitCount(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int k = 628547377;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // (a | a) ^ (a & 0x322) is a with the bits of 0x322 cleared.
            int t = (a | a) ^ a & 0x322;
            for (int j = 2; j > 0; j--) {
                // (k + k) * 637 wraps before it is compared with the round index, 2 and then 1.
                if ((k + k) * 637 > j) {
                    k -= t ^ a;
                } else {
                    t ^= (t + j) * 923;
                }
            }
            a = ((a | k) ^ k & 0xBC) + (k * k - (t ^ t));
            // Precedence: a ^ (rotateLeft(k, 22) + t).
            out[i] = a ^ Integer.rotateLeft(k, 22) + t;
        }
        return out;
    }

    /**
     * Copies each entry of src into a new LinkedHashMap in src's iteration order, renaming its key
     * to prefix + key + a hex suffix and storing String.valueOf of its value. A null src gives an
     * empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x2576DCE3;
        int k = 628546787;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so keyHash is always defined.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            k -= b ^ state;
            b = ((Integer.rotateLeft(b, k & 31) ^ state + k) + a) * 35 ^ ((a | keyHash) ^ a & 0x1D);
            // (b - keyHash) & 3 picks one of four updates, with value 3 going to the default
            // branch.
            switch (b - keyHash & 3) {
                case 0:
                    b = a >>> (b & 31) ^ k + b;
                    break;
                case 1:
                    k -= Integer.bitCount(keyHash) ^ a ^ (state + k) * 441;
                    break;
                case 2:
                    a = (k + b) * 217;
                    break;
                default:
                    k ^= k - k - Integer.rotateLeft(k, keyHash & 31);
            }
            a -= (keyHash + k) * 169 ^ (a + a) * 723;
            for (int i = 0; i < 2; i++) {
                a += (state + k) * 445;
            }
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits. If
            // two renamed keys coincide, put keeps the later value.
            String outKey = p + key + Integer.toHexString(Integer.rotateLeft(k, 21) - b ^ a);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes a mixed value for each of the first 32 elements and compares it with target. idx is
     * overwritten on each hit, so it ends as the highest matching index in that range, or -1.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x2576DDE8;
        int k = 628547048;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = k ^ (Integer.bitCount(v) ^ k) - a * v;
            int y = w + ((b + w) * 331 + (Integer.highestOneBit(w) ^ b));
            a -= b >> (a & 31);
            // (a + y) & 3 selects the update; case 0 leaves a and b as they are.
            switch (a + y & 3) {
                case 0:
                    break;
                case 1:
                    a += a - v + (Integer.highestOneBit(y) ^ b);
                    break;
                case 2:
                    b += v * b;
                    break;
                default:
                    a += a * v + Integer.rotateLeft(a, v & 31);
            }
            // Precedence: (b | a) ^ (b & 0x256).
            k = (b | a) ^ b & 0x256;
            int cd = Integer.rotateLeft(k, 22) + b ^ a;
            if (cd == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int into one int. A two-bit selector from b ^ k chooses how r is built, and case 2
     * also replaces b before r is computed.
     */
    public int scrambleIntPair(int v) {
        int a = state ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2576DD6C;
        int k = 628546924 + (Integer.reverse(b) ^ b);
        int mask = a - ((b + v) * 259 + (state + k) * 179);
        int r;
        switch ((b ^ k) & 3) {
            case 0: r = (mask | mask) ^ mask & 0x38A ^ b;
                break;
            case 1: r = (Integer.highestOneBit(mask) ^ b) + Integer.rotateLeft(mask, k & 31) + b;
                break;
            case 2:
                b = mask ^ k;
                r = (v | k) ^ k & 0x3D7 ^ b;
                break;
            default: r = v * k - (b & 0x389 ^ (b | mask));
        }
        // Precedence: mask ^ (rotateLeft(2k + mask + (state ^ k), 24) + 2r), all with wrapping.
        return mask ^ Integer.rotateLeft(k + (k + mask + (state ^ k)), 24) + (r + r);
    }

    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |b| + 1, which
     * is at least 1. NaN and infinite inputs follow IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x2576DF98;
        int r = 628547480;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            for (int j = 0; j < 2; j++) {
                b -= Integer.rotateLeft(a, a & 31);
            }
            int t = b - ((b | b) ^ b & 0x199);
            a ^= a << (state & 31);
            r = r + (Integer.bitCount(a) ^ t ^ (r + a) * 733) ^ state;
            b = t - ((t ^ r) + Integer.rotateLeft(r, a & 31));
            // The factor is the low seven bits plus 1.0, so a masked value of 0 gives 1.0 and 127
            // gives 128.0.
            double factor = ((Integer.rotateLeft(r, 26) ^ a ^ b) & 0x7F) + 1.0;
            // Casting b to double before Math.abs keeps Integer.MIN_VALUE positive, which gives a
            // divisor of 2147483649.0.
            out[i] = arr[i] * factor / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with k, a and b carried between elements.
     */
    public int[] scrambleArrayAlt(int[] arr) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x2576DCD2;
        int k = 628546770;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // a ^ a is zero, so t is k + b.
            int t = k + b + (a ^ a);
            int u = b + v;
            int w = ((k | t) ^ k & 0x39D) + u;
            // The rotation amount is the low five bits of the element.
            k = w - Integer.rotateLeft(w, v & 31);
            a = t - Integer.rotateLeft(b, t & 31);
            for (int j = 0; j < 2; j++) {
                // Two rounds recompute a from itself, u and state, with precedence grouping (a &
                // 0x325) ^ (a | state).
                a = (a & 0x325 ^ (a | state)) - u * 19 + (Integer.reverseBytes(state) ^ b);
            }
            b -= (Integer.reverse(v) ^ k) + (k << (b & 31));
            // Precedence: (rotateLeft(k, 1) - b) ^ a.
            out[i] = Integer.rotateLeft(k, 1) - b ^ a;
        }
        return out;
    }
}
