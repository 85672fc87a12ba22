/*
 * Scrambles arrays, strings, maps and single values with seed-keyed integer arithmetic. Each
 * public method copies seed, or its bit count, bit reversal or byte swap, into local variables,
 * updates them element by element, and reads them to build each output. No method assigns seed or
 * salt, so calls share no state and may run in any order. The same seed and arguments give the
 * same result, with mixCode also depending on its Mixer2 call. Groups of methods share one shape:
 * generate then sort, append a hex suffix and tally, cut text where a mixed bit is zero, or
 * rescale doubles by a factor over a divisor.
 */
package app.hash34;

import hashing17.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 * Array and string inputs are capped (32 elements, 64 characters, 16x16 cells); null inputs count as empty.
 */
public final class SeedMixer {

    /**
     * Read by every method and written by none, so assigning a new value between calls changes
     * every later output; a new instance starts from the field initializer.
     */
    public int seed = 290732;
    /** Fixed value set at construction; not read by the mixing routines. */
    public final long salt;

    public SeedMixer() {
        // Only salt is set here; seed keeps its field initializer.
        salt = 676292759L;
    }

    /**
     * Emits one packed long per step, threading state, entropy and bias from each step into the
     * next. maxStates sets the step count and also enters the starting state.
     */
    public List<Long> sampleLongs(int maxStates) {
        int state = seed ^ maxStates;
        int reversed = Integer.reverse(state);
        int bias = 676293060;
        int entropy = reversed ^ 0x284F69C4;
        List<Long> out = new ArrayList<>();
        // Clamps the count: maxStates of 100 gives 64 values, and 0 or any negative count gives an
        // empty list.
        int limit = Math.min(64, Math.max(0, maxStates));
        for (int index = 0; index < limit; index++) {
            // The product by 725 can wrap, so this comparison depends on bit patterns rather than
            // on magnitudes alone.
            if ((entropy + state) * 725 < entropy) {
                int current = seed;
                entropy += entropy + current;
                bias ^= Integer.bitCount(current) ^ bias;
            } else {
                state = state & 0x24E ^ (state | state);
            }
            int round = 2;
            // The do-while runs its body before testing, so round takes the values 2 then 1 and
            // state is reduced twice per step.
            do {
                int left;
                int right;
                if ((entropy ^ state) != 14) {
                    left = (state | index) ^ state & 0x36;
                    right = (seed + entropy) * 929;
                } else {
                    left = state + bias;
                    right = (bias + bias) * 483;
                }
                state -= left + right;
            } while (--round > 0);
            int span2 = bias - bias;
            state = state ^ state - span2 ^ span2;
            entropy = span2 - (span2 - state);
            bias ^= seed * state;
            // Packs two 32-bit words. The shifted cast places the expression in the high half, and
            // bias masked with 0xFFFFFFFFL fills the low half without sign extension. Because &
            // binds tighter than ^, the mask applies to bias alone.
            out.add((long) (Integer.rotateLeft(bias, 22) - entropy ^ state) << 32 ^ bias & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds cap into seed and returns one int through a fixed run of steps with no input loop, so
     * the cost is the same for any cap.
     */
    public int mixInt(int cap) {
        int state = seed ^ cap;
        int reversed = Integer.reverse(state);
        int bias = 676292805;
        int entropy = reversed ^ 0x284F68C5;
        int span = entropy - (676292805 + cap + (state ^ entropy));
        for (int index = 0; index < 2; index++) {
            state -= seed * span ^ state - state;
        }
        // The threshold is tested against the wrapped difference state - seed. The first branch
        // rotates the constant by cap's low five bits (cap 37 rotates by 5); the second replaces
        // bias with state.
        if (state - seed <= 676292805) {
            span ^= Integer.rotateRight(676292805, cap & 31);
        } else {
            bias = state;
        }
        int span2 = span & 0x2B1 ^ (span | cap);
        // Precedence groups this as span2 ^ ((bias >>> (span2 & 31)) - (bias + state)). The
        // unsigned shift fills with zeros whatever bias's sign.
        int mixed = span2 ^ (bias >>> (span2 & 31)) - (bias + state);
        // Additive operators bind tighter than ^, so the rotated term plus mixed is formed first
        // and state is xored last.
        return Integer.rotateLeft((Integer.bitCount(cap) ^ bias) - (state - mixed), 2) + mixed ^ state;
    }

    /**
     * Builds one generated int per kept position from evolving seed-derived state, then orders the
     * array with a selection sort; descending selects the larger value at each position.
     */
    public int[] sortInts(int[] ints, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int entropy = 676293677;
        int state = bitCount ^ 0x284F6C2D;
        int length = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[length];
        int index = 0;
        while (index < length) {
            int code = ints[index];
            int bias = entropy + state * entropy;
            int mask = (seed | state) ^ state & 0x104;
            int counter = 0;
            while (counter < 2) {
                mask ^= state;
                bias ^= Integer.rotateLeft(bias, state & 31);
                counter++;
            }
            int rotated = bias ^ Integer.rotateRight(state, seed & 31);
            // state is doubled, scaled by 865 and combined with its bit reversal at every
            // position, so each position sees a fresh state.
            state = (state + state) * 865 + (Integer.reverse(state) ^ rotated);
            // rotated + rotated can overflow. The branch picks between two ways of refreshing
            // entropy, and only the first also advances mask.
            if (rotated + rotated <= state) {
                entropy = rotated + (mask + mask ^ rotated >>> (rotated & 31));
                mask += (mask >> (entropy & 31)) + (entropy + entropy);
            } else {
                entropy = rotated + ((Integer.highestOneBit(rotated) ^ mask) + (mask + rotated) * 17);
            }
            out[index] = mask ^ Integer.rotateLeft(entropy, 7) ^ state;
            index++;
        }
        // selection sort
        index = 0;
        // Each outer pass scans the unsorted tail for a strictly better element, so among equal
        // values the earliest stays selected. Example ascending [5, 1, 3]: pass 0 picks 1 giving
        // [1, 5, 3], pass 1 picks 3 giving [1, 3, 5], and pass 2 swaps index 2 with itself.
        while (index < length) {
            int swap = index;
            int idx = index + 1;
            while (idx < length) {
                boolean better = descending ? out[idx] > out[swap] : out[idx] < out[swap];
                if (better) swap = idx;
                idx++;
            }
            int tmp = out[index];
            out[index] = out[swap];
            out[swap] = tmp;
            index++;
        }
        return out;
    }

    /**
     * Turns each kept input into a scrambled int, carrying scratch and bias forward so every
     * output depends on the current and all earlier inputs, then sorts the results in the
     * requested direction.
     */
    public int[] sortScrambled(int[] ints, boolean descending) {
        int scratch = seed;
        int reverseBytes = Integer.reverseBytes(scratch);
        int bias = 676293501;
        int entropy = reverseBytes ^ 0x284F6B7D;
        int total = ints == null ? 0 : Math.min(ints.length, 32);
        int[] result = new int[total];
        int idx = 0;
        while (idx < total) {
            int value = ints[idx];
            // entropy is never reassigned in the loop, so shift is the same for every element;
            // only scratch and bias carry state between elements.
            int shift = entropy & 31;
            int turned = Integer.rotateRight(bias, shift);
            int mux = entropy | value;
            int merged = scratch + (turned - (entropy & 0x1F7 ^ mux));
            int compare = bias + (Integer.rotateLeft(merged, shift) - Integer.rotateRight(merged, value & 31));
            // The ternary is resolved first, and compare - seed is then subtracted from whichever
            // branch was chosen; both products can wrap.
            scratch = (entropy + merged == compare
                ? entropy - seed
                : merged - (merged * value - merged * entropy)) - (compare - seed);
            Integer.bitCount(scratch);
            int current = seed;
            bias = (scratch >> (current & 31)) + (current + scratch);
            // Shift binds tighter than &, so selector is the low two bits of scratch after a left
            // shift by bias & 31. Any shift of 2 or more zeroes those bits and selects case 0; for
            // example, bias & 31 = 5 gives selector 0.
            int selector = scratch << (bias & 31) & 3;
            switch (selector) {
                case 0 -> bias = (scratch | entropy) ^ scratch & 0x33B ^ bias;
                case 1 -> bias += (bias | entropy) ^ bias & 0x10D ^ (entropy & 0x2C8 ^ mux);
                case 2 -> scratch ^= bias >> shift;
                default -> scratch = value + entropy;
            }
            // rotateLeft(bias, 10) + entropy is formed before the xor with scratch.
            result[idx] = Integer.rotateLeft(bias, 10) + entropy ^ scratch;
            idx++;
        }
        // selection sort
        idx = 0;
        // Same strict-comparison selection sort as sortInts: the first of equal candidates is
        // kept, and each pass swaps the chosen element into place.
        while (idx < total) {
            int least = idx;
            int probe = idx + 1;
            while (probe < total) {
                boolean needSwap = descending ? result[probe] > result[least] : result[probe] < result[least];
                if (needSwap) least = probe;
                ++probe;
            }
            int keep = result[idx];
            result[idx] = result[least];
            result[least] = keep;
            ++idx;
        }
        return result;
    }

    /**
     * Tallies derived keys. Each key is the trimmed id, with null counting as empty, followed by a
     * lower-case hex suffix from 0 to 1f taken from mixing state that evolves across ids in array
     * order. Map order follows first appearance. Different ids can land on one key: "a" with
     * suffix "1f" and "a1" with suffix "f" both give "a1f" and share a count.
     */
    public Map<String, Integer> countHexKeys(String[] ids) {
        int flow = seed;
        int reverseBytes = Integer.reverseBytes(flow);
        int bias = 676292848;
        int entropy = reverseBytes ^ 0x284F68F0;
        int total = ids == null ? 0 : Math.min(ids.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int idx = 0;
        while (idx < total) {
            String entry = ids[idx];
            // A null id contributes hash 0 to the mixing, the same as an empty string.
            int code = entry == null ? 0 : entry.hashCode();
            Integer.bitCount(flow);
            int loop = 0;
            // Three passes each shift entropy right arithmetically by flow & 31, so a negative
            // entropy fills with ones.
            while (loop < 3) {
                entropy ^= (entropy >> (flow & 31)) + (flow - entropy);
                loop++;
            }
            // From here on flow no longer tracks seed: it becomes the wrapped square of bias and
            // feeds the selector and the suffix.
            flow = bias * bias;
            entropy ^= flow - flow ^ (Integer.highestOneBit(seed) ^ entropy);
            bias ^= flow + bias - ((seed | flow) ^ flow & 0x145);
            int selector = (Integer.highestOneBit(code) ^ flow) & 3;
            switch (selector) {
                case 0 -> entropy = ((entropy | code) ^ entropy & 0x36F) - entropy * code;
                case 1 -> entropy += Integer.reverseBytes(entropy) ^ entropy ^ flow + bias;
                case 2 -> bias -= (code + entropy) * 485 - ((seed | flow) ^ flow & 0xBD);
                case 3 -> flow ^= (code | flow) ^ flow & 0xF4;
                default -> bias ^= Integer.rotateRight(flow, flow & 31);
            }
            // Trimming happens before concatenation, so ids differing only in surrounding
            // whitespace share a key when their suffixes match. The & 31 bounds the suffix to one
            // or two hex digits.
            String key = (ids[idx] == null ? "" : ids[idx].trim())
                + Integer.toHexString((Integer.rotateLeft(bias, 20) - entropy ^ flow) & 31);
            Integer prev = counts.get(key);
            // A missing key reads as null and counts from 0, so the first occurrence stores 1.
            int nextCount = (prev == null ? 0 : prev) + 1;
            counts.put(key, nextCount);
            idx++;
        }
        return counts;
    }

    /**
     * Uses the same key-and-count scheme as countHexKeys with a different update: state, depth and
     * mix advance per item, and the suffix is (rotateLeft(mix, 10) ^ state ^ depth) masked to
     * 0..31.
     */
    public Map<String, Integer> tallyHexKeys(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 676293080;
        int depth = reversed ^ 0x284F69D8;
        int avail = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < avail; i++) {
            String piece = items[i];
            int h = (piece == null ? 0 : piece.hashCode());
            // Precedence gives mix ^ ((mix | depth) ^ (mix & 0x1D0) ^ (state >> (h & 31))), so
            // here the item's hash only picks a shift distance.
            int pick = mix ^ ((mix | depth) ^ mix & 0x1D0 ^ state >> (h & 31));
            int folded = state ^ pick ^ pick;
            // The full hash enters depth here, whereas pick used only its low five bits as a
            // shift.
            depth ^= depth + h;
            state = (folded + folded) * 617;
            int branch = state + state & 3;
            switch (branch) {
                case 0 -> depth ^= depth - depth + (state - h);
                case 1 -> state -= Integer.reverseBytes(folded) ^ folded;
                default -> state ^= h ^ depth;
            }
            // Multiplication binds before subtraction, and both before ^: folded ^ ((depth +
            // state) * 25 - ((folded | depth) ^ (folded & 0x12A))).
            mix = folded ^ (depth + state) * 25 - ((folded | depth) ^ folded & 0x12A);
            String keyword = (items[i] == null ? "" : items[i].trim())
                + Integer.toHexString((Integer.rotateLeft(mix, 10) ^ state ^ depth) & 31);

            Integer previous = tally.get(keyword);
            tally.put(keyword, (previous == null ? 0 : previous) + 1);
        }

        return tally;
    }

    /**
     * Rescales each kept sample by an integer factor k + 1 in 1..128, divided by |level| + 1;
     * level and marker evolve across samples from seed and each sample's bits. Example: k = 63 and
     * level = -999 give sample * 64 / 1000. Both factors are positive, so NaN stays NaN,
     * infinities keep their sign, and zero stays zero.
     */
    public double[] scaleDoubles(double[] samples) {
        int channel = Integer.bitCount(seed);
        int marker = 676293684;
        int level = channel ^ 0x284F6C34;
        int size = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[size];
        int slot = 0;
        while (slot < size) {
            // The (int) cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0,
            // whose low words are both zero, give the same probe.
            int probe = (int) Double.doubleToLongBits(samples[slot]);
            // step is recomputed from level and marker for every sample rather than carried over,
            // and level * marker can wrap.
            int step = level - ((Integer.bitCount(level) ^ marker) - level * marker);
            int offset = marker - probe;
            int cycle = 4;
            // Runs four rounds. The condition is re-tested every round because step changes
            // inside. cycle is decremented before the second branch reads it, so that branch adds
            // 3, 2, 1 and 0.
            while (cycle > 0) {
                --cycle;
                if (marker + marker > step) {
                    step -= step - probe - Integer.rotateLeft(step, probe & 31);
                } else {
                    step += step + cycle + (Integer.reverseBytes(offset) ^ marker);
                }
            }
            int current = seed;
            int scaled = (marker + current) * 307;
            // The two low bits choose the update, and default covers the value 3.
            int select = (marker ^ probe) & 3;
            switch (select) {
                case 0 -> marker -= Integer.rotateRight(scaled, scaled & 31);
                case 1 -> step ^= current * scaled;
                case 2 -> marker = scaled - marker;
                default -> step -= probe + scaled + (scaled - scaled);
            }
            level = step + (seed ^ scaled);
            // Converting level to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1 and never zero.
            out[slot] = samples[slot] * (((scaled ^ Integer.rotateLeft(marker, 10) - level) & 127) + 1.0)
                / (Math.abs((double) level) + 1.0);
            ++slot;
        }
        return out;
    }

    /**
     * Replays the mixing over the kept elements and records every position whose mixed value
     * equals target, so the last match wins. It returns -1 when nothing matches, including for
     * null or empty input. target enters both the initial flags and the final comparison.
     */
    public int lastIndexOfMix(int[] seq, int target) {
        int flags = seed ^ target;
        int reverseBytes = Integer.reverseBytes(flags);
        int mask = 676293486;
        int digest = reverseBytes ^ 0x284F6B6E;
        int length = seq == null ? 0 : Math.min(seq.length, 32);
        int beacon = -1;
        for (int sentinel = 0; sentinel < length; ++sentinel) {
            // digest * mask wraps. This is the only place the element value enters, and digest
            // carries it into every later position.
            int mix = digest + digest * mask + seq[sentinel];
            int current = seed;
            digest = mix - (((mask | current) ^ mask & 0x188) - (Integer.bitCount(current) ^ mix));
            int cycle = 4;
            // Runs four times, each pass subtracting seed + digest and adding flags; the addition
            // after the loop brings flags in a fifth time.
            do {
                mask = mask - (seed + digest) + flags;
            } while (--cycle > 0);
            mask += flags;
            // Parsed as ((rotateLeft(mask, 16) + digest) ^ flags) == target. No break follows, so
            // later matches overwrite beacon.
            if ((Integer.rotateLeft(mask, 16) + digest ^ flags) == target) {
                beacon = sentinel;
            }
        }
        return beacon;
    }

    /**
     * Mixes one int with seed in straight-line code with no loops.
     */
    public int mixValue(int value) {
        int digest = seed ^ value;
        int swirl = Integer.bitCount(digest) ^ 0x284F6BF3;
        // The arithmetic shift by value & 31 means value 33 shifts digest right by 1, and a
        // negative digest keeps its sign bits.
        int baseline = seed + digest - (digest >> (value & 31));
        // Shift binds looser than subtraction, so stage is (baseline - (676293619 - baseline)) <<
        // 19, with its low 19 bits zero; overflow wraps.
        int stage = baseline - (676293619 - baseline) << 19;
        int shifted = swirl - Integer.rotateRight(stage, value & 31);
        // Parsed as (rotateLeft(676293619, 2) - shifted) ^ (stage + (stage - 676293619)).
        return Integer.rotateLeft(676293619, 2) - shifted ^ stage + (stage - 676293619);
    }

    /**
     * Scales each kept weight by an integer factor from 1 to 128 that changes per slot, divided by
     * |pivot| + 1. pivot is set once from seed's bit count and never reassigned, so one divisor
     * serves the whole array.
     */
    public double[] weightDoubles(double[] weights) {
        int label = Integer.bitCount(seed);
        int seeds = 676293744;
        int pivot = label ^ 0x284F6C70;
        int size = weights == null ? 0 : Math.min(weights.length, 32);
        double[] mix = new double[size];
        for (int slot = 0; slot < size; ++slot) {
            Double.doubleToLongBits(weights[slot]);
            // seeds advances by 2 * pivot at the start of each slot and then by four subtractions,
            // so each slot sees a different seeds value and factor.
            seeds += pivot + pivot;
            int bits = Integer.lowestOneBit(seed) ^ seeds;
            int cycle = 2;
            do {
                bits = (bits ^ (Integer.highestOneBit(seeds) ^ bits)) + (seeds - cycle);
            } while (--cycle > 0);
            Integer.rotateRight(bits, seeds & 31);
            for (int round = 0; round < 4; round++) {
                seeds -= Integer.reverseBytes(pivot) ^ pivot;
            }
            int spread = bits - (pivot + seeds);
            // The masked integer lies in 0..127, so the multiplier is 1.0 to 128.0; with a divisor
            // of 11, a weight of 2.0 becomes a value between 2/11 and 256/11.
            mix[slot] = weights[slot]
                * (((spread ^ (spread * seeds ^ (pivot ^ pivot)) ^ Integer.rotateLeft(seeds, 17) - pivot) & 127) + 1.0)
                / (Math.abs((double) pivot) + 1.0);
        }
        return mix;
    }

    /**
     * Maps each kept byte to a new byte. mask, seeds and marker carry over between bytes, and
     * delta enters only through the starting mask, reaching every output byte through that carried
     * state.
     */
    public byte[] transformBytes(byte[] blob, int delta) {
        int mask = delta ^ seed;
        int reverseBytes = Integer.reverseBytes(mask);
        int seeds = 676293523;
        int marker = reverseBytes ^ 0x284F6B93;
        int idx = 0;
        int size = blob == null ? 0 : Math.min(blob.length, 32);
        byte[] transformed = new byte[size];
        while (idx < size) {
            byte value = blob[idx];
            // Two mask refreshes per byte, each built from wrapped products of seeds, marker and
            // mask.
            for (int outer = 0; outer < 2; outer++) {
                int scratch = mask + ((seeds + marker) * 167 + mask * marker);
                mask = scratch + (Integer.rotateLeft(seeds, marker & 31) ^ ((marker | scratch) ^ marker & 0x1F9));
            }
            seeds -= (marker - (mask - marker) + Integer.rotateLeft(seeds, seeds & 31)) * seeds;
            mask ^= (mask + seeds) * 193;
            // Bytes are signed, so value & 31 takes the low five bits of the sign-extended int:
            // byte -1 rotates by 31 and byte 32 by 0. This is the only point where the input byte
            // enters, affecting this output and the next byte's state.
            marker = Integer.rotateRight(seeds, value & 31);
            // The (byte) cast keeps only the low eight bits of the mixed int, so each output lies
            // in -128..127.
            transformed[idx] = (byte) (Integer.rotateLeft(seeds, 1) - marker ^ mask);
            idx++;
        }
        return transformed;
    }

    /**
     * Returns a running total: acc[pass] holds the sum of all packed longs added so far, so each
     * entry includes every earlier one, and long addition wraps on overflow. guard, fold and glue
     * start from seed and carry across positions.
     */
    public long[] cumulativeLongs(int[] grid) {
        int guard = seed;
        int reversed = Integer.reverse(guard);
        int fold = 676293352;
        int glue = reversed ^ 0x284F6AE8;
        int pass = 0;
        int length = grid == null ? 0 : Math.min(grid.length, 32);
        long[] acc = new long[length];
        long mix = 0;
        while (pass < length) {
            int v = grid[pass];
            int stride = 2;
            while (stride > 0) {
                // Two multiply-add rounds on fold; the product by 721 wraps.
                fold = (fold + glue) * 721;
                --stride;
            }
            guard = (guard & 0xED ^ (guard | fold)) + glue * fold;
            glue = (guard + guard) * 699 ^ ((guard | guard) ^ guard & 0x25E);
            fold -= guard * glue;
            // Compares fold, shifted right by glue & 31, with 17. Equality updates guard and glue;
            // otherwise seed is folded into fold.
            if (fold >> (glue & 31) == 17) {
                guard ^= glue >> (guard & 31);
                glue += (fold ^ glue) - (glue ^ guard);
            } else {
                fold += (seed ^ glue) - Integer.rotateLeft(fold, guard & 31);
            }
            // The high word comes from the shifted expression and the low word from fold masked to
            // 32 bits; the packed long is then added to the running total.
            mix += (long) (Integer.rotateLeft(fold, 1) + glue ^ guard) << 32 ^ fold & 0xFFFFFFFFL;
            acc[pass] = mix;
            ++pass;
        }
        return acc;
    }

    /**
     * Computes the gcd of |first| and |second|, each raised by a byte taken from the mixing plus
     * one, then xors the gcd with a mixed int. That int is widened with sign extension, so a
     * negative mix flips all 32 high bits: gcd 6 ^ -1 gives -7.
     */
    public long mixedGcd(int first, int second) {
        int blend = first ^ second ^ seed;
        int scratch = Integer.reverseBytes(blend) ^ 0x284F6B1D;
        int layer = 676293405 - ((scratch | scratch) ^ scratch & 0x129 ^ 0xA0000000);
        // blend + scratch can wrap, so this test is not simply scratch <= 0. Either branch yields
        // temp, which supplies the second operand's byte and feeds the final mix.
        int temp = (blend + scratch <= blend)
            ? (layer ^ (Integer.bitCount(scratch) ^ layer) - (layer + scratch) * 753) - (blend >>> (blend & 31))
            : layer ^ Integer.rotateRight(layer, first & 31);
        int alt = scratch - (temp ^ first);
        int scratch2 = Integer.rotateLeft(temp, seed & 31);
        int varied = alt - (seed + temp) * 841;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding an
        // unsigned byte (0..255) plus 1 makes both operands at least 1, so the loop ends and never
        // divides by zero.
        long tail = Math.abs((long) first) + Byte.toUnsignedInt((byte) scratch2) + 1L;
        long track = Math.abs((long) second) + Byte.toUnsignedInt((byte) temp) + 1L;
        // Euclid's algorithm
        while (track != 0) {
            // Each step replaces (tail, track) with (track, tail % track) until track is 0,
            // leaving the gcd in tail. Example: 12 and 8 become (8, 4), then (4, 0), giving 4.
            long swap = track;
            track = tail % track;
            tail = swap;
        }
        // Parsed as tail ^ (scratch2 ^ (rotateLeft(temp, 21) - varied)), with the int widened to
        // long.
        return tail ^ (scratch2 ^ Integer.rotateLeft(temp, 21) - varied);
    }

    /**
     * Rewrites each kept int as a scrambled int. feed, bias and moss carry over, so each output
     * depends on the current input and all earlier ones.
     */
    public int[] scrambleInts(int[] slots) {
        int feed = seed;
        int reverseBytes = Integer.reverseBytes(feed);
        int bias = 676293274;
        int moss = reverseBytes ^ 0x284F6A9A;
        int span = (slots == null ? 0 : Math.min(slots.length, 32));
        int[] out = new int[span];
        for (int idx = 0; idx < span; ++idx) {
            int picked = slots[idx];
            // For picked = 0 the lowest set bit is 0, so the test becomes bias < 0.
            if ((Integer.lowestOneBit(picked) ^ bias) < picked) {
                moss = (moss + moss) * 741 + (bias + bias) * 153;
                bias -= feed - picked;
            } else {
                feed ^= ((feed | picked) ^ feed & 0x2CE) - (bias + feed);
            }
            int score = bias - (moss ^ moss ^ (bias + feed) * 153);
            Integer.reverseBytes(seed);
            Integer.highestOneBit(score);
            moss = feed + score ^ Integer.rotateRight(feed, seed & 31);
            // >>> fills with zeros and & 3 keeps two bits, so lift is 0..3; both 2 and 3 fall to
            // default.
            int lift = score >>> (feed & 31) & 3;
            switch (lift) {
                case 0:
                    score += score - moss;
                    break;
                case 1:
                    feed ^= (Integer.reverse(feed) ^ feed) - (feed >> (picked & 31));
                    break;
                default:
                    feed -= Integer.rotateRight(moss, seed & 31) + (moss >> (moss & 31));
            }
            // Parsed as score ^ ((moss ^ feed) + moss * score).
            int mix = score ^ (moss ^ feed) + moss * score;
            bias = mix - (mix - seed + (moss - mix));
            // rotateLeft(bias, 29) + moss is computed before the xor with feed.
            out[idx] = Integer.rotateLeft(bias, 29) + moss ^ feed;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int. b enters only through state, while a also feeds
     * span and the selector, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[3];
        int state = b ^ a ^ seed;
        int mux = Integer.reverse(state) ^ 0x284F6C6E ^ ((0x284F6C6E | state) ^ 2);
        int twist = 676293672 + (Integer.reverseBytes(mux) ^ mux);
        int gate = seed;
        // Parsed as mux + (mux ^ a ^ (mux - gate)).
        int span = mux + (mux ^ a ^ mux - gate);
        parts[0] = state + a;
        parts[1] = state ^ twist;
        parts[2] = gate + span;
        int mark = 0;
        // Folds each of the three parts, xored with twist, into span in the order 0, 1, 2.
        while (mark < 3) {
            span += span ^ span ^ (parts[mark] ^ twist);
            ++mark;
        }
        // Subtraction binds before &, so selector is the low two bits of span - a; default covers
        // 2 and 3.
        int selector = span - a & 3;
        switch (selector) {
            case 0 -> state = span & 0x233 ^ (span | state);
            case 1 -> twist -= Integer.rotateRight(span, state & 31);
            default -> span += (seed ^ twist) + (twist + twist);
        }
        return Integer.rotateLeft(twist, 13) + span ^ state;
    }

    /**
     * Groups transformed values into up to 12 buckets keyed 0..11, walking the kept elements from
     * last to first; a 40-element array is read from index 31 down to 0. TreeMap yields keys in
     * ascending order, and buckets with no items have no entry. Each bucket lists item ^ total in
     * processing order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int noise = 676293026;
        int total = bitCount ^ 0x284F69A2;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int cursor = 0;
        while (cursor < size) {
            int item = values[size - 1 - cursor];
            int lift = mix + (total - mix);
            int current = seed;
            // (total + current) * 297 can wrap. The branch either adjusts noise and lift or folds
            // the item into total.
            if ((total + current) * 297 >= noise) {
                noise -= lift - item + (lift + current) * 491;
                lift += lift - current;
            } else {
                total = total + item ^ current + noise;
            }
            int adjust = lift ^ (Integer.lowestOneBit(item) ^ lift);
            noise ^= adjust * item ^ Integer.rotateLeft(adjust, item & 31);
            int noiseSteps = 3;
            // Three rounds alternate between total and noise. noise subtracts total squared, xored
            // with total shifted right unsigned by seed & 31.
            while (noiseSteps > 0) {
                --noiseSteps;
                total -= Integer.highestOneBit(adjust) ^ noise;
                noise -= total * total ^ total >>> (seed & 31);
            }
            total += total + item - (noise - adjust);
            mix = (total + adjust) * 671 - (adjust ^ Integer.reverseBytes(seed));
            // Clearing the sign bit makes the value non-negative before % 12, so the key is 0..11;
            // a negative dividend would give a negative remainder.
            int bucketIndex = ((Integer.rotateLeft(noise, 13) - total ^ mix) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = buckets.get(bucketIndex);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketIndex, bucket);
            }
            // The stored entry uses total after this item's updates, so it is the input xored with
            // the mixing state, not the raw input.
            bucket.add(item ^ total);
            ++cursor;
        }
        return buckets;
    }

    /**
     * Uses the same tally scheme as countHexKeys. round, cursor and board evolve from seed and
     * each label's hash, and the suffix is ((rotateLeft(round, 6) - cursor) ^ board) masked to
     * 0..31.
     */
    public Map<String, Integer> countMixedKeys(String[] labels) {
        int board = seed;
        int bitCount = Integer.bitCount(board);
        int round = 676293582;
        int cursor = bitCount ^ 0x284F6BCE;
        int span = labels == null ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        int idx = 0;
        while (idx < span) {
            String token = labels[idx];
            int trio = token == null ? 0 : token.hashCode();
            // Parsed as round ^ (rotateRight(round, cursor & 31) + (seed ^ cursor)).
            int spin = round ^ Integer.rotateRight(round, cursor & 31) + (seed ^ cursor);
            cursor += Integer.rotateRight(cursor, trio & 31);
            round = spin ^ (spin ^ cursor) - (board + trio) * 909;
            int lane = 2;
            int step = 0;
            // Two board updates. On the first, cursor * step is 0, so only the second xors cursor
            // in.
            while (step < lane) {
                board = board + (round * trio - (Integer.lowestOneBit(board) ^ round)) ^ cursor * step;
                ++step;
            }
            String key = (labels[idx] == null ? "" : labels[idx].trim())
                + Integer.toHexString((Integer.rotateLeft(round, 6) - cursor ^ board) & 31);
            Integer existing = tally.get(key);
            // A missing key stores 1; otherwise the count grows by 1.
            tally.put(key, (existing == null) ? 1 : existing + 1);
            idx++;
        }
        return tally;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. count also enters the starting walker, and
     * walker, scope and offset carry from one value to the next.
     */
    public List<Long> generateLongs(int count) {
        int walker = seed ^ count;
        int reverseBytes = Integer.reverseBytes(walker);
        int offset = 676292924;
        int scope = reverseBytes ^ 0x284F693C;
        List<Long> entries = new ArrayList<>();
        int span = Math.max(0, count);
        for (int step = 0, max = Math.min(64, span); step < max; ++step) {
            // Parsed as offset ^ ((reverseBytes(walker) ^ scope) - (seed + offset)).
            int pick = offset ^ (Integer.reverseBytes(walker) ^ scope) - (seed + offset);
            scope ^= pick ^ walker;
            int gate = (pick ^ pick) & 3;
            if (gate == 1) {
                scope ^= pick * walker;
            } else if (gate == 3) {
                scope += Integer.rotateLeft(pick, pick & 31);
            }
            // offset is rebuilt from seed's bit count and scope at each step rather than
            // accumulated.
            offset = Integer.bitCount(seed) ^ scope;
            walker += ((walker | scope) ^ walker & 0x2FA) - (walker + offset);
            // The high word comes from (rotateLeft(offset, 25) + scope) ^ walker, and the low word
            // from offset without sign extension.
            entries.add((long) (Integer.rotateLeft(offset, 25) + scope ^ walker) << 32 ^ offset & 0xFFFFFFFFL);
        }
        return entries;
    }

    /**
     * Produces one printable character per input character, walking the first 64 characters from
     * the last kept one back to the first, so the output length equals the truncated input length.
     * A 70-character input yields 64 characters computed from positions 63 down to 0.
     */
    public String hashText(String input) {
        int tone = seed;
        int reverseBytes = Integer.reverseBytes(tone);
        int layer = 676293482;
        int code = reverseBytes ^ 0x284F6B6A;
        input = input == null ? "" : input;
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // (layer + ch) * 45 wraps. The unequal case rotates tone and refreshes code, while the
            // equal case rewrites layer instead.
            if ((layer + ch) * 45 != code) {
                tone = Integer.rotateRight(tone, code & 31);
                code = (code + code) * 291 - ((code | layer) ^ layer & 0x8C);
            } else {
                layer = Integer.rotateRight(layer, code & 31) ^ tone << (ch & 31);
            }
            // The arithmetic shift means a negative tone adds a negative amount.
            tone += tone >> (code & 31);
            int value = (code ^ tone) - (layer - tone);
            layer += ch * tone + (seed ^ value);
            Integer.rotateRight(value, layer & 31);
            // Four rounds each subtract a layer-derived term combined with tone; tone changes
            // between rounds, so each subtraction differs.
            for (int seedLoop = 0; seedLoop < 4; seedLoop++) {
                tone -= (tone | tone) ^ tone & 0x13B ^ ((layer | layer) ^ layer & 0x35B);
            }
            // Parsed as value ^ ((tone >> (value & 31)) - (value + layer) * 683).
            code = value ^ (tone >> (value & 31)) - (value + layer) * 683;
            // printable ASCII from 32 to 95
            builder.append((char) (((Integer.rotateLeft(layer, 27) - code ^ tone) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Passes the code through a fresh Mixer2 instance, then mixes the returned probe with seed.
     * Apart from that call, the method reads no field but seed.
     */
    public int mixCode(int code) {
        int probe = new Mixer2().mixInt(code);
        int n = seed ^ probe;
        int noise = Integer.reverse(n) ^ 0x284F6ACB;
        int cursor;
        // The product wraps. When it equals probe, as with probe 0, the else branch sets cursor
        // directly from probe.
        if (676293323 * probe != probe) {
            noise += Integer.rotateRight(noise, probe & 31) ^ (noise + probe) * 151;
            cursor = 676293323 - (Integer.rotateLeft(noise, n & 31) ^ ((seed | noise) ^ noise & 0x1A4));
        } else {
            cursor = 676293323 + (0x284F6ACB ^ probe);
        }
        int budget = noise + (((n | cursor) ^ n & 0x13F) + (noise + cursor) * 541) + (cursor >> (seed & 31));
        int drain = 2;
        do {
            // Runs twice, with drain at 2 then 1; n + n != cursor is rechecked after cursor
            // changes.
            if (n + n != cursor) {
                cursor += (n ^ probe) - ((seed | budget) ^ budget & 0x35E);
            } else {
                budget = n + cursor + (budget + drain);
            }
        } while (--drain > 0);
        // Rotations by n & 31 and cursor & 31 let both values steer swap.
        int swap = budget + (Integer.rotateRight(budget, n & 31) + Integer.rotateRight(cursor, cursor & 31));
        int current = seed;
        int spread = (n ^ current) - (current ^ n);
        // Parsed as n ^ (rotateLeft(spread, 31) + ((n + spread) * 589 + (swap - n))).
        return n ^ Integer.rotateLeft(spread, 31) + ((n + spread) * 589 + (swap - n));
    }

    /**
     * Scales each kept weight by a factor from 1 to 128 over |noise| + 1. reel, total and noise
     * carry across slots, and the weight's low 32 bits steer the mix.
     */
    public double[] weightByMix(double[] weights) {
        int reel = seed;
        int reversed = Integer.reverse(reel);
        int total = 676293152;
        int noise = reversed ^ 0x284F6A20;
        int size = weights == null ? 0 : Math.min(weights.length, 32);
        double[] array = new double[size];
        for (int i = 0; i < size; i++) {
            // As in scaleDoubles, only the low 32 bits of the bit pattern reach the integer mix.
            int bits = (int) Double.doubleToLongBits(weights[i]);
            noise = Integer.rotateRight(noise, reel & 31) ^ (reel + noise) * 903;
            Integer.rotateLeft(total, seed & 31);
            for (int j = 0; j < 3; j++) {
                noise = reel >> (total & 31) ^ total * total;
            }
            int sample = Integer.bitCount(total) ^ total ^ (bits + noise) * 785;
            int rounds = 2;
            // Two rounds. rounds is 1 in the first and 0 in the second, so highestOneBit(rounds)
            // contributes 1 and then 0.
            while (rounds > 0) {
                --rounds;
                total ^= Integer.reverse(total) ^ sample ^ sample * total;
                sample ^= sample - sample ^ (Integer.highestOneBit(rounds) ^ total);
            }
            // reel takes total shifted right arithmetically by noise & 31, xored with noise
            // shifted left by total & 31.
            reel = total >> (noise & 31) ^ noise << (total & 31);
            // Casting noise to double before Math.abs avoids the negative result Math.abs returns
            // for Integer.MIN_VALUE, so the divisor is at least 1.
            array[i] = weights[i] * (((Integer.rotateLeft(total, 28) + noise ^ reel) & 127) + 1.0)
                / (Math.abs((double) noise) + 1.0);
        }
        return array;
    }

    /**
     * Returns the last position whose mixed value equals needle, or -1. needle also seeds width,
     * and color, shift and width carry between positions.
     */
    public int findMixIndex(int[] haystack, int needle) {
        int width = seed ^ needle;
        int reverseBytes = Integer.reverseBytes(width);
        int shift = 676293241;
        int color = reverseBytes ^ 0x284F6A79;
        int lane = 0;
        int vault = haystack == null ? 0 : Math.min(haystack.length, 32);
        int catchI = -1;

        while (lane < vault) {
            int beacon = haystack[lane];
            color -= Integer.lowestOneBit(beacon) ^ color;
            int ready = 4;
            while (ready > 0) {
                --ready;
                // Four rounds with ready at 3, 2, 1, 0; shift * width wraps before the comparison.
                if (shift * width == ready) {
                    shift += color * width;
                } else {
                    width ^= width ^ ready;
                }
            }
            // The element's low five bits set the rotation here. The element also enters through
            // its lowest set bit, an or with color and its bit reversal.
            int low = beacon & 31;
            int wave = Integer.rotateLeft(shift, low) + ((color | beacon) ^ color & 0x111);
            if ((color + color) * 795 != shift) {
                color ^= Integer.highestOneBit(shift) ^ shift;
                wave -= Integer.rotateLeft(color, low) + (Integer.highestOneBit(shift) ^ wave);
            } else {
                shift ^= (wave ^ wave) - Integer.rotateRight(wave, color & 31);
            }
            width = (wave << (wave & 31) ^ (Integer.reverse(beacon) ^ wave)) + wave;
            shift ^= Integer.highestOneBit(width) ^ shift;
            // Parsed as (rotateLeft(shift, 21) ^ width ^ color) == needle. There is no break, so
            // later matches replace catchI.
            if ((Integer.rotateLeft(shift, 21) ^ width ^ color) == needle) {
                catchI = lane;
            }
            ++lane;
        }

        return catchI;
    }

    /**
     * Splits the reversed first 64 characters into consecutive pieces, closing the buffer whenever
     * bit 2 of a mixed value is zero. Every piece is non-empty, and joining the array gives the
     * reversed prefix. Example: "abc" yields pieces of "cba", such as ["cb", "a"]. Null or empty
     * input gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int light = 0x284F6C08 ^ Integer.reverse(state);
        text = text == null ? "" : text;
        int length = Math.min(text.length(), 64);
        List<String> floating = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int idx = 0;
        while (idx < length) {
            char sample = text.charAt(length - 1 - idx);
            int anchor = state - sample;
            int current = seed;
            light = (anchor + anchor) * 531 - (light - (anchor << (anchor & 31)) + current);
            state += state ^ current;
            int pick = (anchor ^ light) & 3;
            switch (pick) {
                case 0 -> state -= Integer.highestOneBit(anchor) ^ anchor;
                case 1 -> anchor += Integer.rotateLeft(state, state & 31) ^ light - sample;
                case 2 -> state += (state >> (state & 31)) - ((anchor | state) ^ anchor & 0x2D3);
                case 3 -> state -= anchor ^ sample;
                default -> anchor ^= current + light;
            }
            int outsider = anchor >> (state & 31);
            builder.append(sample);
            // Tests bit 2 (& 4). The cut comes after appending, so the current character ends its
            // piece.
            if (((Integer.rotateLeft(outsider, 13) + light ^ state) & 4) == 0) {
                floating.add(builder.toString());
                builder = new StringBuilder();
            }
            idx++;
        }
        // Keeps trailing characters that no cut closed.
        if (builder.length() > 0) {
            floating.add(builder.toString());
        }
        return floating.toArray(new String[0]);
    }

    /**
     * Emits one printable character per character of the first 64, read in order; state, params
     * and density carry across characters.
     */
    public String hashString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int density = 676292914;
        int params = bitCount ^ 0x284F6932;
        input = (input == null ? "" : input);
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        int idx = 0;
        while (idx < length) {
            char ch = input.charAt(idx);
            // Three candidate terms built from state and params for this character.
            int[] terms = {(state + params) * 5, density - params, (state | state) ^ state & 0x2C6};
            for (int step = 0; step < 3; step++) {
                density = terms[step] * params ^ params << (params & 31);
            }
            int window = params - (((state | ch) ^ state & 0x3B6) - density * ch);
            density = Integer.reverseBytes(seed) ^ state;
            int current = seed;
            // Parsed as (state >> (seed & 31)) & 3; the values 2 and 3 take the final else.
            int selector = state >> (current & 31) & 3;
            if (selector == 0) {
                window ^= (density + current) * 173 - (window ^ density);
            } else if (selector == 1) {
                density = (state + window) * 913 + (density + window);
            } else {
                window ^= ch + window ^ window + density;
            }
            int shifted = density ^ state;
            // Parsed as (window + (shifted - (density - state)) + state) ^ ((current + state) *
            // 149).
            params = window + (shifted - (density - state)) + state ^ (current + state) * 149;
            state -= shifted;
            // printable ASCII from 32 to 95
            char join = (char) (((Integer.rotateLeft(density, 17) ^ state ^ params) & 63) + 32);
            builder.append(join);
            idx++;
        }
        return builder.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, with keys rebuilt as
     * prefix + key + a lower-case hex suffix of 1 to 8 digits; keys and values pass through
     * String.valueOf, so null becomes "null". Example: prefix "p_", key "id" and suffix "1a" give
     * "p_id1a". When two entries yield one new key, the later value wins and the key keeps its
     * first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> mapping, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int echo = 676293365;
        int stage = reversed ^ 0x284F6AF5;
        Map<String, String> output = new LinkedHashMap<>();
        // Returns before the prefix is normalized, so a null map gives an empty map whatever
        // prefix is.
        if (mapping == null) {
            return output;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : mapping.entrySet()) {
            String label = String.valueOf(entry.getKey());
            int value = label.hashCode();
            // factor squares stage. stage, echo and state carry into the next entry, so each
            // suffix depends on earlier entries.
            int factor = stage * stage;
            // Parsed as state ^ (factor + factor).
            int lift = state ^ factor + factor;
            int trail = (factor + lift) * 935;
            // The two low bits of the wrapped trail select the update; default handles 2 and 3.
            switch (trail & 3) {
                case 0 ->
                    echo += echo + lift - (seed + factor) * 465;
                case 1 ->
                    echo ^= Integer.highestOneBit(lift) ^ echo;
                default ->
                    lift = (Integer.bitCount(lift) ^ echo) + ((seed | echo) ^ echo & 0x3BA);
            }
            stage = factor + (Integer.rotateLeft(echo, seed & 31) ^ lift >> (seed & 31));
            // When echo - seed equals lift, echo and state are rebuilt from lift. Otherwise state
            // absorbs the key's hash, which is the only place that hash enters.
            if (echo - seed == lift) {
                echo = echo - (lift - echo);
                state = lift + (echo + echo) * 845;
            } else {
                state = lift - ((value | echo) ^ echo & 0x36E ^ stage >>> (seed & 31));
            }
            // Parsed as toHexString((rotateLeft(echo, 1) + stage) ^ state).
            String newKey = prefix + label + Integer.toHexString(Integer.rotateLeft(echo, 1) + stage ^ state);
            output.put(newKey, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Folds the kept longs into one packed long, with reel, shift and stare carried across
     * elements. Null or empty input returns the packing of their seed-derived starting values.
     */
    public long mixLongs(long[] inputs) {
        int shift = seed;
        int reverseBytes = Integer.reverseBytes(shift);
        int reel = 676293608;
        int stare = reverseBytes ^ 0x284F6BE8;
        int ridge = inputs == null ? 0 : Math.min(inputs.length, 32);
        int idx = 0;
        while (idx < ridge) {
            long sample = inputs[idx];
            int drag = Integer.rotateLeft(reel, reel & 31) ^ (Integer.bitCount(shift) ^ shift);
            // (int)(sample ^ sample >>> 32) xors the high and low words, so 0x100000001L folds to
            // 0, like 0L. The result is then multiplied by reel with wrapping.
            int spin = reel + (int) (sample ^ sample >>> 32) * reel;
            if ((Integer.reverseBytes(shift) ^ drag) != 15) {
                int current = seed;
                stare = spin << (current & 31) ^ (shift ^ current) ^ drag;
                shift ^= shift - stare;
            } else {
                stare = (drag + shift) * 37;
            }
            // Three rounds, each multiplying spin by seed; seed 0 therefore zeroes spin and the
            // rotation amount.
            for (int round = 0; round < 3; round++) {
                spin *= seed;
                shift += Integer.rotateLeft(stare, spin & 31);
            }
            reel = spin + (spin >>> (spin & 31) ^ ((spin | spin) ^ spin & 0x348));
            shift -= (reel + shift) * 59 ^ (shift ^ shift);
            idx++;
        }
        // The high word comes from rotateLeft(reel, 16) ^ shift ^ stare, and the low word from
        // reel masked to 32 bits.
        return (long) (Integer.rotateLeft(reel, 16) ^ shift ^ stare) << 32 ^ reel & 0xFFFFFFFFL;
    }

    /**
     * Generates one int per kept position, using each element's low five bits as a rotation, then
     * insertion-sorts the array; reversed orders it from largest to smallest.
     */
    public int[] insertionSort(int[] general, boolean reversed) {
        int width = seed;
        int flipped = Integer.reverse(width);
        int offset = 676293271;
        int noise = flipped ^ 0x284F6A97;
        int limit = general == null ? 0 : Math.min(general.length, 32);
        int[] stack = new int[limit];
        for (int index = 0; index < limit; index++) {
            int token = general[index];
            int lift = Integer.rotateLeft(noise, noise & 31);
            // Only the low five bits of the element are used, so 5 and 37 affect the mix
            // identically.
            int tilt = token & 31;
            int mixed = width ^ lift + Integer.rotateLeft(noise, tilt);
            noise -= offset - mixed + mixed * offset;
            Integer.rotateLeft(noise, tilt);
            int passes = 0;
            while (passes < 2) {
                offset ^= mixed + noise;
                ++passes;
            }
            width = mixed ^ (mixed ^ noise);
            passes = 0;
            while (passes < 4) {
                // Compares noise rotated by seed & 31 with noise itself as signed ints. Neither
                // noise nor seed changes inside this loop, so all four rounds take the same
                // branch.
                if (Integer.rotateLeft(noise, seed & 31) < noise) {
                    width = (width + offset) * 855 + (width + noise);
                } else {
                    offset += width + width + (offset + passes) * 121;
                }
                ++passes;
            }
            stack[index] = Integer.rotateLeft(offset, 10) + noise ^ width;
        }
        int index = 1;
        // Each key shifts strictly larger predecessors (strictly smaller when reversed) one place
        // right, so equal values keep their relative order. Example ascending [3, 1, 2]: 1 moves
        // before 3 giving [1, 3, 2], then 2 lands between giving [1, 2, 3].
        while (index < limit) {
            int key = stack[index];
            int pointer = index - 1;
            while (pointer >= 0 && (reversed ? stack[pointer] < key : stack[pointer] > key)) {
                stack[pointer + 1] = stack[pointer];
                --pointer;
            }
            stack[pointer + 1] = key;
            ++index;
        }
        return stack;
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty consecutive pieces, cutting
     * after a character whenever bit 2 of a mixed value is zero. Joining the list restores the
     * truncated input, and null gives an empty list.
     */
    public List<String> chunkString(String input) {
        int mark = seed;
        int bitCount = Integer.bitCount(mark);
        int spur = 676292928;
        int dent = bitCount ^ 0x284F6940;
        input = (input == null ? "" : input);
        int idx = 0;
        int bounds = Math.min(input.length(), 64);
        List<String> cuts = new ArrayList<>();
        StringBuilder stash = new StringBuilder();
        while (idx < bounds) {
            char jolt = input.charAt(idx);
            dent ^= Integer.lowestOneBit(spur);
            // The sign of lowestOneBit(spur) ^ dent chooses swing: zero or negative shifts spur
            // right by its own low five bits, otherwise dent + mark is subtracted.
            int swing = (Integer.lowestOneBit(spur) ^ dent) <= 0 ? spur >> (spur & 31) : spur - (dent + mark);
            int blend = swing ^ dent;
            // The character enters only through its lowest set bit, so 'a' (0x61) and 'c' (0x63)
            // affect spur alike.
            spur = (swing ^ Integer.lowestOneBit(jolt)) + blend;
            mark = mark & 0x395 ^ (mark | mark);
            stash.append(jolt);
            if (((Integer.rotateLeft(spur, 18) + dent ^ mark) & 4) == 0) {
                cuts.add(stash.toString());
                stash = new StringBuilder();
            }
            idx++;
        }
        if (stash.length() > 0) {
            cuts.add(stash.toString());
        }
        return cuts;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, closing a piece only when the
     * three low bits of a mixed value are all zero; joining the list gives the reversed prefix.
     */
    public List<String> chunkStringMasked(String raw) {
        int column = seed;
        int reversed = Integer.reverse(column);
        int slide = 676293437;
        int eerie = reversed ^ 0x284F6B3D;
        raw = raw == null ? "" : raw;
        int stops = Math.min(raw.length(), 64);
        List<String> crusts = new ArrayList<>();
        StringBuilder brew = new StringBuilder();
        int idx = 0;
        while (idx < stops) {
            char mark = raw.charAt(stops - (1 + idx));
            column -= column * slide + ((slide | slide) ^ slide & 0x162);
            int drift = eerie - (slide + eerie);
            int wave = slide ^ (drift >> (column & 31)) + (drift - drift);
            eerie = drift + ((drift ^ column) - (drift ^ mark));
            slide = wave + (column - column + (wave - wave));
            int repeat = 4;
            do {
                // Four rounds with repeat at 4, 3, 2, 1. The product wraps, so the branch depends
                // on bits rather than on magnitude alone.
                if ((column + repeat) * 239 >= repeat) {
                    slide = Integer.rotateRight(column, mark & 31) - Integer.rotateLeft(column, eerie & 31);
                } else {
                    eerie -= (slide + repeat) * 843 - eerie * eerie;
                }
            } while (--repeat > 0);
            brew.append(mark);
            // & 7 requires three zero bits for a cut.
            if (((Integer.rotateLeft(slide, 20) ^ column ^ eerie) & 7) == 0) {
                crusts.add(brew.toString());
                brew = new StringBuilder();
            }
            idx++;
        }
        if (brew.length() > 0) {
            crusts.add(brew.toString());
        }
        return crusts;

    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty pieces, closing one when
     * bit 2 of a mixed value is zero, and returns them as an array; joining the pieces restores
     * the truncated input.
     */
    public String[] splitChunks(String source) {
        int tapeMark = seed;
        int reverseBytes = Integer.reverseBytes(tapeMark);
        int feedback = 676292777;
        int residue = reverseBytes ^ 0x284F68A9;
        source = source == null ? "" : source;
        int cap = Math.min(source.length(), 64);
        int idx = 0;
        List<String> residuals = new ArrayList<>();
        StringBuilder tapeBuffer = new StringBuilder();
        while (idx < cap) {
            char stamp = source.charAt(idx);
            int step = residue ^ ((seed | residue) ^ residue & 0xAF);
            // Parsed as tapeMark ^= (step ^ stamp) - (feedback >> (step & 31)); the character
            // enters here.
            tapeMark ^= (step ^ stamp) - (feedback >> (step & 31));
            for (int round = 0; round < 2; round++) {
                // (feedback + feedback) * 941 wraps. The comparison with round, 0 then 1, decides
                // whether step or feedback is updated.
                if ((feedback + feedback) * 941 <= round) {
                    step += (tapeMark | step) ^ tapeMark & 0x226;
                } else {
                    feedback = tapeMark - feedback ^ (Integer.reverse(tapeMark) ^ feedback);
                }
            }
            int bias = (seed + step) * 485;
            residue = Integer.rotateRight(step, feedback & 31) ^ bias;
            feedback -= (feedback | feedback) ^ feedback & 0x34C;
            tapeBuffer.append(stamp);
            if (((Integer.rotateLeft(feedback, 20) + residue ^ tapeMark) & 4) == 0) {
                residuals.add(tapeBuffer.toString());
                tapeBuffer = new StringBuilder();
            }
            idx++;
        }
        if (tapeBuffer.length() > 0) {
            residuals.add(tapeBuffer.toString());
        }
        return residuals.toArray(new String[0]);
    }

    /**
     * Each of the first 64 characters adds 1 to 4, chosen by tone & 3, to one of three counters
     * picked by the mixing. The counters therefore sum to between the character count and four
     * times it; null or empty input gives [0, 0, 0].
     */
    public int[] countChars(String source) {
        int mark = seed;
        int reverseBytes = Integer.reverseBytes(mark);
        int phase = 676292914;
        int tone = reverseBytes ^ 0x284F6932;
        source = source == null ? "" : source;
        int span = Math.min(source.length(), 64);
        int idx = 0;
        int[] counters = new int[3];
        while (idx < span) {
            char token = source.charAt(idx);
            int gate = phase - phase & 3;
            int conflictSteps = 2;
            switch (gate) {
                case 0 -> mark += Integer.rotateRight(mark, mark & 31);
                case 1 -> phase += phase * mark - (phase + phase);
                case 2 -> tone += seed * tone;
                case 3 -> mark += tone >>> (seed & 31);
                default -> tone = tone & 0x2DF ^ (tone | phase);
            }
            int sway = mark + phase + tone * mark;
            tone = seed * sway;
            phase = sway - sway + (Integer.highestOneBit(sway) ^ sway) ^ phase;
            // The character enters through (phase | token) ^ (phase & 0x2F), to which sway * tone
            // is added.
            mark = ((phase | token) ^ phase & 0x2F) + sway * tone;
            do {
                // Two rounds, using conflictSteps 2 then 1 as the rotation.
                if (Integer.rotateLeft(mark, conflictSteps & 31) != phase) {
                    phase = (tone | mark) ^ tone & 0x2C9;
                } else {
                    tone += (phase + tone) * 655;
                }
            } while (--conflictSteps > 0);
            // Clearing the sign bit before % 3 keeps the index in 0..2.
            int bucket = ((Integer.rotateLeft(phase, 28) - tone ^ mark) & 0x7FFFFFFF) % 3;
            // Example: a tone whose low bits are binary 10 adds 3.
            counters[bucket] += (tone & 3) + 1;
            idx++;
        }
        return counters;
    }

    /**
     * Emits one printable character per character of the first 64, read in order; pattern, base
     * and region carry across characters.
     */
    public String hashChars(String input) {
        int pattern = seed;
        int bitCount = Integer.bitCount(pattern);
        int base = 676293303;
        int region = bitCount ^ 0x284F6AB7;
        input = input == null ? "" : input;
        int edge = Math.min(input.length(), 64);
        int idx = 0;
        StringBuilder buffer = new StringBuilder();
        while (idx < edge) {
            char signal = input.charAt(idx);
            int start = pattern + ((region ^ base) + (base - region));
            int echo = 0;
            // base does not change inside this loop, so region grows by 8 * base, with wrapping.
            while (echo < 4) {
                region += base + base;
                ++echo;
            }
            int tri = base - Integer.rotateRight(region, seed & 31) ^ (Integer.bitCount(region) ^ region);
            pattern = start - (tri >>> (signal & 31));
            // The char widens to int before reverseBytes, moving its bits to the top byte: 'A'
            // (0x41) becomes 0x41000000.
            base = tri + ((Integer.reverseBytes(signal) ^ tri) + (pattern >>> (tri & 31)));
            int select = Integer.rotateRight(region, base & 31) & 3;
            switch (select) {
                case 0 -> region = (base << (seed & 31)) + (pattern + base) * 747;
                case 1 -> pattern -= ((base | pattern) ^ base & 0x3A5) + (pattern - seed);
                case 2 -> region -= (seed + region) * 289 + (region ^ pattern);
                case 3 -> pattern ^= (base | base) ^ base & 0x1A1 ^ ((region | base) ^ region & 0x46);
                default -> region ^= (signal | region) ^ region & 0x223;
            }
            // printable ASCII from 32 to 95
            char out = (char) (((Integer.rotateLeft(base, 10) ^ pattern ^ region) & 63) + 32);
            buffer.append(out);
            ++idx;
        }
        return buffer.toString();
    }

    /**
     * Rescales each kept value by a factor from 1 to 128 over |gem| + 1. border, echo and gem
     * carry across slots, and only the low five bits of the value's bit pattern enter, as a
     * rotation of border.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int border = seed;
        int reverseBytes = Integer.reverseBytes(border);
        int echo = 676292868;
        int gem = reverseBytes ^ 0x284F6904;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] projected = new double[length];
        int index = 0;
        while (index < length) {
            int rawBits = (int) Double.doubleToLongBits(values[index]);
            int branch = Integer.rotateRight(border, echo & 31);
            int pass = 3;
            do {
                // gem * echo == 10 is tested in each of three rounds with wrapping multiplication;
                // otherwise branch accumulates gem | pass, with pass at 3, 2, 1.
                if (gem * echo == 10) {
                    int current = seed;
                    echo ^= gem - current ^ (echo ^ current);
                } else {
                    branch = ((gem | pass) ^ gem & 0x2B7) + (branch - echo);
                }
            } while (--pass > 0);
            border = branch + ((gem | echo) ^ gem & 0x1B4);
            gem ^= Integer.rotateRight(border, rawBits & 31) - (echo + gem) * 723;
            int cycles = 4;
            while (cycles > 0) {
                // Compares border rotated by its own low five bits with border as signed ints.
                // Only the first branch changes border, so the outcome can switch between rounds.
                if (Integer.rotateLeft(border, border & 31) < border) {
                    border = border & 0x34D ^ (border | border);
                } else {
                    gem ^= (seed + gem) * 811;
                }
                --cycles;
            }
            projected[index] = values[index] * (((Integer.rotateLeft(echo, 23) + gem ^ border) & 127) + 1.0)
                / (Math.abs((double) gem) + 1.0);
            index++;
        }
        return projected;
    }

    /**
     * Folds a two-dimensional array into one packed long. Rows are read top to bottom and each
     * row's first 16 cells right to left; null rows are skipped without changing state. A row of
     * 20 cells contributes cells 15 down to 0.
     */
    public long hashMatrix(int[][] array) {
        int filter = seed;
        int reverseBytes = Integer.reverseBytes(filter);
        int color = 676293079;
        int pattern = reverseBytes ^ 0x284F69D7;
        int rows = array == null ? 0 : Math.min(array.length, 16);
        int rowPointer = 0;
        while (rowPointer < rows) {
            int[] target = array[rowPointer];
            if (target != null) {
                int span = Math.min(target.length, 16);
                int cell = 0;
                while (cell < span) {
                    int accent = array[rowPointer][span - 1 - cell];
                    // pattern + color wraps. The unequal case shifts pattern left by color & 31
                    // and rebuilds filter from the cell; the equal case only adjusts pattern.
                    if (pattern + color != accent) {
                        pattern <<= color & 31;
                        filter = Integer.rotateLeft(color, filter & 31) - (pattern ^ accent);
                    } else {
                        pattern -= filter ^ pattern;
                    }
                    int sum = filter + accent;
                    int current = seed;
                    filter += sum + (color + current) * 869;
                    // Parsed as color ^ ((accent ^ pattern) + (filter >>> (color & 31))).
                    int folded = color ^ (accent ^ pattern) + (filter >>> (color & 31));
                    color = folded + (folded + filter ^ current * folded);
                    cell++;
                }
            }
            rowPointer++;
        }
        // The high word comes from (rotateLeft(color, 30) - pattern) ^ filter and the low word
        // from color; empty input returns the packing of the seed-derived starting values.
        return (long) (Integer.rotateLeft(color, 30) - pattern ^ filter) << 32 ^ color & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index whose mixed value equals value, or -1. value also seeds color, and
     * filter and boost carry between positions.
     */
    public int findIndexMixed(int[] series, int value) {
        int color = seed ^ value;
        int reverseBytes = Integer.reverseBytes(color);
        int boost = 676293205;
        int filter = reverseBytes ^ 0x284F6A55;
        int length = (series == null ? 0 : Math.min(series.length, 32));
        int index = 0;
        int chosen = -1;
        for (; index < length; index++) {
            int token = series[index];
            int[] terms = new int[2];
            filter += color + boost;
            // Parsed as (boost ^ (boost - token - rotateLeft(filter, seed & 31))) + (seed +
            // filter) * 835; the element enters here and again in boost.
            int spike = (boost ^ boost - token - Integer.rotateLeft(filter, seed & 31)) + (seed + filter) * 835;
            terms[0] = (color + filter) * 553;
            terms[1] = Integer.bitCount(color) ^ filter;
            // Two rounds, each folding terms[cycle], color and spike + filter into spike.
            for (int cycle = 0; cycle < 2; cycle++) {
                spike ^= terms[cycle] ^ color ^ spike + filter;
            }
            boost = spike ^ filter - token;
            if ((Integer.rotateLeft(boost, 30) ^ color ^ filter) == value) {
                chosen = index;
            }
        }
        return chosen;
    }

    /**
     * Transforms each kept int, carrying noise and branch across positions; entropy comes from
     * seed's bit count and stays fixed.
     */
    public int[] mixInts(int[] values) {
        int branch = seed;
        int bitCount = Integer.bitCount(branch);
        int noise = 676293125;
        int entropy = bitCount ^ 0x284F6A05;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] array = new int[count];
        int index = 0;
        while (index < count) {
            int code = values[index];
            int spread = noise + Integer.rotateRight(branch, entropy & 31) ^ seed + entropy;
            noise = spread - (branch * entropy ^ (Integer.reverseBytes(spread) ^ branch));
            // A single round that compares reverseBytes(noise) ^ noise with 28.
            int rounds = 1;
            while (rounds > 0) {
                --rounds;
                if ((Integer.reverseBytes(noise) ^ noise) == 28) {
                    branch = noise - noise ^ (entropy + noise) * 947;
                } else {
                    noise = (Integer.reverse(entropy) ^ noise) - (branch - noise);
                }
            }
            // Parsed as (branch * entropy) ^ (code + noise); the input value enters here.
            int folded = branch * entropy ^ code + noise;
            branch = folded - ((entropy >>> (noise & 31)) - ((folded | noise) ^ folded & 0x143));
            array[index] = Integer.rotateLeft(noise, 27) ^ branch ^ entropy;
            index++;
        }
        return array;
    }

    /**
     * Builds keys of the same prefix + key + hex suffix shape as prefixMapKeys, with lane as the
     * only state carried between entries and each key's hash mixed into the suffix. A null map
     * gives an empty map, null keys and values become "null", and colliding new keys keep the
     * later value.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> mapA, String prefix) {
        int lane = Integer.reverseBytes(seed) ^ 0x284F6ADB;
        Map<String, String> output = new LinkedHashMap<>();
        if (mapA == null) {
            return output;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : mapA.entrySet()) {
            String label = String.valueOf(entry.getKey());
            int marker = label.hashCode();
            int remaining = 4;
            while (remaining > 0) {
                int step = remaining - 1;
                // remaining runs from 4 to 1, so remaining + 676293338 <= 676293339 holds only
                // when remaining is 1, the last pass with step 0.
                if (remaining + 676293338 <= 676293339) {
                    lane -= lane << (step & 31);
                }
                remaining = step;
            }
            int vent = lane - 676293339;
            // marker is the key's String.hashCode, and both products with it wrap.
            int mixed = vent - ((0x284F6ADB | vent) ^ 0x251) + (676293339 * marker + (marker + 676293339) * 49);
            lane -= (lane | mixed) ^ lane & 0x1CB;
            int folded = mixed + ((mixed ^ lane) + Integer.rotateRight(lane, 27));
            // Parsed as toHexString((rotateLeft(676293339, 21) - lane) ^ folded).
            String module = prefix + label + Integer.toHexString(Integer.rotateLeft(676293339, 21) - lane ^ folded);
            output.put(module, String.valueOf(entry.getValue()));
        }
        return output;
    }
}
