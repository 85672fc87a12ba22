/*
 * Provides a set of independent, deterministic mixing functions that turn ints, longs, doubles,
 * bytes, strings, arrays, matrices and string maps into hashes, derived arrays, tags, buckets or
 * match indices. Each method builds its own local state from the public seed field, and several
 * also XOR in a local seed, a target or a count. That state runs through wrapping int arithmetic,
 * shifts, rotations and bit counts, and the result is packed into the return type. No method
 * assigns seed, so the output depends only on the arguments and on seed at call time. Inputs are
 * capped, usually at the first 32 elements or 64 characters, and null behaves like empty input.
 */
package app.hash120;

import app.hash78.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {

    /**
     * Every method reads this value when it is called, so changing it changes all later outputs.
     * With the initial value 451680, seed & 31 is 0 because 451680 = 32 × 14115. Every shift or
     * rotation by seed & 31 is therefore a no-op until seed is changed.
     */
    public int  seed   = 451680;
    public final long salt = 752660008L;

    /**
     * Folds at most the first 32 longs into one long through the three-word state state, aux and
     * lane. A null or empty array skips the loop and returns a value derived only from seed.
     */
    public long foldLongsBits(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int aux = 752660536;
        int lane = bits ^ 0x2cdcb038;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Reduces the long to 32 bits by XORing its halves; for example lv =
            // 0x0000000100000002L gives word 3.
            int word = (int)(lv ^ (lv >>> 32));
            int t = state ^ (lane + aux);
            for (int r = 0; r < 4; r++) {
                // The compare uses wrapped int sums, so an overflowing aux + t can flip the chosen
                // branch.
                if (aux + t < lane) {
                    t += lane + lane + (aux - lane);
                } else {
                    lane ^= aux ^ t;
                }
            }
            state = t - (t ^ seed);
            // word reaches the state only here, through its low five bits as an unsigned shift
            // count. Two values whose folded words agree in those bits affect the result
            // identically.
            int shifted = aux >>> (word & 31);
            aux = (((shifted | shifted) ^ (shifted & 0x23B)) - (shifted - state));
            lane = shifted ^ ((aux * state) - Integer.rotateLeft(shifted, seed & 31));
            for (int c = 0; c < 2; c++) {
                // The unsigned shift keeps the left side non-negative, so the first branch is
                // taken only when the shifted state is between 0 and 8.
                if ((state >>> (state & 31)) <= 8) {
                    aux = aux + (aux >> (seed & 31));
                } else {
                    state = state + (((aux | aux) ^ (aux & 0x2AD)) - (Integer.highestOneBit(state) ^ state));
                }
            }
        }
        long x = (Integer.rotateLeft(aux, 28) + lane) ^ state;
        // Shifting x left by 32 discards its sign-extended upper bits. Masking aux zero-extends
        // it, so the low word cannot disturb the high word.
        return ((x << 32) ^ (aux & 0xFFFFFFFFL));
    }

    /**
     * Derives t, u, v and w from b, c and seed, then XORs them with the gcd of two positive values
     * built from |b| and |c|.
     */
    public long mixIntPairToLong(int b, int c) {
        int seedMix = (b ^ c) ^ seed;
        int h = Integer.bitCount(seedMix) ^ 0x2cdcb209;
        int t = 0x2cdcb209 ^ ((752661001 >> (h & 31)) + (seedMix * 752661001)) ^ Integer.rotateRight(seedMix, b & 31);
        int shift = seedMix & 31;
        Integer.rotateLeft(t, shift);
        for (int i = 0; i < 4; i++) {
            // Because t cancels itself, each pass leaves t equal to Integer.reverseBytes(h), and
            // the four passes give the same result as one.
            t ^= Integer.reverseBytes(h) ^ t;
        }
        int u = h + (t ^ b);
        int v = seedMix - ((t >>> shift) + (t + u));
        int w = u + v * b;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // 0..255 and 1 makes both operands at least 1, so the modulo never divides by zero.
        long k1 = Math.abs((long) b) + (v & 255) + 1L;
        long k2 = Math.abs((long) c) + (t & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (k2 != 0) {
            // Both operands are at least 1 on entry, so the loop ends with k1 holding their gcd.
            // For example k1 = 12, k2 = 18 passes through (18, 12), (12, 6) and (6, 0), leaving 6.
            long tmp = k1 % k2;
            k1 = k2;
            k2 = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative right side
        // sets all upper 32 bits.
        return k1 ^ (v ^ (Integer.rotateLeft(t, 27) + w));
    }

    /**
     * Counts keys made of each trimmed item plus a hex tag from the running state. That state
     * depends on the item's hash and on everything before it, so equal strings merge only when
     * their tags also match. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String,Integer> countTrimmedKeys(String[] items) {
        int st = seed;
        int w = Integer.reverseBytes(st) ^ 0x2cdcae6b;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String,Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes hash 0 to the state and later becomes the empty string as a
            // key.
            int code = (s == null) ? 0 : s.hashCode();

            int mix = st + (seed + 752660075) * 39;
            for (int j = 0; j < 2; j++) {
                w += (w + 752660075) * 703;
                mix -= 752660075 >> (seed & 31);
            }
            int t = mix - ((w >> 11) - (code + 752660075));

            w -= (w + w) * 875;
            int u = t ^ ((w + w) * 479);
            // u - u is 0, so this reduces to u + (752660075 - seed) in wrapping arithmetic.
            st = u + ((u - u) ^ (752660075 - seed));

            String trimmed = (items[i] == null) ? "" : items[i].trim();
            // Masking with 31 limits the tag to 0..31, so it is one or two lowercase hex digits;
            // for example 26 gives "1a".
            String tag = Integer.toHexString(((Integer.rotateLeft(752660075, 17) + w) ^ st) & 31);
            stats.merge(trimmed + tag, 1, Integer::sum);
        }
        return stats;
    }

    /**
     * Walks the first 64 characters backwards, from index n - 1 down to 0. It cuts them into
     * chunks wherever the state's gate bits are zero, so joining the chunks gives that prefix
     * reversed. For example "abc" is read as c, b, a. Characters beyond index 63 are never read.
     */
    public String[] splitReversedChunks(String s) {
        int mask = seed;
        int reversed = Integer.reverse(mask);
        int stride = 752660595;
        int h = reversed ^ 0x2cdcb073;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // mask ^ mask is 0, so t is h - (h ^ mask).
            int t = h + ((mask ^ mask) - (h ^ mask));
            int product = stride * t;
            // The low two bits of the wrapped product pick one of four updates to mask or stride.
            switch (product & 3) {
                case 0: mask += ((t | t) ^ (t & 0xCF)) ^ Integer.rotateLeft(t, seed & 31); break;
                case 1: {
                    int bits = t & 31;
                    mask ^= Integer.rotateRight(t, bits) - (t << bits);
                    break;
                }
                case 2: stride = (t ^ t) - (t + mask); break;
                case 3: mask ^= product ^ Integer.rotateLeft(mask, t & 31); break;
                default: stride = Integer.highestOneBit(stride) ^ t; break;
            }
            int u = t + ((Integer.bitCount(t) ^ mask) - (mask + t));
            int shift = ch & 31;
            // The rotation leaves stride unchanged when shift is 0, which is any character whose
            // code is a multiple of 32, such as ' ' (32). It also does so when stride is 0 or -1;
            // in those cases mask takes the else branch.
            if (Integer.rotateLeft(stride, shift) != stride) {
                mask = (Integer.reverse(ch) ^ u) + (u >> shift);
                stride = Integer.rotateRight(u, shift);
            } else {
                mask += (mask - u) ^ (seed ^ stride);
            }
            h = (mask | stride) ^ (mask & 0x1eb);
            cur.append(ch);
            int gate = (Integer.rotateLeft(stride, 23) - h) ^ mask;
            // A chunk is closed after the current character when the low three bits of gate are
            // zero, so no emitted chunk is empty.
            if ((gate & 0x7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; empty or null input yields an empty array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters forward, starting from localSeed ^ seed. A null string
     * behaves like "" and returns a value built from the initial lanes alone.
     */
    public int hashTextSeeded(String s, int localSeed) {
        int m = localSeed ^ seed;
        int reversed = Integer.reverseBytes(m);
        int lane = 752660472;
        int code = reversed ^ 0x2cdcaff8;
        String safe = (s == null) ? "" : s;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int step;
            // The char is promoted to an int in 0..65535 and compared with a signed int, so a
            // negative left side always takes the else branch.
            if ((Integer.bitCount(m) ^ m) >= ch) {
                m += Integer.rotateLeft(m, lane & 31) ^ ((m | m) ^ (m & 0x3A0));
                step = lane - ch;
            } else {
                step = lane - ((lane >> (lane & 31)) + (m - code));
            }
            // The masked value is 0..3, and value 3 falls to default, which leaves code unchanged
            // for this character.
            switch ((code - step) & 3) {
                case 0: code = ((Integer.bitCount(code) ^ code) + ((code | step) ^ (code & 0x2FB))) ^ code; break;
                case 1: code -= seed + step + (m ^ step); break;
                case 2: code ^= m ^ seed ^ ((step | step) ^ (step & 0x1B7)); break;
                default: break;
            }
            int t = ((seed | step) ^ (step & 0x6B)) ^ (code << (code & 31));
            lane = step - (code >> (ch & 31));
            m = t ^ ((((lane | t) ^ (lane & 0x5E))) + (ch ^ t));
        }
        return Integer.rotateLeft(lane, 19) ^ m ^ code;
    }

    /**
     * Returns one long per input element (up to 32), where out[i] is the XOR of the packed words
     * for elements 0..i. XORing out[i] with out[i - 1] therefore recovers element i's own word.
     */
    public long[] cumulativeLongs(int[] input) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int b = 752660582;
        int a = reversed ^ 0x2cdcb066;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];

            for (int r = 0; r < 3; r++) {
                // Three rounds that either square-mix a or fold a into b, chosen by a wrapped
                // compare.
                if ((a - mix) > b) {
                    a ^= a * b;
                } else {
                    b += ((b | b) ^ (b & 0x81)) - seed * a;
                }
            }

            for (int s = 0; s < 4; s++) {
                if ((b ^ seed) <= s) {
                    b = ((b & 0x189) ^ (b | a)) - (b ^ seed);
                } else {
                    b ^= a - seed - (a + b);
                }
            }

            // x enters only here and through its lowest set bit on the next line.
            int t = b ^ (b - x);
            b = t - (a ^ seed ^ (Integer.lowestOneBit(x) ^ t));
            // mix is never reassigned, so a is (seed + seed) * 685 for every element after the
            // first.
            a = (mix + mix) * 685;
            // The high half comes from the rotated b, a and mix, and the low half is b
            // zero-extended; the XOR into acc makes the output cumulative.
            acc ^= ((long)((Integer.rotateLeft(b, 6) + a) ^ mix) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one long per input element (up to 32), where each out[i] is out[i - 1] minus that
     * element's packed word, in wrapping long arithmetic. out[i - 1] - out[i] recovers that word.
     */
    public long[] accumulateLongs(int[] input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int b = 752660725;
        int a = bits ^ 0x2cdcb0f5;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];

            // The product wraps on overflow, so large x or mix can flip the branch.
            if ((mix + x) * 347 < a) {
                b ^= Integer.highestOneBit(seed) ^ mix;
                // mix ^ mix cancels, so mix becomes x ^ a ^ b.
                mix ^= mix ^ x ^ (a ^ b);
            } else {
                // b ^ b cancels, so b is simply set to mix.
                b ^= b ^ mix;
            }

            int u = a - ((seed ^ a) - a * a);
            int v = mix - ((Integer.reverseBytes(b) ^ mix) + (Integer.bitCount(mix) ^ b));
            mix = v - (((u | v) ^ (u & 0x3D8)) - b * x);
            a = ((b + mix) * 391) ^ ((((mix | u) ^ (mix & 0x3E2)) + ((u & 0x44) ^ (x | u)) + b) * 139);
            acc -= ((long)(Integer.rotateLeft(b, 8) ^ mix ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int through a four-step loop and a final combine.
     */
    public int mixIntPair(int b, int c) {
        int mix = ((c ^ b) ^ seed);
        int[] st = new int[] { Integer.bitCount(mix), (mix >> (seed & 31)) };
        for (int i = 0; i < st.length; i++) {
            int value = st[i];
        }
        int x = 752660591;
        int base = (0x2cdcb06f | mix) ^ 0x6e;
        int a = Integer.rotateRight(base, b & 31) ^ base;
        int j = 4;
        // The post-decrement runs the body with j equal to 3, 2, 1 and 0.
        while (j-- > 0) {
            if (((mix + mix) * 595) <= j) {
                x = x ^ Integer.lowestOneBit(seed);
            } else {
                mix = mix - ((seed + mix) * 745);
            }
        }
        // a - a is 0, so y is x - (Integer.reverse(seed) ^ a).
        int y = x - ((a - a) ^ (Integer.reverse(seed) ^ a));
        return a ^ ((mix - ((mix ^ mix) - ((a | y) ^ (a & 0x11F)))) ^ Integer.rotateLeft(y * seed, 7));
    }

    /**
     * Counts trimmed items keyed with a hex tag, like countTrimmedKeys. Here the tag comes only
     * from o and p, which depend on seed and on the position, never on the item text. So the same
     * position always gets the same tag for a given seed.
     */
    public Map<String,Integer> countHexKeys(String[] items) {
        int o = seed;
        int p = 0x2cdcae96 ^ Integer.reverse(o);
        int i = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String,Integer> freq = new LinkedHashMap<>();
        for (int k = 0; k < i; k++) {
            String q = items[k];
            if (q != null) {
                q.hashCode();
            }
            // Both terms are 0, so o is unchanged here.
            o = o - ((o ^ o) + (o - o));
            int t = (o - p) ^ (Integer.bitCount(o) ^ p);
            // Each element lowers o by three times seed in wrapping arithmetic.
            for (int r = 0; r < 3; r++) o = o - seed;
            p = p ^ ((((p | o) ^ (p & 0x76))) + (t >> (seed & 31)));
            String key = (items[k] == null) ? "" : items[k].trim();
            // The & 31 limits the tag to one or two hex digits, "0" to "1f".
            String tag = Integer.toHexString((Integer.rotateLeft(t, 23) ^ o ^ p) & 31);
            freq.merge(key + tag, 1, Integer::sum);
        }
        return freq;
    }

    /**
     * Folds the first 64 characters, starting from local ^ seed. Each character enters only
     * through its bit count at the v update, so characters with equal bit counts affect the state
     * alike.
     */
    public int foldTextSeeded(String s, int local) {
        int a = (local ^ seed);
        int bits = Integer.bitCount(a);
        int v = 752660642;
        int u = bits ^ 0x2cdcb0a2;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int d = a + (a - v);
            int e = d + u;
            for (int j = 0; j < 2; j++) {
                // d and u do not change inside the loop, so the two passes add 2 * (d ^ u) to v.
                v += d ^ u;
            }
            v += e + (Integer.bitCount(c) ^ v);
            // seed * u wraps, so the branch depends on the overflowed product.
            if ((seed * u) < d) {
                int f = v + d;
                u = f - (d << (f & 31));
            } else {
                v += d >> (u & 31);
            }
            a = d + ((v >> (u & 31)) + (Integer.reverseBytes(u) ^ u));
        }
        return Integer.rotateLeft(v, 15) ^ a ^ u;
    }

    /**
     * Like cumulativeLongs, out[i] is the XOR of packed per-element words for elements 0..i, over
     * at most 32 inputs.
     */
    public long[] mixLongsChain(int[] input) {
        int m = seed;
        int reversed = Integer.reverseBytes(m);
        int k = 752660799;
        int h = reversed ^ 0x2cdcb13f;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int[] tmp = new int[] { m ^ x, k - x, m - h };
            // tmp is filled before the loop, so all three subtractions use the m and h from the
            // start of this element.
            for (int j = 0; j < 3; j++) m = m - (275 * (tmp[j] + h));
            int p = k + (((k | h) ^ (k & 0x39B)) ^ (h - k));
            int q = p - (Integer.reverse(h) ^ m ^ ((p + h) * 947));
            int r = h ^ ((m - q) ^ ((h & 0x154) ^ h));
            // m ^ m is 0, so s is r + m * r.
            int s = r + ((m * r) ^ (m ^ m));
            int t = q + ((Integer.bitCount(m) ^ s) - (Integer.reverseBytes(x) ^ m));
            h = s + Integer.rotateRight(s, m & 31);
            k = t + (m ^ t ^ (Integer.highestOneBit(seed) ^ m));
            // High half from rotated k plus h XOR m, and low half from k zero-extended.
            acc ^= ((long)((Integer.rotateLeft(k, 28) + h) ^ m) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same gcd-based finish as mixIntPairToLong; only the derivation of z, t2 and w differs.
     */
    public long gcdMixLong(int b, int c) {
        int lane = (b ^ c) ^ seed;
        int bits = Integer.bitCount(lane);
        int t2 = 752660998;
        int w = bits ^ 0x2cdcb206;
        int v = lane - (w + b) * 371;
        for (int i = 0; i < 3; i++) {
            t2 = (t2 + Integer.rotateLeft(w, w & 31));
            // Unsigned shift by seed & 31; with the initial seed the shift is 0, so w simply
            // copies t2.
            w = t2 >>> (seed & 31);
        }
        for (int j = 0; j < 4; j++) {
            w -= t2 - w;
            v += seed ^ t2;
        }
        int y = v + ((Integer.reverse(t2) ^ w) - (w * b));
        int z = y - ((y | w) ^ (y & 0x6E));
        // Each operand is at least 1, with |b| and |c| widened to long; this keeps the Euclid loop
        // below from dividing by zero.
        long k1 = Math.abs((long) b) + (z & 255) + 1L;
        long k2 = Math.abs((long) c) + (t2 & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (k2 != 0) {
            long tmp = k1 % k2;
            k1 = k2;
            k2 = tmp;
        }
        // The gcd is XORed with a sign-extended int, as in mixIntPairToLong.
        return k1 ^ (z ^ (Integer.rotateLeft(t2, 9) + w));
    }

    /**
     * Produces one int per input element (up to 32), and null input gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int aux = 752660479;
        int m = reversed ^ 0x2cdcafff;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int rot = Integer.rotateRight(m, seed & 31);
            for (int j = 0; j < 2; j++) {
                state -= (aux * x) ^ Integer.rotateRight(aux, aux & 31);
                aux += (state * state) ^ (rot - state);
            }
            // Shifts aux by the low five bits of rot, which is itself derived from m.
            aux -= aux << (rot & 31);
            m = state ^ state;
            int t = (aux | m) ^ (aux & 0x135);
            state = t ^ ((m - x) ^ ((t + t) * 593));
            int y = (Integer.rotateLeft(aux, 8) + m) ^ state;
            out[i] = y;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long through st, lane and mix, packing lane into the low
     * word.
     */
    public long foldLongsTail(long[] values) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int lane = 752660573;
        int mix = bits ^ 0x2cdcb05d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int word = (int)(lv ^ (lv >>> 32));
            int s = 1;
            // The loop body runs once, with s equal to 0 inside.
            while (s-- > 0) {
                // The test is whether the wrapped product seed * mix is positive.
                if (seed * mix > s) st -= ((mix + st) * 571) ^ (mix ^ word);
                else lane -= ((st | lane) ^ (st & 0x75)) ^ (mix * mix);
            }
            int p = lane - (lane + mix) * 209;
            int q = st ^ p;
            int r = mix ^ (q * mix);
            mix = r + ((r - p) ^ (q - word));
            lane = seed * q + (p << (q & 31));
            // The unsigned shift makes the left side non-negative, so a negative q always sends
            // control to the else branch.
            if ((lane >>> (lane & 31)) <= q) {
                st = q - (((mix | word) ^ (mix & 0x29E)) + Integer.rotateRight(lane, mix & 31));
                lane += word * st;
            } else {
                st = (mix | word) ^ (mix & 0x37);
            }
        }
        return ((long)((Integer.rotateLeft(lane, 24) - mix) ^ st) << 32) ^ (lane & 0xFFFFFFFFL);
    }

    /**
     * Derives one value per input element (up to 32) from the running state, then sorts those
     * derived values. The input values themselves are not returned, and the link between an output
     * and its source position is lost.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int aux = 752660227;
        int last = reversed ^ 0x2cdcaf03;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            for (int j = 0; j < 3; j++) {
                // last ^ last is 0, so s becomes s >>> (seed & 31).
                s = (s >>> (seed & 31)) ^ (last ^ last);
                aux ^= Integer.rotateLeft(aux, seed & 31) ^ (s + last);
            }
            int t = (last + (last ^ aux ^ (s >> (x & 31)))) ^ (s - seed);
            s += (s ^ x) + ((x | aux) ^ (aux & 0x23E));
            last = ((t + (t ^ s)) * s) ^ (s ^ seed);
            int y = (Integer.rotateLeft(aux, 22) + last) ^ s;
            out[i] = y;
        }
        // insertion sort of the derived values
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // The strict comparison never moves equal elements past each other. In ascending order
            // [3, 1, 2] becomes [1, 3, 2] after i = 1, then [1, 2, 3] after i = 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed chain of rotations and one branch.
     */
    public int mixInt(int input) {
        int mix = seed ^ input;
        int reversed = Integer.reverse(mix);
        int state = 752660443;
        int st = reversed ^ 0x2cdcafdb;
        int b = st - ((st + mix) * 181);
        Integer.highestOneBit(mix);
        for (int i = 0; i < 4; i++) {
            // Four right rotations by seed & 31 equal one rotation by 4 × (seed & 31) mod 32.
            mix = Integer.rotateRight(mix, seed & 31);
        }
        int d = mix - Integer.rotateLeft(b, 27);
        int k = 1;
        // The body runs once, with k equal to 0 inside.
        while (k-- > 0) {
            if (Integer.rotateLeft(b, d & 31) < state) {
                state = state - ((state + input) * 895);
            } else {
                // d ^ d cancels, so b is XORed with its lowest set bit and with d.
                b ^= d ^ d ^ (Integer.lowestOneBit(b) ^ d);
            }
        }
        int e = state + ((state * d) - (d ^ d));
        // d - (d - seed) equals seed exactly, even when the subtraction wraps.
        int f = d - (d - seed);
        int g = f + ((Integer.lowestOneBit(b) ^ e) + ((f | b) ^ (f & 0x353)));
        return (Integer.rotateLeft(e, 5) + b) ^ g;
    }

    /**
     * Produces one byte per input byte (up to 32), with the state started from localSeed ^ seed.
     */
    public byte[] transformBytes(byte[] input, int localSeed) {
        int s = localSeed ^ seed;
        int bits = Integer.bitCount(s);
        int lane = 752660530;
        int parity = bits ^ 0x2cdcb032;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] st = new int[2];
            byte b = input[i];
            int h = ((lane + ((s | lane) ^ (s & 0xD4))) ^ (parity >> (s & 31))) + (s ^ parity ^ ((parity + 1) * 281));
            // The byte is sign-extended before counting, so (byte) -1 counts 32 bits while (byte)
            // 0x7F counts 7.
            parity ^= Integer.bitCount(b);
            int x = s ^ ((parity >>> (b & 31)) + ((h | s) ^ (h & 0x1B4)));
            st[0] = Integer.rotateRight(parity, x & 31);
            st[1] = parity + parity;
            for (int j = 0; j < 2; j++) {
                x += parity - x - ((st[j] | parity) ^ (parity & 0x2C2));
            }
            s = x ^ (Integer.reverse(h) ^ h);
            lane = h + (Integer.highestOneBit(parity) ^ parity);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(lane, 18) ^ s ^ parity);
        }
        return out;
    }

    /**
     * Mixes two ints and seed through four conditional rounds.
     */
    public int mixPairRounds(int b, int c) {
        int base = ((c ^ b) ^ seed);
        int h = Integer.bitCount(base) ^ 0x2CDCB0DF;
        // h ^ h is 0, so t2 starts equal to base.
        int t2 = base ^ (h ^ h);
        int u = 0x2CDCB0DF ^ ((h * h) - ((752660703 + t2) * 587));
        int k = 4;
        do {
            if (h - u >= t2) {
                t2 = (t2 * t2) ^ (h >>> (b & 31));
            } else {
                // k runs 4, 3, 2, 1, so its lowest set bit is 4, 1, 2, 1 across the rounds.
                h ^= Integer.lowestOneBit(k) ^ t2;
            }
        } while (--k > 0);
        return (Integer.rotateLeft(u ^ ((h ^ h) - b * t2), 30) - h) ^ t2;
    }

    /**
     * Produces one byte per input position (up to 32) from a state started at localSeed ^ seed.
     */
    public byte[] scrambleBytes(byte[] input, int localSeed) {
        int mix = localSeed ^ seed;
        int bits = Integer.bitCount(mix);
        int d = 752660024;
        int b = bits ^ 0x2cdcae38;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = input[i];
            Integer.rotateLeft(d, b & 0x1f);
            Integer.reverseBytes(value);
            for (int j = 0; j < 2; j++) {
                b ^= Integer.reverseBytes(d) ^ d;
            }
            int c = b - ((seed + d) - (d * mix));
            d -= d ^ c;
            // c - c is 0, so e equals mix; the next line then sets b to -mix.
            int e = mix - (c - c);
            b = c - (e + c);
            for (int j = 0; j < 3; j++) {
                d = (d ^ Integer.rotateLeft(d, e & 31)) + (e ^ b);
            }
            mix = e - (Integer.highestOneBit(d) ^ d);
            // Only the low 8 bits of the combined value are stored.
            out[i] = (byte)((Integer.rotateLeft(d, 23) + b) ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character. The 6-bit value 0..63 plus
     * 32 gives a code from ' ' (32) to '_' (95); for example 33 becomes 'A'. The output has as
     * many characters as were read.
     */
    public String encodeLetters(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 752660374;
        int parity = bits ^ 0x2cdcaf96;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            parity = parity + (Integer.rotateRight(acc, parity & 31) - (Integer.reverse(parity) ^ parity));
            // The character is promoted to int and compared with a signed value, so a negative
            // left side always takes the else branch.
            if ((Integer.reverseBytes(seed) ^ acc) >= ch) {
                parity -= seed + parity;
                acc = ((h | acc) ^ (h & 0x2D8)) + (acc ^ h);
            } else {
                // Clears the lowest set bit of acc; when acc is 0, it stays 0.
                acc ^= Integer.lowestOneBit(acc);
            }
            h = (h ^ (Integer.rotateLeft(parity, acc & 31) - (parity + acc))) + (Integer.highestOneBit(ch) ^ acc);
            // Masking with 0x3F keeps the value in 0..63 before the offset of 32.
            sb.append((char)((((Integer.rotateLeft(acc, 11) + parity) ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new map in the input's iteration order, with each key rewritten as prefix + key +
     * hex tag and each value converted by String.valueOf. A null key or value becomes "null", and
     * a null prefix becomes "". If two rewritten keys coincide, the later put replaces the earlier
     * value.
     */
    public Map<String,String> prefixMapKeysHex(Map<String,String> in, String prefix) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 752660572;
        int w = reversed ^ 0x2cdcb05c;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();

            // Multiplication binds tighter than &, so the masked product selects case 0..3.
            switch ((st + w) * 689 & 3) {
                case 0: x += (x + st) * 553 - ((x | st) ^ (x & 0x2EB)); break;
                case 1: w ^= st + st; break;
                case 2: w ^= (seed ^ w) - (w ^ st); break;
                case 3: x -= st * st - seed * st; break;
                default: st = w * seed - (seed ^ w); break;
            }

            int t = x + (w + code);
            w ^= st * code + (st + t) * 207;
            st ^= Integer.lowestOneBit(code) ^ w;
            x = (t - ((seed + t) * 477 - (st >> (code & 31)))) ^ w;
            for (int r = 0; r < 2; r++) {
                int u = st - ((x + x) * 711 - (w + code));
                // This reduces to st = (x ^ u) - w.
                st = u - (u + w - (x ^ u));
            }

            // The tag covers the full 32 bits, so it is 1 to 8 lowercase hex digits.
            String tag = Integer.toHexString((Integer.rotateLeft(x, 12) - w) ^ st);
            out.put(pre + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Checksums at most 32 longs, each folded to 32 bits, into one long whose low word is x.
     */
    public long checksumLongs(long[] values) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int x = 752660475;
        int w = reversed ^ 0x2cdcaffb;
        int i = (values == null) ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < i; k++) {
            long lv = values[k];
            int word = (int)(lv ^ (lv >>> 32));
            // The shift count is w & 31, so only the low five bits of w choose how far x moves.
            int t = x + ((x << (w & 31)) ^ (w * st));
            w -= (t * word) ^ (st * seed);
            int u = (w | seed) ^ (w & 0x26) ^ ((st >>> (word & 31)) - (t ^ st));
            x = (u ^ (Integer.rotateLeft(w, 1) - ((st | u) ^ (st & 0x11A)))) + (w + st) * 563;
            st -= (seed + x) * 391;
        }
        return ((long)((Integer.rotateLeft(x, 7) + w) ^ st) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Puts each input (up to 32) into one of five buckets numbered 0..4, storing x ^ z rather than
     * x. The LinkedHashMap lists buckets in first-use order, and empty buckets are absent.
     */
    public Map<Integer,List<Integer>> bucketIntsByMod(int[] input) {
        int lane = seed;
        int z = Integer.reverseBytes(lane) ^ 0x2cdcb0a4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int t = z - (lane >> (x & 31)) + (Integer.bitCount(seed) ^ lane);
            // An arithmetic shift, so a negative lane stays negative and grows in magnitude.
            lane = (lane + (lane >> 4));
            for (int j = 0; j < 2; j++) {
            }
            z = t - (Integer.rotateRight(lane, 4) + (Integer.reverse(x) ^ lane));
            // Clearing the sign bit keeps the remainder in 0..4; for example -7 & 0x7fffffff is
            // 2147483641, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(752660644, 20) ^ lane ^ z) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(x ^ z);
        }
        return buckets;
    }

    /**
     * Returns the last position whose derived value equals target, or -1. The inputs are never
     * compared with target directly. target also seeds state, so a different target changes every
     * derived value.
     */
    public int findLastMatch(int[] input, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int x = 752660851;
        int w = reversed ^ 0x2cdcb173;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int y = x - ((state | w) ^ (state & 0x7D));
            for (int k = 0; k < 4; k++) {
                if (w >>> (state & 31) != 23) {
                    state -= (state - state) ^ (Integer.reverse(seed) ^ y);
                } else {
                    w ^= (seed + y) ^ (y + y);
                }
            }
            // state ^ state is 0, so t equals state.
            int t = state - (state ^ state);
            w += y - v - (w >> (y & 31));
            state = t + ((t | y) ^ (t & 0x39B));
            x = y ^ (seed ^ w);
            // idx is overwritten on every match, so only the last match survives.
            if (((Integer.rotateLeft(x, 25) + w) ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one byte per input byte (up to 32), starting from localSeed ^ seed.
     */
    public byte[] mixBytesChain(byte[] input, int localSeed) {
        int state = localSeed ^ seed;
        int reversed = Integer.reverse(state);
        int y = 752660328;
        int b = reversed ^ 0x2cdcaf68;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = input[i];
            int j = 2;
            while (j-- > 0) {
                // The body runs with j = 1 and then j = 0. For j = 1 the test holds unless y is
                // Integer.MIN_VALUE, where y - 1 wraps; for j = 0, y < y is false, so the else
                // branch runs.
                if ((y - j) < y) {
                    // bb is sign-extended, so bytes 0x80..0xFF multiply state by a negative
                    // factor.
                    state = (state + (state * bb));
                } else {
                    y += (seed + y) ^ (state << (y & 31));
                }
            }
            int t = y + state + (b >>> (state & 31));
            b -= (b - seed) - seed * state;
            y = (t - (state + b)) ^ ((state + state) * 989);
            int outVal = Integer.rotateLeft(y, 24) ^ state ^ b;
            out[i] = (byte)outVal;
        }
        return out;
    }

    /**
     * Rewrites each key as prefix + key + hex tag, keeps the input's iteration order and converts
     * values with String.valueOf. The tag mixes the key's hash with running state.
     */
    public Map<String,String> hashMapKeys(Map<String,String> in, String prefix) {
        int x = seed;
        int z = 0x2cdcae3c ^ Integer.bitCount(x);
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode() ^ z;
            x ^= (Integer.reverseBytes(seed) ^ x) - (x >>> (x & 31));
            z = (z - (Integer.lowestOneBit(z) ^ x));
            for (int i = 0; i < 3; i++) {
                // Integer.reverseBytes(i) is 0, 0x01000000 and 0x02000000 for i = 0, 1, 2, so only
                // bits 24 and 25 of z are toggled in the compare.
                if (((Integer.reverseBytes(i) ^ z) >= z)) {
                    h = ((x + x) * 905);
                } else {
                    z = (h ^ x);
                }
            }
            String tag = Integer.toHexString(((Integer.rotateLeft(h, 16) + z) ^ x));
            out.put(p + k + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key rewriting as hashMapKeys, but the key's hash picks the rotation of h through its
     * low five bits.
     */
    public Map<String,String> saltMapKeys(Map<String,String> in, String prefix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int z = 752660550;
        int w = reversed ^ 0x2cdcb046;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = w - Integer.rotateLeft(h, k.hashCode() & 31);
            h ^= (t >>> (t & 31)) - (h ^ t);
            w = t - (((z + z) * 535) ^ ((h | t) ^ (h & 0x22F)));
            int r = 4;
            // The body runs with r = 4, 3, 2, 1.
            do {
                z ^= w >> (z & 31);
                h ^= (w | r) ^ (w & 0xB);
            } while (--r > 0);
            int tag = ((Integer.rotateLeft(z, 31) + w) ^ h);
            out.put(p + k + Integer.toHexString(tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each input (up to 32) by a factor built from its raw bits and the state. The
     * numerator is 1..128 and the denominator |w| + 1 is at least 1. NaN and infinities pass
     * through the multiplication as usual.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int t = 752660707;
        int w = bits ^ 0x2cdcb0e3;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int code = (int)Double.doubleToLongBits(input[i]);
            int u = w ^ (mix * t);
            int shift = t & 31;
            mix = (mix * mix) ^ Integer.rotateRight(u, shift);
            if ((u ^ u) != 11) {
                mix -= u - (t + t) + code;
            } else {
                t -= t >>> shift;
            }
            w = t >> (t & 31);
            // If the masked value is 0 and w is 0, the factor is 1. If it is 127 and w is -3, the
            // factor is 128 / 4 = 32.
            out[i] = input[i] * ((((Integer.rotateLeft(t, 18) + w) ^ mix) & 0x7F) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the derived value equal to target, or -1, with target also seeding
     * lane. idx is overwritten on each match, so the last matching position is returned, not the
     * first.
     */
    public int findFirstMatch(int[] input, int target) {
        int lane = seed ^ target;
        int bits = Integer.bitCount(lane);
        int b = 752660082;
        int a = bits ^ 0x2cdcae72;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = input[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds that shift a by the low five bits of x or double and scale lane.
                if ((Integer.lowestOneBit(a) ^ b) <= lane) {
                    a = (a << (x & 31)) ^ (lane + lane);
                } else {
                    lane = (lane + lane) * 685;
                }
            }
            b += (lane >>> (x & 31)) ^ (Integer.reverseBytes(lane) ^ lane);
            lane ^= Integer.rotateLeft(a, a & 31) - (lane >> (b & 31));
            int prod = a * b;
            // The product wraps, so the branch depends on the overflowed value.
            if ((seed + b) * 379 > lane) {
                a = (b ^ lane) + x * lane;
            } else {
                a = prod + b;
            }
            if (((Integer.rotateLeft(b, 26) - a) ^ lane) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Rolls a state once per element (up to 32) and packs x into the low word of the result.
     */
    public long rollLongs(long[] input) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 752660549;
        int w = bits ^ 0x2cdcb045;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[i];
            // The inner loop runs exactly once.
            for (int j = 0; j < 1; j++) {
                // The compare uses the wrapped sum, so it holds when x is positive and st + x does
                // not overflow, or when x is negative and it does.
                if ((st + x) > st) {
                    st += ((seed + w) * 657) ^ ((st + w) * 665);
                } else {
                    x += Integer.rotateLeft(w, x & 31) ^ (st >>> (w & 31));
                }
            }
            // The square wraps, so st keeps only the low 32 bits of x * x.
            st = x * x;
            x = (seed ^ w) + (st ^ seed);
        }
        return ((long)(Integer.rotateLeft(x, 3) ^ st ^ w) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Puts each input (up to 32) into one of four buckets and stores x ^ d. The TreeMap returns
     * keys in ascending order 0..3, and unused buckets are absent.
     */
    public Map<Integer,List<Integer>> bucketIntsSorted(int[] input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int z = 752660539;
        int d = bits ^ 0x2cdcb03b;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer,List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = input[i];
            for (int j = 0; j < 2; j++) {
                s = (s + ((Integer.bitCount(s) ^ d) + (z + z)));
            }
            int t = (s ^ z) + (d ^ d);
            d = Integer.reverse(t) ^ z ^ t;
            // Combines s with its own left and right shifts by seed & 31; with seed & 31 at 0 both
            // shifts return s, so they cancel.
            s = s ^ ((s << (seed & 31)) ^ (s >>> (seed & 31))) ^ Integer.reverse(z);
            z ^= z >>> (d & 31);
            int code = (Integer.rotateLeft(z, 30) + d) ^ s;
            // Clearing the sign bit keeps the remainder in 0..3.
            int bucket = ((code & 0x7fffffff) % 4);
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(x ^ d);
        }
        return buckets;
    }

    /**
     * Scales each input (up to 32) by a state-derived factor whose numerator is 1..128 and whose
     * denominator is |t| + 1, where t is the updated state.
     */
    public double[] normalizeDoubles(double[] input) {
        int lane = seed;
        int reversed = Integer.reverseBytes(lane);
        int m = 752660857;
        int t = reversed ^ 0x2cdcb179;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the input's bit pattern feed the state.
            int v = t + (((((int) Double.doubleToLongBits(input[i])) | m) ^ (m & 0x183)) + (lane + m) * 421);
            if ((m - v) > v) {
                v = (v + (m - m)) ^ ((seed + lane) - (lane - m));
            } else {
                m += (Integer.bitCount(lane) ^ m) - (m >> (v & 31));
            }
            lane ^= (m | v) ^ (m & 0x128);
            m -= v ^ seed;
            t = (v + seed) * 157 + (Integer.reverseBytes(seed) ^ m);
            out[i] = input[i] * ((((Integer.rotateLeft(m, 6) + t) ^ lane) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first n longs in reverse order, from index n - 1 down to 0, and returns one long
     * with c in the low word.
     */
    public long chainLongs(long[] input) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int c = 752660618;
        int b = reversed ^ 0x2cdcb08a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[n - 1 - i];
            int word = (int)(lv ^ (lv >>> 32));
            int p = c + (b + s);
            int q = Integer.rotateRight(b, p & 31) + p;
            for (int j = 0; j < 4; j++) {
                // The expression depends only on s, seed and b, so the four rounds repeatedly
                // apply one map to b.
                int t = b ^ ((s | seed) ^ (s & 0x2FC));
                b = t + (s ^ t);
            }
            int r = s ^ b;
            c = q - r;
            // The low two bits of seed ^ b choose the update, and value 3 falls to default, which
            // changes s instead of c.
            switch ((seed ^ b) & 3) {
                case 0: c = Integer.rotateRight(c, s & 31) + r; break;
                case 1: c = b - word; break;
                case 2: c = Integer.reverse(s) ^ c ^ c; break;
                default: s = b + b; break;
            }
            // A negative word gives Integer.MIN_VALUE, and zero gives 0.
            int u = s ^ Integer.highestOneBit(word);
            s = u - (((seed | u) ^ (u & 0x169)) - (c - b));
        }
        return ((long)(Integer.rotateLeft(c, 12) ^ s ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Like splitReversedChunks, reads the first 64 characters backwards and splits them, but the
     * cut depends only on the lowest gate bit. Joining the returned words gives the reversed
     * prefix.
     */
    public List<String> splitWords(String input) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int z = 752661001;
        int w = reversed ^ 0x2cdcb209;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            if (((st | z) ^ (st & 0x3A6)) != 9) {
                z += (w * z) ^ (Integer.bitCount(ch) ^ z);
            } else {
                int rot = Integer.rotateLeft(w, w & 31);
                z = Integer.rotateRight(st, z & 31) ^ rot;
            }
            int t = st - ((w >> (seed & 31)) ^ (Integer.highestOneBit(st) ^ w));
            switch ((w + w) * 207 & 3) {
                case 0: t ^= w - seed; break;
                case 1: t *= ch; break;
                case 2: t -= t + ch + (z - z); break;
                default: w -= Integer.reverse(ch) ^ t; break;
            }
            st = t - (z << (z & 31));
            w ^= (z + z) ^ Integer.rotateLeft(z, w & 31);

            cur.append(ch);
            int gate = (Integer.rotateLeft(z, 23) + w) ^ st;
            // An even gate closes the current word after this character, so every word has at
            // least one character.
            if ((gate & 0x1) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Passes the input through a new Mixer2's mixFinal, then mixes that result with seed. h feeds
     * the switch, the shift amounts and the final combine.
     */
    public int mixWithHelper(int input) {
        Mixer2 util = new Mixer2();
        int h = util.mixFinal(input);
        int mix = seed ^ h;
        int reversed = Integer.reverse(mix);
        int acc = 752660201;
        int base = reversed ^ 0x2cdcaee9;
        // The masked value is 0..3; values 2 and 3 both take the default branch.
        switch ((mix ^ base) & 3) {
            case 0:
                base = Integer.rotateRight(mix, 9) + 752659528;
                break;
            case 1:
                acc = 0x2cdcaee9 ^ Integer.lowestOneBit(752660201);
                break;
            default: {
                int shift = h & 31;
                int rot = Integer.rotateRight(752660201, shift);
                mix += Integer.rotateLeft(752660201, shift) ^ rot;
                break;
            }
        }
        int t = base - ((Integer.reverse(h) ^ mix) + (seed + mix) * 137);
        int u = acc - ((t >> (h & 31)) ^ Integer.rotateLeft(t, acc & 31));
        return Integer.rotateLeft((u | t) ^ (u & 0x2B0), 16) ^ mix ^ t;
    }

    /**
     * Generates min(64, max(0, n)) longs, and n also seeds mix, so a negative n yields an empty
     * list. Each element packs the rotated b, a and mix into the high word and b into the low
     * word.
     */
    public List<Long> expandLongsForward(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverse(mix);
        int b = 752660565;
        int a = reversed ^ 0x2cdcb055;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = b + seed;
            mix ^= (a >>> (i & 31)) - (t ^ t);
            b = mix * seed;
            // (a ^ b) equals a exactly when b is 0.
            if ((a ^ b) == a) {
                mix += (Integer.lowestOneBit(a) ^ a) + ((a | a) ^ (a & 0x5D));
                a -= a >>> (b & 31);
            } else {
                b += mix * seed - (a << (seed & 31));
            }
            long x = (Integer.rotateLeft(b, 20) + a) ^ mix;
            out.add((x << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a short fixed chain; input enters both the starting mix and
     * the final XOR.
     */
    public int mixTail(int input) {
        int mix = seed ^ input;
        int a = Integer.reverseBytes(mix) ^ 0x2cdcb12c;
        int b = (mix + a) ^ 0x2cdcb12c;
        int c = a + ((a >> (a & 31)) + (Integer.bitCount(seed) ^ b));
        int d = b * c;
        for (int i = 0; i < 2; i++) {
            d += Integer.rotateLeft(c, c & 31) + (b + b);
        }
        // c ^ c is 0, so the right term is d - (input ^ d).
        return (Integer.rotateLeft(b, 18) - c) ^ (d + ((c ^ c) - (input ^ d)));
    }

    /**
     * Same gcd-based finish as mixIntPairToLong; rot and y supply the low bytes added to |b| and
     * |c|.
     */
    public long gcdPairLong(int b, int c) {
        int[] t = new int[3];
        t[0] = 0;
        int mix = b ^ c ^ seed;
        int h = Integer.bitCount(mix) ^ 0x2cdcb15f;
        t[1] = (mix + b) * 185;
        // A left rotation by 31 equals a right rotation by 1.
        t[2] = Integer.rotateLeft(752660831, 31);
        for (int j = 0; j < t.length; j++) {
            mix ^= (t[j] ^ 0x2cdcb15f) - 1387538394;
        }
        int u = h + (752660831 - h + (752660831 + mix) * 85);
        int shift = mix & 31;
        int v = 752660831 + (Integer.rotateLeft(752660831, shift) - u * u);
        int rot = Integer.rotateLeft(u, shift);
        int w = u - (((v | u) ^ (v & 0x3E4)) + (seed ^ rot));
        int y = v + ((Integer.lowestOneBit(rot) ^ v) + (Integer.reverseBytes(b) ^ w));
        // Both operands are at least 1, so the Euclid loop below always ends with a positive gcd.
        long k1 = Math.abs((long) b) + (rot & 255) + 1L;
        long k2 = Math.abs((long) c) + (y & 255) + 1L;
        // Euclid's algorithm on the two derived values
        while (k2 != 0) {
            long tmp = k1 % k2;
            k1 = k2;
            k2 = tmp;
        }
        return k1 ^ (rot ^ (Integer.rotateLeft(y, 9) + w));
    }

    /**
     * Generates min(64, max(0, n)) longs, with e counting down from count - 1 to 0. Only the high
     * word varies; the low 32 bits of every element are the same constant.
     */
    public List<Long> expandLongsAlt(int n) {
        int mix = seed ^ n;
        int a = (Integer.reverse(mix)) ^ 0x2cdcafaf;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int e = count - 1 - i;
            int t = a ^ ((0x2cdcafaf | mix) ^ 0x8B) ^ ((mix - e) + 752660399 * seed);
            mix = mix ^ (seed * mix) ^ (752660399 >> (e & 31));
            int u;
            // mix - e wraps, so a mix near Integer.MIN_VALUE can take the else branch.
            if (mix - e > 1) {
                mix = t + mix;
                u = (mix + 752660399) * 465 + ((0x2cdcafaf | mix) ^ 0x380);
            } else {
                u = t + mix * t;
            }
            a = u + 752660399;
            long x = Integer.rotateLeft(752660399, 26) ^ mix ^ a;
            out.add((x << 32) ^ (752660399 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds at most 16 rows, reading up to 16 entries of each row from right to left; a null row
     * is skipped. With the initial seed, shifts by seed & 31 are 0.
     */
    public long foldMatrix(int[][] m) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int x = 752660855;
        int w = reversed ^ 0x2cdcb177;
        int rs = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rs; i++) {
            int[] rr = m[i];
            if (rr == null) continue;
            int cs = Math.min(rr.length, 16);
            for (int j = 0; j < cs; j++) {
                int[] parts = new int[3];
                int v = m[i][cs - 1 - j];
                x ^= Integer.reverse(x) ^ w;
                int rot = Integer.rotateRight(x, w & 31);
                int t = v ^ x;
                w += rot - t;
                parts[0] = x << (seed & 31);
                parts[1] = (seed | w) ^ (w & 0x8C);
                parts[2] = t;
                for (int k = 0; k < 3; k++) {
                    w += ((parts[k] | w) ^ (w & 0x3C0)) ^ ((w + w) * 269);
                }
                for (int k = 0; k < 2; k++) {
                    // When the rotated x equals w, w ^ w cancels and w is set to x.
                    if (Integer.rotateLeft(x, x & 31) == w) {
                        w ^= w ^ x;
                    } else {
                        x ^= (st - seed) + (x + w) * 609;
                    }
                }
                // st - st is 0, so st keeps its starting value seed for the whole call.
                st = st - (st - st);
            }
        }
        return ((long)((Integer.rotateLeft(x, 7) - w) ^ st) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Rewrites keys as prefix + key + hex tag, keeping iteration order and String.valueOf values.
     * The tag mixes the key's hash with running state t and u.
     */
    public Map<String,String> tagMapKeys(Map<String,String> in, String prefix) {
        int reversed = Integer.reverse(seed);
        int t = 752660657;
        int u = reversed ^ 0x2cdcb0b1;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int low = Integer.lowestOneBit(h) ^ t;
            int v;
            // The wrapped product must equal exactly 28 for the first branch to run.
            if ((seed + low) * 505 == 28) {
                low -= (t ^ h) - (Integer.bitCount(low) ^ low);
                v = low << (seed & 31);
            } else {
                v = u - (low + t);
            }
            t += (h + low) * 281 + (low + v) * 273;
            u = v - (((seed + t) * 817) ^ (t ^ t));
            String tag = Integer.toHexString(Integer.rotateLeft(t, 19) ^ low ^ u);
            out.put(p + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte (up to 32), starting from localSeed ^ seed.
     */
    public byte[] mixBytesAlt(byte[] input, int localSeed) {
        int h = localSeed ^ seed;
        int bits = Integer.bitCount(h);
        int y = 752660215;
        int x = bits ^ 0x2cdcaef7;
        int rs = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[rs];
        for (int i = 0; i < rs; i++) {
            byte bb = input[i];
            int t = h ^ (((y | seed) ^ (y & 0x111)) + Integer.rotateRight(x, seed & 31));
            // bb is sign-extended, so bytes 0x80..0xFF add a negative amount.
            x = (x + bb) * 679;
            y = (y << (seed & 31)) ^ ((x + t) * 721);
            int u = t - (Integer.reverse(x) ^ t);
            int v = u - (u << (x & 31));
            int w = v + (v + x + (Integer.bitCount(v) ^ v));
            int r = 3;
            // The body runs with r = 3, 2, 1.
            do {
                y ^= (Integer.lowestOneBit(w) ^ w) - (x + w) * 583;
                x ^= (w | r) ^ (w & 0x375);
            } while (--r > 0);
            h = w + seed;
            int outv = (Integer.rotateLeft(y, 18) + x) ^ h;
            out[i] = (byte)outv;
        }
        return out;
    }

    /**
     * Folds at most 32 longs into one long with prev in the low word.
     */
    public long chainLongsAlt(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int prev = 752660217;
        int mix = reversed ^ 0x2cdcaef9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int w = (int)(lv ^ (lv >>> 32));
            int t = 4;
            // The body runs with t = 3, 2, 1, 0.
            while (t-- > 0) {
                state ^= ((prev | w) ^ (prev & 0x357)) - Integer.rotateLeft(prev, mix & 31);
                mix += mix + t;
            }
            // The compare uses wrapped differences, so extreme values can flip the branch.
            if (state - w < w) {
                mix -= prev + w;
                state = (state + mix) * 101 + (state - seed);
            } else {
                mix += mix - w + (state + mix) * 933;
            }
            prev = prev + Integer.rotateLeft(prev, w & 31);
            // state - (state - mix) equals mix, so the new state is mix XORed with the reversed
            // word and the prev term.
            state = (state - (state - mix)) ^ Integer.reverse(w) ^ ((seed | prev) ^ (prev & 0x37F));
        }
        return ((long)((Integer.rotateLeft(prev, 12) - mix) ^ state) << 32) ^ (prev & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte per input byte (up to 32), starting from localSeed ^ seed.
     */
    public byte[] transformBytesAlt(byte[] input, int localSeed) {
        int delta = localSeed ^ seed;
        int reversed = Integer.reverseBytes(delta);
        int y = 752660311;
        int x = reversed ^ 0x2cdcaf57;
        int rs = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[rs];
        for (int i = 0; i < rs; i++) {
            byte b = input[i];
            int t = delta - (x ^ b);
            // The low two bits pick an update, and value 3 falls to default, which changes x
            // instead of y.
            switch (((t | y) ^ (t & 0x13D)) & 0x3) {
                case 0: y ^= (x >>> (b & 31)) + (x ^ x); break;
                case 1: y = t + x - (x + b); break;
                default: x ^= t * t; break;
            }
            int u;
            // y - y is 0, so the test is whether x is non-negative.
            if (y - y <= x) {
                u = x + y * x;
                y += (seed + t) * 139;
            } else {
                u = x + Integer.rotateLeft(x, b & 31);
            }
            int v = y ^ ((t - b) ^ (u - seed));
            delta = t ^ ((b | v) ^ (v & 0x32F));
            x = (u + v) ^ (delta + delta);
            y = v ^ ((v + x) * 911);
            out[i] = (byte)(Integer.rotateLeft(y, 13) ^ delta ^ x);
        }
        return out;
    }

    /**
     * Emits one character per character of the first 64 of the input. Each is a 6-bit value plus
     * 32, so it lies in ' ' (32) to '_' (95).
     */
    public String encodeLettersAlt(String input) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 752660022;
        int h = bits ^ 0x2cdcae36;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int a = acc ^ (t - h);
            int b = t + (a + seed) + (Integer.rotateLeft(h, seed & 31) + (a - seed));
            for (int j = 0; j < 3; j++) {
                b = (b + a) * 357;
            }
            for (int k = 0; k < 2; k++) {
                // seed * h wraps, so the branch follows the overflowed product.
                if (seed * h > h) {
                    a ^= a * a;
                } else {
                    b -= h + b;
                }
            }
            acc = a + (b + seed) * 905;
            t = b ^ (b - seed);
            char out = (char)(((Integer.rotateLeft(t, 4) - h) ^ acc) & 0x3F);
            sb.append((char)(out + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose derived value equals target, or -1, with target also seeding p.
     */
    public int findIndexAlt(int[] input, int target) {
        int p = seed ^ target;
        int bits = Integer.bitCount(p);
        int r = 752660594;
        int q = bits ^ 0x2cdcb072;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            q = Integer.rotateRight(q, r & 31) ^ (p ^ q);
            int t = p + (((r | r) ^ (r & 0x31D)) + (Integer.lowestOneBit(seed) ^ r));
            p = t + (t + seed);
            r -= (r ^ q) ^ ((q + p) * 245);
            // The shift by seed & 31 can move bits above the low two out of the mask, so the case
            // depends on both q and seed.
            switch ((q << (seed & 31)) & 3) {
                case 0: q = p * r; break;
                case 1: p = (p ^ Integer.reverseBytes(q)) - (q + r); break;
                default: r = r * seed - (r ^ seed); break;
            }
            for (int k = 0; k < 4; k++) {
                // r - r is 0, so the test is q != 0.
                if ((r - r) != q) {
                    p += p ^ r;
                } else {
                    p -= p * q;
                }
            }
            int res = (Integer.rotateLeft(r, 21) ^ p ^ q);
            if (res == target) idx = i;
        }
        return idx;
    }

    /**
     * Generates min(64, max(0, n)) longs, with n also seeding mix. Each element packs c into the
     * high word and b into the low word.
     */
    public List<Long> expandLongsReverse(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverseBytes(mix);
        int b = 752660604;
        int a = reversed ^ 0x2cdcb07c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            a += b * mix;
            for (int j = 0; j < 4; j++) {
                mix += (a + a) * 821 + (a ^ i);
                a *= seed;
            }
            for (int k = 0; k < 3; k++) {
                b += Integer.reverseBytes(b) ^ a;
                // On the first pass k is 0, so mix only gains b - seed.
                mix += mix * k + (b - seed);
            }
            b ^= (mix ^ b) - Integer.rotateLeft(a, i & 31);
            // mix - mix is 0, so mix gains b rotated by the low five bits of a.
            mix += mix - mix + Integer.rotateLeft(b, a & 31);
            int c = (Integer.rotateLeft(b, 26) - a) ^ mix;
            out.add((((long)c) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }
}
