package mixing;

import hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Each method builds its result from its arguments and seed alone, apart from the IntHasher used
 * in mixValue. No method writes a field. int arithmetic wraps on overflow, so no step throws.
 * Strings are capped at 64 characters, arrays at 32 elements and grids at 16 by 16, and null input
 * counts as empty.
 */
public final class Mixer {
    /**
     * Every method reads seed on each call, so assigning a new value changes the results of all
     * later calls.
     */
    public int seed = 298368;
    public final long fixedKey;

    public Mixer() {
        fixedKey = 727037938L;
    }

    public int mixPair(int a, int b) {
        int[] values = new int[2];
        values[0] = 0;
        int h = a ^ b ^ seed;
        Integer.reverse(h);
        int rotated = Integer.rotateRight(h, seed & 0x1f);
        int k = h ^ 0x6101a5aa;
        // Java binds & tighter than ^, so this is (k | rotated) ^ (k & 0x188).
        values[1] = (k | rotated) ^ k & 0x188;
        for (int n = 0; n < 2; n++) {
            rotated -= (values[n] + rotated) * 37;
        }
        // Subtraction binds tighter than ^, so the left operand is rotated - 727038019.
        int t = rotated + (rotated - 727038019 ^ Integer.rotateRight(727038019, 3));
        return (k ^ k - t) + t ^ Integer.rotateLeft(727038019, 11) ^ t;
    }

    public int scramblePair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.bitCount(h) ^ 0x2b55baa8;
        int m = k ^ (Integer.reverseBytes(727038632) ^ h) - (Integer.reverseBytes(seed) ^ k);
        // Java uses only the low five bits of an int shift count, so & 0x1f matches what the shift
        // does anyway. For rotations it keeps the distance in 0..31.
        int u = h - (727038632 >>> (seed & 0x1f));
        int v = (Integer.bitCount(u) ^ u) + (727038632 + x);
        int w = u + u - seed * u ^ u;
        for (int n = 0; n < 4; n++) {
            if (w + n == m) {
                int t = w + w;
                m += t * 661 + t * 565;
            } else {
                v += Integer.rotateRight(w, seed & 0x1f);
            }
        }
        return w ^ Integer.rotateLeft(v - ((w | v) ^ w & 0x284), 12) + m;
    }

    public int[] bucketCounts7(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038034;
        int k = reversed ^ 0x2b55b852;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            if ((k + state) * 897 != ch) {
                int t = k - seed ^ (state + state) * 223;
                k = t - ((h >>> (ch & 0x1f)) + (t + t));
            } else {
                h += (h | k) ^ h & 0x317;
            }
            state ^= k + h;
            int t = k - (((k | state) ^ k & 0x380) - state * h);
            for (int next = 1; next >= 0; next--) {
                if (((h | h) ^ h & 0x22d) != next) {
                    t ^= seed + t;
                } else {
                    t = t * state ^ h - h;
                }
            }
            k = t + ((t + t) * 637 + ((h | t) ^ h & 0x34d));
            // Clearing the sign bit keeps the index non-negative, because Java's % on a negative
            // int gives a negative result. For example, -5 becomes 2147483643, and 2147483643 % 7
            // = 4. Each step adds 1 to 4, so the buckets together hold between n and 4n.
            buckets[((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Every one of the first 32 elements is checked and found is overwritten on each match, so
     * this returns the last matching index, or -1 when there is no match or values is null.
     */
    public int indexOfHash(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int k = 727038015;
        int m = reversed ^ 0x2b55b83f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = h ^ (m ^ m);
            int u = k ^ (m + t) * 325;
            m ^= t >>> (m & 0x1f);
            h = t + ((u >> (m & 0x1f)) + (u ^ Integer.highestOneBit(u)));
            k = h ^ value;
            for (int next = 3; next >= 0; next--) {
                if ((h + next) * 455 == m) {
                    k -= k ^ k;
                } else {
                    h += k + seed + Integer.rotateRight(h, seed & 0x1f);
                }
            }
            if ((Integer.rotateLeft(k, 8) - m ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * The output has one character per input character read, at most 64. Characters are read from
     * last to first, and state carries forward, so output position i depends on input characters
     * n-1 down to n-1-i. Input past the 64th character never affects the result.
     */
    public String encodeText(String text_input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038511;
        int k = reversed ^ 0x2b55ba2f;
        if (text_input == null) text_input = "";
        int n = Math.min(text_input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text_input.charAt(n - 1 - idx);
            int t = state + (k ^ ch);
            int u = t + ((t + ch) * 409 + t * ch);
            if (Integer.rotateRight(u, k & 0x1f) != u) {
                k = h * u + Integer.rotateRight(u, (k + ch ^ h + u) & 0x1f);
            } else {
                u += u - h;
            }
            int v = u + (Integer.highestOneBit(seed) ^ k);
            state = v ^ ((k | v) ^ k & 0x1a6);
            int rounds = 4;
            do {
                if (state * h <= state) {
                    state = seed * k - (h << (ch & 0x1f));
                } else {
                    h -= (k << (h & 0x1f)) - Integer.rotateLeft(k, seed & 0x1f);
                }
            } while (--rounds > 0);
            h -= (ch + state) * 465 + (state >> (h & 0x1f));
            // Masking to 6 bits and adding 32 keeps every output character between ' ' (32) and
            // '_' (95).
            sb.append((char) (((Integer.rotateLeft(h, 8) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixValue(int v) {
        int pre = new IntHasher().hash(v);
        int h = seed ^ pre;
        int bits = Integer.bitCount(h);
        int k = bits ^ 0x2b55b84b;
        int m = 727038027 + h - bits;
        // sel takes the two low bits, so exactly one of the four branches runs.
        int sel = (h ^ pre) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h -= k - pre - pre * h;
                } else {
                    h = Integer.rotateRight(h, k & 0x1f);
                }
            } else {
                m ^= k;
            }
        } else {
            m += Integer.bitCount(seed) ^ k ^ k - k;
        }
        int t = m - (h >>> (h & 0x1f));
        int last = k + ((t | k) ^ t & 0x3a9 ^ (k + k) * 43);
        return Integer.rotateLeft(t, 8) - last ^ h;
    }

    /**
     * This returns the last matching index among the first 32 elements, or -1 when nothing
     * matches.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int k = 727038843;
        int m = bits ^ 0x2b55bb7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            if ((Integer.highestOneBit(k ^ (values[idx] ^ k)) ^ m) >= 2) {
                h += Integer.rotateLeft(m, seed & 0x1f);
            }
            Integer.rotateRight(m, m & 0x1f);
            int rotated = Integer.rotateLeft(m, h & 0x1f);
            m += rotated + (h - seed);
            k = h >> (seed & 0x1f);
            if ((Integer.rotateLeft(k, 25) + m ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    public byte[] transformBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 727038933;
        int m = reversed ^ 0x2b55bbd5;
        // A null array gives an empty result, and bytes past the 32nd are ignored.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            int t = k >>> (seed & 0x1f);
            int rounds = 3;
            do {
                // Only the low five bits of b are used here, and sign extension never changes
                // those bits.
                t = t - (h >> (b & 0x1f)) ^ (Integer.reverseBytes(m) ^ h);
            } while (--rounds > 0);
            int u = t ^ t >> (h & 0x1f);
            k = u + ((h | u) ^ h & 0x2a3);
            h += Integer.highestOneBit(m) ^ k;
            int sel = k << (m & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = m - h ^ m + k;
                } else {
                    k -= (k >>> (k & 0x1f)) + seed * m;
                }
            } else {
                m += Integer.rotateLeft(m, k & 0x1f) + (h + h);
            }
            // The cast keeps only the low 8 bits of the mixed int, which makes the output exactly
            // as long as the number of bytes read.
            out[idx] = (byte) (Integer.rotateLeft(k, 6) ^ h ^ m);
        }
        return out;
    }

    public int[] bucketCounts12(String text) {
        int h = Integer.reverseBytes(seed) ^ 0x2b55ba40;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[12];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int k = h * ch;
            Integer.rotateRight(h, seed & 0x1f);
            int m = h * h ^ (k + ch) * 25;
            int t = h + k + ((k | m) ^ m & 0x164);
            int sel = seed + t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += ((h | m) ^ h & 0x2fb) - Integer.rotateLeft(t, t & 0x1f);
                    } else {
                        m += (m ^ m) + (Integer.bitCount(h) ^ h);
                    }
                } else {
                    t = m * ch - Integer.rotateRight(m, ch & 0x1f);
                }
            } else {
                t -= (ch ^ m) - ((m | h) ^ m & 0xfc);
            }
            h += (t ^ h) + Integer.rotateRight(m, t & 0x1f);
            // The sign bit is cleared so that % 12 gives an index in 0..11; each step adds 1 to 4
            // to that bucket.
            out[((Integer.rotateLeft((seed + m) * 165 ^ m, 20) + h ^ t) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return out;
    }

    public int[] bucketCounts10(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038388;
        int k = bits ^ 0x2b55b9b4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            state = state + (Integer.lowestOneBit(k) ^ state ^ h - k) - ((h >> (ch & 0x1f)) + (seed ^ k));
            int t = h - (h - ch + (state - k));
            for (int j = 0; j < 2; j++) {
                t ^= k * state ^ seed * state;
            }
            h = t - ((Integer.reverseBytes(seed) ^ state) + (seed + state) * 971);
            // The sign bit is cleared so that % 10 gives an index in 0..9; each step adds 1 to 4
            // to that bucket.
            buckets[((Integer.rotateLeft(h, 12) - k ^ state) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Only the first 64 characters count, so strings that share them hash the same for a given
     * salt and seed.
     */
    public int hashStringSeeded(String s, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038330;
        int m = bits ^ 0x2b55b97a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = m ^ m * seed;
            h += h << (k & 0x1f);
            k = t * t + (h ^ ch);
            int sel = seed + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= sel != 3 ? k - k + (h + h) * 975 : (t | k) ^ t & 0x374 ^ (Integer.bitCount(k) ^ k);
                    } else {
                        h += h + t + (k - h);
                    }
                } else {
                    k ^= t >>> (h & 0x1f);
                }
            } else {
                h ^= k + t;
            }
            for (int next = 2; next >= 0; next--) {
                h ^= k;
                k -= h - next ^ (h ^ h);
            }
            m = t ^ (ch ^ h);
        }
        return Integer.rotateLeft(k, 23) - m ^ h;
    }

    /**
     * out[i] is the running total after i + 1 steps, so each element depends on every earlier
     * input. The long arithmetic wraps without error.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038513;
        int k = reversed ^ 0x2b55ba31;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h ^ (k + value) * 823 - (h << (k & 0x1f));
            int sel = k * k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= Integer.rotateRight(t, seed & 0x1f);
                } else {
                    t ^= Integer.reverse(seed);
                }
            } else {
                state += (state + t) * 897;
            }
            int u = (t | state) ^ t & 0x387;
            h = t + (u ^ ((t | seed) ^ t & 0x148));
            int v = state ^ state - value;
            state = v + (seed + v) * 137;
            k -= Integer.rotateLeft(state, value & 0x1f) ^ state - k;
            // The whole right side, (x << 32) ^ (h & 0xffffffffL), is subtracted from acc, because
            // compound assignment applies to the full expression.
            acc -= (long) (Integer.rotateLeft(h, 29) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038609;
        int k = reversed ^ 0x2b55ba91;
        // LinkedHashMap keeps the results in the same order the input map iterates its entries.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" get the same base. Null values likewise become "null".
            String key = String.valueOf(entry.getKey());
            int t = h ^ k << (key.hashCode() & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += (seed + state) * 853 - (t - state);
            }
            h = t + ((seed + k) * 369 - (t - k));
            k = (k ^ Integer.reverse(state)) - (seed + h);
            state -= h * k;
            // toHexString gives lower-case digits with no leading zeros, and negative ints appear
            // in unsigned form, so the tag is 1 to 8 characters. Nothing separates key and tag, so
            // two entries can produce the same output key. In that case put keeps the later value
            // in the earlier entry's position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) - k ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * out[i] holds the accumulated total after i + 1 inputs, so a change to one input alters every
     * later element.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x2b55bb5e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.reverse(727038814) ^ state) - (727038814 + state);
            }
            int t = state ^ (727038814 >>> (value & 0x1f)) + 727038814 * state;
            int u = h ^ h * 727038814;
            state = t - (u - t + (t ^ u));
            h = u - 727038814 * state;
            acc += (long) (Integer.rotateLeft(727038814, 5) + h ^ state) << 32 ^ 727038814 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038335;
        int m = bits ^ 0x2b55b97f;
        int t = m - ((m >> (m & 0x1f)) - (Integer.reverse(seed) ^ 0x2b55b97f));
        int u;
        if ((Integer.lowestOneBit(t) ^ h) <= x) {
            t ^= Integer.rotateLeft(727038335, 31);
            u = (t | x) ^ t & 0x99;
        } else {
            u = t >> (h & 0x1f);
        }
        int v = t ^ u;
        int w = v - (Integer.lowestOneBit(seed) ^ v);
        Integer.highestOneBit(h);
        for (int j = 0; j < 3; j++) {
            k -= k >>> (w & 0x1f);
        }
        int z = k - (w * k ^ h >> (0x1f & seed));
        // The int is widened to long before Math.abs because Math.abs(Integer.MIN_VALUE) on an int
        // stays negative, while on a long it gives 2147483648. Adding the low byte plus 1 keeps p
        // at least 1, and the same holds for q, so neither starts at zero.
        long p = Math.abs((long) x) + (h & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (p, q) into (q, p % q), and q shrinks every time, so the loop always
            // ends. For p = 12 and q = 8 the pairs run (8, 4), then (4, 0), and prev = 4 is the
            // gcd that gets returned.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // mixing value flips all 32 high bits of the gcd as well as the low ones.
                return prev ^ (h ^ Integer.rotateLeft(z, 22) - w);
            }
            q = prev % p;
        }
    }

    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038340;
        int k = reversed ^ 0x2b55b984;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = k + (Integer.rotateRight(k, k & 0x1f) ^ k * h);
            int u = state + Integer.rotateLeft(state, t & 0x1f);
            k = t + (h + u);
            state = u ^ h - value;
            int sel = (Integer.reverseBytes(value) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int v;
                    if (sel != 2) {
                        if (sel != 3) {
                            h -= h + k - (h + state) * 767;
                        } else {
                            v = state >> (value & 0x1f) ^ ((state | h) ^ state & 0x171);
                            k += v;
                        }
                    } else {
                        k = seed + state;
                        v = state - value;
                        k += v;
                    }
                } else {
                    h -= h + value - (h << (value & 0x1f));
                }
            } else {
                state -= value ^ k ^ k << (seed & 0x1f);
            }
            Integer.lowestOneBit(h);
            for (int j = 0; j < 3; j++) {
                k += state * state ^ k - h;
            }
            out[idx] = Integer.rotateLeft(h, 20) - k ^ state;
        }
        return out;
    }

    public List<Long> longSequence(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int k = 727038195;
        int m = bits ^ 0x2b55b8f3;
        List<Long> list = new ArrayList<>();
        // count is clamped to 0..64, so count = -3 gives an empty list and count = 100 gives 64
        // elements. count also seeds h, so two counts differ in their values, not only in length.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // rev runs from n-1 down to 0 while idx runs up.
            int rev = n - 1 - idx;
            m = (m & 0x38 ^ (m | m)) + (k + h);
            int sel = (Integer.highestOneBit(seed) ^ k) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = Integer.rotateLeft(k, k & 0x1f);
                } else {
                    k = k & 0x21c ^ (k | h) ^ (seed ^ m);
                }
            } else {
                h ^= k + m ^ Integer.rotateLeft(h, h & 0x1f);
            }
            int rotated = Integer.rotateLeft(m, h & 0x1f);
            int t = rotated + ((m | seed) ^ m & 0x1ae) ^ m - rev;
            h = t ^ (t << (seed & 0x1f)) - (k + t) * 277;
            // Each element packs two ints: the mixed value in the high word and k, masked to avoid
            // sign extension, in the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(k, 29) ^ h ^ m) << 32 ^ k & 0xffffffffL));
        }
        return list;
    }

    public long gcdDigest(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2b55b8aa;
        int t = h + ((727038122 + seed) * 443 ^ 727038122 << (seed & 0x1f));
        int m = 170;
        int u = t + ((170 + t) * 533 ^ ((k | k) ^ k & 0x16d));
        int sel = (k + x) * 71 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        m = 170 - (Integer.reverse(k) ^ 0xaa ^ (u ^ u));
                    } else {
                        k -= Integer.rotateRight(k, u & 0x1f) ^ k + k;
                    }
                } else {
                    k = u ^ seed;
                }
            } else {
                m = (0xaa | u) ^ 0x28 ^ Integer.rotateRight(k, seed & 0x1f);
            }
        } else {
            k -= x;
        }
        int v = (k | x) ^ k & 0x2a9;
        int w = k ^ v - (u + seed) * 23;
        int combined = m | x;
        int z;
        if ((m & 0x323 ^ combined) <= 2) {
            z = u - u * x;
            w = (z | m) ^ z & 0xc5;
        } else {
            z = u - (combined ^ m & 0x22b);
        }
        int r = m + z + Integer.rotateLeft(z, seed & 0x1f);
        // This uses the same widening and +1 rule as gcdMix, so both operands are at least 1 and
        // the abs cannot stay negative.
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // This int is sign-extended before the XOR, so a negative value sets the high 32
                // bits of the result.
                return prev ^ (z ^ Integer.rotateLeft(r, 30) ^ w);
            }
            q = prev % p;
        }
    }

    public long gcdFold(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038924;
        int m = bits ^ 0x2b55bbcc;
        int rounds = 2;
        do {
            if (Integer.rotateLeft(k, seed & 0x1f) <= k) {
                m = (h + h) * 197;
            } else {
                k += k * h ^ (h + m) * 841;
            }
        } while (--rounds > 0);
        int t = m - (k - seed) - (h >>> (k & 0x1f));
        int u = k * t;
        int rotated = Integer.rotateRight(h, x & 0x1f);
        int v = t - (h ^ Integer.reverse(t) ^ rotated);
        int w = (u | u) ^ u & 0x2b ^ Integer.rotateLeft(u, u & 0x1f);
        // This uses the same widening and +1 rule as gcdMix, so the Euclid loop below always
        // starts with two positive values.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // This int is sign-extended before the XOR, so a negative value flips the high
                // half of the returned long.
                return prev ^ (w ^ Integer.rotateLeft(u, 30) + v);
            }
            q = prev % p;
        }
    }

    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038311;
        int k = reversed ^ 0x2b55b967;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t;
            if (h << (k & 0x1f) <= 14) {
                t = h ^ k + h;
                state = state & 0x2d2 ^ (seed | state);
            } else {
                t = h + (Integer.bitCount(seed) ^ k ^ ((h | h) ^ h & 0xde));
            }
            int u = k + (t + t ^ t * state);
            int v = (t + u) * 615 - (Integer.reverse(hash) ^ state);
            int w = v ^ (Integer.highestOneBit(u) ^ state) - (v - v);
            h = w ^ ((state | seed) ^ state & 0x24c ^ (w + u) * 563);
            k = u ^ state >>> (seed & 0x1f);
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Only the top-left 16 by 16 cells are read. Null rows are skipped and ragged rows are fine. A
     * null or empty grid returns a value built from seed alone.
     */
    public long gridHash(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038254;
        int k = bits ^ 0x2b55b92e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int shift = value & 0x1f;
                    int t = state - seed;
                    if ((Integer.highestOneBit(t) ^ state) != 15) {
                        state = state - value ^ ((state | value) ^ state & 0xbd);
                        t += h + state - Integer.rotateRight(state, shift);
                    } else {
                        h ^= ((h | state) ^ h & 0x2e9) + Integer.rotateRight(h, t & 0x1f);
                    }
                    h = Integer.bitCount(value) ^ t ^ h;
                    k = (Integer.highestOneBit(t) ^ t) - seed * h;
                    Integer.bitCount(h);
                    Integer.rotateLeft(k, shift);
                    Integer.reverse(state);
                    for (int j = 0; j < 4; j++) {
                        h ^= ((state | h) ^ state & 0x316) - (Integer.bitCount(h) ^ state);
                    }
                }
            }
        }
        // The shifted value fills the high 32 bits, and h masked with 0xffffffffL fills the low 32
        // without sign extension. Java binds << and & tighter than ^, so this reads as (x << 32) ^
        // (h & 0xffffffffL). Without the mask, h = -1 would also flip every high bit.
        return (long) (Integer.rotateLeft(h, 28) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * This cuts the first 64 characters, read from last to first, into pieces. Every character
     * lands in exactly one piece and no piece is empty, so joining the pieces gives those
     * characters reversed. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727037977;
        int k = bits ^ 0x2b55b819;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            for (int j = 0; j < 4; j++) {
                state ^= Integer.reverseBytes(k) ^ state;
            }
            int rounds = 4;
            int t = k - (state * h + ((state | h) ^ state & 0x1c5));
            state = (state >>> (seed & 0x1f)) + (state ^ ch);
            do {
                if (state * state <= t) {
                    h += (seed ^ state) + (Integer.highestOneBit(t) ^ h);
                } else {
                    h ^= state << (state & 0x1f);
                }
            } while (--rounds > 0);
            h ^= t + state;
            k = t ^ (seed + h) * 501 + (Integer.lowestOneBit(h) ^ state);
            sb.append(ch);
            // A piece ends after the current character when bits 1 and 2 of the mixed value are
            // both clear.
            if (((Integer.rotateLeft(h, 10) ^ state ^ k) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // This flushes the last, unterminated piece; the check keeps an empty string out of the
        // result.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Only the first 64 characters count, read in order, so longer strings with the same start
     * collide.
     */
    public int seededStringHash(String s, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 727038768;
        int m = reversed ^ 0x2b55bb30;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            for (int next = 3; next >= 0; next--) {
                if ((k ^ m) == 21) {
                    k -= k * ch;
                } else {
                    h ^= (k + next) * 415 ^ (k ^ k);
                }
            }
            int t = ((seed | k) ^ k & 0x140) - (m + (m ^ ch) + k) * 255;
            h = t - h - (h ^ Integer.reverse(ch));
            m = k + k + t;
            k += k >> (k & 0x1f);
        }
        return Integer.rotateLeft(k, 21) - m ^ h;
    }

    /**
     * This works like splitChunks, but it reads characters in their original order, so joining the
     * pieces gives the first 64 characters unchanged.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038850;
        int k = reversed ^ 0x2b55bb82;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = k - (h + ch) * 191;
            k = t - ((t + ch) * 877 ^ (h + h) * 145);
            int u = Integer.rotateRight(h, state & 0x1f) - ((state | h) ^ h & 0x1c);
            int v;
            if ((h ^ u) > k) {
                v = (h + k) * 401 ^ Integer.rotateLeft(k, h & 0x1f);
            } else {
                v = (Integer.reverseBytes(seed) ^ h) + (h << 1) ^ u;
            }
            int[] parts = {k - ch, v << (ch & 0x1f)};
            for (int j = 0; j < 2; j++) {
                h += v - parts[j];
            }
            h += h * ch;
            int w = (seed | k) ^ k & 0x324;
            state = v ^ Integer.reverse(h) ^ w;
            sb.append(ch);
            // A piece ends after the current character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 30) ^ state ^ k) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038201;
        int k = reversed ^ 0x2b55b8f9;
        int n = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps the keys in the order they were first produced.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            // A null item hashes as 0 here and later gets the base "", the same base as an empty
            // or all-blank item.
            int hash = item == null ? 0 : item.hashCode();
            h ^= (h + hash) * 949;
            int t = k ^ hash + state;
            int count = 1;
            for (int next = 0; next >= 0; next--) {
                if (state + next > t) {
                    h += (t + state) * 629 - (state - h);
                } else {
                    t ^= h + state;
                }
            }
            int[] parts = {state - t, Integer.lowestOneBit(state) ^ h, t - seed, state + h};
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            k = (state | h) ^ state & 0x152;
            state += (state ^ h) - Integer.rotateRight(state, k & 0x1f);
            String original = items[idx];
            // The & 0x1f limits the tag to 0..31, so it is one or two hex digits ("0" to "1f").
            // Items that differ only in surrounding whitespace share a base because of trim.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + k ^ state) & 0x1f);
            // Equal derived keys are counted together, so each value is how many of the first 32
            // items produced that key.
            Integer existing = map.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    public long gridDigest(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727037974;
        int k = reversed ^ 0x2b55b816;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within the first 16 of each row.
                    int value = grid[r][cols - 1 - c];
                    int t = h - ((k >> (h & 0x1f)) + (Integer.bitCount(h) ^ k)) - ((seed + state) * 91 ^ k + k);
                    h = t - Integer.rotateRight(t, value & 0x1f);
                    Integer.reverseBytes(k);
                    for (int j = 0; j < 4; j++) {
                        k -= state << (h & 0x1f);
                    }
                    k -= state - state + (state >> (state & 0x1f));
                    state -= Integer.rotateRight(state, h & 0x1f) - (state + k) * 427;
                }
            }
        }
        // This packs the result the same way as gridHash: the mixed value goes in the high word
        // and h, masked so it is not sign-extended, goes in the low word.
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038617;
        int k = bits ^ 0x2b55ba99;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For whole numbers such
            // as 1.0 (0x3FF0000000000000) those bits are all zero, so low = 0, and 0.0 and -0.0
            // give the same low.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = state + (k - h);
            k ^= (k + k) * 337;
            for (int next = 3; next >= 0; next--) {
                if (((t | t) ^ t & 0x1b8) == k) {
                    h -= k - t;
                } else {
                    k += (k + next) * 749;
                }
            }
            state = t + (Integer.rotateRight(t, k & 0x1f) - (h ^ low));
            if (h + h == h) {
                int shift = state & 0x1f;
                h ^= (state >>> shift) - Integer.rotateLeft(k, shift);
                state = (Integer.lowestOneBit(state) ^ k) + (Integer.reverse(state) ^ h);
            } else {
                k = h >>> (low & 0x1f);
            }
            // The multiplier is always 1 to 128, and the divisor is |k| + 1, which is at least 1,
            // so there is never a division by zero. k is made a double before Math.abs, so k =
            // Integer.MIN_VALUE gives 2147483649 and not a negative number. NaN and infinite
            // inputs stay NaN or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 27) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * This works like splitChunks, reading characters from last to first, but it returns the
     * ArrayList itself instead of an array.
     */
    public List<String> chunkList(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038846;
        int k = bits ^ 0x2b55bb7e;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = h + ((h | k) ^ h & 0x1b4);
            int u = state + (Integer.reverseBytes(k) ^ t ^ k * k);
            int sel = u * u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += seed + t;
                    } else {
                        u = Integer.rotateLeft(t, ch & 0x1f);
                    }
                } else {
                    t -= (t + t) * 129 - (Integer.highestOneBit(t) ^ k);
                }
            } else {
                k -= (Integer.lowestOneBit(t) ^ t) + (k << (seed & 0x1f));
            }
            state = u ^ (t >>> (u & 0x1f) ^ t >> (ch & 0x1f));
            h = t ^ Integer.rotateRight(k, k & 0x1f) + (Integer.lowestOneBit(seed) ^ t);
            sb.append(ch);
            // A piece ends after the current character when the two lowest bits of the mixed value
            // are both clear.
            if (((Integer.rotateLeft(h, 25) + k ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038325;
        int k = reversed ^ 0x2b55b975;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // XOR-ing the two halves lets both halves count; 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int t = (Integer.highestOneBit(h) ^ h) + state * k;
            h ^= k - k;
            for (int rounds = 2; rounds > 0; rounds--) {
                k = t - h;
                t += (h | h) ^ h & 0x29d;
            }
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(t, seed & 0x1f) >= t) {
                    k -= k + t - (k - h);
                } else {
                    t -= h * j - h * k;
                }
            }
            k += h * h;
            state = t - (h * t + (folded ^ t));
        }
        // This uses the same high/low packing as gridHash, and the mask keeps a negative h from
        // spilling into the high word.
        return (long) (Integer.rotateLeft(h, 27) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038808;
        int k = bits ^ 0x2b55bb58;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the bit pattern are kept; whole numbers like 1.0 give 0
            // here.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = h ^ (Integer.lowestOneBit(h) ^ k ^ (Integer.reverseBytes(low) ^ state));
            if ((state + k) * 545 == k) {
                h = Integer.rotateLeft(state, k & 0x1f);
                state ^= Integer.reverse(seed);
            } else {
                h = (t & 0x193 ^ (seed | t)) + Integer.rotateLeft(k, k & 0x1f);
            }
            int u = state + ((state | state) ^ state & 0x340);
            for (int rounds = 1; rounds > 0; rounds--) {
                k = h << (low & 0x1f) ^ u + u;
                h -= u - h;
            }
            state = u + (seed ^ k);
            // The multiplier is 1 to 128 and the divisor is at least 1. k is widened before abs,
            // so the MIN_VALUE case cannot give a negative divisor.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 3) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public long gridFold(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038364;
        int k = reversed ^ 0x2b55b99c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int sel = (seed ^ h) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    k ^= Integer.rotateRight(state, k & 0x1f);
                                } else {
                                    h ^= state - h - (Integer.reverseBytes(k) ^ state);
                                }
                            } else {
                                k -= (h | h) ^ h & 0x326;
                            }
                        } else {
                            h -= k - h + Integer.rotateLeft(state, h & 0x1f);
                        }
                    } else {
                        h += Integer.rotateLeft(h, k & 0x1f);
                    }
                    int[] parts = new int[3];
                    int merged = value | h;
                    int t = state + (merged ^ h & 0x14a ^ (h & 0x1b1 ^ merged));
                    int u = k + (Integer.highestOneBit(k) ^ t);
                    parts[0] = Integer.bitCount(t) ^ u;
                    int shift = u & 0x1f;
                    parts[1] = Integer.rotateRight(t, shift);
                    parts[2] = Integer.rotateRight(t, shift);
                    for (int j = 0; j < 3; j++) {
                        t = u - h + Integer.rotateRight(h, parts[j] & 0x1f);
                    }
                    k = u + h + (u - seed);
                    state = t + (((t | k) ^ t & 0x1d) + (h + t));
                }
            }
        }
        // This uses the same high/low packing as gridHash, with h masked to stay in the low 32
        // bits.
        return (long) (Integer.rotateLeft(h, 27) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038294;
        int k = reversed ^ 0x2b55b956;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns the groups in ascending numeric order, no matter which order they were
        // first hit.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int sel = state - seed & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel != 2) {
                        state = (state | h) ^ h & 0xd1;
                    } else {
                        t = k - value ^ (h ^ k);
                        h ^= t;
                    }
                } else {
                    h = k ^ k;
                    t = k - state;
                    h ^= t;
                }
            } else {
                k += Integer.bitCount(h) ^ state ^ state - k;
            }
            int u = h ^ seed;
            for (int next = 1; next >= 0; next--) {
                if (state << (next & 0x1f) >= 26) {
                    u += Integer.highestOneBit(seed) ^ u;
                } else {
                    k = (k ^ Integer.reverseBytes(u)) - (u + state) * 13;
                }
            }
            h = Integer.reverseBytes(u) ^ k ^ (Integer.bitCount(value) ^ state);
            k += h ^ value;
            // Clearing the sign bit before % 6 keeps the group in 0..5; only groups that receive a
            // value appear in the map.
            int group = ((Integer.rotateLeft(h, 4) ^ state ^ k) & 0x7fffffff) % 6;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // What is stored is value ^ k, not the input. XOR with the same k for that step would
            // give the input back.
            list.add(Integer.valueOf(value ^ k));
        }
        return map;
    }

    public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038512;
        int k = reversed ^ 0x2b55ba30;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = state ^ (Integer.bitCount(h) ^ state ^ (h ^ h));
            Integer.rotateRight(t, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                k ^= ((seed | t) ^ t & 0x341) + (t ^ t);
            }
            state = t - ((t >> (k & 0x1f)) + Integer.rotateLeft(t, t & 0x1f));
            int u = h - (Integer.highestOneBit(state) ^ state);
            int v;
            if ((seed ^ k) < k) {
                state -= Integer.highestOneBit(state) ^ u;
                v = k - ((u ^ state) - (k - state));
            } else {
                v = k ^ (u >>> (state & 0x1f)) - (state + state);
            }
            h = u + (((v | v) ^ v & 0x363) - state * v);
            k = v + ((hash | h) ^ h & 0x11 ^ Integer.rotateRight(v, seed & 0x1f));
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * This produces one output character per input character, reading in original order; every
     * character is in the range 32 to 95 and only the first 64 are read.
     */
    public String encodeChars(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038727;
        int k = reversed ^ 0x2b55bb07;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int t = state
                    - (((h | k) ^ h & 0xc) >= 20 ? seed + h - ((k | k) ^ k & 0x31e) : seed ^ state ^ (h + state) * 415)
                    ^ seed;
            state = t ^ ((t | h) ^ t & 0x39b) + (h - t);
            int u = h ^ (Integer.highestOneBit(ch) ^ k);
            k = k * u ^ state + u;
            h = u - (Integer.lowestOneBit(ch) ^ u);
            sb.append((char) (((Integer.rotateLeft(h, 6) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * This reads in original order, produces one output character in 32..95 per input character,
     * and reads at most 64 characters.
     */
    public String hashEncode(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038122;
        int k = reversed ^ 0x2b55b8aa;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int t = state + (((state | seed) ^ state & 0x299) + k * k);
            h -= (t & 0x3d1 ^ (t | h)) - ((h | k) ^ h & 0x242);
            int u = h - k + (h >>> (k & 0x1f));
            k = (h | u) ^ h & 0x153;
            int sel = (k ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= k >>> (seed & 0x1f) ^ u * h;
                        } else {
                            k = (u >> (u & 0x1f)) - (u << (h & 0x1f));
                        }
                    } else {
                        u += (h | h) ^ h & 0x18a;
                    }
                } else {
                    h = u ^ seed;
                }
            } else {
                u = h + h;
            }
            int v = u + ((ch | h) ^ h & 0x34a ^ h >>> (u & 0x1f));
            state = v + (k - v) - (k * k - ((seed | k) ^ k & 0x57));
            sb.append((char) (((Integer.rotateLeft(h, 14) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * This reads from last to first, produces one output character in 32..95 per input character,
     * and reads at most 64 characters.
     */
    public String encodeString(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038269;
        int k = bits ^ 0x2b55b93d;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            int t = h ^ ((seed | h) ^ h & 0x36a) - (state + ch);
            int u = k - (t + k);
            for (int j = 0; j < 2; j++) {
                state ^= (u ^ t) + (state + u) * 561;
            }
            int sel = ((t | u) ^ t & 0x2c3) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t += seed + t;
                        } else {
                            t = (state | ch) ^ state & 0x27;
                        }
                    } else {
                        u += (state | state) ^ state & 0x304 ^ (t ^ u);
                    }
                } else {
                    state += (t + ch) * 131 ^ t - u;
                }
            } else {
                state -= (state + ch) * 399;
            }
            h = t - (u + u - Integer.rotateLeft(t, ch & 0x1f));
            k = u + (state * u - Integer.rotateLeft(u, seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 22) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixInt(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0x2b55bb8f;
        int m = (727038863 + seed) * 887 ^ h - k;
        int t = k ^ (h ^ k) - (h + k) * 647;
        for (int j = 0; j < 4; j++) {
            if (t * m == j) {
                h ^= Integer.rotateRight(m, t & 0x1f) - (m << (seed & 0x1f));
            } else {
                t ^= t + h;
            }
        }
        for (int rounds = 1; rounds > 0; rounds--) {
            int rotated = Integer.rotateLeft(h, x & 0x1f);
            t ^= rotated - h * seed;
            h = (h ^ m) - (seed + t) * 105;
        }
        int inc = m + (seed + m) * 775;
        return Integer.rotateLeft(x ^ inc ^ inc, 17) - t ^ h;
    }

    public int finalizeInt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h);
        int k = 727038835;
        int m = bits ^ 0x2b55bb73;
        for (int j = 0; j < 2; j++) {
            k = (k + k) * 77 - (h >>> (h & 0x1f));
            m += h - j;
        }
        int rotated = Integer.rotateLeft(m, x & 0x1f);
        return Integer.rotateLeft(rotated + (rotated - m + seed * rotated), 11) + m
                ^ h + (((k | x) ^ k & 0x281) + k * k);
    }

    /**
     * The sorted values are the mixed outputs, not the inputs, and at most 32 are kept.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038794;
        int k = reversed ^ 0x2b55bb4a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = in[idx];
            int t = Integer.rotateRight(k, seed & 0x1f) ^ Integer.rotateLeft(h, state & 0x1f);
            int u = t ^ (state + seed) * 295;
            int v = u - (seed + u);
            k = v - (state + v);
            int rounds = 3;
            do {
                if (state * state == rounds) {
                    state -= (state + value) * 579;
                } else {
                    h += (k >> (rounds & 0x1f)) - ((h | k) ^ h & 0x32d);
                }
            } while (--rounds > 0);
            state -= (value ^ state) + (state ^ h);
            out[idx] = Integer.rotateLeft(h, 5) ^ state ^ k;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // After pass i, out[0..i] holds the i+1 smallest values, or the largest when
            // descending, in order. The strict comparison keeps the first of equal values as m.
            // With n = 32 this makes 496 comparisons.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * This reads from last to first, produces one output character in 32..95 per input character,
     * and reads at most 64 characters.
     */
    public String digestString(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038706;
        int k = reversed ^ 0x2b55baf2;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            k *= state;
            int t;
            if (state << (seed & 0x1f) > k) {
                t = h & 0x35 ^ (h | k);
                state ^= (t >> (k & 0x1f)) - Integer.rotateRight(k, t & 0x1f);
            } else {
                t = h - (Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateRight(h, ch & 0x1f));
            }
            int rounds = 4;
            int mask;
            do {
                int u = k ^ state - seed;
                mask = state | state;
                k = u - (state + rounds - (state & 0x2ca ^ mask));
            } while (--rounds > 0);
            h = t - (state & 0x2f4 ^ mask);
            int v = (k + h) * 81 + (h - state);
            state = (v | v) ^ v & 0x86 ^ Integer.rotateLeft(h, k & 0x1f) ^ v;
            sb.append((char) (((Integer.rotateLeft(h, 19) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String, String> markKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038647;
        int k = bits ^ 0x2b55bab7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = Integer.rotateLeft(state, k & 0x1f) - (k - h);
            state = t + (k + t);
            h ^= state * state;
            int sel = h + hash & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h = state - hash;
                    } else {
                        h -= (seed | h) ^ h & 0x20b ^ h - h;
                    }
                } else {
                    h ^= (k >>> (h & 0x1f)) - ((seed | k) ^ k & 0x2a7);
                }
            } else {
                k = (k + k) * 425;
            }
            k += (h ^ k) + (k >>> (hash & 0x1f));
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * The output has one character in 32..95 for each of the first 64 input positions.
     */
    public String digestChars(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038602;
        int k = reversed ^ 0x2b55ba8a;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            in.charAt(n - 1 - idx);
            int rounds = 4;
            do {
                int t = h ^ state;
                k -= t ^ (k + seed) * 117;
                h += k * state;
            } while (--rounds > 0);
            state ^= state ^ k;
            int u = (state + seed) * 475;
            if ((u ^ u * seed) - k == 14) {
                k = Integer.highestOneBit(seed) ^ state;
                state -= k * state;
            }
            h = (k + seed) * 929 - (k >> (seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 3) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * This returns the last matching index among the first 32 elements, or -1 when nothing
     * matches.
     */
    public int locateIndex(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int k = 727038521;
        int m = bits ^ 0x2b55ba39;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            k += Integer.highestOneBit(m) ^ h ^ h << (h & 0x1f);
            int t = h ^ seed * h ^ (Integer.highestOneBit(m) ^ m) + (value ^ k) ^ k >>> (m & 0x1f);
            int u = m * t + (t & 0x382 ^ (t | m));
            m ^= k;
            h = seed + m ^ m + seed ^ u;
            if ((Integer.rotateLeft(k, 25) ^ h ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    public long gridMix(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038534;
        int k = bits ^ 0x2b55ba46;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    h += ((state | value) ^ state & 0x296) - (state >> (seed & 0x1f));
                    int t = state - (k - state ^ h + k);
                    int rounds = 2;
                    do {
                        if ((Integer.highestOneBit(t) ^ t) > rounds) {
                            t += ((seed | h) ^ h & 0x2fa) + (k << (t & 0x1f));
                        } else {
                            h ^= h * rounds;
                        }
                    } while (--rounds > 0);
                    if ((h ^ k) <= h) {
                        k ^= Integer.highestOneBit(h) ^ h;
                        t += (value + t) * 921 ^ k + k;
                    } else {
                        h = (h + seed) * 823;
                    }
                    k = (k ^ Integer.rotateRight(h, seed & 0x1f) - ((k | t) ^ k & 0x1ad)) + (t + t);
                    state = t + (t >> (seed & 0x1f));
                }
            }
        }
        // This uses the same high/low packing as gridHash, with h masked to stay in the low 32
        // bits.
        return (long) (Integer.rotateLeft(h, 23) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * This works like splitChunks but reads the characters in their original order.
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038325;
        int k = reversed ^ 0x2b55b975;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int shift = ch & 0x1f;
            int t = state + (state >>> shift);
            k -= (t + ch) * 165;
            state = t ^ (Integer.rotateRight(t, shift) ^ (k ^ ch));
            h = (h >> (state & 0x1f)) - (Integer.highestOneBit(ch) ^ state);
            for (int j = 0; j < 3; j++) {
                int u = h ^ k;
                h = u ^ u;
            }
            sb.append(ch);
            // A piece ends when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 26) ^ state ^ k) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038553;
        int k = reversed ^ 0x2b55ba59;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps the groups in the order they were first hit, which follows the
        // reversed input order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Elements are read from the last of the first 32 down to the first.
            int value = values[n - 1 - idx];
            for (int next = 3; next >= 0; next--) {
                int t = k + (state * value ^ Integer.rotateRight(state, state & 0x1f));
                k = t ^ t * next - (t ^ t);
            }
            h += state * state - (state ^ h);
            int u = k ^ (Integer.lowestOneBit(h) ^ h);
            state -= state + seed ^ u * state;
            k = u - (seed + u);
            // Clearing the sign bit before % 11 keeps the group in 0..10.
            int group = ((Integer.rotateLeft(h, 11) + k ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // The stored value is value ^ k, not the input element.
            list.add(Integer.valueOf(value ^ k));
        }
        return map;
    }

    public int[] lengthBuckets(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038473;
        int k = bits ^ 0x2b55ba09;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < n; idx++) {
            // Only how many characters there are, up to 64, affects the buckets.
            text.charAt(idx);
            k += h ^ seed;
            int t = h + (k - seed);
            for (int rounds = 3; rounds > 0; rounds--) {
                t ^= (t + t) * 587;
                state ^= (k + state) * 801;
            }
            h = t + (state - seed + ((t | state) ^ t & 0x355));
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(state, seed & 0x1f) > k) {
                    h -= k * h ^ seed + k;
                } else {
                    h -= (k >>> (state & 0x1f)) + (state >> (0x1f & seed));
                }
            }
            // The sign bit is cleared so that % 12 gives an index in 0..11; each step adds 1 to 4
            // to that bucket.
            buckets[((Integer.rotateLeft(h, 31) ^ state ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * This works like splitChunks, reading characters from last to first.
     */
    public String[] splitParts(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038917;
        int k = reversed ^ 0x2b55bbc5;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = ((h ^ h * state + (k >> (k & 0x1f))) + ch) * 207 ^ state * ch;
            k = k - (Integer.highestOneBit(t) ^ state) ^ t * ch;
            for (int j = 0; j < 4; j++) {
                state = (t + k) * 183 - (state + seed);
            }
            h = t + (k >> (seed & 0x1f));
            sb.append(ch);
            // A piece ends when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 6) - k ^ state) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public long pairHashLong(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2b55b99f;
        int m = h ^ Integer.rotateRight(h, seed & 0x1f);
        int t = k + (727038367 + x ^ k + k);
        int shift = t & 0x1f;
        int u = 0x2b55b99f ^ ((m + t) * 955 ^ 727038367 << shift);
        int v;
        if (t + t <= u) {
            v = u + ((t | t) ^ t & 0x213 ^ Integer.rotateLeft(t, seed & 0x1f));
            m -= (m | m) ^ m & 0xd9 ^ v * t;
        } else {
            v = u - ((u << shift) - (m + m));
        }
        // This uses the same widening and +1 rule as gcdMix, so p and q are positive and never
        // overflow a long.
        long p = Math.abs((long) x) + (m & 0xff) + 1L;
        long q = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // This int is sign-extended before the XOR, so a negative value flips the high
                // half of the returned long.
                return prev ^ (m ^ Integer.rotateLeft(v, 4) ^ t);
            }
            q = prev % p;
        }
    }

    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int rotated = Integer.rotateRight(727038062, Integer.rotateRight(state, 14) & 0x1f);
            int t = state - Integer.rotateLeft(rotated, 14);
            for (int j = 0; j < 4; j++) {
                t = (t + 727038062) * 923 + (rotated + rotated);
            }
            state = Integer.rotateLeft(t - (rotated + value) * 925, seed & 0x1f);
            // Clearing the sign bit before % 16 keeps the group in 0..15, and TreeMap lists the
            // groups in ascending order.
            int group = ((Integer.rotateLeft(727038062, 1) + rotated ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // The stored value is value XOR rotated for that step, not the input element.
            list.add(Integer.valueOf(value ^ rotated));
        }
        return map;
    }

    public byte[] scrambleBytes(byte[] in, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038261;
        int m = bits ^ 0x2b55b935;
        // A null array gives an empty result; the output has one byte per input byte read, at most
        // 32.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = in[idx];
            // When b is widened to int it is sign-extended, so a byte of 0x80 enters this
            // arithmetic as -128, not 128.
            int t = h - ((h ^ b) - h * k);
            int u = t - (m - t);
            k += u << (k & 0x1f);
            int sel = (k ^ m) & 3;
            int v;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u -= m;
                        } else {
                            m ^= (u + m) * 185;
                        }
                    } else {
                        u = u + m ^ m - m;
                    }
                } else {
                    v = Integer.lowestOneBit(b) ^ u ^ k >>> (b & 0x1f);
                    u -= v;
                }
            } else {
                v = (b | k) ^ k & 0xc3;
                u -= v;
            }
            m ^= (m | u) ^ m & 0x111;
            h = u - (m * m - (seed ^ k));
            out[idx] = (byte) (Integer.rotateLeft(k, 16) ^ h ^ m);
        }
        return out;
    }

    public Map<String, String> signKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038413;
        int k = bits ^ 0x2b55b9cd;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sel = state - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= (state + state) * 129 - (h - hash);
                        } else {
                            state += k * k;
                        }
                    } else {
                        h = (Integer.reverse(hash) ^ state) - Integer.rotateRight(state, hash & 0x1f);
                    }
                } else {
                    h = (Integer.reverseBytes(seed) ^ k) + ((k | hash) ^ k & 0x3d6);
                }
            } else {
                k ^= (k | hash) ^ k & 0x1f8;
            }
            int t = state + ((Integer.lowestOneBit(hash) ^ h) - (k + state));
            int u = (k >> (h & 0x1f)) - (h - h);
            if (seed + h < h) {
                int shift = t & 0x1f;
                int v = h ^ (h >> shift) + Integer.rotateRight(u, shift);
                h = v ^ (Integer.lowestOneBit(u) ^ t) - ((seed | v) ^ v & 0x2b5);
            } else {
                h += u;
            }
            int w = u ^ (t + h ^ (h + h) * 197);
            state = t ^ Integer.reverse(seed);
            k = w + (state + w ^ Integer.rotateLeft(state, seed & 0x1f));
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 19) + k ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public long gridChecksum(int[][] grid) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2b55b8cc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within the first 16 of each row; null rows
                    // are skipped.
                    int value = grid[r][cols - 1 - c];
                    Integer.highestOneBit(727038156);
                    state = (Integer.reverse(727038156) ^ 0x2b55b8cc ^ (seed * h ^ (h ^ 0x2b55b8cc))) + (h + h) * 931;
                    h -= (state ^ h) + (state >>> (value & 0x1f));
                    int rounds = 2;
                    do {
                        state -= Integer.rotateLeft(h, h & 0x1f) + (seed + state) * 971;
                        h += (Integer.reverseBytes(h) ^ state) - (h - rounds);
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(727038156, 7) ^ state ^ h) << 32 ^ 727038156 & 0xffffffffL;
    }
}
