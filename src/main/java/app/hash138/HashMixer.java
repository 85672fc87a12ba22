/*
 * Turns int arrays, strings, string maps, matrices, byte arrays and single ints into deterministic
 * outputs: counts, chunk lists, buckets, sorted keys, encoded strings, packed longs and scrambled
 * ints. Each routine sets up its own local working words from the public seed field and per-method
 * literals, then updates them step by step as it walks the input, so later outputs depend on
 * earlier input. Inputs are capped at 32 array entries, 64 characters or generated items, and
 * 16x16 matrix cells, and null inputs are treated as empty. No method writes to a field, so calls
 * can come in any order, but assigning a new seed changes all later results.
 */
package app.hash138;

import app.hash77.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds two fields and only instance methods; the methods read seed when called, so instances with
 * different seed values give different results for the same input.
 */
public final class HashMixer {
    /**
     * Assigned once, in the constructor, and not changed afterwards.
     */
    public final long salt;
    /**
     * Public and mutable; many methods read it several times during one call, so reassigning it
     * between calls changes every later result.
     */
    public int seed = 646909;

    /**
     * Sets the final salt; seed keeps its field initializer.
     */
    public HashMixer() {
        salt = 248993719L;
    }

    /** Counts up to 32 symbols; keys are the trimmed symbol plus a 5-bit hex tag. */
    public Map<String, Integer> countOccurrences(String[] syms) {
        // The working words start from seed and carry across the whole loop, so a symbol's tag
        // depends on every symbol before it, not only on its own text.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 248994579;
        int mix = reversed ^ 0xed75b13;
        // A null array means no iterations and an empty map; longer arrays are cut to their first
        // 32 entries, so 40 symbols give 32 passes.
        int count = syms == null ? 0 : Math.min(syms.length, 32);
        // LinkedHashMap keeps the keys in the order they were first counted.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < count; idx++) {
            String sym = syms[idx];
            int hash;
            // A null element hashes as 0 and later gets an empty text part, so it is counted under
            // its tag alone.
            if (sym == null) {
                hash = 0;
            } else {
                // The hash uses the untrimmed text, while the key below uses the trimmed text, so
                // " a" and "a" share key text but feed different hashes into the state.
                hash = sym.hashCode();
            }
            int work = acc - acc * state;
            int rounds = 4;
            // This do-while starts rounds at 4 and runs the body exactly four times.
            do {
                int folded = (state | state) ^ state & 0x22;
                state = Integer.rotateRight(mix, state & 0x1f) + folded;
                work += Integer.rotateLeft(mix, work & 0x1f) + (work - mix);
            } while (--rounds > 0);
            int fieldSeed = seed;
            int shifted = state - (work >>> (fieldSeed & 0x1f));
            state = shifted - (shifted - work + (shifted ^ hash));
            int scrambled = work - ((state + work) * 33 + (mix + work) * 915);
            if ((state + fieldSeed) * 57 <= mix) {
                acc = state - fieldSeed;
            } else {
                acc = scrambled - ((mix ^ hash) - (scrambled - fieldSeed));
            }
            mix -= mix * mix - (hash ^ state);
            String original = syms[idx];
            // The key is the trimmed symbol followed by a hex tag in 0..31, one or two digits;
            // symbol " ab " with tag value 26 gives key "ab1a". The state differs at each
            // position, so equal symbols can land under different keys.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1f);
            // The first sighting of a key stores 1; each later sighting stores the previous count
            // plus 1.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Mixes up to 32 values into longs, accumulated by subtraction. */
    public long[] hashIntsToLongs(int[] values) {
        // The working words evolve through the loop, so out[i] depends on values[0..i], not on
        // values[i] alone.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 248994309;
        int mix = reversed ^ 0xed75a05;
        int count;
        // A null array gives an empty result array; more than 32 values are truncated to the first
        // 32.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.reverseBytes(mix);
            state += Integer.rotateLeft(state, value & 0x1f);
            // Three rounds of multiply-add stir state and acc together before the value is folded
            // into mix.
            for (int round = 0; round < 3; round++) {
                state += (acc + state) * 559;
                acc += Integer.rotateRight(state, round & 0x1f) - (state + round) * 551;
            }
            mix = state >> (state & 0x1f) ^ value * acc;
            acc ^= Integer.rotateRight(acc, mix & 0x1f);
            // Packs a 64-bit word: the high 32 bits are the mixed int and the low 32 bits are acc
            // masked with 0xffffffffL, so acc's sign does not spread into the high half. The word
            // is subtracted from running, so out[i] is the negated wrapping sum of words 0..i.
            running -= (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /** Splits the reversed string (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitChunks(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248994647;
        int mix = swapped ^ 0xed75b57;
        // A null string is read as empty, which yields an empty list.
        if (str == null) {
            str = "";
        }
        // Only the first 64 characters take part.
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are taken from the end of that prefix toward its start, so "abc" is read
            // as c, b, a and the chunks come out in reversed text order.
            char ch = str.charAt(limit - 1 - idx);
            // Two rounds; only the first arm folds in the character, through the rotation amount.
            for (int round = 0; round < 2; round++) {
                if ((state + state) * 505 != mix) {
                    acc ^= Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    state += Integer.rotateRight(mix, seed & 0x1f) - (state ^ acc);
                }
            }
            Integer.rotateLeft(state, ch & 0x1f);
            int fieldSeed = seed;
            acc -= acc + mix;
            state = (mix + acc) * 275 ^ mix + fieldSeed;
            mix ^= fieldSeed + state ^ acc * fieldSeed;
            // The character is appended before the cut test, so a chunk always ends with the
            // character that triggered the cut and is never empty.
            builder = builder.append(ch);
            // A cut happens when bit 2 (value 4) of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk, so concatenating all chunks gives the
        // reversed prefix exactly.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Scales up to 32 values by a hash-derived factor and divisor. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 248994084;
        int mix = reversed ^ 0xed75924;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern feed the hash; the cast drops the sign,
            // the exponent and the high mantissa bits. For 1.0 those low bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = acc ^ seed + mix;
            // The low five bits of the pattern give a shift and rotation amount in 0..31.
            int shift = bits & 0x1f;
            int folded = state + ((bits | base) ^ base & 0x1e7 ^ Integer.rotateRight(state, shift));
            int fieldSeed = seed;
            int blended = base ^ ((base | fieldSeed) ^ base & 0xc) - (base >> (mix & 0x1f));
            state = mix - folded ^ blended - fieldSeed;
            acc = blended ^ (mix >>> shift) + mix * state;
            // Four rounds, each folding mix, acc and seed into state.
            for (int round = 0; round < 4; round++) {
                state = state ^ state + mix + ((acc | acc) ^ acc & 0x2c1) ^ mix ^ acc - seed;
            }
            // The multiplier is the low 7 bits plus 1.0, so it is 1..128; the divisor is |mix| +
            // 1, which is at least 1, so there is no division by zero. Casting mix to double
            // before Math.abs keeps Integer.MIN_VALUE positive at 2147483648.0. With a masked
            // value of 9 and mix -4, the input 2.0 becomes 2.0 * 10 / 5 = 4.0. NaN stays NaN and
            // infinities stay infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // The target is mixed into the starting state, so the same values are tested differently
        // for different targets.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 248993831;
        int mix = reversed ^ 0xed75827;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // -1 is returned when the array is null or empty, or when no mixed value matches.
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix -= mix + state;
            acc = acc + (mix - state + Integer.rotateRight(state, state & 0x1f)) - ((mix | mix) ^ mix & 0xd9);
            state ^= Integer.rotateLeft(mix, acc & 0x1f) - (mix >>> (value & 0x1f));
            for (int round = 0; round < 2; round++) {
                mix = mix & 0x1e ^ (mix | mix) ^ ((seed | mix) ^ mix & 0x2c2);
                state -= mix - mix ^ (acc ^ mix);
            }
            // There is no early exit: a later match overwrites an earlier one, so the last
            // matching index among the first 32 wins. Matches at 3 and 7 return 7.
            if ((Integer.rotateLeft(acc, 25) ^ state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Builds hash-derived keys for up to 32 values and selection-sorts them. */
    public int[] sortInts(int[] values, boolean descending) {
        // The keys come from the running state words, which advance once per slot; the output
        // holds one key per slot.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248994159;
        int mix = bits ^ 0xed7596f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] keys = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // remaining counts 2, 1, 0, so there are three rounds, and it also sets the arithmetic
            // shift applied to state.
            for (int remaining = 2; remaining >= 0; remaining--) {
                mix -= acc - acc - (acc + state) * 137;
                state += ((seed | state) ^ state & 0x65) - (state >> (remaining & 0x1f));
            }
            int folded = state ^ Integer.rotateLeft(state, mix & 0x1f) + (Integer.highestOneBit(acc) ^ mix);
            acc *= mix;
            for (int round = 0; round < 2; round++) {
                acc *= seed;
            }
            mix = ((folded | folded) ^ folded & 0x128) - acc * acc;
            state = folded ^ Integer.lowestOneBit(mix);
            // The returned array holds these keys, not the input values.
            keys[idx] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        // Selection sort: for each position, the rest of the array is scanned for the smallest
        // key, or the largest when descending, and that key is swapped into place. With at most 32
        // keys this is at most 496 comparisons. Equal keys are identical ints, so the order of
        // ties makes no visible difference.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? keys[other] > keys[best] : keys[other] < keys[best]) {
                    best = other;
                }
            }
            int swap = keys[pos];
            keys[pos] = keys[best];
            keys[best] = swap;
        }
        return keys;
    }

    /** Combines two ints into one mixed int. */
    public int mixPair(int first, int second) {
        // first, second and seed are XORed, so swapping first and second gives the same combined
        // word. first is later folded in alone through Integer.reverse, so the result is not
        // symmetric overall.
        int combined = second ^ first ^ seed;
        int mix = Integer.bitCount(combined) ^ 0xed75974;
        int acc = combined + (mix + mix) * 347 + (mix ^ mix) ^ 0xed;
        // Two rounds, each reflecting mix against a literal and re-masking acc.
        for (int round = 0; round < 2; round++) {
            mix = 519124484 - mix;
            acc = (acc | 0xed75974) ^ 0x104;
        }
        int folded = mix + (Integer.rotateLeft(mix, acc & 0x1f) + (Integer.reverse(first) ^ 0xed75974));
        // + binds before ^, so the rotated term is XORed with acc and folded.
        return Integer.rotateLeft(248994164 + ((acc | 0xed75974) ^ acc & 0x37e), 29) ^ acc ^ folded;
    }

    /** Hashes up to 16x16 cells of a matrix into one long. */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248993831;
        int mix = swapped ^ 0xed75827;
        // A null matrix processes no cells and returns the packed starting words; at most 16 rows
        // are read.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped and leave the state unchanged; each other row is capped at the
            // smaller of its own length and 16, so ragged rows are handled.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int blended = state ^ (state + value) * 285;
                    mix += Integer.reverse(acc) ^ acc;
                    int shift = acc & 0x1f;
                    int rotated = blended + (Integer.rotateLeft(blended, shift) ^ mix >> (seed & 0x1f));
                    int folded = rotated + (((rotated | mix) ^ rotated & 0x4c) + ((acc | rotated) ^ acc & 0x27c));
                    // Two bits of the rotated word choose the update: 0 replaces acc with mix
                    // rotated by the cell value, 1 rewrites mix from itself and acc, and 2 or 3
                    // add a scaled cell value to folded.
                    int branch = Integer.rotateLeft(folded, shift) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            folded += (value + folded) * 153;
                        } else {
                            mix ^= mix * acc - Integer.rotateRight(mix, folded & 0x1f);
                        }
                    } else {
                        acc = Integer.rotateLeft(mix, value & 0x1f);
                    }
                    state = folded + (((acc | folded) ^ acc & 0xae) + Integer.rotateLeft(folded, seed & 0x1f));
                }
            }
        }
        // The high 32 bits hold the mixed int and the low 32 bits hold acc, masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Buckets up to 32 mixed values, last first, into 16 hash buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 248994687;
        int mix = reversed ^ 0xed75b7f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // LinkedHashMap lists buckets in the order they are first filled, which follows the
        // reversed walk.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            // Values are visited from the last of the first 32 back to the first; for 3 values the
            // indexes are 2, 1, 0.
            int value = values[count - 1 - idx];
            int rounds = 2;
            int fieldSeed;
            // The do-while runs at least once, which guarantees fieldSeed is assigned before it is
            // used after the loop; here it runs twice.
            do {
                int spread = mix ^ acc;
                fieldSeed = seed;
                acc = acc ^ spread - (acc + fieldSeed) * 103 ^ (state + mix) * 597;
            } while (--rounds > 0);
            int blended = acc ^ fieldSeed + acc;
            acc = blended - blended * mix;
            state ^= (acc | mix) ^ acc & 0x2cb ^ mix * state;
            // remaining runs 3 down to 0, four passes; mix changes only on a pass where seed ^ acc
            // equals the pass number.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((seed ^ acc) != remaining) {
                    state ^= state * acc;
                } else {
                    mix += state - mix;
                }
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder lies in 0..15; a word
            // of -7 becomes 2147483641, which leaves 9.
            int bucket = ((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The lists store value ^ mix, not the raw values, in visit order.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Scrambles a single int. */
    public int mixInt(int value) {
        // The input and seed are XORed first; the popcount of that word sets mix and the shift
        // amount.
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 248993908;
        int mix = bits ^ 0xed75874;
        Integer.highestOneBit(248993908);
        int shift = mix & 0x1f;
        for (int round = 0; round < 4; round++) {
            acc ^= mixed * mix;
        }
        int shifted = mixed ^ mix >>> shift;
        int folded = acc + (acc - mix + (Integer.lowestOneBit(seed) ^ shifted));
        int fieldSeed = seed;
        // Additive operators bind before ^, so this is (shifted - (...)) ^ (rotateLeft(folded, 9)
        // + mix).
        return shifted - (mix - fieldSeed ^ (mix + fieldSeed) * 61) ^ Integer.rotateLeft(folded, 9) + mix;
    }

    /** Scrambles a single int through a constant-selected branch. */
    public int mixValue(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int acc = 248994440;
        // Additive terms bind before ^, so mix is reversed ^ literal ^ ((state >> n) + reversed),
        // where n is value's low five bits.
        int mix = reversed ^ 0xed75a88 ^ (state >> (value & 0x1f)) + reversed;
        // The branch index is computed from literals alone, so every call takes the same arm
        // whatever value and seed are.
        int branch = Integer.rotateRight(248994440, 8) & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                state ^= (state | mix) ^ state & 0xcf ^ ((mix | value) ^ mix & 0x4b);
            } else if (branch != 2) {
                acc = 248994440 - (state - 248994440);
            } else {
                delta = state + 248994440 + (mix + value);
                state -= delta;
            }
        } else {
            delta = mix ^ mix ^ (state + state) * 533;
            state -= delta;
        }
        int folded = (value ^ state) - ((state | acc) ^ state & 0x187) ^ acc;
        int rounds = 4;
        // Four rounds, each multiplying mix by state and then subtracting the reversed seed mixed
        // with mix.
        do {
            mix *= state;
            state -= Integer.reverse(seed) ^ mix;
        } while (--rounds > 0);
        int tail = state + (Integer.bitCount(folded) ^ folded);
        return Integer.rotateLeft(folded, 18) + mix ^ tail;
    }

    /** Scrambles an int pre-mixed by SeedMixer. */
    public int scrambleInt(int value) {
        // A new SeedMixer is made on each call, and its mixWord output stands in for value in all
        // later steps; value is not used anywhere else.
        SeedMixer mixer = new SeedMixer();
        int mixed = mixer.mixWord(value);
        int state = seed ^ mixed;
        int mix = Integer.reverseBytes(state) ^ 0xed758a1;
        int rotated = 0xed758a1 ^ Integer.rotateLeft(mix, 1);
        // The branch comes from state's top set bit XORed with rotated; branch 1 leaves state and
        // mix as they are.
        int branch = (Integer.highestOneBit(state) ^ rotated) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix ^= rotated * state;
                } else {
                    Integer.rotateRight(mix, state & 0x1f);
                }
            }
        } else {
            state -= state - rotated;
        }
        int folded = state + mix ^ state * mixed;
        // Two rounds, each removing twice mix from state and refolding.
        for (int round = 0; round < 2; round++) {
            state -= mix + mix;
            folded ^= mix ^ state ^ (state ^ folded);
        }
        int tail = mix ^ folded + ((Integer.lowestOneBit(mixed) ^ state) - ((mixed | state) ^ state & 0x1c));
        int result = state - (tail - seed);
        return Integer.rotateLeft(tail, 16) + mix ^ result;
    }

    /** Splits the reversed string (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitWords(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248994662;
        int mix = bits ^ 0xed75b66;
        if (str == null) {
            str = "";
        }
        // Only the first 64 characters are used, read from the last toward the first.
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(limit - 1 - idx);
            // Three rounds: when state + mix exceeds 9, mix triples; otherwise acc absorbs the
            // small sum scaled by 193.
            for (int round = 0; round < 3; round++) {
                int sum = state + mix;
                if (sum <= 9) {
                    acc += sum * 193;
                } else {
                    mix += mix + mix;
                }
            }
            int base = state + (acc ^ mix);
            int shifted = base - ((acc >> (acc & 0x1f)) - (acc + base));
            state = shifted ^ mix * shifted;
            // Two passes with remaining 1 then 0; the rotation applies when state, shifted right
            // arithmetically by seed's low bits, is at least the pass number.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (state >> (seed & 0x1f) >= remaining) {
                    state ^= Integer.rotateRight(state, mix & 0x1f);
                }
            }
            // acc is rebuilt from mix and seed alone, dropping its previous value.
            acc = Integer.rotateLeft(mix, seed & 0x1f);
            builder = builder.append(ch);
            // A cut happens when bit 2 of the mixed word is clear; the character was already
            // appended, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 26) - mix ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Combines two ints with a gcd of hash-offset magnitudes into a long. */
    public long combineHash(int first, int second) {
        // XOR makes this word the same for swapped arguments; the later steps use first on its
        // own, so the result is not symmetric.
        int mixed = first ^ second ^ seed;
        Integer.reverseBytes(mixed);
        int shift = first & 0x1f;
        int rotated = Integer.rotateRight(mixed, shift);
        int fieldSeed = seed;
        int blended = rotated * fieldSeed + (rotated - first);
        int acc = 248993923;
        // The branch depends only on seed and a literal, so all calls with the same seed take the
        // same arm.
        int branch = Integer.rotateRight(248993923, fieldSeed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = 1690847898 + Integer.rotateRight(mixed, shift);
                    } else {
                        blended -= 248993923 * blended + (blended - seed);
                    }
                } else {
                    acc = 0xed75883 ^ seed + mixed + (blended >>> (blended & 0x1f));
                }
            } else {
                blended ^= 248993923 >> (seed & 0x1f);
            }
        } else {
            mixed += Integer.bitCount(248993923) ^ blended;
        }
        int folded = mixed ^ Integer.rotateLeft(blended, blended & 0x1f);
        int tail = acc + ((acc + first) * 615 + (folded + first) * 31);
        // Both operands are at least 1: the int is widened to long before Math.abs, so
        // Integer.MIN_VALUE gives 2147483648, and then a low byte in 0..255 plus 1 is added. The
        // loop below therefore never divides by zero.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long prev = x; x = y; y = prev % y; }
        // x now holds the greatest common divisor: 12 and 18 step through (18,12), (12,6) and
        // (6,0) and leave 6. The int on the right is sign-extended to long before the XOR, so a
        // negative value also flips the high 32 bits.
        return x ^ (folded ^ Integer.rotateLeft(tail, 30) + blended);
    }

    /** Builds hash-derived keys for up to 32 values and selection-sorts them. */
    public int[] sortIntsByOrder(int[] values, boolean descending) {
        int state = seed;
        // acc starts from the popcount of seed; unlike sortInts, each key here depends on its
        // slot's value, through shift and spread.
        int acc = 0xed7585d ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] keys = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int spread = Integer.rotateRight(state, shift) - (value + state) * 425 - state * acc;
            int fieldSeed = seed;
            // The branch comes from state and seed: 0 subtracts from acc, 1 adds the shifted
            // spread, 2 updates acc from state, and 3 rotates state by the value's low bits.
            int branch = ((state | fieldSeed) ^ state & 0x26) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= Integer.rotateRight(state, shift);
                    } else {
                        acc ^= state << (state & 0x1f) ^ (acc + state) * 7;
                    }
                } else {
                    acc += spread >> (state & 0x1f) ^ state * state;
                }
            } else {
                acc -= fieldSeed + acc;
            }
            int folded = Integer.reverse(seed) ^ state ^ seed * acc;
            Integer.rotateLeft(folded, state & 0x1f);
            // Three rounds, each adding state's bit reversal XORed with folded.
            for (int round = 0; round < 3; round++) {
                state += Integer.reverse(state) ^ folded;
            }
            int shifted = folded - (acc << shift);
            state ^= (state ^ shifted) - Integer.rotateLeft(state, seed & 0x1f);
            // + binds before ^, so the key is (rotateLeft(shifted, 1) + acc) ^ state.
            keys[idx] = Integer.rotateLeft(shifted, 1) + acc ^ state;
        }
        // This is the same selection sort as in sortInts; the output holds the sorted keys, not
        // the inputs.
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? keys[other] > keys[best] : keys[other] < keys[best]) {
                    best = other;
                }
            }
            int swap = keys[pos];
            keys[pos] = keys[best];
            keys[best] = swap;
        }
        return keys;
    }

    /** Maps each of up to 64 chars to a hash-derived char in the range 32..95. */
    public String encodeString(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248994015;
        int mix = swapped ^ 0xed758df;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read front to back, unlike in the split methods.
            char ch = str.charAt(idx);
            state ^= Integer.rotateLeft(mix, state & 0x1f);
            // ch is 0..65535, so this holds when ch is 0 or when acc + ch wraps past
            // Integer.MAX_VALUE; acc = 2147483600 with 'a' (97) wraps negative and takes this arm.
            if (acc + ch <= acc) {
                state ^= Integer.bitCount(state) ^ mix;
                acc ^= mix >> (seed & 0x1f);
            } else {
                mix -= Integer.bitCount(ch) ^ acc;
            }
            acc = Integer.rotateLeft(state, mix & 0x1f) - acc * seed;
            mix += Integer.rotateRight(mix, acc & 0x1f);
            // The low six bits plus 32 give a char in 32..95, from space to underscore, one per
            // input char, so the result length is the smaller of the input length and 64.
            builder.append((char) (((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Buckets up to 32 mixed values into 12 hash buckets (sorted by bucket). */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        // There is no state word here; mix and acc carry over from one value to the next.
        int bits = Integer.bitCount(seed);
        int acc = 248994527;
        int mix = bits ^ 0xed75adf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates the buckets in ascending order 0..11, whatever order they were filled
        // in.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int spread = Integer.bitCount(value) ^ acc;
            mix -= (Integer.reverseBytes(mix) ^ mix) - spread * value;
            // Three rounds, each pulling acc by a combination of mix and spread.
            for (int round = 0; round < 3; round++) {
                acc -= mix - spread ^ spread - mix;
            }
            // Clearing the sign bit before % 12 keeps the bucket in 0..11.
            int bucket = ((spread ^ ((mix + spread) * 557 ^ Integer.rotateRight(spread, value & 0x1f))
                    ^ Integer.rotateLeft(acc, 26) - mix) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The lists store value ^ mix, in input order within each bucket.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /** Generates up to 64 hash-derived longs. */
    public List<Long> generateLongs(int n) {
        // n seeds the working words as well as setting the length, so a shorter request need not
        // be a prefix of a longer one.
        int swapped = Integer.reverseBytes(seed ^ n);
        int acc = 248994235;
        int mix = swapped ^ 0xed759bb;
        List<Long> out = new ArrayList<Long>();
        // A negative n gives an empty list and n above 64 is capped, so n = 100 yields 64 values.
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int product = mix * acc;
            int fieldSeed = seed;
            acc = acc * fieldSeed - (mix >>> (acc & 0x1f));
            int next = mix + (acc - fieldSeed);
            int spread = product + (acc + product) * 617;
            // The popcount of the index takes part in the test, so the position also steers which
            // arm runs.
            if ((Integer.bitCount(idx) ^ acc) < spread) {
                int folded = (next | acc) ^ acc & 0x136;
                next = folded - (folded + spread - (seed ^ spread));
            } else {
                acc += seed * spread;
            }
            mix = next + (Integer.rotateRight(spread, seed & 0x1f) + (seed + spread));
            // The high 32 bits hold the mixed int and the low 32 bits hold acc, masked to stay
            // unsigned.
            out.add(Long.valueOf((long) (spread ^ Integer.rotateLeft(acc, 28) ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Combines two ints with a gcd of hash-offset magnitudes into a long. */
    public long combinePair(int first, int second) {
        // The combined word is the same for swapped arguments; later steps use first alone, so the
        // result is not symmetric.
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = reversed ^ 0xed75b8e;
        int spread = mixed - (mix * 248994702 + Integer.rotateRight(mixed, 14));
        int acc = 248994702 - (reversed + ((spread | mix) ^ spread & 0x32b));
        int fieldSeed = seed;
        int shifted = mix - (acc << (fieldSeed & 0x1f));
        int state = acc - ((shifted >>> (fieldSeed & 0x1f)) + shifted * first);
        int folded;
        // The popcount of first, XORed with state, decides between two ways of building folded.
        if ((Integer.bitCount(first) ^ state) >= state) {
            folded = spread ^ (seed + shifted) * 823 + (state ^ state);
            state ^= folded - folded + (state << (folded & 0x1f));
        } else {
            folded = spread + (seed + spread ^ (Integer.reverseBytes(shifted) ^ state));
        }
        int tail = state + ((state + folded) * 49 - folded * folded);
        // As in combineHash, widening before Math.abs and adding at least 1 keep both operands
        // positive for the gcd loop.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long prev = x; x = y; y = prev % y; }
        // After the loop, x is the gcd; it is XORed with a sign-extended int built from folded,
        // tail and shifted.
        return x ^ (folded ^ Integer.rotateLeft(tail, 29) - shifted);
    }

    /** Maps up to 32 values to hash-derived ints. */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248994307;
        int mix = bits ^ 0xed75a03;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // rounds is only counted down by the do-while below; the for loop has its own counter.
            int rounds = 4;
            for (int round = 0; round < 4; round++) {
                // Without overflow this holds exactly when mix <= 0, but wrap-around can change
                // it: acc = Integer.MIN_VALUE and mix = 1 make acc - mix wrap to
                // Integer.MAX_VALUE, which passes.
                if (acc - mix >= acc) {
                    state = Integer.rotateLeft(mix, value & 0x1f);
                } else {
                    acc += state >>> (seed & 0x1f);
                }
            }
            int folded = acc + (Integer.lowestOneBit(acc) ^ acc) + (mix * state + mix * mix);
            // The do-while runs four times with rounds at 4, 3, 2 and 1, and rounds also serves as
            // the threshold in the comparison.
            do {
                if ((Integer.lowestOneBit(mix) ^ folded) > rounds) {
                    mix = mix - state - (mix ^ seed);
                } else {
                    state ^= (state | mix) ^ state & 0x11a;
                }
            } while (--rounds > 0);
            int doubled = folded - (folded + folded);
            int blended = doubled - (((doubled | doubled) ^ doubled & 0x2a5) - state * state);
            acc = blended + Integer.rotateRight(blended, seed & 0x1f);
            // + and - bind before ^, so the output is (rotateLeft(acc, 24) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }
        return out;
    }

    /** Copies the map with keys rewritten as prefix + key + hex hash tag. */
    public Map<String, String> prefixKeys(Map<String, String> items, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248994488;
        int mix = swapped ^ 0xed75ab8;
        // The output keeps the iteration order of items.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty map before any hashing; a null prefix becomes an empty
        // string.
        if (items == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : items.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // emitted like any other key; values get the same treatment below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 2; round++) {
                // Two rounds fold the key's hashCode into mix and acc.
                mix += Integer.rotateRight(acc, acc & 0x1f) + (acc - hash);
                acc -= acc - mix + (Integer.highestOneBit(state) ^ acc);
            }
            int spread = state + ((seed + acc) * 849 + (state + acc));
            int rotated = Integer.rotateLeft(spread, spread & 0x1f);
            int fieldSeed = seed;
            int shifted = spread << (fieldSeed & 0x1f) ^ rotated;
            state = shifted + ((Integer.reverse(fieldSeed) ^ acc) + ((seed | shifted) ^ shifted & 0x1e0)) ^ acc >>> (mix & 0x1f);
            // The tag is the full 32-bit word in unsigned hex, 1 to 8 digits, so prefix "p_" with
            // key "id" and tag word 255 gives "p_idff". The state carries over between entries, so
            // tags depend on the entries before them. If two rewritten keys coincide, put keeps
            // only the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Maps up to 32 values to hash-derived ints. */
    public int[] mapInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248994106;
        int mix = bits ^ 0xed7593a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int spread = acc + (Integer.reverseBytes(acc) ^ acc ^ ((state | acc) ^ state & 0x85));
            // The branch comes from the low bits of mix and selects one of four updates to state
            // or spread.
            int branch = ((mix | mix) ^ mix & 0x2cb) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state -= (Integer.reverse(state) ^ mix) + (state - value);
                } else if (branch == 2) {
                    spread = spread * value - (mix << (spread & 0x1f));
                } else if (branch == 3) {
                    int fieldSeed = seed;
                    state -= state * fieldSeed + (fieldSeed + state) * 785;
                } else {
                    delta = state - mix;
                    state += delta;
                }
            } else {
                delta = (mix ^ spread) + (mix + spread);
                state += delta;
            }
            // The value is compared raw; mix + mix can wrap, so a large mix can compare as
            // negative.
            if (mix + mix > value) {
                state -= Integer.rotateLeft(state, state & 0x1f) - (state - mix);
                spread -= spread ^ state ^ seed + spread;
            } else {
                // XORing state with (x ^ state) leaves state equal to Integer.reverseBytes(value).
                state ^= Integer.reverseBytes(value) ^ state;
            }
            mix ^= (value | state) ^ state & 0xe1;
            acc = spread ^ mix >>> (seed & 0x1f);
            // + binds before ^, so the output is (rotateLeft(acc, 16) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }
        return out;
    }

    /** Combines two ints with a gcd of hash-offset magnitudes into a long. */
    public long hashPairAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int mix = Integer.reverseBytes(mixed) ^ 0xed758be;
        // Four rounds; comparing a rotation of mixed with mix picks which subtraction updates mix.
        for (int round = 0; round < 4; round++) {
            if (Integer.rotateLeft(mixed, mix & 0x1f) <= mix) {
                int fieldSeed = seed;
                mix -= 248993982 - fieldSeed + (mix >> (fieldSeed & 0x1f));
            } else {
                mix -= 248993982 * mixed ^ (mix + mix) * 135;
            }
        }
        int acc;
        // The product can wrap, so the test is on the wrapped value.
        if ((mixed + mix) * 169 >= 18) {
            acc = mixed + first;
        } else {
            acc = 248993982 + (mix ^ 1);
        }
        int product = mix * first;
        int spread = product - (seed ^ product);
        int folded = mixed ^ acc * spread - (spread ^ acc);
        int tail = spread ^ spread - first + (Integer.lowestOneBit(folded) ^ acc);
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        // Here the second offset comes from acc rather than from a tail word; both operands are
        // still at least 1.
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long prev = x; x = y; y = prev % y; }
        // After the gcd loop, x is XORed with a sign-extended mix of folded, acc and tail.
        return x ^ (folded ^ Integer.rotateLeft(acc, 11) + tail);
    }

    /** Combines two ints with a gcd of hash-offset magnitudes into a long. */
    public long hashPairMod(int first, int second) {
        int mixed = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 248994033;
        int mix = swapped ^ 0xed758f1;
        int state = mixed ^ (248994033 << (first & 0x1f)) - ((mix | mixed) ^ mix & 0x2ef);
        int spread = mix + ((mix + 248994033) * 333 + (Integer.reverseBytes(248994033) ^ state));
        // The branch depends on first and literals only, not on seed or second.
        int branch = ((0xed758f1 | first) ^ 0xf1) & 3;
        if (branch != 0) {
            if (branch != 1) {
                int fieldSeed = seed;
                state ^= state >>> (fieldSeed & 0x1f) ^ state - fieldSeed;
            } else {
                acc = 0xed758f1 ^ (seed ^ state) + Integer.rotateLeft(state, spread & 0x1f);
            }
        } else {
            state = (248994033 + spread) * 373;
        }
        // Two passes; spread is doubled minus acc on each.
        for (int remaining = 1; remaining >= 0; remaining--) {
            spread += spread - acc;
            state -= state - remaining;
        }
        int tail = state + ((spread >> (spread & 0x1f)) - spread * spread);
        // Both operands are at least 1, so the gcd loop below terminates without dividing by zero.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) { long prev = x; x = y; y = prev % y; }
        return x ^ (tail ^ Integer.rotateLeft(acc, 16) ^ spread);
    }

    /** Maps up to 32 bytes to hash-derived bytes. */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        // key and seed are XORed, so the same bytes scramble differently for different keys.
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 248994442;
        int mix = bits ^ 0xed75a8a;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = bytes[idx];
            int rounds = 3;
            do {
                // current is a signed byte widened to int: (byte) 0x80 is -128, whose
                // highestOneBit is 0x80000000, while 0x40 gives 0x40.
                state += (Integer.highestOneBit(current) ^ mix) - (mix >>> (acc & 0x1f));
                // Across the three passes mix is XORed with state times 3, then 2, then 1.
                mix ^= state * rounds;
            } while (--rounds > 0);
            state -= (mix | acc) ^ mix & 0x3a0;
            int fieldSeed = seed;
            int spread = acc - (state + fieldSeed);
            mix ^= (mix << (fieldSeed & 0x1f)) + (spread + mix);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                spread = Integer.highestOneBit(seed) ^ mix;
            }
            acc = spread - (seed ^ state);
            // The cast keeps only the low 8 bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(acc, 29) + mix ^ state);
        }
        return out;
    }

    /** Generates up to 64 hash-derived longs. */
    public List<Long> generateSeries(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 248993853;
        int mix = bits ^ 0xed7583d;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // reverseIdx counts from limit - 1 down to 0 and is recomputed every iteration, so the
            // reassignment in arm 2 only affects this step.
            int reverseIdx = limit - 1 - idx;
            int offset = acc + reverseIdx;
            int diff = state - offset;
            // mix is shifted left by diff's low five bits before the mask, so any shift of 2 or
            // more clears both bits and selects branch 0; a shift of 1 leaves only bit 1, giving
            // branch 0 or 2.
            int branch = mix << (diff & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = (acc + mix) * 475 ^ offset * 969;
                            state = diff - delta;
                        } else {
                            state = diff + reverseIdx;
                        }
                    } else {
                        reverseIdx = acc - diff - (Integer.reverse(mix) ^ diff);
                        state = diff + reverseIdx;
                    }
                } else {
                    delta = mix - diff;
                    state = diff - delta;
                }
            } else {
                delta = (mix | acc) ^ mix & 0x1e0;
                state = diff - delta;
            }
            int fieldSeed = seed;
            acc = (acc ^ mix * fieldSeed - ((state | acc) ^ state & 0xa8)) - fieldSeed - (state ^ mix);
            // Three rounds, each scaling acc and refolding mix with state.
            for (int round = 0; round < 3; round++) {
                acc += (mix + acc) * 647;
                mix ^= mix + state ^ (state ^ mix);
            }
            // The high 32 bits hold the mixed int and the low 32 bits hold acc, masked to stay
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Mixes up to 32 values into longs, accumulated by XOR. */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248993965;
        int mix = swapped ^ 0xed758ad;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int spread = state + (seed + mix) * 765;
            int blended = mix ^ (Integer.reverseBytes(value) ^ mix) - Integer.rotateLeft(spread, mix & 0x1f);
            int rounds = 2;
            // Two passes, with rounds 2 then 1 as the multiplier on folded.
            do {
                int folded = spread ^ ((blended | acc) ^ blended & 0x33c);
                spread = (folded >> (folded & 0x1f)) + folded * rounds;
            } while (--rounds > 0);
            int sum = blended + spread;
            acc -= sum - sum * 329;
            mix = blended - (seed + acc);
            // Bit 0 of the branch is spread's bit 0 XOR bit 31, and bit 1 is bit 1 XOR bit 30,
            // because Integer.reverse mirrors the bit order.
            int branch = (Integer.reverse(spread) ^ spread) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread ^= (spread ^ mix) + (value ^ acc);
                    } else {
                        mix += (value + spread) * 597 + (Integer.highestOneBit(acc) ^ acc);
                    }
                } else {
                    spread -= value * spread;
                }
            } else {
                spread += Integer.highestOneBit(value) ^ mix ^ spread - mix;
            }
            state = spread + (mix + acc);
            // The packed word is XORed into running, so out[i] is the XOR of words 0..i, and
            // out[i-1] ^ out[i] recovers word i.
            running ^= (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /** Adds a hash-derived weight (1..4) per char to one of 12 buckets. */
    public int[] countBuckets(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248993863;
        int mix = bits ^ 0xed75847;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        // Fixed at 12 counters; a null or empty string returns all zeros.
        int[] counts = new int[12];
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the end of the 64-character prefix toward its start.
            char ch = str.charAt(limit - 1 - idx);
            acc += state + mix + (acc - mix) + ch;
            int spread = mix ^ seed * state;
            mix = spread - ((acc + spread) * 885 ^ (acc ^ spread));
            int scaled = (state + acc) * 737;
            for (int round = 0; round < 2; round++) {
                mix += mix + acc;
            }
            // Four passes; each compares mix, shifted by acc's low bits, with scaled to pick how
            // acc moves.
            for (int round = 0; round < 4; round++) {
                if (mix >>> (acc & 0x1f) > scaled) {
                    acc -= (acc + acc) * 481 - (seed + mix);
                } else {
                    acc += Integer.reverse(mix) ^ scaled;
                }
            }
            state = scaled + (seed * acc + (acc ^ scaled));
            // The bucket index is 0..11 after clearing the sign bit; the weight (mix & 3) + 1 is
            // 1..4, so the counters sum to between one and four times the characters read, e.g.
            // 10..40 for 10 characters.
            counts[((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Maps up to 32 values to hash-derived ints. */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248994657;
        int mix = bits ^ 0xed75b61;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state ^= acc >> (acc & 0x1f) ^ acc - seed;
            // Four passes with remaining 3 down to 0; state changes only on a pass where (mix +
            // mix) * 91 equals the pass number.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((mix + mix) * 91 != remaining) {
                    acc ^= seed + state;
                } else {
                    state += mix << (mix & 0x1f);
                }
            }
            int folded = mix ^ acc ^ ((state | state) ^ state & 0x248);
            int fieldSeed = seed;
            mix = state * fieldSeed;
            // Precedence makes this (state + fieldSeed) & 3; branches 2 and 3 share the arm that
            // rewrites mix.
            int branch = state + fieldSeed & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    mix = folded & 0x278 ^ (folded | mix) ^ (Integer.highestOneBit(fieldSeed) ^ state) ^ mix;
                } else {
                    delta = folded * fieldSeed ^ (state ^ state);
                    state += delta;
                }
            } else {
                delta = Integer.bitCount(mix) ^ mix;
                state += delta;
            }
            // This is the only step where value enters: acc becomes state rotated right by value's
            // low five bits.
            acc = Integer.rotateRight(state, value & 0x1f);
            // + and - bind before ^, so the output is (rotateLeft(acc, 23) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        return out;
    }

    /** Splits the reversed string (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitTokens(String str) {
        int state = seed;
        Integer.reverseBytes(state);
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        // Only state and acc carry across characters; mix is recomputed from them for each
        // character.
        int acc = 248994064;
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(limit - 1 - idx);
            int shifted = acc << (seed & 0x1f);
            int sum = acc + shifted;
            int spread = state - (shifted - acc ^ sum * 923);
            int folded = spread << (ch & 0x1f) ^ sum;
            int mix = folded - Integer.rotateLeft(spread, folded & 0x1f);
            state = spread + (Integer.rotateLeft(acc, spread & 0x1f) ^ spread * acc);
            // The rare equality resets acc from mix; otherwise state is pulled by the scaled sum
            // of mix and acc.
            if (Integer.rotateRight(acc, state & 0x1f) == state) {
                acc = Integer.bitCount(mix) ^ mix;
                mix ^= mix - acc;
            } else {
                state -= (mix + acc) * 831;
            }
            builder = builder.append(ch);
            // A cut happens when bits 1 and 2 (mask 6) of the mixed word are both clear.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The remaining tail becomes the last chunk, so the chunks still join to the reversed
        // prefix.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /** Maps each of up to 64 chars to a hash-derived char in the range 32..95. */
    public String hashString(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248994652;
        int mix = swapped ^ 0xed75b5c;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read front to back, and each one is added to state before scaling.
            state = ((state + str.charAt(idx)) * 649 + (Integer.reverse(acc) ^ acc) + acc) * 557;
            // Two passes with remaining 1 then 0; mix, shifted right by seed's low bits, is
            // compared with the pass number.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (mix >>> (seed & 0x1f) <= remaining) {
                    int shift = state & 0x1f;
                    mix += (acc >>> shift) - (state >>> shift);
                } else {
                    state *= acc;
                }
            }
            acc += mix ^ state;
            // The low six bits plus 32 give one output char in 32..95 per input char.
            builder.append((char) (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        // As in indexOfMatch, the target seeds the state and the last match wins.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 248994073;
        int mix = reversed ^ 0xed75919;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc += seed ^ state;
            int spread = state ^ state - acc;
            mix -= mix >> (mix & 0x1f) ^ spread * mix;
            state = spread ^ acc;
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, state & 0x1f) != acc) {
                    state ^= mix + acc;
                } else {
                    mix += (mix >>> (seed & 0x1f)) + state * acc;
                }
            }
            // Both terms are fixed before the loop, so each subtraction uses terms from the words
            // as they were at this point.
            int[] terms = {mix << (seed & 0x1f), (acc | state) ^ acc & 0x8a};
            for (int term = 0; term < 2; term++) {
                mix -= (state >>> (state & 0x1f)) + terms[term] * mix;
            }
            // No early exit, so a later match overwrites found; -1 remains when nothing matches.
            if ((Integer.rotateLeft(acc, 4) + mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Maps up to 32 values to hash-derived ints. */
    public int[] shiftInts(int[] values) {
        // There is no state word; seed enters through swapped, branch 3 and base.
        int swapped = Integer.reverseBytes(seed);
        int acc = 248994342;
        int mix = swapped ^ 0xed75a26;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // The arithmetic shift by value's low bits keeps mix's sign.
            int shifted = mix >> (value & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix = shifted ^ acc;
            }
            // Precedence makes this ((mix + acc) * 59) & 3.
            int branch = (mix + acc) * 59 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            shifted += Integer.reverse(shifted) ^ mix ^ mix - shifted;
                        } else {
                            acc += Integer.reverseBytes(seed) ^ shifted;
                        }
                    } else {
                        shifted = Integer.reverse(acc) ^ mix;
                    }
                } else {
                    acc -= Integer.reverseBytes(shifted) ^ acc ^ Integer.rotateRight(shifted, acc & 0x1f);
                }
            } else {
                mix += acc ^ value;
            }
            int base = acc ^ seed;
            // Precedence makes this (shifted * value) ^ (mix + mix).
            int product = shifted * value ^ mix + mix;
            int spread = base + (product + value) * 833;
            acc = spread + (value + spread);
            // The output combines rotated acc, mix and product, so the value enters through
            // product and spread.
            out[idx] = Integer.rotateLeft(acc, 9) - mix ^ product;
        }
        return out;
    }

    /** Generates up to 64 hash-derived longs. */
    public List<Long> generateValues(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 248994493;
        int mix = bits ^ 0xed75abd;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // spread is rebuilt each step from acc and mix.
            int spread = acc + ((acc ^ mix) - (mix + acc) * 433);
            int fieldSeed = seed;
            // The XOR is below 1 when it is zero or negative, that is when mix equals seed or
            // their sign bits differ.
            if ((mix ^ fieldSeed) < 1) {
                state += mix * spread - mix * mix;
            } else {
                spread = (mix + fieldSeed) * 535 + ((mix | 1) ^ mix & 0x2d4);
            }
            int scaled = (state + spread) * 555;
            acc = spread ^ fieldSeed * spread;
            state = scaled ^ mix - scaled;
            // The high 32 bits hold the mixed int and the low 32 bits hold acc, masked to stay
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Hashes up to 16x16 cells of a matrix, each row read backwards, into one long. */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248994459;
        int mix = swapped ^ 0xed75a9b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Cells are read from the right end of the row's capped width, so a 20-wide
                    // row reads columns 15 down to 0.
                    int value = matrix[r][cols - 1 - c];
                    int diff = state - (state + value);
                    int spread = mix ^ (mix >>> (mix & 0x1f)) + (mix - seed);
                    state = diff ^ (Integer.reverse(value) ^ diff);
                    int folded;
                    // Comparing acc - spread with spread picks one of two ways to build folded;
                    // only the first also advances acc.
                    if (acc - spread <= spread) {
                        acc += state >> (spread & 0x1f);
                        folded = spread - (spread - acc ^ state - state);
                    } else {
                        folded = spread + (state + acc ^ state + state);
                    }
                    // Three rounds; each subtracts from acc and then rebuilds folded from the new
                    // acc.
                    for (int round = 0; round < 3; round++) {
                        acc -= (Integer.lowestOneBit(state) ^ folded) + (folded - seed);
                        folded = (acc + acc) * 339;
                    }
                    mix = folded ^ acc + folded;
                }
            }
        }
        // The high 32 bits hold the mixed int and the low 32 bits hold acc, masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Hashes up to 16x16 cells of a matrix, each row read backwards, into one long. */
    public long hashMatrixSum(int[][] matrix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 248994639;
        int mix = swapped ^ 0xed75b4f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // As in hashMatrixAlt, each row is read right to left within its capped width.
                    int value = matrix[r][cols - 1 - c];
                    mix -= acc - acc ^ (acc ^ value);
                    int spread = acc + (state ^ state ^ mix << (acc & 0x1f)) - (seed ^ state);
                    // The conditional picks a base from mix and spread or from state and the cell
                    // value; ^ then joins it to the scaled mix minus spread's swapped-byte term.
                    state = ((spread ^ spread) > mix
                            ? (mix | spread) ^ mix & 0x37a
                            : state + ((Integer.reverse(value) ^ spread) - spread * value))
                            ^ (mix + mix) * 969 - (Integer.reverseBytes(spread) ^ spread);
                    acc = spread ^ (state >> (seed & 0x1f) ^ (mix ^ value));
                    // Three passes, each re-reading seed and nudging state according to how acc +
                    // seed compares with it.
                    for (int round = 0; round < 3; round++) {
                        int fieldSeed = seed;
                        if (acc + fieldSeed < state) {
                            state ^= (acc >>> (value & 0x1f)) - (fieldSeed + mix) * 703;
                        } else {
                            state -= (state ^ state) + (state - fieldSeed);
                        }
                    }
                }
            }
        }
        // The high 32 bits hold the mixed int and the low 32 bits hold acc, masked to stay
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed string (up to 64 chars) into chunks at hash-chosen points. */
    public String[] splitStrings(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248993902;
        int mix = bits ^ 0xed7586e;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(limit - 1 - idx);
            int shift = acc & 0x1f;
            int spread = mix ^ Integer.rotateLeft(acc, shift) ^ (state + ch) * 439;
            state = (Integer.highestOneBit(spread) ^ state) + Integer.rotateRight(state, shift);
            for (int round = 0; round < 3; round++) {
                // The product can wrap, so the test is on the wrapped value.
                if (state * acc > 31) {
                    int fieldSeed = seed;
                    state -= fieldSeed ^ state ^ state * fieldSeed;
                } else {
                    state += (acc + state) * 341 + ((acc | spread) ^ acc & 0x211);
                }
            }
            if (spread + acc == acc) {
                spread -= (Integer.reverse(seed) ^ acc) - (state + acc);
            } else {
                state = (spread + spread) * 377;
            }
            acc = (Integer.bitCount(spread) ^ state) + (spread + ch) * 367;
            mix = spread + (spread ^ spread ^ (Integer.highestOneBit(spread) ^ spread));
            builder = builder.append(ch);
            // A cut happens when bits 1 and 2 (mask 6) are both clear.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The list is copied into an array sized to the chunk count; empty input gives a
        // zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Generates up to 64 hash-derived longs. */
    public List<Long> generateHashes(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 248994403;
        int mix = bits ^ 0xed75a63;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // spread comes from mix and the rotated state; state itself stays at seed ^ n for the
            // whole loop.
            int spread = mix - (Integer.rotateLeft(state, seed & 0x1f) + (state - seed));
            acc -= Integer.bitCount(spread) ^ spread ^ seed * state;
            Integer.lowestOneBit(state);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.reverse(spread) ^ spread;
            }
            // mix is recomputed from spread and acc alone, and the next step's spread reads this
            // mix.
            mix = (spread + acc) * 945;
            // The high 32 bits hold the mixed int and the low 32 bits hold acc, masked to stay
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Splits the reversed string (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitBySeparator(String str) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 248993989;
        int mix = bits ^ 0xed758c5;
        if (str == null) {
            str = "";
        }
        int limit = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = str.charAt(limit - 1 - idx);
            int fieldSeed = seed;
            int spread = state - (acc + acc ^ (acc + fieldSeed) * 483);
            // The equality test chooses between growing acc and folding the character's bit
            // reversal into mix.
            if (fieldSeed * mix == spread) {
                acc += (mix >> (spread & 0x1f)) + (Integer.reverseBytes(acc) ^ acc);
                spread -= mix + acc;
            } else {
                mix -= Integer.reverse(ch) ^ spread;
            }
            int folded = (spread ^ Integer.reverse(acc)) - (Integer.lowestOneBit(seed) ^ mix);
            int rotated = mix - Integer.rotateLeft(folded, ch & 0x1f);
            mix = rotated ^ (Integer.reverse(seed) ^ rotated);
            // state becomes folded plus folded shifted left by seed's low five bits.
            state = folded + (folded << (seed & 0x1f));
            builder = builder.append(ch);
            // A cut happens when bits 0 and 2 (mask 5) are both clear, a different rule from the
            // other split methods.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form the final chunk, so the chunks join to the reversed
        // prefix.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }
}
