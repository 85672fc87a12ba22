/*
 * Deterministic bit-mixing routines that turn strings, byte arrays, int and long arrays, a matrix
 * and plain ints into scrambled ints, longs, byte arrays, sorted arrays, chunk lists and counting
 * or bucketing maps. Every method seeds its own locals from the public seed field plus fixed
 * constants, walks its capped input with shifts, rotations, xors and wrapping multiplies, and
 * builds a new result, so the only state carried between calls is seed and changing it changes
 * every output. Null input is treated as empty, and lengths are capped at 64 characters, 32 array
 * elements, 16 by 16 matrix cells or 64 generated values. One method first passes its argument
 * through Scrambler.mixTwice.
 */
package app.hash104;

import app.hash79.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {

    /**
     * Mutable and public; every method reads it, often inside its loops, so equal arguments give
     * equal results only while seed keeps the same value.
     */
    public int seed = 984812;
    public final long salt = 387408299L;

    /**
     * Splits the first min(length, 64) characters, read from last to first, into consecutive
     * chunks; a chunk closes after a character whenever bit 2 of the running mix is clear. Joining
     * the returned chunks gives that prefix reversed, e.g. "abc" yields pieces of "cba" such as
     * ["cb", "a"] or ["cba"]. Null or empty input gives an empty list, and no chunk is empty.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 387408673;
        int y = reversed ^ 0x17176321;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n - 1 - i runs from n-1 down to 0, so characters beyond the 64th are dropped before
            // the reversal, not after.
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Masking the shift count with 0x1f keeps it in 0..31, the same range Java applies
                // to int shifts.
                x ^= (Integer.reverse(seed) ^ x) - (state << (y & 0x1f));
                state -= x << (j & 0x1f);
            }
            int t = y + (y - c - y * state);
            int u = (Integer.reverse(c) ^ x) - (state - x);
            x = u ^ ((u | seed) ^ u & 0x17a) - (t + u);
            state = (state + state) * 553;
            y = t ^ (x >>> (c & 0x1f)) + (x << (seed & 0x1f));
            cur.append(c);

            int mix = Integer.rotateLeft(x, 28) ^ state ^ y;
            // Tested after the append, so the current character ends its chunk; setLength(0)
            // reuses the builder for the next chunk.
            if ((mix & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the last open chunk; skipped when the final character already closed one, so no
        // empty string is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts the first 32 tokens under derived keys: each key is the trimmed token followed by the
     * hex form of a 5-bit value from the running state, so one token may be counted under
     * different keys at different positions. The LinkedHashMap keeps keys in order of first
     * appearance. A null token hashes to 0 and contributes an empty base, and a null array gives
     * an empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 387408585;
        int y = swapped ^ 0x171762c9;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hv = t == null ? 0 : t.hashCode();
            // & binds tighter than ^ and (x | x) is x, so this is y ^ (x ^ (x & 0x1f)), that is y
            // xored with x whose low five bits are cleared.
            int z = y ^ ((x | x) ^ x & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (x * state <= z) {
                    x -= z * x;
                } else {
                    x ^= (x + k) * 977 + Integer.rotateRight(state, state & 0x1f);
                }
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds fold the token's hashCode into state; with hv = 0 each round
                // reduces to state - (seed ^ z).
                state = (state ^ state * hv) - (seed ^ z);
            }
            int w = z + (((state | x) ^ state & 0x37c) - Integer.rotateLeft(z, z & 0x1f));
            y = w + (Integer.rotateLeft(w, w & 0x1f) + (w + w));
            // The suffix is in 0..31, so toHexString gives one or two characters; e.g. token " go
            // " with suffix value 26 becomes key "go1a".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) - y ^ state) & 0x1f);
            Integer prev = m.get(key);
            // A missing key starts at 1, otherwise it increments, so repeated keys within the
            // array accumulate here.
            m.put(key, (prev == null ? 1 : (prev + 1)));
        }
        return m;
    }

    /**
     * Splits the first min(length, 64) characters, in forward order, into pieces that close
     * whenever bit 0 of the running flag is clear; joining the pieces returns that prefix
     * unchanged. Null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 387409226;
        int y = reversed ^ 0x1717654a;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state ^= seed + state;
            // reverseBytes moves the 16-bit char into the top two bytes before it is xored in.
            x -= Integer.reverseBytes(c) ^ y ^ (y + state) * 573;
            y += Integer.bitCount(seed) ^ state ^ (Integer.lowestOneBit(state) ^ state);
            int z = (state | y) ^ state & 0x1e1;
            // Each pass overwrites state, so after the loop state equals z * y from the third
            // element; the first two products are discarded.
            for (int k : new int[]{(y >>> (y & 0x1f)), (x << (c & 0x1f)), z}) {
                state = k * y;
            }
            cur.append(c);
            // Subtraction binds tighter than ^, so this is (rotateLeft(x, 12) - y) ^ state, masked
            // to its lowest bit.
            int flag = (Integer.rotateLeft(x, 12) - y ^ state) & 1;
            if (flag == 0) {
                toks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, mixing k with seed
     * as the starting key. Each byte changes y and x, so an output byte depends on every earlier
     * input byte as well. Null input gives a zero-length array.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int x = k ^ seed;
        int bits = Integer.bitCount(x);
        int y = 387409021;
        int z = bits ^ 0x1717647d;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] o = new byte[m];
        for (int i = 0; i < m; i++) {
            // The byte is sign-extended, so values 0x80..0xFF enter as negative ints with all
            // upper bits set.
            int b = in[i];
            Integer.rotateLeft(z, z & 0x1f);
            for (int j = 0; j < 4; j++) {
            }
            z = Integer.rotateRight(y, seed & 0x1f);
            int t = y << (y & 0x1f);
            // Parses as t - ((b | t) ^ (t & 0x196)) because & binds before ^.
            y = t - ((b | t) ^ t & 0x196);
            x -= (x >> (y & 0x1f)) + Integer.rotateRight(x, x & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            o[i] = (byte) (Integer.rotateLeft(y, 19) - z ^ x);
        }
        return o;
    }

    /**
     * Spreads the first min(length, 64) characters over three counters; each character adds (y &
     * 3) + 1, between 1 and 4, to one counter, so the three counts sum to between n and 4n, e.g.
     * "ab" gives a total of 2 to 8. Null or empty input gives {0, 0, 0}.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 387409093;
        int y = bits ^ 0x171764c5;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                x -= (state + state) * 249 + (seed ^ state);
            }
            for (int j = 0; j < 3; j++) {
                if ((y + state) * 351 > y) {
                    y = state >>> (seed & 0x1f);
                } else {
                    y ^= state * x;
                }
            }
            int t = x - (state - c);
            x = t - (t + t) * 365 ^ Integer.rotateLeft(state, c & 0x1f);
            state += (Integer.reverseBytes(y) ^ state) - (Integer.highestOneBit(y) ^ state);
            int mix = Integer.rotateLeft(x, 5) ^ state ^ y;
            // Clearing the sign bit keeps the remainder in 0..2; without the mask a negative mix
            // would give a negative index.
            int idx = (mix & 0x7fffffff) % 3;
            buckets[idx] = buckets[idx] + ((y & 3) + 1);
        }
        return buckets;
    }

    /**
     * Same chunking contract as splitChunks, reading the first min(length, 64) characters from
     * last to first, but with its own mix and a boundary only when bits 0 and 2 of the mix are
     * both clear.
     */
    public List<String> splitChunksReversed(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 387409030;
        int y = swapped ^ 0x17176486;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = y + (seed * state - (x ^ c));
            for (int k = 0; k < 2; k++) {
                t ^= x - seed + (t << (x & 0x1f));
                state -= (seed + x) * 441;
            }
            int shift = c & 0x1f;
            y = t ^ Integer.rotateRight(t, shift);
            for (int k = 2; k > 0; k--) {
                if (x >> (y & 0x1f) < k) {
                    x -= state * state - (y - seed);
                } else {
                    state -= seed * y;
                }
            }
            // Shift binds before - and - before ^, so this is (x - (reverse(seed) ^ y ^ (y ^
            // state))) ^ (state << shift).
            x = x - (Integer.reverse(seed) ^ y ^ (y ^ state)) ^ state << shift;
            cur.append(c);
            int mix = Integer.rotateLeft(x, 30) ^ state ^ y;
            // Mask 5 tests bits 0 and 2 together; either bit set keeps the chunk open.
            if ((mix & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives one value per input element from the element and the running state, then
     * selection-sorts those derived values, not the originals. At most 32 elements are used, so at
     * most 496 comparisons; null input returns an empty array. descending picks largest-first,
     * otherwise smallest-first.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        int x = 387408999;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Precedence gives (state - x) ^ (seed + state).
            int t = state - x ^ seed + state;
            int u = Integer.rotateRight(t, t & 0x1f) + (t ^ v);
            Integer.bitCount(u);
            int w = u + state;
            for (int j = 0; j < 4; j++) {
                // Every pass assigns the same w, so x leaves the loop equal to w.
                x = w;
            }
            if ((x ^ u) >= x) {
                u ^= (x + state) * 653 + (x + u);
                x -= (v | state) ^ state & 0x35d ^ (Integer.reverseBytes(seed) ^ x);
            } else {
                x ^= x * seed + ((seed | state) ^ state & 0x2a3);
            }
            // rotateLeft(x, 21) + u is computed first, then xored with state.
            tmp[i] = Integer.rotateLeft(x, 21) + u ^ state;
        }
        // Each outer pass finds the extreme of tmp[i..n-1] and swaps it into slot i; when bi stays
        // i the swap leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal extremes as bi.
                boolean cond = descending ? tmp[j] > tmp[bi] : tmp[j] < tmp[bi];
                if (cond) bi = j;
            }
            int t = tmp[i];
            tmp[i] = tmp[bi];
            tmp[bi] = t;
        }
        return tmp;
    }

    /**
     * Hashes the first min(length, 64) characters, last to first, starting from k xor seed. For
     * null or empty input the loop is skipped and the result is rotateLeft(387408968, 5) ^ (k ^
     * seed) ^ z, where z is reverseBytes(k ^ seed) ^ 0x17176448.
     */
    public int hashString(String s, int k) {
        int x = k ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 387408968;
        int z = swapped ^ 0x17176448;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = z - c;
            int u = x + t;
            int v = u - (u + u ^ y * y);
            // Subtraction happens before the mask, giving 0..3; values 2 and 3 fall to default.
            switch (y - v & 3) {
                case 1:
                    y ^= (seed + z) * 271 - ((z | y) ^ z & 0x2c8);
                    break;
                case 0:
                    v -= (v ^ c) - (y >>> (c & 0x1f));
                    break;
                default:
                    y += t;
            }
            int p = seed * z;
            x = Integer.rotateRight(v, z & 0x1f) ^ p;
            y += Integer.rotateRight(z, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                z -= Integer.lowestOneBit(y) ^ y;
                // x ^ (z ^ x) is z, so each pass sets x to the current z, and x ends equal to z
                // after the fourth subtraction.
                x ^= z ^ x;
            }
        }
        return Integer.rotateLeft(y, 5) ^ x ^ z;
    }

    /**
     * Maps each of up to 32 input bytes to one output byte under key k xor seed; x, y and z carry
     * over, so output bytes depend on all earlier input. Null input yields an empty array.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int x = k ^ seed;
        int reversed = Integer.reverse(x);
        int y = 387408375;
        int z = reversed ^ 0x171761f7;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] o = new byte[m];
        for (int i = 0; i < m; i++) {
            int b = in[i];
            // Reads as x ^= (y + (y << (x & 31))) ^ reverse(x) ^ (x ^ b).
            x ^= y + (y << (x & 0x1f)) ^ Integer.reverse(x) ^ (x ^ b);
            Integer.rotateRight(z, b & 0x1f);
            int t = (x + x) * 865;
            for (int j = 0; j < 3; j++) {
                // t is fixed across these three passes, while z and the comparison change each
                // pass.
                if ((z + z) * 195 >= x) {
                    z = z - x + (Integer.bitCount(x) ^ x);
                } else {
                    z ^= z - t ^ x << (seed & 0x1f);
                }
            }
            // + binds before ^, so y = t ^ (b + z).
            y = t ^ b + z;
            o[i] = (byte) ((Integer.rotateLeft(y, 28) - z) ^ x);
        }
        return o;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps; the result depends only on v and
     * seed.
     */
    public int mixInt(int v) {
        int s = (seed ^ v);
        int bits = Integer.bitCount(s);
        int x = 387409280;
        int y = bits ^ 0x17176580;
        // Every term comes from v, s and y, all known before the loop, so z, the first w and u
        // follow directly from v and seed.
        int z = s + (((0x17176580 | v) ^ 0x180) + (387409280 + y) * 981) - (y + v);
        int w = y + ((z + y) * 433 + (y + seed) * 857);
        int u = z + ((Integer.highestOneBit(seed) ^ 0x17176580) + Integer.rotateLeft(w, w & 0x1f));
        for (int i = 0; i < 2; i++) {
            if (x >> (seed & 0x1f) == i) {
                w = (u + u) * 193 + (x + v) * 275;
            } else {
                x ^= (Integer.highestOneBit(i) ^ x) + seed * w;
            }
        }
        return Integer.rotateLeft(x, 31) ^ u ^ w;
    }

    /**
     * Emits clamp(seedVal, 0, 64) longs; e.g. seedVal -5 gives an empty list and 100 gives 64
     * entries. Each long packs a mixed int in its upper 32 bits and y in its lower 32.
     */
    public List<Long> longSequence(int seedVal) {
        int x = seed ^ seedVal;
        int bits = Integer.bitCount(x);
        int y = 387408595;
        int z = bits ^ 0x171762d3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < limit; i++) {
            Integer.rotateRight(z, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                // y and z do not change inside this loop, so three xors with the same value act as
                // one.
                x ^= Integer.rotateRight(y, z & 0x1f);
            }
            int t = z ^ (Integer.reverse(x) ^ y);
            int u = y + ((Integer.bitCount(t) ^ y) - ((x | x) ^ x & 0x1e1));
            z = t + t;
            y = u + x * x;
            // Masking y as unsigned stops sign extension from overwriting the upper half; without
            // it a negative y would set all upper bits.
            long pair = ((long) (Integer.rotateLeft(y, 2) ^ x ^ z) << 32) ^ ((long) y & 0xFFFFFFFFL);
            out.add(pair);
        }
        return out;
    }

    /**
     * Returns one int per input element (first 32) derived from the element and the running x, y
     * and state, so each output depends on the element and everything before it.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 387409030;
        int y = bits ^ 0x17176486;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int u = in[i];
            // Parses as y - ((y + u) ^ ((x + x) * 333)).
            int p = y - (y + u ^ (x + x) * 333);
            int q = state - (seed + x ^ x * state);
            if (Integer.rotateLeft(q, x & 0x1f) < p) {
                int r = Integer.bitCount(x) ^ q;
                p = (p ^ Integer.bitCount(u) ^ r ^ x) * seed;
            } else {
                Integer.lowestOneBit(p);
            }
            int shift = q & 0x1f;
            x = (q << shift) + Integer.rotateRight(q, shift);
            y = p ^ Integer.rotateLeft(p, p & 0x1f);
            // Parses as (q & 0x127) ^ (u | q), since & binds before ^.
            state = q & 0x127 ^ (u | q);
            out[i] = Integer.rotateLeft(x, 28) + y ^ state;
        }
        return out;
    }

    /**
     * Produces one int per element of the first 32 values, carrying x, y and state from element to
     * element. Null gives an empty array.
     */
    public int[] foldInts(int[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 387408981;
        int y = swapped ^ 0x17176455;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // (state | state) ^ state & 0x103 reduces to state with bits 0x103 cleared.
            x = x - (vals[i] ^ y ^ Integer.rotateLeft(state, seed & 0x1f)) + ((state | state) ^ state & 0x103);
            y ^= Integer.rotateLeft(y, y & 0x1f);
            // x + x can overflow, so a large positive x can wrap negative and take this branch.
            if (x + x <= 29) {
                int t = y >> (state & 0x1f) ^ (Integer.reverse(state) ^ x);
                y = t + (Integer.rotateLeft(x, t & 0x1f) + x * t);
            } else {
                state ^= (Integer.lowestOneBit(state) ^ y) - (y + state);
            }
            out[i] = (Integer.rotateLeft(x, 4) - y) ^ state;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i+1 per-element longs, so out[i] -
     * out[i-1] recovers element i's contribution. Sums wrap modulo 2^64 on overflow. At most 32
     * values are used and null yields an empty array.
     */
    public long[] cumulativeLongs(int[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 387408356;
        int y = reversed ^ 0x171761e4;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = (y << (x & 0x1f)) + (state ^ x);
            for (int j = 0; j < 2; j++) {
                // y ^ y cancels, so this sets y to highestOneBit(t) ^ highestOneBit(v) ^ x.
                y ^= Integer.highestOneBit(t) ^ y ^ (Integer.highestOneBit(v) ^ x);
                t = Integer.rotateRight(y, seed & 0x1f) + y * x;
            }
            // Reads as ((x | v) ^ (x & 0x30c)) <= y, a signed comparison.
            if (((x | v) ^ x & 0x30c) <= y) {
                int u = y ^ t ^ t - seed;
                y = u - (Integer.reverse(v) ^ u);
            } else {
                y += t >>> (seed & 0x1f);
            }
            int w = t + ((t + v) * 659 + Integer.rotateRight(y, y & 0x1f));
            x ^= ((w | v) ^ w & 0x223) - (x ^ w);
            state = w >> (v & 0x1f) ^ seed * x;
            // The shifted mix fills the upper half and x masked unsigned fills the lower half
            // before the sum is added to acc.
            acc += ((long) (Integer.rotateLeft(x, 25) + y ^ state) << 32) ^ ((long) x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int; a and b enter only through s = a ^ b ^ seed,
     * except that a's low five bits also set the shift. Swapping a and b keeps s but can change
     * the shift.
     */
    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        int y = Integer.bitCount(s) ^ 0x1717656a;
        int t = 387409258 + (seed * s ^ s + y);
        int shift = a & 0x1f;
        int x = t ^ t >>> shift;
        // Runs r = 2, 1, 0; y is reset to twice x at the start of each pass.
        for (int r = 2; r >= 0; r--) {
            y = x + x;
            x -= (y + r) * 479 - (s - seed);
        }
        int z = y + (Integer.rotateRight(x, shift) - (y + x));
        // Three values computed once from s, x and z; the loop xors each into x in order.
        int[] parts = {Integer.lowestOneBit(s) ^ s, (x + z) * 979, (z + s) * 443};
        for (int p : parts) {
            x ^= s - z - ((p | s) ^ s & 0x86);
        }
        return Integer.rotateLeft(x, 22) - z ^ s;
    }

    /**
     * Folds the first min(length, 64) characters, first to last, into one int starting from
     * seedVal xor seed. Null or empty input returns rotateLeft(387409162, 9) - z ^ x from the
     * starting values.
     */
    public int foldString(String s, int seedVal) {
        int x = seedVal ^ seed;
        int bits = Integer.bitCount(x);
        int y = 387409162;
        int z = bits ^ 0x1717650a;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The signed difference z - x is compared with the char code, 0..65535.
            if (z - x <= c) {
                x = (y >> (x & 0x1f)) + ((x | x) ^ x & 0x2da);
                z ^= (seed + x) * 217 + (y + z) * 251;
            } else {
                z -= x + z;
            }
            // z and seed do not change here, so x ends xored once with z ^ seed after three
            // passes, and y ends as seed ^ x.
            for (int j = 0; j < 3; j++) {
                x ^= z ^ seed;
                y = seed ^ x;
            }
            int t = x + (Integer.lowestOneBit(c) ^ z);
            // Precedence gives (t ^ y ^ (t >>> (t & 31))) + (c + y) * 413.
            x = (t ^ y ^ t >>> (t & 0x1f)) + (c + y) * 413;
        }
        return Integer.rotateLeft(y, 9) - z ^ x;
    }

    /**
     * Groups the first 32 input values, taken from index n-1 down to 0, into lists keyed 0..15.
     * Each list stores v ^ y, not v itself, and keys appear in order of first use. Null input
     * yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 387408470;
        int y = bits ^ 0x17176256;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int p = x ^ (Integer.bitCount(seed) ^ state) + (x >>> (state & 0x1f));
            int q = state - (p ^ v);
            if (q - q >= 1) {
                p ^= p + p ^ (Integer.reverse(y) ^ y);
                q += (Integer.bitCount(p) ^ q) + p * p;
            } else {
                y ^= y ^ p ^ q << (q & 0x1f);
            }
            int shift = y & 0x1f;
            // The rotated p's low two bits choose the step; 2 and 3 both go to default.
            switch (Integer.rotateRight(p, shift) & 3) {
                case 0:
                    p ^= Integer.reverseBytes(seed) ^ q;
                    break;
                case 1:
                    p = y + v;
                    break;
                default:
                    y ^= y >>> shift ^ y + q;
            }
            state = q - Integer.rotateLeft(p, seed & 0x1f);
            x = p ^ seed + p;
            // The sign bit is cleared before % 16, keeping the key in 0..15.
            int h = ((Integer.rotateLeft(x, 1) - y ^ state) & 0x7fffffff) % 16;
            List<Integer> l = m.get(h);
            // Creates a list on first use of a key so later values for the same key append to it.
            if (l == null) {
                l = new ArrayList<>();
                m.put(h, l);
            }
            l.add(v ^ y);
        }
        return m;
    }

    /**
     * Derives two positive longs from a, b and the mixed values, takes their gcd with Euclid's
     * algorithm, and xors the gcd with a mixed int widened to long.
     */
    public long euclidMix(int a, int b) {
        int s = a ^ b ^ seed;
        int x = 0x17176487 ^ Integer.bitCount(s);
        int p = Integer.bitCount(x) + (s << (x & 0x1f));
        int y = x ^ (x ^ p ^ (x ^ x));
        int q = p - Integer.rotateRight(s, s & 0x1f);
        int w = (Integer.reverseBytes(q) ^ y) + ((q | q) ^ q & 0x10d);
        for (int i = 0; i < 2; i++) {
            y ^= w - q + ((w | y) ^ w & 0x345);
            q = Integer.reverse(w) ^ w;
        }
        for (int i = 0; i < 4; i++) {
            if ((w + seed) * 67 != 10) {
                q += Integer.rotateLeft(w, seed & 0x1f) - q * a;
            } else {
                q ^= y - y ^ (q + y) * 643;
            }
        }
        // Working in long keeps Math.abs of Integer.MIN_VALUE positive (2147483648); adding 1 plus
        // a byte makes m and n at least 1, so the loop ends. Example: m = 12 and n = 18 step to
        // (18, 12), (12, 6), (6, 0), leaving m = 6.
        long m = Math.abs((long) a) + (w & 0xFF) + 1L;
        long n = Math.abs((long) b) + (q & 0xFF) + 1L;
        long t;
        // Euclid's algorithm: m ends up as the gcd
        while (n != 0) {
            t = m % n;
            m = n;
            n = t;
        }
        // The int w ^ (rotateLeft(q, 18) - y) is sign-extended to long, so a negative value flips
        // the upper 32 bits of the gcd as well.
        return m ^ (w ^ Integer.rotateLeft(q, 18) - y);
    }

    /**
     * Encodes the first min(length, 64) characters, last to first, as one output character each,
     * so output length equals that count. Every output char is 32 + (mix & 63), in the range 32 to
     * 95, space through underscore.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 387409208;
        int y = reversed ^ 0x17176538;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state * state - (y ^ state);
            y = t - (t + state + (state - seed));
            // (state + c) * 643 wraps, and & 3 keeps 0..3, so exactly one case runs.
            switch ((state + c) * 643 & 3) {
                case 0:
                    y = Integer.rotateRight(x, x & 0x1f) + (x + c) * 629 ^ y;
                    break;
                case 1:
                    x -= y * x - Integer.rotateLeft(x, x & 0x1f);
                    break;
                case 2:
                    y -= (state + y) * 199;
                    break;
                default:
                    y = seed * x + (x - x);
            }
            int u;
            int r = 2;
            // x and y do not change in this loop, so u is y + x after both passes.
            do {
                u = y + x;
            } while (--r > 0);
            int w = u * y ^ (Integer.highestOneBit(y) ^ u);
            // w - seed * w equals w * (1 - seed) under wrapping arithmetic.
            x = w - seed * w;
            state = y >>> (c & 0x1f);
            int mix = Integer.rotateLeft(x, 9) ^ state ^ y;
            int idx = mix & 63;
            out.append((char) (32 + idx));
        }
        return out.toString();
    }

    /**
     * Maps each of up to 32 bytes to one output byte under key k xor seed, with x, y and z carried
     * across bytes. Null input yields an empty array.
     */
    public byte[] maskBytes(byte[] in, int k) {
        int x = k ^ seed;
        int reversed = Integer.reverse(x);
        int y = 387408488;
        int z = reversed ^ 0x17176268;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] o = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = in[i];
            // Parses as z ^ ((seed ^ z) - (y + x)) ^ (y + b), where b is a sign-extended byte.
            int t = z ^ (seed ^ z) - (y + x) ^ y + b;
            x ^= t << (x & 0x1f);
            // The loop body runs once; y += y + y triples y.
            for (int r = 0; r < 1; r++) {
                x ^= (x + b) * 645;
                y += y + y;
            }
            // (y * x) & 3 selects one of three steps; 2 and 3 share the default.
            int switchKey = (y * x) & 3;
            switch (switchKey) {
                case 0:
                    y -= y >> (b & 0x1f);
                    break;
                case 1:
                    x += x;
                    break;
                default:
                    t += (y + t) * 483 + (x >> (t & 0x1f));
            }
            z = t + (y + y);
            o[i] = (byte) ((Integer.rotateLeft(y, 22) + z) ^ x);
        }
        return o;
    }

    /**
     * Fills nine counters from the first min(length, 64) positions; each position adds (x & 3) +
     * 1, between 1 and 4, to one counter, so the total is between n and 4n. Null or empty input
     * returns nine zeros.
     */
    public int[] tallyChars(String s) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x171763ce;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = (x ^ 0x171763ce) - Integer.rotateLeft(state, state & 0x1f);
            state = (state + t) * 373 + (387408846 + seed) * 431 ^ (seed + 387408846) * 279;
            for (int j = 0; j < 4; j++) {
                // t ^ (t & 0x2b6) is t with those bits cleared, compared with t as signed ints.
                if (((t | t) ^ t & 0x2b6) <= t) {
                    state = Integer.reverseBytes(seed) ^ 0x171763ce;
                } else {
                    state -= 387408846 - state;
                }
            }
            x = (t ^ state >>> (state & 0x1f)) + (state >>> (seed & 0x1f));
            // The sign bit is cleared so % 9 gives an index in 0..8.
            int idx = ((Integer.rotateLeft(387408846, 1) - x ^ state) & 0x7fffffff) % 9;
            int mix = (x & 3) + 1;
            buckets[idx] = buckets[idx] + mix;
        }
        return buckets;
    }

    /**
     * Same contract as sortInts with different mixing: derive up to 32 values from the input and
     * running state, then selection-sort the derived values ascending, or descending when the flag
     * is set.
     */
    public int[] sortIntsByFlag(int[] in, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 387409019;
        int y = bits ^ 0x1717647b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int rot = Integer.rotateLeft(x, seed & 0x1f);
            state = state * seed ^ rot;
            int t = (y + y) * 487;
            for (int j = 0; j < 3; j++) {
                t = Integer.rotateRight(state, v & 0x1f) - t * state;
                // x - x is 0, so this subtracts x from state each pass.
                state = state - x + (x - x);
            }
            // Squaring wraps modulo 2^32.
            x *= x;
            y = t ^ ((v | t) ^ t & 0x34b) ^ seed * x;
            out[i] = (Integer.rotateLeft(x, 9) + y) ^ state;
        }
        // Each outer step moves the extreme of out[i..n-1] into slot i.
        for (int i = 0; i < n; i++) {
            int bi = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? out[j] > out[bi] : out[j] < out[bi];
                if (cond) bi = j;
            }
            int t = out[i];
            out[i] = out[bi];
            out[bi] = t;
        }
        return out;
    }

    /**
     * Combines a and b with seed through fixed steps; b enters only through s = a ^ b ^ seed,
     * while a also enters directly when the else branch runs.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int reversed = Integer.reverse(s);
        int x = 387408431;
        int y = reversed ^ 0x1717622f;
        int t = s - ((s | 0x1717622f) ^ s & 0x1a9);
        int rot;
        if (387408431 - seed > y) {
            rot = Integer.rotateRight(y, 15);
            x = 0x1717622f ^ t * rot;
        } else {
            rot = y ^ ((0x1717622f | y) ^ 6) + (Integer.reverseBytes(a) ^ t);
        }
        int u = seed * rot;
        Integer.highestOneBit(u);
        for (int i = 0; i < 2; i++) {
            // (seed | u) ^ (u & 0x3f) is added twice, since neither operand changes in the loop.
            x += (seed | u) ^ u & 0x3f;
        }
        // Parses as u ^ (rot * x - (u << (seed & 31))) ^ (rotateLeft(...) - rot), all in wrapping
        // int arithmetic.
        return u ^ rot * x - (u << (seed & 0x1f))
                ^ Integer.rotateLeft(rot >>> (rot & 0x1f) ^ x, 13) - rot;
    }

    /**
     * Same counting scheme as countTokens with a different mix: the first 32 strings are counted
     * under keys made of the trimmed string plus a one- or two-character hex suffix in 0..1f drawn
     * from the running state. Null elements count under the suffix alone.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 387409010;
        int y = swapped ^ 0x17176472;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // Reads as y - (y + state - ((state | h) ^ (state & 0x219))).
            int t = y - (y + state - ((state | h) ^ state & 0x219));
            for (int j = 0; j < 3; j++) {
                x = (t >> (x & 0x1f)) + ((seed | x) ^ x & 0x231);
                state -= t >>> (state & 0x1f);
            }
            y = state >>> (state & 0x1f);
            int u = state ^ h * x + (state - x);
            state = u + (u + y) * 627;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) - y ^ state) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : (prev + 1)));
        }
        return m;
    }

    /**
     * Emits clamp(n, 0, 64) longs, with k counting down from limit - 1 to 0 as the loop advances.
     * The upper half is a mixed int and the lower half is y as unsigned.
     */
    public List<Long> longSeries(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int y = 387408685;
        int z = bits ^ 0x1717632d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int k = limit - 1 - i;
            for (int r = 2; r >= 0; r--) {
                if (x >> (z & 0x1f) >= r) {
                    // y ^ y is 0, so this branch zeroes z.
                    z = y ^ y;
                } else {
                    y ^= (seed | y) ^ y & 0xef;
                }
            }
            // x - (x - k - y*z) simplifies to k + y*z with wrapping, so the old x is discarded
            // here.
            x -= x - k - y * z;
            z = z - k - (Integer.rotateRight(y, x & 0x1f) - (seed + x));
            out.add(((long) (Integer.rotateLeft(y, 28) ^ x ^ z) << 32) ^ ((long) y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Passes seedVal through a new Scrambler's mixTwice, then mixes that result with seed through
     * a fixed branch and a switch; seedVal reaches the result only through s.
     */
    public int mixWithCodec(int seedVal) {
        Scrambler mixer = new Scrambler();
        int s = mixer.mixTwice(seedVal);
        int x = (seed ^ s);
        int bits = Integer.bitCount(x);
        int y = 387408326;
        int z = bits ^ 0x171761c6;
        int shift = z & 0x1f;
        if (Integer.rotateRight(x, shift) > z) {
            z += x + 387408326;
        } else {
            y = 387408326 + (387408326 >> shift);
        }
        int t = z + (Integer.reverseBytes(x) ^ y);
        int u = y - (t >>> (t & 0x1f));
        int sShift = s & 0x1f;
        // (u >> sShift) & 3 chooses among the cases for values 0 to 3.
        switch (u >> sShift & 3) {
            case 0:
                u += (x >>> (seed & 0x1f)) + (u ^ x);
                break;
            case 1:
                x = u >>> (x & 0x1f);
                break;
            case 2:
                u ^= t * t;
                break;
            case 3:
                x += (u | u) ^ u & 0x24f;
                break;
            default:
                t += u << sShift;
        }
        int w = t + (s + u - (t + x) * 629);
        return Integer.rotateRight(w, w & 0x1f) + w * x ^ x ^ Integer.rotateLeft(u, 2) - w;
    }

    /**
     * Derives a value from each of the first 32 elements and the running state and returns the
     * last index whose value equals key, or -1 when none match or arr is null or empty. Elements
     * past index 31 are never checked.
     */
    public int indexOfMatch(int[] arr, int key) {
        int x = seed ^ key;
        int y = Integer.bitCount(x) ^ 0x171763ad;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                if ((x + x) * 355 > y) {
                    y ^= seed * y + (Integer.lowestOneBit(387408813) ^ y);
                } else {
                    y -= ((x | y) ^ x & 0x349) + ((y | 0x171763ad) ^ y & 0x158);
                }
            }
            int p = y + 387408813;
            int q = x ^ 387408813 * x + p;
            x = q ^ (q - v ^ p * 651) ^ y ^ (y ^ Integer.highestOneBit(387408813))
                    ^ Integer.lowestOneBit(387408813);
            // y is reset to a constant shifted by seed's low five bits, so every element after the
            // first starts its inner loop from the same y.
            y = 387408813 << (seed & 0x1f);
            // A later match overwrites idx, which is why the last matching index is returned.
            if ((Integer.rotateLeft(387408813, 24) + y ^ x) == key) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into one long; each long is first reduced to an int by xoring its
     * halves. Null or empty input returns the packing of the starting x, y and state.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 387409035;
        int y = swapped ^ 0x1717648b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = state ^ x;
            int p = y ^ (t ^ t);
            // (int)(v ^ (v >>> 32)) keeps both halves' influence in 32 bits, as Long.hashCode
            // does.
            x -= x * p + (int) (v ^ (v >>> 32));
            state -= Integer.rotateRight(state, x & 0x1f);
            for (int r = 2; r >= 0; r--) {
                int q = x | p;
                state += x & 0x198 ^ q;
                p += (x + r) * 653 - (q ^ p & 0x28a);
            }
            int w = (seed | x) ^ x & 0x40;
            y = p ^ Integer.reverseBytes(x) ^ w;
        }
        // x is widened with sign extension, and the mask keeps only its low 32 bits for the lower
        // half.
        return ((long) (Integer.rotateLeft(x, 30) - y ^ state) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Derives up to 32 values from the input and running state, then insertion-sorts the derived
     * values, ascending or descending. Only strictly out-of-order elements are shifted, so equal
     * values keep their derived order.
     */
    public int[] insertionSort(int[] in, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 387408460;
        int y = swapped ^ 0x1717624c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            state ^= y + x;
            int rot;
            if (x + state != 7) {
                x = state * y;
                rot = Integer.rotateRight(state, y & 0x1f);
            } else {
                rot = y * v - (y ^ state);
            }
            x = x + rot + ((y | state) ^ y & 0x3bb);
            int t = y ^ x >> (v & 0x1f);
            y = t + (Integer.reverse(t) ^ x);
            a[i] = (Integer.rotateLeft(x, 25) + y) ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = a[i];
            int j = i - 1;
            // Shifts elements that belong after key one slot right until key's position is found;
            // key is then written into the gap.
            while (j >= 0) {
                boolean cond = descending ? a[j] < key : a[j] > key;
                if (!cond) break;
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Emits clamp(seedVal, 0, 64) longs, upper half a mixed int and lower half y as unsigned;
     * negative seedVal gives an empty list.
     */
    public List<Long> generateLongs(int seedVal) {
        int x = (seed ^ seedVal);
        int bits = Integer.bitCount(x);
        int y = 387408420;
        int z = bits ^ 0x17176224;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < limit; i++) {
            int t;
            // Parses as ((x | y) ^ (x & 0xaa)) == y, which decides how t is built.
            if (((x | y) ^ x & 0xaa) == y) {
                t = y - ((Integer.reverseBytes(z) ^ z) + Integer.rotateRight(x, x & 0x1f));
                z ^= t * x ^ t + t;
            } else {
                t = (z + x) * 519;
            }
            z -= Integer.lowestOneBit(x) ^ x;
            int u = t + (((x | z) ^ x & 0x1a0) + (z + t));
            y = u ^ seed * u;
            // j runs 4 down to 1; y ^= i folds the output index into y.
            for (int j = 4; j > 0; j--) {
                if ((y ^ j) <= z) {
                    y ^= i;
                } else {
                    x ^= ((seed | z) ^ z & 0x36b) - (z >> (j & 0x1f));
                }
            }
            out.add(((long) (Integer.rotateLeft(y, 25) - z ^ x) << 32) ^ ((long) y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each, row by row, skipping null rows; ragged rows work
     * since each row's own length is capped. The result packs a mixed int above and x as unsigned
     * below.
     */
    public long hash2D(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 387408765;
        int y = reversed ^ 0x1717637d;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            if (mat[i] == null) continue;
            int m = Math.min(mat[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                y = (Integer.highestOneBit(seed) ^ state) - x * state;
                Integer.lowestOneBit(x);
                for (int k = 0; k < 2; k++) {
                    x += (x + state) * 181 + (x >> (state & 0x1f));
                }
                state += x * state;
                // x - (v + x) is -v, so after each cell x is the negated cell value, which the
                // next cell's mixing starts from; after the last cell the result's lower half is
                // that negation.
                x -= v + x;
            }
        }
        return (long) (Integer.rotateLeft(x, 24) ^ state ^ y) << 32 ^ ((long) x & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs into one long, each reduced to an int by xoring its halves; null input
     * returns the packing of the starting values.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 387408521;
        int y = swapped ^ 0x17176289;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int part = (int) (v ^ (v >>> 32));
            y = Integer.rotateRight(state, state & 0x1f) + ((x | x) ^ x & 0x111);
            int t;
            // seed + state >= state is a signed check that depends on overflow, not simply on
            // seed's sign.
            if (seed + state >= state) {
                t = state ^ (Integer.highestOneBit(x) ^ state);
                x = part ^ x;
            } else {
                t = x + y;
            }
            int p = x ^ t;
            // p - p is 0, so q equals t.
            int q = t - (p - p);
            state = q - (y + x + (y ^ q));
        }
        return ((long) (Integer.rotateLeft(x, 28) - y ^ state) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Groups the first 32 values, read from index n-1 down to 0, into lists keyed 0..8, storing v
     * ^ y rather than v; keys keep order of first use.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 387408334;
        int y = bits ^ 0x171761ce;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int t = x + (state & 0x87 ^ (state | x));
            state = (t * t ^ t - seed) - ((t | 1) ^ t & 0x2c5 ^ ((y | y) ^ y & 0x13a));
            // Four values from the current state, y, t and seed; the loop adds each plus state to
            // y in turn, so y gains their sum plus 4 * state.
            int[] arr = {state + v, (y + y) * 469, Integer.lowestOneBit(seed) ^ t, Integer.bitCount(seed) ^ y};
            for (int k : arr) {
                y += k + state;
            }
            x = (t ^ (state + t ^ Integer.rotateRight(y, seed & 0x1f))) - (seed ^ y);
            // The sign bit is cleared so h % 9 is in 0..8.
            int h = (Integer.rotateLeft(x, 5) ^ state ^ y) & 0x7fffffff;
            h = h % 9;
            List<Integer> list = m.get(h);
            if (list == null) {
                list = new ArrayList<>();
                m.put(h, list);
            }
            list.add(v ^ y);
        }
        return m;
    }
}
