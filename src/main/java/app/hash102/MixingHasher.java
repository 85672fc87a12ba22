/*
 * Turns ints, arrays, strings, lists and a map into derived values through chains of add, xor,
 * rotate and bit-count steps, all driven by the public seed field. The seed is read at call time
 * and no method writes it, so reassigning seed changes every later result while each call stays
 * deterministic for fixed inputs. Array inputs are capped at 32 elements, strings at 64 chars and
 * requested counts at 0..64, and a null input is treated as empty. Inside each loop the working
 * ints carry over from one element to the next, so an output element depends on all earlier
 * elements. Only mixInt reaches outside this class, through ChecksumEngine.
 */
package app.hash102;

import app.hash139.ChecksumEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, array, string and map mixing routines keyed by {@link #seed}. */
public final class MixingHasher {
    /**
     * Mutable and public; every method reads it fresh instead of caching it, so a change takes
     * effect on the next call.
     */
    public int seed = 623467;
    /**
     * Final and set only in the constructor; the byte methods take a salt parameter of their own,
     * which shadows this field inside them.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public MixingHasher() {
        salt = 692473561L;
    }

    /**
     * Builds a new ChecksumEngine on each call, and its mixValue result rot serves as both an xor
     * key and, through rot & 31, a shift amount. A four-way switch then alters either state or q
     * before the final fold.
     */
    public int mixInt(int value) {
        int rot = new ChecksumEngine().mixValue(value);
        int y = this.seed ^ rot;
        int q = Integer.reverse(y) ^ 0x294650db;
        // The mask keeps the shift in 0..31; an unsigned shift by 0 adds y to itself.
        int t = y + (y >>> (rot & 31));
        int counted = Integer.bitCount(q) ^ t;
        int guard = this.seed;
        int base = 692474075 + (counted ^ (q ^ guard));
        // Java binds & tighter than ^, so (q | q) ^ q & 0xd2 is q ^ (q & 0xd2), which is q with
        // the 0xd2 bits cleared.
        int state = base + (Integer.bitCount(guard) ^ base ^ ((q | q) ^ q & 0xd2));
        int edge = t + (Integer.lowestOneBit(t) ^ state ^ q * q);
        // Only the low two bits of q + state pick the case, e.g. a sum ending in binary 10 takes
        // case 2.
        switch ((q + state) & 3) {
            case 0:
                state -= q + edge;
                break;
            case 1:
                q ^= (state + edge) * 11 + ((q | edge) ^ q & 0x359);
                break;
            case 2:
                state -= (edge | state) ^ edge & 0x3e4;
                break;
            default:
                q ^= rot * state + (Integer.reverse(state) ^ edge);
                break;
        }
        // The xor of three values means a change in the state branch or in q reaches the result
        // directly.
        return Integer.rotateLeft(state, 23) ^ edge ^ q;
    }

    /**
     * Output has min(length, 32) bytes, each the low 8 bits of a value mixed from flip, mixed and
     * accumulator; accumulator stays fixed at salt ^ seed for the whole call. The input byte
     * enters the state only in switch case 1, where flip is reset from it.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int accumulator = salt ^ this.seed;
        int flip = 692473871;
        int mixed = Integer.bitCount(accumulator) ^ 0x2946500f;
        // A null array yields a zero-length result and the loop never runs.
        int length = data == null ? 0 : Math.min(data.length, 32);

        byte[] result = new byte[length];

        for (int index = 0; index < length; index++) {
            byte original = data[index];
            flip ^= mixed + accumulator;
            // Multiplication binds tighter than &, so this is (accumulator * flip) & 3; values 2
            // and 3 both take the default branch.
            switch (accumulator * flip & 3) {
                case 0:
                    mixed -= Integer.rotateRight(mixed, accumulator & 31);
                    break;
                case 1:
                    flip = accumulator - original;
                    break;
                default:
                    flip += Integer.reverseBytes(mixed) ^ mixed;
                    break;
            }

            int shifted = mixed - (Integer.reverseBytes(accumulator) ^ mixed);
            int guard = this.seed;
            // Parsed as shifted ^ ((flip + guard) - (shifted << (guard & 31))), because + and -
            // bind tighter than ^.
            mixed = shifted ^ flip + guard - (shifted << (guard & 31));

            // The cast keeps only the low 8 bits of the combined int.
            result[index] = (byte) (Integer.rotateLeft(flip, 8) ^ accumulator ^ mixed);
        }

        return result;
    }

    /**
     * Returns min(max(count, 0), 64) longs, so a negative count gives an empty list and 100 gives
     * 64. Count also seeds ctr, so the first entries differ between count values.
     */
    public List<Long> buildLongList(int count) {
        int ctr = seed ^ count;
        int accumulator = 692474041;
        int mixer = Integer.bitCount(ctr) ^ 0x294650b9;

        List<Long> result = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));

        for (int token = 0; token < total; token++) {
            int base = mixer + (ctr - accumulator);
            // Parsed as base ^ (total - 1 - token), the number of entries still to come; for count
            // 3 the first token uses 2.
            int delta = base ^ total - 1 - token;

            accumulator -= accumulator * delta;
            mixer = base - (Integer.rotateRight(base, seed & 31) + base * base);

            // Four passes with step 3, 2, 1, 0, each comparing signed ints and either zeroing
            // delta or adding delta shifted right by step.
            for (int step = 3; step >= 0; step--) {
                if ((seed ^ delta) > accumulator) {
                    delta = mixer - mixer;
                } else {
                    mixer += delta >>> (step & 31);
                }
            }

            // ctr for the next token is rebuilt from delta and accumulator, chaining each entry to
            // the one before.
            ctr = delta + (delta + delta - (accumulator << (accumulator & 31)));

            // The int in parentheses goes to the high 32 bits and accumulator, masked to an
            // unsigned value, fills the low 32 bits; for a high int of 1 and accumulator -1 the
            // entry is 0x00000001FFFFFFFF.
            result.add((long) (Integer.rotateLeft(accumulator, 28) + mixer ^ ctr) << 32 ^ accumulator & 0xFFFFFFFFL);
        }

        return result;
    }

    /**
     * Each slot holds the running xor check of the per-element words so far, so result[i] covers
     * elements 0..i and a change at index k alters every slot from k on.
     */
    public long[] hashIntsToLongs(int[] input) {
        int mix = seed;
        int acc = 692473897;
        int alt = Integer.reverse(mix) ^ 0x29465029;
        int qty = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[qty];

        long check = 0L;

        for (int idx = 0; idx < qty; idx++) {
            // A fresh three-slot buffer per element collects three derived values that are each
            // folded into alt by the loop below.
            int[] staging = new int[3];
            int value = input[idx];

            acc = acc - (Integer.reverse(alt) ^ acc) - (Integer.rotateRight(alt, seed & 31) ^ alt * value);
            int offset = mix - Integer.rotateRight(acc, acc & 31);

            staging[0] = (seed + offset) * 11;
            staging[1] = (acc + acc) * 473;
            staging[2] = Integer.highestOneBit(value) ^ acc;

            for (int i = 0; i < 3; i++) {
                alt ^= acc - staging[i] + (acc + offset);
            }

            int rounds = 3;
            // This do-while body runs three times, for rounds 3, 2 and 1.
            do {
                mix = acc ^ value;
                int vortex = Integer.reverse(acc) ^ acc;
                acc = (Integer.highestOneBit(acc) ^ alt) + vortex;
            } while (--rounds > 0);

            // The high word comes from acc, alt and mix and the low word is acc as unsigned;
            // xoring into check makes the output cumulative.
            check ^= (long) (Integer.rotateLeft(acc, 28) - alt ^ mix) << 32 ^ acc & 0xFFFFFFFFL;

            result[idx] = check;
        }

        return result;
    }

    /**
     * Returns derived values sorted, not the input values: the first loop maps each of up to 32
     * inputs to a mixed int and the second loop sorts those ints in place. A null array gives an
     * empty result.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int state = 692474425;
        int carry = Integer.reverseBytes(mix) ^ 0x29465239;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[total];

        for (int iterator = 0; iterator < total; iterator++) {
            int sample = values[iterator];
            int offset = carry - seed * state;
            // A signed comparison chooses whether state or mix absorbs the offset for this
            // element.
            if (state > mix) {
                state += (offset | offset) ^ offset & 0x2BE;
            } else {
                mix ^= Integer.lowestOneBit(offset) ^ offset ^ Integer.rotateRight(state, seed & 31);
            }

            // The low two bits of offset ^ state choose one of the four updates.
            switch ((offset ^ state) & 3) {
                case 0:
                    state ^= Integer.rotateRight(mix, mix & 31) ^ mix + offset;
                    break;
                case 1:
                    offset += (offset | offset) ^ offset & 0x39C;
                    break;
                case 2:
                    offset -= (Integer.highestOneBit(sample) ^ mix) - (offset ^ offset);
                    break;
                default:
                    mix ^= (Integer.reverse(state) ^ mix) - (mix >> (offset & 31));
                    break;
            }

            int blend = mix - (seed * offset - (mix + sample));
            carry = offset + (offset * blend - sample * blend);
            mix = blend + (Integer.rotateRight(state, state & 31) ^ (Integer.reverseBytes(blend) ^ state));
            // Parsed as (rotateLeft(state, 11) - carry) ^ mix.
            result[iterator] = Integer.rotateLeft(state, 11) - carry ^ mix;
        }

        // insertion sort; descending when the flag is set
        for (int pivot = 1; pivot < total; pivot++) {
            // marker is the element being placed into the already sorted prefix
            // result[0..pivot-1].
            int marker = result[pivot];
            int look = pivot - 1;

            // Comparisons are strict, so an equal neighbour stops the shift and equal values keep
            // their order; ascending [3, 1, 2] becomes [1, 3, 2] after pivot 1 and [1, 2, 3] after
            // pivot 2.
            while (look >= 0 && (descending ? result[look] < marker : result[look] > marker)) {
                result[look + 1] = result[look];
                look--;
            }

            // look + 1 is the gap left by the shifts, or the original slot when nothing moved.
            result[look + 1] = marker;
        }

        return result;
    }

    /**
     * Folds value into seed, runs four shift-xor rounds on key while doubling difference and
     * adding ctr, then combines the results into one int.
     */
    public int mixSeed(int value) {
        int ctr = seed ^ value;
        int key = Integer.bitCount(ctr) ^ 0x29465057;
        // Multiplications wrap in 32-bit arithmetic, so any value input gives a defined result.
        int difference = 692473943 - ((key + ctr) * 125 - ctr * value);

        int rounds = 4;
        // Four passes; key ^= key << n spreads low bits upward by a shift that changes as
        // difference grows.
        do {
            key ^= key << (difference & 31);
            difference += ctr + difference;
        } while (--rounds > 0);

        int toggles = difference - (ctr + ctr) * 293;
        int spread = key + value + (toggles + ctr) * 699;
        int depth = ctr - Integer.rotateLeft(spread, toggles & 31);
        // toggles ^ spread ^ toggles reduces to spread, so the result is (rotateLeft(spread, 28) -
        // spread) ^ depth.
        return Integer.rotateLeft(toggles ^ spread ^ toggles, 28) - spread ^ depth;
    }

    /**
     * Like hashIntsToLongs, each slot is the running xor carry of per-element words, so later
     * slots depend on all earlier inputs.
     */
    public long[] digestInts(int[] input) {
        int mix = seed;
        int catalyst = 692474463;
        int buffer = Integer.bitCount(mix) ^ 0x2946525F;

        int span = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[span];

        long carry = 0L;

        for (int idx = 0; idx < span; idx++) {
            int value = input[idx];
            int grown = buffer + (buffer >>> (buffer & 31) ^ mix + buffer);
            int blended = catalyst + ((grown | mix) ^ grown & 0x153 ^ Integer.rotateRight(catalyst, catalyst & 31));
            buffer = grown - (mix + grown);
            int stage = blended + ((seed + buffer) * 165 - (buffer + mix) * 105);

            // mix ^ mix is 0, so each of the two passes sets stage to the negation of (product &
            // 0x9C) ^ (product | i).
            for (int i = 0; i < 2; i++) {
                int product = stage * value;
                stage = (mix ^ mix) - (product & 0x9C ^ (product | i));
            }

            // gating lies in 0..3: 0 takes the else branch, 1 uses the (stage | buffer) form and 2
            // or 3 use highestOneBit(value) ^ mix.
            int gating = Integer.rotateRight(stage, stage & 31) & 3;
            int next;
            if (gating != 0) {
                next = stage - (gating != 1 ? Integer.highestOneBit(value) ^ mix : (stage | buffer) ^ stage & 0x308);
            } else {
                int prior = seed;
                next = (mix ^ prior) - (prior + buffer);
            }

            // Parsed as next ^ (seed + next + (mix + next)).
            catalyst = next ^ seed + next + (mix + next);
            carry ^= (long) (Integer.rotateLeft(catalyst, 19) ^ mix ^ buffer) << 32 ^ catalyst & 0xFFFFFFFFL;
            result[idx] = carry;
        }

        return result;
    }

    /**
     * Unlike the xor-based methods, memo adds each per-element word, so out[i] is a running 64-bit
     * sum that wraps on overflow.
     */
    public long[] accumulateInts(int[] values) {
        int primary = seed;
        int offset = 692474183;
        int stash = Integer.bitCount(primary) ^ 0x29465147;

        int span = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[span];

        long memo = 0L;

        for (int cursor = 0; cursor < span; cursor++) {
            int value = values[cursor];

            int shifted = offset - (stash << (stash & 31));
            stash -= primary + value - (shifted - stash);

            int turn = 2;
            // Two passes; shifted does not change inside the loop, so primary ends as twice
            // shifted and stash loses two rotations of shifted.
            do {
                primary = shifted + shifted;
                stash -= Integer.rotateLeft(shifted, turn & 31);
            } while (--turn > 0);

            offset = shifted + (stash - primary);

            memo += (long) (Integer.rotateLeft(offset, 17) + stash ^ primary) << 32 ^ offset & 0xFFFFFFFFL;
            out[cursor] = memo;
        }

        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs whose high word mixes counter, beta and swizzle and
     * whose low word is beta as unsigned.
     */
    public List<Long> generateLongs(int count) {
        int counter = seed ^ count;
        Integer.reverseBytes(counter);
        List<Long> accum = new ArrayList<>();
        int upper = Math.min(64, Math.max(0, count));
        int beta = 692473852;

        for (int i = 0; i < upper; i++) {
            int alpha = beta + beta;
            int shift = alpha & 31;
            int step;
            // alpha is beta doubled, and comparing its unsigned shift back against beta picks the
            // formula for step.
            if (alpha >>> shift != beta) {
                alpha ^= Integer.rotateLeft(beta, shift);
                step = beta * i + (alpha + beta) * 667;
            } else {
                step = (beta | alpha) ^ beta & 0x1D5 ^ alpha * 919;
            }
            counter -= step;
            // & binds tighter than ^, so alpha & 0x103 and counter & 0x254 are masked before the
            // xors.
            beta -= (alpha | i) ^ alpha & 0x103 ^ ((counter | counter) ^ counter & 0x254);
            int sum = counter + alpha;
            int nonce = alpha ^ sum * 427 - sum * 883;
            int swizzle = nonce & 0x9A ^ (seed | nonce);

            // Same packing as the other list builders: a mixed int in the high half, beta unsigned
            // in the low half.
            accum.add((long) (counter ^ Integer.rotateLeft(beta, 21) - swizzle) << 32 ^ beta & 0xFFFFFFFFL);
        }

        return accum;
    }

    /**
     * left and right enter scratch symmetrically, but left is also used alone in the rotate and in
     * cases 0 and 2, so swapping the arguments can change the result.
     */
    public int combineInts(int left, int right) {
        int scratch = right ^ left ^ seed;
        int anchor = 692473792;
        int area = Integer.bitCount(scratch) ^ 0x29464FC0;

        // scratch ^ scratch is 0, so dataset starts from area and left only.
        int dataset = (scratch ^ scratch) + (692473792 - area)
                - (692473792 * area + Integer.rotateLeft(692473792, left & 31));

        // The selector depends on area alone; area is a bit count xored with a constant, so it
        // takes only a few values.
        switch (((area | 0x29464FC0) ^ area & 0x358) & 3) {
            case 0:
                dataset ^= Integer.reverse(left) ^ 0x29464FC0;
                break;
            case 1:
                dataset += area * area;
                break;
            case 2:
                area ^= (left + dataset) * 21;
                break;
            default:
                anchor = 692473792 + (Integer.lowestOneBit(692473792) ^ area);
                break;
        }

        // Parsed as (rotateLeft(seed * area ^ anchor, 3) + area) ^ dataset.
        return Integer.rotateLeft(seed * area ^ anchor, 3) + area ^ dataset;
    }

    public int deriveInt(int value) {
        int cooked = seed ^ value;
        int skew = 692473990;
        int shifted = Integer.reverse(cooked) ^ 0x29465086;
        int scratch = Integer.rotateLeft(692473990, 6) - cooked * value;

        // On pass 0 the shift is by 0 and leaves shifted unchanged; on pass 1 it is an arithmetic
        // shift by 1 that keeps the sign bit.
        for (int i = 0; i < 2; i++) {
            skew ^= skew - value;
            shifted >>= i & 31;
        }

        // c is the low five bits of value, 0..31, reused as a rotate distance for both shifted and
        // resolver.
        int c = value & 31;
        int spread = scratch - Integer.rotateLeft(shifted, c);
        int resolver = skew - ((Integer.reverseBytes(seed) ^ spread) + ((spread | skew) ^ spread & 0xAF));
        int tail = shifted - (Integer.rotateLeft(resolver, shifted & 31) + Integer.rotateRight(resolver, c));
        // Parsed as (rotateLeft(resolver, 10) + tail) ^ spread.
        return Integer.rotateLeft(resolver, 10) + tail ^ spread;
    }

    /**
     * Walks the first 64 chars from last to first, so "abc" is read as c, b, a, and a null input
     * is hashed as the empty string. initial is folded into counter, so one string gives different
     * hashes for different initial values.
     */
    public int hashString(String input, int initial) {
        int counter = initial ^ seed;
        int probe = 692474394;
        int state = Integer.reverseBytes(counter) ^ 0x2946521A;
        if (input == null) {
            input = "";
        }
        int size = Math.min(input.length(), 64);

        for (int i = 0; i < size; i++) {
            char current = input.charAt(size - 1 - i);
            probe ^= Integer.rotateRight(state, seed & 31);

            for (int round = 0; round < 3; round++) {
                // A signed comparison against 25; values with the top bit set are negative and
                // take the else branch.
                if (((probe | state) ^ probe & 0x23B) >= 25) {
                    // probe ^ probe cancels, so this is state ^= counter - probe.
                    state ^= probe ^ probe ^ counter - probe;
                } else {
                    probe -= Integer.highestOneBit(counter) ^ probe;
                }
            }

            int depth = state - (state >>> (seed & 31) ^ (probe ^ counter));
            int rounds = 4;
            // Four passes, the only place the current char enters probe, scaled by 239 each time.
            do {
                probe -= (probe + current) * 239;
                counter -= depth;
            } while (--rounds > 0);

            // depth ^ depth cancels, so folded equals seed.
            int folded = seed ^ depth ^ depth;
            state = folded - Integer.rotateLeft(counter, folded & 31);
            int shifted = state >> (current & 31);
            counter += shifted ^ shifted;
        }

        // Parsed as (rotateLeft(probe, 13) - state) ^ counter.
        return Integer.rotateLeft(probe, 13) - state ^ counter;
    }

    /**
     * Returns ten counters; each of the first 64 chars adds between 1 and 4 to one of them, so the
     * counters sum to between span and 4 * span and an empty or null text gives all zeros.
     */
    public int[] countBuckets(String text) {
        int ctr = seed;
        int core = 692474151;
        int mask = Integer.reverseBytes(ctr) ^ 0x29465127;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < span; i++) {
            char current = text.charAt(i);
            // Only the lowest set bit of the char enters strobe here; the full char value enters
            // through the mask update below.
            int strobe = core - ((Integer.lowestOneBit(current) ^ core) - ((mask | mask) ^ mask & 0x3D6));

            int step = 4;
            do {
                if (strobe - strobe == 13) {
                    mask ^= (ctr >>> (current & 31)) - ((strobe | ctr) ^ strobe & 0x373);
                } else {
                    strobe -= mask * step;
                }
            } while (--step > 0);

            int[] taps = {Integer.rotateLeft(ctr, seed & 31), mask - mask, Integer.rotateRight(mask, seed & 31),
                    ctr >> (seed & 31)};
            for (int t = 0; t < 4; t++) {
                int tap = taps[t];
            }

            // core is rebuilt from ctr and mask alone each round; ctr is not reassigned in the
            // loop, so it stays equal to seed.
            core = Integer.rotateLeft(ctr, mask & 31) - Integer.rotateLeft(mask, ctr & 31);
            mask -= (current ^ mask) + ctr * ctr;
            // & 0x7fffffff clears the sign bit so % 10 gives 0..9 even for a negative mix; (mask &
            // 3) + 1 is the weight added.
            buckets[((Integer.rotateLeft(core, 23) ^ ctr ^ mask) & 0x7fffffff) % 10] += (mask & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds both arguments and seed into blend, derives state from its byte-reversed form, and
     * xors three terms into the result; swapping lhs and rhs can change it because lhs is also
     * used alone.
     */
    public int mixPair(int lhs, int rhs) {
        int blend = rhs ^ lhs ^ seed;
        int state = Integer.reverseBytes(blend) ^ 0x29465131;
        int spread = (692474161 + state) * 793 + (blend + 692474161);
        int drift = spread - (spread + state ^ ((spread | lhs) ^ spread & 0x13B));
        int result = drift + ((lhs | drift) ^ drift & 0xC0) + seed * state;
        // state >> 17 is an arithmetic shift, so negative states keep their sign bits before the
        // rotate.
        return Integer.rotateLeft(state >> 17 ^ 0x29465131, 28) ^ result ^ state;
    }

    /**
     * Each slot is the running xor memo of per-element words; the input sample enters the state
     * only through the switch selector.
     */
    public long[] checksumInts(int[] data) {
        int signal = seed;
        int carrier = 692474352;
        int probe = Integer.reverseBytes(signal) ^ 0x294651F0;

        int span = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[span];

        long memo = 0L;

        for (int cursor = 0; cursor < span; cursor++) {
            int sample = data[cursor];

            int spread = probe ^ probe * probe - (carrier >>> (probe & 31));
            int shift = carrier & 31;
            probe = spread ^ Integer.rotateRight(spread, shift);

            // The low two bits of (sample + probe) * 839 choose the branch; values 2 and 3 both
            // take the default.
            switch ((sample + probe) * 839 & 3) {
                case 0:
                    probe = probe + signal + (signal >>> shift);
                    break;
                case 1:
                    Integer.reverse(signal);
                    break;
                default:
                    carrier -= (signal + signal) * 219;
                    break;
            }

            int validation = probe - seed;
            int round = 4;
            int latest;
            // Four passes; latest is reset to seed on each, so after the loop it equals seed.
            do {
                int gap = probe - carrier;
                latest = seed;
                probe += gap ^ probe * latest;
                carrier -= (validation | round) ^ validation & 0x70;
            } while (--round > 0);

            signal = validation + (validation - probe ^ (probe ^ latest));
            // The high half mixes carrier, probe and signal and the low half is carrier as
            // unsigned.
            memo ^= (long) (Integer.rotateLeft(carrier, 11) - probe ^ signal) << 32 ^ carrier & 0xFFFFFFFFL;
            out[cursor] = memo;
        }

        return out;
    }

    /**
     * Mixes value, key and seed, picks one of three baseline or pivot updates from a rotation of
     * mix, then runs four fixed-condition rounds before combining.
     */
    public int mixWithKey(int value, int key) {
        int mix = key ^ value ^ seed;
        int baseline = 692474141;
        int pivot = Integer.bitCount(mix) ^ 0x2946511D;

        // Only the low two bits of the rotated mix matter; values 2 and 3 share the default
        // branch.
        switch (Integer.rotateRight(mix, value & 31) & 3) {
            case 0:
                baseline = 692474141 - (Integer.rotateRight(mix, pivot & 31)
                        ^ ((mix | pivot) ^ mix & 0xF3));
                break;
            case 1:
                pivot += -1081123511 + Integer.rotateRight(692474141, 29);
                break;
            default:
                baseline = (Integer.reverseBytes(mix) ^ pivot) - (pivot >>> (seed & 31));
                break;
        }

        int anchor = baseline - pivot ^ pivot;
        int guard = seed;
        int spread = mix + ((baseline | guard) ^ baseline & 0x26);
        int folded = (guard + spread) * 931 ^ baseline;

        // folded and seed do not change inside the loop, so all four passes take the same branch:
        // either anchor grows four times or spread becomes zero.
        for (int round = 0; round < 4; round++) {
            // Parsed as folded ^ (folded & 0x3E3), which is folded with the 0x3E3 bits cleared,
            // compared signed against 22.
            if (((folded | folded) ^ folded & 0x3E3) < 22) {
                anchor += spread * folded ^ ((seed | folded) ^ folded & 0x3AB);
            } else {
                spread -= spread;
            }
        }

        // Parsed as spread ^ (rotateLeft(folded, 5) - anchor).
        return spread ^ Integer.rotateLeft(folded, 5) - anchor;
    }

    /**
     * Maps up to 32 ints to mixed ints; mark, pivot and echo carry across elements, so each output
     * also depends on earlier inputs.
     */
    public int[] transformInts(int[] buffer) {
        int mark = seed;
        int pivot = 692473962;
        int echo = Integer.reverse(mark) ^ 0x2946506A;
        int span = buffer == null ? 0 : Math.min(buffer.length, 32);
        int[] out = new int[span];

        for (int idx = 0; idx < span; idx++) {
            int value = buffer[idx];
            int loop = 4;
            int current;

            // Four passes; current is reset to seed each time, so after the loop it equals seed.
            do {
                current = seed;
                pivot = pivot + ((mark ^ current) - (echo + pivot)) ^ mark - echo;
            } while (--loop > 0);

            // The input value is added only here and reaches mark through tally.
            int tally = echo - current - (mark >> (current & 31)) + value;
            mark = tally - (Integer.bitCount(tally) ^ echo ^ (pivot ^ echo));
            echo += (seed | pivot) ^ pivot & 0x163;

            // Parsed as rotateLeft(pivot, 25) ^ mark ^ echo.
            out[idx] = Integer.rotateLeft(pivot, 25) ^ mark ^ echo;
        }

        return out;
    }

    /**
     * Runs a derived value per element and compares it with target; scan keeps the latest matching
     * index, so the result is the highest matching position, or -1 when none match or the array is
     * null or empty. Only the first 32 elements are examined.
     */
    public int indexOfMatch(int[] series, int target) {
        int guard = seed ^ target;
        int base = 692473794;
        int flux = Integer.reverseBytes(guard) ^ 0x29464FC2;
        int size = series == null ? 0 : Math.min(series.length, 32);

        int scan = -1;

        for (int i = 0; i < size; i++) {
            int sampler = series[i];
            int spare = guard + (((guard | flux) ^ guard & 0x212) + (base + base));
            // spare ^ (flux ^ spare) reduces to flux, so guard takes the current flux value.
            guard = spare ^ (flux ^ spare);

            int next;
            // flux * flux wraps in 32 bits and can be negative, so this signed test can pass even
            // for negative samples.
            if (flux * flux <= sampler) {
                next = flux - ((base ^ flux) + (base >>> (flux & 31)));
                int current = seed;
                base += (guard + current) * 473 + (next - current);
            } else {
                next = flux ^ (Integer.bitCount(sampler) ^ base ^ (guard + guard) * 983);
            }

            int widened = next + ((next | guard) ^ next & 0x14A);
            flux = widened - ((seed | widened) ^ widened & 0x2F1);

            // Parsed as ((rotateLeft(base, 31) - flux) ^ guard) == target.
            if ((Integer.rotateLeft(base, 31) - flux ^ guard) == target) {
                scan = i;
            }
        }

        return scan;
    }

    /**
     * Same scan shape as indexOfMatch with different mixing; scan is overwritten on each match, so
     * it returns the highest matching index among the first 32, or -1.
     */
    public int lastIndexOfMatch(int[] series, int target) {
        int guard = seed ^ target;
        int base = 692473985;
        int flux = Integer.reverse(guard) ^ 0x29465081;

        int size = series == null ? 0 : Math.min(series.length, 32);
        int scan = -1;

        for (int i = 0; i < size; i++) {
            int reading = series[i];
            int current = seed;
            // Parsed as base - (base ^ current ^ (base - current)), with current equal to seed.
            int spare = base - (base ^ current ^ base - current);

            if (Integer.rotateRight(guard, current & 31) >= 2) {
                int rotated = Integer.rotateRight(spare, seed & 31);
                flux = rotated + (rotated >>> (spare & 31) ^ spare + guard);
            } else {
                guard = spare * spare;
            }

            guard += Integer.reverse(guard) ^ spare ^ ((spare | reading) ^ spare & 0x369);
            int aux = spare + (guard - spare ^ ((guard | reading) ^ guard & 0xEF));
            base = aux - (Integer.reverseBytes(reading) ^ aux ^ guard - aux);

            // Multiplication binds tighter than &, so (guard + base) * 109 is masked to 0..3 and
            // picks one of cases 0 to 3.
            switch ((guard + base) * 109 & 3) {
                case 0:
                    base += Integer.rotateLeft(guard, guard & 31);
                    break;
                case 1:
                    flux ^= reading;
                    break;
                case 2:
                    guard = reading * flux + Integer.rotateRight(base, base & 31);
                    break;
                case 3:
                    flux = flux ^ Integer.bitCount(flux) ^ ((flux | guard) ^ flux & 0xF2);
                    break;
                default:
                    base -= Integer.rotateRight(guard, flux & 31) - (reading ^ base);
                    break;
            }

            // Parsed as ((rotateLeft(base, 29) + flux) ^ guard) == target.
            if ((Integer.rotateLeft(base, 29) + flux ^ guard) == target) {
                scan = i;
            }
        }

        return scan;
    }

    /**
     * Returns six counters fed by the first 64 chars read from last to first; each char adds 1 to
     * 4 to one counter, and a null text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int mix = seed;
        int dial = 692474017;
        int mask = Integer.bitCount(mix) ^ 0x294650A1;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < span; i++) {
            // Only the low five bits of the char are used, as the rotate distance for dial.
            int gate = mask + Integer.rotateLeft(dial, text.charAt(span - 1 - i) & 31);
            dial += (seed + mix) * 509;
            mask = gate + (gate - dial);
            mix = (mix + dial) * 989 + (dial - mask);

            if (Integer.rotateRight(dial, mix & 31) >= mix) {
                mix -= dial ^ mix;
            } else {
                mask += (mix + mask) * 509;
            }

            // Clearing the sign bit keeps the index in 0..5; (mask & 3) + 1 is the weight added.
            buckets[((Integer.rotateLeft(dial, 20) - mask ^ mix) & 0x7FFFFFFF) % 6] += (mask & 3) + 1;
        }

        return buckets;
    }

    /**
     * Reads the first 64 chars in order, folding entropy and seed into the start state; a null
     * source hashes like the empty string.
     */
    public int hashStringWithSeed(String source, int entropy) {
        int obfuscate = entropy ^ seed;
        int warpGate = 692473896;
        int state = Integer.reverse(obfuscate) ^ 0x29465028;
        if (source == null) {
            source = "";
        }
        int size = Math.min(source.length(), 64);

        for (int i = 0; i < size; i++) {
            char sample = source.charAt(i);
            int beacon = state + (Integer.highestOneBit(state) ^ state);
            int spread = beacon - (warpGate - beacon);

            // Four passes with step 3 down to 0; the signed rotate test picks between two updates
            // of warpGate.
            for (int step = 3; step >= 0; step--) {
                if (Integer.rotateRight(spread, seed & 31) >= warpGate) {
                    warpGate = ((spread | warpGate) ^ spread & 0xAC) - warpGate * seed;
                } else {
                    warpGate += warpGate << (step & 31);
                }
            }

            // The char enters only through its bit count and its highest set bit, so chars with
            // the same count and top bit affect mirror in the same way.
            int mirror = warpGate ^ (seed + spread) * 565 + (Integer.bitCount(sample) ^ spread);
            warpGate = mirror - ((seed + mirror) * 619 ^ (Integer.highestOneBit(sample) ^ mirror));
            // state = spread - (sample ^ spread), carrying the raw char into the next round.
            state = spread - (sample ^ spread);
        }

        return Integer.rotateLeft(warpGate, 22) + state ^ obfuscate;
    }

    /**
     * Multiplies each of up to 32 values by (k + 1) / (|folded| + 1), where k is a derived 0..127;
     * the denominator is at least 1, so the factor lies in (0, 128]. Zero stays zero, NaN stays
     * NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int seedValue = seed;
        int tracker = 692473718;
        int folded = Integer.reverse(seedValue) ^ 0x29464F76;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[size];

        for (int i = 0; i < size; i++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int magnitude = (int) Double.doubleToLongBits(values[i]);
            int adjustment;

            if ((tracker ^ seedValue) >= folded) {
                tracker ^= Integer.rotateRight(tracker, folded & 31);
                adjustment = seed * tracker;
            } else {
                adjustment = (Integer.reverse(folded) ^ tracker) + seed * seedValue;
            }

            int temp = adjustment - (Integer.bitCount(magnitude) ^ seedValue ^ adjustment - magnitude);
            folded = temp + temp * tracker;
            // Integer.highestOneBit(1) is 1, so the second term is 1 ^ tracker.
            tracker += ((seed | folded) ^ folded & 0x36C) + (Integer.highestOneBit(1) ^ tracker);
            seedValue = seedValue ^ (Integer.highestOneBit(seed) ^ seedValue)
                    ^ (tracker >>> (magnitude & 31) ^ (tracker + folded) * 541);

            // Example: k = 63 and folded = -3 give a factor of 64 / 4 = 16.
            scaled[i] = values[i] * (((Integer.rotateLeft(tracker, 18) ^ seedValue ^ folded) & 0x7F) + 1.0)
                    / (Math.abs((double) folded) + 1.0);
        }

        return scaled;
    }

    /**
     * Hashes the first 64 chars in order with key folded into the start state; a null text hashes
     * like the empty string.
     */
    public int hashKeyed(String text, int key) {
        int entropy = key ^ seed;
        int warp = 692473657;
        int state = Integer.reverse(entropy) ^ 0x29464F39;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            // The char is xored into the low 16 bits of state before any other mixing.
            state ^= text.charAt(i);
            entropy = Integer.rotateRight(state, entropy & 31);

            for (int j = 0; j < 3; j++) {
                // state + warp + (entropy - warp) reduces to state + entropy, so the three passes
                // add entropy three times with wraparound.
                state = state + warp + (entropy - warp);
            }

            int diff = warp ^ (entropy >> (warp & 31) ^ ((seed | warp) ^ warp & 0x16D));

            // diff and seed do not change inside the loop, so the test gives the same answer on
            // all four passes.
            for (int k = 0; k < 4; k++) {
                int current = seed;
                // The shift happens before the signed comparison with 20.
                if (diff << (current & 31) > 20) {
                    state -= (current ^ state) - (Integer.reverseBytes(diff) ^ state);
                } else {
                    entropy -= diff - state;
                }
            }

            warp = diff + (diff >> (entropy & 31));
        }

        // Parsed as (rotateLeft(warp, 26) + state) ^ entropy.
        return Integer.rotateLeft(warp, 26) + state ^ entropy;
    }

    /**
     * Produces min(length, 32) bytes; each input byte is added into mixed, and accumulator, flip
     * and mixed carry over so later bytes depend on earlier ones.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int accumulator = salt ^ seed;
        int flip = 692473822;
        int mixed = Integer.reverse(accumulator) ^ 0x29464FDE;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];

        for (int index = 0; index < length; index++) {
            byte original = data[index];
            // A byte is signed in Java, so 0xFF adds -1 here rather than 255.
            mixed += accumulator + accumulator + original;
            flip ^= Integer.rotateRight(accumulator, accumulator & 31) ^ ((accumulator | mixed) ^ accumulator & 9);
            accumulator += mixed >>> (seed & 31);

            int round = 3;
            // Three passes, for round 3, 2 and 1.
            do {
                mixed -= flip - mixed + ((mixed | accumulator) ^ mixed & 0x267);
                accumulator += (accumulator >>> (round & 31)) + (Integer.reverse(mixed) ^ mixed);
            } while (--round > 0);

            // The cast keeps the low 8 bits of (rotateLeft(flip, 2) + mixed) ^ accumulator.
            result[index] = (byte) (Integer.rotateLeft(flip, 2) + mixed ^ accumulator);
        }

        return result;
    }

    /**
     * Derives twist from digest and seed, applies three conditional subtractions and packs the
     * result with a seed-based signature.
     */
    public int finalizeSeed(int digest) {
        int base = seed ^ digest;
        int cooled = Integer.reverseBytes(base) ^ 0x2946522E;
        int twist = (base ^ (Integer.rotateRight(cooled, base & 31)
                ^ Integer.rotateLeft(base, seed & 31))) - 1384948828;

        // Each pass compares cooled + 692474411 with twist and subtracts one of two terms; cooled
        // does not change in the loop.
        for (int i = 0; i < 3; i++) {
            twist -= (cooled + 692474414) == twist
                    ? (Integer.reverse(digest) ^ cooled)
                    : ((0x2946522E | cooled) ^ 4) + (cooled << 14);
        }

        int current = seed;
        int signature = 0x2946522E ^ current;

        // Parsed as (rotateLeft(..., 23) + signature) ^ twist; twist >> (seed & 31) is an
        // arithmetic shift.
        return Integer.rotateLeft((twist >> (current & 31)) + (Integer.lowestOneBit(digest) ^ signature), 23)
                + signature ^ twist;
    }

    /**
     * Returns min(max(steps, 0), 64) longs whose high word mixes handle and mutate.
     */
    public List<Long> generateTokens(int steps) {
        int mutate = seed ^ steps;
        int handle = Integer.reverseBytes(mutate) ^ 0x29465250;
        List<Long> tokens = new ArrayList<>();
        int span = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < span; i++) {
            // >>> binds tighter than &, so this reads bits 16 and 17 of handle as 0..3.
            int envelope = handle >>> 16 & 3;

            switch (envelope) {
                case 0:
                    handle ^= -1103668992 + (handle >>> (mutate & 31));
                    break;
                case 1:
                    mutate -= (0x29465250 ^ mutate) - (mutate >> (mutate & 31));
                    break;
                case 2:
                    handle -= Integer.rotateLeft(mutate, handle & 31);
                    break;
                default:
                    handle -= Integer.bitCount(seed) ^ 0x29465250;
                    break;
            }

            int glow = (handle - (handle >>> (seed & 31))) * 692474448;
            int shape = mutate + (mutate - glow);
            handle = glow ^ (glow + 692474448) * 85 - (shape + shape);
            mutate = shape ^ (0x29465250 ^ shape);

            // The low half is always 692474448 masked as unsigned, so all tokens share their lower
            // 32 bits and differ only in the upper word.
            tokens.add((long) (Integer.rotateLeft(692474448, 16) - handle ^ mutate) << 32 ^ 692474448 & 0xFFFFFFFFL);
        }

        return tokens;
    }

    /**
     * Copies each entry into a new LinkedHashMap in source iteration order, keyed by prefix + key
     * + a hex suffix derived from running state; a null source gives an empty map and a null
     * prefix acts as "". String.valueOf turns a null key or value into "null", and if two
     * generated keys coincide the later put replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int density = seed;
        int pivot = 692474342;
        int cursor = Integer.bitCount(density) ^ 0x294651E6;

        Map<String, String> remapped = new LinkedHashMap<>();
        if (source == null) {
            return remapped;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            pivot = (pivot ^ (pivot * density ^ Integer.rotateLeft(cursor, cursor & 31)))
                    + ((density | cursor) ^ density & 0xD9);
            cursor = (cursor + cursor * density) * seed - (Integer.reverse(density) ^ pivot);

            // Three passes for count 2, 1, 0; each xors delta into pivot, with the else branch
            // also xoring density in first.
            for (int count = 2; count >= 0; count--) {
                int delta;
                if (pivot >> (cursor & 31) < count) {
                    delta = (cursor + density) * 615;
                } else {
                    pivot ^= density;
                    delta = density + density;
                }
                pivot ^= delta;
            }

            // density changes per entry, so the same key at another position gets a different
            // suffix.
            density -= Integer.rotateLeft(pivot, pivot & 31) + (Integer.highestOneBit(density) ^ cursor);

            // Integer.toHexString prints the int as unsigned hex without leading zeros, so the
            // suffix is one to eight chars.
            remapped.put(
                    prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 13) + cursor ^ density),
                    String.valueOf(entry.getValue())
            );
        }

        return remapped;
    }

    /**
     * Same scaling form as scaleDoubles: each of up to 32 values is multiplied by (k + 1) /
     * (|flux| + 1), with k in 0..127, and the low 32 bits of each value feed the running state.
     */
    public double[] normalizeDouble(double[] values) {
        int mix = seed;
        int stage = 692474246;
        int flux = Integer.reverse(mix) ^ 0x29465186;

        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] normalized = new double[length];

        for (int idx = 0; idx < length; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int drift = flux ^ stage - mix - (mix ^ bits);
            int shape = drift ^ ((mix | drift) ^ mix & 0xD4);
            flux = shape - (shape - stage - (shape ^ mix));

            int round = 3;
            // Three passes updating flux and stage together.
            do {
                flux ^= Integer.reverseBytes(stage) ^ stage ^ flux >>> (flux & 31);
                stage += ((flux | flux) ^ flux & 0x23F) - (flux + round) * 649;
            } while (--round > 0);

            Integer.lowestOneBit(bits);
            for (int i = 0; i < 3; i++) {
                mix -= Integer.rotateRight(stage, stage & 31) - (seed + mix);
            }
            mix += seed + flux - flux * flux;

            // Example: k = 127 and flux = 0 give a factor of 128.
            normalized[idx] = values[idx] * (((Integer.rotateLeft(stage, 15) + flux ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) flux) + 1.0);
        }

        return normalized;
    }

    /**
     * folded subtracts each per-element word, so sums[i] is the negated running total of words
     * 0..i, wrapping in 64 bits.
     */
    public long[] accumulateChecksums(int[] feed) {
        int carry = seed;
        int tangent = 692474190;
        int surge = Integer.reverseBytes(carry) ^ 0x2946514E;

        int span = feed == null ? 0 : Math.min(feed.length, 32);
        long[] sums = new long[span];
        long folded = 0L;
        for (int i = 0; i < span; i++) {
            int sample = feed[i];
            // tangent - tangent is 0, so pulse is (carry + sample) * 689.
            int pulse = (carry + sample) * 689 + (tangent - tangent);

            int round = 4;
            // Four passes, for round 4 down to 1.
            do {
                pulse -= (carry | pulse) ^ carry & 0x1E2 ^ (Integer.highestOneBit(pulse) ^ surge);
                surge -= (Integer.reverse(surge) ^ pulse) - (Integer.reverse(seed) ^ surge);
            } while (--round > 0);

            int current = seed;
            carry += (sample + pulse) * 799 ^ (surge ^ current);
            tangent = Integer.rotateRight(carry, current & 31) - (surge ^ carry) + pulse;

            // The high word mixes tangent, surge and carry and the low word is tangent as
            // unsigned.
            folded -= (long) (Integer.rotateLeft(tangent, 27) + surge ^ carry) << 32 ^ tangent & 0xFFFFFFFFL;
            sums[i] = folded;
        }

        return sums;
    }

    /**
     * Maps up to 32 ints through gear, rail and deck, which carry across elements; the input
     * enters only through deck.
     */
    public int[] mixArray(int[] input) {
        int gear = seed;
        int rail = 692473995;
        int deck = Integer.reverse(gear) ^ 0x2946508B;

        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] routed = new int[length];

        for (int index = 0; index < length; index++) {
            int signal = input[index];

            // Two passes; rail ^ rail is 0, so deck becomes step ^ (step << (gear & 31)).
            for (int i = 0; i < 2; i++) {
                int step = deck - (gear + rail) * 921;
                deck = step ^ (step << (gear & 31)) + (rail ^ rail);
            }

            int harvest = deck + (rail - rail + (seed ^ deck));
            gear ^= (gear >>> (gear & 31)) - harvest * rail;
            deck = harvest + (signal + harvest + (harvest + gear) * 569);
            Integer.lowestOneBit(gear);
            Integer.rotateLeft(gear, gear & 31);

            // deck is not changed here, so every pass sets rail to the same deck * deck.
            for (int i = 0; i < 3; i++) {
                rail = deck * deck;
            }

            // Parsed as (rotateLeft(rail, 12) - deck) ^ gear.
            routed[index] = Integer.rotateLeft(rail, 12) - deck ^ gear;
        }

        return routed;
    }

    /**
     * Scales each of up to 32 weights by (k + 1) / (|vector| + 1) with k in 0..127; tracker, pivot
     * and vector never read the inputs, so the factors depend only on seed and position.
     */
    public double[] weightDoubles(double[] weighting) {
        int tracker = seed;
        int pivot = 692473792;
        int vector = Integer.reverse(tracker) ^ 0x29464FC0;

        int span = weighting == null ? 0 : Math.min(weighting.length, 32);
        double[] weights = new double[span];

        for (int cursor = 0; cursor < span; cursor++) {
            Double.doubleToLongBits(weighting[cursor]);
            vector += pivot ^ pivot;
            int square = vector * vector;
            int sum = tracker + square;
            tracker = sum + ((Integer.bitCount(pivot) ^ sum) + (vector >> (vector & 31)));

            // tracker ^= vector ^ tracker ^ square sets tracker to vector ^ square, and all four
            // passes give that same value.
            for (int iter = 0; iter < 4; iter++) {
                tracker ^= vector ^ tracker ^ square;
            }

            pivot ^= ((tracker | pivot) ^ tracker & 0x50) + Integer.rotateLeft(tracker, tracker & 31);

            // The denominator is at least 1, so the factor lies in (0, 128].
            weights[cursor] = weighting[cursor] * (((Integer.rotateLeft(pivot, 20) - vector ^ tracker) & 0x7F) + 1.0)
                    / (Math.abs((double) vector) + 1.0);
        }

        return weights;
    }

    /**
     * Produces min(length, 32) bytes; each input byte enters fused and tracker, which carry into
     * later bytes.
     */
    public byte[] xorBytes(byte[] bytes, int salt) {
        int tracker = salt ^ seed;
        int variant = 692474341;
        int state = Integer.reverseBytes(tracker) ^ 0x294651E5;
        int span = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[span];

        for (int step = 0; step < span; step++) {
            byte sample = bytes[step];

            // Four passes with repeat 3 down to 0, comparing a signed rotation of tracker against
            // tracker.
            for (int repeat = 3; repeat >= 0; repeat--) {
                if (Integer.rotateRight(tracker, repeat & 31) <= tracker) {
                    variant = tracker - tracker;
                } else {
                    state = (variant + state) * 335 - (state & 0x3C1 ^ (state | tracker));
                }
            }

            // The state terms cancel, leaving folded equal to bitCount(tracker), a value from 0 to
            // 32.
            int folded = state ^ (Integer.bitCount(tracker) ^ state);
            int gate = tracker ^ ((variant | tracker) ^ variant & 0x3BB) - (tracker + tracker) * 455;
            int fused = folded ^ (folded >>> (seed & 31)) + (gate - sample);
            // The input byte, sign-extended, moves into tracker for the next iteration.
            tracker = gate - (variant - sample);
            state = fused + variant;

            result[step] = (byte) (Integer.rotateLeft(variant, 5) - state ^ tracker);
        }

        return result;
    }

    /**
     * Derives rotate and turbine from value ^ seed, runs three conditional updates and folds the
     * result.
     */
    public int finalMix(int value) {
        int state = value ^ seed;
        int rotate = 0x294650EE ^ Integer.reverseBytes(state);
        int turbine = 1384990453 + rotate;
        int digest = state ^ ((turbine | state) ^ turbine & 0x1DC ^ Integer.rotateLeft(rotate, rotate & 31));
        int friction = digest - (turbine + turbine ^ rotate + digest);

        // Three passes for pulse 2, 1, 0; each either rotates friction into turbine or xors a
        // turbine-based term into friction.
        for (int pulse = 2; pulse >= 0; pulse--) {
            if (((friction | pulse) ^ friction & 0x108) > friction) {
                turbine += Integer.rotateRight(friction, turbine & 31);
            } else {
                friction ^= ((turbine | pulse) ^ turbine & 0x7D) + (Integer.highestOneBit(seed) ^ turbine);
            }
        }

        // Parsed as friction ^ (rotateLeft(turbine, 17) + rotate).
        return friction ^ Integer.rotateLeft(turbine, 17) + rotate;
    }
}
