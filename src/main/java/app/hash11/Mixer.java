/*
 * Seeded integer mixing over strings, int, long, double and byte arrays, int matrices and string
 * maps. It produces mixed values, printable strings, chunk lists, buckets, match indexes, running
 * totals and longs built on Euclid's gcd. Each method keeps its rolling state in local variables
 * derived in part from the public seed field, plus any salt, key or target argument, so seed is
 * the only state shared between calls and no call order is needed. Null inputs are treated as
 * empty and over-long ones are cut at the caps, and all int arithmetic wraps modulo 2^32 without
 * error. Two methods first pass their argument through a hasher from another package.
 */
package app.hash11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash108.MixHasher5;
import app.hash72.MixHasher;

// Seeded integer mixing routines over strings, arrays and maps.
// Inputs are capped (64 chars, 32 array items, 16x16 matrix cells).
public final class Mixer {

    /**
     * Every method reads seed afresh on each call and none of them assigns it, so writing a new
     * value here changes the results of all later calls. Apart from the two methods that call
     * other hashers, instances with equal seeds give equal results for equal inputs.
     */
    public int seed = 973968;
    public final long magic = 509134107L;

    // Splits the first 64 chars into chunks whose ends are chosen by the running hash.
    public String[] splitChunks(String text) {
        // State and hd start from seed alone, so for a fixed seed the same text always splits at
        // the same places; the characters themselves are only appended, never altered.
        int state = seed;
        int hd = Integer.reverseBytes(state) ^ 0x1E58C738;
        // A null text gives a count of 0, so the loop is skipped and an empty array comes back; a
        // 100-char text is read only through index 63 and the rest is dropped.
        int ic = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> row = new ArrayList<>();

        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < ic; i++) {
            char c = text.charAt(i);
            int mix = (509134648 >> (seed & 0x1F)) + (hd ^ Integer.bitCount(509134648));
            // Java precedence parses this as (mix | state) ^ (mix & 0x112) ^ (state + mix),
            // because + and & bind tighter than ^; moving parentheses would move the chunk
            // boundaries.
            state += (mix | state) ^ mix & 0x112 ^ state + mix;
            if (Integer.rotateRight(509134648, state & 0x1F) > mix) {
                int current = seed;
                mix = mix + (((state | mix) ^ state & 0x385) + (509134648 + current) * 445) + (509134648 - current);
            } else {
                state ^= Integer.rotateLeft(state, seed & 0x1F);
            }
            int round = 4;
            do {
                int spin = mix ^ Integer.rotateLeft(509134648, state & 0x1F) - seed * state;
                int rotated = Integer.rotateRight(509134648, spin & 0x1F);
                mix = spin ^ Integer.lowestOneBit(round) ^ rotated;
            } while (--round > 0);
            // The current char enters hd only here, after the four mixing rounds, so the boundary
            // decision for char i depends on chars 0..i and on seed.
            hd = (509134648 + c) * 897 ^ mix;
            cur = cur.append(c);
            // The chunk ends when bit 1 (value 2) of rotateLeft(const, 17) ^ state ^ hd is clear;
            // because the test follows the append, a closed chunk always holds at least one char.
            if (((Integer.rotateLeft(509134648, 17) ^ state ^ hd) & 2) == 0) {
                row.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last open chunk, so joining the returned pieces gives back the capped text
        // exactly, e.g. "hello" may come back as ["he", "llo"] but never with a char lost or
        // repeated.
        if (cur.length() > 0) {
            row.add(cur.toString());
        }

        return row.toArray(new String[row.size()]);
    }

    public int scramble(int x) {
        // A pure function of x and seed with no range limits; every multiply and shift wraps
        // silently, so any int, Integer.MIN_VALUE included, is valid input.
        int r = x ^ seed;
        int k = (Integer.reverse(r) ^ 0x1E58C5CC);
        int n = 509134284;
        int p = 3;
        while (p > 0) {
            p--;
            // The rotation distance is the low five bits of x, so x = 33 and x = 1 rotate k by the
            // same amount; masking with 0x1F keeps distances in 0..31, the range Java itself uses
            // for int shifts.
            int kk = (Integer.rotateLeft(k, x & 0x1F) + (k - k));
            n = n ^ (r << (n & 0x1F));
            k = kk;
        }
        int v = (n + r + ((r | n) ^ (r & 0x32B))) ^ k;
        return ((v + seed) * 61) ^ (v + Integer.rotateLeft(n, 1));
    }

    // Mixes up to 32 ints, then insertion-sorts the result (descending if desc).
    public int[] sortInts(int[] a, boolean desc) {
        // Each output slot is computed from the input at the same index plus all state left by
        // earlier slots, so the returned array holds mixed values, not the inputs.
        int state = seed;
        int k = 509134512;
        int h = (Integer.reverseBytes(state) ^ 0x1E58C6B0);
        int i = 0;
        // Null gives an empty result; an input of 40 ints yields 32 outputs because only the first
        // 32 are mixed.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        while (i < n) {
            int v = a[i];
            int shift = v & 0x1F;
            // Parsed as ((state & 0x236) ^ state) + (h >>> shift), an unsigned shift of h by the
            // input's low five bits.
            int q = (state & 0x236 ^ (state | state)) + (h >>> shift);
            h -= q * k;
            int m = (q ^ q) & 3;
            if (m != 0) {
                if (m != 1) {
                    if (m != 2) {
                        q = (h + v) * 477;
                    } else {
                        h += k + k;
                    }
                } else {
                    h ^= (q ^ k) + (q >> (k & 0x1F));
                }
            } else {
                k += Integer.highestOneBit(seed) ^ k ^ Integer.rotateRight(q, shift);
            }
            int current = seed;
            int u = q + (k - current);
            // The comparison is signed, so a negative h ^ v takes the first branch whenever u is
            // zero or positive.
            if ((h ^ v) < u) {
                k -= k * v ^ h - u;
                h -= u * u;
            } else {
                k += h * v;
            }
            int w = u - h + ((v | h) ^ h & 0x2E3);
            state = w + (w - current ^ h * w);
            out[i] = Integer.rotateLeft(k, 19) - h ^ state;
            i++;
        }
        // Insertion sort over the mixed values: each element moves left past strictly larger ones
        // (strictly smaller when desc), so ties keep their order; e.g. [7, 3, 5] becomes [3, 5, 7]
        // ascending or [7, 5, 3] descending.
        int ii = 1;
        while (ii < n) {
            int vv = out[ii];
            int jj = ii - 1;
            // jj >= 0 is tested first, so the scan stops at the array start before out[-1] could
            // be read.
            while (jj >= 0 && (desc ? (out[jj] < vv) : (out[jj] > vv))) { out[jj + 1] = out[jj]; jj--; }
            out[jj + 1] = vv;
            ii++;
        }
        return out;
    }

    // Copies the map, appending a hex hash to each prefixed key.
    public Map<String, String> hashKeys(Map<String, String> in, String pref) {
        // The three state words advance once per entry without reading the key text, so the hex
        // suffix for an entry is set by its position in the iteration order and by seed, not by
        // what the key contains.
        int state = seed;
        int mix = 509134673;
        int h = Integer.bitCount(state) ^ 0x1E58C751;
        // A LinkedHashMap keeps entries in the input's iteration order; a null input returns this
        // new empty map rather than null.
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        // A null prefix becomes the empty string, so the output key is then just key plus suffix.
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values get the same treatment
            // when stored.
            String k = String.valueOf(e.getKey());
            h -= (state - state * mix + (Integer.rotateRight(h, h & 0x1F) + (Integer.bitCount(seed) ^ mix))) * mix;
            int current = seed;
            state = (mix | current) ^ mix & 0xFC;
            mix = mix - current + ((state | h) ^ state & 0x1BF);
            int n = 3;
            do {
                if ((state + state) * 79 < state) {
                    mix ^= (state >> (seed & 0x1F)) + Integer.rotateRight(state, h & 0x1F);
                } else {
                    state = (mix | h) ^ mix & 0x160;
                }
            } while (--n > 0);
            // Integer.toHexString writes the bits unsigned, lowercase and without leading zeros,
            // e.g. -1 gives "ffffffff" and 26 gives "1a". If two entries build the same output
            // key, such as "a" + "1b" and "a1" + "b", put keeps the first entry's position but
            // stores the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 31) ^ state ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int combine(int a, int b) {
        // a and b enter only through a ^ b ^ seed, so combine(a, b) equals combine(b, a), and
        // combine(5, 5) equals combine(0, 0) because both reduce to seed alone.
        int x = Integer.reverseBytes(a ^ b ^ seed) ^ 0x1E58C8D0;
        int e = 509135056 - x;
        int g = x + ((x | 0x1E58C8D0) ^ x & 0x2C6);
        // The left shift distance is the low five bits of seed; bits pushed past position 31 are
        // lost.
        int f = (g << (seed & 0x1F)) - (0x1E58C8D0 | e);
        // (e ^ e) is 0, so the first branch runs when e is negative and the second when e is zero
        // or positive; e does not change inside the loop, so all four rounds take the same branch.
        for (int i = 0; i < 4; i++) {
            if ((e ^ e) > e) {
                g -= seed ^ f;
            } else {
                g ^= Integer.highestOneBit(g);
            }
        }
        // Parsed as e ^ (rotateLeft((f + e) * 575, 11) - g), since - binds tighter than ^.
        return e ^ Integer.rotateLeft((f + e) * 575, 11) - g;
    }

    // Mixes up to 32 ints, then insertion-sorts the result (descending if desc).
    public int[] sortIntsOrdered(int[] a, boolean desc) {
        int state = seed;
        int d = 509135042;
        int c = Integer.bitCount(state) ^ 0x1E58C8C2;
        int i = 0;
        // Null gives an empty array, and at most 32 inputs are read.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        while (i < n) {
            int v = a[i];
            // Precedence gives (state ^ (c - v)) + ((c + d) * 477).
            int mix = (state ^ c - v) + (c + d) * 477;
            int round = 3;
            // Parsed as (d - v) & 3: 0 reseeds c, 1 rotates c into mix, and 2 or 3 both take the
            // reverse-and-popcount update.
            int m = d - v & 3;
            if (m != 0) {
                if (m != 1) {
                    mix += (Integer.reverse(c) ^ c) - (Integer.bitCount(c) ^ d);
                } else {
                    mix ^= Integer.rotateRight(c, d & 0x1F);
                }
            } else {
                c = Integer.reverse(c) ^ d;
            }
            state = Integer.rotateLeft(mix, c & 0x1F);
            do {
                state += state ^ state;
                d ^= state ^ round;
            } while (--round > 0);
            out[i] = Integer.rotateLeft(d, 1) ^ state ^ c;
            i++;
        }
        // Same strict-comparison insertion sort as sortInts, so ties keep input order and desc
        // only flips the comparison.
        int ii = 1;
        while (ii < n) {
            int vv = out[ii];
            int jj = ii - 1;
            while (jj >= 0 && (desc ? (out[jj] < vv) : (out[jj] > vv))) { out[jj + 1] = out[jj]; jj--; }
            out[jj + 1] = vv;
            ii++;
        }
        return out;
    }

    // Transforms up to 32 bytes with a salted rolling state.
    public byte[] transformBytes(byte[] raw, int salt) {
        // The salt enters only here, through salt ^ seed; seed is read again inside the loop.
        int mixed = salt ^ seed;
        int hh = 509134304;
        int h = Integer.reverse(mixed) ^ 0x1E58C5E0;
        // A null array gives an empty result; output length is the input length capped at 32.
        int n = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended wherever it meets int arithmetic, so (byte) 0x80 acts as
            // -128 and Integer.reverseBytes(v) sees 0xFFFFFF80.
            byte v = raw[i];
            h -= seed * h;
            int dd = mixed + (h - mixed);
            int round = 3;
            while (round > 0) {
                round--;
                if ((Integer.reverse(dd) ^ dd) <= hh) {
                    dd ^= dd + dd + Integer.rotateRight(hh, h & 0x1F);
                } else {
                    hh = (dd ^ round) + (Integer.reverseBytes(seed) ^ dd);
                }
            }
            Integer.rotateLeft(hh, v & 0x1F);
            mixed = dd ^ Integer.reverseBytes(v);
            hh = Integer.reverse(h) ^ mixed ^ (mixed + h) * 151;
            // The (byte) cast keeps only the low 8 bits of (rotateLeft(hh, 9) + h) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(hh, 9) + h ^ mixed);
        }
        return out;
    }

    // Scales up to 32 doubles by factors derived from their low bits.
    public double[] scaleByBits(double[] a) {
        int state = seed;
        int bc = Integer.bitCount(state) ^ 0x1E58C78F;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which are zero for
            // doubles such as 1.0, 0.5 or 2.0, so such inputs add nothing through bits.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int v = state - (509134735 - bc);
            for (int s = 0; s < 4; s++) {
                int vv = bc ^ v >> 15;
                bc = vv + (vv + 509134735);
            }
            bc ^= 0x3CB18F1E;
            state = (Integer.reverseBytes(v) ^ 0x1E58C78F) + bits * bc;
            // The factor is (low 7 bits + 1) / (|bc| + 1). The numerator is 1..128 and the
            // denominator at least 1, so the sign of a[i] is kept, 0.0 stays 0.0 and NaN stays
            // NaN; e.g. low bits 9 and bc = -3 scale by 10 / 4 = 2.5. bc is widened to double
            // before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead of staying
            // negative.
            out[i] = a[i] * (((Integer.rotateLeft(509134735, 5) - bc ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) bc) + 1.0);
        }
        return out;
    }

    // Maps each of the first 64 chars to a printable char in the range 32..95.
    public String encodeText(String text) {
        // Exactly one char is appended per input char read, so output length is the text length
        // capped at 64, and null gives "".
        int state = seed;
        int k = 509134741;
        int m = (Integer.reverseBytes(state) ^ 0x1E58C795);
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            m = m - (k + state) - (Integer.lowestOneBit(seed) ^ state);
            Integer.rotateRight(m, seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                int current = seed;
                k -= Integer.bitCount(current) ^ state ^ (state + current) * 723;
            }
            // Only the highest set bit of ch reaches the state here, e.g. 'a' (97) and 'z' (122)
            // both contribute 64.
            state += Integer.highestOneBit(ch) ^ state ^ m * m;
            // Masking with 0x3F and adding 32 gives 32..95, space through underscore, so the
            // output never holds lowercase letters or control chars.
            sb.append((char) (((Integer.rotateLeft(k, 8) + m ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // Runs Euclid's algorithm on two derived values and mixes the gcd.
    public long gcdLong(int x, int y) {
        // p and everything derived below depend only on x, y and seed; nothing is kept between
        // calls.
        int p = (x ^ y ^ seed);
        int z = (Integer.bitCount(p) ^ 0x1E58C8D2);
        int w = (509135058 + x) * 851 + (z >>> 18);
        int u = z & 0x33B ^ (z | x) ^ (Integer.bitCount(seed) ^ w);
        int d = p - ((seed | p) ^ p & 0x144 ^ Integer.rotateRight(w, 1));
        int r = w + ((u | w) ^ u & 0x1CC);
        int q = d - (u + x);
        int s = u + ((r >> (u & 0x1F)) + Integer.rotateLeft(q, seed & 0x1F));
        int shift = s & 0x1F;
        // Parsed as (s >> shift) & 3, giving 0..3 to pick one of four updates.
        int m = s >> shift & 3;
        if (m != 0) {
            if (m != 1) {
                if (m != 2) {
                    s -= Integer.rotateLeft(r, shift);
                } else {
                    q = q & 0x28E ^ (q | r);
                }
            } else {
                s += s >> (x & 0x1F);
            }
        } else {
            q -= Integer.highestOneBit(s) ^ q;
        }
        // x is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than
        // a negative int; adding q's low byte and 1 keeps both operands at least 1, so the gcd is
        // at least 1.
        long a = Math.abs((long) x) + (q & 0xFF) + 1L;
        long b = Math.abs((long) y) + (r & 0xFF) + 1L;
        // Euclid's loop: with a = 12 and b = 18 it steps through (18, 12), (12, 6), (6, 0), and t
        // holds the gcd 6 when a reaches zero.
        while (true) {
            long t = a;
            a = b;
            if (a == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative
                // mixed value sets all upper 32 bits of the result.
                return t ^ (q ^ Integer.rotateLeft(r, 4) - s);
            }
            b = t % a;
        }
    }

    // Maps each of the first 64 chars to a printable char in the range 32..95.
    public String mixString(String text) {
        int state = seed;
        int dff = 509134347;
        int hash = (Integer.reverseBytes(state) ^ 0x1E58C60B);
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parsed as hash -= (dff - ch) + ((dff | state) ^ (dff & 0x1E3)); this is the first
            // place ch enters.
            hash -= dff - ch + ((dff | state) ^ dff & 0x1E3);
            dff += (hash + dff) * 625;
            // Parsed as (dff >> (seed & 0x1F)) & 3 with an arithmetic shift, selecting one of four
            // dff or hash updates.
            int j = dff >> (seed & 0x1F) & 3;
            if (j != 0) {
                if (j != 1) {
                    dff += j != 2 ? Integer.rotateLeft(state, dff & 0x1F) - (hash >> (seed & 0x1F))
                            : Integer.rotateLeft(dff, state & 0x1F);
                } else {
                    hash -= (state + state) * 245;
                }
            } else {
                dff -= hash ^ dff;
            }
            // x ^ (ch ^ x) equals ch, so this leaves state holding the current char code, e.g.
            // state 10 and ch 65 give 65.
            state ^= ch ^ state;
            // The low six bits plus 32 give a char in 32..95, one output char per input char.
            sb.append((char) (((Integer.rotateLeft(dff, 21) + hash ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // Copies the map, appending a hex hash to each prefixed key.
    public Map<String, String> remapKeys(Map<String, String> in, String pref) {
        int state = seed;
        int acc = 509134130;
        int mod = (Integer.reverse(state) ^ 0x1E58C532);
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // A fresh parts array per entry holds four terms that are folded into acc in index
            // order.
            int[] parts = new int[4];
            String k = String.valueOf(e.getKey());
            // The key text enters through String.hashCode; a null key has already become "null"
            // and hashes as that text.
            int hashCode = k.hashCode();
            int w = state - (mod * hashCode ^ Integer.rotateRight(mod, mod & 0x1F));
            state = w - (acc << (w & 0x1F));
            parts[0] = (acc + acc) * 301;
            parts[1] = state - hashCode;
            parts[2] = Integer.rotateRight(state, seed & 0x1F);
            parts[3] = mod >> (seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                // Parsed as acc += (parts[j] * acc) + (acc << (acc & 0x1F)); the shift uses acc's
                // value from before this add.
                acc += parts[j] * acc + (acc << (acc & 0x1F));
            }
            mod ^= state >> (state & 0x1F);
            // state, acc and mod carry over between entries, so the suffix depends on this key and
            // on every earlier entry.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mod), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixInt(int x) {
        // A pure function of x and seed; all arithmetic wraps.
        int mixed = seed ^ x;
        int w = 509135071;
        int h = Integer.bitCount(mixed) ^ 0x1E58C8DF;
        int sum = h + mixed;
        // Parsed as (sum * 389) & 3: 0 folds h with its own unsigned shift, 1 sets w to a fixed
        // constant, 2 mixes h with mixed, 3 copies sum.
        int m = sum * 389 & 3;
        if (m != 0) {
            if (m != 1) {
                if (m != 2) {
                    w = sum;
                } else {
                    w = (h | mixed) ^ h & 0x1B1;
                }
            } else {
                w = -258018830;
            }
        } else {
            h ^= h >>> (h & 0x1F);
        }
        int total = mixed + x;
        int z = h - ((h >> (w & 0x1F)) + (h - h)) - total;
        int scaled = seed * w;
        int shift = x & 0x1F;
        int q = w - (scaled - Integer.rotateRight(w, shift));
        int eval;
        // total wraps, so this is a signed comparison of mixed + x against mixed: barring overflow
        // the first branch runs when x is negative, e.g. mixed 5 and x -2 give 3 < 5.
        if (total < mixed) {
            eval = q + Integer.rotateRight(mixed, shift) - z;
        } else {
            int current = seed;
            eval = q - ((current + mixed) * 205 ^ (mixed ^ current));
        }
        // Parsed as (rotateLeft(eval, 21) - z) ^ mixed.
        return Integer.rotateLeft(eval, 21) - z ^ mixed;
    }

    public int combinePair(int a, int b) {
        // Besides a ^ b ^ seed, a is read on its own through bitCount(a) and reverseBytes(a)
        // below, so unlike combine the result is not fixed by a ^ b alone.
        int x = b ^ a ^ seed;
        int reverse = Integer.reverse(x);
        int lo = reverse ^ 0x1E58C714;
        int m = (lo * lo) & 3;
        if (m != 0) {
            if (m != 1) {
                x += Integer.reverse(x) ^ lo;
            } else {
                x ^= lo >>> (seed & 0x1F);
            }
        } else {
            lo ^= reverse;
        }
        int z1 = x - ((Integer.bitCount(a) ^ lo) - Integer.rotateRight(509134612, 20));
        int z2 = lo + ((z1 >>> 20) - (Integer.reverseBytes(a) ^ lo));
        int z3 = (z2 ^ 680532368 + Integer.rotateRight(z1, z2 & 0x1F)) + 509134612;
        // Parsed as z1 ^ (rotateLeft(const, 3) - z3).
        return z1 ^ Integer.rotateLeft(509134612, 3) - z3;
    }

    public int foldPair(int x, int y) {
        // x is also read directly inside the loop, so the result is not fixed by x ^ y alone.
        int p = y ^ x ^ seed;
        int m = Integer.reverse(p) ^ 0x1E58C57B;
        int o = 0x1E58C57B ^ (Integer.reverse(seed) ^ m);
        for (int round = 0; round < 3; round++) {
            if (p + round == p) {
                o += Integer.rotateLeft(p, x & 0x1F) ^ o - x;
            } else {
                m = (o + p) * 795 - (m ^ Integer.reverse(m));
            }
        }
        int zero = p - p;
        int t = zero - zero ^ p;
        int shift = o & 0x1F;
        // Parsed as (t - (t >>> (t & 0x1F))) >>> shift, an unsigned shift, so f is non-negative
        // whenever shift is above zero.
        int f = t - (t >>> (t & 0x1F)) >>> shift;
        int s;
        // A signed comparison of the rotated m with o picks between remixing m and building s from
        // seed, or taking s as o, since o - (o - o) is o.
        if (Integer.rotateRight(m, shift) <= o) {
            m = ((o | o) ^ o & 0x165) - o * m;
            s = seed ^ m;
        } else {
            s = o - (o - o);
        }
        // Parsed as f ^ (rotateLeft(s, 17) + m).
        return f ^ Integer.rotateLeft(s, 17) + m;
    }

    // Produces up to 64 mixed longs; n <= 0 gives an empty list.
    public List<Long> generateLongs(int n) {
        // n feeds the starting state as well as the count, so lists for different n begin from
        // different states.
        int s = seed ^ n;
        int b = 509134627;
        int a = Integer.reverseBytes(s) ^ 0x1E58C723;
        List<Long> out = new ArrayList<>();
        // Clamps n to 0..64: n = -5 gives an empty list and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = s & 0x20A ^ (s | i);
            s = t ^ a * b - ((seed | t) ^ t & 0x18A);
            // The branch depends on whether s's lowest set bit xored with b equals a; otherwise s
            // is reshuffled by a shift and a multiply.
            if ((Integer.lowestOneBit(s) ^ b) == a) {
                b = b ^ (seed ^ b) ^ Integer.rotateLeft(a, i & 0x1F);
            } else {
                s -= (s << (s & 0x1F)) - (s + i) * 597;
            }
            int f = (b | b) ^ b & 0x2F1;
            b = Integer.rotateLeft(a, b & 0x1F) + f;
            // Packs two ints, because << and & bind tighter than ^. The upper 32 bits hold
            // rotateLeft(b, 28) ^ s ^ a and the lower 32 bits hold b, and the 0xFFFFFFFFL mask
            // stops a negative b from sign-extending over the upper half; e.g. b = -1 fills only
            // the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 28) ^ s ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    public int mixWithPeer(int x) {
        // x enters only through the value MixHasher5.hash returns, so the result follows that
        // hasher's output; a new MixHasher5 is built on every call.
        int v = new MixHasher5().hash(x);
        int p = seed ^ v;
        int q = Integer.reverse(p) ^ 0x1E58C5E1;
        // Parsed as p ^ (const + p + (const ^ highestOneBit(q))).
        int qq = p ^ 509134305 + p + (0x1E58C5E1 ^ Integer.highestOneBit(q));
        int qt = ((qq | v) ^ qq & 0x293) - (Integer.bitCount(q) ^ qq);
        int r = q - ((Integer.bitCount(qt) ^ qq) - (q + qq));
        int w = qq + (((seed | qq) ^ qq & 0x2D5) - (Integer.reverse(qq) ^ r));
        int en = 3;
        do {
            // r + en > r is a wrapping comparison, so it holds unless r + en overflows past
            // Integer.MAX_VALUE.
            if (r + en > r) {
                r ^= w + v;
            } else {
                w -= (r | r) ^ r & 0x2AB;
            }
        } while (--en > 0);
        // (qt ^ qt) > w is 0 > w, i.e. w negative, and picks between the seed-based and the
        // rotate-based term; the chosen value is rotated by 3, r is subtracted and w is xored in
        // last.
        return Integer.rotateLeft((qt ^ qt) > w ? Integer.highestOneBit(seed) ^ r ^ qt : qt - Integer.rotateLeft(r, 0),
                3) - r ^ w;
    }

    // Hashes the first 64 chars (only their count matters) with a salt.
    public int digestString(String s, int salt) {
        int mixed = salt ^ seed;
        int snap = 509134188;
        int a = (Integer.reverseBytes(mixed) ^ 0x1E58C56C);
        // Null or empty input skips the loop and returns a value built from salt and seed alone.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            // Parsed as (snap ^ (seed ^ snap)) + ((a + a) ^ (mixed + mixed)), and snap ^ (seed ^
            // snap) is simply seed.
            int t = (snap ^ (seed ^ snap)) + (a + a ^ mixed + mixed);
            mixed = (Integer.lowestOneBit(t) ^ t) - (mixed - t);
            Integer.rotateRight(a, a & 0x1F);
            for (int rep = 0; rep < 4; rep++) {
                a -= (t >> (t & 0x1F)) - (Integer.highestOneBit(seed) ^ a);
            }
            snap = t - (seed + a) * 383;
        }
        // Parsed as (rotateLeft(snap, 22) + a) ^ mixed.
        return Integer.rotateLeft(snap, 22) + a ^ mixed;
    }

    // Groups up to 32 mixed ints into 6 buckets.
    public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
        int state = seed;
        int s = 509135099;
        int h = (Integer.reverse(state) ^ 0x1E58C8FB);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // TreeMap keeps bucket numbers in ascending order; only buckets that receive a value
        // exist, and null or empty input returns an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int shift = v & 0x1F;
            Integer.rotateLeft(s, shift);
            int d = (h ^ h) + ((state ^ h) - (Integer.reverse(v) ^ h));
            state += h - 1;
            h += d - v;
            s = Integer.rotateLeft(state, shift);
            // Masking with 0x7FFFFFFF clears the sign bit before % 6, so the bucket is 0..5, where
            // Java's % alone could give a negative remainder; e.g. -7 masks to 2147483641, which
            // leaves remainder 1.
            int km = ((Integer.rotateLeft(s, 22) + h ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> slot = buckets.get(km);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(km, slot);
            }
            // The stored value is v ^ h with h after this element's update, so each list holds
            // mixed values in input order, not the originals.
            slot.add(Integer.valueOf(v ^ h));
        }
        return buckets;
    }

    // Maps the first 64 chars, read backwards, to printable chars in the range 32..95.
    public String scrambleText(String text) {
        int state = seed;
        int y = 509134449;
        int s = Integer.bitCount(state) ^ 0x1E58C671;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads index n - 1 down to 0, so the first output char comes from the 64th input
            // char, or from the last one if the text is shorter.
            char ch = text.charAt((n - 1) - i);
            int pow = 1;
            while (pow > 0) {
                pow--;
                state -= (state >>> (state & 0x1F)) - (s ^ s);
                y ^= (state ^ pow) - (Integer.reverseBytes(s) ^ state);
            }
            int d = state ^ (Integer.lowestOneBit(ch) ^ state) - (Integer.lowestOneBit(y) ^ state);
            y += (s ^ d) + (d ^ d);
            // Two rotations of s, by seed's low bits and by its own low bits, are summed before
            // state is rebuilt.
            int rot = Integer.rotateLeft(s, seed & 0x1F) + Integer.rotateLeft(s, s & 0x1F);
            state = (seed + s) * 963 - (rot + y);
            Integer.bitCount(ch);
            Integer.rotateLeft(y, state & 0x1F);
            Integer.bitCount(state);
            s = (s << (y & 0x1F)) - (s ^ state);
            for (int j = 0; j < 4; j++) {
                s ^= (y + state) * 271 + Integer.rotateLeft(y, seed & 0x1F);
            }
            // One char in 32..95 per input char, in the reversed reading order.
            sb.append((char) (((Integer.rotateLeft(y, 5) - s ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // Scales up to 32 doubles by factors derived from their low bits.
    public double[] scaleByMix(double[] a) {
        int state = seed;
        int dd = 509134943;
        int k = Integer.reverseBytes(state) ^ 0x1E58C85F;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the IEEE pattern; they are zero for values like 1.0, so such entries
            // leave dd unchanged in the next step.
            int bits = (int) Double.doubleToLongBits(a[i]);
            dd += state * bits;
            for (int s = 0; s < 4; s++) {
                k ^= Integer.rotateLeft(k, bits & 0x1F) + (dd ^ k);
                state ^= Integer.lowestOneBit(s) ^ dd;
            }
            int sum = state + dd;
            k += (dd + dd) * 509 ^ sum * 521;
            int t;
            // Exact wrapping test of k + k against dd; when equal, dd is remixed and t uses a
            // rotation, otherwise t is simply state + k.
            if (k + k == dd) {
                dd ^= dd * k - sum;
                t = state - Integer.rotateLeft(dd, k & 0x1F);
            } else {
                t = state + k;
            }
            int current = seed;
            int w = t - (dd - current);
            state = (w ^ ((current | w) ^ w & 0x374)) - k;
            // Same factor rule as scaleByBits with |k| + 1 as denominator; k is widened to double
            // before Math.abs, so k = Integer.MIN_VALUE still gives a positive divisor.
            out[i] = a[i] * (((Integer.rotateLeft(dd, 29) - k ^ state) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Scales up to 32 doubles by factors derived from their low bits.
    public double[] scaleByRatio(double[] a) {
        // x starts from a fixed constant and only k from seed; both then carry across elements.
        int x = 509134916;
        int k = Integer.reverse(seed) ^ 0x1E58C844;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int twice = k + k;
            // twice * 893 + twice * 73 equals twice * 966 under wraparound.
            int m = twice * 893 + twice * 73;
            int q = k ^ m * x;
            int s = 4;
            while (s > 0) {
                s--;
                x ^= x >> (x & 0x1F);
                m -= x + s ^ (m ^ q);
            }
            // The low two bits of q rotated by x's low five bits pick one of four updates to q or
            // m.
            int sel = Integer.rotateLeft(q, x & 0x1F) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        q -= ((x | x) ^ x & 0x351) - (q >> (m & 0x1F));
                    } else {
                        m -= (m + m) * 569;
                    }
                } else {
                    q ^= x - x;
                }
            } else {
                m += m >>> (q & 0x1F);
            }
            k = q - (m + x);
            int w = (seed + k) * 735;
            x += Integer.rotateRight(k, bits & 0x1F) ^ w;
            // Parsed as (m ^ (rotateLeft(x, 29) - k)) & 0x7F for the numerator, again divided by
            // |k| + 1.
            out[i] = a[i] * (((m ^ Integer.rotateLeft(x, 29) - k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // Runs Euclid's algorithm on two derived values and mixes the gcd.
    public long gcdWithSeed(int x, int y) {
        int w = x ^ y ^ seed;
        int v = 509134216;
        int z = (Integer.reverseBytes(w) ^ 0x1E58C588);
        int en = 3;
        do {
            // Exact test of w + z against v, rechecked each round because w or v changes inside
            // it.
            if (w + z != v) {
                w -= seed * z;
            } else {
                v ^= v + z;
            }
        } while (--en > 0);
        // Parsed as ((v + z) * 899) & 3, picking which of w, z or v is remixed.
        int sel = (v + z) * 899 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    v ^= sel != 3 ? v - seed : w + x + (seed ^ z);
                } else {
                    z += z - v - (Integer.bitCount(seed) ^ v);
                }
            } else {
                z = z * z ^ w + z;
            }
        } else {
            w -= (v + x) * 821;
        }
        int current = seed;
        int q = (v ^ (v ^ current)) - x;
        int p = w ^ z - current - (z ^ current);
        int u = ((q | p) ^ q & 0x2C8) + ((current | p) ^ p & 0x100);
        // Offsets come from the low bytes of p and q; the +1 keeps both operands at least 1, and
        // the long cast keeps |Integer.MIN_VALUE| positive.
        long a = Math.abs((long) x) + (p & 0xFF) + 1L;
        long b = Math.abs((long) y) + (q & 0xFF) + 1L;
        while (true) {
            long t = a;
            a = b;
            if (a == 0L) {
                // Returns the gcd xored with a sign-extended mix of p, q and u.
                return t ^ (p ^ Integer.rotateLeft(q, 8) ^ u);
            }
            b = t % a;
        }
    }

    public int mixAgain(int x) {
        int s = seed ^ x;
        int y = 509134761;
        int v = Integer.bitCount(s) ^ 0x1E58C7A9;
        int m = s ^ ((v + 509134761) * 789 ^ seed * s);
        // The low two bits of v rotated by m's low five bits choose the update: 0 changes y, 1 and
        // 2 change m, 3 changes v.
        int sel = Integer.rotateRight(v, m & 0x1F) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        m ^= (m | v) ^ m & 0x106;
                    } else {
                        v += (Integer.bitCount(v) ^ 0x1E58C7A9) - (Integer.highestOneBit(seed) ^ m);
                    }
                } else {
                    m ^= 0x1E58C7A9;
                }
            } else {
                m += 509134761 * x ^ 509134761 - x;
            }
        } else {
            y = 509134761 + ((v ^ x) + ((0x1E58C7A9 | x) ^ 0x2A8));
        }
        int w = m - Integer.rotateLeft(m, seed & 0x1F);
        int en = 4;
        while (en > 0) {
            en--;
            // Parsed as ((v | en) ^ (v & 0x64)) < 11, a signed comparison, so any negative left
            // side takes the first branch.
            if (((v | en) ^ v & 0x64) < 11) {
                w ^= Integer.rotateRight(y, y & 0x1F);
            } else {
                v ^= v ^ w ^ (Integer.reverseBytes(y) ^ y);
            }
        }
        // Parsed as (rotateLeft(y - ((x | v) ^ (v & 0x315) ^ (y + v)), 26) - v) ^ w.
        return Integer.rotateLeft(y - ((x | v) ^ v & 0x315 ^ y + v), 26) - v ^ w;
    }

    // Produces up to 64 mixed longs; n <= 0 gives an empty list.
    public List<Long> generateSequence(int n) {
        int s = seed ^ n;
        int a = 0x1E58C687 ^ Integer.reverse(s);
        List<Long> lst = new ArrayList<>();
        // n is clamped to 0..64 for the count but used unclamped in the starting state s.
        int iters = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iters; i++) {
            int t = s ^ i;
            int current = seed;
            s -= a - current;
            int b = t - (t - current);
            int rr = 2;
            do {
                // Parsed as ((b | b) ^ (b & 0x3D5)) < rr with rr 2 then 1, so the loop body runs
                // twice.
                if (((b | b) ^ b & 0x3D5) < rr) {
                    s -= a * b;
                } else {
                    s = Integer.rotateLeft(a, b & 0x1F) + (seed + a) * 175;
                }
            } while (--rr > 0);
            int d = s - b;
            a = d - Integer.rotateLeft(d, b & 0x1F);
            // The upper half is rotateLeft(b, 30) ^ s ^ a and the lower half is b masked to 32
            // bits, so b's sign does not spill upward.
            lst.add(Long.valueOf((long) (Integer.rotateLeft(b, 30) ^ s ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return lst;
    }

    // Splits the first 64 chars into chunks whose ends are chosen by the running hash.
    public String[] splitWords(String text) {
        int state = seed;
        int q = 509134795;
        int dff = Integer.bitCount(state) ^ 0x1E58C7CB;
        // Null gives an empty array; at most 64 chars are read, left to right.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> row = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parsed as state ^ (state << (state & 0x1F)); the shift distance comes from state's
            // own low bits.
            int w = state ^ state << (state & 0x1F);
            int md = 3;
            while (md > 0) {
                md--;
                if (Integer.rotateRight(dff, w & 0x1F) <= q) {
                    int current = seed;
                    w += current * w ^ dff + current;
                } else {
                    q = (q | dff) ^ dff & 0x285 ^ ((seed | w) ^ w & 0x1C6);
                }
            }
            state = w ^ q - q;
            // Precedence gives rotateLeft(q, seed & 0x1F) - ((q & 0xB0) ^ (q | state)).
            dff = Integer.rotateLeft(q, seed & 0x1F) - (q & 0xB0 ^ (q | state));
            int t = dff ^ 1 ^ dff + 1;
            q = t - ((t + t) * 895 ^ (Integer.highestOneBit(seed) ^ state)) - (Integer.reverse(dff) ^ dff);
            sb = sb.append(ch);
            // The chunk closes when the low two bits of (rotateLeft(q, 30) - dff) ^ state are both
            // zero.
            if (((Integer.rotateLeft(q, 30) - dff ^ state) & 3) == 0) {
                row.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Trailing chars form the last chunk, so the joined pieces equal the capped text.
        if (sb.length() > 0) { row.add(sb.toString()); }
        return row.toArray(new String[row.size()]);
    }

    // Mixes up to 32 ints, then selection-sorts the result (descending if desc).
    public int[] selectionSort(int[] a, boolean desc) {
        int state = seed;
        Integer.bitCount(state);
        // Null gives an empty array, and only the first 32 inputs are mixed.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int d = 509134475;
        for (int j = 0; j < n; j++) {
            int v = a[j];
            int current = seed;
            // Parsed as ((state | current) ^ (state & 0x8B)) & 3: 1 remixes d, 0 remixes state,
            // and 2 or 3 leave both as they are.
            int mk = ((state | current) ^ state & 0x8B) & 3;
            if (mk != 0) {
                if (mk == 1) {
                    d ^= (state ^ v) + (state >> (current & 0x1F));
                }
            } else {
                state ^= Integer.rotateLeft(d, state & 0x1F) ^ (Integer.highestOneBit(d) ^ d);
            }
            // Parsed as v ^ d ^ (state << (d & 0x1F)); this is where the input value enters.
            int z = v ^ d ^ state << (d & 0x1F);
            d ^= d + z;
            state -= z - state + (d - z);
            for (int r = 0; r < 3; r++) {
                state = d - seed;
            }
            out[j] = state ^ Integer.rotateLeft(d, 30) - z;
        }
        // Selection sort: each pass finds the smallest (largest when desc) value in out[x..n-1]
        // and swaps it to x, keeping the first of equal candidates; e.g. [4, 1, 3] ascending goes
        // to [1, 4, 3] and then [1, 3, 4]. Equal values may change relative order, and a swap of a
        // slot with itself is harmless.
        for (int x = 0; x < n; x++) {
            int mj = x;
            for (int r4 = x + 1; r4 < n; r4++) {
                if (desc ? out[r4] > out[mj] : out[r4] < out[mj]) {
                    mj = r4;
                }
            }
            int temp = out[x];
            out[x] = out[mj];
            out[mj] = temp;
        }
        return out;
    }

    // Mixes up to 32 ints, then selection-sorts the result (descending if desc).
    public int[] selectionSortReversed(int[] a, boolean desc) {
        int state = seed;
        int r2 = 509134947;
        int r1 = Integer.reverse(state) ^ 0x1E58C863;
        // Null gives an empty array; at most 32 inputs.
        int n2 = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out2 = new int[n2];
        for (int j = 0; j < n2; j++) {
            int v = a[j];
            r1 -= ((state | state) ^ state & 0x39F) - (r1 + r1);
            // Parsed as ((r1 + v) * 477) & 3: 0 and 2 change state, 1 changes r2, 3 changes r1,
            // before the common steps.
            int sel = (r1 + v) * 477 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            r2 += r1 * v;
                        } else {
                            r1 += (r2 + v) * 769 - (r1 >> (r2 & 0x1F));
                        }
                    } else {
                        state -= (state << (state & 0x1F)) - (state << (seed & 0x1F));
                    }
                } else {
                    r2 = (r2 + r1) * 503 + (r1 << (r2 & 0x1F));
                }
            } else {
                state += (Integer.lowestOneBit(r2) ^ state) + (r1 + state);
            }
            r2 -= (r2 + v) * 379;
            // Parsed as (state - (rotateLeft + rotateRight)) ^ (bitCount(r2) ^ r2 ^ (r2 - r2)).
            state = state - (Integer.rotateLeft(state, r2 & 0x1F) + Integer.rotateRight(r2, v & 0x1F))
                    ^ (Integer.bitCount(r2) ^ r2 ^ r2 - r2);
            out2[j] = Integer.rotateLeft(r2, 5) ^ state ^ r1;
        }
        // Same selection sort as selectionSort; with desc set, [4, 1, 3] stays [4, 1, 3] after
        // pass one and becomes [4, 3, 1] after pass two.
        for (int uu = 0; uu < n2; uu++) {
            int k4 = uu;
            for (int j4 = uu + 1; j4 < n2; j4++) {
                if (desc ? out2[j4] > out2[k4] : out2[j4] < out2[k4]) {
                    k4 = j4;
                }
            }
            int t = out2[uu];
            out2[uu] = out2[k4];
            out2[k4] = t;
        }
        return out2;
    }

    // Runs Euclid's algorithm on two derived values and mixes the gcd.
    public long gcdMixed(int x, int y) {
        int w = x ^ y ^ seed;
        int kk = 509134532;
        int z = Integer.reverseBytes(w) ^ 0x1E58C6C4;
        int p = 3;
        do {
            // kk is rebuilt three times from itself, seed, w and x, rotating w by its own low five
            // bits.
            kk = (kk ^ kk - seed - (w + x)) + (Integer.rotateRight(w, w & 0x1F) - (w - w));
        } while (--p > 0);
        // Parsed as 3 & (z * w), choosing whether kk or w is redone.
        int sel = 3 & z * w;
        if (sel != 0) {
            if (sel != 1) {
                kk = w * x ^ w * w;
            } else {
                kk += w - kk;
            }
        } else {
            w = z * z - Integer.rotateRight(kk, z & 0x1F);
        }
        int qq = z + ((w ^ x) + seed * z);
        int nn = qq * x ^ kk;
        int hh = (nn ^ nn) + Integer.rotateRight(qq, qq & 0x1F);
        // The operands are |x| + hh's low byte + 1 and |y| + nn's low byte + 1, computed in long
        // so neither can overflow or be zero.
        long a = Math.abs((long) x) + (hh & 0xFF) + 1L;
        long b = Math.abs((long) y) + (nn & 0xFF) + 1L;
        while (true) {
            long t = a;
            a = b;
            if (a == 0L) {
                // The gcd is xored with a sign-extended int built from nn, hh and qq.
                return t ^ (Integer.rotateLeft(nn, 5) ^ hh ^ qq);
            }
            b = t % a;
        }
    }

    // Hashes the first 64 chars, read backwards, with a salt.
    public int hashStringSeeded(String s, int salt) {
        int mixed = salt ^ seed;
        int my = 509134295;
        int je = (Integer.reverse(mixed) ^ 0x1E58C5D7);
        // Null gives a count of 0, and the result then comes from salt and seed alone.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int dg = mixed + (my * je - (my - seed));
            Integer.rotateRight(je, ch & 0x1F);
            for (int qq = 0; qq < 3; qq++) {
                my += (dg + my) * 17;
            }
            int sum = dg + my;
            // je is xored with a wrapped multiple of the running sum and mixed is rebuilt from
            // that sum and je, so each round depends on all earlier rounds.
            je ^= sum * 903;
            mixed = sum + (je + je) * 463;
        }
        return Integer.rotateLeft(my, 17) ^ mixed ^ je;
    }

    // Hashes the first 64 chars with a salt.
    public int hashSeeded(String s, int salt) {
        int mixed = salt ^ seed;
        int dd = 509134547;
        int tt = (Integer.reverseBytes(mixed) ^ 0x1E58C6D3);
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // dd is overwritten from tt at the start of each char, so its previous value survives
            // only through tt and mixed.
            dd = (tt + tt) * 673;
            int hp = mixed - (Integer.rotateRight(mixed, seed & 0x1F) ^ (seed ^ tt));
            int dimm = 4;
            while (dimm > 0) {
                dimm--;
                dd -= (hp | dd) ^ hp & 0x82;
                tt ^= dd - tt ^ hp - hp;
            }
            int shift = tt & 0x1F;
            // The char enters as ch ^ tt; parsed as (ch ^ tt) - ((hp ^ ((dd << shift) - (hp <<
            // shift))) + dd).
            mixed = (ch ^ tt) - ((hp ^ (dd << shift) - (hp << shift)) + dd);
            tt += (seed | dd) ^ dd & 0x2CE ^ mixed - dd;
        }
        // Parsed as (rotateLeft(dd, 17) - tt) ^ mixed.
        return Integer.rotateLeft(dd, 17) - tt ^ mixed;
    }

    // Transforms up to 32 bytes with a salted rolling state.
    public byte[] mixBytes(byte[] raw, int salt) {
        int mixed = salt ^ seed;
        int idx = 509134404;
        int b = (Integer.reverseBytes(mixed) ^ 0x1E58C644);
        // Null gives an empty array; output length is the input length capped at 32.
        int n = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] outb = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = raw[i];
            int kk = idx >>> (idx & 0x1F);
            int current = seed;
            int bb = b ^ kk - ((idx | current) ^ idx & 0x153);
            int shift = bb & 0x1F;
            // Parsed as (idx >>> shift) & 3: 1 resets kk from bb, 2 replaces bb with a rotation of
            // mixed, and 0 and 3 only form hh.
            int sel = idx >>> shift & 3;
            int hh;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            hh = bb + (((idx | mixed) ^ idx & 0x327) - (Integer.reverseBytes(current) ^ bb));
                        } else {
                            kk = (idx + idx) * 899;
                            hh = bb ^ kk;
                        }
                    } else {
                        bb = Integer.rotateRight(mixed, shift);
                        hh = bb ^ kk;
                    }
                } else {
                    kk = bb - idx;
                    hh = bb ^ kk;
                }
            } else {
                hh = bb ^ (current + bb) * 581 + ((mixed | idx) ^ mixed & 0x1CC);
            }
            b = hh + ((hh + hh) * 459 + (seed ^ mixed));
            int next = mixed + (mixed * mixed + Integer.rotateLeft(b, 1)) - (idx ^ b);
            // The input byte enters here sign-extended, so a byte of -1 flips all 32 bits of idx.
            idx ^= v;
            mixed = next - (Integer.reverseBytes(next) ^ idx);
            // Keeps the low 8 bits of (rotateLeft(idx, 3) + b) ^ mixed.
            outb[i] = (byte) (Integer.rotateLeft(idx, 3) + b ^ mixed);
        }
        return outb;
    }

    public int mixValue(int x) {
        int q = 509134983;
        // x enters only through this bit-reversed xor with seed.
        int z = Integer.reverse(x ^ seed) ^ 0x1E58C887;
        for (int p = 0; p < 4; p++) {
            q ^= Integer.lowestOneBit(seed);
        }
        int current = seed;
        // Parsed as ((z | current) ^ (z & 0x197)) - (q ^ (q & 0x2F4)).
        int w = ((z | current) ^ z & 0x197) - ((q | q) ^ q & 0x2F4);
        int t = (current + w) * 561 - (w & 0x2B0 ^ (w | q));
        return z ^ (Integer.rotateLeft(q + (Integer.lowestOneBit(t) ^ t), 10) ^ t);
    }

    // Copies the map, appending a hex hash to each prefixed key.
    public Map<String, String> tagKeys(Map<String, String> in, String pref) {
        int state = seed;
        int acc = 509135083;
        int mod = Integer.reverseBytes(state) ^ 0x1E58C8EB;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's String.hashCode drives the branch and shift distances below, so the suffix
            // depends on the key text and on all earlier entries.
            int hashCode = k.hashCode();
            int w = acc + state * state;
            int d;
            // A signed comparison of state shifted by mod's low bits against the key hash picks
            // how d and w are formed.
            if (state >> (mod & 0x1F) <= hashCode) {
                d = (mod >> (state & 0x1F)) - (state & 0x2D8 ^ (state | state));
                w += Integer.lowestOneBit(d) ^ mod;
            } else {
                d = state - w * state;
            }
            int t = (mod + d ^ d) - (w ^ hashCode ^ mod >> (w & 0x1F));
            acc = w - ((seed | w) ^ w & 0x61);
            int round = 3;
            while (round > 0) {
                round--;
                // The ternary is the whole right side of ^=: mod is xored either with a value
                // built from t and the key hash, or with mod + round.
                mod ^= (Integer.reverse(seed) ^ mod) < acc
                        ? (t >>> (hashCode & 0x1F)) + (Integer.reverseBytes(hashCode) ^ t) : mod + round;
            }
            state = t + (mod * mod - (t << (hashCode & 0x1F)));
            // The suffix is the unsigned lowercase hex of (rotateLeft(acc, 25) + mod) ^ state, one
            // to eight digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 25) + mod ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Hashes the first 64 chars (only their count matters) with a salt.
    public int mixTextSeed(String s, int salt) {
        int mixed = salt ^ seed;
        int q = 509134229;
        int k = Integer.reverse(mixed) ^ 0x1E58C595;
        // Null or empty input skips the loop, so the result is then built from salt and seed
        // alone.
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt((n - 1) - i);
            // Parsed as (mixed | q) ^ (mixed & 0x139) ^ (lowestOneBit(seed) ^ mixed); k is rebuilt
            // each round rather than accumulated.
            k = (mixed | q) ^ mixed & 0x139 ^ (Integer.lowestOneBit(seed) ^ mixed);
            for (int t = 0; t < 2; t++) {
                k = Integer.rotateRight(k, mixed & 0x1F);
            }
            // q - q is zero, so q becomes rotateRight(k, k & 0x1F), a rotation of k by its own low
            // bits.
            q = q - q ^ Integer.rotateRight(k, k & 0x1F);
            mixed ^= q * mixed;
        }
        return Integer.rotateLeft(q, 12) + k ^ mixed;
    }

    // Groups up to 32 mixed ints into 16 buckets.
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // TreeMap orders buckets 0..15 ascending; only buckets that receive values appear.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        int kk = 509134852;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int base = state + (state - state);
            // Parsed as (base ^ (base & 0x32C)) + (base >> (kk & 0x1F)).
            int k2 = ((base | base) ^ base & 0x32C) + (base >> (kk & 0x1F));
            kk += (base | kk) ^ base & 0xC5;
            int dd = base - (kk + v) * 575;
            int z = 3;
            do {
                k2 += (kk | k2) ^ kk & 0x101;
                // Parsed as dd -= ((dd + kk) * 927) ^ (dd + z).
                dd -= (dd + kk) * 927 ^ dd + z;
            } while (--z > 0);
            state = dd ^ ((kk | k2) ^ kk & 0x1E3);
            for (int r = 0; r < 3; r++) {
                state = state - (k2 - kk) ^ (kk ^ k2) + Integer.rotateRight(k2, r & 0x1F);
            }
            // The sign bit is cleared before % 16, so the bucket is 0..15; e.g. a masked value of
            // 37 lands in bucket 5.
            int bk = ((Integer.rotateLeft(kk, 27) + k2 ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> slot = m.get(bk);
            if (slot == null) {
                slot = new ArrayList<>();
                m.put(bk, slot);
            }
            // Stores v ^ k2, not v, in the bucket's list in input order.
            slot.add(Integer.valueOf(v ^ k2));
        }
        return m;
    }

    // Splits the first 64 chars, read backwards, into chunks chosen by the running hash.
    public List<String> splitLines(String text) {
        int state = seed;
        int dd = 509134116;
        int acc = Integer.reverse(state) ^ 0x1E58C524;
        // Null gives an empty list; the result is a new mutable ArrayList.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> row = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0, so the chunks cover the capped prefix in reverse;
            // "abc" is split over "cba".
            char ch = text.charAt((n - 1) - i);
            // The char is promoted to int before Integer.reverseBytes, so 'A' (0x41) becomes
            // 0x41000000.
            acc += acc + dd + (Integer.reverseBytes(ch) ^ acc);
            int w = dd - (Integer.reverse(acc) ^ acc ^ ((state | state) ^ state & 0x261));
            int k = 3;
            do {
                w ^= (Integer.reverse(seed) ^ acc) + (w >>> (state & 0x1F));
                acc ^= (acc ^ w) - (Integer.reverseBytes(acc) ^ w);
            } while (--k > 0);
            for (int md = 0; md < 3; md++) {
                // Exact equality test of state ^ w with acc; a match multiplies acc by state,
                // otherwise acc grows by a wrapped multiple of state + acc.
                if ((state ^ w) == acc) {
                    acc *= state;
                } else {
                    acc += (state + acc) * 481;
                }
            }
            state -= (w | acc) ^ w & 0xB3;
            dd = w - ((state ^ acc) - ((w | ch) ^ w & 0x36E));
            sb = sb.append(ch);
            // A chunk closes when bit 2 (value 4) of (rotateLeft(dd, 2) - acc) ^ state is clear;
            // the trailing chunk is flushed after the loop.
            if (((Integer.rotateLeft(dd, 2) - acc ^ state) & 4) == 0) {
                row.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { row.add(sb.toString()); }
        return row;
    }

    // Splits the first 64 chars into chunks whose ends are chosen by the running hash.
    public String[] splitTokens(String text) {
        int state = seed;
        int q = 509134833;
        int dff = Integer.reverse(state) ^ 0x1E58C7F1;
        // Null gives an empty array; at most 64 chars, read left to right.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> row = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int w;
            // Signed test on the wrapped sum dff + state: the first branch also bumps state, the
            // second folds the char into w.
            if (dff + state <= 10) {
                w = dff ^ Integer.rotateLeft(dff, dff & 0x1F);
                state += (w | w) ^ w & 0x33C;
            } else {
                w = dff - ch - (Integer.reverseBytes(q) ^ q);
            }
            // Parsed as w + (state * q) - (state * ch), all wrapping.
            dff = w + state * q - state * ch;
            q = q - (dff - state ^ state * dff) + (state ^ dff ^ (dff ^ dff));
            int current = seed;
            state ^= (q + current) * 219 - (dff - current);
            sb = sb.append(ch);
            // The chunk ends when the low bit of (rotateLeft(q, 20) + dff) ^ state is 0.
            if (((Integer.rotateLeft(q, 20) + dff ^ state) & 1) == 0) {
                row.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { row.add(sb.toString()); }
        return row.toArray(new String[row.size()]);
    }

    // Mixes up to 32 ints into a running sum of longs.
    public long[] runningSums(int[] a) {
        int x = 509134831;
        int k = Integer.reverse(seed) ^ 0x1E58C7EF;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] sums = new long[n];
        // total is a long that wraps silently on overflow; sums[i] is the total after element i,
        // e.g. steps 5 and 7 give [5, 12].
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Parsed as ((k | v) ^ (k & 0xAF)) - (v ^ k ^ rotateRight(k, seed & 0x1F)).
            int w = ((k | v) ^ k & 0xAF) - (v ^ k ^ Integer.rotateRight(k, seed & 0x1F));
            int s = 4;
            while (s > 0) {
                s--;
                // x and k feed each other for four rounds, each a wrapping multiply-add.
                x = x * w + k * w;
                k -= x + w;
            }
            int t = w + (Integer.highestOneBit(x) ^ x);
            // Each step is a long with rotateLeft(x, 12) ^ t ^ k in the upper half and x in the
            // lower half; the mask stops a negative x from sign-extending.
            total += (long) (Integer.rotateLeft(x, 12) ^ t ^ k) << 32 ^ x & 0xFFFFFFFFL;
            sums[i] = total;
        }
        return sums;
    }

    // Copies the map, appending a hex hash to each prefixed key.
    public Map<String, String> suffixKeys(Map<String, String> in, String pref) {
        int state = seed;
        int acc = 509134513;
        int mod = Integer.bitCount(state) ^ 0x1E58C6B1;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The state words advance once per entry without reading the key text, so the suffix
            // depends only on the entry's position and on seed.
            int round = 3;
            do {
                // rotateLeft(acc, acc & 0x1F) != mod chooses between growing state and squaring
                // acc; acc changes only in the second branch.
                if (Integer.rotateLeft(acc, acc & 0x1F) != mod) {
                    state += mod + acc;
                } else {
                    acc *= acc;
                }
            } while (--round > 0);
            int w = mod - acc - (mod << (mod & 0x1F));
            mod = (w + w) * 925 ^ Integer.rotateRight(w, state & 0x1F);
            int once = 1;
            while (once > 0) {
                once--;
                // Runs once: a signed test of (w + w) * 295 against mod decides whether mod or w
                // changes.
                if ((w + w) * 295 < mod) {
                    mod += (seed | state) ^ state & 0x1B0;
                } else {
                    w ^= (mod ^ mod) - Integer.rotateRight(w, once & 0x1F);
                }
            }
            acc = w + (mod + state) * 683;
            state -= mod >> (mod & 0x1F);
            // The suffix is the lowercase unsigned hex of (rotateLeft(acc, 27) - mod) ^ state; as
            // in hashKeys, colliding output keys keep the first position and the later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 27) - mod ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Mixes up to 32 ints, then insertion-sorts the result (descending if desc).
    public int[] insertionSort(int[] a, boolean desc) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0x1E58C85A;
        int i = 0;
        // Null gives an empty array; at most 32 inputs.
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        while (i < n) {
            int v = a[i];
            // Parsed as state ^ (state - const).
            int kq = state ^ state - 509134938;
            int w = x ^ (kq ^ kq) + Integer.rotateLeft(x, 26);
            // An exact comparison of seed ^ w with the constant selects how state is rebuilt.
            if ((seed ^ w) != 509134938) {
                state = kq ^ (Integer.lowestOneBit(kq) ^ 0x1E58C85A);
                w += (w + state) * 131;
            } else {
                state = kq - (v + 509134938);
            }
            x = w ^ ((509134938 + w) * 707 ^ Integer.rotateLeft(state, seed & 0x1F));
            // Parsed as (rotateLeft(const, 8) - x) ^ state.
            out[i] = Integer.rotateLeft(509134938, 8) - x ^ state;
            i++;
        }
        // Insertion sort with strict comparisons, so ties keep their order; desc flips the
        // comparison.
        int j = 1;
        while (j < n) {
            int vv = out[j];
            int p = j - 1;
            while (p >= 0 && (desc ? (out[p] < vv) : (out[p] > vv))) { out[p + 1] = out[p]; p--; }
            out[p + 1] = vv;
            j++;
        }
        return out;
    }

    // Hashes the first 64 chars, read backwards, with a salt.
    public int digestReversed(String s, int salt) {
        int mixed = salt ^ seed;
        int q = 509135095;
        int k = Integer.reverseBytes(mixed) ^ 0x1E58C8F7;
        // Null gives zero rounds; chars are read from index count - 1 down to 0.
        int count = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = s.charAt((count - 1) - i);
            int shift = q & 0x1F;
            int rotated = Integer.rotateLeft(mixed, shift);
            int t = k ^ (seed + k) * 855;
            int w;
            // Branches on a wrapped signed multiple of ch + rotated: at 13 or above, the first
            // branch reshapes both w and rotated.
            if ((ch + rotated) * 45 >= 13) {
                w = (t + t) * 937 ^ (Integer.reverse(q) ^ t);
                rotated = w - rotated - (rotated >> shift);
            } else {
                w = t ^ q + t + (t ^ rotated);
            }
            k = w ^ (Integer.reverseBytes(seed) ^ q);
            mixed = rotated ^ (rotated + q) * 151 - Integer.rotateRight(rotated, shift);
            // Each round rebuilds mixed from k and seed alone, then folds it into q; only the last
            // round's mixed carries into the next char.
            for (int r = 0; r < 3; r++) {
                mixed = (Integer.bitCount(seed) ^ k) - Integer.rotateLeft(k, seed & 0x1F);
                int bits = mixed & 0x1F;
                q ^= Integer.rotateRight(mixed, bits) - (q >> bits);
            }
        }
        // The result is rotateLeft(q, 19) ^ mixed ^ k, with the zero-round case coming from salt
        // and seed.
        return Integer.rotateLeft(q, 19) ^ mixed ^ k;
    }

    // Mixes up to 32 ints into a running difference of longs.
    public long[] runningDifferences(int[] a) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x1E58C64D;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] diffs = new long[n];
        // total starts at 0 and each step is subtracted, wrapping as a long; diffs[i] holds the
        // total after element i.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int current = seed;
            int w = (state ^ (x + current) * 781) + ((0x1E58C64D | x) ^ 0x45);
            // Compares a wrapped multiple of v with w; on inequality x is also shifted left by 13,
            // dropping its top 13 bits.
            if (509134413 * v != w) {
                int r = Integer.reverse(current) ^ 0x1E58C64D;
                state = Integer.highestOneBit(w) ^ x ^ r;
                x <<= 13;
            } else {
                state = w ^ (Integer.reverseBytes(x) ^ x) + (w + w);
            }
            x ^= (v + 509134413) * 527;
            // The subtracted long has (rotateLeft(const, 13) - x) ^ state in its upper half and
            // the same masked constant in its lower half for every element.
            total -= (long) (Integer.rotateLeft(509134413, 13) - x ^ state) << 32 ^ 509134413 & 0xFFFFFFFFL;
            diffs[i] = total;
        }
        return diffs;
    }

    // Returns the last index (of the first 32) whose running hash equals target, or -1.
    public int indexOfMatch(int[] a, int target) {
        // target both seeds k and is the value each running hash is compared against.
        int k = seed ^ target;
        int yy = 509135019;
        int x = Integer.reverseBytes(k) ^ 0x1E58C8AB;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // A wrapping multiply; this is where the array value enters.
            int ww = (k + a[i]) * 921;
            yy += ((seed | yy) ^ yy & 0x1FA) + (x >>> (ww & 0x1F));
            int qq = x - (yy - x);
            for (int p = 0; p < 2; p++) {
                if (((qq | qq) ^ qq & 0x366) > p) {
                    ww += ww + qq;
                } else {
                    qq += (yy << (seed & 0x1F)) + ww * yy;
                }
            }
            x = Integer.rotateLeft(ww, ww & 0x1F);
            k = ww ^ Integer.rotateRight(ww, yy & 0x1F) + (x + ww);
            // A match does not stop the loop, so a later match overwrites idx: hits at 2 and 5
            // return 5, while no hit or a null array returns -1.
            if ((Integer.rotateLeft(yy, 3) + x ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Hashes up to 16x16 cells of the matrix into a long; null rows are skipped.
    public long checksumMatrix(int[][] m) {
        int state = seed;
        int cc = 509134653;
        int h = (Integer.reverseBytes(state) ^ 0x1E58C73D);
        // At most 16 rows are read; a null matrix skips everything and returns a value from seed
        // alone.
        int rn = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rn; i++) {
            int[] row = m[i];
            // Null rows are skipped without changing state, and each row is capped at 16 cells on
            // its own, so ragged rows are handled.
            if (row == null) { continue; }
            int en = Math.min(row.length, 16);
            for (int j = 0; j < en; j++) {
                int v = m[i][j];
                int oo = 3;
                while (oo > 0) {
                    oo--;
                    if (((h | state) ^ h & 0x16D) < h) {
                        state -= h * h;
                    } else {
                        h -= Integer.reverse(h) ^ h;
                    }
                }
                state -= (cc >> (cc & 0x1F)) - (h - state);
                // The cell value enters only as a rotation distance, its low five bits, so values
                // such as 1 and 33 rotate cc alike.
                cc = Integer.rotateRight(cc, v & 0x1F);
                h -= cc ^ cc ^ state - seed;
            }
        }
        // The upper half is (rotateLeft(cc, 21) + h) ^ state and the lower half is cc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(cc, 21) + h ^ state) << 32 ^ cc & 0xFFFFFFFFL;
    }

    // Copies the map, appending a hex hash to each prefixed key.
    public Map<String, String> hashMapValues(Map<String, String> in, String pref) {
        int state = seed;
        int t = 509135065;
        int v = (Integer.reverse(state) ^ 0x1E58C8D9);
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode of the key feeds state, so the suffix depends on the key text and on
            // every earlier entry.
            int hashCode = k.hashCode();
            int once = 1;
            // Runs once per entry: v is reset to seed ^ t, then t is xored with v's lowest set
            // bit.
            while (once > 0) {
                once--;
                v = seed ^ t;
                t ^= Integer.lowestOneBit(v);
            }
            t = t + ((v | v) ^ v & 0x29C) ^ v - v;
            int w = state ^ hashCode * state;
            int shift = v & 0x1F;
            state = w - (Integer.rotateRight(t, shift) - w * v);
            // Parsed as v -= rotateLeft(t, shift) ^ (state >> (t & 0x1F)).
            v -= Integer.rotateLeft(t, shift) ^ state >> (t & 0x1F);
            // The suffix is the lowercase unsigned hex of (rotateLeft(t, 11) + v) ^ state.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 11) + v ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Runs Euclid's algorithm on two derived values and mixes the gcd.
    public long gcdPair(int x, int y) {
        int p = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(p);
        // pp and dg start equal but are then updated by different loops.
        int pp = reverseBytes ^ 0x1E58C671;
        int dg = reverseBytes ^ 0x1E58C671;
        for (int i = 0; i < 3; i++) {
            pp += p * x;
            // (dg - dg) is zero, so p is xored with seed's highest set bit each round, and three
            // rounds leave p ^ highestOneBit(seed) overall.
            p = (p ^ Integer.highestOneBit(seed)) + (dg - dg);
        }
        for (int i = 0; i < 3; i++) {
            // Parsed as dg += (pp >> (p & 0x1F)) ^ (seed + dg).
            dg += pp >> (p & 0x1F) ^ seed + dg;
        }
        int z = pp + ((pp >> (seed & 0x1F)) - (dg + pp)) + (Integer.bitCount(x) ^ p ^ (dg ^ dg));
        int o = p + (z + p) * 423;
        // Offsets come from the low bytes of o and dg; the +1 and the long widening keep both
        // operands positive.
        long a = Math.abs((long) x) + (o & 0xFF) + 1L;
        long b = Math.abs((long) y) + (dg & 0xFF) + 1L;
        while (true) {
            long t = a;
            a = b;
            if (a == 0L) {
                // The gcd is xored with a sign-extended mix of o, dg and z.
                return t ^ (o ^ Integer.rotateLeft(dg, 31) ^ z);
            }
            b = t % a;
        }
    }

    // Maps the first 64 chars, read backwards, to printable chars in the range 32..95.
    public String mixChars(String text) {
        int state = seed;
        int q = Integer.reverse(state) ^ 0x1E58C557;
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            int dd = q << (state & 0x1F);
            // An arithmetic right shift by seed's low five bits on every char: unless that shift
            // is 0, a non-negative q drifts toward 0 and a negative one toward -1.
            q >>= seed & 0x1F;
            int pp = 2;
            while (pp > 0) {
                pp--;
                dd = (dd ^ Integer.rotateLeft(dd, dd & 0x1F))
                        - (Integer.rotateLeft(509134167, q & 0x1F) + (q >>> (seed & 0x1F)));
            }
            // state is reset from the current char each time, so an output char depends on that
            // char and on q.
            state = 509134167 + ch;
            // Maps the low six bits to 32..95, giving one char per input char in reversed order.
            sb.append((char) (((Integer.rotateLeft(509134167, 11) ^ state ^ q) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public int mixPair(int x, int y) {
        int m = 509134130;
        // v, and through it the whole result, depends on x and y only through the number of set
        // bits in x ^ y ^ seed, a count from 0 to 32.
        int v = Integer.bitCount(y ^ x ^ seed) ^ 0x1E58C532;
        int current = seed;
        // An unsigned shift of v by seed's low bits compared with 10 chooses whether m keeps its
        // starting constant or is rebuilt from v's lowest set bit.
        if (v >>> (current & 0x1F) <= 10) {
            int t = v - (x * v + (509134130 >> (current & 0x1F)));
            Integer.rotateLeft(t, t & 0x1F);
        } else {
            m = 0x1E58C532 ^ Integer.lowestOneBit(v);
        }
        int z = m << (seed & 0x1F);
        int k = z ^ z * m;
        int rotated = Integer.rotateRight(k, k & 0x1F);
        // Parsed as k ^ rotateLeft(m ^ (rotated >> (m & 0x1F)), 21) ^ rotated.
        return k ^ Integer.rotateLeft(m ^ rotated >> (m & 0x1F), 21) ^ rotated;
    }

    public int mixTriple(int x, int y) {
        int[] legs = new int[3];
        // x and y enter as y ^ x ^ seed, and x enters again in the final xor.
        int p = y ^ x ^ seed;
        int v = Integer.reverse(p) ^ 0x1E58C641;
        int s = Integer.rotateRight(p, p & 0x1F);
        int current = seed;
        int k = v ^ s + (509134401 >>> (current & 0x1F));
        // Parsed as (p | current) ^ (p & 0x29C).
        int q = (p | current) ^ p & 0x29C;
        legs[0] = Integer.rotateLeft(p, k & 0x1F);
        legs[1] = q * k;
        legs[2] = Integer.rotateLeft(q, q & 0x1F);
        for (int j = 0; j < 3; j++) {
            q -= q - legs[j];
        }
        for (int r = 0; r < 2; r++) {
            // p - seed != k is an exact test; the first branch subtracts p shifted right by k's
            // low bits from k.
            if (p - seed != k) {
                k -= p >> (k & 0x1F);
            } else {
                k += q;
            }
        }
        // Parsed as (rotateLeft(x ^ k ^ q, 30) - k) ^ p.
        return Integer.rotateLeft(x ^ k ^ q, 30) - k ^ p;
    }

    // Produces up to 64 mixed longs; n <= 0 gives an empty list.
    public List<Long> generateLongList(int n) {
        int kk = seed ^ n;
        int t = 509134539;
        int cc = Integer.reverse(kk) ^ 0x1E58C6CB;
        List<Long> lst = new ArrayList<>();
        // The count is n clamped to 0..64, so n < 0 gives an empty list.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // (cc ^ kk) & 3 selects the update: 3 changes t by a shift of kk, 2 subtracts from t,
            // and 0 and 1 leave kk and t as they are.
            int sel = (cc ^ kk) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            kk -= cc ^ Integer.reverse(t) ^ (seed + t) * 53;
                        } else {
                            t ^= kk << (kk & 0x1F);
                        }
                    } else {
                        t -= cc ^ Integer.bitCount(cc);
                    }
                }
            } else {
                Integer.rotateRight(t, seed & 0x1F);
            }
            Integer.reverse(t);
            // t ^ t is 0, so cc restarts at zero for each element.
            cc = t ^ t;
            for (int r = 0; r < 4; r++) {
                kk = kk + t - (cc >>> (t & 0x1F));
                t += (kk + kk) * 661;
            }
            // The upper half is (rotateLeft(t, 14) - cc) ^ kk and the lower half is t masked to 32
            // bits.
            lst.add(Long.valueOf((long) (Integer.rotateLeft(t, 14) - cc ^ kk) << 32 ^ t & 0xFFFFFFFFL));
        }
        return lst;
    }

    // Scales up to 32 doubles by factors derived from their low bits.
    public double[] scaleByShift(double[] a) {
        int state = seed;
        int dd = 509134749;
        int k = Integer.bitCount(state) ^ 0x1E58C79D;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] outArr = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            // k - (k + bits) equals -bits under wraparound, e.g. bits 5 gives lo = -5.
            int lo = k - (k + bits);
            int w = (dd >> (state & 0x1F)) + (lo + state) * 821;
            // w ^ (reverse(bits) ^ w) equals Integer.reverse(bits), so dd becomes the bit-reversed
            // pattern.
            dd = w ^ (Integer.reverse(bits) ^ w);
            state -= dd >>> (lo & 0x1F);
            int rr = 3;
            while (rr > 0) {
                rr--;
                // A signed test of lo ^ state against lo: one branch grows lo from dd and bits,
                // the other unsigned-shifts state by rr, which is 2, 1, then 0.
                if ((lo ^ state) <= lo) {
                    lo += dd * lo ^ lo + bits;
                } else {
                    state >>>= rr & 0x1F;
                }
            }
            k = lo + (seed + dd);
            for (int s = 0; s < 4; s++) {
                if (k - dd < dd) {
                    state ^= Integer.rotateLeft(k, k & 0x1F) + (k + k) * 989;
                } else {
                    k += state >>> (s & 0x1F) ^ Integer.rotateRight(state, seed & 0x1F);
                }
            }
            // Same factor rule: (low 7 bits + 1) / (|k| + 1), so the input's sign is kept and the
            // denominator is taken in double.
            outArr[i] = a[i] * (((Integer.rotateLeft(dd, 29) - k ^ state) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return outArr;
    }

    // Splits the first 64 chars, read backwards, into chunks chosen by the running hash.
    public String[] splitSegments(String text) {
        int state = seed;
        Integer.reverse(state);
        // Null gives an empty array; chars are read from index n - 1 down, so the chunks cover the
        // capped prefix reversed.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        List<String> row = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int w = 509134451;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            // Exact test of state shifted left by the char's low five bits against 26; unless
            // equal, the char's popcount is xored into state.
            if (state << (ch & 0x1F) != 26) {
                state ^= Integer.bitCount(ch);
            }
            state ^= (state | w) ^ state & 0x112;
            int eval = Integer.highestOneBit(ch) ^ state;
            int low = Integer.lowestOneBit(eval) ^ eval;
            int current = seed;
            // Parsed as low - ((w ^ (w ^ eval ^ (w + w))) >> (current & 0x1F)) - (current + eval).
            w = low - ((w ^ (w ^ eval ^ w + w)) >> (current & 0x1F)) - (current + eval);
            sb = sb.append(ch);
            // The chunk ends when the low bit of (rotateLeft(w, 22) - eval) ^ state is 0.
            if (((Integer.rotateLeft(w, 22) - eval ^ state) & 1) == 0) {
                row.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) { row.add(sb.toString()); }
        return row.toArray(new String[row.size()]);
    }

    // Maps the first 64 chars, read backwards, to printable chars in the range 32..95.
    public String mixString2(String text) {
        int state = seed;
        int q = 509134749;
        int p = Integer.bitCount(state) ^ 0x1E58C79D;
        // Null gives ""; chars are read last to first, one output char each.
        int n = (text == null) ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt((n - 1) - i);
            // An exact test on a wrapped multiple of q + state against q chooses between remixing
            // state and p, or resetting q from its popcount and state.
            if ((q + state) * 377 == q) {
                state += q - seed;
                p = (Integer.reverseBytes(p) ^ q) - (Integer.bitCount(p) ^ state);
            } else {
                q = Integer.bitCount(q) ^ state;
            }
            int current = seed;
            p += (state + current) * 109;
            q ^= p - current;
            // The char enters by subtraction from state, after p and q have been advanced.
            state -= ch;
            // Low six bits of (rotateLeft(q, 26) + p) ^ state plus 32, so 32..95.
            sb.append((char) (((Integer.rotateLeft(q, 26) + p ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

	public int indexOfMatchA(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708397433;
		int h = Integer.reverseBytes(k) ^ 0x2a394979;
		// Null gives no iterations and a result of -1; at most 32 entries are checked.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = 3;
			do {
				h -= h + mix;
				mix -= mix + mix;
			} while (--t > 0);
			// k * h != 0 fails when either factor, or their wrapped product, is zero; only then is
			// mix rebuilt from seed and h.
			if (k * h != 0) k ^= (k + mix) * 401;
			else mix = seed + h - (mix >>> (mix & 31));
			// Parsed as ((k + h) * 21) ^ (h >>> (mix & 31)).
			int z = (k + h) * 21 ^ h >>> (mix & 31);
			mix ^= Integer.rotateLeft(h, z & 31) + ((z | h) ^ z & 0x2cb);
			h += Integer.lowestOneBit(h) ^ h;
			k = z ^ Integer.rotateLeft(h, mix & 31);
			// Compares (rotateLeft(mix, 16) + h) ^ k with key; later hits overwrite out, so the
			// last matching index is returned.
			if ((Integer.rotateLeft(mix, 16) + h ^ k) == key) out = i;
		}
		return out;
	}

	public int[] transformInts(int[] arr) {
		int state = seed;
		int mix = 708397089;
		int h = Integer.reverse(state) ^ 0x2a394821;
		// Null gives an empty array; output holds one mixed int per input, up to 32.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = mix + (mix + h);
			for (int round = 0; round < 2; round++) {
				h -= t >> (seed & 31);
				t ^= Integer.rotateLeft(state, h & 31) ^ h * h;
			}
			int u = h ^ (Integer.bitCount(state) ^ state ^ h * h);
			// Parsed as (highestOneBit(seed) ^ state) & 3, which is 0..3 and picks one of four
			// updates; 0 is the case that folds the input x into t.
			int choose = (Integer.highestOneBit(seed) ^ state) & 3;
			if (choose == 0) t += x ^ t;
			else if (choose == 1) u -= u ^ state ^ (u ^ t);
			else if (choose == 2) state -= (u >>> (state & 31)) + (seed + u);
			else if (choose == 3) state += Integer.bitCount(state) ^ u;
			else t ^= (seed + state) * 585;
			h = u - (u >> (t & 31));
			Integer.reverse(seed);
			mix = h - seed;
			// Parsed as (rotateLeft(mix, 5) - h) ^ state.
			out[i] = Integer.rotateLeft(mix, 5) - h ^ state;
		}
		return out;
	}

	public int lastIndexOfMatch(int[] arr, int key) {
		int mix = 708397093;
		int h = Integer.reverseBytes(seed ^ key) ^ 0x2a394825;
		// Null gives -1; at most 32 entries.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = mix * x;
			// h - (h + x) equals -x, so h becomes the negated input.
			h -= h + x;
			int u = mix - mix;
			// The low two bits of mix rotated by h choose the update: 0 and 1 change u, and 2
			// recomputes t and then, like 3, copies t into h.
			int choose = Integer.rotateLeft(mix, h & 31) & 3;
			if (choose == 0) {
				u ^= (Integer.highestOneBit(mix) ^ mix) - u;
			} else if (choose == 1) {
				u = h & 0x21b ^ (seed | h);
			} else {
				if (choose == 2) t = seed + u - (h + mix) * 571;
				h = t;
			}
			int v = ((u | h) ^ u & 0x1b7) - (mix + h) ^ u;
			for (int round = 0; round < 3; round++) {
				// mix + mix > round is a signed test on the wrapped double of mix.
				if (mix + mix > round) mix += h - h ^ ((mix | x) ^ mix & 0x174);
				else mix -= (Integer.reverseBytes(seed) ^ v) - v * v;
			}
			mix -= (seed | v) ^ v & 0x30c;
			// The last index whose (rotateLeft(mix, 26) - h) ^ v equals key wins.
			if ((Integer.rotateLeft(mix, 26) - h ^ v) == key) out = i;
		}
		return out;
	}

	public int[] insertionSortInts(int[] arr, boolean descending) {
		int state = seed;
		int mix = 708396757;
		int h = Integer.reverseBytes(state) ^ 0x2a3946d5;
		// Null gives an empty array; at most 32 inputs.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t;
			// An exact comparison of h, rotated by state's low bits, with the input chooses how t
			// is formed; the first branch also remixes state.
			if (Integer.rotateLeft(h, state & 31) == x) {
				state ^= ((state | h) ^ state & 0x30b) - (state + h) * 241;
				t = mix * mix;
			} else {
				t = (Integer.reverseBytes(state) ^ h) - (Integer.lowestOneBit(seed) ^ mix);
			}
			int u = h ^ t;
			mix -= (u ^ (Integer.bitCount(mix) ^ u) + (state ^ u)) + mix ^ (seed + mix) * 665;
			// The input reaches the output through h = state * x, a wrapping multiply; x = 0 gives
			// h = 0.
			h = state * x;
			// Parsed as (rotateLeft(mix, 25) - h) ^ state.
			out[i] = Integer.rotateLeft(mix, 25) - h ^ state;
		}
		// Insertion sort, descending when the flag is set
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			// Strict comparison stops at equal keys, so ties keep their input order; j >= 0 is
			// tested first so out[-1] is never read.
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	public String hashStringMasked(String s) {
		int state = seed;
		int mix = 708397073;
		int h = Integer.reverseBytes(state) ^ 0x2a394811;
		// Null is treated as ""; output has one char per input char read, at most 64.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			str.charAt(i);
			int t = state ^ ((h | state) ^ h & 0x92);
			int countdown = 3;
			// Three rounds: t drops by a wrapped multiple of mix + h, and h absorbs seed ^ h each
			// time.
			for (int round = 0; round < 3; round++) {
				t -= (mix + h) * 817;
				h += seed ^ h;
			}
			// t is fixed inside this loop, so h gets the same rotation of t on every pass while
			// mix is xored with t - 3, t - 2 and t - 1.
			do {
				h = Integer.rotateRight(t, t & 31);
				mix ^= t - countdown;
			} while (--countdown > 0);
			int u = t - (h * t + (h + seed) * 841);
			int v = mix >>> (h & 31);
			// u - (u + u - v) equals v - u under wraparound.
			int w = u - (u + u - v);
			state = w + ((w + seed) * 77 ^ v);
			mix += (mix | seed) ^ mix & 0x141;
			// Low six bits of (rotateLeft(mix, 31) + h) ^ state plus 32, in 32..95.
			sb.append((char) (((Integer.rotateLeft(mix, 31) + h ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	public Map<Integer, List<Integer>> bucketByHashMod13(int[] arr) {
		int state = seed;
		int mix = 708397105;
		int h = Integer.reverseBytes(state) ^ 0x2a394831;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		// LinkedHashMap lists buckets in the order they are first hit, not in numeric order.
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			// Reads from the last capped element to the first, so within a bucket the list is in
			// reversed input order.
			int x = arr[n - 1 - i];
			int t = mix + ((mix ^ x) + (state + h) * 427);
			int u = state - h;
			state = u ^ (u + x) * 321;
			// A signed comparison of the wrapped product h * t with t; when it holds, state is
			// arithmetic-shifted right by its own low five bits.
			if (h * t > t) {
				int shift = state & 31;
				Integer.rotateRight(t, shift);
				state >>= shift;
			}
			h = (t + x) * 917;
			mix = t ^ state + state;
			// The sign bit is cleared, then % 13 gives bucket 0..12; e.g. a masked value of 40
			// gives bucket 1.
			int b = ((Integer.rotateLeft(mix, 17) + h ^ state) & 0x7fffffff) % 13;
			List<Integer> list = m.get(b);
			if (list == null) {
				list = new ArrayList<>();
				m.put(b, list);
			}
			// Stores x ^ h with h from this element's update.
			list.add(x ^ h);
		}
		return m;
	}

	public int[] selectionSortInts(int[] arr, boolean descending) {
		int state = seed;
		int mix = 708397266;
		int h = Integer.reverseBytes(state) ^ 0x2a3948d2;
		// Null gives an empty array; at most 32 inputs.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int[] vals = new int[3];
			// Parsed as (state - mix) ^ (seed ^ state).
			int t = state - mix ^ (seed ^ state);
			int u = state + ((Integer.bitCount(t) ^ h) - Integer.rotateRight(h, state & 31));
			vals[0] = u * u;
			vals[1] = t ^ seed;
			vals[2] = (seed + h) * 419;
			// Folds the three terms into u in order, each step a wrapped multiply-add.
			for (int j = 0; j < 3; j++) {
				u += (vals[j] + t) * 371 - seed * t;
			}
			int rotated = Integer.rotateRight(u, u & 31);
			state = rotated - (Integer.rotateLeft(t, rotated & 31) + (t ^ rotated));
			mix = t - h * t;
			// Parsed as (rotateLeft(mix, 10) - h) ^ state.
			out[i] = Integer.rotateLeft(mix, 10) - h ^ state;
		}
		// Selection sort, descending when the flag is set
		for (int i = 0; i < n; i++) {
			int m = i;
			for (int j = i + 1; j < n; j++) {
				// The strict comparison keeps the first of equal candidates, but the swap can
				// still move equal values past each other.
				if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
			}
			int tmp = out[i];
			out[i] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	public String hashStringReversed(String s) {
		int state = seed;
		int mix = 708397112;
		int h = Integer.reverseBytes(state) ^ 0x2a394838;
		// Null becomes ""; chars are read from index n - 1 down to 0, one output char each.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			// Parsed as (state - seed) & 3, always 0..3, picking one of four updates to state or
			// mix.
			int choose = state - seed & 3;
			if (choose == 0) state -= mix ^ mix;
			else if (choose == 1) mix += h - mix;
			else if (choose == 2) state ^= mix + state ^ state - mix;
			else if (choose == 3) state += (mix + seed) * 311 - seed * state;
			else mix ^= ((mix | mix) ^ mix & 0x357) - mix * c;
			int t = state ^ ((h + mix) * 375 ^ state - h);
			// t - (t - t + (t + t)) equals -t under wraparound, so state becomes the negation of
			// t.
			state = t - (t - t + (t + t));
			h += (state + mix) * 51 + (Integer.lowestOneBit(h) ^ state);
			mix = mix + (Integer.rotateRight(state, mix & 31) ^ h * c) - (state << (c & 31));
			// Three rounds with round 2, 1, 0: a signed test of mix + mix against round picks the
			// xor-multiply or the add-multiply step.
			for (int round = 2; round >= 0; round--) {
				if (mix + mix < round) state ^= state * h;
				else state += (state + h) * 77;
			}
			// Low six bits of rotateLeft(mix, 15) ^ state ^ h, plus 32.
			sb.append((char) (((Integer.rotateLeft(mix, 15) ^ state ^ h) & 63) + 32));
		}
		return sb.toString();
	}

	public int mixIntWithHasher(int value) {
		// value enters only through MixHasher.mixInt, so equal hasher outputs give equal results;
		// a new MixHasher is made per call.
		int hashed = new MixHasher().mixInt(value);
		int k = seed ^ hashed;
		int x = 708396725;
		int h = Integer.reverse(k) ^ 0x2a3946b5;
		int t = 3;
		do {
			// An exact test of the wrapped product h * x against x decides whether h or x is
			// updated.
			if (h * x != x) h ^= Integer.rotateRight(k, k & 31) ^ h * h;
			else x += k ^ k ^ k << (h & 31);
		} while (--t > 0);
		int u = x * seed;
		int v = x ^ (x << (k & 31)) - (u + u) * 205;
		// Parsed as 3 & (k - v), choosing one of four updates to v, u or k.
		int choose = 3 & k - v;
		if (choose == 0) v ^= Integer.reverse(seed) ^ u;
		else if (choose == 1) u += Integer.bitCount(hashed) ^ k ^ Integer.rotateLeft(u, v & 31);
		else if (choose == 2) u ^= Integer.reverse(seed) ^ v;
		else k = u - v + ((k | u) ^ k & 0xa3);
		int w = k - Integer.rotateRight(k, v & 31);
		// Parsed as (rotateLeft(v, 1) + u) ^ w.
		return Integer.rotateLeft(v, 1) + u ^ w;
	}

	public String hashStringChained(String s) {
		int state = seed;
		int mix = 708396972;
		int h = Integer.bitCount(state) ^ 0x2a3947ac;
		// Null becomes ""; chars are read backwards, one output char each.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			int t = state - state * mix;
			// Parsed as ((t * mix) + (t * c)) >> (seed & 31), a signed shift of the wrapped sum.
			int u = t * mix + t * c >> (seed & 31);
			// Runs once with shift 0, so u >>> 0 leaves u unchanged in the update.
			for (int remaining = 1; remaining > 0; remaining--) {
				int shift = remaining - 1;
				// Parsed as ((mix ^ (h - mix - (h ^ (h & 0x34a)))) * u) ^ (u >>> (shift & 31)).
				mix = (mix ^ h - mix - ((h | h) ^ h & 0x34a)) * u ^ u >>> (shift & 31);
			}
			state = u + ((mix << (mix & 31)) + (u - u));
			// Low six bits of (rotateLeft(mix, 2) - h) ^ state, plus 32.
			sb.append((char) (((Integer.rotateLeft(mix, 2) - h ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	public long mixLongsForward(long[] arr) {
		int state = seed;
		int mix = 708396964;
		int h = Integer.bitCount(state) ^ 0x2a3947a4;
		// Null gives zero rounds and a result from seed alone; at most 32 values.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			// Reads from the last capped element back to the first.
			long v = arr[n - 1 - i];
			// Folds the long into an int by xoring its two halves: 0x0000000100000002L gives 1 ^ 2
			// = 3.
			int x = (int) (v ^ v >>> 32);
			state = (state + mix) * 149 - (state ^ seed);
			int t = (h ^ seed) + ((state | seed) ^ state & 0x3d2);
			mix += ((mix | state) ^ mix & 0x396) - (state + x);
			h = state - x;
			int z = (t ^ t + x + h) - (mix - state + (mix + mix));
			// An unsigned shift of state compared signed against x picks whether state, or mix and
			// h, are remixed.
			if (state >>> (mix & 31) > x) {
				state -= Integer.rotateRight(h, h & 31) - ((mix | h) ^ mix & 0x1e0);
			} else {
				mix += z ^ seed;
				h = z;
			}
			int u = 2;
			do {
				if ((state ^ u) <= mix) state -= mix + mix ^ seed + state;
				else h = mix + mix + h * state;
			} while (--u > 0);
		}
		// The upper half is (rotateLeft(mix, 1) - h) ^ state and the lower half is mix masked to
		// 32 bits.
		return (long) (Integer.rotateLeft(mix, 1) - h ^ state) << 32 ^ mix & 0xffffffffL;
	}

	public long mixLongsBackward(long[] arr) {
		int state = seed;
		int mix = 708396733;
		int h = Integer.bitCount(state) ^ 0x2a3946bd;
		// Null gives a value from seed alone; up to 32 longs are read last to first.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		for (int i = 0; i < n; i++) {
			long v = arr[n - 1 - i];
			// Same half-xor fold as mixLongsForward; 0xFFFFFFFF00000000L folds to -1.
			int x = (int) (v ^ v >>> 32);
			int t = h - seed - (mix - x);
			int p = mix ^ h - mix - (t << (h & 31));
			state = t + h * seed;
			h = h - ((h << (state & 31)) - (h >> (seed & 31))) - (p + state);
			for (int u = 0; u < 4; u++) {
				// state + h != h holds exactly when state is non-zero, so a zero state adds p to h
				// instead.
				if (state + h != h) p += Integer.lowestOneBit(state) ^ h ^ Integer.rotateLeft(p, p & 31);
				else h += p;
			}
			// mix is replaced, not accumulated: p plus p unsigned-shifted by x's low five bits.
			mix = p + (p >>> (x & 31));
		}
		// The upper half is (rotateLeft(mix, 24) + h) ^ state and the lower half is mix.
		return (long) (Integer.rotateLeft(mix, 24) + h ^ state) << 32 ^ mix & 0xffffffffL;
	}

	public String hashStringRounds(String s) {
		int state = seed;
		int mix = 708397059;
		int h = Integer.reverse(state) ^ 0x2a394803;
		// Null becomes ""; chars are read left to right, one output char each, at most 64.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int t = 2;
			do {
				// The char's low five bits set the rotation of state folded into h.
				h += Integer.rotateRight(state, c & 31) ^ Integer.rotateLeft(mix, h & 31);
				mix ^= mix << (t & 31) ^ (h ^ mix);
			} while (--t > 0);
			int u = mix + (mix + state ^ Integer.rotateRight(state, h & 31));
			for (int round = 0; round < 3; round++) {
				// h - (h ^ (h & 0x1f8)) leaves h & 0x1f8, only bits 3 to 8, e.g. h = 0x1234
				// becomes 0x30; later rounds keep that value.
				h -= (h | h) ^ h & 0x1f8;
				state -= h + h;
			}
			int rotated = Integer.rotateRight(state, state & 31);
			// Only the highest set bit of c enters here, so 'a' and 'z' both add 64.
			mix = u - u * u - (Integer.highestOneBit(c) ^ h ^ rotated);
			// Low six bits of (rotateLeft(mix, 7) + h) ^ state, plus 32.
			sb.append((char) (((Integer.rotateLeft(mix, 7) + h ^ state) & 63) + 32));
		}
		return sb.toString();
	}

	public byte[] mixBytesKeyed(byte[] arr, int key) {
		int k = key ^ seed;
		int h = 0x2a3948b4 ^ Integer.reverse(k);
		// Null gives an empty array; at most 32 bytes.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			// arr[i] & 31 keeps the low five bits of the sign-extended byte, so (byte) -1 rotates
			// by 31; this rotation is how the byte enters.
			int t = Integer.rotateRight(h, arr[i] & 31);
			int round = 4;
			do {
				// Parsed as (t - ((t >> (seed & 31)) ^ ((h + k) * 83))) ^ rotateRight(k, h & 31).
				t = t - (t >> (seed & 31) ^ (h + k) * 83) ^ Integer.rotateRight(k, h & 31);
			} while (--round > 0);
			// t - (h + t - r) equals r - h, with r = rotateRight(k, k & 31).
			int u = t - (h + t - Integer.rotateRight(k, k & 31));
			for (int r = 0; r < 4; r++) {
				int w = h ^ (Integer.lowestOneBit(k) ^ k);
				h = w + (Integer.rotateRight(k, u & 31) + (w ^ w));
			}
			// Low 8 bits of (rotateLeft(u ^ (seed + k), 10) - h) ^ k.
			out[i] = (byte) (Integer.rotateLeft(u ^ seed + k, 10) - h ^ k);
		}
		return out;
	}

	public long[] mixIntsToLongs(int[] arr) {
		int k = seed;
		int h = 0x2a3947d8 ^ Integer.reverse(k);
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		long[] out = new long[n];
		// acc starts at 0 and each element's long is subtracted; out[i] is the running value after
		// element i.
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = Integer.lowestOneBit(h) ^ k;
			int shift = x & 31;
			// The input enters through a rotation of k by its low five bits and an xor with t ^ x.
			k = Integer.rotateLeft(k, shift) ^ (t ^ x) ^ Integer.rotateRight(t, shift);
			if (Integer.rotateRight(k, shift) <= t) {
				h = (seed ^ k) - Integer.rotateLeft(h, k & 31);
				t ^= h - t - Integer.rotateRight(h, seed & 31);
			} else {
				h ^= Integer.rotateLeft(t, k & 31);
			}
			int round = 2;
			do {
				// An exact test of the wrapped product seed * k against 23; otherwise k takes h's
				// lowest set bit and a multiple of t + h.
				if (seed * k == 23) t = (h << (k & 31)) - (t + x);
				else k = k ^ Integer.lowestOneBit(h) ^ (t + h) * 19;
			} while (--round > 0);
			// Parsed as acc -= (t & 0xffffffffL) ^ ((long) (rotateLeft(t, 6) ^ k ^ h) << 32): the
			// low half is t without sign extension and the high half is the mixed int.
			acc -= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 6) ^ k ^ h) << 32;
			out[i] = acc;
		}
		return out;
	}

	public Map<Integer, List<Integer>> bucketByHashMod11(int[] arr) {
		int mix = 708396993;
		int h = Integer.reverse(seed) ^ 0x2a3947c1;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		// LinkedHashMap keeps buckets in first-hit order.
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			// Parsed as h - ((mix - seed) + (mix + h)).
			int t = h - (mix - seed + (mix + h));
			int round = 2;
			int rotated;
			do {
				rotated = Integer.rotateRight(t + seed - ((seed | t) ^ t & 0x268), mix & 31);
			} while (--round > 0);
			// mix absorbs rotated shifted left by its own low five bits.
			mix ^= rotated << (rotated & 31);
			h = (mix << (x & 31)) - (rotated - rotated);
			int u = (mix | rotated) ^ mix & 0x2c7 ^ rotated;
			for (int r = 0; r < 3; r++) {
				h ^= ((u | mix) ^ u & 0x386) + (u - h);
			}
			// The sign bit is cleared, then % 11 gives 0..10; e.g. 25 goes to bucket 3.
			int idx = ((u ^ Integer.rotateLeft(mix, 7) ^ h) & 0x7fffffff) % 11;
			List<Integer> list = m.get(idx);
			if (list == null) { list = new ArrayList<>(); m.put(idx, list); }
			// Stores the input xored with this element's h.
			list.add(x ^ h);
		}
		return m;
	}

	public byte[] transformBytesKeyed(byte[] arr, int key) {
		int k = key ^ seed;
		int mix = 708397461;
		int h = Integer.bitCount(k) ^ 0x2a394995;
		// Null gives an empty array; output length is the input length capped at 32.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = arr[i];
			// The byte enters as an unsigned shift distance for h, its low five bits after sign
			// extension, so (byte) -1 shifts by 31.
			int t = k + (Integer.rotateRight(k, seed & 31) + (h >>> (x & 31)));
			h -= mix * t;
			mix = Integer.lowestOneBit(t) ^ h;
			Integer.rotateLeft(h, mix & 31);
			for (int r = 0; r < 3; r++) {
				mix += t * t ^ h - seed;
			}
			// Parsed as t - (((t + h) * 141) ^ (h * h)).
			k = t - ((t + h) * 141 ^ h * h);
			// Low 8 bits of rotateLeft(mix, 22) ^ k ^ h.
			out[i] = (byte) (Integer.rotateLeft(mix, 22) ^ k ^ h);
		}
		return out;
	}

	public int scrambleInt(int value) {
		int k = seed ^ value;
		Integer.bitCount(k);
		Integer.highestOneBit(708396532);
		int h = (k ^ 0x2a3945f4) - (708396532 - seed);
		// A single pass: an exact test of the rotated h against 30 picks between folding value and
		// seed's popcount in, or subtracting const - seed again.
		for (int round = 0; round < 1; round++) {
			if (Integer.rotateLeft(h, k & 31) == 30) h ^= (k ^ value) + (Integer.bitCount(seed) ^ 0x2a3945f4);
			else h -= 708396532 - seed;
		}
		int t = h ^ (0x2a3945f4 ^ h);
		// Parsed as rotateLeft(const, 30) ^ k ^ (t + ((value + const) ^ (t >>> (t & 31)))).
		return Integer.rotateLeft(708396532, 30) ^ k ^ t + (value + 708396532 ^ t >>> (t & 31));
	}

	public long mixMatrix(int[][] m) {
		int state = seed;
		int mix = 708397328;
		int h = Integer.reverseBytes(state) ^ 0x2a394910;
		// At most 16 rows; null rows are skipped and each row is capped at 16 cells.
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = m[i][j];
				int round = 2;
				do {
					// A signed test on a wrapped multiple of h + h: below 19 it adds mix to h,
					// otherwise state - (seed + state) sets state to -seed.
					if ((h + h) * 309 < 19) h += mix;
					else state -= seed + state;
				} while (--round > 0);
				h = (mix + h) * 873 - Integer.rotateLeft(mix, h & 31);
				mix = mix + ((state | h) ^ state & 0x316) - (Integer.bitCount(seed) ^ h);
			}
		}
		// The upper half is rotateLeft(mix, 5) ^ state ^ h and the lower half is mix masked to 32
		// bits.
		return (long) (Integer.rotateLeft(mix, 5) ^ state ^ h) << 32 ^ mix & 0xffffffffL;
	}

	public int indexOfMatchT(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708397036;
		int h = Integer.bitCount(k) ^ 0x2a3947ec;
		// Null gives -1; at most 32 entries.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			h += k + seed + ((mix | h) ^ mix & 0xee);
			int t = mix + (mix ^ seed);
			// Parsed as t - (((h + t) * 123) + ((h + h) * 285)), wrapping.
			mix = t - ((h + t) * 123 + (h + h) * 285);
			int u = k + h;
			// A signed test of the wrapped product u * 393 against 24.
			if (u * 393 > 24) h += (Integer.highestOneBit(seed) ^ mix) + (seed + h) * 339;
			else mix ^= u;
			// (k ^ seed) & 3 picks one of four updates: 0 and 1 fold x into h or mix, 2 sets k to
			// zero, 3 adds to k.
			int choose = (k ^ seed) & 3;
			if (choose == 0) h ^= x ^ k ^ mix - h;
			else if (choose == 1) mix ^= x ^ h;
			else if (choose == 2) k = mix ^ mix;
			else k += mix >>> (seed & 31) ^ ((h | h) ^ h & 0x214);
			// The last index whose rotateLeft(mix, 16) ^ k ^ h equals key is kept; -1 when none
			// match.
			if ((Integer.rotateLeft(mix, 16) ^ k ^ h) == key) out = i;
		}
		return out;
	}

	public int hashStringWithSeed(String s, int key) {
		int k = key ^ seed;
		int mix = 708397189;
		int h = Integer.bitCount(k) ^ 0x2a394885;
		// Null becomes "", giving zero rounds and a result from key and seed alone.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			str.charAt(n - 1 - i);
			// h becomes 3h + k + mix, wrapping.
			h += h + k + (h + mix);
			int t = mix + (k - seed + (seed ^ h));
			mix = t + t * k;
			for (int u = 0; u < 4; u++) {
				// An exact test of reverse(mix) ^ h against 28: the first branch lowers h by mix -
				// seed, the second adds seed ^ mix to k.
				if ((Integer.reverse(mix) ^ h) != 28) h -= mix - seed;
				else k += seed ^ mix;
			}
			k -= (h >>> (mix & 31)) + (mix + mix);
		}
		// Parsed as (rotateLeft(mix, 2) + h) ^ k.
		return Integer.rotateLeft(mix, 2) + h ^ k;
	}

	public int mixIntPair(int a, int b) {
		int k = b ^ a ^ seed;
		int h = Integer.reverse(k) ^ 0x2a394835;
		int t = h + Integer.rotateRight(h, 21);
		// t - (t - a) equals a, so u is a + rotateRight(k, seed & 31).
		int u = t - (t - a) + Integer.rotateRight(k, seed & 31);
		int mix = 708397109 + ((0x2a394835 | u) ^ 0x10 ^ Integer.rotateLeft(u, 21));
		int v;
		// A signed test of the wrapped product against u chooses how v is built; the first branch
		// also remixes mix.
		if ((mix + seed) * 191 <= u) {
			v = u + ((u | k) ^ u & 0x101 ^ k * k);
			mix ^= Integer.reverseBytes(seed) ^ v ^ (Integer.highestOneBit(v) ^ k);
		} else {
			v = u + ((u >> (mix & 31)) - ((mix | mix) ^ mix & 0x26));
		}
		// (a ^ k) & 3 selects one of four final updates to v, mix or k.
		int choose = (a ^ k) & 3;
		if (choose == 0) v *= mix;
		else if (choose == 1) mix += Integer.rotateLeft(v, mix & 31) - (v - k);
		else if (choose == 2) k -= Integer.highestOneBit(k) ^ k;
		else mix += mix - seed;
		return Integer.rotateLeft(mix, 21) ^ k ^ v;
	}

	public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
		int k = seed;
		int mix = 708396799;
		int h = Integer.reverseBytes(k) ^ 0x2a3946ff;
		// The result keeps insertion order; a null map returns this empty map, and a null prefix
		// becomes "".
		Map<String, String> res = new LinkedHashMap<>();
		if (map == null) return res;
		String pfx = prefix == null ? "" : prefix;
		for (Map.Entry<String, String> e : map.entrySet()) {
			int[] terms = new int[4];
			String key = String.valueOf(e.getKey());
			// The key's hashCode enters through terms[3] and the two steps after the loops, so the
			// suffix depends on the key text and on all earlier entries.
			int hash = key.hashCode();
			terms[0] = k >> (k & 31);
			terms[1] = (h | seed) ^ h & 0xd2;
			terms[2] = seed ^ k;
			terms[3] = (k + hash) * 777;
			for (int j = 0; j < 4; j++) {
				// Each term's low five bits set one rotation of k, and a second rotation uses h's
				// low bits.
				k -= Integer.rotateRight(k, terms[j] & 31) ^ Integer.rotateRight(k, h & 31);
			}
			for (int t = 2; t > 0; t--) {
				k ^= k - mix - Integer.rotateRight(mix, h & 31);
				mix ^= mix - h ^ k + mix;
			}
			k -= Integer.rotateLeft(k, hash & 31);
			mix = k - hash;
			// The suffix is the lowercase unsigned hex of (rotateLeft(mix, 4) - h) ^ k; matching
			// output keys keep the first position and the later value.
			res.put(pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 4) - h ^ k), String.valueOf(e.getValue()));
		}
		return res;
	}

	public int mixIntValue(int value) {
		int k = seed ^ value;
		int h = Integer.reverse(k) ^ 0x2a394870;
		// Parsed as (k ^ reverseBytes(k)) + (const - rotateRight(const, 16)).
		int mix = (k ^ Integer.reverseBytes(k)) + (1466351392 - Integer.rotateRight(708397168, 16));
		int acc;
		// An exact test of the wrapped product against value; when it holds, h is replaced by
		// const - value.
		if (708397168 * h == value) {
			h = 708397168 - value;
			acc = mix + (mix * h ^ (Integer.reverse(seed) ^ 0x2a394870));
		} else {
			acc = mix - Integer.rotateRight(mix, seed & 31);
		}
		// Two terms, the second offset by seed, are each folded into acc through h.
		int[] localx = {708397136, seed + 708397168};
		for (int t = 0; t < 2; t++) {
			acc += (localx[t] | h) ^ h & 0x3c9;
		}
		int result = (Integer.bitCount(708397168) ^ 0x2a394870) + (seed ^ h) ^ acc;
		// result - result - C is -C, so this is result ^ (rotateLeft(C1 + C, 31) - h) for the two
		// constants shown, with wraparound.
		return result ^ Integer.rotateLeft(708397168 - (result - result - 1709035936), 31) - h;
	}

	public List<String> splitByParity(String s) {
		int k = seed;
		int mix = 708397399;
		int h = Integer.reverse(k) ^ 0x2a394957;
		// Null becomes ""; chars are read left to right, at most 64, and the result is a new
		// ArrayList.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int t = mix ^ (Integer.bitCount(mix) ^ k);
			// Parsed as k ^= ((h + c) * 559) ^ (h - c), the step where the char enters.
			k ^= (h + c) * 559 ^ h - c;
			for (int round = 0; round < 2; round++) {
				k ^= t >>> (h & 31);
				h += t >> (t & 31);
			}
			mix = t - (k << (seed & 31));
			// h += mix - h sets h to mix.
			h += mix - h;
			sb.append(c);
			// A piece closes when the low bit of rotateLeft(mix, 17) ^ k ^ h is 0; the last
			// partial piece is added after the loop, so joining the pieces gives the capped text.
			if (((Integer.rotateLeft(mix, 17) ^ k ^ h) & 1) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) parts.add(sb.toString());
		return parts;
	}

	public Map<String, Integer> countStrings(String[] arr) {
		int k = seed;
		int h = Integer.reverse(k) ^ 0x2a39480f;
		// A null array gives an empty map; at most 32 entries are counted.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<String, Integer> cnt = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			String s = arr[i];
			// Hashes the untrimmed string, with null as 0, while the key below uses the trimmed
			// text, so " a" and "a" feed different hashes.
			int t = k ^ 385249505 - ((s == null ? 0 : s.hashCode()) ^ h);
			int round = 2;
			do {
				t ^= (0x2a39480f | h) ^ 1 ^ h - 708397071;
				h -= (h + seed) * 403;
			} while (--round > 0);
			int u = t ^ (Integer.highestOneBit(seed) ^ 0x2a39480f ^ seed * 708397071);
			for (int j = 0; j < 2; j++) {
				u = h * u - (u + u);
			}
			k = u - (708397071 + u);
			// Null entries count as "", and all others are trimmed before the suffix is added.
			s = arr[i] == null ? "" : arr[i].trim();
			// The suffix is one or two lowercase hex digits from a value masked to 0..31, e.g. 5
			// gives "5" and 31 gives "1f".
			String key = s + Integer.toHexString((Integer.rotateLeft(708397071, 30) + h ^ k) & 0x1f);
			Integer prev = cnt.get(key);
			// Counts start at 1 and rise for each repeat of the same key; keys stay in first-seen
			// order.
			cnt.put(key, (prev == null ? 0 : prev) + 1);
		}
		return cnt;
	}

	public long combinePairToLong(int a, int b) {
		int k = a ^ b ^ seed;
		int h = Integer.reverseBytes(k) ^ 0x7e4bd88e;
		int mix = 708397178;
		int t = k + (708397178 + k) * 111;
		int u = h - (h - h - (t + a)) + (t ^ t);
		// Parsed as (u - const) & 3: 0 adds to u, 1 shifts u into t, and 3 and 2 rebuild mix from
		// the first and second formula respectively.
		int choose = u - 708397178 & 3;
		int round = 2;
		if (choose == 0) u += t + t;
		else if (choose == 1) t -= u >> 26;
		else mix = 708397178 - (choose != 2 ? seed * t + ((u | 0x2a39487a) ^ u & 0x259) : (u | a) ^ u & 0xf1);
		do {
			// Parsed as mix -= ((mix + t) == round) ? ... : (u + mix) * 303, an exact test against
			// round 2 and then 1.
			mix -= mix + t == round ? Integer.rotateRight(t, u & 31) ^ (u ^ t) : (u + mix) * 303;
		} while (--round > 0);
		int v = t + (mix - mix + Integer.rotateLeft(u, a & 31));
		// The Euclid operands are |a| and |b| widened to long plus a low byte and 1, so both are
		// at least 1.
		long p = Math.abs((long) a) + (v & 0xff) + 1L;
		long q = Math.abs((long) b) + (mix & 0xff) + 1L;
		// Euclid's algorithm on the two offset magnitudes
		while (true) {
			long prev = p;
			p = q;
			// When the divisor reaches zero, prev is the gcd; it is xored with a sign-extended mix
			// of v, mix and u.
			if (p == 0L) return prev ^ (v ^ Integer.rotateLeft(mix, 24) - u);
			q = prev % p;
		}
	}

	public byte[] transformBytesWithSeed(byte[] arr, int key) {
		int k = key ^ seed;
		int mix = 708397465;
		int h = Integer.reverseBytes(k) ^ 0x2a394999;
		// Null gives an empty array; at most 32 bytes.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		byte[] out = new byte[n];
		for (int i = 0; i < n; i++) {
			byte x = arr[i];
			// The byte enters sign-extended, so (byte) 0xFF acts as -1; parsed as mix -= (k + x) -
			// (reverse(k) ^ mix).
			mix -= k + x - (Integer.reverse(k) ^ mix);
			k ^= h ^ x;
			int t = h - Integer.rotateRight(k, k & 31);
			int shift = t & 31;
			Integer.rotateLeft(t, shift);
			Integer.bitCount(x);
			for (int j = 0; j < 3; j++) {
				mix = Integer.rotateLeft(k, shift) ^ Integer.rotateRight(k, shift);
			}
			// (highestOneBit(seed) ^ k) & 3 picks one of four updates; 1 and 3 read the byte
			// again.
			int choose = (Integer.highestOneBit(seed) ^ k) & 3;
			if (choose == 0) k += (k + k) * 641;
			else if (choose == 1) t ^= x * t ^ mix >>> (seed & 31);
			else if (choose == 2) mix += t >> (seed & 31);
			else k += (x ^ mix) + Integer.rotateLeft(k, seed & 31);
			h = t ^ (mix + k) * 395;
			// Low 8 bits of rotateLeft(mix, 4) ^ k ^ h.
			out[i] = (byte) (Integer.rotateLeft(mix, 4) ^ k ^ h);
		}
		return out;
	}

	public long[] mixIntsCumulative(int[] arr) {
		int k = seed;
		int mix = 708396771;
		int h = Integer.reverse(k) ^ 0x2a3946e3;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		long[] out = new long[n];
		// acc starts at 0 and each packed step is subtracted; out[i] is the value after element i.
		long acc = 0L;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			for (int t = 0; t < 3; t++) {
				k ^= (k >> (seed & 31)) - (k - h);
			}
			h = Integer.rotateLeft(h, h & 31) ^ k >> (seed & 31);
			mix ^= k ^ h ^ ((mix | k) ^ mix & 0x3d8);
			// Parsed as k -= (h * h) - (x ^ mix); this is where the input enters.
			k -= h * h - (x ^ mix);
			// The subtracted long has (rotateLeft(mix, 18) + h) ^ k in the upper half and mix
			// masked to 32 bits in the lower half.
			acc -= (long) (Integer.rotateLeft(mix, 18) + h ^ k) << 32 ^ mix & 0xffffffffL;
			out[i] = acc;
		}
		return out;
	}

	public int mixIntScalar(int value) {
		int k = seed ^ value;
		int mix = 708397451;
		int h = Integer.reverseBytes(k) ^ 0x2a39498b;
		for (int n = 0; n < 3; n++) {
			// Parsed as mix -= (h * value) + rotateRight(mix, h & 31).
			mix -= h * value + Integer.rotateRight(mix, h & 31);
			h = (h >>> (k & 31)) + Integer.rotateRight(k, mix & 31);
		}
		int t = h + h;
		for (int n = 0; n < 4; n++) {
			// (h | h) ^ (h & 0x35d) is h with the bits of 0x35d cleared, compared signed against n
			// = 0..3.
			if (((h | h) ^ h & 0x35d) >= n) h ^= k >>> (t & 31);
			else h -= (h >> (t & 31)) + (h ^ t);
		}
		int u = k - (Integer.rotateRight(h, t & 31) + (Integer.reverse(t) ^ k));
		// u - (u - h) equals h, so this returns (rotateLeft(t, 24) + h) ^ h.
		return Integer.rotateLeft(t, 24) + h ^ u - (u - h);
	}

	public int[] sortIntsDirected(int[] arr, boolean descending) {
		int k = seed;
		int mix = 708397059;
		int h = Integer.reverseBytes(k) ^ 0x2a394803;
		// Null gives an empty array; at most 32 inputs.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			// The input enters as a wrapped multiplier of h; an input of 1 gives h ^ h = 0.
			h ^= arr[i] * h;
			mix ^= mix + h ^ k >>> (k & 31);
			k += k + mix ^ k * h;
			for (int t = 0; t < 2; t++) {
				// A signed comparison picks mix - h - (h + k) or k ^ h as the amount added to h.
				h += ((h | k) ^ h & 0x19a) > k ? mix - h - (h + k) : k ^ h;
			}
			// Value placed before sorting: rotateLeft(mix, 24) ^ k ^ h.
			out[i] = Integer.rotateLeft(mix, 24) ^ k ^ h;
		}
		// Selection sort, descending when the flag is set
		for (int i = 0; i < n; i++) {
			int m = i;
			for (int j = i + 1; j < n; j++) {
				if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
			}
			int tmp = out[i];
			out[i] = out[m];
			out[m] = tmp;
		}
		return out;
	}

	public int hashStringKeyed(String s, int key) {
		int k = key ^ seed;
		int mix = 708397348;
		int h = Integer.bitCount(k) ^ 0x2a394924;
		// Null becomes ""; chars are read last to first, at most 64.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		for (int i = 0; i < n; i++) {
			char c = str.charAt(n - 1 - i);
			int t = mix + (h + seed) * 161;
			int u = h + t;
			int v;
			// Signed test: u below 15, which includes every negative u, takes the first branch.
			if (u < 15) {
				int w = k - (u * 705 ^ h >>> (seed & 31));
				v = (w + w) * 159;
			} else {
				v = k ^ (k + h) * 537;
			}
			h -= t - h - (seed + v) * 853;
			int round = 3;
			do {
				t ^= ((t | t) ^ t & 0x38) - (t + v) * 497;
				v += t - h + (seed ^ h);
			} while (--round > 0);
			// The char enters here; t - t is 0, so k becomes v ^ ((c + v) * 693).
			k = v ^ (t - t ^ (c + v) * 693);
			mix = t + (h ^ k);
		}
		// Parsed as (rotateLeft(mix, 13) + h) ^ k.
		return Integer.rotateLeft(mix, 13) + h ^ k;
	}

	public List<String> splitOnMask(String s) {
		int k = seed;
		int mix = 708397003;
		int h = Integer.reverseBytes(k) ^ 0x2a3947cb;
		// Null becomes ""; chars are read left to right, at most 64.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		List<String> parts = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			int shift = mix & 31;
			// A signed test of k rotated by mix's low five bits against 14 decides whether mix or
			// h is updated.
			if (Integer.rotateRight(k, shift) > 14) mix = h >> (seed & 31);
			else h += (k >> shift) + h * mix;
			for (int t = 0; t < 4; t++) {
				if (mix >> (mix & 31) == 18) mix ^= mix << (t & 31);
			}
			int u = h - c;
			// u ^ (highestOneBit(seed) ^ u) equals highestOneBit(seed), so k ends each step as
			// seed's top set bit.
			k = u ^ (Integer.highestOneBit(seed) ^ u);
			sb.append(c);
			// A piece closes when the low three bits of (rotateLeft(mix, 2) - h) ^ k are all zero;
			// leftovers form the last piece.
			if (((Integer.rotateLeft(mix, 2) - h ^ k) & 7) == 0) {
				parts.add(sb.toString());
				sb = new StringBuilder();
			}
		}
		if (sb.length() > 0) parts.add(sb.toString());
		return parts;
	}

	public long mixMatrixWide(int[][] m) {
		int k = seed;
		int mix = 708396851;
		int h = Integer.reverse(k) ^ 0x2a394733;
		// At most 16 rows; null rows are skipped and each row is capped at 16 cells.
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				// Rows are taken top to bottom, but each row's capped cells right to left.
				int x = m[i][cols - 1 - j];
				int t;
				if ((Integer.highestOneBit(seed) ^ k) < k) {
					t = k ^ h ^ h;
					Integer.rotateRight(t, seed & 31);
				} else {
					t = h - (k + mix);
				}
				// The cell enters as a rotation distance for t, its low five bits.
				k = Integer.rotateRight(t, x & 31);
				int u = mix ^ ((mix | mix) ^ mix & 0x146) + k * 195;
				int v = t ^ ((k | t) ^ k & 0x165);
				h = v * u ^ (v + k) * 159;
				int w = u ^ (u * h ^ (Integer.bitCount(h) ^ k));
				mix = w ^ Integer.reverseBytes(seed) ^ h + w;
			}
		}
		// The upper half is (rotateLeft(mix, 20) + h) ^ k and the lower half is mix masked to 32
		// bits.
		return (long) (Integer.rotateLeft(mix, 20) + h ^ k) << 32 ^ mix & 0xffffffffL;
	}

	public double[] scaleDoubles(double[] arr) {
		int k = seed;
		int mix = 708397358;
		int h = Integer.bitCount(k) ^ 0x2a39492e;
		// Null gives an empty array; at most 32 values.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		double[] out = new double[n];
		for (int i = 0; i < n; i++) {
			// Only the low five bits of the double's low 32 pattern bits rotate h here, so 1.0 and
			// 2.0 both give 0.
			k -= Integer.rotateLeft(h, (int) Double.doubleToLongBits(arr[i]) & 31) - seed * k;
			for (int t = 0; t < 1; t++) {
				if (mix >> (h & 31) <= 28) mix = (seed + k) * 195;
				else h = h * h + (h ^ mix);
			}
			// The exact test mix - k == k means mix equals 2k under wraparound.
			if (mix - k == k) h = seed * k - (mix ^ k);
			int u = h ^ k;
			h += u - k + (Integer.highestOneBit(k) ^ k);
			mix = u + ((u | h) ^ u & 0x259);
			// The factor (low 7 bits + 1) / (|h| + 1) is positive and at most 128, so the input's
			// sign is kept; h is widened to double before Math.abs.
			out[i] = arr[i] * (((Integer.rotateLeft(mix, 23) ^ k ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
		}
		return out;
	}

	public String encodeString(String s) {
		int k = seed;
		int mix = 708396525;
		int h = Integer.reverseBytes(k) ^ 0x2a3945ed;
		// Null becomes ""; one output char per input char, at most 64.
		String str = s == null ? "" : s;
		int n = Math.min(str.length(), 64);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			char c = str.charAt(i);
			k += h + h;
			int t = mix + (seed + k);
			// The char enters as a shift distance for h, its low five bits, so 'A' (65) and 'a'
			// (97) both shift by 1.
			mix = t + ((h << (c & 31)) - (t + t));
			// A signed test of mix ^ k against 3, so 3 or below, any negative value included,
			// takes the first branch.
			if ((mix ^ k) <= 3) {
				h ^= k + mix;
				k ^= mix * k ^ (h + mix) * 623;
			} else {
				h += mix << (mix & 31);
			}
			// Low six bits of (rotateLeft(mix, 16) + h) ^ k, plus 32.
			sb.append((char) (((Integer.rotateLeft(mix, 16) + h ^ k) & 63) + 32));
		}
		return sb.toString();
	}

	public int indexOfMatchM(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708396849;
		int h = Integer.reverse(k) ^ 0x2a394731;
		// Null gives -1; at most 32 entries.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int shift = h & 31;
			int t = (h << shift) + (mix & 0x399 ^ (mix | seed));
			// Parsed as (k + x) & 3: 0 and 1 change t, 2 changes h, 3 changes k.
			int choose = k + x & 3;
			if (choose == 0) t += (h | k) ^ h & 0xe7;
			else if (choose == 1) t += Integer.lowestOneBit(k) ^ k ^ Integer.rotateLeft(k, x & 31);
			else if (choose == 2) h ^= t << shift;
			else k ^= (t | seed) ^ t & 0x120;
			for (int u = 0; u < 3; u++) {
				// A signed test of t rotated right by 0, 1 and 2 against k decides whether t is
				// remixed or h is xored with its square.
				if (Integer.rotateRight(t, u & 31) < k) t = (t + k) * 205 ^ t;
				else h ^= h * h;
			}
			k ^= h + k;
			mix = (h + h) * 211 - Integer.rotateLeft(h, seed & 31) + t;
			// The last index whose (rotateLeft(mix, 31) + h) ^ k equals key.
			if ((Integer.rotateLeft(mix, 31) + h ^ k) == key) out = i;
		}
		return out;
	}

	public long mixPairToLong(int a, int b) {
		int k = a ^ b ^ seed;
		// Parsed as (const ^ bitCount(k)) + ((k + a) * 315), so a enters both directly and through
		// k.
		int h = (0x2a3945d5 ^ Integer.bitCount(k)) + (k + a) * 315;
		int t = k + k;
		Integer.reverse(t);
		int u = k * t;
		for (int j = 0; j < 3; j++) {
			// Parsed as h ^= ((h | k) ^ (h & 0x2d7)) + (t - k).
			h ^= ((h | k) ^ h & 0x2d7) + (t - k);
		}
		int v = h ^ (u ^ ((k | t) ^ k & 0x70));
		for (int round = 0; round < 2; round++) {
			k -= (k + t) * 173;
			t = v - t;
		}
		// The Euclid operands are |a| + k's low byte + 1 and |b| + t's low byte + 1, both at least
		// 1.
		long p = Math.abs((long) a) + (k & 0xff) + 1L;
		long q = Math.abs((long) b) + (t & 0xff) + 1L;
		// Euclid's algorithm on the two offset magnitudes
		while (true) {
			long prev = p;
			p = q;
			// The gcd is xored with k ^ (rotateLeft(t, 15) - v), sign-extended.
			if (p == 0L) return prev ^ (k ^ Integer.rotateLeft(t, 15) - v);
			q = prev % p;
		}
	}

	public Map<Integer, List<Integer>> mixIntMatrixToLongMap(int[] arr) {
		int k = seed;
		int mix = 708396739;
		int h = Integer.reverseBytes(k) ^ 0x2a3946c3;
		// Null gives an empty map; at most 32 entries, read last to first.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = arr[n - 1 - i];
			mix = mix - (mix + h) * 787 + (k ^ h);
			// The input enters as the shift distance for mix, its low five bits.
			k ^= mix << (x & 31);
			// (highestOneBit(mix) ^ k) & 3 chooses the update, and 3 sets k to -k.
			int choose = (Integer.highestOneBit(mix) ^ k) & 3;
			if (choose == 0) mix = Integer.rotateLeft(mix, k & 31);
			else if (choose == 1) h -= (Integer.reverseBytes(mix) ^ h) - (k ^ x);
			else if (choose == 2) h ^= h * mix;
			else k -= k + k;
			// The sign bit is cleared, then % 16 gives bucket 0..15; the map keeps first-hit
			// order.
			int bucket = ((Integer.rotateLeft(mix, 11) ^ k ^ h) & 0x7fffffff) % 16;
			List<Integer> list = m.get(bucket);
			if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
			list.add(x ^ h);
		}
		return m;
	}

	public int[] scrambleInts(int[] arr) {
		int mix = 708396817;
		int h = Integer.reverseBytes(seed) ^ 0x2a394711;
		// Null gives an empty array; at most 32 outputs.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			for (int round = 0; round < 4; round++) {
			}
			int t = (seed | h) ^ h & 0x248;
			Integer.rotateRight(t, h & 31);
			for (int j = 0; j < 4; j++) {
				h -= Integer.rotateLeft(t, seed & 31);
			}
			// Parsed as rotateLeft(mix, t & 31) ^ (mix << (mix & 31)).
			int u = Integer.rotateLeft(mix, t & 31) ^ mix << (mix & 31);
			int shift = u & 31;
			int v = Integer.rotateLeft(t, shift) ^ (Integer.lowestOneBit(h) ^ h);
			// Parsed as u ^ (u >> shift), an arithmetic shift.
			int w = u ^ u >> shift;
			mix = w - (Integer.reverse(w) ^ v);
			// Parsed as (rotateLeft(mix, 5) - h) ^ v.
			out[i] = Integer.rotateLeft(mix, 5) - h ^ v;
		}
		return out;
	}

	public int indexOfMatchU(int[] arr, int key) {
		int k = seed ^ key;
		int mix = 708396856;
		int h = Integer.bitCount(k) ^ 0x2a394738;
		// Null gives -1; at most 32 entries.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			mix = k ^ h ^ mix;
			// Only x's lowest set bit enters here, e.g. x = 12 gives 4 and x = 0 gives 0; mix -
			// mix is 0.
			k = (Integer.lowestOneBit(x) ^ mix) - (mix - mix);
			int choose = (h ^ h) & 3;
			int t = 2;
			if (choose == 0) mix += (k + h) * 543;
			else if (choose == 1) k += (h | mix) ^ h & 0x215 ^ h - h;
			else if (choose == 2) h -= h * x;
			else h ^= Integer.rotateRight(k, x & 31) ^ (k + x) * 879;
			do {
				// An exact test of h - mix against t, which is 2 and then 1.
				if (h - mix == t) k ^= (k | x) ^ k & 0x184 ^ Integer.rotateRight(k, h & 31);
				else h -= k * h;
			} while (--t > 0);
			// The last index whose rotateLeft(mix, 5) ^ k ^ h equals key.
			if ((Integer.rotateLeft(mix, 5) ^ k ^ h) == key) out = i;
		}
		return out;
	}

	public Map<Integer, List<Integer>> bucketByHashMod8(int[] arr) {
		int k = seed;
		int h = Integer.reverse(k) ^ 0x2a3948ce;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		// LinkedHashMap keeps buckets in first-hit order; null gives an empty map.
		Map<Integer, List<Integer>> m = new LinkedHashMap<>();
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			// Three subtractions of (h | h) ^ (h & 0x293), which is h with those bits cleared.
			for (int t = 0; t < 3; t++) k -= (h | h) ^ h & 0x293;
			int rotated = Integer.rotateLeft(k, 14);
			k ^= rotated + (h - seed);
			int t = (708397262 >>> (h & 31)) - (h + 708397262);
			int u = t + ((t | seed) ^ t & 0x65);
			// Parsed as (u - u * u) * seed, wrapping.
			h = (u - u * u) * seed;
			// The sign bit is cleared, then % 8 gives 0..7, the same as the masked value's low
			// three bits; e.g. 13 lands in 5.
			int bucket = ((Integer.rotateLeft(708397262, 24) - h ^ k) & 0x7fffffff) % 8;
			List<Integer> list = m.get(bucket);
			if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
			list.add(x ^ h);
		}
		return m;
	}

	public int[] mixIntArrayAlt(int[] arr) {
		int k = seed;
		int h = Integer.bitCount(k) ^ 0x2a394628;
		// Null gives an empty array; at most 32 outputs.
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int rotated = Integer.rotateRight(h, 8);
			// Parsed as rotated - (((seed + k) * 655) + (rotated << (x & 31))).
			int t = rotated - ((seed + k) * 655 + (rotated << (x & 31)));
			// Parsed as t ^ ((k * x) - (t << (t & 31))).
			h = t ^ k * x - (t << (t & 31));
			for (int j = 0; j < 2; j++) {
				h += 1416793168;
				k += Integer.highestOneBit(708396584) ^ 0x2a137f6e;
			}
			k = k - x - (k >>> (k & 31));
			out[i] = Integer.rotateLeft(708396584, 3) ^ k ^ h;
		}
		return out;
	}

	public int mixIntTwo(int value) {
		int k = value ^ seed;
		Integer.reverse(k);
		int mix = 708397221;
		int t = k * 708397221;
		int choose = k + k & 3;
		if (choose == 2) {
			k = Integer.rotateRight(t, k & 31);
		} else if (choose == 3) {
			Integer.rotateRight(t, seed & 31);
			Integer.highestOneBit(seed);
		}
		int h = 708397221 + k;
		if (((h | 0x2a3948a5) ^ h & 0x334) != value) {
			k -= Integer.rotateRight(k, k & 31) ^ h - seed;
			mix = h;
		} else {
			h = (h + k) * 323;
		}
		return Integer.rotateLeft(mix, 3) ^ k ^ h;
	}

	public int[] sortIntsInsertionAlt(int[] arr, boolean descending) {
		int k = seed;
		int h = 708396536;
		int mix = Integer.reverse(k) ^ 0x2a3945f8;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int choose = (k ^ h) & 3;
			if (choose == 0) k = k ^ seed ^ mix << (h & 31);
			else if (choose == 1) h ^= k * x;
			else if (choose == 2) mix += h - seed;
			else h ^= (h + h) * 741;
			h = h - (((k | k) ^ k & 0x14e) + Integer.rotateRight(k, x & 31)) - seed * k;
			mix ^= k * mix + ((k | mix) ^ k & 0x2f0);
			out[i] = Integer.rotateLeft(h, 19) ^ k ^ mix;
		}
		// Insertion sort, descending when the flag is set
		for (int i = 1; i < n; i++) {
			int key = out[i];
			int j = i - 1;
			while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
				out[j + 1] = out[j];
				j--;
			}
			out[j + 1] = key;
		}
		return out;
	}

	public int indexOfMatchW(int[] arr, int key) {
		int k = key ^ seed;
		int mix = 708396515;
		int h = Integer.reverse(k) ^ 0x2a3945e3;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = h + h * mix;
			int p = 4;
			do {
				int u = mix + t;
				if (u >= t) mix -= u * 805 ^ Integer.rotateRight(t, t & 31);
				else mix *= mix;
			} while (--p > 0);
			int v = t + k;
			h = t ^ v - x;
			k ^= (seed | h) ^ h & 0x322;
			mix = v - (v - v);
			if ((Integer.rotateLeft(mix, 7) ^ k ^ h) == key) out = i;
		}
		return out;
	}

	public long mixIntMatrixAlt(int[][] m) {
		int k = seed;
		int mix = 708396812;
		int h = Integer.reverseBytes(k) ^ 0x2a39470c;
		int rows = m == null ? 0 : Math.min(m.length, 16);
		for (int i = 0; i < rows; i++) {
			int[] r = m[i];
			if (r == null) continue;
			int cols = Math.min(r.length, 16);
			for (int j = 0; j < cols; j++) {
				int x = m[i][j];
				int t = k - Integer.rotateRight(k, seed & 31);
				for (int round = 0; round < 4; round++) {
					int u = (t >>> (t & 31)) - t * mix;
					h = u ^ (seed ^ u);
				}
				k = t + h + (t ^ x);
				h ^= Integer.rotateLeft(mix, h & 31);
				for (int round = 0; round < 3; round++) {
					mix -= ((k | h) ^ k & 0x2ce) + k * seed;
					k = h - mix;
				}
			}
		}
		return (long) (Integer.rotateLeft(mix, 23) - h ^ k) << 32 ^ mix & 0xffffffffL;
	}

	public int mixIntThree(int value) {
		int k = value ^ seed;
		int h = Integer.bitCount(k) ^ 0x2a394858;
		int mix = 708397144;
		int t = k ^ (h + 708397144) * 93;
		int u = h - ((h + h) * 405 - (708397144 >>> (seed & 31))) ^ 708397144 * t;
		for (int j = 0; j < 2; j++) {
			if ((Integer.reverseBytes(seed) ^ t) != mix) u = (u + u) * 681 ^ mix + u;
			else mix += (u + j) * 779;
		}
		int v = seed + u - (t - t);
		int round = 4;
		do {
			int shift = t & 31;
			u -= Integer.rotateRight(u, shift) ^ Integer.rotateLeft(v, v & 31);
			t += (u + v) * 803 + (u >> shift);
		} while (--round > 0);
		return t ^ Integer.rotateLeft(v, 14) + u;
	}

	public int indexOfMatchZ(int[] arr, int key) {
		int k = key ^ seed;
		int mix = 708397168;
		int h = Integer.bitCount(k) ^ 0x2a394870;
		int n = arr == null ? 0 : Math.min(arr.length, 32);
		int out = -1;
		for (int i = 0; i < n; i++) {
			int x = arr[i];
			int t = k + (h ^ h);
			int u = h ^ Integer.bitCount(mix) ^ (x + t) * 625;
			h = u - (((mix | u) ^ mix & 0x399) - (seed ^ t));
			int round = 2;
			do {
				if ((Integer.reverseBytes(t) ^ mix) >= round) mix += t - t + (t - mix);
				else mix = h - h;
			} while (--round > 0);
			k = (seed ^ mix) + (Integer.highestOneBit(mix) ^ h);
			if ((Integer.rotateLeft(mix, 31) - h ^ k) == key) out = i;
		}
		return out;
	}
}
