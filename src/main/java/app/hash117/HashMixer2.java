/*
 * Provides deterministic integer mixing routines that turn ints, longs, doubles, strings, matrices
 * and string maps into hashes, derived arrays, re-keyed maps, text chunks, bucket groups and
 * histograms. Every public method starts from the mutable public seed plus its own constants,
 * walks a capped prefix of its input, and threads a few local int registers from one element to
 * the next, so each output depends on the elements before it. No method writes seed, so calls are
 * independent of order and only a change to seed alters results for the same input. Null inputs
 * become empty strings, zero-length arrays or empty maps.
 */
package app.hash117;

import app.hash82.IntHasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {
    /**
     * Read by every method and written by none, so reassigning it is the only way to change all
     * outputs at once.
     */
    public int seed = 443905;
    public final long salt;

    public HashMixer2() {
        salt = 511381971L;
    }

    /**
     * Processes at most the first 64 characters, last to first (for "ab" it visits 'b' then 'a'),
     * starting from accumulator xor seed; strings that share their first 64 characters therefore
     * hash equal. A null text hashes like "". The result folds the final chain, mix and state
     * together.
     */
    public int hashText(String text, int accumulator) {
        int mix = accumulator ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int chain = 511382141;
        int state = reversed ^ 0x1e7b127d;
        if (text == null) {
            text = "";
        }
        int end = Math.min(text.length(), 64);
        for (int index = 0; index < end; index++) {
            char code = text.charAt(end - 1 - index);
            // Subtraction binds tighter than xor, so mix - mix is zero and bits is the rotated
            // state plus mix.
            int bits = (Integer.rotateLeft(state, mix & 0x1f) ^ mix - mix) + mix;
            int pass = 2;
            int shift;
            // The loop runs exactly twice, because pass starts at 2 and is pre-decremented before
            // each test.
            do {
                int rotated = Integer.rotateRight(state, chain & 0x1f);
                shift = bits & 0x1f;
                state += rotated + (state << shift);
                chain = bits - state;
            } while (--pass > 0);
            mix = bits - (state >>> (state & 0x1f) ^ Integer.rotateLeft(bits, shift));
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds feeds the new state into the next, with wrapping int
                // multiplication throughout.
                int term = state - state * mix;
                state = term + (mix * term + (Integer.highestOneBit(chain) ^ term));
            }
            // The chain - chain part cancels, so chain becomes chain * (code + 1). This is the
            // only step where the character itself enters the hash.
            chain += chain - chain + code * chain;
        }
        return Integer.rotateLeft(chain, 3) ^ mix ^ state;
    }

    /**
     * Returns a LinkedHashMap in the input's iteration order, and always a new map, even for null
     * input. Each key becomes namespace + key + a hex suffix taken from the running registers, so
     * one key can get different suffixes at different positions. Null keys or values become
     * "null". If two rewritten keys collide, the later put replaces the earlier value.
     */
    public Map<String, String> mangleKeys(Map<String, String> input, String namespace) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int token = 511382710;
        int alt = bits ^ 0x1e7b14b6;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (namespace == null) {
            namespace = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 2; round++) {
                state ^= state << (token & 0x1f);
            }
            // The product wraps on overflow, so this compares signed 32-bit results, not true
            // magnitudes.
            if (token * hash > hash) {
                Integer.rotateLeft(state, hash & 0x1f);
                Integer.rotateRight(token, seed & 0x1f);
                // The & binds tighter than ^, so (state & 0x1f) ^ state is state with its low five
                // bits cleared (for example 0x47 becomes 0x40). When the branch is not taken, alt
                // keeps its previous value.
                alt = (seed + token) * 765 + (state & 0x1f ^ (state | state));
            }
            token += (hash + alt) * 175 ^ (token + token) * 347;
            state = Integer.rotateLeft(alt, seed & 0x1f) ^ (alt + token) * 391;
            // Integer.toHexString prints the suffix as unsigned lowercase hex without leading
            // zeros, 1 to 8 characters (for example -1 gives "ffffffff").
            output.put(namespace + key + Integer.toHexString(Integer.rotateLeft(token, 7) + alt ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Walks the first 64 characters forward and appends each to the current chunk, closing the
     * chunk whenever bit 0 of the mixed value is zero. Every chunk therefore has at least one
     * character, and the chunks concatenate back to the first 64 characters. Null or empty text
     * yields an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1e7b11f8;
        if (text == null) {
            text = "";
        }
        int end = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < end; index++) {
            char code = text.charAt(index);
            int[] terms = new int[4];
            int base = state - (((0x1e7b11f8 | state) ^ 0x58) + (511382008 + state) * 981);
            terms[0] = base * 511382008;
            terms[1] = base - base;
            int shift = base & 0x1f;
            terms[2] = 511382008 << shift;
            terms[3] = mix >> shift;
            // Each pass sets mix to mix * (1 + terms[factor]), wrapping, so the four terms
            // compound in order.
            for (int factor = 0; factor < 4; factor++) {
                mix += terms[factor] * mix;
            }
            state = base ^ ((mix | 0x1e7b11f8) ^ mix & 0x171 ^ mix + code);
            mix -= (mix + 511382008) * 371;
            builder.append(code);
            // The tail check at the end of the method keeps a final chunk that never hit a zero
            // bit.
            if (((Integer.rotateLeft(511382008, 3) + mix ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) chunks.add(builder.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * The output has one slot per input element, up to 32, and is empty for null. The registers
     * carry over between elements, so each slot depends on every earlier step.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 511382075;
        int mix = reversed ^ 0x1e7b123b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc = acc + mix ^ (Integer.highestOneBit(seed) ^ mix);
            for (int round = 3; round > 0; round--) {
                int term = state ^ mix;
                // This parses as (acc + (rotated ^ term)) ^ term, because + binds tighter than ^.
                acc = acc + (Integer.rotateLeft(mix, state & 0x1f) ^ term) ^ term;
            }
            // This reads state ^ ((reverseBytes(seed) ^ mix) - (bitCount(acc) ^ mix)); the
            // subtraction is done before the outer xor.
            int next = state ^ (Integer.reverseBytes(seed) ^ mix) - (Integer.bitCount(acc) ^ mix);
            mix -= Integer.rotateLeft(next, seed & 0x1f);
            state = next ^ mix;
            out[index] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }
        return out;
    }

    /**
     * Same length rule as mixInts: min(length, 32), and empty for null. The state, mask and mix
     * registers carry across elements.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 511382877;
        int mask = reversed ^ 0x1e7b155d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.bitCount(mix);
            for (int stage = 0; stage < 2; stage++) {
                // The & binds first, so this xors state with mix after the bits of 0x16d are
                // cleared from it.
                state ^= (mix | mix) ^ mix & 0x16d;
            }
            for (int stage = 2; stage >= 0; stage--) {
                state += state ^ mask;
                // Stage runs 2, 1, 0, so mix is shifted right (unsigned) by a different amount
                // each pass before the xor.
                mask = (mask + seed) * 163 ^ mix >>> (stage & 0x1f);
            }
            mask = mask + ((mask + mask) * 387 - state * seed) + (state >>> (seed & 0x1f));
            int next = mix + (state * seed + Integer.rotateLeft(mask, seed & 0x1f));
            state -= mask ^ mask;
            mix = next - (Integer.lowestOneBit(next) ^ state);
            out[index] = Integer.rotateLeft(mix, 20) - mask ^ state;
        }
        return out;
    }

    /**
     * Each out[index] is the running wrapping sum of the packed words so far, so an entry is the
     * previous entry plus this step's word.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 511382206;
        int mix = bits ^ 0x1e7b12be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long result = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int step = 0; step < 3; step++) {
                mix += Integer.rotateRight(mix, mix & 0x1f);
            }
            int rounds = 3;
            int term = (Integer.lowestOneBit(state) ^ acc) - (state & 0xcf ^ (state | acc));
            int product;
            // The body runs for rounds 3, 2 and 1; product keeps the value from the last pass
            // (rounds = 1).
            do {
                // term ^ lowestOneBit(term) clears term's lowest set bit, and is 0 when term is 0.
                term = term - value - (term ^ Integer.lowestOneBit(term));
                product = term * rounds + (term ^ acc);
            } while (--rounds > 0);
            mix = term * product ^ product + value;
            acc = ((acc | value) ^ acc & 0x34a) - acc * acc;
            state = (acc | value) ^ acc & 0x10c;
            // The high half is the rotated expression shifted up 32. The & 0xffffffffL keeps acc's
            // sign from extending into the high half: an acc of -1 contributes 0xffffffffL, not
            // -1L.
            result += (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = result;
        }
        return out;
    }

    /**
     * Each output is the input times ((low 7 bits of a mix) + 1), a factor from 1 to 128, divided
     * by |mix| + 1, which is at least 1. The output's magnitude is therefore at most 128 times the
     * input's. Zero, NaN and infinities keep their kind. For example, a factor of 6 with mix = 2
     * maps 2.0 to 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int lanes = 511382566;
        int mix = reversed ^ 0x1e7b1426;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the double's IEEE
            // representation.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = lanes & 0x1f;
            int mixed = mix + ((state ^ lanes) + Integer.rotateLeft(lanes, shift));
            int next;
            // mixed * mixed can wrap negative, so this test is not a magnitude check on mixed.
            if (mixed * mixed < lanes) {
                int term = lanes - (Integer.rotateLeft(lanes, shift) + (state + lanes) * 867);
                next = term + (mixed + term + mixed * bits);
            } else {
                next = lanes + (state * state - Integer.rotateLeft(state, mixed & 0x1f));
            }
            for (int step = 0; step < 2; step++) {
                Integer.reverseBytes(state);
                state += Integer.rotateLeft(next, step & 0x1f);
            }
            // Clears the lowest set bit of state; a zero state gives 0.
            int low = Integer.lowestOneBit(state) ^ state;
            state += (low + state) * 295 + ((state | state) ^ state & 0xe8);
            lanes = next + Integer.rotateLeft(next, low & 0x1f);
            // mix is always even because it is lanes doubled.
            mix = lanes + lanes;
            out[index] = values[index] * (((Integer.rotateLeft(lanes, 30) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose computed signature equals target,
     * because later matches overwrite found. Returns -1 when nothing matches or values is null or
     * empty. Target also seeds the state, so it affects every signature.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int chain = 511382847;
        int mix = bits ^ 0x1e7b153f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int acc = (state ^ (state + chain) * 237 + (state - mix)) * mix;
            for (int loops = 3; loops >= 0; loops--) {
                // This is mix with bit 2 cleared, compared as a signed int against loops 3..0, so
                // a negative mix takes the first branch on every pass.
                if (((mix | mix) ^ mix & 4) <= loops) {
                    acc -= (Integer.highestOneBit(value) ^ mix) + Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    acc += Integer.rotateLeft(mix, acc & 0x1f);
                }
            }
            state = acc - Integer.rotateLeft(chain, seed & 0x1f);
            // Two bits give a value from 0 to 3, which picks the branch; 3 falls to the final
            // else.
            int select = (chain ^ mix) & 3;
            if (select == 0) {
                state -= mix - state;
            } else if (select == 1) {
                chain -= (value + state) * 783 + (chain + chain) * 821;
            } else if (select == 2) {
                state -= Integer.rotateRight(chain, mix & 0x1f) + ((value | mix) ^ mix & 0x138);
            } else if (select != 3) {
                mix += chain - chain + (chain - value);
            } else {
                state -= state - state + (state + state) * 869;
            }
            // Parsed as (rotateLeft(chain, 28) + mix) ^ state.
            if ((Integer.rotateLeft(chain, 28) + mix ^ state) == target) found = index;
        }
        return found;
    }

    /**
     * Output length is min(length, 32), and empty for null. Each slot combines the element with
     * vector and state carried from earlier elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int cipher = 511382838;
        int vector = reversed ^ 0x1e7b1536;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int round = 4;
            // Runs four times, because round goes 4, 3, 2, 1 with a pre-decrement.
            do {
                int term = vector + (Integer.lowestOneBit(state) ^ vector);
                vector = term + (cipher - cipher + (cipher ^ term));
            } while (--round > 0);
            // Reads (seed + state) ^ ((value + vector) * 837).
            int next = seed + state ^ (value + vector) * 837;
            vector ^= (state | state) ^ state & 0x206;
            // The arithmetic >> shift copies the sign bit, so a negative next shifts in ones.
            cipher = next ^ next >> (vector & 0x1f);
            out[index] = Integer.rotateLeft(cipher, 7) - vector ^ state;
        }
        return out;
    }

    /**
     * Sorts the derived values, not the inputs: each element is first mixed into out, then out is
     * selection-sorted in signed order. Descending order is used when the flag is set, ascending
     * otherwise. For n ≤ 32 the quadratic cost is small, and equal values can sit in any order
     * since they are identical ints.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int priority = 511381977;
        int alt = reversed ^ 0x1e7b11d9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = state + values[index] * priority;
            int mixed = value + priority ^ Integer.rotateLeft(value, priority & 0x1f);
            alt -= (seed + priority) * 157;
            for (int pass = 0; pass < 4; pass++) {
                // priority - priority is zero, so this sets mixed to 2 * mixed - seed.
                mixed += mixed - seed ^ priority - priority;
                priority += (Integer.reverse(priority) ^ mixed) - (Integer.lowestOneBit(seed) ^ alt);
            }
            // The shift applies to alt before the xor.
            state = mixed ^ alt << (priority & 0x1f);
            priority = (priority + priority) * 851 + (state + state);
            out[index] = Integer.rotateLeft(priority, 29) + alt ^ state;
        }
        // selection sort
        for (int i = 0; i < out.length; i++) {
            // For [5, -2, 9] ascending, the first pass finds -2 at index 1 and swaps it to the
            // front. When bestIndex equals i, the swap leaves the array unchanged.
            int bestIndex = i;
            int j = i + 1;
            while (j < out.length) {
                if (descending) {
                    if (out[j] > out[bestIndex]) bestIndex = j;
                } else {
                    if (out[j] < out[bestIndex]) bestIndex = j;
                }
                j++;
            }
            int swap = out[i];
            out[i] = out[bestIndex];
            out[bestIndex] = swap;
        }
        return out;
    }

    /**
     * Rewrites keys like mangleKeys, in input order, with "null" for null keys or values. Here the
     * registers never read the key text, so for a fixed seed the suffix depends only on the
     * entry's position.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String namespace) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 511382459;
        int key = reversed ^ 0x1e7b13bb;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;
        if (namespace == null) {
            namespace = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyValue = String.valueOf(entry.getKey());
            int base = mix - (state - mix - (key + key));
            int shift = base & 0x1f;
            int rotated = Integer.rotateLeft(key, shift);
            key ^= Integer.rotateRight(base, shift) ^ rotated;
            // Parsed as base ^ (((state + state) * 227) + (state + key)).
            int term = base ^ (state + state) * 227 + (state + key);
            mix = term ^ Integer.rotateRight(term, term & 0x1f);
            state ^= (state ^ key) - (state + mix);
            output.put(namespace + keyValue + Integer.toHexString(Integer.rotateLeft(mix, 3) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Walks the entries with an explicit iterator and keeps insertion order in the output. The
     * suffix mixes in each key's hashCode, so it depends on both the key and its position.
     */
    public Map<String, String> tagKeysIter(Map<String, String> input, String namespace) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int vector = 511382068;
        int alpha = bits ^ 0x1e7b1234;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;
        if (namespace == null) {
            namespace = "";
        }
        Iterator<Map.Entry<String, String>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] terms = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String keyValue = String.valueOf(entry.getKey());
            int hash = keyValue.hashCode();
            // alpha ^ alpha is zero, so state becomes 2 * state - seed.
            state += state - seed ^ (alpha ^ alpha);
            int beta = vector ^ (alpha + state ^ alpha + alpha);
            int gamma = alpha ^ Integer.rotateRight(beta, alpha & 0x1f);
            int hashShift = hash & 0x1f;
            terms[0] = gamma >> hashShift;
            int betaShift = beta & 0x1f;
            terms[1] = beta << betaShift;
            terms[2] = Integer.rotateLeft(beta, betaShift);
            terms[3] = Integer.bitCount(hash) ^ gamma;
            for (int cycle = 0; cycle < 4; cycle++) {
                state = (terms[cycle] + gamma) * 831;
            }
            alpha = gamma ^ ((state | beta) ^ state & 0x41 ^ (gamma ^ hash));
            vector = beta - (hash ^ state);
            for (int cycle = 0; cycle < 3; cycle++) {
                // The test is re-evaluated on each cycle because the branches change state, so one
                // call can mix both update forms.
                if (((vector | state) ^ vector & 0x13) > vector) {
                    state += Integer.rotateLeft(alpha, hashShift) ^ state - state;
                } else {
                    state ^= (state + alpha) * 251;
                }
            }
            output.put(namespace + keyValue + Integer.toHexString(Integer.rotateLeft(vector, 30) - alpha ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * A new IntHasher is created for every call. Its mixScalar result for value is combined with
     * seed, so the output also depends on whatever that helper returns.
     */
    public int mixWithHelper(int value) {
        int[] terms = new int[2];
        IntHasher helper = new IntHasher();
        int snapshot = helper.mixScalar(value);
        int mix = seed ^ snapshot;
        int gamma = 0x1e7b14bd ^ Integer.reverseBytes(mix);
        int delta = mix ^ snapshot ^ 0xbc;
        int acc = delta + ((gamma + delta) * 661 + (gamma + mix) * 139);
        int shifted = (mix << (acc & 0x1f)) + (mix - snapshot);
        int blend = acc & 0x2c1 ^ (acc | shifted);
        int result = shifted + (Integer.rotateRight(blend, blend & 0x1f) + Integer.rotateLeft(blend, mix & 0x1f));
        terms[0] = snapshot + blend;
        terms[1] = Integer.highestOneBit(mix) ^ blend;
        for (int index = 0; index < 2; index++) {
            // Parsed as result ^ ((terms[index] | result) ^ (result & 0x70)).
            result ^= (terms[index] | result) ^ result & 0x70;
        }
        return Integer.rotateLeft(blend, 16) + result ^ mix;
    }

    /**
     * Same output shape as mixIntsToLongs: a running wrapping sum of packed words, one per element
     * up to 32.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 511382840;
        int key = reversed ^ 0x1e7b1538;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long result = 0L;
        for (int counter = 0; counter < count; counter++) {
            int value = values[counter];
            int loop = 4;
            do {
                int term = acc - (acc - acc + (acc - seed));
                acc = term + (state ^ state ^ key - term);
            } while (--loop > 0);
            int next = state - (key >>> (key & 0x1f) ^ key + state);
            key = acc + acc;
            state = next - acc;
            // The low 32 bits come from acc masked to an unsigned value, and the high 32 bits from
            // the rotated expression, before the sum.
            result += (long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[counter] = result;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, last to first, reducing each to 32 bits by xoring its
     * halves; for example 0x0000000100000002L folds to 3. The final fold fills the low half of the
     * result, and a combined value fills the high half.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int fold = 511382203;
        int mix = bits ^ 0x1e7b12bb;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < lim; index++) {
            long word = values[lim - 1 - index];
            int w32 = (int) (word ^ word >>> 32);
            int alt = state - mix - ((fold | state) ^ fold & 0x39a);
            int shift = w32 & 0x1f;
            fold -= Integer.rotateLeft(alt, shift);
            int acc = state + (fold ^ fold ^ ((state | fold) ^ state & 0xfa));
            for (int loop = 0; loop < 2; loop++) {
                // bitCount(seed) ^ fold is compared as a signed int against acc on each of the two
                // passes.
                if ((Integer.bitCount(seed) ^ fold) > acc) {
                    acc ^= acc + alt - (alt ^ w32);
                } else {
                    alt -= loop;
                }
            }
            mix = (acc | fold) ^ acc & 0x1de;
            int next = acc + (Integer.reverseBytes(acc) ^ mix);
            // The outcome depends on signed wrapping: for a positive fold it holds only when next
            // + fold overflows.
            if (next + fold <= next) {
                // next - (next + next) equals -next, wrapping, so Integer.MIN_VALUE stays
                // unchanged.
                state = next - (next + next);
                mix = state >> shift;
            } else {
                state = Integer.rotateLeft(mix, shift);
            }
        }
        return (long) (Integer.rotateLeft(fold, 7) ^ state ^ mix) << 32 ^ fold & 0xffffffffL;
    }

    /**
     * Count is clamped to [0, 64], so a negative count gives an empty list. Because key starts as
     * seed ^ count, lists for different counts usually differ even in their first elements.
     */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int limit = 511382338;
        int mix = reversed ^ 0x1e7b1342;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int index = 0; index < lim; index++) {
            for (int counter = 0; counter < 3; counter++) {
                // key is fixed inside this loop, so only limit changes between the three checks,
                // and mix is reassigned whenever the test holds.
                if (key + key <= limit) mix = (key ^ limit) - (limit + limit);
                else limit += mix * counter;
            }
            key = (key + mix) * 935 + (limit << (seed & 0x1f));
            limit = limit ^ (key ^ index) + Integer.rotateLeft(limit, key & 0x1f) ^ ((mix | key) ^ mix & 0xd4 ^ key + mix);
            // Each element packs the rotated expression into the high half and limit, masked
            // unsigned, into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(limit, 6) - mix ^ key) << 32 ^ limit & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same clamping as generateLongs. Here counter runs from lim - 1 down to 0, so later elements
     * see smaller counters.
     */
    public List<Long> generateLongsAlt(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int limit = 511382494;
        int mix = reversed ^ 0x1e7b13de;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, count));
        for (int index = 0; index < lim; index++) {
            int counter = lim - 1 - index;
            int alt = key + (Integer.rotateRight(key, limit & 0x1f) - (limit + counter));
            for (int beta = 0; beta < 4; beta++) {
                // For beta 0 this holds when mix ≥ 0, and for beta 1 it always holds. For beta 2
                // and 3 it depends on wrapped products.
                if (mix * beta <= mix) {
                    limit += Integer.rotateRight(alt, seed & 0x1f);
                } else {
                    limit ^= (mix + beta) * 467 ^ (Integer.reverse(beta) ^ alt);
                }
            }
            int[] terms = new int[3];
            key = alt - (alt - alt - limit * mix);
            int next = mix + Integer.rotateLeft(key, key & 0x1f);
            mix = next - (Integer.rotateRight(key, limit & 0x1f) - (key >>> (next & 0x1f)));
            terms[0] = Integer.reverse(limit) ^ limit;
            terms[1] = (key | counter) ^ key & 0x1ac;
            terms[2] = key - counter;
            for (int step = 0; step < 3; step++) {
                limit ^= (mix >>> (mix & 0x1f)) + ((terms[step] | key) ^ key & 0x3a1);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(limit, 9) - mix ^ key) << 32 ^ limit & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first, so the chunks hold reversed text: "abc" is
     * visited as c, b, a, and the chunks join to "cba". A chunk closes when bits 1 and 2 of the
     * mixed value are both zero, and any remainder is added at the end.
     */
    public List<String> splitText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int delta = 511382766;
        int mix = bits ^ 0x1e7b14ee;
        if (text == null) {
            text = "";
        }
        int end = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < end; index++) {
            char code = text.charAt(end - 1 - index);
            int acc = mix - (state + delta ^ delta + code);
            int round = 0;
            // The while loop runs exactly once.
            while (round < 1) {
                state = (seed | delta) ^ delta & 0x3e5;
                acc = (acc + delta) * 9 ^ ((delta | state) ^ delta & 0x1a);
                round++;
            }
            int gap = state - acc;
            mix = acc ^ Integer.rotateRight(state, seed & 0x1f) + gap;
            int next = delta - (acc - seed - gap) - ((Integer.bitCount(mix) ^ mix) + ((state | code) ^ state & 0x2b4));
            for (int guard = 0; guard < 4; guard++) {
                next = next + ((Integer.reverseBytes(state) ^ mix) - (mix + state)) - ((state >>> (seed & 0x1f)) - (mix ^ mix));
            }
            delta = next + (state ^ mix);
            builder.append(code);
            if (((Integer.rotateLeft(delta, 14) - mix ^ state) & 6) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) result.add(builder.toString());
        return result;
    }

    /**
     * Walks the first 64 characters forward, appending each to the current chunk and closing it
     * when bit 1 of the mixed value is zero. The chunks concatenate to the input prefix, and null
     * or empty text gives an empty array.
     */
    public String[] chunkText(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 511382052;
        int counter = reversed ^ 0x1e7b1224;
        if (text == null) {
            text = "";
        }
        int end = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < end; index++) {
            char code = text.charAt(index);
            int base = counter + (counter + seed - Integer.rotateRight(mix, seed & 0x1f));
            int shift = state & 0x1f;
            counter = base ^ base << shift;
            // Subtraction binds before &, so digit is (state - counter) & 3, a value from 0 to 3
            // that chooses which register to update.
            int digit = state - counter & 3;
            if (digit == 0) state += state >>> (code & 0x1f);
            else if (digit == 1) mix ^= (counter + state) * 143;
            else if (digit == 2) state += Integer.rotateRight(counter, counter & 0x1f);
            else if (digit == 3) counter ^= counter * mix + (state - seed);
            else mix = Integer.rotateRight(mix, shift);
            // The character enters here through mix * code, after the branch update.
            state += (counter + seed) * 727 + mix * code;
            mix ^= (counter << (seed & 0x1f)) + (seed ^ state);
            chunk.append(code);
            if (((Integer.rotateLeft(mix, 11) - counter ^ state) & 2) == 0) {
                pieces.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) pieces.add(chunk.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Mixes one int with seed in a fixed sequence with no loop over input. The output is a pure
     * function of value and seed.
     */
    public int mixInt(int value) {
        int base = seed ^ value;
        int mix = Integer.reverse(base) ^ 0x1e7b12ee;
        int term = 511382254 + (base - value ^ (Integer.lowestOneBit(mix) ^ mix));
        int acc = term + (mix * seed - (mix + mix));
        int current = acc ^ mix + acc;
        // A rotation equals its input when seed & 0x1f is 0, or when base is 0 or -1, so those
        // cases take the else branch.
        if (Integer.rotateLeft(base, seed & 0x1f) != base) {
            mix ^= ((seed | base) ^ base & 0x2ad) + (mix + base);
        } else {
            current -= current * base - Integer.rotateRight(mix, seed & 0x1f);
        }
        int next = base ^ base - base + (Integer.reverseBytes(mix) ^ current);
        for (int step = 0; step < 2; step++) {
            // The condition is rechecked on the second pass because the first pass may change next
            // or current.
            if ((seed ^ next) != current) {
                next -= current ^ value;
            } else {
                current -= (mix + next) * 69;
            }
        }
        int result = next + (seed * current - (mix + current) * 743);
        return Integer.rotateLeft(current, 3) - mix ^ result;
    }

    /**
     * Like hashText: at most 64 characters, read last to first, with key xor seed as the starting
     * mix. A null text hashes like "".
     */
    public int hashStringSeeded(String text, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int chain = 511382883;
        int state = reversed ^ 0x1e7b1563;
        if (text == null) {
            text = "";
        }
        int end = Math.min(text.length(), 64);
        for (int round = 0; round < end; round++) {
            char code = text.charAt(end - 1 - round);
            if (state - chain >= code) {
                int shift = chain & 0x1f;
                int rotatedMix = Integer.rotateRight(mix, shift);
                mix = mix - (rotatedMix ^ state + seed) - ((state >>> (seed & 0x1f)) + Integer.rotateRight(state, shift));
            }
            int rotatedState = Integer.rotateLeft(state, state & 0x1f);
            // The two mix terms cancel, so this sets mix to lowestOneBit(seed); for the initial
            // odd seed that is 1.
            mix ^= Integer.lowestOneBit(seed) ^ mix;
            chain = rotatedState + (state - code + (state << (rotatedState & 0x1f)));
        }
        return Integer.rotateLeft(chain, 2) + state ^ mix;
    }

    /**
     * Folds value with seed in a fixed number of steps and returns result ^ (rotateLeft(key, 17) +
     * (result >>> (key & 0x1f))).
     */
    public int mixValue(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix) ^ 0x1e7b12a4;
        int key = 511382180 - (Integer.rotateRight(511382180, mix & 0x1f) ^ (Integer.reverse(seed) ^ bits));
        int acc = mix - (Integer.rotateLeft(bits, bits & 0x1f) ^ (key + mix) * 911);
        int result = acc - (Integer.rotateRight(acc, seed & 0x1f) + (value + bits)) + Integer.rotateRight(bits, key & 0x1f);
        for (int cyc = 0; cyc < 3; cyc++) {
            // The & binds first, so this reads (result | bits) ^ (result & 0x7f), compared against
            // bits on each of the three cycles.
            if (((result | bits) ^ result & 0x7f) != bits) {
                result = (Integer.reverseBytes(key) ^ key) + ((result | key) ^ result & 0x392);
            } else {
                key -= result - result;
            }
        }
        return result ^ Integer.rotateLeft(key, 17) + (result >>> (key & 0x1f));
    }

    /**
     * Combines both ints with seed, then runs Euclid's algorithm on adjusted operands and xors the
     * resulting divisor with the mixed terms.
     */
    public long mixPair(int first, int second) {
        int mix = first ^ second ^ seed;
        int bits = Integer.bitCount(mix);
        int key = bits ^ 0x1e7b14ed;
        for (int k = 0; k < 4; k++) {
            // key cancels, so each pass adds 511382765, and the four passes add four times that
            // constant, wrapping.
            mix = mix + key - (key - 511382765);
        }
        int shifted = mix ^ 511382765 >> (first & 0x1f);
        int base = shifted - ((key | seed) ^ key & 0x261 ^ shifted - shifted);
        int offset = key + ((seed ^ 0x1e7b14ed) - bits);
        int term = 511382765 + ((base + base) * 65 ^ offset - 511382765);
        int cleared = term ^ term;
        int tail = cleared ^ Integer.rotateLeft(cleared, cleared & 0x1f);
        // Math.abs on the widened long keeps Integer.MIN_VALUE positive (2147483648), and the + 1
        // keeps both operands at least 1, so the loop never divides by zero.
        long prod = Math.abs((long) first) + (base & 0xff) + 1L;
        long otherProd = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (otherProd != 0) {
            long tmp = prod;
            prod = otherProd;
            // For operands 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), leaving prod = 6,
            // their greatest common divisor.
            otherProd = tmp % otherProd;
        }
        return prod ^ (base ^ Integer.rotateLeft(tail, 5) + offset);
    }

    /**
     * Same shape as mixPair, with different register mixing before the operands are adjusted.
     */
    public long mixPairAlt(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int key = 511382133;
        int alt = reversed ^ 0x1e7b1275;
        int base;
        // & binds before ^, so the left side is mix with the bits of 0x1e6 cleared; the first
        // branch runs only when that equals alt.
        if (((mix | mix) ^ mix & 0x1e6) == alt) {
            key = 0x1e7b1275 ^ mix - seed;
            base = seed * mix - alt * mix;
        } else {
            base = alt + mix ^ alt;
        }
        int term = (mix ^ seed) + (Integer.reverseBytes(first) ^ key);
        int k = term - key * seed;
        int tail = base ^ base ^ key - (key ^ key) - seed;
        int extra = base - (k >>> (base & 0x1f));
        long prod = Math.abs((long) first) + (k & 0xff) + 1L;
        long otherProd = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (otherProd != 0) {
            long tmp = prod;
            prod = otherProd;
            otherProd = tmp % otherProd;
        }
        return prod ^ (k ^ Integer.rotateLeft(tail, 6) + extra);
    }

    /**
     * Like mixIntsToLongs, except that each packed word is xored into word rather than added, so
     * each entry is the xor of all packed words so far.
     */
    public long[] scrambleIntsToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int key = 511382356;
        int alt = reversed ^ 0x1e7b1354;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long word = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = key & 0x1f;
            int bits = alt + (Integer.rotateRight(key, shift) ^ key + key) - (state << shift);
            // Parsed as (key + value) & 3; modes 2 and 3 both take the last branch.
            int mode = key + value & 3;
            if (mode == 0) {
                bits ^= bits >>> shift ^ bits >> (seed & 0x1f);
            } else if (mode == 1) {
                state += seed + key - Integer.rotateRight(state, value & 0x1f);
            } else {
                state -= Integer.bitCount(seed) ^ state;
            }
            key -= (state | state) ^ state & 0x1cb;
            for (int half = 2; half >= 0; half--) {
                int term = key - (bits + value) * 73;
                key = term - (term - half - state * half);
            }
            alt = bits + bits ^ Integer.rotateLeft(state, seed & 0x1f);
            word ^= (long) (Integer.rotateLeft(key, 19) + alt ^ state) << 32 ^ key & 0xffffffffL;
            out[index] = word;
        }
        return out;
    }

    /**
     * Sends each of up to 32 elements to bucket 0, 1 or 2 and stores value ^ key, not the original
     * value. Map keys appear in the order their bucket is first used, and list order follows the
     * input.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int pivot = 511382172;
        int key = reversed ^ 0x1e7b129c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            if (key - state <= pivot) {
                int term = state ^ (Integer.rotateRight(key, pivot & 0x1f) ^ pivot * value);
                key -= (Integer.bitCount(value) ^ term) - Integer.rotateRight(term, term & 0x1f);
            } else {
                pivot += state & 0x26b ^ (seed | state);
            }
            int shift = value & 0x1f;
            state = pivot >> shift;
            key = key + value + (state + pivot);
            pivot += (key >>> shift) - (pivot - pivot);
            // Masking with 0x7fffffff clears the sign bit so % 3 is never negative; for example -7
            // masks to 2147483641, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(pivot, 5) ^ state ^ key) & 0x7fffffff) % 3;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ key));
        }
        return out;
    }

    /**
     * Rewrites keys in input order like the other map methods, with a hex suffix driven by each
     * key's hashCode and the running registers.
     */
    public Map<String, String> encodeEntries(Map<String, String> input, String namespace) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int key = 511382657;
        int addend = reversed ^ 0x1e7b1481;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (namespace == null) {
            namespace = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String keyValue = String.valueOf(entry.getKey());
            int hash = keyValue.hashCode();
            int base = addend + ((addend ^ seed) + (seed + key));
            for (int round = 0; round < 4; round++) {
                key ^= (base + state) * 373 - Integer.rotateRight(base, base & 0x1f);
            }
            int shift = hash & 0x1f;
            addend = base ^ Integer.rotateLeft(base, shift);
            // The inner state cancels, leaving state equal to the key's hash.
            state ^= state ^ hash;
            // This branch runs only in the rare case where bitCount(key) ^ key equals the hash;
            // otherwise key is rebuilt from addend.
            if ((Integer.bitCount(key) ^ key) == hash) {
                state = addend >> shift ^ addend - seed;
                key += (state + addend) * 189;
            } else {
                key = (Integer.lowestOneBit(addend) ^ addend) + (key + addend);
            }
            out.put(namespace + keyValue + Integer.toHexString(Integer.rotateLeft(key, 14) + addend ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, reading each row right to left and skipping
     * null rows. Rows may differ in length. The result packs the accumulator into the low half and
     * a mixed value into the high half.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accumulator = 511382480;
        int mix = reversed ^ 0x1e7b13d0;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++) {
                int value = matrix[r][colCount - 1 - c];
                Integer.bitCount(accumulator);
                // Parsed as mix ^ value ^ (accumulator - value).
                int local = mix ^ value ^ accumulator - value;
                int term = mix - (mix << (seed & 0x1f) ^ (mix + mix) * 25);
                mix = term ^ term << (term & 0x1f);
                for (int i = 0; i < 2; i++) {
                    int shift = value & 0x1f;
                    accumulator = (accumulator << shift) - Integer.rotateLeft(local, shift);
                    local ^= Integer.lowestOneBit(mix) ^ accumulator;
                }
                state = (accumulator >> (accumulator & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f)) + local;
            }
        }
        return (long) (Integer.rotateLeft(accumulator, 30) + mix ^ state) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Like findIndex: returns the last of the first 32 indices whose signature equals target, or
     * -1 if none matches.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int chain = 511382514;
        int key = reversed ^ 0x1e7b13f2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < limit; i++) {
            int digit = values[i];
            int acc = state - ((chain << (state & 0x1f)) + (chain << (key & 0x1f)));
            if (key << (chain & 0x1f) > acc) {
                int term = chain ^ ((key | chain) ^ key & 0x302 ^ Integer.rotateRight(key, acc & 0x1f));
                chain = term + (Integer.lowestOneBit(term) ^ key);
            } else {
                // acc ^ acc cancels, so acc becomes lowestOneBit(digit) ^ acc.
                acc = acc ^ acc ^ (Integer.lowestOneBit(digit) ^ acc);
            }
            chain -= Integer.bitCount(digit) ^ chain;
            state = acc + ((digit + chain) * 149 ^ (chain + key) * 555);
            key += chain ^ key;
            if ((Integer.rotateLeft(chain, 18) - key ^ state) == target) index = i;
        }
        return index;
    }

    /**
     * Mixes two ints with seed in a fixed sequence and returns one int. The select value is from 0
     * to 3, with 2 and 3 sharing the last branch.
     */
    public int mixPairInt(int first, int second) {
        int mix = Integer.reverseBytes(second ^ first ^ seed) ^ 0x1e7b12f8;
        int mask = (mix >>> 24) + (Integer.bitCount(mix) ^ 0x1e7b12f8);
        int rounds = 3;
        int select = ((mask | mix) ^ mask & 0x94) & 3;
        if (select == 0) {
            mix -= 511382376;
        } else if (select == 1) {
            mask = 511382264 - mask - (mask & 0x2fa ^ (mask | mask));
        } else {
            mix ^= seed * mix + Integer.rotateLeft(511382264, mix & 0x1f);
        }
        int pivot = ((seed | mask) ^ mask & 0x144) - 1538773056;
        // Runs three times, because rounds goes 3, 2, 1.
        do {
            int term = mask - (Integer.rotateRight(pivot, seed & 0x1f) ^ mix - mix);
            mask = term ^ (Integer.reverse(seed) ^ term);
        } while (--rounds > 0);
        int result = (mix ^ ((mask | mask) ^ mask & 0x97)) - ((first ^ pivot) - Integer.rotateRight(pivot, pivot & 0x1f));
        return Integer.rotateLeft(pivot, 28) + result ^ mask;
    }

    /**
     * Same Euclid-based combination as mixPair, with p and q adjusted by low bytes of hash and key
     * so that both stay at least 1.
     */
    public long combineLongPair(int first, int second) {
        int mix = first ^ second ^ seed;
        int reversed = Integer.reverse(mix);
        int key = 511382774;
        int alt = reversed ^ 0x1e7b14f6;
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(mix, seed & 0x1f) <= key) {
                key ^= (alt + key) * 619;
            } else {
                mix -= alt + key;
            }
        }
        int base = alt - (key - seed);
        int acc = mix + ((base + base) * 319 ^ (mix ^ first));
        int next = key + 1;
        int term = acc ^ (next ^ next) + (key + acc);
        int hash = term + (seed + term + (next - next));
        int temp = next ^ Integer.rotateRight(hash, next & 0x1f);
        long p = Math.abs((long) first) + (hash & 0xff) + 1L;
        long q = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        return p ^ (hash ^ Integer.rotateLeft(key, 29) - temp);
    }

    /**
     * Returns 11 counters. Each of the min(length, 64) steps adds 1 to 4 to one counter, so the
     * counters sum to between n and 4n for n steps. Null text gives all zeros.
     */
    public int[] histogramText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int score = 511382007;
        int mix = bits ^ 0x1e7b11f7;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int step = 0; step < size; step++) {
            text.charAt(size - 1 - step);
            int term = state >> (mix & 0x1f) ^ (state ^ mix);
            int mod = seed * term & 3;
            if (mod == 0) {
                score -= Integer.bitCount(mix) ^ score;
            } else if (mod == 1) {
                score = term * term;
            }
            state = ((mix | score) ^ mix & 0x339) - (score - score);
            for (int pass = 0; pass < 2; pass++) {
                if (((state | mix) ^ state & 0x189) != state) {
                    mix -= (score | score) ^ score & 6;
                } else {
                    score ^= Integer.bitCount(seed) ^ state;
                }
            }
            mix = score ^ state;
            // The masked value % 11 picks a bin from 0 to 10, and (mix & 3) + 1 is the amount
            // added.
            counts[((Integer.rotateLeft(score, 14) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed in a fixed sequence. select is (acc - key) & 3, so exactly one of
     * the four branches runs.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix) ^ 0x1e7b158b;
        int key = 0x1e7b158b ^ (mix ^ bits);
        int acc = mix - (key + value ^ ((mix | key) ^ mix & 0x25d));
        int select = acc - key & 3;
        if (select == 0) {
            bits = bits + bits - Integer.rotateLeft(acc, bits & 0x1f);
        } else if (select == 1) {
            key -= value + bits;
        } else if (select == 2) {
            acc ^= value * acc;
        } else {
            key += ((seed | acc) ^ acc & 0x36f) - value * bits;
        }
        for (int i = 0; i < 2; i++) {
            // Each pass multiplies key by 1578, wrapping, so the two passes multiply it by 1578
            // squared modulo 2^32.
            key = (key + key) * 789;
        }
        int shift = key & 0x1f;
        int result = acc - key ^ key << shift ^ bits;
        // & binds first, then - binds before ^, so this is (acc & 0xa0) ^ (seed | acc) ^
        // rotateRight(result, shift) ^ (rotateLeft(key, 28) - result).
        return acc & 0xa0 ^ (seed | acc) ^ Integer.rotateRight(result, shift) ^ Integer.rotateLeft(key, 28) - result;
    }
}
