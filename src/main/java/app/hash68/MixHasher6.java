/*
 * Scrambles its inputs with fixed add, xor, shift and rotate steps on 32-bit ints, then turns the
 * final mix into a hash, a packed long, chunk boundaries, histogram bins, map keys, search hits or
 * scale factors for doubles. Each method starts from the public seed plus its own constants and
 * keeps all working state in locals, so no call leaves anything behind and calls may run in any
 * order. Int overflow wraps silently throughout. Null inputs act as empty, and inputs are read
 * only up to 16, 32 or 64 entries, so a longer input gives the same result as its prefix.
 * Precedence matters everywhere: + and - bind tighter than shifts, shifts tighter than &, &
 * tighter than ^, and ^ tighter than |, so (x | x) ^ x & M is x with the bits of M cleared.
 */
package app.hash68;

import app.hash54.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines; every result depends on {@link #seed}
 * and the given input only.
 */
public final class MixHasher6 {

    /**
     * Public and writable. Every method reads it when called and several reread it inside their
     * loops, so assigning a new value changes every later result; no method in the class writes
     * it. With the default 727020, seed & 0x1f is 12, which is the shift or rotate distance many
     * methods use.
     */
    public int seed = 727020;
    public final long base;

    public MixHasher6() {
        base = 964799232L;
    }

    /**
     * Folds at most 16 rows of at most 16 columns into one long. A null matrix yields the value of
     * the starting constants, and a null row is skipped without advancing the mix.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int h = 964799241;
        int t = Integer.bitCount(state) ^ 0x3981ab09;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row right to left within the capped width: for a row of length 20,
                // cols is 16 and the indices visited are 15 down to 0, so entries 16 to 19 never
                // affect the result.
                int v = matrix[r][cols - 1 - c];
                int m;
                if (((h | v) ^ h & 0x153) > t) {
                    m = t ^ ((h | h) ^ h & 0xf4);
                    state += m ^ v;
                } else {
                    m = (t + h) * 479 ^ t - t;
                }
                // The unsigned shift by seed & 0x1f (12 for the default seed) drops that many low
                // bits of the mixed sum before it is subtracted from h.
                h -= (state ^ ((v | state) ^ state & 0x2af) + (state - m)) >>> (seed & 0x1f);
                state = Integer.reverse(m) ^ h;
                t = ((m | h) ^ h & 0x3bb) + (state + state) * 107;
            }
        }
        // Packs into a long whose high 32 bits come from rotateLeft(h, 4) ^ state ^ t and whose
        // low 32 bits come from h. Masking h with 0xffffffffL stops sign extension; without the
        // mask a negative h would also flip all 32 high bits.
        return (long) (Integer.rotateLeft(h, 4) ^ state ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks, walking them from last to first, so each chunk
     * holds its characters reversed and the list read in order spells the prefix backwards; for
     * "abc" the visit order is c, b, a. A chunk closes right after a character when bit 2 of the
     * mix is clear, so no chunk is empty, every visited character lands in exactly one chunk, and
     * null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int h = 964799631;
        int t = Integer.bitCount(state) ^ 0x3981ac8f;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int d = state + ((state | seed) ^ state & 0x280);
            // (h + seed) & 3 picks one of four updates; the default branch handles the value 3.
            switch (h + seed & 3) {
            case 0:
                t -= (t + t) * 389;
                break;
            case 1:
                h ^= (seed + h) * 185 ^ d - seed;
                break;
            case 2:
                d ^= (d + t) * 429;
                break;
            default:
                h += Integer.lowestOneBit(seed) ^ h ^ h - seed;
            }
            t += ((t | h) ^ t & 0xb8) + (Integer.highestOneBit(t) ^ h);

            for (int k = 0; k < 2; k++) {
                if (((d | k) ^ d & 0x4f) >= k) {
                    t ^= Integer.bitCount(ch);
                } else {
                    t -= seed + d;
                }
            }
            h += d * t + h * t;

            int e = d + (h >> (d & 0x1f));
            state = e - (Integer.rotateRight(h, ch & 0x1f) - Integer.rotateRight(e, h & 0x1f));

            cur.append(ch);
            // rotateLeft(h, 29) + t is computed before the ^ state, and only bit 2 of the result
            // decides the cut.
            if (((Integer.rotateLeft(h, 29) + t ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters visited after the last cut, so no input character is dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * running mix. Equal tokens at different positions can therefore fall under different keys,
     * and a count says how often that exact token-and-suffix pair occurred. LinkedHashMap keeps
     * keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int h = 964799626;
        int t = Integer.reverse(state) ^ 0x3981ac8a;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int th = 0;
            String s = tokens[i];
            // A null token feeds hash 0 into the mix and adds an empty string to the key, so its
            // key is just the hex suffix.
            if (s != null) th = s.hashCode();

            int[] mix = {Integer.rotateLeft(t, state & 0x1f), h ^ state, (state | h) ^ state & 0x1ba};
            for (int j = 0; j < 3; j++) {
                h = Integer.reverseBytes(mix[j]) ^ t ^ state << (seed & 0x1f);
            }

            int u = t + Integer.rotateRight(h, seed & 0x1f);
            h = h + (u - th + (u - h)) - state * u;
            t = u + Integer.rotateRight(state, th & 0x1f);

            String trim = (tokens[i] == null) ? "" : tokens[i].trim();
            // The suffix is (mix & 0x1f) in lowercase hex, one of "0" through "1f", so the token
            // "id" can become "id7" or "id1a".
            String key = trim + Integer.toHexString((Integer.rotateLeft(h, 3) - t ^ state) & 0x1f);

            Integer x = map.get(key);
            // The first occurrence stores 1, and each repeat of the same key adds 1.
            map.put(key, x == null ? 1 : (x + 1));
        }
        return map;
    }

    /**
     * Sorts up to 32 values into buckets numbered 0 to 5, chosen by the running mix. Only buckets
     * that receive a value appear, in order of first use, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int h = 964799569;
        int t = Integer.bitCount(state) ^ 0x3981ac51;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int u = h - (t << (seed & 0x1f) ^ ((state | x) ^ state & 0x12));
            int w = t - (state ^ t);
            int y = w ^ ((w | seed) ^ w & 0x382) - (w + x) * 343;

            int z;
            // The product can wrap, so the branch follows the sign of the wrapped product, not of
            // the true one.
            if (state * y > 0) {
                z = y + ((y >> (seed & 0x1f)) + (state << (state & 0x1f)));
            } else {
                z = y ^ (u + seed) * 733;
            }

            h = u + (z * state + (state - x));
            t = z - Integer.rotateRight(state, seed & 0x1f);
            // Clearing the sign bit makes the remainder non-negative. A mix of -7 (0xFFFFFFF9)
            // becomes 2147483641, and 2147483641 % 6 is 1; -7 % 6 would be -1, which is not a
            // bucket number.
            int mod = ((Integer.rotateLeft(h, 6) + t ^ state) & 0x7fffffff) % 6;

            List<Integer> arr = buckets.get(mod);
            if (arr == null) {
                arr = new ArrayList<>();
                buckets.put(mod, arr);
            }
            // Stores x ^ t rather than x, using the t just computed, so recovering x needs that
            // same t.
            arr.add(x ^ t);
        }
        return buckets;
    }

    /**
     * Replaces each of the first 32 values with a mixed int that depends on it and on every
     * earlier value, then sorts those mixed ints; the output holds mixed values in sorted order,
     * not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int h = 964799884;
        int t = Integer.reverseBytes(state) ^ 0x3981ad8c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = ((state | state) ^ state & 0x2b6) - (state ^ v);
            int dd = d + d;
            int m = t ^ dd * 379;

            for (int r = 0; r < 3; r++) {
                int g = h + dd;
                h = g + (((m | g) ^ m & 0x3ca) - Integer.rotateLeft(g, g & 0x1f));
            }

            // The selector is masked to 0..3.
            switch ((h + d) * 883 & 3) {
            case 0:
                h ^= d ^ v;
                break;
            case 1:
                m -= h - h;
                break;
            case 2:
                h -= h + h;
                break;
            case 3:
                m += Integer.rotateRight(m, seed & 0x1f);
                break;
            default:
                m -= d * m;
            }

            // Only the bit count of the updated h (0 to 32) survives, XORed into d.
            h = d ^ Integer.bitCount(h);
            t = m + Integer.rotateLeft(h, seed & 0x1f);
            state = Integer.reverseBytes(h) ^ t ^ d;
            // Parsed as (rotateLeft(h, 8) + t) ^ state.
            a[i] = Integer.rotateLeft(h, 8) + t ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: pass i finds the smallest (or largest, when descending) of a[i..n-1]
            // and swaps it into slot i; the strict comparison keeps the first of equal values as
            // best. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
            // The cost is quadratic, but n is at most 32.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (a[j] > a[best]) : (a[j] < a[best])) best = j;
            }
            int tmp = a[i]; a[i] = a[best]; a[best] = tmp;
        }
        return a;
    }

    /**
     * Uses the same reverse walk and chunking as splitChunks over the first 64 characters, but a
     * piece closes when the low three bits of the mix are all zero, and the pieces come back as an
     * array.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int h = 964799640;
        int t = Integer.reverse(state) ^ 0x3981ac98;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Parsed as state ^ (t + state).
            int d = state ^ t + state;

            for (int k = 0; k < 3; k++) {
                // d * h can wrap, so this compares the wrapped product with t.
                if (d * h <= t) {
                    t ^= h ^ t;
                } else {
                    d ^= t >> (h & 0x1f);
                }
            }

            h -= (t << (d & 0x1f)) - (t + t);
            // The shift uses the low five bits of the character code, so 'a' (97) shifts by 1.
            state = d - (t << (ch & 0x1f));
            t -= state - seed - ((seed | h) ^ h & 0x29e);

            cur.append(ch);
            if (((Integer.rotateLeft(h, 12) ^ state ^ t) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps one int to one int through three update rounds and one conditional branch. Every int is
     * accepted.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int h = 964799494;
        int t = Integer.reverseBytes(s) ^ 0x3981ac06;

        int u = s + 964799494;
        for (int i = 0; i < 3; i++) {
            // Compares u, shifted right without sign by 0, 1 or 2 bits, with the constant; on a
            // mismatch u gets a multiply-add update instead.
            if (u >>> (i & 0x1f) == 964799494) {
                t += t * u + (t >>> (u & 0x1f));
            } else {
                u += (u + t) * 91 + (u + i) * 859;
            }
        }

        int w = u - (Integer.highestOneBit(seed) ^ t);
        if ((Integer.reverseBytes(w) ^ t) >= t) {
            t += t + 964799494;
            Integer.rotateLeft(w, seed & 0x1f);
        } else {
            // Only this branch changes h; on the other branch h keeps its starting constant into
            // the return.
            h = 964799494 - ((w & 0x3be ^ (w | 0x3981ac06)) + (x + t) * 795);
        }
        int y = Integer.rotateRight(t, t & 0x1f);
        // Parsed as y ^ rotateLeft(h ^ ((y + seed) - (seed ^ h)), 13) ^ t.
        return y ^ Integer.rotateLeft(h ^ y + seed - (seed ^ h), 13) ^ t;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, starting from key ^
     * seed. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int s = key ^ seed;
        int h = 964800017;
        int t = Integer.bitCount(s) ^ 0x3981ae11;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // byte is signed, so 0xFF enters the arithmetic as -1, not 255.
            byte b = data[i];
            int p;
            int q;
            // s - t can wrap, so this is not simply a test of t's sign.
            if (s - t >= s) {
                p = h + b;
                q = s - s;
            } else {
                p = t ^ t;
                q = h + h;
            }
            int d = s - (p + q);
            int rotated = Integer.rotateLeft(t, t & 0x1f);
            s = d ^ rotated - (d + seed) * 463;
            h = (h ^ ((s | b) ^ s & 0x1b) - (s - b)) * t + seed * t;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 16) + t ^ s);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) / (|t| + 1), where k (0 to 127) and t
     * come from the running mix for that element. The factor is positive, so NaN stays NaN,
     * infinities keep their sign and a zero stays zero.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int h = 964799857;
        int t = Integer.reverseBytes(state) ^ 0x3981ad71;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the raw bits to int keeps only the low 32 bits of the IEEE 754 pattern. 1.0
            // is 0x3FF0000000000000, so its b is 0, as it is for any value whose low mantissa half
            // is zero.
            int b = (int) Double.doubleToLongBits(arr[i]);

            for (int k = 0; k < 2; k++) {
                state = (t ^ b) + ((h | h) ^ h & 0xb8) + ((t | h) ^ t & 0xeb ^ h - k);
            }

            for (int k = 3; k > 0; k--) {
                int twice = state + state;
                // twice wraps, and twice < state holds exactly when bit 30 of state is set.
                // 0x40000000 doubles to 0x80000000, which is negative; 0x3FFFFFFF doubles to
                // 0x7FFFFFFE, which stays above it.
                if (twice < state) {
                    state += twice * 395 - state * h;
                } else {
                    state = state & 0xfe ^ (state | t);
                }
            }

            int shift = b & 0x1f;
            int g = h + Integer.rotateLeft(state, shift);
            int f = g - (g << shift);
            h = (Integer.reverseBytes(f) ^ t) + (f << shift);

            // Math.abs runs after t is converted to double, so t = Integer.MIN_VALUE gives a
            // divisor of 2147483649.0 rather than a negative value. The divisor is at least 1 and
            // the numerator is 1 to 128.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 2) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 entries and returns the index of the last position whose mixed value equals
     * needle, or -1. It never tests arr[i] == needle directly, and because there is no early exit
     * a later match replaces an earlier one.
     */
    public int findIndex(int[] arr, int needle) {
        int s = seed ^ needle;
        int h = 964800192;
        int t = Integer.reverseBytes(s) ^ 0x3981aec0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each element enters the mix only through v & 0x1f as a rotate distance, so 3 and 35
            // behave identically.
            int g = (h << ((s ^ ((seed | t) ^ t & 0x24d)) & 0x1f)) + Integer.rotateLeft(h, v & 0x1f);
            t ^= (h ^ h) + ((seed | t) ^ t & 0x18e);
            int f = h ^ ((g | g) ^ g & 0x52);
            s = g - Integer.rotateLeft(t, g & 0x1f);
            h = f ^ (f + s) * 591;
            for (int k = 0; k < 2; k++) {
                h = (h + ((seed + s) * 735 ^ (s ^ t))) * t;
            }
            if ((Integer.rotateLeft(h, 21) ^ s ^ t) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a mix-derived offset of 1 to 256,
     * then XORs the gcd with another mix value; the result is not the gcd of a and b.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ seed;
        Integer.reverseBytes(s);
        Integer.reverse(seed);
        int h = 964800178;
        for (int k = 0; k < 2; k++) {
            if (h * s == h) {
                s = s & 0xd8 ^ (s | a);
            } else {
                h -= (h + k) * 825;
            }
        }
        Integer.bitCount(seed);
        int g = h + a;
        int f = s + (Integer.lowestOneBit(a) ^ s);
        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The +1 keeps both operands at least 1, so the loop ends with a
        // positive gcd.
        long aa = Math.abs((long) a) + (f & 0xff) + 1L;
        long bb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (bb != 0L) {
            // For aa = 12 and bb = 18 the remainders are 12, 6 and 0, which leaves aa = 6.
            long r = aa % bb;
            aa = bb;
            bb = r;
        }
        // Parsed as aa ^ (f ^ (rotateLeft(h, 11) + g)). The int is sign-extended to long, so a
        // negative mix flips all 32 high bits of the gcd.
        return aa ^ (f ^ Integer.rotateLeft(h, 11) + g);
    }

    /**
     * Tallies the first 64 characters, visited last to first, into three bins. Each character adds
     * a weight of 1 to 4, (t & 3) + 1, to the bin its mix picks, so the bins sum to between n and
     * 4n, and an empty or null string gives all zeros.
     */
    public int[] histogram3(String s) {
        int state = seed;
        int h = 964799315;
        int t = Integer.bitCount(state) ^ 0x3981ab53;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            t += state * ch;
            state = t + ch;
            // Parsed as h = ((h - t) - state) ^ h.
            h = h - t - state ^ h;
            int d = Integer.highestOneBit(ch) ^ t;

            for (int k = 3; k > 0; k--) {
                // highestOneBit(seed) is 524288 for the default seed; that bit XOR d is compared
                // with 3, then 2, then 1.
                if ((Integer.highestOneBit(seed) ^ d) < k) {
                    h += d * d ^ h * ch;
                } else {
                    h ^= t + d - (t - h);
                }
            }
            for (int k = 0; k >= 0; k--) {
                t = t ^ (h >> (h & 0x1f) ^ (Integer.highestOneBit(seed) ^ t)) ^ k;
            }

            // Clearing the sign bit keeps the index in 0..2.
            int idx = ((Integer.rotateLeft(h, 24) + t ^ state) & 0x7fffffff) % 3;
            hist[idx] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Uses the same tally scheme with 13 bins and weights of 1 to 4, over at most 64 positions.
     */
    public int[] histogram13(String s) {
        int state = seed;
        int h = 964799560;
        int t = Integer.bitCount(state) ^ 0x3981ac48;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[13];

        for (int i = 0; i < n; i++) {
            str.charAt(i);

            int shift = state & 0x1f;
            int u;
            if (Integer.rotateRight(h, shift) <= t) {
                u = t + (Integer.lowestOneBit(seed) ^ t);
                state = (h >>> (seed & 0x1f)) + (h >>> (h & 0x1f));
            } else {
                u = (Integer.reverse(t) ^ h) + (t >> shift);
            }

            h += (state + state) * 719;
            // (state & 0x41) ^ state clears bits 0 and 6, so 0x47 becomes 0x06.
            state = state & 0x41 ^ (state | state);

            for (int k = 2; k > 0; k--) {
                if (u << (state & 0x1f) != u) {
                    state += state;
                } else {
                    h ^= Integer.lowestOneBit(state) ^ state;
                }
            }

            t = u + (h - state);

            // Masking then taking the remainder keeps the index in 0..12.
            int idx = ((Integer.rotateLeft(h, 12) ^ state ^ t) & 0x7fffffff) % 13;
            hist[idx] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales the first 32 doubles with the same (k + 1) / (|t| + 1) form as scaleDoubles. Here t
     * is subtracted from the rotated h before the XOR with state.
     */
    public double[] scaleDoublesReverse(double[] arr) {
        int state = seed;
        int h = 964800037;
        int t = Integer.reverse(state) ^ 0x3981ae25;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);

            int shift = h & 0x1f;
            state ^= Integer.rotateLeft(t, shift) - (h ^ t);
            // h becomes t shifted left by the old h's low five bits, so up to 31 low bits become
            // zero.
            h = t << shift;
            // The selector is masked to 0..3.
            switch ((Integer.highestOneBit(state) ^ state) & 3) {
            case 0:
                state -= state >>> (state & 0x1f);
                break;
            case 1:
                t = (state ^ state) + (seed + state);
                break;
            case 2:
                state ^= h - t;
                break;
            case 3:
                state -= Integer.highestOneBit(state) ^ t;
                break;
            default:
                t -= h ^ state;
            }

            t -= Integer.reverseBytes(h) ^ state;
            for (int k = 1; k >= 0; k--) {
                // For k = 1, state + 1 < 1 holds when state ≤ 0 and also when state is
                // Integer.MAX_VALUE, whose +1 wraps negative; for k = 0 it is just state < 0.
                if (state + k < k) {
                    state ^= h * t;
                } else {
                    t = Integer.rotateLeft(h, t & 0x1f) + (state >> (k & 0x1f));
                }
            }

            // Parsed as ((rotateLeft(h, 2) - t) ^ state) & 0x7f.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 2) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Follows the same scaling contract as scaleDoubles with a different mix. state, h and t carry
     * over, so out[i] depends on arr[i] and on the low 32 bits of every earlier element.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int h = 964799235;
        int t = Integer.reverse(state) ^ 0x3981ab03;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);

            int x = h + Integer.rotateLeft(state, seed & 0x1f);
            state = (state ^ Integer.highestOneBit(t)) - (x - b) ^ x - x;
            int f = x + (t + b) * 53;
            // f + (f + f) is 3 × f, wrapping.
            int e = f + (f + f);
            h = e ^ Integer.rotateLeft(t, t & 0x1f) + (Integer.reverseBytes(seed) ^ e);
            int d = t ^ ((state | 1) ^ state & 0xe2) - (t + h);
            t = d ^ (Integer.rotateRight(state, b & 0x1f) ^ (Integer.highestOneBit(d) ^ d));

            out[i] = arr[i] * (((Integer.rotateLeft(h, 21) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Follows the same contract as findIndex with a different mix.
     */
    public int findIndexAlt(int[] arr, int needle) {
        int s = seed ^ needle;
        int h = 964799699;
        int t = Integer.reverseBytes(s) ^ 0x3981acd3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The default seed is 727020 = 4 × 181755, so each multiply adds at least two trailing
            // zero bits to h. From the 16th element on, h is 0.
            h *= seed;
            // s - s*s is s(1 - s), a product of an even and an odd number, so s is even after the
            // first element.
            s -= s * s;
            t = t & 0x3bc ^ (t | h);
            for (int k = 1; k >= 0; k--) {
                // Both passes test the same h, because h does not change inside the loop.
                if (h * h >= h) t = s ^ v;
                else s = t - k;
            }

            if ((Integer.rotateLeft(h, 22) - t ^ s) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Turns up to 32 ints into as many outputs. Through state, h and t, out[i] depends on arr[i]
     * and on all earlier elements; null gives an empty array.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int h = 964799681;
        int t = Integer.bitCount(state) ^ 0x3981acc1;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            state ^= t - h;
            t -= v;
            int g = h ^ (state - h ^ (Integer.bitCount(h) ^ t));
            // ((t | t) ^ t & 0x182) is t with the bits of 0x182 cleared.
            h = g ^ ((t | t) ^ t & 0x182) + (state + g) * 943;

            // Runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                h -= t * state;
                t += ((state | t) ^ state & 0x2dd) - (t - state);
            }

            out[i] = Integer.rotateLeft(h, 31) ^ state ^ t;
        }
        return out;
    }

    /**
     * Maps one int to one int. Three rounds of arithmetic shifts of g drive h, then h, g and t are
     * folded together in the return.
     */
    public int mixOne(int x) {
        int s = seed ^ x;
        int t = 0x3981ab21 ^ Integer.reverse(s);
        int h = s ^ (s >> (seed & 0x1f)) + (seed + s);
        int g = h;
        for (int i = 0; i < 3; i++) {
            // >> keeps the sign, so a negative g stays negative for any shift.
            h = g >> (h & 0x1f);
            g += ((h | t) ^ h & 0x81) + (Integer.bitCount(seed) ^ g);
        }
        int u = t - (x ^ t);
        int w = g + g ^ (u & 0x1b0 ^ (u | u));
        // Parsed as (h - (h + t)) ^ (rotateLeft(g, 7) + (w ^ (((g | w) ^ g & 0x4a) + w * w))). The
        // left part equals -t modulo 2^32.
        return h - (h + t) ^ Integer.rotateLeft(g, 7) + (w ^ ((g | w) ^ g & 0x4a) + w * w);
    }

    /**
     * Uses the same scaling form as scaleDoubles. The extra add to state runs only for elements
     * where (state ^ b) < b.
     */
    public double[] scaleDoublesShift(double[] arr) {
        int state = seed;
        int h = 964799255;
        int t = Integer.reverse(state) ^ 0x3981ab17;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);

            int g = h + (Integer.highestOneBit(state) ^ t);
            if ((state ^ b) < b) {
                state += ((g ^ state) + t) * 495;
            }
            // h is rebuilt as seed × state for each element, so its earlier value matters only
            // through g.
            h = seed * state;
            int f = state + (h - t ^ ((t | t) ^ t & 0x2c2));
            state = f - ((h ^ f) + (b ^ t));

            out[i] = arr[i] * (((Integer.rotateLeft(h, 21) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling form; the 7-bit numerator comes from rotateLeft(h, 17) ^ state ^ t.
     */
    public double[] scaleDoublesRotate(double[] arr) {
        int state = seed;
        int h = 964799688;
        int t = Integer.reverse(state) ^ 0x3981acc8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);

            state -= Integer.rotateRight(state, t & 0x1f) ^ (state ^ b);
            // state and t are fixed inside the loop, so h drops by 3 × (state ^ t), wrapping.
            for (int k = 0; k < 3; k++) {
                h -= state ^ t;
            }

            int g = t - (t - seed + (h + h) * 41);
            // b enters multiplied by state.
            h = (state + state) * 299 ^ b * state;
            t = (g + state) * 53 ^ (seed + h) * 297;

            out[i] = arr[i] * (((Integer.rotateLeft(h, 17) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of s, last to first, starting from seedXor ^ seed. Null and empty
     * strings give the value for zero characters.
     */
    public int hashString(String s, int seedXor) {
        int u = seedXor ^ seed;
        int t = Integer.bitCount(u) ^ 0x3981ab0c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // Shifts the constant right by the character's low five bits, so 'A' (65) shifts by 1.
            int g = t ^ (Integer.reverseBytes(seed) ^ 0x3981ab0c) - (964799244 >> (ch & 0x1f));
            Integer.highestOneBit(964799244);
            for (int k = 0; k < 4; k++) {
                // u does not change inside this loop, so the four passes subtract 220 × (964799244
                // + u) in total, modulo 2^32.
                g -= (964799244 + u) * 55;
            }
            t = g + (Integer.reverseBytes(ch) ^ u ^ ((g | 0x3981ab0c) ^ g & 0x208));
            // Same as u = 2u - 964799244, wrapping.
            u -= 964799244 - u;
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateRight(964799244, t & 0x1f) == k - 1) t ^= u - ch;
                else t = (k + 964799243) * 111;
            }
        }
        // Parsed as (rotateLeft(964799244, 6) + t) ^ u.
        return Integer.rotateLeft(964799244, 6) + t ^ u;
    }

    /**
     * Tallies up to 64 characters, last to first, into ten bins with weights of 1 to 4.
     */
    public int[] histogram10(String s) {
        int state = seed;
        int h = 964799733;
        int t = Integer.reverse(state) ^ 0x3981acf5;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = state - (Integer.reverseBytes(t) ^ t);
            h = (h & 0x26 ^ (h | t)) + (d ^ ch) + (ch * t ^ (seed ^ d));

            for (int k = 0; k < 2; k++) {
                // Adding the same rotation twice doubles it. With the default seed, the test
                // shifts h right by 12 before comparing with 12.
                if (h >> (seed & 0x1f) > 12) { int x = t & 0x1f; h ^= Integer.rotateLeft(h, x) + Integer.rotateLeft(h, x); }
                else t -= (d | t) ^ d & 0x2c5;
            }

            // d with the bits of 0x20d cleared.
            state = d ^ ((d | d) ^ d & 0x20d);

            int idx = ((Integer.rotateLeft(h, 23) - t ^ state) & 0x7fffffff) % 10;
            hist[idx] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 64 characters front to back, starting from key ^ seed.
     */
    public int hashStringSeeded(String s, int key) {
        int u = key ^ seed;
        int h = 964799860;
        int t = Integer.bitCount(u) ^ 0x3981ad74;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int shift = t & 0x1f;
            // Parsed as (h + ((u >> shift) + (u + h) * 145)) ^ (((ch | t) ^ t & 0x186) +
            // rotateRight(t, seed & 0x1f)).
            int g = h + ((u >> shift) + (u + h) * 145)
                    ^ ((ch | t) ^ t & 0x186) + Integer.rotateRight(t, seed & 0x1f);
            int f = Integer.rotateRight(u, shift) + seed * t ^ g;

            for (int k = 2; k > 0; k--) {
                if (Integer.rotateRight(f, seed & 0x1f) > u) t ^= (seed ^ u) - (f ^ t);
                else u = u & 0x262 ^ (u | k);
            }
            // h is replaced by twice u for each character, so it is even after any character, and
            // its previous value matters only through g and f.
            h = u + u;
        }
        return Integer.rotateLeft(h, 22) ^ u ^ t;
    }

    /**
     * Scans up to 32 entries. key both seeds the mix and is the value each mix is compared with;
     * the last matching index, or -1, is returned.
     */
    public int findIndexSeeded(int[] arr, int key) {
        int u = seed ^ key;
        int h = 964799559;
        int t = Integer.reverse(u) ^ 0x3981ac47;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 2; k++) {
                t -= u - seed;
                h += (seed | u) ^ u & 0x19b;
            }

            t -= t * h;
            h += h - v;
            int shift = v & 0x1f;
            u -= Integer.rotateRight(h, seed & 0x1f) - (h >> shift);
            // (u + h) & 3 selects the case.
            switch (u + h & 3) {
            case 0:
                u ^= ((h | t) ^ h & 0x242) - Integer.rotateLeft(t, t & 0x1f);
                break;
            case 1:
                t ^= (h ^ h) - v * u;
                break;
            case 2:
                t ^= v + h ^ h - u;
                break;
            case 3:
                u = u * seed ^ Integer.rotateLeft(t, seed & 0x1f);
                break;
            default:
                h += t >> shift;
            }

            if ((Integer.rotateLeft(h, 12) ^ u ^ t) == key) idx = i;
        }
        return idx;
    }

    /**
     * Builds a running XOR: out[i] is the XOR of the packed 64-bit mixes for elements 0 to i, so
     * out[0] is the first packed value and each later slot folds in one more.
     */
    public long[] mixLongs(int[] arr) {
        int state = seed;
        int h = 964799631;
        int t = Integer.reverse(state) ^ 0x3981ac8f;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] s = new int[4];
            // Only the lowest set bit of each element enters the mix. 12 (binary 1100) contributes
            // 4 and 0 contributes 0, so arrays that agree on every element's lowest set bit give
            // the same output.
            h += (Integer.lowestOneBit(arr[i]) ^ state) - t * state;
            t = state >>> (h & 0x1f);
            state -= state ^ t;

            s[0] = t + t;
            s[1] = seed ^ h;
            s[2] = h + h;
            s[3] = t - h;

            for (int k = 0; k < 4; k++) {
                t += h - h ^ (s[k] + h) * 327;
            }

            // Packs the same way as mixMatrix: the high half is (rotateLeft(h, 7) - t) ^ state,
            // and the low half is h without sign extension.
            acc ^= (long) (Integer.rotateLeft(h, 7) - t ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints into one. a also enters on its own, through Integer.reverse(a), the added a
     * and the shift by a & 0x1f, so a and b play different roles.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.reverse(s) ^ 0x3981ae0f;

        // + binds tighter than >>>, so the whole sum is shifted unsigned by s & 0x1f.
        int g = s + (964800015 + (Integer.reverse(a) ^ t) >>> (s & 0x1f));
        int h = g + a ^ g >> (seed & 0x1f);
        // Taken before the loop. The loop changes only m and t, so shifted and h keep the values
        // computed here.
        int shifted = h >> (a & 0x1f);
        for (int k = 0; k < 2; k++) {
            int m = seed * t - (t << (h & 0x1f));
            t = (m << (m & 0x1f)) + m;
        }

        return shifted - h * t ^ Integer.rotateLeft(h, 24) ^ t;
    }

    /**
     * Passes x through HashMixer.hashRotate first and mixes that output with seed; a new HashMixer
     * is created on every call.
     */
    public int mixWithHelper(int x) {
        int z = new HashMixer().hashRotate(x);
        int s = seed ^ z;
        int t = Integer.bitCount(s) ^ 0x3981acb3;

        int u = 0x3981acb3 ^ s * t + (t + s) * 281;
        int w = s + ((u | z) ^ u & 0x33 ^ (u ^ u));
        int h = w - (t - t + (w + u) * 953);

        // Masked values 2 and 3 both take the default branch.
        switch (Integer.rotateRight(t, h & 0x1f) & 3) {
        case 0:
            t -= (u + t) * 767 - ((seed | t) ^ t & 0x1c7);
            break;
        case 1:
            h += z ^ t ^ (u + h) * 489;
            break;
        default:
            t = Integer.reverse(t) ^ u ^ h * u;
        }

        return Integer.rotateLeft(u, 3) + t ^ h;
    }

    /**
     * Applies the same offset-Euclid scheme as gcdMix. The offsets come from x and y after four
     * mixing rounds and a switch.
     */
    public long gcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int t = 0x3981ac0a ^ Integer.reverse(h);

        for (int k = 0; k < 4; k++) {
            t = (h >>> (h & 0x1f)) + ((h | a) ^ h & 0x24d);
            h += t * t + (seed + h);
        }

        int x = h ^ (seed ^ t);
        int y = (x | a) ^ x & 0xb0 ^ Integer.rotateRight(t, a & 0x1f);
        int z = t + (t ^ x);

        // (y - seed) & 3 selects the case; 2 and 3 share the default.
        switch (y - seed & 3) {
        case 0:
            x += y - y;
            break;
        case 1:
            x *= y;
            break;
        default:
            y -= (seed + y) * 65 - (x + y);
        }

        // Each offset is 1 to 256, and widening before Math.abs handles Integer.MIN_VALUE.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (y & 0xff) + 1L;

        // Euclid's algorithm
        while (bb != 0L) {
            long r = aa % bb;
            aa = bb;
            bb = r;
        }
        // Parsed as aa ^ (x ^ (rotateLeft(y, 13) + z)), with the int sign-extended to long.
        return aa ^ (x ^ Integer.rotateLeft(y, 13) + z);
    }

    /**
     * Hashes up to 64 characters, last to first, starting from key ^ seed.
     */
    public int hashStringMixed(String s, int key) {
        int u = key ^ seed;
        int h = 964799264;
        int t = Integer.bitCount(u) ^ 0x3981ab20;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int g = u ^ h << (seed & 0x1f);
            // t ^ (h ^ t) equals h, so this sets t to h.
            t ^= h ^ t;
            for (int k = 0; k < 3; k++) {
                t = (t ^ (g ^ t) ^ h) - (Integer.reverse(h) ^ g);
            }
            int f = g + ((h + ch) * 289 ^ ((t | g) ^ t & 0x1e5));
            // (f ^ h) & 3 selects the case. On 2 and 3, f is replaced by a rotation of h before h
            // and u use it.
            switch ((f ^ h) & 3) {
            case 0:
                t ^= (seed + t) * 543;
                break;
            case 1:
                t = f + ch + Integer.rotateRight(t, ch & 0x1f);
                break;
            default:
                f = Integer.rotateRight(h, seed & 0x1f);
            }
            h += Integer.bitCount(f) ^ h;
            // f - (f + f) * 35 equals -69 × f modulo 2^32.
            u = f - (f + f) * 35;
        }
        return Integer.rotateLeft(h, 26) ^ u ^ t;
    }

    /**
     * Tallies up to 64 characters, last to first, into five bins with weights of 1 to 4.
     */
    public int[] histogram5(String s) {
        int state = seed;
        int t = Integer.reverse(state) ^ 0x3981aceb;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // t - state can wrap before the ≤ 12 test. Whichever branch is taken, its result then
            // has the rotated-state term subtracted and 289217690 added.
            t = (t - state <= 12 ? (state | 0x3981aceb) ^ state & 0xb6 : t + (964799723 - state - (Integer.highestOneBit(state) ^ t)))
                    - (Integer.rotateLeft(state, state & 0x1f) ^ (state + state) * 235) + 289217690;
            state ^= Integer.rotateRight(964799723, 11) - (ch ^ state);

            // The rotated constant is the same for every character; only t and state move the
            // index.
            int idx = ((Integer.rotateLeft(964799723, 24) + t ^ state) & 0x7fffffff) % 5;
            hist[idx] += (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, starting from key ^ seed; null data gives an
     * empty array.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int u = key ^ seed;
        Integer.reverseBytes(u);

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        int h = 964799724;
        for (int i = 0; i < len; i++) {
            byte b = data[i];

            int g = h >>> (h & 0x1f);
            h = (h ^ b) + (u + g) * 587;
            int f = g - (((h | g) ^ h & 0x3cc) - g * u);
            for (int k = 2; k >= 0; k--) {
                // Parsed as h += (f * b) ^ (f >> (seed & 0x1f)).
                if ((h ^ k) > f) h += f * b ^ f >> (seed & 0x1f);
                else h -= h << (h & 0x1f);
            }
            // Parsed as 3 & ((f + h) * 781). Case 0 zeroes f before the output step.
            switch (3 & (f + h) * 781) {
            case 0:
                f -= f;
                break;
            case 1:
                u ^= f * h;
                break;
            default:
                u ^= b * u + (Integer.bitCount(f) ^ h);
            }

            // Keeps the low 8 bits of (rotateLeft(h, 19) - f) ^ u.
            out[i] = (byte) (Integer.rotateLeft(h, 19) - f ^ u);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into as many outputs. out[i] depends on arr[i] and on all earlier
     * elements through state, h and t.
     */
    public int[] mixArrayAlt(int[] arr) {
        int state = seed;
        int h = 964799692;
        int t = Integer.reverseBytes(state) ^ 0x3981accc;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                if ((Integer.lowestOneBit(h) ^ t) < k) h -= ((state | v) ^ state & 0x175) + (Integer.reverseBytes(state) ^ h);
                else t += t ^ h ^ (t ^ k);
            }

            int shift = v & 0x1f;
            int xx = state - (Integer.rotateLeft(state, shift) + (state << (h & 0x1f)));
            int yy = h - h * h;
            // Parsed as (xx | yy) ^ (xx & 0x2a4).
            t = (xx | yy) ^ xx & 0x2a4;
            h = yy + xx + (yy << (t & 0x1f));

            // v + xx can wrap before the comparison.
            if (v + xx <= t) {
                t -= xx >>> shift ^ (xx ^ h);
                state = (xx + h) * 639;
            } else {
                state = xx + (Integer.reverse(h) ^ h);
            }
            out[i] = Integer.rotateLeft(h, 4) + t ^ state;
        }
        return out;
    }

    /**
     * Follows the same last-match contract as findIndex, with its own mix of needle and seed.
     */
    public int findIndexThird(int[] arr, int needle) {
        int u = seed ^ needle;
        int h = 964800213;
        int t = Integer.reverseBytes(u) ^ 0x3981aed5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int g = h - (h + t);
            t = t - v - (t + g) * 673;

            for (int k = 0; k < 3; k++) {
                // u, t and v are fixed inside this loop; only g feeds back from pass to pass.
                g = u - seed - (g ^ (u << (v & 0x1f)) + t * seed ^ Integer.bitCount(u));
            }

            for (int k = 2; k > 0; k--) {
                t -= (g ^ seed) - (g + g);
                u -= (g >> (u & 0x1f)) + (Integer.bitCount(seed) ^ u);
            }

            h = g - (((u | g) ^ u & 0x3a8) + (t ^ u));
            if ((Integer.rotateLeft(h, 27) ^ u ^ t) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Follows the same last-match contract as findIndex, with its own mix.
     */
    public int findIndexFourth(int[] arr, int needle) {
        int u = seed ^ needle;
        int h = 964799784;
        int t = Integer.reverseBytes(u) ^ 0x3981ad28;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // reverseBytes(v) moves v's low byte into the top byte before mixing.
            int g = t ^ (Integer.reverseBytes(v) ^ u ^ (t + t) * 579);
            t = g ^ u + g + (g >>> (g & 0x1f));

            for (int k = 4; k > 0; k--) {
                t ^= Integer.rotateLeft(h, v & 0x1f) + (Integer.highestOneBit(h) ^ h);
                u -= (u + k) * 487 ^ (Integer.reverseBytes(t) ^ t);
            }

            int f = h + (v * t + ((t | t) ^ t & 0x370));
            int e = f + ((f | f) ^ f & 0x308);
            h = e - (Integer.rotateRight(e, seed & 0x1f) - (seed + e));

            if ((Integer.rotateLeft(h, 13) - t ^ u) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Uses the same scaling form as scaleDoubles; here the rotated value in the numerator is f.
     */
    public double[] scaleDoublesMix(double[] arr) {
        int state = seed;
        int t = 0x3981aeb4 ^ Integer.reverse(state);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);

            Integer.bitCount(b);
            int shift = b & 0x1f;
            int g = state - (state >> shift);
            int f = seed ^ g ^ ((t | seed) ^ t & 0x389);

            // Rotation keeps the bit count, so this holds exactly when the rotated g is positive.
            if (Integer.rotateLeft(g, t & 0x1f) >= 1) {
                t = Integer.rotateRight(g, shift);
                state = g - ((t | t) ^ t & 0x378);
            } else {
                state = g + (seed * t + ((g | g) ^ g & 0x5d));
            }

            for (int k = 4; k > 0; k--) {
                // Parsed as ((f | t) ^ (f & 0x3bb)) >= 26.
                if (((f | t) ^ f & 0x3bb) >= 26) {
                    state += t ^ b;
                } else {
                    t ^= t - k + (f << (k & 0x1f));
                }
            }

            out[i] = arr[i] * (((Integer.rotateLeft(f, 16) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints into one; a also sets the rotate and shift distances, so a and b play
     * different roles.
     */
    public int mixPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int u = 964799646;
        int t = (Integer.reverse(h) ^ 0x3981ac9e) + h + (h - seed) + (964799646 + a);
        for (int k = 4; k > 0; k--) {
            if ((t ^ h) >= u) u = Integer.rotateLeft(t, a & 0x1f);
            else t ^= seed * t - ((h | t) ^ h & 0x374);
        }

        int g = t - (((h | u) ^ h & 0x1a8) + (t >>> (a & 0x1f)));

        // The sum with g is computed first; the result is that sum XORed with h + (g * h - ((u |
        // h) ^ u & 0x3b4)).
        return Integer.rotateLeft(u + (u - g - (g << (seed & 0x1f))), 23) + g
                ^ h + (g * h - ((u | h) ^ u & 0x3b4));
    }

    /**
     * Returns exactly m longs, where m is key clamped to 0..64: key -5 gives an empty list, key 3
     * gives three values and key 1000 gives 64.
     */
    public List<Long> listLongs(int key) {
        int h = seed ^ key;
        int t = Integer.reverseBytes(h) ^ 0x3981aebb;
        int u = 964800187;
        List<Long> list = new ArrayList<>();

        int m = Math.min(64, Math.max(0, key));
        for (int i = 0; i < m; i++) {
            // s counts down from m - 1 to 0 and only sets the shift used for f.
            int s = m - 1 - i;
            t += Integer.rotateRight(h, seed & 0x1f) - (u - h);
            int g = (u ^ Integer.highestOneBit(h)) - seed * h;
            for (int k = 0; k < 2; k++) {
                g += (h + t) * 159 ^ Integer.rotateRight(h, seed & 0x1f);
                h -= Integer.lowestOneBit(k) ^ t;
            }

            int f = h - (h >> (s & 0x1f));
            int e;
            if (g * f > g) {
                e = f - (t + g) * 185;
                t += Integer.bitCount(e) ^ e ^ (g ^ t);
            } else {
                e = f - (g * t + (t - seed));
            }
            u = g - e - (g + t);
            h = e + t * t;

            // Packs with a high half of (rotateLeft(u, 21) - t) ^ h and a low half of u, masked so
            // that it does not sign-extend.
            list.add(Long.valueOf((long) (Integer.rotateLeft(u, 21) - t ^ h) << 32 ^ u & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes the first 32 values, each depending on all earlier ones, then sorts the mixed ints
     * rather than the inputs.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int h = 964800023;
        int t = Integer.bitCount(state) ^ 0x3981ae17;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // state ^ (state ^ h) is h, so state takes h's value.
            state ^= state ^ h;
            t += (state + seed) * 333 + (h << (seed & 0x1f));
            int rotated;
            if (Integer.rotateLeft(state, v & 0x1f) > h) {
                rotated = Integer.rotateLeft(h, h & 0x1f);
                t -= (t ^ state) - (t + v) * 363;
            } else {
                rotated = h ^ ((seed | t) ^ t & 0x377 ^ (Integer.reverse(state) ^ t));
            }
            h = rotated ^ state - v;
            for (int k = 3; k >= 0; k--) {
                if (state * h != h) h = (h ^ state) + (Integer.reverseBytes(v) ^ h);
                else state -= h - h ^ (state ^ k);
            }
            a[i] = Integer.rotateLeft(h, 23) + t ^ state;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: each a[i] is held in key while larger earlier entries (smaller ones,
            // when descending) shift right one slot. The strict comparison leaves equal values in
            // their order, so the sort is stable. For [3, 1, 2] ascending, 1 moves ahead of 3 to
            // give [1, 3, 2], then 2 slides past 3 to give [1, 2, 3].
            int key = a[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && a[j] < key) { a[j + 1] = a[j]; j--; }
            } else {
                while (j >= 0 && a[j] > key) { a[j + 1] = a[j]; j--; }
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Hashes up to 64 characters front to back, starting from key ^ seed.
     */
    public int hashStringRolling(String s, int key) {
        int u = key ^ seed;
        int h = 964799866;
        int t = Integer.reverseBytes(u) ^ 0x3981ad7a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int g = u ^ t + ch - (h >> (u & 0x1f));
            switch (g * g & 3) {
            case 0:
            case 1:
                break;
            default:
                h = t & 0x1df ^ (t | h) ^ h;
            }
            int shift = ch & 0x1f;
            // >>> fills with zeros, so t is non-negative whenever ch & 0x1f is nonzero.
            t = g >>> shift;
            u = (((Integer.reverseBytes(g) ^ h) >> shift) + Integer.rotateRight(h, t & 0x1f) + seed) * 983;

            Integer.bitCount(u);
            for (int k = 0; k < 3; k++) {
                // Parsed as t += (u - seed) ^ (t >>> (h & 0x1f)).
                t += u - seed ^ t >>> (h & 0x1f);
            }
        }
        return Integer.rotateLeft(h, 18) - t ^ u;
    }

    /**
     * Uses the same scaling form as scaleDoubles; the numerator comes from rotateLeft(h, 7) + t ^
     * state.
     */
    public double[] scaleDoublesFold(double[] arr) {
        int state = seed;
        int h = 964799544;
        int t = Integer.reverseBytes(state) ^ 0x3981ac38;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);

            // state - state is 0, so this branch runs only when h is 0.
            if (state - state == h) {
                state = (state ^ b) - (h << (b & 0x1f)) - (t ^ h);
            }
            else {
                t = (t & 0x39b ^ (t | b)) - (seed + state);
            }

            // The selector is masked to 0..3.
            switch ((Integer.lowestOneBit(h) ^ t) & 3) {
            case 0:
                h ^= h - h ^ (Integer.bitCount(h) ^ t);
                break;
            case 1:
                t += (h + b) * 671;
                break;
            case 2:
                t ^= t * state - seed * t;
                break;
            case 3:
                h = h * h - (state ^ t);
                break;
            default:
                state = (t | b) ^ t & 0x38a;
            }

            int g = h ^ (Integer.reverseBytes(seed) ^ t ^ t >>> (seed & 0x1f));
            int f = g ^ g - t - (t ^ g);
            t ^= f + f + (f - b);
            int rotated = Integer.rotateRight(state, state & 0x1f);
            h = rotated + ((rotated + t) * 253 - (t ^ rotated));

            out[i] = arr[i] * (((Integer.rotateLeft(h, 7) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters front to back, starting from key ^ seed.
     */
    public int hashStringFold(String s, int key) {
        int u = key ^ seed;
        int h = 964799244;
        int t = Integer.reverse(u) ^ 0x3981ab0c;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int g = u ^ ((seed | h) ^ h & 5) - (h ^ u);
            int f = t - (t >>> (h & 0x1f) ^ h - g);
            for (int k = 2; k > 0; k--) {
                f -= (f + ch) * 475;
                // h - (h + h) is -h, so two passes restore h (Integer.MIN_VALUE included), and
                // across this loop only f changes.
                h -= h + h;
            }
            int[] x = new int[3];
            u = g + g * h;
            int e = f ^ h - f + (Integer.highestOneBit(ch) ^ h);
            t = e + (e - h ^ (h + h) * 287);
            // t ^ t is 0, so in the next loop this slot adds only u × 191.
            x[0] = t ^ t;
            // u with the bits of 0x45 cleared.
            x[1] = (u | u) ^ u & 0x45;
            x[2] = (seed | t) ^ t & 0x2f6;

            for (int k = 0; k < 3; k++) {
                h += (Integer.reverseBytes(t) ^ h) + (x[k] + u) * 191;
            }
        }
        return Integer.rotateLeft(h, 11) - t ^ u;
    }

    /**
     * Returns exactly m longs, with m being key clamped to 0..64, as in listLongs.
     */
    public List<Long> listLongsAlt(int key) {
        int u = seed ^ key;
        int h = 964800194;
        int t = Integer.bitCount(u) ^ 0x3981aec2;
        List<Long> list = new ArrayList<>();

        int m = Math.min(64, Math.max(0, key));
        for (int i = 0; i < m; i++) {
            Integer.reverseBytes(h);
            for (int k = 0; k < 3; k++) {
                t += h - seed;
            }
            t -= ((seed | t) ^ t & 0x15d) + (u >> (h & 0x1f));
            Integer.rotateRight(h, i & 0x1f);
            u -= Integer.reverseBytes(u) ^ t;
            // t - t is 0, so h becomes t rotated left by its own low five bits.
            h = Integer.rotateLeft(t, t & 0x1f) ^ t - t;

            // The high half is (rotateLeft(h, 30) - t) ^ u; the low half is h.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 30) - t ^ u) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Applies the same offset-Euclid scheme as gcdMix, here seeded from the bit count of a ^ b ^
     * seed.
     */
    public long gcdLongAlt(int a, int b) {
        int[] t = new int[4];
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int h = 964799452;
        int g = bits ^ 0x3981abdc;

        t[0] = bits;
        t[1] = Integer.rotateRight(g, 28);
        t[2] = x >>> (g & 0x1f);
        t[3] = Integer.rotateLeft(g, 28);

        for (int k = 0; k < 4; k++) {
            // Each pass shifts h right by the low five bits of one t entry.
            h ^= (h >> (t[k] & 0x1f)) + (Integer.highestOneBit(seed) ^ h);
        }

        int y = ((x | x) ^ x & 0xdc) + (x + x) ^ g;

        // (x - seed) & 3 selects the case. Case 2 changes x, which later sets the offset for a.
        switch (x - seed & 3) {
        case 0:
            h ^= (seed + x) * 559 ^ h - x;
            break;
        case 1:
            y -= (Integer.highestOneBit(x) ^ y) + (x + y) * 469;
            break;
        case 2:
            x = x ^ Integer.highestOneBit(y) ^ (seed + y) * 687;
            break;
        default:
            h -= h - h;
        }

        int z = h - a;
        int w = y ^ ((z | a) ^ z & 0x42) - (seed ^ z);

        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        long bb = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclid's algorithm
        while (bb != 0L) {
            long r = aa % bb;
            aa = bb;
            bb = r;
        }
        // Parsed as aa ^ (x ^ (rotateLeft(z, 18) - w)), with the int sign-extended to long.
        return aa ^ (x ^ Integer.rotateLeft(z, 18) - w);
    }

    /**
     * Follows the same last-match contract as findIndex, with its own mix.
     */
    public int findIndexFifth(int[] arr, int needle) {
        int u = seed ^ needle;
        int h = 964800096;
        int t = Integer.bitCount(u) ^ 0x3981ae60;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                t = h - u - (h ^ u);
                // u - (u + k) is -k, so whatever u was, the passes leave it at -1.
                u -= u + k;
            }
            int g = t ^ (h + v) * 577;
            u ^= (u | h) ^ u & 0x215;
            h += Integer.highestOneBit(seed) ^ g ^ ((u | h) ^ u & 0x354);

            switch ((Integer.reverseBytes(v) ^ g) & 3) {
            case 0:
                h += ((g | u) ^ g & 0x176) + (h + u) * 927;
                break;
            case 1:
                g = (u ^ u) - (h >> (g & 0x1f));
                break;
            case 2:
                u = (g + g) * 507 - (h >> (h & 0x1f));
                break;
            default:
                h -= Integer.reverse(v) ^ h;
            }

            // g ^ (reverseBytes(v) ^ g) equals reverseBytes(v), so t becomes v with its bytes
            // reversed.
            t = g ^ (Integer.reverseBytes(v) ^ g);

            if ((Integer.rotateLeft(h, 3) + t ^ u) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Follows the same last-match contract as findIndex, with its own mix.
     */
    public int findIndexSixth(int[] arr, int needle) {
        int u = seed ^ needle;
        int h = 964799955;
        int t = Integer.bitCount(u) ^ 0x3981add3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 4; k++) {
                // h is fixed here, so the four XORs of the same rotation cancel in pairs and u is
                // unchanged.
                u ^= Integer.rotateLeft(h, seed & 0x1f);
            }
            for (int k = 4; k > 0; k--) {
                u = u - (((h | seed) ^ h & 0x15) - (t - t)) + (seed + h) * 787;
            }

            int g = u + v;
            int f = h ^ ((h | h) ^ h & 0x1fa) + (h >>> (v & 0x1f)) ^ g - v + (g ^ g);
            u = g - (Integer.rotateRight(t, t & 0x1f) + (g ^ t));
            h = f + (f * f + Integer.rotateLeft(t, f & 0x1f));

            if ((Integer.rotateLeft(h, 21) + t ^ u) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, walked last to first, into reversed pieces; a piece closes
     * when the low three bits of the mix are zero.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int h = 964800027;
        int t = Integer.reverse(state) ^ 0x3981ae1b;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int shift = state & 0x1f;
            int g = h + Integer.rotateLeft(h, shift);
            t += g + seed;
            h = (Integer.reverse(seed) ^ t) - (t << shift);
            for (int k = 4; k > 0; k--) {
                if ((t + t) * 975 > 20) {
                    t += ((h | t) ^ h & 0x354) - (t + ch) * 213;
                } else {
                    h ^= Integer.rotateRight(h, seed & 0x1f) + (seed + h);
                }
            }
            for (int k = 3; k > 0; k--) {
                // h ^ (h ^ ch) is ch and state - state is 0, so after this loop h holds the
                // character code and state is 0.
                h ^= h ^ ch;
                state -= state;
            }

            cur.append(ch);
            // The cut test combines the rotated character code with t, because state is 0 at this
            // point.
            if (((Integer.rotateLeft(h, 24) ^ state ^ t) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

}
