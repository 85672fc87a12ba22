/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into keyed hashes,
 * derived sort keys, bucket counts or chunk lists, all driven by the public seed field. Each
 * method keeps its running state in local ints, commonly an accumulator, a mix word and a spin
 * word. These start from seed and fixed constants, are updated once per input element, and are
 * finally rotated and XOR-ed together into the result. No method writes a field, so calls never
 * affect one another and give the same result for the same seed and input in any order. Null
 * arrays, strings and maps behave like empty ones.
 */
package hashing16;

import app.hash54.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic keyed mixing routines driven by {@link #seed}. Inputs are capped:
 * arrays at 32 elements, strings at 64 chars, matrices at 16 x 16.
 */
public final class HashMixer9 {
    /**
     * Every method reads this at the start of each call. It is public and mutable, so assigning a
     * new value changes all later results, while results already returned stay as they were.
     */
    public int seed = 278361;

    public final long key;

    /**
     * Only key is assigned here; seed already holds its initializer value when this body runs.
     */
    public HashMixer9() {
        key = 969326445L;
    }

    /** Scales each double by a factor derived from its low IEEE bits. */
    public double[] hashDoubles(double[] values) {
        int acc = seed;
        int mix = 969327085;
        int spin = Integer.reverse(acc) ^ 0x39c6c1ed;
        // A null array gives an empty result, and the output length is min(length, 32).
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE-754 pattern. For 1.0, 2.0 or
            // 0.5 those bits are all zero, so bits is 0 and only the running state varies the
            // factor.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Subtraction binds tighter than XOR, so this groups as spin - ((mix - spin) ^
            // rotateLeft(mix, mix & 0x1f)); all arithmetic wraps modulo 2^32.
            int t = spin - (mix - spin ^ Integer.rotateLeft(mix, mix & 0x1f));
            int round = 3;
            // The body runs three times with round 3, 2, 1, for which highestOneBit gives 2, 2 and
            // 1.
            do {
                mix ^= mix - bits;
                t ^= Integer.highestOneBit(round) ^ mix;
            } while (--round > 0);
            // acc carries across elements, so each output depends on every earlier element as well
            // as the current one.
            acc ^= Integer.reverseBytes(seed) ^ t;
            spin = t + (bits + acc);
            // The & 0x7f keeps 0..127, so the numerator factor runs from 1.0 to 128.0. spin is
            // widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 and the
            // divisor stays at least 1.0. For example, a masked value of 5 and spin -3 give value
            // * 6.0 / 4.0. Zero stays zero, NaN stays NaN, and each sign is kept.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 15) + spin ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) spin) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int in three stages: it seeds the state with seed ^ x, applies one of four
     * adjustments picked by two bits of a rotated spin, then runs four folding rounds.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int mix = 969326878;
        int spin = Integer.reverse(s) ^ 0x39c6c11e;
        // Groups as s - (((969326878 + s) * 47) ^ (969326878 - s)); multiplication wraps on
        // overflow.
        int t = s - ((969326878 + s) * 47 ^ 969326878 - s);
        // rotateLeft uses only the low five bits of its distance, and & 3 picks one of four
        // values; value 3 reaches default.
        switch (Integer.rotateLeft(spin, seed & 0x1f) & 3) {
            case 0:
                t = spin - seed;
                break;
            case 1:
                t -= 969326848 + 969326878 * spin;
                break;
            case 2:
                t = Integer.bitCount(x) ^ spin;
                break;
            default:
                // XOR-ing t with its lowest set bit clears that bit. For t = 12 (binary 1100), low
                // is 8; for t = 0, low stays 0.
                int low = Integer.lowestOneBit(t) ^ t;
                mix = Integer.rotateLeft(969326878, seed & 0x1f) + low;
                break;
        }
        // Since & binds tighter than ^, the inner term is (spin | x) ^ (spin & 0x292).
        int h = spin + ((x + t) * 935 ^ ((spin | x) ^ spin & 0x292));
        // Each of the four rounds adds the new h into mix, so mix accumulates all four values of
        // h.
        for (int round = 4; round > 0; round--) {
            h ^= (seed ^ t) + (Integer.reverse(t) ^ mix);
            mix += h;
        }
        // t ^ t is zero, so the result is bitCount(h) ^ rotateLeft(mix, 2) ^ h.
        return Integer.bitCount(h) ^ t ^ t ^ Integer.rotateLeft(mix, 2) ^ h;
    }

    /**
     * Produces one keyed byte per input byte, for at most 32 bytes. size only seeds the state, so
     * the same data with a different size gives different bytes.
     */
    public byte[] hashBytes(byte[] data, int size) {
        int s = size ^ seed;
        int mix = 969326968;
        int spin = Integer.reverse(s) ^ 0x39c6c178;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so 0xFF enters the arithmetic as -1 rather than 255.
            byte b = data[i];
            // + binds tighter than ^, so this is s -= mix ^ b ^ (s + mix).
            s -= mix ^ b ^ s + mix;
            mix -= spin * b;
            Integer.lowestOneBit(s);
            // Each pass sets spin to 2*spin - mix, so after both passes spin equals 4*spin - 3*mix
            // of its earlier value.
            for (int j = 0; j < 2; j++) {
                spin -= mix - spin;
            }
            spin = spin + (Integer.reverse(seed) ^ spin ^ s + seed) + (s - b + (b + s) * 615);
            // The narrowing cast keeps only the low eight bits of (rotateLeft(mix, 28) - spin) ^
            // s.
            out[i] = (byte) (Integer.rotateLeft(mix, 28) - spin ^ s);
        }
        return out;
    }

    /** Splits the reversed string into chunks at keyed positions. */
    public List<String> chunkString(String s) {
        int acc = seed;
        int mix = 969327088;
        int spin = Integer.reverse(acc) ^ 0x39c6c1f0;
        String str = s == null ? "" : s;
        // Only the first 64 chars are considered. For a 70-char string len is 64 and the first
        // char read is index 63, so the output reverses that prefix, not the whole string.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                acc ^= mix << (spin & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                // The shift distance comes from the character's low five bits, which is how the
                // character enters the state.
                int t = mix >>> (ch & 0x1f);
                // Parses as t ^ (((t | acc) ^ (t & 0x2f9)) - (spin ^ t)).
                mix = t ^ ((t | acc) ^ t & 0x2f9) - (spin ^ t);
            }
            mix += spin ^ mix ^ spin + mix;
            acc = Integer.rotateRight(acc, mix & 0x1f);
            spin ^= seed ^ mix;
            // Each character goes into exactly one chunk, so joining the chunks in order
            // reproduces the reversed prefix.
            cur.append(ch);
            // A chunk closes after this character when the low two bits of the keyed word are both
            // zero, so no chunk is empty.
            if (((Integer.rotateLeft(mix, 18) - spin ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; a null or empty string yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** GCD of two keyed magnitudes, folded with the mixing state. */
    public long gcdMixLong(int x, int y) {
        int s = x ^ y ^ seed;
        int mix = 969326780;
        int spin = Integer.bitCount(s) ^ 0x39c6c0bc;
        int round = 2;
        do {
            // The product wraps on overflow, so the test compares the wrapped int, not the
            // mathematical product.
            if (spin * 969326780 <= s) {
                s ^= (seed | 0x39c6c0bc) ^ 4;
            } else {
                spin -= 969326780 - s;
            }
        } while (--round > 0);
        // >>> fills with zeros and >> copies the sign bit; both shift distances use five bits.
        int[] parts = {spin >>> (seed & 0x1f), s >> (s & 0x1f)};
        for (int j = 0; j < 2; j++) {
            mix += (parts[j] + s) * 477;
        }
        // s ^ s is zero, leaving (mix | x) ^ (mix & 0x33).
        int p = ((mix | x) ^ mix & 0x33) + (s ^ s);
        int q = ((seed | p) ^ p & 0x311) - (mix >>> (mix & 0x1f));
        int r = Integer.reverseBytes(mix) ^ mix;
        int u = mix - (q - seed);
        // The two q terms cancel, so w equals seed.
        int w = q ^ (seed ^ q);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus one makes both operands at least 1, so the loop below never divides by
        // zero.
        long xa = Math.abs((long) x) + (w & 0xff) + 1L;
        long ya = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm. For xa = 12 and ya = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving xa = 6, the greatest common divisor, which is at least 1.
        while (ya != 0L) {
            long rem = xa % ya;
            xa = ya;
            ya = rem;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative the
        // high 32 bits of the gcd are flipped.
        return xa ^ (w ^ Integer.rotateLeft(u, 19) + r);
    }

    /** Derives keys and selection-sorts them; descending when the flag is set. */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int mix = 969326556;
        int spin = Integer.reverse(acc) ^ 0x39c6bfdc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[n];
        // Turns each value into a key that also depends on all earlier values through acc, spin
        // and mix. The returned array holds these keys, not the inputs.
        for (int x = 0; x < n; x++) {
            int v = values[x];
            int round = 3;
            do {
                // Parses as spin += ((spin + v) * 309) ^ (mix * acc).
                spin += (spin + v) * 309 ^ mix * acc;
                acc += spin ^ acc ^ (mix ^ acc);
            } while (--round > 0);
            int t = Integer.reverse(v) ^ spin;
            int u = t + t * mix;
            spin -= u - v;
            // Parses as u ^ (v + mix + seed * spin).
            acc = u ^ v + mix + seed * spin;
            mix ^= Integer.rotateLeft(spin, spin & 0x1f);
            keys[x] = Integer.rotateLeft(mix, 7) - spin ^ acc;
        }
        // Selection sort: each pass finds the smallest key in keys[i..n-1] (the largest when
        // descending) and swaps it into slot i. Ordering is signed, so negative keys come first
        // when ascending.
        for (int i = 0; i < n; i++) {
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal keys as the pick; when mi
                // stays i, the swap below leaves the array unchanged.
                if (descending ? keys[j] > keys[mi] : keys[j] < keys[mi]) {
                    mi = j;
                }
            }
            int t = keys[i];
            keys[i] = keys[mi];
            keys[mi] = t;
        }
        return keys;
    }

    /** Scalar: {@link Scrambler#scatterInt} prestage. */
    public int scrambleInt(int x) {
        // A new Scrambler is created on each call, and its scatterInt result replaces x as the
        // input to the keyed stage below.
        int scr = new Scrambler().scatterInt(x);
        int s = seed ^ scr;
        int spin = Integer.bitCount(s) ^ 0x39c6c30d;
        // Parses as s ^ (((0x39c6c30d | seed) ^ 0x30d) + (spin ^ seed)).
        int t = s ^ ((0x39c6c30d | seed) ^ 0x30d) + (spin ^ seed);
        int mix = 969327373 + ((Integer.reverse(seed) ^ t) - (969327373 >>> (scr & 0x1f)));
        int w = t + (((seed | spin) ^ spin & 0xd0) + spin * scr);
        for (int r = 0; r < 3; r++) {
            // w and mix stay fixed in this loop, so each of the three rounds shifts the current
            // spin by the same distance and XORs in the same constant term.
            spin = spin >>> (w & 0x1f) ^ ((mix | w) ^ mix & 0xb1);
        }
        int h = (scr + mix) * 83;
        // h - h is zero, so (h - h ^ spin) is just spin and the result is h ^ (rotateLeft(mix, 5)
        // - spin).
        return h ^ Integer.rotateLeft(mix, 5) - (h - h ^ spin);
    }

    /**
     * Hashes one int through two loops. The first runs three conditional rounds on acc and spin,
     * the second three more on t and w, with the counter rounds itself feeding w.
     */
    public int foldInt(int v) {
        int acc = seed ^ v;
        int spin = Integer.reverse(acc) ^ 0x39c6c2f4;
        int rounds = 3;
        for (int k = 3; k > 0; k--) {
            int next = k - 1;
            // next runs 2, 1, 0, so the threshold drops each pass. The rotated acc is compared as
            // a signed int, so any negative rotation takes the multiply branch.
            if (Integer.rotateLeft(acc, spin & 0x1f) < next) {
                acc = (acc + seed) * 659;
            } else {
                spin -= Integer.reverse(spin) ^ 0x39c6c2f4 ^ ((acc | 0x39c6c2f4) ^ acc & 0xa4);
            }
        }
        int t = acc + (spin + v ^ (spin + spin) * 51);
        int u = spin - v;
        // Shifts bind tighter than ^, so this is 0x39c6c2f4 ^ (969327348 << (t & 0x1f)).
        int w = 0x39c6c2f4 ^ 969327348 << (t & 0x1f);
        do {
            if (u - w >= w) {
                // t ^ (lowestOneBit(v) ^ t) leaves just lowestOneBit(v); v = 12 gives t = 4, and v
                // = 0 gives 0.
                t ^= Integer.lowestOneBit(v) ^ t;
            } else {
                // rounds is 3, 2, 1 on the three passes, so each pass subtracts a different term.
                w -= (w ^ rounds) - Integer.rotateLeft(t, seed & 0x1f);
            }
        } while (--rounds > 0);
        // Parses as (rotateLeft(w, 30) - (u - (t - w - (w - v)))) ^ t.
        return Integer.rotateLeft(w, 30) - (u - (t - w - (w - v))) ^ t;
    }

    /** Groups keyed values into 8 buckets, in insertion order. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int mix = 969326535;
        int spin = Integer.reverseBytes(acc) ^ 0x39c6bfc7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + (seed ^ mix);
            for (int x = 1; x > 0; x--) {
                mix -= Integer.rotateLeft(spin, spin & 0x1f) - (spin - seed);
                spin ^= mix >> (mix & 0x1f);
            }
            // Under wrapping arithmetic t + (mix - t) is exactly mix, so acc becomes mix.
            acc = t + (mix - t);
            spin -= mix << (acc & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 8, so the bucket is 0..7.
            // Without the mask a value such as -3 would give bucket -3.
            int bucket = ((Integer.rotateLeft(mix, 26) - spin ^ acc) & 0x7fffffff) % 8;
            // The LinkedHashMap lists buckets in the order they were first hit. A bucket that
            // received no values is absent rather than mapped to an empty list.
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // The stored value is v ^ spin, not v; within each list values stay in input order.
            list.add(v ^ spin);
        }
        return m;
    }

    /**
     * Splits the first 64 chars, read front to back, into consecutive pieces at positions chosen
     * by the keyed state.
     */
    public String[] tokenize(String s) {
        int acc = seed;
        int mix = 969327175;
        int spin = Integer.reverseBytes(acc) ^ 0x39c6c247;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = mix ^ spin + acc;
            for (int x = 0; x < 3; x++) {
                // seed and spin do not change inside this loop, so three XORs of the same value
                // equal one.
                acc ^= seed ^ spin;
            }
            int u;
            // With wrapping arithmetic acc + t equals t exactly when acc is 0, so the first branch
            // runs for any non-zero acc.
            if (acc + t != t) {
                u = acc - ch ^ t;
                // The rotation distance is the low five bits of u; u = 37 rotates right by 5.
                spin = Integer.rotateRight(u, u & 0x1f);
            } else {
                u = t + (acc * t - Integer.rotateLeft(spin, seed & 0x1f));
            }
            mix = u ^ acc;
            spin += Integer.bitCount(ch) ^ mix;
            cur.append(ch);
            // A piece ends after this character when bit 2 (value 4) of the keyed word is clear.
            if (((Integer.rotateLeft(mix, 6) ^ acc ^ spin) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Returns an empty array for null or empty input; joining the pieces gives back the first
        // 64 chars.
        return parts.toArray(new String[0]);
    }

    /** 6 weighted buckets. */
    public int[] countBuckets(String s) {
        int acc = seed;
        int mix = 969327339;
        int spin = Integer.bitCount(acc) ^ 0x39c6c2eb;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            int round = 3;
            do {
                // mix * round is an int product that can wrap, so large mix values may still test
                // below 20.
                if (mix * round < 20) {
                    spin += spin - acc;
                } else {
                    // Parses as ((mix + mix) * 431) ^ ((mix + round) * 663).
                    acc = (mix + mix) * 431 ^ (mix + round) * 663;
                }
            } while (--round > 0);
            acc ^= (spin + seed) * 997;
            int t = mix - (mix ^ acc);
            mix = t + (t + acc) * 919;
            spin = (spin + mix) * 43;
            // The selector is (spin | acc) ^ (spin & 0x291) cut to two bits, so cases 0, 1, 2 and
            // default each cover one value.
            switch (3 & ((spin | acc) ^ spin & 0x291)) {
                case 0:
                    acc -= mix ^ acc;
                    break;
                case 1:
                    spin ^= ((mix | seed) ^ mix & 0x11e) - seed * mix;
                    break;
                case 2:
                    acc -= acc >>> (acc & 0x1f);
                    break;
                default:
                    acc = acc & 0x217 ^ (acc | mix);
                    break;
            }
            // The masked value % 6 picks a counter 0..5, and the weight (spin & 3) + 1 is 1..4.
            // The counts therefore sum to between len and 4 * len; a 10-char string adds 10 to 40
            // in total.
            counts[((Integer.rotateLeft(mix, 23) ^ acc ^ spin) & 0x7fffffff) % 6] += (spin & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes the first 64 chars in reverse order, salted by salt ^ seed; a null string hashes like
     * "".
     */
    public int hashString(String s, int salt) {
        int acc = salt ^ seed;
        int mix = 969326625;
        int spin = Integer.reverse(acc) ^ 0x39c6c021;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int x;
            // acc - ch wraps, so the comparison uses the wrapped difference.
            if (acc - ch <= ch) {
                x = mix - ch;
                mix ^= spin - seed;
            } else {
                // Parses as acc ^ (rotateLeft(mix, mix & 0x1f) - mix * acc).
                x = acc ^ Integer.rotateLeft(mix, mix & 0x1f) - mix * acc;
            }
            int prod = mix * x;
            // x | x is x, so this is acc = x ^ ((x ^ (x & 0x4c)) + (x ^ seed)).
            acc = x ^ ((x | x) ^ x & 0x4c) + (x ^ seed);
            // Shifts bind looser than - but tighter than ^, giving ((prod - (x ^ seed)) >>> (mix &
            // 0x1f)) ^ ((seed + mix) * 751).
            int w = prod - (x ^ seed) >>> (mix & 0x1f) ^ (seed + mix) * 751;
            for (int k = 1; k > 0; k--) {
                int next = k - 1;
                // The loop runs once with next = 0, so the test is the signed comparison w >= 27;
                // any negative w takes the else branch.
                if (w >>> (next & 0x1f) >= 27) {
                    mix ^= (mix ^ acc) + (acc - w);
                } else {
                    w = (acc + mix) * 447;
                }
            }
            int shift = acc & 0x1f;
            // Both terms use the same distance from acc and arithmetic shifts, so their signs are
            // kept.
            spin = w - (w >> shift ^ acc >> shift);
        }
        return Integer.rotateLeft(mix, 5) - spin ^ acc;
    }

    /**
     * Combines two ints through s = p1 ^ p0 ^ seed. Swapping the arguments leaves s unchanged, but
     * shift, t and u still use p0.
     */
    public int mixIntPair(int p0, int p1) {
        int[] parts = new int[3];
        int s = p1 ^ p0 ^ seed;
        int spin = Integer.reverseBytes(s) ^ 0x39c6c074;
        int shift = p0 & 0x1f;
        // Parses as (969326708 - (spin - p0) + rotateRight(s, shift)) ^ (s + p0).
        int t = 969326708 - (spin - p0) + Integer.rotateRight(s, shift) ^ s + p0;
        // Parses as spin ^ (s * s + (p0 ^ s)).
        int u = spin ^ s * s + (p0 ^ s);
        parts[0] = Integer.rotateRight(s, shift);
        parts[1] = Integer.rotateRight(s, t & 0x1f);
        parts[2] = t ^ t;
        for (int j = 0; j < 3; j++) {
            Integer.highestOneBit(parts[j]);
        }
        // Parses as s ^ (rotateLeft(u >> (s & 0x1f), 28) - u); >> keeps the sign of u.
        return s ^ Integer.rotateLeft(u >> (s & 0x1f), 28) - u;
    }

    /** Derives keys and insertion-sorts them; descending when the flag is set. */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int acc = seed;
        int mix = 969326511;
        int spin = Integer.reverse(acc) ^ 0x39c6bfaf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] keys = new int[n];
        for (int x = 0; x < n; x++) {
            int v = values[x];
            Integer.rotateLeft(acc, mix & 0x1f);
            for (int i = 0; i < 2; i++) {
                // acc - (spin + acc) is -spin, so after either pass acc equals -spin.
                acc -= spin + acc;
            }
            // Parses as lowestOneBit(mix) ^ acc ^ (acc + v).
            int t = Integer.lowestOneBit(mix) ^ acc ^ acc + v;
            spin -= (t & 0x19a ^ (t | t)) - (Integer.bitCount(v) ^ spin);
            mix = (acc + spin) * 579;
            int u = (mix >> (mix & 0x1f)) + (spin + mix);
            acc = (Integer.lowestOneBit(u) ^ mix) - (u ^ spin);
            for (int i = 0; i < 2; i++) {
                // The product is an int that can wrap. On pass 0 the test is product >= 0, on pass
                // 1 product >= 1.
                spin ^= (spin + spin) * 601 >= i ? (seed ^ spin) + (mix - acc) : acc * acc;
            }
            keys[x] = Integer.rotateLeft(mix, 27) + spin ^ acc;
        }
        // Insertion sort: each key moves left past larger keys (smaller ones when descending), so
        // equal keys keep their first-pass order.
        for (int i = 1; i < n; i++) {
            int key = keys[i];
            int j = i - 1;
            // j >= 0 is checked first, so keys[-1] is never read when the key reaches the front.
            while (j >= 0 && (descending ? keys[j] < key : keys[j] > key)) {
                keys[j + 1] = keys[j];
                j--;
            }
            keys[j + 1] = key;
        }
        return keys;
    }

    /** 3 weighted buckets over the reversed string. */
    public int[] countTriBuckets(String s) {
        int acc = seed;
        int mix = 969326701;
        int spin = Integer.reverse(acc) ^ 0x39c6c06d;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] cnt = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // Shifts bind tighter than &, so the selector is (mix << (acc & 0x1f)) & 3. Whenever
            // acc & 0x1f is 2 or more the low bits are zero and case 0 runs; acc & 0x1f = 5 is one
            // such case.
            switch (mix << (acc & 0x1f) & 3) {
                case 0:
                    mix ^= (spin + spin) * 997 - (acc >> (ch & 0x1f));
                    break;
                case 1:
                    mix -= (spin | mix) ^ spin & 0x2b2;
                    break;
                case 2:
                    acc = acc * spin + ((seed | acc) ^ acc & 0x298);
                    break;
                default:
                    // mix ^ mix is zero, so this adds seed ^ spin to acc.
                    acc -= (mix ^ mix) - (seed ^ spin);
                    break;
            }
            mix ^= spin + seed;
            int t = spin + (Integer.rotateRight(mix, seed & 0x1f) ^ (Integer.reverseBytes(mix) ^ acc));
            for (int x = 0; x < 2; x++) {
                // Parses as acc ^ (acc + mix + (mix ^ t)).
                int u = acc ^ acc + mix + (mix ^ t);
                // u ^ (highestOneBit(u) ^ u) is highestOneBit(u), so acc holds at most one set bit
                // after each pass.
                acc = u ^ (Integer.highestOneBit(u) ^ u);
            }
            // mix - mix is zero, so acc becomes 2 * acc + ch.
            acc += ch + acc - (mix - mix);
            spin = (t + seed) * 289;
            // The counter index is 0..2 and the weight 1..4, as in countBuckets.
            cnt[((Integer.rotateLeft(mix, 24) + spin ^ acc) & 0x7fffffff) % 3] += (spin & 3) + 1;
        }
        return cnt;
    }

    public double[] scaleDoubles(double[] src) {
        int acc = seed;
        int mix = 969326827;
        int spin = Integer.reverse(acc) ^ 0x39c6c0eb;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern enter the state.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int t = spin - acc ^ mix;
            // acc is not reassigned in this loop, so spin gets the same value for every element,
            // and so does the divisor below.
            spin = Integer.rotateRight(acc, seed & 0x1f);
            // Parses as t ^ ((acc + t) * 879 - (t - bits)).
            int u = t ^ (acc + t) * 879 - (t - bits);
            // >> binds tighter than &, so sel is (spin >> (spin & 0x1f)) & 3.
            int sel = spin >> (spin & 0x1f) & 3;
            if (sel != 0) {
                // sel 2 or 3 uses u * spin. sel 1 uses (u - bits) ^ ((seed | spin) ^ (spin &
                // 0x148)).
                mix = u - (sel != 1 ? u * spin : u - bits ^ ((seed | spin) ^ spin & 0x148));
            } else {
                mix = acc - seed - (Integer.reverse(u) ^ spin);
            }
            // Same factor range as hashDoubles: 1.0 to 128.0 over a divisor of at least 1.0.
            out[i] = src[i] * (((Integer.rotateLeft(mix, 21) - spin ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) spin) + 1.0);
        }
        return out;
    }

    public int[] mixInts(int[] values) {
        int acc = seed;
        int mix = 969327253;
        int spin = Integer.reverse(acc) ^ 0x39c6c295;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int x = 0; x < 3; x++) {
                int step = spin + (acc << (spin & 0x1f));
                spin = step + (acc ^ step);
            }
            // Parses as (acc + ((acc + mix) * 475 - seed * spin)) ^ (mix ^ spin).
            int t = acc + ((acc + mix) * 475 - seed * spin) ^ (mix ^ spin);
            // spin ^ spin is zero, so spin becomes rotateLeft(mix, mix & 0x1f); the three rounds
            // above reach the output only through t.
            spin = spin ^ spin ^ Integer.rotateLeft(mix, mix & 0x1f);
            // The two-bit selector has four values; 2 and 3 both reach default.
            switch ((seed + mix) * 449 & 3) {
                case 0:
                    spin -= mix - spin - (t + v) * 185;
                    break;
                case 1:
                    t = Integer.reverse(spin) ^ spin;
                    break;
                default:
                    mix = t - spin;
                    break;
            }
            // Parses as t - ((v * mix) ^ (spin + spin)).
            acc = t - (v * mix ^ spin + spin);
            out[i] = Integer.rotateLeft(mix, 9) ^ acc ^ spin;
        }
        return out;
    }

    /** Bucket map: 4 buckets, sorted by bucket. */
    public Map<Integer, List<Integer>> groupByBucketTree(int[] values) {
        int acc = seed;
        int mix = 969327230;
        int spin = Integer.bitCount(acc) ^ 0x39c6c27e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap lists buckets in ascending numeric order, 0 to 3, whatever order they were
        // first hit.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as acc ^ (((acc + v) * 829) ^ (spin << (v & 0x1f))).
            int t = acc ^ ((acc + v) * 829 ^ spin << (v & 0x1f));
            // The mix - mix term is zero, leaving spin ^ ((mix + t) * 67).
            int u = spin ^ mix - mix + (mix + t) * 67;
            // mix ^ mix is zero, so acc becomes t.
            acc = t - (mix ^ mix);
            int shift = acc & 0x1f;
            // Parses as mix -= (mix << shift) ^ (u * u).
            mix -= mix << shift ^ u * u;
            spin = u ^ u + mix;
            int round = 2;
            do {
                spin = spin - ((mix | spin) ^ mix & 0x3ae) + (seed ^ mix);
            } while (--round > 0);
            int[] q = {Integer.rotateLeft(spin, shift), Integer.rotateLeft(spin, seed & 0x1f)};
            for (int j = 0; j < 2; j++) {
                // spin ^ q[j] ^ spin is q[j], so after the loop spin is q[1], the earlier spin
                // rotated left by seed & 0x1f.
                spin ^= q[j] ^ spin;
            }
            // The masked value % 4 gives buckets 0..3; list entries are v ^ spin, in input order.
            int bucket = ((Integer.rotateLeft(mix, 3) + spin ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            list.add(v ^ spin);
        }
        return m;
    }

    public int[] transformInts(int[] values) {
        int acc = seed;
        int mix = 969326513;
        int spin = Integer.reverse(acc) ^ 0x39c6bfb1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // spin - spin is zero, so t starts as spin.
            int t = spin ^ spin - spin;
            for (int x = 3; x > 0; x--) {
                // The shifted mix is compared as a signed int against 2, 1 and 0 on the three
                // passes.
                if (mix << (acc & 0x1f) > x - 1) {
                    t ^= mix;
                } else {
                    // acc | acc is acc, so this adds acc ^ (acc & 0x28a), i.e. acc with bits 0x28a
                    // cleared.
                    t += (acc | acc) ^ acc & 0x28a;
                }
            }
            // Parses as ((acc | v) ^ (acc & 0x36c)) ^ ((t | acc) ^ (t & 0x301)).
            mix += (acc | v) ^ acc & 0x36c ^ ((t | acc) ^ t & 0x301);
            switch (3 & mix - mix) {
                case 0:
                    t ^= acc >>> (acc & 0x1f);
                    break;
                case 1:
                    mix -= Integer.rotateLeft(mix, v & 0x1f);
                    break;
                case 2:
                    acc -= t << (mix & 0x1f);
                    break;
                default:
                    mix += (acc + acc) * 91;
                    break;
            }
            spin = (t ^ (acc >>> (mix & 0x1f)) + ((seed | acc) ^ acc & 0x178))
                    - ((Integer.bitCount(v) ^ mix) + mix * acc);
            // Each output depends on earlier elements through acc, mix and spin.
            out[i] = Integer.rotateLeft(mix, 26) ^ acc ^ spin;
        }
        return out;
    }

    /** Derives keys and selection-sorts them; descending when the flag is set. */
    public int[] orderInts(int[] values, boolean descending) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x39c6bf98;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parses as ((mix & 0xa5) ^ (mix | v)) - (acc >> (v & 0x1f)), rotated by seed & 0x1f.
            int rot = Integer.rotateLeft((mix & 0xa5 ^ (mix | v)) - (acc >> (v & 0x1f)), seed & 0x1f);
            Integer.rotateLeft(969326488, rot & 0x1f);
            for (int x = 0; x < 4; x++) {
                // rot - acc changes on each pass, so the four XORs do not cancel.
                acc ^= 969326488 * rot ^ rot - acc;
            }
            // Parses as rot ^ ((rot ^ acc) + ((v | rot) ^ (rot & 0x30a))).
            mix = rot ^ (rot ^ acc) + ((v | rot) ^ rot & 0x30a);
            out[i] = Integer.rotateLeft(969326488, 28) + mix ^ acc;
        }
        // Same selection sort as sortInts, applied to the derived values in out, not to the
        // inputs.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int t = out[i];
            out[i] = out[pick];
            out[pick] = t;
        }
        return out;
    }

    public long pairHashLong(int x, int y) {
        int s2 = x ^ y ^ seed;
        // Parses as (reverse(s2) ^ 0x39c6c067) - (((0x39c6c067 | s2) ^ 0x42) + 969326695 * s2).
        int u2 = (Integer.reverse(s2) ^ 0x39c6c067) - (((0x39c6c067 | s2) ^ 0x42) + 969326695 * s2);
        Integer.rotateRight(969326695, seed & 0x1f);
        for (int x2 = 0; x2 < 4; x2++) {
            u2 = (969326695 + u2) * 915 - (u2 & 0x50 ^ (u2 | 0x39c6c067));
        }
        int fold = s2 - ((s2 | u2) ^ s2 & 0x36b) ^ ((u2 | u2) ^ u2 & 0x77) ^ u2 * u2;
        // left is |x| plus the low byte of fold plus 1, while right always adds 104 to |y|. Both
        // are at least 1, and y = 0 gives right = 104.
        long left = Math.abs((long) x) + (fold & 0xff) + 1L;
        long right = Math.abs((long) y) + 103 + 1L;
        // Euclid's algorithm. For left = 8 and right = 104 the pairs go (104, 8), (8, 0), leaving
        // gcd 8.
        while (right != 0L) {
            long t = left % right;
            left = right;
            right = t;
        }
        // The int term is sign-extended before XOR with the gcd.
        return left ^ (fold ^ Integer.rotateLeft(969326695, 12) + u2);
    }

    /** Running sum of keyed 64-bit values. */
    public long[] cumulativeLongs(int[] values) {
        int mix = 969327269;
        int spin = Integer.bitCount(seed) ^ 0x39c6c2a5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long p = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (mix + mix) * 41 + (Integer.bitCount(mix) ^ spin);
            int shift = spin & 0x1f;
            mix = (t >> shift) - (seed ^ spin);
            // mix - mix is zero; the rest parses as bitCount(spin) ^ spin ^ (t - seed - (spin +
            // seed) * 867).
            int w = Integer.bitCount(spin) ^ spin ^ t - seed - (spin + seed) * 867 - (mix - mix);
            // - binds tighter than &, so the selector is (spin - v) & 3.
            switch (spin - v & 3) {
                case 0:
                    mix = spin - mix - Integer.rotateRight(w, mix & 0x1f) ^ mix;
                    break;
                case 1:
                    spin -= (Integer.lowestOneBit(seed) ^ w) + v * mix;
                    break;
                case 2:
                    spin = Integer.highestOneBit(v) ^ mix;
                    break;
                default:
                    spin += Integer.rotateRight(mix, shift);
                    break;
            }
            spin -= mix + w + (mix - w);
            // Packs ((long) high << 32) ^ (mix & 0xffffffffL); the shift leaves the low 32 bits
            // zero, so mix sits below as unsigned. High 1 with mix -1 gives 0x1FFFFFFFF. The
            // running sum p wraps on long overflow.
            p += (long) (w ^ Integer.rotateLeft(mix, 3) - spin) << 32 ^ mix & 0xffffffffL;
            // out[i] is the sum of increments 0..i, so the difference of two neighbouring outputs
            // recovers a single increment.
            out[i] = p;
        }
        return out;
    }

    /** Re-keys the map as prefix + key + keyed hex tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int acc = seed;
        int mix = 969327020;
        int spin = Integer.reverseBytes(acc) ^ 0x39c6c1ac;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, never null.
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        // Entries are visited in the source map's iteration order, and the LinkedHashMap keeps
        // that order.
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null"; values are converted the same way when
            // stored.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Parses as acc + ((mix * kh) ^ (acc >>> (seed & 0x1f))).
            int t = acc + (mix * kh ^ acc >>> (seed & 0x1f));
            int u = spin - Integer.rotateRight(t, t & 0x1f);
            // Parses as (t >> (u & 0x1f)) ^ (t >> (kh & 0x1f)).
            int w = t >> (u & 0x1f) ^ t >> (kh & 0x1f);
            int round = 3;
            do {
                if ((mix ^ w) >= w) {
                    u += u - kh ^ mix - w;
                } else {
                    mix = Integer.rotateRight(mix, round & 0x1f);
                }
            } while (--round > 0);
            spin = u + (u - w + (u ^ w));
            acc = w ^ (mix + spin) * 683 - (spin - kh);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, one to
            // eight digits. Prefix "p", key "a" and tag 255 give "paff". If two entries produce
            // the same string, only the later value is kept.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 20) - spin ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] reweightDoubles(double[] values) {
        int acc = seed;
        Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int mix = 969326504;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            acc ^= Integer.reverse(mix) ^ mix;
            // Parses as (seed | acc) ^ (acc & 0x342).
            int t = (seed | acc) ^ acc & 0x342;
            int round = 3;
            do {
                // Parses as acc ^ ((acc + mix) * 75) ^ (t >> round); the shift is 3, 2, then 1.
                acc = acc ^ (acc + mix) * 75 ^ t >> (round & 0x1f);
            } while (--round > 0);
            int u = mix + (Integer.rotateRight(acc, t & 0x1f) - (t ^ t));
            int shift = acc & 0x1f;
            // Parses as t - (t - u + (t >>> shift)).
            int w = t - (t - u + (t >>> shift));
            // acc ^ acc is zero, so this branch runs only when acc is 0.
            if ((acc ^ acc) == acc) {
                int z = w + acc;
                acc -= z * 295 + Integer.rotateLeft(acc, shift);
                mix = z * 921;
            } else {
                mix = u + ((u >>> shift) - (Integer.highestOneBit(acc) ^ u));
            }
            // h serves as both the mixing term and the divisor, so |h| + 1 scales each value down.
            int h = seed + acc + Integer.rotateRight(w, acc & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(mix, 8) - h ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Long from 2D, rows scanned back to front. */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int mix = 969326971;
        int spin = Integer.reverse(acc) ^ 0x39c6c17b;
        int nr = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < nr; r++) {
            int[] row = m[r];
            // Null rows are skipped and rows may differ in length; each row is capped at 16
            // columns.
            if (row == null) {
                continue;
            }
            int nc = Math.min(row.length, 16);
            for (int c = 0; c < nc; c++) {
                // Columns are read from the last capped column back to the first, so row {1, 2, 3}
                // feeds b = 3, 2, 1.
                int b = m[r][nc - 1 - c];
                int t = acc ^ seed;
                // t - t is zero, so u starts equal to t.
                int u = t + (t - t);
                acc = (mix + mix) * 23;
                if ((acc ^ acc) != 0) {
                    acc = Integer.rotateRight(acc, mix & 0x1f) - ((u | mix) ^ u & 0x31b);
                } else {
                    u ^= acc >>> (acc & 0x1f);
                }
                // acc | acc is acc, so this XORs acc with bits 0x382 cleared into mix.
                mix ^= (acc | acc) ^ acc & 0x382;
                // A signed comparison, so a negative XOR result takes the else branch.
                if ((Integer.reverse(seed) ^ mix) >= 19) {
                    mix = (mix ^ ((u | u) ^ u & 0x30b) + (acc >> (b & 0x1f))) - acc * u;
                } else {
                    acc += seed + acc;
                }
                spin = u ^ acc ^ u;
            }
        }
        // Packs the folded int into the high half and mix, unsigned, into the low half of the
        // long.
        return (long) (Integer.rotateLeft(mix, 13) ^ acc ^ spin) << 32 ^ mix & 0xffffffffL;
    }

    public int blendIntPair(int p0, int p1) {
        int q = p1 ^ p0 ^ seed;
        int t = Integer.bitCount(q) ^ 0x39c6c1b6;
        int v;
        // The constant cancels on both sides, so the branch runs exactly when lowestOneBit(seed)
        // equals bitCount(q). For an odd seed that means q has one set bit.
        if ((Integer.lowestOneBit(seed) ^ 0x39c6c1b6) == t) {
            v = 969327030 - ((q + p0) * 771 ^ 0xca5a9784);
            q = Integer.rotateLeft(v, seed & 0x1f);
        } else {
            // Parses as 0x39c6c1b6 ^ ((lowestOneBit(969327030) ^ q) + rotateRight(969327030, p0 &
            // 0x1f)).
            v = 0x39c6c1b6 ^ (Integer.lowestOneBit(969327030) ^ q) + Integer.rotateRight(969327030, p0 & 0x1f);
        }
        int u = q ^ (v + seed) * 471;
        int w = u - (v * t - ((v | u) ^ v & 0xb1));
        int h = w ^ (t >> (w & 0x1f)) - (t + t);
        int z = t - seed * v;
        for (int rounds = 1; rounds > 0; rounds--) {
            // The loop body runs once.
            if (Integer.rotateLeft(v, z & 0x1f) == 5) {
                h = z - p0 ^ (z + v) * 307;
            } else {
                v = v >>> (h & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            }
        }
        // Parses as (rotateLeft(z * z ^ v, 4) + z) ^ h.
        return Integer.rotateLeft(z * z ^ v, 4) + z ^ h;
    }

    /** String → 3 weighted buckets. */
    public int[] hashToBuckets(String s) {
        int a = seed;
        int mix = 969326909;
        int spin = Integer.reverse(a) ^ 0x39c6c13d;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = 4;
            do {
                // Parses as a += (a * spin) ^ (mix ^ (mix & 0x45)).
                a += a * spin ^ ((mix | mix) ^ mix & 0x45);
                // mix becomes 2 * mix + spin on each of the four rounds.
                mix += spin + mix;
            } while (--t > 0);
            int q;
            // A signed comparison with the char code (0..65535), so a negative left side takes the
            // else branch.
            if ((Integer.highestOneBit(mix) ^ mix) >= ch) {
                mix += spin ^ a ^ (spin ^ ch);
                q = spin + ((mix >> (ch & 0x1f)) - (seed + a));
            } else {
                // mix ^ mix is zero, so q is spin ^ (spin << (ch & 0x1f)).
                q = spin ^ (spin << (ch & 0x1f) ^ (mix ^ mix));
            }
            spin = q ^ a;
            mix ^= mix >> (mix & 0x1f);
            a = (mix >>> (seed & 0x1f)) - a * spin;
            // The counter index is 0..2 and the weight 1..4.
            buckets[((Integer.rotateLeft(mix, 13) + spin ^ a) & 0x7fffffff) % 3] += (spin & 3) + 1;
        }
        return buckets;
    }

    /** String scramble → printable chars (32..95). */
    public String scrambleString(String s) {
        int a = seed;
        int mix = 969326589;
        int spin = Integer.reverse(a) ^ 0x39c6bffd;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = Integer.reverse(a) ^ spin;
            int shift = mix & 0x1f;
            int u = t - (spin * mix ^ Integer.rotateLeft(mix, shift));
            int chShift = ch & 0x1f;
            int w = u - ((u + spin) * 479 ^ Integer.rotateRight(spin, chShift));
            // Parses as (w << shift) & 3; when shift is 2 or more the result is 0 and case 0 runs.
            switch (w << shift & 3) {
                case 0:
                    mix += Integer.bitCount(spin) ^ mix;
                    break;
                case 1:
                    spin += (spin >> (spin & 0x1f)) + (spin >>> chShift);
                    break;
                default:
                    mix -= spin - mix + (spin - w);
                    break;
            }
            if (Integer.rotateLeft(spin, w & 0x1f) != 4) {
                // Parses as mix = (mix | w) ^ (w & 0x208).
                mix = (mix | w) ^ w & 0x208;
                w += mix + mix;
            } else {
                spin += w ^ spin;
            }
            int prod = mix * spin;
            a = (w + seed) * 123 + prod;
            mix ^= spin;
            // & 0x3f yields 0..63 and + 32 yields 32..95, i.e. ' ' through '_'. The output has one
            // char per input char, in reversed order.
            sb.append((char) (((Integer.rotateLeft(mix, 11) - spin ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Index of the last element whose keyed hash equals the target, or -1. */
    public int indexOfMatch(int[] a, int m) {
        // m both seeds the state and is the value each keyed hash is compared against.
        int acc = seed ^ m;
        int mix = 969327069;
        int spin = Integer.bitCount(acc) ^ 0x39c6c1dd;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Parses as acc + ((mix | acc) ^ (mix & 0x319)).
            int t = acc + ((mix | acc) ^ mix & 0x319);
            switch ((spin + t) * 573 & 3) {
                case 0:
                    t ^= seed + t;
                    break;
                case 1:
                    t = (t >>> (mix & 0x1f)) - (t + t) * 15;
                    break;
                case 2:
                    mix -= (mix ^ t) - (t ^ spin);
                    break;
                default:
                    // t - (t - seed) is seed, so t becomes seed.
                    t -= t - seed;
                    break;
            }
            // mix ^ (t ^ mix) is t, so u starts as t.
            int u = mix ^ (t ^ mix);
            if (spin - t != 31) {
                t += Integer.rotateLeft(t, v & 0x1f);
                spin -= spin - seed + (spin ^ t);
            } else {
                u = spin * spin;
            }
            mix = u + (Integer.rotateLeft(spin, seed & 0x1f) + (u ^ t));
            acc = t ^ spin >>> (v & 0x1f);
            if ((Integer.rotateLeft(mix, 2) ^ acc ^ spin) == m) {
                // match is overwritten on every hit, so the last matching index wins; -1 remains
                // when nothing matches or the array is null or empty.
                match = i;
            }
        }
        return match;
    }

    public double[] mixDoubles(double[] a) {
        int acc = seed;
        int mix = 969326988;
        int spin = Integer.reverse(acc) ^ 0x39c6c18c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(a[i]);
            for (int x = 1; x > 0; x--) {
                acc = (acc + acc) * 475;
                // acc ^ acc is zero, so mix becomes mix >>> (spin & 0x1f).
                mix = (mix >>> (spin & 0x1f)) - (acc ^ acc);
            }
            // mix ^ mix is zero, so t is mix >>> (acc & 0x1f).
            int t = (mix ^ mix) + (mix >>> (acc & 0x1f));
            int u = spin + (spin + spin) * 81;
            int w;
            // u + t equals u exactly when t is 0 under wrapping arithmetic.
            if (u + t != u) {
                acc *= seed;
                // Parses as u - ((acc - b) ^ (t + b)).
                w = u - (acc - b ^ t + b);
            } else {
                w = u + Integer.rotateLeft(acc, seed & 0x1f);
            }
            mix = (Integer.lowestOneBit(b) ^ w) + t;
            spin = w + (b + mix ^ mix - seed);
            // Same 1.0 to 128.0 factor over |spin| + 1 as the other double methods.
            out[i] = a[i] * (((Integer.rotateLeft(mix, 19) + spin ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) spin) + 1.0);
        }
        return out;
    }

    /** Splits the reversed string into chunks at keyed positions. */
    public String[] splitTokens(String s) {
        int acc = seed;
        int mix = 969327342;
        int spin = Integer.reverse(acc) ^ 0x39c6c2ee;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = acc - Integer.rotateLeft(spin, mix & 0x1f);
            // t ^ t is zero, so u is t - (reverse(ch) ^ t).
            int u = t - ((Integer.reverse(ch) ^ t) - (t ^ t));
            Integer.rotateLeft(u, ch & 0x1f);
            for (int z = 0; z < 3; z++) {
                // Parses as (u & 0x22a) ^ (u | mix).
                u = u & 0x22a ^ (u | mix);
            }
            acc = u ^ ((u | ch) ^ u & 0x379) + (u + u) * 267;
            // Parses as mix ^= (seed | mix) ^ 0x8e.
            mix ^= (seed | mix) ^ 0x8e;
            cur.append(ch);
            // A chunk ends when bits 1 and 2 (mask 6) of the keyed word are both clear.
            if (((Integer.rotateLeft(mix, 19) + spin ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    public long hashLongPair(int x, int y) {
        int u0 = x ^ y ^ seed;
        int u2 = 969327399;
        int u = Integer.reverse(u0) ^ 0x39c6c327;
        // Parses as (u ^ (u + x + (u + u))) + (u0 + x).
        int u3 = (u ^ u + x + (u + u)) + (u0 + x);
        for (int i = 0; i < 3; i++) {
            // Parses as u2 ^= (u3 * u2) ^ (u0 - u2).
            u2 ^= u3 * u2 ^ u0 - u2;
        }
        // w is 3 * u2, wrapping on overflow.
        int w = u2 + (u2 + u2);
        // Both operands are at least 1, so the Euclid loop below never divides by zero.
        long a = Math.abs((long) x) + (u0 & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        while (b != 0L) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a ^ (u0 ^ Integer.rotateLeft(w, 8) + u3);
    }

    /** Up to 64 keyed longs, one per index counted down. */
    public List<Long> longSequence(int n) {
        int s2 = seed ^ n;
        int u = 969326924;
        int u2 = Integer.bitCount(s2) ^ 0x39c6c14c;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64, so a negative n yields an empty list and n = 100 yields 64 entries. s2
        // was seeded with the unclamped n, so n = 64 and n = 100 give different sequences.
        int nn = Math.min(64, Math.max(0, n));
        for (int i = 0; i < nn; i++) {
            // index counts down from nn - 1 to 0.
            int index = nn - 1 - i;
            // s2 - s2 is zero and u2 ^ (u2 ^ index) is index, so u2 becomes index.
            u2 ^= (u2 ^ index) + (s2 - s2);
            int scratch = 4;
            do {
                int t = s2 + u;
                int q = s2 - (t ^ (s2 ^ seed));
                s2 = ((q | seed) ^ q & 0x1fa) - q * u;
            } while (--scratch > 0);
            int r = u - (seed + u + Integer.rotateLeft(s2, u & 0x1f));
            switch (r + s2 & 3) {
                case 0:
                    Integer.rotateLeft(r, index & 0x1f);
                    break;
                case 1:
                    u2 += (Integer.reverse(index) ^ u2) + (Integer.reverse(s2) ^ s2);
                    break;
                default:
                    s2 ^= Integer.rotateLeft(r, seed & 0x1f) + (u2 - index);
                    break;
            }
            int t = (s2 | index) ^ s2 & 0x376;
            u = t ^ u2 + t - (s2 - index);
            // s2 is XOR-ed with its own wrapped square.
            s2 ^= s2 * s2;
            // Packs the folded int into the high 32 bits and u, unsigned, into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(u, 23) + u2 ^ s2) << 32 ^ u & 0xffffffffL));
        }
        return list;
    }

    /** Counts trimmed strings tagged with a keyed hex digit pair. */
    public Map<String, Integer> countStrings(String[] a) {
        int u = seed;
        int mix = 969327193;
        int spin = Integer.bitCount(u) ^ 0x39c6c259;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            // A null element hashes as 0 here, and its key below uses "".
            int sh = s == null ? 0 : s.hashCode();
            int z = (mix ^ Integer.bitCount(sh)) + (spin ^ sh);
            int sum = u + z;
            int w = spin - sum * 969;
            int count = 1;
            // ((u + u) * 571) & 3 yields 0..3, each with an explicit case.
            switch ((u + u) * 571 & 3) {
                case 0:
                    w += (w | sh) ^ w & 0x94;
                    break;
                case 1:
                    w += Integer.rotateRight(u, w & 0x1f);
                    break;
                case 2:
                    z -= u ^ u;
                    break;
                case 3:
                    w += ((z | z) ^ z & 0x20f) + sum * 939;
                    break;
                default:
                    z += z + sh;
                    break;
            }
            for (int x = 3; x > 0; x--) {
                int next = x - 1;
                // Parses as u ^= (w >> (z & 0x1f)) > next ? u - sh : ((w + next) * 867 -
                // (bitCount(z) ^ z)).
                u ^= w >> (z & 0x1f) > next ? u - sh : (w + next) * 867 - (Integer.bitCount(z) ^ z);
            }
            mix = z ^ (Integer.highestOneBit(u) ^ w);
            spin = w - (u - seed - Integer.rotateRight(u, u & 0x1f));
            s = a[i];
            // The key is the trimmed string plus the hex of a 0..31 tag, one or two lowercase
            // digits; " ab " with tag 26 becomes "ab1a".
            String out = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 1) + spin ^ u) & 0x1f);
            // The tag depends on the running state, so equal strings can get different keys; a
            // count grows only when the exact key recurs.
            Integer prev = m.get(out);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(out, count);
        }
        return m;
    }

    /** Splits the string into chunks at keyed positions. */
    public List<String> chunkText(String s) {
        int a2 = seed;
        int u = 969326771;
        int u4 = Integer.bitCount(a2) ^ 0x39c6c0b3;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // Parses as (reverse(seed) ^ u) == a2.
            if ((Integer.reverse(seed) ^ u) == a2) {
                a2 = u4 + ch - (u4 + u4) * 593 + (u - u4);
            } else {
                u4 += (u + u4) * 447 - (u - u4);
            }
            // Parses as u -= ((a2 + u) * 255) ^ (bitCount(u4) ^ u4).
            u -= (a2 + u) * 255 ^ (Integer.bitCount(u4) ^ u4);
            int h = Integer.rotateLeft(u4, seed & 0x1f);
            int t = h ^ (u + seed) * 93;
            int w = t * u - (t ^ u4);
            a2 = (seed + u4) * 863 - (w + w) * 623;
            u4 ^= u4 + a2 - (u4 - ch);
            cur.append(ch);
            // A chunk ends when the low two bits of the keyed word are both zero; chunks keep
            // forward order.
            if (((Integer.rotateLeft(u, 26) ^ a2 ^ u4) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Derives keys and selection-sorts them; descending when the flag is set. */
    public int[] sortIntsSelect(int[] a, boolean descending) {
        int acc = seed;
        int mix = 969326800;
        int spin = Integer.bitCount(acc) ^ 0x39c6c0d0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] keys = new int[n];
        for (int x = 0; x < n; x++) {
            int v = a[x];
            // Parses as mix ^ (mix * v).
            int t = mix ^ mix * v;
            acc += spin - t - (acc ^ spin);
            int u;
            // seed + spin wraps, so the comparison uses the wrapped sum.
            if (seed + spin < v) {
                u = t - (spin + spin);
                acc = spin + v;
            } else {
                u = t + (Integer.reverseBytes(spin) ^ acc);
            }
            spin -= Integer.reverse(spin) ^ spin;
            int w = u - seed;
            int shift = spin & 0x1f;
            mix = u + (w - Integer.rotateLeft(spin, shift));
            for (int k = 2; k > 0; k--) {
                mix += (spin >>> shift) - acc * spin;
                acc += seed;
            }
            // As in sortInts, the keys, not the inputs, are sorted and returned.
            keys[x] = Integer.rotateLeft(mix, 15) - spin ^ acc;
        }
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? keys[j] > keys[pick] : keys[j] < keys[pick]) {
                    pick = j;
                }
            }
            int t = keys[i];
            keys[i] = keys[pick];
            keys[pick] = t;
        }
        return keys;
    }

    public int hashStringSeeded(String s, int salt) {
        int a = salt ^ seed;
        int a2 = 969327062;
        int a3 = Integer.reverse(a) ^ 0x39c6c1d6;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            Integer.rotateRight(a, a & 0x1f);
            for (int x = 0; x < 3; x++) {
            }
            // a3 - a3 is zero, so t is a3.
            int t = a3 + (a3 - a3);
            a = (a2 + seed) * 69;
            a2 += seed * a2 ^ (Integer.reverseBytes(t) ^ a);
            // t + a2 - (a2 - ch) is t + ch, so a3 becomes -ch; 'A' (65) gives -65 before the
            // switch.
            a3 = t - (t + a2 - (a2 - ch));
            // Parses as (a2 - seed) & 3.
            switch (a2 - seed & 3) {
                case 0: {
                    int u = a - a2;
                    a2 -= u + u;
                    break;
                }
                case 1:
                    a += (a2 ^ a3) + ((ch | a2) ^ a2 & 0x30d);
                    break;
                case 2:
                    a -= (Integer.reverse(a2) ^ a3) - (a + a3) * 713;
                    break;
                default:
                    a3 -= a ^ a2;
                    break;
            }
        }
        // Parses as (rotateLeft(a2, 29) + a3) ^ a.
        return Integer.rotateLeft(a2, 29) + a3 ^ a;
    }

    /** Re-keys the map as prefix + key + keyed hex tag. */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int u = seed;
        int u3 = 969326863;
        int u2 = Integer.reverse(u) ^ 0x39c6c10f;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // Keys get the prefix and a keyed hex tag, and values are copied as strings, as in
            // prefixMapKeys.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Adds 130 * u3, so u3 becomes 131 * u3.
            u3 += (u3 + u3) * 65;
            switch (Integer.rotateRight(u2, u2 & 0x1f) & 3) {
                case 0:
                    u3 += (u2 + u3) * 473;
                    break;
                case 1:
                    u += (u + kh) * 487 - (u3 + kh) * 343;
                    break;
                case 2:
                    u2 += u - kh;
                    break;
                case 3:
                    u = (u ^ u3) + (u - u3);
                    break;
                default:
                    u = u2 >>> (u3 & 0x1f) ^ u3 << (seed & 0x1f);
                    break;
            }
            int t = u + kh;
            Integer.rotateLeft(u2, u3 & 0x1f);
            for (int x = 0; x < 3; x++) {
                Integer.highestOneBit(u3);
            }
            u2 = u3 - t;
            // Parses as t * kh + (u2 + kh) * 453; the next entry's tag depends on this.
            u = t * kh + (u2 + kh) * 453;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(u3, 16) - u2 ^ u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed string into chunks at keyed positions. */
    public List<String> splitReversed(String s) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x39c6c2f0;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            mix -= acc + 969327344;
            int t = acc + acc * ch;
            // Parses as t ^ ((t + 969327344) * 341 + rotateRight(969327344, ch & 0x1f)).
            acc = t ^ (t + 969327344) * 341 + Integer.rotateRight(969327344, ch & 0x1f);
            for (int k = 1; k > 0; k--) {
                int u = acc - (mix >>> 16);
                // (u & 0x1c4) ^ u clears bits 0x1c4, so acc is (u with those bits cleared) + (u -
                // 969327344).
                acc = (u & 0x1c4 ^ (u | u)) + (u - 969327344);
            }
            cur.append(ch);
            // A chunk ends when bits 0 and 2 (mask 5) are both clear.
            if (((Integer.rotateLeft(969327344, 8) ^ acc ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int mix = 969326847;
        int spin = Integer.bitCount(acc) ^ 0x39c6c0ff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parses as mix ^ ((seed * acc) ^ (bitCount(mix) ^ spin)).
            int t = mix ^ (seed * acc ^ (Integer.bitCount(mix) ^ spin));
            for (int k = 2; k > 0; k--) {
                if (spin - seed >= t) {
                    t ^= (spin + bits) * 463 - (spin + t);
                } else {
                    t = spin - acc - (acc + spin) * 895;
                }
            }
            acc += seed * spin;
            // This is where the double's low 32 bits enter the state.
            spin ^= acc ^ bits;
            int u = acc * spin;
            mix = u - u * acc;
            for (int k = 0; k < 3; k++) {
                // >> keeps the sign of spin; each pass adds the same rotated mix plus a shifted
                // spin.
                spin += Integer.rotateRight(mix, seed & 0x1f) + (spin >> (spin & 0x1f));
            }
            out[i] = values[i] * (((Integer.rotateLeft(mix, 20) - spin ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) spin) + 1.0);
        }
        return out;
    }

    /** Folds up to 32 longs, last to first, into one long. */
    public long foldLongs(long[] values) {
        int acc = seed;
        int mix = 969327094;
        int spin = Integer.bitCount(acc) ^ 0x39c6c1f6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads from the last capped element back to the first.
            long value = values[n - 1 - i];
            // Folds the high word into the low one; 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t;
            if (Integer.rotateRight(mix, mix & 0x1f) > acc) {
                Integer.rotateLeft(mix, seed & 0x1f);
                t = spin ^ spin;
            } else {
                t = mix - ((mix | acc) ^ mix & 0xc6);
            }
            spin = acc ^ Integer.lowestOneBit(acc) ^ (Integer.reverse(seed) ^ t);
            // - binds tighter than &, so the distance is (spin - spin) & 0x1f = 0 and rot equals
            // spin.
            int rot = Integer.rotateRight(spin, spin - spin & 0x1f);
            int round = 2;
            do {
                int u = t * folded;
                t -= u - spin * seed;
                // spin | spin is spin, so this adds (spin with bits 0x214 cleared) - (spin ^ rot).
                spin += ((spin | spin) ^ spin & 0x214) - (spin ^ rot);
            } while (--round > 0);
            mix = spin * spin ^ seed * spin;
            acc = (t - folded ^ rot << (t & 0x1f)) + rot;
        }
        // Packs the folded int into the high half and mix, unsigned, into the low half.
        return (long) (Integer.rotateLeft(mix, 4) + spin ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    public byte[] scrambleBytes(byte[] src, int size) {
        int acc = size ^ seed;
        Integer.reverse(acc);
        // Output length is min(length, 32), or 0 for null, and the loop reads src only within that
        // bound.
        byte[] out = new byte[src == null ? 0 : Math.min(src.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = src[i];
            int q = 969327166 - v;
            // Parses as acc ^ (seed * acc + 969327166 * acc).
            int a3 = acc ^ seed * acc + 969327166 * acc;
            acc = a3 - (((a3 | a3) ^ a3 & 0x309) - Integer.rotateRight(969327166, 30));
            // Adding seed twice leaves q at 969327166 - v + 2 * seed.
            for (int j = 0; j < 2; j++) {
                q += seed;
            }
            int w = q - (Integer.rotateLeft(969327166, seed & 0x1f) ^ acc << 30);
            // Keeps the low eight bits of acc ^ (rotateLeft(969327166, 21) - ((w - v) ^ w)).
            out[i] = (byte) (acc ^ Integer.rotateLeft(969327166, 21) - (w - v ^ w));
        }
        return out;
    }

    public long hashMatrixRows(int[][] m) {
        int acc = seed;
        int x2 = 969326627;
        int x1 = Integer.reverse(acc) ^ 0x39c6c023;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Unlike hashMatrix, columns are read front to back.
                int v = m[r][c];
                int t = x2 ^ (x2 + v) * 619;
                // t ^ t is zero, so x3 starts as acc + v.
                int x3 = t ^ t ^ acc + v;
                for (int j = 0; j < 2; j++) {
                    // Both passes use the same v; a negative XOR result never exceeds a
                    // non-negative acc.
                    if ((Integer.highestOneBit(x1) ^ x3) > acc) {
                        x3 += Integer.rotateLeft(acc, v & 0x1f) + (Integer.reverse(x1) ^ x3);
                    } else {
                        acc = x3 - acc - (acc + x3);
                    }
                }
                x2 = x3 - (acc ^ x3 ^ acc >>> (x1 & 0x1f));
            }
        }
        // Packs the folded int into the high half and x2, unsigned, into the low half.
        return (long) (Integer.rotateLeft(x2, 9) - x1 ^ acc) << 32 ^ x2 & 0xffffffffL;
    }

    public int[] mixIntsSeeded(int[] a) {
        int acc = seed;
        int s3 = 969327363;
        int s4 = Integer.bitCount(acc) ^ 0x39c6c303;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int x = 2; x > 0; x--) {
                int next = x - 1;
                acc -= (s3 + s4) * 767 - (seed ^ s4);
                // next is 1 then 0, so the shift is by 1 and then 0.
                s3 -= (s3 << (next & 0x1f)) + (s3 - next);
            }
            // Parses as (s3 >> (seed & 0x1f)) & 3.
            switch (s3 >> (seed & 0x1f) & 3) {
                case 0:
                    Integer.bitCount(acc);
                    break;
                case 1:
                    break;
                case 2:
                    acc ^= (acc >> (acc & 0x1f)) - (s3 - s3);
                    break;
                default:
                    acc ^= s3 ^ acc ^ seed + s3;
                    break;
            }
            s3 = Integer.rotateLeft(acc, seed & 0x1f);
            int sq = s4 * s4;
            // Parses as sq ^ (((sq | s3) ^ (sq & 0x71)) - (v ^ sq)).
            acc = sq ^ ((sq | s3) ^ sq & 0x71) - (v ^ sq);
            out[i] = Integer.rotateLeft(s3, 23) - s4 ^ acc;
        }
        return out;
    }

    /** Re-keys the map as prefix + key + keyed hex tag. */
    public Map<String, String> prefixMapEntries(Map<String, String> m, String prefix) {
        int u = seed;
        int u2 = Integer.bitCount(u) ^ 0x39c6c296;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Parses as u2 ^ ((u2 ^ 0x39c6c296) - (seed ^ 0x39c6c296)).
            int t = u2 ^ (u2 ^ 0x39c6c296) - (seed ^ 0x39c6c296);
            int w;
            if ((Integer.reverse(0) ^ t) <= t) {
                w = t ^ 0x39c6c296;
            } else {
                w = u ^ ((seed | u) ^ u & 0x217) + (t << (u & 0x1f));
            }
            // The w terms cancel, leaving highestOneBit(seed) ^ (t + w).
            int u3 = w ^ (Integer.highestOneBit(seed) ^ w ^ t + w);
            // The u3 terms cancel, leaving 969327254 + ((u3 | 0x39c6c296) ^ (u3 & 0xf8)).
            int u4 = u3 + (969327254 - u3 + ((u3 | 0x39c6c296) ^ u3 & 0xf8));
            u2 = t + ((Integer.reverseBytes(t) ^ 0x39c6c296) - Integer.rotateRight(t, 22));
            u = u4 ^ u4 * seed + seed * u2;
            // The tag uses u2 and u from this entry, so each later tag depends on all earlier
            // entries.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(969327254, 23) + u2 ^ u),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
