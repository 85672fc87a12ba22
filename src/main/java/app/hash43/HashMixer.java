/*
 * Provides a set of independent integer-mixing routines that share one mutable int seed, set by
 * the constructor, plus a long key. Each method reads seed and starts from its own fixed
 * constants. It then walks a bounded slice of its input, threading local accumulators from element
 * to element, and returns an int, a long, an array, a string, a histogram or a map of key counts.
 * Strings are capped at 64 chars, arrays and key lists at 32 entries, matrices at 16x16, and
 * sequence counts at 64, and null inputs are treated as empty. No method shown writes seed, and
 * calls need no particular order, but changing seed between calls changes every later result.
 */
package app.hash43;

import app.hash88.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer {
    /**
     * Public and mutable, so any caller can change it between calls. The methods read it but never
     * assign it, so two instances with equal seeds give equal outputs for equal inputs.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixes both fields to constants, so every new instance starts from the same state and
     * produces the same outputs.
     */
    public HashMixer() {
        this.seed = 218557;
        this.baseKey = 873612023L;
    }

    // 1) bucketHistogram: returns 8-bin counts from the first 64 chars of a string
    public int[] bucketHistogram(String s) {
        // state carries over from one character to the next, so each bucket choice depends on
        // every earlier character as well as the current one.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 873612033;
        int mix = reverse ^ 0x34124301;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are read. A null or empty string gives n of 0, so all eight
        // buckets stay 0.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            // The char widens to an int before Integer.reverseBytes, which moves its 16 bits into
            // the top two bytes; for example 'A' (0x41) becomes 0x41000000.
            int sum = state + (Integer.reverseBytes(s.charAt(i)) ^ state);
            // Minus binds tighter than xor, so this is acc ^ (sum - seed).
            int step = acc ^ sum - seed;
            // sum | sum equals sum, so the expression is (sum & 0x51) ^ sum, which is sum with the
            // bits of 0x51 cleared.
            state = sum & 0x51 ^ (sum | sum);
            int guard = 3;
            // guard goes 3, 2, 1 through the test and stops at 0, so the body runs exactly three
            // times.
            while (guard-- > 0) {
                int delta;
                // & binds tighter than ^, so the test is ((step | state) ^ (step & 0x3c3)) != 13.
                if (((step | state) ^ step & 0x3c3) != 13) {
                    delta = seed ^ state;
                } else {
                    state = seed ^ mix;
                    // step ^ step is 0, so on this path state is reset from seed and mix and the
                    // add below leaves it unchanged.
                    delta = step ^ step;
                }
                state += delta;
            }
            acc = step >> (state & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 8, which keeps idx in 0..7. A
            // negative left operand would give a negative remainder and an out-of-bounds index.
            int idx = ((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 8;
            // mix is never changed inside the loop, so every character adds the same weight of 1
            // to 4. The eight buckets therefore always sum to n * ((mix & 3) + 1).
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    // 2) gcdLong: gcd of two derived positive longs, xor-ed with a mixed value
    public long gcdLong(int a, int b) {
        int v = a ^ b ^ seed;
        int k = Integer.reverse(v) ^ 0x3412445f;
        // int arithmetic wraps silently on overflow, so r can be any int, including negative ones.
        int r = (v + v * 873612383 + k) * 749;
        int state = seed;
        int s = k ^ (Integer.rotateRight(873612383, state & 0x1f) ^ k * state);
        int t = s - (((r | a) ^ r & 0x1f6) + (873612383 - s));
        Integer.lowestOneBit(873612383);
        for (int i = 0; i < 3; i++) {
        }

        // Taking abs in long avoids the overflow that Math.abs(Integer.MIN_VALUE) has in int. m is
        // at least 1, and at most 2147483648 + 256.
        long m = Math.abs((long) a) + (r & 0xff) + 1L;
        // The fixed offset makes n at least 96, so the first m % n can never divide by zero.
        long n = Math.abs((long) b) + 95 + 1L;
        // Euclid loop
        for (;;) {
            // Classic Euclid. For m=12, n=96: rem=12, so m=96 and n=12; then rem=0, so m=12 and
            // the loop stops with gcd 12 in m.
            long rem = m % n;
            m = n;
            n = rem;
            // The break comes after the shift, so m holds the last nonzero divisor. The xor that
            // follows widens the int mix to long, so a negative int sets all 32 high bits of the
            // result.
            if (n == 0) break;
        }
        // combine to final 64-bit result
        return m ^ (r ^ Integer.rotateLeft(873612383, 12) ^ t);
    }

    // 3) mixInt: integer hash-like transform (int in -> int out)
    public int mixInt(int x) {
        int[] arr = new int[3];
        int v = seed ^ x;
        int k = Integer.bitCount(v) ^ 0x34124633;
        // Subtraction binds tighter than xor, so this is 0x34124633 ^ (-2087855898 - (k + v)).
        int d = 0x34124633 ^ -2087855898 - (k + v);
        // diff is (seed ^ x) - x, so it is 0 whenever seed's set bits do not touch x in a way that
        // changes its value.
        int diff = v - x;
        int w = k - (d >> (d & 0x1f));
        arr[0] = d + w;
        arr[1] = Integer.reverse(w) ^ w;
        arr[2] = (w + w) * 503;
        // Each round adds arr[i] plus the current w, times 117, so all three arr entries and the
        // running w feed the result.
        for (int i = 0; i < 3; i++) {
            w += (arr[i] + w) * 117;
        }
        // Parses as (rotateLeft((w - x) ^ (diff - seed) ^ d, 4) - w) ^ diff.
        return Integer.rotateLeft(w - x ^ diff - seed ^ d, 4) - w ^ diff;
    }

    // 4) longSequence: produces up to 64 longs
    public List<Long> longSequence(int count) {
        int mixing = seed ^ count;
        int reverse = Integer.reverse(mixing);
        int acc = 873612184;
        int k = reverse ^ 0x34124398;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64; for example -5 gives an empty list and 100 gives 64 longs.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = k - (k + mixing - (acc ^ mixing)) ^ mixing + acc + Integer.rotateLeft(mixing, acc & 0x1f);
            // Reset to seed on every iteration, so the branch test compares acc with seed alone.
            int state = seed;
            // Subtraction wraps, so a large positive acc minus a negative seed can overflow to
            // negative and take the else path.
            if (acc - state >= 16) {
                acc ^= Integer.rotateRight(acc, state & 0x1f) - (Integer.bitCount(i) ^ t);
                mixing ^= (seed + t) * 55;
            } else {
                // & binds tighter than ^: (t & 0x22) ^ (t | i).
                t = t & 0x22 ^ (t | i);
            }
            // acc ^ acc is 0 and + binds tighter than ^, so this reduces to k = t - (t + acc),
            // which is -acc; for example acc=5 gives k=-5.
            k = t - (t + acc ^ (acc ^ acc));
            mixing ^= (Integer.highestOneBit(seed) ^ k) - (k ^ acc);
            // The high 32 bits come from rotateLeft(acc, 20) ^ mixing ^ k. The shift discards the
            // sign extension of the int-to-long cast, and & 0xffffffffL puts acc into the low half
            // without sign extension.
            out.add((long) (Integer.rotateLeft(acc, 20) ^ mixing ^ k) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    // 5) sortInts: transforms up to 32 ints and returns them sorted
    public int[] sortInts(int[] in, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 873612638;
        int mix = bitCount ^ 0x3412455e;
        // A null array gives 0. Entries past index 31 are ignored, and the result has n elements.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The branch depends on the input value v, so each transformed element depends on its
            // own value and, through acc, state and mix, on all earlier ones.
            if ((Integer.lowestOneBit(acc) ^ state) >= v) {
                mix += acc * seed - (seed + acc);
                state ^= acc - mix;
            } else {
                // (mix - mix) is 0, so this is acc ^= (acc + state) * 37.
                acc ^= (acc + state) * 37 - (mix - mix);
            }
            // Four fixed rounds. state is rebuilt from mix alone on each round, while acc
            // accumulates.
            for (int k = 0; k < 4; k++) {
                acc += (Integer.reverse(seed) ^ acc) + Integer.rotateRight(mix, state & 0x1f);
                state = (mix >>> (k & 0x1f)) + (Integer.bitCount(mix) ^ mix);
            }
            // Parses as (mix >> (v & 0x1f)) ^ ((state | mix) ^ (state & 0x189)).
            mix = mix >> (v & 0x1f) ^ ((state | mix) ^ state & 0x189);
            acc ^= (mix + acc) * 431;
            state = state + state * acc ^ (mix + mix) * 45 + ((mix | acc) ^ mix & 0x344);
            // arr stores transformed values, not the inputs, so the sorted output is a sorted list
            // of hashes.
            arr[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        // selection sort on the transformed values
        for (int i = 0; i < arr.length; i++) {
            // Selection sort swaps the minimum (or, with desc, the maximum) of arr[i..] into
            // position i, which is at most 32*31/2 comparisons. For [3,1,2] ascending: i=0 picks 1
            // and gives [1,3,2]; i=1 picks 2 and gives [1,2,3]. The strict comparison keeps the
            // first of equal values as best.
            int best = i;
            for (int j = i + 1; j < arr.length; j++) {
                if (desc ? (arr[j] > arr[best]) : (arr[j] < arr[best])) best = j;
            }
            int tmp = arr[i]; arr[i] = arr[best]; arr[best] = tmp;
        }
        return arr;
    }

    // 6) scrambleValue: scrambles a value (int -> int)
    public int scrambleValue(int v) {
        // v first passes through IntHasher2.scrambleIntC, using a new instance on each call, and
        // only then is mixed with seed.
        int x = new IntHasher2().scrambleIntC(v) ^ seed;
        int reverse = Integer.reverse(x);
        int acc = 873612070;
        int y = reverse ^ 0x34124326;
        int round = 3;
        // round goes 3, 2, 1, so the body runs three times. Each round either subtracts seed * y
        // from x or folds round into acc, depending on a wrapping comparison.
        do {
            if (acc - y > x) {
                x -= seed * y;
            } else {
                // Parses as acc ^ y ^ round ^ (acc - x).
                acc ^= y ^ round ^ acc - x;
            }
        } while (--round > 0);
        // Parses as ((x ^ (y + acc)) - (((acc ^ (acc & 0xf5)) - (highestOneBit(seed) ^ y)))) ^
        // (rotateLeft(acc, 29) - (y - ((acc | y) ^ (acc & 0x17a)))).
        return (x ^ y + acc) - (((acc | acc) ^ acc & 0xf5) - (Integer.highestOneBit(seed) ^ y))
                ^ Integer.rotateLeft(acc, 29) - (y - ((acc | y) ^ acc & 0x17a));
    }

    // 7) countKeys: counts trimmed keys suffixed with a derived hex digit
    public Map<String,Integer> countKeys(String[] keys) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 873612348;
        int mix = reverseBytes ^ 0x3412443c;
        // At most 32 keys are read; a null array yields an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key hashes as 0 and is later turned into "", so it is handled like an empty
            // string.
            int h = s == null ? 0 : s.hashCode();
            int base = state ^ Integer.bitCount(state);
            int shift = h & 0x1f;
            // Parses as base ^ (mix << shift) ^ ((mix | h) ^ (mix & 0xfb)). The key's hash picks
            // the shift.
            int t = base ^ mix << shift ^ ((mix | h) ^ mix & 0xfb);
            if (acc + acc > mix) {
                acc -= mix * seed;
                mix += seed + acc;
            } else {
                t -= Integer.rotateRight(mix, shift);
            }
            int u = t - t * h;
            acc -= u * u;
            // (u + acc) & 3 gives 0..3; values 2 and 3 both go to the default case.
            switch (u + acc & 3) {
                case 0 -> state = u - (mix - h);
                case 1 -> state = Integer.rotateRight(mix, shift) ^ (seed + mix) * 995;
                default -> state = u + (acc >>> (seed & 0x1f) ^ (mix + u) * 555);
            }
            // The key is the trimmed string plus one lowercase hex number of a 5-bit value in
            // 0..31; for example "a" with value 26 becomes "a1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x1f);
            // Repeated keys increment the count. LinkedHashMap keeps the order in which keys were
            // first added.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // 8) gcdWithSeed: gcd of two derived positive longs, xor-ed with a mixed value
    public long gcdWithSeed(int m, int n) {
        int x = m ^ n ^ seed;
        int k = 0x34124364 ^ Integer.reverse(x);
        // highestOneBit(seed) keeps only the top set bit of seed; hi is k plus that bit xored with
        // k.
        int hi = k + (Integer.highestOneBit(seed) ^ k);
        int or = hi | x;
        // Parses as (x & 0x360) ^ or ^ ((hi & 0x210) ^ or).
        int mixed = x & 0x360 ^ or ^ (hi & 0x210 ^ or);
        int acc = hi ^ (hi + mixed) * 749 - (seed ^ mixed);
        int sentinel = 1747224264;
        int round = 2;
        // round goes 2, 1, so two rounds. The input m feeds sentinel on each round.
        do {
            // Parses as sentinel ^= mixed + m + (sentinel - mixed), which is sentinel ^= sentinel
            // + m with wrapping.
            sentinel ^= mixed + m + (sentinel - mixed);
            acc = (sentinel + round) * 445 - (acc + mixed);
        } while (--round > 0);
        int fold = sentinel + ((sentinel + acc) * 537 ^ sentinel - acc);
        // Euclid on derived longs
        long u = Math.abs((long) m) + (mixed & 0xff) + 1L;
        // u and v2 are both at least 1, and at most 2147483648 + 256, so the long Euclid loop
        // starts with a nonzero divisor.
        long v2 = Math.abs((long) n) + (fold & 0xff) + 1L;
        long t;
        // Standard swap-and-remainder. For u=8, v2=12: (12,8), then (8,4), then (4,0), which
        // leaves gcd 4 in u.
        while (v2 != 0) {
            t = u;
            u = v2;
            v2 = t % v2;
        }
        // + binds tighter than ^, so the int mixed ^ (rotateLeft(fold, 17) + acc) is widened to
        // long and xored into the gcd.
        return u ^ (mixed ^ Integer.rotateLeft(fold, 17) + acc);
    }

    // 9) mixString: maps up to 64 chars, read in reverse, to printable chars
    public String mixString(String in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 873612799;
        int mix = reverse ^ 0x341245ff;
        String s = in == null ? "" : in;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from the last to the first; for "abc" the output chars come
            // from c, b, a in that order. Longer strings use only indices 63 down to 0.
            char c = s.charAt(n - 1 - i);
            // (mix ^ mix) is 0, so this is mix ^= state + acc.
            mix ^= (mix ^ mix) + (state + acc);
            // (acc ^ acc) is 0, so state becomes 2 * state + seed with wrapping.
            state += seed + state + (acc ^ acc);
            acc += Integer.rotateLeft(mix, c & 0x1f);
            int shift = acc & 0x1f;
            // Values 2 and 3 both go to the default case.
            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0 -> acc -= (state ^ acc) + c * mix;
                case 1 -> acc ^= Integer.reverseBytes(mix);
                default -> mix += state * mix - Integer.rotateLeft(state, shift);
            }
            // & 0x3f gives 0..63, and +32 maps that to codes 32..95, from space to underscore; for
            // example 33 becomes 65, 'A'. The output has exactly n chars.
            char out = (char) (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x3f) + 32); // printable range
            sb.append(out);
        }
        return sb.toString();
    }

    // 10) mixIntArray: int array transformation
    public int[] mixIntArray(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 873612278;
        int mix = reverseBytes ^ 0x341243f6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int d;
            // Signed comparison of Integer.reverse(mix) ^ state against the input, so negative
            // inputs tend to take this branch.
            if ((Integer.reverse(mix) ^ state) > v) {
                acc = (Integer.reverse(state) ^ mix) - state * v;
                d = mix - state - acc * state;
            } else {
                // acc is doubled into state; d ignores v on this path.
                state = acc + acc;
                d = Integer.rotateRight(mix, seed & 0x1f);
            }
            int e = state - d;
            // Parses as (acc & 0x3c6) ^ (acc | v) ^ ((mix + e) * 153 + (mix << (v & 0x1f))).
            int f = acc & 0x3c6 ^ (acc | v) ^ (mix + e) * 153 + (mix << (v & 0x1f));
            int round = 3;
            // round goes 3, 2, 1, so three rounds, each updating e from f and then f from itself.
            do {
                e ^= Integer.reverseBytes(e) ^ f;
                // (f | f) is f, so the added term is (f with the 0x1b bits cleared) + f * f.
                f ^= ((f | f) ^ f & 0x1b) + f * f;
            } while (--round > 0);
            // (f & 0x366) ^ f clears the 0x366 bits of f, and e * e is added with wrapping.
            acc = (f & 0x366 ^ (f | f)) + e * e;
            state = e ^ acc >> (e & 0x1f);
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        return out;
    }

    // 11) mixMatrix: folds up to 16x16 values of a 2D int array (rows read in reverse) into a long
    public long mixMatrix(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 873612310;
        int chk = reverseBytes ^ 0x34124416;
        // Reads up to 16 rows, skipping null ones. Each row is read up to 16 columns, so ragged
        // rows are fine.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Within each row the first 16 columns are read from right to left; a row of
                // length 20 is read at indices 15 down to 0.
                int val = mat[r][cols - 1 - c];
                // Parses as chk ^= ((acc + acc) * 933) ^ (acc + state).
                chk ^= (acc + acc) * 933 ^ acc + state;
                int next;
                // The product wraps; the else branch runs only when (acc + chk) * 709 equals chk
                // exactly.
                if ((acc + chk) * 709 != chk) {
                    chk ^= state + chk;
                    next = acc + (val + acc);
                } else {
                    next = acc ^ Integer.rotateRight(acc, state & 0x1f) - (seed + acc) * 673;
                }
                int shifted = chk >>> (state & 0x1f);
                acc = (next ^ Integer.highestOneBit(chk)) + shifted;
                // state changes only here, so across elements it alternates between seed and 0.
                // With the default seed 218557, state & 0x1f alternates between 29 and 0.
                state ^= seed;
            }
        }
        // The high half is (rotateLeft(acc, 21) - chk) ^ state. For a null or empty matrix it
        // comes from the starting values alone.
        long combined = (long) (Integer.rotateLeft(acc, 21) - chk ^ state) << 32;
        // The low half is acc without sign extension.
        combined ^= (acc & 0xFFFFFFFFL);
        return combined;
    }

    // 12) mixStringWithSeed: string hash (chars read in reverse) mixed with an extra value
    public int mixStringWithSeed(String s, int extra) {
        int a = extra ^ seed;
        int bitCount = Integer.bitCount(a);
        int acc = 873612112;
        int b = bitCount ^ 0x34124350;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are read in reverse order over the first 64.
            char c = t.charAt(n - 1 - i);
            // Two rounds. Each round rebuilds acc from a, b and seed only, so the char enters
            // later through the rotate on a.
            for (int j = 0; j < 2; j++) {
                int sum = acc + a - (b - seed);
                // Parses as acc = sum ^ ((b >> (b & 0x1f)) - (sum - a)).
                acc = sum ^ (b >> (b & 0x1f)) - (sum - a);
            }
            int left = acc + (b + acc) * 497;
            // The low five bits of the char choose how far a is rotated.
            int right = a + ((Integer.highestOneBit(left) ^ b) + Integer.rotateLeft(a, c & 0x1f));
            acc = left ^ b * c - ((right | right) ^ right & 0x2e);
            a = right - (acc - b);
            // Parses as (a | c) ^ (a & 0x387).
            b = (a | c) ^ a & 0x387;
            // Three rounds folding seed and the lowest set bit of seed into b.
            for (int j = 0; j < 3; j++) {
                b ^= (b ^ seed) + (Integer.lowestOneBit(seed) ^ a);
            }
        }
        // Parses as (rotateLeft(acc, 12) - b) ^ a.
        return Integer.rotateLeft(acc, 12) - b ^ a;
    }

    // 13) cumulativeLongs: returns running sums of longs derived from the input
    public long[] cumulativeLongs(int[] seriesSeed) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 873612321;
        int mix = reverse ^ 0x34124421;
        int idx = 0;
        // Null gives 0 and the length is capped at 32; out has one running total per element read.
        int n = seriesSeed == null ? 0 : Math.min(seriesSeed.length, 32);
        long[] out = new long[n];
        long acc2 = 0;
        while (idx < n) {
            int r = seriesSeed[idx];
            state += (Integer.highestOneBit(seed) ^ mix) + (seed ^ state);
            mix = state + acc - (mix ^ state);
            acc += state + r;

            // (mix >>> (r & 0x1f)) & 3 picks one of the four numbered cases.
            switch (mix >>> (r & 0x1f) & 3) {
                case 0 -> state += state;
                // acc ^ acc cancels, so acc becomes Integer.reverse(mix).
                case 1 -> acc = Integer.reverse(mix) ^ acc ^ acc;
                case 2 -> acc = Integer.rotateLeft(acc, mix & 0x1f);
                case 3 -> acc += r * mix;
                default -> mix += state << (mix & 0x1f);
            }

            // Each term packs (rotateLeft(acc, 9) + mix) ^ state in the high half and acc in the
            // low half. acc2 adds them with long wrapping, so out[i] - out[i-1] recovers term i.
            acc2 += (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[idx] = acc2;
            idx++;
        }
        return out;
    }

    // 14) finalizeInt: deterministic step that folds micro-ops and returns int
    public int finalizeInt(int v) {
        int acc = seed ^ v;
        int a = Integer.reverseBytes(acc) ^ 0x34124570;
        int b = a - (v ^ a);
        int c = b + acc ^ acc;
        // Parses as 873612656 + ((seed * c) ^ (873612656 - b)).
        int d = 873612656 + (seed * c ^ 873612656 - b);
        for (int i = 0; i < 4; i++) {
            // Four rounds. The product wraps, so the < 3 test is true for zero or any wrapped
            // negative value.
            if ((c + i) * 0x69 < 3) {
                c += (d + b) * 0x20F ^ (Integer.reverseBytes(c) ^ d);
            } else {
                // Parses as d ^= (b | d) ^ (b & 0xBF) ^ (b << (seed & 0x1F)).
                d ^= (b | d) ^ b & 0xBF ^ b << (0x1F & seed);
            }
        }
        // Parses as c ^ (rotateLeft(d, 31) - b); a left rotation by 31 equals a right rotation by
        // 1.
        return c ^ Integer.rotateLeft(d, 31) - b;
    }

    // 15) cumulativeHash: returns running sums of longs derived from the input ints
    public long[] cumulativeHash(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 873612693;
        int mix = bitCount ^ 0x34124595;
        int idx = 0;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] result = new long[n];
        long sum = 0;
        while (idx < n) {
            int x = vals[idx];
            // Parses as (mix * state) ^ (acc ^ x).
            int t = mix * state ^ (acc ^ x);
            // state becomes 2 * state - x + 2 * t with wrapping.
            state += state - x + (t + t);
            int u = Integer.reverse(x) ^ t;
            // (state - seed) & 3 picks the case; value 3 goes to default.
            switch (state - seed & 3) {
                case 0 -> state -= (state >> (t & 0x1f)) + (u + state);
                // t - t is 0 and binds before ^, so this is u += rotateLeft(state, t & 0x1f).
                case 1 -> u += Integer.rotateLeft(state, t & 0x1f) ^ t - t;
                // Reduces to t = -(u + (reverseBytes(x) ^ t)).
                case 2 -> t -= t + u + (Integer.reverseBytes(x) ^ t);
                default -> u ^= Integer.rotateRight(t, u & 0x1f) + (state + t);
            }
            acc = u + (t - state);
            mix = t ^ (acc << (seed & 0x1f)) + Integer.rotateLeft(state, seed & 0x1f);
            // Running long sum of packed terms, wrapping on overflow; result[idx] holds the total
            // so far.
            sum += (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            result[idx] = sum;
            idx++;
        }
        return result;
    }

    // 16) histogramThree: three-bin histogram over chars read in reverse
    public int[] histogramThree(String s) {
        // A local copy that evolves per char; the seed field itself stays unchanged.
        int seedv = seed;
        int bitCount = Integer.bitCount(seedv);
        int acc = 873612750;
        int mix = bitCount ^ 0x341245CE;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            mix += mix << (acc & 0x1f);
            // Parses as acc - ((acc >> (c & 0x1f)) ^ (bitCount(seedv) ^ seedv)).
            int t = acc - (acc >> (c & 0x1f) ^ (Integer.bitCount(seedv) ^ seedv));
            seedv = seedv & 0x171 ^ (seedv | t);
            // Three rounds; each sets mix to twice seedv and then folds it back into seedv.
            for (int k = 0; k < 3; k++) {
                mix = seedv + seedv;
                seedv ^= mix + seedv;
            }
            acc = t - (seed ^ t);
            // Clearing the sign bit keeps % 3 in 0..2.
            int pick = ((Integer.rotateLeft(acc, 18) ^ seedv ^ mix) & 0x7fffffff) % 3;
            // mix is recomputed per char here, so weights vary between 1 and 4, and the bins sum
            // to between n and 4n.
            bins[pick] += (mix & 3) + 1;
        }
        return bins;
    }

    // 17) mixBytes: returns up to 32 mixed bytes
    public byte[] mixBytes(byte[] in, int extra) {
        int mix = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 873612369;
        int s = reverseBytes ^ 0x34124451;
        // At most 32 bytes are read; null gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // The byte sign-extends before reverseBytes; for example (byte) 0x80 is 0xFFFFFF80 as
            // an int and becomes 0x80FFFFFF.
            int t = mix ^ Integer.reverseBytes(v);
            // Reset to seed on each byte.
            int state = seed;
            mix = t + (s - state);
            switch (mix * s & 3) {
                case 0 -> {
                    // s is shifted left by its own low five bits.
                    s <<= s & 0x1f;
                    s += state + mix;
                }
                // mix - mix is 0, so this sets s to acc.
                case 1 -> s += mix - mix + (acc - s);
                case 2 -> s += (acc << (mix & 0x1f)) - (Integer.reverseBytes(s) ^ mix);
                // Parses as acc = (acc - state) ^ ((s + v) * 841).
                default -> acc = acc - state ^ (s + v) * 841;
            }
            // v is sign-extended again here, so bytes 0x80..0xFF add negative values.
            int sum = v + mix;
            int x = acc ^ sum;
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 3; k++) {
                s ^= (s + s) * 265 + (x ^ s);
            }
            acc = x ^ (sum ^ (s + s) * 335);
            // The byte cast keeps only the low 8 bits of (rotateLeft(acc, 12) - s) ^ mix.
            b[i] = (byte) (Integer.rotateLeft(acc, 12) - s ^ mix);
        }
        return b;
    }

    // 18) countKeysAlt: a second key-count routine with a different mix
    public Map<String,Integer> countKeysAlt(String[] keys) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int acc = 873612804;
        int k = reverse ^ 0x34124604;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            // Three rounds. v stays seed for the whole method, so the test at each round depends
            // only on seed and round, not on the key.
            int round = 3;
            do {
                if (((v | round) ^ v & 0x57) <= 1) {
                    // acc - acc is 0, so acc becomes highestOneBit(seed) ^ k.
                    acc = (Integer.highestOneBit(seed) ^ k) - (acc - acc);
                } else {
                    acc -= Integer.rotateRight(k, v & 0x1f);
                }
            } while (--round > 0);
            if ((acc ^ Integer.reverse(v)) > v) {
                int t = (k + v) * 981;
                k ^= (t ^ k) + Integer.rotateRight(t, seed & 0x1f);
            } else {
                // This path uses the key hash, both directly and as a rotation amount.
                k -= k ^ h ^ Integer.rotateLeft(v, h & 0x1f);
            }
            // (v | v) is v, so this is (v with the 0x277 bits cleared) - 2 * k.
            int u = ((v | v) ^ v & 0x277) - (k + k);
            acc = u + (seed + k + ((h | u) ^ u & 0x159));
            // The key gets a hex suffix from 0 to 1f computed from acc, v and k.
            String bucket = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ v ^ k) & 0x1f);
            // Counts per suffixed key, in first-insertion order.
            m.put(bucket, m.getOrDefault(bucket, 0) + 1);
        }
        return m;
    }

    // 19) mixSeedInt: integer-to-int transformation mixed with the seed
    public int mixSeedInt(int v) {
        int x = seed ^ v;
        int k = Integer.reverse(x) ^ 0x34124545;
        // Parses as ((0x34124545 | k) ^ (k & 0x88)) - (x - k).
        int d = ((0x34124545 | k) ^ k & 0x88) - (x - k);
        // Clears the top set bit of d; for example 12 (1100) gives 4. For a negative d it clears
        // the sign bit.
        int h = Integer.highestOneBit(d) ^ d;
        // next runs 2, 1, 0, so three rounds, with a falling threshold for the arithmetic-shifted
        // d.
        for (int next = 2; next >= 0; next--) {
            if (d >> (seed & 0x1f) <= next) {
                h += Integer.rotateLeft(h, h & 0x1f);
            } else {
                d -= (d + h) * 301 + (d ^ d);
            }
        }
        int janky = Integer.highestOneBit(seed) ^ x;
        // 3 & ((h + v) * 903) selects one of four cases.
        switch (3 & (h + v) * 903) {
            case 0 -> { h += ((janky | x) ^ janky & 0x6C) - seed * janky; }
            case 1 -> { h ^= x ^ x; }
            case 2 -> { x ^= Integer.lowestOneBit(v); }
            // janky becomes 0, so the result reduces to -h ^ x.
            default -> { janky -= janky; }
        }
        // Parses as (rotateLeft(janky, 12) - h) ^ x.
        return Integer.rotateLeft(janky, 12) - h ^ x;
    }

    // 20) gcdOfMixed: gcd of two derived positive longs, xor-ed with a mixed value
    public long gcdOfMixed(int a, int b) {
        int v = a ^ b ^ seed;
        int k = Integer.reverseBytes(v) ^ 0x34124640;
        int w = 873612864 + ((k | 0x34124640) ^ k & 0x1AF);
        // w - w is 0 and binds before ^, so u = w ^ rotateLeft(k, seed & 0x1f).
        int u = w ^ w - w + Integer.rotateLeft(k, seed & 0x1f);
        // (u ^ a) & 3; values 2 and 3 both go to default.
        switch ((u ^ a) & 3) {
            case 0 -> { v ^= (k | u) ^ k & 0xeb ^ ((k | v) ^ k & 0x13c); }
            case 1 -> { k += (v >>> (v & 0x1f)) + ((seed | k) ^ k & 0x328); }
            default -> { u = ((v | v) ^ v & 0x179) - (k + k) * 905; }
        }
        // u - (seed + u) is -seed whatever branch ran. With the default seed 218557, t & 0xFF is
        // 67, so den is |b| + 68.
        int t = u - (seed + u);
        // num and den are both at least 1, which keeps the first remainder well defined.
        long num = Math.abs((long) a) + (v & 0xFF) + 1;
        long den = Math.abs((long) b) + (t & 0xFF) + 1;
        long temp;
        // Euclid; for num=8 and den=12 the pairs run (12,8), (8,4), (4,0), leaving 4 in num.
        while (den != 0) {
            temp = num;
            num = den;
            den = temp % den;
        }
        // Parses as num ^ (v ^ (rotateLeft(t, 8) - k)), with the int widened and sign-extended.
        return num ^ (v ^ Integer.rotateLeft(t, 8) - k);
    }

    // 21) mixLongs: folds a long[] into a long using int-style mixing
    public long mixLongs(long[] ls) {
        int v = seed;
        int bitCount = Integer.bitCount(v);
        int acc = 873612461;
        int k = bitCount ^ 0x341244AD;
        int n = ls == null ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long cur = ls[i];
            // Folds the two halves by xor before truncation; for example 0x0000000100000002L gives
            // 3.
            int folded = (int) (cur ^ (cur >>> 32));
            int sum = v + acc;
            int p = k + ((v ^ k) + sum * 359);
            // Parses as acc ^ (p + folded - sum).
            int q = acc ^ p + folded - sum;
            int r;
            // Signed comparison after shifting q by seed's low five bits. Bits shifted into or
            // past the sign bit decide the path.
            if (q << (seed & 0x1f) < q) {
                v = (seed + p) * 893;
                r = p + (q - folded - ((p | q) ^ p & 0x326));
            } else {
                r = p - ((p << (v & 0x1f)) + (q >> (q & 0x1f)));
            }
            int w = r + v - r * r;
            // Parses as k = (rotateLeft(q, folded & 0x1f) + (w - seed)) ^ w.
            k = Integer.rotateLeft(q, folded & 0x1f) + (w - seed) ^ w;
            // Parses as q ^ (rotateRight(q, q & 0x1f) ^ (k >>> (v & 0x1f))).
            acc = q ^ (Integer.rotateRight(q, q & 0x1f) ^ k >>> (v & 0x1f));
            // Classic switch with break on each case, so there is no fall-through; values 2 and 3
            // go to default.
            switch ((v + seed) & 3) {
                case 0:
                    acc -= Integer.bitCount(acc) ^ acc ^ v * acc;
                    break;
                case 1:
                    k ^= v - folded + ((k | v) ^ k & 0x29E);
                    break;
                default:
                    v += ((acc | seed) ^ acc & 0x3BC) + (k >> (seed & 0x1f));
            }
        }
        // Packs rotateLeft(acc, 15) ^ v ^ k into the high half and acc into the low half.
        return ((long) (Integer.rotateLeft(acc, 15) ^ v ^ k)) << 32 ^ ((long) acc & 0xFFFFFFFFL);
    }

    // 22) mixBytesAlt: returns up to 32 bytes mixed differently
    public byte[] mixBytesAlt(byte[] bb, int extra) {
        int mix = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 873612197;
        int s = reverseBytes ^ 0x341243A5;
        int n = bb == null ? 0 : Math.min(bb.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bb[i];
            // Reduces to t = -acc with wrapping.
            int t = mix - (acc + mix);
            // The byte sign-extends, so negative bytes subtract.
            s += (v + t) * 423;
            // (t - seed) & 3. Case 3 sets t to 0.
            switch ((t - seed) & 3) {
                case 0 -> s -= (seed + s) * 51 ^ (acc + t) * 649;
                case 1 -> acc = (Integer.bitCount(seed) ^ t) - seed * s;
                case 2 -> acc += (seed ^ s) + s * acc;
                default -> t -= t;
            }
            // Parses as acc += bitCount(t) ^ acc ^ (t + s).
            acc += Integer.bitCount(t) ^ acc ^ t + s;
            int u = t + (Integer.bitCount(seed) ^ acc);
            // mix becomes 2 * u + s.
            mix = u + (u + s);
            // The byte cast keeps the low 8 bits of rotateLeft(acc, 31) ^ mix ^ s.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) ^ mix ^ s);
        }
        return out;
    }

    // 23) hashStringInt: return an int hash for the first 64 chars of a string
    public int hashStringInt(String s, int extra) {
        int a = extra ^ seed;
        int bitCount = Integer.bitCount(a);
        int acc = 873612092;
        int b = bitCount ^ 0x3412433C;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are read in forward order, over the first 64.
            char c = t.charAt(i);
            int[] parts = {b ^ acc, (a | a) ^ a & 0x106};
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            // a is never reassigned after its first line, so it stays extra ^ seed. This parses as
            // (seed | a) ^ (a & 0x3A4) ^ (acc - a).
            int x = (seed | a) ^ a & 0x3A4 ^ acc - a;
            // Parses as acc -= c ^ x ^ ((a | acc) ^ (a & 0x271)); this is the only line where the
            // char enters.
            acc -= c ^ x ^ ((a | acc) ^ a & 0x271);
            // b is rebuilt from x and a alone, so after the loop it reflects only the last char's
            // x.
            b = x ^ (Integer.lowestOneBit(x) ^ a) - (seed + a) * 567;
        }
        // Parses as (rotateLeft(acc, 29) + b) ^ a. For an empty string it uses the starting acc
        // and b.
        return Integer.rotateLeft(acc, 29) + b ^ a;
    }

    // 24) scrambleString: maps up to 64 chars to printable chars
    public String scrambleString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 873612436;
        int tmp = reverse ^ 0x34124494;
        String in = s == null ? "" : s;
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int twice = tmp + tmp;
            int q;
            if (twice * 33 == 23) {
                q = acc ^ (acc ^ state ^ Integer.rotateLeft(acc, seed & 0x1f));
                state ^= (q >> (state & 0x1f)) + twice * 269;
            } else {
                // q depends only on state and tmp, not on the char.
                q = Integer.reverse(state) ^ tmp;
            }
            int[] parts = new int[4];
            // Parses as state ^ q ^ (tmp - seed).
            int x = state ^ q ^ tmp - seed;
            // tmp ^ tmp is 0, so y = q + (q >>> (x & 0x1f)).
            int y = q + ((q >>> (x & 0x1f)) - (tmp ^ tmp));
            int z = y - tmp;
            state = x + (z - (Integer.reverse(tmp) ^ x));
            parts[0] = Integer.reverse(state) ^ state;
            // The char enters only through this shift amount, so chars whose codes share the low
            // five bits, such as 'A' (65) and 'a' (97), behave the same.
            parts[1] = tmp << (c & 0x1f);
            parts[2] = z;
            parts[3] = state ^ y;
            // Four rounds. Each parses as y -= ((parts[j] | state) ^ (state & 0x12D)) ^ (y + y).
            for (int j = 0; j < 4; j++) {
                y -= (parts[j] | state) ^ state & 0x12D ^ y + y;
            }
            acc = y ^ ((state | y) ^ state & 0x1FF ^ state + state);
            // Maps a 6-bit value onto codes 0x20..0x5F, so the output has one printable char per
            // input char.
            char mapped = (char) (((Integer.rotateLeft(acc, 13) + tmp ^ state) & 0x3F) + 0x20);
            sb.append(mapped);
        }
        return sb.toString();
    }

    // 25) insertionSortInts: transforms up to 32 ints and returns them sorted
    public int[] insertionSortInts(int[] in, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 873612049;
        int mix = reverse ^ 0x34124311;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Parses as mix ^ (acc * v).
            int t = mix ^ acc * v;
            // Parses as t ^ ((state + v) ^ (acc - t)).
            int u = t ^ (state + v ^ acc - t);
            // Four rounds, each subtracting a rotation of acc by seed's low five bits.
            for (int j = 0; j < 4; j++) {
                acc -= Integer.rotateRight(acc, seed & 0x1f);
            }
            // The low two bits of a rotation of u select one of the four numbered cases.
            switch (Integer.rotateRight(u, seed & 0x1f) & 3) {
                case 0 -> u = (u ^ v) - Integer.rotateLeft(u, u & 0x1f);
                case 1 -> acc ^= (v + acc) * 937;
                case 2 -> acc += ((u | acc) ^ u & 0xc3) + acc * acc;
                case 3 -> acc ^= (state + u) * 417;
                default -> u -= (seed + state) * 77;
            }
            // state is never reassigned here, so it stays seed; state ^ state is 0, so mix becomes
            // u.
            mix = u + (state ^ state);
            arr[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        // insertion sort on the transformed values
        for (int i = 1; i < n; i++) {
            // Insertion sort shifts each element greater than key (or, with desc, less than key)
            // one slot right, then drops key in the gap. The strict comparison keeps equal values
            // in order. For [3,1,2] ascending: [1,3,2], then [1,2,3].
            int key = arr[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? arr[j] < key : arr[j] > key); j--) {
                arr[j + 1] = arr[j];
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    // 26) gcdRotated: gcd of two derived positive longs, xor-ed with a mixed value
    public long gcdRotated(int a, int b) {
        int v = a ^ b ^ seed;
        // The rotation amount is the low five bits of bitCount(v) ^ 0x341246be.
        int k = Integer.rotateLeft(v, (Integer.bitCount(v) ^ 0x341246be) & 0x1f) - (873612990 + v);
        int w = v - (v * k ^ v + a);
        // Parses as k ^ (k * 873612990).
        int x = k ^ k * 873612990;
        // The two xors with x cancel, so y = 873612990 + (lowestOneBit(x) ^ bitCount(x)); for
        // example x=12 gives 4 ^ 2 = 6.
        int y = 873612990 + (Integer.lowestOneBit(x) ^ x ^ (Integer.bitCount(x) ^ x));
        // (w - w) is 0, so z = w + (w << (w & 0x1f)); for example w=3 gives 3 + 24 = 27.
        int z = w + (w - w ^ w << (w & 0x1f));
        // Both operands are at least 1, so the loop below starts with a nonzero divisor.
        long num = Math.abs((long) a) + (z & 0xff) + 1L;
        long den = Math.abs((long) b) + (y & 0xff) + 1L;
        long temp;
        while (den != 0) {
            temp = num;
            num = den;
            den = temp % den;
        }
        // Parses as num ^ (z ^ (rotateLeft(y, 14) + x)).
        return num ^ (z ^ Integer.rotateLeft(y, 14) + x);
    }

    // 27) scrambleStringAlt: maps up to 64 chars to printable chars with another mix
    public String scrambleStringAlt(String in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 873612640;
        int mix = reverseBytes ^ 0x34124560;
        String str = in == null ? "" : in;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Three rounds. The mix branch runs only when rotating mix gives exactly state;
            // otherwise acc is stirred.
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(mix, state & 0x1f) == state) {
                    // The char is used only here, bit-reversed as a widened int.
                    mix ^= (Integer.reverse(acc) ^ acc) + (Integer.reverse(c) ^ mix);
                } else {
                    acc ^= (acc + mix) * 383 ^ acc >>> (seed & 0x1f);
                }
            }
            // state becomes 2 * state + mix minus mix shifted right by a 5-bit amount from acc and
            // state.
            state += state + mix - (mix >> ((acc ^ (state * mix ^ (acc ^ state))) & 0x1f));
            // (state | state) is state, so acc is state with the 0x2fb bits cleared; for example
            // 0x3ff gives 0x104.
            acc = (state | state) ^ state & 0x2fb;
            // Output chars fall in codes 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 28) countKeysThird: a third key-count routine with a different mix
    public Map<String,Integer> countKeysThird(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 873612834;
        int mix = reverse ^ 0x34124622;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            // Parses as mix ^= lowestOneBit(mix) ^ state.
            mix ^= Integer.lowestOneBit(mix) ^ state;
            Integer.rotateLeft(acc, mix & 0x1f);
            // Four additions of seed, which comes to state += 4 * seed with wrapping.
            for (int j = 0; j < 4; j++) {
                state += seed;
            }
            // The key hash enters only through its lowest set bit.
            acc += Integer.reverseBytes(acc) ^ acc ^ (Integer.lowestOneBit(h) ^ state);
            state ^= mix ^ seed;
            int sum = mix + state;
            // acc takes the sum on the usual path; mix absorbs the hash only when the sum equals
            // acc.
            if (sum != acc) {
                state ^= mix << (seed & 0x1f) ^ seed * mix;
                acc = sum;
            } else {
                mix += (h | mix) ^ mix & 0x2dd ^ state + acc;
            }
            // The key gets a hex suffix from 0 to 1f computed from acc, mix and state.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    // 29) mixPair: mixes two ints into one
    public int mixPair(int x, int y) {
        // x and y combine symmetrically here, but the next lines use x alone, so swapping the
        // arguments generally changes the result.
        int v = y ^ x ^ seed;
        int k = Integer.reverseBytes(v) ^ 0x3412438a;
        // Parses as k + ((v | k) ^ (v & 0x3a7)).
        int w = k + ((v | k) ^ v & 0x3a7);
        // Parses as reverseBytes(x) ^ w ^ (w - v) ^ v.
        int p = Integer.reverseBytes(x) ^ w ^ w - v ^ v;
        int q = 873612170 + (0x3412438a ^ w);
        // Signed comparison of wrapped values.
        if (w - p >= q) {
            w = q + p;
        } else {
            // q ^ q is 0, so q ^= p << (w & 0x1f).
            q ^= (p << (w & 0x1f)) - (q ^ q);
        }
        // Parses as (q * w) ^ q.
        int r = q * w ^ q;
        // Parses as p ^ (rotateLeft(r + (Integer.reverse(r) ^ p), 23) - w).
        return p ^ Integer.rotateLeft(r + (Integer.reverse(r) ^ p), 23) - w;
    }

    // 30) gcdShifted: gcd of two derived positive longs, xor-ed with a mixed value
    public long gcdShifted(int a, int b) {
        int v = a ^ b ^ seed;
        Integer.bitCount(v);
        // k xors v with the bit count of a.
        int k = Integer.bitCount(a) ^ v;
        // Parses as k ^ ((k | v) ^ (k & 0x2bd) ^ ((seed + 873612652) * 803)).
        int w = k ^ ((k | v) ^ k & 0x2bd ^ (seed + 873612652) * 803);
        int p = w - a - ((v | w) ^ w & 0x236);
        int q;
        // Parses as ((w | 0x3412456c) ^ (w & 0x2e5)) != w.
        if (((w | 0x3412456c) ^ w & 0x2e5) != w) {
            p = (p + w) * 105 + (873612652 + p);
            q = w + 873612288;
        } else {
            q = w ^ 873612652 * a;
        }
        // num is at least 1; den is at least 109 because of the fixed offset.
        long num = Math.abs((long) a) + (p & 0xff) + 1L;
        long den = Math.abs((long) b) + 108 + 1L;
        long temp;
        // Euclid; for num=218 and den=109 the first remainder is 0, leaving 109 in num.
        while (den != 0) {
            temp = num;
            num = den;
            den = temp % den;
        }
        // Parses as num ^ ((rotateLeft(873612652, 1) + q) ^ p).
        return num ^ (Integer.rotateLeft(873612652, 1) + q ^ p);
    }

    // 31) mixIntArrayAlt: int array transformation with another mix
    public int[] mixIntArrayAlt(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 873612540;
        int mix = reverseBytes ^ 0x341244fc;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int round = 3;
            // Three rounds stirring acc and mix from seed and state, before the input is used.
            do {
                // Parses as acc -= (seed | state) ^ (state & 0x1bd).
                acc -= (seed | state) ^ state & 0x1bd;
                mix = (mix ^ Integer.bitCount(mix)) + (mix + state);
            } while (--round > 0);
            mix ^= acc >>> (mix & 0x1f);
            // The input enters here with weight 649 and again as a rotation amount below.
            state += mix * acc + (acc + v) * 649;
            int t = acc + (Integer.reverse(seed) ^ state);
            acc = t ^ Integer.rotateLeft(t, v & 0x1f);
            // Each output packs the current acc, state and mix, so each output depends on all
            // earlier inputs.
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
        }
        return out;
    }

    // 32) mixMatrixAlt: folds up to 16x16 values of a 2D int array into a long
    public long mixMatrixAlt(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 873612230;
        int mix = reverse ^ 0x341243c6;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads row-major from left to right, unlike mixMatrix.
                int val = mat[r][c];
                // mix is never reassigned in this method, so it stays fixed for the whole call.
                int t = acc + (mix + mix) * 25;
                state = (state + ((Integer.reverse(seed) ^ t) - (mix ^ t))) * mix;
                // Parses as (mix - seed) & 3. Because mix and seed are fixed, every element takes
                // the same path.
                int pick = mix - seed & 3;
                if (pick == 0) {
                    Integer.rotateRight(t, val & 0x1f);
                } else if (pick == 1) {
                    // Replaces state entirely with t shifted by mix's low five bits.
                    state = t << (mix & 0x1f);
                }
                // Reduces to state = -(mix + (state >>> (seed & 0x1f))).
                state -= state + mix + (state >>> (seed & 0x1f));
                // The matrix value is used only through val & 0x1f here, as a rotation amount.
                acc = Integer.rotateRight(state, val & 0x1f) ^ (seed + mix) * 251;
            }
        }
        // Packs rotateLeft(acc, 18) ^ state ^ mix high and acc low.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // 33) histogramSeven: seven-bin histogram over the first 64 chars
    public int[] histogramSeven(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 873612425;
        int mix = reverseBytes ^ 0x34124489;
        if (s == null) {
            s = "";
        }
        // At most 64 chars are considered; a null string becomes "" above and gives all-zero bins.
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Parses as (3 * mix) ^ (seed + state).
            mix = mix + (mix + mix) ^ seed + state;
            // Parses as acc += (acc >> (state & 0x1f)) ^ (state ^ mix).
            acc += acc >> (state & 0x1f) ^ (state ^ mix);
            int t = acc - mix ^ (Integer.highestOneBit(mix) ^ acc);
            state = t + ((acc << (t & 0x1f)) + mix * t);
            // Clearing the sign bit keeps % 7 in 0..6; each step adds 1 to 4.
            bins[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return bins;
    }

    // 34) longSequenceAlt: produces up to 64 longs with another mix
    public List<Long> longSequenceAlt(int count) {
        // The only state carried between elements, derived from the reversed seed ^ count.
        int mix = Integer.reverse(seed ^ count) ^ 0x3412467a;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64, as in longSequence.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The same value on every iteration; the elements differ only through mix.
            int t = seed * 873612922;
            for (int round = 0; round < 3; round++) {
                // Signed comparison of a wrapped product. Three rounds either subtract (t + mix) *
                // 339 or add highestOneBit(seed) ^ mix.
                if (873612922 * mix > 873612922) {
                    mix -= (t + mix) * 339;
                } else {
                    mix += Integer.highestOneBit(seed) ^ mix;
                }
            }
            // The low 32 bits are the constant 873612922 for every element, because the int
            // shifted by 32 contributes only to the high half.
            out.add((long) (t + ((mix | t) ^ mix & 0x322) ^ Integer.rotateLeft(873612922, 8) ^ mix) << 32
                    ^ 873612922 & 0xffffffffL);
        }
        return out;
    }
}
