/*
 * Derives hashes, byte and character encodings, scaled doubles, bucket histograms, groupings and
 * chunkings from caller input mixed with the public int state, using wrapping int arithmetic,
 * shifts, rotations and bit reversals. Each method is independent: it copies state and fixed
 * constants into locals, runs its own mixing rounds and returns a new result, so calls may come in
 * any order. No method assigns a field, so state is the only shared input, and changing it changes
 * every result. Null inputs are treated as empty, one-dimensional arrays are read up to 32
 * elements, the character methods read strings up to 64 chars, and the matrix method reads up to
 * 16 by 16.
 */
package app.hash105;

import app.hash39.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    public final long key = 412_544_724L;
    /**
     * Read by every method as its starting seed and never assigned inside this class; because it
     * is public and mutable, a caller that changes it changes all later outputs.
     */
    public int state = 22_025;

    public long combineSeeds(int a, int b) {
        // All int arithmetic here wraps on overflow; in these expressions + binds tighter than &
        // and ^, and & binds tighter than ^, so (v1 | v2) ^ v1 & 0x53 means (v1 | v2) ^ (v1 &
        // 0x53).
        int v0 = a ^ b ^ state;
        int reversed = Integer.reverseBytes(v0);
        int v1 = 412_545_267;
        int v2 = reversed ^ 0x1896f0f3;

        int counter = 3;
        // Runs three times with counter 3, 2, 1, so each round subtracts a different counter value
        // inside the v1 update.
        do {
            v0 *= v2;
            v1 ^= ((v1 | v2) ^ v1 & 0x53) - (v0 - counter);
        } while (--counter > 0);

        for (int i = 0; i < 2; i++) {
            v0 ^= v1 + v0 + (v2 - state);
        }

        // v2 appears twice in the XOR and cancels, so v3 reduces to Integer.highestOneBit(v2) ^
        // (v0 + v0).
        int v3 = v2 ^ (Integer.highestOneBit(v2) ^ v2 ^ v0 + v0);
        int v4 = v1 + (Integer.rotateLeft(v3, state & 31) - ((v3 | v0) ^ v3 & 0x3a8));
        int v5 = v0 - ((Integer.reverse(a) ^ v0) + ((v0 | v4) ^ v0 & 0x147)) ^ v3 + a;
        int v6 = v3 + v5 ^ ((v3 | v3) ^ v3 & 0x2cc);

        // Both Euclid operands are at least 1, so the loop ends with x holding their GCD; widening
        // to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving it
        // negative. Example: a = 4, b = 6 with both low bytes 0 gives x = 5, y = 7, and the pairs
        // go 7,5 then 5,2 then 2,1 then 1,0, leaving 1.
        long x = Math.abs((long) a) + (long) (v5 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (long) (v4 & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (y != 0) {
            long old = x;
            x = y;
            y = old % x;
        }

        // The GCD stays below 2^32, so the upper 32 bits of the result are all zeros or all ones,
        // set by the sign of the int mix, which is sign-extended to long before the XOR.
        return x ^ (v5 ^ (Integer.rotateLeft(v4, 13) + v6));
    }

    public List<Long> expandToLongs(int seed) {
        int base = state ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 412_544_820;
        int z1 = bits ^ 0x1896ef34;

        List<Long> out = new ArrayList<>();
        // The seed doubles as the count and is clamped to 0..64, so a zero or negative seed
        // returns an empty list and seed 100 returns 64 longs.
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            // k counts down from limit - 1 to 0 and is used only in the first branch of the acc
            // update below.
            int k = limit - 1 - i;

            acc -= ((base | z1) ^ base & 0x11b) - ((acc | acc) ^ acc & 0x367);
            z1 -= (base + base) * 721 - (acc + acc);
            int shift = acc & 31;
            int step = base - (Integer.rotateRight(acc, shift) ^ z1 >>> (base & 31));
            int next = step + (Integer.rotateRight(z1, step & 31) + Integer.rotateRight(z1, shift));
            base = next - (next + z1) * 979;

            // The else branch runs only when acc and z1 differ in bit 0 alone.
            if ((acc ^ z1) != 1) {
                acc -= (k + z1) * 195 ^ (base + base) * 467;
            } else {
                z1 += z1 >>> (base & 31) ^ base >>> 1;
            }

            // The high word is (rotateLeft(acc, 9) + z1) ^ base; the cast sign-extends but the
            // shift by 32 discards those bits, and masking acc with 0xFFFFFFFFL keeps a negative
            // acc from filling the high word with ones.
            long combined = (long) (Integer.rotateLeft(acc, 9) + z1 ^ base) << 32 | (acc & 0xFFFFFFFFL);
            out.add(Long.valueOf(combined));
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int seed = state;
        int factor = 412_545_144;
        int mix = Integer.reverseBytes(seed) ^ 0x1896f078;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        // The multiplier is driven only by state and the loop position, never by the element
        // values, so every array of the same length is scaled by the same sequence of factors.
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            int counter = 2;
            do {
                int t = mix ^ (mix + factor) * 511;
                // t ^ t is zero, so mix becomes t shifted left by its own low five bits.
                mix = (t << (t & 31)) + (t ^ t);
            } while (--counter > 0);

            int delta = mix - (seed ^ factor * state);
            mix = Integer.rotateLeft(mix, state & 31) + (delta + state);
            seed = delta ^ (state + mix ^ (factor + state) * 495);

            // Multiplies by an integer from 1 to 128 (the low seven bits plus one) and divides by
            // |mix| + 1, which is at least 1; NaN and infinities pass through by IEEE rules.
            // Example: low bits 5 and mix -3 give values[i] * 6 / 4.
            double hashFactor = values[i] * (((Integer.rotateLeft(factor, 25) - mix ^ seed) & 127) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
            out[i] = hashFactor;
        }
        return out;
    }

    public int[] bucketChars(String s) {
        int round = state;
        int tag = 412_544_913;
        int acc = Integer.bitCount(round) ^ 0x1896ef91;

        if (s == null) s = "";
        int load = Math.min(s.length(), 64);

        int[] buckets = new int[12];
        for (int j = 0; j < load; j++) {
            // Reads the first load characters from last to first, so only the first 64 characters
            // of a longer string are counted; null or empty input leaves all twelve buckets at
            // zero.
            char val = s.charAt(load - 1 - j);

            tag = (acc << (tag & 31)) - Integer.rotateLeft(tag, state & 31);
            int shift = tag & 31;
            // branch is 0 to 3, and values 2 and 3 both take the default arm.
            int branch = acc >> shift & 3;

            switch (branch) {
                case 0 -> round += Integer.rotateLeft(round, shift);
                case 1 -> acc = Integer.rotateLeft(tag, val & 31) - (Integer.lowestOneBit(val) ^ round);
                default -> tag += (Integer.lowestOneBit(tag) ^ round) - (round >> (val & 31));
            }

            int product = acc * state;
            int mixed = product + (((tag | val) ^ tag & 0x2d5) - (product + val) * 791);
            // The sum wraps, so this test depends on whether mixed + round overflows, not only on
            // the sign of mixed.
            if (mixed + round >= round) {
                int t = tag - ((mixed << (mixed & 31)) - ((tag | mixed) ^ tag & 0x140));
                tag = t - (Integer.bitCount(mixed) ^ t);
            } else {
                // mixed - mixed is zero, so this adds state ^ tag to mixed.
                mixed += mixed - mixed + (state ^ tag);
            }
            // Parsed as mixed ^ (mixed - val), because - binds tighter than ^.
            acc = mixed ^ mixed - val;

            // Clearing the sign bit keeps the remainder in 0..11, and each character adds 1 to 4,
            // so the bucket total lies between load and 4 * load.
            buckets[((Integer.rotateLeft(tag, 12) ^ round ^ acc) & 0x7FFFFFFF) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    public int[] mixInts(int[] arr) {
        int round = state;
        int bits = Integer.bitCount(round);
        int acc = 412_545_363;
        int tag = bits ^ 0x1896f153;

        // One output per input up to 32; round, acc and tag carry across iterations, so each entry
        // depends on all earlier elements.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            if (Integer.rotateLeft(tag, state & 31) > tag) {
                tag = (tag ^ state) + (acc << (state & 31));
                acc ^= round >>> (acc & 31);
            } else {
                // x ^ (lowestOneBit(x) ^ x) collapses to lowestOneBit(x), so round keeps only its
                // lowest set bit: 12 becomes 4 and 0 stays 0.
                round ^= Integer.lowestOneBit(round) ^ round;
            }

            int[] offs = new int[2];
            offs[0] = acc - state;
            int shift = v & 31;
            offs[1] = acc >> shift;
            for (int k = 0; k < 2; k++) {
                // tag - tag is zero, so each pass is round ^= round >> (offs[k] & 31), first with
                // acc - state and then with acc >> shift.
                round ^= tag - tag + (round >> (offs[k] & 31));
            }
            tag = (tag + tag) * 687 - (tag + state);
            acc ^= tag >> shift ^ (tag + tag) * 887;
            round -= tag - round;

            out[i] = Integer.rotateLeft(acc, 26) + tag ^ round;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1
     * when none match or arr is null; target also seeds the mix, so it shapes every candidate
     * value as well as the comparison.
     */
    public int lastIndexOfMixed(int[] arr, int target) {
        int seed = state ^ target;
        int reversed = Integer.reverse(seed);
        int acc = 412_545_339;
        int tag = reversed ^ 0x1896f13b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        int idx = -1;
        for (int i = 0; i < count; i++) {
            int val = arr[i];

            for (int j = 0; j < 4; j++) {
                seed = (seed + seed) * 473 ^ state + seed;
                tag = ((acc | acc) ^ acc & 0x1fa) - (Integer.bitCount(seed) ^ acc);
            }
            acc -= seed << (state & 31);
            int round = (Integer.reverse(state) ^ seed) - tag * val;
            Integer.bitCount(val);
            for (int j = 0; j < 4; j++) {
                round ^= acc - seed;
            }
            tag = round + (round * state + Integer.rotateLeft(round, state & 31));
            seed ^= tag >> (val & 31);

            // A later match overwrites idx, which is why the last matching index is returned.
            if ((Integer.rotateLeft(acc, 12) - tag ^ seed) == target) idx = i;
        }
        return idx;
    }

    public Map<Integer, List<Integer>> groupByTenBucket(int[] digits) {
        int round = state;
        int mod = Integer.reverseBytes(round) ^ 0x1896ef49;
        int acc = 412_544_841;

        int limit = digits == null ? 0 : Math.min(digits.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            // Reads elements from last to first, and the LinkedHashMap keeps buckets in the order
            // they first appear in that reversed scan.
            int idx = limit - 1 - i;
            int val = digits[idx];

            acc -= (mod | round) ^ mod & 0x3b7;
            // mod - mod is zero, so this equals (round + (acc << (state & 31)) + mod) * 833.
            int mix1 = (round - (mod - mod - (acc << (state & 31))) + mod) * 833;
            int either = mod | mod;

            // either equals mod, so the left side is mod with the bits of 0x116 cleared.
            if ((mod & 0x116 ^ either) != acc) {
                mix1 += acc * val;
                mod -= either ^ mod & 7 ^ mod * mod;
            } else {
                acc -= (acc + state) * 723 ^ mix1 + mix1;
            }

            round = mix1 ^ (mod + val ^ state + acc);

            int bucket = ((Integer.rotateLeft(acc, 4) + mod ^ round) & 0x7FFFFFFF) % 10;
            // Keys are 0..9; lists hold val ^ mod using mod as updated for that element, so
            // recovering a digit needs that same mod.
            grouped.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ mod);
        }
        return grouped;
    }

    public int mixPair(int a, int b) {
        int seed = b ^ a ^ state;
        int z = Integer.reverseBytes(seed);
        int constant = 412_544_866;
        int mix = z ^ 0x1896ef62;
        // seed ^ (seed ^ a) cancels to a, so base starts as a alone and b enters only through seed
        // and mix.
        int base = seed ^ (seed ^ a);

        base ^= Integer.rotateRight(constant, base & 31);

        int adjust = constant;
        // The low two bits of mix ^ state pick one of four updates: cases 0 and 2 change base,
        // case 1 and default change adjust.
        int op = (mix ^ state) & 3;
        switch (op) {
            case 0: base ^= (state + base) * 369; break;
            case 1: adjust = 0x1896ef62 ^ mix * mix; break;
            // base - base is zero, so this subtracts constant >>> (a & 31).
            case 2: base += base - base - (constant >>> (a & 31)); break;
            default: adjust = mix - constant; break;
        }

        int scaled = (adjust + adjust) * 843;
        // - binds tighter than ^, so the rotated term minus scaled is XORed into base.
        return base ^ Integer.rotateLeft(adjust + (adjust - base + (adjust ^ base)), 18) - scaled;
    }

    public Map<String, Integer> countHashedStrings(String[] arr) {
        int seed = state;
        int mix = Integer.bitCount(seed) ^ 0x1896f048;
        int acc = 412_545_096;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < cap; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed from an empty string.
            int hash = s == null ? 0 : s.hashCode();

            int rounds = 2;
            do {
                if ((mix + mix) * 943 < seed) {
                    mix = mix + seed - state * acc;
                } else {
                    acc ^= Integer.reverse(seed);
                }
            } while (--rounds > 0);

            int t = acc + Integer.rotateLeft(mix, seed & 31);
            int t2 = t ^ mix - hash - (t + hash);
            // Only case 1 changes mix: cases 0 and 2 are empty and case 3 adds seed ^ seed, which
            // is zero.
            switch ((seed ^ t2) & 3) {
                case 0, 2 -> { }
                case 1 -> mix ^= t2 + seed;
                case 3 -> mix += seed ^ seed;
                default -> mix ^= (seed + t2) * 385 - (t2 ^ mix);
            }
            // seed is never reassigned in this loop, so acc comes only from state and the current
            // string's hash.
            acc = seed >> (hash & 31);

            // The suffix is the hex of a value in 0..31, from "0" to "1f"; keys are plain
            // concatenations of trimmed text and suffix, so "a1" with suffix "0" and "a" with
            // suffix "10" would both give "a10" and share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - mix ^ seed) & 31);
            Integer prev = map.get(key);
            // The first sighting stores 1 and later ones increment; keys keep first-seen order.
            map.put(key, prev == null ? 1 : prev + 1);
        }

        return map;
    }

    public String[] splitIntoChunks(String s) {
        int base = state;
        int mix = Integer.reverseBytes(base) ^ 0x1896f29e;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Walks the first max characters from last to first, so each chunk holds reversed text
            // and joining all chunks gives the reverse of that prefix; null or empty input returns
            // an empty array.
            char ch = s.charAt(max - 1 - i);
            int cycles = 1;
            // cycles starts at 1, so the body runs once per character.
            while (cycles-- > 0) {
                if ((state ^ mix) < 412545694) {
                    base ^= 0x1896f21c;
                } else {
                    mix -= 686351996;
                }
            }
            base -= (base | 0x1896f29e) ^ base & 0x1d7 ^ ((base | ch) ^ base & 0x3e4);
            int t = mix ^ (state + 412545694) * 969;
            mix = t + (Integer.rotateLeft(t, t & 31) ^ base - ch);
            sb.append(ch);
            // A chunk closes when the three low bits of the mixed value are all zero; any
            // unfinished chunk is added after the loop.
            if ((7 & (Integer.rotateLeft(412545694, 7) + mix ^ base)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    public long combineWide(int a, int b) {
        int seed = a ^ b ^ state;
        int tag = Integer.reverse(seed) ^ 0x1896f2a1;
        // tag ^ tag is zero, so the middle lane is always 0.
        int[] lanes = new int[]{(seed + seed) * 53, tag ^ tag, state * tag};
        for (int i = 0; i < 3; i++) tag -= (lanes[i] ^ seed) + (state + 412545697);
        int v1 = tag ^ (412545697 + state) * 521 ^ ((seed | a) ^ seed & 0x1ba) + (seed >> (state & 31));
        int v2 = seed + (Integer.rotateLeft(v1, 1) ^ 412545697 >>> (v1 & 31));
        int v3 = v1 - (Integer.rotateLeft(412545697, state & 31) + (412545697 + a));
        long x = Math.abs((long) a) + (long) (v2 & 0xFF) + 1L;
        // y gets a fixed offset of 162 over |b|, so both Euclid operands are positive; with a = b
        // = 0 and a zero low byte of v2 the loop returns gcd(1, 162) = 1.
        long y = Math.abs((long) b) + 161 + 1L;
        while (y != 0) { long o = x; x = y; y = o % x; }
        return x ^ (v2 ^ Integer.rotateLeft(412545697, 19) + v3);
    }

    public byte[] mixBytes(byte[] arr, int seed) {
        int round = seed ^ state;
        int tag = Integer.reverseBytes(round) ^ 0x1896ef6f;
        int acc = 412_544_879;
        int s = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[s];
        for (int i = 0; i < s; i++) {
            // Bytes widen with their sign, so cur ranges from -128 to 127.
            int cur = arr[i];
            int mixed = round ^ (tag ^ cur);
            // mixed + mixed is always even, so this branch can only run when acc is even.
            if (mixed + mixed == acc) {
                mixed -= Integer.rotateLeft(tag, cur & 31) + (mixed >> (tag & 31));
                tag -= (mixed | acc) ^ mixed & 0x3bf;
            } else {
                acc ^= tag + tag;
            }
            round = mixed + mixed;
            acc = acc ^ round ^ tag * round;
            // The cast keeps the low 8 bits of the mix; the output has one byte per input byte, up
            // to 32.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ round ^ tag);
        }
        return out;
    }

    public int hashStringWithSeed(String s, int seed0) {
        int seed = seed0 ^ state;
        int tag = Integer.reverse(seed) ^ 0x1896f022;
        int round = 412_545_058;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            // Reads from position m - 1 down to 0; null or empty input skips the loop and returns
            // the mix of seed0 and state.
            char c = s.charAt(m - 1 - i);
            int sum = seed + tag;
            // The low two bits of seed + tag pick the arm, and 3 falls to the default arm.
            int choose = sum & 3;
            switch (choose) {
                case 0 -> seed -= Integer.rotateRight(tag, state & 31);
                case 1 -> seed ^= (tag + c) * 531 + sum;
                case 2 -> { int r = tag + tag; seed = seed - r; }
                default -> round = (round + c) * 87;
            }

            // tmp is always zero, so the shift below is by 0 and the else branch leaves seed
            // unchanged; the extra tag update happens only when seed is positive.
            int tmp = round ^ round;
            tag += seed >>> (tmp & 31) ^ (tag + c) * 49;

            if (seed > tmp) tag -= seed * c + (tag + seed);
            else seed ^= tmp;

            // round is reset from tag each character, carrying the current character into the next
            // step.
            round = tag + c;
        }
        return (Integer.rotateLeft(round, 15) ^ seed ^ tag);
    }

    public Map<Integer, List<Integer>> groupByEightBucket(int[] nums) {
        int seed = state;
        // mix is set once and never updated, so every stored value is n XORed with one
        // state-derived mask, and XORing with it again recovers n.
        int mix = Integer.bitCount(seed) ^ 0x1896f223;
        int init = 412_545_571;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int n = nums[i];
            int rotated = Integer.rotateLeft(mix, seed & 31);
            int shift = n & 31;
            int t = seed - (rotated + (seed >>> shift));
            init += t * t;
            Integer.rotateLeft(t, shift);
            for (int k = 0; k < 2; k++) {
                // Parsed as (init | t) ^ (t & 0x273); the XOR clears bits the OR just set, so a
                // second pass restores and clears the same bits and yields the same value as the
                // first.
                init = (init | t) ^ t & 0x273;
            }
            seed = mix + n;
            // Keys are 0..7 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(init, 15) ^ seed ^ mix) & 0x7FFFFFFF) % 8;
            groups.computeIfAbsent(bucket, b -> new ArrayList<>()).add(n ^ mix);
        }
        return groups;
    }

    public int mixIntPair(int x, int y) {
        int seed = y ^ x ^ state;
        int tag = Integer.reverseBytes(seed) ^ 0x1896f270;
        int acc = 412_545_648;
        int aux = seed + (Integer.rotateLeft(tag, seed & 31) ^ state * 412545648);
        for (int i = 0; i < 3; i++) {
            // acc ^ acc is zero, so after three rounds acc = 412545648 + 3 * state * tag, with
            // wrapping.
            acc += state * tag + (acc ^ acc);
            // Three XORs with the same value leave one, so aux ends up XORed once with
            // reverseBytes(tag) ^ tag.
            aux ^= Integer.reverseBytes(tag) ^ tag;
        }

        int t = tag + x * acc;
        // Parsed as (rotateLeft(acc, 3) + (t + t * aux)) ^ aux; y reaches it only through seed and
        // tag, while x also enters directly through t.
        return Integer.rotateLeft(acc, 3) + (t + t * aux) ^ aux;
    }

    public long hashLongs(long[] arr) {
        int seed = state;
        int tag = Integer.reverse(seed) ^ 0x1896f025;
        int round = 412_545_061;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Folds the long to an int by XORing its upper and lower halves.
            int x = (int) (v ^ (v >>> 32));
            // Rotating by 0 returns seed unchanged, so this tests seed != 14.
            if (Integer.rotateLeft(seed, 0) != 14) {
                round ^= seed + round;
            } else {
                round = (state ^ tag) + round;
            }
            int diff = seed - (seed ^ round);
            int t = tag + (diff * x + (tag >> (state & 31)));
            seed = diff + (diff - x ^ t >> (t & 31));
            int shift = round & 31;
            tag = t ^ round << shift ^ round >>> shift;
        }

        // High word is rotateLeft(round, 23) ^ seed ^ tag and low word is round, masked so its
        // sign does not spill upward; null or empty input returns the mix of the starting values.
        return ((long) (Integer.rotateLeft(round, 23) ^ seed ^ tag) << 32) | (round & 0xFFFFFFFFL);
    }

    /**
     * Returns the mixed values, not the inputs, sorted ascending or descending; only the first 32
     * inputs are used.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int seed = state;
        int tag = Integer.reverse(seed) ^ 0x1896eee8;
        int round = 412_544_744;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int val = arr[i];

            int counter = 3;
            do {
                if (seed - round > tag) {
                    // round ^ round is zero, so tag becomes seed + val.
                    tag = seed + val + (round ^ round);
                } else {
                    seed -= Integer.reverse(seed) ^ seed;
                }
            } while (--counter > 0);

            for (int k = 0; k < 2; k++) {
                seed ^= tag - val;
                round ^= seed * seed;
            }

            tag -= val ^ round ^ Integer.rotateRight(round, round & 31);
            int scaled = (seed + round) * 837;
            seed = scaled + ((Integer.highestOneBit(tag) ^ round) + ((round | scaled) ^ round & 0xee));
            round -= seed + seed;

            out[i] = Integer.rotateLeft(round, 27) ^ seed ^ tag;
        }

        // Sort using a simple selection sort
        for (int i = 0; i < cap; i++) {
            // Selection sort: each pass finds the extreme of the unsorted tail and swaps it into
            // position i, quadratic but bounded by the 32-element cap; when best equals i the swap
            // leaves the array unchanged.
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int bits = Integer.bitCount(state);
        int c = 412_545_611;
        int d = bits ^ 0x1896f24b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map, and a null prefix is treated as empty.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String k = String.valueOf(e.getKey());
            d -= d ^ state;
            // zero is always 0, so t reduces to (d >> (state & 31)) - (d + 3 * c).
            int zero = d - d;
            int t = zero + (d >> (state & 31) ^ zero * d) - (d + c + (c + c));
            c -= (t ^ d) + (d - c);
            // When c + t >= 20 the update adds c - c and leaves c unchanged; otherwise c becomes
            // (c * d) ^ (state + t).
            for (int i = 0; i < 4; i++) if (c + t >= 20) c += c - c; else c = c * d ^ state + t;
            String v = String.valueOf(e.getValue());
            // Output keys follow the input map's iteration order; if two entries produce the same
            // key, the later put replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 25) ^ t ^ d), v);
        }
        return out;
    }

    public String[] splitByParity(String s) {
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x1896f18c;
        int tag = 412_545_420;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from the end, so joining all parts gives the reverse of the first n
            // characters.
            char c = s.charAt(n - 1 - i);
            if (acc * tag >= 1) {
                acc -= tag * mix + (acc ^ c);
            } else {
                tag -= Integer.rotateLeft(mix, mix & 31);
            }
            int x = tag ^ mix - acc;
            tag = x + (Integer.highestOneBit(x) ^ x);
            mix += (mix | tag) ^ mix & 0x16c;
            cur.append(c);
            // A chunk closes when bit 0 of the mix is zero; the unfinished chunk is flushed after
            // the loop.
            if (((Integer.rotateLeft(tag, 27) - mix ^ acc) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public String mixToChars(String s) {
        int st = state;
        int seed = Integer.reverse(st) ^ 0x1896ef50;
        int tag = 412_544_848;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        // The output has one character per input character up to 64, but the character values
        // never enter the mix, so the result depends only on the length and state.
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            s.charAt(k);
            tag = Integer.rotateLeft(tag, st & 31) ^ seed - st;
            seed -= (tag >> (state & 31)) - (st + st) * 855;
            st += seed * seed - (Integer.highestOneBit(st) ^ seed);
            int counter = 3;
            do {
                if ((seed + st) * 601 >= counter) {
                    seed += (tag | st) ^ tag & 0x21c;
                } else {
                    tag -= Integer.rotateLeft(seed, seed & 31) + (seed << (state & 31));
                }
            } while (--counter > 0);
            // Six bits plus 32 give characters from space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(tag, 25) + seed ^ st) & 63) + 32));
        }
        return sb.toString();
    }

    public String encodeChars(String input) {
        int acc = this.state;
        int tag = 412_544_774;
        int mix = Integer.reverse(acc) ^ 0x1896ef06;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads forward from index 0, unlike most string methods here, which read backward.
            char c = input.charAt(i);
            // cond is 0..3: arm 0 leaves tag and mix unchanged, arm 1 sets tag from the character,
            // and arms 2 and 3 set mix.
            int cond = acc >> (state & 31) & 3;
            switch (cond) {
                case 0 -> Integer.highestOneBit(acc);
                case 1 -> tag = ((mix | c) ^ mix & 0xe3) - (mix - c);
                default -> mix = acc & 0x111 ^ (acc | tag);
            }
            Integer.reverseBytes(mix);
            acc = (state ^ mix) + ((c | tag) ^ tag & 0x25f);
            // Six bits plus 32 keep output characters between 32 and 95.
            out.append((char) (((Integer.rotateLeft(tag, 19) ^ acc ^ mix) & 63) + 32));
        }
        return out.toString();
    }

    public double[] scaleByHash(double[] arr) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x1896f076;
        int c = 412545142;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long l = Double.doubleToLongBits(arr[i]);
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int x = (int) l;
            if ((b + a) * 865 <= c) a ^= (b - (b + state) >> (x & 31)) + (state ^ a);
            b = state + c - x * c;
            // b ^ (b ^ a) is a, so every pass computes the same a - ((a >> s) - (c >>> s)), and
            // four passes equal one.
            for (int j = 0; j < 4; j++) b = (b ^ (b ^ a)) - ((a >> (state & 31)) - (c >>> (state & 31)));
            // Multiplier is 1 to 128, divided by |b| + 1, which is never below 1.
            double hashFactor = (((Integer.rotateLeft(c, 16) - b ^ a) & 127) + 1) * arr[i] / (Math.abs((double) b) + 1);
            out[i] = hashFactor;
        }
        return out;
    }

    public long combineLong(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.bitCount(x) ^ 0x1896f217;
        int z = Integer.rotateLeft(x, y & 31) + (Integer.reverseBytes(y) ^ x) - (Integer.lowestOneBit(x) ^ 0x1896f217 ^ (Integer.reverse(state) ^ x));
        int k = ((0x1896f217 | z) ^ 0x11) - (Integer.reverseBytes(z) ^ 0x1896f217) ^ 0x1896f217;
        int c = 4;
        do {
            // k >> (x & 31) > k holds only when k is negative other than -1 and the shift is
            // nonzero; k stays fixed in the loop, so the choice varies only with x.
            if (k >> (x & 31) > k) x = z + z ^ z + k;
            else x += (z + x) * 147;
        } while (--c > 0);
        // Euclid on |a| and |b| each offset by a low byte plus 1, so both operands are positive
        // and p ends as their GCD.
        long p = Math.abs((long) a) + (long) (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (long) (k & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (q != 0) { long o = p; p = q; q = o % p; }
        return p ^ (x ^ Integer.rotateLeft(k, 17) + z);
    }

    public double[] transformDoubles(double[] arr) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x1896f1e2;
        int c = 412545506;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            long l = Double.doubleToLongBits(arr[i]);
            int x = (int) l;
            int either = c | a;
            int y = b - ((b >> (c & 31)) - (c & 0x101 ^ either));
            y -= c - y + (c & 0x24e ^ either);
            int shift = x & 31;
            // Any shift of at least 1 makes the value even, so this equals 15 only when x & 31 is
            // 0 and y is 15.
            if (y << shift != 15) {
                a ^= (either ^ a & 0x1ed) + (x + c) * 893;
                y ^= a - c - (y ^ c);
            } else {
                c ^= (Integer.reverseBytes(state) ^ y) - (Integer.reverseBytes(state) ^ a);
            }
            b = y - (state + y) * 991;
            a ^= (c + c) * 125 ^ (a + a) * 259;
            int k = 2;
            // Runs twice, with k going 1 then 0 inside the body.
            while (k-- > 0) {
                c = c + ((b << (c & 31)) - (state + c) * 139) + (a >> (a & 31) ^ a - b);
            }
            c -= Integer.rotateLeft(a, shift) - (c ^ b);
            // Multiplier is 1 to 128, divided by |b| + 1, which is never below 1.
            double hashFactor = (((Integer.rotateLeft(c, 2) + b ^ a) & 127) + 1) * arr[i] / (Math.abs((double) b) + 1);
            out[i] = hashFactor;
        }
        return out;
    }

    public int[] histogramElevenBuckets(String s) {
        int a = state;
        Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        int k = 412545296;
        for (int i = 0; i < n; i++) {
            // Reads characters from last to first.
            char c = s.charAt(n - 1 - i);
            final int h = a ^ a * c + (a - c);
            int d = k + k ^ (h + k) * 441;
            int t = 4;
            do {
                // Four rounds; h never changes, k changes only in the first arm and d only in the
                // second.
                if (k >> (state & 31) > h) {
                    k = d - c + (d + c);
                } else {
                    d = d - h + (k ^ state);
                }
            } while (--t > 0);
            a = h + k * c;
            // (k - state) & 3 is 0..3, and arm 0 adds d ^ d, which is zero.
            switch ((k - state) & 3) {
                case 0 -> d += d ^ d;
                case 1 -> d += (c ^ k) - ((d | a) ^ d & 0x37d);
                case 2 -> a += d ^ k;
                case 3 -> d += a * d;
                default -> k -= (state + a) * 669;
            }
            k = (k + d) * 633 - ((a | d) ^ a & 0x2f3);
            // Each character adds 1 to 4 to one of 11 buckets, and clearing the sign bit keeps the
            // index in 0..10.
            buckets[((Integer.rotateLeft(k, 2) ^ a ^ d) & 0x7FFFFFFF) % 11] += (d & 3) + 1;
        }
        return buckets;
    }

    public byte[] mixBytesWithKey(byte[] arr, int seed) {
        int val = seed ^ state;
        int tag = Integer.reverse(val) ^ 0x1896efb8;
        int round = 412_544_952;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            int cur = arr[i];
            int j = 3;
            // Runs with j = 2, 1, 0, so the threshold in the test drops each pass.
            while (j-- > 0) {
                if ((tag ^ val) < j) {
                    tag ^= (state | tag) ^ tag & 0x7d ^ val + tag;
                } else {
                    tag += val * state - ((state | val) ^ val & 0x2c8);
                }
            }
            tag -= tag >>> (tag & 31) ^ Integer.rotateRight(round, round & 31);
            int d = val + (val >>> (state & 31) ^ round * state);
            // + binds tighter than &, so sel is the low two bits of round + state; only sel 1
            // mixes the input byte in, so cur affects the output and later state only when sel is
            // 1.
            int sel = 3 & round + state;
            if (sel == 0) {
                round = Integer.rotateLeft(round, d & 31);
            } else if (sel == 1) {
                d ^= cur + tag;
            } else {
                round -= Integer.highestOneBit(d) ^ tag ^ state + round;
            }
            val = d + (state + tag) * 697;
            out[i] = (byte) (Integer.rotateLeft(round, 15) + tag ^ val);
        }
        return out;
    }

    public int mixSingle(int v) {
        int a = v ^ state;
        int b = Integer.reverse(a) ^ 0x1896f218;
        int c = 412_545_560;
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds changes either c or b, chosen by comparing b + a with c
            // under wrapping.
            if (b + a <= c) c += state * a - (b >> (b & 31));
            else b = b ^ a ^ (b + c) * 705;
        }
        int d = b ^ c;
        int e = c - (d >> (c & 31) ^ ((d | c) ^ d & 0x99));
        // Parsed as a ^ (rotateLeft(e, 14) - (d - (a + d - a * e))).
        return a ^ Integer.rotateLeft(e, 14) - (d - (a + d - a * e));
    }

    public String mixStringChars(String s) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x1896f000;
        int c = 412545024;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            char ch = s.charAt(k);
            int d = a - (c + c);
            // (b + d) & 3 is 0..3; arm 0 sets c to c + d since d ^ d is zero, and arm 3 adds ch *
            // c since b ^ b is zero, which is the only place the character enters.
            switch (b + d & 3) {
                case 0 -> c = c + d ^ (d ^ d);
                case 1 -> d += Integer.rotateLeft(d, state & 31);
                case 2 -> b += b * c;
                case 3 -> c -= (b ^ b) - ch * c;
                default -> d = d & 0x36 ^ (ch | d);
            }
            int e = b + ((c | c) ^ c & 0x1fa);
            if (Integer.rotateLeft(e, 1) > e) {
                c += e - c + (Integer.highestOneBit(state) ^ d);
            } else {
                c ^= d - e ^ ((e | 1) ^ e & 0x2f2);
            }
            // + binds tighter than ^ and c - c is zero, so a becomes d ^ (d with bits 0x271
            // cleared), which is d & 0x271; d = 0xFFF gives 0x271.
            a = d ^ ((d | d) ^ d & 0x271) + (c - c);
            b = e ^ Integer.rotateLeft(a, state & 31);
            sb.append((char) (((Integer.rotateLeft(c, 2) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    public long combineMixed(int a, int b) {
        int x = a ^ b ^ state;
        int y = 0x1896f0e7 ^ Integer.reverse(x);

        int z;
        if (((x | a) ^ x & 0xcb) >= y) {
            // XORing y ^ x into x leaves x equal to y.
            x ^= y ^ x;
            z = (y + x) * 285 ^ y;
        } else {
            z = y ^ (y + state) * 571 + (Integer.lowestOneBit(state) ^ x);
        }
        int k = (x >>> (z & 31)) + (z + y) * 389;

        // Subtracts the same rotation three times, so x drops by 3 * rotateRight(k, state & 31)
        // with wrapping.
        for (int i = 0; i < 3; i++) x -= Integer.rotateRight(k, state & 31);

        int m = state * x + Integer.rotateLeft(x, k & 31);

        // Both Euclid operands are at least 1, so p ends as their GCD.
        long p = Math.abs((long) a) + (long) (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (long) (m & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (q != 0) { long o = p; p = q; q = o % p; }
        return p ^ (x ^ Integer.rotateLeft(m, 16) + k);
    }

    public int hashWithSeed(String s, int seed) {
        int r = seed ^ state;
        int d = Integer.bitCount(r) ^ 0x1896f20d;
        int p = 412545549;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            // The character read here is not used, so the result depends only on the length of s,
            // seed and state.
            s.charAt(m - 1 - i);
            r = p - d;
            int z = p ^ (Integer.highestOneBit(state) ^ d);
            int mix = 3;
            do {
                if ((Integer.reverseBytes(z) ^ d) <= 14) {
                    d = r >>> (r & 31) ^ d >> (d & 31) ^ d;
                } else {
                    d -= d + r - Integer.rotateLeft(d, r & 31);
                }
            } while (--mix > 0);
            p = z - ((Integer.reverseBytes(z) ^ r) + (state ^ z));
        }
        // Empty or null input returns the mix of the starting values, with r equal to seed ^
        // state.
        return Integer.rotateLeft(p, 3) ^ r ^ d;
    }

    public int[] histogramNineBuckets(String s) {
        int reversed = Integer.reverseBytes(state);
        int tag = 412_545_316;
        int mix = reversed ^ 0x1896f124;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            // As in hashWithSeed, the characters are not used; only the length of s and state
            // shape the buckets.
            s.charAt(n - 1 - i);
            int t = (mix + tag) * 785 + ((tag | state) ^ tag & 0x283);
            int u = mix ^ mix * t;
            Integer.reverseBytes(state);
            Integer.lowestOneBit(t);
            Integer.reverseBytes(state);
            for (int k = 0; k < 4; k++) {
                tag = (tag + u) * 929 + state * u;
            }
            int w = t ^ u;
            tag += w;
            // tag - tag is zero, so mix = u + w.
            mix = u + (w + (tag - tag));
            // Each step adds 1 to 4 to one of 9 buckets, and clearing the sign bit keeps the index
            // in 0..8.
            buckets[((t ^ Integer.rotateLeft(tag, 5) ^ mix) & 0x7FFFFFFF) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    public int scrambleInt(int v) {
        int tag = Integer.bitCount(state ^ v) ^ 0x1896f0e1;
        int acc = (412545249 + v) * 749 + (Integer.lowestOneBit(state) ^ tag);
        int sum = tag + acc;
        int rotated = 0x1896f0e1 ^ Integer.rotateRight(sum, state & 31);
        if (acc * acc > v) {
            int t = (sum + sum) * 993 + v * rotated;
            // t ^ (state ^ t) cancels to state, so this branch sets acc to state.
            acc = t ^ (state ^ t);
        } else {
            sum ^= (Integer.reverse(v) ^ sum) + (sum >>> (v & 31));
        }
        int w = acc + ((acc | acc) ^ acc & 0x1f5);
        // w appears twice in the XOR and cancels, so the result is sum ^ rotateLeft(rotated, 31);
        // acc never reaches it, and only the else branch, by changing sum, alters it.
        return sum ^ w ^ (Integer.rotateLeft(rotated, 31) ^ w);
    }

    public long foldLongs(long[] arr) {
        int seed = state;
        int tag = Integer.reverseBytes(seed) ^ 0x1896f285;
        int round = 412_545_669;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int t = seed - (Integer.reverse(tag) ^ seed ^ ((tag | seed) ^ tag & 0x1b0));
            round ^= Integer.rotateLeft(round, state & 31);
            // Each element contributes only the low five bits of its folded halves, used as a
            // rotation amount, so elements that agree in those bits have the same effect.
            int shift = (int) (v ^ (v >>> 32)) & 31;
            for (int k = 0; k < 2; k++) {
                t += Integer.reverseBytes(t) ^ t;
            }
            int u;
            if (Integer.rotateLeft(round, shift) != tag) {
                round = t * t;
                u = (Integer.highestOneBit(state) ^ tag) - (round - tag);
            } else {
                u = round - t + (Integer.reverseBytes(state) ^ t);
            }
            int w = t + u;
            seed = ((tag | round) ^ tag & 0x227) - ((w ^ ((round | w) ^ round & 0x333) + (tag - state)) - tag);
        }
        // High word is (rotateLeft(round, 8) - tag) ^ seed and low word is round, masked so its
        // sign does not spill upward.
        return ((long) (Integer.rotateLeft(round, 8) - tag ^ seed) << 32) | (round & 0xFFFFFFFFL);
    }

    public int mixHashed(int v) {
        // A new SeedHasher is made on each call, and its scrambleInt result replaces v in all the
        // mixing below.
        int hashed = new SeedHasher().scrambleInt(v);
        int x = state ^ hashed;
        int y = Integer.reverseBytes(x) ^ 0x1896f00a;
        if (412545034 >> (y & 31) == y) {
            y = state * x + 412545024;
        } else {
            x ^= (y >> (state & 31)) - (412545034 - y);
        }
        int z = y + (((x | y) ^ x & 0x1d8) + (Integer.reverseBytes(y) ^ 0x1896f00a));
        int w = 412545034 - (412545034 >>> (z & 31));
        int m = x ^ (w << (x & 31) ^ z + w);
        int e = Integer.lowestOneBit(hashed) ^ m ^ w;
        // Parsed as (rotateLeft(e, 6) + z) ^ (m - ((e | m) ^ (e & 0x13f))).
        return Integer.rotateLeft(e, 6) + z ^ m - ((e | m) ^ e & 0x13f);
    }

    public String[] splitInOrder(String s) {
        int acc = state;
        int tag = 412_544_936;
        int mix = Integer.reverseBytes(acc) ^ 0x1896efa8;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads forward, so joining all parts gives the first max characters in their own
            // order.
            char ch = s.charAt(i);
            acc += ((tag | tag) ^ tag & 0x216) - tag * state;
            int t = mix + (mix ^ state);
            tag = ((t | acc) ^ t & 0x3d) + (tag & 0xcd ^ (tag | ch));
            int u = t + (t - tag);
            // u ^ u is zero, so this branch runs only for character code 0; every other character
            // takes the else arm.
            if ((u ^ u) >= ch) {
                u -= Integer.reverseBytes(state) ^ tag ^ u - u;
                tag -= tag << (state & 31);
            } else {
                acc += tag >>> (tag & 31) ^ u + u;
            }
            mix = (u + ch) * 485;
            sb.append(ch);
            // (x & 5) == 0 needs bits 0 and 2 both clear to close a chunk; the unfinished chunk is
            // added after the loop.
            if (((Integer.rotateLeft(tag, 28) - mix ^ acc) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    public Map<Integer, List<Integer>> groupBySixBucket(int[] arr) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x1896ef03;
        int c = 412544771;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a = a - (c + a) * 457 - (c >> (b & 31));
            for (int j = 0; j < 3; j++) {
                b = (a << (b & 31)) + (b + a);
                c ^= a * j - Integer.rotateLeft(a, c & 31);
            }
            b += Integer.reverse(v) ^ b;
            int d = c + b ^ ((b | v) ^ b & 0x4f);
            // The low two bits of a + v pick the arm; values 2 and 3 set b to a, since b - (b - a)
            // is a.
            int sel = a + v & 3;
            switch (sel) {
                case 0 -> b ^= Integer.reverse(b) ^ a ^ (b + b) * 597;
                case 1 -> d += (d + a) * 823;
                default -> b -= b - a;
            }
            c = d + (d + b ^ a * v);
            // Keys are 0..5; lists hold v ^ b with b as updated for that element.
            int key = ((Integer.rotateLeft(c, 18) ^ a ^ b) & 0x7FFFFFFF) % 6;
            map.computeIfAbsent(key, kk -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    public long mixLongs(long[] arr) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x1896f12a;
        int c = 412545322;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads elements from last to first.
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            // This loop runs exactly once, with k already decremented to 0, so c | k is just c.
            for (int k = 1; k-- > 0; ) {
                c ^= b - folded;
                b ^= ((c | k) ^ c & 0x210) - ((state | a) ^ a & 0xfb);
            }
            int t = b + ((a | c) ^ a & 0x1cb);
            // t ^ t is zero, so b = t + t * t.
            b = t + (t * t + (t ^ t));
            a ^= a * folded + (a >>> (b & 31));
            // c - c is zero, so this condition holds for every element.
            if (c - c <= 19) {
                a += (c & 0x102 ^ (c | c)) - ((b | b) ^ b & 0x234);
            }
            c = (b | folded) ^ b & 0x1bd;
        }
        return ((long) (Integer.rotateLeft(c, 13) - b ^ a) << 32) | (c & 0xFFFFFFFFL);
    }

    public long hashMatrix(int[][] m) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x1896f0bf;
        int c = 412545215;
        // Up to 16 rows and 16 columns per row are read; null rows are skipped and a null matrix
        // returns the mix of the starting values.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int[] pair = new int[2];
                // Columns are read right to left within the capped width; m[r] is the same array
                // as row.
                int v = m[r][cols - 1 - x];
                b = (b + state) * 445;
                // c ^ c is zero, so this XORs c with (c | a) ^ (c & 0x44).
                c ^= ((c | a) ^ c & 0x44) + (c ^ c);
                pair[0] = a - a;
                pair[1] = v + b;
                // pair[0] is zero, so the two steps double a and then subtract v + b, leaving 4a -
                // (v + b).
                for (int j = 0; j < 2; j++) {
                    a += a - pair[j];
                }
                int k = 2;
                do {
                    // k takes 2 then 1; c is zeroed when state ^ c is at most k, otherwise b drops
                    // by b ^ k.
                    if ((state ^ c) <= k) c -= c;
                    else b -= b ^ k;
                } while (--k > 0);
                a = (Integer.reverse(b) ^ a) - Integer.rotateLeft(b, state & 31) ^ a;
            }
        }
        return ((long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32) | (c & 0xFFFFFFFFL);
    }

    public double[] scaleByFactor(double[] arr) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x1896f23a;
        int c = 412545594;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long l = Double.doubleToLongBits(arr[i]);
            int x = (int) l;
            int t = a - ((a >> 26) + (b - x));
            int u = b + c;
            int w = t ^ (b * c ^ u * 475);
            int sum = b + u;
            b = sum ^ sum >> (sum & 31);
            a = w - (b + c) * 845;
            // The else branch runs only when b equals state.
            if ((state ^ b) != 0) {
                b = (0x1896f23a ^ a) - (b & 0x299 ^ (b | a));
            } else {
                a = b << 26;
            }
            // Multiplier is 1 to 128, divided by |b| + 1, which is never below 1.
            double hashFactor = (((Integer.rotateLeft(c, 25) - b ^ a) & 127) + 1) * arr[i] / (Math.abs((double) b) + 1);
            out[i] = hashFactor;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByThreeBucket(int[] arr) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x1896f0b9;
        int c = 412545209;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(b, state & 31);
            Integer.rotateRight(b, a & 31);
            for (int j = 0; j < 4; j++) {
                // Four wrapping passes that fold c's value into b.
                b -= (b >>> (c & 31)) - b * c;
            }
            b -= Integer.bitCount(b) ^ b;
            // c = b + b is always even.
            c = b + b;
            a += state + c;
            int bucket = (Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF;
            // Keys are 0..2; lists hold v ^ b with b as updated for that element.
            int key = bucket % 3;
            map.computeIfAbsent(key, kk -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    public Map<Integer, List<Integer>> groupByShiftedIndex(int[] arr) {
        int seed = state;
        int mix = Integer.reverseBytes(seed) ^ 0x1896f26b;
        int state1 = 412_545_643;
        int count = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads elements from last to first.
            int val = arr[count - 1 - i];

            seed = seed + (seed * mix);
            state1 ^= Integer.rotateLeft(state1, state1 & 31);
            // temp is always zero, so the XORs with it below change nothing.
            int temp = seed ^ seed;
            mix += state1 >>> (seed & 31) ^ temp;

            // The multiply binds before &, so pick is 0..3.
            int pick = (seed + mix) * 195 & 3;
            switch (pick) {
                case 0 -> mix ^= state1;
                case 1 -> state1 ^= seed + state1 + temp;
                case 2 -> mix += Integer.rotateLeft(mix, state1 & 31);
                case 3 -> state1 += Integer.bitCount(state) ^ mix;
                default -> mix += Integer.rotateRight(mix, state & 31) - state * seed;
            }

            // Keys are 0..9; lists hold val ^ mix with mix as updated for that element.
            int bucket = ((Integer.rotateLeft(state1, 27) - mix ^ seed) & 0x7FFFFFFF) % 10;
            out.computeIfAbsent(bucket, __ -> new ArrayList<>()).add(val ^ mix);
        }
        return out;
    }

    public String encodeWithShift(String s) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x1896ef2c;
        int c = 412544812;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx2 = n - 1 - i;
            char k = s.charAt(idx2);

            int t = a ^ b - k + (state ^ b);
            int u = t - (Integer.reverseBytes(b) ^ t);
            int w;
            // The first arm runs unless the wrapped product c * b equals the character code.
            if (c * b != k) {
                w = b + (b + b - Integer.rotateLeft(u, k & 31));
                c += w * u ^ w - u;
            } else {
                w = Integer.highestOneBit(c) ^ c;
            }

            a = u + c + (u >>> (state & 31));
            // The four rounds cancel: c toggles by lowestOneBit(state) and returns to its start,
            // and w is XORed with 2 * c and 2 * (c ^ lowestOneBit(state)) twice each, so both
            // leave the loop unchanged.
            for (int j = 0; j < 4; j++) {
                w ^= c + c;
                c ^= Integer.lowestOneBit(state);
            }
            b = w - (((w | a) ^ w & 0x241) + (c + a) * 201);

            // Six bits plus 32 keep output characters between 32 and 95.
            sb.append((char) (((Integer.rotateLeft(c, 27) - b ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    public Map<Integer, List<Integer>> groupSorted(int[] arr) {
        int round = state;
        int seed = Integer.bitCount(round) ^ 0x1896f24e;
        int scale = 412_545_614;

        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap returns buckets in ascending key order, unlike the insertion-ordered maps of the
        // other grouping methods.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int k = arr[i];

            int counter = 3;
            do {
                if (round << (seed & 31) >= counter) {
                    seed -= scale * round;
                } else {
                    scale -= round - state;
                }
            } while (--counter > 0);

            int t = round + (seed >> (seed & 31) ^ ((state | seed) ^ seed & 0x219));
            for (int j = 0; j < 2; j++) {
                if (scale - seed < seed) {
                    t = t * t - (scale >> (state & 31));
                } else {
                    seed -= Integer.rotateRight(seed, state & 31) + seed * seed;
                }
            }

            round = t + ((scale ^ seed) - ((seed | state) ^ seed & 0x31b)) - (seed - state - (scale >>> (k & 31)));
            Integer.lowestOneBit(k);
            scale = round * seed;

            // Keys are 0..9; lists hold k ^ seed with seed as updated for that element.
            int bucket = ((Integer.rotateLeft(scale, 14) ^ round ^ seed) & 0x7FFFFFFF) % 10;
            groups.computeIfAbsent(bucket, kk -> new ArrayList<>()).add(k ^ seed);
        }
        return groups;
    }
}
