/*
 * Derives deterministic hash values, bucket maps, chunked strings, counters and scaled numbers
 * from strings, arrays, maps and ints. Every method starts its own local mixing state from the
 * public seed field and fixed constants, updates that state once per element, and derives each
 * output from the state at that step. Because the state carries forward, an output at position i
 * depends on all earlier elements as well as the current one. No method writes seed, so results
 * change only when a caller assigns a new seed. Every method except mixInt depends only on seed
 * and its arguments. Arrays are capped at 32 elements and strings at 64 characters, and null
 * inputs are treated as empty.
 */
package app.hash10;

import app.hash112.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Read by every method as the start of its mix state and, masked with 0x1f, as a shift or
     * rotate distance of 0..31; because it is public and mutable, assigning it changes every later
     * result.
     */
    public int seed = 458472;
    public final long stamp;

    public HashMixer() {
        stamp = 944772301L;
    }

    /**
     * Returns the first 64 characters in reverse order, cut into consecutive non-empty pieces, so
     * joining the pieces gives that reversed prefix; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int idx = 944772375;
        int acc = reversed ^ 0x38501517;
        String input = value == null ? "" : value;
        // Characters past index 63 are never read, so two inputs that share their first 64
        // characters give the same pieces.
        int max = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        // Walks the input backwards, cutting a chunk whenever the mixed state clears bit 2
        for (int i = 0; i < max; i++) {
            // Index max - 1 - i reads the capped prefix backwards; for "hello", i = 0..4 reads o,
            // l, l, e, h.
            char c = input.charAt(max - 1 - i);
            // (idx * idx) & 3 picks one of four update rules; the multiplication wraps silently on
            // overflow.
            int mode = idx * idx & 3;

            switch (mode) {
                case 0:
                    // The character's low five bits give an unsigned shift of 0..31, so state can
                    // be cleared towards zero before the common update below.
                    state >>>= c & 0x1f;
                    break;
                case 1:
                    acc -= (acc << (idx & 0x1f)) + ((idx | state) ^ idx & 0x21);
                    break;
                case 2:
                    acc = Integer.rotateLeft(idx, idx & 0x1f) - (acc - acc);
                    break;
                default:
                    idx += idx - c ^ state * idx;
                    break;
            }

            // These updates run for every character whatever mode was chosen, so each later cut
            // decision depends on all earlier characters.
            state += acc ^ state;
            int next = idx - (Integer.rotateLeft(state, seed & 0x1f) - (Integer.bitCount(seed) ^ acc));
            acc ^= acc * state + (state - state);
            idx = next * next;

            buf.append(c);

            // The character has already been appended, so a cut never produces an empty piece;
            // precedence makes this ((rotateLeft(idx, 23) - acc) ^ state) & 4.
            if (((Integer.rotateLeft(idx, 23) - acc ^ state) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the tail; skipped when the last character closed a piece, so no empty string is
        // ever added.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Returns one int per input element, up to 32; null gives an empty array, and each output also
     * depends on every earlier element through state, idx and acc.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int idx = 944772421;
        int acc = bits ^ 0x38501545;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.rotateLeft(state, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Three rounds that change acc using only acc itself, independent of the current
                // value.
                acc += Integer.reverseBytes(acc) ^ acc;
            }

            int mixed = state - (idx + idx ^ ((state | idx) ^ state & 0x191));
            acc -= (mixed + mixed) * 17 - (mixed << (idx & 0x1f));

            for (int r = 4; r > 0; r--) {
                // The current value v enters only on this branch, and the comparison is signed;
                // the unsigned shift uses seed's low five bits.
                if (idx >>> (seed & 0x1f) < acc) {
                    mixed += mixed ^ v;
                } else {
                    idx ^= (mixed | r) ^ mixed & 0x230;
                }
            }

            state = mixed + (mixed >>> (mixed & 0x1f) ^ mixed << (acc & 0x1f));
            idx -= Integer.rotateLeft(idx, seed & 0x1f);
            // Precedence gives (rotateLeft(idx, 17) - acc) ^ state.
            out[i] = Integer.rotateLeft(idx, 17) - acc ^ state;
        }

        return out;
    }

    /**
     * Produces one mixed int per input element, up to 32, with state, idx and acc carried from one
     * element to the next.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int idx = 944772827;
        int acc = reversed ^ 0x385016db;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Precedence gives ((idx | acc) ^ (idx & 0x20b)) ^ (acc ^ seed).
            state -= (idx | acc) ^ idx & 0x20b ^ (acc ^ seed);
            int mixed = acc - (idx - v ^ idx * acc);
            int shift = state & 0x1f;

            // The folding branch runs only when mixed shifted left by state's low five bits equals
            // v exactly; with shift 0 that needs mixed == v. Otherwise state is stirred instead.
            if (mixed << shift == v) {
                int folded = mixed - (Integer.rotateLeft(state, shift) + state * state);
                mixed = folded - (idx * folded + Integer.rotateRight(idx, folded & 0x1f));
            } else {
                state += state >>> (seed & 0x1f) ^ Integer.rotateRight(state, idx & 0x1f);
            }

            idx -= v ^ mixed ^ state + v;
            int spun = Integer.rotateLeft(idx, idx & 0x1f);
            acc = Integer.rotateLeft(mixed, state & 0x1f) + spun;
            // Precedence gives (rotateLeft(idx, 30) - acc) ^ state.
            out[i] = Integer.rotateLeft(idx, 30) - acc ^ state;
        }

        return out;
    }

    /**
     * Same contract as splitChunks: the first 64 characters in reverse order, cut into non-empty
     * pieces. It uses different lanes, and its cut test is on bit 1.
     */
    public List<String> chunkText(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int idx = 944772945;
        int acc = reversed ^ 0x38501751;
        String input = value == null ? "" : value;
        int max = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);
            // Addition binds tighter than &, so this is (seed + idx) & 3, giving a lane of 0..3.
            int lane = seed + idx & 3;

            switch (lane) {
                case 0:
                    idx -= Integer.rotateRight(idx, idx & 0x1f) + (state ^ acc);
                    break;
                case 1:
                    state -= idx * c;
                    break;
                case 2:
                    idx += acc * idx + (acc + c) * 747;
                    break;
                default:
                    state *= acc;
                    break;
            }

            int next = acc * c + (idx - state) - (Integer.reverseBytes(state) ^ idx);
            state -= seed ^ idx;
            acc = next - ((Integer.reverse(next) ^ next) - (idx + next) * 849);

            buf.append(c);

            // A piece ends after the current character when bit 1 of rotateLeft(idx, 2) ^ state ^
            // acc is clear.
            if (((Integer.rotateLeft(idx, 2) ^ state ^ acc) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Yields one byte per input byte, up to 32; salt is XORed into seed to form the starting
     * state, so the same data under a different salt starts from a different state.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int idx = 944773163;
        int acc = reversed ^ 0x3850182b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // data[i] is sign-extended before the OR, so byte -1 contributes 0xffffffff;
            // precedence gives ((data[i] | acc) ^ (acc & 0x11e)) ^ (acc ^ idx).
            state += (data[i] | acc) ^ acc & 0x11e ^ (acc ^ idx);
            acc += acc * state - Integer.rotateLeft(state, acc & 0x1f);
            idx = idx ^ idx ^ (state ^ state);

            int phase = idx * idx & 3;
            if (phase == 0) acc += acc + idx;
            else if (phase == 1) idx -= Integer.rotateLeft(state, state & 0x1f);
            else idx += state ^ acc;

            // The cast keeps only the low 8 bits of ((rotateLeft(idx, 28) - acc) ^ state).
            out[i] = (byte) (Integer.rotateLeft(idx, 28) - acc ^ state);
        }

        return out;
    }

    /**
     * Returns five counters; each of the first 64 characters, read last to first, adds 1..4 to one
     * slot, so the total lies between n and 4n for n characters; empty input gives all zeros.
     */
    public int[] countChars(String value) {
        int mix = seed;
        int key = Integer.reverse(mix) ^ 0x3850159e;
        String input = value == null ? "" : value;
        int max = Math.min(input.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < max; i++) {
            char c = input.charAt(max - 1 - i);
            mix -= key + key;
            // The character enters the key here; every later step of this iteration derives from
            // this sig.
            int sig = Integer.reverse(key) ^ 0x3850159e ^ (c ^ 0x3850159e);
            key = sig + ((944772510 + sig) * 995 ^ 0x38501596);

            for (int r = 0; r < 4; r++) {
                key += 944772510 >> (key & 0x1f);
                mix -= Integer.rotateLeft(key, seed & 0x1f);
            }
            Integer.rotateRight(mix, mix & 0x1f);

            for (int z = 0; z < 3; z++) {
                mix += key >> 30 ^ 944772510 >> (seed & 0x1f);
            }

            // Clearing the sign bit keeps the remainder in 0..4. For example, x = -1 becomes
            // 2147483647, and 2147483647 % 5 = 2. The increment (key & 3) + 1 is 1..4.
            out[((Integer.rotateLeft(944772510, 24) + key ^ mix) & 0x7fffffff) % 5] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns a value built only from the
     * initial state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int idx = 944772413;
        int acc = swapped ^ 0x3850153d;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XORs the high and low 32-bit halves. For 0x0000000100000002L the halves are 1 and 2,
            // so folded is 3.
            int folded = (int) (v ^ v >>> 32);

            // Signed comparison; the branch taken decides whether idx and state advance or only
            // acc absorbs the folded value.
            if (idx >> (acc & 0x1f) < state) {
                idx += Integer.rotateRight(state, seed & 0x1f);
                state += (seed | acc) ^ acc & 0x2d2 ^ (state ^ seed);
            } else {
                acc ^= Integer.rotateRight(state, folded & 0x1f);
            }

            int step = acc + (Integer.lowestOneBit(folded) ^ state);
            int mixed = (step ^ state * step - Integer.rotateRight(idx, step & 0x1f)) + (state + idx) * 373;
            int shifted = mixed >> (mixed & 0x1f);
            state = shifted - (shifted >>> (seed & 0x1f));
            acc = mixed + (folded + idx - (state >> (seed & 0x1f)));
        }

        // The cast binds before the shift, so the high 32 bits come from (rotateLeft(idx, 13) -
        // acc) ^ state. The 0xffffffffL mask keeps idx's sign extension out of them, leaving idx
        // in the low 32 bits.
        return (long) (Integer.rotateLeft(idx, 13) - acc ^ state) << 32 ^ idx & 0xffffffffL;
    }

    /**
     * Walks up to 32 values from last to first and groups v ^ acc under a bucket of 0..7. The
     * LinkedHashMap keeps buckets in order of first use, and each list holds entries in processing
     * order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int idx = 944772537;
        int acc = swapped ^ 0x385015b9;
        int len = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int mixed = acc - (idx ^ acc);

            // Precedence gives (state | mixed) ^ (state & 0x31d), compared signed against idx.
            if (((state | mixed) ^ state & 0x31d) < idx) {
                state += Integer.rotateLeft(state, state & 0x1f) + (idx - seed);
                idx += state ^ mixed;
            } else {
                mixed = (mixed ^ idx) + (idx + state) * 493;
            }

            int step = Integer.rotateRight(state, seed & 0x1f) + (mixed + seed);
            acc = step - ((Integer.bitCount(v) ^ idx) - (step ^ state));
            state = state & 0x5a ^ (state | state);
            idx -= state - state;

            // Masking the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(idx, 2) - acc ^ state) & 0x7fffffff) % 8;

            // Get-or-create, so a bucket's list exists only once a value lands in it.
            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }
            // The stored number is v XORed with the current acc, not the original value.
            group.add(v ^ acc);
        }

        return map;
    }

    /**
     * Each output is weights[i] times (k + 1) / (|acc| + 1), with k in 0..127. Zero stays 0.0, and
     * NaN or infinite weights stay NaN or infinite.
     */
    public double[] scaleWeights(double[] weights) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int idx = 944772567;
        int acc = bits ^ 0x385015d7;
        int len = weights == null ? 0 : Math.min(weights.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern, so the sign,
            // the exponent and the upper mantissa do not reach v.
            int v = idx - ((int) Double.doubleToLongBits(weights[i]) ^ state ^ (Integer.highestOneBit(seed) ^ state));

            for (int r = 0; r < 3; r++) {
                state -= ((seed | acc) ^ acc & 0x3d6) - (v ^ state);
                v = (state | state) ^ state & 0x27f;
            }

            int mixed = v + (state - v ^ (Integer.lowestOneBit(acc) ^ v));
            int folded = (mixed ^ Integer.rotateLeft(mixed, state & 0x1f)) - ((acc + acc) * 77 + (acc >>> (seed & 0x1f)));

            for (int r = 0; r < 4; r++) {
                // seed * acc wraps on overflow, and the branch is chosen afresh in each of the
                // four rounds.
                if (seed * acc <= 24) state += Integer.rotateRight(state, acc & 0x1f);
                else folded ^= state + folded + (folded + folded) * 287;
            }

            idx = folded - (Integer.bitCount(seed) ^ folded);
            // The numerator factor is 1..128 and the denominator is at least 1. For weight 2.0, k
            // = 3 and acc = -1, the result is 2.0 * 4.0 / 2.0 = 4.0. Converting acc to double
            // before abs means Integer.MIN_VALUE yields 2147483648.0 rather than a negative int.
            out[i] = weights[i] * (((Integer.rotateLeft(idx, 26) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    /**
     * Unlike splitChunks and chunkText, this reads the first 64 characters forwards, so joining
     * the pieces gives that prefix unchanged; null or empty gives an empty list.
     */
    public List<String> splitSegments(String value) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int idx = 944772891;
        int acc = swapped ^ 0x3850171b;
        String input = value == null ? "" : value;
        int max = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char e = input.charAt(i);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            int shift = acc & 0x1f;
            int step = state + (rotated ^ acc >>> shift);

            // Three rounds, with r = 2, 1 and 0; step + r > 18 is a signed test on a wrapping sum.
            for (int r = 2; r >= 0; r--) {
                if (step + r > 18) step = acc - idx;
                else step ^= (idx | r) ^ idx & 0x3c5 ^ Integer.rotateRight(acc, shift);
            }

            idx = (acc + step) * 639 ^ ((step | step) ^ step & 0x3a3);

            for (int r = 0; r < 3; r++) {
                // An arithmetic right shift never makes a non-negative int larger, so the first
                // branch can run only while idx is negative.
                if (idx >> (seed & 0x1f) > idx) idx -= step >> (seed & 0x1f);
                else idx = Integer.rotateRight(acc, shift) + idx * step;
            }

            int spun = Integer.rotateRight(idx, idx & 0x1f);
            state = spun ^ (Integer.lowestOneBit(seed) ^ spun) + Integer.rotateLeft(spun, spun & 0x1f);

            buf.append(e);

            // A piece ends after the current character when bit 1 of (rotateLeft(idx, 15) - acc) ^
            // state is clear.
            if (((Integer.rotateLeft(idx, 15) - acc ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Groups up to 32 values, in input order, as v ^ d under buckets 0..15. The TreeMap returns
     * the buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 944772684;
        int d = bits ^ 0x3850164c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = a - (a + seed - (c + c));
            a = step ^ (Integer.rotateLeft(step, seed & 0x1f) ^ (c + seed) * 277);
            d ^= (seed + d) * 483;

            for (int r = 0; r < 2; r++) {
                // (c + r) * 767 wraps; in each of the two rounds either d absorbs v or c is reset
                // from d.
                if (((c + r) * 767) != 25) d += ((d | v) ^ d & 0x130) + (Integer.reverseBytes(d) ^ c);
                else c = Integer.rotateRight(d, seed & 0x1f);
            }

            for (int r = 1; r > 0; r--) {
                c -= d * c;
                a -= a ^ a;
            }

            // Masking the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(c, 30) ^ a ^ d) & 0x7fffffff) % 16;
            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }
            group.add(v ^ d);
        }

        return map;
    }

    /**
     * Derives a, b, c, d and low from x, y and seed, then takes the greatest common divisor of two
     * positive longs built from |x|, |y| and those values, and XORs the mix back in.
     */
    public long combinePair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x385014de;
        int c = b - (a ^ b ^ b * a);

        // Three rounds; the test compares c ^ i with 27, and either branch ends with c ^= step.
        for (int i = 0; i < 3; i++) {
            int step;
            if ((c ^ i) != 27) {
                c = c & 0xd5 ^ (c | x);
                step = seed * 944772318;
            } else {
                step = (a + c) * 503 ^ ((seed | a) ^ a & 0x8f);
            }
            c ^= step;
        }

        int low = (c | x) ^ c & 0x189;
        int d = a - (((a | seed) ^ a & 0x3a4) + (944772318 + a) * 861) ^ c >>> (seed & 0x1f);

        // Both operands are at least 1, because (d & 0xff) and (low & 0xff) are 0..255. abs works
        // on long, so x = Integer.MIN_VALUE gives 2147483648 rather than a negative number.
        long out = Math.abs((long) x) + (d & 0xff) + 1L;
        long tmp = Math.abs((long) y) + (low & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (tmp != 0) {
            // For out = 12 and tmp = 18: 12 % 18 = 12 gives (18, 12); 18 % 12 = 6 gives (12, 6);
            // 12 % 6 = 0 gives (6, 0). out ends as 6.
            long next = out % tmp;
            out = tmp;
            tmp = next;
        }

        // The int d ^ (rotateLeft(low, 7) - c) is sign-extended to long before the XOR with the
        // divisor.
        return out ^ (d ^ Integer.rotateLeft(low, 7) - c);
    }

    /**
     * Mixes one int with seed into another int. There are no loops over data, so the cost is
     * constant.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x3850184d;
        int z = x ^ (0x3850184d ^ x);
        int w = z ^ (Integer.rotateRight(y, y & 0x1f) ^ z * y);

        for (int i = 0; i < 4; i++) {
            // Four rounds in which w stays fixed and only y changes.
            y -= 944773197 - w + (w << (w & 0x1f));
        }

        // Precedence gives 0x3850184d ^ (1889546394 + rotateRight(y, 13)).
        int spread = 0x3850184d ^ 1889546394 + Integer.rotateRight(y, 13);
        // The phase, 0..3, comes from the low two bits of bitCount(seed) ^ w, and selects one last
        // tweak to w or y.
        int phase = (Integer.bitCount(seed) ^ w) & 3;

        if (phase == 0) w ^= w >>> (y & 0x1f);
        else if (phase == 1) w = y << (v & 0x1f);
        else if (phase == 2) w = Integer.rotateRight(y, w & 0x1f) - (seed + spread);
        else y += Integer.highestOneBit(y) ^ w ^ (Integer.reverseBytes(y) ^ y);

        // Precedence gives (rotateLeft(spread, 14) - y) ^ w.
        return Integer.rotateLeft(spread, 14) - y ^ w;
    }

    /**
     * Mixes one int with seed through derived values g to k and four conditional rounds.
     */
    public int mixStep(int v) {
        int g = seed ^ v;
        int h = Integer.bitCount(g) ^ 0x3850157e;
        int i = g + (((0x3850157e | h) ^ 0x7c) + (Integer.lowestOneBit(seed) ^ h));
        int j = h - (h - seed + h * i);
        int k = 944772478 - (j + 944772478 + (v ^ 0x3850157e));

        for (int l = 0; l < 4; l++) {
            // (j ^ k) != k holds exactly when j is non-zero, so the k update runs only in rounds
            // where j is 0.
            if ((j ^ k) != k) j -= i * k + Integer.rotateRight(k, j & 0x1f);
            else k -= (j ^ seed) - (Integer.lowestOneBit(seed) ^ i);
        }

        // Precedence gives (rotateLeft(k, 4) + j) ^ i.
        return Integer.rotateLeft(k, 4) + j ^ i;
    }

    /**
     * Mixes one int with seed; k is fixed before the loop, and only g or i change inside it.
     */
    public int mixCore(int v) {
        int g = seed ^ v;
        int h = Integer.bitCount(g) ^ 0x3850189b;
        int i = h - (h >> (h & 0x1f));
        int j = 0x3850189b ^ (Integer.lowestOneBit(g) ^ i) + (i + g);
        int k = j - (seed + j);

        for (int l = 4; l > 0; l--) {
            // With wrapping addition, k + i == k holds exactly when i is 0, so g changes only in
            // rounds where i is zero.
            if (k + i == k) g ^= (i | v) ^ i & 0x3df;
            else i -= ((i | g) ^ i & 0x365) - (k + g) * 213;
        }

        // Precedence gives (rotateLeft(k, 31) - i) ^ ((k >> (g & 0x1f)) + (i >> (i & 0x1f))).
        return Integer.rotateLeft(k, 31) - i ^ (k >> (g & 0x1f)) + (i >> (i & 0x1f));
    }

    /**
     * Mixes one int with seed; state is three times step with wrap, and one of four branches
     * tweaks acc or idx.
     */
    public int mixMode(int v) {
        int mixed = seed ^ v;
        int bits = Integer.bitCount(mixed);
        int idx = 944772919;
        int acc = bits ^ 0x38501737;
        int base = mixed - (Integer.reverseBytes(acc) ^ mixed);
        int step = ((base | v) ^ base & 0x281) - base * acc;
        int state = step + (step + step);
        // Masking with 3 gives sel in 0..3.
        int sel = (0x38501737 ^ state) & 3;

        if (sel == 0) acc = state >>> (acc & 0x1f) ^ (seed ^ state);
        else if (sel == 1) idx = state - acc - (0x38501737 ^ Integer.reverseBytes(acc));
        else if (sel == 2) idx = state + v;
        else if (sel == 3) acc ^= state - seed - Integer.rotateRight(944772919, v & 0x1f);
        else idx = 944772919 - ((Integer.bitCount(acc) ^ state) + (state >> (v & 0x1f)));

        Integer.bitCount(idx);
        // Precedence gives (rotateLeft((seed ^ state) + (v + state) * 521, 21) + acc) ^ state.
        return Integer.rotateLeft((seed ^ state) + (v + state) * 521, 21) + acc ^ state;
    }

    /**
     * The value first passes through finalizeHash of a HashMixer2 created on each call, so the
     * result depends on that class as well as on seed.
     */
    public int mixInt(int value) {
        int seedMix = new HashMixer2().finalizeHash(value) ^ seed;
        int reversed = Integer.reverse(seedMix);
        int step = reversed ^ 0x3850165b ^ ((seedMix | seedMix) ^ seedMix & 0x31b ^ seedMix * seedMix);
        int base = (reversed ^ 0x3850165b) + seed;
        // Combines step, base and seedMix, then multiplies by seed, so this term wraps on
        // overflow.
        int loop = (step + ((seedMix ^ seedMix) - ((base | step) ^ base & 0xe8))) * seed ^ ((base | seedMix) ^ base & 0x2ae);
        int shift = base & 0x1f;
        Integer.rotateLeft(seedMix, shift);
        Integer.rotateLeft(seedMix, shift);

        // loop and seed do not change inside this loop, so the four additions equal adding four
        // times rotateRight(loop, seed & 0x1f), with wrap.
        for (int i = 0; i < 4; i++) {
            seedMix += Integer.rotateRight(loop, seed & 0x1f);
        }

        // Precedence gives seedMix ^ (rotateLeft(loop, 23) - base).
        return seedMix ^ Integer.rotateLeft(loop, 23) - base;
    }

    /**
     * Copies entries in the input map's iteration order into a LinkedHashMap, under the key prefix
     * + key + hex code. A null map gives an empty map, a null prefix becomes "", and null keys and
     * values become "null". The state carries across entries, so a suffix depends on every entry
     * before it; if two generated keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int step = 944772735;
        int check = reversed ^ 0x3850167f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            for (int r = 0; r < 3; r++) {
                int shift = state & 0x1f;
                // An arithmetic right shift leaves a negative int at least as large, so this holds
                // when check is negative, when it is zero, or when shift is 0.
                if (check >> shift >= check) {
                    check = check & 0x20 ^ (check | h);
                } else {
                    check = step >>> shift;
                }
            }
            int hashShift = h & 0x1f;
            int mixed = step - (Integer.rotateLeft(state, hashShift) + (state ^ check));
            check = Integer.rotateRight(mixed, mixed & 0x1f) - (check ^ check);
            int product = h * mixed;
            step = mixed ^ product - product;
            state += Integer.rotateLeft(step, hashShift);
            int code = Integer.rotateLeft(step, 28) - check ^ state;
            // toHexString is unsigned and lowercase with no leading zeros. With prefix "p:", key
            // "a" and code 255, the new key is "p:aff"; code -1 gives the suffix "ffffffff".
            out.put(tag + key + Integer.toHexString(code), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns one printable character per input character, for up to 64 characters; null or empty
     * gives "".
     */
    public String scrambleText(String text) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 944772975;
        int b = bits ^ 0x3850176f;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int n = c ^ (a * c ^ a + a);
            a += Integer.rotateRight(b, b & 0x1f) - ((n | n) ^ n & 0x260);
            c = n + Integer.rotateRight(b, a & 0x1f);

            // (b * ch) & 3 selects one of four updates, so the character steers which variable
            // changes.
            int sel = b * ch & 3;
            if (sel == 0) {
                a ^= a - a - Integer.rotateLeft(a, c & 0x1f);
            } else if (sel == 1) {
                a = Integer.bitCount(seed) ^ c;
                a ^= Integer.reverse(b) ^ b;
            } else if (sel == 2) {
                b += Integer.rotateRight(c, ch & 0x1f) + a * c;
            } else {
                c -= ((b | b) ^ b & 0x185) - (b + ch) * 873;
            }

            b ^= a - b + (Integer.reverse(ch) ^ a);
            // & 0x3f gives 0..63, and adding 32 maps it to 32..95; 0 becomes a space and 63
            // becomes '_'.
            char outCh = (char) (((Integer.rotateLeft(c, 14) ^ a ^ b) & 0x3f) + 32);
            sb.append(outCh);
        }

        return sb.toString();
    }

    /**
     * Groups up to 32 values, in input order, as v ^ d under buckets 0..11, returned in ascending
     * bucket order by the TreeMap.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 944773277;
        int d = reversed ^ 0x3850189d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.bitCount(c);
            for (int r = 0; r < 3; r++) {
                d += Integer.rotateLeft(d, seed & 0x1f) - (d + c);
            }
            d -= d - c;
            a = c >>> (a & 0x1f) ^ (d ^ a);
            // The value enters only through a * v here; c then drives the bucket.
            c = c + d + a * v;

            // Masking the sign bit before % 12 keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(c, 4) - d ^ a) & 0x7fffffff) % 12;
            List<Integer> group = map.get(bucket);

            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }

            group.add(v ^ d);
        }

        return map;
    }

    /**
     * Returns twelve counters; each of the first 64 characters, read forwards, adds 1..4 to one
     * slot, and empty input gives all zeros.
     */
    public int[] countLetters(String value) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int idx = 944773270;
        int key = bits ^ 0x38501896;
        String input = value == null ? "" : value;
        int max = Math.min(input.length(), 64);

        int[] out = new int[12];
        for (int i = 0; i < max; i++) {
            int c = mix - ((input.charAt(i) ^ mix) - (idx + key)) ^ Integer.rotateRight(key, seed & 0x1f);

            for (int r = 3; r >= 0; r--) {
                // Signed test: in the last round, r = 0, this is true whenever c ^ key is
                // non-negative.
                if ((c ^ key) >= r) {
                    c = Integer.reverse(c) ^ idx;
                } else {
                    int rotated = Integer.rotateLeft(c, idx & 0x1f);
                    idx = Integer.rotateLeft(idx, r & 0x1f) + rotated;
                }
            }

            int shift = idx & 0x1f;
            int spun = Integer.rotateLeft(c, shift);
            mix = c + (Integer.rotateLeft(idx, shift) ^ idx - idx);
            key = Integer.rotateLeft(idx, spun & 0x1f) + (spun + idx) * 527;

            for (int r = 0; r < 4; r++) {
                mix -= idx >>> (mix & 0x1f);
            }

            int bucket = ((Integer.rotateLeft(idx, 1) + key ^ mix) & 0x7fffffff) % 12;
            // (key & 3) + 1 adds 1..4 to the chosen slot.
            out[bucket] += (key & 3) + 1;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, starting from salt ^ seed; null is
     * treated as "", and empty input returns a value built from the initial state.
     */
    public int hashString(String value, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int idx = 944772763;
        int h = reversed ^ 0x3850169b;
        String input = value == null ? "" : value;
        int max = Math.min(input.length(), 64);

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int x = h - h;
            mix = x - (idx - h);
            int y = h + ch;
            // y equals ch only when h is 0, because y is h + ch with wraparound; only then does
            // the else branch run.
            if (y != ch) {
                idx += (mix >>> (h & 0x1f)) + y * 977;
                h = idx & 0x3b4 ^ (idx | h);
            } else {
                idx = mix - idx - x ^ idx;
            }
            h -= Integer.reverseBytes(h) ^ mix ^ (mix ^ mix);
        }

        // All three terms are XORed, so their order does not affect the result.
        return Integer.rotateLeft(idx, 16) ^ mix ^ h;
    }

    /**
     * Mixes each of up to 32 values into a new int and returns those ints sorted; the output holds
     * derived numbers, not the inputs.
     */
    public int[] selectSorted(int[] values, boolean descending) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int now = 944772739;
        int key = swapped ^ 0x38501683;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Precedence gives mix ^ ((highestOneBit(now) ^ now) ^ ((now + mix) * 221)).
            int last = mix ^ (Integer.highestOneBit(now) ^ now ^ (now + mix) * 221);
            key -= key - last - key * now;
            int hold = now + (last >> (v & 0x1f) ^ (Integer.reverseBytes(now) ^ last));

            for (int j = 1; j >= 0; j--) {
                if ((Integer.lowestOneBit(last) ^ hold) < j) hold ^= last;
                else key = key & 0x3c7 ^ (key | hold);
            }

            now = hold + (v + last) * 463;
            mix = last ^ now;

            for (int j = 0; j < 3; j++) {
                int shifted = now ^ key << (mix & 0x1f);
                now = shifted - (shifted + mix) * 943;
            }

            // Precedence gives (rotateLeft(now, 1) + key) ^ mix.
            out[i] = Integer.rotateLeft(now, 1) + key ^ mix;
        }

        // Selection sort, largest first when descending
        if (descending) {
            // Each pass finds the largest of out[i..len-1] and swaps it into position i; when best
            // == i the swap leaves the array unchanged. Comparisons are signed, so negative values
            // sort below positive ones.
            for (int i = 0; i < len; i++) {
                int best = i;
                for (int j = i + 1; j < len; j++) {
                    if (out[j] > out[best]) best = j;
                }
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        } else {
            // Mirror of the descending pass, pulling the smallest remaining value to the front.
            for (int i = 0; i < len; i++) {
                int best = i;
                for (int j = i + 1; j < len; j++) {
                    if (out[j] < out[best]) best = j;
                }
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }

        return out;
    }

    /**
     * Does not compare the inputs with target. It derives a number at each position and returns
     * the last index whose derived number equals target, or -1; null or empty input gives -1.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int last = 944773260;
        int hold = bits ^ 0x3850188c;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int out = -1;
        for (int i = 0; i < len; i++) {
            int cur = values[i];
            // mix + cur wraps, so this equality can hold for very different cur values.
            if (mix + cur == last) {
                mix ^= hold * hold + ((mix | hold) ^ mix & 0x161);
                last = (last & 0x3e4 ^ (seed | last)) - ((hold | hold) ^ hold & 0x2ac);
            } else {
                hold ^= (Integer.reverseBytes(seed) ^ mix) + Integer.rotateLeft(last, hold & 0x1f);
            }

            int step = mix - (Integer.bitCount(cur) ^ mix);
            mix = step - step * last - (last + last) * 15;

            // Precedence gives ((hold | cur) ^ (hold & 0x226)) & 3, so sel is 0..3.
            int sel = ((hold | cur) ^ hold & 0x226) & 3;
            if (sel == 0) {
                mix ^= mix - cur;
            } else if (sel == 1) {
                hold -= cur + hold;
            } else if (sel == 2) {
                hold += cur ^ last;
            } else {
                hold -= last - seed + (mix - seed);
            }

            // A later match overwrites out, so the last matching position wins.
            if ((Integer.rotateLeft(last, 16) - hold ^ mix) == target) out = i;
        }

        return out;
    }

    /**
     * Walks up to 32 values from last to first and groups v ^ key under buckets 0..7, with buckets
     * in order of first use by the LinkedHashMap.
     */
    public Map<Integer, List<Integer>> groupIntsBy8(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hold = 944772549;
        int key = bits ^ 0x385015c5;
        int len = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int last = mix - Integer.rotateRight(mix, key & 0x1f);

            for (int j = 2; j > 0; j--) {
                // hold * key wraps, and the branch is re-evaluated in each of the two rounds.
                if (hold * key != key) hold = seed * last;
                else key = Integer.rotateRight(last, hold & 0x1f) - (key ^ Integer.lowestOneBit(key));
            }

            if ((last ^ key) > key) {
                hold ^= key >> (seed & 0x1f);
                key ^= key >> (last & 0x1f) ^ seed + last;
            }

            mix = hold + hold - hold * hold;
            key += Integer.rotateRight(key, hold & 0x1f);

            // Clearing the sign bit before the % 8 on the next line keeps the bucket in 0..7.
            int bucket = (Integer.rotateLeft(hold, 25) + key ^ mix) & 0x7fffffff;
            bucket = bucket % 8;

            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                map.put(bucket, group);
            }
            group.add(v ^ key);
        }

        return map;
    }

    /**
     * Like scaleWeights, each output is values[i] times (k + 1) / (|c| + 1), with k in 0..127.
     * Here the mixing state reads only seed, so the factor at each position is fixed by seed and
     * the position.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 944772729;
        int c = swapped ^ 0x38501679;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int d = a & 0x1ac ^ (a | a);
            Integer.reverseBytes(c);
            Integer.bitCount(c);

            for (int j = 0; j < 2; j++) {
                d -= seed + d + (b << (c & 0x1f));
            }
            a = d - ((b | c) ^ c & 0x109);
            b = a * a - (Integer.reverseBytes(c) ^ c);

            // The numerator factor is 1..128, and converting c to double before abs keeps the
            // denominator positive, even for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(b, 6) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }

        return out;
    }

    /**
     * Each input reaches the state only as a rotation distance, values[i] & 0x1f, so only its low
     * five bits affect the output.
     */
    public int[] mixIntArray(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hold = 944772475;
        int key = reversed ^ 0x3850157b;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Precedence gives (key - (rotateRight(hold, values[i] & 0x1f) - hold * mix)) ^ ((mix
            // + mix) * 955).
            int last = key - (Integer.rotateRight(hold, values[i] & 0x1f) - hold * mix) ^ (mix + mix) * 955;

            for (int j = 2; j > 0; j--) {
                mix += Integer.bitCount(hold) ^ mix;
                hold = (hold + hold) * 381;
            }

            int step = last ^ mix - hold;
            key = step - (step + hold + Integer.rotateRight(hold, hold & 0x1f));
            hold ^= hold * hold;
            // Precedence gives (rotateLeft(hold, 31) + key) ^ mix.
            out[i] = Integer.rotateLeft(hold, 31) + key ^ mix;
        }

        return out;
    }

    /**
     * Produces one int per input element, up to 32, with mix, hold and key carried from one
     * element to the next.
     */
    public int[] hashInts(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hold = 944772602;
        int key = bits ^ 0x385015fa;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 3; j > 0; j--) {
                // Signed comparison, re-evaluated in each of the three rounds, since mix or hold
                // may change.
                if ((Integer.reverseBytes(key) ^ key) < mix) hold = (key >>> (mix & 0x1f)) - key * mix;
                else mix += (key | key) ^ key & 0x3de;
            }
            int last = key ^ ((mix | hold) ^ mix & 0x2b3 ^ (hold ^ key));
            // Both the product last * v and the sum hold + v feed key, and key feeds every later
            // step.
            key = last + (last * v + (hold + v));
            int step = hold + (key + key + ((key | key) ^ key & 0x38a));
            hold = step ^ (v ^ key ^ Integer.rotateRight(step, mix & 0x1f));
            // All three terms are XORed, so the output is rotateLeft(hold, 10) ^ mix ^ key.
            out[i] = Integer.rotateLeft(hold, 10) ^ mix ^ key;
        }

        return out;
    }

    /**
     * Same shape as selectSorted: each of up to 32 values is mixed into a new int, and the derived
     * ints are returned sorted.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int hold = Integer.reverseBytes(mix) ^ 0x3850173b;
        int core = 944772923;
        int len = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds that update core from hold and mix only; the value joins later
                // through core - v.
                core = ((Integer.rotateLeft(core, hold & 0x1f) ^ (core ^ mix)) + hold) * 231;
            }
            int last = mix ^ (seed + mix) * 643;
            int trimmed = hold - (Integer.highestOneBit(hold) ^ hold);
            int shifted = trimmed - (core >>> (trimmed & 0x1f));
            mix = last + Integer.rotateRight(shifted, last & 0x1f);
            hold = shifted + (core - v ^ (Integer.lowestOneBit(shifted) ^ shifted));
            out[i] = Integer.rotateLeft(core, 19) - hold ^ mix;
        }

        // Selection sort, largest first when descending
        if (descending) {
            // Each pass swaps the largest remaining value into position i; comparisons are signed.
            for (int i = 0; i < len; i++) {
                int m = i;
                for (int j = i + 1; j < len; j++) {
                    if (out[j] > out[m]) m = j;
                }
                int t = out[i];
                out[i] = out[m];
                out[m] = t;
            }
        } else {
            // Ascending mirror, swapping the smallest remaining value into position i.
            for (int i = 0; i < len; i++) {
                int m = i;
                for (int j = i + 1; j < len; j++) {
                    if (out[j] < out[m]) m = j;
                }
                int t = out[i];
                out[i] = out[m];
                out[m] = t;
            }
        }

        return out;
    }

    /**
     * Yields one byte per input byte, up to 32; key is XORed with seed to form the starting state.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int hold = 944772759;
        int acc = reversed ^ 0x38501697;
        int len = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // A fresh three-slot array per byte holds three values derived from mix, state and
            // hold, which the next loop folds into hold.
            int[] arr = new int[3];
            int mix = acc - (state - hold);
            arr[0] = mix * mix;
            arr[1] = Integer.reverse(state) ^ hold;
            arr[2] = Integer.rotateRight(mix, mix & 0x1f);

            for (int j = 0; j < 3; j++) {
                int part = arr[j];
                hold += (part | mix) ^ mix & 0x164 ^ ((state | part) ^ state & 0x271);
            }

            acc = mix ^ hold << (seed & 0x1f);
            // The byte is sign-extended, but & 0x1f still gives a rotation distance of 0..31.
            hold = (Integer.rotateRight(hold, b & 0x1f) + state) * 907;
            // The cast keeps the low 8 bits of rotateLeft(hold, 4) ^ state ^ acc.
            out[i] = (byte) (Integer.rotateLeft(hold, 4) ^ state ^ acc);
        }

        return out;
    }

    /**
     * Counts up to 32 strings under tags made of the trimmed string plus a hex suffix of 0..1f,
     * kept in first-seen order. Null elements count under "" plus a suffix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hold = 944773116;
        int key = reversed ^ 0x385017fc;
        int len = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // The hash uses the untrimmed string, so " a" and "a" share trimmed text but can get
            // different suffixes.
            int h = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 4; j++) {
                if (hold * seed <= key) key ^= mix;
                else hold -= Integer.rotateLeft(mix, seed & 0x1f);
            }

            int zero = mix - mix;
            for (int j = 2; j > 0; j--) {
                mix = (mix ^ (mix + hold) * 107) - hold * hold;
            }

            int step = hold ^ (Integer.lowestOneBit(h) ^ hold) - (zero ^ h);
            key = zero ^ ((zero | zero) ^ zero & 0x25d) - Integer.rotateRight(zero, h & 0x1f);
            hold = step ^ (seed ^ mix);

            String raw = values[i];
            // & 0x1f limits the suffix to "0".."1f"; for "x" and a masked value of 26 the tag is
            // "x1a".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hold, 20) - key ^ mix) & 0x1f);

            // The first occurrence stores 1, and each repeat adds one.
            Integer old = map.get(tag);
            if (old == null) map.put(tag, 1);
            else map.put(tag, old + 1);
        }

        return map;
    }

    /**
     * Folds up to 32 longs into one long, packing a mixed word into the high half and hold into
     * the low half.
     */
    public long foldLongArray(long[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int hold = 944772404;
        int key = swapped ^ 0x38501534;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XOR of the high and low halves; 0x0000000100000002L gives 3.
            int mixBits = (int) (v ^ v >>> 32);

            // Four rounds in which mix and hold both absorb the folded value and each other.
            for (int j = 0; j < 4; j++) {
                mix ^= (hold + mixBits) * 335;
                hold += key - hold - Integer.rotateRight(mix, key & 0x1f);
            }

            hold ^= hold * seed;
            key = mix ^ key ^ key;
            int shift = hold & 0x1f;
            mix = (hold | seed) ^ hold & 0x36 ^ key >>> shift;

            // Precedence gives (mix | mixBits) ^ (mix & 0x310), compared signed against key.
            if (((mix | mixBits) ^ mix & 0x310) > key) {
                mix += seed * key;
                hold = (hold ^ key) - Integer.rotateRight(mix, mixBits & 0x1f);
            } else {
                key += Integer.rotateLeft(key, shift) ^ ((mix | mix) ^ mix & 0x3d6);
            }
        }

        // The high 32 bits are (rotateLeft(hold, 23) + key) ^ mix; the mask keeps hold's sign bits
        // out of them, leaving hold in the low 32 bits.
        return (long) (Integer.rotateLeft(hold, 23) + key ^ mix) << 32 ^ hold & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long, with c, a and b carried between
     * elements.
     */
    public long foldLongArrayReverse(long[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 944772776;
        int c = reversed ^ 0x385016a8;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int mix = (int) (v ^ v >>> 32);
            int d = a ^ (a ^ mix);
            c = c - (a >>> (seed & 0x1f) ^ (a ^ a)) - ((b ^ b) - b * d);
            b = d ^ seed;
            a = d - (((c | d) ^ c & 0x3a9) + (d << (mix & 0x1f)));

            for (int r = 0; r < 1; r++) {
                // (c + b) * 537 wraps before the signed comparison with a.
                if ((c + b) * 537 >= a) c ^= c ^ c ^ Integer.rotateRight(a, seed & 0x1f);
                else a += (a + r) * 911;
            }
        }

        // The high 32 bits are (rotateLeft(b, 19) + c) ^ a, and the low 32 bits are b.
        return (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
    }
}
