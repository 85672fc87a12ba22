/*
 * Runs a set of independent seeded mixing routines that turn ints, strings, bytes, doubles,
 * matrices and maps into scrambled numbers, printable strings, weighted histograms, token lists
 * and grouped maps. Each method starts from the public seed field and its own starting constant.
 * It steps wrapping int arithmetic, rotations and bit tricks over a capped prefix of its input: 64
 * characters, 32 elements, 16 by 16 cells or at most 64 generated values. It then folds the final
 * state into the result. No method assigns seed or keeps state between calls, so apart from
 * mixWithTable, which also calls HashMixer12, each result depends only on the arguments and the
 * current seed. Null arrays, strings and maps are read as empty.
 */
package hashing14;

import app.hash126.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Mixed into every method's starting state. It is public and not final, and no method here
     * writes it, so a method's output for given arguments changes only when outside code reassigns
     * this field between calls.
     */
    public int seed = 712491;
    public final long baseKey;

    /**
     * Sets baseKey to one fixed value while seed keeps its field initializer, so every new
     * instance starts with identical parameters.
     */
    public HashMixer2() {
        baseKey = 776188729L;
    }

    // Spreads the first 64 characters over 8 weighted buckets.
    public int[] histogram8(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2E43B35A;
        int digest = 0x2E43B35A;
        // A null string is read as empty, so null and "" both return eight zero buckets.
        String src = (text == null) ? "" : text;
        // Only the first 64 characters are read; two strings sharing those 64 characters give
        // identical buckets.
        int maxScan = Math.min(src.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < maxScan; i++) {
            char ch = src.charAt(i);
            state ^= ((mix | ch) ^ (mix & 0xF)) ^ (Integer.reverse(digest) ^ state);
            int twist = (state + seed) * 693;
            int twistB = twist ^ (twist + twist) * 155;
            digest += (twistB - ch) ^ ((digest | state) ^ (digest & 0x2C1));
            // Each pass sets digest to twistB minus twistB shifted right by the low five bits of
            // state, regardless of digest's prior value; with twistB 16 and a shift of 2 it
            // becomes 12.
            for (int r = 0; r < 3; r++) {
                digest -= digest - twistB + (twistB >> (state & 31));
            }
            int loops = 4;
            do {
                mix = digest + digest;
                state -= (mix | mix) ^ (mix & 0x2CF) ^ Integer.rotateLeft(mix, loops & 31);
            } while (--loops > 0);
            int adj = ((Integer.rotateLeft(digest, 4) - mix) ^ state);
            // Clearing the sign bit keeps the index in 0 to 7 (an adj of -1 lands in bucket 7),
            // and each character adds a weight of 1 to 4, so the bucket total for n characters
            // lies between n and 4n.
            buckets[(adj & 0x7FFFFFFF) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    public long mixPair(int a, int b) {
        int merged = (a ^ b) ^ seed;
        int flipped = Integer.reverseBytes(merged) ^ 0x2E43B465;
        int acc = 0x2E43B465;
        for (int i = 0; i < 2; i++) {
            acc += ((flipped | seed) ^ (flipped & 0x27));
            flipped = Integer.rotateLeft(flipped, seed & 31) ^ (seed ^ merged);
        }
        for (int j = 0; j < 3; j++) {
            merged += (Integer.rotateRight(acc, acc & 31) - (flipped + merged) * 313);
        }
        int mix = (flipped ^ merged) ^ merged;
        int expand = (acc & 0xFF) ^ (acc | mix);
        int jitter = expand + (Integer.reverseBytes(expand) ^ expand);
        int spread = merged ^ (mix - merged);
        int derived = ((spread + spread) * 805) ^ ((seed | mix) ^ (mix & 0x162));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648 instead
        // of staying negative.
        long ra = Math.abs((long) a);
        long rb = Math.abs((long) b);
        // Adding 1 to 256 makes both magnitudes at least 1, so rb starts nonzero, the modulo below
        // never divides by zero and the resulting divisor is at least 1.
        ra = ra + (derived & 0xFF) + 1L;
        rb = rb + (jitter & 0xFF) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (rb != 0L) {
            // Euclid's steps: with ra 12 and rb 18 the pair moves to (18,12), (12,6), (6,0),
            // leaving ra at 6.
            long tmp = rb;
            rb = ra % rb;
            ra = tmp;
        }
        // The divisor is xored with the mixed state words, so the mixing bits dominate the high
        // part of the long while the divisor affects only the bits it occupies.
        return ra ^ (derived ^ Integer.rotateLeft(jitter, 19) ^ mix);
    }

    /**
     * Scrambles one int through a fixed three-round loop; the result depends only on value and
     * seed.
     */
    public int mixInt(int value) {
        int current = value ^ seed;
        int tag = Integer.bitCount(current) ^ 0x2E43B3B7;
        int scrambled = (Integer.bitCount(tag) ^ current) - (current + tag) * 187;
        int weave = (current - ((current | scrambled) ^ (current & 0xD9)));
        for (int i = 0; i < 3; i++) {
            weave ^= (weave + weave) * 127 ^ (tag + value) * 287;
            scrambled ^= (weave + scrambled) ^ (tag + tag) * 405;
        }
        // The rotation distance comes from the low five bits of the original value, not from the
        // mixed state.
        int spread = (scrambled ^ Integer.highestOneBit(scrambled)) ^ Integer.rotateLeft(scrambled, value & 31);
        // Subtraction binds tighter than xor here, so the result is spread xored with (the rotated
        // term minus tag).
        return spread ^ Integer.rotateLeft(scrambled - (spread ^ Integer.lowestOneBit(scrambled)), 3) - tag;
    }

    public int hashStringSeeded(String txt, int seedVal) {
        // The caller's seed and the instance seed are combined by xor before any character is
        // read.
        int mix = seedVal ^ seed;
        int flip = Integer.reverseBytes(mix) ^ 0x2E43B6BD;
        int acc = 0x2E43B6BD;
        String text = (txt == null) ? "" : txt;
        // Characters past the 64th do not affect the hash.
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            acc += mix * seed - ch;
            flip = (flip - seed);
            for (int r = 0; r < 2; r++) {
                flip = flip - ((acc + seed) * 893);
                acc = acc - (flip ^ acc);
            }
            mix = (mix & 0xDA) ^ (mix | ch) ^ (flip * acc);
            // The rotated acc is compared as a signed int against a character in 0 to 65535, so
            // any negative rotated value always takes the else branch.
            boolean gate = Integer.rotateLeft(acc, acc & 31) > ch;
            if (gate) {
                flip = (acc + flip) * 101;
                acc = mix + mix;
            } else {
                flip = (flip + seed) * 369;
            }
        }
        // Folds the three running words into the single returned int.
        return mix ^ Integer.rotateLeft(acc, 25) ^ flip;
    }

    /**
     * Returns a new array of the first 32 input bytes at most; a null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] raw, int seedVal) {
        int mix = seedVal ^ seed;
        int flip = Integer.bitCount(mix) ^ 0x2E43B68C;
        int acc = 0x2E43B68C;
        int len = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = raw[i];
            // Masking with 0xFF reads the byte unsigned, so -1 enters as 255.
            mix = mix ^ (b & 0xFF);
            mix = mix + (flip + seed + (mix << (seed & 31)));
            // Addition binds tighter than xor, so the taken branch computes acc xored with (flip ^
            // acc plus flip shifted right); the comparison itself is signed.
            acc = (acc >>> (mix & 31)) > flip ? acc ^ (flip ^ acc) + (flip >>> (mix & 31)) : mix + flip;
            flip ^= (mix * mix) ^ (acc ^ acc);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (mix ^ (flip + Integer.rotateLeft(acc, 2)));
        }
        return out;
    }

    // Groups the values, last first, into five keyed lists.
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] ints) {
        int state = seed;
        int digest = Integer.reverseBytes(state) ^ 0x2E43B493;
        int scrambler = 0x2E43B493;
        // At most the first 32 values are considered.
        int maxScan = (ints == null) ? 0 : Math.min(ints.length, 32);
        // A TreeMap returns bucket keys in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < maxScan; i++) {
            // Walks the capped prefix backwards: with 40 input values it reads indexes 31 down to
            // 0 and never reads 32 to 39.
            int val = ints[maxScan - 1 - i];
            int probe = scrambler ^ digest ^ (state - val);
            for (int rounds = 3; rounds > 0; rounds--) {
                // Holds exactly when probe times (state - 1) wraps to zero, for example when state
                // is 1 or probe is 0.
                if (state * probe == probe) {
                    digest += (seed ^ probe);
                } else {
                    probe -= Integer.rotateLeft(digest, seed & 31) ^ (digest + digest);
                }
            }
            int delta = (probe & 0x182) ^ (probe | seed);
            // The two low bits of the xor pick one of four updates, so phase covers 0 to 3 and
            // every branch can run.
            int phase = 3 & (delta ^ state);
            if (phase == 0) {
                delta -= delta ^ val;
            } else if (phase == 1) {
                state = ((delta | val) ^ (delta & 0x33C)) - (Integer.reverseBytes(val) ^ delta);
            } else if (phase == 2) {
                digest += Integer.reverse(seed) ^ delta;
            } else {
                state += delta + digest;
            }
            int folded = delta - (((digest | state) ^ (digest & 0xA8)) + (delta >>> (seed & 31)));
            scrambler = folded ^ (((digest + folded) * 197) ^ (state - digest));
            // Masking the sign bit keeps the key in 0 to 4; a mixed value of -1 gives 2147483647 %
            // 5 = 2.
            int bucket = ((Integer.rotateLeft(scrambler, 24) ^ state ^ digest) & 0x7FFFFFFF) % 5;
            // Stores the value xored with the current digest rather than the raw value; within one
            // bucket entries keep processing order.
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ digest);
        }
        return grouped;
    }

    public List<Long> sequenceLongs(int n) {
        // n seeds the state as well as the count, so the values at each position depend on n, not
        // only on the position.
        int mix = seed ^ n;
        int flip = Integer.reverseBytes(mix) ^ 0x2E43B36A;
        int acc = 0x2E43B36A;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: n of -5 yields an empty list, n of 100 yields 64 values.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            mix = mix ^ (mix - seed + Integer.rotateRight(acc, flip & 31));
            int guardBase = flip - flip + (flip >>> (mix & 31));
            for (int r = 0; r < 3; r++) {
                if ((guardBase << (guardBase & 31)) == 29) {
                    flip += (seed + mix) * 31;
                } else {
                    flip ^= Integer.rotateLeft(mix, r & 31);
                }
            }
            int j = 2;
            do {
                Integer.rotateLeft(mix, seed & 31);
                flip += flip * flip;
            } while (--j > 0);
            acc = flip * mix;
            // The low word is masked so a negative acc does not sign-extend into the high 32 bits;
            // acc of -1 contributes 0x00000000FFFFFFFF.
            long encoded = ((long) (Integer.rotateLeft(acc, 21) ^ mix ^ flip) << 32) ^ ((long) acc & 0xFFFFFFFFL);
            out.add(encoded);
        }
        return out;
    }

    public List<Long> reverseSequenceLongs(int n) {
        int mix = seed ^ n;
        int flip = Integer.reverse(mix) ^ 0x2E43B450;
        int acc = 0x2E43B450;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // idx runs from limit - 1 down to 0, for example 2, 1, 0 when limit is 3, and feeds
            // two branches and acc.
            int idx = (limit - 1) - i;
            int step = acc + (acc + mix);
            flip = flip - (step * mix);
            // Masking with 3 gives pick a value in 0 to 3.
            int pick = (flip * seed) & 3;
            if (pick == 0) {
                flip -= flip + mix - (seed ^ step);
            } else if (pick == 1) {
                mix = mix + flip * idx;
            } else if (pick == 2) {
                flip -= mix - mix - (step + mix);
            } else if (pick == 3) {
                step = Integer.reverse(idx) ^ mix;
            } else {
                flip = flip + (mix + mix - (((mix | step) ^ (mix & 0x338))));
            }
            acc = step + (idx ^ step ^ (flip << (step & 31)));
            // Addition binds tighter than xor, so the high word is (rotated acc plus flip) xored
            // with mix; the low word is acc without sign extension.
            long encoded = ((long) (Integer.rotateLeft(acc, 12) + flip ^ mix) << 32) ^ ((long) acc & 0xFFFFFFFFL);
            out.add(encoded);
        }
        return out;
    }

    // Walks each row right to left; rows and columns are capped at 16.
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int digest = Integer.reverseBytes(state) ^ 0x2E43B63E;
        int scrambler = 0x2E43B63E;
        // At most 16 rows are read; a null matrix folds the starting state only.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row adds nothing and leaves the state as it was.
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so rows of different lengths are handled.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the capped columns right to left: a 20-wide row is read at indexes 15 down
                // to 0.
                int val = row[(cols - 1) - c];
                state += Integer.rotateLeft(digest, state & 31) + (scrambler * digest);
                int lane = ((scrambler | state) ^ (state & 0x191)) + (digest >>> (seed & 31));
                // A cell enters only through its highest set bit, so 5 and 6 both contribute 4 and
                // 0 contributes 0.
                int woven = lane ^ ((Integer.highestOneBit(val) ^ digest) + (lane + digest));
                scrambler = (woven ^ (((woven | digest) ^ (woven & 0x7A)) - (digest - digest))) + (digest - state);
            }
        }
        int folded = Integer.rotateLeft(scrambler, 4) ^ state ^ digest;
        // Packs folded into the high word and scrambler, masked against sign extension, into the
        // low word.
        return ((long) folded << 32) ^ ((long) scrambler & 0xFFFFFFFFL);
    }

    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int digest = Integer.bitCount(state) ^ 0x2E43B5F0;
        int scrambler = 0x2E43B5F0;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Unlike hashMatrix, cells are read left to right within each capped row.
                int val = matrix[r][c];
                int base = state - (Integer.rotateLeft(scrambler, seed & 31) + (Integer.lowestOneBit(seed) ^ state));
                // The two low bits of base + val pick the update; values 2 and 3 both take the
                // default.
                switch ((base + val) & 3) {
                    case 0 -> state = base - (((scrambler | val) ^ (scrambler & 0x368)) + Integer.rotateRight(digest, seed & 31));
                    case 1 -> state = base ^ ((digest * digest) ^ (digest ^ digest));
                    default -> state = (scrambler | scrambler) ^ (scrambler & 0x309);
                }
                // Runs with i at 3, 2, 1; the last pass xors with 0, so digest leaves the loop
                // equal to state.
                for (int i = 3; i > 0; i--) {
                    state = state - (scrambler * state);
                    digest = state ^ (i - 1);
                }
                int folded = digest - ((digest >> (scrambler & 31)) + ((scrambler & 0x2E) ^ (seed | scrambler)));
                scrambler = (folded + state) * 167;
                digest = folded ^ ((folded - val) - (folded ^ state));
            }
        }
        int folded = (Integer.rotateLeft(scrambler, 22) + digest) ^ state;
        // Packs folded into the high word and scrambler, masked against sign extension, into the
        // low word.
        return ((long) folded << 32) ^ ((long) scrambler & 0xFFFFFFFFL);
    }

    // Copies the map, prefixing each key and appending a hex tag derived from it.
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int digest = Integer.reverseBytes(state) ^ 0x2E43B675;
        int scrambler = 0x2E43B675;
        // A LinkedHashMap keeps entries in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        // A null prefix adds nothing to the keys.
        String tag = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // when the entry is stored.
            String key = String.valueOf(e.getKey());
            // The key's hashCode is the only way the key itself enters the mixing.
            int h = key.hashCode();
            for (int i = 0; i < 3; i++) {
                if (Integer.rotateLeft(digest, seed & 31) <= 16) {
                    scrambler ^= Integer.lowestOneBit(state) ^ digest;
                } else {
                    scrambler = scrambler + (Integer.rotateLeft(scrambler, i & 31) ^ (scrambler ^ Integer.lowestOneBit(digest)));
                }
            }
            Integer.reverse(digest);
            for (int i = 0; i < 4; i++) {
                state = state - (state * state);
            }
            Integer.lowestOneBit(scrambler);
            scrambler = (digest - digest) - (Integer.bitCount(state) ^ state);
            // digest carries over from earlier entries, so a key's hex tag depends on the entries
            // before it and the same map iterated in another order can tag keys differently.
            digest = (digest ^ (scrambler - seed + (h * scrambler)));
            // toHexString drops leading zeros, so the tag is 1 to 8 lowercase digits: 255 gives
            // "ff", -1 gives "ffffffff".
            String seg = Integer.toHexString((Integer.rotateLeft(scrambler, 28) - digest) ^ state);
            // If two entries produce the same output key, the later value replaces the earlier one
            // at the earlier position.
            out.put(tag + key + seg, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixWithTable(int x) {
        // A fresh HashMixer12 is created on each call, and its mixInt result is the only way x
        // reaches the rest of this method.
        int p1 = new HashMixer12().mixInt(x);
        int s = seed;
        int t = p1 ^ s;
        int h = Integer.reverse(t) ^ 0x2E43B624;
        int u = t + ((0x2E43B624 | t) ^ (0x20));
        h = h ^ (0x2E43B624 ^ u);
        Integer.rotateRight(0x2E43B624, u & 31);
        // Clearing the top set bit makes any negative h nonnegative and any nonnegative h no
        // larger, so this branch runs exactly when h is negative.
        if ((Integer.highestOneBit(h) ^ h) > h) {
            h += (h ^ 0x2E43B624);
        }
        int p2 = 0x2E43B624 - p1 - (s ^ h);
        // Subtraction binds tighter than xor, so the whole difference chain is computed first and
        // then xored with p2.
        return Integer.rotateLeft(0x2E43B624, 27) - (h - (((p1 | 0x2E43B624) ^ (0x220)) - (p2 + 0x2E43B624))) ^ p2;
    }

    // Spreads the first 64 characters over 4 weighted buckets.
    public int[] histogram4(String data) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x2E43B53F;
        int y = 0x2E43B53F;
        // The parameter is reassigned, so later lines read the null-safe string.
        data = (data == null) ? "" : data;
        int n = Math.min(data.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);
            y ^= (y + s) * 315 - (s >> (y & 31));
            int k = 4;
            int shift;
            do {
                y ^= (x - c) ^ (x >>> (x & 31));
                shift = y & 31;
                x += Integer.rotateLeft(s, shift);
            } while (--k > 0);
            x -= (s ^ Integer.reverse(s)) + (Integer.reverseBytes(seed) ^ y);
            s = ((x + seed) * 239) ^ ((x << shift) - (y >>> (seed & 31)));
            int h = (Integer.rotateLeft(y, 11) - x);
            h = h ^ s;
            // Masking the sign bit keeps the index in 0 to 3; an h of -1 lands in bin 3.
            int idx = (h & 0x7FFFFFFF) % 4;
            // Each character adds a weight of 1 to 4 taken from the low two bits of x.
            bins[idx] = bins[idx] + ((x & 3) + 1);
        }
        return bins;
    }

    public long mixPairLong(int a, int b) {
        int w = (a ^ b) ^ seed;
        int p = Integer.reverseBytes(w) ^ 0x2E43B6CA;
        int s = seed;
        int k = (0x2E43B6CA | s) ^ 0x42;
        k = k ^ (k - s);
        int nxt;
        // The sum wraps as int before the comparison, so two large positive values can overflow
        // negative and take the else branch.
        if ((w + p) > 29) {
            p = ((p & 0x10) ^ (p | a));
            nxt = ((p | w) ^ (p & 0x223)) ^ (k - w);
        } else {
            nxt = ((k | k) ^ (k & 0x3B)) - (w << (k & 31));
        }
        int lane = k ^ nxt;
        int h = lane + (lane - p);
        int g = p ^ (h * s - Integer.rotateLeft(h, s & 31));
        int z = (h >> (g & 31)) + (w - g);
        long ra = Math.abs((long) a);
        long rb = Math.abs((long) b);
        // Both magnitudes gain 1 to 256 from the low byte of w and z, so the Euclid loop starts
        // with a nonzero divisor and ends with a value of at least 1.
        ra = ra + (w & 0xFF) + 1L;
        rb = rb + (z & 0xFF) + 1L;
        while (rb != 0L) {
            long tmp = rb;
            rb = ra % rb;
            ra = tmp;
        }
        // Subtraction binds tighter than xor, so the divisor is xored with w ^ (rotated z minus
        // g).
        return ra ^ (w ^ Integer.rotateLeft(z, 30) - g);
    }

    public int indexOfMatch(int[] values, int target) {
        int x = (seed ^ target);
        int y = Integer.reverse(x) ^ 0x2E43B40C;
        int f = 0x2E43B40C;
        // Only the first 32 values are checked; a match at index 32 or later is never reported.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Stays -1 when no derived value equals target.
        int foundAt = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = y ^ (f - v);
            int q = f - ((x ^ p) + (f + f) * 749);
            // The loop body runs exactly once, with k equal to 1.
            for (int k = 1; k > 0; k--) {
                if ((q ^ p) <= p) {
                    x ^= q + x + (p + x) * 419;
                } else {
                    q ^= Integer.rotateRight(q, q & 31) ^ Integer.rotateLeft(q, p & 31);
                }
            }
            y = p + v * q;
            x += (x + q) * 19;
            f = q - (seed + q) * 223;
            int h = (Integer.rotateLeft(f, 22) + y) ^ x;
            // The scan does not stop at a match, so with matches at 2 and 5 the method returns 5.
            if (h == target) foundAt = i;
        }
        return foundAt;
    }

    // Scales each value by a factor derived from its bit pattern.
    public double[] scaleDoubles(double[] raw) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x2E43B494;
        int y = 0x2E43B494;
        int len = (raw == null) ? 0 : Math.min(raw.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double d = raw[i];
            long bits = Double.doubleToLongBits(d);
            // Only the low 32 bits of the double's bit pattern enter the mixing; 1.0 and 2.0 both
            // give w of 0.
            int w = (int) bits;
            x += (y + s) ^ Integer.rotateLeft(y, x & 31);
            int t = s - (y - seed);
            int doubled = y + y;
            y = doubled + (((doubled | w) ^ (doubled & 0x373)) - Integer.rotateRight(x, seed & 31));
            s = t + ((y >>> (w & 31)) ^ (seed + x) * 15);
            for (int k = 2; k > 0; k--) {
                y += x ^ seed;
                x = Integer.reverse(y) ^ y;
            }
            int h = (Integer.rotateLeft(y, 12) ^ s ^ x);
            // The seven masked bits give a multiplier from 1 to 128.
            double scale = 1.0 + (double) (h & 0x7F);
            // The divisor is at least 1 and is computed in double, so an x of Integer.MIN_VALUE
            // gives 2147483649.0; zero inputs stay zero and NaN stays NaN.
            out[i] = d * scale / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    // Splits the text into pieces at positions chosen by the mixing state.
    public String[] splitByParity(String text) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x2E43B33E;
        int y = 0x2E43B33E;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // sel is in 0 to 3, and both 2 and 3 take the last branch.
            int sel = (s ^ Integer.lowestOneBit(s)) & 3;
            if (sel == 0) {
                s ^= ((s + x) * 413) ^ (s - y);
            } else if (sel == 1) {
                x = x + ((s + x) * 115);
            } else {
                y -= (s | x) ^ (s & 7);
            }
            int shift = y & 31;
            s -= Integer.rotateLeft(y, shift);
            x += Integer.rotateRight(s, s & 31) + (x >> shift);
            y = y + (y ^ c) + (s + s) * 517;
            // The character is appended before the cut test, so every piece is non-empty and ends
            // with the character that triggered the cut.
            cur.append(c);
            int tag = ((Integer.rotateLeft(y, 8) - x) ^ s) & 1;
            if (tag == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The unfinished tail is kept, so the pieces joined in order give back the first 64
        // characters; an empty or null input gives an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    public int mixSingle(int a) {
        int state = seed ^ a;
        int y = Integer.reverseBytes(state) ^ 0x2E43B6C2;
        int base = Integer.rotateLeft(state, state & 31);
        int z = base + ((base ^ base) + (base >>> (seed & 31)));
        int x = 0x2E43B6C2 ^ ((Integer.lowestOneBit(y) ^ z) + 0x2E43B6C2 * z);
        if ((y << (a & 31)) == z) {
            x = (z ^ y) + ((a * y ^ x) + seed);
        } else {
            z = ((z + y) * 309) ^ (seed + y) * 649;
        }
        int[] parts = new int[2];
        int t = y + ((x >> (seed & 31)) + (Integer.reverse(x) ^ z));
        // parts[0] is always 0, so the first pass below rotates x by zero.
        parts[0] = z - z;
        parts[1] = x >>> (t & 31);
        for (int j = 0; j < 2; j++) {
            // Runs twice, adding x rotated by each entry of parts and x shifted by its own low
            // five bits.
            t += Integer.rotateRight(x, parts[j] & 31) ^ (x >> (x & 31));
        }
        return Integer.rotateLeft(x, 4) ^ z ^ t;
    }

    // Maps the reversed text to printable characters from ' ' to '_'.
    public String reverseAndScramble(String text) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x2E43B5CD;
        int y = 0x2E43B5CD;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix last to first: for "abc" the characters are processed as c,
            // b, a and output position i comes from input position n - 1 - i.
            char c = src.charAt((n - 1) - i);
            int t = s + ((x | y) ^ (x & 0x3E3));
            int doubled = t + t;
            int u = y ^ (Integer.rotateRight(y, x & 31) ^ doubled);
            y = u ^ ((u - t) ^ doubled * 395);
            s = y * c - (c + x) * 749;
            int k = 3;
            do {
                // The comparison is signed, so any negative xor result also sets x from s.
                if ((Integer.highestOneBit(seed) ^ s) < 6) {
                    x = (s | s) ^ (s & 0x2C5);
                } else {
                    x = x * x;
                }
            } while (--k > 0);
            int fold = (Integer.rotateLeft(y, 28) - x) ^ s;
            out.append((char) ((fold & 0x3F) + 32));
        }
        return out.toString();
    }

    public int combineInts(int a, int b) {
        int r = b ^ a ^ seed;
        int bits = Integer.bitCount(r) ^ 0x2E43B669;
        int q = 0x2E43B669 + (r - a);
        int p = bits ^ (Integer.rotateLeft(r, q & 31) ^ (Integer.bitCount(a) ^ q));
        if (((q | seed) ^ (q & 0x88)) < r) {
            // Computes r minus (r xored with r & 5).
            int t = r - ((r | r) ^ (r & 5));
            r = t - ((q ^ p) - a * t);
        } else {
            q ^= seed + p + (r - p);
        }
        int m = Integer.reverse(r) ^ q ^ Integer.rotateLeft(p, seed & 31) ^ p;
        // Additive operators bind tighter than xor, so the result is (r minus the scaled term)
        // xored with (rotated q plus m).
        return r - ((r + r) * 545 - Integer.rotateLeft(m, seed & 31)) ^ Integer.rotateLeft(q, 22) + m;
    }

    public String scrambleString(String text) {
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x2E43B427;
        int y = 0x2E43B427;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read last to first within the first 64.
            char c = src.charAt((n - 1) - i);
            int t = s + (y + y);
            int toggle = c & 31;
            // The shift uses the character's low five bits, and the shifted x is compared signed
            // against the character code.
            if ((x << toggle) <= c) {
                y -= Integer.rotateRight(x, seed & 31) - (x + y);
                t -= Integer.rotateRight(y, t & 31);
            } else {
                x = x - y - (x + seed) * 595;
            }
            int u = c + t;
            x -= u ^ (y + seed);
            y -= (y - seed) ^ Integer.rotateLeft(x, toggle);
            Integer.rotateLeft(x, y & 31);
            for (int k = 0; k < 3; k++) {
                t = (y << (x & 31)) - (seed + y);
            }
            s = t - ((y ^ y) + (seed ^ t));
            int h = Integer.rotateLeft(y, 9);
            // Six low bits plus 32 keep every output character in the printable range from ' ' to
            // '_'.
            out.append((char) (((h ^ s ^ x) & 0x3F) + 32));
        }
        return out.toString();
    }

    // Derives one value per input, then selection-sorts them (descending when desc is set).
    public int[] sortInts(int[] src, boolean desc) {
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x2E43B682;
        int y = 0x2E43B682;
        // At most 32 values are derived; the input array itself is not modified.
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            x = (x & 0x42) ^ (x | y);
            s += (v + x) * 349;
            int k = 2;
            do {
                if ((Integer.reverse(k) ^ s) > y) {
                    y ^= y - s;
                } else {
                    y = (y - y) + (y + s) * 51;
                }
            } while (--k > 0);
            y = y - s;
            // Each derived value depends on all earlier inputs through the running s, x and y.
            a[i] = (Integer.rotateLeft(y, 31) + x) ^ s;
        }
        // Selection sort: for ascending input [3,1,2] the first pass swaps 1 to the front giving
        // [1,3,2], the second swaps 2 forward giving [1,2,3].
        for (int i = 0; i < len; i++) {
            int at = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the earliest candidate stays
                // selected.
                boolean better = desc ? a[j] > a[at] : a[j] < a[at];
                if (better) at = j;
            }
            int tmp = a[i];
            a[i] = a[at];
            a[at] = tmp;
        }
        return a;
    }

    public long hashLongs(long[] src) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x2E43B35E;
        int y = 0x2E43B35E;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long v = src[i];
            // Folds the 64-bit value into 32 bits by xoring its halves; 0x100000001L folds to 0.
            int lo = (int) (v ^ (v >>> 32));
            int t = y * seed;
            // The loop body runs exactly once.
            for (int k = 1; k > 0; k--) {
                if ((s ^ t) != 21) t = (s << (lo & 31)) - (s - x);
                else x = ((x + s) * 275) ^ (t >> (t & 31));
            }
            int u = t + s * lo;
            y = Integer.rotateLeft(u, lo & 31) - (u - s);
        }
        int fold = Integer.rotateLeft(y, 15) ^ s ^ x;
        // Packs fold into the high word and y, masked against sign extension, into the low word.
        return ((long) fold << 32) ^ ((long) y & 0xFFFFFFFFL);
    }

    public int foldString(String text, int seedVal) {
        // The caller's seed and the instance seed are combined by xor at the start.
        int s = seed ^ seedVal;
        int x = Integer.bitCount(s) ^ 0x2E43B37C;
        int y = 0x2E43B37C;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = y * y - (Integer.lowestOneBit(x) ^ s);
            // s is multiplied by (1 - c) each step, so 'A' (65) multiplies it by -64.
            s = s - (s * c);
            int l = t - Integer.rotateLeft(x, seed & 31);
            if (l - x == c) {
                int m = x ^ s;
                y = ((s - seed) ^ m) + seed - m;
            } else {
                y = l - (Integer.rotateLeft(x, s & 31) ^ (l + l));
            }
            // x becomes twice the new y for the next character.
            x = y + y;
        }
        return Integer.rotateLeft(y, 3) ^ s ^ x;
    }

    public long mixPairWide(int a, int b) {
        int merged = (a ^ b) ^ seed;
        int p = Integer.reverse(merged) ^ 0x2E43B343;
        int q = 0x2E43B343;
        int r = 4;
        do {
            // Runs with r at 4, 3, 2, 1; each pass either rescales p or adjusts q.
            if (((p | r) ^ (p & 0x310)) >= 8) {
                p = (p + p) * 863 - (q + merged) * 449;
            } else {
                q -= Integer.bitCount(p) ^ merged ^ (q - merged);
            }
        } while (--r > 0);
        // The two low bits select the update; values 2 and 3 both take the default.
        switch (((q + seed) * 593) & 3) {
            case 0 -> p = p - (((seed | p) ^ (p & 0x23D)));
            case 1 -> merged = (merged + a) * 923;
            default -> merged += Integer.reverseBytes(merged) ^ p;
        }
        // Since p ^ p is zero, t equals merged minus merged times a.
        int t = merged - ((merged * a) ^ (p ^ p));
        int u = p ^ ((p | a) ^ (p & 0x3AD));
        int w = q - (Integer.rotateRight(q, q & 31) - Integer.rotateLeft(u, seed & 31));
        int z = w - Integer.rotateRight(w, seed & 31);
        long ra = Math.abs((long) a);
        long rb = Math.abs((long) b);
        // Both magnitudes gain 1 to 256, so the Euclid loop below starts with a nonzero divisor
        // and ends with a value of at least 1.
        ra = ra + (t & 0xFF) + 1L;
        rb = rb + (z & 0xFF) + 1L;
        while (rb != 0L) {
            long tmp = rb;
            rb = ra % rb;
            ra = tmp;
        }
        // Subtraction binds tighter than xor, so the divisor is xored with t ^ (rotated z minus
        // u).
        return ra ^ (t ^ Integer.rotateLeft(z, 31) - u);
    }

    public long mixPairModulo(int a, int b) {
        int merged = (a ^ b) ^ seed;
        int p = Integer.reverseBytes(merged) ^ 776188951;
        int q = 776188951;
        for (int r = 2; r > 0; r--) {
            // p is set from the constant shifted by a & 31 on every pass, so after this loop p
            // depends only on a, while merged is multiplied by (1 + p) twice.
            p = 776188951 << (a & 31);
            merged = merged + p * merged;
        }
        // The subtraction wraps, so the test holds for every a of at least 0 and for a below
        // -1371294696, where it overflows; a of -1 gives 776188952 and takes the else branch.
        if (776188951 - a <= 776188951) {
            q = 776188951 - 776188951 * merged;
            merged += Integer.lowestOneBit(seed) ^ p;
        } else {
            p ^= 776188951 * p;
        }
        int u = merged + ((merged | a) ^ (merged & 0x30D)) - Integer.rotateRight(q, p & 31);
        int v = p - ((u + a) * 811 + (p << (a & 31)));
        int w = q ^ (Integer.rotateLeft(q, seed & 31) + (u ^ u));
        long ra = Math.abs((long) a);
        long rb = Math.abs((long) b);
        // Both magnitudes gain 1 to 256, so the divisor loop always starts with a nonzero rb.
        ra = ra + (u & 0xFF) + 1L;
        rb = rb + (w & 0xFF) + 1L;
        while (rb != 0L) {
            long tmp = rb;
            rb = ra % rb;
            ra = tmp;
        }
        // Subtraction binds tighter than xor, so the divisor is xored with u ^ (rotated w minus
        // v).
        return ra ^ (u ^ Integer.rotateLeft(w, 19) - v);
    }

    public List<String> tokenizeByMask(String text) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x2E43B5D6;
        int y = 0x2E43B5D6;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int t = s ^ (Integer.highestOneBit(y) ^ y);
            int u = x ^ Integer.reverse(t);
            s = t + (Integer.lowestOneBit(seed) ^ t);
            x = u - (s - seed + (s + y) * 329);
            // The two low bits of the scaled sum pick one of four updates.
            int flip = ((s + c) * 181) & 3;
            if (flip == 0) {
                y = y - (x - x);
            } else if (flip == 1) {
                x = x + (x << (c & 31));
            } else if (flip == 2) {
                x = x ^ (x + seed);
            } else if (flip == 3) {
                y ^= (s * y) ^ ((y | seed) ^ (y & 0x2E7));
            } else {
                x -= y * c;
            }
            // The three-step ladder is rebuilt for every character from the current state.
            int[] ladder = new int[]{(x + y) * 425, s >>> (x & 31), s - seed};
            for (int k = 0; k < 3; k++) x = x - ((Integer.lowestOneBit(y) ^ y) - Integer.rotateLeft(s, ladder[k] & 31));
            buf.append(c);
            // A token ends when the two low bits of the folded state are zero.
            int bit = ((Integer.rotateLeft(y, 21) - x) ^ s) & 3;
            if (bit == 0) {
                tokens.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The remaining characters form the last token, so the tokens joined give back the first
        // 64 characters; empty input gives an empty list.
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens;
    }

    // Running xor of a per-element 64-bit value.
    public long[] prefixHashes(int[] src) {
        int x = Integer.bitCount(seed) ^ 0x2E43B589;
        int y = 0x2E43B589;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        // Running xor across elements; out[i] ^ out[i - 1] recovers the contribution of element i.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int doubled = x + x;
            int tripled = x + doubled;
            for (int k = 0; k < 4; k++) {
                y ^= x >> (y & 31);
            }
            x += tripled * 685;
            y -= Integer.rotateLeft(doubled, doubled & 31);
            int w = (x >> (x & 31)) - (doubled + x) * 11;
            if ((Integer.reverse(seed) ^ w) <= 13) {
                x = x - ((seed ^ y) - ((w | x) ^ (w & 0x111))) ^ (Integer.lowestOneBit(w) ^ y) - (seed + w);
            } else {
                y ^= (y + y) * 767 + Integer.rotateRight(w, y & 31);
            }
            int h = (Integer.rotateLeft(y, 8) - x) ^ w;
            // The low word is masked so a negative y does not sign-extend into the high 32 bits.
            acc ^= ((long) h << 32) ^ ((long) y & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public int mixTriple(int a) {
        int state = seed ^ a;
        int x = Integer.bitCount(state) ^ 0x2E43B46A;
        int y = (0x2E43B46A ^ Integer.bitCount(seed)) - Integer.rotateLeft(x, 10);
        int i = 3;
        do {
            // Runs three times, setting x from y and state unless the rotated y equals x.
            if (Integer.rotateLeft(y, seed & 31) != x) {
                x = y + state;
            } else {
                x = x ^ (x - i);
            }
        } while (--i > 0);
        int z = (Integer.bitCount(seed) ^ x) - Integer.rotateLeft(state, x & 31);
        int w = (state * z) ^ ((z | y) ^ (z & 0x357));
        // Compares the rotated z with z as signed ints to choose which of y or z is updated.
        if (Integer.rotateLeft(z, w & 31) >= z) {
            y = y + (w << (y & 31)) + (w * w);
        } else {
            z = (z << (a & 31)) + Integer.rotateRight(w, z & 31);
        }
        return (Integer.rotateLeft(y, 4) ^ w) ^ z;
    }

    public String[] splitBy4(String text) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x2E43B5B2;
        int y = 0x2E43B5B2;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            x = x - c + Integer.rotateRight(y, x & 31);
            y = Integer.reverseBytes(s) ^ x ^ (Integer.highestOneBit(y) ^ s) ^ y;
            int t = s - (Integer.highestOneBit(x) ^ s);
            s = t + (((x | c) ^ (x & 0x3B1)) - ((x + t) * 845));
            int k = 4;
            do {
                y -= (x - y) ^ (y * x);
                s = (s - ((s + x) * 701));
            } while (--k > 0);
            // Most rotated values differ from 23 and take the first branch, which feeds s and y
            // from the character.
            if (Integer.rotateRight(s, y & 31) != 23) {
                s = s + (seed + y);
                y = y ^ Integer.rotateLeft(s, c & 31);
            } else {
                x = (y | c) ^ (y & 0x26C);
            }
            buf.append(c);
            // A piece ends when the two low bits of the folded state are zero.
            int flag = ((Integer.rotateLeft(y, 7) - x) ^ s) & 3;
            if (flag == 0) {
                tokens.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The unfinished tail is kept, so the pieces joined give back the first 64 characters; an
        // empty input gives an empty array.
        if (buf.length() > 0) tokens.add(buf.toString());
        String[] out = new String[tokens.size()];
        return tokens.toArray(out);
    }

    public double[] scaleDoublesAlt(double[] raw) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x2E43B3EC;
        int y = 0x2E43B3EC;
        int len = (raw == null) ? 0 : Math.min(raw.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = raw[i];
            long bits = Double.doubleToLongBits(v);
            // Only the low 32 bits of the double's bit pattern enter the mixing, so 1.0 and 2.0
            // both give lo of 0.
            int lo = (int) bits;
            x = x ^ ((y + y) * 991);
            int g = s - (((x | y) ^ (x & 0x36B)) - (Integer.reverseBytes(lo) ^ s));
            for (int k = 0; k < 4; k++) {
                // Shift binds tighter than comparison, so this tests (g shifted by its own low
                // five bits) >= k.
                if (g << (g & 31) >= k) {
                    g = ((y | lo) ^ (y & 0x372)) ^ (x + x) * 861;
                } else {
                    g = g - (Integer.lowestOneBit(seed) ^ x);
                }
            }
            s = g ^ (y + x);
            int k = 3;
            do {
                if (((x | y) ^ (x & 0x12E)) != s) {
                    y -= s >>> (s & 31);
                } else {
                    s ^= x - x - (x + x);
                }
            } while (--k > 0);
            y ^= (seed + y) * 653;
            int h = Integer.rotateLeft(y, 19) ^ s ^ x;
            double scale = 1.0 + (double) (h & 0x7F);
            // The divisor is at least 1 and computed in double, so it never divides by zero; zero
            // inputs stay zero.
            double trim = 1.0 + (Math.abs((double) x));
            out[i] = (v * scale) / trim;
        }
        return out;
    }

    public List<String> tokenizeReversed(String text) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x2E43B382;
        int y = 0x2E43B382;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read last to first, so for "abc" the tokens joined give "cba".
            char c = src.charAt((n - 1) - i);
            for (int k = 0; k < 2; k++) {
                if (x + x > y) {
                    y ^= (x + y) * 295;
                } else {
                    x ^= y + x;
                }
            }
            int t = (s - (s - seed)) ^ ((x | c) ^ (x & 0x31B));
            y ^= (seed * t) ^ (y + y) * 35;
            s = t - (Integer.rotateRight(y, x & 31) - ((t | x) ^ (t & 0x387)));
            buf.append(c);
            // A token ends when the three low bits of the folded state are all zero.
            int nib = ((Integer.rotateLeft(y, 6) - x) ^ s) & 7;
            if (nib == 0) {
                tokens.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) tokens.add(buf.toString());
        return tokens;
    }

    // Spreads the reversed text over 14 weighted buckets.
    public int[] histogram14(String text) {
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x2E43B5A1;
        int y = 0x2E43B5A1;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            char c = src.charAt((n - 1) - i);
            if (((s | x) ^ (s & 0x2F7)) >= 0) {
                s ^= x - y - (s + c) * 495;
            } else {
                // Rotating by zero returns x unchanged, so this subtracts x from y.
                y -= Integer.rotateRight(x, 0);
            }
            int t = x - ((x - y) ^ (y << (y & 31)));
            int u = s * t;
            y -= Integer.bitCount(c) ^ t;
            // The two low bits choose the update; values 2 and 3 both take the last branch.
            int k = Integer.rotateLeft(y, seed & 31) & 3;
            if (k == 0) {
                u += (t >>> (t & 31)) ^ ((y | y) ^ (y & 0xD7));
            } else if (k == 1) {
                y += Integer.reverse(y) ^ y;
            } else {
                t ^= ((u | u) ^ (u & 0xFE)) + (y - c);
            }
            s = u - ((y + seed) * 153 + (Integer.reverse(seed) ^ t));
            x = y - t;
            int h = Integer.rotateLeft(y, 29) ^ s ^ x;
            // Masking the sign bit keeps the index in 0 to 13; an h of -1 gives 2147483647 % 14 =
            // 1.
            int idx = (h & 0x7FFFFFFF) % 14;
            // Each character adds a weight of 1 to 4, so bin totals for n characters sum to
            // between n and 4n.
            bins[idx] += ((x & 3) + 1);
        }
        return bins;
    }

    public String encodeReversed(String text) {
        int s = seed;
        int x = Integer.bitCount(s) ^ 0x2E43B454;
        int y = 0x2E43B454;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read last to first within the first 64.
            char c = src.charAt((n - 1) - i);
            int t = c * s + (x - (x + c) * 239 + s);
            if ((t + t) * 715 != y) {
                Integer.rotateLeft(y, t & 31);
                y = (y - s) ^ y;
            }
            x = (seed | y) ^ (y & 0x337);
            int h = Integer.rotateLeft(y, 31);
            int fold = ((h - x) ^ s) & 0x3F;
            // Six bits plus 32 give an output character from ' ' to '_', one per input character.
            out.append((char) (32 + fold));
        }
        return out.toString();
    }

    public byte[] scrambleBytesAlt(byte[] raw, int seedVal) {
        int mix = seedVal ^ seed;
        int flip = Integer.reverseBytes(mix) ^ 0x2E43B6F2;
        int acc = 0x2E43B6F2;
        // Output length equals the input length capped at 32; null gives an empty array.
        int len = (raw == null) ? 0 : Math.min(raw.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = raw[i];
            int k = 4;
            do {
                flip += ((acc | flip) ^ (acc & 0x101)) + (Integer.bitCount(flip) ^ acc);
                acc += (Integer.reverseBytes(k) ^ mix) + (flip ^ seed);
            } while (--k > 0);
            // The byte enters only as a shift count through its low five bits, so 0x01 and 0x21
            // shift alike and -1 shifts by 31.
            int t = acc + (flip << (b & 31));
            mix ^= t + t - (mix ^ seed);
            flip = flip + (flip >>> (flip & 31));
            for (int p = 4; p > 0; p--) {
                t += (flip | flip) ^ (flip & 0x4F) ^ (t + t);
                flip += Integer.reverse(seed) ^ mix;
            }
            acc = t + (mix + t + seed * flip) - (flip + flip);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) ((Integer.rotateLeft(acc, 6) + flip) ^ mix);
        }
        return out;
    }

    public String mixString(String text) {
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x2E43B478;
        int y = 0x2E43B478;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read last to first within the first 64.
            char c = src.charAt((n - 1) - i);
            int t = x - (s - c - ((s | c) ^ (s & 0x29E)));
            if (Integer.rotateLeft(t, seed & 31) != c) {
                y = y - (s * c) - ((t + c) * 499);
            } else {
                s = s ^ (t - s);
            }
            y = y ^ ((s - c) ^ ((s | s) ^ (s & 0x35A)));
            for (int k = 0; k < 3; k++) {
                // Each pass adds s rotated by its own low five bits only when t ^ y is at most k;
                // otherwise it adds zero.
                t = t + (((t ^ y) <= k) ? Integer.rotateRight(s, s & 31) : (y - y));
            }
            int u = t ^ seed;
            s ^= seed + s;
            x = u + (u ^ s);
            // Six bits plus 32 keep each output character between ' ' and '_'.
            out.append((char) (32 + (((Integer.rotateLeft(y, 13) - x) ^ s) & 0x3F)));
        }
        return out.toString();
    }

    public List<Long> generateLongsWide(int n) {
        int mix = seed ^ n;
        int flip = Integer.reverse(mix) ^ 0x2E43B6DB;
        int acc = 0x2E43B6DB;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64, so a negative n gives an empty list.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int tmp = flip ^ (seed + flip);
            // i stays below 64, and the & 31 mask makes positions 32 to 63 reuse shift distances 0
            // to 31.
            int shift = i & 31;
            int lane = acc + ((tmp >> shift) + Integer.rotateLeft(mix, acc & 31));
            int nxt;
            if ((Integer.lowestOneBit(tmp) ^ mix) != i) {
                lane = Integer.rotateLeft(lane, shift);
                nxt = tmp - (tmp - seed + (lane - tmp));
            } else {
                nxt = tmp ^ (tmp + seed + (Integer.lowestOneBit(seed) ^ mix));
            }
            int sum = mix + lane;
            acc = lane + (sum + ((nxt | seed) ^ (nxt & 0x98)));
            flip = nxt + (acc ^ seed);
            mix ^= flip ^ flip;
            for (int r = 0; r < 3; r++) acc += flip + acc + (Integer.lowestOneBit(mix) ^ mix);
            // The low word is masked so a negative acc does not sign-extend into the high 32 bits.
            long encoded = ((long) ((Integer.rotateLeft(acc, 17) - flip) ^ mix) << 32) ^ ((long) acc & 0xFFFFFFFFL);
            out.add(encoded);
        }
        return out;
    }

    // Groups the values, last first, into fourteen keyed lists.
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] src) {
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x2E43B64D;
        int y = 0x2E43B64D;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Walks the first 32 values backwards, the last of them first.
            int v = src[(len - 1) - i];
            if ((x - v) > v) {
                s = Integer.rotateRight(x, s & 31);
                x = x + (seed ^ x);
            } else {
                y -= (Integer.highestOneBit(y) ^ x) - ((x | y) ^ (x & 0x307));
            }
            // The low five bits of the value set the arithmetic shift applied to y.
            int shv = v & 31;
            for (int k = 0; k < 2; k++) {
                x = x - (Integer.rotateLeft(x, seed & 31) ^ ((y | x) ^ (y & 0xFD)));
            }
            int t = x - ((x * x) ^ (x + s));
            y = (y >> shv) + s * v;
            x = t - (t ^ v);
            // Masking the sign bit keeps the key in 0 to 13; a mixed value of -1 gives 1.
            int bucket = (((Integer.rotateLeft(y, 4) - x) ^ s) & 0x7FFFFFFF) % 14;
            // Stores the value xored with the current x, not the raw value; the TreeMap lists keys
            // in ascending order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ x);
        }
        return out;
    }

    // Counts trimmed words, each keyed with a short hex suffix.
    public Map<String, Integer> countOccurrences(String[] words) {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x2E43B5F6;
        int y = 0x2E43B5F6;
        // At most the first 32 words are counted.
        int len = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String w = words[i];
            // A null word contributes a hash of 0 and is counted below under the empty word.
            int code = (w == null) ? 0 : w.hashCode();
            int t = ((y & 0x4F) ^ (y | y)) + (x ^ x);
            int u = s - x + (code + s);
            if (Integer.rotateLeft(t, t & 31) != s) {
                int m = u + ((s + t) * 235 + ((u | s) ^ (u & 0x32C)));
                u = m + ((Integer.reverse(seed) ^ m) - t * s);
            }
            // x carries over between words, so the same word at different positions can end up
            // under different keys.
            x = u - ((seed * u) ^ (s >> (seed & 31)));
            int k = 2;
            while (--k > 0) {
            }
            y = x ^ x;
            // Trimming makes "a " and "a" the same word before the suffix is added.
            String word = words[i] == null ? "" : words[i].trim();
            // With y zero the suffix reduces to (s ^ x) & 0x1F, a value from 0 to 31 written as
            // "0" to "1f".
            int tail = (Integer.rotateLeft(y, 23) ^ s ^ x) & 0x1F;
            String key = word + Integer.toHexString(tail);
            // A key seen before has its count raised by one; new keys start at 1 and keep
            // first-seen order.
            Integer prev = out.get(key);
            if (prev == null) {
                out.put(key, 1);
            } else {
                out.put(key, prev + 1);
            }
        }
        return out;
    }

    public List<String> tokenizeByMask4(String text) {
        int s = seed;
        int x = Integer.reverseBytes(s) ^ 0x2E43B553;
        int y = 0x2E43B553;
        String src = (text == null) ? "" : text;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read last to first within the first 64.
            char c = src.charAt((n - 1) - i);
            // parts[1] is always 0, so the second pass adds seed * x plus y with no reversed term.
            int[] parts = {x >>> (y & 31), y - y};
            for (int k = 0; k < 2; k++) {
                s ^= seed * x + (Integer.reverse(parts[k]) ^ y);
            }
            y -= (s - x) ^ (s - y);
            s += s >>> (y & 31);
            x = x + (Integer.bitCount(seed) ^ s ^ (x >>> (s & 31))) + (s ^ y ^ (s << (seed & 31)));
            // Masking with 4 keeps only bit 2, so nib is 0 or 4 and a token ends whenever that bit
            // is clear.
            int nib = ((Integer.rotateLeft(y, 15) - x) ^ s) & 4;
            buf.append(c);
            if (nib == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        // The remaining characters form the last token, so the tokens joined give the reversed
        // first 64 characters.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }
}
