/*
 * Seeded integer mixers that turn ints, byte arrays, strings, maps, matrices and doubles into
 * scrambled results: scalar hashes, piece lists, buckets, counts, sorted arrays, running totals
 * and encoded strings. Each method runs its own chain of rotations, XORs, multiplications and
 * data-dependent branches. The chain starts from fixed constants and the public seed field, and
 * each input item is folded into it in turn. No method assigns seed or salt and all working state
 * lives in locals, so calls may come in any order. Repeated calls with the same arguments and seed
 * give the same result, except that scrambleWithHelper also depends on MixHasher3.mixInt. Inputs
 * are read only up to caps of 32 items, 64 characters or 16 by 16 cells, and null arrays, strings,
 * maps and matrices are treated as empty.
 */
package app.hash118;

import app.hash44.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines: hashes, splitters, bucketing and ordering
 * of small inputs (at most 32 array items or 64 characters are read).
 */
public final class MixHasher2 {

    /**
     * Read by the methods at call time and never written by them, so changing this public field
     * changes every later result for the same arguments.
     */
    public int seed = 906564;
    /**
     * Fixed per instance by the constructor. In mixBytes, hashText and mixInt a parameter named
     * salt shadows this field, so inside those methods the name refers to the argument.
     */
    public final long salt;

    public MixHasher2() {
        salt = 93440481L;
    }

    /**
     * Hashes one int by XORing it with seed, byte-reversing, running two rotate rounds and
     * combining several derived words. Precedence matters in the return: + binds tighter than ^,
     * so the result is low ^ (rotateLeft(...) + u).
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int p = 93440925;
        int y = Integer.reverseBytes(x) ^ 0x591cb9d;

        // Each round rotates y by the low five bits of the previous p, so the second round's
        // rotation depends on the first round's output.
        for (int i = 0; i < 2; i++) {
            int rotated = Integer.rotateLeft(y, p & 31);
            p = Integer.rotateLeft(rotated, seed & 31) ^ x * seed;
        }

        int d = p - ((p ^ y) + (x - x));
        int low = x + (Integer.lowestOneBit(x) ^ y);
        int t = y - (Integer.bitCount(value) ^ d);
        // Shifts bind tighter than ^, so this is (t * t) ^ (d >> (t & 31)), an arithmetic shift
        // that copies the sign bit of d.
        int u = t * t ^ d >> (t & 31);

        return low ^ Integer.rotateLeft(d + (u >>> (d & 31) ^ (u ^ u)), 15) + u;
    }

    /**
     * Combines two ints: a switch on two bits of x picks one of four updates, then w and v are
     * derived and merged. a enters twice, through x and through the multiply into z, so swapping a
     * and b generally changes the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x591cb6a;
        int z = 93440874 * a + (Integer.reverseBytes(y) ^ y);

        // & binds tighter than ^, so the selector is ((x | a) ^ (x & 0x18e)) & 3, which lies in
        // 0..3. For example, x = 1 and a = 2 give (3 ^ 0) & 3 = 3, which selects case 3.
        switch (((x | a) ^ x & 0x18e) & 3) {
            case 0 -> {
                int t = Integer.reverse(x) ^ z;
                z = Integer.rotateLeft(z, x & 31) ^ t;
            }
            case 1 -> x ^= (Integer.reverseBytes(a) ^ x) - (y + a) * 123;
            case 2 -> z = Integer.rotateRight(x, z & 31);
            case 3 -> {
                x = y + a;
                x ^= (z | y) ^ z & 0x1bd;
            }
            default -> z ^= ((x | x) ^ x & 0x22e) - (z ^ z);
        }

        int w = z + (a ^ z ^ (z ^ x));
        int v = Integer.bitCount(seed) ^ x ^ (y ^ w);

        if ((Integer.highestOneBit(1) ^ x) == x) {
            w += w - seed - (x ^ v);
        } else {
            v -= v - seed;
        }

        // Evaluated as x ^ (rotateLeft(w, 5) - v), because subtraction binds tighter than XOR.
        return x ^ Integer.rotateLeft(w, 5) - v;
    }

    /**
     * Returns one output byte per input byte for at most the first 32 bytes, and an empty array
     * for null. The salt argument and seed start x, so the same bytes with a different salt give a
     * different output.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int p = 93440733;
        int y = Integer.reverseBytes(x) ^ 0x591cadd;

        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // A byte is signed, so values above 127 enter the arithmetic below as negative ints
            // through sign extension.
            byte b = input[i];

            // Parsed as p - (((p | seed) ^ (p & 0x39c)) - (y << (seed & 31))); & binds tighter
            // than ^ throughout this class.
            int w = p - (((p | seed) ^ p & 0x39c) - (y << (seed & 31)));
            int shift = y & 31;
            int v = x + ((x + b) * 627 ^ Integer.rotateLeft(y, shift));
            x = v - (y * v ^ (v + w) * 819);

            // Two low bits of the rotated x choose which of x, y or w is perturbed for this byte,
            // so the update path changes from byte to byte.
            switch (Integer.rotateRight(x, shift) & 3) {
                case 0 -> w = x * y + Integer.rotateRight(x, shift);
                case 1 -> y ^= (Integer.reverseBytes(w) ^ y) + ((x | x) ^ x & 0x33);
                case 2 -> x ^= b ^ w ^ (Integer.highestOneBit(x) ^ x);
                case 3 -> w += (seed ^ y) + (Integer.bitCount(b) ^ w);
                default -> y -= x - b;
            }

            p = w - ((y ^ y) + (x ^ seed));
            y -= p ^ seed;

            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 14) ^ x ^ y);
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters of the string together with a salt. A null or empty
     * string skips the loop, so the result then depends only on salt and seed.
     */
    public int hashText(String input, int salt) {
        int x = salt ^ seed;
        int p = 93441433;
        int z = Integer.reverse(x) ^ 0x591cd99;

        int len = input == null ? 0 : Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            // The character is XORed into z before the four inner rounds, so every character
            // reaches the state before the rounds branch on it.
            z ^= input.charAt(i);

            for (int r = 0; r < 4; r++) {
                // This is a signed comparison: a rotated x with its top bit set counts as negative
                // and is below any non-negative p.
                if (Integer.rotateRight(x, p & 31) < p) {
                    x = (z | p) ^ z & 0x104;
                } else {
                    z ^= (x + x) * 205 + (p >>> (seed & 31));
                }
            }

            int d = z + (x + p);
            p = (p + d) * 423;
            x -= p + x;
            z = d - (d - x - (seed + d) * 581) + (x - x + (p + x) * 487);
        }

        // Evaluated as (rotateLeft(p, 10) - z) ^ x.
        return Integer.rotateLeft(p, 10) - z ^ x;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from last to first, so each
     * piece holds its characters in reversed order. For example, "abcd" is visited as d, c, b, a;
     * if a cut falls after c, the pieces begin with "dc". Joining all pieces gives the reversed
     * prefix.
     */
    public List<String> splitTokens(String text) {
        Integer.reverseBytes(seed);

        int len = text == null ? 0 : Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        int x = 93440798;

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks from the last character read back to index 0.
            char ch = text.charAt(len - 1 - i);

            int y = Integer.rotateRight(x, x & 31) + ((x | ch) ^ x & 0x10a);
            x -= x + seed;
            int z = y + (seed + y ^ (Integer.highestOneBit(y) ^ seed));
            int w;

            if (z + z > z) {
                int t = z + (x + seed) * 243;
                w = ((seed | t) ^ t & 0x8c) + (t ^ Integer.highestOneBit(x));
            } else {
                w = z - Integer.rotateRight(z, ch & 31);
            }

            current.append(ch);

            // A piece is closed when bit 0 of the mixed value is zero, so the cut points depend on
            // seed and on every character seen so far.
            if (((Integer.rotateLeft(x, 22) + w ^ seed) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Any characters left after the last cut become a final piece. Because a character is
        // appended before each cut test, no piece is ever empty.
        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Splits the first 64 characters in reading order, so joining the returned pieces reproduces
     * that prefix. The cut points come from state, x and y, which evolve with each character.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int x = 93441140;
        int y = Integer.bitCount(state) ^ 0x591cc74;

        int len = text == null ? 0 : Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            int z = y - ((x >>> (x & 31)) + y * ch);
            Integer.rotateRight(z, z & 31);

            for (int j = 0; j < 4; j++) {
                z ^= state * state;
            }

            y = z - (state * state ^ z - ch);
            state = x + y;

            // The test uses wrapping multiplication, so it compares state * x against state modulo
            // 2^32 rather than as exact integers.
            if (state * x != state) {
                state ^= y - seed;
            } else {
                x -= Integer.highestOneBit(1) ^ x ^ state >>> (x & 31);
            }

            current.append(ch);

            // The mask 5 keeps bits 0 and 2, so a piece closes only when both of those bits of the
            // mixed value are zero.
            if (((Integer.rotateLeft(x, 26) - y ^ state) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Like splitSegments it keeps reading order, but x is rotated and grown before each character
     * and three rounds then adjust x or y. This gives a different cut sequence from the same text.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int x = 93441399;
        int y = Integer.bitCount(state) ^ 0x591cd77;

        int len = text == null ? 0 : Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // x adds a copy of itself rotated by y's low five bits, so x keeps changing even
            // across repeated characters.
            x += Integer.rotateLeft(x, y & 31);
            int t = x | ch;
            int z = y + (t ^ x & 0x251 ^ (x & 0xde ^ t));

            for (int j = 0; j < 4; j++) {
                state = (x ^ x) + (x + x);
            }

            state = state + (Integer.bitCount(z) ^ x) + (z ^ ch ^ (Integer.highestOneBit(x) ^ x));
            y = z + (Integer.bitCount(seed) ^ z ^ (x + seed) * 211);

            // r runs 3, 2, 1, so x is compared with y at three different rotations. In each round,
            // either x moves by seed * state or y is adjusted.
            for (int r = 3; r > 0; r--) {
                if (Integer.rotateLeft(x, r & 31) != y) {
                    x -= seed * state;
                } else {
                    y -= seed ^ x ^ x - seed;
                }
            }

            current.append(ch);

            // As in splitSegments, the mask 5 requires bits 0 and 2 to be zero before a cut.
            if (((Integer.rotateLeft(x, 1) - y ^ state) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first, like splitTokens, so pieces hold reversed
     * runs. It differs in how x and state evolve and in the mask used for cuts.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x591cbde;

        int len = text == null ? 0 : Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int shift = ch & 31;
            int y = state - ((x >>> shift) - (93440990 + state));

            for (int r = 0; r < 3; r++) {
                // x << 30 moves bit 0 of x to bit 30 and bit 1 to bit 31, leaving 0, 2^30, -2^31
                // or -2^30. The value is at least 5 only when bit 0 is set and bit 1 is clear. x
                // does not change inside this loop, so all three rounds take the same branch.
                if (x << 30 >= 5) {
                    y -= seed ^ x;
                } else {
                    y ^= (x ^ 0x591cbde) - (Integer.bitCount(seed) ^ y);
                }
            }

            for (int j = 0; j < 3; j++) {
                // When j is 0 the rotation is the identity and <= holds, so the first round always
                // subtracts from y. Only the rounds for j equal to 1 and 2 can grow x instead.
                if (Integer.rotateRight(x, j & 31) <= x) {
                    y -= 186881980;
                } else {
                    x += x << (x & 31);
                }
            }

            Integer.lowestOneBit(x);
            Integer.rotateLeft(y, shift);

            // x is rebuilt from y and the current character, which makes the next character's
            // starting x depend on everything read so far.
            x = (y + ch) * 975 - (y >> (seed & 31));
            state = Integer.lowestOneBit(seed) ^ x;

            current.append(ch);

            // The rotated literal is the same for every character, so cuts depend on bits 1 and 2
            // of state ^ x. A mask of 6 means both of those bits must be zero.
            if (((Integer.rotateLeft(93440990, 7) ^ state ^ x) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Hashes value with a salt through a bit-count start, four shift-and-multiply rounds on d, and
     * a final combine.
     */
    public int mixInt(int value, int salt) {
        int x = salt ^ value ^ seed;
        int y = Integer.bitCount(x) ^ 0x591cd3b;
        int z = (y ^ (y ^ y) + (93441339 + seed) * 453) - value;
        int w = x + x + z;
        int d = z ^ (Integer.bitCount(w) ^ w);

        for (int i = 0; i < 4; i++) {
            // Each round shifts x by the low five bits of the current d. Since d changes every
            // round, the four shift amounts generally differ.
            d -= (d + x) * 231 - (x << (d & 31));
        }

        int e = seed ^ d;

        // Parsed as (rotateLeft(w, 15) - d) ^ (e ^ (d << (e & 31))), because the shift binds
        // tighter than ^.
        return Integer.rotateLeft(w, 15) - d ^ (e ^ d << (e & 31));
    }

    /**
     * Runs in two phases. First it derives one mixed int per input for at most 32 inputs; then it
     * selection-sorts those derived values. The result is ordered but holds the derived values,
     * not the inputs.
     */
    public int[] mixSortInts(int[] values, boolean descending) {
        int state = seed;
        int p = 93440717;
        int x = Integer.reverseBytes(state) ^ 0x591cacd;

        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            int y = x + (x >> (x & 31));
            int t = p + p * state + (state >>> (y & 31));
            // The input enters through state * v, and p carries it forward, so later outputs
            // depend on earlier inputs as well.
            p = t + (Integer.rotateRight(t, state & 31) - state * v);

            if (((y | y) ^ y & 0x16b) >= v) {
                y -= state - seed;
                state = Integer.rotateRight(y, seed & 31) - (state ^ Integer.reverseBytes(p));
            } else {
                state += Integer.highestOneBit(y) ^ y;
            }

            x = y ^ (Integer.highestOneBit(y) ^ state);
            out[i] = Integer.rotateLeft(p, 2) - x ^ state;
        }

        // Selection sort: each pass moves the smallest (or largest, when descending) remaining
        // value to position i. For example, ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and
        // [1, 2, 3] after i = 1. The strict comparison keeps the first of equal values as best.
        for (int i = 0; i < out.length; i++) {
            int best = i;

            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Combines two ints through one rotate round, a branch on q and a final mix. The shift by a &
     * 31 makes the result depend on a's low bits in a way b does not share.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x591ca25;

        for (int i = 0; i < 1; i++) {
            y ^= Integer.rotateLeft(y, y & 31);
            x ^= 0 - (Integer.reverseBytes(y) ^ y);
        }

        int p = 93440549 + ((y ^ a) + (x << (a & 31)));
        int q = Integer.bitCount(y) ^ p;
        int z = x ^ x << (seed & 31);

        // q >> 1 equals 25 only when q is 50 or 51, so any other q takes the first branch.
        if (q >> 1 != 25) {
            q = z - q;
        } else {
            z += p + p;
        }

        // Parsed as ((z ^ q) - p * p) ^ p.
        int w = (z ^ q) - p * p ^ p;

        return z ^ (Integer.bitCount(z) ^ w) ^ Integer.rotateLeft(w, 31) - q;
    }

    /**
     * Derives up to 32 mixed ints from the inputs, then insertion-sorts them. The returned array
     * holds derived values, not the inputs.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = seed;
        Integer.bitCount(state);

        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        int x = 93440575;

        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            int score = state ^ x;

            for (int j = 0; j < 4; j++) {
                // x - x is zero, so the test reduces to state > 0. Neither branch changes state,
                // so all four rounds take the same branch.
                if (x - x < state) {
                    score ^= Integer.rotateLeft(x, x & 31);
                } else {
                    x ^= Integer.reverse(x) ^ score ^ (x + score) * 219;
                }
            }

            int y = score ^ ((x | x) ^ x & 0x2b9);
            int rotated = Integer.rotateLeft(x, seed & 31);
            // The input affects the state only through the rotation distance v & 31. Inputs with
            // the same low five bits therefore move state by the same rule, given the same y and
            // x.
            state -= Integer.rotateRight(y, v & 31) ^ rotated;

            if (y + state <= x) {
                x -= x - x;
                y -= (y + x) * 797;
            } else {
                x ^= x - y ^ Integer.rotateLeft(state, y & 31);
            }

            out[i] = Integer.rotateLeft(x, 2) - y ^ state;
        }

        // Insertion sort: each key shifts larger (or, when descending, smaller) elements one step
        // right. The strict comparison leaves equal values in their derived order. For example,
        // ascending [2, 1, 1] becomes [1, 2, 1] and then [1, 1, 2].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Copies a map, giving each key the prefix plus the original key text plus a hex suffix
     * derived from the running state. Values are kept as their String.valueOf text, and output
     * order follows the input map's iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int x = 93440865;
        int y = Integer.reverseBytes(state) ^ 0x591cb61;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and the null check comes before prefix handling.
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (var entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed as
            // that string.
            String k = String.valueOf(entry.getKey());

            // Only the highest set bit of the key's hashCode reaches x, so keys whose hash codes
            // share that bit move x the same way.
            x ^= Integer.highestOneBit(k.hashCode());
            int t = y ^ (y ^ seed) - ((seed | y) ^ y & 0xba);
            int u = state + (Integer.rotateLeft(t, t & 31) ^ ((x | t) ^ x & 0x313))
                    ^ (Integer.highestOneBit(t) ^ t) + (seed + x);
            int w = t + u * t;
            state = u + (Integer.bitCount(x) ^ x);
            y = w + ((Integer.highestOneBit(seed) ^ state) + w * x);

            // toHexString prints the suffix unsigned, with no leading zeros and one to eight
            // digits. If two entries produce the same final key, the later value replaces the
            // earlier one while the key keeps its first position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 19) ^ state ^ y), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Same contract as hashMapKeys, prefix plus key plus hex suffix, but here the full hashCode of
     * each key drives the mixing.
     */
    public Map<String, String> hashMapKeysPrefixed(Map<String, String> input, String prefix) {
        int x = 93440586;
        int y = Integer.reverseBytes(seed) ^ 0x591ca4a;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (var entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());

            int h = k.hashCode();
            Integer.rotateLeft(y, h & 31);
            int t = (y + h) * 741;
            y = x * t;

            // When i is 0 the else branch subtracts y * 0 and leaves y unchanged, so only later
            // rounds can change y there.
            for (int i = 0; i < 4; i++) {
                if (t - seed >= x) {
                    t -= t >>> (seed & 31) ^ t + y;
                } else {
                    y -= y * i;
                }
            }

            for (int i = 0; i < 4; i++) {
                if (seed * y >= y) {
                    x ^= y * x;
                } else {
                    x -= Integer.rotateRight(y, x & 31);
                }
            }

            // An unsigned shift by the low five bits of x adds a non-negative amount to x.
            x += y >>> (x & 31);

            out.put(prefix + k + Integer.toHexString(t ^ Integer.rotateLeft(x, 15) - y), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Spreads up to 32 inputs into buckets numbered 0 to 5. Each stored entry is the input XORed
     * with that step's y, so recovering the input needs y. Buckets appear in the order they are
     * first used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int x = 93440909;
        int y = Integer.reverseBytes(state) ^ 0x591cb8d;

        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[i];

            for (int r = 0; r < 2; r++) {
                state = state ^ ((seed | y) ^ y & 0x35a ^ Integer.rotateRight(x, y & 31)) ^ (y + y) * 229;
            }

            int z = x ^ state;

            for (int j = 0; j < 2; j++) {
                if (x - j != j) {
                    z += Integer.reverseBytes(z) ^ state;
                } else {
                    x = (z ^ seed) + (seed + state);
                }
            }

            int rotated = Integer.rotateLeft(x, seed & 31);
            state = rotated - (x + seed) * 867;
            x ^= Integer.reverse(seed) ^ state;
            y = z + (Integer.reverseBytes(x) ^ z);

            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder is never
            // negative. For example, -7 becomes 2147483641, and 2147483641 % 6 is 1.
            int bucket = (Integer.rotateLeft(x, 13) + y ^ state) & Integer.MAX_VALUE;
            bucket %= 6;

            // Lists are created only when a bucket is first hit, so buckets that receive no inputs
            // never appear as keys.
            List<Integer> arr = buckets.get(bucket);

            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }

            arr.add(v ^ y);
        }

        return buckets;
    }

    /**
     * Same shape as bucketInts but with 16 buckets numbered 0 to 15. The chain is built from p, q
     * and a two-element pair array instead of reverse-byte steps.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] values) {
        int state = seed;
        int x = 93441169;
        int y = Integer.bitCount(state) ^ 0x591cc91;

        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[i];

            int p = state - (y ^ state);
            int q = y ^ (p + p ^ ((p | x) ^ p & 0x217));

            // The arithmetic shift by seed & 31 runs before & 3, so the case comes from two bits
            // of x near the shift position, with copied sign bits for large shifts.
            switch (x >> (seed & 31) & 3) {
                case 0 -> x = p * q;
                case 1 -> q ^= (q | p) ^ q & 0x67;
                case 2 -> q -= x + v ^ q * q;
                case 3 -> q += x >>> (v & 31) ^ ((x | v) ^ x & 0x23a);
                default -> q += Integer.highestOneBit(p) ^ q;
            }

            int[] pair = new int[2];
            state = p - p + ((p | x) ^ p & 0x9a);
            int t = q + (state + seed - (q + state));
            y = t + (state << (t & 31) ^ t * seed);
            pair[0] = (seed | state) ^ state & 0x18;
            pair[1] = (x + x) * 929;

            for (int j = 0; j < 2; j++) {
                // Both pair entries are folded into y in order, pair[0] first and then pair[1].
                y -= (pair[j] | y) ^ y & 0x27c;
            }

            int bucket = (Integer.rotateLeft(x, 27) + y ^ state) & Integer.MAX_VALUE;
            bucket %= 16;

            List<Integer> arr = buckets.get(bucket);

            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }

            arr.add(v ^ y);
        }

        return buckets;
    }

    /**
     * Buckets inputs into keys 0 to 2, reading the inputs from last to first. Because it uses a
     * TreeMap, the returned buckets iterate in ascending key order whatever order they were filled
     * in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int x = 93441074;
        int y = Integer.reverseBytes(state) ^ 0x591cc32;

        int count = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];

            int t = y * x - (y + x) * 943;

            switch ((x + v) * 655 & 3) {
                case 0 -> state += ((state | x) ^ state & 0x1d1) ^ seed * state;
                case 1 -> t = t - state + x * v;
                case 2 -> x -= (Integer.reverseBytes(state) ^ t) + (state >> (t & 31));
                case 3 -> state += ((t | state) ^ t & 0x39a) ^ (Integer.highestOneBit(x) ^ t);
                default -> state ^= t + v;
            }

            int u = t + seed - (state + v) * 429;
            y = (u + x) * 253 + u;

            // The masking with MAX_VALUE and the remainder by 3 keep bucket keys within 0..2.
            int bucket = (Integer.rotateLeft(x, 16) ^ state ^ y) & Integer.MAX_VALUE;
            bucket %= 3;

            List<Integer> arr = buckets.get(bucket);

            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(bucket, arr);
            }

            arr.add(v ^ y);
        }

        return buckets;
    }

    /**
     * Counts tokens built from each trimmed string and a five-bit hex tag taken from the running
     * state, reading at most 32 strings. Identical strings at different positions can receive
     * different tags and so count separately.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int state = seed;
        int x = 93440661;
        int y = Integer.reverse(state) ^ 0x591ca95;

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < (input == null ? 0 : Math.min(input.length, 32)); i++) {
            // A null element hashes as 0 and is given the empty key.
            int hash = input[i] == null ? 0 : input[i].hashCode();

            switch ((Integer.bitCount(seed) ^ state) & 3) {
                case 0 -> y ^= (state | x) ^ state & 0x317;
                case 1 -> x -= y - state - (state >>> (seed & 31));
                case 2 -> y ^= state - hash;
                case 3 -> y -= Integer.rotateLeft(y, y & 31) ^ state << (x & 31);
                default -> state -= (seed + state) * 199;
            }

            x += (hash + y) * 643;
            int t = state + (y - x ^ ((seed | state) ^ state & 0x3b2));
            state = t - y - (t + y) * 515;

            if ((Integer.bitCount(y) ^ y) == y) {
                y = x ^ state;
                state = (Integer.highestOneBit(seed) ^ y) - Integer.rotateRight(y, state & 31) ^ state;
            } else {
                x += (seed | x) ^ x & 0x318;
            }

            String key = input[i] == null ? "" : input[i].trim();
            // The tag is masked to 0..31, so its hex form is "0" through "1f". For example, key
            // "ab" with tag 26 gives "ab1a". Because keys are trimmed, " ab" and "ab" build the
            // same token when their tags match.
            String token = key + Integer.toHexString((Integer.rotateLeft(x, 11) ^ state ^ y) & 0x1f);

            // getOrDefault starts a new token at 0, so its first occurrence is stored as 1.
            out.put(token, out.getOrDefault(token, 0) + 1);
        }

        return out;
    }

    /**
     * Same token and count contract as countHexKeys, with tags taken from a different chain that
     * branches on whether rotating x changes it.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int x = 93440801;
        int y = Integer.reverse(state) ^ 0x591cb21;

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < (input == null ? 0 : Math.min(input.length, 32)); i++) {
            int hash = input[i] == null ? 0 : input[i].hashCode();

            int row;
            // A rotation by hash & 31 equal to zero, or an x of 0 or -1, leaves x unchanged, which
            // sends control to the else branch.
            if (Integer.rotateLeft(x, hash & 31) != x) {
                row = x ^ Integer.reverse(y);
                state = (state + y) * 229 + (seed ^ y);
            } else {
                row = x - (x + hash - Integer.rotateRight(y, y & 31));
            }

            // y ^ y is zero, so y becomes row >> (y & 31), where the shift distance comes from the
            // old y.
            y = y ^ y ^ row >> (y & 31);

            int t = row + (y - hash);
            state += t + state;
            int u = t + (Integer.reverse(y) ^ t);
            x = u ^ ((state | seed) ^ state & 0xb7) + (u - seed);

            String key = input[i] == null ? "" : input[i].trim();
            String token = key + Integer.toHexString((Integer.rotateLeft(x, 19) - y ^ state) & 0x1f);

            out.put(token, out.getOrDefault(token, 0) + 1);
        }

        return out;
    }

    /**
     * Returns one mixed int per input for at most 32 inputs, in input order without sorting. Each
     * output depends on the current input and, through state, x and y, on all earlier ones.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int x = 93441463;
        int y = Integer.reverse(state) ^ 0x591cdb7;

        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            state ^= y - v;

            for (int j = 0; j < 3; j++) {
                int t = state + y;
                if (t * 553 != 1) {
                    y -= Integer.rotateRight(x, v & 31);
                } else {
                    state -= (state << (j & 31)) - t;
                }
            }

            y = x ^ state;
            // x adds its own rotation by its low five bits, which advances x even when inputs
            // repeat.
            x += Integer.rotateLeft(x, x & 31);

            out[i] = Integer.rotateLeft(x, 30) - y ^ state;
        }

        return out;
    }

    /**
     * Derives up to 32 mixed ints, then selection-sorts them with the same pass structure as
     * mixSortInts.
     */
    public int[] sortMixedValues(int[] values, boolean descending) {
        int state = seed;
        int x = 0x591ca09 ^ Integer.bitCount(state);

        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            int y = seed + state;
            Integer.reverse(v);

            for (int j = 0; j < 2; j++) {
                // Each round computes y + y * y with wrapping overflow. After two rounds the low
                // bits of y depend only on the low bits of seed + state.
                y += y * y;
            }

            // Parsed as x ^ (x + state).
            int p = x ^ x + state;
            int q = state + p;
            x = p + (seed ^ q);
            int w = y - (((x | y) ^ x & 0x340) - (y + y));
            // The unsigned shift by v & 31 is where the input value enters state.
            state = q ^ q >>> (v & 31);

            out[i] = Integer.rotateLeft(Integer.rotateRight(w, w & 31), 3) + x ^ state;
        }

        for (int i = 0; i < out.length; i++) {
            int best = i;

            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }

            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Builds a hash around the greatest common divisor of two positive longs derived from a and b,
     * then XORs in mixed words.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 93440938;
        int z = Integer.reverse(x) ^ 0x591cbaa;
        int w = z ^ (z * a ^ Integer.rotateRight(93440938, seed & 31));

        for (int i = 0; i < 3; i++) {
            int t = y ^ x;
            y = t ^ t * seed + (seed + t);
        }

        int d = y + (w ^ x) + w;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing: its absolute
        // value 2147483648 fits in a long. Adding a value from 1 to 256 makes both operands at
        // least 1, so the loop below never starts with a zero divisor.
        long u = Math.abs((long) a) + (x & 0xff) + 1L;
        long v = Math.abs((long) b) + (d & 0xff) + 1L;

        // Euclid's algorithm
        while (v != 0L) {
            // Euclid's steps on u = 12 and v = 18 run (18, 12), (12, 6), (6, 0) and leave u = 6.
            long t = u;
            u = v;
            v = t % v;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix flips the
        // high 32 bits of the divisor.
        return u ^ (x ^ Integer.rotateLeft(d, 16) - w);
    }

    /**
     * Scans up to 32 values without stopping early and returns the last index whose mixed value
     * equals target, or -1 if none matches. target also seeds x, so it shapes the chain as well as
     * the comparison.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int p = 93440530;
        int y = Integer.bitCount(x) ^ 0x591ca12;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            int t = p - Integer.rotateLeft(y, y & 31) ^ ((x | y) ^ x & 0x16c);
            p = t - (((t | v) ^ t & 0x89) - (x - t));
            int sum = x + p;
            Integer.rotateLeft(x, v & 31);
            Integer.rotateRight(p, x & 31);

            for (int j = 0; j < 4; j++) {
                y = seed + x;
            }

            x = x + (seed * p ^ sum) - Integer.rotateLeft(y, p & 31);

            // The comparison is ((rotateLeft(p, 17) + y) ^ x) == target, and p carries the current
            // value v.
            if ((Integer.rotateLeft(p, 17) + y ^ x) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Same last-match contract as lastMatchIndex, with a four-round do-while updating y and x
     * before each comparison.
     */
    public int lastMixedMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int p = 93440846;
        int y = Integer.reverseBytes(x) ^ 0x591cb4e;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            int t = p - (y ^ y);
            int rounds = 4;
            int seedValue;

            // --rounds counts 4 down to 1 and exits at 0, so the body runs exactly four times.
            do {
                int square = y * y;
                seedValue = seed;
                y += square ^ y << (seedValue & 31);
                x += (t | x) ^ t & 0x173 ^ x << (y & 31);
            } while (--rounds > 0);

            p = t ^ x * v;
            // Parsed as (p + seedValue) ^ (v * p).
            int u = p + seedValue ^ v * p;
            y = u + (x + u - Integer.rotateLeft(p, seedValue & 31));

            if ((Integer.rotateLeft(p, 2) + y ^ x) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Same last-match contract again. Here a three-way switch and a comparison of x + d with y
     * steer the chain.
     */
    public int lastShiftedMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int p = 93440630;
        int y = Integer.bitCount(x) ^ 0x591ca76;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];

            int t = p + (Integer.bitCount(y) ^ p);

            // Only selector 0 and selector 1 have their own cases; selectors 2 and 3 both fall to
            // the default, which adjusts y.
            switch (y >>> (seed & 31) & 3) {
                case 0 -> t += x + v;
                case 1 -> x += t + y;
                default -> y += Integer.bitCount(t) ^ y;
            }

            int d = t - (t ^ x ^ t >> (x & 31));
            int sum = x + d;

            if (sum >= y) {
                int mixed = (seed | d) ^ d & 0xc7;
                y = mixed ^ (Integer.bitCount(x) ^ mixed ^ mixed >>> (seed & 31));
            } else {
                x -= sum;
            }

            int k = d ^ ((seed | d) ^ d & 0x115) - (Integer.reverse(y) ^ y);
            x -= seed + y;
            p = k + ((v + y) * 389 - (Integer.bitCount(k) ^ x));

            if ((Integer.rotateLeft(p, 19) ^ x ^ y) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order, skipping null rows and reading jagged
     * rows to their own length. It packs the final state into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int x = 93441465;
        int y = Integer.reverse(state) ^ 0x591cdb9;

        int max = 16;

        for (int r = 0; r < (matrix == null ? 0 : Math.min(matrix.length, max)); r++) {
            if (matrix[r] == null) {
                continue;
            }

            int cols = Math.min(matrix[r].length, max);

            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];

                switch ((y ^ seed) & 3) {
                    case 0 -> y += x ^ x ^ Integer.rotateRight(state, x & 31);
                    case 1 -> y -= y >>> (x & 31);
                    case 2 -> state ^= y * y;
                    default -> y ^= (y + seed) * 635 + (Integer.reverse(seed) ^ state);
                }

                int t = x - Integer.rotateLeft(x, x & 31);
                y ^= y * state - (y + state + v) * 883;
                x = t + (Integer.rotateRight(t, seed & 31) - y * state);
            }
        }

        // The high 32 bits hold the mixed int and the low 32 bits hold x unsigned. For example, a
        // mix of 1 with x = -1 gives 0x00000001FFFFFFFF.
        return ((long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Same traversal and caps as hashMatrix, but each cell first overwrites state from y and the
     * cell value, then three rounds adjust state or y.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int x = 93441203;
        int y = Integer.bitCount(state) ^ 0x591ccb3;

        int max = 16;

        for (int r = 0; r < (grid == null ? 0 : Math.min(grid.length, max)); r++) {
            if (grid[r] == null) {
                continue;
            }

            int cols = Math.min(grid[r].length, max);

            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];

                state = y * seed - (Integer.reverse(seed) ^ x) + v;
                x = (y + state ^ state + state) + (((Integer.reverseBytes(seed) ^ state) - (Integer.lowestOneBit(seed) ^ state) ^ x)
                        + (Integer.reverseBytes(seed) ^ y));

                for (int j = 0; j < 3; j++) {
                    // (x ^ state) > j is a signed test, so a negative XOR sends that round to the
                    // else branch, which resets y.
                    if ((x ^ state) > j) {
                        state += (Integer.reverse(x) ^ x) - (Integer.reverse(seed) ^ x);
                    } else {
                        y = seed ^ state ^ ((x | x) ^ x & 0x164);
                    }
                }
            }
        }

        return ((long) (Integer.rotateLeft(x, 25) - y ^ state) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Returns running totals: entry i is the sum of packed longs for inputs 0 through i, using
     * wrapping long addition. A null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int x = 93441214;
        int y = Integer.reverseBytes(state) ^ 0x591ccbe;

        int[] in = values == null ? new int[0] : values;
        int len = Math.min(in.length, 32);

        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = in[i];

            int p = y ^ state + state;
            int q = x - ((p ^ state) - (state + x) * 123);

            if (q - state != state) {
                state ^= state + v;
                q ^= v ^ state ^ state + state;
            } else {
                state += (v + q) * 295 + (state ^ q);
            }

            x = q + ((q | state) ^ q & 0x369);
            y = p - (p - seed ^ (Integer.lowestOneBit(state) ^ state));

            // The packed word has the mixed int in the high half and x unsigned in the low half,
            // and it is added to the running total.
            acc += ((long) (Integer.rotateLeft(x, 5) - y ^ state) << 32) ^ (x & 0xFFFFFFFFL);

            out[i] = acc;
        }

        return out;
    }

    /**
     * Mirror of cumulativeLongs that subtracts each packed word. The first entry is therefore the
     * negated first word, and later entries keep decreasing modulo 2^64.
     */
    public long[] negativeCumulative(int[] a) {
        int state = seed;
        int x = 93440634;
        int y = Integer.reverseBytes(state) ^ 0x591ca7a;

        int[] in = a == null ? new int[0] : a;
        int len = Math.min(in.length, 32);

        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int[] pair = new int[2];
            int v = in[i];

            int tmp = x - (state * y + ((y | v) ^ y & 0x1cd));
            pair[0] = Integer.rotateLeft(tmp, seed & 31);
            pair[1] = seed * y;

            for (int j = 0; j < 2; j++) {
                // Both pair entries feed y in order, each offset by state and multiplied by 615.
                y ^= (pair[j] + state) * 615;
            }

            x = tmp - (state + state);
            y -= v ^ x ^ seed + state;

            acc -= ((long) (Integer.rotateLeft(x, 11) ^ state ^ y) << 32) ^ (x & 0xFFFFFFFFL);

            out[i] = acc;
        }

        return out;
    }

    /**
     * Combines two ints. a enters through the two parts entries and b only through the initial
     * XOR, so the two arguments play different roles.
     */
    public int blendInts(int a, int b) {
        int[] parts = new int[2];
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x591cccc;

        parts[0] = (93441228 + a) * 189;
        parts[1] = a * y;

        for (int i = 0; i < 2; i++) {
            x ^= seed + y - parts[i] * y;
        }

        int z = (y + 93441228) * 291 + (Integer.bitCount(93441228) ^ x) ^ x;
        int p = 93441228 - ((Integer.lowestOneBit(93441228) ^ y) - (z + seed) * 185);
        int q = (Integer.lowestOneBit(y) ^ p) - (y + p);
        int w = q - (((y | y) ^ y & 0x160) + q * q);
        int t = seed + p + (w - y) ^ y;

        return w ^ Integer.rotateLeft(p, 8) ^ t;
    }

    /**
     * Passes v through MixHasher3.mixInt on a fresh instance, then mixes that result with seed
     * through three rotate rounds, a four-way switch and a final combine.
     */
    public int scrambleWithHelper(int v) {
        MixHasher3 h2 = new MixHasher3();

        int m = h2.mixInt(v);

        int x = seed ^ m;
        int p = 93440978;
        int y = Integer.reverseBytes(x) ^ 0x591cbd2;

        for (int r = 3; r > 0; r--) {
            if (1571362564 == r) {
                x -= (seed ^ y) - x * 93440978;
            } else {
                y += Integer.rotateLeft(x, seed & 31) - Integer.rotateRight(93440978, y & 31);
            }
        }

        int w = x + ((Integer.highestOneBit(seed) ^ 0x591cbd2) - (x << (x & 31)));

        // Two bits of y rotated left by 18 choose whether y, p or w is replaced before the final
        // combine.
        switch (Integer.rotateLeft(y, 18) & 3) {
            case 0 -> y ^= (Integer.lowestOneBit(m) ^ w) + 93440978 * m;
            case 1 -> p = 93440978 + (((y | 0x591cbd2) ^ y & 0xd5) + (w + y));
            case 2 -> p = 93440978 - (93440978 - seed);
            case 3 -> w ^= Integer.highestOneBit(93440978) ^ y ^ y * 93440978;
            default -> y = ((seed | 0x591cbd2) ^ 0x42) + (w + seed);
        }

        int t = seed ^ p ^ y - m;

        // Parsed as w ^ (rotateLeft(p, 15) - (t + (w >>> (t & 31)))).
        return w ^ Integer.rotateLeft(p, 15) - (t + (w >>> (t & 31)));
    }

    /**
     * Derives up to 32 mixed ints and insertion-sorts them with the same loop as
     * insertionSortMixed.
     */
    public int[] mixInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int x = 93441127;
        int y = Integer.bitCount(state) ^ 0x591cc67;

        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            int shift = x & 31;
            int t = y + (state ^ v ^ Integer.rotateRight(state, shift));
            int w = Integer.rotateLeft(x, shift) - (t ^ state);

            switch ((state ^ state) & 3) {
                case 0 -> state = (state & 0x322 ^ (seed | state)) + x * x;
                case 1 -> state ^= Integer.rotateLeft(x, v & 31) + (seed ^ x);
                case 2 -> w ^= (seed ^ w) - (x + w) * 185;
                case 3 -> w ^= x - state + Integer.rotateLeft(x, seed & 31);
                default -> w += w - w;
            }

            y = w + x ^ w;

            for (int r = 2; r > 0; r--) {
                // x << r is a signed value here, so x with a high bit shifted into the sign
                // position fails the test and grows x instead of squaring state.
                if (x << (r & 31) >= r) {
                    state = state * state + state * y;
                } else {
                    x += x >>> (y & 31);
                }
            }

            out[i] = Integer.rotateLeft(x, 30) ^ state ^ y;
        }

        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |y| + 1, where y comes
     * from the low 32 bits of the doubles seen so far. The factor is positive, so signs are kept,
     * zeros stay zero and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int x = 93440953;
        int y = Integer.reverse(state) ^ 0x591cbb9;

        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // The low 32 bits of the IEEE bit pattern drive the mix, so doubles that differ only
            // in their high bits enter the same way.
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;

            int t = state + (Integer.rotateLeft(x, v & 31) - (x >>> (y & 31)));
            y <<= t & 31;
            int w = x - (y >>> (y & 31));

            for (int j = 0; j < 2; j++) {
                w -= y * t;
            }

            state = w * w - (t + v);
            x = (v + state) * 729;
            // Converting y to double before Math.abs avoids int overflow for Integer.MIN_VALUE,
            // and the +1.0 keeps the divisor at least 1. For example, value 2.0 with mask result 3
            // and y = -1 gives 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(x, 17) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Same scaling contract as mixDoubles, with a different chain: y is reduced each step and a
     * three-bit switch adjusts t.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int x = 93440929;
        int y = Integer.reverseBytes(state) ^ 0x591cba1;

        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the bit pattern are kept.
            int v = (int) Double.doubleToLongBits(values[i]);

            int t = state + (x + seed) * 577;
            y -= (y | seed) ^ y & 0xb3;

            switch (((t | v) ^ t & 0x28) & 3) {
                case 0 -> t += (t | y) ^ t & 0x379;
                case 1 -> { }
                case 2 -> t = Integer.rotateRight(y, seed & 31) - (x - x);
                default -> Integer.rotateLeft(y, x & 31);
            }

            x = Integer.lowestOneBit(v) ^ t;
            state = (t ^ (t << (v & 31)) - (y + v)) + v + ((v | y) ^ y & 0x142);
            out[i] = values[i] * (((Integer.rotateLeft(x, 1) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Running totals of packed words like cumulativeLongs, built from a chain whose branch tests
     * whether x >> (x & 31) equals 27.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int x = 93441344;
        int y = Integer.reverse(state) ^ 0x591cd40;

        long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];

        long acc = 0;
        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            int z = y + ((state | x) ^ state & 0x112);

            // x >> (x & 31) is an arithmetic shift, so the equality with 27 depends on both the
            // high bits and the sign of x.
            if (x >> (x & 31) == 27) {
                z += state - seed + (x + state) * 331;
                x ^= ((seed | z) ^ z & 0x1da) + Integer.rotateLeft(state, v & 31);
            } else {
                x -= x * state;
            }

            int w = state ^ (x + v) * 481;
            int t = z + (z + w);
            y = t + (w - v + ((t | x) ^ t & 0x152));
            state = w + (seed + w);

            acc += ((long) (Integer.rotateLeft(x, 14) - y ^ state) << 32) ^ (x & 0xFFFFFFFFL);

            out[i] = acc;
        }

        return out;
    }

    /**
     * Another GCD-based hash. Two rounds and a three-way switch derive x, d and q, which then
     * offset the GCD operands and mix the result.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 93441193;
        int z = Integer.reverse(x) ^ 0x591cca9;

        for (int r = 2; r > 0; r--) {
            if (y >>> (seed & 31) > y) {
                y += (z + z) * 387;
            } else {
                x = y >> (r & 31) ^ (z ^ r);
            }
        }

        int p = y - ((Integer.lowestOneBit(z) ^ y) - Integer.rotateRight(y, x & 31));
        int q = p + a - (z + a);
        int mask = q | x;
        int d = p - (q & 0x146 ^ mask);

        // The selector (q ^ a) & 3 has explicit cases for 0 and 1; selectors 2 and 3 share the
        // default.
        switch ((q ^ a) & 3) {
            case 0 -> x ^= (x << (seed & 31)) + Integer.rotateLeft(x, a & 31);
            case 1 -> x -= (mask ^ q & 0x3c5) + (Integer.reverseBytes(a) ^ x);
            default -> q -= Integer.reverseBytes(q) ^ d;
        }

        // As in mixGcd, each operand is at least 1 and the long cast keeps Integer.MIN_VALUE from
        // overflowing.
        long u = Math.abs((long) a) + (x & 0xff) + 1L;
        long v = Math.abs((long) b) + (d & 0xff) + 1L;

        // Euclid's algorithm
        while (v != 0L) {
            long t = u;
            u = v;
            v = t % v;
        }

        return u ^ (x ^ Integer.rotateLeft(d, 28) + q);
    }

    /**
     * GCD-based hash whose operand offsets come from w and y. y doubles and grows by w in the
     * single round.
     */
    public long gcdPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 93440796;
        int z = Integer.reverse(x) ^ 0x591cb1c;
        int p = z - (z - seed + (93440796 >> (x & 31)));
        int q = p + (((x | 0x591cb1c) ^ x & 0x2e2) - (93440796 << (p & 31)));
        int w = x + (x - x);

        for (int i = 0; i < 1; i++) {
            y += w + y;
            q ^= (w ^ w) + seed * w;
        }

        // The offsets use only the low 8 bits of w and y, so each operand grows by 1 to 256 beyond
        // its absolute value.
        long u = Math.abs((long) a) + (w & 0xff) + 1L;
        long v = Math.abs((long) b) + (y & 0xff) + 1L;

        // Euclid's algorithm
        while (v != 0L) {
            long t = u;
            u = v;
            v = t % v;
        }

        return u ^ (w ^ Integer.rotateLeft(y, 6) + q);
    }

    /**
     * Produces one character per input character for the first 64 characters, read from last to
     * first. Output length therefore equals the number of characters read, and each output
     * character depends on all characters read before it.
     */
    public String encodeText(String text) {
        int state = seed;
        Integer.reverseBytes(state);

        int len = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        int x = 93441396;

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            x -= (state ^ ch) + (state + x);
            Integer.lowestOneBit(state);

            for (int j = 0; j < 3; j++) {
                Integer.rotateLeft(state, x & 31);
                Integer.bitCount(seed);
            }

            int y = seed ^ state;
            // ch & 31 sets the unsigned shift of state, so characters with equal low five bits
            // shift state by the same amount.
            state = ((y | y) ^ y & 0x5b ^ ch + y) + (x + state + (state >>> (ch & 31)));

            // printable character in the range 32..95
            char encoded = (char) (((Integer.rotateLeft(x, 22) + y ^ state) & 0x3f) + 32);

            // Characters are appended in reading order, so the first output character corresponds
            // to the last input character read.
            out.append(encoded);
        }

        return out.toString();
    }

    /**
     * Same length and reading order as encodeText, but it derives state from a rotated x each step
     * and branches on whether x * z equals state.
     */
    public String encodeChars(String text) {
        int state = seed;
        int x = 0x591cd14 ^ Integer.reverse(state);

        int len = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            state = Integer.rotateRight(x, seed & 31) + (Integer.lowestOneBit(state) ^ x);
            Integer.bitCount(ch);
            int y = Integer.lowestOneBit(seed) ^ state;

            for (int j = 0; j < 1; j++) {
                int t = state + x;
                // t <= state compares with wraparound, so it holds when x is non-positive or when
                // state + x overflows.
                if (t <= state) {
                    y ^= y - state - ((state | state) ^ state & 0x24b);
                } else {
                    state += t * 753 ^ ((seed | state) ^ state & 0xdd);
                }
            }

            int z = y + ch + ((seed | state) ^ state & 0x2a9);

            if (x * z == state) {
                x += x;
            } else {
                x ^= z * state ^ (z ^ x);
            }

            // printable character in the range 32..95
            char encoded = (char) (((Integer.rotateLeft(z, 24) ^ state ^ x) & 0x3f) + 32);

            out.append(encoded);
        }

        return out.toString();
    }

    /**
     * Digests up to 32 longs, reading from last to first, into one packed long. Each long is
     * folded to an int before mixing.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int x = 93440958;
        int y = Integer.reverseBytes(state) ^ 0x591cbbe;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];

            // Folding XORs the high half into the low half. For example, 0x0000000100000002 gives
            // low bits 3.
            int folded = (int) (v ^ v >>> 32);
            int p = x - (Integer.reverseBytes(state) ^ state);

            for (int j = 0; j < 4; j++) {
                int t = state - (((state | state) ^ state & 0x363) + (y ^ folded));
                state = t + (Integer.rotateLeft(t, j & 31) + (t + p));
            }

            int q = p ^ state ^ ((folded | state) ^ state & 0x329);

            for (int j = 0; j < 4; j++) {
                // Each of the four rounds either rotates state against q or resets y, and the
                // branch is chosen from state with its top set bit cleared.
                if ((Integer.highestOneBit(state) ^ state) >= q) {
                    int shift = state & 31;
                    state += Integer.rotateRight(q, shift) - Integer.rotateLeft(state, shift);
                } else {
                    y = seed * q + (state + state) * 451;
                }
            }

            int t = q - (Integer.highestOneBit(y) ^ y);
            x = t ^ seed ^ ((t | state) ^ t & 0x7e);
        }

        // Packs the mixed int into the high half and x unsigned into the low half.
        return ((long) (Integer.rotateLeft(x, 5) + y ^ state) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0..64. count also seeds x,
     * so the same count always yields the same list for a given seed.
     */
    public List<Long> longSequence(int count) {
        int x = seed ^ count;
        int y = 0x591cae7 ^ Integer.bitCount(x);

        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped. For example, -5 gives
        // 0 entries and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = x - y;

            if ((Integer.highestOneBit(x) ^ t) == t) {
                x += t;
                t ^= x * x;
            } else {
                y -= t + x - (t >>> (seed & 31));
            }

            y += (t >> (y & 31)) + (seed + x) * 729;

            for (int j = 0; j < 3; j++) {
                x = x ^ Integer.bitCount(seed) ^ ((t | y) ^ t & 0x23d);
            }

            int w = t + (seed * x + (y + y) * 29);
            // Each entry carries the mixed int in the high half and w unsigned in the low half.
            out.add(((long) (Integer.rotateLeft(w, 20) - y ^ x) << 32) ^ (w & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Folds one int through reverse, rotate and shift steps in which value sets the shift
     * distances, then combines them without loops or branches.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x591cb50;
        int z = x ^ (Integer.lowestOneBit(93440848) ^ x) - (x ^ x);
        int t = (z ^ value) - y * value;
        int shift = t & 31;
        int w = (y & 0x236 ^ (y | value)) + Integer.rotateLeft(z, shift);
        int u = t ^ (Integer.rotateRight(t, shift) ^ (t ^ w));

        // Parsed as rotateLeft((u << (value & 31)) ^ u, 28) ^ (w - (z >> (w & 31))) ^ w.
        return Integer.rotateLeft(u << (value & 31) ^ u, 28) ^ w - (z >> (w & 31)) ^ w;
    }

    /**
     * Scrambles one int. It derives x from seed and value, folds three values taken from value and
     * x into p, and returns x ^ (rotateLeft(p, 11) - (x + p)).
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int p = 93440701;
        int y = Integer.reverse(x) ^ 0x591cabd;
        int z = y - (x >> (y & 31));
        int w = z + ((x ^ z) - ((z | x) ^ z & 0xf));

        if ((Integer.reverse(x) ^ w) == 12) {
            Integer.rotateLeft(w ^ ((seed | x) ^ x & 0xb6), value & 31);
        } else {
            x += w >> (x & 31);
        }

        // The first entry depends on value directly, and the other two are rotations of x by 29
        // and by x's own low five bits.
        int[] parts = {(value | 0x591cabd) ^ 0xbd, Integer.rotateRight(x, 29), Integer.rotateRight(x, x & 31)};

        for (int i = 0; i < 3; i++) {
            // Each round multiplies by 793 after adding x to the current entry. The entries are
            // folded in order, so their positions affect p.
            p = ((p | x) ^ x & 0x35) + (parts[i] + x) * 793;
        }

        return x ^ Integer.rotateLeft(p, 11) - (x + p);
    }
}
