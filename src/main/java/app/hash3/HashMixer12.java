/*
 * Provides deterministic integer, string, array and map transforms that all start from the public
 * mutable seed field, which each method reads and none assigns. Each call builds its own local
 * mixing state from seed, fixed constants and its arguments, so calls share nothing and their
 * order does not matter. Inputs are capped: strings at 64 chars, arrays and string lists at 32
 * entries, grids at 16 by 16. The mixing uses int rotations, shifts, XOR and multiplication that
 * wrap modulo 2^32. Several methods pack two ints into a long, split text into chunks, count keyed
 * strings, bucket ints, or sort mixed values.
 */
package app.hash3;

import app.hash61.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing routines driven by {@link #seed}.
 */
public final class HashMixer12 {
    public final long salt = 200291755L;
    /**
     * Read by each method as the start of its local state, so changing it changes what later calls
     * return; no method of this class assigns it.
     */
    public int seed = 78646;

    /**
     * Runs one round per character, up to 64, starting from count ^ seed, and returns the final
     * acc, n and s combined.
     */
    public int mixString(String text, int count) {
        int n = count ^ seed;
        int bits = Integer.bitCount(n);
        int acc = 200292292;
        int s = bits ^ 0xbf037c4;
        // A null text is treated as empty, so the loop runs zero times and the result comes from
        // the initial values alone.
        if (text == null) {
            text = "";
        }
        // Caps the round count: a 100-char string runs 64 rounds.
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            text.charAt(size - 1 - i);
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(acc) ^ n) != s) {
                    s -= Integer.reverse(seed) ^ acc;
                } else {
                    // Because n ^ (n ^ s) equals s, this sets n to s.
                    n ^= n ^ s;
                }
            }
            // Additive operators bind tighter than shifts and shifts tighter than ^, so this is n
            // + ((acc << (s & 31)) ^ (n + s)).
            int t = n + (acc << (s & 31) ^ n + s);
            for (int j = 0; j < 4; j++) {
                s ^= acc;
            }
            n = t ^ (Integer.lowestOneBit(seed) ^ acc);
            // The rotation amount uses only seed's low five bits, so it stays within 0 to 31 for
            // the whole call.
            acc = Integer.rotateRight(acc, seed & 31) ^ (s + s) * 165;
        }
        return Integer.rotateLeft(acc, 24) ^ n ^ s;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix; each char feeds shift amounts, and a chunk closes when bit 2 of a mixed value is
     * zero. Empty or null text gives an empty list, and no chunk is ever empty, because a chunk is
     * flushed only right after an append.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int s = 200292136;
        int n = rev ^ 0xbf03728;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            // Allocated anew for each character, so the two steps never carry over between
            // characters.
            int[] steps = new int[2];
            int t = state + ((state << (seed & 31)) - (state + n));
            steps[0] = t ^ n;
            steps[1] = (s + s) * 441;
            // Both steps are folded into n in order, steps[0] first, then steps[1].
            for (int j = 0; j < 2; j++) {
                n = (n ^ t) + (s - steps[j]);
            }
            s ^= seed + n;
            int u = Integer.rotateRight(n, t & 31) + (t + n) * 615;
            // Runs with k = 3, 2, 1; the char's low five bits pick the shift, so different
            // characters steer s differently.
            for (int k = 3; k > 0; k--) {
                u ^= s >>> (c & 31);
                s += Integer.rotateLeft(s, n & 31) ^ u * k;
            }
            // The two XORs with u cancel, so state takes the value of n.
            state = n ^ u ^ u;
            sb.append(c);
            // Mask 4 tests only bit 2; when it is zero the chunk built so far, including c, is
            // emitted and the builder cleared.
            if (((Integer.rotateLeft(s, 21) - n ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Emits the last partial chunk; skipped when the final character already closed a chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derives mix values p, q and r from a, b and seed, runs Euclid's algorithm on offset absolute
     * values of a and b, and XORs the resulting gcd with a mix of r, p and q.
     */
    public long euclidMix(int a, int b) {
        int d = a ^ b ^ seed;
        int c = Integer.reverseBytes(d) ^ 0xbf03957;
        // Four rounds; the shift comes from d, which is reassigned each round, so every round can
        // rotate by a different amount.
        for (int k = 4; k > 0; k--) {
            int shift = d & 31;
            c += Integer.rotateLeft(c, shift) ^ (Integer.reverse(seed) ^ 0xbf03957);
            d = Integer.rotateLeft(c, shift);
        }
        // & binds tighter than ^, so (c | c) ^ c & 0x396 is c ^ (c & 0x396), which is c with the
        // bits of 0x396 cleared.
        int p = 200292695 + (d + c - (Integer.bitCount(d) ^ d)) - ((c | c) ^ c & 0x396);
        int q = c + (d - seed);
        int r = d + ((Integer.lowestOneBit(a) ^ p) - seed * q);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus a byte-sized offset makes both operands at least 1, so the gcd loop cannot
        // start with zero.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // Standard remainder loop: with x = 12, y = 8 it goes to (8, 4), then (4, 0), and returns
        // 4 XOR the mix.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips all
                // of the upper 32 bits of the gcd.
                return prev ^ (r ^ Integer.rotateLeft(p, 18) ^ q);
            }
            y = prev % x;
        }
    }

    /**
     * Runs one round per character, up to 64, starting from count ^ seed with a bit-reversed s,
     * and returns acc, n and s combined.
     */
    public int digestString(String text, int count) {
        int n = count ^ seed;
        int rev = Integer.reverse(n);
        int acc = 200292147;
        int s = rev ^ 0xbf03733;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            text.charAt(i);
            int t = n + ((s + n) * 149 - (seed + n));
            for (int k = 1; k > 0; k--) {
                int step;
                // A signed comparison of a wrapping product; overflow can change which branch is
                // taken.
                if ((acc + seed) * 521 < t) {
                    acc = acc & 0x69 ^ (acc | t);
                    step = t * s;
                } else {
                    step = (seed + t) * 547 + t * acc;
                }
                acc ^= step;
            }
            int rot = Integer.rotateLeft(s, acc & 31);
            // The second term is an arithmetic shift, so a negative s keeps its sign bits.
            int[] terms = {Integer.reverse(acc) ^ s, s >> (s & 31)};
            for (int j = 0; j < 2; j++) {
                acc += (terms[j] ^ s) + (seed ^ acc);
            }
            n = rot ^ (s + acc) * 715 + (Integer.highestOneBit(rot) ^ acc);
            // n ^ n is zero, so u is acc - (seed ^ s).
            int u = acc - ((n ^ n) + (seed ^ s));
            acc = u + ((u >>> (u & 31)) - u * s);
        }
        // + and - bind tighter than ^, but here only ^ is used, so the three values are XORed
        // after rotating acc by 9.
        return Integer.rotateLeft(acc, 9) ^ n ^ s;
    }

    /**
     * Mixes two ints without looping: one of four branches, picked from two bits of e, adjusts c
     * or e before the final combine.
     */
    public int mixPair(int a, int b) {
        int d = a ^ b ^ seed;
        int rev = Integer.reverseBytes(d);
        int c = 200292688;
        int e = (rev ^ 0xbf03950) + (200292688 - d - (d << (d & 31)));
        // e ^ e is zero, so s is d + 200292688.
        int s = (e ^ e) + (d + 200292688);
        // Masking with 3 gives 0 to 3, so cases 0, 1, 2 and the default cover every pick.
        int pick = (e ^ 0xbf03950) & 3;
        switch (pick) {
            case 0: e ^= s >>> (s & 31) ^ e + e; break;
            case 1: c = (200292688 + s) * 55; break;
            // s - s is computed before ^, giving zero, so c takes the constant 0xbf03950.
            case 2: c = 0xbf03950 ^ s - s; break;
            default: c = 200292688 - (s * e ^ (e + e) * 545);
        }
        // Subtraction binds tighter than ^: the rotated value minus e is computed first, then
        // XORed with s.
        return Integer.rotateLeft(Integer.reverse(c) ^ e, 30) - e ^ s;
    }

    /**
     * Scrambles one int by mixing it with seed, adjusting the state in one switch branch, running
     * four subtraction rounds and combining p, q and acc.
     */
    public int scrambleInt(int n) {
        int c = seed ^ n;
        int rev = Integer.reverseBytes(c);
        int acc = 200292215;
        int s = rev ^ 0xbf03777;
        // The pick depends only on seed, so for a given seed every n goes through the same case.
        int pick = 200292215 * seed & 3;
        switch (pick) {
            case 0: s -= Integer.highestOneBit(seed) ^ c; break;
            case 1: acc = 200292215 + (Integer.rotateRight(200292215, seed & 31) - ((0xbf03777 | c) ^ 0x132)); break;
            case 2: c -= ((c | 0xbf03777) ^ c & 0x96) + ((s | s) ^ s & 0x377); break;
            case 3: s ^= (s + c) * 491 + (200292215 - s); break;
            default: s ^= c << (n & 31);
        }
        int e = c ^ Integer.rotateRight(c, c & 31);
        // Four rounds; each rotates e by acc's low five bits, which change every round.
        for (int k = 4; k > 0; k--) {
            acc -= Integer.highestOneBit(s) ^ acc ^ (Integer.reverseBytes(n) ^ s);
            s -= Integer.rotateRight(e, acc & 31);
        }
        int p = n + acc ^ e;
        int q = s - (Integer.highestOneBit(p) ^ acc);
        // + binds tighter than ^, so this is p ^ (rotateRight(q, acc & 31) + 0) ^ (rotateLeft(acc,
        // 23) + q), since p ^ p is zero.
        return p ^ Integer.rotateRight(q, acc & 31) + (p ^ p) ^ Integer.rotateLeft(acc, 23) + q;
    }

    /**
     * Counts up to 32 strings under keys built as the trimmed text plus a hex tag from 0 to 1f.
     * Entries come out in first-seen order because a LinkedHashMap is used. Because s and n evolve
     * per position, the same text at two positions can get different tags and so count under
     * different keys.
     */
    public Map<String, Integer> tallyStrings(String[] inputs) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int s = 200291766;
        int n = rev ^ 0xbf035b6;
        int t = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String text = inputs[i];
            // A null element hashes as 0 and later contributes "" as the key text.
            int h = (text == null) ? 0 : text.hashCode();
            int[] z = new int[2];
            int u = n + (s + s) * 427;
            // Since s ^ (s ^ u) equals u, this sets s to u.
            s ^= s ^ u;
            int v = Integer.reverse(h) ^ state;
            int shift = s & 31;
            int w = u ^ (v ^ Integer.rotateRight(state, shift));
            n = w - ((seed | w) ^ w & 0x3c ^ w * state);
            z[0] = s + s;
            z[1] = Integer.rotateLeft(s, shift);
            for (int fx = 0; fx < z.length; fx++) {
                n += Integer.reverse(z[fx]) ^ s;
            }
            // The tag is masked to 0 to 31, so toHexString yields "0" to "1f": "ab " with tag 26
            // becomes "ab1a".
            String key = ((inputs[i] == null) ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 3) - n ^ state) & 31);
            // The first time a key is seen its count starts from 0, so it is stored as 1.
            int cnt = out.getOrDefault(key, 0);
            out.put(key, cnt + 1);
        }
        return out;
    }

    /**
     * Copies a map, giving each key the prefix and a hex suffix from a mix that advances per
     * entry, in the input map's iteration order. A null map returns an empty map, and a null
     * prefix is treated as "". String.valueOf turns null keys and values into "null". If two new
     * keys coincide, the later entry overwrites the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int s = 200292346;
        int n = rev ^ 0xbf037fa;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            n = (n ^ (n + s) * 225) + (state + s) * 749;
            // s & 31 bounds the rotation; the state update below then feeds on the new s.
            s += Integer.rotateLeft(state, s & 31);
            int u = n >>> (s & 31);
            state = u ^ s * u;
            for (int j = 0; j < 4; j++) {
                s = (seed + state) * 365;
            }
            // The suffix is the full 32-bit mix in hex, between 1 and 8 digits with no padding.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(s, 6) ^ state ^ n), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The seed parameter shadows the field, so this.seed below means the field while seed is the
     * parameter. A fresh MixHasher6 is built on each call to scramble the argument before this
     * class mixes it with the field.
     */
    public int scrambleWithHelper(int seed) {
        int[] terms = new int[2];
        MixHasher6 helper = new MixHasher6();
        seed = helper.scrambleInt(seed);
        int n = this.seed ^ seed;
        int mix = Integer.bitCount(n) ^ 0xbf035bf;
        int acc = 200291775 - (Integer.rotateRight(200291775, this.seed & 31) ^ (0xbf035bf ^ n));
        terms[0] = this.seed ^ mix;
        // acc ^ acc is zero, so terms[1] is 0; in the loop that term adds acc ^= mix * 0 - (mix <<
        // 0), which is acc ^= -mix.
        terms[1] = acc ^ acc;
        for (int term : terms) {
            acc ^= mix * term - (mix << (term & 31));
        }
        int rot = Integer.rotateRight(acc, this.seed & 31);
        int p = rot + (seed * rot ^ (Integer.highestOneBit(seed) ^ rot));
        int q = n + (((n | mix) ^ n & 0xb0) - Integer.rotateLeft(p, mix & 31));
        int r = q * p;
        // q + 1 wraps when q is Integer.MAX_VALUE, which makes the test true for any p greater
        // than Integer.MIN_VALUE.
        if (q + 1 < p) {
            p -= Integer.lowestOneBit(p) ^ p;
        } else {
            q += (r + p) * 337;
        }
        // Subtraction binds tighter than ^, so this is q ^ (rotateLeft(p, 30) - r).
        return q ^ Integer.rotateLeft(p, 30) - r;
    }

    /**
     * Like the other prefixing copy, this builds keys as prefix + key + hex suffix, but the suffix
     * mixes in each key's hashCode, so equal keys under different prefixes get the same suffix.
     * Null map and null prefix are handled the same way, and values are converted with
     * String.valueOf.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int state = seed;
        int s = 0xbf037a4 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key is already a String here, so a null key hashes as the string "null".
            int h = k.hashCode();
            // The shift binds tighter than ^, so this subtracts bitCount(s) ^ s ^ (state << (s &
            // 31)).
            state -= Integer.bitCount(s) ^ s ^ state << (s & 31);
            // Four rounds with j = 4, 3, 2, 1; state and s alternate, each update using the
            // other's newest value.
            for (int j = 4; j > 0; j--) {
                state = s - state;
                s += state + j;
            }
            Integer.bitCount(seed);
            int d = s - h;
            s = s + ((h | d) ^ d & 0x3c3 ^ d - seed) + ((state | state) ^ state & 0x2b7);
            // Subtraction binds before ^: rotateLeft(d, 31) - s is computed, then XORed with
            // state.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(d, 31) - s ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a 0 to 1f hex tag, in first-seen order, like
     * the other counting methods, but its per-element state branches on the input's hash.
     */
    public Map<String, Integer> countHashed(String[] inputs) {
        int state = seed;
        int s = Integer.reverseBytes(state) ^ 0xbf035ce;
        int t = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String text = inputs[i];
            // Null elements hash as 0, which sends them into the comparison below with h = 0.
            int h = (text == null) ? 0 : text.hashCode();
            int u = s + ((s | seed) ^ s & 0x30e ^ 200291790 * s);
            int v = (state + (200291790 >> (state & 31))) * seed;
            int shift = v & 31;
            s = u ^ Integer.rotateLeft(u, shift) + (200291790 << shift);
            // Inputs whose hash is at least this fixed rotated constant take the first branch,
            // which folds h into state; the others use only v and s.
            if (Integer.rotateRight(200291790, 14) <= h) {
                int w = v ^ Integer.rotateLeft(200291790, shift) + (200291790 << (s & 31));
                state = w - (w * h + Integer.rotateRight(200291790, h & 31));
            } else {
                state = (Integer.reverseBytes(v) ^ s) - ((0xbf035ce | s) ^ 0xc0);
            }
            String key = ((inputs[i] == null) ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(200291790, 29) + s ^ state) & 31);
            int cnt = out.getOrDefault(key, 0);
            out.put(key, cnt + 1);
        }
        return out;
    }

    /**
     * Returns running values of an accumulator that subtracts one packed 64-bit value per element,
     * for up to 32 ints; out.length equals the capped count, and null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200291792;
        int n = bits ^ 0xbf035d0;
        int t = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[t];
        long acc = 0L;
        for (int i = 0; i < t; i++) {
            int v = xs[i];
            // n ^ n is zero, so u equals n.
            int u = n + (n ^ n);
            int shift = u & 31;
            state ^= Integer.rotateLeft(state, shift) ^ state + state;
            int w;
            if (((s | state) ^ s & 0x1eb) > 18) {
                state = state & 0x3e ^ (seed | state);
                w = u - Integer.rotateLeft(s, shift);
            } else {
                w = u + (Integer.reverse(seed) ^ u);
            }
            int sum = v + w;
            // 129 is 128 + 1, so sum * 129 & 3 equals sum & 3; the pick is the two low bits of v +
            // w.
            switch (sum * 129 & 3) {
                case 0: s -= sum; break;
                case 1: w -= s * s; break;
                case 2: state += w << (state & 31); break;
                case 3: w += (state | state) ^ state & 0x2d3; break;
                default: state = Integer.rotateLeft(s, w & 31) - state * w;
            }
            n = w + (Integer.lowestOneBit(w) ^ w);
            // The int expression goes into the high word and s, zero-extended by & 0xffffffffL,
            // into the low word: a high word of 1 with s = -1 gives 0x1ffffffffL.
            acc -= (long) (Integer.rotateLeft(s, 17) - n ^ state) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns a running sum of one packed 64-bit value per element, for up to 32 ints; the long
     * sum wraps on overflow.
     */
    public long[] prefixSums(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200291995;
        int n = bits ^ 0xbf0369b;
        int t = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[t];
        long acc = 0L;
        for (int i = 0; i < t; i++) {
            int v = xs[i];
            // Four rounds; s >>> j uses j = 0 to 3, so the first round adds s unshifted.
            for (int j = 0; j < 4; j++) {
                state = n - state + (state - v);
                s = (s & 0x3b2 ^ (s | n)) + (s >>> (j & 31));
            }
            // 365 is 364 + 1 with 364 divisible by 4, so the pick is (n + s) & 3; case 0 leaves
            // state as it is.
            switch ((n + s) * 365 & 3) {
                case 0: break;
                case 1: state <<= state & 31; break;
                case 2: state ^= n + state - (s >>> (n & 31)); break;
                // state ^ (seed ^ state) is seed, so this branch resets state to seed.
                default: state ^= seed ^ state;
            }
            s = state - seed;
            state = ((s | s) ^ s & 0x25a) - n * n;
            // The high word holds rotateLeft(s, 2) - n ^ state and the low word s without sign
            // extension.
            acc += (long) (Integer.rotateLeft(s, 2) - n ^ state) << 32 ^ s & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs from the field seed and the parameter seed, which also sets
     * the count.
     */
    public List<Long> generateLongs(int seed) {
        int rev = Integer.reverse(this.seed ^ seed);
        int s = 200292672;
        int n = rev ^ 0xbf03940;
        List<Long> out = new ArrayList<>();
        // The parameter is clamped to 0 to 64: a negative value yields an empty list, 100 yields
        // 64 entries.
        int cap = Math.min(64, Math.max(0, seed));
        for (int h = 0; h < cap; h++) {
            int t = n * n - (Integer.reverse(s) ^ s);
            int u = n - ((s + this.seed) * 71 + (this.seed ^ s));
            for (int j = 2; j >= 0; j--) {
                u -= t + h ^ Integer.rotateLeft(u, this.seed & 31);
                // bitCount(j) for j = 2, 1, 0 is 1, 1, 0.
                s -= (Integer.bitCount(j) ^ s) - (s >>> (u & 31));
            }
            if (((s | u) ^ s & 0x19b) > 3) {
                int w = u ^ Integer.rotateRight(s, s & 31) + (t - u);
                u = w + ((s + w) * 43 ^ ((this.seed | w) ^ w & 0x283));
            } else {
                s = this.seed + t - (s + h) * 937;
            }
            n = u ^ (u + t) * 227 + (Integer.highestOneBit(t) ^ t) ^ s;
            // Shifts t right by the loop index, unsigned, so later entries use fewer of t's high
            // bits.
            s -= t >>> (h & 31);
            // The high word is t ^ (rotateLeft(s, 27) - n) and the low word s, zero-extended.
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(s, 27) - n) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a, b and seed through two loops, then runs Euclid's algorithm on offset absolute
     * values of a and b and XORs the gcd with a mix of px, py and x.
     */
    public long modMixLong(int a, int b) {
        int c = a ^ b ^ seed;
        int s = 0xbf037ac ^ Integer.reverseBytes(c);
        int n = c ^ s;
        for (int j = 3; j > 0; j--) {
            // An arithmetic shift by a's low five bits; for negative c the sign bits fill in.
            c -= c >> (a & 31);
            int rot = Integer.rotateRight(s, j & 31);
            n = (n & 0x1de ^ (seed | n)) + rot;
        }
        int e = c + ((s | c) ^ s & 0x123 ^ c - n);
        for (int j = 3; j >= 0; j--) {
            // j runs 3 down to 0, so the else branch runs only when the masked value equals one of
            // those small j.
            if (((e | s) ^ e & 0x3b4) != j) {
                s += e - seed ^ (e + a) * 255;
            } else {
                e += e * s;
            }
        }
        int x = s - (seed + e) * 705;
        int px = e ^ ((e | e) ^ e & 0x8b) - (e + a);
        int py = n - ((x + x) * 903 ^ px * n);
        // As with the other gcd mixers, the long cast avoids abs overflow and the +1 keeps both
        // operands positive.
        long x2 = Math.abs((long) a) + (px & 0xff) + 1L;
        long y2 = Math.abs((long) b) + (py & 0xff) + 1L;
        while (true) {
            long t = x2;
            x2 = y2;
            if (x2 == 0L) {
                // + binds tighter than ^, so this is px ^ (rotateLeft(py, 28) + x), sign-extended
                // before the XOR with the gcd.
                return t ^ (px ^ Integer.rotateLeft(py, 28) + x);
            }
            y2 = t % x2;
        }
    }

    /**
     * Splits the first 64 characters into non-empty chunks in order, closing a chunk when the low
     * two bits of a mixed value are zero; null or empty input gives an empty array.
     */
    public String[] splitWords(String message) {
        int state = seed;
        int rev = Integer.reverse(state);
        int s = 200292364;
        int n = rev ^ 0xbf0380c;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; ++j) {
            char c = message.charAt(j);
            int t = state + (state - s);
            state = t - Integer.rotateLeft(n, t & 31);
            int u = s >> (state & 31) ^ state >> (s & 31);
            for (int k = 4; k > 0; k--) {
                // With wrapping addition, n + u equals u exactly when n is zero, so the first
                // branch runs for any nonzero n.
                if (n + u != u) {
                    state -= n ^ state ^ u << (c & 31);
                } else {
                    n ^= n - n;
                }
            }
            // Adds u ^ n to state twice.
            for (int k = 0; k < 2; k++) {
                state += u ^ n;
            }
            s = u - (n << (c & 31)) - n - (state + state) * 61;
            sb.append(c);
            // Mask 3 checks bits 0 and 1 only.
            if (((Integer.rotateLeft(s, 2) + n ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Walks the first 64 characters from last to first, so each chunk holds characters in reverse
     * order: "abc" with no boundary yields ["cba"], and a 100-char string reads indices 63 down to
     * 0.
     */
    public String[] splitByMask(String message) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200292682;
        int n = bits ^ 0xbf0394a;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char c = message.charAt(len - 1 - j);
            int t = s - (Integer.rotateLeft(n, seed & 31) + (n ^ c));
            // Picks 2 and 3 both go to the default case.
            int pick = n * state & 3;
            int mixed;
            switch (pick) {
                case 0: mixed = t ^ ((state | n) ^ state & 0x260) - (state + c) * 203; break;
                case 1: mixed = (n ^ t) - Integer.rotateRight(t, t & 31); break;
                default: mixed = t - ((state + n) * 759 - (seed + state));
            }
            s = mixed ^ (Integer.bitCount(n) ^ state);
            state -= Integer.rotateLeft(s, c & 31);
            sb.append(c);
            // Mask 5 tests bits 0 and 2; both must be zero to close a chunk.
            if (((Integer.rotateLeft(s, 7) ^ state ^ n) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Emits one output character per input character, up to 64, each from a 6-bit mix plus 32, so
     * every output is in the range 32 to 95 (' ' to '_').
     */
    public String renderChars(String message) {
        int state = seed;
        int rev = Integer.reverse(state);
        int s = 200292586;
        int n = rev ^ 0xbf038ea;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; ++j) {
            char c = message.charAt(j);
            for (int k = 3; k > 0; k--) {
                // Compares a wrapping product with s, so the first branch runs only on an exact
                // match.
                if (seed * state == s) {
                    n = s - c;
                } else {
                    state ^= (state + s) * 495 ^ (Integer.highestOneBit(n) ^ state);
                }
            }
            s -= Integer.rotateRight(state ^ (state ^ s) + (s - state), seed & 31) ^ (Integer.highestOneBit(c) ^ s);
            int t = n - c;
            n ^= (n | t) ^ n & 0x110;
            state = t + (c * n - (t + s));
            // Masking with 63 before adding 32 bounds the value: 0 maps to ' ' and 63 to '_'.
            char o = (char) (((Integer.rotateLeft(s, 22) ^ state ^ n) & 63) + 32);
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * matches; ans is overwritten on each match, so later matches win.
     */
    public int indexOfMatch(int[] nums, int target) {
        int a = seed ^ target;
        int rev = Integer.reverseBytes(a);
        int b = 200292148;
        int t = rev ^ 0xbf03734;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int ans = -1;
        for (int j = 0; j < limit; j++) {
            int c = nums[j];
            t = t - (a * seed + (t ^ seed)) ^ ((seed | a) ^ a & 0x118);
            for (int k = 2; k > 0; k--) {
                // b + k is at most b only when adding k overflows, that is when b is within k of
                // Integer.MAX_VALUE.
                if (b + k <= b) {
                    a += (t + c) * 945 ^ seed + a;
                } else {
                    b += (a + a) * 479 - (b - a);
                }
            }
            a ^= b ^ b;
            b += Integer.bitCount(b) ^ a;
            if ((Integer.rotateLeft(b, 18) + t ^ a) == target) ans = j;
        }
        return ans;
    }

    /**
     * Scales up to 32 doubles: each becomes x times a factor from 1 to 128 divided by |n| + 1, so
     * the divisor is at least 1 and the sign of x is kept.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200291937;
        int n = bits ^ 0xbf03661;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[limit];
        for (int j = 0; j < limit; j++) {
            double x = xs[j];
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 bits; for 1.0
            // (0x3ff0000000000000) that is 0.
            int xBits = (int) Double.doubleToLongBits(x);
            int p = s * n;
            state = state ^ xBits ^ p;
            int pick = (Integer.highestOneBit(seed) ^ s) & 3;
            switch (pick) {
                case 0: s += state >>> (s & 31); break;
                case 1: n += state ^ s; break;
                default: n = seed * state + p;
            }
            n += state * n;
            s -= (state + state) * 523 - seed * s;
            // NaN or infinite inputs stay NaN or infinite, since the factor and divisor are finite
            // and positive.
            out[j] = x * (((Integer.rotateLeft(s, 9) + n ^ state) & 0x7f) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when bits 1 and 2 of a mixed value
     * are both zero.
     */
    public String[] splitTokens(String message) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200291843;
        int n = bits ^ 0xbf03603;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; ++j) {
            char c = message.charAt(j);
            // The pick is a rotation of n, masked to 0 to 3; case 3 is taken by the default label.
            switch (Integer.rotateRight(n, s & 31) & 3) {
                case 0: s = s ^ Integer.lowestOneBit(state) ^ Integer.rotateLeft(n, seed & 31); break;
                case 1: state = s + s; break;
                case 2: state = state ^ Integer.bitCount(seed) ^ (state + seed) * 577; break;
                default: state = seed ^ n; break;
            }
            int t = n ^ s - seed;
            n = (t ^ t - c) - ((state | c) ^ state & 0x17e);
            // Adds seed once per character, so s drifts by seed times the number of characters
            // seen, plus the other updates.
            s += seed;
            sb.append(c);
            if (((Integer.rotateLeft(s, 2) + n ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Weights up to 32 doubles like the scaling method, but with different state updates; the
     * divisor |n| + 1 keeps the division finite.
     */
    public double[] weightDoubles(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200291929;
        int n = bits ^ 0xbf03659;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[limit];
        for (int j = 0; j < limit; j++) {
            double x = xs[j];
            int xBits = (int) Double.doubleToLongBits(x);
            s += ((seed | s) ^ s & 0x20e) + (n + xBits);
            // n - n is zero, so this is n += n * xBits.
            n += n * xBits + (n - n);
            state -= n ^ state;
            for (int k = 3; k > 0; k--) {
                // Three rounds, each comparing signed values; state changes in both branches.
                if ((Integer.reverse(s) ^ n) >= s) {
                    state -= Integer.rotateLeft(s, s & 31) + (n + state);
                } else {
                    state += state ^ s;
                }
            }
            // & binds before ^, so this compares ((n | xBits) ^ (n & 0x112)) with s.
            if (((n | xBits) ^ n & 0x112) > s) {
                state = (state ^ (Integer.lowestOneBit(xBits) ^ state ^ state + state)) + (n + s);
            } else {
                s ^= n >>> (xBits & 31);
            }
            out[j] = x * (((Integer.rotateLeft(s, 28) - n ^ state) & 0x7f) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order, closing a chunk when the low three bits of a mixed
     * value are zero.
     */
    public String[] splitEvery(String message) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200292440;
        int n = bits ^ 0xbf03858;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; ++j) {
            char c = message.charAt(j);
            // n does not change inside this loop, so the four rounds subtract 4 * c from s and add
            // four times rotateLeft(n, seed & 31) to state.
            for (int k = 0; k < 4; k++) {
                s -= c;
                state += Integer.rotateLeft(n, seed & 31);
            }
            int t = state - (n * n ^ state - state) - ((s | n) ^ s & 0xcf) - Integer.rotateRight(s, seed & 31);
            switch ((t + t) * 941 & 3) {
                case 0: n = t << (n & 31) ^ (n ^ s); break;
                case 1: s ^= c; break;
                case 2: t -= s + s; break;
                default: n -= c;
            }
            // s >> is arithmetic while t >>> is unsigned, so negative s and t shift differently.
            state = t ^ (s >> (c & 31) ^ t >>> (t & 31));
            sb.append(c);
            if (((Integer.rotateLeft(s, 4) ^ state ^ n) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters in order into a List rather than an array, closing a chunk
     * when the low three bits of a mixed value are zero.
     */
    public List<String> chunkText(String message) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int s = 200292314;
        int n = rev ^ 0xbf037da;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < len; ++j) {
            char c = message.charAt(j);
            s = s + (n - state) + (state >>> (state & 31)) + (Integer.bitCount(n) ^ state);
            int t = n - ((state ^ s) + ((state | n) ^ state & 0x100));
            state -= state ^ t;
            // t - t is zero, so n is reset to 0 after each character.
            n = t - t;
            sb.append(c);
            if (((Integer.rotateLeft(s, 24) ^ state ^ n) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns one mixed byte per input byte for the first 32 bytes; the seed parameter is combined
     * with the field, and null data gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int rev = Integer.reverse(a);
        int b = 200292223;
        int s = rev ^ 0xbf0377f;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int j = 0; j < len; ++j) {
            // The byte is sign-extended where used: 0xF0 is -16, so y & 31 is 16 and a - y adds
            // 16.
            byte y = data[j];
            for (int k = 0; k < 3; k++) {
                // Three rounds; b is rotated by the field seed's low five bits each time, and the
                // comparison is signed.
                if (Integer.rotateRight(b, this.seed & 31) >= 16) {
                    a += b >>> (this.seed & 31) ^ (a + b) * 77;
                } else {
                    b ^= a * a;
                }
            }
            b ^= (a >> (y & 31)) + (s << (this.seed & 31));
            s ^= a - y ^ (Integer.reverse(s) ^ a);
            a ^= (a + b) * 513;
            // The cast keeps the low 8 bits of the mixed int.
            out[j] = (byte) (Integer.rotateLeft(b, 29) + s ^ a);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 4, stored in a TreeMap so keys iterate in ascending
     * order; each list keeps input order and holds e ^ s rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int state = seed;
        int s = 0xbf0384a ^ Integer.reverse(state);
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int j = 0; j < limit; j++) {
            int e = nums[j];
            // state ^ state is zero, so t starts at 0 for every element.
            int t = state ^ state;
            int pick = (Integer.highestOneBit(seed) ^ state) & 3;
            switch (pick) {
                case 0: t -= t - t ^ (Integer.lowestOneBit(t) ^ s); break;
                case 1: s -= s * t; break;
                case 2: state += Integer.rotateRight(t, state & 31); break;
                case 3: t ^= t + s; break;
                default: state += (s | state) ^ s & 0x1e3 ^ t * state;
            }
            int u = t + ((Integer.reverse(t) ^ s) + (s + t) * 683);
            // u - (u - e) equals e under wrapping arithmetic, so w is the element itself.
            int w = u - (u - e);
            state -= w + e;
            // Clearing the sign bit keeps the remainder in 0 to 4; Java's % on a negative operand
            // would give a negative bucket.
            int mod = ((Integer.rotateLeft(w, 28) ^ state ^ s) & 0x7fffffff) % 5;
            List<Integer> vec = buckets.get(mod);
            if (vec == null) {
                vec = new ArrayList<>();
                buckets.put(mod, vec);
            }
            vec.add(e ^ s);
        }
        return buckets;
    }

    /**
     * Returns a running XOR of one packed 64-bit value per element, for up to 32 ints.
     */
    public long[] accumulateLongs(int[] xs) {
        int state = seed;
        int rev = Integer.reverse(state);
        int s = 200292045;
        int n = rev ^ 0xbf036cd;
        int t = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[t];
        long acc = 0L;
        for (int j = 0; j < t; j++) {
            int v = xs[j];
            state ^= Integer.rotateLeft(n, v & 31) + Integer.rotateLeft(n, state & 31);
            s = s - (s ^ v) ^ (Integer.bitCount(n) ^ state) - (n + v);
            Integer.lowestOneBit(s);
            for (int k = 0; k < 4; k++) {
                n = s >>> (s & 31);
            }
            // Two rounds; the second one uses the state produced by the first.
            for (int k = 0; k < 2; k++) {
                int u = state + ((n + v) * 309 - (state - s));
                state = u ^ (seed + s) * 573 + (u & 0x2bf ^ (u | u));
            }
            // XOR accumulation means out[j] is the XOR of the first j + 1 packed values.
            acc ^= (long) (Integer.rotateLeft(s, 29) - n ^ state) << 32 ^ s & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 15, kept in a LinkedHashMap, so buckets appear in the
     * order they first occur; each list holds e ^ n.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int s = 200292378;
        int n = rev ^ 0xbf0381a;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int j = 0; j < limit; j++) {
            int e = nums[j];
            for (int k = 1; k > 0; k--) {
                state = Integer.reverse(s) ^ n;
                // state ^ state is zero, so this is n ^= state + s.
                n ^= state + s ^ (state ^ state);
            }
            s = (s ^ e) + ((state >> (e & 31)) + (n - e));
            // The pick is n * n & 3, a square modulo 4; case 3 is handled by the default label.
            switch (n * n & 3) {
                case 0: s += (s + s) * 411; break;
                case 1: state += Integer.bitCount(n) ^ s; break;
                case 2: n -= (n ^ s) - Integer.rotateLeft(s, n & 31); break;
                default: n = s << (n & 31);
            }
            int shifted = s << (state & 31);
            n = (n ^ Integer.bitCount(e)) + shifted;
            // The sign bit is cleared before % 16 so the bucket is never negative.
            int mod = ((Integer.rotateLeft(s, 27) + n ^ state) & 0x7fffffff) % 16;
            List<Integer> vec = buckets.get(mod);
            if (vec == null) {
                vec = new ArrayList<>();
                buckets.put(mod, vec);
            }
            vec.add(e ^ n);
        }
        return buckets;
    }

    /**
     * Returns running values of an accumulator that subtracts one packed 64-bit value per element,
     * for up to 32 ints.
     */
    public long[] accumulateDiffs(int[] xs) {
        int state = seed;
        int rev = Integer.reverse(state);
        int s = 200292040;
        int n = rev ^ 0xbf036c8;
        int t = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[t];
        long acc = 0L;
        for (int j = 0; j < t; j++) {
            int v = xs[j];
            for (int k = 3; k > 0; k--) {
                // Three rounds with k = 3, 2, 1; XORing k changes only the low two bits, and the
                // comparison is signed.
                if ((s ^ k) > s) {
                    n ^= seed ^ s ^ (state + state) * 281;
                } else {
                    s ^= (n | s) ^ n & 0x147;
                }
            }
            n -= Integer.reverse(n) ^ n;
            int u = state ^ Integer.rotateLeft(state, seed & 31) - s * state;
            Integer.highestOneBit(s);
            for (int k = 0; k < 4; k++) {
                u += (Integer.highestOneBit(n) ^ s) - (n >> (u & 31));
            }
            // Shifts s left by the input's low five bits, so the input value steers the new state.
            state = u ^ (s + s) * 449 - (s << (v & 31));
            acc -= (long) (Integer.rotateLeft(s, 1) - n ^ state) << 32 ^ s & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then insertion-sorts those mixed values; the
     * output holds the mixed values, not the inputs.
     */
    public int[] insertionSort(int[] xs, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int s = 200292705;
        int n = rev ^ 0xbf03961;
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];
        for (int j = 0; j < limit; j++) {
            int v = xs[j];
            int[] terms = new int[3];
            state ^= s ^ state ^ (seed ^ s);
            terms[0] = s + s;
            terms[1] = Integer.rotateLeft(state, state & 31);
            terms[2] = seed * n;
            for (int k = 0; k < 3; k++) {
                n += terms[k] + s + (Integer.reverseBytes(seed) ^ n);
            }
            int u = s - (v * state - (n + s));
            s = u + (n + seed + (seed ^ u));
            out[j] = Integer.rotateLeft(s, 23) ^ state ^ n;
        }
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int last = i - 1;
            // Moves only entries strictly greater (ascending) or strictly less (descending), so
            // equal values keep their order: [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2,
            // 3].
            while (last >= 0 && (descending ? out[last] < key : out[last] > key)) {
                out[last + 1] = out[last];
                last--;
            }
            out[last + 1] = key;
        }
        return out;
    }

    /**
     * The seed parameter shadows the field and is XORed with it; the string's characters, up to
     * 64, drive shift amounts and products.
     */
    public int hashWithCharacters(String text, int seed) {
        int a = seed ^ this.seed;
        int bits = Integer.bitCount(a);
        int b = 200291787;
        int s = bits ^ 0xbf035cb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int j = 0; j < len; ++j) {
            char c = text.charAt(j);
            a += (Integer.reverse(b) ^ b) + (b + a);
            int t = s - ((a + a) * 791 ^ a >>> (a & 31));
            // The char's low five bits choose both shift directions in the next line.
            int shift = c & 31;
            b ^= t << shift ^ Integer.rotateRight(t, shift);
            s = t + a * c + (c ^ a);
            // Runs with k = 1 and then k = 0.
            for (int k = 1; k >= 0; k--) {
                if (s << (k & 31) == k) {
                    a ^= a + s ^ (b ^ b);
                } else {
                    a -= b * a - (this.seed + s);
                }
            }
        }
        // Subtraction binds before ^: rotateLeft(b, 24) - s, then XOR a.
        return Integer.rotateLeft(b, 24) - s ^ a;
    }

    /**
     * Walks up to the first 32 ints from last to first and puts e ^ n into buckets 0 to 7 of a
     * TreeMap, so each list holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] nums) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int s = 200292132;
        int n = rev ^ 0xbf03724;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int j = limit - 1; j >= 0; j--) {
            int e = nums[j];
            state -= s * state;
            // + binds before &, so the pick is (state + s) & 3.
            int pick = state + s & 3;
            switch (pick) {
                case 0: state -= n + e + (n + n); break;
                case 1: n = (seed + state) * 995 ^ (state ^ state); break;
                case 2: n += (s | e) ^ s & 0x6e ^ (state ^ n); break;
                default: n -= state << (seed & 31);
            }
            s ^= (n ^ s) - s * state;
            n += state - s ^ (Integer.highestOneBit(n) ^ n);
            // The sign bit is cleared so the remainder falls in 0 to 7.
            int mod = ((Integer.rotateLeft(s, 28) ^ state ^ n) & 0x7fffffff) % 8;
            List<Integer> vec = buckets.get(mod);
            if (vec == null) {
                vec = new ArrayList<>();
                buckets.put(mod, vec);
            }
            vec.add(e ^ n);
        }
        return buckets;
    }

    /**
     * Returns a running XOR of one packed 64-bit value per element, for up to 32 ints.
     */
    public long[] prefixMix(int[] xs) {
        int state = seed;
        Integer.reverseBytes(state);
        int t = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[t];
        int s = 200292326;
        long acc = 0L;
        for (int j = 0; j < t; j++) {
            int v = xs[j];
            int u = s + v;
            int w = u + ((seed + s) * 985 ^ Integer.rotateRight(u, v & 31));
            int n = w - ((Integer.bitCount(w) ^ state) - Integer.rotateLeft(w, w & 31));
            for (int k = 3; k > 0; k--) {
                int low = Integer.lowestOneBit(v) ^ s;
                state = low + (Integer.bitCount(seed) ^ low ^ (low + seed) * 121);
            }
            // A signed comparison; only the first branch updates state and s, while the second
            // changes n alone.
            if ((s ^ n) < v) {
                state += (Integer.reverseBytes(s) ^ n) - n * v;
                s -= v * state - (state ^ s);
            } else {
                n -= Integer.rotateLeft(n, n & 31);
            }
            acc ^= (long) (Integer.rotateLeft(s, 19) + n ^ state) << 32 ^ s & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then selection-sorts those values; the output
     * holds the mixed values, not the inputs.
     */
    public int[] selectionSort(int[] xs, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];
        int s = 200292322;
        for (int j = 0; j < limit; j++) {
            int v = xs[j];
            int u = state + (s - seed + (Integer.highestOneBit(v) ^ s));
            int d = s - seed;
            int w = d ^ d + v;
            for (int k = 3; k > 0; k--) {
                int shift = w & 31;
                // Three rounds comparing signed values; the shift comes from w, which stays fixed
                // during this loop.
                if (Integer.rotateRight(s, shift) >= w) {
                    s -= (s << shift) - (s - s);
                } else {
                    u += u + u;
                }
            }
            s -= (Integer.bitCount(v) ^ w) + (seed ^ w);
            state = u ^ (u + s) * 289;
            for (int k = 2; k > 0; k--) {
                s = (w >>> (state & 31)) + (seed + w);
                w -= s ^ state;
            }
            out[j] = Integer.rotateLeft(s, 5) - w ^ state;
        }
        // For fewer than two values the loop does not run. The selection order is not stable: [3,
        // 1, 2] ascending swaps to [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < limit - 1; i++) {
            int min = i;
            for (int k = i + 1; k < limit; k++) {
                if (descending ? out[k] > out[min] : out[k] < out[min]) min = k;
            }
            int tmp = out[i]; out[i] = out[min]; out[min] = tmp;
        }
        return out;
    }

    /**
     * Returns running values of an accumulator that subtracts one packed 64-bit value per element,
     * for up to 32 ints.
     */
    public long[] cumulativeDiffs(int[] xs) {
        int state = seed;
        Integer.reverse(state);
        int t = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[t];
        int s = 200292517;
        long acc = 0L;
        for (int j = 0; j < t; j++) {
            int v = xs[j];
            // An arithmetic shift by state's low five bits; a negative s keeps its sign bits.
            int h = s >> (state & 31);
            for (int k = 4; k > 0; k--) {
                h ^= (s + h) * 965;
                state -= h ^ state;
            }
            // & binds before ^ in the first term, which is (h | v) ^ (h & 0x25d).
            int[] terms = {(h | v) ^ h & 0x25d, s * seed, Integer.bitCount(state) ^ state, Integer.rotateLeft(state, h & 31)};
            for (int k = 0; k < 4; k++) {
                state -= h - terms[k];
            }
            // h ^ h is zero, so s becomes the negated rotation of h by the input's low five bits.
            s = (h ^ h) - Integer.rotateLeft(h, v & 31);
            int u = h + ((s + s) * 141 + (s - seed));
            acc -= (long) (Integer.rotateLeft(s, 2) + u ^ state) << 32 ^ s & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first, so each chunk holds reversed text, and
     * closes a chunk when bit 0 of a mixed value is zero; it returns a List.
     */
    public List<String> chunkByMask(String message) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int s = 200292200;
        int n = rev ^ 0xbf03768;
        if (message == null) {
            message = "";
        }
        int len = Math.min(message.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0, j = len - 1; i < len; i++, j--) {
            char c = message.charAt(j);
            state -= (state ^ s) - (n - s);
            // Shifts s by its own low five bits.
            s <<= s & 31;
            switch ((Integer.reverseBytes(state) ^ n) & 3) {
                case 0: state = state ^ Integer.bitCount(state) ^ ((s | n) ^ s & 0x17f); break;
                case 1: n += seed + s; break;
                // The char is widened to int, so reverseBytes puts it in the high bytes: 'A'
                // (0x41) becomes 0x41000000.
                case 2: n ^= (Integer.reverseBytes(c) ^ n) + (Integer.bitCount(state) ^ state); break;
                case 3: state -= n + n + n * s; break;
                default: state -= (n + state) * 313 - (n + n);
            }
            n -= Integer.rotateRight(s, seed & 31) + (state ^ state);
            sb.append(c);
            if (((Integer.rotateLeft(s, 22) - n ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Mixes two ints with seed without looping; one of four switch cases adjusts d or e before the
     * final combine.
     */
    public int mixInts(int a, int b) {
        int c = b ^ a ^ seed;
        Integer.bitCount(c);
        Integer.highestOneBit(a);
        int shift = c & 31;
        int d = (c << (a & 31)) - Integer.rotateLeft(c, shift) ^ 0xbf038dd;
        // & binds before ^, so e is c with the bits of 0x266 cleared.
        int e = (c | c) ^ c & 0x266;
        // Subtraction binds before &, so the pick is (e - seed) & 3.
        int pick = e - seed & 3;
        switch (pick) {
            case 0: e += e >> shift; break;
            case 1: e ^= d + c; break;
            case 2: d += c * c - (c - a); break;
            case 3: e ^= (a | e) ^ e & 0x3d5; break;
            default: d -= d;
        }
        return Integer.rotateLeft(d, 22) ^ c ^ e;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each into one packed long; null rows are skipped and
     * rows may have different lengths.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200292029;
        int n = bits ^ 0xbf036bd;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int j = 0; j < rows; j++) {
            int[] row = grid[j];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = grid[j][k];
                // n is rebuilt from state at each cell, so its previous value survives only
                // through the shift amount.
                n = state << (n & 31);
                // The arithmetic shift of s is compared with state exactly; any mismatch takes the
                // else branch.
                if (s >> (seed & 31) == state) {
                    int u = state - (seed + state) * 649;
                    state = u ^ (Integer.lowestOneBit(n) ^ s) - (u - n);
                } else {
                    n += n - s - Integer.rotateRight(state, n & 31);
                }
                int w = (s ^ (state + s) * 397 + (seed ^ state) ^ (n ^ n ^ Integer.rotateLeft(n, state & 31)))
                        + (v + n ^ (Integer.lowestOneBit(state) ^ state));
                s = w - (n + w);
            }
        }
        // The high word is rotateLeft(s, 13) ^ state ^ n and the low word s, zero-extended, so an
        // empty or null grid still returns a packed value of the initial state.
        return (long) (Integer.rotateLeft(s, 13) ^ state ^ n) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, in input order.
     */
    public int[] transformInts(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int s = 200292475;
        int n = bits ^ 0xbf0387b;
        int t = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[t];
        for (int j = 0; j < t; j++) {
            int v = xs[j];
            // Clears the highest set bit: 0b1010 becomes 0b0010, and 0 stays 0.
            n ^= Integer.highestOneBit(n);
            // The pick takes the low two bits of s ^ v; case 3 is the default label.
            int pick = (s ^ v) & 3;
            switch (pick) {
                case 0: state = n >>> (n & 31); break;
                case 1: state += n + s + (seed ^ n); break;
                case 2: s = (seed + state) * 865; break;
                default: n -= (n | state) ^ n & 0x2f7;
            }
            int u = state - ((s | v) ^ s & 0x224 ^ (Integer.reverseBytes(v) ^ s))
                    + ((Integer.lowestOneBit(n) ^ n) - (seed ^ s));
            state = u - (s + n ^ (u ^ s));
            for (int k = 4; k > 0; k--) {
                s -= s ^ state ^ ((s | v) ^ s & 0x134);
                // Shifts by k = 4, 3, 2, 1 with an arithmetic shift.
                n ^= s >> (k & 31);
            }
            s = n - s;
            out[j] = Integer.rotateLeft(s, 16) ^ state ^ n;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
     * does.
     */
    public int findIndex(int[] nums, int target) {
        int a = seed ^ target;
        int rev = Integer.reverse(a);
        int b = 200292284;
        int t = rev ^ 0xbf037bc;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        int ans = -1;
        for (int j = 0; j < limit; j++) {
            int c = nums[j];
            int d;
            // The signed product wraps, so large a or t can make it negative and take the first
            // branch.
            if (a * t < 16) {
                d = ((b | b) ^ b & 0x13) - Integer.rotateRight(a, b & 31);
                b = ((c | d) ^ d & 0x3a8) - (b & 0xe2 ^ (b | d));
            } else {
                d = t ^ ((seed | b) ^ b & 0x321) - Integer.rotateLeft(t, t & 31);
            }
            b *= d;
            t = d ^ b - a;
            for (int k = 3; k > 0; k--) {
                if ((b ^ a) > b) {
                    a = seed + t - (a + a);
                } else {
                    // b - b is zero, so this branch sets t to 0.
                    t = b - b;
                }
            }
            a -= ((seed | b) ^ b & 0x6f) + (Integer.bitCount(a) ^ t);
            if ((Integer.rotateLeft(b, 2) ^ a ^ t) == target) ans = j;
        }
        return ans;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 11 in first-seen order, storing e ^ n for each.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] nums) {
        int state = seed;
        int rev = Integer.reverse(state);
        int s = 200291791;
        int n = rev ^ 0xbf035cf;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int j = 0; j < limit; j++) {
            int[] tmp = new int[4];
            int e = nums[j];
            int shift = state & 31;
            tmp[0] = Integer.rotateLeft(s, shift);
            tmp[1] = (s | s) ^ s & 0x1ee;
            tmp[2] = s ^ e;
            tmp[3] = s & 0x144 ^ (s | n);
            for (int fx = 0; fx < tmp.length; fx++) {
                int term = tmp[fx];
            }
            Integer.rotateLeft(n, shift);
            s = n >>> shift;
            // Squares state with wrapping; once state is even, its low bits tend toward zero on
            // later squarings.
            state *= state;
            n += state + state;
            // Clearing the sign bit keeps code non-negative, so code % 12 lies in 0 to 11.
            int code = (Integer.rotateLeft(s, 4) + n ^ state) & 0x7fffffff;
            int bucket = code % 12;
            List<Integer> vec = buckets.get(bucket);
            if (vec == null) { vec = new ArrayList<>(); buckets.put(bucket, vec); }
            vec.add(e ^ n);
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed in a fixed sequence, with one branch choosing how g and d are
     * formed before the final combine.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0xbf036c2;
        int e = c - ((c + d) * 463 ^ c << (d & 31));
        int f = e - e * 200292034;
        int g;
        // & binds before ^, so this compares (f | a) ^ (f & 0x187) with the constant as signed
        // ints.
        if (((f | a) ^ f & 0x187) >= 200292034) {
            g = 200292034 + (d * d ^ (f + f) * 345);
            d -= d << (seed & 31) ^ (f + d) * 557;
        } else {
            g = f * d;
        }
        int p = a ^ g ^ ((g | f) ^ g & 0xa2);
        int q = d - (p << (f & 31) ^ f + f);
        int r = f + (p + f ^ (Integer.lowestOneBit(q) ^ f));
        // Only ^ joins the three parts, after rotating p left by 2.
        return Integer.rotateLeft(p, 2) ^ r ^ q;
    }

    /**
     * Runs Euclid's algorithm on |a| plus an offset of 1 to 256 and on |b| + 63, then XORs the gcd
     * with a mix of x, a rotated constant and s.
     */
    public long mixGcd(int a, int b) {
        int c = a ^ b ^ seed;
        int s = Integer.reverseBytes(c) ^ 0xbf0373e;
        for (int j = 0; j < 4; j++) {
            // Four rounds that fold c into s with a wrapping multiply.
            s += (s + c) * 877 ^ (Integer.highestOneBit(200292158) ^ 0xbf0373e);
        }
        Integer.reverse(c);
        int x = (200292158 + a) * 317 ^ 0xf42bb304;
        long lx = Math.abs((long) a) + (x & 0xff) + 1L;
        // b gets a fixed offset of 63, so the second operand is at least 63.
        long ly = Math.abs((long) b) + 62 + 1L;
        while (true) {
            long tmp = lx;
            lx = ly;
            if (lx == 0L) {
                // The int mix is sign-extended to long before the XOR with the gcd.
                return tmp ^ (x ^ Integer.rotateLeft(200292158, 26) ^ s);
            }
            ly = tmp % lx;
        }
    }

    /**
     * Counts up to 32 trimmed strings under keys with a 0 to 1f hex tag, in first-seen order,
     * mixing each input's hash into s and u.
     */
    public Map<String, Integer> countTrimmed(String[] inputs) {
        int rev = Integer.reverseBytes(seed);
        int s = 200292571;
        int n = rev ^ 0xbf038db;
        int t = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String text = inputs[i];
            int h = (text == null) ? 0 : text.hashCode();
            int u = (n + n) * 917 - (Integer.reverseBytes(h) ^ n);
            int w = s - (s + n) - (n - h - u * u);
            s = w + Integer.rotateRight(w, u & 31);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each computing u from its previous value together with n and s.
                u = n * s - (u ^ s) - n;
            }
            // As in the other counters, null elements contribute "" and the tag is masked to 0 to
            // 31 before hex formatting.
            String key = ((inputs[i] == null) ? "" : inputs[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 20) + n ^ u) & 31);
            int cnt = out.getOrDefault(key, 0);
            out.put(key, cnt + 1);
        }
        return out;
    }
}
