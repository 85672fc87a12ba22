/*
 * Deterministic integer-mixing routines that turn arrays, strings, maps, matrices and plain ints
 * into scrambled outputs. Each method starts from the public seed field plus fixed constants and
 * runs its own local x/y/z/state registers, so calls are independent and can come in any order;
 * the only shared input is seed, which every method reads and none writes. Inputs are capped at 32
 * elements, 64 characters or 16x16 cells, and null arrays, strings or maps act as empty. The
 * splitting methods cut text into pieces wherever a hash-bit test succeeds, the counting and
 * bucketing methods group by hashed keys, and mixHashInt first passes its input through
 * HashMixer2.
 */
package app.hash25;

import hashing.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer9 — hashing/mixing utilities.
 */
public final class HashMixer9 {
    /**
     * Public and mutable: any assignment changes the output of every later call on this instance.
     */
    public int seed = 629328;
    public final long salt;

    public HashMixer9() {
        salt = 55398752L;
    }

    /**
     * Output length is min(input length, 32), so a 40-byte input yields 32 bytes and null yields
     * an empty array; rounds only enters the starting value of x.
     */
    public byte[] mixBytes(byte[] input, int rounds) {
        int x = rounds ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 55399616;
        int z = reversed ^ 0x34d54c0;
        int m = Math.min(input == null ? 0 : input.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte bv = input[i];
            // (x - x) is zero, so y grows only by x rotated by the low five bits of seed.
            y += Integer.rotateLeft(x, seed & 0x1f) + (x - x);
            z += seed ^ x;
            int t = x + ((y ^ z) + (y >> (z & 0x1f)));
            // By precedence this is t ^ ((z - bv) + (highestOneBit(t) ^ t)); bv is a signed byte,
            // so input bytes 0x80..0xFF subtract as -128..-1.
            x = t ^ z - bv + (Integer.highestOneBit(t) ^ t);
            int r = 4;
            // Post-decrement runs the body with r = 3, 2, 1, 0: four passes.
            while (r-- > 0) {
                // & binds before ^, so the test is ((x | r) ^ (x & 0x154)) == r.
                if (((x | r) ^ x & 0x154) == r) {
                    z = (seed + x) * 731;
                } else {
                    z ^= y * r + (z + r) * 163;
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 22) ^ x ^ z);
        }
        return out;
    }

    /**
     * Returns max(0, min(count, 64)) longs: count 100 gives 64, and -5 gives an empty list.
     */
    public List<Long> deriveLongSequence(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 55399156;
        int z = bits ^ 0x34d52f4;

        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            z += z >> (seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                x ^= ((z | z) ^ z & 0x8d) - ((x | y) ^ x & 0x115);
            }
            x -= z + i;
            int round = 3;
            while (round-- > 0) {
                // Runs three times (round 2, 1, 0), each pass choosing its branch from the current
                // x and y.
                if ((Integer.reverseBytes(x) ^ y) < 15) {
                    z ^= (z | i) ^ z & 0x274;
                } else {
                    y ^= (seed + x) * 63 + (z + x);
                }
            }
            y -= y ^ x;
            // The high word is ((rotl(y,20) + z) ^ x) shifted up 32, and the low word is y masked
            // to 32 unsigned bits, so y's sign cannot spill into the high half; high 1 and y = -1
            // give 0x1_FFFFFFFF.
            out.add((long) (Integer.rotateLeft(y, 20) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Concatenating the returned pieces gives back the first min(length, 64) characters unchanged;
     * a null or empty text returns an empty list.
     */
    public List<String> splitByParity(String text) {
        int reversed = Integer.reverse(seed);
        int x = 55398913;
        int y = reversed ^ 0x34d5201;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // x - x is zero, so u = -(x ^ ch) - (y - x).
            int u = x - x - (x ^ ch) - (y - x);
            int w = y * x;
            int v = x ^ Integer.rotateLeft(w, x & 0x1f) + u * x;
            // Precedence makes this highestOneBit(w) ^ u ^ (u + 1).
            y = Integer.highestOneBit(w) ^ u ^ u + 1;
            x = v ^ ((y | u) ^ y & 0x274);
            for (int r = 0; r < 4; r++) {
                // Both products share (x + seed), so each pass XORs x with (x + seed) * 728 under
                // int wraparound.
                x ^= (x + seed) * 919 - (x + seed) * 191;
                y += Integer.rotateRight(u, seed & 0x1f);
            }
            b.append(ch);
            // A piece closes after the current character when the low bit of the mixed value is 0.
            if (((Integer.rotateLeft(x, 4) + y ^ u) & 1) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        // Characters left after the last cut still form a final piece.
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Cuts text the same way as splitByParity but with its own mixer; a cut needs bits 0 and 2 of
     * the test value to be clear.
     */
    public List<String> splitMixed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 55399063;
        int y = reversed ^ 0x34d5297;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int u = y ^ (seed ^ x ^ ((state | x) ^ state & 0x26c));
            state += ((x | x) ^ x & 0x2d1) + (state + ch) * 813;
            for (int r = 0; r < 4; r++) {
                state -= Integer.rotateLeft(u, ch & 0x1f) + (u >>> (x & 0x1f));
                x += x + state;
            }
            y = (state + x) * 617 - (seed ^ state);
            int v;
            // Signed comparison, so the branch depends on the sign as well as the magnitude of
            // both sides.
            if ((Integer.reverse(state) ^ state) < state) {
                x -= x ^ y;
                v = (y << (seed & 0x1f)) + (state - y);
            } else {
                v = (x | y) ^ x & 0x375;
            }
            x ^= v;
            b.append(ch);
            if (((Integer.rotateLeft(x, 13) ^ state ^ y) & 5) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Counts over the first 32 words, keyed by the trimmed word plus a hex suffix from 0 to 1f
     * that depends on the running state, so one word can be counted under several keys;
     * LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countFrequencies(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 55399658;
        int y = reversed ^ 0x34d54ea;
        int m = Math.min(words == null ? 0 : words.length, 32);
        Map<String, Integer> big = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            // A null word counts as the empty string.
            String k = words[i] == null ? "" : words[i];
            int h = k.hashCode();
            // Precedence: state ^ (x << (y & 0x1f)).
            int t = state ^ x << (y & 0x1f);
            y -= (x + seed) * 193;
            // h is the hash of the untrimmed word, so " a" and "a" steer the mixer differently
            // even though both trim to "a".
            if (((x | seed) ^ x & 0x146) <= h) {
                x = ((y | y) ^ y & 6) - ((y | seed) ^ y & 0x134) ^ Integer.highestOneBit(seed);
            } else {
                y += (y ^ seed) - (y - t);
            }
            int u = t - (seed * x + (Integer.lowestOneBit(t) ^ y));
            switch ((Integer.reverse(x) ^ u) & 3) {
                // y ^ seed ^ y cancels to seed, so this case sets y to seed.
                case 0: y ^= seed ^ y; break;
                case 1: u -= y + y + x * u; break;
                case 2: y += y - x; break;
                default: y += (x << (y & 0x1f)) + (seed + u) * 107;
            }
            state = u + ((u + u) * 959 + y * y);
            x = (state | y) ^ state & 0x273;
            // The suffix has one or two hex digits (5 gives "5", 26 gives "1a"), and words are not
            // separated from it, so "ab" + "12" and "ab1" + "2" share the key "ab12".
            String key = k.trim() + Integer.toHexString(0x1f & (Integer.rotateLeft(x, 31) ^ state ^ y));
            Integer prev = big.get(key);
            // First sighting stores 1; later ones add 1 to the stored count.
            big.put(key, prev == null ? 1 : prev + 1);
        }
        return big;
    }

    /**
     * Same counting shape as countFrequencies, but the word hash feeds state and x directly each
     * step.
     */
    public Map<String, Integer> countKeysHashed(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 55398941;
        int y = bits ^ 0x34d521d;
        int m = Math.min(words == null ? 0 : words.length, 32);
        Map<String, Integer> big = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String k = words[i] == null ? "" : words[i];
            int h = k.hashCode();
            state ^= (x + h) * 297 - (x - h);
            x = x + x * x ^ (state + h) * 449 - y * h;
            if ((y + state) * 721 == x) {
                x = (Integer.bitCount(y) ^ state) + seed * y;
            } else {
                // state - (state + state) leaves -state.
                state -= state + state;
            }
            y -= h * state;
            // & 0x1f keeps the suffix in 0..1f.
            String key = k.trim() + Integer.toHexString((Integer.rotateLeft(x, 19) + y ^ state) & 0x1f);
            Integer prev = big.get(key);
            big.put(key, prev == null ? 1 : prev + 1);
        }
        return big;
    }

    /**
     * Each output is weights[i] * k / (|y| + 1) with k from 1 to 128; for instance weight 2.0,
     * masked value 9 and y = -3 give 2 * 10 / 4 = 5.0.
     */
    public double[] weightDoubles(double[] weights) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 55399489;
        int y = reversed ^ 0x34d5441;
        int m = Math.min(weights == null ? 0 : weights.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The int cast keeps the low 32 bits of the IEEE pattern; for 1.0, 2.0 and 0.5 those
            // bits are 0, so such weights drive the mixer identically.
            int low = (int) Double.doubleToLongBits(weights[i]);
            for (int r = 0; r < 2; r++) {
                if ((Integer.highestOneBit(seed) ^ y) < 4) {
                    state ^= (Integer.bitCount(x) ^ y) + (x >>> (seed & 0x1f));
                } else {
                    state += Integer.rotateRight(state, seed & 0x1f) - (x - seed);
                }
            }
            x += (y >> (low & 0x1f)) - (low + state);
            y ^= ((y | y) ^ y & 0x58) + Integer.rotateLeft(state, state & 0x1f);
            int r = 4;
            int t;
            // The do-while runs four passes with r = 4, 3, 2, 1; t keeps seed + x from the last
            // pass.
            do {
                t = seed + x;
                x = x * t + (y + r);
            } while (--r > 0);
            // x ^ x is zero, so u = 3 * t.
            int u = t + (t + t - (x ^ x));
            state = u ^ x + y - (u << (y & 0x1f));
            // & 0x7f then + 1 gives the 1..128 factor, and |y| + 1 is at least 1, so the division
            // never divides by zero.
            out[i] = weights[i] * (((Integer.rotateLeft(x, 14) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the input values XORed with position-dependent masks and then sorted, not the
     * original values sorted; length is min(length, 32).
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 55399747;
        int y = reversed ^ 0x34d5543;
        int m = Math.min(data == null ? 0 : data.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = data[i];
            for (int r = 0; r < 4; r++) {
                // x, y and seed are fixed inside this loop, so state ends as -seed - y.
                state = x - seed - (x + y);
            }
            int t = y + y;
            x = t - Integer.rotateLeft(state, x & 0x1f) + y;
            state ^= t;
            // XOR with v is the only place the input value enters.
            out[i] = Integer.rotateLeft(x, 18) ^ state ^ y ^ v;
        }
        // selection sort
        for (int i = 0; i < m; i++) {
            // Selection sort: pass i finds the smallest (or, when descending, largest) of
            // out[i..m-1] and swaps it to i, at most 496 comparisons for 32 items.
            int minIdx = i;
            for (int j = i + 1; j < m; j++) {
                // Strict comparisons keep the earliest of equal values as the pick.
                boolean better = descending ? out[j] > out[minIdx] : out[j] < out[minIdx];
                if (better) minIdx = j;
            }
            int tmp = out[i];
            out[i] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    /**
     * Builds six bins from the first 64 characters, reading them last to first.
     */
    public int[] histogramHash(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 55399441;
        int y = bits ^ 0x34d5411;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < m; i++) {
            // For a 100-character text m is 64, so indexes 63 down to 0 are read and later
            // characters never count.
            char ch = text.charAt(m - 1 - i);
            for (int r = 0; r < 2; r++) {
                // Precedence: (state ^ (y >>> (y & 0x1f))) - (seed + x) * 945.
                state = (state ^ y >>> (y & 0x1f)) - (seed + x) * 945;
            }
            int t = state ^ (x ^ y);
            // highestOneBit of the char keeps its top bit, e.g. 'a' (97) gives 64.
            int u = t + (seed + x - (Integer.highestOneBit(ch) ^ t));
            state = u + Integer.rotateRight(x, u & 0x1f);
            x ^= seed * x;
            // Clearing the sign bit keeps % 6 in 0..5; y is not changed in this loop, so every
            // character adds the same (y & 3) + 1 and the bins sum to m times that.
            bins[((Integer.rotateLeft(x, 27) ^ state ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Spreads the first 32 values over keys 0..11; TreeMap returns keys ascending, and each list
     * keeps input order of the stored v ^ y values.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 55399052;
        int y = reversed ^ 0x34d528c;
        int m = Math.min(vals == null ? 0 : vals.length, 32);
        Map<Integer, List<Integer>> big = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int[] pair = new int[2];
            int v = vals[i];
            // Precedence: x + ((state + y) ^ (state * seed)); state is never reassigned here, so
            // it stays equal to seed.
            int t = x + (state + y ^ state * seed);
            x = t + (t - seed - (y - v));
            int u = y + y * x;
            pair[0] = state - v;
            pair[1] = x * u;
            for (int r = 0; r < 2; r++) {
                // Each pass overwrites u, so it ends as x >>> (pair[1] & 0x1f).
                u = x >>> (pair[r] & 0x1f);
            }
            y = u - ((seed + u) * 37 - ((state | state) ^ state & 0x321));
            // Masking the sign then % 12 bounds the key to 0..11.
            int bucket = ((Integer.rotateLeft(x, 22) - y ^ state) & 0x7fffffff) % 12;
            List<Integer> lst = big.get(bucket);
            // A bucket list is created on its first value.
            if (lst == null) { lst = new ArrayList<>(); big.put(bucket, lst); }
            lst.add(v ^ y);
        }
        return big;
    }

    /**
     * Reads at most 16 rows and 16 columns per row; null rows are skipped, ragged rows are fine,
     * and a null matrix returns the hash of the starting registers.
     */
    public long hashMatrix(int[][] mtx) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 55398967;
        int y = reversed ^ 0x34d5237;
        int rows = Math.min(mtx == null ? 0 : mtx.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mtx[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // A cell enters only as a shift amount through & 0x1f, so cells 3 and 35 hash
                // identically.
                int t = x + (y << (mtx[r][c] & 0x1f));
                int u = y ^ (t + seed) * 913;
                int v = t + ((t | seed) ^ t & 0x33f);
                int w = state + ((u | seed) ^ u & 0x1db ^ v * 659);
                x = v + (((v | seed) ^ v & 0x2d8) - (w + v));
                y = u - (u - w - seed * x);
                for (int k = 0; k < 3; k++) {
                    w ^= y * y + (y ^ w);
                }
                state = w ^ ((w | y) ^ w & 0x1ab);
            }
        }
        // High word holds the mixed value and low word holds x as unsigned 32 bits.
        return (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    public long gcdHash(int a, int b) {
        int x = a ^ b ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x34d531f;
        int s = this.seed;
        int z = 55399199 - (55399199 * s - (Integer.lowestOneBit(s) ^ x));
        int r = 1;
        // The body runs once (r goes 1 to 0).
        while (r-- > 0) {
            int steps;
            // Precedence: (z << (x & 0x1f)) <= 12, a signed comparison.
            if (z << (x & 0x1f) <= 12) {
                steps = (x ^ a) - ((y | y) ^ y & 0xed);
            } else {
                x = this.seed | y;
                steps = y & 8;
            }
            x ^= steps;
        }
        // z ^ (z ^ y) cancels to y, so u equals y.
        int u = z ^ (z ^ y);
        // u - u is zero, so v = y - (reverse(y) ^ u).
        int v = y - (u - u ^ (Integer.reverse(y) ^ u));
        // abs on long keeps Integer.MIN_VALUE as 2147483648, and adding 1..256 makes both operands
        // positive, so the loop below always starts with ub nonzero.
        long ua = Math.abs((long) a) + (x & 0xff) + 1L;
        long ub = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: from 12 and 18 the pairs go (18,12), (12,6), (6,0), leaving the gcd
        // 6 in ua.
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }
        // blend the gcd with the mixed state
        return ua ^ (x ^ Integer.rotateLeft(u, 13) + v);
    }

    /**
     * Maps each of the first 64 characters to one printable character; output length equals the
     * number read, and null gives "".
     */
    public String scrambleText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 55399043;
        int y = bits ^ 0x34d5283;
        int m = Math.min(text == null ? 0 : text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            // state ^ (state ^ y) cancels to y.
            int t = state ^ (state ^ y);
            int u = x - (seed + y) * 471;
            int shift = ch & 0x1f;
            int v = (t >> shift) + (u + t) * 183;
            int w;
            if ((y ^ y) > ch) {
                t += (y ^ ch) + ((ch | v) ^ v & 0x36b);
                w = v + (Integer.rotateRight(v, t & 0x1f) + (t + y) * 469);
            } else {
                w = v + (ch + y);
            }
            // >> is arithmetic, so a negative t keeps its sign while shifting.
            state = t - (t >> shift);
            x = Integer.rotateRight(w, shift) + w;
            // & 0x3f gives 0..63, and + 32 moves it to 32..95, from ' ' to '_'.
            char out = (char) (((Integer.rotateLeft(x, 20) - y ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Keys become prefix + key + hex of a mixed int; no size cap applies, and output order follows
     * the input map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String,String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 55399465;
        int y = bits ^ 0x34d5429;
        Map<String,String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = y - Integer.rotateLeft(state, seed & 0x1f);
            if (x - state != t) {
                int v = state + (Integer.reverse(seed) ^ t ^ t << (state & 0x1f));
                state = v ^ (seed ^ t ^ Integer.rotateLeft(v, kh & 0x1f));
            } else {
                x ^= t ^ state;
            }
            state += x - seed;
            int u = t - ((Integer.bitCount(t) ^ x) + Integer.rotateLeft(state, seed & 0x1f));
            Integer.rotateLeft(x, x & 0x1f);
            for (int r = 0; r < 3; r++) {
                x += seed * state;
            }
            y = (u ^ state >>> (kh & 0x1f)) - (state - x);
            // toHexString prints unsigned without padding, so -1 gives "ffffffff" and 26 gives
            // "1a".
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(x, 27) ^ state ^ y);
            // If two entries produce the same new key, the later put replaces the earlier value.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The input goes through HashMixer2.mixInt first, and that result is then mixed with seed.
     */
    public int mixHashInt(int input) {
        // A new HashMixer2 is made on every call.
        HashMixer2 mixer = new HashMixer2();
        int a = mixer.mixInt(input);
        int x = this.seed ^ a;
        int y = 0x34d531e ^ Integer.bitCount(x);
        int s = this.seed;
        int z = 55398924;
        if (x << (s & 0x1f) <= a) {
            int shift = x & 0x1f;
            // x - x is zero, so z = 55398924 + (x >> shift).
            z = 55398924 + (x >> shift ^ x - x);
            x += Integer.rotateRight(y, shift);
        } else {
            y ^= (y << (s & 0x1f)) + (55398924 + x);
        }
        int w = z - (z * y + (y >> (z & 0x1f)));
        int r = 4;
        // Four passes (r = 4, 3, 2, 1); w - w is zero, so w becomes (x | w) ^ (x & 0x244).
        do {
            x += w * y;
            w = ((x | w) ^ x & 0x244) - (w - w);
        } while (--r > 0);
        return Integer.rotateLeft((x + y) * 295 ^ w, 9) + y ^ x;
    }

    /**
     * Spreads the first 32 values over keys 0..7; LinkedHashMap orders keys by first use rather
     * than value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x34d53cd;
        int n = Math.min(vals == null ? 0 : vals.length, 32);
        Map<Integer, List<Integer>> big = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // Precedence: x ^ (x + v + seed * state) plus a fixed constant.
            int t = (x ^ x + v + seed * state) + (Integer.bitCount(55399373) ^ 0x34d53cd);
            x = t + (t + state);
            int r = 4;
            // The do-while makes four passes with r = 4, 3, 2, 1.
            do {
                if (x - 55399373 >= 18) {
                    x -= Integer.reverseBytes(state) ^ state;
                } else {
                    state ^= (state + state) * 13;
                }
            } while (--r > 0);
            int key = ((Integer.rotateLeft(55399373, 19) ^ state ^ x) & 0x7fffffff) % 8;
            List<Integer> lst = big.get(key);
            if (lst == null) { lst = new ArrayList<>(); big.put(key, lst); }
            // Stores v ^ x, so the original value is lost unless x is recomputed.
            lst.add(v ^ x);
        }
        return big;
    }

    /**
     * Cuts text like the other splitters but returns an array; a cut needs bits 1 and 2 of the
     * test value clear.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 55399081;
        int y = bits ^ 0x34d52a9;
        if (text == null) text = "";
        int m = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            for (int r = 0; r < 3; r++) {
                state = (state ^ x - ch - state * x) - (y + r);
            }
            y ^= (state ^ y) + (state + state) * 779;
            // Precedence: (seed | y) ^ (y & 0x374).
            state = (seed | y) ^ y & 0x374;
            Integer.bitCount(state);
            int t = (state + ch) * 629 - (seed + state);
            x = t ^ Integer.rotateRight(t, t & 0x1f);
            if ((Integer.bitCount(seed) ^ state) <= y) {
                y -= y ^ y;
                state ^= ((y | y) ^ y & 0x15a) + ((y | x) ^ y & 0x2d3);
            } else {
                x -= ((x | ch) ^ x & 0x3a) + (x >>> (ch & 0x1f));
            }
            b.append(ch);
            // & 6 checks bits 1 and 2 only.
            if (((Integer.rotateLeft(x, 11) - y ^ state) & 6) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        // The zero-length array only supplies the element type; toArray allocates the right size.
        return out.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters last to first, so joining the pieces gives that prefix
     * reversed: "abc" joins back as "cba".
     */
    public List<String> splitReversedChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 55399681;
        int y = reversed ^ 0x34d5501;
        String t = text == null ? "" : text;
        int m = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = t.charAt(m - 1 - i);
            int u = y ^ ((y | seed) ^ y & 0xd8);
            if (((x | state) ^ x & 0x332) >= state) {
                u += state;
                state ^= (state | seed) ^ state & 0x1b7 ^ ((x | seed) ^ x & 0x117);
            } else {
                x -= (x | u) ^ x & 0x1ac;
            }
            int w = u ^ u - state;
            y = w + (w * w + (seed ^ x));
            int r = 3;
            // Three passes with r = 3, 2, 1.
            do {
                if (((seed | x) ^ x & 0x3af) <= x) {
                    y = x >>> (y & 0x1f);
                } else {
                    state -= (state ^ y) + (y ^ r);
                }
            } while (--r > 0);

            sb.append(ch);

            // A cut needs bits 1 and 2 clear, as in splitChunks.
            if (((Integer.rotateLeft(x, 2) - y ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * a and b first meet symmetrically through b ^ a, but a is used again later, so swapping them
     * changes the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ this.seed;
        int hi = Integer.reverseBytes(x) ^ 0x34d5197;
        // Precedence: (55398807 >> (hi & 31)) & 3, giving 0..3; values 2 and 3 both take the
        // default case.
        int k = 55398807 >> (hi & 31) & 3;
        switch (k) {
            case 0: hi = (hi + hi) * 959 + Integer.rotateRight(x, a & 31); break;
            case 1: x += 55398807 - hi + x * 55398807; break;
            default: x ^= x - hi + (Integer.lowestOneBit(hi) ^ hi);
        }
        int s = this.seed;
        // mask depends only on seed and constants, so it is the same for every call with an
        // unchanged seed.
        int mask = 55398807 + (((0x34d5197 | s) ^ 0x103) + (s + 55398807) * 795);
        // Precedence: hi - ((hi - a) ^ (x >>> (x & 31))).
        int t = hi - (hi - a ^ x >>> (x & 31));
        int u = t - Integer.rotateLeft(mask, t & 31) + ((x | x) ^ x & 0x294);
        int w = x + (((u | u) ^ u & 0x255) + (this.seed ^ u));
        // Precedence: (rotl(mask, 8) + u) ^ w.
        return Integer.rotateLeft(mask, 8) + u ^ w;
    }

    public int scrambleInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x);
        int acc = 55399488;
        int t = y ^ 0x34d5440;
        for (int i = 0; i < 2; i++) {
            // Two passes, each adding acc ^ v to acc.
            acc += acc ^ v;
            // x ^ x is zero; t keeps the value from the second pass.
            t = (seed | acc) ^ acc & 0x295 ^ (x ^ x);
        }
        int u = Integer.rotateLeft(x, seed & 0x1f) ^ x;
        int w = acc + (t + acc) * 163;
        Integer.rotateRight(w, w & 0x1f);
        Integer.rotateRight(w, seed & 0x1f);
        // Precedence: u ^ rotl((u + t) * 311, 2) ^ t.
        return u ^ Integer.rotateLeft((u + t) * 311, 2) ^ t;
    }

    /**
     * Like scrambleText but reads the first 64 characters last to first; each output character is
     * in 32..95.
     */
    public String scrambleString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 55399676;
        int y = reversed ^ 0x34d54fc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = state + (state + x + (y ^ state));
            int r = 1;
            while (r-- > 0) {
                x = (x ^ ((y | ch) ^ y & 0x75)) * y;
            }
            // y ^ y is zero, so x becomes x * (1 - y) under wraparound.
            x -= (y ^ y) + y * x;
            state = t ^ ((t | y) ^ t & 0x146);
            // & 0x3f then + 32 bounds the output to ' '..'_'.
            char c = (char) (((Integer.rotateLeft(x, 30) - y ^ state) & 0x3f) + 32);
            out.append(c);
        }
        return out.toString();
    }

    /**
     * initialSeed is XORed with seed, so the same pair always gives the same hash; strings
     * agreeing on their first 64 characters hash equal.
     */
    public int hashStringSeeded(String s, int initialSeed) {
        int h = initialSeed ^ this.seed;
        int reversed = Integer.reverseBytes(h);
        int y = 55399724;
        int g = reversed ^ 0x34d552c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Precedence: y - (ch ^ y ^ (g * y)).
            int t = y - (s.charAt(i) ^ y ^ g * y);
            y = t + ((Integer.reverse(t) ^ t) + Integer.rotateRight(h, this.seed & 0x1f));
            int u = g - (Integer.rotateRight(g, y & 0x1f) + (Integer.lowestOneBit(y) ^ h));
            // The low two bits of h - seed pick one of four updates.
            switch ((h - this.seed) & 3) {
                case 0: y += y * u; break;
                case 1: h ^= h + y; break;
                // u ^ u is zero, so y ^= (seed + u) * 109.
                case 2: y ^= (u ^ u) + (this.seed + u) * 109; break;
                default: u -= (y + y) * 25;
            }
            if (Integer.rotateRight(h, h & 0x1f) < 2) {
                h ^= h * y;
                g = this.seed + y;
            } else {
                g = u - (this.seed + y);
            }
        }
        // Precedence: (rotl(y, 23) + g) ^ h.
        return Integer.rotateLeft(y, 23) + g ^ h;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1;
     * scanning continues after a hit, so hits at 2 and 7 return 7.
     */
    public int findMatch(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int y = 55398883;
        int z = reversed ^ 0x34d51e3;
        int m = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            z ^= Integer.rotateLeft(x, z & 0x1f) + (y << (y & 0x1f));
            int t = y ^ Integer.rotateRight(z, seed & 0x1f);
            x += (z >>> (t & 0x1f)) - (z - v);
            y = t + ((t + x) * 47 ^ (x + x) * 163);
            int r = 4;
            while (r-- > 0) {
                y = (Integer.lowestOneBit(z) ^ z) - (((seed | x) ^ x & 0x359) + (z >> (z & 0x1f)));
            }
            // Precedence: (rotl(y, 27) + z) ^ x compared to target.
            if ((Integer.rotateLeft(y, 27) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    public int combinePair(int first, int second) {
        int x = second ^ first ^ seed;
        int reversed = Integer.reverse(x);
        int y = 55399303;
        int z = (reversed ^ 0x34d5387) + 55399303;
        int w = x - (z << (seed & 0x1f));
        int v = z ^ ((z | w) ^ z & 0x195);
        int r = 1;
        // Runs once.
        while (r-- > 0) {
            if (v - y == w) {
                y = Integer.rotateRight(y, y & 0x1f) + (w + v);
            } else {
                v = (Integer.reverseBytes(y) ^ y) - ((w | w) ^ w & 0x289);
            }
        }
        int result;
        // (y ^ first) == y holds only when first is 0.
        if ((y ^ first) == y) {
            v ^= Integer.reverse(w);
            result = y + v;
        } else {
            result = seed + w + (first ^ v);
        }
        // Precedence: (rotl(result, 15) + v) ^ w.
        return Integer.rotateLeft(result, 15) + v ^ w;
    }

    /**
     * Splits like the others; a cut needs the low two bits of the test value clear.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 55399354;
        int y = reversed ^ 0x34d53ba;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            x = (y + state) * 837 - (Integer.highestOneBit(x) ^ state);
            int u = state - (x >>> (ch & 0x1f) ^ Integer.rotateLeft(x, seed & 0x1f));
            Integer.rotateRight(u, u & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two passes, each setting y to y - y * y.
                y -= y * y;
            }
            // y - y is zero, so y becomes -(y + seed).
            y = y - y - (y + seed);
            // reverseBytes moves the char's bytes to the top, so 'A' (0x41) becomes 0x41000000.
            state = u - ((Integer.reverseBytes(ch) ^ y) - (u >> (x & 0x1f)));
            b.append(ch);
            if (((Integer.rotateLeft(x, 23) ^ state ^ y) & 3) == 0) { out.add(b.toString()); b = new StringBuilder(); }
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Same length rule as deriveLongSequence, but each step also shifts x by the countdown m - 1 -
     * i.
     */
    public List<Long> deriveShiftedSequence(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int y = 55399140;
        int z = bits ^ 0x34d52e4;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            // Minus binds before &, so the shift is (m - 1 - i) & 0x1f: for count 3 the shifts are
            // 2, 1, 0.
            int t = y - ((Integer.reverseBytes(y) ^ y) - (x >> (m - 1 - i & 0x1f)));
            int u = t << (z & 0x1f) ^ (x + seed) * 501 ^ Integer.rotateRight(x, seed & 0x1f);
            z -= Integer.lowestOneBit(u) ^ x;
            y = u - (z + u);
            if (z >>> (x & 0x1f) == x) {
                x -= (seed + y) * 491;
            } else {
                z += x;
            }
            // Packs (rotl(y, 14) ^ x ^ z) high and y unsigned low.
            out.add((long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * The mixing depends only on seed and how many words came before, not on their text, so any
     * two inputs of equal length get the same suffix sequence.
     */
    public Map<String, Integer> countTrimmedKeys(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 55399542;
        int y = reversed ^ 0x34d5476;
        int m = Math.min(words == null ? 0 : words.length, 32);
        Map<String, Integer> big = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }
            int t = y ^ y * seed + ((y | state) ^ y & 0x48);
            if ((state + t) * 19 >= t) {
                t += (seed | t) ^ t & 0x18 ^ ((x | t) ^ x & 0x22b);
            } else {
                state -= x - t + (Integer.reverse(state) ^ x);
            }
            y = (t ^ x) + (x + x) * 549;
            int u = Integer.rotateRight(x, y & 0x1f) - (x + state);
            x = (seed ^ state) - (y + state) + u;
            // A null word keys as "" plus its suffix; others are trimmed first.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) - y ^ state) & 0x1f);
            Integer prev = big.get(key);
            big.put(key, prev == null ? 1 : prev + 1);
        }
        return big;
    }

    public int findMatchShifted(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 55399020;
        int z = bits ^ 0x34d526c;
        int m = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            // Precedence: ((x | v) ^ (x & 0x27e)) & 3 selects the case.
            switch (((x | v) ^ x & 0x27e) & 3) {
                case 0: z ^= Integer.highestOneBit(v) ^ y ^ (z + y) * 783; break;
                case 1: x = z - seed - (y - v); break;
                // z is set to x, then XORed with x & 0x214.
                case 2: z = x | x; z ^= x & 0x214; break;
                default: x += (x + x) * 355 + (x - y);
            }
            int t = (Integer.highestOneBit(x) ^ x) + (x + seed) * 919;
            int u = y - (z << (y & 0x1f));
            int shift = v & 0x1f;
            // Precedence: (t << shift) ^ (t >>> shift); when v is a multiple of 32, shift is 0 and
            // z becomes 0.
            z = t << shift ^ t >>> shift;
            x = t - (z ^ t);
            // u ^ u is zero, so y = u - (z + u) = -z.
            y = u - ((u ^ u) + (z + u));
            if ((Integer.rotateLeft(y, 2) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Output length is min(length, 32); key only seeds x.
     */
    public byte[] mixBytesBranching(byte[] input, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int y = 55399018;
        int z = reversed ^ 0x34d526a;
        int m = Math.min(input == null ? 0 : input.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte bv = input[i];
            int t;
            // bv is signed, but & 0x1f keeps the shift in 0..31.
            if (y << (bv & 0x1f) == z) {
                t = seed ^ y;
                y += x * bv + (Integer.bitCount(x) ^ t);
            } else {
                t = z - Integer.rotateRight(z, seed & 0x1f);
            }
            int u = t + Integer.rotateLeft(y, seed & 0x1f);
            x += (y | bv) ^ y & 0xf;
            // Precedence: (x * bv) & 3; values 2 and 3 share the default case.
            switch (x * bv & 3) {
                case 0: x *= x; break;
                case 1: y -= x * x; break;
                default: y = (y + bv) * 385 ^ ((x | y) ^ x & 0x275);
            }
            // reverseBytes on the sign-extended byte: 1 becomes 0x01000000, while -1 stays -1.
            y = (Integer.reverseBytes(bv) ^ y) - (x - y);
            int w = u ^ ((u | u) ^ u & 0x85);
            z = w << (w & 0x1f);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 30) + z ^ x);
        }
        return out;
    }

    /**
     * Same key format as prefixKeys with a different mixer; null keys and values become "null",
     * and colliding keys keep the later value.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 55399029;
        int y = reversed ^ 0x34d5275;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = x + state;
            if (t * 81 >= state) {
                y += t * 67 + Integer.rotateRight(y, x & 0x1f);
                state += y * state ^ y - x;
            } else {
                x ^= y >> (x & 0x1f);
            }
            // The loop below walks both elements, feeding the key hash and then a seed-derived
            // word into state.
            int[] parts = {x + kh, Integer.highestOneBit(seed) ^ state};
            for (int r = 0; r < 2; r++) {
                state += x - parts[r] + ((seed | state) ^ state & 0x1a1);
            }
            y = (y ^ (Integer.rotateLeft(state, kh & 0x1f) ^ (Integer.highestOneBit(x) ^ state)))
                    + ((state ^ kh) + state * x);
            x = (x + state) * 277;
            // state is rebuilt from x and the key hash, carrying into the next entry.
            state = x * kh + (kh + x);
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 29) ^ state ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] scaleDoubles(double[] weights) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 55399084;
        int y = bits ^ 0x34d52ac;
        int m = Math.min(weights == null ? 0 : weights.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int low = (int) Double.doubleToLongBits(weights[i]);
            int t = y + (seed + state);
            int u = t - low;
            int w = x ^ Integer.reverse(t) ^ u ^ u + t * t;
            y = t - (Integer.reverseBytes(seed) ^ w ^ w * low);
            // Precedence: (y - state) & 3.
            switch (y - state & 3) {
                case 0: w -= w >> (y & 0x1f); break;
                case 1: state = w - low ^ (seed + w) * 825; break;
                case 2: y ^= y - seed; break;
                default: w -= seed ^ y;
            }
            x = w - (w + w) * 695;
            // Same scaling rule as weightDoubles: factor 1..128 over |y| + 1.
            out[i] = weights[i] * (((Integer.rotateLeft(x, 16) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, walking them last to first.
     */
    public int hashStringReversed(String s, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int y = 55399351;
        int z = reversed ^ 0x34d53b7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            x = x * y + (y + ch + z * y);
            Integer.highestOneBit(y);
            // Three passes, each adding seed ^ x to z.
            for (int r = 0; r < 3; r++) {
                z += seed ^ x;
            }
            // Precedence: ((y | x) ^ (y & 0x1bc)) != 23.
            if (((y | x) ^ y & 0x1bc) != 23) {
                z ^= (y >>> (z & 0x1f)) + (y + z);
                // y changes only here, so once a NUL character takes this branch y stays 0 for the
                // rest.
                y *= ch;
            } else {
                x += seed + z;
            }
            z ^= x - x;
        }
        return Integer.rotateLeft(y, 4) ^ x ^ z;
    }

    public List<Long> deriveCountdownSequence(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int y = 55398936;
        int z = reversed ^ 0x34d5218;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            // back counts down, e.g. 2, 1, 0 for count 3.
            int back = m - 1 - i;
            int t = y - ((x >> (x & 0x1f)) + (y >> (seed & 0x1f)));
            // Precedence: (x - t) & 3; values 2 and 3 share the default case.
            switch (x - t & 3) {
                case 0: z = z & 0x6d ^ (z | t) ^ (z + z) * 493; break;
                case 1: t -= (x + x) ^ (x + x) * 723; break;
                default: t ^= z - seed;
            }
            int r = 3;
            do {
                if ((x ^ r) != x) {
                    z -= t - t;
                } else {
                    x -= Integer.rotateRight(x, r & 0x1f);
                }
            } while (--r > 0);
            y = t + (x - back ^ Integer.rotateLeft(x, seed & 0x1f));
            // lowestOneBit(back) is 0 on the final element, where back is 0.
            x ^= (x << (z & 0x1f)) - (Integer.lowestOneBit(back) ^ x);
            out.add((long) (Integer.rotateLeft(y, 2) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Each out[i] is the XOR of all packed words up to i: out[0] = p0, out[1] = p0 ^ p1.
     */
    public long[] accumulateLongs(int[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 55399247;
        int y = reversed ^ 0x34d534f;
        int m = Math.min(vals == null ? 0 : vals.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int v = vals[i];
            int t = y - x * y;
            x = (t | state) ^ t & 0x339;
            int r = 4;
            // Four passes (r = 3, 2, 1, 0).
            while (r-- > 0) {
                t ^= state ^ x ^ state >> (t & 0x1f);
                x -= (x + state) * 139 + t * x;
            }
            int u = Integer.lowestOneBit(x) ^ x;
            for (int k = 0; k < 3; k++) {
                if ((x + seed) * 515 >= k) {
                    state = x + seed;
                } else {
                    u = Integer.rotateLeft(u, state & 0x1f) - (Integer.lowestOneBit(u) ^ x);
                }
            }
            // u - u is zero, so y = u ^ (seed * state).
            y = u ^ u - u + seed * state;
            // Precedence: the high word is (rotl(x, 7) - y) ^ state, the low word is x unsigned,
            // and the pair is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(x, 7) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
