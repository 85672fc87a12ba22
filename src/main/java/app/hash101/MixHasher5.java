/*
 * Scrambles ints, longs, bytes, doubles, strings, string arrays and string maps into deterministic
 * results, each public method seeding its own local registers from the int field state (and
 * sometimes a caller key) and stepping them once per element. Inputs are bounded first: arrays to
 * their first 32 elements, strings to 64 characters and matrices to 16 rows of 16 columns, and a
 * null array, string or map is treated as empty. The results fall into a few families: per-element
 * arrays, running or packed 64-bit values, tallies keyed by trimmed text plus a hex suffix, bucket
 * maps, chunk splits, Euclid-based pair mixes and last-match searches. No method assigns a field,
 * so each result depends on the arguments and the current value of the public state field, and
 * mixWithPeer also depends on Hasher.
 */
package app.hash101;

import app.hash24.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer scrambling helpers. Every method derives its mixing from the
 * {@code state} field without changing it.
 */
public final class MixHasher5 {

    public final long salt = 752_181_973L;
    /**
     * Seed that each method reads to initialise its registers; it is public and mutable, so the
     * same input gives a different result after it is changed.
     */
    public int state = 79154;

    /**
     * Produces one long per input position, up to 32, where entry n is built from the register
     * values of steps 0 through n; the input's length sets how many entries there are.
     */
    public long[] prefixXorLongs(int[] input) {

        int h = state;
        int y = 752182299;
        int x = Integer.reverse(h) ^ 0x2cd5641b;

        // A null input gives loops of 0 and so an empty array; longer arrays are cut to their
        // first 32 positions.
        int loops = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[loops];
        long acc = 0L;

        for (int n = 0; n < loops; n++) {
            int t = h - (h ^ h ^ h >>> (x & 0x1f));
            int k = 4;
            while (k-- > 0) {
                y -= Integer.rotateLeft(t, t & 0x1f) - (y ^ t);
                x -= Integer.rotateLeft(y, x & 0x1f) - (y + k) * 109;
            }
            h = t + (((state | t) ^ t & 0x395) + (y + t));
            x -= x + h ^ (y ^ x);
            for (int j = 0; j < 4; j++) {
                h ^= (x + y) * 175 ^ ((y | y) ^ y & 0x172);
                x = h - h;
            }
            // running xor of every step's 64-bit value
            acc ^= (long) (Integer.rotateLeft(y, 12) + x ^ h) << 32 ^ y & 0xffffffffL;
            // Each step's value puts (rotl(y,12)+x)^h in the high 32 bits and y, masked to
            // unsigned, in the low 32 bits, so the halves never overlap and the XOR acts as
            // concatenation. Storing acc rather than the step value makes out[n] depend on every
            // earlier step.
            out[n] = acc;
        }
        return out;
    }

    /**
     * Assigns each of the first 32 values to one of seven buckets chosen by the evolving
     * registers, storing k ^ mask rather than k. The LinkedHashMap keeps buckets in the order each
     * first receives a value, and a bucket with no values is absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {

        int x = state;
        int y = 752182256;
        int mask = Integer.bitCount(x) ^ 0x2cd563f0;

        int loops = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int n = 0; n < loops; n++) {

            int k = arr[n];

            int t = x ^ (x + y) * 677 - (y - state);
            int r = y - ((Integer.reverseBytes(k) ^ y) - ((y | k) ^ y & 0x147));
            int u = t + mask ^ Integer.rotateRight(t, mask & 0x1f);
            // The branch depends on the input k, so different inputs steer the registers into
            // different updates and later buckets depend on earlier values.
            if ((u + u) * 675 >= k) {
                x = u ^ (mask + r ^ mask + k);
                mask = (mask | r) ^ r & 0x23e ^ (Integer.bitCount(state) ^ r);
            } else {
                x = u - mask * mask;
            }
            y = r - (mask ^ r);
            mask -= (state + x) * 601;

            // Clearing the sign bit before % 7 keeps the bucket in 0 to 6; for a mixed value of -1
            // the mask gives 2147483647, and 2147483647 % 7 is 1.
            int bucket = ((Integer.rotateLeft(y, 4) + mask ^ x) & 0x7fffffff) % 7;
            List<Integer> lst = out.get(bucket);

            // Creates a bucket's list on first use, so a key appears in the map only once it has a
            // value.
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // mask has already been updated for this step, so each stored value is the input XORed
            // with a per-position mask.
            lst.add(k ^ mask);
        }
        return out;
    }

    /**
     * Fills an array of min(length, 32) generated values from the registers, then insertion-sorts
     * it, ascending when descending is false and descending when true.
     */
    public int[] sortedCopy(int[] src, boolean descending) {

        int acc = state;
        int y = 752182387;
        int x = Integer.bitCount(acc) ^ 0x2cd56473;

        int loops = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[loops];

        for (int k = 0; k < loops; k++) {

            y ^= (acc + acc) * 625 - (state + y);

            for (int j = 0; j < 4; j++) {
                x = state * y;
            }

            acc ^= (x ^ y) - Integer.rotateRight(x, acc & 0x1f);
            x = x & 0x182 ^ (state | x);

            out[k] = Integer.rotateLeft(y, 18) ^ acc ^ x;
        }

        // Insertion sort: each key shifts larger (or, when descending, smaller) predecessors one
        // place right until the order holds. For [3, 1, 2] ascending, key 1 shifts 3 to give [1,
        // 3, 2], then key 2 shifts 3 to give [1, 2, 3]. Equal values keep their relative order,
        // and lengths 0 and 1 skip the loop.
        for (int i = 1; i < loops; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                // Post-decrement copies out[j] into j+1 and then steps j left, so when the loop
                // stops, j+1 is the gap where key belongs.
                out[j + 1] = out[j--];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts keys formed from each string's trimmed text plus a hex suffix of 0 to 1f taken from
     * registers that also absorb each string's hashCode. Keys keep first-seen order, and a null
     * element contributes hash 0 and an empty prefix.
     */
    public Map<String, Integer> countHashHex(String[] arr) {

        int acc = state;
        Integer.reverseBytes(acc);

        int loops = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int y = 752182877;

        for (int i = 0; i < loops; i++) {

            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int x = state + y ^ y - acc;
            y += (y + x) * 861;

            int t;
            // The branch depends on y and acc, which already reflect earlier strings' hashes, so
            // the same string can get a different suffix at different positions.
            if ((Integer.reverse(y) ^ acc) > y) {
                x ^= x * h ^ (acc ^ acc);
                t = acc + (y ^ acc);
            } else {
                t = acc ^ (x + h) * 571;
            }

            acc = t - ((t >> (x & 0x1f)) - Integer.rotateRight(y, h & 0x1f));

            String prefix = (s == null) ? "" : s.trim();
            // Masking with 0x1f keeps the suffix in 0 to 31, printed as one or two lowercase hex
            // digits, so "a" with suffix 1f and "a1" with suffix f both become "a1f" and share one
            // count.
            String nib = Integer.toHexString((Integer.rotateLeft(y, 14) + x ^ acc) & 0x1f);
            String key = prefix + nib;

            // A key seen before has its count incremented; a new key starts at 1.
            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, closing a chunk after a
     * character when bits 0 and 2 of a register-derived test value are both clear. Joining the
     * chunks in order gives back the first min(length, 64) characters, and null or empty input
     * yields an empty array.
     */
    public String[] splitChunks(String str) {

        int h = state;
        int n = 0x2cd564f5 ^ Integer.bitCount(h);

        if (str == null) str = "";
        int L = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {

            char ch = str.charAt(i);

            int t = (Integer.highestOneBit(state) ^ n) + (Integer.lowestOneBit(h) ^ h);

            int mode = h - h & 3;
            switch (mode) {
                case 0 -> n = ((h | ch) ^ h & 0x1a4) + ((t | t) ^ t & 0x392);
                case 1 -> h -= (t + t) * 299;
                case 2 -> t = Integer.rotateRight(h, n & 0x1f);
                default -> t ^= Integer.rotateLeft(n, ch & 0x1f) ^ (t ^ h);
            }

            n += Integer.rotateLeft(n, n & 0x1f) ^ h - n;

            // Appending before the boundary test makes the current character end its chunk, so no
            // chunk is empty.
            cur.append(ch);

            if (((Integer.rotateLeft(t, 1) - n ^ h) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the tail, so characters after the last boundary are kept.
        if (cur.length() > 0) parts.add(cur.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits like splitChunks, with its own registers and a boundary whenever bit 0 of the test
     * value is clear; the chunks still concatenate to the first min(length, 64) characters.
     */
    public String[] splitToArray(String str) {

        int v = state;
        int y = 752182005;
        int x = Integer.reverse(v) ^ 0x2cd562f5;

        if (str == null) str = "";
        int len = Math.min(str.length(), 64);

        List<String> bucket = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {

            char c = str.charAt(i);

            int t = y + (v - x);
            Integer.reverseBytes(v);
            for (int j = 0; j < 4; j++) {
                v -= state ^ x;
            }
            int u = t - Integer.rotateLeft(x, state & 0x1f);
            int w = u - ((state + u) * 345 ^ (v ^ x));
            v += (Integer.bitCount(x) ^ x) + (Integer.reverseBytes(w) ^ w);
            y = w + (x + w);

            current.append(c);

            // Only bit 0 is tested, so a chunk ends whenever the mixed value is even.
            if (((Integer.rotateLeft(y, 9) - x ^ v) & 1) == 0) {
                bucket.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) bucket.add(current.toString());

        return bucket.toArray(new String[bucket.size()]);
    }

    /**
     * Splits the first 64 characters into a list of non-empty chunks, letting each character feed
     * the registers through t, so boundaries depend on the text as well as on state. Concatenating
     * the list restores the first min(length, 64) characters.
     */
    public List<String> splitWordsMixed(String str) {

        int st = state;
        int y = 752182787;
        int x = Integer.bitCount(st) ^ 0x2cd56603;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char ch = str.charAt(i);

            int t = st ^ st + ch;
            int u;
            // When y - state equals t, ch enters u by multiplication and t is reworked from x;
            // otherwise u depends on y and x alone.
            if (y - state == t) {
                u = y - (y * ch - ((t | x) ^ t & 0x29a));
                t -= Integer.reverse(x) ^ x;
            } else {
                u = y - (y + y - (Integer.lowestOneBit(x) ^ y));
            }

            int g = u - (x - ch);
            // The two low bits pick one of three updates: 0 changes x, 1 reworks g from t, and
            // both 2 and 3 replace g with x rotated by the character.
            int mode = Integer.rotateLeft(t, g & 0x1f) & 3;
            if (mode == 0) {
                x ^= (x + g) * 573;
            } else if (mode == 1) {
                g = g - state + Integer.rotateLeft(t, x & 0x1f);
            } else {
                g = Integer.rotateLeft(x, ch & 0x1f) - (x - x);
            }

            x ^= Integer.highestOneBit(t);
            st = t + (g - state);
            y = g + ((x | g) ^ x & 0x397);

            word.append(ch);

            // A chunk ends when bits 0 and 2 of the test value are both clear.
            if (((Integer.rotateLeft(y, 22) + x ^ st) & 5) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) words.add(word.toString());

        return words;
    }

    /**
     * Multiplies each of the first 32 doubles by (m + 1) / (|w| + 1), where m is a 7-bit register
     * value in 0 to 127. The factor lies between 1/(2^31 + 1) and 128 and is positive, so signs
     * are kept, zeros stay zero and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoublesAlt(double[] in) {

        int i0 = state;
        Integer.reverseBytes(i0);

        int max = (in == null) ? 0 : Math.min(in.length, 32);
        double[] r = new double[max];
        int y = 752182485;

        for (int k = 0; k < max; k++) {

            // Casting the IEEE bit pattern to int keeps only its low 32 bits, so 1.0 and 2.0 both
            // give e = 0.
            int e = (int) Double.doubleToLongBits(in[k]);
            int sh = e & 0x1f;

            int t = y >>> sh;
            int c = t ^ (i0 ^ e) - (t - i0);
            int v = c >> (c & 0x1f);

            if (i0 - i0 != 14) {
                i0 = i0 + ((c | c) ^ c & 0x1fc) ^ c >>> sh;
            } else {
                c -= Integer.rotateLeft(v, i0 & 0x1f) + (c - state);
            }

            y = state + i0 ^ v;
            i0 -= ((y | i0) ^ y & 0x1d6) - (Integer.reverse(e) ^ c);
            int w = c - ((y | i0) ^ y & 0x33e);

            // Converting w to double before Math.abs avoids int overflow: for w =
            // Integer.MIN_VALUE the denominator is 2147483649.0 rather than a negative number.
            r[k] = in[k] * (((Integer.rotateLeft(y, 14) + w ^ i0) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return r;
    }

    /**
     * Maps each of the first 32 ints to an output int through registers carried from element to
     * element, so each output depends on state and on all earlier inputs.
     */
    public int[] mixIntsState(int[] input) {

        int acc = state;
        int y = Integer.reverse(acc) ^ 0x2cd5646d;

        int L = (input == null) ? 0 : Math.min(input.length, 32);
        int[] res = new int[L];

        for (int k = 0; k < L; k++) {

            int x = input[k];

            for (int t = 0; t < 2; t++) {
                y += 752182381 * acc + (Integer.highestOneBit(752182381) ^ y);
            }

            int p = acc ^ y - 752182381 - (acc ^ y);
            int q = p ^ (752182381 >>> (state & 0x1f)) + (Integer.bitCount(state) ^ p);

            // mode keeps two bits; values 2 and 3 both fall to the default branch.
            int mode = (Integer.bitCount(752182381) ^ y) & 3;
            switch (mode) {
                case 0 -> y -= q * q - ((q | x) ^ q & 0x15b);
                case 1 -> q += (state | q) ^ q & 0x2e1 ^ ((y | y) ^ y & 0x18d);
                default -> q ^= Integer.reverse(state) ^ 0x2cd5646d;
            }

            y -= (y + y) * 991;
            acc = q ^ (x + y) * 31;

            res[k] = Integer.rotateLeft(752182381, 30) + y ^ acc;
        }
        return res;
    }

    /**
     * Turns up to 32 bytes into as many output bytes with registers seeded from key ^ state, so
     * the same bytes under a different key or state give different output.
     */
    public byte[] mixBytes(byte[] bytes, int key) {

        int s = key ^ state;
        int y = 752182186;
        int mask1 = Integer.bitCount(s) ^ 0x2cd563aa;

        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {

            byte b = bytes[i];

            // b is a signed byte, so input values 0x80 to 0xFF enter the arithmetic as -128 to -1.
            int t = y + (y + b) * 535;
            mask1 = mask1 << (mask1 & 0x1f) ^ s - s;

            int sh = mask1 & 0x1f;
            int mode = s << sh & 3;
            switch (mode) {
                case 0 -> t -= (mask1 ^ t) + Integer.rotateRight(s, sh);
                case 1 -> mask1 -= (Integer.lowestOneBit(s) ^ mask1) + Integer.rotateRight(t, b & 0x1f);
                default -> t += t * t + (s + mask1) * 567;
            }

            // Compares mask1 - b with b as ints to choose between resetting mask1 to a bit count
            // mixed with s and mixing t further.
            if (mask1 - b >= b) {
                mask1 = Integer.bitCount(mask1 - (mask1 + mask1 ^ mask1 - mask1)) ^ s;
            } else {
                t += s - t ^ t << (s & 0x1f);
            }

            y = t ^ mask1 >> (state & 0x1f);

            // The (byte) cast keeps only the low 8 bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(y, 12) ^ s ^ mask1);
        }
        return out;
    }

    /**
     * Tallies trimmed strings suffixed with a 0 to 1f hex value from registers fed by each
     * string's hashCode; a null element is counted under an empty prefix plus its suffix, and keys
     * keep first-seen order.
     */
    public Map<String, Integer> countHashKeys(String[] arr) {

        int state0 = state;
        int y = 752182549;
        int x = Integer.reverse(state0) ^ 0x2cd56515;

        int loops = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < loops; i++) {

            String s = arr[i];
            int k = (s == null) ? 0 : s.hashCode();

            int mix = y * x;
            if (mix < state0) {
                state0 -= y & 0x28e ^ (y | state0) ^ x - k;
                y = state0 * k;
            } else {
                x += (Integer.bitCount(state) ^ x) - mix;
            }

            for (int left = 1; left > 0; left--) {
                int t = state0 - (y >>> (y & 0x1f));
                state0 = t ^ t - (left - 1);
            }

            int w = x + (y + x) * 867;
            y ^= w ^ y;
            x = w ^ state0 * w;

            // Same key rule as countHashHex: trimmed text followed by a one- or two-digit
            // lowercase hex suffix.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 15) ^ state0 ^ x) & 0x1f);

            Integer old = tally.get(key);
            tally.put(key, (old == null) ? 1 : old + 1);
        }
        return tally;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex string from registers fed by
     * each key's hashCode, with values converted by String.valueOf. Entries follow the input map's
     * iteration order, and if two generated keys coincide the later value replaces the earlier
     * one. A null map gives an empty map; a null prefix acts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {

        int z = state;
        int y = 752182880;
        int x = Integer.bitCount(z) ^ 0x2cd56660;

        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {

            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();

            for (int j = 0; j < 2; j++) {
                y -= x + state - (state ^ x);
            }

            int r = x * z & 3;
            switch (r) {
                case 0 -> {
                    z ^= (state + z) * 575 ^ Integer.rotateRight(y, z & 0x1f);
                }
                case 1 -> {
                    y += (Integer.bitCount(kh) ^ y) + (Integer.reverse(state) ^ z);
                }
                default -> {
                    x -= z << (state & 0x1f);
                }
            }

            y ^= Integer.rotateRight(z, state & 0x1f) ^ y + x;
            z = Integer.rotateRight(x, kh & 0x1f);

            // toHexString prints the full unsigned 32-bit value without padding, so a negative mix
            // gives eight hex digits and a small one as few as one.
            String v2 = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 23) ^ z ^ x);
            // A null value is stored as the text "null".
            res.put(v2, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Places the first 32 values, read from last to first, into eight buckets, storing v ^ y. The
     * TreeMap returns buckets in ascending key order, and each bucket's list is in processing
     * order, which is the reverse of array order.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] arr) {

        int s = state;
        int y = Integer.reverse(s) ^ 0x2cd5665c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> tally = new TreeMap<>();

        for (int i = 0; i < n; i++) {

            // With n = 3 this reads arr[2], arr[1], arr[0]; for a 40-element array it reads
            // arr[31] down to arr[0].
            int v = arr[n - 1 - i];

            for (int j = 0; j < 3; j++) {
                int t = y + (Integer.lowestOneBit(s) ^ 0x2cd5665c);
                y = t - ((s + 752182876) * 561 - (t ^ 0x2cd5665c));
            }

            int t = y - (Integer.bitCount(s) ^ 0x2cd5665c);
            int u = s ^ Integer.highestOneBit(s);
            int w = t ^ ((t | v) ^ t & 0x34b ^ ((t | 0x2cd5665c) ^ t & 0x1e6));
            s = u ^ (u ^ w);
            for (int j = 0; j < 4; j++) {
                s -= Integer.reverseBytes(752182876) ^ w;
            }
            y = w - (s + s);

            // Clearing the sign bit before % 8 keeps idx in 0 to 7; a mixed value of -1 gives
            // 2147483647 % 8 = 7.
            int idx = ((Integer.rotateLeft(752182876, 22) - y ^ s) & 0x7fffffff) % 8;

            List<Integer> g = tally.get(idx);
            if (g == null) {
                g = new ArrayList<>();
                tally.put(idx, g);
            }

            g.add(v ^ y);
        }
        return tally;
    }

    /**
     * Generates min(length, 32) values from registers that each input value steers, then
     * insertion-sorts them in the direction the flag gives: false sorts ascending, true
     * descending.
     */
    public int[] sortedCopyDesc(int[] array, boolean descending) {

        int v0 = state;
        int y = 752182039;
        int x = Integer.bitCount(v0) ^ 0x2cd56317;

        int n = (array == null) ? 0 : Math.min(array.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int val = array[i];

            y ^= x * y;
            int t = x * v0;

            // The branch depends on val, so the inputs decide which update v0 and y receive.
            if (y - val <= 1) {
                v0 -= (v0 | v0) ^ v0 & 0x88;
                t *= v0;
            } else {
                y ^= t + t - (Integer.reverse(v0) ^ t);
            }

            x = t - (y + val);
            int u = v0 - (v0 * val ^ x - val);
            v0 = u ^ state * u + (Integer.reverseBytes(u) ^ x);

            out[i] = Integer.rotateLeft(y, 4) ^ v0 ^ x;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                // Same shifting rule as in sortedCopy; a strict comparison leaves equal values in
                // place.
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j--];
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Tallies trimmed strings plus a 0 to 1f hex suffix, with each string's hashCode setting the
     * rotation applied to x when updating y; a null element counts under an empty prefix.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {

        int r = state;
        int y = 752182331;
        int x = Integer.reverseBytes(r) ^ 0x2cd5643b;

        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < cnt; i++) {

            String base = arr[i];
            int h = (base == null) ? 0 : base.hashCode();

            y -= Integer.rotateRight(x, h & 0x1f) - (r + r);

            int t = r - ((r ^ y) + (r - r));
            t = t ^ t * state - ((x | state) ^ x & 0x15b);

            // t takes this branch when the masked combination of state and t equals y exactly;
            // otherwise t is reworked with the highest set bit of the hash.
            if (((state | t) ^ t & 0x159) == y) {
                int u = y + t;
                x = (x ^ u * 707) + u * 277;
            } else {
                t -= Integer.highestOneBit(h) ^ t ^ ((y | x) ^ y & 0x270);
            }

            int sq = y * y;
            r = t >> (state & 0x1f) ^ sq;

            String key = ((base == null) ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(y, 24) - x ^ r) & 0x1f);

            Integer prev = tally.get(key);
            tally.put(key, (prev == null) ? 1 : prev + 1);
        }

        return tally;
    }

    /**
     * Derives two positive longs from |a| and |b| plus register offsets and returns their greatest
     * common divisor XORed with a register mix. That mix is an int, so it is sign-extended to 64
     * bits before the XOR.
     */
    public long mixLongPair(int a, int b) {

        int s = a ^ b ^ state;
        int m = Integer.bitCount(s) ^ 0x2cd56540;
        int t = m ^ (Integer.reverseBytes(m) ^ s ^ s * 752182592);

        // Rotating s by a's low five bits and keeping two bits chooses which register is updated.
        switch (Integer.rotateRight(s, a & 0x1f) & 3) {
            case 0 -> s -= t * s - (0x2cd56540 | t);
            case 1 -> t = Integer.rotateRight(t, state & 0x1f);
            case 2 -> t ^= t - 752182592 - (Integer.bitCount(state) ^ 0x2cd56540);
            case 3 -> t <<= t & 0x1f;
            default -> t = (t ^ s) + (t >>> (t & 0x1f));
        }

        int w = (0x2cd56540 ^ (752182592 + s) * 509 - (Integer.highestOneBit(a) ^ 0x2cd56540))
                + Integer.rotateRight(t, state & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of s plus 1 makes x at least 1, so both operands are positive and
        // the loop ends.
        long x = Math.abs((long) a) + (s & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for x = 12, y = 8: prev 12, x 8, y 4; prev 8, x 4, y 0; prev 4, x 0, so 4 is
            // returned XORed with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (s ^ Integer.rotateLeft(w, 17) ^ t);
            }
            y = prev % x;
        }
    }

    /**
     * Same gcd-and-XOR scheme as mixLongPair, with its own register derivation from u, v and state
     * and a return mix of r, rotated z and m.
     */
    public long mixLongPairAlt(int u, int v) {

        int p = u ^ v ^ state;
        int y = 752182396;
        int m = Integer.reverseBytes(p) ^ 0x2cd5647c;
        int sh = u & 0x1f;

        int t;
        // The first branch runs when m shifted right by u's low five bits is exactly 6.
        if (m >> sh == 6) {
            int d = p - ((state ^ 0x2cd5647c) + (p - 752182396));
            t = d ^ (Integer.lowestOneBit(d) ^ d);
        } else {
            t = p + (m + m);
        }

        int w = t - (Integer.rotateRight(t, 28) ^ m * t);
        int r = w - Integer.rotateLeft(w, sh);
        int cur = state;

        switch (m << (cur & 0x1f) & 3) {
            case 0 -> m -= (Integer.highestOneBit(u) ^ r) + (Integer.lowestOneBit(state) ^ m);
            case 1 -> y = 0x2cd5647c ^ Integer.reverse(752182396);
            case 2 -> y = 752182396 - ((m >> (m & 0x1f)) - Integer.rotateRight(r, sh));
            default -> r += (0x2cd5647c | cur) ^ 0x5c;
        }

        int z = y - (y + r);

        // Both operands are at least 1 for the same reason as in mixLongPair, so the Euclid loop
        // terminates.
        long left = Math.abs((long) u) + (r & 0xff) + 1L;
        long right = Math.abs((long) v) + (z & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (r ^ Integer.rotateLeft(z, 23) ^ m);
            }
            right = prev % left;
        }
    }

    /**
     * Maps each of the first 32 ints to an output int, carrying x0, x and y across elements so
     * every output depends on earlier inputs.
     */
    public int[] mixInts(int[] list) {

        int x0 = state;
        int y = 752182848;
        int x = Integer.reverseBytes(x0) ^ 0x2cd56640;

        int m = (list == null) ? 0 : Math.min(list.length, 32);
        int[] mixed = new int[m];

        for (int i = 0; i < m; i++) {

            int v = list[i];

            int sh = v & 0x1f;
            Integer.rotateLeft(x, sh);
            Integer.rotateRight(x0, sh);

            for (int k = 0; k < 3; k++) {
                x += x0 - y + (Integer.highestOneBit(x0) ^ y);
            }

            // v enters both t and x0 here and x0 again below, so each input changes all three
            // registers.
            int t = x ^ v;
            x0 ^= y + v;
            x = t - (t << (state & 0x1f) ^ (y + y) * 147) - (Integer.lowestOneBit(y) ^ x0);

            for (int j = 0; j < 1; j++) {
                x0 -= y ^ v;
                y += x - y + x0 * x0;
            }

            mixed[i] = Integer.rotateLeft(y, 24) ^ x0 ^ x;
        }

        return mixed;
    }

    /**
     * Folds up to the first 32 longs, taken from last to first, into a single long, reducing each
     * long to 32 bits before mixing; a null or empty array returns a value built from the initial
     * registers.
     */
    public long mixLongArray(long[] src) {

        int k0 = state;
        int y = Integer.reverse(k0) ^ 0x2cd56373;

        int n = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {

            int[] pa = new int[3];
            // The index (n - 1) - i walks the capped range backwards: n = 3 reads src[2], src[1],
            // src[0].
            long src32 = src[(n - 1) - i];

            pa[0] = (state + y) * 979;
            // XORing the high half into the low half and casting keeps 32 bits that depend on all
            // 64; for 0x0000000100000002L the fold is 3, before the constant is added.
            int folded = pa[1] = (int) (src32 ^ src32 >>> 32) + 752182131;
            pa[2] = (752182131 + k0) * 199;

            for (int j = 0; j < 3; j++) {
                y += y + k0 - (752182131 << (pa[j] & 0x1f));
            }

            int t = k0 ^ (Integer.reverseBytes(state) ^ 0x2cd56373);
            k0 = t ^ folded + (t >>> (y & 0x1f));
            y ^= Integer.rotateRight(y, state & 0x1f);
        }

        return (long) (Integer.rotateLeft(752182131, 15) + y ^ k0) << 32 ^ 752182131 & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row in row-major order, skipping null rows,
     * then packs (rotl(y,25)+x)^h0 into the high 32 bits and y as unsigned into the low 32. Rows
     * may differ in length; each is capped on its own.
     */
    public long mixMatrix(int[][] grid) {

        int h0 = state;
        int y = 752182041;
        int x = Integer.reverse(h0) ^ 0x2cd56319;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {

            int[] curRow = grid[r];
            if (curRow == null) continue;

            int lim = Math.min(curRow.length, 16);

            for (int c = 0; c < lim; c++) {

                int m = grid[r][c];

                // h0 is rebuilt from x and y for each cell, so earlier cells reach it only through
                // x and y.
                h0 = x - y;
                for (int q = 0; q < 4; q++) {
                    h0 -= Integer.rotateRight(x, y & 0x1f) - (state + h0) * 761;
                }

                int t = y - (x - x) + (h0 + m) * 325;
                for (int k = 0; k < 2; k++) {
                    if ((t + x) * 847 == x) {
                        x ^= (h0 + h0) * 609;
                    } else {
                        t = (t + h0) * 737;
                    }
                }

                y = h0 >> (t & 0x1f);
                x = (Integer.highestOneBit(m) ^ h0) + m * h0;
            }
        }

        return (long) (Integer.rotateLeft(y, 25) + x ^ h0) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Like mixMatrix, but each row is read from right to left and each cell plus x is XORed into
     * the carried h, so every visited cell affects the result.
     */
    public long mixMatrixState(int[][] m) {
        int h = state;
        int y = 752182260;
        int x = Integer.reverseBytes(h) ^ 0x2cd563f4;
        int seg = (m == null) ? 0 : Math.min(m.length, 16);
        for (int s = 0; s < seg; s++) {
            int[] cur = m[s];
            if (cur == null) continue;
            int lim = Math.min(cur.length, 16);
            for (int c = 0; c < lim; c++) {
                // Index lim - 1 - c reads a row of length 3 as cur[2], cur[1], cur[0]; a row
                // longer than 16 is read from column 15 down to 0.
                h ^= m[s][lim - 1 - c] + x;
                int t = y + (y + h);
                for (int q = 0; q < 3; q++) {
                    t ^= t + state;
                    x -= Integer.bitCount(state) ^ t;
                }
                y = t - ((x | t) ^ x & 0x323);
            }
        }
        return (long) (Integer.rotateLeft(y, 6) + x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes key k with state into an int, running one round of register updates for each of the
     * first 64 character positions, visited last to first.
     */
    public int mixString(String txt, int k) {
        int x = k ^ this.state;
        int y = 752182716;
        int z = Integer.bitCount(x) ^ 0x2cd565bc;
        if (txt == null) txt = "";
        int lim = Math.min(txt.length(), 64);
        for (int idx = 0; idx < lim; idx++) {
            txt.charAt((lim - 1) - idx);
            int i = 4;
            // The do-while runs with i = 4, 3, 2, 1, each pass choosing between a multiply-add of
            // x and z and an XOR with x * i.
            do {
                if (((z | i) ^ z & 0x2ec) != x) {
                    x = (x + z) * 99;
                } else {
                    x ^= x * i;
                }
            } while (--i > 0);
            int cur = state;
            int nx = y + ((y | x) ^ y & 0x29e);
            z = z + ((z ^ cur) + (x + z)) ^ x * cur;
            y = nx + cur * nx;
        }

        return Integer.rotateLeft(y, 6) ^ x ^ z;
    }

    /**
     * Mixes a single int with state in straight-line code; the branch depends on whether rotating
     * u right by state's low five bits gives a value no smaller than u.
     */
    public int mixInt(int k) {
        int d = state ^ k;
        int u = Integer.bitCount(d) ^ 0x2cd5667b;
        int s = d + (state + d) ^ (Integer.reverseBytes(752182907) ^ u ^ u - 752182907);
        int t = 752182907 - (Integer.rotateLeft(u, k & 0x1f) - (k + u));
        int w = t - Integer.rotateLeft(t, t & 0x1f);
        if (Integer.rotateRight(u, state & 0x1f) >= u) {
            w += s * s;
        } else {
            u -= (u | s) ^ u & 0x144;
        }
        return u - s ^ Integer.rotateRight(u, u & 0x1f) ^ (s ^ Integer.rotateLeft(w, 30));
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|y| + 1) with m in 0 to 127, so every
     * factor is positive and at most 128, signs are kept and NaN or infinity pass through.
     */
    public double[] scaleDoubles(double[] raw) {
        int sd = state;
        int y = Integer.reverseBytes(sd) ^ 0x2cd564bc;
        int limit = (raw == null) ? 0 : Math.min(raw.length, 32);
        double[] out0 = new double[limit];
        for (int k = 0; k < limit; k++) {
            int bits = (int) Double.doubleToLongBits(raw[k]);
            int t = sd - (y - 752182460);
            int u = t + (y ^ t) ^ Integer.rotateRight(752182460, 28);
            int v = u + (Integer.rotateRight(u, y & 0x1f) ^ (Integer.lowestOneBit(y) ^ y));
            int cur = state;
            // The low five bits of each input's bit pattern set how far y is shifted, so the input
            // steers the next sd.
            sd = v - ((y >> (bits & 0x1f)) + (y - cur));
            y = y + ((y | y) ^ y & 7) - (0x2cd564bc ^ cur);
            out0[k] = raw[k] * (((Integer.rotateLeft(752182460, 9) + y ^ sd) & 0x7f) + 1.0)
                    / (Math.abs((double) y) + 1.0);
        }
        return out0;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|sw| + 1) with m in 0 to 127 taken from
     * alpha and sw, where alpha comes from the input's low 32 bits, so the multiplier varies with
     * the value.
     */
    public double[] scaleDoublesWave(double[] vals) {
        int sw = Integer.reverseBytes(state) ^ 0x2cd564d5;
        int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] accum0 = new double[cnt];
        int idx = 0;
        while (idx < cnt) {
            int seed = (int) Double.doubleToLongBits(vals[idx]);
            int t = sw ^ Integer.rotateLeft(sw, 21);
            int alpha = 752182485 - seed;
            int mode = alpha >>> (alpha & 0x1f) & 3;
            if (mode != 0 && mode != 1 && mode != 2 && mode != 3) {
                alpha -= seed + alpha - (t + 752182485) * 447;
            }
            // sw is reassigned before the division, so each element's divisor is |752182485 >>>
            // (state & 0x1f)| + 1; with a shift of 0 that is 752182486.
            sw = 752182485 >>> (state & 0x1f);
            accum0[idx] = vals[idx] * (((Integer.rotateLeft(752182485, 12) ^ alpha ^ sw) & 0x7f) + 1.0)
                    / (Math.abs((double) sw) + 1.0);
            idx++;
        }
        return accum0;
    }

    /**
     * Transforms up to 32 bytes into output bytes with registers seeded from seed ^ state; each
     * input byte feeds t and s, and each output keeps the low 8 bits of the final mix.
     */
    public byte[] xorBytes(byte[] b, int seed) {
        int xor = seed ^ state;
        int s = Integer.reverseBytes(xor) ^ 0x2cd565df;
        int len = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        int i = 0;
        while (i < len) {
            // val is the sign-extended byte (-128 to 127); val & 0x1f still gives a shift of 0 to
            // 31.
            int val = b[i];
            int t = xor ^ s << (val & 0x1f);
            int u = Integer.rotateRight(s - 752182742, t & 0x1f) ^ (t + t) * 705;
            xor = (t ^ u - 1) - (752182486 - ((u | u) ^ u & 0x3d1));
            s = u ^ val + 752182751;
            int k = 3;
            // k-- > 0 runs the body three times, with k equal to 2, 1 and 0 inside it.
            while (k-- > 0) {
                s = Integer.rotateLeft(s, state & 0x1f);
                xor += Integer.rotateLeft(xor, k & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(752182751, 16) - s ^ xor);
            i++;
        }
        return out;
    }

    /**
     * Tallies trimmed strings plus a 0 to 1f hex suffix from registers seeded by state; a null
     * element counts under an empty prefix, and keys keep first-seen order.
     */
    public Map<String, Integer> countHashHexAlt(String[] list) {
        int mask = state;
        int y = 752182236;
        int x = Integer.reverseBytes(mask) ^ 0x2cd563dc;
        int m = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int i = 0;
        while (i < m) {
            String s = list[i];
            if (s != null) {
                s.hashCode();
            }
            int t = mask ^ Integer.rotateRight(mask, mask & 0x1f);
            int sh = y & 0x1f;
            if (Integer.rotateLeft(t, sh) >= x) {
                int v = (y >> sh) + (x + t);
                x = v >>> (v & 0x1f);
            } else {
                t += (x | y) ^ x & 0x328 ^ ((x | t) ^ x & 0x71);
            }
            y += t * x;
            mask = t + x;
            String core = (s == null) ? "" : s.trim();
            String key = core + Integer.toHexString((Integer.rotateLeft(y, 18) - x ^ mask) & 0x1f);
            Integer prior = tally.get(key);
            tally.put(key, (prior == null) ? 1 : prior + 1);
            i++;
        }
        return tally;
    }

    /**
     * Passes x through a newly created Hasher's scramble and mixes that result with state through
     * three conditional rounds, so the return value depends on what scramble gives for x.
     */
    public int mixWithPeer(int x) {
        int m = new Hasher().scramble(x);
        int a = Integer.reverse(state ^ m) ^ 0x2cd565bb;
        Integer.rotateLeft(a, a & 0x1f);
        int b = (Integer.reverse(a) ^ 0x2cd565bb) - 1504365430;
        // Each round changes either b, using m's lowest set bit, or a, depending on whether state
        // + b is below a.
        for (int k = 0; k < 3; k++) {
            if (state + b < a) {
                b ^= Integer.lowestOneBit(m) ^ 0x2cd565bb;
            } else {
                a ^= (752182715 + b) * 257;
            }
        }
        int low = Integer.lowestOneBit(b) ^ b ^ (b ^ b);
        return b ^ Integer.rotateLeft(752182715, 8) - low;
    }

    /**
     * Mixes key k with state and each of the first 64 characters, in order, into an int; each
     * character enters as the rotation amount c & 0x1f.
     */
    public int mixLongKey(String s, int k) {
        int x = k ^ this.state;
        int y = 752182107;
        int state0 = Integer.reverse(x) ^ 0x2cd5635b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int r = 0; r < n; r++) {
            char c = s.charAt(r);
            int t = y - (Integer.rotateRight(x, y & 0x1f) - (state + y) * 233);
            int i0 = 4;
            do {
                // The inner loop runs four times, with i0 going from 4 down to 1.
                if (state * t != 28) {
                    state0 = Integer.rotateRight(t, c & 0x1f);
                } else {
                    x += state0 >> (i0 & 0x1f);
                }
            } while (--i0 > 0);
            state0 = (t + t) * 51 ^ x + t;
            x = t >>> (state0 & 0x1f);
            y = t - (t - state);
        }

        return Integer.rotateLeft(y, 9) + state0 ^ x;
    }

    /**
     * Folds each of the first 32 longs to 32 bits with v ^ v >>> 32 and mixes them in array order,
     * returning (rotl(y,27)+x)^h in the high 32 bits and y as unsigned in the low 32.
     */
    public long mixLongs(long[] la) {
        int h = state;
        int y = 752182517;
        int x = Integer.bitCount(h) ^ 0x2cd564f5;
        int m = (la == null) ? 0 : Math.min(la.length, 32);
        for (int i = 0; i < m; i++) {
            long v = la[i];
            int q = (int) (v ^ v >>> 32);
            int mode = x * y & 3;
            // Mode 0 takes the h ^ ... arm, mode 1 takes x * q, and modes 2 and 3 take the h - ...
            // arm of the nested conditional.
            int t = x + y + (mode != 0 ? mode != 1 ? h - ((Integer.bitCount(q) ^ h) - (q + y) * 355) : x * q
                    : h ^ ((state | h) ^ h & 0x147 ^ x + y));
            for (int r = 0; r < 4; r++) {
                x ^= x ^ x;
                y ^= y + x;
            }
            y ^= (t + state) * 983;
            h = Integer.rotateRight(y, state & 0x1f) + (y >> (state & 0x1f));
            int w = x ^ (x - state ^ ((x | h) ^ x & 0x185));
            x = w - (w + w);
        }
        return (long) (Integer.rotateLeft(y, 27) + x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns the position of the last element among the first 32 whose mixed value equals tgt, or
     * -1 if none does; tgt also seeds the registers. Since idx is overwritten on each match,
     * matches at 2 and 5 return 5.
     */
    public int lastIndexOfMixed(int[] vals, int tgt) {
        int state0 = state ^ tgt;
        int y = 752182642;
        int z = Integer.reverse(state0) ^ 0x2cd56572;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int val = vals[i];
            int t = state0 ^ (y ^ y) - ((state | state0) ^ state0 & 0xf1);
            int u = z - (Integer.highestOneBit(y) ^ z);
            state0 = u >>> (t & 0x1f);
            for (int r = 0; r < 1; r++) {
                state0 = state + y + (u + state);
                u = y + y;
            }
            int w = u + ((state0 << (state & 0x1f)) - (y + state0) * 879);
            // val enters z here and y in the loop below, so each element changes the value
            // compared with tgt.
            z = w + (w + val ^ ((w | state0) ^ w & 0x123));
            for (int r = 0; r < 3; r++) {
                y = y & 0x5a ^ (y | val);
                z = Integer.reverse(z) ^ y ^ Integer.rotateLeft(state0, state0 & 0x1f);
            }
            if ((Integer.rotateLeft(y, 26) - z ^ state0) == tgt) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Same last-match contract as lastIndexOfMixed with its own register schedule: the result is
     * -1 or an index from 0 to 31, a later match replacing an earlier one.
     */
    public int lastIndexOfMixedAlt(int[] vals, int targ) {
        int st = state ^ targ;
        int y = 752181987;
        int z = Integer.reverseBytes(st) ^ 0x2cd562e3;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int at = -1;
        int i = 0;
        while (i < n) {
            z -= Integer.highestOneBit(z) ^ y;
            for (int j = 0; j < 4; j++) {
                st ^= st + z - (st >>> (st & 0x1f));
                y += z - state + (Integer.bitCount(z) ^ z);
            }
            int t = st - (y + z);
            y = t ^ t;
            st = t - (t - t - (y ^ t)) ^ ((z | y) ^ z & 0x354);
            if ((Integer.rotateLeft(y, 24) ^ st ^ z) == targ) at = i;
            i++;
        }
        return at;
    }

    /**
     * Same last-match contract, with each element entering through p and the final x update; found
     * stays -1 for null or empty input.
     */
    public int lastMatchIndex(int[] vals, int target) {
        int x = state ^ target;
        int y = Integer.bitCount(x) ^ 0x2cd56447;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = vals[i];
            int p = 752182343 * val;
            Integer.bitCount(752182343);
            for (int j = 0; j < 2; j++) {
                x += y - state ^ 752182343 << (x & 0x1f);
            }
            y = p - p * x;
            int w = x - (0x2cd56447 ^ x ^ 752182343 << (x & 0x1f));
            x = w - ((val + 752182343) * 525 ^ (0x2cd56447 ^ w));
            if ((Integer.rotateLeft(752182343, 23) ^ x ^ y) == target) found = i;
        }
        return found;
    }

    /**
     * Fills twelve bins with one step per character position of the first 64; each step picks a
     * slot in 0 to 11 and adds 1 to 4, so the bins sum to between len and 4 * len. Null or empty
     * input returns twelve zeros.
     */
    public int[] charHistogram(String s) {
        int st = state;
        int y = 752182356;
        int x = Integer.reverse(st) ^ 0x2cd56454;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] bins = new int[12];
        int i = 0;
        while (i < len) {
            s.charAt(len - 1 - i);

            y += Integer.rotateRight(x, y & 0x1f) + (y + x);
            for (int r = 0; r < 1; r++) {
                x -= st * x;
                st = y + r;
            }
            st += x;
            for (int j = 0; j < 2; j++) {
                y = y - st + (x << (x & 0x1f));
            }
            x += (y | st) ^ y & 0x16 ^ y * y;

            // Clearing the sign bit before % 12 keeps the slot non-negative.
            int slot = ((Integer.rotateLeft(y, 28) ^ st ^ x) & 0x7fffffff) % 12;
            // (x & 3) + 1 adds 1 when x ends in binary 00 and 4 when it ends in 11.
            bins[slot] += (x & 3) + 1;
            i++;
        }
        return bins;
    }

    // Maps each character, last to first, to a printable character between 32 and 95.
    public String encodePrintable(String str) {
        int h = state;
        int y = 752182699;
        int x = Integer.reverseBytes(h) ^ 0x2cd565ab;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character enters through t together with h and y before h is rebuilt, so each
            // output character depends on the characters already processed; the output has one
            // character per position visited.
            int t = h - str.charAt(n - 1 - i) - h * y;
            h = x - state + (y + x) * 255 ^ t;
            int sq = x * x;
            y = sq + sq;
            int u = x - (y - h + y * x);
            Integer.bitCount(y);
            Integer.rotateRight(y, u & 0x1f);
            for (int j = 0; j < 3; j++) {
                h ^= state + u;
            }
            x = u ^ (state + h) * 729;
            // & 0x3f keeps 0 to 63 before the offset, so a masked value of 0 gives a space and 63
            // gives '_'.
            out.append((char) (((Integer.rotateLeft(y, 6) ^ h ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty chunks, so joining
     * the list gives those characters reversed; "abc" could come back as ["cb", "a"]. A chunk ends
     * after a character when bit 2 of the test value is clear.
     */
    public List<String> splitChunksList(String str) {
        int st = state;
        int y = 752182242;
        int x = Integer.reverse(st) ^ 0x2cd563e2;
        if (str == null) str = "";
        int l = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < l) {
            char ch = str.charAt((l - 1) - i);
            for (int qt = 0; qt < 3; qt++) {
                int t = x + (y - st);
                x = t + (t >>> (state & 0x1f));
            }
            int t = x ^ Integer.rotateLeft(y, state & 0x1f);
            x = t - ((Integer.highestOneBit(state) ^ t) + (t >>> (state & 0x1f)))
                    - Integer.rotateLeft(st, y & 0x1f);
            y += x;
            buf.append(ch);
            int pick = (Integer.rotateLeft(y, 14) + x ^ st) & 4;
            if (pick == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns one packed long for each value of seed clamped to 0..64: seed -5 gives an empty list
     * and seed 100 gives 64 entries. i counts down from bcount - 1 to 0, and each long holds
     * (rotl(y,29)^x0^y0) in the high 32 bits and y as unsigned in the low 32.
     */
    public List<Long> bitsAsLongs(int seed) {
        int x0 = state ^ seed;
        int y = 752182058;
        int y0 = Integer.bitCount(x0) ^ 0x2cd5632a;
        List<Long> results = new ArrayList<>();
        int bcount = Math.min(64, Math.max(0, seed));
        for (int b = 0; b < bcount; b++) {
            int i = bcount - 1 - b;
            int t = x0 + (Integer.rotateLeft(y, i & 0x1f) + (y0 + i));
            x0 = t - (t - i);
            int cur = state;
            int u = y - (x0 + y - ((y0 | cur) ^ y0 & 0x177));
            y = u ^ (u ^ y0 ^ cur * u);
            y0 ^= (y | y) ^ y & 0x3ca;
            for (int j = 0; j < 4; j++) {
                if ((state + y0) * 351 == x0) y0 -= Integer.rotateLeft(y0, y & 0x1f);
                else x0 ^= (y0 | x0) ^ y0 & 0x157;
            }
            long lv = (long) (Integer.rotateLeft(y, 29) ^ x0 ^ y0) << 32 ^ y & 0xffffffffL;
            results.add(lv);
        }
        return results;
    }

    /**
     * Builds a new map keyed by pf + original key + a hex mix of registers fed by each key's
     * hashCode, with values converted by String.valueOf; order follows the input map and colliding
     * generated keys keep the later value. A null map gives an empty map and a null pf acts as
     * empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m0, String pf) {
        int A0 = state;
        int A1 = 0x2cd56516 ^ Integer.reverse(A0);
        Map<String, String> out = new LinkedHashMap<>();
        if (m0 == null) return out;
        if (pf == null) pf = "";
        for (Map.Entry<String, String> e : m0.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int kc = k0.hashCode();

            // Three rounds fold the key hash into A0 before hv is computed, and A0 and A1 carry
            // into the next entry, so a key's suffix depends on the entries before it.
            for (int r = 0; r < 3; r++) {
                A0 -= ((A0 | kc) ^ A0 & 0x315) + A0 * A1;
                A1 -= state ^ A1;
            }

            int hv = A1 + state ^ (kc ^ A0) ^ Integer.reverse(A0);
            A0 += hv * hv + (Integer.highestOneBit(state) ^ A0);
            A1 = A0 - hv - ((hv | hv) ^ hv & 0x347);

            String newK = pf + k0 + Integer.toHexString(Integer.rotateLeft(hv, 29) + A1 ^ A0);
            out.put(newK, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes with registers seeded from key ^ state; each signed
     * input byte affects the branch test and ic, and each output keeps the low 8 bits of the final
     * mix.
     */
    public byte[] mixByteArray(byte[] input, int key) {
        int a = key ^ state;
        int y = 752182395;
        int ic = Integer.bitCount(a) ^ 0x2cd5647b;
        int L = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[L];
        int pos = 0;
        while (pos < L) {
            byte cur = input[pos];

            a ^= Integer.rotateRight(y, state & 0x1f);
            int t;
            // cur is a signed byte, so (ic + cur) * 471 uses its value from -128 to 127, and the
            // int product may wrap before the comparison with a.
            if ((ic + cur) * 471 <= a) {
                ic ^= ic - state - (a + y) * 143;
                t = y ^ y << (y & 0x1f);
            } else {
                t = y - (ic << (y & 0x1f));
            }
            int d = ic - cur;
            int u = ic ^ d - (ic << (state & 0x1f));
            int w = t + (u + u) * 637;
            y = w - (w + a);
            ic = u ^ (y >> (a & 0x1f)) + Integer.rotateRight(y, state & 0x1f);

            out[pos] = (byte) (Integer.rotateLeft(y, 10) ^ a ^ ic);
            pos = pos + 1;
        }
        return out;
    }
}
