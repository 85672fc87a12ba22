/*
 * Provides independent mixing functions that turn ints, longs, doubles, strings, int arrays and
 * int matrices into hash values, sequences, buckets, histograms, sorted arrays or chunked strings,
 * all keyed by the public seed field. No method writes any field, so each result depends only on
 * the arguments and the current seed, and calls can run in any order; mixWithCounter also depends
 * on the MixHasher2 it creates. Inputs are capped before use: arrays at 32 elements, strings at 64
 * chars, matrices at 16 rows by 16 columns, and sequences at 64 entries. A null array, string or
 * matrix is treated as empty. Several long results pack two 32-bit words, with the low word taken
 * unsigned through a 0xFFFFFFFFL mask.
 */
package app.hash35;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing12.MixHasher2;

/**
 * Collection of deterministic integer, string and array mixing functions driven by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Read by every method and never written by this class, so changing it changes every result,
     * and two instances with equal seeds give equal results for equal inputs (mixWithCounter
     * aside).
     */
    public int seed = 876687;
    public final long baseKey;

    public HashMixer5() {
        baseKey = 328222401L;
    }

    /**
     * Mixes x, y and seed into p, u and w, then XORs those bits into the greatest common divisor
     * of two positive numbers built from |x| and |y|. The int mix is sign-extended when XORed with
     * the long gcd, so a negative mix sets all 32 high bits.
     */
    public long euclidHash(int x, int y) {
        int h = x ^ y ^ seed;
        int r = Integer.reverse(h) ^ 0x139049DF;
        int t = 328223199 - (656446398 + (h + r));
        int u = t - (Integer.reverse(seed) ^ t);

        // The low two bits of r + x pick the update; for example, r + x = 6 gives 6 & 3 = 2.
        switch ((r + x) & 0x3) {
            case 0:
                h ^= ((r | r) ^ r & 0x2B) - Integer.rotateRight(h, u & 0x1F);
                break;
            case 1:
                h = h ^ Integer.reverse(u) ^ h >>> (u & 0x1F);
                break;
            case 2:
                r += r - r;
                break;
            default:
                r = r * r ^ Integer.rotateLeft(h, h & 0x1F);
                break;
        }

        int q = h ^ Integer.rotateLeft(h, seed & 0x1F);
        int p = q - (u + q) * 637;
        int w = r - (u - r - Integer.rotateLeft(r, p & 0x1F));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus one makes both operands at least 1, so the loop below ends with a gcd of
        // at least 1.
        long a = Math.abs((long) x) + (p & 0xFF) + 1L;
        long b = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Each step turns (a, b) into (b, a % b) until b is zero, leaving the gcd in a; for a
            // = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0), so a ends as 6.
            long temp = a;
            a = b;
            b = temp % a;
        }
        return a ^ (p ^ Integer.rotateLeft(u, 28) ^ w);
    }

    /**
     * Folds a, b and seed into one int through a three-pass loop whose branch depends on an
     * arithmetic shift of t.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int r = 328222756 - (328222756 * a
                - (h - ((Integer.reverseBytes(h) ^ 0x13904824 ^ Integer.lowestOneBit(seed)) + (h ^ h))));
        // Chooses whether r is reduced by 2h, by comparing the wrapped product (h + r) * 511 with
        // h.
        if ((h + r) * 511 == h) {
            Integer.bitCount(a);
        } else {
            r -= h + h;
        }
        int rot = Integer.rotateLeft(h, r & 0x1F);
        // The two r terms cancel, so t always equals a.
        int t = r ^ (r ^ a);

        // With i starting at 3 and a post-decrement test, the body runs three times with i = 2, 1,
        // 0, and the comparison uses that current i.
        int i = 3;
        while (i-- > 0) {
            if (t >> (h & 0x1F) <= i) {
                rot -= h >> (a & 0x1F) ^ (Integer.lowestOneBit(h) ^ rot);
            } else {
                rot ^= Integer.rotateLeft(t, rot & 0x1F);
            }
        }

        // Addition binds tighter than XOR, so this is (rotateLeft(t, 31) + rot) ^ h; a left
        // rotation by 31 equals a right rotation by 1.
        return Integer.rotateLeft(t, 31) + rot ^ h;
    }

    /**
     * Produces n clamped to 0..64 longs from three ints (x, y, z) that every step updates, so each
     * entry depends on all earlier steps; a negative n yields an empty list and n = 100 yields 64
     * entries.
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int z = 328222599;
        int y = reverse ^ 0x13904787;

        List<Long> result = new ArrayList<>();
        int j = Math.min(64, Math.max(0, n));

        for (int i = 0; i < j; i++) {
            // rem counts down from j - 1 to 0. n enters both the starting x and every rem, so
            // sequences of two lengths start from different states.
            int rem = j - 1 - i;
            int t = x - (x + z) * 553;
            int u = t ^ (z ^ t);
            z += z ^ rem ^ (Integer.highestOneBit(seed) ^ y);
            x = u ^ u * seed + (z + z) * 875;

            // The low two bits of z + seed pick one of four updates, so exactly one of x, y or z
            // changes here per step.
            int sel = (z + seed) & 0x3;
            if (sel == 0) {
                x -= y * rem - y * y;
            } else if (sel == 1) {
                y += seed * x - (z + rem);
            } else if (sel == 2) {
                y += y - rem - Integer.rotateRight(z, seed & 0x1F);
            } else {
                z = Integer.rotateLeft(y, seed & 0x1F) - (x - rem);
            }

            // Subtraction binds tighter than XOR: y becomes y - ((y - rem) ^ (z - x)).
            y -= y - rem ^ z - x;

            // The cast int is sign-extended, but the shift by 32 drops those extension bits,
            // leaving (rotateLeft(z, 3) - y) ^ x in the high half. The mask puts z unsigned in the
            // low half, so z = -1 contributes 0xFFFFFFFF and not 64 set bits.
            long compressed = (long) (Integer.rotateLeft(z, 3) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            result.add(compressed);
        }

        return result;
    }

    /**
     * Same clamp and packing as longSequence, but the state is base, r and t, and base is updated
     * by a fixed multiply independent of r and t.
     */
    public List<Long> hashSequence(int n) {
        int base = seed ^ n;
        int rev = Integer.reverseBytes(base);
        int r = 328222492;
        int t = rev ^ 0x1390471c;

        List<Long> output = new ArrayList<>();
        int j = Math.min(64, Math.max(0, n));

        for (int i = 0; i < j; i++) {
            t += (r + r) * 539 + ((base | r) ^ base & 0x2F3);
            int m = r - (t << (t & 0x1F));

            // Each pass sets t to 2t - base.
            for (int k = 0; k < 2; k++) {
                int x = t ^ m;
                m -= x ^ x;
                t += t - base;
            }

            r = m + (base * base - (m << (seed & 0x1F)));
            // base - 2 * base * 337 equals base * -673 with wraparound, so base follows a
            // geometric sequence starting from seed ^ n.
            base -= (base + base) * 337;

            // High word is (rotateLeft(r, 9) - t) ^ base; low word is r unsigned.
            long combined = (long) (Integer.rotateLeft(r, 9) - t ^ base) << 32 ^ r & 0xFFFFFFFFL;
            output.add(combined);
        }

        return output;
    }

    /**
     * Assigns each of the first 32 values, read last to first, to one of three buckets chosen by a
     * running mix, and stores each value XORed with tmp rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int code = 328222571;
        int tmp = bitCount ^ 0x1390476b;
        int cap = (data == null) ? 0 : Math.min(data.length, 32);

        // A TreeMap keeps keys in ascending order. Only bucket ids that receive a value appear, so
        // the map can hold fewer than three keys and is empty for null or empty input.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int idx = 0; idx < cap; idx++) {
            int val = data[cap - 1 - idx];

            // code and seed do not change inside this loop, so all three passes take the same
            // branch.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(code, seed & 0x1F) < code) {
                    acc -= ((acc | val) ^ acc & 0x2C6) + (acc >> (seed & 0x1F));
                } else {
                    tmp += ((tmp | tmp) ^ tmp & 0x136) + (acc + k);
                }
            }

            code ^= (tmp ^ acc) + (tmp ^ val);
            acc -= Integer.bitCount(seed) ^ acc;
            tmp += Integer.rotateLeft(tmp, acc & 0x1F);

            // Clearing the sign bit keeps the remainder in 0..2; Java's % keeps the dividend's
            // sign, so -7 % 3 would give -1.
            int bid = ((Integer.rotateLeft(code, 8) - tmp ^ acc) & 0x7FFFFFFF) % 3;

            // Creates a list on first use of an id; values then accumulate in processing order,
            // which is reverse input order.
            List<Integer> bucket = buckets.get(bid);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bid, bucket);
            }
            bucket.add(val ^ tmp);
        }

        return buckets;
    }

    /**
     * Runs a mix per element and returns the index of the last element whose mixed value equals
     * target, or -1 when none does or the array is null or empty; only the first 32 entries are
     * examined.
     */
    public int indexOfHash(int[] numbers, int target) {
        int s = seed ^ target;
        int bitCount = Integer.bitCount(s);
        int lvl = 328223082;
        int sig = bitCount ^ 0x1390496a;
        int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        int best = -1;

        for (int ptr = 0; ptr < n; ptr++) {
            int v = numbers[ptr];

            // The do-while runs twice: loop goes from 2 to 1, and the loop stops when the
            // decrement reaches 0.
            int loop = 2;
            do {
                if (Integer.rotateRight(s, lvl & 0x1F) <= sig) {
                    lvl -= s * sig;
                } else {
                    sig += (s | s) ^ s & 0x5A ^ (seed ^ sig);
                }
            } while (--loop > 0);

            int m = (lvl + (s + seed) * 603) * seed + (sig - sig);
            lvl = m - Integer.rotateLeft(s, m & 0x1F);

            // XOR is its own inverse, so this holds exactly when v equals rotateLeft(lvl, 21) ^ s
            // ^ sig ^ target. A later match overwrites best, so the last match wins.
            if ((Integer.rotateLeft(lvl, 21) ^ s ^ sig ^ v) == target) {
                best = ptr;
            }
        }

        return best;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output char, so the result has the
     * capped input's length.
     */
    public String hashString(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 328222480;
        int c = reverse ^ 0x13904710;

        // A null input becomes the empty string and yields an empty result.
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        StringBuilder buf = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char ch = input.charAt(pos);

            // inner drives a do-while that runs three times; loop drives a while that also runs
            // three times.
            int loop = 3;
            int inner = 3;
            do {
                if ((seed + c) * 815 < a) {
                    c += a ^ a;
                } else {
                    a = Integer.reverseBytes(a) ^ c;
                }
            } while (--inner > 0);

            while (loop-- > 0) {
                c += (c + c) * 105 + (b - c);
                b += b * a;
            }

            // Subtraction binds before XOR and & binds before ^, so b becomes b - ((b - seed) ^
            // ((b | ch) ^ (b & 0x256))); this is where ch enters b.
            b -= b - seed ^ ((b | ch) ^ b & 0x256);
            a = a ^ Integer.lowestOneBit(c) ^ Integer.rotateRight(c, ch & 0x1F);
            c = b >> (b & 0x1F);

            // The low six bits give 0..63, shifted to 32..95, so every output char is printable
            // ASCII from space to underscore.
            buf.append((char) (((Integer.rotateLeft(b, 11) + c ^ a) & 0x3F) + 32));
        }

        return buf.toString();
    }

    /**
     * Walks up to 16 rows and, within each, up to 16 columns from right to left, carrying state,
     * acc and base across all cells, then packs them into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328222748;
        int base = bitCount ^ 0x1390481C;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the state; jagged rows each use their own
            // capped length.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] tmp = new int[3];
                    // Columns are read in reverse: for cols = 3, c = 0, 1, 2 reads indices 2, 1,
                    // 0.
                    int val = matrix[r][cols - 1 - c];
                    tmp[1] = tmp[0] = acc - val;
                    tmp[2] = state - base;

                    // base is shifted right arithmetically by each of the three amounts in turn,
                    // so its sign is kept and its magnitude never grows.
                    for (int idx = 0; idx < 3; idx++) {
                        base >>= tmp[idx] & 0x1F;
                    }

                    int mix = acc ^ Integer.highestOneBit(seed) ^ seed + state;
                    int diff = state - (Integer.reverseBytes(state) ^ base);
                    int rot = Integer.rotateLeft(diff, base & 0x1F) ^ val * mix;
                    base = rot ^ (rot ^ rot);
                    state = Integer.reverseBytes(diff) ^ mix;
                    int fold = mix ^ base - mix - (mix + state) * 703;
                    // The shift count is masked to 0..31, which matches what Java does for int
                    // shifts.
                    acc = (fold << (state & 0x1F)) - (fold + seed);
                }
            }
        }

        // High word is (rotateLeft(acc, 20) + base) ^ state and low word is acc unsigned; a null
        // or empty matrix packs the starting values.
        return (long) (Integer.rotateLeft(acc, 20) + base ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, taken last to first, into pieces cut where a running mix has
     * its low three bits clear; joined in order, the pieces spell that prefix reversed.
     */
    public String[] splitChunks(String input) {
        int hashA = seed;
        int reverse = Integer.reverse(hashA);
        int seen = 328223225;
        int hashB = reverse ^ 0x139049F9;

        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int idx = 0; idx < total; idx++) {
            // The index runs backwards, so for "abc" the pieces are built from c, b, a.
            char ch = input.charAt(total - 1 - idx);

            int z = hashB - ((hashB ^ seen) - (hashB + hashA) * 57);

            // The low two bits of hashA + seed give a branch of 0..3.
            int branch = (hashA + seed) & 0x3;
            if (branch == 0) {
                hashA -= (hashA + z) * 755 - (Integer.reverseBytes(hashA) ^ z);
            } else if (branch == 1) {
                int shift = z & 0x1F;
                z = Integer.rotateLeft(hashA, shift) - (seen >>> shift);
            } else if (branch == 2) {
                hashA = z >> (seed & 0x1F);
                hashA -= seed * seen;
            } else if (branch == 3) {
                hashA ^= (seen | hashA) ^ seen & 0x129;
            } else {
                z += (hashA | ch) ^ hashA & 0x3C7;
            }

            int rot = Integer.rotateLeft(seen, z & 0x1F);
            seen -= rot ^ seen + seed;
            hashB = z + ((z >>> (seed & 0x1F)) - (seed ^ seen));
            // Appending before the cut test puts the current character at the end of the closing
            // piece, so no piece is empty.
            cur.append(ch);

            if (((Integer.rotateLeft(seen, 3) ^ hashA ^ hashB) & 0x7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing piece; the length check keeps out an empty string, and null or
        // empty input returns an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value and returns those values sorted, so
     * the result holds hashes, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int key = seed;
        int guard = 0x13904982 ^ Integer.reverseBytes(key);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[len];

        for (int pos = 0; pos < len; pos++) {
            int current = arr[pos];
            int k = 4;
            int rot;
            // The do-while runs four times; rot ends as guard rotated by the low five bits of key.
            do {
                rot = Integer.rotateLeft(guard, key & 0x1F);
                key -= rot - rot;
            } while (--k > 0);

            int mix = rot ^ (key << (seed & 0x1F)) + guard * rot;
            int dup = key ^ (key ^ key);

            // This tests the wrapped sum: dup = 5 gives 10 <= 5, false; dup = -3 gives -6 <= -3,
            // true; dup = 0x40000000 wraps to Integer.MIN_VALUE, true.
            if (dup + dup <= dup) {
                guard = Integer.rotateRight(mix, current & 0x1F) + (guard + mix) * 867 ^ (dup ^ dup);
            } else {
                mix = Integer.rotateRight(guard, seed & 0x1F) + ((current | mix) ^ mix & 0x24F);
            }

            key = Integer.highestOneBit(seed) ^ mix;
            guard += (guard + mix) * 315;
            out[pos] = Integer.rotateLeft(mix, 27) ^ key ^ guard;
        }

        // insertion sort, descending or ascending
        for (int step = 1; step < len; step++) {
            // Insertion sort shifts out-of-order entries right and drops cur into the gap. For [3,
            // 1, 2] ascending, cur = 1 shifts 3, giving [1, 3, 2], then cur = 2 shifts 3, giving
            // [1, 2, 3]. Strict comparisons leave equal values where they are.
            int cur = out[step];
            int j;
            for (j = step - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces ending wherever the low
     * three bits of a running mix are zero, and returns an array.
     */
    public String[] chunkString(String input) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int step = 328223042;
        int acc = reverseBytes ^ 0x13904942;

        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int i = 2;
            // Runs twice, with i = 1 and then 0.
            while (i-- > 0) {
                x = Integer.reverseBytes(x) ^ step;
                // & and - bind before ^, so the added term is ((step | i) ^ (step & 0x2BC)) ^ (acc
                // - seed).
                step += (step | i) ^ step & 0x2BC ^ acc - seed;
            }
            int t = acc - (x >>> (seed & 0x1F));
            int r = t + (Integer.rotateLeft(t, step & 0x1F) + (t + t) * 485);
            step = ((r | step) ^ r & 0x33C) - (step + step) * 697;
            acc = (x >> (seed & 0x1F)) + r * step;
            int k = 4;
            // Four passes; each adds either a char-dependent term or step squared, depending on
            // whether x ^ step is below step.
            do {
                acc += (x ^ step) < step ? (Integer.highestOneBit(ch) ^ acc) - (seed ^ acc) : step * step;
            } while (--k > 0);
            sb.append(ch);
            // The cut comes after the current char is appended, so every piece is nonempty.
            if (((Integer.rotateLeft(step, 11) ^ x ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns running values: acc starts at 0 and each element subtracts a packed word, so out[i]
     * depends on elements 0..i and out[i - 1] - out[i] recovers word i, with long wraparound.
     */
    public long[] prefixHashes(int[] arr) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int t = 328223221;
        int salt = bitCount ^ 0x139049F5;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];

        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            // By precedence this is key ^ (((salt + salt) * 635) - (arr[i] ^ salt)).
            int g = key ^ (salt + salt) * 635 - (arr[i] ^ salt);

            // Subtraction binds before &, so sel is (salt - seed) & 3.
            int sel = salt - seed & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt -= g - g;
                } else {
                    salt ^= g + salt + t * t;
                }
            } else {
                t ^= salt * salt - (salt - salt);
            }

            int m = g + ((seed | salt) ^ salt & 0x11 ^ salt - seed);
            t += Integer.rotateRight(salt, salt & 0x1F);
            key = m + ((seed ^ m) + (m - salt));

            // High word is (rotateLeft(t, 30) + salt) ^ key; low word is t unsigned.
            acc -= (long) (Integer.rotateLeft(t, 30) + salt ^ key) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Sorts up to 32 values, read last to first, into eleven buckets keyed 0..10 in ascending
     * TreeMap order, and stores each value as x ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int h = seed;
        int rev = Integer.reverse(h);
        int idx = 328222725;
        int mix = rev ^ 0x13904805;

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];

            // t is idx XOR idx arithmetically shifted right by the low five bits of h.
            int t = idx ^ idx >> (h & 0x1F);
            h += t - mix ^ (t + t) * 403;
            mix = (mix ^ mix * x) - (h ^ t);
            idx = t ^ Integer.rotateRight(t, h & 0x1F);

            int repeat = 1;
            // The loop body runs once.
            while (repeat-- > 0) {
                idx = idx + (mix >> (mix & 0x1F)) + ((h | mix) ^ h & 0x101);
            }

            // Clearing the sign bit keeps the key non-negative before % 11.
            int bid = ((Integer.rotateLeft(idx, 9) ^ h ^ mix) & 0x7FFFFFFF) % 11;

            List<Integer> bucket = buckets.get(bid);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bid, bucket);
            }

            bucket.add(x ^ mix);
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, cutting after a char whenever bit 0 of a mix is
     * clear, and returns a list where splitChunks and chunkString return arrays.
     */
    public List<String> chunkStrings(String input) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 328223289;
        int salt = bitCount ^ 0x13904A39;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int j = 4;
            // Four passes with j = 3, 2, 1, 0; reverseBytes moves j into the top byte, so 1
            // becomes 0x01000000.
            while (j-- > 0) {
                x = x + (h - h - (x - salt)) - (Integer.reverseBytes(j) ^ salt);
            }

            int tmp = salt + h * h;
            salt = tmp ^ (Integer.rotateLeft(h, tmp & 0x1F) ^ (seed + tmp) * 559);

            for (int k = 0; k < 2; k++) {
                h ^= Integer.rotateLeft(x, h & 0x1F);
                x += (salt + k) * 445;
            }

            // h is rebuilt from the char moved into the top byte by reverseBytes ('a', 0x61,
            // becomes 0x61000000) XOR x, so the cut test depends on the current char.
            h = Integer.reverseBytes(ch) ^ x;
            cur.append(ch);

            if (((Integer.rotateLeft(h, 3) ^ x ^ salt) & 1) == 0) {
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
     * Maps each of the first 32 inputs to one int through state x and y carried across elements,
     * so equal inputs at different positions can map to different values.
     */
    public int[] mapInts(int[] input) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x139047C6;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];
        int mod = 328222662;

        for (int k = 0; k < n; k++) {
            int v = input[k];

            int t = x + (x - y - (x ^ x));
            int u = t ^ (Integer.bitCount(t) ^ t) - (t + y) * 515;
            // mod is never reassigned, so y is mixed with the same lowest-one-bit constant on
            // every element.
            y ^= (Integer.lowestOneBit(mod) ^ y) - ((0x139047C6 | y) ^ 0x102);
            x = u ^ ((0x139047C6 | seed) ^ 0x286) + ((seed | y) ^ y & 0x2A5);

            // The input element is used only here, as a rotation distance, so only its low five
            // bits affect the output.
            x = Integer.rotateLeft(x, v & 0x1F);

            // Three passes multiply y by mod and XOR the product back into y.
            for (int i = 0; i < 3; i++) {
                y ^= y * mod + (x ^ x);
            }

            // Parses as (rotateLeft(mod, 10) - y) ^ x.
            out[k] = Integer.rotateLeft(mod, 10) - y ^ x;
        }

        return out;
    }

    /**
     * Works like euclidHash with a different pre-mix: z and b supply low bytes for two positive
     * numbers from |x| and |y|, and their gcd is XORed with z ^ (rotateLeft(b, 31) - m),
     * sign-extended to long.
     */
    public long pairHash(int x, int y) {
        int s = x ^ y ^ seed;
        int m = Integer.bitCount(s) ^ 0x1390489F;
        int k;
        // Picks one of two formulas for k, depending on whether m + s equals a fixed value.
        if (m + s != 328222879) {
            k = 0x1390489F ^ 1635373761 + (s + x) * 535;
        } else {
            k = 328222879 + ((seed ^ m) + (s + 328222879) * 725);
        }

        int[] steps = new int[3];
        int z = s + (s - x + (m ^ m));
        int w = k - (m + k) ^ (z << (seed & 0x1F)) - (Integer.reverse(z) ^ m);
        int a = w + (Integer.highestOneBit(w) ^ w);
        int b = a ^ a + m;

        steps[0] = m + z;
        steps[1] = (z | z) ^ z & 0x4E;
        steps[2] = z ^ z;

        // Each pass computes m = (m + steps[i]) ^ (b * z), since + and * bind before ^.
        for (int i = 0; i < 3; i++) {
            m = m + steps[i] ^ b * z;
        }

        // Both operands are at least 1 and fit in a long, so the loop below terminates.
        long ax = Math.abs((long) x) + (z & 0xFF) + 1L;
        long by = Math.abs((long) y) + (b & 0xFF) + 1L;
        // Euclid's algorithm
        while (by != 0) {
            long temp = ax;
            ax = by;
            by = temp % ax;
        }

        return ax ^ (z ^ Integer.rotateLeft(b, 31) - m);
    }

    /**
     * Counts the first 64 characters, read last to first, into nine bins. Each character adds (z &
     * 3) + 1, that is 1 to 4, to one bin, so the bin total lies between the capped length and four
     * times it.
     */
    public int[] histogram(String input) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 328223035;
        int z = reverse ^ 0x1390493B;

        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);

        int[] bins = new int[9];

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);

            x ^= x + ch + ((y | x) ^ y & 0x77);
            int t = z - (y >> (x & 0x1F) ^ y + z) - (Integer.highestOneBit(y) ^ y);
            int injection = x ^ x;
            z = t ^ injection - (t ^ t);

            int sum = z + y;
            // The low two bits of z + y pick whether x or y is updated, and how.
            switch (sum & 3) {
                case 0:
                    y -= Integer.rotateLeft(y, z & 0x1F) - y * y;
                    break;
                case 1:
                    x -= sum - injection;
                    break;
                case 2:
                    y += seed * y;
                    break;
                default:
                    y = (y + y) * 273 ^ ch * x;
                    break;
            }

            // Clearing the sign bit keeps the bin index in 0..8.
            bins[((Integer.rotateLeft(y, 6) + z ^ x) & 0x7FFFFFFF) % 9] += (z & 3) + 1;
        }

        return bins;
    }

    /**
     * Mixes one int with seed through two rounds and returns the combined state.
     */
    public int scramble(int input) {
        int s = seed ^ input;
        int y = (Integer.bitCount(s) ^ 0x139048E8) + ((0x139048E8 | s) ^ 0x88);
        // Addition binds before XOR, so m = s ^ (2 * s).
        int m = s ^ s + s;
        int x = 328222952 * m + (input ^ m);
        int k = y + (Integer.lowestOneBit(m) ^ x ^ y - x) + m * m;

        // Runs twice, with i = 2 and then 1.
        for (int i = 2; i > 0; i--) {
            m ^= (x + m) * 681;
            x = Integer.rotateRight(x, k & 31);
        }

        // Rotating by 16 swaps the two halves of x before the XOR.
        return Integer.rotateLeft(x, 16) ^ m ^ k;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces; a cut follows any char
     * where bit 1 (value 2) of the mix is clear.
     */
    public List<String> chunkByTwo(String input) {
        int aux = seed;
        int rev = Integer.reverseBytes(aux);
        int acc = 328223014;
        int mask = rev ^ 0x13904926;

        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char d = input.charAt(len - 1 - pos);

            // shift is the char's low five bits and sets the arithmetic shifts both here and in
            // the four passes below.
            int shift = d & 0x1F;
            int m = mask ^ aux >> shift;
            mask = m + (Integer.rotateRight(m, acc & 0x1F) + (aux ^ m));
            aux = mask ^ mask;
            acc -= (acc | acc) ^ acc & 0x4E;

            int sel = mask + mask & 0x3;
            if (sel == 0) {
                acc -= aux ^ aux ^ (seed ^ aux);
            } else if (sel == 1) {
                acc += (seed ^ mask) - Integer.rotateLeft(acc, aux & 0x1F);
            } else {
                mask += aux - aux + (mask + d);
            }

            int kk = 4;
            // Runs four times with kk = 3, 2, 1, 0.
            while (kk-- > 0) {
                acc -= (acc >> shift) - aux * mask;
                aux -= (acc << (kk & 0x1F)) + (acc >>> (mask & 0x1F));
            }

            sb.append(d);

            if (((Integer.rotateLeft(acc, 19) - mask ^ aux) & 0x2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Mixes one int with seed, choosing one of four adjustments from the low two bits of tmp ^
     * input.
     */
    public int mixValue(int input) {
        int mask = seed ^ input;
        int bitCount = Integer.bitCount(mask);
        final int mm = 328222649;
        int ma = mm;
        int b = bitCount ^ 0x139047B9;

        // tmp = mask - 17 * (mask + input), with int wraparound.
        int tmp = mask - (mask + input) * 17;

        int a = (tmp ^ input) & 3;
        if (a == 0) {
            b ^= (tmp | 0x139047B9) ^ tmp & 0x308;
        } else if (a == 1) {
            ma = 0x139047B9 ^ tmp * mm;
        } else if (a == 2) {
            tmp += tmp >>> (b & 31);
        } else if (a == 3) {
            tmp = b * mm - b * b;
        } else {
            b += (tmp ^ tmp) + (tmp - mm);
        }

        int[] steps = new int[3];
        int p = tmp + (tmp * b ^ b - ma);
        int q = ma + (b ^ input);
        int dbl = p + p;
        steps[0] = q * input;
        steps[1] = (p | q) ^ p & 0x117;
        steps[2] = input + p;

        // Each pass subtracts steps[i] + dbl, so q ends as q - steps[0] - steps[1] - steps[2] - 3
        // * dbl.
        for (int i = 0; i < 3; i++) {
            q -= steps[i] + dbl;
        }
        // Parses as (rotateLeft(q, 31) - dbl) ^ p.
        return Integer.rotateLeft(q, 31) - dbl ^ p;
    }

    /**
     * Hashes each of the first 32 inputs with state carried across elements, then returns the
     * hashes sorted, ascending or descending, by the same insertion sort as sortInts.
     */
    public int[] sortIntsOrder(int[] arr, boolean descending) {
        int hash = seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int intermediate = 328222642;
        int salt = reverseBytes ^ 0x139047B2;

        int locallen;
        if (arr == null) {
            locallen = 0;
        } else {
            locallen = Math.min(arr.length, 32);
        }

        int[] out = new int[locallen];

        for (int idx = 0; idx < locallen; idx++) {
            int h = intermediate + ((arr[idx] | intermediate) ^ intermediate & 0x35B);
            hash ^= (seed + h) * 165 - ((hash | salt) ^ hash & 0x76);

            // Each pass sets hash to 2 * hash + salt, so after three passes hash is 8 * hash + 7 *
            // salt with wraparound; hash = 1 and salt = 1 give 3, 7, 15.
            for (int j = 0; j < 3; j++) {
                hash += salt + hash;
            }

            intermediate = h - ((hash ^ seed) + ((seed | hash) ^ hash & 0x344)) + salt * salt;
            out[idx] = Integer.rotateLeft(intermediate, 6) ^ hash ^ salt;
        }

        // insertion sort, descending or ascending
        for (int a = 1; a < locallen; a++) {
            // Entries shift past cur while they compare out of order, then cur is inserted; a null
            // input gives an empty array.
            int cur = out[a];
            int b;
            for (b = a - 1; b >= 0 && (descending ? out[b] < cur : out[b] > cur); b--) {
                out[b + 1] = out[b];
            }
            out[b + 1] = cur;
        }
        return out;
    }

    /**
     * Starts from the MixHasher2 mix of input, XORs in seed, then runs four rounds of rotate and
     * subtract before a final fold.
     */
    public int mixWithCounter(int input) {
        // Each call builds a new MixHasher2, and its result r drives every later step.
        int r = new MixHasher2().mixInt(input);
        int combined = seed ^ r;
        int reverse = Integer.reverse(combined);
        int base = reverse ^ 0x1390485C ^ 328222812 + r + reverse;
        int rot = Integer.rotateRight(combined, combined & 0x1F);

        // The do-while runs with i = 4, 3, 2, 1 inside the body. shift is r & 0x1F every time, and
        // that value is reused after the loop.
        int i = 4;
        int shift;
        do {
            shift = r & 0x1F;
            rot = Integer.rotateLeft(base, shift) - (rot + rot);
            combined ^= base - i - (rot << (seed & 0x1F));
        } while (--i > 0);

        // Parses as (combined + rot - (rot >> shift)) ^ base.
        int m1 = combined + rot - (rot >> shift) ^ base;
        int m2 = rot + (m1 + seed ^ m1 * combined);
        int m3 = m2 << shift ^ m2;
        int m4 = combined ^ m3 >>> (combined & 0x1F);
        return m4 ^ Integer.rotateLeft(m3, 5) + (m1 ^ seed + m4);
    }

    /**
     * Folds up to 32 longs into one packed long through acc, h and state.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 328222870;
        int acc = bitCount ^ 0x13904896;
        int len = (data == null) ? 0 : Math.min(data.length, 32);

        for (int pos = 0; pos < len; pos++) {
            long cur = data[pos];
            // XORs the high half into the low half and keeps 32 bits, so 0x0000000100000002
            // becomes 3.
            int word = (int) (cur ^ cur >>> 32);

            int limit = 4;
            int mix;
            do {
                mix = seed + acc;
            } while (--limit > 0);

            int shift = h & 0x1F;
            Integer.rotateLeft(acc, shift);
            Integer.rotateRight(h, mix & 0x1F);

            // Four passes of acc = (acc * acc) ^ (mix << shift).
            for (int k = 0; k < 4; k++) {
                acc = acc * acc ^ mix << shift;
            }

            state = mix - seed - (acc << (word & 0x1F));
            h -= word + acc - seed * state;
        }

        // High word is (rotateLeft(h, 2) - acc) ^ state; low word is h unsigned.
        return (long) (Integer.rotateLeft(h, 2) - acc ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Combines x, y and seed, taking one of two paths for b depending on whether d + d differs
     * from c.
     */
    public int combinePair(int x, int y) {
        int c = y ^ x ^ seed;
        int d = Integer.reverse(c) ^ 0x1390496E;
        int p = 0x1390496E ^ d * d + (d + x) * 719;
        int b;

        if (d + d != c) {
            b = p - (c * d - (c - p));
            c ^= Integer.rotateLeft(d, seed & 0x1F) ^ ((c | d) ^ c & 0x32F);
        } else {
            b = p + (d >> (seed & 0x1F));
        }

        int m = c ^ ((b | seed) ^ b & 0x3B1) + (seed + b);
        int t = b ^ (Integer.rotateLeft(m, b & 0x1F) ^ b * d);
        // Subtraction binds before XOR, so the result is (rotateLeft(..., 11) - d) ^ m.
        return Integer.rotateLeft(x * t ^ Integer.rotateLeft(d, m & 0x1F) ^ t, 11) - d ^ m;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into a packed long; null rows are
     * skipped.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int y2 = 328222995;
        int y = rev ^ 0x13904913;
        int limit = mat == null ? 0 : Math.min(mat.length, 16);

        for (int len = 0; len < limit; len++) {
            int[] row = mat[len];
            if (row == null) {
                continue;
            }

            int innerLen = Math.min(row.length, 16);

            for (int local = 0; local < innerLen; local++) {
                int val = mat[len][local];

                Integer.rotateLeft(y, y2 & 31);

                for (int i = 0; i < 2; i++) {
                    y2 = y >>> (state & 31);
                }

                state -= Integer.reverse(val) ^ y;
                y -= Integer.rotateRight(state, seed & 31);
                y2 += (y ^ y2) - (Integer.highestOneBit(y2) ^ y);

                // >>> binds before &, so sel holds the two bits of y at and above position val &
                // 31.
                int sel = y >>> (val & 31) & 3;
                int delta;
                // For sel 1, 2 or 3 the branch applies its own update and continue skips the
                // subtraction below; sel 0 subtracts a delta from state.
                if (sel != 0) {
                    if (sel == 1) {
                        state ^= Integer.rotateLeft(state, y & 31) - ((y | y) ^ y & 0x2C5);
                        continue;
                    }
                    if (sel == 2) {
                        y += y * y2 + (y - y2);
                        continue;
                    }
                    if (sel == 3) {
                        y = Integer.rotateLeft(y2, y2 & 31);
                        continue;
                    }
                    int rot = Integer.rotateLeft(y, state & 31);
                    delta = Integer.highestOneBit(val) ^ state ^ rot;
                } else {
                    delta = Integer.rotateRight(state, seed & 31) ^ (seed ^ state);
                }
                state -= delta;
            }
        }

        // High word is (rotateLeft(y2, 7) - y) ^ state; low word is y2 unsigned.
        return (long) (Integer.rotateLeft(y2, 7) - y ^ state) << 32 ^ y2 & 0xFFFFFFFFL;
    }

    /**
     * Hashes each of the first 32 inputs to one int, carrying o and base across elements.
     */
    public int[] hashEach(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int o = 328223104;
        int base = reverse ^ 0x13904980;
        int len = (arr == null ? 0 : Math.min(arr.length, 32));

        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            // state is never reassigned and stays equal to seed. Each element enters only as the
            // rotation distance arr[idx] & 31.
            int t = o - Integer.rotateLeft(state, arr[idx] & 31) - Integer.rotateRight(base, seed & 31);
            o = t - ((state + seed) * 307 - (seed + t) * 199);

            // Four passes; the base - state > 18 test can change between passes because base
            // changes in the else branch.
            int j = 4;
            do {
                if (base - state > 18) {
                    o -= (Integer.highestOneBit(state) ^ base) - state * base;
                } else {
                    base ^= Integer.rotateLeft(base, state & 31);
                }
            } while (--j > 0);

            out[idx] = Integer.rotateLeft(o, 20) ^ state ^ base;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, with seed2 XORed into seed; null counts
     * as empty and returns a mix of the starting values.
     */
    public int hashStringWith(String input, int seed2) {
        int mix = seed2 ^ seed;
        int rev = Integer.reverseBytes(mix);
        int r = 328223020;
        int num = rev ^ 0x1390492C;

        if (input == null) {
            input = "";
        }
        int locallen = Math.min(input.length(), 64);

        for (int idx = 0; idx < locallen; idx++) {
            char c = input.charAt(locallen - 1 - idx);

            // Computes a = r - ((r << (r & 31)) + ((mix | c) ^ (mix & 0x1C3))), so the char enters
            // here.
            int a = r - ((r << (r & 31)) + ((mix | c) ^ mix & 0x1C3));
            mix ^= (num << (seed & 31)) - (mix >>> (c & 31));
            r = a + (a * mix ^ seed + a);
            for (int i = 0; i < 3; i++) {
            }
            num = mix - seed;
        }

        // Parses as (rotateLeft(r, 4) - num) ^ mix.
        return Integer.rotateLeft(r, 4) - num ^ mix;
    }

    /**
     * Puts up to 32 values, in input order, into fourteen buckets. The LinkedHashMap keeps keys in
     * order of first use, not in numeric order as the TreeMap-based methods do.
     */
    public Map<Integer, List<Integer>> bucketBy14(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int block = 328222764;
        int hasher = rev ^ 0x1390482C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int pos = 0; pos < n; pos++) {
            int val = arr[pos];
            // The block terms cancel, so t starts each element as reverseBytes(hasher).
            int t = block ^ (Integer.reverseBytes(hasher) ^ block);
            state -= Integer.reverseBytes(seed) ^ state;

            int k = 1;
            // Runs once, with k = 0.
            while (k-- > 0) {
                state -= t ^ state;
                t += hasher + k + (Integer.bitCount(k) ^ state);
            }

            block = t ^ (t >>> (hasher & 0x1F) ^ t + t);
            // Clearing the sign bit keeps the bucket id in 0..13.
            int bid = ((Integer.rotateLeft(block, 31) + hasher ^ state) & 0x7FFFFFFF) % 14;

            List<Integer> list = map.get(bid);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bid, list);
            }
            // hasher is never reassigned, so every stored value is val XOR one seed-derived
            // constant, and XORing that constant again returns val.
            list.add(val ^ hasher);
        }

        return map;
    }

    /**
     * Counts the first 64 characters, read last to first, into fourteen bins, adding 1 to 4 per
     * char, so the total lies between the capped length and four times it.
     */
    public int[] histogram14(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 328223254;
        int x = bitCount ^ 0x13904A16;

        if (input == null) {
            input = "";
        }
        int locallen = Math.min(input.length(), 64);
        int[] counts = new int[14];

        for (int idx = 0; idx < locallen; idx++) {
            char ch = input.charAt(locallen - 1 - idx);
            z += z * x - ((seed | z) ^ z & 0xCA);
            int tmp = x + z * x;
            int t = state + ((state ^ state) + (z >> (state & 0x1F)));
            for (int j = 0; j < 2; j++) {
                // Compares z + j with 11; z changes only inside this branch.
                if (z + j == 11) {
                    z ^= Integer.bitCount(t);
                } else {
                    tmp += seed * tmp - t * t;
                }
            }
            x = tmp - z - (tmp + ch);
            state = t + ((z | z) ^ z & 0x283 ^ z - seed);
            // Clearing the sign bit before % 14 keeps the index in range.
            counts[((Integer.rotateLeft(z, 27) - x ^ state) & 0x7FFFFFFF) % 14] += (x & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mix equals target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int rev = Integer.reverseBytes(mix);
        int rot = 328222732;
        int acc = rev ^ 0x1390480C;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // mix ^ mix is 0, so this branch runs only while rot is 0.
            if ((mix ^ mix) == rot) {
                int t = (rot | rot) ^ rot & 0x246 ^ acc * rot;
                mix = t ^ (rot ^ t ^ rot - val);
            } else {
                acc -= (acc + mix) * 299;
            }
            int shift = val & 0x1F;
            rot = Integer.rotateRight(mix, shift);
            acc += Integer.rotateLeft(rot, shift);

            // >>> binds before &, so sel is two bits of acc chosen by rot. Values 1, 2 and 3 each
            // pick a different update, and 0 adds twice mix to rot.
            int sel = acc >>> (rot & 0x1F) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += sel != 2 ? Integer.rotateRight(acc, shift) : (mix >> shift) + (rot >> (seed & 0x1F));
                } else {
                    rot -= (rot | val) ^ rot & 0x172;
                }
            } else {
                rot += mix + mix;
            }

            // A later match overwrites found, so the last match wins.
            if ((Integer.rotateLeft(rot, 5) - acc ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * XORs each of up to 32 folded longs into state, derives h1 and h2 from it, and packs all
     * three at the end.
     */
    public long foldLongsAlt(long[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h2 = 328223114;
        int h1 = rev ^ 0x1390498A;
        int len = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long current = input[i];
            // Folds the long's high half into its low half and XORs the 32-bit result into state.
            state ^= (int) (current ^ current >>> 32);
            // state - state binds first and is 0, so t starts as h1.
            int t = h1 ^ state - state;
            if ((Integer.bitCount(state) ^ t) < t) {
                t -= t - state;
            } else {
                h2 = Integer.rotateLeft(state, 0) + (seed + state);
            }
            h1 = (t | state) ^ state & 0xF6;
            Integer.rotateRight(h1, h2 & 31);
            Integer.reverseBytes(h1);
            h2 = (state << (h1 & 31)) - ((h1 | state) ^ h1 & 0x25B);
        }

        // High word is (rotateLeft(h2, 24) + h1) ^ state; low word is h2 unsigned.
        return (long) (Integer.rotateLeft(h2, 24) + h1 ^ state) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Puts up to 32 values, read last to first, into fifteen buckets keyed in first-use order,
     * storing each value as val ^ guard.
     */
    public Map<Integer, List<Integer>> bucketBy15(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int s = 328222553;
        int guard = bitCount ^ 0x13904759;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            int t = guard + s + guard * s;

            int sel = t + t & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state += state - seed ^ Integer.rotateRight(state, val & 31);
                } else if (sel != 2) {
                    t -= Integer.reverseBytes(t) ^ s ^ (s ^ s);
                } else {
                    int shift = state & 31;
                    s = t >>> shift;
                    s ^= Integer.rotateRight(state, shift);
                }
            } else {
                s ^= Integer.rotateLeft(s, val & 31) + (s >> (state & 31));
            }

            guard = t - (state ^ t);
            // guard - val wraps on overflow, so the comparison is made on wrapped values.
            if (guard - val > state) {
                guard += s - s;
                s += (Integer.highestOneBit(state) ^ guard) - (guard + guard);
            } else {
                state ^= guard ^ val;
            }
            // state ^ seed ^ state leaves seed, so state equals seed again for the bucket id and
            // for the start of the next element.
            state ^= seed ^ state;

            // Clearing the sign bit keeps the bucket id in 0..14.
            int bid = ((Integer.rotateLeft(s, 22) ^ state ^ guard) & 0x7FFFFFFF) % 15;

            List<Integer> list = map.get(bid);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bid, list);
            }
            list.add(val ^ guard);
        }

        return map;
    }

    /**
     * Builds a gcd-based pair hash like euclidHash, with b and r supplying the low bytes that keep
     * both operands at least 1.
     */
    public long pairHashMod(int x, int y) {
        int h = x ^ y ^ seed;
        int s = Integer.reverseBytes(h) ^ 0x1390493A;
        int d = 328223034 + ((h | s) ^ h & 0x21C ^ 0x27209274);
        int b = h + ((d | h) ^ d & 0x3A5);
        int m = s - (h - s) - ((d | d) ^ d & 0x32E);

        // Adds bitCount(seed) ^ m three times, giving b + 3 * (bitCount(seed) ^ m).
        for (int i = 0; i < 3; i++) {
            b += Integer.bitCount(seed) ^ m;
        }

        int r = d ^ (seed ^ b);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and both operands are at
        // least 1.
        long sm = Math.abs((long) x) + (b & 0xFF) + 1L;
        long d2 = Math.abs((long) y) + (r & 0xFF) + 1L;

        // Euclid's algorithm
        while (d2 != 0L) {
            long t = sm;
            sm = d2;
            d2 = t % sm;
        }

        // rotateLeft(r, 12) + m binds first and is then XORed with b; that int is sign-extended
        // and XORed with the gcd.
        return sm ^ (b ^ Integer.rotateLeft(r, 12) + m);
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1/(|h| + 1) to 128/(|h| + 1) taken from
     * a carried mix, so magnitudes grow at most 128 times. Signs are kept, zeros stay zero and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] input_Local) {
        int state = seed;
        int rev = Integer.reverse(state);
        int d = 328222503;
        int h = rev ^ 0x13904727;

        int srcLen;
        if (input_Local == null) {
            srcLen = 0;
        } else {
            srcLen = Math.min(input_Local.length, 32);
        }

        double[] digits = new double[srcLen];

        for (int i = 0; i < srcLen; i++) {
            // Casting to int keeps only the low 32 bits of the IEEE 754 bit pattern, so for 2.0,
            // whose low mantissa bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(input_Local[i]);

            int k = 2;
            // Runs twice, with k = 1 and then 0.
            while (k-- > 0) {
                d = d - h * d - state + Integer.rotateLeft(h, k & 31);
            }

            int sq = d * d - (d - bits);
            d = ((sq | sq) ^ sq & 0x26E) - (bits ^ h) ^ sq;
            int mix = state ^ ((d | seed) ^ d & 0x233);
            h = (h + mix) * 857 + (mix + mix) * 811;
            if (mix - h <= h) {
                state = mix + ((mix >>> (d & 31)) - (h + mix) * 915);
            } else {
                state = (h << (seed & 31)) + d;
            }

            // The multiplier is the low seven bits plus one, 1..128. Converting h to double before
            // abs makes Integer.MIN_VALUE give 2147483649 without overflow. For input 2.0, a
            // masked value of 3 and h = -1, the result is 2.0 * 4 / 2 = 4.0.
            digits[i] = input_Local[i] * (((Integer.rotateLeft(d, 22) ^ state ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }

        return digits;
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable char in 32..95, so the output
     * length equals the capped input length.
     */
    public String scrambleString(String input_Local) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 328223035;
        int s = bitCount ^ 0x1390493B;

        String chars = (input_Local == null) ? "" : input_Local;
        int srcLen = Math.min(chars.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int p = 0; p < srcLen; p++) {
            char ch = chars.charAt(p);
            int t = h - (h - seed + ((h | s) ^ h & 0x214));
            h = t - (s - t + (t ^ ch));
            s = Integer.lowestOneBit(h) ^ state;

            // Three passes; reverseBytes puts x in the top byte, so x = 1 compares 0x01000000 ^ s
            // with 22.
            for (int x = 0; x < 3; x++) {
                if ((Integer.reverseBytes(x) ^ s) > 22) {
                    s += s ^ ch ^ Integer.rotateLeft(h, s & 31);
                } else {
                    s ^= Integer.reverse(seed) ^ s;
                }
            }

            int shift = s & 31;
            int m = state ^ ((s | state) ^ s & 0x1B5) + Integer.rotateRight(state, shift);
            state = m - (Integer.rotateRight(s, shift) ^ (s + m) * 801);

            // Takes the low six bits plus 32, the same range as hashString.
            sb.append((char) (((Integer.rotateLeft(h, 19) ^ state ^ s) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns running XORs: each element XORs a packed word into acc, so out[0] is word 0 and
     * out[i] ^ out[i - 1] gives word i.
     */
    public long[] prefixFold(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v = 328222576;
        int t = rev ^ 0x13904770;
        int length = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] output = new long[length];
        long acc = 0L;

        for (int i = 0; i < length; i++) {
            int a = arr[i];
            int sl = t - ((t ^ v) + (v + t) * 91) ^ a;

            // By precedence, sel is ((state | sl) ^ (state & 0x38A)) & 3.
            int sel = ((state | sl) ^ state & 0x38A) & 3;
            if (sel != 0) {
                // sel 1 XORs in v - a + (v ^ state); sel 2 and 3 XOR in sl ^ v.
                state ^= sel != 1 ? sl ^ v : v - a + (v ^ state);
            } else {
                state += (sl + v) * 505 + ((seed | state) ^ state & 0x268);
            }

            int diff = v - state;
            t = sl - (state * v + diff);
            if (t >> (seed & 31) == v) {
                v ^= Integer.bitCount(t) ^ state;
            } else {
                state -= diff;
            }
            // v - (v - t) leaves t, so v equals t after this line.
            v -= v - t;

            // High word is (rotateLeft(v, 6) + t) ^ state; low word is v unsigned.
            acc ^= (long) (Integer.rotateLeft(v, 6) + t ^ state) << 32 ^ v & 0xFFFFFFFFL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Counts the first 64 characters, read last to first, into seven bins, adding 1 to 4 per char.
     */
    public int[] histogram7(String s) {
        int salt = seed;
        int a = 0x139048D8 ^ Integer.reverse(salt);

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        int[] out = new int[7];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // reverseBytes moves the char into the top bytes before the XOR with a.
            int y = (seed + salt) * 185 + (Integer.reverseBytes(ch) ^ a);

            // Four passes; salt changes only when the wrapped product (y + j) * 83 equals a.
            for (int j = 0; j < 4; j++) {
                if ((y + j) * 83 == a) {
                    salt += y >> (seed & 31);
                } else {
                    a += (y ^ seed) + (a >>> (seed & 31));
                }
            }

            // Masking with Integer.MAX_VALUE clears the sign bit, so the index is 0..6.
            out[((Integer.rotateLeft(y + ch * y, 1) ^ salt ^ a) & Integer.MAX_VALUE) % 7] += (a & 3) + 1;
        }

        return out;
    }

    /**
     * Folds up to 16 by 16 cells, each row read right to left, into acc, container and state,
     * which are packed at the end; null rows are skipped.
     */
    public long foldMatrixLoop(int[][] m0) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328222458;
        int container = bitCount ^ 0x139046FA;
        int n = m0 == null ? 0 : Math.min(m0.length, 16);

        for (int p = 0; p < n; p++) {
            int[] row = m0[p];
            if (row != null) {
                int len = Math.min(row.length, 16);
                int k = 0;
                while (k < len) {
                    int f = m0[p][(len - 1) - k];
                    Integer.highestOneBit(seed);
                    acc -= Integer.rotateLeft(container, acc & 31) ^ f;
                    // acc - acc is 0, so counter equals container.
                    int counter = acc - acc ^ container;
                    state = acc ^ counter;
                    k++;
                    container = counter ^ state * acc;
                }
            }
        }

        // High word is (rotateLeft(acc, 16) - container) ^ state; low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 16) - container ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints with seed through three rounds that update h or s, depending on a test of
     * seed and h.
     */
    public int combineTwo(int a0, int b0) {
        int ab = a0 ^ b0 ^ seed;
        int s = Integer.reverse(ab) ^ 0x139049E9;
        // The ab terms cancel, so h starts equal to s.
        int h = ab ^ (s ^ ab);
        int base = 328223209 - ((0x139049E9 | h) ^ 0x29);

        for (int i = 0; i < 3; i++) {
            // Compares highestOneBit(seed) ^ h with 16; when the test fails, s is rescaled using
            // i.
            if ((Integer.highestOneBit(seed) ^ h) == 16) {
                h ^= Integer.highestOneBit(s) ^ base ^ s * h;
            } else {
                s = (s + i) * 805 - (h >> (i & 31));
            }
        }

        int t = h - Integer.rotateRight(h, h & 31);
        int fc = s - ((seed | t) ^ t & 0x377);

        // Parses as t ^ (rotateLeft(base, 7) - fc).
        return t ^ Integer.rotateLeft(base, 7) - fc;
    }

    /**
     * Returns running XORs of one packed word per element for the first 32 elements, so out[i] ^
     * out[i - 1] gives word i.
     */
    public long[] prefixPairs(int[] arr) {
        int state = seed;
        int h = 0x139049DD ^ Integer.bitCount(state);
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[length];
        long acc = 0L;

        for (int idx = 0; idx < length; idx++) {
            int[] parts = new int[2];
            int val = arr[idx];
            // h ^ h is 0, so t equals state. h itself is never reassigned and stays a seed-derived
            // constant.
            int t = state - (h ^ h);
            int m = t * h - (Integer.reverse(t) ^ h);
            state = t - (m + h) * 823;
            parts[0] = (val | m) ^ m & 0x1CE;
            parts[1] = seed + state;

            for (int k = 0; k < 2; k++) {
                state ^= parts[k] ^ m;
            }

            int mix = m + (((state | h) ^ state & 0x1CC) - (h - state));

            int rep = 1;
            // Runs once.
            while (rep-- > 0) {
                if (h * seed != h) {
                    state ^= Integer.rotateLeft(mix, seed & 31);
                } else {
                    mix >>= h & 31;
                }
            }

            // Low word is mix unsigned; high word is (rotateLeft(mix, 29) + h) ^ state.
            acc ^= mix & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mix, 29) + h ^ state) << 32;
            out[idx] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles as scaleDoubles does, with a multiplier of 1..128 over
     * |mix| + 1.
     */
    public double[] scaleDoublesAlt(double[] src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 328222615;
        int mix = rev ^ 0x13904797;
        int limit = src == null ? 0 : Math.min(src.length, 32);
        double[] dst = new double[limit];

        for (int t = 0; t < limit; t++) {
            int[] parts = new int[2];
            // Keeps the low 32 bits of the raw double bits.
            int bits = (int) Double.doubleToLongBits(src[t]);
            parts[0] = Integer.highestOneBit(bits) ^ mix;
            parts[1] = seed ^ state;

            // Two passes, folding in parts[0] and then parts[1].
            for (int k = 0; k < 2; k++) {
                mix = (mix | state) ^ state & 0x200 ^ (Integer.bitCount(parts[k]) ^ state);
            }

            int sq = h ^ state * state;
            state ^= state << (state & 31);
            mix = mix + sq ^ state << (bits & 31);
            h = sq + state;

            // mix is widened to double before abs, so Integer.MIN_VALUE does not overflow.
            dst[t] = src[t] * (((Integer.rotateLeft(h, 7) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return dst;
    }

    /**
     * Scales like the other double methods, with a multiplier of 1..128 over |offset| + 1; the mix
     * picks one of four h or j updates from the low two bits of h + bits.
     */
    public double[] scaleDoublesMix(double[] src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 328223308;
        int offset = rev ^ 0x13904A4C;
        int len = ((src == null) ? 0 : Math.min(src.length, 32));

        double[] res = new double[len];

        for (int k = 0; k < len; k++) {
            int bits = (int) Double.doubleToLongBits(src[k]);
            int shift = state & 31;
            int m = offset + ((offset >> shift) + (h + bits) * 983);
            h ^= m + m + (m - h);
            int j = (m + state) * 837 - (state >> (bits & 31));

            // + binds before &, so sel is (h + bits) & 3.
            int sel = h + bits & 3;
            if (sel == 0) {
                h += Integer.rotateLeft(state, seed & 31);
            } else if (sel == 1) {
                h ^= (h + j) * 309 ^ (j ^ j);
            } else if (sel == 2) {
                h ^= state + state;
            } else if (sel == 3) {
                j ^= bits + state;
            } else {
                h ^= ((h | seed) ^ h & 0x1B7) + (seed + j);
            }

            offset = (j ^ (state >> (h & 31)) - h * state) + Integer.rotateLeft(state, shift);

            // The same bound holds: each magnitude is at most 128 times its input.
            res[k] = src[k] * (((Integer.rotateLeft(h, 28) - offset ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) offset) + 1.0);
        }

        return res;
    }
}
