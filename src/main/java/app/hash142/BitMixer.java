/*
 * Deterministic scrambling functions that turn ints, longs, doubles, bytes, strings, string maps
 * and int matrices into hashed words, running totals, histograms, groupings, chunkings or sorted
 * derived arrays. Most methods start from the public seed field and a few local words (typically
 * state, mix and acc), update them once per input element with shifts, rotations, multiplications
 * and XORs, and derive each output from the current words, so results depend on element order as
 * well as on values. The methods share no state besides seed and never write into their arguments.
 * Arrays are read up to 32 elements, strings up to 64 UTF-16 units and matrices up to 16 by 16,
 * and null arrays, strings and maps give empty results.
 */
package app.hash142;

import app.hash79.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Inputs are capped
 * (arrays to 32 or 16 entries, strings to 64 chars) and null inputs are treated as empty.
 */
public final class BitMixer {
    /**
     * Every method reads this public, mutable field at call time, so assigning it between calls
     * changes all later results; nothing here guards concurrent writes to it.
     */
    public int seed = 174_299;
    public final long salt;

    public BitMixer() {
        salt = 42_451_600L;
    }

    /**
     * Only the low five bits of each character are used, as a shift amount, so characters whose
     * codes are equal modulo 32, such as 'A' (65) and 'a' (97), affect the result identically.
     * step and y carry from one character to the next, so the result depends on the whole prefix
     * read.
     */
    public int hashStringWithSeed(String text, int x) {
        // Java precedence drives every expression in this class: + and - bind before shifts,
        // shifts before &, & before ^, and ^ before |.
        int y = x ^ seed;
        int reversed = Integer.reverse(y);
        int step = 42_451_803;
        int z = reversed ^ 0x287C35B;
        String safe = text == null ? "" : text;
        int max = Math.min(safe.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            // Parses as (z | step) ^ (z & 0x23B), then takes part in the additions; all int
            // arithmetic wraps modulo 2^32.
            int acc = z + (z - step - ((z | step) ^ z & 0x23B));
            // Three rounds per character; each round feeds the new acc into step, and the step
            // left after the last round is used by the next character.
            for (int t = 0; t < 3; t++) {
                acc += (y >> (acc & 31)) - (Integer.highestOneBit(step) ^ y);
                step = (step & 0x25A ^ (step | step)) - ((acc | acc) ^ acc & 0x3CC);
            }
            int mixed = acc + (seed * acc ^ ((step | seed) ^ step & 0x11E));
            // The character enters here as an unsigned shift amount from 0 to 31, so characters 32
            // apart behave the same.
            z = mixed - (mixed >>> (ch & 31));
            // The two passes subtract step twice, so y ends lower by 2 * step, modulo 2^32.
            for (int t = 0; t < 2; t++) {
                y -= step;
            }
        }
        // For null or empty text the loop is skipped, and the result depends only on x and seed
        // through the initial y, z and step.
        return Integer.rotateLeft(step, 18) ^ y ^ z;
    }

    /**
     * Each output keeps the sign of its input because the multiplier lies in 1..128 and the
     * divisor is at least 1; zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] src) {
        int state = seed;
        int mix = 42_451_743;
        int acc = Integer.bitCount(state) ^ 0x287C31F;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; for values like 1.0 or 2.0
            // those bits are all zero, so such inputs reach the mixing only through the state
            // chain.
            int bits = (int) Double.doubleToLongBits(src[i]);
            for (int t = 3; t >= 0; t--) {
                state ^= acc + bits;
                acc += (mix ^ t) + (acc - seed);
            }
            // Parses as (mix * state) & 3, so the low two bits of the wrapped product pick one of
            // four updates.
            switch (mix * state & 3) {
                case 0: mix ^= acc ^ state; break;
                case 1: mix ^= Integer.reverse(bits) ^ state ^ (state ^ acc); break;
                case 2: state = mix >>> (bits & 31); break;
                default: acc += (seed + acc) * 861 ^ (Integer.highestOneBit(acc) ^ state); break;
            }
            mix += ((bits | state) ^ state & 0x273) - (mix + acc) * 369;
            int sh = mix & 31;
            int rot = acc ^ Integer.rotateRight(mix, sh);
            acc = rot - (rot >> sh ^ mix + rot);
            // acc is widened to double before Math.abs, so acc = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int; the + 1.0 keeps the divisor at 1 or more.
            out[i] = src[i] * (((Integer.rotateLeft(mix, 5) ^ state ^ acc) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * TreeMap gives ascending key order; keys lie in 0..8, and only keys that some element hashed
     * to appear. Each list keeps input order and holds v ^ acc for that element, not v itself.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] src) {
        int state = seed;
        int mix = 42_452_230;
        int acc = Integer.bitCount(state) ^ 0x287C506;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            state -= acc ^ Integer.bitCount(v);
            int base = (seed + mix) * 987;
            mix = mix & 0x28E ^ (mix | state);
            for (int t = 0; t < 2; t++) {
                // Signed comparison of wrapped differences; which branch runs depends on overflow,
                // not on real magnitudes.
                if (mix - state > base) {
                    state -= (base >> (mix & 31)) + ((seed | mix) ^ mix & 0x2F1);
                } else {
                    mix = (mix + base) * 283;
                }
            }
            acc = base - (mix + seed) * 205;
            // The shift amount comes from seed alone, so for one call the selector always reads
            // the same bit positions of mix.
            switch (mix >>> (seed & 31) & 3) {
                case 0: mix ^= acc - mix; break;
                case 1: acc -= acc * v; break;
                case 2: state = (acc | v) ^ acc & 0x4E; break;
                default: state += mix + mix; break;
            }
            // The mask clears the sign bit so % never sees a negative left operand; for example a
            // mixed value of -5 becomes 2147483643, and 2147483643 % 9 is 6.
            int key = ((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(key);
            // Lists are created on first use, so null or empty input returns an empty map.
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            // acc is returned to nobody, so a caller cannot undo this XOR from the map alone.
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * a and b enter symmetrically through b ^ a, except that the case 2 branch also adds a on its
     * own.
     */
    public int mixIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int z = 42_452_408;
        int y = reversed ^ 0x287C5B8;
        // x & 0xE0 has its low two bits clear, so the selector equals (x | y) & 3.
        switch (((x | y) ^ x & 0xE0) & 3) {
            case 0:{
                int sh = y & 31;
                z = 0x287C5B8 ^ Integer.rotateRight(y, sh) + Integer.rotateLeft(y, sh);
                break;
            }
            case 1:{
                x ^= Integer.reverseBytes(y) ^ 0x287C5B8 ^ Integer.rotateLeft(y, y & 31);
                break;
            }
            case 2:{
                z = 42_452_408 + a;
                break;
            }
            default: x ^= y;
        }
        // The loop body runs once; x += x * y leaves x equal to x * (y + 1), modulo 2^32.
        for (int t = 0; t < 1; t++) {
            x += x * y;
            z = x + x;
        }
        int m = (Integer.rotateLeft(z, y & 31) ^ y) + (x + x) * 291;
        // Parses as x ^ (Integer.rotateLeft(x * m, 7) + m).
        return x ^ Integer.rotateLeft(x * m, 7) + m;
    }

    /**
     * A new HashMixer4 is built on every call, and its scrambleInt output y is the only way v
     * reaches the rest of the mixing.
     */
    public int mixIntWithHelper(int v) {
        HashMixer4 helper = new HashMixer4();
        int y = helper.scrambleInt(v);
        int x = seed ^ y;
        int w = Integer.bitCount(x) ^ 0x287C413;
        // Selector values 2 and 3 both fall to the default branch, so there are three distinct
        // updates.
        switch ((0x287C413 ^ x) & 3){
            case 0: w -= Integer.rotateLeft(x, y & 31) + w * y; break;
            case 1: x += 42_451_987 * w ^ w >> (w & 31); break;
            default: x = x + seed ^ ((w | seed) ^ w & 0x2A); break;
        }
        // z depends on seed alone and is the same for every v under one seed.
        int z = seed + 84_903_974;
        int u = x - (y * x ^ w + x);
        int h = Integer.highestOneBit(u) ^ z ^ w;
        // Parses as u ^ (Integer.rotateLeft(z, 9) - h).
        return u ^ Integer.rotateLeft(z, 9) - h;
    }

    /**
     * LinkedHashMap keeps keys in the order each first appears; keys lie in 0..5 and each list
     * keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntsHashed(int[] src) {
        int state = seed;
        int mix = 42_452_159;
        int acc = Integer.reverse(state) ^ 0x287C4BF;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // Four rounds with t running 3, 2, 1, 0; mix absorbs state arithmetically shifted
            // right by t, so the last round adds state unshifted.
            for (int t = 3; t >= 0; t--) {
                state ^= state - acc - (Integer.highestOneBit(v) ^ state);
                mix ^= state >> (t & 31);
            }
            // Parses as state ^ (seed + state).
            int base = state ^ seed + state;
            for (int t = 0; t < 3; t++) {
                // Parses as mix - (acc >> (mix & 31)) + ((acc + t) ^ (base >>> t)).
                mix = mix - (acc >> (mix & 31)) + (acc + t ^ base >>> (t & 31));
            }
            int m = base + (mix ^ base);
            state = m + (m + acc) * 83;
            // Parses as ((rotateLeft(mix, 3) - acc) ^ state); masking then % 6 gives a key in
            // 0..5.
            int key = ((Integer.rotateLeft(mix, 3) - acc ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            // acc is not reassigned in this loop, so every stored value is v XORed with the same
            // word, Integer.reverse(seed) ^ 0x287C4BF, and XORing with it again returns v.
            list.add(v ^ acc);
        }
        return map;
    }

    public int scrambleInt(int n) {
        int x = n ^ seed;
        int y = Integer.bitCount(x) ^ 0x287C39F;
        Integer.rotateRight(42_451_871, seed & 31);
        // Four rounds of x = x * y + c, where y is fixed from the popcount of n ^ seed and c is
        // the constant rotated right by seed & 31.
        for (int i = 0; i < 4; i++) {
            x = x * y + Integer.rotateRight(42_451_871, seed & 31);
        }
        int shifted = x + seed;
        int result;
        // shifted - seed equals x, and precedence applies & 3 to that difference, so the case is
        // picked by the low two bits of x.
        switch (shifted - seed & 3) {
            case 0: result = shifted - Integer.rotateRight(42_451_871, seed & 31); break;
            case 1: result = shifted - ((seed + shifted) * 771 ^ ((y | 0x287C39F) ^ y & 0x17B)); break;
            case 2: result = shifted ^ y; break;
            default: result = shifted - ((Integer.lowestOneBit(42_451_871) ^ 0x287C39F) ^ seed * 42_451_871); break;
        }
        int w = y + 84_903_742;
        // result + result + (w - result) equals result + w, so this is result ^ (result + w) ^
        // (Integer.rotateLeft(42_451_871, 18) + w).
        return result ^ result + result + (w - result) ^ Integer.rotateLeft(42_451_871, 18) + w;
    }

    /**
     * Five buckets; each character read adds 1..4 to one bucket, so the counts sum to between the
     * number of characters read and four times it, for example 3..12 for a 3-character string.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int mix = 42_452_361;
        int acc = Integer.reverseBytes(state) ^ 0x287C589;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int k = state + ((state + state) * 765 - (mix ^ ch));
            int m = mix + ((acc | mix) ^ acc & 0x399 ^ (k + acc) * 863);
            // The left operand shifts acc by an amount fixed by seed for the whole call; the
            // comparison is signed.
            if (acc << (seed & 31) > k) {
                k -= m >> (k & 31);
                acc ^= (Integer.reverse(acc) ^ acc) - (Integer.bitCount(m) ^ k);
            }
            // A fresh array per character; all four entries use acc and mix as they stand before
            // the following loop changes acc.
            int[] ops = new int[4];
            mix = Integer.rotateRight(acc, k & 31);
            ops[0] = Integer.rotateRight(mix, ch & 31);
            ops[1] = mix - acc;
            ops[2] = acc << (mix & 31);
            ops[3] = k + acc;
            for (int u = 0; u < 4; u++) {
                // acc is updated in place, so each entry is combined with the acc produced by the
                // previous pass.
                acc ^= ops[u] * k + (mix + mix) * 443;
            }
            state = k ^ acc;
            // Masked and reduced modulo 5 for a bucket index in 0..4; (acc & 3) + 1 adds 1..4.
            counts[((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x7FFFFFFF) % 5] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * The output has one byte per input byte read, at most 32, and each is the low 8 bits of the
     * final mix.
     */
    public byte[] mixBytes(byte[] in, int seed1) {
        int y = seed1 ^ seed;
        int reversed = Integer.reverseBytes(y);
        int step = 42_452_565;
        int x = reversed ^ 0x287C655;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = in[i];
            int v = Integer.rotateLeft(y, x & 31);
            // A byte is sign-extended before & 31, so -1 gives a shift of 31 and 5 gives 5.
            y += (Integer.bitCount(v) ^ y) - (step >>> (bb & 31));
            for (int t = 0; t < 1; t++) {
                // v + y equals v exactly when y is 0, so the first branch runs only when y has
                // wrapped to zero.
                if (v + y == v) y ^= step ^ v ^ y << (seed & 31);
                else y += (Integer.reverseBytes(y) ^ step) + (step ^ y);
            }
            int m = step + Integer.rotateLeft(y, v & 31);
            x = v + ((Integer.reverseBytes(y) ^ m) - (seed + m));
            step = m - (y + x) * 709;
            // Parses as (Integer.rotateLeft(step, 28) + x) ^ y; the byte cast keeps the low 8
            // bits.
            out[i] = (byte) (Integer.rotateLeft(step, 28) + x ^ y);
        }
        return out;
    }

    /**
     * Characters are read from the last of the first 64 back to the first, so joining the returned
     * pieces gives those characters reversed; null or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int state = seed;
        int mix = 42_452_510;
        int acc = Integer.reverse(state) ^ 0x287C61E;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            int k = mix + (state - seed);
            // Parses as (acc ^ (acc + ch)) - (Integer.bitCount(ch) ^ state).
            acc = (acc ^ acc + ch) - (Integer.bitCount(ch) ^ state);
            for (int u = 0; u < 4; u++) {
                if (k * u != k) {
                    state += Integer.reverse(acc) ^ state;
                } else {
                    k ^= ((k | u) ^ k & 0x1E8) + (acc + acc);
                }
            }
            mix = k - Integer.rotateLeft(k, acc & 31);
            // The character is appended before the boundary test, so every piece holds at least
            // one character.
            cur = cur.append(ch);
            // A piece ends after the current character whenever the low bit of the mixed word is
            // zero.
            if (((Integer.rotateLeft(mix, 2) ^ state ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters collected after the last boundary; the check keeps an empty
        // string out of the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same scaling shape as mixDoubles: sign, zero, NaN and infinities survive, and the divisor is
     * at least 1.
     */
    public double[] scrambleDoubles(double[] in) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x287C490;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern feed the state.
            int bits = (int) Double.doubleToLongBits(in[i]);
            for (int t = 4; t > 0; t--) {
                if ((state ^ state) >= 42_452_112) {
                    acc -= (0x287C490 ^ state) - Integer.rotateLeft(acc, 16);
                } else {
                    acc += state - t;
                }
            }
            for (int t = 0; t < 2; t++) {
                if (Integer.rotateRight(42_452_112, t & 31) != acc) {
                    state += acc * bits - (state + 42_452_112) * 497;
                } else {
                    acc -= Integer.rotateLeft(42_452_112, 16);
                }
            }
            acc += bits + state + (state + acc);
            // Built from constants only, so k has the same value for every element and every seed.
            int k = 0 - (Integer.reverseBytes(42_452_112) ^ 0x287C490);
            int m = acc + 42_452_112;
            state = k ^ (m ^ m * 311);
            // The cast to double before Math.abs keeps the divisor positive even for acc =
            // Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(42_452_112, 18) - acc ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Fourteen buckets filled the same way as charHistogram: indices 0..13 and increments of 1..4.
     */
    public int[] hashCharsToBuckets(String s) {
        int state = seed;
        int mix = 42_452_319;
        int acc = Integer.bitCount(state) ^ 0x287C55F;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            // All four entries are taken before the loop, from the state, mix and acc left by the
            // previous character.
            int[] ops = {state ^ mix, Integer.bitCount(state) ^ acc, state * acc, Integer.reverseBytes(seed) ^ acc};
            for (int t = 0; t < 4; t++) {
                acc ^= Integer.rotateRight(acc, acc & 31) + (ops[t] + mix) * 713;
            }
            mix ^= state ^ ch ^ mix >> (ch & 31);
            // reverseBytes moves the char's low byte to the top; 'A' (0x41) becomes 0x41000000.
            int k = state - (Integer.reverseBytes(ch) ^ state ^ mix + mix);
            // k - (k + mix) equals -mix modulo 2^32, so state ends as the negation of mix.
            state = k - (k + mix);
            counts[((Integer.rotateLeft(mix, 28) + acc ^ state) & 0x7FFFFFFF) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character per character read,
     * so the output length equals the count read.
     */
    public String encodeText(String s) {
        int state = seed;
        int mix = 42_451_637;
        int acc = Integer.bitCount(state) ^ 0x287C2B5;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int[] ops = new int[4];
            char ch = safe.charAt(max - 1 - i);
            // Parses as state ^ (seed + acc).
            int k = state ^ seed + acc;
            ops[0] = (mix | k) ^ mix & 0x367;
            ops[1] = (acc + ch) * 989;
            ops[2] = k - ch;
            ops[3] = acc - ch;
            for (int t = 0; t < 4; t++) {
                mix += seed * acc ^ (ops[t] + k) * 75;
            }
            state = k - (seed + k);
            // Signed comparison after a one-bit rotation, so negative rotated values take the
            // first branch.
            if (Integer.rotateLeft(state, 1) < 21) acc ^= state ^ acc;
            else mix += (Integer.reverse(state) ^ mix) + (Integer.reverse(acc) ^ acc);
            int m = (seed + mix) * 525;
            acc = (acc ^ Integer.bitCount(state)) + m;
            // Six masked bits plus 32 give codes 32..95, from space to underscore.
            sb.append((char) (((Integer.rotateLeft(mix, 24) + acc ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a Euclidean gcd of two derived positive longs with an int mix of hi, lo and seed.
     */
    public long mixLongPair(int hi, int lo) {
        int h = hi ^ lo ^ seed;
        int l = 0x287C674 ^ Integer.bitCount(h);
        int ml = l * l - (h + l);
        int mh = l + (seed ^ l);
        int b = h - (h + mh - (Integer.bitCount(ml) ^ h));
        int a = mh * hi - Integer.rotateRight(ml, hi & 31);
        int mixed;
        // Signed comparison of a rotated word with itself picks one of two ways to derive mixed.
        if (Integer.rotateRight(a, seed & 31) > a) {
            int c = b + (Integer.reverseBytes(ml) ^ ml);
            mixed = c - (((a | seed) ^ a & 0x2EB) + (c - seed));
        } else {
            mixed = b ^ (a + ml) * 11 + (b ^ hi);
        }
        int tail = a - ((Integer.reverseBytes(mixed) ^ mixed) + ((mixed | mixed) ^ mixed & 0x3C4));
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648; adding 0..255
        // plus 1 keeps ax and ay at least 1, so the loop below never takes % 0.
        long ax = Math.abs((long) hi) + (mixed & 0xFF) + 1L;
        long ay = Math.abs((long) lo) + (ml & 0xFF) + 1L;
        // Euclid's algorithm: ay strictly falls each pass, so it ends with ax holding the gcd; for
        // example 12 and 8 go to (8, 4), then (4, 0), leaving 4.
        while (ay != 0) {
            long t = ax % ay;
            ax = ay;
            ay = t;
        }
        // z is an int, so a negative z sign-extends and sets all upper 32 bits when XORed into the
        // long result.
        long z = mixed ^ Integer.rotateLeft(ml, 18) ^ tail;
        return ax ^ z;
    }

    /**
     * out[i] is the XOR of the packed words of elements 0..i, so each entry depends on every
     * earlier element as well.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = seed;
        int mix = 42_451_622;
        int acc = Integer.reverse(state) ^ 0x287C2A6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            acc += (acc + v) * 243 + Integer.rotateLeft(acc, acc & 31);
            // The unsigned shift amount comes from seed and stays fixed for the whole call.
            int shifted = state >>> (seed & 31);
            int sh = v & 31;
            state -= shifted + Integer.rotateLeft(acc, sh);
            for (int t = 0; t < 4; t++) {
                int k = mix ^ (state + state ^ ((acc | mix) ^ acc & 0x1EF));
                mix = k + (k * seed + (seed + state));
            }
            mix ^= Integer.rotateLeft(state, sh);
            // Parses as ((acc | mix) ^ (acc & 0x50)) > mix, a signed comparison.
            if (((acc | mix) ^ acc & 0x50) > mix) {
                state = acc >>> (acc & 31);
                acc -= state ^ acc;
            } else {
                mix += mix ^ acc;
            }
            // The high word goes up by 32 bits and the low word is masked with 0xFFFFFFFFL so
            // mix's sign extension does not overwrite the high word.
            total ^= (long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Thirteen buckets filled while reading the first 64 characters from last to first; indices
     * are 0..12 and increments 1..4.
     */
    public int[] charBuckets13(String s) {
        int state = seed;
        int mix = 42_451_661;
        int acc = Integer.reverseBytes(state) ^ 0x287C2CD;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            int k = mix - (state ^ acc);
            mix = k - (((state | state) ^ state & 0x31A) - ((state | k) ^ state & 0x3DF));
            int m = acc ^ (Integer.lowestOneBit(state) ^ acc);
            state ^= state - seed ^ m + ch;
            for (int t = 0; t < 2; t++) {
                m -= state + ch;
                // t & 31 is 0 and then 1, so state is unsigned-halved once per character.
                state >>>= t & 31;
            }
            acc = m + (mix * m - (ch + state));
            // Rotation, masking and % 13 give an index in 0..12.
            counts[((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x7FFFFFFF) % 13] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * One output per input element, at most 32, in input order; each output reflects all elements
     * up to it through state and acc.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x287C35D;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int sh = v & 31;
            // Parses as state ^ (Integer.rotateLeft(state, sh) ^ (42_451_805 >> sh)), where sh
            // comes from v.
            int k = state ^ (Integer.rotateLeft(state, sh) ^ 42_451_805 >> sh);
            state = k - (42_451_805 - seed) ^ ((acc | 0x287C35D) ^ acc & 0x3B3 ^ acc - seed);
            // Parses as ((state | v) ^ (state & 0x213)) < v, a signed comparison.
            if (((state | v) ^ state & 0x213) < v) {
                int m = acc + (acc - v);
                acc = m ^ 42_451_805 - m;
            } else {
                state += acc ^ seed ^ Integer.rotateLeft(acc, 29);
            }
            // Parses as (Integer.rotateLeft(42_451_805, 1) - acc) ^ state.
            out[i] = Integer.rotateLeft(42_451_805, 1) - acc ^ state;
        }
        return out;
    }

    /**
     * Mixes a single int with seed through fixed arithmetic; each a gives one result.
     */
    public int mixScalar(int a) {
        int x = seed ^ a;
        int y = Integer.reverseBytes(x) ^ 0x287C3C6;
        int z = y + (Integer.rotateLeft(42_451_910, a & 31) ^ x + y) ^ x;
        // x * a wraps modulo 2^32 before the signed comparison, so large inputs may land on either
        // branch.
        if (x * a > z) {
            x = x + (Integer.lowestOneBit(a) ^ x) ^ (z ^ a);
        }
        for (int i = 0; i < 4; i++) {
        }
        int w = z * z ^ x * x;
        int m = (w + x) * 967;
        // Parses as (Integer.rotateLeft(w + ((a | m) ^ (m & 0x323)), 8) + m) ^ x.
        return Integer.rotateLeft(w + ((a | m) ^ m & 0x323), 8) + m ^ x;
    }

    /**
     * Splits the first 64 characters read backward, ending a piece whenever the low two bits of
     * the mixed word are both zero.
     */
    public List<String> splitHashed(String s) {
        int state = seed;
        int mix = 42_451_960;
        int acc = Integer.reverseBytes(state) ^ 0x287C3F8;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            int k = state - (Integer.reverseBytes(mix) ^ state);
            int m = acc - (k + acc);
            if (k < 0) {
                mix -= Integer.reverse(k) ^ mix;
            } else {
                mix += (seed | mix) ^ mix & 0x310;
            }
            // mix + mix wraps, so this holds when doubling mix gives a positive int, and mix equal
            // to 0 takes the else branch.
            if (mix + mix >= 1) {
                mix += mix ^ k;
                acc = m * m - (m >>> (seed & 31));
            } else {
                acc = m + (k + mix);
            }
            // Parses as k + ((k + mix) * 525 - (k >> (mix & 31))) + ((acc - ch) ^ (mix + ch)).
            state = k + ((k + mix) * 525 - (k >> (mix & 31))) + (acc - ch ^ mix + ch);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 9) + acc ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * total drops by each element's packed word, so out[i] is the running negated sum, wrapping
     * modulo 2^64.
     */
    public long[] foldLongs(int[] in) {
        int state = seed;
        int mix = 42_451_614;
        int acc = Integer.bitCount(state) ^ 0x287C29E;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = mix ^ (state + acc) * 3;
            for (int t = 0; t < 2; t++) {
                // Parses as state -= (k + state) ^ ((k & 0x1D8) ^ (k | state)); k is then reset
                // from acc and seed for the second pass.
                state -= k + state ^ (k & 0x1D8 ^ (k | state));
                k = acc - seed;
            }
            acc -= state >>> (state & 31);
            mix = k + (Integer.lowestOneBit(v) ^ acc ^ k - v);
            for (int t = 2; t >= 0; t--) {
                if ((acc + t) * 625 == 3) {
                    state = ((state | mix) ^ state & 0x1C7) - (state ^ Integer.highestOneBit(v));
                } else {
                    acc -= Integer.lowestOneBit(acc) ^ mix;
                }
            }
            state -= state ^ v ^ Integer.rotateLeft(acc, acc & 31);
            // Same packing as cumulativeLongs, but subtracted from total.
            total -= (long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; null or empty input returns the packing of the
     * initial words.
     */
    public long foldLongArray(long[] a) {
        int state = seed;
        int mix = 42_451_778;
        int acc = Integer.reverse(state) ^ 0x287C342;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long w = a[i];
            // XORs the high and low halves; 0x0000000100000002L folds to 3.
            int z = (int) (w ^ (w >>> 32));
            switch ((acc ^ z) & 3) {
                case 0: acc += Integer.rotateLeft(acc, seed & 31) + ((state | z) ^ state & 0x35F); break;
                case 1: mix ^= (mix + state) * 841; break;
                case 2: state -= seed ^ mix; break;
                default: mix ^= acc >>> (state & 31); break;
            }
            for (int t = 0; t < 2; t++) {
                // Parses as ((seed | mix) ^ (mix & 0x13B)) == acc, choosing one of two new values
                // for acc on each of the two passes.
                acc = ((seed | mix) ^ mix & 0x13B) == acc ? mix * mix ^ (acc + state) * 265 : state * mix ^ acc;
            }
            int k = state * z + (acc - z);
            state = (Integer.highestOneBit(k) ^ k) - (mix ^ mix) + k;
            mix = (acc + mix) * 221;
            acc = state * mix - (state + mix);
        }
        // High word from the rotated mix, acc and state, low word from mix masked to 32 bits.
        return (long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Keeps only mix and acc; seed enters through their initial values and the multiplications in
     * each round.
     */
    public long[] mixLongsSeeded(int[] in) {
        int mix = 42_452_289;
        int acc = Integer.bitCount(seed) ^ 0x287C541;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int sh = mix & 31;
            int k = Integer.rotateLeft(mix, sh) ^ acc * mix;
            int sum = acc + mix;
            // The low two bits of acc + mix pick the update; case 1 replaces k rather than mix.
            switch (sum & 3) {
                case 0: mix *= k; break;
                case 1: k = mix >>> sh; break;
                case 2: acc += seed * acc - sum * 707; break;
                default: mix += (mix + k) * 601; break;
            }
            for (int t = 0; t < 3; t++) {
                acc += acc >>> (acc & 31) ^ seed * mix;
            }
            int m = mix ^ ((k | mix) ^ k & 0x375);
            mix = m + (acc - m - (v + k) * 763);
            // total is XORed with each packed word, so out[i] covers elements 0..i.
            total ^= (long) (Integer.rotateLeft(mix, 20) ^ k ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds one derived value per element and returns those values sorted; the input array is
     * only read, never sorted or returned.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int mix = 42_452_405;
        int acc = Integer.reverse(state) ^ 0x287C5B5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = mix ^ (Integer.lowestOneBit(v) ^ mix);
            for (int t = 0; t < 3; t++) {
                if (state + k <= k) state = (state ^ Integer.reverse(v)) + (acc ^ v);
                else acc += (k | state) ^ k & 0xA4;
            }
            state += Integer.lowestOneBit(seed) ^ acc;
            int m = k ^ Integer.rotateRight(state, seed & 31);
            int r = m - ((acc | m) ^ acc & 0x178 ^ (Integer.reverseBytes(seed) ^ state));
            switch (Integer.rotateLeft(acc, seed & 31) & 3) {
                case 0: acc -= Integer.rotateRight(acc, acc & 31) + (state - seed); break;
                case 1: state -= r * r + (acc - r); break;
                case 2: state ^= Integer.reverseBytes(v) ^ acc; break;
                default: break;
            }
            mix = state ^ acc;
            tmp[i] = Integer.rotateLeft(mix, 28) - acc ^ state;
        }
        // Selection sort over at most 32 values, so at most 496 comparisons; strict comparison
        // keeps the first of equal candidates as best.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // descending selects the largest remaining value, otherwise the smallest.
                if (descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best])) best = j;
            }
            int tswap = tmp[i];
            tmp[i] = tmp[best];
            tmp[best] = tswap;
        }
        return tmp;
    }

    /**
     * Walks the capped prefix from its last element to its first, so keys appear in the map in the
     * order first hit on that backward pass; keys lie in 0..6.
     */
    public Map<Integer, List<Integer>> groupIntsByMod7(int[] in) {
        int state = seed;
        int mix = 42_452_286;
        int acc = Integer.reverseBytes(state) ^ 0x287C53E;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int k = mix + state;
            // Signed comparison of a wrapped product; one branch rewrites acc, the other mix.
            if (k * 981 < acc) acc = k * 617 - (state >> (mix & 31)) + (state + state ^ mix - seed);
            else mix -= (mix ^ v) - (state + seed) * 91;
            Integer.bitCount(seed);
            int sh = mix & 31;
            Integer.rotateRight(mix, sh);
            state = Integer.rotateLeft(acc, sh) - acc * acc;
            acc ^= state >>> (state & 31);
            // Masked and reduced modulo 7, giving 0..6.
            int key = ((Integer.rotateLeft(mix, 25) + acc ^ state) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            // Each list holds v ^ acc in backward visit order.
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * One output byte per input byte read, at most 32.
     */
    public byte[] mixBytesSeeded(byte[] in, int seed2) {
        int y = seed2 ^ seed;
        int step = 42_452_018;
        int x = Integer.bitCount(y) ^ 0x287C432;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vb = in[i];
            // The byte is sign-extended, so values 0x80..0xFF lower x instead of raising it.
            x += vb;
            int k = step ^ y * step - (Integer.highestOneBit(x) ^ y);
            int m = k ^ Integer.rotateRight(y, k & 31);
            // The low two bits of x rotated by y & 31 pick the update; values 2 and 3 share the
            // default.
            switch (Integer.rotateLeft(x, y & 31) & 3) {
                case 0: x -= (x ^ x) - (vb + x); break;
                case 1: y += Integer.lowestOneBit(y) ^ x; break;
                default: y = (y + x) * 337 + (y + m); break;
            }
            step = m ^ y - seed;
            // Parses as (Integer.rotateLeft(step, 18) + x) ^ y, then keeps the low 8 bits.
            res[i] = (byte) (Integer.rotateLeft(step, 18) + x ^ y);
        }
        return res;
    }

    /**
     * Elements are read in input order; out[i] is the running total after subtracting the packed
     * words of elements 0..i.
     */
    public long[] mixLongsReverse(int[] in) {
        int state = seed;
        int mix = 42_452_031;
        int acc = Integer.reverseBytes(state) ^ 0x287C43F;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = state >> (acc & 31);
            int m = mix - ((mix + mix) * 819 + ((k | k) ^ k & 0x132));
            mix = m ^ Integer.reverseBytes(m) ^ k >>> (v & 31);
            // k << (seed & 31) uses a shift fixed by seed for the whole call.
            acc = k + (k << (seed & 31));
            if ((Integer.bitCount(mix) ^ mix) == 18) {
                state ^= state * acc;
            } else {
                state += (mix >>> (state & 31)) + (Integer.bitCount(state) ^ mix);
            }
            for (int t = 0; t < 2; t++) {
                // Parses as acc ^= (acc + acc) ^ (seed * mix).
                acc ^= acc + acc ^ seed * mix;
            }
            total -= (long) (Integer.rotateLeft(mix, 21) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Adds each packed word to total, so out[i] is a wrapping running sum.
     */
    public long[] mixLongsAlt(int[] in) {
        int mix = 42_452_084;
        int acc = Integer.reverse(seed) ^ 0x287C474;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] ops = new int[3];
            int m = acc * mix;
            ops[0] = m << (acc & 31);
            ops[1] = Integer.reverse(seed) ^ m;
            ops[2] = mix * m;
            for (int t = 0; t < 3; t++) {
                acc -= (m | m) ^ m & 0x37D ^ (ops[t] ^ acc);
            }
            // The ternary picks between two words by a signed comparison, and acc * acc is added
            // to whichever is chosen.
            int z = (acc - seed <= m ? (m + m) * 971 : (m >>> (seed & 31) ^ Integer.rotateLeft(acc, acc & 31)) + mix)
                    + acc * acc;
            acc ^= z ^ acc;
            // acc now holds z, since acc ^ (z ^ acc) equals z.
            int w = (acc + seed) * 11 + (z - seed);
            mix = (w + acc) * 747 + z;
            total += (long) (Integer.rotateLeft(mix, 6) ^ w ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backward; a piece ends when bits 0 and 2 of the mixed
     * word are both zero, since the mask is 5.
     */
    public List<String> splitWordsAlt(String s) {
        int state = seed;
        int mix = 42_452_061;
        int acc = Integer.reverseBytes(state) ^ 0x287C45D;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            // The low two bits of the wrapped product state * mix pick the update.
            switch (state * mix & 3) {
                case 0: state += seed; break;
                case 1: mix ^= mix - seed - ((seed | state) ^ state & 0x31C); break;
                case 2: state -= ((seed | state) ^ state & 0x3AE) + (state ^ acc); break;
                default: mix ^= mix >>> (state & 31); break;
            }
            mix ^= acc * ch;
            int k = acc + Integer.rotateRight(state, mix & 31);
            state += mix >> (state & 31);
            int sh = state & 31;
            // Parses as (k ^ ((mix << sh) - (state ^ state))) - (state >> sh).
            acc = (k ^ (mix << sh) - (state ^ state)) - (state >> sh);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(mix, 11) + acc ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reads the first 64 characters in order and emits one character in 32..95 per character read.
     */
    public String scrambleText(String s) {
        int state = seed;
        int mix = 42_452_461;
        int acc = Integer.reverseBytes(state) ^ 0x287C5ED;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int k = acc - (acc >> (acc & 31));
            int sh = ch & 31;
            state -= Integer.rotateLeft(k, sh) + (k >> (k & 31));
            // The character's low five bits set the left shift, so acc loses its high bits by that
            // amount.
            acc = k << sh;
            mix = mix + mix ^ (seed ^ mix);
            switch (acc + mix & 3) {
                case 0: state -= mix - acc ^ Integer.rotateLeft(state, sh); break;
                case 1: acc = (Integer.lowestOneBit(acc) ^ mix) - Integer.rotateLeft(mix, state & 31); break;
                case 2: state += state * ch + (Integer.reverse(ch) ^ acc); break;
                default: acc += (mix | mix) ^ mix & 0xA3; break;
            }
            for (int t = 0; t < 4; t++) {
                // Each pass sets acc to -state, since acc - (acc + state) equals -state.
                acc -= acc + state;
            }
            // Six masked bits plus 32 give printable ASCII codes 32..95.
            out.append((char) (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Keeps only state and mix; every element changes the high word of the subtracted term, while
     * its low word is the same constant each time.
     */
    public long[] mixLongsTail(int[] in) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x287C3D0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int k = state ^ (Integer.bitCount(seed) ^ mix);
            int m = mix - (k >>> (v & 31) ^ (Integer.bitCount(k) ^ 0x287C3D0));
            for (int t = 3; t > 0; t--) {
                // (m ^ t) equals t exactly when m is 0, so the first branch runs only for m equal
                // to 0.
                if ((m ^ t) == t) m ^= k - 42_451_920;
                else k -= Integer.rotateLeft(m, m & 31) ^ (Integer.reverseBytes(m) ^ m);
            }
            mix = m + ((m + m) * 267 ^ (m ^ seed));
            state = k ^ (mix ^ seed ^ k + mix);
            // Precedence makes the low half 42_451_920 & 0xFFFFFFFFL for every element, so only
            // the shifted high half changes between elements.
            total -= (long) (Integer.rotateLeft(42_451_920, 18) ^ state ^ mix) << 32 ^ 42_451_920 & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 entries per row; rows may differ in length, null rows are
     * skipped, and a null matrix returns the packing of the initial words.
     */
    public long hashMatrix(int[][] a) {
        int state = seed;
        int mix = 42_452_444;
        int acc = Integer.bitCount(state) ^ 0x287C5DC;
        int rows = a == null ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = a[r][c];
                    if ((Integer.bitCount(seed) ^ mix) != mix) {
                        acc -= Integer.reverseBytes(v) ^ acc;
                        mix = mix ^ acc ^ (mix ^ mix);
                    } else {
                        state -= state - mix ^ state << (acc & 31);
                    }
                    int k = state ^ Integer.bitCount(v);
                    // Parses as acc - mix - ((k ^ ((k << (seed & 31)) + (seed + mix))) - acc).
                    state = acc - mix - ((k ^ (k << (seed & 31)) + (seed + mix)) - acc);
                    mix = acc ^ acc;
                }
            }
        }
        // Packs the rotated mix plus acc XOR state into the high word and mix into the low word.
        return (long) (Integer.rotateLeft(mix, 3) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Reads the capped prefix from its last element to its first, folding each long to an int
     * first.
     */
    public long foldLongsMix(long[] in) {
        int state = seed;
        int mix = 42_451_862;
        int acc = Integer.reverse(state) ^ 0x287C396;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long w = in[n - 1 - i];
            // Folds high and low halves together as in foldLongArray.
            int z = (int) (w ^ (w >>> 32));
            int k = acc + (seed + acc) * 575;
            for (int t = 0; t < 3; t++) {
                int m = k ^ (k ^ mix);
                k = m ^ state - seed + (seed + m);
            }
            // Parses as (k << (seed & 31)) ^ (k * seed).
            state = k << (seed & 31) ^ k * seed;
            acc = Integer.rotateLeft(k, mix & 31) ^ state - state;
            int p = mix + (Integer.reverseBytes(acc) ^ state);
            if ((p ^ p) > p) {
                int q = (p + acc) * 775 ^ p << (state & 31);
                mix = q - ((q | acc) ^ q & 0x3B2);
            } else {
                mix = p - ((Integer.bitCount(z) ^ p) + z * acc);
            }
        }
        return (long) (Integer.rotateLeft(mix, 13) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Emits one packed long per step, with the count clamped to 0..64: negative counts give an
     * empty list and 100 gives 64 entries.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int z = 42_452_243;
        int y = reversed ^ 0x287C513;
        List<Long> out = new ArrayList<>();
        // The clamp sets only the loop count; the unclamped count is already mixed into x above.
        int n = Math.min(64, Math.max(0, count));
        for (int t = 0; t < n; t++) {
            int k = z - ((y >> (seed & 31)) + (x - y));
            y = (y | k) ^ k & 0x369 ^ k - seed;
            int r = Integer.reverse(0) ^ x;
            int m = (seed | x) ^ x & 0x25D;
            z = (r ^ Integer.reverse(r)) + m;
            // High word from the rotated z XOR x XOR y, low word from z masked to 32 bits.
            out.add((long) (Integer.rotateLeft(z, 19) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reducing each to an int by XORing its halves.
     */
    public long hashLongs(long[] in) {
        int state = seed;
        int mix = 42_452_024;
        int acc = Integer.bitCount(state) ^ 0x287C438;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int y = (int) (v ^ (v >>> 32));
            state ^= acc >>> (seed & 31);
            int k = mix + (Integer.bitCount(mix) ^ acc);
            // Parses as (seed + k) & 3; cases 1 and 2 fall to the empty default, and case 3 is the
            // only one that changes state.
            switch (seed + k & 3) {
                case 0: Integer.reverse(y); break;
                case 3: state += state - acc; break;
                default: break;
            }
            acc = seed + state - (k + k) ^ (Integer.highestOneBit(k) ^ state);
            mix = k - (((acc | y) ^ acc & 0x2FF) - (k >> (acc & 31)));
            int sum = state + acc;
            // Wrapped product compared with state; the first branch rewrites acc, the second mix.
            if (sum * 37 == state) {
                int q = Integer.rotateLeft(acc, y & 31) ^ sum;
                acc = q - ((q | q) ^ q & 0x363);
            } else {
                mix = (state + state) * 233;
            }
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Subtracts a packed word per element, so out[i] is the running difference over elements 0..i.
     */
    public long[] mixLongsRolling(int[] in) {
        int state = seed;
        int mix = 42_451_738;
        int acc = Integer.reverseBytes(state) ^ 0x287C31A;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int y = in[i];
            int k = (mix + mix) * 217 ^ acc + acc;
            for (int t = 3; t > 0; t--) {
                k += seed * k - (Integer.reverseBytes(state) ^ k);
                // Parses as (acc >> t) ^ (k - seed), with t running 3, 2, 1.
                acc = acc >> (t & 31) ^ k - seed;
            }
            mix = k ^ acc;
            state += acc >>> (y & 31);
            total -= (long) (Integer.rotateLeft(mix, 15) + acc ^ state) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts derived keys: each is the trimmed string plus one or two hex digits, and equal keys
     * share one count in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = seed;
        int mix = 42_452_496;
        int acc = Integer.bitCount(state) ^ 0x287C610;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            // A null string hashes as 0 and contributes "" as its text part.
            int v = s == null ? 0 : s.hashCode();
            int sh = v & 31;
            int k = state - (Integer.rotateLeft(state, sh) + mix * state);
            state = (k ^ k << sh) + ((mix << (mix & 31)) - (acc & 0xD8 ^ (acc | v)));
            acc = state - state;
            for (int t = 0; t < 2; t++) {
                if (acc + mix == state) {
                    mix -= Integer.rotateLeft(acc, sh) ^ acc * v;
                } else {
                    state = (acc << (state & 31)) + (state >>> (acc & 31));
                }
            }
            // The suffix is the masked value in 0..31 written in lower-case hex, so "  ab " with
            // 26 gives "ab1a"; strings differing only in outer whitespace share the text part.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) + acc ^ state) & 0x1F);
            Integer c = map.get(key);
            // First sighting stores 1, and each repeat stores the previous count plus one.
            map.put(key, (c == null ? 1 : 1 + c));
        }
        return map;
    }

    /**
     * One output byte per input byte read, at most 32; x, y and step chain across bytes.
     */
    public byte[] mixBytesChain(byte[] in, int seed2) {
        int y = seed2 ^ seed;
        int reversed = Integer.reverseBytes(y);
        int step = 42_451_908;
        int x = reversed ^ 0x287C3C4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = in[i];
            int z;
            // Signed comparison of the wrapped difference x - step with step.
            if (x - step > step) {
                z = x ^ (y >> (seed & 31) ^ x >>> (y & 31));
                y -= step * y ^ ((y | step) ^ y & 0x254);
            } else {
                z = x ^ ((y | bb) ^ y & 0xCE) - (Integer.reverse(x) ^ y);
            }
            Integer.rotateLeft(y, bb & 31);
            Integer.rotateLeft(z, seed & 31);
            step = z - seed;
            // The byte is sign-extended before the XOR with step.
            y += bb ^ step;
            x = z + ((y >>> (seed & 31)) - (seed + z));
            // Parses as (Integer.rotateLeft(step, 28) - x) ^ y, then keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(step, 28) - x ^ y);
        }
        return out;
    }

    /**
     * a and b meet through b ^ a, but a also sets the rotation amount and appears in q and s.
     */
    public int mixIntsPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x287C5E6;
        for (int t = 0; t < 3; t++) {
            // Three passes, each subtracting the constant's highest set bit XOR x, plus x ^ y.
            x -= (Integer.highestOneBit(42_452_454) ^ x) + (x ^ y);
        }
        int k = Integer.bitCount(seed) ^ y;
        int sh = a & 31;
        int m = 42_452_454 + (k - Integer.rotateRight(x, sh));
        int r = Integer.rotateRight(y, m & 31) ^ m * y;
        int p = x + (m >>> sh);
        int q;
        // Signed comparison of wrapped values picks how q is built from m.
        if (p - seed > m) {
            q = m + (m >>> (seed & 31) ^ (m ^ a));
        } else {
            q = m - ((r + m) * 967 + (m + m));
        }
        int s = a + q;
        int u = s ^ s * 129;
        // Parses as p ^ (Integer.rotateLeft(q, 7) + u).
        return p ^ Integer.rotateLeft(q, 7) + u;
    }

    /**
     * Builds one derived value per element and returns them sorted; the input is only read.
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int state = seed;
        int mix = 42_452_050;
        int acc = Integer.reverseBytes(state) ^ 0x287C452;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            mix -= acc ^ mix;
            int k = (state | state) ^ state & 0x2AB;
            int m = state + (mix >>> (seed & 31));
            for (int t = 0; t < 2; t++) {
                mix -= (k ^ v) + (k + m) * 809;
                k += m + mix;
            }
            state = m + (mix + m ^ m * k);
            acc = k - (mix >>> (state & 31));
            tmp[i] = Integer.rotateLeft(mix, 11) - acc ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = tmp[i], j = i - 1;
            // Stable insertion sort; ascending [5, 2, 8] shifts 5 right for key 2 to give [2, 5,
            // 8], and key 8 stays in place.
            while (j >= 0 && (descending ? (tmp[j] < key) : (tmp[j] > key))) { tmp[j + 1] = tmp[j]; j--; }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Processes every entry with no cap, in the input map's iteration order, which the
     * LinkedHashMap output keeps.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int mix = 42_451_722;
        int acc = Integer.reverseBytes(state) ^ 0x287C30A;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = mix - ((mix >> (seed & 31)) - Integer.rotateLeft(mix, seed & 31)) - acc;
            int q = acc - (Integer.reverseBytes(m) ^ m);
            // Parses as m - ((q << (q & 31)) - Integer.rotateRight(m, state & 31)).
            mix = m - ((q << (q & 31)) - Integer.rotateRight(m, state & 31));
            if (seed + mix == mix) {
                acc = q + (q * q - (mix - kh));
            } else {
                acc = q + (q >>> 1);
            }
            // toHexString writes the int unsigned, so -1 gives "ffffffff"; if two entries build
            // the same key, the later value replaces the earlier.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 13) ^ state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    public List<String> chunkString(String s) {
        int state = seed;
        Integer.reverse(state);
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(max - 1 - i);
            state = state - (state - 42_452_131) ^ (42_452_131 * ch ^ seed * 335);
            int k = 42_452_131 * state;
            int m = k ^ (Integer.reverse(42_452_131) ^ 0x287C4A3) + (k ^ ch);
            cur = cur.append(ch);
            if (((Integer.rotateLeft(42_452_131, 19) - m ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int foldIntPair(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int z = 42_452_284;
        int y = reversed ^ 0x287C53C;
        int k = x - ((Integer.bitCount(y) ^ 0x287C53C) - (y >> (seed & 31)));
        for (int t = 0; t < 4; t++) {
            z -= k - z;
        }
        int m = k >>> (seed & 31);
        int w = (y ^ (z + y) * 771) + (((k | a) ^ k & 0xE7) + (m + a));
        return k ^ Integer.rotateLeft(m, 5) - (a * m - (k >> (w & 31)) ^ w);
    }

    /**
     * Rewrites keys as prefix, original key and a hex suffix; values are only converted with
     * String.valueOf.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int state = seed;
        int mix = 42_452_520;
        int acc = Integer.reverse(state) ^ 0x287C628;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The selector XORs the byte-reversed seed with mix; values 2 and 3 share the default.
            switch ((Integer.reverseBytes(seed) ^ mix) & 3) {
                case 0: acc += seed * acc; break;
                case 1: mix = (mix + state) * 79 ^ ((mix | state) ^ mix & 0xC2); break;
                default: state += state ^ acc ^ state * mix; break;
            }
            int q = state - (Integer.highestOneBit(seed) ^ mix);
            // Parses as q + ((q ^ seed) ^ (q + seed)).
            int r = q + (q ^ seed ^ q + seed);
            state = r ^ Integer.rotateLeft(r, seed & 31);
            // The suffix is the unsigned hex of the mix, and a later entry with the same built key
            // overwrites an earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 7) - acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Six buckets filled while reading the first 64 characters in order; each character adds 1..4
     * to one bucket in 0..5.
     */
    public int[] charHistogram6(String s) {
        int state = seed;
        int mix = 42_451_611;
        int acc = Integer.bitCount(state) ^ 0x287C29B;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < max; i++) {
            char ch = safe.charAt(i);
            int k = state - ((acc | ch) ^ acc & 0x126 ^ (state ^ acc));
            acc -= Integer.rotateRight(mix, acc & 31) + (k - seed);
            mix = ((k | acc) ^ k & 0x20F) + (k >> (acc & 31));
            for (int t = 0; t < 2; t++) {
                // Compares k's unsigned right shift with k as signed ints, so a negative k always
                // satisfies the test.
                if (k >>> (mix & 31) <= k) {
                    acc = seed * mix - Integer.rotateLeft(k, k & 31);
                } else {
                    mix += (k + k) * 183;
                }
            }
            // Signed comparison of wrapped values; one branch remixes mix, the other recomputes k
            // from the character.
            if (mix - k > k) {
                int m = mix - ((seed | k) ^ k & 0x21E ^ acc * k);
                mix = m - (Integer.rotateLeft(acc, k & 31) ^ (Integer.highestOneBit(m) ^ acc));
            } else {
                k = ch * acc - Integer.rotateLeft(acc, k & 31);
            }
            state = (Integer.lowestOneBit(k) ^ k) - (k ^ seed);
            // Masked and reduced modulo 6 for an index in 0..5.
            counts[((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7FFFFFFF) % 6] += (acc & 3) + 1;
        }
        return counts;
    }

}
