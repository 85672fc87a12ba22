/*
 * Scrambles ints, int pairs, longs, doubles, bytes, strings, string arrays and string-keyed maps
 * into seed-dependent results: single hash values, per-element transforms, running totals,
 * bucketed groups, tag counts and renamed map keys. The methods do not call one another. Each one
 * seeds local acc, state and key words from the public seed and fixed constants, and for sequence
 * inputs it carries them from element to element, so an output depends on earlier elements as well
 * as its own. Arrays are cut to their first 32 elements and strings to their first 64 chars, and
 * null inputs are treated as empty. The folding and running-total methods pack a 32-bit mix into
 * the high word of each long and a final word into the low word, while the pair hashes end with
 * Euclid's gcd on two derived positive operands.
 */
package hashing12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash140.HashMixer7;

/**
 * Final class whose methods keep their running state in locals and write no field, so a call
 * leaves nothing behind that alters a later call.
 */
public final class IntMixer {
    /**
     * Keys the starting state of the methods below, which read it on each call and often again
     * inside their loops; it is public and non-final, so reassigning it changes the outputs of all
     * later calls.
     */
    public int seed = 915171;
    public final long offset;

    public IntMixer() {
        offset = 980316776L;
    }

    /**
     * Premixes the pair with seed, turns low bytes of the mix into offsets on |first| and
     * |second|, runs Euclid's algorithm on those two values and XORs the gcd with a final int mix;
     * first also feeds blend and the left operand, so swapping the arguments changes the result.
     */
    public long hashIntPairToLong(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 980317184;
        int key = reversed ^ 0x3a6e7400;
        int zero = key ^ key;
        int rounds = 2;
        // The body runs twice: rounds goes 2, 1 and the loop stops at 0, with remaining one lower
        // inside the body.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state -= mixed + state - Integer.rotateRight(state, zero & 0x1f);
            // Java binds & and * tighter than ^, so the right side reads (mixed | zero) ^ (mixed &
            // 0x3cb) ^ ((zero + zero) * 877).
            mixed ^= (mixed | zero) ^ mixed & 0x3cb ^ (zero + zero) * 877;
            rounds = remaining;
        }
        int drift = zero - ((zero | state) ^ zero & 0x24a ^ mixed - mixed);
        int blend = state - drift ^ (drift + first) * 329;
        int current = this.seed;
        int tail = state ^ blend - current;
        int spread = blend - (current + tail ^ tail + tail);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // + 1 keeps both operands at least 1, so the loop below never starts with a zero and its
        // remainder step never divides by zero.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair down; e.g. 18 and 12 become (12, 6), then (6, 0), and the
            // next pass returns with previous = 6, their gcd.
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous is a long, so the int mix is sign-extended before the XOR: a negative
                // mix flips all upper 32 bits, while the gcd itself fits in the low 32.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 7) - spread);
            }
            right = previous % left;
        }
    }

    /**
     * Scales up to 32 doubles in order: each output is the input times a factor from 1 to 128
     * divided by |key| + 1, with key and the factor drawn from a running mix of the current and
     * earlier inputs' bits.
     */
    public double[] weightDoubles(double[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980317565;
        int key = reversed ^ 0x3a6e757d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so sign, exponent and
            // top mantissa bits never reach the mix; 1.0 and 2.0, whose low words are both 0,
            // contribute the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state - (Integer.lowestOneBit(key) ^ state);
            // Reads as ((seed | key) ^ (key & 0x357)) > acc, a signed test; the taken side either
            // spreads step by a shifted copy of itself or folds key * bits into acc.
            if (((this.seed | key) ^ key & 0x357) > acc) {
                int spread = step + (step + step) * 549;
                step = spread + (spread >> (bits & 0x1f));
            } else {
                acc ^= key * bits;
            }
            state = step - (key + key) * 723;
            int blend = acc - (state + acc ^ acc << (state & 0x1f));
            acc = blend + blend * state;
            // key ^ (bits ^ key) cancels the old key, so key becomes this element's bits and the
            // next element's step is drawn from them.
            key ^= bits ^ key;
            // Masking with 0x7f bounds the factor to 1..128 and the divisor is at least 1, so zero
            // stays zero with its sign, and NaN and infinities stay NaN and infinities.
            result[index] = values[index] * (((Integer.rotateLeft(state, 21) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Scrambles one int with seed through two data-dependent rounds and a rotate/XOR finish; equal
     * inputs under one seed give equal outputs.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int state = (Integer.bitCount(mixed) ^ 0x3a6e729d) * value;
        for (int round = 0; round < 2; round++) {
            // Compares the constant logically shifted right by 0..31 with state as signed ints;
            // one side grows state from mixed * value, the other adds a seed-only term to mixed.
            if (980316829 >>> (mixed & 0x1f) >= state) {
                state += mixed * value + 1960633658;
            } else {
                mixed += seed ^ 0x3a6e729d;
            }
        }
        int blend = 0x3a6e729d ^ mixed + state + (Integer.reverse(mixed) ^ state);
        int tail = state ^ blend - mixed;
        // + binds tighter than ^, so this is tail ^ ((highestOneBit(value) ^ tail) +
        // (highestOneBit(value) ^ mixed)) ^ (mixed ^ rotateLeft(blend, 6)).
        return tail ^ (Integer.highestOneBit(value) ^ tail) + (Integer.highestOneBit(value) ^ mixed) ^ (mixed ^ Integer.rotateLeft(blend, 6));
    }

    /**
     * Buckets up to 32 ints into TreeMap keys 0..13, so iteration visits buckets in ascending
     * order; each list holds value ^ state in processing order rather than the original value, and
     * only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsBy14(int[] values) {
        int acc = this.seed;
        Integer.bitCount(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            // Walks the first count elements from last to first, so a 40-element array starts at
            // index 31, not 39.
            int value = values[count - 1 - index];
            int state = (this.seed + acc) * 521;
            int key = acc ^ ((state + 980316798) * 647 ^ (Integer.bitCount(980316798) ^ acc));
            parts[0] = (980316798 + value) * 229;
            parts[1] = (this.seed | key) ^ key & 0x107;
            for (int part = 0; part < 2; part++) {
                int piece = parts[part];
                state ^= (piece + 980316798) * 777 ^ key - piece;
            }
            // Subtraction binds tighter than >>, so the negated value is shifted arithmetically by
            // seed's low five bits and keeps its sign.
            acc = 0 - ((0x3a6e727e | state) ^ 0x250) >> (this.seed & 0x1f);
            // Clearing the sign bit before % 14 keeps bucket in 0..13; a negative operand would
            // give a negative remainder and a negative key.
            int bucket = ((Integer.rotateLeft(980316798, 4) + state ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return groups;
    }

    /**
     * Same gcd scheme as hashIntPairToLong with a different premix: the low bytes of spread and
     * drift offset |first| and |second|, and the gcd is XORed with a final mix of spread, drift
     * and blend.
     */
    public long hashIntPairToLongAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverse(mixed) ^ 0x3a6e7418;
        int state = 980317208 + (980317208 >>> (seed & 0x1f));
        int step = mixed + (state >> (first & 0x1f));
        int blend = key + (step ^ first ^ (Integer.reverseBytes(state) ^ state));
        int drift = state - (Integer.lowestOneBit(state) ^ step);
        int spread = step + (blend * first + (blend - step));
        for (int round = 0; round < 3; round++) {
            // drift does not change inside the loop, so all three rounds take the same side; &
            // binds tighter than ^, making the test ((drift | drift) ^ (drift & 0x274)) < drift.
            if (((drift | drift) ^ drift & 0x274) < drift) {
                blend -= (spread ^ spread) - (blend ^ first);
            } else {
                spread -= blend - blend;
            }
        }
        // As above, widening and the + 1 keep both Euclid operands between 1 and 2147483904, so
        // the loop ends with a gcd of at least 1.
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (drift & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // rotateLeft by 30 equals rotateRight by 2; + binds tighter than ^, so the rotated
                // drift is added to blend before the XOR with spread, and the int result is
                // sign-extended onto the gcd.
                return previous ^ (spread ^ Integer.rotateLeft(drift, 30) + blend);
            }
            right = previous % left;
        }
    }

    /**
     * Folds up to 32 longs into one long, reading the first 32 from last to first; acc, state and
     * key carry across elements, the high word mixes all three and the low word is the final
     * state.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317039;
        int key = ones ^ 0x3a6e736f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // XOR with the unsigned-shifted copy folds the high word onto the low one before the
            // cast; e.g. 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int step = acc ^ acc + folded;
            // Yields 0..3 from ((step | state) ^ (step & 0x1ae)) & 3: 0 moves key by step - state,
            // 2 XORs a shifted step into state, and 1 and 3 leave both as they are.
            int branch = ((step | state) ^ step & 0x1ae) & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += step - this.seed;
                        }
                    } else {
                        state ^= step << (state & 0x1f) ^ key - key;
                    }
                }
            } else {
                key += step - state;
            }
            // rounds starts at 1, so the body runs once, with remaining = 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + key) * 457 != state) {
                    key -= Integer.lowestOneBit(remaining) ^ key;
                }
                rounds = remaining;
            }
            state ^= key ^ folded;
            int rotated = Integer.rotateRight(key, key & 0x1f);
            key = Integer.highestOneBit(state) ^ state ^ rotated;
            Integer.reverseBytes(key);
            // acc is replaced rather than accumulated: it becomes key rotated by seed's low five
            // bits, so earlier history reaches later elements through key and state.
            acc = Integer.rotateLeft(key, this.seed & 0x1f);
        }
        // << and & bind tighter than ^, so this is ((long) mix << 32) ^ (state & 0xffffffffL); the
        // mask stops a negative state from sign-extending into the high word.
        return (long) (Integer.rotateLeft(state, 19) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes two ints with seed into one int through one data-dependent branch and a rotate
     * finish.
     */
    public int hashIntPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 980317386;
        int key = reversed ^ 0x3a6e74ca;
        int current = this.seed;
        // Signed test against mixed; one side reshapes mixed with key shifted by first's low five
        // bits, the other rederives state from mixed, so each call changes exactly one of the two.
        if (((0x3a6e74ca | current) ^ 0x40) > mixed) {
            mixed = (mixed ^ (key + current) * 35) + (key << (first & 0x1f));
        } else {
            state = 980317386 + ((mixed ^ 0x3a6e74ca) - ((0x3a6e74ca | mixed) ^ 0xc8));
        }
        int blend = first + state ^ key;
        int spread = mixed + (mixed >>> (current & 0x1f));
        // + binds tighter than ^, so this returns spread ^ (rotateLeft(state - (blend - spread),
        // 11) + blend).
        return spread ^ Integer.rotateLeft(state - (blend - spread), 11) + blend;
    }

    /**
     * Maps up to 32 ints to as many ints in input order; acc and state carry between elements, so
     * each output depends on its own input and all earlier ones.
     */
    public int[] transformInts(int[] values) {
        int acc = this.seed;
        Integer.reverse(acc);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int state = 980317205;
        for (; index < count; index++) {
            int value = values[index];
            int step = (Integer.lowestOneBit(state) ^ state) - (acc - this.seed);
            int reversed = Integer.reverse(value) ^ acc;
            int current = this.seed;
            int blend = acc + (reversed + step * current);
            // The low two bits of current * step pick an update: 0 adds a rotated copy of blend, 1
            // replaces blend with a masked form of step, 2 advances state, and 3 recomputes step
            // by rotating blend.
            int branch = current * step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step = Integer.rotateLeft(blend, state & 0x1f);
                    } else {
                        state += step * blend - step * step;
                    }
                } else {
                    blend = (step | step) ^ step & 0x39d;
                }
            } else {
                blend += Integer.rotateRight(blend, blend & 0x1f);
            }
            int drift = step - ((blend ^ state) - (Integer.reverse(state) ^ state));
            // The last term reads (seed | state) ^ (state & 0x248); the new acc feeds the next
            // element's step and reversed.
            acc = blend + (state + drift + ((this.seed | state) ^ state & 0x248));
            result[index] = Integer.rotateLeft(state, 13) - drift ^ acc;
        }
        return result;
    }

    /**
     * Produces one long per int: result[i] is the XOR of the packed words of elements 0..i, so
     * result[0] is the first word and consecutive entries differ by exactly one element's word.
     */
    public long[] accumulateLongsXor(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317677;
        int key = reversed ^ 0x3a6e75ed;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = key + (key - this.seed + (acc >> (key & 0x1f)));
            int rounds = 1;
            // One pass, since rounds starts at 1; step and state both advance inside it.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                step -= current ^ state ^ step - current;
                state -= (state + acc) * 777;
                rounds = remaining;
            }
            int shift = acc & 0x1f;
            int blend = step - (step - acc ^ Integer.rotateLeft(step, shift));
            key = blend - (Integer.bitCount(state) ^ blend ^ state >>> (value & 0x1f));
            // The low two bits of state ^ acc choose: 0 folds products into acc, 1 lowers state by
            // masked acc and value terms, 2 rebuilds state from key and state squared, and 3 sets
            // acc to state >>> shift.
            int branch = (state ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= key - acc;
                        } else {
                            acc = state >>> shift;
                        }
                    } else {
                        state = key + key - state * state;
                    }
                } else {
                    state -= ((acc | value) ^ acc & 0x2d5) + ((acc | acc) ^ acc & 0x14d);
                }
            } else {
                acc += state * key ^ acc * key;
            }
            int spread = state ^ (acc * state ^ key - state);
            state = spread - ((key ^ value) + (value ^ spread));
            // XOR accumulation cannot overflow, and the packed word holds the rotated mix in the
            // high 32 bits and state's unsigned low 32 bits below.
            total ^= (long) (Integer.rotateLeft(state, 29) - key ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Scrambles one int with seed: a fixed premix, three rounds feeding state and tail into each
     * other, and a rotate-by-16 finish.
     */
    public int mixIntAndSpin(int value) {
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x3a6e74bc;
        int blend = (0x3a6e74bc ^ (mixed + mixed) * 353) - (((mixed | mixed) ^ mixed & 0x28f) + Integer.rotateRight(state, mixed & 0x1f));
        int spread = ((state | value) ^ state & 0x21e) + (state - state - (Integer.highestOneBit(value) ^ state));
        int tail = (state >>> (value & 0x1f)) + (blend >>> (blend & 0x1f)) ^ blend;
        int rounds = 3;
        do {
            // The do-while with --rounds runs exactly three passes; >> is arithmetic here, so a
            // negative state shifts in ones.
            state += (tail + state) * 279 + (state >> (spread & 0x1f));
            tail = ((spread | state) ^ spread & 0x2bc) - (tail ^ state);
        } while (--rounds > 0);
        return Integer.rotateLeft(tail, 16) ^ spread ^ state;
    }

    /**
     * Produces one long per int: result[i] is the wrapping sum of the packed words of elements
     * 0..i, so result[i] - result[i - 1] recovers element i's word.
     */
    public long[] prefixSumLongs(int[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317242;
        int key = ones ^ 0x3a6e743a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // value & 0x1f sets the rotation distance, so inputs equal modulo 32 rotate key by the
            // same amount at that step.
            key ^= Integer.rotateRight(key, value & 0x1f);
            int step = key - state;
            acc = acc + (state >>> (state & 0x1f) ^ step) + step;
            state -= value * acc ^ (Integer.lowestOneBit(value) ^ key);
            // Two passes with remaining 1 then 0; the state update reads (seed + key) ^ (key ^
            // remaining).
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - key == 26) {
                    key = (key ^ acc) - (state + acc) * 749;
                } else {
                    state -= this.seed + key ^ (key ^ remaining);
                }
                rounds = remaining;
            }
            // Long addition wraps past Long.MAX_VALUE instead of throwing, so running totals of
            // large words can turn negative.
            total += (long) (Integer.rotateLeft(state, 6) + key ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes up to the first 64 chars of text, walking them back to front, with salt and seed;
     * null is treated as the empty string, which skips the loop.
     */
    public int hashStringSeeded(String text, int salt) {
        int mixed = salt ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 980316990;
        int key = reversed ^ 0x3a6e733e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // Reads index limit - 1 - index, so for a 100-char string the first char read is at
            // index 63 and later chars never matter.
            char ch = text.charAt(limit - 1 - index);
            int step = key ^ (key >> (mixed & 0x1f)) + (mixed + mixed);
            int current = this.seed;
            mixed -= (step | current) ^ step & 0x61;
            int blend = step + ((current + state) * 419 ^ mixed * state);
            int shift = mixed & 0x1f;
            int rounds = 3;
            // Shift binds tighter than &, so branch is (mixed >> shift) & 3: 0 sets blend to
            // state, 1 adds two rotations of mixed to blend, and 2 or 3 subtract ch * state from
            // state, the only place ch enters the hash.
            int branch = mixed >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= ch * state;
                } else {
                    blend += Integer.rotateLeft(mixed, blend & 0x1f) ^ Integer.rotateLeft(mixed, shift);
                }
            } else {
                blend ^= blend ^ state;
            }
            // Three passes with remaining 2, 1, 0, so product is rotated by a different distance
            // each pass; state ^ state is 0, leaving product minus its rotation.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int product = blend * state + state * mixed;
                blend = product - (state ^ state ^ Integer.rotateLeft(product, remaining & 0x1f));
                rounds = remaining;
            }
            int spread = blend - (blend ^ blend);
            key = spread - ((Integer.reverseBytes(this.seed) ^ state) + (Integer.highestOneBit(state) ^ spread));
        }
        // For empty or null text this combines the starting state, salt ^ seed and its
        // byte-reversed key, with no chars involved.
        return Integer.rotateLeft(state, 7) ^ mixed ^ key;
    }

    /**
     * Folds up to 32 longs, reading the first 32 from last to first; each element ends by
     * resetting state to acc ^ reverseBytes(folded), so index 0, processed last, sets the low word
     * of the result with acc.
     */
    public long foldLongsAlt(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980317751;
        int key = reversed ^ 0x3a6e7637;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state >>> s exceeds state only when state is negative and s is 1..31, since the
                // logical shift makes it non-negative; otherwise state gains a rotated copy of
                // itself.
                if (state >>> (state & 0x1f) > state) {
                    acc ^= (state ^ state) - (state << (folded & 0x1f));
                } else {
                    state += Integer.rotateLeft(state, this.seed & 0x1f);
                }
                rounds = remaining;
            }
            acc = key + acc + acc;
            int passes = 3;
            // Three passes; acc and key stay fixed inside, so step is the same each pass while
            // state is rebuilt from its previous value.
            do {
                int step = (key | acc) ^ key & 0x2e8;
                int current = this.seed;
                int blend = step + (state - current);
                state = blend - (Integer.reverseBytes(current) ^ key ^ (blend + key) * 701);
            } while (--passes > 0);
            key += (acc + key) * 737 - ((this.seed | acc) ^ acc & 0x15);
            Integer.rotateLeft(state, state & 0x1f);
            state = acc ^ Integer.reverseBytes(folded);
        }
        return (long) (Integer.rotateLeft(state, 17) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under tags made of the trimmed string plus a hex suffix 0..1f from
     * the running mix; LinkedHashMap keeps tags in first-seen order, and each count is the number
     * of positions that produced that tag.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317440;
        int key = ones ^ 0x3a6e7500;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash = item == null ? 0 : item.hashCode();
            // Round 1 always leaves state at 0 (step - step), so after the loop state is -(acc *
            // 541), wrapping, whatever it held before.
            for (int round = 0; round < 3; round++) {
                int step = (state + acc) * 541;
                state = step - step * round;
            }
            int blend = key + (Integer.highestOneBit(state) ^ state)
                    ^ (Integer.rotateLeft(state, state & 0x1f) ^ ((this.seed | acc) ^ acc & 0x280));
            // The string's hashCode enters here through hash * acc, so equal strings at different
            // positions can still reach different states.
            state = (Integer.reverse(acc) ^ blend) + hash * acc;
            key = (blend + this.seed) * 849;
            String raw = values[index];
            // The suffix changes with position, so the same text at two indices can count under
            // two tags; null and whitespace-only items both trim to an empty base.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) + key ^ acc) & 0x1f);
            Integer previous = counts.get(tag);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(tag, occurrences);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 elements whose running mix equals target, or -1;
     * the mix at each index depends on target and all earlier elements, so a match is not a
     * per-element lookup.
     */
    public int findIndexOfHash(int[] values, int target) {
        int mixed = this.seed ^ target;
        int reversed = Integer.reverse(mixed);
        int state = 980316792;
        int key = reversed ^ 0x3a6e7278;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            mixed -= (values[index] ^ state) + (mixed + mixed) * 279;
            int current = this.seed;
            int step = state - (key + current);
            // The parenthesised conditional takes the additive path when mixed > 1 as a signed
            // int, and its result is then lowered by the key term.
            state = (mixed > 1 ? step + current : step ^ (Integer.bitCount(mixed) ^ key))
                    - (((key | key) ^ key & 0x369) - Integer.rotateRight(key, mixed & 0x1f));
            // found is overwritten on each match, so later matches replace earlier ones.
            if ((Integer.rotateLeft(state, 16) - key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Transforms up to 32 ints, then selection-sorts the transformed values, descending when
     * descending is true and ascending otherwise; it returns transformed values, so the output is
     * not a reordering of the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.seed;
        Integer.reverse(acc);
        int sorted = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int state = 980316829;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc - state;
            int shift = state & 0x1f;
            int spread = step + (step << shift);
            int blend = spread - (spread ^ acc);
            int merged = state | value;
            // state & 0x1f0 has its low two bits clear, so branch equals (state | value) & 3: 0
            // advances state, 1 and 2 reshape blend, and 3 rebuilds acc from seed and state.
            int branch = (state & 0x1f0 ^ merged) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            blend -= state + blend;
                        } else {
                            acc = (this.seed | state) ^ state & 0x342;
                        }
                    } else {
                        blend ^= (value | acc) ^ acc & 0x151 ^ state + state;
                    }
                } else {
                    int rotated = Integer.rotateLeft(blend, blend & 0x1f);
                    blend += Integer.highestOneBit(value) ^ blend ^ rotated;
                }
            } else {
                state += (state & 0x1b0 ^ merged) + (shift ^ (state | acc));
            }
            // Every entry is computed before sorting starts, so the sort sees the whole
            // transformed array and has no effect on the mix.
            result[index] = Integer.rotateLeft(state, 9) + blend ^ acc;
        }
        // selection sort of the transformed values
        int next;
        // Each pass finds the extreme of result[sorted..count) and swaps it into place; e.g.
        // ascending on [3, 1, 2] gives [1, 3, 2] after pass 0 and [1, 2, 3] after pass 1, and the
        // last pass swaps an element with itself.
        for (; sorted < count; sorted = next) {
            int candidate;
            next = candidate = sorted + 1;
            int best = sorted;
            for (; candidate < count; candidate++) {
                // Strict comparison keeps the earliest of equal extremes as best.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int hold = result[sorted];
            result[sorted] = result[best];
            result[best] = hold;
        }
        return result;
    }

    /**
     * Builds a new map from the source entries in their iteration order, renaming each key to
     * prefix + key + a hex suffix from the running mix and storing String.valueOf of each value;
     * the source map is only read, a null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317096;
        int key = ones ^ 0x3a6e73a8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and renamed like that
            // four-letter string; null values likewise become "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int step;
            // Compares a mix of state and key with 13; the usual side folds the key's hash into
            // step and acc, the other derives step from state and acc alone.
            if ((Integer.reverseBytes(state) ^ key) != 13) {
                step = acc - hash + Integer.rotateLeft(state, state & 0x1f);
                acc ^= (acc ^ hash) - ((this.seed | acc) ^ acc & 0xe);
            } else {
                step = state ^ state - acc;
            }
            int shifted = step >>> (acc & 0x1f);
            int blend = shifted + (this.seed + shifted) * 679;
            for (int round = 0; round < 3; round++) {
                // Integer.reverse of round 0, 1 and 2 is 0, 0x80000000 and 0x40000000, so each
                // round XORs a different high bit into acc before the signed test.
                if ((Integer.reverse(round) ^ acc) > 13) {
                    blend -= (key + blend) * 339 - (blend + acc) * 817;
                } else {
                    acc += blend * key;
                }
            }
            state = blend + (blend + acc) - (Integer.highestOneBit(this.seed) ^ acc);
            // Two source keys can produce the same renamed key; put then replaces the earlier
            // value while keeping its position, leaving fewer entries than the source.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 13) - key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one char per input char, up to 64, reading text back to front; every output char
     * lies in 32..95, from space to underscore.
     */
    public String scrambleStringReverse(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317369;
        int key = reversed ^ 0x3a6e74b9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // The char enters only as the rotation distance ch & 0x1f, so chars equal modulo 32,
            // such as 'A' (65) and 'a' (97), give the same step.
            int step = (acc >>> (state & 0x1f)) - Integer.rotateRight(key, text.charAt(limit - 1 - index) & 0x1f);
            // Four rounds; key + step >= round is a signed test, and round enters state only when
            // it fails.
            for (int round = 0; round < 4; round++) {
                if (key + step >= round) {
                    key -= state * state;
                } else {
                    state ^= step * round;
                }
            }
            state = key >> (this.seed & 0x1f);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(step) ^ state) == key) {
                    state ^= step * key + (Integer.reverse(key) ^ state);
                } else {
                    state -= state ^ key ^ (key + step) * 123;
                }
                rounds = remaining;
            }
            acc = step - ((this.seed | step) ^ step & 0x1fa ^ step + step);
            // Masking with 0x3f gives 0..63 and + 32 lifts it to 32..95; a masked 1 becomes '!'
            // and 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(state, 16) - key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles one int with seed through a premix, one branch comparing a wrapped product of
     * value with state, and a rotate/XOR finish.
     */
    public int scrambleIntWithAlt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x3a6e75ce;
        int state = key ^ (Integer.reverseBytes(mixed) ^ key) - 59833;
        int blend;
        // 980317646 * value wraps to 32 bits before the test; the usual side shifts mixed and
        // builds blend from value, the other builds blend from mixed, state and seed.
        if (980317646 * value != state) {
            mixed += mixed - 980317646;
            blend = state + (0x3a6e75ce ^ value);
        } else {
            blend = state ^ (mixed ^ state) - (mixed - seed);
        }
        int step = (mixed ^ 0x3a6e75ce) - (Integer.bitCount(value) ^ blend);
        int spread = Integer.rotateRight(980317646, value & 0x1f) - Integer.rotateRight(980317646, step & 0x1f) ^ step;
        // Additive operators bind tighter than ^, so this is spread ^ (spread - seed) ^
        // (rotateLeft(980317646, 30) - blend).
        return spread ^ spread - seed ^ Integer.rotateLeft(980317646, 30) - blend;
    }

    /**
     * Counts up to 32 strings under tags of trimmed text plus a hex suffix 0..1f, like
     * countStrings but with its own running mix; null items count under an empty base.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317379;
        int key = reversed ^ 0x3a6e74c3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash = item == null ? 0 : item.hashCode();
            state += key - this.seed + ((acc | state) ^ acc & 0x22);
            int step = ((state | state) ^ state & 0x37f) + (key - acc);
            // The low bits of reverseBytes(acc) ^ acc choose: 0 adds seed ^ step and a
            // hash-and-acc term to state, 1 adds rotated step, 2 adds shifted acc and state, and 3
            // sets acc to the lowest set bit of step.
            int branch = (Integer.reverseBytes(acc) ^ acc) & 3;
            int occurrences = 1;
            int left;
            int right;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    delta = Integer.rotateLeft(step, this.seed & 0x1f);
                    state += delta;
                } else if (branch != 2) {
                    acc ^= Integer.lowestOneBit(step) ^ acc;
                } else {
                    left = acc << (this.seed & 0x1f);
                    right = state >>> (step & 0x1f);
                    delta = left + right;
                    state += delta;
                }
            } else {
                left = this.seed ^ step;
                right = (hash | acc) ^ acc & 0xf7;
                delta = left + right;
                state += delta;
            }
            key = step - (Integer.rotateRight(acc, state & 0x1f) ^ step - state);
            String raw = values[index];
            // Only five bits of the mix reach the suffix, so each trimmed string can appear under
            // at most 32 tags.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 12) - key ^ acc) & 0x1f);
            Integer previous = counts.get(tag);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(tag, occurrences);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles like weightDoubles: each output is the input times 1..128 divided by
     * |key| + 1, with key and the factor drawn from a mix carried across elements.
     */
    public double[] weightDoublesAlt(double[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317231;
        int key = reversed ^ 0x3a6e742f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Four passes with remaining 3, 2, 1, 0; key changes each pass, and equality of a
            // rotated state with remaining picks the subtractive side.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, remaining & 0x1f) == remaining) {
                    key -= (state | bits) ^ state & 0x285 ^ acc - this.seed;
                } else {
                    key += Integer.lowestOneBit(acc) ^ key ^ state << (acc & 0x1f);
                }
                rounds = remaining;
            }
            int[] parts = new int[3];
            // Reduces to state = acc + (state ^ bits), which brings this element's low 32 bits in.
            state -= state - acc - (state ^ bits);
            Integer.rotateLeft(key, this.seed & 0x1f);
            int zero = state ^ state;
            parts[0] = Integer.rotateRight(state, state & 0x1f);
            parts[1] = key - bits;
            parts[2] = Integer.rotateLeft(zero, key & 0x1f);
            for (int part = 0; part < 3; part++) {
                state -= (parts[part] | key) ^ key & 0x1a7;
            }
            // zero is state ^ state, which is 0, so acc becomes key - bits * 121.
            acc = zero - ((bits + zero) * 121 - (zero + key));
            // |key| + 1 is computed in double, so key = Integer.MIN_VALUE gives 2147483649 without
            // int overflow.
            result[index] = values[index] * (((Integer.rotateLeft(state, 26) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Maps up to 64 chars, read back to front, to chars in 32..95, carrying only state and acc
     * from char to char.
     */
    public String hashStringChars(String text) {
        int acc = this.seed;
        int state = Integer.reverse(acc) ^ 0x3a6e7613;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int step = acc + (acc - this.seed + (state ^ acc));
            // Subtraction binds tighter than ^, so blend is state ^ (step - ch).
            int blend = state ^ step - ch;
            state = blend - ((blend << (blend & 0x1f)) - (step + step)) - ch;
            int rounds = 3;
            do {
                // scaled depends only on seed and zero is 0, so the three passes lower step by 3 *
                // scaled, wrapping, and leave state as it is.
                int scaled = (this.seed + 980317715) * 215;
                int zero = state - state;
                step -= scaled + zero;
                state += zero;
            } while (--rounds > 0);
            acc = step ^ ((state | step) ^ state & 0xaa);
            builder.append((char) (((Integer.rotateLeft(980317715, 26) - state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles one int with seed through three rounds of key and blend updates and a rotate-by-9
     * finish.
     */
    public int hashInt(int value) {
        int mixed = this.seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x3a6e73ea;
        int current = this.seed;
        int state = 980317162 - (mixed - current);
        int blend = mixed + (current + state) * 19;
        for (int round = 0; round < 3; round++) {
            // (key + round) * 133 wraps before the signed test; when it holds blend is mixed with
            // key, otherwise key is rescaled.
            if ((key + round) * 133 >= 9) {
                blend -= (key + blend) * 207;
            } else {
                key ^= (key + key) * 83;
            }
        }
        int step = key ^ (this.seed + blend) * 357;
        int spread = state + (step ^ step);
        // & and + bind tighter than ^, so the rotated argument is (value | step) ^ (step & 0xde) ^
        // (blend + spread) ^ spread.
        return Integer.rotateLeft((value | step) ^ step & 0xde ^ blend + spread ^ spread, 9) ^ blend ^ step;
    }

    /**
     * One long per int: result[i] is the wrapping sum of packed words for elements 0..i, as in
     * prefixSumLongs but with its own mix.
     */
    public long[] prefixSumLongsAlt(int[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317344;
        int key = ones ^ 0x3a6e74a0;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = acc >>> (state & 0x1f);
            int blend = key ^ (Integer.lowestOneBit(acc) ^ key);
            // step * step wraps to 32 bits and can be negative, so the comparison can go either
            // way for large step.
            if (step * step < blend) {
                blend -= (step ^ Integer.reverseBytes(this.seed)) - (this.seed ^ blend);
                step = acc + blend;
            } else {
                acc ^= (acc + step) * 813;
            }
            int current = this.seed;
            int spread = step - (Integer.rotateLeft(step, current & 0x1f) ^ ((step | current) ^ step & 0x274));
            key = blend - Integer.rotateLeft(spread, blend & 0x1f);
            int latest = this.seed;
            // Reads (spread >> (seed & 0x1f)) & 3: 0 and 1 rework spread, 2 and 3 rework key; the
            // shift distance is the same for all elements.
            int branch = spread >> (latest & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= (key ^ acc) + (latest ^ acc);
                    } else {
                        key += (spread << (acc & 0x1f)) + (spread << (latest & 0x1f));
                    }
                } else {
                    spread -= acc - latest;
                }
            } else {
                spread = (spread | acc) ^ acc & 0xc2;
            }
            // value enters here, after acc, step and key are set, so an element's input shapes
            // this state and reaches acc only from the next element on.
            state = spread - (value + key) * 255;
            total += (long) (Integer.rotateLeft(state, 10) + key ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by salt and seed; the mix carries between
     * bytes and each output is the low 8 bits of (rotateLeft(state, 6) - key) ^ mixed.
     */
    public byte[] xorBytesSeeded(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 980317706;
        int key = reversed ^ 0x3a6e760a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte enters only through current & 0x1f as two rotation distances, so inputs
            // that agree in their low five bits follow the same path at that position.
            byte current = values[index];
            int step = mixed + Integer.rotateRight(key, mixed & 0x1f);
            int round = 0;
            int rounds;
            // Two passes; rounds is set to 2 before the exit test, so the loop below starts with
            // rounds = 2.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                state -= (step + key) * 747;
                round++;
            }
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (key + remaining) * 115 wraps before the signed test, with remaining 1 then 0.
                if ((key + remaining) * 115 > 25) {
                    key = Integer.rotateRight(state, current & 0x1f) ^ ((step | step) ^ step & 0x33e);
                } else {
                    int shift = step & 0x1f;
                    key += (step >>> shift) + Integer.rotateRight(step, shift);
                }
                rounds = remaining;
            }
            int blend = step + (step << (key & 0x1f));
            key = Integer.rotateRight(key, current & 0x1f);
            mixed = blend + (state >>> (seed & 0x1f) ^ Integer.rotateLeft(blend, blend & 0x1f));
            // The cast keeps the low 8 bits, so the stored byte may be negative.
            result[index] = (byte) (Integer.rotateLeft(state, 6) - key ^ mixed);
        }
        return result;
    }

    /**
     * Renames each key to prefix + key + the full 32-bit mix in lowercase hex, 1 to 8 digits,
     * keeping source order and stringifying values; the key text never enters the mix, so suffixes
     * depend only on seed and position.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980316914;
        int key = ones ^ 0x3a6e72f2;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // acc ^ (state ^ acc) cancels acc, so acc takes state's value from before the next
            // line.
            acc ^= state ^ acc;
            state ^= key * key;
            Integer.highestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                // acc and seed are fixed in the loop, so key grows by 4 * (bitCount(seed) ^ acc),
                // wrapping.
                key += Integer.bitCount(this.seed) ^ acc;
            }
            int step = key + (acc >>> (state & 0x1f));
            // rotateLeft by 0 returns step unchanged, so key reduces to lowestOneBit(state) ^
            // step.
            key = step - (Integer.rotateLeft(step, 0) - (Integer.lowestOneBit(state) ^ step));
            // Name and suffix run together, so different names can meet, such as "a" with suffix
            // "1f" and "a1" with suffix "f"; the later entry then replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 11) ^ acc ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to ints in order; key, acc and state carry across elements, and value
     * enters once per element, when state is rebuilt.
     */
    public int[] transformIntsAlt(int[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317539;
        int key = ones ^ 0x3a6e7563;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // + binds tighter than &, so the rotation distance is (acc + (state >>> (acc & 0x1f)))
            // & 0x1f.
            key += Integer.rotateRight(key, acc + (state >>> (acc & 0x1f)) & 0x1f);
            acc = key - state;
            int blend = state ^ (Integer.rotateRight(key, acc & 0x1f) ^ acc * acc);
            int rounds = 3;
            // Three passes; key += acc * key multiplies key by acc + 1 each pass, wrapping.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                blend ^= (blend + blend) * 137 ^ ((blend | blend) ^ blend & 0x2e6);
                key += acc * key;
                rounds = remaining;
            }
            state = blend ^ (key - value ^ (blend + acc) * 293);
            // Subtraction before ^: the output is (rotateLeft(state, 17) - key) ^ acc.
            result[index] = Integer.rotateLeft(state, 17) - key ^ acc;
        }
        return result;
    }

    /**
     * Hashes two ints with seed; first also enters state directly, so swapping the arguments
     * changes the result.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = first + mixed ^ (Integer.bitCount(mixed) ^ 0x3a6e727d);
        int blend = 980316797 + (state + state) * 69;
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // On the last pass remaining is 0 and rotating by 0 returns blend, so that pass always
            // rebuilds state; earlier passes do so only when blend equals its own rotation, as 0
            // and -1 do.
            if (Integer.rotateLeft(blend, remaining & 0x1f) != blend) {
                blend ^= mixed - seed;
            } else {
                state = mixed - blend - Integer.rotateLeft(state, seed & 0x1f);
            }
            rounds = remaining;
        }
        int step = state - Integer.rotateRight(state, blend & 0x1f);
        int spread = (step | step) ^ step & 0x12b;
        // Reads as mixed ^ (mixed - spread) ^ (rotateLeft(spread, 10) + step).
        return mixed ^ mixed - spread ^ Integer.rotateLeft(spread, 10) + step;
    }

    /**
     * Buckets up to 32 ints, read from the 32nd or last back to the first, into TreeMap keys 0..5;
     * each list holds value ^ key using this element's updated key.
     */
    public Map<Integer, List<Integer>> groupIntsBy6(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980317325;
        int key = reversed ^ 0x3a6e748d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int step = acc - (state - key - (acc + value));
            int sum = step + value;
            int blend = key + sum;
            // Signed test on step + blend: below 14 advances state and blend with rotations driven
            // by value and step, otherwise step becomes 2 * step - blend.
            if (step + blend < 14) {
                state += blend * step + Integer.rotateLeft(step, value & 0x1f);
                blend += sum * 235 + Integer.rotateRight(state, step & 0x1f);
            } else {
                step -= blend - step;
            }
            int current = this.seed;
            state = state + (step + current + (state - state)) ^ (Integer.highestOneBit(current) ^ step);
            int latest = this.seed;
            int spread = step + (state * latest + (Integer.reverseBytes(latest) ^ step));
            key = blend + ((spread | spread) ^ spread & 0x1f7);
            acc = spread + (((spread | value) ^ spread & 0xa0) - (Integer.bitCount(key) ^ key));
            // The mask makes the % 6 operand non-negative, so bucket is 0..5.
            int bucket = ((Integer.rotateLeft(state, 14) + key ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs in index order into one long; the high word mixes state, acc and key,
     * the low word is the final state.
     */
    public long foldLongsXor(long[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317321;
        int key = ones ^ 0x3a6e7489;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // acc drops by (acc + acc) * 963 + seed * key, all wrapping, before each element's
            // rounds.
            acc -= (acc + acc) * 963 + this.seed * key;
            int step = state + ((acc ^ acc) + Integer.rotateRight(key, state & 0x1f));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes; equality with 31 picks the additive update, otherwise acc XORs in
                // key * acc and a seed-rotated step.
                if (((step | key) ^ step & 0x373) == 31) {
                    acc -= (step + acc) * 161;
                } else {
                    acc ^= key * acc ^ Integer.rotateLeft(step, 0x1f & this.seed);
                }
                rounds = remaining;
            }
            state = step ^ step >> (acc & 0x1f);
            // Reads ((key + state) * 623) & 3: 0 lowers state by a folded-shifted key, 1 and 2 XOR
            // seed-derived terms into state, and 3 XORs folded terms into key; the element's
            // folded bits are read only in branches 0 and 3.
            int branch = 3 & (key + state) * 623;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= (key >>> (folded & 0x1f)) + (state - folded);
                    } else {
                        delta = (state ^ state) + (Integer.reverse(this.seed) ^ key);
                        state ^= delta;
                    }
                } else {
                    delta = this.seed + key - (Integer.lowestOneBit(key) ^ acc);
                    state ^= delta;
                }
            } else {
                state -= key >>> (folded & 0x1f) ^ ((state | state) ^ state & 0x191);
            }
            key += (key | acc) ^ key & 0x222;
        }
        return (long) (Integer.rotateLeft(state, 24) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs value through finalizeInt of a HashMixer7 created on each call, then mixes that result
     * with seed over four passes and one final branch.
     */
    public int scrambleIntWithHelper(int value) {
        int finalized = new HashMixer7().finalizeInt(value);
        int mixed = this.seed ^ finalized;
        int key = Integer.reverse(mixed) ^ 0x3a6e75a2;
        int state = key ^ (mixed + 980317602 ^ Integer.rotateRight(key, this.seed & 0x1f));
        int rounds = 4;
        int current;
        // finalized is fixed, so step is the same in all four passes while mixed and state change;
        // current is declared outside so the branch below can read it, and the do body runs at
        // least once, so it is assigned.
        do {
            int step = (0x3a6e75a2 | finalized) ^ 0x100;
            current = this.seed;
            mixed = mixed - current ^ step;
            state -= (mixed + mixed) * 259 ^ ((0x3a6e75a2 | current) ^ 0x180);
        } while (--rounds > 0);
        int blend = 980317602 + ((finalized | state) ^ state & 0x303);
        // Tests ((blend | state) ^ (blend & 0x8e)) == 0; the zero case reshapes mixed, the other
        // rebuilds state from wrapped products.
        if (((blend | state) ^ blend & 0x8e) == 0) {
            mixed += (mixed ^ blend) + (Integer.reverse(current) ^ mixed);
        } else {
            state = (state + state) * 969 - (state + blend) * 851;
        }
        // blend ^ blend is 0, so this is (rotateLeft(blend, 9) + state) ^ mixed.
        return Integer.rotateLeft(blend + (blend ^ blend), 9) + state ^ mixed;
    }

    /**
     * Scales up to 32 doubles by factors 1..128 over |state| + 1; the elements' bits are not mixed
     * in, so the factors depend only on seed and position, and two arrays of equal length get the
     * same factor at each index.
     */
    public double[] weightDoublesBy(double[] values) {
        int acc = this.seed;
        int state = Integer.reverse(acc) ^ 0x3a6e75e3;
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
            state -= (state | state) ^ state & 0x104;
            // Reads (acc >> (state & 0x1f)) & 3: 0 adds a product-based delta to state, 1 adds a
            // seed-only term to acc, and 2 or 3 add a rotation of state to itself.
            int branch = acc >> (state & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc += (this.seed + 980317667) * 611;
                } else {
                    delta = Integer.rotateRight(state, acc & 0x1f);
                    state += delta;
                }
            } else {
                delta = state - 980317667 - state * 980317667;
                state += delta;
            }
            int step = acc + (Integer.reverseBytes(this.seed) ^ 0x3a6e75e3);
            int current = this.seed;
            // + binds tighter than ^, so acc is step ^ ((980317667 >>> (seed & 0x1f)) + seed *
            // 980317667).
            acc = step ^ (980317667 >>> (current & 0x1f)) + current * 980317667;
            result[index] = values[index] * (((Integer.rotateLeft(980317667, 31) ^ acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return result;
    }

    /**
     * Renames keys to prefix + key + hex of its own running mix, stringifying values and keeping
     * source order; a null map gives an empty map.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317051;
        int key = reversed ^ 0x3a6e737b;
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
            acc += Integer.rotateLeft(acc, key & 0x1f);
            key ^= (state + hash) * 581 ^ (Integer.reverse(acc) ^ state);
            Integer.rotateLeft(state, this.seed & 0x1f);
            // acc and seed are fixed in the loop, so key gains 3 * ((seed | acc) ^ (acc & 0x3c4)),
            // wrapping.
            for (int round = 0; round < 3; round++) {
                key += (this.seed | acc) ^ acc & 0x3c4;
            }
            int step = state + ((Integer.highestOneBit(hash) ^ key) - (acc ^ key));
            // step ^ step is 0, so state reduces to step ^ ((step + key) * 361).
            state = step ^ (step ^ step ^ (step + key) * 361);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 15) + key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Buckets up to 32 ints, read back to front from the 32nd or last, into TreeMap keys 0..9 and
     * stores value ^ key; the values never enter the mix, so each bucket choice depends only on
     * seed and position.
     */
    public Map<Integer, List<Integer>> groupIntsBy10(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317027;
        int key = reversed ^ 0x3a6e7363;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            // Both rounds assign the same expression, so acc ends as (key + key) * 955 from the
            // key held before the loop.
            for (int round = 0; round < 2; round++) {
                acc = (key + key) * 955;
            }
            int step = state + ((state + acc) * 23 + (this.seed + key));
            key ^= (acc + key) * 387 + Integer.rotateLeft(key, acc & 0x1f);
            state = step + this.seed;
            int bucket = ((Integer.rotateLeft(state, 17) ^ acc ^ key) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Maps up to the first 64 chars, front to back, to chars in 32..95, one per input char,
     * carrying acc, state and key between chars.
     */
    public String scrambleString(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317121;
        int key = reversed ^ 0x3a6e73c1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step;
            // ch widens to an int 0..65535 for the signed test against ((key | state) ^ (key &
            // 0x22a)); the first side folds ch into acc before building step.
            if (((key | state) ^ key & 0x22a) > ch) {
                acc += (key | ch) ^ key & 0x178;
                step = state + (acc * acc ^ ((acc | key) ^ acc & 0x247));
            } else {
                step = (state + key) * 299 + state * state;
            }
            acc ^= key - ch;
            int blend = key - key * acc;
            state = step + (blend + ch ^ this.seed * blend);
            // blend ^ (ch ^ blend) cancels blend, so key becomes ch before the rounds below.
            key = blend ^ (ch ^ blend);
            // acc and state are fixed in the loop, so the same value is XORed three times, which
            // equals one XOR.
            for (int round = 0; round < 3; round++) {
                key ^= acc >> (state & 0x1f);
            }
            builder.append((char) (((Integer.rotateLeft(state, 31) - key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps up to 32 ints to ints in order; key, acc and state carry across elements through two
     * branch points.
     */
    public int[] transformIntsMixed(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980317006;
        int key = reversed ^ 0x3a6e734e;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            // Reads ((key + seed) * 509) & 3: 0 folds value into acc, 1 rebuilds state from
            // reversed bytes and value, 2 adds a masked state to key, and 3 sets state to acc -
            // seed.
            int branch = (key + current) * 509 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= value;
                        } else {
                            state = acc - current;
                        }
                    } else {
                        key += (current | state) ^ state & 0x2e5;
                    }
                } else {
                    state = (Integer.reverseBytes(state) ^ acc) + (acc - value);
                }
            } else {
                acc ^= (key ^ value) - (acc ^ state);
            }
            acc ^= ((key | value) ^ key & 0x3c8) - Integer.rotateRight(key, key & 0x1f);
            int latest = this.seed;
            // Signed test of key + seed against acc; one side folds key into acc and shrinks key
            // by its arithmetic shift, the other sets state to key shifted right by state's low
            // five bits.
            if (key + latest >= acc) {
                acc ^= key;
                key -= key >> (latest & 0x1f);
            } else {
                state = key >>> (state & 0x1f);
            }
            key = Integer.rotateLeft(key, key & 0x1f) ^ (this.seed ^ acc);
            state -= acc - value;
            result[index] = Integer.rotateLeft(state, 30) ^ acc ^ key;
        }
        return result;
    }

    /**
     * Counts up to 32 strings under tags of trimmed text plus a hex suffix 0..1f, with its own mix
     * kept in acc, state and key across items.
     */
    public Map<String, Integer> countStringsTrimmed(String[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980317056;
        int key = reversed ^ 0x3a6e7380;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int rounds = 4;
            // Four passes with remaining 3..0; equality with 5 picks the state update, otherwise
            // acc loses a rotated copy of itself.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(state) ^ acc) == 5) {
                    state -= Integer.highestOneBit(acc) ^ state;
                } else {
                    acc -= Integer.rotateRight(acc, state & 0x1f);
                }
                rounds = remaining;
            }
            // hash enters only here, as the rotation distance hash & 0x1f, and in the key update
            // below.
            acc = Integer.rotateLeft(acc - (acc << (state & 0x1f)), hash & 0x1f) - (key + state);
            Integer.reverse(acc);
            Integer.bitCount(acc);
            key = (acc ^ hash) - (Integer.reverseBytes(acc) ^ state);
            int passes = 2;
            // Two passes alternating an acc rewrite and a state update; & binds tighter than ^ in
            // both.
            do {
                acc = ((acc | key) ^ acc & 0x307) - Integer.rotateLeft(acc, this.seed & 0x1f);
                state -= (key | acc) ^ key & 0xe2 ^ state >> (key & 0x1f);
            } while (--passes > 0);
            String raw = values[index];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) + key ^ acc) & 0x1f);
            Integer previous = counts.get(tag);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(tag, occurrences);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by 1..128 over |key| + 1, with acc, state and key carried across
     * elements.
     */
    public double[] weightDoublesXor(double[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317424;
        int key = reversed ^ 0x3a6e74f0;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc += ((state | acc) ^ state & 0x363) - (Integer.reverseBytes(this.seed) ^ state);
            // Three passes; state is multiplied by seed in each, wrapping to 32 bits.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += (state | acc) ^ state & 0x94 ^ state - key;
                state *= this.seed;
                rounds = remaining;
            }
            // The element's low 32 bits enter here as (state + bits) * 559, alongside reversed acc
            // and seed terms.
            state = state - ((Integer.reverse(acc) ^ acc) - (state + bits) * 559) - ((Integer.reverse(this.seed) ^ key) + (this.seed ^ acc));
            int passes = 2;
            do {
                key ^= state + bits + (state + state);
                acc ^= state * state;
            } while (--passes > 0);
            result[index] = values[index] * (((Integer.rotateLeft(state, 6) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Maps up to 64 chars, read back to front, to chars in 32..95; each char enters step as a
     * multiplier and again in scaled and key.
     */
    public String scrambleStringShift(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980316781;
        int key = reversed ^ 0x3a6e726d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // ch multiplies the parenthesised key and acc difference, so a char of value 0 drops
            // that term and leaves only minus a rotation of acc.
            int step = (key - (Integer.rotateLeft(acc, state & 0x1f) + (acc + key))) * ch - Integer.rotateLeft(acc, acc & 0x1f);
            int scaled = (step + ch) * 559;
            int blend = step + (((step | 1) ^ step & 0x2ec) + acc);
            // scaled ^ (reverse(blend) ^ scaled) cancels scaled, so spread is
            // Integer.reverse(blend).
            int spread = scaled ^ (Integer.reverse(blend) ^ scaled);
            key = (spread & 0x2e1 ^ (spread | blend)) + (ch + blend) * 191;
            state = blend - (key - acc);
            builder.append((char) (((Integer.rotateLeft(state, 8) ^ acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales up to 32 doubles by 1..128 over |key| + 1, mixing each element's low 32 bits into
     * step first.
     */
    public double[] weightDoublesRotated(double[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980317455;
        int key = ones ^ 0x3a6e750f;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = key - (state + bits + (key >>> (key & 0x1f)));
            int shift = step & 0x1f;
            // Reads rotateLeft(state, shift) & 3: 0 adds shifted acc to state, 1 XORs a product
            // into state, 2 sets acc to (state >>> shift) - seed, and 3 adds reversed bits ^ step
            // to acc.
            int branch = Integer.rotateLeft(state, shift) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += Integer.reverseBytes(bits) ^ step;
                    } else {
                        acc -= this.seed + acc - (state >>> shift);
                    }
                } else {
                    state ^= (step + acc) * 71 + (Integer.lowestOneBit(this.seed) ^ state);
                }
            } else {
                state += acc << shift;
            }
            // acc -= step + acc leaves acc = -step, wrapping.
            acc -= step + acc;
            key = step - (step << (state & 0x1f));
            state -= (state >>> (acc & 0x1f)) + (acc - this.seed);
            // rounds is 2, so the do-while runs twice; the signed test against rounds picks a key
            // or a state update.
            do {
                if (((acc | key) ^ acc & 0x1f2) <= rounds) {
                    int current = this.seed;
                    key ^= key - current ^ ((state | current) ^ state & 0x2fb);
                } else {
                    state -= acc * acc;
                }
            } while (--rounds > 0);
            result[index] = values[index] * (((Integer.rotateLeft(state, 9) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Same gcd scheme as hashIntPairToLong: offsets |first| and |second| by low bytes of spread
     * and tail, runs Euclid and XORs the gcd with a sign-extended int mix.
     */
    public long combineLongPair(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int key = Integer.reverse(mixed) ^ 0x3a6e7496;
        int state = key + (Integer.rotateLeft(mixed, first & 0x1f) ^ Integer.rotateLeft(key, this.seed & 0x1f));
        int blend = 980317334 + (state * 980317334 ^ state + state);
        int spread = mixed ^ (mixed + first) * 139;
        int current = this.seed;
        int tail;
        // blend - seed > 8 is a signed test on a wrapped difference; one side XORs into state and
        // builds tail from it, the other builds tail from shifted blend, spread and first.
        if (blend - current > 8) {
            state ^= current + blend;
            tail = state - blend + (spread - blend);
        } else {
            tail = blend - (blend >>> (current & 0x1f) ^ (spread ^ first));
        }
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Adds rotateLeft(tail, 23) to state, XORs with spread, then sign-extends that int
                // onto the gcd.
                return previous ^ (spread ^ Integer.rotateLeft(tail, 23) + state);
            }
            right = previous % left;
        }
    }

    /**
     * Buckets up to 32 ints in index order into keys 0..10; LinkedHashMap keeps buckets in the
     * order they first receive a value rather than sorted.
     */
    public Map<Integer, List<Integer>> groupIntsBy11(int[] values) {
        int acc = this.seed;
        int ones = Integer.bitCount(acc);
        int state = 980316821;
        int key = ones ^ 0x3a6e7295;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Reads (key - acc) & 3: 0 XORs a value-shifted key into state, 1 XORs key's own shift
            // into acc, 2 folds value into acc, and 3 adds a masked term to key.
            int branch = key - acc & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc -= state - value - (acc + value) * 725;
                    } else if (branch == 3) {
                        key += (acc | key) ^ acc & 0x20b;
                    } else {
                        delta = this.seed;
                        acc ^= delta;
                    }
                } else {
                    delta = key >>> (key & 0x1f);
                    acc ^= delta;
                }
            } else {
                state ^= key >>> (value & 0x1f);
            }
            // | binds looser than ^ and & tighter, so this is ((state ^ (rotateLeft(acc, ...) ^
            // (key + value))) | acc) ^ (acc & 0x6b).
            state = (state ^ (Integer.rotateLeft(acc, state & 0x1f) ^ key + value) | acc) ^ acc & 0x6b;
            key -= acc * state;
            int bucket = ((Integer.rotateLeft(state, 31) ^ acc ^ key) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs in index order into one long; key is reset each element to acc rotated
     * by the folded bits, and state to a self-shifted step.
     */
    public long foldLongsMix(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980317212;
        int key = reversed ^ 0x3a6e741c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // acc - state wraps before the signed test against state; one side lowers key and
            // state, the other resets acc from key and folded.
            if (acc - state < state) {
                key -= acc >>> (state & 0x1f);
                state -= Integer.lowestOneBit(key) ^ acc;
            } else {
                acc = key - folded;
            }
            int step = state + (state - acc - (key - state));
            key = Integer.rotateLeft(acc, folded & 0x1f);
            state = step ^ (step + step ^ step >>> (this.seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(state, 6) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, reading the first 32 from last to first; acc is reset to state *
     * folded each element, so folded reaches the result through acc and key.
     */
    public long foldLongsReverse(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 980317321;
        int key = reversed ^ 0x3a6e7489;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int round = 0;
            int rounds;
            // Two passes; rounds is set to 2 before the exit test, so the later loop runs twice.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                // state - state is 0, so each pass does state ^= seed + state.
                state ^= this.seed + state ^ state - state;
                round++;
            }
            Integer.rotateLeft(state, this.seed & 0x1f);
            Integer.rotateRight(state, acc & 0x1f);
            acc = state * folded;
            key += (acc | key) ^ acc & 0x280;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (state ^ remaining) <= acc is signed, with remaining 1 then 0; either side
                // rewrites key from acc or from shifted state.
                if ((state ^ remaining) <= acc) {
                    key -= (Integer.reverseBytes(acc) ^ key) + (acc ^ key);
                } else {
                    key ^= state - state + (state << (key & 0x1f));
                }
                rounds = remaining;
            }
        }
        return (long) (Integer.rotateLeft(state, 20) - key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps up to the first 64 chars, front to back, to chars in 32..95, carrying acc, state and
     * key between chars.
     */
    public String scrambleStringAlt(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980316909;
        int key = reversed ^ 0x3a6e72ed;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int step = acc ^ ch;
            // Reads key ^ ((acc >> (seed & 0x1f)) ^ step) ^ (acc * state - (state + ch) * 29),
            // since * and - bind tighter than ^.
            int blend = key ^ (acc >> (this.seed & 0x1f) ^ step) ^ acc * state - (state + ch) * 29;
            key = blend - blend * acc;
            // step is acc ^ ch, so the test asks whether XOR with acc raised ch; the first side
            // rebuilds key and sets acc to it, the other scales acc with ch.
            if (step >= ch) {
                key = (Integer.highestOneBit(acc) ^ acc) - (state + state);
                acc ^= acc ^ key;
            } else {
                acc = (acc + ch) * 243 ^ Integer.rotateRight(acc, key & 0x1f);
            }
            state += Integer.reverse(acc) ^ acc;
            builder.append((char) (((Integer.rotateLeft(state, 13) ^ acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one byte per input byte, up to 32, keyed by salt and seed; each output is the low 8
     * bits of (rotateLeft(state, 9) + key) ^ mixed.
     */
    public byte[] xorBytes(byte[] values, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int state = 980316908;
        int key = reversed ^ 0x3a6e72ec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = values[index];
            int step = state + ((key << (state & 0x1f)) - Integer.rotateRight(state, mixed & 0x1f));
            int blend = mixed ^ key + step;
            int rounds = 3;
            // Three passes; key is fixed inside, so XORing key + key into blend three times equals
            // doing it once.
            do {
                step -= (seed + key) * 457 ^ key >>> (blend & 0x1f);
                blend ^= key + key;
            } while (--rounds > 0);
            state = step + ((step | key) ^ step & 0x330 ^ blend >> (step & 0x1f));
            // blend ^ blend is 0, so mixed is blend + (current ^ key); the byte is sign-extended
            // to int before the XOR.
            mixed = blend + ((blend ^ blend) + (current ^ key));
            Integer.rotateRight(mixed, state & 0x1f);
            // state and key are fixed here, so the four rounds add 4 * (seed * state + ((state |
            // key) ^ (state & 0x245))), wrapping.
            for (int round = 0; round < 4; round++) {
                mixed += seed * state + ((state | key) ^ state & 0x245);
            }
            result[index] = (byte) (Integer.rotateLeft(state, 9) + key ^ mixed);
        }
        return result;
    }

    /**
     * Renames keys to prefix + key + hex of its own running mix, stringifying values and keeping
     * source order; a null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeysShift(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 980317269;
        int key = reversed ^ 0x3a6e7455;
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
            // Three passes of key ^= key + acc, with acc fixed inside the loop.
            for (int round = 0; round < 3; round++) {
                key ^= key + acc;
            }
            int step = acc + (key ^ acc);
            // Equality of a wrapped (key + key) * 141 with the key's hashCode picks the blend
            // path; otherwise state XORs in a masked hash.
            if ((key + key) * 141 == hash) {
                int blend = key ^ key - state;
                key = (step >> (step & 0x1f)) - (blend ^ Integer.bitCount(blend));
            } else {
                state ^= (key | hash) ^ key & 0x1f9;
            }
            state = state - hash + Integer.rotateLeft(state, state & 0x1f);
            key -= Integer.rotateRight(step, key & 0x1f);
            acc = step ^ ((hash | state) ^ state & 0x1f5);
            // As in prefixMapKeys, a repeated renamed key replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 4) + key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * One long per int: total starts at 0 and each element's packed word is subtracted, so
     * result[0] is the negated first word and each later entry is the previous one minus the next
     * word, wrapping.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = this.seed;
        int state = 0x3a6e761a ^ Integer.reverse(acc);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int doubled = acc + acc;
            int step = doubled ^ ((doubled | doubled) ^ doubled & 0x248);
            acc = state * state - (step >> (this.seed & 0x1f));
            // acc ^ value equals value exactly when acc is 0, so the first side runs only then.
            if ((acc ^ value) == value) {
                Integer.highestOneBit(value);
                state = acc ^ step;
            } else {
                state -= (acc + state) * 63;
            }
            int blend = step + ((step << (state & 0x1f)) + (step + state));
            int passes = 2;
            // Two passes; blend and acc feed each other, each rotation distance taken from the
            // other's low five bits.
            do {
                blend -= Integer.reverseBytes(acc) ^ state;
                acc ^= Integer.rotateRight(acc, blend & 0x1f);
            } while (--passes > 0);
            int spread = blend - ((this.seed | acc) ^ acc & 0x202);
            // Subtraction wraps like addition; the packed word puts the mix in the high 32 bits
            // and spread's unsigned low 32 bits below.
            total -= (long) (Integer.rotateLeft(spread, 9) ^ acc ^ state) << 32 ^ spread & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }
}
