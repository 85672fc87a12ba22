/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, string arrays, int
 * matrices and maps into hashes, scrambled arrays, bucket counts, groupings and split pieces, each
 * starting from the public seed field plus fixed constants. Methods that take arrays or strings
 * make one pass over them, capped at 32 array elements, 64 characters or 16 rows of 16 columns,
 * folding each item into a few int registers whose final values form the result. No method writes
 * any field, so calls share only the seed and need no particular order. Null arrays, strings and
 * maps are treated as empty. Most 64-bit results pack one derived word into the high half and a
 * masked register into the low half.
 */
package app.hash11;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing helpers driven by a mutable seed.
 */
public final class ScrambleHasher {
    /**
     * Public and mutable. Every method reads it, several of them again inside their loops, but
     * none assigns it. Equal arguments therefore give equal results only while the seed stays the
     * same, and a change made from another thread while a call runs can alter that call's output.
     */
    public int seed = 612681;
    public final long key = 747987565L;

    /**
     * Produces one word per input element for at most the first 32 elements, and an empty array
     * for null. state, mixer and rotator carry over from element to element, so an element's
     * output can depend on every earlier element as well as on its own value.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747988135;
        int rotator = reversed ^ 0x2c9564a7;
        // The 32-element cap also fixes the output length, so an input of 40 ints yields 32
        // outputs and its last 8 elements are never read.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            // seed & 0x1f keeps the shift distance in 0..31. The element, the current rotator and
            // the shifted state are summed with wrapping int arithmetic before being xored into
            // mixer.
            mixer ^= values[index] + rotator + (state >>> (this.seed & 0x1f));
            int shift = mixer & 0x1f;
            java.lang.Integer.rotateRight(rotator, shift);
            java.lang.Integer.reverseBytes(mixer);
            // This adds mixer >> shift four times, which equals adding four times that amount
            // modulo 2^32. The arithmetic shift keeps the sign, so mixer = -8 with shift 1 adds -4
            // per pass, -16 in all.
            for (int i = 0; i < 4; i++) {
                state += mixer >> shift;
            }
            int round = 2;
            int seedNow;
            int folded;
            // The body runs twice, with round 2 and then round 1. seedNow and folded are declared
            // outside the loop because the values left by the second pass are used below.
            do {
                seedNow = this.seed;
                // & binds tighter than ^, so this is (mixer | seedNow) ^ (mixer & 0x171).
                folded = (mixer | seedNow) ^ mixer & 0x171;
                state += mixer >> (round & 0x1f) ^ folded * mixer;
            } while (--round > 0);
            int merged = folded - (mixer - seedNow);
            rotator = (mixer << (merged & 0x1f) ^ state >> (state & 0x1f)) + merged;
            // Reads as (rotateLeft(mixer, 12) - rotator) ^ state, because - binds tighter than ^.
            output[index] = java.lang.Integer.rotateLeft(mixer, 12) - rotator ^ state;
        }
        return output;
    }

    /**
     * Spreads the first 64 characters over five counters. Each character adds 1 to 4 to exactly
     * one counter, so for n characters the counters sum to between n and 4n. Null or empty text
     * gives five zeros.
     */
    public int[] countCharBuckets5(String text) {
        int state = this.seed;
        java.lang.Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        int mixer = 747988031;
        for (int index = 0; index < limit; index++) {
            char current = text.charAt(index);
            // mixer - mixer is zero, so probe is 0 ^ (state - current), which is state - current.
            int probe = mixer - mixer ^ state - current;
            int mask = state + (java.lang.Integer.lowestOneBit(probe) ^ state);
            int blend = (probe + probe) * 121 + ((mixer | mask) ^ mixer & 0x52);
            for (int round = 0; round < 4; round++) {
                // Parsed as (blend | mixer) ^ (blend & 0x228). Each of the four rounds tests the
                // values left by the previous round, so the branch taken can change from one round
                // to the next.
                if (((blend | mixer) ^ blend & 0x228) == 11) {
                    blend ^= mask >>> (blend & 0x1f);
                } else {
                    mixer -= (mask + blend) * 385 + blend * blend;
                }
            }
            // A signed comparison on wrapped products. With mask + current large enough, (mask +
            // current) * 891 can overflow to a negative value and send control to the else branch.
            if ((mask + current) * 891 >= mixer) {
                // blend - blend is zero, so state simply becomes mask here.
                state = mask ^ blend - blend;
                int seedNow = this.seed;
                mixer = (state ^ seedNow) - (mixer ^ java.lang.Integer.bitCount(seedNow));
            } else {
                state = blend - mask - (mask + mixer) * 405;
            }
            int weight = (current ^ mixer) - (blend + blend) ^ blend;
            // Masking with 0x7fffffff clears the sign bit, so % 5 gives 0..4. For example, an
            // index word of -7 becomes 2147483641, and 2147483641 % 5 is 1. (weight & 3) + 1 adds
            // between 1 and 4.
            buckets[((java.lang.Integer.rotateLeft(mixer, 2) + weight ^ state) & 0x7fffffff) % 5] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds each of at most 32 longs into the accumulator and register. The two registers are
     * packed into one long after the loop, so a null or empty array returns a value that depends
     * only on the seed.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bits = java.lang.Integer.bitCount(state);
        int accumulator = 747988044;
        int register = bits ^ 0x2c95644c;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int pointer = 0; pointer < size; pointer++) {
            long current = values[pointer];
            // The xor folds the upper half onto the lower half before truncating. For
            // 0x0000000100000002, 2 ^ 1 gives 3.
            int blend = (int) (current ^ current >>> 32);
            int step = accumulator ^ accumulator * state;
            accumulator = step + ((state ^ step) + (this.seed ^ step));
            // Because x | x is x and the two xors cancel, this evaluates to register & 0x2dc.
            int mixed = register ^ ((register | register) ^ register & 0x2dc);
            for (int i = 0; i < 4; i++) {
                mixed += accumulator >> (state & 0x1f) ^ accumulator - this.seed;
            }
            register = (this.seed + mixed) * 455 - (mixed + blend) * 635;
        }
        // Shifts and & bind tighter than ^. The high word is rotateLeft(accumulator, 7) ^ state ^
        // register, and the low half is accumulator taken as unsigned. For example, -1 and -1 pack
        // to -1L.
        return (long) (java.lang.Integer.rotateLeft(accumulator, 7) ^ state ^ register) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * First maps each of at most 32 elements to a mixed word, then sorts those words. The result
     * is therefore a sorted array of derived values, not a reordering of the input. descending
     * selects the order, and a null array returns an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747988009;
        int drift = swapped ^ 0x2c956429;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[length];
        for (int cursor = 0; cursor < length; cursor++) {
            int value = values[cursor];
            int blend = drift - (mixer + drift) * 311;
            // (state * mixer) & 3 selects one of four updates. The selected update changes state,
            // mixer or blend before drift and state are recomputed for the output word.
            int selector = state * mixer & 3;
            if (selector != 0) {
                if (selector == 1) {
                    state += java.lang.Integer.rotateLeft(state, this.seed & 0x1f);
                } else if (selector == 2) {
                    mixer ^= value;
                } else {
                    blend ^= java.lang.Integer.rotateRight(mixer, state & 0x1f) - (blend >> (mixer & 0x1f));
                }
            } else {
                blend ^= java.lang.Integer.rotateLeft(state, mixer & 0x1f);
            }
            drift = blend + (java.lang.Integer.rotateLeft(state, state & 0x1f) + ((blend | state) ^ blend & 0x32e));
            state = (state + mixer) * 517 ^ java.lang.Integer.rotateRight(mixer, mixer & 0x1f);
            // Reads as (rotateLeft(mixer, 31) + drift) ^ state and is written in input order. The
            // sort below then reorders these words.
            output[cursor] = java.lang.Integer.rotateLeft(mixer, 31) + drift ^ state;
        }
        // insertion sort of the mixed values
        int i = 1;
        while (i < length) {
            int key = output[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order. Ascending, [3, 1, 2] becomes [1, 2, 3]. With at most 32 values there are at
            // most 496 comparisons.
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j -= 1;
            }
            // j + 1 is the first slot past every larger element (or smaller one, when descending),
            // which is where the saved key belongs.
            output[j + 1] = key;
            i += 1;
        }
        return output;
    }

    /**
     * Hashes at most 64 characters, reading them from the last to the first, and mixes salt with
     * the seed. When salt equals seed, mixed starts at zero. Null text hashes like the empty
     * string.
     */
    public int hashString(String text, int salt) {
        int mixed = salt ^ this.seed;
        int bits = java.lang.Integer.bitCount(mixed);
        int rolling = 747988094;
        int spin = bits ^ 0x2c95647e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index += 1) {
            // Walks the capped prefix backwards. For length 3 the characters are read at positions
            // 2, 1 and 0.
            char c = text.charAt(length - 1 - index);
            int rotated = java.lang.Integer.rotateRight(spin, c & 0x1f);
            int sum = spin + mixed;
            int blend = rolling - (rotated - sum * 471);
            // Parsed as (blend << (seed & 0x1f)) & 3. When seed & 0x1f is 2 or more, both low bits
            // are shifted-in zeros and branch is 0.
            int branch = blend << (this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed -= java.lang.Integer.rotateLeft(mixed, spin & 0x1f) - sum * 775;
                } else {
                    spin += (c | blend) ^ blend & 0x38c;
                }
            } else {
                blend = mixed * spin - (java.lang.Integer.reverse(spin) ^ spin);
            }
            // The loop runs once, with round 1, so the test is (seed ^ mixed) < 0. It holds
            // exactly when seed and mixed have different sign bits.
            for (int round = 1; round > 0; round--) {
                if ((this.seed ^ mixed) < round - 1) {
                    blend -= java.lang.Integer.lowestOneBit(blend) ^ mixed;
                } else {
                    mixed ^= blend * spin;
                }
            }
            rolling = blend ^ ((blend + blend) * 741 ^ java.lang.Integer.rotateLeft(spin, this.seed & 0x1f));
            spin = (java.lang.Integer.reverse(this.seed) ^ rolling) - (spin + spin) * 317;
        }
        // Reads as (rotateLeft(rolling, 17) - spin) ^ mixed.
        return java.lang.Integer.rotateLeft(rolling, 17) - spin ^ mixed;
    }

    /**
     * Reads the text forward, unlike hashString, and updates tone, flux and mixed for each of at
     * most 64 characters. salt enters only through its xor with the seed.
     */
    public int hashStringAlt(String text, int salt) {
        int mixed = salt ^ this.seed;
        int swapped = java.lang.Integer.reverseBytes(mixed);
        int tone = 747988050;
        int flux = swapped ^ 0x2c956452;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index += 1) {
            char c = text.charAt(index);
            // Each of the three passes compares tone * mixed with tone as signed, wrapped ints.
            // Since the else branch changes tone, a later pass can take the other branch.
            for (int i = 0; i < 3; i++) {
                if (tone * mixed >= tone) {
                    flux -= this.seed;
                } else {
                    tone ^= tone + tone ^ tone - flux;
                }
            }
            // flux ^ flux is zero, so this equals (mixed ^ (mixed - c)) + (reverse(tone) ^ flux).
            int blend = (mixed ^ mixed - c) - ((flux ^ flux) - (java.lang.Integer.reverse(tone) ^ flux));
            mixed = blend + ((blend >>> (flux & 0x1f)) + (tone + tone));
            // The xor chain simplifies: tone ^ (rb ^ tone ^ (tone - c)) leaves reverseBytes(c) ^
            // (tone - c). The char is widened first, so 'A' (0x41) reverses to 0x41000000.
            tone ^= java.lang.Integer.reverseBytes(c) ^ tone ^ tone - c;
        }
        return java.lang.Integer.rotateLeft(tone, 27) - flux ^ mixed;
    }

    /**
     * Returns running sums. Each output element is the previous element plus the current packed
     * word, with long overflow wrapping, and the first element is just its own word.
     */
    public long[] hashLongsMixed(int[] values) {
        int swapped = java.lang.Integer.reverseBytes(this.seed);
        int mixer = 747988181;
        int drift = swapped ^ 0x2c9564d5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[count];
        long acc = 0L;
        for (int pointer = 0; pointer < count; pointer++) {
            int current = values[pointer];
            int rot = mixer ^ java.lang.Integer.rotateRight(drift, this.seed & 0x1f);
            drift -= drift ^ rot;
            int round = 2;
            int blend;
            // blend is recomputed twice with round 2 and then round 1, and only the last pass
            // counts. It leaves (drift - 1) ^ (highestOneBit(rot) ^ rot), where the inner xor
            // clears rot's top set bit, so 0b1011 becomes 0b0011.
            do {
                blend = drift - round ^ (java.lang.Integer.highestOneBit(rot) ^ rot);
            } while (--round > 0);
            int combo = blend ^ java.lang.Integer.rotateLeft(rot, drift & 0x1f) - (blend >>> (current & 0x1f));
            mixer = rot + java.lang.Integer.rotateRight(rot, rot & 0x1f);
            // The high word is combo ^ (rotateLeft(mixer, 4) - drift), and the low half is mixer
            // as unsigned. Their combination is added to acc, not xored into it.
            acc += (long) (combo ^ java.lang.Integer.rotateLeft(mixer, 4) - drift) << 32 ^ mixer & 0xffffffffL;
            output[pointer] = acc;
        }
        return output;
    }

    /**
     * Visits at most 32 longs from the last to the first. Each long is folded to an int that
     * drives state, lift, drift and mixer.
     */
    public long hashLongsMix(long[] values) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747987793;
        int drift = reversed ^ 0x2c956351;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long val = values[count - 1 - index];
            int lower = (int) (val ^ val >>> 32);
            state -= (mixer + lower) * 945 + (drift ^ state);
            int lift = mixer + (drift + drift) * 85;
            int round = 2;
            do {
                // The left shift by lift & 0x1f can move bits into the sign position, so the
                // signed comparison may fail even when lift is positive.
                if (lift << (lift & 0x1f) > lift) {
                    lift -= state * lift - (java.lang.Integer.highestOneBit(lift) ^ lift);
                } else {
                    // lift - lift is zero, so this branch resets drift to 0.
                    drift = lift - lift;
                }
            } while (--round > 0);
            int shift = lift & 0x1f;
            // The same rotation is added twice, so merged is lift + 2 * rotateRight(drift, shift),
            // wrapping on overflow.
            int merged = lift + (java.lang.Integer.rotateRight(drift, shift) + java.lang.Integer.rotateRight(drift, shift));
            int flip = (java.lang.Integer.bitCount(merged) ^ merged) - (drift - merged);
            if (java.lang.Integer.rotateRight(drift, flip & 0x1f) <= flip) {
                int square = (flip + state) * 301 ^ lower * drift;
                mixer = square * square;
            } else {
                mixer = flip + (flip - lower);
            }
        }
        // The high word is (rotateLeft(mixer, 11) - drift) ^ state, and the low half is mixer as
        // unsigned.
        return (long) (java.lang.Integer.rotateLeft(mixer, 11) - drift ^ state) << 32 ^ mixer & 0xffffffffL;
    }

    /**
     * A fixed sequence of steps over value and seed with no loop over input. Each call with equal
     * value and seed returns the same int.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int spin = 0x2c95654a ^ java.lang.Integer.reverse(mixed);
        int doubled = (mixed + mixed) * 261;
        java.lang.Integer.bitCount(doubled);
        // spin - spin is zero, so acc starts as -((doubled | value) ^ (doubled & 0x34a)).
        int acc = spin - spin - ((doubled | value) ^ doubled & 0x34a);
        java.lang.Integer.rotateRight(doubled, spin & 0x1f);
        // The rotated spin does not change inside the loop, so four passes subtract four times
        // that amount, modulo 2^32.
        for (int i = 0; i < 4; i++) {
            acc -= java.lang.Integer.rotateLeft(spin, this.seed & 0x1f);
        }
        // doubled - 2 * doubled is -doubled, so result starts as (-doubled) ^ value.
        int result = doubled - (doubled + doubled) ^ value;
        // True exactly when the wrapped sum falls below spin. For spin = 10 and value = -3 it
        // holds (7 < 10), and for spin = Integer.MAX_VALUE and value = 1 the sum wraps to
        // Integer.MIN_VALUE and it also holds.
        if (spin + value < spin) {
            acc += value ^ acc;
            spin ^= result - acc - ((spin | spin) ^ spin & 0x345);
        } else {
            result += (result << (this.seed & 0x1f)) + (result ^ spin);
        }
        return java.lang.Integer.rotateLeft(result, 1) + spin ^ acc;
    }

    /**
     * Folds each of at most 32 longs into state and drift. The returned long's low half is always
     * the constant 747988269, so only its high word depends on the input.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int drift = java.lang.Integer.reverseBytes(state) ^ 0x2c95652d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long val = values[idx];
            int folded = (int) (val ^ val >>> 32);
            for (int round = 0; round < 1; round++) {
                int seedNow = this.seed;
                int step = state + (drift ^ seedNow);
                state = step ^ java.lang.Integer.rotateLeft(step, seedNow & 0x1f);
            }
            // Adding 969483452 three times adds 2908450356, which wraps to -1386516940 as an int.
            for (int i = 0; i < 3; i++) {
                state += 969483452;
            }
            // 1717471721 << (state & 0x1f) shifts a constant by 0..31 places. The bracketed term
            // is (state | 0x2c95652d) ^ (state & 0x238).
            int shift = 1717471721 + (((state | 0x2c95652d) ^ state & 0x238) - (1717471721 << (state & 0x1f)));
            state = state + ((state ^ folded) + (java.lang.Integer.reverse(this.seed) ^ shift)) - (shift + shift) * 655;
            drift = (java.lang.Integer.reverse(state) ^ shift) - ((shift | state) ^ shift & 0x2ee) + shift;
        }
        return (long) (java.lang.Integer.rotateLeft(747988269, 31) + drift ^ state) << 32 ^ 747988269 & 0xffffffffL;
    }

    /**
     * Takes seedValue through three update rounds on spin and three self-rotations of guard, then
     * merges both into one int. Neither loop reads anything that the loop itself changes, apart
     * from its own register.
     */
    public int mixSeed(int seedValue) {
        int mixed = this.seed ^ seedValue;
        int spin = java.lang.Integer.bitCount(mixed) ^ 0x2c9564bb;
        int base = mixed ^ (this.seed ^ 0x2c9564bb);
        for (int round = 0; round < 3; round++) {
            // base << 27 keeps only base's low five bits, moved into the top. base = 1 contributes
            // 0x08000000.
            int step = spin + ((spin + seedValue) * 645 + (base << 27));
            spin = step - ((base + 747988155) * 71 + (step - base));
        }
        int guard = base - 747988155;
        java.lang.Integer.lowestOneBit(spin);
        for (int i = 0; i < 3; i++) {
            // guard is rotated by its own low five bits and xored into itself, so each pass's
            // rotation distance comes from the previous pass's result.
            guard ^= java.lang.Integer.rotateLeft(guard, guard & 0x1f);
        }
        int spread = spin - (guard ^ seedValue);
        // seedValue & 0x1f picks a 0..31 rotation, and guard - seed is added before the 6-bit left
        // rotation. The result is then (rotated - spread) ^ guard.
        return java.lang.Integer.rotateLeft(java.lang.Integer.rotateRight(spread, seedValue & 0x1f) + (guard - this.seed), 6) - spread ^ guard;
    }

    /**
     * One output word per input element, at most 32. Each word depends on the element and on
     * state, mixer and drift carried from earlier elements. Null gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bits = java.lang.Integer.bitCount(state);
        int mixer = 747988243;
        int drift = bits ^ 0x2c956513;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int seedNow = this.seed;
            int signal = drift + (drift - value + (mixer + seedNow) * 489);
            // Parsed as (mixer << (seed & 0x1f)) & 3. When seed & 0x1f is 2 or more, both low bits
            // are zero and control goes to the else branch at the bottom.
            int selector = mixer << (seedNow & 0x1f) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    state = (mixer | signal) ^ mixer & 0x10b;
                } else if (selector == 2) {
                    mixer -= (state | mixer) ^ state & 0x171 ^ signal << (signal & 0x1f);
                } else if (selector == 3) {
                    int shift = value & 0x1f;
                    state = (state >> shift) + (mixer >> shift);
                } else {
                    mixer ^= mixer << (mixer & 0x1f);
                }
            } else {
                mixer ^= signal + signal ^ state - state;
            }
            int word = state ^ java.lang.Integer.rotateLeft(state, signal & 0x1f) - (mixer + value);
            // Four passes, with round 4, 3, 2 and 1. signal and word feed each other, and round
            // enters through mixer | round.
            int round = 4;
            do {
                signal -= word * signal;
                word ^= (mixer | round) ^ mixer & 0x2b5;
            } while (--round > 0);
            // + binds tighter than ^, so this is word ^ (mixer + signal).
            state = word ^ mixer + signal;
            mixer = (state + signal) * 297;
            drift = signal ^ (value ^ state);
            output[index] = java.lang.Integer.rotateLeft(mixer, 20) + drift ^ state;
        }
        return output;
    }

    /**
     * Returns the index of the last element whose derived check word equals query, or -1 if none
     * matches. The scan never stops early, so a later match replaces an earlier one, and a null or
     * empty array gives -1.
     */
    public int findMatchIndex(int[] values, int query) {
        int mixed = this.seed ^ query;
        int spin = 0x2c956605 ^ java.lang.Integer.reverseBytes(mixed);
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < size; index++) {
            int entry = values[index];
            int blend = mixed ^ spin - entry;
            int doubled = blend + blend;
            int seedNow = this.seed;
            mixed = blend - (doubled * 765 ^ blend << (seedNow & 0x1f)) - (spin - seedNow);
            int drift = spin + (doubled + spin - (doubled + mixed) * 665);
            // Parsed as ((drift | entry) ^ (drift & 0x1bf)) & 3. The value picks one of four
            // adjustments to mixed, drift or doubled.
            int variant = ((drift | entry) ^ drift & 0x1bf) & 3;
            if (variant != 0) {
                if (variant != 1) {
                    if (variant != 2) {
                        if (variant == 3) {
                            mixed += doubled >>> (doubled & 0x1f);
                        } else {
                            drift += (java.lang.Integer.lowestOneBit(doubled) ^ drift) - (java.lang.Integer.highestOneBit(drift) ^ drift);
                        }
                    } else {
                        drift += (drift | doubled) ^ drift & 0x238;
                    }
                } else {
                    doubled += (doubled + drift) * 633;
                }
            } else {
                doubled = java.lang.Integer.rotateLeft(doubled, seedNow & 0x1f);
            }
            int shifted = mixed >> (entry & 0x1f);
            int seedLater = this.seed;
            spin = drift - (shifted ^ (mixed ^ seedLater));
            // The check word is rotateLeft(doubled ^ (seedLater + mixed) * 969, 2) ^ mixed ^ spin,
            // built from registers updated for this element.
            if ((java.lang.Integer.rotateLeft(doubled ^ (seedLater + mixed) * 969, 2) ^ mixed ^ spin) == query) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts items by a key made of the trimmed item plus a hex suffix derived from the mixing
     * state. The map keeps keys in first-seen order. A null array gives an empty map, and null
     * items count as empty strings.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747987871;
        int drift = swapped ^ 0x2c95639f;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            String item = values[index];
            int hash = item == null ? 0 : item.hashCode();
            // drift ^ drift is zero, so this branch runs whenever drift is non-zero.
            if ((drift ^ drift) != drift) {
                drift -= (state + mixer) * 891 + (state - mixer);
                state += (drift << (this.seed & 0x1f)) + (state ^ hash);
            } else {
                mixer = java.lang.Integer.rotateLeft(mixer, this.seed & 0x1f) ^ (state + mixer) * 271;
            }
            int step = state - (drift >>> (this.seed & 0x1f));
            mixer = (drift ^ step) + java.lang.Integer.rotateRight(mixer, hash & 0x1f);
            // mixer - mixer is zero, so this sets state to step - (mixer - hash).
            state = step - (mixer - hash - (mixer - mixer));
            int count = 1;
            for (int round = 0; round < 1; round++) {
                mixer ^= java.lang.Integer.bitCount(hash);
            }
            drift = java.lang.Integer.reverse(this.seed) ^ mixer;
            // The suffix is a value from 0 to 31 in hex, so one or two characters from "0" to
            // "1f". Different items can give the same key: "a1" with suffix "f" and "a" with
            // suffix "1f" are both "a1f" and then share a count.
            String entryKey = (item == null ? "" : item.trim())
                    + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(mixer, 20) ^ state ^ drift) & 0x1f);
            Integer existing = counts.get(entryKey);
            // A key already present has its count raised by one. put replaces the value but keeps
            // the key's first-seen position.
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(entryKey, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from the last to the first. The
     * pieces joined in order therefore give the reversed prefix. Null or empty text gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747988245;
        int drift = reversed ^ 0x2c956515;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index += 1) {
            char c = text.charAt(limit - 1 - index);
            int sum = mixer + drift;
            // sum - sum is zero, so term starts at 0 and the four passes build it from
            // bitCount(sum) and rotations of itself.
            int term = sum - sum;
            for (int i = 0; i < 4; i++) {
                int bits = java.lang.Integer.bitCount(sum) ^ term;
                term = java.lang.Integer.rotateLeft(term, sum & 0x1f) ^ bits;
            }
            int blend = sum ^ (java.lang.Integer.rotateRight(term, sum & 0x1f) ^ (term ^ c));
            int seedNow = this.seed;
            drift = term ^ (term ^ seedNow) + (blend >>> (c & 0x1f));
            mixer = blend ^ state ^ ((seedNow | drift) ^ drift & 0xbc);
            chunk.append(c);
            // A piece ends after the current character when the low three bits of the check word
            // are all zero.
            if (((java.lang.Integer.rotateLeft(mixer, 8) + drift ^ state) & 7) == 0) {
                result.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        // Adds the characters left after the last break, so no character is lost. If no break
        // happens, "abc" yields the single piece "cba".
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Mixes a, b and the seed into one int. a also enters on its own, in the starting result and
     * in each update of pivot.
     */
    public int mixPairD(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int bits = java.lang.Integer.bitCount(mixed);
        int pivot = 747987853;
        int drift = bits ^ 0x2c95638d;
        int result = mixed + ((747987853 + mixed) * 225 + 91307) + (747987853 + a - (drift >> (a & 0x1f)));
        for (int round = 0; round < 4; round++) {
            // Parsed as (pivot | drift) ^ (pivot & 0x3bd), compared with result. Once result is
            // replaced by the rotated drift, later rounds compare against that new value.
            if (((pivot | drift) ^ pivot & 0x3bd) != result) {
                pivot -= pivot ^ drift ^ (drift + a) * 297;
            } else {
                result = java.lang.Integer.rotateRight(drift, drift & 0x1f);
            }
        }
        // drift << (drift & 0x1f) shifts drift by its own low bits, and the rotation uses the
        // seed's low five bits.
        int tail = drift + ((drift << (drift & 0x1f)) - java.lang.Integer.rotateLeft(drift, this.seed & 0x1f));
        return java.lang.Integer.rotateLeft(pivot, 27) ^ result ^ tail;
    }

    /**
     * Returns running xors of packed words. Each output element is the previous one xored with the
     * current word, for at most 32 elements.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747987970;
        int drift = swapped ^ 0x2c956402;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[size];
        long acc = 0L;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int round = 4;
            // Four passes, each updating state from drift and then drift from the new state.
            do {
                state -= drift * drift;
                drift *= state;
            } while (--round > 0);
            int step = state + (java.lang.Integer.highestOneBit(mixer) ^ state) + (drift >> (drift & 0x1f));
            int seedNow = this.seed;
            int blend = step ^ mixer - seedNow;
            mixer ^= (seedNow + blend) * 595 ^ (blend & 0x389 ^ blend);
            state = blend ^ (blend + blend) * 179 + ((drift | mixer) ^ drift & 0x12);
            // The high word is (rotateLeft(mixer, 28) + drift) ^ state, and the low half is mixer
            // as unsigned.
            acc ^= (long) (java.lang.Integer.rotateLeft(mixer, 28) + drift ^ state) << 32 ^ mixer & 0xffffffffL;
            output[index] = acc;
        }
        return output;
    }

    /**
     * Like the other bucket counters but with seven counters, filled in forward order. Each of at
     * most 64 characters adds 1 to 4 to one counter.
     */
    public int[] countCharBuckets7(String text) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747988562;
        int drift = swapped ^ 0x2c956652;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // The array is rebuilt for each character from the current mixer and drift. Its last
            // entry, state ^ state, is always 0.
            int[] terms = {mixer + mixer, mixer + drift, state ^ state};
            for (int i = 0; i < 3; i++) {
                state -= java.lang.Integer.rotateRight(state, state & 0x1f) - (terms[i] + mixer) * 643;
            }
            // Parsed as mixer ^ (drift << (seed & 0x1f)) ^ c. The char is widened to int.
            int blend = mixer ^ drift << (this.seed & 0x1f) ^ c;
            int step = blend + drift + (drift ^ java.lang.Integer.reverseBytes(blend));
            mixer = blend - (blend + blend) * 551;
            drift = step * mixer ^ step;
            buckets[((java.lang.Integer.rotateLeft(mixer, 17) + drift ^ state) & 0x7fffffff) % 7] += (drift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, count)) longs, so count = 100 gives 64 and a negative count gives
     * an empty list. count also enters the mixing through its xor with the seed.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        int spin = 0x2c95660d ^ java.lang.Integer.reverseBytes(mixed);
        List<Long> result = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < size; idx++) {
            int base = spin - (spin + spin) * 777;
            int blend = mixed + base;
            for (int i = 0; i < 4; i++) {
                blend ^= base * mixed + (base + base) * 479;
                // base - base is zero, so mixed simply gains rotateRight(blend, blend & 0x1f).
                mixed += java.lang.Integer.rotateRight(blend, blend & 0x1f) ^ base - base;
            }
            int selector = (blend ^ mixed) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    blend += mixed >>> (blend & 0x1f);
                } else {
                    blend -= java.lang.Integer.reverse(mixed) ^ blend;
                }
            } else {
                // An arithmetic shift, so a negative mixed stays negative.
                mixed >>= blend & 0x1f;
            }
            mixed = (base >> (this.seed & 0x1f)) - (mixed ^ java.lang.Integer.bitCount(blend));
            spin = base + ((this.seed + base) * 189 + (blend ^ base));
            // The high word is rotateLeft(blend, 21) ^ mixed ^ spin, and the low half is blend as
            // unsigned.
            result.add(java.lang.Long.valueOf((long) (java.lang.Integer.rotateLeft(blend, 21) ^ mixed ^ spin) << 32 ^ blend & 0xffffffffL));
        }
        return result;
    }

    /**
     * One output word per element for at most 32 elements, with 747987960 used as the main
     * multiplier. The element enters the shift, the state update and the final drift.
     */
    public int[] scrambleIntsB(int[] values) {
        int state = this.seed;
        int drift = java.lang.Integer.bitCount(state) ^ 0x2c9563f8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // The element's low five bits choose how far state is shifted right without sign.
            int blend = drift + (state >>> (value & 0x1f));
            state = state * 747987960 ^ (blend + value) * 377;
            // state does not change inside the loop, so xoring the same product three times has
            // the effect of xoring it once.
            for (int i = 0; i < 3; i++) {
                blend ^= 747987960 * state;
            }
            int step = blend - (blend >> (blend & 0x1f)) + (state - this.seed ^ 747987960 + value);
            java.lang.Integer.reverseBytes(step);
            for (int i = 0; i < 4; i++) {
                int seedNow = this.seed;
                step ^= step - seedNow - (step - seedNow);
            }
            // value * 747987960 wraps modulo 2^32. The shift distance comes from step's low five
            // bits.
            drift = step - ((747987960 >> (step & 0x1f)) - value * 747987960);
            output[index] = java.lang.Integer.rotateLeft(747987960, 13) + drift ^ state;
        }
        return output;
    }

    /**
     * One output word per element for at most 32 elements. mixer, drift and state carry between
     * elements, and the element enters both step and mixer.
     */
    public int[] scrambleIntsC(int[] values) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747988357;
        int drift = swapped ^ 0x2c956585;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            java.lang.Integer.reverseBytes(mixer);
            java.lang.Integer.highestOneBit(state);
            for (int i = 0; i < 4; i++) {
                mixer ^= drift >>> (drift & 0x1f);
            }
            // (mixer + value) * 725 wraps on overflow before drift and state are added.
            int step = drift + state + (mixer + value) * 725;
            mixer = java.lang.Integer.rotateRight(step, step & 0x1f) + (value + state) * 127;
            // drift >> (state & 0x1f) is an arithmetic shift, so a negative drift keeps its sign.
            drift += (drift >> (state & 0x1f)) - (mixer + drift) * 879;
            output[index] = java.lang.Integer.rotateLeft(mixer, 4) + drift ^ state;
        }
        return output;
    }

    /**
     * Runs value through MixHasher.hashInt on a new instance and then mixes that result with the
     * seed. The output therefore depends on whatever hashInt returns as well as on the seed.
     */
    public int mixExternal(int value) {
        int external = new MixHasher().hashInt(value);
        int mixed = this.seed ^ external;
        int spin = mixed ^ java.lang.Integer.bitCount(mixed) - (mixed + external);
        int pivot = 747987936;
        int round = 2;
        int step;
        // Two passes, with round 2 and then round 1. step is declared outside the loop because the
        // value from the last pass is used below.
        do {
            step = pivot - this.seed;
            pivot ^= spin + round - (step + pivot);
        } while (--round > 0);
        // Parsed as spin ^ ((spin >> (step & 0x1f)) - ((external | pivot) ^ (pivot & 0x1cf))).
        int blend = spin ^ (spin >> (step & 0x1f)) - ((external | pivot) ^ pivot & 0x1cf);
        int tail = step - blend + (pivot + blend) * 719 ^ step;
        return blend + (java.lang.Integer.bitCount(tail) ^ blend) ^ java.lang.Integer.rotateLeft(pivot, 19) - tail;
    }

    /**
     * Same key scheme as countStrings, with a different mixing path: the trimmed item (or "" for
     * null) plus a 0..31 hex suffix, counted in first-seen order.
     */
    public Map<String, Integer> countStringsB(String[] values) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747987936;
        int drift = swapped ^ 0x2c9563e0;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            String item = values[index];
            int hash = item == null ? 0 : item.hashCode();
            int step = mixer + (mixer + mixer ^ java.lang.Integer.rotateRight(drift, state & 0x1f));
            int blend = step & 0x3c7 ^ (step | drift);
            drift += this.seed + drift;
            java.lang.Integer.highestOneBit(hash);
            int shift = blend & 0x1f;
            for (int i = 0; i < 2; i++) {
                state += state - drift ^ (java.lang.Integer.lowestOneBit(state) ^ blend);
            }
            for (int round = 0; round < 4; round++) {
                state += ((blend | state) ^ blend & 0x2d4) + (blend << shift);
                // drift ^ drift is zero, so each round sets drift to -(drift + blend).
                drift = (drift ^ drift) - (drift + blend);
            }
            mixer = this.seed * drift;
            // The suffix uses (rotateLeft(mixer, 6) - drift) ^ state, masked to 0..31.
            String entryKey = (item == null ? "" : item.trim())
                    + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(mixer, 6) - drift ^ state) & 0x1f);
            Integer existing = counts.get(entryKey);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(entryKey, count);
        }
        return counts;
    }

    /**
     * Derives left, right and tail from a, b and the seed, raises |a| and |b| by small offsets,
     * and runs Euclid's algorithm on the results. The gcd is then xored with the derived
     * registers.
     */
    public long mixGcd(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int spin = java.lang.Integer.bitCount(mixed) ^ 0x2c9564da;
        int base = 747988186 + ((java.lang.Integer.reverse(747988186) ^ spin) - ((mixed | 0x2c9564da) ^ mixed & 0x1d8));
        int product = this.seed * base;
        int shift = spin & 0x1f;
        int rot = product + java.lang.Integer.rotateRight(base, shift);
        int left = mixed ^ (rot >>> shift) - (java.lang.Integer.bitCount(rot) ^ spin);
        int right = spin - (java.lang.Integer.rotateLeft(rot, left & 0x1f) ^ (java.lang.Integer.reverse(this.seed) ^ left));
        int tail = rot + rot ^ rot;
        if ((java.lang.Integer.reverseBytes(tail) ^ left) != right) {
            tail += right + left;
            left = (java.lang.Integer.lowestOneBit(left) ^ right) + (tail ^ left);
        } else {
            right = left * tail;
        }
        for (int i = 0; i < 3; i++) {
            right += left ^ tail;
        }
        // The widening before Math.abs avoids int overflow, so a = Integer.MIN_VALUE gives
        // 2147483648. Adding 1 plus 0..255 makes both x and y at least 1.
        long x = Math.abs((long) a) + (left & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Returns the last non-zero remainder, which is gcd(x, y). For x = 12 and y = 8
                // the steps give remainders 4 and then 0, so 4 is xored with left ^
                // (rotateLeft(tail, 31) - right), which is sign-extended to long.
                return previous ^ (left ^ java.lang.Integer.rotateLeft(tail, 31) - right);
            }
            y = previous % x;
        }
    }

    /**
     * Generates min(64, max(0, count)) longs, feeding count into mixed through its xor with the
     * seed.
     */
    public List<Long> generateLongsB(int count) {
        int mixed = this.seed ^ count;
        int reversed = java.lang.Integer.reverse(mixed);
        int pivot = 747988035;
        int spin = reversed ^ 0x2c956443;
        List<Long> result = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < size; idx++) {
            int step = pivot + ((spin | spin) ^ spin & 0x1e);
            java.lang.Integer.bitCount(this.seed);
            for (int i = 0; i < 2; i++) {
                // The same assignment runs twice, and step - step is zero, so spin becomes
                // reverseBytes(seed) ^ mixed.
                spin = (java.lang.Integer.reverseBytes(this.seed) ^ mixed) + (step - step);
            }
            int blend = spin ^ spin >>> (step & 0x1f);
            mixed -= java.lang.Integer.rotateRight(mixed, blend & 0x1f) - (mixed + mixed);
            spin = blend ^ (this.seed + blend) * 701 + (blend ^ mixed);
            // mixed - mixed is zero, so pivot is 0 here. Each element's low 32 bits are then zero
            // and its high word is mixed ^ spin.
            pivot = mixed - mixed;
            result.add(java.lang.Long.valueOf((long) (java.lang.Integer.rotateLeft(pivot, 8) ^ mixed ^ spin) << 32 ^ pivot & 0xffffffffL));
        }
        return result;
    }

    /**
     * Fixed steps over value and seed. pivot and acc are updated four times by shifts of pivot.
     */
    public int mixScalarA(int value) {
        int mixed = this.seed ^ value;
        int bits = java.lang.Integer.bitCount(mixed);
        int pivot = 747988060;
        int spin = bits ^ 0x2c95645c;
        int base = mixed + (spin + 747988060);
        int blend = spin ^ (java.lang.Integer.reverse(747988060) ^ spin) - (java.lang.Integer.bitCount(this.seed) ^ spin);
        int acc = base ^ (747988060 >> (blend & 0x1f) ^ base + value);
        for (int round = 0; round < 4; round++) {
            // pivot gains itself shifted left by the seed's low five bits. A shift of 0 doubles it
            // each round.
            pivot += pivot << (this.seed & 0x1f);
            acc += pivot >> (pivot & 0x1f);
        }
        return java.lang.Integer.rotateLeft(pivot - (java.lang.Integer.reverseBytes(value) ^ pivot ^ pivot - blend), 23)
                + (blend + (acc + blend ^ acc << (acc & 0x1f))) ^ acc;
    }

    /**
     * Groups at most 32 values, visited from the last to the first, into buckets keyed 0..6. Keys
     * appear in the order first hit, and each stored value is value ^ drift rather than the raw
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747988007;
        int drift = reversed ^ 0x2c956427;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            int step = drift + ((state | value) ^ state & 0x286) ^ java.lang.Integer.bitCount(value);
            int seedNow = this.seed;
            mixer += step - mixer * seedNow;
            state -= (seedNow + state) * 511;
            int flip = java.lang.Integer.reverse(value) ^ mixer;
            drift = flip + flip;
            // The loop runs once with round 1, so the test is mixer >> 0 < state, which is simply
            // mixer < state.
            for (int round = 1; round > 0; round--) {
                if (mixer >> ((round - 1) & 0x1f) < state) {
                    drift = state * state;
                } else {
                    mixer ^= (java.lang.Integer.lowestOneBit(state) ^ mixer) + (state + mixer);
                }
            }
            // Clearing the sign bit before % 7 keeps the key between 0 and 6.
            int bucket = ((java.lang.Integer.rotateLeft(mixer, 14) - drift ^ state) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(java.lang.Integer.valueOf(value ^ drift));
        }
        return buckets;
    }

    /**
     * Mixes a, b and the seed. The two rounds use next = 1 and then next = 0 as the comparison
     * bound.
     */
    public int mixPairB(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int spin = java.lang.Integer.reverseBytes(mixed) ^ 0x2c9564a0;
        int acc = mixed + (spin ^ a);
        for (int round = 2; round > 0; round--) {
            int next = round - 1;
            // Parsed as (spin | next) ^ (spin & 0x28e), a signed comparison against next.
            if (((spin | next) ^ spin & 0x28e) > next) {
                acc -= acc + spin;
            } else {
                spin -= this.seed * 747988128;
            }
        }
        java.lang.Integer.rotateLeft(acc, acc & 0x1f);
        int high = a | 0x2c9564a0;
        int tail = 747988128 - ((high | spin) ^ high & 0x2db);
        // Reads as (high + ((spin | tail) ^ (spin & 0x395)) + (spin >> (seed & 0x1f))) ^
        // (rotateLeft(tail, 29) + spin).
        return high + (((spin | tail) ^ spin & 0x395) + (spin >> (this.seed & 0x1f))) ^ java.lang.Integer.rotateLeft(tail, 29) + spin;
    }

    /**
     * Fourteen counters, filled by reading at most 64 characters from the last to the first. Each
     * character adds 1 to 4 to one counter.
     */
    public int[] countCharBuckets14(String text) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747988396;
        int drift = reversed ^ 0x2c9565ac;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            // The char is widened to int, so 'a' (97) gives 64 before the xor with mixer.
            int high = java.lang.Integer.highestOneBit(c) ^ mixer;
            int seedNow = this.seed;
            mixer += high + (drift ^ seedNow);
            int doubled = state + state;
            int shift = mixer & 0x1f;
            // Parsed as ((drift ^ (doubled * 183 - (mixer >>> shift))) | state) ^ (state & 0x365)
            // ^ doubled.
            drift = (drift ^ doubled * 183 - (mixer >>> shift) | state) ^ state & 0x365 ^ doubled;
            // A signed test on a wrapped product. The else branch runs when (state + seed) * 643
            // is below the character code, for instance when the product is negative.
            if ((state + seedNow) * 643 >= c) {
                state += seedNow * mixer - (state + drift);
                mixer += java.lang.Integer.rotateRight(state, shift) + (mixer >> (state & 0x1f));
            } else {
                drift -= (c | mixer) ^ mixer & 0x55;
            }
            buckets[((java.lang.Integer.rotateLeft(mixer, 3) ^ state ^ drift) & 0x7fffffff) % 14] += (drift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read from the last to the first, into pieces and returns
     * them as an array. Null or empty text gives a zero-length array.
     */
    public String[] splitStrings(String text) {
        int drift = java.lang.Integer.reverse(this.seed) ^ 0x2c956377;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int step = drift ^ 747987831 + c;
            int round = 3;
            int shifted;
            // Three passes compute the same value, so shifted is 747987831 << (step & 0x1f).
            do {
                shifted = 747987831 << (step & 0x1f);
            } while (--round > 0);
            int blend = step ^ shifted + c;
            int square = shifted - blend * blend;
            int seedNow = this.seed;
            // This depends only on the seed, so the same branch is taken for every character in a
            // call.
            int selector = 3 & (0x2c956377 ^ seedNow);
            int mixed;
            if (selector != 0) {
                if (selector == 1) {
                    mixed = blend >> (c & 0x1f) ^ (square + seedNow) * 897;
                } else {
                    // (blend | blend) ^ (blend & 0x11b) is blend with the bits of 0x11b cleared.
                    int sum = ((blend | blend) ^ blend & 0x11b) + ((seedNow | square) ^ square & 0x22a);
                    mixed = sum ^ square;
                }
            } else {
                int product = square * square;
                mixed = product ^ square;
            }
            drift = blend ^ mixed - blend;
            chunk.append(c);
            // & 5 tests bits 0 and 2, so a piece ends when both are zero.
            if (((java.lang.Integer.rotateLeft(747987831, 29) ^ mixed ^ drift) & 5) == 0) {
                parts.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies every entry into a new map whose keys are prefix + key + a hex suffix from the mixing
     * state. Values are converted with String.valueOf, so a null key or value becomes "null". A
     * null map gives an empty map and a null prefix counts as "". Output order follows the input
     * map's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747987858;
        int drift = swapped ^ 0x2c956392;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step = mixer + ((java.lang.Integer.reverse(this.seed) ^ mixer) - (drift ^ state));
            state += (java.lang.Integer.reverse(hash) ^ drift) - ((this.seed | step) ^ step & 0x80);
            int selector = java.lang.Integer.rotateRight(drift, state & 0x1f) & 3;
            int round = 2;
            if (selector != 0) {
                // Only selector 3 resets state here. Selectors 1 and 2 leave state and step as
                // they are.
                if (selector != 1 && selector != 2) {
                    state = drift - step;
                }
            } else {
                step = java.lang.Integer.highestOneBit(drift) ^ drift;
            }
            drift = step + state;
            // Two passes, each updating state from step and drift and then drift from the new
            // step.
            do {
                state += (state ^ step) + java.lang.Integer.rotateLeft(drift, drift & 0x1f);
                drift = drift * step ^ (java.lang.Integer.highestOneBit(step) ^ step);
            } while (--round > 0);
            mixer = step + (step >>> (this.seed & 0x1f));
            // toHexString prints the int unsigned without leading zeros, giving 1 to 8 characters;
            // -1 gives "ffffffff". If two entries produce the same new key, the later value
            // replaces the earlier one in that key's first position.
            result.put(prefix + name + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(mixer, 14) + drift ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * One output word per element for at most 32 elements. The element decides the branch and, on
     * one path, feeds into mixer.
     */
    public int[] scrambleIntsD(int[] values) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747988546;
        int drift = reversed ^ 0x2c956642;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int step = mixer + this.seed * mixer;
            int blend = step + ((step + state) * 357 - (step >>> (drift & 0x1f)));
            mixer = blend - (java.lang.Integer.reverse(blend) ^ drift);
            int tail;
            // A signed comparison on a wrapped product. For value = 1 the two sides are equal and
            // the test holds. For value = 0 it holds when mixer is zero or positive.
            if (mixer * value <= mixer) {
                tail = state + mixer + (drift + state) * 517;
                mixer = value + state + ((mixer | tail) ^ mixer & 0x114);
            } else {
                // Parsed as drift ^ (mixer >>> (seed & 0x1f)).
                tail = drift ^ mixer >>> (this.seed & 0x1f);
            }
            int shifted = tail - java.lang.Integer.rotateRight(state, tail & 0x1f);
            drift = (java.lang.Integer.highestOneBit(this.seed) ^ mixer) + shifted;
            output[index] = java.lang.Integer.rotateLeft(mixer, 13) + drift ^ state;
        }
        return output;
    }

    /**
     * Builds three rotation amounts from the seed and value and xors three rotations of mixed into
     * walker. The result is then folded with spin and pivot.
     */
    public int mixWithTable(int value) {
        int[] table = new int[3];
        int mixed = this.seed ^ value;
        int swapped = java.lang.Integer.reverseBytes(mixed);
        int walker = 747988407;
        int spin = swapped ^ 0x2c9565b7;
        table[0] = (0x2c9565b7 | spin) ^ 0x130;
        table[1] = java.lang.Integer.rotateRight(mixed, this.seed & 0x1f);
        table[2] = java.lang.Integer.rotateRight(mixed, value & 0x1f);
        for (int idx = 0; idx < 3; idx++) {
            // Only the low five bits of each table entry are used as the rotation distance.
            walker ^= java.lang.Integer.lowestOneBit(this.seed) ^ spin ^ java.lang.Integer.rotateLeft(mixed, table[idx] & 0x1f);
        }
        int push = walker ^ (java.lang.Integer.reverse(value) ^ mixed) + java.lang.Integer.rotateRight(spin, walker & 0x1f);
        int pivot = spin + ((spin | spin) ^ spin & 0x2de);
        int result = push - (this.seed + push ^ mixed * push);
        // Parsed as (value | result) ^ (result & 0x156), compared with mixed. On a match, result
        // becomes twice pivot.
        if (((value | result) ^ result & 0x156) == mixed) {
            result = pivot + pivot;
        } else {
            pivot += java.lang.Integer.reverseBytes(mixed) ^ pivot;
        }
        return java.lang.Integer.rotateLeft(result, 24) - pivot ^ mixed;
    }

    /**
     * Returns running sums of packed words for at most 32 elements. Each output is the previous
     * one plus the current word, with long overflow wrapping.
     */
    public long[] prefixLongs(int[] values) {
        int state = this.seed;
        int bits = java.lang.Integer.bitCount(state);
        int mixer = 747988137;
        int drift = bits ^ 0x2c9564a9;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[size];
        long track = 0L;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // The low two bits of state rotated by its own low five bits choose one of four
            // updates.
            int branch = java.lang.Integer.rotateRight(state, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int seedNow = this.seed;
                            drift ^= drift - seedNow + (seedNow ^ mixer);
                        } else {
                            mixer ^= (state + mixer) * 827;
                        }
                    } else {
                        mixer ^= (value | state) ^ state & 0x2fe ^ java.lang.Integer.rotateRight(state, drift & 0x1f);
                    }
                } else {
                    mixer -= (drift + state) * 113;
                }
            } else {
                drift >>>= mixer & 0x1f;
            }
            int twist = drift - (this.seed + state) * 677;
            // twist - twist is zero, so drift becomes bitCount(twist) ^ twist.
            drift = (java.lang.Integer.bitCount(twist) ^ twist) - (twist - twist);
            int round = 4;
            // Four passes, with state and mixer each updated from the other's latest value.
            do {
                state -= state * drift ^ (java.lang.Integer.bitCount(state) ^ drift);
                mixer += (java.lang.Integer.bitCount(state) ^ mixer) - ((this.seed | mixer) ^ mixer & 0x89);
            } while (--round > 0);
            state -= mixer - state;
            track += (long) (java.lang.Integer.rotateLeft(mixer, 2) + drift ^ state) << 32 ^ mixer & 0xffffffffL;
            output[index] = track;
        }
        return output;
    }

    /**
     * Splits at most 64 characters, read from the last to the first, into pieces. A piece closes
     * when the low three bits of the check word are zero, and leftover characters form a final
     * piece.
     */
    public List<String> splitChunksB(String text) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747987984;
        int drift = swapped ^ 0x2c956410;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int ptr = 0; ptr < limit; ptr++) {
            char ch = text.charAt(limit - 1 - ptr);
            if ((java.lang.Integer.reverseBytes(this.seed) ^ drift) > 10) {
                // state ^ state is zero, so drift is xored with rotateLeft(mixer, mixer & 0x1f)
                // alone.
                drift ^= (state ^ state) + java.lang.Integer.rotateLeft(mixer, mixer & 0x1f);
                state -= (drift + mixer) * 217;
            } else {
                mixer += drift + drift;
            }
            mixer -= state >> (drift & 0x1f) ^ (java.lang.Integer.bitCount(drift) ^ mixer);
            // The character's low five bits set the shift of state, and (state | ch) ^ (state &
            // 0x355) adds a second character-dependent term.
            state += (state >> (ch & 0x1f)) + ((state | ch) ^ state & 0x355);
            drift ^= state - mixer + (drift + ch) * 883;
            chunk.append(ch);
            if (((java.lang.Integer.rotateLeft(mixer, 31) + drift ^ state) & 7) == 0) {
                result.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            result.add(chunk.toString());
        }
        return result;
    }

    /**
     * Eleven counters filled in forward order. Each of at most 64 characters adds 1 to 4 to one
     * counter.
     */
    public int[] countCharBuckets11(String text) {
        int state = this.seed;
        int bits = java.lang.Integer.bitCount(state);
        int mixer = 747987680;
        int drift = bits ^ 0x2c9562e0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] output = new int[11];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // (drift | drift) ^ (drift & 0xfe) is drift with bits 1 to 7 cleared. The test
            // therefore holds when drift is negative or when its bits 8 to 30 are all zero.
            if (((drift | drift) ^ drift & 0xfe) <= 6) {
                int step = drift + (mixer + state) * 311;
                drift = step + (state * step - (state - step));
            } else {
                state ^= drift * state - ((mixer | state) ^ mixer & 0x3b7);
            }
            mixer -= this.seed ^ mixer;
            // Rebuilt for each character. The first probe is state shifted by the character's low
            // five bits, and the second is drift - state.
            int[] probes = {state >> (c & 0x1f), drift - state};
            for (int i = 0; i < 2; i++) {
                mixer -= state - probes[i] - drift * state;
            }
            drift += (java.lang.Integer.reverseBytes(drift) ^ mixer) - (state << (state & 0x1f));
            int shifted = drift << (mixer & 0x1f);
            state -= shifted - shifted;
            output[((java.lang.Integer.rotateLeft(mixer, 21) - drift ^ state) & 0x7fffffff) % 11] += (drift & 3) + 1;
        }
        return output;
    }

    /**
     * Four counters filled by reading at most 64 characters from the last to the first. Since the
     * index is non-negative, % 4 keeps only its low two bits.
     */
    public int[] countCharBuckets4(String text) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747988284;
        int drift = reversed ^ 0x2c95653c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            drift = drift + mixer * c + (mixer + state) * 143;
            int mask = state - ((mixer ^ state) + (java.lang.Integer.reverseBytes(drift) ^ state));
            mixer = mixer * mask - (drift - this.seed);
            int probe = 2;
            // Two passes. The branch depends only on mask, which the loop does not change, so both
            // passes take the same branch.
            do {
                if (java.lang.Integer.rotateRight(mask, mask & 0x1f) != 8) {
                    drift -= mask ^ c;
                } else {
                    drift = java.lang.Integer.rotateLeft(drift, mixer & 0x1f);
                }
            } while (--probe > 0);
            state = mask ^ java.lang.Integer.rotateLeft(mixer, drift & 0x1f);
            buckets[((java.lang.Integer.rotateLeft(mixer, 11) ^ state ^ drift) & 0x7fffffff) % 4] += (drift & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most 16 rows of at most 16 columns, skipping null rows and reading each row from
     * its last column to its first. The three registers are packed into one long at the end.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = java.lang.Integer.bitCount(state);
        int mask = 747988155;
        int flip = bits ^ 0x2c9564bb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    mask = mask ^ row[cols - 1 - j] ^ (java.lang.Integer.lowestOneBit(mask) ^ state);
                    flip ^= mask * state + (state + state) * 93;
                    for (int round = 0; round < 4; round++) {
                        // flip ^ state equals state exactly when flip is zero, so this branch runs
                        // whenever flip is non-zero.
                        if ((flip ^ state) != state) {
                            state = mask + flip;
                        } else {
                            mask = mask * flip ^ flip - this.seed;
                        }
                    }
                    state -= java.lang.Integer.rotateRight(flip, mask & 0x1f) - (flip << (this.seed & 0x1f));
                }
            }
        }
        // The high word is (rotateLeft(mask, 5) + flip) ^ state, and the low half is mask as
        // unsigned.
        return (long) (java.lang.Integer.rotateLeft(mask, 5) + flip ^ state) << 32 ^ mask & 0xffffffffL;
    }

    /**
     * Emits one character per input character for at most 64, in reverse reading order. Each
     * character is derived from the mixing state, and null or empty text gives "".
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int bits = java.lang.Integer.bitCount(state);
        int mixer = 747988327;
        int drift = bits ^ 0x2c956567;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            mixer += java.lang.Integer.bitCount(this.seed) ^ drift;
            state ^= (state << (ch & 0x1f)) + ((drift | mixer) ^ drift & 0x3d5);
            int blend = drift - (drift * ch - (drift + state) * 737) ^ (state + mixer) * 861;
            for (int j = 0; j < 2; j++) {
                // The comparison is against the pass number j (0 and then 1). Parsed as (blend |
                // mixer) ^ (blend & 0x398).
                if (((blend | mixer) ^ blend & 0x398) != j) {
                    mixer += state - state ^ (mixer + state) * 601;
                } else {
                    blend ^= mixer * state - (mixer + blend);
                }
            }
            // Four passes with next = 3, 2, 1 and 0. blend is rotated left by next and compared
            // with next.
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                if (java.lang.Integer.rotateLeft(blend, next & 0x1f) != next) {
                    state += java.lang.Integer.rotateLeft(mixer, mixer & 0x1f);
                } else {
                    blend ^= blend ^ blend ^ ((state | next) ^ state & 0x73);
                }
            }
            drift = blend ^ (mixer + blend) * 205 - ((ch | mixer) ^ mixer & 0x45);
            // Masking to six bits and adding 32 keeps every output character between 32 (space)
            // and 95 ('_').
            out.append((char) (((java.lang.Integer.rotateLeft(mixer, 7) ^ state ^ drift) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits at most 64 characters, read from the last to the first, into pieces. A piece closes
     * whenever bit 0 of the check word is zero, so pieces tend to be short.
     */
    public String[] splitStringsB(String text) {
        int state = this.seed;
        int bits = java.lang.Integer.bitCount(state);
        int mixer = 747988548;
        int drift = bits ^ 0x2c956644;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int shift = mixer & 0x1f;
            int step = state + ((mixer ^ ch) - (drift >>> shift)) ^ (this.seed ^ drift);
            state = step - ((drift + step) * 321 ^ mixer * mixer);
            int shifted = mixer >> (state & 0x1f);
            // The low two bits of mixer shifted by state's low five bits pick the update. Branches
            // 2 and 3 share the same update.
            int branch = shifted & 3;
            if (branch != 0) {
                if (branch == 1) {
                    drift = state - mixer ^ shifted;
                } else {
                    mixer -= mixer >> shift;
                }
            } else {
                mixer -= state ^ state ^ java.lang.Integer.rotateLeft(drift, ch & 0x1f);
            }
            chunk.append(ch);
            if (((java.lang.Integer.rotateLeft(mixer, 10) - drift ^ state) & 1) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 divided by |drift| + 1. A result
     * keeps its input's sign, zero stays zero, and NaN and infinities stay as they are.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747987972;
        int drift = swapped ^ 0x2c956404;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Takes only the low 32 bits of the IEEE bit pattern. For 1.0 the pattern is
            // 0x3FF0000000000000, so valBits is 0.
            int valBits = (int) java.lang.Double.doubleToLongBits(values[idx]);
            for (int round = 0; round < 2; round++) {
                state -= drift << (state & 0x1f) ^ ((state | valBits) ^ state & 0x81);
                mixer -= (this.seed | mixer) ^ mixer & 0x2ff;
            }
            mixer -= mixer >> (valBits & 0x1f);
            int seedNow = this.seed;
            int step = state ^ drift + seedNow - state * drift;
            int blend = drift - (drift + mixer);
            state = step ^ (blend - valBits ^ seedNow + step);
            drift = blend - ((java.lang.Integer.lowestOneBit(blend) ^ state) + (blend ^ blend));
            if ((java.lang.Integer.bitCount(this.seed) ^ drift) < mixer) {
                drift += this.seed + drift - (state - state);
            } else {
                state += (state ^ 1) + (this.seed ^ mixer);
            }
            // Casting drift to double before Math.abs avoids int overflow, so Integer.MIN_VALUE
            // yields 2147483648.0 and the divisor is always at least 1.
            result[idx] = values[idx] * (((java.lang.Integer.rotateLeft(mixer, 8) ^ state ^ drift) & 0x7f) + 1.0)
                    / (java.lang.Math.abs((double) drift) + 1.0);
        }
        return result;
    }

    /**
     * Returns running differences for at most 32 elements. Each output is the previous one minus
     * the current packed word, whose low half is always the constant 747987589.
     */
    public long[] prefixLongsB(int[] values) {
        int state = this.seed;
        int mixer = java.lang.Integer.bitCount(state) ^ 0x2c956285;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int step = state + java.lang.Integer.rotateLeft(747987589, this.seed & 0x1f);
            int high = java.lang.Integer.highestOneBit(step) ^ mixer;
            int seedNow = this.seed;
            mixer ^= high + (747987589 + seedNow);
            int blend = step ^ ((mixer | value) ^ mixer & 0x64);
            state = blend - (blend + value);
            // + binds tighter than &, so this is (seedNow + mixer) & 3.
            int branch = seedNow + mixer & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= 1922996378 + java.lang.Integer.rotateRight(mixer, value & 0x1f);
                    } else {
                        state ^= value + 747987589 ^ (state ^ state);
                    }
                } else {
                    mixer += (state | mixer) ^ state & 0x149;
                }
            } else {
                // Parsed as value ^ state ^ (state << 5).
                mixer ^= value ^ state ^ state << 5;
            }
            acc -= (long) (java.lang.Integer.rotateLeft(747987589, 14) + mixer ^ state) << 32 ^ 747987589 & 0xffffffffL;
            output[idx] = acc;
        }
        return output;
    }

    /**
     * Mixes a, b and the seed in fixed steps with no loop. The low two bits of blend * blend pick
     * one of the final adjustments.
     */
    public int mixPairC(int a, int b) {
        int spin = java.lang.Integer.reverse(b ^ a ^ this.seed) ^ 0x2c9564c1;
        // (spin + a) * 757 wraps on overflow before the constant is added.
        int base = (spin + a) * 757 + 1495976322;
        int pivot = 747988161 + ((0x2c9564c1 | base) ^ 0x81);
        int blend = base - spin - (base + a) * 965 - pivot * spin;
        int branch = blend * blend & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        pivot >>= pivot & 0x1f;
                    } else {
                        spin += (spin ^ blend) - ((blend | spin) ^ blend & 0x3b3);
                    }
                } else {
                    blend = spin + this.seed;
                }
            } else {
                blend = (java.lang.Integer.lowestOneBit(a) ^ pivot) - (blend + blend);
            }
        } else {
            blend = java.lang.Integer.rotateRight(blend, blend & 0x1f);
        }
        return java.lang.Integer.rotateLeft(pivot, 28) + spin ^ blend;
    }

    /**
     * Groups at most 32 values, visited from the last to the first, into buckets keyed 0..4 in
     * first-hit order. Each stored value is value ^ drift.
     */
    public Map<Integer, List<Integer>> groupByBucketB(int[] values) {
        int state = this.seed;
        int swapped = java.lang.Integer.reverseBytes(state);
        int mixer = 747987599;
        int drift = swapped ^ 0x2c95628f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int value = values[limit - 1 - idx];
            int step = state - (mixer >>> (value & 0x1f));
            int blend = (drift ^ ((mixer | mixer) ^ mixer & 0x344)) - ((step + value) * 223 + (mixer + step) * 233);
            mixer -= (step >> (mixer & 0x1f)) - (java.lang.Integer.reverseBytes(blend) ^ mixer);
            state = step - ((mixer + blend) * 705 ^ java.lang.Integer.rotateLeft(step, step & 0x1f));
            // A signed comparison on wrapped ints. The outcome picks how drift is rebuilt and
            // whether mixer takes a seed-dependent xor.
            if (state - blend >= value) {
                int seedNow = this.seed;
                mixer ^= blend * seedNow + (seedNow ^ state);
                int shift = state & 0x1f;
                drift = java.lang.Integer.rotateRight(blend, shift) - (blend >> shift);
            } else {
                drift = mixer << (blend & 0x1f) ^ (java.lang.Integer.lowestOneBit(state) ^ mixer);
            }
            int branch = ((state | mixer) ^ state & 0x153) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixer -= (java.lang.Integer.bitCount(value) ^ mixer) + (mixer - state);
                        } else {
                            mixer += this.seed;
                        }
                    } else {
                        state += (drift + state) * 361;
                    }
                } else {
                    state ^= drift + drift - (mixer - state);
                }
            } else {
                drift = drift << (drift & 0x1f) ^ drift;
            }
            // Clearing the sign bit before % 5 keeps the key between 0 and 4.
            int bucket = ((java.lang.Integer.rotateLeft(mixer, 31) + drift ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(java.lang.Integer.valueOf(value ^ drift));
        }
        return buckets;
    }

    /**
     * Folds at most 32 longs, visited from the last to the first. Each is folded to an int that
     * shapes drift and mixer through a rotation distance taken from its low five bits.
     */
    public long hashLongsB(long[] values) {
        int state = this.seed;
        int reversed = java.lang.Integer.reverse(state);
        int mixer = 747988186;
        int drift = reversed ^ 0x2c9564da;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long longVal = values[count - 1 - i];
            int loVal = (int) (longVal ^ longVal >>> 32);
            int part;
            if ((this.seed + mixer) * 645 < mixer) {
                part = drift + state;
                mixer ^= state * mixer;
            } else {
                part = drift + ((mixer + mixer) * 699 + mixer * state);
            }
            for (int j = 0; j < 2; j++) {
                // Adds state shifted right without sign by its own low five bits. The second pass
                // uses the updated state.
                state += state >>> (state & 0x1f);
            }
            int blend = part - (state - mixer + (part + loVal));
            int seedNow = this.seed;
            drift = (blend >> (seedNow & 0x1f)) - (blend + mixer) * 491;
            mixer = mixer + seedNow + java.lang.Integer.rotateLeft(drift, loVal & 0x1f);
        }
        return (long) (java.lang.Integer.rotateLeft(mixer, 8) ^ state ^ drift) << 32 ^ mixer & 0xffffffffL;
    }

    /**
     * Fixed steps over value and seed. The three spin passes and four blend passes each build on
     * the previous pass's result.
     */
    public int mixScalarB(int value) {
        int base = value ^ this.seed;
        int spin = java.lang.Integer.reverse(base) ^ 0x2c9564ef;
        int high = (java.lang.Integer.highestOneBit(base) ^ spin) + java.lang.Integer.rotateRight(747988207, 15);
        int pivot = 747988207 - java.lang.Integer.rotateRight(747988207, this.seed & 0x1f);
        java.lang.Integer.lowestOneBit(spin);
        for (int i = 0; i < 3; i++) {
            // Parsed as spin ^ (spin & 0xbd), which is spin with the bits of 0xbd cleared. Each
            // pass recomputes it from the new spin.
            spin += (spin | spin) ^ spin & 0xbd;
        }
        int blend = spin - ((high + spin) * 979 - (pivot >> (this.seed & 0x1f)));
        for (int round = 0; round < 4; round++) {
            int step = blend ^ (java.lang.Integer.bitCount(high) ^ high);
            int seedNow = this.seed;
            blend = step ^ high * seedNow - (high << (seedNow & 0x1f));
        }
        return high ^ java.lang.Integer.rotateLeft(pivot, 6) + blend;
    }

    /**
     * Folds at most 32 longs into state and mixer. The returned long's low half is always the
     * constant 747988414.
     */
    public long hashLongsC(long[] values) {
        int state = this.seed;
        int mixer = java.lang.Integer.bitCount(state) ^ 0x2c9565be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int it = 0; it < count; it++) {
            long b = values[it];
            int folded = (int) (b ^ b >>> 32);
            int step = state ^ state + folded;
            // Both passes assign the same value, mixer ^ (mixer & 0x329), which is mixer with
            // those bits cleared.
            for (int round = 0; round < 2; round++) {
                step = (mixer | mixer) ^ mixer & 0x329;
            }
            // step - step is zero, so blend is 747988414 shifted left by the folded value's low
            // five bits.
            int blend = step - step + (747988414 << (folded & 0x1f));
            int seedNow = this.seed;
            state = step - (747988414 + seedNow + ((step | step) ^ step & 0x13c));
            mixer = blend ^ ((seedNow | blend) ^ blend & 0x85);
        }
        return (long) (java.lang.Integer.rotateLeft(747988414, 28) ^ state ^ mixer) << 32 ^ 747988414 & 0xffffffffL;
    }

    /**
     * Hashes at most 64 characters in forward order, starting from salt ^ seed. Null text hashes
     * like "".
     */
    public int hashStringB(String text, int salt) {
        int token = salt ^ this.seed;
        int bits = java.lang.Integer.bitCount(token);
        int phase = 747987833;
        int spin = bits ^ 0x2c956379;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char current = text.charAt(index);
            // Equivalent to spin = spin * (1 - token), wrapping on overflow.
            spin -= spin * token;
            int blend = java.lang.Integer.rotateRight(spin, spin & 0x1f) - (spin ^ token);
            // Four passes with next = 3, 2, 1 and 0. Each rebuilds blend from its previous value,
            // token, spin and the seed.
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                blend = (blend ^ token - this.seed + (java.lang.Integer.bitCount(blend) ^ token)) + (spin - next + (token - spin));
            }
            phase = spin << (blend & 0x1f);
            int branch = (phase ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    phase += spin + token;
                } else {
                    token += (java.lang.Integer.highestOneBit(this.seed) ^ phase) + java.lang.Integer.rotateLeft(phase, current & 0x1f);
                }
            } else {
                token += current + token;
            }
            // spin ^ spin is zero, so token loses bitCount(token) ^ spin.
            token -= (spin ^ spin) + (java.lang.Integer.bitCount(token) ^ spin);
        }
        return java.lang.Integer.rotateLeft(phase, 26) + spin ^ token;
    }

    /**
     * Fixed steps over value and seed. Three passes then choose between updating acc and updating
     * pivot.
     */
    public int mixScalarC(int value) {
        int mix = this.seed ^ value;
        int k = java.lang.Integer.bitCount(mix) ^ 0x2c95643f;
        int base = k + (k >>> (k & 0x1f));
        int pivot = 0x2c95643f ^ (base + value) * 7;
        for (int i = 0; i < 2; i++) {
            // Both passes assign the same value: mix - mix is zero, so pivot becomes
            // -rotateRight(mix, mix & 0x1f).
            pivot = mix - mix - java.lang.Integer.rotateRight(mix, mix & 0x1f);
        }
        int blend = base + (base * value - (base - mix));
        int acc = mix + (mix + value ^ (java.lang.Integer.reverseBytes(blend) ^ pivot));
        for (int j = 3; j > 0; j--) {
            int next = j - 1;
            if (java.lang.Integer.rotateRight(blend, pivot & 0x1f) < next) {
                acc ^= (acc + acc) * 261;
            } else {
                pivot ^= java.lang.Integer.rotateRight(blend, blend & 0x1f) - (pivot >>> (this.seed & 0x1f));
            }
        }
        // Reads as (rotateLeft(pivot, 28) + blend) ^ (acc - (value + pivot) * 767).
        return java.lang.Integer.rotateLeft(pivot, 28) + blend ^ acc - (value + pivot) * 767;
    }

    /**
     * Fixed steps over value and seed that build base, inner and tmp, then refine inner twice
     * before combining all three.
     */
    public int mixScalarD(int value) {
        int mix = value ^ this.seed;
        int alt = java.lang.Integer.reverse(mix) ^ 0x2c956308;
        int base = mix ^ ((mix + alt) * 515 ^ mix * mix);
        int inner = 747987720 + (this.seed * base - (747987720 - alt));
        int tmp = alt + (java.lang.Integer.reverseBytes(alt) ^ inner ^ base << (base & 0x1f));
        int first = 2;
        // Two passes with first = 2 and then first = 1. highestOneBit(first) is 2 and then 1, so
        // each pass xors tmp with a different small value.
        do {
            int step = inner - inner * value;
            inner = step - (this.seed + step - (java.lang.Integer.highestOneBit(first) ^ tmp));
        } while (--first > 0);
        return java.lang.Integer.rotateLeft(inner, 12) ^ base ^ tmp;
    }
}
