/*
 * Turns integers, longs, doubles, strings, byte arrays and nested int arrays into hash words,
 * derived lists, per-bucket maps, count arrays and sorted arrays. Each method runs its own fixed
 * sequence of bitwise rounds, starting from the instance field seed and some constants, and
 * carries that state from one element to the next. No method assigns seed or baseKey, so calls can
 * come in any order. Apart from mixWithHelper, which also calls HashMixer9, each result depends
 * only on seed and the arguments. Inputs are capped: arrays at 32 elements (16 per dimension for
 * matrices), strings at 64 chars, counts at 0..64; null counts as empty.
 */
package app.hash2;

import app.hash143.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A composite integer mixing and hashing utility. Provides methods for transforming,
 * expanding, and analyzing integer data through layered bitwise operations. Instances
 * store a mutable seed value and a fixed base key.
 */
public final class IntMixer {
    /**
     * Starting state for every method. It is public and mutable, so changing it changes every
     * later output. Methods read it many times per call, so a value changed during a call would
     * mix old and new seeds into one result.
     */
    public int seed = 352_827;
    public final long baseKey;

    /**
     * Keeps seed at its field initializer and fixes baseKey for the life of the instance.
     */
    public IntMixer() {
        baseKey = 227587219L;
    }

    /**
     * Visits at most the first 32 longs, from the highest capped index down to 0. Each value's
     * state carries into the next, so the order of elements matters. A null or empty array skips
     * the loop, and the result then comes only from seed and the starting constants.
     */
    public long hashLongs(long[] values) {
        int word = seed;
        int reversed = Integer.reverse(word);
        int accum = 227587641;
        int aux = reversed ^ 0xd90b639;
        int total = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < total; i++) {
            long raw = values[total - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half and keeping the low 32
            // bits. For example, 0x00000001_00000002L gives 2 ^ 1 = 3.
            int chunk = (int) (raw ^ raw >>> 32);
            accum = aux * chunk;
            // Java precedence makes this (word + accum) ^ (accum << n). Masking the shift with
            // 0x1f keeps it within 0..31, which is what Java applies to int shifts anyway.
            aux = word + accum ^ accum << (aux & 0x1f);
            int mixed = (accum | chunk) ^ accum & 0x1c6;
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                accum -= (accum + mixed) * 47 ^ accum << (seed & 0x1f);
            }
            word = mixed ^ Integer.rotateRight(accum, seed & 0x1f);
            int shift = word & 0x1f;
            // The & 3 leaves only 0..3, so one of the four numbered cases runs for each element.
            switch (Integer.rotateRight(aux, shift) & 3) {
                case 0:
                    word = Integer.rotateRight(accum, chunk & 0x1f) - word * accum;
                    break;
                case 1:
                    accum = word << (chunk & 0x1f);
                    break;
                case 2:
                    accum += (word ^ word) + (Integer.bitCount(seed) ^ word);
                    break;
                case 3:
                    accum += ((word | word) ^ word & 0x115) - (Integer.reverseBytes(seed) ^ aux);
                    break;
                default:
                    aux += chunk + aux ^ word >> shift;
                    break;
            }
        }
        // The cast and the shift bind before & and ^. The mixed word fills the upper 32 bits, and
        // accum, zero-extended by the mask, is XORed into the lower 32 bits.
        return (long) (Integer.rotateLeft(accum, 21) ^ word ^ aux) << 32 ^ accum & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, seedValue)) longs. For example, -5 gives an empty list, 10 gives ten
     * entries and 100 gives 64. seedValue is also XORed into the starting counter, so the same
     * length from different seeds gives different values.
     */
    public List<Long> expandLongs(int seedValue) {
        int counter = seed ^ seedValue;
        int reversed = Integer.reverseBytes(counter);
        int a = 227587281;
        int b = reversed ^ 0xd90b4d1;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < n; i++) {
            int t = counter - (counter + counter) * 667;
            counter = t ^ (t - t ^ ((t | a) ^ t & 0x34e));
            for (int k = 0; k < 2; k++) {
                b ^= Integer.rotateLeft(b, counter & 0x1f);
            }
            // Adding the loop index ties each entry to its position, on top of the state carried
            // from earlier entries.
            b += i;
            a -= Integer.rotateLeft(b, seed & 0x1f) + (a + counter) * 913;
            // Packs a 64-bit entry in the same way as the other long builders: the mixed word goes
            // in the upper half, and a, masked to unsigned, goes in the lower half.
            result.add((long) (Integer.rotateLeft(a, 27) + b ^ counter) << 32 ^ a & 0xffffffffL);
        }
        return result;
    }

    /**
     * Does not look for target among the values. Each value feeds the running state, and an index
     * counts as found when the derived check word equals target. found is overwritten on each
     * match, so the last matching index is returned: matches at 2 and 5 give 5. The result is -1
     * when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int v = seed ^ target;
        int bits = Integer.bitCount(v);
        int second = 227588162;
        int first = bits ^ 0xd90b842;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int shift = v & 0x1f;
            int rotated = first ^ Integer.rotateLeft(v, shift);
            int diff = v - Integer.rotateLeft(v, shift);
            // Compares signed ints, so a negative diff makes this branch likely, and a large
            // positive diff sends control to the shift branch.
            if ((Integer.bitCount(diff) ^ rotated) >= diff) {
                int t = Integer.rotateRight(second, rotated & 0x1f) + second * diff;
                second = t - (rotated * t + t * t);
            } else {
                diff ^= diff >> (rotated & 0x1f);
            }
            // A fresh two-element scratch array for each element; it holds the two values folded
            // into second below.
            int[] parts = new int[2];
            first = (second + seed) * 791 + (diff + second) * 155;
            second += first - val;
            v = diff ^ (first << (seed & 0x1f) ^ diff + diff);
            parts[0] = v + first;
            parts[1] = Integer.highestOneBit(first) ^ first;
            for (int k = 0; k < 2; k++) {
                second = first - parts[k] + (seed + first) * 865;
            }
            // Rotating second by 24 before the XOR makes this check differ from a plain XOR of the
            // three words.
            if ((Integer.rotateLeft(second, 24) ^ v ^ first) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters of the input, reading them from the last of those back to the
     * first. Each chunk therefore holds characters in reversed order, and the chunks joined
     * together equal that 64-char prefix reversed: "abc" yields pieces of "cba". Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int word = seed;
        int reversed = Integer.reverse(word);
        int r = 227587624;
        int v = reversed ^ 0xd90b628;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            r -= (v + v) * 313 - ((seed | v) ^ v & 0x1eb);
            for (int j = 0; j < 2; j++) {
                word -= (r ^ r) + v * word;
                r ^= (r + j) * 743 ^ v * r;
            }
            int next = word + (v + ch) * 359;
            v = r * seed - (r - seed);
            word = next + r;
            buf.append(ch);
            // A chunk is closed after the current character when the two low bits of the mix are
            // zero, so about one character in four ends a chunk, depending on the data.
            if (((Integer.rotateLeft(r, 5) + v ^ word) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps a trailing partial chunk, so no character is dropped. An input that never meets
        // the cut rule comes back as one chunk.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0..11. The TreeMap returns keys in ascending order,
     * and within a bucket the values keep input order. Each stored value is x ^ h, not x itself,
     * so callers cannot read the original input back without h.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int v = seed;
        int bits = Integer.bitCount(v);
        int w = 227587401;
        int h = bits ^ 0xd90b549;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int k = 3;
            // The do-while runs exactly three times, for k = 3, 2, 1, because the decrement is
            // checked after each pass.
            do {
                if (Integer.rotateLeft(h, v & 0x1f) > v) {
                    v = (v ^ Integer.reverseBytes(v)) - (w >> (h & 0x1f));
                } else {
                    v += (Integer.bitCount(k) ^ h) + ((v | k) ^ v & 0x17d);
                }
            } while (--k > 0);
            int t2;
            // h - h is always zero, so the first branch runs only for positive x. Zero and
            // negative x take the else branch.
            if (h - h < x) {
                t2 = w * w ^ w * seed;
                w = (seed ^ t2) + (t2 + h) * 265;
            } else {
                t2 = h - v + ((w | w) ^ w & 0x18e);
            }
            int t3 = (t2 + w) * 681 ^ w;
            w = t3 - (t3 << (t3 & 0x1f));
            v = w * w;
            h += (h | v) ^ h & 0x2c1 ^ (v + v) * 443;
            // Clearing the sign bit before % keeps the key in 0..11; a negative operand would give
            // a negative remainder. For example, -7 masked is 2147483641, and 2147483641 % 12 = 1.
            int key = ((Integer.rotateLeft(w, 5) + h ^ v) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(x ^ h);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed in three rounds and returns the result; it holds no state between
     * calls.
     */
    public int mixInt(int v) {
        int n = seed ^ v;
        int c = Integer.reverse(n) ^ 0xd90b59e;
        int m = n - (seed + c) * 807;
        int p = 0xd90b59e ^ Integer.reverseBytes(m);
        int round = 0;
        // The post-increment makes the body run for round = 0, 1 and 2, three times in all.
        while (round++ < 3) {
            if ((c ^ m) != 15) {
                m -= c << (p & 0x1f) ^ p + p;
            } else {
                p -= c ^ c;
            }
        }
        int t = c + ((c << (v & 0x1f)) - m * m);
        return Integer.rotateLeft(p - (t >> (m & 0x1f)), 4) ^ m ^ t;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row. Null rows are skipped, and each row's own
     * length is capped on its own, so ragged arrays are accepted. Cells in a row are read right to
     * left.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 227587682;
        int c = rb ^ 0xd90b662;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Indexes from the end of the capped width. In a 20-column row, j = 0 reads column
                // 15, not column 19.
                int cell = grid[i][cols - 1 - j];
                int tmpB = b - b - (b - c);
                c ^= Integer.rotateRight(a, a & 0x1f);
                b = tmpB - (tmpB + cell) * 495;
                for (int t = 0; t < 3; t++) {
                    c -= (b + a) * 337 - Integer.rotateLeft(a, seed & 0x1f);
                }
                // a * c can overflow and wrap, so which branch runs depends on the wrapped product
                // compared with the signed cell value.
                if (a * c <= cell) {
                    b -= ((c | a) ^ c & 0x2be) - (c >>> (c & 0x1f));
                    c = c + cell ^ (c + c) * 909;
                } else {
                    a -= Integer.rotateRight(c, c & 0x1f);
                }
            }
        }
        // The int is sign-extended to long. The later shift by 32 pushes those upper bits out, so
        // only the 32 mixed bits remain in the high half.
        long hi = (long) (Integer.rotateLeft(b, 29) - c ^ a);
        long lo = b & 0xFFFFFFFFL;
        return (hi << 32) ^ lo;
    }

    /**
     * Combines two ints with seed. a and b meet symmetrically only in t; a also enters w and the
     * final sum on its own, so the arguments do not play the same role.
     */
    public int combine(int a, int b) {
        int t = b ^ a ^ seed;
        int u = Integer.reverseBytes(t) ^ 0xd90b5c6;
        int v = 227587526 + (Integer.rotateRight(t, t & 0x1f) + seed * u);
        int w = (t << (u & 0x1f)) - ((v | a) ^ v & 0x1de);
        // Three rounds feed v and w into each other. Each rotation amount comes from the low five
        // bits of the other word.
        for (int i = 0; i < 3; i++) {
            w -= v * v + v * u;
            v ^= Integer.rotateLeft(u, w & 0x1f);
        }
        return Integer.rotateLeft(v, 17) - u ^ w + (a + u);
    }

    /**
     * Maps up to 32 ints to an array of the same capped length. base, mix and salt carry from one
     * element to the next, so each output depends on every earlier input as well as its own.
     */
    public int[] mapInts(int[] input) {
        int mix = seed;
        int rb = Integer.reverseBytes(mix);
        int base = 227588086;
        int salt = rb ^ 0xd90b7f6;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int item = input[i];
            // The rotation amount comes from mix, which changes each element, so the branch can
            // change from one element to the next.
            if (Integer.rotateLeft(salt, mix & 0x1f) != 1) {
                base ^= item * salt ^ (mix ^ salt);
            } else {
                mix -= mix - base;
            }
            int t = salt - (base ^ base ^ mix * base);
            mix -= Integer.rotateLeft(t, mix & 0x1f) + (base + mix) * 437;
            salt = t - (t - base ^ ((base | t) ^ base & 0x1a4));
            // Each output word XORs base rotated by 24 with mix and salt.
            output[i] = Integer.rotateLeft(base, 24) ^ mix ^ salt;
        }
        return output;
    }

    /**
     * Same shape as mapInts but with a different mixing rule. The branch test multiplies with
     * overflow, so it compares wrapped values, not true magnitudes.
     */
    public int[] transformInts(int[] input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int merged = 227587717;
        int salt = bits ^ 0xd90b685;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            if ((salt + merged) * 365 <= salt) {
                int t0 = merged + (h ^ merged);
                merged = t0 ^ (t0 - t0 ^ ((seed | t0) ^ t0 & 0xbe));
            } else {
                h ^= h + h + (salt ^ salt);
            }
            // The input enters only here, through t1, and then reaches h and the output.
            int t1 = h - (value + merged);
            salt -= salt * salt + (merged ^ salt);
            h = t1 - (t1 ^ salt);
            output[i] = Integer.rotateLeft(merged, 25) - salt ^ h;
        }
        return output;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, skipping null rows and reading each row right to
     * left, as hashMatrix does.
     */
    public long hashNested(int[][] matrix) {
        int base = 227587530;
        int h = seed;
        int salt = Integer.reverseBytes(h) ^ 0xd90b5ca;
        int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int val = matrix[i][m - 1 - j];
                for (int k = 0; k < 3; k++) {
                }
                int mix = val + base;
                // salt is rebuilt from the current cell, base and h for every cell, so earlier
                // cells reach it only through h.
                salt = mix + (mix * mix + (mix << (mix & 0x1f))) + (h << (h & 0x1f));
                for (int r = 0; r < 3; r++) {
                    // The unsigned shift by the low five bits of seed is applied before the
                    // compare. With those bits zero, salt itself is compared with base.
                    if (salt >>> (seed & 0x1f) != base) {
                        h += Integer.rotateLeft(base, 10) - (seed + base);
                    } else {
                        salt ^= salt + base;
                    }
                }
            }
        }
        long hi = (long) (Integer.rotateLeft(base, 20) + salt ^ h) << 32;
        long lo = base & 0xFFFFFFFFL;
        return hi ^ lo;
    }

    /**
     * Scales each of up to 32 doubles by a factor that comes from the mixing state and the value's
     * own bits. The result is value * n / d, with n in 1..128 and d = |t| + 1 ≥ 1. For example,
     * 2.0 with a mask of 63 and t = -3 gives 2.0 * 64 / 4 = 32.0. NaN and infinities pass through
     * by ordinary double arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int u = 227587922;
        int t = bits ^ 0xd90b752;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses only the low 32 bits of the IEEE-754 pattern. For 1.0 those bits are all zero,
            // so such values feed nothing from their mantissa here.
            int b = (int) Double.doubleToLongBits(values[i]);
            int kept = k - (k - seed);
            k = kept ^ (kept * t ^ ((t | t) ^ t & 0x12a));
            int mixed = u + ((k | u) ^ k & 0x2ee);
            // The & 3 leaves only 0..3, so one of the four numbered cases runs.
            switch (t * k & 3) {
                case 0:
                    mixed += t ^ t ^ (Integer.bitCount(t) ^ t);
                    break;
                case 1:
                    mixed = Integer.highestOneBit(mixed) ^ k;
                    break;
                case 2:
                    t = (t + b) * 851 - (k + k) * 129;
                    break;
                case 3:
                    k -= mixed << (b & 0x1f);
                    break;
                default:
                    t += b ^ mixed;
                    break;
            }
            u = mixed ^ seed + t;
            for (int j = 0; j < 1; j++) {
                if (k + u < u) {
                    t += (seed + u) * 597 + (u ^ t);
                } else {
                    u -= ((t | j) ^ t & 0x2a5) - (Integer.reverse(seed) ^ k);
                }
            }
            // Casting t to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0).
            // Adding 1.0 keeps the divisor at least 1, so there is no division by zero.
            out[i] = values[i] * (((Integer.rotateLeft(u, 31) ^ k ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals. cumul[i] is the sum of the first i + 1 derived 64-bit words, with
     * long overflow wrapping. If the words were 5 and 7, the result would be [5, 12].
     */
    public long[] cumulativeLongs(int[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int a = 227587486;
        int v = rev ^ 0xd90b59e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] cumul = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            v += (seed ^ v) + (Integer.reverseBytes(a) ^ a);
            // Subtraction binds before &, so the switch uses the two low bits of a - v.
            switch (a - v & 3) {
                case 0:
                    v -= (Integer.reverseBytes(h) ^ h) - (a + h) * 577;
                    break;
                case 1:
                    a = v - seed;
                    break;
                case 2:
                    h -= v - seed ^ (Integer.lowestOneBit(h) ^ h);
                    break;
                default:
                    a -= v * v;
                    break;
            }
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(v, v & 0x1f) < v) {
                    a = Integer.rotateLeft(v, value & 0x1f);
                } else {
                    a += a ^ k;
                }
            }
            h = Integer.rotateLeft(v, h & 0x1f) - (v >>> (v & 0x1f));
            a = (h >>> (a & 0x1f)) + (seed + v);
            // Each element's word packs (rotated a - v) ^ h into the high half and a, unsigned,
            // into the low half before it is added to the total.
            total += (long) (Integer.rotateLeft(a, 26) - v ^ h) << 32 ^ a & 0xffffffffL;
            cumul[i] = total;
        }
        return cumul;
    }

    /**
     * Mixes one int with seed in fixed rounds, without loops over data.
     */
    public int finalizeInt(int seedVal) {
        int h = seed ^ seedVal;
        int rev = Integer.reverseBytes(h) ^ 0xd90b74c;
        int a = rev - Integer.rotateLeft(rev, seed & 0x1f);
        // Additive operators bind tighter than >>>, so the whole difference is shifted right
        // unsigned by the low five bits of a.
        int acc = 227587916 - ((Integer.lowestOneBit(seedVal) ^ 0xd90b74c) + (a + h)) >>> (a & 0x1f);
        int m = h & 0x1f;
        int r1 = acc ^ Integer.rotateRight(h, m);
        int r2 = r1 + Integer.rotateRight(r1, m);
        // h -= h + a leaves h = -a, so each of the four rounds sets h to the negated a and then
        // grows a by a * h.
        for (int i = 0; i < 4; i++) {
            h -= h + a;
            a += a * h;
        }
        int t = h >>> (r2 & 0x1f);
        int tail;
        // Clearing the top set bit of a leaves its lower bits; the else branch runs only when
        // those equal seedVal.
        if ((Integer.highestOneBit(a) ^ a) != seedVal) {
            tail = a + (t + a);
            r2 -= r2 - seed ^ ((r2 | tail) ^ r2 & 0x24c);
        } else {
            tail = a - (Integer.reverseBytes(seedVal) ^ t ^ r2 + seedVal);
        }
        return Integer.rotateLeft(r2, 10) ^ t ^ tail;
    }

    /**
     * Counts up to 32 strings under derived keys, not under the strings themselves. Each key is
     * the trimmed string (null becomes "") followed by one or two hex digits from 0 to 1f taken
     * from the running state. For example, " ab " with a derived 26 becomes "ab1a". The
     * LinkedHashMap keeps first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int r = seed;
        int rb = Integer.reverseBytes(r);
        int q = 227588123;
        int p = rb ^ 0xd90b81b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // The state is driven by the untrimmed string's hashCode, while the key uses the
            // trimmed text. Two strings that differ only in surrounding spaces can therefore get
            // different suffixes.
            int h = (s == null) ? 0 : s.hashCode();
            int k = 0;
            while (k < 2) {
                p -= Integer.rotateLeft(q, h & 0x1f) - (r + h);
                q += p - q;
                k++;
            }
            if (seed * r >= r) {
                r -= Integer.rotateRight(r, h & 0x1f) - Integer.rotateLeft(q, r & 0x1f);
            } else {
                p = p * q ^ r + 1;
            }
            int t = q + (p << (h & 0x1f));
            int u = r + ((r ^ p) + (p + t));
            q = t + (Integer.lowestOneBit(seed) ^ u ^ Integer.rotateRight(t, t & 0x1f));
            r = u + (h * p ^ q >>> (seed & 0x1f));
            String raw = arr[i];
            String code = raw == null ? "" : raw.trim();
            // Because the suffix comes from state carried over earlier elements, the same string
            // at two positions may land on two keys, each counted as 1.
            String newKey = code + Integer.toHexString((Integer.rotateLeft(q, 1) - p ^ r) & 0x1f);
            Integer oldVal = counts.get(newKey);
            // A missing key starts at 1, and a repeated key adds 1 to its stored count.
            int newVal = (oldVal == null) ? 1 : (oldVal + 1);
            counts.put(newKey, newVal);
        }
        return counts;
    }

    /**
     * Like cumulativeLongs, but each derived word is subtracted, so acc[i] is the negated wrapped
     * sum of the first i + 1 words.
     */
    public long[] accumulateLongs(int[] nums) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 227587404;
        int y = bits ^ 0xd90b54c;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] acc = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int k = 0;
            // The post-increment makes the body run exactly once per element.
            while (k++ < 1) {
                y += x * z;
                z -= (y ^ x) - (x - seed);
            }
            x = (Integer.highestOneBit(y) ^ z) - (y >> (seed & 0x1f));
            // The input enters here, through m, and then reaches z and the accumulated word.
            int m = z ^ (v + z) * 793;
            Integer.rotateRight(x, y & 0x1f);
            for (int j = 0; j < 3; j++) {
                y += y - seed;
            }
            z = m + (Integer.reverse(m) ^ y ^ (m ^ m));
            sum -= (long) (Integer.rotateLeft(x, 27) - y ^ z) << 32 ^ x & 0xffffffffL;
            acc[i] = sum;
        }
        return acc;
    }

    /**
     * First passes seedVal through a new HashMixer9 made for each call, then mixes that result
     * with seed. The result depends on what mixSingle returns as well as on seed.
     */
    public int mixWithHelper(int seedVal) {
        int first = seedVal;
        HashMixer9 helper = new HashMixer9();
        int hv = helper.mixSingle(first);
        int mixed = seed ^ hv;
        int bits = Integer.bitCount(mixed);
        int total = 227587763;
        int a = bits ^ 0xd90b6b3;
        int b = mixed - (mixed >>> (a & 0x1f));
        int c = a + (Integer.bitCount(227587763) ^ a);
        int p = c - (c + c ^ b >>> (seed & 0x1f)) + Integer.rotateRight(227587763, seed & 0x1f);
        int n = p << (hv & 0x1f) ^ b;
        int i = 3;
        // The do-while runs for i = 3, 2, 1. A branch is chosen on each pass, and the else branch
        // also shifts p right by i.
        do {
            if (((p | seed) ^ p & 0x30) != total) {
                total ^= total - seed + (n << (p & 0x1f));
            } else {
                p = (p ^ total) + (p >> (i & 0x1f));
            }
        } while (--i > 0);
        return n ^ Integer.rotateLeft(total, 17) ^ p;
    }

    /**
     * Returns the last index whose derived check word equals target, or -1 when none does or the
     * array is null or empty. The check runs on state derived from seed ^ target and carried
     * across elements.
     */
    public int findLastIndex(int[] arr, int target) {
        int c = seed ^ target;
        int bits = Integer.bitCount(c);
        int b = 227587759;
        int d = bits ^ 0xd90b6af;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // t1 and t3 are rebuilt from c, b and d at the start of each element, so the previous
            // element reaches this step only through b and c.
            int t1 = Integer.reverseBytes(c) ^ b;
            int t3 = b + (Integer.highestOneBit(seed) ^ d);
            Integer.reverseBytes(t1);
            for (int k = 0; k < 3; k++) {
                t3 ^= d - t1;
            }
            b = t3 ^ (d + t1) * 439;
            c = t1 - (b + t1) * 703;
            if ((Integer.rotateLeft(b, 23) + d ^ c) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Sorts derived values, not the input. Each of up to 32 inputs is first mapped to a mixed int,
     * and that array is then sorted with plain int comparisons. The input array is never written.
     */
    public int[] insertionSort(int[] data, boolean desc) {
        int q = seed;
        int rev = Integer.reverse(q);
        int p = 227587913;
        int r = rev ^ 0xd90b749;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int t3 = q + (seed + r - (p << (q & 0x1f)));
            for (int k = 3; k >= 0; k--) {
                // The ternary is applied for k = 3, 2, 1, 0. Its first arm, r - r - x, is the
                // negation of x.
                p += (Integer.highestOneBit(k) ^ p) <= r ? r - r - (Integer.reverse(val) ^ t3) : seed * t3;
            }
            r = p * t3;
            p = p - (((p | seed) ^ p & 0x35) - (p - seed)) - (t3 + r) * 665;
            q = t3 + (((r | p) ^ r & 0x216) - (val ^ p));
            out[i] = Integer.rotateLeft(p, 11) + r ^ q;
        }
        // insertion sort, descending when desc is set
        int end = len;
        for (int i = 1; i < end; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop the shift at equal values, so equal values keep their order.
            // For [3, 1, 2] ascending: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3 to
            // give [1, 2, 3]. With desc set, the comparison is reversed and the result is [3, 2,
            // 1].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j stops one past the last element that does not move, so the key goes into the gap
            // the shifts left.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Adds weights into 12 counters, reading up to the first 64 characters from the last of them
     * back to the first. Each character adds 1 to 4 to one counter, so the total over the array
     * lies between len and 4 * len. For "ab", the total is 2 to 8. Null gives twelve zeros.
     */
    public int[] bucketCounts(String s) {
        int base = seed;
        Integer.reverse(base);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int m = 12;
        int[] cnt = new int[m];
        int t = 227587352;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int q = Integer.bitCount(t) ^ base;
            for (int k = 0; k < 1; k++) {
                q -= q ^ base;
                t += q + seed - (Integer.highestOneBit(seed) ^ q);
            }
            for (int k = 2; k > 0; k--) {
                int shift = q & 0x1f;
                // An arithmetic right shift keeps the sign, so a negative base always passes this
                // test and rotates t into q.
                if (base >> shift <= k) {
                    q ^= Integer.rotateLeft(t, shift);
                } else {
                    base -= Integer.rotateLeft(q, t & 0x1f) + (t + t);
                }
            }
            int mixed = Integer.highestOneBit(ch) ^ base;
            // The sign mask keeps the index in 0..11. The weight (mixed & 3) + 1 is in 1..4.
            cnt[((Integer.rotateLeft(t, 5) + mixed ^ base) & 0x7fffffff) % m] += (mixed & 3) + 1;
        }
        return cnt;
    }

    /**
     * Mixes a and b, then runs Euclid's algorithm on two positive longs taken from them, and XORs
     * the gcd with the mixed words.
     */
    public long pairHash(int a, int b) {
        int xorRes = a ^ b ^ seed;
        int bits = Integer.bitCount(xorRes);
        int mix = 227587869;
        int tmp = bits ^ 0xd90b71d;
        // The & 3 leaves only 0..3, so one of the four numbered cases runs.
        switch (Integer.rotateLeft(xorRes, seed & 0x1f) & 3) {
            case 0:
                mix = 0xd90b71d ^ xorRes * a;
                break;
            case 1:
                tmp ^= Integer.rotateRight(tmp, 29) + (tmp + 227587869);
                break;
            case 2:
                xorRes += Integer.rotateLeft(227587869, xorRes & 0x1f);
                break;
            case 3:
                xorRes += xorRes >> 29;
                break;
            default:
                tmp -= (tmp + 227587869) * 41 ^ Integer.rotateRight(tmp, xorRes & 0x1f);
                break;
        }
        for (int i = 0; i < 3; i++) {
            if ((seed ^ mix) <= tmp) {
                tmp += tmp - a ^ (xorRes ^ xorRes);
            } else {
                mix ^= xorRes;
            }
        }
        int rot = Integer.rotateLeft(tmp, (mix ^ (tmp >> (xorRes & 0x1f)) + (seed + mix) * 479) & 0x1f);
        int acc = xorRes ^ seed * xorRes;
        // Euclid's algorithm on the two derived values
        long m = Math.abs((long) a) + (acc & 0xff) + 1L;
        long n = Math.abs((long) b) + (rot & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The loop returns prev when the remainder reaches zero. For 12 and 8: (12, 8)
                // becomes (8, 4) and then (4, 0), so the gcd is 4. The int word is sign-extended
                // to long before the XOR.
                return prev ^ (acc ^ Integer.rotateLeft(rot, 11) - tmp);
            }
            n = prev % m;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, skipping null rows and reading each row from its
     * capped end back to the start.
     */
    public long hashNestedLongs(int[][] nested) {
        int sum = seed;
        int bits = Integer.bitCount(sum);
        int prod = 227587467;
        int acc = bits ^ 0xd90b58b;
        int outer = nested == null ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] inner = nested[i];
            if (inner == null) continue;
            int cap = Math.min(inner.length, 16);
            for (int j = 0; j < cap; j++) {
                int val = nested[i][cap - 1 - j];
                for (int temp = 1; temp > 0; temp--) {
                }
                prod = Integer.reverse(val) ^ acc;
                sum = sum ^ (sum ^ val) ^ seed * prod;
            }
        }
        // Packs the mixed word in the upper half and prod, zero-extended, in the lower half.
        return (long) (Integer.rotateLeft(prod, 18) + acc ^ sum) << 32 ^ prod & 0xffffffffL;
    }

    /**
     * Like insertionSort, this maps up to 32 inputs to derived ints and sorts those, ascending or,
     * with desc set, descending. The input array is not changed.
     */
    public int[] selectionSort(int[] arr, boolean desc) {
        int res = seed;
        int rev = Integer.reverse(res);
        int a = 227587839;
        int b = rev ^ 0xd90b6ff;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[len];
        for (int i = 0; i < len; i++) {
            int c = arr[i];
            for (int j = 0; j < 4; j++) {
                if ((b + seed) * 691 > res) {
                    res += (res + a) * 521;
                } else {
                    res = (seed ^ res) + res * res;
                }
            }
            // Shift binds before ^, so this is b ^ (res << n).
            int shifted = b ^ res << (seed & 0x1f);
            res -= Integer.lowestOneBit(a) ^ res;
            a = (a + c) * 809 ^ (res ^ seed);
            b = shifted - (Integer.bitCount(seed) ^ shifted) ^ a - seed + (a + a) * 437;
            sorted[i] = Integer.rotateLeft(a, 31) + b ^ res;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            // m tracks the smallest remaining value, or the largest with desc set. The swap runs
            // even when m equals i, which then leaves the array as it was. For [3, 1, 2]
            // ascending, i = 0 swaps in 1 and i = 1 swaps in 2, giving [1, 2, 3].
            int m = i;
            int k = i + 1;
            while (k < len) {
                boolean cond = desc ? (sorted[k] > sorted[m]) : (sorted[k] < sorted[m]);
                if (cond) {
                    m = k;
                }
                k++;
            }
            int tmp = sorted[i];
            sorted[i] = sorted[m];
            sorted[m] = tmp;
        }
        return sorted;
    }

    /**
     * Maps up to 32 ints with state acc and m carried across elements, so each output depends on
     * the inputs before it.
     */
    public int[] transformEach(int[] data) {
        int acc = 227587288;
        int m = Integer.reverse(seed) ^ 0xd90b4d8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = data[i];
            int sh = val & 0x1f;
            Integer.rotateRight(acc, sh);
            int q = acc - val;
            acc += Integer.reverseBytes(val) ^ acc ^ q * m;
            for (int k = 0; k < 2; k++) {
                q -= (m ^ acc) - ((q | m) ^ q & 0x14);
                acc ^= m * m;
            }
            m ^= Integer.rotateRight(q, m & 0x1f) + Integer.rotateRight(q, sh);
            // Precedence groups this as (m + m + (m ^ q)) ^ rotateLeft(acc, 3) ^ m.
            out[i] = m + m + (m ^ q) ^ Integer.rotateLeft(acc, 3) ^ m;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints under keys 0..10 in a TreeMap, so keys come back ascending. Each
     * stored value is v ^ flag, not v.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] data) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int aux = 227587376;
        int flag = bits ^ 0xd90b530;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Only 0..3 can occur. Cases 2 and 3 both take the default branch, which folds the
            // input into aux.
            switch (Integer.rotateLeft(flag, base & 0x1f) & 3) {
                case 0:
                    base += flag + aux;
                    break;
                case 1:
                    base -= Integer.rotateLeft(flag, seed & 0x1f) ^ (Integer.reverse(flag) ^ aux);
                    break;
                default:
                    aux ^= Integer.reverse(v) ^ flag ^ Integer.rotateLeft(base, flag & 0x1f);
                    break;
            }
            int t1 = flag + ((Integer.bitCount(seed) ^ base) + flag * aux);
            int t2 = base ^ (Integer.highestOneBit(t1) ^ base ^ (seed + aux) * 571);
            base = t2 + (t2 + v);
            flag = t1 ^ (t1 ^ base) + ((t1 | t1) ^ t1 & 0x37d);
            for (int k = 2; k > 0; k--) {
                // flag is shifted arithmetically, so the sign is kept and a negative flag always
                // fails the >= k test.
                if (flag >> (base & 0x1f) >= k) {
                    base += flag;
                } else {
                    base ^= Integer.bitCount(k) ^ aux;
                }
            }
            int key = ((Integer.rotateLeft(aux, 11) + flag ^ base) & 0x7fffffff) % 11;
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(key, bucket);
            }
            bucket.add(v ^ flag);
        }
        return m;
    }

    /**
     * Same shape as pairHash: mix the inputs, take the gcd of two positive longs built from a and
     * b, and XOR that gcd with the mixed words.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ seed;
        int rev = Integer.reverse(t);
        int u = 227588130;
        int v = rev ^ 0xd90b822;
        int mixed = t ^ (Integer.reverseBytes(seed) ^ v ^ t * seed);
        int i = 1;
        // The body runs once. Post-decrement checks 1 > 0 and leaves i at 0 inside the body, so
        // the test is whether v * u wraps to 0.
        while (i-- > 0) {
            if (v * u == i) {
                v = u - mixed;
            } else {
                u -= Integer.rotateLeft(u, v & 0x1f) ^ v >> (u & 0x1f);
            }
        }
        int m = u + ((u + mixed) * 757 + (mixed - a));
        int k = seed * m;
        // Euclid's algorithm on the two derived values
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the gcd. The int expression is sign-extended to long before the XOR.
                return prev ^ (mixed ^ Integer.rotateLeft(m, 27) - k);
            }
            y = prev % x;
        }
    }

    /**
     * Buckets up to 32 ints under keys 0..14, visiting them from the last capped index to the
     * first. The LinkedHashMap keeps keys in the order each was first produced, not sorted. Each
     * stored value is v ^ t.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] arr) {
        int seedV = seed;
        int rev = Integer.reverse(seedV);
        int s = 227588085;
        int t = rev ^ 0xd90b7f5;
        int nCount = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int i = 0;
        while (i < nCount) {
            int v = arr[nCount - 1 - i];
            seedV += seedV + t + (Integer.reverse(seed) ^ seedV);
            // Four passes for j = 4 down to 1. seedV and t update each other, so their order
            // matters.
            for (int j = 4; j > 0; j--) {
                seedV -= Integer.rotateRight(t, seedV & 0x1f);
                t -= ((seedV | j) ^ seedV & 0x1c0) - (t ^ j);
            }
            s -= (t | t) ^ t & 0x2ff;
            t -= (seedV + t) * 491;
            // The sign mask keeps the key non-negative before % 15.
            int key = ((Integer.rotateLeft(s, 22) ^ seedV ^ t) & 0x7fffffff) % 15;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ t);
            i++;
        }
        return map;
    }

    /**
     * Returns min(64, max(0, start)) longs, so a negative start gives an empty list. start is also
     * XORed with seed to start the state. j runs from count - 1 down to 0 and feeds the mask step.
     */
    public List<Long> rangeLongs(int start) {
        int t = seed ^ start;
        int aux = 0xd90b543 ^ Integer.reverse(t);
        List<Long> res = new ArrayList<>();
        int cap = 64;
        int count = Math.min(cap, Math.max(0, start));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            // t += t * seed multiplies t by (seed + 1), wrapping.
            t += t * seed;
            int p = (aux + t) * 27 - (Integer.lowestOneBit(seed) ^ t);
            int q = p - (p - aux + (p ^ p));
            for (int k = 0; k < 2; k++) {
                aux = Integer.rotateLeft(aux - ((q | j) ^ q & 0x28c), seed & 0x1f);
            }
            aux -= (seed + aux) * 651;
            res.add((long) (Integer.rotateLeft(q, 30) + aux ^ t) << 32 ^ q & 0xffffffffL);
        }
        return res;
    }

    /**
     * Folds up to 32 longs, from the last capped index to the first, into one 64-bit hash.
     */
    public long mixLongs(long[] arr) {
        int x = 227587893;
        int y = seed;
        int z = Integer.bitCount(y) ^ 0xd90b735;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            int hi = (int) (v ^ v >>> 32);
            // The decrement runs in the condition, so the body runs twice, with j = 1 and then 0.
            for (int j = 2; j-- > 0; ) {
                x += y + x ^ z - hi;
                y -= y ^ x ^ y * z;
            }
            // Only 0..3 can occur. Values 2 and 3 take the default branch, which folds hi into x.
            switch ((y ^ hi) & 3) {
                case 0:
                    z -= (x | z) ^ x & 0x203 ^ (x + y) * 171;
                    break;
                case 1:
                    z ^= (seed + x) * 837;
                    break;
                default:
                    x -= y + hi - (y - z);
                    break;
            }
            int w = y + ((x | hi) ^ x & 0x23d);
            int q = w + ((Integer.reverse(hi) ^ w) + (z + w) * 413);
            int r = q - (q + x) * 631;
            y = r - (Integer.lowestOneBit(z) ^ r);
            z = y - z ^ (seed + x) * 625;
        }
        // Packs the mixed word high and x, zero-extended, low.
        return (long) (Integer.rotateLeft(x, 23) ^ y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like accumulateLongs, this subtracts each element's derived word from a running long, so
     * neg[i] is the negated wrapped sum of the first i + 1 words.
     */
    public long[] cumulateNegative(int[] values) {
        int sum = seed;
        int rev = Integer.reverse(sum);
        int w = 227587372;
        int t = rev ^ 0xd90b52c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] neg = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = t + ((seed ^ t) - (sum ^ t));
            int j = 0;
            while (j < 3) {
                if (((sum | seed) ^ sum & 0x17c) >= 21) {
                    w += w - seed;
                } else {
                    sum -= (seed | u) ^ u & 0x2a0 ^ w >> (w & 0x1f);
                }
                j++;
            }
            // The input's low five bits choose the shift used on w and on sum in the next steps.
            int shift = v & 0x1f;
            w = w ^ v ^ w >> shift;
            t = u ^ (u + u) * 523;
            // Precedence groups this as sum ^ (sum - sum) ^ (w << shift).
            sum = sum ^ sum - sum ^ w << shift;
            s -= (long) (Integer.rotateLeft(w, 11) + t ^ sum) << 32 ^ w & 0xffffffffL;
            neg[i] = s;
        }
        return neg;
    }

    /**
     * Hashes up to the first 64 characters in order, with k mixed into the start state. The same
     * string with different k or seed gives unrelated results.
     */
    public int hashStringSeeded(String s, int k) {
        int r = k ^ seed;
        int rev = Integer.reverse(r);
        int t = 227587937;
        int h = rev ^ 0xd90b761;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int j = 0;
            // The post-increment makes this run exactly three times per character.
            while (j++ < 3) {
                h += seed ^ r;
                r -= (Integer.highestOneBit(t) ^ r) - (Integer.lowestOneBit(seed) ^ r);
            }
            h ^= (t | r) ^ t & 0x168;
            Integer.highestOneBit(ch);
            // Four passes, each adding (h + r) * 349 to t. h and r are fixed during these passes.
            for (int m = 0; m < 4; m++) {
                t += (h + r) * 349;
            }
            r += h * r;
            t += seed * t + (ch ^ r);
        }
        return Integer.rotateLeft(t, 13) ^ r ^ h;
    }

    /**
     * Mixes one int with seed in two short loops; each loop's body runs twice, because the
     * condition post-increments from 0.
     */
    public int mixWithSeed(int x) {
        int y = seed ^ x;
        int rb = Integer.reverseBytes(y);
        int u = 227588216;
        int a = (rb ^ 0xd90b878) + x - Integer.rotateRight(227588216, seed & 0x1f)
                + (y - x + ((seed | 0xd90b878) ^ 0x70));
        int i = 0;
        while (i++ < 2) {
            // (u ^ y) != u holds exactly when y is non-zero, so a zero y takes the else branch.
            if ((u ^ y) != u) {
                u = y + x + (Integer.reverse(a) ^ a);
            } else {
                a = (Integer.bitCount(u) ^ y) - (Integer.reverse(seed) ^ y);
            }
        }
        int second = 0;
        while (second++ < 2) {
            // With the low five bits of seed zero, the shift does nothing and the else branch
            // runs. Otherwise the branch depends on y's bits.
            if (y >>> (seed & 0x1f) != y) {
                y = y & 0x2af ^ (seed | y) ^ (Integer.bitCount(a) ^ a);
            } else {
                y += (u << (a & 0x1f)) - (y + a) * 879;
            }
        }
        return Integer.rotateLeft(u, 20) - a ^ y + x;
    }

    /**
     * Folds up to 32 longs, in index order, into a 64-bit hash. Each long is first reduced to 32
     * bits by XORing its halves.
     */
    public long hashLongsMixed(long[] arr) {
        int sum = seed;
        int rev = Integer.reverse(sum);
        int prod = 227587864;
        int acc = rev ^ 0xd90b718;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            int hi = (int) (val ^ val >>> 32);
            int idx = sum & 0x1f;
            int alt = prod ^ (sum >>> idx) - (sum - seed);
            sum = sum ^ sum << idx ^ acc * alt + (acc ^ acc);
            acc += acc - seed;
            prod = alt ^ acc << (sum & 0x1f);
            for (int t1 = 0; t1 < 2; t1++) {
                if ((acc ^ sum) >= t1) {
                    acc ^= acc + sum - (sum + hi);
                } else {
                    acc += (acc + acc) * 177 ^ acc * t1;
                }
            }
            int t2 = 1;
            // The post-decrement runs the body once, with t2 equal to 0 inside it.
            while (t2-- > 0) {
                if ((sum + acc) * 803 >= 31) {
                    prod -= prod * sum + Integer.rotateLeft(prod, acc & 0x1f);
                } else {
                    sum -= acc ^ t2;
                }
            }
        }
        return (long) (Integer.rotateLeft(prod, 5) + acc ^ sum) << 32 ^ prod & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to derived ints, in index order, carrying p, q and r across elements.
     */
    public int[] mapIntsForward(int[] arr) {
        int q = seed;
        int rb = Integer.reverseBytes(q);
        int p = 227587342;
        int r = rb ^ 0xd90b50e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.lowestOneBit(q);
            for (int j = 0; j < 3; j++) {
                r += p * r ^ p + r;
            }
            int t = q - ((r + seed) * 7 ^ q >>> (v & 0x1f));
            p ^= seed + p ^ (r ^ p);
            int u;
            // The shift is applied before the compare. The first branch runs only when the shifted
            // t equals exactly 20, and it also multiplies p by the input.
            if (t << (r & 0x1f) == 20) {
                u = t & 0x236 ^ (t | v);
                p *= v;
            } else {
                u = t ^ (Integer.bitCount(v) ^ r) - (seed + t) * 793;
            }
            r += p * r;
            q = u ^ ((u | r) ^ u & 0x3d5) - (u - seed);
            vals[i] = Integer.rotateLeft(p, 14) + r ^ q;
        }
        return vals;
    }

    /**
     * Folds up to the first 64 characters, in order, with x mixed into the start state, and
     * returns one int.
     */
    public int foldString(String s, int x) {
        int a = x ^ seed;
        int bits = Integer.bitCount(a);
        int b = 227587848;
        int c = bits ^ 0xd90b708;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(i);
            int t;
            // The multiply can wrap, so the test compares wrapped values. Either branch sets t,
            // which v then uses.
            if ((c + a) * 659 >= a) {
                t = a + (b + seed);
                b = (t + c) * 945 + (Integer.lowestOneBit(seed) ^ c);
            } else {
                int shift = b & 0x1f;
                t = b >>> shift ^ c << shift;
            }
            int u = b ^ Integer.rotateRight(c, ch & 0x1f);
            int v = t - ((ch + c) * 709 - ((seed | c) ^ c & 0x1c2));
            b = u + ((u + v) * 43 - (u + c));
            a = (Integer.highestOneBit(v) ^ b) + c + Integer.rotateLeft(c, c & 0x1f);
        }
        return Integer.rotateLeft(b, 16) + c ^ a;
    }

    /**
     * Splits the first 64 characters in order, so the chunks joined together give back that prefix
     * unchanged. A chunk closes when bits 1 and 2 of the key are both zero; bit 0 is not tested.
     */
    public List<String> splitChunksMasked(String input) {
        int p = seed;
        int rev = Integer.reverse(p);
        int r = 227588190;
        int q = rev ^ 0xd90b85e;
        String s = input == null ? "" : input;
        int total = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char c = s.charAt(i);
            int t = p - (p >>> (p & 0x1f));
            r ^= Integer.rotateRight(t, t & 0x1f) ^ (r ^ t);
            for (int j = 3; j > 0; j--) {
                int u = Integer.reverseBytes(r) ^ q;
                r = Integer.rotateLeft(r, r & 0x1f) + u;
                q = ((t | j) ^ t & 0x18b) - (q ^ q);
            }
            // p is rebuilt from t, r and q, and feeds the next character's t.
            p = t - (r * r ^ q - t);
            sb.append(c);
            int key = Integer.rotateLeft(r, 30);
            key = key + q;
            key = key ^ p;
            if ((key & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any trailing characters that did not close a chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Adds weights into 15 counters for up to the first 64 characters. Each character adds (r & 3)
     * + 1, which is 1 to 4. A null string leaves all zeros.
     */
    public int[] bucketCharsMod15(String txt) {
        int q = seed;
        int rb = Integer.reverseBytes(q);
        int t = 227587899;
        int r = rb ^ 0xd90b73b;
        int len = txt == null ? 0 : Math.min(txt.length(), 64);
        int[] out = new int[15];
        for (int idx = 0; idx < len; idx++) {
            char c = txt.charAt(idx);
            for (int i = 3; i > 0; i--) {
                if (((t | t) ^ t & 0x162) != q) {
                    q += t ^ r;
                } else {
                    q = Integer.rotateRight(t, i & 0x1f);
                }
            }
            q ^= Integer.rotateRight(r, r & 0x1f) + (t + q) * 893;
            int u = t ^ ((q | r) ^ q & 0x313) - (r - c);
            r -= (q + r) * 963;
            // Subtraction binds before &, so this switches on the two low bits of u - c. Values 2
            // and 3 take the default branch and triple q.
            switch (3 & u - c) {
                case 0:
                    r += seed + q;
                    break;
                case 1:
                    q -= c * q;
                    break;
                default:
                    q += q + q;
                    break;
            }
            t = u ^ seed * q;
            // The index mask keeps the slot in 0..14. The weight comes from r after the switch.
            out[((Integer.rotateLeft(t, 12) + r ^ q) & 0x7fffffff) % 15] += (r & 3) + 1;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints under keys 0..10. The TreeMap returns them in ascending key order.
     * Each stored value is x ^ u, not x.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] data) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int w = 227588048;
        int u = bits ^ 0xd90b7d0;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < lim; i++) {
            int x = data[i];
            int base = t * t - Integer.rotateRight(u, seed & 0x1f);
            // Three passes fold the input into u, and each new u is XORed into w.
            for (int k = 0; k < 3; k++) {
                u += (base | base) ^ base & 0xee ^ (u ^ x);
                w ^= u;
            }
            t = base ^ (Integer.lowestOneBit(x) ^ u);
            u += (t ^ t) + (w ^ t);
            int bucket = ((Integer.rotateLeft(w, 14) - u ^ t) & 0x7fffffff) % 11;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(x ^ u);
        }
        return map;
    }

    /**
     * Mixes up to 32 bytes into an output array of the same capped length, with salt folded into
     * the start state. Each output byte is the low eight bits of a mixed int.
     */
    public byte[] mixBytes(byte[] src, int salt) {
        int acc = salt ^ seed;
        int rb = Integer.reverseBytes(acc);
        int m = 227588202;
        int tmp = rb ^ 0xd90b86a;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // A byte is sign-extended when used in int arithmetic, so 0xFF takes part as -1, not
            // 255.
            byte v = src[idx];
            int mixed = acc ^ ((m + m) * 985 ^ Integer.rotateRight(m, m & 0x1f));
            int step = m - (tmp - mixed - (mixed ^ tmp));
            // Four passes for t = 3 down to 0. mixed and tmp update each other.
            for (int t = 3; t >= 0; t--) {
                mixed = mixed + tmp ^ step * step;
                tmp -= seed ^ step ^ Integer.rotateRight(tmp, t & 0x1f);
            }
            int base = mixed - (tmp - v);
            int value = base ^ Integer.rotateLeft(base, seed & 0x1f) - base * v;
            for (int k = 0; k < 2; k++) {
                value ^= Integer.rotateLeft(tmp, seed & 0x1f);
                m = (tmp + value) * 297;
            }
            acc = value - ((seed + m) * 151 ^ (Integer.reverse(v) ^ m));
            // The (byte) cast keeps only the low eight bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(m, 11) - tmp ^ acc);
        }
        return out;
    }

    /**
     * Maps each of up to 64 characters, in order, to one output character, so the output length
     * equals the capped input length. Each output code is (mix & 0x3f) + 32, which lies in 32..95,
     * from space to underscore. For example, a masked 33 gives 65, 'A'.
     */
    public String hashStringToChars(String t) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int h = 227587651;
        int v = bits ^ 0xd90b643;
        String s = t == null ? "" : t;
        int l = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            int x = base ^ (seed ^ h);
            base = x ^ ((x | ch) ^ x & 0x30e) + x * ch;
            int y = h + (h - base ^ (Integer.highestOneBit(h) ^ base));
            // The & 3 leaves only 0..3, so one of the four numbered cases runs. The block braces
            // in case 1 scope the temporary z.
            switch ((Integer.bitCount(seed) ^ y) & 3) {
                case 0:
                    y += Integer.bitCount(base) ^ base ^ Integer.rotateLeft(y, y & 0x1f);
                    break;
                case 1: {
                    int z = v + y;
                    base += z ^ z * 265;
                    break;
                }
                case 2:
                    v += ch + v;
                    break;
                default:
                    y ^= y - seed + (Integer.reverse(seed) ^ y);
                    break;
            }
            // h is rebuilt from y and seed for each character. Earlier characters reach it only
            // through y.
            h = y * y * seed;
            sb.append((char) (((Integer.rotateLeft(h, 7) + v ^ base) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs. The lower 32 bits of every entry come from the fixed
     * constant, so entries differ only in their upper halves. idx counts down from m - 1 to 0.
     */
    public List<Long> repeatLongs(int n) {
        int a = seed ^ n;
        int b = Integer.reverse(a) ^ 0xd90b540;
        List<Long> out = new ArrayList<>();
        int lim = 64;
        int m = Math.min(lim, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            a ^= (seed | b) ^ b & 0x345;
            // The shift amount comes from a sum masked to five bits, so b becomes a shifted left
            // by 0..31.
            b = a << (b + (a * b + (0xd90b540 ^ idx)) & 0x1f);
            for (int j = 4; j > 0; j--) {
                // >>> binds before ^ and +, so this is (a + idx) ^ (constant >>> (idx & 31)),
                // XORed into b.
                b ^= a + idx ^ 227587392 >>> (idx & 0x1f);
                a -= 227587392 + j;
            }
            long upper = (long) (Integer.rotateLeft(227587392, 18) ^ a ^ b) << 32;
            long lower = 227587392 & 0xFFFFFFFFL;
            out.add(upper ^ lower);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, reading from the last of them back to the first. Each chunk
     * is in reversed order, and the chunks joined together equal that prefix reversed. A chunk
     * closes when bits 1 and 2 of the mixed word are zero.
     */
    public List<String> splitChunksMixed(String line) {
        int sum = seed;
        int bits = Integer.bitCount(sum);
        int val = 227588021;
        int sq = bits ^ 0xd90b7b5;
        String in = line == null ? "" : line;
        int total = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char ch = in.charAt(total - 1 - i);
            val -= val - seed - (sq >> (sum & 0x1f));
            int t = sum ^ (sq ^ sq) - ((sum | val) ^ sum & 0x1da);
            sq = sq + (sq + val) * 191 + (t + val);
            sum = t - ((sq ^ val) - (t >> (ch & 0x1f)));
            // Only 0..3 can occur. Values 2 and 3 take the default branch, which rebuilds sq from
            // val.
            switch ((Integer.highestOneBit(ch) ^ val) & 3) {
                case 0:
                    val ^= ((sq | sum) ^ sq & 0x33) + (sq ^ ch);
                    break;
                case 1:
                    val = sq * sq;
                    break;
                default:
                    sq = (sq | val) ^ val & 0x101 ^ Integer.rotateRight(val, val & 0x1f);
                    break;
            }
            acc.append(ch);
            // Here & binds looser than + and ^, so the full mixed word is masked with 6.
            if ((6 & (Integer.rotateLeft(val, 6) + sq ^ sum)) == 0) {
                parts.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) {
            parts.add(acc.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed through one switch, with no loops.
     */
    public int scrambleInt(int source) {
        int delta = seed ^ source;
        int omega = Integer.reverseBytes(delta) ^ 0xd90b5c0;
        int tau = delta + (omega - 227587520 + (seed + delta));
        int lambda = Integer.lowestOneBit(omega) ^ tau;
        int kappa = Integer.reverse(tau) ^ tau;
        // The two low bits of (tau | seed) ^ (tau & 0x3cc) choose one of four updates to tau or
        // lambda.
        switch (((tau | seed) ^ tau & 0x3cc) & 3) {
            case 0:
                tau += seed + kappa;
                break;
            case 1:
                tau += tau + source - (source + lambda) * 839;
                break;
            case 2:
                lambda -= kappa << (lambda & 0x1f);
                break;
            default:
                lambda -= (tau | seed) ^ tau & 0x2b4;
                break;
        }
        int mix = Integer.reverse(kappa) ^ lambda;
        int result = tau ^ (Integer.bitCount(kappa) ^ mix) + ((seed | kappa) ^ kappa & 0x373);
        return Integer.rotateLeft(mix, 24) + kappa ^ result;
    }

    /**
     * Maps up to the first 64 characters to printable codes 32..95, reading from the last of them
     * back to the first. The first output character therefore comes from the last character of
     * that prefix.
     */
    public String hashStringToAscii(String v) {
        int sum = seed;
        int bits = Integer.bitCount(sum);
        int val = 227588006;
        int sq = bits ^ 0xd90b7a6;
        String ws = v == null ? "" : v;
        int len = Math.min(ws.length(), 64);
        StringBuilder sb = new StringBuilder();
        int ptr = 0;
        while (ptr < len) {
            char ch = ws.charAt(len - 1 - ptr);
            ptr++;
            // Compares the int sum - seed with the char's code; on the first character sum equals
            // seed, so this difference is 0.
            if (sum - seed > ch) {
                sq += Integer.reverseBytes(val) ^ sq;
                val ^= ((ch | val) ^ val & 0x29a) + (sq ^ sq);
            } else {
                sum = (val << (sum & 0x1f)) + seed * sq;
            }
            sum ^= sum - sum - (sum ^ sum);
            int t = val ^ (sq >> (seed & 0x1f) ^ sq - val);
            Integer.highestOneBit(sq);
            Integer.rotateLeft(t, t & 0x1f);
            sq = seed * t;
            val = t ^ sq * sum + (t - sum);
            // The & 0x3f then + 32 keeps each output in 32..95.
            sb.append((char) (((Integer.rotateLeft(val, 5) ^ sum ^ sq) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 bytes with seed2 folded into the start state. Each output byte is the low
     * eight bits of the mixed word.
     */
    public byte[] mixBytesSeeded(byte[] arr, int seed2) {
        int sum = seed2 ^ seed;
        int bits = Integer.bitCount(sum);
        int q = 227588187;
        int z = bits ^ 0xd90b85b;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            // Two passes, j = 1 then 0. Each pass either subtracts a rotation from q or resets q
            // from sum.
            for (int j = 1; j >= 0; j--) {
                if (seed + sum < j) {
                    q -= Integer.rotateRight(sum, q & 0x1f);
                } else {
                    q = Integer.reverseBytes(j) ^ sum;
                }
            }
            // The input byte enters here, sign-extended, through sum + b.
            q = q + (q + z) - (sum + b);
            int t = (Integer.reverseBytes(seed) ^ q) - (q ^ q);
            sum = ((t ^ (t - z ^ ((seed | q) ^ q & 0xa7))) + q) * 485 ^ z + z;
            out[i] = (byte) (Integer.rotateLeft(q, 15) - z ^ sum);
        }
        return out;
    }
}
