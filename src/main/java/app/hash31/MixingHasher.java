/*
 * Hashes, scrambles, buckets and sorts strings, byte, int and double arrays, int matrices and
 * string maps into deterministic mixed outputs. Every method starts from the public mutable field
 * state and none writes it, so a caller that changes state changes every later result. Most
 * methods build local acc, key and mix registers from state and a fixed constant, update them once
 * per element so earlier elements steer later ones, and derive each output from a final
 * rotate-and-combine of those registers. Most array and string inputs are capped at 32 elements or
 * 64 characters, hashMatrix at 16 by 16, and null arrays, strings and maps count as empty.
 * mixWithHelper is the one method that also depends on another class, MixHasher from app.hash63.
 */
package app.hash31;

import app.hash63.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of hashing routines.
 */
public final class MixingHasher {
    public final long seed = 874734070L;
    /**
     * Starting value that every method reads and no method assigns, so each result is fixed by the
     * arguments and the current state, plus MixHasher.foldInt in mixWithHelper.
     */
    public int state = 133560;

    /**
     * Turns the first n (at most 64) characters of s into an equal-length string, visiting them
     * last-to-first, so the first output character comes from src.charAt(n - 1); a null s yields
     * an empty string.
     */
    public String encodeText(String s) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int key = 874734125;
        int mix = swapped ^ 0x3423622d;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < n; r++) {
            char ch = src.charAt(n - 1 - r);
            // The + is applied before & 3, so sel is (key + mix) modulo 4, and values 2 and 3 both
            // take the last branch.
            int sel = key + mix & 3;
            if (sel == 0) {
                int current = state;
                // In these mixing lines & binds tighter than ^, so (current | acc) ^ acc & 0x6d
                // means (current | acc) ^ (acc & 0x6d); regrouping it would change every output.
                key ^= acc - current - ((current | acc) ^ acc & 0x6d);
            } else if (sel == 1) {
                acc = ((state | mix) ^ mix & 0x330) - ((mix | ch) ^ mix & 0x21);
            } else {
                acc ^= acc * mix - (acc - acc);
            }
            int rotated = acc ^ Integer.rotateLeft(acc, key & 0x1f);
            key += mix ^ key;
            acc = rotated * ch;
            // Masking with 0x3f gives 0..63 and adding 32 moves that to 32..95, so each output
            // character is printable ASCII from space through underscore.
            sb.append((char) (((Integer.rotateLeft(key, 24) + mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 divided by |mix| + 1, which
     * is at least 1. The factor is always positive, so each result keeps its input's sign, zero
     * stays zero, and NaN and infinity stay NaN and infinity.
     */
    public double[] scaleDoubles(double[] xs) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874734802;
        int mix = bits ^ 0x342364d2;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] r = new double[len];
        for (int t = 0; t < len; t++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which are lower
            // mantissa bits, and drops the sign, the exponent and the upper mantissa.
            int low = (int) Double.doubleToLongBits(xs[t]);
            acc = Integer.rotateRight(mix, acc & 0x1f);
            key -= acc ^ acc ^ (mix ^ key);
            // Precedence reads ((mix | acc) ^ (mix & 0x25)) == 27; only this exact value rewrites
            // mix and key, and any other value just XORs a bit count into acc.
            if (((mix | acc) ^ mix & 0x25) == 27) {
                mix -= (key + acc) * 527 + (key ^ acc);
                key ^= Integer.reverse(state) ^ acc;
            } else {
                acc ^= Integer.bitCount(mix);
            }
            mix += ((low | mix) ^ mix & 0x3a7) + (acc + key);
            // Example: if the masked term is 5 and mix ends as -9, the element becomes xs[t] * 6.0
            // / 10.0. Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive,
            // which the int form of Math.abs would not.
            r[t] = xs[t] * (((Integer.rotateLeft(key, 24) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return r;
    }

    /**
     * Maps one int to another. It makes a three-way choice on ((mix + n) * 415) & 3 and then a
     * two-way choice that compares acc, shifted by n's low five bits, against mix. All arithmetic
     * wraps as int.
     */
    public int mixInt(int n) {
        int seeded = state ^ n;
        int bits = Integer.bitCount(seeded);
        int key = 874734827;
        int mix = bits ^ 0x342364eb;
        int acc = seeded + (seeded + seeded);
        int sel = (mix + n) * 415 & 3;
        if (sel == 0) {
            key = -874734827;
        } else if (sel == 1) {
            acc -= state * mix;
        } else {
            key = Integer.rotateLeft(874734827, mix & 0x1f) ^ 0x926215de;
        }
        // The shift is arithmetic, so a negative acc stays negative and compares below any
        // non-negative mix.
        if (acc >> (n & 0x1f) < mix) {
            Integer.reverseBytes(state);
            acc ^= (acc << (acc & 0x1f)) - ((state | key) ^ key & 0xfb);
        } else {
            key = Integer.reverse(n) ^ mix ^ ((acc | key) ^ acc & 0xd);
        }
        int current = state;
        int diff = key - acc;
        int sum = acc + current + diff;
        // With Java precedence this is (rotateLeft(key, 26) + sum) ^ (acc + diff - (...)). The
        // additions and subtractions finish before the single XOR.
        return Integer.rotateLeft(key, 26) + sum ^ acc + diff - (((current | sum) ^ sum & 0x14f) + key * key);
    }

    /**
     * Scrambles f, e and state, then runs Euclid's algorithm on two positive longs built from |f|
     * and |e|. It returns their gcd XORed with a mixed int.
     */
    public long remainderMix(int f, int e) {
        int seeded = f ^ e ^ state;
        int mix = (Integer.reverse(seeded) ^ 0x3423620b)
                - ((Integer.lowestOneBit(874734091) ^ 0x3423620b) - (874734091 - seeded)) ^ (seeded ^ f);
        int acc = state;
        int offset = mix + (seeded ^ acc) - (acc + seeded);
        // Two rounds. When state + seeded is at most the round number, seeded is shifted by f's
        // low five bits and XORed back in; otherwise a round-dependent multiple is added. Round 1
        // tests the seeded left by round 0.
        for (int round = 0; round < 2; round++) {
            if (state + seeded <= round) {
                seeded ^= seeded >> (f & 0x1f);
            } else {
                seeded += (874734091 + round) * 515;
            }
        }
        int folded = seeded + (seeded * offset ^ (state + 874734091) * 961);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive. Adding (folded &
        // 0xff) + 1 makes g at least 1, and h is at least 12, so the modulo below always has a
        // nonzero divisor.
        long g = Math.abs((long) f) + (folded & 0xff) + 1L;
        long h = Math.abs((long) e) + 11 + 1L;
        // Euclid's algorithm; prev holds the gcd once the remainder reaches zero
        while (true) {
            // Example: g = 18, h = 12 steps through (18, 12), (12, 6) and (6, 0), so prev is 6
            // when g becomes 0.
            long prev = g;
            g = h;
            if (g == 0L) {
                // The int expression folded ^ (rotateLeft(...) + offset) is sign-extended to long
                // before the XOR, so a negative value sets all upper 32 bits of the result.
                return prev ^ (folded ^ Integer.rotateLeft(874734091, 5) + offset);
            }
            h = prev % g;
        }
    }

    /**
     * Hashes up to the first 64 characters of s, walked last-to-first, with p ^ state as the seed.
     * Each character passes through four rounds, then a rotate step, then one of four key or mix
     * updates chosen by (mix - seeded) & 3. An empty or null s returns the initial registers
     * combined.
     */
    public int hashStringWithSeed(String s, int p) {
        int seeded = p ^ state;
        int bits = Integer.bitCount(seeded);
        int key = 874734882;
        int mix = bits ^ 0x34236522;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        for (int q = 0; q < len; q++) {
            char ch = x.charAt(len - 1 - q);
            for (int round = 0; round < 4; round++) {
                // bitCount(state) ^ mix equals mix only when bitCount(state) is 0, that is when
                // state is 0. state is fixed for the call, so all four rounds take the same
                // branch.
                if ((Integer.bitCount(state) ^ mix) == mix) {
                    mix -= (seeded | ch) ^ seeded & 0x2fe;
                } else {
                    seeded += (key + key) * 495;
                }
            }
            int step = key ^ (seeded + key) * 639 + (seeded ^ seeded);
            seeded ^= Integer.reverse(ch) ^ seeded ^ ((mix | step) ^ mix & 0x260);
            key = step ^ Integer.rotateLeft(seeded, step & 0x1f);
            // The subtraction happens before & 3, giving 0..3, and the default label handles 3.
            switch (mix - seeded & 3) {
                case 0:
                    // mix -= mix + seeded leaves mix equal to -seeded.
                    mix -= mix + seeded;
                    break;
                case 1:
                    key ^= Integer.highestOneBit(key) ^ seeded ^ (Integer.lowestOneBit(seeded) ^ mix);
                    break;
                case 2:
                    key ^= (state ^ seeded) - (key + key);
                    break;
                default:
                    mix += Integer.rotateRight(key, ch & 0x1f);
                    break;
            }
        }
        return Integer.rotateLeft(key, 8) + mix ^ seeded;
    }

    /**
     * Produces running totals. out[i] is the long sum, wrapping on overflow, of one 64-bit word
     * per element from index 0 through i, so the array is a prefix sum of those words.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int key = 874734768;
        int mix = swapped ^ 0x342364b0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int step = mix + mix * acc;
            int current = state;
            acc -= acc >> (current & 0x1f);
            int t = key ^ ((current | step) ^ step & 0x79 ^ key - key);
            // The selector is ((acc | value) ^ (acc & 0x31)) & 3. Cases 0 and 1 change acc, cases
            // 2 and 3 change t, and the result flows into key and mix below.
            switch (((acc | value) ^ acc & 0x31) & 3) {
                case 0:
                    acc += (t ^ value) + value * t;
                    break;
                case 1:
                    acc += Integer.rotateRight(step, step & 0x1f);
                    break;
                case 2:
                    t ^= t >> (value & 0x1f) ^ acc * acc;
                    break;
                case 3:
                    t ^= acc - step + (t + t) * 81;
                    break;
                default:
                    acc -= t;
                    break;
            }
            key = t + ((acc | step) ^ acc & 0x3b);
            mix = step - ((step ^ acc) + (key + step) * 687);
            // Shift binds tighter than ^, and & tighter than ^, so each word has the mixed int in
            // the high 32 bits XOR key as unsigned in the low 32 bits. For key = -1 the low half
            // is 0xffffffff, not a sign-extended -1.
            total += (long) (Integer.rotateLeft(key, 9) ^ acc ^ mix) << 32 ^ key & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. Each output is the low 8 bits of a
     * mix of seeded, key and state, and the input byte enters only through the key update in the
     * inner rounds.
     */
    public byte[] xorBytes(byte[] arr, int mask) {
        int seeded = mask ^ state;
        Integer.reverseBytes(seeded);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[len];
        int key = 874734613;
        for (int idx = 0; idx < len; idx++) {
            byte value = arr[idx];
            int step = key + key - (seeded - state);
            // Rounds count down from 3 to 0. A round takes the key branch only when step + seeded
            // is at most the round number. seeded changes in the other branch, so the choice can
            // switch between rounds.
            for (int round = 3; round >= 0; round--) {
                int sum = step + seeded;
                if (sum <= round) {
                    key ^= ((seeded | step) ^ seeded & 0x3b0) - (key - value);
                } else {
                    seeded -= sum ^ step * seeded;
                }
            }
            int folded = step + ((Integer.reverseBytes(state) ^ seeded) + key * step);
            int result = folded - ((Integer.highestOneBit(state) ^ folded) + state * folded);
            // Left shift by seeded's low five bits; with seeded = 3 this gives seeded * 8.
            key = seeded << (seeded & 0x1f);
            // Casting to byte keeps only the low 8 bits of the combined int.
            res[idx] = (byte) (Integer.rotateLeft(key, 6) ^ seeded ^ result);
        }
        return res;
    }

    /**
     * Combines two ints and state into one int. Two rounds add key ^ e into seeded and grow mix by
     * its own rotation, then a folded sum and a rotation of key form the result.
     */
    public int mixPair(int e, int d) {
        int seeded = d ^ e ^ state;
        int mix = Integer.reverseBytes(seeded) ^ 0x3423651a;
        int key = 874734874 + Integer.rotateRight(mix, mix & 0x1f);
        for (int round = 0; round < 2; round++) {
            // key is not updated inside the loop, so both rounds add the same key ^ e.
            seeded += key ^ e;
            mix += Integer.rotateLeft(mix, state & 0x1f);
        }
        int sum = seeded + ((mix + e) * 319 - (Integer.bitCount(seeded) ^ key));
        int folded = sum - (sum * mix + ((key | key) ^ key & 0xcd));
        int current = state;
        int spread = mix + (mix * current - Integer.rotateLeft(mix, current & 0x1f));
        // Precedence groups this as (e | folded) ^ (folded & 0x339) ^ rotateLeft(folded, spread &
        // 0x1f) ^ (rotateLeft(key, 12) + spread).
        return (e | folded) ^ folded & 0x339 ^ Integer.rotateLeft(folded, spread & 0x1f) ^ Integer.rotateLeft(key, 12) + spread;
    }

    /**
     * Maps up to 64 characters, walked last-to-first, to printable characters 32..95, as
     * encodeText does. Each step picks a key, t or acc update from t shifted right unsigned by
     * state's low five bits, then runs four descending rounds over mix and acc.
     */
    public String encodeChars(String q) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int key = 874734590;
        int mix = swapped ^ 0x342363fe;
        String src = q == null ? "" : q;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            int current = state;
            acc -= rotated - (key + current) * 279;
            int t = acc + current - (mix + acc);
            // The unsigned shift followed by & 3 yields 0..3, selecting one of the four numbered
            // cases.
            switch (t >>> (current & 0x1f) & 3) {
                case 0:
                    key -= (current + key) * 393;
                    break;
                case 1:
                    key += (key >>> (key & 0x1f)) + (t ^ t);
                    break;
                case 2:
                    t ^= (key + key) * 975 - Integer.rotateRight(acc, current & 0x1f);
                    break;
                case 3:
                    acc ^= (current + key) * 407;
                    break;
                default:
                    key ^= t - c;
                    break;
            }
            // Only the character's low five bits set the rotation distance here and in the rounds
            // below.
            int shift = c & 0x1f;
            mix = Integer.rotateRight(key, shift) ^ t;
            int base = key - (key + mix + (key - acc));
            for (int round = 3; round >= 0; round--) {
                mix += Integer.rotateLeft(acc, shift) + Integer.rotateLeft(mix, shift);
                // In the last round, round is 0, so acc becomes mix ^ base with no multiplied
                // term.
                acc = mix * round ^ (mix ^ base);
            }
            key = base + (Integer.rotateLeft(mix, base & 0x1f) + ((state | base) ^ base & 0x1da));
            sb.append((char) (((Integer.rotateLeft(key, 20) - mix ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads up to 64 characters, read first-to-last, over 8 counters, each character adding a
     * weight of 1 to 4 to one counter. The counters sum to between len and 4 * len, and a null or
     * empty string returns eight zeros.
     */
    public int[] bucketCharCounts(String s) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 874734703;
        int mix = reversed ^ 0x3423646f;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        int[] cnt = new int[8];
        for (int idx = 0; idx < len; idx++) {
            char c = txt.charAt(idx);
            int diff = key - state;
            int step = key + c;
            int sel = mix ^ diff - step;
            // The rotated acc masked with 3 picks a case. Case 3 leaves step as key + c, while the
            // other cases replace it with sel before the fold below.
            switch (Integer.rotateLeft(acc, sel & 0x1f) & 3) {
                case 0:
                    acc ^= step * 465;
                    step = sel;
                    break;
                case 1:
                    key ^= (Integer.bitCount(sel) ^ acc) + (Integer.reverse(state) ^ sel);
                    step = sel;
                    break;
                case 2:
                    key += (key | key) ^ key & 0x309;
                    step = sel;
                    break;
                case 3:
                    break;
                default:
                    acc = Integer.rotateRight(acc, c & 0x1f);
                    step = sel;
                    break;
            }
            int folded = (acc | step) ^ acc & 0x216 ^ key;
            int square = folded * folded;
            int offset = c + acc;
            key = square - ((square ^ square) - offset);
            mix = step - (key - key ^ offset);
            // Masking with 0x7fffffff clears the sign bit so that % 8 gives 0..7. Example: a
            // combined value of -3 masks to 2147483645, which lands in counter 5, and a mix & 3 of
            // 2 adds 3 to it.
            cnt[((Integer.rotateLeft(key, 25) ^ acc ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return cnt;
    }

    /**
     * Straight-line mix of one int with state. A switch on bits 3 and 4 of step (rotateRight by 3,
     * then & 3) picks one of three updates, and the result is XORed with a rotated constant.
     */
    public int mixValue(int v) {
        int seeded = state ^ v;
        int mix = Integer.reverseBytes(seeded) ^ 0x34236283;
        // seeded | 0x34236283 covers every bit of seeded, so this XOR equals 0x34236283 & ~seeded.
        int masked = seeded ^ (0x34236283 | seeded);
        int step = mix - ((874734211 + v) * 217 ^ 874734211 + mix);
        int doubled = step + step - (masked ^ Integer.lowestOneBit(masked));
        int offset = doubled - (doubled + 874734211 + (doubled - v));
        int result = offset - ((offset | step) ^ offset & 0xe9);
        switch (3 & Integer.rotateRight(step, 3)) {
            case 0:
                step -= (state | 0x34236283) ^ 0x82;
                break;
            case 1:
                result += v * step;
                break;
            default:
                step ^= Integer.bitCount(step) ^ result;
                break;
        }
        return Integer.rotateLeft(874734211, 4) ^ result ^ step;
    }

    /**
     * Groups up to 32 ints into at most four lists keyed 0..3 in a TreeMap, so keys iterate in
     * ascending order. The array is read from index len2 - 1 down to 0, and each list stores value
     * ^ mix rather than the value itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x3423623e;
        int len2 = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len2; i++) {
            int value = arr[len2 - 1 - i];
            int step = mix ^ ((acc | value) ^ acc & 0x17d ^ mix + mix);
            for (int round = 0; round < 4; round++) {
                step ^= 0x3423601a;
                // The subtracted amount does not depend on round, so acc falls by 4 * (874734142 -
                // state), wrapping as int.
                acc -= 874734142 - state;
            }
            int folded = step ^ acc - value + (Integer.reverseBytes(step) ^ step);
            mix = folded + ((Integer.reverse(acc) ^ 0x3423623e) - (acc + folded) * 905);
            int bucket = ((Integer.rotateLeft(874734142, 14) - mix ^ acc) & 0x7fffffff) % 4;
            // A list is created only when a bucket gets its first value, so empty buckets have no
            // key, and an empty or null array gives an empty map.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // mix was just recomputed for this element, so each stored entry is XORed with its own
            // mask.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Scrambles y, z and state as remainderMix does, then runs Euclid's algorithm on |y| + (tail &
     * 0xff) + 1 and |z| + (folded & 0xff) + 1. Both are at least 1, and the gcd is XORed with a
     * final mix.
     */
    public long mixedGcd(int y, int z) {
        int seeded = y ^ z ^ state;
        int swapped = Integer.reverseBytes(seeded);
        int key = 874734447;
        int mix = swapped ^ 0x3423636f;
        int acc = mix ^ ((mix | seeded) ^ mix & 0x32e);
        for (int q = 0; q < 2; q++) {
            int current = state;
            // The test reads seeded after the previous round's reassignment, so once seeded is
            // state * 874734447 the second round compares that product plus state with 7.
            if (seeded + current != 7) {
                seeded = current * 874734447;
            } else {
                acc += 874734447;
            }
        }
        // The multiplication wraps in int, so this compares the wrapped product with y.
        if (874734447 * seeded == y) {
            key = 0x3423636f ^ ((seeded + 874734447) * 405 ^ ((acc | 0x3423636f) ^ acc & 0x35b));
            seeded = (seeded + key) * 493 ^ ((seeded | key) ^ seeded & 0x2e9);
        } else {
            acc ^= ((acc | y) ^ acc & 0x7e) - 874734145;
        }
        int diff = key - (seeded * acc + (key ^ key));
        int product = acc * diff;
        int folded = product ^ product ^ diff;
        int tail = (Integer.highestOneBit(state) ^ folded) - Integer.rotateRight(folded, y & 0x1f);
        long x = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Example: y = 4, z = 6 and both masked bytes equal to 1 give x = 6 and zs = 8. The pairs
        // go (6, 8), (8, 6), (6, 2), (2, 0), so u is 2.
        long zs = Math.abs((long) z) + (folded & 0xff) + 1L;
        // Euclid's algorithm; u holds the gcd once the remainder reaches zero
        while (true) {
            long u = x;
            x = zs;
            if (x == 0L) {
                return u ^ (Integer.rotateLeft(folded, 23) - acc ^ tail);
            }
            zs = u % x;
        }
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 over |mix| + 1. As in
     * scaleDoubles, sign, zero, NaN and infinity carry through unchanged.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x342364c4;
        int w = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[w];
        for (int idx = 0; idx < w; idx++) {
            Double.doubleToLongBits(arr[idx]);
            int base = acc + (Integer.reverse(acc) ^ acc ^ (mix ^ acc));
            Integer.rotateLeft(base, mix & 0x1f);
            Integer.rotateLeft(874734788, base & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each round subtracts the same constant, so mix drops by 4 * 874734596, wrapping
                // as int.
                mix -= 874734596;
            }
            mix -= base + base - (base - state);
            acc = base + 874734788 * mix;
            res[idx] = arr[idx] * (((Integer.rotateLeft(874734788, 17) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Mixes one int with state. It applies one of four mix or out updates chosen by (out - mix) &
     * 3, then folds mix with out and with a rotation of 874734975 minus out shifted unsigned by
     * x's low five bits.
     */
    public int mixShift(int x) {
        int seeded = state ^ x;
        int mix = Integer.bitCount(seeded) ^ 0x3423657f;
        int out = seeded + (seeded - x - ((0x3423657f | mix) ^ 0x108));
        switch (out - mix & 3) {
            case 0:
                mix ^= mix - 874734975 ^ (Integer.reverseBytes(mix) ^ 0x3423657f);
                break;
            case 1:
                out += mix - mix - (Integer.lowestOneBit(out) ^ 0x3423657f);
                break;
            case 2:
                mix -= Integer.reverse(874734975) ^ 0x3423657f ^ (out + mix) * 989;
                break;
            case 3:
                // Case 3 replaces mix outright, so the earlier mix no longer reaches folded.
                mix = (out + x) * 37;
                break;
            default:
                mix = out + 874734975;
                mix -= Integer.rotateRight(874734975, state & 0x1f);
                break;
        }
        int folded = mix + (state + out) * 553;
        return Integer.rotateLeft(874734975 - (out >>> (x & 0x1f)), 19) ^ out ^ folded;
    }

    /**
     * Returns one scrambled byte for each of the first 32 input bytes. masked, aux and key carry
     * from byte to byte, so an output can depend on earlier bytes as well as on mask and state.
     */
    public byte[] scrambleBytes(byte[] arr, int mask) {
        int masked = mask ^ state;
        int base = Integer.reverseBytes(masked);
        int key = 874734878;
        int aux = base ^ 0x3423651e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] res = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte by = arr[idx];
            int t = aux + ((aux | masked) ^ aux & 0x15d);
            // Signed comparison of ((t | masked) ^ (t & 0x184)) with t. It chooses whether both
            // masked and aux change or only aux.
            if (((t | masked) ^ t & 0x184) > t) {
                masked ^= key - t;
                aux = t ^ (t + key) * 451 + (Integer.lowestOneBit(state) ^ masked);
            } else {
                aux = t + (t + key ^ ((key | masked) ^ key & 0x166));
            }
            // masked drops by state on every byte, so when state is 0 it changes only through the
            // branch above.
            masked -= state;
            switch ((Integer.bitCount(masked) ^ key) & 3) {
                case 0:
                    // The byte is sign-extended to int, but only its low five bits serve as the
                    // shift distance.
                    aux ^= key << (by & 0x1f) ^ key * aux;
                    break;
                case 1:
                    key += (state | aux) ^ aux & 0xb6;
                    break;
                case 2:
                    aux ^= (state + aux) * 449 ^ (aux - key);
                    break;
                default:
                    key ^= (state ^ key) + ((masked | aux) ^ masked & 0x3bc);
                    break;
            }
            key -= state ^ aux;
            res[idx] = (byte) (Integer.rotateLeft(key, 2) ^ masked ^ aux);
        }
        return res;
    }

    /**
     * Spreads up to 64 characters, read in order, over 10 counters, adding 1 to 4 per character,
     * with a mixing schedule of its own.
     */
    public int[] bucketStringChars(String s) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874734440;
        int mix = bits ^ 0x34236368;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char c = txt.charAt(idx);
            for (int round = 0; round < 4; round++) {
                // (acc + mix) * 863 wraps in int, so a large positive sum can wrap negative and
                // pass this test.
                if ((acc + mix) * 863 <= 22) {
                    mix -= acc ^ acc;
                } else {
                    mix += (key + acc) * 651;
                }
            }
            int step = acc - key * c;
            int merged = key | key;
            switch ((key & 0xb6 ^ merged) & 3) {
                case 0:
                    mix = step * step;
                    break;
                case 1:
                    step ^= state * mix - (step ^ c);
                    break;
                case 2:
                    step = Integer.bitCount(c) ^ mix;
                    break;
                default:
                    step -= merged ^ key & 0x246;
                    break;
            }
            key += ((step | step) ^ step & 0x16d) - (key - c);
            acc = step ^ (key + step) * 245;
            // The sign-bit mask keeps the index non-negative, so % 10 gives 0..9.
            buckets[((Integer.rotateLeft(key, 6) + mix ^ acc) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints, read in index order, into lists keyed 0..6. The LinkedHashMap keeps
     * keys in the order each bucket first gets a value, and each list stores x ^ mix.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        int acc = state;
        int mix = 0x342363ba ^ Integer.bitCount(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int step = acc ^ acc + mix - (mix - mix);
            for (int round = 0; round < 4; round++) {
                // Both lines feed each other over four rounds, and mix shifts right unsigned by
                // x's low five bits, so the input value steers the rounds.
                mix -= step - state - (mix >>> (x & 0x1f));
                step -= Integer.reverseBytes(mix) ^ step ^ mix - step;
            }
            int folded = mix ^ mix;
            for (int j = 0; j < 3; j++) {
                // folded starts at 0 and step - step is 0, so the test is step >= 0. Example: for
                // step >= 0 the first pass sets folded to -state, and the next two subtract state
                // + (-state) = 0, so folded ends as -state.
                folded -= step - step <= step ? state + folded : Integer.lowestOneBit(j) ^ step;
            }
            acc = step - (folded - x) + ((folded >> (x & 0x1f)) + (mix - mix));
            int bucket = ((Integer.rotateLeft(folded, 22) + mix ^ acc) & 0x7fffffff) % 7;
            List<Integer> out = map.get(bucket);
            if (out == null) {
                out = new ArrayList<Integer>();
                map.put(bucket, out);
            }
            out.add(x ^ mix);
        }
        return map;
    }

    /**
     * Turns up to the first 32 ints into one mixed value each, then insertion-sorts those values,
     * ascending or descending when descending is true. The returned array holds the sorted mixed
     * values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int salt = 874734862;
        int mix = reversed ^ 0x3423650e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a2 = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            mix -= (acc ^ state) + Integer.rotateLeft(salt, state & 0x1f);
            int base;
            // A signed comparison of the rotated mix against the input value decides whether salt
            // is rewritten or base is derived from salt alone.
            if (Integer.rotateRight(mix, state & 0x1f) > v) {
                base = salt - state;
                salt += Integer.lowestOneBit(state) ^ salt ^ base * base;
            } else {
                // acc - (acc + salt - 0) reduces to -salt, which wraps to itself for
                // Integer.MIN_VALUE.
                base = acc - (acc + salt - (acc ^ acc));
            }
            int[] mixArr = new int[4];
            int z = salt - (mix + mix);
            acc = Integer.rotateRight(z, state & 0x1f) ^ base;
            mixArr[0] = mix + acc;
            mixArr[1] = z + acc;
            mixArr[2] = acc ^ state;
            mixArr[3] = Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                mix = ((acc | acc) ^ acc & 0x39a) + (mixArr[k] ^ acc);
            }
            salt = z - ((state ^ z) + Integer.rotateLeft(mix, mix & 0x1f));
            a2[idx] = Integer.rotateLeft(salt, 31) ^ acc ^ mix;
        }
        // insertion sort over the mixed values
        int i = 1;
        while (i < len) {
            int key = a2[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so equal mixed values keep their order and
            // the sort is stable. Example, ascending on [5, 2, 9]: at i = 1, 5 shifts right and 2
            // goes to slot 0, giving [2, 5, 9]; at i = 2 the scan stops at once because 5 > 9 is
            // false.
            while (j >= 0) {
                int val = a2[j];
                boolean shouldSwap;
                if (descending) {
                    shouldSwap = val < key;
                } else {
                    shouldSwap = val > key;
                }
                if (!shouldSwap) {
                    break;
                }
                a2[j + 1] = a2[j];
                j--;
            }
            // j + 1 is the first slot past every element that stays ahead of key, which is the gap
            // left by the shifting.
            int n = j + 1;
            a2[n] = key;
            i = i + 1;
        }
        return a2;
    }

    /**
     * Splits the first 64 characters, taken last-to-first, into consecutive chunks. A chunk closes
     * after any character where the combined registers have both low bits clear, and leftover
     * characters form the final chunk, so joining the chunks gives the reversed prefix. Null or
     * empty input returns an empty list.
     */
    public List<String> splitChunks(String s) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874735053;
        int mix = bits ^ 0x342365cd;
        String txt = s == null ? "" : s;
        int len = Math.min(txt.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = txt.charAt(len - 1 - idx);
            Integer.bitCount(key);
            for (int k = 0; k < 2; k++) {
                // Two rounds of acc minus its own rotation by acc's low five bits; the second
                // round uses the updated acc.
                acc -= Integer.rotateLeft(acc, acc & 0x1f);
            }
            int step = state ^ mix ^ key >> (mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                // state * key == mix is checked afresh in each round because key or mix changes
                // inside the loop.
                if (state * key == mix) {
                    key += Integer.rotateRight(step, key & 0x1f);
                } else {
                    mix -= ((step | step) ^ step & 0xc6) - key * step;
                }
            }
            // The char is widened to int before reverseBytes, so its low byte lands in bits 24..31
            // and its high byte in bits 16..23.
            acc = step - ((Integer.reverseBytes(ch) ^ step) + (step ^ mix));
            sb.append(ch);
            if (((Integer.rotateLeft(key, 4) ^ acc ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this step the characters after the last cut would not appear in any chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Groups up to 32 ints into lists keyed 0..15 in a TreeMap, so buckets iterate in ascending
     * order. Each list holds z ^ mix in input order.
     */
    public Map<Integer, List<Integer>> groupSortedByHash(int[] xs) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874734515;
        int mix = bits ^ 0x342363b3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int j = 0; j < n; j++) {
            int z = xs[j];
            mix -= Integer.rotateLeft(acc, state & 0x1f) ^ ((acc | mix) ^ acc & 0x18b);
            key = acc - (acc + acc - (acc - z)) ^ key ^ mix + mix;
            for (int i = 0; i < 3; i++) {
                // mix - mix is 0, so the arithmetic shift runs only when mix is nonzero, and it
                // keeps mix's sign.
                if (mix - mix != mix) {
                    mix -= mix >> (state & 0x1f);
                }
            }
            for (int i = 0; i < 3; i++) {
                // key - (key - state) reduces to state, so each pass rebuilds key from state and
                // mix.
                int step = key - (key - state);
                key = step ^ (Integer.lowestOneBit(step) ^ step) + (Integer.reverseBytes(state) ^ mix);
            }
            acc = (mix >>> (key & 0x1f)) + (key + z);
            int bucket = ((Integer.rotateLeft(key, 8) + mix ^ acc) & 0x7fffffff) % 16;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(z ^ mix);
        }
        return map;
    }

    /**
     * Adds a weight of 1 to 4 to one of 10 counters at each of up to 64 positions, so the counters
     * sum to between n and 4 * n.
     */
    public int[] countCharBuckets(String s) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874734403;
        int mix = bits ^ 0x34236343;
        String z = s == null ? "" : s;
        int n = Math.min(z.length(), 64);
        int[] b = new int[10];
        for (int idx = 0; idx < n; idx++) {
            z.charAt(idx);
            // Precedence reads (key & 0x3bb) ^ key, which is key with the bits of 0x3bb cleared,
            // compared as a signed int with 18.
            if ((key & 0x3bb ^ key) > 18) {
                int rotated = Integer.rotateRight(mix, acc & 0x1f);
                mix += key ^ Integer.lowestOneBit(mix) ^ rotated;
            }
            int step = mix ^ acc >> (acc & 0x1f);
            // step - step is 0, so key is 0 here and the bucket index below depends only on mix
            // and acc.
            key = step - step;
            mix = step + ((state + acc) * 319 ^ (Integer.highestOneBit(step) ^ acc));
            b[((Integer.rotateLeft(key, 13) - mix ^ acc) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return b;
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 over |mix| + 1. The low 32
     * bits of each element's bit pattern enter key, which sets this factor and carries into the
     * next element's step.
     */
    public double[] scaleDoublesShifted(double[] xs) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874734523;
        int mix = bits ^ 0x342363bb;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int low = (int) Double.doubleToLongBits(xs[idx]);
            // A signed comparison of acc, rotated by its own low five bits, against 8 picks either
            // mix + acc or acc shifted right unsigned by mix's low five bits.
            int step = key - (Integer.rotateRight(acc, acc & 0x1f) < 8 ? mix + acc : acc >>> (mix & 0x1f));
            int folded = step + (Integer.reverse(mix ^ ((step + acc) * 175 ^ ((mix | acc) ^ mix & 0x236))) ^ step);
            // Java already masks int shift distances to five bits, so & 0x1f only makes the
            // distance explicit.
            mix = (folded + folded) * 277 - (folded << (folded & 0x1f));
            key = low + mix - (folded & 0x255 ^ (state | folded));
            out[idx] = xs[idx] * (((Integer.rotateLeft(key, 3) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read in index order, into lists keyed 0..4. Keys keep the order each
     * bucket first gets a value, and each list holds x ^ mix.
     */
    public Map<Integer, List<Integer>> groupByModuloFive(int[] ns) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int key = 874734202;
        int mix = swapped ^ 0x3423627a;
        int len = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = ns[i];
            int shift = x & 0x1f;
            // mix >>> shift and mix >> shift differ only for negative mix, where the unsigned
            // shift fills with zeros and the signed one with ones.
            int b = acc - (mix >>> shift) + (mix - x - (mix >> shift));
            // The old mix cancels out, leaving mix equal to key ^ (highestOneBit(x) ^ b).
            mix ^= key ^ mix ^ (Integer.highestOneBit(x) ^ b);
            for (int j = 0; j < 3; j++) {
                int current = state;
                key ^= ((b | current) ^ b & 0x313) + (Integer.bitCount(current) ^ key);
            }
            acc = b + x - (key - key) ^ mix - state;
            int mod = ((Integer.rotateLeft(key, 14) - mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> lst = map.get(mod);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(mod, lst);
            }
            lst.add(x ^ mix);
        }
        return map;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals q, or -1 if
     * none match or arr is null or empty. The loop does not stop at a match, so a later match
     * replaces an earlier one.
     */
    public int indexOfMatch(int[] arr, int q) {
        int seeded = state ^ q;
        int bits = Integer.bitCount(seeded);
        int key = 874734654;
        int mix = bits ^ 0x3423643e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int shifted = seeded >>> (arr[idx] & 0x1f);
            for (int j = 0; j < 3; j++) {
                // mix ^ mix is 0, so key enters the step below as 0.
                key = mix ^ mix;
            }
            int step = ((seeded | key) ^ seeded & 0x279) + (key ^ mix);
            key = (Integer.lowestOneBit(step) ^ step) - (state + step) + step;
            // mix falls by seeded shifted by the element's low five bits, so earlier elements
            // change the test for later ones.
            mix -= shifted;
            if ((Integer.rotateLeft(key, 13) + mix ^ seeded) == q) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Running totals as in accumulateLongs. res[i] is the wrapping long sum of one word per
     * element through i, with a mixed int in the high 32 bits and diff as unsigned in the low 32
     * bits.
     */
    public long[] prefixLongSums(int[] arr) {
        int acc = state;
        int mix = 0x3423623e ^ Integer.reverseBytes(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int rounds = 2;
            int bits;
            do {
                bits = Integer.bitCount(state) ^ mix;
                // The do-while body runs exactly twice, with rounds 2 then 1, and bits keeps the
                // value from the second pass.
                mix ^= mix * acc;
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int base = mix - Integer.rotateRight(acc, shift);
            int diff = bits - base;
            int c = base ^ (base >> (diff & 0x1f) ^ (Integer.bitCount(diff) ^ acc));
            // (state | acc) ^ (acc & 0x2e6), masked to 0..3, selects whether c or diff changes.
            switch (((state | acc) ^ acc & 0x2e6) & 3) {
                case 0:
                    c += diff ^ x;
                    break;
                case 1:
                    diff -= Integer.rotateLeft(c, shift);
                    break;
                case 2:
                    c ^= (c + diff) * 501 + (acc << shift);
                    break;
                case 3:
                    diff *= c;
                    break;
                default:
                    c += diff >> (c & 0x1f);
                    break;
            }
            mix = c - (c + diff ^ Integer.rotateRight(diff, x & 0x1f));
            total += (long) (Integer.rotateLeft(diff, 27) - mix ^ acc) << 32 ^ diff & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Mixes one int with state. Two rounds update b, four multiply-subtract rounds update acc, and
     * the result XORs acc, a multiplied copy of acc, a rotated constant and p.
     */
    public int mixHash(int v) {
        int seeded = v ^ state;
        int mix = Integer.reverse(seeded) ^ 0x34236247;
        int b = seeded + (((0x34236247 | seeded) ^ 2) + (seeded << (seeded & 0x1f)));
        for (int k = 0; k < 2; k++) {
            b += (Integer.bitCount(state) ^ mix) + Integer.rotateLeft(mix, b & 0x1f);
        }
        int acc = b + (mix + b + (874734151 - b));
        int k = 4;
        int p;
        // The do-while runs for k = 4, 3, 2 and 1, and p is overwritten each pass. Only the pass
        // with k = 1, where highestOneBit(1) is 1, reaches the result.
        do {
            // acc -= C * acc is acc * (1 - C) in wrapped int arithmetic, applied four times.
            acc -= 874734151 * acc;
            p = (Integer.highestOneBit(k) ^ acc) - Integer.rotateLeft(874734151, 7);
        } while (--k > 0);
        return acc ^ (874734151 + acc) * 221 ^ Integer.rotateLeft(874734151, 13) ^ p;
    }

    /**
     * Copies every entry of m, in m's iteration order, into a new LinkedHashMap. Each new key is
     * pref, the key's text and a hex tag from the registers, and each value is copied as its
     * String.valueOf text. A null m gives an empty map, and a null pref counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pref) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 874734199;
        int mix = reversed ^ 0x34236277;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String pfx = pref == null ? "" : pref;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is called on a
            // real string.
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            acc ^= mix * h;
            // The low two bits of (mix + h) * 77 pick the case; 2 and 3 both fall to the default,
            // which sets key to 0.
            switch ((mix + h) * 77 & 3) {
                case 0:
                    key += key >>> (state & 0x1f);
                    break;
                case 1:
                    acc -= key * mix ^ acc + h;
                    break;
                default:
                    key -= key;
                    break;
            }
            Integer.rotateLeft(key, mix & 0x1f);
            int combo = Integer.rotateLeft(acc, acc & 0x1f) + (h + acc) * 553;
            key = combo + combo - ((state | acc) ^ acc & 0xa);
            mix = combo + acc * acc;
            // Integer.toHexString prints the int as unsigned hex without leading zeros. If two
            // entries build the same key, put keeps the later value and the map has one entry
            // fewer.
            out.put(pfx + name + Integer.toHexString(Integer.rotateLeft(key, 29) - mix ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into one value each, then insertion-sorts those values, descending when
     * dir is true and ascending otherwise. The returned array holds mixed values, not the inputs.
     */
    public int[] sortIntsAlt(int[] arr, boolean dir) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int salt = 874734512;
        int mix = bits ^ 0x342363b0;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int base = acc - (acc >>> (salt & 0x1f));
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds compares salt, shifted arithmetically by mix's low five
                // bits, with mix, using the salt left by the previous round.
                if (salt >> (mix & 0x1f) > mix) {
                    salt ^= Integer.rotateLeft(mix, base & 0x1f) - (mix >> (salt & 0x1f));
                } else {
                    salt += (state | salt) ^ salt & 0x157;
                }
            }
            int current = state;
            salt ^= ((mix | current) ^ mix & 0x1e8) + Integer.rotateRight(base, current & 0x1f);
            for (int k = 0; k < 3; k++) {
                // (state ^ salt) <= salt is a signed comparison. When true, base moves by a
                // bit-based difference; otherwise it is rotated right by mix's low five bits.
                base += (state ^ salt) <= salt ? (Integer.lowestOneBit(base) ^ mix) - (Integer.highestOneBit(base) ^ salt)
                        : Integer.rotateRight(base, mix & 0x1f);
            }
            int latest = state;
            int t = base - x + (salt + latest) * 379 ^ (mix + salt) * 535;
            acc = t + (latest + t) * 553;
            a[i] = Integer.rotateLeft(salt, 5) - mix ^ acc;
        }
        // insertion sort over the mixed values
        int a2 = 1;
        while (a2 < len) {
            int key = a[a2];
            int j = a2 - 1;
            // The same stable insertion step as in sortInts; the scan stops at the first element
            // that does not need to move past key.
            while (j >= 0) {
                int cur = a[j];
                boolean cond;
                if (dir) {
                    cond = cur < key;
                } else {
                    cond = cur > key;
                }
                if (!cond) {
                    break;
                }
                a[j + 1] = a[j];
                j -= 1;
            }
            int n = j + 1;
            a[n] = key;
            a2 = a2 + 1;
        }
        return a;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals t, or -1. b, k
     * and o carry across elements, so each element's test depends on all earlier ones.
     */
    public int findMatchIndex(int[] arr, int t) {
        int b = state ^ t;
        int s = Integer.reverse(b);
        int k = 874734845;
        int o = s ^ 0x342364fd;
        int r = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int j = 0; j < r; j++) {
            int n = arr[j];
            int step = k - (state ^ b ^ ((b | n) ^ b & 0x301));
            int shift = b & 0x1f;
            int next = step - (Integer.rotateRight(o, shift) - n * b);
            b -= Integer.rotateLeft(o, shift);
            for (int c = 0; c < 2; c++) {
                b ^= (b + next) * 373 - (Integer.reverseBytes(b) ^ b);
            }
            k = next - ((state | b) ^ b & 0xe5 ^ b - next);
            // o is shifted, not rotated, so high bits are lost and zeros enter at the bottom; a
            // distance of 0 leaves o unchanged.
            o <<= b & 0x1f;
            if ((Integer.rotateLeft(k, 15) + o ^ b) == t) {
                ans = j;
            }
        }
        return ans;
    }

    /**
     * Feeds s through MixHasher.foldInt and mixes the result with state. tmp holds four values
     * whose low five bits set the unsigned shift applied to v in each of four rounds.
     */
    public int mixWithHelper(int s) {
        int[] tmp = new int[4];
        MixHasher mh = new MixHasher();
        // The result depends on MixHasher.foldInt, called on a new MixHasher each call.
        int q = mh.foldInt(s);
        int t = state ^ q;
        int r = Integer.bitCount(t) ^ 0x3423642c;
        int z = (0x3423642c ^ 874734636 - t + (874734636 + t)) + (t - q);
        int u = r + (z + q - (z ^ t));
        int v = t + (Integer.highestOneBit(z) ^ u);
        tmp[0] = Integer.rotateLeft(v, q & 0x1f);
        tmp[1] = Integer.rotateLeft(v, z & 0x1f);
        tmp[2] = state + v;
        tmp[3] = (q | u) ^ u & 0x38b;
        for (int idx = 0; idx < 4; idx++) {
            // Example: if tmp[idx] & 0x1f is 4, v >>> 4 drops v's low four bits and zero-fills the
            // top before v + z is subtracted.
            v = (v >>> (tmp[idx] & 0x1f)) - (v + z);
        }
        return Integer.rotateLeft(z, 31) - (u + (v >> (v & 0x1f))) ^ v;
    }

    /**
     * Combines two ints and state through one round of rotate-and-add on seeded and key, then
     * folds the result with base and the bit-reversed state.
     */
    public int mixPairRotated(int first, int second) {
        int seeded = first ^ second ^ state;
        int bits = Integer.bitCount(seeded);
        int key = 874734385;
        int mix = bits ^ 0x34236331;
        // mix ^ mix is 0, so base equals mix, that is bitCount(seeded) ^ 0x34236331.
        int base = mix ^ (mix ^ mix);
        for (int round = 0; round < 1; round++) {
            seeded += Integer.rotateRight(key, seeded & 0x1f);
            key += seeded ^ key;
        }
        int diff = base - seeded * base;
        int folded = diff ^ diff - key - ((diff | key) ^ diff & 0x388) ^ Integer.reverse(state);
        // Precedence reads (folded >>> (seeded & 0x1f)) ^ (rotateLeft(key, 8) + folded).
        return folded >>> (seeded & 0x1f) ^ Integer.rotateLeft(key, 8) + folded;
    }

    /**
     * Hashes up to the first 64 characters of s, walked last-to-first, seeded with salt ^ state.
     * Depending on ((mix + ch) * 79) & 3, each character multiplies into mix, shifts into step or
     * subtracts from mix, and then key and mix are refreshed.
     */
    public int hashStringKeyed(String s, int salt) {
        int seeded = salt ^ state;
        int reversed = Integer.reverse(seeded);
        int key = 874734492;
        int mix = reversed ^ 0x3423639c;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            int step = key - ((Integer.highestOneBit(mix) ^ mix) - (Integer.bitCount(key) ^ seeded));
            switch (3 & (mix + ch) * 79) {
                case 0:
                    // A character code of 0 zeroes mix here.
                    mix *= ch;
                    break;
                case 1:
                    // The shift distance is mix's low five bits, so when those are 0, seeded is
                    // added unchanged.
                    step += seeded << (mix & 0x1f);
                    break;
                default:
                    mix -= step + mix ^ mix >> (ch & 0x1f);
                    break;
            }
            key = step - ((mix + seeded) * 261 ^ ((mix | ch) ^ mix & 0xb4));
            mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ ch + key;
        }
        return Integer.rotateLeft(key, 3) ^ seeded ^ mix;
    }

    /**
     * Works like accumulateLongs but subtracts each element's word, so out[idx] is the negated
     * wrapping sum of the words from index 0 through idx. Each word holds a mixed int in its high
     * 32 bits and key as unsigned in its low 32 bits.
     */
    public long[] prefixLongDifferences(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 874734368;
        int mix = reversed ^ 0x34236320;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            mix += acc * value;
            int step;
            // Rotating leaves mix unchanged when the distance is 0, or for patterns such as 0 and
            // -1 that are the same under any rotation.
            if (Integer.rotateRight(mix, key & 0x1f) != mix) {
                step = ((state + mix) * 893 - (key - value) + mix) * 259;
            } else {
                step = acc + (acc * mix ^ (Integer.lowestOneBit(acc) ^ mix));
            }
            for (int round = 0; round < 3; round++) {
                // highestOneBit(key) ^ key equals key only when key is 0. key does not change
                // inside the loop, so all three rounds take the same branch.
                if ((Integer.highestOneBit(key) ^ key) != key) {
                    step += key + key;
                } else {
                    mix ^= (step ^ mix) - (step - mix);
                }
            }
            int folded = (step ^ step) + (value ^ mix);
            acc = step - (mix ^ step);
            key = folded - (mix - mix + (folded - state));
            total -= (long) (Integer.rotateLeft(key, 29) ^ acc ^ mix) << 32 ^ key & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps up to 64 characters, walked last-to-first, to printable characters 32..95. For each
     * character, mix goes through four doubling-and-multiply passes and then three descending
     * rounds.
     */
    public String encodeReversed(String s) {
        int acc = state;
        int mix = 0x34236361 ^ Integer.reverseBytes(acc);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(len - 1 - idx);
            int rounds = 4;
            int rotated;
            // Runs exactly four times, and rotated keeps the value from the last pass.
            do {
                mix = (mix + mix) * 941;
                rotated = Integer.rotateRight(mix, state & 0x1f);
            } while (--rounds > 0);
            for (int round = 2; round >= 0; round--) {
                int step = mix + ((mix | mix) ^ mix & 0x1bb);
                // reverseBytes(round) moves round, which is at most 2, into the top byte, so each
                // round XORs a different high-byte pattern with acc.
                mix = step ^ (Integer.reverseBytes(round) ^ acc) + (step - acc);
            }
            int folded = rotated + (mix + rotated);
            acc = ((acc << (ch & 0x1f)) + (mix + mix) + state) * 685 + (folded - ch);
            sb.append((char) (((Integer.rotateLeft(folded, 18) ^ acc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running totals as in accumulateLongs. Here key and mix are refreshed over three rounds per
     * element, and each word's high half is rotateLeft(key, 17) ^ acc ^ mix.
     */
    public long[] accumulateLongsShifted(int[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874734785;
        int mix = bits ^ 0x342364c1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step = acc ^ ((mix | acc) ^ mix & 0x104);
            for (int round = 0; round < 3; round++) {
                // Shifts bind before ^, so key becomes (key >>> mix bits) ^ (mix >> value bits),
                // and the old key survives only through its shifted copy.
                key = key >>> (mix & 0x1f) ^ mix >> (value & 0x1f);
                mix += key * key + Integer.rotateLeft(key, step & 0x1f);
            }
            acc = step + (mix * step + (key << (key & 0x1f)));
            int diff = key - value * acc;
            key = diff + (state + diff ^ (acc ^ mix));
            total += (long) (Integer.rotateLeft(key, 17) ^ acc ^ mix) << 32 ^ key & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Combines two ints and state. One of three updates is chosen by key rotated right by seeded's
     * low five bits, then three folding rounds follow.
     */
    public int mixPairFolded(int first, int second) {
        int seeded = second ^ first ^ state;
        int mix = Integer.reverse(seeded) ^ 0x34236287;
        int step = mix + mix - (Integer.bitCount(874734215) ^ seeded);
        int shift = seeded & 0x1f;
        int key = 874734215 + Integer.rotateLeft(step, shift);
        switch (Integer.rotateRight(key, shift) & 3) {
            case 0:
                key += step + step;
                break;
            case 1:
                seeded -= Integer.rotateLeft(seeded, first & 0x1f) ^ ((seeded | key) ^ seeded & 0x305);
                break;
            default:
                seeded += step - state - (step + step);
                break;
        }
        int folded = (seeded + step) * 595 - (seeded + key) ^ key;
        for (int round = 0; round < 3; round++) {
            // seeded is fixed in these rounds, and seeded - (seeded ^ (seeded & 0x285)) simplifies
            // to seeded & 0x285, so each round adds that same term plus a folded-dependent one.
            folded = folded + ((folded | seeded) ^ folded & 0x3db) + seeded - ((seeded | seeded) ^ seeded & 0x285);
        }
        return Integer.rotateLeft(folded, 12) + step ^ seeded;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Null rows are skipped, each row's
     * kept columns are read last-to-first, and the registers carry across rows, so row order
     * matters. The result packs a mixed int in the high 32 bits and key as unsigned in the low 32
     * bits; null or empty input packs the initial registers.
     */
    public long hashMatrix(int[][] rows) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int key = 874734869;
        int mix = swapped ^ 0x34236515;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // rows[r] is row, so this reads row[len - 1 - c], walking the first len
                    // columns backwards.
                    int value = rows[r][len - 1 - c];
                    int step = key ^ Integer.rotateRight(acc, state & 0x1f) + (acc - state);
                    int next = acc - ((mix + mix) * 939 - (Integer.bitCount(value) ^ mix));
                    // A signed comparison of step, rotated by its own low five bits, against the
                    // value chooses the next-based update or the product update.
                    if (Integer.rotateLeft(step, step & 0x1f) < value) {
                        acc = next + (next ^ next);
                        mix = (step >> (mix & 0x1f)) + ((acc | step) ^ acc & 0x316);
                    } else {
                        acc = step * mix;
                    }
                    // acc ^ acc is 0, so key becomes mix ^ bitCount(value), and the bit count is 0
                    // to 32.
                    key = acc ^ acc ^ (mix ^ Integer.bitCount(value));
                    mix = (key + key) * 67;
                }
            }
        }
        return (long) (Integer.rotateLeft(key, 10) + mix ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int. acc, key and mix carry across elements, so
     * an output can depend on earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int key = 874734379;
        int mix = swapped ^ 0x3423632b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step = mix - ((Integer.reverseBytes(acc) ^ acc) + (acc >> (key & 0x1f)));
            mix = step + ((Integer.reverse(step) ^ key) - (key + acc));
            for (int round = 3; round >= 0; round--) {
                // key + key is even even when it wraps, so it can match only round 2 or 0, that is
                // when key is 0, 1, Integer.MIN_VALUE or Integer.MIN_VALUE + 1.
                if (key + key == round) {
                    mix -= mix >>> (value & 0x1f) ^ acc + value;
                } else {
                    mix ^= mix * acc;
                }
            }
            key -= acc - mix;
            acc ^= (key + acc) * 541 - (value + mix);
            // Precedence reads (rotateLeft(key, 11) - mix) ^ acc.
            out[idx] = Integer.rotateLeft(key, 11) - mix ^ acc;
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes with mask and state. seeded, key and mix carry across bytes,
     * and each output is the low 8 bits of rotateLeft(key, 20) ^ seeded ^ mix.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int mask) {
        int seeded = mask ^ state;
        int reversed = Integer.reverse(seeded);
        int key = 874734587;
        int mix = reversed ^ 0x342363fb;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            for (int round = 0; round < 4; round++) {
                // seeded >> (seeded & 0x1f) equals seeded when the distance is 0 or when seeded is
                // 0 or -1. seeded is fixed during these rounds, so all four take the same branch.
                if (seeded >> (seeded & 0x1f) == seeded) {
                    // value is the sign-extended byte, so a byte of 0x80 subtracts -128.
                    mix -= value;
                } else {
                    mix ^= (state | key) ^ key & 0x1fc;
                }
            }
            int step = key - (Integer.reverseBytes(seeded) ^ mix);
            int current = state;
            mix ^= seeded - current - (step + value);
            key = step ^ Integer.rotateRight(step, current & 0x1f) - ((value | mix) ^ mix & 0x1d1);
            seeded = (mix + value) * 107 - key * mix;
            out[idx] = (byte) (Integer.rotateLeft(key, 20) ^ seeded ^ mix);
        }
        return out;
    }

    /**
     * Counts tags built from the first 32 items, keeping them in first-seen order. Each tag is the
     * trimmed item, or empty for null, followed by a hex suffix of 0 to 1f. The registers carry
     * across items, so identical items can get different tags.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 874734752;
        int mix = reversed ^ 0x342364a0;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            int hash;
            // A null item hashes as 0, the same as an empty string, so both mix alike when the
            // registers agree.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int step = acc ^ ((mix | mix) ^ mix & 0x3f ^ ((state | mix) ^ mix & 0x3e2));
            for (int round = 0; round < 3; round++) {
                key = (key + hash) * 879;
                step += step ^ key;
            }
            int rotated = step ^ Integer.rotateRight(key, hash & 0x1f);
            int folded = rotated + (((rotated | mix) ^ rotated & 0x3c1) - (state + rotated));
            mix ^= folded - key - Integer.rotateRight(mix, folded & 0x1f);
            acc = folded - (key ^ folded);
            // 0x1f & (...) keeps 5 bits, so the suffix is "0" through "1f". Example: the item " ab
            // " with a masked value of 26 gives the tag "ab1a".
            String tag = (item == null ? "" : item.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(key, 31) ^ acc ^ mix));
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                // Example: a tag already counted twice holds 2, so this sets 3.
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks. A chunk closes after each
     * character whose combined register value has bit 2 clear, so joining the chunks gives back
     * the prefix. Null or empty input returns an empty list.
     */
    public List<String> splitChunksForward(String s) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int key = 874734515;
        int mix = bits ^ 0x342363b3;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = src.charAt(idx);
            int step = key - (mix << (key & 0x1f));
            for (int round = 0; round < 1; round++) {
                // A single pass. step + mix == 21 decides whether step is rebuilt from acc and
                // mix, each shifted by state's low five bits, or adjusted from acc.
                if (step + mix != 21) {
                    int current = state;
                    step = acc << (current & 0x1f) ^ mix >>> (current & 0x1f);
                } else {
                    step += (step ^ step) + (step - acc);
                }
            }
            key = step + (Integer.rotateRight(mix, state & 0x1f) - acc * ch);
            mix += (acc ^ ch) + (mix << (state & 0x1f));
            acc = acc >> (ch & 0x1f) ^ key - mix;
            sb.append(ch);
            // & 4 tests bit 2 alone. Example: a combined value of 11 (binary 1011) has bit 2
            // clear, so the chunk closes after this character.
            if (((Integer.rotateLeft(key, 29) + mix ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The characters after the last cut form the final chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a multiplier of 1 to 128 over |mix| + 1, starting
     * from the bit-reversed state. The element's low 32 bit-pattern bits choose whether acc is
     * reset or mix shrinks.
     */
    public double[] scaleDoublesReversed(double[] xs) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int key = 874734231;
        int mix = reversed ^ 0x34236297;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int low = (int) Double.doubleToLongBits(xs[idx]);
            int step = key ^ key * acc;
            acc ^= (mix + step) * 711;
            for (int round = 0; round < 4; round++) {
                step = (step & 0x3d8 ^ (step | step)) + (state ^ step);
                acc = mix ^ step;
            }
            // The subtracted value combines mix with the bit-reversed state, and the state part is
            // the same for every element.
            mix -= Integer.reverse(state) ^ mix;
            key = mix * mix;
            // Signed comparison of reverseBytes(state) ^ acc against the low 32 bits of the
            // element's bit pattern.
            if ((Integer.reverseBytes(state) ^ acc) < low) {
                Integer.rotateRight(key, state & 0x1f);
                acc = key ^ low;
            } else {
                mix -= mix >>> (key & 0x1f) ^ mix * key;
            }
            out[idx] = xs[idx] * (((Integer.rotateLeft(key, 6) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
