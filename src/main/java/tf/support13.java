/*
 * Deterministic bit-mixing over ints, longs, doubles, strings, byte arrays, maps and small int
 * matrices, with every method seeded from the public field acc. Each method copies acc into local
 * registers and walks a capped prefix of its input. It updates those registers from one element to
 * the next, so an element's contribution depends on everything before it. It then builds its
 * result (a hash, a prefix array, string pieces, sorted hashes, buckets or counts) from the final
 * or per-step register values. No method assigns acc or any other field, and all working state is
 * local, so equal arguments under an unchanged acc give equal results; mixViaHelper also depends
 * on HashMixer11. Null arrays, strings and maps are treated as empty rather than rejected.
 */
package tf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash88.HashMixer11;

// Deterministic mixing routines over ints, longs, strings, bytes and collections.
// Every input is capped (32 elements, 64 characters or 16x16 cells).
public final class support13 {

    /**
     * Seed read by every method at entry. Being public and non-final, it can be reassigned between
     * calls, and doing so changes every later output.
     */
    public int acc;
    public final long baseKey;

    public support13() {
        // A fixed starting seed, so each freshly built instance starts every method from the same
        // acc.
        this.acc = 604283;
        this.baseKey = 990461778L;
    }

    // Folds up to 32 longs into one 64-bit value.
    public long hashLongs(long[] values) {
        // state starts at acc and is carried across elements, so each step's branch and update
        // depend on all earlier longs; reordering the input changes the result.
        int state = acc;
        // Only the first 32 longs are read. A null or empty array skips the loop, and the result
        // is packed from the starting registers alone.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462600;
        int g = Integer.bitCount(state) ^ 0x3b094288;

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds 64 bits to 32 by xoring the high half into the low half, the same folding
            // Long.hashCode uses; 0x0000000100000002 becomes 3.
            int lo = (int) (v ^ (v >>> 32));
            int base = acc;

            // & binds tighter than ^, so the selector is ((state | base) ^ (state & 0x3b)) & 3.
            // Values 2 and 3 share the default update.
            switch (((state | base) ^ state & 0x3b) & 3) {
                case 0: h -= base; break;
                case 1: g = state - lo; g -= state * lo; break;
                default: g -= g ^ h; break;
            }

            state ^= (h + g) * 787;
            h ^= state * h - g * base;
            g = h * h + ((lo | state) ^ state & 0x239 ^ state - h);
        }

        // Packs two ints into a long. The high 32 bits are (rotateLeft(h, 12) - g) ^ state, and
        // the low 32 bits are h read unsigned, because h & 0xffffffffL drops the sign extension.
        // For example, a high word of 1 and h = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 12) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    // Copies the map, appending a hash-derived hex suffix to each prefixed key.
    public Map<String, String> prefixedMapHash(Map<String, String> input, String prefix) {
        // The registers persist across entries, so the suffix for a key depends on every entry
        // visited before it in the input map's iteration order.
        int state = acc;
        int h = 990462319;
        int g = Integer.reverse(state) ^ 0x3b09416f;

        // LinkedHashMap keeps the input's iteration order. If two entries produce the same output
        // key, the later value replaces the earlier one, but the key keeps its first position.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map instead of an exception.
        if (input == null) return out;

        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then both hashed and
            // used in the output key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            switch (g + g & 3) {
                case 0: h ^= (kh | state) ^ state & 0x8b; break;
                case 1: state = state + h ^ g * g; break;
                case 2: h -= g - state - (Integer.lowestOneBit(h) ^ h); break;
                default: h ^= g + h + (Integer.reverseBytes(kh) ^ h); break;
            }

            state = (state ^ (state + g) * 849) + (h * g ^ g + h);

            if (Integer.rotateRight(g, 0) == 26) {
                state += (acc | g) ^ g & 0x235;
            } else {
                h += acc ^ state;
            }

            // The same term is added twice, so h grows by twice (bitCount(acc) ^ state), with int
            // wraparound.
            h += (Integer.bitCount(acc) ^ state) + (Integer.bitCount(acc) ^ state);
            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros, so the
            // suffix length varies: 255 gives "ff" and -1 gives "ffffffff".
            String vh = Integer.toHexString(Integer.rotateLeft(h, 15) ^ state ^ g);
            // Prefix, key text and suffix are joined without a separator. The value goes through
            // String.valueOf, so a null value is stored as "null".
            out.put(pref + k + vh, String.valueOf(e.getValue()));
        }

        return out;
    }

    // Running xor of per-element 64-bit hashes.
    public long[] toLongHashes(int[] seedValues) {
        int state = acc;
        // Besides state, only h is carried. The element value s enters the mix solely as the shift
        // distance s & 0x1f, so 3 and 35 give the same output at the same position.
        int h = 0x3b09413a ^ Integer.reverse(state);

        int n = (seedValues == null) ? 0 : Math.min(seedValues.length, 32);
        // One output per element read, so the length is min(length, 32), or 0 for null.
        long[] out = new long[n];

        long mix = 0L;
        for (int i = 0; i < n; i++) {
            int s = seedValues[i];

            int x = (state | h) ^ state & 0x358;
            int y = h + ((Integer.highestOneBit(x) ^ x) - (Integer.reverseBytes(state) ^ state));
            int base = acc;
            // Java already masks int shift distances to five bits; the & 0x1f makes that explicit.
            int t = x + (x >> (s & 0x1f) ^ x >>> (base & 0x1f));

            state ^= t + y - (base + state) * 879;
            h = Integer.rotateLeft(t, y & 0x1f);

            int spin = 1;
            // With spin starting at 1, the condition spin-- > 0 runs the body once, and the body
            // sees spin = 0.
            while (spin-- > 0) {
                state = acc + h + Integer.rotateLeft(t, spin & 0x1f);
            }

            // The per-element long holds t in its low 32 bits and the rotated combination in its
            // high 32 bits. Xoring it into mix makes out[i] the xor of all values up to i, so
            // out[0] is the first value and out[1] ^ out[0] recovers the second.
            mix ^= t & 0xffffffffL ^ (long) (Integer.rotateLeft(t, 25) + h ^ state) << 32;
            out[i] = mix;
        }

        return out;
    }

    // Splits the first 64 characters into chunks at hash-chosen positions.
    public List<String> splitChunks(String input) {
        // The character value never enters the registers. Cut positions therefore depend only on
        // acc and the position, so any two inputs of equal length are cut at the same places.
        int state = acc;
        int h = 990461847;
        int g = Integer.reverseBytes(state) ^ 0x3b093f97;

        String s = (input == null) ? "" : input;
        // Only the first 64 UTF-16 code units are split and the rest is dropped, so a surrogate
        // pair can straddle that limit or a cut. A null input gives an empty list.
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(i);

            int spin = 4;
            while (spin-- > 0) {
                // Inside the body spin is 3, 2, 1 and then 0, so the comparison with spin runs
                // four times against those values.
                if ((h + g) * 251 < spin) {
                    state -= (Integer.bitCount(acc) ^ state) + (state >>> (h & 0x1f));
                } else {
                    g -= state ^ state;
                }
            }

            g = Integer.rotateRight(state, g & 0x1f) + (state + state);
            int t = state + ((state | g) ^ state & 0x396);
            h = (t | t) ^ t & 0x322 ^ (t + g) * 767;
            state = g ^ g;

            // The character is appended before the cut test. Every piece therefore holds at least
            // one character, and joining the pieces in order rebuilds the processed prefix.
            cur.append((char) ch);

            // When bit 1 of the mixed value is clear, the current piece is closed and a new
            // builder is started.
            if (((Integer.rotateLeft(h, 6) ^ state ^ g) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing piece. The length check keeps an empty string out of the result
        // when the last character itself triggered a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Gcd of the two offset magnitudes, mixed with a hash of the pair.
    public long pairHashGcd(int a, int b) {
        // a, b and acc are combined by xor, so x is the same if a and b are swapped. Asymmetry
        // comes later, from w += w - a and from the separate offsets added to a and b.
        int x = a ^ b ^ acc;
        int y = Integer.bitCount(x) ^ 0x3b09417d;
        int z = x * y ^ (acc + 990462333) * 559;
        int w = y - (1 + (z + y));

        int spin = 2;
        // The body runs twice, with spin = 1 and then 0.
        while (spin-- > 0) {
            w += w - a;
            z += (z | 0x3b09417d) ^ z & 0x88;
        }

        int p = w ^ z;
        int q = z - ((acc + w) * 751 ^ (Integer.reverseBytes(w) ^ w));

        // Math.abs on a long avoids the overflow Math.abs(Integer.MIN_VALUE) would give (here it
        // yields 2147483648). The +1 plus an offset of 0..255 keeps both operands at least 1, so
        // Euclid starts with a nonzero divisor.
        long ga = Math.abs((long) a) + (q & 0xff) + 1L;
        long gb = Math.abs((long) b) + (p & 0xff) + 1L;

        long tmp;
        // Euclid's algorithm leaves the gcd in ga. For ga = 5 and gb = 7, the pairs go (7,5),
        // (5,2), (2,1), (1,0), leaving 1.
        while (gb != 0) {
            tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }

        // This evaluates as ga ^ (q ^ (rotateLeft(p, 31) + w)). The int part is sign-extended to
        // long first, so a negative value also flips the high 32 bits of the gcd.
        return ga ^ (q ^ Integer.rotateLeft(p, 31) + w);
    }

    // Copies the map, appending a hash-derived hex suffix to each prefixed key.
    public Map<String, String> prefixedMapDigest(Map<String, String> input, String prefix) {
        // The output contract matches prefixedMapHash (prefix, key text and hex suffix with no
        // separator; later duplicates overwrite), but the register updates differ.
        int state = acc;
        int h = 990462450;
        int g = Integer.reverseBytes(state) ^ 0x3b0941f2;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // h | h is h, so the xored term is (h ^ (h & 0x370)) - (g - kh).
            h ^= ((h | h) ^ h & 0x370) - (g - kh);
            int t = g + acc * g;

            int spin = 2;
            // A do-while with --spin > 0 and spin starting at 2 runs the body twice.
            do {
                // kh & 0x1f sets how far t is rotated, so the key hash steers this step.
                int u = h ^ Integer.bitCount(acc) ^ Integer.rotateLeft(t, kh & 0x1f);
                h = u - (state * t ^ u + t);
            } while (--spin > 0);

            Integer.lowestOneBit(acc);
            // state does not change inside the loop, so three passes amount to t -= 6 * state,
            // with wraparound.
            for (int i = 0; i < 3; i++) {
                t -= state + state;
            }

            int u = kh + t;
            // ^ binds looser than *, so g = t ^ (u ^ (u * 569)).
            g = t ^ (u ^ u * 569);
            String vh = Integer.toHexString(Integer.rotateLeft(h, 1) ^ state ^ g);
            out.put(pref + k + vh, String.valueOf(e.getValue()));
        }

        return out;
    }

    // Seeded hash of the first 64 characters.
    public int hashStringSeeded(String input, int seed) {
        // seed is xored with acc up front, so the same seed hashes differently under another acc.
        // After that, x carries the running state.
        int x = seed ^ acc;
        int h = 990461928;
        int g = Integer.reverse(x) ^ 0x3b093fe8;

        String s = (input == null) ? "" : input;
        // Characters past index 63 are ignored, so two strings that share their first 64 code
        // units hash equally.
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(i);

            int tmp;
            // h is overwritten rather than accumulated. Its previous value survives only through
            // the g and x it helped build.
            h = g * ch;

            // x * x wraps, so it can be negative; this is not a magnitude test on x.
            if (x * x > ch) {
                // h - h is 0, so tmp is 0 on this branch.
                tmp = h - h;
                int mask = Integer.highestOneBit(acc) ^ h;
                g = (g ^ acc) + mask;
            } else {
                tmp = x + (acc + g - (x ^ x));
            }

            int u = tmp ^ Integer.rotateLeft(h, tmp & 0x1f) - (tmp + ch);

            // highestOneBit keeps only the top set bit of the character (0 for a zero char). Xored
            // with u, its low two bits pick one of three updates.
            switch ((Integer.highestOneBit(ch) ^ u) & 3) {
                case 0:
                    g = (u >>> (g & 0x1f)) + (acc ^ u);
                    break;
                case 1:
                    h += h * h;
                    break;
                default:
                    g = Integer.rotateRight(u, g & 0x1f);
                    break;
            }

            x = u ^ (h + h) * 533;
        }

        // Returns (rotateLeft(h, 27) - g) ^ x. For an empty string the loop is skipped, and the
        // value comes from the seeded starting registers.
        return Integer.rotateLeft(h, 27) - g ^ x;
    }

    // Splits the reversed first 64 characters into hash-chosen parts.
    public String[] splitStringParts(String input) {
        int state = acc;
        int h = 990462763;
        int g = Integer.reverseBytes(state) ^ 0x3b09432b;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // A fresh three-slot array per character holds g * g, g >> shift and g - ch. Each is
            // xored with g and added to x.
            int[] parts = new int[3];
            // Indexes run from limit - 1 down to 0, so "abc" is visited as c, b, a, and the joined
            // pieces equal the reversed prefix.
            int ch = s.charAt(limit - 1 - i);

            int x = state - (state + ch);
            h += Integer.reverseBytes(g) ^ g;
            parts[0] = g * g;
            // shift is the low five bits of the character and drives both g >> shift and h <<
            // shift.
            int shift = ch & 0x1f;
            parts[1] = g >> shift;
            parts[2] = g - ch;

            for (int j = 0; j < 3; j++) {
                x += parts[j] ^ g;
            }

            // A signed comparison of h rotated by g's low bits against x selects between two state
            // updates; only the first also rewrites h.
            if (Integer.rotateRight(h, g & 0x1f) >= x) {
                h = x * h - (h << shift);
                state = x - (x + h ^ Integer.rotateLeft(g, shift));
            } else {
                state = (g + x) * 391 + (x ^ g);
            }
            g += (state + g) * 223;

            cur.append((char) ch);

            if (((Integer.rotateLeft(h, 14) + g ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Returns an array rather than a list. Null or empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // Hashes each value, then selection-sorts the hashes.
    public int[] sortIntsOrder(int[] values, boolean descending) {
        // Hashes are computed in input order with registers carried across elements, then sorted.
        // The result holds only hashes, so it cannot be mapped back to input positions.
        int state = acc;
        int h = 990462182;
        int g = Integer.reverseBytes(state) ^ 0x3b0940e6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v enters the mix only through rot and, in the spin loop, through the (state | v)
            // term.
            int rot = (v & 0x1f);

            int k = state + (state << rot);
            int t = k - (Integer.highestOneBit(g) ^ k);
            int twice = t + t;

            int x;
            if (twice != g) {
                g -= (h | h) ^ h & 0x2fb;
                // The branches compute x differently, and only the first also changes g.
                x = twice * 651 ^ ((t | h) ^ t & 0x1f3);
            } else {
                x = g + h - ((g | g) ^ g & 0x353);
            }

            state = t ^ x;
            int y = h - ((h << rot) + Integer.rotateRight(h, rot));
            h = y + (y >> rot ^ y >>> (g & 0x1f));

            // The body runs once with spin = 0, so h - spin is just h.
            int spin = 1;
            while (spin-- > 0) {
                g ^= h - spin != state
                        ? g * state - ((state | v) ^ state & 0x178)
                        : (h >> (state & 0x1f)) + (h + g);
            }

            tmp[i] = Integer.rotateLeft(h, 7) + g ^ state;
        }

        // Selection sort: each pass finds the smallest remaining hash (the largest when
        // descending) and swaps it into position i. For [5, 2, 9] ascending, pass 0 swaps 2
        // forward to give [2, 5, 9]. Descending, passes 0 and 1 give [9, 2, 5] and then [9, 5, 2].
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[bestIdx]) : (tmp[j] < tmp[bestIdx]);
                if (better) bestIdx = j;
            }
            int v = tmp[i];
            tmp[i] = tmp[bestIdx];
            tmp[bestIdx] = v;
        }

        return tmp;
    }

    // Maps up to 32 bytes to seeded hash bytes.
    public byte[] mixBytes(byte[] in, int seed) {
        // Both seed and acc steer the start. x, g and h carry across bytes, so each output byte
        // depends on all earlier input bytes.
        int x = seed ^ acc;
        int h = 990462291;
        int g = Integer.reverseBytes(x) ^ 0x3b094153;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Bytes are signed, so v widens to -128..127. highestOneBit of a negative v is
            // Integer.MIN_VALUE, and v & 0x1f uses only its low five bits.
            byte v = in[i];

            int t = h - ((Integer.highestOneBit(v) ^ g) + (Integer.reverseBytes(acc) ^ x));
            int d = g - acc;
            int p = x * t;
            g ^= d ^ p;
            x -= p + Integer.rotateLeft(x, v & 0x1f);
            int q = t - g * g;
            h = q + ((g ^ v) + (x + q) * 495);

            int base = acc;
            // The low two bits of x ^ acc pick one of four updates to h or x.
            switch ((x ^ base) & 3) {
                case 0: h -= ((h | g) ^ h & 0x298) - (g - v); break;
                case 1: h ^= (g | h) ^ g & 0x364; break;
                case 2: x ^= x - v - (base ^ h); break;
                default: x -= Integer.rotateRight(x, base & 0x1f) ^ x >> (x & 0x1f); break;
            }

            // The cast keeps only the low 8 bits: 0x1FF becomes -1 and 0x80 becomes -128.
            out[i] = (byte) (Integer.rotateLeft(h, 13) + g ^ x);
        }

        return out;
    }

    // Mixes a single int with the state.
    public int mixInt(int value) {
        // value is xored with acc here and used raw again at the end, through highestOneBit(value)
        // and value & 0x1f.
        int x = acc ^ value;
        int h = 990462177;
        int g = Integer.reverse(x) ^ 0x3b0940e1;

        int spin = 1;
        // The body runs once with spin = 0, so the left side is 990462177 itself, compared with g.
        while (spin-- > 0) {
            if (990462177 >> (spin & 0x1f) > g) {
                x = (x << (acc & 0x1f)) - (0x3b0940e1 | g);
            } else {
                x += 495231088;
            }
        }

        int y = x + (acc ^ 0x3b0940e1);
        // Two passes. Each either xors y ^ g into h when (y & 0x1fd) ^ t equals 27, or rebuilds y
        // from g and t.
        for (int i = 0; i < 2; i++) {
            int t = y | g;
            if ((y & 0x1fd ^ t) == 27) h ^= y ^ g;
            else y = g & 0x1c6 ^ t;
        }

        int p = Integer.highestOneBit(value) ^ h;
        int q = Integer.rotateRight(y, value & 0x1f) ^ p ^ g;
        int base = acc;

        // Evaluates as (rotateLeft(h, 26) + ((q + acc) * 645 + (q << (acc & 0x1f)))) ^ y, all with
        // int wraparound.
        return Integer.rotateLeft(h, 26) + ((q + base) * 645 + (q << (base & 0x1f))) ^ y;
    }

    // Folds up to 32 longs into one 64-bit value.
    public long hashLongArray(long[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462259;
        int g = Integer.bitCount(state) ^ 0x3b094133;

        for (int i = 0; i < n; i++) {
            long u = values[i];
            // lo reaches only state, on the last line of the loop; h picks it up through state on
            // the next element.
            int lo = (int) (u ^ (u >>> 32));

            int spin = 3;
            // Starting at 3, the body runs with spin = 3, 2, 1.
            do {
                h = h + (state >> (h & 0x1f)) - (((state | spin) ^ state & 0x11d) + Integer.rotateRight(g, spin & 0x1f));
            } while (--spin > 0);

            int base = acc;
            int t = (state ^ (g + state) * 139 - ((g | h) ^ g & 0x2a3)) - (g - base - (base ^ g));
            state = t - (g + t + (t - lo));
        }

        // Same packing as hashLongs: the high word is rotateLeft(h, 20) ^ state ^ g, and the low
        // word is h unsigned.
        return (long) (Integer.rotateLeft(h, 20) ^ state ^ g) << 32 ^ h & 0xffffffffL;
    }

    // Sequence of up to 64 longs derived from the count.
    public java.util.List<Long> generateLongs(int count) {
        // count seeds x as well as setting the length, so lists for different counts start from
        // different states.
        int x = acc ^ count;
        int y = 0x3b0941a1 ^ Integer.bitCount(x);

        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // Clamps the length to 0..64: a negative count gives an empty list and 100 gives 64
        // entries.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0 and feeds only the mode-0 update.
            int j = n - 1 - i;

            x -= acc + x;
            int r = Integer.reverse(y) ^ y;
            int h = r + ((y ^ r) + Integer.rotateLeft(r, acc & 0x1f));

            int spin = 4;
            // Four passes with spin = 3 down to 0; spin is not read inside.
            while (spin-- > 0) {
                h += (x ^ y) + Integer.rotateLeft(y, acc & 0x1f);
                x -= y << (h & 0x1f);
            }

            // The mode comes from acc and y, neither of which changes inside the loop, so every
            // element takes the same branch.
            int mode = (acc + y) * 637 & 3;
            if (mode == 0) {
                h += (x >>> (y & 0x1f)) - (x - j);
            } else if (mode == 1) {
                h += (Integer.reverse(h) ^ h) + (Integer.bitCount(x) ^ h);
            } else if (mode == 2) {
                h += (y + x) * 757 ^ h << (h & 0x1f);
            } else {
                x += (x | y) ^ x & 0x1c;
            }

            // The low word is h and the high word is (rotateLeft(h, 28) - y) ^ x. Each long is
            // boxed when added.
            long v = h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 28) - y ^ x) << 32;
            out.add(v);
        }

        return out;
    }

    // Splits the reversed first 64 characters into hash-chosen fragments.
    public java.util.List<String> splitFragments(String input) {
        int state = acc;
        // Only state and h are carried; h starts from the bit-reversed acc.
        int h = Integer.reverse(state) ^ 0x3b09432c;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            int x = state ^ (h ^ state) - (h - ch);

            int spin = 4;
            while (spin-- > 0) {
                // Each of four passes either xors a character- and x-based term into h or xors
                // bitCount(x) into h, since x - x adds nothing.
                if ((h ^ 0x3b09432c) == 990462764) {
                    h ^= (Integer.bitCount(ch) ^ 0x3b09432c) + ((x | x) ^ x & 0x177);
                } else {
                    h = (h ^ Integer.bitCount(x)) + (x - x);
                }
            }

            // Subtraction binds tighter than ^, so y = x ^ ((h - h) - (lowestOneBit(ch) ^ h)),
            // that is, x ^ -(lowestOneBit(ch) ^ h).
            int y = x ^ h - h - (Integer.lowestOneBit(ch) ^ h);
            int z = y + (y + 990462764) * 415;
            state = z + (z ^ h);

            // append returns the same builder, so the reassignment keeps cur unchanged; a new
            // builder appears only after a cut.
            cur = cur.append((char) ch);

            // The rotated constant is the same every time, so the cut depends only on bit 1 of
            // state ^ h.
            if (((Integer.rotateLeft(990462764, 10) ^ state ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Running difference of per-element 64-bit hashes.
    public long[] foldIntsLong(int[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462106;
        int g = Integer.reverseBytes(state) ^ 0x3b09409a;

        long[] out = new long[n];
        long mix = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds tighter than ^, so h ^= (h | g) ^ (h & 0x1a0).
            h ^= (h | g) ^ h & 0x1a0;

            int d = g + g;
            // d * 139 - d * 457 is -318 * d = -636 * g, so g becomes -635 * g with int wraparound.
            g += d * 139 - d * 457;

            int spin = 2;
            while (spin-- > 0) {
                int base = acc;
                // Runs twice. Each pass subtracts a shifted g and a multiple of (acc + state) from
                // state, then sets g to state with its lowest set bit cleared.
                state -= (g << (base & 0x1f)) + (base + state) * 427;
                g = Integer.lowestOneBit(state) ^ state;
            }

            state = Integer.rotateLeft(g, h & 0x1f);
            // Subtracting each packed value makes out[i] a running difference: out[0] is minus the
            // first value, out[1] is out[0] minus the second, with long wraparound.
            mix -= (long) (Integer.rotateLeft(h, 14) + g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = mix;
        }

        return out;
    }

    // Groups transformed values into four hash buckets, in insertion order.
    public Map<Integer, java.util.List<Integer>> bucketByHash(int[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462338;
        int g = Integer.reverse(state) ^ 0x3b094182;

        // LinkedHashMap, so buckets appear in the order each was first hit, and buckets never hit
        // are absent. Empty input gives an empty map.
        Map<Integer, java.util.List<Integer>> out = new LinkedHashMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shifted = h >> (acc & 0x1f);
            g = (Integer.rotateRight(g, g & 0x1f) ^ shifted) + (state - h);

            int t;
            // The first branch runs unless acc ^ g equals exactly 1.
            if ((acc ^ g) != 1) {
                state -= Integer.rotateRight(h, h & 0x1f);
                t = h - (h + g) * 89;
            } else {
                t = h * g ^ g * state;
            }

            int spin = 4;
            // Four passes with spin = 3 down to 0; spin also enters the else update through g |
            // spin.
            while (spin-- > 0) {
                if ((Integer.bitCount(t) ^ state) > state) {
                    state += t;
                } else {
                    g -= ((g | spin) ^ g & 0x220) + (g - g);
                }
            }

            state += g + t;
            int w = t - ((t | g) ^ t & 0x1c1 ^ state >>> (t & 0x1f));
            h = w ^ (w + v ^ w * g);

            // Clearing the sign bit keeps the remainder in 0..3. A mixed value of -7 becomes
            // 2147483641, which leaves 1.
            int bucket = ((Integer.rotateLeft(h, 9) + g ^ state) & 0x7fffffff) % 4;

            java.util.List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores v ^ g, not v, so a stored value differs from the input unless g is 0.
            list.add(v ^ g);
        }

        return out;
    }

    // Counts keys built from the trimmed string plus a small hash suffix.
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462752;
        int g = Integer.bitCount(state) ^ 0x3b094320;

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and contributes an empty base to its key. hs also sets
            // the rotation of h.
            int hs = (s == null) ? 0 : s.hashCode();

            int x = state - Integer.rotateRight(h, hs & 0x1f);
            g += Integer.highestOneBit(x) ^ g;

            int spin = 3;
            while (spin-- > 0) {
                // Three passes; spin is not read inside, and each pass multiplies by acc.
                h = (h - ((acc + h) * 957 + Integer.rotateLeft(h, h & 0x1f))) * acc ^ (x + g) * 337;
            }

            // state is replaced, not accumulated, by acc * h.
            state = acc * h;
            // The suffix is the hex of a five-bit value, so it is one of "0" through "1f". Equal
            // strings at different positions can get different suffixes and be counted under
            // separate keys.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 14) - g ^ state) & 0x1f);

            // A new key starts at 1, and each repeat of the exact key adds one; keys keep the
            // order of first appearance.
            Integer c = out.get(key);
            out.put(key, (c == null ? 1 : c + 1));
        }

        return out;
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoublesAlt(double[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462519;
        int g = Integer.reverseBytes(state) ^ 0x3b094237;

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0 or 2.0 the low
            // word is zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);

            // g is shifted right unsigned by h's low five bits. The low two bits of the result
            // choose: 0 updates g, 1 updates h, and 2 and 3 share the default.
            switch (g >>> (h & 0x1f) & 3) {
                case 0: g -= acc ^ state; break;
                case 1: h = (state | bits) ^ state & 0x224; break;
                default: h += g - acc ^ state << (g & 0x1f); break;
            }

            int x = state * h ^ g - g;
            int y = g + (Integer.highestOneBit(g) ^ x ^ g + x);
            int base = acc;
            g = y + ((y << (base & 0x1f)) - (x ^ y));
            state = g - base - Integer.rotateLeft(g, bits & 0x1f);

            // Multiplies by an integer factor 1..128 from the low seven bits and divides by |g| +
            // 1. Converting g to double first makes |Integer.MIN_VALUE| equal 2147483648.0 without
            // overflow. For example, 3.0 with low bits 5 and g = -2 gives 3.0 * 6 / 3 = 6.0; NaN,
            // infinities and zeros keep their kind.
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) - g ^ state) & 0x7f) + 1.0d)
                    / (Math.abs((double) g) + 1.0d);
        }

        return out;
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoubles(double[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462180;
        int g = Integer.reverseBytes(state) ^ 0x3b0940e4;

        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int t = state - ((int) Double.doubleToLongBits(values[i]) ^ state ^ (h ^ state));
            int y = t - ((h | t) ^ h & 0x357 ^ ((g | h) ^ g & 0xb6));

            int spin = 1;
            // The body runs once with spin = 0, so y becomes h.
            while (spin-- > 0) {
                Integer.bitCount(h);
                y = h - spin;
            }

            int base = acc;
            state = y + (((y | base) ^ y & 0x3da) + (y + y));
            h += g + state - (base + g) * 37;

            // Same scaling rule as scaleDoublesAlt: a factor of 1..128 over |g| + 1.
            out[i] = values[i] * (((Integer.rotateLeft(h, 12) - g ^ state) & 0x7f) + 1.0d)
                    / (Math.abs((double) g) + 1.0d);
        }

        return out;
    }

    // Splits the reversed first 64 characters into hash-chosen chunks.
    public java.util.List<String> splitReversed(String input) {
        int state = acc;
        int h = 990462643;
        int g = Integer.reverse(state) ^ 0x3b0942b3;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            int x = state - (h >> (g & 0x1f) ^ state - g);
            h ^= Integer.bitCount(ch) ^ x ^ (Integer.reverse(g) ^ x);

            // x and h stay fixed in this loop, so four passes amount to g += 4 * x * h, with
            // wraparound, before g is rebuilt on the next line.
            for (int j = 0; j < 4; j++) g += x * h;

            g = h + x - g * h;
            // x ^ x is 0, so state = x - (h - acc).
            state = x - (h - acc + (x ^ x));

            cur.append((char) ch);

            // Mask 5 tests bits 0 and 2 together, so a cut needs both to be clear.
            if (((Integer.rotateLeft(h, 18) - g ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Sequence of up to 64 longs derived from the count.
    public java.util.List<Long> generateSeq(int count) {
        int x = acc ^ count;
        int h = 990462090;
        int g = Integer.bitCount(x) ^ 0x3b09408a;

        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // Same 0..64 clamp as generateLongs.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;

            Integer.lowestOneBit(x);

            for (int k = 0; k < 3; k++) {
                // The xored term does not change inside the loop, so three xors equal one: x ends
                // as x ^ ((h + g) * 741 - (h + h) * 587).
                x ^= (h + g) * 741 - (h + h) * 587;
            }

            // g | g is g, so the test is g ^ (g & 0x278) == h.
            if (((g | g) ^ g & 0x278) == h) {
                int t = x + (h * g ^ h - x);
                x = t + (g << (t & 0x1f));
            } else {
                // j enters g here, so each element's position counted from the end affects later
                // values.
                g ^= (g + j) * 969 - (g + x);
            }

            // zero is 0, so the (zero ^ zero) term below adds nothing.
            int zero = g - g;
            h = h - ((j | g) ^ g & 0x1aa) + (zero ^ zero);
            x ^= acc ^ g;

            // The high word is (rotateLeft(h, 15) - g) ^ x, and the low word is h unsigned.
            long v = (long) (Integer.rotateLeft(h, 15) - g ^ x) << 32 ^ h & 0xffffffffL;
            out.add(v);
        }

        return out;
    }

    // Splits the reversed first 64 characters into hash-chosen runs.
    public java.util.List<String> splitRuns(String input) {
        int state = acc;
        int h = 990462023;
        int g = Integer.bitCount(state) ^ 0x3b094047;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            // Parsed as (state & 0x257) ^ (acc | state) ^ h.
            int x = state & 0x257 ^ (acc | state) ^ h;
            Integer.reverseBytes(g);

            // g is rebuilt from x alone; the previous g reaches this character only through h and
            // state.
            g = (x + x) * 169;
            int base = acc;
            state = (g << (x & 0x1f)) - ((x | base) ^ x & 0x36c);
            h = x ^ base * x;

            int spin = 2;
            // Two passes with spin = 1 then 0, so h << spin shifts by one in the first pass and
            // not at all in the second.
            while (spin-- > 0) {
                if ((g ^ state) < h) h = Integer.reverse(g) ^ state;
                else g += (h << (spin & 0x1f)) + (g + g);
            }

            cur = cur.append((char) ch);

            // Mask 4 tests a single bit.
            if (((Integer.rotateLeft(h, 7) - g ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Running sum of per-element 64-bit hashes.
    public long[] hashIntsWide(int[] ints) {
        int state = acc;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int h = 990462057;
        int g = Integer.reverse(state) ^ 0x3b094069;

        long[] out = new long[n];
        long mix = 0L;

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            int x = h + acc;
            int shift = v & 0x1f;
            int y = x - Integer.rotateRight(g, shift);
            int z = state - ((y ^ Integer.reverse(y)) + ((g | state) ^ g & 0x16f));
            // zero is g - g, which is 0, so state starts from lowestOneBit(g) + (z ^ reverse(z)).
            int zero = g - g;
            state = (Integer.lowestOneBit(g) ^ zero) + (z ^ Integer.reverse(z));
            // With zero at 0, h = g ^ (g & 0x289): g with the bits of 0x289 cleared.
            h = zero ^ zero ^ ((zero | g) ^ g & 0x289);

            // The low two bits of reverseBytes(h) ^ g select one of the numbered cases.
            switch ((Integer.reverseBytes(h) ^ g) & 0x3) {
                case 0:
                    state -= Integer.rotateLeft(state, shift) ^ (Integer.reverse(h) ^ state);
                    break;
                case 1:
                    g += h - v ^ g * state;
                    break;
                case 2:
                    h -= (acc | state) ^ state & 0x1f0;
                    break;
                case 3:
                    state += acc + state + Integer.rotateLeft(state, g & 0x1f);
                    break;
                default:
                    state -= h + h + (acc + state);
                    break;
            }

            // Three passes, each rebuilding state from (state & 0x2d8) ^ (state | acc), minus (g -
            // acc).
            for (int j = 0; j < 3; j++) {
                int base = acc;
                state = (state & 0x2d8 ^ (state | base)) - (g - base);
            }

            // Adding each packed value makes out[i] the wrapping sum of the first i + 1 values.
            mix += (long) (Integer.rotateLeft(h, 25) + g ^ state) << 32 ^ h & 0xffffffffL;

            out[i] = mix;
        }

        return out;
    }

    // Maps up to 32 ints to hash values.
    public int[] mixIntArray(int[] arr) {
        int state = acc;
        int h = 990462756;
        int g = Integer.reverseBytes(state) ^ 0x3b094324;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = acc;
            int t = h - base + (g + base);
            int x = t + base;

            // A signed comparison of state - acc with t picks whether state or t is updated.
            if (state - base > t) {
                state += state * state - (t - v);
            } else {
                t += (x ^ x) + (base + state) * 465;
            }

            // state | state is state, so h is state with the bits of 0x1bb cleared.
            h = (state | state) ^ state & 0x1bb;
            int y = (state ^ v) - (t & 0x307 ^ (t | v));
            // y is shifted right unsigned by v's low five bits, then xored with itself unshifted.
            g = y >>> (v & 0x1f) ^ y;

            // Each output is (rotateLeft(h, 22) - g) ^ state. state carries into the next element,
            // so out[i] depends on arr[0..i].
            out[i] = Integer.rotateLeft(h, 22) - g ^ state;
        }

        return out;
    }

    // Hashes each value, then selection-sorts the hashes.
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = acc;
        int h = 990462755;
        int g = Integer.reverseBytes(state) ^ 0x3b094323;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int spin = 2;
            // Two passes with spin = 1 then 0; spin is not read inside.
            while (spin-- > 0) {
                int x = state + (acc + g - state * g);
                int shift = h & 0x1f;
                state = x - (h >> shift ^ Integer.rotateRight(x, shift));
            }

            int rot = state & 0x1f;
            Integer.rotateRight(h, g & 0x1f);
            // Squaring three times raises g to the 8th power with int wraparound; g = 3 gives
            // 6561.
            for (int j = 0; j < 3; j++) {
                g *= g;
            }

            // state - state is 0, so the rotated value is h itself.
            int y = g + Integer.rotateLeft(h ^ state - state, rot);
            Integer.lowestOneBit(y);
            g = y ^ (state + y) * 107;
            // (g | g) ^ (g & 0x299) is g with those bits cleared. It is added to g rotated by v's
            // low five bits.
            h = Integer.rotateLeft(g, v & 0x1f) + ((g | g) ^ g & 0x299);

            tmp[i] = Integer.rotateLeft(h, 26) ^ state ^ g;
        }

        // The same selection sort as sortIntsOrder, over the freshly computed hashes.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[bestIdx]) : (tmp[j] < tmp[bestIdx]);
                if (better) bestIdx = j;
            }
            int v = tmp[i];
            tmp[i] = tmp[bestIdx];
            tmp[bestIdx] = v;
        }

        return tmp;
    }

    // Hashes each value, then insertion-sorts the hashes.
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = acc;
        int h = 990461803;
        int g = Integer.reverseBytes(state) ^ 0x3b093f6b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x is taken from the registers before v is used, so v first enters through the g
            // update below.
            int x = h - (g - state);

            int spin = 2;
            // With spin = 1 and then 0 inside the body, g ends as x and state is xored twice.
            while (spin-- > 0) {
                state ^= acc * x + g * state;
                g = x + spin;
            }

            g -= ((g | v) ^ g & 0x21a) + (state ^ x);
            state = state * v ^ g * state;
            // x ^ (x ^ state) is state, so h takes state's value.
            h = x ^ (x ^ state);

            tmp[i] = Integer.rotateLeft(h, 27) - g ^ state;
        }

        // Insertion sort: each key moves left past larger values (smaller ones when descending).
        // For [5, 2, 9] ascending, 2 shifts 5 right to give [2, 5, 9], and 9 stays in place.
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j;
            // Strict comparisons stop at an equal value, so equal hashes keep their relative
            // order.
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < key : tmp[j] > key); j--) {
                tmp[j + 1] = tmp[j];
            }
            tmp[j + 1] = key;
        }

        return tmp;
    }

    // Distributes weights over four hash buckets.
    public int[] bucketCounts4(String input) {
        int state = acc;
        int h = 990462333;
        int g = Integer.reverse(state) ^ 0x3b09417d;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        // Four counters. Each processed character adds a weight of 1 to 4, so the counts sum to
        // between the character count and four times it, for example 10 to 40 for ten characters.
        int[] out = new int[4];

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(i);

            // (g + g) * 231 is 462 * g, so h -= h * h - 462 * g, with wraparound.
            h -= h * h - (g + g) * 231;
            int x = state - ((h | ch) ^ h & 0x3e4);

            switch ((g ^ g) & 3) {
                case 0: {
                    // highestOneBit keeps the character's top set bit; xored with h, it feeds the
                    // rebuild of h.
                    int mask = Integer.highestOneBit(ch) ^ h;
                    h = h & 0xe ^ (acc | h) ^ mask;
                    break;
                }
                case 1: g = Integer.rotateRight(x, h & 0x1f) + (g + h); break;
                default: x >>= x & 0x1f; break;
            }

            // state is rebuilt from x, acc and g before it takes part in the slot choice.
            state = x + ((acc + g) * 107 - (Integer.bitCount(x) ^ g));

            // Clearing the sign bit keeps the remainder in 0..3.
            int idx = ((Integer.rotateLeft(h, 21) - g ^ state) & 0x7fffffff) % 4;

            // The weight is (g & 3) + 1, so g's low two bits decide whether a character counts 1,
            // 2, 3 or 4.
            out[idx] += (g & 3) + 1;
        }

        return out;
    }

    // Distributes weights over ten hash buckets; only the length of the input matters.
    public int[] bucketCounts10(String input) {
        int state = acc;
        int h = 990462034;
        int g = Integer.reverse(state) ^ 0x3b094052;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        int[] out = new int[10];

        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);

            // Four passes per character: state becomes 1187 * state, and h gets a self-shifted
            // copy plus (h + j) * 805.
            for (int j = 0; j < 4; j++) {
                state += (state + state) * 593;
                h += (h >>> (h & 0x1f)) + (h + j) * 805;
            }

            h ^= state ^ state;
            // state -= state + ... leaves state = -(g + (old state >>> (acc & 0x1f))).
            state -= state + g + (state >>> (acc & 0x1f));
            // g becomes 1527 * g with wraparound, because 2 * 763 * g is added to g.
            g += (g + g) * 763;

            // The index lands in 0..9 after clearing the sign bit; the weight is 1..4, as in
            // bucketCounts4.
            out[((Integer.rotateLeft(h, 1) - g ^ state) & 0x7fffffff) % 10] += (g & 3) + 1;
        }

        return out;
    }

    // Running sum of per-element 64-bit hashes.
    public long[] hashIntsRolling(int[] ints) {
        int state = acc;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        int h = 990462245;
        int g = Integer.reverse(state) ^ 0x3b094125;

        long[] out = new long[n];
        long mix = 0L;

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            // x depends only on state and acc, not on the element.
            int x = state - (acc + state) * 53;
            // v enters through x ^ v and through (x + v) * 601.
            int y = g - ((x ^ v) - (x + v) * 601);

            h = Integer.rotateRight(x, h & 0x1f);
            int base = acc;

            int z;
            // A signed comparison of y ^ acc with h picks the branch; only the first also updates
            // h.
            if ((y ^ base) <= h) {
                z = x + (x + h) * 101;
                h += (v ^ y) - (y + h) * 601;
            } else {
                z = x ^ y - h - (y + x) * 713;
            }

            // g is h shifted left by acc's low five bits, so high bits of h are dropped.
            g = h << (base & 0x1f);
            // Parsed as z ^ (g + h).
            state = z ^ g + h;
            // Accumulating by addition makes out[i] a wrapping prefix sum of the packed values.
            mix += (long) (Integer.rotateLeft(h, 17) - g ^ state) << 32 ^ h & 0xffffffffL;

            out[i] = mix;
        }

        return out;
    }

    // Running xor of per-element 64-bit hashes.
    public long[] foldIntsXor(int[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462086;
        int g = Integer.bitCount(state) ^ 0x3b094086;

        long[] out = new long[n];
        long mix = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            h -= state * g;
            // Parsed as g ^ ((state + v) - 2 * g).
            int x = g ^ state + v - (g + g);
            int y = x - ((acc + x) * 333 - (x + state));
            g = y ^ (y + v) * 525;

            int spin = 2;
            // Runs twice. The rotation uses v's low five bits, and the shift uses state's.
            do {
                state ^= Integer.rotateRight(h, v & 0x1f);
                h ^= g >> (state & 0x1f);
            } while (--spin > 0);

            // Accumulating by xor means out[i] ^ out[i - 1] gives element i's packed value.
            mix ^= (long) (Integer.rotateLeft(h, 30) + g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = mix;
        }

        return out;
    }

    // Folds a matrix of up to 16x16 ints into one 64-bit value.
    public long hashMatrix(int[][] rows) {
        int state = acc;
        int h = Integer.reverseBytes(state) ^ 0x3b0942ce;
        // At most 16 rows and 16 columns per row are read. Rows may differ in length, and a null
        // row is skipped without touching the registers.
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int v = rows[r][c];
                    // Parsed as h ^ ((state * v) + (0x3b0942ce ^ h)).
                    int x = h ^ state * v + (0x3b0942ce ^ h);
                    state = (x >> (state & 0x1f)) - (x ^ v);

                    // Two passes. x stays fixed while state is rotated by an amount taken from
                    // state and x, then offset by p.
                    for (int j = 0; j < 2; j++) {
                        int p = acc * 990462670;
                        state = Integer.rotateRight(x, (state ^ (state >> 14 ^ (x + 990462670) * 695)) & 0x1f) + p;
                    }

                    int base = acc;
                    // h is rebuilt from v, acc and state only; its earlier value reaches the next
                    // cell through x.
                    h = 990462670 - v
                            ^ (0x3b0942ce ^ base) - ((Integer.reverseBytes(base) ^ 0x3b0942ce) - (state + 990462670) * 157);
                }
            }
        }

        // The low 32 bits are the constant 990462670 itself, so only the high word,
        // (rotateLeft(990462670, 31) - h) ^ state, depends on the matrix.
        return (long) (Integer.rotateLeft(990462670, 31) - h ^ state) << 32 ^ 990462670 & 0xffffffffL;
    }

    // Folds a matrix of up to 16x16 ints into one 64-bit value.
    public long foldMatrix(int[][] rows) {
        int state = acc;
        int h = 990462436;
        int g = Integer.reverse(state) ^ 0x3b0941e4;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int v = rows[r][c];
                    int base = acc;
                    // h ^ h cancels, so h becomes acc ^ (state + state) and its old value is
                    // dropped.
                    h ^= h ^ base ^ state + state;
                    // x depends only on g and acc; highestOneBit keeps acc's top set bit.
                    int x = g + (Integer.highestOneBit(base) ^ g);

                    int spin = 1;
                    // Runs once, with spin = 0 inside.
                    while (spin-- > 0) {
                        if (x - state != 15) {
                            h = (h + x) * 527 ^ (h + state) * 753;
                        } else {
                            h -= h * state;
                        }
                    }

                    // Parsed as ((state + h) * 939) ^ (h - v).
                    state = (state + h) * 939 ^ h - v;
                    // (h + h) * 123 is 246 * h, so g = x ^ 246 * h.
                    g = x ^ (h + h) * 123;
                }
            }
        }

        // The high word is (rotateLeft(h, 18) + g) ^ state, and the low word is h unsigned.
        return (long) (Integer.rotateLeft(h, 18) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    // Splits the first 64 characters into hash-chosen tokens.
    public String[] splitTokens(String input) {
        int state = acc;
        Integer.bitCount(state);

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        // h is the only carried register besides state.
        int h = 990461983;

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(i);

            int x = (h + ch) * 663 + ((h | h) ^ h & 0x192);
            int shift = x & 0x1f;

            int y;
            // x is shifted right unsigned by its own low five bits and compared with the
            // character.
            if (x >>> shift <= ch) {
                y = state + (Integer.rotateLeft(x, state & 0x1f) ^ x * state) ^ x ^ h;
            } else {
                y = (state & 0xbc ^ (state | h)) + h;
            }

            // y - y is 0, so state is 0 from here on, t below equals y, and from the second
            // character the state read at the top is 0.
            state = y - y;
            int t = y ^ Integer.rotateRight(state, shift);
            int base = acc;
            h = t - ((t | x) ^ t & 0x378 ^ ((x | base) ^ x & 0x33f)) ^ base * x;

            int spin = 1;
            while (spin-- > 0) {
                // h | h is h.
                int hh = h | h;
                int q = x ^ (state + state) * 163 - (h & 0x3d0 ^ hh);
                x = q - ((h & 0x395 ^ hh) + (q - acc));
            }

            cur.append((char) ch);

            // A cut happens when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(h, 22) ^ state ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Splits the first 64 characters into hash-chosen segments.
    public String[] splitSegments(String input) {
        int state = acc;
        int h = 0x3b093fb0 ^ Integer.reverse(state);

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(i);

            // d ties h to acc. Because h - h is 0, y below is 2 * d.
            int d = h - acc;
            int x = state ^ (Integer.lowestOneBit(ch) ^ state ^ d * ch);
            int y = d + d - (h - h);
            int z = y ^ (acc + y) * 773;

            int spin = 3;
            // Three passes with spin = 2, 1, 0; spin enters both updates.
            while (spin-- > 0) {
                h -= h - z ^ z + x;
                x += ((x | spin) ^ x & 0x92) - (h + spin) * 21;
            }

            // state is replaced by x ^ reverseBytes(acc).
            state = x ^ Integer.reverseBytes(acc);

            cur.append((char) ch);

            // Mask 3 needs both low bits clear to cut.
            if (((Integer.rotateLeft(z, 2) - h ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Splits the reversed first 64 characters into hash-chosen blocks.
    public String[] splitBlocks(String input) {
        int state = acc;
        int h = 990462474;
        int g = Integer.reverseBytes(state) ^ 0x3b09420a;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            g = g - h - (Integer.reverse(h) ^ state);
            h += state + state;
            int base = acc;
            int x = state + (g >>> (base & 0x1f));

            // A signed comparison of h shifted by x's low bits against the character value.
            if (h << (x & 0x1f) < ch) {
                g = (Integer.reverse(g ^ (h << (base & 0x1f) ^ (g + ch) * 739)) ^ x) + (x + ch) * 393;
            } else {
                x = (Integer.bitCount(base) ^ x) - (x ^ h);
            }

            // Two passes, each either rebuilding x or subtracting (acc * h) ^ (g * h) from h.
            for (int j = 0; j < 2; j++) {
                if ((x ^ g) < x) {
                    x = ((g | h) ^ g & 0x1a9) + (x + g) * 601;
                } else {
                    h -= acc * h ^ g * h;
                }
            }

            // state = x - 373 * (x + g).
            state = x - (x + g) * 373;

            cur.append((char) ch);

            if (((Integer.rotateLeft(h, 10) ^ state ^ g) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Groups transformed values into three hash buckets, sorted by bucket.
    public Map<Integer, java.util.List<Integer>> bucketSorted(int[] values) {
        int state = acc;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int h = 990462224;
        int g = Integer.reverse(state) ^ 0x3b094110;

        // TreeMap, so iteration visits bucket keys in ascending order 0, 1, 2; keys never hit are
        // absent.
        Map<Integer, java.util.List<Integer>> out = new TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = h + (g - h);

            int spin = 2;
            do {
                // Twice, state shifted arithmetically by g's low bits is compared with 5 to choose
                // the update.
                if (state >> (g & 0x1f) > 5) {
                    state -= Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    state ^= (state + state) * 537;
                }
            } while (--spin > 0);

            // Parsed as (g - (g ^ x)) ^ (x + v + (reverse(v) ^ x)).
            g = g - (g ^ x) ^ x + v + (Integer.reverse(v) ^ x);
            h = x - (g << (acc & 0x1f));

            // A mixed value of -1 masks to 2147483647, which leaves 1 modulo 3.
            int bucket = ((Integer.rotateLeft(h, 25) + g ^ state) & 0x7fffffff) % 3;

            java.util.List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores v ^ g, as bucketByHash does.
            list.add(v ^ g);
        }

        return out;
    }

    // Index of the last element whose hash equals the needle, or -1.
    public int indexOfHash(int[] arr, int needle) {
        // The needle both seeds x and serves as the target, so elements are hashed under the same
        // needle they are compared with.
        int x = acc ^ needle;
        int g = 0x3b093fbd ^ Integer.reverse(x);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array, or when nothing matches.
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // x is shifted left by its own low five bits.
            int t = x << (x & 0x1f);

            if (((g | v) ^ g & 0x1c) < t) {
                int triple = x + (x + x);
                x = triple - (triple * v - (t << (v & 0x1f)));
            } else {
                g ^= g + v;
            }

            int y = t + (x - v + (t + t));
            g += x >> (g & 0x1f) ^ y + x;

            // There is no early exit: a later match overwrites an earlier one, so the last
            // matching index among the first 32 is returned.
            if ((Integer.rotateLeft((x | y) ^ x & 0xd ^ y, 25) ^ x ^ g) == needle) {
                found = i;
            }
        }

        return found;
    }

    // Index of the last element whose hash equals the needle, or -1.
    public int indexOfMixed(int[] arr, int needle) {
        int x = acc ^ needle;
        int h = 990461885;
        int g = Integer.bitCount(x) ^ 0x3b093fbd;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            g ^= (Integer.reverseBytes(h) ^ h) - ((h | v) ^ h & 0x27c);
            int y = h ^ (h >> (g & 0x1f)) + (h ^ v);
            int shift = x & 0x1f;

            // Parsed as (x << shift) & 3. A shift of 2 or more clears the two low bits and selects
            // case 0; x = 4 shifts by 4 and gives 0.
            switch (x << shift & 3) {
                case 0: y += x - acc; break;
                case 1: y ^= v * y; break;
                case 2: g = Integer.rotateLeft(x, v & 0x1f) + (v + x) * 149; break;
                default: y -= Integer.reverse(x) ^ g; break;
            }

            h = y ^ Integer.rotateLeft(x, shift);

            // Same last-match rule as indexOfHash.
            if ((Integer.rotateLeft(h, 23) + g ^ x) == needle) {
                found = i;
            }
        }

        return found;
    }

    // Mixes a single int with the state.
    public int mixSeeded(int value) {
        int[] terms = new int[3];
        int x = acc ^ value;
        int g = Integer.bitCount(x) ^ 0x3b0942cf;
        int y = x + g;
        int h = 990462671 - (acc ^ g);
        // value enters z through the rotation distance value & 0x1f and, with acc, through x.
        int z = y - ((y ^ g) - (h + h) * 631) - Integer.rotateRight(h, value & 0x1f);

        terms[0] = acc * h;
        terms[1] = g * h;
        terms[2] = Integer.reverseBytes(value) ^ z;

        // Each term is multiplied by z and xored into g, in order.
        for (int i = 0; i < 3; i++) {
            g ^= terms[i] * z;
        }

        return Integer.rotateLeft(h, 18) ^ z ^ g;
    }

    // Mixes an int after passing it through HashMixer11.
    public int mixViaHelper(int value) {
        // A new HashMixer11 is created on each call. Its mixIntValue result replaces value for the
        // rest of the mix, and value is not used after this line.
        int mixedBase = new HashMixer11().mixIntValue(value);
        int x = Integer.reverseBytes(acc ^ mixedBase) ^ 0x3b093fa9;
        int y = x ^ mixedBase ^ x - acc;
        int z = 0x3b093fa9 ^ (y + mixedBase) * 639;
        // & binds tighter than ^, so r is y with the bits of 0x3bb cleared, xored with z. On the
        // next line r - r is 0.
        int r = (y | y) ^ y & 0x3bb ^ z;
        int q = y * y - (mixedBase ^ z) + (r - r);
        return Integer.rotateLeft(r, 18) ^ q - ((y + q) * 483 ^ r * q) ^ y;
    }

    // Mixes two ints into one.
    public int mixPair(int a, int b) {
        // x is symmetric in a and b. Only a enters again, through the loop, the switch and shift,
        // which breaks that symmetry.
        int x = b ^ a ^ acc;
        int y = Integer.reverse(x) ^ 0x3b0940b5;

        int spin = 4;
        // Four passes. y - y is 0, so the test is the signed check 0 < x.
        do {
            if (y - y < x) {
                y += y - acc ^ (0x3b0940b5 ^ a);
            } else {
                x -= (y + 990462133) * 555;
            }
        } while (--spin > 0);

        // The low two bits of y rotated by its own low five bits pick one of three updates.
        switch (Integer.rotateRight(y, y & 0x1f) & 3) {
            case 0: x += 2032640426; break;
            case 1: x += y * a - Integer.rotateRight(x, acc & 0x1f); break;
            default: y = Integer.rotateRight(x, 21); break;
        }

        int k = Integer.reverse(acc) ^ 0x3b0940b5;
        int shift = a & 0x1f;
        int p = y ^ k + Integer.rotateLeft(y, shift);
        int q = p << shift ^ p - x ^ x;
        int r = Integer.rotateRight(q, p & 0x1f) + (990462133 - q) ^ 0x3b0940b5;
        int w = Integer.bitCount(p) ^ p ^ p;

        // Parsed as (p * q + q * r) ^ (rotateLeft(r, 27) - w).
        return p * q + q * r ^ Integer.rotateLeft(r, 27) - w;
    }

    // Maps up to 32 bytes to keyed hash bytes.
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int x = key ^ acc;
        int h = 990462681;
        int g = Integer.reverseBytes(x) ^ 0x3b0942d9;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // g ^ g is 0, so t = -(x >> (g & 0x1f)).
            int t = (g ^ g) - (x >> (g & 0x1f));
            h -= t + v;

            // h = x - acc is the same in both passes, and reverse(0) is 0 while reverse(1) is
            // Integer.MIN_VALUE, so the loop's net effect on t is t ^= Integer.MIN_VALUE.
            for (int j = 0; j < 2; j++) {
                h = x - acc;
                t ^= Integer.reverse(j) ^ h;
            }

            int y = t - (Integer.rotateRight(t, acc & 0x1f) - (x + x) * 21);
            // Parsed as (acc + x + rotateRight(y, v & 0x1f)) ^ y.
            g = acc + x + Integer.rotateRight(y, v & 0x1f) ^ y;

            switch ((acc ^ g) & 3) {
                case 0: h ^= h ^ x; break;
                case 1: g += h - h; break;
                case 2: h += (Integer.lowestOneBit(h) ^ g) - (g ^ g); break;
                default: x += (x | h) ^ x & 0x1d8; break;
            }

            // The low 8 bits of the mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(h, 13) ^ x ^ g);
        }

        return out;
    }

    // Copies the map, appending a hash-derived hex suffix to each prefixed key.
    public Map<String, String> prefixedMapMix(Map<String, String> input, String prefix) {
        int state = acc;
        int h = 990462490;
        int g = Integer.reverse(state) ^ 0x3b09421a;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // g grows by state * h before each key; the registers carry across entries.
            g += state * h;

            // Two passes with shift 0 and then 1. The first leaves h as h ^ g; the second rotates
            // h right by 1 and xors g >> 1.
            for (int i = 0; i < 2; i++) {
                state += h + state;
                int shift = i & 0x1f;
                h = Integer.rotateRight(h, shift) ^ g >> shift;
            }

            // The key hash enters only here, scaled by state.
            h += kh * state;
            int x = (g ^ state) - (state + state) * 535;

            int spin = 1;
            while (spin-- > 0) {
                h ^= (g + x) * 31;
                x -= g - x + (Integer.highestOneBit(g) ^ x);
            }

            state = x * g;

            // The key has the same shape as in the other prefixed map methods, with the suffix
            // taken from the hex of (rotateLeft(h, 6) + g) ^ state.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h, 6) + g ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    // Maps each of the first 64 characters to a printable character.
    public String encodeMixed(String input) {
        int state = acc;
        int h = 990462187;
        int g = Integer.bitCount(state) ^ 0x3b0940eb;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        // One output character per processed input character, so the length is min(length, 64).
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(i);

            int x = h - ch;
            int y = (g ^ x) - (x + ((state | ch) ^ state & 0xf0));
            h -= Integer.rotateLeft(y, acc & 0x1f) - ((ch | h) ^ h & 0x228);

            for (int j = 0; j < 4; j++) {
                // j runs 0..3, so bitCount(j) is 0, 1, 1, 2. The test compares that xored with
                // state against state.
                if ((Integer.bitCount(j) ^ state) <= state) {
                    h = (h + state) * 225 + Integer.rotateRight(state, state & 0x1f);
                } else {
                    state -= Integer.rotateRight(y, h & 0x1f) + (h + state) * 879;
                }
            }

            g = Integer.rotateRight(y, acc & 0x1f);

            // Six bits plus 32 give codes 32 to 95, space through underscore. A mix ending in
            // binary 000001 gives '!'.
            out.append((char) (((Integer.rotateLeft(h, 17) + g ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    // Maps each of the first 64 characters to a printable character.
    public String encodeScrambled(String input) {
        int state = acc;
        int h = 0x3b094117 ^ Integer.reverse(state);

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(i);

            int x = state - (h + ch ^ state - ch);
            Integer.rotateRight(h, acc & 0x1f);
            int y = (x + h) * 523;
            int base = acc;
            // x - x is 0, so z = x + (h - acc).
            int z = x - (x - x - (h - base));
            // z - z adds 0, so w = (z ^ ((y | z) ^ (y & 0x3d7))) - (h - ch).
            int w = (z ^ ((y | z) ^ y & 0x3d7) + (z - z)) - (h - ch);
            state = w ^ (y - base ^ w + base);
            h ^= Integer.reverseBytes(base) ^ y ^ y * h;

            // Same 32..95 output range as encodeMixed.
            out.append((char) (((Integer.rotateLeft(y, 18) - h ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    // Splits the reversed first 64 characters into hash-chosen words.
    public String[] splitWords(String input) {
        int state = acc;
        int h = 990462737;
        int g = Integer.bitCount(state) ^ 0x3b094311;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);

            // The character's bit count xored with h; the low two bits pick one of three updates.
            switch ((Integer.bitCount(ch) ^ h) & 0x3) {
                case 0: g ^= Integer.reverseBytes(g); break;
                case 1: h ^= h * ch ^ (acc ^ h); break;
                default: g -= state * g ^ state + g; break;
            }

            int base = acc;
            h += (h | base) ^ h & 0x355;

            int x = state + (Integer.rotateRight(g, base & 0x1f) ^ h + ch);

            int shift = h & 0x1f;
            Integer.rotateLeft(g, shift);
            Integer.rotateLeft(h, shift);

            // Four passes. The rotated x term is the same in each, while g changes through g ^ h.
            for (int j = 0; j < 4; j++) {
                g -= (g ^ h) + Integer.rotateRight(x, acc & 0x1f);
            }

            state = x + Integer.rotateRight(h, acc & 0x1f);

            cur = cur.append((char) ch);

            // Mask 6 tests bits 1 and 2; both must be clear to cut.
            if (((Integer.rotateLeft(h, 13) - g ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Gcd of the two offset magnitudes, mixed with a hash of the pair.
    public long pairGcdHash(int a, int b) {
        int[] shifts = new int[4];
        int x = a ^ b ^ acc;
        int g = Integer.reverse(x) ^ 0x3b0942f4;
        int y = g - g * 990462708;
        int z = x - (990462708 * y ^ x * x);
        int w = ((z | y) ^ z & 0x36) + Integer.rotateRight(z, y & 0x1f);

        // The low five bits of each shifts entry set how far y is shifted in one of the four
        // subtractions from z.
        shifts[0] = Integer.bitCount(z) ^ w;
        shifts[1] = z + z;
        int base = acc;
        shifts[2] = y - base;
        shifts[3] = z << (base & 0x1f);

        for (int i = 0; i < 4; i++) {
            z -= (y << (shifts[i] & 0x1f)) + (y ^ z);
        }

        int p = w + (z + y ^ (y ^ z));

        // Offsets z & 0xff and p & 0xff, each 0..255, keep both operands at least 1.
        long ga = Math.abs((long) a) + (z & 0xff) + 1L;
        long gb = Math.abs((long) b) + (p & 0xff) + 1L;

        long tmp;
        while (gb != 0) {
            tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // Parsed as ga ^ (z ^ (rotateLeft(p, 5) - y)), with the int sign-extended before the xor.
        return ga ^ (z ^ Integer.rotateLeft(p, 5) - y);
    }

    // Gcd of the two offset magnitudes, mixed with a hash of the pair.
    public long pairObtaLix(int a, int b) {
        int x = a ^ b ^ acc;
        int y = Integer.bitCount(x) ^ 0x3b094234;
        int z = (y ^ x) + (0x3b094234 ^ x * x ^ acc);
        int w = Integer.bitCount(x) ^ y ^ z;
        int p = w - (Integer.highestOneBit(w) ^ w);
        Integer.reverse(y);
        Integer.rotateLeft(p, a & 0x1f);

        for (int i = 0; i < 4; i++) {
            // Four passes, each rebuilding x from its own bit count as bitCount(x) ^ y ^ (p + y).
            x = Integer.bitCount(x) ^ y ^ p + y;
        }

        // Math.abs(-5L) is 5, so a = -5 with offset 0 gives ga = 6.
        long ga = Math.abs((long) a) + (x & 0xff) + 1L;
        long gb = Math.abs((long) b) + (p & 0xff) + 1L;

        long tmp;
        while (gb != 0) {
            tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // Parsed as ga ^ (x ^ (rotateLeft(p, 31) - y)), sign-extended before the xor.
        return ga ^ (x ^ Integer.rotateLeft(p, 31) - y);
    }

    // Gcd of the two offset magnitudes, mixed with a hash of the pair.
    public long pairHashRotate(int a, int b) {
        int x = a ^ b ^ acc;
        int g = Integer.reverse(x) ^ 0x3b0941d8;
        // Parsed as g ^ (990462424 * g + ((x | a) ^ (x & 0x1cd))).
        int y = g ^ 990462424 * g + ((x | a) ^ x & 0x1cd);
        int z = 990462424 - Integer.rotateRight(y, a & 0x1f);
        int w = (y + a) * 211 - x * x + (y + y) * 337;

        // The low two bits of z * y choose the update; 2 and 3 share the default.
        switch (z * y & 3) {
            case 0: w ^= y * w; break;
            case 1: y = z & 0x4e ^ (acc | z); break;
            default: w += (y | z) ^ y & 0xf2; break;
        }

        // Adds y twice, so z += 2 * y.
        for (int i = 0; i < 2; i++) {
            z += y;
        }

        // Parsed as (z + z) ^ z.
        int p = z + z ^ z;

        long ga = Math.abs((long) a) + (w & 0xff) + 1L;
        long gb = Math.abs((long) b) + (p & 0xff) + 1L;

        long tmp;
        while (gb != 0) {
            tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The gcd is xored with rotateLeft(p, 16) ^ w ^ y after sign extension.
        return ga ^ (Integer.rotateLeft(p, 16) ^ w ^ y);
    }

    // Maps the reversed first 64 characters to printable characters.
    public String hashToAscii(String s) {
        int state = acc;
        int h = 990462022;
        int g = Integer.reverse(state) ^ 0x3b094046;
        // A null input becomes "", so the result is an empty string.
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = s.charAt(limit - 1 - i);
            int x = state ^ (h ^ g);
            h -= ch;
            // Four passes. x changes each time through the (x + acc) * 225 term.
            for (int j = 0; j < 4; j++) {
                int base = acc;
                x += Integer.reverse(base) ^ g ^ (x + base) * 225;
            }
            state = x ^ h + g;
            g += state >> (state & 0x1f) ^ g * g;
            // Codes 32..95 as in encodeMixed, emitted in reversed input order.
            sb.append((char) (((Integer.rotateLeft(h, 11) ^ state ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Maps up to 32 ints to hash values.
    public int[] mixIntsAlt(int[] values) {
        int state = acc;
        int h = 990462267;
        int g = Integer.reverse(state) ^ 0x3b09413b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h - (h + v - (g - v)) simplifies to g - 2 * v, with wraparound.
            int x = h - (h + v - (g - v));
            int spin = 3;
            // The do-while runs the body three times.
            do {
                int t = g - (acc + state ^ (g ^ x));
                g = t - (state >>> (t & 0x1f) ^ Integer.rotateRight(t, x & 0x1f));
            } while (--spin > 0);
            state = (x | g) ^ x & 0xf6;
            // Subtracts bitCount(acc) ^ x four times.
            for (int j = 0; j < 4; j++) {
                g -= Integer.bitCount(acc) ^ x;
            }
            Integer.rotateLeft(state, v & 0x1f);
            // h is bitCount(g) xored with state.
            h = Integer.bitCount(g) ^ state;
            r[i] = Integer.rotateLeft(h, 26) + g ^ state;
        }
        return r;
    }

    // Splits the reversed first 64 characters into hash-chosen tokens.
    public String[] splitTokensReversed(String input) {
        int state = acc;
        int h = 990461963;
        int g = Integer.reverse(state) ^ 0x3b09400b;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = input.charAt(limit - 1 - i);
            g -= Integer.rotateLeft(h, h & 0x1f);
            h = ((h | g) ^ g & 0x2c) + ((h | state) ^ h & 0x385);
            int spin = 2;
            int base;
            // Two passes; base ends equal to acc and is read after the loop.
            do {
                // Parsed as (state + h) ^ (state << (ch & 0x1f)).
                state = state + h ^ state << (ch & 0x1f);
                base = acc;
                g = (g + base) * 519;
            } while (--spin > 0);
            state = (state & 0x39 ^ (state | base)) - (g ^ h);
            cur.append((char) ch);
            // Mask 5: bits 0 and 2 must both be clear to cut.
            if (((Integer.rotateLeft(h, 22) - g ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // Gcd of the two offset magnitudes, mixed with a hash of the pair.
    public long pairHashFold(int a, int b) {
        int x = a ^ b ^ acc;
        // The difference of two byte-reversed values, each xored with the same constant.
        int y = (Integer.reverseBytes(x) ^ 0x3b094002) - (Integer.reverseBytes(acc) ^ 0x3b094002);
        int z;
        // The selector is (y + y) & 3, taken from the low bits of 2 * y.
        switch (y + y & 3) {
            case 0: z = x - y; break;
            case 1: z = y + ((y ^ x) + ((x | a) ^ x & 0x123)); break;
            case 2: z = y * a - (Integer.highestOneBit(990461954) ^ x); break;
            default: z = 990461954 >>> (y & 0x1f); break;
        }
        int p = x ^ ((z | 0x3b094002) ^ z & 0x2c4);
        int q = 0x3b094002 ^ (z ^ p) - 247615488;
        // Offsets p & 0xff and q & 0xff keep both operands at least 1.
        long ga = Math.abs((long) a) + (p & 0xff) + 1L;
        long gb = Math.abs((long) b) + (q & 0xff) + 1L;
        long tmp;
        while (gb != 0) {
            tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The gcd is xored with p ^ rotateLeft(q, 6) ^ z after sign extension.
        return ga ^ (p ^ Integer.rotateLeft(q, 6) ^ z);
    }

}
