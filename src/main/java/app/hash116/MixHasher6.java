/*
 * Mixes ints, int pairs, int and long arrays, matrices, doubles, strings, string arrays and string
 * maps into scrambled ints, longs, bucket counts, chunks, counted keys or renamed keys, using int
 * arithmetic that wraps silently on overflow. The methods build their local mixing state from the
 * public seed field and fixed constants. None of them assigns a field, so calls share no state and
 * need no order, but changing seed changes later results. Many 64-bit results put a mixed int in
 * the upper half and the running acc, masked to 32 bits, in the lower half. Three pair mixers end
 * by XORing in the greatest common divisor of two positive longs.
 */
package app.hash116;

import app.hash62.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and collection mixing routines driven by {@link #seed}.
 * Inputs are capped (arrays at 32 or 16 entries, strings at 64 characters).
 */
public final class MixHasher6 {

    /**
     * Public and mutable; the methods read its current value at call time. Where seed & 0x1f is
     * used as a shift or rotation distance, only its low five bits matter.
     */
    public int seed = 151096;
    public final long salt = 563564600L;

    /**
     * Returns a running fold: out[i] is folded after element i's packed value has been subtracted,
     * so each entry depends on input[0] through input[i]. A null or empty input yields an empty
     * array.
     */
    public long[] hashIntsToLongs(int[] input) {
        int cur = seed;
        int acc = 563565219;
        int state = Integer.bitCount(cur) ^ 0x219752a3;

        // Example: 40 inputs give n = 32, so elements 32 to 39 are ignored and the result has 32
        // entries.
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long folded = 0L;

        for (int i = 0; i < n; i++) {
            int val = input[i];
            int sum = seed + cur;
            // Keeps the low five bits of val, 0 to 31, so val = 37 gives 5; it is the left-shift
            // count here and the rotation distance when e is updated below.
            int shift = val & 0x1f;
            int t = state + (sum + (state << shift));
            // The multiplication and subtraction wrap modulo 2^32 without raising any exception.
            state = t - (t + t) * 489;

            // The do-while body runs exactly twice, with rotation distances 2 and then 1.
            int rounds = 2;
            do {
                acc += Integer.reverse(acc) ^ cur;
                state = (state & 0x1eb ^ (state | cur)) - Integer.rotateLeft(state, rounds & 0x1f);
            } while (--rounds > 0);

            int d = cur - (acc ^ val);
            // Because + and - bind tighter than ^, this is d ^ ((acc + d) - acc * acc).
            int e = d ^ acc + d - acc * acc;

            // Two passes, with left = 1 and then 0; the signed comparison picks either the
            // multiply-and-rotate update or adding acc ^ left to e.
            for (int left = 1; left >= 0; left--) {
                if ((state + state) * 815 <= e) {
                    e = (e + val) * 621 - Integer.rotateLeft(e, shift);
                } else {
                    e += acc ^ left;
                }
            }

            // Integer.highestOneBit keeps only val's top set bit: 0 for val = 0 and
            // Integer.MIN_VALUE for any negative val.
            cur = e + (Integer.highestOneBit(val) ^ state ^ state * val);
            // Precedence makes this (hi << 32) ^ (acc & 0xffffffffL); the mask widens acc without
            // sign extension, so acc = -1 adds 0x00000000ffffffff rather than 64 one-bits. The
            // packed value is subtracted from folded, not XORed in.
            folded -= (long) (Integer.rotateLeft(acc, 12) + state ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = folded;
        }

        return out;
    }

    /**
     * Spreads weight over ten counters. Each character position adds 1 to 4 to exactly one bucket,
     * so the bucket total lies between n and 4n. A null or empty string gives ten zeros.
     */
    public int[] bucketChars10(String s) {
        int cur = seed;
        int acc = 563565457;
        int state = Integer.reverseBytes(cur) ^ 0x21975391;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            // Reads back to front: for "abc", i = 0 reads 'c' and i = 2 reads 'a'. Longer strings
            // use their first 64 characters in reverse.
            char ch = text.charAt(n - 1 - i);

            int rot = Integer.rotateRight(cur, acc & 0x1f) + acc * state;
            int x = cur ^ (state ^ ch ^ (rot ^ state));
            int y = (state | state) ^ state & 0x201 ^ rot;

            // Three updates of state with the same x, y and ch; each pass feeds the previous state
            // back in.
            for (int k = 0; k < 3; k++) {
                state = state ^ (x + ch) * 741 ^ (seed + y) * 433;
            }

            int rounds = 2;
            do {
                // The difference is signed and can wrap; the branch taken changes the value that
                // the second round tests.
                if (y - state < 25) {
                    state -= (x + x) * 639 ^ state >>> (x & 0x1f);
                } else {
                    y -= seed ^ state;
                }
            } while (--rounds > 0);

            // x + (x + x) equals 3 * x, wrapping on overflow.
            cur = x + (x + x);
            acc = y - ((Integer.reverse(seed) ^ cur) - seed * cur);

            // Clearing the sign bit before % 10 keeps the index in 0..9, because Java's % of a
            // negative int is negative. A mixed value of -7 becomes 2147483641 and selects bucket
            // 1. The increment (state & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 7) ^ cur ^ state) & 0x7fffffff) % 10] += (state & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes the two ints with seed through fixed rounds, then XORs the greatest common divisor of
     * two offsets derived from the inputs into the mixed int.
     */
    public long mixIntPairToLong(int left, int right) {
        int base = left ^ right ^ seed;
        int acc = 563565551;
        int state = Integer.reverseBytes(base) ^ 0x219753ef;
        int mix = base + ((563565551 + state) * 487 ^ state >>> (seed & 0x1f));
        Integer.rotateLeft(563565551, mix & 0x1f);

        // Four passes; mix and seed stay fixed inside the loop, so only acc's running value and
        // its lowest set bit change between passes.
        for (int i = 0; i < 4; i++) {
            acc += (Integer.lowestOneBit(acc) ^ mix) + (mix - seed);
        }

        // Four rounds; each either folds a rotation of state into acc or grows state, chosen by a
        // signed comparison that is evaluated again every round.
        int rounds = 4;
        do {
            if ((mix ^ state) > acc) {
                acc ^= Integer.rotateRight(state, state & 0x1f);
            } else {
                state += (state + state) * 393 - (acc - mix);
            }
        } while (--rounds > 0);

        int e = acc + (mix + ((Integer.bitCount(left) ^ acc) + (state >>> (left & 0x1f))));
        int f = e - state;
        int g = state + ((f + e) * 79 + (Integer.highestOneBit(seed) ^ e));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte of f plus 1 makes a at least 1. Example: left = -5 with f & 0xff = 10
        // gives a = 16.
        long a = Math.abs((long) left) + (f & 0xff) + 1L;
        // b is also at least 1, so the Euclid loop never divides by zero. For a = 16 and b = 24
        // the pairs go (24, 16), (16, 8), (8, 0), leaving a = 8.
        long b = Math.abs((long) right) + (e & 0xff) + 1L;

        // greatest common divisor by Euclid's algorithm
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }

        // The int f ^ (rotateLeft(e, 17) + g) is sign-extended before the XOR with the long
        // divisor, so a negative value fills the upper half with ones apart from bits the divisor
        // flips.
        return a ^ (f ^ Integer.rotateLeft(e, 17) + g);
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, and jagged rows
     * use their own lengths capped at 16. An input with no usable cells returns the packing of the
     * starting values.
     */
    public long mixMatrixToLong(int[][] matrix) {
        int cur = seed;
        int acc = 563565015;
        int state = Integer.bitCount(cur) ^ 0x219751d7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;

            int cols = Math.min(matrix[i].length, 16);

            for (int j = 0; j < cols; j++) {
                // cur is never reassigned in this method, so each cell is multiplied by seed
                // before it enters acc.
                acc ^= matrix[i][j] * cur;
                int s = state + (Integer.rotateLeft(cur, acc & 0x1f) - (state - state));

                // Two passes; the signed comparison either rotates s by seed's low five bits or
                // subtracts a rotation of s from acc.
                for (int k = 0; k < 2; k++) {
                    if ((acc ^ s) > s) {
                        s ^= Integer.rotateRight(s, seed & 0x1f);
                    } else {
                        acc -= Integer.rotateLeft(s, cur & 0x1f);
                    }
                }

                // A fresh four-slot array is built for each cell. Slots are folded into acc in
                // order 0 to 3, and each fold first rotates acc by acc's own low five bits.
                int[] vals = new int[4];
                // & binds tighter than ^, so this reads as (s | acc) ^ (acc & 0x264).
                state = (s | acc) ^ acc & 0x264;
                vals[0] = (state | acc) ^ state & 0xc5;
                vals[1] = state ^ acc;
                // This is an arithmetic shift, so a negative cur keeps its sign bits.
                vals[2] = cur >> (seed & 0x1f);
                vals[3] = acc * acc;

                for (int k = 0; k < 4; k++) {
                    acc = Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverse(vals[k]) ^ cur);
                }
            }
        }

        // Packs a rotated mix into the upper 32 bits and the masked acc into the lower 32 bits, so
        // acc's sign does not spill into the upper half.
        return (long) (Integer.rotateLeft(acc, 31) ^ cur ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new map with key prefix + original key + hex suffix and the original value as a
     * string, in src's iteration order. The suffix comes from state carried over from earlier
     * entries, so each new key depends on every entry visited before it. If two new keys coincide,
     * the later put replaces the earlier value. A null src gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int cur = seed;
        int acc = 563564670;
        int d = Integer.reverseBytes(cur) ^ 0x2197507e;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        // A null prefix is treated as empty, so new keys begin directly with the original key
        // text.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String ks = String.valueOf(e.getKey());
            int ki = ks.hashCode();

            // Four passes driven only by seed, cur, acc and d; the key's hash enters afterwards.
            for (int k = 0; k < 4; k++) {
                d -= Integer.highestOneBit(seed) ^ cur;
                cur += acc >> (d & 0x1f);
            }

            d ^= d + acc;
            acc -= ki + d;
            cur += d ^ cur;

            // toHexString prints the int as unsigned lowercase hex with no leading zeros, one to
            // eight characters: 255 gives "ff" and -1 gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 19) ^ cur ^ d);

            // valueOf likewise turns a null value into the text "null".
            out.put(prefix + ks + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long, skipping null rows. cur is multiplied by each cell
     * at the end of its step, so a zero cell leaves cur at 0 for the next cell.
     */
    public long mixGridToLong(int[][] grid) {
        int cur = seed;
        int acc = 563564783;
        int state = Integer.bitCount(cur) ^ 0x219750ef;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;

            int cols = Math.min(grid[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];

                // Parsed as acc ^ (rotateLeft(state, …) - ((state | acc) ^ (state & 0x4e))).
                int t = acc ^ Integer.rotateLeft(state, state & 0x1f) - ((state | acc) ^ state & 0x4e);

                // The two low bits pick the branch: 0 and 1 have their own updates, while 2 and 3
                // both take the default, which subtracts a rotation of cur by the cell's low five
                // bits.
                switch ((seed + t) & 3) {
                    case 0:
                        t ^= cur << (cur & 0x1f) ^ (cur ^ cur);
                        break;
                    case 1:
                        state ^= (cur << (cur & 0x1f)) + (Integer.highestOneBit(cur) ^ state);
                        break;
                    default:
                        state -= Integer.rotateLeft(cur, cell & 0x1f);
                }

                // Rounds count 3, 2, 1, and that count is also the multiplier in the else branch.
                int rounds = 3;
                do {
                    if (((t | seed) ^ t & 0x1ee) < cur) {
                        t += (t + cur) * 81 - state * state;
                    } else {
                        // The two cur terms cancel under XOR, so this sets cur to bitCount(seed) ^
                        // (cur * rounds); with rounds = 1 that is bitCount(seed) ^ cur.
                        cur ^= Integer.bitCount(seed) ^ cur ^ cur * rounds;
                    }
                } while (--rounds > 0);

                acc = t ^ (Integer.lowestOneBit(state) ^ cur ^ (cur + t) * 121);
                cur *= cell;
            }
        }

        // Same packing as the other long results: mixed value high, acc masked low.
        return (long) (Integer.rotateLeft(acc, 18) + state ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles, each multiplied by a mixed factor from 1 to 128 and divided by
     * |state| + 1, so the divisor is at least 1. A zero input stays zero, NaN stays NaN, and a
     * null array gives an empty one.
     */
    public double[] scaleDoubles(double[] in) {
        int cur = seed;
        int acc = 563565304;
        int state = Integer.reverseBytes(cur) ^ 0x219752f8;

        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which lie in the
            // mantissa.
            int bits = (int) Double.doubleToLongBits(in[i]);

            // Three passes; by precedence the additions and subtractions run first and the ^
            // afterwards.
            for (int t = 0; t < 3; t++) {
                cur = (cur ^ cur + state + ((acc | state) ^ acc & 0x228)) - (state + acc);
            }

            int base = acc + (seed ^ state);
            // Two passes with k = 1 and then 0. base - base is zero, so each pass sets cur to base
            // + k, and the loop leaves cur equal to base.
            for (int k = 1; k >= 0; k--) {
                cur = base + k ^ base - base;
            }

            int u = base - (cur - bits + (Integer.bitCount(seed) ^ state));
            cur += (cur ^ u) + (cur + state);
            state += state + state - (seed + cur) * 941;
            acc = u + (u ^ state);

            // The mask gives 0 to 127, so the factor is 1 to 128. Casting state to double before
            // Math.abs avoids the int overflow at Integer.MIN_VALUE. Example: input 3.0, masked
            // value 4 and state -9 give 3.0 * 5.0 / 10.0 = 1.5.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 27) ^ cur ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int. extra is XORed with seed
     * to form the starting state, so the same string can hash differently for different extra
     * values.
     */
    public int mixStringSeeded(String s, int extra) {
        int state = extra ^ seed;
        int acc = 563564647;
        int mix = Integer.reverseBytes(state) ^ 0x21975067;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            state -= mix * ch - ((mix | ch) ^ mix & 0x267);

            // After each pass acc equals mix, because acc - (acc - mix) is mix; the next pass then
            // XORs mix with mix + mix.
            for (int j = 0; j < 4; j++) {
                mix ^= acc + mix;
                acc -= acc - mix;
            }

            acc -= (seed ^ state) - (state ^ ch);
            int t = (mix + ch) * 369;

            // Rotating by zero leaves state unchanged, so this is a plain signed test of state <=
            // 4.
            if (Integer.rotateRight(state, 0) <= 4) {
                acc += Integer.reverseBytes(acc) ^ state;
            } else {
                state ^= Integer.reverseBytes(acc) ^ t ^ (Integer.highestOneBit(t) ^ t);
            }

            mix = t - (seed + acc);
        }

        // The result combines all three running values, so the last character's updates to each of
        // them reach the output.
        return Integer.rotateLeft(acc, 17) ^ state ^ mix;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive chunks. Each character is appended
     * before the cut test, so no chunk is empty and joining the chunks gives back those
     * characters. A null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int acc = 563564659;
        int state = Integer.bitCount(mix) ^ 0x21975073;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // Parsed as acc ^ ((mix - ch) + state * mix).
            int t = acc ^ mix - ch + state * mix;
            int d = mix + (mix - state + (mix >> (ch & 0x1f)));
            int rot = Integer.rotateLeft(t, state & 0x1f);
            acc = rot + (t ^ seed);

            if (state + state < d) {
                state += acc >> (d & 0x1f);
            } else {
                acc -= state << (seed & 0x1f);
            }

            mix = state + state - seed * acc;

            // The two low bits choose one of four updates. For value 3, mix ^ mix is zero, so mix
            // becomes a rotation of state.
            switch ((state + acc) & 3) {
                case 0:
                    mix += mix * ch;
                    break;
                case 1:
                    state = (mix + mix) * 465 + (state ^ Integer.bitCount(acc));
                    break;
                case 2:
                    mix = (mix + acc) * 25;
                    break;
                default:
                    mix = (mix ^ mix) + Integer.rotateRight(state, mix & 0x1f);
            }

            cur.append(ch);

            // Tests bit 1 only: a value of 5 (binary 101) ends the chunk after the current
            // character, while 6 (binary 110) does not.
            if (((Integer.rotateLeft(acc, 17) + state ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the text left after the last cut; nothing is added when the final character already
        // closed a chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag from 0 to 1f.
     * The map keeps first-appearance order, and its counts add up to n. The tag depends on running
     * state, so equal strings at different positions may land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int cur = seed;
        int acc = Integer.reverseBytes(cur) ^ 0x21975292;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            // Null entries hash as 0 and are later counted under an empty string plus the tag.
            int txt = arr[i] == null ? 0 : arr[i].hashCode();

            // Arithmetic shift by 18 keeps cur's sign; & binds tighter than ^ in the bracket.
            int state = cur >> 18 ^ ((seed | acc) ^ acc & 0x4c);

            // Each pass resets acc to the constant plus txt, and acc - acc cancels, so state gains
            // acc ^ state each time.
            for (int j = 0; j < 2; j++) {
                acc = 563565202 + txt;
                state += acc - acc + (acc ^ state);
            }

            acc += ((acc | txt) ^ acc & 0xfd) + seed * 563565202;
            cur = state ^ txt;

            // Masking to five bits gives 0 to 31, printed as "0" to "1f"; 26 prints as "1a".
            String suffix = Integer.toHexString(
                    (Integer.rotateLeft(563565202, 11) - acc ^ cur) & 0x1f
            );

            // trim drops leading and trailing whitespace, so " x " and "x" share a key when their
            // tags agree.
            String key = (arr[i] == null ? "" : arr[i].trim()) + suffix;
            Integer c = map.get(key);
            // A first sighting stores 1; later sightings read the boxed count and store one more.
            map.put(key, c == null ? 1 : c + 1);
        }

        return map;
    }

    /**
     * Straight-line mix of two ints and seed into one int, with no loops or branches; every step
     * wraps on overflow.
     */
    public int mixIntPair(int left, int right) {
        int base = right ^ left ^ seed;
        int r = Integer.reverse(base) ^ 0x2197512b;
        int q = r - (r + left) * 585;
        Integer.reverseBytes(q);
        int zero = base ^ base;
        int t = 563564843 + (q * q ^ base - 563564843) - (zero + zero);
        int u = base ^ ((t | left) ^ t & 0x31e) + (t + base) * 259;

        // Addition binds tighter than ^, so u is XORed last, into rotateLeft(t, 27) plus the
        // summed terms.
        return Integer.rotateLeft(t, 27) + ((u ^ left) + ((t | t) ^ t & 0x207) + left * t) ^ u;
    }

    /**
     * Returns a running XOR fold. out[i] is the XOR of the packed values of elements 0 through i,
     * so out[i] ^ out[i - 1] recovers element i's packed value alone.
     */
    public long[] hashIntsChained(int[] input) {
        int cur = seed;
        int acc = 563565332;
        int state = Integer.bitCount(cur) ^ 0x21975314;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long folded = 0L;

        for (int i = 0; i < n; i++) {
            int val = input[i];

            int d = state - ((cur << (acc & 0x1f)) - (Integer.bitCount(state) ^ state));
            int t = acc + (acc - val);

            // Selects on two bits of t after an arithmetic shift by seed's low five bits; values 2
            // and 3 share the default update of cur.
            switch ((t >> (seed & 0x1f)) & 3) {
                case 0:
                    t -= seed * t - (d >> (d & 0x1f));
                    break;
                case 1:
                    d -= Integer.rotateLeft(t, val & 0x1f) - (t - d);
                    break;
                default:
                    cur ^= cur - val - ((val | cur) ^ cur & 0x2de);
            }

            Integer.rotateLeft(cur, cur & 0x1f);

            // d and t do not change inside the loop, so cur grows by three times d << (t & 0x1f),
            // with wrapping.
            for (int k = 0; k < 3; k++) {
                cur += d << (t & 0x1f);
            }

            acc = t - (cur + cur) * 963;
            state = d - (seed * acc + (d ^ d));
            cur -= acc ^ cur;

            // XORs the packed value into folded rather than subtracting it.
            folded ^= (long) (Integer.rotateLeft(acc, 7) - state ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = folded;
        }

        return out;
    }

    /**
     * Counts strings under trimmed-string-plus-tag keys, keeping first-appearance order. Here the
     * tag comes from a branch on whether a rotation of cur is at least q.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int cur = seed;
        int acc = 563565375;
        int state = Integer.reverse(cur) ^ 0x2197533f;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            int id = arr[i] == null ? 0 : arr[i].hashCode();

            int q = state - (Integer.bitCount(cur) ^ acc) ^ (cur ^ acc);
            acc += Integer.rotateRight(cur, seed & 0x1f) ^ q * seed;

            // Signed comparison: the taken branch either mixes the string's hash into cur and acc,
            // or adjusts q using acc and the hash.
            if (Integer.rotateRight(cur, seed & 0x1f) >= q) {
                int t = cur + id;
                acc += t * 601;
                cur = t ^ Integer.rotateLeft(q, seed & 0x1f);
            } else {
                int t = acc | id;
                q += (acc & 0x4d ^ t) - (t ^ acc & 0x19e);
            }

            // Each element leaves cur, state and acc changed, so a string's tag depends on the
            // strings before it.
            cur -= q ^ Integer.reverse(seed);
            state = Integer.rotateLeft(cur, id & 0x1f) + (seed + acc);

            String suffix = Integer.toHexString(
                    (Integer.rotateLeft(acc, 15) ^ cur ^ state) & 0x1f
            );

            String key = (arr[i] == null ? "" : arr[i].trim()) + suffix;
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c + 1);
        }

        return map;
    }

    /**
     * Running XOR fold over up to 32 ints; each element is multiplied by cur before it enters acc.
     */
    public long[] hashIntsRunning(int[] input) {
        int cur = seed;
        int acc = 563565258;
        int state = Integer.reverseBytes(cur) ^ 0x219752ca;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long folded = 0L;

        for (int i = 0; i < n; i++) {
            // Parsed as (acc ^ (input[i] * cur)) + (lowestOneBit(state) ^ cur).
            acc = (acc ^ input[i] * cur) + (Integer.lowestOneBit(state) ^ cur);
            state ^= acc + state - (cur >> (cur & 0x1f));

            // k counts 3 down to 0. In each pass the signed test state + seed < k chooses a
            // rotation update of cur or XORs seed into acc; two seed XORs cancel each other.
            for (int k = 3; k >= 0; k--) {
                if (state + seed < k) {
                    cur += Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.reverse(cur) ^ acc);
                } else {
                    acc ^= seed;
                }
            }

            // Three passes of cur ^= state - cur, each using the cur left by the previous pass.
            for (int y = 0; y < 3; y++) {
                cur ^= state - cur;
            }

            folded ^= (long) (Integer.rotateLeft(acc, 23) - state ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = folded;
        }

        return out;
    }

    /**
     * Mixes two ints with seed, then XORs in the greatest common divisor of two offsets from a and
     * b.
     */
    public long mixPairWide(int a, int b) {
        int base = a ^ b ^ seed;
        int bits = Integer.bitCount(base);
        int d = bits ^ 0x21975150;
        int t;

        // The product wraps before the signed comparison, so large base values can fall into
        // either branch.
        if ((base + base) * 615 > d) {
            base -= base ^ a ^ Integer.rotateRight(d, a & 0x1f);
            t = d + (563564880 >>> (d & 0x1f));
        } else {
            t = 0x257e4330 ^ bits;
        }

        int e = base - base * a;
        int cur = seed;
        // Unary minus and subtraction bind before ^, so f is 0x21975150 ^ (-563564880 - seed) and
        // depends only on seed.
        int f = 0x21975150 ^ -563564880 - cur;
        int g = t + (cur * f ^ f >>> (f & 0x1f));

        // x and y are both at least 1, so the Euclid loop has a nonzero divisor. The byte added to
        // y comes from f, so it depends only on seed.
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + (f & 0xff) + 1L;

        // greatest common divisor by Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }

        // The right-hand int is sign-extended to long before it is XORed with the divisor.
        return x ^ (e ^ Integer.rotateLeft(f, 12) + g);
    }

    /**
     * Splits the first 64 characters read back to front, so each token holds its characters in
     * reverse order: "abc" with no cut yields the single token "cba". A null string gives an empty
     * array.
     */
    public String[] splitWords(String raw) {
        int state = seed;
        int acc = 563565261;
        int mix = Integer.bitCount(state) ^ 0x219752cd;

        String text = raw == null ? "" : raw;
        int n = Math.min(text.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int base;
            // The shift uses ch's low five bits, and bits shifted out are lost, so the comparison
            // is on the wrapped result.
            if (mix << (ch & 0x1f) > mix) {
                base = acc ^ (Integer.reverse(state) ^ state);
                mix += Integer.rotateLeft(base, mix & 0x1f) + (seed + state) * 383;
            } else {
                // acc ^ (x ^ acc) reduces to x, so base becomes the char widened to int with its
                // bytes reversed; 'A' (0x41) gives 0x41000000.
                base = acc ^ (Integer.reverseBytes(ch) ^ acc);
            }

            int t = mix ^ (Integer.reverseBytes(base) ^ state);
            acc = base ^ (state ^ seed);
            mix = t - ((state + t) * 199 + seed * t);

            cur.append(ch);

            // A token ends when the two low bits of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Weights 15 buckets while reading the first 64 characters in order; each character adds low +
     * 1, which is 1 to 4.
     */
    public int[] bucketChars15(String s) {
        int cur = seed;
        int acc = 563564866;
        int state = Integer.reverse(cur) ^ 0x21975142;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] outBuckets = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // The signed comparison chooses between reworking acc and state, or XORing a masked
            // form of acc into cur.
            if (Integer.rotateLeft(state, seed & 0x1f) > acc) {
                acc ^= (acc << (acc & 0x1f)) + (Integer.bitCount(acc) ^ state);
                state -= acc >>> (ch & 0x1f);
            } else {
                cur ^= (acc | acc) ^ acc & 0x3d3;
            }

            int low = state & 3;
            int t = cur ^ acc + cur + ((ch | state) ^ low);
            acc ^= Integer.rotateRight(acc, seed & 0x1f);
            cur = t - (acc - t);

            // Clearing the sign bit keeps % 15 in 0..14.
            outBuckets[((Integer.rotateLeft(acc, 28) - state ^ cur) & 0x7fffffff) % 15] += low + 1;
        }

        return outBuckets;
    }

    /**
     * flags is never reassigned, so the cut test depends only on each character and seed. For a
     * given seed, a given character either always ends its part or never does. Parts are in
     * reading order, and a null string gives an empty array.
     */
    public String[] splitByFlags(String raw) {
        int flags = seed;
        Integer.reverseBytes(flags);

        String txt = raw == null ? "" : raw;
        int n = Math.min(txt.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);

            Integer.rotateLeft(flags, seed & 0x1f);
            for (int d = 0; d < 2; d++) {}

            // Example: flags = 1 and ch = 'a' (97) give 98 ^ 96 = 2. The two terms differ only
            // where the addition carried.
            int mixed = flags + ch ^ (flags ^ ch);
            cur.append(ch);

            // & 5 tests bits 0 and 2, and the part closes only when both are zero.
            if (((Integer.rotateLeft(563564664, 18)
                    - (mixed - ((mixed | ch) ^ mixed & 0x1b9))
                    ^ flags) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces min(64, max(0, count)) longs: count = 100 gives 64, and a negative count gives an
     * empty list. count also enters the start state through seed ^ count, so the first values for
     * count = 5 need not match those for count = 6.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int acc = 563565331;
        int mix = Integer.bitCount(state) ^ 0x21975313;

        List<Long> result = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int[] vals = new int[2];

            // n - 1 - i counts down to 0 on the last pass, where lowestOneBit(0) is 0.
            int d = acc - (Integer.lowestOneBit(n - 1 - i) ^ mix ^ (Integer.reverseBytes(state) ^ state))
                    - (Integer.lowestOneBit(state) ^ mix ^ mix + state);
            int e = d - (d + mix);
            acc = e - ((Integer.lowestOneBit(seed) ^ state) - Integer.rotateRight(state, e & 0x1f));

            vals[0] = Integer.rotateLeft(state, mix & 0x1f);
            vals[1] = acc + acc;

            // Two passes; each rotates state by the low five bits of one vals slot.
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateLeft(state, vals[j] & 0x1f);
            }

            // Boxes the packed long; the list keeps generation order.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Counts strings under trimmed-string-plus-tag keys in first-appearance order. Four passes per
     * element either rebuild state from cur and the hash or fold a shifted state into acc.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int cur = seed;
        int acc = 563564828;
        int state = Integer.bitCount(cur) ^ 0x2197511c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            int id = arr[i] == null ? 0 : arr[i].hashCode();

            for (int k = 0; k < 4; k++) {
                // The branch is taken while cur ^ state differs from acc.
                if ((cur ^ state) != acc) {
                    state = (cur + cur) * 627 ^ cur - id;
                } else {
                    acc ^= state >>> (cur & 0x1f);
                }
            }

            acc = acc - (acc ^ state ^ ((cur | cur) ^ cur & 0x2d3))
                    + Integer.rotateRight(state, state & 0x1f) - (state + id);
            // state takes in the hash and cur here, and that carries into the tags of later
            // strings.
            state += id + cur;

            String suffix = Integer.toHexString(
                    (Integer.rotateLeft(acc, 24) + state ^ cur) & 0x1f
            );

            String key = (arr[i] == null ? "" : arr[i].trim()) + suffix;
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : c + 1);
        }

        return map;
    }

    /**
     * Starts from HashMixer8's mixInt of v, XORed with seed; a new HashMixer8 is created on every
     * call.
     */
    public int mixSeed(int v) {
        HashMixer8 mix =
                new HashMixer8();

        int val = mix.mixInt(v);
        int base = seed ^ val;

        int d = Integer.reverse(base) ^ 0x219753ee;
        // d is set to 0 in each pass, so it is 0 once the loop ends.
        for (int i = 0; i < 4; i++) {
            d = 0;
            // bitCount(0) is 0, so each pass subtracts 0x219753ee ^ (base + base) from base.
            base -= Integer.bitCount(0) ^ 0x219753ee ^ base + base;
        }

        int r = d + (base - 563565550 ^ d + val);
        int t = r + r - Integer.rotateLeft(563565550, seed & 0x1f);
        int u = 563565550 + (Integer.lowestOneBit(563565550) ^ t);

        switch ((u + u) & 3) {
            case 0:
                u -= u << (val & 0x1f);
                break;
            case 1:
                t ^= Integer.reverseBytes(seed) ^ t ^ Integer.rotateLeft(base, t & 0x1f);
                break;
            case 2:
                u *= base;
                break;
            default:
                u = (u >> (seed & 0x1f)) + Integer.rotateLeft(t, val & 0x1f);
        }

        // Arithmetic right shift by seed's low five bits, XORed with (t + base) * 233 after the
        // multiply.
        int w = t >> (seed & 0x1f) ^ (t + base) * 233;

        // Parsed as base ^ ((u + u) * 135) ^ (rotateLeft(u, 2) + w).
        return base ^ (u + u) * 135 ^ Integer.rotateLeft(u, 2) + w;
    }

    /**
     * Folds up to 32 longs into one long; index n - 1 - i walks from the last kept element back to
     * index 0.
     */
    public long mixLongArray(long[] arr) {
        int cur = seed;
        int acc = 563565569;
        int state = Integer.bitCount(cur) ^ 0x21975401;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the two halves with XOR: v = 0x0000000100000002 gives 1 ^ 2 = 3.
            int word = (int) (v ^ (v >>> 32));

            for (int j = 0; j < 3; j++) {
                cur -= cur * state;
                state = Integer.rotateRight(cur, state & 0x1f);
            }

            int t = cur >> (state & 0x1f) ^ (acc ^ acc);

            // The low two bits of word ^ t pick one of four updates, so the element steers the mix
            // here.
            switch ((word ^ t) & 3) {
                case 0:
                    cur += acc * cur;
                    break;
                case 1:
                    acc = cur - acc;
                    break;
                case 2:
                    cur = cur & 0xdb ^ (cur | cur) ^ ((t | t) ^ t & 0x1f7);
                    break;
                default:
                    t -= acc - t;
            }

            int u = t - acc;
            state = t + (u ^ (t ^ seed));
            int w = acc - ((acc + seed) * 525 ^ (seed ^ state));
            acc = w ^ (state ^ cur) + (w + cur) * 729;
        }

        // Same packing: a rotated mix in the upper half and acc masked into the lower half.
        return (long) (Integer.rotateLeft(acc, 14) - state ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters read back to front, so chunk text is reversed. A chunk ends
     * when the three low bits of the mixed value are all zero.
     */
    public List<String> splitByHash(String raw) {
        int cur = seed;
        int acc = Integer.reverseBytes(cur) ^ 0x21975222;

        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // The signed sum of acc and cur can overflow and flip which branch runs.
            if (acc + cur >= 0) {
                acc = Integer.rotateRight(acc, seed & 0x1f) - (acc ^ Integer.lowestOneBit(acc));
            } else {
                cur ^= seed * cur ^ (Integer.highestOneBit(cur) ^ acc);
            }

            int t = ((cur | seed) ^ cur & 0x175) - (cur ^ ch);
            int mix = (t | seed) ^ t & 0x1e1 ^ t - 563565090;

            // Four rounds; each updates mix by the branch picked from a wrapped product test.
            int rounds = 4;
            do {
                if ((563565090 + mix) * 119 < 563565090) {
                    mix += (mix ^ seed) - (mix - seed);
                } else {
                    mix ^= Integer.highestOneBit(t) ^ mix ^ (t ^ mix);
                }
            } while (--rounds > 0);

            acc = mix - (t * t + seed * mix);
            cur = (t - acc * acc ^ 0x21975222) - (563565090 + acc);

            b.append(ch);

            if (((Integer.rotateLeft(563565090, 10) - acc ^ cur) & 7) == 0) {
                list.add(b.toString());
                b = new StringBuilder();
            }
        }

        if (b.length() > 0) list.add(b.toString());

        return list;
    }

    /**
     * Like scaleDoubles, multiplies each value by a factor from 1 to 128 and divides it by |state|
     * + 1, so the divisor is never zero. The mixing path differs.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int cur = seed;
        int acc = 563565459;
        int state = Integer.bitCount(cur) ^ 0x21975393;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bit = (int) Double.doubleToLongBits(arr[i]);
            int d = acc - (cur * state - (cur + acc));

            // When d - state differs from cur, the low input bits enter cur; otherwise state is
            // reduced by its own rotation.
            if (d - state != cur) {
                cur += Integer.bitCount(seed) ^ cur ^ (cur + bit) * 591;
            } else {
                state -= Integer.rotateLeft(state, seed & 0x1f);
            }

            acc = state * state;
            int mix = state + ((acc | seed) ^ acc & 0x186);
            // * binds tighter than &, so sel is the product's two low bits: 0 alters mix, 1 uses
            // the shift form, and 2 or 3 use the additive form.
            int sel = (mix + acc) * 409 & 3;

            if (sel != 0) {
                cur += sel != 1
                        ? acc + acc + (mix - seed)
                        : acc >>> (bit & 0x1f) ^ (Integer.lowestOneBit(acc) ^ mix);
            } else {
                mix -= acc - seed - mix * mix;
            }

            state = mix + ((acc ^ acc) + Integer.rotateRight(mix, mix & 0x1f));

            out[i] = arr[i] * (((Integer.rotateLeft(acc, 7) - state ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Mixes two ints with seed and XORs in the greatest common divisor of two positive offsets.
     */
    public long mixPairChecksum(int a, int b) {
        int base = a ^ b ^ seed;
        int d = Integer.reverse(base) ^ 0x21975198;
        int shift = a & 0x1f;
        int rot = Integer.rotateLeft(d, shift);
        int r = Integer.rotateLeft(563564952, shift) + rot * 563564952;
        int t = 563564952 - (base - seed);

        // Four passes of t = u ^ (u >>> (u & 0x1f)) with u = (base >>> (base & 0x1f)) ^ t; the
        // unsigned shift brings in zero bits.
        for (int i = 0; i < 4; i++) {
            int u = base >>> (base & 0x1f) ^ t;
            t = u >>> (u & 0x1f) ^ u;
        }

        int e = base ^ (Integer.lowestOneBit(t) ^ t);

        // x and y are at least 1, for the same widening and +1 reasons as in the other pair
        // mixers.
        long x = Math.abs((long) a) + (e & 0xff) + 1L;
        long y = Math.abs((long) b) + (t & 0xff) + 1L;

        // greatest common divisor by Euclid's algorithm
        while (y != 0L) {
            long q = x % y;
            x = y;
            y = q;
        }

        // Parsed as x ^ (e ^ (rotateLeft(t, 25) - r)), with the int widened with sign extension.
        return x ^ (e ^ Integer.rotateLeft(t, 25) - r);
    }

    /**
     * Running XOR fold with one entry per kept input position. state, acc and cur carry from each
     * step to the next.
     */
    public long[] hashIntsMasked(int[] input) {
        int cur = seed;
        int acc = 563564648;
        int state = Integer.reverse(cur) ^ 0x21975068;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long folded = 0L;

        for (int i = 0; i < n; i++) {
            int val = input[i];

            int d = state - cur * state;
            acc += (d + d) * 443;
            int e = d + Integer.rotateRight(d, acc & 0x1f);
            int f = cur - (cur + cur) * 647;
            int im = acc | f;
            state = e - (acc & 0x318 ^ im);

            // Tests whether shifting acc left by state's low five bits leaves a value at least
            // acc, signed after wrapping.
            if (acc << (state & 0x1f) >= acc) {
                cur = f ^ seed * f + (im ^ f & 0x1f4);
                state ^= acc - cur;
            } else {
                cur = f + ((f + f) * 777 - (Integer.reverseBytes(state) ^ f));
            }

            folded ^= (long) (Integer.rotateLeft(acc, 20) - state ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = folded;
        }

        return out;
    }

    /**
     * Splits the first 64 characters in order; a chunk ends when bits 1 and 2 of the mixed value
     * are both zero.
     */
    public List<String> splitByMask(String text) {
        int cur = seed;
        int acc = 563564726;
        int state = Integer.reverseBytes(cur) ^ 0x219750b6;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int shift = state & 0x1f;
            int t = acc ^ Integer.rotateLeft(cur, shift) - (cur ^ cur);
            acc = t ^ ((cur | ch) ^ cur & 0x25f) - (Integer.lowestOneBit(ch) ^ t);

            for (int k = 0; k < 2; k++) {
                // Each of the two passes tests again, so the second pass sees any change the first
                // made to acc or cur.
                if (state << shift >= cur) {
                    acc = Integer.reverseBytes(ch) ^ cur;
                } else {
                    cur = cur & 0x294 ^ (cur | cur);
                }
            }

            state += Integer.lowestOneBit(state) ^ acc;
            buf.append(ch);

            if (((Integer.rotateLeft(acc, 15) + state ^ cur) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) parts.add(buf.toString());

        return parts;
    }

    /**
     * Mixes one int with seed through three conditional passes and two fixed rounds.
     */
    public int mixIntSteps(int v) {
        int state = seed ^ v;
        int acc = 563565408;
        int mix = Integer.reverse(state) ^ 0x21975360;

        for (int k = 0; k < 3; k++) {
            // The signed sum can overflow, so the outcome depends on wrapping as well as on
            // state's sign.
            if (mix + state > mix) {
                state ^= (state | 0x21975360) ^ state & 0x102;
            } else {
                mix -= 0x21975360 ^ mix;
            }
        }

        int t = mix - (Integer.rotateLeft(563565408, seed & 0x1f) + state * v) ^ seed;
        int u = t - ((t | 0x21975360) ^ t & 0x2fb);

        // Two rounds; each adds u and the byte-reversed v to state, then folds state's top bit
        // into acc.
        int rounds = 2;
        do {
            state = state + u + (Integer.reverseBytes(v) ^ u);
            acc ^= Integer.highestOneBit(state) ^ acc;
        } while (--rounds > 0);

        return Integer.rotateLeft(acc, 19) + u ^ state;
    }

    /**
     * Fills three buckets; each of the first 64 positions adds 1 to 4 to one bucket, so the total
     * lies between n and 4n.
     */
    public int[] bucketCharsThree(String s) {
        int cur = seed;
        int acc = 563565101;
        int state = Integer.reverse(cur) ^ 0x2197522d;

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < n; i++) {
            text.charAt(i);

            int comb = cur - (state ^ cur ^ (cur + state) * 785);
            cur = (comb + (comb + comb) + seed) * 395 ^ ((state | acc) ^ state & 0x1e3);
            state ^= (seed ^ acc) - cur * acc;

            for (int k = 0; k < 2; k++) {
                acc ^= state * cur + (acc >>> (state & 0x1f));
                cur = cur ^ k ^ (seed + state) * 191;
            }

            // Clearing the sign bit keeps % 3 in 0..2.
            buckets[((Integer.rotateLeft(acc, 12) + state ^ cur) & 0x7fffffff) % 3] += (state & 3) + 1;
        }

        return buckets;
    }

    /**
     * Counts strings under trimmed-string-plus-tag keys in first-appearance order; the switch on
     * state shapes the tag.
     */
    public Map<String, Integer> countSeededKeys(String[] arr) {
        int cur = seed;
        int acc = 563564897;
        int state = Integer.bitCount(cur) ^ 0x21975161;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            int h = arr[i] == null ? 0 : arr[i].hashCode();

            acc -= state * seed;
            // cur - (cur - seed) is seed, so cur is reset to seed at the start of each element.
            cur -= cur - seed;

            // Two bits of state, after an arithmetic shift by seed's low five bits, pick the
            // update; only case 0 and case 2 use the hash.
            switch ((state >> (seed & 0x1f)) & 3) {
                case 0:
                    state += h;
                    break;
                case 1:
                    cur ^= Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    acc += ((acc | h) ^ acc & 0x82) - (state + acc) * 959;
                    break;
                default:
                    acc -= state * cur ^ ((acc | acc) ^ acc & 0x26c);
            }

            int t = state + (Integer.bitCount(acc) ^ cur);
            state = t & 0x269 ^ (h | t) ^ ((cur | cur) ^ cur & 0xaf);

            String s = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) + state ^ cur) & 0x1f);

            Integer c = m.get(s);
            m.put(s, c == null ? 1 : c + 1);
        }

        return m;
    }

    /**
     * Mixes one int with seed through one branch and four rounds.
     */
    public int mixIntRounds(int v) {
        int state = seed ^ v;
        int acc = 563565545;
        int mix = Integer.bitCount(state) ^ 0x219753e9;

        if ((seed + state) * 855 < acc) {
            acc = ((mix | v) ^ mix & 0x71) - (acc + mix) * 261;
        } else {
            state = Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateLeft(mix, acc & 0x1f);
        }

        int t = state ^ v;
        int u = t ^ (t + t ^ ((mix | v) ^ mix & 0x52));

        int rounds = 4;
        do {
            // rounds runs 4 down to 1; mix * rounds wraps, so the test does not follow from mix's
            // sign alone.
            if (mix * rounds <= mix) {
                acc = (acc ^ mix) + ((u | v) ^ u & 0x31d);
            } else {
                acc = (acc | mix) ^ mix & 0x111 ^ (Integer.highestOneBit(acc) ^ acc);
            }
        } while (--rounds > 0);

        return u >>> (u & 0x1f) ^ Integer.rotateLeft(acc, 1) + mix;
    }

    /**
     * Folds up to 16 rows, each read right to left via cols - 1 - j, skipping null rows.
     */
    public long mixMatrixRows(int[][] matrix) {
        int cur = seed;
        int state = Integer.bitCount(cur) ^ 0x219750c7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;

            int cols = Math.min(matrix[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][cols - 1 - j];

                for (int k = 0; k < 3; k++) {
                    // A rotation by 7 equals the original only when all 32 bits are the same, that
                    // is, when cur is 0 or -1.
                    if (Integer.rotateRight(cur, 7) == cur) {
                        cur -= cell;
                    } else {
                        cur += Integer.bitCount(state) ^ cur ^ (Integer.reverseBytes(seed) ^ 0x219750c7);
                    }
                }

                int t = state + ((cur >> (cur & 0x1f)) - (0x219750c7 ^ state));
                state = t - (t + 563564743) * 729;
                cur = -1769819806;
            }
        }

        return (long) (Integer.rotateLeft(563564743, 9) + state ^ cur) << 32 ^ 563564743 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through three rounds that reset acc, then four passes that fold
     * state and v into it.
     */
    public int mixIntFold(int v) {
        int state = seed ^ v;
        int acc = Integer.bitCount(state) ^ 0x219752ae ^ (0x219752ae ^ v);

        int rounds = 3;
        do {
            // The rotation distance comes from acc, which is reassigned inside the loop, so later
            // rounds test a differently rotated state.
            if (Integer.rotateLeft(state, acc & 0x1f) > 2) {
                acc = Integer.rotateRight(563565230, v & 0x1f);
            } else {
                acc = 563565230 - seed ^ ((state | rounds) ^ state & 0x167);
            }
        } while (--rounds > 0);

        for (int i = 0; i < 4; i++) {
            if (state << (acc & 0x1f) != 563565230) {
                acc ^= (state | v) ^ state & 0x85 ^ (acc ^ v);
            } else {
                state ^= (acc << (i & 0x1f)) + (563565230 + i);
            }
        }

        int t = state + (Integer.lowestOneBit(state) ^ acc);

        return Integer.rotateLeft(563565230 - (acc + acc) * 403, 27) + acc ^ t;
    }

    /**
     * Maps each of the first 32 ints to one output int, with cur, acc and state carried from each
     * element to the next.
     */
    public int[] mixIntArrayA(int[] arr) {
        int cur = seed;
        int acc = 563565193;
        int state = Integer.bitCount(cur) ^ 0x21975289;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = acc + ((Integer.bitCount(state) ^ state) + (acc - cur));
            int u = t - (t >> (t & 0x1f));
            cur ^= cur - u;

            int rot;
            // u * u wraps and can be negative, so the comparison is not a plain magnitude test.
            if (u * u >= state) {
                rot = Integer.rotateRight(u, u & 0x1f);
                cur += (state | cur) ^ state & 0x3e3;
            } else {
                rot = u - (cur * cur + (u ^ u));
            }

            int rounds = 2;
            do {
                // With wrapping subtraction, cur - rot != cur holds exactly when rot is nonzero.
                if (cur - rot != cur) {
                    state = Integer.lowestOneBit(cur) ^ rot;
                } else {
                    rot += cur >> (state & 0x1f) ^ (Integer.lowestOneBit(seed) ^ rot);
                }
            } while (--rounds > 0);

            acc = rot * state;
            out[i] = Integer.rotateLeft(acc, 31) - state ^ cur;
        }

        return out;
    }

    /**
     * Computes a mixed int for each of the first 32 inputs, then sorts those values. The result is
     * in sorted order, not input position.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int cur = seed;
        int acc = 563564641;
        int state = Integer.reverse(cur) ^ 0x21975061;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            acc = (cur << (acc & 0x1f)) + (state - seed);
            int t = cur - (cur >> (v & 0x1f) ^ state + state);
            cur = t ^ Integer.rotateLeft(t, state & 0x1f);

            if ((cur ^ cur & 0x64) >= state) {
                state -= acc + state;
            } else {
                cur += cur + cur;
            }

            int[] vals = new int[4];
            vals[0] = Integer.rotateLeft(state, seed & 0x1f);
            vals[1] = (cur | acc) ^ cur & 0x23;
            vals[2] = cur ^ seed;
            vals[3] = (seed | acc) ^ acc & 0x1be;

            for (int k = 0; k < 4; k++) {
                acc -= vals[k] * state;
            }

            out[i] = Integer.rotateLeft(acc, 24) ^ cur ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // With descending set, the pass picks the largest remaining value; otherwise the
                // smallest. The strict comparison keeps the first of equal values.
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
     * Builds a new map in src order, keyed by prefix + original key + hex suffix, with each value
     * stored as a string. The suffix is driven by state carried across entries. A null src gives
     * an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> src, String prefix) {
        int cur = seed;
        int acc = 563565468;
        int state = Integer.reverseBytes(cur) ^ 0x2197539c;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String ks = String.valueOf(e.getKey());
            int hKey = ks.hashCode();

            int d = cur + seed * acc;

            switch (state * state & 3) {
                case 0:
                    acc ^= Integer.bitCount(hKey) ^ state;
                    break;
                case 1:
                    d ^= ((d | hKey) ^ d & 0x38d) + Integer.rotateRight(d, acc & 0x1f);
                    break;
                case 2:
                    acc ^= Integer.bitCount(state) ^ state;
                    break;
                default:
                    d -= d - hKey;
            }

            cur = state >> (d & 0x1f) ^ (state ^ state);
            state += ((state | state) ^ state & 0x3df) + (acc - state);
            int t = acc ^ ((state | state) ^ state & 0x6e);
            int u = Integer.reverseBytes(hKey) ^ state;
            acc = Integer.rotateLeft(state, t & 0x1f) ^ u;

            // Unsigned lowercase hex, one to eight characters, with no leading zeros.
            String suffix = Integer.toHexString(Integer.rotateLeft(acc, 9) + state ^ cur);

            out.put(prefix + ks + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying acc, state and cur between
     * elements.
     */
    public int[] mixIntArrayB(int[] arr) {
        int cur = seed;
        int acc = 563565495;
        int state = Integer.bitCount(cur) ^ 0x219753b7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] vals = new int[2];
            int v = arr[i];

            // Parsed as acc ^ (cur * state).
            int base = acc ^ cur * state;
            acc = base + (base - state + state * state) ^ (Integer.reverseBytes(seed) ^ cur);

            vals[0] = (v | cur) ^ cur & 0xde;
            vals[1] = (state + state) * 299;

            for (int k = 0; k < 2; k++) {
                state ^= (vals[k] | acc) ^ acc & 0x2f3;
            }

            out[i] = Integer.rotateLeft(acc, 29) + state ^ cur;
        }

        return out;
    }

    /**
     * Computes mixed values, then insertion-sorts them. Elements shift right only while strictly
     * out of order, so equal values keep their mixed order. Ascending example: [3, 1, 2] becomes
     * [1, 3, 2] and then [1, 2, 3].
     */
    public int[] sortMixedIntsAlt(int[] arr, boolean descending) {
        int cur = seed;
        int acc = 563564765;
        int state = Integer.bitCount(cur) ^ 0x219750dd;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = state & 0x1f;
            Integer.rotateLeft(cur, shift);

            for (int k = 0; k < 2; k++) {
                cur -= state + state + (acc << shift);
            }

            int t = ((seed | state) ^ state & 0x1bc) + (state ^ Integer.lowestOneBit(state));
            acc = t >> (acc & 0x1f);
            int u = t + (Integer.reverse(t) ^ cur);
            cur += (cur + u) * 27 - Integer.rotateRight(acc, seed & 0x1f);
            state = (acc | cur) ^ acc & 0x2e8 ^ u;

            out[i] = Integer.rotateLeft(acc, 13) + state ^ cur;
        }

        int last = 1;
        while (last < n) {
            int v = out[last];
            int src = last - 1;
            while (src >= 0 && (descending ? out[src] < v : out[src] > v)) {
                out[src + 1] = out[src];
                src--;
            }
            out[src + 1] = v;
            last++;
        }

        return out;
    }

    /**
     * Mixes one int with seed; the branch depends on whether v equals byte-reversed seed XOR acc.
     */
    public int mixIntTail(int v) {
        int state = seed ^ v;
        int acc = Integer.reverse(state) ^ 0x2197512a;

        int T = state + ((state | acc) ^ state & 0x2d4 ^ 563564842 * state);
        int e = 563564842 - T * 563564842;

        if ((Integer.reverseBytes(seed) ^ acc) == v) {
            T -= (T | v) ^ T & 0x24c;
            acc += v + T;
        } else {
            e = e + v ^ e - acc;
        }

        int f = acc + (Integer.rotateLeft(T, T & 0x1f) - ((seed | e) ^ e & 0x3c3));

        return Integer.rotateLeft(e, 18) + f ^ T - f * f;
    }

    /**
     * Folds up to 16 rows, each read right to left, skipping null rows; cur, acc and state carry
     * across all cells.
     */
    public long mixMatrixWide(int[][] m) {
        int cur = seed;
        int acc = 563564710;
        int state = Integer.reverseBytes(cur) ^ 0x219750a6;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;

            int cols = Math.min(m[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int cell = m[i][cols - 1 - j];

                int a = state - cur;

                for (int k = 0; k < 2; k++) {
                    // A left shift, not a rotation, so bits moved past bit 31 are dropped.
                    cur = a << (state & 0x1f);
                    a += state - a - (a ^ cur);
                }

                int comb = cur ^ cur - a - state * cell;
                acc = a - (seed ^ a ^ (state + a) * 389);

                for (int k = 0; k < 4; k++) {
                    state = Integer.rotateLeft(state, state & 0x1f) ^ ((state | cell) ^ state & 0x196);
                    acc ^= ((comb | acc) ^ comb & 0x1a) - (comb & 0x82 ^ (comb | state));
                }

                int f = comb + ((Integer.lowestOneBit(state) ^ comb) - (acc - acc));
                cur = f - (f + state);
            }
        }

        return (long) (Integer.rotateLeft(acc, 2) ^ cur ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int, with acc and state carried between
     * elements.
     */
    public int[] mixIntArrayC(int[] arr) {
        int acc = 563564654;
        int state = Integer.reverseBytes(seed) ^ 0x2197506e;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            Integer.rotateLeft(acc, seed & 0x1f);
            int T = (state + state) * 937;

            // acc does not change inside this loop, so T drops by four times acc >> (acc & 0x1f),
            // with wrapping.
            for (int j = 0; j < 4; j++) {
                T -= acc >> (acc & 0x1f);
            }

            int u = state ^ (acc + seed) * 983;
            acc -= (seed + T) * 121 - (Integer.bitCount(T) ^ u);
            state = u + (Integer.lowestOneBit(seed) ^ acc);

            out[i] = T ^ Integer.rotateLeft(acc, 30) - state;
        }

        return out;
    }

    /**
     * Mixes two ints with seed through one switch. base ^ base is 0 and rotating 0 gives 0, so the
     * result is d ^ base.
     */
    public int mixIntPairXor(int a, int b) {
        int base = b ^ a ^ seed;
        int d = Integer.reverse(base) ^ 0x2197516f;

        // Case 1 leaves base and d unchanged.
        switch (base * base & 3) {
            case 0:
                base -= 563564911 * seed;
                break;
            case 1:
                break;
            case 2:
                d ^= (base + d) * 151 - ((seed | 0x2197516f) ^ 0x14b);
                break;
            default:
                base = ((a | d) ^ d & 0x2cf) - base * seed;
        }

        return Integer.rotateLeft(base ^ base, 22) + d ^ base;
    }

    /**
     * Folds up to 32 longs, first to last, after XORing each value's high and low halves into an
     * int.
     */
    public long mixLongFold(long[] arr) {
        int cur = seed;
        int acc = 563565456;
        int state = Integer.bitCount(cur) ^ 0x21975390;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int val = (int) (v ^ (v >>> 32));

            int T = (state ^ cur) - (acc + val);
            acc = Integer.rotateRight(T, val & 0x1f) - (T >> (T & 0x1f)) + T;

            // After these passes cur is highestOneBit(seed) ^ state, whatever it held before.
            for (int j = 0; j < 4; j++) {
                cur = Integer.highestOneBit(seed) ^ state;
            }

            cur = cur * cur + ((acc | cur) ^ acc & 0xc9);
            state = state * cur + (seed ^ cur);
        }

        return (long) (Integer.rotateLeft(acc, 29) + state ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, count)) longs; count also enters the start state through seed ^
     * count.
     */
    public List<Long> generateMixedLongs(int count) {
        int state = seed ^ count;
        int acc = 563565082;
        int mix = Integer.reverse(state) ^ 0x2197521a;

        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // i is both the rotation distance and a multiplier, so the position of each value
            // shapes how state advances.
            state += Integer.rotateRight(state, i & 0x1f) + mix * i;

            for (int k = 1; k >= 0; k--) {
                mix += (state ^ state) < 22
                        ? acc - mix - (mix - i)
                        : Integer.rotateRight(state, mix & 0x1f) ^ mix + k;
            }

            mix = (state ^ i) - Integer.rotateLeft(mix, acc & 0x1f);
            acc += (Integer.highestOneBit(acc) ^ mix) - (mix + mix) * 305;

            // Packs a rotated mix in the upper half and acc masked into the lower half, then boxes
            // the long.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return list;
    }
}
