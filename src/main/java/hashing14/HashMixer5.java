/*
 * Deterministic scrambling routines that turn ints, longs, strings, arrays and maps into mixed
 * hashes, derived keys, string chunks, histograms or rescaled doubles. Each method seeds its
 * locals (usually mix, acc and aux) from the state field, often xored with an argument. It then
 * runs fixed rounds of add, xor, rotate and multiply under int wraparound. No method writes state
 * or any other field, so calls are independent and may come in any order, and equal state and
 * arguments give equal output. Null inputs become empty, and inputs are capped at 32 elements, 64
 * characters or a 16x16 matrix. The 64-bit results put a mixed word in the high half and the final
 * acc in the low half.
 */
package hashing14;

import app.hash27.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 32-bit hash and avalanche mixing utilities built around xor, rotates, and multiplication.
 */
public final class HashMixer5 {
    /**
     * Starting entropy read by the methods below. Nothing in this class writes it, but it is
     * public and mutable, so a caller that changes it changes every later result.
     */
    public int state = 346841;
    public final long seed;

    /**
     * Only seed is assigned here; state keeps its field initializer.
     */
    public HashMixer5() {
        this.seed = 282982854L;
    }

    /**
     * Generates up to 64 mixed longs derived from n.
     */
    public List<Long> generateLongs(int n) {
        // Seeding with state ^ n ties the sequence to the requested length, so generateLongs(3) is
        // not generally a prefix of generateLongs(4).
        int x = state ^ n;
        int bitCount = Integer.bitCount(x);
        int acc = 282983050;
        int aux = bitCount ^ 0x10ddfa8a;
        List<Long> out = new ArrayList<Long>();
        // Clamps the output length to 0..64: n = -5 gives an empty list, n = 10 gives ten longs
        // and n = 500 gives 64.
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // rev counts down from count-1 to 0; Integer.lowestOneBit(0) is 0, so the final round
            // xors in no bit from rev.
            int rev = count - 1 - k;
            aux ^= (x + x) * 265 ^ (Integer.lowestOneBit(rev) ^ acc);
            int t = (x + acc ^ acc) - (aux - rev);
            x = Integer.lowestOneBit(t) ^ aux;
            // rotateLeft uses only the low five bits of its distance, so the & 0x1f mask just
            // makes the 0..31 range explicit.
            acc = t + Integer.rotateLeft(t, state & 0x1f);
            int w = 1;
            // w starts at 1, so this body runs exactly once per element.
            while (w-- > 0) {
                aux = aux & 0xf2 ^ (aux | state);
                acc += (aux + state) * 127 - ((state | aux) ^ aux & 0x30f);
            }
            // The three candidates are folded into aux one at a time by subtraction, and each step
            // rereads the updated aux, so their order matters.
            int[] vals = {rev + x, acc * acc, Integer.rotateRight(aux, acc & 0x1f)};
            for (int j = 0; j < 3; j++) {
                aux -= (Integer.bitCount(state) ^ acc) - ((vals[j] | aux) ^ aux & 0xd6);
            }
            // Shift binds tighter than xor and & tighter than ^, so this is (hi << 32) ^ (acc &
            // 0xffffffffL): the high word is the mixed value and the low word is acc
            // zero-extended. With acc = -1 the low half is 0xffffffff and the sign does not spill
            // into the high half.
            out.add((long) (Integer.rotateLeft(acc, 2) - aux ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds long values (last to first) into a 64-bit hash.
     */
    public long foldLongArray(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 282983094;
        int aux = reverse ^ 0x10ddfab6;
        // A null array gives zero rounds. Past 32 elements only the first 32 are used; for length
        // 40, indices 31 down to 0 are visited in that order.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[(count - 1) - i];
            // Folds the 64-bit element into 32 bits by xoring its halves; v = 0x0000000100000002
            // gives w = 3.
            int w = (int) (v ^ (v >>> 32));
            int t = acc - mix * aux;
            mix -= mix * state + (aux + state);
            int u;
            // t - t is zero, so this branch runs only when mix has just become 0; it is the one
            // path that mixes the element bits w into u and also advances aux.
            if (t - t == mix) {
                u = t ^ mix ^ ((w | aux) ^ aux & 0x307);
                aux += (state + mix) * 963;
            } else {
                u = t ^ (state + t) * 453 + (aux ^ t);
            }
            acc = u + ((aux ^ u) - (mix ^ u));
        }
        // Same packing as the other 64-bit results: rotated and mixed word high, acc low.
        return (long) (Integer.rotateLeft(acc, 5) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two integers via xor math with bit shifts, rotations, and loops.
     */
    public int mixPair(int a, int b) {
        // The opening xor is symmetric in a and b, but later steps read a alone, so mixPair(a, b)
        // and mixPair(b, a) generally differ.
        int x = b ^ a ^ state;
        int h1 = Integer.reverseBytes(x) ^ 0x10ddfa0a;
        int h2 = 282982922 + (h1 + h1) * 639;
        int h3 = h1 - (state + h2);
        int i = 2;
        do {
            // Precedence makes this h3 ^= (h3 | a) ^ (h3 & 0x11e); the loop runs exactly twice,
            // with i going 2 then 1.
            h3 ^= (h3 | a) ^ h3 & 0x11e;
            x -= (x + h2) * 929 - (Integer.reverse(h2) ^ h2);
        } while (--i > 0);
        // Parses as h3 + ((h3 >>> s) ^ (x + a)) with s = state & 0x1f; s = 0 leaves the shifted h3
        // unchanged.
        int h4 = h3 + (h3 >>> (state & 0x1f) ^ x + a);
        return Integer.rotateLeft(a ^ (h2 ^ (state ^ x ^ h2 - h4)), 20) ^ x ^ h4;
    }

    /**
     * Copies a map, prefixing each key with the salt and suffixing it with a hex hash.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String salt) {
        // mix, acc and aux carry over from entry to entry, so a key's suffix depends on every
        // earlier key in iteration order; the same key placed differently in the map gets a
        // different suffix.
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983504;
        int aux = reverseBytes ^ 0x10ddfc50;
        // LinkedHashMap keeps the input's iteration order. An empty one is returned for a null
        // input.
        LinkedHashMap<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        // A null salt adds no prefix.
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int c = mix - (mix * aux - (aux + kh) * 879);
            // (c | c) is c and & binds before ^, so the test is (c with bits 0x324 cleared) > 28
            // as a signed comparison; c = 0x324 gives 0 and takes the else branch, as does any
            // negative c.
            if (((c | c) ^ c & 0x324) > 28) {
                aux -= c * kh ^ acc + kh;
                acc ^= Integer.rotateRight(acc, state & 0x1f) + (c ^ kh);
            } else {
                aux = acc + kh;
            }
            // Three rotate-and-add rounds; each rotation distance comes from aux itself.
            for (int k = 0; k < 3; k++) {
                acc += Integer.rotateRight(aux, aux & 0x1f);
            }
            int t = Integer.reverseBytes(acc) ^ aux;
            mix = t ^ kh * t - (Integer.reverseBytes(state) ^ t);
            // toHexString gives unsigned lowercase hex without leading zeros, so suffixes run from
            // 1 to 8 digits. Distinct keys can meet: "a1" + "f" and "a" + "1f" both give "a1f",
            // and the later put overwrites the earlier value. Null values become the text "null".
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ mix ^ aux),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Computes a lightweight Euclidean-style checksum with xor mixing.
     */
    public long euclidMix(int a, int b) {
        int x = a ^ b ^ state;
        int h1 = Integer.bitCount(x) ^ 0x10ddfc84;
        // h2 depends only on a, not on b or state.
        int h2 = 282983556 - (282983556 + a) * 147;
        int h3 = h1 - ((h2 | x) ^ h2 & 0x2d5);
        int h4;
        // Signed comparison: the first branch runs when highestOneBit(a) ^ x exceeds a.
        if ((Integer.highestOneBit(a) ^ x) > a) {
            x ^= h2 << (x & 0x1f);
            h4 = h2 - ((x >> (h2 & 0x1f)) + (Integer.bitCount(state) ^ x));
        } else {
            h4 = h2 ^ (Integer.lowestOneBit(h2) ^ x) + Integer.rotateRight(x, h2 & 0x1f);
        }
        // Three rounds, each feeding the new h3 into x.
        for (int i = 0; i < 3; i++) {
            int t = (state + x) * 185;
            h3 = Integer.reverseBytes(h3) ^ x ^ t;
            x ^= (state + h3) * 939 + (h4 + h3);
        }
        int h5 = (x ^ h4) - (h3 - (Integer.bitCount(a) ^ h3 ^ h3 * h4) + (x + x) * 477 + a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 makes both operands at least 1, so the Euclid loop ends. Example: a = 6
        // with x & 0xFF = 5 gives g = 12; b = 9 with h4 & 0xFF = 8 gives k = 18; the steps are
        // (18, 12), then (12, 6), then (6, 0), so g = 6.
        long g = Math.abs((long) a) + (x & 0xFF) + 1;
        long k = Math.abs((long) b) + (h4 & 0xFF) + 1;
        while (k != 0) {
            long t = g % k;
            g = k;
            k = t;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix flips all upper
        // 32 bits of g.
        return g ^ (x ^ Integer.rotateLeft(h4, 16) - h5);
    }

    /**
     * Mixes two integers using avalanche-like steps and a xor final.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ state;
        Integer.bitCount(x);
        for (int i = 0; i < 3; i++) {
            // x += C * x equals x * (C + 1), so the three rounds multiply x by (C + 1) cubed
            // modulo 2^32; x = 0 stays 0.
            x += 282983768 * x;
            Integer.rotateLeft(282983768, x & 0x1f);
        }
        // Parses as (C >> s) ^ ((C + a) * 375).
        int h1 = 282983768 >> (state & 0x1f) ^ (282983768 + a) * 375;
        int h2 = a * h1;
        // x - x is zero, so nothing from the loop above reaches h3, and the returned value depends
        // only on a and state.
        int h3 = x - x - (Integer.bitCount(state) ^ h2);
        // Parses as h2 - ((h2 << s) ^ rotateRight(h1, h2 & 0x1f)).
        int h4 = h2 - (h2 << (h3 & 0x1f) ^ Integer.rotateRight(h1, h2 & 0x1f));
        int shift = h4 & 0x1f;
        return Integer.rotateLeft(h4 - (Integer.rotateLeft(h3, shift) + (h1 >> shift)), 11) + h1 ^ h3;
    }

    /**
     * Counts trimmed strings suffixed with a hashed bucket, preserving insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983334;
        int aux = bitCount ^ 0x10ddfba6;
        // A null array gives an empty map; only the first 32 items are counted.
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            // This mixing reads only state and its own locals, never the item, so each position's
            // bucket suffix is fixed by state and i alone.
            aux += acc * state + (mix - state);
            mix -= (mix | aux) ^ mix & 0xc5;
            acc -= mix * mix;
            int shift = acc & 0x1f;
            // Shift binds tighter than &, so this is (acc << shift) & 3: shift 0 gives acc & 3,
            // shift 1 gives 0 or 2, and any shift of 2 or more gives 0, so case 0 is the most
            // frequent.
            int branch = acc << shift & 3;
            switch (branch) {
                case 0:
                    acc ^= acc + mix - (aux - mix);
                    break;
                case 1:
                    aux -= aux + aux;
                    break;
                case 2:
                    mix ^= (state + acc) * 439 ^ acc - aux;
                    break;
                case 3:
                    acc += (aux << shift) + aux * mix;
                    break;
                default:
                    acc ^= Integer.reverseBytes(mix);
                    break;
            }
            // Null items count as the empty string; trim removes leading and trailing whitespace,
            // so " a" and "a" can share a key.
            String s2 = items[i] == null ? "" : items[i].trim();
            // The bucket is 0..31, written as one or two hex digits. Keys can merge across items:
            // "a1" with bucket f and "a" with bucket 1f both give "a1f".
            String key = s2 + Integer.toHexString((Integer.rotateLeft(acc, 24) + aux ^ mix) & 0x1f);
            Integer v = map.get(key);
            // A first sighting stores 1 and each repeat increments, in first-seen order.
            map.put(key, v == null ? 1 : v + 1);
        }
        return map;
    }

    /**
     * Splits the reversed string into chunks using a lightweight hash boundary.
     */
    public String[] splitChunks(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 282983472;
        int aux = reverse ^ 0x10ddfc30;
        // Null becomes "", which yields an empty array.
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads only the first 64 characters, last to first, so "abc" is processed as c, b, a
            // and the chunks join to the reversed prefix.
            char c = t.charAt((n - 1) - i);
            int base = acc ^ aux + mix;
            int w = 2;
            // Two passes; the signed test mix * mix < mix uses the wrapped square.
            while (w-- > 0) {
                if (mix * mix < mix) {
                    mix += aux * c - (mix + c);
                } else {
                    aux += base - aux ^ (aux ^ aux);
                }
            }
            int u = base - (mix * mix + Integer.rotateRight(mix, base & 0x1f));
            mix = aux + c - ((mix | u) ^ u & 0x181);
            acc = u + Integer.rotateRight(mix, state & 0x1f);
            cur.append(c);
            // The character is appended before the test, so every chunk is non-empty. A chunk ends
            // when bit 1 of the mixed value is clear; "abc" with a single boundary after the first
            // character yields ["c", "ba"].
            if (((Integer.rotateLeft(acc, 25) - aux ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so the array never holds an empty string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one round per long value (the values themselves are not read), returning a 64-bit hash.
     */
    public long mixLongArray(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983267;
        int aux = reverseBytes ^ 0x10ddfb63;
        // The hash depends only on state and min(length, 32), so any two arrays of equal length
        // give the same result.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // The rotation distance comes from acc itself.
            int t = aux ^ Integer.rotateLeft(acc, acc & 0x1f);
            acc += Integer.rotateRight(t, t & 0x1f) ^ (Integer.reverse(t) ^ mix);
            aux = t ^ mix + acc;
            int j = 2;
            while (j-- > 0) {
                Integer.reverse(state);
                mix = acc * aux - state * aux;
            }
        }
        // Same high/low packing: the mixed word sits above acc.
        return (long) (Integer.rotateLeft(acc, 18) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes a 2D integer matrix into a long, using xor and shifts.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983187;
        int aux = reverseBytes ^ 0x10ddfb13;
        // At most 16 rows are read. A null row is skipped and leaves mix, acc and aux unchanged.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            // Each row is capped at 16 columns on its own, so ragged rows are allowed; a 20-wide
            // row reads indices 15 down to 0.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][(cols - 1) - j];
                int t = acc ^ mix;
                int u = aux - t;
                // Parses as acc ^= ((u | v) ^ (u & 0x313)) + t.
                acc ^= ((u | v) ^ u & 0x313) + t;
                int k = 2;
                // Two passes; the second subtracts u ^ v using the u recomputed in the first.
                while (k-- > 0) {
                    acc -= u ^ v;
                    u = (acc >> (state & 0x1f)) + Integer.rotateRight(mix, mix & 0x1f);
                }
                // mode is 0..3; value 3 falls to default and leaves mix as it is.
                int mode = ((mix | acc) ^ mix & 0x111) & 3;
                switch (mode) {
                    case 0:
                        mix -= state ^ mix;
                        break;
                    case 1:
                        mix ^= u ^ v ^ Integer.rotateRight(acc, u & 0x1f);
                        break;
                    case 2:
                        // A shift count of 0 turns this into mix -= mix, which zeroes mix.
                        mix -= mix << (mix & 0x1f);
                        break;
                    default:
                        Integer.highestOneBit(acc);
                        break;
                }
                // aux is rebuilt from scratch for each cell.
                aux = mix - acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes longs (last to first) with alternate grouping.
     */
    public long hashLongsAlt(long[] values) {
        int mix = state;
        int aux = Integer.reverse(mix) ^ 0x10ddfc2f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[(count - 1) - i];
            int w = (int) (v ^ (v >>> 32));
            // The case is picked by the low two bits of mix xored with the constant; values 2 and
            // 3 both go to default.
            switch ((0x10ddfc2f ^ mix) & 3) {
                case 0:
                    // The old aux appears twice and cancels, so aux becomes reverse(w) ^
                    // rotateLeft(mix, 15).
                    aux ^= Integer.reverse(w) ^ aux ^ Integer.rotateLeft(mix, 15);
                    break;
                case 1:
                    aux ^= Integer.rotateRight(282983471, state & 0x1f);
                    break;
                default:
                    // Overwrites mix entirely with a value built from w and aux.
                    mix = Integer.rotateRight(282983471, w & 0x1f) ^ (w + aux) * 513;
                    break;
            }
            int t = aux - (282983471 - aux);
            aux = t + 282983471 - t * mix;
            // Parses as (mix & 0x93) ^ (mix | C).
            mix = mix & 0x93 ^ (mix | 0x10ddfc2f);
        }
        // The low 32 bits are the constant; only the high word carries the mixed aux and mix.
        return (long) (Integer.rotateLeft(282983471, 2) - aux ^ mix) << 32 ^ 282983471 & 0xffffffffL;
    }

    /**
     * Scales doubles using a bounded amplifier and xor shaping.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983286;
        int aux = bitCount ^ 0x10ddfb76;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The output length is min(length, 32); a null input gives an empty array.
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 these are
            // all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.highestOneBit(aux);
            for (int k = 0; k < 3; k++) {
                // Three rounds adding the same amount each time, since aux, state and mix do not
                // change inside the loop.
                acc += (Integer.reverse(aux) ^ aux) - ((state | mix) ^ mix & 0x47);
            }
            mix = mix + (acc - state) ^ (acc + acc) * 693;
            int shift = acc & 0x1f;
            // Parses as 3 & (aux << shift); a shift of 2 or more always selects case 0.
            switch (3 & aux << shift) {
                case 0:
                    acc ^= (acc + aux) * 167 ^ (mix ^ aux);
                    break;
                case 1:
                    aux = Integer.rotateLeft(acc, shift);
                    break;
                case 2:
                    // Case 2 is the only path that reads the input's bits.
                    acc = mix - bits;
                    break;
                default:
                    mix += (state + mix) * 781;
                    break;
            }
            aux += (aux >>> (aux & 0x1f)) - (mix + acc) * 803;
            acc ^= (aux ^ acc) + state * mix;
            // Masking to seven bits and adding 1 keeps scale in 1..128.
            double scale = ((Integer.rotateLeft(acc, 12) + aux ^ mix) & 0x7f) + 1.0;
            // Casting to double before Math.abs avoids int overflow at Integer.MIN_VALUE, and the
            // +1 keeps norm at 1 or more.
            double norm = Math.abs((double) aux) + 1.0;
            // Since scale is at most 128 and norm at least 1, |out| is at most 128 * |value|; NaN
            // and infinities pass through. Example: value 2.0, scale 65, aux = 9 gives norm 10 and
            // result 13.0.
            out[i] = values[i] * scale / norm;
        }
        return out;
    }

    /**
     * Mixes an int using a helper integer mixer and extra xor steps.
     */
    public int mixViaHelper(int input) {
        Hasher2 mixer = new Hasher2();
        // A fresh Hasher2 pre-mixes the input; this local seed shadows the field of the same name.
        int seed = mixer.mixFinal(input);
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x10ddf9e6;
        int shift = seed & 0x1f;
        // (b | b) is b, so the last term is b with bits 0x1e8 cleared.
        int c = b + (Integer.rotateRight(b, shift) + ((b | b) ^ b & 0x1e8));
        // a ^ (a ^ c) is c, so a drops out: d = c - (lowestOneBit(C) ^ c).
        int d = c - (Integer.lowestOneBit(282982886) ^ a ^ (a ^ c));
        int highestOneBit = Integer.highestOneBit(seed);
        // Parses as hob ^ ((hob >>> s) - (state ^ d)).
        int e = highestOneBit ^ (highestOneBit >>> (state & 0x1f)) - (state ^ d);
        // The first form is used only when d shifted left by a & 0x1f equals exactly 18.
        int f = (d << (a & 0x1f) == 18) ? d - Integer.rotateRight(d, shift) - (a ^ e)
                : d + (((seed | a) ^ a & 0x9f) + (a + a) * 375);
        return Integer.rotateLeft(e, 27) ^ a ^ f;
    }

    /**
     * Hashes a string using repeated xor and rotation steps.
     */
    public int hashString(String text, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int acc = 282983046;
        int aux = bitCount ^ 0x10ddfa86;
        // Null becomes ""; only the first 64 characters are read, last to first.
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            Integer.bitCount(state);
            int u = aux ^ c;
            for (int k = 0; k < 3; k++) {
                // Each round overwrites acc with a value built from aux and x alone, so acc's
                // previous value is discarded here.
                acc = aux * x - (aux - x);
            }
            int v = aux ^ Integer.reverse(aux) ^ u;
            // Equals v * (1 - c) under wraparound.
            int w = v - v * c;
            aux = w ^ Integer.rotateLeft(w, x & 0x1f) - acc * w;
            int j = 2;
            do {
                // Runs exactly twice, with j going 2 then 1.
                aux = (aux + Integer.rotateRight(aux, aux & 0x1f) ^ Integer.reverse(acc)) - (acc - x);
            } while (--j > 0);
            int y = x * x + (Integer.lowestOneBit(c) ^ x) ^ acc;
            // & binds before ^: (aux | y) ^ (aux & 0x35c).
            acc = y - ((c + aux) * 17 - ((aux | y) ^ aux & 0x35c));
        }
        // The seed argument reaches the result only through x, which starts as seed ^ state.
        return Integer.rotateLeft(acc, 4) + aux ^ x;
    }

    /**
     * Folds longs into a 64-bit hash with rotation and xor.
     */
    public long hashLongsFold(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983266;
        int aux = bitCount ^ 0x10ddfb62;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int w = (int) (v ^ (v >>> 32));
            int t;
            // Signed test on a square that can overflow, so a large aux whose square wraps
            // negative also takes the first branch.
            if (aux * aux < 24) {
                t = aux - (Integer.lowestOneBit(acc) ^ aux);
            } else {
                // A shift count of 0 adds mix unshifted.
                t = aux + (mix << (mix & 0x1f));
            }
            aux = t - (Integer.bitCount(w) ^ mix ^ t - acc) ^ Integer.rotateLeft(mix, w & 0x1f);
            acc += (state + aux) * 21 - (aux + acc);
            for (int j = 0; j < 4; j++) {
                // acc ^ acc is zero; the loop index j enters through aux ^ j, so the four rounds
                // differ.
                mix = mix + (mix - w + (acc ^ acc)) + (aux ^ acc ^ (aux ^ j));
            }
        }
        // Same high/low packing with acc in the low word.
        return (long) (Integer.rotateLeft(acc, 8) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts hashed strings into buckets, preserving insertion order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983777;
        int aux = reverseBytes ^ 0x10ddfd61;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            // A null item hashes as 0 and is counted under the empty string.
            int h = s == null ? 0 : s.hashCode();
            int t = acc + ((acc | mix) ^ acc & 0x1a1);
            int u = aux - t - (t + h) * 847;
            // Both shift amounts are fixed before the loop, using the mix from before either
            // xorshift.
            int[] shifts = {state ^ mix, (mix | mix) ^ mix & 0x19e};
            for (int k = 0; k < 2; k++) {
                // A shift of 0 xors mix with itself and zeroes it. On the first item shifts[0] is
                // state ^ state = 0, so mix becomes 0, and the second step leaves it at 0.
                mix ^= mix >>> (shifts[k] & 0x1f);
            }
            acc = u - ((Integer.bitCount(mix) ^ u) - aux * aux);
            // pick is 0..3; 0 and 1 have their own branches, and 2 and 3 share the last one.
            int pick = (Integer.reverse(acc) ^ acc) & 3;
            if (pick == 0) {
                // Parses as (acc >> (h & 0x1f)) ^ ((state + acc) * 41) ^ acc.
                acc = acc >> (h & 0x1f) ^ (state + acc) * 41 ^ acc;
            } else if (pick == 1) {
                aux -= Integer.reverseBytes(state) ^ aux;
            } else {
                mix -= acc * aux;
            }
            mix -= (Integer.bitCount(aux) ^ aux) + ((h | acc) ^ acc & 0xc5);
            String s2 = items[i] == null ? "" : items[i].trim();
            // The bucket is 0..31 in hex, appended to the trimmed text as in the other counting
            // methods.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ mix ^ aux) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Splits the reversed string into chunks using bit boundaries.
     */
    public List<String> splitString(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282982882;
        int aux = bitCount ^ 0x10ddf9e2;
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last to first, as splitChunks does.
            char c = t.charAt((n - 1) - i);
            int rotateRight = Integer.rotateRight(aux, mix & 0x1f);
            mix = rotateRight - (Integer.rotateRight(rotateRight, aux & 0x1f) ^ acc - aux);
            Integer.lowestOneBit(state);
            for (int j = 0; j < 3; j++) {
                acc -= Integer.lowestOneBit(acc) ^ mix;
            }
            int base = acc + (mix ^ mix);
            int h = 2;
            // The body sees h = 1 and then h = 0.
            while (h-- > 0) {
                if (Integer.rotateLeft(aux, h & 0x1f) < mix) {
                    aux ^= aux + aux ^ Integer.rotateRight(aux, aux & 0x1f);
                } else {
                    // aux - aux is zero, so this branch sets mix to 0.
                    mix = aux - aux;
                }
            }
            acc = base ^ (aux - c ^ mix * base);
            cur.append(c);
            // A chunk ends when bit 1 of the mixed value is clear; each chunk holds at least one
            // character.
            if (((Integer.rotateLeft(acc, 22) - aux ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept only if non-empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Finds the last index whose mixed value matches the target, or -1.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = state ^ target;
        int bitCount = Integer.bitCount(x);
        int acc = 282983426;
        int aux = bitCount ^ 0x10ddfc02;
        // A null array returns -1 without any rounds; only the first 32 elements are scanned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // v is read only on this branch, as a rotation distance.
            if (aux * x == acc) {
                acc -= Integer.reverseBytes(acc) ^ x;
                x ^= Integer.rotateLeft(aux, v & 0x1f);
            } else {
                aux ^= acc ^ aux ^ acc - x;
            }
            int t = x + (aux + aux - (acc ^ aux));
            x = t + (acc - state + (aux - state)) ^ (acc >>> (state & 0x1f) ^ acc * state);
            aux += state + x ^ (x + x) * 509;
            acc ^= ((aux | x) ^ aux & 0x32) - (acc - x);
            // Later matches overwrite earlier ones: matches at indices 3 and 7 return 7, and no
            // match leaves -1.
            if ((Integer.rotateLeft(acc, 30) ^ x ^ aux) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Prefixes map keys with the salt and suffixes them with a hash-based marker.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String salt) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 282982983;
        int aux = reverse ^ 0x10ddfa47;
        LinkedHashMap<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int t = mix + (aux * aux - (mix + kh) * 247);
            for (int k = 0; k < 4; k++) {
                // acc - acc is zero, so 0 >= k holds only for k = 0: the first pass updates t, and
                // the other three each add state + t to acc.
                if (acc - acc >= k) {
                    t -= ((acc | t) ^ acc & 0x2b0) - (state + t);
                } else {
                    acc += state + t;
                }
            }
            mix = t - (((acc | kh) ^ acc & 0x10a) + (acc ^ kh));
            // aux - aux is zero, so u = acc * (1 - kh) under wraparound.
            int u = acc - (kh * acc - (aux - aux));
            acc = u + (Integer.rotateRight(u, mix & 0x1f) + ((mix | mix) ^ mix & 0x35)) - (Integer.reverse(aux) ^ mix);
            // Hex suffixes vary in length, so key collisions and overwrites can happen as in
            // prefixHashKeys.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + aux ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Mixes a single int with shifts and rotations.
     */
    public int mixSingle(int v) {
        int x = state ^ v;
        int reverse = Integer.reverse(x);
        int acc = 282983428;
        int aux = reverse ^ 0x10ddfc04;
        // Signed comparison against the constant; a negative left side always takes the else
        // branch.
        if ((Integer.lowestOneBit(state) ^ aux) > 282983428) {
            aux += aux ^ v;
        } else {
            // + and - bind before ^, and x - x is zero, so acc = C ^ ((C2 + aux) * 713).
            acc = 0x10ddfc04 ^ x - x + (282983428 + aux) * 713;
        }
        int t = acc - (aux * x + (aux ^ acc));
        int i = 2;
        do {
            // Runs twice, with i = 2 then 1; i enters only through the else branch.
            if ((Integer.reverse(aux) ^ aux) > x) {
                t -= aux + v;
            } else {
                aux -= (x | i) ^ x & 0x31;
            }
        } while (--i > 0);
        int u = t - (x - x);
        // Parses as (rotateLeft(u, 26) + aux) ^ (x - (u + u) * 407).
        return Integer.rotateLeft(u, 26) + aux ^ x - (u + u) * 407;
    }

    /**
     * Generates longs with an alternate set of bit operations.
     */
    public List<Long> generateLongsB(int n) {
        int x = state ^ n;
        int reverse = Integer.reverse(x);
        int acc = 282983313;
        int aux = reverse ^ 0x10ddfb91;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // acc - (acc + state) wraps to -state, so t does not depend on acc.
            int t = acc - (acc + state);
            int u = (t + t) * 205 - x * k;
            int w = u - ((Integer.reverse(state) ^ u) + ((x | x) ^ x & 0x3db)) - (aux + k);
            for (int j = 0; j < 4; j++) {
                // Signed arithmetic shift; a negative aux stays negative and takes the else
                // branch.
                if (aux >> (j & 0x1f) > j) {
                    // aux - aux is zero, so aux ^= w * w.
                    aux ^= w * w - (aux - aux);
                } else {
                    aux = aux + state ^ aux * j;
                }
            }
            // An arithmetic shift leaves x unchanged when the count is 0 or x is 0 or -1, and
            // those cases take the else branch.
            if (x >> (aux & 0x1f) != x) {
                aux -= Integer.highestOneBit(k) ^ x;
                x = (x | aux) ^ aux & 0x2a1 ^ ((w | w) ^ w & 0x1bc);
            } else {
                w ^= w * k ^ w - k;
            }
            // Simplifies to 2w - k.
            acc = w + (w + w - (w + k));
            out.add((long) (Integer.rotateLeft(acc, 11) + aux ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Generates longs using a different xor and rotation pattern.
     */
    public List<Long> generateLongsC(int n) {
        int x = state ^ n;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 282983776;
        int aux = reverseBytes ^ 0x10ddfd60;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // j counts down from count-1 to 0 and feeds both the branch test and the final
            // rotation.
            int j = (count - 1) - i;
            x -= (acc | aux) ^ acc & 0x3d5;
            // aux << (state & 0x1f); a shift count of 0 adds aux unchanged.
            int t = acc + (aux << (state & 0x1f));
            aux += Integer.highestOneBit(aux) ^ t;
            // Signed comparison on a wrapped difference.
            if (x - t >= j) {
                int u = x ^ x * j;
                x = u - (Integer.rotateLeft(u, aux & 0x1f) - (state + t));
            } else {
                t ^= aux + aux;
            }
            // Parses as ((t - (reverse(state) ^ aux) + x) * 607) + rotateLeft(aux, j & 0x1f).
            acc = (t - (Integer.reverse(state) ^ aux) + x) * 607 + Integer.rotateLeft(aux, j & 0x1f);
            out.add((long) (Integer.rotateLeft(acc, 26) - aux ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Selection-sorts mixed ints derived from the input, returning a new array.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983532;
        int aux = reverseBytes ^ 0x10ddfc6c;
        // buf entries come only from the running mix, acc and aux; v does not enter them, so only
        // the length of values (up to 32) affects the output.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] buf = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int j = 3;
            do {
                // Parses as mix += (acc + acc < j) ? (mix << (aux & 0x1f)) : (acc ^ aux); it runs
                // three times, with j = 3, 2, 1.
                mix += acc + acc < j ? mix << (aux & 0x1f) : acc ^ aux;
            } while (--j > 0);
            acc = acc - (mix + aux) * 295 + (aux * aux + Integer.rotateRight(aux, aux & 0x1f));
            aux = (aux ^ (Integer.reverseBytes(aux) ^ mix)) * mix - (mix + mix) ^ acc - state;
            buf[i] = Integer.rotateLeft(acc, 3) ^ mix ^ aux;
        }
        // Selection sort over at most 32 entries: each pass scans the rest for the index favoured
        // by the asc comparison and swaps it into place i.
        for (int i = 0; i < buf.length; i++) {
            int idx = i;
            for (int j = i + 1; j < buf.length; j++) {
                boolean better = asc ? (buf[j] > buf[idx]) : (buf[j] < buf[idx]);
                if (better) {
                    idx = j;
                }
            }
            int tmp = buf[i];
            buf[i] = buf[idx];
            buf[idx] = tmp;
        }
        return buf;
    }

    /**
     * Maps each int to a mixed value.
     */
    public int[] mixIntArray(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 282983657;
        int aux = reverse ^ 0x10ddfce9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // mix >>> (state & 0x1f); a count of 0 subtracts mix unshifted.
            acc += (acc ^ state) - (mix >>> (state & 0x1f));
            int t = Integer.reverse(aux) ^ mix;
            aux = Integer.rotateLeft(mix, state & 0x1f) ^ t;
            for (int j = 0; j < 3; j++) {
                // Three rounds of aux -= aux ^ acc, each using the updated aux.
                aux -= aux ^ acc;
            }
            int u;
            int j = 3;
            do {
                int w = acc ^ aux;
                u = w - ((Integer.reverse(w) ^ w) - (aux + aux) * 339);
            } while (--j > 0);
            // The input element enters only here, as v * aux.
            mix = (u ^ (aux + acc) * 477 + (Integer.highestOneBit(acc) ^ acc)) * acc ^ v * aux;
            out[i] = Integer.rotateLeft(acc, 7) ^ mix ^ aux;
        }
        return out;
    }

    /**
     * Prefixes keys using a different hashing strategy.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String salt) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 282983515;
        int aux = reverse ^ 0x10ddfc5b;
        LinkedHashMap<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int t;
            // Signed test; highestOneBit(acc) ^ acc is acc with its top set bit cleared.
            if ((Integer.highestOneBit(acc) ^ acc) <= mix) {
                t = mix + (aux ^ state);
                acc += state + t;
            } else {
                t = mix ^ (aux >> (state & 0x1f)) - ((acc | aux) ^ acc & 0x267);
            }
            // Parses as t ^ (t - state).
            int c = t ^ t - state;
            int w = aux ^ Integer.reverseBytes(acc) ^ aux * c;
            int rotateRight = Integer.rotateRight(w, c & 0x1f);
            acc -= Integer.reverse(kh) ^ c ^ rotateRight;
            aux = w + c * acc;
            // mix = 3c under wraparound.
            mix = c + (c + c);
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - aux ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Produces a 9-bucket histogram of characters with mixing.
     */
    public int[] charBucketCounts(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983745;
        int aux = reverseBytes ^ 0x10ddfd41;
        // Null becomes "", which returns nine zero buckets.
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            // Unlike the splitting methods, characters are read first to last, capped at 64.
            char c = t.charAt(i);
            int j = 3;
            while (j-- > 0) {
                int rot;
                int u;
                // The body sees j = 2, 1, 0; for j = 0 the two sides are equal, so that pass
                // always takes the else branch.
                if ((mix ^ j) > mix) {
                    rot = Integer.rotateRight(mix, state & 0x1f);
                    // acc - acc is zero, so this branch adds just the rotated mix.
                    u = acc - acc;
                } else {
                    rot = Integer.rotateLeft(mix, state & 0x1f);
                    u = acc * mix;
                }
                mix += rot ^ u;
            }
            int w = acc - (((acc | aux) ^ acc & 0x37b) - state * acc);
            int p = mix - ((w + c) * 75 + (mix - w));
            int q = p ^ Integer.bitCount(p);
            mix = Integer.rotateLeft(aux, c & 0x1f);
            acc = q + (Integer.reverseBytes(mix) ^ aux);
            // Clearing the sign bit keeps the remainder in 0..8; a mixed value of -1 becomes
            // 2147483647, which gives bucket 1.
            int idx = ((Integer.rotateLeft(acc, 14) + aux ^ mix) & 0x7fffffff) % 9;
            // Each character adds 1 to 4, so buckets hold weights rather than plain counts; "ab"
            // sums to between 2 and 8.
            buckets[idx] += (3 & aux) + 1;
        }
        return buckets;
    }

    /**
     * Combines values with a gcd-like loop and xor mixing.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ state;
        int h1 = Integer.reverse(x) ^ 0x10ddfcd2;
        // Parses as h1 + (lowestOneBit(h1) ^ h1 ^ (x << s)) ^ ((C + a) * 981).
        int h2 = h1 + (Integer.lowestOneBit(h1) ^ h1 ^ x << (x & 0x1f)) ^ (282983634 + a) * 981;
        // The a terms cancel, so h3 = x + C.
        int h3 = x + a + (282983634 - a);
        // The condition is false only when h2 is 0.
        if ((h3 ^ h2) != h3) {
            h3 += Integer.rotateLeft(x, a & 0x1f) + ((x | h2) ^ x & 0x31f);
            x -= Integer.rotateRight(x, state & 0x1f) - (h3 >>> (h3 & 0x1f));
        } else {
            h2 -= x - state;
        }
        int k = 2;
        do {
            // Runs twice. The signed test holds when state is negative or when adding a positive
            // state wraps past Integer.MAX_VALUE.
            if (h3 + state < h3) {
                h3 ^= (x | a) ^ x & 0x1f8;
            } else {
                x += (Integer.reverseBytes(state) ^ h2) - ((h3 | h3) ^ h3 & 0x296);
            }
        } while (--k > 0);
        int h4 = h2 - x + (h3 + h2);
        // Same Euclid step as euclidMix: both operands are at least 1, so g ends as the gcd of the
        // two adjusted values.
        long g = Math.abs((long) a) + (x & 0xFF) + 1;
        long k2 = Math.abs((long) b) + (h4 & 0xFF) + 1;
        while (k2 != 0) {
            long t = g % k2;
            g = k2;
            k2 = t;
        }
        // The int mix is sign-extended before xoring with the long g.
        return g ^ (x ^ Integer.rotateLeft(h4, 8) - h2);
    }

    /**
     * Gcd-like hash variant with alternate scrambling.
     */
    public long gcdHashAlt(int a, int b) {
        int x = a ^ b ^ state;
        int h1 = Integer.reverseBytes(x) ^ 0x10ddfcce;
        int h2 = 282983630 - (h1 ^ a) ^ x + a;
        int k = 2;
        do {
            // Runs twice (k = 2, 1); each pass subtracts either h2 * x or a rotation of h1.
            h2 -= ((h1 | k) ^ h1 & 0x140) != x ? h2 * x : Integer.rotateRight(h1, h1 & 0x1f);
        } while (--k > 0);
        int h3 = h2 - x ^ Integer.rotateRight(h2, state & 0x1f);
        for (int j = 0; j < 2; j++) {
            h2 = state ^ h3;
            // h2 ^ h2 is zero; two rounds, with h2 reset to state ^ h3 each time.
            h3 += (h2 ^ h2) + ((h1 | h3) ^ h1 & 0x20d);
        }
        int h4 = h2 * state + (h1 + h1) * 539;
        int h5 = h1 + (h1 + a) * 25;
        // The gcd operands are |a| and |b| widened to long, plus low bytes of h3 and h4 plus 1.
        long g = Math.abs((long) a) + (h3 & 0xFF) + 1;
        long b2 = Math.abs((long) b) + (h4 & 0xFF) + 1;
        while (b2 != 0) {
            long tmp = g % b2;
            g = b2;
            b2 = tmp;
        }
        // Parses as g ^ (h3 ^ (rotateLeft(h4, 10) - h5)).
        return g ^ (h3 ^ Integer.rotateLeft(h4, 10) - h5);
    }

    /**
     * Scales doubles using a second scaling variant.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983681;
        int aux = bitCount ^ 0x10ddfd01;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc ^= aux + state;
            aux = (aux - (aux + state + (acc - mix))) * mix - Integer.rotateLeft(acc, state & 0x1f);
            int k = 4;
            // Four passes, k = 4 down to 1. acc - k < acc holds unless the subtraction wraps, for
            // example acc = Integer.MIN_VALUE, which takes the else branch.
            do {
                if (acc - k < acc) {
                    acc ^= mix * bits + (acc ^ aux);
                } else {
                    aux ^= Integer.reverseBytes(acc) ^ aux;
                }
            } while (--k > 0);
            // scale is 1..128 and norm is at least 1, as in scaleDoubles.
            double scale = ((Integer.rotateLeft(acc, 20) ^ mix ^ aux) & 0x7f) + 1.0;
            double norm = Math.abs((double) aux) + 1.0;
            out[i] = values[i] * scale / norm;
        }
        return out;
    }

    /**
     * Generates longs with yet another rotation/xor pattern.
     */
    public List<Long> generateLongsD(int n) {
        int x = state ^ n;
        int bitCount = Integer.bitCount(x);
        int acc = 282983240;
        int aux = bitCount ^ 0x10ddfb48;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // The k-th round subtracts acc * k as well, so later rounds shift acc more.
            acc -= Integer.rotateRight(aux, x & 0x1f) + acc * k;
            int j = 2;
            do {
                if (acc >>> (state & 0x1f) < x) {
                    // aux ^ aux ^ aux is aux, so this sets aux to 0.
                    aux ^= aux ^ aux;
                } else {
                    x = (x ^ acc) + (Integer.reverse(acc) ^ aux);
                }
            } while (--j > 0);
            j = 2;
            // Two passes, each xoring acc with its own bit count.
            while (j-- > 0) {
                acc ^= Integer.bitCount(acc);
                x -= state ^ aux;
            }
            x += (x + aux) * 289 ^ x * acc;
            aux = (acc << (aux & 0x1f)) - Integer.rotateLeft(aux, x & 0x1f);
            // Same high/low packing.
            out.add((long) (Integer.rotateLeft(acc, 19) ^ x ^ aux) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales doubles with branch and shift mixing.
     */
    public double[] scaleDoublesB(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983522;
        int aux = bitCount ^ 0x10ddfc62;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int k = 3;
            while (k-- > 0) {
                // Runs with k = 2, 1, 0 and a signed test on the shifted acc.
                if (acc << (k & 0x1f) <= k) {
                    aux += mix >> (aux & 0x1f);
                } else {
                    mix += (mix + acc) * 863 + aux * k;
                }
            }
            // Parses as ((acc & 0x37e) ^ (acc | bits)) - ((aux | mix) ^ (aux & 0x1cc)).
            acc = (acc & 0x37e ^ (acc | bits)) - ((aux | mix) ^ aux & 0x1cc);
            aux += (aux | bits) ^ aux & 0x1ae ^ acc + bits;
            int t = mix + acc ^ bits + aux;
            mix = t + ((state + acc) * 799 - (t - acc));
            double scale = ((Integer.rotateLeft(acc, 28) - aux ^ mix) & 0x7f) + 1.0;
            // Same bounded rescale: scale 1..128 divided by |aux| + 1.
            out[i] = values[i] * scale / (Math.abs((double) aux) + 1.0);
        }
        return out;
    }

    /**
     * Mixes an int array using branch selection and final xor.
     */
    public int[] mixIntsArray(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 282983431;
        int aux = reverse ^ 0x10ddfc07;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Branches on the low two bits of bitCount(mix) ^ mix.
            switch ((Integer.bitCount(mix) ^ mix) & 3) {
                case 0:
                    acc = acc + aux + (aux ^ mix);
                    break;
                case 1:
                    acc = Integer.rotateRight(aux, state & 0x1f);
                    break;
                case 2:
                    mix += aux;
                    break;
                case 3:
                    mix += Integer.rotateRight(acc, aux & 0x1f);
                    break;
                default:
                    acc += aux;
                    break;
            }
            // The element first enters here, then again when mix is updated below.
            acc ^= (aux + v) * 245;
            aux -= mix * acc ^ (Integer.reverse(state) ^ aux);
            int j = 4;
            while (j-- > 0) {
                // mix - mix is zero; four multiply-xor rounds.
                acc = (acc * mix ^ (Integer.highestOneBit(state) ^ aux)) + (mix - mix);
            }
            mix ^= (mix ^ aux) + (v + aux) * 965;
            // Parses as (rotateLeft(acc, 10) + aux) ^ mix.
            out[i] = Integer.rotateLeft(acc, 10) + aux ^ mix;
        }
        return out;
    }

    /**
     * Generates longs using a distinct shift pipeline.
     */
    public List<Long> generateLongsE(int n) {
        int x = state ^ n;
        int reverse = Integer.reverse(x);
        int acc = 282983599;
        int aux = reverse ^ 0x10ddfcaf;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            // k stays below 64, so sh runs through 0..31 twice.
            int sh = k & 0x1f;
            // For sh = 0 (k = 0 or 32), acc ^ acc gives t = 0.
            int t = acc ^ acc >>> sh;
            // Parses as x + ((t - k) ^ (aux >>> (x & 0x1f))).
            int u = x + (t - k ^ aux >>> (x & 0x1f));
            int s2 = 2;
            while (s2-- > 0) {
                aux += (Integer.bitCount(u) ^ aux) - t * aux;
                // The body sees s2 = 1 and then 0.
                t = (aux + s2) * 175 - (aux + aux);
            }
            // u appears twice in the xor and cancels, so acc = t ^ reverse(aux) ^ reverse(state).
            acc = t ^ (Integer.reverse(aux) ^ u ^ (Integer.reverse(state) ^ u));
            x = u ^ aux >>> sh;
            out.add((long) (Integer.rotateLeft(acc, 4) + aux ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Gcd-like hash variant with reverse-based scrambling.
     */
    public long gcdHashB(int a, int b) {
        int x = a ^ b ^ state;
        int h1 = Integer.reverseBytes(x) ^ 0x10ddfc13;
        // a enters through the constant's or-mask, and x with bits 0x2f4 cleared.
        int h2 = 282983443 + (((0x10ddfc13 | a) ^ 0x11) + ((x | x) ^ x & 0x2f4));
        int k = 2;
        do {
            if (((h1 | k) ^ h1 & 0x31f) > h1) {
                // Runs twice; each pass overwrites x, and only this branch reads the previous x.
                x = Integer.reverse(x) ^ h1 ^ h1 - a;
            } else {
                x = Integer.rotateRight(h1, state & 0x1f) + (Integer.reverse(h2) ^ h2);
            }
        } while (--k > 0);
        int h3 = h1 + ((h2 ^ x) - (h1 >> (h1 & 0x1f)));
        // x - (x - a) is a, so h4 equals a.
        int h4 = x - (x - a);
        long g = Math.abs((long) a) + (h4 & 0xFF) + 1;
        long k2 = Math.abs((long) b) + (h2 & 0xFF) + 1;
        while (k2 != 0) {
            long t = g % k2;
            g = k2;
            k2 = t;
        }
        // Parses as g ^ (h4 ^ (rotateLeft(h2, 20) + h3)).
        return g ^ (h4 ^ Integer.rotateLeft(h2, 20) + h3);
    }

    /**
     * Produces one mixed byte per input byte (the byte values themselves are not read).
     */
    public byte[] mixBytes(byte[] input, int seed) {
        // This seed argument shadows the field.
        int reverse = Integer.reverse(seed ^ state);
        int acc = 282983308;
        int aux = reverse ^ 0x10ddfb8c;
        // The output length is min(length, 32); a null input gives an empty array.
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = input[i];
            Integer.reverseBytes(acc);
            Integer.reverseBytes(state);
            int t = ((acc | aux) ^ acc & 0x2dd) + (aux + acc) * 957;
            // t ^ t is zero, so u starts equal to t.
            int u = t + (t ^ t);
            if (((u | aux) ^ u & 0x316) <= acc) {
                aux = (acc | state) ^ acc & 0x44;
                acc -= aux ^ acc;
            } else {
                u += aux - aux - (Integer.highestOneBit(aux) ^ acc);
            }
            // aux ^ aux is zero, so only the masked state term is subtracted.
            aux -= (aux ^ aux) + ((state | aux) ^ aux & 0x11b);
            // The byte cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + aux ^ u);
        }
        return out;
    }

    /**
     * Computes cumulative longs using nested loops and xor mixing.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983275;
        int aux = bitCount ^ 0x10ddfb6b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // Running sum that wraps on long overflow; out[i] holds the sum of the packed values for
        // elements 0..i.
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = aux + (aux + mix - (mix ^ acc));
            // The element enters aux here as (v + t) * 277.
            aux = t + (v + t) * 277;
            int u = mix - (Integer.highestOneBit(mix) ^ acc ^ acc >>> (acc & 0x1f));
            int j = 4;
            do {
                // Four passes; the signed test picks between updating acc and updating u.
                if ((acc ^ aux) >= acc) {
                    acc += Integer.reverseBytes(aux) ^ aux ^ Integer.rotateLeft(u, state & 0x1f);
                } else {
                    u += aux + u - (acc << (state & 0x1f));
                }
            } while (--j > 0);
            mix = u - (aux >>> (aux & 0x1f));
            sum += (long) (Integer.rotateLeft(acc, 25) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Computes cumulative xor-folded longs using rotation patterns.
     */
    public long[] xorLongs(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983335;
        int aux = bitCount ^ 0x10ddfba7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // Running xor: out[i] is the xor of the packed values 0..i, so packed value i is out[i] ^
        // out[i-1].
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            mix ^= (mix + aux) * 699 ^ Integer.rotateLeft(acc, mix & 0x1f);
            int h = acc + ((mix | acc) ^ mix & 0x23a ^ mix * aux);
            int u = aux - ((Integer.bitCount(h) ^ aux) - (mix + aux));
            int j = 2;
            do {
                // Two passes, with j = 2 then 1.
                if (((u | h) ^ u & 0x1b8) >= j) {
                    h += (u + u) * 259 + (Integer.bitCount(state) ^ mix);
                } else {
                    h ^= ((h | mix) ^ h & 0x385) + (Integer.reverse(j) ^ u);
                }
            } while (--j > 0);
            // The element enters here as + v via -(u - v).
            aux = mix - h - (u - v);
            acc = h - (state + aux);
            total ^= (long) (Integer.rotateLeft(acc, 8) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds a string of printable hash-derived characters from the reversed input.
     */
    public String mixString(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282982919;
        int aux = reverseBytes ^ 0x10ddfa07;
        // Null becomes ""; the first 64 characters are read last to first, and the result has
        // exactly that many characters.
        String t = input == null ? "" : input;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt((n - 1) - i);
            aux += (aux + mix) * 897;
            // The shift aux << (c & 0x1f) uses only the low five bits of the character.
            acc = acc + ((acc | c) ^ acc & 0x297) + ((aux << (c & 0x1f)) + (Integer.lowestOneBit(state) ^ mix));
            // The first branch runs only on an exact match between (aux + c) * 165 and acc.
            if ((aux + c) * 165 == acc) {
                acc += (c | mix) ^ mix & 0x12b ^ aux + aux;
                mix ^= Integer.highestOneBit(state) ^ aux;
            } else {
                aux = (Integer.highestOneBit(aux) ^ acc) - aux * c;
            }
            // Six masked bits plus 32 give character codes 32..95: 0 maps to a space and 63 to
            // '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 29) ^ mix ^ aux) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes longs using a different sequence of operations.
     */
    public long hashLongsB(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983205;
        int aux = bitCount ^ 0x10ddfb25;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int w = (int) (v ^ (v >>> 32));
            // Parses as mix ^ (state * acc).
            int t = mix ^ state * acc;
            Integer.rotateRight(acc, aux & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds of acc += (aux >>> (acc & 0x1f)) ^ (state + t).
                acc += aux >>> (acc & 0x1f) ^ state + t;
            }
            int u = aux - t - state * t;
            mix = t - Integer.rotateRight(acc, acc & 0x1f);
            int y = u - ((Integer.highestOneBit(w) ^ u) - (mix << (u & 0x1f)));
            aux = y ^ ((acc | y) ^ acc & 0x59);
            // mix ^ mix cancels, so acc = rotateRight(acc, aux & 0x1f) ^ rotateRight(aux, mix &
            // 0x1f).
            acc = Integer.rotateRight(acc, aux & 0x1f) ^ (mix ^ mix ^ Integer.rotateRight(aux, mix & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Insertion-sorts mixed ints derived from the input, returning a new array.
     */
    public int[] sortIntsMixed(int[] values, boolean asc) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983473;
        int aux = bitCount ^ 0x10ddfc31;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int h1 = mix + (((mix | mix) ^ mix & 0x268) + mix * mix) - ((state | aux) ^ aux & 0xed);
            // The element's low five bits set this item's rotation and shift distance.
            int shift = v & 0x1f;
            int h2 = acc ^ (aux + acc ^ Integer.rotateLeft(h1, shift));
            mix = (h1 + h2) * 823;
            switch ((Integer.reverse(h2) ^ mix) & 3) {
                case 0:
                    mix *= aux;
                    break;
                case 1:
                    aux -= aux ^ v ^ Integer.rotateRight(h2, h2 & 0x1f);
                    break;
                case 2:
                    h2 = Integer.lowestOneBit(state) ^ mix;
                    break;
                case 3:
                    h2 -= mix ^ v;
                    break;
                default:
                    aux -= state + h2 - (Integer.lowestOneBit(v) ^ h2);
                    break;
            }
            // Arithmetic shift of h2 by the same distance taken from v.
            acc = h2 + ((state ^ mix) + (h2 >> shift));
            out[i] = Integer.rotateLeft(acc, 23) ^ mix ^ aux;
        }
        // Insertion sort: each cur is moved left past the entries the asc comparison flags, which
        // shift one slot right; j ends at -1 when cur goes to the front.
        for (int i = 1; i < count; i++) {
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (asc ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Counts strings with hashed mixing, alternate pattern.
     */
    public Map<String, Integer> countStringsB(String[] items) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983096;
        int aux = bitCount ^ 0x10ddfab8;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            int mix1 = mix + acc - (state ^ aux);
            Integer.bitCount(h);
            // The item's hash sets the arithmetic shift used below.
            int sh = h & 0x1f;
            for (int j = 0; j < 3; j++) {
                // Three rounds of mix1 ^= acc * mix1, each using the updated mix1.
                mix1 ^= acc * mix1;
            }
            int mix2 = aux + ((Integer.bitCount(mix1) ^ mix1) + ((aux | mix1) ^ aux & 0x118));
            // Parses as rotateRight(mix1, acc & 0x1f) ^ (mix1 >> sh).
            acc = Integer.rotateRight(mix1, acc & 0x1f) ^ mix1 >> sh;
            int mix3 = mix2 ^ (state * mix2 ^ (acc ^ mix1));
            Integer.rotateRight(mix1, mix3 & 0x1f);
            int rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
            mix = rotateLeft - (acc + state) * 905;
            aux = mix3 + (((acc | acc) ^ acc & 0x2e9) + (mix - state));
            String s2 = items[i] == null ? "" : items[i].trim();
            // Same trimmed-text-plus-hex-bucket key as countHashedStrings.
            String key = s2 + Integer.toHexString((Integer.rotateLeft(acc, 5) - aux ^ mix) & 0x1f);
            Integer pv = map.get(key);
            map.put(key, pv == null ? 1 : pv + 1);
        }
        return map;
    }

    /**
     * Prefixes keys with another rotate-based scheme.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String salt) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983795;
        int aux = bitCount ^ 0x10ddfd73;
        LinkedHashMap<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            for (int j = 0; j < 4; j++) {
                // Four passes; the test is false when mix is 0 or acc is 1.
                if (mix * acc != mix) {
                    acc *= aux;
                } else {
                    mix ^= (mix >> (mix & 0x1f)) + ((state | mix) ^ mix & 0x25d);
                }
            }
            // Parses as (acc + mix) & 3; values 2 and 3 take the inner else.
            int c = acc + mix & 3;
            if (c != 0) {
                if (c == 1) {
                    Integer.lowestOneBit(kh);
                    Integer.rotateRight(aux, acc & 0x1f);
                } else {
                    int x = acc * aux;
                    int y = Integer.bitCount(aux) ^ aux;
                    acc += x ^ y;
                }
            } else {
                int x = mix ^ acc;
                int y = acc - aux;
                acc += x ^ y;
            }
            // aux += acc - aux sets aux equal to acc.
            aux += acc - aux;
            int t = (aux - state ^ acc + acc) + (aux << (kh & 0x1f) ^ aux >>> (aux & 0x1f));
            int u = (Integer.reverse(t) ^ t) - (t ^ Integer.highestOneBit(kh));
            // u ^ u is zero, so mix = reverse(aux).
            mix = Integer.reverse(aux) ^ u ^ u;
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - aux ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Maps each int to a mixed value derived from four hash factors (the ints themselves are not read).
     */
    public int[] mixIntsB(int[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int acc = 282983072;
        int aux = bitCount ^ 0x10ddfaa0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int[] nxt = new int[4];
            // nxt and these values are rebuilt for each element from acc, aux and mix only.
            int t = acc + ((aux + aux) * 627 + (acc + aux));
            int u = aux + (t ^ aux);
            acc = t - (u ^ mix);
            mix -= u - state ^ (Integer.reverse(u) ^ u);
            nxt[0] = (acc | u) ^ acc & 0x1c6;
            int s = u & 0x1f;
            nxt[1] = Integer.rotateRight(acc, s);
            nxt[2] = acc - state;
            int doubled = acc + acc;
            nxt[3] = doubled * 487;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each folding one nxt entry into mix with a rotation of mix by s.
                mix += (nxt[k] ^ acc) - Integer.rotateRight(mix, s);
            }
            aux = u ^ doubled * 323;
            out[i] = Integer.rotateLeft(acc, 27) ^ mix ^ aux;
        }
        return out;
    }

    /**
     * Prefixes keys with the salt and a hex hash marker, third variant.
     */
    public Map<String, String> prefixKeysC(Map<String, String> input, String salt) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983483;
        int aux = reverseBytes ^ 0x10ddfc3b;
        LinkedHashMap<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) {
            return output;
        }
        String prefix = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // Parses as mix - ((mix * state) ^ ((mix + kh) * 339)).
            int t = mix - (mix * state ^ (mix + kh) * 339);
            int u;
            // Signed test on the wrapped product acc * aux.
            if (acc * aux >= t) {
                u = t - aux;
                aux ^= (acc + acc) * 417;
            } else {
                u = t ^ t >>> (t & 0x1f);
            }
            mix = u - (u ^ acc);
            acc ^= Integer.rotateLeft(mix, state & 0x1f);
            int j = 3;
            do {
                // Three passes, each adding mix shifted right by the key hash's low five bits.
                aux += mix >>> (kh & 0x1f);
                acc += (mix + state) * 413 - ((state | mix) ^ mix & 0xa3);
            } while (--j > 0);
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + aux ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Single-int mixer with a rotate chain.
     */
    public int mixSingleB(int v) {
        int a = state ^ v;
        Integer.reverse(a);
        int j = 4;
        // c starts from a fixed value that depends on neither v nor state.
        int c = Integer.rotateRight(282983140, 4) ^ 0xa38a1b10;
        // shifted is taken from c before the loop changes it.
        int shifted = c >> (a & 0x1f);
        while (j-- > 0) {
            a += (a | c) ^ a & 0x345;
            // The body sees j = 3, 2, 1, 0 as rotation distances.
            c -= Integer.rotateLeft(a, j & 0x1f);
        }
        int d = shifted + (c + c ^ (c + a) * 131);
        int e;
        // Signed comparison between v ^ d and d.
        if ((v ^ d) <= d) {
            d += Integer.bitCount(d) ^ c;
            e = (c << (state & 0x1f)) - (a + a) * 147;
        } else {
            e = Integer.rotateRight(d, a & 0x1f);
        }
        int r = e ^ d;
        // a - a is zero, so this is a ^ (rotateLeft(c, 13) - r).
        return a ^ a - a ^ Integer.rotateLeft(c, 13) - r;
    }

    /**
     * Hashes longs (last to first) with branch selection.
     */
    public long hashLongsC(long[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 282983244;
        int aux = reverseBytes ^ 0x10ddfb4c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Elements are read from the last used index down to 0.
            long v = values[(count - 1) - i];
            int w = (int) (v ^ (v >>> 32));
            int t = aux - acc + (mix & 0x3d4 ^ (mix | acc));
            aux += (t + acc) * 711 - (t + w) * 671;
            for (int j = 0; j < 2; j++) {
                acc ^= (Integer.reverseBytes(state) ^ acc) + (aux + t) * 723;
                t ^= Integer.rotateLeft(t, aux & 0x1f) ^ (acc + acc) * 395;
            }
            int c = t - (Integer.rotateLeft(aux, aux & 0x1f) ^ Integer.rotateLeft(acc, t & 0x1f));
            // mode is 0..3; 2 and 3 share the last branch.
            int mode = (c + w) * 787 & 3;
            if (mode == 0) {
                aux += acc - c;
            } else if (mode == 1) {
                c ^= c + aux ^ acc >> (w & 0x1f);
            } else {
                aux = Integer.lowestOneBit(w) ^ aux;
            }
            mix = acc - state ^ c;
            acc -= aux * aux ^ Integer.rotateRight(acc, mix & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 3) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes longs (last to first) using the bit count of each folded value.
     */
    public long hashLongsD(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int acc = 282983555;
        int aux = reverse ^ 0x10ddfc83;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long val = values[(count - 1) - i];
            // The acc and aux - aux terms cancel, so c is just the bit count of the folded element
            // (0..32); v = 7 gives c = 3, and elements with equal counts contribute alike.
            int c = acc ^ (Integer.bitCount((int) (val ^ (val >>> 32))) ^ acc ^ aux - aux);
            // Compares c with bits 0x8d cleared against mix, as a signed test.
            if (((c | c) ^ c & 0x8d) < mix) {
                mix += Integer.rotateRight(c, state & 0x1f) - ((state | c) ^ c & 0x219);
                aux = c * c;
            } else {
                aux += (c + aux) * 551;
            }
            acc = (c + (mix + c) + aux) * 749;
        }
        // Same high/low packing with acc in the low word.
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }
}
