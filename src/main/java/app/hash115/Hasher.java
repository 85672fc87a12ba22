/*
 * Derives hash values, scrambled strings, split pieces, bucket maps and scaled numbers from ints,
 * strings, doubles, longs, int matrices and string maps, by running small integer mixing rounds.
 * Each method starts its own local state from the instance field seed plus fixed constants, then
 * walks its input in order or in reverse, folding each element into that state. The methods share
 * no working state and never assign seed, so they can be called in any order. They give the same
 * result for the same input as long as seed is unchanged. Inputs are capped at 32 elements, 64
 * characters or 16 by 16 cells, and null inputs are handled as empty.
 */
package app.hash115;

import app.hash128.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Object-oriented hasher with salt. No statics.
 */
public final class Hasher {
    public final long salt = 547821232L;
    /**
     * Public and mutable, and read as the starting key by the methods below. Assigning a new value
     * changes every later output for the same input, and no method here writes it back.
     */
    public int seed = 380007;

    /**
     * Returns min(length, 32) ints, or an empty array for null. The low five bits of each input
     * element pick the rotation of s, and state carries over from one element to the next, so each
     * output depends on all earlier elements.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int s = 0x20a71827 ^ Integer.reverseBytes(state);
        // Elements past index 31 are ignored: a 40-element array yields 32 outputs.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = Integer.rotateRight(s, arr[i] & 31);
            int h = state + (state ^ t ^ state * state);
            h = h + (h - seed ^ s * seed);
            for (int r = 0; r < 3; r++) {
                s ^= t * s;
                t = h - h ^ s * h;
            }
            int x = t ^ Integer.lowestOneBit(h) ^ t + h;
            state = h + ((h >> (x & 31)) - (s << (s & 31)));
            out[i] = Integer.rotateLeft(x ^ (state ^ s), 1) - s ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces. A piece is closed after
     * a character whenever the low three bits of the mixed value are zero. Each piece holds its
     * characters in reversed order, so joining all pieces gives the reverse of the capped input.
     * Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int acc = 547821587;
        int mix = Integer.reverseBytes(state) ^ 0x20a71813;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverse walk over the capped prefix: for a 100-character string n is 64, so indices
            // 63 down to 0 are read and characters 64 to 99 never appear in any piece.
            char c = s.charAt(n - 1 - i);

            int h = state + (Integer.rotateLeft(acc, seed & 31) + mix * c);
            for (int r = 0; r < 2; r++) {
                int t = (h + seed) * 279 ^ acc >> (mix & 31);
                h = Integer.rotateRight(acc, t & 31) + (t - mix);
            }
            acc ^= h ^ c;
            for (int r = 0; r < 3; r++) {
                mix = seed * acc;
            }
            state = (h >> (mix & 31)) - Integer.rotateLeft(h, c & 31);

            cur.append(c);
            // The mask 7 tests three bits, so the mixed value must end in binary 000 for a break
            // to happen here.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last break, so no character is lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order under a key formed by xoring seed2 with
     * seed. seed2 values that differ only in bits that seed also flips still give different keys,
     * because xor is invertible. For null or empty input the loop is skipped, and the result
     * depends only on the starting acc, mix and key.
     */
    public int hashWithSeed(String s, int seed2) {
        int key = seed2 ^ seed;
        int acc = 547821517;
        int mix = Integer.reverseBytes(key) ^ 0x20a717cd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix -= (acc >> (acc & 31)) + (Integer.reverse(key) ^ key);
            int h = key ^ (Integer.bitCount(key) ^ mix) + (mix - mix);
            for (int r = 0; r < 2; r++) {
                h = (h - ((acc >>> (c & 31)) + ((acc | acc) ^ acc & 0x3C2))) * acc;
            }
            for (int r = 0; r < 3; r++) {
                // The test compares a rotation of mix with the round counter r, so which of the
                // two updates runs can change from round to round as mix changes.
                if (Integer.rotateRight(mix, seed & 31) != r) {
                    acc -= (acc ^ c) + (mix + c);
                } else {
                    mix ^= seed + h;
                }
            }
            key = ((c | acc) ^ acc & 0x70) - Integer.rotateLeft(h, acc & 31);
        }
        // The final acc, mix and key are combined, so all three running values affect the returned
        // int.
        return Integer.rotateLeft(acc, 26) - mix ^ key;
    }

    /**
     * Scales each of up to 32 values by a factor (k)/(|mix| + 1), where k is 1 to 128 from the low
     * seven mixed bits. The factor is always positive, so the sign of each value is kept, zero
     * stays zero and NaN stays NaN. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = 547821591;
        int mix = Integer.bitCount(state) ^ 0x20a71817;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            switch (acc + acc & 3) {
                case 0:
                    acc ^= acc ^ acc;
                    break;
                case 1:
                    acc = mix * state;
                    break;
                default:
                    mix -= (state + mix) * 525 ^ (Integer.lowestOneBit(acc) ^ state);
                    break;
            }
            int t = acc - (mix + seed) * 237;
            acc = t - (t - seed - (Integer.reverse(mix) ^ state));
            state ^= state >> (acc & 31);
            // Casting mix to double before Math.abs means Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, so the divisor is at least 1.0. Example: low bits 5 and
            // mix -3 give values[i] * 6 / 4, which is 1.5 times the value.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits like splitChunks, reading the capped prefix from last to first, but breaks when the
     * low two bits of the mixed value are zero, so pieces tend to be shorter. Returns the
     * ArrayList it built, which the caller may change. Empty input gives an empty list.
     */
    public List<String> splitToList(String s) {
        int state = seed;
        int acc = 547821700;
        int mix = Integer.reverse(state) ^ 0x20a71884;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            acc ^= seed ^ acc;
            state = state + ((acc | acc) ^ acc & 0x8C) + (mix + mix) * 169;
            for (int r = 0; r < 4; r++) {
                mix -= (mix ^ acc) != acc ? mix - state : mix * acc;
            }
            cur.append(c);

            // Mask 3 tests two bits: the mixed value must end in binary 00 to close the current
            // piece.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Produces one output character per input character, for up to 64, walking the input from last
     * to first. Each character is 32 plus a six-bit value, so every output lies between space (32)
     * and underscore (95). Output length equals min(length, 64).
     */
    public String scrambleString(String s) {
        int state = seed;
        int acc = 547821657;
        int mix = Integer.reverseBytes(state) ^ 0x20a71859;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int h = mix + acc * mix;
            acc += Integer.rotateRight(state, acc & 31) + (h >>> (h & 31));
            for (int r = 0; r < 4; r++) {
                state ^= state + acc - (h - c);
                h ^= Integer.rotateRight(h, state & 31) - (state + acc) * 955;
            }
            mix = h ^ h * h - ((seed | acc) ^ acc & 0x4E);

            // The mask 63 keeps six bits (0 to 63), and adding 32 shifts that range to 32 to 95. A
            // masked value of 33 yields 'A' (65).
            sb.append((char) (32 + ((Integer.rotateLeft(acc, 28) - mix ^ state) & 63)));
        }
        return sb.toString();
    }

    /**
     * Same scaling shape as scaleDoubles, but the mixing also folds in the bit pattern of each
     * value.
     */
    public double[] transformDoubles(double[] in) {
        int state = seed;
        int acc = 547821432;
        int mix = Integer.bitCount(state) ^ 0x20a71778;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that
            // differ only in the high word, such as many small integers, feed the same x.
            int x = (int) Double.doubleToLongBits(in[i]);
            mix = mix + seed ^ acc * acc;
            acc ^= state - seed + (acc >> (state & 31));
            state = state + seed ^ (acc ^ state);
            for (int r = 0; r < 3; r++) {
                int t = mix ^ ((state | x) ^ state & 0x131);
                mix = t + (seed + t);
            }
            // The divisor |mix| + 1.0 is computed in double, so it cannot wrap and is never below
            // one.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through IntMixer.deriveValue first, then mixes the result with seed through one
     * branch of a four-way switch. The branch is chosen by the low two bits of (mix + x) * 21,
     * which lie between 0 and 3.
     */
    public int hashInt(int x) {
        IntMixer m = new IntMixer();
        x = m.deriveValue(x);
        int key = seed ^ x;
        int acc = 547821799;
        int mix = Integer.bitCount(key) ^ 0x20a718e7;
        int h = key ^ (547821799 + x) * 429 + (Integer.reverse(x) ^ mix);
        switch ((mix + x) * 21 & 3) {
            case 0:
                mix ^= (Integer.reverse(547821799) ^ 0x20a718e7) - Integer.rotateLeft(547821799, mix & 31);
                break;
            case 1:
                mix = 1070473329;
                break;
            case 2:
                acc = (h >> 7) + (mix - h);
                break;
            case 3:
                acc = h + seed;
                break;
            default:
                h -= x ^ mix;
                break;
        }
        // Under int wrap-around, mix - (mix - acc) equals acc, so t carries the acc value set by
        // the switch.
        int t = mix - (mix - acc);
        int u = ((seed | acc) ^ acc & 0x27E) - (t ^ h) ^ t;
        return h ^ Integer.rotateLeft(acc + (((h | acc) ^ h & 0x318) + (h + h)), 14) + u;
    }

    /**
     * Folds both ints and seed into cx and m, then takes the greatest common divisor of two
     * positive longs built from the inputs, and xors that divisor with the mixed values.
     */
    public long hashPair(int local, int localx) {
        int cx = local ^ localx ^ seed;
        int m = Integer.reverse(cx);
        m = m ^ 0x20a7185a;
        cx = cx - (m ^ m);

        switch ((Integer.reverse(m) ^ m) & 3) {
            case 0:
                m = m * 547821658;
                break;
            case 1:
                cx = cx + Integer.rotateRight(m, 26);
                break;
            default:
                m = m ^ (m >>> (m & 31)) - (seed ^ m);
                break;
        }
        m = m + (cx << (cx & 31));
        cx = cx + (cx + 547821658);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // makes a at least 1, and b is at least 91, so the loop below runs on positive numbers and
        // ends.
        long a = Math.abs((long) local) + (cx & 0xFF) + 1;
        long b = Math.abs((long) localx) + 90 + 1;
        // Euclid's algorithm
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        // The int expression is sign-extended when xored with the long a, so a negative mixed
        // value sets all of the upper 32 bits of the result.
        return a ^ (cx ^ (Integer.rotateLeft(547821658, 22) + m));
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row, in row order and left to right. Rows may
     * have different lengths, and null rows are skipped without touching the state. Each cell's
     * low five bits choose a rotation of state.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int acc = 547821269;
        int mix = Integer.reverse(state) ^ 0x20a716d5;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                Integer.rotateLeft(acc, mix & 31);
                int k = (seed | state) ^ state & 0x338;
                for (int t = 0; t < 1; t++) {
                    int h = acc - (seed * state ^ Integer.rotateLeft(state, v & 31));
                    acc = h >>> (h & 31) ^ (state + k) * 727;
                }
                for (int q = 0; q < 3; q++) {
                    state ^= Integer.rotateLeft(acc, k & 31) - ((state | k) ^ state & 0x171);
                    acc = (k << (acc & 31)) + (seed + k) * 327;
                }
                int u = k - (acc ^ acc ^ (state ^ acc));
                acc ^= acc - acc;
                mix = u - (u - v ^ Integer.rotateLeft(state, state & 31));
            }
        }
        // The high half takes the combined mixed value, and the low half takes acc. Masking acc
        // with 0xFFFFFFFFL stops a negative acc from sign-extending and wiping out the high half.
        return ((long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 13 counters. Each character
     * adds 1 to 4 to a single counter, so the counters sum to between n and 4n. Empty input
     * returns 13 zeros.
     */
    public int[] histogramBuckets(String s) {
        int state = seed;
        int acc = 547821854;
        int mix = Integer.reverseBytes(state) ^ 0x20a7191e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int h = mix ^ (state + seed) * 947;
            acc -= state - state ^ ((h | c) ^ h & 0x35A);
            int t = state + seed * acc;
            state = t + (h - t);
            int u = h + acc;

            switch (u * 833 & 3) {
                case 0:
                    acc ^= u;
                    break;
                case 1:
                    acc += h >> (state & 31);
                    break;
                default:
                    Integer.rotateLeft(acc, c & 31);
                    break;
            }
            mix = (seed | acc) ^ acc & 0x29D;
            // Clearing the sign bit before % 13 is needed because Java's % keeps the sign of the
            // dividend. Without it, a negative value could give an index such as -5 and throw.
            // With it the index is always 0 to 12.
            int hh = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7FFFFFFF) % 13;
            // The weight (mix & 3) + 1 ranges from 1 to 4. For example, mix ending in binary 10
            // adds 3.
            buckets[hh] = buckets[hh] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes a single int with seed through fixed rounds. The result depends only on v and seed.
     */
    public int mixValue(int v) {
        int key = seed ^ v;
        int h = 0x20a71740 ^ Integer.reverse(key);
        // Under wrap-around, h - h is zero, so base starts at 0 and t is just v.
        int base = h - h;
        int t = base + v;
        int u = h - ((key ^ base) + t);
        int w = u + base ^ u * v;
        for (int i = 0; i < 3; i++) {
            if (((u | u) ^ u & 0x28B) < 0x1A) {
                w = w ^ seed ^ w << (seed & 31);
            } else {
                w ^= w ^ base;
            }
        }
        int x = v ^ w;
        int y = (base + seed) * 665 + x;
        switch (base + base & 3) {
            case 0:
                y ^= Integer.rotateRight(y, y & 31);
                break;
            case 1:
                base ^= y * w;
                break;
            case 2:
                base = x;
                break;
            case 3:
                base ^= (seed + base) * 859;
                break;
            default:
                y -= t + (y ^ w);
                break;
        }
        return Integer.rotateLeft(base, 30) ^ w ^ y;
    }

    /**
     * Maps each of up to 64 characters, read from last to first, to one output character from 32
     * to 95. Like the other encoders, each output character depends on all characters processed
     * before it.
     */
    public String encodeString(String s) {
        int state = seed;
        int acc = 547821567;
        int mix = Integer.reverseBytes(state) ^ 0x20a717ff;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            mix += Integer.rotateLeft(acc, acc & 31) - (Integer.highestOneBit(state) ^ state);
            int h = state + ((mix | c) ^ mix & 0x25E);
            for (int r = 0; r < 3; r++) {
                if ((mix ^ h) > mix) {
                    Integer.rotateRight(mix, h & 31);
                }
            }
            for (int r = 2; r > 0; r--) {
                if (h + r == h) {
                    mix ^= mix ^ r;
                }
            }
            acc = h - c;
            state = (h + acc) * 717 - ((h | acc) ^ acc & 0xC1);

            sb.append((char) (32 + ((Integer.rotateLeft(acc, 10) + mix ^ state) & 63)));
        }
        return sb.toString();
    }

    /**
     * Counts items, for up to 32 of them, under keys made from the trimmed item plus a hex suffix
     * of 0 to 1f taken from the running state. Null items count as the empty string with hash 0.
     * Because the suffix changes with position, equal items at different positions may land under
     * different keys. The LinkedHashMap keeps keys in the order they first appear.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int acc = 547821435;
        int mix = Integer.reverse(state) ^ 0x20a7177b;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> c = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = items[i];
            int hash = token == null ? 0 : token.hashCode();

            int h = state + (Integer.reverse(state) ^ acc);
            int t = mix - ((acc + this.seed) * 745 ^ h + mix);
            acc = (h + hash) * 289;
            for (int r = 0; r < 4; r++) {
                acc += (Integer.lowestOneBit(t) ^ t) + (acc - this.seed);
            }
            mix = t + ((t | h) ^ t & 0x385);
            for (int m = 0; m < 2; m++) {
                h = ((mix | acc) ^ mix & 0x32A ^ Integer.rotateRight(mix, hash & 31)) - (acc ^ acc);
            }
            state = h + (Integer.lowestOneBit(acc) ^ mix);

            // The & 31 keeps five bits, so the suffix is one or two hex digits. Example: "  a "
            // with masked value 26 becomes key "a1a".
            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ state) & 31);
            Integer prev = c.get(key);
            // The first sighting stores 1, and each repeat of the same key adds 1.
            c.put(key, prev == null ? 1 : (prev + 1));
        }
        return c;
    }

    /**
     * Folds up to 32 longs, taken from last to first, into a 64-bit result. Each long is reduced
     * to an int by xoring its high and low halves, so 0x0000000100000001L and 0 both fold to lo =
     * 0.
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int acc = 547821607;
        int mix = Integer.reverse(state) ^ 0x20a71827;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long l = longs[n - 1 - i];
            int lo = (int) (l ^ (l >>> 32));
            int s;
            // The branch depends only on the running state, not on the current element. The else
            // path mixes lo in directly through s.
            if (Integer.rotateLeft(mix, state & 31) != 30) {
                s = Integer.rotateLeft(state, mix & 31);
                state = mix ^ Integer.reverse(s);
            } else {
                s = acc - lo;
            }
            int t = Integer.rotateRight(state, s & 31) ^ (seed + s) * 343;
            acc = s - (s * s - (s + lo));
            int rounds = 3;
            while (--rounds > 0) {
            }
            state = lo + t - (Integer.reverseBytes(t) ^ acc);
            mix = ((seed | acc) ^ acc & 0x3C) + t;
        }
        // The high half comes from mixing acc, state and mix, and the low half is acc masked to
        // avoid sign extension.
        return ((long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Like hashLongs, but walks the array forward and keeps its state in z, y and state. Each long
     * is still folded to 32 bits by xoring its halves.
     */
    public long digestLongs(long[] vals) {
        int state = seed;
        int z = 547821310;
        int y = Integer.reverse(state) ^ 0x20a716fe;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int mix = (int) (v ^ (v >>> 32));
            int h = z - (seed + y);
            for (int r = 0; r < 4; r++) {
                // The rounds either grow h or rewrite y, depending on a rotation of y, so the path
                // through the four rounds can differ per element.
                if (Integer.rotateLeft(y, y & 31) < 9) {
                    h += h * state;
                } else {
                    y = y & 0x22E ^ (y | r) ^ h - r;
                }
            }
            int t = (h + h) * 105;
            if ((y ^ state) < 1) {
                t = ((y | state) ^ y & 0x1E3) + (Integer.highestOneBit(mix) ^ state);
            } else {
                state ^= y + y;
            }
            z = t ^ (y - mix ^ state + y);
            y = y >>> (y & 31) ^ (seed + state) * 807;
        }
        return ((long) (Integer.rotateLeft(z, 1) + y ^ state) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 ints, taken from last to first, into slots 0 to 4 chosen by the running
     * state. Each stored entry is the input value xored with the current q, not the input itself.
     * Only slots that receive a value appear, in order of first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = 547821891;
        int q = Integer.reverse(state) ^ 0x20a71943;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> z = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = state - ((acc + q) * 745 - (state + acc));
            state = t + (t ^ v ^ q * q);
            int u = acc - (acc ^ v);
            q ^= Integer.rotateRight(state, state & 31) + (q + state) * 569;
            int left;
            int right;
            if ((Integer.highestOneBit(q) ^ u) >= 0x12) {
                u += state >> (v & 31) ^ Integer.rotateRight(q, q & 31);
                left = u | u;
                right = u & 0x262;
            } else {
                left = u | state;
                right = u & 0x2A1;
            }
            acc = u ^ (left ^ right);
            // Clearing the sign bit before % 5 keeps the slot in 0 to 4. A masked value of 17 goes
            // to slot 2.
            int slot5 = ((Integer.rotateLeft(acc, 16) + q ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = z.get(slot5);
            // Lazily creates a slot's list on its first use, so the map has no empty lists.
            if (bucket == null) {
                bucket = new ArrayList<>();
                z.put(slot5, bucket);
            }
            bucket.add(v ^ q);
        }
        return z;
    }

    /**
     * Splits the first 64 characters, read from last to first, closing a piece whenever bit 1 of
     * the mixed value is clear. Pieces hold characters in reversed order, and null input gives an
     * empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int m = Integer.reverseBytes(state) ^ 0x20a7179f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> m2 = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int h = state - -1818233663;
            for (int r = 0; r < 4; r++) {
                h = h - c;
                m ^= h - 547821471 - (547821471 - r);
            }
            int t = (0x20a7179f | c) ^ 0x31E;
            // state is rebuilt from the current character and constants only, so its value at the
            // break test depends on c rather than on earlier state.
            state = t + (547821471 + t) * 709;
            int u = m ^ (547821471 >> (m & 31) ^ ((0x20a7179f | m) ^ 0x289));
            m = u - ((u | u) ^ u & 0x153);

            cur.append(c);
            if (((Integer.rotateLeft(547821471, 5) + m ^ state) & 2) == 0) {
                m2.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) m2.add(cur.toString());
        return m2.toArray(new String[m2.size()]);
    }

    /**
     * Encodes up to 64 characters, read from last to first, into characters 32 to 95, one per
     * input character.
     */
    public String mixString(String s) {
        int state = seed;
        int acc = 547822051;
        int n = Integer.reverseBytes(state) ^ 0x20a719e3;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            state += state - c ^ state + acc;
            int w;
            // (state ^ n) equals state exactly when n is zero, so the first branch runs only while
            // n is 0.
            if ((state ^ n) == state) {
                w = acc + (state - n);
                n = n - Integer.rotateLeft(state, seed & 31);
            } else {
                w = acc ^ seed * acc;
            }
            acc = w + (w + n);
            n -= Integer.rotateLeft(state, state & 31);
            sb.append((char) (32 + ((Integer.rotateLeft(acc, 30) + n ^ state) & 63)));
        }
        return sb.toString();
    }

    /**
     * Runs a mixing sequence seeded from target and seed over up to 32 positions, and records each
     * position whose mixed value equals target. Because found is overwritten, the last matching
     * index is returned. The result is -1 for null, empty or no match.
     */
    public int indexOfMatch(int[] arr, int target) {
        int cur = seed ^ target;
        int acc = 547821436;
        int v = Integer.reverseBytes(cur) ^ 0x20a7177c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            for (int r = 0; r < 3; r++) {
                cur ^= seed + v;
                acc ^= acc - v;
            }
            cur = cur - (acc + acc - (Integer.reverseBytes(cur) ^ acc)) ^ (v ^ v);
            v ^= Integer.rotateLeft(acc, v & 31) ^ cur >>> (acc & 31);
            acc -= (acc + cur) * 591;
            if ((Integer.rotateLeft(acc, 16) ^ cur ^ v) == target) found = i;
        }
        return found;
    }

    /**
     * Builds a running 64-bit total over up to 32 elements. Each step subtracts a packed value
     * from acc, and out[i] holds the total after step i. Long arithmetic wraps silently on
     * overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int h = 547821823;
        int q = Integer.reverse(state) ^ 0x20a718ff;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state = state - (h + h) - ((q + seed) * 17 + (v + h) * 923);
            h -= Integer.rotateRight(state, seed & 31);
            for (int r = 0; r < 2; r++) {
                if (((state | r) ^ state & 0x19E) > state) {
                    h -= Integer.rotateLeft(q, seed & 31) - (seed + h);
                } else {
                    state = (q + r) * 553;
                }
            }
            // The packed value puts a mixed int in the high half and h, masked against sign
            // extension, in the low half, then subtracts the whole from the total.
            acc = acc - (((long) (Integer.rotateLeft(h, 17) - q ^ state) << 32) ^ (h & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made from the trimmed item plus a mixed hex suffix of 0 to
     * 1f, the same key shape as countOccurrences but with different mixing. Null items become the
     * empty string with hash 0, and insertion order is kept.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int state = seed;
        int acc = 547822111;
        int w = Integer.reverseBytes(state) ^ 0x20a71a1f;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> w2 = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int hh = s == null ? 0 : s.hashCode();
            int h = w ^ (acc ^ w) - (Integer.reverseBytes(state) ^ w);
            // r runs 1 then 0. acc + r > acc fails when acc + 1 overflows, so for acc =
            // Integer.MAX_VALUE the first round takes the else path.
            for (int r = 1; r >= 0; r--) {
                if (acc + r > acc) {
                    state = Integer.highestOneBit(h) ^ acc;
                } else {
                    state = (state + acc) * 145 + (h ^ h);
                }
            }
            int t = Integer.reverse(h) ^ h;
            acc = Integer.rotateLeft(acc, seed & 31) ^ t;
            for (int r = 0; r < 2; r++) {
                int u = Integer.rotateRight(acc, state & 31) - ((h | acc) ^ h & 0x34E);
                state = u & 0x1FF ^ (seed | u);
            }
            w = h ^ Integer.rotateLeft(h, acc & 31) - (acc + hh) * 673;
            state -= acc - w - (hh ^ state);

            String outKey = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) + w ^ state) & 31);
            Integer prev = w2.get(outKey);
            w2.put(outKey, prev == null ? 1 : (prev + 1));
        }
        return w2;
    }

    /**
     * Encodes up to 64 characters in forward order into characters 32 to 95. Each output character
     * depends on the current character and the state left by earlier ones.
     */
    public String hashChars(String s) {
        int state = seed;
        int z = 547821864;
        int q = Integer.bitCount(state) ^ 0x20a71928;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h = state + (q + c) * 911;
            int t = q - ((z >>> (q & 31)) + (z + z));
            z = Integer.highestOneBit(t) ^ t ^ ((t | 1) ^ t & 0x1A5);
            state = h & 0xBA ^ (h | z) ^ Integer.rotateLeft(h, t & 31);
            q = c * z - (seed + state);
            sb.append((char) (32 + ((Integer.rotateLeft(z, 6) + q ^ state) & 63)));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, taken from last to first and reduced to ints by xoring their halves,
     * into a 64-bit value. The low half is the running r and the high half mixes r, cur and state.
     */
    public long foldLongs(long[] v) {
        int state = seed;
        int r = 547822087;
        int cur = Integer.reverse(state) ^ 0x20a71a07;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long w = v[n - 1 - i];
            int x = (int) (w ^ (w >>> 32));
            cur -= (cur ^ x) + (cur + r) * 853;
            int y = state + (state >> (x & 31) ^ r * r);
            int z = cur ^ y;
            for (int k = 0; k < 2; k++) {
                r += (y | cur) ^ y & 0x14C ^ (Integer.highestOneBit(y) ^ cur);
            }
            r ^= r * seed ^ cur - seed;
            state = y & 0x2AE ^ (seed | y) ^ z;
        }
        return ((long) (Integer.rotateLeft(r, 5) - cur ^ state) << 32) ^ (r & 0xFFFFFFFFL);
    }

    /**
     * Places up to 32 ints, in forward order, into slots 0 to 12 and stores each as the input
     * xored with the current rr. Slots appear in order of first use, and empty slots are absent.
     */
    public Map<Integer, List<Integer>> bucketIntoMap(int[] arr) {
        int state = seed;
        int r = 547821355;
        int rr = Integer.bitCount(state) ^ 0x20a7172b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> w2 = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int cxx = arr[i];
            for (int j = 0; j < 1; j++) {
                rr -= (rr + cxx) * 925;
                state ^= Integer.rotateRight(r, seed & 31);
            }
            rr ^= Integer.reverseBytes(state) ^ rr ^ ((r | cxx) ^ r & 0x3E0);
            int h = r - (r >>> (r & 31));
            int t = state + (h * cxx + Integer.rotateLeft(state, seed & 31)) + ((h ^ Integer.reverse(h)) + (rr + cxx));
            for (int j2 = 0; j2 < 3; j2++) {
                r = seed ^ rr;
                rr -= t - r;
            }
            state = r << (r & 31) ^ rr * r;
            // The sign bit is cleared before % 13 so a negative mixed value cannot produce a
            // negative slot key.
            int q = ((Integer.rotateLeft(r, 17) + rr ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> bucket = w2.get(q);
            if (bucket == null) {
                bucket = new ArrayList<>();
                w2.put(q, bucket);
            }
            bucket.add(cxx ^ rr);
        }
        return w2;
    }

    /**
     * Tracks a mixed value seeded from target and seed over up to 32 positions. It returns the
     * highest index where that value equals target, or -1 if there is none.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int r = seed ^ target;
        int acc = 547822130;
        int rr = Integer.reverse(r) ^ 0x20a71a32;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int z = -1;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            acc ^= ((acc | acc) ^ acc & 0x2B7) + Integer.rotateLeft(rr, rr & 31);
            r = r ^ (r + r) * 47 ^ (seed ^ rr);
            for (int j = 0; j < 1; j++) {
                int both = acc | acc;
                if ((acc & 0x1CB ^ both) != 6) {
                    r ^= both ^ acc & 0x96;
                } else {
                    acc ^= rr << (j & 31);
                }
            }
            // A later match overwrites z, so the final index is the last match, not the first.
            if ((Integer.rotateLeft(acc, 4) - rr ^ r) == target) {
                z = i;
            }
        }
        return z;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces reproduces that
     * prefix as it was. A piece closes whenever bit 1 of the mixed value is clear.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        int acc = 547822138;
        int m = Integer.reverse(state) ^ 0x20a71a3a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // A fresh four-slot array is filled each step and xored into h in index order.
            int[] mix = new int[4];
            int h = acc ^ acc * acc;
            m += (state + h) * 587;
            state += h ^ state;

            mix[0] = Integer.reverseBytes(m) ^ h;
            mix[1] = h * h;
            mix[2] = state - m;
            mix[3] = seed + h;
            for (int j = 0; j < 4; j++) {
                h ^= state - mix[j];
            }
            acc = h ^ state * c + (m + state) * 249;

            cur.append(c);
            if (((Integer.rotateLeft(acc, 16) ^ state ^ m) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Finishes a single int with seed through two fixed three-round loops, then merges key and h.
     * The result depends only on x and seed.
     */
    public int finalizeInt(int x) {
        int key = seed ^ x;
        int acc = 547821772;
        int mix = Integer.bitCount(key) ^ 0x20a718cc;
        for (int j = 0; j < 3; j++) {
            acc -= key + mix;
            key ^= key + key;
        }
        int h = acc ^ (acc + key) * 181 + (mix >> (seed & 31));
        int t = x ^ h ^ (mix ^ (key + h ^ key - x));

        for (int k = 0; k < 3; k++) {
            h = Integer.highestOneBit(t) ^ t;
            t ^= Integer.highestOneBit(key) ^ t ^ key >>> (t & 31);
        }
        return t - (t >> (key & 31)) + (key ^ h) ^ (key ^ Integer.rotateLeft(h, 9));
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row's capped cells from right to left.
     * Null rows are skipped, and ragged rows use their own length.
     */
    public long hashMatrixRows(int[][] m) {
        int z = seed;
        int acc = 547821440;
        int u = Integer.reverse(z) ^ 0x20a71780;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][c - 1 - j];
                z -= Integer.reverse(z) ^ u ^ seed + acc;
                for (int r2 = 0; r2 < 4; r2++) {
                    z += (z + u) * 861 ^ (Integer.highestOneBit(seed) ^ u);
                }
                acc ^= (acc + z) * 821;
                int t = acc + z;
                u = (u ^ (z >> (u & 31) ^ z * acc)) - t * 445;
                // The low two bits of a mix of u and v choose the branch. Values 2 and 3 both
                // reach default, which adjusts u instead of acc.
                switch (((u | v) ^ u & 0x6B) & 3) {
                    case 0:
                        acc -= (u ^ u) + t * 141;
                        break;
                    case 1:
                        acc += z + v + (Integer.reverseBytes(v) ^ z);
                        break;
                    default:
                        u -= (v | acc) ^ acc & 0x2A6;
                }
            }
        }
        return ((long) (Integer.rotateLeft(acc, 18) - u ^ z) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Copies the entries of in into a new LinkedHashMap, in in's iteration order. Each new key is
     * prefix + original key + a hex string of the running mixed state. Null keys and values become
     * the text "null" through String.valueOf. A null map gives an empty map, and a null prefix is
     * treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 547821433;
        int r = Integer.reverse(state) ^ 0x20a71779;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hk = k.hashCode();
            for (int i = 0; i < 1; i++) {
                if ((acc ^ state) <= 2) {
                    acc -= ((r | state) ^ r & 0x24C) + Integer.rotateRight(r, state & 31);
                } else {
                    r -= Integer.rotateRight(acc, r & 31) - (r + state);
                }
            }
            acc -= (state + state) * 989 ^ Integer.rotateLeft(state, state & 31);
            switch (acc - r & 3) {
                case 0:
                    r -= (acc ^ r) - acc * state;
                    break;
                case 1:
                    state -= r * r;
                    break;
                default:
                    r = r * r + (acc - state);
                    break;
            }
            r = r - (Integer.rotateRight(r, state & 31) - (Integer.highestOneBit(r) ^ state))
                    ^ acc + acc + Integer.rotateLeft(acc, hk & 31);
            // Integer.toHexString prints the int as unsigned, so a negative mix yields eight hex
            // digits, for example ffffffff for -1. If two entries produce the same new key, the
            // later put replaces the earlier value.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 22) + r ^ state);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into characters 32 to 95, one per
     * input character.
     */
    public String encodeText(String text) {
        int state = seed;
        int acc = 547822033;
        int m = Integer.reverseBytes(state) ^ 0x20a719d1;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int h = (m ^ (acc ^ acc ^ Integer.rotateLeft(m, state & 31))) - Integer.rotateRight(acc, acc & 31) + c;
            state ^= (state >>> (seed & 31)) + state * h;
            m = h ^ ((h | h) ^ h & 0x28) - (h - state);
            acc = (m ^ state) + (m ^ m);

            out.append((char) (32 + ((Integer.rotateLeft(acc, 5) + m ^ state) & 63)));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters in forward order, closing a token when both bit 0 and bit 2
     * of the mixed value are clear (mask 5). Joining the tokens gives the capped input back.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int m = Integer.reverseBytes(state) ^ 0x20a7180b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tok = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The low five bits of the character pick the rotation, so 'a' (97) rotates by 1.
            int k = c & 31;

            int rot = Integer.rotateRight(547821579, k);
            int h = state ^ (Integer.rotateRight(state, k) ^ rot);
            int t = m + (m - seed);
            int u = t + (Integer.highestOneBit(seed) ^ t ^ h - t);
            state = h + 655310646;
            m = u + (u - u ^ (state + c) * 149);
            for (int z = 0; z < 3; z++) {
                m += (0x20a7180b | m) ^ 3;
                state -= m - m ^ (547821579 + m) * 121;
            }

            cur.append(c);
            if (((Integer.rotateLeft(547821579, 17) + m ^ state) & 5) == 0) {
                tok.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tok.add(cur.toString());
        return tok.toArray(new String[tok.size()]);
    }

    /**
     * Folds up to 32 longs, taken from last to first and reduced by xoring their halves, into s
     * and t. The high half of the result mixes s and t. The low half is taken from the constant
     * alone, so it is the same for every input.
     */
    public long combineLongs(long[] arr) {
        int t = seed;
        int s = Integer.reverse(t) ^ 0x20a71882;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[n - 1 - i];
            int lo = (int) (l ^ (l >>> 32));
            int q = t ^ ((0x20a71882 | lo) ^ 0x82 ^ (Integer.bitCount(547821698) ^ 0x20a71882));
            for (int z = 0; z < 3; z++) {
                s += q ^ Integer.highestOneBit(s);
                q = (547821698 + s) * 927;
            }
            t = q + (((s | 0x20a71882) ^ s & 0x11A) + (547821698 + s) * 955)
                    - (s + lo + Integer.rotateRight(s, lo & 31));
        }
        return ((long) (Integer.rotateLeft(547821698, 3) - s ^ t) << 32) ^ (547821698 & 0xFFFFFFFFL);
    }
}
