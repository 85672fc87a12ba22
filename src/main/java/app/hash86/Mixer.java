/*
 * Deterministic mixing routines that turn ints, longs, strings, byte and double arrays, int
 * matrices and string maps into scrambled numbers, printable text, chunk lists, sorted mixed
 * values, counts and buckets. Each method seeds its local registers from the public state field,
 * fixed constants and its arguments. No method assigns state, so apart from what HashMixer
 * contributes in combineWithHelper, a result depends only on state and the arguments. Work per
 * call is bounded because arrays are cut to 32 elements, strings to 64 characters and matrices to
 * 16 by 16, and null inputs act as empty. Several methods pack two 32-bit words into one long, and
 * the chunking methods cut a chunk whenever chosen bits of the running mix are zero.
 */
package app.hash86;

import app.hash53.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long salt;

    /**
     * Seed that every method below reads and none writes, so changing it on an instance changes
     * the output of every later call on that instance.
     */
    public int state = 624587;

    public Mixer() {
        salt = 916176236L;
    }

    /**
     * Mixes two ints with state into a long: a data-dependent scramble of x, y and z, then the gcd
     * of two positive magnitudes derived from a and b, XORed with a final mix of x, sq and y.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x369bbe87;
        int z = 916176519 - (Integer.reverse(state) ^ 0x369bbe87);

        // The low two bits of x, XORed with the number of set bits in state, choose one of the
        // four perturbations, so the path taken changes with the inputs.
        switch ((x ^ Integer.bitCount(state)) & 3) {
            case 0:
                z -= state * z;
                break;
            case 1:
                x ^= Integer.rotateLeft(x, state & 31);
                break;
            case 2:
                y -= z >>> (a & 31);
                break;
            default:
                x ^= Integer.highestOneBit(y);
                break;
        }

        y ^= y * state + ((x | y) ^ (x & 0x29d));

        Integer.rotateRight(z, a & 31);
        Integer.rotateLeft(y, a & 31);
        int sq = x * x;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added low byte plus 1 makes both values at least 1, so the loop below never divides by
        // zero.
        long ra = Math.abs((long) a) + (x & 0xFF) + 1;
        long rb = Math.abs((long) b) + (sq & 0xFF) + 1;
        // Euclid's algorithm on the two seeded magnitudes
        while (rb != 0) {
            // Worked example: with ra 15 and rb 10, ra % rb is 5, giving 10 and 5; then 10 % 5 is
            // 0, giving 5 and 0, so the loop ends with ra = 5, the gcd.
            long t = ra % rb;
            ra = rb;
            rb = t;
        }
        // Subtraction binds tighter than XOR, so y is taken from the rotated square before XOR
        // with x; the int result is sign-extended to long when XORed with the gcd.
        return ra ^ (x ^ Integer.rotateLeft(sq, 21) - y);
    }

    /**
     * Counts keys formed from each trimmed string plus a hex suffix taken from the running mix;
     * the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int x = 916176872;
        int y = Integer.reverseBytes(state) ^ 0x369bbfe8;
        // A null array gives an empty map, and at most the first 32 elements are read.
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < lim; k++) {
            // A null element contributes hash 0 here and an empty prefix in the key below.
            int h = arr[k] == null ? 0 : arr[k].hashCode();
            x = (x + h) * 593 ^ (y - h);
            int d = ((x | h) ^ x & 0x308) + (y + y);
            if ((Integer.highestOneBit(state) ^ y) != h) {
                d = ((state ^ x ^ d) + y) * 357;
            } else {
                y = (y ^ x) - (y + x);
            }
            // The suffix is the mix masked to 0..31 in hex, so one or two digits: 5 gives "5" and
            // 26 gives "1a", making " ab " become "ab5" or "ab1a".
            String key = (arr[k] == null ? "" : arr[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 11) - y ^ d) & 31);
            // A key seen again has its count raised by one instead of being replaced.
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Scrambles one int with state through fixed rounds; the result depends on n both through x
     * and directly in d and t.
     */
    public int scramble(int n) {
        int x = state ^ n;
        int w = 916176496;
        int y = Integer.reverseBytes(x) ^ 0x369bbe70
                ^ (Integer.lowestOneBit(916176496) ^ 0x369bbe70) - Integer.rotateLeft(916176496, x & 31);
        int d = x - y * n;
        int z = d + (916176496 * state - (d - state));
        // Three rounds that update y from z, or update w when the rotated y equals the round
        // index.
        for (int k = 0; k < 3; k++) {
            int r = y & 31;
            if (Integer.rotateLeft(y, r) != k) {
                y -= Integer.rotateLeft(z, r);
            } else {
                w = (Integer.lowestOneBit(y) ^ y) + (w & 0x2f9 ^ (w | y));
            }
        }
        for (int k = 3; k >= 0; k--) {
            Integer.rotateRight(z, state & 31);
            w = Integer.highestOneBit(state) ^ y;
        }
        // Because w - (w - state) equals state under wrapping arithmetic, t reduces to y minus n
        // plus state minus w.
        int t = y - (n + w - (w - state));
        return Integer.rotateLeft((t + z) * 45 ^ w, 14) + t ^ z;
    }

    /**
     * Variant of mixPair: four rounds of conditional updates, then the gcd of two positive seeded
     * magnitudes XORed with a mix of v, z and y.
     */
    public long mixLong(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverseBytes(x) ^ 0x369bbe02;
        int z = (state + x) * 529 + (916176386 + x);
        int w = x - ((z + x) * 483 ^ y * x);
        int k = 4;
        // With k starting at 4 and the test done after the body, the loop runs four times with k =
        // 4, 3, 2 and 1.
        do {
            if ((state + y) * 941 > z) {
                w += Integer.rotateRight(y, z & 31) + (w >> (a & 31));
            } else {
                y ^= Integer.reverse(k) ^ z;
            }
        } while (--k > 0);
        int v = w + (w * w - (state ^ y));
        // Same widening and plus-one guard as mixPair, so rb starts at least 1 and the gcd loop
        // always ends.
        long ra = Math.abs((long) a) + (v & 0xFF) + 1;
        long rb = Math.abs((long) b) + (z & 0xFF) + 1;
        while (rb != 0) {
            long t = ra % rb;
            ra = rb;
            rb = t;
        }
        // The int mix is sign-extended to long before XOR with the gcd.
        return ra ^ (v ^ Integer.rotateLeft(z, 1) ^ y);
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks whose boundaries come from
     * the running mix; joining the chunks gives that prefix reversed.
     */
    public List<String> splitChunks(String in) {
        int x = state;
        int y = 916176942;
        int prev = Integer.reverse(state) ^ 0x369bc02e;
        String s = in == null ? "" : in;
        // Only the first 64 characters take part; a null or empty input yields an empty list.
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            // Reads from the end of the prefix backwards, so "abc" feeds c, b, a, and a cut after
            // b yields ["cb", "a"].
            int c = s.charAt(lim - 1 - k);
            int t;
            for (t = 0; t < 3; t++) {
                if (prev + x >= x) {
                    x ^= Integer.highestOneBit(state) ^ y;
                } else {
                    prev ^= (prev + y) * 691 + (x ^ y);
                }
            }
            // The preceding for loop leaves t at 3, so this do-while runs exactly three times.
            do {
                y = y << (state & 31) ^ y >> (c & 31);
                x += (prev | y) ^ prev & 0x246;
            } while (--t > 0);
            int m = y + (y ^ x);
            y = (m + c) * 747 + (m ^ prev);
            x = ((x ^ (y ^ state)) + c) * 583 - Integer.rotateRight(prev, state & 31);
            b.append((char) c);
            int v = Integer.rotateLeft(y, 10) - prev ^ x;
            // A chunk closes when bits 1 and 2 of v are both zero; the current character is
            // already appended, so it ends that chunk.
            if ((v & 6) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; the check keeps an empty string out of the list.
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Same reversed chunking as splitChunks with different mixing and a boundary on bits 0 and 2,
     * returned as an array.
     */
    public String[] splitToArray(String in) {
        int x = state;
        int y = 916176987;
        int prev = Integer.bitCount(state) ^ 0x369bc05b;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            int c = s.charAt(lim - 1 - k);
            // The trailing (x - x) is always 0, so z depends only on y and prev here.
            int z = ((y | prev) ^ prev & 0x2fe) - (x - x);
            x = x << (state & 31) ^ z >>> (z & 31);
            // Runs three times with t taking the values 2, 1 and 0 inside the body.
            for (int t = 3; t-- > 0; ) {
                if (z + z < x) {
                    z += state ^ z;
                } else {
                    z ^= (x >> (t & 31)) - (x + prev);
                }
            }
            // Selects by the low two bits of a mix of x and prev.
            switch (((x | prev) ^ (x & 0x2e1)) & 3) {
                case 0:
                    prev = (prev ^ prev) - Integer.rotateLeft(x, x & 31);
                    break;
                case 1:
                    z = prev * prev;
                    break;
                case 2:
                    z = (Integer.lowestOneBit(z) ^ prev) + ((x | x) ^ (x & 0x3db));
                    break;
                case 3:
                    z = z * prev + (prev << (x & 31));
                    break;
                default:
                    prev ^= z * c - (x - state);
                    break;
            }
            int w = z + (x >>> (state & 31));
            prev = Integer.rotateLeft(prev, x & 31) ^ (w ^ w);
            // Under wrapping arithmetic w - (w - c) equals c, so y becomes the current character's
            // code.
            y = w - (w - c);
            b.append((char) c);
            int v = Integer.rotateLeft(y, 9) + prev ^ x;
            // Boundary when bits 0 and 2 of v are both zero.
            if ((v & 5) == 0) {
                lst.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            lst.add(b.toString());
        }
        // Sized to the list, so the array has exactly one slot per chunk, and length 0 for empty
        // input.
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Maps each of up to 32 ints to a mixed int; x, y and z carry over between elements, so each
     * output depends on every earlier element too.
     */
    public int[] transformInts(int[] arr) {
        int x = state;
        int y = 916176934;
        int z = Integer.bitCount(state) ^ 0x369bc026;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            // v is used only as a rotation amount (v & 31), so inputs that differ only above bit 4
            // steer this step the same way.
            int v = arr[k];
            int d = z - ((y + y) * 481 + (y + x) * 853);
            int sh = d << (x & 31);
            z = d - ((x + d) * 771 - Integer.rotateLeft(sh, state & 31));
            y = sh - (sh + sh - ((x | sh) ^ x & 0x37c));
            for (int t = 0; t < 4; t++) {
                z -= Integer.rotateRight(x, v & 31);
                x += z;
            }
            // Squaring wraps on overflow.
            x *= x;
            out[k] = Integer.rotateLeft(y, 4) - z ^ x;
        }
        return out;
    }

    /**
     * Produces up to 32 longs, each the running XOR of all packed words so far, so out[k] depends
     * on elements 0 through k.
     */
    public long[] hashToLongs(int[] data) {
        int x = state;
        int y = 916176476;
        int z = Integer.bitCount(state) ^ 0x369bbe5c;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[lim];
        long acc = 0;
        for (int k = 0; k < lim; k++) {
            int v = data[k];
            for (int t = 0; t < 3; t++) {
                if ((Integer.reverse(z) ^ y) != x) {
                    x += Integer.rotateRight(y, z & 31) - (x + z);
                } else {
                    y = x * x;
                }
            }
            int d = x - (y + x) * 397;
            x = d ^ z * d;
            int r = Integer.rotateRight(x, x & 31);
            y = r ^ r * state - Integer.rotateLeft(z, state & 31);
            for (int t = 2; t-- > 0; ) {
                // The element v enters only when this equality holds; otherwise y is updated from
                // itself, t and z.
                if (x << (y & 31) == z) {
                    y ^= z + v;
                } else {
                    y -= (y + t) * 585 + (z + y) * 119;
                }
            }
            // Shift and & bind tighter than ^, so the high word is the mix shifted by 32 and the
            // low word is y masked to 32 unsigned bits; without the mask a negative y would set
            // every high bit.
            acc ^= (long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to mixed bytes; seed is XORed with state so one instance can produce
     * different streams.
     */
    public byte[] transformBytes(byte[] bytes, int seed) {
        int x = seed ^ state;
        int y = 916176473;
        int z = Integer.reverse(x) ^ 0x369bbe59;
        int lim = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[lim];
        for (int k = 0; k < lim; k++) {
            // Bytes are sign-extended, so the byte 0xFF becomes -1 here.
            int v = bytes[k];
            int d = (y & 0xaf ^ (y | state)) - (Integer.bitCount(state) ^ x);
            int e = x ^ ((x | x) ^ x & 0x17d) - (Integer.lowestOneBit(v) ^ x);
            int f = d - (d ^ v);
            y = f - (z + f ^ z >> (z & 31));
            for (int t = 0; t < 3; t++) {
                z += z >>> (y & 31);
            }
            x = e - ((z >> (v & 31)) - (z - e));
            // The cast keeps only the low 8 bits of the mix.
            out[k] = (byte) (Integer.rotateLeft(y, 16) - z ^ x);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints from the input and state, then returns them sorted; the output
     * holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = Integer.reverseBytes(state) ^ 0x369bc144;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            int sh = x & 31;
            int p = 916177220 >>> sh;
            int q = 0 - p;
            // The low two bits of x shifted by q & 31 pick the update; only case 1 reads the
            // element v.
            switch (x >> (q & 31) & 3) {
                case 0:
                    q += -916177220 - p - (x ^ 0x369bc144);
                    break;
                case 1:
                    x -= Integer.highestOneBit(916177220) ^ q ^ v * q;
                    break;
                case 2:
                    x = Integer.rotateRight(x, state & 31) ^ (Integer.lowestOneBit(state) ^ 0x369bc144);
                    break;
                default:
                    x += q >> sh;
                    break;
            }
            int r = Integer.reverseBytes(state) ^ q;
            out[k] = r + (Integer.lowestOneBit(state) ^ r) ^ Integer.rotateLeft(916177220, 6) - x;
        }
        // Insertion sort: each key moves left past larger values (smaller when descending).
        // Ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2; cost is quadratic
        // but n is at most 32.
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                // Strict comparisons stop at equal values, so equal keys keep their relative
                // order.
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts trimmed strings suffixed with a hex digit from the running mix, like countHashes, but
     * with a different mix.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int x = Integer.reverseBytes(state) ^ 0x369bbf14;
        int y = 916176660;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < lim; k++) {
            int v = arr[k] == null ? 0 : arr[k].hashCode();
            Integer.reverseBytes(x);
            int d = (y >>> (x & 31)) - (y - v - ((x | y) ^ (x & 0x3d6)));
            // (y ^ y) is 0, so this branch runs only while y is positive.
            if ((y ^ y) < y) {
                x -= v + y + (x ^ d);
                y -= y + d;
            } else {
                x += d + y ^ (Integer.bitCount(x) ^ x);
            }
            // The suffix is the mix masked to 0..31 in hex; null elements add only this suffix.
            String key = (arr[k] == null ? "" : arr[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 18) - x ^ d) & 31);
            Integer old = m.get(key);
            m.put(key, old == null ? 1 : old + 1);
        }
        return m;
    }

    /**
     * Cuts the reversed first-64-character prefix into chunks, closing a chunk when the low two
     * bits of the mix are zero.
     */
    public List<String> chunkByMask(String in) {
        int x = Integer.reverse(state) ^ 0x369bbea5;
        int y = state;
        int w = 916176549;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            int c = s.charAt(lim - 1 - k);
            int z;
            // The product wraps, so its sign does not follow y + x; the test is on the wrapped
            // value.
            if ((y + x) * 959 <= 4) {
                x ^= Integer.rotateRight(y, x & 31);
                z = y ^ (x ^ w);
            } else {
                z = y + (((w | y) ^ w & 0x38e) + Integer.rotateLeft(y, w & 31));
            }
            int sh = x >> (z - ((state + z) * 879 + (Integer.reverse(z) ^ w)) & 31);
            int e = Integer.bitCount(c) ^ w;
            y = sh + (e + (w ^ state));
            // The character code enters here through (w - c) & 3, so different characters can take
            // different branches.
            switch ((w - c) & 3) {
                case 0:
                    w ^= Integer.rotateLeft(x, w & 31);
                    break;
                case 1:
                    w ^= y;
                    break;
                case 2:
                    w ^= (w << (w & 31)) - (x ^ x);
                    break;
                case 3:
                    y += (y >>> (y & 31)) - ((y | x) ^ (y & 0x3C9));
                    break;
                default:
                    w -= y - w - (w >> (state & 31));
                    break;
            }
            b.append((char) c);
            int v = (Integer.rotateLeft(w, 29) ^ y ^ x);
            // Boundary when bits 0 and 1 of v are both zero.
            if ((v & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Encodes a string into printable text with one output character per input character
     * considered, capped at 64.
     */
    public String encodeText(String in) {
        int x = Integer.reverse(state) ^ 0x369bbecb;
        int y = state;
        int z = 916176587;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            s.charAt(lim - 1 - k);
            int t;
            // Compares the XOR of y with state against 30, which picks how t is derived.
            if ((y ^ state) <= 30) {
                y = ((y | z) ^ y & 0x3c7) - y * x;
                t = z ^ Integer.rotateLeft(y, y & 31);
            } else {
                t = z - (Integer.lowestOneBit(state) ^ x);
            }
            int[] parts = new int[2];
            int d = t - ((Integer.reverseBytes(state) ^ t) + (t >> (x & 31)));
            parts[0] = x >>> (y & 31);
            parts[1] = y ^ d;
            for (int u = 0; u < 2; u++) {
                y -= Integer.rotateRight(x, parts[u] & 31);
            }
            int e = d - ((x ^ d) + (Integer.highestOneBit(x) ^ d));
            z = e - (e << (y & 31) ^ ((x | state) ^ x & 0x217)) - (y - state);
            // Masking to 0..63 and adding 32 keeps each character in 32..95, from space to
            // underscore; a mix of 65 gives 1, then 33, which is '!'.
            b.append((char) (((Integer.rotateLeft(z, 25) + x ^ y) & 63) + 32));
        }
        return b.toString();
    }

    /**
     * Maps up to 32 ints to mixed ints; the element enters through e, and x, y and z carry to the
     * next element.
     */
    public int[] mixInts(int[] arr) {
        int x = Integer.bitCount(state) ^ 0x369bbeb9;
        int y = state;
        int z = 916176569;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            int d = x - ((z | z) ^ z & 0x172);
            x = d & 0x3ab ^ (d | state);
            int e = z - (((state | z) ^ z & 0x258) + (x - v));
            // Three rounds; y += y * y wraps, and e folds the element into x on each round.
            for (int t = 3; t-- > 0; ) {
                y += y * y;
                x -= x - t - (state + e) * 319;
            }
            z = Integer.rotateRight(x, y & 31);
            for (int t = 0; t < 2; t++) {
                int f = x - (Integer.reverse(z) ^ x);
                x = f ^ (z ^ f) + (y + t);
            }
            // Subtraction binds tighter than XOR, so x is taken from the rotated z before XOR with
            // y.
            out[k] = Integer.rotateLeft(z, 19) - x ^ y;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read last to first, over seven counters and returns the counts.
     */
    public int[] bucketCounts(String in) {
        int x = Integer.reverseBytes(state) ^ 0x369bc071;
        int y = state;
        int z = 916177009;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int k = 0; k < lim; k++) {
            int c = s.charAt(lim - 1 - k);
            int d = x ^ y + y;
            int e = z - d - (Integer.reverse(d) ^ y);
            for (int t = 2; t-- > 0; ) {
                y ^= z - z;
                z -= (z | e) ^ z & 0x85;
            }
            x = ((z | c) ^ z & 0x2f4) - (Integer.reverseBytes(y) ^ z) + e;
            y = z * z;
            // Clearing the sign bit makes h non-negative, so h % 7 is a valid index 0..6; for
            // example -1 becomes 2147483647, which gives bucket 1.
            int h = (Integer.rotateLeft(z, 19) + x ^ y) & 0x7fffffff;
            // Each character adds between 1 and 4, so the counts sum to between lim and 4 * lim.
            counts[h % 7] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to mixed bytes, seeded by seed XOR state.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int z = seed ^ state;
        int x = Integer.bitCount(z) ^ 0x369bbfd5;
        int y = 916176853;
        int lim = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[lim];
        for (int k = 0; k < lim; k++) {
            int v = bytes[k];
            int d = y - ((state + x) * 301 ^ y + z);
            int w = z + (Integer.bitCount(z) ^ d);
            for (int t = 2; t-- > 0; ) {
                x += d + d ^ ((d | x) ^ d & 0x2ee);
                d += w - d;
            }
            int sh = x & 31;
            int e;
            // True when rotating x by sh leaves it unchanged, as when sh is 0 or x is 0 or -1;
            // only this branch reads the byte v.
            if (Integer.rotateRight(x, sh) == x) {
                e = d - (((v | x) ^ x & 0x39f) - (w + x) * 939);
            } else {
                e = (d ^ state) + (x ^ state);
            }
            y = e - (x + x + (state + e));
            z = w ^ Integer.rotateRight(w, sh);
            // The cast keeps the low 8 bits of the combined mix.
            out[k] = (byte) (Integer.rotateLeft(y, 2) ^ z ^ x);
        }
        return out;
    }

    /**
     * Copies a string map, rebuilding each key as prefix + key + hex suffix from a mix of the
     * key's hash; entries keep the source map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String p) {
        int x = Integer.bitCount(state) ^ 0x369bc132;
        int y = 916177202;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result; the returned map is always a new LinkedHashMap.
        if (in == null) {
            return out;
        }
        // A null prefix acts as empty.
        String q = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = (y + y) * 399;
            int z = d + (y + d ^ x + h);
            for (int t = 2; t-- > 0; ) {
                if (((x | y) ^ (x & 0x21c)) > 13) {
                    z ^= Integer.rotateRight(z, h & 31);
                } else {
                    x = x ^ t;
                }
            }
            x = x + state;
            for (int t = 0; t < 2; t++) {
                if (((x | state) ^ (x & 0x229)) >= 6) {
                    z += y >> (state & 31);
                } else {
                    x = (x ^ y) + z * y;
                }
            }
            int f = ((x | x) ^ x & 0xd8) - (z + y) * 847;
            y += (state + f) * 265;
            // If two source entries build the same new key, put keeps the value of the later one.
            String nk = q + k + Integer.toHexString(Integer.rotateLeft(y, 8) - x ^ f);
            // Values are stored as strings, with null becoming "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 ints into 15 buckets, storing each value XORed with the current y.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int x = state;
        int y = Integer.bitCount(state) ^ 0x369bbd8a;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys in ascending order, so iteration goes from bucket 0 up to 14.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            y -= 916176266 * y;
            int d = x - ((916176266 + y) * 83 ^ (x ^ 0x369bbd8a));
            for (int t = 0; t < 4; t++) {
                y ^= 0x6d377b14;
            }
            x = d - state;
            // The sign bit is cleared so h % 15 lands in 0..14.
            int h = (Integer.rotateLeft(916176266, 3) ^ x ^ y) & 0x7fffffff;
            List<Integer> lst = out.get(h % 15);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(h % 15, lst);
            }
            // The stored value is v ^ y, so the original element is not returned as such.
            lst.add(v ^ y);
        }
        return out;
    }

    /**
     * Chunks the reversed first-64-character prefix, updating seed from each character and cutting
     * when the low two bits of the mix are zero.
     */
    public List<String> chunkRuns(String in) {
        int x = state;
        Integer.reverse(x);
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        int seed = 916176620;
        for (int k = 0; k < lim; k++) {
            int v = s.charAt(lim - 1 - k);
            int z = x ^ Integer.highestOneBit(state) ^ seed - state;
            x = (z >> (z & 31)) - Integer.rotateRight(z, state & 31);
            Integer.reverseBytes(x);
            for (int u = 0; u < 4; u++) {
                z -= x ^ z;
            }
            int t = 2;
            // t starts at 2 and is decremented after the body, so the loop runs twice.
            do {
                seed += Integer.lowestOneBit(v) ^ seed ^ Integer.rotateLeft(x, seed & 31);
                z -= seed + z - Integer.rotateLeft(seed, z & 31);
            } while (--t > 0);
            seed ^= Integer.rotateLeft(x, seed & 31) ^ (z + seed) * 683;
            b.append((char) v);
            // The current character closes the chunk it was appended to.
            if (((z ^ (Integer.rotateLeft(seed, 1) ^ x)) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Copies a string map with keys rebuilt as prefix + key + hex suffix; the suffix comes from x,
     * y and z, which advance once per entry and do not read the key's text.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> in, String p) {
        int x = state;
        int y = 916177035;
        int z = Integer.reverse(x) ^ 0x369bc08b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String q = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // y advances once per entry, so the suffix changes with the entry's position in the
            // iteration order.
            y -= x * z ^ (x + state) * 991;
            Integer.reverse(state);
            int d = (y + y) * 795;
            // t starts at 1 and the test decrements it, so the body runs once.
            for (int t = 1; t-- > 0; ) {
                if (((z | d) ^ (z & 0x174)) > 3) {
                    d -= state + z;
                } else {
                    z ^= z << (state & 31) ^ d >>> (z & 31);
                }
            }
            x = d - ((d + d) * 895 + ((d | z) ^ d & 0x211));
            // A repeated built key keeps the later value.
            String nk = q + k
                    + Integer.toHexString(Integer.rotateLeft(y, 9) ^ x ^ z);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 ints into four buckets by a running mix; LinkedHashMap orders buckets by
     * first use.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int x = state;
        int y = Integer.reverse(state) ^ 0x369bbdb9;
        int w = 916176313;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            // Branches on the low two bits of w rotated by its own low five bits.
            switch (Integer.rotateLeft(w, w & 31) & 3) {
                case 0:
                    x ^= y >> (x & 31);
                    break;
                case 1:
                    w = (w | x) ^ x & 0x2ca;
                    break;
                case 2:
                    w -= w + w;
                    break;
                case 3:
                    x += (y + y) * 199 + Integer.rotateLeft(x, y & 31);
                    break;
                default:
                    x -= (w + x) * 619;
                    break;
            }
            // w - w is 0, so the XOR with d below leaves the rotated x unchanged.
            int d = w - w;
            x = Integer.rotateLeft(x, state & 31) ^ d;
            int sh = y & 31;
            int e = w ^ Integer.rotateRight(y, sh);
            int f;
            if (Integer.rotateLeft(y, sh) > x) {
                x -= Integer.rotateLeft(e, sh);
                f = (x + y) * 249;
            } else {
                f = (x << sh) + (y - x);
            }
            y -= f;
            int g = e - (((x | e) ^ x & 0x130) - (Integer.highestOneBit(state) ^ e));
            w = g ^ ((x | y) ^ x & 0x39 ^ g >> (x & 31));
            // The sign bit is cleared so bk % 4 is 0..3.
            int bk = (Integer.rotateLeft(w, 31) + y ^ x) & 0x7fffffff;
            List<Integer> l = m.get(bk % 4);
            if (l == null) {
                l = new ArrayList<>();
                m.put(bk % 4, l);
            }
            // Stores the element XORed with the updated y.
            l.add(v ^ y);
        }
        return m;
    }

    /**
     * Scales up to 32 doubles, multiplying each by a factor in 1..128 and dividing by |z| + 1,
     * which is at least 1.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = state;
        int y = 916176994;
        int z = Integer.reverseBytes(state) ^ 0x369bc062;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];
        for (int k = 0; k < lim; k++) {
            // Casting the bit pattern to int keeps its low 32 bits, so d mixes part of the
            // element's IEEE 754 encoding.
            int d = (int) Double.doubleToLongBits(arr[k]);
            int e = x ^ (state * y ^ x - x);
            int r = Integer.rotateRight(y, z & 31);
            z = r ^ y << (state & 31);
            switch (((z | state) ^ (z & 0x2dc)) & 3) {
                case 0:
                    z = (z | e) ^ e & 0x153;
                    break;
                case 1:
                    e ^= z - d;
                    break;
                default:
                    z -= Integer.highestOneBit(state) ^ e;
                    break;
            }
            for (int t = 3; t-- > 0; ) {
                int f = (y >>> (state & 31)) - (z - y);
                y = z << (state & 31) ^ f * e ^ f;
            }
            int g = e - ((state + y) * 273 + (z ^ z));
            x = g - (g + g);
            // Casting z to double before Math.abs keeps Integer.MIN_VALUE positive. Example: 2.0
            // with factor 5 and z = -9 gives 2.0 * 5 / 10 = 1.0; NaN and infinities pass through
            // under IEEE rules.
            out[k] = arr[k] * (((Integer.rotateLeft(y, 7) - z ^ x) & 127) + 1.0) /
                    (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints, with the element steering a branch and a rotation, then sorts
     * them by insertion sort.
     */
    public int[] sortIntsOrder(int[] arr, boolean descending) {
        int x = state;
        int y = 916176908;
        int z = Integer.reverseBytes(state) ^ 0x369bc00c;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            int sh = x & 31;
            int d = y ^ z >>> sh;
            z ^= x << sh ^ z + d;
            int e = d ^ (x ^ z);
            // The element decides the branch by comparing against z shifted right without sign.
            if (z >>> (state & 31) >= v) {
                e -= (e + z) * 583;
                z ^= (state | x) ^ x & 0xF8;
            } else {
                x -= e * x - z * x;
            }
            y = e ^ Integer.rotateRight(e, v & 31) + ((z | e) ^ (z & 0x37f));
            out[k] = Integer.rotateLeft(y, 12) + z ^ x;
        }
        // Same insertion sort as sortInts; strict comparisons keep equal values in input order.
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through running x, y and z; a null or empty array returns
     * the packed starting values.
     */
    public long foldLongs(long[] arr) {
        int x = state;
        int y = 916177044;
        int z = Integer.bitCount(state) ^ 0x369bc094;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int k = 0; k < lim; k++) {
            long l = arr[k];
            // XOR of the high and low halves folds 64 bits into 32, so both halves affect the mix.
            int f = (int) (l ^ (l >>> 32));
            int d = y - ((Integer.bitCount(x) ^ z) - Integer.rotateLeft(z, x & 31));
            // t starts at 1 and the test decrements it, so the body runs once.
            for (int t = 1; t-- > 0; ) {
                if ((x + x) * 861 > 30) {
                    x = (z << (x & 31)) + (state ^ d);
                } else {
                    z ^= Integer.rotateLeft(d, z & 31);
                }
            }
            int e = d + state * x;
            for (int t = 0; t < 4; t++) {
                x = (x + z ^ z + f) - Integer.rotateRight(e, z & 31);
            }
            x += state * x;
            y = e << (z & 31);
            z += (Integer.bitCount(z) ^ x) + (z ^ y);
        }
        // Packs the mix in the high word and y, masked to unsigned, in the low word.
        return (long) (Integer.rotateLeft(y, 4) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Produces a list of mixed longs whose length is count clamped to 0..64; count also seeds x.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int w = 916176309;
        int y = Integer.bitCount(x) ^ 0x369bbdb5;
        List<Long> out = new ArrayList<>();
        // Negative counts yield an empty list and large ones stop at 64: count -3 gives 0 items
        // and 100 gives 64.
        int lim = Math.min(64, Math.max(0, count));
        for (int k = 0; k < lim; k++) {
            for (int i = 2; i-- > 0; ) {
                if (Integer.rotateRight(x, x & 31) >= i) {
                    x ^= x ^ w;
                } else {
                    y += state * y;
                }
            }
            if (x + y != x) {
                int d = w + (state + x ^ w >>> (y & 31));
                w = Integer.bitCount(x) ^ d ^ d;
            } else {
                Integer.rotateRight(x, w & 31);
            }
            int e = y * state - (state ^ y);
            x = (w + e ^ w - y) + e;
            y -= y >>> (k & 31);
            // High word is the mix of w, y and x; the low word is w masked so its sign does not
            // spread into the high bits.
            long v = (long) (Integer.rotateLeft(w, 26) - y ^ x) << 32 ^ w & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Copies a string map with keys rebuilt as prefix + key + hex suffix from a running mix that
     * reads each key's hash.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> in, String p) {
        int x = Integer.reverseBytes(state) ^ 0x369bbf1c;
        int y = state;
        int w = 916176668;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String q = p == null ? "" : p;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            w ^= Integer.reverse(state) ^ x ^ (Integer.reverse(x) ^ w);
            y = y + ((x + h) * 809 ^ w - w) - (w + w - ((state | x) ^ x & 0x260));
            // (x ^ w) equals w exactly when x is 0, so this branch runs only while x is zero.
            if ((x ^ w) == w) {
                x = x & 0x1D0 ^ (h | x);
            } else {
                y = x - w;
            }
            // A repeated built key keeps the later value.
            String nk = q + k + Integer.toHexString(Integer.rotateLeft(w, 12) - x ^ y);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of a string, read front to back, together with seed and state
     * into one int.
     */
    public int hashStringSeeded(String input, int seed) {
        int x = seed ^ state;
        int y = 916177002;
        int z = Integer.bitCount(x) ^ 0x369bc06a;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        for (int k = 0; k < lim; k++) {
            char ch = s.charAt(k);
            int d = y ^ y >>> (y & 31);
            int v = d & 0x196 ^ (d | z) ^ x >>> (d & 31);
            // The char is widened to int before its bytes are reversed, so its code moves into the
            // high bytes.
            if ((Integer.reverseBytes(ch) ^ x) < z) {
                y = v - ((x | v) ^ x & 0x46);
                x ^= Integer.bitCount(ch) ^ x;
            } else {
                y = z - x;
            }
            z += (ch + z) * 381;
        }
        // A null or empty input skips the loop and returns the mix of the starting registers.
        return Integer.rotateLeft(y, 9) + z ^ x;
    }

    /**
     * Chunks the first 64 characters in forward order, closing a chunk when bit 0 of the check
     * value is zero.
     */
    public List<String> splitByParity(String in) {
        int x = state;
        int w = 916176464;
        int y = Integer.bitCount(x) ^ 0x369bbe50;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            int c = s.charAt(k);
            int z = w + (state * x - (x >>> (w & 31)));
            // (z ^ z) is 0 and char codes are non-negative, so this branch runs only for the
            // character with code 0.
            if ((z ^ z) >= c) {
                Integer.lowestOneBit(x);
                Integer.rotateLeft(x, z & 31);
                y = z - c;
            } else {
                z = Integer.highestOneBit(y) ^ y;
            }
            Integer.rotateLeft(z, y & 31);
            y = state * x - x * c;
            w = x - c ^ (Integer.bitCount(y) ^ x);
            b.append((char) c);
            int check = (Integer.rotateLeft(w, 4) ^ x ^ y);
            // The current character ends the chunk; joining the chunks gives the prefix in
            // original order.
            if ((check & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Groups up to 32 ints into seven buckets by a running mix; LinkedHashMap orders buckets by
     * first use.
     */
    public Map<Integer, List<Integer>> groupByModSeven(int[] arr) {
        int x = state;
        int w = 916176360;
        int y = Integer.bitCount(x) ^ 0x369bbde8;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            w += (x + ((y | w) ^ y & 0x2c3) + v) * 445;
            y += (y << (w & 31)) - (Integer.reverse(y) ^ y);
            x = state + y;
            // t starts at 1, so the body runs once.
            for (int t = 1; t-- > 0; ) {
                w -= (state + w) * 777;
                y = (x << (y & 31)) + (w ^ y);
            }
            switch (((x | state) ^ (x & 0x2e9)) & 3) {
                case 0:
                    w += w * y ^ w - y;
                    break;
                case 1:
                    w -= y >>> (state & 31);
                    break;
                case 2:
                    x ^= x * w;
                    break;
                case 3:
                    y ^= x >> (state & 31);
                    break;
                default:
                    x += (y + y) * 633;
                    break;
            }
            // The sign bit is cleared so hv % 7 is 0..6.
            int hv = (Integer.rotateLeft(w, 29) + y ^ x) & 0x7fffffff;
            List<Integer> l = out.get(hv % 7);
            if (l == null) {
                l = new ArrayList<>();
                out.put(hv % 7, l);
            }
            l.add(v ^ y);
        }
        return out;
    }

    /**
     * Folds an int matrix of up to 16 rows and up to 16 columns per row into one long.
     */
    public long foldMatrix(int[][] mat) {
        int x = Integer.reverseBytes(state) ^ 0x369bbf35;
        int y = state;
        int w = 916176693;
        // Jagged rows are allowed because each row's length is read separately below.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped and leave the registers as they were.
            if (mat[r] == null) {
                continue;
            }
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int[] parts = new int[3];
                // Reads each row from its last kept column back to the first.
                int v = mat[r][cols - 1 - c];
                int z = y + (y + v) * 5;
                parts[0] = w + w;
                parts[1] = z * x;
                parts[2] = (x | z) ^ x & 0x3c3;
                for (int t = 0; t < 3; t++) {
                    w ^= ((parts[t] | x) ^ x & 0x31c) + (z ^ x);
                }
                y = z ^ (Integer.highestOneBit(state) ^ w ^ (Integer.highestOneBit(v) ^ w));
                switch (Integer.rotateRight(y, x & 31) & 3) {
                    case 0:
                        y ^= (w << (w & 31)) - (v + w);
                        break;
                    case 1:
                        x += w - x;
                        break;
                    case 2:
                        y -= x ^ w;
                        break;
                    case 3:
                        y += (state ^ x) + ((x | x) ^ x & 0xb2);
                        break;
                    default:
                        x += Integer.bitCount(v) ^ x ^ (state + y);
                        break;
                }
                x += (w + y) * 713 ^ x * y;
            }
        }
        // Packs the mix in the high word and w, masked to unsigned, in the low word; an empty
        // matrix returns the packed starting values.
        return (long) (Integer.rotateLeft(w, 4) ^ y ^ x) << 32 ^ w & 0xFFFFFFFFL;
    }

    /**
     * Builds up to 32 mixed ints from the input and state, then sorts them by selection sort.
     */
    public int[] selectSort(int[] arr, boolean descending) {
        int x = Integer.bitCount(state) ^ 0x369bbfe3;
        int y = state;
        int w = 916176867;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            // The value & 3 is always 0..3, so one of the four cases always runs.
            switch (y * x & 3) {
                case 0:
                    y -= Integer.bitCount(y) ^ w ^ (Integer.bitCount(y) ^ y);
                    break;
                case 1:
                    x += (x | y) ^ x & 9;
                    break;
                case 2:
                    x += w >> (x & 31);
                    break;
                case 3:
                    y ^= state + w;
                    break;
            }
            x -= w >> (y & 31);
            y -= y - x;
            int d = w - (w + state + Integer.rotateLeft(y, state & 31));
            w = d - y * d;
            for (int t = 0; t < 4; t++) {
                y -= state * x;
            }
            out[k] = Integer.rotateLeft(w, 8) + x ^ y;
        }
        // Selection sort: each pass finds the smallest (largest when descending) remaining value
        // and swaps it into place. Unlike the insertion sorts above, it does not keep equal values
        // in order.
        for (int i = 0; i < lim; i++) {
            int min = i;
            for (int j = i + 1; j < lim; j++) {
                if (descending) {
                    if (out[j] > out[min]) {
                        min = j;
                    }
                } else {
                    if (out[j] < out[min]) {
                        min = j;
                    }
                }
            }
            // The swap also runs when min equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Combines the result of HashMixer.rotateMix on seed with state and fixed constants into one
     * int.
     */
    public int combineWithHelper(int seed) {
        // A new HashMixer is created on every call.
        int base = new HashMixer().rotateMix(seed);
        int x = state ^ base;
        int y = Integer.reverse(x) ^ 0x369bbe25;
        // XORing y in twice cancels it, so z equals the bit-reversed state.
        int z = y ^ (Integer.reverse(state) ^ y);
        int w = x + (-742674510 - (z + base));
        int d = z ^ z - 916176421;
        int e;
        if (Integer.rotateRight(916176421, d & 31) >= d) {
            e = 916176421 - (base ^ d ^ d + w);
            d ^= (Integer.lowestOneBit(e) ^ w) + (w + e);
        } else {
            e = 0x369bbe25 ^ w + w;
        }
        // w and e do not change inside this loop, so both passes give d the same value.
        for (int k = 2; k-- > 0; ) {
            int f = w - e;
            d = (f + f) * 887 + f;
        }
        return Integer.rotateLeft(e, 10) ^ w ^ d;
    }

    /**
     * Folds a matrix like foldMatrix, with the same caps and null-row skipping but a different
     * mix.
     */
    public long foldMatrixAlt(int[][] mat) {
        int x = Integer.reverse(state) ^ 0x369bc135;
        int y = state;
        int w = 916177205;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            if (mat[r] == null) {
                continue;
            }
            int cols = Math.min(mat[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row right to left within its first 16 columns.
                int v = mat[r][cols - 1 - c];
                y += (w | x) ^ w & 0x21e ^ ((y | y) ^ y & 0x34d);
                for (int t = 2; t-- > 0; ) {
                    x = (x ^ (x ^ x) - ((w | w) ^ w & 0x1d0))
                            + (Integer.rotateLeft(w, state & 31) - (w + y));
                }
                w += x + w + (y ^ w);
                int d = x + ((y + v) * 711 + v * x);
                x = d + (w + d) * 111;
            }
        }
        // Packs the mix in the high word and w, masked to unsigned, in the low word.
        return (long) (Integer.rotateLeft(w, 21) - x ^ y) << 32 ^ w & 0xFFFFFFFFL;
    }

    /**
     * Returns up to 32 running sums of packed mixed longs; the sums wrap on long overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int x = Integer.reverseBytes(state) ^ 0x369bc02d;
        int y = state;
        int w = 916176941;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];
        long acc = 0;
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            int d = w - ((Integer.lowestOneBit(w) ^ x) - (Integer.reverseBytes(state) ^ x));
            w = d ^ Integer.reverseBytes(d);
            x = Integer.rotateLeft(y, x & 31);
            for (int t = 3; t-- > 0; ) {
                x += y << (y & 31);
                y ^= (y + x) * 795 ^ y * y;
            }
            long mix = (long) (Integer.rotateLeft(w, 24) ^ y ^ x) << 32 ^ w & 0xFFFFFFFFL;
            // acc adds each packed word, so out[k] is the sum of words 0 through k.
            acc += mix;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints; the element steers a rotation and feeds w, and x, y and w
     * carry to the next element.
     */
    public int[] mapInts(int[] arr) {
        int x = Integer.reverse(state) ^ 0x369bc08e;
        int y = state;
        int w = 916177038;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            // The element enters as a rotation amount here and directly in w below.
            int d = w ^ Integer.rotateLeft(x, v & 31);
            int e = d - (d + y) * 785;
            y -= x + x;
            for (int t = 0; t < 3; t++) {
                int f = x ^ (e ^ x) - (y - y);
                x = f - (Integer.reverseBytes(f) ^ f);
            }
            x = (x ^ Integer.reverseBytes(e)) - (e + e);
            w = (e & 0x28d ^ (v | e)) + Integer.rotateRight(y, y & 31);
            out[k] = Integer.rotateLeft(w, 16) + x ^ y;
        }
        return out;
    }

    /**
     * Returns up to 32 running differences: acc starts at 0 and subtracts a packed word for each
     * element.
     */
    public long[] accumulateNegative(int[] arr) {
        int y = state;
        int x = Integer.reverse(y) ^ 0x369bc134;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];
        long acc = 0;
        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            int sh = y & 31;
            for (int t = 0; t < 2; t++) {
                x += Integer.rotateLeft(x, 20) - (916177204 >> sh);
            }
            int d = x - y;
            int e = d ^ (d << (v & 31) ^ 916177204 * x);
            x += 916177204 + e + Integer.rotateLeft(916177204, state & 31);
            y = (Integer.highestOneBit(e) ^ 0x369bc134) + Integer.rotateLeft(916177204, state & 31);
            // The low word is the fixed constant masked to 32 bits; only the high word varies with
            // x and y.
            acc -= (long) (Integer.rotateLeft(916177204, 19) ^ y ^ x) << 32 ^ 916177204 & 0xFFFFFFFFL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into text in 32..95, one output
     * character per input character.
     */
    public String encodeTextAlt(String in) {
        int x = Integer.reverse(state) ^ 0x369bbe40;
        int y = state;
        int w = 916176448;
        String s = in == null ? "" : in;
        int lim = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < lim; k++) {
            int c = s.charAt(lim - 1 - k);
            int d = y ^ (w + c) * 863 - (x + w);
            for (int t = 3; t-- > 0; ) {
                int e = w - (((w | c) ^ w & 0x52) + (w ^ c));
                w = e ^ (state * x ^ e + x);
            }
            y = d - Integer.rotateLeft(x, state & 31);
            x ^= ((y | c) ^ y & 0x320) - c * y;
            // Masking to 0..63 and adding 32 keeps each character printable, from space to
            // underscore.
            b.append((char) (((Integer.rotateLeft(w, 11) + x ^ y) & 63) + 32));
        }
        return b.toString();
    }

    /**
     * Variant of mixPair: rounds on w, x and e, then the gcd of two positive seeded magnitudes
     * XORed with a mix of g, e and h.
     */
    public long mixPairAlt(int a, int b) {
        int x = a ^ b ^ state;
        int w = 916176737;
        int y = Integer.bitCount(x) ^ 0x369bbf61;
        int d = y - Integer.rotateRight(y, state & 31);
        // d does not change inside this loop, so each round feeds w back through its own rotation
        // by d & 31.
        for (int k = 0; k < 3; k++) {
            w = (d + d) * 747 - Integer.rotateRight(w, d & 31);
        }
        int e = (x >>> (x & 31)) + (w ^ w);
        for (int k = 2; k-- > 0; ) {
            x += Integer.rotateLeft(e, e >>> (state & 31) & 31);
        }
        int f = x - (x - a ^ x << (x & 31));
        int g = f ^ (Integer.highestOneBit(a) ^ f);
        int h = g - g - (state ^ g);
        // Widening before Math.abs and adding at least 1 keeps both values positive, so the gcd
        // loop terminates.
        long ra = Math.abs((long) a) + (g & 0xFF) + 1;
        long rb = Math.abs((long) b) + (e & 0xFF) + 1;
        while (rb != 0) {
            long t = ra % rb;
            ra = rb;
            rb = t;
        }
        // The int mix is sign-extended to long before XOR with the gcd.
        return ra ^ (g ^ Integer.rotateLeft(e, 12) ^ h);
    }
}
