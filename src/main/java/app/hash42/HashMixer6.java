/*
 * Deterministic, seed-driven integer mixing that turns strings, int and long arrays, a 2D int
 * array and string maps into mixed ints, packed longs, bucket counts, grouped lists, sorted
 * arrays, printable digests, string pieces and map copies with suffixed keys. Each method works
 * from its own arguments plus the public seed field and keeps its running h, g and state values in
 * locals. None of the methods writes a field, so calls do not affect one another and can come in
 * any order; mixHashedInt alone also calls out to IntHasher. Inputs are capped before mixing:
 * arrays at 32 elements, strings at their first 64 characters, the 2D array at 16 by 16, and
 * generated lists at 64 entries. Null arrays, strings and maps act as empty, and a null prefix
 * acts as no prefix.
 */
package app.hash42;

import app.hash143.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer6 {

    public final long salt;
    /**
     * Read by every method, often several times per call, and written by none of them. Because it
     * is public and mutable, changing it between calls changes every result, and changing it from
     * another thread during a call can mix old and new values into one result.
     */
    public int seed = 683461;

    /**
     * Sets only salt; seed keeps its field initializer value, so every freshly built instance
     * starts with the same seed.
     */
    public HashMixer6() {
        salt = 371071474L;
    }

    /**
     * Copies a map, appending a seeded hex suffix to each key.
     */
    public Map<String, String> hashMapKeys(Map<String, String> parameters, String prefix) {
        // h, g and state carry over from one entry to the next, so an entry's suffix depends on
        // its position in the input's iteration order; the key text itself never enters the mixing
        // here.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371071705;
        int g = reverse ^ 0x161e1ad9;

        // LinkedHashMap keeps output entries in the input's iteration order. If two built keys
        // coincide, for example key "a" with suffix "1b" and key "a1" with suffix "b", the later
        // put replaces the earlier value and the output has fewer entries than the input.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty, modifiable map rather than an exception.
        if (parameters == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : parameters.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value is handled the
            // same way when stored, so nulls survive as literal text.
            String key = String.valueOf(e.getKey());
            // Runs exactly once, since r starts at 1; the h * g == 1 test uses wrapping int
            // multiplication.
            for (int r = 1; r > 0; r--) {
                if (h * g == 1) {
                    h ^= g ^ h;
                } else {
                    state ^= Integer.rotateLeft(g, this.seed & 0x1f) + (g + state);
                }
            }
            // Java binds - tighter than ^, so this is (state - (state >>> shift)) ^ this.seed,
            // with shift taken from state's low five bits.
            int p = state - (state >>> (state & 0x1f)) ^ this.seed;
            h = g + p;
            int q = p + Integer.rotateLeft(p, g & 0x1f);
            // q cancels out of this xor, so state returns to this.seed before the next entry and
            // only h carries over.
            state = q ^ (this.seed ^ q);

            // The suffix is Integer.toHexString of ((rotateLeft(h, 8) - g) ^ state): unsigned
            // lowercase hex without leading zeros, 1 to 8 characters, so -1 gives "ffffffff" and
            // 26 gives "1a".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) - g ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 bytes into a byte array of the same length.
     */
    public byte[] hashBytes(byte[] data, int seed) {
        // The seed argument is combined with this.seed, so the same bytes give different output
        // for different call seeds.
        int mix = seed ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 371072421;
        int g = bitCount ^ 0x161e1da5;

        // Only the first 32 bytes are read; a null or empty array gives an empty result and a
        // longer one is truncated, so the output length is min(length, 32).
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int t = 0; t < n; t++) {
            byte b = data[t];
            // & binds tighter than ^, so this is g + ((g | h) ^ (g & 0xf1)).
            int step = g + ((g | h) ^ g & 0xf1);
            // Each pass sets h to h + 2h, that is 3h with wraparound; two passes multiply h by 9,
            // so 2 becomes 18.
            for (int r = 0; r < 2; r++) {
                h += h + h;
            }
            // Only the byte's low five bits choose the rotation amount, 0 to 31, whatever the
            // byte's sign.
            mix += Integer.rotateLeft(h, b & 0x1f);
            h += step * mix;
            g = h * h;

            // The cast keeps the low 8 bits of ((rotateLeft(h, 14) - g) ^ mix).
            out[t] = (byte) (Integer.rotateLeft(h, 14) - g ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one mixed int. state and h run across the loop, so
     * out[k] depends on values[0..k] and the seed; a null array gives an empty result.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h = 371072017;

        for (int k = 0; k < n; k++) {
            int v = values[k];
            int p = h * v;
            // The rotation comes from v's low five bits and the shift from h's. When v is 0, p = h
            // * 0 is 0 and both terms are 0, so state is unchanged for that element.
            state += Integer.rotateRight(p, v & 0x1f) + (p >>> (h & 0x1f));
            int base = this.seed;
            h = state - base;
            int q;
            // A signed test on a wrapping product: with v = 0 it reads 0 > state and holds only
            // when state is negative.
            if (v * state > state) {
                q = p - ((h | h) ^ h & 0xbc);
                h = (base | h) ^ h & 0x1e5;
            } else {
                q = p + (Integer.rotateRight(h, h & 0x1f) - (h - state));
            }

            // ^ is left-associative, so this is rotateLeft(h, 24) ^ state ^ q.
            out[k] = Integer.rotateLeft(h, 24) ^ state ^ q;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into a running sequence of longs.
     */
    public long[] mixToLongs(int[] bytes) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int h = 371072456;
        int g = reverseBytes ^ 0x161e1dc8;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        // acc starts at zero and subtracts each step's packed term, so out[t] is a running total
        // and out[t-1] - out[t] gives back that step's term, modulo 2^64.
        long[] out = new long[n];
        long acc = 0L;

        for (int t = 0; t < n; t++) {
            int v = bytes[t];
            int p = Integer.highestOneBit(g) ^ h;
            int base = this.seed;
            int q = g ^ (p ^ g + base);
            int z = q - q;
            h += h - base;
            int w = z - (h * v + Integer.rotateRight(h, z & 0x1f));
            // do-while with rounds starting at 4 runs the body four times, for rounds 4, 3, 2 and
            // 1.
            int rounds = 4;
            do {
                // & binds before ^, so the test is ((seed | q) ^ (q & 0x3b1)) > 20, compared as
                // signed ints.
                if (((this.seed | q) ^ q & 0x3b1) > 20) {
                    h += h * v ^ w >>> (v & 0x1f);
                } else {
                    q ^= (w | h) ^ w & 0x270 ^ ((q | h) ^ q & 0x363);
                }
            } while (--rounds > 0);
            // The arithmetic shift keeps q's sign and shifts by w's low five bits.
            g = q >> (w & 0x1f);
            // (long) X << 32 puts X in the high half, and h & 0xffffffffL zero-extends h into the
            // low half; << and & both bind before ^. With X = 1 and h = -1 the term is
            // 0x1ffffffffL.
            acc -= (long) (Integer.rotateLeft(h, 12) ^ w ^ g) << 32 ^ h & 0xffffffffL;
            out[t] = acc;
        }
        return out;
    }

    /**
     * Computes a GCD of the seeded inputs and mixes it into a long.
     */
    public long gcdMix(int a, int b) {
        // a, b and the seed are xored together first, so this h is the same if a and b are
        // swapped, although a and b are used separately when the GCD operands are formed below.
        int h = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x161e1ac0;
        int g = 371071680;
        // Two passes; the test compares g + seed with the pass index.
        for (int r = 0; r < 2; r++) {
            int base = this.seed;
            if (g + base != r) {
                g += 371071680 * g;
            } else {
                h += (base | g) ^ g & 0x101 ^ g - h;
            }
        }
        int p = 0x161e1ac0 ^ ((this.seed | h) ^ h & 0x380) - h * 371071680;
        int q = Integer.rotateRight(g, p & 0x1f) - (g ^ Integer.lowestOneBit(g));
        int w = h - (q ^ p);

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. Adding 1 to 256 keeps both operands at least 1, so the loop below ends
        // with x at least 1.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;

        // Euclid's algorithm: when y reaches 0, x holds the gcd. For x = 16 and y = 24 the pairs
        // run (24, 16), (16, 8), (8, 0), leaving x = 8.
        while (y != 0) {
            long tt = x % y;
            x = y;
            y = tt;
        }

        // The int mix is sign-extended to long before the xor, so a negative mix sets the upper 32
        // bits of the result. - binds before ^, giving x ^ (p ^ (rotateLeft(q, 26) - w)).
        return x ^ (p ^ Integer.rotateLeft(q, 26) - w);
    }

    /**
     * Builds ten bucket counts from the first 64 characters.
     */
    public int[] charBuckets(String s) {
        int reverse = Integer.reverse(this.seed);
        int h = 371071762;
        int g = reverse ^ 0x161e1b12;
        if (s == null) s = "";
        // Only the first 64 characters count; a null string acts as empty and yields ten zeros.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];

        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            Integer.reverse(h);
            int p = (g * h ^ (h ^ h)) - (g - g);
            h -= (p >> (g & 0x1f)) + (Integer.reverse(p) ^ h);
            // The character enters only here, through g, so each later bucket choice also depends
            // on earlier characters.
            g += c + p - g * p;
            // Masking with 0x7fffffff clears the sign, so % 10 gives 0 to 9. Each character adds
            // (g & 3) + 1, between 1 and 4 (g = 6 adds 3), so the bucket total lies between n and
            // 4n.
            buckets[((Integer.rotateLeft(h, 19) ^ p ^ g) & 0x7fffffff) % 10] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes a pair of ints with the seed into one value.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        Integer.reverse(x);
        // & binds before ^, so the added term is (x | x) ^ (x & 0x93); the product wraps on
        // overflow.
        int y = (x + x) * 563 + ((x | x) ^ x & 0x93);
        // + binds before ^, so this is (seed + 371071739) ^ 0x161e1afb.
        int z = this.seed + 371071739 ^ 0x161e1afb;
        int h = z + (y * y ^ z << (x & 0x1f));

        // Four passes. h is not updated inside the loop, so each pass changes only x or only y,
        // chosen by comparing a value built from h with the current x.
        for (int k = 0; k < 4; k++) {
            if (((h | x) ^ h & 0x23b) < x) {
                int t = (this.seed | h) ^ h & 0x188;
                x = Integer.rotateRight(y, x & 0x1f) ^ t;
            } else {
                y = (h + h) * 595 ^ ((this.seed | h) ^ h & 0x58);
            }
        }
        // Shifts bind before ^, so this is (x >>> (a & 0x1f)) ^ (h ^ h) ^ x.
        int p = x >>> (a & 0x1f) ^ (h ^ h) ^ x;
        int q = y - Integer.rotateRight(h, p & 0x1f);
        // Returns p ^ (rotateLeft(h, 23) - q).
        return p ^ Integer.rotateLeft(h, 23) - q;
    }

    /**
     * Mixes up to 32 values and returns them sorted by insertion sort.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371071569;
        int g = reverse ^ 0x161e1a51;

        // The mixed outputs are what get sorted, not the input values, so the result does not show
        // which input produced which element.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = values[k];
            int p = g ^ (Integer.lowestOneBit(state) ^ g ^ g - state);
            int q = p & 0x222 ^ (this.seed | p) ^ p << (v & 0x1f);
            g = q * state + (h << (q & 0x1f));
            int rounds = 4;
            // Four passes, each rebuilding state from itself, h and the seed.
            do {
                int t = state - state * h;
                state = t & 0xba ^ (this.seed | t);
            } while (--rounds > 0);
            // Three more passes fold g and h into state with wrapping multiplication.
            for (int r = 0; r < 3; r++) {
                int t = state - h * h;
                state = t - (this.seed + g + (t + h) * 651);
            }
            int base = this.seed;
            h = h >>> (base & 0x1f) ^ (state + base) * 9;
            out[k] = Integer.rotateLeft(h, 26) + g ^ state;
        }

        // Insertion sort over the mixed values; the strict comparison means equal values are never
        // shifted past each other. Ascending on [3, 1, 2]: key 1 shifts 3 right, giving [1, 3, 2],
        // then key 2 shifts 3, giving [1, 2, 3].
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            // descending flips the comparison, so the scan stops at the first element that is not
            // smaller than key.
            while (b >= 0 && (descending ? out[b] < key : out[b] > key)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Builds three bucket counts from the first 64 characters, read backwards.
     */
    public int[] charTallies(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371071766;
        int g = reverse ^ 0x161e1b16;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] tallies = new int[3];

        for (int k = 0; k < n; k++) {
            // Reads the capped prefix backwards: for a 100-character string, characters 63 down to
            // 0 are used and characters 64 to 99 are not.
            char c = s.charAt(n - 1 - k);
            int p = state - (h - state ^ Integer.rotateLeft(state, h & 0x1f));
            // The character enters q here; the multiplication by this.seed wraps on overflow.
            int q = (p - (p - g ^ h >>> (p & 0x1f)) ^ g - c) * this.seed;
            for (int r = 0; r < 2; r++) {
                if (q - h == h) {
                    h ^= (Integer.bitCount(q) ^ h) + (h ^ q);
                } else {
                    h += g - g;
                }
            }
            int base = this.seed;
            // - binds before &, so branch is (q - seed) & 3, from 0 to 3; values 2 and 3 update g,
            // and 0 updates h.
            int branch = q - base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    g = q & 0x273 ^ (q | base) ^ g >> (g & 0x1f);
                } else {
                    Integer.rotateLeft(q, g & 0x1f);
                }
            } else {
                h ^= (q ^ q) + (q + c) * 451;
            }
            // state is rebuilt from g alone on each step.
            state = (g ^ g) + (Integer.reverseBytes(g) ^ g);
            // The value is masked to non-negative, then % 3 picks tally 0, 1 or 2; each character
            // adds 1 to 4, so the three tallies sum to between n and 4n.
            tallies[((Integer.rotateLeft(h, 4) + g ^ state) & 0x7fffffff) % 3] += (g & 3) + 1;
        }
        return tallies;
    }

    /**
     * Copies a map, appending a seeded hex suffix to each key.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> parameters, String prefix) {
        // Unlike hashMapKeys, here the key's hashCode feeds p and the branch choice, so a suffix
        // depends on both the key text and earlier entries.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371072055;
        int g = reverse ^ 0x161e1c37;
        Map<String, String> out = new LinkedHashMap<>();
        if (parameters == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : parameters.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            g ^= h * g;
            for (int r = 0; r < 2; r++) {
                int t = h ^ state >> (g & 0x1f);
                h = t + t ^ Integer.rotateRight(t, state & 0x1f);
            }
            int shift = g & 0x1f;
            int p = h + Integer.rotateRight(state, shift);
            // branch is the low two bits of ((p | hash) ^ (p & 0x304)), which selects one of four
            // updates.
            int branch = ((p | hash) ^ p & 0x304) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        g ^= this.seed + state - Integer.rotateRight(state, state & 0x1f);
                    } else {
                        g -= g - state;
                    }
                } else {
                    p = (Integer.reverseBytes(p) ^ p) - (p & 0x1a7 ^ (p | state));
                }
            } else {
                state += (state << shift) - Integer.rotateLeft(p, shift);
            }
            // hash's low five bits set the shift, so keys whose hashCodes agree in those bits
            // shift p by the same amount.
            int q = p << (hash & 0x1f);
            h = (Integer.highestOneBit(p) ^ g) + q;
            // The suffix is unsigned hex of rotateLeft(h, 8) ^ state ^ g; values pass through
            // String.valueOf, so a null value is stored as "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) ^ state ^ g), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character (32-95) per input character, up to 64.
     */
    public String encodePrintable(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371071867;
        int g = bitCount ^ 0x161e1b7b;
        if (s == null) s = "";
        // Output has one character per position read, so its length is min(length, 64); null or
        // empty input gives "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            s.charAt(n - 1 - k);
            // state is squared on every step, wrapping on overflow.
            state *= state;
            int p = h + ((Integer.reverse(g) ^ g) - Integer.rotateLeft(h, g & 0x1f));
            int q = state * p;
            int shift = state & 0x1f;
            h = p + Integer.rotateRight(p, shift);
            // & binds last, so branch is ((h + h) * 405) & 3.
            int branch = (h + h) * 405 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    q -= Integer.rotateRight(state, h & 0x1f);
                } else {
                    h += q << shift;
                }
            } else {
                int base = this.seed;
                h += (state ^ base) + (h >>> (base & 0x1f));
            }
            int w = q + state;
            // w * 863 wraps; the first branch runs only when that product is exactly 7.
            if (w * 863 == 7) {
                g = (q | h) ^ h & 0x213 ^ ((state | state) ^ state & 0x32d);
                h -= g * h;
            } else {
                g = (q & 0xbf ^ (q | h)) - w;
            }
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that onto code points 32 (space)
            // to 95 (underscore); 33 becomes 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 3) - g ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character (32-95) per input character, up to 64.
     */
    public String toAsciiDigest(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371072316;
        int g = reverse ^ 0x161e1d3c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            // Reads forward, and the character enters only through the state update below.
            char c = s.charAt(k);
            // Three passes, each also mixing in the pass index r.
            for (int r = 0; r < 3; r++) {
                g = ((state | h) ^ state & 0xcf) - (g - (h ^ g) + r);
            }
            int p = (h + g) * 559;
            int base = this.seed;
            int q = state + p * base;
            h = (base + q) * 221 - ((p | q) ^ p & 0x2c4);
            g = p - (Integer.rotateRight(q, h & 0x1f) + q * q);
            // & binds before ^, so this is (h | c) ^ (h & 0x362).
            state = (h | c) ^ h & 0x362;
            for (int r = 0; r < 3; r++) {
                h ^= h - h;
            }
            // Same 32-to-95 mapping, here from (rotateLeft(h, 28) ^ state ^ g) & 0x3f.
            sb.append((char) (((Integer.rotateLeft(h, 28) ^ state ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints, read backwards, into five buckets.
     */
    public Map<Integer, List<Integer>> groupByFive(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371071488;
        int g = bitCount ^ 0x161e1a00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders buckets by number, so iteration runs upward from 0; a bucket that no
        // value fell into is absent rather than holding an empty list.
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int k = 0; k < n; k++) {
            // Walks the first 32 values from last to first, so each list holds its values in
            // reverse input order.
            int v = values[n - 1 - k];
            if (g * state >= 1) {
                h ^= Integer.rotateLeft(g, this.seed & 0x1f) - (h ^ g);
            } else {
                h -= this.seed + h;
            }
            int p = state + (h + v) * 859;
            g += (h + p) * 805;
            state = this.seed * g - (p + v) * 319;
            // The sign bit is cleared, then % 5 gives 0 to 4.
            int bucket = ((Integer.rotateLeft(h, 11) - g ^ state) & 0x7fffffff) % 5;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            // Lists hold v ^ g, using this step's g, rather than the raw values.
            list.add(v ^ g);
        }
        return grouped;
    }

    /**
     * Builds a list of up to 64 mixed longs.
     */
    public List<Long> longSequence(int count) {
        // count enters x, so the first element differs between counts even though only min(count,
        // 64) elements are produced.
        int x = this.seed ^ count;
        int reverse = Integer.reverse(x);
        int h = 371071913;
        int g = reverse ^ 0x161e1ba9;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and counts over 64 are capped at 64.
        int n = Math.min(64, Math.max(0, count));

        for (int k = 0; k < n; k++) {
            h = h - this.seed ^ (h ^ x);
            // * binds before ^, so this is x ^ (h * k); at k = 0 it reduces to x.
            int p = x ^ h * k;
            int shift = h & 0x1f;
            Integer.rotateRight(h, shift);
            int q = h | p;
            // Three passes of wrapping multiply-add into g.
            for (int r = 0; r < 3; r++) {
                g = (g + h) * 497 + (h + p) * 879;
            }
            g ^= Integer.bitCount(this.seed) ^ h;
            // (h ^ p) equals p only when h is 0, so this test holds exactly when h == 0.
            if ((h ^ p) == p) {
                g = p - h + Integer.rotateLeft(p, shift);
                x = p ^ (h ^ g);
            } else {
                x = p + (Integer.rotateRight(g, p & 0x1f) ^ (q ^ p & 0x5f));
            }

            // The high half is rotateLeft(h, 1) ^ x ^ g, and the low half is h zero-extended.
            out.add((long) (Integer.rotateLeft(h, 1) ^ x ^ g) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into a running sequence of longs.
     */
    public long[] foldLongs(int[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int h = 371071543;
        int g = bitCount ^ 0x161e1a37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc accumulates by subtraction across elements, so out[k] is a running value that
        // depends on every earlier element.
        long acc = 0L;

        for (int k = 0; k < n; k++) {
            int v = values[k];
            int p = g - v;
            // Three passes, with p reassigned from h and the seed on each one.
            for (int r = 0; r < 3; r++) {
                int t = h - v;
                g += t - t;
                p = (this.seed + h) * 621;
            }
            int rounds = 3;
            int q = p ^ h + v + (p - this.seed);
            // Three passes, for rounds 3, 2 and 1; the test compares an unsigned shift of g with h
            // as signed ints.
            do {
                if (g >>> (h & 0x1f) > h) {
                    h = (Integer.reverseBytes(h) ^ g) + (this.seed + g) * 755;
                } else {
                    q += (h | g) ^ h & 0x1fe;
                }
            } while (--rounds > 0);
            // v's low five bits set the rotation of g.
            g = q + g - Integer.rotateRight(g, v & 0x1f);
            // Packs rotateLeft(h, 20) ^ q ^ g into the high half and h, unsigned, into the low
            // half before subtracting from acc.
            acc -= (long) (Integer.rotateLeft(h, 20) ^ q ^ g) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed words, each suffixed with a seeded hex digit.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int state = this.seed;
        Integer.reverseBytes(state);
        // Only the first 32 words count; a null array gives an empty map.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int h = 371072436;

        for (int t = 0; t < n; t++) {
            String s = words[t];
            // A null word hashes as 0 and gives an empty base key.
            int hash = s == null ? 0 : s.hashCode();
            int[] parts = new int[2];
            int p = state >>> (state & 0x1f);
            int base = this.seed;
            int q = h ^ h * base - (base ^ state);
            state ^= q >> (q & 0x1f);
            parts[0] = (p | hash) ^ p & 0x228;
            parts[1] = state - hash;
            // Each pass reduces to state = parts[r], so after the loop state equals parts[1],
            // which is state - hash as computed before the loop.
            for (int r = 0; r < 2; r++) {
                state -= state - parts[r];
            }
            h = q ^ (p + p) * 229;

            // The suffix is hex of a value masked to 0 to 31, so it is "0" to "1f". Keys from
            // different words can meet: "a1" + "0" and "a" + "10" both give "a10" and share one
            // count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 16) - p ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order; a repeated key adds 1 to its stored
            // count, so the counts sum to the number of words read.
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Builds a list of up to 64 mixed longs.
     */
    public List<Long> longList(int count) {
        int x = this.seed ^ count;
        int bitCount = Integer.bitCount(x);
        int h = 371072241;
        int g = bitCount ^ 0x161e1cf1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int k = 0; k < n; k++) {
            h += (this.seed + x) * 627;
            // highestOneBit(n - 1 - k) counts positions down from the end: with n = 5, k = 0 uses
            // 4 and k = 4 uses 0.
            int p = x - (Integer.highestOneBit(n - 1 - k) ^ h ^ ((this.seed | g) ^ g & 0xfd));
            // Three passes; Integer.bitCount(r - 1) is 1, 1 and 0 for r = 3, 2 and 1.
            for (int r = 3; r > 0; r--) {
                if ((Integer.lowestOneBit(h) ^ p) == h) {
                    g ^= ((g | h) ^ g & 0xdd) - (p + g) * 165;
                } else {
                    p += this.seed * h ^ (Integer.bitCount(r - 1) ^ h);
                }
            }
            x = p - (h + h) * 809 - ((g | g) ^ g & 0x1fb);
            int base = this.seed;
            // - binds before &, so (g - seed) & 3 chooses one of four updates.
            int branch = 3 & g - base;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x -= x + g + Integer.rotateRight(x, x & 0x1f);
                    } else {
                        h ^= (base + h) * 821;
                    }
                } else {
                    g += (Integer.reverse(g) ^ h) + Integer.rotateLeft(g, h & 0x1f);
                }
            } else {
                h += base + x;
            }

            // The high half is (rotateLeft(h, 16) + g) ^ x, and the low half is h zero-extended.
            out.add((long) (Integer.rotateLeft(h, 16) + g ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a pair of ints with the seed into one value.
     */
    public int mixPairD(int a, int b) {
        // a, b and the seed are xored together before anything else.
        int x = b ^ a ^ this.seed;
        int g = Integer.bitCount(x) ^ 0x161e1b85;
        int h = 371071877 + (x + 371071877) * 505;
        int p = x * g;
        int q;
        int w;
        // p is x * g with wrapping; the first branch runs only when that product is exactly 24.
        if (p == 24) {
            g += p;
            q = x >>> (this.seed & 0x1f);
            w = (g + a) * 85;
        } else {
            q = x - g;
            w = (g | x) ^ g & 0x115;
        }
        int y = h - (q + w);
        int base = this.seed;
        int z = y + (x * base + (x + y));
        int acc = x + ((base + x) * 643 ^ (g ^ g));

        // Runs once with r = 1, so (r - 1) & 0x1f is 0 and z >>> 0 is z itself.
        for (int r = 1; r > 0; r--) {
            acc = acc + (Integer.rotateRight(z, z & 0x1f) - (g << (a & 0x1f)))
                    ^ (z >>> ((r - 1) & 0x1f)) + (Integer.reverseBytes(z) ^ g);
        }
        // The argument to rotateLeft chains (base | acc) ^ (acc & 0x6c) ^ (acc - base) ^ z; the
        // result is (rotated + g) ^ acc.
        return Integer.rotateLeft((base | acc) ^ acc & 0x6c ^ acc - base ^ z, 16) + g ^ acc;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces. Each character is
     * appended to the current piece, and the piece is closed after any character whose mixed value
     * has bit 2 clear. Joining the pieces gives back the capped prefix, and null or empty input
     * gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 371071613;
        int g = reverseBytes ^ 0x161e1a7d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int t = 0; t < n; t++) {
            char c = s.charAt(t);
            int p = state - (state + c) * 905;
            h -= Integer.lowestOneBit(h) ^ h;
            int q = p ^ (Integer.reverseBytes(this.seed) ^ h) - (p - h);
            state = q + (h * c + (q >> (g & 0x1f)));
            Integer.highestOneBit(h);
            Integer.rotateRight(h, state & 0x1f);
            // Three passes; shifted uses the seed's low five bits.
            for (int r = 0; r < 3; r++) {
                int shifted = state << (this.seed & 0x1f);
                state = (state ^ Integer.reverse(state)) + shifted;
            }
            // Four passes with r from 4 down to 1, so r - 1 runs from 3 to 0.
            for (int r = 4; r > 0; r--) {
                if (g * g >= h) {
                    g -= (h + c) * 229;
                } else {
                    g += Integer.rotateRight(state, g & 0x1f) ^ (h ^ (r - 1));
                }
            }
            current.append(c);
            // Bit 2 (value 4) of (rotateLeft(h, 18) + g) ^ state decides: a result of 12 has it
            // set and keeps the piece open, while 11 has it clear and closes the piece.
            if (((Integer.rotateLeft(h, 18) + g ^ state) & 4) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A trailing piece that reached no boundary is still kept, so no character is lost.
        if (current.length() > 0) list.add(current.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent points.
     */
    public List<String> splitWords(String s) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int h = 371071917;
        int g = reverseBytes ^ 0x161e1bad;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int t = 0; t < n; t++) {
            // Characters arrive reversed, so each piece holds reversed text and the list, read in
            // order, spells the capped prefix backwards; "abc" can give ["cb", "a"].
            char c = s.charAt(n - 1 - t);
            int p = (g | h) ^ g & 0x36f;
            int q = h + (p + p);
            g -= (g + q) * 607;
            int base = this.seed;
            // + binds before &, so branch is (q + seed) & 3.
            int branch = q + base & 3;
            if (branch != 0) {
                // Branches 2 and 3 subtract a rotation of q by the character's low bits; branch 1
                // subtracts a mix that uses the character directly.
                g -= branch != 1 ? Integer.rotateLeft(q, c & 0x1f) : (Integer.reverse(q) ^ g) + (q + c) * 285;
            } else {
                p ^= (base + q) * 105;
            }
            h = (q ^ p) - (g >> (p & 0x1f));
            current.append(c);
            // Mask 5 tests bits 0 and 2 together; both must be zero to close the piece.
            if (((Integer.rotateLeft(h, 24) ^ p ^ g) & 5) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) list.add(current.toString());
        return list;
    }

    /**
     * Groups up to 32 ints into sixteen buckets.
     */
    public Map<Integer, List<Integer>> groupBySixteen(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371071730;
        int g = reverse ^ 0x161e1af2;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // Buckets run from 0 to 15 in ascending order, and only occupied ones appear.
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int k = 0; k < n; k++) {
            int v = values[k];
            int p = state - g ^ (Integer.highestOneBit(g) ^ state);
            h = Integer.rotateLeft(h, g & 0x1f);
            state = p + (Integer.reverseBytes(g) ^ p ^ p + v);
            int q = g + (Integer.reverse(state) ^ h);
            int rounds = 2;
            int base;
            // Two passes, for rounds 2 and 1; base ends up holding this.seed, which the test below
            // uses.
            do {
                base = this.seed;
                h ^= state + base;
                q ^= h * base;
            } while (--rounds > 0);
            // rotateRight leaves state unchanged when base & 0x1f is 0, and for some bit patterns
            // otherwise, so those cases take the else branch.
            if (Integer.rotateRight(state, base & 0x1f) != state) {
                state = this.seed * h;
                g = q - (state + q) * 27;
            } else {
                g = q + (((q | q) ^ q & 0x378) + (q ^ q));
            }
            // The sign is cleared, then % 16 gives 0 to 15; lists hold v ^ g in input order.
            int bucket = ((Integer.rotateLeft(h, 19) - g ^ state) & 0x7fffffff) % 16;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ g);
        }
        return grouped;
    }

    /**
     * Mixes a pair of ints with the seed into one value.
     */
    public int mixThree(int a, int b) {
        int x = b ^ a ^ this.seed;
        int g = Integer.bitCount(x) ^ 0x161e1afd;
        int base = this.seed;
        // & and + both bind before ^, so this is 0x161e1afd ^ ((base | x) ^ (x & 0x31e) ^
        // (371071741 + base)).
        int p = 0x161e1afd ^ ((base | x) ^ x & 0x31e ^ 371071741 + base);
        // a's low five bits serve both as this right shift and as the branch shift below.
        int shift = a & 0x1f;
        int q = g - (g >>> shift);
        int w = (x + p) * 731 - (Integer.highestOneBit(p) ^ p);
        int y;
        if (((q | 1) ^ q & 0x18d) != q) {
            y = p ^ (this.seed * q ^ q << (w & 0x1f));
        } else {
            y = w * q;
        }
        // >> binds before &, so branch is (q >> shift) & 3, from 0 to 3.
        int branch = q >> shift & 3;
        if (branch != 0) {
            if (branch == 1) {
                w += Integer.reverse(a) ^ w;
            } else if (branch == 2) {
                q = (y << (this.seed & 0x1f)) + (y - this.seed);
            } else {
                w ^= w * y - (Integer.highestOneBit(q) ^ w);
            }
        } else {
            w ^= a ^ w;
        }
        int z = w << (y & 0x1f);
        // Everything before ^ w is summed with wrapping and then xored with w.
        return Integer.rotateLeft(y, 4) + (q - (z - (q + this.seed) * 557) - (this.seed + y) * 111) ^ w;
    }

    /**
     * Copies a map, appending a seeded hex suffix to each key.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> parameters, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 371072072;
        int g = reverseBytes ^ 0x161e1c48;
        Map<String, String> out = new LinkedHashMap<>();
        if (parameters == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : parameters.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            for (int r = 0; r < 2; r++) {
                g ^= (h ^ g) - (state + h);
            }
            int p;
            // The shift amount is g's own low five bits; this signed comparison picks one of two
            // ways to build p, and only the first uses the key's hashCode.
            if (g << (g & 0x1f) >= state) {
                p = (h ^ (Integer.highestOneBit(hash) ^ state) - (state >> (h & 0x1f))) * state;
            } else {
                p = h - (Integer.bitCount(this.seed) ^ g);
            }
            g ^= p - p;
            int q = g | g;
            int w = state ^ (g & 0x2b9 ^ q) + (state ^ g);
            int base = this.seed;
            h = (p << (base & 0x1f)) + (p ^ base);
            state = (w + ((p >> (base & 0x1f)) - (q ^ g & 0x397))) * h;
            // The suffix is unsigned hex of (rotateLeft(h, 22) - g) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) - g ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent points.
     */
    public String[] splitChunksB(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371072023;
        int g = bitCount ^ 0x161e1c17;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        // Reads the capped prefix backwards, and a piece closes when the low three bits of the
        // mixed value are all zero.
        for (int t = 0; t < n; ++t) {
            char c = s.charAt(n - 1 - t);
            h += g - state ^ g - h;
            state = Integer.bitCount(h) ^ h;
            g += Integer.bitCount(c) ^ g ^ (this.seed + g) * 813;
            // Two passes, for rounds 2 and 1.
            int rounds = 2;
            do {
                state -= state - this.seed - (g - h);
                g = state - g;
            } while (--rounds > 0);
            current.append(c);
            // & 7 == 0 holds for one pattern in eight of the low bits: 8 or 16 close the piece,
            // while 9 does not.
            if (((Integer.rotateLeft(h, 5) + g ^ state) & 7) == 0) {
                list.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) list.add(current.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Digests up to 32 longs into a mixed long value.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371071686;
        int g = bitCount ^ 0x161e1ac6;
        // With null or empty input the loop is skipped and the result depends on the seed alone.
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int k = 0; k < n; k++) {
            long v = values[k];
            g = Integer.rotateLeft(state, state & 0x1f) + g;
            // v ^ (v >>> 32) folds both halves of the long into one int before bitCount, so the
            // count ranges from 0 to 32.
            state ^= Integer.bitCount((int) (v ^ v >>> 32)) ^ state ^ state << (g & 0x1f);
            h = (this.seed | state) ^ state & 0x227 ^ state * state;
            int rounds = 3;
            do {
                // g + g >= g is a signed test made after wraparound.
                if (g + g >= g) {
                    h -= g - this.seed;
                } else {
                    state ^= (h + rounds) * 11 - (h ^ rounds);
                }
            } while (--rounds > 0);
        }
        // Packs (rotateLeft(h, 29) + g) ^ state into the high half and h, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 29) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs into a mixed long value.
     */
    public long digestLongsB(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371072142;
        int g = bitCount ^ 0x161e1c8e;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int k = 0; k < n; k++) {
            long v = values[k];
            // Folds the long's two halves into one int; its low five bits set the rotation.
            int folded = (int) (v ^ v >>> 32);
            state -= g - g + (Integer.reverseBytes(h) ^ g);
            int shift = folded & 0x1f;
            g ^= Integer.rotateRight(g, shift);
            int p = (state >> shift) + (this.seed + g - Integer.rotateLeft(g, state & 0x1f));
            Integer.rotateRight(g, p & 0x1f);
            Integer.bitCount(folded);
            // Each of the four passes reduces to p = this.seed, so p leaves the loop equal to the
            // seed.
            for (int r = 0; r < 4; r++) {
                p -= p - this.seed;
            }
            h = p + Integer.rotateLeft(p, g & 0x1f);
        }
        // Packs (rotateLeft(h, 13) - g) ^ state into the high half and h, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(h, 13) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints, read backwards, into thirteen buckets.
     */
    public Map<Integer, List<Integer>> groupByThirteen(int[] values) {
        // state keeps this.seed for the whole call; only h changes.
        int state = this.seed;
        Integer.bitCount(state);

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        int h = 371071608;

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.lowestOneBit(this.seed);
            // Each of the four passes assigns the same value, (state + v) * 131.
            for (int r = 0; r < 4; r++) {
                h = (state + v) * 131;
            }
            // rotated depends only on the seed and v's low five bits; it is also xored into the
            // stored value, so lists hold v ^ rotated.
            int rotated = Integer.rotateLeft(state, v & 0x1f);
            h ^= Integer.highestOneBit(v) ^ rotated;
            // rotateLeft by 31 equals rotateRight by 1; the sign is cleared, then % 13 gives 0 to
            // 12.
            int bucket = ((Integer.rotateLeft(h, 31) ^ state ^ rotated) & 0x7fffffff) % 13;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ rotated);
        }
        return grouped;
    }

    /**
     * Maps each of the first 32 values to one int, carrying g, h and state across elements so that
     * each output depends on all earlier values; a null array gives an empty result.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371071618;
        int g = reverse ^ 0x161e1a82;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int t = 0; t < n; t++) {
            int v = values[t];
            int base = this.seed;
            g ^= h - base;
            int p = h - v + (state ^ Integer.reverseBytes(base));
            // Three passes, each choosing between two updates of g by a signed comparison.
            for (int r = 0; r < 3; r++) {
                if (((this.seed | p) ^ p & 0x2d) <= g) {
                    g -= (p | h) ^ p & 0x1a9;
                } else {
                    g = g ^ p ^ (p + h) * 629;
                }
            }
            h = this.seed + (h ^ h ^ h);
            // v enters state here as well as p above.
            state = (g ^ p) - ((v | h) ^ h & 0x18e);
            // out[t] is (rotateLeft(h, 6) - g) ^ state.
            out[t] = Integer.rotateLeft(h, 6) - g ^ state;
        }
        return out;
    }

    /**
     * Copies a map, appending a seeded hex suffix to each key.
     */
    public Map<String, String> hashMapKeysC(Map<String, String> parameters, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 371072164;
        int g = reverseBytes ^ 0x161e1ca4;
        Map<String, String> out = new LinkedHashMap<>();
        if (parameters == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : parameters.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode enters h through its highest one bit, so keys sharing that bit
            // feed in the same value there.
            int hash = key.hashCode();
            int base = this.seed;
            g ^= h - base;
            // A signed equality test of state + seed against g decides whether g or h is reset.
            if (state + base != g) {
                int p = g + ((Integer.lowestOneBit(base) ^ g) + (g >> (h & 0x1f)));
                g = p ^ h << (p & 0x1f);
            } else {
                h = (state + g) * 43;
            }
            h ^= (Integer.highestOneBit(hash) ^ state) + (g - h);
            state -= g * g;
            // Four passes folding the seed, the reversed bytes of g and a rotation of state into h
            // and g.
            for (int r = 0; r < 4; r++) {
                h ^= h - this.seed ^ (Integer.reverseBytes(g) ^ h);
                g ^= (Integer.reverseBytes(this.seed) ^ g) - Integer.rotateLeft(state, this.seed & 0x1f);
            }

            // The suffix is unsigned hex of (rotateLeft(h, 29) + g) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) + g ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed words, each suffixed with a seeded hex digit.
     */
    public Map<String, Integer> countKeysB(String[] words) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371072294;
        int g = reverse ^ 0x161e1d26;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int t = 0; t < n; t++) {
            String s = words[t];
            int hash = s == null ? 0 : s.hashCode();
            int count = 1;

            // Runs once, so r - 1 is 0 inside the loop.
            for (int r = 1; r > 0; r--) {
                if (((h | (r - 1)) ^ h & 0x3aa) > g) {
                    int base = this.seed;
                    g ^= h * base - (Integer.reverse(base) ^ state);
                } else {
                    g ^= Integer.rotateRight(h, g & 0x1f);
                }
            }

            int p = g ^ (Integer.rotateLeft(h, g & 0x1f) ^ state - hash);
            int base = this.seed;
            g = (p ^ (p ^ base)) + (Integer.bitCount(base) ^ state);
            h = state - state + (h + g) * 587;
            // + binds before &, so branch is (state + seed) & 3; only branch 3 uses the word's
            // hash again.
            int branch = state + this.seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= hash + h;
                    } else {
                        state -= g - g - (h ^ g);
                    }
                } else {
                    h -= this.seed * h;
                }
            } else {
                h += (state + g) * 819;
            }
            state -= h - g;

            // The suffix is masked to 0 to 31 as in countKeys; keys from different words can
            // coincide and then share a count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) ^ state ^ g) & 0x1f);
            Integer prev = map.get(key);
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Computes a GCD of the seeded inputs and mixes it into a long.
     */
    public long longGcd(int a, int b) {
        int h = Integer.reverseBytes(a ^ b ^ this.seed) ^ 0x161e1a60;
        int p = (h | a) ^ h & 0xeb;
        int base = this.seed;
        int q = h ^ (371071584 * base ^ h);
        int w = q ^ (Integer.bitCount(base) ^ q) + (this.seed ^ 0x161e1a60);
        // Three passes, each xoring p with 0x161e1a60 ^ a; two of those xors cancel, so p ends up
        // changed by that value once.
        int rounds = 3;
        do {
            p ^= 0x161e1a60 ^ a;
            w ^= ((p | rounds) ^ p & 0x2c4) - (371071584 - w);
        } while (--rounds > 0);
        int z = w ^ (w + p) * 553;

        // Both operands are at least 1 (absolute value plus 1 to 256), so the Euclid loop below
        // ends with x holding the gcd.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;

        while (y != 0) {
            long tt = x % y;
            x = y;
            y = tt;
        }

        // The result xors x with the sign-extended int z ^ rotateLeft(z, 31) ^ p.
        return x ^ (z ^ (Integer.rotateLeft(z, 31) ^ p));
    }

    /**
     * Mixes a pair of ints with the seed into one value.
     */
    public int mixPairB(int x, int seed) {
        // The parameter seed is separate from this.seed; both enter h together with x.
        int h = seed ^ x ^ this.seed;
        int g = Integer.reverseBytes(h) ^ 0x161e1c93;
        int base = this.seed;
        int p = 371072147 + ((h + base) * 883 + (h + x) * 863);
        // The low two bits of h ^ seed choose the update, and values 2 and 3 share a branch.
        int branch = (h ^ base) & 3;
        if (branch != 0) {
            if (branch != 1) {
                h ^= (h + p) * 703;
            } else {
                g ^= base * h + (h + g);
            }
        } else {
            p += g << (base & 0x1f) ^ p * h;
        }
        int q = p ^ (g >> (p & 0x1f)) - g * x;
        int w = h * h;
        // A signed test on w before and after xoring x into it.
        if ((w ^ x) >= w) {
            w ^= (g >> (q & 0x1f)) + (q - x);
            g += Integer.rotateLeft(w, g & 0x1f) - ((w | q) ^ w & 0x15b);
        } else {
            q -= x ^ q;
        }
        int z = g - Integer.rotateRight(w, w & 0x1f);
        return Integer.rotateLeft(q, 4) ^ w ^ z;
    }

    /**
     * Folds up to 32 longs into a seed-dependent long value.
     */
    public long foldLongsB(long[] values) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x161e1c85;

        // Only the first 32 elements are counted; a null array gives zero iterations.
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            Integer.rotateRight(h, h & 0x1f);
            int p = 0x161e1c85 ^ h;
            state = p - ((0x161e1c85 | p) ^ 4);
            h ^= Integer.bitCount(h);
        }
        // The high half comes from (rotateLeft(371072133, 3) + h) ^ state, and the low half from
        // 371072133 & 0xffffffffL.
        return (long) (Integer.rotateLeft(371072133, 3) + h ^ state) << 32 ^ 371072133 & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints into a running sequence of longs.
     */
    public long[] mixLongsB(int[] values) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x161e1bab;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc grows by addition, so out[m] is the running sum of each step's packed term.
        long acc = 0L;

        for (int m = 0; m < n; m++) {
            int v = values[m];
            int[] buf = new int[3];
            int base = this.seed;
            int p = (h ^ 0x161e1bab) - (state ^ base);
            h = p + p ^ state >>> (p & 0x1f);
            buf[0] = 371071915 >> (h & 0x1f);
            buf[1] = state + h;
            buf[2] = 371071915 - base;
            for (int r = 0; r < 3; r++) {
                Integer.lowestOneBit(buf[r]);
            }
            // v enters only here, through state.
            state = (v + h) * 321 - (h ^ 0x161e1bab) - (h - this.seed + 742143830);
            // The high half is (rotateLeft(371071915, 3) + h) ^ state, and the low half is the
            // constant's 32 bits.
            acc += (long) (Integer.rotateLeft(371071915, 3) + h ^ state) << 32 ^ 371071915 & 0xffffffffL;
            out[m] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 16x16 ints of a 2D array into a long.
     */
    public long digest2D(int[][] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371072248;
        int g = reverse ^ 0x161e1cf8;

        // At most 16 rows and 16 columns per row are read; null rows are skipped, and a ragged row
        // uses its own length.
        int rows = data == null ? 0 : Math.min(data.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int b = data[r][c];
                // g ^= g ^ state sets g to state.
                g ^= g ^ state;
                int p;
                // h ^ h is 0, so this branch runs when state is 0.
                if ((h ^ h) == state) {
                    g -= (this.seed + g) * 617 - (state + b) * 87;
                    p = h - (Integer.rotateRight(g, h & 0x1f) - (this.seed + h) * 477);
                } else {
                    p = g + this.seed;
                }
                int q = g * p;
                int base = this.seed;
                h = p + (q ^ base);
                int w = q - ((h << (base & 0x1f)) - (g ^ g));
                state = w - (w * h + (g >>> (b & 0x1f)));
            }
        }
        // A null or empty array skips both loops, and the packed value is built from the seed
        // alone.
        return (long) (Integer.rotateLeft(h, 16) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a pair of ints with the seed into one value.
     */
    public int mixPairC(int b, int c) {
        int x = c ^ b ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int h = 371072113;
        int g = bitCount ^ 0x161e1c71;
        int p;
        // 371072113 + x wraps, so the test holds unless the addition overflows; x =
        // Integer.MAX_VALUE takes the else branch.
        if (371072113 + x > x) {
            p = this.seed * g;
            h = 371072113 + b ^ p - g;
        } else {
            p = x ^ (Integer.bitCount(b) ^ 0x161e1c71) - Integer.rotateLeft(371072113, g & 0x1f);
        }
        int q = g + ((p + p) * 345 + (Integer.lowestOneBit(b) ^ p));
        int base = this.seed;
        int w = h - h ^ (h ^ base);
        // + binds before ^, so rotateLeft's argument is w ^ (((q | base) ^ (q & 0xbf)) + ((w | p)
        // ^ (w & 0x1a4))), and the result is (rotated - q) ^ p.
        return Integer.rotateLeft(w ^ ((q | base) ^ q & 0xbf) + ((w | p) ^ w & 0x1a4), 18) - q ^ p;
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixInt(int value) {
        int x = value ^ this.seed;
        int reverse = Integer.reverse(x);
        int g = reverse ^ 0x161e1cde;
        int shift = g & 0x1f;
        int h = 371072222 + (reverse + Integer.rotateRight(371072222, shift));

        // Two passes with r = 0 and then 1, so x * r is 0 on the first pass.
        for (int r = 0; r < 2; r++) {
            if (Integer.rotateLeft(x, shift) >= x) {
                x += x ^ g ^ h * h;
            } else {
                h ^= x * r ^ ((g | g) ^ g & 0x30b);
            }
        }
        int base = this.seed;
        int p = x - ((h ^ h) + (h >>> (base & 0x1f)));
        int q = h + (g - h + ((base | p) ^ p & 0x167)) ^ ((p | g) ^ p & 0x27f);
        // Three xors with g leave p ^ g, since two of them cancel.
        for (int r = 0; r < 3; r++) {
            p ^= g;
        }
        // Returns p ^ rotateLeft(q, 17) ^ g.
        return p ^ Integer.rotateLeft(q, 17) ^ g;
    }

    /**
     * Mixes up to 32 values and returns them sorted by selection sort.
     */
    public int[] sortCopy(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 371072030;
        int g = reverseBytes ^ 0x161e1c1e;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int a = 0; a < n; a++) {
            // values[a] enters only here, and h carries it into later elements.
            int p = h + (h - values[a] - (g + h));
            // The product wraps; when it exceeds 27, q comes from (state + state) * 527 instead of
            // from p and g.
            int q = (state + g) * 607 <= 27 ? p + (g - p + g * g) : (state + state) * 527;
            state += this.seed + g;
            h = q ^ state >>> (g & 0x1f);
            out[a] = Integer.rotateLeft(h, 18) - g ^ state;
        }

        // Selection sort: each pass finds the smallest remaining element (the largest when
        // descending) and swaps it into place. On [3, 1, 2] pass 0 picks 1, giving [1, 3, 2], and
        // pass 1 picks 2, giving [1, 2, 3].
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                if (descending ? out[b] > out[best] : out[b] < out[best]) best = b;
            }
            int tmp = out[a];
            out[a] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies a map, appending a seeded hex suffix to each key.
     */
    public Map<String, String> hashMapKeysD(Map<String, String> parameters, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371071633;
        int g = reverse ^ 0x161e1a91;
        Map<String, String> out = new LinkedHashMap<>();
        if (parameters == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : parameters.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int base = this.seed;
            // By precedence this is h ^ ((state << s) - state * g) ^ (g - hash), with s being the
            // seed's low five bits.
            h = h ^ (state << (base & 0x1f)) - state * g ^ g - hash;
            int branch = (h ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        g -= (g << (base & 0x1f)) + (g + h) * 763;
                    } else {
                        state += (h >> (base & 0x1f)) - (Integer.reverse(base) ^ h);
                    }
                } else {
                    h ^= g - g;
                }
            } else {
                g ^= state + hash ^ (g ^ g);
            }
            // Subtracts (hash | h) ^ (h & 0x2f6) from g, so the key's hash enters again here.
            g -= (hash | h) ^ h & 0x2f6;

            // The suffix is unsigned hex of (rotateLeft(h, 3) + g) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 3) + g ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int. h and state carry across elements, and state is
     * set to v + h, so the next element sees the previous value.
     */
    public int[] mixArrayB(int[] data) {
        int state = this.seed;
        int h = 0x161e1dc2 ^ Integer.reverse(state);

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int t = 0; t < n; t++) {
            int v = data[t];
            // Two passes of h -= state ^ h.
            for (int r = 0; r < 2; r++) {
                h -= state ^ h;
            }
            int rotated = Integer.rotateRight(h, h & 0x1f);
            int p = state - rotated + Integer.rotateLeft(rotated, v & 0x1f);
            state = v + h;
            // rotateLeft by 31 is a right rotation by 1.
            out[t] = Integer.rotateLeft(p, 31) ^ state ^ h;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent points.
     */
    public String[] splitDigest(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 371071692;
        int g = reverseBytes ^ 0x161e1acc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            // The character's low five bits set the rotation of state.
            int shift = c & 0x1f;
            int p = (h ^ state) - Integer.rotateRight(state, shift);
            h = p + (((this.seed | p) ^ p & 0x2b1) + (p >>> shift));
            // * binds before &, so branch is (g * state) & 3.
            int branch = g * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h ^= state + state;
                    } else {
                        state ^= ((state | state) ^ state & 0x1ff) - (g ^ g);
                    }
                } else {
                    g ^= state;
                }
            } else {
                g = (h >>> (state & 0x1f)) + (g - c);
            }
            state += (state | g) ^ state & 0x1c1;
            cur.append(c);
            // With mask 5, bits 0 and 2 must both be clear to close the piece: 2 or 8 close it,
            // while 1 or 4 do not.
            if (((Integer.rotateLeft(h, 25) + g ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, read backwards, into a seeded value.
     */
    public int hashString(String s, int seed) {
        // The seed argument and this.seed combine, so the same string hashes differently for each
        // call seed; null and "" both give the hash of no characters.
        int x = seed ^ this.seed;
        int reverse = Integer.reverse(x);
        int h = 371072436;
        int g = reverse ^ 0x161e1db4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int k = 0; k < n; k++) {
            // Reads the capped prefix from its end backwards.
            char c = s.charAt(n - 1 - k);
            // The else branch runs only when (h + x) * 925 wraps to exactly 21.
            if ((h + x) * 925 != 21) {
                h = (h ^ (g ^ x)) + (Integer.rotateLeft(x, this.seed & 0x1f) + (this.seed + g));
            } else {
                int t = g >>> (g & 0x1f);
                g = t + t;
            }
            int p = h + (g ^ h ^ h - g);
            g = (p ^ c) - (x + p) * 375;
            int base = this.seed;
            // The multiplication happens first, so branch is ((x + seed) * 747) & 3.
            int branch = (x + base) * 747 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += g - g - Integer.rotateLeft(g, base & 0x1f);
                } else {
                    x ^= g >>> (p & 0x1f);
                }
            } else {
                g -= Integer.rotateRight(g, c & 0x1f) - this.seed * x;
            }
            h = p ^ g * this.seed - (this.seed + g) * 683;
        }
        // Returns (rotateLeft(h, 16) + g) ^ x.
        return Integer.rotateLeft(h, 16) + g ^ x;
    }

    /**
     * Digests up to 32 longs, read backwards, into a mixed long value.
     */
    public long digestLongsC(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 371072013;
        int g = reverseBytes ^ 0x161e1c0d;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int k = 0; k < n; k++) {
            // Reads the first 32 elements from the last one backwards.
            long v = values[n - 1 - k];
            int p = Integer.highestOneBit(this.seed) ^ h;
            // v is folded to an int by xoring its two halves.
            int q = g + ((p & 0x378 ^ (p | h)) - ((int) (v ^ v >>> 32) + h));
            int shift = h & 0x1f;
            state = Integer.rotateLeft(q, shift);
            g = q - ((h >> shift) + (h + h));
            // Three passes; each test compares a rotation of h by its own low bits with state.
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateRight(h, h & 0x1f) != state) {
                    h ^= state * g ^ ((state | h) ^ state & 0x1a5);
                } else {
                    int base = this.seed;
                    h -= state * base + base * g;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts trimmed strings, each suffixed with a seeded hex digit.
     */
    public Map<String, Integer> countKeysC(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371071829;
        int g = bitCount ^ 0x161e1b55;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int t = 0; t < n; t++) {
            String s = values[t];
            int hash = s == null ? 0 : s.hashCode();
            int p = h * hash;
            Integer.lowestOneBit(state);
            // state does not change inside this loop, so the three xors with seed + state have the
            // net effect of one.
            for (int r = 0; r < 3; r++) {
                g ^= this.seed + state;
            }
            int q = state - g * h;
            g = g - (q ^ h) ^ ((this.seed | q) ^ q & 0x30e) + Integer.rotateLeft(h, q & 0x1f);
            // The first branch rebuilds h from hash and p; otherwise h keeps its value for this
            // word.
            if (g >>> (g & 0x1f) >= q) {
                int w = h - ((Integer.bitCount(this.seed) ^ g) - p);
                h = w ^ hash ^ w;
            } else {
                Integer.lowestOneBit(this.seed);
                Integer.reverseBytes(hash);
            }
            int z = (Integer.bitCount(h) ^ g) - (g >> (h & 0x1f));
            state = z - (((z | z) ^ z & 0x1c6) - g * h);

            // The suffix is masked to 0 to 31, "0" to "1f", so different trimmed strings can end
            // up with the same key and share a count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) ^ state ^ g) & 0x1f);
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev;
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Mixes up to 32 values and returns them sorted by selection sort.
     */
    public int[] sortMix(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 371072408;
        int g = reverseBytes ^ 0x161e1d98;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int k = 0;

        while (k < n) {
            int v = values[k];
            Integer.reverse(g ^ (state >> (state & 0x1f) ^ g - state));
            g = state + h;
            // Compares (g | g) ^ (g & 0x35c) with v as signed ints.
            if (((g | g) ^ g & 0x35c) < v) {
                g = h - (Integer.rotateLeft(h, v & 0x1f) - (g + state) * 905) + v;
            } else {
                state += Integer.highestOneBit(v) ^ state ^ v * g;
            }
            h = Integer.reverse(state) ^ state;
            out[k] = Integer.rotateLeft(h, 7) - g ^ state;
            ++k;
        }

        // The same selection sort as sortCopy, written with while loops.
        int a = 0;
        while (a < n) {
            int min = a;
            for (int b = a + 1; b < n; b++) {
                if (descending ? out[b] > out[min] : out[b] < out[min]) min = b;
            }
            int tmp = out[a];
            out[a] = out[min];
            out[min] = tmp;
            ++a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent points.
     */
    public List<String> splitWordsB(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371071704;
        int g = bitCount ^ 0x161e1ad8;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int t = 0; t < n; t++) {
            char c = s.charAt(n - 1 - t);
            int shift = c & 0x1f;
            // << binds before &, so branch is (g << shift) & 3, with the shift taken from the
            // character's low five bits.
            int branch = g << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += Integer.bitCount(h) ^ g;
                    } else {
                        h += (state ^ c) + g * state;
                    }
                } else {
                    h = state + g - (state + c);
                }
            } else {
                g ^= (h >> (this.seed & 0x1f)) - (state >> shift);
            }
            int p = state + state * g;
            int q = (p ^ h ^ this.seed + h) + (((g | c) ^ g & 0x1ce) - ((h | c) ^ h & 0x1ce));
            state = q - ((h ^ q) - q * c);
            h -= h * h;
            cur.append(c);
            // Mask 3 closes a piece when the low two bits are both zero.
            if (((Integer.rotateLeft(h, 25) - g ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes an externally hashed int with the seed.
     */
    public int mixHashedInt(int value) {
        // A new IntHasher is made on every call, and the result depends on its scrambleInt of value as
        // well as on this.seed.
        int hashed = new IntHasher().scrambleInt(value);
        int x = this.seed ^ hashed;
        int g = Integer.bitCount(x) ^ 0x161e1a3e;
        int rotated = Integer.rotateRight(x, this.seed & 0x1f);
        int base = this.seed;
        int p = 371071550 - (rotated - g * base);
        int q;
        // A signed test on p ^ seed; the first branch also adds p into x, which reaches the
        // result.
        if ((p ^ base) >= 11) {
            x += p;
            q = g - ((g | x) ^ g & 0x3a1);
        } else {
            q = g + (Integer.rotateRight(p, p & 0x1f) + (g ^ p));
        }
        int w = q + (((this.seed | q) ^ q & 0x1dc) + (p + x));
        int z = p ^ (p + p) * 319 + Integer.rotateRight(p, w & 0x1f);
        int y = (hashed + z) * 31 - (Integer.lowestOneBit(this.seed) ^ z) ^ w;
        // + binds before ^, so this returns x ^ (rotateLeft(z, 9) + y).
        return x ^ Integer.rotateLeft(z, 9) + y;
    }

    /**
     * Produces one printable character (32-95) per input character, up to 64.
     */
    public String printableDigest(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371071863;
        int g = bitCount ^ 0x161e1b77;
        if (s == null) s = "";
        // Output length is min(length, 64); null or empty input gives "".
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            s.charAt(n - 1 - k);
            int p = h - ((h ^ g) - (Integer.reverseBytes(state) ^ state));
            h = p ^ (Integer.reverse(g) ^ p);
            state -= Integer.lowestOneBit(state) ^ state;
            // Four passes with r from 4 down to 1, so lowestOneBit(r - 1) is 1, 2, 1 and 0.
            for (int r = 4; r > 0; r--) {
                if (state - this.seed < 18) {
                    g -= (state | state) ^ state & 0x1d3;
                } else {
                    h ^= Integer.lowestOneBit(r - 1) ^ h;
                }
            }
            // Same 32-to-95 mapping, here from (rotateLeft(h, 31) + g) ^ state.
            sb.append((char) (((Integer.rotateLeft(h, 31) + g ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at seed-dependent points.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int h = 0x161e1cc1 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            int p = (this.seed | state) ^ state & 0x14f;
            // The low two bits of highestOneBit(p) ^ state pick how p or h is updated.
            int branch = (Integer.highestOneBit(p) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            h = Integer.rotateLeft(p, shift) - (state + state);
                        } else {
                            p = state * state;
                        }
                    } else {
                        p ^= state >>> (h & 0x1f);
                    }
                } else {
                    int rotated = Integer.rotateLeft(h, this.seed & 0x1f);
                    h = Integer.rotateLeft(h, this.seed & 0x1f) ^ rotated;
                }
            } else {
                h ^= h ^ state;
            }
            // state - (p + state) leaves state equal to -p.
            state -= p + state;
            cur.append(c);
            // Bit 1 (value 2) of (rotateLeft(p, 21) - h) ^ state decides, and a clear bit closes
            // the piece.
            if (((Integer.rotateLeft(p, 21) - h ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one printable character (32-95) per input character, up to 64.
     */
    public String encodeAscii(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 371072405;
        int g = reverse ^ 0x161e1d95;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            // + binds before &, so branch is (state + state) & 3.
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            g -= Integer.rotateLeft(h, h & 0x1f) - (state >> (this.seed & 0x1f));
                        } else {
                            state -= h >>> (c & 0x1f) ^ state - state;
                        }
                    } else {
                        state -= this.seed + h;
                    }
                } else {
                    state += g;
                }
            } else {
                state ^= g - g + h * state;
            }
            // Four passes; g * h > g is a signed test made after wrapping.
            for (int r = 4; r > 0; r--) {
                if (g * h > g) {
                    state -= g - state ^ state + state;
                } else {
                    g ^= Integer.rotateRight(state, this.seed & 0x1f);
                }
            }
            int p = h - g;
            state ^= (p | state) ^ p & 0x10c;
            h = p + (state << (g & 0x1f));
            // Same 32-to-95 mapping, here from (rotateLeft(h, 30) - g) ^ state.
            sb.append((char) (((Integer.rotateLeft(h, 30) - g ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints, read backwards, into twelve buckets.
     */
    public Map<Integer, List<Integer>> groupByTwelve(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 371071624;
        int g = bitCount ^ 0x161e1a88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int k = 0; k < n; k++) {
            // Walks the first 32 values from last to first.
            int v = values[n - 1 - k];
            int p = state - (g - g + (Integer.reverse(state) ^ g));
            int q = p - v - (p & 0x2a9 ^ (p | g));
            int w = g + g;
            // The low two bits of g + g pick the update.
            int branch = w & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h += h - g;
                    } else {
                        g = (q + v) * 411 + w * 995;
                    }
                } else {
                    h -= (g << (q & 0x1f)) - (q + h);
                }
            } else {
                q ^= h ^ v ^ (g ^ v);
            }
            // Compares (q | g) ^ (q & 0x89) with v as signed ints.
            if (((q | g) ^ q & 0x89) > v) {
                g -= h * v - g * v;
                h *= q;
            } else {
                h += q + v ^ q >>> (this.seed & 0x1f);
            }
            int z = Integer.rotateLeft(g, g & 0x1f) - (q << (q & 0x1f));
            int base = this.seed;
            state = z ^ (g - base ^ g * base);
            // The sign is cleared, then % 12 gives 0 to 11; lists hold v ^ g in reverse input
            // order.
            int bucket = ((Integer.rotateLeft(h, 14) + g ^ state) & 0x7fffffff) % 12;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ g);
        }
        return grouped;
    }

    /**
     * Computes a GCD of the seeded inputs and mixes it into a long.
     */
    public long gcdMixB(int a, int b) {
        int x = a ^ b ^ this.seed;
        int reverse = Integer.reverse(x);
        int h = 371071484;
        int g = reverse ^ 0x161e19fc;
        int base = this.seed;
        int p = g + (371071484 + base - (371071484 << (g & 0x1f)));
        int q = p ^ p + a - (371071484 + base) * 803;
        int w = x - ((q | base) ^ q & 0x3bb ^ 0x2c3c33f8);
        // + binds before &, so branch is (seed + q) & 3.
        int branch = base + q & 3;
        if (branch != 0) {
            if (branch != 1) {
                w = Integer.rotateRight(371071484, 28);
            } else {
                q ^= (0x161e19fc | a) ^ 0x15c ^ (371071484 + q) * 349;
            }
        } else {
            h = 371071484 + (q * w ^ 371071484 + q);
        }
        // Four passes; r - 1 runs from 3 down to 0.
        for (int r = 4; r > 0; r--) {
            if (q - w != r - 1) {
                w -= w >> (w & 0x1f);
            } else {
                w ^= Integer.reverse(q) ^ q;
            }
        }

        // The low bytes of w and h offset a and b and keep both operands at least 1, so the loop
        // below ends with sa holding the gcd.
        long sa = Math.abs((long) a) + (w & 0xff) + 1L;
        long sb = Math.abs((long) b) + (h & 0xff) + 1L;

        while (sb != 0) {
            long tt = sa % sb;
            sa = sb;
            sb = tt;
        }

        // The result xors the gcd with the sign-extended int w ^ (rotateLeft(h, 25) - q).
        return sa ^ (w ^ Integer.rotateLeft(h, 25) - q);
    }

    /**
     * Mixes a single int with the seed.
     */
    public int mixIntB(int value) {
        int x = this.seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0x161e1c0b;
        int rounds = 4;
        // Four passes, for rounds 4 down to 1; the ternary picks either a wrapping product or an
        // arithmetic shift of x by h's low bits.
        do {
            h -= (x + rounds) * 583 >= x ? h * 371072011 - x * h : x >> (h & 0x1f);
        } while (--rounds > 0);
        // - binds before ^, so this is 0x161e1c0b ^ (371072011 - seed).
        int p = 0x161e1c0b ^ 371072011 - this.seed;
        // Runs once.
        for (int r = 1; r > 0; r--) {
            if (p + p <= 20) {
                h += h - p;
            } else {
                x = x & 0x10b ^ (x | p);
            }
        }
        int q = h - (Integer.bitCount(h) ^ x);
        int w = x - (value ^ q ^ p * p) - (q >> (this.seed & 0x1f));
        // Returns (rotateLeft(p, 24) + q) ^ w.
        return Integer.rotateLeft(p, 24) + q ^ w;
    }
}
