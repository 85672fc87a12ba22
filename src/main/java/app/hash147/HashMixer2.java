/*
 * Seeded mixers that turn ints, longs, doubles, strings, matrices and string maps into
 * deterministic scrambled results: packed longs, rescaled doubles, printable encodings, hash-split
 * chunks, hash-numbered buckets or a last-match index. Every method works alone. It copies the
 * public seed into local ints, combines it with fixed constants, walks at most 16, 32 or 64 input
 * elements, and returns a newly built value, array, list or map. The seed is the only instance
 * state the methods read, and none of them writes it or its input, so calls need no order and
 * repeat their results while seed is unchanged. Null arrays, strings, matrices and maps are
 * treated as empty.
 */
package app.hash147;

import app.hash128.SeededMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hashing / mixing / encoding methods for ints, arrays, strings, lists
 * and maps. Inputs are capped at fixed lengths (16, 32 or 64 elements).
 */
public final class HashMixer2 {

    /** Generation seed, initially 280716. */
    public int seed;

    /** Constant key; the mixing methods do not read it. */
    public final long baseKey;

    /**
     * Sets both fields. Assigning seed later changes the starting state of every method at its
     * next call, while baseKey stays fixed.
     */
    public HashMixer2() {
        this.seed = 280716;
        this.baseKey = 670767246L;
    }

    // ------------------------------------------------------------------
    // #1  Fold an int array into running long values.
    // ------------------------------------------------------------------
    /** Fold an int[] into a long[] of running accumulator values. */
    public long[] foldIntsToLongs(int[] values) {
        // The walk keeps three ints. state starts at seed, h1 at a constant, and h2 at the
        // bit-reversed seed XOR a constant. Each element updates all three and then subtracts one
        // packed long from the running accumulator.
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 670767251;
        int h2 = reversed ^ 0x27fb1893;
        // At most the first 32 elements are read; a null or empty array gives an empty long[],
        // never null.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] buf = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Subtracting state + h1 from state leaves state equal to -h1, so the old state is
            // dropped here and survives only through h1 and h2.
            state -= state + h1;
            // Only bits 0 and 1 pick one of four updates per element. & binds tighter than ^, so
            // the mask 0x329 applies to state alone before the XOR with (state | v).
            switch (((state | v) ^ state & 0x329) & 3) {
                case 0:
                    state ^= h2 ^ state;
                    break;
                case 1:
                    h1 ^= (seed | h2) ^ h2 & 0x217;
                    break;
                case 2:
                    h2 += Integer.rotateLeft(h1, state & 0x1f) + (h2 + state);
                    break;
                case 3:
                    state ^= (h1 | state) ^ h1 & 0x271 ^ ((h2 | state) ^ h2 & 0x1de);
                    break;
                default:
                    h2 ^= Integer.highestOneBit(h1) ^ state;
            }
            int rev = Integer.reverse(h2) ^ h1;
            // Only the low five bits of the element set the shift, so 3 and 35 shift alike. >>> on
            // h1 fills with zeros, while >> on state copies the sign bit.
            int shift = v & 0x1f;
            h1 ^= rev - (h1 >>> shift);
            h2 += state >> shift;
            // The cast applies before <<, so the mixed int becomes the high 32 bits. h1 masked
            // with 0xffffffffL becomes the unsigned low word; for example, h1 = -1 contributes
            // 0x00000000FFFFFFFF. The subtraction wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(h1, 25) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            // Each slot holds the accumulator after that element, so buf[i] depends on elements 0
            // through i and the last slot on the whole capped prefix.
            buf[i] = acc;
        }
        return buf;
    }

    // ------------------------------------------------------------------
    // #2  Combine two ints into a long using a mixer and Euclid's algorithm.
    // ------------------------------------------------------------------
    /** Combine two ints into one long: a GCD of derived values XORed with a mix. */
    public long combinePair(int x, int y) {
        // sa depends on both arguments and the seed. sb, sc and sd derive from it, and sd also
        // takes in the lowest set bit of x (+ binds before ^ inside it).
        int sa = x ^ y ^ seed;
        int sb = Integer.reverseBytes(sa) ^ 0x27fb19b5;
        int sc = sb + seed * sb;
        int sd = sa ^ (Integer.lowestOneBit(x) ^ 0x27fb19b5) + ((seed | sc) ^ sc & 0x29e);
        int rounds = 1;
        // The body runs once, and rounds is already 0 inside it, so the rotation is by zero.
        // Because t - t cancels, sc ends equal to sd.
        while (rounds-- > 0) {
            int t = sc - (Integer.reverse(670767541) ^ sc);
            sc = t - t + Integer.rotateLeft(sd, rounds & 0x1f);
        }
        int se = 670767541 + sc ^ (seed ^ sc);
        // Euclid's GCD
        long gcdA = Math.abs((long) x) + (sd & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (se & 0xff) + 1L;
        while (gcdB != 0L) {
            long rem = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = rem;
        }
        // The right side is an int, since + binds before ^. When it is negative, its sign
        // extension flips the upper 32 bits of the GCD as it widens to long.
        return gcdA ^ (sd ^ Integer.rotateLeft(se, 27) + sc);
    }

    // ------------------------------------------------------------------
    // #3  Scale a double array by per-element seeded factors.
    // ------------------------------------------------------------------
    /** Scale a double array by per-element seeded factors. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 670767380;
        int h2 = swapped ^ 0x27fb1914;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the walk. Doubles that agree there
            // drive it alike, such as 1.0 and 2.0, whose low words are both zero.
            int d = (int) Double.doubleToLongBits(values[i]);
            // h2 - h2 is zero, so when this branch runs, state becomes (state & 0x1a6) ^ (state |
            // h1).
            if (state + d <= h2) {
                state = state & 0x1a6 ^ (state | h1) ^ h2 - h2;
            }
            // branch is 0..3, and only the value 3 refreshes h1; that is the one place the
            // element's bit count enters.
            int branch = Integer.rotateRight(state, h1 & 0x1f) & 3;
            if (branch != 0 && branch != 1 && branch != 2) {
                h1 = (Integer.bitCount(d) ^ state) + (h1 ^ Integer.lowestOneBit(seed));
            }
            int t = Integer.reverseBytes(state) ^ state ^ (seed ^ h1);
            int u = state ^ (t ^ state);
            h2 = t - (u - d);
            state = u ^ (h2 + u) * 127;
            // Masking with 0x7f and adding 1 keeps the factor in 1.0..128.0.
            double scale = ((Integer.rotateLeft(h1, 16) ^ state ^ h2) & 0x7f) + 1.0;
            // The divisor is at least 1, and converting h2 to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648. Zero and NaN stay zero and NaN, infinities keep
            // their sign, and no output grows by more than a factor of 128.
            out[i] = values[i] * scale / (1.0 + Math.abs((double) h2));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #4  Fold a 2D int matrix into a single long.
    // ------------------------------------------------------------------
    /** Fold a 2D int matrix into a long, walking each row back to front. */
    public long fold2DInts(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670767465;
        int h2 = bits ^ 0x27fb1969;
        // Up to 16 rows are read. Null rows are skipped without touching the state, and each row
        // gives at most its first 16 cells.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Cells are visited from index m - 1 down to 0, so a row longer than 16 is
                    // read from slot 15 backwards and its tail is never visited.
                    int v = matrix[i][m - 1 - j];
                    h2 ^= Integer.lowestOneBit(state) ^ h1;
                    Integer.bitCount(seed);
                    // The subtracted expression does not read h1, and state and h2 stay fixed
                    // across the four passes, so h1 drops by four times that step, modulo 2^32.
                    for (int k = 0; k < 4; k++) {
                        h1 -= (state + state) * 961 + seed * h2;
                    }
                    int t = state + ((h2 | h2) ^ h2 & 0x44);
                    state = t + ((Integer.bitCount(h2) ^ h1) + (Integer.reverse(t) ^ t));
                    int u = h1 ^ h1 + h2 + (h1 ^ h2);
                    h1 = u + (u - u ^ (Integer.reverseBytes(h2) ^ h2));
                }
            }
        }
        // High word: (rotl(h1, 13) + h2) ^ state. Low word: h1 as an unsigned 32-bit value. A null
        // or empty matrix returns the packing of the initial values.
        return (long) (Integer.rotateLeft(h1, 13) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    // ------------------------------------------------------------------
    // #5  Hash match: find the last matching index or -1.
    // ------------------------------------------------------------------
    /** Returns the index of the last element whose rolling hash equals target, or -1. */
    public int indexOfHash(int[] values, int target) {
        // w starts from the target as well as the seed, so the same array produces different hash
        // sequences for different targets.
        int w = seed ^ target;
        int swapped = Integer.reverseBytes(w);
        int x = 670767952;
        int y = swapped ^ 0x27fb1b50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = w ^ (Integer.reverse(y) ^ x) + (y + v);
            w = t + ((t + v) * 991 ^ y - v);
            int rc = 4;
            // Four passes with rc at 4, 3, 2, 1; each pass folds rc into x and reads the y it just
            // changed.
            do {
                y -= y + y + ((x | v) ^ x & 0x3de);
                x += (y | rc) ^ y & 0x2a0;
            } while (--rc > 0);
            // Adding the seed after the rounds makes it enter y once per element on top of the
            // rounds.
            y += seed;
            // Precedence makes this (rotl(x, 25) - y) ^ w. The scan never stops early, so a later
            // match overwrites an earlier one; the last matching index among the first 32 is
            // returned, or -1 when none match or the array is null.
            if ((Integer.rotateLeft(x, 25) - y ^ w) == target) found = i;
        }
        return found;
    }

    // ------------------------------------------------------------------
    // #6  Hash map keys to transformed keys.
    // ------------------------------------------------------------------
    /** Transform map keys by a hash pipeline; values are kept as strings. */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 670767735;
        int h2 = reversed ^ 0x27fb1a77;
        // The LinkedHashMap keeps output entries in the iteration order of in, and a map is
        // returned even for null input.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the key's String.hashCode is
            // what enters the mix.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = h2 - seed;
            int round = 2;
            do {
                // h1 ^ h1 is zero, so the first branch runs only while t is zero or negative. The
                // body runs twice, with round at 2 and then 1.
                if ((h1 ^ h1) >= t) {
                    h1 += h1 << (seed & 0x1f);
                } else {
                    state -= t * round + (t + h1) * 407;
                }
            } while (--round > 0);
            h1 ^= h1 * h1 ^ ((h1 | h1) ^ h1 & 0x65);
            Integer.rotateLeft(t, t & 0x1f);
            // All three passes assign the same value, so state ends as t with the 0xa8 bits
            // cleared, since t | t is t.
            for (int k = 0; k < 3; k++) {
                state = (t | t) ^ t & 0xa8;
            }
            // The key's hash enters only here and in the suffix. h1 and h2 evolve without reading
            // state or hash, so a key's suffix depends on its own hashCode and its position in the
            // iteration, not on the earlier keys.
            state = (state + seed) * 665 + (hash + h1);
            h2 = t - (h1 + h1) * 917;
            // (rotl(h1, 20) + h2) ^ state is printed unsigned, with no leading zeros, as 1 to 8
            // hex digits. If two mapped keys coincide, the later put replaces the earlier value,
            // so out can have fewer entries than in.
            String mapped = pre + key + Integer.toHexString(Integer.rotateLeft(h1, 20) + h2 ^ state);
            // A null value is stored as the text "null".
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #7  Single-int avalanche chain.
    // ------------------------------------------------------------------
    /** One-pass avalanche mixer on a single int. */
    public int mixInt(int value) {
        // The result is straight-line arithmetic on value and seed alone, with no loop or
        // input-dependent length.
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x27fb18cd;
        int c = 670767309 + 670767309 * a;
        int d = a + (((c | a) ^ c & 0x1b3) - (c - a));
        int s = b - (d + value);
        int u = c + (Integer.lowestOneBit(value) ^ d);
        int flip = u + s;
        // The test uses the wrapped product flip * 795, so the branch depends on overflow as well
        // as on magnitude. The first branch rewrites d, the second s.
        if (flip * 795 <= u) {
            int t = flip ^ d;
            d = (t >> (u & 0x1f)) + ((seed | u) ^ u & 0x373) + t;
        } else {
            // XORing s with hob(s) ^ s leaves s equal to its highest set bit: 0b1011 becomes
            // 0b1000, a negative s becomes Integer.MIN_VALUE, and 0 stays 0.
            s ^= Integer.highestOneBit(s) ^ s;
        }
        // + binds before ^, so this is (rotl(u, 16) + s) ^ d.
        return Integer.rotateLeft(u, 16) + s ^ d;
    }

    // ------------------------------------------------------------------
    // #8  Rehash doubles by IEEE bits + seed walk.
    // ------------------------------------------------------------------
    /** Rehash a double array by IEEE bits + seed walk. */
    public double[] rehashDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 670768035;
        int h2 = reversed ^ 0x27fb1ba3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            int p = h2 + (seed + state);
            // p ^ p is zero, so q is p - (p ^ state).
            int q = p - ((p ^ p) + (p ^ state));
            // s, the low five bits of the element's low IEEE word, sets both the arithmetic shift
            // of state and the final right rotation of w.
            int s = d & 0x1f;
            h1 = h1 + (state >> s) ^ d;
            state -= h1 - state;
            // h1 ^ h1 is zero, so r equals q.
            int r = q - (h1 ^ h1);
            int w = r ^ (h1 >> (r & 0x1f)) + Integer.rotateRight(r, state & 0x1f);
            h2 = (w | h1) ^ h1 & 0x37f ^ Integer.rotateRight(w, s);
            // Same rule as scaleDoubles, a factor of 1..128 over 1 + |h2|; only the rotation
            // distance of 21 differs.
            double scale = ((Integer.rotateLeft(h1, 21) ^ state ^ h2) & 0x7f) + 1.0;
            out[i] = values[i] * scale / (1.0 + Math.abs((double) h2));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #9  Salted hash of a String.
    // ------------------------------------------------------------------
    /** Hash the first 64 chars of a String with a salt. */
    public int hashString(String text, int salt) {
        // The salt and seed start a. b is fixed per call from a's bit count and never changes in
        // the loop, because b ^ b adds zero.
        int a = salt ^ seed;
        int bits = Integer.bitCount(a);
        int g = 670767409;
        int b = bits ^ 0x27fb1931;
        String s = text == null ? "" : text;
        // Only the first 64 chars are hashed, so strings sharing them hash equal whatever follows.
        // A null text hashes like the empty string.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Each char enters only through its lowest set bit; for example, 'a' (0x61) and 'c'
            // (0x63) both give 1.
            int m = a - (a - seed ^ (Integer.lowestOneBit(c) ^ g));
            Integer.highestOneBit(c);
            Integer.lowestOneBit(g);
            // Two passes apply one step with m and b fixed, each reading the g left by the pass
            // before.
            for (int r = 0; r < 2; r++) {
                g -= (seed + g) * 819 - (m + b) * 141;
            }
            g = g + (Integer.highestOneBit(seed) ^ m) + (b ^ b);
            a = m + (g + m) * 263;
        }
        return Integer.rotateLeft(g, 12) ^ a ^ b;
    }

    // ------------------------------------------------------------------
    // #10  Generate a list of derived longs of a given size.
    // ------------------------------------------------------------------
    /** Generate a list of min(n, 64) derived long values. */
    public List<Long> listLongs(int n) {
        // n sets the starting value a as well as the length, so changing n can change every entry,
        // not only how many are returned.
        int a = seed ^ n;
        int bits = Integer.bitCount(a);
        int c = 670768139;
        int b = bits ^ 0x27fb1c0b;
        List<Long> out = new ArrayList<Long>();
        // A negative n gives an empty list, and values above 64 are cut to 64; n = 100 still runs
        // 64 times.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = b ^ (Integer.highestOneBit(seed) ^ c);
            b = t + ((t | i) ^ t & 0x15a);
            c -= a ^ c;
            // a - a is zero, so the first branch runs when c is positive.
            if (a - a < c) {
                c ^= c - i + (Integer.highestOneBit(a) ^ b);
                a = c - c - (a - i);
            } else {
                b ^= seed * b;
            }
            // The shift uses i & 0x1f, but i never exceeds 63 here. i = 32 shifts b by 0, like i =
            // 0.
            int d = a ^ (b << (i & 0x1f) ^ seed * b);
            int rounds = 2;
            while (rounds-- > 0) {
                c ^= (d + i) * 761;
                b -= d ^ b ^ ((c | c) ^ c & 0x138);
            }
            a = d - (d - d - (d + c));
            // High word: rotl(c, 24) ^ a ^ b. Low word: c as an unsigned 32-bit value.
            out.add((long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #11  Scramble a single int.
    // ------------------------------------------------------------------
    /** Scramble a single int with a two-round mixer. */
    public int scrambleInt(int x) {
        // r is p shifted right by 9 with the sign copied, and q starts from the byte-reversed p
        // XOR a constant.
        int p = seed ^ x, q = 0x27fb1be9 ^ Integer.reverseBytes(p), r = p >> 9;
        // The loop runs twice, with i equal to 1 and then 0 in the body; the comparison reads that
        // value.
        for (int i = 2; i-- > 0;) {
            q -= Integer.rotateLeft(p, r & 31) > i ? (r - p) : Integer.rotateLeft(r, (q) & 31);
        }
        int target = q - (((r + r) * 507) + (p * seed));
        // seed + r is added only when the two low bits of target, with its top set bit removed,
        // are zero. For example, target = 2 clears to 0 and takes the addition.
        target = ((Integer.highestOneBit(target) ^ target) & 3) == 0 ? target + (seed + r) : target;
        // An unsigned shift by the low five bits of x: x = 35 shifts by 3. A target of 0 makes the
        // result rotl(r, 7).
        target = target >>> (x & 31);
        return Integer.rotateRight(target, target & 31) ^ Integer.rotateLeft(r, 7) + target;
    }

    // ------------------------------------------------------------------
    // #12  Split a String into adaptive-length chunks driven by hash.
    // ------------------------------------------------------------------
    /** Split a reversed String into chunks whose lengths vary with a rolling hash. */
    public List<String> chunkByHash(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670768142;
        int h2 = bits ^ 0x27fb1c0e;
        String s = text == null ? "" : text;
        // Only the first 64 chars are used, and charAt(n - 1 - i) reads them from the last of
        // those back to the first, so for "abc" the builder sees c, b, a. Reversal is per char, so
        // a surrogate pair comes out with its halves swapped.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 4;
            // Four passes; each rebuilds h2 from the previous h2 and a state that stays fixed
            // during them.
            while (rounds-- > 0) {
                int t = h2 ^ state * seed;
                h2 = t + ((seed + t) * 103 ^ t >> (t & 0x1f));
            }
            int u = h2 + (h1 ^ c ^ (Integer.bitCount(state) ^ h1));
            h2 = u + h1 * u;
            // Only the low two bits of the wrapped product pick the update.
            switch ((h1 + h2) * 459 & 3) {
                case 0:
                    h2 -= h2 * h1 ^ h1 * h1;
                    break;
                case 1:
                    h2 += (h1 << (seed & 0x1f)) - seed * h2;
                    break;
                case 2:
                    h1 -= state + state ^ h2 << (h2 & 0x1f);
                    break;
                default:
                    h1 -= (Integer.reverseBytes(h1) ^ state) - (Integer.lowestOneBit(h2) ^ h1);
            }
            state ^= ((state | c) ^ state & 0x303) + (h1 >> (seed & 0x1f));
            h1 ^= (h2 + state) * 591;
            sb.append(c);
            // A chunk closes after the current char when bits 1 and 2 of the mix are both zero.
            // Chunks are never empty, and their concatenation is the reversed prefix.
            if (((Integer.rotateLeft(h1, 11) + h2 ^ state) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // The trailing partial chunk is kept, and an empty or null text returns an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ------------------------------------------------------------------
    // #13  Chunk a String into hash-delimited pieces.
    // ------------------------------------------------------------------
    /** Chunk a String into pieces whose boundaries are derived from a hash. */
    public List<String> chunkWords(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 670767526;
        int h2 = swapped ^ 0x27fb19a6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state -= (seed | state) ^ state & 0x35a;
            for (int j = 0; j < 3; j++) {
                // The condition reads only h1 and seed, and neither changes in the loop, so state
                // receives the same increment three times.
                state += h1 >> (seed & 0x1f) >= h1 ? h2 - h2 - ((h2 | h1) ^ h2 & 0x293) : h2 * h2;
            }
            h2 -= (h2 + c) * 617 + ((h2 | h2) ^ h2 & 0x61);
            int t = (h1 ^ ((h2 + seed) * 145 ^ h1 << (seed & 0x1f))) - (h2 - seed);
            h1 = t ^ (t >> (c & 0x1f)) - (Integer.reverse(c) ^ h2);
            sb.append(c);
            // Only bit 1 decides a split, and chars are read front to back, so the joined chunks
            // equal the first 64 chars in order.
            if (((Integer.rotateLeft(h1, 23) - h2 ^ state) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ------------------------------------------------------------------
    // #14  Fold a long array to a single long.
    // ------------------------------------------------------------------
    /** Fold a long array, back to front, to a single long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 670768206;
        int h2 = reversed ^ 0x27fb1c4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // values[n - 1 - i] walks the first 32 elements from index n - 1 down to 0, so a
            // longer array loses its tail, not its head.
            long raw = values[n - 1 - i];
            // XORing the two halves is the reduction Long.hashCode uses, so 0x0000000100000001L
            // and 0L yield the same piece.
            int piece = (int) (raw ^ raw >>> 32);
            // h2 - h2 is zero, so this tests whether state is positive.
            if (h2 - h2 < state) {
                h2 = Integer.rotateRight(h2, h1 & 0x1f) - (h2 & 0x3a6 ^ (h2 | h2));
            } else {
                h1 ^= state ^ h2;
            }
            int t = h2 - ((h1 | state) ^ h1 & 0xd4);
            // Depending on this comparison, either the lowest set bit of piece or the whole piece
            // enters the state.
            if ((h1 ^ t) < state) {
                h1 ^= Integer.lowestOneBit(piece) ^ h1;
                state ^= state << (piece & 0x1f);
            } else {
                t ^= piece + t;
            }
            h2 = t - (h1 - seed - ((t | h1) ^ t & 0x3bb));
            state = (state | h1) ^ h1 & 0x18a;
        }
        // High word: (rotl(h1, 25) + h2) ^ state. Low word: h1 as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(h1, 25) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    // ------------------------------------------------------------------
    // #15  Mix an array of doubles using a 4-rounds seed walk with IEEE pulls.
    // ------------------------------------------------------------------
    /** Mix a double array using a 4-rounds seed walk with IEEE pulls */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 670767916;
        int h2 = reversed ^ 0x27fb1b2c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            int t = state * h2 ^ h2;
            Integer.rotateRight(t, d & 0x1f);
            // state is replaced from the element's reversed bits and h1, so the previous state
            // reaches this element only through t.
            state = Integer.reverse(d) ^ h1;
            h2 = t + (Integer.rotateLeft(state, t & 0x1f) + state * d);
            Integer.rotateRight(h1, h2 & 0x1f);
            Integer.rotateRight(state, h1 & 0x1f);
            // Four passes of one step, each reading the h2 the previous pass left, with state
            // fixed.
            for (int j = 0; j < 4; j++) {
                h2 ^= state - h2 + (state + state) * 985;
            }
            h1 ^= (h2 << (h2 & 0x1f)) - (d + state) * 235;
            // The same 1..128 factor and 1 + |h2| divisor as the other double scalers; here h2 is
            // added to rotl(h1, 31) before XORing state.
            double scale = ((Integer.rotateLeft(h1, 31) + h2 ^ state) & 0x7f) + 1.0;
            out[i] = (values[i] * scale) / (1.0 + Math.abs((double) h2));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #16  Split a String into chunks with a masked hash driver.
    // ------------------------------------------------------------------
    /** Split a reversed String into chunks with a masked hash driver. */
    public String[] chunkByMask(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 670767953;
        int h2 = reversed ^ 0x27fb1b51;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int combined = h1 | state;
            int t = h2 - ((h1 & 0x188 ^ combined) - Integer.rotateRight(h2, h1 & 0x1f));
            // This reads (seed + h1) & 3, and the values 2 and 3 both take the default update.
            switch (seed + h1 & 3) {
                case 0:
                    h1 += ((state | t) ^ state & 0x3ca) - (combined ^ state & 0xd2);
                    break;
                case 1:
                    state = t >> (c & 0x1f);
                    break;
                default:
                    h1 = h1 & 0x26a ^ combined ^ (state + t) * 355;
            }
            h1 += t + state;
            h2 = t + (Integer.bitCount(t) ^ h1);
            int rounds = 1;
            // The body runs once.
            while (rounds-- > 0) {
                state ^= h2 - c ^ seed * state;
                h2 = h1 ^ state;
            }
            sb.append(c);
            // A chunk closes when the low three bits of the mix are zero. The list is copied into
            // a right-sized array at the end, so an empty text yields a zero-length array.
            if (((Integer.rotateLeft(h1, 5) - h2 ^ state) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ------------------------------------------------------------------
    // #17  Rehash map keys with a distinct mixer.
    // ------------------------------------------------------------------
    /** Rehash map keys with a distinct mixer (different from #6). */
    public Map<String,String> rehashMapKeys(Map<String,String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 670767920;
        int h2 = swapped ^ 0x27fb1b30;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The branch is picked from state squared, so it depends on the running state, not on
            // the current key.
            switch (state * state & 3) {
                case 0:
                    h1 -= state << (hash & 0x1f);
                    break;
                case 1:
                    h2 += h1 - hash;
                    break;
                case 2:
                    state += h2 + h1 + (seed ^ h2);
                    break;
                case 3:
                    state -= h2 << (seed & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
                    break;
                default:
                    h1 ^= (h1 | h2) ^ h1 & 0x25a ^ Integer.rotateLeft(state, seed & 0x1f);
            }
            // Four passes: state is reduced by the reversed seed XOR itself, and h1 by h1 ^ h2.
            int rounds = 4;
            while (rounds-- > 0) {
                state -= Integer.reverse(seed) ^ state;
                h1 -= h1 ^ h2;
            }
            // The key's hash enters through t. state, h1 and h2 carry over from earlier entries,
            // so unlike hashMapKeys, a key's suffix also depends on the keys before it.
            int t = h2 - (hash + h2 - h1 * h2);
            int u = state - seed ^ (t + t) * 377;
            h2 = t + ((t | u) ^ t & 0xef);
            state = Integer.rotateRight(h2, h2 & 0x1f);
            h1 = u ^ (seed ^ u ^ (u + h2) * 985);
            // The suffix is (rotl(h1, 30) + h2) ^ state in unsigned hex. Colliding mapped keys
            // keep only the later value.
            String safe = pre + key + Integer.toHexString(Integer.rotateLeft(h1, 30) + h2 ^ state);
            out.put(safe, String.valueOf(e.getValue()));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #18  Encode a reversed String as printable characters.
    // ------------------------------------------------------------------
    /** Encode a String, read back to front, as printable characters (codes 32..95). */
    public String encodeString(String text) {
        // g1 and g2 are the only walk state; the seed enters through g2 and, for each char,
        // through w.
        int reversed = Integer.reverse(seed);
        int g1 = 670767477;
        int g2 = reversed ^ 0x27fb1975;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The first 64 chars are read from the last of them back to the first.
            char c = s.charAt(n - 1 - i);
            int shift = g2 & 0x1f;
            int rotated = Integer.rotateRight(g1, shift);
            int selfOr = g1 | g1;
            // Bits 0 and 1 of (g1 & 0x1eb) ^ g1 pick the update. Case 2 sets g1 to zero, and case
            // 1 lowers only the local rotated, not g1.
            switch ((g1 & 0x1eb ^ selfOr) & 3) {
                case 0:
                    g1 -= rotated - g2;
                    break;
                case 1:
                    rotated -= c;
                    break;
                case 2:
                    g1 ^= g1;
                    break;
                default:
                    g1 ^= selfOr ^ g1 & 0x341;
            }
            if (g2 + c < rotated) {
                int t = g1 - (c + rotated);
                g1 = t + (t + t) * 515;
            } else {
                rotated += (g2 | rotated) ^ g2 & 0x2da;
            }
            int u = rotated - ((g2 ^ rotated) - (g2 >>> shift));
            int w = u - (u - g2 - (seed ^ u));
            // Six mixed bits plus 32 give a char from ' ' (32) to '_' (95): 0 becomes a space and
            // 63 an underscore. The output has one char per char read, at most 64.
            out.append((char) (((Integer.rotateLeft(g1, 17) ^ w ^ g2) & 0x3f) + 32));
        }
        return out.toString();
    }

    // ------------------------------------------------------------------
    // #19  Generate a list of derived longs.
    // ------------------------------------------------------------------
    /** Generate a list of min(count, 64) derived long values. */
    public List<Long> generateLongs(int count) {
        int x1 = seed ^ count;
        int reversed = Integer.reverse(x1);
        int x3 = 670767433;
        int x2 = reversed ^ 0x27fb1949;
        List<Long> out = new ArrayList<Long>();
        // Negative counts give an empty list; values above 64 are cut to 64.
        int times = Math.min(64, Math.max(0, count));
        for (int i = 0; i < times; i++) {
            x3 ^= ((x1 | x1) ^ x1 & 0x2f2) + (x2 + x3) * 77;
            x1 ^= x3 + x1;
            // The product can wrap, so this branch depends on overflow as well as on the size of
            // x2 and i.
            if ((x2 + i) * 179 > x2) {
                x1 -= Integer.reverseBytes(x2) ^ x1 ^ (x3 & 0x1d3 ^ (x3 | x2));
                x3 = x1 + seed;
            }
            int t = x3 ^ i;
            x2 = t - ((t << (seed & 0x1f)) + ((x1 | x3) ^ x1 & 0x115));
            int rounds = 2;
            // Two passes with rounds at 1 and then 0. x1 is rebuilt from x2 alone, and x3 ^ x3
            // adds nothing, so x3 grows by x1 ^ rounds each pass.
            while (rounds-- > 0) {
                x1 = (seed + x2) * 755;
                x3 += x1 ^ rounds ^ (x3 ^ x3);
            }
            // High word: (rotl(x3, 23) + x2) ^ x1. Low word: x3 as an unsigned 32-bit value.
            out.add((long) (Integer.rotateLeft(x3, 23) + x2 ^ x1) << 32 ^ x3 & 0xffffffffL);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #20  Scale a double array by a seeded walk over IEEE bits.
    // ------------------------------------------------------------------
    /** Scale each double by a factor from a seeded walk; element order is kept. */
    public double[] shuffleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670767662;
        int h2 = bits ^ 0x27fb1a2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            int t = h2 + (h2 - state ^ seed + h1);
            state -= Integer.bitCount(t) ^ t;
            // t - (seed + t) is -seed with wraparound, so h2 is reset to the negated seed for
            // every element.
            h2 = t - (seed + t);
            int rounds = 4;
            while (rounds-- > 0) {
                h1 += (state + h1) * 837;
                state = state - h2 ^ ((h2 | h2) ^ h2 & 0xb8);
            }
            int u = h1 ^ Integer.rotateLeft(h2, h2 & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Both passes compare h2 - u with u, using the h2 the previous pass left, so the
                // first pass can change the branch of the second.
                if (h2 - u <= u) {
                    h2 = Integer.rotateLeft(h2, h2 & 0x1f);
                } else {
                    h2 -= Integer.highestOneBit(seed) ^ u ^ state << (u & 0x1f);
                }
            }
            // The element enters only here, through its low IEEE word. The divisor 1 + |h2| is
            // settled above and does not depend on the current element.
            h1 = u - ((d ^ u) + (u >>> (h2 & 0x1f)));
            double scale = ((Integer.rotateLeft(h1, 6) ^ state ^ h2) & 0x7f) + 1.0;
            out[i] = (values[i] * scale) / (1.0 + Math.abs((double) h2));
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #21  Group items into six hash buckets in insertion order.
    // ------------------------------------------------------------------
    /** Group values into six buckets by a rolling hash; stored values are XOR-masked. */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int g1 = 670768029;
        int g2 = swapped ^ 0x27fb1b9d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 3;
            // Three passes chosen by a wrapped product: the first branch XORs the element into g1,
            // and the other rotates g1 into state.
            while (rounds-- > 0) {
                if (g2 * state < g2) g1 ^= v;
                else state ^= Integer.rotateRight(g1, state & 0x1f);
            }
            g2 = (g2 + state) * 309 ^ (state + v) * 545;
            // g2 - g2 and g2 ^ g2 are both zero, so g1 keeps its value, and state is 0 when the
            // bucket is computed and when the next element starts.
            int zero = g2 - g2;
            g1 ^= zero;
            state = (g2 ^ g2) - zero;
            // Clearing the sign bit before % keeps the bucket in 0..5; a masked value of 17 lands
            // in bucket 5.
            int bucket = ((Integer.rotateLeft(g1, 17) - g2 ^ state) & 0x7fffffff) % 6;
            List<Integer> chunk = buckets.get(bucket);
            // Buckets appear in the order they are first hit, and only buckets that receive an
            // element exist, so the map can have fewer than six keys.
            if (chunk == null) { chunk = new ArrayList<Integer>(); buckets.put(bucket, chunk); }
            // The stored value is the element XORed with this step's g2; the same g2 would restore
            // it, but g2 is not returned.
            chunk.add(v ^ g2);
        }
        return buckets;
    }

    // ------------------------------------------------------------------
    // #22  Second pass over SeededMixer's result.
    // ------------------------------------------------------------------
    /** Mix the result of SeededMixer.mixValue with this mixer's seed. */
    public int mixViaHelper(int value) {
        // A new SeededMixer is built on every call, and its mixValue result, not value itself,
        // feeds the rest of this method.
        int first = new SeededMixer().mixValue(value);
        int z1 = seed ^ first;
        int swapped = Integer.reverseBytes(z1);
        int z4 = 670768194;
        int z2 = swapped ^ 0x27fb1c42;
        // + binds before ^, so z3 is ((first ^ z1 ^ swapped ^ z1) + swapped) ^ swapped.
        int z3 = (first ^ z1 ^ swapped ^ z1) + swapped ^ swapped;
        // Only when z2 equals this constant does z4 change, to 0x27fb1c42, because z3 ^ z3 is
        // zero. Otherwise z2 absorbs z3, and z4 keeps its start value.
        if (-2004188924 == z2) {
            z3 += ((z2 | z2) ^ z2 & 0x232) - (seed + z2) * 801;
            z4 = 0x27fb1c42 ^ (z3 ^ z3);
        } else {
            z2 += z2 ^ z3;
        }
        // z4 - z4 is zero, so z5 equals z3.
        int z5 = z3 - (z4 - z4);
        int z6 = z2 - (z2 * z5 - (z2 - z4));
        // + binds before ^: the result is z5 ^ (rotl(z4, 6) + z6).
        return z5 ^ Integer.rotateLeft(z4, 6) + z6;
    }

    // ------------------------------------------------------------------
    // #23  Fold a long array, back to front, via an alternate path.
    // ------------------------------------------------------------------
    /** Fold a long array via an alternate path (distinct from foldLongs). */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int beta1 = 670767850;
        int beta2 = bits ^ 0x27fb1aea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[n - 1 - i];
            // The long is reduced to an int by XORing its halves, then its low five bits give the
            // shift.
            int piece = (int) (raw ^ raw >>> 32);
            int shift = piece & 0x1f;
            int t = ((beta1 | seed) ^ beta1 & 0xb5) + (beta1 >>> (seed & 0x1f));
            // XOR cancels two of the three t terms, so u is t ^ beta1 ^ beta2.
            int u = t ^ (t ^ beta2 ^ (beta1 ^ t));
            int round = 3;
            do {
                // Three passes with round 3, 2, 1. Unless beta2 squared equals beta1, beta1 is
                // XORed with itself shifted left by round.
                beta1 ^= beta2 * beta2 == beta1 ? u - beta2 : beta1 << (round & 0x1f);
            } while (--round > 0);
            beta2 += beta1 - u + (beta2 ^ beta2);
            // piece and shift are read only on this branch, which runs when the bit count of beta2
            // XOR beta2 equals 24.
            if ((Integer.bitCount(beta2) ^ beta2) == 24) {
                beta1 -= beta2 >>> shift;
                beta2 += (beta1 | piece) ^ beta1 & 0x1dc;
            } else {
                beta1 += beta1 * u;
            }
            // state is rebuilt from scratch each step, so the returned state reflects the last
            // step, which is the element at index 0.
            state = u - (Integer.reverse(beta2) ^ beta1);
        }
        // High word: (rotl(beta1, 27) - beta2) ^ state. Low word: beta1 as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(beta1, 27) - beta2 ^ state) << 32 ^ beta1 & 0xffffffffL;
    }

    // ------------------------------------------------------------------
    // #24  Chunk a reversed String by parity of a rolling hash.
    // ------------------------------------------------------------------
    /** Chunk a String, read back to front, by parity of a rolling hash. */
    public List<String> chunkByParity(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x1 = 670767421;
        int x2 = reversed ^ 0x27fb193d;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x1 -= (state + x2) * 371;
            int t = x2 - seed * state;
            int round = 3;
            // Three passes fold the char into t, each using the t the previous pass produced, with
            // x1 fixed.
            do {
                int u = t ^ ((t | c) ^ t & 0x304) + state * state;
                t = u - (seed + x1 ^ (x1 ^ u));
            } while (--round > 0);
            x2 = t ^ (x1 + c) * 203;
            int steps = 3;
            // Three steps alternate: state absorbs x1, x2 and the char, then x1 is reduced by
            // itself rotated by state's low five bits.
            while (steps-- > 0) {
                state += (Integer.reverseBytes(x2) ^ x1) + (x1 + c) * 345;
                x1 -= Integer.rotateRight(x1, state & 0x1f) + (state - state);
            }
            sb.append(c);
            // Bit 0 alone decides a split. Chunks hold the first 64 chars in reverse, and the last
            // partial chunk is kept.
            if (((Integer.rotateLeft(x1, 9) + x2 ^ state) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // ------------------------------------------------------------------
    // #25  Scramble an int with branch-dependent rounds.
    // ------------------------------------------------------------------
    /** Scramble an int by a rotate-shift composite distinct from #7. */
    public int scrambleIntAlt(int x) {
        int x1 = seed ^ x;
        int swapped = Integer.reverseBytes(x1);
        int x2 = 670767671;
        int x3 = swapped ^ 0x27fb1a37;
        int x4;
        // The wrapped product picks how x4 is built, and only the first branch also changes x2.
        if (x3 * x1 <= x1) {
            x4 = x1 + x3 * x;
            x2 = 0x27fb1a37 ^ (x3 - x ^ x4 >> (seed & 0x1f));
        } else {
            x4 = x1 - (((0x27fb1a37 | x3) ^ 0x30) - (670767671 - seed));
        }
        int x5 = x3 ^ (Integer.reverse(x3) ^ x4);
        int x6 = x2 + (seed ^ x4);
        int x7 = x6 + (x5 + x6);
        int x8;
        // x8 takes the rotate form unless x4 - x7 is exactly 1.
        if (x4 - x7 != 1) {
            x8 = x7 + (Integer.rotateLeft(x4, x5 & 0x1f) + (seed + x7) * 603);
        } else {
            x8 = x7 - (x5 + x5) * 141;
        }
        int x9 = x5 - ((x8 + x8) * 97 ^ ((x5 | x4) ^ x5 & 0x18b));
        int x10 = x9 - (x + x8 + (x9 + x8));
        // The result is rotl(x8, 24) ^ x4 ^ x10; x10 brings x in a second time.
        return Integer.rotateLeft(x8, 24) ^ x4 ^ x10;
    }

    // ------------------------------------------------------------------
    // #26  Encode a String via a reverse-iteration hash walk.
    // ------------------------------------------------------------------
    /** Encode a String via a reverse-iteration hash walk (codes 32..95). */
    public String reverseEncode(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670767476;
        int h2 = bits ^ 0x27fb1974;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // t mixes the char into h1 and subtracts state * h1.
            int t = h1 + ((h1 ^ c) - state * h1);
            state = state & 0xd5 ^ (state | state) ^ seed ^ (h2 ^ t);
            // When state - t equals h2, h1 becomes t * h2, and h2 waits for the update below;
            // otherwise both h2 and h1 change here.
            if (state - t != h2) {
                h2 -= (Integer.lowestOneBit(h2) ^ t) - (t ^ Integer.reverseBytes(state));
                h1 = (seed + state) * 207 - (h2 + state) * 833;
            } else {
                h1 = t * h2;
            }
            h2 = h2 - (((c | state) ^ state & 0x1d6) - ((seed | h2) ^ h2 & 0x2b4)) - (h1 ^ state);
            // Output char code is the low six mixed bits plus 32, so 32..95, one char per char
            // read from the back of the first 64.
            out.append((char) (((Integer.rotateLeft(h1, 20) + h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // ------------------------------------------------------------------
    // #27  Produce a find index for a target hash via a single-pass scan.
    // ------------------------------------------------------------------
    /** Return the index of the last element whose rolling hash equals target, or -1. */
    public int findMatch(int[] values, int target) {
        int j1 = seed ^ target;
        int bits = Integer.bitCount(j1);
        int j3 = 670767973;
        int j2 = bits ^ 0x27fb1b65;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int round = 4;
            // Four passes with round 4, 3, 2, 1. These and the three j2 passes below do not read
            // the element, so the element enters only through low and the final j1.
            do {
                j1 ^= (seed + j3) * 453;
                j3 = Integer.rotateRight(j3, round & 0x1f) - (j3 + j3) * 143;
            } while (--round > 0);
            for (int t = 0; t < 3; t++) {
                j2 = j2 - j3 + (j1 >>> (j2 & 0x1f));
            }
            int low = Integer.lowestOneBit(v) ^ j1;
            int mixed = j1 - seed ^ (j2 + j1) * 657;
            j3 = low ^ mixed - seed;
            j1 = mixed + (v ^ j2);
            // (rotl(j3, 22) - j2) ^ j1 is compared with target. As in indexOfHash, the scan
            // continues, so the last match wins, and -1 means no match.
            if ((Integer.rotateLeft(j3, 22) - j2 ^ j1) == target) found = i;
        }
        return found;
    }

    // ------------------------------------------------------------------
    // #28  Int array mixer.
    // ------------------------------------------------------------------
    /** Mix each int with a seeded rolling state. */
    public int[] mixInts(int[] values) {
        // s3 is the rolling state, starting at seed, and s1 starts from its byte-reversed form XOR
        // a constant.
        int s3 = seed;
        int s1 = 0x27fb1b2a ^ Integer.reverseBytes(s3);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // val is the element plus s3 minus s3 squared, all with wraparound.
            int val = values[i] + s3 - s3 * s3;
            int s4 = s3 ^ (Integer.rotateLeft(s3, s3 & 0x1f) ^ ((s3 | val) ^ s3 & 0x134));
            // When s1 differs from this mix of itself and the seed, s1 is rebuilt from s4;
            // otherwise val is lowered.
            if (((s1 | seed) ^ s1 & 0xcd) != s1) {
                s1 = s4 >>> (seed & 0x1f);
                s4 ^= s1 + s1;
            } else {
                val -= s4 + s1 + (s1 + s1) * 507;
            }
            // s4 ^ s4 is zero, so s3 becomes s4 + s1 + s4.
            s3 = s4 + (s1 + s4 + (s4 ^ s4));
            int rounds = 1;
            while (rounds-- > 0) {
                // This single pass replaces val without reading it, so the element reaches out[i]
                // through s4 and s3 above.
                val = s1 + s1 - ((s3 | s1) ^ s3 & 0xc5);
                s3 += s1 + val ^ s1 + s3;
            }
            // Each slot depends on its element and, through s1 and s3, on all earlier ones.
            out[i] = Integer.rotateLeft(val, 25) ^ s3 ^ s1;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #29  Group items by derived key in ascending key order.
    // ------------------------------------------------------------------
    /** Group elements, back to front, into seven hash buckets with sorted keys; stored values are XOR-masked. */
    public Map<Integer, List<Integer>> groupByHashSorted(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int u1 = 670767612;
        int u2 = bits ^ 0x27fb19fc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // The first 32 elements are read from index n - 1 down to 0.
            int v = values[n - 1 - i];
            // This reads (u1 + seed) & 3; the values 2 and 3 share the default update.
            switch (u1 + seed & 3) {
                case 0:
                    u1 = state + seed;
                    break;
                case 1:
                    u1 += ((state | v) ^ state & 0x3af) - (u2 - v);
                    break;
                default:
                    u1 -= (state + state) * 789;
            }
            // u1 ^ u1 is zero, so u3 is state ^ seed.
            int u3 = (state ^ seed) - (u1 ^ u1);
            int u4 = u2 - ((seed | u3) ^ u3 & 0x379 ^ (u1 + v) * 735);
            int t = 3;
            // Three passes with t at 3, 2, 1. The test rotates u1 by the seed's low five bits,
            // which stay fixed, but u1 can change between passes.
            do {
                if (Integer.rotateRight(u1, seed & 0x1f) > u1) {
                    u1 += (u1 ^ u3) - (seed + u4) * 881;
                } else {
                    u4 = (u4 + t) * 141 + (u1 ^ t);
                }
            } while (--t > 0);
            u2 = u4 - ((Integer.highestOneBit(u4) ^ u1) + u3 * u4);
            state = u3 - (u2 * u2 + (u1 << (v & 0x1f))) ^ (seed + u1) * 117 - Integer.rotateLeft(u1, u1 & 0x1f);
            // The bucket is 0..6, because the sign bit is cleared before %. The TreeMap iterates
            // keys in ascending order over the buckets that received elements.
            int bucket = ((Integer.rotateLeft(u1, 19) ^ state ^ u2) & 0x7fffffff) % 7;
            List<Integer> chunk = map.get(bucket);
            if (chunk == null) { chunk = new ArrayList<Integer>(); map.put(bucket, chunk); }
            // The value is masked with this step's u2, and because of the backward walk each list
            // holds its elements in reverse input order.
            chunk.add(v ^ u2);
        }
        return map;
    }

    // ------------------------------------------------------------------
    // #30  Alternative longs listing producing mixed high/low words.
    // ------------------------------------------------------------------
    /** Alternative longs listing producing mixed high/low words. */
    public List<Long> listLongsAlt(int n) {
        int v1 = seed ^ n;
        int reversed = Integer.reverse(v1);
        int v4 = 670767948;
        int v2 = reversed ^ 0x27fb1b4c;
        List<Long> out = new ArrayList<Long>();
        // Negative n gives an empty list; values above 64 are cut to 64.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            v2 = v1 - v2 ^ v4 - seed;
            int t = 4;
            // Four passes with t at 3, 2, 1, 0. In the last pass v2 is reduced by itself rotated
            // by 0, so v2 is zero when the loop ends.
            while (t-- > 0) {
                v1 += (v2 + v1) * 993 ^ (seed ^ v4);
                v2 -= Integer.rotateLeft(v2, t & 0x1f);
            }
            // (v4 + i) & 3 chooses the update, so the index steers the path.
            switch (v4 + i & 3) {
                case 0:
                    v2 -= v1 * i;
                    break;
                case 1:
                    v4 -= seed ^ v4;
                    break;
                case 2:
                    v2 -= v1 + seed - (Integer.reverseBytes(seed) ^ v4);
                    break;
                case 3:
                    v1 += Integer.rotateRight(v4, seed & 0x1f) - (v1 + i);
                    break;
                default:
                    v4 ^= v2 - v2;
            }
            v4 -= Integer.rotateLeft(v1 ^ v2 * seed - seed * v1, v4 & 0x1f);
            // v2 ^ v2 is zero, so v1 becomes -(v2 + i).
            v1 = (v2 ^ v2) - (v2 + i);
            // High word: (rotl(v4, 16) - v2) ^ v1. Low word: v4 as an unsigned 32-bit value.
            out.add((long) (Integer.rotateLeft(v4, 16) - v2 ^ v1) << 32 ^ v4 & 0xffffffffL);
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #31  Split a String into chunks, returned as an array.
    // ------------------------------------------------------------------
    /** Split a String into hash-delimited chunks and return them as an array. */
    public String[] chunkToArray(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670767459;
        int h2 = bits ^ 0x27fb1963;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // A fresh two-slot array per char holds the two terms. Both passes assign h2 rather
            // than add to it, so h2 ends as the value built from terms[1].
            int[] terms = new int[2];
            terms[0] = (h1 | seed) ^ h1 & 0xf6;
            terms[1] = state << (seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                h2 = ((state | h1) ^ state & 0x44) - terms[j] * state;
            }
            // Two passes chain through h1, each reading the h2 set above and the fixed state.
            for (int j = 0; j < 2; j++) {
                int t = h1 + ((seed + state) * 117 + Integer.rotateRight(h2, state & 0x1f));
                h1 = t + (state + t) * 253;
            }
            h1 -= h2 * state;
            Integer.highestOneBit(c);
            Integer.highestOneBit(state);
            // h2 is rebuilt from h1 and the seed's bit count, so the earlier h2 reaches the next
            // char only through h1.
            h2 = Integer.bitCount(seed) ^ h1;
            sb.append(c);
            // Bit 1 decides a split. Chunks keep forward order, and the list becomes an
            // exact-length array.
            if (((Integer.rotateLeft(h1, 1) + h2 ^ state) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    // ------------------------------------------------------------------
    // #32  Fold a 2D int matrix, rows front to back.
    // ------------------------------------------------------------------
    /** Fold a 2D int matrix into a long, walking each row front to back. */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670767472;
        int h2 = bits ^ 0x27fb1970;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Unlike fold2DInts, each row's first 16 cells are read front to back.
                    int v = matrix[i][j];
                    int shift = h2 & 0x1f;
                    // h2 >>> shift and h2 >> shift differ only in their top shift bits. For a
                    // negative h2 with shift 4, the XOR is 0xF0000000; for a non-negative h2, it
                    // is 0.
                    int t = h2 + (h2 >>> shift ^ h2 >> shift);
                    int mixed;
                    if (t >> (seed & 0x1f) >= h1) {
                        mixed = t + (seed * h1 ^ (Integer.reverseBytes(h1) ^ h1));
                        state -= (h1 + h1) * 187;
                    } else {
                        mixed = (h1 + h1) * 449 + (seed ^ state);
                    }
                    int u = mixed + ((Integer.reverseBytes(h1) ^ mixed) - (state + mixed) * 119);
                    // A cell enters only through its lowest set bit, so 12 and 4 feed the same
                    // value and 0 feeds 0.
                    h1 += Integer.lowestOneBit(v) ^ u;
                    h2 = u - ((h1 + h1) * 677 ^ (state ^ u));
                }
            }
        }
        // High word: rotl(h1, 27) ^ state ^ h2. Low word: h1 as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(h1, 27) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    // ------------------------------------------------------------------
    // #33  Fold an int array into running long values (second variant).
    // ------------------------------------------------------------------
    /** Fold an int[] into a long[] of running accumulator values, second variant. */
    public long[] foldIntsRunning(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670767845;
        int h2 = bits ^ 0x27fb1ae5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] buf = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 - ((h2 + h2) * 959 + (Integer.bitCount(h2) ^ state));
            // h2 absorbs the element before it feeds the selector below.
            h2 -= h2 ^ v;
            // Bits 0 and 1 pick the update: cases 0 and 1 change state, while case 2 and the
            // default change only t.
            switch (((h2 | t) ^ h2 & 0x31f) & 3) {
                case 0:
                    state -= t * t;
                    break;
                case 1:
                    state ^= Integer.rotateLeft(state, t & 0x1f) ^ t * state;
                    break;
                case 2:
                    t ^= (seed + state) * 87;
                    break;
                default:
                    t += Integer.reverse(t) ^ state ^ Integer.rotateRight(state, h2 & 0x1f);
            }
            h1 = t ^ t * state;
            for (int j = 0; j < 2; j++) {
                // Neither branch changes state or seed, so both passes take the same branch and
                // apply it to h2 twice.
                if (state * seed > 26) {
                    h2 += state * v - (h1 + h1);
                } else {
                    h2 ^= ((state | h1) ^ state & 0x2a4) - (state >> (seed & 0x1f));
                }
            }
            state = v + state - ((state | h1) ^ h1 & 0x11f);
            // Packed and accumulated as in foldIntsToLongs, but with the high word (rotl(h1, 11) +
            // h2) ^ state.
            acc -= (long) (Integer.rotateLeft(h1, 11) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            buf[i] = acc;
        }
        return buf;
    }

    // ------------------------------------------------------------------
    // #34  Encode a String front to back as printable characters.
    // ------------------------------------------------------------------
    /** Encode a String, read front to back, as printable characters (codes 32..95). */
    public String encodeForward(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670767970;
        int h2 = bits ^ 0x27fb1b62;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h1 absorbs the char together with h2 and its own byte-reversed form.
            h1 += (h2 + c) * 807 ^ (Integer.reverseBytes(h1) ^ h1);
            state = Integer.rotateLeft(state, h2 & 0x1f) + (h1 + c);
            int shift = h1 & 0x1f;
            // Bits 0 and 1 of h2, rotated by h1's low five bits, select the update; the default
            // shifts h1 right arithmetically by the same amount.
            switch (Integer.rotateLeft(h2, shift) & 3) {
                case 0:
                    state += (state + h2) * 737 + (Integer.reverse(h1) ^ h2);
                    break;
                case 1:
                    state += (state | c) ^ state & 0x2f6;
                    break;
                case 2:
                    h2 ^= seed + h1 - h2 * h2;
                    break;
                default:
                    h1 >>= shift;
            }
            // & binds before ^, so h2 becomes (h2 & 0x2c2) ^ (c | h2).
            h2 = h2 & 0x2c2 ^ (c | h2);
            // Output char code is the low six mixed bits plus 32, so 32..95, one char per char
            // read from the first 64.
            out.append((char) (((Integer.rotateLeft(h1, 1) - h2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    // ------------------------------------------------------------------
    // #35  Combine two ints into a long (second variant).
    // ------------------------------------------------------------------
    /** Combine two ints into one long: a GCD of derived values XORed with a mix. */
    public long combinePairAlt(int x, int y) {
        int sa = x ^ y ^ seed;
        int sb = Integer.reverse(sa) ^ 0x27fb1c70;
        int round = 3;
        // Three passes with round 3, 2, 1. The test reverses round's bits, so round = 1 gives
        // Integer.MIN_VALUE before the XOR with sa.
        do {
            if ((Integer.reverse(round) ^ sa) > 670768240) {
                sa = sb * sb;
            } else {
                sb ^= ((sb | sa) ^ sb & 0x10c) - (sb >> (sb & 0x1f));
            }
        } while (--round > 0);
        int[] terms = new int[3];
        int sc = sa + (Integer.rotateRight(sb, 16) - 423055104);
        terms[0] = Integer.reverseBytes(sb) ^ sc;
        terms[1] = sc >>> (sb & 0x1f);
        terms[2] = (sc | 0x27fb1c70) ^ sc & 0x33d;
        // sc drops by all three terms plus three copies of the constant, with wraparound.
        for (int i = 0; i < 3; i++) {
            sc -= terms[i] + 670768240;
        }
        int sd = sb + (sb ^ x ^ 670768240 + sc);
        int se = sc + sc * sd;
        // sf depends on x alone, so the byte added to gcdB comes from x, not from y.
        int sf = 670768240 + x;
        // Euclid's GCD
        long gcdA = Math.abs((long) x) + (se & 0xff) + 1L;
        long gcdB = Math.abs((long) y) + (sf & 0xff) + 1L;
        while (gcdB != 0L) {
            long rem = gcdA % gcdB;
            gcdA = gcdB;
            gcdB = rem;
        }
        // The int on the right is sign-extended when XORed with the long GCD.
        return gcdA ^ (se ^ Integer.rotateLeft(sf, 20) ^ sd);
    }

    // ------------------------------------------------------------------
    // #36  Fold a long array front to back.
    // ------------------------------------------------------------------
    /** Fold a long array to a single long; only the element count (up to 32) affects the result. */
    public long foldLongsForward(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 670768034;
        int h2 = bits ^ 0x27fb1ba2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = values[i];
            // This multiplies h1 by 1 + h2 modulo 2^32; h2 is never reassigned, so the factor is
            // the same on every step.
            h1 += h2 * h1;
            int t = state ^ ((state + state) * 11 ^ (Integer.bitCount(seed) ^ h2));
            // Each pass replaces t with its lowest set bit XOR h2, so after three passes t is h2
            // XOR either zero or a single bit.
            for (int j = 0; j < 3; j++) {
                t = Integer.lowestOneBit(t) ^ h2;
            }
            state = t + (h1 + h1);
        }
        // High word: (rotl(h1, 2) + h2) ^ state. Low word: h1 as an unsigned 32-bit value.
        return (long) (Integer.rotateLeft(h1, 2) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    // ------------------------------------------------------------------
    // #37  Derive one int per element and sort the results.
    // ------------------------------------------------------------------
    /**
     * Derive one seeded int per input element (up to 32) and sort them by selection sort,
     * descending when requested. The element values themselves do not affect the output.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 670767520;
        int h2 = reversed ^ 0x27fb19a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Each step derives t, u, h1, h2 and state from the previous step only.
            int t = h1 + (state + h2 ^ h2 * state);
            int u = state - Integer.rotateRight(t, seed & 0x1f);
            h1 = t - ((t ^ u) + (seed + u) * 69);
            int shift = h1 & 0x1f;
            h2 += (h2 << shift) + u;
            state = u ^ h2 * u;
            Integer.reverseBytes(h2);
            for (int j = 0; j < 2; j++) {
                // Both passes read the state the previous XOR left, with h1, h2 and shift fixed.
                state ^= (Integer.reverse(state) ^ h2) + ((h1 | h2) ^ shift);
            }
            out[i] = Integer.rotateLeft(h1, 23) ^ state ^ h2;
        }
        // Selection sort: each position takes the smallest remaining value, or the largest when
        // descending, by one swap; n is at most 32. Example: ascending [3, 1, 2] becomes [1, 3, 2]
        // and then [1, 2, 3]. A swap with itself when best equals pos changes nothing.
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // #38  Scale doubles by another seeded walk.
    // ------------------------------------------------------------------
    /** Scale a double array by per-element factors from a seeded walk over IEEE bits. */
    public double[] remixDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int h1 = 670768099;
        int h2 = swapped ^ 0x27fb1be3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(values[i]);
            // t is h2 minus h2 rotated right by its own low five bits, so a rotation distance of 0
            // makes t zero.
            int t = h2 - Integer.rotateRight(h2, h2 & 0x1f);
            int u = t + (Integer.highestOneBit(t) ^ t);
            // In this sum d cancels, leaving u as 2u + state. The element's bits reach the walk
            // through Integer.bitCount(d) below.
            if ((state + state) * 87 == u) {
                u += u + d + (state - d);
            } else {
                h1 = (state & 0xce ^ state) - (seed + state);
            }
            int w = u - (Integer.rotateLeft(h1, h1 & 0x1f) - (state + h1));
            h2 = w ^ Integer.rotateRight(h1, state & 0x1f) - (Integer.lowestOneBit(state) ^ w);
            int rounds = 2;
            while (rounds-- > 0) {
                // Two passes, each comparing state, rotated by h1's low five bits, with h2; the
                // second sees any change the first made.
                if (Integer.rotateLeft(state, h1 & 0x1f) <= h2) {
                    state ^= (h2 >> (h2 & 0x1f)) + (Integer.bitCount(d) ^ h1);
                } else {
                    h1 -= state - state ^ (Integer.reverseBytes(seed) ^ h2);
                }
            }
            // The same 1..128 factor over 1 + |h2| as the other double scalers, here with
            // (rotl(h1, 27) + h2) ^ state.
            double scale = ((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7f) + 1.0;
            out[i] = values[i] * scale / (1.0 + Math.abs((double) h2));
        }
        return out;
    }
}
