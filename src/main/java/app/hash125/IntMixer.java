/*
 * Deterministic integer mixing over ints, strings, byte arrays, int and long arrays, string maps,
 * int matrices and doubles. Each method starts its local mixer variables from the public state
 * field and its arguments. No method assigns state, so for a given state the same input gives the
 * same output, apart from whatever MixHasher4 returns to mixIntViaHelper. Inputs are capped before
 * work starts: strings to their first 64 chars, arrays to 32 elements, matrices to 16 rows of 16
 * columns, and counts to 0..64, with a null argument handled as empty. Many 64-bit results pack a
 * mixed word into the high 32 bits and a zero-extended int into the low 32 bits, and the pair
 * methods end in Euclid's gcd loop.
 */
package app.hash125;

import app.hash22.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, byte arrays and maps,
 * all seeded from {@link #state}.
 */
public final class IntMixer {

    /**
     * Read as the seed by the methods and never assigned by them; since it is public and
     * non-final, a caller may change it between calls, and the same inputs then give different
     * outputs.
     */
    public int state = 910721;
    public final long key;

    public IntMixer() {
        key = 704687363L;
    }

    /**
     * Cuts the first 64 chars of s into consecutive segments whose concatenation equals that
     * prefix; null acts as "" and gives an empty array. Each char is appended before the cut test,
     * so no segment is empty. For example, for "abcd" with the test passing only after 'b', the
     * result is ["ab", "cd"], with the tail added after the loop.
     */
    public String[] splitSegments(String s) {
        int x = state;
        int y = 704687795;
        int z = Integer.bitCount(x) ^ 0x2a00aeb3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The body runs exactly once, with k equal to 0 inside it, because the post-decrement
            // test sees 1 and then 0.
            for (int k = 1; k-- > 0; ) {
                if (x - z != y) {
                    x ^= (y + z) * 497 + (y - c);
                } else {
                    y ^= y << (k & 0x1f);
                }
            }
            int t = z - state * y;
            // (t | t) is just t, and & binds tighter than ^, so the masked part is (t & 0x368)
            // XORed with t before the shifted term is added.
            int u = t - (((t | t) ^ t & 0x368) + (t << (t & 0x1f)));
            int shift = x & 0x1f;
            // A signed comparison whose rotation distance is x's low five bits, so both the sign
            // and the magnitude of the rotated u decide the branch.
            if (Integer.rotateLeft(u, shift) >= x) {
                z = u ^ ((state | y) ^ y & 0x301 ^ (Integer.reverseBytes(u) ^ u));
                y += z >> shift ^ Integer.rotateLeft(z, c & 0x1f);
            } else {
                z = u + c;
            }
            int w = x ^ (Integer.reverse(state) ^ z ^ y * y);
            y -= Integer.rotateLeft(y, y & 0x1f) - (y ^ y);
            x = w ^ (y + z ^ ((z | w) ^ z & 0x395));
            cur.append(c);
            // The parentheses are needed because == binds tighter than & in Java; the segment
            // closes when bits 1 and 2 of the combined word are both clear.
            if (((Integer.rotateLeft(y, 25) ^ x ^ z) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing partial segment; it is skipped when the last char already closed
        // one, so no empty string is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public int mixBits(int x) {
        int h = state ^ x;
        int k = 704688255;
        int r = Integer.reverseBytes(h) ^ 0x2a00b07f;
        int shift = x & 0x1f;
        Integer.rotateRight(h, shift);
        // Parses as (r * r) ^ (704688255 - state), because subtraction binds tighter than XOR.
        int v = r * r ^ 704688255 - state;
        int sel = (v ^ v) & 3;
        if (sel != 0) {
            if (sel != 1) {
                k = 0x2a00b07f ^ (r ^ v);
            } else {
                r = (704688255 >>> shift) - r * v;
            }
        } else {
            r += v * state + ((r | r) ^ r & 0x31a);
        }
        // Int arithmetic wraps on overflow here, and k * k uses whatever k the branch above left.
        int w = r - k * k;
        // Evaluates as (rotateLeft(...) - w) ^ v; the arithmetic shift of w by state's low five
        // bits copies w's sign bit into the vacated positions.
        return Integer.rotateLeft(k - (w >> (state & 0x1f)), 7) - w ^ v;
    }

    /**
     * Reads the first 64 chars of s from the last to the first, so the segments concatenate to
     * that prefix reversed; for example, "abc" gives segments that join to "cba". A segment closes
     * when bit 0 of the mix is clear, and each segment holds at least one char.
     */
    public String[] splitSegmentsReversed(String s) {
        int x = state;
        int y = 704688327;
        int z = Integer.reverseBytes(x) ^ 0x2a00b0c7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The index n - 1 - i runs from n - 1 down to 0, so chars past index 63 are never
            // read.
            char c = s.charAt(n - 1 - i);
            int p = x + (Integer.lowestOneBit(y) ^ y);
            // (p + p) * 453 wraps on overflow, so this comparison depends on the wrapped value,
            // not on the true product.
            if ((p + p) * 453 < p) {
                p ^= y ^ y;
                z += (state + y) * 451 + (z + y) * 907;
            } else {
                y += ((state | p) ^ p & 0xc6) + (z ^ c);
            }
            int q = p + z;
            int r = y + q - (p - p);
            int t = p + r;
            // t & 3 is in 0..3, and the low two bits choose one of four updates, with default
            // covering 3.
            switch (t & 3) {
                case 0: {
                    int shift = c & 0x1f;
                    r -= (z >>> shift) - (p << shift);
                    break;
                }
                case 1:
                    r ^= Integer.rotateRight(r, r & 0x1f) + (p ^ r);
                    break;
                case 2:
                    p += r * p - q * 771;
                    break;
                default:
                    z -= t - (r + z);
            }
            // Parses as p ^ ((((r & 0x35a) ^ r)) - (...)), since subtraction binds tighter than
            // XOR and & tighter than ^.
            x = p ^ (r & 0x35a ^ (r | r)) - ((state | z) ^ z & 0x3cd);
            y = (z + z) * 355 - (z ^ z);
            cur.append(c);
            if (((Integer.rotateLeft(y, 6) ^ x ^ z) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes a, b and state into p, q and r, then returns the gcd of |a| + (q & 0xff) + 1 and |b| +
     * (r & 0xff) + 1, XORed with a final mix. The long casts keep Math.abs exact for
     * Integer.MIN_VALUE, whose magnitude 2147483648 does not fit an int, and the +1 keeps both
     * operands at least 1.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ state;
        int x1 = Integer.reverseBytes(mix) ^ 0x2a00ad3c;
        // Two passes, each shifting mix arithmetically by x1's current low five bits.
        for (int i = 0; i < 2; i++) {
            x1 -= mix >> (x1 & 0x1f);
        }
        int g = x1 + (0x2a00ad3c ^ Integer.reverseBytes(state));
        int rounds = 3;
        int f;
        // The do-while runs three times, with rounds going 3, 2, 1, and f keeps its value from the
        // last pass for use below.
        do {
            f = Integer.reverseBytes(state) ^ g;
            g += (Integer.bitCount(f) ^ f) + (f + mix);
        } while (--rounds > 0);
        int p = g + (f ^ a);
        int q = mix - p + Integer.rotateLeft(f, state & 0x1f);
        int r = f << (q & 0x1f) ^ f;
        // q & 0xff is 0..255, so ah lies between |a| + 1 and |a| + 256, at most 2147483904, well
        // inside a long.
        long ah = Math.abs((long) a) + (q & 0xff) + 1L;
        long bh = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (bh != 0L) {
            // The loop ends when bh reaches 0 and leaves the gcd in ah; for example, (13, 19) goes
            // to (19, 13), (13, 6), (6, 1), (1, 0), giving 1. Both operands start at 1 or more, so
            // % never divides by zero.
            long rem = ah % bh;
            ah = bh;
            bh = rem;
        }
        // Parses as ah ^ (q ^ (rotateLeft(r, 17) - p)); the int operand is sign-extended to long,
        // so a negative mix sets all 32 high bits of the result.
        return ah ^ (q ^ Integer.rotateLeft(r, 17) - p);
    }

    /**
     * No input-dependent loops or branches, so each call does the same fixed amount of work.
     */
    public int scrambleInt(int seed) {
        int h = state ^ seed;
        int acc = 704687545;
        int k = Integer.reverseBytes(h) ^ 0x2a00adb9;
        int m = ((h + seed) * 25 ^ ((0x2a00adb9 | k) ^ 0x39)) + (Integer.lowestOneBit(seed) ^ k);
        // Runs with r = 2, 1, 0 in the body; the first addition uses the initial m, the next two
        // use k + 2 and k + 1, and m ends as k.
        for (int r = 3; r-- > 0; ) {
            acc += m ^ Integer.reverseBytes(state);
            m = k + r;
        }
        int t = acc + (k + seed) * 629;
        // Parses as (rotateLeft(t, 21) + (k + (seed * t ^ ...))) ^ m.
        return Integer.rotateLeft(t, 21) + (k + (seed * t ^ ((k | k) ^ k & 0x3c5))) ^ m;
    }

    /**
     * Builds a new map whose keys are prefix + key + hex tag and whose values are the original
     * values as strings, kept in the input's iteration order by LinkedHashMap. A tag depends on
     * mixer state carried over from earlier entries, so reordering the input changes the tags. A
     * null map gives an empty map, a null prefix acts as "", a null key or value becomes "null"
     * through String.valueOf, and a later colliding key replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int x = state;
        int y = 704688203;
        int z = Integer.reverseBytes(x) ^ 0x2a00b04b;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Four rounds that update only x, with y and z held fixed.
            for (int i = 0; i < 4; i++) {
                int t = x * y + ((x | z) ^ z & 0x10d);
                x = t - Integer.rotateRight(t, t & 0x1f);
            }
            int p = x - Integer.rotateLeft(x, y & 0x1f);
            int q = z + p + Integer.rotateLeft(y, z & 0x1f);
            z = q - (q - q ^ (state ^ y));
            x = p + (z * y ^ (z + z) * 489);
            // x + z & 3 parses as (x + z) & 3 and picks one of four updates to y or z; only case 0
            // mixes in the key's hash h.
            switch (x + z & 3) {
                case 0:
                    y += (h + z) * 117;
                    break;
                case 1:
                    z = Integer.rotateLeft(z, z & 0x1f) ^ z;
                    break;
                case 2:
                    y -= y - z;
                    break;
                default:
                    y = x >>> (x & 0x1f) ^ y;
            }
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros,
            // giving 1 to 8 hex digits; the argument parses as (rotateLeft(y, 1) + z) ^ x.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 1) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one long per element of the capped input; each entry is the running XOR of the
     * packed words so far, so out[i] depends on elements 0..i. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = state;
        int y = 704687904;
        int z = Integer.reverse(x) ^ 0x2a00af20;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The element value chooses the case through (y ^ v) & 3, and it also sets the rotate
            // distance in case 2.
            switch ((y ^ v) & 3) {
                case 0:
                    x += state ^ z;
                    break;
                case 1:
                    y ^= (y | z) ^ y & 0x2c4;
                    break;
                case 2:
                    y -= Integer.rotateRight(z, v & 0x1f);
                    break;
                default:
                    y += x - x;
            }
            int t = x ^ z + z;
            y += t + t ^ z >> (state & 0x1f);
            x = t + (Integer.bitCount(z) ^ y ^ (Integer.highestOneBit(z) ^ t));
            z -= x - state ^ x << (x & 0x1f);
            // Three rounds, each rewriting z from z, y, x and the bit-reversed state.
            for (int j = 0; j < 3; j++) {
                z -= z + y + (Integer.reverse(state) ^ x);
            }
            // Parses as ((long) mix << 32) ^ (y & 0xffffffffL); the mask zero-extends y, so its
            // sign cannot fill the high word. The mix lands in bits 32..63 and y in bits 0..31
            // before the XOR into sum.
            sum ^= (long) (Integer.rotateLeft(y, 5) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the running XOR of one packed word per element, up to 32 elements, so out[i] depends
     * on inputs 0..i; null gives an empty array.
     */
    public long[] accumulateHashes(int[] xs) {
        int y = 704687750;
        int z = Integer.bitCount(state) ^ 0x2a00ae86;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            z += y * y;
            int rot = Integer.rotateLeft(z, state & 0x1f);
            int rounds = 2;
            // The do-while runs twice, each pass folding a multiple of state + z into rot and
            // rotating z by its own low five bits.
            do {
                rot ^= (state + z) * 393;
                z += Integer.rotateLeft(z, z & 0x1f);
            } while (--rounds > 0);
            y += y >>> (z & 0x1f);
            int w = rot + (y ^ rot);
            // Runs with k = 1 and then k = 0. Integer.reverse(1) is 0x80000000, so the first test
            // compares w ^ 0x80000000 and the second compares w with 27, both signed.
            for (int k = 2; k-- > 0; ) {
                z += (Integer.reverse(k) ^ w) <= 27 ? y ^ x ^ (Integer.highestOneBit(y) ^ z) : (y + k) * 961;
            }
            // Packs as in cumulativeLongs: the mixed word goes high, y zero-extended goes low, and
            // the whole is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(y, 11) - z ^ w) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Assigns each of up to 32 values to a bucket 0..4 and stores x ^ v1 there, not x itself.
     * Elements are read from the last of the capped prefix to the first, so each list holds its
     * values in that reversed order. The TreeMap keeps bucket keys ascending, buckets that receive
     * nothing are absent, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] xs) {
        int v3 = state;
        int v2 = 704688040;
        int v1 = Integer.reverse(v3) ^ 0x2a00afa8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            v2 = (Integer.highestOneBit(v3) ^ v2) + (v1 - v2);
            int t = v3 + (v3 - v2 + Integer.rotateRight(v2, state & 0x1f));
            v3 = t ^ (Integer.lowestOneBit(x) ^ v1) + (Integer.reverse(x) ^ t);
            int rounds = 3;
            // The do-while runs three times, with rounds equal to 3, 2, 1 inside the body.
            do {
                if ((v3 ^ v3) >= 16) {
                    v2 -= v2 >> (v1 & 0x1f);
                } else {
                    v2 = state + v1 - (v2 ^ rounds);
                }
            } while (--rounds > 0);
            // Clearing the sign bit keeps the operand non-negative, so % 5 yields 0..4; without
            // it, Java's % could return a negative remainder.
            int idx = ((Integer.rotateLeft(v2, 4) ^ v3 ^ v1) & 0x7fffffff) % 5;
            List<Integer> list = map.get(idx);
            // Creates a bucket's list the first time that index is produced.
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            list.add(x ^ v1);
        }
        return map;
    }

    /**
     * Gives keys of the same shape as prefixMapKeys (prefix, original key, hex tag) through a
     * different mixing chain. Tags depend on entries processed earlier, LinkedHashMap keeps the
     * input order, and a colliding key keeps the later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String prefix) {
        int x = state;
        int y = 704688310;
        int seed = Integer.reverseBytes(x) ^ 0x2a00b0b6;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // A signed comparison, so any negative seed takes the first branch.
            if (seed <= 18) {
                y ^= (y >> (state & 0x1f)) - (state + x);
            } else {
                x += seed + x;
            }
            int v1 = x - ((seed | seed) ^ seed & 0x2dc);
            int v2 = y - ((Integer.reverse(seed) ^ y) - h * v1);
            x = v1 ^ (v1 ^ v2) + ((v2 | v1) ^ v2 & 0x3ae);
            seed -= (v2 | v2) ^ v2 & 0x3cd;
            y = v2 - v2 + (seed + seed) * 821;
            // The argument parses as (rotateLeft(y, 24) + seed) ^ x and is printed as unsigned
            // lowercase hex.
            String hex = Integer.toHexString(Integer.rotateLeft(y, 24) + seed ^ x);
            out.put(prefix + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs x through mixBits of a freshly created MixHasher4, then mixes that result with state,
     * so the output depends on what that helper returns for x.
     */
    public int mixIntViaHelper(int x) {
        int h = new MixHasher4().mixBits(x);
        int m = state ^ h;
        int s = Integer.reverseBytes(m) ^ 0x2a00adee;
        int k2 = m + Integer.rotateRight(704687598, state & 0x1f);
        int q = 0x2a00adee ^ (s + s) * 453;
        int k1 = k2 & 0x1f;
        int n = q ^ (k2 >> (q & 0x1f) ^ Integer.rotateLeft(s, k1));
        // Two passes with i = 1 and then 0; the signed comparison uses a product that wraps on
        // overflow.
        for (int i = 2; i-- > 0; ) {
            if ((state + k2) * 261 <= n) n += (Integer.lowestOneBit(h) ^ n) - state * k2;
            else n = n + k2 - (s ^ i);
        }
        int t = s + (k2 << k1 ^ s * s) - (state + k2);
        // Combines the rotated n with k2 and t by XOR, so each contributes its bits independently.
        return Integer.rotateLeft(n, 14) ^ k2 ^ t;
    }

    /**
     * Hashes the first 64 chars of s, from the last of them to the first, starting from seed ^
     * state; null hashes like "". Chars past index 63 never matter, so two strings that share
     * those 64 chars hash equally.
     */
    public int hashStringSeeded(String s, int seed) {
        int h = seed ^ state;
        int v1 = 704687938;
        int c = Integer.reverse(h) ^ 0x2a00af42;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = v1 ^ c - state + (h + c);
            // c * t wraps, and this branch runs only on exact equality with h.
            if (c * t == h) {
                h = (c | t) ^ c & 0xc5 ^ t + ch;
                c ^= Integer.rotateLeft(t, ch & 0x1f);
            } else {
                t -= t >> (c & 0x1f);
            }
            int u = h + t;
            h += u ^ u * 751;
            v1 = t - (t ^ c);
            // The rotate distance comes from h, and the low two bits of the rotated v1 choose the
            // update.
            switch (Integer.rotateLeft(v1, h & 0x1f) & 3) {
                case 0:
                    c += ch * h ^ Integer.rotateRight(c, state & 0x1f);
                    break;
                case 1:
                    c -= (h | h) ^ h & 0x3af ^ (Integer.reverseBytes(state) ^ h);
                    break;
                case 2:
                    v1 = Integer.highestOneBit(ch) ^ c;
                    break;
                default:
                    h += (c | v1) ^ c & 0x2cc;
            }
        }
        // Parses as (rotateLeft(v1, 27) - c) ^ h.
        return Integer.rotateLeft(v1, 27) - c ^ h;
    }

    /**
     * Scans at most 32 positions and returns the last index at which the mixed value equals
     * target, or -1 when there is no hit or xs is null.
     */
    public int indexOfMatch(int[] xs, int target) {
        int h = state ^ target;
        int outK = 704688171;
        int z = Integer.reverseBytes(h) ^ 0x2a00b02b;
        int n = xs == null ? 0 : Math.min(xs.length, 32), best = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            outK = outK - state ^ (h & 0x22a ^ (h | z));
            Integer.bitCount(x);
            int k = (z | z) ^ z & 0x54 ^ (Integer.reverseBytes(outK) ^ outK);
            h = k * k;
            // Parses as ((rotateLeft(outK, 13) - z) ^ h) == target; a later hit overwrites best.
            if ((Integer.rotateLeft(outK, 13) - z ^ h) == target) best = i;
        }
        return best;
    }

    /**
     * Produces min(64, max(0, count)) longs; for example, count 100 gives 64 and count -3 gives an
     * empty list. count also seeds x through state ^ count. Each value packs that step's s in the
     * low word and a mix of s, x and r in the high word, with no running accumulation.
     */
    public List<Long> longSequence(int count) {
        int x = state ^ count;
        int s = 704687715;
        int r = Integer.reverseBytes(x) ^ 0x2a00ae63;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            int st = state;
            int h = (s + x) * 601 + (x ^ st);
            int t = r + (x ^ h);
            r = t + ((st | t) ^ t & 0x373);
            // Two rounds that interleave updates of x and r, each reading the other's newest
            // value.
            for (int k = 0; k < 2; k++) {
                x = (h + r) * 317 - (x ^ Integer.reverseBytes(state));
                r -= r * r - (Integer.lowestOneBit(h) ^ x);
            }
            // The rotate distance is j's low five bits, so steps j and j + 32 rotate h by the same
            // amount.
            x += (x + h) * 603 - Integer.rotateRight(h, j & 0x1f);
            s = h - ((h | x) ^ h & 0x3d3);
            // High word is rotateLeft(s, 21) ^ x ^ r, and the low word is s zero-extended.
            out.add((long) (Integer.rotateLeft(s, 21) ^ x ^ r) << 32 ^ s & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the output length equals min(length,
     * 64) and null gives "". Each output char is 32 plus a 6-bit value, landing between ' ' (32)
     * and '_' (95). The input char enters only through the switch selector.
     */
    public String encodeAscii(String s) {
        int x = state;
        int y = 704687969;
        int r = Integer.reverse(x) ^ 0x2a00af61;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Runs once with k = 0, so r ends this loop equal to y.
            for (int k = 1; k-- > 0; ) {
                int rot = Integer.rotateRight(x, y & 0x1f);
                x = (x + state) * 195 + rot;
                r = y + k;
            }
            y += x - y ^ Integer.rotateLeft(y, x & 0x1f);
            r = r - ((r | x) ^ r & 0x103 ^ (x ^ r)) ^ y * y;
            int shift = y & 0x1f;
            int v = x ^ Integer.rotateRight(x, shift) - ((y | y) ^ y & 0x3d6);
            // 501 leaves remainder 1 when divided by 4, so ((ch + v) * 501) & 3 equals (ch + v) &
            // 3; for example, ch + v = 6 selects case 2.
            switch ((ch + v) * 501 & 3) {
                case 0:
                    r = Integer.rotateLeft(v, shift);
                    break;
                case 1:
                    y ^= (state + y) * 339;
                    break;
                case 2:
                    y += y - state;
                    break;
                default:
                    y -= y * v;
            }
            x = v + ((state + r) * 683 - (y - r));
            // The mask keeps 6 bits (0..63) and the +32 shifts them into printable ASCII.
            sb.append((char) (((Integer.rotateLeft(y, 23) - r ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Segments the first 64 chars of s in order, closing a segment when bit 2 of the mix is clear
     * and flushing the remainder after the loop. Joining the list gives back that prefix, and no
     * segment is empty.
     */
    public List<String> splitByMask(String s) {
        int x = state;
        int y = 704687986;
        int k = Integer.bitCount(x) ^ 0x2a00af72;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four rounds that update only x, folding in y, k and the highest set bit of state.
            for (int j = 0; j < 4; j++) {
                x = (x ^ ((y | x) ^ y & 0x125 ^ x >> (state & 0x1f))) + (Integer.highestOneBit(state) ^ k);
            }
            int t = y - (k + y) * 85;
            y = t - (k - x + (x ^ t));
            Integer.rotateRight(x, k & 0x1f);
            k = Integer.rotateLeft(x, state & 0x1f);
            x ^= (state + x) * 625;
            cur.append(ch);
            // Parses as ((rotateLeft(y, 22) - k) ^ x) & 4 and tests bit 2 only.
            if (((Integer.rotateLeft(y, 22) - k ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Gives keys of the same shape as prefixMapKeys; each key's String hash sets the rotation
     * distance and seeds v. Mixer variables carry across entries, so a tag depends on the entries
     * before it.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int x = state;
        Integer.bitCount(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        int y = 704688339;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rounds = 2;
            // Two passes with d = x + 2 and then x + 1; d * 31 + d is d * 32, so y drops by 32(x +
            // 2) and then 32(x + 1).
            do {
                Integer.lowestOneBit(y);
                int d = x + rounds;
                y -= d * 31 + d;
            } while (--rounds > 0);
            int rot = Integer.rotateRight(y, h & 0x1f);
            int v = Integer.highestOneBit(h) ^ rot ^ (y + rot) * 629;
            // Two rounds that alternately rewrite v and x, each reading the other's latest value.
            for (int i = 0; i < 2; i++) {
                v -= Integer.rotateLeft(v, v & 0x1f) ^ ((x | y) ^ x & 0x33c);
                x = (Integer.reverseBytes(x) ^ y) - (v - y);
            }
            int u = v + (state + v);
            // The argument parses as (rotateLeft(y, 13) - u) ^ x.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 13) - u ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s from the last to the first, seeded by seed ^ state; null
     * hashes like "".
     */
    public int hashStringRounds(String s, int seed) {
        int h = seed ^ state;
        int y = 704688152;
        int z = Integer.reverse(h) ^ 0x2a00b018;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (y ^ Integer.rotateRight(y, y & 0x1f)) + (z + h);
            int rounds = 4;
            // Four rounds; the branch compares z, shifted arithmetically by state's low five bits,
            // against t as signed ints.
            do {
                if (z >> (state & 0x1f) > t) {
                    t ^= z - state;
                } else {
                    t -= z - t ^ ((h | h) ^ h & 0x139);
                }
            } while (--rounds > 0);
            z += h + c;
            int shift = c & 0x1f;
            // The shift comes from the char's low five bits; for example, 'A' (65) gives 1, so h
            // << 1 is added to h rotated right by 1.
            y = t - ((h << shift) + Integer.rotateRight(h, shift));
        }
        // Parses as (rotateLeft(y, 5) + z) ^ h.
        return Integer.rotateLeft(y, 5) + z ^ h;
    }

    /**
     * Derives one int from each of up to 32 inputs, then insertion-sorts the derived values
     * ascending or descending. The returned array holds these derived values, not the inputs; null
     * input returns an empty array.
     */
    public int[] sortInts(int[] xs, boolean asc) {
        int x = state;
        int y = 704687949;
        int z = Integer.bitCount(x) ^ 0x2a00af4d;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int t = xs[i];
            int w = y ^ (z >> (state & 0x1f)) - (z + y);
            z ^= Integer.bitCount(t) ^ z ^ (w ^ z);
            y = z - state - (w + ((z << (x & 0x1f)) + (z ^ t)) ^ x);
            for (int k = 2; k-- > 0; ) {
                if (((y | y) ^ y & 0x11f) > x) {
                    y += y << (t & 0x1f);
                } else {
                    y -= (Integer.reverse(z) ^ z) + (Integer.lowestOneBit(k) ^ x);
                }
            }
            a[i] = Integer.rotateLeft(y, 17) ^ x ^ z;
        }

        // Shifts entries that sort after keyV one slot right until keyV fits. Strict comparisons
        // keep equal values in their order, and n at most 32 bounds the worst case at 496
        // comparisons.
        for (int i = 1; i < n; i++) {
            int keyV = a[i];
            int j = i - 1;
            for (; j >= 0 && (asc ? a[j] > keyV : a[j] < keyV); j--) {
                a[j + 1] = a[j];
            }
            // j stops at -1 or at the first entry that keyV may follow, so j + 1 is the free slot.
            a[j + 1] = keyV;
        }
        return a;
    }

    /**
     * Returns a new array of min(length, 32) bytes, with null giving length 0; each byte is the
     * low 8 bits of a mix seeded by seed ^ state.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int sLocal = seed ^ state;
        int z = 704687408;
        int y = Integer.reverseBytes(sLocal) ^ 0x2a00ad30;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            y = (y ^ z - sLocal - (sLocal + sLocal) * 419) - (z ^ sLocal);
            int t = sLocal ^ (state * sLocal ^ z >> (sLocal & 0x1f));
            sLocal = t - (z ^ t);
            z -= (y >> (y & 0x1f)) - (z << 1);
            // The (byte) cast keeps the low eight bits of (rotateLeft(z, 23) + y) ^ sLocal.
            out[i] = (byte) (Integer.rotateLeft(z, 23) + y ^ sLocal);
        }
        return out;
    }

    /**
     * Returns one mixed int per element, for at most 32 elements; null gives an empty array, and m
     * and x carry across elements.
     */
    public int[] transformInts(int[] arr) {
        int x = state;
        int h0 = 704687656;
        int m = Integer.reverse(x) ^ 0x2a00ae28;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (Integer.rotateRight(h0, m & 0x1f) < m) {
                h0 -= x - h0;
                Integer.reverseBytes(x);
            } else {
                m -= x & 0x175 ^ (state | x) ^ h0 - v;
            }
            x = h0 >> (m & 0x1f) ^ m + m;
            h0 = x - x;
            // Three rounds; j enters through t - j, so each round adds a different offset.
            for (int j = 0; j < 3; j++) {
                int t = h0 + (Integer.bitCount(x) ^ m ^ h0 * m);
                h0 = t ^ ((t | x) ^ t & 0x295 ^ t - j);
            }
            m ^= x ^ h0 ^ Integer.rotateLeft(m, x & 0x1f);
            out[i] = Integer.rotateLeft(h0, 18) ^ x ^ m;
        }
        return out;
    }

    /**
     * Output length is min(length, 32), with null giving 0; the input byte is sign-extended to int
     * and enters the four-round loop and a rotate distance.
     */
    public byte[] scrambleBytesAlt(byte[] in, int seed) {
        int a = seed ^ state;
        int c = 704687669;
        int b = Integer.reverseBytes(a) ^ 0x2a00ae35;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = a + ((Integer.bitCount(c) ^ b) + (Integer.lowestOneBit(c) ^ a));
            int rounds = 4;
            // The do-while runs four times, alternately updating t and b.
            do {
                t -= (b ^ t) - ((b | v) ^ b & 0x1ec);
                b += b ^ t;
            } while (--rounds > 0);
            int u = b - (b * b ^ t >>> (c & 0x1f));
            // u - u is 0, so this reduces to a = t + rotateLeft(t, v & 0x1f).
            a = t - (u - u - Integer.rotateLeft(t, v & 0x1f));
            b = u ^ c * u;
            c = b - state;
            Integer.reverseBytes(c);
            Integer.rotateRight(b, a & 0x1f);
            for (int j = 0; j < 4; j++) {
                b = (Integer.reverseBytes(c) ^ c) + ((state | c) ^ c & 0x2f6);
            }
            // Keeps the low eight bits of rotateLeft(c, 13) ^ a ^ b.
            out[i] = (byte) (Integer.rotateLeft(c, 13) ^ a ^ b);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s in forward order, seeded by seed ^ state; null hashes like
     * "".
     */
    public int hashStringChain(String s, int seed) {
        int h = seed ^ state;
        int r = 704688270;
        int x = Integer.bitCount(h) ^ 0x2a00b08e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int d = r + r;
            int t = h - (d ^ d);
            h = t + (t * c + (t - c)) + (r - r);
            r = r - (x - state) + (c ^ x);
            // Runs with j = 1 and then j = 0, and j enters x through r ^ j.
            for (int j = 2; j-- > 0; ) {
                h = r - x;
                x ^= (Integer.reverseBytes(h) ^ r) + (r ^ j);
            }
        }
        // Parses as (rotateLeft(r, 27) - x) ^ h.
        return Integer.rotateLeft(r, 27) - x ^ h;
    }

    /**
     * Counts the first 64 chars into 16 buckets, adding 1 to 4 per char from acc & 3, so the
     * totals sum to between n and 4n. An empty or null string gives all zeros.
     */
    public int[] countCharBuckets(String s) {
        int r = state;
        Integer.bitCount(r);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 2; j++) {
            }
            int acc = Integer.bitCount(c) ^ r;
            r += (state | 0x2a00ae31) ^ 0x210;
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            out[((Integer.rotateLeft(704687665, 8) + acc ^ r) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Output length is min(length, 32), with null giving 0; r, c and v carry across bytes, so each
     * output byte depends on the bytes before it.
     */
    public byte[] scrambleBytesMix(byte[] in, int seed) {
        int r = seed ^ state;
        int c = 704687793;
        int v = Integer.bitCount(r) ^ 0x2a00aeb1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bval = in[i];
            // Two passes; the unsigned shift result is still compared with r as a signed int.
            for (int j = 0; j < 2; j++) {
                if (v >>> (c & 0x1f) > r) {
                    v ^= (v + v) * 147;
                } else {
                    r += Integer.rotateLeft(r, r & 0x1f) + c * c;
                }
            }
            r += Integer.rotateLeft(c, r & 0x1f);
            // Runs with j = 1 and then j = 0; the else branch resets v to zero.
            for (int j = 2; j-- > 0; ) {
                if (Integer.rotateRight(v, v & 0x1f) != j) {
                    c ^= ((c | v) ^ c & 0x2f5) - (Integer.reverse(r) ^ v);
                } else {
                    v = r - r;
                }
            }
            // The input byte, sign-extended, enters only here through (bval + c) * 793.
            v = (v ^ (state ^ c ^ ((r | c) ^ r & 0x116))) + (bval + c) * 793;
            out[i] = (byte) (Integer.rotateLeft(c, 19) + v ^ r);
        }
        return out;
    }

    /**
     * Produces one char per input char for up to 64 chars; each output char is 32 plus a 6-bit
     * value, so it falls in 32..95.
     */
    public String encodeStringXor(String s) {
        int a = state;
        int x = 704688049;
        int y = Integer.reverse(a) ^ 0x2a00afb1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x ^= a - x + (Integer.lowestOneBit(y) ^ x);
            int b = y + (Integer.lowestOneBit(state) ^ y);
            // Parses as (b + b) & 3; the selected case rewrites a from b, x and the char.
            switch (b + b & 3) {
                case 1:
                    a ^= (b & 0x345 ^ (b | c)) - (x ^ a);
                    break;
                case 2:
                    a ^= (a + x) * 105;
                    break;
                case 3:
                    a += Integer.reverseBytes(b) ^ x;
                    break;
                default:
                    break;
            }
            y = a ^ c;
            a ^= y + y;
            // Parses as ((rotateLeft(x, 28) + y) ^ a) & 0x3f, then adds 32.
            sb.append((char) (((Integer.rotateLeft(x, 28) + y ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and state, then returns the gcd of |a| + (idx & 0xff) + 1 and |b| + (h6 & 0xff) +
     * 1, XORed with a mix of idx, h6 and h3.
     */
    public long pairMixLong(int a, int b) {
        int m = a ^ b ^ state;
        int h1 = Integer.reverseBytes(m) ^ 0x2a00adff;
        int h2 = h1 - h1;
        int h3 = h2 - (Integer.reverseBytes(h2) ^ m);
        switch ((m + m) * 961 & 3) {
            case 0:
                m = (m + a) * 253;
                break;
            case 1:
                break;
            case 2:
                h3 ^= m - state ^ (m + h3) * 157;
                break;
            default:
                h3 -= h3 * h3;
        }
        int[] hs = new int[4];
        int h7 = m ^ state + 704687615;
        // h6 is built only from constants, so b's gcd offset is the same on every call.
        int h6 = 704687615 + Integer.rotateLeft(704687615, 31);
        hs[0] = h3 - state;
        hs[1] = h3 ^ h7;
        hs[2] = (h7 | h6) ^ h7 & 0x17b;
        hs[3] = (h7 | h3) ^ h7 & 0x21a;
        for (int i = 0; i < 4; i++) {
            h7 = Integer.reverse(hs[i]) ^ h3;
        }
        int idx = h7 ^ state;
        // The long casts keep Math.abs exact for Integer.MIN_VALUE, and the +1 keeps the divisor
        // non-zero.
        long ah = Math.abs((long) a) + (idx & 0xff) + 1L;
        long bh = Math.abs((long) b) + (h6 & 0xff) + 1L;
        while (bh != 0L) {
            long rem = ah % bh;
            ah = bh;
            bh = rem;
        }
        // Parses as ah ^ (idx ^ (rotateLeft(h6, 5) + h3)), with the int sign-extended to long.
        return ah ^ (idx ^ Integer.rotateLeft(h6, 5) + h3);
    }

    /**
     * Encodes up to 64 chars into chars 32..95, one for one; null gives "".
     */
    public String encodeStringShift(String s) {
        int seed = state;
        int acc = 704688323;
        int k1 = Integer.bitCount(seed) ^ 0x2a00b0c3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            // Four passes with j counting down; j itself is not used in the body.
            for (int j = 4; j-- > 0; ) {
                acc += ((k1 | c) ^ k1 & 0x152) + (acc - k1);
                seed -= acc * k1;
            }
            k1 -= k1 + acc;
            // The do-while runs four times, using the rounds value set before the for loop.
            do {
                if ((acc + k1) * 603 != acc) {
                    k1 -= k1 * seed - Integer.rotateRight(seed, k1 & 0x1f);
                } else {
                    seed = seed * seed ^ k1 * k1;
                }
            } while (--rounds > 0);
            int u = (acc ^ (seed + acc ^ seed - acc)) - Integer.rotateLeft(seed, k1 & 0x1f);
            acc = u ^ (u ^ u);
            seed = (k1 + k1) * 39;
            // Keeps six bits of rotateLeft(acc, 29) ^ seed ^ k1 and offsets them by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 29) ^ seed ^ k1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Yields min(64, max(0, count)) longs, with count also seeding k1 through state ^ count; each
     * value packs a mix in the high word and k2 in the low word.
     */
    public List<Long> longSequenceAlt(int count) {
        int k1 = state ^ count;
        int k2 = 704687386;
        int k3 = Integer.reverse(k1) ^ 0x2a00ad1a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            // Shift binds tighter than ^, and k3 - k3 is 0, so mul equals k2 << (k1 & 0x1f).
            int mul = k2 << (k1 & 0x1f) ^ k3 - k3;
            int v;
            if (((mul | k3) ^ mul & 0x8e) >= 7) {
                k2 = Integer.rotateRight(k3, mul & 0x1f) ^ k2 * k2 ^ k2;
                v = state * k3;
            } else {
                v = mul - ((k2 | k) ^ k2 & 0xf9);
            }
            // An arithmetic shift by k's low five bits, so steps 32 and above reuse the distances
            // of steps 0..31.
            k3 += v >> (k & 0x1f);
            k1 = (k3 + k2) * 765 ^ (k3 ^ k2);
            // High word is (rotateLeft(k2, 13) + k3) ^ k1, and the low word is k2 zero-extended.
            out.add((long) (Integer.rotateLeft(k2, 13) + k3 ^ k1) << 32 ^ k2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes a, b and state through one switch, then returns the gcd of |a| + (idx & 0xff) + 1 and
     * |b| + (s & 0xff) + 1, XORed with idx, rotated s and p.
     */
    public long pairMixLongAlt(int a, int b) {
        int m = a ^ b ^ state;
        int h = Integer.reverse(m) ^ 0x2a00add7;
        int p = h ^ (m + state) * 803;
        int s = 704687575 * m + (p + p);
        // Parses as (s + s) & 3; the rotate and shift distances in the cases come from a's low
        // five bits.
        switch (s + s & 3) {
            case 0:
                p -= ((s | m) ^ s & 0x2f5) - (p >>> (a & 0x1f));
                break;
            case 1:
                s = s << (a & 0x1f) ^ s - state;
                break;
            case 2:
                p -= ((m | a) ^ m & 0x15c) + s * s;
                break;
            default:
                s = (Integer.reverse(m) ^ m) - (s ^ m);
        }
        int idx = m - (p ^ s) ^ (Integer.highestOneBit(p) ^ p);
        long ah = Math.abs((long) a) + (idx & 0xff) + 1L;
        long bh = Math.abs((long) b) + (s & 0xff) + 1L;
        while (bh != 0L) {
            long rem = ah % bh;
            ah = bh;
            bh = rem;
        }
        // Parses as ah ^ (idx ^ rotateLeft(s, 22) ^ p), with the int sign-extended to long.
        return ah ^ (idx ^ Integer.rotateLeft(s, 22) ^ p);
    }

    /**
     * Returns the last index, among at most 32, whose step produces target, or -1 when there is
     * none or xs is null.
     */
    public int findIndexMatch(int[] xs, int target) {
        int h = state ^ target;
        Integer.reverseBytes(h);
        int k = xs == null ? 0 : Math.min(xs.length, 32);
        int w = 704687866;
        int tag = -1;
        for (int i = 0; i < k; i++) {
            int t = xs[i];
            int carry = h * w + (Integer.reverse(w) ^ w);
            int h3 = carry - carry;
            int u = w + ((Integer.bitCount(state) ^ h3) + (w << (h3 & 0x1f)));
            // Three rounds; the signed comparison decides whether h3 is reduced or rebuilt from a
            // shifted h.
            for (int j = 0; j < 3; j++) {
                if (((h3 | u) ^ h3 & 0x17e) < u) {
                    h3 -= Integer.rotateRight(h, state & 0x1f) - (u ^ h3);
                } else {
                    h3 = (h << (h3 & 0x1f)) + (h3 + h3) * 599;
                }
            }
            w = u + (u << (h3 & 0x1f));
            h ^= (w | h3) ^ w & 0x29b;
            // A later match overwrites tag, so the result is the last hit.
            if ((h3 ^ (Integer.rotateLeft(w, 14) ^ h)) == target) {
                tag = i;
            }
        }
        return tag;
    }

    /**
     * Counts up to 64 chars into 12 buckets, adding (k & 3) + 1, from 1 to 4, per char; null or
     * empty gives all zeros.
     */
    public int[] countCharBucketsAlt(String s) {
        int x = state;
        int y = 704688039;
        int k = Integer.reverseBytes(x) ^ 0x2a00afa7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            y -= x >> (state & 0x1f);
            // Runs once with a = 0 inside, and Integer.lowestOneBit(0) is 0, so the else branch
            // subtracts exactly k.
            for (int a = 1; a-- > 0; ) {
                if ((y + y) * 577 < x) {
                    x += k ^ c;
                } else {
                    x -= Integer.lowestOneBit(a) ^ k;
                }
            }
            int a = x + (y - c ^ Integer.rotateRight(k, y & 0x1f));
            // Parses as (a >> (c & 0x1f)) & 3; values 0 and 1 update k, while 2 and 3 rewrite a.
            switch (a >> (c & 0x1f) & 3) {
                case 0:
                    k += (k | k) ^ k & 0x9a;
                    break;
                case 1:
                    k ^= y + k + (a + y);
                    break;
                default:
                    a = y - a ^ k - y;
                    break;
            }
            int u = a + (a - c);
            int w = (k + y) * 873;
            k -= Integer.bitCount(c) ^ y ^ w;
            x = u - (Integer.rotateRight(u, state & 0x1f) + (state ^ u));
            // Clearing the sign bit keeps the index in 0..11.
            out[((Integer.rotateLeft(y, 10) + k ^ x) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the running XOR of one packed word per element, for at most 32 elements; null gives
     * an empty array.
     */
    public long[] longArrayFromInts(int[] arr) {
        int r2 = state;
        int s2 = 704687635;
        int s1 = Integer.bitCount(r2) ^ 0x2a00ae13;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long last = 0L;
        for (int k = 0; k < n; k++) {
            int x = arr[k];
            // s1 * x wraps on overflow and is compared with 14 as a signed int.
            if (s1 * x <= 14) {
                r2 = s2 ^ s1;
            }
            s1 ^= Integer.rotateRight(r2, x & 0x1f) - (s1 + r2);
            int j = 2;
            int y;
            // Two passes with j = 2 and then 1; y keeps the value computed with j = 1.
            do {
                s1 += r2 >>> (s1 & 0x1f);
                y = r2 - j + s1 * r2;
            } while (--j > 0);
            s2 = s1 - s1 ^ (Integer.lowestOneBit(s1) ^ y) ^ y;
            r2 -= s2 + x - (x + s1) * 633;
            // Packs (rotateLeft(s2, 29) - s1) ^ r2 into the high word and s2 zero-extended into
            // the low word, then XORs into last.
            last ^= (long) (Integer.rotateLeft(s2, 29) - s1 ^ r2) << 32 ^ s2 & 0xffffffffL;
            out[k] = last;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s in forward order, seeded by seed ^ state; the char enters
     * only through t.
     */
    public int hashStringSum(String s, int seed) {
        int h = seed ^ state;
        int y = 704688141;
        int t = Integer.reverse(h) ^ 0x2a00b00d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h ^= Integer.bitCount(y) ^ y;
            t = t + ((t | t) ^ t & 0x2ca) + (c + h);
            // Runs once with j = 0.
            for (int j = 1; j-- > 0; ) {
                h -= (y + h) * 391;
                y = t + t + (Integer.lowestOneBit(t) ^ t);
            }
        }
        // Combines y rotated by 4 with h and t by XOR.
        return Integer.rotateLeft(y, 4) ^ h ^ t;
    }

    /**
     * Like longArrayFromInts, but each packed word is subtracted, so out[i] is the negated sum,
     * modulo 2^64, of packed words 0..i.
     */
    public long[] longArrayNegated(int[] arr) {
        int x = state;
        int r = 704687754;
        int k = Integer.reverse(x) ^ 0x2a00ae8a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 4;
            // Four rounds that rewrite r from itself, state, x and k.
            do {
                int f = r - (state * r + ((x | x) ^ x & 0x1f1));
                r = f - (f + k) * 395;
            } while (--rounds > 0);
            int s = k ^ ((k + k) * 247 ^ k + x);
            r = Integer.rotateRight(r - (s ^ x), x & 0x1f) + (x - v);
            int t = s + x * s;
            k = t - (t ^ r);
            // Four rounds that alternately update x and r, with v entering x on each round.
            for (int j = 0; j < 4; j++) {
                x -= r - v + (r + r);
                r -= Integer.lowestOneBit(x) ^ r;
            }
            // Subtracts the packed word, whose high word is (rotateLeft(r, 24) - k) ^ x and whose
            // low word is r zero-extended.
            last -= (long) (Integer.rotateLeft(r, 24) - k ^ x) << 32 ^ r & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * A single-int mixer with no input-dependent loop count: h, p, cand and ts are built from x
     * and state, then combined.
     */
    public int mixIntAlt(int x) {
        int h = state ^ x;
        int seed = Integer.bitCount(h) ^ 0x2a00ae0f;
        int p = seed - ((seed | 0x2a00ae0f) ^ seed & 0x1d9 ^ (h + state) * 353);
        // Parses as 0x2a00ae0f ^ ((h * x) - (...)), because subtraction binds tighter than XOR.
        int cand = 0x2a00ae0f ^ h * x - ((0x2a00ae0f | h) ^ 0x207);
        int ts = p + ((cand << (state & 0x1f)) - (Integer.highestOneBit(x) ^ p));
        int result = (ts ^ x) == cand ? cand ^ (cand ^ x) ^ x : cand + (cand + h);
        for (int i = 0; i < 3; i++) {
            Integer.rotateRight(h, x & 0x1f);
            result = h ^ h;
        }
        // Parses as (rotateLeft(result, 20) + ts) ^ h.
        return Integer.rotateLeft(result, 20) + ts ^ h;
    }

    /**
     * Segments the first 64 chars of s in order, closing a segment when bit 0 of the mix is clear;
     * joining the list gives back that prefix, with no empty segments.
     */
    public List<String> splitByMaskAlt(String s) {
        int a = state;
        int y = 704688042;
        int b = Integer.reverse(a) ^ 0x2a00afaa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            b -= y ^ c;
            int t = y - ((y | c) ^ y & 0x1a4 ^ (b ^ y)) ^ (Integer.reverseBytes(b) ^ b);
            int u = a - ((t | t) ^ t & 0x1e9);
            // In wrapping arithmetic, t - u equals t only when u is 0, so this tests u != 0.
            if (t - u != t) {
                a = u + (t - c ^ ((t | c) ^ t & 0x41));
                t ^= (t >>> (state & 0x1f)) + ((a | t) ^ a & 0x2a0);
            } else {
                a = u + (b ^ b);
            }
            // Parses as t ^ (a << (state & 0x1f)).
            y = t ^ a << (state & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(y, 27) - b ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Counts up to 64 chars into 14 buckets, adding (c & 3) + 1, from 1 to 4, per char; null or
     * empty gives all zeros.
     */
    public int[] charBucketsHashed(String s) {
        int a = state;
        int b = 704687514;
        int c = Integer.reverse(a) ^ 0x2a00ad9a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int r = (c + b) * 251 ^ Integer.rotateLeft(a, b & 0x1f);
            c = r + ((b | r) ^ b & 0x2ad);
            // The low two bits of a * state choose the update.
            switch (a * state & 3) {
                case 0:
                    a ^= (b << (state & 0x1f)) + (b + a);
                    break;
                case 1:
                    a -= b << (c & 0x1f);
                    break;
                case 2:
                    a -= b ^ a;
                    break;
                case 3:
                    b += c >> (c & 0x1f);
                    break;
                default:
                    b -= ch + c;
            }
            int t = b - ((Integer.bitCount(a) ^ a) + (c >> (c & 0x1f)));
            b = t - (((t | a) ^ t & 0x38f) + (c >> (state & 0x1f)));
            a -= (a | a) ^ a & 0x350;
            // Clearing the sign bit keeps the index in 0..13.
            out[((Integer.rotateLeft(b, 10) ^ a ^ c) & 0x7fffffff) % 14] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Null or empty input returns the packing of the
     * starting values, which depend only on state.
     */
    public long foldLongArray(long[] arr) {
        int d = state;
        int t = 704687991;
        int c = Integer.bitCount(d) ^ 0x2a00af77;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high and low halves, so every input bit reaches q; for example, v = 1L <<
            // 40 gives q = 256.
            int q = (int) (v ^ v >>> 32);
            int b = (t >>> (t & 0x1f)) + ((d | state) ^ d & 0x245);
            // d * d wraps on overflow and is compared signed, so a large d can take either branch.
            if (d * d <= t) {
                b = b - (Integer.rotateLeft(d, state & 0x1f) ^ t - state) ^ (t << (q & 0x1f)) - (d >> (state & 0x1f));
            } else {
                t ^= d * t ^ Integer.rotateLeft(d, q & 0x1f);
            }
            int u = d - ((Integer.reverseBytes(d) ^ b) - (t + b));
            t = b * q - (b + b) * 217;
            c = u * t;
            d = u - (q ^ u ^ (Integer.reverseBytes(c) ^ c));
        }
        // High word is (rotateLeft(t, 8) - c) ^ d, and the low word is t zero-extended.
        return (long) (Integer.rotateLeft(t, 8) - c ^ d) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars of s from the last to the first, closing a segment when the low
     * three bits of the mix are all clear; the segments join to the reversed prefix.
     */
    public List<String> splitChunksAlt(String s) {
        int b = state;
        int k = 0x2a00ad59 ^ Integer.reverseBytes(b);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = k & 0x1f;
            int t = Integer.rotateLeft(b, shift) - (k + b);
            int u = b - ((t | state) ^ t & 0x11c ^ t + b);
            b = u - (u + k - (k + k));
            // (t + state) * 319 wraps and is compared with k as a signed int.
            if ((t + state) * 319 <= k) {
                t = t - ((t ^ b) - ((t | c) ^ t & 0x32d)) + Integer.rotateLeft(k, shift);
            } else {
                k += (k + state) * 161 - (Integer.reverse(state) ^ t);
            }
            int w = t + ((state + t) * 641 + Integer.rotateLeft(t, t & 0x1f));
            cur.append(c);
            // Tests the low three bits of rotateLeft(w, 21) ^ b ^ k.
            if (((Integer.rotateLeft(w, 21) ^ b ^ k) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * seed both caps the count at min(64, max(0, seed)) and seeds h through state ^ seed, so a
     * zero or negative seed gives an empty list; pos counts down from n - 1 to 0.
     */
    public List<Long> longSequenceHashed(int seed) {
        int h = state ^ seed;
        int b = 704687562;
        int c = Integer.bitCount(h) ^ 0x2a00adca;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            // Four passes with t = 3, 2, 1, 0, comparing h shifted by its own low five bits
            // against t.
            for (int t = 4; t-- > 0; ) {
                if (h << (h & 0x1f) < t) {
                    c += (h | pos) ^ h & 0x31a ^ b + pos;
                } else {
                    b -= b - b - (Integer.bitCount(h) ^ b);
                }
            }
            int a = h + ((b ^ b) - ((b | h) ^ b & 0x1d2)) + (c >> (b & 0x1f));
            b += state ^ c;
            h = a ^ (c + a) * 793;
            int d = c - pos;
            c -= d ^ d;
            // High word is rotateLeft(b, 22) ^ h ^ c, and the low word is b zero-extended.
            out.add((long) (Integer.rotateLeft(b, 22) ^ h ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Segments the first 64 chars of s in order, closing a segment when the low three bits of mix
     * are clear; joining the list restores the prefix.
     */
    public List<String> splitChunksMasked(String s) {
        int a = state;
        int m = 704687862;
        int b = Integer.reverseBytes(a) ^ 0x2a00aef6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = m + a - (b ^ b);
            // Three rounds, each subtracting m * state from t and then scrambling m.
            for (int j = 0; j < 3; j++) {
                t -= m * state;
                m ^= (m + m) * 179;
            }
            b = m * state + (Integer.lowestOneBit(state) ^ a) ^ t;
            a += Integer.lowestOneBit(a) ^ m;
            m += (a | m) ^ a & 0x33e;
            cur.append(c);
            int mix = Integer.rotateLeft(m, 6) ^ a ^ b;
            if ((mix & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes the first 64 chars from the last to the first, seeded by seed ^ state; null hashes
     * like "".
     */
    public int hashStringMix(String s, int seed) {
        int x = seed ^ state;
        int pos = 704687806;
        int r = Integer.bitCount(x) ^ 0x2a00aebe;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int q = r ^ pos - pos - (pos - c);
            int u = x ^ (state ^ x);
            int w = q ^ Integer.rotateRight(q, q & 0x1f);
            // w * w wraps, and the else branch runs only when the wrapped square equals the char
            // code exactly.
            if (w * w != c) {
                w += Integer.rotateRight(pos, w & 0x1f) - (Integer.highestOneBit(u) ^ pos);
                pos = u * u - (u >>> (pos & 0x1f));
            } else {
                u ^= (c | w) ^ w & 0x307 ^ Integer.rotateLeft(pos, c & 0x1f);
            }
            x = u ^ ((u | w) ^ u & 0x65) + pos * u;
            r = w - Integer.rotateRight(x, w & 0x1f);
        }
        // XOR of pos rotated by 18 with x and r.
        return Integer.rotateLeft(pos, 18) ^ x ^ r;
    }

    /**
     * Counts up to 64 chars into 7 buckets, adding (b & 3) + 1, from 1 to 4, per char; null or
     * empty gives all zeros.
     */
    public int[] charBucketsMasked(String s) {
        int a = state;
        int t = 704688286;
        int b = Integer.reverseBytes(a) ^ 0x2a00b09e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parses as ((state + a) * 143) & 3, choosing among four updates to b or a.
            switch ((state + a) * 143 & 3) {
                case 0:
                    b ^= b >> (t & 0x1f);
                    break;
                case 1:
                    b += (t | t) ^ t & 0x2f4;
                    break;
                case 2:
                    a ^= (b | c) ^ b & 0xbf ^ b * b;
                    break;
                default:
                    b -= Integer.rotateRight(b, a & 0x1f);
            }
            int h = t + (b - b - (Integer.reverseBytes(state) ^ a));
            t = Integer.lowestOneBit(h ^ ((state | h) ^ h & 0x23b) - (Integer.reverseBytes(c) ^ b)) ^ b
                    ^ c * a;
            // Clearing the sign bit keeps the index in 0..6.
            out[((Integer.rotateLeft(t, 11) ^ a ^ b) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Output length is min(length, 32), with null giving 0; each input byte is sign-extended and
     * enters t through (in[i] + k) * 223.
     */
    public byte[] scrambleBytesShift(byte[] in, int seed) {
        int h = seed ^ state;
        int k = 704687947;
        int z = Integer.bitCount(h) ^ 0x2a00af4b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int t = h + (in[i] + k) * 223 + (z - state);
            k ^= z + t;
            // Three rounds that fold t into k.
            for (int j = 0; j < 3; j++) {
                k += (t | k) ^ t & 0x2a8;
            }
            h = t ^ t - k;
            // Keeps the low eight bits of (rotateLeft(k, 25) + z) ^ h.
            out[i] = (byte) (Integer.rotateLeft(k, 25) + z ^ h);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars from the last to the first, seeded by seed ^ state; null hashes
     * like "".
     */
    public int hashStringReverse(String s, int seed) {
        int z = seed ^ state;
        int c = 704687383;
        int a = Integer.reverse(z) ^ 0x2a00ad17;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char b = s.charAt(n - 1 - i);
            // The char widens to int, and reverseBytes moves its low byte to bits 24..31; for
            // example, 'A' (0x41) becomes 0x41000000.
            int t = z ^ Integer.reverseBytes(b);
            a += (c ^ a) + (Integer.reverseBytes(t) ^ t);
            int u = Integer.highestOneBit(b) ^ a;
            int w = t + (u + c * state);
            z = w + (w - state);
            c ^= (a + z) * 813 - (state + z);
            // Four rounds with r = 3, 2, 1, 0, each rebuilding c from z rotated by a's low five
            // bits.
            for (int r = 4; r-- > 0; ) {
                int d = c - (Integer.rotateLeft(z, a & 0x1f) + (c - c));
                c = d - (d + r ^ ((state | z) ^ z & 0x47));
            }
        }
        return Integer.rotateLeft(c, 21) + a ^ z;
    }

    /**
     * seed caps the length at min(64, max(0, seed)) and seeds h; pos counts down from n - 1 to 0.
     */
    public List<Long> longSequenceMasked(int seed) {
        int h = state ^ seed;
        int t = 704688002;
        int acc = Integer.bitCount(h) ^ 0x2a00af82;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int pos = n - 1 - i;
            int shift = t & 0x1f;
            int v = t ^ (Integer.rotateRight(t, shift) ^ h >>> shift);
            int rounds = 2;
            // Two passes; the branch compares acc, shifted by h's low five bits, with v for
            // equality.
            do {
                if (acc >> (h & 0x1f) == v) {
                    v = (h + pos) * 589 - (h + h);
                } else {
                    acc -= h + acc ^ h * acc;
                }
            } while (--rounds > 0);
            t = (h + pos) * 797;
            acc += Integer.lowestOneBit(pos) ^ h;
            // Three rounds that fold t, acc and the lowest set bit of h into h.
            for (int k = 0; k < 3; k++) {
                h += (Integer.bitCount(t) ^ h) + (Integer.lowestOneBit(h) ^ acc);
            }
            // h ^ (h ^ acc) is acc, so h becomes acc here.
            h ^= h ^ acc;
            // High word is rotateLeft(t, 19) ^ h ^ acc, and the low word is t zero-extended.
            out.add((long) (Integer.rotateLeft(t, 19) ^ h ^ acc) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as sortInts through a different mix: up to 32 derived values are
     * insertion-sorted ascending or descending, and null gives an empty array.
     */
    public int[] sortIntsAlt(int[] xs, boolean asc) {
        int b1 = state;
        int h2 = 704688086;
        int c = Integer.reverse(b1) ^ 0x2a00afd6;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = xs[i];
            int p = h2 + (h2 + t + (b1 + t));
            int q = p + (Integer.rotateRight(p, c & 0x1f) - (b1 ^ b1));
            int w = q - (q * c - t * b1);
            for (int j = 0; j < 4; j++) {
                b1 ^= Integer.bitCount(state) ^ c;
            }
            h2 = w ^ c + w - (state + b1) * 23;
            // Three rounds that alternately update b1 and c.
            for (int j = 0; j < 3; j++) {
                b1 ^= c >> (state & 0x1f);
                c -= h2 * c;
            }
            out[i] = Integer.rotateLeft(h2, 25) + c ^ b1;
        }

        // Insertion sort with strict comparisons, so equal values keep their order.
        for (int i = 1; i < n; i++) {
            int keyV = out[i];
            int idx = i - 1;
            while (idx >= 0 && (asc ? out[idx] > keyV : out[idx] < keyV)) {
                out[idx + 1] = out[idx];
                idx--;
            }
            out[idx + 1] = keyV;
        }
        return out;
    }

    /**
     * seed caps the length at min(64, max(0, seed)) and seeds h; j counts down from n - 1 to 0.
     */
    public List<Long> longSequenceSum(int seed) {
        int h = state ^ seed;
        int a0 = 704687762;
        int c = Integer.reverse(h) ^ 0x2a00ae92;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int a1 = a0 - (c >> (a0 & 0x1f));
            // A signed comparison of c rotated right by one with c itself.
            if (Integer.rotateRight(c, 1) <= c) {
                c = a1 ^ a1;
            } else {
                a1 -= ((c | a1) ^ c & 0x112) + ((h | c) ^ h & 0x3d0);
            }
            int d = c + c;
            h = h + c + d ^ (j + c) * 377 + (c + a1) ^ (a1 << (c & 0x1f)) + Integer.rotateLeft(a1, a1 & 0x1f);
            a0 = a1 + d * 101;
            // High word is (rotateLeft(a0, 31) - c) ^ h, and the low word is a0 zero-extended.
            out.add((long) (Integer.rotateLeft(a0, 31) - c ^ h) << 32 ^ a0 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 chars of s from the last to the first, closing a segment when bit 1 of
     * the mix is clear; the segments join to the reversed prefix.
     */
    public List<String> splitChunksReversed(String s) {
        int a = state;
        int k = 704687563;
        int e = Integer.bitCount(a) ^ 0x2a00adcb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k + ((k | c) ^ k & 0x17);
            int u = a - (e << (a & 0x1f) ^ (state ^ a));
            int w;
            if ((Integer.reverse(c) ^ t) != c) {
                t = Integer.rotateLeft(u, u & 0x1f);
                w = e - t;
            } else {
                w = (u + e) * 731 - Integer.rotateRight(e, e & 0x1f);
            }
            int pos = u - w;
            int rounds = 3;
            do {
                // Three rounds; the comparison with 6 uses t rotated by pos's low five bits.
                if (Integer.rotateRight(t, pos & 0x1f) != 6) {
                    pos ^= (e << (state & 0x1f)) + (t ^ pos);
                } else {
                    t += pos >> (t & 0x1f);
                }
            } while (--rounds > 0);
            k = t + ((t + e) * 313 + (pos >>> (state & 0x1f)));
            e += (k + e) * 989;
            a = pos - (e - c ^ e * e);
            cur.append(c);
            // Parses as ((rotateLeft(k, 24) - e) ^ a) & 2.
            if (((Integer.rotateLeft(k, 24) - e ^ a) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes a, b and state into one int; the two passes below fold a into w each time.
     */
    public int mixPairInts(int a, int b) {
        int x = b ^ a ^ state;
        int y = 704688007;
        int z = (Integer.bitCount(x) ^ 0x2a00af87) + (x - a);
        int w = (z ^ (704688007 >>> (z & 0x1f)) - (0x2a00af87 ^ z)) - (Integer.lowestOneBit(state) ^ x)
                + (((x | a) ^ x & 0x327) - (x - state));
        // Runs with i = 1 and then i = 0, and i enters y through w + i.
        for (int i = 2; i-- > 0; ) {
            w -= y + a;
            y -= w + i - (w << (w & 0x1f));
        }
        // Parses as (rotateLeft(y, 6) - w) ^ x.
        return Integer.rotateLeft(y, 6) - w ^ x;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, row by row and left to right, skipping null rows. Null
     * or empty input returns the packing of the starting values.
     */
    public long foldMatrixLongs(int[][] m) {
        int keyR = state;
        int t = 704687951;
        int sum = Integer.reverseBytes(keyR) ^ 0x2a00af4f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int k = 0; k < cols; k++) {
                    // m[i][k] is the same element as row[k].
                    int j = m[i][k];
                    sum = Integer.reverse(sum) ^ t;
                    // Three rounds that fold the element into sum and scramble t.
                    for (int r = 0; r < 3; r++) {
                        sum ^= keyR - j ^ ((sum | keyR) ^ sum & 0x235);
                        t ^= (sum + sum) * 717;
                    }
                    // Shifts keyR left by sum's low five bits, and later elements see the shifted
                    // value.
                    keyR <<= sum & 0x1f;
                    t -= (j | sum) ^ sum & 0xdc;
                    for (int r = 0; r < 2; r++) {
                        sum -= (sum | t) ^ sum & 0x3a6;
                    }
                }
            }
        }
        // High word is rotateLeft(t, 4) ^ keyR ^ sum, and the low word is t zero-extended.
        return (long) (Integer.rotateLeft(t, 4) ^ keyR ^ sum) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns the last index, among at most 32, whose mix equals target, or -1.
     */
    public int findIndexAlt(int[] xs, int target) {
        int h = state ^ target;
        int k = 0x2a00b035 ^ Integer.reverseBytes(h);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int tag = -1;
        for (int i = 0; i < n; i++) {
            int hh = xs[i];
            int v = (h | hh) ^ h & 0x11d;
            k ^= (h ^ k) + (v >>> (state & 0x1f));
            // (k ^ h) != h holds exactly when k != 0.
            if ((k ^ h) != h) {
                h -= h + hh;
                k = Integer.lowestOneBit(hh) ^ h;
            } else {
                h += k + v;
            }
            if ((Integer.rotateLeft(v, 29) ^ h ^ k) == target) {
                tag = i;
            }
        }
        return tag;
    }

    /**
     * a and b enter through the bit count of a ^ b ^ state, through a in t, and through the gcd
     * operands |a| + (out & 0xff) + 1 and |b| + (s & 0xff) + 1.
     */
    public long pairMixLongSigned(int a, int b) {
        int sum = Integer.bitCount(a ^ b ^ state) ^ 0x2a00b024;
        int p = sum << (sum & 0x1f);
        int s = 704688164 + (sum + state) * 883;
        int q = p + (p << (state & 0x1f) ^ (Integer.highestOneBit(p) ^ sum));
        int t = sum - (s + state - (s + s) * 23);
        // Equals q * (state + 1) in wrapping arithmetic.
        int out = q + state * q;
        // Runs once with j = 0.
        for (int j = 1; j-- > 0; ) {
            t += out + a;
            s += (out + out) * 619;
        }
        long ah = Math.abs((long) a) + (out & 0xff) + 1L;
        long bh = Math.abs((long) b) + (s & 0xff) + 1L;
        while (bh != 0L) {
            long rem = ah % bh;
            ah = bh;
            bh = rem;
        }
        // Parses as ah ^ (out ^ (rotateLeft(s, 29) + t)), with the int sign-extended to long.
        return ah ^ (out ^ Integer.rotateLeft(s, 29) + t);
    }

    /**
     * Scales each of up to 32 doubles by a derived factor and returns a new array; null gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = state;
        int y = 704687446;
        int sign = Integer.bitCount(acc) ^ 0x2a00ad56;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE bits; for example, 1.0 is
            // 0x3FF0000000000000, so bits is 0.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            int t = y ^ (sign << (y & 0x1f) ^ (y + acc) * 437);
            int rounds = 3;
            // Three rounds that fold t with shifted and rotated copies of itself.
            do {
                int u = t ^ t >>> (state & 0x1f);
                t = u - ((u >> (u & 0x1f)) + Integer.rotateRight(u, state & 0x1f));
            } while (--rounds > 0);
            int w = t ^ acc << (acc & 0x1f);
            // Four rounds, each setting w to sign minus a multiple of state + acc, so w's earlier
            // value does not survive the first round.
            for (int j = 0; j < 4; j++) {
                w -= w - sign + (state + acc) * 673;
            }
            int d = w - ((Integer.reverse(w) ^ acc) + ((acc | w) ^ acc & 0x3d0));
            sign ^= acc * sign;
            y = d + bits;
            // The multiplier is 1..128, from 7 masked bits plus 1.0, and the divisor |sign| + 1 is
            // at least 1; casting to double before Math.abs avoids int overflow at
            // Integer.MIN_VALUE. A zero input stays zero, and NaN or infinity propagate under IEEE
            // arithmetic.
            out[i] = xs[i] * (((Integer.rotateLeft(y, 4) - sign ^ acc) & 0x7f) + 1.0) / (Math.abs((double) sign) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, reading each row from right to left and
     * skipping null rows.
     */
    public long foldMatrixSigned(int[][] m) {
        int sum = state;
        int t = Integer.bitCount(sum) ^ 0x2a00ad89;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][cols - 1 - j];
                    // Wrapping subtraction makes this false only when sum equals 2 * v modulo
                    // 2^32.
                    if (sum - v != v) {
                        int sub = sum ^ 1772254033 + (t ^ sum);
                        sum = sub ^ (0x2a00ad89 ^ v ^ (sub ^ t));
                    } else {
                        t ^= t ^ sum ^ (Integer.bitCount(v) ^ t);
                    }
                    // Parses as 0x2a00ad89 ^ t ^ (704687497 >> (sum & 0x1f)).
                    sum += 0x2a00ad89 ^ t ^ 704687497 >> (sum & 0x1f);
                    int u = t - ((v | t) ^ t & 0x15e);
                    t = u + (sum ^ u);
                }
            }
        }
        // High word is (rotateLeft(704687497, 1) + t) ^ sum; the low word is the constant's 32
        // bits.
        return (long) (Integer.rotateLeft(704687497, 1) + t ^ sum) << 32 ^ 704687497 & 0xffffffffL;
    }
}
