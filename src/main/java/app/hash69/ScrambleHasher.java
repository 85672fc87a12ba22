/*
 * Turns int arrays, doubles, longs, strings, string maps and int matrices into digests,
 * transformed arrays, buckets, histograms, split pieces and sorted arrays, using rounds of XOR,
 * add, multiply, shift and rotate. Each routine copies seed into local variables on entry, evolves
 * them per element and often re-reads seed inside the loop. No routine writes seed, so seed is the
 * only state shared between calls. Calls may run in any order: with the same arguments and an
 * unchanged seed a call repeats its result, except mixScrambled, which also depends on
 * Scrambler.mixSeed. Inputs are cut to fixed lengths first, and null arrays, strings and maps
 * count as empty.
 */
package app.hash69;

import app.hash97.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines built from XOR, rotate and multiply rounds
 * seeded by {@link #seed}. Inputs are bounded: at most 32 array elements,
 * 16 x 16 matrix cells or 64 characters are read.
 */
public final class ScrambleHasher {

    /** Mixing seed read by every routine. */
    public int seed;

    /** Fixed stamp; not read by any routine of this class. */
    public final long stamp;

    /** Construct with a fixed internal seed and stamp. */
    public ScrambleHasher() {
        // Every new instance starts from the same constant seed, so two fresh instances give
        // identical outputs. Because seed is public and not final, a caller may replace it later,
        // and every routine then computes from the new value.
        this.seed = 361590;
        this.stamp = 69875898L;
    }

    /** Groups the values, read from last to first, into ten buckets keyed 0..9. */
    public Map<Integer, List<Integer>> groupIntsMod10(int[] values) {
        // state starts at seed and mix at seed's byte-reversed value XOR a constant. Both carry
        // over from one element to the next, so each element's bucket and stored word are computed
        // from what the elements before it left behind.
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x42a3ad2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // The cap of 32 combines with the reverse read below: a 40-element array is read from
            // index 31 down to 0, and elements 32 to 39 are never read.
            count = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order their keys are first hit, and a key appears
        // only once it receives a value. A null or empty array yields an empty map.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int seedNow = this.seed;
            int step = mix - (mix - 69876434 + Integer.rotateLeft(69876434, seedNow & 0x1f));
            int shift = value & 0x1f;
            // Shifts bind tighter than ^ and subtraction tighter than shifts, so this is state ^
            // (constant >>> (seed & 0x1f)) ^ ((step >> shift) - (constant ^ step)).
            int mixed = state ^ 69876434 >>> (seedNow & 0x1f) ^ (step >> shift) - (0x42a3ad2 ^ step);
            int extra;
            // The product can overflow and wrap, so the branch follows the wrapped signed value,
            // not the mathematical product.
            if ((69876434 + step) * 927 > mixed) {
                step += 0x85475a4 ^ (step ^ value);
                extra = Integer.bitCount(value) ^ mixed;
            } else {
                // step - step cancels, so extra becomes -(step * value) with int wraparound.
                extra = step - step - step * value;
            }
            mix = step ^ extra;
            state = mixed ^ (69876434 << shift ^ Integer.rotateRight(mixed, this.seed & 0x1f));
            // There are exactly four rounds. Each round either perturbs state or lowers mix by
            // state - seed, depending on (mix | state) ^ (mix & 0x156) compared with mix.
            int rounds = 4;
            do {
                if (((mix | state) ^ mix & 0x156) > mix) {
                    state ^= 69876434 - this.seed ^ mix - mix;
                } else {
                    mix -= state - this.seed;
                }
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit before % 10, so the key is always 0 to
            // 9. For example, an intermediate of -7 becomes 2147483641, and 2147483641 % 10 = 1.
            int bucket = ((Integer.rotateLeft(69876434, 4) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> into = buckets.get(bucket);
            if (into == null) {
                into = new ArrayList<>();
                buckets.put(bucket, into);
            }
            // The stored word is value ^ mix, not the raw value. Within one bucket, entries keep
            // the order in which the reverse scan reached them.
            into.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Splits the text, read forwards, into chunks at state-driven boundaries. */
    public String[] splitStringChunks(String text) {
        // A chunk is closed right after a character whenever bits 0 and 2 of the mixed word are
        // both clear. Joining the returned chunks in order gives back exactly the first 64
        // characters of the text.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 69875951;
        int lane = bitCount ^ 0x42a38ef;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, so a 100-character text yields chunks covering
        // characters 0 to 63. Null or empty text yields an empty array.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder now = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(pos);
            int rounds = 2;
            do {
                // The product (lane + mix) * 263 wraps on overflow, and the comparison with state
                // is signed. Each of the two rounds rebuilds lane by one of two formulas.
                if ((lane + mix) * 263 >= state) {
                    lane = (lane ^ state) + (mix ^ state);
                } else {
                    lane = Integer.rotateRight(mix, this.seed & 0x1f) - (Integer.reverseBytes(lane) ^ mix);
                }
            } while (--rounds > 0);
            // Subtraction binds tighter than ^, so this is lane + (lowestOneBit(ch) ^ state ^ (mix
            // - ch)).
            int step = lane + (Integer.lowestOneBit(ch) ^ state ^ mix - ch);
            int extra;
            if ((step + state) * 757 < mix) {
                step = Integer.rotateLeft(state, mix & 0x1f);
                extra = state ^ mix * mix;
            } else {
                extra = Integer.reverse(step) ^ step;
            }
            mix = extra - step;
            int folded = step ^ (step ^ ch) - (extra >> (mix & 0x1f));
            // folded - folded cancels in the additive part, so state becomes extra XOR folded
            // rotated right by the low five bits of seed.
            state = extra ^ folded - folded + Integer.rotateRight(folded, this.seed & 0x1f);
            lane = folded ^ this.seed * mix;
            now.append(ch);
            // No chunk is ever empty: a flush happens only right after a character is appended,
            // and the final flush checks the length first.
            if (((Integer.rotateLeft(mix, 24) ^ state ^ lane) & 5) == 0) {
                chunks.add(now.toString());
                now = new StringBuilder();
            }
        }
        if (now.length() > 0) {
            chunks.add(now.toString());
        }
        // The presized array makes toArray return a String[] holding exactly the collected chunks.
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Mixes two integers into one digest. */
    public int mixIntPair(int left, int right) {
        // left and right enter base only through XOR, so swapping them changes the result only
        // through the terms that read left alone: reverseBytes(left) and bitCount(left).
        int base = right ^ left ^ seed;
        int twist = Integer.reverse(base) ^ 0x42a3abd;
        int acc = base + (((seed | twist) ^ twist & 0x30f) + (base + 69876413) * 17);
        // The low two bits of the wrapped product pick the formula for mixed. 0 shifts twist left.
        // 1 folds in left with its bytes reversed. 2 uses acc shifted and rotated. 3 multiplies
        // (constant + twist) by 539.
        int selector = (acc + 69876413) * 477 & 3;
        int mixed;
        if (selector != 0) {
            if (selector != 1) {
                mixed = twist + (selector != 2 ? (69876413 + twist) * 539 : (acc << (acc & 0x1f)) + Integer.rotateRight(acc, 29));
            } else {
                mixed = twist ^ (Integer.reverseBytes(left) ^ twist) - (acc >> (seed & 0x1f));
            }
        } else {
            mixed = twist - ((twist << (acc & 0x1f)) - (69876413 << (twist & 0x1f)));
        }
        int reversed = Integer.reverse(mixed);
        int blend = acc + (Integer.lowestOneBit(seed) ^ mixed);
        int result;
        // Both sides are signed and can wrap, so doubling reversed and multiplying by 59 can flip
        // its sign before the comparison.
        if ((reversed + reversed) * 59 >= blend) {
            mixed += mixed - mixed ^ (Integer.highestOneBit(seed) ^ mixed);
            result = Integer.bitCount(left) ^ reversed ^ Integer.rotateRight(mixed, blend & 0x1f);
        } else {
            // >> is an arithmetic shift, so a negative reversed keeps its sign bits, and a
            // distance of 0 leaves reversed unchanged.
            result = reversed >> (reversed & 0x1f);
        }
        // reversed ^ reversed cancels, so low is the lowest set bit of result, or 0 when result is
        // 0.
        int low = Integer.lowestOneBit(result) ^ reversed ^ reversed;
        int tail = mixed + ((result + result) * 239 + seed * low);
        return result ^ Integer.rotateLeft(low, 6) ^ tail;
    }

    /** Groups the values, read forwards, into thirteen buckets keyed 0..12. */
    public Map<Integer, List<Integer>> groupIntsMod13(int[] values) {
        // Elements are read forwards. state absorbs mix ^ value before step and lane are derived,
        // and state, mix and lane all carry over to the next element.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 69876021;
        int lane = reverse ^ 0x42a3935;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state ^= mix ^ value;
            int seedNow = this.seed;
            int step = mix + (lane + seedNow) * 455;
            lane = lane - seedNow - (lane ^ state);
            int round = 0;
            // All three rounds shift state right, unsigned, by the same amount, seed & 0x1f. That
            // amount is 22 for the constructor seed, and a shift of 0 leaves state unchanged.
            while (round < 3) {
                int seedInner = this.seed;
                state >>>= seedInner & 0x1f;
                round++;
                lane = step - seedInner;
            }
            mix = Integer.rotateRight(lane, step & 0x1f) ^ this.seed + state;
            // As in the other groupers, masking the sign bit keeps the key in 0 to 12 even when
            // the mixed word is negative.
            int bucket = ((Integer.rotateLeft(mix, 26) - lane ^ state) & 0x7fffffff) % 13;
            List<Integer> into = buckets.get(bucket);
            if (into == null) {
                into = new ArrayList<>();
                buckets.put(bucket, into);
            }
            // The stored word is value ^ lane, using lane as the rounds above left it.
            into.add(Integer.valueOf(value ^ lane));
        }
        return buckets;
    }

    /** Maps each value to a mixed value of the same position. */
    public int[] transformArrayA(int[] values) {
        // At most 32 output slots, one per element read. state, mix and lane carry over, so every
        // slot is computed from all earlier elements.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 69876162;
        int lane = reverseBytes ^ 0x42a39c2;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] outBuffer = new int[count];
        for (; index < count; index++) {
            // value is read only through Integer.lowestOneBit(value) below. With the same
            // preceding elements, 6 and 10 (lowest set bit 2 in both) give the same output at a
            // position.
            int value = values[index];
            lane -= (mix | mix) ^ mix & 0x3c8 ^ (Integer.lowestOneBit(mix) ^ state);
            state = lane + mix - Integer.rotateLeft(state, state & 0x1f);
            int step = lane + state ^ mix;
            int rounds = 2;
            int inner = 2;
            // Two inner rounds in which step and lane feed each other. Additions and the multiply
            // by 893 wrap silently.
            do {
                step += Integer.rotateLeft(step, this.seed & 0x1f) ^ (state + lane) * 893;
                lane -= lane + step + (step - this.seed);
            } while (--inner > 0);
            mix = step ^ step << (lane & 0x1f);
            // Post-decrement from 2 runs this body exactly twice, each time folding the value's
            // lowest set bit into state.
            while (rounds-- > 0) {
                int folded = state - (Integer.lowestOneBit(value) ^ state);
                state = folded - (Integer.lowestOneBit(folded) ^ mix);
            }
            // + binds tighter than ^, so the slot is (rotateLeft(mix, 6) + lane) ^ state.
            outBuffer[index] = Integer.rotateLeft(mix, 6) + lane ^ state;
        }
        return outBuffer;
    }

    /** Maps each value to a mixed value of the same position. */
    public int[] transformArrayB(int[] values) {
        // Each value enters through Integer.reverse(pull) and through pull + state. spin, phase
        // and state carry over between positions, and out has exactly min(length, 32) slots.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 69876501;
        int phase = reverse ^ 0x42a3b15;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int pull = values[index];
            // The selector uses only spin and phase from earlier positions, before the current
            // value is mixed in. Selectors 2 and 3 both adjust spin, 1 adjusts phase, and 0
            // rotates phase by itself.
            int selector = ((spin | phase) ^ spin & 0x37f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    spin += state - phase;
                } else {
                    phase -= this.seed * state + (phase ^ state);
                }
            } else {
                phase += Integer.rotateRight(phase, state & 0x1f);
            }
            int fractal = (spin ^ (Integer.reverse(pull) ^ spin) - (state ^ phase)) - (state ^ state);
            spin = fractal - ((this.seed | fractal) ^ fractal & 0x132);
            state -= spin + state ^ Integer.rotateRight(state, state & 0x1f);
            phase ^= (Integer.lowestOneBit(this.seed) ^ phase) - (pull + state) * 43;
            // The slot is (rotateLeft(spin, 14) - phase) ^ state, taken after all three carried
            // words have been updated for this value.
            out[index] = Integer.rotateLeft(spin, 14) - phase ^ state;
        }
        return out;
    }

    /** Folds the characters, read from last to first, and the salt into a digest. */
    public int digestString(String text, int salt) {
        // acc starts as salt ^ seed but is reassigned from diff, mix and lane on each character
        // without reading its old value. For non-empty text, salt therefore reaches the result
        // only through lane's start value, bitCount(salt ^ seed).
        int acc = salt ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 69876191;
        int lane = bitCount ^ 0x42a39df;
        if (text == null) {
            text = "";
        }
        // The first 64 characters are read from the last one back to index 0, so "abc" is
        // processed as c, b, a. Empty text returns the starting words combined directly.
        int length = Math.min(text.length(), 64);
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(length - 1 - pos);
            // steps is rebuilt for each character from lane, mix and diff as they stand before the
            // three subtraction rounds.
            int[] steps = new int[3];
            int diff = mix - lane;
            steps[0] = lane ^ diff;
            steps[1] = (mix | diff) ^ mix & 0x60;
            steps[2] = this.seed * mix;
            for (int k = 0; k < 3; k++) {
                int step = steps[k];
                mix -= lane - step + (step + diff) * 593;
            }
            // Addition binds tighter than ^, so mix becomes (ch + mix) ^ rotateLeft(mix, lane &
            // 0x1f) ^ mix.
            mix = ch + mix ^ Integer.rotateLeft(mix, lane & 0x1f) ^ mix;
            int seedNow = this.seed;
            acc = diff + (((mix | seedNow) ^ mix & 0x7a) + lane * mix);
            lane += ((mix | mix) ^ mix & 0x2d2) - (acc + seedNow) * 877;
            // & binds looser than +, so the selector is (lane + lane) & 3.
            int selector = lane + lane & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix = mix ^ acc ^ lane << (seedNow & 0x1f);
                        } else {
                            lane -= mix << (mix & 0x1f);
                        }
                    } else {
                        acc -= lane >> (lane & 0x1f) ^ acc >>> (acc & 0x1f);
                    }
                } else {
                    acc = mix - lane - (mix + mix) * 825;
                }
            } else {
                mix += (mix >>> (seedNow & 0x1f)) + (lane - mix);
            }
        }
        // The digest combines the final words as (rotateLeft(mix, 2) - lane) ^ acc.
        return Integer.rotateLeft(mix, 2) - lane ^ acc;
    }

    /** Splits the text, read forwards, into pieces at state-driven boundaries. */
    public List<String> splitStringPieces(String text) {
        // A piece is closed after a character when bit 1 of the mixed word is clear. Joined in
        // order, the pieces reproduce the first 64 characters of the text.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 69876316;
        int lane = reverseBytes ^ 0x42a3a5c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder now = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = text.charAt(pos);
            int grown = lane + lane * mix;
            lane = grown ^ ((state | mix) ^ state & 0x26f) + (mix + grown);
            int shifted = mix + ch;
            int base = state - shifted * 975;
            int bits = Integer.bitCount(ch) ^ lane;
            int rounds = 3;
            // The selector comes from bitCount(ch) ^ lane, after lane was updated this step.
            // Selectors 2 and 3 share one state formula, while 1 and 0 each have their own.
            int selector = bits & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state = base + ((lane + mix) * 455 ^ base >>> (lane & 0x1f));
                } else {
                    state = base - (mix + mix ^ (Integer.lowestOneBit(base) ^ lane));
                }
            } else {
                state = base + (mix - lane + shifted * 847);
            }
            do {
                int seedNow = this.seed;
                // mix * seed can wrap. The signed product is compared with the remaining round
                // count, which is 3, 2 and then 1.
                if (mix * seedNow <= rounds) {
                    lane ^= Integer.rotateLeft(lane, ch & 0x1f) ^ Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    state += Integer.lowestOneBit(seedNow) ^ state ^ (state ^ seedNow);
                }
            } while (--rounds > 0);
            mix -= (Integer.highestOneBit(state) ^ state) + (lane ^ lane);
            now.append(ch);
            if (((Integer.rotateLeft(mix, 11) + lane ^ state) & 2) == 0) {
                pieces.add(now.toString());
                now = new StringBuilder();
            }
        }
        if (now.length() > 0) {
            pieces.add(now.toString());
        }
        // Returns the mutable ArrayList itself, not an array.
        return pieces;
    }

    /** Folds the matrix cells, row by row and left to right, into a 64-bit digest. */
    public long hashMatrixForward(int[][] cells) {
        // At most 16 rows and 16 cells per row are read. A null row is skipped without touching
        // any state, so a null row and an empty row give the same digest.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 69876759;
        int lane = reverse ^ 0x42a3c17;
        int rows = cells == null ? 0 : Math.min(cells.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = cells[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int column = 0; column < cols; column++) {
                    int cell = cells[row][column];
                    // lane - (seed + lane) equals -seed under wraparound. The inner loop below may
                    // then replace offset.
                    int offset = lane - (this.seed + lane);
                    for (int k = 0; k < 2; k++) {
                        // Both comparisons use wrapped signed products. Over the two rounds, each
                        // round either adds shifted state to mix or resets offset from
                        // bitCount(seed) ^ state.
                        if ((state + state) * 627 <= state) {
                            mix += (mix ^ mix) + (state >> (mix & 0x1f));
                        } else {
                            offset = Integer.bitCount(this.seed) ^ state;
                        }
                    }
                    int folded = mix - (Integer.highestOneBit(state) ^ offset);
                    // Addition binds tighter than ^, so mix is (folded - (folded >>> s)) ^ (cell +
                    // state), which is where each cell enters.
                    mix = folded - (folded >>> (this.seed & 0x1f)) ^ cell + state;
                    lane = offset ^ mix * offset - (mix + offset) * 137;
                }
            }
        }
        // The high 32 bits are (rotateLeft(mix, 13) - lane) ^ state. The low 32 bits are mix,
        // masked with 0xffffffffL so its sign does not spill into the high half.
        return (long) (Integer.rotateLeft(mix, 13) - lane ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Builds a seven-bin histogram from the characters, read forwards. */
    public int[] countCharHistogram(String sentence) {
        // Each character read adds 1 to 4 to one of seven bins, so n characters give a bin total
        // between n and 4n. A 3-character string, for example, totals 3 to 12.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int knob = 69876430;
        int lane = reverse ^ 0x42a3ace;
        if (sentence == null) {
            sentence = "";
        }
        int length = Math.min(sentence.length(), 64);
        int[] bins = new int[7];
        for (int pos = 0; pos < length; pos++) {
            char ch = sentence.charAt(pos);
            // Shifts bind tighter than ^, so glow starts as lane ^ (state >> (state & 0x1f)).
            int glow = lane ^ state >> (state & 0x1f);
            int rounds = 1;
            // The loop runs once, and rounds is already 0 inside the body, so rotateLeft(state, 0)
            // is just state.
            while (rounds-- > 0) {
                if (this.seed * state >= knob) {
                    glow = state >> (glow & 0x1f);
                } else {
                    glow = state << (glow & 0x1f) ^ Integer.rotateLeft(state, rounds & 0x1f);
                }
            }
            int twist = glow ^ (Integer.bitCount(ch) ^ state ^ state >> (ch & 0x1f));
            int seedNow = this.seed;
            knob ^= twist + seedNow;
            // knob - knob cancels, so spread is knob + seed.
            int spread = knob - knob + (knob + seedNow);
            state = state - twist * twist + (spread >>> (seedNow & 0x1f));
            lane = spread - state * spread;
            // The bin index masks the sign bit before % 7, so it stays in 0 to 6. (lane & 3) + 1
            // gives the added weight of 1 to 4.
            bins[((Integer.rotateLeft(knob, 27) - lane ^ state) & 0x7fffffff) % 7] += (lane & 3) + 1;
        }
        return bins;
    }

    /** Scales each value by a state-derived factor. */
    public double[] scaleDoubles(double[] values) {
        // Each output is the input times (k + 1) / (|lane| + 1), where k is a 7-bit value from 0
        // to 127. For example, k = 3 and lane = -4 give a factor of 4 / 5 = 0.8. Both parts are
        // positive, so NaN stays NaN, zero stays zero and infinities keep their sign.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 69876875;
        int lane = bitCount ^ 0x42a3c8b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern are used. 1.0 is 0x3FF0000000000000,
            // for instance, so it contributes bits = 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int[] steps = new int[4];
            steps[0] = Integer.reverse(state) ^ mix;
            steps[1] = lane ^ mix;
            steps[2] = Integer.highestOneBit(state) ^ lane;
            int sum = lane + mix;
            steps[3] = sum;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each rotating state by a distance taken from one of the steps
                // words, which are fixed before the loop.
                state += Integer.rotateLeft(state, steps[k] & 0x1f) ^ lane << (mix & 0x1f);
            }
            mix -= Integer.rotateRight(state, sum & 0x1f) - ((state | mix) ^ state & 0x18f);
            lane = sum + ((sum ^ sum) + (state + state));
            state -= lane >>> (bits & 0x1f) ^ lane - state;
            // Three rounds fold lane ^ bits into state, so the value's bit pattern reaches state
            // and lane here.
            for (int k = 0; k < 3; k++) {
                state ^= lane ^ bits;
                lane += lane - lane + Integer.rotateRight(state, state & 0x1f);
            }
            // Casting lane to double before Math.abs makes lane = Integer.MIN_VALUE give
            // 2147483648.0 instead of a negative int, so the divisor is always at least 1.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 2) + lane ^ state) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return result;
    }

    /** Folds the matrix cells, row by row and right to left, into a 64-bit digest. */
    public long hashMatrix(int[][] cells) {
        // Rows are read top to bottom, but within each row the first min(length, 16) cells are
        // read from last to first. A row of 20 cells contributes cells 15 down to 0.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int trail = 69876708;
        int dark = bitCount ^ 0x42a3be4;
        int rows = cells == null ? 0 : Math.min(cells.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = cells[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int column = 0; column < cols; column++) {
                    int cell = cells[row][cols - 1 - column];
                    dark ^= (trail + cell) * 11 - Integer.rotateLeft(dark, dark & 0x1f);
                    // The low two bits of the wrapped product pick the update. 0 lowers trail by
                    // state, 1 XORs dark with its bit count, and 2 and 3 share the formula that
                    // reads cell.
                    int selector = (dark + state) * 403 & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            dark += (dark | cell) ^ dark & 0x1be ^ (state + cell) * 931;
                        } else {
                            dark ^= Integer.bitCount(dark);
                        }
                    } else {
                        trail -= state;
                    }
                    // cell multiplies the large term, so a zero cell drops it and leaves only
                    // (dark | cell) ^ (dark & 0x1f4) to subtract from trail.
                    trail -= (state - (((dark | state) ^ dark & 0x18a) - (dark + state) * 933)) * cell + ((dark | cell) ^ dark & 0x1f4);
                    // + binds tighter than &, so the first distance is ((dark >> (dark & 0x1f)) +
                    // cell + dark) & 0x1f.
                    state = Integer.rotateRight(dark, (dark >> (dark & 0x1f)) + (cell + dark) & 0x1f)
                            + Integer.rotateLeft(dark, trail & 0x1f);
                }
            }
        }
        // Same layout as the forward matrix digest: the high half is rotateLeft(trail, 4) ^ state
        // ^ dark, and the low half is trail, masked so its sign does not extend.
        return (long) (Integer.rotateLeft(trail, 4) ^ state ^ dark) << 32 ^ trail & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] data, int target) {
        // All of the first 32 elements are scanned with no early exit, and idx is overwritten on
        // each hit, so the last match wins. Hits at 2 and 7 return 7. No hit, null data or empty
        // data returns -1.
        int acc = seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 69876242;
        int rhythm = reverse ^ 0x42a3a12;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[2];
            int value = data[i];
            // energy and steps are derived from acc and rhythm as left by the previous element,
            // then folded back into acc twice.
            int energy = mix - ((Integer.reverse(acc) ^ acc) - (rhythm + rhythm) * 293);
            steps[0] = (energy | rhythm) ^ energy & 0xd0;
            steps[1] = rhythm * value;
            for (int k = 0; k < 2; k++) {
                acc -= seed + energy ^ steps[k] * energy;
            }
            int shift = value & 0x1f;
            // The rotation distance is the value's low five bits, so values 1 and 33 rotate acc by
            // the same distance.
            mix = Integer.rotateRight(acc, shift);
            acc -= (value | rhythm) ^ rhythm & 0x7f;
            int rounds = 1;
            while (rounds-- > 0) {
                if ((rhythm ^ rounds) >= rhythm) {
                    rhythm ^= Integer.rotateLeft(mix, shift) + (seed ^ mix);
                } else {
                    mix = acc + seed;
                }
            }
            // The derived word is (rotateLeft(mix, 25) - rhythm) ^ acc. target appears both here
            // and in acc's start value, so changing target also changes every derived word.
            if ((Integer.rotateLeft(mix, 25) - rhythm ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Builds a nine-bin histogram from the characters, read from last to first. */
    public int[] countCharHistogram9(String phrase) {
        // Up to 64 characters are read from last to first. Each adds 1 to 4 to one of nine bins,
        // so the bin total lies between n and 4n.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 69876249;
        int carve = bitCount ^ 0x42a3a19;
        if (phrase == null) {
            phrase = "";
        }
        int span = Math.min(phrase.length(), 64);
        int[] compress = new int[9];
        for (int index = 0; index < span; index++) {
            char unit = phrase.charAt(span - 1 - index);
            // & binds tighter than ^, so the middle term is (carve | unit) ^ (carve & 0x3b).
            int offset = carve + (((carve | unit) ^ carve & 0x3b) - (Integer.reverseBytes(mix) ^ mix));
            int spread = state + ((state >>> (unit & 0x1f)) - mix * offset);
            if ((offset + spread) * 307 < spread) {
                spread += this.seed * spread;
                offset ^= Integer.rotateLeft(spread, offset & 0x1f) + (mix - unit);
            } else {
                mix -= mix >> (mix & 0x1f);
            }
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            int seedNow = this.seed;
            int folded = spread ^ (rotated ^ mix >>> (seedNow & 0x1f));
            // offset - seed * offset equals offset * (1 - seed) under wraparound, so a seed of 1
            // sets carve to 0.
            carve = offset - seedNow * offset;
            int rounds = 1;
            while (rounds-- > 0) {
                if ((this.seed ^ folded) != rounds) {
                    folded -= mix * carve;
                } else {
                    mix += mix - carve + (folded - mix);
                }
            }
            state = folded ^ Integer.rotateLeft(carve, carve & 0x1f);
            // The bin index masks the sign bit before % 9, so it stays in 0 to 8. The added weight
            // is (carve & 3) + 1.
            compress[((Integer.rotateLeft(mix, 30) + carve ^ state) & 0x7fffffff) % 9] += (carve & 3) + 1;
        }
        return compress;
    }

    /** Folds the characters, read from last to first, and the salt into a digest. */
    public int digestStringAlt(String input, int salt) {
        // spawn starts at salt ^ seed and is only ever XORed with new terms, so the salt stays
        // folded into spawn through every character.
        int spawn = salt ^ seed;
        int reverse = Integer.reverse(spawn);
        int halo = 69876634;
        int quiver = reverse ^ 0x42a3b9a;
        if (input == null) {
            input = "";
        }
        // Up to 64 characters are read, from the last to the first.
        int span = Math.min(input.length(), 64);
        for (int index = 0; index < span; index++) {
            int spread = quiver ^ (input.charAt(span - 1 - index) + quiver) * 909;
            int folded = spread ^ (seed ^ spread);
            spawn = (halo + folded) * 301 ^ spawn;
            int blend = folded + ((spawn + spawn) * 275 ^ ((spawn | folded) ^ spawn & 0xd8));
            quiver = halo + blend ^ blend;
            int rounds = 3;
            // Three rounds with rounds = 3, 2, 1, each multiplying quiver by the round count
            // before XOR. halo picks up spawn and its bit count each round.
            do {
                halo ^= Integer.bitCount(spawn) ^ spawn;
                quiver = quiver * rounds ^ spawn - seed;
            } while (--rounds > 0);
        }
        // The digest is (rotateLeft(halo, 13) - quiver) ^ spawn. Empty text returns this
        // combination of the starting words.
        return Integer.rotateLeft(halo, 13) - quiver ^ spawn;
    }

    /** Groups the values, read from last to first, into fourteen buckets keyed 0..13. */
    public Map<Integer, List<Integer>> groupIntsMod14(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 69876144;
        int lane = reverse ^ 0x42a39b0;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < count; index++) {
            // Elements are read from index count - 1 down to 0, so only the first 32 are eligible.
            int value = values[count - 1 - index];
            int spread = state - (mix + lane) * 563;
            int folded = mix ^ ((spread | spread) ^ spread & 0x145);
            // (spread ^ value) != value holds exactly when spread is nonzero, so the else branch,
            // which rewrites lane, runs only when spread is 0.
            if ((spread ^ value) != value) {
                spread += (spread + lane) * 409 ^ (Integer.bitCount(spread) ^ lane);
                folded = ((folded | lane) ^ folded & 0x243) - (folded + spread) * 223;
            } else {
                lane = ((this.seed | folded) ^ folded & 0x142) + Integer.rotateRight(folded, lane & 0x1f);
            }
            int keyed = lane ^ value;
            int blend = spread ^ ((spread | lane) ^ spread & 0xf4 ^ keyed);
            mix = folded + (value + folded) * 123;
            // The blend terms cancel in pairs, leaving state = blend ^ rotateLeft(mix, blend &
            // 0x1f).
            state = blend ^ (blend ^ blend ^ Integer.rotateLeft(mix, blend & 0x1f));
            // The key is masked to non-negative and taken % 14, so it lies in 0 to 13.
            int bucket = ((Integer.rotateLeft(mix, 27) - lane ^ state) & 0x7fffffff) % 14;
            List<Integer> into = buckets.get(bucket);
            if (into == null) {
                into = new ArrayList<>();
                buckets.put(bucket, into);
            }
            // The stored word is keyed = lane ^ value, computed before mix and state are updated
            // for this element.
            into.add(Integer.valueOf(keyed));
        }
        return buckets;
    }

    /** Copies the map, prefixing each key with the marker and appending a hex tag. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String marker) {
        // Fills a new LinkedHashMap in the input's iteration order. Each key becomes marker + key
        // + a lowercase hex tag from the running haze, swirl and state words, and each value
        // becomes its String.valueOf.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int haze = 69876682;
        int swirl = reverse ^ 0x42a3bca;
        Map<String, String> transformed = new LinkedHashMap<>();
        // A null map returns an empty map, and a null marker is treated as empty.
        if (input == null) return transformed;
        String safeMarker = marker == null ? "" : marker;
        for (Map.Entry<String, String> pair : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is tagged like any other.
            String rawKey = String.valueOf(pair.getKey());
            // The key enters the mixing only through the lowest set bit of its hashCode. The tag
            // therefore depends on that bit and on the keys before it.
            haze -= state & 0x351 ^ (state | haze) ^ (Integer.lowestOneBit(rawKey.hashCode()) ^ state);
            int shifted = haze >> (haze & 0x1f);
            int seedNow = this.seed;
            if ((shifted + seedNow) * 423 == haze) {
                swirl = shifted ^ swirl + (swirl >> (seedNow & 0x1f));
            } else {
                swirl = ((haze | haze) ^ haze & 0x30a) + (shifted ^ Integer.reverseBytes(shifted));
            }
            state = Integer.rotateLeft(swirl, this.seed & 0x1f);
            // Decorated keys can coincide: key "a" with tag "1f" and key "a1" with tag "f" both
            // give "a1f". The later put then replaces the value, and the entry keeps its first
            // position.
            String decoratedKey = safeMarker + rawKey + Integer.toHexString(Integer.rotateLeft(haze, 8) + swirl ^ state);
            // A null value is stored as the string "null".
            transformed.put(decoratedKey, String.valueOf(pair.getValue()));
        }
        return transformed;
    }

    /** Mixes two integers into one digest. */
    public int mixIntPairAlt(int left, int right) {
        int base = right ^ left ^ seed;
        int twist = Integer.bitCount(base) ^ 0x42a394f;
        int mask = 0x42a394f ^ Integer.lowestOneBit(69876047);
        // twist << (twist & 0x1f) shifts by twist's own low five bits, so its growth depends on
        // its value.
        int acc = twist + (base - left + (twist << (twist & 0x1f)));
        int product = acc * base;
        int mixed = mask ^ (acc + base) * 401 + product;
        int rounds = 4;
        // The four rounds see rounds = 3, 2, 1, 0. The signed test (acc ^ mixed) >= 8 either adds
        // base + left or XORs in base, the round index and product.
        while (rounds-- > 0) {
            if ((acc ^ mixed) >= 8) {
                mixed += base + left;
            } else {
                mixed ^= base ^ rounds ^ product;
            }
        }
        int tail = base + (mixed + left ^ base >> (mixed & 0x1f));
        // mixed * mixed wraps before the comparison. For example, mixed = 3 and left = 9 take the
        // first branch, which updates acc instead of mixed.
        if (mixed * mixed == left) {
            int shift = tail & 0x1f;
            int folded = acc + ((acc >> shift) - (mixed - acc));
            acc = folded + (tail * tail - (folded >>> shift));
        } else {
            mixed += (tail << (left & 0x1f)) + (mixed >> (seed & 0x1f));
        }
        // The result is rotateLeft(mixed, 24) ^ tail ^ acc.
        return Integer.rotateLeft(mixed, 24) ^ tail ^ acc;
    }

    /** Splits the text, read forwards, into segments at state-driven boundaries. */
    public List<String> splitStringSegments(String text) {
        // A segment is closed after a character when bit 0 of the mixed word is clear. The
        // segments concatenate back to the first 64 characters in order.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 69876792;
        int lane = reverse ^ 0x42a3c38;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder now = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int base = mix - (Integer.bitCount(state) ^ mix);
            int high = Integer.highestOneBit(lane) ^ state;
            int shift = ch & 0x1f;
            lane += high - Integer.rotateLeft(base, shift);
            int spread = base ^ state >>> (state & 0x1f);
            int rounds = 3;
            // Three rounds. state grows by spread rotated by the character's low five bits, and
            // lane takes state plus 3, 2, then 1.
            do {
                state += Integer.rotateLeft(spread, shift);
                lane ^= state + rounds;
            } while (--rounds > 0);
            // mix is rebuilt from spread and (lane + state) * 485 with wraparound.
            mix = spread + (lane + state) * 485;
            now.append(ch);
            if (((Integer.rotateLeft(mix, 30) ^ state ^ lane) & 1) == 0) {
                out.add(now.toString());
                now = new StringBuilder();
            }
        }
        if (now.length() > 0) {
            out.add(now.toString());
        }
        return out;
    }

    /** Folds the characters, read from last to first, and the salt into a digest. */
    public int digestStringSeeded(String source, int seedBits) {
        // mixed starts at seedBits ^ seed, and stride at its bit count XOR a constant. For empty
        // text the result is (rotateLeft(drift, 21) + stride) ^ (seedBits ^ seed).
        int mixed = seedBits ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int drift = 69876263;
        int stride = bitCount ^ 0x42a3a27;
        if (source == null) {
            source = "";
        }
        // At most 64 characters are read, from the last to the first.
        int limit = Math.min(source.length(), 64);
        for (int cursor = 0; cursor < limit; cursor++) {
            char glyph = source.charAt(limit - 1 - cursor);
            Integer.lowestOneBit(glyph);
            for (int f = 0; f < 4; f++) {}
            // mixed is rebuilt from drift, glyph and stride on each character, so after the first
            // character its old value is gone.
            mixed = (drift ^ glyph) - (drift - stride);
            int seedNow = this.seed;
            // Addition and shifts bind tighter than ^, so stride becomes (stride + (mixed + seed +
            // (stride >> s))) ^ (mixed << (glyph & 0x1f)).
            stride = stride + (mixed + seedNow + (stride >> (mixed & 0x1f))) ^ mixed << (glyph & 0x1f);
            // This is ((drift + stride) * 767) ^ (seed + stride), with wraparound.
            drift = (drift + stride) * 767 ^ seedNow + stride;
        }
        return Integer.rotateLeft(drift, 21) + stride ^ mixed;
    }

    /** Maps each value to a mixed value of the same position. */
    public int[] transformArrayC(int[] values) {
        // One output slot per element read, up to 32. state, mix and lane carry over, and value
        // enters through spread and through lane's update.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 69876630;
        int lane = reverseBytes ^ 0x42a3b96;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = state - ((mix >>> (mix & 0x1f)) - ((state | value) ^ state & 0x269));
            lane += lane + value - (mix + lane) * 919;
            for (int k = 0; k < 3; k++) {
                // The comparison is signed, so every negative result of highestOneBit(seed) ^
                // lane, not just small ones, takes the XOR branch.
                if ((Integer.highestOneBit(this.seed) ^ lane) < 18) {
                    lane ^= (lane | value) ^ lane & 0x147 ^ (lane + spread) * 933;
                } else {
                    lane -= (mix + k) * 223 + (lane + spread);
                }
            }
            mix += (this.seed | mix) ^ mix & 0x186;
            int rounds = 2;
            // Post-decrement from 2 runs the body twice. The rotateRight of mix is compared with
            // spread, which the first branch itself changes.
            while (rounds-- > 0) {
                if (Integer.rotateRight(mix, this.seed & 0x1f) != spread) {
                    spread -= Integer.rotateRight(lane, mix & 0x1f) - (lane >>> (lane & 0x1f));
                } else {
                    mix = mix + mix + (lane + rounds);
                }
            }
            state = spread ^ mix + lane;
            // state is spread ^ (mix + lane), and the slot is rotateLeft(mix, 20) ^ state ^ lane.
            result[index] = Integer.rotateLeft(mix, 20) ^ state ^ lane;
        }
        return result;
    }

    /** Mixes one integer into a digest. */
    public int mixSingle(int value) {
        // A single straight-line pass over seed ^ value, with no loop. Two data-dependent branches
        // choose which of lane, folded and offset get adjusted.
        int acc = seed ^ value;
        int twist = Integer.bitCount(acc) ^ 0x42a39a0;
        int spread = twist ^ acc - acc - (acc >> (twist & 0x1f));
        int offset = acc + (69876128 - (0x42a39a0 ^ value));
        int lane = 69876128 - (Integer.rotateLeft(spread, offset & 0x1f) ^ (spread ^ offset));
        int folded = spread ^ ((lane | spread) ^ lane & 0x343);
        // & binds tighter than ^, so the test is (seed | offset) ^ (offset & 0x2d3) > offset, a
        // signed comparison.
        if (((seed | offset) ^ offset & 0x2d3) > offset) {
            lane ^= Integer.bitCount(folded) ^ lane;
            folded -= Integer.rotateLeft(lane, lane & 0x1f) ^ Integer.rotateRight(lane, seed & 0x1f);
        } else {
            offset = Integer.reverseBytes(folded) ^ lane;
        }
        // The low two bits pick the last update. 0 and 3 XOR lane with a delta, 1 changes folded,
        // and 2 XORs offset with offset - seed.
        int selector = ((value | offset) ^ offset & 0x2c) & 3;
        int delta;
        if (selector != 0) {
            if (selector == 1) {
                folded -= offset << (folded & 0x1f) ^ (lane ^ folded);
            } else if (selector == 2) {
                offset ^= offset - seed;
            } else {
                delta = (lane >> (seed & 0x1f)) + ((folded | offset) ^ folded & 0x305);
                lane ^= delta;
            }
        } else {
            delta = offset * offset;
            lane ^= delta;
        }
        // The digest is (rotateLeft(lane, 10) - folded) ^ offset.
        return Integer.rotateLeft(lane, 10) - folded ^ offset;
    }

    /** Groups the values, read forwards, into nine buckets keyed 0..8. */
    public Map<Integer, List<Integer>> groupIntsMod9(int[] data) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int wave = 69876231;
        int pace = reverse ^ 0x42a3a07;
        // At most 32 elements, read forwards. null gives an empty map.
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int base = pace - ((state + wave) * 577 - (Integer.bitCount(this.seed) ^ pace));
            int seedNow = this.seed;
            int spread = ((state | seedNow) ^ state & 0x3be) - (wave - seedNow);
            int shift = state & 0x1f;
            wave = spread + (Integer.rotateLeft(state, shift) + Integer.rotateRight(spread, shift));
            // The value enters here through its lowest set bit. Only when lowestOneBit(value) ^
            // base equals state does pace take the simpler base + seed * state formula.
            if ((Integer.lowestOneBit(value) ^ base) != state) {
                pace = base ^ Integer.rotateRight(wave, wave & 0x1f) + (state - this.seed);
                state += Integer.lowestOneBit(wave) ^ state;
            } else {
                pace = base + this.seed * state;
            }
            // The key is masked to non-negative and taken % 9, so it lies in 0 to 8.
            int bucket = ((Integer.rotateLeft(wave, 25) + pace ^ state) & 0x7fffffff) % 9;
            List<Integer> holder = buckets.get(bucket);
            if (holder == null) {
                holder = new ArrayList<>();
                buckets.put(bucket, holder);
            }
            // The stored word is value ^ pace, using pace as updated for this element.
            holder.add(Integer.valueOf(value ^ pace));
        }
        return buckets;
    }

    /** Produces up to 64 mixed longs; the count is the number clamped to 0..64. */
    public List<Long> longsFromInt(int number) {
        // number both seeds focus and sets how many longs are produced.
        int focus = seed ^ number;
        int reverseBytes = Integer.reverseBytes(focus);
        int mix = 69876689;
        int turn = reverseBytes ^ 0x42a3bd1;
        List<Long> listLongs = new ArrayList<>();
        // The count is number clamped to 0 to 64. number = 5 gives 5 longs, -3 gives none and 1000
        // gives 64.
        int limit = Math.min(64, Math.max(0, number));
        for (int i = 0; i < limit; i++) {
            for (int round = 0; round < 3; round++) {
                // i & 0x1f makes the rotation distance for turn repeat every 32 positions.
                mix += Integer.rotateRight(turn, i & 0x1f);
                turn ^= turn - focus + (focus + round) * 267;
            }
            int rounds = 3;
            int spread = turn - (focus * turn ^ (Integer.bitCount(focus) ^ mix));
            focus = Integer.bitCount(mix) ^ mix;
            mix ^= mix * mix ^ (spread ^ mix);
            do {
                int delta;
                // rotateRight by rounds & 0x1f uses distances 3, 2, 1. A signed result of 25 or
                // less takes the seed * spread delta.
                if (Integer.rotateRight(focus, rounds & 0x1f) <= 25) {
                    delta = seed * spread;
                } else {
                    focus = (seed | spread) ^ spread & 0x27c;
                    delta = (mix | spread) ^ mix & 0xd3;
                }
                focus += delta;
            } while (--rounds > 0);
            turn = spread + (seed + mix ^ focus * focus);
            // Each long packs (rotateLeft(mix, 29) - turn) ^ focus into the high half and mix,
            // masked to its unsigned 32 bits, into the low half.
            listLongs.add(Long.valueOf((long) (Integer.rotateLeft(mix, 29) - turn ^ focus) << 32 ^ mix & 0xffffffffL));
        }
        return listLongs;
    }

    /** Splits the text, read from last to first, into pieces at state-driven boundaries. */
    public String[] splitStringMasked(String input) {
        // Characters are appended in the order they are read, from the end of the text. Each piece
        // therefore holds reversed text, and the pieces concatenate to the first 64 characters
        // reversed: "abc" could come back as ["cb", "a"].
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hearts = 69876689;
        int lane = reverseBytes ^ 0x42a3bd1;
        if (input == null) {
            input = "";
        }
        int span = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = input.charAt(span - 1 - i);
            // The rotation distance comes from lane's low five bits, so it changes with every
            // character.
            state ^= Integer.rotateLeft(hearts, lane & 0x1f);
            int seedNow = this.seed;
            int fork = ((state | seedNow) ^ state & 0x28 ^ (state ^ state) - (state - seedNow)) - (seedNow ^ lane);
            int rounds = 3;
            // Three rounds, with rounds = 2, 1, 0 inside. The signed test lane * fork >= lane
            // chooses whether lane or state changes.
            while (rounds-- > 0) {
                if (lane * fork >= lane) {
                    lane -= Integer.rotateLeft(state, state & 0x1f) - (this.seed ^ lane);
                } else {
                    state += lane ^ rounds ^ state + lane;
                }
            }
            hearts = fork + (this.seed ^ lane ^ (Integer.reverseBytes(lane) ^ state));
            buffer.append(ch);
            // A piece is closed when the low two bits of the mixed word are both zero.
            if ((3 & (Integer.rotateLeft(hearts, 13) - lane ^ state)) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) pieces.add(buffer.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /** Mixes each value, then insertion-sorts the result (largest first when descending). */
    public int[] sortInts(int[] data, boolean descending) {
        // Builds one mixed int per element, at most 32, then sorts that derived array in place. It
        // is not the input that gets sorted.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int guide = 69875968;
        int lane = bitCount ^ 0x42a3900;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            // guide carries over between elements, and it is reset by neither branch below.
            guide -= state * guide - Integer.rotateLeft(state, lane & 0x1f);
            int shift = value & 0x1f;
            int orbit = state >>> shift;
            int rounds = 3;
            while (rounds-- > 0) {
                if (orbit * lane >= guide) {
                    orbit -= guide * orbit ^ (Integer.highestOneBit(orbit) ^ guide);
                } else {
                    guide ^= lane * lane;
                }
            }
            int veil = orbit + ((Integer.bitCount(value) ^ orbit) + (orbit + guide) * 685);
            // The low two bits after rotating veil by the value's low five bits select how veil or
            // lane changes.
            int selector = Integer.rotateRight(veil, shift) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    veil += ((this.seed | guide) ^ guide & 0xeb) - guide * value;
                } else if (selector == 2) {
                    lane = (veil + veil) * 87;
                } else if (selector != 3) {
                    int seedNow = this.seed;
                    lane ^= ((veil | seedNow) ^ veil & 0x21d) - seedNow * lane;
                } else {
                    lane ^= Integer.rotateLeft(lane, guide & 0x1f);
                }
            } else {
                lane ^= Integer.reverseBytes(lane);
                lane ^= guide - guide;
            }
            // value enters again through lane * value and its lowest set bit before state is
            // updated.
            int tail = veil - (lane * value + (Integer.lowestOneBit(value) ^ guide));
            state = tail + (tail >> (this.seed & 0x1f));
            out[i] = Integer.rotateLeft(guide, 27) ^ state ^ lane;
        }
        // insertion sort
        for (int insert = 1; insert < out.length; insert++) {
            // Insertion sort: every earlier element that strictly belongs after current shifts one
            // slot right. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. Equal values
            // are not moved.
            int current = out[insert];
            int pos = insert - 1;
            while (pos >= 0
                    && (descending ? out[pos] < current : out[pos] > current)) {
                out[pos + 1] = out[pos];
                pos--;
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /** Derives a value from both inputs via the greatest common divisor of two derived numbers. */
    public long mixGcd(int left, int right) {
        // The mixing words come from left ^ right ^ seed. The operands for the gcd are then built
        // from left and right themselves.
        int base = left ^ right ^ seed;
        int twist = Integer.bitCount(base) ^ 0x42a3ba0;
        int offset = base - ((0x42a3ba0 | twist) ^ 0x280);
        int spread = 69876640 - (seed + 69876640) * 221;
        int acc = twist - (Integer.rotateLeft(spread, left & 0x1f) - Integer.rotateLeft(offset, seed & 0x1f)) - seed * offset;
        int rounds = 2;
        while (rounds-- > 0) {
            // The two rounds compare offset ^ spread with offset as signed ints, either leaving
            // acc as it is or rebuilding offset from its bit count.
            if ((offset ^ spread) >= offset) {
                acc += acc ^ acc;
            } else {
                offset = Integer.bitCount(offset) ^ spread;
            }
        }
        int tail = spread - ((spread >>> (acc & 0x1f)) + (acc + offset));
        // Four rounds in which tail rotates by its own low five bits and acc absorbs tail.
        for (int k = 0; k < 4; k++) {
            tail ^= Integer.rotateLeft(tail, tail & 0x1f);
            acc ^= acc + tail ^ Integer.rotateRight(tail, acc & 0x1f);
        }
        // Both operands are computed in long: the absolute value plus a byte of 0 to 255 plus 1,
        // so each is at least 1. left = Integer.MIN_VALUE gives 2147483648 plus 1 to 256, with no
        // int overflow.
        long first = Math.abs((long) left) + (offset & 0xff) + 1L;
        long second = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (second != 0L) {
            long remainder = first % second;
            first = second;
            second = remainder;
        }
        // The int expression offset ^ (rotateLeft(tail, 13) + acc) is sign-extended to long before
        // the XOR, so a negative int part sets all 32 high bits.
        return first ^ (offset ^ Integer.rotateLeft(tail, 13) + acc);
    }

    /** Produces up to 64 mixed longs; the count is the value clamped to 0..64. */
    public List<Long> longsFromIntMix(int value) {
        int glow = seed ^ value;
        Integer.bitCount(glow);
        List<Long> longs = new ArrayList<>();
        // The count is value clamped to 0 to 64, so a negative value gives an empty list.
        int span = Math.min(64, Math.max(0, value));
        int pulse = 69876056;
        for (int cycle = 0; cycle < span; cycle++) {
            // echo counts down from span - 1 to 0, and its low five bits later set how far glow
            // shifts left.
            int echo = span - 1 - cycle;
            int upper = seed * glow ^ (Integer.bitCount(glow) ^ pulse) ^ pulse + glow;
            for (int k = 0; k < 3; k++) {
                // Three rounds in which pulse and glow feed each other through multiplication and
                // lowest set bits.
                pulse ^= glow * pulse - (glow + pulse) * 457;
                glow ^= Integer.lowestOneBit(pulse) ^ pulse;
            }
            glow ^= glow << (echo & 0x1f);
            // The high half is rotateLeft(pulse, 25) ^ glow ^ upper, where upper was taken before
            // the rounds. The low half is pulse, masked to its unsigned 32 bits.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(pulse, 25) ^ glow ^ upper) << 32 ^ pulse & 0xffffffffL));
        }
        return longs;
    }

    /** Splits the text, read from last to first, into blocks at state-driven boundaries. */
    public List<String> splitStringBlocks(String sentence) {
        // Reads up to 64 characters from last to first and appends them in that order. The blocks
        // concatenate to the first 64 characters reversed.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int rolling = 69876058;
        int lane = bitCount ^ 0x42a395a;
        if (sentence == null) {
            sentence = "";
        }
        int span = Math.min(sentence.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder pen = new StringBuilder();
        for (int i = 0; i < span; i++) {
            // steps is refilled each character from rolling, state and lane after they are
            // updated, then folded into state over four rounds.
            int[] steps = new int[4];
            char ch = sentence.charAt(span - 1 - i);
            rolling -= (lane << (lane & 0x1f)) - (rolling + lane);
            int spread = ((rolling | lane) ^ rolling & 0x1f0) - (state & 0x29e ^ (state | state));
            int folded = spread + (lane - spread ^ this.seed * spread);
            lane -= (folded | lane) ^ folded & 0xd4;
            state = folded + (Integer.highestOneBit(rolling) ^ lane ^ (rolling ^ ch));
            steps[0] = rolling * state;
            steps[1] = lane * lane;
            steps[2] = Integer.reverseBytes(lane) ^ lane;
            steps[3] = rolling << (rolling & 0x1f);
            for (int k = 0; k < 4; k++) {
                // & and >>> bind tighter than ^, so each round adds (steps[k] | state) ^ (state &
                // 0x208) ^ (state >>> s).
                state += (steps[k] | state) ^ state & 0x208 ^ state >>> (this.seed & 0x1f);
            }
            pen.append(ch);
            // A block is closed when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(rolling, 4) + lane ^ state) & 6) == 0) {
                segments.add(pen.toString());
                pen = new StringBuilder();
            }
        }
        if (pen.length() > 0) {
            segments.add(pen.toString());
        }
        return segments;
    }

    /** Scales each value by a state-derived factor. */
    public double[] scaleDoublesAlt(double[] values) {
        // Each output is the input times (k + 1) / (|lane| + 1), with k from 0 to 127. With k =
        // 127 and lane = 0, for example, the factor is 128.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 69876503;
        int lane = reverse ^ 0x42a3b17;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            // state, lane and mix evolve once per position, carried over from the previous
            // position.
            state += (state | lane) ^ state & 0xbd;
            lane -= lane >>> (this.seed & 0x1f);
            mix -= Integer.reverseBytes(mix) ^ state ^ ((mix | lane) ^ mix & 0x12b);
            int rounds = 2;
            // Two rounds that rebuild mix from spread and from state with its bytes reversed.
            while (rounds-- > 0) {
                int spread = mix + (state + lane + (mix - state));
                mix = spread - ((this.seed ^ lane) + (Integer.reverseBytes(state) ^ spread));
            }
            // As in the first scaler, lane is cast to double before Math.abs, so the divisor is
            // never below 1.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 5) - lane ^ state) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
        }
        return result;
    }

    /** Derives one value per input slot, then selection-sorts them (largest first when descending). */
    public int[] selectionSortInts(int[] data, boolean descending) {
        // Fills out with one derived int per slot, at most 32, then sorts out in place.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int probe = 69876075;
        int lane = bitCount ^ 0x42a396b;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            int veil = state - (probe - probe - (lane ^ state));
            int tilt = lane ^ Integer.rotateRight(veil, lane & 0x1f);
            // probe - seed is a wrapped subtraction, so a large positive difference can read as
            // negative.
            if (probe - this.seed < 0) {
                veil ^= probe * tilt;
            }
            state = veil + (veil << (tilt & 0x1f));
            lane = tilt - (Integer.reverse(tilt) ^ probe);
            int rounds = 2;
            while (rounds-- > 0) {
                // Two rounds with rounds = 1, 0 inside. probe is XORed with those counts, and lane
                // with a masked form of seed.
                lane ^= (this.seed | lane) ^ lane & 0x32a;
                probe ^= rounds;
            }
            probe -= probe * state ^ (Integer.reverseBytes(state) ^ lane);
            out[i] = Integer.rotateLeft(probe, 27) + lane ^ state;
        }
        // selection sort
        for (int select = 0; select < out.length; select++) {
            // Selection sort: each pass finds the smallest, or when descending the largest,
            // remaining entry and swaps it into place. Ascending [3, 1, 2] becomes [1, 3, 2] and
            // then [1, 2, 3].
            int pivot = select;
            for (int scan = select + 1; scan < out.length; scan++) {
                if (descending ? out[scan] > out[pivot] : out[scan] < out[pivot]) {
                    pivot = scan;
                }
            }
            int swap = out[select];
            out[select] = out[pivot];
            out[pivot] = swap;
        }
        return out;
    }

    /** Splits the text, read from last to first, into runs at state-driven boundaries. */
    public List<String> splitStringRuns(String phrase) {
        // Reads up to 64 characters from last to first. The runs concatenate to the first 64
        // characters reversed.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int trail = 69876667;
        int lantern = reverseBytes ^ 0x42a3bbb;
        if (phrase == null) {
            phrase = "";
        }
        int span = Math.min(phrase.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder tape = new StringBuilder();
        for (int index = 0; index < span; index++) {
            char glyph = phrase.charAt(span - 1 - index);
            int rounds = 3;
            do {
                // >>> shifts lantern unsigned before a signed comparison with trail, so a negative
                // lantern shifted by a nonzero distance becomes non-negative.
                if (lantern >>> (trail & 0x1f) > trail) {
                    state ^= state - lantern - ((state | glyph) ^ state & 0x2e6);
                } else {
                    state += Integer.rotateLeft(lantern, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            int spread = state - (Integer.bitCount(glyph) ^ trail);
            int folded = trail - ((trail | glyph) ^ trail & 0x35b);
            state = spread - (lantern + folded);
            trail = folded ^ (folded + state) * 237 - (folded ^ lantern);
            int cursor = lantern - Integer.rotateLeft(state, this.seed & 0x1f);
            // The rotated cursor is compared as a signed int with the character's code, and the
            // result decides whether state is also adjusted.
            if (Integer.rotateLeft(cursor, cursor & 0x1f) >= glyph) {
                lantern = cursor ^ Integer.rotateRight(state, glyph & 0x1f) + (trail ^ state);
                state += (trail + trail) * 995 - (this.seed + state);
            } else {
                lantern = cursor + (Integer.rotateLeft(trail, state & 0x1f) + ((cursor | trail) ^ cursor & 0x25d));
            }
            tape.append(glyph);
            // A run is closed when the low two bits of the mixed word are both zero.
            if (((Integer.rotateLeft(trail, 10) + lantern ^ state) & 3) == 0) {
                runs.add(tape.toString());
                tape = new StringBuilder();
            }
        }
        if (tape.length() > 0) {
            runs.add(tape.toString());
        }
        return runs;
    }

    /** Folds the characters, read from last to first, and the salt into a digest. */
    public int digestStringFourth(String phrase, int knob) {
        // carve starts at knob ^ seed, and breath starts from its byte-reversed form. Up to 64
        // characters are read, from the last to the first.
        int carve = knob ^ this.seed;
        int reverseBytes = Integer.reverseBytes(carve);
        int tone = 69876710;
        int breath = reverseBytes ^ 0x42a3be6;
        if (phrase == null) {
            phrase = "";
        }
        int span = Math.min(phrase.length(), 64);
        for (int index = 0; index < span; index++) {
            char glyph = phrase.charAt(span - 1 - index);
            Integer.rotateRight(breath, carve & 0x1f);
            for (int f = 0; f < 3; f++) {
                // Three unsigned right shifts by the same distance, breath & 0x1f. A distance of 0
                // leaves tone unchanged.
                tone >>>= breath & 0x1f;
            }
            int rotated = Integer.rotateRight(breath, glyph & 0x1f);
            int lens = rotated ^ (tone >>> (tone & 0x1f) ^ (rotated ^ rotated));
            int rounds = 4;
            // Four rounds in which rounds = 3, 2, 1, 0 serves as the rotation distance for tone
            // before it is subtracted from carve.
            while (rounds-- > 0) {
                tone ^= ((tone | glyph) ^ tone & 0x187) + (lens + glyph);
                carve -= Integer.rotateLeft(tone, rounds & 0x1f);
            }
            int seedNow = this.seed;
            breath = lens * lens - (carve << (seedNow & 0x1f));
            tone -= Integer.rotateRight(breath, seedNow & 0x1f);
        }
        // The digest is rotateLeft(tone, 18) ^ carve ^ breath.
        return Integer.rotateLeft(tone, 18) ^ carve ^ breath;
    }

    /** Counts the trimmed strings, each suffixed with a hex tag of 0..1f. */
    public Map<String, Integer> countStrings(String[] values) {
        // beat carries over between tokens, so two equal tokens can get different tags and be
        // counted under separate keys.
        int beat = Integer.bitCount(seed) ^ 0x42a39e9;
        // At most 32 tokens are read, so the counts always add up to min(length, 32), or 0 for
        // null.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = values[i];
            // A null token hashes to 0 and is later normalized to "", so it is counted under ""
            // plus its tag.
            int hash = token == null ? 0 : token.hashCode();
            int motor = Integer.lowestOneBit(69876201) ^ beat;
            int rounds = 3;
            while (rounds-- > 0) {
                if (Integer.rotateRight(beat, motor & 0x1f) <= rounds) {
                    beat ^= motor;
                } else {
                    beat ^= motor + rounds + (69876201 + beat) * 237;
                }
            }
            int payload = (motor ^ Integer.rotateLeft(beat, hash & 0x1f)) - ((0x42a39e9 | beat) ^ 0xc9);
            beat += ((payload | payload) ^ payload & 0x172) + (beat - hash);
            String normalized = token == null ? "" : token.trim();
            // & 0x1f applies to the whole XOR expression, so the tag is a lowercase hex value of 0
            // to 31, one or two digits. Keys can coincide, as with "a" + "1f" and "a1" + "f".
            String tag = Integer.toHexString((Integer.rotateLeft(69876201, 10) - beat
                    ^ payload + ((0x42a39e9 | payload) ^ 0x1e8 ^ payload * 69876201)) & 0x1f);
            String key = normalized + tag;
            // A missing key starts from 0, so its first occurrence stores 1. LinkedHashMap keeps
            // keys in first-seen order.
            Integer prevCount = counts.get(key);
            int newCount = 1 + (prevCount == null ? 0 : prevCount.intValue());
            counts.put(key, Integer.valueOf(newCount));
        }
        return counts;
    }

    /** Mixes each value, then insertion-sorts the result (largest first when descending). */
    public int[] sortIntsCopy(int[] data, boolean descending) {
        // Builds one mixed int per element, at most 32, then insertion-sorts the derived array in
        // place.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int wander = 69876107;
        int lane = bitCount ^ 0x42a398b;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            lane += lane >> (state & 0x1f);
            int drift = wander + ((state + value) * 809 ^ (state + state) * 507);
            for (int k = 0; k < 3; k++) {
                // state + k is compared with 17 for k = 0, 1, 2, so at most one k can match a
                // given state.
                if (state + k == 17) {
                    state -= (drift | value) ^ drift & 0x297 ^ drift + value;
                } else {
                    drift += (lane >> (lane & 0x1f)) - (this.seed ^ lane);
                }
            }
            int rounds = 2;
            do {
                Integer.rotateRight(drift, drift & 0x1f);
                Integer.reverse(state);
                // Two rounds, both of which set drift to state rotated right by state's own low
                // five bits.
                drift = Integer.rotateRight(state, state & 0x1f);
            } while (--rounds > 0);
            // drift + (drift + drift) makes wander three times drift, with wraparound.
            wander = drift + (drift + drift);
            out[i] = Integer.rotateLeft(wander, 21) - lane ^ state;
        }
        // insertion sort
        for (int insert = 1; insert < out.length; insert++) {
            // The same strict-comparison insertion sort: equal values stay where they are, and
            // descending shifts smaller values right.
            int current = out[insert];
            int pos = insert - 1;
            while (pos >= 0
                    && (descending ? out[pos] < current : out[pos] > current)) {
                out[pos + 1] = out[pos];
                pos--;
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /** Splits the text, read from last to first, into tokens at state-driven boundaries. */
    public List<String> splitStringTokens(String phrase) {
        // Reads up to 64 characters from last to first. The tokens concatenate to the first 64
        // characters reversed.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int spin = 69876277;
        int glow = reverse ^ 0x42a3a35;
        if (phrase == null) {
            phrase = "";
        }
        int count = Math.min(phrase.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char symbol = phrase.charAt(count - 1 - index);
            int[] steps = new int[2];
            int shift = glow & 0x1f;
            int beam = spin + Integer.rotateRight(spin, shift) + (glow - this.seed) + ((state + state) * 83 + (Integer.reverseBytes(glow) ^ state));
            steps[0] = (state + glow) * 573;
            steps[1] = (beam + glow) * 723;
            for (int k = 0; k < 2; k++) {
                state ^= beam * state ^ steps[k] + beam;
            }
            // Doubling state with wraparound pushes its top bit out.
            state += state;
            spin = beam + (state + state) * 385;
            for (int k = 0; k < 4; k++) {
                // Four rounds. A signed, wrapped comparison decides whether state loses a masked
                // form of spin or spin loses glow shifted right.
                if ((this.seed + glow) * 63 < state) {
                    state -= (spin | state) ^ spin & 7;
                } else {
                    spin -= glow >> shift;
                }
            }
            current.append(symbol);
            // A token is closed when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(spin, 21) ^ state ^ glow) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /** Mixes one integer into a digest. */
    public int mixSingleAlt(int value) {
        int acc = this.seed ^ value;
        int reverse = Integer.reverse(acc);
        int mix = 69876514;
        int lane = reverse ^ 0x42a3b22;
        for (int k = 0; k < 2; k++) {
            // For k = 0 and 1, a constant word is compared as a signed int with lane. The
            // comparison selects whether acc or lane is updated.
            if (((0x42a3b22 | k) ^ 0x22) > lane) {
                acc += (acc | 0x42a3b22) ^ acc & 0x2e9 ^ (this.seed + lane) * 245;
            } else {
                lane += acc * lane - (this.seed + acc) * 967;
            }
        }
        int spread = acc - (lane * value ^ (lane ^ value));
        int folded = lane + (Integer.reverseBytes(spread) ^ spread);
        int seedNow = this.seed;
        // The product of a constant and seed wraps before it is compared with value.
        if (69876514 * seedNow > value) {
            mix = 0x42a3b22 ^ (spread ^ value);
            folded -= (value | spread) ^ spread & 0x3b2 ^ spread - spread;
        } else {
            spread += value ^ folded ^ folded + seedNow;
        }
        // The inner word is rotated left by 3 before folded is subtracted and spread XORed in.
        return Integer.rotateLeft((spread | seedNow) ^ spread & 0x181 ^ Integer.rotateLeft(mix, spread & 0x1f) ^ mix, 3) - folded ^ spread;
    }

    /** Folds the values into a 64-bit checksum. */
    public long foldLongs(long[] values) {
        int braid = this.seed;
        int reverse = Integer.reverse(braid);
        int fold = 69876536;
        int lane = reverse ^ 0x42a3b38;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // Folds each long's halves: the low word XOR the high word. For example,
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int collapsed = (int) (value ^ value >>> 32);
            int frames = (fold + collapsed) * 895;
            lane ^= braid ^ collapsed;
            int rounds = 1;
            while (rounds-- > 0) {
                // Runs once, with rounds already 0 inside the body. braid rotates by collapsed's
                // low five bits.
                braid ^= Integer.rotateRight(braid, collapsed & 0x1f) + (Integer.lowestOneBit(braid) ^ lane);
                lane -= (frames ^ rounds) - ((braid | rounds) ^ braid & 0x16);
            }
            braid += frames - lane ^ Integer.rotateLeft(frames, lane & 0x1f);
            fold = (frames + braid) * 453;
        }
        // The high half is rotateLeft(fold, 14) ^ braid ^ lane. The low half is fold, masked to
        // its unsigned 32 bits.
        return (long) (Integer.rotateLeft(fold, 14) ^ braid ^ lane) << 32 ^ fold & 0xffffffffL;
    }

    /** Mixes the value after passing it through a {@link Scrambler}. */
    public int mixScrambled(int value) {
        // A new Scrambler is created on each call, and its mixSeed output replaces value for all
        // the mixing below.
        int scrambled = new Scrambler().mixSeed(value);
        int acc = seed ^ scrambled;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 69876842;
        int lane = reverseBytes ^ 0x42a3c6a;
        Integer.reverseBytes(lane);
        for (int k = 0; k < 2; k++) {
            mix = (seed + lane) * 531;
        }
        // Addition binds tighter than ^, so the subtracted term is reverseBytes(lane) ^ lane ^
        // (mix + mix).
        int spread = acc - (Integer.reverseBytes(lane) ^ lane ^ mix + mix);
        int folded = lane - (seed + lane + (Integer.lowestOneBit(scrambled) ^ spread));
        int offset = spread + (spread - scrambled);
        int tail = mix + (folded + folded);
        int result = folded + ((seed | tail) ^ tail & 0x105 ^ (folded + offset) * 723);
        // The result is rotateLeft(tail, 25) ^ offset ^ result, the last of these built from
        // folded and offset.
        return Integer.rotateLeft(tail, 25) ^ offset ^ result;
    }

    /** Groups the values, read from last to first, into six sorted buckets keyed 0..5. */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] values) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x42a3b4f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap returns buckets in ascending key order, 0 to 5, whatever order they were first
        // hit in.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = mix ^ this.seed + mix - (mix ^ 0x42a3b4f);
            // value is multiplied by a constant with wraparound and XORed into state before spread
            // is built.
            state ^= 69876559 * value;
            int spread = ((state | 0x42a3b4f) ^ state & 0x124) + (step + value) * 447;
            for (int k = 0; k < 2; k++) {
                state ^= spread >> (state & 0x1f);
                // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so the two rounds XOR
                // spread with different words.
                spread ^= Integer.reverseBytes(k) ^ 0x42a3b4f;
            }
            mix = Integer.rotateRight(state, value & 0x1f) + spread;
            // The key is masked to non-negative and taken % 6, so it lies in 0 to 5.
            int bucket = ((Integer.rotateLeft(69876559, 12) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> into = buckets.get(bucket);
            if (into == null) {
                into = new ArrayList<>();
                buckets.put(bucket, into);
            }
            into.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Folds the characters, read from last to first, and the salt into a digest. */
    public int digestStringThird(String input, int salt) {
        // alpha starts at salt ^ seed. Up to 64 characters are read, from the last to the first.
        int alpha = salt ^ this.seed;
        int bitCount = Integer.bitCount(alpha);
        int gamma = 69876138;
        int beta = bitCount ^ 0x42a39aa;
        if (input == null) {
            input = "";
        }
        int span = Math.min(input.length(), 64);
        for (int index = 0; index < span; index++) {
            char glyph = input.charAt(span - 1 - index);
            int seedNow = this.seed;
            // alpha += alpha * seed equals alpha * (1 + seed) under wraparound.
            alpha += alpha * seedNow;
            // beta ^ beta is 0, so spread is just gamma.
            int spread = gamma + (beta ^ beta);
            int fold = (spread | glyph) ^ spread & 0x35a;
            gamma = spread - ((spread >>> (alpha & 0x1f)) + Integer.rotateRight(spread, seedNow & 0x1f));
            int seedNext = this.seed;
            beta = fold - ((alpha | seedNext) ^ alpha & 0x37e ^ (alpha + fold) * 761);
            Integer.rotateRight(alpha, seedNext & 0x1f);
            // Two passes, each subtracting a word built from alpha and gamma from beta.
            for (int pass = 0; pass < 2; pass++) {
                beta -= (alpha + gamma) * 477 ^ (Integer.reverse(alpha) ^ gamma);
            }
        }
        // The digest is (rotateLeft(gamma, 14) + beta) ^ alpha.
        return Integer.rotateLeft(gamma, 14) + beta ^ alpha;
    }
}
