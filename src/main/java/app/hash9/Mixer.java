package app.hash9;

import app.hash112.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines over ints, longs, bytes, doubles, strings and
 * collections; every result depends on {@link #salt}.
 */
public final class Mixer {
    /**
     * Every method reads salt on each call and none writes it. Assigning a new salt changes every
     * later result, and two instances agree only while their salts match.
     */
    public int salt = 148487;
    public final long tag;

    public Mixer() {
        tag = 658940436L;
    }

    /**
     * Returns the gcd of two derived positive values, xored with an int mix of the inputs. Int
     * arithmetic wraps modulo 2^32 here and throughout the class, and no step checks for overflow.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ salt;
        int k = 0x2746a33e ^ Integer.reverseBytes(h);
        int m = Integer.reverseBytes(k) ^ k;
        if ((m - h) <= 22) {
            h ^= Integer.rotateLeft(h, (salt & 31));
        } else {
            m = (m ^ (m | k)) ^ (m & 0x1E5);
        }
        int n = k + ((k ^ Integer.highestOneBit(k)) + (h >>> (k & 31)));
        n = n - ((n + m) * 675) + (salt + m);
        for (int t = 0; t < 3; t++) {
            // The earlier h is overwritten here. Each pass computes h from n alone, so three
            // passes give the same h as one.
            h = Integer.reverseBytes(n) ^ n;
        }
        int q = h + (h * h);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // and the added low byte make s1 and s2 at least 1, so the loop below runs at least once
        // and the gcd is never 0.
        long s1 = (Math.abs((long) a) + (q & 0xFF) + 1L);
        long s2 = (Math.abs((long) b) + (m & 0xFF) + 1L);
        // Euclid's algorithm on the two derived values
        while (s2 != 0L) {
            // Worked case: s1 = 6, s2 = 10 steps through (10, 6), (6, 4), (4, 2), (2, 0) and
            // leaves gcd 2.
            long tmp = s1 % s2;
            s1 = s2;
            s2 = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative value sets all
        // of the upper 32 bits of the result.
        return s1 ^ (q ^ (Integer.rotateLeft(m, 30) + n));
    }

    /**
     * Folds at most the first 32 longs. A null or empty array skips the loop, so the result then
     * depends on salt only.
     */
    public long hashLongs(long[] arr) {
        int state = salt;
        int res = Integer.reverse(state) ^ 0x2746a577;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // The high half is xored into the low half before truncating, so both halves of v
            // count. For example, 0x0000000100000002 gives x = 3.
            int x = (int) (v ^ (v >>> 32));
            int r0 = Integer.rotateRight(res, salt & 31);
            int shift = x & 31;
            res ^= (0x2746a577 ^ x) - Integer.rotateLeft(658941303, shift);
            // The two low bits select one of four arms, and arm 0 leaves res unchanged.
            int branch = (res + salt) & 3;
            switch (branch) {
                case 0 -> Integer.lowestOneBit(x);
                // This groups as (658941303 >>> shift) ^ (r0 * salt), since * binds tighter than
                // >>>, which binds tighter than ^.
                case 1 -> res = 658941303 >>> shift ^ r0 * salt;
                case 2 -> res += (658941303 << (res & 31)) - r0 * r0;
                default -> res ^= 658941303 - salt + salt * 658941303;
            }
            int mix = res ^ x;
            int[] tmp = new int[] {res + 658941303, 0x2746a577 ^ mix};
            for (int k = 0; k < tmp.length; k++) {
                res ^= tmp[k] * mix;
            }
            state = (x + res) * 239 + (res + 658941303);
        }
        int folded = (Integer.rotateLeft(658941303, 27) - res) ^ state;
        // The low 32 bits of the result are always the same constant. Only the upper word, taken
        // from folded, varies with the input or the salt.
        long out = (0xFFFFFFFFL & 658941303) ^ ((long) folded << 32);
        return out;
    }

    /**
     * Each character adds a weight of 1 to 4 to one of 14 buckets, so the counts sum to between L
     * and 4 * L. Only the first 64 characters are read, and null counts as empty.
     */
    public int[] bucketChars14(String s) {
        int state = salt;
        int h = 658941352;
        int g = Integer.reverse(state) ^ 0x2746a5a8;
        s = (s == null) ? "" : s;
        int L = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < L; i++) {
            // The kept prefix is walked from its end, so "ab" is fed as 'b' then 'a'. Reordering
            // characters changes the buckets.
            char code = s.charAt(L - 1 - i);
            int x = g ^ Integer.reverseBytes(state);
            int shift = h & 31;
            int y = Integer.rotateLeft(x, shift) - (x ^ salt);
            int z;
            if (Integer.rotateRight(state, y & 31) >= 1) {
                y = (Integer.reverse(h) ^ state) - (Integer.reverseBytes(h) ^ h);
                z = state >>> (state & 31);
            } else {
                z = state + (state - salt ^ Integer.rotateLeft(state, code & 31));
            }
            g = y + (Integer.rotateRight(h, shift) - (y ^ z));
            state = (z + code) * 351;
            // In this class a ^ b & c groups as a ^ (b & c), because & binds tighter than ^.
            // Adding parentheses to such expressions changes the results.
            switch (((h | state) ^ h & 0x341) & 3) {
                case 0 -> g += state ^ code;
                case 1 -> g -= state * h;
                case 2 -> h -= Integer.highestOneBit(g) ^ g;
                case 3 -> h = (h & 0xfe ^ (h | code)) + (h + state);
                default -> g = ((state | code) ^ state & 0x20b) - ((g | h) ^ g & 0x1f7) ^ g;
            }
            h += ((code | h) ^ h & 0x363) + (g >>> (state & 31));
            // Clearing the sign bit keeps the remainder in 0..13. Java's % on a negative int gives
            // a negative result, which would index outside the array.
            int slot = ((Integer.rotateLeft(h, 19) + g ^ state) & 0x7FFFFFFF) % 14;
            buckets[slot] = buckets[slot] + (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Keys are 0..6, and only keys that received a value appear. The TreeMap returns them in
     * ascending order, whereas the other grouping methods keep first-seen order. Each stored value
     * is v ^ g, not v itself.
     */
    public Map<Integer, List<Integer>> groupIntsMod7(int[] values) {
        int state = salt;
        int h = 658940984;
        int g = Integer.bitCount(state) ^ 0x2746a438;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int b = 0; b < 2; b++) {
                if (((state | h) ^ state & 0x37b) >= 3) {
                    g -= salt + h;
                } else {
                    h -= h << (salt & 31);
                }
            }
            g += g * g - (state - v);
            if (salt + state <= 9) {
                g ^= state + g + (h ^ h);
            } else {
                state = h >> (h & 31) ^ (Integer.reverse(0) ^ g);
            }
            state = Integer.rotateLeft(state ^ Integer.rotateLeft(g, v & 31) + Integer.rotateLeft(h, h & 31),
                    salt & 31);
            int key = ((Integer.rotateLeft(h, 17) - g ^ state) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    /**
     * Same weight rules as bucketChars14, spread over 7 buckets.
     */
    public int[] bucketChars7(String s) {
        int state = salt;
        int h = 658941170;
        int g = Integer.reverseBytes(state) ^ 0x2746a4f2;
        s = (s == null) ? "" : s;
        int L = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < L; i++) {
            char code = s.charAt(L - 1 - i);
            h ^= h + state;
            state += salt + h;
            Integer.lowestOneBit(code);
            Integer.lowestOneBit(salt);
            for (int k = 0; k < 3; k++) {
                h ^= (salt | g) ^ g & 0x10a;
            }
            g -= g - state;
            buckets[((Integer.rotateLeft(h, 25) + g ^ state) & 0x7FFFFFFF) % 7] += (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts keys made of each trimmed token plus a hex suffix drawn from the running state, so
     * equal tokens at different positions may land under different keys. Only the first 32 tokens
     * are read. A null token becomes "" with hash 0. Keys keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] ss) {
        int state = salt;
        int h = 658940816;
        int g = Integer.reverse(state) ^ 0x2746a390;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            int baseHash = (tok == null) ? 0 : tok.hashCode();
            int t = h - (g + baseHash ^ Integer.rotateLeft(h, h & 31));
            g -= (g ^ baseHash) - ((g | state) ^ g & 0x78);
            for (int k = 4; k > 0; k--) {
                if ((Integer.highestOneBit(k) ^ state) != 28) {
                    state -= (g + state) * 463 ^ ((salt | t) ^ t & 0xfb);
                } else {
                    g += Integer.rotateLeft(state, k & 31) ^ state - t;
                }
            }
            state ^= ((t | state) ^ t & 0x7a) - g * baseHash;
            int shift = baseHash & 31;
            h = (Integer.reverse(t + (state >>> shift ^ (t ^ state))) ^ state) - (g + state) * 911;
            if (((g | h) ^ g & 0x4a) > h) {
                h -= (g >> shift) + (g - state);
            } else {
                g ^= h + g;
            }
            StringBuilder sb = new StringBuilder();
            // toHexString of 0..31 gives one or two lowercase digits, so "ab " with suffix 26
            // becomes "ab1a". "a1" + "f" and "a" + "1f" both give "a1f" and are counted as one
            // key.
            sb.append(((tok == null) ? "" : tok.trim()))
                    .append(Integer.toHexString((Integer.rotateLeft(h, 29) - g ^ state) & 31));
            String key = sb.toString();
            Integer prior = counts.get(key);
            counts.put(key, prior == null ? 1 : (prior + 1));
        }
        return counts;
    }

    /**
     * The output has min(length, 32) bytes, and a null array gives an empty one. State carries
     * from byte to byte, so output i depends on mask, salt and inputs 0..i.
     */
    public byte[] scrambleBytes(byte[] data, int mask) {
        int h = mask ^ salt;
        int p = 658940661;
        int q = Integer.reverse(h) ^ 0x2746a2f5;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is signed, so a 0xFF byte enters the arithmetic as -1, and b & 31 is then 31.
            byte b = data[i];
            int t = h + (((salt | p) ^ p & 136) + (Integer.lowestOneBit(b) ^ q))
                    + ((q + b) * 421 ^ p >>> (b & 31));
            int u = q - (t >> (p & 31));
            for (int r = 2; r > 0; r--) {
                int d = p - b;
                p = (p ^ d - (u + salt)) + (salt + t);
            }
            q = u ^ Integer.rotateLeft(p, u & 31);
            h = t - ((b + q) * 287 ^ t + q);
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(p, 14) - q ^ h);
        }
        return out;
    }

    /**
     * Same length and null rules as scrambleBytes. h0 and h1 carry from byte to byte.
     */
    public byte[] transformBytes(byte[] data, int mask) {
        int h0 = mask ^ salt;
        int h1 = 0x2746a386 ^ Integer.reverse(h0);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int branch = (h0 << (h0 & 31)) & 3;
            if (branch == 2) {
                h0 = h1 >> (b & 31);
            } else if (branch == 3) {
                h0 -= h1 - b - salt * h0;
            }
            int h2;
            if ((h1 - h0) >= 22) {
                int shift = b & 31;
                h2 = h1 >> shift ^ Integer.rotateRight(h0, shift);
            } else {
                h2 = h0 + h0;
            }
            int h3 = h2 + (h2 + h0) * 209;
            int h4 = (b + h1) * 381;
            h1 = h1 ^ salt ^ h4;
            out[i] = (byte) (Integer.rotateLeft(h3, 30) ^ h0 ^ h1);
        }
        return out;
    }

    /**
     * Reads the first 32 values from the last of them back to the first. Lists keep that order,
     * keys are 0..5 in first-seen order, and stored values are v ^ g.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] values) {
        int state = salt;
        int h = 658940824;
        int g = Integer.reverseBytes(state) ^ 0x2746a398;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With 40 values, n is 32 and this reads indices 31 down to 0. Indices 32 to 39 are
            // never read.
            int v = values[n - 1 - i];
            int t = h + Integer.rotateLeft(state, v & 31);
            Integer.rotateRight(g, g & 31);
            for (int r = 0; r < 2; r++) {
                g = (t | state) ^ t & 0x3d8;
            }
            state -= g << (g & 31) ^ g - g;
            h = t + (Integer.bitCount(v) ^ state ^ (state ^ state));
            int key = ((Integer.rotateLeft(h, 25) + g ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    public int hashInt(int v) {
        int mixed = new IntMixer3().mixTwo(v);
        int h = salt ^ mixed;
        int s = Integer.bitCount(h) ^ 0x2746a2bd;
        if (h + salt <= s) {
            h = (s + s) * 589 - (h + ((h | 0x2746a2bd) ^ h & 0x3c) + s) * 691;
        } else {
            s = s + salt + (658940605 + salt);
        }
        int x = h - salt ^ s - mixed;
        int y = 658940605 + ((x >> 29) + s * s);
        int z = Integer.rotateRight(s, salt & 31) + (x + mixed);
        return Integer.rotateLeft(((y | z) ^ y & 0x3c5) + (salt + s) * 803, 4) ^ z ^ s;
    }

    /**
     * Same key and counting rules as tallyStrings.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] ss) {
        int state = salt;
        Integer.reverseBytes(state);
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            int baseHash = (tok == null) ? 0 : tok.hashCode();
            int t = (Integer.highestOneBit(salt) ^ 0x2746a2fb) - (state ^ state);
            int u = state + (658940667 << (baseHash & 31) ^ t - 658940667);
            for (int r = 0; r < 2; r++) {
                int w = t - 658940667 ^ 658940667 * u;
                t = w - (w + w ^ (Integer.reverseBytes(r) ^ w));
            }
            state = u * u ^ Integer.rotateLeft(658940667, salt & 31);
            StringBuilder sb = new StringBuilder();
            sb.append(((tok == null) ? "" : tok.trim()))
                    .append(Integer.toHexString((Integer.rotateLeft(658940667, 3) - t ^ state) & 31));
            String key = sb.toString();
            Integer prior = counts.get(key);
            counts.put(key, (prior == null) ? 1 : (prior + 1));
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, read from the end, into pieces. A cut follows a character
     * whenever the derived bit is 0. Every piece is non-empty, and joining the pieces gives that
     * prefix reversed: "abc" cut after every character yields ["c", "b", "a"]. Null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = salt;
        int h = 658940715;
        int g = Integer.reverse(state) ^ 0x2746a32b;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (state * g <= h) {
                int d = state - (Integer.reverse(h) ^ g ^ (Integer.reverse(state) ^ g));
                state = d + Integer.rotateLeft(d, d & 31);
            } else {
                h += g - g ^ ((h | h) ^ h & 0x2c5);
            }
            int t = g - (salt ^ h);
            for (int j = 0; j < 4; j++) {
                if (h * h == j) {
                    t = h * state;
                } else {
                    state -= Integer.rotateRight(t, h & 31);
                }
            }
            g = Integer.reverse(salt) ^ state;
            h ^= (g ^ c) + (Integer.bitCount(state) ^ state);
            cur.append(c);
            int key = ((Integer.rotateLeft(h, 3) - g ^ state) & 1);
            if (key == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the trailing piece. The length check keeps empty strings out of the list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same key and counting rules as tallyStrings.
     */
    public Map<String, Integer> tallyHexKeys(String[] ss) {
        int state = salt;
        int h = 658940728;
        int g = Integer.reverse(state) ^ 0x2746a338;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            int baseHash = (tok == null) ? 0 : tok.hashCode();
            int t = g - (state + g) * 203;
            h ^= (salt | h) ^ 0x110;
            for (int k = 0; k < 2; k++) {
                state = state & 0x316 ^ (salt | state);
            }
            g = t ^ (state ^ t) + (t - h);
            for (int k = 0; k < 3; k++) {
                state = (Integer.reverseBytes(salt) ^ h)
                        - Integer.rotateRight(g, (h + h) * 365 + (h + baseHash) * 237 & 31);
            }
            StringBuilder sb = new StringBuilder();
            sb.append((tok == null) ? "" : tok.trim())
                    .append(Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ g) & 0x1F));
            String key = sb.toString();
            Integer prior = counts.get(key);
            counts.put(key, (prior == null) ? 1 : (prior + 1));
        }
        return counts;
    }

    public int mixInts(int a, int b) {
        int s = b ^ a ^ salt;
        int t = Integer.reverse(s) ^ 0x2746a27e;
        int u = (s >>> (t & 31)) + (s - 658940542);
        for (int iter = 4; iter > 0; iter--) {
            int x = Integer.rotateRight(s, salt & 31);
            if (x >= iter) {
                s += (s | t) ^ s & 0x12d ^ t + u;
            } else {
                u += (s | s) ^ s & 0x11e ^ (t ^ u);
            }
        }
        int m = s ^ (t ^ u);
        return Integer.rotateLeft(u, a & 31) ^ (t ^ a) ^ m + ((m | a) ^ m & 0x1d3) ^ Integer.rotateLeft(u, 1) ^ t;
    }

    /**
     * Returns derived values sorted, not the inputs. Each derived value depends on the inputs up
     * to its position through the carried state. At most 32 values are used, and null gives an
     * empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = salt;
        int h0 = 658940461;
        int g = Integer.reverse(state) ^ 0x2746a22d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h0 += state + h0 + (g - state);
            switch ((salt * g) & 3) {
                case 0 -> state -= g - g - ((v | h0) ^ h0 & 0x1eb);
                case 1 -> h0 -= h0 ^ v;
                default -> state -= state ^ h0;
            }
            for (int k = 0; k < 2; k++) {
                if (((g | h0) ^ g & 0x6c) > g) {
                    state = state + salt ^ h0 >>> (salt & 31);
                } else {
                    g = g >>> (g & 31) ^ ((salt | g) ^ g & 0x136);
                }
            }
            g += salt * h0 ^ state + g;
            state -= h0 << (h0 & 31);
            out[i] = Integer.rotateLeft(h0, 17) ^ state ^ g;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The scan stops at the first element that is not strictly out of order, so equal
            // values keep their relative order. Worked case: [3, 1, 2] ascending becomes [1, 3,
            // 2], then [1, 2, 3].
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int hashString(String s, int seed) {
        int h = seed ^ salt;
        int acc = Integer.bitCount(h) ^ 0x2746a532;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Only the low 5 bits of each character reach the mix. 'A' (65) and 'a' (97) both give
            // shift 1 and affect the hash identically.
            int shift = s.charAt(i) & 31;
            int branch = h >>> shift & 3;
            if (branch == 0) {
                h = (h ^ h) + ((h | h) ^ h & 0x17d);
            } else if (branch != 1) {
                Integer.reverse(h);
            }
            int x = Integer.rotateRight(658941234, 18) - (658941234 >>> shift);
            for (int k = 3; k > 0; k--) {
                x ^= (x >>> (x & 31)) + (Integer.reverse(x) ^ 0x2746a532);
            }
            int y = (h | 0x2746a532) ^ h & 0x29c ^ x;
            int z = y - y * 658941234;
            h -= Integer.rotateRight(z, 18) ^ (salt + h) * 399;
            // acc takes only this pass's z. Earlier characters reach the result through h.
            acc = z + (-34505276 + ((0x2746a532 | z) ^ 0x110));
        }
        return Integer.rotateLeft(658941234, 25) + acc ^ h;
    }

    public int mixValue(int key) {
        int h = salt ^ key;
        int g = Integer.reverse(h) ^ 0x2746a3b4;
        int x = h ^ (658940852 >> (g & 31)) + (h << 20);
        int y = 658940852 + ((x ^ salt) - x * salt);
        int rounds = 3;
        int z;
        // The body runs exactly three times, because rounds is decremented before each test.
        do {
            z = ((y | g) ^ y & 0x1da) + (y + y);
            g = (g ^ y) + (z << (y & 31));
        } while (--rounds > 0);
        int shift = key & 31;
        int rot;
        if (g >>> shift > y) {
            z -= (z ^ z) - (z + key);
            rot = Integer.rotateRight(g, shift);
        } else {
            rot = z * y + y;
        }
        int n = (rot + g) * 691 ^ z;
        int w = g ^ Integer.rotateLeft(g, salt & 31) - g * n;
        return Integer.rotateLeft(rot - key - (w - rot) ^ rot, 14) + w ^ n;
    }

    public byte[] xorBytes(byte[] data, int mask) {
        int h = mask ^ salt;
        int h2 = 658940521;
        int h1 = Integer.reverseBytes(h) ^ 0x2746a269;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            byte b = data[i];
            int t = h2 - ((h1 + b) * 345 ^ h2 >>> (h2 & 31));
            int shifted = h >>> (salt & 31);
            h1 = (shifted << (salt & 31)) - Integer.rotateLeft(shifted, t & 31) ^ shifted;
            h2 = t + ((t + t) * 101 + (t << (b & 31)));
            tmp[1] = tmp[0] = h1 + h2;
            tmp[2] = Integer.rotateLeft(h1, salt & 31);
            for (int k = 0; k < 3; k++) {
                h1 -= tmp[k] ^ h;
            }
            out[i] = (byte) (Integer.rotateLeft(h2, 23) + h1 ^ h);
        }
        return out;
    }

    public int[] bucketChars9(String s) {
        int state = salt;
        int h = 658940466;
        int g = Integer.reverseBytes(state) ^ 0x2746a232;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = c & 31;
            if ((state >> shift) <= state) {
                h -= (state + g) * 577;
                state >>= state & 31;
            } else {
                g -= h - salt ^ h - g;
            }
            int u = state - salt ^ g;
            state = u - u ^ (Integer.bitCount(h) ^ u);
            h = (state + c) * 121 - (salt + state);
            for (int t = 0; t < 4; t++) {
                if (Integer.rotateRight(state, state & 31) >= h) {
                    u += h * c ^ Integer.rotateLeft(state, shift);
                } else {
                    h -= u + u ^ state * h;
                }
            }
            g = u ^ h * h + (u + state) * 607;
            int idx = ((Integer.rotateLeft(h, 30) ^ state ^ g) & 0x7FFFFFFF) % 9;
            buckets[idx] = buckets[idx] + (g & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 if
     * none does. The loop never stops early, so later matches replace earlier ones. values[i]
     * itself is never compared with target.
     */
    public int indexOfMatch(int[] values, int target) {
        int h0 = salt ^ target;
        int h1 = 658940773;
        int q = Integer.bitCount(h0) ^ 0x2746a365;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (q - salt > v) {
                h1 -= (h0 ^ h0) - (q ^ Integer.bitCount(salt));
                q = h1 - v;
            } else {
                q ^= h1 ^ v ^ (Integer.bitCount(q) ^ h0);
            }
            h0 = (h0 ^ Integer.rotateRight(h1, salt & 31)) - (salt + h1 ^ Integer.rotateLeft(h1, h1 & 31));
            for (int r = 4; r > 0; r--) {
                h1 = (h1 + v) * 995;
                h0 += (h1 >>> (h0 & 31)) - h0 * h1;
            }
            int m = h1 ^ (h1 ^ q);
            h1 = m ^ (h0 << (m & 31)) + (h0 >> (salt & 31));
            if ((Integer.rotateLeft(h1, 22) + q ^ h0) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same output and sorting rules as sortInts.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = salt;
        int h = 658941379;
        int g = Integer.reverseBytes(state) ^ 0x2746a5c3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = g ^ state - salt;
            int w = t - (state - t - ((t | state) ^ t & 0x25c));
            for (int k = 0; k < 2; k++) {
                int m = w + (Integer.rotateLeft(h, h & 31) - (Integer.reverse(state) ^ w));
                w = m + (m - m);
            }
            Integer.reverse(v);
            for (int k = 0; k < 4; k++) {
                h -= salt * h;
            }
            h += Integer.reverse(salt) ^ state;
            g = w ^ salt + w;
            out[i] = Integer.rotateLeft(h, 6) - g ^ state;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ salt;
        int t = 658941387;
        int h = Integer.reverse(x) ^ 0x2746a5cb;
        int rounds = 3;
        int shift;
        // The body runs three times. shift keeps a & 31 afterwards and is reused in the else arm
        // below.
        do {
            shift = a & 31;
            int d = x - (Integer.rotateRight(h, shift) ^ h * x);
            x = d * d;
        } while (--rounds > 0);
        if ((658941387 + a) * 845 <= h) {
            t = 0x2746a5cb ^ (x ^ a) - (h - a);
            h += (x + h) * 597;
        } else {
            x -= Integer.rotateRight(658941387, shift);
        }
        int y = x + (t + a - (t ^ a));
        int q = y + (h - a);
        int m = (q ^ salt) - (h + salt);
        int r = Integer.rotateRight(t ^ t >> (salt & 31), q & 31) ^ (Integer.reverse(m) ^ m);
        // As in mixPair, both values are at least 1, so the gcd is at least 1.
        long s1 = Math.abs((long) a) + (q & 0xFF) + 1L;
        long s2 = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (s2 != 0L) {
            long tmp = s1 % s2;
            s1 = s2;
            s2 = tmp;
        }
        return s1 ^ (q ^ Integer.rotateLeft(r, 8) - m);
    }

    /**
     * Multiplies each value by a factor in 1..128 and divides by |g| + 1. Each output's magnitude
     * is therefore at most 128 times the input's, its sign is kept, zero stays zero, NaN stays NaN
     * and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = salt;
        int h = 658940826;
        int g = Integer.reverse(state) ^ 0x2746a39a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Runs once, with k = 0, so Integer.bitCount(k) is 0.
            for (int k = 0; k < 1; k++) {
                state = (state ^ g << (state & 31)) - ((Integer.bitCount(k) ^ g) + (g + h) * 885);
            }
            int u = h + salt ^ state * bits;
            int w = g ^ u * state - (g - state);
            h = Integer.rotateRight(u ^ w - bits - (state - salt), w & 31) + Integer.rotateRight(w, state & 31);
            g = w - ((h | h) ^ h & 0x174);
            // Casting g to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0).
            // Worked case: value 2.0, masked term 3 and g = -9 give 2.0 * 4 / 10 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(h, 9) ^ state ^ g) & 127) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    public int[] bucketChars11(String s) {
        int state = salt;
        int h = 0x2746a565 ^ Integer.reverse(state);
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (salt | state) ^ state & 0x2bb;
            for (int r = 3; r > 0; r--) {
                t = t + (salt + state) * 383 - state ^ state + state;
            }
            int u = t - h + (Integer.lowestOneBit(c) ^ t);
            state = Integer.rotateRight(u, state - ((u | u) ^ u & 0x3b4) & 31);
            int idx = ((Integer.rotateLeft(u, 4) - h ^ state) & 0x7FFFFFFF) % 11;
            // h is never reassigned inside the loop, so every character adds the same weight, (h &
            // 3) + 1.
            buckets[idx] = buckets[idx] + ((3 & h) + 1);
        }
        return buckets;
    }

    /**
     * Same scaling bounds as scaleDoubles, with the divisor |t| + 1.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = salt;
        Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h = 658941144;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = salt ^ state;
            for (int k = 4; k > 0; k--) {
                if (t + k > h) {
                    t = (t + t) * 149 + h * bits;
                } else {
                    t ^= (salt + h) * 355;
                }
            }
            int u = ((salt | t) ^ t & 0x124) + ((h | state) ^ state & 0x399);
            state -= Integer.rotateRight(u, u & 31);
            switch ((state + salt) & 3) {
                case 0 -> t ^= (state + t) * 539 + (t + u);
                case 1 -> t ^= Integer.highestOneBit(salt) ^ state;
                case 2 -> u ^= Integer.reverseBytes(state) ^ u;
                default -> u ^= u >>> (t & 31);
            }
            int w = u + (Integer.reverseBytes(t) ^ t);
            h = w - ((Integer.reverseBytes(w) ^ w) - (w + t));
            out[i] = values[i] * (((Integer.rotateLeft(h, 29) + t ^ state) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * The output has min(length, 32) entries, and null gives an empty array. Each entry depends on
     * earlier inputs through h and state.
     */
    public int[] mixArray(int[] in) {
        int state = salt;
        Integer.reverseBytes(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int h = 658941071;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 2; k > 0; k--) {
                if ((h ^ h) >= state) state -= Integer.lowestOneBit(state) ^ h;
            }
            int t = (h | v) ^ h & 0x2e1 ^ state - state;
            h -= t;
            int u = t ^ state << (t & 31);
            state += ((h | u) ^ h & 0x23a) - (h ^ state);
            switch ((v + state) & 3) {
                case 0 -> u += (salt + state) * 41;
                case 1 -> h ^= h - h - (h - u);
                case 2 -> state -= state * state;
                case 3 -> state = state & 0x26e ^ (state | h);
                default -> u ^= u + state;
            }
            out[i] = Integer.rotateLeft(h, 27) - (u + (u * salt + (u - salt))) ^ state;
        }
        return out;
    }

    /**
     * Returns min(n, 64) entries, and none when n is 0 or negative.
     */
    public List<Long> longSequence(int n) {
        int h = salt ^ n;
        int p = 658940510;
        int q = Integer.bitCount(h) ^ 0x2746a25e;
        List<Long> seq = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            h -= Integer.rotateRight(p, salt & 31);
            for (int k = 4; k > 0; k--) {
                q += q + h - (Integer.bitCount(h) ^ h);
                h -= h - p - (salt ^ h);
            }
            switch ((h * i) & 3) {
                case 0 -> h -= q >> (q & 31);
                // Sets p to 0.
                case 1 -> p -= p;
                case 2 -> q = q - i ^ q + q;
                default -> h += (q + i) * 701 ^ salt * h;
            }
            q += h * i - (p >>> (p & 31));
            int r = (h | q) ^ h & 0x26a;
            int m = h - q - (h - (Integer.rotateRight(p, h & 31) ^ r));
            p = m + h + (m ^ i) + m;
            // Masking p to unsigned stops its sign from filling the upper word, and the shift
            // drops hi's own upper bits. The xor therefore just places hi above p: p = -1 and hi =
            // 1 give 0x00000001FFFFFFFF.
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 12) + q ^ h);
            long added = lo ^ (hi << 32);
            seq.add(added);
        }
        return seq;
    }

    public byte[] mangleBytes(byte[] data, int mask) {
        int h = mask ^ salt;
        int p = 658941143;
        int q = Integer.reverse(h) ^ 0x2746a4d7;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int r = 2; r >= 0; r--) {
                q ^= (h + p) * 561;
                h = (q >> (h & 31)) - (Integer.highestOneBit(r) ^ q);
            }
            h = h - q + ((p | q) ^ p & 0x17c);
            p = p - ((salt | h) ^ h & 0x1ef ^ h + q) - (Integer.bitCount(b) ^ h);
            out[i] = (byte) (Integer.rotateLeft(p, 25) ^ h ^ q);
        }
        return out;
    }

    /**
     * Returns min(seed, 64) entries. r counts down from count - 1 to 0.
     */
    public List<Long> longSequenceFromChars(int seed) {
        int h = salt ^ seed;
        int p = 658941399;
        int q = Integer.reverse(h) ^ 0x2746a5d7;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            int[] tmp = new int[2];
            int r = (count - 1 - i);
            tmp[0] = h + r;
            tmp[1] = (h + p) * 545;
            for (int k = 0; k < 2; k++) {
                p ^= Integer.reverseBytes(tmp[k]);
            }
            q ^= h >> (h & 31);
            int v = h * h ^ ((h | salt) ^ h & 0x1c2);
            switch ((v - r) & 3) {
                case 0 -> v -= v - p;
                case 1 -> q ^= Integer.highestOneBit(salt) ^ q;
                case 2 -> q ^= salt + q ^ (v ^ q);
                default -> p -= q * v;
            }
            h = (v + r) * 383;
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 10) - q ^ h);
            long added = lo ^ (hi << 32);
            out.add(added);
        }
        return out;
    }

    /**
     * Same rules as groupIntsMod6, with keys 0..13.
     */
    public Map<Integer, List<Integer>> groupIntsMod14(int[] values) {
        int state = salt;
        int h = 658941082;
        int g = Integer.reverseBytes(state) ^ 0x2746a49a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = (h + g) * 481 + (state & 0x87 ^ (state | h));
            g -= (Integer.bitCount(h) ^ t) + (salt + h);
            switch ((Integer.highestOneBit(g) ^ g) & 3) {
                case 0 -> h ^= t * h - (salt + t) * 637;
                case 1 -> h = t >>> (g & 31);
                case 2 -> t = t - t - (h + h);
                case 3 -> t += g - salt;
                default -> t ^= h >> (salt & 31) ^ (h + t) * 377;
            }
            state = t - (t ^ t);
            for (int b = 0; b < 2; b++) {
                int w = h ^ g;
                h = h - (w ^ w) + (Integer.bitCount(g) ^ g);
            }
            int key = ((Integer.rotateLeft(h, 23) + g ^ state) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    /**
     * Same scaling bounds as scaleDoubles, with the divisor |u| + 1.
     */
    public double[] scaleDoublesSimple(double[] values) {
        int state = salt;
        Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h = 658940875;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int rounds = 3;
            int t;
            do {
                t = Integer.highestOneBit(state) ^ state;
            } while (--rounds > 0);
            int u = t - (state ^ salt);
            h += (state ^ h) + (Integer.highestOneBit(salt) ^ h);
            state -= state ^ h ^ (Integer.lowestOneBit(salt) ^ u);
            out[i] = values[i] * (((Integer.rotateLeft(h, 19) ^ state ^ u) & 127) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Same key and counting rules as tallyStrings.
     */
    public Map<String, Integer> tallyTrimmedStrings2(String[] ss) {
        int state = salt;
        int h = 658941063;
        int g = Integer.reverseBytes(state) ^ 0x2746a487;
        int n = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = ss[i];
            int hashVal = (tok == null) ? 0 : tok.hashCode();
            int t = g + h * g;
            int u = h - ((t ^ h) + (state + 1) * 863) + (t + state) * 867;
            int w = t + ((hashVal | t) ^ t & 0x113);
            h = u + Integer.rotateLeft(u, u & 31);
            for (int k = 0; k < 4; k++) {
                state = state + (salt ^ w) + (Integer.highestOneBit(k) ^ w);
            }
            state -= h << (state & 31);
            g = w ^ (h + state ^ Integer.rotateRight(w, state & 31));
            StringBuilder sb = new StringBuilder();
            sb.append(((tok == null) ? "" : tok.trim()))
                    .append(Integer.toHexString((Integer.rotateLeft(h, 21) ^ state ^ g) & 31));
            String key = sb.toString();
            Integer prior = counts.get(key);
            counts.put(key, prior == null ? 1 : (prior + 1));
        }
        return counts;
    }

    /**
     * Same rules as groupIntsMod6, with keys 0..10.
     */
    public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
        int state = salt;
        int h = 658940736;
        int g = Integer.reverse(state) ^ 0x2746a340;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = state ^ ((g | g) ^ g & 0x58 ^ ((g | h) ^ g & 0x18c));
            g = salt + t + (g ^ v);
            for (int k = 4; k > 0; k--) {
                if (g >>> (salt & 31) != g) {
                    h -= (g ^ v) - (t ^ g);
                } else {
                    g ^= t - k + (h << (h & 31));
                }
            }
            state = t ^ (h ^ salt);
            if ((Integer.bitCount(salt) ^ h) > v) {
                int w = g ^ g ^ h;
                h = w + (state + w + ((salt | w) ^ w & 0xfc));
            } else {
                g += Integer.rotateRight(g, salt & 31) - (state ^ state);
            }
            int key = ((Integer.rotateLeft(h, 14) - g ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ g);
        }
        return groups;
    }

    /**
     * Same piece rules as splitChunks, but a cut happens when the two low bits of q are both 0.
     */
    public List<String> splitChunksHashed(String s) {
        int h = Integer.reverseBytes(salt) ^ 0x2746a443;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] tmp = new int[4];
            int t = Integer.bitCount(658940995) ^ 0x2746a443;
            int u = h ^ t + (658940995 + salt) * 627;
            int w = 658940995 - u;
            tmp[0] = 658940995 >>> (w & 31);
            tmp[1] = u - w;
            tmp[2] = u * u;
            tmp[3] = 658940995 - salt;
            for (int k = 0; k < 4; k++) {
                u = u >>> (u & 31) ^ tmp[k] + 658940995;
            }
            h = u + u * salt ^ (658940995 << (c & 31)) - (salt + 658940995) * 551;
            cur.append(c);
            int q = 3 & (w ^ Integer.rotateLeft(658940995, 3) + h);
            if (q == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same output and sorting rules as sortInts.
     */
    public int[] sortIntsAscending(int[] values, boolean descending) {
        int state = salt;
        int h = 658941177;
        int g = Integer.reverseBytes(state) ^ 0x2746a4f9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h = h + state + (g >>> (state & 31));
            state ^= (salt | h) ^ h & 0x3df;
            for (int k = 2; k > 0; k--) {
                g = (g ^ g * state + (g + h)) - (h << (k & 31));
            }
            g *= h;
            out[i] = Integer.rotateLeft(h, 18) - g ^ state;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * A null map gives an empty map, and a null prefix counts as "". String.valueOf turns a null
     * key or value into "null". Each new key is prefix + key + 1 to 8 lowercase hex digits, so
     * "p_" + "id" with 255 gives "p_idff". Distinct inputs can yield the same key, and put then
     * keeps the later value. Output order follows m's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = salt;
        int h = 658941245;
        int g = Integer.bitCount(state) ^ 0x2746a53d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int mix = k.hashCode();
            int t = h - ((state + g) * 275 - (state - h));
            int u = t + (Integer.rotateLeft(g, t & 31) + (Integer.reverse(salt) ^ t));
            if (Integer.rotateRight(g, u & 31) != g) {
                state += Integer.rotateRight(g, state & 31);
            } else {
                u ^= (state + u) * 865;
            }
            h = u - Integer.rotateLeft(state, u & 31);
            g = g * mix - (h + h);
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 2) + g ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(len, 64) entries, packed as in longSequence.
     */
    public List<Long> longSequenceMixed(int len) {
        int h = salt ^ len;
        int p = 658941332;
        int q = Integer.bitCount(h) ^ 0x2746a594;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t = p - (p ^ q ^ (Integer.highestOneBit(salt) ^ h));
            int u = q + (t + salt);
            int w = u + ((u >> (u & 31)) + (u + u));
            p = (salt ^ w) - (t ^ Integer.reverseBytes(h));
            if ((Integer.rotateRight(w, p & 31) & 3) == 3) {
                h = (h ^ h) - (h + p);
            }
            q = h * h;
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 20) - q ^ h);
            long combined = lo ^ (hi << 32);
            out.add(combined);
        }
        return out;
    }

    public int[] bucketChars15(String s) {
        int state = salt;
        Integer.bitCount(state);
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        int h = 658940834;
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = Integer.reverseBytes(salt) ^ h ^ state - h;
            for (int k = 4; k > 0; k--) {
                if ((h ^ t) >= state) h ^= salt;
                else state += h ^ k ^ (t ^ t);
            }
            h = Integer.rotateRight(t, h & 31);
            state = (state ^ (Integer.bitCount(t) ^ h)) + (Integer.lowestOneBit(h) ^ h);
            int tok = ((Integer.rotateLeft(h, 20) + t ^ state) & 0x7FFFFFFF) % 15;
            buckets[tok] = buckets[tok] + ((t & 3) + 1);
        }
        return buckets;
    }

    /**
     * Same null, prefix and collision rules as prefixKeys.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String prefix) {
        int state = salt;
        int h = 658940829;
        int g = Integer.reverseBytes(state) ^ 0x2746a39d;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int b = k.hashCode();
            int t = g + (h ^ g);
            int u = t - ((t + b) * 151 + (h << (state & 31)));
            int sq = state * state;
            int w = (u ^ u) + Integer.rotateRight(sq, sq & 31);
            g = u - sq * u;
            h = (b + g) * 131 - w * g;
            state = (h + h) * 569;
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 31) - g ^ state);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output and sorting rules as sortInts.
     */
    public int[] sortIntsBy(int[] values, boolean descending) {
        int state = salt;
        int h = 658940454;
        int g = Integer.bitCount(state) ^ 0x2746a226;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 2; k > 0; k--) {
                if (((h | salt) ^ h & 0x292) <= g) {
                    state = Integer.rotateLeft(state, salt & 31) ^ salt * h;
                } else {
                    state = h >>> (salt & 31);
                }
            }
            int shift = v & 31;
            Integer.rotateLeft(g, shift);
            for (int k = 0; k < 3; k++) {
                g ^= (h ^ h) - (salt + h);
            }
            g = (g + ((state | state) ^ state & 0x1f4) + state) * 711 - (state + salt);
            state += state << shift;
            h -= (h >> (state & 31)) + salt * h;
            out[i] = Integer.rotateLeft(h, 10) - g ^ state;
        }
        // insertion sort, largest first when descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns min(len, 64) entries. m counts down from n - 1 to 0.
     */
    public List<Long> longSequenceRuns(int len) {
        int h = salt ^ len;
        int p = 658940942;
        int q = Integer.reverseBytes(h) ^ 0x2746a40e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int m = (n - 1 - i);
            switch (((p | m) ^ p & 0x59) & 3) {
                case 0 -> q += Integer.rotateLeft(p, q & 31);
                case 1 -> p = h + q;
                case 2 -> p = h + h;
                case 3 -> p -= (salt | p) ^ p & 0x10f;
                default -> q ^= (h + h) * 191 - (h ^ p);
            }
            h = q * p - (q + q) * 357;
            q += (p + q) * 875 - (h >> (q & 31));
            p = p + p - (Integer.highestOneBit(m) ^ q);
            long lo = p & 0xFFFFFFFFL;
            long hi = (long) (Integer.rotateLeft(p, 25) ^ h ^ q);
            long combined = lo ^ (hi << 32);
            out.add(combined);
        }
        return out;
    }

    /**
     * Same piece rules as splitChunks.
     */
    public List<String> splitChunksBy(String s) {
        int state = salt;
        int h = 658941269;
        int g = Integer.reverseBytes(state) ^ 0x2746a555;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h ^ (Integer.lowestOneBit(g) ^ state ^ (Integer.reverseBytes(g) ^ g));
            int u = (salt + t) * 273 - (g << (state & 31));
            state = u - (Integer.rotateLeft(u, t & 31) ^ u - u);
            h = t + (g + g) ^ state - salt + (state + c) ^ state;
            g += Integer.rotateRight(h, h & 31);
            cur.append(c);
            boolean cut = ((Integer.rotateLeft(h, 9) + g ^ state) & 1) == 0;
            if (cut) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public int mixWithLoop(int x) {
        int h = x ^ salt;
        int g = Integer.reverseBytes(h) ^ 0x2746a347;
        int p = g + (g ^ g) ^ salt * 658940743;
        int q = h + (h ^ 0x2746a347);
        // p - p is 0, so the test holds for i = 2 and i = 1 and fails for i = 0. q is therefore
        // updated exactly twice.
        for (int i = 2; i >= 0; i--) {
            if (p - p != i) {
                q ^= 658940743 + q;
            }
        }
        return q ^ Integer.rotateLeft((p + q) * 967, 8) ^ p;
    }
}
