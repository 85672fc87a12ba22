/*
 * Derives ints, longs, byte and int arrays, doubles, strings, buckets, tallies and suffixed-key
 * maps from text, arrays, 2-D grids and string maps. Each method copies the public state field
 * into local working variables, mixes the capped input through rotates, XORs and wrapping
 * arithmetic, and returns a fresh result; no method assigns a field, so calls share nothing but
 * the state they read. Null arguments are read as empty, so the methods return empty collections,
 * zero-length arrays, all-zero tallies, -1 or a value that depends on state alone. All text
 * walkers except blendText read the capped prefix from its last character to its first, and the
 * grid digests read at most sixteen rows of sixteen cells. mixWithPeer is the one method whose
 * result also depends on another class, HashMixer.
 */
package app.hash116;

import hashing12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing helpers seeded from {@link #state}.
 * Inputs are truncated to small fixed sizes (16, 32 or 64 elements).
 */
public final class hash4 {

    /**
     * Seed read at the start of every method and, in many, again inside loops; no method writes
     * it, so changing it between calls changes every later result, while a given state and input
     * give the same output on each call (mixWithPeer also depends on HashMixer).
     */
    public int state = 845757;
    /**
     * Fixed by the constructor; methods that take a salt-like argument use their own parameter,
     * and encodeBytes declares a local of the same name that hides this field inside that method.
     */
    public final long salt;

    /**
     * Only the final field is set here; state already holds its value from its field initializer,
     * which runs before this body.
     */
    public hash4() {
        salt = 700758677L;
    }

    /**
     * Maps up to the first 64 characters of s to the same number of output characters, consuming
     * them last to first, so output position 0 comes from input index n - 1. Each output char is a
     * six-bit value plus 32, so it lies between space (32) and underscore (95); a masked value of
     * 33, for example, yields 'A'. Null or empty input gives an empty string.
     */
    public String scrambleText(String s) {
        int acc = state;
        int t = 700758954;
        int mix = Integer.reverse(acc) ^ 0x29c4bbaa;
        String v = (s == null) ? "" : s;

        int n = Math.min(v.length(), 64);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            mix ^= Integer.rotateLeft(acc, acc & 0x1f);
            acc -= state * acc;
            int rot = mix & 0x1f;
            t ^= (acc << (t & 0x1f)) + Integer.rotateRight(t, rot);

            // The selector reduces to t with the bits of 0x16c cleared; that mask has neither of
            // the two low bits set, so the case chosen is simply t & 3.
            switch (((t | t) ^ t & 0x16c) & 3) {
                case 0 -> acc -= (acc | acc) ^ acc & 0x326;
                case 1 -> t -= mix - acc;
                case 2 -> mix += (t ^ acc) - Integer.rotateLeft(t, rot);
                // Only the low five bits of c pick the shift here, so characters that differ only
                // above bit 4 shift acc by the same amount in this branch.
                case 3 -> acc ^= (acc << (c & 0x1f)) + (Integer.reverseBytes(state) ^ t);
                default -> t += mix >> rot ^ (mix + t) * 795;
            }

            // Three passes with rounds = 3, 2, 1; comparing against rounds makes the branch depend
            // on the pass number as well as on acc, and the comparison is signed, so a negative
            // acc ^ rounds takes the first branch.
            int rounds = 3;
            do {
                if ((acc ^ rounds) <= rounds) {
                    mix += (Integer.reverse(c) ^ t) - (mix - acc);
                } else {
                    acc -= Integer.rotateRight(t, mix & 0x1f) ^ mix * acc;
                }
            } while (--rounds > 0);

            b.append((char) (((Integer.rotateLeft(t, 12) - mix ^ acc) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Emits min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count is also XORed into the starting mix, so the list for count 5 need not match the
     * first five entries of the list for count 10.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = state ^ count;
        int t = 700759654;
        int q = Integer.reverse(mix) ^ 0x29c4be66;

        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, count));

        for (int i = 0; i < m; i++) {
            int rot = i & 0x1f;
            int u = t - (Integer.rotateLeft(t, rot) - (q + q) * 175);
            int w = q ^ (Integer.bitCount(i) ^ mix);

            // Shift binds before &, so this is (u >>> (u & 0x1f)) & 3: u shifted right by its own
            // low five bits, with the two low bits of that choosing the case.
            switch (u >>> (u & 0x1f) & 3) {
                case 0 -> mix -= (mix << rot) - (u + u);
                case 1 -> w ^= w ^ mix;
                case 2 -> u += mix * u ^ (state ^ u);
                default -> w = Integer.rotateLeft(w, state & 0x1f) - (w + i);
            }

            // Signed comparison: any negative value, with its top bit set, also takes the first
            // branch, not just 0 through 4.
            if ((Integer.reverse(i) ^ u) <= 4) {
                int z = w - ((Integer.reverse(w) ^ mix) - (Integer.bitCount(i) ^ w));
                u += (z >>> (mix & 0x1f)) + z * mix;
            } else {
                mix += (Integer.highestOneBit(state) ^ mix) - (mix + u);
            }

            t = u ^ ((mix | u) ^ mix & 0xd6);
            q = t * t;
            // Packs two 32-bit words: the cast widens the left operand before the shift, and
            // because & binds tighter than ^, the low word is t read unsigned. With a high word of
            // 1 and t = -1 the element is 0x00000001FFFFFFFF; without the mask a negative t would
            // sign-extend and flip the whole high word.
            out.add((long) (Integer.rotateLeft(t, 18) + q ^ mix) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a lowercase hex suffix, in the input
     * map's iteration order. The suffix depends only on state and the key's hashCode, because q is
     * reset for each entry and mix and sum stay fixed for the whole call. A null map gives an
     * empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int q = 700759194;
        int mix = Integer.bitCount(state) ^ 0x29c4bc9a;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into the four-letter text "null", so that text is
            // what gets hashed and copied into the output key; the same holds for null values
            // below.
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();

            // Subtracting q - mix from q leaves q equal to mix, so nothing from earlier entries
            // carries into this entry's suffix.
            q -= q - mix;
            int sum = state + mix;
            // Three rounds with i = 0, 1, 2; in round 0 the u * i term is zero, so only the (sum +
            // u) * 161 part mixes in.
            for (int i = 0; i < 3; i++) {
                int u = q + (q ^ h);
                q = u ^ (u * i ^ (sum + u) * 161);
            }

            int kx;
            // Signed comparison, so any negative left side takes the first branch; that branch
            // also folds the key hash h into kx, while the other uses only h's highest set bit.
            if ((Integer.reverse(q) ^ q) < sum) {
                q ^= mix + sum;
                kx = sum + (h ^ q);
            } else {
                kx = mix ^ Integer.highestOneBit(h);
            }
            int rot = Integer.reverse(kx) ^ kx ^ kx;
            // toHexString prints the unsigned value in lowercase with no leading zeros, so the
            // suffix is one to eight characters: 255 gives "ff" and -1 gives "ffffffff".
            String sfx = Integer.toHexString(Integer.rotateLeft(q, 8) + mix ^ rot);

            // If two entries produce the same combined key, for example "ab" + "1" and "a" + "b1",
            // the later value replaces the earlier one and the key keeps its first insertion
            // position, as LinkedHashMap does on re-put.
            out.put(pfx + k + sfx, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, empty for null; mix, q and d carry over
     * between bytes, so each output byte depends on the key, state and every earlier input byte as
     * well as its own. Bytes past index 31 are neither read nor copied.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mix = key ^ state;
        int q = 700758934;
        int d = Integer.bitCount(mix) ^ 0x29c4bb96;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = input[i];

            int u = mix ^ (Integer.highestOneBit(d) ^ d);
            int w = q + d * d;
            // b is a signed byte, so inputs 0x80 to 0xFF enter this sum as -128 to -1.
            mix = u + (w + b + (Integer.reverse(w) ^ w));

            // Two passes; in the else branch the w * j term is zero on the first pass, and the
            // signed comparison sees d arithmetically shifted by w's low five bits.
            for (int j = 0; j < 2; j++) {
                if (d >> (w & 0x1f) < mix) {
                    d ^= w ^ b;
                } else {
                    w ^= ((w | w) ^ w & 0x33a) - w * j;
                }
            }
            q = w - (mix + d ^ w + w);

            // Multiplication binds before &, and 399 leaves remainder 3 modulo 4, so the case is 3
            // times (mix + q) & 3, reduced to two bits: a sum ending in binary 01 gives 3 and
            // takes the default branch, 11 gives 1, while 00 and 10 map to themselves.
            switch ((mix + q) * 399 & 3) {
                case 0 -> d ^= Integer.lowestOneBit(q) ^ q;
                case 1 -> mix += d - mix;
                default -> d += Integer.rotateLeft(q, d & 0x1f) - (q ^ q);
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 5) - d ^ mix);
        }
        return out;
    }

    /**
     * Pure function of x0 and state with one branch and a fixed finish. The switch rotates a
     * constant by z's low five bits, and z at that point is bitCount(state ^ x0) XOR a constant,
     * so the case depends only on how many bits differ between x0 and state.
     */
    public int mixInt(int x0) {
        int r = 700759137;
        int z = Integer.bitCount(state ^ x0) ^ 0x29c4bc61;
        int x = x0 + 700759137;
        switch (Integer.rotateLeft(700759137, z & 0x1f) & 3) {
            case 0 -> x ^= (state | z) ^ z & 0x9a;
            case 1 -> z ^= (state | 0x29c4bc61) ^ 1;
            default -> r = 700759137 + (Integer.reverseBytes(x) ^ z ^ x - z);
        }

        // Both steps are wrapping polynomials: u equals x times (1 - z) and v equals u times (1 -
        // u), modulo 2^32.
        int u = x - z * x;
        int v = u - u * u;
        int s = state;
        return v ^ Integer.rotateLeft(r + v * s, 15) - (z + ((s ^ v) - (z + z) * 511));
    }

    /**
     * Spreads up to 32 values into at most sixteen buckets keyed 0 to 15. Each stored entry is the
     * value XORed with seed, which is not reassigned during the call, so XORing an entry with that
     * same seed recovers the input. Buckets appear in first-hit order, values keep input order
     * within a bucket, and buckets never hit get no key.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int x = state;
        int h = 700759169;
        int seed = Integer.reverse(x) ^ 0x29c4bc81;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int d = x ^ h * seed ^ v;
            int rot = d & 0x1f;
            // Parsed as ((seed >> rot) != h) ? ... : ..., and the whole conditional result is then
            // added to h.
            h += seed >> rot != h ? Integer.rotateRight(h, h & 0x1f) : Integer.rotateLeft(h, rot) - seed * h;
            x = seed - (d - ((d | seed) ^ d & 0x151 ^ h - h));

            // Masking off the sign bit before % keeps the index in 0..15: an unmasked -1 would
            // give -1, while 0x7fffffff % 16 gives 15.
            int b = ((Integer.rotateLeft(h, 11) ^ x ^ seed) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            lst.add(v ^ seed);
        }
        return buckets;
    }

    /**
     * Returns seven counters; each of the first 64 characters, read last to first, adds between 1
     * and 4 to one slot, so the slots sum to between n and 4n (2 to 8 for a two-character string)
     * and stay all zero for null or empty text.
     */
    public int[] countSlots(String text) {
        int seed = state;
        int k = 700759146;
        int y = Integer.reverse(seed) ^ 0x29c4bc6a;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] slots = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int loc = seed ^ ((k | c) ^ k & 0x3a7) + (seed + seed);
            int j = 2;
            do {
                // j is 2 then 1, so y >>> j is non-negative and no larger than y when y >= 0; the
                // first branch therefore runs exactly when y is negative.
                if (y >>> (j & 0x1f) > y) {
                    loc -= y - y + (loc << (k & 0x1f));
                } else {
                    k *= loc;
                }
            } while (--j > 0);

            // The selector's two low bits equal (y & ~loc) & 3, since 0x27f keeps loc's low bits:
            // with y ending in binary 11 and loc in 01, case 2 runs.
            switch (((loc | y) ^ loc & 0x27f) & 3) {
                case 0 -> y ^= Integer.rotateRight(k, y & 0x1f);
                case 1 -> loc -= (Integer.highestOneBit(k) ^ k) - (k + y) * 981;
                case 2 -> y -= k - k - (Integer.lowestOneBit(y) ^ y);
                case 3 -> loc ^= loc - loc;
                default -> loc += loc * y;
            }

            y ^= (state + k) * 367 ^ Integer.rotateLeft(y, loc & 0x1f);
            int u = k ^ ((y | y) ^ y & 0x51) + (state + y);
            seed = loc + ((y >>> (c & 0x1f)) + (Integer.bitCount(y) ^ loc));
            k = u - (y + y);

            // Sign bit masked before % 7 so the index is 0..6; the increment (y & 3) + 1 is
            // between 1 and 4.
            slots[((Integer.rotateLeft(k, 10) + y ^ seed) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return slots;
    }

    /**
     * The list length is min(64, max(0, seed)), so seed doubles as the count: 0 or negative gives
     * an empty list, 10 gives ten longs and anything from 64 up gives 64. seed also enters mix, so
     * the list for 10 need not be the first ten of the list for 64.
     */
    public List<Long> deriveLongs(int seed) {
        int mix = state ^ seed;
        int k = 700758917;
        int y = Integer.reverseBytes(mix) ^ 0x29c4bb85;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            for (int j = 1; j > 0; --j) {
                k ^= mix;
                y -= y * mix;
            }

            int stir = mix + ((mix | mix) ^ mix & 0xfa);
            mix = stir - (Integer.rotateLeft(k, state & 0x1f) - Integer.rotateRight(k, stir & 0x1f));
            Integer.rotateLeft(k, y & 0x1f);
            for (int t = 0; t < 2; t++) {
                k -= Integer.highestOneBit(k) ^ mix;
            }

            int sh = k & 0x1f;
            int rot = Integer.rotateRight(mix, sh);
            // k absorbs y rotated by k's own low five bits together with mix rotated the other way
            // by the same amount, so both running values feed the emitted low word.
            k ^= Integer.rotateLeft(y, sh) ^ rot;

            y ^= y * y - (k + k) * 199;

            // Same packing as the other long producers: high word from the rotated k mixed with
            // mix and y, low word k read unsigned.
            out.add((long) (Integer.rotateLeft(k, 9) ^ mix ^ y) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from base XOR state. Null and
     * empty text skip the loop and so hash alike, to the finishing expression applied to the
     * starting x, q and h.
     */
    public int hashText(String text, int base) {
        int x = base ^ state;
        int q = 700759159;
        int h = Integer.reverseBytes(x) ^ 0x29c4bc77;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // << binds before ^, so this is h ^ q ^ (x shifted left by its own low five bits).
            int u = h ^ q ^ x << (x & 0x1f);
            int s0 = state;
            h = u + (u + s0 + ((x | x) ^ x & 0x1ba))
                    ^ ((ch | x) ^ x & 0x120) - (Integer.lowestOneBit(s0) ^ x);
            q *= x;

            // Four passes that reread state; the else branch runs only when q ^ state equals h
            // exactly.
            for (int k = 0; k < 4; k++) {
                int s1 = state;
                if ((q ^ s1) != h) {
                    q -= q + h - (x - q);
                } else {
                    h += (s1 | q) ^ q & 0x1a5;
                }
            }

            for (int j = 1; j > 0; --j) {
                x -= Integer.rotateRight(x, q & 0x1f) ^ (x ^ x);
                q ^= h * q - (x >>> (x & 0x1f));
            }
        }
        // + binds before ^: the result is (rotateLeft(q, 9) + h) ^ x.
        return Integer.rotateLeft(q, 9) + h ^ x;
    }

    /**
     * Cuts the first 64 characters, taken in reverse, into consecutive pieces whose boundaries
     * come from the mixing state. Joining the pieces gives back the reversed prefix, so "abc" can
     * only come back as pieces of "cba", and no piece is empty. Null or empty text gives an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int h = 700758883;
        int z = Integer.reverseBytes(state) ^ 0x29c4bb63;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int sh = z & 0x1f;
            int k = Integer.rotateLeft(h, sh) + Integer.rotateRight(z, state & 0x1f) ^ h + h;

            // + binds before &, so the case is (h + k) & 3.
            switch (h + k & 3) {
                case 0 -> h -= Integer.bitCount(c) ^ z;
                case 1 -> z ^= Integer.reverse(h) ^ z;
                case 2 -> h ^= k >>> sh ^ ((h | z) ^ h & 0x308);
                case 3 -> k += Integer.rotateRight(z, k & 0x1f);
                default -> z += Integer.rotateRight(z, sh) - (z - state);
            }

            // Four passes with j = 0..3; on the first pass z * j is zero, so z is XORed with -(h +
            // 0).
            for (int j = 0; j < 4; j++) {
                h += (k >>> (c & 0x1f)) + (state + z);
                z ^= z * j - (h + j);
            }

            b = b.append(c);

            // A boundary falls after the current character when the low three bits of the mixed
            // value are all zero; the builder is then replaced so the next piece starts empty.
            if (((Integer.rotateLeft(h, 23) - z ^ (h + z) * 623) & 7) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes trailing characters that did not end on a boundary.
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 ints to an array of that count; y, k and h carry between elements, so each
     * output depends on all earlier inputs as well as its own.
     */
    public int[] mixInts(int[] xs) {
        int y = state;
        int k = 700759362;
        int h = Integer.reverse(y) ^ 0x29c4bd42;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            int u = k + (h - state);
            // Two passes with j = 2 then 1: h is reset to y - v on each, and the h * (j - 1) term
            // counts only on the first pass.
            for (int j = 2; j > 0; --j) {
                h = y - v;
                u += h * (j - 1) + (Integer.reverse(u) ^ y);
            }
            k = Integer.rotateLeft(u, y & 0x1f);
            y = h * h;

            // Rotating left by 31 is the same as rotating right by one.
            out[i] = Integer.rotateLeft(k, 31) ^ y ^ h;
        }
        return out;
    }

    /**
     * Folds up to 64 characters, last to first, into one int seeded by salt0 XOR state; each
     * character picks one of four updates, then a shared tail mixes c and acc into q and rebuilds
     * z from acc.
     */
    public int foldText(String text, int salt0) {
        int acc = salt0 ^ state;
        int q = 700759513;
        int z = Integer.reverse(acc) ^ 0x29c4bdd9;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Mode is the low two bits of q ^ c: with q ending in binary 01 and c = 'a' (0x61,
            // also ending in 01), mode 0 runs and acc becomes z * q.
            int mode = (q ^ c) & 3;
            switch (mode) {
                case 0 -> acc = z * q;
                case 1 -> q ^= (z + z) * 889 + (z + acc) * 277;
                case 2 -> q += z - c;
                case 3 -> q -= (z >> (z & 0x1f)) + Integer.rotateRight(q, acc & 0x1f);
                default -> z += Integer.rotateLeft(q, c & 0x1f) - Integer.rotateLeft(q, z & 0x1f);
            }

            Integer.rotateLeft(q, acc & 0x1f);
            Integer.reverseBytes(z);
            int s0 = state;
            q ^= s0 * acc + c * q;
            // The shift amount comes from state, so it is the same for every character; z keeps
            // only acc's upper bits.
            z = acc >>> (s0 & 0x1f);
        }
        return Integer.rotateLeft(q, 22) - z ^ acc;
    }

    /**
     * Folds up to 32 longs into one 64-bit result. Each long is first cut to 32 bits as
     * Long.hashCode does, XORing its high half into its low half, so 0x0000000100000001L folds to
     * 0. Null or empty input skips the loop and the result depends on state alone.
     */
    public long foldLongs(long[] in) {
        int acc = state;
        int idx = Integer.bitCount(acc) ^ 0x29c4be44;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int mix = (int) (v ^ v >>> 32);
            // Precedence groups this as acc ^ ((idx + mix) * 133 + (700759620 + mix)).
            int u = acc ^ (idx + mix) * 133 + (700759620 + mix);
            idx = ((0x29c4be44 | u) ^ 0x204) - (u >>> (state & 0x1f)) ^ idx - u * 700759620;
            int j = 2;
            do {
                int s0 = state;
                int w = u ^ idx * s0 - (s0 ^ 0x29c4be44);
                u = w ^ ((w | w) ^ w & 0x3bc ^ 0xad890210);
            } while (--j > 0);

            Integer.highestOneBit(u);
            // Four fixed subtractions, a net decrease of 1311109664 modulo 2^32 each time an
            // element is processed.
            for (int k = 0; k < 4; k++) {
                idx -= 1401519240;
            }

            acc = u + (u - state) - idx ^ ((0x29c4be44 | mix) ^ 0x200);
        }
        // High word is the rotated constant minus idx, XORed with acc; low word is acc read
        // unsigned.
        return (long) (Integer.rotateLeft(700759620, 2) - idx ^ acc) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests at most a 16-by-16 corner of a possibly jagged grid. Null rows are skipped, and each
     * row is read from its last included column back to column 0, with m, h and seed carrying
     * across rows; the result's low word is h.
     */
    public long digestMatrix(int[][] grid) {
        int m = state;
        int h = 700759186;
        int seed = Integer.bitCount(m) ^ 0x29c4bc92;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null)
                continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols, not row.length, bounds the index, so a row 20 wide starts at column 15.
                int v = grid[i][cols - 1 - j];
                int rot = state & 0x1f;
                // Equivalent to m = m * (1 - state) modulo 2^32.
                m -= m * state;

                int u = h + ((m ^ h) + m * seed);
                Integer.rotateRight(u, rot);

                // Three passes with the same shift amount, since seed is not changed inside the
                // loop.
                for (int k = 0; k < 3; k++) {
                    m += m >> (seed & 0x1f);
                }

                int w = seed + u ^ (Integer.reverse(v) ^ m);
                seed = w ^ Integer.rotateLeft(u, w & 0x1f) - (m + w);
                h = u * seed + (u - v);
            }
        }
        return (long) (Integer.rotateLeft(h, 30) ^ m ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates one mixed value per input (up to 32), then insertion-sorts those generated values,
     * so output position i no longer corresponds to input i. ascending true orders by signed int
     * from low to high, false from high to low.
     */
    public int[] sortInts(int[] in, boolean ascending) {
        int x = state;
        int y = 700759143;
        int seed = Integer.bitCount(x) ^ 0x29c4bc67;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int s0 = state;
            int u = (y ^ y + s0) + (s0 + seed);
            for (int j = 2; j > 0; --j) {
                // Signed comparison after wrapping subtraction, so a large x can wrap negative and
                // take the first branch.
                if (x - u < u) {
                    u = (x + seed) * 121;
                } else {
                    u -= u + x - (seed - u);
                }
            }

            y = u << (state & 0x1f) ^ ((seed | u) ^ seed & 0x3d1);
            if (Integer.rotateRight(y, x & 0x1f) < y) {
                seed = (seed | y) ^ y & 0xe9;
                x -= ((v | x) ^ x & 0x2b8) + (x + seed) * 673;
            } else {
                x = y >>> (v & 0x1f);
            }
            out[i] = Integer.rotateLeft(y, 7) - seed ^ x;
        }

        // Insertion sort: each key moves past the larger predecessors (smaller ones when
        // descending), which shift one place right; strict comparisons keep equal values in their
        // generated order. With at most 32 elements there are at most 496 shifts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Fourteen bins. k is computed once from state and not changed afterwards, so every character
     * adds the same amount, (k & 3) + 1, and the bins sum to n times that: 20 characters with k &
     * 3 == 2 give a total of 60.
     */
    public int[] histogramText(String text) {
        int x = state;
        int h = 700759005;
        int k = Integer.bitCount(x) ^ 0x29c4bbdd;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int j = 4; j > 0; --j) {
                // Four passes of h = (h + k * c) ^ ((k + k) * 37); c enters through the product
                // with k.
                h = h + k * c ^ (k + k) * 37;
            }

            x -= (c ^ k) + (h << (h & 0x1f));

            int u = h ^ k << (x & 0x1f);
            int s0 = state;
            int w = u - (u >> (s0 & 0x1f));
            h = (w + x) * 693 ^ w >>> (s0 & 0x1f);

            int mix = (Integer.rotateLeft(h, 16) + k ^ x);
            // Clearing the sign bit keeps mix % 14 within 0..13.
            mix &= 0x7FFFFFFF;

            int b = mix % 14;
            bins[b] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * The count is min(64, max(0, x)), so x both sets the length and seeds k; j counts down from n
     * - 1 to 0 and feeds each element's p.
     */
    public List<Long> chainLongs(int x) {
        int k = state ^ x;
        int h = 700758899;
        int q = Integer.reverse(k) ^ 0x29c4bb73;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int rot = h & 0x1f;

            for (int swp = 0; swp < 4; swp++) {
                // h does not change inside this loop, so k grows by reverseBytes(h) ^ h four times
                // over.
                k += (Integer.reverseBytes(h) ^ h) - (q ^ q);
            }

            int u = h ^ q << rot;
            // Three passes, each leaving q equal to q + 2 * (q >>> (u & 0x1f)); u stays fixed, so
            // the shift amount is the same each pass.
            for (int ll = 3; ll > 0; --ll) {
                int sh = q >>> (u & 0x1f);
                int w = q + (sh + sh);
                q = w - (w ^ w);
            }
            int p = u + (j + q - q * u);
            h = p + (Integer.rotateLeft(q, p & 0x1f) ^ q - k);

            out.add((long) (Integer.rotateLeft(h, 16) ^ k ^ q) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts strings under a key made of the trimmed text plus one or two hex digits (0 to 1f)
     * taken from the running state. The suffix moves as the state advances, so equal strings at
     * different positions may land under different keys. Null elements count under an empty base,
     * only the first 32 elements are read, and the map keeps first-seen order.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int q = state;
        int z = 0x29c4bad1 ^ Integer.reverse(q);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element contributes a hash of 0; h is used only in case 1 below.
            int h = (s == null) ? 0 : s.hashCode();

            int u = q + z;
            z -= (u + q) * 655;
            int w = u + (((u | u) ^ u & 0x250) - u * q);
            int r = 1;

            switch (q >> (z & 0x1f) & 3) {
                case 0 -> z ^= w * w;
                case 1 -> w -= Integer.lowestOneBit(h) ^ w;
                default -> q = ((z | w) ^ z & 0x398) + (q + w);
            }

            // trim drops leading and trailing spaces and control characters, so " ab " with a
            // masked value of 26 becomes the key "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(w, 14) ^ q ^ z) & 0x1f);

            // A key seen before has its count raised by one; a new key starts at 1.
            Integer prev = map.get(key);
            if (prev != null) {
                r = prev + 1;
            }
            map.put(key, r);
        }
        return map;
    }

    /**
     * Grid digest like digestMatrix: at most 16 rows of 16 cells, null rows skipped, each row read
     * right to left, with idx, acc and n carried through every cell; the low word of the result is
     * acc.
     */
    public long digestPairs(int[][] grid) {
        int idx = state;
        int acc = 700758846;
        int n = Integer.bitCount(idx) ^ 0x29c4bb3e;

        int ar = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int y = 0; y < ar; y++) {
            int[] row = grid[y];
            if (row == null)
                continue;

            int ac = Math.min(row.length, 16);
            for (int x = 0; x < ac; x++) {
                int cell = grid[y][ac - 1 - x];
                // Multiplication by 337 wraps; idx advances by (n + acc) * 337 modulo 2^32 for
                // every cell.
                idx += (n + acc) * 337;
                n = (n >> (state & 0x1f)) - (cell + acc);
                acc = Integer.rotateRight(acc, idx & 0x1f) - acc * idx ^ acc;

                int k = 4;
                // Four passes (k = 4, 3, 2, 1) that stir n and idx, with acc held fixed.
                do {
                    n += acc + acc + (n >> (n & 0x1f));
                    idx -= (n + idx) * 765 ^ Integer.rotateRight(n, acc & 0x1f);
                } while (--k > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ idx ^ n) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 32 elements, feeding each into the running state, and records i whenever that
     * step's derived value equals target; looping continues after a hit, so the last matching
     * index wins. Elements are never compared with target directly, and -1 means no step matched,
     * including for null or empty arrays.
     */
    public int findIndex(int[] arr, int target) {
        int x = state ^ target;
        int g = 700758871;
        int t = Integer.reverseBytes(x) ^ 0x29c4bb57;
        int found = -1;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = state;

            x -= (t + q) * 839;

            // + binds before &, so the case is (x + q) & 3.
            switch (x + q & 3) {
                case 0 -> x += x - g + (q + g);
                case 1 -> x -= Integer.bitCount(v) ^ x;
                case 2 -> t ^= (Integer.reverseBytes(t) ^ g) + (x ^ x);
                case 3 -> { int r2 = t & 0x1f; x = (g >> r2) + Integer.rotateLeft(x, r2); }
                default -> g = t >> (g & 0x1f);
            }

            g -= v * t + (x >>> (t & 0x1f));
            int w = t - (t + t ^ ((t | t) ^ t & 0x59));
            t = w ^ ((state + g) * 917 ^ (Integer.highestOneBit(w) ^ g));

            // The derived value is (rotateLeft(g, 14) ^ x) ^ t, built from state after this
            // element has been absorbed.
            if ((Integer.rotateLeft(g, 14) ^ x ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |z| + 1, where
     * z mixes in the input's own bit pattern. The divisor is at least 1, so there is no division
     * by zero; zero inputs stay zero (keeping their sign) and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] xs) {
        int q = state;
        int y = 700758773;
        int z = Integer.bitCount(q) ^ 0x29c4baf5;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(xs[i]);

            int m = y - (Integer.lowestOneBit(y) ^ y);
            y = m + (Integer.lowestOneBit(q) ^ m);
            q = Integer.rotateRight(y, q & 0x1f);

            if (((y | q) ^ y & 0xf1) != q) {
                q ^= state * y + (Integer.reverseBytes(q) ^ y);
                z -= Integer.rotateLeft(y, z & 0x1f) - (z + z) * 501;
            } else {
                y ^= q >> (state & 0x1f);
            }
            // z absorbs the double's 64-bit pattern folded to 32 bits by XORing its high and low
            // halves; doubleToLongBits gives every NaN one canonical pattern, so all NaNs fold
            // alike.
            z ^= y ^ y ^ (int) (bits ^ bits >>> 32);

            // Casting z to double before Math.abs matters: Math.abs of the int Integer.MIN_VALUE
            // stays negative, while the double form gives 2147483648.0 and keeps the divisor
            // positive.
            out[i] = xs[i] * (((Integer.rotateLeft(y, 23) + z ^ q) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles, but the bit pattern enters only through sc, the low 32
     * bits of the long bits, so the sign, the exponent and the top mantissa bits do not feed the
     * mix; 1.0, whose bits are 0x3FF0000000000000, gives sc = 0.
     */
    public double[] warpDoubles(double[] xs) {
        int q = state;
        int x = 700759112;
        int z = Integer.bitCount(q) ^ 0x29c4bc48;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int sc = (int) Double.doubleToLongBits(xs[i]);

            q ^= Integer.reverse(z) ^ z ^ (q ^ x);
            int m = z ^ ((x | z) ^ x & 0xfe ^ z - state);

            int g = 3;
            do {
                // Signed comparison, so every negative rotation result takes the first branch, not
                // only 0 through 5.
                if (Integer.rotateRight(m, q & 0x1f) < 6) {
                    q += m * x ^ x * sc;
                } else {
                    x ^= state * q;
                }
            } while (--g > 0);

            z = (m & 0xf6 ^ (m | x)) + Integer.rotateRight(q, q & 0x1f);
            x = x - (z ^ sc) ^ Integer.rotateLeft(q, state & 0x1f);

            // - binds before &, so the case is (x - sc) & 3.
            switch (x - sc & 3) {
                case 0 -> z -= sc + q - (z - q);
                case 1 -> q = (Integer.bitCount(sc) ^ z) - (q & 0x248 ^ (sc | q));
                case 2 -> x -= z + q;
                case 3 -> q ^= (z ^ x) + (sc + x);
                default -> q ^= (state + z) * 777;
            }

            out[i] = xs[i] * (((Integer.rotateLeft(x, 27) + z ^ q) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Pure function of input and state: a four-pass loop updates either b or z, then w folds z, x
     * and b together.
     */
    public int mixValue(int input) {
        int x = state ^ input;
        int bits = Integer.bitCount(x) ^ 0x29c4baf0;
        int b = (input ^ 0x29c4baf0) + (state ^ x) ^ 0x29c4baf0;

        int z = bits - b * x;
        for (int i = 0; i < 4; i++) {
            // Parsed as (z | i) ^ (z & 0x18e) and compared signed with 15, so negative values take
            // the else branch.
            if (((z | i) ^ z & 0x18e) >= 15) {
                b = ((state | b) ^ b & 0x2ef) + (z >> (b & 0x1f));
            } else {
                z -= b * b;
            }
        }

        int w = z + ((x | b) ^ x & 0x1f7 ^ (Integer.reverseBytes(z) ^ z));
        return Integer.rotateLeft(b, 21) ^ x ^ w;
    }

    /**
     * Hashes up to 64 characters, last to first, from start XOR state. Null or empty text skips
     * the loop and returns the finishing expression on the starting x and q.
     */
    public int seedHash(String text, int start) {
        int x = start ^ state;
        int q = Integer.reverse(x) ^ 0x29c4bc57;
        String s = (text == null) ? "" : text;

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The state-derived constant is the same for every character, so q becomes that
            // constant minus (q - c).
            q = ((state | 0x29c4bc57) ^ 0x57) - (q - c);
            for (int j = 0; j < 4; j++) {
                // Signed comparison after x + x, which can wrap; four passes let x move several
                // times per character.
                if (x + x > q) {
                    x -= (q >> (q & 0x1f)) + (q - c);
                } else {
                    x += x + 700759127 ^ 0x2b800000;
                }
            }
            x += (q + 700759127) * 505 + (x + x);
        }
        return Integer.rotateLeft(700759127, 6) ^ x ^ q;
    }

    /**
     * Grid digest over at most 16 rows of 16 cells, null rows skipped, each row read right to
     * left; accumulator, checksum and bits carry through every cell and the result's low word is
     * checksum.
     */
    public long digestGrid(int[][] gridIn) {
        int accumulator = state;
        int checksum = 700758893;
        int bits = Integer.reverse(accumulator) ^ 0x29c4bb6d;

        int ar = (gridIn == null) ? 0 : Math.min(gridIn.length, 16);
        for (int r = 0; r < ar; r++) {
            int[] row = gridIn[r];
            if (row == null)
                continue;

            int ac = Math.min(row.length, 16);
            for (int c = 0; c < ac; c++) {
                int value = gridIn[r][ac - 1 - c];
                bits -= ((state | checksum) ^ checksum & 0xc7) + (checksum - checksum);
                for (int i = 0; i < 3; i++) {
                    // accumulator + checksum equals checksum exactly when accumulator is zero,
                    // because wrapping addition can be undone, so the else branch runs only for a
                    // zero accumulator.
                    if (accumulator + checksum != checksum) {
                        checksum += (bits + accumulator) * 743;
                    } else {
                        accumulator ^= bits + checksum - (checksum + checksum);
                    }
                }

                checksum -= checksum >>> (accumulator & 0x1f) ^ accumulator - checksum;
                int k = 2;
                do {
                    // bits * bits equals bits modulo 2^32 only when bits is 0 or 1, so the else
                    // branch is limited to those two values.
                    if (bits * bits != bits) {
                        bits ^= (accumulator + checksum) * 939 - (Integer.reverseBytes(checksum) ^ checksum);
                    } else {
                        bits += (checksum | accumulator) ^ checksum & 0x2fe;
                    }
                } while (--k > 0);
                // value enters here twice: XORed with bits and, through its low five bits, as the
                // shift applied to checksum.
                accumulator -= (bits ^ value) + (checksum >>> (value & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(checksum, 15) + bits ^ accumulator) << 32
                ^ checksum & 0xffffffffL;
    }

    /**
     * Same output form as prefixKeys, but bits, x and mix carry from one entry to the next, so
     * each suffix depends on this key's hash and on the hashes and order of every earlier entry.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String tag) {
        int x = state;
        int bits = 700759621;
        int mix = Integer.reverseBytes(x) ^ 0x29c4be45;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String pfx = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // Signed comparison, so a negative left side takes the else branch.
            if ((Integer.reverseBytes(bits) ^ bits) >= bits) {
                int u = bits + (Integer.bitCount(h) ^ bits);
                bits = u ^ u - u;
            } else {
                x += (x + mix) * 571;
            }

            x += mix - h;
            bits ^= mix ^ x;
            // The shift comes from the key hash's low five bits, so mix grows by a hash-dependent
            // multiple of itself.
            mix += mix << (h & 0x1f);
            String sfx = Integer.toHexString(Integer.rotateLeft(bits, 21) ^ x ^ mix);
            out.put(pfx + k + sfx, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Like sortInts: derives one value per input (up to 32), then insertion-sorts the derived
     * values, ascending by signed int when asc is true, descending otherwise.
     */
    public int[] orderValues(int[] values, boolean asc) {
        int x = state;
        int m = 700759102;
        int s = Integer.reverse(x) ^ 0x29c4bc3e;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Three passes (j = 3, 2, 1); the signed test x - m >= m decides which pair p, r is
            // subtracted.
            for (int j = 3; j > 0; --j) {
                int p;
                int r;
                if (x - m >= m) {
                    p = x + m;
                    r = x >> (x & 0x1f);
                } else {
                    p = x ^ m;
                    r = x + (j - 1);
                }
                x -= p - r;
            }
            int h = x & 0x1f;
            s += Integer.rotateLeft(m, h);
            int rr = Integer.rotateLeft(m, h);
            int sh = m & 0x1f;
            int mm = x + (rr ^ m >> sh);

            switch (3 & m - m) {
                case 0 -> x = mm ^ mm + v - (m - s);
                case 1 -> x = mm - ((s + mm) * 631 ^ Integer.rotateRight(m, sh));
                case 2 -> x = Integer.lowestOneBit(v) ^ s;
                default -> x = mm - ((mm ^ mm) - (mm << sh));
            }

            int w = m ^ Integer.rotateRight(m, v & 0x1f);
            m = w ^ (w >> (s & 0x1f)) - (s + x) * 739;
            out[i] = Integer.rotateLeft(m, 31) - s ^ x;
        }

        // Same insertion sort as in sortInts, bounded by out.length, which equals n.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads up to 64 characters last to first and emits one char per input in the same 32-to-95
     * range as scrambleText. key and buf carry across characters, so each output char depends on
     * all later input characters.
     */
    public String obfuscateText(String s) {
        int buf = state;
        int key = Integer.bitCount(buf) ^ 0x29c4bdf5;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The array is rebuilt for each character because its last two entries depend on the
            // current key and buf.
            int[] mix = {
                -434393991,
                0x29c4bdf5 ^ key,
                Integer.rotateLeft(key, buf & 0x1f)
            };

            // Three passes, each rotating key by 21 and adding one entry of mix after forcing the
            // constant's bits into it.
            for (int j = 0; j < 3; j++) {
                int t = (mix[j] | 0x29c4bdf5) ^ 0x1b0;
                key = Integer.rotateLeft(key, 21) + t;
            }

            int u = key - ((buf << (key & 0x1f)) + (700759541 + buf) * 395);
            int w = u + (c ^ u ^ 0xae003b2) ^ (Integer.reverseBytes(buf) ^ 0x29c4bdf5 ^ (buf ^ buf));
            key = w - (w + buf) ^ c;
            buf -= (700759541 + key) * 853;

            char d = (char) (((Integer.rotateLeft(700759541, 13) - key ^ buf) & 0x3f) + 32);
            out.append(d);
        }
        return out.toString();
    }

    /**
     * Grid digest over at most 16 rows of 16 cells, null rows skipped, each row read right to
     * left. slot stays equal to state for the whole call, while seed and acc carry across cells;
     * the low word is acc.
     */
    public long digestTable(int[][] table) {
        int slot = state;
        int acc = 700758706;
        int seed = Integer.bitCount(slot) ^ 0x29c4bab2;

        int ar = (table == null) ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < ar; i++) {
            int[] row = table[i];
            if (row == null)
                continue;

            int ac = Math.min(row.length, 16);
            for (int j = 0; j < ac; j++) {
                int val = table[i][ac - 1 - j];
                int var = Integer.rotateRight(seed, val & 0x1f) + Integer.rotateLeft(seed, seed & 0x1f) ^ acc;

                int idx = 4;
                do {
                    // Signed comparison after wrapping subtraction; four passes update seed
                    // through either branch.
                    if (var - seed > slot) {
                        seed = ((slot | val) ^ slot & 0x17) + seed * val;
                    } else {
                        seed += state + var ^ Integer.rotateLeft(var, slot & 0x1f);
                    }
                } while (--idx > 0);

                // rot works out to seed, so the shift uses seed's low five bits.
                int rot = var - (var - seed);
                acc = seed - val + (slot >> (rot & 0x1f)) + rot;
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) ^ slot ^ seed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * The count is min(64, max(0, seed)), so seed sets both the length and the starting acc; q
     * counts down from n - 1 and enters each step's rotation amount.
     */
    public List<Long> deriveSeries(int seed) {
        int acc = state ^ seed;
        int c = 700759605;
        int b = Integer.reverseBytes(acc) ^ 0x29c4be35;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            int q = n - 1 - i;
            int s0 = state;
            acc -= (acc + s0) * 157;
            int u = c - c * acc;
            b = b - s0 - (b + s0);
            c = u - (b * u ^ (Integer.highestOneBit(acc) ^ b));
            // Runs once; c is replaced by b rotated right by an amount built from the previous c,
            // state, b and q.
            for (int j = 1; j > 0; --j) {
                c = Integer.rotateRight(b, c - ((state ^ b) + (c ^ q)) & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(c, 26) + b ^ acc) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same count of outputs; x, z and off carry between elements, so
     * each output depends on all earlier inputs.
     */
    public int[] rehashInts(int[] xs) {
        int x = state;
        int z = 700759597;
        int off = Integer.bitCount(x) ^ 0x29c4be2d;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];

        for (int j = 0; j < n; j++) {
            int raw = xs[j];

            z += x - x + z * raw;
            int u = off ^ (off ^ x) - ((x | z) ^ x & 0x20f);
            x -= Integer.rotateLeft(u, x & 0x1f);
            int t = u ^ (x + raw) * 153;

            // Multiplying by 427 wraps, and since 427 is odd it is a one-to-one map modulo 2^32,
            // so exactly one value of raw + t meets this test.
            if ((raw + t) * 427 == 19) {
                z ^= z ^ t ^ Integer.rotateLeft(x, t & 0x1f);
                off = t + (((state | t) ^ t & 0xe7) + (z << (z & 0x1f)));
            } else {
                off = t & 0x22b ^ (t | z);
            }

            out[j] = Integer.rotateLeft(z, 23) ^ x ^ off;
        }
        return out;
    }

    /**
     * Uses a and b only through a ^ b, so the result is symmetric, combineInts(a, b) ==
     * combineInts(b, a), and any pair with the same XOR, such as (5, 3) and (6, 0), gives the same
     * value.
     */
    public int combineInts(int a, int b) {
        int seed = a ^ b ^ state;
        int r = 700759647;
        int s = Integer.bitCount(seed) ^ 0x29c4be5f;

        for (int t = 0; t < 3; t++) {
            s ^= s;
            seed -= (s + s) * 987 - state * s;
        }

        int u = s ^ seed + 700759647 - Integer.rotateLeft(seed, s & 0x1f);
        int k = seed & 0xf1 ^ (seed | seed) ^ 700759647 >>> (state & 0x1f);
        int w = u & 0xa4 ^ (u | u);

        for (int z = 3; z > 0; --z) {
            // Signed comparison of a wrapping product with r; three passes.
            if (k * w <= r) {
                r ^= (w | k) ^ w & 0x14f;
            } else {
                r -= k ^ k;
            }
        }
        return k ^ Integer.rotateLeft(r, 30) ^ w;
    }

    /**
     * Returns min(length, 32) bytes, empty for null; seed, mix and the local salt carry between
     * bytes, so each output byte depends on every earlier input byte.
     */
    public byte[] encodeBytes(byte[] buf, int salt0) {
        int seed = salt0 ^ state;
        int mix = 700759244;
        int salt = Integer.reverse(seed) ^ 0x29c4bccc;

        int len = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = buf[i];
            // b is signed, so inputs 0x80 to 0xFF subtract as -128 to -1.
            mix = (seed >> (mix & 0x1f)) + (salt - b);
            for (int j = 1; j > 0; --j) {
                int sh = seed & 0x1f;
                mix -= (seed >>> sh) + Integer.rotateLeft(salt, sh);
                salt -= (seed >> ((j - 1) & 0x1f)) - (seed ^ mix);
            }
            int u = Integer.bitCount(seed) ^ salt ^ salt;
            // seed becomes u times the current byte, so a zero byte sets seed to 0 for the next
            // step.
            seed = u * b;
            salt = Integer.rotateRight(u - (b + seed), seed & 0x1f) ^ ((state | mix) ^ mix & 0x3af);
            out[i] = (byte) (Integer.rotateLeft(mix, 23) - salt ^ seed);
        }
        return out;
    }

    /**
     * Counts like countHashes, but mix absorbs each non-null string's hashCode before the suffix
     * is formed, so the suffix depends on the content of this string and of earlier ones. A null
     * element leaves mix unchanged at that step, still advances the other values, and counts under
     * an empty base.
     */
    public Map<String, Integer> tallyTrimmed(String[] arr) {
        int k = state;
        int z = 700758888;
        int mix = Integer.reverse(k) ^ 0x29c4bb68;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                mix ^= s.hashCode();
            }
            int t = z - mix;
            int u = k - t;
            k = (u + (z ^ u) ^ t) - (Integer.reverseBytes(z) ^ mix);
            z += k - k - (Integer.reverse(mix) ^ mix);
            int p = mix ^ z - k - (z + mix) * 543;
            mix = p + (Integer.rotateRight(k, p & 0x1f) + (z + z));

            String key = arr[i] == null ? "" : arr[i].trim();
            String suffix = Integer.toHexString((Integer.rotateLeft(z, 7) ^ k ^ mix) & 0x1f);
            key = key + suffix;
            Integer prev = map.get(key);
            // The count starts at 1 and adds the earlier count when the key was already present.
            int inc = 1;
            if (prev != null) {
                inc += prev;
            }
            map.put(key, inc);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read in reverse, into consecutive pieces like splitChunks,
     * with a different boundary rule, and returns them as an array; null or empty text gives a
     * zero-length array.
     */
    public String[] splitText(String s) {
        int key = state;
        int x = 700758962;
        int mix = Integer.bitCount(key) ^ 0x29c4bbb2;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            x += mix - state - (Integer.lowestOneBit(ch) ^ x);
            // Signed comparison after wrapping subtraction picks whether x and mix or only key
            // absorb the character.
            if (mix - key >= key) {
                x ^= Integer.highestOneBit(key) ^ key;
                mix ^= (x << (ch & 0x1f)) - (key + ch);
            } else {
                key -= mix - ch;
            }

            int p = Integer.rotateRight(key, mix & 0x1f);
            // Two passes, each recomputing p from its own bit reversal and a state-controlled
            // shift of mix.
            int z = 2;
            do {
                int u = (p ^ Integer.reverse(p)) - (mix >> (state & 0x1f));
                int sh = u & 0x1f;
                p = (u >>> sh) + Integer.rotateRight(u, sh);
            } while (--z > 0);

            key = p ^ mix - x + x * ch;
            b = b.append(ch);
            // & 6 tests bits 1 and 2, so a boundary falls when the masked value modulo 8 is 0 or
            // 1; a value of 9 (binary 1001) ends a piece.
            if (((Integer.rotateLeft(x, 12) + mix ^ key) & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0)
            out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Search like findIndex: each element is absorbed into the running state and the last i whose
     * derived value equals val is returned, or -1 if none matched or the array was null or empty;
     * elements are not compared with val directly.
     */
    public int findPosition(int[] arr, int val) {
        int mix = state ^ val;
        int l = 700758858;
        int k = Integer.bitCount(mix) ^ 0x29c4bb4a;
        int flag = -1;

        int ax = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < ax; i++) {
            int e = arr[i];
            int o;
            // Signed comparison of the wrapping product l * e with mix.
            if (l * e >= mix) {
                int sh = k & 0x1f;
                o = mix - Integer.rotateLeft(mix, sh);
                l = Integer.rotateRight(l, sh) ^ ((l | k) ^ l & 0x38b);
            } else {
                o = mix + (Integer.lowestOneBit(state) ^ mix ^ (k + mix) * 289);
            }

            int q = l + (o + k - (o + l));
            mix = o + (((o | k) ^ o & 0x3b5) + state * q);
            k ^= Integer.reverse(k) ^ q;
            l = q + (k - e ^ q - q);

            if ((Integer.rotateLeft(l, 6) + k ^ mix) == val) flag = i;
        }
        return flag;
    }

    /**
     * Buckets up to 32 values into keys 0 to 13 held in a TreeMap, so buckets iterate in ascending
     * key order. Values are read from last to first, so each list holds its values in reverse
     * input order, and each is stored XORed with h, which changes for every element.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int base = state;
        int mask = 700759193;
        int h = Integer.reverse(base) ^ 0x29c4bc99;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int idx = (n - 1) - i;
            int v = values[idx];

            for (int k = 0; k < 4; k++) {
                // The conditional is evaluated first and its result is XORed into mask; four
                // passes with k = 0..3.
                mask ^= (state + mask) * 175 != k ? (h ^ base) + (h + h) * 367 : (mask + mask) * 369;
            }

            base += base - v;
            mask = (state | h) ^ h & 0x151 ^ base + v ^ ((h | v) ^ h & 0x143) - h * v;

            for (int j = 1; j > 0; --j) {
                base -= (Integer.reverseBytes(state) ^ h) + Integer.rotateRight(mask, base & 0x1f);
                h -= (h + mask) * 969 + (base << (base & 0x1f));
            }

            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = (Integer.rotateLeft(mask, 12) - h ^ base) & 0x7FFFFFFF;
            bucket = bucket % 14;

            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }

            lst.add(v ^ h);
        }
        return out;
    }

    /**
     * The key text is copied into the output key but does not enter the mixing: salt stays fixed
     * and only bits carries between entries, so the suffix depends on state and on the entry's
     * position alone, and any two maps of equal size get the same suffix sequence.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String pfx) {
        int bits = state;
        int salt = 0x29c4bc13 ^ Integer.reverseBytes(bits);

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String safePfx = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());

            int m = Integer.lowestOneBit(salt) ^ salt;
            // Two passes; bits absorbs u - w and m is pulled down by bits, salt and w.
            for (int i = 0; i < 2; i++) {
                int u = Integer.lowestOneBit(salt) ^ salt;
                int w = salt * m;
                bits ^= u - w;
                m -= bits + salt + w;
            }

            String sfx = Integer.toHexString(Integer.rotateLeft(m, 2) - salt ^ bits);

            out.put(safePfx + k + sfx, String.valueOf(en.getValue()));
        }
        return out;
    }

    public Map<String, String> tagEntries(Map<String, String> map, String pfx) {
        int val = state;
        int mix = 700759059;
        int acc = Integer.reverseBytes(val) ^ 0x29c4bc13;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String finalPfx = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();

            int u = val - (Integer.reverse(h) ^ mix);
            int s0 = state;

            // 863 leaves remainder 3 modulo 4, so the case is 3 times (u + s0) & 3, reduced to two
            // bits: a sum ending in 01 runs case 3 and one ending in 11 runs case 1.
            switch ((u + s0) * 863 & 3) {
                case 0 -> acc -= mix - mix;
                case 1 -> u ^= (u | u) ^ u & 0x32e;
                case 2 -> acc ^= (u + mix) * 261;
                case 3 -> mix -= Integer.bitCount(s0) ^ mix;
                default -> u -= s0 + u - (mix - mix);
            }

            int w = u ^ (Integer.reverse(h) ^ mix ^ Integer.rotateLeft(acc, u & 0x1f));
            // Signed comparison; only this branch advances mix, so mix changes only for entries
            // that pass it.
            if ((acc ^ w) <= mix) {
                int d = w - mix;
                acc ^= d ^ d;
                mix += Integer.rotateRight(acc, mix & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            } else {
                Integer.rotateRight(w, w & 0x1f);
            }

            // acc and val are both rebuilt from p, carrying this entry's state into the next
            // entry's suffix.
            int p = (acc + mix) * 499;
            acc = (state | p) ^ p & 0x15f;
            val = p ^ ((p | p) ^ p & 0x2b3) - (p ^ p);

            String key2 = finalPfx + k + Integer.toHexString(Integer.rotateLeft(mix, 2) - acc ^ val);
            out.put(key2, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Grid digest over at most 16 rows of 16 cells with null rows skipped; unlike the other grid
     * digests it reads each row left to right. The low word of the result is x0.
     */
    public long digestRows(int[][] table) {
        int z = state;
        int x0 = 700759252;
        int mix = Integer.reverseBytes(z) ^ 0x29c4bcd4;

        int ar = (table == null) ? 0 : Math.min(table.length, 16);
        for (int i = 0; i < ar; i++) {
            int[] row = table[i];
            if (row == null)
                continue;

            int ac = Math.min(row.length, 16);
            for (int j = 0; j < ac; j++) {
                int v = table[i][j];
                for (int k = 0; k < 2; k++) {
                    mix ^= x0 - state;
                }
                // The shift of z uses x0's low five bits; v enters only through the final XOR.
                int tmp = x0 - ((z << (x0 & 0x1f)) + ((state | z) ^ z & 0x399)) ^ v;
                mix = Integer.reverse(mix) ^ tmp ^ tmp + tmp;
                // x0 becomes tmp times state, so the next cell starts from a product that includes
                // this cell's value.
                x0 = tmp * state;
            }
        }
        return (long) (Integer.rotateLeft(x0, 22) ^ z ^ mix) << 32 ^ x0 & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, last to first, from salt XOR state; hash, mix and base carry
     * across characters.
     */
    public int mixText(String text, int salt) {
        int mix = salt ^ state;
        int hash = 700758843;
        int base = Integer.bitCount(mix) ^ 0x29c4bb3b;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int j = 0; j < 3; j++) {
                hash += (mix + mix) * 377 ^ (Integer.bitCount(hash) ^ base);
            }

            mix = (base ^ hash) - (hash + c) * 451;

            int u = base + (((hash | base) ^ hash & 0x92) - (mix + base));
            int w = u + (Integer.rotateLeft(u, c & 0x1f) + (u ^ hash));

            // This leaves hash equal to its own lowest set bit, a power of two, or 0 when hash was
            // 0.
            hash ^= Integer.lowestOneBit(hash) ^ hash;
            base = w + (hash << (hash & 0x1f) ^ state * mix);
        }
        return Integer.rotateLeft(hash, 22) ^ mix ^ base;
    }

    /**
     * Search like findIndex: the last i whose derived value equals target is returned, -1
     * otherwise; elements feed the state rather than being compared with target.
     */
    public int searchIndex(int[] arr, int target) {
        int acc = state ^ target;
        int mix = 700758978;
        int y = Integer.reverse(acc) ^ 0x29c4bbc2;

        int found = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int e = arr[i];

            int c = mix ^ acc + e - (Integer.highestOneBit(acc) ^ mix);
            int x = y + (Integer.rotateRight(c, state & 0x1f) + (acc + acc));
            mix = c ^ (Integer.bitCount(e) ^ x);

            for (int j = 1; j > 0; --j) {
                if ((x + mix) * 545 != acc) {
                    mix += mix >> (e & 0x1f) ^ (Integer.bitCount(x) ^ acc);
                } else {
                    acc += acc * mix;
                }
            }

            y = x + (((e | x) ^ x & 0x2af) + (acc << (mix & 0x1f)));
            for (int k = 0; k < 4; k++) {
                mix += acc - y;
                // Four left shifts by state's low five bits; with a nonzero shift, y loses its low
                // bits each pass and mix takes acc - y at each stage.
                y <<= state & 0x1f;
            }

            if ((Integer.rotateLeft(mix, 24) + y ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Pure function of salt0 and state: two fixed rounds on p, then one branch chosen by a signed
     * test on v shifted by salt0's low five bits.
     */
    public int mixSalt(int salt0) {
        int keyMix = state ^ salt0;
        int p = Integer.reverseBytes(keyMix) ^ 0x29c4bb72;

        for (int i = 2; i > 0; --i) {
            int r = p - ((700758898 + p) * 457 + Integer.rotateLeft(700758898, 18));
            p = r - (keyMix + r) * 701;
        }

        int q = keyMix - (((keyMix | 0x29c4bb72) ^ keyMix & 0x30) + (p - keyMix));
        int s0 = state;
        int w = 700758898 - (q << (p & 0x1f)) ^ ((p | s0) ^ p & 0x8d);
        int v = q - (s0 + w) * 439;

        if (v << (salt0 & 0x1f) < 10) {
            v = v - (salt0 ^ w) + (p - p);
        } else {
            p ^= Integer.rotateLeft(w, w & 0x1f) - (salt0 ^ p);
        }

        return Integer.rotateLeft(Integer.rotateRight(p, w & 0x1f) + p * v, 18) ^ v ^ p;
    }

    /**
     * Folds up to 32 longs like foldLongs, each first reduced to 32 bits by XORing its halves;
     * null or empty input gives a result from state alone, with k read unsigned in the low word.
     */
    public long foldLongsAlt(long[] data) {
        int acc = state;
        int k = 700759657;
        int mix = Integer.reverseBytes(acc) ^ 0x29c4be69;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long l = data[i];
            int m = (int) (l ^ l >>> 32);
            // Parsed as acc ^= acc ^ m ^ (acc - m), which leaves acc equal to m ^ (acc - m).
            acc ^= acc ^ m ^ acc - m;
            int s0 = state;
            int u = mix - (acc + s0 + mix * k);
            int w = k * k ^ (acc + k) * 699;
            if ((acc ^ s0) != u) {
                u ^= Integer.lowestOneBit(s0) ^ u ^ w - u;
            } else {
                w -= Integer.lowestOneBit(s0) ^ w;
            }
            mix = u * w;
            k = w - (m * acc ^ (Integer.lowestOneBit(mix) ^ mix)) ^ mix << (mix & 0x1f);
        }
        return (long) (Integer.rotateLeft(k, 30) - mix ^ acc) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Seeded by salt0 XOR state; each character picks one of four updates from q rotated by its
     * own low five bits, then four taps from the current q, u, c and z choose rotations of q that
     * are subtracted from z.
     */
    public int blendText(String text, int salt0) {
        int x = salt0 ^ state;
        int q = 700759517;
        int z = Integer.bitCount(x) ^ 0x29c4bddd;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        // Unlike the other text hashes, characters are consumed front to back.
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rot = q & 0x1f;
            z -= Integer.rotateLeft(z, rot);
            int u = q + q - (x & 0x20f ^ (x | x));

            switch (Integer.rotateRight(q, rot) & 3) {
                case 0 -> q += u - q + (u - z);
                case 1 -> u += Integer.rotateRight(z, c & 0x1f) + ((q | u) ^ q & 0x214);
                case 2 -> z ^= (u + c) * 295;
                default -> u -= (q + z) * 723;
            }

            // The taps are fixed before the loop, so changes to z inside it do not alter later
            // taps.
            int[] taps = {q - u, (q + c) * 351, (q + q) * 799, state * z};
            for (int j = 0; j < 4; j++) {
                z -= Integer.rotateLeft(q, taps[j] & 0x1f);
            }

            x = u + u + (z >>> (u & 0x1f)) + u;
            q = q + z + (z >> (c & 0x1f));
        }
        return Integer.rotateLeft(q, 5) - z ^ x;
    }

    /**
     * Runs seed2 through a newly created HashMixer and mixes the returned int with state, so the
     * result depends on what mixSingle returns as well as on state.
     */
    public int mixWithPeer(int seed2) {
        int peer = new HashMixer().mixSingle(seed2);
        int seedVal = state ^ peer;
        int pq = ((Integer.reverseBytes(seedVal) ^ 0x29c4baba) - (1537733140 + (seedVal + peer) * 997)) * seedVal ^ 0x40b869ec;

        for (int i = 0; i < 3; i++) {
            seedVal += (seedVal >>> (state & 0x1f)) + (pq + 700758714) * 787;
            pq ^= ((pq | seedVal) ^ pq & 0x390) - (700758714 >>> (pq & 0x1f));
        }

        int pqp = pq ^ ((pq | pq) ^ pq & 0x55) + ((pq | seedVal) ^ pq & 0x66);
        int w = 0x29c4baba ^ (Integer.bitCount(state) ^ pqp);
        // Signed comparison after wrapping subtraction picks whether seedVal or w takes the last
        // update.
        if (seedVal - w <= peer) {
            seedVal = (seedVal ^ Integer.rotateRight(seedVal, peer & 0x1f) + (peer + w)) - (w - w);
        } else {
            w = (w & 0x345 ^ (state | w)) + (pqp - pqp);
        }
        return Integer.rotateLeft(w, 30) - pqp ^ seedVal;
    }

    /**
     * Returns min(length, 32) bytes, empty for null; key, mix and s2 carry between bytes, so each
     * output byte depends on all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] buffer, int salt0) {
        int key = salt0 ^ state;
        int mix = 700758781;
        int s2 = Integer.bitCount(key) ^ 0x29c4bafd;
        int limit = (buffer == null) ? 0 : Math.min(buffer.length, 32);

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = buffer[i];
            int u = key + (mix >> (mix & 0x1f));
            // Three passes with t = 3, 2, 1, so d takes the values u - 2, u - 1 and u.
            for (int t = 3; t > 0; --t) {
                int d = u - (t - 1);
                if (d <= s2) {
                    mix += (u ^ v) + (s2 ^ s2);
                } else {
                    mix ^= d;
                }
            }
            key = Integer.rotateLeft(mix, u & 0x1f);
            int w = s2 + ((Integer.bitCount(s2) ^ mix) + (key << (v & 0x1f)));
            s2 = w + ((mix + key) * 349 - (w + mix) * 231);
            out[i] = (byte) (Integer.rotateLeft(mix, 15) + s2 ^ key);
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a one- or two-digit hex suffix (0 to 1f) from the
     * running state, like countHashes; a null element hashes as 0 and counts under an empty base.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int acc = state;
        int m = 700759565;
        int bits = Integer.bitCount(acc) ^ 0x29c4be0d;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int k = bits ^ (m ^ acc);
            m ^= Integer.rotateLeft(k, acc & 0x1f) - ((k | h) ^ k & 0x231);
            int temp = acc + (Integer.reverseBytes(h) ^ acc);

            if (((k | k) ^ k & 0x1a8) <= 6) {
                m += ((k | m) ^ k & 0x327) + (m - m);
                bits = k - (m ^ k);
            } else {
                bits = k ^ m - state;
            }

            acc = temp + (state ^ bits);
            String base = (arr[i] == null ? "" : arr[i].trim());
            base = base + Integer.toHexString((Integer.rotateLeft(m, 20) ^ acc ^ bits) & 0x1f);

            Integer prev = map.get(base);
            // prev is null on first sighting, so a new key starts at 1 and each repeat adds one.
            map.put(base, (prev == null ? 0 : prev) + 1);
        }
        return map;
    }
}
