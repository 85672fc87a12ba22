/*
 * Bundles independent routines that turn ints, arrays, strings, maps and grids into hashes, packed
 * longs, bucket maps, chunk lists, histograms, printable encodings, scaled doubles or sorted
 * derived values. Each method seeds a few local int registers from the seed field and a fixed
 * constant, then folds each element into them with shifts, rotations, multiplications and xors in
 * wrapping int arithmetic, and builds its output from a final rotate-and-xor of those registers.
 * Array inputs are capped at 32 elements, strings at 64 characters and grids at 16 by 16 cells,
 * and null inputs are treated as empty, so the work per call is bounded. No method calls another,
 * and the only state they share is the seed field, so no call order is required.
 */
package app.hash124;

import app.hash15.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer11 {
    public final long baseKey;
    /**
     * No method assigns this field, and every method reads its current value when called, so
     * reassigning this public field changes every later result. Its low five bits, 23 for the
     * default value, often serve as a shift or rotate distance.
     */
    public int seed = 112087;

    public HashMixer11() {
        baseKey = 917793468L;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix from the running
     * registers, so the same word can fall under different keys at different positions. x, y and
     * state carry over from token to token, so each suffix depends on every earlier token as well
     * as the current one.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917794367;
        int y = swapped ^ 0x36b46e3f;
        // Only the first 32 tokens are read; a null array gives an empty map, and a 40-element
        // array contributes exactly 32 counts in total.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token hashes as 0 here and adds an empty string to its key below.
            int h = t == null ? 0 : t.hashCode();
            // & binds tighter than ^, so this is (x | state) ^ (x & 0x106), and only its low two
            // bits pick the branch.
            int mode = (x | state) ^ x & 0x106;
            switch (mode & 3) {
                case 0:
                    x ^= (state + h) * 983 + (seed ^ state); break;
                case 1:
                    y -= ((seed | x) ^ x & 0x3e1) - (state + h) * 147; break;
                case 2:
                    state ^= Integer.rotateRight(y, x & 31); break;
                default:
                    x += y ^ x; break;
            }
            int mixed = x ^ (Integer.reverse(h) ^ state);
            x = mixed - (Integer.highestOneBit(h) ^ y ^ (mixed + y) * 9) - (((y | y) ^ y & 0x292) - (state - state));
            state += (state + y) * 243;
            int idx = Integer.rotateLeft(x, 4) - y ^ state;
            // The hash uses the untrimmed token but the key uses the trimmed one; idx & 31 gives a
            // suffix from "0" to "1f", so " ab " with idx 21 becomes the key "ab15".
            String k = (t == null ? "" : t.trim()) + Integer.toHexString(idx & 31);
            // getOrDefault starts a new key at 0, so its first occurrence stores 1; LinkedHashMap
            // keeps keys in first-seen order.
            out.put(k, out.getOrDefault(k, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes one int by passing it through a HashMixer and then combining that result with seed
     * through reversals, masks and a three-pass loop. Within the loop k6 and k7 stay fixed, so
     * only k2 changes from pass to pass.
     */
    public int mix(int x) {
        // A new HashMixer is constructed on every call, and its mixCode result h feeds every later
        // step.
        int h = new HashMixer().mixCode(x);
        int k2 = seed ^ h;
        int rev = Integer.reverse(k2);
        int k3 = rev ^ 0x36B46ADA;
        // Subtraction binds tighter than ^, so this is 0x36B46ADA ^ ((highestOneBit(k3) ^
        // 0x36B46ADA) - rev).
        int k4 = 0x36B46ADA ^ (Integer.highestOneBit(k3) ^ 0x36B46ADA) - rev;
        int state = seed;
        // The sum wraps before the signed comparison, so k3 + state can overflow to a negative
        // value and pick the first branch even when both are large and positive.
        int k5 = (k3 + state <= h) ? (k2 + k3) * 183 + (state ^ k3) : k4 + k4;
        int k6 = k5 - ((k5 | k2) ^ k5 & 0x60);
        int k7 = k2 + k6 - (k6 - h) + ((k6 | k2) ^ k6 & 0x1c7);
        for (int i = 0; i < 3; i++) {
            k2 += (k6 + k2) * 593 >= k6 ? k6 + k7 ^ (k7 + k2) * 383 : seed ^ k7;
        }
        // Parses as (rotateLeft(k7, 22) + k6) ^ k2.
        return Integer.rotateLeft(k7, 22) + k6 ^ k2;
    }

    /**
     * Scans the first 32 elements and derives a value per position from registers seeded by seed ^
     * target, recording the index whenever that value equals target. out is overwritten on each
     * match, so the result is the last matching index, or -1 when nothing matches or arr is null
     * or empty.
     */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 917794205;
        int z = swapped ^ 0x36b46d9d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // A shift of y & 31 matches what Java applies to an int shift anyway; when it is 0, x
            // >>> 0 is x, so x doubles.
            x += x >>> (y & 31);
            int m = (Integer.reverse(seed) ^ x) + (z ^ Integer.bitCount(seed));
            int p = 0;
            // Every pass assigns the same expression, so p ends as (m + m) * 923.
            for (int j = 0; j < 3; j++) {
                p = (m + m) * 923;
            }
            for (int t = 0; t < 3; t++) {
                // p << (p & 31) equals p when p & 31 is 0, which includes p == 0, and then the
                // else branch runs; on the pass with t = 0 that branch xors in m * 0 and leaves x
                // as it was.
                if (p << (p & 31) != p) {
                    // p - p is 0 and ^ binds looser than -, so this subtracts (p | x) ^ (p & 0xe7)
                    // from m.
                    m -= p - p ^ ((p | x) ^ p & 0xe7);
                } else {
                    x ^= m * t;
                }
            }
            y = p * x;
            z = (m + y) * 615;
            // Parses as (rotateLeft(y, 28) + z) ^ x, and a match needs all 32 bits to agree with
            // target.
            if ((Integer.rotateLeft(y, 28) + z ^ x) == target) out = i;
        }
        return out;
    }

    /**
     * Produces one int per element read, from a register chain, so each output depends on every
     * earlier element; a null input gives an empty array.
     */
    public int[] scramble(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917793877;
        int y = swapped ^ 0x36b46c55;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = in[i];
            x ^= Integer.rotateRight(y, seed & 31) ^ (y + val) * 103;
            // y >>> s exceeds y only when y is negative and s is nonzero, because the logical
            // shift then gives a nonnegative value; for nonnegative y a shift never increases it.
            if (y >>> (val & 31) > y) {
                // Parses as (state - val) ^ (x - state).
                int t = state - val ^ x - state;
                y = t << (t & 31);
            } else {
                y -= Integer.rotateLeft(state, x & 31);
            }
            for (int k = 0; k < 2; k++) {
                x ^= Integer.reverseBytes(val) ^ y;
                y = (x << (x & 31)) - (y + x);
            }
            int t = state + (state + seed + (val + x) * 107);
            state = (seed + t) * 353 - t * x;
            // Parses as (rotateLeft(x, 7) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 7) - y ^ state;
        }
        return out;
    }

    /**
     * Counts tokens under the trimmed token plus a hex suffix from 0 to 1f, with an inner
     * four-pass loop (k = 3 down to 0) that adjusts x or state before each token's hash is folded
     * in.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 917794056;
        int y = rev ^ 0x36b46d08;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            for (int k = 3; k >= 0; k--) {
                int r = x & 31;
                // r is read from x at the start of each pass, so a pass that changes x alters the
                // rotation for the next one; the if branch runs only when the rotated y exactly
                // equals the pass number k.
                if (Integer.rotateLeft(y, r) == k) {
                    state -= (y + state) * 931;
                } else {
                    int diff = state - seed;
                    x -= Integer.rotateLeft(y, r) ^ diff;
                }
            }
            int u = Integer.reverse(y) ^ y;
            int w = u + (u + y) * 547;
            // Parses as (state ^ (h * state)) - (((w | seed) ^ (w & 0xb3)) - (seed ^ y)).
            state = (state ^ h * state) - (((w | seed) ^ w & 0xb3) - (seed ^ y));
            x = (w ^ state) + (y + y);
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) + y ^ state) & 31);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Combines a, b and seed into c, lets c change on loop passes whose masked test exceeds it,
     * clears bits 0x15 to form d, and returns a mix of c, d and a.
     */
    public int combine(int a, int b) {
        int c = b ^ a ^ seed;
        Integer.reverse(c);
        for (int i = 0; i < 3; i++) {
            // Parses as ((c | seed) ^ (c & 0x76)) > c, a signed comparison.
            if (((c | seed) ^ c & 0x76) > c) {
                c ^= (seed + c) * 393;
            } else {
                Integer.reverseBytes(i);
            }
        }
        Integer.reverseBytes(917793896);
        // (c | c) is c and & binds before ^, so d is c with bits 0x15 cleared; for c = 0x1F, d is
        // 0x0A.
        int d = (c | c) ^ c & 0x15;
        // + binds tighter than ^, so this returns c ^ (rotateLeft(d, 25) + a + d).
        return c ^ Integer.rotateLeft(d, 25) + (a + d);
    }

    /**
     * Finalizes one int: c starts from the bit count of seed ^ a, grows in two passes, then four
     * passes (k = 3 down to 0) change either h or f, and the result is rotateLeft(h, 23) ^ f ^ c.
     */
    public int finish(int a) {
        int b = seed ^ a;
        // bitCount gives 0 to 32, so here c depends on a only through how many bits of seed ^ a
        // are set.
        int c = Integer.bitCount(b) ^ 0x36b46beb;
        int d = 917793771 + Integer.rotateRight(c, seed & 31);
        int e = b ^ seed * d;
        for (int i = 0; i < 2; i++) {
            // e is fixed here, so both passes add the same amount, e * e + 2 * e * 687, to c in
            // wrapping arithmetic.
            c += e * e + (e + e) * 687;
        }
        int f = e ^ (seed + c) * 833;
        int g = d ^ (Integer.reverse(f) ^ c) + c * c;
        // The unsigned shift >>> keeps the sign bit of c from spreading into the high bits.
        int h = g + ((c >>> (a & 31)) - (Integer.highestOneBit(seed) ^ g));
        for (int k = 3; k >= 0; k--) {
            if (((c | f) ^ c & 0x153) > c) {
                h -= ((c | a) ^ c & 0x269) - (Integer.reverse(c) ^ f);
            } else {
                f -= (f + k) * 307;
            }
        }
        return Integer.rotateLeft(h, 23) ^ f ^ c;
    }

    /**
     * Copies every entry of src, with no cap, into a new insertion-ordered map whose keys are
     * prefix + key + a hex tag from the key's hash and the running registers, converting values
     * with String.valueOf. A null src gives an empty map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> src, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793821;
        int y = bits ^ 0x36b46c1d;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so such a key hashes and is prefixed as
            // that text.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // x ^ x ^ h reduces to h, so x is reset to the key's hash here and its previous value
            // is discarded.
            x ^= x ^ h;
            int t = state + state * x;
            int d = t - (t + y) * 61;
            // Parses as ((d | h) ^ (d & 0x25b)) & 3.
            switch (((d | h) ^ d & 0x25b) & 3) {
                case 0: d += Integer.rotateLeft(y, seed & 31) + (Integer.reverseBytes(seed) ^ d); break;
                case 1: d ^= (seed ^ x) - (x + x) * 105; break;
                case 2: x ^= (y >>> (y & 31)) + (Integer.highestOneBit(y) ^ y); break;
                case 3: y = (y + h) * 377 - (x >>> (seed & 31)); break;
                default: d += d << (y & 31); break;
            }
            for (int i = 0; i < 4; i++) {
                if (y + x == 2) {
                    x = seed ^ y ^ (Integer.highestOneBit(d) ^ y);
                } else {
                    x += Integer.lowestOneBit(seed) ^ d;
                }
            }
            state = d + ((h + y) * 495 ^ y - seed);
            // toHexString prints the tag unsigned with no leading zeros, 1 to 8 digits; for prefix
            // "p:", key "id" and tag 255 the new key is "p:idff". If two entries map to the same
            // new key, the later value replaces the earlier one, and a null value is stored as
            // "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 31) - y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long by reducing each to 32 bits and threading it through
     * x, y and state; the result holds (rotateLeft(x, 16) ^ state ^ y) in the high half and x in
     * the low half.
     */
    public long foldLongs(long[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793912;
        int y = bits ^ 0x36b46c78;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < n; i++) {
            long v = nums[i];
            // Xors the high 32 bits onto the low 32 and keeps the low int, so v = 0x100000002L
            // gives h = 3.
            int h = (int) (v ^ v >>> 32);
            int r = x & 31;
            // (y | y) is y, so the added term is y ^ (y & 0x21f), which is y with bits 0x21f
            // cleared.
            y -= (y << r) + ((y | y) ^ y & 0x21f);
            int r2 = y & 31;
            int t = state ^ x << r2;
            state = t + (y + y - (t + y)) + (Integer.bitCount(h) ^ x);
            int u = x ^ (state >> r ^ state);
            x = u + ((seed ^ u) + (Integer.reverseBytes(state) ^ state));
            switch ((state + seed) * 231 & 3) {
                case 0: x ^= x - y; break;
                case 1: x = (state + seed) * 21; x ^= state << (seed & 31); break;
                case 2: x -= state - x; break;
                case 3: state ^= (h + y) * 591; break;
                default: state ^= Integer.rotateLeft(state, r2); break;
            }
        }
        // The shifted high half has zero low bits and x & 0xffffffffL has zero high bits, so the
        // xor places the halves side by side; a high half of 1 and x = -1 give 0x1FFFFFFFFL, and
        // the mask stops the sign of x from filling the high half.
        return (long) (Integer.rotateLeft(x, 16) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a two-pass loop and returns (rotateLeft(c, 11) + f) ^ g.
     */
    public int jumble(int a) {
        int b = seed ^ a;
        int swapped = Integer.reverseBytes(b);
        int c = 917793871;
        int d = swapped ^ 0x36b46c4f;
        // Parses as b ^ ((917793871 >>> (d & 31)) + (d ^ (d & 0x351))), since (d | d) is d.
        int e = b ^ (917793871 >>> (d & 31)) + ((d | d) ^ d & 0x351);
        int f = d + e;
        int k = 2;
        while (k-- > 0) {
            // k is 1 on the first pass and 0 on the second; f ^ f ^ e reduces to e, so a matching
            // pass sets f to e.
            if (e >>> (seed & 31) == k) f ^= f ^ e;
            else c += f + c;
        }
        int g = c + e + Integer.rotateRight(e, a & 31);
        return Integer.rotateLeft(c, 11) + f ^ g;
    }

    /**
     * Maps the first 32 bytes to new bytes under key and seed, with registers carrying across
     * positions, so an earlier byte can affect every later output byte.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int rev = Integer.reverse(key ^ seed);
        int x = 917794401;
        int y = rev ^ 0x36b46e61;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            int k = 3;
            while (--k > 0) {
            }
            // Byte v is sign-extended to int before counting, so (byte) 0x80 counts 25 set bits
            // and (byte) 0x7F counts 7.
            int t = Integer.bitCount(v) ^ y;
            int u = t + Integer.rotateRight(y, t & 31);
            for (int j = 0; j < 4; j++) {
                y += Integer.reverse(x) ^ u;
                x ^= Integer.rotateRight(x, j & 31);
            }
            // The int result is narrowed to its low 8 bits.
            out[i] = (byte) (u ^ Integer.rotateLeft(x, 30) ^ y);
        }
        return out;
    }

    /**
     * Produces one int per element read, from a chain in which state and y carry across elements.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 917794438;
        int y = rev ^ 0x36b46e86;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // y >> s is an arithmetic shift, so for negative y the subtracted value is
            // sign-filled.
            int t = y - (y >> (v & 31));
            for (int j = 0; j < 4; j++) {
                // t and state are fixed in this loop, so each pass applies the same map x to t *
                // state - (x ^ lowestOneBit(t)).
                x = t * state - (x ^ Integer.lowestOneBit(t));
            }
            // With the default seed 112087, seed & 31 is 23, so x keeps only its top 9 bits and
            // lands in 0 to 511.
            x >>>= seed & 31;
            int u = x ^ state;
            state += seed * x;
            y = (t ^ u + u) + x * x - (state - v + Integer.rotateLeft(state, x & 31));
            out[i] = Integer.rotateLeft(x, 9) ^ state ^ y;
        }
        return out;
    }

    /**
     * Records the last position among the first 32 whose derived value equals target, using
     * registers seeded by seed ^ target that also take in each element; returns -1 when nothing
     * matches or arr is null or empty.
     */
    public int findLastIndex(int[] arr, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 917793867;
        int z = swapped ^ 0x36b46c4b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // (y | y) is y, so this is x - (x ^ val ^ (y ^ (y & 0x239))).
            int m = x - (x ^ val ^ ((y | y) ^ y & 0x239));
            if (((m | y) ^ m & 0x1f7) != m) {
                int r = y & 31;
                m ^= Integer.rotateRight(z, r);
                z = (y >>> r) - ((y | m) ^ y & 0x31b);
            } else {
                y += (y + z) * 527;
            }
            int w = y + (m + z) * 359;
            // Parses as z -= (z << (seed & 31)) ^ (z - seed).
            z -= z << (seed & 31) ^ z - seed;
            // Parses as ((m | w) ^ (w & 0x1e2)) ^ (z + w).
            x = (m | w) ^ w & 0x1e2 ^ z + w;
            y = w ^ (val ^ w) - Integer.rotateLeft(z, w & 31);
            if ((Integer.rotateLeft(y, 28) + z ^ x) == target) out = i;
        }
        return out;
    }

    /**
     * Digests up to 16 rows and 16 columns of each row in row-major order, skipping null rows, so
     * rows may differ in length; the result packs (rotateLeft(x, 15) + y) ^ state high and x low.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793766;
        int y = bits ^ 0x36b46be6;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = grid[i][j];
                int t = Integer.rotateLeft(state, state & 31) ^ y * x;
                // x ^ x is 0, so u starts as -(t + t) * 627 in wrapping arithmetic.
                int u = (x ^ x) - (t + t) * 627;
                // t - y wraps before the signed comparison, so this can differ from t < 2 * y when
                // a value overflows.
                if (t - y < y) {
                    state = t + (t ^ val);
                    y -= Integer.rotateLeft(y, seed & 31);
                } else {
                    state = t + (u ^ y ^ (t ^ t));
                }
                // Two passes, k = 2 then 1, each comparing a wrapped product with y.
                for (int k = 2; k > 0; k--) {
                    if ((state + k) * 979 > y) {
                        u += y - seed;
                    } else {
                        u -= ((y | u) ^ y & 0x37f) + Integer.rotateRight(u, seed & 31);
                    }
                }
                x = Integer.rotateLeft(state, y & 31);
                y = y + Integer.rotateRight(y, x & 31) + (state + state ^ val + state);
            }
        }
        return (long) (Integer.rotateLeft(x, 15) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Digests the same 16 by 16 window as a grid digest, skipping null rows, and packs
     * (rotateLeft(x, 30) + y) ^ state high and x low.
     */
    public long digestGridReverse(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 917794194;
        int y = rev ^ 0x36b46d92;
        int d = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // Reads each row from its last kept column back; a 20-column row has len 16, so
                // columns 15 down to 0 are read and 16 to 19 never are.
                int val = grid[i][len - 1 - j];
                int t = x * y - ((y | x) ^ y & 0x25f);
                int u = t ^ (t + y ^ t * x);
                int k = 1;
                // Runs once: k is 1 at the test and 0 inside the body.
                while (k-- > 0) {
                    u ^= Integer.rotateLeft(y, x & 31) - (y ^ x);
                    y -= (Integer.bitCount(y) ^ x) - (y << (seed & 31));
                }
                int w = x - ((x | y) ^ x & 0x39d);
                // Rotating by 0 returns w unchanged, so this tests w != y.
                if (Integer.rotateLeft(w, 0) != y) {
                    w -= seed * y;
                } else {
                    y -= (y + y) * 745 + Integer.rotateRight(w, u & 31);
                }
                // y ^ y is 0, so state becomes u + (w + seed) * 367.
                state = u + ((w + seed) * 367 - (y ^ y));
                x = w + (seed + state);
            }
        }
        return (long) (Integer.rotateLeft(x, 30) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, read from the last of them back to the first, keyed by
     * the seed argument xored with the seed field; the parameter shadows the field, which is
     * reached as this.seed. A null or empty string returns the combination of the starting
     * registers.
     */
    public int hashReversed(String s, int seed) {
        int x = seed ^ this.seed;
        int rev = Integer.reverse(x);
        int y = 917794143;
        int z = rev ^ 0x36b46d5f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // With n capped at 64, a 70-character string is read from index 63 down to 0, and
            // characters 64 to 69 never count.
            char ch = s.charAt(n - 1 - i);
            int t = y - (z >>> (x & 31));
            switch (Integer.rotateLeft(x, t & 31) & 3) {
                case 0: t += (t + x) * 919; break;
                case 1: t = x ^ z; break;
                case 2: z = x + ch; break;
                default: t -= (z | t) ^ z & 0x372 ^ (z ^ ch); break;
            }
            int u = z + (x - t - ch * z);
            z = x + u ^ u;
            y = t - (z - x);
            for (int k = 4; k > 0; k--) {
                // x + k >= k holds only when x is nonnegative and x + k does not overflow; x = -1
                // with k = 4 gives 3 >= 4, which fails.
                if (x + k >= k) {
                    x -= (y + y) * 803;
                } else {
                    y = (x | k) ^ x & 0x6e;
                }
            }
        }
        return Integer.rotateLeft(y, 31) + z ^ x;
    }

    /**
     * Folds the first 32 longs starting from the last kept one; each value enters only through the
     * rotation amount k taken from its folded bits, and x and state carry across elements.
     */
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x36b46e7e;
        int c = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < c; i++) {
            long l = values[c - 1 - i];
            // Parses as x - (0x36b46e7e ^ x).
            int t = x - (0x36b46e7e ^ x);
            int r = Integer.rotateLeft(t, seed & 31);
            // Folds the long to 32 bits and keeps the low five as a rotation, so l = 0x100000002L
            // gives k = 3.
            int k = (int) (l ^ l >>> 32) & 31;
            int u = state + (r ^ Integer.rotateRight(917794430, k));
            if ((u ^ 0x36b46e7e) >= 12) {
                t = 917794430 >>> (seed & 31);
            } else {
                u -= t + t - Integer.rotateLeft(917794430, k);
            }
            x = t ^ ((0x36b46e7e | u) ^ 0x58);
            state = u ^ Integer.rotateLeft(u, u & 31) + u * x;
        }
        // The low 32 bits come from the constant 917794430 rather than from a register; the high
        // half holds (rotateLeft(917794430, 3) - x) ^ state.
        return (long) (Integer.rotateLeft(917794430, 3) - x ^ state) << 32 ^ 917794430 & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, read from the last back to the first, keyed by the
     * seed argument xored with this.seed; the parameter shadows the field. A null string is
     * treated as empty.
     */
    public int hashChars(String s, int seed) {
        int x = seed ^ this.seed;
        int bits = Integer.bitCount(x);
        int y = 917794346;
        int z = bits ^ 0x36b46e2a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int r = x & 31;
            z += (z + z) * 613 - Integer.rotateRight(x, r);
            x ^= y * this.seed + (y >>> r);
            int t = x * z + (x - ch);
            Integer.reverse(this.seed);
            // x is fixed in this loop; when x & 31 is 0 the first pass xors t with itself and t
            // becomes 0.
            for (int k = 0; k < 4; k++) {
                t ^= t >>> (x & 31);
            }
            // Parses as t ^ ((t - ch) + (x << (ch & 31))).
            int u = t ^ t - ch + (x << (ch & 31));
            y = u ^ u - this.seed;
        }
        return Integer.rotateLeft(y, 31) + z ^ x;
    }

    /**
     * Folds the first 32 longs front to back, each reduced to 32 bits as h, and packs
     * (rotateLeft(x, 22) + y) ^ state high and x low.
     */
    public long foldWords(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917793531;
        int y = swapped ^ 0x36b46afb;
        int b = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < b; i++) {
            long v = values[i];
            int h = (int) (v ^ v >>> 32);
            // Parses as (x >>> (x & 31)) & 3.
            switch (x >>> (x & 31) & 3) {
                case 0: y -= Integer.highestOneBit(h) ^ y; break;
                case 1: {
                    int r = y & 31;
                    x += Integer.rotateRight(state, r) - Integer.rotateLeft(x, r);
                    break;
                }
                case 2: x += seed; break;
                default: y ^= seed * x;
            }
            // Parses as (x ^ (state - y)) ^ (state >> (y & 31)).
            int t = x ^ state - y ^ state >> (y & 31);
            y = y >>> (state & 31) ^ (state + h) * 409;
            int p;
            int q;
            // The comparison is signed, so every negative xor result also takes the first branch.
            if ((state ^ y) < 21) {
                p = t + h * y;
                q = p ^ state;
            } else {
                p = state ^ h;
                // Parses as (seed | y) ^ (y & 0x83).
                q = (seed | y) ^ y & 0x83;
            }
            x = p ^ q;
        }
        return (long) (Integer.rotateLeft(x, 22) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Digests the 16 by 16 window row-major, skipping null rows, branching per cell on whether x
     * >>> (y & 31) equals the cell value; packs (rotateLeft(x, 12) - y) ^ state high and x low.
     */
    public long digestRows(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793772;
        int y = bits ^ 0x36b46bec;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            if (grid[i] == null) continue;
            int len = Math.min(grid[i].length, 16);
            for (int j = 0; j < len; j++) {
                int v = grid[i][j];
                // Expands to x - y + seed - y + x, so x becomes 2x - 2y + seed in wrapping
                // arithmetic.
                x -= y - seed + (y - x);
                int p;
                int q;
                if (x >>> (y & 31) != v) {
                    int low = Integer.lowestOneBit(seed) ^ y;
                    p = seed + low;
                    q = (low + x) * 793;
                } else {
                    p = y + y;
                    q = (x + x) * 425;
                }
                int t = q ^ p;
                state = (Integer.highestOneBit(seed) ^ x) - (Integer.bitCount(t) ^ t);
                // Parses as t ^ (t + t).
                y = t ^ t + t;
            }
        }
        return (long) (Integer.rotateLeft(x, 12) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks, with a bit test after
     * each character deciding whether the chunk ends there. Joining the chunks gives back that
     * prefix, no chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793643;
        int y = bits ^ 0x36b46b6b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            y ^= (y ^ ch) + seed * y;
            x += (Integer.highestOneBit(ch) ^ y) + (state - ch);
            // Parses as (state + state) & 3.
            switch (state + state & 3) {
                case 0: state -= x * ch ^ y - x; break;
                case 1: x = Integer.highestOneBit(seed) ^ state; break;
                case 2: y ^= (state | state) ^ state & 0x44; break;
                case 3: state += (state >>> (state & 31)) + ((y | ch) ^ y & 0xa8); break;
                default: y -= (x + state) * 745 - (x ^ y); break;
            }
            for (int i2 = 0; i2 < 4; i2++) {
                y += (state ^ x) <= state ? (state + ch) * 369 : ((x | y) ^ x & 0x136) - ((state | y) ^ state & 0x146);
            }
            int t = state - (y - x ^ state >> (y & 31));
            state = t & 0x361 ^ (t | ch) ^ t - x;
            sb.append(ch);
            // Bit 2 of the mixed value decides; when it is 0 the chunk closes after this
            // character, so a chunk can be a single character.
            if (((Integer.rotateLeft(x, 14) ^ state ^ y) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters appended after the last cut.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Distributes the first 32 ints, read from the last kept one back, into buckets 0 to 7; each
     * stored entry is v ^ y rather than v, and buckets appear in the order they first get an
     * entry.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917793939;
        int y = swapped ^ 0x36b46c93;
        int f = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < f; i++) {
            int v = in[f - 1 - i];
            y += x >>> (state & 31);
            int t = x + (x - seed);
            Integer.reverse(v);
            for (int j = 0; j < 4; j++) {
                t = (t + state) * 947 + (y ^ state);
            }
            x = t - (y ^ state);
            state = (state ^ y * state) - ((seed | x) ^ x & 0x69);
            // Clearing the sign bit before % keeps the key in 0 to 7; a negative operand would
            // give a negative remainder, as -3 % 8 is -3.
            int key = ((Integer.rotateLeft(x, 12) + y ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // y here is its value after this element's update, so the same v stores differently at
            // different positions.
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor from registers that take in the low 32 bits
     * of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 917793711;
        int y = rev ^ 0x36b46baf;
        int e = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[e];
        for (int i = 0; i < e; i++) {
            // The cast keeps only the low 32 bits of the long bit pattern; for 1.0 those bits are
            // all zero.
            int v = (int) Double.doubleToLongBits(in[i]);
            int t = y + x * state;
            x += (x ^ v) + (seed ^ x);
            y = t - (state + x) * 33;
            state ^= y - y ^ (x + x) * 309;
            for (int j = 0; j < 3; j++) {
                if (((state | state) ^ state & 0x146) != x) {
                    state -= (state | v) ^ state & 0x250;
                } else {
                    state ^= x - seed;
                }
            }
            // The multiplier is an integer from 1 to 128 and the divisor |y| + 1 is at least 1; y
            // is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
            // than a negative value. NaN stays NaN, infinities stay infinite and zero stays zero.
            out[i] = in[i] * (((Integer.rotateLeft(x, 8) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 12-bin histogram over the first 64 characters in order; each character adds a
     * weight (y & 3) + 1, from 1 to 4, to one bin, so the bins sum to between n and 4n for n
     * characters.
     */
    public int[] histogram12(String s) {
        int mod = 12;
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917794110;
        int y = swapped ^ 0x36b46d3e;
        if (s == null) s = "";
        int d = Math.min(s.length(), 64);
        int[] hist = new int[mod];
        for (int i = 0; i < d; i++) {
            char ch = s.charAt(i);
            int t = (Integer.reverse(y) ^ state) + ((Integer.reverse(state) ^ state) - (ch ^ x));
            for (int j = 0; j < 4; j++) {
                t += (seed | state) ^ state & 0x186 ^ x - state;
            }
            y = t + x;
            for (int k = 4; k > 0; k--) {
                int dbl = y + y;
                // The doubling wraps: y = 3 gives 6 >= 3, true; y = -3 gives -6 >= -3, false; y =
                // 0x40000000 doubles to Integer.MIN_VALUE, and the test fails.
                if (dbl >= y) {
                    x ^= dbl;
                } else {
                    x -= y >> (state & 31) ^ x + y;
                }
            }
            // Clearing the sign bit makes the operand nonnegative, so % 12 gives an index from 0
            // to 11.
            hist[((Integer.rotateLeft(x, 29) - y ^ state) & 0x7fffffff) % mod] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Digests the 16 by 16 window, reading each kept row from its last kept column back and
     * skipping null rows; packs (rotateLeft(x, 1) + y) ^ state high and x low.
     */
    public long digestMix(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793956;
        int y = bits ^ 0x36b46ca4;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            if (grid[i] == null) continue;
            int len2 = Math.min(grid[i].length, 16);
            for (int j = 0; j < len2; j++) {
                int v = grid[i][len2 - 1 - j];
                // Parses as x - (((seed | state) ^ (state & 0x26e)) ^ (y + seed)).
                int t = x - ((seed | state) ^ state & 0x26e ^ y + seed);
                for (int k = 0; k < 3; k++) {
                    // The product wraps, so overflow can make this true even for large positive
                    // operands.
                    if ((state + t) * 39 < t) {
                        t = state + y;
                    } else {
                        t += (y | state) ^ y & 0x382;
                    }
                }
                state ^= Integer.rotateRight(t, t & 31);
                int u = y + (state * y - (v + y) * 601);
                x = t - Integer.rotateLeft(t, seed & 31);
                y = u - (seed ^ u);
            }
        }
        return (long) (Integer.rotateLeft(x, 1) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value (rotateLeft(y, 7) + z) ^ x
     * equals target, or -1; registers start from seed ^ target and take in each element through z.
     */
    public int findIndexAlt(int[] arr, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int y = 917794452;
        int z = bits ^ 0x36b46e94;
        int d = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < d; i++) {
            int v = arr[i];
            // Parses as x ^ (((z | x) ^ (z & 0xdb)) ^ (z << (x & 31))).
            int m = x ^ ((z | x) ^ z & 0xdb ^ z << (x & 31));
            y ^= (z | z) ^ z & 0x1f8;
            z -= ((v | m) ^ m & 0x60) - m * z;
            int w = z + y;
            int t = m ^ w * 617 + (z + seed) * 793;
            // z >> (z & 31) is an arithmetic shift, so it is negative exactly when z is.
            if (z >> (z & 31) > t) {
                x = t ^ (y >> (y & 31)) + (y + seed);
                y = x - z;
            } else {
                x = t ^ (w * 773 ^ seed * t);
            }
            if ((Integer.rotateLeft(y, 7) + z ^ x) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Scans the first 32 elements without stopping early and overwrites out on each match, so it
     * returns the last index whose derived value equals target, or -1 if none does.
     */
    public int findFirstMatch(int[] arr, int target) {
        int x = seed ^ target;
        int rev = Integer.reverse(x);
        int y = 917793518;
        int z = rev ^ 0x36b46aee;
        int e = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < e; i++) {
            int val = arr[i];
            for (int k = 3; k >= 0; k--) {
                // y ^ k differs from y for k = 3, 2 and 1 but not for 0, so each element runs the
                // first branch three times and the else branch once.
                if ((y ^ k) != y) {
                    z += y - val ^ (seed ^ z);
                } else {
                    z -= (seed ^ x) + Integer.rotateLeft(z, z & 31);
                }
            }
            int t = x - ((y | x) ^ x & 0x72);
            int u = (Integer.reverseBytes(z) ^ t) + (t - seed);
            // t ^ t is 0, so y becomes u - u * t.
            y = u - ((t ^ t) + u * t);
            x = t - ((z ^ y) - t * z);
            if ((Integer.rotateLeft(y, 25) ^ x ^ z) == target) out = i;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs, so a negative limit gives an empty list and 100
     * gives 64 entries; v runs from n - 1 down to 0 and feeds the registers, and limit also seeds
     * x through seed ^ limit.
     */
    public List<Long> listLongHashes(int limit) {
        int x = seed ^ limit;
        int rev = Integer.reverse(x);
        int y = 917793502;
        int z = rev ^ 0x36b46ade;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = y - (z + v);
            for (int k = 4; k > 0; k--) {
                // x - (x + t - (t + k)) simplifies to k, so each pass sets x to the pass number
                // and x is 1 when the loop ends.
                z -= z ^ v;
                x -= x + t - (t + k);
            }
            int u = t - (z - x ^ (x ^ z));
            y = u - (u + x);
            // Parses as ((y | x) ^ (y & 0x90)) & 3.
            switch (((y | x) ^ y & 0x90) & 3) {
                case 0: y -= (x >> (v & 31)) + (v ^ z); break;
                case 1: y -= (x >>> (x & 31)) - ((v | z) ^ z & 0x364); break;
                default: z += x; break;
            }
            // Packs (rotateLeft(y, 22) - z) ^ x in the high half and y in the low half.
            res.add((long) (Integer.rotateLeft(y, 22) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

    /**
     * Distributes the first 32 ints, read from the last kept one back, into buckets 0 to 8,
     * storing v ^ y; buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByModulo9(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917793864;
        int y = swapped ^ 0x36b46c48;
        int d = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < d; i++) {
            int v = in[d - 1 - i];
            Integer.bitCount(x);
            Integer.reverseBytes(v);
            Integer.lowestOneBit(v);
            // y << (y & 31) drops the bits shifted past the top.
            int t = (y << (y & 31)) - (Integer.lowestOneBit(seed) ^ y);
            // An exact 32-bit comparison with 7.
            if (t == 7) {
                y -= state * y;
            } else {
                y += (state + state) * 315;
            }
            int u = state * v - (t ^ Integer.reverseBytes(y));
            x = (seed ^ state) + u;
            // Clearing the sign bit keeps the key in 0 to 8.
            int key = ((Integer.rotateLeft(x, 23) ^ state ^ y) & 0x7fffffff) % 9;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<>(); map.put(key, list); }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks; for "abc" the characters
     * arrive as c, b, a, so the joined chunks read "cba".
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917794389;
        int y = bits ^ 0x36b46e55;
        if (s == null) s = "";
        int fn = Math.min(s.length(), 64);
        List<String> p = new ArrayList<>();
        StringBuilder sbw = new StringBuilder();
        for (int i = 0; i < fn; i++) {
            char ch = s.charAt(fn - 1 - i);
            y ^= (y + x) * 455;
            int t = state + y;
            int u = x + ((state >>> (y & 31)) + t);
            // Parses as (u * seed) & 3.
            switch (u * seed & 3) {
                case 0: y = Integer.bitCount(ch) ^ state; break;
                case 1: u += t * 57; break;
                case 2: y ^= (Integer.highestOneBit(u) ^ state) + ((state | state) ^ state & 0x1e3); break;
                default: u -= Integer.rotateLeft(u, seed & 31); break;
            }
            state -= (state + u) * 129 ^ ((u | ch) ^ u & 0x245);
            x = (u & 0x1d6 ^ (u | u)) + (state + u) * 753;
            sbw.append(ch);
            // 5 & value is zero only when bits 0 and 2 are both clear, and then the chunk closes.
            if ((5 & (Integer.rotateLeft(x, 5) + y ^ state)) == 0) {
                p.add(sbw.toString()); sbw = new StringBuilder();
            }
        }
        if (sbw.length() > 0) p.add(sbw.toString());
        return p;
    }

    /**
     * Maps the first 32 ints to a running xor of packed longs, so res[i] is the xor of the packed
     * values for elements 0 through i and res[0] is the first alone.
     */
    public long[] longsFromInts(int[] ints) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917794418;
        int y = swapped ^ 0x36b46e72;
        int d = ints == null ? 0 : Math.min(ints.length, 32);
        long[] res = new long[d];
        long folded = 0L;
        for (int i = 0; i < d; i++) {
            int val = ints[i];
            x += (state | y) ^ state & 0x59;
            // y * state wraps before the signed comparison.
            if (y * state < state) {
                state += seed * x + ((state | x) ^ state & 0x2b6);
                x -= (state ^ state) - (y << (y & 31));
            } else {
                y -= (x + state) * 755;
            }
            for (int k = 3; k >= 0; k--) {
                // Compares a wrapped difference with the pass number 3, 2, 1 and 0.
                if (y - x >= k) {
                    x ^= seed ^ y ^ ((state | state) ^ state & 0x352);
                } else {
                    state += x * x + (Integer.reverseBytes(k) ^ state);
                }
            }
            int r = x & 31;
            int t = y ^ Integer.rotateRight(y, r) - (state >>> r);
            Integer.highestOneBit(t);
            // lowestOneBit keeps only the lowest set bit, so val = 12 contributes 4 and val = 0
            // contributes 0.
            state = Integer.lowestOneBit(val) ^ x;
            y = t + (t - x ^ t * t);
            // Each packed value has (rotateLeft(x, 16) ^ state ^ y) high and x low before being
            // xored into the running total.
            folded ^= (long) (Integer.rotateLeft(x, 16) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            res[i] = folded;
        }
        return res;
    }

    /**
     * Maps the first 32 bytes under key and seed to output bytes; x, y and z carry across
     * positions, and each result is narrowed to its low 8 bits.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 917793525;
        int z = bits ^ 0x36b46af5;
        int b3 = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[b3];
        for (int i = 0; i < b3; i++) {
            byte m = data[i];
            // m is sign-extended, so (byte) 0xFF multiplies as -1.
            int r = y - x * m;
            int t = x - r * r + (r - m);
            z += ((r | r) ^ r & 0x25d) + (t + t) * 347;
            // A wrapping product compared signed with 6.
            if ((r + seed) * 757 > 6) {
                x = t ^ seed + t - (t + t) * 947;
            } else {
                x = r >>> 1;
            }
            // Parses as (lowestOneBit(x) ^ r) & 3.
            switch ((Integer.lowestOneBit(x) ^ r) & 3) {
                case 0: z ^= (z + z) * 903; break;
                case 1: r -= z + r; break;
                case 2: x ^= z ^ z; break;
                case 3: x -= z >>> (z & 31); break;
                default: z -= z * x ^ (z ^ z); break;
            }
            y = r + (z >> (z & 31));
            out[i] = (byte) (Integer.rotateLeft(y, 25) ^ x ^ z);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by an integer multiplier from 1 to 128, divided by |y| +
     * 1, from registers that take in the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917794391;
        int y = swapped ^ 0x36b46e57;
        int d = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[d];
        for (int i = 0; i < d; i++) {
            int v = (int) Double.doubleToLongBits(vals[i]);
            Integer.rotateRight(y, v & 31);
            Integer.reverse(state);
            for (int j = 0; j < 3; j++) {
                // x ^ (reverseBytes(y) ^ x) cancels x, so each pass sets x to reverseBytes(y), and
                // y does not change here.
                x ^= Integer.reverseBytes(y) ^ x;
            }
            int p = y - (Integer.rotateRight(state, state & 31) + (v + state) * 707);
            for (int t2 = 0; t2 < 2; t2++) {
                int u = x ^ (Integer.highestOneBit(p) ^ state) - Integer.rotateRight(x, seed & 31);
                x = u ^ (seed + u) * 993 - ((state | u) ^ state & 0x3a7);
            }
            y = state - x - (x >> (x & 31));
            x += y - state;
            out[i] = vals[i] * (((Integer.rotateLeft(x, 14) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks and returns them as an array; a
     * chunk closes when bits 1 and 2 of the mixed value are both 0.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917794443;
        int y = bits ^ 0x36b46e8b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb1 = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = state ^ (seed + state) * 947;
            int k = 1;
            // Runs once: k is 1 at the test and 0 inside.
            while (k-- > 0) {
                y -= Integer.rotateLeft(y, y & 31);
                t ^= seed ^ x;
            }
            int u = t - (Integer.rotateRight(y, seed & 31) - (seed + x) * 343);
            int r = y & 31;
            state = Integer.rotateRight(u, r) - Integer.rotateLeft(x, r);
            x ^= x + y;
            y = (x + state) * 491 - (y >>> (seed & 31));
            sb1.append(ch);
            // & 6 tests bits 1 and 2 together.
            if (((Integer.rotateLeft(x, 17) ^ state ^ y) & 6) == 0) {
                out.add(sb1.toString());
                sb1 = new StringBuilder();
            }
        }
        if (sb1.length() > 0) out.add(sb1.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines a, b and seed; four passes (k = 4 down to 1) change f or e, and the result mixes d
     * and f.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x36b46c4b;
        int e = 917793867 + c * a;
        int f = c - ((seed | e) ^ e & 0x285) - (e - d);
        for (int k = 4; k > 0; k--) {
            if (Integer.rotateLeft(f, d & 31) > 9) {
                f ^= e ^ a;
            } else {
                // e - (e + k) is -k, so this sets e to minus the pass number, -4 on the first
                // pass.
                e -= e + k;
            }
        }
        // d is shifted by seed & 31 before the rotation; the result parses as (rotateLeft(d <<
        // (seed & 31), 15) - d) ^ f.
        return Integer.rotateLeft(d << (seed & 31), 15) - d ^ f;
    }

    /**
     * Computes one derived int per position for the first 32 elements from a register chain and
     * then sorts those derived values; the output is not the input sorted.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917793928;
        int y = swapped ^ 0x36b46c88;
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[f];
        for (int i = 0; i < f; i++) {
            int val = arr[i];
            int t = x + (y >>> (x & 31));
            int u = t ^ (Integer.highestOneBit(seed) ^ t);
            x = u ^ (state ^ seed) - (u + seed) * 679;
            // An exact comparison after an arithmetic shift by seed & 31.
            if (x >> (seed & 31) == 20) {
                int w = y ^ state * seed;
                y = w ^ Integer.rotateRight(w, seed & 31) - (Integer.lowestOneBit(seed) ^ w);
            } else {
                x ^= (y | x) ^ y & 0x2a7;
            }
            state ^= y - x;
            int r = x & 31;
            switch (y >>> r & 3) {
                case 0: state = state + x ^ Integer.rotateRight(y, state & 31); break;
                case 1: x -= Integer.rotateRight(y, r); break;
                case 2: y += y - state ^ seed * x; break;
                case 3: y -= (state | state) ^ state & 0x1bd; break;
                default: x ^= seed; break;
            }
            out[i] = Integer.rotateLeft(x, 4) - y ^ state;
        }
        int pos = 0;
        // This is a selection sort over the derived values, not over the input. With asc true the
        // smallest remaining value is moved forward, so the result is non-decreasing; with asc
        // false it is non-increasing. For example, derived {3, 9, 1} with asc true becomes {1, 3,
        // 9}. pos is incremented in the test, so pos - 1 is the slot being filled and the scan
        // starts one past it. The final pass swaps the last slot with itself.
        while (pos++ < out.length) {
            int best = pos - 1;
            for (int p = pos; p < out.length; p++) {
                if (asc ? (out[p] < out[best]) : (out[p] > out[best])) {
                    best = p;
                }
            }
            int k = out[pos - 1]; out[pos - 1] = out[best]; out[best] = k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back, keyed by key ^ seed; a null string is treated
     * as empty.
     */
    public int hashKeyed(String s, int key) {
        int x = key ^ seed;
        int rev = Integer.reverse(x);
        int y = 917793790;
        int z = rev ^ 0x36b46bfe;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = z - (y - ch);
            int u = y ^ ((t | ch) ^ t & 0x38e);
            // Parses as ((seed | u) ^ (u & 0x117)) ^ (u >> (seed & 31)).
            x ^= (seed | u) ^ u & 0x117 ^ u >> (seed & 31);
            y = u - Integer.rotateRight(x, ch & 31);
            for (int k = 0; k < 3; k++) {
                t ^= (y + y) * 195;
                // t << (t & 31) wraps, and when t & 31 is 0 it adds t itself.
                y ^= ((t | k) ^ t & 0x30d) + (t << (t & 31));
            }
            for (int k = 3; k >= 0; k--) {
                // On the pass with k = 0 the product is 0, so the else branch runs there only when
                // x is 0.
                if (t * k != x) {
                    y -= t * ch + (t - ch);
                } else {
                    x -= t - k;
                }
            }
            z = t + (x >> (y & 31));
        }
        return Integer.rotateLeft(y, 3) - z ^ x;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks; registers start from
     * reverseBytes(seed), and a chunk closes when bits 0 and 1 of the mixed value are both 0.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x36b46d6b;
        if (s == null) s = "";
        int d = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < d; i++) {
            char ch = s.charAt(d - 1 - i);
            int t = x + (Integer.rotateLeft(917794155, ch & 31) + Integer.rotateRight(state, x & 31));
            for (int k = 4; k > 0; k--) {
                if (k + 917794154 == 1) {
                    state -= seed + 917794155;
                } else {
                    t -= Integer.rotateRight(917794155, 11);
                }
            }
            int u = state + (917794155 >>> (seed & 31) ^ 917794155 * ch);
            state = u ^ (t + t ^ (Integer.lowestOneBit(u) ^ u)) ^ ((t | t) ^ t & 0x36);
            // t >> 11 is an arithmetic shift, so negative t adds a negative term.
            x = t + (t - state + (t >> 11));
            sb.append(ch);
            if (((Integer.rotateLeft(917794155, 11) - x ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one int per element read; state grows by y >> (seed & 31) each step, and y changes
     * in the two-pass loop.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793543;
        int y = bits ^ 0x36b46b07;
        int e = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[e];
        for (int i = 0; i < e; i++) {
            int val = arr[i];
            int t = (state << (state & 31)) + Integer.rotateRight(state, x & 31);
            state += y >> (seed & 31);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(t, y & 31) <= state) {
                    t ^= y - y ^ ((t | t) ^ t & 0x1f5);
                } else {
                    y -= (state ^ state) + (seed + y);
                }
            }
            // The element enters the result only here, through x.
            x = state - val - (Integer.reverse(y) ^ y);
            out[i] = Integer.rotateLeft(x, 8) ^ state ^ y;
        }
        return out;
    }

    /**
     * Mixes a, b and seed through two passes that update d and c together, then returns
     * (rotateLeft(d, 24) - r) ^ g.
     */
    public int mixPairAlt(int a, int b) {
        int c = b ^ a ^ seed;
        int rev = Integer.reverse(c);
        int d = 917794261;
        int e = rev ^ 0x36b46dd5;
        for (int i = 0; i < 2; i++) {
            // Parses as d += ((c + c) * 829) ^ (c << (d & 31)).
            d += (c + c) * 829 ^ c << (d & 31);
            c -= Integer.rotateLeft(c, c & 31);
        }
        int f = c - (c * a + (e + a) * 677);
        int r = Integer.rotateRight(e, seed & 31);
        int g = f + (a ^ r ^ Integer.rotateRight(r, f & 31));
        return Integer.rotateLeft(d, 24) - r ^ g;
    }

    /**
     * Mixes one int with seed through two passes on d and b and returns a combination of e, d and
     * c.
     */
    public int mixSingle(int a) {
        int b = a ^ seed;
        Integer.bitCount(b);
        int c = (b + b) * 533;
        int d = 917793837;
        for (int i = 0; i < 2; i++) {
            d = c - d + seed * b;
            b += (c | b) ^ c & 0x1b3;
        }
        // b ^ (bitCount(seed) ^ b) cancels b, so e is bitCount(seed), from 0 to 32, and 12 for the
        // default seed 112087.
        int e = b ^ (Integer.bitCount(seed) ^ b);
        // d + (e - e) is d, so this returns (e << (c & 31)) ^ rotateLeft(d, 27) ^ c.
        return e << (c & 31) ^ Integer.rotateLeft(d + (e - e), 27) ^ c;
    }

    /**
     * Folds the first 32 longs from the last kept one back; each value enters only as a shift
     * distance for state, taken from its folded 32 bits.
     */
    public long foldLongsMix(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793544;
        int y = bits ^ 0x36b46b08;
        int d = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < d; i++) {
            long v = values[d - 1 - i];
            int t = y ^ (state >> ((int) (v ^ v >>> 32) & 31)) - (y + state) * 325;
            int u = x + (x ^ t);
            for (int k = 3; k > 0; k--) {
                // t - t is 0, so the first branch runs only when state is negative.
                if (t - t > state) {
                    u -= (u ^ t) + Integer.rotateLeft(t, seed & 31);
                } else {
                    t = Integer.rotateRight(state, k & 31) - (t >>> (seed & 31));
                }
            }
            int tmp = u + Integer.rotateRight(state, seed & 31);
            x = tmp + seed + t * t;
            // y is recomputed from state alone for each element, replacing its previous value.
            y = state >>> (seed & 31);
        }
        return (long) (Integer.rotateLeft(x, 28) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks, closing one when the low three
     * bits of the mixed value are 0, and returns an array.
     */
    public String[] splitAlt(String s) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x36b46cf0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parses as (x - x) ^ (state + seed), which is state + seed.
            int tmp = x - x ^ state + seed;
            int u = state ^ ((917794032 + state) * 693 ^ ((tmp | 0x36b46cf0) ^ tmp & 0x2f0));
            x = Integer.rotateLeft(tmp, tmp & 31) + seed * u;
            state = u + ((seed ^ x) + (x + x));
            sb2.append(ch);
            if (((Integer.rotateLeft(917794032, 26) ^ state ^ x) & 7) == 0) {
                out.add(sb2.toString());
                sb2 = new StringBuilder();
            }
        }
        if (sb2.length() > 0) out.add(sb2.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per position for the first 32 elements, each element acting only as the
     * shift distance val & 31, then sorts the derived values.
     */
    public int[] sortIntsOrder(int[] arr, boolean asc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917793747;
        int y = swapped ^ 0x36b46bd3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateRight(y, y & 31);
                x ^= rot ^ y * seed;
                // y - (seed + y) is -seed, so y is -seed after every pass.
                y -= seed + y;
            }
            state += seed + y + (Integer.reverse(y) ^ x);
            x = x + (y << (val & 31)) + ((seed | state) ^ state & 0x27);
            out[i] = Integer.rotateLeft(x, 12) - y ^ state;
        }
        int p = 0;
        // This is the same selection sort as sortInts: asc true gives a non-decreasing result and
        // asc false a non-increasing one, over the derived values.
        while (p++ < out.length) {
            int best = p - 1;
            for (int q = p; q < out.length; q++) {
                if (asc ? (out[q] < out[best]) : (out[q] > out[best])) {
                    best = q;
                }
            }
            int k = out[p - 1]; out[p - 1] = out[best]; out[best] = k;
        }
        return out;
    }

    /**
     * Counts tokens under the trimmed token plus a hex suffix from 0 to 1f; x carries across
     * tokens while u restarts at 0 for each.
     */
    public Map<String, Integer> countEncoded(String[] tokens) {
        int x = Integer.reverse(seed) ^ 0x36b46d15;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int hash = t == null ? 0 : t.hashCode();
            int u = x - x;
            // With u = 0 this is x ^= x * 305.
            x ^= (u + x) * 305;
            int k = 3;
            int w;
            // The body runs for k = 3, 2 and 1, so w ends as u - 1 from the third pass.
            do {
                u = u * u + (x + hash) * 355;
                w = u - k;
            } while (--k > 0);
            int p = w - Integer.rotateLeft(w, seed & 31);
            int q = u - (Integer.rotateLeft(u, hash & 31) + (p ^ x));
            // A null token adds an empty string, so null, "" and "  " share a key whenever their
            // suffixes match.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(q, 10) - x ^ p) & 31);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Encodes the first 64 characters, in order, as the same number of printable characters.
     */
    public String encodeChars(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917793894;
        int y = swapped ^ 0x36b46c66;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = y - ((state ^ x) + (x >>> (x & 31)));
            switch ((Integer.lowestOneBit(ch) ^ x) & 3) {
                case 0: {
                    int w = x + t;
                    x = w + w * 529;
                    break;
                }
                case 1: state += state * ch; break;
                default: x ^= state + ch;
            }
            state += t - state ^ Integer.rotateRight(state, x & 31);
            int r = ch & 31;
            y = t ^ ch ^ Integer.rotateLeft(state, r);
            x -= Integer.rotateLeft(y, r);
            for (int k = 0; k < 2; k++) {
                // x * seed wraps and is compared with 0, then 1.
                if (x * seed < k) {
                    x ^= Integer.highestOneBit(seed) ^ x;
                } else {
                    y ^= (seed | state) ^ state & 0x107;
                }
            }
            // The 6-bit value plus 32 gives a char from ' ' (32) to '_' (95); 0 maps to ' ' and 63
            // to '_'.
            sb.append((char) (((Integer.rotateLeft(x, 23) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters, read in reverse, as one char each from 32 to 95; for "ab"
     * the first output char comes from 'b'.
     */
    public String encodeChunk(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 917793743;
        int y = bits ^ 0x36b46bcf;
        if (s == null) s = "";
        int c = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c; i++) {
            char ch = s.charAt(c - 1 - i);
            int t = y - (x ^ y);
            Integer.bitCount(state);
            Integer.bitCount(x);
            for (int j = 0; j < 4; j++) {
                // state and t are fixed in this loop, so only x changes across the four passes.
                x ^= (x >>> (state & 31)) - state * t;
            }
            // Parses as (t + ch) ^ (state >>> (state & 31)).
            y = t + ch ^ state >>> (state & 31);
            x += (x >> (ch & 31)) + (y >> (y & 31));
            sb.append((char) (((Integer.rotateLeft(x, 18) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by an integer multiplier from 1 to 128, divided by |y| +
     * 1, from registers that take in the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesMix(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 917794252;
        int y = rev ^ 0x36b46dcc;
        int d = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[d];
        for (int i = 0; i < d; i++) {
            int iv = (int) Double.doubleToLongBits(values[i]);
            state ^= x ^ x;
            // (y & 0xfa) ^ (y | y) is y with bits 0xfa cleared, from which 2x is subtracted.
            y = (y & 0xfa ^ (y | y)) - (x + x);
            for (int k = 2; k >= 0; k--) {
                // highestOneBit(k) for k = 2, 1 and 0 is 2, 1 and 0.
                if ((Integer.highestOneBit(k) ^ y) > state) {
                    state ^= (Integer.reverseBytes(x) ^ y) - state * iv;
                } else {
                    y += x;
                }
            }
            for (int k = 4; k > 0; k--) {
                // A signed test, so a negative xor takes the else branch.
                if ((x ^ y) > 24) {
                    x -= ((x | state) ^ x & 0xfa) + ((x | x) ^ x & 0x7a);
                } else {
                    state = state - k ^ state >> (state & 31);
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(x, 18) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 13-bin histogram over the first 64 characters, read in reverse; each character adds
     * 1 to 4 to one bin.
     */
    public int[] histogram13(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 917794289;
        int y = swapped ^ 0x36b46df1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            state = state - (y - x) - ((Integer.reverseBytes(x) ^ y) - (Integer.highestOneBit(ch) ^ x)) ^ seed * y;
            x ^= y >>> (x & 31);
            int k = 1;
            // Runs once with k = 0 inside, so y gains x * x when (x + x) * 343 is negative and x -
            // x, which is 0, otherwise.
            while (k-- > 0) {
                y += (x + x) * 343 < k ? x * x : x - x;
            }
            // Clearing the sign bit keeps the index in 0 to 12.
            hist[((Integer.rotateLeft(x, 14) ^ state ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a 9-bin histogram over the first 64 characters, read in reverse, adding a weight of 1
     * to 4 per character.
     */
    public int[] histogram9(String s) {
        int mod = 9;
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 917794150;
        int y = rev ^ 0x36b46d66;
        if (s == null) s = "";
        int d = Math.min(s.length(), 64);
        int[] hist = new int[mod];
        for (int i = 0; i < d; i++) {
            char ch = s.charAt(d - 1 - i);
            int t = x ^ state - seed + (y + ch) * 187;
            int u;
            // A signed comparison after rotating state by ch & 31.
            if (Integer.rotateLeft(state, ch & 31) > t) {
                y ^= ((seed | y) ^ y & 0x192) - Integer.rotateLeft(y, y & 31);
                u = t + (Integer.rotateRight(t, t & 31) ^ t >>> (y & 31));
            } else {
                u = state + y - ((seed | state) ^ state & 0x1b5);
            }
            for (int j = 0; j < 3; j++) {
                y = y - ((u | state) ^ u & 0xa9) ^ (Integer.lowestOneBit(state) ^ state);
            }
            state = u - seed;
            x = u + y - (ch + y);
            // Clearing the sign bit keeps the index in 0 to 8.
            hist[((Integer.rotateLeft(x, 7) + y ^ state) & 0x7fffffff) % mod] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes one int with seed: b and c update together for two passes, then d is built from the
     * pair derived from e = a + b.
     */
    public int mixSingleAlt(int a) {
        int b = seed ^ a;
        int rev = Integer.reverse(b);
        int c = 917794026;
        int d = rev ^ 0x36b46cea;
        for (int i = 0; i < 2; i++) {
            b ^= c - b - (c ^ d);
            // An arithmetic shift, so c stays negative whenever b is.
            c = b >> (b & 31);
        }
        int[] pair = new int[2];
        int e = a + b;
        pair[0] = e;
        pair[1] = e * 683;
        for (int i = 0; i < 2; i++) {
            // Each pass assigns d afresh, so d keeps the value from pair[1] = e * 683.
            d = Integer.rotateRight(c, pair[i] & 31) + (b >> (seed & 31));
        }
        int f = c ^ Integer.rotateRight(b, d & 31);
        int g = (d ^ ((b | b) ^ b & 0x2fc) - (d - seed)) - e * 961;
        return Integer.rotateLeft(f, 9) + g ^ b;
    }

    /**
     * Mixes one int with seed through a single switch on d, then combines c, d and b.
     */
    public int mixBits(int a) {
        int b = seed ^ a;
        int bits = Integer.bitCount(b);
        int c = 917794183;
        int d = bits ^ 0x36b46d87;
        // Parses as ((d + d) * 495) & 3.
        switch ((d + d) * 495 & 3) {
            case 0: d -= Integer.rotateLeft(917794183, a & 31); break;
            case 1: d -= Integer.lowestOneBit(b) ^ b; break;
            case 2: d += (917794183 + b) * 833; break;
            case 3: b *= d; break;
            default: c = 917794183 + (Integer.rotateRight(917794183, seed & 31) - (a + 917794183));
        }
        int e = d + (b + seed + (d ^ b));
        int f = c - ((seed + e) * 719 ^ (e ^ b));
        // & binds before ^, so (b | f) ^ (b & 0xf) is subtracted from f before the rotation, and
        // the result is then xored with b and e.
        return Integer.rotateLeft(f - ((b | f) ^ b & 0xf), 18) ^ b ^ e;
    }
}
