/*
 * Turns ints, bytes, strings, doubles, arrays and maps into scrambled values, histograms,
 * groupings, counted keys or rekeyed copies. Each method reads the public state field together
 * with its arguments. No method writes state or any other field, and every call starts its local
 * registers fresh from state and fixed constants. Apart from mixIntFive, which first routes its
 * argument through HashMixer2.mixValue, equal state and equal input give equal output. Arrays are
 * cut to 32 elements, strings to 64 characters and matrices to 16 by 16. Null arrays, strings and
 * maps are treated as empty.
 */
package app.hash65;

import app.hash73.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines keyed on the mutable state value; inputs are capped in length.
public final class HashMixer6 {
    /**
     * Feeds into every method below. No method here assigns it, so the only way to change results
     * is to write this public field, and a new value affects all later calls.
     */
    public int state = 453919;
    public final long salt;

    /**
     * Only salt is set here. state keeps its field initializer, so every new instance starts with
     * the same state and salt.
     */
    public HashMixer6() {
        salt = 231095203L;
    }

    /**
     * Mixes the first 32 bytes at most into an array of the same cut length. A null input gives an
     * empty array. x, y and z carry from byte to byte, so each output byte depends on seed, state
     * and every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int x = seed ^ state;
        int y = 231095920;
        int z = Integer.bitCount(x) ^ 0x0DC63E70;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so 0xFF enters the mix as -1, not 255.
            int b = data[i];
            int t = y ^ (z ^ b);
            x += t + b - (Integer.reverse(z) ^ z);
            // The low five bits give a shift of 0 to 31, the full range Java uses for int shifts
            // and rotations.
            int shift = x & 31;
            int u = Integer.rotateLeft(x, shift) + (t + z) * 543;
            y = u - ((u << shift) - (u >>> (b & 31)));
            int zShift = z & 31;
            for (int round = 0; round < 3; round++) {
                y = Integer.rotateRight(z, zShift) ^ (x + x) * 875;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 6) - z ^ x);
        }
        return out;
    }

    /**
     * Builds one output character per kept input character, so the result has at most 64
     * characters. A null input gives the empty string.
     */
    public String mixString(String s) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x0DC63C69;
        int z = 231095401;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the kept prefix from its end. For "abc" the order is c, b, a. For a
            // 100-character string, the first 64 characters are read in reverse.
            char c = s2.charAt(n - 1 - i);
            int t = x + ((z | y) ^ (z & 0x118)) + (z + z);
            y += (c ^ t) + ((z | t) ^ (0x57 & z));
            x = t + (Integer.lowestOneBit(t) ^ t) + (z ^ y);
            for (int round = 0; round < 2; round++) {
                if ((Integer.bitCount(z) ^ x) >= y) x += z + state - (y - state);
                else z -= Integer.rotateLeft(z, round & 31);
            }
            // Masking to 0..63 and adding 32 keeps every output char in 32..95, the printable
            // ASCII run from space to underscore. A masked value of 33 gives 'A'.
            sb.append((char)(((Integer.rotateLeft(z, 15) ^ x ^ y) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Sorts up to 32 values into buckets 0..8. The TreeMap returns keys in ascending bucket order,
     * and only buckets that received a value appear. Each list keeps input order but stores v ^ z,
     * not the input itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int x = state;
        int y = 231095829;
        int z = 0x0DC63E15 ^ Integer.reverseBytes(x);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - ((y | y) ^ (y & 0xB4));
            int round = 4;
            // Four rounds. Each round multiplies t by the input value, so with v = 0, t becomes (y
            // + y) * 193 in that round before y absorbs it.
            while (round-- > 0) { t = t * v ^ (y + y) * 193; y ^= ((t | t) ^ (t & 0x2FA)) + (state ^ t); }
            y -= ((z | v) ^ (z & 0x310)) - (Integer.bitCount(v) ^ t);
            x = t ^ (Integer.reverse(v) ^ t ^ Integer.rotateRight(z, t & 31));
            // Clearing the sign bit before % 9 keeps the index in 0..8, since Java's % of a
            // negative int is negative. For a mix of -5, the mask gives 2147483643, and 2147483643
            // % 9 = 6.
            int bucket = ((Integer.rotateLeft(y, 27) + z ^ x) & 0x7fffffff) % 9;
            // z is not reassigned inside the loop, so every stored value is XORed with the same z
            // derived from state.
            m.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ z);
        }
        return m;
    }

    /**
     * Counts keys after trimming them and appending a hex suffix from the running mix. One input
     * key can spread over several counted keys, and distinct inputs can land on the same counted
     * key.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int x = state;
        int y = 0x0DC63E11 ^ Integer.reverseBytes(x);
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null element contributes hash 0 here and the empty string as its text below.
            int h = keys[i] == null ? 0 : keys[i].hashCode();
            int t = (x >>> (state & 31)) - (y >> (y & 31));
            int round = 4;
            while (round-- > 0) { if ((y ^ Integer.lowestOneBit(state)) <= t) y ^= y + h; else y -= x - x; }
            int u = (x - state) ^ (t + h) * 29;
            x = u - state + ((y | u) ^ (y & 0x273));
            round = 4;
            do { u += x ^ h; x -= Integer.reverseBytes(round) ^ x; } while (--round > 0);
            int k = u - ((state | y) ^ (y & 0x2D1));
            // The suffix is one or two lowercase hex digits, 0 to 1f. " a " with suffix value 17
            // becomes "a11", the same key as "a1" with suffix 1, so those two counts merge.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString(((Integer.rotateLeft(k, 11) + y) ^ x) & 31);
            // LinkedHashMap keeps keys in the order they were first produced. A repeated key adds
            // 1 to its existing count.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed value, then sorts those mixed values. The
     * returned positions bear no relation to input positions, and a null input gives an empty
     * array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = state;
        int y = 231096120;
        int z = Integer.reverse(x) ^ 0x0DC63F38;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // x is multiplied by v, so a zero input sets x to 0 for the rest of this step.
            x = (x ^ (y ^ v)) * v;
            // z ^ z is 0, so the update reduces to z = -x. The previous z cancels out.
            z += (z ^ z) - (z + x);
            y = (y ^ z) + (x ^ z);
            int round = 3;
            while (round-- > 0) { x = x - x * z; }
            out[i] = (Integer.rotateLeft(y, 24) + z) ^ x;
        }
        // Selection sort: each pass moves the largest (descending) or smallest remaining value forward.
        for (int i = 0; i < n; i++) {
            int k = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so a later equal value never replaces the current
                // pick, and the first of several equal extremes is the one moved forward.
                boolean better = descending ? out[j] > out[k] : out[j] < out[k];
                if (better) k = j;
            }
            // When k == i, nothing better was found and the swap writes the same value back.
            int t = out[i]; out[i] = out[k]; out[k] = t;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex suffix, and each value becomes its string form. x, y and z carry from
     * entry to entry, so the same map iterated in another order yields different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int x = state;
        int y = 231095216;
        int z = Integer.reverseBytes(x) ^ 0x0DC63BB0;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, not null.
        if (m == null) return out;
        // A null prefix adds nothing, so keys start with the original key text.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below has an
            // object to work on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int round = 3;
            // Three rounds. Each round updates either z or y, chosen by comparing (z + z) * 587
            // with y.
            while (round-- > 0) {
                if ((z + z) * 587 != y) z = z - (Integer.rotateLeft(x, x & 31) - (y ^ h));
                else y = y ^ ((y + x) * 307) ^ Integer.rotateRight(y, state & 31);
            }
            x = x + (z - y);
            y = y + (y * y) + (y + z);
            z = z ^ (((h | z) ^ (z & 0xA0)) + (z * z));
            round = 2;
            while (round-- > 0) { z = z + (x - y ^ (x + x) * 413); }
            // toHexString prints the unsigned form, one to eight hex digits, and a negative mix
            // gives eight. If two rewritten keys coincide, put lets the later entry's value
            // replace the earlier one.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 23) ^ x ^ z), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * idx is overwritten on every hit, so the result is the highest index among the first 32 whose
     * mix equals key. It is -1 when there is no hit or arr is null.
     */
    public int findFirstMatch(int[] arr, int key) {
        // key both seeds x and serves as the comparison target, so the whole mix sequence changes
        // with key.
        int x = state ^ key;
        int y = 0x0DC63CE4 ^ Integer.bitCount(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = Integer.rotateLeft(x, state & 31);
            int t = r + ((r >> (v & 31)) - (x + x) * 837);
            int u = (t ^ t) + (t << (y & 31));
            int z = u & 0xC8 ^ (u | u);
            if (t >>> (state & 31) >= t) {
                t -= (state + y) * 377;
                y -= z + t;
            } else {
                y += t * t;
            }
            for (int round = 0; round < 2; round++) { y -= (state | z) ^ (z & 0x2E7); }
            // x is rebuilt from this element and t, and it feeds the next element's rotation, so
            // each mix depends on position and on all earlier elements.
            x = z ^ v * t;
            int mix = (Integer.rotateLeft(t, 31) + y) ^ x;
            if (mix == key) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed keys with a hex suffix 0..1f, in the same key format as countKeys. x, y and z
     * advance once per element, so suffixes follow the element's position.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x0DC63DD1;
        int z = 231095761;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            if (s != null) s.hashCode();
            int t = z + ((y | y) ^ (y & 0x309));
            int u = y - (x - t);
            x = (x - x ^ (u ^ (x + u) * 425)) + t;
            z = t - x;
            y = x - x;
            int round = 2;
            while (round-- > 0) {
                if (y * state <= 21) y ^= y ^ y;
                else y -= (z | z) ^ (z & 0x226);
            }
            // A null element is counted under the bare suffix, for example "1a".
            String k = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString(((Integer.rotateLeft(z, 5) ^ x ^ y) & 31));
            // A repeated key increments its count. New keys join the LinkedHashMap in first-seen
            // order.
            m.put(k, m.getOrDefault(k, 0) + 1);
        }
        return m;
    }

    /**
     * Maps one int to another using only x and state. Nothing carries between calls, so equal x
     * and state give equal results.
     */
    public int mixIntOne(int x) {
        int y = state ^ x;
        int z = Integer.reverse(y) ^ 0x0DC63D01;
        z = z ^ (231095553 * z);
        int round = 1;
        while (round-- > 0) {
            Integer.highestOneBit(x);
            z = Integer.rotateRight(y, state & 31) - (y + 231095553);
        }
        int res = ((state + z) * 989);
        res = Integer.rotateLeft(res, 6);
        // + binds tighter than ^, so this is (y + (231095553 + x) * 585) ^ res ^ z.
        res = y + (231095553 + x) * 585 ^ res ^ z;
        return res;
    }

    public int mixIntTwo(int x) {
        int y = state ^ x;
        int z = Integer.reverse(y) ^ 0x0DC63F2B;
        // The comparison is signed against a positive constant, so a negative y ^ z always takes
        // the second branch.
        int t = (y ^ z) > 231096107 ? (z - 112839) + ((z - 112839 | y) ^ ((z - 112839) & 0x19C)) : z - ((y ^ Integer.bitCount(state)) + (z + x) * 631);
        t = t ^ (((y ^ t) - y * y));
        int u = y + (Integer.rotateLeft(t, y & 31) ^ (y ^ t));
        int w = t - Integer.rotateLeft(t, 11);
        // Precedence groups this as (rotated constant + w) ^ (u - (u << shift)), with the shift
        // taken from x's low five bits.
        return Integer.rotateLeft(231096107, 22) + w ^ u - (u << (x & 31));
    }

    /**
     * Returns the last index among the first 32 whose mix equals key, or -1. The registers carry
     * across elements, so a value's mix depends on its position and on the values before it.
     */
    public int findLastMatch(int[] arr, int key) {
        int x = state ^ key;
        int y = Integer.bitCount(x) ^ 0x0DC63EE1;
        int z = 231096033;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.lowestOneBit(y);
            for (int round = 0; round < 3; round++) { z ^= (x | x) ^ (x & 0x378); }
            z = Integer.rotateLeft(z, y & 31) + (state ^ y);
            int round = 2;
            // The body runs twice, with round equal to 2 and then 1.
            do { x = (y + v) - (z - state); y = y ^ ((state ^ x) + (y ^ round)); } while (--round > 0);
            y = y + y + v - ((v | x) ^ (x & 0x3DB));
            int mix = (Integer.rotateLeft(z, 3) + y) ^ x;
            if (mix == key) idx = i;
        }
        return idx;
    }

    /**
     * Builds a histogram of the first 64 characters over 8 slots. Each character adds 1 to 4 to
     * one slot, so the slot total lies between n and 4n; for "ab" it is 2 to 8. Null or empty
     * input gives eight zeros.
     */
    public int[] stringBuckets8(String s) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x0DC63D19;
        int z = 231095577;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            x = x ^ ((y ^ Integer.lowestOneBit(state)) + (y >> (y & 31)));
            int t = z - ((z * x) ^ (state + z));
            int u = y - ((t - x) - (y + c));
            Integer.rotateLeft(u, c & 31);
            int round = 4;
            while (round-- > 0) x ^= t >> (state & 31);
            y = c * t + ((u & 0x3CC) ^ (u | x));
            round = 2;
            while (round-- > 0) { t = t - (((t | x) ^ (t & 0x15E)) + (t >> (t & 31))); y = y ^ ((state ^ t) + ((x | round) ^ (x & 0x2DA))); }
            z = t + y * x;
            int mix = (Integer.rotateLeft(z, 7) + y) ^ x;
            // Masking the sign bit keeps the slot index in 0..7. The added amount (y & 3) + 1 is 1
            // to 4.
            out[((mix & 0x7fffffff) % 8)] = out[(mix & 0x7fffffff) % 8] + (y & 3) + 1;
        }
        return out;
    }

    /**
     * Produces a number of longs equal to seed, clamped to 0..64. Seed -5 gives an empty list and
     * seed 100 gives 64 entries. The registers run on between entries, so entry i depends on every
     * entry before it.
     */
    public List<Long> toLongHashes(int seed) {
        int x = state ^ seed;
        int y = Integer.reverse(x) ^ 0x0DC63C95;
        int z = 231095445;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            Integer.reverseBytes(i);
            int round = 4;
            while (round-- > 0) { z = z ^ ((z + x) ^ (x << (state & 31))); }
            z = z + ((y ^ x) ^ (y - state)) + (Integer.lowestOneBit(i) ^ y);
            y = y + (x ^ x);
            x -= (z + z) * 817 - (y >> (x & 31));
            // The high half holds the mix and the low half holds z. The 0xffffffffL mask stops
            // sign extension: without it, z = -1 would set all 64 bits and flip the whole high
            // half in the XOR.
            long value = (((long)(Integer.rotateLeft(z, 13) + y ^ x)) << 32) ^ ((long)z & 0xffffffffL);
            out.add(value);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation is exactly that
     * prefix. A chunk ends after a character when the low two bits of the mix are zero.
     */
    public List<String> splitChunks(String s) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0x0DC63D4B;
        int z = 231095627;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            y = x - y ^ x * z;
            // The test depends only on x's byte order: it fails exactly when reversing x's bytes
            // leaves x^x... the value reverseBytes(x) ^ x equal to x, which holds for x = 0.
            if ((Integer.reverseBytes(x) ^ x) != x) z = (y + 1) * 353 + ((x & 0x9C) ^ (z | x));
            int shift = y & 31;
            x = z >>> shift;
            z = z + ((y + y) * 573 + Integer.rotateLeft(y, shift));
            sb.append(c);
            // The cut happens only after a character is appended, so no chunk is ever empty.
            if ((3 & (Integer.rotateLeft(z, 3) ^ x ^ y)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing partial chunk. Null or empty input returns an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two ints with state. a enters t and the return value directly, while b enters only
     * through the bit count of a ^ b ^ state. So changing b without changing that count leaves the
     * result unchanged, and swapping the arguments can change it.
     */
    public int combineHash(int a, int b) {
        int x = b ^ a ^ state;
        int bits = Integer.bitCount(x);
        int y = bits ^ 0x0DC63E1A;
        int z = (y >>> (y & 31)) + 231095816;
        int t = 231095834 + (bits ^ ((state | 0x0DC63E1A) ^ 0x12)) + a;
        int u = y + ((z + a) * 15 + (Integer.reverseBytes(t) ^ z));
        for (int round = 0; round < 2; round++) {
            // Two rounds. z & 31 sets the left shift of t each round.
            u += state + z - (t << (z & 31));
            z = z - ((z | z) ^ (z & 0x100));
        }
        return ((Integer.rotateLeft(t, 31) - (u + (t - a))) ^ z);
    }

    /**
     * Same contract as findLastMatch: the last matching index among the first 32, or -1.
     */
    public int findMatchPair(int[] arr, int key) {
        int x = state ^ key;
        int y = Integer.bitCount(x) ^ 0x0DC63E86;
        int z = 231095942;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array for each element. Its slots feed the four rounds below in
            // order, starting with slot 0.
            int[] pair = new int[4];
            int v = arr[i];
            int t = z ^ x - z + ((z | y) ^ (z & 0x27B));
            int u = (t ^ Integer.reverse(t)) - (y + v) * 213;
            int shift = u & 31;
            pair[0] = Integer.rotateRight(y, shift);
            pair[1] = x + v;
            pair[2] = (u | x) ^ (u & 0x35D);
            pair[3] = u >>> shift;
            for (int round = 0; round < 4; round++) { x = x - (((y + y) * 645) - (x - pair[round])); }
            x ^= u + x ^ (Integer.bitCount(x) ^ y);
            z = (x + y) * 577 - (u ^ v);
            y ^= y * z - (Integer.reverseBytes(z) ^ y);
            // x, y and z all carry to the next element, so a value's mix depends on everything
            // before it.
            int mix = (Integer.rotateLeft(z, 12) ^ x ^ y);
            if (mix == key) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns the initial registers packed
     * the same way.
     */
    public long foldLongs(long[] a) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x0DC63CF0;
        int z = 231095536;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long vv = a[i];
            // Folds the long to 32 bits by XORing its halves: 0x0000000100000002 gives 1 ^ 2 = 3.
            int t = (int)(vv ^ (vv >>> 32));
            int u = y + (x - state - Integer.rotateRight(y, y & 31));
            x = x + (Integer.rotateRight(z, (x & 31)));
            y = (z * t) ^ u;
            z = z + (Integer.rotateRight(z, (t & 31)) - (t + x) * 429);
            int round = 2;
            // Two passes, with round equal to 2 and then 1.
            do {
                if (z >>> (round & 31) >= round) z = z - ((Integer.reverseBytes(z) ^ x) + (z + y) * 673);
                else y = state ^ x;
            } while (--round > 0);
            // Values 2 and 3 of the low two bits both fall to default.
            switch (((x + z) & 3)) { case 0: x = x + (y + y + (x * z)); break; case 1: y = (y - ((x | y) ^ (y & 0x4D))) ^ (x ^ x); break; default: x = x - (state * y); }
        }
        // Packs the final mix into the high half and z into the low half. The mask keeps a
        // negative z from sign-extending into the high bits.
        return (((long)((Integer.rotateLeft(z, 29) - y ^ x))) << 32) ^ ((long)z & 0xffffffffL);
    }

    /**
     * Six-slot version of stringBuckets8. Each of the first 64 characters adds 1 to 4 to one slot,
     * and null or empty input gives six zeros.
     */
    public int[] stringBuckets6(String s) {
        int x = Integer.bitCount(state);
        int y = x ^ 0x0DC63DD0;
        // x is reset to a constant here, so state reaches the loop through y's start value and
        // through later reads of state.
        x = 231095760;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s2.charAt(i);
            y = ((x << (y & 31)) ^ (x | c)) ^ (x & 0x31A);
            int t = Integer.rotateLeft(x, state & 31);
            int round = 4;
            while (round-- > 0) { t = y + c; x = x - (((t) ^ (t)) - ((x | y) ^ (x & 0x27D))); }
            x = (x + ((c + t) * 755)) - Integer.rotateLeft(y, y & 31);
            int mix = (Integer.rotateLeft(x, 8) + y) ^ t;
            // Masking the sign bit keeps the slot in 0..5.
            out[((mix & 0x7fffffff) % 6)] = out[((mix & 0x7fffffff) % 6)] + (y & 3) + 1;
        }
        return out;
    }

    /**
     * Maps one int to another from x and state alone.
     */
    public int scrambleInt(int x) {
        int y = x ^ state;
        int z = Integer.reverse(y) ^ 0x0DC63EE4;
        Integer.bitCount(y);
        Integer.bitCount(231096036);
        int round = 3;
        // When y's low five bits are 0, the first round computes z - z and leaves z at 0.
        while (round-- > 0) { z = z - (z >>> (y & 31)); }
        int t = y + ((z ^ y) + (z - state));
        int u = t - ((t << (z & 31)) - (231096036 * state));
        int w = 231096036 + (Integer.highestOneBit(u) ^ z ^ state * u) - (Integer.reverse(u) ^ u);
        // When z is exactly 1, only z changes; otherwise only u changes.
        if (z != 1) u = u ^ ((state | z) ^ (z & 0x16C));
        else z += (w + u) * 223;

        return u ^ (Integer.rotateLeft(w, 9) + z);
    }

    public int mixIntThree(int k) {
        int t = state ^ k;
        int a = Integer.reverseBytes(t) ^ 0x0DC63DCC;
        int b = 231095756 - (state * a ^ t * a);
        int i = 1;
        // The body runs once, with i already 0 inside it.
        while (i-- > 0) {
            t ^= Integer.rotateRight(a, t & 31);
            b ^= Integer.bitCount(i) ^ t;
        }
        int u = Integer.rotateLeft(a, a & 31) ^ Integer.rotateLeft(t, t & 31);
        int v = b ^ (b + b ^ (Integer.lowestOneBit(u) ^ t));
        int m = v - ((state | u) ^ (u & 0xDE) ^ ((u + v) * 69));
        // m's low five bits give the signed shift applied to t.
        int out = ((k ^ u) - (t >> (m & 31))) ^ m;
        out = Integer.rotateLeft(out, 13) + u ^ t;
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. u, v and w carry forward, so each output
     * depends on earlier inputs as well as its own.
     */
    public int[] transformInts(int[] a) {
        int u = state;
        int v = Integer.reverseBytes(u) ^ 0x0DC63C33;
        int w = 231095347;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = a[i];
            int t = w - Integer.rotateRight(u, z & 31);
            if ((v >> (u & 31)) > v) u = u - (t + u);
            v = (t + state) * 215;
            // Every value of the low two bits has its own case. The rotation amount comes from
            // state.
            switch ((Integer.rotateLeft(t, state & 31) & 3)) {
                case 0: t += (t ^ v) + (z ^ u); break;
                case 1: u -= ((t | z) ^ (t & 0x2B0)) - Integer.rotateRight(t, v & 31); break;
                case 2: u = u ^ (t + v) ^ (u - z); break;
                default: t += ((t + v) * 585) - Integer.rotateRight(u, v & 31);
            }
            w = t + (t ^ t ^ (t >> (v & 31)));
            out[i] = Integer.rotateLeft(w, 21) - v ^ u;
        }
        return out;
    }

    /**
     * Eleven-slot histogram over the first 64 characters, read from the end. Each character adds 1
     * to 4 to one slot.
     */
    public int[] stringBuckets11(String s) {
        int u = state;
        int w = Integer.bitCount(u) ^ 0x0DC63C7C;
        int v = 231095420;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int z = u ^ (state + u) * 187 + Integer.rotateRight(w, c & 31);
            // Only results 0 and 1 change a register. Results 2 and 3 leave w and v as they were.
            switch ((v - z) & 3) {
                case 0: w ^= z ^ v; break;
                case 1: v -= ((z & 0x131) ^ (z | w)); break;
            }
            u = (Integer.lowestOneBit(v) ^ w);
            int x = w * w;
            w ^= Integer.bitCount(c) ^ w;
            int y = x + w;
            v = x ^ (y ^ y * 71);
            int m = (Integer.rotateLeft(v, 13) ^ u ^ w);
            // Masking the sign bit keeps the slot in 0..10.
            out[(m & 0x7fffffff) % 11] = out[(m & 0x7fffffff) % 11] + (w & 3) + 1;
        }
        return out;
    }

    /**
     * One output per input, up to 32, with u and v carried between elements. A null input gives an
     * empty array.
     */
    public int[] transformIntsTwo(int[] a) {
        int u = state;
        int v = Integer.reverse(u) ^ 0x0DC63CB9;
        int w = 231095481;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = a[i];
            int t = 1;
            // Runs once, and t is 0 inside, so w's shift in the else branch is by 0.
            while (t --> 0) {
                if (v + v < u) {
                    v = v - Integer.rotateRight(v, v & 31);
                } else {
                    u ^= v - v + (w << (t & 31));
                }
            }
            int x = u ^ z;
            x = x - 231095305;
            int m = 2;
            // Two rounds, with m equal to 2 and then 1.
            do {
                if (u << (m & 31) > m) u = u * state - (x * x);
                else u = u + 231095481 * m - Integer.rotateLeft(x, state & 31);
            } while (--m > 0);
            int y = x - (((u >>> (u & 31)) - (u ^ x)));
            v = y ^ (u * y);
            out[i] = Integer.rotateLeft(w, 21) ^ u ^ v;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor drawn from the running mix. A null input gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] d) {
        int u = state;
        int v = Integer.reverseBytes(u) ^ 0x0DC63EFF;
        int w = 231096063;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their high bits start with the same z.
            int z = (int) Double.doubleToLongBits(d[i]) + w;
            switch (z & 3) {
                case 0: u += (v ^ w) + (state + w); break;
                case 1: w -= z * 867; break;
                case 2: v = v + (u - w) + Integer.rotateLeft(u, u & 31); break;
                case 3: w = w ^ ((w | v) ^ (w & 0x384)); break;
                default: v = state * u ^ (w + w) * 639;
            }
            int t = u - (Integer.rotateRight(w, state & 31) + (u - v));
            w = w ^ (t + t);
            u = t - (Integer.highestOneBit(t) ^ v);
            // The factor is (1 + k) / (1 + |v|) with k in 0..127, always positive and finite, so
            // each output keeps its input's sign, and NaN and infinities stay as they are. For d =
            // 2.0, k = 3 and v = -1, the output is 2.0 * 4 / 2 = 4.0.
            out[i] = d[i] * (1.0 + ((Integer.rotateLeft(w, 2) - v ^ u) & 0x7f)) / (1.0 + Math.abs((double) v));
        }
        return out;
    }

    /**
     * Mixes two ints with state. Beyond x ^ y, x also enters on its own in the branch and in the
     * test, so the arguments are not interchangeable.
     */
    public int mixPair(int x, int y) {
        int a = x ^ y;
        int b = a ^ state;
        int c = Integer.bitCount(b) ^ 0x0DC63D46;
        int t = b ^ 0xC2F2410C;
        t = t ^ (t ^ state);
        int u = t ^ (t ^ t) + (Integer.bitCount(state) ^ 0x0DC63D46);
        int v = 231095622 - (u * c ^ 0x0DC63D02);
        int w = u + (u ^ u);
        // When w - x is exactly 8, only w changes; otherwise only v changes.
        if (w - x != 8) {v = (v + c) * 169 + (w + x) * 787 - x;}
        else w ^=  (v + x) * 971 + (Integer.highestOneBit(x) ^ c);
        return Integer.rotateLeft(v, 11) - c ^ w;
    }

    /**
     * Works like prefixMapKeys. Each entry becomes prefix + key + hex suffix mapped to the value's
     * string form, and the values themselves get no prefix. A null map gives an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x0DC63F04;
        int c = 231096068;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int v = (Integer.rotateLeft(a, b & 31) ^ (c + h) * 781);
            int w = c + (state ^ v);
            a = v ^ (Integer.reverseBytes(b) ^ w ^ b * b);
            Integer.rotateLeft(w, state & 31);
            Integer.rotateLeft(b, h & 31);
            for (int round = 0; round < 4; round++) { a += (w | w) ^ (w & 0x97); }
            int z = w ^ (b + w);
            c = z + (z - state);
            int d = c + c;
            // r is the low two bits of d * 53. With r = 0, only c changes; r = 1 and r = 2 or 3
            // pick two different updates of a.
            int r = d * 53 & 3;
            if (r != 0) {
                a += r != 1 ? (b << (state & 31)) - (b + c) * 551 : (state | a) ^ (a & 0x1D3) ^ (a * state);
            } else {
                c ^= d * 165 - (a - b);
            }
            // Precedence makes the suffix (rotateLeft(c, 14) - b) ^ a, printed as unsigned hex.
            String mk = pre + k + Integer.toHexString(Integer.rotateLeft(c, 14) - b ^ a);
            out.put(mk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, by remainder 0..2. The LinkedHashMap lists
     * remainders in the order they first occur in that reversed walk. Each list stores v ^ b,
     * using b as updated for that element.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] a) {
        int t = state;
        int b = Integer.bitCount(t) ^ 0x0DC63F60;
        int c = 231096160;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int u = 0;
        while (u < n) {
            int v = a[(n - 1 - u)];
            int z;
            if (t - state == c) {
                z = c ^ (state ^ c) + (t + v);
                b += Integer.reverse(t) ^ b;
            } else {
                z = c - (c - t - (c << (c & 31)));
            }
            t -= z * z ^ (b + t) * 367;
            Integer.reverse(state);
            Integer.rotateLeft(b, state & 31);
            int w = state ^ t;
            c = w ^ b - v + w * w;
            // Clearing the sign bit keeps m % 3 in 0..2.
            int m = (Integer.rotateLeft(c, 17) + b ^ t) & 0x7fffffff;
            int rem = m % 3;
            out.computeIfAbsent(rem, k -> new ArrayList<>()).add(v ^ b);
            u++;
        }
        return out;
    }

    /**
     * Uses the same count rule as toLongHashes, with seed clamped to 0..64. z counts down from n -
     * 1 to 0 and feeds the mix.
     */
    public List<Long> toLongHashesB(int seed) {
        int t = state ^ seed;
        int b = Integer.bitCount(t) ^ 0x0DC63F6E;
        int c = 231096174;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        int i = 0;
        while (i < n) {
            int z = n - 1 - i;
            int k = 4;
            // Four rounds. Each round updates either c or b, depending on whether b * c is at
            // least 30.
            while (k-- > 0) {
                if (b * c >= 30) c = c - Integer.rotateRight(c, state & 31);
                else b = (b + t) * 53;
            }
            int w = t + (state * t + Integer.rotateRight(b, c & 31));
            int r = 2;
            while (r-- > 0) { b = b ^ ((b + b) * 733); }
            c -= (z + w) * 383 - (c - b);
            b = b - ((w ^ b) - (c + c));
            t = (Integer.reverse(c) ^ b) + (c >>> (b & 31));
            // The high half holds the mix and the low half holds c. The mask keeps a negative c
            // from sign-extending.
            long hash = (((long)((Integer.rotateLeft(c, 8) - b ^ t))) << 32) ^ ((long)c & 0xffffffffL);
            out.add(hash);
            i++;
        }
        return out;
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the per-element longs for elements 0..i. So
     * out[0] is element 0's own value, and out[i] ^ out[i - 1] recovers element i's.
     */
    public long[] cumulativeLongs(int[] a) {
        int t = state;
        int b = Integer.bitCount(t) ^ 0x0DC63E8C;
        int c = 231095948;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        int i = 0;
        while (i < n) {
            // a[i] is used only here, and only its low five bits as a rotation amount. Inputs 3
            // and 35, for example, give identical outputs at that position.
            int z = t + Integer.rotateLeft(t, a[i] & 31);
            if (z << (c & 31) <= c) z = z ^ (c - c);
            else c = c - (c - b);
            int r = b - (Integer.highestOneBit(state) ^ c ^ ((z | z) ^ (z & 0xD7)));
            int k = 4;
            // Four passes, with k equal to 4, 3, 2 and 1.
            do {
                if (z - k > c) z = z ^ (state | r) ^ (r & 0x219);
                else c += c - c ^ Integer.rotateRight(c, state & 31);
            } while (--k > 0);
            b = r + (r >>> (c & 31));
            t = z ^ (c * c);
            acc = acc ^ ((((long) (Integer.rotateLeft(c, 3) - b ^ t)) << 32) ^ ((long) c & 0xffffffffL));
            out[i] = acc;
            i++;
        }
        return out;
    }

    public int mixPairTwo(int x, int y) {
        int t = x ^ y ^ state;
        int bits = Integer.bitCount(t);
        int b = bits ^ 0x0DC63DF0;
        int c = 231095792;
        int u = t;
        // bits is 0..32, so any negative t takes the else branch. For t = -1, bits is 32, and 32 <
        // -1 fails.
        if (bits < u) {c = c << (b & 31); u -= (b | b) ^ (b & 0x245);}
        else {u = u ^ (u >>> (x & 31));}
        u += (Integer.reverse(state) ^ u) + (Integer.lowestOneBit(state) ^ b);
        int v = b - (c + b);
        v = v - ((v + v) * 499);
        v = v - (Integer.highestOneBit(v) ^ c);
        int w = c ^ v * state + (state ^ c);
        // The rotation covers the whole first difference. u and v are then XORed in unrotated.
        return Integer.rotateLeft(w ^ ((w | v) ^ (w & 0x8B)) - ((x + v) * 857), 3) ^ (u ^ ((u | x) ^ (u & 0xED))) ^ v;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Rows may differ in length, and null rows
     * are skipped without touching the registers, so a null or empty matrix returns the starting
     * values packed.
     */
    public long foldMatrix(int[][] m) {
        int t = state;
        int b = Integer.reverse(t) ^ 0x0DC63C30;
        int c = 231095344;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) {continue;}
            int q = Math.min(row.length, 16);
            for (int j = 0; j < q; j++) {
                int v = m[i][j];
                int round = 2;
                // Two rounds, each feeding c into t.
                do {
                    c = (c ^ Integer.lowestOneBit(state)) + ((b | v) ^ (b & 0x36D));
                    t = (t + c) * 607;
                } while (--round > 0);
                int w = b - (v + t) * 547;
                // Four rounds. On the first, k = 0 makes t * k zero.
                for (int k = 0; k < 4; k++) {
                    c ^= (t | c) ^ (t & 0x28D) ^ (c ^ c);
                    w = w ^ Integer.bitCount(t) ^ t * k;
                }
                b = w + (Integer.reverse(state) ^ c) - (t - t + t * c);
            }
        }
        int bits = Integer.rotateLeft(c, 3) + b ^ t;
        // Packs the final mix into the high half and c into the low half. The mask stops sign
        // extension.
        return (((long) bits) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Byte mixer keyed on key ^ state. The output length is min(length, 32), and null gives an
     * empty array.
     */
    public byte[] mixBytesTwo(byte[] in, int key) {
        int t = key ^ state;
        int b = Integer.reverse(t) ^ 0x0DC63C07;
        int c = 231095303;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            // Bytes are sign-extended, so 0x80 enters as -128. Only z's low five bits steer the
            // rotation of t.
            int z = in[i];
            c = ((Integer.reverse(((state | c) ^ (c & 0x397)) - (c ^ t)) ^ t)) + (b - t);
            int w = b + b * c ^ ((Integer.rotateLeft(t, z & 31)) ^ t * t);
            t = t + t + t + Integer.rotateLeft(t, w & 31);
            b = w - ((w + state) * 501 + (state + w));
            switch (((b ^ b)) & 3) {
                case 0: c = c ^ c * b; break;
                case 1: b = b - (c + t - (t - z)); break;
                case 2: b = b * z + (c >> (t & 31)); break;
                default: t = Integer.rotateLeft(t, b & 31);
            }
            int m = Integer.rotateLeft(c, 29) + b ^ t;
            // The cast keeps only the low 8 bits of m.
            out[i] = (byte) m;
            i++;
        }
        return out;
    }

    /**
     * salt here is the parameter, which hides the field of the same name, so the field plays no
     * part in this method.
     */
    public byte[] mixBytesThree(byte[] bytes, int salt) {
        int b = salt ^ state;
        int a = Integer.bitCount(b) ^ 0x0DC63C7F;
        int c = 231095423;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            int v = bytes[i];
            int t = (a ^ state) - (a + v) * 225;
            int w = c ^ state * t - (c - t);
            int r = 3;
            // Three rounds, with r equal to 2, 1 and 0 inside the body.
            while (r-- > 0) {
                w -= b + state > r ? (state + b) * 461 + ((w | v) ^ (w & 0x201)) : b * t ^ t >>> (b & 31);
            }
            if (t - t < 5) {
                w -= Integer.bitCount(v) ^ t;
                a = (Integer.highestOneBit(w) ^ t) - (Integer.highestOneBit(v) ^ w) ^ t;
            } else {
                a = state ^ w;
            }
            int u = w + v * a;
            int d = u ^ Integer.rotateLeft(a, u & 31);
            c = d - (a * b - b * d);
            // Precedence gives (rotateLeft(c, 5) + a) ^ b, and the cast keeps its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 5) + a ^ b);
            i++;
        }
        return out;
    }

    public int mixIntFour(int input) {
        int a = state ^ input;
        Integer.reverse(a);
        int b = 231095777;
        // The input's low five bits set the left shift of a, and state's low five bits set the
        // rotation of the constant.
        int c = (a << (input & 31)) - Integer.rotateLeft(231095777, state & 31);
        // Two rounds, with d equal to 0 and then 1.
        for (int d = 0; d < 2; d++) {
            if ((a ^ a) != b) b = (b + state) * 279 + Integer.rotateLeft(b, state & 31);
            else b = b - d - state * a;
        }
        // Precedence makes each round a = (a - c) ^ (state * c).
        for (int d = 0; d < 4; d++) { a = a - c ^ state * c; }
        // + binds tighter than ^, so the result is a ^ (rotateLeft(b, 19) + c).
        return a ^ Integer.rotateLeft(b, 19) + c;
    }

    /**
     * Third long sequence counted by seed, with the same clamp to 0..64. The registers carry
     * between entries.
     */
    public List<Long> toLongHashesC(int seed) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0DC63ED8;
        int c = 231096024;
        List<Long> output = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        int idx = 0;
        while (idx < limit) {
            for (int r = 0; r < 3; r++) { c ^= (a << (a & 31)) + (state ^ b); }
            int d = Integer.reverse(c) ^ b;
            c = (d + c * state) * state;
            if ((b ^ b) > 23) {
                b -= b * idx - (Integer.reverse(a) ^ b);
                a = c + idx;
            } else {
                a += c * b ^ a + a;
            }
            b = (b >>> (a & 31)) + (state + a) * 561;
            // The high half holds the mix and the low half holds c. The mask stops sign extension.
            long combined = (((long) (Integer.rotateLeft(c, 21) ^ a ^ b)) << 32) ^ ((long) c & 0xffffffffL);
            output.add(combined);
            idx++;
        }
        return output;
    }

    public int mixIntFive(int seed0) {
        // A new HashMixer2 is built on each call. Its mixValue result replaces the argument for
        // all later steps, so this output depends on that class as well as on state.
        int a = new HashMixer2().mixValue(seed0);
        int b = state ^ a;
        int c = Integer.reverse(b) ^ 0x0DC63E63;
        int d = 231095907 + (a + 231095907 + ((state | b) ^ (b & 0xD7)));
        int e = d - ((b ^ c) + d * c);
        int f = c - ((b | b) ^ (b & 0x2A) ^ (Integer.reverseBytes(e) ^ b));
        int g = e - (e + b);
        int h = f + ((f >> (state & 31)) - (b + f) * 723);
        int k = h - Integer.rotateRight(h, g & 31);
        return Integer.rotateLeft(g, 1) ^ b ^ k;
    }

    /**
     * Groups up to 32 values in input order by remainder 0..10, storing v ^ b. Only remainders
     * that occur become keys, in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x0DC63DF8;
        int c = 231095800;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        int idx = 0;
        while (idx < bound) {
            int v = input[idx];
            c -= c * c;
            a -= Integer.rotateLeft(a, a & 31) - (a + b);
            Integer.reverse(v);
            for (int d = 0; d < 4; d++) { b = a >> (a & 31); }
            // Four rounds. Each round updates either b or c, depending on whether b shifted by a's
            // low five bits equals c.
            for (int d = 0; d < 4; d++) {
                int shift = a & 31;
                if (b >> shift != c) b -= (a >> shift) - (a ^ v);
                else c -= c + state + (b - state);
            }
            b ^= (c + b) * 279 ^ ((a | v) ^ (a & 0x107));
            // Clearing the sign bit keeps the remainder in 0..10.
            int hv = (((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7fffffff)) % 11;
            result.computeIfAbsent(hv, k -> new ArrayList<>()).add(v ^ b);
            idx++;
        }
        return result;
    }

    /**
     * Byte mixer keyed on seed ^ state. The output length is min(length, 32), and null gives an
     * empty array.
     */
    public byte[] mixBytesFour(byte[] source, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x0DC63D70;
        int c = 231095664;
        int n = source == null ? 0 : Math.min(source.length, 32);
        byte[] output = new byte[n];
        int index = 0;
        while (index < n) {
            int v = source[index];
            int tmp = ((a | b) ^ (a & 0x2A6)) + (c ^ a);
            int w = b + ((tmp | a) ^ (tmp & 0x306));
            b = w + ((a >> (state & 31)) - Integer.rotateLeft(w, w & 31));
            Integer.rotateRight(b, a & 31);
            int r = 3;
            // The body runs three times before r reaches 0.
            do { a += ((a | b) ^ (a & 0x3DF)); --r;} while (r > 0);
            int u = tmp + ((Integer.highestOneBit(b) ^ a) + (Integer.lowestOneBit(a) ^ b));
            c = Integer.lowestOneBit(a) ^ b ^ u;
            // Precedence gives (rotateLeft(c, 9) + b) ^ a, and the cast keeps its low 8 bits.
            output[index] = (byte)(Integer.rotateLeft(c, 9) + b ^ a);
            index++;
        }
        return output;
    }
}
