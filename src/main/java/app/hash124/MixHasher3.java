/*
 * Turns doubles, strings, int arrays, string maps and int matrices into hashes, printable codes,
 * bucket groupings and split pieces by running each input element through a small integer state
 * machine. Most methods seed their locals from the seed field and a method-specific constant,
 * update them element by element, and derive each output from a final rotate, subtract and XOR of
 * that state. No method writes seed or keeps state between calls, so results depend only on the
 * arguments and the seed value at call time, and calls may come in any order. Inputs are capped:
 * arrays at 32 elements, strings at 64 characters, matrices at 16 rows by 16 columns, and null
 * arrays, strings, maps and matrices act as empty.
 */
package app.hash124;

import app.hash46.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher3 {
    public final long salt = 117306036L;
    /**
     * Read by every method and written by none; it is public and mutable, so assigning it changes
     * all later results of this instance.
     */
    public int seed = 830484;

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |y| + 1, with
     * factor and y taken from state updated once per element; the output has the capped input's
     * length, and NaN or infinite inputs pass NaN or infinity through.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        Integer.bitCount(a);
        int acc = 117306042;

        int count = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast, so values that differ
            // only in sign, exponent or upper mantissa bits give the same x.
            int x = (int) Double.doubleToLongBits(values[i]);

            // & binds tighter than ^, so this is a ^ (a & 0x229), which is a with the bits of
            // 0x229 cleared.
            int y = (a | a) ^ a & 0x229;
            int z = acc + Integer.rotateRight(y, acc & 31);

            switch (a - z & 3) {
                case 0 -> y = y * a ^ z * z;
                case 1 -> y ^= Integer.rotateLeft(y, x & 31) - ((z | a) ^ z & 0x397);
                case 2 -> a = (y + y) * 443;
                default -> z ^= a + a;
            }

            acc = z + ((z + z) * 909 + (z + y) * 237);

            // The mask keeps 7 bits, so the factor runs from 1.0 to 128.0; masked bits 5 and
            // values[i] = 2.0 give 12.0.
            double mixed = values[i] * (((Integer.rotateLeft(acc, 1) - y ^ a) & 127) + 1.0);
            // y is widened to double before Math.abs, so even Integer.MIN_VALUE gives 2147483648.0
            // and the divisor is at least 1.0; with mixed = 12.0 and y = -3 the result is 3.0.
            out[i] = mixed / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and for each adds 1 + (y & 3), that is 1 to
     * 4, to one of four bins, so the bin total lies between n and 4n; null or empty text returns
     * four zeros.
     */
    public int[] bucketCounts(String text) {
        int a = seed;
        int acc = 117306243;
        int y = Integer.reverse(a) ^ 0x6fdf383;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backward through the capped prefix, so a 100-character string
            // is read at indexes 63 down to 0, not its last 64 characters.
            int ch = s.charAt(n - 1 - i);

            int t = y - (acc - a);
            if ((a ^ acc) > a) {
                int u = t + (t << (a & 31));
                t = u ^ (u * ch ^ ((u | a) ^ u & 0x3c5));
            } else {
                acc -= (t ^ a) + (seed + t);
            }

            int shift = a & 31;
            // + binds tighter than >>, so the whole sum is shifted arithmetically and keeps its
            // sign.
            y = t + ((ch ^ t) - (a >> shift)) >> shift;
            a += (seed | acc) ^ acc & 0x1ba;

            int idx = Integer.rotateLeft(acc, 1) - y ^ a;

            // Clearing the sign bit keeps the remainder in 0..3; for idx = -5 the masked value
            // 2147483643 gives 3, whereas -5 % 4 would be -1, an invalid bin index.
            idx = (idx & 0x7fffffff) % 4;
            bins[idx] += 1 + (y & 3);
        }

        return bins;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input's iteration order, keyed by prefix + key
     * + hex code; state carries from entry to entry, so a key's suffix depends on all earlier
     * entries, and a null key or value becomes the text "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int acc = 117306323;
        int y = Integer.reverseBytes(a) ^ 0x6fdf3d3;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int z = a - (a + a) * 257;

            for (int i = 0; i < 4; i++) {
                // The rotated acc is compared with the index 0..3, so the first branch runs
                // whenever the rotation is at most i, which includes every negative value.
                if (Integer.rotateLeft(acc, seed & 31) <= i) {
                    acc += (y ^ y) - (z - acc);
                } else {
                    z -= acc - acc + (y + i) * 71;
                }
            }

            y -= y - acc;
            int r = z - (acc + h + (z >>> (h & 31)));
            a = r ^ (y + y) * 7 - (h + r);

            int q = Integer.rotateLeft(acc, 23) - y ^ a;
            // toHexString prints bits unsigned, so q = -1 becomes "ffffffff". If two built keys
            // coincide, such as "a1" + "2" and "a" + "12", the later put replaces the value while
            // the key keeps its first position.
            out.put(pfx + k + Integer.toHexString(q), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..15 keyed in order of first
     * use; each list stores v ^ y with the current y, not v itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int acc = 117306704;
        int y = Integer.reverseBytes(a) ^ 0x6fdf550;

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int t = y + (Integer.bitCount(y) ^ acc);
            y = t - (t + v);

            switch (a - a & 3) {
                case 0 -> {
                    int d = acc - v;
                    acc -= d ^ d;
                }
                case 1 -> y += y - acc;
                case 2 -> y ^= seed + acc ^ acc * acc;
                case 3 -> acc ^= y * a;
                default -> y -= Integer.rotateRight(a, v & 31) ^ ((a | y) ^ a & 0x1a);
            }

            for (int r = 1; r > 0; r--) {
                if ((acc ^ acc) >= r - 1) {
                    acc = ((acc | a) ^ a & 0x2cf) + (acc ^ y);
                } else {
                    a -= (acc + y) * 957;
                }
            }

            a -= Integer.reverse(a) ^ acc ^ (y ^ acc);

            int hv = Integer.rotateLeft(acc, 9) - y ^ a;
            // Masking the sign bit before % 16 keeps bucket in 0..15 even when hv is negative.
            int bucket = (hv & 0x7fffffff) % 16;

            // A bucket's list is created on first use, so no list is empty and values keep the
            // order they were read in.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }

            list.add(v ^ y);
        }

        return groups;
    }

    /**
     * Emits one character per input character, up to 64, each in 32..95; the state update reads
     * seed and the previous a, acc and y.
     */
    public String scrambleString(String text) {
        int a = seed;
        int acc = 117306315;
        int y = Integer.reverse(a) ^ 0x6fdf3cb;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int x = y + (Integer.rotateRight(acc, seed & 31) - (a ^ y));

            int j = 0;
            while (j < 2) {
                acc += Integer.bitCount(x) ^ x ^ (acc ^ x);
                a += (seed | a) ^ a & 0x3db;
                j++;
            }

            int t = x - (x - x);
            int u = t - acc;
            y = t - (u ^ u);

            int code = Integer.rotateLeft(acc, 28) - y ^ a;

            // (code & 63) + 32 maps to 32..95, space through underscore; masked bits 33 give 65,
            // the letter A.
            int code7 = (code & 63) + 32;
            sb.append((char) code7);
        }

        return sb.toString();
    }

    /**
     * Emits one character in 32..95 per input character, up to 64; the character enters the state
     * only through the inner loop's first branch, which adds (y + ch) * 175.
     */
    public String foldString(String text) {
        int a = seed;
        int acc = 117306960;
        int y = Integer.reverse(a) ^ 0x6fdf650;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            // * binds tighter than ^, so this is acc ^ ((y * y) ^ (a * acc)).
            int x = acc ^ (y * y ^ a * acc);
            int p = seed * x;

            int z = a + (Integer.highestOneBit(x) ^ a ^ p);

            acc = y + z;

            for (int j = 3; j > 0; j--) {
                if ((Integer.reverse(seed) ^ acc) > acc) {
                    acc ^= y - acc + (y + ch) * 175;
                } else {
                    y = Integer.rotateLeft(y, seed & 31) - (Integer.reverse(acc) ^ acc);
                }
            }

            a = z - ((acc >> (z & 31)) - (z + z));

            int q = Integer.rotateLeft(acc, 8) - y ^ a;

            q = (q & 63) + 32;
            sb.append((char) (q));
        }

        return sb.toString();
    }

    /**
     * Each character goes through two three-round loops coupling x and y, then acc carries the
     * result to the next character; one output character in 32..95 per input character, at most
     * 64.
     */
    public String encodeString(String text) {
        int a = seed;
        Integer.reverse(a);
        int acc = 117306356;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int x = acc + ((seed | a) ^ a & 0x357);
            int y = a + ch;
            for (int j = 3; j > 0; j--) {
                x += y - a - a * ch;
                y ^= (x | a) ^ x & 0x1df;
            }

            for (int j = 0; j < 3; j++) {
                y += (x + seed) * 63 + (y + seed);
                x ^= Integer.rotateRight(y, seed & 31);
            }

            // << binds tighter than ^, so the right operand is (y << (ch & 31)) ^ rotateRight(a, y
            // & 31); Java uses only the low five bits of an int shift count, which ch & 31 states
            // outright.
            acc = (x ^ (Integer.reverse(x) ^ a)) - (y << (ch & 31) ^ Integer.rotateRight(a, y & 31));

            int q = Integer.rotateLeft(acc, 26) ^ a ^ y;
            int code = (q & 63) + 32;

            sb.append((char) (code));
        }

        return sb.toString();
    }

    /**
     * Same contract as mixDoubles: the first 32 values, each multiplied by a factor 1..128 and
     * divided by |y| + 1, with state carried from element to element.
     */
    public double[] foldDoubles(double[] values) {
        int a = seed;
        int acc = 117306484;
        int y = Integer.bitCount(a) ^ 0x6fdf474;

        int count = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);

            int t = acc ^ (y ^ seed);
            int u = t ^ ((seed | y) ^ y & 0x235 ^ ((t | a) ^ t & 0xb2));
            y ^= y << (a & 31);
            acc = u - (y << (x & 31));

            for (int j = 0; j < 4; j++) {
                y ^= (y + x) * 577 + (a - a);
                acc += y - seed;
            }

            a += seed ^ acc ^ ((y | a) ^ y & 0x103);

            for (int j = 0; j < 4; j++) {
                // Each pass shifts a by the y produced in the previous pass, so the four rounds
                // form a chain rather than repeating one shift.
                y = (a >>> (y & 31)) + (acc - acc);
            }

            int q = Integer.rotateLeft(acc, 20) - y ^ a;

            // q & 127 is 0..127, so factor is 1..128, and the divisor below is at least 1.
            double factor = 1 + (q & 127);
            out[i] = (values[i] * factor) / (Math.abs((double) y) + 1);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters with extraSeed XORed into the start state, so extraSeed equal
     * to seed starts a at zero; null or empty text skips the loop and returns the mix of the
     * initial state alone.
     */
    public int hashStringSeeded(String text, int extraSeed) {
        int a = extraSeed ^ seed;
        int acc = 117306361;
        int y = Integer.reverseBytes(a) ^ 0x6fdf3f9;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t;
            // The test is signed, so any negative y ^ acc, like values up to 2, takes the else
            // path.
            if ((y ^ acc) > 2) {
                t = y - (acc + acc ^ acc - ch);
                acc = t + t ^ (t ^ a);
            } else {
                t = y - (((acc | y) ^ acc & 0x3cf) + (acc + y));
            }

            acc = acc - (t + acc) * 435 + ((Integer.bitCount(a) ^ a) - (seed ^ t));

            for (int j = 3; j > 0; j--) {
                // a does not change in this loop, so a ^ j for j = 3, 2, 1 decides each round;
                // with a = 0 the values are 3, 2, 1, all below 11, so t grows three times.
                if ((a ^ j) < 11) {
                    t += (acc + ch) * 919;
                } else {
                    acc -= t - a - t * a;
                }
            }

            y = t + ((t | a) ^ t & 0x123);
        }

        int h = Integer.rotateLeft(acc, 3);
        return h ^ a ^ y;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in input order, cutting whenever the
     * low two bits of the mixed state are zero; pieces are never empty and joined back they give
     * the capped text, while null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int acc = 117306059;
        int y = Integer.bitCount(a) ^ 0x6fdf2cb;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // (acc - ch) & 3 selects a case; the value 3 matches none and leaves the state
            // unchanged.
            switch (acc - ch & 3) {
                case 0 -> a += (y ^ Integer.lowestOneBit(a)) + a * a;
                case 1 -> acc = acc ^ ch ^ (y & 0x306 ^ (y | y));
                case 2 -> acc -= acc + ch - (y << (acc & 31));
            }

            int t = (a | a) ^ a & 0x204;
            acc ^= Integer.rotateLeft(a, acc & 31) - (a << (t & 31));
            y = t + ch;

            sb.append(ch);

            // The test follows the append, so the character that triggers a cut ends the current
            // piece.
            if (((Integer.rotateLeft(acc, 17) - y ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing piece only when non-empty, keeping every piece non-empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Passes x through HashMixer9.finalizeInt, then mixes the result with seed in a fixed
     * loop-free sequence; the switch below depends only on seed, so one seed takes the same branch
     * for every x.
     */
    public int hashInt(int x) {
        int mixed = new HashMixer9().finalizeInt(x);

        int a = seed ^ mixed;
        int b = Integer.reverseBytes(a) ^ 0x6fdf500;

        int acc = b - (b + a);

        switch ((0x6fdf500 ^ seed) & 3) {
            case 0: {
                acc -= Integer.reverseBytes(seed) ^ acc;
                break;
            }
            case 1: {
                break;
            }
            default: {
                // a ^ (0x6fdf500 ^ a) cancels a, so this sets a to 0x6fdf500 whatever x was.
                a ^= 0x6fdf500 ^ a;
                break;
            }
        }

        // Shifts bind tighter than &, and & tighter than ^, so this is (acc | a) ^ (acc & 0x1f2) ^
        // (acc << (acc & 31)).
        int t = (acc | a) ^ acc & 0x1f2 ^ acc << (acc & 31);
        int u = t - acc;
        int y = acc ^ (u ^ (acc ^ seed));
        int h = t + ((Integer.highestOneBit(seed) ^ y) + (mixed + t) * 395);

        for (int r = 0; r < 3; r++) {
            y += a + y;
            a = seed ^ y;
        }

        // - binds tighter than ^, so the result is (rotateLeft(h, 5) - y) ^ a.
        return Integer.rotateLeft(h, 5) - y ^ a;
    }

    /**
     * Counts the first 32 tokens under derived keys, each the trimmed token (empty for null)
     * followed by a hex suffix 0 to 1f from state, so equal tokens may land under different keys
     * and every stored count is at least 1.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        int acc = 117306401;
        int y = Integer.reverse(a) ^ 0x6fdf421;

        int n = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = t == null ? 0 : t.hashCode();

            if (((acc + y) * 955 ^ y) > y) {
                a ^= y >> (th & 31);
            }
            acc = (a | th) ^ a & 0xfa;

            String tt = tokens[i];
            // The & 31 makes the suffix one or two hex digits; " ab " with suffix value 26 becomes
            // "ab1a". The suffix is not padded, so "ab" + "1a" and "ab1" + "a" share the key
            // "ab1a" and its count.
            t = (tt == null ? "" : tt.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ a ^ y) & 31);

            Integer c = counts.get(t);
            int next = c == null ? 1 : c + 1;
            counts.put(t, next);
        }

        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character in 32..95 for each,
     * so output position 0 comes from input index n - 1.
     */
    public String mixString(String text) {
        int a = seed;
        int acc = 117306756;
        int y = Integer.reverseBytes(a) ^ 0x6fdf584;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int shift = ch & 31;

            int x = acc ^ (Integer.rotateLeft(acc, shift) ^ a - seed);
            int[] terms = new int[3];
            terms[0] = x << (x & 31);
            terms[1] = Integer.rotateLeft(x, a & 31);
            terms[2] = y - y;
            for (int k = 0; k < 3; k++) {
                y ^= ((terms[k] | a) ^ a & 0x343) + (a - y);
            }

            int z = x ^ ((seed | y) ^ y & 0x20c) - (y << shift);
            acc = z ^ (a * z ^ (z ^ a));

            // r runs 3 down to 0, comparing acc rotated right by r with a; an equal round
            // subtracts a rotation of a, an unequal one adds seed, y and a reversed-acc term.
            for (int r = 3; r >= 0; r--) {
                if (Integer.rotateRight(acc, r & 31) == a) {
                    y -= Integer.rotateLeft(a, shift);
                } else {
                    y += seed + y - (Integer.reverse(acc) ^ a);
                }
            }

            y -= Integer.rotateLeft(y, shift) ^ ((a | y) ^ a & 0xa6);

            int q = Integer.rotateLeft(acc, 8) - y ^ a;

            sb.append((char) ((q & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes the first 64 characters from last to first with extraSeed XORed into seed; each
     * character changes y through ch, and the next step's acc and a are built from that y.
     */
    public int hashStringPair(String text, int extraSeed) {
        int a = extraSeed ^ seed;
        int acc = 117306642;
        int y = Integer.reverseBytes(a) ^ 0x6fdf512;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int j = 0; j < 4; j++) {
                acc = (seed + a) * 677 + (y + j);
            }
            acc ^= a ^ acc ^ y * seed;

            int h = Integer.bitCount(acc) ^ acc;
            int t = h * acc + ((h | acc) ^ h & 0x164);

            y = h - ((ch | acc) ^ acc & 0x3ad);
            a = t ^ (t + h) * 605;
        }

        int code = Integer.rotateLeft(acc, 27);
        return code ^ a ^ y;
    }

    /**
     * Returns min(n, 64) longs, none when n is zero or negative; n is also XORed into the start
     * state, so the first values for n = 4 need not match those for n = 3.
     */
    public List<Long> expandToLongs(int n) {
        int a = seed ^ n;
        int acc = 117306577;
        int y = Integer.reverse(a) ^ 0x6fdf4d1;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {

            for (int j = 2; j > 0; j--) {
                a += y >>> (a & 31);
                y -= y * y ^ a - acc;
            }

            switch (Integer.rotateLeft(acc, i & 31) & 3) {
                case 0 -> acc += (acc | i) ^ acc & 0x2e6;
                case 1 -> y = (y >>> (seed & 31)) - (seed + a) * 371;
                default -> y = (y + i) * 111;
            }

            int t = y + (y * i - seed * acc);
            a -= t * acc + ((acc | acc) ^ acc & 0x58);
            y = (t ^ (Integer.lowestOneBit(t) ^ acc)) + Integer.rotateLeft(a, seed & 31);

            // The cast binds before <<, and & before ^, so this is ((long) hiWord << 32) ^ (acc &
            // 0xffffffffL); the mask keeps a negative acc from sign-extending over the high word,
            // as acc = -1 contributes only 0x00000000ffffffffL.
            out.add((long) (Integer.rotateLeft(acc, 20) - y ^ a) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Same contract as hashMapKeys with its own per-entry update: iteration order kept, key built
     * as prefix + key + unsigned hex, value kept as text, and colliding built keys keep the last
     * value.
     */
    public Map<String, String> hashMapEntries(Map<String, String> in, String prefix) {
        int a = seed;
        int acc = 117306648;
        int y = Integer.reverseBytes(a) ^ 0x6fdf518;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int b = acc ^ Integer.reverseBytes(a);

            if ((Integer.reverseBytes(kh) ^ b) >= y) {
                Integer.rotateRight(b, seed & 31);
                b = (y + kh) * 649;
            } else {
                a ^= a - b;
            }

            acc = b - ((y ^ kh) - (b ^ a));
            y -= acc - kh;
            a -= seed + acc;

            int q = Integer.rotateLeft(acc, 16) ^ a ^ y;
            out.put(pfx + k + Integer.toHexString(q), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes up to 16 rows by 16 columns row by row, left to right, skipping null rows, and packs
     * the final acc into the low 32 bits and a second mixed word into the high 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int b = 117306584;

        int acc = Integer.reverseBytes(a) ^ b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // terms captures a, b and acc before the rounds, so all four rounds use the
                // element's starting a inside terms even though a itself changes each round.
                int[] terms = new int[4];
                int v = matrix[i][j];
                terms[0] = b ^ a;
                terms[1] = a * b;
                terms[2] = acc + a;
                terms[3] = Integer.rotateLeft(a, v & 31);
                for (int k = 0; k < 4; k++) {
                    a -= (terms[k] + a) * 475;
                }

                acc = ((a | v) ^ a & 0x68 ^ b * seed) * b;
                int t = a + ((b | seed) ^ 0xc8);

                // b is never reassigned and stays 117306584, so this test fails only when acc + b
                // wraps past Integer.MAX_VALUE, that is when acc is 2030177064 or more.
                if (acc + b > acc) {
                    acc += ((t | v) ^ t & 0x3df) - ((v | b) ^ 0x40);
                    a = t ^ (t >>> 24 ^ seed * t);
                } else {
                    a = t + ((Integer.bitCount(t) ^ t) - (acc << (seed & 31)));
                }
            }
        }

        // The int is sign-extended to long, but the later << 32 pushes those extension bits out,
        // leaving just the 32-bit value in the high word.
        long hi = Integer.rotateLeft(b, 21) + acc ^ a;
        return (acc & 0xffffffffL) ^ (hi << 32);
    }

    /**
     * Splits the first 64 characters read from last to first, so each piece holds reversed text
     * and the joined pieces give the capped prefix reversed; a cut follows a character whenever
     * the low three bits of q are zero.
     */
    public String[] splitBlocks(String text) {

        int a = seed;
        int acc = 117306513;
        int y = Integer.reverseBytes(a) ^ 0x6fdf491;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int r = 0; r < 3; r++) {
                y = y + (acc - y) - ((acc + a) * 387 ^ acc >> (seed & 31));
            }
            y += acc >>> (ch & 31);

            for (int r = 3; r > 0; r--) {
                // reverseBytes(r) puts r in the top byte, so for r = 3 the else branch needs a to
                // equal 0x03000006 exactly.
                if ((Integer.reverseBytes(r) ^ a) != 6) {
                    y -= acc * ch + (Integer.lowestOneBit(acc) ^ a);
                } else {
                    a += Integer.highestOneBit(seed) ^ acc;
                }
            }

            acc ^= seed + y;
            a -= acc - ch;

            sb.append(ch);

            int q;

            q = Integer.rotateLeft(acc, 6) - y ^ a;
            if ((q & 7) == 0) {

                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads each row right to left, columns cols - 1 down to 0, skipping null rows, and carries y
     * as a third state word into the high half of the result.
     */
    public long digestMatrix(int[][] matrix) {

        int a = seed;
        int acc = 117306273;
        int y = Integer.bitCount(a) ^ 0x6fdf3a1;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][(cols - 1 - j)];

                int t;
                // & binds tighter than ^, so the left side is (y | v) ^ (y & 0x320), compared
                // signed with y.
                if (((y | v) ^ y & 0x320) <= y) {
                    acc -= y * a ^ Integer.rotateLeft(a, a & 31);
                    t = a + (a * a + (acc - v));
                } else {
                    t = a >> (a & 31);
                }

                int u = (acc + t) * 509 + Integer.rotateRight(acc, v & 31);
                a = t - (t ^ t ^ acc + u);

                for (int r = 0; r < 4; r++) {
                    acc -= Integer.rotateLeft(acc, a & 31) + (Integer.reverseBytes(seed) ^ acc);
                    a ^= (u + u) * 827;
                }
                y = u - (Integer.reverseBytes(a) ^ u ^ ((u | a) ^ u & 0xd1));
            }
        }

        long hi2 = Integer.rotateLeft(acc, 7) ^ a ^ y;
        return (acc & 0xffffffffL) ^ (hi2 << 32);
    }

    /**
     * Emits one character in 32..95 per input character, up to 64, where two bits of t select how
     * a or y changes before acc is rebuilt.
     */
    public String shiftString(String text) {
        int a = seed;
        int acc = 117307015;
        int y = Integer.reverse(a) ^ 0x6fdf687;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = (acc ^ Integer.bitCount(acc)) + (y + a);
            int shift = y & 31;
            // >>> binds tighter than &, so sel = (t >>> shift) & 3: 0 XORs a into y, 1 subtracts a
            // ch-dependent term from a, 2 and 3 subtract a >>> shift.
            int sel = t >>> shift & 3;
            if (sel != 0) {
                a -= sel != 1 ? a >>> shift : t ^ ch ^ ((t | y) ^ t & 0x1d);
            } else {
                y ^= a;
            }

            // Precedence makes this t ^ ((ch + a) - a * y).
            acc = t ^ ch + a - a * y;
            y += Integer.rotateRight(a, seed & 31) + a * a;

            sb.append((char) (((Integer.rotateLeft(acc, 1) ^ a ^ y) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty reversed pieces, cutting
     * after a character when the low two bits of rotateLeft(acc, 4) ^ a ^ t are zero.
     */
    public String[] splitSegments(String text) {

        int a = seed;
        Integer.reverse(a);

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int acc = 117306632;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int r = 4;
            int base;
            int z;
            // Runs four times with the same assignments, leaving base equal to seed and z equal to
            // zero.
            do {
                base = seed;
                z = acc ^ acc;
            } while (--r > 0);

            int t = (acc | ch) ^ acc & 0x23b ^ z * a;
            int u = t + ch;
            acc ^= ((base | a) ^ a & 0x128) + u;
            a = acc >> (a & 31) ^ u;

            sb.append(ch);

            if (((Integer.rotateLeft(acc, 4) ^ a ^ t) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last of the first 32 values whose derived code equals key, or -1
     * when none match or values is null or empty; key is also XORed into the start a, so it shapes
     * the codes it is compared with.
     */
    public int indexOfMatch(int[] values, int key) {

        int a = seed ^ key;
        int acc = 117306089;
        int y = Integer.reverseBytes(a) ^ 0x6fdf2e9;

        int n = values == null ? 0 : Math.min(values.length, 32);

        int found = -1;

        for (int i = 0; i < n; i++) {
            int k = values[i];

            for (int j = 1; j >= 0; j--) {
                if (acc - j < a) {
                    acc = (acc ^ Integer.reverseBytes(k))
                            - Integer.rotateRight(a, y & 31);
                } else {
                    y += a * acc;
                }
            }

            a -= Integer.rotateRight(a, y & 31);
            y -= acc;
            acc -= y - seed;

            // found is overwritten on each later match, which is why the last matching index wins.
            if ((Integer.rotateLeft(acc, 26) ^ a ^ y) == key) {
                found = i;
            }

        }

        return found;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..8 keyed in order of first
     * use, storing v ^ acc with acc as it stands after that element.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] values) {
        int a = seed;
        int acc = 0x6fdf5ff ^ Integer.reverse(a);

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int v = values[n - 1 - i];

            int x = acc ^ a + seed;
            int h = Integer.bitCount(seed) ^ x;
            int t = a ^ (a + a) * 491 - (h + x) * 13;
            acc = x + (t ^ Integer.reverseBytes(t));
            a = Integer.highestOneBit(v) ^ acc ^ acc >>> (seed & 31);

            terms[0] = a + v;
            terms[1] = acc + a;
            terms[2] = h - v;
            for (int k = 0; k < 3; k++) {
                acc = a >>> (terms[k] & 31);
            }

            // Masking the sign bit before % 9 keeps bucket in 0..8; a masked value of 20 gives
            // bucket 2.
            int bucket = ((Integer.rotateLeft(h, 21) - acc ^ a) & 0x7fffffff) % 9;

            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }

            list.add(v ^ acc);
        }

        return groups;
    }

    /**
     * Counts the first 32 strings by trimmed text, empty for null, plus a hex suffix 0 to 1f taken
     * from state, so equal strings at different positions may count under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int acc = 117306384;
        int y = Integer.bitCount(a) ^ 0x6fdf410;

        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }

            acc = (acc + (acc - seed) + a) * 287;
            y += acc ^ a;

            // Both sides are signed and acc + acc can overflow, so a large positive acc can wrap
            // negative and take the else branch.
            if (acc + acc > a) {
                y -= seed + a;
                acc ^= (acc ^ y) - (Integer.bitCount(acc) ^ y);
            } else {
                a += acc - a;
            }

            String ss = values[i];
            s = (ss == null ? "" : ss.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + y ^ a) & 31);

            Integer c = counts.get(s);
            counts.put(s, c == null ? 1 : c + 1);
        }

        return counts;
    }

    /**
     * Same contract as hashMapKeys, with iteration order kept, unsigned hex suffix, empty map for
     * null input and empty text for a null prefix, but with its own per-entry update.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int acc = 117306377;
        int y = Integer.reverse(a) ^ 0x6fdf409;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int b = Integer.lowestOneBit(seed) ^ acc;
            int x = a ^ (b ^ a + seed);

            int t;
            // y - y is zero, so the first branch runs exactly when the key's hashCode is zero or
            // negative; the empty-string key, hash 0, takes it.
            if (y - y >= kh) {
                t = (x | kh) ^ x & 0x227 ^ acc;
                y = x << (x & 31);
            } else {
                t = acc ^ y + acc - (x - seed);
            }

            acc = t - (x * t - (seed ^ y));
            a = x ^ x - kh + (acc >>> (x & 31));

            int u = y + (acc << (a & 31));
            y = u + (acc + u);

            int q = Integer.rotateLeft(acc, 24) - y ^ a;
            out.put(pfx + k + Integer.toHexString(q), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in order with extraSeed mixed in; comparing y - t with ch
     * picks one of two updates, then two bits of a rotated t pick one of four more.
     */
    public int hashStringChain(String text, int extraSeed) {

        int a = extraSeed ^ seed;
        int acc = 117306602;
        int y = Integer.reverseBytes(a) ^ 0x6fdf4ea;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int d = a - y;
            int t = d + (y + d);

            if (y - t > ch) {
                t = ((acc | ch) ^ acc & 0xe5) - ((seed | y) ^ y & 0x2e4);
            } else {
                y -= (acc + acc) * 9 + ((acc | ch) ^ acc & 0x184);
            }

            switch (Integer.rotateLeft(t, seed & 31) & 3) {
                case 0 -> acc -= (t | y) ^ t & 0x1a0;
                case 1 -> y -= t << (seed & 31);
                case 2 -> acc ^= seed * acc ^ t + acc;
                case 3 -> acc += t >>> (seed & 31) ^ Integer.rotateLeft(t, y & 31);
                default -> t = y + ch - ch * y;
            }

            a = (t ^ t * acc - (t >> (t & 31))) + (seed ^ acc);
        }

        int code = Integer.rotateLeft(acc, 28);
        return code - y ^ a;
    }

    /**
     * a is overwritten with acc * seed at the start of each step, so extraSeed reaches the loop
     * only through the initial y; for empty text it appears directly in the returned a.
     */
    public int hashStringProduct(String text, int extraSeed) {
        int a = extraSeed ^ seed;
        int acc = 117306987;
        int y = Integer.reverseBytes(a) ^ 0x6fdf66b;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            a = acc * seed;
            int t = acc - (acc * seed ^ y * ch) - ch * a;
            int u = t - (y + t);
            y = a ^ Integer.highestOneBit(seed);
            acc = u ^ (a + y) * 629;
        }

        // + binds tighter than ^, so this is (rotateLeft(acc, 20) + y) ^ a.
        return Integer.rotateLeft(acc, 20) + y ^ a;
    }

    /**
     * Returns min(n, 64) longs, none for n of zero or below, each packing a mixed high word over
     * acc in the low 32 bits.
     */
    public List<Long> expandSeed(int n) {

        int a = seed ^ n;
        int acc = 117306751;
        int y = Integer.bitCount(a) ^ 0x6fdf57f;

        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {

            a ^= Integer.lowestOneBit(seed) ^ y ^ (seed + acc) * 791;
            Integer.reverse(y);

            for (int j = 3; j > 0; j--) {
                a = acc ^ acc;
            }

            int t = acc - (acc ^ acc);
            acc = t + (a ^ t);

            out.add((long) (Integer.rotateLeft(acc, 25) - y ^ a) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Walks up to 16 by 16 elements row-major, skipping null rows; the low five bits of v set the
     * arithmetic shift applied to a, and acc fills the low word of the result.
     */
    public long digestMatrixIndex(int[][] matrix) {

        int a = seed;
        int acc = 117306940;
        int y = Integer.bitCount(a) ^ 0x6fdf63c;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {

                int v = matrix[i][j];

                acc ^= Integer.rotateLeft(acc, acc & 31);

                int bit = (v & 31);
                int t = y + (a >> bit);
                for (int r = 0; r < 2; r++) {
                    t += Integer.rotateRight(t, seed & 31);
                }

                int shift = t & 31;
                // For shift 1..31 the unsigned shift makes a non-negative; only shift 0 leaves a
                // equal to t.
                a = t >>> shift;

                if (Integer.rotateLeft(acc, a & 31) == t) {
                    acc -= Integer.rotateRight(a, shift);
                    y = (acc | t) ^ acc & 0x147;
                } else {
                    y = a - acc + Integer.rotateLeft(acc, bit);
                }
            }
        }

        long hHi = Integer.rotateLeft(acc, 4) + y ^ a;
        return (acc & 0xffffffffL) ^ (hHi << 32);
    }

    /**
     * Emits one character in 32..95 per input character, up to 64; the character enters only when
     * (acc ^ y) > acc selects the first branch, which sets a from y and ch.
     */
    public String encodeText(String text) {

        int a = seed;
        int acc = 117306717;
        int y = Integer.reverseBytes(a) ^ 0x6fdf55d;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            acc = acc * a;

            for (int j = 0; j < 2; j++) {
                if ((acc ^ y) > acc) {
                    a = (y | ch) ^ y & 0x197;
                } else {
                    y += y + a - (seed ^ y);
                }
            }

            int t = a >> (y & 31);
            a ^= Integer.rotateRight(t, a & 31) + ((t | a) ^ a & 0x2af);

            for (int j = 0; j < 3; j++) {
                a += acc ^ acc;
            }

            y = (seed | a) ^ a & 0x10b;

            int noise;
            noise = Integer.rotateLeft(acc, 25) - y ^ a;

            int code7 = (noise & 63) + 32;

            sb.append((char) code7);
        }

        return sb.toString();
    }

    /**
     * Visits up to 16 rows, each right to left, skipping null rows; when a ^ v equals 11 the step
     * also lowers a and shifts acc right by v & 31.
     */
    public long foldMatrix(int[][] matrix) {

        int a = seed;
        int acc = 117306852;
        int y = Integer.reverseBytes(a) ^ 0x6fdf5e4;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                int t = y - (a - y ^ (seed ^ acc));
                int u;
                if ((a ^ v) == 11) {
                    a -= acc + t;
                    u = acc >> (v & 31);
                } else {
                    u = a - a - (t - a);
                }

                acc = acc - u + (t + a);
                y = t ^ (Integer.reverseBytes(acc) ^ acc);
            }
        }

        long hi = Integer.rotateLeft(acc, 18) - y ^ a;
        return (acc & 0xffffffffL) ^ (hi << 32);
    }

    /**
     * Mixes one int with seed in a fixed loop-free sequence; two bits of (a + 117306040) * 565
     * pick one tweak before the final XOR of a, a rotated sum and t.
     */
    public int mixInt(int x) {

        int a = x ^ seed;
        int acc = 117306040;
        int y = Integer.reverse(a) ^ 0x6fdf2b8;

        switch ((a + 117306040) * 565 & 3) {
            // y ^ (reverseBytes(a) ^ y) cancels y, so case 0 sets y to reverseBytes(a); likewise
            // case 1 sets a to Integer.bitCount(117306040).
            case 0 -> y ^= Integer.reverseBytes(a) ^ y;
            case 1 -> a ^= Integer.bitCount(117306040) ^ a;
            default -> acc = 117306040 - (Integer.lowestOneBit(a) ^ 0x6fdf2b8);
        }

        int t = y - ((a ^ y) + (Integer.bitCount(seed) ^ y));

        int mixed = Integer.rotateLeft(acc + (a + seed) * 69 + (a - a), 17);
        return a ^ mixed ^ t;
    }

}
