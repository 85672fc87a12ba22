/*
 * Deterministic integer mixers that all start from the public seed plus fixed constants, then fold
 * their inputs through rotations, bit reversals, XORs and multiplications that wrap on overflow.
 * Array inputs are capped at 32 elements and strings at 64 characters, and a null input is treated
 * as empty. Within one call, local state carries from element to element, so the result for one
 * element depends on where it sits and on the elements before it. Results come out as counted
 * string keys, sorted or bucketed ints, scaled doubles, longs that pack two 32-bit halves, or
 * longs made from a Euclid gcd XORed with a mix. No method assigns seed, so calls can run in any
 * order, and apart from the helper call in mixWithHelper each output depends only on the arguments
 * and seed.
 */
package app.hash15;

import app.hash101.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Read fresh on every call and never written by the methods below, so assigning a new value
     * changes every later output.
     */
    public int seed = 255122;
    public final long salt = 217592184L;

    /**
     * Each of the first 32 keys is trimmed and given a suffix taken from a hash chain; the map
     * counts how often each suffixed key occurs, in the order of first insertion. Because state
     * and b carry over from key to key, the same key at two positions usually gets different
     * suffixes, so a count above 1 needs both the trimmed text and the suffix to coincide.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int b = 0xcf83305 ^ Integer.reverseBytes(state);
        // Keys past index 31 are ignored, and a null array gives an empty map.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String k = keys[i];
            // A null key hashes as 0 here and becomes the empty string when the key text is built
            // below.
            int keyHash = k == null ? 0 : k.hashCode();
            int spread = (state + keyHash) * 553 ^ (state ^ b);
            Integer.rotateLeft(spread, b & 31);
            int mix = b ^ (seed + b) * 527 + (Integer.highestOneBit(keyHash) ^ b);
            int acc = seed * mix;
            // Runs exactly twice, with j = 2 and then j = 1; spread and mix do not change inside,
            // so both passes take the same branch. On the else branch acc drops by (mix + 1) + mix
            // = 2 * mix + 1 in total.
            for (int j = 2; j > 0; j--) {
                if (spread + mix < 6) {
                    acc -= (spread + spread) * 107 + (mix + mix);
                } else {
                    acc -= mix + j - 1;
                }
            }
            // state and b are the values the next key starts from, which is what makes the suffix
            // depend on position.
            state = (keyHash + acc) * 155 ^ acc;
            b = state * mix - Integer.rotateLeft(mix, 0);
            String k2 = keys[i] == null ? "" : keys[i].trim();
            int suffixPart = Integer.rotateLeft(spread, 24) ^ state ^ b;
            // The & 31 keeps the value in 0..31, and toHexString gives lowercase hex with no
            // padding: 5 becomes "5" and 31 becomes "1f". So " ab " with suffix value 26 yields
            // "ab1a".
            String suffix = Integer.toHexString(suffixPart & 31);
            String key = k2 + suffix;
            // A key seen for the first time starts from the default 0 and is stored as 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Builds two positive longs from a, b and the mixed words, reduces them to their gcd with
     * Euclid's algorithm, and XORs the gcd with a final 32-bit mix.
     */
    public long mixPairLong(int a, int b) {
        int[] temp = new int[4];
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0xcf8353e;
        int z = y + ((x ^ a) - (x - y));
        temp[0] = 217593150 + x;
        // temp[1] copies temp[0], so loop rounds 0 and 1 rotate by the same amount.
        temp[1] = temp[0];
        temp[2] = Integer.rotateRight(217593150, x & 31);
        temp[3] = Integer.highestOneBit(seed) ^ x;
        for (int i = 0; i < 4; i++) {
            // Operator precedence groups this as (z + x) ^ rotateLeft(x, ...).
            z = z + x ^ Integer.rotateLeft(x, temp[i] & 31);
        }
        int mix = 0xcf8353e ^ (Integer.reverseBytes(a) ^ x) + x * 217593150;
        int mix2 = mix - (mix ^ a ^ Integer.rotateLeft(z, seed & 31));
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive, and adding the low
        // byte plus 1 makes both operands at least 1, so the % below never divides by zero.
        long x2 = Math.abs((long) a) + (x & 0xFF) + 1L;
        long y2 = Math.abs((long) b) + (mix2 & 0xFF) + 1L;
        // Euclid's loop ends with the gcd in x2, which is at least 1. For example 12 and 18 go
        // (12,18) to (18,12) to (12,6) to (6,0), leaving 6.
        while (y2 != 0) {
            long tmp = x2 % y2;
            x2 = y2;
            y2 = tmp;
        }
        int primary = x ^ Integer.rotateLeft(mix2, 13) - z;
        // primary is sign-extended to long, so a negative primary flips all 32 high bits of the
        // gcd as well.
        return x2 ^ primary;
    }

    public int mixIntA(int x) {
        int mix = (seed ^ x);
        int i;
        int j;
        i = Integer.bitCount(mix) ^ 0xcf83247;
        // Picks j from a fixed constant only when the reversed seed XOR mix equals i; otherwise j
        // mixes x with its own bit reversal.
        if ((Integer.reverse(seed) ^ mix) == i) {
            j = 435184782 - i;
        } else {
            j = mix ^ Integer.reverse(x) ^ 0xcf83247;
        }
        int acc = (seed + j) * 323 + (i - x);
        int square = i * i;
        int blend = square ^ acc + square;
        // Runs once, and t - (t - j) equals j under wrapping arithmetic, so acc leaves the loop
        // equal to j.
        for (int k = 1; k > 0; k--) {
            int t = acc - (seed ^ blend);
            acc = t - (t - j);
        }
        int tail = acc - ((x + acc) * 693 - (j >>> (acc & 31))) - seed;
        // Grouped as (rotateLeft(j, 12) - blend) ^ tail.
        return Integer.rotateLeft(j, 12) - blend ^ tail;
    }

    /**
     * Turns each of the first 32 inputs into a mixed int through a chain that carries state from
     * element to element, then selection-sorts those mixed ints. The returned array holds the
     * mixed values, not the inputs.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = seed;
        int counter = 217592769;
        int entropy = Integer.reverse(state) ^ 0xcf833c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int rounds = 4;
            int shift;
            // A do-while that runs exactly four rounds, since --rounds stops it when the count
            // reaches 0.
            do {
                entropy = state - entropy ^ (counter + state) * 389;
                shift = entropy & 31;
                // Subtraction binds before XOR and shifts before XOR, so counter - counter is 0
                // and this reduces to state ^= entropy << shift.
                state ^= counter - counter ^ entropy << shift;
            } while (--rounds > 0);
            // & binds before ^, so the last term is (state | entropy) ^ (state & 0x279).
            int key = counter + (counter + entropy) * 693 - ((state | entropy) ^ state & 0x279);
            if (entropy - state < 23) {
                entropy -= (entropy ^ state) - ((state | key) ^ state & 0x242);
                state -= (state + value) * 193 - ((seed | key) ^ key & 0x1d1);
            } else {
                state = (state >> shift) - (state ^ Integer.highestOneBit(entropy));
            }
            counter = key ^ ((value | key) ^ key & 0x3cf);
            entropy = (entropy ^ counter) + (seed ^ state);
            int mixed = Integer.rotateLeft(counter, 1) + entropy ^ state;
            sorted[i] = mixed;
        }
        // Each pass finds the smallest entry in i..n-1 (the largest when descending) and swaps it
        // into i. For example [3,1,2] ascending becomes [1,3,2] and then [1,2,3].
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the first one found stays
                // selected.
                boolean shouldSwap = descending ? sorted[j] > sorted[min] : sorted[j] < sorted[min];
                if (shouldSwap) {
                    min = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[min];
            sorted[min] = tmp;
        }
        return sorted;
    }

    /**
     * Produces one long per input, where each entry is the running XOR of every packed word so
     * far. hashes[i] therefore depends on values[0..i], and changing one input changes that entry
     * and all later ones.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int counter = 217593144;
        int blend = Integer.bitCount(state) ^ 0xcf83538;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int mix = state ^ (Integer.rotateRight(state, counter & 31) ^ blend + value);
            for (int j = 3; j > 0; j--) {
                if (mix >>> (mix & 31) < j - 1) {
                    blend -= (Integer.reverse(counter) ^ mix) - Integer.rotateRight(mix, value & 31);
                } else {
                    counter += counter - seed - Integer.rotateLeft(mix, counter & 31);
                }
            }
            // Grouped as mix ^ ((mix >> (seed & 31)) ^ rotateLeft(blend, ...)), with an arithmetic
            // right shift.
            state = mix ^ (mix >> (seed & 31) ^ Integer.rotateLeft(blend, value & 31));
            counter = (counter + seed) * 23 - (counter + value);
            if (state >>> (seed & 31) != value) {
                blend = blend - (value + counter) ^ counter - seed + (counter + counter);
            } else {
                // Subtraction binds first, so state ^ state cancels and counter drops by state -
                // blend.
                counter -= state ^ state ^ state - blend;
            }
            int primary = Integer.rotateLeft(counter, 2) - blend ^ state;
            // The primary word goes in the high half and counter in the low half. The 0xFFFFFFFFL
            // mask stops a negative counter from sign-extending: a counter of -1 contributes
            // 0xFFFFFFFFL, not -1L.
            acc ^= ((long) primary << 32) ^ (counter & 0xFFFFFFFFL);
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Mixes a and b with seed, then lets (m - seed) & 3 choose which of s, w or m gets one extra
     * transformation before the final combine.
     */
    public int combinePair(int a, int b) {
        int m = b ^ a ^ seed;
        int q = Integer.bitCount(m) ^ 0xcf83368;
        int s = 217592680 - (Integer.rotateRight(m, a & 31) + (q + a));
        // Runs once, so q and s are each updated exactly one time.
        for (int i = 1; i > 0; i--) {
            q -= Integer.rotateLeft(s, seed & 31);
            s += seed * s;
        }
        int w = (q ^ s) - (q ^ m);
        int merged;
        // Parsed as (m - seed) & 3, which always falls in 0..3, so one of the four numbered cases
        // runs.
        switch (m - seed & 3) {
            case 0:
                merged = (w ^ s) + (m + s);
                w -= merged;
                break;
            case 1:
                s = m * w;
                break;
            case 2:
                merged = Integer.rotateRight(s, w & 31) - (w + w) * 961;
                w -= merged;
                break;
            case 3:
                m = (m + m) * 67;
                break;
            default:
                s = (s >>> (seed & 31)) + (a + w) * 987;
        }
        int v = m + (Integer.reverse(m) ^ w ^ m >>> (s & 31));
        // Grouped as (rotateLeft(s - seed, 24) - w) ^ v.
        return Integer.rotateLeft(s - seed, 24) - w ^ v;
    }

    /**
     * Maps each of the first 32 ints to a new int through a chained word. Here the local salt
     * starts from the bit count of seed and hides the field of the same name; it is updated after
     * every element, so each output depends on the elements before it.
     */
    public int[] transformIntsA(int[] values) {
        int salt = Integer.bitCount(seed) ^ 0xcf8348a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (salt + salt) * 761;
            int y = salt - ((Integer.reverse(v) ^ 0xcf8348a) - (Integer.reverseBytes(v) ^ t));
            // t appears twice in the XOR and cancels, so z is just y ^ rotateRight(217592970, 10).
            int z = t ^ y ^ Integer.rotateRight(217592970, 10) ^ t;
            // y >> (y & 31) is an arithmetic shift, so a negative y keeps its sign bits in this
            // term.
            salt = y ^ ((seed + 217592970) * 911 ^ y >> (y & 31));
            out[i] = z ^ Integer.rotateLeft(217592970, 27) ^ salt;
        }
        return out;
    }

    public int foldPair(int a, int b) {
        int k = a ^ b ^ seed;
        int state = 217592220;
        int z = Integer.reverse(k) ^ 0xcf8319c;
        // Three passes that reshape only state, each choosing its branch by the wrapped product
        // (state + z) * 487.
        for (int i = 3; i > 0; i--) {
            if ((state + z) * 487 > z) {
                state ^= Integer.reverse(state) ^ k;
            } else {
                // Parsed as (state | z) ^ (state & 0x21).
                state -= (state | z) ^ state & 0x21;
            }
        }
        for (int i = 2; i > 0; i--) {
            if ((z + state) * 291 != z) {
                k = (k + state) * 175;
            } else {
                state ^= Integer.reverseBytes(z) ^ z ^ Integer.rotateRight(k, seed & 31);
            }
        }
        int y = k + (Integer.lowestOneBit(seed) ^ z);
        z = z + (Integer.rotateRight(z, seed & 31) ^ (Integer.lowestOneBit(z) ^ y));
        // Parsed as y ^ (rotateLeft(state ^ (state << (state & 31)), 10) - z).
        return y ^ Integer.rotateLeft(state ^ state << (state & 31), 10) - z;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived check word equals target,
     * or -1. The check never compares values[i] directly with target, and since the loop does not
     * stop at a match, a later match replaces an earlier one.
     */
    public int indexOfMixed(int[] values, int target) {
        int mix = (seed ^ target);
        int state = 217592637;
        int value = Integer.reverse(mix) ^ 0xcf8333d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = mix - Integer.rotateRight(mix, v & 31);
            int q = value + (p >>> (p & 31));
            mix = p - (p + p) * 435;
            for (int j = 4; j > 0; j--) {
                if ((q + state) * 525 > q) {
                    q ^= (seed + state) * 599 ^ q * seed;
                } else {
                    state ^= q + j;
                }
            }
            // Parsed as (mix << (state & 31)) ^ (v + state).
            value = mix << (state & 31) ^ v + state;
            if ((Integer.rotateLeft(state, 18) + value ^ mix) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor built from a hash chain over the bit
     * patterns of the inputs.
     */
    public double[] scaleDoublesA(double[] values) {
        int state = seed;
        int seedMix = Integer.reverse(state) ^ 0xcf832e1;
        int counter = 217592545;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] temp = new int[3];
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles like 1.0
            // or 0.5, whose low mantissa bits are zero, feed 0 into the mix.
            int hi = (int) Double.doubleToLongBits(values[i]);
            state = state ^ hi ^ (seedMix ^ seed);
            temp[0] = state * state;
            temp[1] = counter - state;
            temp[2] = (seed | state) ^ state & 0x93;
            for (int k = 0; k < 3; k++) {
                state = temp[k] * seedMix - (state ^ seedMix);
            }
            seedMix = seedMix + state * state ^ hi + state - (state + state);
            // seedMix ^ seedMix is 0, so this is counter ^= -(state ^ seedMix).
            counter ^= (seedMix ^ seedMix) - (state ^ seedMix);
            // The multiplier is 1..128, from & 0x7f plus 1, and the divisor is at least 1. For
            // example 2.0 with multiplier 5 and seedMix -3 gives 2.0 * 5 / 4 = 2.5. Zero,
            // infinities and NaN keep their kind, because both factors are positive and finite.
            double result = values[i] * (((Integer.rotateLeft(counter, 27) + seedMix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) seedMix) + 1.0);
            out[i] = result;
        }
        return out;
    }

    public int mixIntB(int x) {
        int k = seed ^ x;
        int reversed = Integer.reverseBytes(k);
        int state = 217592684;
        int z = reversed ^ 0xcf8336c;
        if ((Integer.lowestOneBit(k) ^ 0xcf8336c) < 2) {
            state = 217592684 + reversed ^ (k * z ^ ((z | x) ^ z & 0x125));
        } else {
            // k ^ k is 0, so k only gets XORed with a rotation of the constant.
            k ^= Integer.rotateRight(217592684, z & 31) - (k ^ k);
        }
        int shift = x & 31;
        // When x & 31 is 0, as for x = 32, nothing is shifted away and r is 0.
        int r = k - (k >> shift);
        for (int i = 3; i > 0; i--) {
            if (z * z >= i - 1) {
                state -= z >> shift;
            } else {
                z = Integer.rotateLeft(state, seed & 31);
            }
        }
        int y = state + (Integer.lowestOneBit(x) ^ r);
        // z - (z - y) equals y, so the last term is rotateLeft(y, 2) + y; the parts are joined as
        // (y >> s) ^ (y + r) ^ r ^ (that sum).
        return y >> (seed & 31) ^ y + r ^ r ^ Integer.rotateLeft(y, 2) + (z - (z - y));
    }

    /**
     * Counts trimmed keys with a hex suffix, in first-insertion order, much like countTrimmedKeys.
     * Here the chain of state and x never reads the key, so the suffix at position i depends only
     * on seed and i. The same trimmed key at two positions counts together only when those
     * positions share a suffix.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int state = seed;
        int x = Integer.reverse(state) ^ 0xcf83342;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int code = k == null ? 0 : k.hashCode();
            x ^= 217592642 + state ^ Integer.rotateLeft(x, state & 31);
            int t = state + ((0xcf83342 | x) ^ 0x142);
            state = t ^ (Integer.rotateLeft(t, 2) ^ t >>> 2);
            Integer.reverseBytes(code);
            Integer.lowestOneBit(x);
            for (int j = 3; j > 0; j--) {
                // x does not change inside the loop, so state grows by the same amount three
                // times; << binds before the XORs.
                state += Integer.reverse(x) ^ x ^ 217592642 << (x & 31);
            }
            int hi = Integer.rotateLeft(217592642, 14) ^ state ^ x;
            String hex = Integer.toHexString(hi & 31);
            String key = (k == null ? "" : k.trim()) + hex;
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Starts from helper.mixInt(x), taken from a new HashMixer7 made on each call, and mixes the
     * result with seed through two fixed loops.
     */
    public int mixWithHelper(int x) {
        HashMixer7 helper = new HashMixer7();
        int h = helper.mixInt(x);
        int state = seed ^ h;
        int t = 217592930;
        int y = Integer.reverse(state) ^ 0xcf83462;
        int u = y ^ y << (state & 31);
        for (int i = 2; i > 0; i--) {
            int next = i - 1;
            if (Integer.rotateLeft(t, next & 31) == next) {
                t += u * u;
            } else {
                u = Integer.rotateLeft(u, u & 31) ^ (Integer.bitCount(seed) ^ t);
            }
        }
        for (int i = 3; i > 0; i--) {
            t -= (t + u) * 891;
            // The u terms cancel: u ^ (state ^ u) leaves state, so each pass lowers u by
            // reverse(state) ^ state, three times in all.
            u -= Integer.reverse(state) ^ u ^ (state ^ u);
        }
        // t - (t - u) equals u, so t drops out of the result here.
        int w = t - (t - u);
        // Parsed as rotateLeft(w, 14) ^ ((w ^ state) - (state - h)) ^ u.
        return Integer.rotateLeft(w, 14) ^ (w ^ state) - (state - h) ^ u;
    }

    /**
     * Maps each of the first 32 ints through a chain where state is first multiplied by t. The new
     * t then depends on the input, so every output depends on all earlier inputs.
     */
    public int[] transformIntsB(int[] values) {
        int state = seed;
        int t = 217592871;
        int u = Integer.reverseBytes(state) ^ 0xcf83427;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state *= t;
            int w = t + (seed + t);
            for (int r = 0; r < 2; r++) {
                // Runs twice; the shift amount comes from seed, and the signed result is compared
                // with 6.
                if (state << (seed & 31) >= 6) {
                    u = w ^ state;
                } else {
                    state ^= w;
                }
            }
            t = w - (seed + u) * 783 ^ (v + state) * 923 + (u ^ state);
            // Parsed as (rotateLeft(t, 14) + u) ^ state.
            out[i] = Integer.rotateLeft(t, 14) + u ^ state;
        }
        return out;
    }

    /**
     * Like hashIntsToLongs, each entry is the running XOR of packed 64-bit words, so res[i] covers
     * values[0..i].
     */
    public long[] hashIntsToLongsB(int[] values) {
        int state = seed;
        int tag = 217592732;
        int blend = Integer.bitCount(state) ^ 0xcf8339c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = tag - (Integer.bitCount(blend) ^ state);
            state ^= state >> (seed & 31);
            int q = p ^ p >>> (p & 31);
            if (Integer.rotateLeft(state, seed & 31) <= v) {
                blend = (Integer.lowestOneBit(state) ^ q) + (q + state) * 679;
            } else {
                blend = state * state;
            }
            // blend ^ blend is 0, so tag becomes -(v + state).
            tag = (blend ^ blend) - (v + state);
            int avalanche = Integer.rotateLeft(tag, 14) + blend ^ state;
            // The avalanche word fills the high half, and the mask keeps tag to the low 32 bits
            // without sign extension.
            acc ^= ((long) avalanche << 32) ^ (tag & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    public int mixIntC(int x) {
        int state = seed ^ x;
        int y = Integer.reverseBytes(state) ^ 0xcf834a8;
        int u = 0xcf834a8 ^ (y >> (seed & 31)) - (state + 217593000);
        int w = state + ((Integer.reverseBytes(u) ^ u) - (u - state));
        int temp1 = (x | y) ^ y & 0x1e6;
        int temp2 = (y | w) ^ y & 0x51;
        int temp3 = w * w;
        int[] temps = {temp1, temp2, temp3};
        for (int i = 0; i < 3; i++) {
            // Each round adds y, w and a shift of y chosen by one temp value, then XORs the sum
            // back into y.
            y ^= y + w + (y << (temps[i] & 31));
        }
        // seed ^ w ^ (w ^ seed) is 0, so the trailing term is just w XORed onto the result.
        return Integer.rotateLeft((u + y) * 547 ^ u, 1) - y ^ (w ^ (seed ^ w ^ (w ^ seed)));
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix from a chain that runs over m's
     * entries in its iteration order, so reordering m changes the suffixes. A null map gives an
     * empty result, and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int bits = 217592906;
        int counter = Integer.bitCount(state) ^ 0xcf8344a;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", and the value below is handled the same
            // way.
            String key = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                if (((state | seed) ^ state & 0x21e) <= counter) {
                    state ^= counter * state;
                } else {
                    state -= ((state | counter) ^ state & 0x123) + ((seed | state) ^ state & 0xd5);
                }
            }
            int u = bits + (counter >>> (seed & 31) ^ (bits + counter) * 351);
            // Runs once and only picks which of u or state gets updated for this entry.
            for (int i = 1; i > 0; i--) {
                if (Integer.rotateLeft(u, u & 31) != counter) {
                    u ^= Integer.reverse(counter) ^ counter;
                } else {
                    state ^= (seed ^ counter) - ((counter | u) ^ counter & 0x3e0);
                }
            }
            bits = u ^ (counter & 0x3b0 ^ (seed | counter));
            counter = bits >>> (state & 31);
            String val = String.valueOf(e.getValue());
            String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(bits, 17) + counter ^ state);
            // If two entries produce the same output key, put keeps the later value.
            res.put(outKey, val);
        }
        return res;
    }

    /**
     * Mixes a, b and seed into u and tail, takes the gcd of |a| and |b| plus their low bytes plus
     * 1, and XORs the gcd with a final mix.
     */
    public long mixPairLongB(int a, int b) {
        int k = a ^ b ^ seed;
        int y = Integer.bitCount(k) ^ 0xcf83463;
        int product = k + k * a;
        int u = product - (product << (a & 31));
        int w = 217592931 + ((u << (y & 31)) - (217592931 << (seed & 31)));
        for (int i = 1; i > 0; i--) {
            // y - y is 0, so this branch runs only when y is negative.
            if (y - y > y) {
                u = w - seed + (Integer.reverse(w) ^ y);
            } else {
                w = w ^ y ^ (u + y) * 295;
            }
        }
        int t = w ^ ((seed | w) ^ w & 0x209) - (u + y);
        int tail = t + ((Integer.lowestOneBit(y) ^ y) + (u >>> (t & 31)));
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        long h = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // Both operands start at 1 or more, so the loop ends with their gcd in x.
        while (h != 0) {
            long tmp = x % h;
            x = h;
            h = tmp;
        }
        // Parsed as u ^ (rotateLeft(tail, 31) + y).
        int mix = u ^ Integer.rotateLeft(tail, 31) + y;
        return x ^ mix;
    }

    /**
     * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. Each long packs
     * a mixed hi word over the unsigned low 32 bits of carry, and the chain carries mix, step and
     * carry between items.
     */
    public List<Long> generateLongList(int n) {
        int mix = seed ^ n;
        Integer.reverseBytes(mix);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int carry = 217592772;
        for (int i = 0; i < count; i++) {
            int step = mix - i - Integer.rotateRight(carry, mix & 31);
            int p = mix + (mix - step - mix * i);
            mix = p + (p - step + Integer.rotateRight(p, p & 31));
            for (int k = 0; k < 2; k++) {
                if (step >>> (seed & 31) <= 11) {
                    mix -= (step ^ i) + (step - mix);
                } else {
                    step ^= Integer.bitCount(step);
                }
            }
            for (int k = 3; k > 0; k--) {
                step ^= ((mix | step) ^ mix & 0x1ca) - (carry & 0x2b8 ^ (carry | i));
                // carry is recomputed on each pass, so only the last of the three passes sets its
                // value before the XOR below.
                carry = step << (mix & 31);
            }
            carry ^= seed + carry;
            int hi = mix ^ Integer.rotateLeft(carry, 17) - step;
            // Shifting hi into the upper half and masking carry keeps a negative carry from
            // filling the high bits.
            long acc = ((long) hi << 32) ^ (carry & 0xFFFFFFFFL);
            out.add(acc);
        }
        return out;
    }

    /**
     * Derives one mixed int per input through chained state, y and counter, then selection-sorts
     * them ascending or descending. The inputs themselves are not returned.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = seed;
        int y = 217592810;
        int counter = Integer.bitCount(state) ^ 0xcf833ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for (int i = 0; i < n; i++) {
            int[] temps = new int[4];
            int v = values[i];
            state ^= Integer.lowestOneBit(y);
            y ^= state >> (counter & 31) ^ counter >>> (seed & 31);
            int shift = state & 31;
            counter = counter + ((state + y) * 91 - (v + counter)) + (state >> shift);
            temps[0] = Integer.lowestOneBit(seed) ^ counter;
            temps[1] = counter + y;
            temps[2] = counter >> shift;
            temps[3] = Integer.reverseBytes(y) ^ y;
            // Each temp is multiplied by the current state and added to counter, in index order.
            for (int k = 0; k < 4; k++) {
                counter += temps[k] * state;
            }
            sorted[i] = Integer.rotateLeft(y, 22) - counter ^ state;
        }
        // Selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (sorted[j] > sorted[idx]) : (sorted[j] < sorted[idx])) {
                    idx = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[idx];
            sorted[idx] = tmp;
        }
        return sorted;
    }

    /**
     * Derives mixed ints through a chain, then insertion-sorts them. Shifting is strict, so equal
     * values keep their generated order: [3,1,2] ascending becomes [1,3,2] and then [1,2,3].
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int st = seed;
        int k = 217592477;
        int y = Integer.reverseBytes(st) ^ 0xcf8329d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y = ((y | seed) ^ y & 0x1b0) - (y >> (v & 31));
            int rotated = Integer.rotateLeft(k, seed & 31);
            // y ^ y is always 0, so zero contributes nothing to m or k.
            int zero = y ^ y;
            int m = k - (rotated ^ zero);
            // Parsed as (st - m) & 3; values 2 and 3 both take the default branch.
            switch (st - m & 3) {
                case 0:
                    m = m * v - (y - v);
                    break;
                case 1:
                    st -= st * y;
                    break;
                default:
                    st += (Integer.bitCount(seed) ^ m) + (st ^ y);
                    break;
            }
            k = m + (m - y + zero);
            int mix = Integer.rotateLeft(k, 3) ^ st ^ y;
            out[i] = mix;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger entries (smaller ones when descending) one slot right until key's
            // place is found.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixIntD(int x) {
        int t = seed ^ x;
        int q = Integer.reverse(t) ^ 0xcf8322a;
        int shift = t & 31;
        int u = q ^ Integer.rotateRight(t, shift);
        int w = 217592362 + Integer.rotateRight(u, 10);
        if ((t + seed) * 377 >= 20) {
            w += t >>> shift ^ w << (x & 31);
        } else {
            u -= (u + 1) * 715;
        }
        int p = t + w;
        int r = t - (p ^ p * 25);
        int v = r + u + (r ^ seed);
        // v ^ v cancels, so z starts equal to u.
        int z = v ^ v ^ u;
        // ((z + seed) * 661) & 3 is always 0..3, so one of the four numbered cases runs.
        switch ((z + seed) * 661 & 3) {
            case 0:
                v ^= v >>> (x & 31);
                break;
            case 1:
                z += (w ^ v) + (seed + w) * 201;
                break;
            case 2:
                z = w ^ Integer.lowestOneBit(seed);
                break;
            case 3:
                z -= (w ^ w) + (x + w);
                break;
            default:
                v = w + w;
        }
        return Integer.rotateLeft(w, 25) ^ v ^ z;
    }

    /**
     * Folds up to 32 longs into hi, lo and counter, then packs a final mix over counter's unsigned
     * low 32 bits. A null or empty array returns the value built only from seed and the starting
     * constants.
     */
    public long hashLongs(long[] values) {
        int hi = seed;
        int counter = 217593084;
        int lo = Integer.reverseBytes(hi) ^ 0xcf834fc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XOR-folds the two halves of each long. For example 0x0000000100000002L gives 1 ^ 2 =
            // 3.
            int mix = (int) (v ^ (v >>> 32));
            int keyed = seed ^ counter;
            int shift = mix & 31;
            int step = counter + (keyed ^ Integer.rotateLeft(counter, shift));
            int rotated = Integer.rotateLeft(lo, shift);
            int sum = mix + step;
            hi += rotated - sum * 441;
            int w = lo ^ lo * step + sum * 229;
            Integer.bitCount(step);
            // Two doublings leave w at 4 times its value, wrapping on overflow.
            for (int j = 0; j < 2; j++) {
                w += w;
            }
            counter = step + (w + w - Integer.rotateLeft(w, hi & 31));
            lo = (w + seed) * 665;
            for (int j = 1; j > 0; j--) {
                if (((seed | counter) ^ counter & 0x248) == hi) {
                    lo ^= Integer.rotateRight(lo, counter & 31);
                } else {
                    lo -= Integer.lowestOneBit(counter) ^ lo;
                }
            }
        }
        int mix = Integer.rotateLeft(counter, 21) ^ hi ^ lo;
        return ((long) mix << 32) ^ (counter & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index whose derived check word equals key, or -1; like indexOfMixed it
     * compares a mix with key, not values[i] with key.
     */
    public int findMixedMatch(int[] values, int key) {
        int base = seed ^ key;
        int k = 217592463;
        int m = Integer.reverseBytes(base) ^ 0xcf8328f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int t = m ^ (values[i] * base ^ (m + k) * 89);
            // base changes inside the loop, so the four XORs into t each use a different shift of
            // base.
            for (int j = 0; j < 4; j++) {
                t ^= base >>> (seed & 31);
                base += t - seed;
            }
            int q = base + Integer.rotateRight(t, seed & 31);
            if ((Integer.highestOneBit(k) ^ t) > q) {
                int w = t + (k ^ t ^ t >>> (t & 31));
                t = w ^ (w + q) * 969;
            } else {
                k ^= (t | q) ^ t & 0x22a;
            }
            int d = t - q;
            k ^= (k | t) ^ k & 0x191 ^ d;
            m = t + d;
            base = Integer.rotateLeft(m, m & 31);
            if ((Integer.rotateLeft(k, 3) + m ^ base) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Walks the first n values from the last to the first and appends v ^ y to one of 16 buckets.
     * The TreeMap returns bucket ids in ascending order and holds only the buckets that received
     * values.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsA(int[] values) {
        int state = seed;
        int k = 217592721;
        int y = Integer.reverse(state) ^ 0xcf83391;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            k ^= Integer.reverseBytes(k) ^ state ^ k + v;
            int x = y + state * k;
            int branch = (x ^ v) & 3;
            int q;
            switch (branch) {
                case 0:
                    q = (Integer.reverse(x) ^ x) - (state - v);
                    x ^= q;
                    break;
                case 1:
                    state -= ((state | seed) ^ state & 0x384) + (seed ^ state);
                    break;
                case 2:
                    q = k * x + Integer.rotateLeft(x, seed & 31);
                    x ^= q;
                    break;
                case 3:
                    x -= k << (k & 31);
                    break;
                default:
                    k ^= state ^ x;
                    break;
            }
            state += k >>> (k & 31);
            y = x - ((x | v) ^ x & 0x2df) + (k - state);
            int b = Integer.rotateLeft(k, 1) + y ^ state;
            // Clearing the sign bit keeps % non-negative. For example b = -1 gives 0x7fffffff % 16
            // = 15.
            int bucketId = (b & 0x7fffffff) % 16;
            java.util.List<Integer> list = buckets.get(bucketId);
            if (list == null) { list = new java.util.ArrayList<>(); buckets.put(bucketId, list); }
            int out = v ^ y;
            list.add(out);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters in reverse order and emits one character per input character,
     * so the output has min(length, 64) characters, all in the range ' ' to '_'.
     */
    public String scrambleString(String s) {
        int state = seed;
        int hi = 217592382;
        int k = Integer.reverse(state) ^ 0xcf8323e;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            for (int j = 1; j > 0; j--) {
                // seed + hi differs from hi exactly when seed is not 0.
                if (seed + hi != hi) {
                    state += hi - k;
                } else {
                    // state ^ state is 0, so hi stays as it was.
                    hi -= state ^ state;
                }
            }
            if ((Integer.reverse(c) ^ k) > state) {
                k = k + c ^ (hi ^ state);
            } else {
                state ^= k - hi ^ (Integer.lowestOneBit(hi) ^ state);
            }
            // Parsed as t = state ^ (state - k).
            int t = state ^ state - k;
            hi = Integer.rotateLeft(k, t & 31) + ((k | t) ^ k & 0x3e4);
            state = t + hi;
            // & 0x3f gives 0..63, and adding 32 maps that onto printable codes 32..95.
            char x = (char) (((Integer.rotateLeft(hi, 22) + k ^ state) & 0x3f) + 32);
            sb.append(x);
        }
        return sb.toString();
    }

    /**
     * Walks the first 32 values in order and appends val ^ blend to one of 12 buckets, returned in
     * ascending bucket order.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsB(int[] values) {
        int state = seed;
        int counter = 217592349;
        int blend = Integer.reverse(state) ^ 0xcf8321d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int val = values[idx];
            int mixed = (state + blend) * 311 - ((blend | val) ^ blend & 0x2e5);
            blend ^= Integer.rotateLeft(mixed, val & 31) - (mixed - counter);
            int other;
            if (counter - mixed > blend) {
                blend += blend ^ val;
                other = mixed ^ counter;
            } else {
                other = Integer.highestOneBit(mixed) ^ blend ^ blend + counter;
            }
            state = mixed - other;
            counter -= Integer.reverse(val) ^ state;
            // Masking with Integer.MAX_VALUE clears the sign so that % 12 gives 0..11.
            int idxNorm = (Integer.rotateLeft(counter, 5) - blend ^ state) & Integer.MAX_VALUE;
            int bucketId = idxNorm % 12;
            java.util.List<Integer> list = buckets.get(bucketId);
            if (list == null) { list = new java.util.ArrayList<>(); buckets.put(bucketId, list); }
            list.add(val ^ blend);
        }
        return buckets;
    }

    /**
     * Walks the first n values from the last to the first into 12 buckets. The LinkedHashMap
     * returns buckets in the order they were first used, not by id.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketIntsC(int[] values) {
        int state = seed;
        int u = 217592738;
        int y = Integer.reverse(state) ^ 0xcf833a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            for (int t = 2; t > 0; t--) {
                if (((y | y) ^ y & 0x1dd) > u) {
                    u -= ((seed | y) ^ y & 0x10d) + (u ^ y);
                } else {
                    u += Integer.rotateRight(u, u & 31) ^ Integer.rotateRight(u, y & 31);
                }
            }
            int w = state + (u + seed) - (Integer.rotateRight(u, seed & 31) ^ ((y | y) ^ y & 0x26a));
            u += u - seed;
            int z;
            // The wrapped product w * v picks the branch, so a large input can flip which branch
            // runs.
            if (w * v > u) {
                y ^= w * w;
                w = y >>> (w & 31);
                z = u >>> (v & 31);
            } else {
                z = w * w + Integer.rotateRight(u, y & 31);
            }
            state = w ^ z;
            y ^= seed * u - Integer.rotateRight(y, y & 31);
            int idxNorm = ((Integer.rotateLeft(u, 12) ^ state ^ y) & Integer.MAX_VALUE) % 12;
            java.util.List<Integer> list = buckets.get(idxNorm);
            if (list == null) { list = new java.util.ArrayList<>(); buckets.put(idxNorm, list); }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Derives mixed ints through a chain over m, x and k, then selection-sorts them like
     * sortIntsOrdered.
     */
    public int[] sortIntsSimple(int[] values, boolean descending) {
        int k = seed;
        int x = 217592626;
        int m = Integer.reverseBytes(k) ^ 0xcf83332;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int num = values[idx];
            if (x - k <= x) {
                m ^= x;
            } else {
                x ^= Integer.highestOneBit(m);
            }
            int p = (x + k) * 933 + (x >>> (k & 31));
            // m + (x - m) equals x under wrapping arithmetic, so q is x.
            int q = m + (x - m);
            m = q + (q - num + (p + (Integer.rotateLeft(p, x & 31) - (q + num) * 593) ^ Integer.reverse(num)));
            k = Integer.rotateRight(m, num & 31);
            out[idx] = Integer.rotateLeft(x, 8) - m ^ k;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int mi = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? (out[j] > out[mi]) : (out[j] < out[mi]);
                if (swap) mi = j;
            }
            int tmp = out[i]; out[i] = out[mi]; out[mi] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 over |x| + 1, using the low 32
     * bits of each input's bit pattern to steer the chain.
     */
    public double[] scaleDoublesB(double[] values) {
        int h = seed;
        int y = 217592774;
        int x = Integer.bitCount(h) ^ 0xcf833c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t;
            switch (h + lo & 3) {
                case 0:
                    t = x * x - (y & 0x295 ^ (y | lo));
                    break;
                case 1:
                    t = y - ((x ^ seed) - (seed ^ h));
                    break;
                default:
                    t = y + y ^ y;
                    break;
            }
            // t - (t + h) is -h, so d depends only on h.
            int d = t - (t + h);
            x = Integer.rotateRight(d, seed & 31);
            for (int r = 1; r > 0; r--) {
                h = (h ^ x + lo + (h + x) * 883) - (x * d ^ (x ^ x));
            }
            // d - (d - seed) is seed, so y equals seed from the first element onward.
            y = d - (d - seed);
            double mant = ((Integer.rotateLeft(y, 9) + x ^ h) & 0x7f) + 1.0;
            double denom = Math.abs((double) x) + 1.0;
            out[i] = values[i] * mant / denom;
        }
        return out;
    }

    /**
     * Adds 1..4 ((x & 3) + 1) to one of 10 buckets for each of the first 64 characters. The bucket
     * totals sum to between n and 4n, and an empty or null string leaves all ten at 0.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int y = 217592207;
        int x = Integer.reverseBytes(h) ^ 0xcf8318f;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            int[] temps = new int[3];
            int c = input.charAt(i);
            int base = y ^ (seed * h ^ x - h);
            int shift = h & 31;
            int t = base + ((h + c) * 651 + Integer.rotateRight(x, shift));
            temps[0] = t + h;
            temps[1] = (seed | x) ^ x & 0xa8;
            temps[2] = x * t;
            for (int j = 0; j < 3; j++) {
                t -= ((x | x) ^ x & 0xa9) + (t - temps[j]);
            }
            int branch = (Integer.reverse(t) ^ x) & 3;
            switch (branch) {
                case 0:
                    x -= (Integer.highestOneBit(h) ^ x) - ((t | t) ^ t & 0x2e6);
                    break;
                case 1:
                    h += t - t - (t << shift);
                    break;
                default:
                    t -= t - x - Integer.rotateRight(x, t & 31);
                    break;
            }
            y = t * c - ((c | h) ^ h & 0x2cb);
            // Clearing the sign bit keeps the index in 0..9.
            buckets[((Integer.rotateLeft(y, 14) ^ h ^ x) & 0x7fffffff) % 10] += (x & 3) + 1;
        }
        return buckets;
    }

    /**
     * The chain over h, x and y never reads the doubles, so the factor for position i depends only
     * on seed and i; only the final multiply uses values[i].
     */
    public double[] scaleDoublesC(double[] values) {
        int h = seed;
        int y = 217592504;
        int x = Integer.reverseBytes(h) ^ 0xcf832b8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            h = (Integer.reverse(x) ^ x) - (h ^ y);
            int t = y ^ h + x;
            x += ((x | x) ^ x & 0x1dd) - ((x | t) ^ x & 0x6e);
            y = t - (Integer.rotateRight(x, seed & 31) - (h + h));
            for (int r = 0; r < 2; r++) {
                int d = y + y;
                if (d * 59 != r) {
                    y ^= d * 859 - (x + h) * 643;
                } else {
                    y += x + y;
                }
            }
            // The multiplier is 1..128 and the divisor is at least 1, as in the other scalers.
            double mant = ((Integer.rotateLeft(y, 9) - x ^ h) & 0x7f) + 1.0;
            double denom = Math.abs((double) x) + 1.0;
            double scaled = values[i] * mant / denom;
            out[i] = scaled;
        }
        return out;
    }

    public long mixPairLongC(int a, int b) {
        int k = a ^ b ^ seed;
        int r = 217592917;
        int mix = Integer.reverseBytes(k) ^ 0xcf83455;
        int f;
        // Parsed as (mix - k) & 3; in case 1, mix - mix is 0, so k is left unchanged.
        switch (mix - k & 3) {
            case 0:
                f = k * 217592917 - 217592917 * mix;
                k += f;
                break;
            case 1:
                k -= mix - mix;
                break;
            case 2:
                f = k >> (k & 31);
                k += f;
                break;
            default:
                r = 217592917 - ((Integer.bitCount(k) ^ mix) + (k ^ k));
                break;
        }
        // The two k terms cancel, so j equals reverseBytes(mix).
        int j = k ^ (Integer.reverseBytes(mix) ^ k);
        int e = Integer.rotateRight(j, seed & 31);
        int i = Integer.rotateLeft(r, a & 31) ^ e;
        int rounds = 2;
        while (rounds > 0) {
            j -= (Integer.lowestOneBit(j) ^ j) - (j >>> (mix & 31));
            mix -= ((i | j) ^ i & 0x39f) + (j + rounds);
            rounds--;
        }
        int g = Integer.rotateLeft(j, seed & 31);
        // i ^ (i ^ g) equals g, so w is just g.
        int w = i ^ (i ^ g);
        int v = (j + w) * 691;
        long s2 = Math.abs((long) a) + (v & 0x000000FF) + 1L;
        long p = Math.abs((long) b) + (w & 0x000000FF) + 1L;
        // Both operands start at 1 or more, so s2 ends as their gcd.
        while (p != 0) {
            long t = s2 % p;
            s2 = p;
            p = t;
        }
        return s2 ^ (v ^ Integer.rotateLeft(w, 1) + g);
    }
}
