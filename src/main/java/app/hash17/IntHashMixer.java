package app.hash17;

import app.hash37.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer hashing and token utility methods. */
public final class IntHashMixer {
    public final long baseKey;
    /**
     * Every method reads seed when called and never writes it, so a change affects all later
     * calls, and equal seed plus equal input always gives equal output.
     */
    public int seed;

    /** Creates a mixer with fixed seed values. */
    public IntHashMixer() {
        // Fixed starting values make separate instances return identical results for identical
        // input.
        seed = 996654;
        baseKey = 863863201L;
    }

    /**
     * Produces one mixed value per input position from the seed state.
     *
     * @param values source values, may be null; only the first 32 positions count
     * @return mixed values, one per counted position
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int g = Integer.reverseBytes(state) ^ 0x337D82CA;
        // Null counts as empty and yields an empty array. Longer input is cut, so the output
        // length is min(length, 32); for example, 40 values give 32 results.
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[blocks];
        for (int i = 0; i < blocks; i++) {
            int v = values[i];
            if (((0x337D82CA | g) ^ 0x0000000A) == g) {
                int t = g - ((863863498 + seed) * 43 + 167041024);
                g = t ^ (state >> 10 ^ (seed ^ t));
            } else {
                Integer.rotateRight(state, g & 0x1F);
            }
            int t = g + (g >>> 10);
            g = t + (Integer.reverse(t) ^ 0x337D82CA);
            int u = Integer.highestOneBit(g) ^ 0x337D82CA;
            state = u + (Integer.reverseBytes(g) ^ u);
            out[i] = Integer.rotateLeft(863863498, 27) ^ state ^ g;
        }
        return out;
    }

    /**
     * Copies the map, putting the prefix before each key and a hex token derived
     * from the key's hash after it.
     *
     * @param data input map, may be null
     * @param prefix optional prefix put before keys
     * @return new map with transformed keys and original values
     */
    public Map<String, String> prefixMapKeysA(Map<String, String> data, String prefix) {
        int state = seed;
        int h = 863864091;
        int z = Integer.reverse(state) ^ 0x337D851B;
        // LinkedHashMap keeps the output in the input map's iteration order.
        Map<String, String> res = new LinkedHashMap<String, String>();
        // A null map yields an empty map, never null. A null prefix acts as an empty one.
        if (data == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into the text "null". Values are converted the same
            // way below.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int p = h - (h << (hash & 0x1F)) - ((state | state) ^ state & 0x206);
            int left = 1;
            // The body runs once, and the post-decrement leaves left at 0 inside it.
            while (left-- > 0) {
                state += z + state;
                p = p + z - (p + left);
            }
            // The mix state carries across entries in iteration order, so a key's suffix depends
            // on every entry before it, not only on the key.
            state = ((state ^ (Integer.reverseBytes(p) ^ z)) - seed) ^ hash * p;
            for (int n = 0; n < 2; n++) {
                state -= z + state;
                z ^= (z | z) ^ z & 0x2F5;
            }
            h = p ^ p * state;
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // hex digits; for example, -1 gives ffffffff.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 13) + z ^ state);
            // Colliding keys keep the last value.
            res.put(key, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Counts the first 32 trimmed words, each suffixed with a hash-derived hex
     * token.
     *
     * @param words source words, may be null
     * @return map from suffixed token to occurrence count
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int state = seed;
        int u = 863863632;
        int h = Integer.reverse(state) ^ 0x337D8350;
        // A null array is treated as empty, and only the first 32 words are read.
        int blocks = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < blocks; i++) {
            String k = words[i];
            if (k != null) {
                k.hashCode();
            }
            u -= Integer.reverseBytes(h) ^ h;
            for (int x = 0; x < 3; x++) {
                if ((state + h) * 335 >= state) {
                    h -= Integer.rotateLeft(u, u & 0x1F);
                } else {
                    u += h + h;
                }
            }
            int t = Integer.highestOneBit(seed) ^ u;
            int w = state + (seed + u);
            for (int x = 0; x < 3; x++) {
                t ^= w >> (seed & 0x1F) <= w ? Integer.reverseBytes(u) ^ t : t - t;
            }
            h = t - ((seed ^ t) - (w ^ t));
            state = h >>> (u & 0x1F);
            // A null word contributes no text, leaving only the suffix. The suffix is masked to
            // 0..31 and printed as one or two hex digits; for example, 26 gives 1a. It comes from
            // the mix state, which advances per position, so equal words at different positions
            // can count under different tokens.
            String token = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(u, 25) - h ^ state) & 0x1F);
            Integer cur = res.get(token);
            // The first sighting stores 1, and each later one adds 1.
            res.put(token, cur == null ? 1 : (cur + 1));
        }
        return res;
    }

    /**
     * Derives up to 32 bytes from the input bytes and the key through a rolling
     * mix state.
     *
     * @param bytes source bytes, may be null
     * @param key key material mixed into the state
     * @return derived bytes
     */
    public byte[] encryptBytes(byte[] bytes, int key) {
        // Folding seed into key means one key gives different bytes under a different seed.
        key = key ^ seed;
        int j = 863863450;
        int k = Integer.reverseBytes(key) ^ 0x337D829A;
        int blocks = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[blocks];
        for (int i = 0; i < blocks; i++) {
            byte b = bytes[i];
            int t = k - ((j ^ j) - (key >> (k & 0x1F)));
            for (int r = 3; r > 0; r--) {
                int u = j ^ (t + t ^ j - b);
                j = u ^ (Integer.bitCount(r) ^ u);
            }
            int u;
            // b is a signed byte, so it is compared as -128..127 after widening.
            if (key - b > 16) {
                t += Integer.rotateRight(j, b & 0x1F);
                u = j ^ j - seed;
            } else {
                u = j - seed * key;
            }
            int rotated = Integer.rotateRight(u, seed & 0x1F);
            j = u - (rotated - u * seed);
            k = t - ((j | seed) ^ j & 0x32B);
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(j, 25) ^ key ^ k);
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from the end, into 16 hash-derived buckets;
     * each stored value is masked with the mix state.
     *
     * @param values source values, may be null
     * @return grouped values keyed by bucket index
     */
    public Map<Integer, List<Integer>> bucketInts16(int[] values) {
        int state = seed;
        int c = 863864100;
        int s = Integer.reverse(state) ^ 0x337D8524;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < blocks; i++) {
            // The cap applies before reversing. With 5 values the order is index 4 down to 0; with
            // 40 values it is 31 down to 0, not the last 32.
            int v = values[blocks - 1 - i];
            for (int x = 0; x < 2; x++) {
                c += Integer.reverse(c) ^ c;
            }
            for (int x = 0; x < 1; x++) {
                s ^= c;
                c += c - seed;
            }
            c -= (state | state) ^ state & 0x3B3 ^ (s ^ state);
            state -= Integer.rotateRight(state, state & 0x1F) + (state ^ state);
            int t = s + (Integer.lowestOneBit(v) ^ state);
            int u = t ^ c >> (t & 0x1F);
            s = u - (s - v);
            // Clearing the sign bit before % keeps the bucket in 0..15. Java's % on a negative
            // dividend would give a negative remainder.
            int bucket = ((Integer.rotateLeft(c, 27) - s ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> list = map.get(bucket);
            // Buckets are created on first use, so empty buckets have no key, and LinkedHashMap
            // orders keys by first use.
            if (list == null) { list = new ArrayList<Integer>(); map.put(bucket, list); }
            list.add(v ^ s);
        }
        return map;
    }

    /**
     * Groups up to 32 values, taken from the end, into 6 hash-derived buckets;
     * each stored value is masked with the mix state.
     *
     * @param values source values, may be null
     * @return grouped values keyed by bucket index
     */
    public Map<Integer, List<Integer>> bucketInts6(int[] values) {
        int state = seed;
        int c = 0x337D854A ^ Integer.reverse(state);
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < blocks; i++) {
            int v = values[blocks - 1 - i];
            int n = 4;
            int p;
            do {
                p = c * state;
                state -= (seed ^ c) + (p + state) * 663;
            } while (--n > 0);
            int t = p - ((state + c) * 339 - p * state);
            // Values 0 and 1 have their own branch; 2 and 3 share the last one.
            int branch = Integer.rotateRight(c, t & 0x1F) & 3;
            if (branch == 0) {
                t = (t >> (state & 0x1F)) - (state + v) * 453;
            } else if (branch == 1) {
                t ^= state ^ state;
            } else {
                state ^= seed + c;
            }
            int u = c + ((t << (v & 0x1F)) + (state - c));
            c = u - ((Integer.reverseBytes(t) ^ u) + ((seed | t) ^ t & 0x2A5));
            // Masking first keeps the index in 0..5. For example, raw -7 becomes 2147483641, which
            // gives bucket 1, whereas -7 % 6 would be -1.
            int bucket = ((Integer.rotateLeft(t, 16) + c ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); map.put(bucket, list); }
            // The stored values are the inputs XOR-masked with the mix state, not the raw inputs.
            list.add(v ^ c);
        }
        return map;
    }

    /**
     * Scales up to 32 double values by factors derived from the low bits of each
     * value.
     *
     * @param values source values, may be null
     * @return scaled values
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int key = 863864173;
        int t = Integer.bitCount(state) ^ 0x337D856D;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[blocks];
        for (int i = 0; i < blocks; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 (bits
            // 0x3FF0000000000000) they are all zero, so b is 0.
            int b = (int) Double.doubleToLongBits(values[i]);
            key = (key ^ ((state | b) ^ state & 0x391)) + (Integer.lowestOneBit(b) ^ state);
            for (int x = 0; x < 2; x++) {
                state = state + (t + key) * 209 + (t >>> (key & 0x1F));
            }
            int u = (state + seed) * 489 + (seed ^ t);
            t ^= ((b | t) ^ t & 0x23B) + (u ^ u);
            state = (key >>> (key & 0x1F)) - (Integer.reverse(u) ^ t);
            // The numerator is 1..128 and the denominator is at least 1, so the factor is always
            // positive and finite. Signs and zeros are kept, NaN stays NaN, and infinities stay
            // infinite. For example, 128 over |t| + 1 = 4 scales by 32.
            out[i] = values[i] * (((Integer.rotateLeft(key, 31) ^ state ^ t) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running sum of mixed 64-bit values, one per input value.
     *
     * @param values source values, may be null; at most 32 are used
     * @return running sums
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int h = 863863472;
        int t = Integer.reverseBytes(state) ^ 0x337D82B0;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[blocks];
        long roll = 0L;
        for (int i = 0; i < blocks; i++) {
            int v = values[i];
            int p = state - (t - seed);
            // Branch values 2 and 3 share the last case.
            int branch = h * seed & 3;
            if (branch == 0) {
                p -= t - seed;
            } else if (branch == 1) {
                h = (p >>> (t & 0x1F)) - (Integer.reverseBytes(seed) ^ t);
            } else {
                t += Integer.rotateRight(p, p & 0x1F);
            }
            int u = h - (p + h);
            int shift = t & 0x1F;
            h = u - (u * v ^ Integer.rotateLeft(t, shift));
            int w = p + (seed ^ t);
            state = Integer.rotateLeft(h, shift) + (t - w);
            for (int x = 0; x < 3; x++) {
                t += state ^ v;
                state -= state * h;
            }
            // By precedence this is (mix << 32) ^ (h & 0xFFFFFFFFL): the high word comes from the
            // mix and the low word is h as unsigned. Without the mask, h = -1 would sign-extend to
            // 0xFFFFFFFFFFFFFFFF and flip the whole high word. The += wraps silently on overflow.
            roll += (long) (Integer.rotateLeft(h, 20) + t ^ state) << 32 ^ h & 0xFFFFFFFFL;
            // Each slot holds the sum of all mixed values up to and including this position.
            out[i] = roll;
        }
        return out;
    }

    /** Mixes one integer with the seed into a compact deterministic result. */
    public int mixInt(int value) {
        int h = seed ^ value;
        int g = Integer.reverse(h) ^ 0x337D8542;
        int t = h ^ (g + g) * 223;
        int r = (863864130 - ((h | value) ^ h & 0x2F8)) << (value & 0x1F) ^ (seed ^ g);
        int u = t + r * t;
        int w = r - (Integer.highestOneBit(g) ^ r);
        for (int i = 0; i < 3; i++) {
            if (u << (u & 0x1F) >= 18) {
                w ^= (w >>> (seed & 0x1F)) + (u ^ g);
            } else {
                g -= g + u;
            }
        }
        return Integer.rotateLeft(w, 3) + g ^ u;
    }

    /**
     * Computes a 32-bit hash of up to the first 64 characters, read backwards.
     *
     * @param value input text, may be null
     * @param salt salt mixed into the hash
     * @return 32-bit result
     */
    public int hashString(String value, int salt) {
        salt ^= seed;
        int p = 863863618;
        int h = Integer.reverse(salt) ^ 0x337D8342;
        // A null string hashes like an empty one, so the result then depends only on salt and
        // seed.
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            // The cap applies before reversing. "abc" is processed as c, b, a; for 100 characters,
            // indices 63 down to 0 are used.
            char ch = value.charAt(n - 1 - i);
            salt += salt - p ^ Integer.rotateRight(h, p & 0x1F);
            for (int x = 0; x < 3; x++) {
                if (((salt | h) ^ salt & 0x210) == h) {
                    p += (seed | salt) ^ salt & 0x18D;
                } else {
                    salt += seed ^ h;
                }
            }
            // ch widens to an unsigned value 0..65535.
            p -= ch + p;
            h = h + (salt - ch) - salt + (p + salt);
        }
        return Integer.rotateLeft(p, 17) + h ^ salt;
    }

    /** Mixes two integer values into a compact deterministic result. */
    public int combineInts(int a, int b) {
        int q = a ^ b ^ seed;
        Integer.bitCount(q);
        int x = 863863901;
        Integer.rotateRight(863863901, q & 0x1F);
        Integer.lowestOneBit(q);
        int y = (Integer.bitCount(seed) ^ 0x337D845D) - (863863901 << (seed & 0x1F));
        for (int i = 0; i < 1; i++) {
            y = (y ^ (0x337D845D ^ seed) + (y - y)) + (seed + q) * 633;
        }
        for (int i = 2; i > 0; i--) {
            // This holds only when q + i overflows. For example, q = Integer.MAX_VALUE and i = 1
            // wrap to Integer.MIN_VALUE, which is <= q.
            if (q + i <= q) {
                x += q + x ^ (Integer.reverse(y) ^ x);
            } else {
                q -= Integer.rotateLeft(x, x & 0x1F);
            }
        }
        return q ^ Integer.rotateLeft(x, 21) - y;
    }

    /**
     * Computes the GCD of the magnitudes of both integers, each raised by a
     * hash-derived offset, and mixes it with the hash state.
     *
     * @param a first integer
     * @param b second integer
     * @return mixed GCD
     */
    public long combineGcd(int a, int b) {
        int q = a ^ b ^ seed;
        int y = 863864116;
        int x = Integer.reverseBytes(q) ^ 0x337D8534;
        for (int i = 0; i < 4; i++) {
            if ((seed ^ q) > y) {
                q = Integer.rotateLeft(q, x & 0x1F) + (seed + x) * 449;
            } else {
                y ^= y - i - (x - x);
            }
        }
        int p = q - (q * x - (y + ((q ^ q) + q * x) - x));
        int t = (seed + x) * 385 ^ (Integer.reverseBytes(1) ^ x);
        int u = t + (x ^ seed);
        int w = x ^ (seed * p ^ p << (a & 0x1F));
        int r = (Integer.bitCount(p) ^ u) + (w + a) * 601;
        // Widening to long before Math.abs matters: as an int, Integer.MIN_VALUE stays negative,
        // while as a long it becomes 2147483648. Adding 1..256 keeps both operands at least 1, so
        // every % below divides by a nonzero value.
        long lhs = Math.abs((long) a) + (r & 0xFF) + 1L;
        long rhs = Math.abs((long) b) + (u & 0xFF) + 1L;
        // Euclid's loop ends when the remainder reaches 0, leaving the GCD (at least 1) in lhs.
        // For example, 8 and 12 go 8 % 12 = 8, then 12 % 8 = 4, then 8 % 4 = 0, giving 4.
        while (rhs != 0L) {
            long tmp = lhs % rhs;
            lhs = rhs;
            rhs = tmp;
        }
        // The int mix is sign-extended before the XOR, so a negative mix flips all 32 upper bits
        // of the GCD.
        return lhs ^ (r ^ Integer.rotateLeft(u, 5) - w);
    }

    /**
     * Derives up to 32 bytes from the input bytes and {@code key} through a
     * rolling mix state.
     *
     * @param values source bytes, may be null
     * @param key key material mixed into the state
     * @return derived bytes
     */
    public byte[] scrambleBytes(byte[] values, int key) {
        key = key ^ seed;
        int g = 863863502;
        int k = Integer.reverseBytes(key) ^ 0x337D82CE;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[blocks];
        for (int i = 0; i < blocks; i++) {
            byte b = values[i];
            g -= Integer.rotateRight(g, k & 0x1F);
            int h;
            if ((k + seed) * 567 == g) {
                h = (k ^ seed * g) - (key + key);
            } else {
                h = k ^ key;
            }
            for (int i2 = 0; i2 < 1; i2++) {
                key ^= (Integer.highestOneBit(key) ^ key) - (key - h);
                g += g + key;
            }
            int t = (g ^ b) + (h ^ Integer.highestOneBit(seed));
            key = t ^ t;
            int u = t ^ (Integer.rotateRight(g, b & 0x1F) ^ t + key);
            k = u + (((key | u) ^ key & 0x302) + ((g | u) ^ g & 0x236));
            out[i] = (byte) (Integer.rotateLeft(g, 4) ^ key ^ k);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into an array of the same length.
     *
     * @param values source values, may be null
     * @return mixed values
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int h = 863864024;
        int g = Integer.bitCount(state) ^ 0x337D84D8;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[blocks];
        for (int i = 0; i < blocks; i++) {
            int v = values[i];
            g ^= (h + v) * 245 - seed * state;
            int p = state - (h - g);
            int left = 1;
            while (left-- > 0) {
                h = g - v;
                // left is already 0 here, so Integer.reverse(left) is 0 and g takes the value of
                // p.
                g = Integer.reverse(left) ^ p;
            }
            // All four parts are computed from h before the loop subtracts them, so later parts do
            // not see the updated h.
            int[] parts = {Integer.rotateLeft(p, h & 0x1F), seed + h, p << (g & 0x1F), v ^ h};
            for (int x = 0; x < 4; x++) {
                h -= parts[x];
            }
            int t = p - Integer.rotateLeft(g, p & 0x1F);
            state = t ^ (h >>> (t & 0x1F)) + (t - h);
            h = (h | state) ^ state & 0x29D ^ state << (h & 0x1F);
            out[i] = Integer.rotateLeft(h, 8) ^ state ^ g;
        }
        return out;
    }

    /**
     * Mixes up to 32 values into an array of the same length.
     *
     * @param values source values, may be null
     * @return mixed values
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int h = 863863634;
        int g = Integer.bitCount(state) ^ 0x337D8352;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[blocks];
        for (int i = 0; i < blocks; i++) {
            int v = values[i];
            for (int n = 0; n < 4; n++) {
                h = (h ^ state) - (g - h);
            }
            int t;
            if (state - g != 10) {
                h -= Integer.highestOneBit(v) ^ g;
                t = (seed | state) ^ state & 0x35F;
            } else {
                t = state ^ g;
            }
            state ^= t;
            int u = g + state * g;
            h += (state + u) * 9 - (v ^ h);
            g = u - (h - h + u * u);
            out[i] = Integer.rotateLeft(h, 2) + g ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from the end, into 15 hash-derived buckets,
     * ordered by bucket index.
     *
     * @param values source values, may be null
     * @return map keyed by bucket index
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        int g = 863863407;
        int p = Integer.bitCount(state) ^ 0x337D826F;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order, unlike the insertion-ordered maps in
        // the other bucket methods.
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < blocks; i++) {
            int v = values[blocks - 1 - i];
            int h = state - (((state | v) ^ state & 0x2BC) - ((p | state) ^ p & 0x352));
            for (int i2 = 0; i2 < 3; i2++) {
                if ((Integer.reverseBytes(p) ^ g) > p) {
                    h = Integer.rotateRight(g, g & 0x1F);
                } else {
                    g += p - seed;
                }
            }
            for (int m = 0; m < 3; m++) {
                p += g - p - (h - g);
                g ^= Integer.rotateLeft(h, p & 0x1F);
            }
            p += (Integer.lowestOneBit(h) ^ h) + (p + g);
            g ^= Integer.reverse(g) ^ p;
            state = h ^ (p + p) * 7 - (g - v) ^ (Integer.bitCount(seed) ^ p) - (Integer.bitCount(p) ^ p);
            // Clearing the sign bit keeps the bucket in 0..14.
            int bk = ((Integer.rotateLeft(g, 13) + p ^ state) & 0x7FFFFFFF) % 15;
            List<Integer> list = map.get(bk);
            if (list == null) { list = new ArrayList<Integer>(); map.put(bk, list); }
            // Within a bucket, values appear in reversed input order because the loop reads from
            // the end.
            list.add(v ^ p);
        }
        return map;
    }

    /**
     * Applies shift-based mixing to up to 32 inputs.
     *
     * @param values source values, may be null
     * @return mixed values
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int h = 863863528;
        int k = Integer.bitCount(state) ^ 0x337D82E8;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[blocks];
        for (int i = 0; i < blocks; i++) {
            int v = values[i];
            // By precedence this is (h + (h - v)) ^ (state >>> (seed & 0x1F)).
            h = h + (h - v) ^ state >>> (seed & 0x1F);
            state = (h + seed) * 359 - state * seed;
            for (int x = 3; x > 0; x--) {
                if ((state + k) * 261 != x) {
                    k -= Integer.bitCount(seed) ^ state;
                } else {
                    h = (k + k) * 723 ^ (seed ^ k);
                }
            }
            // Branch values 2 and 3 share the last case.
            int branch = 3 & ((h | state) ^ h & 0x91);
            if (branch == 0) {
                state += (Integer.highestOneBit(v) ^ h) - (state >> (k & 0x1F));
            } else if (branch == 1) {
                k += Integer.bitCount(k) ^ k ^ v * state;
            } else {
                k = h << (v & 0x1F) ^ k;
            }
            out[i] = Integer.rotateLeft(h, 15) ^ state ^ k;
        }
        return out;
    }

    /**
     * Copies the map, putting the prefix before each key and a hex token derived
     * from the key's hash after it.
     *
     * @param data input map, may be null
     * @param prefix optional prefix put before keys
     * @return transformed map
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> data, String prefix) {
        int state = seed;
        int g = 863864188;
        int z = Integer.reverse(state) ^ 0x337D857C;
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (data == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int h = state + ((seed + state) * 407 + (g + hash)) - z * hash;
            z -= h ^ h;
            int fold = g + (z + z - (Integer.highestOneBit(h) ^ h));
            // By precedence this is (z - seed) & 3.
            int branch = z - seed & 3;
            if (branch == 0) {
                g = fold - z * z;
            } else if (branch == 1) {
                g = fold ^ z * z - (h + fold) * 547;
            } else {
                g = Integer.rotateRight(h, z & 0x1F) + (hash + h);
            }
            state = Integer.rotateLeft(h, g & 0x1F);
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(g, 26) + z ^ state);
            res.put(key, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Combines two ints through a series of branches.
     *
     * @param a first integer
     * @param b second integer
     * @return a combined deterministic token
     */
    public int mixPair(int a, int b) {
        int q = b ^ a ^ seed;
        int p = 863863776;
        int h = Integer.reverse(q) ^ 0x337D83E0;
        int g = q ^ (seed * 863863776 ^ (0x337D83E0 ^ a));
        int t = h + 863863776 - Integer.rotateRight(h, g & 0x1F);
        // The case depends only on seed, so every call with the same seed takes the same branch.
        switch (((0x337D83E0 | seed) ^ 0x280) & 3) {
            case 0:
                p = 863863776 - (t - seed ^ Integer.rotateLeft(t, a & 0x1F));
                break;
            case 1:
                g -= t ^ a;
                break;
            case 2:
                p = 863863776 + (Integer.rotateRight(g, seed & 0x1F) ^ ((t | a) ^ t & 0x6B));
                break;
            default:
                t ^= g + seed - (863863776 - seed);
                break;
        }
        // >> is arithmetic, so a negative g fills the vacated bits with ones.
        int u = g ^ g >> (t & 0x1F);
        Integer.rotateLeft(p, u & 0x1F);
        Integer.rotateRight(p, a & 0x1F);
        for (int i = 0; i < 2; i++) {
            p ^= t >>> (p & 0x1F) ^ (Integer.highestOneBit(u) ^ t);
        }
        return seed ^ t + (u + p - (u - p)) ^ (u ^ Integer.rotateLeft(p, 16));
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, each row read backwards.
     *
     * @param m input 2D array, may be null
     * @return hashed long token
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int h = 863863432;
        int g = Integer.reverse(state) ^ 0x337D8288;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped but still uses one of the 16 row slots.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are read last to first within the first 16 of each row; jagged rows are
                // allowed.
                int v = m[i][cols - 1 - c];
                int t = g + (seed + state);
                for (int x = 0; x < 3; x++) {
                    if ((t + seed) * 705 < t) {
                        t += seed + t;
                    } else {
                        h = ((t | x) ^ t & 0x22E) - (t + t) * 341;
                    }
                }
                int u = state & 0x1B3 ^ (v | state);
                g = t ^ (t + seed) * 405 ^ (seed + u) * 503;
                state = u - ((g ^ h) - (g + u));
            }
        }
        // The packing matches accumulateLongs: the high word comes from the mix and the low word
        // is h as unsigned. A null or empty matrix returns the packing of the initial state.
        return (long) (Integer.rotateLeft(h, 22) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks at
     * hash-chosen boundaries.
     *
     * @param value input string, may be null
     * @return token array
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int h = 863863930;
        int g = Integer.bitCount(state) ^ 0x337D847A;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are appended in reverse, so joining all chunks gives the first 64
            // characters reversed; for example, "abc" may give ["cb", "a"].
            char ch = value.charAt(n - 1 - i);
            int t = (Integer.reverse(g) ^ h) - (h + g) * 727;
            g -= state * g;
            h = t + (Integer.lowestOneBit(g) ^ g);
            switch ((Integer.reverse(ch) ^ g) & 3) {
                case 0: g += state + state + Integer.rotateLeft(h, state & 0x1F); break;
                case 1: g -= (h | g) ^ h & 0x178; break;
                case 2: h += (g | h) ^ g & 0x206 ^ (seed ^ state); break;
                case 3: h -= g - seed; break;
                default: state -= h + g; break;
            }
            sb.append(ch);
            // A boundary closes the chunk right after the current character, so no chunk is ever
            // empty.
            if (((Integer.rotateLeft(h, 31) - g ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Text after the last boundary becomes the final chunk. Empty or null input gives an empty
        // array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes the {@link HashMixer} result for the salt with the seed.
     *
     * @param salt input value
     * @return deterministic seeded hash
     */
    public int mixWithSeed(int salt) {
        // A new HashMixer is created on every call, and its hashIntSimple result feeds the mix.
        HashMixer base = new HashMixer();
        int h = base.hashIntSimple(salt);
        int g = seed ^ h;
        int k = Integer.reverse(g) ^ 0x337D8236;
        int shift = h & 0x1F;
        int t = g + (g >>> shift ^ k - h) ^ (Integer.reverse(863863350) ^ k) + (0x337D8236 ^ Integer.bitCount(seed));
        int s = (t | seed) ^ t & 0xEA;
        if (seed + k < s) {
            t = t & 0x211 ^ (t | h);
            s += t ^ h;
        } else {
            k -= Integer.rotateLeft(t, s & 0x1F) - ((s | t) ^ s & 0x225);
        }
        int u = t - (Integer.rotateLeft(s, shift) + (k - h));
        return Integer.rotateLeft(s * k, 29) - k ^ u;
    }

    /** Derives up to 32 bytes from the input bytes and the key through a rolling mix state. */
    public byte[] encodeBytes(byte[] values, int key) {
        int k = key ^ seed;
        int g = 863863480;
        int h = Integer.bitCount(k) ^ 0x337D82B8;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[blocks];
        for (int i = 0; i < blocks; i++) {
            byte b = values[i];
            if ((h + g) * 83 < h) {
                h += k;
            } else {
                k ^= h ^ k ^ ((k | h) ^ k & 0x36E);
            }
            int e = k * g ^ (g ^ h);
            int u = g ^ seed * g;
            for (int x = 0; x < 3; x++) {
                if (h - e <= e) {
                    h -= (h | h) ^ h & 0x377;
                } else {
                    h += h >>> (u & 0x1F) ^ seed * u;
                }
            }
            int shift = h & 0x1F;
            g = u ^ b * u + Integer.rotateLeft(u, shift);
            k = e ^ e >>> shift ^ Integer.rotateLeft(g, shift);
            out[i] = (byte) (Integer.rotateLeft(g, 4) + h ^ k);
        }
        return out;
    }

    /** Mixes one integer with the seed into a compact deterministic result. */
    public int mixValue(int salt) {
        int h = seed ^ salt;
        int g = Integer.reverseBytes(h) ^ 0x337D81C2;
        Integer.reverseBytes(g);
        Integer.rotateLeft(g, g & 0x1F);
        for (int i = 0; i < 4; i++) {
            g += h - seed;
        }
        int rotated = Integer.rotateLeft(h, salt & 0x1F);
        int t = 863863234 - ((salt + h) * 547 ^ h * h);
        return (t >> (h & 0x1F)) - (h - seed) ^ Integer.rotateLeft(t, 22) - (g - (rotated + 863863234 * seed));
    }

    /**
     * Spreads weights over five buckets, one step per character of the first 64.
     *
     * @param value text input
     * @return bucket weights
     */
    public int[] histogram5(String value) {
        int state = seed;
        int g = 863864119;
        int h = Integer.reverse(state) ^ 0x337D8537;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            Integer.lowestOneBit(h);
            for (int x = 0; x < 3; x++) {
                g = Integer.lowestOneBit(g) ^ state;
            }
            int t = g ^ (state ^ h);
            int u = state - (h + state) * 533;
            state = u - ((u + h) * 539 - Integer.rotateRight(t, u & 0x1F)) + (h >> (ch & 0x1F));
            g = t + ((ch ^ h) - (Integer.reverse(seed) ^ state));
            // The index is masked to 0..4, and each step adds (h & 3) + 1, which is 1..4. For n
            // characters the bucket total is therefore n..4n, so 64 characters give 64..256. Null
            // or empty input leaves all five buckets at 0.
            out[((Integer.rotateLeft(g, 18) ^ state ^ h) & 0x7FFFFFFF) % 5] += (h & 3) + 1;
        }
        return out;
    }

    /** Hashes up to 32 longs, folding upper and lower halves, into a 64-bit value. */
    public long hashLongs(long[] values) {
        int state = seed;
        int h = 863863660;
        int g = Integer.reverse(state) ^ 0x337D836C;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < blocks; i++) {
            long v = values[i];
            // The fold XORs the high word into the low one so both halves can affect the rotation,
            // of which only the low 5 bits are used.
            h = (h + g) * 289 - Integer.rotateRight(state, (int) (v ^ v >>> 32) & 0x1F);
            for (int x = 0; x < 4; x++) {
                h ^= seed + h;
                g -= (h ^ h) + (Integer.highestOneBit(state) ^ g);
            }
            int t = g + Integer.rotateLeft(h, seed & 0x1F);
            g = t + ((Integer.reverse(t) ^ h) - seed * t);
        }
        // The high word comes from the mix and the low word is h as unsigned; the mask stops sign
        // extension from flipping the high word.
        return (long) (Integer.rotateLeft(h, 28) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 double values by factors derived from the low bits of each
     * value.
     *
     * @param values source values, may be null
     * @return scaled values
     */
    public double[] scaleDoublesHashed(double[] values) {
        int state = seed;
        int h = 863863343;
        int g = Integer.reverse(state) ^ 0x337D822F;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[blocks];
        for (int i = 0; i < blocks; i++) {
            // As in scaleDoubles, only the low 32 bits of the bit pattern are kept.
            int b = (int) Double.doubleToLongBits(values[i]);
            int t = state - ((h << (b & 0x1F)) + ((state | seed) ^ state & 0x94));
            h ^= seed * t + (h + g);
            for (int x = 0; x < 4; x++) {
                if (g * h == 23) {
                    t = (t ^ Integer.highestOneBit(t)) - g * b;
                } else {
                    h ^= g - t;
                }
            }
            Integer.rotateRight(g, h & 0x1F);
            Integer.reverse(b);
            for (int x = 0; x < 3; x++) {
                h += g << (t & 0x1F);
            }
            int u = (Integer.reverseBytes(g) ^ h) + (g - h);
            state = u ^ Integer.rotateLeft(g, g & 0x1F) + (seed + u);
            g = Integer.rotateLeft(g, h & 0x1F);
            // The factor is 1..128 over at least 1, so it is always positive and finite: signs,
            // zeros, NaN and infinities survive unchanged in kind.
            out[i] = values[i] * (((Integer.rotateLeft(h, 14) + g ^ state) & 0x7F) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /** Builds a running XOR of mixed 64-bit values, one per input value (at most 32). */
    public long[] accumulateRunning(int[] values) {
        int state = seed;
        int h = 863863856;
        int g = Integer.reverseBytes(state) ^ 0x337D8430;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[blocks];
        long roll = 0L;
        for (int i = 0; i < blocks; i++) {
            int v = values[i];
            for (int x = 0; x < 2; x++) {
                g = g + ((g >>> (v & 0x1F)) + (g & 0x25A ^ (g | v))) - (h >>> (seed & 0x1F) ^ h << (h & 0x1F));
            }
            state -= (state | state) ^ state & 0x3D0;
            for (int d = 0; d < 4; d++) {
                g -= g >> (seed & 0x1F);
                state -= (seed + h) * 115;
            }
            int t = h + (state ^ g);
            int u = t + (((t | seed) ^ t & 0x2C5) - (state ^ seed));
            h = u ^ ((seed + u) * 509 ^ u >>> (u & 0x1F));
            g ^= Integer.rotateRight(h, g & 0x1F) - g * h;
            // XOR cannot overflow, but two equal mixed values cancel each other in the running
            // result.
            roll ^= (long) (Integer.rotateLeft(h, 5) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = roll;
        }
        return out;
    }

    /**
     * Computes the GCD (Euclid's algorithm) of the magnitudes of both integers,
     * each raised by a hash-derived offset, and mixes it with the hash state.
     */
    public long computeGcd(int a, int b) {
        int q = a ^ b ^ seed;
        int g = 863863926;
        int h = Integer.reverseBytes(q) ^ 0x337D8476;
        // Branch values 2 and 3 share the default case.
        int branch = ((h | q) ^ h & 0x45) & 3;
        switch (branch) {
            case 0:
                g = 863863926 + ((0x337D8476 | q) ^ 0x64 ^ ((h | 0x337D8476) ^ h & 0xBA));
                break;
            case 1:
                h = h & 0x3D3 ^ (h | a);
                break;
            default:
                h += a;
                break;
        }
        int p = g + (q + h + Integer.rotateLeft(g, h & 0x1F));
        int t = h - (p >>> (a & 0x1F) ^ (Integer.highestOneBit(a) ^ h));
        int u = q ^ (Integer.lowestOneBit(a) ^ t);
        int w;
        if (Integer.rotateRight(p, u & 0x1F) <= p) {
            p -= ((t | p) ^ t & 0xBE) + p * a;
            w = u ^ Integer.rotateRight(p, p & 0x1F);
        } else {
            w = u - (u + u ^ t * p);
        }
        int r = t - ((t | a) ^ t & 0x29D ^ (Integer.reverse(seed) ^ t));
        int s = w ^ ((w | p) ^ w & 0x1B);
        // The operands are widened before Math.abs and raised by 1..256, so both are at least 1
        // and the loop never divides by zero.
        long g0 = Math.abs((long) a) + (s & 0xFF) + 1L;
        long h0 = Math.abs((long) b) + (p & 0xFF) + 1L;
        // Euclid's algorithm ends with the GCD in g0; for example, 9 and 6 give 3.
        while (h0 != 0L) {
            long tmp = g0 % h0;
            g0 = h0;
            h0 = tmp;
        }
        return g0 ^ (s ^ Integer.rotateLeft(p, 15) - r);
    }

    /**
     * Produces one mixed value per input position from the seed state.
     *
     * @param values source values, may be null; only the first 32 positions count
     * @return mixed values, one per counted position
     */
    public int[] stirInts(int[] values) {
        int state = seed;
        int h = 863863936;
        int g = Integer.reverse(state) ^ 0x337D8480;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[blocks];
        for (int i = 0; i < blocks; i++) {
            int v = values[i];
            for (int x = 0; x < 1; x++) {
                g -= h ^ state;
                state = Integer.highestOneBit(state) ^ g;
            }
            state = (state + seed) * 379;
            int t = h ^ (Integer.bitCount(g) ^ h) + (state + g) * 703;
            g -= t;
            h = t - ((Integer.reverse(state) ^ t) + (t + t));
            out[i] = Integer.rotateLeft(h, 22) - g ^ state;
        }
        return out;
    }

    /**
     * Derives one byte per input position from the key and the seed state.
     *
     * @param values source bytes, may be null; only the first 32 positions count
     * @param key key material mixed into the state
     * @return derived bytes
     */
    public byte[] maskBytes(byte[] values, int key) {
        key = key ^ seed;
        int g = Integer.bitCount(key) ^ 0x337D82C6;
        int blocks = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[blocks];
        for (int i = 0; i < blocks; i++) {
            byte b = values[i];
            int t = g - (((key | g) ^ key & 0x1EE) - key * g);
            // By precedence this is (key + seed) & 3.
            switch (key + seed & 3) {
                case 0:
                    t += (t | 0x337D82C6) ^ t & 0x378;
                    break;
                case 1:
                    t -= key + seed;
                    break;
                case 2:
                    break;
                case 3:
                    t ^= key + 863863494;
                    break;
                default:
                    Integer.reverseBytes(b);
                    break;
            }
            key = 0 - (t + t);
            g = t ^ key * key;
            out[i] = (byte) (Integer.rotateLeft(863863494, 14) ^ key ^ g);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks at hash-chosen boundaries.
     *
     * @param value input string, may be null
     * @return token array
     */
    public String[] splitOnHash(String value) {
        int state = seed;
        int h = 863863643;
        int z = Integer.reverse(state) ^ 0x337D835B;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read forward, so joining all chunks gives back the first 64
            // characters in order.
            char ch = value.charAt(i);
            z ^= state + state;
            int g = h + ((state + h) * 625 + Integer.rotateRight(z, seed & 0x1F));
            for (int x = 0; x < 2; x++) {
                if (z * state <= g) {
                    state ^= state * ch;
                } else {
                    g += state - state ^ z - state;
                }
            }
            int t = (Integer.reverse(g) ^ g) - g * seed;
            h = (t + ch) * 839 + t;
            sb.append(ch);
            // A boundary falls only when the low 3 bits of the mix are all 0.
            int v = (Integer.rotateLeft(h, 5) - z ^ state) & 7;
            if (v == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
