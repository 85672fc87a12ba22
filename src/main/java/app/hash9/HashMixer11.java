/*
 * Deterministic mixing routines keyed by the public `seed` field, which every method reads at call
 * time and none writes, so changing it changes every result. Each method builds its own local
 * state from `seed`, fixed constants and its arguments, then walks a bounded prefix of the input:
 * 0x20 elements, 0x40 characters, or 0x10 rows by 0x10 columns. Outputs include packed long
 * hashes, running accumulations, transformed arrays, text in a fixed printable range, bucket maps,
 * token counts, match indexes and gcd-based values. The methods do not call one another, so they
 * can be used in any order; `mixInt` alone also depends on `HashMixer5.foldInt`.
 */
package app.hash9;

import app.hash11.HashMixer5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class HashMixer11 {
    /**
     * Starting key for every routine; it is read afresh on each call, so calls made before and
     * after a change to it give different results for the same input.
     */
    public int seed = 163490;
    public final long baseKey = 356461441L;

    public List<String> splitChunks(String v) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 356462372;
        int y = rb ^ 0x153f2f24;
        String s = v == null ? "" : v;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Indexes from n - 1 downward, so for a 100-character string the characters read are
            // 63 down to 0 and the tail past 0x40 is never seen.
            char ch = s.charAt((n - 1) - k);
            int b = state - ((seed | y) ^ y & 0x297);
            int c = x + (((b | b) ^ b & 0x313) - (y + ch) * 499);
            for (int j = 0; j < 4; j++) {
                // When the comparison fails, b ^ b is zero and y is left as it was on that pass.
                y += ((b | j) ^ b & 0x36) <= c ? Integer.reverseBytes(seed) ^ b : b ^ b;
            }
            x = (c | b) ^ b & 0x2da;
            int[] parts = {y ^ ch, (b + y) * 269, b - seed};
            for (int j = 0; j < 3; j++) {
                y ^= (seed ^ y) - parts[j] * b;
            }
            int d = b - (Integer.rotateRight(y, ch & 0x1f) + (x >>> (x & 0x1f)));
            state = d ^ d + x;
            cur.append(ch);
            // The split test uses the state just updated from this character, so a character's own
            // mix decides whether it closes its chunk.
            if (((Integer.rotateLeft(x, 10) - y ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the leftover characters after the last split; without this the tail of the input
        // would be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Gives one long per element of the first 0x20 ints, each the XOR of all per-element words so
     * far, so out[k] ^ out[k - 1] recovers element k's word. A null array yields an empty array.
     */
    public long[] cumulativeHashes(int[] src) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 356461645;
        int y = rb ^ 0x153f2c4d;
        int len = src == null ? 0 : Math.min(src.length, 0x20);
        long[] out = new long[len];
        long acc = 0L;
        for (int k = 0; k < len; k++) {
            int v = src[k];
            int[] parts = new int[3];
            // Mixes the carried x, y and state into c, which then feeds the three parts below and
            // the next x.
            int c = x + ((x | y) ^ x & 0x204) - ((state ^ y) + (state - y));
            parts[0] = seed * y;
            parts[1] = Integer.reverseBytes(state) ^ state;
            parts[2] = seed + c;
            for (int j = 0; j < 3; j++) {
                // Each step adds (parts[j] + c) * 125 with int wraparound; parts were taken before
                // the loop, so the changing state does not feed back into them.
                state += (parts[j] + c) * 125;
            }
            x = c + c - (y >> (c & 0x1f));
            y ^= Integer.rotateRight(state, state & 0x1f);
            state ^= (state + x) * 17 - ((v | state) ^ state & 0x35);
            // Precedence groups this as (high << 32) ^ (x & 0xffffffffL): the high half holds the
            // mixed int and the low half holds x zero-extended, so a negative x does not spill
            // into the high 32 bits.
            acc ^= (long) (Integer.rotateLeft(x, 1) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    public String[] splitChunksArray(String v) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356462365;
        int y = rev ^ 0x153f2f1d;
        String s = v == null ? "" : v;
        int n = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt((n - 1) - k);
            for (int i = 0; i < 2; i++) {
                y = (y & 0x3e4 ^ (y | state)) + state * x;
                x -= y * x + (y + x);
            }
            state += y + state - ((x | ch) ^ x & 0xb3);
            y = y - x * seed ^ seed * x;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 18) - y ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes at most 16 rows of at most 16 columns into one long. Null rows are skipped without
     * touching the state, and columns are read right to left.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 356461997;
        int y = rb ^ 0x153f2dad;
        int rows = m == null ? 0 : Math.min(m.length, 0x10);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 0x10);
            for (int j = 0; j < cols; j++) {
                // Reads m[i][cols - 1 - j], so a row {1, 2, 3} feeds 3, 2, 1 into the mix.
                int v = m[i][(cols - 1) - j];
                int c = state ^ (state - seed ^ (x + y) * 531);
                // The v terms cancel: x - (x + v + x - v) is -x, so this negates x, with
                // Integer.MIN_VALUE mapping to itself.
                x -= x + v + (x - v);
                // Picks between reworking c and reworking y by whether x with its bytes reversed
                // and XORed back onto itself equals y.
                if ((Integer.reverseBytes(x) ^ x) != y) {
                    int t = (c ^ Integer.lowestOneBit(x)) - (y - x);
                    c = t ^ (t + x) * 345;
                } else {
                    y = ((y | x) ^ x & 0x30b) + (x >>> (c & 0x1f));
                }
                state = c + (c ^ x);
                y -= (seed + x) * 667;
                for (int t = 0; t < 3; t++) {
                    state += state * v ^ Integer.rotateLeft(y, x & 0x1f);
                    y += state ^ y ^ (x + x) * 881;
                }
            }
        }
        // Packs the mixed word into the high 32 bits and x, zero-extended, into the low 32 bits.
        return (long) (Integer.rotateLeft(x, 26) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Scans the first 0x20 elements and returns the last index whose mixed value equals target, or
     * -1 if none match or src is null or empty. Elements are never compared to target directly:
     * each v only steers the running x, y and z.
     */
    public int indexOfValue(int[] src, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int y = 356462322;
        int z = rev ^ 0x153f2ef2;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        int idx = -1;
        for (int k = 0; k < n; k++) {
            int v = src[k];
            int c = y + ((x ^ v) - Integer.rotateRight(x, seed & 0x1f));
            x = z - seed;
            y = c + (c << (z & 0x1f));
            if ((Integer.reverseBytes(z) ^ z) >= x) {
                x = (z + v) * 265;
            }
            z = y + x;
            // A match overwrites idx rather than ending the loop, so later matches win.
            if ((Integer.rotateLeft(y, 7) - z ^ x) == target) idx = k;
        }
        return idx;
    }

    /**
     * Derives r, low and w from a, b and seed, adds small offsets to |a| and |b|, takes their gcd,
     * and XORs a mix onto it.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int inv = Integer.bitCount(c) ^ 0x153f2d89;
        int left = 0x153f2d89 ^ (seed ^ c) - (inv >> (c & 0x1f));
        int low = inv - (left - a);
        int right = Integer.rotateLeft(c, left & 0x1f) - (c & 0x30f ^ (c | a));
        int s = seed;
        int q = right + a - ((left | s) ^ left & 0x316) ^ left;
        int r;
        if (((low | q) ^ low & 0x2a2) < right) {
            r = q ^ (Integer.lowestOneBit(s) ^ right);
            low -= ((right | r) ^ right & 0x22a) - low * low;
        } else {
            // q cancels, so r takes the value of low.
            r = q ^ (low ^ q);
        }
        int w = Integer.bitCount(r) ^ r ^ right;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands at least 1, so ub starts non-zero and the loop
        // ends with a gcd of at least 1. For example a = 4, b = 6, w & 0xff = 2, r & 0xff = 0
        // gives ua = 7, ub = 7 and gcd 7.
        long ua = Math.abs((long) a) + (w & 0xff) + 1L;
        long ub = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (ub != 0) {
            long rem = ua % ub;
            ua = ub;
            ub = rem;
        }
        // The int expression is sign-extended when XORed with the long gcd, so a negative mix sets
        // all of the high 32 bits.
        return ua ^ (Integer.rotateLeft(r, 12) + low ^ w);
    }

    /**
     * Maps the first 0x20 bytes to the same number of output bytes, keyed by both k and seed. Each
     * output byte takes the low 8 bits of a running mix, so it depends on every earlier input byte
     * as well as its own.
     */
    public byte[] transformBytes(byte[] src, int k) {
        int x = k ^ seed;
        int rev = Integer.reverse(x);
        int y = 356462298;
        int z = rev ^ 0x153f2eda;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            // (x ^ y) < x decides which of x and y absorbs z on this step.
            if ((x ^ y) < x) {
                x += z << (seed & 0x1f);
            } else {
                y += z * x ^ (seed + x) * 353;
            }
            z = (Integer.highestOneBit(z) ^ y) + (y - v);
            // v is a signed byte and v & 0x1f keeps shift counts in 0..31, so negative bytes still
            // give valid shifts.
            x += x >> (v & 0x1f);
            int t = y ^ (x ^ z) + (z - x);
            y = t + (v + t ^ (Integer.reverseBytes(t) ^ z));
            out[i] = (byte) (Integer.rotateLeft(y, 7) - z ^ x);
        }
        return out;
    }

    /**
     * Turns the first min(length, 0x40) characters, read in reverse, into the same number of
     * output characters. Each output character is a 6-bit value plus 32, so it always lies between
     * ' ' (32) and '_' (95).
     */
    public String scrambleText(String v) {
        int rb = Integer.reverseBytes(seed);
        int x = 356462133;
        int y = rb ^ 0x153f2e35;
        String s = v == null ? "" : v;
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            Integer.reverse(ch);
            for (int j = 0; j < 3; j++) {
            }
            // Each character enters the mix here through c, which depends on it and on the y
            // carried from the previous character.
            int c = ch + y;
            x -= (c | c) ^ c & 0x1b3;
            int d = c + (Integer.reverseBytes(seed) ^ y ^ c << (c & 0x1f));
            y = (y & 0x24 ^ (seed | y)) - (x << (x & 0x1f)) - (d + d - (x + d));
            sb.append((char) (((d ^ Integer.rotateLeft(x, 27) ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input element from a running mix and then sorts those derived values.
     * The returned array never holds the inputs themselves. At most 0x20 values are produced, and
     * a null array gives an empty one.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356462095;
        int y = rev ^ 0x153f2e0f;
        int n = in == null ? 0 : Math.min(in.length, 0x20);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int c = x + (x * v ^ (Integer.lowestOneBit(v) ^ y));
            for (int t = 0; t < 4; t++) {
                // (y + y) * 463 is compared with the pass number t, so the rotate branch runs only
                // on a pass where the two happen to be equal.
                if ((y + y) * 463 != t) {
                    int u = y + state;
                    c += u ^ u * 659;
                } else {
                    c = Integer.rotateLeft(state, c & 0x1f);
                }
            }
            y -= c + state + (c << (v & 0x1f));
            int w = (c >> (y & 0x1f)) + (Integer.bitCount(seed) ^ state);
            x = w ^ w - v - ((w | w) ^ w & 0x3aa);
            a[i] = Integer.rotateLeft(x, 1) - y ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Each outer pass moves the smallest remaining value to position i, or the largest
                // one when descending, so n = 32 takes 496 comparisons.
                if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            // Swaps only when a better value was found, so an element already in place is left
            // where it is.
            if (best != i) {
                int tmp = a[i];
                a[i] = a[best];
                a[best] = tmp;
            }
        }
        return a;
    }

    /**
     * Hashes at most 16 by 16 entries into one long, reading columns left to right and skipping
     * null rows.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 356462071;
        int y = rb ^ 0x153f2df7;
        int rows = m == null ? 0 : Math.min(m.length, 0x10);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 0x10);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int s = seed;
                // y ^ (y ^ s) collapses to s, so c equals seed on every step.
                int c = y ^ (y ^ s);
                x += state >>> (c & 0x1f) ^ (x + x) * 581;
                state += state - c ^ ((c | s) ^ c & 0x215);
                y = c ^ c * s;
                // Parsed as (state - x) & 3: a value of 0 or 1 picks its own update and 2 or 3
                // both reset x from y.
                int t = state - x & 3;
                if (t == 0) {
                    x -= (x + x) * 401 ^ Integer.rotateLeft(state, state & 0x1f);
                } else if (t == 1) {
                    state ^= s * state;
                } else {
                    x = (y + y) * 821;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 25) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps the first min(length, 0x40) characters, read in reverse, to output characters from ' '
     * (32) to '_' (95). The rotation amount for each step comes from the character's own low five
     * bits.
     */
    public String obscureText(String v) {
        int state = seed;
        int x = 0x153f2df0 ^ Integer.reverseBytes(state);
        String s = v == null ? "" : v;
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int shift = ch & 0x1f;
            int rot = Integer.rotateLeft(state, shift);
            state ^= ((x | state) ^ x & 0x2ea) + (state + rot);
            x ^= Integer.rotateRight(state, shift);
            // state + state < state holds exactly when bit 30 of state is set. For example
            // 0x40000000 doubles to 0x80000000, which is negative, so that branch is taken, while
            // 0x80000000 doubles to 0 and it is not.
            if (state + state < state) {
                int u = state ^ (Integer.reverseBytes(x) ^ rot) + (Integer.bitCount(seed) ^ rot);
                state = u - ((Integer.lowestOneBit(u) ^ u) - (u + u));
            } else {
                x = ((x | state) ^ state & 0x28) - (rot + state);
            }
            int t = (rot ^ rot) & 3;
            if (t == 0) {
                x ^= ch + state + (x + rot) * 321;
            } else if (t == 1) {
                state = rot - seed - (rot - seed);
            } else if (t == 2) {
                rot += (Integer.highestOneBit(ch) ^ state) + (rot + x);
            } else {
                rot -= x >> (x & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(rot, 16) - x ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds x through HashMixer5.foldInt, with a new instance on every call, and then mixes the
     * folded value with seed. Bits of d and a choose one of four rework steps before the final
     * rotate and XOR.
     */
    public int mixInt(int x) {
        int folded = new HashMixer5().foldInt(x);
        int a = seed ^ folded;
        int b = Integer.reverseBytes(a) ^ 0x153f2d8a;
        int c = 356461962 - (b & 0x26e ^ (b | b));
        int d = a + folded ^ c + a;
        int e = c - c * folded ^ (a + a ^ a >>> (d & 0x1f));
        // Only the low two bits of lowestOneBit(d) ^ a are kept, so t is always 0 to 3.
        int t = (Integer.lowestOneBit(d) ^ a) & 3;
        if (t == 0) {
            e ^= (d >>> (seed & 0x1f)) - (folded + d) * 589;
        } else if (t == 1) {
            d -= d * e ^ (Integer.reverse(e) ^ a);
        } else if (t == 2) {
            a = (folded ^ e) - a * a;
        } else {
            d -= e - d;
        }
        int f = a - ((seed ^ a) + (d >>> (e & 0x1f)));
        return Integer.rotateLeft(e, 1) ^ f ^ d;
    }

    /**
     * Mixes k with seed through a bit reversal and a rotation by k's low five bits, then runs
     * three passes with i going 2, 1, 0. Each pass either shifts c by rot - e or reworks e,
     * depending on whether c, rotated, is above 12.
     */
    public int mixSeed(int k) {
        int a = Integer.reverse(seed ^ k) ^ 0x153f2f52;
        int rot = Integer.rotateLeft(a, k & 0x1f);
        int c = a ^ rot + a - (356462418 >> (a & 0x1f));
        int e = (k ^ 0x153f2f52) + (356462418 + c) * 89;
        for (int i = 2; i >= 0; i--) {
            if (Integer.rotateLeft(c, rot & 0x1f) > 12) {
                c += rot - e;
            } else {
                e -= (c ^ e) - c * i;
            }
        }
        return Integer.rotateLeft(e, 16) - c ^ rot;
    }

    /**
     * Sorts at most 0x20 values into buckets 0 to 11 keyed by a running mix. Each bucket stores v
     * ^ y rather than v. A LinkedHashMap keeps buckets in the order they first appear, and only
     * buckets that receive a value exist, so none is empty.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] src) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int x = 356462364;
        int y = bc ^ 0x153f2f1c;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = src[k];
            state -= y >> (state & 0x1f);
            // Checks whether state, with its bits reversed, XORs with itself to give back state;
            // this picks whether y or state absorbs the element.
            if ((Integer.reverse(state) ^ state) == state) {
                y += ((x | v) ^ x & 0x1fa) + x * v;
            } else {
                state -= state + y;
            }
            x += (y + state) * 641;
            for (int r = 0; r < 4; r++) {
                state += Integer.rotateLeft(x, seed & 0x1f);
                y ^= state * y;
            }
            y -= x >> (y & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 12, so the bucket is never
            // negative; a mixed word of -1 becomes 0x7fffffff, and 2147483647 % 12 is 7.
            int bucket = ((Integer.rotateLeft(x, 24) - y ^ state) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Running XOR of packed longs over the first 0x20 ints, like `cumulativeHashes` but with a
     * different mix, so out[i] ^ out[i - 1] recovers element i's word.
     */
    public long[] cumulativeLongs(int[] src) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356461811;
        int y = rev ^ 0x153f2cf3;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int c = y - (y - state ^ (x ^ x));
            // Parsed as (c + state) & 3, choosing between three updates; values 2 and 3 both take
            // the last one.
            int t = c + state & 3;
            if (t == 0) {
                c ^= (Integer.bitCount(seed) ^ state) + (c + x) * 189;
            } else if (t == 1) {
                state -= (c | c) ^ c & 0x114;
            } else {
                x -= Integer.rotateLeft(x, x & 0x1f) + (state ^ c);
            }
            y = c + (x + x ^ state >> (c & 0x1f));
            state += x + y;
            acc ^= (long) (Integer.rotateLeft(x, 15) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 0x20 whose mixed value equals target, or -1. As in
     * `indexOfValue`, the match is on the mix, not on src[i] itself.
     */
    public int findIndex(int[] src, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int y = 356461801;
        int z = rev ^ 0x153f2ce9;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int c = x - z + (y ^ x);
            y = c + ((Integer.lowestOneBit(z) ^ c) + ((c | x) ^ c & 0x8b)) - (z ^ z);
            z += seed + x ^ x << (y & 0x1f);
            int t = 3;
            // Runs three times, for t = 3, 2, 1; each pass folds v into z or resets y from z.
            do {
                if (z + y >= 9) {
                    z ^= x + v - (seed + x);
                } else {
                    y = z >>> (z & 0x1f);
                }
            } while (--t > 0);
            if ((Integer.rotateLeft(y, 20) + z ^ x) == target) ans = i;
        }
        return ans;
    }

    /**
     * Mixes x, y and seed into one int through two choices: one on a's low five bits and one on a
     * * a.
     */
    public int combine(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x153f2e1a;
        // A positive constant shifted right by any non-zero amount gets smaller, so this branch
        // runs only when a & 0x1f is 0.
        if (356462106 >> (a & 0x1f) >= 356462106) {
            int t = b - (356462106 - a);
            b = t ^ (t + t ^ (356462106 + t) * 17);
        } else {
            a -= x * b + Integer.rotateRight(b, b & 0x1f);
        }
        int c = 356462106 - (Integer.reverseBytes(b) ^ 0x153f2e1a ^ 356462106 - a);
        int t = a * a & 3;
        if (t == 0) {
            c -= (a | c) ^ a & 0x2ed;
        } else if (t == 1) {
            b = b + seed + (a + b);
        } else {
            b = a ^ Integer.lowestOneBit(seed);
        }
        int s = seed;
        int d = a + (b - s - (c - s));
        int e = c + (d >> (d & 0x1f));
        return Integer.rotateLeft(e - (e - e ^ (Integer.lowestOneBit(e) ^ d)), 24) ^ d ^ b;
    }

    public long[] accumulateLongs(int[] src) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 356461813;
        int y = rb ^ 0x153f2cf5;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int s = 2; s >= 0; s--) {
                state ^= Integer.rotateLeft(state, state & 0x1f);
                // x is overwritten on each of the three passes, so only its value from the last
                // pass (s = 0) survives, while state is rotated and XORed all three times.
                x = (state + s) * 625 ^ Integer.rotateRight(y, seed & 0x1f);
            }
            int c = state ^ Integer.rotateLeft(state, y & 0x1f);
            for (int s = 0; s < 4; s++) {
                if (((x | x) ^ x & 0x2f7) < c) {
                    y ^= x << (x & 0x1f) ^ Integer.rotateLeft(y, y & 0x1f);
                } else {
                    y += (seed + x) * 279 - Integer.rotateLeft(x, y & 0x1f);
                }
            }
            x += Integer.reverse(v) ^ y;
            // state is rebuilt from y alone each step, so its earlier value carries on only
            // through x and y.
            state = y << (x & 0x1f);
            acc ^= (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 0x20 doubles by a mixed factor from 1 to 128 divided by |y| + 1.
     * Both parts are positive, so the sign is kept and zeros, NaN and infinities stay as they are.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356461911;
        int y = rev ^ 0x153f2d57;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the double's IEEE
            // representation, so doubles that differ only in their high bits feed the same v.
            int v = (int) Double.doubleToLongBits(src[i]);
            for (int t = 0; t < 2; t++) {
                x ^= ((state | v) ^ state & 0x1e2) + (state - state);
                state ^= (Integer.reverse(y) ^ x) - ((y | y) ^ y & 0x203);
            }
            int shift = v & 0x1f;
            int c = (x ^ v) + (x >> shift);
            int d = state * c - (y >>> shift) ^ c;
            if (state - y != y) {
                state += Integer.rotateLeft(d, d & 0x1f);
                d = (seed ^ state) - (Integer.highestOneBit(state) ^ y);
            } else {
                state += d - d + (state + d) * 345;
            }
            x = d ^ ((v + y) * 841 ^ y * d);
            // ((...) & 0x7f) + 1.0 lies in 1 to 128. y is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648 and no negative divisor can arise.
            out[i] = src[i] * (((Integer.rotateLeft(x, 28) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public byte[] encodeBytes(byte[] src, int k) {
        int x = k ^ seed;
        int rb = Integer.reverseBytes(x);
        int y = 356462084;
        int z = rb ^ 0x153f2e04;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int c = y ^ (z >> (src[i] & 0x1f) ^ y >>> (x & 0x1f));
            y = c - (seed + x - (z + c) * 113);
            x -= z * x ^ z + x;
            for (int r = 2; r >= 0; r--) {
                if ((y ^ y) == r) {
                    y += Integer.rotateLeft(z, y & 0x1f) ^ x + z;
                } else {
                    y = Integer.rotateRight(z, r & 0x1f);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(y, 5) - z ^ x);
        }
        return out;
    }

    /**
     * Sorts at most 0x20 values into buckets 0, 1 and 2, storing v ^ y. The TreeMap returns the
     * buckets in ascending key order, whatever order the inputs arrive in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] src) {
        int state = seed;
        int bc = Integer.bitCount(state);
        int x = 356462307;
        int y = bc ^ 0x153f2ee3;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            state = state - Integer.rotateRight(x, y & 0x1f) ^ (y * v ^ x + v);
            // Parsed as (y - y) ^ (state ^ x), so y becomes state ^ x.
            y = y - y ^ (state ^ x);
            x = x + (Integer.reverseBytes(seed) ^ x ^ (seed ^ state)) + (Integer.rotateRight(y, state & 0x1f) + (y + v));
            // The sign bit is masked off before % 3, so the key is never negative.
            int bucket = ((Integer.rotateLeft(x, 31) + y ^ state) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Mixes x and seed into one int, reworking b and d only when (a - b) & 3 is 0 or 1. For 2 or
     * 3, b and d keep their earlier values.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x153f2f01;
        int d = b >>> (b & 0x1f);
        int c = 356462337 - ((a >> 1) + d);
        // Parsed as a ^ (b + a).
        a = a ^ b + a;
        if ((a - b & 3) == 0) {
            // c - c is zero, so in this branch b is unchanged and only d moves.
            int u = c - c;
            b = b + u;
            d = a;
        } else if ((a - b & 3) == 1) {
            int u = x ^ a ^ ((a | c) ^ a & 0x2d0);
            b = b + u;
            d = a;
        }
        b = b - (b ^ d);
        d = d - (seed + c);
        return (Integer.rotateLeft(c, 0x10) - b) ^ d;
    }

    /**
     * Hashes at most 16 by 16 entries into one long, reading each row right to left and skipping
     * null rows.
     */
    public long digestNested(int[][] m) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356461824;
        int y = rev ^ 0x153f2d00;
        int rows = m == null ? 0 : Math.min(m.length, 0x10);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 0x10);
            for (int j = 0; j < cols; j++) {
                int v = m[i][(cols - 1) - j];
                for (int t = 0; t < 4; t++) {
                    // The four passes test the same y and state, so one branch is taken on every
                    // pass, and x is only reworked repeatedly when the second branch applies.
                    if ((y ^ state) >= y) {
                        x = state * y;
                    } else {
                        x = (seed + x) * 259 - (Integer.reverseBytes(x) ^ y);
                    }
                }
                int t = 4;
                int s = seed;
                y = s * state ^ (x ^ s);
                x = (y ^ v) + y * y;
                // Runs for t = 4, 3, 2, 1, and replaces x only on a pass where y ^ x equals t.
                do {
                    if ((y ^ x) == t) {
                        x = (state ^ v) - x * x;
                    } else {
                        y -= y ^ y;
                    }
                } while (--t > 0);
                state += (seed + x) * 359;
            }
        }
        return (long) (Integer.rotateLeft(x, 7) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Emits min(0x40, max(0, seedN)) packed longs: a negative seedN gives an empty list and 100
     * gives 64. seedN also enters the starting x together with seed.
     */
    public List<Long> generateHashes(int seedN) {
        int x = seed ^ seedN;
        int rb = Integer.reverseBytes(x);
        int y = 356461649;
        int z = rb ^ 0x153f2c51;
        List<Long> out = new ArrayList<>();
        int n = Math.min(0x40, Math.max(0, seedN));
        for (int i = 0; i < n; i++) {
            // z + x == z holds only when x is zero.
            if (z + x == z) {
                y += x >>> (z & 0x1f);
            } else {
                y = z << (y & 0x1f);
            }
            for (int s = 3; s >= 1; s--) {
                x += Integer.rotateLeft(x, x & 0x1f);
                z = (z ^ Integer.reverseBytes(s)) + (x - s);
            }
            int st = seed;
            int c = x ^ (y + st) * 781 - (z + x);
            z -= z >>> (st & 0x1f);
            x = c - (z ^ z);
            // The low 32 bits of each long are y, zero-extended, and the high 32 bits hold the
            // mixed word.
            out.add((long) (Integer.rotateLeft(y, 25) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    public int blendInts(int x, int y) {
        int a = y ^ x ^ seed;
        int bc = Integer.bitCount(a);
        int c = 356461951;
        int b = bc ^ 0x153f2d7f;
        // With int wraparound this equals a + 356461951 * (x - a).
        int d = a + (356461951 * x - 356461951 * a);
        int t = (seed + 356461951) * 305 & 3;
        if (t == 0) {
            c = 356461951 + (Integer.bitCount(d) ^ 0x153f2d7f);
        } else if (t == 1) {
            d ^= 356461951 - b;
        } else {
            d -= (d + d) * 781;
        }
        int e = Integer.rotateLeft(c, b & 0x1f) + d * seed;
        return Integer.rotateLeft(((x | e) ^ e & 0x2be) + Integer.rotateRight(e, e & 0x1f), 28) - b ^ e;
    }

    /**
     * Running sum, not XOR, of packed longs over the first 0x20 ints, wrapping on long overflow,
     * so out[i] - out[i - 1] recovers element i's word.
     */
    public long[] rollingHashes(int[] src) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356461727;
        int y = rev ^ 0x153f2c9f;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int rot = Integer.rotateLeft(state, seed & 0x1f);
            int shift = v & 0x1f;
            state ^= (Integer.highestOneBit(x + (rot - (state >>> shift))) ^ state) + Integer.rotateLeft(y, state & 0x1f);
            int c = state << shift;
            int d = c + c * state;
            x = d - v ^ (d + y) * 177;
            // With y * x wrapping, the test picks between updating y and folding x into state.
            if (y * x >= y) {
                y = (state ^ x) + (x >>> (state & 0x1f));
            } else {
                state ^= seed * x;
            }
            acc += (long) (Integer.rotateLeft(x, 21) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes val and seed into one int. The low two bits of a ^ seed choose the first rework, then
     * two passes trade c against a.
     */
    public int mixValue(int val) {
        int a = seed ^ val;
        int b = Integer.reverseBytes(a) ^ 0x153f2f57;
        int s = seed;
        int t = (a ^ s) & 3;
        if (t == 0) {
            b += (a ^ a) + (b >>> (b & 0x1f));
        } else if (t == 1) {
            a += Integer.rotateRight(356462423, b & 0x1f) - 712924846;
        } else if (t == 2) {
            a = b + b;
        } else if (t == 3) {
            a = b + s;
        } else {
            a ^= 356462423 >>> (val & 0x1f);
        }
        int shift = a & 0x1f;
        // shift comes from the possibly reworked a, so the branch taken above changes how the
        // constant is shifted and rotated.
        int c = b - ((356462423 >> shift) - Integer.rotateLeft(356462423, shift));
        int d = 356462423 + Integer.rotateRight(a, seed & 0x1f);
        for (int r = 0; r < 2; r++) {
            a -= c - d;
            c -= a + a - ((d | d) ^ d & 0x15);
        }
        return Integer.rotateLeft(Integer.rotateRight(c, a & 0x1f) ^ d, 13) + c ^ a;
    }

    /**
     * Keyed byte mapping over the first 0x20 bytes. The input byte enters through d = y ^ val, and
     * y is only reworked further when d < val.
     */
    public byte[] mixBytes(byte[] src, int k) {
        int x = k ^ seed;
        int rev = Integer.reverse(x);
        int y = 356461850;
        int z = rev ^ 0x153f2d1a;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = src[i];
            y += (x | y) ^ x & 0x88 ^ (y ^ x);
            int c = x ^ z + y + (x + x) * 71;
            // val is a signed byte that widens with its sign, so bytes 0x80 to 0xFF take part as
            // negative ints.
            int d = y ^ val;
            if (d < val) {
                int e = y - d;
                y = e - ((c ^ e) + (Integer.reverse(seed) ^ z));
            }
            x = (Integer.reverse(seed) ^ y) - (y >> (seed & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(y, 22) + z ^ x);
        }
        return out;
    }

    /**
     * Maps each of the first 0x20 ints to a mixed int. Each element also reworks the state, x and
     * y used for the next one.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356461896;
        int y = rev ^ 0x153f2d48;
        int n = in == null ? 0 : Math.min(in.length, 0x20);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] v3 = new int[3];
            v3[0] = Integer.rotateRight(y, seed & 0x1f);
            v3[1] = (state | state) ^ state & 0x359;
            v3[2] = state + x;
            for (int j = 0; j < 3; j++) {
                state -= x >>> (state & 0x1f) ^ (v3[j] ^ y);
            }
            int c;
            // The first branch runs only when y - x equals the input value exactly.
            if (y - x == v) {
                c = y * seed;
            } else {
                c = y - y + (x - state) ^ state;
            }
            Integer.bitCount(c);
            y = (seed | c) ^ c & 0x331;
            state = c ^ (Integer.bitCount(v) ^ c);
            int d = (y + state) * 663 ^ seed * y;
            x = d + (Integer.reverse(d) ^ state);
            out[i] = Integer.rotateLeft(x, 3) + y ^ state;
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap whose key is prefix + key + a hex suffix from a
     * running mix; a null map gives an empty one and a null prefix counts as empty. Null keys and
     * values become "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 356462053;
        int b = rb ^ 0x153f2de5;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode feeds the mix carried across entries, so the suffix depends on
            // the entry's position in the input map's iteration order as well as on its text.
            int hc = key.hashCode();
            a -= c + c + (c + hc) * 447;
            int shift = a & 0x1f;
            c = Integer.rotateLeft(b, shift) - (a - a);
            b -= (b >>> shift) - (b + hc);
            for (int i = 3; i >= 0; i--) {
                if ((b + i) * 527 >= b) {
                    b -= Integer.rotateRight(a, seed & 0x1f) - (b << (hc & 0x1f));
                } else {
                    a ^= c >> (a & 0x1f);
                }
            }
            // toHexString gives lowercase digits without leading zeros. If two entries produce the
            // same new key, put keeps the later value.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(c, 28) - b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] shuffleBytes(byte[] src, int k) {
        int x = k ^ seed;
        int rev = Integer.reverse(x);
        int y = 356462411;
        int z = rev ^ 0x153f2f4b;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int shift = v & 0x1f;
            int c = x ^ ((y | v) ^ y & 0x345) + Integer.rotateRight(z, shift);
            int d = c ^ (c >> shift ^ z * v);
            int s = seed;
            // Taken from y and seed before this byte updates them, so the previous byte's mix
            // picks the branch.
            int t = ((y | s) ^ y & 0x2eb) & 3;
            if (t == 0) {
                y -= d << (s & 0x1f) ^ ((y | y) ^ y & 0x359);
            } else if (t == 1) {
                y -= y ^ z ^ z + z;
            } else if (t == 2) {
                z = (y ^ y) + Integer.rotateLeft(z, s & 0x1f);
            } else {
                y = z & 0x198 ^ (z | z);
            }
            // Rescales y after every branch, so every branch ends with the same multiply by 713.
            y = (y + seed) * 713;
            x = Integer.rotateLeft(y, seed & 0x1f) + ((v | z) ^ z & 0x3c5);
            out[i] = (byte) (Integer.rotateLeft(y, 15) - z ^ x);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. b comes from the bit count of y ^ x ^ seed, e from the bit
     * count of x, and a rotation of b by x's low five bits picks the branch.
     */
    public int mixPair(int x, int y) {
        int b = Integer.bitCount(y ^ x ^ seed) ^ 0x153f2ba8;
        int c = seed + b;
        int d = c - (356461480 + c);
        int e = 0x153f2ba8 ^ Integer.bitCount(x);
        int t = Integer.rotateLeft(b, x & 0x1f) & 3;
        if (t == 0) {
            d -= (x | e) ^ e & 0x35d ^ ((seed | e) ^ e & 0xaf);
        } else if (t == 1) {
            d -= ((e | d) ^ e & 0x37a) + (e ^ e);
        } else {
            e += (Integer.reverseBytes(d) ^ e) + (e >> (e & 0x1f));
        }
        int f = e - b ^ b;
        return d * e ^ Integer.rotateLeft(e, 14) + f;
    }

    /**
     * Like `gcdMix`: offsets |x| and |y| by mixed bytes plus 1, runs Euclid on them, and XORs a
     * mix onto the gcd.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x153f2bb7;
        int bShift = b & 0x1f;
        if (Integer.rotateLeft(356461495, bShift) > x) {
            a -= (b ^ b) - Integer.rotateRight(a, bShift);
        }
        Integer.bitCount(seed);
        int[] v = new int[4];
        int aShift = a & 0x1f;
        int c = Integer.rotateLeft(b, aShift) - ((a | x) ^ a & 0x194);
        int d = c ^ ((a | c) ^ a & 0x1d9);
        int e = b + (Integer.bitCount(a) ^ b);
        v[0] = d * d;
        v[1] = Integer.rotateRight(e, aShift);
        v[2] = e >> aShift;
        v[3] = (a | d) ^ a & 0x154;
        // d is replaced, not accumulated, on each pass, so it ends as seed * e + (a << (v[3] &
        // 0x1f)).
        for (int i = 0; i < 4; i++) {
            d = seed * e + (a << (v[i] & 0x1f));
        }
        int outA = a - (((e | e) ^ e & 0x34f) + (e ^ e));
        // Math.abs on the widened value avoids the Integer.MIN_VALUE case, and the + 1 keeps ub
        // above zero so the gcd loop runs and ends with ua >= 1.
        long ua = Math.abs((long) x) + (outA & 0xff) + 1L;
        long ub = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (ub != 0) {
            long r = ua % ub;
            ua = ub;
            ub = r;
        }
        // The int mix is sign-extended before the XOR with the long gcd.
        return ua ^ (outA ^ Integer.rotateLeft(d, 2) - e);
    }

    /**
     * Counts the first 0x20 tokens under keys made of the trimmed token plus a 5-bit hex suffix
     * ("0" to "1f"). A null token counts under "" plus its suffix. The same text can land under
     * different suffixes, since the mix carries across tokens.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int bc = Integer.bitCount(a);
        int c = 356461679;
        int b = bc ^ 0x153f2c6f;
        int n = tokens == null ? 0 : Math.min(tokens.length, 0x20);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int v = t == null ? 0 : t.hashCode();
            if (b * b < c) {
                b -= seed + a;
            } else {
                c = Integer.rotateRight(b, seed & 0x1f) + (a - b);
            }
            int d = a - (a + a);
            if (c - seed >= b) {
                Integer.rotateRight(d, b & 0x1f);
            } else {
                b ^= Integer.rotateRight(c, c & 0x1f) + (c + c) * 97;
            }
            a = (d + d) * 801 - (d ^ b);
            c = (a | v) ^ a & 0x305;
            String tt = tokens[i];
            String key = (tt == null ? "" : tt.trim()) + Integer.toHexString((Integer.rotateLeft(c, 23) + b ^ a) & 0x1f);
            Integer prev = out.get(key);
            // A missing key starts at 0, so the first sighting stores 1 and each repeat adds 1.
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Emits min(0x40, max(0, seedN)) longs from a mix of seed, seedN and the index. The low half
     * is the constant 356462396 & 0xffffffffL on every entry, so the values differ only in their
     * high 32 bits.
     */
    public List<Long> generateSequence(int seedN) {
        int a = seed ^ seedN;
        int c = Integer.bitCount(a) ^ 0x153f2f3c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(0x40, Math.max(0, seedN));
        for (int i = 0; i < n; i++) {
            Integer.lowestOneBit(c);
            for (int j = 0; j < 3; j++) {
                c = Integer.bitCount(seed) ^ 0x153f2f3c;
            }
            int d = c - Integer.rotateRight(a, seed & 0x1f);
            // Parsed as (d - (356462396 + i) * 571) ^ (356462396 << (i & 0x1f)), so the index
            // enters through both the multiply and the shift.
            c = d - (356462396 + i) * 571 ^ 356462396 << (i & 0x1f);
            a = (a ^ (356462396 + d) * 321) + (c + 356462396);
            out.add((long) (Integer.rotateLeft(356462396, 9) + c ^ a) << 32 ^ 356462396 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like `sortInts`: derives one int per element with a different mix, then selection-sorts the
     * derived values.
     */
    public int[] orderInts(int[] in, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356461553;
        int y = rev ^ 0x153f2bf1;
        int n = in == null ? 0 : Math.min(in.length, 0x20);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = y - (state + v);
            for (int j = 0; j < 2; j++) {
                t += x * t;
                x ^= state >> (seed & 0x1f);
            }
            y = t + (Integer.rotateRight(state, v & 0x1f) + (state + x));
            int d = x - x;
            // d is 0, so x is kept when it is zero or negative and set to 0 when it is positive.
            x = (d >= x ? x + d : x ^ x) - (y ^ y);
            a[i] = Integer.rotateLeft(x, 8) - y ^ state;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? a[j] > a[best] : a[j] < a[best]) best = j;
            }
            if (best != i) {
                int t = a[i];
                a[i] = a[best];
                a[best] = t;
            }
        }
        return a;
    }

    /**
     * Maps the first min(length, 0x40) characters, in forward order, to output characters from ' '
     * (32) to '_' (95).
     */
    public String foldText(String v) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 356462352;
        int y = rev ^ 0x153f2f10;
        String s = v == null ? "" : v;
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 1; j >= 0; j--) {
                y += state * y;
                // For j = 1 then j = 0, state becomes y shifted right without sign by one bit,
                // then y unshifted, with y updated before each pass.
                state = y >>> (j & 0x1f);
            }
            int t = (state ^ x) & 3;
            if (t == 0) {
                y ^= seed ^ y;
            } else if (t == 1) {
                x ^= y >>> (seed & 0x1f) ^ state * seed;
            } else if (t == 2) {
                state += Integer.rotateLeft(y, y & 0x1f) + (state + x) * 773;
            } else if (t == 3) {
                x ^= Integer.reverseBytes(x) ^ x;
            } else {
                y += Integer.bitCount(state) ^ y ^ Integer.rotateRight(x, seed & 0x1f);
            }
            int c = state + Integer.rotateRight(y, ch & 0x1f);
            x -= (x >> (y & 0x1f)) - (x + y) * 529;
            state = c ^ (ch ^ x);
            y += (Integer.reverseBytes(seed) ^ x) - (y - x);
            sb.append((char) (((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 0x20 whose mixed value equals target, or -1, matching
     * on the mix rather than on src[i].
     */
    public int findMatchIndex(int[] src, int target) {
        int x = seed ^ target;
        int bc = Integer.bitCount(x);
        int y = 356461737;
        int z = bc ^ 0x153f2ca9;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int c = z - (Integer.rotateRight(z, x & 0x1f) - Integer.rotateLeft(z, seed & 0x1f));
            int d = x - (x ^ y ^ (x ^ c));
            z = c - (seed ^ d);
            int tt = 4;
            int s;
            // Four passes (tt = 4 to 1) pull y into z and fold z back into d. y itself does not
            // change inside this loop.
            do {
                int sq = y * y;
                s = seed;
                z -= sq ^ (y ^ s);
                d ^= y + z - (y - z);
            } while (--tt > 0);
            Integer.bitCount(s);
            for (int j = 0; j < 3; j++) {
                y += (y + z) * 779 + (y >> (y & 0x1f));
            }
            y = y ^ y ^ d + d;
            x = d ^ ((z | z) ^ z & 0x3a1);
            if ((Integer.rotateLeft(y, 25) - z ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Spreads the first 0x40 characters over 14 bins. Each character adds (y & 3) + 1, that is 1
     * to 4, to one bin, so the bin total for n characters lies between n and 4n.
     */
    public int[] histogram(String v) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 356461616;
        int y = rb ^ 0x153f2c30;
        String s = v == null ? "" : v;
        int n = Math.min(s.length(), 0x40);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            x ^= Integer.bitCount(ch) ^ state;
            int shift = y & 0x1f;
            int t = Integer.rotateLeft(y, shift) & 3;
            if (t == 0) {
                x += x << shift;
            } else if (t == 1) {
                y ^= Integer.reverseBytes(y) ^ state;
            } else if (t == 2) {
                y ^= Integer.highestOneBit(state) ^ state;
            } else if (t == 3) {
                y += x >>> (seed & 0x1f);
            } else {
                y = seed + state;
            }
            for (int k = 0; k < 3; k++) {
                x += Integer.highestOneBit(y) ^ y;
            }
            state ^= (Integer.reverseBytes(state) ^ y) - x * ch;
            y += ch + state + (state ^ state);
            // The sign bit is masked off before % 14, so the bin index stays within 0 to 13.
            out[((Integer.rotateLeft(x, 30) ^ state ^ y) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return out;
    }

    public Map<String, Integer> countKeys(String[] tokens) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int c = 356461831;
        int b = rb ^ 0x153f2d07;
        int n = tokens == null ? 0 : Math.min(tokens.length, 0x20);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int v = t == null ? 0 : t.hashCode();
            for (int j = 0; j < 2; j++) {
                int s = seed;
                b ^= b << (s & 0x1f) ^ (a + s) * 563;
                c += c * a;
            }
            for (int j = 0; j < 3; j++) {
                int d = a - (c * a ^ a * a);
                a = d - (seed + d + (Integer.highestOneBit(b) ^ c));
            }
            int d = c + (Integer.rotateRight(b, a & 0x1f) ^ a >>> (c & 0x1f));
            int e = d - (Integer.bitCount(v) ^ d);
            c = e ^ (a + e) * 649;
            String tt = tokens[i];
            String key = (tt == null ? "" : tt.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    /**
     * Running difference of packed longs over the first 0x20 ints: each word is subtracted from
     * acc with long wraparound, so out[i - 1] - out[i] recovers element i's word.
     */
    public long[] chainHashes(int[] src) {
        int rb = Integer.reverseBytes(seed);
        int b = 356462194;
        int c = rb ^ 0x153f2e72;
        int n = src == null ? 0 : Math.min(src.length, 0x20);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int a = Integer.rotateRight(b, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                int sum = b + c;
                // sum is taken afresh from b and c on each of the two passes. When it differs from
                // a, c is replaced by sum * 805, which changes the sum for the second pass.
                if (sum == a) {
                    a ^= a * a;
                } else {
                    c = sum * 805;
                }
            }
            int d = a + c;
            b = (b ^ b + v ^ v * a - d * 927) - (d - (a + a));
            acc -= (long) (Integer.rotateLeft(b, 26) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x and seed into one int through a chain of derived words c, b, d, e and g, then folds
     * four parts into c.
     */
    public int mixFinal(int x) {
        int[] parts = new int[4];
        int a = seed ^ x;
        int c = (Integer.reverseBytes(a) ^ 0x153f2d7b) - (Integer.reverse(356461947) ^ 0x153f2d7b);
        int b = 356461947 - (Integer.bitCount(x) ^ a ^ (c + a) * 719);
        int d = (Integer.highestOneBit(c) ^ c) - Integer.rotateLeft(b, a & 0x1f);
        int xv = seed;
        int e = a ^ c + xv;
        int f = e | d;
        int g = e - ((e & 0x31e ^ f) + (f ^ e & 0x328));
        // parts are taken from c before the loop changes it, so parts[3] doubles the starting c.
        parts[0] = c >> (x & 0x1f);
        parts[1] = g + d;
        parts[2] = xv ^ g;
        parts[3] = c + c;
        // Each pass subtracts d and adds one part, so c ends as its start value - 4 * d + parts[0]
        // + parts[1] + parts[2] + parts[3].
        for (int i = 0; i < 4; i++) {
            c -= d - parts[i];
        }
        return Integer.rotateLeft(d, 1) + c ^ g;
    }
}
