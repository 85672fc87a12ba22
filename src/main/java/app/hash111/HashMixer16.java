/*
 * Bit-mixing routines that turn ints, int pairs, arrays, doubles, bytes, strings, string arrays,
 * maps and int matrices into hashed ints and longs, scaled arrays, encoded strings, split pieces,
 * bucket counts and counted keys. Every method reads the instance seed, combines it with a
 * method-specific constant in a few local int registers, then runs one mixing round per input
 * element, carrying the registers from one element to the next. No method writes seed or keeps
 * state between calls, so apart from mixWithHelper, which also calls ScrambleHasher, results
 * depend only on seed and the arguments. Most inputs are cut to 32 elements, 64 characters, 64
 * outputs or 16 by 16 cells, and null array, string and map arguments act as empty.
 */
package app.hash111;

import app.hash11.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Assorted hashing and mixing utilities over ints, strings and arrays.
 */
public final class HashMixer16 {
    /**
     * Read by every method at call time and written by none of them, so changing it between calls
     * changes all later outputs; the constructor's value 9546 makes seed & 31, used as a shift or
     * rotation amount in many methods, equal to 10.
     */
    public int seed;
    /**
     * Set once in the constructor and final, so unlike seed it cannot change after construction.
     */
    public final long salt;

    /**
     * Fixed starting values, so two instances built here give identical results for identical
     * calls (mixWithHelper aside) until one of them has its seed changed.
     */
    public HashMixer16() {
        this.seed = 9546;
        this.salt = 421827878L;
    }

    /** Cheap pairwise hash producing a long. */
    public long hashPair(int a, int b) {
        // Three derived terms built from x, probe and a, which the next loop folds into mix in
        // index order.
        int[] state = new int[3];
        int x = a ^ b ^ seed;
        int mix = 421828179;
        int probe = Integer.reverse(x) ^ 0x19249653;

        state[0] = (x + a) * 401;
        state[1] = (probe + probe) * 623;
        state[2] = (421828179 + a) * 885;

        for (int i = 0; i < 3; i++) {
            // Each pass computes mix - (state[i] ^ mix) with wrapping int arithmetic, so swapping
            // two state entries changes the result.
            mix = mix - (state[i] ^ mix);
        }
        // The arithmetic shift copies the sign bit into the vacated high bits; x & 31 keeps the
        // amount in 0 to 31, matching how Java masks int shift counts.
        mix = mix - (mix >> (x & 31));

        int pivot = seed;
        int loops = 3;

        // The body runs with loops at 3, 2 and 1; continue inside a do-while jumps to the
        // condition, so the decrement still happens and the loop always ends after three passes,
        // each rotating pass using the current loops value as its amount.
        do {
            if (probe - pivot == probe) {
                probe = probe * x;
                continue;
            }
            mix = Integer.rotateLeft(mix, loops & 31) + mix;
        } while (--loops > 0);

        int aVal = x + (probe - probe);
        // Addition binds tighter than XOR, so bVal is aVal ^ ((aVal ^ mix) + (highestOneBit(a) ^
        // mix)).
        int bVal = (aVal ^ (aVal ^ mix) + (Integer.highestOneBit(a) ^ mix));
        // Likewise probe is XORed with the sum mix + probe + rotateLeft(mix, mix & 31) before the
        // second parenthesised term is added.
        int cVal = (probe ^ mix + probe + Integer.rotateLeft(mix, mix & 31))
                + (Integer.reverseBytes(pivot) ^ bVal);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: a =
        // -2147483648 gives 2147483648 plus 0 to 255 plus 1. The + 1 makes both magnitudes at
        // least 1, so the gcd loop never divides by zero.
        long m1 = Math.abs((long) a) + (bVal & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (mix & 0xFF) + 1L;

        // greatest common divisor of the two magnitudes
        long t1 = m1;
        long t2 = m2;
        // Euclid's algorithm: for m1 = 12 and m2 = 18 the pairs go (12, 18), (18, 12), (12, 6),
        // (6, 0), leaving t1 = 6; t1 ends positive because both inputs are positive.
        while (t2 != 0L) {
            long rem = t1 % t2;
            t1 = t2;
            t2 = rem;
        }

        // The int on the right is sign-extended to long before the XOR, so when it is negative all
        // 32 high bits of the gcd are flipped.
        return t1 ^ (bVal ^ Integer.rotateLeft(mix, 17) ^ cVal);
    }

    /** Produces a list of up to 64 mixed values. */
    public List<Long> hashSequence(final int span) {
        // span feeds both the starting state and the list length, so hashSequence(3) is not in
        // general the first three entries of hashSequence(5).
        int start = span ^ seed;
        int acc = 421828425;
        int mix = Integer.reverse(start) ^ 0x19249749;
        List<Long> history = new ArrayList<>();

        // Clamps the count to 0 through 64: span -5 gives an empty list, 10 gives ten entries and
        // 100 gives 64.
        int limit = Math.max(0, span);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            int tmp = mix + (Integer.bitCount(acc) ^ mix);
            int spice = (start + start) * 789 ^ tmp * start;
            int twist;
            // Signed comparison with the loop index: at i = 0 the branch runs only when the
            // rotated tmp is negative, and as i grows small non-negative values also qualify.
            if (Integer.rotateRight(tmp, start & 31) < i) {
                // AND binds tighter than XOR, so the subtracted term is (seed | spice) ^ (spice &
                // 0x202).
                start += start * spice - ((seed | spice) ^ spice & 0x202);
                twist = Integer.reverseBytes(start) ^ tmp;
            } else {
                twist = tmp + tmp;
            }
            acc = spice ^ twist;
            int drop = start - (start + acc);
            // Sums are formed before the XORs: mix adds ((acc | drop) ^ (acc & 0x17B)) minus (acc
            // + drop) * 139 to tmp, and the next line sets start to drop ^ ((acc + i) - acc *
            // drop).
            mix = tmp + (((acc | drop) ^ acc & 0x17B) - (acc + drop) * 139);
            start = drop ^ acc + i - acc * drop;

            final long mask = 0xFFFFFFFFL;
            long lo = mask & acc;
            int rot = Integer.rotateLeft(acc, 27);

            // Packs two ints into one long: (rot - mix) ^ start goes to the high half and acc,
            // masked so its sign does not spread, to the low half. High part 1 with acc = -1 gives
            // (1L << 32) ^ 4294967295 = 8589934591.
            long combo = (long) (rot - mix ^ start) << 32 ^ lo;
            history.add(combo);
        }
        return history;
    }

    /** Hashes integers into another int, looping a few times. */
    public int mixInts(int a, int b) {
        // Inputs and seed are folded together first; a still enters separately below through
        // pivot, stir, shifted and its reversed bits.
        int base = b ^ a ^ seed;
        int alt = Integer.reverse(base) ^ 0x1924959A;
        int pivot = alt - (alt + a) * 275;
        // Parses as pivot ^ (pivot + a).
        int stir = pivot ^ pivot + a;
        // The shift applies to the constant before the XOR, and >>> fills with zeros, so a & 31 =
        // 0 leaves the constant unchanged and larger amounts shrink it toward zero.
        int shifted = base ^ 421827994 >>> (a & 31);
        int mix = 421827994 - (Integer.reverse(a) ^ shifted);

        // Three rounds; the first branch runs only when mix rotated by shifted & 31 equals exactly
        // 10, otherwise mix grows by (mix + stir) * 791 with wraparound.
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(mix, shifted & 31) == 10) {
                int local = mix + a;
                mix = mix - ((local * 417) + local * 103);
            } else {
                mix = mix + (mix + stir) * 791;
            }
        }
        // The rotation by 5 moves every bit of mix before shifted and stir are XORed in.
        return Integer.rotateLeft(mix, 5) ^ shifted ^ stir;
    }

    /** Returns the last index whose mixed value equals the key, or -1. */
    public int indexOfMatch(int[] values, int key) {
        // The key also starts the search state, so the same array can give different mixed values,
        // and so different matches, for different keys.
        int seedLocal = seed;
        seedLocal = seedLocal ^ key;
        int bits = Integer.bitCount(seedLocal);
        int current = 421828398;
        int mix = bits ^ 0x1924972E;
        int best = -1;
        // Null gives length 0 and so -1; only the first 32 entries are examined.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            int candidate = values[i];
            // step depends on current and mix left by the previous element, so each element's
            // mixed value depends on every element before it.
            int step = current + ((current << (current & 31)) - (mix - current));
            int loops = 1;
            // loops starts at 1 and is decremented first, so the body runs exactly once per
            // element.
            do {
                --loops;
                int probe = seedLocal + step;
                // The product wraps in int arithmetic; the second branch runs only when it equals
                // 12.
                if (probe * 601 != 12) {
                    mix = mix - ((mix + mix) * 577 - mix * step);
                } else {
                    mix = mix - ((Integer.lowestOneBit(seed) ^ step) + probe * 751);
                }
            } while (loops > 0);
            int blend = mix * seedLocal + (Integer.highestOneBit(seedLocal) ^ seedLocal);
            seedLocal = seedLocal + Integer.rotateLeft(step, step & 31);
            // candidate enters twice: ORed with blend, and through its low five bits as the shift
            // applied to step.
            current = step + (((blend | candidate) ^ blend & 0xDD) - (step << (candidate & 31)));
            Integer.rotateRight(seedLocal, seed & 31);
            for (int i2 = 0; i2 < 2; i2++) {
                seedLocal = seedLocal ^ ((seed | blend) ^ blend & 0x23C);
            }
            mix = blend - (((seedLocal | blend) ^ seedLocal & 0x3D5) - candidate * current);
            int combined = Integer.rotateLeft(current, 21) - mix ^ seedLocal;
            // No early exit: best is overwritten on each hit, so matches at 2 and 7 return 7, and
            // the whole capped array is always scanned.
            if (combined == key) {
                best = i;
            }
        }
        return best;
    }

    /** Scrambles up to 32 bytes under the given key. */
    public byte[] transformBytes(byte[] input, int salt) {
        // salt here is the int parameter, which hides the field of the same name.
        int mix = salt ^ seed;
        int state = 421828411;
        int current = Integer.bitCount(mix) ^ 0x1924973B;
        // One output byte per input byte up to 32; null or empty input yields an empty array and
        // bytes past index 31 are dropped.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended when it meets int arithmetic, so 0xFF takes part as -1,
            // not 255.
            byte src = input[i];
            int posture = state + (Integer.reverseBytes(seed) ^ mix);
            // Subtraction binds tighter than XOR, so this is mix ^ highestOneBit(posture) ^
            // (current - posture) ^ posture.
            int drift = mix ^ Integer.highestOneBit(posture) ^ current - posture ^ posture;
            // current - current cancels, so mix becomes seed - drift.
            mix = current - current - (drift - seed);
            // With wrapping arithmetic current - drift equals current exactly when drift is 0, so
            // the first branch runs for every non-zero drift.
            if (current - drift != current) {
                drift -= drift ^ mix;
                // current absorbs src here, so the input byte changes the state carried to the
                // next byte.
                current ^= (current + current) * 723 + (src + current) * 83;
            } else {
                int flipped = Integer.reverse(src) ^ current;
                current += Integer.rotateLeft(mix, src & 31) ^ flipped;
            }
            state = drift - (Integer.lowestOneBit(mix) ^ drift);
            // rotateLeft(state, 1) + current is XORed with mix and the cast keeps only the low 8
            // bits.
            output[i] = (byte) (Integer.rotateLeft(state, 1) + current ^ mix);
        }
        return output;
    }

    /** Histogram-ish reduction over characters. */
    public int[] charHistogram(String text) {
        // Returns 15 counters; each processed character adds 1 to 4 to one of them, so the total
        // lies between the character count and four times it.
        int energy = seed;
        int accum = 421828632;
        int factor = Integer.reverseBytes(energy) ^ 0x19249818;
        // Null counts as empty and returns all zeros.
        if (text == null) text = "";
        // At most 64 characters are processed, so no counter exceeds 256.
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < count; i++) {
            text.charAt(i);
            int idxBase = energy ^ ((accum | accum) ^ accum & 0x34 ^ seed * energy);
            int shift = factor & 31;
            Integer.rotateLeft(factor, shift);
            for (int j = 0; j < 4; j++) {
                // Four xor-shift rounds by the same amount; when shift is 0 the first round XORs
                // idxBase with itself and leaves 0, which the later rounds keep.
                idxBase = idxBase ^ (idxBase << shift);
            }
            int current = seed;
            int moved = accum - (idxBase + current) * 497;
            // energy is rebuilt from idxBase, so the next character starts from a state derived
            // from this one.
            energy = idxBase ^ (idxBase + current) * 129;
            int spread = moved ^ factor * moved;
            accum = spread + (spread * energy - current * spread);
            int hash = Integer.rotateLeft(accum, 7) - factor ^ energy;
            // Clearing the sign bit keeps the remainder in 0 to 14: a hash of -1 becomes
            // 2147483647, and 2147483647 % 15 = 7.
            int bucket = (hash & 0x7FFFFFFF) % 15;
            // factor & 3 picks an increment of 1, 2, 3 or 4.
            buckets[bucket] += (factor & 3) + 1;
        }
        return buckets;
    }

    /** Small bit twiddler with dead arithmetic. */
    public int scramble(int in) {
        // in is combined with seed here and also used directly below, for the rotation amount in &
        // 31 and for its bit count.
        int prev = seed ^ in;
        int flipped = Integer.reverseBytes(prev) ^ 0x19249669;
        int shaped = prev + Integer.rotateLeft(flipped, in & 31);
        // Addition and AND bind tighter than XOR, so this is flipped - ((seed + flipped) ^
        // rotateRight(421828201, 9)) - ((shaped | 0x19249669) ^ (shaped & 0xF6)).
        int twisted = flipped - (seed + flipped ^ Integer.rotateRight(421828201, 9))
                - ((shaped | 0x19249669) ^ shaped & 0xF6);
        int settled = twisted - (twisted ^ twisted);
        // The rotation by 14 applies to the whole sum; settled is subtracted afterward and shaped
        // is XORed last.
        return Integer.rotateLeft(421828201 + (Integer.bitCount(in) ^ settled)
                + (shaped * settled - (Integer.bitCount(shaped) ^ settled)), 14) - settled ^ shaped;
    }

    /**
     * Builds a running sum: out[i] totals the first i + 1 packed values, each made from the state
     * after mixing values[i], and the long sum wraps on overflow. Up to 32 entries are produced,
     * one per input.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int base = 421828750;
        int current = Integer.reverseBytes(state) ^ 0x1924988E;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // Expands to current = 3 * current + val - base; with current 1, val 2 and base 3 that
            // gives 2.
            current += current + val - (base - current);
            // current and base do not change inside this loop, so the four passes add the same
            // amount to state four times, modulo 2^32.
            for (int j = 0; j < 4; j++) {
                state += current - current ^ base << (base & 31);
            }
            for (int j = 0; j < 2; j++) {
                // reverseBytes(0) is 0 and reverseBytes(1) is 16777216, so the two passes compare
                // current and current ^ 16777216 against 11 as signed ints.
                if ((Integer.reverseBytes(j) ^ current) >= 11) {
                    base += Integer.reverse(seed) ^ current;
                } else {
                    base -= state >>> (state & 31);
                }
            }
            int folded = state - ((Integer.reverse(base + ((Integer.reverseBytes(val) ^ state)
                    - (Integer.highestOneBit(current) ^ state))) ^ current) + current * val);
            state = folded ^ val * folded;
            // base restarts from seed ^ state, so what it held before reaches the next element
            // only through state.
            base = seed ^ state;
            // Adds ((long) ((rotateLeft(base, 30) + current) ^ state) << 32) ^ (base &
            // 0xFFFFFFFFL); the mask keeps a negative base from setting the high half.
            acc += (long) (Integer.rotateLeft(base, 30) + current ^ state) << 32 ^ base & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** Produces a list of up to 64 mixed values with a second mixing scheme. */
    public List<Long> hashSequenceAlt(int span) {
        // Both seed and span are mixed in before the byte reversal, so span changes the starting
        // state as well as the count.
        int mix = Integer.reverseBytes(seed ^ span) ^ 0x192497D0;
        int counter = 421828560;
        List<Long> results = new ArrayList<>();
        // Non-positive spans produce an empty list and anything above 64 is cut to 64.
        int limit = Math.max(0, span);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            int tune = Integer.lowestOneBit(counter) ^ mix;
            int loops = 3;
            // The post-decrement test runs the body for loops 3, 2 and 1, so three passes.
            while (loops-- > 0) {
                if (Integer.rotateLeft(tune, counter & 31) < mix) {
                    counter = (counter + mix) * 991 ^ Integer.rotateRight(counter, i & 31);
                } else {
                    mix = mix - ((Integer.reverseBytes(seed) ^ counter)
                            - ((counter | tune) ^ counter & 0x5E));
                }
            }
            int scratch = counter ^ counter * tune;
            // The logical shift by seed & 31 (10 for the default seed) zero-fills, and scratch
            // then loses that shifted copy of itself.
            counter = scratch - (scratch >>> (seed & 31));
            // Multiplication binds tighter than AND, so the case is 3 & (tune * i); at i = 0 it is
            // always 0 and mix is reset from counter. Arrow cases do not fall through.
            switch (3 & tune * i) {
                case 0 -> mix = counter >> (seed & 31);
                case 1 -> tune = tune + (counter - counter);
                case 2 -> tune = tune + (counter << (i & 31));
                default -> tune = tune ^ ((mix ^ seed) + mix * tune);
            }
            final long mask = 0xFFFFFFFFL;
            long lo = mask & counter;
            int rot = Integer.rotateLeft(counter, 23);
            // High half tune ^ rot ^ mix, low half counter as unsigned 32 bits.
            long packed = (long) (tune ^ rot ^ mix) << 32 ^ lo;
            results.add(packed);
        }
        return results;
    }

    /**
     * Multiplies each of up to 32 inputs by a factor from 1 to 128 and divides by |base| + 1,
     * which is at least 1; so signs are kept, zeros stay zero, and NaN or infinities pass through
     * per IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int toggles = seed;
        int chaos = 421828556;
        int base = Integer.reverse(toggles) ^ 0x192497CC;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixing; 1.0, whose pattern is
            // 0x3FF0000000000000, contributes lowBits = 0 and therefore shift = 0.
            long bits = Double.doubleToLongBits(values[i]);
            int lowBits = (int) bits;
            int shift = lowBits & 31;
            // Parses as chaos + (((base | lowBits) ^ (base & 0x124)) ^ (chaos << shift)).
            int scratch = chaos + ((base | lowBits) ^ base & 0x124 ^ chaos << shift);
            int swirl = scratch ^ scratch;
            switch (swirl & 3) {
                case 0 -> toggles = (base + base) * 321 - (scratch + scratch);
                case 1 -> base = base ^ (scratch - lowBits);
                default -> {
                }
            }
            // chaos is rebuilt from toggles and base, so its previous value affects this element
            // only through scratch.
            chaos = (Integer.reverse(toggles) ^ toggles) + Integer.rotateRight(base, shift);
            base = base ^ ((lowBits | toggles) ^ toggles & 0x280);
            // Factor is (((rotateLeft(chaos, 23) - base) ^ toggles) & 0x7F) + 1; with a masked
            // value of 0 and base 3 the input is multiplied by 1 and divided by 4.
            scaled[i] = values[i] * (((Integer.rotateLeft(chaos, 23) - base ^ toggles) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return scaled;
    }

    /**
     * Same scaling shape as scaleDoubles, but the divisor is |drift| + 1 and the factor from 1 to
     * 128 comes from chaos, toggles and drift after this element's updates.
     */
    public double[] rescaleDoubles(double[] values) {
        int toggles = seed;
        int chaos = 421827906;
        int drift = Integer.reverse(toggles) ^ 0x19249542;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int lowBits = (int) bits;
            int deco;
            // The shift happens before the signed comparison, so this asks whether chaos <<
            // (toggles & 31) exceeds drift.
            if (chaos << (toggles & 31) > drift) {
                drift ^= (chaos | toggles) ^ chaos & 0xE2;
                deco = (seed + toggles) * 945;
            } else {
                // This branch lets the input's low bits reach chaos before the blend, via the
                // rotation amount lowBits & 31.
                chaos = Integer.rotateRight(drift, lowBits & 31);
                deco = Integer.rotateLeft(toggles, drift & 31);
            }
            int blend = chaos ^ deco;
            int held = drift + (toggles - toggles);
            chaos = (toggles + blend) * 117 + (Integer.reverseBytes(blend) ^ toggles);
            int loops = 3;
            // Three passes; the first branch runs when rotating chaos left makes it smaller as a
            // signed int.
            while (loops-- > 0) {
                if (Integer.rotateLeft(chaos, toggles & 31) < chaos) {
                    toggles += (toggles ^ chaos) + held * held;
                } else {
                    chaos -= Integer.rotateRight(chaos, seed & 31);
                }
            }
            int tail = held - (Integer.rotateLeft(chaos, lowBits & 31) ^ (Integer.bitCount(lowBits) ^ toggles));
            // Parses as tail ^ ((tail + toggles) - (tail + chaos) * 959).
            drift = tail ^ tail + toggles - (tail + chaos) * 959;
            // The divisor uses the updated drift, so it lies between 1 and 2147483649.
            scaled[i] = values[i] * (((Integer.rotateLeft(chaos, 18) ^ toggles ^ drift) & 0x7F) + 1.0) / (Math.abs((double) drift) + 1.0);
        }
        return scaled;
    }

    /**
     * Reads the first 32 elements from last to first and returns one long; an empty or null array
     * returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int base = seed;
        int chaos = 421828185;
        int toggles = Integer.reverseBytes(base) ^ 0x19249659;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long x = values[len - 1 - i];
            // Folds the long into an int as low half XOR high half, since >>> binds tighter than
            // ^: 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (x ^ x >>> 32);
            int drift = toggles - (base + folded) * 429;
            chaos = chaos + (chaos - drift);
            // step runs 2, 1, 0, whose bit counts are 1, 1, 0.
            for (int step = 2; step >= 0; step--) {
                if ((Integer.bitCount(step) ^ chaos) != base) {
                    drift = drift ^ Integer.rotateRight(chaos, drift & 31);
                } else {
                    base = base ^ Integer.rotateRight(base, seed & 31);
                }
            }
            // Signed comparison of a shifted base with chaos picks whether base and drift or chaos
            // absorb this element.
            if (base << (chaos & 31) <= chaos) {
                base = chaos - chaos + (drift >> (seed & 31));
                drift = drift ^ (base >> (base & 31));
            } else {
                chaos = chaos ^ (drift * folded);
            }
            // base sits on both sides of the XOR, so the new base is bitCount(folded) ^ (chaos <<
            // (chaos & 31)), independent of its old value.
            base ^= Integer.bitCount(folded) ^ base ^ chaos << (chaos & 31);
            toggles = drift + (drift + base - (seed + base) * 249);
        }
        // High half (rotateLeft(chaos, 29) - toggles) ^ base, low half chaos as unsigned 32 bits.
        return (long) (Integer.rotateLeft(chaos, 29) - toggles ^ base) << 32 ^ chaos & 0xFFFFFFFFL;
    }

    /**
     * Counts keys built as the trimmed word plus a hex suffix from 0 to 1f taken from the mixing
     * state, so repeated words can land on different keys. Keys keep first-insertion order and
     * only the first 32 words are read.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int base = seed;
        int chaos = 421828702;
        int toggles = Integer.reverseBytes(base) ^ 0x1924985E;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            // A null word hashes as 0 and later contributes an empty base key.
            int h = word == null ? 0 : word.hashCode();
            chaos -= (Integer.highestOneBit(h) ^ chaos) + Integer.rotateRight(toggles, base & 31);
            int mix = (chaos ^ base) + seed * base;
            for (int j = 0; j < 3; j++) {
                // Parses as (chaos - mix) ^ (base + base); each pass feeds mix back in.
                mix = chaos - mix ^ base + base;
            }
            base = base - chaos + ((chaos | base) ^ chaos & 0x1E4);
            toggles = mix - Integer.rotateRight(mix, h & 31);
            String word2 = words[i];
            String key = word2 == null ? "" : word2.trim();
            // A state value of 26 appends "1a", so " cat " becomes "cat1a". Different words can
            // meet on one key: "x1" with suffix f and "x" with suffix 1f both give "x1f", and
            // their counts add up.
            key = key + Integer.toHexString((Integer.rotateLeft(chaos, 5) - toggles ^ base) & 31);
            Integer prev = stats.get(key);
            // First sighting stores 1; later sightings increment.
            if (prev == null) {
                prev = 1;
            } else {
                prev = prev + 1;
            }
            stats.put(key, prev);
        }
        return stats;
    }

    /**
     * Derives one mixed int per input value, then sorts those derived values, not the inputs,
     * ascending or, with desc, descending. Up to 32 values are produced.
     */
    public int[] insertionSortInts(int[] in, boolean desc) {
        int base = seed;
        int noise = 421828816;
        int toggles = Integer.reverse(base) ^ 0x192498D0;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = in[i];
            // noise takes in every input value, scaled and added with wraparound, and carries it
            // into later derived values.
            noise += ((val + toggles) * 981);
            int delta = toggles + (base - base);
            base = base ^ (((base | seed) ^ (base & 0x392)) + (noise * seed));
            toggles = delta + (Integer.highestOneBit(seed) ^ noise);
            // The case comes from the low two bits of the wrapped product, so it is in 0 to 3;
            // arrow cases do not fall through.
            switch (3 & ((toggles + noise) * 301)) {
                case 0 -> toggles = toggles - ((base + noise) * 277);
                case 1 -> toggles = noise >> (noise & 31);
                case 2 -> noise = noise ^ (((toggles | toggles) ^ (toggles & 0x37E)));
                case 3 -> toggles = toggles + noise * toggles;
                default -> toggles = toggles ^ (((toggles | toggles) ^ (toggles & 0x255)));
            }
            out[i] = Integer.rotateLeft(noise, 1) - toggles ^ base;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order; ascending, [3, 1, 2] becomes [1, 2, 3], and with desc [3, 2, 1].
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Drops the held value into the gap left by the shifts.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to one output; the registers carry over from element to
     * element, so out[i] depends on arr[0] through arr[i].
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int energy = 421827996;
        int accent = Integer.bitCount(state) ^ 0x1924959C;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // The input does not enter until accent below, so mix here reflects only earlier
            // elements.
            int mix = accent + (state + state) * 499;
            state = Integer.lowestOneBit(energy) ^ mix;
            for (int j = 0; j < 3; j++) {
                // Inner rounds: state absorbs mix * energy minus mix shifted by seed & 31, and
                // energy absorbs state shifted right by j, that is by 0, 1 and 2.
                state ^= mix * energy - (mix << (seed & 31));
                energy ^= state >> (j & 31);
            }
            // The value enters here; accent then seeds the next element's mix.
            accent = (state ^ val) - seed * state;
            // Parses as (rotateLeft(energy, 5) - accent) ^ state.
            out[i] = Integer.rotateLeft(energy, 5) - accent ^ state;
        }
        return out;
    }

    /** uses helper class to mash values in a loop */
    public int mixWithHelper(int n) {
        // A new ScrambleHasher is made on every call; its mixWithTable result for n is the only
        // way n reaches the output.
        ScrambleHasher h = new ScrambleHasher();
        int base = h.mixWithTable(n);
        int seed1 = seed ^ base;
        int result = 421827909;
        int energy = Integer.bitCount(seed1) ^ 0x19249545;
        int loops = 4;
        // Four passes with loops 4, 3, 2, 1; the else branch ORs loops into energy, so the pass
        // count affects the value.
        do {
            // The logical shift treats energy as unsigned, but the comparison with seed1 is
            // signed.
            if (energy >>> (seed & 31) >= seed1) {
                energy = seed1 ^ seed;
            } else {
                energy = energy & 0xF7 ^ (energy | loops);
            }
        } while (--loops > 0);
        int spice = seed1 ^ (Integer.rotateRight(seed1, seed1 & 31) ^ seed * 421827909);
        int drift = energy - (spice - base + (energy ^ energy));
        int twist = drift + (421827909 >>> (drift & 31));
        // Only case 1 changes result; cases 0 and 3 change twist and case 2 changes spice, and
        // both still feed the return value.
        switch (Integer.rotateRight(twist, twist & 31) & 3) {
            case 0 -> twist -= twist + spice;
            case 1 -> result = 0x19249545 ^ Integer.rotateLeft(421827909, 5);
            case 2 -> spice ^= 421827909 + twist;
            case 3 -> twist = (twist ^ base) + (421827909 + base) * 143;
            default -> result = 421827909 - (spice + spice - ((0x19249545 | spice) ^ 5));
        }
        // Parses as (rotateLeft(result ^ (spice >> (seed & 31)), 5) - (twist - base * twist)) ^
        // spice.
        return Integer.rotateLeft(result ^ spice >> (seed & 31), 5) - (twist - base * twist) ^ spice;
    }

    /**
     * Builds a long from two ints: the gcd of two padded magnitudes XORed with a sign-extended mix
     * of spread, w and z.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int w = 421828188;
        int y = Integer.bitCount(x) ^ 0x1924965C;
        // Since y | y is y, this parses as y ^ ((highestOneBit(421828188) ^ x) - (y ^ (y &
        // 0x27B))).
        int z = y ^ (Integer.highestOneBit(421828188) ^ x) - ((y | y) ^ y & 0x27B);
        int offset = x + (421828188 - a);
        int spread = offset - ((offset << (seed & 31)) - (offset + offset) * 527);

        // i runs 3, 2, 1, 0, where highestOneBit(i) is 2, 2, 1, 0; the else branch computes w ^
        // (highestOneBit(i) ^ w), which leaves w equal to highestOneBit(i).
        for (int i = 3; i >= 0; i--) {
            // Signed test, so a negative z ^ i always takes the else branch.
            if ((z ^ i) >= 26) {
                w = seed * spread;
            } else {
                w = w ^ (Integer.highestOneBit(i) ^ w);
            }
        }

        // Padding with the low byte of spread or w plus 1 keeps both magnitudes positive for the
        // gcd, even for Integer.MIN_VALUE.
        long m1 = Math.abs((long) a) + (spread & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (w & 0xFF) + 1L;

        // greatest common divisor of the two magnitudes
        long t1 = m1;
        long t2 = m2;
        // Example: m1 = 7, m2 = 21 gives (7, 21), (21, 7), (7, 0), so t1 = 7.
        while (t2 != 0L) {
            long rem = t1 % t2;
            t1 = t2;
            t2 = rem;
        }

        // Parses as spread ^ (rotateLeft(w, 29) - z); that int is sign-extended before the XOR
        // with the long gcd.
        return t1 ^ (spread ^ Integer.rotateLeft(w, 29) - z);
    }

    /**
     * Emits one character per input character, up to 64, each between ' ' (32) and '_' (95), so
     * the result is as long as the processed input.
     */
    public String encodeChars(String input) {
        int state = seed;
        int base = 421828706;
        int mod = Integer.reverse(state) ^ 0x19249862;
        if (input == null) input = "";
        int count = Math.min(input.length(), 64);
        StringBuilder buckets = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Only the low five bits of each character are used, so 'A' (65) and 'a' (97) both
            // give a shift of 1.
            int shift = input.charAt(i) & 31;
            // Parses as state ^ (rotateLeft(state, shift) + (reverseBytes(mod) ^ state)).
            int rotBase = state ^ Integer.rotateLeft(state, shift) + (Integer.reverseBytes(mod) ^ state);
            // Parses as (base ^ ((rotBase >>> (base & 31)) - mod * mod)) + ((seed | rotBase) ^
            // (rotBase & 0x3D8)).
            base = (base ^ (rotBase >>> (base & 31)) - mod * mod) + ((seed | rotBase) ^ rotBase & 0x3D8);
            int steps = 4;
            do {
                // Four passes with steps 4, 3, 2, 1; base is fixed here, so mod gains the same
                // rotated base each time.
                mod += Integer.rotateRight(base, shift);
                rotBase -= rotBase * steps;
            } while (--steps > 0);

            Integer.rotateRight(base, seed & 31);
            for (int j = 0; j < 4; j++) {
                mod = base * base;
            }

            // state is rebuilt from rotBase, mod and base, carrying this character into the next
            // one.
            state = rotBase - ((rotBase << (seed & 31)) - (mod ^ base));

            // Low six bits give 0 to 63, plus 32: 0 maps to ' ' and 63 to '_'.
            char idx = (char) (((Integer.rotateLeft(base, 14) + mod ^ state) & 0x3F) + 32);
            buckets.append(idx);
        }
        return buckets.toString();
    }

    /**
     * Splits the first 64 characters, read from the last of them back to the first, so pieces and
     * their contents come out reversed: "abc" with no cut gives ["cba"]. Each piece has at least
     * one character, joining them gives the reversed prefix, and null or empty input returns an
     * empty array.
     */
    public String[] splitOnHash(String s) {
        int base = seed;
        int acc = 421828331;
        int mark = Integer.reverse(base) ^ 0x192496EB;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks back from the end of the capped prefix, not from the end of a
            // longer string.
            char ch = s.charAt(len - 1 - i);
            int warm = mark + Integer.rotateRight(acc, base & 31);
            int stir = ch & 31;
            int spun = acc + (Integer.rotateLeft(acc, stir) ^ Integer.rotateRight(base, acc & 31));
            mark = warm ^ spun - spun + Integer.rotateRight(base, stir);
            // Case 1 leaves mark as is; arrow cases do not fall through.
            switch ((mark ^ spun) & 3) {
                case 0 -> mark = (mark + base) * 593;
                case 1 -> {
                }
                default -> mark = Integer.rotateLeft(base, stir) ^ mark;
            }
            acc = Integer.rotateLeft(spun, spun & 31);
            base = (mark | acc) ^ mark & 0x371;
            for (int j = 0; j < 2; j++) {
                // highestOneBit(mark) ^ mark equals mark exactly when highestOneBit(mark) is 0,
                // that is when mark is 0.
                if ((Integer.highestOneBit(mark) ^ mark) == mark) {
                    acc ^= (acc + ch) * 739 ^ (Integer.highestOneBit(acc) ^ base);
                } else {
                    acc += (base >>> (base & 31)) - (mark + base);
                }
            }
            cur.append(ch);
            // A piece ends after the character just appended when the low two bits of the
            // expression are 0.
            if (((Integer.rotateLeft(acc, 23) + mark ^ base) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** mix pair with odd flow */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int acc = 421828652;
        int mix = Integer.bitCount(base) ^ 0x1924982C;
        int local = this.seed;
        // The product wraps; the else branch runs only when it equals exactly 4.
        if ((421828652 + local) * 35 != 4) {
            // Parses as base ^ rotateLeft(base, local & 31) ^ (421828652 * a - mix * a).
            base = base ^ Integer.rotateLeft(base, local & 31) ^ 421828652 * a - mix * a;
        } else {
            acc = 0x1924982C ^ local * base + (base + 421828652) * 933;
        }
        // a reaches the result by several paths, while b enters only through base.
        int spread = (acc ^ a) + (seed ^ base);
        int last = acc - (base ^ spread);
        int tail = base - a + spread * last;
        // Parses as (rotateLeft(last - (bitCount(tail) ^ spread), 18) + spread) ^ tail.
        return Integer.rotateLeft(last - (Integer.bitCount(tail) ^ spread), 18) + spread ^ tail;
    }

    public int mixSingle(int n) {
        int base = seed ^ n;
        int last = 421828666;
        int mid = Integer.reverse(base) ^ 0x1924983A;
        // The low two bits of the rotated mid pick one update; case 0 sets last to (n + base) - (n
        // + base), which is 0.
        switch (Integer.rotateRight(mid, base & 31) & 3) {
            case 0 -> last = (n + base) - (n + base);
            case 1 -> mid = mid ^ ((base + base) + ((Integer.rotateRight(base, 26))));
            default -> base = base ^ (mid >> (n & 31) ^ (base ^ base));
        }
        // Since base | base is base, this is base ^ (base & 0xC8), which clears the bits of 0xC8:
        // base 0xFF gives 0x37.
        int masked = (base | base) ^ base & 0xC8;
        int spread = mid + (masked + (last ^ seed));
        int lead = last - ((spread ^ seed) - (base ^ last));
        int acc = Integer.rotateRight(lead, base & 31) - (lead ^ base) ^ base;
        // Two passes with loops 2 then 1; spread ends as lead << 1, and acc gains the same masked
        // term twice.
        int loops = 2;
        do {
            acc = acc + ((lead | seed) ^ lead & 0x3B6);
            spread = (lead << (loops & 31)) - (spread - spread);
        } while (--loops > 0);
        // Parses as acc ^ rotateLeft(((acc | spread) ^ (acc & 0x2A5)) + seed * spread, 7) ^
        // spread.
        return acc ^ Integer.rotateLeft(((acc | spread) ^ acc & 0x2A5) + seed * spread, 7) ^ spread;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, row by row, into one long; rows may differ in length,
     * null rows are skipped, and a null or empty matrix returns the packing of the starting
     * registers.
     */
    public long foldMatrix(int[][] mat) {
        int base = seed;
        int chaos = 421828304;
        int toggles = Integer.reverseBytes(base) ^ 0x192496D0;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] cols = mat[i];
            if (cols == null) continue;
            int width = Math.min(cols.length, 16);
            for (int j = 0; j < width; j++) {
                int val = mat[i][j];
                // Parses as toggles - (chaos - base - (base << (base & 31))).
                int lead = toggles - (chaos - base - (base << (base & 31)));
                chaos ^= ((lead | val) ^ lead & 0x2EE) + (lead ^ base);
                int product = chaos * base;
                // base changes by chaos * base * val, so a zero cell leaves base unchanged at this
                // step.
                base -= product * val;
                toggles = product - ((product | chaos) ^ product & 0x38D);

                int plan = Integer.highestOneBit(chaos) ^ toggles;
                // Two low bits of highestOneBit(chaos) ^ toggles choose one of four updates; only
                // cases 1 and 2 read val.
                switch (plan & 3) {
                    case 0 -> toggles = toggles * chaos;
                    case 1 -> chaos = chaos & 0xCA ^ (val | chaos) ^ (base ^ val);
                    case 2 -> base = chaos ^ val;
                    default -> base = seed ^ chaos ^ Integer.rotateRight(toggles, toggles & 31);
                }
            }
        }

        // High half (rotateLeft(chaos, 21) - toggles) ^ base, low half chaos as unsigned 32 bits.
        return (long) (Integer.rotateLeft(chaos, 21) - toggles ^ base) << 32 ^ chaos & 0xFFFFFFFFL;
    }

    public int mixConstants(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverseBytes(x);
        Integer.rotateRight(x, a & 31);
        // Addition binds tighter than XOR, so a sum fixed by a alone is XORed with x = a ^ b ^
        // seed; flipping one bit of b therefore flips the same bit of the result.
        return Integer.rotateLeft(421828815, 17) + (-1016170655 + ((a | 0xC36E7761) ^ 0x140)) ^ x;
    }

    public int[] transformInts(int[] values) {
        int base = seed;
        int toggles = 421828003;
        int chaos = Integer.reverse(base) ^ 0x192495A3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // Parses as toggles - ((base ^ (base & 0x65)) ^ ((toggles | base) ^ (toggles &
            // 0x38E))).
            int lead = toggles - ((base | base) ^ base & 0x65 ^ ((toggles | base) ^ toggles & 0x38E));
            int drop = base - (Integer.rotateRight(lead, lead & 31) + (lead - base));
            toggles = lead * chaos;
            // drop - (drop - toggles) equals toggles under wrapping arithmetic, so base takes the
            // new toggles value.
            base = drop - (drop - toggles);
            // With base equal to toggles, base - seed differs from toggles whenever seed is
            // non-zero, so the else branch runs only with seed 0.
            if (base - seed != toggles) {
                base = base - (Integer.lowestOneBit(val) ^ toggles);
                // Parses as rotateLeft(toggles, base & 31) ^ (base >>> (val & 31)); val's low five
                // bits set the shift.
                toggles = Integer.rotateLeft(toggles, base & 31) ^ base >>> (val & 31);
            } else {
                chaos = chaos + (Integer.lowestOneBit(val) ^ chaos);
            }
            // Parses as (rotateLeft(toggles, 20) - chaos) ^ base.
            out[i] = Integer.rotateLeft(toggles, 20) - chaos ^ base;
        }
        return out;
    }

    /**
     * Like insertionSortInts, mixes each of up to 32 values into a derived int and sorts the
     * derived ints, here by selection sort.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int state = seed;
        int chaos = 421828681;
        int base = Integer.bitCount(state) ^ 0x19249849;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int shift = chaos & 31;
            Integer.rotateLeft(chaos, shift);
            for (int j = 0; j < 3; j++) {
                // base and chaos are fixed inside this loop, so state gains the same amount three
                // times, with wraparound.
                state += (base | chaos) ^ base & 0x334;
            }
            int lead;
            // The wrapped product decides whether base is reduced by reverseBytes(state) ^ lead or
            // lead is rebuilt from chaos.
            if (state * chaos != base) {
                lead = (state ^ state) + (base - base);
                base -= Integer.reverseBytes(state) ^ lead;
            } else {
                lead = chaos - (((base | chaos) ^ base & 0x32D) - Integer.rotateLeft(state, shift));
            }
            chaos = lead - (Integer.reverseBytes(base) ^ lead);
            int doubled = state + (chaos + chaos);
            // Parses as doubled ^ ((doubled - val) + rotateRight(base, chaos & 31)); this is where
            // val enters the carried state.
            state = doubled ^ doubled - val + Integer.rotateRight(base, chaos & 31);
            out[i] = Integer.rotateLeft(chaos, 10) - base ^ state;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison keeps the first of equal candidates.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128; chaos is set once before the
     * loop, so every element is divided by the same |chaos| + 1.
     */
    public double[] mixDoubles(double[] values) {
        int base = seed;
        int toggles = 421828154;
        int chaos = Integer.reverseBytes(base) ^ 0x1924963A;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // Low 32 bits of the IEEE pattern; values whose low word is 0, such as 1.0 or 2.0, all
            // contribute lower = 0.
            int lower = (int) bits;
            // Three passes rebuild toggles from base's bit count and chaos, then subtract toggles
            // shifted by its own low five bits.
            for (int j = 0; j < 3; j++) {
                toggles = Integer.bitCount(base) ^ chaos;
                base -= toggles << (toggles & 31);
            }
            // Parses as (toggles - base) ^ ((toggles + lower) * 819).
            base = toggles - base ^ (toggles + lower) * 819;
            // Parses as ((highestOneBit(lower) ^ base) + (base ^ (base & 0x106))) ^ (base >>
            // (chaos & 31)).
            int order = (Integer.highestOneBit(lower) ^ base) + ((base | base) ^ base & 0x106) ^ base >> (chaos & 31);
            toggles = order - ((lower ^ order) + (seed + chaos));
            out[i] = values[i] * (((Integer.rotateLeft(toggles, 4) + chaos ^ base) & 0x7F) + 1.0) / (Math.abs((double) chaos) + 1.0);
        }
        return out;
    }

    /**
     * Runs one mixing round per element for up to 32 elements, last to first, and packs the final
     * chaos, toggles and base into a long.
     */
    public long foldLongsAlt(long[] values) {
        int base = seed;
        int chaos = 421828824;
        int toggles = Integer.bitCount(base) ^ 0x192498D8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long x = values[len - 1 - i];
            // toggles is assigned only before the loop, so this rotated term is the same for every
            // element.
            int stir = chaos ^ Integer.rotateLeft(toggles, seed & 31);
            // Parses as stir ^ ((reverseBytes(base) ^ stir) + ((seed | base) ^ (base & 0x3E))).
            int blend = stir ^ (Integer.reverseBytes(base) ^ stir) + ((seed | base) ^ base & 0x3E);
            for (int j = 0; j < 2; j++) {
                blend = blend * base ^ ((blend | base) ^ blend & 0x25E);
                // Parses as base -= (base >> (base & 31)) ^ (seed ^ toggles).
                base -= base >> (base & 31) ^ (seed ^ toggles);
            }
            chaos = blend - Integer.rotateRight(base, base & 31);
        }
        // High half (rotateLeft(chaos, 19) - toggles) ^ base, low half chaos as unsigned 32 bits;
        // with no elements it comes from the starting registers.
        return (long) (Integer.rotateLeft(chaos, 19) - toggles ^ base) << 32 ^ chaos & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty pieces whose
     * concatenation equals that prefix; null or empty input gives an empty array.
     */
    public String[] tokenizeChars(String input) {
        int state = seed;
        int base = Integer.bitCount(state) ^ 0x19249834;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Fresh array per character; only terms[0] and terms[3] vary, with state and with the
            // character.
            int[] terms = new int[4];
            char ch = input.charAt(i);
            terms[0] = (state + 421828660) * 495;
            terms[1] = 402;
            terms[2] = 421828628;
            // The character is ORed into a constant, so character bits already set in that
            // constant do not change this term.
            terms[3] = (0x19249834 | ch) ^ 0x14;
            for (int k = 0; k < 4; k++) {
                // Each term is multiplied by the same constant with wraparound and XORed into
                // base.
                base ^= terms[k] * 421828660;
            }
            state ^= Integer.rotateLeft(421828660, seed & 31);
            base = (base ^ (base ^ base)) - Integer.rotateRight(421828660, ch & 31);
            cur.append(ch);
            // A piece ends after this character when the low three bits of the expression are 0.
            if (((Integer.rotateLeft(421828660, 29) - base ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing piece that no cut closed.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to as many output bytes under key, with key and seed combined into the
     * starting rot.
     */
    public byte[] transformBytesKeyed(byte[] input, int key) {
        int rot = key ^ seed;
        int base = 421828132;
        int mark = Integer.reverse(rot) ^ 0x19249624;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            switch (((rot | rot) ^ rot & 0xA7) & 3) {
                case 0 -> base = base - (mark << (mark & 31));
                case 1 -> base = base + (b + rot);
                case 2 -> rot = rot ^ (mark >> (seed & 31));
                default -> rot = rot ^ (mark ^ mark ^ (mark ^ base));
            }
            // Parses as rot ^ (mark - rot).
            int lead = rot ^ mark - rot;
            // Parses as mark + ((base | mark) ^ (base & 0x1D9)).
            mark = mark + ((base | mark) ^ base & 0x1D9);
            // Parses as lead - ((base >>> (base & 31)) ^ (base - seed)).
            rot = lead - (base >>> (base & 31) ^ base - seed);
            // The cast keeps the low 8 bits of rotateLeft(base, 17) ^ rot ^ mark.
            out[i] = (byte) (Integer.rotateLeft(base, 17) ^ rot ^ mark);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output; base, mark and rot carry from element to element.
     */
    public int[] mixIntsTransform(int[] input) {
        int base = seed;
        int mark = 421828338;
        int rot = Integer.reverseBytes(base) ^ 0x192496F2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            // Parses as mark - ((rot | mark) ^ (rot & 0x199)).
            int feed = mark - ((rot | mark) ^ rot & 0x199);
            base += (Integer.highestOneBit(feed) ^ feed) - (rot + rot) * 7;
            // Low two bits of feed ^ seed choose: case 0 changes feed, used below for mark, and
            // the other cases change base.
            switch ((feed ^ seed) & 3) {
                case 0 -> feed ^= rot * rot - (rot ^ rot);
                case 1 -> base += (seed + base) * 605 - (Integer.bitCount(feed) ^ feed);
                default -> base ^= seed;
            }
            // Parses as rot ^= (base + val) ^ rotateRight(base, val & 31); this is where val first
            // enters.
            rot ^= base + val ^ Integer.rotateRight(base, val & 31);
            // Parses as feed - (((feed | val) ^ (feed & 0x1A0)) + (val + rot)).
            mark = feed - (((feed | val) ^ feed & 0x1A0) + (val + rot));
            // Parses as (rotateLeft(mark, 3) - rot) ^ base.
            out[i] = Integer.rotateLeft(mark, 3) - rot ^ base;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix from the mixing state and whose
     * values are the string forms of the source values; src is only read. State carries from entry
     * to entry, so suffixes follow src's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int rot = seed;
        int mark = 421828530;
        int base = Integer.bitCount(rot) ^ 0x192497B2;
        Map<String, String> out = new LinkedHashMap<>();
        // Null src returns the empty map built above.
        if (src == null) return out;
        // Null prefix acts as empty.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes and prefixes like any
            // other key.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            rot = rot ^ ((base | code) ^ base & 0x178);
            int loops = 4;
            // Four passes with loops 4, 3, 2, 1; loops is XORed into mark for the signed
            // comparison.
            do {
                if ((mark ^ loops) > base) {
                    rot = rot ^ (((rot | base) ^ rot & 0x24D) - (mark + mark));
                } else {
                    base = base ^ ((mark + base) * 59);
                }
            } while (--loops > 0);
            int spun = mark ^ Integer.rotateRight(rot, code & 31) + (code ^ base);
            mark = spun - ((base ^ spun) + Integer.rotateLeft(spun, rot & 31)) + (rot + base) * 443;
            // toHexString prints the int as unsigned without leading zeros: 255 gives "ff", -1
            // gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(mark, 15) + base ^ rot);
            // put replaces an earlier entry with the same generated key, so the later source
            // entry's value wins; a null value becomes "null".
            out.put(p + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0 to 3 chosen by the mixing state;
     * each list stores val ^ toggles, not val. Buckets appear in order of first use and unused
     * buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] values) {
        int base = seed;
        int chaos = 421828371;
        int toggles = Integer.bitCount(base) ^ 0x19249713;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = values[len - 1 - i];
            int scratch = chaos + (base + val + Integer.rotateRight(toggles, base & 31));
            int pin = base + (scratch + scratch);
            chaos = scratch - (pin - seed);
            // Parses as ((seed | toggles) ^ (toggles & 0x33A)) == toggles.
            if (((seed | toggles) ^ toggles & 0x33A) == toggles) {
                base = pin - ((pin >>> (toggles & 31)) + (pin ^ val));
            } else {
                base = pin ^ (pin - toggles ^ (chaos ^ val));
            }
            int sum = chaos + base;
            Integer.rotateRight(base, sum & 31);
            // Four passes each reverse base's bits, XOR with sum and subtract chaos shifted right
            // by its own low five bits.
            for (int j = 0; j < 4; j++) {
                base = (Integer.reverse(base) ^ sum) - (chaos >> (chaos & 31));
            }
            toggles = sum ^ sum >> (base & 31);

            // Clearing the sign bit keeps the remainder in 0 to 3; -1 becomes 2147483647, which
            // gives 3.
            int bucket = ((Integer.rotateLeft(chaos, 26) - toggles ^ base) & 0x7FFFFFFF) % 4;
            List<Integer> target = buckets.get(bucket);
            if (target == null) {
                target = new ArrayList<>();
                buckets.put(bucket, target);
            }
            // Stores val ^ toggles, using toggles as just updated for this element.
            target.add(val ^ toggles);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters last to first and returns three counters; each character adds
     * 1 to 4, so the counters sum to between the character count and four times it.
     */
    public int[] histogramMod3(String text) {
        int base = seed;
        int mark = 421828308;
        int rot = Integer.reverseBytes(base) ^ 0x192496D4;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] result = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int inner = mark - (mark + seed);
            // Low two bits of base - ch pick one of four updates, so the character steers the
            // state here as well as below.
            switch ((base - ch) & 3) {
                case 0 -> rot -= ((rot | rot) ^ rot & 0x315) - (rot + ch);
                case 1 -> inner -= (Integer.reverseBytes(seed) ^ rot) - ((base | rot) ^ base & 0x376);
                case 2 -> inner -= (rot + base) * 703 - (rot + ch) * 131;
                case 3 -> base += inner + base;
                default -> base = Integer.highestOneBit(ch) ^ inner;
            }
            for (int j = 0; j < 2; j++) {
                // rot - rot is 0, so each pass just rotates rot left by seed & 31; two passes
                // rotate by twice that amount, 20 with the default seed.
                rot = Integer.rotateLeft(rot ^ rot - rot, seed & 31);
            }
            // Parses as (rot ^ inner) - ch * base.
            rot = (rot ^ inner) - ch * base;
            base ^= base - inner - (rot ^ rot);
            mark = inner + (seed ^ base);
            int idx = (Integer.rotateLeft(mark, 1) - rot ^ base) & 0x7FFFFFFF;
            // idx is non-negative, so the bucket is 0, 1 or 2; idx 7 gives 1.
            int bucket = idx % 3;
            // rot & 3 gives an increment of 1 to 4.
            result[bucket] += (rot & 3) + 1;
        }
        return result;
    }

    /**
     * out[i] is the XOR of the packed values of elements 0 to i, so out[i] ^ out[i - 1] recovers
     * element i's packed value; up to 32 entries are produced.
     */
    public long[] cumulativeHashes(int[] values) {
        int base = seed;
        int mark = 421828248;
        int rot = Integer.reverseBytes(base) ^ 0x19249698;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            // Parses as base - (rotateLeft(base, val & 31) - (mark ^ rot)); val acts here through
            // its low five bits.
            int scratch = base - (Integer.rotateLeft(base, val & 31) - (mark ^ rot));
            base = scratch + rot * scratch;
            // The left shift by seed & 31 zero-fills the low bits: with the default seed the low
            // 10 bits of mark are 0.
            mark = base << (seed & 31);

            // High half (rotateLeft(mark, 16) - rot) ^ base, low half mark as unsigned 32 bits.
            long raw = (long) (Integer.rotateLeft(mark, 16) - rot ^ base) << 32 ^ mark & 0xFFFFFFFFL;
            run = run ^ raw;
            out[i] = run;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, into buckets 0 to 15; the TreeMap returns
     * buckets in ascending key order, and each list holds val ^ rot in processing order.
     */
    public Map<Integer, List<Integer>> bucketByModulo16(int[] values) {
        int base = seed;
        int mark = 421828011;
        int rot = Integer.reverseBytes(base) ^ 0x192495AB;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = values[len - 1 - i];
            int scratch = mark ^ Integer.rotateRight(rot, mark & 31);
            // The first branch runs only when scratch ^ rot is exactly 17.
            if ((scratch ^ rot) == 17) {
                scratch += base - val - (Integer.reverseBytes(val) ^ base);
                base += base ^ val;
            } else {
                rot = rot + (scratch >> (val & 31));
            }
            mark = scratch - ((Integer.reverseBytes(scratch) ^ scratch) + Integer.rotateLeft(base, base & 31));
            for (int j = 0; j < 3; j++) {
                // rot | rot is rot, so each pass sets mark to rot with the bits of 0xC5 cleared;
                // all three passes give the same value.
                mark = (rot | rot) ^ rot & 0xC5;
            }
            rot -= Integer.rotateRight(mark, val & 31) ^ (mark ^ val);
            // The mask clears the sign bit so the remainder is 0 to 15.
            int idx = ((Integer.rotateLeft(mark, 17) ^ base ^ rot) & 0x7FFFFFFF) % 16;
            List<Integer> adds = buckets.get(idx);
            if (adds == null) {
                adds = new ArrayList<>();
                buckets.put(idx, adds);
            }
            // rot here is the value updated just above.
            adds.add(val ^ rot);
        }
        return buckets;
    }

    /**
     * Counts trimmed words plus a hex suffix from 0 to 1f, with its own state updates, keeping
     * keys in first-insertion order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] words) {
        int base = seed;
        Integer.reverse(base);
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int rot = 421828058;
        for (int i = 0; i < len; i++) {
            // A null word hashes as 0 and later becomes the empty base key.
            int h = words[i] == null ? 0 : words[i].hashCode();
            // Parses as (rot << (seed & 31)) - (base + h) * 67.
            int scratch = (rot << (seed & 31)) - (base + h) * 67;
            int folded = scratch ^ scratch - scratch + rot * base;
            int blend = folded ^ rot + folded;
            int shift = h & 31;
            Integer.rotateRight(blend, shift);
            for (int j = 0; j < 2; j++) {
                // rot and base do not change inside this loop, so both passes give ((rot | base) ^
                // (rot & 0x1F4)) ^ (rot + rot).
                blend = (rot | base) ^ rot & 0x1F4 ^ rot + rot;
            }
            for (int j = 0; j < 2; j++) {
                // Two passes that feed rot back into itself through step.
                int step = rot + (Integer.reverseBytes(rot) ^ blend);
                rot = step + ((blend << (step & 31)) + (Integer.lowestOneBit(base) ^ blend));
            }
            int gap = base - rot;
            // The logical shift amount is h & 31, so the word's hash reaches rot here.
            rot -= Integer.rotateLeft(rot, gap & 31) + (rot >>> shift);

            String alpha = words[i] == null ? "" : words[i].trim();
            // Parses as (base ^ (rotateLeft(rot, 1) + gap)) & 31, giving a suffix from "0" to
            // "1f".
            alpha = alpha + Integer.toHexString((base ^ Integer.rotateLeft(rot, 1) + gap) & 31);

            Integer prev = counts.get(alpha);
            if (prev == null) prev = 1;
            else prev = prev + 1;
            counts.put(alpha, prev);
        }
        return counts;
    }

    /**
     * Counts trimmed words plus a hex suffix from 0 to 1f; repeated words may gain different
     * suffixes because the state moves on with each word.
     */
    public Map<String, Integer> countHexKeys(String[] words) {
        int base = seed;
        int rot = 421828710;
        int mark = Integer.bitCount(base) ^ 0x19249866;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = words[i];
            int h = s == null ? 0 : s.hashCode();
            Integer.bitCount(base);
            int shift = base & 31;
            Integer.rotateLeft(mark, shift);
            for (int j = 0; j < 4; j++) {
                rot ^= base << (seed & 31);
            }
            // Parses as rot ^ ((h + rot) ^ rotateLeft(base, rot & 31)); this is where the word's
            // hash enters.
            int lead = rot ^ (h + rot ^ Integer.rotateLeft(base, rot & 31));
            int drop = lead - (Integer.rotateLeft(lead, mark & 31) + (Integer.bitCount(seed) ^ lead));
            int mix = drop ^ Integer.reverseBytes(drop) ^ (base ^ mark);
            // Multiplication binds tighter than AND, so the case is ((base + seed) * 403) & 3; the
            // default case sets base to 0 because mark ^ mark is 0.
            switch ((base + seed) * 403 & 3) {
                case 0 -> mark += mix - mix + seed * mix;
                case 1 -> mix += (base + base) * 437 ^ Integer.rotateRight(mark, shift);
                default -> base = mark ^ mark;
            }
            int spin = base & 31;
            // Parses as (mix + ((mark << spin) ^ rotateLeft(mix, spin))) - (base - mark).
            rot = mix + (mark << spin ^ Integer.rotateLeft(mix, spin)) - (base - mark);

            String alpha = words[i] == null ? "" : words[i].trim();
            // Parses as ((rotateLeft(rot, 24) - mark) ^ base) & 31.
            alpha = alpha + Integer.toHexString((Integer.rotateLeft(rot, 24) - mark ^ base) & 31);
            Integer prev = counts.get(alpha);
            if (prev == null) prev = 1;
            else prev = prev + 1;
            counts.put(alpha, prev);
        }
        return counts;
    }

    /**
     * Returns min(max(span, 0), 64) packed longs, each with spice in the high half and mix in the
     * low half.
     */
    public List<Long> generateHashes(int span) {
        int start = seed ^ span;
        int mix = 421828729;
        int base = Integer.reverseBytes(start) ^ 0x19249879;
        List<Long> results = new ArrayList<>();
        int limit = Math.max(0, span);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            int spice;
            // The arithmetic shift happens before the signed comparison with base.
            if ((mix >> (base & 31)) >= base) {
                start = start + mix;
                spice = (seed + mix) * 743;
            } else {
                // XORing base twice cancels, so spice equals start here.
                spice = start ^ base ^ base;
            }
            int temp = start - spice;
            // Parses as base += (temp >> (temp & 31)) ^ (base - i).
            base += temp >> (temp & 31) ^ base - i;
            int loops = 3;
            // Three passes with loops 3, 2, 1.
            do {
                if ((base + base) * 427 <= temp) {
                    mix ^= base << (seed & 31);
                } else {
                    // Parses as base -= (base * loops) ^ (mix - base).
                    base -= base * loops ^ mix - base;
                }
            } while (--loops > 0);
            int lead = mix - ((base | temp) ^ base & 0x1AA);
            int twist = temp + lead ^ (Integer.reverse(base) ^ lead);
            // Parses as twist + (seed ^ base ^ (twist - twist)), which is twist + (seed ^ base).
            start = twist + (seed ^ base ^ twist - twist);
            mix = lead + ((lead ^ start) - (start + base) * 379);
            spice = Integer.rotateLeft(mix, 7) ^ start ^ base;
            long lo = (mix & 0xFFFFFFFFL);
            // mix is masked so its sign bits do not reach the high half holding spice.
            results.add(((long) spice << 32) ^ lo);
        }
        return results;
    }

    public int mixPairAlt(int a, int b) {
        int base = b ^ a ^ seed;
        // The constant is added after the XOR.
        int mix = (Integer.bitCount(base) ^ 0x1924968D) + 976325033;
        int aux;
        // Signed comparison; a enters here through its reversed bits.
        if ((Integer.reverse(a) ^ base) >= base) {
            int lead = mix + ((base ^ mix) - (0x1924968D ^ mix));
            // Parses as lead ^ (421828237 * lead - (a + 421828237)).
            aux = lead ^ 421828237 * lead - (a + 421828237);
        } else {
            aux = (Integer.reverseBytes(base) ^ base) + (Integer.reverseBytes(421828237) ^ 0x1924968D);
        }
        int val = (aux + 421828237) * 241 - (421828237 - seed);
        // base | base is base, so the subtracted term is base with the bits of 0x1DC cleared.
        int tail = (aux >> (aux & 31)) - (base & 0x1DC ^ (base | base));
        // The final & 31 keeps the rotation amount in 0 to 31; the rest parses as (rotated - val *
        // val) ^ ((seed + aux) * 841).
        int res = Integer.rotateLeft(val, ((tail | 1) ^ tail & 0x1CD ^ Integer.rotateLeft(tail, val & 31) ^ tail) & 31)
                - val * val ^ (seed + aux) * 841;
        // Parses as res ^ (rotateLeft(val, 17) - (aux + res * aux)).
        return res ^ Integer.rotateLeft(val, 17) - (aux + res * aux);
    }

    /**
     * Folds up to 16 by 16 cells row by row into one long; null rows are skipped and each row uses
     * its own length up to 16.
     */
    public long foldMatrixAlt(int[][] mat) {
        int rot = seed;
        int base = 421828160;
        int mark = Integer.bitCount(rot) ^ 0x19249640;

        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] line = mat[r];
            if (line == null) continue;
            int width = Math.min(line.length, 16);
            for (int c = 0; c < width; c++) {
                int val = mat[r][c];
                if ((rot ^ base) >= 17) {
                    Integer.rotateRight(rot, val & 31);
                } else {
                    // Equals base * (val + 1) with wraparound.
                    base += base * val;
                }
                int[] pair = new int[2];
                int scaled = (base + seed) * 625;
                base = base + ((seed ^ base) - (val + mark))
                        + (Integer.lowestOneBit(scaled) ^ mark ^ Integer.rotateRight(scaled, seed & 31));
                mark ^= (mark ^ scaled) - (seed ^ base);
                pair[0] = Integer.highestOneBit(scaled) ^ base;
                pair[1] = base + mark;
                // base is not read inside this loop, so only the second pass counts: base ends as
                // (pair[1] ^ scaled) - (reverse(seed) ^ scaled).
                for (int k = 0; k < 2; k++) {
                    base = (pair[k] ^ scaled) - (Integer.reverse(seed) ^ scaled);
                }
                // rot is rebuilt from base and mark and feeds the next cell's branch test.
                rot = Integer.rotateLeft(base, mark & 31);
            }
        }

        // High half (rotateLeft(base, 28) + mark) ^ rot, low half base as unsigned 32 bits.
        return (long) (Integer.rotateLeft(base, 28) + mark ^ rot) << 32 ^ base & 0xFFFFFFFFL;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |rot| + 1, with rot updated
     * from the value's low 32 bits before use.
     */
    public double[] scaleDoublesSimple(double[] values) {
        int base = seed;
        int mark = 421828184;
        int rot = Integer.bitCount(base) ^ 0x19249658;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int x = (int) bits;
            // Multiplying by mark wraps; once mark is 0, base becomes 0 and the branch below keeps
            // mark at 0 for every later element.
            base = (base - (Integer.reverse(mark) ^ base)) * mark;
            // The logical shift is 0 exactly when base has no set bits at or above position rot &
            // 31; with rot & 31 = 0 that means base is 0.
            if (base >>> (rot & 31) == 0) {
                mark -= (base + base) * 811;
            } else {
                rot ^= (rot + rot) * 151 - (base + mark) * 31;
            }
            int merged = x | mark;
            // Parses as rot -= ((mark & 0x74) ^ merged) + (merged ^ (mark & 0x15E)); the value's
            // low bits enter through merged.
            rot -= (mark & 0x74 ^ merged) + (merged ^ mark & 0x15E);
            out[i] = values[i] * (((Integer.rotateLeft(mark, 19) + rot ^ base) & 0x7F) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Returns eight counters for the first 64 characters, each character adding 1 to 4 to one of
     * them.
     */
    public int[] hashCharsToBuckets(String input) {
        int rot = seed;
        int base = 421828224;
        int mark = Integer.reverse(rot) ^ 0x19249680;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Two rotation amounts from base - mark and base - seed, taken before the loop below
            // updates base.
            int[] seedScratch = {base - mark, base - seed};
            for (int k = 0; k < 2; k++) {
                base ^= (rot ^ base) + Integer.rotateRight(mark, seedScratch[k] & 31);
            }

            // rot ^ rot cancels, so rot becomes reverseBytes(ch): 'A' (0x41) gives 0x41000000.
            rot ^= Integer.reverseBytes(ch) ^ rot;

            mark ^= ((base | base) ^ base & 0x354) - Integer.rotateLeft(base, mark & 31);
            int loops = 3;
            do {
                // base and rot do not change here, so all three passes take the same branch; the
                // first sets mark to base * rot, the second leaves it unchanged.
                if ((base + rot) * 207 != base) {
                    mark = base * rot;
                } else {
                    mark += base - base;
                }
            } while (--loops > 0);

            base += seed ^ base;

            int bucket = (Integer.rotateLeft(base, 19) - mark ^ rot) & 0x7FFFFFFF;
            // bucket is non-negative, so idx is 0 to 7.
            int idx = bucket % 8;
            buckets[idx] += (mark & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces returned as a
     * list, with characters inside each piece and the piece order reversed.
     */
    public List<String> splitWords(String input) {
        int base = seed;
        int rot = Integer.reverseBytes(base) ^ 0x19249891;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int lead = base - (rot << (ch & 31));
            base = lead + (lead + lead) * 335;
            // navi restarts from the same rotated constant for each character.
            int navi = Integer.rotateRight(421828753, 17);
            // Three passes; navi is rotated right by k, that is by 0, 1 and 2, before adding
            // turned.
            for (int k = 0; k < 3; k++) {
                base -= ((0x19249891 | base) ^ 0x11) - ((navi | base) ^ navi & 0x190);
                int turned = Integer.rotateRight(base, base & 31);
                navi = Integer.rotateRight(navi, k & 31) + turned;
            }

            // The character enters here through reverseBytes(ch), as well as above as the shift ch
            // & 31.
            int last = navi - ((navi + base) * 295 + (Integer.reverseBytes(ch) ^ 0x19249891));
            rot = last * last;

            cur.append(ch);

            // & 4 tests only bit 2; a piece ends after this character when that bit of the
            // expression is clear.
            if (((Integer.rotateLeft(421828753, 17) - rot ^ base) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds the same shape of result as hashPair and combineLongs: the gcd of two padded
     * magnitudes XORed with a sign-extended int mix.
     */
    public long combinePairs(int a, int b) {
        int x = a ^ b ^ seed;
        int mark = 421828527;
        int y = Integer.reverseBytes(x) ^ 0x192497AF;
        int z = x + (421828527 + x);
        int loops = 3;
        // Three passes; (z - y) == z holds exactly when y is 0 under wrapping arithmetic.
        while (loops-- > 0) {
            int shifted;
            int turned;
            if ((z - y) == (z)) {
                shifted = y << (a & 31);
                turned = Integer.rotateRight(421828527, 15);
            } else {
                // lowestOneBit(y) ^ y clears y's lowest set bit: 12 gives 8.
                shifted = Integer.lowestOneBit(y) ^ y;
                // z ^ z is 0, so turned adds nothing in this branch.
                turned = z ^ z;
            }
            y = y ^ (shifted ^ turned);
        }

        // Parses as ((0x192497AF | z) ^ 0x328) != 421828527.
        if (((0x192497AF | z) ^ 0x328) != 421828527) {
            y = (y ^ Integer.reverse(seed)) + z * 421828527;
        } else {
            // Parses as 0x192497AF ^ (z << (seed & 31)).
            mark = 0x192497AF ^ z << (seed & 31);
        }

        int stir = y + (y ^ a);
        int pivot = mark - (seed + stir);

        // Both magnitudes are at least 1, padded here by the low bytes of z and pivot.
        long m1 = Math.abs((long) a) + (z & 0xFF) + 1L;
        long m2 = Math.abs((long) b) + (pivot & 0xFF) + 1L;

        // greatest common divisor of the two magnitudes
        long t1 = m1;
        long t2 = m2;
        while (t2 != 0L) {
            long rem = t1 % t2;
            t1 = t2;
            t2 = rem;
        }

        // Parses as z ^ (rotateLeft(pivot, 28) + stir), sign-extended before the XOR with t1.
        return t1 ^ (z ^ Integer.rotateLeft(pivot, 28) + stir);
    }

    /**
     * Counts trimmed words plus a hex suffix from 0 to 1f, in first-insertion order, for up to 32
     * words.
     */
    public Map<String, Integer> countSuffixedStrings(String[] words) {
        int base = seed;
        int lane = 421827938;
        int toggles = Integer.bitCount(base) ^ 0x19249562;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String word = words[i];
            int code = word == null ? 0 : word.hashCode();
            // k runs 1 then 0, and the rotated base is compared with each in turn.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(base, seed & 31) == k) {
                    // The word's hash reaches base here; it also enters lane below.
                    base -= code;
                } else {
                    base ^= base * lane;
                }
            }
            int shave = Integer.bitCount(toggles) ^ lane;
            int cross = toggles ^ lane;
            // Addition binds tighter than shift, so this is (shave + cross) << (seed & 31); with
            // the default seed the low 10 bits are 0.
            base = shave + cross << (seed & 31);
            // Parses as toggles += cross ^ (base >> (lane & 31)).
            toggles += cross ^ base >> (lane & 31);
            // Parses as lane -= ((code | lane) ^ (lane & 0xD8)) ^ (lane - seed).
            lane -= (code | lane) ^ lane & 0xD8 ^ lane - seed;
            String word2 = words[i];
            String key = word2 == null ? "" : word2.trim();
            // Parses as ((rotateLeft(lane, 24) + toggles) ^ base) & 31.
            key = key + Integer.toHexString((Integer.rotateLeft(lane, 24) + toggles ^ base) & 31);

            Integer prev2 = hits.get(key);
            if (prev2 == null) prev2 = 1;
            else prev2 = prev2 + 1;
            hits.put(key, prev2);
        }
        return hits;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |last| + 1, with last rebuilt per
     * element from the value's low 32 bits and the carried state.
     */
    public double[] rescaleDoublesAlt(double[] values) {
        int base = seed;
        int mid = 421828438;
        int last = Integer.reverse(base) ^ 0x19249756;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int low = (int) bits;
            // Parses as last + ((base >> (mid & 31)) - (base + low)) - ((low | base) ^ (base &
            // 0x151)).
            int lift = last + ((base >> (mid & 31)) - (base + low)) - ((low | base) ^ base & 0x151);
            switch (Integer.rotateLeft(lift, seed & 31) & 3) {
                case 0 -> lift = lift ^ (((mid | base) ^ mid & 0x18C) + (mid + lift) * 541);
                // mid ^ (lift ^ mid) is lift, so case 1 sets mid to lift.
                case 1 -> mid = mid ^ (lift ^ mid);
                default -> lift = lift + ((base >> (lift & 31)) + lift * base);
            }
            int spunk = Integer.reverseBytes(base) ^ mid;
            base ^= spunk + (base + seed);
            // Parses as lift - (((lift | seed) ^ (lift & 0x5A)) + seed * base).
            int denom = lift - (((lift | seed) ^ lift & 0x5A) + seed * base);
            last = denom * mid + (denom ^ mid);
            out[i] = values[i] * (((Integer.rotateLeft(mid, 30) ^ base ^ last) & 0x7F) + 1.0) / (Math.abs((double) last) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes under key to as many output bytes; key and seed form the starting base.
     */
    public byte[] transformBytesAlt(byte[] input, int key) {
        int base = key ^ seed;
        int rot = 421828451;
        int mark = Integer.bitCount(base) ^ 0x19249763;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int swirl;
            // Signed comparison of a wrapped product.
            if (base * mark > rot) {
                swirl = rot ^ seed * mark - (base ^ Integer.lowestOneBit(base));
            } else {
                // Parses as (base >>> (b & 31)) ^ rot; a negative byte is sign-extended, so -1
                // gives a shift of 31.
                swirl = base >>> (b & 31) ^ rot;
            }

            Integer.reverseBytes(b);
            // mark - mark is 0, so base becomes swirl * -234 with wraparound.
            base = mark - mark - (swirl + swirl) * 117;
            // For a negative byte the sign-extended int has bit 31 set, so highestOneBit(b) is
            // Integer.MIN_VALUE; for b = 5 it is 4.
            rot = swirl ^ (Integer.highestOneBit(b) ^ mark);
            // Low two bits of base rotated by its own low five bits choose one of four updates.
            switch (Integer.rotateLeft(base, base & 31) & 3) {
                case 0 -> rot = rot ^ (seed * base + (mark ^ base));
                case 1 -> rot = rot + (Integer.reverse(mark) ^ mark);
                case 2 -> base = base ^ (rot >>> (rot & 31));
                default -> rot = rot - (Integer.rotateLeft(mark, mark & 31) + base * mark);
            }
            // The cast keeps the low 8 bits of (rotateLeft(rot, 17) - mark) ^ base.
            out[i] = (byte) (Integer.rotateLeft(rot, 17) - mark ^ base);
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs with base in the low half; mix and base carry from entry to
     * entry.
     */
    public List<Long> generateHashesAlt(int span) {
        int mix = Integer.reverseBytes(seed ^ span) ^ 0x192497A6;
        int base = 421828518;
        List<Long> digest = new ArrayList<>();
        int limit = Math.max(0, span);
        limit = Math.min(64, limit);
        for (int i = 0; i < limit; i++) {
            // Parses as ((mix + base) * 113) ^ (base - seed).
            int ripple = (mix + base) * 113 ^ base - seed;
            // highestOneBit(ripple) ^ ripple clears ripple's top set bit, so a negative ripple
            // becomes non-negative before the signed comparison.
            if ((Integer.highestOneBit(ripple) ^ ripple) > base) {
                int lead = mix + (base ^ ripple);
                mix = lead - ripple - (lead + i);
            } else {
                mix -= ripple + ripple + ripple * base;
            }
            int flip = ripple + (((mix | mix) ^ mix & 0x291) + (ripple << (base & 31)));
            int loops = 4;
            // Four passes with loops 4, 3, 2, 1; loops scales mix in the flip update.
            do {
                mix += seed * mix - base * base;
                flip ^= mix * loops - (Integer.highestOneBit(mix) ^ base);
            } while (--loops > 0);
            base ^= (mix | base) ^ mix & 0xC6;
            long lo = (base & 0xFFFFFFFFL);
            // High half (rotateLeft(base, 9) - mix) ^ (flip + (((seed + flip) * 97) ^ (flip -
            // seed))); low half base as unsigned 32 bits.
            digest.add((long) (Integer.rotateLeft(base, 9) - mix ^ flip + ((seed + flip) * 97 ^ flip - seed)) << 32 ^ lo);
        }
        return digest;
    }

    /**
     * Emits one character between ' ' and '_' per input character, for up to 64 characters.
     */
    public String scrambleChars(String input) {
        int base = seed;
        int rot = 421828182;
        int mark = Integer.reverse(base) ^ 0x19249656;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] shadow = new int[3];
            char ch = input.charAt(i);
            // base is never reassigned in this method, so the rotation amount is always seed & 31;
            // subtraction binds before the XOR inside it.
            rot = Integer.rotateRight(rot ^ mark - rot - (mark - mark), base & 31);
            // Parses as mark + (base ^ (base & 0x120)) + ((ch | base) ^ (base & 0x22)); this is
            // where the character enters.
            mark = mark + ((base | base) ^ base & 0x120) + ((ch | base) ^ base & 0x22);
            shadow[0] = Integer.rotateLeft(base, rot & 31);
            shadow[1] = Integer.reverseBytes(base) ^ mark;
            shadow[2] = Integer.lowestOneBit(rot) ^ base;

            // Three passes add each shadow term XORed with mark.
            for (int k = 0; k < 3; k++) {
                rot += shadow[k] ^ mark;
            }

            // Low six bits plus 32 keep the character in 32 to 95.
            out.append((char) (((Integer.rotateLeft(rot, 1) + mark ^ base) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals key, or -1 when none
     * matches or arr is null; the key also starts the state, and every element is mixed even after
     * a hit.
     */
    public int findMatchIndex(int[] arr, int key) {
        int x = seed ^ key;
        int y = 421828539;
        int z = Integer.bitCount(x) ^ 0x192497BB;
        int best = -1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int cand = arr[i];
            int mark = z + z * x;
            int loops = 4;
            // Four passes. lowestOneBit(x) ^ x clears x's lowest set bit, and subtracting that
            // leaves lowestOneBit(x): x = 12 becomes 4, and later passes keep it.
            while (loops-- > 0) {
                // The candidate enters through its low five bits, as the shift amount applied to
                // y.
                mark += (x + y) * 181 + (y << (cand & 31));
                x -= Integer.lowestOneBit(x) ^ x;
            }
            int[] shadow = new int[3];
            int doubled = y + y;
            int lead = x + (((y | seed) ^ y & 0x244) - doubled);
            shadow[0] = y ^ seed;
            shadow[1] = Integer.lowestOneBit(seed) ^ y;
            shadow[2] = doubled;
            // Three passes add seed * mark plus each shadow term XORed with mark.
            for (int k = 0; k < 3; k++) {
                y += seed * mark + (shadow[k] ^ mark);
            }
            // x is rebuilt from lead and y, so the power-of-two value left by the loop does not
            // carry to the next element.
            x = lead - (y + y) * 61;
            y ^= x * x - (x + x);
            z = mark - (x - seed);
            int h = Integer.rotateLeft(y, 7) - z ^ x;
            // Later hits overwrite best.
            if (h == key) best = i;
        }
        return best;
    }
}
