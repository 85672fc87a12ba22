/*
 * Deterministic mixing routines that turn ints, longs, doubles, strings, byte arrays and int
 * matrices into hashes, derived arrays, printable tokens, chunk lists and bucket or count maps.
 * Every method keeps its running values, usually named state, acc and mix, in locals started from
 * the public seed field, so results depend on the arguments and on seed at call time, and no
 * method assigns seed or any other field. Inputs are capped before mixing: strings at 64
 * characters, arrays at 32 elements, matrices at 16 rows by 16 columns, and a null string or array
 * acts as empty. Each long-returning pair method ends with a Euclidean gcd of two offset operands
 * XORed with mixed bits. Matrix and long-array hashes pack two 32-bit words into one long, and one
 * method takes its starting key from HashMixer7.finalizeInt.
 */
package app.hash71;

import app.hash134.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines driven by a mutable seed.
 */
public final class HashMixer6 {
    /**
     * The byte and string methods below declare an int parameter also named salt, which shadows
     * this field inside their bodies, so the salt they mix in is always the argument.
     */
    public final long salt = 225570200L;

    /**
     * Simple mutable seed.
     */
    public int seed = 3133;

    /**
     * Computes a deterministic hash.
     */
    public long mixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xd71ee34;
        int m = h + (k ^ h);
        int n = 225570356 + (Integer.highestOneBit(seed) ^ 0xd71ee34);
        // Signed comparison on the XOR, so any negative n ^ k takes this branch as well as 0 and
        // 1.
        if ((n ^ k) <= 1) {
            k ^= seed * n;
        } else {
            // Precedence: & binds tighter than ^, so the added term is (m | k) ^ (k & 0x2b1).
            n = n + m + ((m | k) ^ k & 0x2b1);
        }
        int p = Integer.reverseBytes(x) ^ n;
        int q = n + (Integer.bitCount(seed) ^ n);
        int r = q + (q - p + (Integer.reverseBytes(seed) ^ p));

        // Widening to long before Math.abs avoids int overflow: x = Integer.MIN_VALUE gives
        // 2147483648 rather than a negative number. The added low byte of p plus 1 keeps a at 1 or
        // more, so the gcd loop never takes a remainder by zero.
        long a = Math.abs((long) x) + (p & 0xFF) + 1;
        long b = Math.abs((long) y) + (r & 0xFF) + 1;
        // Euclid's algorithm: with a = 12 and b = 18 the pairs run (18, 12), (12, 6), (6, 0),
        // leaving a = 6. Both operands start positive, so the loop ends with a positive gcd.
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int expression is sign-extended to long before the XOR with a, so a negative mix
        // sets all 32 upper bits; - binds tighter than ^, so k is subtracted from the rotation
        // before XOR with p.
        return a ^ (p ^ Integer.rotateLeft(r, 23) - k);
    }

    /**
     * Splits text into chunks.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int acc = 225571067;
        int mix = Integer.bitCount(state) ^ 0xd71f0fb;
        // A null argument is treated as empty, which yields an empty list.
        String text = s == null ? "" : s;
        // Only the first 64 characters are considered; two inputs sharing those characters produce
        // the same chunks for the same seed.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Walks those characters back to front, so joining the returned chunks gives the first
            // 64 characters reversed: "abc" yields chunks that concatenate to "cba".
            char c = text.charAt(limit - 1 - i);
            int step = mix - acc ^ (Integer.highestOneBit(state) ^ mix);
            // The selector is masked to 0..3 and depends on seed and mix only, not on the current
            // character.
            switch (((seed | mix) ^ mix & 0x25d) & 3) {
                case 0 -> mix *= step;
                case 1 -> step ^= (mix + step) * 45 - (Integer.reverseBytes(mix) ^ mix);
                case 2 -> state += mix * state;
                default -> step += (step | mix) ^ step & 0x2e1;
            }
            acc = step + (step * c - (state + mix) * 953) ^ Integer.reverseBytes(state);
            int base = seed;
            state ^= mix + base + (mix + base);
            mix += base + state;
            // The character is appended before the split test, so every chunk holds at least one
            // character.
            chunk.append(c);
            // A chunk closes when bit 1 of the mixed value is clear; the character just appended
            // stays as the last one of the closed chunk.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 2) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; the length check keeps empty strings out of the
        // list.
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Counts keys from strings.
     */
    public Map<String, Integer> countStrings(String[] x) {
        int state = seed;
        int acc = 225570407;
        int mix = Integer.reverse(state) ^ 0xd71ee67;
        // A null array counts as empty, and at most 32 elements are keyed.
        int limit = x == null ? 0 : Math.min(x.length, 32);
        // LinkedHashMap keeps keys in first-seen order, so iteration follows the input order of
        // each key's first occurrence.
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            // Null elements hash as 0 and are later keyed as the empty string plus the suffix.
            int code = x[i] == null ? 0 : x[i].hashCode();
            Integer.rotateLeft(acc, mix & 0x1f);
            Integer.rotateLeft(acc, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                state = (mix ^ acc) - (seed + mix) * 267;
            }
            int step = acc ^ Integer.reverse(code);
            state -= Integer.reverse(code) ^ step;
            mix += (mix | code) ^ mix & 0xad;
            int base = seed;
            acc = step ^ (state + code) * 413 - (state ^ base);

            // * binds tighter than &, so the selector is (acc * code) & 3, choosing one of four
            // updates.
            switch (acc * code & 3) {
                case 0 -> mix -= acc - mix;
                case 1 -> mix ^= (acc >>> (acc & 0x1f)) - Integer.rotateLeft(acc, mix & 0x1f);
                case 2 -> state = acc << (code & 0x1f);
                default -> acc ^= base + acc - (mix + state);
            }
            // The key is the trimmed element followed by a hex suffix from "0" to "1f": "ab " with
            // a suffix value of 31 becomes "ab1f". Elements that trim to the same text and draw
            // the same suffix share one key.
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x1f);
            // Repeated keys are counted: the second put of a key stores 2, the third 3.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Hashes a matrix.
     */
    public long hashMatrix(int[][] a) {
        int state = seed;
        int acc = 225570577;
        int mix = Integer.reverseBytes(state) ^ 0xd71ef11;
        // A null matrix hashes as if empty; at most 16 rows are read.
        int rows = a == null ? 0 : Math.min(a.length, 16);

        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching state, acc or mix, so they hash the same as
            // absent rows.
            if (a[i] == null) {
                continue;
            }
            // Each row is capped at 16 columns on its own, so ragged rows are accepted.
            int cols = Math.min(a[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left.
                int value = a[i][cols - 1 - j];
                mix ^= acc - seed;
                for (int round = 0; round < 4; round++) {
                    // Signed comparison of acc, arithmetically shifted by its own low five bits,
                    // against state; across the four rounds either update may repeat.
                    if (acc >> (acc & 0x1f) >= state) {
                        // mix + mix + mix triples mix, wrapping modulo 2^32.
                        mix += mix + mix;
                    } else {
                        acc -= state >> (mix & 0x1f);
                    }
                }
                int step = (acc ^ Integer.highestOneBit(acc)) - state * mix;
                Integer.lowestOneBit(seed);
                for (int round = 0; round < 3; round++) {
                    mix = (mix + mix) * 339 - (step + state);
                }
                state = Integer.rotateRight(state, seed & 0x1f) + (mix - value);
                acc = step - Integer.rotateRight(state, step & 0x1f);
            }
        }
        // High word is rotateLeft(acc, 27) ^ state ^ mix; the low word is acc masked to 32
        // unsigned bits, so sign extension cannot spill into the high half.
        return ((long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes an int pair.
     */
    public long hashPair(int a, int b) {
        int h = a ^ b ^ seed;
        // h ^ h is 0, so k is reverse(h) XORed with the constant.
        int k = (Integer.reverse(h) ^ 0xd71f0fa) + (h ^ h);
        int m = 0xd71f0fa ^ Integer.rotateLeft(k, seed & 0x1f) - seed * h;
        int n = (Integer.highestOneBit(k) ^ h) - (m + seed);
        // shift is the low five bits of a, 0 to 31, used both for the left shift into p and the
        // arithmetic right shift into y.
        int shift = a & 0x1f;
        int p = k + (h << shift);
        int q = p + Integer.rotateLeft(h, p & 0x1f);
        int y = n + (h >> shift);

        // The body runs four times with round = 4, 3, 2, 1; the pre-decrement stops the loop
        // before round reaches 0.
        int round = 4;
        do {
            int base = seed;
            // Compares y with itself shifted by seed's low five bits; when seed & 0x1f is 0 the
            // shift changes nothing, so the else branch runs on every pass.
            if (y << (base & 0x1f) != y) {
                h = Integer.rotateLeft(q, base & 0x1f);
            } else {
                y -= q * round - (h << (base & 0x1f));
            }
        } while (--round > 0);
        int r = q + (h - a - (h - seed));

        // As in mixPair, the +1 offsets keep both gcd operands positive and abs on a long avoids
        // overflow.
        long a1 = Math.abs((long) a) + (h & 0xFF) + 1;
        long b1 = Math.abs((long) b) + (y & 0xFF) + 1;
        while (b1 != 0) {
            long t = a1 % b1;
            a1 = b1;
            b1 = t;
        }
        // The int mix is sign-extended before the XOR with the long gcd.
        return a1 ^ (h ^ Integer.rotateLeft(y, 23) ^ r);
    }

    /**
     * Transforms an int array.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int acc = 225570749;
        int mix = Integer.reverse(state) ^ 0xd71efbd;
        // The output has one int per input element, at most 32; null gives an empty array.
        int limit = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = a[i];
            // Precedence: (mix + acc) * 663 is XORed with (mix | state) ^ (mix & 0x338).
            int step = (mix + acc) * 663 ^ ((mix | state) ^ mix & 0x338);
            acc -= (state + state) * 213 + (step >>> (seed & 0x1f));
            // state ^ (x ^ state) equals x, so this sets state to reverseBytes(step).
            state ^= Integer.reverseBytes(step) ^ state;
            mix = step - (Integer.lowestOneBit(seed) ^ state ^ Integer.rotateLeft(acc, step & 0x1f))
                    + (state ^ acc ^ ((seed | state) ^ state & 0x10f));
            acc += Integer.rotateLeft(acc, state & 0x1f);
            state ^= state - acc;
            // When the product equals state, acc is reset to 0 (state ^ state) and mix keeps its
            // value for the output line.
            if ((acc + value) * 577 != state) {
                int product = value * acc;
                mix = acc + acc ^ (product & 0x9d ^ (seed | product));
            } else {
                acc = state ^ state;
            }
            // The output is (rotateLeft(acc, 29) - mix) ^ state, since - binds before ^.
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return out;
    }

    /**
     * Derives a byte sequence from the key; the input only sets the length.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // k combines the salt argument with seed, so different salts give different sequences for
        // the same input length.
        int k = salt ^ seed;
        int acc = 225570475;
        int mix = Integer.reverseBytes(k) ^ 0xd71eeab;
        // Output length is min(data.length, 32); null data gives an empty array.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // mix ^ mix is 0, so zero holds 0 on every pass.
            int zero = mix ^ mix;
            // Signed comparison; negative values of reverse(k) ^ acc take this branch whenever k
            // is larger.
            if ((Integer.reverse(k) ^ acc) <= k) {
                int step = k ^ ((seed | k) ^ k & 0x126) - zero * acc;
                k = step - ((step | step) ^ step & 0x39e);
            } else {
                k += Integer.rotateLeft(k, seed & 0x1f);
            }
            int base = seed;
            mix = zero * zero ^ acc - base;
            int next = acc ^ mix;
            acc = next + (Integer.rotateRight(k, base & 0x1f) - (next ^ k));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ k ^ mix);
        }
        return out;
    }

    /**
     * Mixes bytes with a key.
     */
    public byte[] cipherBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int acc = 225570293;
        int mix = Integer.reverseBytes(k) ^ 0xd71edf5;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int base = seed;
            mix -= (acc + base) * 483 - (acc ^ k);
            // The selector is the low two bits of acc ^ mix, 0 to 3.
            switch ((acc ^ mix) & 3) {
                case 0 -> acc -= (Integer.lowestOneBit(mix) ^ mix) + (acc - k);
                case 1 -> mix += (k + k) * 699;
                case 2 -> k ^= k + acc + ((k | mix) ^ k & 0x27f);
                default -> mix ^= ((mix | acc) ^ mix & 0x34f) + (mix - base);
            }
            // b is sign-extended to int before b ^ mix, so bytes 0x80 to 0xFF bring all-ones upper
            // bits; + binds before ^, giving k ^ ((reverseBytes(acc) ^ acc) + (b ^ mix)).
            int step = k ^ (Integer.reverseBytes(acc) ^ acc) + (b ^ mix);
            acc -= ((mix | step) ^ mix & 0x360) - (step + step) * 33;
            // The shift distance is mix & 0x1f, so k becomes mix shifted left by 0 to 31 bits.
            k = mix << (mix & 0x1f);
            // Each byte feeds acc, and acc carries into every later step, so a change in one input
            // byte can alter that output and all following ones.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) - mix ^ k);
        }
        return out;
    }

    /**
     * Hashes a string.
     */
    public int hashString(String s, int salt) {
        // The salt parameter shadows the field; k starts as the argument XOR seed.
        int k = salt ^ seed;
        int acc = 225570218;
        int mix = Integer.bitCount(k) ^ 0xd71edaa;
        String x = s == null ? "" : s;
        int limit = Math.min(x.length(), 64);

        // Reads characters forward, up to 64; for an empty or null string the loop is skipped and
        // the result mixes only the starting acc, k and mix.
        for (int i = 0; i < limit; i++) {
            char c = x.charAt(i);
            int t = k + (k ^ acc);
            int u = mix + ((seed | acc) ^ acc & 0x37b);
            // u ^ u is 0, so this adds acc * u to acc.
            acc += (u ^ u) + acc * u;
            int v = t - ((acc + t) * 335 ^ t - c);
            // Signed comparison on a product that may overflow, so the branch follows the wrapped
            // 32-bit value, not the true product.
            if (acc * u >= u) {
                mix = u + (v - c - (Integer.reverse(acc) ^ v));
                acc -= (mix + v) * 891 ^ (acc ^ v);
            } else {
                mix = Integer.rotateRight(v, acc & 0x1f);
            }
            k = v - (c + v) * 453;
        }
        return Integer.rotateLeft(acc, 27) ^ k ^ mix;
    }

    /**
     * Splits text into chunks.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int acc = 225570912;
        int mix = Integer.bitCount(state) ^ 0xd71f060;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Unlike splitChunks this reads forward, so the chunks concatenate back to the first
            // 64 characters in their original order.
            char c = text.charAt(i);
            // mix - mix is 0 and - binds before ^, so this is acc ^= acc - mix.
            acc ^= mix - mix ^ acc - mix;
            int t = (mix + state) * 197 ^ acc << 1;
            int u = state + acc * state;
            state = u + ((t + t) * 789 ^ (Integer.lowestOneBit(u) ^ acc)) - (seed * acc - ((acc | c) ^ acc & 0x34f));
            mix = t - (acc - c);
            chunk.append(c);
            // Mask 5 tests bits 0 and 2; the chunk closes only when both are clear.
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 5) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks;
    }

    /**
     * Splits to an array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc = 225570429;
        int mix = Integer.reverse(state) ^ 0xd71ee7d;
        String text = s == null ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = acc + (acc - c - (acc ^ c));
            // The rotation distance comes from the character's low five bits, and both state and
            // mix are updated four times per character.
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateRight(state, c & 0x1f);
                mix += ((mix | t) ^ mix & 0x156) - (mix + t);
            }
            int u = t + (Integer.bitCount(t) ^ state);
            acc = u ^ (u ^ u) - state * state;
            state ^= Integer.lowestOneBit(mix) ^ state ^ (Integer.bitCount(mix) ^ mix);
            mix = mix + acc ^ state * mix;
            chunk.append(c);
            // Mask 6 tests bits 1 and 2; the chunk closes only when both are clear.
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 6) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        // The array is sized to the chunk count; empty or null input gives a zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes two ints.
     */
    public int mixInts(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xd71ede3;
        int m;
        // (seed | 0xd71ede3) ^ 0x23 depends only on seed, so for a fixed seed the branch depends
        // on k alone through a signed comparison.
        if (((seed | 0xd71ede3) ^ 0x23) > k) {
            m = k - ((k | h) ^ k & 0x2d3 ^ (Integer.highestOneBit(h) ^ 0xd71ede3));
            // h - (h + m) leaves h equal to -m.
            h -= h + m;
        } else {
            m = k + (k * 225570275 - (h - 225570275));
        }
        int n = m ^ ((0xd71ede3 | m) ^ 2) ^ (Integer.lowestOneBit(seed) ^ h);
        int p = 225570275 + (seed + h + (Integer.lowestOneBit(n) ^ n));
        int q = n + n;
        // Precedence: (h + q) ^ rotateLeft(...) ^ n, with the rotation taken over p - (q * 703 -
        // rotateLeft(p, n & 0x1f)).
        return h + q ^ Integer.rotateLeft(p - (q * 703 - Integer.rotateLeft(p, n & 0x1f)), 18) ^ n;
    }

    /**
     * Converts text into a small printable token.
     */
    public String encodeText(String s) {
        int state = seed;
        int acc = 225570746;
        int mix = Integer.reverse(state) ^ 0xd71efba;
        String x = s == null ? "" : s;
        int limit = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = x.charAt(i);
            int base = seed;
            // The product equals acc when seed is 1 or acc is 0, and then only the else branch
            // updates state.
            if (acc * base != acc) {
                acc -= acc * acc - (base ^ mix);
                state ^= state >> (acc & 0x1f);
            } else {
                state -= (Integer.reverseBytes(state) ^ acc) + Integer.rotateRight(state, acc & 0x1f);
            }
            int t = mix - (mix + mix);
            // shift is the character's low five bits: 'A' (65) gives 1.
            int shift = c & 0x1f;
            mix = t << shift ^ Integer.rotateLeft(state, shift);
            int u = acc * mix;
            acc = (acc ^ (u ^ u)) + Integer.rotateRight(state, shift);
            // Masking to 0x3f and adding 32 yields characters 32 to 95, space through underscore,
            // one output character per input character.
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes an int array.
     */
    public int[] hashInts(int[] a) {
        int state = seed;
        int acc = 225570740;
        int mix = Integer.reverse(state) ^ 0xd71efb4;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = a[i];
            int t = acc - ((acc ^ state) + (acc - value));
            for (int j = 0; j < 4; j++) {
                state += Integer.lowestOneBit(value) ^ t ^ (mix + mix) * 177;
                mix ^= Integer.reverse(mix) ^ t;
            }
            int u = state + ((Integer.reverseBytes(t) ^ t) + ((t | t) ^ t & 0x123));
            mix ^= seed + mix;
            for (int j = 0; j < 3; j++) {
                // Passes run with j = 0, 1, 2; on each pass where t ^ j differs from mix, u is
                // rebuilt from mix and t.
                if ((t ^ j) == mix) {
                    t += u ^ value;
                } else {
                    u = (mix + t) * 129;
                }
            }
            state = u + (Integer.bitCount(value) ^ u ^ (Integer.lowestOneBit(t) ^ mix));
            acc = t - (state + t);
            // One output per element; state, acc and mix carry over, so each output also depends
            // on every earlier element.
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Hashes a string with a seed.
     */
    public int hashStringSeeded(String s, int seed) {
        // The parameter seed shadows the field, so the field is read as this.seed; both are folded
        // into k.
        int k = seed ^ this.seed;
        int acc = 225570767;
        int mix = Integer.bitCount(k) ^ 0xd71efcf;
        String x = s == null ? "" : s;
        int limit = Math.min(x.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Characters are read last to first within the first 64.
            char c = x.charAt(limit - 1 - i);
            if (k + k != acc) {
                // k - k is 0, so mix is left unchanged here.
                mix += k - k;
                k -= mix + c;
            } else {
                acc -= Integer.rotateRight(k, c & 0x1f);
            }
            // mix ^ mix is 0, so t equals mix.
            int t = mix ^ (mix ^ mix);
            Integer.reverseBytes(c);
            Integer.highestOneBit(k);
            for (int j = 0; j < 3; j++) {
                k ^= (t + acc) * 103;
            }
            acc += t - this.seed;
            // highestOneBit leaves at most one set bit, and the XOR with acc turns it back into a
            // full-width value.
            mix = Integer.highestOneBit((acc | acc) ^ acc & 0x2d2 ^ k * k) ^ acc;
        }
        return Integer.rotateLeft(acc, 30) - mix ^ k;
    }

    /**
     * Builds int buckets.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] a) {
        int state = seed;
        int acc = 225570398;
        int mix = Integer.reverseBytes(state) ^ 0xd71ee5e;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        // TreeMap orders buckets by key, so iteration runs from the lowest bucket up; only buckets
        // that receive a value appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Reads elements last to first, so each bucket list holds its values in reverse input
            // order.
            int value = a[limit - 1 - i];
            if (Integer.rotateLeft(acc, value & 0x1f) > acc) {
                acc = state + state + (acc ^ Integer.bitCount(seed));
                state ^= ((mix | state) ^ mix & 0x20) + (state >>> (seed & 0x1f));
            } else {
                mix += ((acc | acc) ^ acc & 0x391) - (Integer.bitCount(mix) ^ state);
            }
            int t = state + (Integer.reverseBytes(mix) ^ mix) - (seed + acc);
            // Four rounds with round = 3, 2, 1, 0.
            for (int round = 3; round >= 0; round--) {
                t ^= (acc | acc) ^ acc & 0x168;
                mix -= acc * acc + (t + round);
            }
            state = seed * mix + (t ^ Integer.highestOneBit(t)) - (mix + acc);
            // Clearing the sign bit before % 11 keeps the bucket in 0..10: a mixed value of -1
            // becomes 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 11;
            // Stores value ^ mix rather than the raw element; equal elements each get their own
            // entry.
            m.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ mix);
        }
        return m;
    }

    /**
     * Hashes a matrix.
     */
    public long hashMatrixRows(int[][] a) {
        int state = seed;
        int acc = 225570351;
        int mix = Integer.reverse(state) ^ 0xd71ee2f;
        int rows = a == null ? 0 : Math.min(a.length, 16);

        for (int i = 0; i < rows; i++) {
            if (a[i] == null) {
                continue;
            }
            int cols = Math.min(a[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left.
                int value = a[i][cols - 1 - j];
                int t = state - state * mix;
                int u = t - (Integer.reverseBytes(t) ^ acc);
                // acc - acc is 0, so a zero element leaves mix unchanged.
                mix += value * mix + (acc - acc);
                int shift = acc & 0x1f;
                int rot = Integer.rotateLeft(u + (mix >> (mix & 0x1f) ^ mix - u), shift);
                state = rot - (Integer.rotateLeft(rot, shift) ^ rot * rot);
                acc -= seed + state;
            }
        }
        // High word is rotateLeft(acc, 11) ^ state ^ mix; low word is acc as 32 unsigned bits.
        return ((long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes a matrix.
     */
    public long hashMatrixSum(int[][] a) {
        int state = seed;
        int acc = 225570965;
        int mix = Integer.reverse(state) ^ 0xd71f095;
        int rows = a == null ? 0 : Math.min(a.length, 16);

        for (int i = 0; i < rows; i++) {
            if (a[i] == null) {
                continue;
            }
            int cols = Math.min(a[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row left to right, unlike hashMatrix.
                int value = a[i][j];
                // acc - acc is 0, so state is unchanged by this step.
                state -= acc - acc;
                // Branches on the sign of acc: positive acc subtracts state arithmetically shifted
                // by its own low bits; zero or negative acc adds mix * state, since mix - mix
                // cancels; state is then subtracted in both cases.
                int t = (acc > 0 ? acc - (state >> (state & 0x1f)) : acc + (mix - mix + mix * state)) - state;
                mix += (t | mix) ^ t & 0x240;
                // state + value - value * state: a zero element contributes plain state.
                acc = t + (state + value - value * state);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes a long array.
     */
    public long hashLongs(long[] a) {
        int state = seed;
        int acc = 225570773;
        int mix = Integer.reverseBytes(state) ^ 0xd71efd5;
        int limit = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < limit; i++) {
            // A fresh three-slot scratch array per element; all three slots are filled before the
            // loop reads them.
            int[] tmp = new int[3];
            long value = a[limit - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its high and low halves: 0x100000001L
            // folds to 0.
            int v = (int) (value ^ (value >>> 32)) ^ acc ^ ((acc | acc) ^ acc & 0x24f);
            int t = mix - acc * acc;
            tmp[0] = t - acc;
            tmp[1] = v + acc;
            tmp[2] = seed + v;
            // Three rounds subtract a term built from each scratch slot in order.
            for (int j = 0; j < 3; j++) {
                v -= (tmp[j] + acc) * 217 + (acc ^ t);
            }
            mix = Integer.rotateLeft(v, t & 0x1f) ^ t;
            // mix - mix is 0, so state restarts at zero for every element.
            state = mix - mix;
            for (int j = 0; j < 2; j++) {
                int u = Integer.highestOneBit(state) ^ acc;
                acc = (acc ^ Integer.bitCount(acc)) + u;
                mix ^= seed + acc;
            }
        }
        // High word is (rotateLeft(acc, 12) + mix) ^ state; low word is acc as 32 unsigned bits.
        return ((long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Produces a printable token whose content depends only on the text length.
     */
    public String scrambleText(String s) {
        int state = seed;
        int acc = 225570705;
        int mix = Integer.bitCount(state) ^ 0xd71ef91;
        String x = s == null ? "" : s;
        int limit = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            x.charAt(i);
            int t = acc + (mix + mix + (acc - seed));
            // Two rounds, round = 1 then 0; the test compares mix rotated by seed's low bits with
            // state.
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateRight(mix, seed & 0x1f) != state) {
                    t -= mix ^ state;
                } else {
                    mix ^= Integer.rotateRight(state, mix & 0x1f) + (t ^ round);
                }
            }
            int u = ((mix | state) ^ mix & 0x22) + Integer.rotateLeft(state, t & 0x1f);
            // Three rounds fold u and seed into mix, reading a fresh copy of seed each pass.
            for (int j = 0; j < 3; j++) {
                int base = seed;
                int w = mix - (state * u ^ (state ^ base));
                mix = w + (state - base + w * u);
            }
            acc = (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateLeft(mix, mix & 0x1f) ^ u;
            // Masking to 0x3f and adding 32 keeps each character between space and underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes an int pair.
     */
    public long mixPairWide(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = 225571039;
        int k = Integer.reverse(h) ^ 0xd71f0df ^ h * a;
        int m = h + (h * k ^ 225571039 - a);
        Integer.reverse(seed);
        Integer.highestOneBit(k);
        for (int i = 0; i < 3; i++) {
            // Rotates m right by its own low five bits, three times in a row.
            m = Integer.rotateRight(m, m & 0x1f);
        }
        for (int i = 0; i < 3; i++) {
            // Precedence: (m | acc) ^ (m & 0x31d), compared signed against 1.
            if (((m | acc) ^ m & 0x31d) > 1) {
                Integer.highestOneBit(m);
            } else {
                acc ^= seed;
            }
        }
        int b1 = Integer.rotateLeft(m, a & 0x1f);
        // Offsets from m and acc keep both gcd operands at 1 or more; abs on a long avoids
        // overflow for Integer.MIN_VALUE.
        long left = Math.abs((long) a) + (m & 0xFF) + 1;
        long right = Math.abs((long) b) + (acc & 0xFF) + 1;
        while (right != 0) {
            long r = left % right;
            left = right;
            right = r;
        }
        // Precedence: left ^ (m ^ (rotateLeft(acc, 2) + b1)), with the int part sign-extended.
        return left ^ (m ^ Integer.rotateLeft(acc, 2) + b1);
    }

    /**
     * Mixes bytes with a key.
     */
    public byte[] encryptBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int acc = 225570761;
        int mix = Integer.bitCount(k) ^ 0xd71efc9;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // Precedence: k ^ ((k * acc) + rotateRight(acc, k & 0x1f)).
            int t = k ^ k * acc + Integer.rotateRight(acc, k & 0x1f);
            k = t + (acc ^ t);
            acc -= (acc + k) * 365 - ((k | acc) ^ k & 0x3d1);
            int base = seed;
            // (k - seed) & 3 chooses: 0 multiplies k by acc, 1 XORs the sign-extended input byte
            // into acc, 2 and 3 add a mix of k and acc.
            switch (k - base & 3) {
                case 0 -> k *= acc;
                case 1 -> acc ^= b;
                default -> acc += (k ^ acc) - ((base | acc) ^ acc & 0xd5);
            }
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ k ^ mix);
        }
        return out;
    }

    /**
     * Hashes a long array.
     */
    public long hashLongArray(long[] a) {
        int state = seed;
        // acc starts from the bit-reversed seed; there is no separate mix variable.
        int acc = Integer.reverse(state) ^ 0xd71f012;
        int limit = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = a[i];
            // Folds the 64-bit element to 32 bits by XORing its high and low halves.
            int v = (int) (value ^ (value >>> 32));
            int t = acc - (Integer.bitCount(v) ^ acc);
            int u = t ^ Integer.rotateRight(t, seed & 0x1f);
            Integer.reverseBytes(v);
            for (int j = 0; j < 4; j++) {
                u = seed + 225570834;
            }
            int w = u ^ Integer.rotateLeft(225570834, seed & 0x1f) + (Integer.bitCount(225570834) ^ state);
            int z = w ^ -1526349500 - (w - v);
            acc = z * v - (z ^ Integer.reverse(v));
        }
        // The high word folds in acc as left by the last element.
        return ((long) (Integer.rotateLeft(225570834, 12) ^ state ^ acc) << 32) ^ (225570834 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int.
     */
    public int mixSingle(int a) {
        int h = seed ^ a;
        int k = Integer.reverseBytes(h) ^ 0xd71f0f2;
        // Two rounds, round = 1 then 0; the ternary tests whether h shifted by its own low five
        // bits differs from the round number.
        for (int round = 1; round >= 0; round--) {
            k ^= h << (h & 0x1f) != round ? k - seed + (h + h) : 225571058 + h;
        }
        int m = h ^ k * k + (k - a);
        int n = k + (Integer.reverse(seed) ^ k ^ (0xd71f0f2 ^ m)) - 225571058 * a;
        // Precedence: the rotation covers (a + m + m * m) ^ 0xd71f0f2, and the result is then
        // XORed with m and n.
        return Integer.rotateLeft(a + m + m * m ^ 0xd71f0f2, 8) ^ m ^ n;
    }

    /**
     * Expands ints into longs.
     */
    public long[] expandToLongs(int[] a) {
        int state = seed;
        int h = 225571070;
        int mix = Integer.reverseBytes(state) ^ 0xd71f0fe;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[limit];
        // acc is a long running XOR: each element's 64-bit word is XORed in, so out[i] is the XOR
        // of the words for elements 0 through i.
        long acc = 0;

        for (int i = 0; i < limit; i++) {
            int value = a[i];
            int shift = state & 0x1f;
            int x = h - (h - state ^ state << shift);
            int valueShift = value & 0x1f;
            // The selector is the low two bits of mix rotated right by the element's low five
            // bits.
            switch (Integer.rotateRight(mix, valueShift) & 3) {
                case 0 -> mix = x >> (mix & 0x1f);
                case 1 -> state ^= x - seed + Integer.rotateLeft(x, x & 0x1f);
                case 2 -> state ^= (x >>> valueShift) - (state + mix);
                case 3 -> mix = (state | x) ^ state & 0x7a;
                default -> state += x << shift;
            }
            int product = mix * value;
            // mix ^ (mix & 0x3b5) is mix with those bits cleared; when that equals value, h is
            // rebuilt from the product.
            if (((mix | mix) ^ mix & 0x3b5) == value) {
                h = product + ((seed | product) ^ product & 0xbc);
                state -= Integer.rotateLeft(mix, h & 0x1f);
            } else {
                h = product - Integer.rotateLeft(state, state & 0x1f);
            }
            int w = mix ^ ((seed + state) * 663 ^ mix + state);
            mix = ((w | h) ^ w & 0x2bf) - (w ^ Integer.reverseBytes(w));
            // Packs (rotateLeft(h, 3) - mix) ^ state into the high half and h, unsigned, into the
            // low half before XORing into acc.
            acc ^= ((long) (Integer.rotateLeft(h, 3) - mix ^ state) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes a pair of ints.
     */
    public long hashIntPair(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0xd71ef31;
        int m = k ^ ((seed + k) * 935 ^ Integer.rotateLeft(h, k & 0x1f));
        int base = seed;
        int n = m ^ (h * base ^ h);
        int p = h ^ (base ^ n);
        int q = n ^ p * n;
        int r = q ^ (q ^ a) ^ 0xd71ee11;
        long left = Math.abs((long) a) + (p & 0xFF) + 1;
        // The right operand offset is a fixed 50 rather than mixed bits: b = -10 gives 60.
        long right = Math.abs((long) b) + 49 + 1;
        while (right != 0) {
            long t = left % right;
            left = right;
            right = t;
        }
        // Precedence: left ^ (p ^ (rotateLeft(225570609, 2) + r)).
        return left ^ (p ^ Integer.rotateLeft(225570609, 2) + r);
    }

    /**
     * Derives values from an int array and returns them sorted.
     */
    public int[] sortInts(int[] a, boolean b) {
        int state = seed;
        int acc = 225570302;
        int mix = Integer.reverseBytes(state) ^ 0xd71edfe;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = a[i];
            // The low two bits of mix ^ state choose the update: 0 rotates acc into state, 1 uses
            // seed ^ acc less a shift of mix, 2 and 3 subtract acc with bits 0x5e cleared.
            int select = (mix ^ state) & 3;
            if (select != 0) {
                mix -= select != 1 ? (acc | acc) ^ acc & 0x5e : (seed ^ acc) - (mix >>> (acc & 0x1f));
            } else {
                state += Integer.rotateLeft(acc, v & 0x1f);
            }
            mix -= (acc + state) * 79;
            state ^= (Integer.bitCount(v) ^ acc) - Integer.rotateRight(acc, v & 0x1f);
            acc -= Integer.bitCount(mix) ^ mix;
            // Three rounds, round = 2, 1, 0; acc ^ acc is 0, so t starts each round equal to mix.
            for (int round = 2; round >= 0; round--) {
                int t = mix ^ (acc ^ acc);
                mix = t + ((state ^ round) + (t << (seed & 0x1f)));
            }
            out[i] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }

        // Selection sort on the derived values: b true sorts descending, false ascending. For [3,
        // 1, 2] with b false the passes give [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the earliest of equal values as best.
                if ((b ? out[j] > out[best] : out[j] < out[best])) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Rescales doubles.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int acc = 225571182;
        int mix = Integer.reverse(state) ^ 0xd71f16e;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those bits are 0.
            int value = (int) Double.doubleToLongBits(a[i]);
            switch ((Integer.bitCount(seed) ^ acc) & 3) {
                case 0 -> acc -= (mix | acc) ^ mix & 0x8f;
                case 1 -> mix ^= acc << (mix & 0x1f);
                case 2 -> {
                    int shift = mix & 0x1f;
                    acc ^= (mix >>> shift) - Integer.rotateLeft(mix, shift);
                }
                default -> acc = (acc + state) * 429 - Integer.rotateRight(acc, state & 0x1f);
            }
            // The unsigned shift yields a non-negative state whenever the distance is not 0.
            state = acc >>> (mix & 0x1f);
            int base = seed;
            mix += state - base;
            int t = (acc + value ^ state - base) - (Integer.rotateRight(mix, state & 0x1f) - ((mix | value) ^ mix & 0x1fa));
            acc = t ^ ((t | state) ^ t & 0x120 ^ mix >> (value & 0x1f));
            // Signed comparison of a product that may wrap.
            if (value * mix >= acc) {
                acc ^= Integer.reverse(mix) ^ acc ^ state * acc;
                state ^= ((mix | mix) ^ mix & 0x46) - (mix - acc);
            } else {
                mix += mix - seed;
            }
            // The multiplier runs from 1.0 to 128.0 and the divisor is at least 1.0: for a[i] =
            // 2.0, masked bits 3 and mix = -5 the result is 2.0 * 4.0 / 6.0, about 1.333. NaN
            // stays NaN and 0.0 stays zero.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] a) {
        int state = seed;
        int acc = 225570787;
        int mix = Integer.reverseBytes(state) ^ 0xd71efe3;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Reads elements last to first, so bucket lists hold values in reverse input order.
            int value = a[limit - 1 - i];
            int t = (Integer.lowestOneBit(mix) ^ state) + (state + mix);
            int base = seed;
            state = t - (mix >>> (base & 0x1f));
            int u = mix - (Integer.reverse(base) ^ state ^ ((acc | mix) ^ acc & 0x6f));
            Integer.bitCount(state);
            for (int j = 0; j < 4; j++) {
                // Precedence: acc grows by (acc - u) ^ (seed + state), four times.
                acc += acc - u ^ seed + state;
            }
            mix = u - (acc ^ u);
            // % 10 keeps buckets in 0..9: a mixed value of -1 masks to 2147483647, which lands in
            // bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 10;
            m.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ mix);
        }
        return m;
    }

    /**
     * Mixes two ints.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xd71ede8;
        int sum = h + a;
        int m = 225570280 - sum;
        // The low two bits of m ^ a choose: 0 updates k, 1 updates m, 2 and 3 reset k to seed + h.
        switch ((m ^ a) & 3) {
            case 0 -> k -= (k + a) * 661 ^ h + m;
            case 1 -> m += (Integer.reverseBytes(m) ^ h) + (seed + m) * 273;
            default -> k = seed + h;
        }
        int n = k ^ (Integer.bitCount(h) ^ h);
        for (int j = 0; j < 2; j++) {
            // Signed comparison; the two passes may take different branches since n changes
            // between them.
            if (((m | h) ^ m & 0x10e) > n) {
                n += ((h | h) ^ h & 0x180) - (h - h);
            } else {
                n = m * h - (n << (seed & 0x1f));
            }
        }
        int p = m + ((Integer.lowestOneBit(h) ^ h) + sum * 13);
        // n >> (a & 0x1f) is an arithmetic shift, so a negative n keeps its sign.
        int q = n + ((n >> (a & 0x1f)) - (seed + n) * 337);
        return Integer.rotateLeft(p, 16) ^ h ^ q;
    }

    /**
     * Hashes a matrix.
     */
    public long hashMatrixSumAlt(int[][] a) {
        int state = seed;
        int acc = 225571195;
        int mix = Integer.bitCount(state) ^ 0xd71f17b;
        int rows = a == null ? 0 : Math.min(a.length, 16);

        for (int i = 0; i < rows; i++) {
            if (a[i] == null) {
                continue;
            }
            int cols = Math.min(a[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left; - binds before ^, so the element is XORed with acc
                // and with acc - seed.
                int t = acc + (a[i][cols - 1 - j] ^ acc ^ acc - seed);
                for (int round = 1; round >= 0; round--) {
                    int base = seed;
                    // Two rounds, round = 1 then 0, comparing state - seed against the round
                    // number (signed).
                    if (state - base < round) {
                        t += Integer.reverseBytes(mix) ^ t ^ state - mix;
                    } else {
                        t -= Integer.rotateRight(mix, base & 0x1f);
                    }
                }
                int shift = t & 0x1f;
                // The distance from t's low five bits is used both as a left shift of state and as
                // a rotation of t.
                state ^= state << shift ^ Integer.rotateRight(t, shift);
                mix = Integer.rotateRight(mix, seed & 0x1f) ^ ((mix | state) ^ mix & 0x83);
                int u = t ^ t * mix - (state + state) * 471;
                acc = u ^ Integer.rotateRight(mix, seed & 0x1f) - (u + mix) * 451;
            }
        }
        return ((long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes a pair with a modulo route.
     */
    public long hashPairMod(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xd71eea7;
        // >>> binds looser than +, so the unsigned shift applies to the whole sum.
        int m = ((k | h) ^ k & 0xa5) + (Integer.highestOneBit(225570471) ^ k) >>> (k & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Four passes of h ^= h - m.
            h ^= h - m;
        }
        int n = k + (m + m ^ h * k);
        long x = Math.abs((long) a) + (h & 0xFF) + 1;
        long y = Math.abs((long) b) + (m & 0xFF) + 1;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Precedence: x ^ (h ^ (rotateLeft(m, 25) - n)), with the int part sign-extended.
        return x ^ (h ^ Integer.rotateLeft(m, 25) - n);
    }

    /**
     * Hashes long arrays another way.
     */
    public long hashLongsAlt(long[] a) {
        int state = seed;
        int acc = 225570641;
        int mix = Integer.reverseBytes(state) ^ 0xd71ef51;
        int limit = a == null ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < limit; i++) {
            // A fresh two-slot scratch array per element, filled before use.
            int[] tmp = new int[2];
            long value = a[i];
            int v = (int) (value ^ (value >>> 32));
            int t = state + (mix + state);
            state = t ^ (acc - t ^ (t + v) * 249);
            tmp[0] = (acc | acc) ^ acc & 0x164;
            tmp[1] = (state + acc) * 639;
            for (int j = 0; j < 2; j++) {
                // Each slot's low five bits set a shift of state that is added to acc.
                acc += state << (tmp[j] & 0x1f);
            }
            int base = seed;
            int u = (acc << (base & 0x1f)) + (state ^ base);
            // (state - acc) & 3 chooses: 0 updates state with the element, 1 updates acc, 2 and 3
            // XOR a rotation of acc into state.
            switch (state - acc & 3) {
                case 0 -> state -= ((acc | state) ^ acc & 0x2c6) - (v + state) * 121;
                case 1 -> acc -= (state | acc) ^ state & 0x17c;
                default -> state ^= Integer.rotateLeft(acc, base & 0x1f);
            }
            mix = state + state + (Integer.reverse(u) ^ state) + u;
            acc ^= mix * acc + (state >>> (mix & 0x1f));
        }
        return ((long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Derives values from an int array and returns them sorted.
     */
    public int[] sortIntsOrdered(int[] a, boolean b) {
        int state = seed;
        int acc = 225570240;
        int mix = Integer.reverseBytes(state) ^ 0xd71edc0;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = a[i];
            int t = state ^ state + acc - (mix + mix);
            int u = mix ^ Integer.rotateRight(acc, seed & 0x1f);
            int base = seed;
            mix = u + (acc + base - (v + t));
            acc = acc - base + mix * mix;
            state = t + ((t + mix) * 755 - (mix ^ mix));
            // Three passes with j = 0, 1, 2; the else branch adds j, so if every pass fails acc
            // grows by 0 + 1 + 2 = 3.
            for (int j = 0; j < 3; j++) {
                if (seed + mix <= state) {
                    mix ^= acc >> (acc & 0x1f);
                } else {
                    acc += j;
                }
            }
            // Selects two bits of mix at the position given by seed's low five bits.
            switch (3 & mix >>> (seed & 0x1f)) {
                case 0 -> acc += Integer.rotateRight(mix, seed & 0x1f);
                case 1 -> state ^= (mix | mix) ^ mix & 0x38a;
                case 2 -> mix += (seed | acc) ^ acc & 0xea;
                default -> state ^= state - seed;
            }
            out[i] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        // Same selection sort as sortInts: b true descending, false ascending.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if ((b ? out[j] > out[best] : out[j] < out[best])) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Mixes one int through a helper.
     */
    public int mixWithHelper(int a) {
        // A new HashMixer7 is created on each call, and its finalizeInt(a) result is the key mixed
        // with seed below.
        int k = new HashMixer7().finalizeInt(a);
        int h = seed ^ k;
        int acc = 225570670;
        int base = seed;
        int m = (Integer.reverseBytes(h) ^ 0xd71ef6e) + (225570670 + base);
        int n = m - (m + 225570670 + m * base);
        // The first branch runs only when h equals seed plus the constant; otherwise n is replaced
        // by reverseBytes of the constant XOR h.
        if (base + 225570670 == h) {
            h = h - ((h + n) * 151 - (h >>> (n & 0x1f))) ^ ((0xd71ef6e | n) ^ 0x34e);
        } else {
            n = Integer.reverseBytes(225570670) ^ h;
        }
        // Two-slot table whose entries are folded into acc in order.
        int[] tmp = {225570670 - h, Integer.rotateLeft(225570670, h & 0x1f)};
        for (int j = 0; j < 2; j++) {
            acc ^= acc * n + (tmp[j] + h);
        }
        int p = h + (acc * acc + (acc + acc) * 949);
        int q = Integer.reverse(p) ^ p ^ n + (k * p ^ p >>> (k & 0x1f));
        return p ^ Integer.rotateLeft(acc, 23) + q;
    }

    /**
     * Derives values from an int array and returns them sorted.
     */
    public int[] sortIntsMixed(int[] a, boolean b) {
        int state = seed;
        int acc = 225570814;
        int mix = Integer.bitCount(state) ^ 0xd71effe;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = a[i];
            // The shifts taken from state, the element and acc each use their low five bits, 0 to
            // 31.
            int shift = state & 0x1f;
            mix = mix + ((acc << shift) - Integer.rotateRight(acc, mix & 0x1f)) + seed;
            int valueShift = v & 0x1f;
            int t = state ^ (acc >> valueShift) - (state << shift);
            int u = acc - Integer.rotateLeft(t, valueShift);
            acc = u + (mix + u) * 57;
            int accShift = acc & 0x1f;
            int w = t - (Integer.rotateLeft(acc, accShift) ^ (seed ^ mix));
            state = w - (w >> accShift ^ ((mix | acc) ^ mix & 0x15a));
            out[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }

        // Same selection sort as sortInts: b true descending, false ascending.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if ((b ? out[j] > out[best] : out[j] < out[best])) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Mixes an int array.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        // There is no separate mix variable; acc and state carry the chain between elements.
        int acc = 0xd71ee72 ^ Integer.reverseBytes(state);
        int limit = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = a[i];
            int shift = value & 0x1f;
            int rot = Integer.rotateRight(acc, shift);
            int t = acc - (state ^ value);
            // Three rounds update rot and t together, each reading state.
            for (int j = 0; j < 3; j++) {
                rot -= (rot + state) * 237 - (Integer.bitCount(state) ^ state);
                t ^= (rot | state) ^ rot & 0x310;
            }
            state += rot << shift ^ (rot + t) * 409;
            acc = (t - ((t + state) * 971 - (state >> (rot & 0x1f))) + rot) * 659
                    ^ (Integer.reverse(rot) ^ state);
            int base = seed;
            // 511 is odd, so the low two bits of the product are a one-to-one shuffle of those of
            // acc + seed, and the branch follows acc + seed mod 4.
            switch (3 & (acc + base) * 511) {
                case 0 -> acc ^= Integer.rotateLeft(acc, state & 0x1f);
                case 1 -> acc -= (value + acc) * 19;
                case 2 -> state = (rot | value) ^ rot & 0x11;
                default -> state -= acc * base + (state - base);
            }
            out[i] = Integer.rotateLeft(rot, 21) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Rescales doubles another way.
     */
    public double[] scaleDoublesAlt(double[] a) {
        int state = seed;
        int acc = 225570309;
        int mix = Integer.reverse(state) ^ 0xd71ee05;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int value = (int) Double.doubleToLongBits(a[i]);
            int t = acc + (state - value);
            int u;
            // The first branch runs only when rotating state by t's low bits reproduces mix
            // exactly.
            if (Integer.rotateLeft(state, t & 0x1f) == mix) {
                u = t - Integer.rotateLeft(state, seed & 0x1f);
            } else {
                // Precedence: t ^ ((t * mix) ^ (mix + 1)).
                u = t ^ (t * mix ^ mix + 1);
            }
            int w = u - (mix + value ^ seed + u);
            acc = w - (w - value + (state + w) * 109);
            mix -= acc >> (state & 0x1f);
            // The multiplier runs from 1.0 to 128.0 and the divisor is at least 1.0, as in
            // scaleDoubles.
            out[i] = a[i] * (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes a long array; the result depends only on the array length.
     */
    public long hashLongsRotate(long[] a) {
        int state = seed;
        int acc = 225571123;
        int mix = Integer.reverse(state) ^ 0xd71f133;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = a[limit - 1 - i];
            int t = state + (((state | acc) ^ state & 0x18f) - (acc + acc) * 41);
            int u = mix - ((Integer.highestOneBit(mix) ^ acc) - ((t | t) ^ t & 0x1b0));
            // highestOneBit(0) is 0, so state becomes t ^ (u ^ (u - t)).
            state = t ^ (u ^ Integer.highestOneBit(0) ^ u - t);
            int base = seed;
            mix = (state + base) * 649;
            int w = acc - (Integer.reverseBytes(base) ^ state ^ acc + mix);
            // + binds before &, so the rotation distance is (w + (w ^ mix)) & 0x1f.
            acc = Integer.rotateRight(state, w + (w ^ mix) & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds each double acc and XOR in state rotated by its own low five bits.
                acc = acc + acc ^ Integer.rotateRight(state, state & 0x1f);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Counts keys using hex descriptors.
     */
    public Map<String, Integer> countStringsHex(String[] x) {
        int state = seed;
        Integer.reverse(state);
        int limit = x == null ? 0 : Math.min(x.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> m = new LinkedHashMap<>();
        int acc = 225570859;

        for (int i = 0; i < limit; i++) {
            int code = x[i] == null ? 0 : x[i].hashCode();
            state += acc * state - Integer.rotateRight(acc, code & 0x1f);
            int t = seed + acc ^ (state + state) * 595;
            // Four rounds, round = 3, 2, 1, 0, for which highestOneBit(round) is 2, 2, 1, 0.
            for (int round = 3; round >= 0; round--) {
                if ((Integer.highestOneBit(round) ^ state) > round) {
                    acc += seed ^ t;
                } else {
                    t += (state << (t & 0x1f)) - (seed + state);
                }
            }
            // acc - (code + acc) leaves acc equal to -code.
            acc -= code + acc;
            // The suffix is a hex value from "0" to "1f" appended to the trimmed element; null
            // elements key as the suffix alone.
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + t ^ state) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Counts keys using hex descriptors.
     */
    public Map<String, Integer> countStringsAlt(String[] x) {
        int state = seed;
        int acc = 225570966;
        int mix = Integer.reverseBytes(state) ^ 0xd71f096;
        int limit = x == null ? 0 : Math.min(x.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int code = x[i] == null ? 0 : x[i].hashCode();
            int t = state - (Integer.reverseBytes(seed) ^ state);
            for (int round = 1; round >= 0; round--) {
                // Exact equality against 30; when seed & 0x1f is 0 this tests t == 30 directly.
                if (t << (seed & 0x1f) == 30) {
                    acc >>= mix & 0x1f;
                } else {
                    acc -= mix - mix ^ t >>> (round & 0x1f);
                }
            }
            mix = Integer.rotateRight(t, seed & 0x1f) ^ (acc ^ code);
            acc = acc + ((t + t) * 575 ^ ((acc | mix) ^ acc & 0x312)) - ((mix + t) * 711 - (t >>> (t & 0x1f)));
            state = t - ((acc << (code & 0x1f)) + (Integer.highestOneBit(t) ^ acc));
            // (acc - mix) & 3 chooses: 0 and 1 update acc, 2 and 3 update mix.
            switch (acc - mix & 3) {
                case 0 -> acc -= (acc + state) * 463 - (mix << (state & 0x1f));
                case 1 -> acc -= Integer.rotateLeft(acc, mix & 0x1f) + (code ^ acc);
                default -> mix += (acc ^ state) - (Integer.reverse(state) ^ mix);
            }
            // Same keying as countStrings: trimmed element plus a suffix from "0" to "1f", with
            // repeats counted.
            String key = (x[i] == null ? "" : x[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x1f);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Mixes one int.
     */
    public int mixSingleAlt(int a) {
        int h = seed ^ a;
        int k = Integer.reverseBytes(h) ^ 0xd71f07b;
        // Signed comparison on a square that may wrap: h = 2 gives 4 < 2, false, so the second
        // form is used.
        int m = h * h < h ? (k + k) * 823 - seed * k : h - k + (Integer.bitCount(k) ^ k);
        int n = a ^ k;
        int p = m - n;
        int q = (k - (n ^ Integer.rotateLeft(k, p & 0x1f)) ^ 0xd71f07b) - (p + 225570939);
        // q ^ (q ^ q ^ (p + p)) reduces to p + p, so the result is p ^ (rotateLeft(225570939, 29)
        // - (p + p)).
        return p ^ Integer.rotateLeft(225570939, 29) - (q ^ (q ^ q ^ p + p));
    }

    /**
     * Normalizes text into a printable token.
     */
    public String encodeTextAlt(String s) {
        int state = seed;
        int acc = 225570795;
        int mix = Integer.reverseBytes(state) ^ 0xd71efeb;
        String x = s == null ? "" : s;
        int limit = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are read last to first within the first 64.
            char c = x.charAt(limit - 1 - i);
            int t = mix - ((Integer.reverseBytes(seed) ^ mix) - acc * acc);
            int rot = Integer.rotateRight(t, t & 0x1f);
            int shift = c & 0x1f;
            state -= rot ^ Integer.rotateLeft(acc, shift);
            Integer.lowestOneBit(t);
            for (int j = 0; j < 4; j++) {
                Integer.reverse(seed);
            }
            int base = seed;
            int u = (acc >> (base & 0x1f)) + (acc + base);
            mix = (state ^ base ^ acc + base) + (u ^ (u ^ acc));
            // acc becomes mix rotated right by the character's low five bits.
            acc = Integer.rotateRight(mix, shift);
            // Masking to 0x3f and adding 32 keeps each output character between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds buckets using a five-way route.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] a) {
        int state = seed;
        int acc = 225570510;
        int mix = Integer.bitCount(state) ^ 0xd71eece;
        int limit = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int value = a[i];
            // state - (state - value - (acc - mix)) leaves state = value + acc - mix.
            state -= state - value - (acc - mix);
            int t = mix - ((Integer.bitCount(mix) ^ acc) + ((mix | acc) ^ mix & 0x1d9));
            int u = acc - seed * state;
            for (int j = 0; j < 2; j++) {
                // t - (t + t) is -t, so two passes return t to its starting value.
                t -= t + t;
            }
            acc = u - ((t + u) * 737 ^ (Integer.reverseBytes(state) ^ t));
            mix = t - Integer.rotateLeft(state, seed & 0x1f);
            // % 5 keeps buckets in 0..4: a mixed value of -1 masks to 2147483647, which lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 5;
            m.computeIfAbsent(bucket, key -> new ArrayList<>()).add(value ^ mix);
        }
        return m;
    }
}
