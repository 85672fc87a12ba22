/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, doubles,
 * bytes, strings, arrays, matrices and string maps into hashed values, scaled copies, split pieces
 * or bucketed groups. Every method starts its local accumulators from the public seed field and
 * fixed constants, and no method writes any field. Equal inputs therefore give equal outputs while
 * seed stays the same, and reassigning seed changes the results. Inputs are bounded before the
 * loops: arrays to 32 elements, strings to 64 characters, matrices to 16 by 16 cells, and sequence
 * lengths to 64. Null inputs are treated as empty.
 */
package app.hash81;

import app.hash14.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Many int-based transformations producing varied results.
 */
public final class IntHasher {
    /**
     * The lastIndexOfMix and lastMatchIndex methods declare their own key parameter, which shadows
     * this field inside them.
     */
    public final long key = 160169466L;
    /**
     * Mutable salt read by every method, both for initial values and inside many loop bodies.
     * Changing it between calls changes all outputs, so callers needing repeatable results must
     * keep it fixed.
     */
    public int seed = 652846;

    /** Combine two ints into a long, finishing with a gcd step. */
    public long combineLongs(int a, int b) {
        // XOR folds both arguments together with seed. Later steps still read a and b separately
        // (highestOneBit(a), the a-based shift, and the two gcd operands), so swapping the
        // arguments can change the result.
        int mixed = a ^ b ^ seed;
        Integer.reverse(mixed);
        int base = seed + 320340796;
        // Shift counts are masked to their low five bits, so every count lies in 0..31; this
        // matches how Java itself treats int shift distances.
        int acc = (Integer.highestOneBit(a) ^ mixed) + (base >> (seed & 0x1f));
        int diff = mixed - (acc + mixed);
        int rounds = 2;
        // Counts rounds down from 2 and exits at 0, so the body runs exactly twice. next is
        // computed before the exit test, but it is used only inside the body.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = (diff >> (a & 0x1f)) + seed * base;
            // Binds as diff -= ((diff << (diff & 0x1f)) ^ (acc >>> (next & 0x1f))), because shifts
            // bind tighter than ^.
            diff -= diff << (diff & 0x1f) ^ acc >>> (next & 0x1f);
            rounds = next;
        }
        int passes = 4;
        // Runs four passes. The branch is re-tested on each pass because base and acc can change
        // between passes.
        do {
            if (base - acc == acc) {
                base -= (Integer.lowestOneBit(diff) ^ base) - (Integer.highestOneBit(seed) ^ acc);
            } else {
                acc = acc ^ base ^ (seed ^ diff);
            }
        } while (--passes > 0);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus 1 makes both operands at least 1, so the first modulo never divides by
        // zero.
        long left = Math.abs((long) a) + (diff & 0xff) + 1L;
        long right = Math.abs((long) b) + (base & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid's loop leaves the gcd in prev. For left 12 and right 18, the pairs go
            // (18,12), (12,6), (6,0), and prev is 6 when left reaches 0.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int expression is widened to long with sign extension before the XOR, so a
                // negative value flips all upper 32 bits of the gcd.
                return prev ^ (diff ^ Integer.rotateLeft(base, 24) ^ acc);
            }
            right = prev % left;
        }
    }

    /** Combine two ints into a single int using a small mixing pipeline. */
    public int mixPair(int a, int b) {
        // Both inputs enter the start value symmetrically, but a also enters acc on its own below,
        // so mixPair(a, b) and mixPair(b, a) can differ.
        int mixed = b ^ a ^ seed;
        int reverse = Integer.reverse(mixed);
        int rot = 160170118;
        int rev = reverse ^ 0x98c0086;
        int rounds = 3;
        // Three rounds, each rotating rev by a distance derived from the previous rot. The
        // distance is (rot - (rot + mixed) * 21) & 0x1f, because & binds looser than - and *.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            rot = Integer.rotateLeft(rev, rot - (rot + mixed) * 21 & 0x1f);
            rounds = next;
        }
        int shifted = mixed - (rev >> (seed & 0x1f));
        // Binds as ((((a | rot) ^ (rot & 0x118)) + (rot + rot) * 159) ^ rot): & binds before ^,
        // and + and * bind before ^.
        int acc = ((a | rot) ^ rot & 0x118) + (rot + rot) * 159 ^ rot;
        int diff = rev - (shifted ^ rev ^ (rev ^ acc));
        int low = Integer.highestOneBit(acc) ^ acc;
        // Two rounds in which acc and low feed each other. Each line reads the value the other
        // just wrote, so swapping the two statements changes the output.
        for (int round = 0; round < 2; round++) {
            acc -= seed ^ diff ^ diff * low;
            low ^= ((low | acc) ^ low & 0x7c) - (diff + diff);
        }
        return Integer.rotateLeft(acc, 23) ^ low ^ diff;
    }

    /** Count the first 64 characters of the text, read backwards, into 15 hashed buckets. */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160169699;
        int mix = reverse ^ 0x98bfee3;
        // A null text is treated as empty, which leaves all 15 counters at zero.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are kept. They are visited from index count-1 down to 0, so
        // the last kept character is mixed first.
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int step = acc + (Integer.rotateRight(mix, seed & 0x1f) ^ state + mix);
            int seedCopy = seed;
            // Signed comparison after wrap-around addition. Large step or seed values can overflow
            // to negative and take the first branch.
            if (step + seedCopy < mix) {
                state += (step + step) * 601 ^ step - mix;
                step -= step + mix;
            } else {
                state -= seedCopy;
            }
            mix -= (state | mix) ^ state & 0x2b;
            Integer.rotateLeft(state, ch & 0x1f);
            // Four self-feeding rounds that bind as mix ^= (mix + state) ^ (step << (mix & 0x1f)).
            for (int round = 0; round < 4; round++) {
                mix ^= mix + state ^ step << (mix & 0x1f);
            }
            acc = step + state + (state + mix) * 865;
            // Masking with 0x7fffffff clears the sign bit, so the % 15 index lies in 0..14. The
            // increment (mix & 3) + 1 lies in 1..4; a masked value of 47, for example, adds to
            // bucket 2. The counts therefore sum to between count and 4 * count.
            buckets[((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Simple double array scaling with deterministic pseudo-noise. */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160169522;
        int mix = reverseBytes ^ 0x98bfe32;
        int index = 0;
        int count;
        // Null gives an empty array, and arrays longer than 32 are cut, so the result can be
        // shorter than the input.
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Narrowing the IEEE bit pattern to int keeps only its low 32 bits. Doubles that
            // differ only in the high word (sign, exponent and upper mantissa) feed the same bits
            // here.
            int bits = (int) Double.doubleToLongBits(arr[index]);
            int seedCopy = seed;
            // Binds as state + ((((mix | acc) ^ (mix & 0x134))) ^ (acc + seedCopy)): & and + bind
            // before ^.
            int step = state + ((mix | acc) ^ mix & 0x134 ^ acc + seedCopy);
            acc = (acc ^ Integer.highestOneBit(seedCopy)) + ((step | step) ^ step & 0x253);
            Integer.rotateLeft(step, mix & 0x1f);
            int shifted = acc >>> (seed & 0x1f) ^ ((bits | acc) ^ acc & 0x29e);
            state = step + acc;
            mix = shifted ^ (state + acc) * 23;
            // The multiplier ((rotateLeft(acc, 5) - mix) ^ state) & 0x7f, plus 1.0, lies in
            // 1..128, and the divisor |mix| + 1 is at least 1. Converting mix to double before
            // Math.abs avoids the int overflow at Integer.MIN_VALUE. For example, 2.0 with masked
            // value 3 and mix -7 gives 2.0 * 4.0 / 8.0 = 1.0.
            out[index] = arr[index] * (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Find last index where mixed entry equals key; otherwise -1. */
    public int lastIndexOfMix(int[] arr, int key) {
        int mix = seed ^ key;
        int reverse = Integer.reverse(mix);
        int acc = 160170233;
        int state = reverse ^ 0x98c00f9;
        // Only the first 32 elements are examined. A null array skips the loop and returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            // value is used only through its low five bits, as a rotation and shift distance, so
            // elements equal in those bits drive the state alike.
            int value = arr[index];
            int base = state - (mix - seed);
            int shift = value & 0x1f;
            int rotated = base + Integer.rotateLeft(mix, shift);
            int seedCopy = seed;
            int step = rotated - ((rotated | seedCopy) ^ rotated & 0x16d);
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix + step) * 519;
                    } else {
                        acc = Integer.rotateRight(mix, seedCopy & 0x1f) + (seed + mix);
                    }
                } else {
                    acc ^= step >>> shift ^ acc * mix;
                }
            } else {
                step = Integer.highestOneBit(seedCopy) ^ mix;
            }
            state = step - (Integer.reverse(acc) ^ step ^ ((acc | step) ^ acc & 0x130));
            mix = Integer.lowestOneBit(mix) ^ acc;
            // found is overwritten on every match and the loop never stops early, so the last
            // matching index is returned.
            if ((Integer.rotateLeft(acc, 10) ^ mix ^ state) == key) {
                found = index;
            }
        }
        return found;
    }

    /** Produce long sequence of derived 64-bit values. */
    public List<Long> longSequence(int n) {
        int mix = seed ^ n;
        int acc = 0x98bffa7 ^ Integer.reverseBytes(mix);
        List<Long> list = new ArrayList<Long>();
        // Negative n gives an empty list and n above 64 is capped: n = 100 gives 64 entries and n
        // = -3 gives none. n also salts the starting mix, so a shorter sequence is not in general
        // a prefix of a longer one.
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // Binds as acc += (acc - mix) ^ (acc * index); on the first element index is 0, so the
            // product term is 0.
            acc += acc - mix ^ acc * index;
            int base = acc - index;
            int step = base + ((mix + mix) * 761 + (Integer.reverse(index) ^ base));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds before ^, so the test is ((mix | next) ^ (mix & 0x286)) == 15. Across
                // the four rounds, next takes the values 3, 2, 1 and 0.
                if (((mix | next) ^ mix & 0x286) == 15) {
                    acc -= Integer.reverseBytes(step) ^ step;
                } else {
                    step -= mix - next;
                }
                rounds = next;
            }
            // Binds as ((mix + (mix + step - (highestOneBit(mix) ^ step)) + index) * 669) ^ (acc +
            // acc), so index also salts the next element.
            mix = (mix + (mix + step - (Integer.highestOneBit(mix) ^ step)) + index) * 669 ^ acc + acc;
            // Packs two halves into the long. The high 32 bits come from the rotated XOR, and the
            // low 32 bits are step, masked with 0xffffffffL so a negative step cannot sign-extend
            // into the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(step, 30) ^ mix ^ acc) << 32 ^ step & 0xffffffffL));
        }
        return list;
    }

    /** Simple repeatable string hash producing int. */
    public int hashString(String s, int x) {
        int mix = x ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 160170016;
        int state = reverse ^ 0x98c0020;
        // A null string is treated as empty, and the result then depends only on x and seed.
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int index = 0; index < count; index++) {
            // Characters are read from the last kept one back to the first.
            char ch = s.charAt(count - 1 - index);
            int step = mix ^ (Integer.lowestOneBit(mix) ^ acc);
            mix = step + (state + step);
            int shifted = acc ^ mix >>> (acc & 0x1f);
            int rounds = 4;
            // Four rounds with next running 3 down to 0. The character enters state on each round,
            // and shifted then absorbs the new state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= shifted + state - (state + ch);
                shifted -= (state >>> (next & 0x1f)) + mix * next;
                rounds = next;
            }
            // Binds as state ^= (((mix | shifted) ^ (mix & 0x33e)) + (mix - shifted)).
            state ^= ((mix | shifted) ^ mix & 0x33e) + (mix - shifted);
            acc = shifted + mix;
        }
        // Binds as (rotateLeft(acc, 16) - state) ^ mix.
        return Integer.rotateLeft(acc, 16) - state ^ mix;
    }

    /** Group values by bucket id into map of lists. */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        // mask depends only on seed, so it is the same for every element and every call with the
        // same seed.
        int mask = Integer.reverseBytes(seed) ^ 0x98bfe6a;
        int len = in == null ? 0 : Math.min(in.length, 32);
        // TreeMap returns buckets in ascending numeric order whatever the input order. Within a
        // bucket, values keep their input order.
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < len; index++) {
            int v = in[index];
            int h = Integer.reverse(v) ^ mask;
            // rotated is computed once before the loop, so each of the three rounds subtracts the
            // same amount from h.
            int rotated = Integer.rotateRight(h, mask & 0x1f);
            Integer.rotateLeft(h, h & 0x1f);
            for (int round = 0; round < 3; round++) {
                h -= (rotated | rotated) ^ rotated & 0x327;
            }
            // Clearing the sign bit before % 7 keeps bucket in 0..6, so the map has at most seven
            // keys.
            int bucket = ((h ^ Integer.rotateLeft(h - (h + h) * 175 - (h - h), 11) ^ mask) & 0x7fffffff) % 7;
            List<Integer> bl = m.get(bucket);
            // A list is created the first time its bucket is seen, so no key maps to an empty
            // list.
            if (bl == null) {
                bl = new ArrayList<Integer>();
                m.put(bucket, bl);
            }
            // Stored values are v XOR mask, not v. Because mask depends only on seed, XORing a
            // stored value with the same mask gives back the input element.
            bl.add(Integer.valueOf(v ^ mask));
        }
        return m;
    }

    /** Find last index where computed mixed value equals key. */
    public int lastMatchIndex(int[] arr, int key) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 160169508;
        int state = reverseBytes ^ 0x98bfe24;
        // Only the first 32 elements are examined, and a null array returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            // Only the low five bits of each element are read, as a right-shift count. >> is
            // arithmetic, so a negative state keeps its sign bits.
            int shifted = state ^ state >> (arr[index] & 0x1f);
            int step = acc - ((shifted | mix) ^ shifted & 0x1fe);
            state = shifted - mix + (step >>> (mix & 0x1f));
            int seedCopy = seed;
            mix = (mix >> (seedCopy & 0x1f)) - (step - seedCopy);
            acc = step - (step ^ mix);
            // Binds as ((rotateLeft(acc, 16) - state) ^ mix) == key. A later match overwrites an
            // earlier one, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 16) - state ^ mix) == key) {
                found = index;
            }
        }
        return found;
    }

    /** Simple int mixing function. */
    public int mixInt(int x) {
        // Only the population count of seed ^ x reaches mix, so mix takes one of 33 values (counts
        // 0 to 32); x itself still enters through base.
        int bitCount = Integer.bitCount(seed ^ x);
        int acc = 160170235;
        int mix = bitCount ^ 0x98c00fb;
        int base = 160170235 + x + (mix << 27);
        int state = mix + (Integer.bitCount(base) ^ mix) - (Integer.lowestOneBit(base) ^ 0x98c00fb);
        int seedCopy = seed;
        // & binds looser than -, so branch is (160170235 - seed) & 3, in 0..3. It depends only on
        // seed, so for a fixed seed every x takes the same path.
        int branch = 160170235 - seedCopy & 3;
        if (branch != 0) {
            // Branch 1 takes the second expression; branches 2 and 3 take the first.
            acc = branch != 1 ? 160170235 - (x ^ base ^ Integer.rotateLeft(base, seedCopy & 0x1f))
                    : 0x98c00fb ^ (base ^ seedCopy);
        } else {
            state ^= state + state + (state - base);
        }
        return Integer.rotateLeft(acc, 30) ^ base ^ state;
    }

    /** Scramble an integer using a seeded pipeline. */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int h = (Integer.bitCount(mixed) ^ 0x98bfe77) - (160169591 >>> (mixed & 0x1f));
        int seedCopy = seed;
        int acc = (160169591 >>> (seedCopy & 0x1f)) + (h + x) * 525;
        int k = mixed + h;
        // << binds tighter than &, so branch is (k << (k & 0x1f)) & 3. When the shift count is 2
        // or more, the low two bits shift out and branch is 0. For example, k = 5 shifts left by 5
        // to 160, and 160 & 3 is 0.
        int branch = k << (k & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc = k & 0x224 ^ (x | k);
                } else {
                    h ^= h * h ^ Integer.rotateRight(h, acc & 0x1f);
                }
            } else {
                k = Integer.rotateLeft(acc, h & 0x1f) ^ (acc ^ h);
            }
        } else {
            // Binds as acc -= (h >>> (seed & 0x1f)) ^ (highestOneBit(h) ^ h).
            acc -= h >>> (seedCopy & 0x1f) ^ (Integer.highestOneBit(h) ^ h);
        }
        return Integer.rotateLeft(acc, 23) ^ k ^ h;
    }

    /** Cumulative long transformation across input array. */
    public long[] cumulativeLongs(int[] in) {
        int state = seed;
        Integer.reverseBytes(state);
        int index = 0;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        long[] out = new long[len];
        int h = 160170246;
        // acc is a long that is never reset, so each output is the XOR of all packed values so
        // far: out[i] = out[i-1] ^ packed(i).
        long acc = 0L;
        for (; index < len; index++) {
            int value = in[index];
            int scaled = (state + value) * 289;
            h ^= Integer.rotateRight(scaled, scaled & 0x1f);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product wraps, so the test can go either way for large h. For h = 2 it reads
                // 4 > 2 and takes the first branch; for h = 0 or 1 it is false and takes the
                // second.
                if (h * h > h) {
                    h ^= state ^ value;
                } else {
                    state += (scaled | h) ^ scaled & 0xbb;
                }
                rounds = next;
            }
            int branch = state - state & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    scaled += scaled ^ scaled;
                } else {
                    // Binds as ((seed | h) ^ (h & 0x116)) + rotateRight(scaled, value & 0x1f).
                    delta = ((seed | h) ^ h & 0x116) + Integer.rotateRight(scaled, value & 0x1f);
                    h -= delta;
                }
            } else {
                delta = h + value;
                h -= delta;
            }
            // Rotation uses the element's low five bits, then subtracts state ^ scaled, so the
            // element steers how state is carried into the next slot.
            state = Integer.rotateRight(state, value & 0x1f) - (state ^ scaled);
            // The high 32 bits are (rotateLeft(h, 9) + scaled) ^ state; the low 32 bits are h
            // masked against sign extension.
            acc ^= (long) (Integer.rotateLeft(h, 9) + scaled ^ state) << 32 ^ h & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /** Derive a long value by walking the cells of an int matrix. */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160170096;
        int mix = reverseBytes ^ 0x98c0070;
        // Only the first 16 rows and the first 16 cells of each row are read. Null rows are
        // skipped, and rows may have different lengths.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = m[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = m[row][col];
                    int rounds = 3;
                    // The do-while runs with rounds at 3, 2 and 1, because the decrement is in the
                    // loop condition.
                    do {
                        int step = mix + (mix + mix) * 611;
                        mix = step - ((Integer.reverse(step) ^ acc) + ((state | rounds) ^ state & 0x382));
                    } while (--rounds > 0);
                    int seedCopy = seed;
                    acc = (state + state) * 611;
                    // A signed comparison of the rotated state with mix chooses between a
                    // rotate-and-multiply update and squaring acc.
                    if (Integer.rotateRight(state, seedCopy & 0x1f) <= mix) {
                        state = (state + acc) * 891 ^ state << (mix & 0x1f);
                    } else {
                        state = acc * acc;
                    }
                    int seedAgain = seed;
                    // Binds as mix += (seed * acc) ^ (acc + seed).
                    mix += seedAgain * acc ^ acc + seedAgain;
                }
            }
        }
        // A null or empty matrix skips both loops, so the result then comes from seed and the
        // start constants alone. The high 32 bits are the rotated XOR and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Hash and prefix string keys to produce lightly mangled keys. */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int state = seed;
        // mask depends only on the population count of seed.
        int mask = 0x98bfe0c ^ Integer.bitCount(state);
        // LinkedHashMap keeps the source's iteration order. If two entries produce the same output
        // key, the later value replaces the earlier one at the earlier position.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value becomes
            // "null" text on output.
            String key = String.valueOf(entry.getKey());
            // The hex suffix is computed from state, mask and seed only, so it depends on how many
            // entries came before, not on the key text.
            int product = state * mask;
            int h = state ^ product >> (product & 0x1f);
            int acc = product - (h ^ mask ^ ((mask | mask) ^ mask & 0x82));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // >> is arithmetic, so this compares signed values, and a negative h stays
                // negative after the shift.
                if (h >> (seed & 0x1f) < acc) {
                    h += mask - acc;
                } else {
                    acc -= mask - acc;
                }
                rounds = next;
            }
            state = h + seed * h;
            Integer.lowestOneBit(mask);
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 4; round++) {
                acc -= Integer.rotateLeft(state, shift) + (Integer.highestOneBit(mask) ^ mask);
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters; -1, for example, prints as ffffffff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mask),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Build a map with hashed keys derived from original keys. */
    public Map<String, String> hashedKeyMap(Map<String, String> in, String keyPrefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160169968;
        int mix = reverse ^ 0x98bfff0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (keyPrefix == null) {
            keyPrefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's hashCode steers both the branch test and the suffix. A null key has
            // already become the text "null", so its hash is that string's.
            int hash = key.hashCode();
            int step = acc + Integer.rotateLeft(state, acc & 0x1f);
            int folded;
            // & binds before ^, so this is ((step | step) ^ (step & 0x33d)) >= hash, a signed
            // comparison.
            if (((step | step) ^ step & 0x33d) >= hash) {
                folded = step - step * state;
                state ^= mix * state;
            } else {
                folded = step ^ Integer.rotateRight(step, seed & 0x1f);
            }
            int combined = folded + (Integer.lowestOneBit(folded) ^ folded);
            int seedCopy = seed;
            // With a positive seed this holds only when the subtraction wraps past
            // Integer.MIN_VALUE. For seed 652846 and combined 10, the difference is -652836 and
            // the else branch runs.
            if (combined - seedCopy >= combined) {
                mix = combined - seedCopy;
            } else {
                state = mix - combined;
            }
            state -= combined * hash;
            acc = (mix | seedCopy) ^ mix & 0x2d7;
            mix = (state + acc) * 121 + ((acc | acc) ^ acc & 0x1be);
            // The suffix is the unsigned hex of (rotateLeft(acc, 10) ^ state) ^ mix, appended
            // after the prefix and the original key.
            out.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** String hash over the first 64 characters, salted by an int. */
    public int hashStringWith(String s, int seedIn) {
        // The salt and seed meet by XOR, and only the population count of that XOR reaches acc.
        int mix = seedIn ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x98bfec5;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int index = 0; index < count; index++) {
            // Characters are read front to back, unlike the backward hashString variants.
            char ch = s.charAt(index);
            int step = acc - (mix + mix);
            mix ^= Integer.lowestOneBit(160169669) ^ mix;
            // Binds as acc = step - ((highestOneBit(seed) ^ 0x98bfec5) - (ch ^ mix)), so each
            // character enters acc directly.
            acc = step - ((Integer.highestOneBit(seed) ^ 0x98bfec5) - (ch ^ mix));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds that rebuild mix from mix, the constant and seed; the character does
                // not enter here.
                mix = (mix ^ 0x98bfec5) + (160169669 >>> (seed & 0x1f));
                rounds = next;
            }
        }
        // Binds as (rotateLeft(160169669, 11) + acc) ^ mix.
        return Integer.rotateLeft(160169669, 11) + acc ^ mix;
    }

    /** Second variant of double array scaling with deterministic pseudo-noise. */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160170069;
        int mix = reverse ^ 0x98c0055;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Uses the low 32 bits of each element's IEEE bit pattern, subtracted inside acc -
            // bits before mix * state is added.
            int step = mix + (acc - (int) Double.doubleToLongBits(arr[index]) + mix * state);
            int combined = step + (step + acc ^ acc - seed);
            mix = combined + (combined - state);
            int rounds = 3;
            // Three rounds, with seed re-read on each; acc ^= acc ^ state leaves acc equal to
            // state after each pass.
            do {
                int seedCopy = seed;
                mix -= (seedCopy + mix) * 809 ^ acc * seedCopy;
                acc ^= acc ^ state;
            } while (--rounds > 0);
            // Same range rule as scaleDoubles: the multiplier lies in 1..128, the divisor is at
            // least 1, and mix is converted to double before Math.abs so Integer.MIN_VALUE does
            // not overflow.
            out[index] = arr[index] * (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Split the first 64 characters into pieces at hash-chosen points. */
    public String[] splitString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160170246;
        int mix = reverse ^ 0x98c0106;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split. A null or empty string gives an empty array.
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // A new three-slot array is built per character, and its values are folded into state
            // in order 0, 1, 2.
            int[] parts = new int[3];
            char ch = s.charAt(index);
            int step = mix ^ (Integer.lowestOneBit(ch) ^ acc);
            parts[0] = state - acc;
            parts[1] = Integer.reverseBytes(ch) ^ acc;
            parts[2] = step * step;
            for (int part = 0; part < 3; part++) {
                // Each round binds as state ^= ((parts[part] ^ acc) + (acc << (acc & 0x1f))); acc
                // stays fixed across the three rounds.
                state ^= (parts[part] ^ acc) + (acc << (acc & 0x1f));
            }
            acc = Integer.rotateLeft(step, state & 0x1f);
            mix = acc * acc + ((state | state) ^ state & 0x1d3);
            // Each character is appended before the cut test, so every piece is non-empty. Joining
            // the array gives back the first 64 characters in order.
            builder = builder.append(ch);
            // A piece ends after this character when bits 1 and 2 of (rotateLeft(acc, 10) + mix) ^
            // state are both zero.
            if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece that did not end in a cut; without this the last characters
        // would be dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Second variant of the derived 64-bit value sequence. */
    public List<Long> longSequenceAlt(int n) {
        int mix = seed ^ n;
        int acc = 0x98bfe40 ^ Integer.reverseBytes(mix);
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // doubled is taken before acc changes, and it also forms the low 32 bits of the packed
            // value.
            int doubled = acc + acc;
            int seedCopy = seed;
            int step = acc + ((mix >> (seedCopy & 0x1f)) + ((seedCopy | mix) ^ mix & 0x5c));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shifted;
                // >>> binds tighter than !=, so this compares doubled >>> (seed & 0x1f) with step.
                if (doubled >>> (seed & 0x1f) != step) {
                    shifted = doubled << (doubled & 0x1f);
                } else {
                    mix = step << (doubled & 0x1f);
                    shifted = doubled >> (step & 0x1f);
                }
                mix ^= shifted;
                rounds = next;
            }
            acc = step + (mix + step ^ doubled * step);
            // The high 32 bits are (rotateLeft(doubled, 12) + acc) ^ mix; the low 32 bits are
            // doubled, masked against sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(doubled, 12) + acc ^ mix) << 32 ^ doubled & 0xffffffffL));
        }
        return list;
    }

    /** Second variant of mixing two ints into one. */
    public int mixPairAlt(int a, int b) {
        int mixed = b ^ a ^ seed;
        // The bit-reversed XOR of both inputs and seed, then XORed with the constant, is the base
        // for the remaining steps.
        int rev = Integer.reverse(mixed) ^ 0x98c0188;
        int acc = mixed + (seed * rev + (rev ^ rev));
        int base = 160170376 + ((Integer.lowestOneBit(a) ^ 0x98c0188) - (rev + acc) * 463);
        int rounds = 3;
        int sum;
        // Each of the three passes assigns the same seed + acc, so sum holds that value after the
        // loop.
        do {
            sum = seed + acc;
        } while (--rounds > 0);
        // Binds as (rotateRight(sum, a & 0x1f) + rotateLeft(base, seed & 0x1f)) ^
        // (rotateLeft(base, 30) - sum).
        return Integer.rotateRight(sum, a & 0x1f) + Integer.rotateLeft(base, seed & 0x1f)
                ^ Integer.rotateLeft(base, 30) - sum;
    }

    /** Third variant of building a map with hashed keys. */
    public Map<String, String> hashedKeyMapAlt(Map<String, String> in, String keyPrefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160170062;
        int mix = reverse ^ 0x98c004e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (keyPrefix == null) {
            keyPrefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // As in the other map variants, a null key becomes the text "null" and a null value
            // becomes "null" on output.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rounds = 4;
            do {
                // Four rounds. The product acc * mix wraps before the signed comparison with
                // state.
                if (acc * mix < state) {
                    mix -= Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    acc -= state + acc ^ state * acc;
                }
            } while (--rounds > 0);
            int step = mix - ((acc ^ Integer.highestOneBit(acc)) - (state + state) * 959);
            // Binds as mix = step ^ (state ^ step ^ (state - hash)), so the key's hash enters
            // here.
            mix = step ^ (state ^ step ^ state - hash);
            acc = (Integer.reverse(state) ^ mix) + Integer.rotateLeft(state, seed & 0x1f);
            int sum = mix + acc;
            // sum & 3 lies in 0..3. Value 0 rebuilds state from a shifted acc, 1 XORs into acc, 2
            // adds sum to state, and 3 adds an arithmetic shift of state to acc.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int seedCopy = seed;
                            acc -= (state >>> (seedCopy & 0x1f)) + ((seedCopy | state) ^ state & 0x1dd);
                        } else {
                            acc += state >> (state & 0x1f);
                        }
                    } else {
                        state += sum;
                    }
                } else {
                    acc ^= ((state | mix) ^ state & 0x39c) - Integer.rotateLeft(mix, acc & 0x1f);
                }
            } else {
                state = state ^ state ^ acc << (mix & 0x1f);
            }
            // The suffix is the unsigned hex of (rotateLeft(acc, 13) + mix) ^ state.
            out.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Split the first 64 characters, read backwards, into pieces at hash-chosen points. */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160170237;
        int mix = reverse ^ 0x98c00fd;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Characters are taken from the end backward and appended in that order, so joining
            // the pieces gives the first 64 characters reversed; for "abc" the pieces spell "cba".
            char ch = s.charAt(count - 1 - index);
            acc += state * state + Integer.rotateLeft(state, ch & 0x1f);
            state ^= Integer.lowestOneBit(seed) ^ acc;
            mix += Integer.bitCount(state) ^ state;
            // A signed difference that can wrap, so a very negative state can pass this test.
            if (state - seed <= 22) {
                int step = mix + ((state ^ mix) + ((mix | mix) ^ mix & 0x95));
                mix = (step + step) * 861;
            } else {
                acc ^= acc * state - (mix ^ acc);
            }
            builder = builder.append(ch);
            // Only bit 0 of (rotateLeft(acc, 27) - mix) ^ state decides a cut; when it is zero,
            // the piece ends after the current character.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Fourth variant of building a map with hashed keys. */
    public Map<String, String> hashedKeyMapB(Map<String, String> in, String keyPrefix) {
        int state = seed;
        // mask depends only on the bit-reversed seed.
        int mask = Integer.reverse(state) ^ 0x98c01aa;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null)
            return out;
        // A null prefix becomes empty; a null key and a null value become the text "null" below.
        keyPrefix = keyPrefix == null ? "" : keyPrefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Binds as state ^ ((hashCode ^ 0x98c01aa) - rotateRight(mask, 10)), because - binds
            // tighter than ^.
            int mixed = state ^ (key.hashCode() ^ 0x98c01aa) - Integer.rotateRight(mask, 10);
            int h = mixed ^ (Integer.reverse(seed) ^ mixed);
            int base = mask + 160170410;
            Integer.rotateRight(160170410, mask & 0x1f);
            int rounds = 0;
            while (rounds < 4) {
                rounds++;
                h = base;
            }
            // state is rebuilt as h + h * mask, and it carries into the next entry before the
            // suffix is formed from state and mask.
            state = h - (0 - h * mask);
            out.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(160170410, 23) ^ state ^ mask),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Map the first 64 characters to printable characters. */
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 160170124;
        int mix = bitCount ^ 0x98c008c;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            // Only the low five bits of ch choose the rotation here; the full character code
            // enters in later steps.
            int step = acc - Integer.rotateRight(state, ch & 0x1f);
            // branch is (reverse(mix) ^ mix) & 3. Value 0 replaces mix with step * ch, 1 adds a
            // scaled mix to step, and 2 or 3 subtract ch from step.
            int branch = (Integer.reverse(mix) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step -= ch;
                } else {
                    step += (step + mix) * 817 - ((step | step) ^ step & 0x23c);
                }
            } else {
                mix = step * ch;
            }
            // Wrapping multiply-add; the full character code enters state here on every branch.
            state = (state + mix) * 477 - (ch + mix) * 165;
            mix += mix - seed;
            acc = step + (Integer.lowestOneBit(mix) ^ state);
            // (x & 0x3f) + 32 maps each input character to a code in 32..95, the ASCII range from
            // space to underscore; a masked value of 33, for example, yields 'A'. The output
            // length equals the number of characters kept.
            builder.append((char) (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Group values into 15 hashed buckets, keeping insertion order. */
    public Map<Integer, List<Integer>> groupByBucketOrdered(int[] in) {
        int state = seed;
        int acc = 0x98bffab ^ Integer.bitCount(state);
        int len = in == null ? 0 : Math.min(in.length, 32);
        // LinkedHashMap lists buckets in the order each first receives a value.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < len; index++) {
            int v = in[index];
            int seedCopy = seed;
            // state, acc and diff are updated from seed and their own values only, so their
            // sequence is the same for any input; v enters just the bucket formula and the stored
            // value.
            int diff = state - seedCopy;
            acc += state ^ seedCopy;
            int branch = diff * seedCopy & 3;
            if (branch != 0) {
                if (branch != 1) {
                    diff += (seedCopy ^ state) + (Integer.bitCount(acc) ^ acc);
                } else {
                    diff += (acc >>> (state & 0x1f)) + (Integer.highestOneBit(seedCopy) ^ diff);
                }
            } else {
                state -= acc + acc - (seedCopy ^ acc);
            }
            // Binds as ((rotateLeft((diff - v) ^ diff, 10) - acc) ^ state) & 0x7fffffff, and then
            // % 15 gives a bucket in 0..14.
            int bucket = ((Integer.rotateLeft(diff - v ^ diff, 10) - acc ^ state) & 0x7fffffff) % 15;
            List<Integer> bl = m.get(bucket);
            if (bl == null) {
                bl = new ArrayList<Integer>();
                m.put(bucket, bl);
            }
            // The stored value is v ^ acc, using acc as it stands for this element, so recovering
            // v needs the same running acc.
            bl.add(Integer.valueOf(v ^ acc));
        }
        return m;
    }

    /** Derive one value per input slot and return them sorted. */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 160169609;
        int mix = bitCount ^ 0x98bfe89;
        int pos = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        // The output has min(length, 32) slots; a null input gives an empty array.
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = in[index];
            int step = acc - (seed * state - (mix ^ mix));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product wraps before the comparison, and a match shifts step left by state's
                // low five bits.
                if ((step + state) * 223 == mix) {
                    step <<= state & 0x1f;
                } else {
                    state -= seed + step + Integer.rotateLeft(step, state & 0x1f);
                }
                rounds = next;
            }
            int base = state + (seed + mix) * 259;
            acc = step + ((step | base) ^ step & 0x236 ^ mix << (base & 0x1f));
            // Binds as state = base ^ ((base ^ mix) - (acc + mix) * 933), because - binds tighter
            // than ^.
            state = base ^ (base ^ mix) - (acc + mix) * 933;
            // Binds as (rotateLeft(acc, 28) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        // selection sort
        int nextPos;
        // Selection sort: for each position, the scan finds the smallest value at or after it (the
        // largest when descending) and swaps it in. For [3, 1, 2] ascending, pos 0 picks 1 to give
        // [1, 3, 2], and pos 1 picks 2 to give [1, 2, 3]. Comparisons grow with n squared, with n
        // at most 32.
        for (; pos < n; pos = nextPos) {
            int scan;
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < n; scan++) {
                // The comparison is strict, so among equal values the first found stays best.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // The swap also runs when best equals pos, which leaves the array unchanged.
            int t = out[pos];
            out[pos] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Count trimmed strings tagged with a hashed suffix. */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160170180;
        int mix = reverse ^ 0x98c00c4;
        // Only the first 32 strings are counted; a null array gives an empty map.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < n; index++) {
            String s = arr[index];
            int val;
            // A null element hashes as 0 here and gets an empty base name below.
            if (s == null) {
                val = 0;
            } else {
                val = s.hashCode();
            }
            // + binds before &, so branch is (acc + val) & 3. Value 0 resets mix, 1 and 3 XOR a
            // delta into state, and 2 adjusts acc.
            int branch = acc + val & 3;
            int c = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc -= (state ^ acc) - ((mix | state) ^ mix & 0x33d);
                    } else {
                        delta = (state + mix) * 155;
                        state ^= delta;
                    }
                } else {
                    delta = (seed ^ mix) + (acc - acc);
                    state ^= delta;
                }
            } else {
                mix = seed + acc;
            }
            int diff = mix - val;
            int step = acc ^ (mix >> (state & 0x1f) ^ diff);
            // Binds as acc = (step + ((seed ^ step) + diff)) ^ diff.
            acc = step + ((seed ^ step) + diff) ^ diff;
            state += Integer.rotateLeft(mix, acc & 0x1f);
            String raw = arr[index];
            // The name is the trimmed string plus the hex of a value masked to 0..31, so the
            // suffix is '0' through '1f'. "a " and "a" count together when their suffixes match,
            // while equal strings can land under different names.
            String name = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1f);
            // A repeated name adds one to its count. LinkedHashMap keeps the position of the first
            // occurrence when put replaces the value.
            Integer previous = m.get(name);
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            m.put(name, c);
        }
        return m;
    }

    /** Third variant of mixing two ints into one. */
    public int mixPairB(int a, int b) {
        int mixed = b ^ a ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x98bfe41;
        // << binds before ^, so the subtrahend is reverseBytes(160169537) ^ 0x98bfe41 ^ (mixed <<
        // (mixed & 0x1f)).
        int acc = 160169537 - (Integer.reverseBytes(160169537) ^ 0x98bfe41 ^ mixed << (mixed & 0x1f));
        // Binds as (rev & 0x10f) ^ (rev | acc).
        int masked = rev & 0x10f ^ (rev | acc);
        int step = mixed + (masked + acc) * 853;
        int rotated = step ^ Integer.rotateLeft(acc, step & 0x1f);
        int shift = rotated & 0x1f;
        int product = (masked - Integer.rotateLeft(rotated, shift) + a) * 295;
        // Binds as product ^ ((product << shift) + (product << (seed & 0x1f))), because + binds
        // tighter than ^.
        int result = product ^ (product << shift) + (product << (seed & 0x1f));
        for (int round = 0; round < 4; round++) {
            // rotated is not changed in this loop, so all four rounds take the same branch: result
            // grows when rotated is positive, and acc grows otherwise.
            if ((acc ^ acc) < rotated) {
                result += (result + a) * 795;
            } else {
                acc += Integer.highestOneBit(rotated) ^ result ^ (rotated + round) * 515;
            }
        }
        // Binds as (rotateLeft(acc, 23) - result) ^ rotated.
        return Integer.rotateLeft(acc, 23) - result ^ rotated;
    }

    /** Second variant of splitting a string at hash-chosen points. */
    public String[] splitStringAlt(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160170210;
        int mix = reverseBytes ^ 0x98c00e2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> l = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        // Characters are read front to back, so joining the returned pieces gives the first 64
        // characters of s.
        for (int index = 0; index < n; index++) {
            char c = s.charAt(index);
            state ^= Integer.reverse(state) ^ mix;
            // The character's low five bits set the arithmetic shift of state. & binds before ^,
            // giving ((mix | acc) ^ (mix & 0x27e)).
            mix += (state >> (c & 0x1f)) + ((mix | acc) ^ mix & 0x27e);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedCopy = seed;
                // Two rounds, with seed re-read each time; state and acc update independently
                // inside them.
                state -= (state + seedCopy) * 845 ^ state * state;
                acc -= (seedCopy + acc) * 493;
                rounds = next;
            }
            acc ^= Integer.rotateRight(state, mix & 0x1f) - (acc ^ state);
            cur = cur.append(c);
            // The mask 5 tests bits 0 and 2, so both must be zero for a piece to end after c.
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 5) == 0) {
                l.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece so the last characters are returned.
        if (cur.length() > 0)
            l.add(cur.toString());
        return l.toArray(new String[l.size()]);
    }

    /** Transform each of up to 32 ints with a running state. */
    public int[] transformInts(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160169659;
        int mix = reverseBytes ^ 0x98bfebb;
        int index = 0;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = in[index];
            // Binds as state = ((state ^ (highestOneBit(state) ^ state)) - value) ^ (seed * mix).
            state = (state ^ (Integer.highestOneBit(state) ^ state)) - value ^ seed * mix;
            int shift = acc & 0x1f;
            // Rotation keeps all bits, so only one state value per shift passes this test.
            if (Integer.rotateRight(state, shift) == 6) {
                int step = state + ((Integer.reverse(state) ^ mix) - Integer.rotateRight(state, shift));
                state = (acc >>> (value & 0x1f)) - (step >>> (step & 0x1f));
            } else {
                acc -= mix - mix;
            }
            // Every element adds state - seed to acc, so acc carries all earlier elements forward.
            acc += state - seed;
            // Binds as (rotateLeft(acc, 1) - mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return out;
    }

    /** Fold up to 32 longs, last first, into one long. */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160170068;
        int mix = reverseBytes ^ 0x98c0054;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; index < len; index++) {
            // Walks from the last of the first 32 elements back to the first. Elements past index
            // 31 are ignored, not the final ones.
            long value = values[len - 1 - index];
            // XOR of the high and low 32-bit halves folds each long to an int;
            // 0x0000000100000001L, for example, folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int step = state ^ mix * mix;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step += step * folded - Integer.rotateRight(acc, acc & 0x1f);
                rounds = next;
            }
            // Binds as (seed | acc) ^ (acc & 0x2c), so mix is rebuilt from seed and acc on each
            // element.
            mix = (seed | acc) ^ acc & 0x2c;
            int reduced = step - ((mix >> (acc & 0x1f)) + (acc + acc));
            acc ^= Integer.rotateLeft(acc, mix & 0x1f);
            // The folded element sets the unsigned shift of reduced; & binds before ^ in the
            // trailing term.
            state = (reduced >>> (folded & 0x1f)) - ((seed | mix) ^ mix & 0x235);
        }
        // A null or empty array skips the loop, so the result comes from seed and constants alone.
        // The low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Transform up to 32 bytes with a running state salted by an int. */
    public byte[] transformBytes(byte[] data, int x) {
        // The int salt x enters only through this XOR with seed.
        int mix = x ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 160170242;
        int state = reverse ^ 0x98c0102;
        int index = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; index < len; index++) {
            byte value = data[index];
            int step = acc - (state + mix);
            // state + state can wrap, so this signed test is not the same as state >= 14.
            if (state + state >= 27) {
                // value is a signed byte, widened with sign extension before the OR, so byte -1
                // contributes 0xffffffff.
                state += (value | step) ^ step & 0x301;
            } else {
                step ^= (seed + state) * 703 ^ (Integer.bitCount(1) ^ mix);
            }
            // Binds as mix += highestOneBit(step) ^ mix.
            mix += Integer.highestOneBit(step) ^ mix;
            acc = step + ((state ^ step) + ((state | state) ^ state & 0xb0));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds comparing a wrapping doubled mix with acc; state stays fixed inside
                // them.
                if (mix + mix >= acc) {
                    acc -= acc * state + (mix + state) * 867;
                } else {
                    acc ^= state >> (seed & 0x1f);
                }
                rounds = next;
            }
            int sum = acc + mix;
            state = (state ^ sum * 675 - sum * 433) - (acc - mix);
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 17) - state) ^ mix. The
            // output has min(length, 32) bytes.
            out[index] = (byte) (Integer.rotateLeft(acc, 17) - state ^ mix);
        }
        return out;
    }

    /** Fourth variant of mixing two ints into one. */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x98bfe4a;
        // Binds as 160169546 - (rotateRight(bits, mixed & 0x1f) ^ (160169546 >> (seed & 0x1f))).
        int base = 160169546 - (Integer.rotateRight(bits, mixed & 0x1f) ^ 160169546 >> (seed & 0x1f));
        int diff = base - ((base ^ a) + (bits + base) * 207);
        int acc = diff + (Integer.rotateRight(diff, diff & 0x1f) + (Integer.reverseBytes(mixed) ^ bits));
        int delta;
        // A signed comparison after a wrapping multiply. The first branch rewrites mixed and sets
        // delta to 0; the second keeps mixed and builds delta from a.
        if ((acc + acc) * 399 > mixed) {
            mixed = (mixed + a) * 623;
            delta = bits ^ bits;
        } else {
            delta = (Integer.reverseBytes(a) ^ bits) - ((mixed | acc) ^ mixed & 0x18a);
        }
        int rest = bits - delta;
        // Binds as ((acc + rest) - (acc >>> (rest & 0x1f))) ^ rest ^ (mixed ^ rotateLeft(acc,
        // 29)).
        return acc + rest - (acc >>> (rest & 0x1f)) ^ rest ^ (mixed ^ Integer.rotateLeft(acc, 29));
    }

    /** Second variant of combining two ints into a long with a gcd step. */
    public long combineLongsB(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = Integer.reverseBytes(mixed) ^ 0x98bffd8;
        // Binds as 0x98bffd8 ^ ((rev - mixed) - 71304768).
        int acc = 0x98bffd8 ^ rev - mixed - 71304768;
        int shift = a & 0x1f;
        int state = rev - (rev >>> shift);
        // With wrapping arithmetic, acc + acc == acc holds only for acc 0, so the first branch
        // runs just in that case.
        if (acc + acc == acc) {
            int step = acc + (acc >>> (seed & 0x1f));
            acc = step + (step ^ mixed);
        } else {
            state += seed ^ state ^ Integer.rotateRight(mixed, mixed & 0x1f);
        }
        // branch is the low two bits of acc rotated by a's low five bits. Value 0 XORs into acc, 1
        // adds to acc, 2 subtracts a sum of rotations from state, and 3 rewrites mixed.
        int branch = Integer.rotateLeft(acc, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch == 3) {
                        mixed = mixed ^ state ^ (Integer.bitCount(a) ^ mixed);
                    } else {
                        delta = seed + acc ^ (state + a) * 869;
                        state -= delta;
                    }
                } else {
                    delta = Integer.rotateRight(state, acc & 0x1f) + Integer.rotateRight(mixed, shift);
                    state -= delta;
                }
            } else {
                acc += state + state - state * state;
            }
        } else {
            acc ^= state + a + (state + mixed) * 537;
        }
        // Binds as acc ^ (rotateLeft(mixed, shift) + ((state | mixed) ^ (state & 0x1bb))).
        int folded = acc ^ Integer.rotateLeft(mixed, shift) + ((state | mixed) ^ state & 0x1bb);
        // As in combineLongs, long abs plus the low byte plus 1 keeps both gcd operands at least
        // 1.
        long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Binds as prev ^ (mixed ^ (rotateLeft(folded, 23) + state)), widened to long with
                // sign extension.
                return prev ^ (mixed ^ Integer.rotateLeft(folded, 23) + state);
            }
            right = prev % left;
        }
    }

    /** Split the first 64 characters, read backwards, into pieces (second variant). */
    public String[] splitReversedAlt(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160169622;
        int mix = reverse ^ 0x98bfe96;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Characters are taken last first and appended in that order, so the pieces joined
            // give the first 64 characters reversed.
            char ch = s.charAt(count - 1 - index);
            acc = (mix + ch) * 201 + (acc + state) - (Integer.rotateLeft(mix, state & 0x1f) + seed * mix);
            // Four rounds that rebuild state as acc - mix and fold state * acc into mix; acc stays
            // fixed in them.
            for (int round = 0; round < 4; round++) {
                state = acc - mix;
                mix ^= state * acc;
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds comparing rotated state with acc as signed values. One branch
                // rewrites mix and the other rewrites state.
                if (Integer.rotateLeft(state, seed & 0x1f) > acc) {
                    mix = Integer.rotateLeft(acc, acc & 0x1f) - ((seed | acc) ^ acc & 0x47);
                } else {
                    state = Integer.rotateRight(acc, mix & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
                }
                rounds = next;
            }
            // state is overwritten from acc, the character and mix after the rounds, before the
            // cut test.
            state = Integer.rotateLeft(acc, ch & 0x1f) + ((seed | mix) ^ mix & 0x37f);
            builder = builder.append(ch);
            // Only bit 2 of (rotateLeft(acc, 31) - mix) ^ state decides a cut.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** Hash up to 16x16 cells of an int matrix into a long. */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 160169597;
        int mix = bitCount ^ 0x98bfe7d;
        // Only the first 16 rows and 16 cells per row are read, and null rows are skipped.
        int tam = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < tam; i++) {
            int[] arr = m[i];
            if (arr != null) {
                int len = Math.min(arr.length, 16);
                for (int j = 0; j < len; j++) {
                    int v = m[i][j];
                    // Binds as state ^ ((state + mix) + ((mix | state) ^ (mix & 0xba))), because +
                    // binds before ^.
                    int step = state ^ state + mix + ((mix | state) ^ mix & 0xba);
                    // Each cell enters state here, with v both XORed into step and added to acc.
                    state = step - ((step ^ v) - (acc + v));
                    int seedCopy = seed;
                    int folded = mix ^ mix + state + (state ^ seedCopy);
                    mix = folded ^ state * acc - (acc ^ folded);
                    acc += (mix | mix) ^ mix & 0x1bd;
                    // branch is (mix - seed) & 3. Value 0 adds to state, 1 arithmetically shifts
                    // acc right by its own low five bits, and 2 or 3 add mix - v to state.
                    int branch = mix - seedCopy & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state += mix - v;
                        } else {
                            acc >>= acc & 0x1f;
                        }
                    } else {
                        state += ((state | state) ^ state & 0x1ed) + (mix >> (v & 0x1f));
                    }
                    for (int round = 0; round < 2; round++) {
                        mix ^= (Integer.bitCount(mix) ^ acc) - Integer.rotateRight(mix, seed & 0x1f);
                        // round is 0 then 1, so the first pass subtracts acc + mix and the second
                        // subtracts acc ^ (acc + mix).
                        acc -= acc * round ^ acc + mix;
                    }
                }
            }
        }
        // The high 32 bits are (rotateLeft(acc, 10) - mix) ^ state and the low 32 bits are acc. An
        // empty matrix yields a value from seed alone.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Third variant of combining two ints into a long with a gcd step. */
    public long combineLongsAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int rev = 0x98c0182 ^ Integer.reverse(mixed);
        // bits depends only on seed's population count.
        int bits = Integer.bitCount(seed) ^ 0xca324604;
        int acc = mixed - (seed + mixed - (bits + mixed));
        int state = bits + ((Integer.highestOneBit(a) ^ acc) - ((bits | bits) ^ bits & 0x341));
        Integer.reverseBytes(acc);
        Integer.reverseBytes(state);
        // Four rounds of the same affine step, with rev fixed: acc = (acc + rev) * 449 + (rev +
        // rev) * 587.
        for (int round = 0; round < 4; round++) {
            acc = (acc + rev) * 449 + (rev + rev) * 587;
        }
        // The shift count is acc's own low five bits.
        int shifted = acc >>> (acc & 0x1f);
        int folded = state + (seed + state - (shifted + a) * 121);
        // Both gcd operands are at least 1, since abs is taken on the long and 1 is added.
        long val1 = Math.abs((long) a) + (acc & 0xff) + 1L;
        long val2 = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long t = val1;
            val1 = val2;
            if (val1 == 0L) {
                // Binds as t ^ (acc ^ (rotateLeft(folded, 17) - shifted)).
                return t ^ (acc ^ Integer.rotateLeft(folded, 17) - shifted);
            }
            val2 = t % val1;
        }
    }

    /** Second variant of a salted string hash, reading backwards. */
    public int hashStringAlt(String s, int a) {
        int mix = a ^ seed;
        int acc = Integer.reverse(mix) ^ 0x98c0127;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int index = 0; index < n; index++) {
            // Characters are read from the last kept one back to the first.
            char c = s.charAt(n - 1 - index);
            // acc is rebuilt from mix alone for each character, so its previous value does not
            // carry over.
            acc = mix * mix;
            for (int round = 0; round < 2; round++) {
                // acc and the shifted constant stay fixed across both rounds, so each round adds
                // the same amount to mix.
                mix = mix - acc + (160170279 << (seed & 0x1f));
            }
            int step = mix + ((c ^ mix) - (seed + 160170279) * 385);
            int combined = step + (step ^ step ^ (Integer.reverseBytes(160170279) ^ acc))
                    + (((0x98c0127 | acc) ^ 4) - (160170279 + acc));
            // Binds as combined ^ ((highestOneBit(combined) ^ 0x98c0127) - rotateLeft(160170279,
            // acc & 0x1f)) ^ ((acc + acc) * 755).
            mix = combined ^ (Integer.highestOneBit(combined) ^ 0x98c0127) - Integer.rotateLeft(160170279, acc & 0x1f)
                    ^ (acc + acc) * 755;
        }
        // An empty string skips the loop, leaving acc from a and seed and mix as a ^ seed.
        return Integer.rotateLeft(160170279, 16) ^ mix ^ acc;
    }

    /** Mix an int after passing it through {@link Scrambler}. */
    public int mixIntWithHelper(int a) {
        // A new Scrambler is created on every call. a is read only here, so the rest of the method
        // depends on rehashed and seed.
        int rehashed = new Scrambler().rehashInt(a);
        int mixed = seed ^ rehashed;
        int rev = Integer.reverseBytes(mixed) ^ 0x98bfec3;
        int base = 0x98bfec3 ^ rev * 160169667;
        int acc = rev ^ rev - rehashed;
        int step;
        // With wrapping subtraction, mixed - acc != mixed holds exactly when acc is nonzero.
        if (mixed - acc != mixed) {
            acc -= base ^ base ^ (base ^ acc);
            step = base + seed * mixed;
        } else {
            int seedCopy = seed;
            step = (base ^ seedCopy) + (mixed << (seedCopy & 0x1f));
        }
        // Binds as step - (rotateRight(acc, step & 0x1f) ^ (seed + acc)).
        int diff = step - (Integer.rotateRight(acc, step & 0x1f) ^ seed + acc);
        int product = acc + acc * diff;
        return Integer.rotateLeft(diff, 21) + (product - (product - rehashed)) ^ mixed;
    }

    /** Second variant of transforming up to 32 ints with a running state. */
    public int[] transformIntsAlt(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 160169850;
        int mix = bitCount ^ 0x98bff7a;
        int index = 0;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        int[] out = new int[len];
        for (; index < len; index++) {
            int value = in[index];
            // & binds before ^, giving ((seed | mix) ^ (mix & 0x247)) + (state ^
            // reverseBytes(value)).
            int step = ((seed | mix) ^ mix & 0x247) + (state ^ Integer.reverseBytes(value));
            // Binds as mix = (mix * value + (mix - value)) ^ mix.
            mix = mix * value + (mix - value) ^ mix;
            int sum = acc + step * value;
            state = ((step | step) ^ step & 0x172) + (mix ^ value);
            // branch is ((state + value) * 987) & 3. Value 0 updates mix, 1 subtracts from sum,
            // and 2 or 3 add state - mix to sum.
            int branch = (state + value) * 987 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    sum += state - mix;
                } else {
                    sum -= ((state | value) ^ state & 0x206) + Integer.rotateLeft(state, value & 0x1f);
                }
            } else {
                mix -= (state ^ state) - (state + mix) * 895;
            }
            // sum ^ sum is 0, so acc becomes sum + (sum << (seed & 0x1f)).
            acc = sum - ((sum ^ sum) - (sum << (seed & 0x1f)));
            // Binds as (rotateLeft(acc, 8) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        return out;
    }

    /** Second variant of mapping characters to printable characters. */
    public String scrambleStringB(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160170147;
        int mix = reverseBytes ^ 0x98c00a3;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            // mix -= seed * mix runs before each character and does not read the text.
            mix -= seed * mix;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A single round: state takes acc + ch, and acc then loses state shifted left by
                // seed's low five bits.
                state = acc + ch;
                acc -= state << (seed & 0x1f);
                rounds = next;
            }
            // Under wrapping arithmetic, state - (state - ch) equals ch, so base is the character
            // code.
            int base = state - (state - ch);
            int step = base ^ ch;
            acc = step + (step >>> (base & 0x1f));
            state = base ^ (base + mix) * 955;
            // Maps into 32..95 (space through underscore), one output character per input
            // character kept.
            builder.append((char) (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Produce a printable string as long as the first 64 characters of the input. */
    public String scrambleStringC(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160169660;
        int mix = reverse ^ 0x98bfebc;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < count; j++) {
            s.charAt(j);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Binds as (mix & 0x64) ^ (mix | mix) ^ (state << (seed & 0x1f)).
                mix = mix & 0x64 ^ (mix | mix) ^ state << (seed & 0x1f);
                state += (Integer.reverse(mix) ^ acc) - (state + mix);
                rounds = next;
            }
            int step = mix + (((mix | state) ^ mix & 0x115) - (acc + acc) * 167);
            // Wrapping update; acc grows by its own square on each character.
            acc += acc * acc;
            mix = step - ((acc | state) ^ acc & 0x39f);
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateRight(mix, acc & 0x1f) - (state + state);
                // Two rounds; the first line reads acc's low five bits and the second reads
                // state's.
                mix ^= Integer.rotateLeft(mix, state & 0x1f);
            }
            // Maps into 32..95, so the output length equals min(length, 64).
            sb.append((char) (((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /** Fifth variant of mixing two ints into one. */
    public int mixPairC(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 160170064;
        // Binds as reverse ^ 0x98c0050 ^ (160170064 - a), because - binds tighter than ^.
        int state = reverse ^ 0x98c0050 ^ 160170064 - a;
        int base = mixed + ((160170064 >>> (seed & 0x1f)) + (state ^ state));
        // >>> binds before &, so branch is (160170064 >>> (state & 0x1f)) & 3 and depends on state
        // only through its low five bits. Value 0 folds reversed a into state, 1 adds to state,
        // and 2 or 3 replace acc.
        int branch = 160170064 >>> (state & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = state * state ^ 0x9dc0050;
            } else {
                state += (base + state) * 273 + (Integer.bitCount(base) ^ state);
            }
        } else {
            state ^= Integer.reverse(a) ^ 0x98c0050;
        }
        // Binds as base ^ (acc * base - a * state) ^ (rotateLeft(acc, 25) - state).
        return base ^ acc * base - a * state ^ Integer.rotateLeft(acc, 25) - state;
    }

    /** Second variant of mixing a single int. */
    public int mixIntSingle(int a) {
        int mix = seed ^ a;
        int rev = Integer.reverse(mix) ^ 0x98c00fb;
        // Binds as rev ^ (((seed | 0x98c00fb) ^ 0xe0) ^ (rev + 160170235)).
        int base = rev ^ ((seed | 0x98c00fb) ^ 0xe0 ^ rev + 160170235);
        // Binds as base ^ (((base | a) ^ (base & 0x2f4)) - (base ^ base)).
        int t = base ^ ((base | a) ^ base & 0x2f4) - (base ^ base);
        for (int round = 0; round < 3; round++) {
            // Three rounds of t ^= ((seed | 0x98c00fb) ^ 0xc8) ^ (mix << (t & 0x1f)); each shift
            // count comes from the t just written.
            t ^= (seed | 0x98c00fb) ^ 0xc8 ^ mix << (t & 0x1f);
        }
        int q = 2;
        // Two rounds, with q at 2 then 1. The method returns from inside the loop once q reaches
        // 0.
        while (true) {
            int next = q - 1;
            if (q <= 0) {
                return Integer.rotateLeft(Integer.rotateRight(mix, t & 0x1f), 7) - t ^ mix;
            }
            // Wrapping multiply: each round subtracts 160170235 * a from t.
            t -= 160170235 * a;
            mix -= (t | t) ^ t & 0x2b1 ^ (seed ^ 0x98c00fb);
            q = next;
        }
    }

    /** Fold up to 32 longs into one long. */
    public long hashLongsAlt(long[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160170219;
        int mix = reverse ^ 0x98c00eb;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int index = 0; index < len; index++) {
            long v = in[index];
            // Folds each long to an int by XORing its high and low halves.
            int vi = (int) (v ^ v >>> 32);
            int step = state - ((state | mix) ^ state & 0x2b2);
            // Binds as step - (rotateRight(acc, seed & 0x1f) + (acc + step) * 465).
            int diff = step - (Integer.rotateRight(acc, seed & 0x1f) + (acc + step) * 465);
            acc ^= mix + diff + ((acc | diff) ^ acc & 0xc1);
            int seedCopy = seed;
            state = diff ^ (Integer.highestOneBit(seedCopy) ^ acc ^ ((acc | seedCopy) ^ acc & 0x20d));
            for (int round = 0; round < 2; round++) {
                // Two rounds of acc = (acc * mix) ^ ((seed + mix) * 29).
                acc = acc * mix ^ (seed + mix) * 29;
            }
            // The folded element enters only mix, at the end of its step, so the last element
            // reaches the result through mix in the final packing.
            mix += vi;
        }
        // The high 32 bits are rotateLeft(acc, 5) ^ state ^ mix and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Second variant of folding up to 32 longs, last first, into one long. */
    public long hashLongsReversedAlt(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160169993;
        int mix = reverseBytes ^ 0x98c0009;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; index < len; index++) {
            // Walks from the last of the first 32 elements back to the first.
            long value = values[len - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int step = mix ^ Integer.bitCount(folded);
            int rounds = 2;
            int seedCopy;
            // Two rounds. seedCopy is assigned inside the loop, so it holds seed when branch 2
            // reads it below.
            do {
                state += Integer.rotateRight(state, step & 0x1f);
                seedCopy = seed;
                step = (step ^ seedCopy) - (step + seedCopy) * 13;
            } while (--rounds > 0);
            mix = state - state + step * acc;
            acc -= acc + folded;
            // branch is (state * mix) & 3. Values 2 and 3 continue to the next element and skip
            // the state update below; values 0 and 1 set low and high for it.
            int branch = state * mix & 3;
            int low;
            int high;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += state ^ folded;
                        continue;
                    }
                    acc = mix >> (seedCopy & 0x1f);
                    continue;
                }
                low = mix + folded;
                high = Integer.reverseBytes(folded) ^ mix;
            } else {
                low = mix - mix;
                high = mix - acc;
            }
            // Only branches 0 and 1 reach this XOR.
            state ^= low ^ high;
        }
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Running-sum long transformation across an input array. */
    public long[] cumulativeLongsAlt(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 160169649;
        int mix = reverse ^ 0x98bfeb1;
        int index = 0;
        int len;
        if (in == null) {
            len = 0;
        } else {
            len = Math.min(in.length, 32);
        }
        long[] out = new long[len];
        // total is a long running sum that wraps on overflow, so out[i] is the sum of packed
        // values 0 through i.
        long total = 0L;
        for (; index < len; index++) {
            int value = in[index];
            // Binds as acc -= (mix + value) ^ ((seed | state) ^ (state & 0xc1)).
            acc -= mix + value ^ ((seed | state) ^ state & 0xc1);
            // Binds as mix = (mix - ((mix << (acc & 0x1f)) + rotateLeft(acc, value & 0x1f))) ^
            // (acc ^ acc).
            mix = mix - ((mix << (acc & 0x1f)) + Integer.rotateLeft(acc, value & 0x1f)) ^ (acc ^ acc);
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = mix & 0x331 ^ (value | mix);
                    } else {
                        state -= state >> (seed & 0x1f) ^ (state + mix) * 437;
                    }
                } else {
                    mix += seed + mix + ((mix | mix) ^ mix & 0xc2);
                }
            } else {
                acc = (acc ^ state) + (Integer.bitCount(acc) ^ state);
            }
            // Binds as state -= (mix >>> (state & 0x1f)) ^ (mix - state).
            state -= mix >>> (state & 0x1f) ^ mix - state;
            // The high 32 bits are rotateLeft(acc, 4) ^ state ^ mix and the low 32 bits are acc,
            // masked against sign extension before the addition.
            total += (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Fourth variant of combining two ints into a long with a gcd step. */
    public long combineLongsC(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x98c013a;
        int acc;
        // A signed comparison after a wrapping add. Only the first branch rewrites mixed.
        if (bits + mixed > 160170298) {
            acc = 160170298 - (bits ^ mixed);
            mixed ^= acc * mixed ^ Integer.rotateRight(bits, acc & 0x1f);
        } else {
            acc = 160170298 - (0x98c013a ^ mixed);
        }
        int diff = bits - mixed * a;
        // Four rounds. round enters through (diff | round), so the rounds differ even though diff
        // stays fixed.
        for (int round = 0; round < 4; round++) {
            acc = acc + a + (Integer.lowestOneBit(seed) ^ mixed);
            // Binds as mixed += ((diff | round) ^ (diff & 0x19e)) ^ (reverse(seed) ^ diff).
            mixed += (diff | round) ^ diff & 0x19e ^ (Integer.reverse(seed) ^ diff);
        }
        int square = mixed * mixed + (diff + acc) * 95;
        int folded = mixed - ((mixed >>> (a & 0x1f)) + ((seed | mixed) ^ mixed & 0x2d5));
        // Both operands are at least 1, since long abs plus the low byte plus 1 cannot be zero.
        long left = Math.abs((long) a) + (folded & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // All terms are XORed and widened with sign extension onto the gcd.
                return prev ^ (folded ^ Integer.rotateLeft(acc, 23) ^ square);
            }
            right = prev % left;
        }
    }

    /** Third variant of mapping characters to printable characters. */
    public String scrambleStringD(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160169531;
        int mix = reverseBytes ^ 0x98bfe3b;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            for (int round = 0; round < 2; round++) {
                // Two rounds of mix -= mix ^ state; the second reads the mix the first wrote.
                mix -= mix ^ state;
            }
            int step = acc + (state - acc + (mix - mix));
            int rounds = 3;
            // rounds is 3, 2 and 1 in the test, because the decrement is in the loop condition.
            do {
                if (mix * rounds == state) {
                    step = mix >> (mix & 0x1f);
                } else {
                    state ^= step * step - (seed ^ step);
                }
            } while (--rounds > 0);
            // Binds as mix -= highestOneBit(ch) ^ state, so the character's top set bit enters
            // mix.
            mix -= Integer.highestOneBit(ch) ^ state;
            // Binds as acc = step + ((state - seed) - (ch + state) * 181).
            acc = step + (state - seed - (ch + state) * 181);
            // Maps into 32..95 (space through underscore), one output character per character
            // kept.
            builder.append((char) (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Count the first 64 characters of the text, read backwards, into 12 hashed buckets. */
    public int[] bucketCountsAlt(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 160169925;
        int mix = reverseBytes ^ 0x98bffc5;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Twelve counters; a null or empty text leaves them all at zero.
        int[] buckets = new int[12];
        for (int index = 0; index < count; index++) {
            // Characters are visited last first, as in bucketCounts.
            char ch = text.charAt(count - 1 - index);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedCopy = seed;
                int low;
                int high;
                // mix >>> s equals mix exactly when seed's low five bits are zero or mix is zero,
                // and only then does the else branch run.
                if (mix >>> (seedCopy & 0x1f) != mix) {
                    low = mix | ch;
                    high = mix & 0x1a5;
                } else {
                    low = seedCopy | acc;
                    high = acc & 0x8f;
                }
                state += low ^ high;
                rounds = next;
            }
            int step = mix ^ Integer.rotateLeft(state, acc & 0x1f);
            // True when step is negative and nothing wraps, or when a positive step wraps past
            // Integer.MAX_VALUE.
            if (step + state < state) {
                int folded = acc ^ acc * step - (state + acc);
                acc = folded ^ (step ^ ch ^ folded - state);
            } else {
                step -= (acc + acc) * 759 + ((acc | ch) ^ acc & 0x191);
            }
            state -= step << (seed & 0x1f);
            // Binds as (step & 0x244) ^ (step | acc) ^ ((ch + acc) * 83).
            mix = step & 0x244 ^ (step | acc) ^ (ch + acc) * 83;
            acc += Integer.bitCount(acc) ^ state;
            // Clearing the sign bit keeps the index in 0..11, and the increment is 1..4; a masked
            // value of 30, for example, adds to bucket 6.
            buckets[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }
}
