/*
 * Provides deterministic integer scrambling routines, all seeded by the public key field, that
 * turn arrays, matrices, strings and int pairs into hashes, counted label maps, bucket maps, split
 * pieces, histograms and mixed or sorted arrays. Each method keeps its mixing state in local
 * variables, so calls share nothing but key, which no method writes. Apart from delegateMix, whose
 * result also depends on ArrayHasher2, the same key and input always give the same output. Input
 * is capped before mixing: 32 array elements, 16 rows of 16 cells, 64 characters or 64 sequence
 * values. A null array, matrix or string is handled as empty.
 */
package app.hash91;

import app.hash6.ArrayHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Arithmetic throughout is 32-bit int and wraps silently on overflow. Results are brought into
 * small ranges by masking: & 31 for shift counts, & 0x7fffffff before %, and & 63 or & 127 for
 * bounded values.
 */
public final class HashMixer6 {
    /**
     * Seeds every method. Because it is public and not final, it can be reassigned between calls,
     * and any change alters every result computed afterwards. With the default value, key & 31 is
     * 12, and many methods use that as a shift or rotation count.
     */
    public int key = 631532;
    public final long prime;

    /**
     * Only prime is assigned here. key already holds its initializer, so every new instance starts
     * from the same seed.
     */
    public HashMixer6() {
        prime = 459220169L;
    }

    /**
     * Returns a scaled copy of at most the first 32 entries, and null yields an empty array. Each
     * output is input[i] times a factor from 1 to 128, divided by |acc| + 1. Zero stays zero,
     * signs are kept, and NaN or infinities pass through. For example, a factor of 5 and an acc of
     * -3 give input[i] * 5 / 4.
     */
    public double[] scaleDoubles(double[] input) {
        int state = key;
        int acc = 0x1B5F2614 ^ Integer.reverseBytes(state);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ
            // only in sign, exponent or upper mantissa therefore feed identical bits into the mix.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = Integer.reverseBytes(state) ^ acc;
            int pick = acc * acc & 3;
            if (pick != 0) {
                if (pick != 1) {
                    state ^= t * bits - Integer.rotateRight(state, key & 31);
                } else {
                    state ^= t - key - t * acc;
                }
            }
            acc -= bits + acc;
            int scaled = acc << (state & 31);
            // Casting acc to double before Math.abs matters. For Integer.MIN_VALUE the int abs
            // would stay negative, while the double gives 2147483648, so the divisor is always at
            // least 1.
            out[i] = input[i] * (((Integer.rotateLeft(scaled, 21) + acc ^ state) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts labels built from the first 32 keys. Each label is the trimmed key (empty for null)
     * followed by a hex suffix from 0 to 1f taken from the running mix. A repeated label
     * increments its count, and LinkedHashMap keeps labels in first-seen order.
     */
    public Map<String, Integer> countKeysPadded(String[] keys) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 459220684;
        int mix = bitCount ^ 0x1B5F26CC;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = keys[i];
            if (raw != null) {
                raw.hashCode();
            }
            // state, acc and mix advance from the key field and their own values alone, carrying
            // over between iterations. The suffix is therefore fixed by array position and the key
            // field, and equal keys at different positions can end up under different labels.
            state = state * acc + (acc + acc);
            acc ^= state >> (key & 31);
            int t = mix + (Integer.reverse(state) ^ acc);
            mix = t - ((state | t) ^ state & 0x6e);
            Integer.bitCount(mix);
            Integer.rotateRight(mix, acc & 31);
            for (int j = 0; j < 3; j++) {
                acc ^= key ^ acc;
            }
            // & 31 limits the suffix to 0..31, so toHexString yields one or two lower-case digits.
            // For example, a masked value of 26 gives "1a", and a key " ab " at that slot becomes
            // "ab1a".
            String label = ((keys[i] == null) ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 31);
            // A new label starts at 1. An existing one is replaced by its count plus one and keeps
            // its original position in the map.
            Integer prev = map.get(label);
            map.put(label, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Scans up to the first 32 elements and returns the last index whose check value equals
     * target. It returns -1 when none matches or the array is null or empty. h starts from key ^
     * target, so target both seeds the chain and is the value compared against. State carries
     * across elements, so a match at index i depends on every earlier element.
     */
    public int findIndexAlt(int[] a, int target) {
        int h = key ^ target;
        int bitCount = Integer.bitCount(h);
        int s = 459220317;
        int seed = bitCount ^ 0x1B5F255D;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // The branch either folds v into h or advances s by the bit count of key. The rotation
            // count s & 31 comes from s itself, and the result is compared with 13 as a signed
            // int.
            if (Integer.rotateRight(s, s & 31) < 13) {
                int t = h + (((s | h) ^ s & 0x28d) + (s ^ v));
                h = t ^ ((t | t) ^ t & 0x196);
            } else {
                s += Integer.bitCount(key) ^ s;
            }
            s ^= Integer.bitCount(v);
            // Four rounds each compare a masked form of s with h as signed ints. The comparison
            // picks between adjusting h from seed and v, and shifting a product of h and s out of
            // s.
            for (int j = 0; j < 4; j++) {
                if (((s | key) ^ s & 0x163) < h) {
                    h += (seed >> (v & 31)) - (Integer.lowestOneBit(key) ^ h);
                } else {
                    s -= s >>> (seed & 31) ^ (h + s) * 927;
                }
            }
            int hh = s - h - (h - key);
            h = ((seed | s) ^ seed & 0x1ec) - (hh >>> (hh & 31)) ^ hh;
            // Later matches overwrite earlier ones. That is what makes the result the last
            // matching index rather than the first.
            if ((Integer.rotateLeft(s, 5) ^ h ^ seed) == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Same contract as findIndexAlt: the last index among the first 32 whose check equals target,
     * else -1. Only the low five bits of each element enter the mix, so elements equal modulo 32
     * act alike; for example, 3 and 35 both act as 3.
     */
    public int findIndex(int[] a, int target) {
        int h = key ^ target;
        int reverse = Integer.reverse(h);
        int s = 459220621;
        int seed = reverse ^ 0x1B5F268D;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i] & 31;
            h += (s ^ s) + Integer.rotateRight(h, v);
            s = s + ((h + h) * 617 + (key + seed) * 903) ^ (Integer.reverseBytes(h) ^ seed);
            // seed >> (key & 31) is an arithmetic shift, so a negative seed stays negative. With
            // the default key it shifts by 12.
            if (seed >> (key & 31) < h) {
                h = Integer.rotateLeft(seed, v) + ((seed | s) ^ seed & 0x278);
            }
            if ((Integer.rotateLeft(s, 30) + seed ^ h) == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals target, or -1.
     * h, s and seed all change per element. seed is rebuilt from w, which mixes h and s, so each
     * check depends on the whole prefix.
     */
    public int findLastIndex(int[] a, int target) {
        int h = key ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 459220854;
        int seed = reverseBytes ^ 0x1B5F2776;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h + ((seed ^ h) - (key ^ seed));
            // The element value is used only here, as the rotation count v & 31. Only its low five
            // bits matter.
            int u = t - (Integer.rotateLeft(t, v & 31) - (s ^ t));
            h = u - (seed + key - ((u | seed) ^ u & 0x6d));
            s -= (seed + seed) * 845 ^ (key ^ s);
            int w = h + s + (h << (s & 31));
            seed = w - (((w | h) ^ w & 0x2b6) - s * s);
            if ((Integer.rotateLeft(s, 23) - seed ^ h) == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Returns the last index among the first 32 whose check equals target, or -1. Each element
     * first runs four rounds folding seed * seed into s. It then runs three rounds pulling h + v
     * out of s and key ^ h out of seed.
     */
    public int findLastMatch(int[] a, int target) {
        int h = key ^ target;
        int bitCount = Integer.bitCount(h);
        int s = 459221004;
        int seed = bitCount ^ 0x1B5F280C;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 4; j++) {
                s ^= seed * seed;
            }
            for (int j = 0; j < 3; j++) {
                s -= h + v;
                seed -= key ^ h;
            }
            int hh = s ^ Integer.rotateRight(seed, key & 31);
            s = hh + Integer.rotateLeft(hh, hh & 31);
            seed += seed ^ v;
            h ^= s - v;
            if ((Integer.rotateLeft(s, 9) + seed ^ h) == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Returns the last matching index within the first 32 elements, or -1. shift is taken from s
     * after s absorbs v. It both sets the rotation that chooses the next branch and is the
     * unsigned shift applied to s when seed is advanced.
     */
    public int findMatchIndex(int[] a, int target) {
        int h = key ^ target;
        int bitCount = Integer.bitCount(h);
        int s = 459220501;
        int seed = bitCount ^ 0x1B5F2615;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            s -= Integer.rotateRight(s, s & 31) - (s + v);
            int shift = s & 31;
            // The rotated seed is compared as a signed int, so any negative rotation result also
            // takes the first branch.
            if (Integer.rotateRight(seed, shift) <= 1) {
                h ^= (Integer.reverse(v) ^ seed) - (key ^ h);
            } else {
                seed = seed ^ h ^ (key ^ s);
            }
            int t = (seed ^ seed) & 3;
            if (t != 0) {
                if (t != 1) {
                    s ^= v;
                } else {
                    seed -= seed >> (key & 31);
                }
            } else {
                seed += s >>> shift;
            }
            int u = seed + v;
            seed = u - ((v ^ u) + h * u);
            if ((Integer.rotateLeft(s, 5) ^ h ^ seed) == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Returns the last index within the first 32 elements whose check value equals target, or -1.
     * Each element enters only as the shift count a[i] & 31 applied to h, so elements equal modulo
     * 32 behave alike. h is updated four times per element, and s and seed are then rebuilt from
     * it.
     */
    public int findMatchAlt(int[] a, int target) {
        int h = key ^ target;
        int bitCount = Integer.bitCount(h);
        int s = 459220684;
        int seed = bitCount ^ 0x1B5F26CC;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int bestIdx = -1;

        for (int i = 0; i < n; i++) {
            // Shift binds tighter than ^, so this computes seed ^ (h << (a[i] & 31)).
            int t = seed ^ h << (a[i] & 31);
            for (int j = 0; j < 4; j++) {
                h += (Integer.reverse(key) ^ h) - (s + h);
                t = (t + h) * 491 ^ h - h;
            }
            seed = t - Integer.rotateLeft(t, s & 31);
            int u = h - (h + h);
            s = (u + u) * 515;
            h = u + ((key + u) * 209 + (u ^ s));
            if ((Integer.rotateLeft(s, 3) + seed ^ h) == target) {
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    /**
     * Builds counted labels of trimmed key plus a 0..1f hex suffix, in first-seen order. Each
     * key's String.hashCode (0 for null) feeds state, so the suffix depends on the text and on
     * everything before it.
     */
    public Map<String, Integer> countKeysMixed(String[] keys) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int t = 459220826;
        int s = bitCount ^ 0x1B5F275A;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int h = (keys[i] == null) ? 0 : keys[i].hashCode();
            int u = state + key + (s - key);
            // Precedence makes this (state | 1) ^ (state & 0x3b2), compared with t as signed ints.
            if (((state | 1) ^ state & 0x3b2) > t) {
                int p = u * state;
                u ^= p ^ p;
            } else {
                t -= u - u;
            }
            int r = state ^ Integer.reverse(state);
            int k = t & 31;
            int m = r + (t << k);
            for (int j = 0; j < 3; j++) {
                // For a negative t with k above zero, the unsigned shift is non-negative and
                // exceeds t, so the second branch runs. For a non-negative t the shifted value
                // never exceeds t, so the first branch runs.
                if (t >>> k <= t) {
                    m -= m - t;
                } else {
                    m ^= m << (j & 31);
                }
            }
            s = t - m ^ u * u ^ u;
            t += (t + s) * 537;
            // The key text enters here through h. It then carries into the next key's iteration
            // via state.
            state = m - (s - h);
            String label = ((keys[i] == null) ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 22) ^ state ^ s) & 31);
            Integer prev = map.get(label);
            map.put(label, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Counts labels made of the trimmed key and a 0..1f hex suffix, over at most 32 keys, in
     * first-seen order. The suffix comes from state, t and s, which advance from the key field
     * alone each iteration. A given array position therefore always receives the same suffix for a
     * given key field.
     */
    public Map<String, Integer> countKeysHex(String[] keys) {
        int state = key;
        int reverse = Integer.reverse(state);
        int t = 459220430;
        int s = reverse ^ 0x1B5F25CE;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = keys[i];
            if (raw != null) {
                raw.hashCode();
            }
            int u = s - (s >> (key & 31));
            int w = state - (u + t) * 215;
            for (int j = 0; j < 3; j++) {
                // t ^= t << 14 runs three times per element and accumulates across elements. w is
                // rotated by u & 31 in the same passes.
                t ^= t << 14;
                w -= Integer.rotateRight(w, u & 31);
            }
            state = w - (u + t + (Integer.bitCount(key) ^ w));
            s = u ^ (key + u) * 351;
            String label = ((keys[i] == null) ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 19) + s ^ state) & 31);
            Integer prev = map.get(label);
            map.put(label, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of 16 columns, in row-major order, into one long. The high 32 bits are
     * (rotateLeft(s, 4) - seed) ^ h, and the low 32 bits are s. Null rows are skipped without
     * touching state, so a null or empty matrix returns the packing of the initial values.
     */
    public long hashMatrix(int[][] mat) {
        int h = key;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 459220786;
        int seed = reverseBytes ^ 0x1B5F2732;
        int m = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < m; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = mat[i][j];
                for (int t = 0; t < 2; t++) {
                    // (s + h) * 559 wraps, and the signed comparison with seed chooses between
                    // setting h to seed * v and folding h into seed.
                    if ((s + h) * 559 >= seed) {
                        h = seed * v;
                    } else {
                        seed ^= (h | t) ^ h & 0xac ^ h >> (seed & 31);
                    }
                }
                int u = Integer.rotateLeft(seed, seed & 31) - (h + h) + (seed * h ^ (h ^ v));
                s = (Integer.reverseBytes(seed) ^ u) + u;
                for (int t = 0; t < 3; t++) {
                    if ((s ^ s) >= 11) {
                        h -= seed ^ v;
                    } else {
                        seed ^= (key + s) * 59;
                    }
                }
                seed = (seed + seed) * 595 - (s << (s & 31));
                h += v + h - (seed + s) * 13;
            }
        }
        // Shift and & bind tighter than ^, so this is ((long) X << 32) ^ (s & 0xffffffffL).
        // Masking s stops a negative s from sign-extending over the high word. The other packed
        // results follow the same layout.
        return (long) (Integer.rotateLeft(s, 4) - seed ^ h) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Mixes one int with key into another int. x enters twice: through y = key ^ x, which drives z
     * and s, and at the end as the rotation count x & 31 applied to r.
     */
    public int mixInt(int x) {
        int y = key ^ x;
        int s = Integer.bitCount(y) ^ 0x1B5F26AD;
        int t = 459220653;
        int z = (y + t) * 319 + (y + y);
        int o = t - (z - z ^ key * t);

        for (int i = 0; i < 1; i++) {
            s += Integer.rotateRight(s, z & 31) - (o >> (s & 31));
            o += (o + s) * 147 + (o + z) * 43;
        }

        int w = (z + o) * 311 + (o - key);

        for (int i = 0; i < 3; i++) {
            s = Integer.rotateRight(w, w & 31) - Integer.rotateLeft(s, key & 31);
        }

        int r = w - (key ^ s);
        // Subtraction binds tighter than ^, so this parses as rotateRight(r, x & 31) ^ (z - r) ^ z
        // ^ (rotateLeft(r, 6) - s).
        return Integer.rotateRight(r, x & 31) ^ z - r ^ z ^ Integer.rotateLeft(r, 6) - s;
    }

    /**
     * Passes input through the shuffleInt of a fresh ArrayHasher2, constructed on every call, then
     * mixes the result with key. shuffled enters both as data, through k = key ^ shuffled, and as
     * the shift count shuffled & 31.
     */
    public int delegateMix(int input) {
        int shuffled = new ArrayHasher2().shuffleInt(input);
        int k = key ^ shuffled;
        int s = Integer.reverse(k) ^ 0x1B5F280E;
        int low = Integer.lowestOneBit(s) ^ s;
        int shifted = k << (shuffled & 31);
        int u = s + (low - shifted);
        int h = u + ((u ^ u) - shifted);

        for (int i = 0; i < 2; i++) {
            // Neither h nor key changes inside this loop, so both passes take the same branch and
            // k moves by the same amount twice.
            if (((0x1B5F280E | key) ^ 8) == h) {
                k -= (h ^ shuffled) - Integer.rotateLeft(h, 14);
            } else {
                k += Integer.rotateLeft(459221006, key & 31);
            }
        }

        int m = (k + 459221006) * 501 ^ 0x1B5F280E;

        // Four rounds feed h forward through t. k and m stay fixed inside the loop, so they act as
        // round constants.
        for (int i = 0; i < 4; i++) {
            int t = h + ((key | m) ^ m & 0x1a3 ^ Integer.rotateLeft(h, m & 31));
            h = t - (t + key + (Integer.reverseBytes(key) ^ k));
        }

        return Integer.rotateLeft(m, 21) - (h ^ ((key + k) * 509 ^ (m ^ key))) ^ k;
    }

    /**
     * Combines two ints with key. k = b ^ a ^ key treats a and b alike, but s and p also use a
     * alone, so the formula is not symmetric in its arguments.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ key;
        int reverse = Integer.reverse(k);
        int t = 459220885;
        int s = ((reverse ^ 0x1B5F2795) >>> (a & 31)) - (459220885 - a);
        Integer.rotateLeft(k, s & 31);
        int p = a * s;

        for (int i = 0; i < 3; i++) {
            t += s << (t & 31) ^ t - s;
        }

        // Only when the wrapping sum k + s exceeds 25 are p and k recomputed from t. Otherwise p
        // stays a * s and k stays b ^ a ^ key.
        if (k + s > 25) {
            p = t - (Integer.rotateRight(t, t & 31) - (t ^ k));
            k -= (k >> (p & 31)) + (key + p);
        }

        int q = k - (key + k);
        return Integer.rotateLeft(p, 13) ^ q ^ (s + q) * 69;
    }

    /**
     * Returns the greatest common divisor of two positive numbers derived from x and y, XORed with
     * mixing values from key. m and n each add a small offset (0..255, plus one) to |x| and |y|,
     * so both are at least 1 and the loop ends.
     */
    public long gcdHash(int x, int y) {
        int key2 = x ^ y ^ key;
        int acc = Integer.reverse(key2) ^ 0x1B5F27A3;

        for (int i = 0; i < 3; i++) {
            if (key + acc != acc) {
                acc -= key2 - acc - (Integer.highestOneBit(acc) ^ 0x1B5F27A3);
            } else {
                key2 -= key2 >>> (key2 & 31);
            }
        }

        int t = (key2 & 0x155 ^ (key2 | x)) - ((0x1B5F27A3 | acc) ^ 0x2a2);
        int u = (t ^ t * 459220899 + (t >> (t & 31))) - 459220899 - (acc + acc);
        int k = 0x1B5F27A3 ^ (key ^ acc);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, where
        // the int abs would stay negative.
        long m = Math.abs((long) x) + (u & 0xff) + 1L;
        long n = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm: with m = 16 and n = 24 the pairs go (24, 16), (16, 8), (8, 0),
        // leaving m = 8.
        while (n != 0) {
            long r = m % n;
            m = n;
            n = r;
        }
        // The int on the right is sign-extended to long, so a negative mix value sets all the high
        // 32 bits of the result.
        return m ^ (u ^ Integer.rotateLeft(k, 4) ^ acc);
    }

    /**
     * Hashes at most the first 64 characters of str, from the last of those back to the first,
     * with seed and key setting the start state; null counts as empty. For a 100-character string,
     * the characters at indexes 63 down to 0 are used.
     */
    public int hashStringSeed(String str, int seed) {
        int h = seed ^ key;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 459220738;
        int s = reverseBytes ^ 0x1B5F2702;
        if (str == null) {
            str = "";
        }

        int length = Math.min(str.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = str.charAt(length - 1 - i);

            for (int j = 0; j < 2; j++) {
                h -= s * s;
            }

            int t = Integer.bitCount(c) ^ s;
            // c & 31 is both the left shift inside u and the unsigned right shift of h afterwards.
            // Characters whose codes share the low five bits therefore shift alike.
            int shift = c & 31;
            int u = t - (h << shift);
            s -= s << (u & 31);
            // >>>= shifts in zeros, so h can only lose high bits at this step. A shift of 0 leaves
            // it unchanged.
            h >>>= shift;

            k = u ^ u;
        }

        return Integer.rotateLeft(k, 23) - s ^ h;
    }

    /**
     * Groups up to 32 numbers into buckets 0 to 6. Each number updates the running state, the
     * bucket is picked from that state, and the stored entry is v ^ s. Buckets are created on
     * first use, so only non-empty ones appear, in the order they first occur.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int t = 459220271;
        int s = reverseBytes ^ 0x1B5F252F;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int idx = 0; idx < n; idx++) {
            int v = nums[idx];

            for (int round = 0; round < 4; round++) {
                state = state + (key + s) ^ (Integer.reverseBytes(s) ^ t);
            }
            int u = t + (state - key + (Integer.reverseBytes(key) ^ state));
            int w = s ^ ((state | v) ^ state & 0xcd);
            state ^= w + u + (w << (key & 31));
            // w * u & 3 gives four cases. Case 0 resets w from u, case 1 folds u and state into w,
            // and cases 2 and 3 rewrite u through m.
            int pick = w * u & 3;
            if (pick != 0) {
                if (pick != 1) {
                    int m;
                    if (pick != 2) {
                        m = (w ^ u) - (u + u) * 209;
                    } else {
                        u = w | state;
                        m = w & 0x282;
                    }
                    u ^= m;
                } else {
                    w ^= u + state + (Integer.lowestOneBit(u) ^ state);
                }
            } else {
                w = u + key;
            }

            t = state - key - (Integer.highestOneBit(u) ^ w);
            s = w + (w - state ^ ((w | v) ^ w & 0x4e));

            // Clearing the sign bit before % keeps the remainder in 0..6. A negative value would
            // otherwise give a negative bucket.
            int bucket = ((Integer.rotateLeft(t, 31) - s ^ state) & 0x7fffffff) % 7;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // s here is this element's freshly computed value, so the stored number equals v only
            // when s is zero.
            list.add(v ^ s);
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of 16 columns into a long packed as in hashMatrix, with k in the low 32
     * bits. Within each row the first n entries are read right to left: for a 20-value row, n is
     * 16 and indexes 15 down to 0 are read. Null rows are skipped.
     */
    public long hashMatrixReverse(int[][] mat) {
        int h = key;
        int reverse = Integer.reverse(h);
        int k = 459220401;
        int seed = reverse ^ 0x1B5F25B1;
        int m = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < m; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int v = mat[i][n - 1 - j];
                h ^= k - h + (key ^ k);
                for (int t = 0; t < 3; t++) h ^= Integer.rotateRight(k, seed & 31);
                // The low two bits of seed + h decide the next step. Value 0 adds a mix of seed
                // and k into h; the other values leave h as it is.
                int pick = seed + h & 3;
                if (pick != 0) {
                    if (pick != 1) {
                        Integer.rotateRight(seed, seed & 31);
                    }
                } else {
                    h += seed + seed - (k + k) * 371;
                }
                // k is shifted left by key & 31 (12 by default) for each cell, and seed then
                // follows k.
                k <<= key & 31;
                seed = k - key;
            }
        }
        return (long) (Integer.rotateLeft(k, 8) - seed ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Maps up to the first 32 ints to as many mixed ints, with state, s and key2 carried from
     * element to element. Each element builds a three-slot buffer from state, key and key2, then
     * folds the slots into s.
     */
    public int[] expandTriples(int[] input) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int s = 459220518;
        int key2 = reverseBytes ^ 0x1B5F2626;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[m];

        for (int i = 0; i < m; i++) {
            int[] buf = new int[3];
            int v = input[i];
            // v is used only as the rotation count v & 31, so inputs equal modulo 32 rotate state
            // the same way.
            buf[0] = Integer.rotateRight(state, v & 31);
            buf[1] = (key + s) * 839;
            buf[2] = state << (key2 & 31);

            for (int j = 0; j < 3; j++) {
                int p = buf[j];
                s = (p ^ state) + (key2 << (p & 31));
            }

            // state + state + state triples state each element, modulo 2^32: 5 becomes 15, then
            // 45.
            state += state + state;
            key2 = ((s | state) ^ s & 0x132) + s * key2;
            Integer.reverse(v);
            s = (key2 | state) ^ key2 & 0x2fc;

            out[i] = Integer.rotateLeft(s, 9) - key2 ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with key through k = key ^ x, and x enters only through k. Two passes add
     * highestOneBit(key) ^ s to k; with the default key, highestOneBit is 524288.
     */
    public int mixSingle(int x) {
        int k = key ^ x;
        int s = Integer.reverse(k) ^ 0x1B5F2752;
        Integer.reverse(459220818);
        Integer.bitCount(x);

        for (int i = 0; i < 2; i++) {
            k += Integer.highestOneBit(key) ^ s;
        }

        // Precedence groups the tail as (k | 0x1B5F2752) ^ (k & 206).
        int o = 459220818 + (Integer.reverse(k) ^ 0x1B5F2752
            ^ ((k | 0x1B5F2752) ^ k & 206));
        int t = s - (key ^ k);

        return o - o ^ k ^ Integer.rotateLeft(o, 24) ^ t;
    }

    /**
     * Encodes at most the first 64 characters into a string of the same length. Every output
     * character lies between code 32 (space) and 95 (underscore). h carries across characters, so
     * each output depends on the current character and all earlier ones. Null input gives an empty
     * string.
     */
    public String encodeString(String input) {
        int h = key;
        int k = Integer.reverseBytes(h) ^ 0x1B5F2636;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            for (int j = 0; j < 3; j++) {
                // h << 22 keeps only the low ten bits of h, moved to the top of the int. The
                // signed test against 13 chooses whether to lower k, three times per character.
                if (h << 22 > 13) {
                    h ^= k - k;
                } else {
                    k -= 459220534 >>> (j & 31);
                }
            }

            h = (h - c * h + 459220534) * 957;

            // & 63 keeps six bits and + 32 moves them into 32..95. A masked 0 becomes a space, 33
            // becomes 'A', and 63 becomes '_'.
            int val = ((Integer.rotateLeft(459220534, 27) ^ h ^ k) & 63) + 32;
            sb.append((char) val);
        }

        return sb.toString();
    }

    /**
     * Spreads at most the first 64 characters over 16 bins, adding a weight of 1 to 4 per
     * character. The bin total therefore lies between m and 4m; for "abc" it is between 3 and 12.
     * Null input yields all-zero bins.
     */
    public int[] histogramBuckets(String input) {
        int key2 = key;
        Integer.reverse(key2);
        if (input == null) {
            input = "";
        }
        int m = Math.min(input.length(), 64);
        int[] bins = new int[16];
        int k = 459220848;

        for (int i = 0; i < m; i++) {
            char c = input.charAt(i);
            int t = ((key2 + k) * 353 - (key2 >> (key & 31))) * key2 + (key + k) * 575;

            for (int j = 0; j < 2; j++) {
                // t + t != t holds for every t except 0, so only a zero t adds k into key2.
                if (t + t != t) {
                    k = (key2 + t) * 989 - (k ^ key2);
                } else {
                    key2 += k;
                }
            }

            int u = t * c - (k >>> (key2 & 31));
            if (Integer.rotateLeft(u, c & 31) >= u) {
                int w = t * t ^ t;
                t = w + (Integer.bitCount(key2) ^ w);
            } else {
                u -= (u >>> (t & 31)) + (Integer.lowestOneBit(key2) ^ t);
            }

            k = t >> (u & 31) ^ u;
            // Clearing the sign bit keeps the index in 0..15, and (t & 3) + 1 is the weight added.
            bins[((Integer.rotateLeft(k, 21) + t ^ key2) & 0x7fffffff) % 16] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts labels made of each trimmed key (empty for null) plus a 0..1f hex suffix, over at
     * most 32 keys, in first-seen order. The key text enters through String.hashCode (0 for null):
     * first via highestOneBit(c), then in full when t absorbs c ^ w. t carries into the next key.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int reverse = Integer.reverse(key);
        int t = 459220909;
        int k = reverse ^ 0x1B5F27AD;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int c = (keys[i] == null) ? 0 : keys[i].hashCode();

            int u = k - (t - key);
            int w = Integer.highestOneBit(c) ^ u;
            int shift = w & 31;
            k = u - (Integer.rotateRight(w, shift) + (w >>> shift));

            // j counts down 2, 1, 0 and enters the masked update of w as (k | j). The first branch
            // runs only when k ^ w equals t exactly.
            for (int j = 2; j >= 0; j--) {
                if ((k ^ w) == t) {
                    k ^= (t + w) * 269 ^ k + k;
                } else {
                    w -= (k | j) ^ k & 93;
                }
            }

            t = t + (t >>> (k & 31) ^ Integer.rotateLeft(k, t & 31)) ^ (c ^ w);

            String suffix = Integer.toHexString((Integer.rotateLeft(t, 21) ^ w ^ k) & 31);
            String label = ((keys[i] == null) ? "" : keys[i].trim()) + suffix;

            Integer prev = map.get(label);
            map.put(label, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Spreads at most the first 64 characters, in order, over 16 bins, adding (k & 3) + 1 (1 to 4)
     * per character. h, k and t carry across characters, and null input gives all-zero bins.
     */
    public int[] countCharBuckets2(String input) {
        int h = key;
        int k = Integer.reverse(h);
        k ^= 0x1B5F2732;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] bins = new int[16];
        int t = 459220786;

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int u = (h ^ c) + (k + c);
            if ((Integer.bitCount(c) ^ u) == k) {
                k -= (k ^ k) - t * c;
                t -= u - u + (k >> (k & 31));
            } else {
                k = (key | u) ^ u & 885;
            }

            // Integer.reverseBytes widens the char to int first, so the char's two bytes move to
            // the top of the int in swapped order.
            int w = u + ((t + c) * 829 + (t ^ Integer.reverseBytes(c)));
            t = key ^ w ^ k + key;
            h = w ^ w + t;
            bins[((Integer.rotateLeft(t, 24) ^ h ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Spreads at most the first 64 characters over 13 bins, reading them last to first, and adds
     * (t & 3) + 1 (1 to 4) per character. Null input yields all-zero bins.
     */
    public int[] countCharBuckets(String input) {
        int s = key;
        int t = Integer.bitCount(s) ^ 0x1B5F26D9;
        if (input == null) {
            input = "";
        }
        int m = Math.min(input.length(), 64);
        int[] bins = new int[13];
        int k = 459220697;

        for (int i = 0; i < m; i++) {
            char c = input.charAt(m - 1 - i);
            int hi;
            // The masked form of t is compared with k as signed ints. The first branch adjusts t
            // and sets hi from key and s; the second sets hi = s - c.
            if (((t | t) ^ t & 957) >= k) {
                t += s - s - ((k | s) ^ k & 160);
                hi = (key | s) ^ s & 174;
            } else {
                hi = s - c;
            }

            int u = k ^ hi;
            int w = u << (u & 31);
            s ^= Integer.rotateLeft(s, c & 31) - (w - w);
            k = w ^ t + s;

            // % 13 of a non-negative value gives 0..12, matching the 13 bins.
            int idx = ((Integer.rotateLeft(k, 20) + t ^ s) & 0x7fffffff) % 13;
            bins[idx] += (t & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes up to 16 rows of 16 columns, skipping null rows, into a long. The high 32 bits are
     * rotateLeft(k, 8) ^ h ^ seed and the low 32 bits are k. h, seed and k carry from cell to cell
     * in row-major order.
     */
    public long accumulateGrid(int[][] mat) {
        int h = key;
        int seed = Integer.reverseBytes(h) ^ 0x1B5F26C0;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        int k = 459220672;

        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                int sum = h + seed;
                int t = (h ^ seed) + sum * 157 - (key * seed ^ sum * 635);
                k = t - (Integer.highestOneBit(h) ^ t);
                // Cell values enter only through v & 31 in the pick == 2 branch. The other
                // branches mix h, seed, k and key alone.
                int pick = k * k & 3;
                if (pick != 0) {
                    if (pick != 1) {
                        if (pick != 2) {
                            if (pick != 3) {
                                k = key + seed;
                            } else {
                                k += ((seed | h) ^ seed & 913) - (k + h) * 887;
                            }
                        } else {
                            k = Integer.rotateLeft(h, v & 31) ^ (k ^ seed);
                        }
                    } else {
                        seed -= ((key | h) ^ h & 843) - sum;
                    }
                } else {
                    h ^= (h ^ k) - (k + k) * 905;
                }
            }
        }

        return (long) (Integer.rotateLeft(k, 8) ^ h ^ seed) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Returns running totals. Each of up to 32 elements yields a long whose high word is
     * rotateLeft(k, 19) + seed ^ h and whose low word is k. That long is added to acc, and out[i]
     * holds the sum through element i. With per-element values p0 and p1, out is {p0, p0 + p1},
     * and the long sum wraps on overflow.
     */
    public long[] prefixHashes(int[] input) {
        int h = key;
        int seed = Integer.reverse(h) ^ 0x1B5F266A;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];
        int k = 459220586;
        long acc = 0;

        for (int i = 0; i < m; i++) {
            int v = input[i];
            h = h + k ^ (Integer.reverseBytes(k) ^ h);
            int t = seed + (seed - seed);
            int u = t + (h * k - ((h | t) ^ h & 794));
            k += k ^ key;
            // A signed comparison of k ^ key with u decides whether v enters k through w or h
            // absorbs k - key. v affects nothing on the second path.
            if ((k ^ key) > u) {
                int w = k ^ (key ^ h) - (u - v);
                k = w ^ ((u | w) ^ u & 114);
            } else {
                h ^= (k - key);
            }
            seed = u + k * h;

            acc += (long) (Integer.rotateLeft(k, 19) + seed ^ h) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, keyed by both x and
     * key. Each output is the low eight bits of an int built from t, s and y, which carry across
     * bytes. Only b & 31 of each input byte enters the mix, so bytes equal modulo 32 are treated
     * alike.
     */
    public byte[] scrambleBytes(byte[] input, int x) {
        int y = x ^ key;
        int reverse = Integer.reverse(y);
        int t = 459220633;
        int s = reverse ^ 0x1B5F2699;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte b = input[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds either rotate t by y & 31 or rebuild y from t and s. The choice is a
                // signed test of rotated s against 24.
                if (Integer.rotateLeft(s, t & 31) <= 24) {
                    t = Integer.rotateRight(t, y & 31);
                } else {
                    y = t - s ^ ((s | t) ^ s & 759);
                }
            }
            int k1 = t & 31;
            int m1 = y + (s * t - Integer.rotateLeft(t, k1));
            s -= m1 * m1 ^ (t ^ m1);
            int p = b & 31;
            y = m1 - Integer.rotateRight(t, p);
            // This parses as (s << k1) & 3. For any k1 of 2 or more the low two bits are zero, so
            // pick is 0.
            int pick = s << k1 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    // With pick 3, y drops by s * y. With pick 2, it drops by (s >>> p) ^ (s <<
                    // (key & 31)).
                    y -= pick != 2 ? s * y : s >>> p ^ s << (key & 31);
                } else {
                    y ^= (s + s) * 263;
                }
            } else {
                t -= s << (key & 31);
            }
            // The cast keeps only the low eight bits, so each output byte lies in -128..127.
            out[i] = (byte) (Integer.rotateLeft(t, 29) - s ^ y);
        }
        return out;
    }

    /**
     * Follows the same scheme as gcdHash with a different key mix. It takes the gcd of |x| + (z &
     * 0xff) + 1 and |y| + (w & 0xff) + 1, then XORs it with a sign-extended int mix. Both operands
     * are at least 1, so the loop ends.
     */
    public long gcdHashMixed(int x, int y) {
        int k = x ^ y ^ key;
        int t = (Integer.reverse(k) ^ 0x1B5F27B0) + (459220912 >> (key & 31));
        int u = t - (((t | 0x1B5F27B0) ^ t & 0x2f8) - 459220912 * k);
        int s = u - (u + 459220912) * 95;
        // round counts 2, 1, 0 and enters s only through s - round.
        for (int round = 2; round >= 0; round--) {
            k += 459220912 + x;
            s ^= Integer.rotateRight(459220912, key & 31) ^ s - round;
        }
        int w = 459220912 + ((s << (key & 31)) + (Integer.bitCount(key) ^ 0x1B5F27B0));
        int z = k + ((w | k) ^ w & 0x222);
        long m = Math.abs((long) x) + (z & 0xff) + 1L;
        long n = Math.abs((long) y) + (w & 0xff) + 1L;
        while (n != 0) {
            long r = m % n;
            m = n;
            n = r;
        }
        return m ^ (z ^ Integer.rotateLeft(w, 31) ^ s);
    }

    /**
     * Mixes up to 32 ints into as many values, then sorts them, so out[i] no longer lines up with
     * input[i]. state, s and k carry across elements, and the low two bits of (state + state) *
     * 965 choose among the updates.
     */
    public int[] mixSorted(int[] input, boolean descending) {
        int state = key;
        int reverse = Integer.reverse(state);
        int s = 459220679;
        int k = reverse ^ 0x1B5F26C7;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            int t = (state + state) * 237 ^ Integer.rotateRight(s, s & 31);
            for (int j = 0; j < 2; j++) {
                if (k + t > 8) {
                    k = k - k + (Integer.highestOneBit(s) ^ t);
                } else {
                    k -= Integer.bitCount(j) ^ k;
                }
            }
            state = t ^ ((t | s) ^ t & 0xbf);
            int u = s + k + (Integer.highestOneBit(v) ^ k ^ ((state | v) ^ state & 0x2f5));
            int pick = (state + state) * 965 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        if (pick != 3) {
                            state += k - k;
                        } else {
                            int w = Integer.reverseBytes(v) ^ u;
                            k = Integer.rotateLeft(k, key & 31) ^ w;
                        }
                    } else {
                        u += v * k + (state >>> (u & 31));
                    }
                } else {
                    k += (key ^ k) + (Integer.reverse(k) ^ k);
                }
            } else {
                state ^= (v + u) * 141 ^ ((key | k) ^ k & 0x3a);
            }
            s = u + (k >>> (key & 31));
            out[idx] = Integer.rotateLeft(s, 5) + k ^ state;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                // Strict comparisons keep the earliest of equal values as best, and the swap when
                // best == pos changes nothing. With at most 32 elements there are at most 496
                // comparisons.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, carrying state, s and k between elements, then sorts the results
     * ascending, or descending when descending is true. The input value enters state through
     * (state | v) and s through v * k.
     */
    public int[] mixSortedAlt(int[] input, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int s = 459220760;
        int k = reverseBytes ^ 0x1B5F2718;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            for (int j = 0; j < 3; j++) {
                state ^= (key | s) ^ s & 0x5a;
                k -= ((k | state) ^ k & 0x175) + Integer.rotateLeft(s, s & 31);
            }
            // Parses as (state & 0x20e) ^ (state | v), so the set bits of v are forced on before
            // the XOR.
            state = state & 0x20e ^ (state | v);
            s -= v * k;
            k -= state ^ state;
            out[idx] = Integer.rotateLeft(s, 24) + k ^ state;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals over up to 32 elements, like prefixHashes. Each element contributes a
     * long with high word rotateLeft(k, 20) ^ state ^ seed and low word k. out[i] is the wrapping
     * long sum through element i, and null input gives an empty array.
     */
    public long[] prefixHashesMixed(int[] input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int k = 459220642;
        int seed = bitCount ^ 0x1B5F26A2;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int t = k - ((state + k) * 795 ^ key * seed);
            int u = seed - (Integer.highestOneBit(t) ^ t ^ seed >>> (key & 31));
            // round counts 3, 2, 1. u is reworked unless u + round equals t exactly, in which case
            // state advances instead.
            for (int round = 3; round > 0; round--) {
                if (u + round != t) {
                    u += ((t | state) ^ t & 0x1c2) - (t >> (v & 31));
                } else {
                    state += (key + state) * 581 + (state + round) * 471;
                }
            }
            int w = t - (state ^ t ^ (Integer.highestOneBit(u) ^ state));
            seed = u + Integer.rotateLeft(state, key & 31);
            // The signed comparison of (seed + v) * 515 with w chooses how k is rebuilt. Only the
            // first path also changes state.
            if ((seed + v) * 515 >= w) {
                k = (state << (key & 31)) + Integer.rotateLeft(seed, state & 31);
                state ^= v + k ^ k - k;
            } else {
                k = w ^ (state << (w & 31) ^ seed * w);
            }
            acc += (long) (Integer.rotateLeft(k, 20) ^ state ^ seed) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 numbers into buckets 0..13 by a running mix, storing v ^ s in each bucket's
     * list. Buckets appear in first-use order and exist only when non-empty, and a null array
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo14(int[] nums) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int t = 459220462;
        int s = reverseBytes ^ 0x1B5F25EE;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = nums[idx];
            int u = state - Integer.rotateRight(t, s & 31);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(s, u & 31) == j) {
                    u += (s | s) ^ s & 0x18d;
                } else {
                    s += key * s;
                }
            }
            s ^= (key | s) ^ s & 0x13e;
            for (int round = 0; round < 3; round++) {
                if (s * s != 13) {
                    u ^= u ^ s ^ (u + v) * 327;
                } else {
                    u += Integer.rotateLeft(s, u & 31) ^ Integer.rotateLeft(u, key & 31);
                }
            }
            // t absorbs v through s * v, so both this bucket and the next element's mix depend on
            // the number.
            t = (t ^ t + key) + (s * v - s * key);
            state = u ^ ((key | t) ^ t & 0xe9 ^ Integer.rotateLeft(s, t & 31));
            // % 14 of the sign-cleared value gives 0..13.
            int bucket = ((Integer.rotateLeft(t, 26) + s ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ s);
        }
        return buckets;
    }

    /**
     * Cuts the reversed first 64 characters into pieces. Characters are appended from the last of
     * those back to the first, and a piece closes whenever bit 2 of the running mix is zero.
     * Joining the pieces gives that prefix reversed; for example, "abc" could come back as ["cb",
     * "a"]. Each piece is non-empty, and null or empty input gives an empty list.
     */
    public List<String> splitReversed(String input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int k = 459220862;
        int s = bitCount ^ 0x1B5F277E;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // (s + state) * 251 & 3 picks how k or state moves before s and state are recomputed
            // for the cut test.
            int pick = (s + state) * 251 & 3;
            if (pick != 0) {
                if (pick != 1) {
                    k = s ^ Integer.reverseBytes(s) ^ k;
                } else {
                    state += s - c ^ ((k | c) ^ k & 0x3c4);
                }
            } else {
                k += (key + k) * 939;
            }
            s = state << (key & 31);
            int t = state - (k + state - s * state);
            state = t ^ k * t - (k + k) * 289 ^ ((key | s) ^ s & 0x13f) - (s ^ k);
            builder.append(c);
            if (((Integer.rotateLeft(k, 11) - s ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; without this step they would be
        // dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits at most the first 64 characters, in order, into non-empty pieces and returns them as
     * an array. A piece closes whenever bit 0 of rotateLeft(k, 7) ^ state ^ s is zero.
     * Concatenating the array gives back that prefix, and null or empty input gives a zero-length
     * array.
     */
    public String[] splitToArray(String input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int k = 459220544;
        int s = bitCount ^ 0x1B5F2640;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = k - (k + s) * 581;
            s ^= s * t - (t + c) * 333;
            state -= Integer.rotateRight(s, t & 31) - (state - s);
            // s * c wraps as an int. The signed comparison with state picks between rewriting
            // state from c and adding t * t into t.
            if (s * c > state) {
                int u = state ^ (t ^ c ^ t - state);
                state = u - (u + key - (s - key));
            } else {
                t += t * t;
            }
            int w = t ^ (state + state) * 587;
            for (int j = 0; j < 2; j++) {
                int p = state + s;
                w ^= p * 429 + p * 327;
            }
            k = w + ((Integer.bitCount(w) ^ state) - (state + c));
            builder.append(c);
            if (((Integer.rotateLeft(k, 7) ^ state ^ s) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Computes a gcd-based hash like gcdHash. m and n are |x| and |y| as longs, each raised by a
     * low byte of w or r plus one. Their gcd comes from Euclid's algorithm and is XORed with a
     * sign-extended int mix.
     */
    public long gcdHashShifted(int x, int y) {
        int k = x ^ y ^ key;
        int s = Integer.reverse(k) ^ 0x1B5F257D;
        int t = 459220349 - (s + x - k * s);
        int u;
        // Integer.lowestOneBit(1) is 1, so this tests (1 ^ t) > 18 as signed ints.
        if ((Integer.lowestOneBit(1) ^ t) > 18) {
            u = k ^ (t >> (t & 31)) + (k + k) * 661;
        } else {
            u = k + (((t | 1) ^ t & 0x3d2) + (s + 1));
        }
        int[] parts = new int[2];
        int w = u ^ ((t | u) ^ t & 0x50);
        int z = t - (w ^ t);
        parts[0] = (s + w) * 343;
        parts[1] = (key | s) ^ s & 0xa8;
        for (int j = 0; j < 2; j++) {
            z ^= parts[j] ^ z;
        }
        int r = z - (z + x + Integer.rotateRight(w, key & 31));
        long m = Math.abs((long) x) + (w & 0xff) + 1L;
        long n = Math.abs((long) y) + (r & 0xff) + 1L;
        while (n != 0) {
            long rem = m % n;
            m = n;
            n = rem;
        }
        return m ^ (w ^ Integer.rotateLeft(r, 22) - s);
    }

    /**
     * Works like splitReversed with a different mix, closing a piece whenever bit 1 of
     * rotateLeft(k, 13) + s ^ state is zero. Pieces hold the reversed first 64 characters, each
     * piece is non-empty, and their concatenation is that prefix reversed.
     */
    public List<String> splitReversedAlt(String input) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 459220336;
        int s = reverseBytes ^ 0x1B5F2570;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // Precedence groups this as (((k & 0x281) ^ (k | key)) + state * s) ^
            // rotateLeft(state, key & 31).
            int t = (k & 0x281 ^ (k | key)) + state * s ^ Integer.rotateLeft(state, key & 31);
            int u = t ^ ((key | t) ^ t & 0xf7);
            k = u + (Integer.rotateRight(s, u & 31) ^ Integer.rotateRight(s, s & 31));
            state = state ^ s ^ Integer.rotateLeft(k, k & 31);
            for (int j = 0; j < 2; j++) {
                k ^= k - k;
            }
            builder.append(c);
            if (((Integer.rotateLeft(k, 13) + s ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns min(count, 64) longs, and none for a zero or negative count. s starts from key ^
     * count and is the only state carried between entries. The & binds before the ^ that joins it
     * to the shifted high word, so the low 32 bits of every entry are the constant 459220457.
     */
    public List<Long> generateSequence(int count) {
        int s = Integer.reverseBytes(key ^ count) ^ 0x1B5F25E9;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // t is recomputed from key alone on each pass, so entries differ only through s and
            // the w built from it.
            int t = Integer.highestOneBit(key) ^ 0x1B5F25E9;
            int u = s - (((s | t) ^ s & 0x5b) - (Integer.highestOneBit(459220457) ^ 0x1B5F25E9));
            int w = key * u + u * 459220457;
            parts[0] = Integer.reverseBytes(t) ^ t;
            parts[1] = (w + 459220457) * 279;
            for (int j = 0; j < 2; j++) {
                int p = parts[j];
                t += 459220457 * p + p * 459220457;
            }
            s = (0x1B5F25E9 ^ w) + w;
            values.add((long) (t ^ Integer.rotateLeft(459220457, 12) - s) << 32 ^ 459220457 & 0xffffffffL);
        }
        return values;
    }

    /**
     * Splits at most the first 64 characters, in order, into non-empty pieces. A piece closes when
     * bits 0 and 2 of rotateLeft(k, 8) + u ^ state are both zero, which is the & 5 test. Joining
     * the pieces reproduces the prefix, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = key;
        Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int k = 459220885;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = state ^ ((k | key) ^ k & 0x2a ^ ((state | key) ^ state & 0x14d));
            int u = key + t - (k ^ k);
            // Three rounds subtract k - c from t and set k to key * t, so each character's code
            // enters t three times.
            for (int round = 0; round < 3; round++) {
                t -= k - c;
                k = key * t;
            }
            state = t - ((k >>> (u & 31)) + (t >> (k & 31)));
            builder.append(c);
            if (((Integer.rotateLeft(k, 8) + u ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Produces running totals over up to 32 elements, as in prefixHashes. Each step packs
     * rotateLeft(k, 10) - seed ^ state into the high word and k into the low word, adds that to
     * acc, and stores the sum in out[i].
     */
    public long[] prefixHashesRotated(int[] input) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 459220966;
        int seed = reverseBytes ^ 0x1B5F27E6;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];
        long acc = 0L;
        for (int i = 0; i < m; i++) {
            int v = input[i];
            // (seed - key) & 3 selects one of four updates. v enters seed in cases 0 and 1, and it
            // enters k afterwards through the shift v & 31.
            int pick = seed - key & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick == 2) {
                        k -= Integer.rotateLeft(seed, k & 31);
                    } else {
                        int delta;
                        if (pick == 3) {
                            delta = seed - k;
                        } else {
                            delta = (seed - k) - (k + v);
                        }
                        seed += delta;
                    }
                } else {
                    seed += Integer.rotateRight(state, seed & 31) - (k - v);
                }
            } else {
                seed -= key * state ^ (state + v) * 853;
            }
            int t = seed ^ state;
            state -= (k | k) ^ k & 0x1c8;
            seed = t ^ (key ^ t ^ (state + state) * 773);
            k = k - (seed + v - (seed << (v & 31)))
                    + ((Integer.highestOneBit(state) ^ seed) + Integer.rotateRight(state, key & 31));
            acc += (long) (Integer.rotateLeft(k, 10) - seed ^ state) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints to as many mixed ints. state carries from element to element,
     * while s stays at its start value. Each v enters through t * v and Integer.reverse(v).
     */
    public int[] mixArray(int[] input) {
        int state = key;
        int s = 0x1B5F272C ^ Integer.bitCount(state);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = (state ^ s) - (s >>> (state & 31));
            int u = (s << (key & 31)) - t * v;
            int w = u + (Integer.reverse(v) ^ u);
            for (int j = 0; j < 2; j++) {
                // Two passes XOR w with itself shifted right by key & 31 (12 by default). A shift
                // of 0 would clear w on each pass.
                w ^= w >>> (key & 31);
            }
            state = (key ^ w) + t;
            out[i] = Integer.rotateLeft(w, 4) ^ state ^ s;
        }
        return out;
    }
}
