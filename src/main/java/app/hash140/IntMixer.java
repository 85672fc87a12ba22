/*
 * Turns ints, int pairs, int, long, byte and double arrays, strings and int matrices into
 * deterministic scrambled results: mixed ints and longs, bucket maps, histograms, printable
 * encodings, sorted mixed arrays and running accumulations. Every method reads the public seed
 * field at call time, keeps all other state in locals and assigns no field, so a result depends
 * only on the arguments and the current seed, and calls can be made in any order. Array and string
 * methods start their locals from seed and fixed constants, then update them per element with
 * wrapping 32-bit arithmetic, shifts and rotations, so an element's output can depend on the
 * elements before it. Inputs are capped: arrays at 32 elements, strings at 64 chars, matrices at
 * 16 by 16 and generated lists at 64 entries, and null arrays or strings count as empty.
 * mixWithExternal is the only method that uses another class of the program.
 */
package app.hash140;

import app.hash22.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer - Seed into int helper with extra deterministic logic.
 */
public final class IntMixer {

    /**
     * Public and mutable. Every method reads it when called, so assigning it changes all later
     * results. A new instance starts at 837917.
     */
    public int seed = 837917;
    /**
     * Set once in the constructor; none of the methods here read it.
     */
    public final long marker;

    public IntMixer() {
        marker = 793566658L;
    }

    // 1) Group ints by mod 3 with deterministic mixing
    public Map<Integer, List<Integer>> groupByModulo3(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 793567563;
        int mask = bitCount ^ 0x2f4ce14b;
        // Only the first 32 elements are read. A null or empty array skips the loop and returns an
        // empty map.
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        // A TreeMap iterates keys in ascending order 0, 1, 2. A key exists only if some element
        // landed in it.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int raw = xs[i];

            // Deterministic mix path
            int mode = (mask ^ seed) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state ^= (state + phase) * 859 + Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state = phase * phase + (state ^ Integer.lowestOneBit(mask));
                }
            } else {
                state -= (Integer.reverseBytes(seed) ^ mask) - (phase - state);
            }

            int shift = phase - (mask + mask ^ mask >> (phase & 0x1f));
            mask += state << (raw & 0x1f);
            int flow = (state >> (shift & 0x1f)) - (shift ^ mask);
            phase = (state | flow) ^ state & 0x247 ^ ((state | raw) ^ state & 0x3b0) ^ flow;

            // The sign bit is cleared before % 3 because Java's % keeps the dividend's sign: -7 %
            // 3 gives -1, which would create a negative key.
            int key = ((Integer.rotateLeft(phase, 7) - mask ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Each bucket stores raw XORed with the mask just updated for this element, not raw
            // itself. Within a bucket, entries follow input order.
            bucket.add(raw ^ mask);
        }
        return buckets;
    }

    // 2) Split reversed text into segments with deterministic delimiter logic
    public List<String> splitSegments(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 793567091;
        int mask = bitCount ^ 0x2f4cdf73;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder segment = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads from index limit - 1 down to 0, so for "abc" the chars come as c, b, a, and
            // segments cover the capped prefix in reverse.
            char ch = source.charAt(limit - 1 - i);

            // Deterministic mix path
            int[] steps = {phase ^ phase, seed + state, phase - mask, Integer.rotateRight(mask, phase & 0x1f)};
            for (int r = 0; r < 4; r++) {
                state += state >>> (steps[r] & 0x1f) ^ mask * phase;
            }
            int acc = state + (state ^ mask);
            mask ^= mask - acc;
            state = acc - (mask * mask - (mask + phase));
            int round = 2;
            do {
                if ((Integer.bitCount(phase) ^ phase) != round) {
                    phase ^= Integer.highestOneBit(seed) ^ state ^ state * phase;
                } else {
                    mask += (state + mask) * 129;
                }
            } while (--round > 0);
            phase = phase + (Integer.rotateRight(state, seed & 0x1f) + (phase >>> (phase & 0x1f))) + (Integer.lowestOneBit(ch) ^ state);

            segment = segment.append(ch);
            // The char is appended before this test, so no segment is empty. A zero low bit closes
            // the segment. Concatenating the returned segments gives the reversed prefix, so "abc"
            // can yield ["cb", "a"] or ["c", "b", "a"].
            if (((Integer.rotateLeft(phase, 28) - mask ^ state) & 1) == 0) {
                out.add(segment.toString());
                segment = new StringBuilder();
            }
        }
        // Flushes the chars that no zero bit closed. Without it the last segment would be dropped.
        if (segment.length() > 0) out.add(segment.toString());
        return out;
    }

    // 3) Deterministic mix bytes (limit up to 32)
    public byte[] mixBytes(byte[] data, int mix) {
        int phase = mix ^ seed;
        int reverseBytes = Integer.reverseBytes(phase);
        int inject = 793567345;
        int flip = reverseBytes ^ 0x2f4ce071;

        // Output length is min(data.length, 32). A null array gives a zero-length result.
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];

            // Deterministic mix path
            int step = flip + (Integer.rotateRight(phase, inject & 0x1f) + (Integer.reverseBytes(flip) ^ phase)) - (phase ^ phase);
            for (int r = 0; r < 3; r++) {
                // With wrapping subtraction, phase - step differs from phase whenever step is
                // non-zero, so the else branch runs only while step is 0.
                if (phase - step != phase) {
                    inject -= (Integer.reverse(seed) ^ inject) - (seed + step) * 131;
                } else {
                    step ^= (inject + r) * 549 + (step ^ r);
                }
            }
            for (int r = 0; r < 3; r++) {
                step ^= (inject >> (phase & 0x1f)) - (seed + phase);
            }
            // b is sign-extended to int first, so only its top set bit counts: b = 5 gives 4, b =
            // 0 gives 0, and any negative byte gives Integer.MIN_VALUE.
            int mixed = step ^ (Integer.highestOneBit(b) ^ phase);
            // flip carries into the next element's step, so each output byte also depends on
            // earlier input bytes and on mix.
            flip = mixed ^ inject * phase + (mixed + mixed);
            out[i] = (byte) (Integer.rotateLeft(inject, 28) ^ phase ^ flip);
        }
        return out;
    }

    // 4) Encode printable ASCII (32..95) with expanded logic
    public String encodePrintable(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793566998;
        int mask = reverse ^ 0x2f4cdf16;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);

            // Expanded mixer core
            int diff = mask - (phase + phase);
            int step = diff - diff * state;
            for (int r = 0; r < 3; r++) {
                // Each round sets phase to phase - (phase + state), which is -state. state does
                // not change inside the loop, so after three rounds phase is -state.
                phase -= phase + state;
            }
            // (state | state) is state, and & binds before ^, so the subtracted term is state with
            // bits 0x6a cleared.
            mask = step - ((state | state) ^ state & 0x6a);
            phase ^= Integer.rotateRight(phase, seed & 0x1f) ^ mask + seed + ch;
            state ^= (phase + phase) * 667 - (mask >> (seed & 0x1f));
            // Masking with 0x3f gives 0..63, and adding 32 maps it to 32..95. Every output char is
            // in that range whatever the input.
            sb.append((char) (((Integer.rotateLeft(phase, 25) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 5) Mix int using XOR with mixer through bits
    public int mixInt(int xs) {
        int inject = seed ^ xs;
        int mask = Integer.bitCount(inject) ^ 0x2f4ce19c;
        int phase = 0x2f4ce19c ^ (Integer.bitCount(mask) ^ inject);
        int flip = inject ^ seed + mask + (phase ^ inject);
        int step = Integer.rotateRight(mask, xs & 0x1f) ^ (flip + flip) * 101;

        // Expanded mixer core
        int round = 2;
        // Two rounds, with round 2 and then 1. reverseBytes moves the round number into the top
        // byte, so 2 becomes 0x02000000 and each round XORs a different high pattern into mask.
        do {
            flip += ((mask | mask) ^ mask & 0xfe) + step * flip;
            mask ^= Integer.reverseBytes(round) ^ step;
        } while (--round > 0);

        // Additive operators bind before ^, so the result is (rotateLeft(step, 4) + mask) ^ flip.
        return Integer.rotateLeft(step, 4) + mask ^ flip;
    }

    // 6) Histogram over five bins with enhanced weights
    public int[] histogramFive(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 793567103;
        int mask = bitCount ^ 0x2f4cdf7f;

        String source = (s == null) ? "" : s;
        int limit = Math.min(source.length(), 64);
        int[] bins = new int[5];

        for (int i = 0; i < limit; i++) {
            // Visits chars from the end of the capped prefix toward index 0. Null text counts as
            // empty and yields five zero bins.
            char ch = source.charAt(limit - 1 - i);

            // Expanded mixer core
            mask = state + seed != phase ? phase * phase : mask + seed - (mask + mask) * 977;
            int sum = seed + mask;
            state = sum - (Integer.reverse(sum) ^ sum);
            phase ^= phase - mask + ch;
            // Each char adds (mask & 3) + 1, a weight from 1 to 4, so the bins sum to between n
            // and 4n for n chars: three chars give a total from 3 to 12. Clearing the sign bit
            // keeps % 5 in 0..4.
            bins[((Integer.rotateLeft(phase, 18) ^ state ^ mask) & 0x7fffffff) % 5] += (mask & 3) + 1;
        }
        return bins;
    }

    // 7) Group ints by mod 12 with richer mixing
    public Map<Integer, List<Integer>> groupByModulo12(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793566679;
        int mask = reverse ^ 0x2f4cddd7;

        // Caps input at 32 elements. Keys run 0..11 and come out of the TreeMap in ascending
        // order.
        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int raw = xs[i];

            // Expanded mixer core
            mask -= seed * phase ^ Integer.rotateLeft(mask, phase & 0x1f);
            int flip = (phase + mask) * 191 ^ (phase ^ raw);
            for (int r = 0; r < 3; r++) {
                if (((state | state) ^ state & 7) != 23) {
                    mask -= mask >>> (raw & 0x1f);
                } else {
                    state = (state | flip) ^ flip & 0x288 ^ (Integer.bitCount(mask) ^ flip);
                }
            }
            int mixed = flip + seed ^ Integer.rotateLeft(state, seed & 0x1f);
            state -= state - raw ^ (Integer.highestOneBit(mixed) ^ mask);
            phase = mixed - (state + raw);

            for (int r = 0; r < 4; r++) {
                if (mask >> (mask & 0x1f) < r) {
                    mask ^= mask - state - (Integer.reverseBytes(raw) ^ phase);
                } else {
                    state = (mask >> (seed & 0x1f)) + (mask ^ mask);
                }
            }
            int idx = ((Integer.rotateLeft(phase, 29) + mask ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            // As in groupByModulo3, buckets hold raw ^ mask, using the mask left after this
            // element's last round.
            bucket.add(raw ^ mask);
        }
        return buckets;
    }

    // 8) Mix int pair using deterministic sequences with extra combiners
    public int mixPair(int a, int b) {
        // b is used only here, so it affects the result only through b ^ a ^ seed. a also feeds
        // flip, phase and the select paths, so swapping the arguments can change the result.
        int inject = b ^ a ^ seed;
        int reverse = Integer.reverse(inject);
        int phase = 793567536;
        int mask = reverse ^ 0x2f4ce130;
        int flip = (mask >> (mask & 0x1f)) - (Integer.bitCount(a) ^ 0x2f4ce130);

        for (int r = 0; r < 2; r++) {
            if ((Integer.reverse(phase) ^ inject) != r) {
                phase ^= flip - a - (phase + flip);
            } else {
                inject += (phase | phase) ^ phase & 0x345;
            }
        }

        // Expanded mixer core
        int mixed = flip - phase ^ (phase ^ a);
        int sum = mixed + inject;
        // The low two bits of sum choose the update. 0 and 1 have their own paths, and 2 and 3
        // share the last one.
        int select = sum & 3;
        if (select == 0) {
            mixed = phase & 0x34b ^ (a | phase);
        } else if (select == 1) {
            phase ^= (inject ^ mixed) - sum * 629;
        } else {
            inject += (mixed | mixed) ^ mixed & 0x182;
        }
        int scaled = mixed * seed;

        return Integer.rotateLeft(Integer.reverse(phase) ^ phase, 17) + (scaled + ((scaled | phase) ^ scaled & 0x2b2)) ^ inject;
    }

    // 9) Mix with lookup tables (index weights) expanded rounds
    public int mixWithTable(int a) {
        int inject = seed ^ a;
        int reverseBytes = Integer.reverseBytes(inject);
        int phase = 793567591;
        int mask = reverseBytes ^ 0x2f4ce167;

        // Three rounds with r = 2, 1, 0. mask + mask can overflow and is compared as a signed int,
        // so the branch follows wrapped values.
        for (int r = 2; r >= 0; r--) {
            if (mask + mask > inject) {
                phase -= Integer.reverseBytes(seed) ^ phase;
            } else {
                phase ^= Integer.rotateLeft(phase, inject & 0x1f) + Integer.rotateRight(phase, r & 0x1f);
            }
        }
        // The three table entries act as per-round weights. Each weight's low five bits set the
        // unsigned shift of phase, and its bits also enter the OR term.
        int[] table = new int[3];
        int base = mask - (phase - inject ^ inject * mask);
        int flip = base ^ ((phase | phase) ^ phase & 0x2a7) + (base + base);
        int step = inject + (flip ^ seed);
        table[0] = a ^ step;
        table[1] = (step + seed) * 683;
        table[2] = (seed + flip) * 23;
        for (int r = 0; r < 3; r++) {
            int weight = table[r];
            phase -= (phase >>> (weight & 0x1f)) + ((weight | phase) ^ phase & 0x370);
        }
        // The shift distance uses only seed's low five bits, which is 29 for the default seed
        // 837917.
        int shifted = phase - (phase << (seed & 0x1f));

        return Integer.rotateLeft(shifted, 6) ^ step ^ flip - ((seed | shifted) ^ shifted & 0x27f);
    }

    // 10) Scramble int via idx with extra scrambling
    public int scrambleInt(int a) {
        int inject = seed ^ a;
        int mask = Integer.bitCount(inject) ^ 0x2f4cde57;
        int phase = mask - ((Integer.reverseBytes(a) ^ 0x2f4cde57) + (mask + a));
        int flip = 793566807 - (793566807 + inject) * 915;

        // Expanded mixer core
        int step = flip ^ ((flip | inject) ^ flip & 0xc6) - Integer.rotateLeft(flip, inject & 0x1f);
        int mixed = inject + phase - (phase & 0xbf ^ (phase | phase));
        if (Integer.rotateLeft(mixed, seed & 0x1f) <= a) {
            // step ^ step is zero, so this is inject -= -(inject * mixed). inject becomes inject +
            // inject * mixed, with wrap-around.
            inject -= (step ^ step) - inject * mixed;
            mixed += Integer.rotateRight(inject, step & 0x1f);
        } else {
            // On this path inject and mixed keep their values and only step changes.
            step ^= seed * step;
        }

        return Integer.rotateLeft(step, 18) ^ inject ^ mixed;
    }

    // 11) Sort ints by order with enhanced mixing
    public int[] sortIntsByOrder(int[] xs, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793567264;
        int mask = reverse ^ 0x2f4ce020;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            int flip;
            if ((Integer.reverse(state) ^ mask) < state) {
                flip = phase + (Integer.reverseBytes(seed) ^ phase);
                state += state ^ mask ^ mask >> (seed & 0x1f);
            } else {
                flip = state >>> (seed & 0x1f);
            }

            int[] steps = new int[3];
            int step = flip - Integer.rotateLeft(flip, flip & 0x1f) - (Integer.rotateRight(mask, seed & 0x1f) ^ mask + val);
            steps[0] = Integer.bitCount(val) ^ state;
            steps[1] = step * step;
            steps[2] = mask - state;
            // state is fixed inside this loop, so only each step's bit count (0..32) varies what
            // is added to mask.
            for (int j = 0; j < steps.length; j++) {
                mask += Integer.rotateRight(state, seed & 0x1f) ^ (Integer.bitCount(steps[j]) ^ state);
            }
            mask ^= (mask + state) * 703 - (mask - seed);
            state ^= Integer.rotateLeft(state, mask & 0x1f) + (mask + state) * 57;
            phase = step + state ^ seed + state;
            out[i] = Integer.rotateLeft(phase, 8) - mask ^ state;
        }
        // Selection sort over the mixed outputs, not over xs. Each pass swaps the smallest
        // remaining value into place, or the largest when desc is set, and strict comparisons keep
        // the first of equal candidates. For 32 values this is at most 496 comparisons.
        for (int i = 0; i < out.length; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[min] : out[j] < out[min]) min = j;
            }
            int t = out[i]; out[i] = out[min]; out[min] = t;
        }
        return out;
    }

    // 12) Combine ints with different modes expanded tracks
    public int combineInts(int a, int b) {
        int inject = b ^ a ^ seed;
        int mask = Integer.bitCount(inject) ^ 0x2f4ce0f1;
        int phase = mask - mask * inject;
        Integer.bitCount(inject);

        // phase does not change in the loop, so inject drops by 3 * (phase + 793567473) * 557,
        // with wrap-around.
        for (int r = 0; r < 3; r++) {
            inject -= (phase + 793567473) * 557;
        }
        int flip = inject ^ inject >> 17;
        // phase - phase is zero, so base is just the constant plus a. b affects the result only
        // through inject.
        int base = phase - phase + (793567473 + a);

        int tail;
        // The comparison is signed, so any negative flip ^ a takes this branch, as well as 0..5.
        if ((flip ^ a) < 6) {
            tail = phase + (base - base);
            flip ^= Integer.rotateRight(flip, flip & 0x1f);
        } else {
            tail = phase + (((a | base) ^ base & 0x279) - (flip - phase));
        }

        return Integer.rotateLeft(base, 12) ^ flip ^ tail;
    }

    // 13) Mix and sort with inline compare expanded
    public int[] mixAndSortInts(int[] xs, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 793566684;
        int mask = reverseBytes ^ 0x2f4cdddc;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            mask -= Integer.rotateLeft(state, mask & 0x1f);
            int flip = state << (state & 0x1f) ^ (phase ^ state);
            // - binds before ^ and flip ^ flip is zero, so candidate is phase ^ -(mask >>> (val &
            // 0x1f)). The input value enters here.
            int candidate = phase ^ (flip ^ flip) - (mask >>> (val & 0x1f));
            // flip - (seed + flip) is -seed under wrap-around, so state holds -seed after every
            // element.
            state = flip - (seed + flip);
            for (int j = 0; j < 3; j++) {
                // state and seed are fixed during these rounds, so the same term is XORed in three
                // times. The net effect is one XOR of that term.
                candidate ^= state + seed + Integer.rotateLeft(state, seed & 0x1f);
            }
            phase = candidate + ((mask | state) ^ mask & 0x192 ^ (Integer.highestOneBit(mask) ^ state));
            out[i] = Integer.rotateLeft(phase, 9) ^ state ^ mask;
        }
        for (int i = 0; i < out.length; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) min = j;
            }
            int t = out[i]; out[i] = out[min]; out[min] = t;
        }
        return out;
    }

    // 14) Deterministic mix IntArray with branch hints
    public int[] mixIntArray(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793566661;
        int mask = reverse ^ 0x2f4cddc5;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            int base = mask + ((phase | phase) ^ phase & 0x1a5);
            int flip;
            // The low two bits of reverseBytes(state) ^ phase pick one of four ways to derive
            // flip. The default handles 3 and also rewrites base.
            switch ((Integer.reverseBytes(state) ^ phase) & 3) {
                case 0:
                    // phase ^ phase is zero, so this case makes flip equal to state.
                    flip = base + (state - base - (phase ^ phase));
                    break;
                case 1:
                    flip = base ^ Integer.rotateLeft(state, phase & 0x1f) + (phase + base);
                    break;
                case 2:
                    flip = base - (phase + phase);
                    break;
                default:
                    base ^= phase;
                    flip = base - seed * phase;
            }
            phase = (phase + seed) * 939 ^ seed + state;
            // state becomes 2 * state + val with wrap-around, so each input value is folded into
            // every later output.
            state += val + state;
            mask = flip ^ (state - phase ^ state + state);
            out[i] = Integer.rotateLeft(phase, 8) + mask ^ state;
        }
        return out;
    }

    // 15) Mix pair + alternate path with new ops
    public int mixPairAlt(int a, int b) {
        int inject = b ^ a ^ seed;
        int mask = Integer.reverse(inject) ^ 0x2f4ce00a;
        int base = inject - (seed + mask) * 767;
        int flip = mask ^ (793567242 - ((inject ^ mask) + inject * seed) + base) * 369;
        int shift = base & 0x1f;
        Integer.rotateRight(flip, shift);
        int combined = base | a;
        int phase = base & 0x1ad ^ combined;
        // The low two bits of the product select the path. 2 and 3 both take the else branch.
        int select = (phase + base) * 377 & 3;
        if (select == 0) {
            phase ^= Integer.rotateLeft(phase, shift) - (base & 0xb7 ^ combined);
        } else if (select == 1) {
            flip = flip + flip + Integer.rotateRight(base, a & 0x1f);
        } else {
            phase += base >>> (seed & 0x1f);
        }
        // - binds before ^, so this is (rotateLeft(phase, 15) - flip) ^ base.
        return Integer.rotateLeft(phase, 15) - flip ^ base;
    }

    // 16) Hash over 2D IntMatrix with stronger overlap updates
    public long hashIntMatrix(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793566912;
        int mask = reverse ^ 0x2f4cdec0;

        // Hashes at most 16 rows and 16 columns per row, and skips null rows. A null or empty
        // matrix returns a value built only from seed and the constants.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within its first cols entries.
                int val = mat[i][cols - 1 - j];
                int overlap = state | phase;
                switch ((state & 0x353 ^ overlap) & 3) {
                    case 0:
                        phase -= Integer.highestOneBit(state) ^ phase ^ (val + mask) * 557;
                        break;
                    case 1:
                        phase = state - phase - Integer.rotateLeft(phase, val & 0x1f);
                        break;
                    case 2:
                        mask += phase * mask;
                        break;
                    case 3:
                        mask -= state & 0x35 ^ overlap;
                        break;
                    default:
                        mask += (phase ^ val) - (mask >>> (phase & 0x1f));
                }
                state += seed * mask + (phase - state);
                int loop = 2;
                do {
                    state -= (seed | phase) ^ phase & 0xbc ^ mask * mask;
                    phase = mask & 0x128 ^ (mask | state);
                } while (--loop > 0);
                int shift = state & 0x1f;
                phase += Integer.rotateRight(state, shift);
                // phase ^ phase is zero, so mask becomes (mask << shift) ^ mask.
                mask = mask << shift ^ (phase ^ phase) ^ mask;
            }
        }
        // The high 32 bits hold rotateLeft(phase, 3) ^ state ^ mask and the low 32 bits hold
        // phase. Masking with 0xffffffffL stops phase's sign extension from altering the high
        // half, so phase = -1 adds only 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(phase, 3) ^ state ^ mask) << 32 ^ phase & 0xffffffffL;
    }

    // 17) Scale double array using fixed factors and mod stages
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793566876;
        int mask = reverse ^ 0x2f4cde9c;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Takes the low 32 bits of the value's IEEE 754 bit pattern. They are used only as a
            // rotate distance, through their low five bits.
            int val = (int) Double.doubleToLongBits(xs[i]);
            int[] stages = new int[4];
            int sum = mask + phase;
            stages[0] = sum * 483;
            stages[1] = seed ^ mask;
            // (mask | mask) ^ mask & 0x242 is mask with bits 0x242 cleared.
            stages[2] = (mask | mask) ^ mask & 0x242;
            stages[3] = sum * 501;
            for (int j = 0; j < stages.length; j++) {
                phase = (stages[j] ^ phase) - phase * mask;
            }
            if (mask << (phase & 0x1f) <= mask) {
                state += mask + mask;
            } else {
                state ^= Integer.bitCount(1) ^ phase;
            }
            int squared = phase ^ phase * phase;
            mask -= (squared + squared) * 359 ^ mask - seed;
            phase = squared ^ (Integer.rotateRight(state, val & 0x1f) ^ (seed ^ squared));

            // xs[i] is multiplied by a factor of 1..128 and then divided by |mask| + 1, which is
            // at least 1. Converting mask to double before Math.abs keeps Integer.MIN_VALUE
            // positive at 2147483648. A zero input stays zero and NaN stays NaN.
            out[i] = xs[i] * (((Integer.rotateLeft(phase, 27) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    // 18) Second byte mixing path with staged branches
    public byte[] mixBytesTwice(byte[] data, int mix) {
        int inject = mix ^ seed;
        int reverseBytes = Integer.reverseBytes(inject);
        int phase = 793566869;
        int mask = reverseBytes ^ 0x2f4cde95;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int flip = mask + ((phase | inject) ^ phase & 0x2bd) + ((seed | inject) ^ inject & 0x24a);
            // bitCount is at most 32, so this XOR changes only inject's low six bits.
            inject ^= Integer.bitCount(inject);
            int step = flip - (phase * flip + (flip + flip) * 31);
            // The byte's low five bits set the rotate distance, and the rotated value's low two
            // bits pick the case. b is sign-extended, so b = -1 gives distance 31.
            switch (Integer.rotateRight(inject, b & 0x1f) & 3) {
                case 0:
                    // reverseBytes works on the sign-extended byte: b = 1 gives 0x01000000, and b
                    // = -1 stays -1.
                    step += Integer.reverseBytes(b) ^ phase ^ Integer.rotateRight(phase, inject & 0x1f);
                    break;
                case 1:
                    phase -= Integer.bitCount(step) ^ phase;
                    break;
                case 2:
                    phase -= phase >> (inject & 0x1f);
                    break;
                case 3:
                    step ^= phase + b + ((phase | inject) ^ phase & 0x333);
                    break;
                default:
                    phase ^= (step | inject) ^ step & 0x160 ^ phase >> (seed & 0x1f);
            }
            mask = step + (b + step) * 757;
            out[i] = (byte) (Integer.rotateLeft(phase, 13) ^ inject ^ mask);
        }
        return out;
    }

    // 19) Mix int with extra conditional paths
    public int mixIntWithOther(int a) {
        int inject = seed ^ a;
        int reverseBytes = Integer.reverseBytes(inject);
        int phase = 793567495;
        int mask = reverseBytes ^ 0x2f4ce107;

        switch (inject - inject & 3) {
            case 0:
                inject += (Integer.reverseBytes(seed) ^ 0x2f4ce107) + (inject - mask);
                break;
            case 1:
                phase = 0x2f4ce107 ^ mask >>> (a & 0x1f);
                break;
            case 2:
                inject ^= (mask + a) * 645 + (inject + mask) * 721;
                break;
            default:
                mask += inject + inject - (seed ^ mask);
        }
        Integer.highestOneBit(seed);
        int k = 0;
        // Two rounds, each XORing mask with its own bit count, so only mask's low six bits can
        // change.
        while (k < 2) {
            mask ^= Integer.bitCount(mask);
            k++;
        }
        int sum = inject + seed * phase;
        int flip = mask + ((sum | mask) ^ sum & 0xe6);

        // Additive operators bind before ^: the rotated difference plus the flip term is XORed
        // with sum last.
        return Integer.rotateLeft(phase - ((phase ^ phase) + ((mask | phase) ^ mask & 0x3c3)) - (sum - a), 4)
                + (flip - (flip >> (flip & 0x1f))) ^ sum;
    }

    // 20) Count trimmed strings tagged with a mixed hex suffix
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793566786;
        int mask = reverse ^ 0x2f4cde42;

        int limit = (strings == null) ? 0 : Math.min(strings.length, 32);
        // A LinkedHashMap keeps keys in the order they were first seen.
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            // A null element hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = s == null ? 0 : s.hashCode();
            // state - state is zero, so step is phase rotated by mask's low five bits.
            int step = state - state + Integer.rotateLeft(phase, mask & 0x1f);
            for (int r = 0; r < 4; r++) {
                if (phase - seed < mask) {
                    phase += step >>> (mask & 0x1f);
                } else {
                    mask = mask & 0x301 ^ (mask | mask) ^ Integer.rotateRight(phase, seed & 0x1f);
                }
            }
            state = step - ((hash | phase) ^ phase & 0x2b8);
            phase -= (mask + mask) * 513;
            // The suffix is the mixed value's low five bits in lowercase hex, "0" to "1f",
            // appended with no separator. So "a" with suffix "11" and "a1" with suffix "1" both
            // give "a11" and share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(phase, 30) - mask ^ state) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(key, next);
        }
        return counts;
    }

    // 21) Encode characters into printable ASCII (32..95)
    public String encodeChars(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793566872;
        int mask = reverse ^ 0x2f4cde98;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int base = ((state | phase) ^ state & 0x3e4) + (state - mask);
            mask = seed ^ base;
            // mask ^ mask is zero, so cleared is 0 and state becomes base - (phase >>> (base &
            // 0x1f)).
            int cleared = mask ^ mask;
            state = base - ((phase >>> (base & 0x1f)) + cleared);
            for (int r = 0; r < 3; r++) {
                phase ^= phase << (phase & 0x1f);
            }
            // The input char enters here: phase ^= phase - ch.
            phase ^= phase - ch;
            switch (cleared & 3) {
                case 0:
                    mask += ((phase | mask) ^ phase & 0x369) + (state + mask) * 289;
                    break;
                case 1:
                    mask -= ((mask | state) ^ mask & 0x25c) - ((phase | state) ^ phase & 0x36a);
                    break;
                case 2:
                    state -= state + state ^ seed + phase;
                    break;
                default:
                    mask += (phase + ch) * 155 - (Integer.reverse(ch) ^ state);
            }
            // The low six bits plus 32 keep every output char in 32..95, one per input char.
            sb.append((char) (((Integer.rotateLeft(phase, 19) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 22) Running XOR of mixed longs over an int array
    public long[] accumulateXorLongs(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 793566679;
        int mask = reverseBytes ^ 0x2f4cddd7;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            for (int r = 0; r < 1; r++) {
                if ((mask ^ state) == 29) {
                    mask ^= state - val + (mask - val);
                } else {
                    phase += mask + r ^ (state + r) * 275;
                }
            }
            int product = state + (mask * state ^ phase << (phase & 0x1f));
            int folded = mask - (((mask | phase) ^ mask & 0x1c8) + (phase >> (mask & 0x1f)));
            // product - (product - phase) is phase under wrap-around, so state takes phase's
            // value.
            state = product - (product - phase);
            phase += (seed ^ state) - Integer.rotateLeft(phase, folded & 0x1f);
            mask = folded - ((folded << (seed & 0x1f)) - Integer.rotateLeft(phase, val & 0x1f));
            // XOR-accumulates a long whose high half is rotateLeft(phase, 14) ^ state ^ mask and
            // whose low half is phase. out[i] is the XOR of the first i + 1 packed values, so
            // out[i] ^ out[i - 1] recovers element i's value, and out[0] is the first.
            acc ^= (long) (Integer.rotateLeft(phase, 14) ^ state ^ mask) << 32 ^ phase & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 23) Histogram over ten bins
    public int[] histogramTen(String text) {
        int state = seed;
        // There is no phase here; the constant 793567614 takes that role in the updates below.
        int mask = Integer.reverse(state) ^ 0x2f4ce17e;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] bins = new int[10];

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int step;
            if ((Integer.reverse(state) ^ 0x2f4ce17e) <= mask) {
                mask = (mask + mask) * 707;
                step = mask * ch ^ ((0x2f4ce17e | ch) ^ 0x126);
            } else {
                step = mask + state;
            }
            int mixed = mask ^ (mask + 793567614) * 637;
            state = state + step - (Integer.rotateRight(793567614, ch & 0x1f) ^ mixed * ch);
            mask = mixed - (ch + mixed) ^ 0x5e99c2fc;
            // Adds weights of 1 to 4 into bins 0..9, so the bins sum to between n and 4n for n
            // chars. Clearing the sign bit keeps the % 10 index non-negative.
            bins[((Integer.rotateLeft(793567614, 9) ^ state ^ mask) & 0x7fffffff) % 10] += (mask & 3) + 1;
        }
        return bins;
    }

    // 24) Hash longs in reverse order
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 793566976;
        int mask = reverseBytes ^ 0x2f4cdf00;

        // Reads at most 32 values, from index limit - 1 down to 0. With no values the hash depends
        // only on seed.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            // XORs the high and low 32-bit halves: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            mask ^= (state ^ state) + ((mask | folded) ^ mask & 0x3b0);
            int round = 4;
            do {
                if ((Integer.reverse(round) ^ mask) != mask) {
                    mask ^= state ^ folded ^ mask * phase;
                } else {
                    phase -= (Integer.bitCount(round) ^ state) - (mask + round);
                }
            } while (--round > 0);
            state ^= (state | phase) ^ state & 0x204 ^ seed + phase;
            phase ^= phase >>> (phase & 0x1f);
        }
        return (long) (Integer.rotateLeft(phase, 30) ^ state ^ mask) << 32 ^ phase & 0xffffffffL;
    }

    // 25) Generate longs from a fixed recurrence
    public List<Long> generateLongs(int count) {
        // count is both the list length and a mixing input, so lists for different counts start
        // from different inject values.
        int inject = seed ^ count;
        int mask = Integer.reverse(inject) ^ 0x2f4ce14f;

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64. A negative count gives an empty list, and anything above 64 gives 64
        // entries.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int[] steps = new int[2];
            steps[0] = 0x2f4ce14f ^ seed;
            steps[1] = seed + 793567567;
            for (int r = 0; r < 2; r++) {
                inject ^= (steps[r] + mask) * 17;
            }
            int base = 793567567 - inject ^ mask;
            int doubled = base + base;
            mask = doubled * -1829695989 ^ base;
            inject = doubled * 133 - 1608980064;
            // The low 32 bits of every entry are the constant 793567567. Entries differ only in
            // the high half, rotateLeft(constant, 28) ^ inject ^ mask.
            out.add((long) (Integer.rotateLeft(793567567, 28) ^ inject ^ mask) << 32 ^ 793567567 & 0xffffffffL);
        }
        return out;
    }

    // 26) Count trimmed strings tagged with an alternate hex suffix
    public Map<String, Integer> countTaggedStringsAlt(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 793566906;
        int mask = bitCount ^ 0x2f4cdeba;

        int limit = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String s = strings[i];
            // The hash is used only as a 0..31 shift distance; null strings use 0.
            int shift = (s == null ? 0 : s.hashCode()) & 0x1f;
            int step = (phase ^ state) - (mask >>> shift);
            // round is not read by the for loop. It counts the do-while below, which runs three
            // times.
            int round = 3;
            for (int r = 0; r < 3; r++) {
                if ((state ^ state) <= 16) {
                    step = state - seed;
                } else {
                    state -= phase - step;
                }
            }
            int high = state >> shift;
            int doubled = high + high;
            mask = step - ((step | seed) ^ step & 0x36 ^ doubled);
            state = doubled * 847 + (high >>> (seed & 0x1f));
            do {
                if (phase + mask >= 18) {
                    phase = mask << shift;
                } else {
                    state = (state >>> (state & 0x1f)) - (Integer.highestOneBit(state) ^ phase) ^ state;
                }
            } while (--round > 0);
            // Uses the same key scheme as countTaggedStrings: trimmed text plus a lowercase hex
            // suffix "0" to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(phase, 4) - mask ^ state) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            counts.put(key, next);
        }
        return counts;
    }

    // 27) Hash longs in forward order
    public long hashLongs(long[] values) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x2f4ce000;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int base = (mask ^ (Integer.reverseBytes(seed) ^ state)) + 793567232 * folded;
            int flip = base - (folded + base ^ 793567232 + state);
            for (int r = 3; r >= 0; r--) {
                // Rotating by 0 leaves flip as it is, so this compares flip with the round index
                // 3, 2, 1, 0.
                if (Integer.rotateLeft(flip, 0) != r) {
                    flip -= (793567232 >> (seed & 0x1f)) - (flip + flip);
                } else {
                    flip ^= (Integer.reverseBytes(r) ^ state) + (flip + flip) * 971;
                }
            }
            // state keeps its initial value throughout, so mask is the only value carried from one
            // long to the next. flip is rebuilt from mask and the folded value each time.
            mask = flip - (flip + seed - ((seed | state) ^ state & 0x45));
        }
        // The low half is the fixed constant 793567232. The high half is (rotateLeft(constant, 2)
        // + mask) ^ state.
        return (long) (Integer.rotateLeft(793567232, 2) + mask ^ state) << 32 ^ 793567232 & 0xffffffffL;
    }

    // 28) Running sum of mixed longs over an int array
    public long[] accumulateSumLongs(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int phase = 793566927;
        int mask = bitCount ^ 0x2f4cdecf;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            phase -= (state + val) * 387;
            int shift = phase & 0x1f;
            Integer.rotateLeft(mask, shift);
            for (int r = 0; r < 2; r++) {
                mask ^= phase - mask;
            }
            mask -= mask * phase + (Integer.lowestOneBit(state) ^ state);
            // mask ^ mask is zero, so this branch runs only when mask is 0.
            if ((mask ^ mask) == mask) {
                mask += state << shift;
                phase = state << (mask & 0x1f);
            } else {
                state -= (val | phase) ^ phase & 0xec ^ phase - state;
            }
            // state -= state + state leaves -state.
            state -= state + state;
            // Running 64-bit sum with wrap-around. out[i] - out[i - 1] gives element i's packed
            // value, and out[0] is the first.
            acc += (long) (Integer.rotateLeft(phase, 15) - mask ^ state) << 32 ^ phase & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 29) Deterministic mix IntArray with fixed rounds
    public int[] mixIntArrayAlt(int[] xs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793567372;
        int mask = reverse ^ 0x2f4ce08c;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            int flip = mask - ((phase ^ mask) + (state + mask));
            // & binds before ^, so phase becomes (state | val) ^ (state & 0xe8), replacing the
            // value flip just read.
            phase = (state | val) ^ state & 0xe8;
            for (int r = 2; r >= 0; r--) {
                // Three rounds with r = 2, 1, 0. Each is a wrapped multiply-add of flip that also
                // mixes in the round index.
                flip = ((flip ^ (seed ^ flip) - (flip >>> (flip & 0x1f))) + state) * 617 + (state + r) * 309;
            }
            mask = flip - ((flip ^ seed) - Integer.rotateRight(flip, seed & 0x1f));
            out[i] = Integer.rotateLeft(phase, 25) + mask ^ state;
        }
        return out;
    }

    // 30) Mix ints with shift-based steps
    public int[] shiftMixInts(int[] xs) {
        int reverseBytes = Integer.reverseBytes(seed);
        int phase = 793566918;
        int mask = reverseBytes ^ 0x2f4cdec6;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            Integer.highestOneBit(mask);
            int[] steps = new int[4];
            int sum = seed + mask;
            steps[0] = sum ^ mask;
            steps[1] = Integer.highestOneBit(mask) ^ sum;
            steps[2] = (phase + mask) * 207;
            steps[3] = phase + phase;
            for (int r = 0; r < 4; r++) {
                phase += (Integer.highestOneBit(sum) ^ mask) - (sum >> (steps[r] & 0x1f));
            }
            if (phase + mask <= sum) {
                // sum -= sum + mask - x leaves x - mask, where x is reverseBytes(mask) ^ mask.
                sum -= sum + mask - (Integer.reverseBytes(mask) ^ mask);
            } else {
                phase += Integer.rotateLeft(phase, phase & 0x1f) - (phase >>> (seed & 0x1f));
            }
            phase = (mask << (val & 0x1f)) - (phase - sum);
            // Shifts and - bind before ^, so this is (mask >>> (sum & 0x1f)) ^ (rotateLeft(phase,
            // 2) - mask). mask is never reassigned, so it stays reverseBytes(seed) ^ 0x2f4cdec6.
            out[i] = mask >>> (sum & 0x1f) ^ Integer.rotateLeft(phase, 2) - mask;
        }
        return out;
    }

    // 31) Hash over 2D IntMatrix in forward order
    public long hashIntMatrixAlt(int[][] mat) {
        int state = seed;
        int phase = Integer.bitCount(state) ^ 0x2f4cdebc;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = mat[i][j];
                int flip = state ^ (phase + phase) * 163;
                int round = 2;
                // phase -= (phase with bits 0x136 cleared) leaves phase & 0x136. The second round
                // keeps that value, so phase leaves the loop inside bits 0x136.
                do {
                    phase -= (phase | phase) ^ phase & 0x136;
                    flip ^= Integer.highestOneBit(seed);
                } while (--round > 0);
                int reversed = Integer.reverse(val) ^ flip;
                int sum = phase + (reversed - (793566908 + seed) * 791);
                phase = sum + ((sum >>> (seed & 0x1f)) + (flip + 793566908) * 363);
                for (int r = 0; r < 3; r++) {
                    flip += phase << (seed & 0x1f);
                    phase = flip >> (r & 0x1f) ^ (Integer.lowestOneBit(seed) ^ flip);
                }
                state = flip + (Integer.rotateLeft(793566908, 28) ^ (phase ^ flip));
            }
        }
        // The low half is the constant 793566908. The high half is (rotateLeft(constant, 7) -
        // phase) ^ state.
        return (long) (Integer.rotateLeft(793566908, 7) - phase ^ state) << 32 ^ 793566908 & 0xffffffffL;
    }

    // 32) Mix ints then insertion sort
    public int[] insertionSortInts(int[] xs, boolean descending) {
        int reverse = Integer.reverse(seed);
        int phase = 793567139;
        int mask = reverse ^ 0x2f4cdfa3;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            mask ^= (mask + val) * 887;
            int product = seed * phase;
            phase -= (product | phase) ^ product & 0x214;
            int round = 2;
            // Two rounds, round 2 then 1, and val is XORed into mask in each.
            do {
                mask ^= phase ^ val;
                phase = (phase ^ round) - (product << (phase & 0x1f));
            } while (--round > 0);
            out[i] = Integer.rotateLeft(phase, 15) - mask ^ product;
        }
        // Insertion sort on the mixed values. Each key shifts larger earlier entries, or smaller
        // ones when descending, one place right. Strict comparisons leave equal values in their
        // order.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    // 33) Running sum of mixed longs with alternate steps
    public long[] accumulateSumLongsAlt(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 793567559;
        int mask = reverseBytes ^ 0x2f4ce147;

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            int flip;
            // mask - state wraps and is compared as a signed int, so a large difference can come
            // out negative and take this branch.
            if (mask - state < 18) {
                flip = mask - (phase ^ Integer.bitCount(state));
                phase = (state + state) * 747 + (state ^ flip);
            } else {
                flip = mask - (phase << (val & 0x1f));
            }
            int sum = phase + phase + (flip ^ Integer.lowestOneBit(state));
            mask = seed * sum + (sum + phase) * 13;
            phase -= (phase + mask) * 989;
            for (int r = 0; r < 1; r++) {
                mask = mask * phase + (phase >>> (phase & 0x1f));
                state += Integer.rotateLeft(phase, state & 0x1f) - ((state | r) ^ state & 0x7c);
            }
            // Running 64-bit sum. The packed long has (rotateLeft(phase, 30) + mask) ^ state in
            // its high half and phase in its low half.
            acc += (long) (Integer.rotateLeft(phase, 30) + mask ^ state) << 32 ^ phase & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 34) Fold int through fixed shift rounds
    public int foldInt(int a) {
        int inject = a ^ seed;
        int bitCount = Integer.bitCount(inject);
        int phase = 793567073;
        int mask = bitCount ^ 0x2f4cdf61;

        // inject is fixed in this loop. Each round multiplies phase by (1 - inject), so inject = 1
        // makes phase 0. mask loses phase shifted by the same distance, inject & 0x1f.
        for (int r = 0; r < 4; r++) {
            mask -= phase << (inject & 0x1f);
            phase -= inject * phase;
        }
        // (inject | inject) is inject, so the last term is inject with bits 0x2bd cleared.
        int sum = phase + inject + (inject & 0x2bd ^ (inject | inject));
        int flip = sum >> (mask & 0x1f) ^ sum;
        return flip ^ flip * flip ^ Integer.rotateLeft(phase - (((seed | flip) ^ flip & 0x1da) - ((phase | flip) ^ phase & 0x201)), 23) ^ mask;
    }

    // 35) Histogram over three bins
    public int[] histogramThree(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int phase = 793566800;
        int mask = reverseBytes ^ 0x2f4cde50;

        String source = (text == null) ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] bins = new int[3];

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            if (phase * ch >= phase) {
                phase ^= state + mask - (mask + ch);
            }
            // mask ^ mask is zero, so state becomes 0 and cleared is 0. phase is then XORed with
            // rotateRight(0, n), which is 0, so it is unchanged. mask becomes 0 >> n, which is 0.
            state = mask ^ mask;
            int cleared = state - state;
            phase ^= Integer.rotateRight(state, phase & 0x1f) ^ cleared;
            mask = state >> (ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                if (phase + phase < r) {
                    state ^= (phase ^ phase) - seed * state;
                } else {
                    mask ^= phase << (state & 0x1f) ^ mask >>> (seed & 0x1f);
                }
            }
            // Three bins, each char adding 1..4. The sign bit is cleared so % 3 stays in 0..2.
            bins[((Integer.rotateLeft(phase, 11) ^ state ^ mask) & 0x7fffffff) % 3] += (mask & 3) + 1;
        }
        return bins;
    }

    // 36) Fourth mix bytes path with a fixed multiplier
    public byte[] mixBytesFourth(byte[] data, int mix) {
        int inject = mix ^ seed;
        int mask = Integer.reverse(inject) ^ 0x2f4cde39;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int step;
            // & binds before ^, so the test is ((inject | C) ^ (inject & 0x2c4)) > inject, signed.
            // The first path resets inject from mask and takes step from the sign-extended byte.
            // The second path gives (mask - inject) * 793566777, wrapped.
            if (((inject | 0x2f4cde39) ^ inject & 0x2c4) > inject) {
                inject = Integer.highestOneBit(mask) ^ 0x2f4cde39;
                step = mask ^ b;
            } else {
                step = mask * 793566777 - inject * 793566777;
            }
            inject -= step;
            int mixed = mask ^ Integer.rotateRight(inject, seed & 0x1f) - Integer.rotateLeft(793566777, inject & 0x1f);
            mask = mixed + (mixed >>> (b & 0x1f) ^ 793566777 * mixed)
                    - (Integer.rotateLeft(inject, 25) + (Integer.reverse(inject) ^ 0x2f4cde39));
            // Keeps the low eight bits of (rotateLeft(constant, 16) - mask) ^ inject.
            out[i] = (byte) (Integer.rotateLeft(793566777, 16) - mask ^ inject);
        }
        return out;
    }

    // 37) Fifth mix bytes path with a byte-dependent branch
    public byte[] mixBytesFifth(byte[] data, int mix) {
        int inject = mix ^ seed;
        int reverse = Integer.reverse(inject);
        int phase = 793567076;
        int mask = reverse ^ 0x2f4cdf64;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int diff = mask - inject;
            // - binds before ^ and diff - diff is zero, so mask becomes diff ^ (inject - phase).
            mask = diff ^ (diff - diff ^ inject - phase);
            // inject += mask - inject sets inject equal to mask.
            inject += mask - inject;
            int round = 3;
            do {
                mask += inject;
                phase ^= Integer.reverse(inject) ^ mask ^ Integer.rotateRight(inject, mask & 0x1f);
            } while (--round > 0);
            int step;
            // inject ^ inject is zero, so this path runs only for zero bytes. On it phase is reset
            // to 0, and step is inject's unsigned shift by seed's low bits.
            if ((inject ^ inject) == b) {
                mask += mask * b + (Integer.reverseBytes(b) ^ inject);
                phase -= phase;
                step = inject >>> (seed & 0x1f);
            } else {
                step = phase - inject;
            }
            phase = phase - step + Integer.rotateRight(mask, inject & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(phase, 25) - mask ^ inject);
        }
        return out;
    }

    // 38) Mix int after passing it through MixHasher9
    public int mixWithExternal(int a) {
        int[] steps = new int[4];
        // A new MixHasher9 is created on each call, and its scramble result replaces a as the
        // mixing input; a is not read again.
        int external = new MixHasher9().scramble(a);
        int inject = seed ^ external;
        int mask = Integer.bitCount(inject) ^ 0x2f4ce173;
        int flip = inject - 793567603;
        steps[0] = inject + external;
        steps[1] = (mask + flip) * 277;
        steps[2] = Integer.rotateRight(flip, flip & 0x1f);
        steps[3] = flip << (seed & 0x1f);
        for (int r = 0; r < 4; r++) {
            inject ^= Integer.rotateRight(mask, steps[r] & 0x1f) ^ steps[r] * mask;
        }
        int mixed = inject ^ (Integer.reverse(flip) ^ flip ^ mask * flip);
        // An unsigned right shift leaves flip unchanged only when the distance is 0 or flip is 0.
        // So the else branch runs only when mixed's low five bits are 0 or flip is 0.
        if (flip >>> (mixed & 0x1f) != flip) {
            mask -= flip << (mask & 0x1f);
            flip = Integer.highestOneBit(seed) ^ mask ^ (mixed ^ flip);
        } else {
            mixed = mixed * mask ^ external + mask;
        }
        int rotated = mixed - Integer.rotateLeft(mask, mixed & 0x1f);
        return Integer.rotateLeft(flip + (flip << (seed & 0x1f)), 21) ^ rotated ^ mask;
    }

    // 39) Combine int-pair with richer conditions
    public int combinePair(int a, int b) {
        int[] steps = new int[2];
        int inject = b ^ a ^ seed;
        int mask = Integer.reverseBytes(inject) ^ 0x2f4ce058;
        // phase includes a wrapped product of the constant and a, so a affects the result beyond
        // inject.
        int phase = (Integer.reverseBytes(seed) ^ inject) + 793567320 * a;
        int flip = mask + (mask + 793567320 + (mask ^ a)) ^ phase - a - Integer.rotateLeft(inject, inject & 0x1f);
        steps[0] = phase << (phase & 0x1f);
        steps[1] = inject + inject;
        for (int r = 0; r < 2; r++) {
            phase += (steps[r] + flip) * 237 + (Integer.lowestOneBit(inject) ^ phase);
        }
        int search = phase * a + (seed ^ flip);
        // + binds before ^: rotateLeft(search, 22) ^ (inject + inject * flip + search * search) ^
        // flip.
        return Integer.rotateLeft(search, 22) ^ inject + (inject * flip + search * search) ^ flip;
    }

    // 40) Third mix bytes path with staged ops
    public byte[] mixBytesThird(byte[] data, int mix) {
        int inject = mix ^ seed;
        int bitCount = Integer.bitCount(inject);
        int phase = 793566863;
        int mask = bitCount ^ 0x2f4cde8f;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int base = inject - (inject * phase ^ mask * phase);
            int flip = (base & 0x2cc ^ (base | phase)) + (mask + b) * 965;
            phase -= (mask >> (flip & 0x1f)) + b * phase;

            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is flip >= 0. For j = 1, reverse(1) is Integer.MIN_VALUE, so
                // it asks whether flip with its sign bit flipped is at least 1.
                if ((Integer.reverse(j) ^ flip) >= j) {
                    mask += ((flip | phase) ^ flip & 0x325) - Integer.rotateRight(phase, phase & 0x1f);
                } else {
                    phase ^= flip * mask ^ phase * flip;
                }
            }

            // inject is rebuilt from flip and seed, so the previous inject reaches later bytes
            // only through phase and flip.
            inject = flip & 0x1fd ^ (seed | flip);
            // (phase | phase) ^ phase & 0x13a is phase with bits 0x13a cleared.
            mask = (phase | phase) ^ phase & 0x13a;

            out[i] = (byte) (Integer.rotateLeft(phase, 25) + mask ^ inject);
        }
        return out;
    }

    // 41) Selection sort style with additional swaps
    public int[] selectionSortInts(int[] xs, boolean desc) {
        int state = seed;
        int phase = 0x2f4cdebd ^ Integer.bitCount(state);

        int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int val = xs[i];
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(state, state & 0x1f) <= state) {
                    phase += phase << (seed & 0x1f);
                }
            }
            int mixed = state ^ Integer.rotateLeft(phase, state & 0x1f);
            int rotateLeft = Integer.rotateLeft(phase, phase & 0x1f);
            state = mixed - seed * rotateLeft;
            int flip = rotateLeft * rotateLeft ^ state - phase;
            int round = 4;
            // Four rounds, round 4 down to 1, with the round number as the rotate distance.
            do {
                flip -= flip * phase;
                phase += flip - state - Integer.rotateRight(phase, round & 0x1f);
            } while (--round > 0);

            out[i] = Integer.rotateLeft(flip, 3) - phase ^ state;
        }
        // The same selection sort as sortIntsByOrder, applied to the mixed values.
        for (int i = 0; i < out.length; i++) {
            int min = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[min] : out[j] < out[min]) min = j;
            }
            int t = out[i]; out[i] = out[min]; out[min] = t;
        }
        return out;
    }

    // 42) Generate longs with alternative recurrence
    public List<Long> generateLongsAlt(int seed) {
        // The parameter seed shadows the field. this.seed is the field, while seed is the caller's
        // value, used here and as the length.
        int inject = this.seed ^ seed;
        int reverse = Integer.reverse(inject);
        int phase = 793567568;
        int mask = reverse ^ 0x2f4ce150;

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, so a negative argument gives an empty list.
        int count = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < count; i++) {
            for (int r = 0; r < 2; r++) {
                mask -= inject - mask ^ (Integer.bitCount(this.seed) ^ mask);
            }
            phase -= inject + mask;
            // >> binds before &, so this is (inject >> (inject & 0x1f)) & 3, with 2 and 3 sharing
            // the last path. inject is never reassigned in the loop, so every entry takes the same
            // path.
            int select = inject >> (inject & 0x1f) & 3;
            if (select == 0) {
                phase = mask << (phase & 0x1f) ^ (mask + mask) * 191;
            } else if (select == 1) {
                mask += inject + inject;
            } else {
                mask -= this.seed ^ phase;
            }
            // XOR with the index i ties each entry's mask to its position.
            mask = mask + (phase ^ mask) ^ i;
            out.add((long) (Integer.rotateLeft(phase, 11) + mask ^ inject) << 32 ^ phase & 0xffffffffL);
        }
        return out;
    }

    // 43) Hash nested ints with deterministic stages
    public long hashNestedInts(int[][] nested) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int phase = 793567249;
        int mask = reverse ^ 0x2f4ce011;

        // Reads at most 16 rows and 16 columns in forward order, skipping null rows. An empty
        // input returns a value from seed alone.
        int rows = (nested == null) ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = nested[i][j];

                int select = (Integer.reverseBytes(phase) ^ mask) & 3;
                switch (select) {
                    case 0:
                        state = Integer.reverseBytes(seed) ^ mask;
                        break;
                    case 1:
                        mask += (Integer.reverse(mask) ^ phase) + (phase >>> (mask & 0x1f));
                        break;
                    case 2:
                        state ^= Integer.rotateRight(state, seed & 0x1f);
                        break;
                    case 3:
                        // phase += mask - phase - (phase ^ mask) leaves phase equal to mask -
                        // (phase ^ mask).
                        phase += mask - phase - (phase ^ mask);
                        break;
                    default:
                        phase -= mask - seed - (phase + mask);
                }

                for (int r = 0; r < 4; r++) {
                    mask = (seed + state) * 435;
                    state ^= phase * mask + (phase + state);
                }
                state = state + state ^ (mask + v) * 153;
                int sum = phase + ((mask | phase) ^ mask & 0x344) - (v ^ mask);
                phase = sum + (mask + sum);
                mask = (mask >>> (mask & 0x1f)) - (seed + phase);
            }
        }
        // The high half is rotateLeft(phase, 24) ^ state ^ mask; the low half is phase without
        // sign extension.
        return (long) (Integer.rotateLeft(phase, 24) ^ state ^ mask) << 32 ^ phase & 0xffffffffL;
    }

    // 44) Mix pair/bits variant
    public int mixPairBits(int a, int b) {
        int inject = b ^ a ^ seed;
        int bitCount = Integer.bitCount(inject);
        int phase = 793567649;
        int mask = bitCount ^ 0x2f4ce1a1;

        // >>> binds before &, so the two bits of mask starting at position a & 0x1f select the
        // path.
        int select = mask >>> (a & 0x1f) & 3;
        if (select == 0) {
            mask = (mask + inject) * 341 - (inject - 793567649);
        } else if (select == 1) {
            mask ^= inject * inject;
        } else if (select == 2) {
            // mask - mask is zero, so phase becomes the constant 0x2f4ce1a1.
            phase = 0x2f4ce1a1 ^ mask - mask;
        } else {
            mask += inject * seed + (inject >>> (seed & 0x1f));
        }

        int flip = mask - (Integer.reverseBytes(mask) ^ phase);
        // highestOneBit(a) is 0 for a = 0 and Integer.MIN_VALUE for any negative a.
        int sum = inject + phase + (Integer.highestOneBit(a) ^ phase);

        return Integer.rotateLeft(sum + phase - (flip + phase) * 835 ^ phase, 10) + flip ^ sum;
    }

    // 45) GCD-based combine expanded
    public long gcdCombine(int a, int b) {
        int inject = a ^ b ^ seed;
        int phase = 793567504 * (Integer.reverse(inject) ^ 0x2f4ce110) + 1990853136;
        int mask = (Integer.lowestOneBit(seed) ^ phase) + Integer.rotateRight(inject, seed & 0x1f);
        int flip = phase + (Integer.reverseBytes(mask) ^ inject);

        for (int r = 0; r < 2; r++) {
            if ((mask ^ r) > 30) {
                mask = (Integer.reverseBytes(inject) ^ inject) - (flip >> (flip & 0x1f));
            } else {
                mask ^= (flip | inject) ^ flip & 0x2f;
            }
        }
        int offset = (flip + a) * 659 - (flip + flip);
        int spread = flip + (offset ^ a);
        int tail = mask ^ (mask + offset) * 491 - ((seed | offset) ^ offset & 0x291) ^ Integer.highestOneBit(a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding (offset &
        // 0xff) + 1 makes x and y both at least 1, so the first pass never returns.
        long x = Math.abs((long) a) + (offset & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm: each pass moves y into x and replaces y with the remainder, until x
        // becomes 0 and tmp holds the gcd. For x = 12 and y = 18 the pairs go (18, 12), (12, 6),
        // (6, 0), and the method returns with tmp = 6.
        while (true) {
            long tmp = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended when XORed with the long gcd, so a negative
                // value sets all 32 high bits of the result.
                return tmp ^ (offset ^ Integer.rotateLeft(spread, 15) + tail);
            }
            y = tmp % x;
        }
    }

}
