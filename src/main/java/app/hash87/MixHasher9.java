/*
 * Turns ints, pairs of ints, strings, doubles, bytes, longs, int matrices and string maps into
 * scrambled outputs: sorted int arrays, packed 64-bit hashes, running xor arrays, bucketed maps,
 * chunked or re-encoded strings and char tallies. Most routines start local state (h, acc, mix)
 * from seed, sometimes combined with an argument, walk the bounded input one element at a time
 * while updating that state, and derive each output from a final rotate, add and xor of it. The
 * only state shared between calls is the public seed field, which the routines read but never
 * assign, so calls do not affect one another and may run in any order. mixIntF first passes its
 * argument through Mixer.reduceInt.
 */
package app.hash87;

import app.hash72.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines keyed by {@link #seed}; arrays are capped at 32 entries (matrices at 16x16), strings at 64 chars. */
public final class MixHasher9 {
    /**
     * Public and mutable: the routines read it at call time, so assigning a new value changes the
     * results of later calls, while two instances with equal seed give equal results for equal
     * inputs, apart from whatever Mixer.reduceInt contributes to mixIntF.
     */
    public int seed = 855894;
    public final long salt = 682340130L;

    /**
     * Builds n outputs, n being the element count (null gives an empty array), by advancing h, acc
     * and mix once per index; state carries from one index to the next, so out[i] depends on all
     * earlier steps. The result is a new array and values is only read.
     */
    public int[] mixAndSort(int[] values, boolean asc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340820;
        int mix = reversed ^ 0x28ABB1D4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            mix += Integer.reverseBytes(acc) ^ h ^ h * h;
            // The countdown body runs exactly once, with j equal to 0 inside it.
            for (int j = 1; j-- > 0; ) {
                if (((mix | h) ^ mix & 0x3A4) < mix) {
                    acc += (h + acc) * 403 + ((h | h) ^ h & 0x1AB);
                } else {
                    mix -= (seed | acc) ^ acc & 0x265 ^ acc + j;
                }
            }
            // c is fresh for each index; its three slots are computed from the state after the
            // branch and then folded into acc one slot at a time, each subtraction seeing the acc
            // left by the previous one.
            int[] c = new int[3];
            acc -= (mix | mix) ^ mix & 0x2FD;
            c[0] = h * seed;
            c[1] = (acc | seed) ^ acc & 0x2A3;
            c[2] = seed ^ acc;
            for (int k = 0; k < 3; k++) acc -= c[k] + h ^ h - acc;
            h ^= (acc + mix) * 107;
            // Subtraction binds tighter than xor, so this is (rotateLeft(acc, 1) - mix) ^ h.
            out[i] = Integer.rotateLeft(acc, 1) - mix ^ h;
        }
        // Insertion sort on the fresh array. With asc true a value moves left past every smaller
        // one, so the result is non-increasing: [3, 1, 2] becomes [3, 2, 1]; asc false gives
        // non-decreasing order. The strict comparison never moves equal values past each other.
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (asc ? out[b] < key : out[b] > key)) { out[b + 1] = out[b]; b--; }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles the pair into several ints, then takes the greatest common divisor of two positive
     * longs built from |a|, |b| and low bytes of the mixed values, and xors it with a final mixed
     * int. The four-round loop adjusts either h or mix in each round.
     */
    public long mixPairLong(int a, int b) {
        int h = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682341011;
        int mix = swapped ^ 0x28ABB293;
        for (int i = 4; i-- > 0; ) {
            if (mix << (mix & 0x1F) != h) {
                h += (mix | a) ^ mix & 0x273;
            } else {
                mix = mix & 0xC7 ^ (mix | 0x28ABB293) ^ ((mix | mix) ^ mix & 0x9A);
            }
        }
        // Masking with 3 yields 0 to 3, and each of those values has its own case.
        switch (mix + seed & 3) {
            case 0: mix *= 682341011; break;
            case 1: mix = mix - mix ^ 682341011 - seed; break;
            case 2: acc = 0x28ABB293 ^ Integer.rotateRight(mix, seed & 0x1F); break;
            case 3: h += Integer.reverse(a) ^ mix; break;
            default: mix -= Integer.lowestOneBit(seed) ^ mix; break;
        }
        int c = acc + ((mix ^ a) - (mix + a) * 395);
        int d = mix - ((h ^ a) + (h >> (h & 0x1F)));
        int e = h + (seed + c);
        int f = c - (c - a + (d + d));
        // x and y are each at least 1: the long cast keeps Math.abs of Integer.MIN_VALUE positive
        // (2147483648), and (e & 0xFF) + 1 adds between 1 and 256.
        long x = Math.abs((long) a) + (e & 0xFF) + 1L;
        long y = Math.abs((long) b) + (f & 0xFF) + 1L;
        // Euclid's algorithm; y strictly shrinks, so the loop ends with the gcd in x. Example: x =
        // 12, y = 8 gives 12 % 8 = 4, then 8 % 4 = 0, leaving x = 4.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative value also
        // flips the gcd's upper 32 bits.
        return x ^ (e ^ Integer.rotateLeft(f, 10) - d);
    }

    /**
     * Sorts each element into one of six buckets keyed 0 to 5, storing x ^ mix rather than x. Only
     * keys that receive an element appear, the TreeMap iterates them in ascending key order, and
     * within a bucket entries keep input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340337;
        int mix = swapped ^ 0x28ABAFF1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int j = 3; j-- > 0; ) h = (acc + j) * 635 ^ (acc + mix) * 741;
            int t = h ^ (acc ^ x);
            h = t - (((t | acc) ^ t & 0x1E3) - mix * mix);
            mix -= ((acc | mix) ^ acc & 0x1B5) + (h - acc);
            if ((mix + mix) * 179 != x) {
                mix += acc + mix;
                acc = Integer.lowestOneBit(mix) ^ h;
            } else {
                h -= (Integer.reverseBytes(h) ^ acc) + (acc ^ acc);
            }
            // Masking with 0x7FFFFFFF clears the sign bit so % 6 is never negative; for example a
            // combined value of -7 becomes 2147483641, which lands in bucket 1.
            int key = ((Integer.rotateLeft(acc, 11) - mix ^ h) & 0x7FFFFFFF) % 6;
            // A bucket list is created the first time its key comes up and reused afterwards.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Maps each element to one int at the same position; out[i] uses data[i] and, through h, acc
     * and mix, every earlier element, so changing one input can change its own output and all
     * later ones.
     */
    public int[] transformInts(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 682340176;
        int mix = bits ^ 0x28ABAF50;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t;
            // Under int wraparound, mix + mix < mix holds exactly when bit 30 of mix is set:
            // 0x40000000 doubles to 0x80000000, which is negative, while 0x3FFFFFFF doubles
            // without wrapping.
            if (mix + mix < mix) {
                t = acc - (Integer.rotateRight(acc, acc & 0x1F) + ((h | x) ^ h & 0x1B8));
                mix = Integer.rotateRight(h, seed & 0x1F) - t * t;
            } else {
                t = acc + (acc >>> (h & 0x1F));
            }
            int u = t * mix ^ t - x;
            h = Integer.rotateLeft(mix, u - (((seed | t) ^ t & 0x68) - u * x) & 0x1F) - ((mix | x) ^ mix & 0x1A8);
            mix ^= x ^ mix ^ Integer.rotateLeft(h, x & 0x1F);
            acc = t + h * mix;
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ h;
        }
        return out;
    }

    /**
     * Returns count values clamped to 0..64 (a negative count gives an empty list), each with a
     * mixed int in the high 32 bits and acc in the low 32. count also seeds h through seed ^
     * count, so every value may change with count, not only the list length.
     */
    public List<Long> generateLongsA(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 682340233;
        int mix = bits ^ 0x28ABAF89;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, count));
        for (int i = 0; i < s; i++) {
            // idx counts down from s - 1 to 0 and supplies shift amounts below, masked to 0..31.
            int idx = s - 1 - i;
            int shift = mix & 0x1F;
            int rotated = Integer.rotateRight(h, shift);
            int both = acc | mix;
            h -= rotated + (acc & 0xE7 ^ both);
            // Masking with 3 selects one of the four updates, rotating by the same shift used just
            // above.
            switch (Integer.rotateRight(h, shift) & 3) {
                case 0: h ^= acc & 0x94 ^ both; break;
                case 1: mix ^= (h + h) * 393 + seed * acc; break;
                case 2: h = mix * acc; break;
                case 3: h += Integer.rotateRight(h, acc & 0x1F) + acc * h; break;
                default: acc *= idx; break;
            }
            for (int j = 0; j < 3; j++) {
                mix -= mix - mix ^ ((h | h) ^ h & 0x36C);
                h += ((acc | mix) ^ acc & 0x240) + (mix + j);
            }
            int idxShift = idx & 0x1F;
            acc -= (acc << idxShift) + ((h | mix) ^ h & 0x1CC);
            int t = mix - (Integer.rotateRight(mix, seed & 0x1F) - (Integer.reverseBytes(h) ^ mix));
            mix = t + (t << idxShift ^ h + t);
            // Casting before the shift keeps the high half, and masking acc stops its sign from
            // spreading upward: for acc = -1 the low half is 0xFFFFFFFF instead of all 64 bits
            // becoming set.
            list.add((long) (Integer.rotateLeft(acc, 31) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Scrambles each element using only h and acc, then sorts with the same insertion sort as
     * mixAndSort, so asc true again yields non-increasing order.
     */
    public int[] sortMixedA(int[] data, boolean asc) {
        int h = seed;
        Integer.reverse(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int acc = 682340819;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = ((seed | h) ^ h & 0x39B) - acc * acc;
            // sel is the two bits of h starting at position x & 31, so 0..3; values 2 and 3 leave
            // h and t as they are.
            int sel = h >> (x & 0x1F) & 3;
            if (sel == 0) {
                h += (acc + x) * 173 - (Integer.reverse(t) ^ h);
            } else if (sel == 1) {
                t = h ^ Integer.highestOneBit(acc);
            }
            int u = h - (h ^ t);
            // Arithmetic shift by t's own low five bits keeps the sign: a negative t gives a
            // negative acc.
            acc = t >> (t & 0x1F);
            for (int j = 0; j < 2; j++) u ^= (seed + acc) * 325 + (acc + u);
            h = u - (u + t + (u - acc));
            int v = t - ((t + h) * 27 + (t << (seed & 0x1F)));
            out[i] = Integer.rotateLeft(acc, 15) ^ h ^ v;
        }
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (asc ? out[b] < key : out[b] > key)) { out[b + 1] = out[b]; b--; }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Returns a running xor: out[i] is the xor of the packed 64-bit words from steps 0 through i,
     * so out[0] is step 0's word alone and out[i] ^ out[i - 1] recovers step i's word.
     */
    public long[] cumulativeHashes(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 682340983;
        int mix = bits ^ 0x28ABB277;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long c = 0;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = acc + ((seed | mix) ^ mix & 0x1CC);
            int shift = h & 0x1F;
            acc = Integer.rotateRight(t, shift);
            // Remainders 0 and 1 of mix * seed & 3 have their own cases; 2 and 3 both go to the
            // default.
            switch (mix * seed & 3) {
                case 0: mix ^= Integer.rotateLeft(h, shift) ^ h + h; break;
                case 1: acc ^= h - seed; break;
                default: acc = acc * mix + (mix - mix); break;
            }
            // j runs 1 then 0. When (mix + j) * 281 exceeds 18 after wraparound, h absorbs seed *
            // acc; otherwise acc grows.
            for (int j = 2; j-- > 0; ) {
                if ((mix + j) * 281 > 18) h -= seed * acc;
                else acc += ((acc | j) ^ acc & 0x1DE) + (acc + h);
            }
            mix ^= Integer.lowestOneBit(seed) ^ acc;
            c ^= (long) (Integer.rotateLeft(acc, 22) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Cuts the scanned text into consecutive pieces: each char is appended to the current piece,
     * and the piece closes when bit 1 of a mixed value is 0. Joining the pieces gives back the
     * scanned text, no piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunksA(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340310;
        int mix = reversed ^ 0x28ABAFD6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // highestOneBit isolates the char's top set bit, e.g. 'a' (97) gives 64 and a NUL char
            // gives 0.
            if ((Integer.highestOneBit(c) ^ acc) > h) {
                acc ^= mix >>> (h & 0x1F);
                t = mix + ((mix | acc) ^ mix & 0x212);
            } else {
                t = mix + c;
            }
            mix = t - (acc + acc);
            acc = (acc ^ mix + seed) + (Integer.rotateLeft(h, seed & 0x1F) + h * c);
            h ^= (h + h) * 491 ^ Integer.rotateLeft(mix, seed & 0x1F);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 18) + mix ^ h) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the trailing piece whose closing test never fired.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Each element x updates h through a multiply by 141 and a rotate by x & 31; the results are
     * then insertion-sorted as in mixAndSort, non-increasing when asc is true.
     */
    public int[] sortMixedB(int[] data, boolean asc) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340377;
        int mix = swapped ^ 0x28ABB019;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] c = new int[3];
            int x = data[i];
            mix += Integer.bitCount(seed) ^ acc;
            acc ^= Integer.rotateRight(acc, h & 0x1F) + (h - seed);
            h += (x + mix) * 141 ^ Integer.rotateRight(acc, x & 0x1F);
            c[0] = Integer.reverseBytes(seed) ^ mix;
            c[1] = Integer.reverse(seed) ^ h;
            c[2] = h ^ acc;
            for (int k = 0; k < 3; k++) mix = (h >>> (c[k] & 0x1F)) - acc * acc;
            out[i] = Integer.rotateLeft(acc, 9) - mix ^ h;
        }
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (asc ? out[b] < key : out[b] > key)) { out[b + 1] = out[b]; b--; }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Emits one printable char per scanned char, in order: each output is 32 plus a six-bit value,
     * so it lies between ' ' (32) and '_' (95), and the output is as long as the scanned text.
     */
    public String scrambleText(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340942;
        int mix = reversed ^ 0x28ABB24E;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + c - (acc ^ h);
            for (int j = 3; j-- > 0; ) {
                // Three rounds that either lower t or grow mix; & binds tighter than ^, so the
                // test is ((seed | t) ^ (t & 0x1CC)) <= t.
                if (((seed | t) ^ t & 0x1CC) <= t) t -= Integer.highestOneBit(h) ^ mix;
                else mix += (mix + mix) * 305;
            }
            int u = mix + Integer.rotateRight(t, t & 0x1F);
            h ^= ((u | c) ^ u & 0x3C6) - ((h | seed) ^ h & 0x148);
            acc = t - (seed + t) * 197;
            mix = u ^ (u ^ u);
            // A six-bit value of 0 gives a space and 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int without a loop: h = seed ^ value decides how t (and possibly mix) is set, u
     * adds a constant shifted left by value & 31, and the low two bits of a product pick one of
     * three expressions for the final xor chain.
     */
    public int mixIntA(int value) {
        int h = seed ^ value;
        int mix = Integer.reverse(h) ^ 0x28ABB2E6;
        int t;
        if ((Integer.reverseBytes(seed) ^ mix) != h) {
            mix += Integer.reverseBytes(value) ^ 0x28ABB2E6 ^ h * h;
            t = h - ((Integer.lowestOneBit(seed) ^ 0x28ABB2E6) - ((0x28ABB2E6 | h) ^ 0x2A6));
        } else {
            t = h ^ Integer.rotateLeft(mix, value & 0x1F) + (seed ^ h);
        }
        int u = t + (682341094 << (value & 0x1F));
        // sel 0 uses (value ^ 0x28ABB2E6) + mix; sel 1 uses Integer.reverse(value) ^ mix ^ mix,
        // which is Integer.reverse(value); sel 2 and 3 use ((u << (mix & 31)) + (mix - 682341094))
        // ^ mix. That term is then combined with u-based terms.
        int sel = 682341094 * u & 3;
        return ((sel != 0 ? (sel != 1 ? (u << (mix & 0x1F)) + (mix - 682341094) : Integer.reverse(value) ^ mix) ^ mix
                : (value ^ 0x28ABB2E6) + mix) ^ (Integer.reverseBytes(682341094) ^ u ^ 682341094 >> (seed & 0x1F)))
                - (0x28ABB2E6 ^ u ^ 682341094 >> (u & 0x1F)) ^ (u ^ Integer.rotateLeft(682341094, 5));
    }

    /**
     * Reads the first 64 chars back to front and emits one char between 32 and 95 for each, so the
     * output is as long as the scanned text.
     */
    public String reverseMixText(String text) {
        int h = seed;
        int acc = Integer.reverseBytes(h) ^ 0x28ABB132;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.rotateLeft(682340658, seed & 0x1F);
            // Four multiply-add rounds on h, using the acc left by the previous character's step.
            for (int j = 0; j < 4; j++) h += (h + acc) * 583;
            acc ^= (seed ^ acc) - (h - acc);
            Integer.rotateRight(682340658, h & 0x1F);
            for (int j = 0; j < 3; j++) {
                if (acc * seed == 16) acc += (acc + c) * 227;
                else Integer.bitCount(seed);
            }
            // Precedence groups this as (acc + 682340658) ^ (acc << (seed & 31)).
            h = acc + 682340658 ^ acc << (seed & 0x1F);
            sb.append((char) (((Integer.rotateLeft(682340658, 8) - acc ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each value by k / (|mix| + 1), where k is a seven-bit value plus 1 (1 to 128).
     * The denominator is at least 1, so zero inputs stay zero, NaN stays NaN, and an infinity
     * keeps its sign.
     */
    public double[] scaleDoubles(double[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340417;
        int mix = swapped ^ 0x28ABB041;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            acc -= Integer.rotateRight(h, seed & 0x1F);
            mix = mix - (h >>> (seed & 0x1F)) ^ bits + acc;
            for (int j = 0; j < 3; j++) mix += h * acc ^ (mix ^ h);
            // Integer.reverseBytes(0) is 0, so the test is simply acc > 27.
            if ((Integer.reverseBytes(0) ^ acc) > 27) h -= acc + mix;
            else h = acc * 39;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 4) ^ h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * b enters only through h = b ^ a ^ seed, while a is used again on its own for rotate amounts
     * and the default switch value.
     */
    public int mixPairIntA(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 682340618;
        int mix = reversed ^ 0x28ABB10A;
        // Cases 0 and 2 leave mix and acc unchanged; masking with 3 keeps the selector in 0..3.
        switch (Integer.rotateLeft(mix, h & 0x1F) & 3) {
            case 0: break;
            case 1: mix -= 666348 + Integer.rotateRight(h, a & 0x1F); break;
            case 2: break;
            case 3: acc = 682340618 - h; break;
            default: acc = 682340618 + (0x28ABB10A ^ a); break;
        }
        int shift = a & 0x1F;
        int t = Integer.rotateRight(mix, shift) - (mix + mix) * 697;
        // j runs 1 then 0; each round rotates t left by a & 31 and folds in acc and mix.
        for (int j = 2; j-- > 0; ) {
            int rotated = Integer.rotateLeft(t, shift);
            t = rotated + (((acc | j) ^ acc & 0x205) + (Integer.reverseBytes(rotated) ^ mix));
        }
        int u = acc - Integer.rotateRight(mix, t & 0x1F);
        int v = t + (Integer.reverse(seed) ^ mix);
        return Integer.rotateLeft(u, 29) - mix ^ v;
    }

    /**
     * Up to 64 packed longs, with a mixed int in the high half and acc in the low half; count both
     * limits the length and enters h.
     */
    public List<Long> generateLongsB(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 682340619;
        int mix = bits ^ 0x28ABB10B;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, count));
        for (int i = 0; i < s; i++) {
            int idx = s - 1 - i;
            int t = h + ((Integer.reverseBytes(h) ^ h) - (Integer.lowestOneBit(mix) ^ mix));
            // sel 0 perturbs t instead of mix; sel 1 subtracts (t + mix) * 709 from mix; sel 2 and
            // 3 subtract (seed ^ acc) - (mix + mix).
            int sel = (Integer.reverseBytes(mix) ^ t) & 3;
            if (sel != 0) {
                mix -= sel != 1 ? (seed ^ acc) - (mix + mix) : (t + mix) * 709;
            } else {
                t ^= mix + idx;
            }
            int u = acc - ((t >>> (mix & 0x1F)) + (acc + t) * 777) + (mix - idx);
            h = t - (mix >>> (idx & 0x1F));
            acc = u - (h - idx ^ u >>> (u & 0x1F));
            list.add((long) (Integer.rotateLeft(acc, 24) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Rebuilds the map with each key turned into pre + key + a hex suffix from state advanced once
     * per entry; keys and values pass through String.valueOf, so null becomes "null". Output
     * follows the input's iteration order, and if two entries yield the same new key, the later
     * value replaces the earlier one while the key keeps its first position. A null map gives an
     * empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeysA(Map<String, String> map, String pre) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340971;
        int mix = reversed ^ 0x28ABB26B;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = mix - (((acc | acc) ^ acc & 0x2A) + ((seed | h) ^ h & 0x10C));
            for (int j = 0; j < 2; j++) acc -= (seed + acc) * 675;
            mix = t - (acc + h + (t + acc) * 947);
            int u = h - (mix ^ h);
            if (mix != acc) {
                u -= u + u + (acc << (seed & 0x1F));
            } else {
                mix = (mix & 0x147 ^ (mix | u)) - (acc - acc);
            }
            int v = u + acc;
            h = Integer.rotateLeft(u, u & 0x1F) + v;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so -1 gives "ffffffff" and 10 gives "a".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 23) - mix ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits up to 16 rows by 16 columns in row-major order, skipping null rows, and updates h,
     * acc and mix once per visited cell; the result packs acc in the low 32 bits. A null or empty
     * matrix yields the packing of the starting state.
     */
    public long hashMatrixA(int[][] matrix) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340540;
        int mix = reversed ^ 0x28ABB0BC;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int shift = mix & 0x1F;
                Integer.rotateLeft(mix, shift);
                for (int k = 0; k < 2; k++) h += seed * mix ^ Integer.rotateLeft(acc, shift);
                mix = mix - (mix + seed) * 449 + (h ^ h) ^ h << (seed & 0x1F);
                for (int k = 0; k < 3; k++) {
                    // Three rounds: when acc - h exceeds mix after wraparound acc is rewritten,
                    // otherwise mix is.
                    if (acc - h > mix) acc ^= Integer.rotateRight(h, seed & 0x1F) - (seed + h) * 775;
                    else mix ^= (acc + h) * 225;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Reads the text back to front and emits one char between 32 and 95 per scanned char; each
     * step's shift amount is the char's low five bits, e.g. 'A' (65) gives 1.
     */
    public String scrambleChars(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340278;
        int mix = reversed ^ 0x28ABAFB6;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc + (Integer.bitCount(h) ^ mix);
            int u = Integer.reverse(seed) ^ t;
            int shift = c & 0x1F;
            acc = t - Integer.rotateLeft(mix, shift);
            for (int j = 1; j-- > 0; ) {
                mix = mix * mix + (u + c);
                acc ^= u >> (acc & 0x1F);
            }
            h = u + ((seed + u) * 85 - Integer.rotateRight(mix, shift));
            // mix - seed & 3 parses as (mix - seed) & 3; the default takes value 3.
            switch (mix - seed & 3) {
                case 0: acc ^= mix + mix; break;
                case 1: mix += mix << shift ^ mix >>> shift; break;
                case 2: acc += h - acc; break;
                default: h += mix ^ mix; break;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ h ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one byte per input byte. key ^ seed starts h, so the key changes the starting state
     * for the whole array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int bits = Integer.bitCount(h);
        int acc = 682340530;
        int mix = bits ^ 0x28ABB0B2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed: 0x80..0xFF arrive as -128..-1 and are sign-extended in the int
            // arithmetic below.
            byte b = data[i];
            acc = acc & 0x186 ^ (acc | h) ^ (mix ^ mix);
            for (int j = 2; j-- > 0; ) {
                acc += mix - acc;
                mix -= Integer.rotateRight(acc, j & 0x1F) - Integer.rotateLeft(acc, acc & 0x1F);
            }
            h ^= ((h | mix) ^ h & 0x2B) - (mix + mix);
            // Case 0 rebuilds h from the reversed byte, case 1 folds b into h by multiplication,
            // case 2 sets mix from acc + b, and the default adds into acc.
            switch ((Integer.reverseBytes(h) ^ acc) & 3) {
                case 0:
                    h = Integer.reverse(b) ^ acc;
                    h -= mix * mix;
                    break;
                case 1: h -= b * h ^ mix * h; break;
                case 2: mix = acc + b; break;
                default: acc += b ^ acc ^ acc << (seed & 0x1F); break;
            }
            mix += seed ^ mix;
            // The cast keeps only the low eight bits, so 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Straight-line mix; b reaches the result only through h = b ^ a ^ seed, while a also appears
     * directly and in rotate amounts.
     */
    public int mixPairIntB(int a, int b) {
        int h = b ^ a ^ seed;
        int mix = Integer.reverse(h) ^ 0x28ABB025;
        int t = 0x28ABB025 ^ (h >> (seed & 0x1F) ^ (0x28ABB025 ^ a));
        int u = h + ((mix | mix) ^ mix & 0x15C ^ h * t);
        int v;
        // The branch decides whether mix is updated and whether v comes from seed ^ mix or from
        // rotating mix by t & 31.
        if (Integer.rotateRight(t, mix & 0x1F) > mix) {
            mix += t ^ a ^ Integer.rotateLeft(u, a & 0x1F);
            v = seed ^ mix;
        } else {
            v = Integer.rotateLeft(mix, t & 0x1F);
        }
        int w = u ^ v;
        int y = mix + (t >> (a & 0x1F));
        int z = a + y - Integer.rotateRight(y, w & 0x1F) ^ w;
        return z - (t + z) ^ Integer.rotateLeft(t, 19) ^ y;
    }

    /**
     * Splits forward like splitChunksA, but a piece closes when bit 0 of the mixed value is 0.
     */
    public List<String> splitChunksB(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 682340662;
        int mix = bits ^ 0x28ABB136;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc - ((h ^ c) - Integer.rotateLeft(h, h & 0x1F));
            for (int j = 3; j-- > 0; ) {
                mix ^= h + c + Integer.rotateLeft(mix, h & 0x1F);
                // h -= h + j leaves h = -j, so the first round uses the incoming h, later rounds
                // see -2 and -1, and h leaves the loop as 0.
                h -= h + j;
            }
            acc = t ^ Integer.lowestOneBit(mix);
            switch (((mix | acc) ^ mix & 0x2BA) & 3) {
                case 0: h = (acc + c) * 763; break;
                case 1: acc -= (Integer.highestOneBit(h) ^ mix) + ((seed | h) ^ h & 0x372); break;
                case 2: mix ^= (Integer.lowestOneBit(c) ^ mix) + (h - h); break;
                case 3: acc -= Integer.rotateLeft(h, h & 0x1F) - (mix ^ c); break;
                default: h = mix + acc + (mix + c) * 137; break;
            }
            int u = ((h | h) ^ h & 0x234) - ((mix | h) ^ h & 0x352);
            int sq = u * u;
            mix = (h | sq) ^ h & 0x105 ^ sq;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 25) + mix ^ h) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 chars and a key into one int; key ^ seed starts h. Null or empty text
     * returns the mix of the starting state alone.
     */
    public int hashStringInt(String text, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 682340258;
        int mix = reversed ^ 0x28ABAFA2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                int sq = acc * acc;
                // sq != acc fails only when acc * acc wraps to acc itself, as for 0 or 1; mix
                // grows in that case.
                if (sq != acc) acc -= sq ^ mix * acc;
                else mix += h * h;
            }
            int t = h ^ mix - mix - (acc - acc);
            h = t - (((seed | t) ^ t & 0x36E) + ((mix | t) ^ mix & 0x1DE))
                    + ((mix ^ mix) + Integer.rotateRight(mix, acc & 0x1F));
            mix -= h ^ seed;
            // The shift depends on the char, e.g. ' ' (32) masks to a shift of 0.
            acc = acc << (c & 0x1F) ^ seed * h;
        }
        return Integer.rotateLeft(acc, 19) ^ h ^ mix;
    }

    /**
     * Two four-round loops followed by a straight combination; value enters through h and through
     * rotate amounts value & 31.
     */
    public int mixIntB(int value) {
        int h = seed ^ value;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340226;
        int mix = swapped ^ 0x28ABAF82;
        for (int j = 0; j < 4; j++) {
            int shift = acc & 0x1F;
            // The first branch xors h with zero, leaving it as is; the second rotates acc into
            // itself.
            if (Integer.rotateLeft(acc, shift) == h) h ^= (mix ^ mix) - (acc - acc);
            else acc ^= Integer.rotateRight(acc, shift) ^ (h ^ h);
        }
        for (int j = 0; j < 4; j++) {
            mix ^= ((seed | acc) ^ acc & 0x27C) - Integer.rotateRight(h, value & 0x1F);
            h -= mix ^ acc ^ h + mix;
        }
        int shift = value & 0x1F;
        int t = acc + ((h >>> shift) + (h - mix));
        int u = Integer.rotateRight(mix, shift) ^ h;
        int v = Integer.rotateLeft(u, u & 0x1F) ^ mix;
        return u ^ Integer.rotateLeft(t ^ ((h | t) ^ h & 0x193), 28) ^ v;
    }

    /**
     * A single switch on the rotated h, then the gcd of two positive longs, xored with a final int
     * that is sign-extended to 64 bits.
     */
    public long mixPairLongA(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = Integer.reverse(h) ^ 0x28ABAF36;
        // zero is always 0, so acc starts equal to the constant.
        int zero = h ^ h;
        int acc = 0x28ABAF36 ^ zero;
        // Values 0 and 1 have cases; 2 and 3 share the default.
        switch (Integer.rotateLeft(h, a & 0x1F) & 3) {
            case 0: acc -= h * a + zero; break;
            case 1: mix = mix >> (acc & 0x1F) ^ (acc ^ mix); break;
            default: mix ^= seed + acc ^ acc - mix; break;
        }
        int t = acc + Integer.rotateLeft(h, h & 0x1F);
        int u = mix ^ a;
        long x = Math.abs((long) a) + (u & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (u ^ Integer.rotateLeft(t, 14) ^ mix);
    }

    /**
     * Scrambles each element through acc and mix, then selection-sorts: each pass finds the
     * largest remaining value when asc is true (smallest when false) and swaps it into place, so
     * asc true gives non-increasing order.
     */
    public int[] selectionSortA(int[] data, boolean asc) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340271;
        int mix = swapped ^ 0x28ABAFAF;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = h - (data[i] * acc - ((seed | mix) ^ mix & 0x340));
            Integer.rotateRight(mix, mix & 0x1F);
            Integer.rotateLeft(acc, acc & 0x1F);
            // Each round sets acc to acc * 1167, since acc + (acc + acc) * 583 = 1167 * acc,
            // wrapping on overflow.
            for (int j = 0; j < 2; j++) acc += (acc + acc) * 583;
            acc = acc - (mix - acc + ((acc | t) ^ acc & 0x126)) ^ ((mix | seed) ^ mix & 0x250) + Integer.rotateRight(mix, seed & 0x1F);
            mix ^= t + acc;
            h = mix - seed;
            out[i] = Integer.rotateLeft(acc, 26) + mix ^ h;
        }
        for (int a = 0; a < n; a++) {
            int idx = a;
            int b = a + 1;
            while (b < n) {
                if (asc ? out[b] > out[idx] : out[b] < out[idx]) idx = b;
                b++;
            }
            // When idx equals a the swap leaves the array unchanged.
            int t = out[a]; out[a] = out[idx]; out[idx] = t;
        }
        return out;
    }

    /**
     * Up to 64 packed longs with acc in the low half; the ascending i, not a reversed index,
     * drives the shifts and the branch test.
     */
    public List<Long> generateLongsC(int count) {
        int h = seed ^ count;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340407;
        int mix = swapped ^ 0x28ABB037;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, count));
        for (int i = 0; i < s; i++) {
            h ^= mix >> (h & 0x1F);
            // (acc ^ i) != i is false only when acc is 0, which sends that step to the else
            // branch.
            if ((acc ^ i) != i) {
                mix = Integer.rotateLeft(acc, i & 0x1F);
                h += h - i;
            } else {
                acc += mix * h - (mix - mix);
            }
            int t = acc + h * h;
            // Four rounds, each multiplying by 779 with wraparound.
            for (int j = 0; j < 4; j++) h = (h - (h * mix + ((h | i) ^ h & 0x372)) + mix) * 779;
            mix -= Integer.rotateLeft(t, i & 0x1F) + (h >> (h & 0x1F));
            acc = Integer.rotateRight(h, t & 0x1F) + (mix + h) * 291;
            list.add((long) (Integer.rotateLeft(acc, 1) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Same packing; idx counts down from s - 1, and acc passes through four multiply rounds each
     * step.
     */
    public List<Long> generateLongsD(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 682340794;
        int mix = bits ^ 0x28ABB1BA;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, count));
        for (int i = 0; i < s; i++) {
            int idx = s - 1 - i;
            int t = acc - (acc >> (idx & 0x1F));
            int u = t ^ Integer.rotateLeft(mix, h & 0x1F) - ((mix | t) ^ mix & 0x32A);
            int v = h + ((h ^ seed) + (u ^ seed));
            acc = u + (seed + u ^ u + idx);
            Integer.reverseBytes(idx);
            // Each round sets acc to acc * 1330 + 2 * mix, wrapping on overflow.
            for (int j = 0; j < 4; j++) acc = (acc + acc) * 665 + (mix + mix);
            h = v - (mix + acc) * 393;
            list.add((long) (Integer.rotateLeft(acc, 18) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Reads back to front and emits one char between 32 and 95 per scanned char.
     */
    public String encodeTextB(String text) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340373;
        int mix = reversed ^ 0x28ABB015;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = Integer.rotateRight(mix, seed & 0x1F) - (mix >>> (acc & 0x1F));
            int d = mix ^ (seed ^ h);
            acc = t + (h + h);
            for (int j = 0; j < 2; j++) {
                // d - d is 0, so the test is 0 >= d: acc changes when d is zero or negative,
                // otherwise h does.
                if (d - d >= d) acc ^= (Integer.highestOneBit(d) ^ h) - ((d | d) ^ d & 0x32F);
                else h += (seed | acc) ^ acc & 0x1D6;
            }
            h -= acc ^ c;
            int u = Integer.lowestOneBit(h) ^ h;
            mix = Integer.rotateRight(d, c & 0x1F) + u;
            sb.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ h) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Three rounds tie u and acc together before the gcd stage; the result is the gcd xored with a
     * sign-extended int.
     */
    public long mixPairLongB(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = 0x28ABB2F8 ^ Integer.reverse(h);
        int either = h | acc;
        int t = h & 0x2DD ^ either;
        int u = h ^ (either ^ h & 0xDD) + (Integer.reverseBytes(h) ^ acc);
        int v = (acc + t) * 135 ^ t;
        for (int i = 0; i < 3; i++) {
            u = acc + u - Integer.rotateLeft(v, u & 0x1F);
            acc -= (v + u) * 273 - (v - u);
        }
        int w = u ^ (acc ^ a) + seed * u;
        Integer.lowestOneBit(a);
        for (int i = 0; i < 3; i++) w = acc ^ v;
        int z = v ^ (seed + w ^ acc - acc);
        // As in mixPairLong, both operands are at least 1, so the gcd loop ends and never divides
        // by zero.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (z & 0xFF) + 1L;
        while (y != 0) { long r = x % y; x = y; y = r; }
        return x ^ (w ^ Integer.rotateLeft(z, 21) ^ acc);
    }

    /**
     * Up to 64 packed longs with acc in the low half; the reversed index feeds t each step.
     */
    public List<Long> generateLongsE(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int acc = 682340995;
        int mix = bits ^ 0x28ABB283;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, count));
        for (int i = 0; i < s; i++) {
            int[] c = new int[2];
            // Precedence reads this as acc ^ ((acc - (s - 1 - i)) + (mix ^ acc)).
            int t = acc ^ acc - (s - 1 - i) + (mix ^ acc);
            int u = t - t * mix;
            h -= u ^ mix;
            acc = u + (u - u - (h + u) * 833);
            c[0] = (seed | mix) ^ mix & 0x210;
            c[1] = acc * acc;
            for (int j = 0; j < 2; j++) acc ^= (c[j] | acc) ^ acc & 0x373 ^ (acc + acc) * 43;
            list.add((long) (Integer.rotateLeft(acc, 7) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Up to 64 packed longs; the branch at each step either rewrites acc or resets h from mix and
     * idx.
     */
    public List<Long> generateLongsF(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int acc = 682341004;
        int mix = reversed ^ 0x28ABB28C;
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, count));
        for (int i = 0; i < s; i++) {
            int idx = s - 1 - i;
            if (((acc | mix) ^ acc & 0x152) >= mix) {
                acc = acc + ((acc ^ seed) - ((mix | h) ^ mix & 0x290)) ^ ((seed | h) ^ h & 0x178);
            } else {
                h = (mix | idx) ^ mix & 0x1C8;
            }
            int t = acc - ((h + idx) * 43 - (seed ^ h));
            for (int j = 0; j < 2; j++) {
                // When (t + t) * 121 is at most 28 after wraparound, h loses a t-based amount;
                // otherwise it loses mix shifted right by h & 31.
                h -= (t + t) * 121 <= 28 ? (t ^ idx) - (t >>> (mix & 0x1F)) : mix >>> (h & 0x1F);
            }
            acc = t + (idx + h) * 199;
            h += acc - seed;
            list.add((long) (Integer.rotateLeft(acc, 8) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Straight-line mix of value ^ seed followed by four conditional rounds.
     */
    public int mixIntC(int value) {
        int h = value ^ seed;
        int mix = Integer.reverse(h) ^ 0x28ABB1F8;
        int t = 0x28ABB1F8 ^ Integer.reverseBytes(mix) ^ (h ^ 0x28ABB1F8);
        int u = mix ^ h + h - t * h;
        int v = t ^ (t << (h & 0x1F)) - (u + t) * 409;
        int w = u + (u + h - Integer.rotateRight(u, v & 0x1F));
        for (int i = 0; i < 4; i++) {
            // Each round reevaluates the test with the h or w updated by the previous round.
            if ((w + v) * 521 > h) h += (Integer.bitCount(h) ^ h) - (w + h) * 707;
            else w -= (v + h) * 653 ^ seed * h;
        }
        return h ^ Integer.rotateLeft(v, 30) ^ w + (((h | w) ^ h & 0x142) - (w + w) * 805);
    }

    /**
     * Like prefixKeysA, but the key's String.hashCode feeds the mixing, so the suffix depends on
     * the key text as well as on the state from earlier entries.
     */
    public Map<String, String> prefixKeysB(Map<String, String> map, String pre) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340907;
        int mix = swapped ^ 0x28ABB22B;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = pre == null ? "" : pre;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            h -= mix - h - ((acc | h) ^ acc & 0x137);
            int t = acc + mix;
            int u = mix - (t * 159 - t);
            int v = u ^ ((u + u) * 805 ^ (h + kh) * 251);
            for (int j = 0; j < 4; j++) {
                // Either multiplies acc by v or xors h with zero, leaving h as is.
                if (v >> (h & 0x1F) != h)
                    acc = (acc ^ acc) + acc * v;
                else
                    h ^= h - h;
            }
            mix = v + (kh * h ^ acc * h);
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The scrambled values are ordered by the selection sort of selectionSortA, non-increasing
     * when asc is true.
     */
    public int[] sortMixedC(int[] data, boolean asc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340560;
        int mix = reversed ^ 0x28ABB0D0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            acc += h - mix - ((acc | h) ^ acc & 0xC5);
            int t = h + ((mix | acc) ^ acc & 0x218);
            for (int j = 2; j-- > 0; ) {
                // j runs 1 then 0; comparisons are signed, so a negative acc always takes the
                // first branch.
                if ((Integer.bitCount(acc) ^ acc) <= j) acc ^= seed * acc;
                else acc += t << (j & 0x1F);
            }
            mix = seed * acc ^ (acc ^ acc);
            int shift = t & 0x1F;
            Integer.rotateRight(t, shift);
            for (int k = 0; k < 4; k++) mix ^= t + acc;
            h = t + mix ^ mix >>> shift;
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ h;
        }
        for (int a = 0; a < n; a++) {
            int idx = a;
            int b = a + 1;
            while (b < n) {
                if (asc ? out[b] > out[idx] : out[b] < out[idx]) idx = b;
                b++;
            }
            int t = out[a]; out[a] = out[idx]; out[idx] = t;
        }
        return out;
    }

    /**
     * Straight-line mix: t, u and acc come from value ^ seed, one of four updates is chosen, and
     * the result combines them.
     */
    public int mixIntD(int value) {
        int h = seed ^ value;
        Integer.bitCount(h);
        int t = h - seed;
        int u = h - h * seed;
        int acc = 682340323 + (u + u) * 831;
        // The selector is ((t | value) ^ (t & 0x333)) & 3; value 3 goes to the default.
        switch (((t | value) ^ t & 0x333) & 3) {
            case 0: u ^= seed + t; break;
            case 1: t -= value ^ acc; break;
            case 2: t ^= Integer.rotateLeft(u, t & 0x1F) - (acc - t); break;
            default: acc ^= value * t ^ (Integer.highestOneBit(t) ^ acc); break;
        }
        int v = u + (Integer.lowestOneBit(acc) ^ u);
        return Integer.rotateLeft(acc + (seed ^ acc), 24) - t ^ v;
    }

    /**
     * Hashes the first 64 chars and a key into one int, starting h from key ^ seed.
     */
    public int hashStringIntB(String text, int key) {
        int h = key ^ seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340290;
        int mix = swapped ^ 0x28ABAFC2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverse(h);
            Integer.reverseBytes(h);
            int rotated = Integer.rotateRight(h, seed & 0x1F);
            int t = h + (mix ^ h);
            for (int j = 2; j-- > 0; ) {
                // j runs 1 then 0, so Integer.bitCount(j) is 1 then 0.
                if (mix * seed < rotated) t += mix - seed;
                else mix = Integer.bitCount(j) ^ t;
            }
            h = (t & 0x34 ^ (t | c)) - (c + mix);
            // acc is rebuilt from h at each step.
            acc = (seed + h) * 787;
        }
        return Integer.rotateLeft(acc, 18) ^ h ^ mix;
    }

    /**
     * Packs differently from the other generators: m, taken from h before the switch, fills the
     * low 32 bits and the mixed int the high 32. acc starts from the constant xored with the bit
     * count of seed ^ count.
     */
    public List<Long> generateLongsG(int count) {
        int h = seed ^ count;
        int acc = 0x28ABAF28 ^ Integer.bitCount(h);
        List<Long> list = new ArrayList<>();
        int s = Math.min(64, Math.max(0, count));
        for (int i = 0; i < s; i++) {
            int idx = s - 1 - i;
            // h shifts by its own low five bits, e.g. h = 0x40 masks to a shift of 0 and stays
            // 0x40.
            int m = h >>> (h & 0x1F);
            switch (((acc | m) ^ acc & 0xA7) & 3) {
                case 0: h = (Integer.reverseBytes(idx) ^ m) - acc * idx; break;
                case 1: h = (h >>> (m & 0x1F)) + (m + acc); break;
                case 2: acc -= (h + acc) * 701; break;
                // m ^ m is zero, so the default sets m to highestOneBit(idx) ^ h.
                default: m = m ^ m ^ (Integer.highestOneBit(idx) ^ h); break;
            }
            h += acc ^ h;
            acc ^= (idx + m) * 411 ^ seed * acc;
            // Here the mask applies to m, keeping its sign out of the high half.
            list.add(m & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(m, 5) - acc ^ h) << 32);
        }
        return list;
    }

    /**
     * The scrambled values are insertion-sorted as in mixAndSort, non-increasing when asc is true.
     */
    public int[] sortMixedD(int[] data, boolean asc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682341007;
        int mix = reversed ^ 0x28ABB28F;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = data[i];
            int t = mix + ((h | acc) ^ h & 0x289);
            mix = t ^ acc * t + Integer.rotateRight(t, t & 0x1F);
            // bitCount(0) is 0, so the test is acc > 21.
            if ((Integer.bitCount(0) ^ acc) > 21) acc = (acc + acc) * 911;
            else mix += seed;
            // h - (h - z) equals z under int wraparound.
            int u = h - (h - z);
            h = u ^ (Integer.reverse(mix) ^ u) - acc * mix;
            out[i] = Integer.rotateLeft(acc, 11) + mix ^ h;
        }
        for (int a = 1; a < n; a++) {
            int key = out[a];
            int b = a - 1;
            while (b >= 0 && (asc ? out[b] < key : out[b] > key)) { out[b + 1] = out[b]; b--; }
            out[b + 1] = key;
        }
        return out;
    }

    /**
     * Running xor like cumulativeHashes: out[i] is the xor of all packed words up to step i.
     */
    public long[] cumulativeHashesB(int[] data) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 682340278;
        int mix = bits ^ 0x28ABAFB6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long c = 0;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = mix - h ^ mix + h;
            // The xor of h with its bit reversal is compared with 27 as a signed int.
            if ((Integer.reverse(h) ^ h) > 27) {
                acc += h * h;
                t ^= h - h;
            } else {
                acc = h + t ^ Integer.rotateLeft(t, seed & 0x1F);
            }
            h += acc + h + (t - t);
            int u = (seed + t) * 107;
            int shift = h & 0x1F;
            mix = t ^ u - (t >>> shift);
            // j runs 2, 1, 0; the first branch sets mix to Integer.reverse(acc) because the xor
            // with mix cancels, and the second shifts mix right arithmetically by its own low five
            // bits.
            for (int j = 3; j-- > 0; ) {
                if (mix >>> shift <= j) mix ^= Integer.reverse(acc) ^ mix;
                else mix >>= mix & 0x1F;
            }
            c ^= (long) (Integer.rotateLeft(acc, 23) + mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Same traversal as hashMatrixA; each cell x sets the shift x & 31 used on h and on mix.
     */
    public long hashMatrixB(int[][] matrix) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340585;
        int mix = swapped ^ 0x28ABB0E9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                // mix is reset from seed ^ acc at each cell, so the returned mix is seed ^ acc as
                // acc stood when the last cell began.
                mix = seed ^ acc;
                int shift = x & 0x1F;
                h ^= acc - x + (h << shift);
                acc += Integer.rotateLeft(mix, shift);
                for (int k = 0; k < 2; k++) acc ^= Integer.reverseBytes(mix) ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ h ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Same scaling as scaleDoubles: each value times k (1 to 128) divided by |mix| + 1.
     */
    public double[] scaleDoublesB(double[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340455;
        int mix = swapped ^ 0x28ABB067;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = acc + ((int) Double.doubleToLongBits(data[i]) + h) * 959;
            for (int j = 0; j < 4; j++) {
                // seed * mix wraps, and the product changes as mix changes between elements.
                if (seed * mix <= 31)
                    t ^= ((h | mix) ^ h & 0x23B) - (t + h);
                else
                    t += ((h | t) ^ h & 0x16A) - Integer.rotateRight(t, mix & 0x1F);
            }
            Integer.rotateRight(h, h & 0x1F);
            for (int j = 0; j < 2; j++) h = h * t - (Integer.reverseBytes(t) ^ mix);
            mix += Integer.rotateRight(mix, h & 0x1F);
            acc = ((t ^ Integer.rotateRight(t, seed & 0x1F)) + mix) * 545;
            out[i] = data[i] * (((Integer.rotateLeft(acc, 23) - mix ^ h) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of a and b through h = b ^ a ^ seed, with a used again directly and in
     * rotate amounts.
     */
    public int mixPairIntC(int a, int b) {
        int h = b ^ a ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x28ABB1E4;
        // 682340836 - (682340836 + a) equals -a under wraparound, so a = Integer.MIN_VALUE gives
        // Integer.MIN_VALUE.
        int t = 682340836 - (682340836 + a);
        if (((h | mix) ^ h & 0x3B2) > mix) {
            int d = t - Integer.rotateRight(t, t & 0x1F);
            h ^= d - d - (mix + a);
        } else {
            Integer.rotateRight(h, a & 0x1F);
        }
        int u = h + a;
        int v = h + (u + u + Integer.rotateRight(mix, a & 0x1F));
        int w = u ^ a;
        int y = v - (w ^ w);
        if ((Integer.highestOneBit(seed) ^ u) <= mix) {
            mix -= a * mix ^ (Integer.highestOneBit(y) ^ y);
        } else {
            y = u & 0x163 ^ (u | y);
        }
        return Integer.highestOneBit(seed) ^ y ^ y ^ Integer.rotateLeft(u, 10) - mix;
    }

    /**
     * Straight-line mix of value ^ seed with one four-round loop on t.
     */
    public int mixIntE(int value) {
        int h = seed ^ value;
        int mix = Integer.reverseBytes(h) ^ 0x28ABB196;
        int t = h ^ (Integer.reverseBytes(682340758) ^ mix) + ((seed | mix) ^ mix & 0x17E);
        int u = (t + value) * 175;
        int v = mix - (t + mix - (mix - u));
        Integer.rotateRight(t, value & 0x1F);
        Integer.reverseBytes(t);
        // Each round sets t to 2t - seed, wrapping on overflow.
        for (int i = 0; i < 4; i++) t += t - seed;
        int w = t - Integer.rotateLeft(t, t & 0x1F);
        return Integer.rotateLeft(u, 2) - v ^ w;
    }

    /**
     * Creates a new Mixer on each call and mixes the value returned by reduceInt instead of value
     * itself; after that only seed and that result enter.
     */
    public int mixIntF(int value) {
        int x = (new Mixer()).reduceInt(value);
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int mix = reversed ^ 0x28ABB19E;
        int acc = 682340766 - (reversed - (682340766 >> (x & 0x1F)));
        for (int i = 0; i < 3; i++) {
            if (mix >>> (seed & 0x1F) <= 27) mix = (Integer.lowestOneBit(mix) ^ h) + (mix - seed);
            else mix -= h * mix;
        }
        int t = h - (seed ^ acc) + (mix + mix);
        return Integer.rotateLeft(acc, 16) - mix ^ t;
    }

    /**
     * Returns a nine-slot tally instead of text: each scanned char adds 1 to 4 (mix & 3, plus 1)
     * to one slot, so the total over all slots is between n and 4n for n scanned chars. Empty text
     * gives nine zeros.
     */
    public int[] encodeTextC(String text) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 682340292;
        int mix = bits ^ 0x28ABAFC4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h + (h + h) * 595;
            if ((Integer.lowestOneBit(seed) ^ mix) < 21) {
                int d = t ^ t + acc;
                t = d ^ ((mix + mix) * 767 ^ acc * d);
            } else {
                acc += Integer.rotateRight(t, seed & 0x1F) + (Integer.bitCount(seed) ^ t);
            }
            int shift = c & 0x1F;
            mix = Integer.rotateLeft(t, shift) ^ (Integer.reverse(t) ^ t);
            if (mix > acc) h = Integer.rotateRight(mix, t & 0x1F);
            else h = t ^ (acc >>> (acc & 0x1F)) - (seed + t) * 535;
            int u = Integer.lowestOneBit(h) ^ h;
            acc += Integer.rotateRight(acc, shift) ^ u;
            // The mask keeps the index non-negative before % 9; a combined value of -1 becomes
            // 2147483647, which is slot 1.
            counts[((Integer.rotateLeft(acc, 23) + mix ^ h) & 0x7FFFFFFF) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads back to front, so joining the pieces gives the scanned text reversed; a piece closes
     * when bit 0 of the mixed value is 0, and the pieces are returned as an array.
     */
    public String[] splitWords(String text) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340873;
        int mix = swapped ^ 0x28ABB209;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            if (acc + mix != 31) acc -= h - mix;
            else h = mix - seed;
            // mix is multiplied by the char code, so a NUL char sets it to 0.
            mix *= c;
            int t = acc ^ h * seed;
            acc = t ^ seed * t;
            h += (mix << (h & 0x1F)) + (h + h);
            sb = sb.append(c);
            if ((1 & (Integer.rotateLeft(acc, 1) - mix ^ h)) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Three buckets keyed 0 to 2 in a TreeMap, storing x ^ acc for each element.
     */
    public Map<Integer, List<Integer>> bucketByHashB(int[] data) {
        int h = seed;
        int acc = 0x28ABB004 ^ Integer.reverseBytes(h);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = acc * x;
            h -= Integer.rotateRight(t, seed & 0x1F);
            acc += h ^ x;
            for (int j = 0; j < 3; j++) {
                t += Integer.rotateRight(acc, seed & 0x1F) ^ (t + x) * 937;
                // Each round reassigns h from t alone, so h leaves the loop as (t + 2) * 451 from
                // the final round.
                h = (t + j) * 451;
            }
            int key = ((Integer.rotateLeft(t, 29) - acc ^ h) & 0x7FFFFFFF) % 3;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last element first, into a packed long; each long becomes an int by
     * xoring its halves, e.g. 0x0000000100000002 gives 3.
     */
    public long foldLongs(long[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340316;
        int mix = swapped ^ 0x28ABAFDC;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long l = data[n - 1 - i];
            int f = (int) (l ^ (l >>> 32));
            int t = mix * h;
            if ((t + t & 3) == 0) acc -= (acc ^ acc) + Integer.rotateRight(h, seed & 0x1F);
            mix = (Integer.highestOneBit(acc) ^ acc) - (Integer.reverseBytes(f) ^ acc);
            // h rotates right by its own low five bits at each step.
            h = Integer.rotateRight(h, h & 0x1F);
            acc += acc * seed + Integer.rotateRight(acc, seed & 0x1F);
        }
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Four buckets keyed 0 to 3, kept in a LinkedHashMap so buckets appear in the order their keys
     * are first hit; elements are visited last to first, so each list holds values in reverse
     * input order.
     */
    public Map<Integer, List<Integer>> bucketByHashC(int[] data) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int acc = 682340559;
        int mix = swapped ^ 0x28ABB0CF;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[n - 1 - i];
            mix ^= seed;
            int t = acc ^ acc - mix + Integer.rotateLeft(h, mix & 0x1F);
            Integer.rotateLeft(h, x & 0x1F);
            for (int j = 0; j < 3; j++) mix -= (seed | t) ^ t & 0x285;
            int u = mix - h;
            acc = u ^ (seed ^ u) + (u ^ h);
            int key = ((Integer.rotateLeft(acc, 4) - mix ^ h) & 0x7FFFFFFF) % 4;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(x ^ mix);
        }
        return buckets;
    }

    /**
     * Same traversal as hashMatrixA; each cell's value is combined with the current acc before
     * mixing.
     */
    public long hashMatrixC(int[][] matrix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int acc = 682341050;
        int mix = bits ^ 0x28ABB2BA;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // x is the cell plus the current acc, with wraparound.
                int x = matrix[i][j] + acc;
                acc ^= Integer.rotateLeft(mix, seed & 0x1F);
                if ((seed ^ x) > acc) {
                    x = (x ^ x >>> (mix & 0x1F)) + ((Integer.lowestOneBit(mix) ^ mix) - (mix >> (acc & 0x1F)));
                } else {
                    acc = acc * mix ^ x + x;
                }
                h = x - (x * acc + (Integer.reverseBytes(x) ^ acc));
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) - mix ^ h) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Back to front like splitWords, closing a piece when bit 2 of the mixed value is 0.
     */
    public List<String> splitChunksC(String text) {
        int h = seed;
        Integer.reverseBytes(h);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 682340370;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc ^ c;
            int u = h ^ t * acc + (Integer.highestOneBit(t) ^ t);
            h = u ^ c ^ (seed ^ u);
            // j runs 4 down to 1, each round adjusting t and acc with j.
            for (int j = 4; j > 0; j--) {
                t -= (h >> (h & 0x1F)) + (t >>> (acc & 0x1F));
                acc += acc + j ^ h + j;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 6) - t ^ h) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) { out.add(sb.toString()); }
        return out;
    }

    /**
     * Straight-line mix, then the gcd of two positive longs built from |a|, |b| and low bytes of v
     * and t.
     */
    public long mixPairLongC(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x28ABB15C ^ (Integer.highestOneBit(682340700) ^ 0x28ABB15C);
        int shift = mix & 0x1F;
        int rotated = Integer.rotateLeft(682340700, shift);
        int t = rotated ^ (h >> shift ^ mix - seed);
        int u = h + ((t ^ seed) + (h + a) * 281);
        // With shift 0 the value is mix itself and a negative mix passes; any larger shift yields
        // a non-negative value.
        if (mix >>> shift <= 30) {
            t ^= Integer.reverse(seed) ^ u;
            mix += seed + u ^ mix * t;
        } else {
            u = t ^ seed;
        }
        int v = u ^ (t + a) * 323;
        long x = Math.abs((long) a) + (v & 0xFF) + 1L;
        long y = Math.abs((long) b) + (t & 0xFF) + 1L;
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (v ^ Integer.rotateLeft(t, 10) - mix);
    }

    /**
     * The scrambled values are ordered by the selection sort of selectionSortA, non-increasing
     * when asc is true.
     */
    public int[] sortMixedE(int[] data, boolean asc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int acc = 682340322;
        int mix = reversed ^ 0x28ABAFE2;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int z = data[i];
            // The body runs once, with j equal to 0.
            for (int j = 1; j-- > 0; ) {
                if (mix << (h & 0x1F) >= j)
                    mix ^= Integer.rotateRight(h, mix & 0x1F);
                else acc -= (Integer.bitCount(mix) ^ acc) + (mix - j);
            }
            int t = (mix + h) * 143 - (h + h);
            int u = t ^ acc >> (t & 0x1F);
            int v = mix - (t >> (seed & 0x1F)) + acc ^ acc;
            mix = u * seed;
            int shift = mix & 0x1F;
            h = (seed + v) * 865 - (mix << shift) + u;
            acc = v ^ (h << shift ^ h * v);
            out[i] = Integer.rotateLeft(acc, 27) ^ h ^ mix;
        }
        for (int a = 0; a < n; a++) {
            int idx = a;
            int b = a + 1;
            while (b < n) {
                if (asc ? out[b] > out[idx] : out[b] < out[idx]) idx = b;
                b++;
            }
            int t = out[a]; out[a] = out[idx]; out[idx] = t;
        }
        return out;
    }
}
