/*
 * Turns bytes, strings, int and long arrays, doubles, string maps and an int matrix into
 * deterministic scrambled results: bytes, string chunks, bucket maps, histograms, printable text,
 * sorted ints, match indexes, running sums and gcd-folded longs. Each method starts its own local
 * registers (usually state, mix, acc or key) from the public seed field, fixed constants and, in
 * some methods, an argument. It then walks a length-capped slice of its input once, updating those
 * registers with wrapping int arithmetic, shifts and rotations, and emits either a value per
 * element or one final fold. No method writes seed or any other field, so calls need no particular
 * order, and apart from the HashMixer call in mixWithMixer they repeat their result for equal
 * input while seed is unchanged; assigning seed changes every later result.
 */
package app.hash12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import mixers.HashMixer;

/**
 * Final, with no constructor of its own, so instances come from the implicit no-argument
 * constructor and differ only in what callers assign to seed.
 */
public final class BitHasher {

    /**
     * Read directly by every method, often several times inside one loop, rather than copied once
     * at entry. The default 28587 has low five bits equal to 11 (28587 = 32 * 893 + 11), which is
     * the distance used wherever the code writes seed & 0x1f.
     */
    public int seed = 28587;
    public final long salt = 401736194L;

    /**
     * Produces one byte per input byte for at most the first 32 bytes, so null yields an empty
     * array and a 40-byte input yields 32 bytes. key, step and t stay fixed for the whole call
     * while acc carries from byte to byte, so each output byte depends on every earlier input byte
     * as well as its own.
     */
    public byte[] scrambleBytes(byte[] input, int mix) {
        int key = mix ^ seed;
        Integer.reverse(key);
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        int acc = 401737013;
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            // Because & binds tighter than ^, this reads (seed | key) ^ (key & 0x365).
            int step = (seed | key) ^ key & 0x365;
            Integer.highestOneBit(key);
            for (int r = 0; r < 4; r++) {
                acc ^= step * key - (acc + key);
            }
            int t = step + (Integer.rotateLeft(step, step & 0x1f) - (Integer.lowestOneBit(step) ^ key));
            // Additive operators bind tighter than ^, so b is added before the XOR with the key
            // term; the byte is sign-extended, so 0x80 enters as -128.
            acc = acc - ((acc | t) ^ acc & 0x18f) + b ^ (Integer.lowestOneBit(key) ^ key);
            // The cast keeps only the low eight bits of (rotateLeft(acc, 2) + t) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) + t ^ key);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order, so joining the
     * result rebuilds that prefix. Each character is appended to the current chunk, and the chunk
     * closes when the mixed test below gives zero. Null and empty text both give an empty array. A
     * chunk may hold a single character, and if the test never fires, the whole prefix is one
     * chunk.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f202ae;
        int acc = 401736366;
        if (text == null) text = "";
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int t = acc - ((acc | mix) ^ acc & 0x1b7);
            for (int r = 0; r < 3; r++) {
                state += t * state - (t >>> (mix & 0x1f));
                t = state * state - (state ^ mix);
            }
            int[] steps = new int[4];
            int u = t - Integer.rotateRight(t, c & 0x1f);
            acc = u ^ (mix + c ^ (u + seed) * 163);
            // This is an arithmetic shift by seed & 0x1f (11 for the default seed), so the sign
            // bit of acc fills the top bits of mix.
            mix = acc >> (seed & 0x1f);
            state += (state >>> (state & 0x1f)) - (state - acc);
            steps[0] = acc + c;
            steps[1] = acc - c;
            steps[2] = state * acc;
            steps[3] = Integer.bitCount(c) ^ state;
            for (int r = 0; r < 4; r++) {
                mix -= ((state | mix) ^ state & 0x36c) - (state - steps[r]);
            }
            sb.append(c);
            // Closes a chunk when the low three bits of the mixed value are all zero; the test
            // runs after appending, so the current character always ends the chunk it closes.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; the length check keeps an empty string out when the
        // last test already closed a chunk.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to the first 32 values into buckets 0 to 11, reading them from last to first, and
     * stores each one as v ^ mix rather than the value itself. The TreeMap keeps bucket keys in
     * ascending order and holds only buckets that received at least one value; null input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f20279;
        int acc = 401736313;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[max - 1 - i];
            int t = seed * mix;
            int shift = v & 0x1f;
            // Parsed as (acc - (t ^ (state << shift))) ^ ((state | v) ^ (state & 0x22b)), since
            // shifts and subtraction both bind tighter than ^.
            int u = acc - (t ^ state << shift) ^ ((state | v) ^ state & 0x22b);
            int w = u ^ (u + mix ^ ((mix | v) ^ mix & 0x50));
            mix += (mix | state) ^ mix & 0xb1 ^ (state + state) * 977;
            acc = w + (mix >>> shift ^ state >> (mix & 0x1f));
            Integer.bitCount(acc);
            for (int r = 0; r < 4; r++) {
                // Each round XORs state with itself shifted right by its own low five bits. When
                // those bits are zero the shift is zero and state becomes 0, and since only this
                // line changes state, it then stays 0 for the rest of the call.
                state ^= state >>> (state & 0x1f);
            }
            // Clearing the sign bit before % 12 keeps the bucket in 0 to 11; on a negative value
            // Java's % would give -11 to 0.
            int bucket = ((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 12;
            // computeIfAbsent creates each bucket's list on first use, so values in one bucket
            // keep the order in which they were read.
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Emits one printable character per input character for the first 64 characters, so the output
     * length is min(length, 64), and null or empty input gives an empty string.
     */
    public String hashToText(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x17f204f5;
        int acc = 401736949;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            s.charAt(i);
            for (int r = 0; r < 4; r++) {
                // Each round sets acc to 2 * acc + state; four rounds give 16 * acc + 15 * state,
                // with int wrap-around.
                acc += state + acc;
            }
            mix = mix + ((Integer.bitCount(acc) ^ state) + (acc + acc) * 271) ^ (acc ^ acc);
            acc = (Integer.reverseBytes(mix) ^ mix) - (state + mix);
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that to code points 32 to 95,
            // from space through underscore in ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds one derived int per element for the first 32 elements, then sorts that new array in
     * place and returns it; the input array itself is not written. Null input returns an empty
     * array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f2032e;
        int acc = 401736494;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int[] steps = {mix ^ mix, acc >>> (seed & 0x1f)};
            // Each round overwrites state, so only the last round, state = acc - (acc >>> (seed &
            // 0x1f)), decides the value kept.
            for (int r = 0; r < 2; r++) {
                state = acc - steps[r];
            }
            int t = state ^ (state ^ mix ^ (mix + seed) * 289);
            acc = t * seed;
            state = t ^ t * acc;
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            // Holds out[i] while larger entries (smaller ones when descending) shift one place
            // right. The strict comparison means equal values never pass each other, so the sort
            // is stable. Ascending on {3, 1, 2}: i = 1 gives {1, 3, 2}, and i = 2 gives {1, 2, 3}.
            int key = out[i];
            int j = i - 1;
            // descending flips only the comparison; j can reach -1, so a new extreme key lands at
            // index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, visiting them from the 64th (or the last) back to the first,
     * starting from mix ^ seed. Null is treated as empty, which skips the loop and returns the
     * fold of the starting registers.
     */
    public int hashString(String s, int mix) {
        int key = mix ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x17f20537;
        int acc = 401737015;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int t = acc - (Integer.lowestOneBit(state) ^ acc);
            // t - c can wrap, so the branch is chosen on the wrapped int; the first branch
            // replaces key outright, while the second only perturbs t.
            if (t - c <= 6) {
                state -= seed * state;
                key = (t + c) * 893;
            } else {
                t ^= Integer.rotateLeft(state, c & 0x1f);
            }
            acc = (key ^ t) - (t + key);
            key -= (c + key) * 805 ^ (seed + acc) * 813;
        }
        // Final fold of acc, key and state; the rotation by 14 moves acc's bits before the XORs.
        return Integer.rotateLeft(acc, 14) ^ key ^ state;
    }

    /**
     * Scans the first 32 elements, evolving key and acc from seed, target and each element, and
     * records index i whenever the derived value equals target. Later hits overwrite earlier ones,
     * so the result is the last matching index, or -1 for null, empty or no match.
     */
    public int findLastMatch(int[] list, int target) {
        int key = seed ^ target;
        int acc = 0x17f205c5 ^ Integer.reverseBytes(key);
        int max = list == null ? 0 : Math.min(list.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = list[i];
            int t = Integer.rotateRight(key, acc & 0x1f) ^ (Integer.highestOneBit(key) ^ key);
            // bitCount(seed) is 11 for the default seed 28587 (0x6FAB), so this compares 11 ^ key
            // against 5 as signed ints.
            if ((Integer.bitCount(seed) ^ key) > 5) {
                int d = acc + acc;
                key += ((seed | t) ^ t & 0x88) + d;
                acc -= d * 307 + (acc - acc);
            } else {
                t -= Integer.reverseBytes(t) ^ acc;
            }
            // sel holds two bits of a rotated t: 0 XORs v's bit count into acc, 1 grows acc, and 2
            // or 3 rebuild key from v.
            int sel = Integer.rotateRight(t, seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key = v + acc - (key + t) * 591;
                } else {
                    acc += acc - seed;
                }
            } else {
                acc ^= Integer.bitCount(v) ^ key ^ ((seed | t) ^ t & 0x36b);
            }
            acc -= (t >> (seed & 0x1f)) + t * key;
            key += (key ^ t) - Integer.rotateRight(acc, t & 0x1f);
            // Parsed as ((rotateLeft(t, 20) - acc) ^ key) == target, since subtraction binds
            // tighter than ^.
            if ((Integer.rotateLeft(t, 20) - acc ^ key) == target) last = i;
        }
        return last;
    }

    /**
     * Returns running totals: out[i] is the wrapping 64-bit sum of the per-step values for steps 0
     * through i. out has min(length, 32) entries, and null gives an empty array.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f2046a;
        int acc = 401736810;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[max];
        long chain = 0L;
        for (int i = 0; i < max; i++) {
            int v = nums[i];
            int rounds = 2;
            // The do-while body runs exactly twice: once with rounds at 2, then again after
            // --rounds leaves 1.
            do {
                state ^= ((state | mix) ^ state & 0x275) - (Integer.reverseBytes(seed) ^ state);
                acc = acc * state - (acc ^ Integer.bitCount(acc));
            } while (--rounds > 0);
            acc = (mix >>> (seed & 0x1f)) + (state - seed);
            state ^= (state | acc) ^ state & 0x1bf;
            // Builds a long from two halves: the mixed int shifted into the high 32 bits, XORed
            // with acc masked to unsigned in the low 32 bits. For acc = -1 the low half is
            // 0xFFFFFFFF and the high half is untouched.
            chain += (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Counts characters into four bins. Each of the first 64 characters picks a bin from the mixed
     * registers and adds (mix & 3) + 1, a weight from 1 to 4, so for n characters the bin total
     * lies between n and 4n. Null or empty input returns four zeros.
     */
    public int[] histogramFour(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f205a9;
        int acc = 401737129;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            int t = acc ^ Integer.rotateRight(mix, mix & 0x1f);
            mix *= mix;
            // Parsed as t ^ ((mix - mix) + state * t), which is t ^ (state * t).
            int u = t ^ mix - mix + state * t;
            for (int r = 0; r < 4; r++) {
                // u becomes 2 * u - mix each round.
                u -= mix - u;
            }
            // The char widens to int before reverseBytes, which puts its bits in the top two
            // bytes.
            state = state + (state << (c & 0x1f) ^ (Integer.reverseBytes(c) ^ state)) - (Integer.bitCount(u) ^ mix);
            if (((state | u) ^ state & 0x253) == 4) {
                acc = (state + mix) * 21 - (state ^ mix);
            } else {
                acc = u + Integer.rotateLeft(mix, state & 0x1f);
            }
            // Clearing the sign bit keeps the index in 0 to 3.
            bins[((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives key, t and w from x, y and seed, takes the gcd of two positive longs built from |x|
     * and |y| plus small offsets, and XORs that gcd with a mix of key, w and t.
     */
    public long gcdMixPair(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x17f203a7;
        int acc = 401736615 - (mix ^ key);
        for (int r = 0; r < 3; r++) {
            if (Integer.rotateLeft(key, acc & 0x1f) <= 22) {
                key += ((key | acc) ^ key & 0x31c) - (Integer.bitCount(seed) ^ key);
            } else {
                mix ^= Integer.reverseBytes(acc) ^ acc;
            }
        }
        int t;
        if ((mix ^ x) <= key) {
            Integer.highestOneBit(seed);
            t = (acc ^ key) - (Integer.reverse(key) ^ acc);
        } else {
            t = key + key;
        }
        int u = acc & 0x355 ^ (acc | acc);
        int w = u - (t - x - key * u);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +
        // (key & 0xff) + 1 offset makes a0 at least 1, so the gcd loop always ends with a positive
        // result.
        long a0 = Math.abs((long) x) + (key & 0xff) + 1L;
        // The same holds for b0, so the loop runs at least once. For example, a0 = 12 and b0 = 8
        // step to (8, 4), then to (4, 0), leaving a0 = 4.
        long b0 = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (b0 != 0) { long prev = b0; b0 = a0 % b0; a0 = prev; }
        // The int term, parsed as key ^ (rotateLeft(w, 30) - t), is sign-extended to long, so a
        // negative value flips all 32 high bits of the gcd.
        return a0 ^ (key ^ Integer.rotateLeft(w, 30) - t);
    }

    /**
     * Maps one int through a fixed chain of arithmetic keyed by seed; the loop body runs exactly
     * once.
     */
    public int mixInt(int x) {
        int key = seed ^ x;
        int acc = 0x17f203d5 ^ Integer.reverseBytes(key);
        int t = (key >> 21 ^ (acc + x) * 361) - (acc * seed - Integer.rotateLeft(acc, seed & 0x1f));
        // key ^ key is 0, so u equals key.
        int u = key ^ (key ^ key);
        for (int r = 0; r < 1; r++) {
            acc = (t + x) * 965 - (u >> (u & 0x1f));
            t = ((t | acc) ^ acc & 0x2c6) + seed * acc;
        }
        int v = t & 0x32c ^ (t | x);
        int w = u ^ seed;
        // Parsed as (rotateLeft(..., 13) - acc) ^ w; the shift w >> (x & 0x1f) uses only the low
        // five bits of x.
        return Integer.rotateLeft(v - (((u | v) ^ u & 0xf6) + acc * u) + (w >> (x & 0x1f)), 13) - acc ^ w;
    }

    /**
     * x and y appear only in x ^ y ^ seed, so combineInts(a, b) equals combineInts(b, a).
     */
    public int combineInts(int x, int y) {
        int key = x ^ y ^ seed;
        int acc = Integer.reverse(key) ^ 0x17f20265;
        int rounds = 3;
        do {
            // acc ^ (bitCount(key) ^ acc) cancels acc, leaving u = bitCount(key), a value from 0
            // to 32.
            int u = acc ^ (Integer.bitCount(key) ^ acc);
            // rounds takes the values 3, 2 and 1 and supplies the rotation distance for key.
            acc = u - (Integer.rotateLeft(u, key & 0x1f) ^ Integer.rotateLeft(key, rounds & 0x1f));
        } while (--rounds > 0);
        int t = acc ^ (401736293 + key) * 233;
        // Parsed as key ^ (rotateLeft(...) + (t ^ (t + key))), since + binds tighter than ^.
        return key ^ Integer.rotateLeft((0x17f20265 ^ t) + (t >> (t & 0x1f)), 1) + (t ^ t + key);
    }

    /**
     * Works like the four-bin histogram but with 13 bins, visiting the first 64 characters from
     * last to first; each step adds 1 to 4 to one bin.
     */
    public int[] histogramThirteen(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f20381;
        int acc = 401736577;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < max; i++) {
            s.charAt(max - 1 - i);
            int t = mix + (state + state) * 201;
            for (int r = 0; r < 3; r++) {
                int u = state >> (acc & 0x1f) ^ acc + acc;
                state = u + (u - seed ^ t + seed);
            }
            int d = state + state;
            // seed + d can wrap, so this signed test picks the branch on the wrapped sum.
            if (seed + d >= state) {
                acc = d + ((t | state) ^ state & 0x1c0 ^ Integer.rotateLeft(state, t & 0x1f));
            } else {
                acc = d - (Integer.reverse(d) ^ state);
            }
            mix = acc ^ state;
            // Parsed as ((rotateLeft(acc, 21) + mix) ^ state); clearing the sign bit keeps the
            // index in 0 to 12.
            bins[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Same gcd-and-fold shape as gcdMixPair, with offsets t and u taken from x ^ y ^ seed and
     * shifts by the low five bits of x.
     */
    public long mixLongPair(int x, int y) {
        int[] steps = new int[2];
        int key = x ^ y ^ seed;
        int mix = 0x17f20422 ^ Integer.reverseBytes(key);
        int both = key | mix;
        steps[0] = key & 0x389 ^ both;
        steps[1] = -1362671980;
        for (int r = 0; r < 2; r++) {
            int step = steps[r];
        }
        int shift = x & 0x1f;
        int t = key + ((both ^ mix & 0x15f) + (mix >> shift));
        // For any shift of 8 or more the low byte of u is 0, so b0 becomes |y| + 1.
        int u = mix << shift;
        long a0 = Math.abs((long) x) + (t & 0xff) + 1L;
        long b0 = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (b0 != 0) { long prev = b0; b0 = a0 % b0; a0 = prev; }
        return a0 ^ (t ^ Integer.rotateLeft(u, 14) ^ mix);
    }

    /**
     * Another gcd fold: a0 takes its offset from t, while b0 always adds the fixed offset 6 to
     * |y|.
     */
    public long mixLongPairAlt(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.bitCount(key) ^ 0x17f20205;
        // Parsed as key ^ ((key + 401736197) - rotateLeft(mix, 5)).
        int t = key ^ key + 401736197 - Integer.rotateLeft(mix, 5);
        int u = mix + 401736197;
        int w = u - u * x;
        Integer.highestOneBit(seed);
        for (int r = 0; r < 2; r++) {
            w ^= Integer.lowestOneBit(w) ^ t;
        }
        long a0 = Math.abs((long) x) + (t & 0xff) + 1L;
        long b0 = Math.abs((long) y) + 5 + 1L;
        // Euclid's algorithm
        while (b0 != 0) { long prev = b0; b0 = a0 % b0; a0 = prev; }
        // Parsed as t ^ (rotateLeft(401736197, 10) - w); the int is sign-extended before the XOR
        // with the gcd.
        return a0 ^ (t ^ Integer.rotateLeft(401736197, 10) - w);
    }

    /**
     * Fifteen-bin version: visits the first 64 characters from last to first and adds a 1-to-4
     * weight to one bin per character; null gives fifteen zeros.
     */
    public int[] histogramFifteen(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f2027f;
        int acc = 401736319;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < max; i++) {
            s.charAt(max - 1 - i);
            acc += (mix << (state & 0x1f)) - (mix >>> (mix & 0x1f));
            int t = Integer.reverse(state) ^ acc;
            int u = acc - acc;
            mix = acc + acc + (acc + state) - (t ^ u) - (state - state ^ (Integer.reverse(seed) ^ state));
            // The unsigned shift of mix is compared as a signed int against state; the first
            // branch resets mix, and the other moves state.
            if (mix >>> (acc & 0x1f) > state) {
                mix = u - ((seed | acc) ^ acc & 0x361);
            } else {
                state -= Integer.reverse(state) ^ acc;
            }
            state += Integer.reverseBytes(state) ^ state;
            // Clearing the sign bit means % 15 yields 0 to 14.
            bins[((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Chunks the first 64 characters in reverse order, taking them from the 64th (or the last)
     * back to the first, so joining the chunks gives that prefix reversed. Null or empty input
     * gives an empty array.
     */
    public String[] splitChunksAlt(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x17f204bc;
        int acc = 401736892;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // state ^ (seed ^ state) cancels state, so t equals seed on every step.
            int t = state ^ (seed ^ state);
            mix ^= acc + acc;
            int u = t + ((mix + c) * 325 + (t - t));
            state = u + ((u ^ acc) - (acc ^ acc));
            for (int r = 0; r < 3; r++) {
                acc ^= Integer.rotateRight(acc, seed & 0x1f) - (mix - mix);
            }
            sb.append(c);
            // Only bit 2 of ((rotateLeft(acc, 3) + mix) ^ state) decides whether the chunk closes.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the final unfinished chunk and skips it when it is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one derived int per element for the first 32 elements, in input order. Registers
     * carry from one element to the next, so each output depends on its position.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f2048e;
        int acc = 401736846;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            int t = acc ^ seed + acc;
            int rounds = 4;
            // Runs four times; each round rebuilds state from t and mix, neither of which changes
            // inside the loop.
            do {
                int u = state ^ t - t + (t ^ mix);
                state = u ^ (t >>> (seed & 0x1f)) - mix * seed;
            } while (--rounds > 0);
            mix += (mix | state) ^ mix & 0x18b;
            state += (t + mix) * 319 ^ (seed + mix) * 373;
            int u = t - (((t | t) ^ t & 0x373) + (Integer.lowestOneBit(mix) ^ t));
            for (int r = 0; r < 2; r++) {
                // Each round assigns u from state and mix alone, so both rounds compute the same
                // value.
                u = state << (mix & 0x1f) ^ mix >>> (seed & 0x1f);
            }
            acc = u + (u >>> (state & 0x1f));
            // Parsed as (rotateLeft(acc, 13) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the highest index whose derived value equals target,
     * or -1. Each element passes through two loops: one that rotates by the element's low five
     * bits, and one four-round do-while.
     */
    public int findLastMatchIndex(int[] list, int target) {
        int key = seed ^ target;
        int mix = Integer.bitCount(key) ^ 0x17f2044f;
        int acc = 401736783;
        int max = list == null ? 0 : Math.min(list.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = list[i];
            int rounds = 4;
            // r counts down from 3 to 0; reverseBytes(r) moves the small counter into the top byte
            // before it meets mix.
            for (int r = 3; r >= 0; r--) {
                key ^= Integer.rotateLeft(acc, v & 0x1f);
                mix ^= (seed + acc) * 59 ^ (Integer.reverseBytes(r) ^ mix);
            }
            int t = key + (Integer.reverseBytes(key) ^ mix);
            int u = t + (mix * t + acc * seed);
            int w = acc * u ^ seed + u;
            // rounds, set to 4 above, takes the values 4, 3, 2 and 1 and feeds each round's
            // multiplier term.
            do {
                acc = w + v - (acc + w) * 137;
                w += Integer.rotateLeft(w, seed & 0x1f) ^ (acc + rounds) * 265;
            } while (--rounds > 0);
            int p = u * acc;
            mix = w + (((u | w) ^ u & 0x36c) - p);
            key = u ^ p - (u + u) * 591;
            // Parsed as ((rotateLeft(acc, 11) + mix) ^ key) == target; a later hit replaces an
            // earlier one.
            if ((Integer.rotateLeft(acc, 11) + mix ^ key) == target) last = i;
        }
        return last;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, appending to each
     * key a hex suffix that depends on the key's hashCode and on all earlier entries. A null map
     * gives an empty map and a null prefix is treated as empty. String.valueOf turns null keys or
     * values into the text null.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f20418;
        int acc = 401736728;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = (acc ^ (state ^ acc ^ ((state | mix) ^ state & 0x183))) - (state << (h & 0x1f));
            Integer.bitCount(t);
            for (int r = 0; r < 2; r++) {
                // Both rounds subtract the same amount, (seed + t) * 963, from mix.
                mix -= (seed + t) * 963;
            }
            state += mix - h;
            acc = t - ((h + t) * 859 ^ (Integer.bitCount(mix) ^ t));
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so suffixes run from one to eight digits. If two entries produce the same new key,
            // put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like bucketByHash but with 14 buckets: reads the first 32 values from last to first, stores
     * v ^ mix, and uses a TreeMap so bucket keys ascend.
     */
    public Map<Integer, List<Integer>> bucketByHashMod14(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x17f205e4;
        int acc = 401737188;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[max - 1 - i];
            // True unless seed + state wraps below state.
            if (seed + state >= state) {
                mix -= state ^ state;
            } else {
                state += Integer.bitCount(state) ^ state;
            }
            mix ^= (state | mix) ^ state & 0x8c ^ acc + state;
            acc ^= state * mix;
            state += acc;
            // Signed test on acc + v, which can wrap. It holds for positive v only when the sum
            // does not overflow, and for negative v only through wrap-around; v = 0 always fails.
            if (acc + v > acc) {
                int t = mix + (state + state);
                mix = (acc >>> (acc & 0x1f)) - (t - t);
            } else {
                acc -= mix - mix;
            }
            // Clearing the sign bit puts the bucket in 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 14;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Maps one int through a short keyed chain; the branch compares bitCount(u) ^ t with t as
     * signed ints.
     */
    public int mixValue(int x) {
        int key = seed ^ x;
        int acc = Integer.reverseBytes(key) ^ 0x17f20581;
        int t = key * seed ^ key - acc;
        // The two 0x17f20581 terms cancel, leaving u = bitCount(t) ^ (401737089 - seed).
        int u = 0x17f20581 ^ (Integer.bitCount(t) ^ 0x17f20581 ^ 401737089 - seed);
        if ((Integer.bitCount(u) ^ t) < t) {
            acc -= u;
        } else {
            t -= acc + t;
        }
        int w = acc ^ (t + t) * 161;
        // Parsed as (rotateLeft(...) - w) ^ t.
        return Integer.rotateLeft(u - (Integer.reverseBytes(x) ^ t), 7) - w ^ t;
    }

    /**
     * Scrambles at most the first 32 bytes. Unlike scrambleBytes, key changes on every step, so
     * the key stream evolves along with state and acc.
     */
    public byte[] scrambleBytesKeyed(byte[] input, int mix) {
        int key = mix ^ seed;
        int state = Integer.reverse(key) ^ 0x17f2028d;
        int acc = 401736333;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = input[i];
            int t = state - (seed + acc - Integer.rotateLeft(acc, acc & 0x1f));
            int[] steps = new int[3];
            // The byte widens with sign extension, so a negative byte sets all 24 upper bits
            // before the OR with acc.
            state = t + (((b | acc) ^ acc & 0xd1) - (acc + seed) * 377);
            acc ^= (acc | seed) ^ acc & 0x7d;
            steps[0] = (key | acc) ^ key & 0x1df;
            steps[1] = key + key;
            steps[2] = Integer.rotateRight(acc, key & 0x1f);
            for (int r = 0; r < 3; r++) {
                key += Integer.bitCount(steps[r]) ^ acc ^ acc * acc;
            }
            // Keeps only the low eight bits of the three-way XOR.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ key ^ state);
        }
        return out;
    }

    /**
     * gcd fold whose offsets come from four rounds over key and mix, both started from x ^ y ^
     * seed.
     */
    public long gcdLongMix(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x17f2056a;
        for (int r = 3; r >= 0; r--) {
            // With the default seed the shift is 11, and 401737066 >> 11 is 196160, which exceeds
            // every r from 3 to 0, so only the first branch runs. A seed whose low five bits are
            // 31 makes the left side 0, and then only the second branch runs.
            if (401737066 >> (seed & 0x1f) > r) {
                mix ^= (key | key) ^ key & 0x3c6 ^ mix + key;
            } else {
                key = (mix + mix) * 777 - Integer.rotateRight(401737066, r & 0x1f);
            }
        }
        int t = mix - (Integer.rotateLeft(key, key & 0x1f) + (Integer.reverseBytes(key) ^ 0x17f2056a));
        // Parsed as 0x17f2056a ^ ((0x17f2056a ^ x) - (401737066 + key)).
        int u = 0x17f2056a ^ (0x17f2056a ^ x) - (401737066 + key);
        int w = key - (t - u + (key ^ u));
        int p = w ^ u;
        long a0 = Math.abs((long) x) + (w & 0xff) + 1L;
        long b0 = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (b0 != 0) { long prev = b0; b0 = a0 % b0; a0 = prev; }
        // Parsed as w ^ (rotateLeft(u, 15) + p); the int is sign-extended before the XOR with the
        // gcd.
        return a0 ^ (w ^ Integer.rotateLeft(u, 15) + p);
    }

    /**
     * As in combineInts, x and y enter only through x ^ y ^ seed, so swapping them leaves the
     * result unchanged.
     */
    public int mixPair(int x, int y) {
        int key = x ^ y ^ seed;
        int mix = Integer.bitCount(key) ^ 0x17f20556;
        for (int r = 0; r < 2; r++) {
            // key is replaced each round from mix alone, not built from its previous value.
            key = (0x17f20556 | mix) ^ 0x150;
            mix ^= key >> (mix & 0x1f);
        }
        int t = 401737046 + (((mix | 0x17f20556) ^ mix & 0x24b) + (401737046 >> (key & 0x1f)));
        int shift = mix & 0x1f;
        int u = mix << shift ^ t * t;
        int w = mix + u * 415 ^ t;
        return (u >>> shift ^ Integer.rotateLeft(w, w & 0x1f)) - (Integer.reverse(u) ^ w)
                ^ (Integer.rotateLeft(w, 1) ^ u);
    }

    /**
     * A last-match scan in which each element enters only as the rotation distance list[i] & 0x1f.
     * Values that agree in their low five bits, such as 3 and 35, therefore drive the registers
     * the same way.
     */
    public int findLastMatchMixed(int[] list, int target) {
        int key = seed ^ target;
        int mix = Integer.reverseBytes(key) ^ 0x17f20576;
        int acc = 401737078;
        int max = list == null ? 0 : Math.min(list.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int t = key - (mix + key + Integer.rotateLeft(key, list[i] & 0x1f));
            // Parsed as t ^ ((t ^ t) + ...), which is t ^ ((t | mix) ^ (t & 0x3d8)).
            key = t ^ (t ^ t) + ((t | mix) ^ t & 0x3d8);
            acc ^= seed ^ mix;
            for (int r = 0; r < 1; r++) {
                // Runs once with r = 0, so the test is acc < key.
                if ((acc ^ r) < key) {
                    acc -= seed * key ^ (mix + mix) * 541;
                } else {
                    key -= mix ^ key;
                }
            }
            for (int r = 0; r < 2; r++) {
                mix ^= (key + key) * 919;
            }
            // Parsed as ((rotateLeft(acc, 7) - mix) ^ key) == target.
            if ((Integer.rotateLeft(acc, 7) - mix ^ key) == target) last = i;
        }
        return last;
    }

    /**
     * Rescales each of the first 32 doubles as out[i] = arr[i] * (k + 1) / (|mix| + 1), where k is
     * seven masked bits (0 to 127). For example, arr[i] = 2.0, k = 7 and mix = -3 give 2.0 * 8 / 4
     * = 4.0. NaN and infinities pass through by IEEE rules, and a zero stays zero with its sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f20489;
        int acc = 401736841;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, which for a double such
            // as 1.0 are all zero.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = mix - (acc - mix - ((state | acc) ^ state & 0x123));
            int u;
            if (((t | acc) ^ t & 0x2fe) == state) {
                u = t ^ (state ^ state) - bits * t;
            } else {
                u = t - (t >>> (acc & 0x1f));
            }
            for (int r = 0; r < 4; r++) {
                if (state - r >= r) {
                    acc -= (acc + acc) * 223 - (acc - state);
                } else {
                    u = acc - u;
                }
            }
            state += state + u;
            mix = u - state + (acc ^ state);
            // mix is cast to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0 and
            // the divisor is always at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reverse-order chunker like splitChunksAlt, but it closes chunks on a three-bit zero test and
     * uses a two-bit selector to choose one of four register updates per character.
     */
    public String[] splitChunksMixed(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f202f6;
        int acc = 401736438;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int t = (mix + c) * 827 ^ (Integer.reverseBytes(state) ^ state);
            for (int r = 2; r >= 0; r--) {
                // state - r differs from state exactly when r is not 0, so r = 2 and r = 1 take
                // the first branch and r = 0 takes the second.
                if (state - r != state) {
                    t ^= (seed | t) ^ t & 0x204;
                } else {
                    t += (t >> (state & 0x1f)) + (acc >>> (r & 0x1f));
                }
            }
            // Parsed as 3 & (state >>> (t & 0x1f)): two bits of state, chosen by t.
            int sel = 3 & state >>> (t & 0x1f);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += acc - seed;
                    } else {
                        acc += state + c;
                    }
                } else {
                    acc += t >>> (acc & 0x1f);
                }
            } else {
                t += (state + state) * 299;
            }
            int u = acc ^ t + c;
            mix = t + state + state * state;
            state -= Integer.rotateRight(state, c & 0x1f);
            acc = u ^ mix * c;
            sb.append(c);
            // Closes the chunk when the low three bits are zero, after the character has been
            // appended.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Uses the same rescaling formula as scaleDoubles with a different register walk; each
     * element's bit pattern enters only as a rotation distance, its low five bits.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f20570;
        int acc = 401737072;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int t = mix + (Integer.rotateLeft(state, (int) Double.doubleToLongBits(arr[i]) & 0x1f)
                    ^ (Integer.reverseBytes(seed) ^ mix));
            acc -= t - seed;
            int u = t ^ (state ^ state);
            for (int r = 0; r < 3; r++) {
                acc ^= acc + u - ((acc | state) ^ acc & 0x162);
            }
            mix = Integer.rotateRight(state, u & 0x1f) ^ state - state;
            state += state + acc;
            // The factor is 1 to 128 and the divisor |mix| + 1 is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Key-rewriting copy like rekeyMap. Here state keeps the value of seed for the whole call, and
     * only acc carries from one entry to the next.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> m, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        int acc = 401736509;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = state - seed ^ (acc + seed) * 123;
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds either lowers t or folds t into acc; the test is checked
                // again every round because t or acc changes.
                if (t - acc > state) {
                    t -= Integer.lowestOneBit(seed) ^ state;
                } else {
                    acc ^= (t + state) * 603;
                }
            }
            acc -= h * state;
            // The suffix is unsigned lowercase hex of rotateLeft(acc, 8) ^ state ^ t; a duplicate
            // resulting key keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, read from last to first, into one long whose low 32 bits
     * are fixed and whose high 32 bits come from mix and state. Null or empty input leaves state
     * at seed.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f2045c;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long l = values[max - 1 - i];
            // Folds the long into an int by XORing its halves: 0x0000000100000002 becomes 1 ^ 2 =
            // 3.
            int folded = (int) (l ^ l >>> 32);
            Integer.rotateLeft(state - seed * 401736796, mix & 0x1f);
            int t = mix + folded;
            for (int r = 0; r < 1; r++) {
                // The test depends only on seed, so it takes the same path for every element in a
                // call.
                if ((seed + 401736796) * 517 <= 401736796) {
                    t ^= (t | folded) ^ t & 0x3e3;
                }
            }
            state = t + ((folded | mix) ^ mix & 0x1b1);
        }
        // The high half is the mixed int shifted left 32; the low half is the constant masked to
        // 32 unsigned bits.
        return (long) (Integer.rotateLeft(401736796, 12) - mix ^ state) << 32 ^ 401736796 & 0xffffffffL;
    }

    /**
     * Printable-text hash that visits the first 64 characters from last to first and emits one
     * character from 32 to 95 per step, giving min(length, 64) characters.
     */
    public String hashToTextKeyed(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f203fc;
        int acc = 401736700;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int t = mix - (((acc | state) ^ acc & 0x137) + state * mix);
            int u = acc * state + acc * c;
            int shift = u & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int r = 0; r < 3; r++) {}
            state = Integer.rotateRight(t, shift);
            acc = (u + c) * 93;
            mix = t - (c + t) * 671;
            // Parsed as ((rotateLeft(acc, 26) - mix) ^ state) & 0x3f, then offset by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds one derived int per element of the first 32, sorts them with selection sort and
     * returns that new array; the input is not written.
     */
    public int[] sortIntsSelection(int[] input, boolean descending) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x17f20495;
        int max = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int shift = mix & 0x1f;
            int t = state ^ (401736853 << shift) - ((mix | v) ^ mix & 0x2cf);
            int u;
            // t - t is 0, so this branch runs when mix is zero or negative.
            if (t - t >= mix) {
                u = t + (Integer.rotateRight(t, shift) - (401736853 >>> shift));
                mix ^= Integer.rotateLeft(401736853, v & 0x1f) + (u ^ u);
            } else {
                u = t ^ ((seed | 0x17f20495) ^ 0x80);
            }
            mix += u ^ u;
            state = u - v * mix;
            out[i] = Integer.rotateLeft(401736853, 16) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < max; i++) {
            // best tracks the extreme of out[i..max-1]. The strict comparison keeps the first of
            // equal extremes, but the swap can still move equal values past each other, so this
            // sort is not stable.
            int best = i;
            for (int j = i + 1; j < max; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reverse-order chunker that returns a mutable ArrayList rather than an array; chunks close on
     * a three-bit zero test, and an unfinished tail is kept.
     */
    public List<String> splitChunksList(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x17f203b6;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            // Two rounds, r = 2 then r = 1, each fold the character into mix and lower state by r
            // + 401736629.
            for (int r = 2; r > 0; r--) {
                mix ^= state + 401736630 + (401736630 + c) * 417;
                state -= r + 401736629;
            }
            int shift = c & 0x1f;
            int t = state - Integer.rotateLeft(mix, shift);
            int u;
            // Compares a product that depends only on seed with the character's code; the special
            // branch runs only for the one char value equal to it, if there is one.
            if ((seed + 401736630) * 887 == c) {
                u = t ^ ((t | mix) ^ t & 0x117 ^ Integer.rotateLeft(401736630, t & 0x1f));
                mix ^= 401736630 + u + (u - seed);
            } else {
                u = (mix << shift) - (t ^ mix);
            }
            state = (Integer.rotateLeft(u, mix & 0x1f) ^ ((mix | c) ^ mix & 0xc3))
                    - (401736630 + c + seed * 401736630);
            sb.append(c);
            // Low three bits of (rotateLeft(401736630, 8) + mix) ^ state being zero closes the
            // chunk.
            if (((Integer.rotateLeft(401736630, 8) + mix ^ state) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Scans the first 32 elements and returns the highest index whose derived value equals target,
     * or -1. key starts from seed ^ target and grows by its own shifted value on each step.
     */
    public int findLastMatchRotated(int[] list, int target) {
        int key = seed ^ target;
        int mix = Integer.reverse(key) ^ 0x17f20425;
        int acc = 401736741;
        int max = list == null ? 0 : Math.min(list.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = list[i];
            int t = acc - (Integer.bitCount(key) ^ mix);
            key += key >> (t & 0x1f);
            for (int r = 0; r < 4; r++) {
                // mix - r can wrap; in each of the four rounds this signed test chooses between
                // adding to mix and rotating it.
                if (mix - r <= t) {
                    mix += Integer.highestOneBit(seed) ^ mix;
                } else {
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            int u = t ^ (t + key) * 909;
            mix = mix >>> (mix & 0x1f) ^ key << (u & 0x1f);
            // Under wrapping arithmetic u - (u - mix) equals mix, so acc takes mix's value.
            acc = u - (u - mix);
            if ((Integer.rotateLeft(acc, 31) ^ key ^ mix) == target) last = i;
        }
        return last;
    }

    /**
     * Printable-text hash over the first 64 characters in order; each step yields one character
     * from 32 to 95.
     */
    public String hashToTextMixed(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x17f20392;
        int acc = 401736594;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 3; r++) {
                if ((acc + mix) * 347 == 20) {
                    acc -= Integer.reverseBytes(seed) ^ mix;
                } else {
                    // Parsed as acc ^ ((mix - acc) - (acc ^ (acc & 0x2e1))), since acc | acc is
                    // acc.
                    acc ^= mix - acc - ((acc | acc) ^ acc & 0x2e1);
                }
            }
            int t = state + Integer.rotateLeft(acc, seed & 0x1f);
            int u = t + ((t + mix) * 219 - (c + t));
            mix ^= (acc | acc) ^ acc & 0x3df;
            state = u - ((acc ^ u) + (seed + acc) * 261);
            // Parsed as ((rotateLeft(acc, 24) - mix) ^ state) & 0x3f, offset by 32.
            sb.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans for the last index whose derived value equals target, or -1. Each element enters as a
     * rotation distance for key and additively through (v + mix) * 63.
     */
    public int findLastMatchHashed(int[] list, int target) {
        int key = seed ^ target;
        int mix = Integer.reverseBytes(key) ^ 0x17f202ce;
        int acc = 401736398;
        int max = list == null ? 0 : Math.min(list.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = list[i];
            int rounds = 2;
            do {
                int step = acc * rounds;
                mix = Integer.rotateLeft(acc, (mix ^ key - acc + (key + acc)) & 0x1f) + step;
            } while (--rounds > 0);
            int t = key + Integer.rotateRight(key, v & 0x1f);
            int u = t ^ (t >>> (acc & 0x1f) ^ t >> (seed & 0x1f));
            int w = acc ^ (v + mix) * 63;
            acc = w ^ u * w;
            Integer.rotateRight(u, acc & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix ^= mix - seed ^ acc - acc;
            }
            // key is rebuilt from acc and seed rather than from its previous value.
            key = (Integer.lowestOneBit(seed) ^ acc) + seed * acc;
            // Parsed as (rotateLeft(acc, 2) ^ key ^ mix) == target.
            if ((Integer.rotateLeft(acc, 2) ^ key ^ mix) == target) last = i;
        }
        return last;
    }

    /**
     * Returns n longs, where n is x clamped to 0 through 64: a negative x gives an empty list and
     * x = 100 gives 64 entries. Each entry packs a mixed int in the high half and acc in the low
     * half.
     */
    public List<Long> mixLongList(int x) {
        int key = seed ^ x;
        int mix = Integer.reverseBytes(key) ^ 0x17f202d0;
        int acc = 401736400;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            int t = acc - (((key | key) ^ key & 0x21) - (key ^ acc));
            mix = Integer.rotateRight(mix, mix & 0x1f) ^ (t ^ t);
            // Parsed as (n - 1 - i) & 0x1f, so the rotation distance counts down as i rises.
            key = Integer.rotateLeft(mix, n - 1 - i & 0x1f);
            acc = (t >>> (key & 0x1f)) - (t + key) - ((key | 1) ^ key & 0x5f);
            for (int r = 0; r < 1; r++) {
                acc -= key >> (seed & 0x1f);
                mix -= mix - seed ^ (key + mix) * 545;
            }
            // The low half is acc read as unsigned, so a negative acc does not spill into the high
            // bits.
            out.add((long) (Integer.rotateLeft(acc, 15) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Eight-bin weighted histogram over the first 64 characters, read from last to first; each
     * character adds 1 to 4 to one bin.
     */
    public int[] histogramEight(String s) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x17f2026a;
        int acc = 401736298;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < max; i++) {
            int[] steps = new int[3];
            char c = s.charAt(max - 1 - i);
            steps[0] = (state | c) ^ state & 0xb;
            steps[1] = (mix + c) * 967;
            steps[2] = Integer.reverse(seed) ^ state;
            for (int r = 0; r < 3; r++) {
                mix ^= ((steps[r] | mix) ^ mix & 0x240) - (state >>> (mix & 0x1f));
            }
            int shift = c & 0x1f;
            int t = state + (seed + state) * 965;
            acc = (acc >>> shift) - ((Integer.bitCount(c) ^ t) + Integer.rotateLeft(t, mix & 0x1f));
            state = t - (c ^ acc ^ t >> shift);
            // % 8 of a non-negative value gives 0 to 7.
            bins[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps one int through a fixed two-step chain keyed by seed; x enters through key, a rotation
     * distance and w.
     */
    public int mixIntAlt(int x) {
        int[] steps = new int[2];
        int key = seed ^ x;
        int mix = Integer.reverse(key) ^ 0x17f20229;
        int t = key + (key - 401736233 + (0x17f20229 | key));
        int u = t + Integer.rotateRight(t, x & 0x1f);
        int w = 401736233 + (x ^ mix);
        steps[0] = mix - w;
        steps[1] = (w | w) ^ w & 0xe5;
        for (int r = 0; r < 2; r++) {
            // u - u is 0, so each round subtracts steps[r] * u from mix.
            mix -= u - u + steps[r] * u;
        }
        // w ^ w is 0, so this is (-(reverse(mix) ^ w)) ^ (rotateLeft(w, 1) + mix).
        return (w ^ w) - (Integer.reverse(mix) ^ w) ^ Integer.rotateLeft(w, 1) + mix;
    }

    /**
     * Groups the first 32 values, read from last to first, into eight buckets and stores v ^ mix.
     * Unlike the TreeMap versions, the LinkedHashMap lists buckets in the order in which they
     * first received a value.
     */
    public Map<Integer, List<Integer>> bucketByHashMod8(int[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f203d4;
        int acc = 401736660;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[max - 1 - i];
            // Signed test on a wrapping product; it fails only when (state + state) * 801 equals
            // state, as when state is 0.
            if ((state + state) * 801 != state) {
                mix -= mix - acc;
            } else {
                state -= (seed + mix) * 65;
            }
            acc ^= (state ^ v) + (mix >>> (acc & 0x1f));
            int t = state + seed;
            int u = ((mix ^ (mix ^ v)) + v) * 581 ^ t * v;
            state = t + (u & 0xeb ^ (u | t));
            // mix becomes state squared, with wrap-around.
            mix = state * state;
            int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 8;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Returns x clamped to 0 through 64 longs like mixLongList, with a three-round do-while mixing
     * key and acc before each entry is packed.
     */
    public List<Long> mixLongListAlt(int x) {
        int key = seed ^ x;
        int mix = Integer.reverseBytes(key) ^ 0x17f202a3;
        int acc = 401736355;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, x));
        for (int i = 0; i < n; i++) {
            int rounds = 3;
            do {
                key ^= ((mix | key) ^ mix & 0x340) - (key + key) * 941;
                acc ^= mix - seed - Integer.rotateLeft(mix, acc & 0x1f);
            } while (--rounds > 0);
            int t = Integer.rotateRight(mix, seed & 0x1f) - (key - key);
            int u = t ^ (Integer.reverseBytes(key) ^ t);
            // Parsed as u ^ (u + u).
            mix = u ^ u + u;
            out.add((long) (Integer.rotateLeft(acc, 20) + mix ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Rescales the first 32 doubles like scaleDoubles. Here the double's low 32 bits also feed
     * state, mix and acc through a selector on two bits of mix * state.
     */
    public double[] scaleDoublesMixed(double[] arr) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f204c5;
        int acc = 401736901;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            for (int r = 0; r < 3; r++) {
                acc ^= Integer.rotateRight(state, seed & 0x1f) + (mix + acc) * 315;
                mix -= Integer.bitCount(seed) ^ state;
            }
            int sel = mix * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // For sel 2, state is XORed with bitCount(state) ^ mix; for sel 3, with state
                    // * acc + (state ^ bits).
                    state ^= sel != 2 ? sel != 3 ? acc >>> (state & 0x1f) : state * acc + (state ^ bits) : Integer.bitCount(state) ^ mix;
                } else {
                    mix += state * bits - (state - bits);
                }
            } else {
                acc ^= mix + bits;
            }
            acc -= state - acc ^ ((mix | state) ^ mix & 0xa8);
            state -= ((state | bits) ^ state & 0x322) - (seed + acc);
            mix ^= (acc >>> (bits & 0x1f)) - (mix - bits);
            // A factor of 1 to 128 over a divisor of at least 1, as in scaleDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns of an int matrix, row by row, into one long. Null rows
     * are skipped, a short row contributes only its own length, and a null matrix returns the fold
     * of the starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f20460;
        int acc = 401736800;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                for (int r = 0; r < 1; r++) {
                    if ((mix + mix) * 757 != state) {
                        mix += state * state - (state ^ state);
                    } else {
                        mix ^= ((seed | state) ^ state & 0x259) - Integer.rotateRight(state, r & 0x1f);
                    }
                }
                // mix becomes 2 * mix - v.
                mix += mix - v;
                state = (mix ^ v) + (acc + mix);
                acc = (acc + v) * 993 ^ seed + mix;
            }
        }
        // The high half comes from rotateLeft(acc, 16) ^ state ^ mix and the low half from acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in order, starting from mix ^ seed. Each character's branch
     * depends on reverseBytes(c) ^ state, where reverseBytes moves the char's bits into the top
     * two bytes.
     */
    public int hashStringAlt(String s, int mix) {
        int key = mix ^ seed;
        int state = Integer.reverse(key) ^ 0x17f202a5;
        int acc = 401736357;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            int t;
            if ((Integer.reverseBytes(c) ^ state) <= 13) {
                acc -= key * acc;
                t = key - state + ((seed | acc) ^ acc & 0x209);
            } else {
                state *= seed;
                t = acc * key;
            }
            int u = state + t;
            // u ^ u is 0, so w is (acc | u) ^ (u & 0x385).
            int w = (u ^ u) + ((acc | u) ^ u & 0x385);
            int p = u - ((u + u) * 713 + (w + key) * 33);
            int d = (Integer.lowestOneBit(p) ^ w) + w * key;
            acc = d + (c * p - (d << (p & 0x1f)));
            state = p ^ (Integer.rotateLeft(key, acc & 0x1f) ^ (p + key) * 975);
        }
        // Parsed as (rotateLeft(acc, 27) - state) ^ key.
        return Integer.rotateLeft(acc, 27) - state ^ key;
    }

    /**
     * Counts the first 32 tokens under derived keys. Each key is the trimmed token (empty for
     * null) followed by one or two hex digits from five mixed bits, and its value counts how many
     * tokens produced that key. The suffix depends on position, so one token can land under
     * different keys, and different tokens can collide: a with suffix 1f and a1 with suffix f both
     * give a1f.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f202ef;
        int acc = 401736431;
        int max = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            mix -= Integer.reverseBytes(acc) ^ state;
            int rounds = 2;
            do {
                if ((state ^ rounds) <= 19) {
                    acc = state - acc;
                } else {
                    mix -= state ^ mix ^ seed + acc;
                }
            } while (--rounds > 0);
            int t = acc - (mix - acc);
            state ^= t * t - (t + state);
            acc = (t ^ (Integer.reverseBytes(state) ^ state) - ((h | mix) ^ mix & 0x3bd)) - (state + mix) * 323;
            // Masking with 0x1f limits the suffix to 0 through 1f.
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x1f);
            // The first sighting of a key stores 1 and each repeat stores the previous count plus
            // one; LinkedHashMap keeps first-insertion order.
            Integer current = map.get(key);
            int n = 1;
            if (current != null) {
                n = 1 + current.intValue();
            }
            map.put(key, n);
        }
        return map;
    }

    /**
     * Printable-text hash over the first 64 characters from last to first, with one output
     * character from 32 to 95 per input character.
     */
    public String hashToTextShifted(String s) {
        int state = seed;
        int mix = 0x17f2052e ^ Integer.reverse(state);
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int t = seed + state;
            // mix becomes mix * 1519, since mix + (mix + mix) * 759 = 1519 * mix, with
            // wrap-around.
            mix += (mix + mix) * 759;
            int u = t ^ (mix >> (state & 0x1f)) - t * mix;
            state ^= (state + u) * 843;
            for (int r = 0; r < 4; r++) {
                int w = (Integer.highestOneBit(c) ^ state) - Integer.rotateLeft(mix, u & 0x1f);
                mix = state + w + w;
            }
            // An unsigned shift by a nonzero distance is never negative, but a zero distance
            // leaves u as it was.
            if (u >>> (u & 0x1f) >= 20) {
                mix -= (mix + mix) * 795 - ((seed | u) ^ u & 0x315);
            } else {
                state += state ^ state;
            }
            // Parsed as ((rotateLeft(u, 11) + mix) ^ state) & 0x3f, offset by 32.
            sb.append((char) (((Integer.rotateLeft(u, 11) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running totals like cumulativeLongs, except that each step's packed long is subtracted from
     * chain, so out[i] is the negated wrapping sum of steps 0 through i.
     */
    public long[] cumulativeLongsAlt(int[] nums) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f202eb;
        int acc = 401736427;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[max];
        long chain = 0L;
        for (int i = 0; i < max; i++) {
            int v = nums[i];
            // Clears mix's highest set bit; a mix of 0 stays 0.
            int t = mix ^ Integer.highestOneBit(mix);
            int shift = state & 0x1f;
            mix = (t << shift) - (state >> shift);
            for (int r = 0; r < 4; r++) {
                acc = mix - state ^ state << (seed & 0x1f);
                // r runs 0 to 3, so mix ^ r flips at most mix's two low bits before the add.
                mix += mix ^ r;
            }
            acc ^= (state + state) * 705 ^ (Integer.bitCount(mix) ^ state);
            // Packs the mixed int into the high half and acc, as unsigned, into the low half, then
            // subtracts the result.
            chain -= (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from mix ^ seed. key changes
     * only by the XOR with seed on each step, so it alternates between mix ^ seed and mix.
     */
    public int hashStringMixed(String s, int mix) {
        int key = mix ^ seed;
        int state = Integer.reverse(key) ^ 0x17f20223;
        int acc = 401736227;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int t = acc - (Integer.highestOneBit(seed) ^ key);
            acc = (t >> (t & 0x1f) ^ (Integer.highestOneBit(seed) ^ key)) - ((state >>> (key & 0x1f)) - (state + c) * 235);
            for (int r = 0; r < 2; r++) {
                acc += (key + acc) * 655 + Integer.rotateLeft(key, seed & 0x1f);
            }
            key ^= seed;
            // Parsed as (state | acc) ^ (acc & 0x4a).
            state = (state | acc) ^ acc & 0x4a;
            for (int r = 2; r >= 0; r--) {
                int shift = state & 0x1f;
                // r runs 2, 1 and 0; this signed test compares key, rotated by state's low five
                // bits, with key itself.
                if (Integer.rotateRight(key, shift) <= key) {
                    acc ^= (state + c) * 905 - ((state | c) ^ state & 0x1aa);
                } else {
                    acc -= Integer.rotateLeft(acc, shift) - (state >>> (r & 0x1f));
                }
            }
        }
        // Parsed as (rotateLeft(acc, 13) - state) ^ key.
        return Integer.rotateLeft(acc, 13) - state ^ key;
    }

    /**
     * Key-rewriting copy like rekeyMap, whose suffix comes from state, mix and acc carried across
     * entries; a two-bit selector on acc * acc picks the register update for each entry.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> m, String prefix) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f2059e;
        int acc = 401737118;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Parsed as state -= (acc - hashCode) ^ rotateLeft(state, state & 0x1f).
            state -= acc - key.hashCode() ^ Integer.rotateLeft(state, state & 0x1f);
            for (int r = 2; r >= 0; r--) {
                if ((Integer.reverse(state) ^ acc) != mix) {
                    state -= state * acc + (Integer.lowestOneBit(mix) ^ acc);
                } else {
                    mix -= state - r;
                }
            }
            // Parsed as 3 & (acc * acc), the low two bits of acc squared.
            int sel = 3 & acc * acc;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = state + acc;
                    } else {
                        state += state + mix + (state >>> (state & 0x1f));
                    }
                } else {
                    mix = Integer.lowestOneBit(mix) ^ state;
                }
            } else {
                acc -= seed ^ mix;
            }
            int t = (seed + state) * 321;
            acc = Integer.rotateLeft(acc, state & 0x1f) ^ t;
            mix ^= acc - seed;
            // The suffix is hex of (rotateLeft(acc, 26) + mix) ^ state; a later duplicate key
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes x through the mixValue of a new HashMixer, created on every call, then folds that
     * result with seed through three rounds on acc.
     */
    public int mixWithMixer(int x) {
        int mixed = new HashMixer().mixValue(x);
        int key = seed ^ mixed;
        int acc = 0x17f204d7 ^ Integer.reverse(key);
        int t = (key | mixed) ^ key & 0x104;
        int shift = mixed & 0x1f;
        Integer.rotateLeft(t, shift);
        for (int r = 0; r < 3; r++) {
            acc ^= (Integer.reverseBytes(seed) ^ key) + Integer.rotateRight(acc, key & 0x1f);
        }
        int u = t * t + (mixed ^ t) - (acc >>> shift);
        // Precedence makes this rotateLeft(...) ^ (key + (acc ^ mixed)) ^ acc.
        return Integer.rotateLeft(acc * u + ((acc | acc) ^ acc & 0x1e2) ^ u, 21) ^ key + (acc ^ mixed) ^ acc;
    }

    /**
     * Produces one derived int per element for the first 32 elements, in order. acc, mix and state
     * carry across elements, and a three-step loop folds acc * seed, acc * mix and a state term
     * into acc.
     */
    public int[] mixIntsAlt(int[] arr) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f20222;
        int acc = 401736226;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            acc += Integer.reverseBytes(seed) ^ state;
            // Parsed as ((seed | mix) ^ (mix & 7)) < mix, a signed comparison.
            if (((seed | mix) ^ mix & 7) < mix) {
                state = (mix | acc) ^ mix & 0x12f;
            } else {
                acc += (state | acc) ^ state & 0x31b;
            }
            int[] steps = new int[3];
            mix += Integer.rotateLeft(state, acc & 0x1f) + (Integer.lowestOneBit(mix) ^ acc);
            state -= Integer.rotateLeft(mix, state & 0x1f) + (Integer.reverseBytes(mix) ^ state);
            steps[0] = acc * seed;
            steps[1] = acc * mix;
            steps[2] = (seed | state) ^ state & 0xf0;
            for (int r = 0; r < 3; r++) {
                int step = steps[r];
                // Each step subtracts acc >>> (step & 0x1f) from acc and adds step * state.
                acc -= (acc >>> (step & 0x1f)) - step * state;
            }
            out[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
        }
        return out;
    }

    /**
     * Key-rewriting copy like rekeyMap; each entry's hashCode h drives a rotation of state and the
     * branch below, while acc, mix and state carry to the next entry.
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> m, String prefix) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x17f2037a;
        int acc = 401736570;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int shift = acc & 0x1f;
            // Rotates by the same distance in both directions; for a shift of 0 both rotations
            // equal acc, so acc XORs with 0 and stays the same.
            acc ^= Integer.rotateLeft(acc, shift) - Integer.rotateRight(acc, shift);
            for (int r = 0; r < 3; r++) {
                mix ^= (acc | mix) ^ acc & 0x2d9;
            }
            int hashShift = h & 0x1f;
            int t = state + (Integer.rotateLeft(state, hashShift) - Integer.rotateRight(acc, mix & 0x1f));
            mix = ((acc | h) ^ acc & 0x42) - ((t | h) ^ t & 0x19a);
            int u = t ^ t - h;
            // u ^ u is 0, so this branch runs when h is zero or negative.
            if ((u ^ u) >= h) {
                state = u + (seed ^ mix ^ mix << hashShift);
                // acc ^ (state ^ acc) cancels acc, so acc takes state's value.
                acc ^= state ^ acc;
            } else {
                state = u + ((u + mix) * 123 - (seed + u));
            }
            // The suffix is hex of (rotateLeft(acc, 6) - mix) ^ state; a later duplicate key
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }
}
