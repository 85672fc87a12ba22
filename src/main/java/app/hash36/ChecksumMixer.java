/*
 * Provides a family of independent mixing routines that turn ints, longs, bytes, doubles, strings,
 * string maps and int matrices into hashes, packed 64-bit digests, byte or character streams,
 * sorted values, bucket counts and labelled counts. Each method starts its local state from the
 * public seed field and walks a capped prefix of its input. It carries that state from element to
 * element, so each output depends on earlier elements as well as the current one. The methods
 * share no state apart from reading seed, which none of them writes, so calls can come in any
 * order. Many long results pack a 32-bit high word above a masked 32-bit low word. Only
 * mixViaHelper calls out to another class of the program, IntMixer.
 */
package app.hash36;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing15.IntMixer;

/**
 * Deterministic checksum and mixing helpers driven by {@link #seed}. Every input is capped
 * (32 array elements, 64 characters, 16x16 matrix cells) before it is mixed.
 */
public final class ChecksumMixer {
    /**
     * Every method reads this as the starting point of its state, and no method writes it.
     * Changing it between calls changes every later result.
     */
    public int seed = 293892;
    /**
     * Set once in the constructor. Inside mixBytes, hashString and the other methods that take an
     * int parameter named salt, that parameter shadows this field.
     */
    public final long salt;

    public ChecksumMixer() {
        salt = 297869677L;
    }

    /**
     * Folds up to 32 longs into one 64-bit value, with a high word built from acc, mix and state
     * above acc as the low word. Null or empty input skips the loop and still returns a value
     * derived from seed alone.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 297869720;
        int mix = reversed ^ 0x11c12198;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            // Elements are read from index m - 1 down to 0. For a 40-element array, only indices
            // 31 to 0 are mixed, with index 31 first.
            long v = values[m - 1 - i];

            for (int k = 3; k > 0; k--) {
                if ((Integer.reverseBytes(mix) ^ mix) >= state) {
                    // Java precedence groups this as (acc - mix) ^ (acc * acc), and all of it
                    // wraps on overflow.
                    acc += acc - mix ^ acc * acc;
                } else {
                    // mix ^ (mix ^ acc) cancels to acc, so this arm copies acc into mix.
                    mix ^= mix ^ acc;
                }
            }

            int sh = mix & 0x1f;
            int spread = (mix >> sh) + state * mix;
            acc = spread + (Integer.lowestOneBit(spread) ^ mix);
            // v ^ v >>> 32 folds the high half into the low half before the int cast, so both
            // halves of each long reach state.
            state ^= mix << sh ^ (int) (v ^ v >>> 32);
        }
        // The mask on acc stops a negative acc from sign-extending into the high word. For acc =
        // -1 it contributes 0x00000000FFFFFFFF rather than all ones.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input position, up to 32. state, phase and acc carry from element
     * to element, so out[i] depends on values[0..i] and seed, not on values[i] alone.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int phase = 297869733;
        int acc = bits ^ 0x11c121a5;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = values[i];
            // state ^ state cancels, and & binds tighter than ^, so x is state ^ ((acc | v) ^ (acc
            // & 0x4f)).
            int x = state ^ (state ^ state ^ ((acc | v) ^ acc & 0x4f));
            int t = (phase ^ x) - (x & 0x301 ^ (seed | x));

            // remaining starts at 1, so the body runs exactly once with next = 0 before the break
            // fires.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Rotation distances are masked to 0..31. Java rotates and int shifts use only the
                // low five bits anyway, so the mask makes that range explicit.
                acc -= (Integer.bitCount(next) ^ phase) == acc ? acc * t - Integer.rotateLeft(t, t & 0x1f)
                        : Integer.rotateLeft(t, next & 0x1f) + ((t | next) ^ t & 0x346);
                remaining = next;
            }

            state = ((t + phase) * 207 ^ t) * acc - ((seed | phase) ^ phase & 0x1a4);
            phase -= (state + acc) * 57 - (Integer.reverse(phase) ^ state);
            acc -= (phase << (phase & 0x1f)) + (Integer.reverse(v) ^ state);

            out[i] = Integer.rotateLeft(phase, 22) + acc ^ state;
        }
        return out;
    }

    /**
     * Maps one int to another through a fixed sequence of steps with no loop over input, so the
     * cost is constant.
     */
    public int mixInt(int value) {
        int base = seed ^ value;
        int reversed = Integer.reverse(base);
        int pivot = reversed ^ 0x11c12313;
        int acc = reversed ^ 0x11c12313;
        int state = seed;

        // pivot and acc start from the same expression, so the first arm sets base to zero.
        // Otherwise pivot is adjusted and base keeps seed ^ value.
        if (((pivot | state) ^ pivot & 0x211) != 1) {
            base = acc - pivot;
        } else {
            pivot -= state * acc;
        }

        int q = pivot + Integer.rotateLeft(base, value & 0x1f);
        int folded = acc - (Integer.reverse(base) ^ q ^ (base + value) * 239) + q ^ (base ^ value);

        // base does not change inside this loop, so all three rounds re-test the same condition
        // and take the same arm.
        for (int i = 0; i < 3; i++) {
            q ^= ((seed | base) ^ base & 0x72) > 5 ? q + value - (folded - value) : q + base;
        }

        return Integer.rotateLeft(folded, 25) + q ^ base;
    }

    /**
     * Produces one output byte per input byte, up to 32. r, acc and pivot carry forward, so each
     * output byte depends on all earlier input bytes, and the salt parameter is xored with seed to
     * start r.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int r = salt ^ seed;
        int bits = Integer.bitCount(r);
        int acc = 297870578;
        int pivot = bits ^ 0x11c124f2;
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            // Bytes are signed, so values 0x80 to 0xFF enter the arithmetic below as negative
            // ints. ch & 0x1f still yields a distance in 0..31.
            byte ch = data[i];

            int step = pivot - ((r + r) * 455 - (pivot + acc));
            acc ^= Integer.rotateRight(step, ch & 0x1f) ^ step - acc;

            int k = 4;
            // This runs four times as k goes 4, 3, 2, 1, and step + step + step triples step on
            // each pass.
            do {
                step += step + step;
                acc -= acc * r ^ r + step;
            } while (--k > 0);

            int next;
            if ((Integer.highestOneBit(acc) ^ step) == r) {
                next = r - seed * step + (Integer.rotateRight(step, step & 0x1f) + (seed + acc) * 783);
            } else {
                next = r - ((Integer.bitCount(acc) ^ acc) + (Integer.reverse(ch) ^ acc));
            }

            int state = seed;
            pivot = step + (step ^ state);
            r = next - (ch + next + (next << (state & 0x1f)));

            // The cast keeps only the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 29) + pivot ^ r);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 12 buckets and returns weighted counts. A null or empty
     * text returns twelve zeros.
     */
    public int[] bucketCountsTwelve(String text) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int acc = 297870304;
        int mask = reversed ^ 0x11c123e0;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[12];

        for (int idx = 0; idx < limit; idx++) {
            // The first limit characters are visited last to first.
            char ch = source.charAt(limit - 1 - idx);

            for (int t = 0; t < 3; t++) {
                // base + base < base holds exactly when bit 30 of base is set, overflow included.
                // For example, 0x40000000 doubles to 0x80000000, which is negative. base is fixed
                // in this loop, so all three rounds take the same arm.
                acc ^= base + base < base
                    ? (base + ch) * 361 - (base + acc) * 793
                    : acc * mask ^ acc << (mask & 0x1f);
            }

            int swirl = base ^ base - acc - base * base;

            // jitter takes 4, 3, 2 and 1, giving four rounds that each feed the current jitter
            // into swirl.
            int jitter = 4;
            do {
                acc ^= (Integer.bitCount(acc) ^ acc) + Integer.rotateRight(acc, seed & 0x1f);
                swirl ^= (swirl + jitter) * 469 - ((acc | jitter) ^ acc & 0x28d);
            } while (--jitter > 0);

            base = (swirl ^ acc) + Integer.rotateRight(acc, acc & 0x1f);
            mask += (seed + base) * 247 ^ acc << (mask & 0x1f);

            // Clearing the sign bit keeps % 12 non-negative. For example, -5 becomes 2147483643,
            // which lands in bucket 3, whereas -5 % 12 would be -5.
            int bucketIndex = ((Integer.rotateLeft(acc, 6) + mask ^ base) & 0x7fffffff) % 12;
            // Each character adds a weight of 1 to 4 from the low two bits of mask. For n
            // characters, the bucket totals therefore sum to between n and 4n.
            buckets[bucketIndex] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, front to back, into one int starting from salt ^ seed.
     * A null value hashes the same as an empty string.
     */
    public int hashString(String value, int salt) {
        int base = salt ^ seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 297870136;
        int mask = reversed ^ 0x11c12338;
        String source = (value == null) ? "" : value;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);

            // The shift distance comes from mask, which is rebuilt at the end of each iteration,
            // so each character's update depends on the one before.
            base -= base << (mask & 0x1f);
            acc = acc + (acc + ch ^ (mask + mask) * 797) ^ mask * mask;
            int blend = mask ^ ((base | 1) ^ base & 0x13e) - acc * acc;

            int q = blend - ((acc + blend) * 347 + Integer.rotateLeft(base, seed & 0x1f));
            // Each round either adds seed * acc to q or, when the product matches acc exactly,
            // xors base * t into acc. On round t = 0 that xor leaves acc unchanged.
            for (int t = 0; t < 3; t++) {
                if ((q + base) * 337 != acc) {
                    q += seed * acc;
                } else {
                    acc ^= base * t;
                }
            }

            mask = q + (base + q) * 363 ^ ch * base + (base << (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 6) - mask ^ base;
    }

    /**
     * Mixes one int in a straight line: the bit count of seed ^ value, together with seed and
     * value, feeds trend, momentum, swirl and checksum in that order.
     */
    public int scramble(int value) {
        int base = seed ^ value;
        int trend = Integer.bitCount(base) ^ 0x11c122d5;
        int state = seed;
        int momentum = 297870037 + ((trend ^ state) + trend * state);
        // value & 0x1f picks the right shift of trend, so value = 32 shifts by 0, just as value =
        // 0 does.
        int swirl = trend + (momentum - (base ^ base >> (trend & 0x1f)) ^ trend >> (value & 0x1f));
        int checksum = (Integer.lowestOneBit(state) ^ swirl) - ((value | swirl) ^ swirl & 0x1cc);
        return Integer.rotateLeft(momentum + (checksum + momentum) * 871, 4) ^ checksum ^ swirl;
    }

    /**
     * Combines two ints and seed into a long: a gcd of adjusted magnitudes xored with a
     * sign-extended int built from base, fold and lane.
     */
    public long pairDigest(int left, int right) {
        int base = left ^ right ^ seed;
        int lane = Integer.reverseBytes(base) ^ 0x11c123bb;
        int momentum = 297870267 + ((base + 297870267) * 505 + (0x11c123bb ^ base));
        int bias;
        // The rotation changes nothing when left & 0x1f is 0, so an input such as left = 32 always
        // takes this arm. Other distances match only if lane repeats under rotation.
        if (Integer.rotateRight(lane, left & 0x1f) == lane) {
            base = momentum * lane;
            bias = seed + lane - ((momentum | lane) ^ lane & 0x1c3);
        } else {
            bias = ((base | lane) ^ base & 0x69) + momentum;
        }

        int[] sampler = new int[2];
        int state = seed;
        int fold = bias + (((base | state) ^ base & 0x317) + ((bias | bias) ^ bias & 0x141)) ^ lane >>> (lane & 0x1f);
        sampler[0] = (state | lane) ^ lane & 0x27a;
        sampler[1] = (lane + left) * 143;

        // Two rounds, one per sampler slot, each adding products of base with seed and with the
        // slot value, so the slot order matters.
        for (int i = 0; i < sampler.length; i++) {
            base += (seed + base) * 899 + sampler[i] * base;
        }

        // Greatest common divisor of the two adjusted magnitudes
        long residue = Math.abs((long) left) + (base & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, and the
        // + 1 makes both operands at least 1, so the result is at least 1. Example: left = 12,
        // base & 0xff = 0, right = 18 and fold & 0xff = 5 reduce (13, 24) through (24, 13), (13,
        // 11), (11, 2) and (2, 1) to 1.
        long modulus = Math.abs((long) right) + (fold & 0xff) + 1L;
        while (modulus != 0) {
            long tmp = residue % modulus;
            residue = modulus;
            modulus = tmp;
        }

        // The int on the right is sign-extended before the xor, so a negative value sets all 32
        // upper bits of the result.
        return residue ^ (base ^ Integer.rotateLeft(fold, 17) ^ lane);
    }

    /**
     * Mixes two ints with seed through four conditional rounds on base. a and b enter base only as
     * a ^ b, but a re-enters alone in the final expression, so swapping the arguments can change
     * the result.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int pivot = Integer.bitCount(base) ^ 0x11c12446;
        int counter = 297870406 - (((0x11c12446 | base) ^ 0x42) + base * base);
        for (int i = 0; i < 4; i++) {
            // counter stays fixed in this loop while base changes, so the comparison can pick
            // different arms in different rounds.
            if (base << (counter & 0x1f) >= base) {
                base -= counter - seed + (seed + counter) * 903;
            } else {
                base += pivot;
            }
        }
        int q = (base ^ seed) - Integer.rotateLeft(counter, counter & 0x1f);
        return Integer.rotateLeft(counter - (seed ^ pivot), 24) + pivot
                ^ (q - ((a | q) ^ q & 0x3b1 ^ q + pivot) ^ counter - seed);
    }

    /**
     * Builds a new list of min(64, max(0, count)) packed longs, so a negative count gives an empty
     * list and 100 gives 64 entries. trend carries between entries, while base stays at seed ^
     * count.
     */
    public List<Long> generateLongList(int count) {
        int base = seed ^ count;
        int trend = 0x11c12465 ^ Integer.reverse(base);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int shifted = trend << (seed & 0x1f);
            int offset = base - i;
            int blend = shifted ^ offset;
            int shift = base & 0x1f;
            int counter;
            if (Integer.rotateLeft(base, shift) >= trend) {
                trend += Integer.rotateLeft(blend, shift) - (seed ^ blend);
                counter = blend + ((trend ^ i) - offset);
            } else {
                counter = Integer.rotateRight(base, i & 0x1f);
            }

            // This works out to trend - 2 * trend, so trend is negated on every iteration after
            // any branch update.
            trend -= trend - seed + (trend + seed);
            Integer.rotateLeft(trend, seed & 0x1f);

            for (int k = 0; k < 3; k++) {
                counter = seed * base;
            }

            // counter was just set to seed * base, so mixed is 2 * seed * base with wrap-around.
            // Entries differ through trend in the high word.
            int mixed = counter + seed * base;
            long masked = (long) (Integer.rotateLeft(mixed, 30) - trend ^ base) << 32 ^ mixed & 0xffffffffL;
            out.add(masked);
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed value and returns those values sorted, ascending or
     * descending; the inputs themselves are not returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int base = seed;
        Integer.bitCount(base);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int avalanche = 297870486;
        for (int i = 0; i < count; i++) {
            int sample = values[i];
            // trend is base - base, which is zero. The shift test therefore compares 0 with 21,
            // and the second arm sets avalanche to -559 * sample, so each output is
            // rotateLeft(-559 * sample, 17) ^ seed.
            int trend = base - base;
            int step = avalanche + (Integer.rotateLeft(trend, base & 0x1f) - base * base);
            if (trend << (step & 0x1f) > 21) {
                trend += Integer.lowestOneBit(step) ^ trend;
                avalanche = step ^ (seed ^ trend) - (step - trend);
            } else {
                avalanche = Integer.rotateRight(trend, seed & 0x1f) - (sample + trend) * 559;
            }
            out[i] = Integer.rotateLeft(avalanche, 17) + trend ^ base;
        }

        // Selection sort
        for (int i = 0; i < count; i++) {
            int pick = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of equal values as pick. The array holds
                // at most 32 values, so the quadratic scan stays small.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals salt, or -1 when none matches, including for
     * null or empty input. State carries across positions, so whether an element matches depends
     * on the elements before it.
     */
    public int indexOfMatch(int[] values, int salt) {
        int base = seed ^ salt;
        int bits = Integer.bitCount(base);
        int acc = 297870177;
        int mask = bits ^ 0x11c12361;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < m; i++) {
            int sample = values[i];

            int blend = mask ^ acc + mask;
            for (int k = 0; k < 3; k++) {
                base = Integer.rotateRight(base ^ (base ^ acc) + (Integer.reverseBytes(sample) ^ blend), acc & 0x1f);
            }
            mask = blend ^ base - acc;
            base += (base << (sample & 0x1f)) - (acc ^ seed);
            int step = acc - (Integer.reverseBytes(seed) ^ mask);
            acc = step ^ ((mask + step) * 895 ^ Integer.rotateRight(step, step & 0x1f));

            // Two passes, with next taking 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateRight(acc, base & 0x1f) != 30) {
                    acc += (mask | mask) ^ mask & 0x2f1;
                } else {
                    acc -= (acc | next) ^ acc & 0x364;
                }
                remaining = next;
            }

            // A later match overwrites best, so the method reports the last matching index, not
            // the first.
            if ((Integer.rotateLeft(acc, 27) - mask ^ base) == salt) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Combines x, y and seed: a four-slot sample array is folded into fold, then swirl and bridge
     * are derived and packed into one int.
     */
    public int mixTwo(int x, int y) {
        int[] samples = new int[4];
        int base = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(base);
        int fold = 297869870;
        int mask = reversed ^ 0x11c1222e;
        int doubled = base + base;
        int pivot = mask + (base ^ mask) - ((297869870 + x) * 55 ^ doubled);
        samples[0] = base + pivot;
        samples[1] = Integer.rotateRight(297869870, seed & 0x1f);
        samples[2] = pivot >> (seed & 0x1f);
        samples[3] = pivot ^ x;
        for (int i = 0; i < samples.length; i++) {
            int sample = samples[i];
            fold ^= base + sample - (Integer.highestOneBit(sample) ^ pivot);
        }
        int bridge = pivot - (doubled * 89 - ((seed | pivot) ^ pivot & 0x58));
        int swirl = fold - (fold - base ^ bridge - x);
        // Both iterations compute the same value, so bridge ends as d + d * d with d = base - x.
        // The earlier bridge value shapes only swirl.
        for (int i = 0; i < 2; i++) {
            int diff = base - x;
            bridge = diff + diff * diff;
        }
        return Integer.rotateLeft(swirl, 22) - bridge ^ base;
    }

    /**
     * Picks one of four updates from the low two bits of folded ^ seed, then one of two swirl
     * formulas, and folds base, acc, mix and seed into one int.
     */
    public int mixWithBranches(int value) {
        int base = seed ^ value;
        int reversed = Integer.reverse(base);
        int acc = 297870430;
        int folded = reversed ^ 0x11c1245e ^ (base >>> (value & 0x1f)) + (base - value);
        int state = seed;
        // & 3 keeps nib in 0..3, so exactly one of the numbered cases runs.
        int nib = (folded ^ state) & 3;
        switch (nib) {
            case 0:
                base -= Integer.reverseBytes(state) ^ 0x11c1245e;
                break;
            case 1:
                base ^= state * folded ^ ((folded | state) ^ folded & 0x396);
                break;
            case 2:
                acc = 297870430 + base ^ ((state | 0x11c1245e) ^ 0x5a);
                break;
            case 3:
                acc = 297870430 - ((297870430 + folded) * 419 + base * folded);
                break;
            default:
                acc = Integer.rotateRight(297870430, folded & 0x1f);
                break;
        }
        int swirl;
        // acc ^ folded differs from acc exactly when folded is non-zero, so folded = 0 takes the
        // rotate arm.
        if ((acc ^ folded) != acc) {
            swirl = folded ^ (folded >> (folded & 0x1f)) - (Integer.lowestOneBit(folded) ^ acc);
            base ^= Integer.rotateLeft(swirl, seed & 0x1f);
        } else {
            swirl = Integer.rotateLeft(folded, acc & 0x1f);
        }
        int mix = swirl - (acc * state - (base >>> (state & 0x1f)));
        return base + (mix + state) * 955 ^ Integer.rotateLeft(acc, state & 0x1f)
                ^ Integer.rotateLeft(acc, 1) - (mix - (mix + state) * 529);
    }

    /**
     * Distributes up to 64 characters, read last to first, over nine buckets with weights 1 to 4,
     * carrying acc, base and mask from one character to the next.
     */
    public int[] bucketHistogramNine(String text) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int acc = 297869788;
        int mask = reversed ^ 0x11c121dc;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);

            int spread = base + (mask + mask);
            int step;
            // The low two bits of spread * seed choose among four step formulas. The last formula
            // reduces to spread, since acc ^ acc is 0.
            switch (spread * seed & 3) {
                case 0:
                    step = spread - ((acc + ch) * 875 - spread * mask);
                    break;
                case 1:
                    step = spread ^ Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                case 2:
                    step = spread + (mask - acc - mask * acc);
                    break;
                default:
                    step = spread - (acc ^ acc);
                    break;
            }

            acc ^= Integer.rotateLeft(step, seed & 0x1f);
            base = acc + mask;
            mask = Integer.highestOneBit(ch) ^ acc;

            // Clearing bit 31 before % 9 gives an index in 0..8, as in the other bucket methods.
            int bucket = ((Integer.rotateLeft(acc, 24) + mask ^ base) & 0x7fffffff) % 9;
            buckets[bucket] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. base is rewritten on every step from its
     * previous value and the index, while trend keeps its starting value.
     */
    public List<Long> generateHashList(int count) {
        int base = seed ^ count;
        int trend = 0x11c1221c ^ Integer.reverse(base);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = base ^ i;
            base ^= (step + base) * 31;
            // & binds tighter than ^, so the left side is (trend & 0x2ce) ^ trend, which is trend
            // with the bits of 0x2ce cleared.
            if ((trend & 0x2ce ^ trend) > base) {
                base += base * seed + seed * step;
            } else {
                step ^= seed * trend;
            }
            int mixed = (step + base) * 259;
            // The high word is rotateLeft(mixed, 24) ^ base ^ trend and the low word is mixed,
            // masked so that its sign bit does not spill upward.
            long h15 = (long) (Integer.rotateLeft(mixed, 24) ^ base ^ trend) << 32 ^ mixed & 0xffffffffL;
            out.add(h15);
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into a long, skipping null rows and allowing rows of
     * different lengths. globalAcc, aggregate and pivot carry through every cell in row order.
     */
    public long digestMatrix(int[][] matrix) {
        int globalAcc = seed;
        int reversed = Integer.reverseBytes(globalAcc);
        int aggregate = 297869802;
        int pivot = reversed ^ 0x11c121ea;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Cells are read right to left within the first cols columns; matrix[i] is the
                // same array as row.
                int sample = matrix[i][cols - 1 - j];
                int step = (aggregate << (globalAcc & 0x1f)) + (globalAcc + globalAcc) * 565 + pivot;
                globalAcc += Integer.reverse(seed) ^ globalAcc;

                // jitter takes 3, 2 and 1, so step is added three times with a falling offset.
                int jitter = 3;
                do {
                    aggregate ^= Integer.rotateRight(globalAcc, seed & 0x1f) ^ (step + sample) * 947;
                    globalAcc += step - jitter;
                } while (--jitter > 0);

                pivot = step - (globalAcc * aggregate + ((globalAcc | aggregate) ^ globalAcc & 0x34d));
                aggregate = aggregate + globalAcc + (pivot + aggregate);
            }
        }
        int fold = Integer.rotateLeft(aggregate, 14) ^ globalAcc ^ pivot;
        // The high word is fold and the low word is aggregate, masked to 32 bits.
        return (long) fold << 32 ^ aggregate & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, in order, into three int accumulators and returns rotateLeft(accC, 9)
     * ^ acc ^ accB above accC.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int accC = 297869823;
        int accB = bits ^ 0x11c121ff;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int fold = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j++) {
                if (accB >> (accC & 0x1f) >= 20) {
                    int diff = accC - acc;
                    // diff - diff is zero, so this arm clears accC.
                    accC = diff - diff;
                } else {
                    acc += (Integer.lowestOneBit(accC) ^ acc) - (Integer.highestOneBit(accB) ^ accC);
                }
            }
            acc ^= (fold + accB) * 971 ^ ((accC | fold) ^ accC & 0x1bc);
            accC ^= (seed | accB) ^ accB & 0x198;
            accB += accB * accC;
        }
        int digest = Integer.rotateLeft(accC, 9) ^ acc ^ accB;
        return (long) digest << 32 ^ accC & 0xffffffffL;
    }

    /**
     * Turns each of up to 32 bytes into an output byte while seedA and seedB carry between bytes.
     * seedC is recomputed for every byte.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int seedA = salt ^ seed;
        int seedB = 0x11c124aa ^ Integer.bitCount(seedA);
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte ch = data[i];
            int state = seed;
            int blend = (seedB | seedA) ^ seedB & 0x312 ^ seedB >> (state & 0x1f);
            int step;
            if ((seedB + seedA) * 887 != seedB) {
                seedB ^= seedB - seedA ^ (Integer.lowestOneBit(ch) ^ seedA);
                step = Integer.rotateLeft(blend, blend & 0x1f) + (seedA - blend);
            } else {
                step = Integer.rotateLeft(seedA, state & 0x1f);
            }

            int seedC = blend + step;
            // + binds tighter than &, so the distance is (seedA + (seed ^ seedA)) & 0x1f, a value
            // in 0..31.
            int rotated = Integer.rotateLeft(seedC, seedA + (seed ^ seedA) & 0x1f);
            int folded = ((rotated | seedC) ^ rotated & 0x36c) + (rotated ^ seedC);
            // ch & 0x1f sets how far seedC is shifted right, so the current byte steers the next
            // seedA.
            seedA = (seedC >>> (ch & 0x1f) ^ (Integer.reverseBytes(seedB) ^ folded)) + folded;
            out[i] = (byte) (Integer.rotateLeft(seedC, 28) - seedB ^ seedA);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex checksum,
     * converting values to strings. The checksum state carries from entry to entry, so the keys
     * produced follow the iteration order of values.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int counter = 297870258;
        int extra = reversed ^ 0x11c123b2;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String keyPrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf gives the text "null" for a null key, so such a key is prefixed like
            // any other.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            counter ^= (extra ^ Integer.lowestOneBit(extra)) + (base ^ counter);
            extra = counter * base;
            Integer.bitCount(hash);
            for (int i = 0; i < 2; i++) {
                extra -= base - counter;
            }
            base = (Integer.reverseBytes(base << (hash & 0x1f)) ^ counter) - (extra >>> (counter & 0x1f));
            int checksum = Integer.rotateLeft(counter, 21) ^ base ^ extra;
            // Integer.toHexString writes the checksum as unsigned lowercase hex without leading
            // zeros, so -1 appears as ffffffff. If two entries produce the same new key, put keeps
            // the later value and the result has fewer entries.
            String newKey = keyPrefix + key + Integer.toHexString(checksum);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, front to back, starting from salt ^ seed. For each
     * character, a switch on base * ch picks one of four updates.
     */
    public int hashStringSeeded(String text, int salt) {
        int base = salt ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 297870489;
        int mask = bits ^ 0x11c12499;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);

            // & binds tighter than ^, so the last term groups as (base | acc) ^ (base & 0x1f4).
            int blend = acc ^ (Integer.rotateRight(base, mask & 0x1f) ^ ((base | acc) ^ base & 0x1f4));
            mask -= (Integer.reverse(ch) ^ blend) - ((base | base) ^ base & 0xf);
            acc = blend - (blend ^ mask);

            int salted = Integer.reverse(seed) ^ mask;
            base -= salted ^ acc >>> (seed & 0x1f);
            // The low two bits of base * ch choose the case. bitsMix, declared in case 2, is
            // scoped to the whole switch block.
            switch (base * ch & 3) {
                case 0:
                    acc ^= ch ^ mask ^ base * mask;
                    break;
                case 1:
                    acc = base + mask - (mask ^ base);
                    break;
                case 2:
                    int bitsMix = Integer.bitCount(ch) ^ base;
                    base = Integer.rotateRight(base, seed & 0x1f) ^ bitsMix;
                    break;
                default:
                    mask = acc - base ^ (Integer.reverseBytes(seed) ^ acc);
                    break;
            }
        }
        return Integer.rotateLeft(acc, 19) ^ base ^ mask;
    }

    /**
     * Counts up to 32 strings under labels made of the trimmed string plus one or two hex digits
     * from the running state. Null entries count as the empty string with hash 0.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 297870431;
        int mask = reversed ^ 0x11c1245f;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String current = values[i];
            int hash = current == null ? 0 : current.hashCode();
            mask += acc << (seed & 0x1f) ^ acc - acc;
            int blend = acc - (mask >>> (mask & 0x1f) ^ (Integer.reverseBytes(base) ^ base));
            int jitter = 2;
            do {
                base ^= (blend + hash) * 563 ^ blend - blend;
                mask *= mask;
            } while (--jitter > 0);
            base += Integer.rotateLeft(base, base & 0x1f) - (mask + hash) * 821;
            int step = blend + (((base | blend) ^ base & 0x1e8) + (seed + blend));
            acc = step ^ ((hash + step) * 527 ^ mask * mask);
            // & 0x1f leaves 0..31, which toHexString writes as 0 to 1f; with a value of 26, "ab"
            // becomes "ab1a". The state carries across elements, so the same string at two
            // positions can fall under different labels.
            String label = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ base ^ mask) & 0x1f);
            // getOrDefault starts a new label at 0 before adding 1, and LinkedHashMap keeps labels
            // in first-seen order.
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Uses the same label scheme as countStrings with a different state update: the rotation test
     * may reset base and mask, and acc is then mask shifted by the low five bits of base.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int acc = 297870085;
        int mask = bits ^ 0x11c12305;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            base -= (Integer.bitCount(mask) ^ mask) + (Integer.highestOneBit(hash) ^ base);
            if (Integer.rotateLeft(mask, base & 0x1f) == acc) {
                base ^= acc * base - (base - seed);
                mask = Integer.rotateLeft(mask, hash & 0x1f);
            }
            Integer.bitCount(hash);
            // acc is rebuilt from mask and base alone on each pass, so its previous value matters
            // only through the comparison above.
            acc = mask << (base & 0x1f);
            String trimmed = s == null ? "" : s.trim();
            String label = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ base ^ mask) & 0x1f);
            freq.put(label, freq.getOrDefault(label, 0) + 1);
        }
        return freq;
    }

    /**
     * Hashes the first 64 characters last to first, starting from salt ^ seed. For each character,
     * the low two bits of mix + mask choose one of four carry or mix updates.
     */
    public int hashStringReverse(String value, int salt) {
        int base = salt ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 297869756;
        int mask = reversed ^ 0x11c121bc;
        String source = (value == null) ? "" : value;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);

            int mix = base + mask * acc;
            int carry = acc - Integer.rotateRight(mix, ch & 0x1f);
            int branch = mix + mask;
            switch (branch & 3) {
                case 0:
                    carry -= (seed + mask) * 503 + (mask - ch);
                    break;
                case 1:
                    carry ^= ((carry | carry) ^ carry & 0x242) - (carry + mask);
                    break;
                case 2:
                    mix += Integer.rotateLeft(mask, carry & 0x1f) ^ (Integer.bitCount(seed) ^ mix);
                    break;
                case 3:
                    carry -= branch * 91 + ((mask | carry) ^ mask & 0x187);
                    break;
                default:
                    mask = Integer.reverseBytes(carry) ^ carry;
                    break;
            }
            // mask << (mask & 0x1f) shifts mask by its own low five bits, so mask = 3 contributes
            // 24.
            acc = carry - (carry + seed - (mask << (mask & 0x1f))) - (mask - seed);
            base = mix + ((acc | acc) ^ acc & 0x2e9 ^ mask << (acc & 0x1f));
        }
        return Integer.rotateLeft(acc, 1) - mask ^ base;
    }

    /**
     * Hashes the first 64 characters last to first, starting from salt ^ seed. Each step either
     * adjusts mask or shifts base left by the low five bits of seed, then rebuilds base from step
     * and ch.
     */
    public int hashStringAlt(String value, int salt) {
        int base = salt ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 297869891;
        int mask = reversed ^ 0x11c12243;
        String source = (value == null) ? "" : value;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            if (((acc | seed) ^ acc & 0xbc) < acc) {
                mask = mask - (Integer.rotateRight(acc, seed & 0x1f) ^ acc + acc) ^ acc >> (ch & 0x1f);
            } else {
                base <<= seed & 0x1f;
            }
            int step = base + ((mask | ch) ^ mask & 0x1bb);
            // The new base is (step & 0x26c) ^ (step | ch), so the bits of ch are forced on before
            // the xor.
            base = step & 0x26c ^ (step | ch);
            acc = (acc ^ (mask ^ ch) + ((acc | mask) ^ acc & 0x1bc)) - (Integer.highestOneBit(ch) ^ base);
        }
        return Integer.rotateLeft(acc, 15) ^ base ^ mask;
    }

    /**
     * Maps each of up to 32 inputs to a mixed value, carrying base, acc and mask from one input to
     * the next, and returns those values sorted.
     */
    public int[] sortIntsStable(int[] values, boolean descending) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 297869831;
        int mask = reversed ^ 0x11c12207;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int sample = values[i];
            base += Integer.highestOneBit(sample) ^ acc;
            int path = acc - ((Integer.lowestOneBit(sample) ^ mask) + acc * sample);
            // Two rounds, each subtracting path - sample from base and adding a shifted path term
            // into mask.
            int repeats = 2;
            do {
                base -= path - sample;
                int shifted = path >>> (mask & 0x1f);
                mask += shifted ^ base + seed;
            } while (--repeats > 0);
            acc = path ^ path + seed + (mask ^ base);
            if ((base + acc) * 151 <= base) {
                base = base + ((mask ^ mask) - seed * acc) + (acc + acc + (acc ^ mask));
            } else {
                acc ^= (mask + base) * 93 - (Integer.bitCount(acc) ^ base);
            }
            out[i] = Integer.rotateLeft(acc, 27) + mask ^ base;
        }
        // Insertion sort
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops shifting at an equal key, so equal values keep their
            // relative order. The descending flag only swaps < for >.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters, front to back, over 12 buckets, each character adding
     * a weight of 1 to 4 from the low bits of mask.
     */
    public int[] charHistogram(String text) {
        int base = seed;
        int mask = 0x11c122f3 ^ Integer.reverse(base);
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] histogram = new int[12];
        for (int i = 0; i < limit; i++) {
            char sample = source.charAt(i);

            int wobble = mask + base;
            // repeat is 2 and then 1, so wobble is xored first with a term using mask * 2 and then
            // with one using mask * 1.
            int repeat = 2;
            do {
                base -= wobble << (seed & 0x1f);
                wobble ^= (seed ^ mask) - mask * repeat;
            } while (--repeat > 0);

            mask = (Integer.rotateLeft(wobble, base & 0x1f) ^ wobble + base) + sample + ((wobble | base) ^ wobble & 0xe7);

            int bucket = ((Integer.rotateLeft(wobble, 14) + mask ^ base) & 0x7fffffff) % 12;
            histogram[bucket] += (mask & 3) + 1;
        }
        return histogram;
    }

    /**
     * Emits one character per input character, so the output length is min(length, 64), and a null
     * source gives an empty string.
     */
    public String encodeString(String source) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int counter = 297869883;
        int trend = bits ^ 0x11c1223b;
        String text = (source == null) ? "" : source;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // k starts at 1, so one pass runs and rotateLeft(base, k - 1) rotates by 0.
            for (int k = 1; k > 0; k--) {
                if ((trend + counter) * 445 <= 14) {
                    base ^= (seed + base) * 277;
                } else {
                    counter += Integer.rotateLeft(base, (k - 1) & 0x1f);
                }
            }
            base = (base + (trend ^ Integer.highestOneBit(base)) ^ ch) + (counter >> (seed & 0x1f));
            trend = base * counter;
            // & 0x3f gives 0..63, and + 32 moves that into 32..95, the printable ASCII run from
            // space to underscore.
            builder.append((char) (((Integer.rotateLeft(counter, 24) + trend ^ base) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Digests up to 16 by 16 cells, each row read right to left. A switch on the low two bits of
     * acc ^ value picks how state or acc changes before acc is rebuilt from value.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 297870650;
        int mask = reversed ^ 0x11c1253a;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                // state changes only through cases 1 and 3, since xoring it with phase ^ phase
                // leaves it as it is.
                int phase = mask + Integer.rotateLeft(state, mask & 0x1f);
                state ^= phase ^ phase;
                switch ((acc ^ value) & 3) {
                    case 0:
                        acc -= phase << (acc & 0x1f);
                        break;
                    case 1:
                        state = ((state | value) ^ state & 3) - (state & 0x2a4 ^ (state | phase));
                        break;
                    case 2:
                        acc = phase * phase;
                        break;
                    default:
                        state += state - value;
                        break;
                }
                mask = phase - (state + phase);
                // acc is rebuilt from value on every cell, so the case 0 and case 2 updates matter
                // only as input to this line.
                acc = (acc + value) * 697 ^ mask - seed;
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes up to the first 64 characters, front to back, over six buckets, with weights
     * from the low two bits of trend.
     */
    public int[] bucketCountsSix(String text) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int anchor = 297870209;
        int trend = reversed ^ 0x11c12381;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);

            Integer.reverse(anchor);
            // trend is fixed in this loop, so the four rounds add seed ^ trend four times,
            // wrapping on overflow.
            for (int j = 0; j < 4; j++) {
                base += seed ^ trend;
            }

            int step;
            if ((Integer.lowestOneBit(seed) ^ anchor) <= anchor) {
                trend ^= (seed + anchor) * 139 + (trend + base);
                step = trend + anchor;
            } else {
                step = trend >> (seed & 0x1f);
            }

            int offset = anchor - step;
            // base ^ (base ^ trend) is trend, so base is replaced by trend here.
            base ^= base ^ trend;
            trend ^= Integer.rotateRight(base, trend & 0x1f);
            anchor = base * base - (offset + ch) * 115;

            int bucket = ((Integer.rotateLeft(anchor, 30) - trend ^ base) & 0x7fffffff) % 6;
            buckets[bucket] += (trend & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 trimmed strings under state-derived hex suffixes, as countStrings does. A
     * null entry counts as empty with hash 0.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 297870182;
        int mask = reversed ^ 0x11c12366;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();
            int doubled = base + base;
            int step;
            // doubled * 11 is 22 * base with wrap-around, so the test depends on overflow as well
            // as on sign.
            if (doubled * 11 <= base) {
                step = acc - (mask + base - acc * hash);
            } else {
                step = acc ^ mask << (base & 0x1f);
            }
            mask ^= mask + base - (base << (mask & 0x1f));
            // step ^ step is zero, so acc becomes step - doubled * 875.
            acc = step - (doubled * 875 ^ (step ^ step));
            base ^= mask >> (hash & 0x1f);
            String trimmed = s == null ? "" : s.trim();
            String label = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ base ^ mask) & 0x1f);
            freq.put(label, freq.getOrDefault(label, 0) + 1);
        }
        return freq;
    }

    /**
     * Digests up to 16 by 16 cells, rows in order and cells right to left, through base, acc and
     * trend, and returns rotated acc ^ base ^ trend above acc.
     */
    public long digestMatrixSecond(int[][] matrix) {
        int base = seed;
        int bits = Integer.bitCount(base);
        int acc = 297870108;
        int trend = bits ^ 0x11c1231c;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int warp = 1;
                // warp starts at 1, so this body runs once per cell.
                while (warp > 0) {
                    if (base * acc < 11) {
                        base = (trend + acc) * 929;
                    } else {
                        trend += trend - acc;
                    }
                    warp--;
                }
                acc += Integer.rotateRight(acc, v & 0x1f) + (Integer.highestOneBit(v) ^ acc);
                int step = (base ^ seed) - (v + acc) * 255;
                base = step ^ ((trend | step) ^ trend & 0x128 ^ ((trend | acc) ^ trend & 0x34c));
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ base ^ trend) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a ^ b ^ seed in a straight line, with a also entering on its own, so swapping the
     * arguments can change the result.
     */
    public int mixPairAlt(int a, int b) {
        int base = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 297869858;
        int mask = reversed ^ 0x11c12222;
        int mix;
        if ((mask + base) * 703 != mask) {
            mix = (seed | base) ^ base & 0x1c2;
            acc = base + base - (297869858 + base) * 345;
        } else {
            mix = mask ^ (Integer.reverseBytes(a) ^ base ^ 297869858 - mask);
        }
        int fold = mix + ((base | acc) ^ base & 0x89 ^ ((mix | a) ^ mix & 0x3c4));
        int square = fold * fold + (a + base);
        int total = base + (square + acc);
        // The inner rotation distance is the low five bits of total; the outer rotation is fixed
        // at 7.
        return Integer.rotateLeft(Integer.rotateLeft(total, total & 0x1f) - square * total ^ acc, 7) ^ total ^ square;
    }

    /**
     * Returns running sums of packed 64-bit values, one per input up to 32, so out[i] is the sum
     * of the first i + 1 packed values. Long addition wraps on overflow.
     */
    public long[] prefixSums(int[] values) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int acc = 297870542;
        int mask = reversed ^ 0x11c124ce;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int sample = values[i];
            mask += (acc | base) ^ acc & 0x236;
            int step = base - (Integer.lowestOneBit(mask) ^ mask ^ (Integer.bitCount(acc) ^ acc));
            base = Integer.rotateRight(acc, step & 0x1f) - step * sample;
            int repeats = 2;
            // Two rounds, and mask is squared in each, so over the pair it is raised to the fourth
            // power, wrapping on overflow.
            do {
                acc += mask + mask - base * mask;
                mask *= mask;
            } while (--repeats > 0);
            // Each packed value puts rotateLeft(acc, 10) ^ base ^ mask in the high word and acc in
            // the low word before it joins total.
            total += (long) (Integer.rotateLeft(acc, 10) ^ base ^ mask) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Emits one printable character per input character, walking the first 64 last to first, so
     * output position i corresponds to input position limit - 1 - i.
     */
    public String scrambleString(String text) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 297869824;
        int mask = reversed ^ 0x11c12200;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // * binds tighter than &, so the case is the low two bits of (ch + acc) * 279.
            int branch = (ch + acc) * 279 & 3;
            switch (branch) {
                case 0:
                    mask += Integer.rotateLeft(acc, mask & 0x1f);
                    break;
                case 1:
                    acc += (base + acc) * 777;
                    break;
                case 2:
                    base += base * mask;
                    break;
                case 3:
                    base -= acc ^ base;
                    break;
                default:
                    mask += Integer.rotateLeft(acc, acc & 0x1f);
                    break;
            }
            int pivot = mask + (acc ^ base);
            mask = pivot - (Integer.rotateRight(base, pivot & 0x1f) - (pivot - pivot));
            base ^= (seed + acc) * 263 ^ acc << (base & 0x1f);
            // As in encodeString, the mask and the + 32 keep each output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 25) - mask ^ base) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like scrambleString, emits one character in 32..95 per input character, read last to first.
     * It adds a three-round inner update of base and a two-way choice for acc.
     */
    public String scrambleStringAlt(String text) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 297870462;
        int mask = reversed ^ 0x11c1247e;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);

            mask -= (Integer.reverse(seed) ^ base) - (seed + base);
            int step = acc + (acc ^ ch);
            // base ^ (mask ^ base) reduces to mask, so base takes the value of mask here.
            base ^= mask ^ base;

            // idx takes 3, 2 and 1, and each round subtracts a term built from step ^ idx and mask
            // shifted right by idx.
            int idx = 3;
            do {
                base = base + ch - ((step ^ idx) + (mask >>> (idx & 0x1f)));
            } while (--idx > 0);

            if (base >> (mask & 0x1f) == mask) {
                mask -= (step + mask) * 467 + (step & 0x2c8 ^ (seed | step));
                int shift = base & 0x1f;
                acc = (base << shift) - Integer.rotateRight(mask, shift);
            } else {
                acc = step + ((seed | step) ^ step & 0x3da);
            }

            builder.append((char) (((Integer.rotateLeft(acc, 18) ^ base ^ mask) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at state-chosen points. Joining the
     * pieces in order gives those characters back, and no piece is empty.
     */
    public String[] splitString(String value) {
        int base = seed;
        int reversed = Integer.reverse(base);
        int acc = 297870231;
        int mask = reversed ^ 0x11c12397;
        String source = (value == null) ? "" : value;
        int limit = Math.min(source.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);

            int step;
            if (((mask | mask) ^ mask & 0x27a) == acc) {
                acc ^= (acc | base) ^ acc & 0x19b ^ base - acc;
                step = mask * mask;
            } else {
                step = (mask ^ acc) - Integer.rotateLeft(acc, base & 0x1f);
            }
            int blend = acc + step - (mask - base + ((mask | ch) ^ mask & 0x1f4));
            mask ^= mask + ch;
            base ^= Integer.rotateLeft(mask, seed & 0x1f) - base * ch;

            int mixed = blend ^ Integer.bitCount(ch);
            // k is 1, so this runs once, and the second arm adds base + 0 to mixed.
            for (int k = 1; k > 0; k--) {
                if ((Integer.reverse(base) ^ mixed) < base) {
                    base = Integer.bitCount(seed) ^ mixed;
                } else {
                    mixed += base + (k - 1);
                }
            }
            acc = mixed + (Integer.reverseBytes(base) ^ mixed);

            builder.append(ch);

            // Cut the current piece when the mixed state has bit 1 cleared
            if (((Integer.rotateLeft(acc, 4) - mask ^ base) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut; a null or empty value gives an empty array.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Scales each of up to 32 doubles by an integer factor of 1 to 128, divided by |trend| + 1,
     * with integer state carried between elements. NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int accB = 297870046;
        int trend = reversed ^ 0x11c122de;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0, whose low word
            // is zero, gives repr = 0.
            int repr = (int) Double.doubleToLongBits(values[i]);
            int warp = accB ^ ((seed | trend) ^ trend & 0x288);
            int step = warp ^ (((trend | warp) ^ trend & 0x59) != 25 ? trend * repr : warp - acc);
            Integer.rotateRight(acc, repr & 0x1f);
            acc = step + trend;
            int repeats = 2;
            while (repeats > 0) {
                if ((step + seed) * 417 < acc) {
                    trend += (step + step) * 871 - ((seed | trend) ^ trend & 0x1de);
                } else {
                    trend -= seed + step ^ trend >>> (seed & 0x1f);
                }
                repeats--;
            }
            trend += (step << (step & 0x1f)) - (repr + step);
            accB = step - (step + step) * 519;
            // Taking the absolute value after converting to double avoids int overflow: trend =
            // Integer.MIN_VALUE gives a denominator of 2147483649.0.
            out[i] = values[i] * (((Integer.rotateLeft(accB, 29) + trend ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) trend) + 1.0);
        }
        return out;
    }

    /**
     * Passes v through a new IntMixer's mixIntValue, then mixes that result with seed through a
     * four-way switch and a final sign test. Case 1 of the switch leaves base and anchor as they
     * are.
     */
    public int mixViaHelper(int v) {
        // Use an internal helper to inject perturbation
        int mixed = new IntMixer().mixIntValue(v);
        int base = seed ^ mixed;
        int bits = Integer.bitCount(base);
        int anchor = 297870014;
        int trend = bits ^ 0x11c122be;
        switch (((seed | base) ^ base & 0x360) & 3) {
            case 0:
                base -= trend * base;
                break;
            case 1:
                break;
            case 2:
                anchor = 297870014 + Integer.rotateRight(base, trend & 0x1f);
                break;
            default:
                anchor = 297870014 - (trend + trend);
                break;
        }
        int sum = trend + (anchor * anchor + (base + mixed));
        int swirl = base + (base << (base & 0x1f));
        int drift = sum - ((Integer.highestOneBit(mixed) ^ anchor) + (sum + swirl));
        // anchor - (anchor + drift) cancels to -drift, wrap-around included.
        int fold = anchor - (anchor + drift);
        if (drift + fold >= 0) {
            swirl -= (drift | swirl) ^ drift & 0x3a5 ^ ((fold | fold) ^ fold & 0x2cb);
        } else {
            drift += (drift & 0x1da ^ drift) - seed * drift;
        }
        return Integer.rotateLeft(fold, 12) ^ swirl ^ drift;
    }

    /**
     * Hashes the first 64 characters last to first, starting from salt ^ seed. Each character
     * rebuilds base from the reversed char and the current acc and mask.
     */
    public int hashStringFinal(String text, int salt) {
        int base = salt ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 297870285;
        int mask = bits ^ 0x11c123cd;
        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // A char widens to a non-negative int, so Integer.reverse moves its 16 bits into the
            // upper half; 'A' (0x41) becomes 0x82000000.
            base = (Integer.reverse(ch) ^ acc) + ((acc | mask) ^ acc & 0x37f);

            for (int round = 3; round > 0; round--) {
                // Xoring seed ^ acc into acc leaves seed, so acc equals seed in every round. mask
                // absorbs all three rounds, with round - 1 taking 2, 1 and 0.
                acc ^= seed ^ acc;
                mask ^= (acc + base) * 559 + (Integer.reverseBytes(round - 1) ^ mask);
            }

            // acc is then rebuilt from base, seed and mask, carrying state to the next character.
            acc = base - seed - ((base ^ mask) + (mask - base));
        }
        return Integer.rotateLeft(acc, 26) - mask ^ base;
    }
}
