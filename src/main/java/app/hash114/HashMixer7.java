/*
 * Turns ints, strings, arrays and maps into scrambled but repeatable values. Each method builds
 * local int state from the public seed field, plus its arguments where they take part. It steps
 * that state once per input element with wrapping adds, xors, shifts, rotations and multiplies,
 * then derives its output from the state. No method writes seed or key and none keeps state
 * between calls, so calls can come in any order, and mixWithHelper also depends on IntMixer.mix.
 * Many unparenthesized expressions lean on Java precedence: * before + and -, then shifts, then &,
 * ^ and |, so a + b ^ c means (a + b) ^ c.
 */
package app.hash114;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mixing.IntMixer;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps.
 * Every routine caps how much of its input it reads.
 */
public final class HashMixer7 {
    /**
     * Public and mutable starting value for every method below; methods only read it, so changing
     * it between calls changes all later outputs, and seed & 0x1f is used where it serves as a
     * shift or rotation distance in 0..31.
     */
    public int seed = 528899;
    /**
     * Final, so once the constructor assigns it the value cannot change for the life of the
     * object.
     */
    public final long key;

    public HashMixer7() {
        key = 420503853L;
    }

    /**
     * Output i is a running xor accumulator, so it folds in every earlier position: with two
     * elements, out[1] equals out[0] xor the second step's packed value. Null or empty input gives
     * an empty array, and only the first 32 elements are read.
     */
    public long[] mixLongs(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504306;
        int k = bits ^ 0x191062f2;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            for (int j = 0; j < 3; j++) {
                k -= (seed | m) ^ m & 0x2b7;
                h += ((h | m) ^ h & 0xb4) - Integer.rotateRight(m, 18);
            }
            Integer.lowestOneBit(h);
            // The current element enters the state only here, replacing h with m xor v.
            h = m ^ v;
            // By precedence this is (m & 0x2e9) ^ m, which clears the bits of 0x2e9 in m; once
            // they are cleared, further passes leave m unchanged.
            m = m & 0x2e9 ^ (m | m);
            // The int is widened to long before the shift, so its sign-extension bits move past
            // bit 63 and only its 32 bits land in the upper half.
            acc ^= ((long) (Integer.rotateLeft(m, 24) - k ^ h)) << 32;
            // Masking with 0xFFFFFFFFL zero-extends m, so a negative m does not flip the upper
            // half written on the line above.
            acc ^= m & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed straight-line sequence with no loops or branches;
     * the shifted and rotated distances are masked to 0..31 from the data itself.
     */
    public int mixInt(int value) {
        int h = value ^ seed;
        int k = (Integer.bitCount(h) ^ 0x191061d0) - (Integer.lowestOneBit(420504016) ^ h);
        int x = 420504016 + (seed + h);
        int y = x + ((x << (x & 0x1f)) - Integer.rotateLeft(x, k & 0x1f));
        int p = h * y;
        // Reads as p ^ ((y + p) * 243), since the multiply binds before the xor.
        int q = p ^ (y + p) * 243;
        int out = q ^ (y + y ^ (k + q) * 793);
        // The rotated term plus k is computed first and only then xored into out.
        return out ^ Integer.rotateLeft((out ^ 1) - (y & 0x1d2 ^ (seed | y)), 5) + k;
    }

    /**
     * Returns up to 15 buckets keyed 0..14 in the order each key first appears; a bucket holds v ^
     * k for the current k, not the original element, and null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] data) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504068;
        int k = r ^ 0x19106204;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Chooses between two state updates by comparing the unsigned shift of m against k;
            // the comparison itself is signed, so a negative k is always below the shifted value.
            if (m >>> (k & 0x1f) >= k) {
                k += ((m | h) ^ m & 0x382) - (Integer.reverse(v) ^ k);
            } else {
                h = m ^ 1 ^ ((seed | m) ^ m & 0x83);
            }
            h += (h | seed) ^ h & 0x94;
            int t = k + ((h | v) ^ h & 0x3ad);
            m -= (h >> (seed & 0x1f)) + Integer.rotateLeft(h, seed & 0x1f);
            k = t + (Integer.rotateRight(t, h & 0x1f) + (t ^ h));
            // Clearing the sign bit keeps the remainder nonnegative: a masked value of 47 gives
            // bucket 47 % 15 = 2.
            int bucket = ((Integer.rotateLeft(m, 15) + k ^ h) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            // Creates a bucket list only on first use, so every list in the map has at least one
            // entry.
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Combines two ints and seed without loops; x also enters the second branch directly.
     */
    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int r = Integer.reverse(h) ^ 0x19106205;
        int t;
        if (((r | r) ^ r & 0x154) <= r) {
            t = 420504069 - h;
            r -= (t + t) * 311;
        } else {
            t = 0x19106205 ^ x + r;
        }
        int u = h - (seed + r);
        // u - u cancels, so w is just t rotated left by its own low five bits.
        int w = u - u + Integer.rotateLeft(t, t & 0x1f);
        // Evaluates as (rotateLeft(t, 3) + r) ^ w.
        return Integer.rotateLeft(t, 3) + r ^ w;
    }

    /**
     * Counts into four slots, reading characters from last to first; with more than 64 characters
     * the first 64 are read in reverse, not the last 64.
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int m = 420504511;
        int k = rb ^ 0x191063bf;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < len; i++) {
            k -= s.charAt(len - 1 - i) * h;
            // k ^ k is zero, so t starts each pass equal to m.
            int t = m - (k ^ k);
            h -= Integer.rotateRight(h, k & 0x1f) ^ t >>> (t & 0x1f);
            if (((h | k) ^ h & 0x33a) < 30) {
                m = (t ^ ((t | k) ^ t & 0x1dd)) - (k - seed - (k - h));
            } else {
                m = t ^ h * h;
            }
            // The masked value modulo 4 picks slot 0..3; for example a masked value of 10 picks
            // slot 2.
            int idx = ((Integer.rotateLeft(m, 8) ^ h ^ k) & 0x7fffffff) % 4;
            // Each character adds between 1 and 4 to one slot, so the slot total lies between len
            // and 4 * len.
            hist[idx] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales each element by a factor from 1 to 128 and divides by |k| + 1; h never changes and
     * the array values feed no state, so the scale depends only on seed and position.
     */
    public double[] scaleDoubles(double[] arr) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504635;
        int k = r ^ 0x1910643b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            m += Integer.lowestOneBit(h) ^ m;
            // Reads as k ^ (k - seed).
            int t = k ^ k - seed;
            k = (t + t) * 795 + (h - seed - Integer.rotateRight(h, h & 0x1f));
            for (int j = 0; j < 4; j++) {
                m ^= h * k + (seed + m) * 891;
            }
            // The divisor is at least 1, and k becomes double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0 instead of staying negative; a factor of 5 with
            // k = -3 turns arr[i] into arr[i] * 5 / 4, and NaN or infinite inputs pass through
            // IEEE arithmetic.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 21) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Folds two ints and seed into one int, choosing one of three updates from the low two bits of
     * a value derived from k.
     */
    public int foldPair(int x, int y) {
        int h = y ^ x ^ seed;
        int rb = Integer.reverseBytes(h);
        int m = 420504843;
        int k = (rb ^ 0x1910650b) + (seed ^ 0x1910650b) - x;
        // Equals h * (1 - 420504843) with wrapping multiplication.
        int t = h - 420504843 * h;
        int sel = ((k | k) ^ k & 0x3ca) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t += 420504840 + (k >> (x & 0x1f));
            } else {
                m = 420504843 - ((420504843 << (t & 0x1f)) - Integer.rotateLeft(420504843, x & 0x1f));
            }
        } else {
            k = Integer.rotateLeft(t, t & 0x1f);
        }
        // Evaluates as (rotateLeft(m, 3) + k) ^ t.
        return Integer.rotateLeft(m, 3) + k ^ t;
    }

    /**
     * Uses the same running xor accumulator and 32/32 packing as mixLongs, with different rounds
     * and rotation amounts; null input gives an empty array.
     */
    public long[] mixLongsAlt(int[] data) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504699;
        int k = r ^ 0x1910647b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = k + (Integer.rotateLeft(h, seed & 0x1f) ^ (seed + m) * 937);
            Integer.rotateLeft(m, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                h -= (t | m) ^ t & 0x243 ^ (Integer.bitCount(t) ^ m);
            }
            h += h - t;
            // Two passes with n = 2 then n = 1; the test compares the wrapped product m * h
            // against n.
            for (int n = 2; n > 0; n--) {
                if (m * h <= n) {
                    m ^= seed * t;
                } else {
                    m += (m + n) * 175;
                }
            }
            // h ^ h is zero, so this is m ^= h * m.
            m ^= h * m - (h ^ h);
            k = (t ^ h - m) - (m + m) * 441;
            acc ^= ((long) (Integer.rotateLeft(m, 26) + k ^ h)) << 32;
            acc ^= m & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads elements from the end of the capped range, so with 40 elements it visits indices 31
     * down to 0; buckets are keyed 0..7 and hold v ^ k.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504224;
        int k = bits ^ 0x191062a0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            // Four passes with n = 4..1; each pass either moves h or rebuilds m, depending on
            // whether the popcount of h xor k equals n.
            for (int n = 4; n > 0; n--) {
                if ((Integer.bitCount(h) ^ k) != n) {
                    h -= (m ^ k) + Integer.rotateRight(m, k & 0x1f);
                } else {
                    m = k * n + (k + h);
                }
            }
            m = m - (((h | v) ^ h & 0x35d) + h * k) - (seed + h) * 93;
            // m - m cancels, so k is xored with 2 * m.
            k ^= m + m + (m - m);
            for (int j = 0; j < 1; j++) {
                // Reads as (seed + h) ^ (m << (seed & 0x1f)), and the loop runs only once, with j
                // = 0.
                if (m + k < j) {
                    k ^= seed + h ^ m << (seed & 0x1f);
                } else {
                    // m ^ m is zero, so this subtracts reverse(seed) ^ m.
                    m -= (Integer.reverse(seed) ^ m) + (m ^ m);
                }
            }
            h += h << (m & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..7.
            int bucket = ((Integer.rotateLeft(m, 13) ^ h ^ k) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return out;
    }

    /**
     * Produces one mixed int per element, up to 32; null input gives an empty array.
     */
    public int[] transformInts(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504558;
        int k = bits ^ 0x191063ee;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = ((h | m) ^ h & 0x203) - Integer.rotateRight(m, h & 0x1f);
            m ^= (k >> (seed & 0x1f)) + (seed + t);
            // Both k ^ k and t - t are zero, so u is always 0.
            int u = k ^ k ^ t - t;
            // The product wraps modulo 2^32, so this holds exactly when v is the multiplicative
            // inverse of k modulo 2^32, which needs an odd k.
            if (v * k == 1) {
                k -= m + m;
                m ^= k + m;
            } else {
                Integer.rotateLeft(u, m & 0x1f);
            }
            h = seed + m;
            // Three passes with j = 2, 1, 0; each either rotates m by the low bits of h or takes
            // the other branch.
            for (int j = 2; j >= 0; j--) {
                if (m >>> (k & 0x1f) > j) {
                    m ^= Integer.rotateLeft(m, h & 0x1f);
                } else {
                    // h ^ h ^ k leaves k, so this sets h to k.
                    h ^= h ^ k;
                }
            }
            out[i] = Integer.rotateLeft(m, 21) + k ^ h;
        }
        return out;
    }

    /**
     * Emits one character per input character, read from last to first; each output char is (value
     * & 0x3f) + 32, so it lies between code 32 and 95, and null gives an empty string.
     */
    public String encodeChars(String s) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504025;
        int k = r ^ 0x191061d9;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            if (h + h <= k) {
                m ^= h - c + (m - k);
            } else {
                // m - m is zero, so this resets h to 0.
                h = m - m;
            }
            k -= Integer.rotateLeft(m, m & 0x1f) - (h - c);
            int t = h + (m >> (seed & 0x1f) ^ k - c);
            int u = t ^ ((c | t) ^ t & 0x349) - (Integer.reverseBytes(k) ^ t);
            int w = seed * u;
            h = Integer.rotateLeft(m, u & 0x1f) ^ w;
            // Evaluates as ((rotateLeft(m, 16) + k) ^ h) & 0x3f before the offset of 32 is added.
            sb.append((char) (((Integer.rotateLeft(m, 16) + k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the string front to back with x folded into the starting state; a null or empty
     * string returns the mix of that starting state alone.
     */
    public int chainStringHash(String s, int x) {
        int h = x ^ seed;
        int r = Integer.reverse(h);
        int m = 420504759;
        int k = r ^ 0x191064b7;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Four rounds per character that touch only h, k and m, before the character is mixed
            // in.
            for (int j = 0; j < 4; j++) {
                h += (m + k) * 485;
                k ^= (Integer.highestOneBit(k) ^ k) + (m + m);
            }
            // Evaluates as h += (h + k) ^ (m - c).
            h += h + k ^ m - c;
            int t = m ^ (h + seed) * 547;
            // Compares a wrapped product with the char code, which is never negative.
            if ((seed + t) * 629 > c) {
                t += k ^ t;
                k ^= h >>> (k & 0x1f);
            } else {
                k += t + k;
            }
            m = (t ^ h) - (t & 0x182 ^ (t | k));
        }
        return Integer.rotateLeft(m, 15) ^ h ^ k;
    }

    /**
     * Recomputes all state from seed and the element alone, so equal elements always land in the
     * same bucket with the same stored value; elements are visited from the end and buckets are
     * keyed 0..12.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] data) {
        Integer.reverse(seed);
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            int h = seed;
            // The shift distance comes from seed & 0x1f, so for a given seed t is the same on
            // every pass.
            int t = 420503908 << (h & 0x1f);
            int u = 841007816 - t;
            int w = (Integer.reverseBytes(h) ^ u) - (1261511724 - t);
            int p = seed * 420503908 - (w ^ u);
            int q = u + (420503908 - v ^ 420503908 + p);
            // The xors join (q + v), the constant, p and (rotateLeft + q); the sign bit is then
            // cleared so the remainder lies in 0..12.
            int bucket = ((q + v ^ 0x3220c2c8 ^ p ^ Integer.rotateLeft(420503908, 24) + q) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is v ^ q, not v itself.
            list.add(v ^ q);
        }
        return out;
    }

    /**
     * Counts keys formed from each trimmed string (null becomes "") plus a hex suffix of 0..1f, so
     * the same string can fall under different keys at different positions; a repeated key raises
     * its count by one.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504591;
        int k = r ^ 0x1910640f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element takes hash 0, so it still advances the state.
            int hc = s == null ? 0 : s.hashCode();
            // The low two bits of m ^ h choose which state update runs for this element.
            int sel = (m ^ h) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h -= (k + m) * 361 + (k - m);
                } else if (sel != 2) {
                    int p;
                    int q;
                    if (sel != 3) {
                        p = h - k;
                        q = k - seed;
                    } else {
                        p = k ^ hc;
                        q = h >>> (hc & 0x1f);
                    }
                    h ^= p - q;
                } else {
                    m ^= h * m;
                }
            } else {
                m = Integer.lowestOneBit(hc) ^ h;
                m ^= k * h;
            }
            Integer.rotateLeft(m, h & 0x1f);
            // Overwrites m from h shifted by seed's low five bits, so the choice made above
            // reaches m only through h.
            m = h >> (seed & 0x1f);
            // Four passes that either grow h from the string's popcount or flip k, depending on
            // whether m * seed is below 15.
            for (int j = 0; j < 4; j++) {
                if (m * seed < 15) {
                    h += (Integer.bitCount(hc) ^ m) + (m >> (seed & 0x1f));
                } else {
                    k ^= seed ^ m;
                }
            }
            k -= (hc ^ h) - (h + m) * 593;
            String name = arr[i];
            // The suffix is masked to 0..31, so Integer.toHexString gives one digit for 0..f or
            // two for 10..1f.
            String key = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(m, 21) ^ h ^ k) & 0x1f);
            // getOrDefault starts a new key at 0 before the increment.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Mixes two ints and seed without loops; the low two bits of seed * h choose which adjustment
     * runs.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int t = (Integer.reverseBytes(h) ^ 0x1910634a) << (x & 0x1f);
        int u = 420504394 - (((0x1910634a | h) ^ 0x148) - (420504394 - x));
        int w = t ^ ((t | u) ^ t & 0x139);
        int sel = seed * h & 3;
        if (sel != 0) {
            if (sel != 1) {
                h -= x ^ u;
            } else {
                h ^= u - u;
            }
        } else {
            w += w >> (w & 0x1f);
        }
        // Evaluates as ((w | h) ^ (w & 0x325)) ^ rotateLeft(u, 17) ^ w.
        return (w | h) ^ w & 0x325 ^ Integer.rotateLeft(u, 17) ^ w;
    }

    /**
     * Takes the gcd of |a| and |b| after each gets a positive offset from the mixed state, then
     * xors a mixed int into the result.
     */
    public long gcdLong(int a, int b) {
        int h = a ^ b ^ seed;
        int r = Integer.reverse(h);
        int m = 420504415;
        int k = r ^ 0x1910635f;
        int t = k + ((k ^ k) + (h + 420504415) * 241);
        int n = h ^ h - a;
        // The multiply wraps, so this branch runs exactly when the wrapped product is smaller than
        // t.
        if (t * 420504415 < t) {
            m = 420504415 - (t - 420504415);
        }
        int q = (m >>> (a & 0x1f) ^ ((seed | m) ^ m & 0x203)) + (m + m) * 173;
        int sel = m << (n & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        q ^= (n | a) ^ n & 0xb5 ^ (Integer.reverse(a) ^ m);
                    } else {
                        n -= (n | m) ^ n & 0x282;
                    }
                } else {
                    q = Integer.rotateRight(q, m & 0x1f) + ((m | a) ^ m & 0xb4);
                }
            } else {
                n += q ^ m;
            }
        } else {
            m = q >> (q & 0x1f);
        }
        int rot = Integer.rotateRight(q, n & 0x1f);
        // Widening to long before Math.abs handles Integer.MIN_VALUE, and adding (rot & 0xff) + 1
        // keeps x at least 1; with a = 10 and rot & 0xff = 1, x is 12.
        long x = Math.abs((long) a) + (rot & 0xff) + 1L;
        // y is at least 1, so the loop below runs at least once; with b = 4 and m & 0xff = 3, y is
        // 8, and the pair 12, 8 gives gcd 4.
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int term is sign-extended when xored with the long, so a negative term also flips
        // the upper 32 bits of the gcd.
        return x ^ (rot ^ Integer.rotateLeft(m, 6) ^ q);
    }

    /**
     * Mixes two ints with seed through two fixed loops; x also sets the shift distance.
     */
    public int mixTwo(int x, int y) {
        int h = y ^ x ^ seed;
        int t = Integer.bitCount(h) ^ 0x1910636f;
        int u = h + (seed + h) * 923;
        int shift = x & 0x1f;
        int p = 420504431 - Integer.rotateRight(420504431, shift);
        // t ^ t cancels, so q starts as the popcount of x.
        int q = Integer.bitCount(x) ^ t ^ t;
        for (int i = 0; i < 4; i++) {
            // p ^ p is zero, so this tests whether p is nonzero.
            if ((p ^ p) != p) {
                // Reads as ((p + u) * 797) ^ (q >> shift).
                p = (p + u) * 797 ^ q >> shift;
            } else {
                q += (seed | q) ^ q & 0x310;
            }
        }
        for (int i = 0; i < 3; i++) {
            // Three rounds that add u * u and subtract p shifted by seed's low five bits.
            p += u * u - (p << (seed & 0x1f));
        }
        int w = (p + p) * 279 - (q ^ seed) ^ p;
        return u ^ Integer.rotateLeft(w, 24) + (q - (w + u ^ (seed + u) * 893));
    }

    /**
     * Builds one output character per input character, read from last to first, each in code range
     * 32..95.
     */
    public String mixCharsReverse(String s) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x19106198;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // k - k cancels, so t is the negated rotation of k.
            int t = k - k - Integer.rotateLeft(k, h & 0x1f);
            // Reads as (k + 420503960) ^ (420503960 >> (seed & 0x1f)).
            k = k + 420503960 ^ 420503960 >> (seed & 0x1f);
            int u = t + k * k;
            h = u - (u ^ k);
            if ((420503960 + k) * 995 > 24) {
                Integer.rotateRight(420503960, seed & 0x1f);
                h = k + c;
            } else {
                k += k >> (k & 0x1f) ^ (0x19106198 ^ k);
            }
            int shift = k & 0x1f;
            // The low two bits of h, rotated by k's low five bits, pick how k or h is reset before
            // the character is emitted.
            int sel = Integer.rotateRight(h, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = Integer.reverseBytes(c) ^ 0x19106198;
                } else {
                    k += Integer.rotateLeft(h, shift);
                }
            } else {
                h = (k + 420503960) * 81;
            }
            sb.append((char) (((Integer.rotateLeft(420503960, 22) - k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like gcdLong, but only a gets a mixed offset; b gets exactly 1, so y is |b| + 1.
     */
    public long gcdWithMix(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x19106200;
        for (int j = 0; j < 1; j++) {
            // k - k is zero, so this checks whether h is nonzero; the loop runs once.
            if (k - k != h) {
                h = Integer.reverseBytes(h) ^ k;
            } else {
                k = ((k | h) ^ h & 0x37a) + (h >>> (j & 0x1f));
            }
        }
        int t = k + (k + 420504064) * 439;
        int u = t ^ (420504064 + t) * 467 + t * seed;
        int q = (t + a) * 807 + (0 - (420504064 - seed));
        for (int i = 0; i < 3; i++) {
            // q - q is zero, so each round multiplies q by (1 - seed) with wrapping, giving q * (1
            // - seed)^3 after three rounds.
            q -= seed * q - (q - q);
        }
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        // At least 1, so the first modulo never divides by zero.
        long y = Math.abs((long) b) + 0 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        return x ^ (Integer.rotateLeft(420504064, 25) + u ^ q);
    }

    /**
     * Scales like scaleDoubles, but each element's bits feed the state first.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504082;
        int k = bits ^ 0x19106212;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long to int keeps only the low 32 bits of the double's representation,
            // so 1.0 and 2.0, whose low 32 bits are both zero, contribute the same value here.
            int t = m - (k * k - ((int) Double.doubleToLongBits(arr[i]) ^ k));
            m = t - (((h | t) ^ h & 0x304) + ((h | h) ^ h & 0x31f));
            // h - h is zero, so k becomes (k + h) * 679.
            k = (k + h) * 679 ^ h - h;
            for (int j = 0; j < 2; j++) {
                k += k + m + seed * k;
                h ^= (h | k) ^ h & 0x342 ^ m >>> (m & 0x1f);
            }
            // Multiplies by a factor in 1..128 and divides by |k| + 1, which is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(m, 22) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes mask and seed into the starting state and emits one byte per input byte, up to 32.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int h = mask ^ seed;
        int k = 0x191062d7 ^ Integer.reverse(h);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int q = (k + h) * 709;
            int r = h * k;
            // The low two bits of h * k choose how q and k are updated.
            int sel = r & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k = Integer.lowestOneBit(q) ^ q ^ (q + q) * 681;
                } else {
                    q += r - (q + h);
                }
            } else {
                q += Integer.lowestOneBit(seed) ^ q;
            }
            // The byte is sign-extended when promoted, so b | k sets all upper bits for negative
            // bytes.
            int u = h ^ ((b | k) ^ k & 0x313 ^ (seed + q) * 405);
            // Four rounds, each xoring u with (q + u) * 501.
            for (int j = 0; j < 4; j++) {
                u ^= (q + u) * 501;
            }
            h = u - ((Integer.lowestOneBit(u) ^ k) - (q >> (seed & 0x1f)));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 15) ^ h ^ k);
        }
        return out;
    }

    /**
     * Produces one int per element; the element's low five bits set a shift distance inside the
     * mix.
     */
    public int[] mixInts(int[] data) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int m = 420504427;
        int k = rb ^ 0x1910636b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int q = h - (h >>> (m & 0x1f));
            // m shifted by v's low five bits is xored with (q | m) ^ (q & 0x1a1).
            int u = m ^ (m << (v & 0x1f) ^ ((q | m) ^ q & 0x1a1));
            int t = u + (q + u) * 9;
            int p = (seed | t) ^ t & 0x77;
            int w = q ^ Integer.reverse(k) ^ p;
            m = t + (t + w + ((w | k) ^ w & 0xef));
            int z = Integer.rotateRight(w, k & 0x1f) - (Integer.lowestOneBit(k) ^ k);
            h = z - Integer.rotateRight(m, z & 0x1f);
            // Evaluates as (rotateLeft(m, 27) + k) ^ h.
            out[i] = Integer.rotateLeft(m, 27) + k ^ h;
        }
        return out;
    }

    /**
     * Mixes x and seed without loops; x enters through the popcount of seed ^ x and as a rotation
     * distance.
     */
    public int mixSingle(int x) {
        int k = Integer.bitCount(seed ^ x) ^ 0x19106224;
        int rot = Integer.rotateLeft(420504100, 4);
        int t = k + (((seed | k) ^ k & 0x3a9) + Integer.rotateRight(420504100, 4));
        // The comparison picks one of two formulas for q; the first uses x's low five bits as the
        // rotation distance.
        int q = rot ^ ((rot ^ 0x19106224) < t
                ? 841008200 - ((seed ^ 0x19106224) + Integer.rotateRight(841008200, x & 0x1f))
                : t ^ Integer.rotateLeft(t, seed & 0x1f) - (t + rot) * 255);
        // Built only from constants, so w is the same on every call.
        int w = rot - ((Integer.reverse(rot) ^ 0x19106224) - 883998024);
        return w ^ Integer.rotateLeft(420504100, 23) + (q - ((w >>> 4) - ((w | 0x19106224) ^ w & 0x11e)));
    }

    /**
     * Hashes the string front to back starting from x ^ seed; null or empty input returns the
     * starting state's mix.
     */
    public int hashStringSeeded(String s, int x) {
        int h = x ^ seed;
        int rb = Integer.reverseBytes(h);
        int m = 420504336;
        int k = rb ^ 0x19106310;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int q = m - Integer.rotateRight(m, seed & 0x1f);
            // h is built from q alone in both passes, so both give the same h and k gains the same
            // amount twice.
            for (int j = 0; j < 2; j++) {
                h = ((q | q) ^ q & 0xd9) + (q << (q & 0x1f));
                k += (h ^ q) + (seed ^ q);
            }
            int u = q + q - (h + h);
            int w = q - ((seed ^ k) - ((k | q) ^ k & 0x112));
            m = w ^ Integer.rotateRight(w, k & 0x1f);
            // Only the low five bits of c are used, as a shift distance.
            h = (u >> (c & 0x1f)) + u;
        }
        return Integer.rotateLeft(m, 10) + k ^ h;
    }

    /**
     * Mixes x and seed with a two-pass branch, then a size test on x + m.
     */
    public int mixIntAlt(int x) {
        int h = seed ^ x;
        int rb = Integer.reverseBytes(h);
        int m = 420504357;
        int k = rb ^ 0x19106325;
        for (int n = 2; n > 0; n--) {
            // rotateLeft(h, 1) == h only for 0 and -1, and rotateLeft(h, 2) == h also for
            // 0x55555555 and 0xAAAAAAAA.
            if (Integer.rotateLeft(h, n & 0x1f) == h) {
                m ^= ((k | h) ^ k & 0x69) + (seed + k);
            } else {
                h = k >>> (k & 0x1f);
            }
        }
        int t = k + m;
        int u = t ^ (h + x) * 523 - (h ^ t);
        int w;
        if (x + m < 5) {
            w = m - h - (h + u) * 363 ^ m;
            h = seed + w;
        } else {
            // The -m and +m cancel even with wrapping, so w equals u.
            w = u - m + m;
        }
        int z = u - (w ^ u ^ w >> (h & 0x1f));
        return Integer.rotateLeft(w, 31) ^ h ^ z;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, keeping their order: each character
     * joins the current piece, and the piece closes when bit 2 of a mixed value is zero, so
     * joining the list gives back the read text.
     */
    public List<String> splitByBit(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504506;
        int k = bits ^ 0x191063ba;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int shift = k & 0x1f;
            Integer.rotateRight(h, seed & 0x1f);
            // Four passes of the same assignment; h depends only on k and m, so the result equals
            // one pass.
            for (int j = 0; j < 4; j++) {
                h = k * m + k * k;
            }
            int t = h + (((m | m) ^ m & 0x202) - k * h);
            k -= (m + t) * 527 - (m >>> shift);
            int u = m + k;
            // The low two bits of m + k choose how t, m or k is updated for this character.
            int sel = u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        m ^= k - m;
                    } else if (sel == 3) {
                        t = k >> (c & 0x1f);
                    } else {
                        t ^= (k | t) ^ k & 0x28b;
                    }
                } else {
                    t ^= Integer.rotateRight(m, c & 0x1f);
                }
            } else {
                k += u * 769 - Integer.rotateRight(k, seed & 0x1f);
            }
            m -= Integer.reverseBytes(m) ^ t;
            h = t + Integer.rotateRight(m, k & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(m, 29) ^ h ^ k) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the last unfinished piece, so no read character is lost; null or empty input gives
        // an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads from last to first and cuts into pieces when the low three bits of a mixed value are
     * zero, so joining the array gives the read text in reverse.
     */
    public String[] splitByFlag(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420503958;
        int k = bits ^ 0x19106196;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k + k;
            m = m + t - t * 615;
            for (int j = 0; j < 1; j++) {
                // By precedence this is h with the bits of 0x23a cleared, plus h - h, which is
                // zero.
                k = ((h | h) ^ h & 0x23a) + (h - h);
                // Integer.highestOneBit(0) is 0, so this subtracts h.
                m -= Integer.highestOneBit(j) ^ h;
            }
            Integer.rotateRight(k, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            k = Integer.lowestOneBit(seed) ^ m;
            cur.append(c);
            if (((Integer.rotateLeft(m, 14) - k ^ h) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Keeps any trailing piece; null or empty input gives an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes the string from last character to first, starting from x ^ seed.
     */
    public int mixStringChars(String s, int x) {
        int h = x ^ seed;
        int r = Integer.reverse(h);
        int m = 420504842;
        int k = r ^ 0x1910650a;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Reads as (m + (m + m) * 443 + ((h | c) ^ (h & 8))) ^ ((k | seed) ^ (k & 0x353)).
            int q = m + (m + m) * 443 + ((h | c) ^ h & 8) ^ ((k | seed) ^ k & 0x353);
            m = q * q;
            h = (h + seed) * 903 ^ k - seed;
            // Reads as (m + c) & 3, which picks one of four updates.
            int sel = m + c & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // Sets h to c, since h - (h - c) = c.
                        h -= h - c;
                    } else {
                        h += Integer.rotateLeft(m, k & 0x1f) + ((k | h) ^ k & 0x227);
                    }
                } else {
                    k = (Integer.reverseBytes(seed) ^ h) + m * h;
                }
            } else {
                k = Integer.rotateLeft(m, c & 0x1f) ^ m * h;
            }
        }
        return Integer.rotateLeft(m, 23) - k ^ h;
    }

    /**
     * Emits one character per input character, read front to back, each in code range 32..95.
     */
    public String packAlphabet(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504471;
        int k = bits ^ 0x19106397;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int q = k - (m + m ^ h - m);
            int u = m + (m * h - (h << (m & 0x1f)));
            k = q + (h + q) + (Integer.lowestOneBit(seed) ^ u);
            // Four passes with j = 3..0; each ties k to the character and h to k and j.
            for (int j = 3; j >= 0; j--) {
                k += Integer.rotateRight(h, c & 0x1f) - (u - c);
                h -= (h + k) * 543 + (h + j);
            }
            m = u - ((k >>> (c & 0x1f)) - (u + u));
            sb.append((char) (((Integer.rotateLeft(m, 19) + k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each element like mixDoubles, taking only the low 32 bits of the double's
     * representation into the state.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int h = seed;
        int k = Integer.reverse(h) ^ 0x1910628f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = Integer.rotateRight(k ^ Integer.bitCount(420504207) ^ 0x3220c51e
                    ^ ((bits | 0x1910628f) ^ 0x28d ^ (Integer.lowestOneBit(bits) ^ h)), seed & 0x1f) ^ 0x3220c51e;
            k = t + (seed * t + (420504207 - t));
            for (int n = 3; n > 0; n--) {
                int u = k + (Integer.reverseBytes(420504207) ^ h);
                // Reads as ((u & 0x189) ^ (u | n)) + 420504207 * u.
                k = (u & 0x189 ^ (u | n)) + 420504207 * u;
            }
            // Factor is 1..128, and the divisor |k| + 1 is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(420504207, 31) + k ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Running xor accumulator with the 32/32 packing also used in mixLongs; null gives an empty
     * array.
     */
    public long[] mixLongsSeeded(int[] data) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int m = 420503906;
        int k = rb ^ 0x19106162;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = h + m;
            h += t + t;
            int u = h * k - (m & 0x216 ^ (m | h));
            // Four rounds that fold rotations and an unsigned shift of u into h.
            for (int j = 0; j < 4; j++) {
                h = h - (Integer.rotateRight(u, h & 0x1f) ^ (k + u) * 951) ^ u >>> (u & 0x1f);
            }
            int w = k - u ^ u * h;
            m = w - ((k | w) ^ k & 0x309);
            acc ^= ((long) (Integer.rotateLeft(m, 17) + k ^ h)) << 32;
            acc ^= m & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Clamps n to 0..64, so a negative n gives an empty list; n also seeds the state through h.
     */
    public List<Long> listLongs(int n) {
        int h = seed ^ n;
        int rb = Integer.reverseBytes(h);
        int m = 420504821;
        int k = rb ^ 0x191064f5;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // m - m cancels, so t equals h.
            int t = h + (m - m);
            int u = k - m;
            m = (m ^ Integer.highestOneBit(u)) + (t + u) * 571;
            // t ^ t is zero, so h becomes -(m ^ u).
            h = (t ^ t) - (m ^ u);
            k = u + (h + i) * 891;
            for (int j = 0; j < 3; j++) {
                int w = (h ^ m) + ((k | i) ^ k & 0x376);
                h = w + ((seed + m) * 465 ^ m >> (w & 0x1f));
            }
            // Reads as ((long) X << 32) ^ (m & 0xffffffffL); there is no running accumulator, so
            // each entry packs only this step's state.
            list.add((long) (Integer.rotateLeft(m, 22) + k ^ h) << 32 ^ m & 0xffffffffL);
        }
        return list;
    }

    /**
     * Folds two ints and seed through a three-term array and two fixed loops.
     */
    public int mixCombined(int x, int y) {
        int h = y ^ x ^ seed;
        int k = 0x1910649a ^ Integer.reverseBytes(h);
        int t = (h + k) * 959;
        int q = (k | x) ^ k & 0x30a;
        int w = q + q;
        // The three terms are added in order, each scaled by 33, against a feedback term from t.
        int[] cur = new int[]{w * 445, w, (q + t) * 315};
        for (int i = 0; i < 3; i++) {
            t += (cur[i] + q) * 33 - (seed + t) * 871;
        }
        int s = (t ^ k) + (x + t);
        for (int i = 0; i < 4; i++) {
            int p = (s | s) ^ s & 0x144 ^ k;
            // p ^ p is zero, so each pass sets k to t, and k equals t after the loop.
            k = t ^ p ^ p;
        }
        return Integer.rotateLeft(s, 10) + k ^ t;
    }

    /**
     * The parameter key hides the field of the same name inside this method.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int h = key ^ seed;
        int r = Integer.reverse(h);
        int m = 420504526;
        int k = r ^ 0x191063ce;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Three rounds that xor k with h rotated by k's low five bits.
            for (int j = 0; j < 3; j++) {
                k ^= Integer.rotateLeft(h, k & 0x1f);
            }
            int t = Integer.lowestOneBit(m) ^ k;
            int shift = k & 0x1f;
            int u = h ^ (t ^ Integer.rotateRight(m, shift)) ^ k * k + ((m | m) ^ m & 0x1ae);
            m -= k - m - (u << shift);
            k += m ^ k;
            h = u - ((Integer.bitCount(seed) ^ k) - (Integer.lowestOneBit(u) ^ m));
            // The cast keeps the low 8 bits of (rotateLeft(m, 12) - k) ^ h.
            out[i] = (byte) (Integer.rotateLeft(m, 12) - k ^ h);
        }
        return out;
    }

    /**
     * Copies entries into a new map whose keys are prefix + key + a hex suffix; output depends on
     * the input's iteration order, since state carries from entry to entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int m = 420504718;
        int k = rb ^ 0x1910648e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts as "".
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to values below.
            String name = String.valueOf(e.getKey());
            int v = name.hashCode();
            for (int j = 2; j >= 0; j--) {
                m = m * k ^ m << (m & 0x1f);
                h += Integer.bitCount(j) ^ h;
            }
            for (int j = 0; j < 3; j++) {
                // Reads as m ^= m ^ h ^ (m >>> ...), which sets m to h ^ (m >>> (h & 0x1f)).
                m ^= m ^ h ^ m >>> (h & 0x1f);
            }
            int t = m + v;
            k += t * 807;
            // t - (t - v) cancels to v.
            int u = t - (t - v);
            int w = seed * h;
            m = Integer.rotateRight(h, (u ^ k - u) & 0x1f) ^ w;
            // toHexString gives one to eight digits, eight for negative values; if two generated
            // keys match, the later put replaces the earlier value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(m, 13) ^ h ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; each element enters only as a rotation distance, the low
     * five bits of its two halves xored together.
     */
    public long foldLongs(long[] arr) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504267;
        int k = bits ^ 0x191062cb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int q = h + ((seed ^ m) - Integer.rotateLeft(k, k & 0x1f));
            k += Integer.rotateLeft(q, (int) (v ^ v >>> 32) & 0x1f);
            for (int j = 0; j < 4; j++) {
                m = k >>> (q & 0x1f);
                // q ^ q is zero, so q becomes reverse(m) ^ q.
                q = (q ^ q) + (Integer.reverse(m) ^ q);
            }
            h = q + (m + m) * 805;
        }
        // Packs (rotateLeft(m, 9) + k) ^ h into the upper 32 bits and m zero-extended into the
        // lower 32.
        long res = ((long) (Integer.rotateLeft(m, 9) + k ^ h)) << 32;
        res ^= m & 0xFFFFFFFFL;
        return res;
    }

    /**
     * Same clamp and 32/32 packing as listLongs, with different rounds.
     */
    public List<Long> listLongsAlt(int n) {
        int h = seed ^ n;
        int rb = Integer.reverseBytes(h);
        int m = 420504505;
        int k = rb ^ 0x191063b9;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int t = m ^ (h ^ i);
            m = t + ((h << (t & 0x1f)) + (seed + h) * 151);
            k -= (Integer.bitCount(i) ^ m) - (k ^ m);
            // Four rounds that adjust k from m and h, then xor h with (m + k) * 457.
            for (int j = 0; j < 4; j++) {
                k -= (m ^ k) - ((k | h) ^ k & 0x35c);
                h ^= (m + k) * 457;
            }
            int sel = h - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h += ((m | h) ^ m & 0x2e1) + Integer.rotateRight(h, k & 0x1f);
                } else {
                    m += Integer.rotateLeft(h, i & 0x1f);
                }
            } else {
                h -= m ^ k;
            }
            out.add((long) (Integer.rotateLeft(m, 20) - k ^ h) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts keys of trimmed string plus a 0..1f hex suffix, like countStrings but with different
     * state updates.
     */
    public Map<String, Integer> countStringsTrimmed(String[] arr) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int m = 420504169;
        int k = rb ^ 0x19106269;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            h ^= Integer.rotateRight(h, k & 0x1f) + h * h;
            for (int j = 0; j < 2; j++) {
                // h ^ h is zero, so this checks whether m is 0.
                if ((h ^ h) == m) {
                    h ^= Integer.rotateLeft(m, hc & 0x1f);
                } else {
                    m += m >>> (seed & 0x1f);
                }
            }
            for (int j = 1; j >= 0; j--) {
                // Two passes with j = 1, 0 that compare the wrapped value (h + h) * 529 against j.
                if ((h + h) * 529 > j) {
                    int u = k ^ hc;
                    h += u - u;
                } else {
                    k -= (Integer.highestOneBit(h) ^ m) - (h >> (m & 0x1f));
                }
            }
            // Arithmetic shift by m's own low five bits.
            k = m >> (m & 0x1f);
            int t = m ^ Integer.reverseBytes(m);
            m = t ^ (t >> (t & 0x1f)) - ((seed | k) ^ k & 0x143) ^ (k ^ h);
            String base = arr[i] == null ? "" : arr[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(m, 27) + k ^ h) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes each element into out and then sorts those mixed values, not the inputs, ascending
     * unless descending is true.
     */
    public int[] insertionSort(int[] data, boolean descending) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504171;
        int k = r ^ 0x1910626b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = k | k;
            for (int j = 0; j < 2; j++) {
                m += ((h | m) ^ h & 0x79) + (k & 0xcd ^ t);
            }
            m -= k - k + (k - seed);
            h ^= (m + k) * 269 - (k - seed);
            k = k + h ^ ((h | h) ^ h & 0x103);
            // Reads as (k - v) & 3, so the element chooses among four updates.
            int sel = k - v & 3;
            if (sel != 0) {
                if (sel == 1) {
                    k = Integer.rotateLeft(k, v & 0x1f);
                } else if (sel != 2) {
                    h -= seed + h - (h + m) * 909;
                } else {
                    h -= k ^ m;
                }
            } else {
                h -= k << (seed & 0x1f) ^ (k + m) * 843;
            }
            out[i] = Integer.rotateLeft(m, 12) + k ^ h;
        }
        // insertion sort of the mixed values, descending when requested
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j;
            // Strict comparisons keep equal values in their original order; ascending [5, 2, 7]
            // shifts 5 right for v = 2, then leaves 7 in place, giving [2, 5, 7].
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            // Drops the held value into the gap left by the shifting loop.
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * x reaches the result only through IntMixer.mix, so equal helper values give equal results.
     */
    public int mixWithHelper(int x) {
        int helper = new IntMixer().mix(x);
        int r = Integer.reverse(seed ^ helper);
        int m = 420503858;
        int k = r ^ 0x19106132;
        int h = seed;
        int t = 420503858 + helper;
        int u = (k + k) * 503 ^ t * 127;
        int w = (u | helper) ^ u & 0x2ba;
        int p = (w ^ w) - (w ^ helper);
        int q;
        if (t != 26) {
            m = (u | p) ^ u & 0x1b;
            q = p - ((p ^ u) + (h ^ u));
        } else {
            q = p * h ^ (p + 420503858) * 99;
        }
        // Evaluates as rotateLeft(m - (helper ^ q), 20) ^ u ^ q, since u - u cancels.
        return Integer.rotateLeft(m - ((helper ^ q) + (u - u)), 20) ^ u ^ q;
    }

    /**
     * Reads from last to first and closes a piece when bit 1 of a mixed value is zero; joining the
     * list gives the read text in reverse.
     */
    public List<String> splitReverse(String s) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420503869;
        int k = r ^ 0x1910613d;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int[] terms = {(m | h) ^ m & 0x1d2, m + k};
            for (int j = 0; j < 2; j++) {
                k ^= terms[j] + k;
            }
            // h - h is zero, so t is m ^ rotateRight(k, c & 0x1f).
            int t = m ^ Integer.rotateRight(k, c & 0x1f) + (h - h);
            int u = t + (k + t ^ (h + c) * 287);
            int rounds = 3;
            int w;
            // Three passes of the same assignment, so w ends as popcount(seed) ^ h.
            do {
                w = Integer.bitCount(seed) ^ h;
            } while (--rounds > 0);
            m = u ^ ((w + u) * 43 ^ (Integer.highestOneBit(w) ^ u));
            k = w - (h * h - (m - h));
            cur.append(c);
            if (((Integer.rotateLeft(m, 8) ^ h ^ k) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads from last to first and closes a piece only when bits 0 and 2 of a mixed value are both
     * zero, since they are tested with & 5.
     */
    public String[] splitByMask(String s) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504537;
        int k = r ^ 0x191063d9;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k + ((k | m) ^ k & 0x339);
            int shift = m & 0x1f;
            int u = h + (h >>> shift);
            m += Integer.rotateRight(t, shift) ^ u - seed;
            // The low two bits pick one of three formulas for w; the nonzero cases share the
            // ternary below.
            int sel = (Integer.lowestOneBit(u) ^ m) & 3;
            int w;
            if (sel != 0) {
                w = u ^ (sel != 1 ? u * m - Integer.rotateLeft(u, t & 0x1f) : Integer.rotateLeft(t, u & 0x1f));
            } else {
                w = u - ((u | t) ^ u & 0x76);
            }
            h = w - w * c;
            k = t - (m + t + (m + m));
            // Two passes that either grow h or adjust k, depending on a signed comparison of
            // rotated m with h.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(m, k & 0x1f) <= h) {
                    h += (h + m) * 855 ^ (Integer.bitCount(seed) ^ k);
                } else {
                    k += ((k | m) ^ k & 0x387) + (m - k);
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(m, 4) + k ^ h) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts keys of trimmed string plus a 0..1f hex suffix, using a three-term round for the
     * state.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int h = seed;
        int r = Integer.reverse(h);
        int m = 420504550;
        int k = r ^ 0x191063e6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hc = s == null ? 0 : s.hashCode();
            int t = k ^ k - h;
            int[] terms = {hc ^ h, (t + h) * 935, h >>> (h & 0x1f)};
            for (int j = 0; j < 3; j++) {
                t = Integer.rotateLeft(h, t & 0x1f) - (terms[j] + h);
            }
            k = t + h ^ (Integer.reverseBytes(seed) ^ t);
            m -= (Integer.lowestOneBit(h) ^ m) - (m + h);
            // Subtracts seed ^ h from h.
            h -= seed ^ h;
            String base = arr[i] == null ? "" : arr[i].trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(m, 1) - k ^ h) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, reading each row right to left;
     * null rows are skipped and leave the state unchanged.
     */
    public long foldMatrix(int[][] mat) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int m = 420504205;
        int k = bits ^ 0x1910628d;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[cols - 1 - c];
                    m -= (h >>> (v & 0x1f)) + (k ^ m);
                    // Three passes with n = 3..1 that choose between two updates of k.
                    for (int n = 3; n > 0; n--) {
                        if (((k | n) ^ k & 0xa1) == k) {
                            k += seed ^ m;
                        } else {
                            k ^= (k + k) * 155 ^ (seed ^ k);
                        }
                    }
                    int t = Integer.bitCount(v) ^ h;
                    int u = h + (k ^ Integer.highestOneBit(k) ^ t);
                    k = u + u + (m - seed);
                    h = u - (m * u + ((k | m) ^ k & 0x29d));
                    for (int j = 0; j < 1; j++) {
                        if ((Integer.reverseBytes(j) ^ k) == m) {
                            k = Integer.rotateLeft(k, k & 0x1f) ^ (h ^ m);
                        } else {
                            h += k - m - (k >>> (seed & 0x1f));
                        }
                    }
                }
            }
        }
        // Same 32/32 packing as the other long folds, with the upper half from (rotateLeft(m, 22)
        // - k) ^ h.
        return (long) (Integer.rotateLeft(m, 22) - k ^ h) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Hashes the string from last character to first, starting from x ^ seed; the starting
     * popcount of h sets k.
     */
    public int hashStringReverse(String s, int x) {
        int h = x ^ seed;
        int bits = Integer.bitCount(h);
        int m = 420503913;
        int k = bits ^ 0x19106169;
        int len = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = k + ((Integer.bitCount(k) ^ k) + (Integer.highestOneBit(k) ^ m));
            k = t ^ t + t;
            int sel = (Integer.reverse(h) ^ m) & 3;
            // Only a sel of 3 resets k from h and the character.
            if (sel != 0 && sel != 1 && sel != 2) {
                k = h >> (c & 0x1f) ^ (h ^ c);
            }
            int u = k ^ c;
            // The two u terms cancel, so h becomes c ^ reverseBytes(m) ^ k.
            h = c ^ u ^ (Integer.reverseBytes(m) ^ k) ^ u;
            for (int j = 0; j < 3; j++) {
                int w = h - (u - h * h);
                h = w ^ seed * w;
            }
            m -= Integer.rotateLeft(m, h & 0x1f);
        }
        // Evaluates as (rotateLeft(m, 20) + k) ^ h.
        return Integer.rotateLeft(m, 20) + k ^ h;
    }
}
