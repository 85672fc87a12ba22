/*
 * Computes deterministic, seed-dependent 32-bit mixes of ints, long arrays, int matrices, byte and
 * double arrays, strings, string arrays and string maps. From these mixes it builds hashes, packed
 * longs, index searches, sorted arrays, histograms, chunk splits and keyed maps. Every method
 * reads the shared public seed field and starts its own local state from it, plus a salt, target
 * or count where one is passed. It then walks at most 32 array elements, 64 characters, 16 by 16
 * matrix cells or 64 sequence items, updating that state per element, and folds the state into its
 * result. No method writes seed or any other field, so calls are independent and may come in any
 * order, but changing seed changes every later output; null inputs are handled as empty and all
 * int arithmetic wraps on overflow.
 */
package app.hash48;

import app.hash66.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over numbers, arrays, strings and maps. Inputs are capped
 * to a fixed number of elements or characters.
 */
public final class SeededHasher {

    public final long magic = 982545153L;
    /**
     * Read by each method at the start of every call and often inside its loops; since it is
     * public and mutable, assigning it between calls changes all later results, and assigning it
     * from another thread while a call runs can make that call mix two different values.
     */
    public int seed = 861495;

    /**
     * Mixes two ints into one: t starts as a ^ b ^ seed, so swapping a and b leaves t unchanged,
     * but a also enters z and the rotation amount, so the result still depends on argument order.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int x = 0x3A90731B ^ Integer.reverseBytes(t);
        int y = -299809575 - (Integer.reverse(seed) ^ x);
        // Java binds & before ^ and ^ before |, so this reads ((y | a) ^ (y & 0x13a)) minus ((x |
        // y) ^ (y & 0x20a)); the same precedence applies to every such mask expression in this
        // class.
        int z = ((y | a) ^ y & 0x13a) - ((x | y) ^ y & 0x20a);
        int w = z + ((z << (seed & 31)) + (z + y));
        // The do-while runs exactly twice: rounds goes 2 then 1, and --rounds > 0 fails once it
        // reaches 0. Each pass either adds w rotated by a's low five bits into t, or replaces y
        // with t shifted right by w's low five bits.
        int rounds = 2;
        do {
            if (y + t <= w) {
                t += Integer.rotateLeft(w, a & 31);
            } else {
                y = t >>> (w & 31);
            }
        } while (--rounds > 0);
        // Parsed as (rotateLeft(y, 10) + w) ^ t, because + binds tighter than ^.
        return Integer.rotateLeft(y, 10) + w ^ t;
    }

    /**
     * Folds up to the first 32 longs into one long; a null or empty array skips the loop and
     * returns the packing of the starting state.
     */
    public long mixLongs(long[] values) {
        int work = seed;
        int state = 982545506;
        int acc = Integer.reverse(work) ^ 0x3A907462;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Reduces each long to 32 bits by XORing its high half into its low half; for v =
            // 0x0000000100000002L this gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int mix = (acc ^ (acc + acc ^ ((state | state) ^ state & 0x14a))) - (seed ^ work ^ (state + work) * 755);
            // This loop body runs exactly once: it-- > 0 tests 1, then tests 0.
            for (int it = 1; it-- > 0;) {
                if (Integer.rotateLeft(mix, state & 31) != work) {
                    state = state & 0x274 ^ (state | folded) ^ (state + mix) * 413;
                } else {
                    state = mix + work;
                }
            }
            // Subtraction binds tighter than &, so this is (state - seed) & 3, a value from 0 to 3
            // that picks one of the formulas below.
            int branch = state - seed & 3;
            int result;
            if (branch == 0) {
                result = mix ^ ((state ^ work) + Integer.rotateRight(work, seed & 31));
            } else if (branch == 1) {
                result = mix + ((folded ^ state) + (mix ^ mix));
            } else if (branch == 2) {
                mix *= state;
                result = mix ^ (work ^ state);
            } else if (branch == 3) {
                result = mix ^ mix * mix;
            } else {
                result = mix - (Integer.rotateLeft(work, seed & 31) ^ ((seed | mix) ^ mix & 0x351));
            }
            acc = result - (result - seed - (state ^ state));
        }
        // Packs two ints into a long: the high half is (rotateLeft(state, 21) - acc) ^ work
        // shifted up 32 bits, the low half is state. The 0xffffffffL mask stops a negative state
        // from sign-extending; for state = -1 it contributes 0x00000000ffffffffL instead of all
        // ones, which would flip every bit of the high half.
        return (long) (Integer.rotateLeft(state, 21) - acc ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Replays a state machine over up to the first 32 values and returns the last index whose
     * derived value equals target, or -1 when none matches or the array is null or empty. The
     * state at each index depends on every earlier element, so the same value at another position
     * can give a different outcome.
     */
    public int findLastIndex(int[] values, int target) {
        int key = seed ^ target;
        int state = 982546017;
        int acc = Integer.bitCount(key) ^ 0x3A907661;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            key += (state | state) ^ state & 0x2b4 ^ ((seed | state) ^ state & 0x38e);
            int t = acc - (Integer.reverseBytes(key) ^ acc);
            // Because - binds tighter than ^, this is t ^ (t - t), which is t ^ 0, so mix starts
            // each step equal to t.
            int mix = t ^ t - t;
            int branch = seed + state & 3;
            if (branch == 0) {
                mix += Integer.reverse(state) ^ mix ^ (seed ^ key);
            } else if (branch == 1) {
                int shift = key & 31;
                mix = key >>> shift ^ key << shift;
            } else if (branch == 2) {
                state = mix + key + (state + v);
            } else if (branch == 3) {
                key -= Integer.reverseBytes(v) ^ key;
            } else {
                mix = (state | v) ^ state & 0x1df;
            }
            acc = mix ^ (seed ^ state) - Integer.rotateLeft(mix, key & 31) ^ Integer.reverseBytes(state);
            // found is overwritten on every match and the scan continues, so later matches replace
            // earlier ones.
            if ((Integer.rotateLeft(state, 4) + acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns a new byte array as long as the input capped at 32 elements; a null input gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] values, int target) {
        int key = target ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x3A907693;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = values[i];
            int mix = key ^ state + seed - ((key | key) ^ key & 0x13d);
            for (int k = 0; k < 3; k++) {
                mix = 982546067 >> (seed & 31);
            }
            state = seed ^ 0x3A907693;
            key = (mix >> (mix & 31)) - -577912802;
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(982546067, 10) + state ^ key);
        }
        return result;
    }

    /**
     * Combines a and b through a seed-dependent mix and the greatest common divisor of two
     * adjusted magnitudes, returning a long.
     */
    public long gcdMix(int a, int b) {
        int mix = a ^ b ^ seed;
        int low = Integer.reverseBytes(mix) ^ 0x3A9074F3;
        int extra = ((0x3A9074F3 | low) ^ 0x81) + (mix + mix) * 581;
        // Only branch values 0 and 1 change low; for 2 and 3 it passes through unchanged.
        int branch = ((low | low) ^ low & 0x207) & 3;
        if (branch == 0) {
            low += mix >> (seed & 31);
        } else if (branch == 1) {
            low ^= extra * extra ^ (Integer.reverse(seed) ^ low);
        }
        int high = ((low | low) ^ low & 0x59) - low * a;
        int mix2 = mix ^ (Integer.reverseBytes(high) ^ low) + (Integer.lowestOneBit(mix) ^ low);
        // Taking abs after widening to long keeps Integer.MIN_VALUE positive (2147483648) where
        // int abs would stay negative; adding at least 1 makes both operands positive, so y starts
        // nonzero and the loop below runs at least once.
        long x = Math.abs((long) a) + ((mix2) & 0xFF) + 1;
        long y = Math.abs((long) b) + ((high) & 0xFF) + 1;
        // Euclid's algorithm by remainders; it ends with x holding the gcd, at least 1. For x =
        // 12, y = 8 the pairs go (8, 4), then (4, 0), leaving x = 4.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The right side is an int widened to long with sign extension, so when it is negative the
        // XOR also flips all 32 high bits of the gcd.
        return x ^ (mix2 ^ Integer.rotateLeft(high, 7) ^ low);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key text + a hex suffix from
     * running state and whose values are the input values as text; a null map gives an empty map,
     * a null prefix counts as empty, and a null key or value becomes the text null.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int k = seed;
        int w = 982545545;
        int h = Integer.bitCount(k) ^ 0x3A907489;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        // State carries from one entry to the next, so the suffixes depend on the input map's
        // iteration order; if two built keys are equal, put keeps the later value.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hc = key.hashCode();
            w ^= ((h | w) ^ h & 0x368) + (w >> (k & 31));
            int mix = h ^ (h + k) * 561;
            // k is set to seed and never reassigned here, so k - seed is 0 and this branch is
            // taken exactly when the key's hashCode is non-negative.
            if (k - seed <= hc) {
                w = w + ((w | seed) ^ w & 0x370) - k * seed;
            } else {
                // mix ^ (mix ^ seed) cancels mix, leaving mix equal to seed.
                mix ^= mix ^ seed;
            }
            h = mix - (hc + k + (Integer.reverse(seed) ^ mix));
            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 characters;
            // -1 gives ffffffff and 10 gives a.
            String suffix = Integer.toHexString(Integer.rotateLeft(w, 2) - h ^ k);
            result.put(p + key + suffix, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 bytes to one output byte through state that carries across
     * positions, so each output byte depends on target, seed and every byte up to it.
     */
    public byte[] xorBytes(byte[] values, int target) {
        int key = target ^ seed;
        int state = 982545850;
        int low = Integer.bitCount(key) ^ 0x3A9075BA;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // v is a signed byte from -128 to 127, sign-extended wherever it is used as an int; v
            // & 31 still yields a shift from 0 to 31.
            byte v = values[i];
            int mix = low - (low * v - Integer.rotateLeft(key, low & 31));
            // Multiplication binds tighter than &, so this is ((mix + state) * 905) & 3, always 0
            // to 3.
            int branch = (mix + state) * 905 & 3;
            if (branch == 0) {
                mix ^= Integer.rotateRight(mix, mix & 31);
            } else if (branch == 1) {
                key *= seed;
            } else if (branch == 2) {
                mix -= (mix + v) * 93 + ((state | key) ^ state & 0x17d);
            } else if (branch == 3) {
                mix = Integer.rotateLeft(mix, seed & 31) + (Integer.lowestOneBit(state) ^ key);
            } else {
                key -= Integer.rotateRight(mix, mix & 31) + ((state | mix) ^ state & 0x247);
            }
            key ^= state ^ state;
            low = (mix - (key >> (v & 31)) >>> (key & 31)) + (key + v) * 405;
            state -= v * state - Integer.rotateRight(low, low & 31);
            result[i] = (byte) (Integer.rotateLeft(state, 14) ^ key ^ low);
        }
        return result;
    }

    /**
     * Derives one int from seed and seedValue through four rounds of updates to b.
     */
    public int digestInt(int seedValue) {
        int base = seed ^ seedValue;
        int b = Integer.reverse(base) ^ 0x3A9073E3;
        // base ^ base cancels, so low is just the lowest set bit of seed, or 0 when seed is 0.
        int low = Integer.lowestOneBit(seed) ^ base ^ base;
        int diff = low - low;
        // - binds tighter than ^, and the nested subtraction collapses under wrapping arithmetic
        // to seedValue + (base >> 3), which is then XORed with the highest set bit of seed.
        int high = Integer.highestOneBit(seed) ^ 982545379 - (982545379 - seedValue - (base >> 3));
        int rounds = 4;
        // The loop returns once rounds reaches 0, after exactly four updates of b; next (3, 2, 1,
        // 0) doubles as the shift for high in the else case.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return diff ^ Integer.rotateLeft(high, 1) + b;
            }
            if (b - seed == high) {
                b += diff << (b & 31);
            } else {
                b ^= (Integer.reverseBytes(b) ^ diff) + (high << (next & 31));
            }
            rounds = next;
        }
    }

    /**
     * Splits the first 64 characters into chunks read from the end backwards, so concatenating the
     * chunks gives that prefix reversed: for abc the characters are taken as c, b, a. A chunk
     * closes after a character whenever the low three bits of a mixed state value are all zero,
     * and leftover characters form a final chunk. Null or empty input returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int k = seed;
        int a = 982545220;
        int b = Integer.bitCount(k) ^ 0x3A907344;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char code = text.charAt(len - 1 - i);
            a ^= b - k + a * code;
            // Because - binds tighter than ^, a ^ a - a is a ^ 0, so k just becomes k + a.
            k = k + a ^ a - a;
            for (int it = 0; it < 2; it++) {
                // k + k > k holds only for positive k whose double does not overflow: k = 5 gives
                // 10 > 5, k = -5 gives -10 > -5 false, and k = 0x40000000 wraps to
                // Integer.MIN_VALUE and fails.
                if (k + k > k) {
                    b += Integer.rotateRight(b, seed & 31);
                } else {
                    k ^= (k + b) * 533 + (Integer.reverse(k) ^ a);
                }
            }
            int[] res = new int[3];
            b += ((k | code) ^ k & 0x399) + (a - seed);
            res[0] = k - a;
            res[1] = (b | code) ^ b & 0x1a1;
            res[2] = k - code;
            for (int v : res) {
                a ^= v * a;
            }
            cur.append(code);
            // The boundary depends on state built from every character processed so far, not on
            // the current character alone.
            if (((Integer.rotateLeft(a, 8) ^ k ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in order into one int; key starts as salt ^ seed, so
     * the same text under different salts starts from different state, and null text counts as
     * empty and returns the mix of the starting values.
     */
    public int hashText(String input, int salt) {
        int key = salt ^ seed;
        int k = 982545316;
        int b = Integer.reverseBytes(key) ^ 0x3A9073A4;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char code = s.charAt(i);
            int d = key + ((seed + k) * 115 + (key - b));
            // Four passes update k from b and seed; d is recomputed from k on each pass, so only
            // the value from the last pass reaches the branch test.
            for (int t = 0; t < 4; t++) {
                k = (b + k) * 895 - k * seed;
                d = (k | k) ^ k & 0x34f;
            }
            int branch = ((d | seed) ^ d & 0x22f) & 3;
            if (branch == 0) {
                d ^= k >> (code & 31);
            } else if (branch == 1) {
                d -= d >>> (seed & 31);
            } else if (branch == 2) {
                d -= (b + b) * 307 - (d + seed);
            } else if (branch == 3) {
                b = (b ^ d) - (d ^ k);
            } else {
                k -= code * k;
            }
            int next = b + ((k + seed) * 809 + (d + d));
            k -= k ^ d;
            b = next * k;
            key = d - ((seed + d) * 907 - Integer.rotateLeft(k, b & 31));
        }
        // Parsed as (rotateLeft(k, 26) + b) ^ key.
        return Integer.rotateLeft(k, 26) + b ^ key;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex suffix from 0 to
     * 1f, in first-seen order; a null element counts under the empty text plus its suffix.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int k = seed;
        int a = 982545320;
        int b = Integer.reverseBytes(k) ^ 0x3A9073A8;
        int len = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = texts[i];
            int hc = s == null ? 0 : s.hashCode();
            int t = b ^ (seed + k) * 485 - (k - a);
            int[] parts = {t * k, t >> (k & 31)};
            for (int val : parts) {
                a += (t ^ val) - (val + t);
            }
            int u = k ^ a - seed;
            b = t ^ Integer.rotateRight(a, hc & 31);
            k = u - (Integer.rotateLeft(b, seed & 31) ^ (u + a) * 377);
            // The suffix is one or two hex digits from the running state, so equal strings at
            // different positions can land under different keys, and different texts can share a
            // key: a with suffix 1a and a1 with suffix a both give a1a.
            String base = (texts[i] == null ? "" : texts[i].trim()) + Integer.toHexString((Integer.rotateLeft(a, 30) + b ^ k) & 31);
            // merge stores 1 for a new key and otherwise adds 1 to the existing count.
            out.merge(base, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Mixes a single int with seed; the special case below is taken only when h + seed wraps to
     * exactly the constant it is compared with.
     */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int b = Integer.reverse(x) ^ 0x3A9076A5;
        int t = x >>> (v & 31) ^ (982546085 + x) * 505;
        int h = t - ((t | t) ^ t & 0xa9);
        int low;
        if (h + seed == 982546085) {
            h = Integer.reverseBytes(seed) ^ b;
            low = b - (((0x3A9076A5 | h) ^ 4) + (b ^ h));
        } else {
            low = h - v;
        }
        int scaled = (982546085 + h) * 753;
        int high = 982546085 - (scaled ^ h + seed);
        // low ^ (low ^ v) cancels low, so m starts equal to v whichever branch ran above.
        int m = low ^ (low ^ v);
        if (m - seed <= h) {
            h -= v * h;
        } else {
            m += h - 1 + (h + m);
        }
        // Parsed as rotateLeft(high, 15) ^ h ^ m; the order of the XORs does not matter.
        return Integer.rotateLeft(high, 15) ^ h ^ m;
    }

    /**
     * Folds a jagged int matrix row by row, at most 16 rows and 16 columns per row, into one long
     * whose low half is the final state. Null rows are skipped and leave the state unchanged, and
     * shorter rows contribute only their own cells.
     */
    public long mixMatrix(int[][] matrix) {
        int k = seed;
        int state = 982545823;
        int b = Integer.reverseBytes(k) ^ 0x3A90759F;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int shift = k & 31;
                int shifted = b >>> shift;
                b -= ((k | shifted) ^ k & 0x22c) + (k >> (v & 31));
                state = shifted - (shifted >>> shift);
                int it = 3;
                // Runs three times with it = 3, 2, 1; each pass rotates b by k's low five bits and
                // rebuilds k from it.
                do {
                    int rotated = Integer.rotateRight(b, k & 31);
                    k = rotated << (seed & 31) ^ rotated + it;
                } while (--it > 0);
                int scaled = (k + state) * 861;
                k = scaled - (state * b ^ (Integer.reverseBytes(v) ^ scaled));
            }
        }
        // Same packing as mixLongs: masking state with 0xffffffffL keeps its sign out of the high
        // half.
        return (long) (Integer.rotateLeft(state, 28) ^ k ^ b) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * matches or the array is null or empty.
     */
    public int findIndexOfHash(int[] values, int target) {
        int k = seed ^ target;
        int b = 982545855;
        int low = Integer.reverseBytes(k) ^ 0x3A9075BF;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            k = b + (k ^ k ^ (b + seed) * 161) ^ seed;
            for (int it = 3; it-- > 0;) {
            }
            // it takes the values 2, 1, 0 inside the body; k is scaled only when low * low, with
            // wrapping, is at most it.
            for (int it = 3; it-- > 0;) {
                if ((low * low <= it)) {
                    k = (k + low) * 581;
                }
            }
            low -= k + k;
            b = low * low - (seed + low) * 577;
            // A match records i but the scan continues, so the last match wins.
            if ((Integer.rotateLeft(b, 9) ^ k ^ low) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes one int with seed through two rounds on b and a final combination with v.
     */
    public int foldInt(int v) {
        int x = seed ^ v;
        int b = 0x3A907458 ^ Integer.reverse(x);
        b -= 58 + (b - x);
        // The body runs twice, with it at 1 and then 0 inside.
        for (int it = 2; it-- > 0;) {
            b = (b ^ (x ^ seed) - (x >> (seed & 31))) + (x + x) * 901;
        }
        // Under wrapping arithmetic this equals -x; for x = 5 it is -5, and for x =
        // Integer.MIN_VALUE it stays Integer.MIN_VALUE.
        int low = 982545496 - (982545496 + x);
        int mix = b - (Integer.lowestOneBit(x) ^ b);
        // Parsed as rotateLeft(low, 21) ^ (x - v * low) ^ (mix + mix * v).
        return Integer.rotateLeft(low, 21) ^ x - v * low ^ mix + mix * v;
    }

    /**
     * Builds a 9-bucket weighted histogram over up to the first 64 characters: each character adds
     * 1 to 4 to one bucket chosen from running state, so the total lies between the character
     * count and four times it.
     */
    public int[] bucketChars(String input) {
        int k = seed;
        int b = 982546146;
        int h = Integer.bitCount(k) ^ 0x3A9076E2;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            int code = s.charAt(i);
            b += (b ^ b) + (h - k);
            int mix = h + ((b + code) * 505 + (h << (h & 31)));
            int branch = (mix + seed) * 901 & 3;
            int next;
            if (branch != 0) {
                if (branch == 1) {
                    // For branch 1 the character code is replaced by a state value before it feeds
                    // next.
                    code = Integer.rotateLeft(b, seed & 31) - (k + b);
                }
                next = mix ^ code;
            } else {
                next = mix - (k << (k & 31));
            }
            h = Integer.rotateRight(next, b & 31) - (seed + b);
            k -= h >>> (h & 31) ^ (b ^ h);
            // Clearing the sign bit with 0x7fffffff keeps the index from 0 to 8; without it,
            // Java's % on a negative value gives a negative index, such as -7 % 9 = -7. The weight
            // (h & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(b, 26) + h ^ k) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like mixLongs, folds up to 32 longs, each reduced to 32 bits by XORing its halves, into a
     * long whose low half is a.
     */
    public long mixLongsAlt(long[] values) {
        int s = seed;
        int a = 982545515;
        int acc = Integer.bitCount(s) ^ 0x3A90746B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Four passes, each multiplying s into itself through s -= s * a.
            for (int it = 4; it-- > 0;) {
                a += acc - acc;
                s -= s * a;
            }
            int t = acc - a * s;
            int u = Integer.reverse(t) ^ s;
            int orred = t | s;
            a += u + (t & 0x13c ^ orred);
            // The folded value's low five bits set the rotation amounts applied to s, so they
            // steer how this element spreads.
            int shift = folded & 31;
            acc = t - ((t & 0x33c ^ orred) + ((a | s) ^ a & 0x17c)) + Integer.rotateLeft(s, shift);
            s += Integer.rotateRight(s, shift) - (s + acc) * 933;
        }
        // The high half is rotateLeft(a, 19) ^ s ^ acc; the mask keeps a's sign out of it.
        return (long) (Integer.rotateLeft(a, 19) ^ s ^ acc) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks taken from the end backwards, closing a chunk
     * whenever bit 2 of a state value is clear; the chunks joined give that prefix reversed, and
     * null or empty input returns an empty list.
     */
    public List<String> splitWordsAlt(String input) {
        int h = 982545166;
        // b is set once from seed and not changed in the loop, so only h carries state between
        // characters.
        int b = Integer.reverse(seed) ^ 0x3A90730E;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char code = text.charAt(len - 1 - i);
            int diff = b - h;
            int mix = (Integer.highestOneBit(b) ^ diff) + (diff + b);
            for (int it = 0; it < 4; it++) {
                mix += Integer.bitCount(b) ^ b ^ seed + mix;
            }
            int t = mix - (mix + b);
            h = (t ^ Integer.rotateLeft(diff, b & 31) + (t + b) * 527) + Integer.rotateLeft(diff, seed & 31);
            cur.append(code);
            // Parsed as (diff ^ (rotateLeft(h, 10) + b)) & 4, which tests bit 2 only.
            if (((diff ^ Integer.rotateLeft(h, 10) + b) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed; mix runs through four rounds and acc is scaled before both are
     * folded with v.
     */
    public int scrambleInt(int v) {
        int x = seed ^ v;
        int b = 0x3A907387 ^ Integer.reverse(x);
        int t = x + (x - seed);
        int mix = b ^ ((seed | t) ^ t & 0x2a3);
        int acc = t + (982545287 + t) * 259;
        Integer.rotateRight(mix, mix & 31);
        for (int it = 0; it < 4; it++) {
            mix = mix - seed + ((mix | mix) ^ mix & 0x50);
        }
        // acc + acc * C equals acc * (C + 1) with wrapping, for the constant C used here.
        int result = acc + acc * 982545287;
        // Parsed as result ^ (rotatedConstant + (((v + result) * 857) ^ mix)).
        return result ^ Integer.rotateLeft(982545287, 6) + ((v + result) * 857 ^ mix);
    }

    /**
     * Builds a 15-bucket weighted histogram over the first 64 characters, read from the end
     * backwards.
     */
    public int[] bucketCounts(String input) {
        int k = seed;
        int low = 982545651;
        int b = Integer.bitCount(k) ^ 0x3A9074F3;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            // The character enters only through its low five bits, as the shift applied to k.
            int t = low - (k >>> (s.charAt(len - 1 - i) & 31));
            k ^= k - k;
            low = (t + k) * 319;
            for (int it = 2; it-- > 0;) {
                // b is fixed for the whole call, so both passes take the same branch, and every
                // character adds the same weight (b & 3) + 1, from 1 to 4, to its bucket.
                if (Integer.rotateLeft(b, seed & 31) != 23) {
                    k ^= b - seed;
                } else {
                    low -= (k + k) * 207;
                }
            }
            buckets[((Integer.rotateLeft(low, 11) - b ^ k) & 0x7fffffff) % 15] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Replaces each of the first 32 values with a mixed value carried through running state, then
     * sorts those mixed values, not the inputs, by insertion sort in the order the flag selects;
     * null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int k = seed;
        int b = 982545933;
        int h = Integer.reverse(k) ^ 0x3A90760D;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if (Integer.rotateLeft(k, b & 31) != b) {
                b += Integer.reverse(v) ^ h;
            } else {
                k = b + 1;
            }
            int t = b - ((b >>> (b & 31)) + (h << (v & 31)));
            int u = (Integer.lowestOneBit(t) ^ h) - Integer.rotateLeft(k, k & 31);
            b = t ^ ((h | u) ^ h & 0x1c0);
            k = h + h + u;
            out[i] = Integer.rotateLeft(b, 6) + h ^ k;
        }
        // Insertion sort: larger elements, or smaller ones when descending, shift right until
        // key's slot is found. For [3, 1, 2] ascending, step one gives [1, 3, 2] and step two
        // gives [1, 2, 3]; n is at most 32, so the quadratic cost stays bounded.
        for (int i = 1; i < len; i++) {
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
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int findHashIndex(int[] values, int target) {
        int k = seed ^ target;
        int b = 982545556;
        int low = Integer.bitCount(k) ^ 0x3A907494;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = low ^ (low >>> (seed & 31) ^ Integer.rotateRight(low, k & 31));
            int u = t + (seed + k - (t - k));
            int mid;
            // The product wraps, so large u can flip the comparison; in the first case mid is
            // zero.
            if ((u + u) * 865 < b) {
                int zero = k - k;
                mid = zero - zero;
                // b ^ b cancels, so this subtracts k ^ b from b.
                b -= b ^ b ^ (k ^ b);
            } else {
                mid = u ^ ((b | k) ^ b & 0x1a1) - b * v;
            }
            // b ^ b is 0, so the second part is always zero.
            int[] parts = {mid + v, b ^ b, (b | k) ^ b & 0x1d4, b + mid};
            // k is adjusted once per part, four times per element.
            for (int j = 0; j < 4; j++) {
                k = k + mid - ((parts[j] | mid) ^ mid & 0x98);
            }
            int shift = b & 31;
            low = mid ^ Integer.rotateRight(k, shift) - Integer.rotateRight(b, shift);
            b += k * low + Integer.rotateLeft(k, v & 31);
            if ((Integer.rotateLeft(b, 24) ^ k ^ low) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output has the length
     * of the capped input.
     */
    public String encodeAscii(String input) {
        int k = seed;
        int b = 982545578;
        int h = Integer.bitCount(k) ^ 0x3A9074AA;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char code = s.charAt(i);
            // Picks 0 to 3 from b; branch 2 leaves b as it is and the value 3 takes the last case.
            int branch = (b + b) * 15 & 3;
            if (branch == 0) {
                Integer.rotateRight(b, b & 31);
            } else if (branch == 1) {
                b -= seed + b;
            } else if (branch != 2) {
                b -= k + h;
            }
            int t = b ^ (b >>> (seed & 31) ^ b - code);
            int shifted = h >>> (seed & 31);
            b = t - (h - code ^ t * t);
            k = shifted - (h >>> (seed & 31) ^ h >>> (shifted & 31));
            // The 0x3f mask gives 0 to 63 and adding 32 gives code points 32 to 95, printable
            // ASCII from space to underscore.
            out.append((char) (((Integer.rotateLeft(b, 6) ^ k ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes each of the first 32 values into a new int through running state, then selection-sorts
     * those mixed values in place; the direction comes from the descending flag, not from the
     * method name.
     */
    public int[] sortIntsDesc(int[] values, boolean descending) {
        int k = seed;
        int b = 982545857;
        int h = Integer.reverseBytes(k) ^ 0x3A9075C1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int it = 3; it-- > 0;) {
                // Runs three times; because the product wraps, b * k > b tests the overflowed
                // value, not just the sign of k.
                b = b * k > b ? Integer.rotateLeft(b, h & 31) : b + (h - seed);
            }
            int shift = k & 31;
            int[] parts = {Integer.rotateRight(k, shift), Integer.reverseBytes(k) ^ h};
            for (int part : parts) {
                h += part * k;
            }
            b -= Integer.highestOneBit(h) ^ b;
            h ^= (h + k) * 429 - Integer.rotateRight(h, seed & 31);
            int m = (k >>> shift) + (b << (v & 31));
            k = m - v * m;
            out[i] = Integer.rotateLeft(b, 30) + h ^ k;
        }
        // res is the same array as out, so the sort happens in place.
        int[] res = out;
        // Selection sort: for each i, finds the smallest (or largest) remaining value and swaps it
        // into i. For [3, 1, 2] ascending, i = 0 swaps in 1 to give [1, 3, 2], and i = 1 swaps in
        // 2 to give [1, 2, 3].
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? res[j] > res[idx] : res[j] < res[idx]) {
                    idx = j;
                }
            }
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a state-chosen hex suffix from 0
     * to 1f, in first-seen order; a null element counts under the empty text.
     */
    public Map<String, Integer> countTrimmed(String[] texts) {
        int k = seed;
        Integer.bitCount(k);
        int len = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int b = 982545397;
        for (int i = 0; i < len; i++) {
            String s = texts[i];
            int code = s == null ? 0 : s.hashCode();
            b ^= Integer.highestOneBit(b) ^ b ^ b >> (k & 31);
            int t = b + code;
            Integer.reverseBytes(b);
            // Three subtractions of seed, so k drops by 3 * seed with wrapping.
            for (int it = 0; it < 3; it++) {
                k -= seed;
            }
            k ^= (Integer.reverseBytes(b) ^ b) + (t >>> (seed & 31));
            int mix = t + (Integer.rotateRight(b, code & 31) ^ (Integer.lowestOneBit(k) ^ t));
            // Branch values 2 and 3 both take the last case.
            int branch = ((b | k) ^ b & 0x3e1) & 3;
            if (branch == 0) {
                b = Integer.reverseBytes(code) ^ mix;
            } else if (branch == 1) {
                k = seed + mix - (k + b) * 729;
            } else {
                mix = k & 0x196 ^ (seed | k);
            }
            String base = (texts[i] == null ? "" : texts[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) + mix ^ k) & 31);
            out.merge(base, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Produces one character from space to underscore for each of the first 64 positions, from
     * state carried across positions.
     */
    public String mixText(String input) {
        int k = seed;
        int h = 982545773;
        int b = Integer.reverse(k) ^ 0x3A90756D;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int mix = b + (((k | k) ^ k & 0xd9) + Integer.rotateRight(k, b & 31)) + (k * h - (seed ^ h));
            // it runs 3, 2, 1, 0 inside the body; when it is 0, h * 0 is 0 and h ^ 0 is h, so the
            // last pass leaves h unchanged.
            for (int it = 4; it-- > 0;) {
                k += (mix | k) ^ mix & 0x1fb;
                h = h * it ^ (h ^ it);
            }
            k += (Integer.reverseBytes(k) ^ mix) + mix * h;
            b = mix ^ k >> (seed & 31);
            // Same mapping as encodeAscii: 0x3f then + 32 gives 32 to 95.
            out.append((char) (((Integer.rotateLeft(h, 10) ^ k ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes two ints with seed in two phases: three conditional rounds that update either k or h,
     * then three rounds that fold k, mix and low together.
     */
    public int mixSalted(int a, int b) {
        int s = b ^ a ^ seed;
        int k = Integer.reverseBytes(s) ^ 0x3A907642;
        int h = 0x3A907642 ^ (k + k) * 275;
        for (int i = 0; i < 3; i++) {
            int shift = s & 31;
            if (Integer.rotateLeft(h, shift) < k) {
                k ^= (s >>> shift) + Integer.rotateLeft(h, shift);
            } else {
                h -= (s + k) * 229;
            }
        }
        // Shifts s right by its own low five bits; when those bits are zero, low is s itself.
        int low = s >>> (s & 31);
        int t = s ^ (Integer.lowestOneBit(k) ^ k);
        int mix = t - ((t | a) ^ t & 0x1ff);
        int sum;
        int rounds = 3;
        do {
            k ^= (k + a) * 691 + (mix + low) * 461;
            int swapped = Integer.reverseBytes(k) ^ low;
            sum = k + mix;
            low ^= swapped ^ sum;
        } while (--rounds > 0);
        // Parsed as (rotateLeft(low, 10) + k) ^ (mix + (k - a - sum)).
        return Integer.rotateLeft(low, 10) + k ^ mix + (k - a - sum);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int findIndexSquared(int[] values, int target) {
        int k = seed ^ target;
        int b = 982545504;
        int low = Integer.reverse(k) ^ 0x3A907460;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int it = 3; it-- > 0;) {
                int t = k - (b * v - (b >>> (low & 31)));
                k = t - ((b ^ t) - ((b | t) ^ b & 0x21));
            }
            // The product wraps, so this test depends on overflow as well as on the sign of b + k.
            if ((b + k) * 545 < 19) {
                int u = low ^ b * b;
                low = u + (u + b) * 137;
            } else {
                b = (low << (v & 31)) + k * k;
            }
            k += (b ^ (b + low) * 127 + (k - k)) * k;
            // b becomes k squared with wrapping, and the match test below uses it.
            b = k * k;
            if ((Integer.rotateLeft(b, 10) - low ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64. count is XORed into k, so different counts start from different state and a shorter list
     * need not be a prefix of a longer one.
     */
    public List<Long> longSequence(int count) {
        int k = seed ^ count;
        int b = 982545354;
        int h = Integer.reverse(k) ^ 0x3A9073CA;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            b = (b ^ (Integer.lowestOneBit(b) ^ h)) + h;
            int[] mix = {k << (b & 31), Integer.highestOneBit(seed) ^ h};
            for (int v : mix) {
                b = b & 0x226 ^ (v | b);
            }
            k -= Integer.rotateRight(h, seed & 31) ^ Integer.rotateLeft(h, seed & 31);
            // rotateRight(h, k & 31) & 3 picks 0 to 3; the value 3 takes the else case.
            int branch = Integer.rotateRight(h, k & 31) & 3;
            if (branch == 0) {
                k -= seed + k;
            } else if (branch == 1) {
                b += h ^ b;
            } else if (branch == 2) {
                b = (b ^ i) - (h + k);
            } else {
                h -= k * i;
            }
            h ^= Integer.rotateLeft(k, b & 31) + (seed + k) * 259;
            // Each element packs (rotateLeft(b, 6) + h) ^ k into the high half and b, masked
            // against sign extension, into the low half.
            out.add((long) (Integer.rotateLeft(b, 6) + h ^ k) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: a new insertion-ordered map with prefix + key text + hex
     * suffix keys and text values, empty for a null map; the suffix comes from state that
     * accumulates each key's hashCode, so it depends on every earlier key.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int k = seed;
        int h = 982545334;
        int b = Integer.reverse(k) ^ 0x3A9073B6;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String s = String.valueOf(e.getKey());
            int hc = s.hashCode();
            k += hc;
            int shift = k & 31;
            int t = b - ((k >> shift) + (b + hc));
            for (int i = 0; i < 2; i++) {
                // h - k > h holds when k is negative and the subtraction does not overflow: h =
                // 10, k = -3 gives 13 > 10. With wrapping, a positive k can also pass, as h =
                // Integer.MIN_VALUE, k = 1 does.
                if (h - k > h) {
                    h ^= h * k - (t - hc);
                } else {
                    h -= k * k ^ Integer.rotateRight(k, shift);
                }
            }
            int u = t + k;
            b = Integer.rotateRight(u, u & 31);
            h = u + (u + b) * 949;
            String suffix = Integer.toHexString(Integer.rotateLeft(h, 1) ^ k ^ b);
            out.put(p + s + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from state seeded with count, as in
     * longSequence.
     */
    public List<Long> longSequenceAlt(int count) {
        int k = seed ^ count;
        int b = 982545968;
        int h = Integer.bitCount(k) ^ 0x3A907630;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Three passes of h updates that read i and the current b and k.
            for (int it = 0; it < 3; it++) {
                int t = h + (((h | i) ^ h & 0x3bc) - (h + k));
                h = t - (b >>> (b & 31) ^ b >> (t & 31));
            }
            int base = b + k * i;
            h = h - ((Integer.bitCount(h) ^ k) - (h >> (i & 31)))
                    - ((Integer.bitCount(base) ^ k) + ((base | i) ^ base & 0x115));
            int shift = k & 31;
            int v;
            // rotateRight leaves h unchanged whenever shift is 0, and for h = 0 or -1 at any
            // shift, so those cases take the first formula.
            if (Integer.rotateRight(h, shift) == h) {
                int sum = k + h;
                v = base ^ sum * 95 - (base >>> shift) ^ ((h | k) ^ h & 0x78 ^ sum * 381);
            } else {
                v = base + (Integer.lowestOneBit(i) ^ k);
            }
            b = v - ((seed | k) ^ k & 0x23c);
            out.add((long) (Integer.rotateLeft(b, 17) - h ^ k) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters taken from the end backwards, starting from salt ^ seed; null
     * text counts as empty.
     */
    public int hashTextAlt(String input, int salt) {
        int k = salt ^ seed;
        int b = 982545251;
        int h = Integer.reverseBytes(k) ^ 0x3A907363;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char code = s.charAt(len - 1 - i);
            int t = h + (Integer.highestOneBit(k) ^ h);
            int mix = k ^ (b >>> (b & 31)) + code * t;
            h = t - b;
            for (int it = 0; it < 3; it++) {
                // The difference wraps, so this is a signed comparison of the wrapped h - mix
                // against 2.
                if (h - mix <= 2) {
                    mix ^= mix * b ^ mix + mix;
                } else {
                    mix += (seed + h) * 103 ^ b - mix;
                }
            }
            b += mix * seed;
            k = mix ^ seed * b;
        }
        // Parsed as (rotateLeft(b, 26) - h) ^ k.
        return Integer.rotateLeft(b, 26) - h ^ k;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with key state that starts from salt ^
     * seed and carries across positions.
     */
    public byte[] mixBytesAlt(byte[] values, int salt) {
        int k = salt ^ seed;
        int b = 982545704;
        int h = Integer.reverseBytes(k) ^ 0x3A907528;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte code = values[i];
            // code is a signed byte widened to int, so a byte such as -1 has all bits set before
            // the & 3.
            int branch = (k ^ code) & 3;
            if (branch == 0) {
                b += Integer.rotateLeft(k, h & 31) + ((seed | b) ^ b & 0x3d6);
            } else if (branch == 1) {
                k ^= Integer.rotateLeft(k, h & 31) + (Integer.highestOneBit(code) ^ k);
            } else if (branch == 2) {
                h += seed ^ h;
            } else {
                b = (b ^ k) + ((h | k) ^ h & 0x87);
            }
            if (k + seed <= code) {
                k += (h + code) * 759;
                b += (k | k) ^ k & 0x1b9;
            } else {
                b ^= seed + b ^ k >>> (b & 31);
            }
            // A zero byte sets k to 0 here, and the following steps mix from that.
            k *= code;
            int t = h + (k >> (b & 31));
            int u = t - (t - code);
            h = u ^ b - u;
            out[i] = (byte) (Integer.rotateLeft(b, 23) - h ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close whenever bits 1 and 2 of a
     * state value are both clear; concatenating the chunks gives back the capped prefix, and null
     * or empty input yields an empty list.
     */
    public List<String> splitRuns(String input) {
        int k = seed;
        Integer.reverseBytes(k);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char code = s.charAt(i);
            for (int it = 0; it < 3; it++) {
            }
            // The character enters the state only through its low five bits, as the shift applied
            // to k.
            int left = k << (code & 31);
            int right = k >> (seed & 31);
            int t = k - (left + right);
            k = t ^ (Integer.reverse(left) ^ t);
            cur.append(code);
            if (((Integer.rotateLeft(right, 7) - left ^ k) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a new int through state carried across positions,
     * then selection-sorts those mixed values in place in the order descending selects.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int k = seed;
        int b = 982545243;
        int h = Integer.reverseBytes(k) ^ 0x3A90735B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int it = 2;
            // Two passes with it = 2 then 1; it also scales h in the second case.
            do {
                int mask = (b | h) ^ b & 0x34d;
                if (mask <= 22) {
                    h = b * v - mask;
                } else {
                    b += h * it;
                }
            } while (--it > 0);
            k = (k ^ Integer.rotateRight(b, v & 31)) * h ^ ((b | h) ^ b & 0xd8);
            int t = b + ((Integer.bitCount(k) ^ h) - ((h | h) ^ h & 0x1f2));
            for (int j = 0; j < 3; j++) {
                t = t - (k ^ k) ^ ((k | h) ^ k & 0x2e0);
            }
            b = t ^ (Integer.reverse(k) ^ k) + ((k | k) ^ k & 0x7d);
            out[i] = Integer.rotateLeft(b, 15) - h ^ k;
        }
        // Same selection sort as sortIntsDesc: each pass swaps the smallest, or largest, remaining
        // value into position i.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks read from the end backwards; a chunk closes
     * whenever bit 2 of a state value is clear, and the chunks joined give the prefix reversed.
     */
    public List<String> splitRunsAlt(String input) {
        int k = seed;
        int h = Integer.reverse(k) ^ 0x3A9074F1;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char code = s.charAt(len - 1 - i);
            int it = 3;
            // Three passes with it = 3, 2, 1, each updating h and then k.
            do {
                h ^= h + 982545649 - (0x3A9074F1 ^ k);
                int t = (h + it) * 249;
                k += t - (h - seed);
            } while (--it > 0);
            int mix = Integer.rotateRight(h, seed & 31) > 4 ? h - seed + (h - code)
                    : k - (Integer.reverse(982545649) ^ 0x3A9074F1 ^ k >> (seed & 31));
            // h ^ h cancels, so h becomes reverseBytes(seed) for every character.
            h ^= Integer.reverseBytes(seed) ^ h;
            int sum = mix + code;
            k = ((sum | sum) ^ sum & 0x132) - (sum + h);
            cur.append(code);
            if (((Integer.rotateLeft(982545649, 13) - h ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and groups each under a bucket 0 to 4 chosen
     * from running state; the list stores v ^ h rather than v, and only buckets that receive a
     * value appear, in the order first reached.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int k = seed;
        int b = 982545549;
        int h = Integer.bitCount(k) ^ 0x3A90748D;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            b -= k * k;
            h += h - seed;
            for (int it = 0; it < 3; it++) {
                int product = b * k;
                if (product == h) {
                    b += ((h | h) ^ h & 0x3af) + product;
                } else {
                    h -= (h << (k & 31)) + (seed + k) * 13;
                }
            }
            k ^= h * v + (Integer.highestOneBit(b) ^ b);
            // Masking the sign bit keeps the remainder from 0 to 4.
            int bucket = ((Integer.rotateLeft(b, 3) - h ^ k) & 0x7fffffff) % 5;
            // computeIfAbsent creates a bucket's list on first use and reuses it afterwards.
            out.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ h);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |h| + 1, with h
     * carried across positions; the divisor is at least 1, so zero stays zero, NaN stays NaN and
     * infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int h = 0x3A907328 ^ Integer.reverse(k);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign and
            // exponent bits, held in the high half, do not reach the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int orred = k | h;
            int mix = k & 0x84 ^ orred;
            if ((orred ^ h & 0x261) < mix) {
                mix += (h | mix) ^ h & 0x3ae;
            } else {
                h = (seed ^ h) - ((h | mix) ^ mix & 0x1c);
            }
            int t = mix + ((bits | mix) ^ mix & 0x147 ^ h >>> (bits & 31));
            h += h + t - (k >>> (k & 31));
            int u = t + (k - h - seed * h);
            int it = 2;
            // Two passes with it = 2 then 1.
            do {
                if (h >> (it & 31) < k) {
                    u += k ^ h;
                } else {
                    u = k ^ h ^ ((h | k) ^ h & 0x79);
                }
            } while (--it > 0);
            // Math.abs on the widened double keeps h = Integer.MIN_VALUE positive, giving
            // 2147483649.0 as the divisor.
            out[i] = values[i] * (((Integer.rotateLeft(u, 19) ^ k ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 7-bucket weighted histogram over the first 64 characters, read from the end
     * backwards; each character adds (b & 3) + 1, from 1 to 4, to one bucket.
     */
    public int[] bucketIntsFromText(String input) {
        int k = seed;
        int h = 982545408;
        int b = Integer.bitCount(k) ^ 0x3A907400;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char code = s.charAt(len - 1 - i);
            int shift = code & 31;
            for (int it = 0; it < 3; it++) {
                b += ((b | h) ^ b & 0xf2) - (k >> (b & 31));
            }
            int t = k - (b + k - (h + k) * 307);
            int u = Integer.lowestOneBit(t) ^ h;
            k = t - (u - b * seed);
            // b ^ b is 0, so the first case runs for every character except code point 0.
            if ((b ^ b) != code) {
                h ^= (h >> (b & 31)) - (k << (seed & 31));
                k ^= (code + b) * 91;
            } else {
                h ^= (Integer.bitCount(code) ^ b) + (code + k);
            }
            b += Integer.rotateLeft(k, shift) - (h + k);
            // The sign bit is cleared before % 7 so the index stays from 0 to 6.
            buckets[((Integer.rotateLeft(h, 2) - b ^ k) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; h starts from salt ^ seed and b is
     * updated once per byte.
     */
    public byte[] mixBytesThird(byte[] values, int salt) {
        int h = salt ^ seed;
        int b = Integer.reverse(h) ^ 0x3A907665;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = values[i];
            b = ((b + Integer.rotateRight(h, seed & 31) ^ h << (h & 31)) + seed) * 987;
            for (int it = 0; it < 3; it++) {
                if ((seed + b) * 21 >= b) {
                    // v is a signed byte, so negative bytes multiply the constant by a negative
                    // value, while their low five bits still pick a shift from 0 to 31.
                    h = 982546021 * v ^ 982546021 >>> (v & 31);
                } else {
                    h -= Integer.rotateLeft(h, b & 31);
                }
            }
            // The (byte) cast keeps the low 8 bits of (rotated constant - b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(982546021, 7) - b ^ h);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: a new insertion-ordered map keyed by prefix + key text + hex
     * suffix, with values as text and an empty result for a null map; the suffix comes from h, k
     * and v carried from entry to entry.
     */
    public Map<String, String> prefixMapKeysTwo(Map<String, String> input, String prefix) {
        int h = 982545708;
        int k = Integer.bitCount(seed) ^ 0x3A90752C;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String s = String.valueOf(e.getKey());
            int v = (h - seed + k) * 201;
            for (int it = 0; it < 3; it++) {
                if (k >> (v & 31) < v) {
                    // k is squared with wrapping.
                    k *= k;
                } else {
                    k -= k ^ h;
                }
            }
            int rounds = 2;
            // Two passes with rounds = 2 then 1; v is multiplied by rounds on each pass.
            do {
                int t = (v + h) * 97;
                h ^= t - (k - seed);
                v = v * rounds + (k - seed);
            } while (--rounds > 0);
            k -= Integer.highestOneBit(h) ^ k ^ (h ^ v);
            int b = v - (((seed | k) ^ k & 0x2ec) + (Integer.reverse(h) ^ k));
            String suffix = Integer.toHexString(Integer.rotateLeft(h, 22) - k ^ b);
            out.put(p + s + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close whenever bit 1 of a state
     * value is clear; the chunks joined give back the capped prefix.
     */
    public List<String> splitWords(String input) {
        int k = seed;
        int b = 982545241;
        int h = Integer.bitCount(k) ^ 0x3A907359;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char code = s.charAt(i);
            // Each character is added into k, which is then scaled by 151; b - b adds nothing.
            k = (k + code) * 151 + (b - b);
            // (b ^ seed) & 3 chooses among four updates; the value 3 takes the last.
            int branch = (b ^ seed) & 3;
            if (branch == 0) {
                b = h - seed;
            } else if (branch == 1) {
                h += b - code + (k + code) * 737;
            } else if (branch == 2) {
                h -= k + h;
            } else {
                b -= (h + b) * 685;
            }
            Integer.rotateRight(h, k & 31);
            if ((k ^ code) > b) {
                b += (b >>> (seed & 31)) + (k + b) * 545;
            }
            int t = b * k;
            h = t - (Integer.rotateLeft(b, b & 31) ^ Integer.rotateLeft(b, t & 31));
            cur.append(code);
            if (((Integer.rotateLeft(b, 12) + h ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a state-chosen hex suffix from 0
     * to 1f, in first-seen order; null elements count under the empty text.
     */
    public Map<String, Integer> countStrings2(String[] texts) {
        int k = seed;
        int b = 982545541;
        int h = Integer.bitCount(k) ^ 0x3A907485;
        int len = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = texts[i];
            int code = s == null ? 0 : s.hashCode();
            b ^= (b | code) ^ b & 0x3c8;
            // Three passes; h is overwritten with b * code each time, so only the last product
            // reaches the line after the loop.
            for (int it = 0; it < 3; it++) {
                h = b * code;
                b += Integer.rotateRight(b, seed & 31) ^ Integer.rotateRight(b, k & 31);
            }
            // h - (h + b) is -b under wrapping, so h becomes the negation of b.
            h -= h + b;
            k = k + ((code | b) ^ b & 0xfd) + ((seed + h) * 135 - Integer.rotateRight(h, b & 31));
            String base = (texts[i] == null ? "" : texts[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 30) + h ^ k) & 31);
            out.merge(base, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Builds an 8-bucket weighted histogram over the first 64 characters in order; each character
     * adds (h & 3) + 1, from 1 to 4, to one bucket.
     */
    public int[] bucketTextAlt(String input) {
        int k = seed;
        int b = 982545495;
        int h = Integer.reverse(k) ^ 0x3A907457;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char code = s.charAt(i);
            h += (seed ^ b) + (Integer.highestOneBit(b) ^ k);
            // (b ^ code) & 3 picks one of four updates to h, so the character selects the formula
            // as well as feeding later state.
            int branch = (b ^ code) & 3;
            if (branch == 0) {
                h += Integer.rotateRight(h, code & 31);
            } else if (branch == 1) {
                h = k >> (h & 31);
            } else if (branch == 2) {
                int shift = k & 31;
                h ^= (b >>> shift) - (k << shift);
            } else if (branch == 3) {
                h -= k + b;
            } else {
                b -= ((b | b) ^ b & 0x33c) + (h << (b & 31));
            }
            int t = b + ((seed + k) * 375 + h * h);
            b = t - (Integer.rotateLeft(t, code & 31) - ((code | t) ^ t & 0x63));
            // The sign bit is cleared before % 8 so the index stays from 0 to 7.
            buckets[((Integer.rotateLeft(b, 16) - h ^ k) & 0x7fffffff) % 8] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from state seeded with count; each element's
     * high half is rotateLeft(b, 16) ^ k ^ h and its low half is b.
     */
    public List<Long> longSequenceThird(int count) {
        int k = seed ^ count;
        int b = 982545748;
        int h = Integer.bitCount(k) ^ 0x3A907554;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            k += (k + h) * 393 + ((b | k) ^ b & 0x34f);
            // Four passes; bitCount(i) brings the element index into k.
            for (int it = 0; it < 4; it++) {
                k -= Integer.bitCount(i) ^ k;
                h -= Integer.reverseBytes(b) ^ h ^ k * b;
            }
            for (int it = 0; it < 2; it++) {
                k ^= b << (h & 31);
            }
            int t = seed * b + (b ^ b);
            b = (Integer.highestOneBit(i) ^ h ^ ((k | i) ^ k & 0x137)) + t;
            // i & 31 sets the rotation, so the amount changes with the index; i is at most 63
            // here.
            h ^= Integer.rotateRight(h, i & 31);
            out.add((long) (Integer.rotateLeft(b, 16) ^ k ^ h) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |b| + 1, with state
     * carried across positions; zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int k = seed;
        int h = 982545563;
        int b = Integer.reverseBytes(k) ^ 0x3A90749B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern enter the state, and only branch 0
            // reads them.
            int bits = (int) Double.doubleToLongBits(values[i]);
            b ^= b - k;
            h -= Integer.lowestOneBit(k) ^ b;
            k = h << (seed & 31);
            int branch = (seed ^ h) & 3;
            if (branch == 0) {
                k -= k >>> (bits & 31);
            } else if (branch == 1) {
                k = Integer.rotateLeft(b, h & 31) ^ (seed + h) * 239 ^ k;
            } else if (branch == 2) {
                b -= b + k ^ b * b;
            } else {
                h += h ^ k ^ h + b;
            }
            out[i] = values[i] * (((Integer.rotateLeft(h, 15) - b ^ k) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and groups v ^ h under buckets 0 to 3; the
     * TreeMap keeps bucket keys in ascending order, unlike the insertion order of groupByBucket.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int k = seed;
        int b = 982545634;
        int h = Integer.bitCount(k) ^ 0x3A9074E2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int mix = k ^ (Integer.reverse(seed) ^ h) + (h >>> (b & 31));
            // b - h >= b holds when h is zero or negative and the subtraction does not wrap;
            // wrapping can flip it.
            if (b - h >= b) {
                mix -= (h ^ mix) - (h - b);
            } else {
                b ^= Integer.reverse(mix) ^ b;
            }
            h += h - v + (h + mix);
            // Three passes that update either b or h depending on a wrapped comparison.
            for (int it = 0; it < 3; it++) {
                if (b - h > h) {
                    b += mix - h;
                } else {
                    h = (mix ^ b) - (h & 0x213 ^ (h | b));
                }
            }
            k = mix - (((mix | mix) ^ mix & 0x39e) + (h - seed));
            int bucket = ((Integer.rotateLeft(b, 5) ^ k ^ h) & 0x7fffffff) % 4;
            out.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ h);
        }
        return out;
    }

    /**
     * Passes v to mixInt on a Hasher created for this call, XORs seed into the result, and folds
     * that with a rotated, shifted copy of itself.
     */
    public int mixWithHasher(int v) {
        int mixed = new Hasher().mixInt(v) ^ seed;
        Integer.reverseBytes(mixed);
        // Parsed as mixed ^ (rotateLeft(982545532 + (0xc0000000 ^ (mixed + mixed)), 10) -
        // 1965091064).
        return mixed ^ Integer.rotateLeft(982545532 + (0xc0000000 ^ mixed + mixed), 10) - 1965091064;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |b| + 1; the low 32
     * bits of each double's bit pattern feed both b and h, so later factors depend on earlier
     * inputs.
     */
    public double[] scaleDoublesThird(double[] values) {
        int k = seed;
        int h = 982545442;
        int b = Integer.bitCount(k) ^ 0x3A907422;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            b -= k * bits + h * k;
            int mix = h + (b ^ k ^ Integer.rotateRight(k, b & 31));
            // Two passes with it = 1 then 0; on the second pass (b ^ 0) <= b compares b with
            // itself, so the first case runs.
            for (int it = 2; it-- > 0;) {
                if ((b ^ it) <= b) {
                    k -= b * seed + seed * mix;
                } else {
                    mix -= (mix + b) * 453 - (b - k);
                }
            }
            h = mix ^ (bits ^ mix ^ (k + bits) * 901);
            k -= (b | h) ^ b & 0x203;
            out[i] = values[i] * (((Integer.rotateLeft(h, 5) ^ k ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; the
     * state after each element depends on every earlier element.
     */
    public int findMatchIndex(int[] values, int target) {
        int k = seed ^ target;
        int b = 982545307;
        int h = Integer.reverse(k) ^ 0x3A90739B;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            k += h + v + ((b | k) ^ b & 0x270);
            b -= h & 0x90 ^ (h | b) ^ h >> (seed & 31);
            // lowestOneBit(v) is 0 for v = 0 and otherwise the single lowest set bit, so only that
            // bit of v enters h here.
            h = (Integer.lowestOneBit(v) ^ b) * k;
            if ((Integer.rotateLeft(b, 30) + h ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks the first 32 values from last to first and groups v ^ h under buckets 0 to 9, in the
     * order first reached.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] values) {
        int k = seed;
        int b = 982545854;
        int h = Integer.reverse(k) ^ 0x3A9075BE;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int t = k + ((h >> (v & 31)) - (h >>> (b & 31)));
            // t - (h + t) is -h under wrapping, so k becomes the negation of h.
            k = t - (h + t);
            // b ^ b is 0 and ^ binds looser than +, so this adds b + h, making b equal to 2b + h.
            b += b ^ b ^ b + h;
            // b - v + (h - b) simplifies to h - v, so h drops by v.
            h = b - v + (h - b);
            for (int it = 0; it < 3; it++) {
                h -= Integer.rotateLeft(b, b & 31);
                k ^= (b | h) ^ b & 0x174;
            }
            // The sign bit is cleared before % 10 so the key stays from 0 to 9.
            int bucket = ((Integer.rotateLeft(b, 20) ^ k ^ h) & 0x7fffffff) % 10;
            out.computeIfAbsent(bucket, x -> new ArrayList<>()).add(v ^ h);
        }
        return out;
    }

    /**
     * Mixes one int with seed through one of four updates chosen from t and seed.
     */
    public int mixIntAlt(int v) {
        int x = seed ^ v;
        Integer.reverseBytes(x);
        int b = Integer.rotateLeft(x, 27) + x * 982545339 ^ 0x3A9073BB;
        int t = (x ^ seed) - (b + b) * 917;
        int h = b - v + (t + seed) * 775;
        // The value is 0 to 3, so one of the four numbered cases runs.
        int branch = ((t | seed) ^ t & 0x64) & 3;
        if (branch == 0) {
            h ^= (seed + b) * 693 ^ (h + h) * 463;
        } else if (branch == 1) {
            b ^= ((seed | t) ^ t & 0x1cc) + (Integer.lowestOneBit(b) ^ t);
        } else if (branch == 2) {
            t ^= (h + b) * 935;
        } else if (branch == 3) {
            b -= b ^ b;
        } else {
            h += Integer.rotateRight(b, seed & 31) + ((b | h) ^ b & 0x2b9);
        }
        // Parsed as (h - ((b + b) * 159 + (seed ^ h))) ^ (t ^ rotateLeft(b, 14)).
        return h - ((b + b) * 159 + (seed ^ h)) ^ (t ^ Integer.rotateLeft(b, 14));
    }

    /**
     * Hashes the first 64 characters from the end backwards into h, which starts from salt ^ seed.
     */
    public int hashTextReverse(String input, int salt) {
        int k = salt ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x3A907375;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            char code = s.charAt(len - 1 - i);
            // The rotated constant is the same on every iteration.
            int rotated = Integer.rotateLeft(982545269, 21);
            for (int it = 2; it-- > 0;) {
                if (h - 982545269 < 5) {
                    h -= Integer.rotateLeft(rotated, seed & 31) ^ h >> (h & 31);
                } else {
                    h += h << (it & 31) ^ (h + 982545269) * 629;
                }
            }
            // reverseBytes moves the 16-bit char into the top two bytes of the int, so the
            // character lands in the high half before mixing.
            h -= Integer.reverseBytes(code) ^ rotated ^ (rotated + h) * 791;
            i++;
            // k is reset to the same value on each iteration, so for non-empty text the return
            // uses that value; only empty or null text returns with k = salt ^ seed, while the
            // salt still reaches h through its starting value.
            k = -953199222;
        }
        return Integer.rotateLeft(982545269, 9) + h ^ k;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 for no
     * match or a null or empty array.
     */
    public int findIndexMixed(int[] values, int target) {
        int k = seed ^ target;
        int b = 982545431;
        int h = Integer.bitCount(k) ^ 0x3A907417;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // b - h > b holds for negative h when the subtraction does not wrap; in that case b ^
            // (b ^ v) is just v.
            int t = b - h > b ? b ^ (b ^ v) : b + (b + k) * 925;
            int u = h + ((Integer.lowestOneBit(v) ^ h) - (h + h));
            b = t - u ^ u * k;
            // Parsed as u ^ (u + k).
            h = u ^ u + k;
            if ((Integer.rotateLeft(b, 10) + h ^ k) == target) {
                found = i;
            }
        }
        return found;
    }
}
