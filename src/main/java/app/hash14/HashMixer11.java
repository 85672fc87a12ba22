/*
 * Deterministic integer mixers that turn strings, byte, int and double arrays, int matrices,
 * string maps and int pairs into derived results: split pieces, scrambled bytes, sorted derived
 * ints, scaled doubles, packed longs, histograms, buckets and renamed keys. Each method starts
 * from the shared seed field and its own constants, clips its input (32 elements, 64 characters or
 * 16 by 16 cells), treats null as empty, and folds each element into a few local int registers. It
 * then emits a value from their final or running contents. No method here writes a field, so the
 * methods can be called in any order.
 */
package app.hash14;

import app.mixing.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the public mutable seed that every method reads and a key fixed in the constructor; no
 * method writes either field, and all working state lives in locals of each call.
 */
public final class HashMixer11 {
    /**
     * Changing seed after construction changes the result of every method from then on, because
     * each reads it at the start and several read it again inside their loops.
     */
    public int seed = 334394;
    public final long key;

    public HashMixer11() {
        key = 520906461L;
    }

    /**
     * Cuts at most the first 64 characters of text into consecutive pieces, with cut points chosen
     * by a state that evolves per character from seed, the characters and the fixed starting
     * constants. Joining the returned pieces in order gives back exactly that prefix, and no piece
     * is empty.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 520906723;
        int acc = reversed ^ 0x1f0c67e3;

        // Null is treated as the empty string, which skips the loop and returns an empty list
        // rather than throwing.
        if (text == null) {
            text = "";
        }

        // A 100-character string is handled as its first 64 characters only; a 10-character string
        // is handled whole.
        int cap = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int index = 0; index < cap; index++) {
            char chunk = text.charAt(index);
            // The step mixes a rotation of mix by its own low five bits with seed * state; all
            // products wrap at 32 bits, so large values never throw.
            int step = mix ^ (Integer.rotateRight(mix, mix & 0x1f) ^ seed * state);
            // Both sides are wrapped 32-bit products, so the test compares the wrapped values;
            // only the else branch feeds the current character into acc.
            if (acc * step > step) {
                Integer.lowestOneBit(step);
            } else {
                acc -= step * chunk;
            }
            mix = state * acc;
            int rounds = 4;
            do {
                int live = seed;
                // Subtraction binds tighter than ^, so each of the four passes computes (acc -
                // (acc - live - (state << shift))) ^ (mix * state), with the shift count taken
                // from the low five bits of seed.
                acc = acc - (acc - live - (state << (live & 0x1f))) ^ mix * state;
            } while (--rounds > 0);
            acc += (state ^ state) + state * state;

            // The character is appended before the cut test, so every piece holds at least one
            // character.
            current.append(chunk);
            // A cut happens when bits 0 and 2 of the mixed value are both zero; + binds before ^
            // here, so the value is (rotateLeft(mix, 26) + acc) ^ state.
            if (((Integer.rotateLeft(mix, 26) + acc ^ state) & 5) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the characters collected after the last cut; when the final character itself
        // closed a piece the builder is empty and nothing is added.
        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output;
    }

    /**
     * Returns one output byte for each of at most the first 32 input bytes; a null input gives an
     * empty array. left and right carry over from byte to byte, so each output byte depends on
     * every earlier input byte as well as shift and seed.
     */
    public byte[] scrambleBytes(byte[] input, int shift) {
        final int limit = 32;
        byte[] source = input;
        int left = shift ^ seed;
        int right = Integer.reverseBytes(left) ^ 0x1f0c6a9e;
        // The result length equals the number of bytes processed, so a 40-byte input yields 32
        // bytes and an empty input yields an empty array.
        int max = source == null ? 0 : Math.min(source.length, limit);
        byte[] result = new byte[max];

        for (int probe = 0; probe < max; probe++) {
            byte token = source[probe];
            int live = seed;
            right ^= 0x1f0c6a9e ^ live;
            int sum = left + (left + right);
            // right ^ right is zero, so diff is the negated arithmetic shift of sum by its own low
            // five bits.
            int diff = (right ^ right) - (sum >> (sum & 0x1f));
            int mask = diff ^ diff ^ ((live | 0x1f0c6a9e) ^ 0x29a);
            // Three rounds alternate toggling mask with a constant and folding mask into right, so
            // right absorbs mask three times per byte.
            for (int round = 0; round < 3; round++) {
                mask ^= 0x3e18d53c;
                right ^= mask + mask + (right ^ mask);
            }
            // Precedence makes this mask ^ (mask - token); the input byte is sign-extended to int
            // before the subtraction, so byte 0xFF enters as -1.
            left = mask ^ mask - token;
            // The cast keeps only the low 8 bits of the int result, so a value such as 0x1234
            // stores 0x34.
            result[probe] = (byte) (Integer.rotateLeft(520907422, 25) ^ left ^ right);
        }

        return result;
    }

    /**
     * Derives one int per input element (only the first 32) and returns those derived values
     * sorted, not the input values. Null input returns an empty array; descending chooses the sort
     * direction.
     */
    public int[] sortInts(int[] input, boolean descending) {
        final int limit = 32;
        int[] source = input;
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 520906758;
        int acc = bits ^ 0x1f0c6806;
        int max = source == null ? 0 : Math.min(source.length, limit);
        int[] output = new int[max];

        for (int pos = 0; pos < max; pos++) {
            int measurement = source[pos];
            int spread = acc + (acc + acc - (seed ^ state));
            mix ^= Integer.reverseBytes(spread);
            // The shift count is the low five bits of the element, so elements 3 and 35 shift
            // state by the same amount.
            state ^= state >> (measurement & 0x1f);
            int live = seed;
            // Because + binds tighter than &, gate is (mix + live) & 3, which is always 0..3 and
            // picks one of four updates.
            int gate = mix + live & 3;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2) {
                        mix -= (mix | spread) ^ mix & 0x221;
                    } else {
                        state ^= ((spread | mix) ^ spread & 0x118) - spread * measurement;
                    }
                } else {
                    mix = live + state + (spread - mix);
                }
            } else {
                spread ^= (live + spread) * 445;
            }
            // reverseBytes moves the element's low byte to the top, so for element 1 the term is
            // 0x01000000 before it meets mix.
            acc = spread - (Integer.reverseBytes(measurement) ^ mix);
            // The rotation never turns a non-zero value into zero, so this branch is taken
            // whenever state is non-zero.
            if (Integer.rotateLeft(state, acc & 0x1f) != 0) {
                acc = state - seed;
            } else {
                state -= Integer.reverseBytes(state) ^ mix;
            }
            // Precedence gives (rotateLeft(mix, 5) + acc) ^ state as the derived value for this
            // position.
            output[pos] = Integer.rotateLeft(mix, 5) + acc ^ state;
        }

        // Insertion sort over the derived values: each value moves left past larger ones (smaller
        // ones when descending). Comparisons are strict, so equal values keep their relative
        // order. Ascending [5, 2, 5] becomes [2, 5, 5], and the second 5 stops beside the first
        // without crossing it.
        int pos = 1;
        while (pos < max) {
            int tempValue = output[pos];
            int move = pos - 1;
            // move stops at -1 when the value belongs at the front, so output[move + 1] then
            // writes index 0.
            while (move >= 0 && (descending ? output[move] < tempValue : output[move] > tempValue)) {
                output[move + 1] = output[move];
                move--;
            }
            output[move + 1] = tempValue;
            pos++;
        }

        return output;
    }

    /**
     * Like sortInts it derives one int for each of the first 32 elements and returns them sorted,
     * but through a straight-line mix with no branches per element; null input gives an empty
     * array.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        final int limit = 32;
        int[] source = input;
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 520906809;
        int acc = swapped ^ 0x1f0c6839;
        int max = source == null ? 0 : Math.min(source.length, limit);
        int[] output = new int[max];

        for (int pos = 0; pos < max; pos++) {
            int measurement = source[pos];
            // Precedence gives acc ^ ((acc - mix) + acc * measurement), so the element enters
            // through a wrapped product with acc.
            int blend = acc ^ acc - mix + acc * measurement;
            int spread = blend + blend - (state + blend) * 657;
            // state is spread XORed with its own bit count, a value from 0 to 32, so only the low
            // six bits of spread can change.
            state = Integer.bitCount(spread) ^ spread;
            int live = seed;
            mix ^= state - live ^ (state ^ live);
            int shifted = blend - (mix >>> (blend & 0x1f));
            // The two shifted terms cancel under XOR, so folded equals the lowest set bit of seed;
            // with the default seed 334394 that is 2, and with seed 0 it is 0.
            int folded = shifted ^ (Integer.lowestOneBit(live) ^ shifted);
            // With the default seed this becomes 3204 + measurement + state, since (2 + 2) * 801 =
            // 3204.
            acc = (folded + folded) * 801 + (measurement + state);
            output[pos] = Integer.rotateLeft(mix, 22) + acc ^ state;
        }

        // Same strict insertion sort as in sortInts, so equal derived values keep their original
        // order and descending only flips the comparison.
        int pos = 1;
        while (pos < max) {
            int tempValue = output[pos];
            int move = pos - 1;
            while (move >= 0 && (descending ? output[move] < tempValue : output[move] > tempValue)) {
                output[move + 1] = output[move];
                move--;
            }
            output[move + 1] = tempValue;
            pos++;
        }

        return output;
    }

    /**
     * Maps one int to another through seed: a single round of mixing, a branch on a wrapped
     * product, and a final shift-and-rotate combination. The same value and seed always give the
     * same result.
     */
    public int mixInt(int value) {
        int injected = seed ^ value;
        int low = 0x1f0c689c ^ Integer.bitCount(injected);
        int high = 1041813816 + injected;
        // The loop runs exactly once; high takes a rotation of itself by the low five bits of
        // value.
        for (int round = 0; round < 1; round++) {
            high ^= (injected + injected) * 41 - Integer.rotateLeft(high, value & 0x1f);
            low -= seed ^ high;
        }
        // highestOneBit(low) ^ low clears the top set bit of low, so for low = 0b1011 the term is
        // 0b0011.
        int folded = high + (Integer.highestOneBit(low) ^ low);
        int spread = folded - (injected + folded);
        // value * injected wraps at 32 bits; any product below 20, including every negative
        // product, takes the first branch.
        if (value * injected < 20) {
            injected += ((seed | spread) ^ spread & 0x19d) + Integer.rotateRight(injected, injected & 0x1f);
            Integer.bitCount(low);
        } else {
            spread += (spread >> (low & 0x1f)) + (injected << (spread & 0x1f));
        }
        // Shift binds tighter than ^, so the result is (injected << (spread & 0x1f)) ^ (injected ^
        // rotateLeft(spread, 15)).
        return injected << (spread & 0x1f) ^ (injected ^ Integer.rotateLeft(spread, 15));
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the running mix state; null
     * input gives an empty array. The factor never depends on the input value itself, only on its
     * position and seed.
     */
    public double[] scaleDoubles(double[] input) {
        final int limit = 32;
        double[] source = input;
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 520906740;
        int acc = swapped ^ 0x1f0c67f4;
        int max = source == null ? 0 : Math.min(source.length, limit);
        double[] output = new double[max];

        for (int pos = 0; pos < max; pos++) {
            Double.doubleToLongBits(source[pos]);
            int[] parts = new int[2];
            // Precedence gives state - (((seed + state) * 353) ^ (acc + mix)), with all arithmetic
            // wrapping at 32 bits.
            int spread = state - ((seed + state) * 353 ^ acc + mix);
            int blend = mix ^ acc - acc - (Integer.lowestOneBit(mix) ^ spread);
            parts[0] = blend ^ acc;
            parts[1] = Integer.rotateRight(acc, spread & 0x1f);
            // XORs both parts into acc in order; parts[0] itself contains acc, so this step partly
            // cancels the old acc.
            for (int k = 0; k < 2; k++) {
                acc ^= parts[k];
            }
            int live = seed;
            acc ^= blend << (live & 0x1f);
            mix = blend + (spread ^ acc);
            state = Integer.rotateRight(mix, live & 0x1f) - (seed ^ mix);
            // The factor is (k + 1) / (|acc| + 1) with k in 0..127, so the numerator is 1..128 and
            // the denominator is at least 1. For k = 127 and acc = -1 the factor is 128 / 2 = 64.
            // A zero input stays zero and NaN stays NaN. Converting acc to double before Math.abs
            // gives 2147483648 for Integer.MIN_VALUE instead of an overflow.
            output[pos] = source[pos] * (((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return output;
    }

    /**
     * Combines p and q into a long: the greatest common divisor of two offset magnitudes, XORed
     * with a mixed int. The offsets come from a short seed-dependent mix, so the gcd part is not
     * the gcd of p and q themselves.
     */
    public long gcdHash(int p, int q) {
        int warp = p ^ q ^ seed;
        int bits = Integer.bitCount(warp);
        int stage = 520906498;
        int mirror = bits ^ 0x1f0c6702;
        // gate is the bit count of p ^ q ^ seed modulo 4; only gates 1, 2 and 3 leave warp
        // unchanged, and gates 2 and 3 share one branch.
        int gate = bits & 3;
        if (gate != 0) {
            if (gate != 1) {
                stage = 520906498 + (Integer.reverseBytes(p) ^ 0x1f0c6702 ^ seed + mirror);
            } else {
                mirror -= (520906498 + mirror) * 781 + warp * 520906498;
            }
        } else {
            warp -= (mirror | 0x1f0c6702) ^ mirror & 0x3e5;
        }
        int spread = mirror - ((seed + warp) * 193 + mirror * p);
        // Precedence splits this into (stage - spread) ^ ((warp - stage) + (lowestOneBit(warp) ^
        // stage) + p + (stage << (seed & 0x1f))).
        int fold = stage - spread ^ warp - stage + (Integer.lowestOneBit(warp) ^ stage) + p + (stage << (seed & 0x1f));
        for (int round = 0; round < 4; round++) {
            // The unsigned shift makes the left side non-negative, so the test only asks whether
            // it exceeds 5.
            if (spread >>> (spread & 0x1f) > 5) {
                spread ^= Integer.rotateLeft(spread, stage & 0x1f);
            } else {
                fold ^= spread + spread;
            }
        }
        int salt = (stage + stage) * 753;
        // Computed in long so that abs of Integer.MIN_VALUE is 2147483648 rather than a negative
        // int; adding 1 keeps both operands at least 1, so the gcd is at least 1.
        long left = Math.abs((long) p) + (fold & 0xff) + 1L;
        long right = Math.abs((long) q) + (stage & 0xff) + 1L;

        // Euclid's algorithm
        long gcd = left;
        long denom = right;
        // Euclid's remainder loop ends because the divisor strictly shrinks; for left 12 and right
        // 18 the pairs go (12,18), (18,12), (12,6), (6,0), giving 6.
        while (denom != 0L) {
            long tmp = gcd % denom;
            gcd = denom;
            denom = tmp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix value also
        // flips all 32 high bits of the gcd.
        return gcd ^ (fold ^ Integer.rotateLeft(stage, 2) ^ salt);
    }

    /**
     * Produces a list of longs whose length is the clamped size, each packing two 32-bit words
     * derived from seed and size through a state that carries across entries.
     */
    public List<Long> hashSequence(int size) {
        final int limit = 64;
        int mixed = seed ^ size;
        int bits = Integer.bitCount(mixed);
        int mix = 520906715;
        int acc = bits ^ 0x1f0c67db;
        List<Long> output = new ArrayList<>();
        // Negative sizes give 0 entries and sizes above 64 give 64; size 10 gives 10.
        int total = Math.min(limit, Math.max(0, size));

        for (int idx = 0; idx < total; idx++) {
            // Shifts bind tighter than ^, so this adds (seed * mixed) ^ (mix >> (mixed & 0x1f)) to
            // mixed.
            int spread = mixed + (seed * mixed ^ mix >> (mixed & 0x1f));
            for (int round = 0; round < 2; round++) {
                int live = seed;
                spread -= acc >> (live & 0x1f);
                mix ^= (Integer.bitCount(live) ^ spread) + Integer.rotateLeft(spread, acc & 0x1f);
            }
            int shift = acc & 0x1f;
            int fold = mix - (Integer.rotateRight(acc, shift) - (acc >> (mix & 0x1f)));
            int scaled = fold + (seed + fold) * 987;
            // The rotation distance reuses shift from acc, so acc steers how far scaled turns
            // before being added.
            mix = scaled + Integer.rotateLeft(scaled, shift);
            mixed = mix ^ mix;
            // Packs two words: ((rotateLeft(mix, 11) + acc) ^ mixed) shifted into the high 32 bits
            // and mix masked to its unsigned low 32 bits, so the low half never sign-extends into
            // the high half.
            output.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) + acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }

        return output;
    }

    /**
     * Scans at most the first 32 values and reports the position whose derived value equals probe.
     * The comparison uses a value mixed from the element, seed and earlier elements, not the
     * element itself.
     */
    public int indexOfMatch(int[] values, int probe) {
        final int limit = 32;
        int[] source = values;
        int magnet = seed ^ probe;
        int bits = Integer.bitCount(magnet);
        int compass = 520907197;
        int weight = bits ^ 0x1f0c69bd;
        int total = source == null ? 0 : Math.min(source.length, limit);

        // Stays -1 when no position matches, including for null or empty input.
        int found = -1;
        for (int idx = 0; idx < total; idx++) {
            int cell = source[idx];
            int pivot = magnet - ((seed ^ weight) + Integer.rotateRight(weight, compass & 0x1f));
            // Two passes with remaining 1 then 0; each pass updates compass using the other
            // branch's result from the previous pass.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (compass - weight < remaining) {
                    compass = Integer.rotateRight(weight, cell & 0x1f) - Integer.rotateRight(compass, pivot & 0x1f);
                } else {
                    compass += weight - pivot;
                }
            }
            int shift = cell & 0x1f;
            int echo = pivot ^ weight - cell - (compass >>> shift);
            // Precedence gives compass - ((compass | echo) ^ (compass & 0x166)).
            compass -= (compass | echo) ^ compass & 0x166;
            magnet = echo - (Integer.rotateLeft(compass, shift) + (Integer.highestOneBit(weight) ^ compass));
            // found is overwritten on every match, so the method returns the last matching index,
            // not the first; matches in positions 3 and 7 return 7.
            if ((Integer.rotateLeft(compass, 5) ^ magnet ^ weight) == probe) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Scans at most the first 32 values for a position whose derived value equals probe and
     * returns the last such position, or -1 when none matches or values is null.
     */
    public int lastIndexOfMatch(int[] values, int probe) {
        final int limit = 32;
        int[] source = values;
        int mixer = seed ^ probe;
        int quietude = 0x1f0c69ce ^ Integer.reverseBytes(mixer);
        int total = source == null ? 0 : Math.min(source.length, limit);

        int found = -1;
        for (int idx = 0; idx < total; idx++) {
            // & binds before ^, so silk is (element | mixer) ^ (mixer & 0x27a); mixer comes from
            // the previous position.
            int silk = (source[idx] | mixer) ^ mixer & 0x27a;
            int anchor = mixer + (seed + mixer);
            int rounds = 4;
            do {
                // The product wraps at 32 bits, so a large anchor can turn negative and flip the
                // test.
                if ((anchor + rounds) * 691 <= quietude) {
                    quietude *= quietude;
                } else {
                    anchor = anchor * quietude - (silk + rounds);
                }
            } while (--rounds > 0);
            int live = seed;
            // mixer for the next position depends only on quietude and seed, not directly on the
            // current element.
            mixer = quietude * live;
            if ((Integer.rotateLeft((Integer.reverseBytes(live) ^ silk) + (quietude + quietude) * 687 ^ silk, 15)
                    + quietude ^ mixer) == probe) {
                // Later matches overwrite earlier ones, so the final index wins.
                found = idx;
            }
        }

        return found;
    }

    /**
     * Maps one int to another through three fixed rounds, a four-way gate and a final fold of
     * spread and acc; equal value and seed always give equal output.
     */
    public int mixIntFolded(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x1f0c69a5;
        int mix = 520907173 + mixed * 520907173;
        for (int round = 0; round < 3; round++) {
            // Precedence gives (acc + ((mix | mixed) ^ (mix & 0x1b3))) ^ ((mix + round) * 477);
            // mix does not change inside this loop, so only the round number differs between
            // passes.
            acc = acc + ((mix | mixed) ^ mix & 0x1b3) ^ (mix + round) * 477;
        }
        // gate is (mix + mixed) & 3; gate 1 subtracts seed, gates 2 and 3 subtract the longer
        // expression, and gate 0 changes mix instead of acc.
        int gate = mix + mixed & 3;
        if (gate != 0) {
            acc -= gate != 1 ? (Integer.reverseBytes(mixed) ^ acc) + (acc + value) * 293 : seed;
        } else {
            mix -= (mix ^ mixed) - (mix - seed);
        }
        int spread = mix + (mixed - acc - value * mix);
        Integer.rotateLeft(acc, spread & 0x1f);
        // Precedence gives ((spread ^ acc) + rotateRight(spread, acc & 0x1f)) ^
        // (rotateLeft(spread, 9) - acc).
        return (spread ^ acc) + Integer.rotateRight(spread, acc & 0x1f) ^ Integer.rotateLeft(spread, 9) - acc;
    }

    /**
     * Splits at most the first 64 characters into non-empty consecutive pieces at cut points
     * chosen by a per-character state, and returns them in reading order; null or empty text gives
     * an empty list.
     */
    public List<String> splitByMix(String text) {
        final int cap = 64;
        int state = seed;
        int bias = 0x1f0c6a0d ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int cursor = 0; cursor < clipped; cursor++) {
            char mark = text.charAt(cursor);
            // The character is added to state before scaling, so the same character yields a
            // different step at different points in the text.
            int step = (state + mark) * 527;
            // state - state is zero, so turned is bias minus bias rotated right by the low five
            // bits of step.
            int turned = bias - (Integer.rotateRight(bias, step & 0x1f) - (state - state));
            int live = seed;
            bias = turned + (step - state + (step - live));
            int blend = step ^ (Integer.lowestOneBit(live) ^ state) - (state + state);
            int pulse = state - state * blend;
            Integer.highestOneBit(pulse);
            // Four passes pull pulse down by bias shifted by its own low bits plus the bit count
            // of blend XOR pulse.
            for (int round = 0; round < 4; round++) {
                pulse -= (bias >>> (bias & 0x1f)) + (Integer.bitCount(blend) ^ pulse);
            }
            state = pulse ^ seed * blend + (Integer.lowestOneBit(mark) ^ blend);

            run.append(mark);
            // A cut follows this character when bit 1 of (rotateLeft(blend, 18) - bias) ^ state is
            // zero.
            if (((Integer.rotateLeft(blend, 18) - bias ^ state) & 2) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        // Adds the trailing characters that did not end at a cut.
        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }

    /**
     * Splits at most the first 64 characters into pieces, with cuts chosen by three registers
     * updated from each character; pieces are non-empty and appear in reading order.
     */
    public List<String> splitKeyed(String text) {
        final int cap = 64;
        int state = seed;
        int bits = Integer.bitCount(state);
        int witness = 520906666;
        int cascade = bits ^ 0x1f0c67aa;
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int cursor = 0; cursor < clipped; cursor++) {
            char sigil = text.charAt(cursor);
            int rounds = 3;
            // Three passes with rounds 3, 2, 1; each updates either cascade or state depending on
            // witness, so the pass count matters.
            do {
                int blade = witness | cascade;
                if ((witness & 0x2ff ^ blade) > rounds) {
                    cascade ^= (Integer.bitCount(seed) ^ state) - ((cascade | state) ^ cascade & 0xfe);
                } else {
                    state ^= (blade ^ witness & 0x2ab) - (witness >> (rounds & 0x1f));
                }
            } while (--rounds > 0);
            // The character's low five bits set the rotation, so characters 'A' (65) and 'a' (97)
            // both rotate witness by 1.
            witness = Integer.rotateLeft(witness, sigil & 0x1f);
            // gate is (bitCount(character) ^ witness) & 3; gates 0 and 2 leave witness as rotated,
            // gate 1 and gate 3 replace it.
            int gate = (Integer.bitCount(sigil) ^ witness) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate != 2) {
                        witness ^= Integer.lowestOneBit(cascade) ^ witness;
                    }
                } else {
                    // witness - witness is zero, so witness becomes -(lowestOneBit(seed) ^
                    // cascade).
                    witness = witness - witness - (Integer.lowestOneBit(seed) ^ cascade);
                }
            }
            int reflection = witness - cascade;
            int blend = cascade - sigil + reflection;
            state = blend ^ blend * sigil;
            cascade -= reflection;

            run.append(sigil);
            // A cut follows when bits 1 and 2 of the tested value are both zero.
            if (((Integer.rotateLeft(witness, 15) - cascade ^ state) & 6) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }

    /**
     * Splits at most the first 64 characters, read from the end of that prefix backwards, so each
     * piece holds characters in reversed order: text "abc" yields pieces that join to "cba".
     */
    public List<String> splitReverse(String text) {
        final int cap = 64;
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 520907333;
        int slope = reversed ^ 0x1f0c6a45;
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int cursor = 0; cursor < clipped; cursor++) {
            // Indexes from clipped - 1 down to 0, so for a 100-character text reading starts at
            // index 63, not at the last character.
            char sigil = text.charAt(clipped - 1 - cursor);

            slope = Integer.rotateLeft(slope, seed & 0x1f) - (mix + mix);
            int anchor = (state ^ slope << (state & 0x1f)) + Integer.rotateLeft(slope, slope & 0x1f);

            int measure = 4;
            do {
                // Compares anchor with its byte-reversed self XOR as a signed value, so any
                // negative result also takes the first branch.
                if ((Integer.reverseBytes(anchor) ^ anchor) < 7) {
                    int live = seed;
                    anchor ^= slope * live - (anchor - live);
                } else {
                    mix ^= mix + mix - anchor * anchor;
                }
            } while (--measure > 0);

            Integer.highestOneBit(slope);
            for (int pass = 0; pass < 4; pass++) {
                slope = (slope + mix) * 425;
            }

            // Precedence gives anchor - ((slope >> (mix & 0x1f)) ^ (anchor + mix)).
            state = anchor - (slope >> (mix & 0x1f) ^ anchor + mix);
            mix += state * state;

            run.append(sigil);
            // A cut follows this character when bit 2 of the tested value is zero.
            if (((Integer.rotateLeft(mix, 1) ^ state ^ slope) & 4) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, mixed with salt and seed; null input
     * gives an empty array. The registers carry over, so each output byte depends on all earlier
     * bytes.
     */
    public byte[] encodeBytes(byte[] input, int salt) {
        final int limit = 32;
        byte[] source = input;
        int skewer = salt ^ seed;
        int bits = Integer.bitCount(skewer);
        int jetty = 520906506;
        int hook = bits ^ 0x1f0c670a;
        int max = source == null ? 0 : Math.min(source.length, limit);
        byte[] output = new byte[max];

        for (int pos = 0; pos < max; pos++) {
            byte cargo = source[pos];

            // Precedence gives skewer + ((hook + skewer) ^ (hook >>> (jetty & 0x1f))).
            int spread = skewer + (hook + skewer ^ hook >>> (jetty & 0x1f));
            jetty ^= spread + spread;

            int rounds = 2;
            // Two passes fold spread into hook and hook into jetty; spread - spread is zero, so
            // the second line is jetty ^= hook - jetty.
            do {
                hook ^= (hook ^ spread) - Integer.rotateRight(hook, jetty & 0x1f);
                jetty ^= hook - jetty - (spread - spread);
            } while (--rounds > 0);

            // The input byte reaches the state only as a shift count through its low five bits, so
            // bytes 0x01 and 0x21 both shift hook right by 1.
            skewer = spread ^ hook >> (cargo & 0x1f);
            // Precedence gives (rotateLeft(jetty, 21) + hook) ^ skewer; the cast keeps its low 8
            // bits.
            output[pos] = (byte) (Integer.rotateLeft(jetty, 21) + hook ^ skewer);
        }

        return output;
    }

    /**
     * Folds an int matrix into one long, visiting at most 16 rows and 16 columns per row in
     * row-major order. Null rows are skipped and ragged rows use their own lengths, so a 3-element
     * row contributes 3 cells.
     */
    public long matrixHash(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 520907234;
        int acc = reversed ^ 0x1f0c69e2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    // & binds before ^, so blend is (mix & 0x90) ^ (mix | acc).
                    int blend = mix & 0x90 ^ (mix | acc);
                    Integer.rotateRight(blend, state & 0x1f);
                    // Adds the same term three times, because neither state nor acc changes inside
                    // the loop.
                    for (int k = 0; k < 3; k++) {
                        blend += Integer.lowestOneBit(state) ^ acc;
                    }
                    // The cell enters only here, XORed into acc with state.
                    acc += state ^ acc ^ cell;
                    int fold = blend ^ ((blend | acc) ^ blend & 0x33a);
                    // Two passes with remaining 1 then 0; the first may reset state from acc,
                    // which changes the test in the second.
                    for (int remaining = 1; remaining >= 0; remaining--) {
                        if (state - fold > remaining) {
                            state = seed ^ acc ^ (acc + acc) * 545;
                        } else {
                            fold += acc - acc ^ (Integer.highestOneBit(state) ^ acc);
                        }
                    }
                    // fold - fold is zero, so mix simply takes fold for the next cell.
                    mix = fold + (fold - fold);
                }
            }
        }
        // The high 32 bits hold (rotateLeft(mix, 13) - acc) ^ state and the low 32 bits hold mix
        // as unsigned; a null or empty matrix packs the starting registers.
        return (long) (Integer.rotateLeft(mix, 13) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int for each of the first 32 elements and returns them ordered by selection
     * sort; the input values only influence the mix, they are not what is sorted.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        final int limit = 32;
        int[] source = input;
        int drift = seed;
        int bits = Integer.bitCount(drift);
        int body = 520906692;
        int lift = bits ^ 0x1f0c67c4;
        int max = source == null ? 0 : Math.min(source.length, limit);
        int[] output = new int[max];

        for (int pos = 0; pos < max; pos++) {
            int member = source[pos];
            int live = seed;
            // Precedence gives (lift + ((lift >> (drift & 0x1f)) - (lift ^ live))) ^ (drift *
            // body).
            lift = lift + ((lift >> (drift & 0x1f)) - (lift ^ live)) ^ drift * body;
            body = (body | lift) ^ lift & 0x3bf;
            // The product is masked with 3, so spiral is 0..3; spirals 2 and 3 share the branch
            // that brings the element into drift.
            int spiral = (drift + lift) * 899 & 3;
            if (spiral != 0) {
                if (spiral != 1) {
                    drift -= (member + drift) * 371 + (live + drift) * 499;
                } else {
                    body = drift ^ lift;
                }
            } else {
                lift ^= (lift + body) * 773 + (lift + lift) * 521;
            }
            // Precedence gives (rotateLeft(body, 18) + lift) ^ drift as the value stored for this
            // position.
            output[pos] = Integer.rotateLeft(body, 18) + lift ^ drift;
        }

        // Selection sort: each pass finds the smallest value (largest when descending) in the
        // unsorted tail and swaps it into place. Strict comparisons pick the earliest of equal
        // values. Descending [3, 9, 1] becomes [9, 3, 1] after the first pass and stays that way.
        int pos = 0;
        while (pos < max) {
            int best = pos;
            int rover = pos + 1;
            while (rover < max) {
                boolean better = descending ? output[rover] > output[best] : output[rover] < output[best];
                if (better) {
                    best = rover;
                }
                rover++;
            }
            // When best equals pos the swap writes the same value back, which leaves the array
            // unchanged.
            int swapTmp = output[pos];
            output[pos] = output[best];
            output[best] = swapTmp;
            pos++;
        }

        return output;
    }

    /**
     * A branch-free variant of gcdHash: a few mixes of p, q and seed set the offsets added to |p|
     * and |q| before Euclid's loop, and the gcd is XORed with a mixed int.
     */
    public long gcdHashFolded(int p, int q) {
        int mixed = p ^ q ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x1f0c689b;
        // Precedence gives mixed ^ ((acc << 27) + ((mixed | p) ^ (mixed & 0x36))).
        int spread = mixed ^ (acc << 27) + ((mixed | p) ^ mixed & 0x36);
        int fold = (spread & 0x97 ^ (spread | acc)) - (520906907 + acc) * 745;
        int salt = Integer.bitCount(seed) ^ acc;
        int tail = acc + (Integer.reverse(salt) ^ acc);
        // Long arithmetic keeps abs of Integer.MIN_VALUE positive, and the +1 offsets keep both
        // operands at least 1, so the loop always ends with a gcd of at least 1.
        long left = Math.abs((long) p) + (fold & 0xff) + 1L;
        long right = Math.abs((long) q) + (salt & 0xff) + 1L;

        // Euclid's algorithm
        long gcd = left;
        long denom = right;
        while (denom != 0L) {
            long tmp = gcd % denom;
            gcd = denom;
            denom = tmp;
        }

        // Precedence gives fold ^ (rotateLeft(salt, 26) - tail), sign-extended to long before the
        // XOR with the gcd.
        return gcd ^ (fold ^ Integer.rotateLeft(salt, 26) - tail);
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, mixed with salt and seed;
     * null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        final int limit = 32;
        byte[] source = input;
        int brake = salt ^ seed;
        int bits = Integer.bitCount(brake);
        int rim = 520907045;
        int grip = bits ^ 0x1f0c6925;
        int stop = source == null ? 0 : Math.min(source.length, limit);
        byte[] output = new byte[stop];

        for (int pos = 0; pos < stop; pos++) {
            byte beat = source[pos];

            brake += grip + rim;
            int rounds = 4;
            // Four passes with rounds 4 down to 1; each pass changes brake and then rim, so their
            // order matters.
            do {
                brake += brake - rim ^ brake + brake;
                rim = rim & 0x139 ^ (rim | brake) ^ (Integer.reverse(seed) ^ grip);
            } while (--rounds > 0);

            int crank = grip ^ (rim >>> (brake & 0x1f) ^ (rim ^ rim));
            // The byte is sign-extended and byte-reversed, so 0x05 becomes 0x05000000 and 0x80
            // becomes 0x80FFFFFF before meeting crank.
            grip = crank - (Integer.reverseBytes(beat) ^ crank);

            for (int j = 0; j < 3; j++) {
                // brake + rim wraps at 32 bits, so this test is not the same as brake <= 0 when
                // rim is near an int limit.
                if (brake + rim <= rim) {
                    grip += (rim + rim) * 925;
                } else {
                    rim -= (seed | brake) ^ brake & 0x15c;
                }
            }

            // The cast keeps the low 8 bits of rotateLeft(rim, 28) ^ brake ^ grip.
            output[pos] = (byte) (Integer.rotateLeft(rim, 28) ^ brake ^ grip);
        }

        return output;
    }

    /**
     * Counts at most the first 64 characters into 9 bins, each character adding 1 to 4 to one bin
     * picked by the mixed state; null text gives nine zeros. The total over all bins lies between
     * n and 4n for n processed characters, so 10 characters add 10 to 40 in all.
     */
    public int[] buildHistogram(String text) {
        int density = seed;
        int bits = Integer.bitCount(density);
        int axis = 520906830;
        int pulse = bits ^ 0x1f0c684e;

        if (text == null) {
            text = "";
        }

        int cap = Math.min(text.length(), 64);
        int[] bins = new int[9];

        for (int index = 0; index < cap; index++) {
            char item = text.charAt(index);

            // Precedence gives axis ^ reverse(seed) ^ (density + axis).
            axis = axis ^ Integer.reverse(seed) ^ density + axis;
            int twist = axis - pulse + (pulse & 0x336 ^ (pulse | pulse));
            // & binds after the product, so drift is (twist * density) & 3, always 0..3.
            int drift = twist * density & 3;
            int rounds = 2;
            if (drift != 0) {
                if (drift != 1) {
                    if (drift != 2) {
                        axis -= twist >>> (twist & 0x1f);
                    } else {
                        density -= axis ^ density;
                    }
                } else {
                    density ^= twist * item ^ ((twist | axis) ^ twist & 0xac);
                }
            } else {
                twist -= Integer.rotateLeft(axis, axis & 0x1f);
            }

            do {
                density ^= axis - item ^ density >> (axis & 0x1f);
                // reverseBytes of the round count puts it in the top byte, so round 2 XORs
                // 0x02000000 into twist.
                twist ^= Integer.reverseBytes(rounds);
            } while (--rounds > 0);

            pulse = twist + (item + twist);
            // Masking with 0x7fffffff makes the value non-negative before % 9, so the bin index is
            // always 0..8; the increment is (pulse & 3) + 1, so pulse 6 adds 3.
            bins[((Integer.rotateLeft(axis, 1) - pulse ^ density) & 0x7fffffff) % 9] += (pulse & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits at most the first 64 characters, read backwards from the end of that prefix, into
     * non-empty pieces; joining the pieces gives the reversed prefix.
     */
    public List<String> splitMixed(String text) {
        final int cap = 64;
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int beam = 520907205;
        int slope = swapped ^ 0x1f0c69c5;
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int cursor = 0; cursor < clipped; cursor++) {
            char signal = text.charAt(clipped - 1 - cursor);

            for (int remaining = 2; remaining >= 0; remaining--) {
                // For remaining 2, 1, 0 the test is (beam >>> remaining) < remaining; with
                // remaining 0 it is true only for negative-free zero, that is beam == 0.
                beam ^= beam >>> (remaining & 0x1f) < remaining ? Integer.rotateRight(beam, beam & 0x1f)
                        : ((state | state) ^ state & 0x153) + (Integer.reverseBytes(state) ^ state);
            }
            beam += Integer.rotateRight(beam, beam & 0x1f);
            int drift = slope ^ Integer.rotateLeft(slope, seed & 0x1f) - (Integer.lowestOneBit(beam) ^ slope);
            // Squares beam with wrapping and adds drift with its lowest set bit cleared.
            state += beam * beam + (Integer.lowestOneBit(drift) ^ drift);
            int blend = drift - (drift + beam) * 881;
            slope = blend + ((blend | beam) ^ blend & 0x186);

            run.append(signal);
            // A cut follows when bit 1 of rotateLeft(beam, 13) ^ state ^ slope is zero.
            if (((Integer.rotateLeft(beam, 13) ^ state ^ slope) & 2) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }

    /**
     * Folds two ints into a long: the gcd of |first| and |second| each shifted by a mixed offset,
     * XORed with a further mixed int.
     */
    public long pairHash(int first, int second) {
        int fusion = first ^ second ^ seed;
        int spread = 0x1f0c69a4 ^ Integer.reverse(fusion);
        int warp = fusion * fusion - (spread + spread);
        int beam = seed + fusion;
        int blend = warp ^ Integer.reverseBytes(warp) ^ beam;

        // Two bursts; each folds the previous fusion through a rotation by seed's low bits and
        // blend.
        for (int burst = 0; burst < 2; burst++) {
            int turned = fusion + (Integer.rotateRight(fusion, seed & 0x1f) + (blend - seed));
            fusion = turned + ((turned | burst) ^ turned & 0x27e);
        }

        // Four values derived from first and the mix feed the next loop one after another.
        int[] bursts = new int[4];
        int partA = fusion * first;
        int partB = blend - (Integer.bitCount(seed) ^ partA);
        bursts[0] = (spread | first) ^ spread & 0x38a;
        bursts[1] = partB * first;
        bursts[2] = partB * partB;
        bursts[3] = Integer.highestOneBit(partA) ^ partB;

        for (int k = 0; k < 4; k++) {
            // Each step XORs into partA, so later bursts see partA already changed by earlier
            // ones.
            partA ^= (Integer.lowestOneBit(bursts[k]) ^ spread) + (partA >> (partB & 0x1f));
        }

        // Long arithmetic keeps abs(Integer.MIN_VALUE) positive; +1 keeps both operands at least 1
        // so Euclid's loop ends.
        long lower = Math.abs((long) first) + (partA & 0xff) + 1L;
        long upper = Math.abs((long) second) + (partB & 0xff) + 1L;

        // Euclid's algorithm
        long gcd = lower;
        long rem = upper;
        while (rem != 0) {
            long t = gcd % rem;
            gcd = rem;
            rem = t;
        }

        // Precedence gives partA ^ (rotateLeft(partB, 24) - spread), sign-extended to long before
        // the XOR.
        return gcd ^ (partA ^ Integer.rotateLeft(partB, 24) - spread);
    }

    /**
     * Returns one long per element for at most the first 32 ints, where each entry is the running
     * XOR of the packed words produced so far. Null input gives an empty array.
     */
    public long[] cumulativeHashes(int[] input) {
        final int limit = 32;
        int[] source = input;
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 520906578;
        int acc = reversed ^ 0x1f0c6752;
        int max = source == null ? 0 : Math.min(source.length, limit);
        long[] output = new long[max];
        long trail = 0L;

        for (int i = 0; i < max; i++) {
            int value = source[i];
            int hinge = acc + acc * mix;
            mix -= (Integer.reverse(hinge) ^ hinge) + ((mix | mix) ^ mix & 0x1c9);
            int meter = (hinge ^ ((hinge | mix) ^ hinge & 0x2c) - (hinge - seed)) + (Integer.highestOneBit(state) ^ state);
            int doubled = state + state;
            acc = meter ^ doubled * 157;
            // The element only decides the branch here and, in the else branch, the rotation of
            // mix; elements that equal 2 * state take that else branch.
            if (doubled != value) {
                mix ^= state - mix;
                acc ^= Integer.reverse(mix);
            } else {
                state += Integer.rotateRight(mix, value & 0x1f) + (Integer.highestOneBit(acc) ^ state);
            }
            // Unsigned shift then & 3, so gate is 0..3; gates 2 and 3 share one update.
            int gate = acc >>> (state & 0x1f) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    state ^= (state | mix) ^ state & 0x166;
                } else {
                    state -= mix >>> (mix & 0x1f) ^ (Integer.reverse(state) ^ acc);
                }
            } else {
                acc += acc + mix - (seed + mix) * 287;
            }
            // The packed word has (rotateLeft(mix, 2) ^ state ^ acc) in the high half and unsigned
            // mix in the low half. With per-step words A, B, C the outputs are A, A ^ B, A ^ B ^
            // C.
            trail ^= (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            output[i] = trail;
        }

        return output;
    }

    /**
     * Passes value through a fresh IntMixer first, then mixes that result with seed through one
     * branch and a final rotation.
     */
    public int mixIntChained(int value) {
        int scrambled = new IntMixer().mix(value);
        int mixed = seed ^ scrambled;
        int acc = 0x1f0c67f5 ^ Integer.reverseBytes(mixed);
        int mix = 1041813482 + scrambled;
        // The branch depends only on the IntMixer result plus a constant, compared as a signed
        // int.
        if (mix >= 10) {
            acc += scrambled * acc - (acc ^ mix);
        } else {
            mix ^= Integer.rotateRight(acc, seed & 0x1f);
        }
        int sum = acc + mixed;
        int folded = acc ^ sum;
        // Precedence gives (rotateLeft((acc + acc + sum * 173) ^ mix, 10) + folded) ^ mixed.
        return Integer.rotateLeft(acc + acc + sum * 173 ^ mix, 10) + folded ^ mixed;
    }

    /**
     * Returns one long per element for at most the first 32 ints, each entry being the running sum
     * of the packed words so far; the long sum wraps on overflow. Per-step words A, B, C give A, A
     * + B, A + B + C.
     */
    public long[] cumulativeSumHashes(int[] input) {
        final int limit = 32;
        int[] source = input;
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 520906982;
        int acc = bits ^ 0x1f0c68e6;
        int max = source == null ? 0 : Math.min(source.length, limit);
        long[] output = new long[max];
        long trail = 0L;

        for (int i = 0; i < max; i++) {
            int value = source[i];
            // Arithmetic shift then & 3 gives gate 0..3; gate 2 and gate 3 each rewrite mix.
            int gate = acc >> (state & 0x1f) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    if (gate == 2) {
                        mix = (mix + acc) * 573 + Integer.rotateRight(mix, value & 0x1f);
                    } else if (gate == 3) {
                        mix = Integer.rotateRight(acc, mix & 0x1f) ^ (state + state) * 787;
                    } else {
                        int high = Integer.highestOneBit(state) ^ state;
                        int low = acc ^ acc;
                        state ^= high - low;
                    }
                } else {
                    int high = (mix | state) ^ mix & 0xc4;
                    int low = mix - mix;
                    state ^= high - low;
                }
            } else {
                // Precedence gives ((state + acc) * 845) ^ (acc + value).
                state = (state + acc) * 845 ^ acc + value;
            }
            // Precedence gives state ^ (state + state).
            int fold = state ^ state + state;
            for (int remaining = 2; remaining >= 0; remaining--) {
                // The product wraps, so this holds for any (fold + acc) * 993 at or below 8,
                // including all negative products.
                if ((fold + acc) * 993 <= 8) {
                    fold ^= Integer.rotateLeft(acc, mix & 0x1f) ^ (acc + acc) * 993;
                } else {
                    acc = acc & 0x314 ^ (acc | remaining) ^ (seed ^ mix);
                }
            }
            mix += fold << (seed & 0x1f);
            int blend = acc - (Integer.rotateLeft(fold, value & 0x1f) - ((mix | value) ^ mix & 0x2aa));
            acc = blend ^ mix - mix - Integer.rotateLeft(blend, mix & 0x1f);
            // The element enters state again here, so the next position's gate also depends on it.
            state = fold + (value ^ fold ^ (seed ^ fold));
            trail += (long) (Integer.rotateLeft(mix, 11) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            output[i] = trail;
        }

        return output;
    }

    /**
     * Splits at most the first 64 characters into non-empty pieces in reading order, with cut
     * points driven by depth, lean and state.
     */
    public List<String> splitLinear(String text) {
        final int cap = 64;
        int state = seed;
        int bits = Integer.bitCount(state);
        int depth = 520907244;
        int lean = bits ^ 0x1f0c69ec;
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int cursor = 0; cursor < clipped; cursor++) {
            char thread = text.charAt(cursor);

            // The character sets both the rotation distance and, through its lowest set bit, the
            // value added.
            depth += Integer.rotateLeft(depth, thread & 0x1f) + (Integer.lowestOneBit(thread) ^ state);
            int live = seed;
            int flow;
            // & binds before ^, so the test is ((state | seed) ^ (state & 0x36b)) >= 1.
            if (((state | live) ^ state & 0x36b) >= 1) {
                depth = lean * state;
                flow = state + (depth - lean - ((lean | lean) ^ lean & 0x144));
            } else {
                flow = state ^ (depth + thread ^ (state + live) * 845);
            }
            state = flow + (live + lean) * 101;
            // state ^ lean ^ lean cancels the old lean, so lean becomes state.
            lean ^= state ^ lean;

            // state << (depth & 0x1f) & 3 is the low two bits of the shifted state, so any shift
            // of 2 or more gives swing 0.
            int swing = state << (depth & 0x1f) & 3;
            if (swing != 0) {
                if (swing != 1) {
                    if (swing != 2) {
                        depth -= state ^ thread;
                    } else {
                        state = (lean >> (lean & 0x1f)) - (state + lean);
                    }
                } else {
                    state -= depth >>> (state & 0x1f);
                }
            } else {
                depth += state * thread;
            }

            run.append(thread);
            // A cut follows when bits 1 and 2 of the tested value are both zero.
            if (((Integer.rotateLeft(depth, 24) - lean ^ state) & 6) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }

    /**
     * Returns the clamped number of packed longs, min(max(size, 0), 64), with registers carried
     * from one entry to the next and idx mixed in at each step.
     */
    public List<Long> hashSequenceRotated(int size) {
        final int limit = 64;
        int mixed = seed ^ size;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 520906870;
        int acc = swapped ^ 0x1f0c6876;
        List<Long> output = new ArrayList<>();
        int total = Math.min(limit, Math.max(0, size));

        for (int idx = 0; idx < total; idx++) {
            // The gate reads the low two bits of mixed rotated by mix, so it is 0..3.
            int gate = Integer.rotateLeft(mixed, mix & 0x1f) & 3;
            if (gate != 0) {
                if (gate != 1) {
                    // Precedence gives mixed ^ idx ^ (mixed + mixed).
                    mixed = mixed ^ idx ^ mixed + mixed;
                } else {
                    // The arithmetic shift keeps acc's sign, so a negative acc stays negative.
                    acc >>= acc & 0x1f;
                }
            } else {
                mix ^= acc >> (idx & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                int blend = mix ^ (acc - mix ^ Integer.rotateLeft(mixed, acc & 0x1f));
                mix = blend ^ blend * mixed - (Integer.reverseBytes(acc) ^ blend);
            }
            mixed ^= mix ^ acc;
            acc -= mix + idx;
            mix ^= (acc + mixed) * 517 + mix * acc;
            // The high half is (rotateLeft(mix, 30) - acc) ^ mixed and the low half is mix as
            // unsigned 32 bits.
            output.add(Long.valueOf((long) (Integer.rotateLeft(mix, 30) - acc ^ mixed) << 32 ^ mix & 0xffffffffL));
        }

        return output;
    }

    /**
     * Folds an int matrix into one long over at most 16 rows and 16 columns each, skipping null
     * rows; the registers roll forward from cell to cell in row-major order.
     */
    public long matrixHashRolling(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 520906690;
        int acc = reversed ^ 0x1f0c67c2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    int spread = acc + (state + acc);
                    int shift = state & 0x1f;
                    // Unsigned shift then & 3; gate 1 rewrites mix, gate 0 mixes it further, and
                    // gates 2 and 3 leave it unchanged.
                    int gate = mix >>> shift & 3;
                    if (gate != 0) {
                        if (gate == 1) {
                            // state - state cancels, so mix becomes -(state * state) with
                            // wrapping.
                            mix = state - state - state * state;
                        }
                    } else {
                        mix ^= Integer.rotateLeft(mix, shift) + (mix + spread) * 69;
                    }
                    // The cell's low five bits choose how far mix is shifted right, so cells 1 and
                    // 33 shift by the same amount.
                    int shifted = mix >>> (cell & 0x1f);
                    acc = spread + (seed ^ mix);
                    mix = Integer.rotateRight(mix, mix & 0x1f) - ((seed | acc) ^ acc & 0x165) + mix;
                    // The cell also enters through its highest set bit, which is 0 for a cell of 0
                    // and Integer.MIN_VALUE for any negative cell.
                    state = shifted + ((Integer.highestOneBit(cell) ^ shifted) + (acc + mix) * 887);
                    int rounds = 2;
                    do {
                        state += (acc + acc) * 935 + seed * state;
                        acc += mix ^ mix;
                    } while (--rounds > 0);
                }
            }
        }
        // The high half holds (rotateLeft(mix, 17) + acc) ^ state and the low half holds mix as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(mix, 17) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Groups at most the first 32 ints into up to 11 buckets chosen by a running mix. Each stored
     * entry is the element XORed with catch27, which is set once from seed and not changed in the
     * loop.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        final int limit = 32;
        int[] items = input;
        int cache = seed;
        int swapped = Integer.reverseBytes(cache);
        int hoop = 520906895;
        int catch27 = swapped ^ 0x1f0c688f;
        int width = items == null ? 0 : Math.min(items.length, limit);

        // TreeMap keeps bucket keys in ascending order, so iteration visits slots 0 to 10
        // regardless of insertion order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int pos = 0; pos < width; pos++) {
            int jam = items[pos];
            int brake = cache - ((catch27 | jam) ^ catch27 & 0x116);
            int doubled = brake + brake + (Integer.highestOneBit(catch27) ^ catch27);
            cache = doubled + Integer.rotateRight(catch27, doubled & 0x1f);
            int tally = hoop + (hoop ^ hoop);
            for (int j = 0; j < 3; j++) {
                tally += cache >>> (tally & 0x1f) ^ tally + tally;
            }
            hoop = tally + jam ^ (tally + tally) * 485;
            // Clearing the sign bit before % 11 keeps every slot in 0..10.
            int slot = ((Integer.rotateLeft(hoop, 27) ^ cache ^ catch27) & 0x7fffffff) % 11;

            // A slot's list is created the first time that slot is hit; later elements append in
            // input order, and duplicate elements are kept.
            List<Integer> lane = buckets.get(slot);
            if (lane == null) {
                lane = new ArrayList<>();
                buckets.put(slot, lane);
            }

            // XORing a stored entry with catch27 again gives back the original element.
            lane.add(Integer.valueOf(jam ^ catch27));
        }

        return buckets;
    }

    /**
     * Derives one int for each of the first 32 elements and returns the derived values ordered by
     * selection sort; null input gives an empty array.
     */
    public int[] selectionSortMixed(int[] input, boolean descending) {
        final int limit = 32;
        int[] source = input;
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 520907041;
        int acc = bits ^ 0x1f0c6921;
        int max = source == null ? 0 : Math.min(source.length, limit);
        int[] output = new int[max];

        for (int pos = 0; pos < max; pos++) {
            int member = source[pos];
            // The acc terms cancel, so this adds 3 * member to state with wrapping.
            state = state + member - (acc - member - (acc + member));
            int blend = acc ^ (state * acc ^ (Integer.bitCount(member) ^ mix));
            // Three passes with k = 0, 1, 2: blend shifts by the element's low bits and mix
            // subtracts state rotated left by k.
            for (int k = 0; k < 3; k++) {
                blend += blend >>> (member & 0x1f);
                mix += (mix >>> (state & 0x1f)) - Integer.rotateLeft(state, k & 0x1f);
            }
            acc = blend + (mix + state ^ (blend ^ mix));
            // The value for this position is rotateLeft(mix, 3) ^ state ^ acc.
            output[pos] = Integer.rotateLeft(mix, 3) ^ state ^ acc;
        }

        // Same selection sort as in selectionSortInts, so the earliest of equal values is chosen
        // on each pass.
        int pos = 0;
        while (pos < max) {
            int best = pos;
            int rover = pos + 1;
            while (rover < max) {
                boolean better = descending ? output[rover] > output[best] : output[rover] < output[best];
                if (better) {
                    best = rover;
                }
                rover++;
            }
            int swapTmp = output[pos];
            output[pos] = output[best];
            output[best] = swapTmp;
            pos++;
        }

        return output;
    }

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + a
     * hex suffix drawn from a running mix of the key hashes. Null input returns an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int shift = 520906776;
        int thorn = bits ^ 0x1f0c6818;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }

        // A null prefix is treated as the empty string, so renamed keys start directly with the
        // original key.
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode never sees null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int shiftBits = shift & 0x1f;
            int spread = state ^ thorn >> shiftBits;
            int thornBits = thorn & 0x1f;
            Integer.rotateLeft(thorn, thornBits);
            // Both passes assign the same expression, since shift and thorn do not change inside
            // the loop.
            for (int j = 0; j < 2; j++) {
                spread = (shift + thorn) * 223 - (shift >> thornBits);
            }
            int flux = shift - hash + spread * thorn;
            int fluxBits = flux & 0x1f;
            shift = shift + (Integer.rotateLeft(shift, fluxBits) - Integer.rotateRight(thorn, shiftBits))
                    ^ Integer.rotateLeft(flux, fluxBits);
            // state carries forward, so each suffix depends on every earlier key in the input's
            // iteration order.
            state = (shift + shift) * 139 + (flux + shift) + flux;

            // toHexString prints the int as unsigned, so a negative suffix value gives 8 hex
            // digits; if two renamed keys coincide, the later value replaces the earlier but the
            // first position is kept.
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(shift, 18) + thorn ^ state),
                    String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Scales each of the first 32 doubles by a factor from a running mix that includes the low 32
     * bits of each value's bit pattern; null input gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] input) {
        final int limit = 32;
        double[] source = input;
        int famp = seed;
        int swapped = Integer.reverseBytes(famp);
        int focus = 520907026;
        int foil = swapped ^ 0x1f0c6912;
        int max = source == null ? 0 : Math.min(source.length, limit);
        double[] output = new double[max];

        for (int pos = 0; pos < max; pos++) {
            // The long to int cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0
            // (0x3FF0000000000000) shard is 0.
            int shard = (int) Double.doubleToLongBits(source[pos]);
            int coil = foil + famp * foil;
            // & binds after the product, so stride is (focus * coil) & 3, always 0..3.
            int stride = focus * coil & 3;
            if (stride != 0) {
                if (stride == 1) {
                    coil += (focus ^ shard) - (seed + coil) * 971;
                } else if (stride == 2) {
                    coil -= Integer.rotateLeft(coil, seed & 0x1f);
                } else if (stride == 3) {
                    famp += famp + focus;
                } else {
                    int turned = Integer.rotateRight(coil, famp & 0x1f);
                    focus += turned;
                }
            } else {
                // focus - focus is zero, so turned is 0 ^ rotateRight(coil, shard & 0x1f).
                int turned = focus - focus ^ Integer.rotateRight(coil, shard & 0x1f);
                focus += turned;
            }
            int lever = coil + (Integer.lowestOneBit(shard) ^ focus);
            int drift = famp + (Integer.rotateLeft(focus, famp & 0x1f) + focus * focus)
                    ^ (lever + focus ^ Integer.rotateLeft(lever, 0));
            foil = lever - (drift >>> (lever & 0x1f));
            int live = seed;
            focus ^= focus + foil ^ focus >> (live & 0x1f);
            famp = drift + (drift ^ live ^ foil - focus);
            // The factor is (k + 1) / (|foil| + 1) with k in 0..127, so an input of 2.0 with k = 3
            // and foil = 1 becomes 2.0 * 4 / 2 = 4.0. Zero stays zero and NaN stays NaN.
            output[pos] = source[pos] * (((Integer.rotateLeft(focus, 25) ^ famp ^ foil) & 0x7f) + 1.0)
                    / (Math.abs((double) foil) + 1.0);
        }

        return output;
    }

    /**
     * Counts at most the first 32 strings in an insertion-ordered map whose key is the trimmed
     * string plus a hex suffix from the running state. Equal strings at different positions can
     * land under different keys; null entries count as empty text with a suffix.
     */
    public Map<String, Integer> countStrings(String[] input) {
        final int limit = 32;
        String[] words = input;
        int state = seed;
        int thread = Integer.bitCount(state) ^ 0x1f0c6753;
        int max = words == null ? 0 : Math.min(words.length, limit);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int pos = 0; pos < max; pos++) {
            String raw = words[pos];
            // A null word hashes as 0 here, and later it renders as the empty string.
            int hash = (raw == null) ? 0 : raw.hashCode();
            int push = thread + (0xf37be4e9 ^ state * thread);
            int total = 1;
            int stitch = push - ((push + 520906579) * 95 - Integer.rotateLeft(push, 1))
                    - (Integer.rotateRight(state, hash & 0x1f) ^ Integer.rotateLeft(520906579, seed & 0x1f));
            int slope = state ^ (stitch >> (state & 0x1f)) - ((stitch | stitch) ^ stitch & 0x32a);
            thread = stitch - ((stitch ^ slope) + (stitch + stitch));
            state = slope ^ 0x1f0c6753;

            String sample = words[pos];
            String rendered = (sample == null ? "" : sample.trim())
                    + Integer.toHexString((Integer.rotateLeft(520906579, 15) + thread ^ state) & 0x1f);
            Integer found = counts.get(rendered);

            // An existing key is incremented by one; a new key starts at 1.
            if (found != null) {
                total = 1 + found.intValue();
            }

            // put on an existing key keeps its first insertion position in the LinkedHashMap.
            counts.put(rendered, total);
        }

        return counts;
    }

    /**
     * Scans at most the first 32 values and returns the last position whose derived value equals
     * probe, or -1 when none does or values is null.
     */
    public int findIndexMixed(int[] values, int probe) {
        final int limit = 32;
        int[] source = values;
        int ramp = seed ^ probe;
        int swapped = Integer.reverseBytes(ramp);
        int flutter = 520906467;
        int tremor = swapped ^ 0x1f0c66e3;
        int total = source == null ? 0 : Math.min(source.length, limit);

        int found = -1;
        for (int idx = 0; idx < total; idx++) {
            int cell = source[idx];
            // Precedence gives tremor - (flutter * cell + (flutter + tremor) * 321), all wrapping.
            int tension = tremor - (flutter * cell + (flutter + tremor) * 321);
            int live = seed;
            tremor = ramp + cell + (tension & 0x1dd ^ (tension | live));
            int echo = (ramp & 0x39f ^ (ramp | live))
                    - (Integer.rotateRight(flutter, live & 0x1f) + (flutter >> (cell & 0x1f)));
            int shift = flutter & 0x1f;
            ramp = echo ^ (tremor + flutter) * 161 + (echo >> shift);
            // & binds before ^, so the test is ((tremor | cell) ^ (tremor & 0x2fd)) > ramp as
            // signed ints.
            if (((tremor | cell) ^ tremor & 0x2fd) > ramp) {
                tremor = flutter - cell - (ramp >> (seed & 0x1f));
                ramp += (flutter + tremor) * 357 ^ ramp + ramp;
            } else {
                flutter += Integer.rotateRight(flutter, shift);
            }
            // The comparison is against a mixed value, so probe matching an element directly does
            // not by itself produce a hit.
            if ((Integer.rotateLeft(flutter, 18) ^ ramp ^ tremor) == probe) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Splits at most the first 64 characters, read from the end of that prefix backwards, into
     * non-empty pieces; joining them gives the reversed prefix, and null or empty text gives an
     * empty list.
     */
    public List<String> splitTail(String text) {
        final int cap = 64;
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        int cut = 520907263;

        for (int cursor = 0; cursor < clipped; cursor++) {
            char fiber = text.charAt(clipped - 1 - cursor);

            int shift = cut & 0x1f;
            // Shift binds before ^, so pull is (state << shift) ^ (state * state).
            int pull = state << shift ^ state * state;
            // In int arithmetic state - cut equals state only when cut is 0, so this branch is
            // taken just for a zero cut.
            if (state - cut == state) {
                state ^= cut ^ state;
            } else {
                pull = (seed | cut) ^ cut & 0xd8 ^ Integer.rotateRight(cut, shift);
            }

            // Three passes; the first branch changes cut, which changes the test of later passes.
            for (int pass = 0; pass < 3; pass++) {
                if (pull - cut >= cut) {
                    cut ^= (state + state) * 291;
                } else {
                    pull += state >>> (cut & 0x1f);
                }
            }

            // The character is widened to int before the bit reversal, so 'A' (0x41) becomes
            // 0x82000000 before the XOR with state.
            int fray = Integer.reverse(fiber) ^ state;
            int twist = fray ^ Integer.rotateLeft(state, fray & 0x1f);
            int gate = twist + Integer.rotateRight(twist, fiber & 0x1f);

            run.append(fiber);
            // A cut follows when bit 1 of (rotateLeft(cut, 28) - gate) ^ state is zero.
            if (((Integer.rotateLeft(cut, 28) - gate ^ state) & 2) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }

    /**
     * Scales each of the first 32 doubles by a factor from a mix of three parts per element,
     * including the low 32 bits of its bit pattern; null input gives an empty array.
     */
    public double[] scaleDoublesTriple(double[] input) {
        final int limit = 32;
        double[] source = input;
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 520906637;
        int acc = bits ^ 0x1f0c678d;
        int max = source == null ? 0 : Math.min(source.length, limit);
        double[] output = new double[max];

        for (int pos = 0; pos < max; pos++) {
            int[] parts = new int[3];
            int shard = (int) Double.doubleToLongBits(source[pos]);
            // The state terms cancel to acc, so state becomes acc plus mix rotated by the low five
            // bits of shard.
            state = state - (state - acc) + Integer.rotateLeft(mix, shard & 0x1f);
            mix = (Integer.lowestOneBit(acc) ^ acc) + (state + state) * 687;
            parts[0] = (acc + state) * 791;
            parts[1] = Integer.reverseBytes(seed) ^ mix;
            parts[2] = (shard + state) * 943;
            // Subtracts each part's contribution in order, so all three parts reach state before
            // the output is formed.
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
                state -= (acc ^ part) - Integer.rotateRight(acc, part & 0x1f);
            }
            // The factor is (k + 1) / (|acc| + 1) with k in 0..127 taken from (rotateLeft(mix, 28)
            // - acc) ^ state.
            output[pos] = source[pos] * (((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }

        return output;
    }

    /**
     * Folds an int matrix into one long over at most 16 rows by 16 columns, skipping null rows,
     * with the cell XORed into acc after a rotation.
     */
    public long matrixHashShifted(int[][] matrix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 520906978;
        int acc = bits ^ 0x1f0c68e2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    // acc - acc is zero, so these four passes leave state unchanged.
                    for (int k = 0; k < 4; k++) {
                        state -= acc - acc;
                    }
                    acc = Integer.rotateRight(acc, state & 0x1f) ^ cell;
                    for (int pass = 0; pass < 3; pass++) {
                        // mix ^ mix is zero, so each pass sets state to state ^ (state + acc)
                        // while mix absorbs acc rotated by seed's low bits.
                        state ^= state + acc + (mix ^ mix);
                        mix ^= Integer.rotateRight(acc, seed & 0x1f);
                    }
                    int turned = Integer.rotateLeft(acc, mix & 0x1f);
                    mix = turned ^ ((seed | turned) ^ turned & 0xa2);
                }
            }
        }
        // The high half holds (rotateLeft(mix, 6) - acc) ^ state and the low half holds mix as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(mix, 6) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters, read backwards, together with salt and seed into one
     * int; null text hashes like the empty string.
     */
    public int hashStringReverse(String text, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 520907153;
        int acc = reversed ^ 0x1f0c6991;
        if (text == null) {
            text = "";
        }
        int clipped = Math.min(text.length(), 64);
        for (int cursor = 0; cursor < clipped; cursor++) {
            // For a 100-character text reading goes from index 63 down to 0, so characters after
            // index 63 never count.
            char mark = text.charAt(clipped - 1 - cursor);
            int spread = mixed - (mix - acc + ((acc | mixed) ^ acc & 0x292));
            int blend = spread - ((spread ^ acc) + Integer.rotateRight(acc, mark & 0x1f));
            // Precedence gives mix ^ ((mix + blend) ^ (mix ^ blend)).
            mix ^= mix + blend ^ (mix ^ blend);
            for (int pass = 0; pass < 2; pass++) {
                // The first branch sets blend to reverseBytes(mix), since the two blend terms
                // cancel.
                if ((Integer.reverseBytes(seed) ^ mix) != blend) {
                    blend ^= Integer.reverseBytes(mix) ^ blend;
                } else {
                    mix -= Integer.lowestOneBit(blend) ^ acc;
                }
            }
            acc ^= (acc + acc) * 605;
            Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // acc ^ acc is zero, so each of the three passes subtracts blend rotated right by
                // mix's low bits.
                acc += (acc ^ acc) - Integer.rotateRight(blend, mix & 0x1f);
            }
            mixed = blend - (Integer.reverse(seed) ^ acc);
        }
        // The result is (rotateLeft(mix, 27) + acc) ^ mixed.
        return Integer.rotateLeft(mix, 27) + acc ^ mixed;
    }

    /**
     * Maps one int to another through seed with one straight-line blend and a branch on a wrapped
     * product.
     */
    public int mixIntSeeded(int value) {
        int mixed = seed ^ value;
        int spread = Integer.reverse(mixed) ^ 0x1f0c67d4;
        // mixed * mixed wraps, so base changes sign for large mixed values.
        int base = 520906708 + ((Integer.bitCount(520906708) ^ 0x1f0c67d4) - mixed * mixed);
        int live = seed;
        int blend = mixed + ((spread >> (live & 0x1f)) + (mixed ^ base)) ^ (spread + base) * 429 + (base + value) * 553;
        int doubled = base + base;
        // This holds when base * value equals 2 * base after wrapping; value 2 satisfies it for
        // any base, and base 0 satisfies it for any value.
        if (base * value == doubled) {
            doubled = (doubled ^ (blend + value) * 571 - (blend >> (live & 0x1f)))
                    + ((blend >>> (base & 0x1f)) + (blend - value));
        } else {
            blend = (blend + doubled) * 499;
        }
        // The result is (rotateLeft(base, 20) + doubled) ^ blend.
        return Integer.rotateLeft(base, 20) + doubled ^ blend;
    }

    /**
     * Another gcd-based pair hash: a gate picks how fold or spread is reshaped, those values
     * offset |p| and |q|, and the gcd is XORed with a mixed int.
     */
    public long gcdHashSwitched(int p, int q) {
        int acc = Integer.bitCount(p ^ q ^ seed) ^ 0x1f0c6932;
        int mask = (seed | acc) ^ acc & 0x293;
        int spread = 0x1f0c6932 ^ Integer.rotateRight(acc, mask & 0x1f) - (acc + p) * 649;
        int fold = mask ^ spread + spread;
        int live = seed;
        // Shift binds before &, so gate is the low two bits of spread shifted left by seed's low
        // five bits; a shift of 2 or more forces gate 0.
        int gate = spread << (live & 0x1f) & 3;
        if (gate != 0) {
            if (gate != 1) {
                if (gate != 2) {
                    if (gate == 3) {
                        int square = fold * fold;
                        int product = spread * acc;
                        fold -= square - product;
                    } else {
                        int masked = (spread | acc) ^ spread & 0x24f;
                        spread -= masked;
                    }
                } else {
                    int masked = Integer.bitCount(spread) ^ acc;
                    spread -= masked;
                }
            } else {
                spread ^= Integer.rotateLeft(spread, fold & 0x1f);
            }
        } else {
            int turned = Integer.rotateRight(spread, live & 0x1f);
            int top = Integer.highestOneBit(fold) ^ fold;
            fold -= turned - top;
        }
        // Long arithmetic and the +1 offsets keep both operands at least 1, so the gcd is at least
        // 1.
        long left = Math.abs((long) p) + (fold & 0xff) + 1L;
        long right = Math.abs((long) q) + (spread & 0xff) + 1L;

        // Euclid's algorithm
        long gcd = left;
        long denom = right;
        while (denom != 0L) {
            long tmp = gcd % denom;
            gcd = denom;
            denom = tmp;
        }

        // Precedence gives fold ^ (rotateLeft(spread, 25) - acc), sign-extended to long.
        return gcd ^ (fold ^ Integer.rotateLeft(spread, 25) - acc);
    }

    /**
     * Encodes at most the first 64 characters, read backwards, into a string of the same length;
     * the first output character comes from the last character of that prefix.
     */
    public String encodeStringReverse(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 520906918;
        int acc = swapped ^ 0x1f0c68a6;
        if (text == null) {
            text = "";
        }
        int clipped = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int cursor = 0; cursor < clipped; cursor++) {
            int[] parts = new int[3];
            char mark = text.charAt(clipped - 1 - cursor);
            int charShift = mark & 0x1f;
            // Shift binds tighter than ^, so acc is (acc ^ state ^ (state << charShift)) + ((mix |
            // mark) ^ (mix & 0x2f5)).
            acc = (acc ^ state ^ state << charShift) + ((mix | mark) ^ mix & 0x2f5);
            parts[0] = (mix | mix) ^ mix & 0x2e5;
            int stateShift = state & 0x1f;
            parts[1] = Integer.rotateLeft(acc, stateShift);
            parts[2] = mix << stateShift;
            // Each pass works from the state left by the previous pass, so the order of parts
            // matters.
            for (int k = 0; k < 3; k++) {
                state -= parts[k] + state - (acc ^ state);
            }
            int blend = mix + (state + state + Integer.rotateRight(state, charShift));
            // mark * blend wraps, so the character enters mix as a product with blend.
            mix = blend + (Integer.rotateRight(state, state & 0x1f) + mark * blend);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 2) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns min(max(size, 0), 64) packed longs; idx is mixed in at every step, so equal
     * registers at different positions still differ.
     */
    public List<Long> hashSequenceLinear(int size) {
        final int limit = 64;
        int mixed = seed ^ size;
        int acc = 0x1f0c6a28 ^ Integer.bitCount(mixed);
        List<Long> output = new ArrayList<>();
        int total = Math.min(limit, Math.max(0, size));
        for (int idx = 0; idx < total; idx++) {
            int spread = ((acc | mixed) ^ acc & 0xd7) + (acc - seed);
            // The index enters before scaling, so consecutive entries differ even when spread
            // repeats.
            int scaled = (spread + idx) * 941;
            mixed ^= scaled - idx;
            for (int k = 0; k < 2; k++) {
                // Each pass sets spread to 2 * spread + scaled, so two passes give 4 * spread + 3
                // * scaled.
                spread += spread + scaled;
            }
            acc = mixed - spread - (Integer.bitCount(idx) ^ mixed);
            // The high half holds (rotateLeft(spread, 13) - acc) ^ mixed and the low half holds
            // spread as unsigned 32 bits.
            output.add(Long.valueOf((long) (Integer.rotateLeft(spread, 13) - acc ^ mixed) << 32 ^ spread & 0xffffffffL));
        }
        return output;
    }

    /**
     * Counts at most the first 32 strings in an insertion-ordered map keyed by the trimmed string
     * plus a hex suffix from a running mix of string hashes; null entries count as empty text.
     */
    public Map<String, Integer> countStringsAlt(String[] input) {
        final int limit = 32;
        String[] source = input;
        int electrode = seed;
        int reversed = Integer.reverse(electrode);
        int spark = 520906490;
        int current = reversed ^ 0x1f0c66fa;
        int stop = source == null ? 0 : Math.min(source.length, limit);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int pos = 0; pos < stop; pos++) {
            String now = source[pos];
            int hash = (now == null) ? 0 : now.hashCode();

            int turned;
            // & binds before ^, so the test is ((electrode | spark) ^ (electrode & 0x36b)) > 26.
            if (((electrode | spark) ^ electrode & 0x36b) > 26) {
                current = spark - hash;
                turned = Integer.rotateLeft(current, current & 0x1f);
            } else {
                turned = spark + hash;
            }
            int flash = current ^ turned;
            int hashShift = hash & 0x1f;
            Integer.rotateRight(spark, hashShift);
            for (int j = 0; j < 3; j++) {
                // Each pass sets flash to -2 * flash, so three passes multiply it by -8 with
                // wrapping.
                flash -= flash + flash;
            }
            current = flash - ((electrode >>> (spark & 0x1f)) + (flash >> hashShift)) ^ spark * spark;
            // electrode is not changed in the loop, so after the first element spark is the same
            // value every time.
            spark = Integer.highestOneBit(seed) ^ electrode;

            String sample = source[pos];
            // The suffix is 0..31 printed in hex, one or two characters long.
            String tag = (sample == null ? "" : sample.trim())
                    + Integer.toHexString((Integer.rotateLeft(spark, 5) ^ electrode ^ current) & 0x1f);
            Integer found = counts.get(tag);
            int total = 1;
            if (found != null) {
                total = 1 + found.intValue();
            }
            // New keys start at 1 and repeats increment; LinkedHashMap keeps each key at its first
            // position.
            counts.put(tag, total);
        }

        return counts;
    }

    /**
     * Splits at most the first 64 characters into non-empty pieces in reading order, with cut
     * points from gloss, crouse and state.
     */
    public List<String> splitFolded(String text) {
        final int cap = 64;
        int state = seed;
        int reversed = Integer.reverse(state);
        int gloss = 520907333;
        int crouse = reversed ^ 0x1f0c6a45;
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int cursor = 0; cursor < clipped; cursor++) {
            char stamp = text.charAt(cursor);
            int[] parts = new int[3];

            // & binds before ^, so the subtracted term is rotateRight(state, crouse & 0x1f) -
            // ((gloss | gloss) ^ (gloss & 0x235)).
            gloss -= Integer.rotateRight(state, crouse & 0x1f) - ((gloss | gloss) ^ gloss & 0x235);
            int crease = crouse - (Integer.bitCount(crouse) ^ gloss ^ (Integer.reverse(state) ^ gloss));
            parts[0] = seed ^ gloss;
            parts[1] = state * crease;
            parts[2] = Integer.reverse(gloss) ^ state;
            // Each part is subtracted in turn, so all three reach state.
            for (int k = 0; k < 3; k++) {
                state -= crease + gloss + (parts[k] + gloss) * 931;
            }
            crouse = crease + stamp ^ crease * gloss;
            int live = seed;
            state += state - live + crouse * state;
            // state * state wraps, so a large state can give a negative square and take this
            // branch.
            if (state * state < 14) {
                gloss = gloss + crouse - live * state;
            } else {
                state ^= Integer.lowestOneBit(state) ^ crouse;
            }

            run.append(stamp);
            // A cut follows when bits 0 and 2 of the tested value are both zero.
            if (((Integer.rotateLeft(gloss, 18) ^ state ^ crouse) & 5) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }

    /**
     * Hashes at most the first 64 characters, read backwards, with salt and seed into one int;
     * null text hashes like the empty string.
     */
    public int hashStringReverseAlt(String text, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int mix = 520906771;
        int acc = swapped ^ 0x1f0c6813;
        if (text == null) {
            text = "";
        }
        int clipped = Math.min(text.length(), 64);
        for (int cursor = 0; cursor < clipped; cursor++) {
            char mark = text.charAt(clipped - 1 - cursor);
            mixed -= acc * acc;
            int spread = acc + (mixed - mark);
            int rounds = 2;
            do {
                // spread - spread is zero, so the test is mix <= 0.
                if (spread - spread >= mix) {
                    spread -= mixed * mix ^ mix >>> (mark & 0x1f);
                } else {
                    mix += Integer.reverseBytes(mixed) ^ spread;
                }
            } while (--rounds > 0);
            // Precedence gives (mix + mix) & 3, which is always even, so only gates 0 and 2 occur.
            int gate = mix + mix & 3;
            if (gate != 0) {
                if (gate != 1) {
                    mixed -= (seed | mix) ^ mix & 0x274;
                } else {
                    mix -= (seed | spread) ^ spread & 0x60;
                }
            } else {
                mix = (seed | mixed) ^ mixed & 0x1c7 ^ mix;
            }
            int blend = spread + ((spread ^ mix) - (spread - spread));
            // & binds before ^, so acc is blend - ((mark | blend) ^ (blend & 0x297) ^
            // (bitCount(blend) ^ mix)).
            acc = blend - ((mark | blend) ^ blend & 0x297 ^ (Integer.bitCount(blend) ^ mix));
        }
        // The result is (rotateLeft(mix, 26) + acc) ^ mixed.
        return Integer.rotateLeft(mix, 26) + acc ^ mixed;
    }

    /**
     * Encodes at most the first 64 characters in reading order into a string of the same length,
     * one output character per input character.
     */
    public String encodeString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 520907139;
        int acc = reversed ^ 0x1f0c6983;
        if (text == null) {
            text = "";
        }
        int clipped = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int cursor = 0; cursor < clipped; cursor++) {
            char mark = text.charAt(cursor);
            Integer.rotateRight(state, mark & 0x1f);
            // Three passes subtract seed + state each time, so acc drops by 3 * (seed + state).
            for (int k = 0; k < 3; k++) {
                acc -= seed + state;
            }
            int spread = acc - (mix >> (state & 0x1f));
            int blend = state - (spread - state);
            // The unsigned shift of a negative blend is positive, so negative blends take the else
            // branch unless the shift count is 0.
            if (blend >>> (blend & 0x1f) <= blend) {
                blend ^= Integer.bitCount(seed) ^ mix ^ ((spread | blend) ^ spread & 0x31f);
            } else {
                int live = seed;
                mix -= (spread + live) * 277 + (mix - live);
            }
            acc = spread - (blend + spread + (mark + mix));
            // The product wraps at 32 bits before the XOR with blend.
            state = blend ^ (mix + acc) * 119;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(mix, 4) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts at most the first 64 characters into 16 bins, each character adding 1 to 4 to one
     * bin; null text gives sixteen zeros.
     */
    public int[] buildWideHistogram(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1f0c6715;
        if (text == null) {
            text = "";
        }
        int cap = Math.min(text.length(), 64);
        int[] bins = new int[16];
        for (int index = 0; index < cap; index++) {
            char item = text.charAt(index);
            for (int k = 0; k < 2; k++) {
                state = Integer.reverseBytes(mix) ^ mix;
            }
            int spread = state + (520906517 - mix);
            // The character's low five bits choose the shift, so 'A' (65) shifts spread left by 1.
            mix += spread << (item & 0x1f);
            state = spread + (Integer.lowestOneBit(item) ^ spread);
            // With the sign bit cleared, % 16 keeps the low four bits, so a mixed value ending in
            // hex 7 lands in bin 7; the increment is (mix & 3) + 1.
            bins[((Integer.rotateLeft(520906517, 2) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits at most the first 64 characters into non-empty pieces in reading order, using cradle,
     * spur and state updated per character.
     */
    public List<String> splitStepped(String text) {
        final int cap = 64;
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int cradle = 520907446;
        int spur = swapped ^ 0x1f0c6ab6;
        if (text == null) {
            text = "";
        }

        int clipped = Math.min(text.length(), cap);
        List<String> output = new ArrayList<>();
        StringBuilder run = new StringBuilder();

        for (int cursor = 0; cursor < clipped; cursor++) {
            char unit = text.charAt(cursor);

            int marker = state ^ Integer.rotateRight(cradle, state & 0x1f);
            Integer.rotateRight(marker, unit & 0x1f);
            Integer.reverseBytes(spur);
            for (int k = 0; k < 3; k++) {
                // Each pass subtracts marker * spur + (spur + cradle) * 163, all wrapping, so the
                // three passes compound.
                spur -= marker * spur + (spur + cradle) * 163;
            }
            cradle = seed * spur - Integer.rotateRight(marker, spur & 0x1f);
            int live = seed;
            state = marker ^ spur - live;

            // probe is (cradle * state) & 3; probe 3 reaches the last branch, where the character
            // multiplies state.
            int probe = cradle * state & 3;
            if (probe != 0) {
                if (probe == 1) {
                    state ^= cradle >> (cradle & 0x1f);
                } else if (probe == 2) {
                    cradle ^= spur + spur;
                } else if (probe != 3) {
                    spur ^= live ^ spur ^ state - cradle;
                } else {
                    live = spur + cradle ^ state * unit;
                    spur -= live;
                }
            } else {
                // With probe 0 spur simply drops by seed.
                spur -= live;
            }

            run.append(unit);
            // A cut follows when bit 2 of (rotateLeft(cradle, 26) + spur) ^ state is zero.
            if (((Integer.rotateLeft(cradle, 26) + spur ^ state) & 4) == 0) {
                output.add(run.toString());
                run = new StringBuilder();
            }
        }

        // Adds the trailing characters that did not end at a cut.
        if (run.length() > 0) {
            output.add(run.toString());
        }

        return output;
    }
}
