/*
 * Provides a family of keyed mixing routines that turn ints, longs, doubles, bytes, strings, int
 * matrices and string maps into hashed, scrambled, bucketed or split results, each driven by the
 * public seed field. No routine writes a field: each builds its state in locals from seed, fixed
 * constants and its arguments, so calls do not affect one another and may run in any order, and
 * only a change to seed changes later results. Inputs are clamped first: arrays to 32 elements,
 * strings to 64 chars, matrices to 16 rows of 16 ints, generated lists to 64 items, and a null
 * argument counts as empty. Results take a few recurring forms: ints, longs with h in the low
 * word, prefix-sum arrays, sorted or insertion-ordered bucket maps, same-length byte and char
 * scrambles, and split strings.
 */
package app.hash147;

import app.hash137.support20;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit mixing routines keyed by {@link #seed}; inputs are truncated to a fixed
 * number of elements before mixing.
 */
public final class BitMixer2 {
    /**
     * Every method here reads this value as part of its starting key, and none assigns it; because
     * it is public and mutable, changing it between calls changes all later outputs for the same
     * inputs.
     */
    public int seed = 466587;
    /**
     * Final and fixed by the constructor, so it holds the same value for the life of the object.
     */
    public final long key;

    public BitMixer2() {
        key = 528160074L;
    }

    /**
     * Distributes up to 32 values into 7 buckets, walking from the last kept element back to the
     * first. Each stored entry is v ^ k with the k in force at that step, not the raw value. The
     * TreeMap returns bucket keys in ascending order and holds only buckets that received a value;
     * a null or empty array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts7(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160563;
        int k = reversed ^ 0x1f7b1733;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Reads backwards within the clamped range: with 40 inputs len is 32, so idx 0 reads
            // values[31], and elements 32 to 39 are never read.
            int v = values[len - 1 - idx];
            int round = 0;
            int rounds;
            // The body runs twice and leaves rounds at 2, which the second loop below counts down
            // to give two more mix rounds per element.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                int base = seed;
                mix -= h - base + (base ^ h);
                round++;
            }
            k += k + v ^ ((k | h) ^ k & 0x3d8);
            h -= (seed + k) * 721 - (k + v);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (mix ^ ((k + k) * 659 ^ (mix ^ h))) - k;
                rounds = next;
            }
            mix += Integer.lowestOneBit(h) ^ mix ^ (k + mix) * 345;
            // Clearing the sign bit before % keeps the remainder non-negative, so bucket lies in
            // 0..6; for example an XOR result of 0x80000009 masks to 9, and 9 % 7 is 2.
            int bucket = ((Integer.rotateLeft(h, 24) ^ mix ^ k) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is v ^ k, so turning it back into v needs an XOR with the same
            // per-step k.
            list.add(Integer.valueOf(v ^ k));
        }
        return map;
    }

    /**
     * Scans the first 32 values forward, mixes each into h, k and q, and compares the mixed value,
     * not values[idx], with target. Because found is overwritten on every hit, the result is the
     * last matching index, or -1 when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int k = seed ^ target;
        int swapped = Integer.reverseBytes(k);
        int h = 528160504;
        int q = swapped ^ 0x1f7b16f8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            h += Integer.reverse(v) ^ k ^ Integer.rotateRight(k, q & 0x1f);
            int t = seed + q + (q + q);
            int rounds = 2;
            // With rounds starting at 2, the do-while body runs exactly twice before --rounds
            // reaches 0.
            do {
                h ^= ((k | v) ^ k & 0x369) + (Integer.reverse(seed) ^ h);
                t -= (seed | k) ^ k & 0x105;
            } while (--rounds > 0);
            // q carries into the next element, so each later comparison depends on every earlier
            // element as well as the current one.
            q = t - (v + h);
            if ((Integer.rotateLeft(h, 11) ^ k ^ q) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, last kept element first, into a packed 64-bit digest; a null or empty
     * array returns the digest of the starting state alone.
     */
    public long digestLongs27(long[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 528160333;
        int k = swapped ^ 0x1f7b164d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            long l = values[len - 1 - idx];
            // Folds the long to 32 bits by XORing its high half into its low half; for l =
            // 0x0000000100000002 this gives 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            int t;
            // Chooses between two update rules from the current k and mix, so the path taken for
            // one element depends on all elements processed before it.
            if (k - mix <= mix) {
                h ^= Integer.rotateRight(mix, mix & 0x1f);
                t = k + ((h + h) * 753 ^ (Integer.bitCount(h) ^ k));
            } else {
                t = k ^ mix - h - (folded ^ mix);
            }
            int base = seed;
            int u = h - (h * base - base * mix);
            // Two rounds; u stays fixed while mix is rewritten from itself, u and t each time.
            for (int r = 0; r < 2; r++) {
                mix = mix ^ u + mix - (Integer.bitCount(u) ^ t) ^ t - u;
            }
            h = (u + mix) * 721;
            int w = mix - (mix - t);
            k = t - (t + w);
            int base2 = seed;
            mix = w + ((h + base2) * 481 + (w - base2));
        }
        // The high word is (rotateLeft(h, 27) - k) ^ mix and the low word is h, because & binds
        // tighter than ^. Masking h with 0xffffffffL stops sign extension: without it a negative h
        // such as -1 would widen to -1L and set every bit of the high word.
        return (long) (Integer.rotateLeft(h, 27) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one entry per kept value, where result[i] is the running total after subtracting the
     * mixed contributions of values 0 through i, so the array is a prefix sum taken with
     * subtraction; a null input gives an empty array.
     */
    public long[] accumulateInts21(int[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 528160339;
        int k = swapped ^ 0x1f7b1653;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] result = new long[len];
        long acc = 0L;
        for (; idx < len; idx++) {
            int v = values[idx];
            int base = seed;
            int t = h ^ (k + base) * 575 - (v ^ h);
            int u = t + (k + base - ((mix | t) ^ mix & 0x2e5));
            int w;
            // u * mix wraps on overflow, so this compares the low 32 bits of the product with k.
            if (u * mix != k) {
                k += k >>> (u & 0x1f);
                w = u - ((u | base) ^ u & 0x24a);
            } else {
                w = (k >>> (k & 0x1f)) + (mix ^ base);
            }
            h = w ^ (w ^ mix);
            // Each step subtracts a packed long whose low 32 bits are h; long arithmetic wraps
            // rather than failing, so long inputs never throw.
            acc -= (long) (Integer.rotateLeft(h, 21) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            // Storing acc after each update makes result[idx] depend on every value up to idx, not
            // on values[idx] alone.
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Produces one output byte per input byte, up to 32, from a state keyed by salt XOR seed; a
     * null array yields an empty array.
     */
    public byte[] scrambleBytes16(byte[] data, int salt) {
        int k = salt ^ seed;
        int reversed = Integer.reverse(k);
        int h = 528160956;
        int q = reversed ^ 0x1f7b18bc;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte b = data[idx];
            q -= Integer.highestOneBit(k) ^ h;
            // Starting rounds at 1 makes this loop body run once per byte.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k ^= q * b;
                q = Integer.rotateRight(k, h & 0x1f);
                rounds = next;
            }
            Integer.rotateRight(q, b & 0x1f);
            k = h >>> (q & 0x1f);
            h += k >>> (k & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h, 16) ^ k ^ q);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 chars over four counters, adding a weight of 1 to 4 per char, so
     * the counts sum to between len and 4 times len; null text gives four zeros.
     */
    public int[] stringHistogram4(String text) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160920;
        int k = popCount ^ 0x1f7b1898;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(idx);
            int shift = mix & 0x1f;
            // Two bits of the rotated k pick one of four update rules; the & 3 mask keeps branch
            // in 0..3.
            int branch = Integer.rotateLeft(k, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h ^= Integer.rotateLeft(k, k & 0x1f) + (Integer.bitCount(k) ^ mix);
                    } else {
                        k = (k + k) * 593 - (k & 0x1d ^ (k | mix));
                    }
                } else {
                    k ^= mix >>> shift;
                }
            } else {
                mix = Integer.rotateLeft(mix, h & 0x1f);
            }
            k = k - ((seed | k) ^ k & 0x385) ^ ((mix | h) ^ mix & 0x3c8);
            h += Integer.rotateLeft(mix, mix & 0x1f) ^ (mix ^ k);
            Integer.reverse(c);
            Integer.rotateRight(mix, seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                mix += Integer.rotateRight(k, mix & 0x1f);
            }
            // Masking the sign bit keeps the index in 0..3, and the weight (k & 3) + 1 lies in
            // 1..4 whatever the sign of k; for example k = 6 adds 3 to the chosen slot.
            counts[((Integer.rotateLeft(h, 24) - k ^ mix) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, so a negative count yields an empty list and a
     * count of 100 yields 64. count also enters k, so element i depends on count as well as on its
     * index.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int reversed = Integer.reverse(k);
        int h = 528160561;
        int q = reversed ^ 0x1f7b1731;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            int rounds = 4;
            int steps = 4;
            // Four passes; each takes one of two updates depending on whether seed + h equals 24
            // at that pass.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (seed + h == 24) {
                    q ^= h + h ^ (k + idx) * 63;
                } else {
                    h += q * q - (Integer.lowestOneBit(k) ^ h);
                }
                steps = next;
            }
            h = (k | q) ^ q & 0x5a ^ h;
            // Four rounds, each shifting h right with zero fill by seed's low five bits; when
            // those bits are 0, the shift leaves h unchanged.
            do {
                q -= h * q;
                h >>>= seed & 0x1f;
            } while (--rounds > 0);
            k = (h + idx) * 287;
            int t = (q + k) * 239 ^ (h + k) * 695;
            q = t ^ t * idx - (t - h);
            // The high word is (rotateLeft(h, 28) + q) ^ k and the low word is h, masked so a
            // negative h cannot sign-extend into the high word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h, 28) + q ^ k) << 32 ^ h & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps up to 32 values, in forward order, to an array of the same clamped length; k, h and mix
     * carry across elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 528160283;
        int k = swapped ^ 0x1f7b161b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            k = ((mix | v) ^ mix & 0x2dd) - (k + h);
            int t;
            // The else branch runs only when h + k equals 4 with int wraparound, and then t is set
            // to h because h ^ h is 0.
            if (h + k != 4) {
                t = h + h ^ mix + mix;
            } else {
                t = h - (h ^ h);
            }
            int u = mix - t;
            int w = Integer.rotateRight(t, t & 0x1f) ^ u;
            for (int r = 0; r < 3; r++) {
                if (k >>> (w & 0x1f) > mix) {
                    w = mix << (k & 0x1f);
                } else {
                    w += k ^ r;
                }
            }
            h = (k | k) ^ k & 0x11c;
            // The arithmetic shift >> keeps the sign of mix, and its distance is v's low five
            // bits, so only those bits of v steer this step.
            mix -= (mix >> (v & 0x1f)) - (Integer.reverseBytes(seed) ^ h);
            result[idx] = Integer.rotateLeft(h, 12) ^ mix ^ k;
        }
        return result;
    }

    /**
     * Mixes one int: value passes through support20's transform, the result is XORed with seed,
     * and one of two branches then reshapes q or h before the final combine. A new support20 is
     * constructed on every call.
     */
    public int mixInt(int value) {
        int k = new support20().transform(value) ^ seed;
        int swapped = Integer.reverseBytes(k);
        int h = 528160114;
        int q = swapped ^ 0x1f7b1572;
        int t = k + Integer.rotateLeft(q, seed & 0x1f);
        if ((Integer.reverseBytes(q) ^ 0x1f7b1572) >= 1) {
            // t ^ t is 0, so this branch resets q to zero.
            q = t ^ t;
        } else {
            h = 0x1f7b1572 ^ (528160114 << (t & 0x1f)) - (Integer.lowestOneBit(seed) ^ q);
        }
        int shift = q & 0x1f;
        Integer.rotateLeft(t, shift);
        Integer.rotateRight(h, shift);
        // The result combines q, two rotations of h and the fixed mask 0x2fd.
        return ((q | q) ^ q & 0x2fd) - Integer.rotateLeft(h, h & 0x1f) ^ Integer.rotateLeft(h, 22) + q;
    }

    /**
     * Folds up to 32 longs in forward order into a packed 64-bit digest, with h in the low 32 bits
     * and a rotated mix of h, mix and k in the high 32.
     */
    public long digestLongs24(long[] values) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160382;
        int k = popCount ^ 0x1f7b167e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long l = values[idx];
            // Folds the long to 32 bits by XORing its high half into its low half; only the low
            // five bits of this fold steer the rotation below.
            int folded = (int) (l ^ l >>> 32);
            mix -= Integer.rotateLeft(mix, k & 0x1f) + ((seed | k) ^ k & 0x2fd);
            // Two rounds that rewrite h from its own bits and k; k stays fixed within them.
            for (int r = 0; r < 2; r++) {
                h -= (h | k) ^ h & 0x61 ^ (Integer.highestOneBit(h) ^ k);
            }
            int t = h - (Integer.rotateRight(k, folded & 0x1f) + (mix ^ h));
            int base = seed;
            h = t - (base * t ^ t + base);
        }
        return (long) (Integer.rotateLeft(h, 24) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds a weighted histogram over 11 slots: the first 64 chars are read from last to first,
     * and each adds 1 to 4 to one slot chosen by the mixed state; null text gives eleven zeros.
     */
    public int[] stringHistogram11(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160262;
        int k = reversed ^ 0x1f7b1606;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            mix ^= (mix + mix) * 641 ^ (mix ^ mix);
            int t = k - (c + k ^ ((h | mix) ^ h & 0x6f));
            int rounds = 3;
            // Three passes; since u = t + mix, u != t holds exactly when mix is not 0, so the else
            // branch runs only when mix is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = t + mix;
                if (u != t) {
                    h ^= (Integer.reverseBytes(h) ^ t) + (mix + mix) * 331;
                } else {
                    t += u * 667 + (Integer.reverseBytes(next) ^ t);
                }
                rounds = next;
            }
            // mix is shifted by its own low five bits before the signed comparison with t.
            if (mix << (mix & 0x1f) < t) {
                int u = h - (seed + h) * 59;
                h = u + ((t | mix) ^ t & 0x3a7 ^ (u + u) * 643);
            } else {
                mix = Integer.bitCount(mix) ^ h;
            }
            h -= t;
            k = t ^ (seed + mix) * 457 ^ ((mix | h) ^ mix & 0x23e);
            // Masking the sign bit keeps the slot index in 0..10, and the weight (k & 3) + 1 is
            // 1..4.
            counts[((Integer.rotateLeft(h, 22) + k ^ mix) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints into one. k depends on first ^ second, but the second loop also mixes in
     * bitCount(first), so swapping the arguments can change the result.
     */
    public int combinePair(int first, int second) {
        int k = second ^ first ^ seed;
        int popCount = Integer.bitCount(k);
        int h = 528160723;
        int q = (528160723 + k) * 797 - (popCount ^ 0x1f7b17d3) * 528160723;
        int r = 0;
        for (int step = 0; step < 4; step++) {
            // Four rounds of multiply and arithmetic shift on q; k stays fixed, and the shift
            // distance is k's low five bits.
            q = q * k ^ k >> (k & 0x1f);
        }
        // Each round resets h to bitCount(first) ^ k, so only q evolves across the three rounds.
        for (; r < 3; r++) {
            h = Integer.bitCount(first) ^ k;
            q -= h + k + (k + q) * 665;
        }
        int base = seed;
        int t = q + (h * k ^ q << (base & 0x1f));
        int u = h - (Integer.rotateRight(t, base & 0x1f) + (k >>> (k & 0x1f)));
        return Integer.rotateLeft(u, 13) + (t - (t + u)) ^ k;
    }

    /**
     * Builds four derived words from value and seed, folds each into q with a multiply by 757,
     * then combines t, u and w into the returned int.
     */
    public int scrambleInt(int value) {
        int[] parts = new int[4];
        int k = seed ^ value;
        int q = Integer.reverse(k) ^ 0x1f7b157d;
        int t = k ^ (seed + k ^ (q ^ value));
        parts[0] = t - q;
        parts[1] = Integer.rotateLeft(528160125, q & 0x1f);
        parts[2] = q + value;
        parts[3] = Integer.rotateLeft(528160125, value & 0x1f);
        // The fold visits parts in index order, and each step depends on the q left by the one
        // before, so the order of the parts matters.
        for (int idx = 0; idx < 4; idx++) {
            q ^= (parts[idx] + t) * 757;
        }
        int u = 0x1f7b157d ^ t - q;
        int w = Integer.reverseBytes(value) ^ u ^ q;
        return t ^ u + t - (u - t) ^ Integer.rotateLeft(u, 9) + w;
    }

    /**
     * Produces one output byte per input byte, up to 32, keyed by salt XOR seed, with h, k and q
     * carried from byte to byte.
     */
    public byte[] scrambleBytes9(byte[] data, int salt) {
        int k = salt ^ seed;
        int reversed = Integer.reverse(k);
        int h = 528160572;
        int q = reversed ^ 0x1f7b173c;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            int base = seed;
            // branch lies in 0..3 from the & 3 mask; 0 updates k, 1 sets h from q and the byte,
            // and 2 and 3 share the same update of h.
            int branch = ((q | base) ^ q & 0x1de) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h += q ^ h;
                } else {
                    h = q * b;
                }
            } else {
                k += ((k | b) ^ k & 0x51) - (k + b) * 773;
            }
            h -= base + k ^ (k + k) * 357;
            int t = k + (Integer.bitCount(k) ^ h);
            k = t - ((t + h) * 439 - (h >> (q & 0x1f)));
            for (int r = 0; r < 3; r++) {
                // b is a signed byte, but & 0x1f still keeps the shift distance in 0..31, so a
                // negative byte such as -1 shifts by 31.
                k ^= q << (b & 0x1f);
                h ^= (q ^ h) + h * q;
            }
            q = (h | b) ^ h & 0x3ac;
            // The cast keeps only the low 8 bits of (rotateLeft(h, 9) - q) ^ k.
            out[idx] = (byte) (Integer.rotateLeft(h, 9) - q ^ k);
        }
        return out;
    }

    /**
     * Distributes up to 32 values, last element first, into 12 buckets of a TreeMap with ascending
     * keys; each stored entry is v ^ u, not the raw value, and a null or empty array yields an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketInts12(int[] values) {
        int mix = seed;
        Integer.bitCount(mix);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int h = 528160474;
        for (int idx = 0; idx < len; idx++) {
            int v = values[len - 1 - idx];
            // t starts as h shifted left by v's low five bits, which ties the rounds below to the
            // current value.
            int t = h << (v & 0x1f);
            int round = 0;
            int rounds;
            // The body runs twice and leaves rounds at 2 for the do-while that follows.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                int base = seed;
                if (((h | base) ^ h & 0x370) != t) {
                    h = t - t + ((t | t) ^ t & 0x1cb);
                } else {
                    h ^= Integer.lowestOneBit(base);
                }
                round++;
            }
            do {
                // The do-while runs twice, comparing against rounds = 2 on the first pass and 1 on
                // the second, so the threshold drops between passes.
                if (((t | h) ^ t & 0xb) >= rounds) {
                    mix += t + h + Integer.rotateLeft(t, seed & 0x1f);
                } else {
                    t = (t + h) * 333 ^ (t ^ rounds);
                }
            } while (--rounds > 0);
            int u = t + (Integer.highestOneBit(t) ^ t ^ ((h | mix) ^ h & 0x32d));
            h += (u ^ h) - (u + h) * 185;
            mix += mix + h;
            // Masking the sign bit keeps bucket in 0..11.
            int bucket = ((Integer.rotateLeft(h, 23) - u ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ u));
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by a factor drawn from the mixed state: the result is value
     * times m divided by (|k| + 1), with m in 1..128; a null array yields an empty array.
     */
    public double[] scaleDoubles28(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528161031;
        int k = reversed ^ 0x1f7b1907;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (; idx < len; idx++) {
            // Keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, this is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t;
            if (k + h >= 25) {
                mix += (Integer.lowestOneBit(k) ^ h) + (k << (bits & 0x1f));
                t = Integer.reverse(seed) ^ k;
            } else {
                t = k - h;
            }
            Integer.reverseBytes(mix + t);
            mix = h * k;
            h += bits + h - ((h | h) ^ h & 0x3e3);
            int rounds = 3;
            // Three rounds, each updating k from h and mix and then mix from k and h, so the two
            // values feed each other.
            do {
                k ^= Integer.rotateRight(h, seed & 0x1f) - (k - mix);
                mix ^= (k + h) * 241 - (mix - seed);
            } while (--rounds > 0);
            // (x & 0x7f) + 1.0 lies in 1..128 and the divisor is at least 1, so there is no
            // division by zero; converting k to double before Math.abs keeps Integer.MIN_VALUE
            // positive at 2147483648. NaN and infinite inputs carry through per IEEE rules, and
            // 0.0 stays zero.
            result[idx] = values[idx] * (((Integer.rotateLeft(h, 28) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to the first 64 chars, read from last to first, keyed by salt XOR seed; null or
     * empty text skips the loop and returns a value built from the starting state alone.
     */
    public int hashString22(String text, int salt) {
        int k = salt ^ seed;
        int popCount = Integer.bitCount(k);
        int h = 528160083;
        int q = popCount ^ 0x1f7b1553;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            h -= (seed + k) * 557;
            int t = k - h + (q ^ Integer.bitCount(q));
            // k ^ k is 0 and << binds tighter than ^, so this subtracts k << (h & 0x1f) from k.
            k -= k ^ k ^ k << (h & 0x1f);
            int rounds = 4;
            int shift;
            // k does not change inside this loop, so shift holds the same value on every pass and
            // is reused in the else branch below.
            do {
                shift = k & 0x1f;
                t = k + rounds + (k >>> shift) + ((h + c) * 183 ^ t);
            } while (--rounds > 0);
            q = t - k;
            int base = seed;
            // Compares a masked form of q with the current char code to choose between updating h
            // and rotating k.
            if (((q | base) ^ q & 0x3a8) == c) {
                h = ((h | q) ^ h & 0x36) - base * k;
            } else {
                k = Integer.rotateRight(k, shift) ^ k;
            }
        }
        return Integer.rotateLeft(h, 22) - q ^ k;
    }

    /**
     * Distributes up to 32 values, last element first, into 16 buckets of a TreeMap with ascending
     * keys, storing v ^ k for each.
     */
    public Map<Integer, List<Integer>> bucketInts16(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160788;
        int k = reversed ^ 0x1f7b1814;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; idx < len; idx++) {
            int v = values[len - 1 - idx];
            int rounds = 4;
            // Four rounds with mix fixed; h grows from mix and itself while k drops by mix each
            // round.
            do {
                h += (mix + h) * 337;
                k -= mix;
            } while (--rounds > 0);
            int t = mix + (mix << (h & 0x1f)) - Integer.rotateLeft(k, seed & 0x1f);
            k = h - t;
            mix = t - ((t + v) * 295 ^ seed + t);
            // Masking the sign bit keeps bucket in 0..15.
            int bucket = ((Integer.rotateLeft(h, 29) ^ mix ^ k) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }
        return map;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces: each char joins the current
     * piece, and one bit of the mixed state decides whether the piece ends after it. Joined in
     * order, the pieces give the kept chars reversed, so "abc" always rejoins as "cba". No piece
     * is empty, and null or empty text gives an empty array.
     */
    public String[] splitString(String text) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160980;
        int k = popCount ^ 0x1f7b18d4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            int t = mix - mix * c;
            k = k - h ^ t + c;
            int rounds = 3;
            // Three passes; next counts 2, 1, 0 and also weights the update of h.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = h + (t ^ k);
                h = u + ((u + next) * 953 + k * next);
                rounds = next;
            }
            // << binds tighter than &, so this is 3 & (h << (h & 0x1f)); when h's low five bits
            // are 00101 the shift is 5, clearing both low bits and giving branch 0.
            int branch = 3 & h << (h & 0x1f);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h = (h & 0x33c ^ (h | t)) - Integer.rotateLeft(k, k & 0x1f);
                    } else {
                        t += (h | t) ^ h & 0x120 ^ Integer.rotateRight(k, seed & 0x1f);
                    }
                } else {
                    k ^= Integer.lowestOneBit(h) ^ t;
                }
            } else {
                h = Integer.rotateRight(h, c & 0x1f);
            }
            mix = t + Integer.rotateRight(t, seed & 0x1f);
            int shift = h & 0x1f;
            h -= Integer.rotateRight(h, shift) ^ h >> shift;
            builder.append(c);
            // & 2 tests a single bit, so the current piece ends after this char when bit 1 of the
            // mixed value is 0.
            if (((Integer.rotateLeft(h, 2) - k ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last piece when the loop ends without a split after the final char.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Digests up to 16 rows of up to 16 ints, row by row and left to right. Null rows are skipped
     * and ragged rows work because each row's own length is clamped; a null or empty matrix
     * returns the packed starting state.
     */
    public long digestMatrix19(int[][] rows) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160392;
        int k = reversed ^ 0x1f7b1688;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    // rows[r][col] reads the same element as row[col].
                    int v = rows[r][col];
                    int base = seed;
                    h = (k + base) * 7;
                    int t = mix ^ (h ^ base) - (k + h);
                    k -= base ^ k ^ k + v;
                    Integer.rotateLeft(k, t & 0x1f);
                    int shift = v & 0x1f;
                    for (int step = 0; step < 3; step++) {
                        t = t + k - Integer.rotateLeft(t, t & 0x1f);
                    }
                    int u = (t + k) * 185;
                    // Picks one of two updates by a signed comparison of k, rotated by v's low
                    // five bits, with h.
                    if (Integer.rotateRight(k, shift) > h) {
                        mix = u - ((u ^ k) + k * u);
                        k = Integer.rotateLeft(h, mix & 0x1f) + ((mix | mix) ^ mix & 0x96);
                    } else {
                        mix = u ^ Integer.rotateRight(h, h & 0x1f);
                    }
                }
            }
        }
        // The high word is (rotateLeft(h, 19) + k) ^ mix and the low word is h, masked so a
        // negative h cannot sign-extend.
        return (long) (Integer.rotateLeft(h, 19) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives four words from value and seed, subtracts each from u, then combines u, k and q into
     * the returned int.
     */
    public int expandInt0(int value) {
        int[] parts = new int[4];
        int k = seed ^ value;
        int q = Integer.reverse(k) ^ 0x1f7b1585;
        int t = 528160133 + (k + k);
        int u = t - ((Integer.reverse(value) ^ q) + k * t);
        parts[0] = Integer.lowestOneBit(seed) ^ k;
        parts[1] = (u + value) * 107;
        parts[2] = u - q;
        parts[3] = Integer.rotateRight(u, value & 0x1f);
        // u ends as its earlier value minus the sum of all four parts, with int wraparound.
        for (int idx = 0; idx < 4; idx++) {
            u -= parts[idx];
        }
        return Integer.rotateLeft(u, 29) ^ k ^ q + (value ^ k) - (k + u) * 173;
    }

    /**
     * Maps each of the first 64 chars, in order, to one output char, so the result length is
     * min(length, 64); null text gives an empty string.
     */
    public String scrambleText(String text) {
        int swapped = Integer.reverseBytes(seed);
        int h = 528160171;
        int k = swapped ^ 0x1f7b15ab;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // A fresh three-word array for each char; its words are folded into k by XOR after
            // multiplying each by t.
            int[] parts = new int[3];
            char c = text.charAt(idx);
            int t = ((k + seed) * 595 ^ (Integer.reverse(c) ^ h)) - (h << (seed & 0x1f));
            k = h - t;
            parts[0] = t >>> (h & 0x1f);
            parts[1] = (h + t) * 791;
            parts[2] = h - c;
            for (int p = 0; p < 3; p++) {
                k ^= parts[p] * t;
            }
            int u = t + (Integer.rotateRight(k, k & 0x1f) - (h + c) * 237);
            h -= k - c ^ u - k;
            // map to a printable character in the range 32..95
            builder.append((char) (((u ^ Integer.rotateLeft(h, 12) ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps the first 64 chars to one output char each, read from last to first, so the first
     * output char comes from the last kept input char.
     */
    public String scrambleText9(String text) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 528160089;
        int k = swapped ^ 0x1f7b1559;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            k ^= (mix + h) * 653 ^ (k ^ k);
            int t = h ^ ((h | mix) ^ h & 0x24 ^ (k + c) * 545);
            int rounds = 2;
            int shift;
            // Two passes; shift is recomputed from mix each pass and kept for the check that
            // follows the loop.
            do {
                shift = mix & 0x1f;
                if (Integer.rotateLeft(mix, shift) < rounds) {
                    t -= mix - mix;
                } else {
                    k += (k ^ mix) - ((k | k) ^ k & 0x78);
                }
            } while (--rounds > 0);
            h = t + (Integer.lowestOneBit(c) ^ mix ^ (t + t) * 911);
            if (mix << shift == 0) {
                h = (seed ^ h) - h * h;
            } else {
                // Integer.highestOneBit(0) is 0, so this adds mix - (seed ^ mix) to mix.
                mix += (Integer.highestOneBit(0) ^ mix) - (seed ^ mix);
            }
            // & 0x3f gives 0..63 and + 32 moves it into 32..95.
            builder.append((char) (((Integer.rotateLeft(h, 9) ^ mix ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Runs Euclid's algorithm on the magnitudes of both arguments, each raised by a keyed amount,
     * then XORs the resulting gcd with mixer words derived from the same key.
     */
    public long gcdMix12(int first, int second) {
        int k = first ^ second ^ seed;
        int q = 0x1f7b1906 ^ Integer.bitCount(k);
        int base = seed;
        int t = q - base;
        int u = t - (q - t);
        // A signed comparison of q + q, with wraparound, against first picks how u and q are set
        // up.
        if (q + q < first) {
            q = (base + u) * 179;
        } else {
            u ^= Integer.reverseBytes(u) ^ u;
        }
        int w = k - (Integer.rotateLeft(u, k & 0x1f) + (k ^ q));
        int rounds = 2;
        // Two passes that rewrite q from seed, u and the countdown value next.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int z = seed + u;
            q = z - ((Integer.highestOneBit(u) ^ z) + (z - next));
            rounds = next;
        }
        int base2 = seed;
        int y = q - (u - base2 - (q + u) * 647);
        int x = u - (Integer.rotateRight(u, base2 & 0x1f) + (y - y));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // negative, and adding (w & 0xff) + 1 makes both operands at least 1, so the loop never
        // starts on zero.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // For left 12 and right 18 the pairs go 12,18 then 18,12 then 12,6 then 6,0, returning
            // 6 XOR the mixer; each remainder is smaller than its divisor, so the loop ends.
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(x, 12) ^ y);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes one int in a fixed sequence of steps with no loop, building t, u and w from value and
     * seed and returning k XOR a rotated u minus w.
     */
    public int expandInt1(int value) {
        int k = seed ^ value;
        int q = Integer.reverseBytes(k) ^ 0x1f7b17af;
        Integer.rotateLeft(q, q & 0x1f);
        int t = k - value;
        int u = 528160687 - (((0x1f7b17af | value) ^ 0x224) + t * t);
        int w = (t ^ k + u - value * u) + (Integer.lowestOneBit(u) ^ u ^ (Integer.bitCount(seed) ^ k));
        return k ^ Integer.rotateLeft(u, 9) - w;
    }

    /**
     * Distributes up to 32 values, last element first, into 15 buckets. The LinkedHashMap keeps
     * buckets in the order each was first hit rather than sorted by key, and each stored entry is
     * v ^ k.
     */
    public Map<Integer, List<Integer>> bucketInts15(int[] values) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160185;
        int k = popCount ^ 0x1f7b15b9;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; idx < len; idx++) {
            int v = values[len - 1 - idx];
            mix ^= Integer.rotateLeft(h, seed & 0x1f) - (Integer.bitCount(mix) ^ h);
            int t = h + (Integer.bitCount(h) ^ k);
            h = t + ((Integer.reverseBytes(seed) ^ k) - (t ^ mix)) ^ (k + v ^ (k + k) * 467);
            // Compares mix shifted left by v's low five bits with k to choose between updating k
            // and h or updating mix alone.
            if (mix << (v & 0x1f) == k) {
                k += ((seed | h) ^ h & 0xf9) + (mix + mix);
                h += h - mix - (h >> (mix & 0x1f));
            } else {
                mix += mix + k + (mix + mix) * 929;
            }
            k ^= Integer.bitCount(mix);
            // Masking the sign bit keeps bucket in 0..14.
            int bucket = ((Integer.rotateLeft(h, 8) ^ mix ^ k) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }
        return map;
    }

    /**
     * Scans the first 32 values forward and returns the last index whose mixed value equals
     * target, or -1 when none does or the array is null or empty.
     */
    public int findIndex0(int[] values, int target) {
        int k = seed ^ target;
        int swapped = Integer.reverseBytes(k);
        int h = 528161055;
        int q = swapped ^ 0x1f7b191f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = q ^ (h << (k & 0x1f) ^ (h ^ v));
            for (int r = 0; r < 2; r++) {
                // seed + h is compared with 0 on the first pass and with 1 on the second.
                if (seed + h < r) {
                    k += h - v + (t << (t & 0x1f));
                } else {
                    h ^= Integer.rotateLeft(h, r & 0x1f) - (k + h);
                }
            }
            q = t + (h ^ k);
            h = (q + k) * 285 + ((v | q) ^ q & 0x3df);
            int rounds = 3;
            // Three passes; next counts 2, 1, 0 and sets the rotation distance applied to q.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                q -= (Integer.highestOneBit(q) ^ q) + (k + q) * 549;
                h ^= Integer.rotateLeft(q, next & 0x1f) + k * q;
                rounds = next;
            }
            if ((Integer.rotateLeft(h, 3) - q ^ k) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Distributes up to 32 values in forward order into 11 buckets of a TreeMap with ascending
     * keys, storing v ^ h for each; a null or empty array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts11(int[] values) {
        int mix = seed;
        int h = Integer.reverse(mix) ^ 0x1f7b17b9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            for (int r = 0; r < 3; r++) {
                int t;
                // Round 0 resets mix through the & 0x334 mask, and rounds 1 and 2 add a rotation
                // of h by v's low five bits.
                if (r != 0) {
                    t = Integer.rotateLeft(h, v & 0x1f) + ((seed | 0x1f7b17b9) ^ 0x329);
                } else {
                    mix = mix & 0x334 ^ (mix | r);
                    t = Integer.lowestOneBit(r) ^ h;
                }
                mix += t;
            }
            int u = mix ^ (0x1f7b17b9 ^ mix);
            int w = h - (h - h);
            h = w + (u + u - (w + u));
            mix = u ^ u + 528160697 - ((0x1f7b17b9 | u) ^ 0x20);
            // Masking the sign bit keeps bucket in 0..10.
            int bucket = ((Integer.rotateLeft(528160697, 29) - h ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /**
     * Cuts the first 64 chars, read from last to first, into a list of non-empty pieces whose
     * concatenation is the kept text reversed; null or empty text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x1f7b1661;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[2];
            char c = text.charAt(len - 1 - idx);
            int t = mix + (0x1f7b1661 ^ h ^ mix - c);
            parts[0] = Integer.reverse(t) ^ 0x1f7b1661;
            parts[1] = (seed | t) ^ t & 0x2e0;
            int p = 0;
            int rounds;
            // The body runs twice, folding parts[0] and then parts[1] into h, and leaves rounds at
            // 2 for the do-while below.
            while (true) {
                rounds = 2;
                if (p >= 2) {
                    break;
                }
                h += (Integer.bitCount(h) ^ t) + parts[p] * h;
                p++;
            }
            int u;
            do {
                Integer.rotateLeft(528160353, h & 0x1f);
                u = Integer.rotateLeft(528160353, 1) - (h >>> (rounds & 0x1f));
            } while (--rounds > 0);
            h ^= Integer.bitCount(u) ^ u;
            mix = (h + c) * 295 - (u ^ Integer.reverse(528160353));
            builder.append(c);
            // Tests bit 0 of the mixed value; when it is 0 the current piece ends after this char.
            if ((1 & (Integer.rotateLeft(528160353, 17) ^ mix ^ h)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 chars, in their original order, into non-empty pieces whose
     * concatenation equals the kept text; null or empty text gives an empty array.
     */
    public String[] splitString4(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160112;
        int k = reversed ^ 0x1f7b1570;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(idx);
            // Three rounds in which k and h feed each other, with k shifted by h's low five bits.
            for (int r = 0; r < 3; r++) {
                k += k << (h & 0x1f);
                h ^= k ^ mix;
            }
            int t = mix + k;
            h = t - (t + mix) * 427;
            k += mix - k;
            int rounds = 2;
            do {
                // << binds tighter than <=, so this compares mix << (mix & 0x1f) with h to choose
                // between the two additions.
                h += mix << (mix & 0x1f) <= h ? (Integer.highestOneBit(h) ^ k) - k * mix
                        : Integer.rotateRight(mix, h & 0x1f) ^ (Integer.lowestOneBit(h) ^ k);
            } while (--rounds > 0);
            mix += Integer.bitCount(mix) ^ k;
            builder.append(c);
            // & 4 tests bit 2, so a piece ends after this char when that bit of the mixed value is
            // 0.
            if (((Integer.rotateLeft(h, 15) - k ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies every entry of source, in its iteration order, into a new LinkedHashMap whose keys
     * get the prefix in front and a hex suffix from the mixed state after. h, k and mix carry
     * across entries, so each suffix depends on all entries before it. The map is not clamped to a
     * size.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160253;
        int k = reversed ^ 0x1f7b15fd;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source returns the new empty map, not null.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode below is always
            // defined.
            String name = String.valueOf(entry.getKey());
            int t = k - (Integer.highestOneBit(name.hashCode()) ^ h);
            for (int r = 0; r < 4; r++) {
                h ^= (mix + t) * 613 + ((t | h) ^ t & 0x382);
                mix = t * t;
            }
            k = t + (mix ^ t) + (h - seed);
            int u = Integer.lowestOneBit(mix) ^ mix;
            int base = seed;
            int rotated = Integer.rotateRight(h - (u ^ ((k | base) ^ k & 0x14c)), base & 0x1f);
            h = rotated - (rotated >>> (mix & 0x1f) ^ Integer.rotateRight(k, seed & 0x1f));
            // Integer.toHexString prints lowercase unsigned hex without leading zeros: -1 gives
            // "ffffffff" and 255 gives "ff". Values pass through String.valueOf, so a null value
            // becomes "null", and a later entry whose built key equals an earlier one replaces it.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h, 14) ^ mix ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each, skipping null rows, into a packed 64-bit result
     * with h in the low word.
     */
    public long digestMatrix1(int[][] rows) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160629;
        int k = popCount ^ 0x1f7b1775;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int col = 0; col < len; col++) {
                    int v = rows[r][col];
                    int rounds = 2;
                    // Two passes with rounds 2 and then 1, which sets both the shift and the XOR
                    // term used to update k.
                    do {
                        mix += Integer.rotateLeft(h, mix & 0x1f);
                        k ^= (h >>> (rounds & 0x1f)) - (h ^ rounds);
                    } while (--rounds > 0);
                    int[] parts = new int[3];
                    int t = h ^ h - k - (k + mix);
                    parts[0] = Integer.lowestOneBit(t) ^ k;
                    parts[1] = mix << (mix & 0x1f);
                    parts[2] = (mix + t) * 677;
                    for (int p = 0; p < 3; p++) {
                        mix ^= mix - t + (Integer.lowestOneBit(parts[p]) ^ k);
                    }
                    // + binds tighter than >>, so the whole sum is shifted arithmetically by k's
                    // low five bits.
                    h = t + (mix - v - (k + k)) >> (k & 0x1f);
                    k = h >>> (h & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 1) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 chars, read from last to first, keyed by salt XOR seed; null or
     * empty text returns a value from the starting state alone.
     */
    public int hashString23(String text, int salt) {
        int k = salt ^ seed;
        int swapped = Integer.reverseBytes(k);
        int h = 528161062;
        int q = swapped ^ 0x1f7b1926;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[3];
            char c = text.charAt(len - 1 - idx);
            parts[0] = (h + c) * 525;
            parts[1] = Integer.bitCount(h) ^ h;
            parts[2] = (q + q) * 153;
            // Folds the three words into q in index order, each using the current h.
            for (int p = 0; p < 3; p++) {
                int part = parts[p];
                q -= ((h | part) ^ h & 0x79) + (part + h) * 355;
            }
            int t = q + c;
            int u;
            // t = q + c and a char is 0..65535, so t equals q exactly when c is the char 0.
            if (t == q) {
                int base = seed;
                u = h + (q + base - (k - base));
                q = q & 0x2dd ^ (q | c) ^ t * 921;
            } else {
                u = h ^ q + q + seed * k;
            }
            q ^= Integer.reverse(k) ^ u;
            h = (u ^ (q << (q & 0x1f)) + ((seed | q) ^ q & 0x33c)) + k - (c + k) * 213;
        }
        return Integer.rotateLeft(h, 23) + q ^ k;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mixed state, value times m over (|k| +
     * 1) with m in 1..128; a null array yields an empty array.
     */
    public double[] scaleDoubles15(double[] values) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160335;
        int k = popCount ^ 0x1f7b164f;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((mix + mix) * 699 <= h) {
                    k -= Integer.lowestOneBit(h) ^ h;
                } else {
                    mix ^= ((k | next) ^ k & 0x1f5) + (k << (mix & 0x1f));
                }
                rounds = next;
            }
            // bits is only the low 32 bits of the double's pattern, so doubles that differ only in
            // their high word feed the same value here.
            k ^= bits * k;
            int t = Integer.rotateLeft(Integer.rotateLeft(k, h & 0x1f) - (mix + k), mix & 0x1f) ^ mix >>> (seed & 0x1f)
                    ^ mix ^ (Integer.lowestOneBit(k) ^ mix);
            int u = (t + k) * 313 ^ (k ^ t);
            h = u - (u + mix + mix);
            // The divisor is at least 1 because k is made a double before Math.abs, and the factor
            // (x & 0x7f) + 1.0 lies in 1..128.
            result[idx] = values[idx] * (((Integer.rotateLeft(h, 15) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last kept element first, into a packed 64-bit digest with h in the low
     * word.
     */
    public long digestLongs9(long[] values) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160311;
        int k = popCount ^ 0x1f7b1637;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; idx < len; idx++) {
            long l = values[len - 1 - idx];
            // Only the highest set bit of the folded long enters t, through Integer.highestOneBit.
            int t = mix - (k + mix - (Integer.highestOneBit((int) (l ^ l >>> 32)) ^ mix));
            // k - t != t compares with wraparound; when it fails, k is reset from h and t instead
            // of h being updated.
            if (k - t != t) {
                int u = h - h * t;
                h = u - ((u << (u & 0x1f)) - ((seed | u) ^ u & 0x3db));
            } else {
                k = (h ^ t) - (k + t) * 5;
            }
            int u = t ^ ((t + h) * 217 ^ k << (seed & 0x1f));
            mix = u - u ^ (u & 0x235 ^ u);
            k -= (Integer.lowestOneBit(h) ^ mix) + (mix >>> (h & 0x1f));
            int w = h - ((k >>> (seed & 0x1f)) - (Integer.reverseBytes(mix) ^ h));
            int z = Integer.reverse(mix) ^ w;
            h = w + seed ^ z;
        }
        return (long) (Integer.rotateLeft(h, 9) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int without a loop, choosing w by an equality test between t ^ q and u before the
     * final rotate.
     */
    public int expandInt2(int value) {
        int k = value ^ seed;
        int q = Integer.reverseBytes(k) ^ 0x1f7b1755;
        int t = 0x1f7b1755 ^ ((q | 0x1f7b1755) ^ q & 0xb5);
        int base = seed;
        int u = (k ^ ((k | base) ^ k & 0x26c ^ k + k)) + base;
        int w;
        if ((t ^ q) == u) {
            w = (t ^ t * q) - q;
        } else {
            w = u - q + q;
        }
        Integer.reverseBytes(u);
        // Integer.highestOneBit(0) is 0, so z equals w.
        int z = Integer.highestOneBit(0) ^ w;
        return Integer.rotateLeft(w * w ^ w + w, 15) ^ z ^ w;
    }

    /**
     * Runs two rounds that either raise h or lower q, then combines rotated and shifted words into
     * the returned int.
     */
    public int finalizeInt(int value) {
        int k = value ^ seed;
        int reversed = Integer.reverse(k);
        int h = 528160842;
        int q = reversed ^ 0x1f7b184a;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateRight(k, seed & 0x1f) > q) {
                h += seed + q;
            } else {
                // q - q is 0, so this subtracts k's arithmetic shift by its own low five bits from
                // q.
                q -= (k >> (k & 0x1f)) - (q - q);
            }
            rounds = next;
        }
        int t = h - (q ^ k);
        int u = t + (Integer.reverseBytes(k) ^ t);
        int w = k << (q & 0x1f);
        int z = q ^ (w >> (w & 0x1f)) + (seed + q);
        return w ^ Integer.rotateLeft(u, 28) + z;
    }

    /**
     * Splits the first 64 chars, in their original order, into non-empty pieces whose
     * concatenation is the kept text; null or empty text gives an empty list.
     */
    public List<String> chunkString7(String text) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160273;
        int k = popCount ^ 0x1f7b1611;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(idx);
            int t = mix ^ ((h | k) ^ h & 0xc2);
            for (int r = 0; r < 3; r++) {
                k ^= (t | t) ^ t & 0x222 ^ h + t;
            }
            for (int r = 0; r < 3; r++) {
                // h += h + h triples h each pass, so three passes multiply it by 27 with
                // wraparound.
                h += h + h;
                t = (t ^ h) - (h ^ r);
            }
            h += (seed + k) * 463 + ((h | c) ^ h & 0x33c);
            mix = t - (h * c + (k - k));
            builder.append(c);
            // & 7 requires the three low bits to be 0 before a piece ends, a stricter test than a
            // single-bit check.
            if (((Integer.rotateLeft(h, 8) + k ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds up to 32 longs in forward order into a packed 64-bit digest with h in the low word.
     */
    public long digestLongs22(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160963;
        int k = reversed ^ 0x1f7b18c3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long l = values[idx];
            int folded = (int) (l ^ l >>> 32);
            int t = k + k * folded;
            int u = Integer.rotateLeft(h, seed & 0x1f) + (t & 0x4f ^ (seed | t));
            k = ((h + h) * 405 ^ Integer.rotateRight(h, h & 0x1f)) + u;
            h -= (mix + mix) * 13 - (mix + k);
            int w;
            // h * mix wraps on overflow, so this compares the low 32 bits of the product with h.
            if (h * mix < h) {
                h ^= Integer.reverse(mix) ^ mix;
                w = mix ^ k * folded - (folded ^ k);
            } else {
                w = mix + (folded ^ mix);
            }
            mix = w + (h ^ k ^ Integer.rotateLeft(k, seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(h, 22) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on both magnitudes, each raised by a keyed amount of 1..256, and
     * XORs the gcd with mixer words x, y and w.
     */
    public long gcdMix10(int first, int second) {
        int k = first ^ second ^ seed;
        int popCount = Integer.bitCount(k);
        int h = 528160615;
        int q = popCount ^ 0x1f7b1767;
        int t = k ^ seed + k;
        for (int r = 0; r < 2; r++) {
            q = (seed + q) * 375 - (t >> (q & 0x1f));
            // h is squared twice, so after the loop it holds its fourth power modulo 2 to the 32.
            h *= h;
        }
        int u = h ^ t >> (h & 0x1f);
        int w = q ^ (q << (u & 0x1f)) + (u & 0x16f ^ (u | q));
        int y = Integer.highestOneBit(t) ^ w;
        int x = t ^ (t + w ^ (Integer.reverseBytes(y) ^ t));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 offset makes both
        // operands at least 1, so the loop below always ends.
        long left = Math.abs((long) first) + (x & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(y, 10) + w);
            }
            right = prev % left;
        }
    }

    /**
     * Distributes up to 32 values, last element first, into 10 buckets kept in first-hit order by
     * the LinkedHashMap, storing v ^ k for each.
     */
    public Map<Integer, List<Integer>> bucketInts10(int[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int h = 528160662;
        int k = swapped ^ 0x1f7b1796;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = values[len - 1 - idx];
            for (int r = 0; r < 2; r++) {
                // Two rounds of k ^= k * k with int wraparound.
                k ^= k * k;
            }
            int t = h - ((seed ^ h) + ((k | h) ^ k & 0x257));
            mix ^= t + (mix ^ t) ^ Integer.reverse(k);
            h = k + v;
            // Masking the sign bit keeps bucket in 0..9.
            int bucket = ((Integer.rotateLeft(h, 27) ^ mix ^ k) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }
        return map;
    }

    /**
     * Returns running totals that add one packed contribution per kept value. mix stays equal to
     * seed, so t is the same for every element and each addend varies only through v.
     */
    public long[] accumulateInts6(int[] values) {
        int mix = seed;
        Integer.reverse(mix);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] result = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            Integer.bitCount(528160337);
            int t = 748814336;
            for (int r = 0; r < 4; r++) {
                t -= 528160337 * mix - Integer.rotateRight(mix, mix & 0x1f);
            }
            // & binds tighter than ^, so the low 32 bits of each addend are 528160337 and the high
            // 32 bits come from the shifted expression.
            acc += 528160337 & 0xffffffffL ^ (long) (((v | t) ^ t & 0x128 ^ (Integer.reverse(t) ^ mix) ^ t)
                    - ((seed | 0x1f7b1651) ^ 0x40) ^ (Integer.rotateLeft(528160337, 6) ^ mix)) << 32;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Returns running totals, one per kept value, that subtract a packed contribution per element;
     * a null input gives an empty array.
     */
    public long[] accumulateInts2(int[] values) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160571;
        int k = popCount ^ 0x1f7b173b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] result = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int base = seed;
            int t = h - (h - k + (k - base));
            int u = mix + (k + t - (k + base));
            // u * base wraps on overflow, so the signed comparison with u picks between the two
            // ways of resetting h.
            if (u * base < u) {
                h = t + base * t;
            } else {
                h = t + (Integer.highestOneBit(u) ^ t);
            }
            Integer.reverseBytes(seed);
            for (int r = 0; r < 2; r++) {
                // Two rounds, each subtracting u's byte-swapped form XORed with u.
                u -= Integer.reverseBytes(u) ^ u;
            }
            k -= k - k + (u + h);
            mix = seed ^ h;
            acc -= (long) (Integer.rotateLeft(h, 2) + k ^ mix) << 32 ^ h & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Splits the first 64 chars, read from last to first, into non-empty pieces whose
     * concatenation is the kept text reversed; null or empty text gives an empty array.
     */
    public String[] splitString7(String text) {
        int mix = seed;
        Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int h = 528160834;
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(len - 1 - idx);
            int rounds = 2;
            int t;
            do {
                mix ^= h - mix ^ (Integer.highestOneBit(seed) ^ h);
                t = mix << (mix & 0x1f) ^ (h + h) * 467;
            } while (--rounds > 0);
            // branch lies in 0..3 from the & 3 mask, and each value picks a different update of t
            // or h.
            int branch = ((t | mix) ^ t & 0x3c3) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t += Integer.highestOneBit(c) ^ t;
                    } else {
                        h ^= t >>> (c & 0x1f);
                    }
                } else {
                    t = (t ^ t) + (seed + h);
                }
            } else {
                t += mix;
            }
            int u = mix - ((mix >> (c & 0x1f)) - (h + c));
            h = t * c;
            mix = u ^ (Integer.highestOneBit(u) ^ u) + ((u | u) ^ u & 0x286);
            builder.append(c);
            // A piece ends after this char when the three low bits of the mixed value are all 0.
            if (((Integer.rotateLeft(h, 6) ^ mix ^ t) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs in forward order into a packed 64-bit digest with h in the low word.
     */
    public long digestLongs17(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160687;
        int k = reversed ^ 0x1f7b17af;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long l = values[idx];
            int folded = (int) (l ^ l >>> 32);
            int rounds = 3;
            do {
                k ^= Integer.reverseBytes(k) ^ k ^ h * k;
                // mix - mix is 0, so h is unchanged inside this loop and only k evolves.
                h -= mix - mix;
            } while (--rounds > 0);
            mix += (Integer.lowestOneBit(k) ^ k) - (Integer.highestOneBit(seed) ^ h);
            int shift = folded & 0x1f;
            // The folded long sets a shift distance of 0..31, so only its low five bits steer this
            // update.
            h = h + (mix >> shift) - (k << shift);
        }
        return (long) (Integer.rotateLeft(h, 17) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 64 chars, in order, to one char each in the range 32..95; null text gives an
     * empty string.
     */
    public String scrambleText20(String text) {
        int mix = seed;
        int popCount = Integer.bitCount(mix);
        int h = 528160139;
        int k = popCount ^ 0x1f7b158b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(idx);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k ^= k * k;
                h += ((mix | next) ^ mix & 0x21c) + (mix >>> (mix & 0x1f));
                rounds = next;
            }
            // + binds tighter than &, so the whole sum is masked to a rotation distance of 0..31.
            int rotated = Integer.rotateLeft(k, mix + (k - mix - (h - k)) & 0x1f);
            mix = seed + rotated ^ c * rotated ^ rotated << (rotated & 0x1f);
            h = rotated - (rotated + k) * 455;
            builder.append((char) (((Integer.rotateLeft(h, 20) ^ mix ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one output byte per input byte, up to 32, keyed by salt XOR seed through q.
     */
    public byte[] scrambleBytes29(byte[] data, int salt) {
        int k = salt ^ seed;
        int popCount = Integer.bitCount(k);
        int h = 528160744;
        int q = popCount ^ 0x1f7b17e8;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte b = data[idx];
            int t = q - (k >> (k & 0x1f));
            int u = t + (t * k ^ (seed ^ k));
            k = (k | h) ^ h & 0x13c;
            if (((k | u) ^ k & 0x36d) == k) {
                int w = u ^ h - k + (Integer.highestOneBit(k) ^ k);
                u = w + (w - k);
            } else {
                h += (h ^ h) - (u + h) * 895;
            }
            // This parses as (u - b) & 3, so branch lies in 0..3; branch 0 leaves k and h
            // unchanged.
            int branch = u - b & 3;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        k += h + k;
                    }
                } else {
                    Integer.bitCount(h);
                }
            } else {
                h += (k + h) * 763 + ((seed | h) ^ h & 0x190);
            }
            q = Integer.rotateRight(h, seed & 0x1f) - ((b | k) ^ k & 0x3da);
            out[idx] = (byte) (Integer.rotateLeft(h, 29) ^ k ^ q);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, keyed by salt XOR seed, with h, k and q
     * carried across bytes.
     */
    public byte[] scrambleBytes24(byte[] data, int salt) {
        int k = salt ^ seed;
        int reversed = Integer.reverse(k);
        int h = 528160266;
        int q = reversed ^ 0x1f7b160a;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte b = data[idx];
            int t = h + ((q + b) * 995 - (h - seed));
            int rounds = 3;
            // Three passes, each either lowering k or raising t, depending on a masked q compared
            // with k.
            do {
                if (((q | q) ^ q & 0x291) > k) {
                    k -= (Integer.bitCount(b) ^ t) - (t >>> (k & 0x1f));
                } else {
                    t += (k << (seed & 0x1f)) + (Integer.lowestOneBit(t) ^ t);
                }
            } while (--rounds > 0);
            int u = k + ((seed | k) ^ k & 7);
            h = t - ((t + u) * 963 - (u >>> (u & 0x1f)));
            k = Integer.rotateLeft(h, q & 0x1f);
            // The cast keeps only the low 8 bits of (rotateLeft(h, 24) + q) ^ k.
            out[idx] = (byte) (Integer.rotateLeft(h, 24) + q ^ k);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by value times m over (|k| + 1), m in 1..128, with mix, h
     * and k carried across elements.
     */
    public double[] scaleDoubles12(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int h = 528160545;
        int k = reversed ^ 0x1f7b1721;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            mix += h + mix + (Integer.reverse(mix) ^ h);
            for (int r = 0; r < 2; r++) {
                if ((mix ^ k) < r) {
                    mix = ((mix | h) ^ h & 0x155) + (k + h) * 83;
                } else {
                    h -= k >>> (k & 0x1f);
                }
            }
            int rounds = 4;
            // Four passes; the else branch runs only when k ^ h equals mix, and then adds the
            // current rounds value.
            do {
                if ((k ^ h) != mix) {
                    k += (h ^ mix) - (k ^ k);
                } else {
                    k ^= h + rounds;
                }
            } while (--rounds > 0);
            int t = h - (h - h - (k ^ mix));
            h = t ^ (seed ^ mix) + (t >> (bits & 0x1f));
            result[idx] = values[idx] * (((Integer.rotateLeft(h, 12) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return result;
    }

    /**
     * Produces one output byte per input byte, up to 32; salt reaches the state only through the
     * starting q and k.
     */
    public byte[] scrambleBytes27(byte[] data, int salt) {
        int k = salt ^ seed;
        int reversed = Integer.reverse(k);
        int h = 528160729;
        int q = reversed ^ 0x1f7b17d9;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            int base = seed;
            h = Integer.rotateRight(h - (h >> (q & 0x1f)), base & 0x1f) ^ ((q | base) ^ q & 0x127);
            k -= h * q ^ Integer.rotateLeft(h, h & 0x1f);
            // Two passes that compare q ^ r with h, with r = 0 and then 1, to pick between
            // updating h and resetting k.
            for (int r = 0; r < 2; r++) {
                if ((q ^ r) > h) {
                    h ^= q - h;
                } else {
                    k = (k | q) ^ q & 0x157 ^ q - r;
                }
            }
            out[idx] = (byte) (Integer.rotateLeft(h, 27) + q ^ k);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars in their original order, keyed by salt XOR seed; null or
     * empty text returns a value from the starting state alone.
     */
    public int hashString5(String text, int salt) {
        int k = salt ^ seed;
        int swapped = Integer.reverseBytes(k);
        int h = 528160277;
        int q = swapped ^ 0x1f7b1615;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char c = text.charAt(idx);
            q ^= k ^ c;
            int rounds = 3;
            // base is assigned inside the do-while, which runs at least once, so it is set when
            // read after the loop.
            int base;
            do {
                k += k ^ h;
                base = seed;
                q += q * base - ((h | k) ^ h & 0x1f6);
            } while (--rounds > 0);
            h += q * base;
            int t = k ^ c * k;
            k = t + ((h << (h & 0x1f)) + (base + t)) ^ (q ^ q);
            Integer.reverseBytes(q);
            Integer.reverse(h);
            Integer.bitCount(h);
            // Four passes XOR q with h shifted right by k's low five bits; h and k are fixed here,
            // so the same word is applied four times.
            for (int r = 0; r < 4; r++) {
                q ^= h >>> (k & 0x1f);
            }
        }
        return Integer.rotateLeft(h, 5) - q ^ k;
    }
}
