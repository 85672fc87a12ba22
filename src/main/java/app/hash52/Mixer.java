/*
 * Turns ints, longs, bytes, doubles, strings, arrays, int matrices and string maps into scrambled
 * results, each method starting from the seed field. Each method sets its own local mix, acc and
 * state from seed and one method-specific constant. It walks its input once, folding each element
 * into those locals with rotations, shifts, multiplications and data-dependent branches. It then
 * returns a single packed value, one output per element, or a grouping keyed by a derived bucket.
 * No method writes a field, so for a given seed and input every call gives the same result
 * whatever the call order. Only mixWithScrambler calls outside the class, through HashMixer9.
 */
package app.hash52;

import app.hash48.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Inputs are clamped to small sizes
 * (32 elements, 64 characters, 16x16 matrices) before being processed.
 */
public final class Mixer {
    /**
     * Starting value read by the methods below; none of them assigns it, but it is public and not
     * final, so outside code that changes it changes every later result. Two instances holding the
     * same seed give equal outputs for equal inputs.
     */
    public int seed = 935065;
    public final long key;

    public Mixer() {
        key = 178686141L;
    }

    /**
     * Reads only the first 32 values; a longer array's tail is ignored and a null array counts as
     * empty, which returns -1. state, acc and mixed carry from one element to the next, so whether
     * position idx matches depends on every earlier element, not only on values[idx].
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 178686581;
        int mixed = reversed ^ 0xaa68a75;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mixed + (seed + state + (Integer.bitCount(state) ^ state));
            acc ^= step + step;
            // Since & binds tighter than ^, the middle term reads ((state | value) ^ (state &
            // 0x35e)); the same (a | b) ^ a & mask shape recurs throughout the class and always
            // groups this way.
            int t = step + (((state | value) ^ state & 0x35e) - (Integer.lowestOneBit(acc) ^ step));
            // Equality holds exactly when t equals value rotated left by value's low five bits;
            // for value 0 that means t must be 0. The unequal path feeds t and acc into state, the
            // equal path rewrites acc instead.
            if (Integer.rotateRight(t, value & 0x1f) != value) {
                t += seed * t;
                state -= (t + acc) * 463;
            } else {
                acc = ((value | acc) ^ acc & 0x9b) - (Integer.bitCount(acc) ^ state);
            }
            mixed = t ^ Integer.reverse(seed);
            state ^= (seed + acc) * 105;
            int round = 4;
            // The do-while tests after each pass, so round takes 4, 3, 2, 1 and the body runs four
            // times, either growing state by itself plus acc or resetting mixed from state.
            do {
                if ((state ^ round) <= acc) {
                    state += state + acc;
                } else {
                    mixed = (state | state) ^ state & 0x374;
                }
            } while (--round > 0);
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 29) - mixed ^ state) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Mixes one int with seed in straight-line code: x enters through state, its highest one bit
     * and the rotation amount, and the comparison decides whether acc is multiplied by t before
     * the final combination.
     */
    public int scrambleInt(int x) {
        int state = seed ^ x;
        int mixed = Integer.reverse(state) ^ 0xaa688c5;
        int acc = state + (Integer.highestOneBit(x) ^ mixed);
        // Only x's low five bits choose the rotation, so x = 37 and x = 5 both give shift 5.
        int shift = x & 0x1f;
        int t;
        if (Integer.rotateLeft(acc, shift) >= mixed) {
            t = mixed + ((0xaa688c5 | mixed) ^ 1);
            acc = acc * t + Integer.rotateRight(t, shift);
        } else {
            t = mixed - (Integer.lowestOneBit(seed) ^ acc);
        }
        int u = t + (acc * acc + (t << (acc & 0x1f)));
        // Additive operators bind before ^, so this is (x + u) ^ (acc - (acc + acc) * 431) ^
        // (rotateLeft(178686149, 16) - u), with u added in the first term and subtracted in the
        // last.
        return x + u ^ acc - (acc + acc) * 431 ^ Integer.rotateLeft(178686149, 16) - u;
    }

    /**
     * Works from state = x ^ seed and shift = its low five bits. Three fixed rounds shrink acc by
     * right-shifted copies of itself, then two passes of a branch either rebuild acc or subtract
     * from u, and three terms are combined at the end.
     */
    public int foldBits(int x) {
        int state = x ^ seed;
        int mixed = Integer.bitCount(state) ^ 0xaa68af3;
        int shift = state & 0x1f;
        int t = mixed - (Integer.rotateLeft(state, shift) ^ (mixed ^ mixed));
        int acc = 178686707 - (state - state);
        int u = t + (state * acc - (acc + acc));
        int round = 3;
        // round starts at 3 and the test follows each pass, so this body runs exactly three times.
        do {
            int bits = acc & 0x1f;
            int rotated = Integer.rotateLeft(u, bits);
            u -= Integer.rotateLeft(u, bits) ^ rotated;
            acc -= acc >>> (u & 0x1f);
        } while (--round > 0);
        int remaining = 2;
        // The body runs while remaining is positive, so starting from 2 it executes twice; next is
        // computed first but only stored in remaining after the body.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (((state | seed) ^ state & 0x291) < state) {
                int rotated = Integer.rotateRight(acc, shift);
                acc = Integer.lowestOneBit(acc) ^ u ^ rotated;
            } else {
                u -= acc - seed;
            }
            remaining = next;
        }
        // Addition binds before ^, so this is state ^ (u + acc + (Integer.reverse(seed) ^ u)).
        int v = state ^ u + acc + (Integer.reverse(seed) ^ u);
        int w = u - Integer.rotateRight(u, u & 0x1f);
        // Read as v ^ (rotateLeft(acc, 22) - w).
        return v ^ Integer.rotateLeft(acc, 22) - w;
    }

    /**
     * Folds up to 64 characters into mixed and acc while state stays x ^ seed for the whole call,
     * so x acts as a per-call salt. Null text is treated as empty, which skips the loop and leaves
     * a result that depends only on x and seed.
     */
    public int hashText(String text, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 178686283;
        int mixed = reversed ^ 0xaa6894b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            mixed ^= text.charAt(idx);
            // Four fixed rounds; with round 0 the product is 0, so the first pass takes the
            // subtract branch whenever acc is positive.
            for (int round = 0; round < 4; round++) {
                if (state * round < acc) {
                    acc -= state ^ state;
                } else {
                    acc += seed * acc;
                }
            }
            int doubled = acc + acc;
            mixed ^= doubled * 113 + doubled * 147;
            int t = acc - acc * seed;
            // Keeps the two low bits of t * state, giving cases 0..3: 0 triples t, 1 adds a
            // rotation of t, 2 subtracts a shifted state term from mixed, and 3 mixes t, state and
            // seed into mixed.
            int selector = t * state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mixed ^= t + state + seed * mixed;
                    } else {
                        mixed -= ((state | seed) ^ state & 0x246) - (state << (seed & 0x1f));
                    }
                } else {
                    mixed += Integer.rotateLeft(t, t & 0x1f) - (seed + state) * 633;
                }
            } else {
                t += t + t;
            }
            int u = mixed - t;
            acc = (Integer.highestOneBit(t) ^ state) + u;
        }
        return Integer.rotateLeft(acc, 29) ^ state ^ mixed;
    }

    /**
     * Emits one output character per kept input character, so the result is as long as the first
     * 64 characters of text and is empty for null or empty input. mix, state and acc carry across
     * characters, so each output character depends on every character handled before it.
     */
    public String scrambleText(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178687135;
        int state = reversed ^ 0xaa68c9f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        // characters are processed from the end of the (clamped) text
        for (int idx = 0; idx < limit; idx++) {
            // For "abc", idx 0 reads 'c' and idx 2 reads 'a', so the first output character comes
            // from the last kept input character.
            char c = text.charAt(limit - 1 - idx);
            int t = acc + (acc + c);
            // Read as t - ((t | mix) ^ (t & 0x304)); c enters here only through t.
            int u = t - ((t | mix) ^ t & 0x304);
            if (Integer.rotateRight(mix, c & 0x1f) >= state) {
                state -= Integer.reverse(state) ^ u ^ (Integer.reverseBytes(seed) ^ u);
                mix ^= (state | c) ^ state & 0x182;
            } else {
                state += (u >>> (state & 0x1f)) - (Integer.bitCount(mix) ^ u);
            }
            mix -= state >>> (mix & 0x1f);
            int remaining = 4;
            // With remaining starting at 4 the body runs four times, each pass pulling a rotation
            // of state and the gap between mix and state into mix.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= Integer.rotateRight(state, state & 0x1f) - (mix - state);
                u -= mix ^ mix;
                remaining = next;
            }
            acc = u - (c + u + Integer.rotateRight(state, u & 0x1f));
            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 28) + state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * The list length is x clamped to 0..64, so x = -5 gives an empty list and x = 100 gives 64
     * entries. Only the high word is computed per entry; the low 32 bits of every entry are the
     * same masked constant.
     */
    public List<Long> expandLongs(int x) {
        int state = seed ^ x;
        Integer.bitCount(state);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        for (int idx = 0; idx < limit; idx++) {
            int t = limit - 1 - idx + state ^ state - 178687094;
            int remaining = 3;
            // Runs three times with next 2, 1, 0. Each pass assigns t afresh from seed and state,
            // so t keeps the value from next = 0, which is (lowestOneBit(seed) ^ state) -
            // 178687094.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                t = (Integer.lowestOneBit(seed) ^ state) - (178687094 - next);
                remaining = next;
            }
            int u = (t - (Integer.highestOneBit(state) ^ state ^ state * t) | 0xaa68c76) ^ 0x40;
            // Shift binds before & and & before ^, so this is (constant & 0xffffffffL) ^ ((long)
            // high << 32). The cast comes before the shift, so the high word fills bits 32..63.
            list.add(Long.valueOf(178687094 & 0xffffffffL ^ (long) (state ^ Integer.rotateLeft(178687094, 31) + u) << 32));
        }
        return list;
    }

    /**
     * Spreads up to 64 characters over 11 buckets, adding a weight of 1 to 4 per character. The
     * totals therefore sum to between the kept length and four times it; 10 characters add 10 to
     * 40 in all. Null or empty text returns eleven zeros.
     */
    public int[] countHistogram(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 178687061;
        int state = bits ^ 0xaa68c55;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = mix + ((state ^ seed) - ((mix | c) ^ mix & 0x353)) - (seed + state);
                remaining = next;
            }
            int t = state - (acc * mix ^ (state + acc) * 13);
            acc = t - ((Integer.lowestOneBit(mix) ^ mix) + (t ^ state));
            // Clearing the sign bit keeps the index non-negative before % 11; a mixed value of -1
            // becomes 2147483647, which lands in bucket 1.
            buckets[((Integer.rotateLeft(acc, 24) - state ^ mix) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into lists keyed 0..12. The LinkedHashMap keeps keys in order of
     * first appearance. Each stored entry is value ^ state using the state at that step, so one
     * value can be stored differently at different positions.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 178687010;
        int state = bits ^ 0xaa68c22;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = acc - (state - state + (Integer.bitCount(acc) ^ mix));
            int u = state - (((t | state) ^ t & 0x23e) - (state ^ state));
            state = u - ((Integer.highestOneBit(u) ^ t) + ((seed | u) ^ u & 0xd)) - mix * value;
            int round = 2;
            do {
                state += (Integer.reverse(mix) ^ t) - Integer.rotateRight(t, t & 0x1f);
                t += (Integer.lowestOneBit(state) ^ t) + (mix ^ state);
            } while (--round > 0);
            // The low two bits of state xor its byte-reversed form pick the update: 0 rewrites mix
            // from itself and t, 1 folds t into state, and both 2 and 3 reach the subtraction from
            // mix.
            int selector = (Integer.reverseBytes(state) ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix -= seed * state ^ (t ^ seed);
                } else {
                    state ^= (state | t) ^ state & 0xd3;
                }
            } else {
                mix ^= mix - t;
            }
            acc = t + (state - state);
            // Masking with 0x7fffffff before % 13 keeps the key in 0..12; -1 becomes 2147483647,
            // which gives 10.
            int bucket = ((Integer.rotateLeft(acc, 20) - state ^ mix) & 0x7fffffff) % 13;
            // A list is created the first time a bucket is hit and reused afterwards, so each
            // key's list holds its entries in input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Visits up to 16 rows and, in each non-null row, up to its first 16 columns read right to
     * left, so ragged rows of any length are accepted and null rows add nothing. The result packs
     * a mixed high word over acc's low word.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686356;
        int state = reversed ^ 0xaa68994;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Indices run from cols - 1 down to 0; a 20-element row gives cols 16 and
                    // reads 15, 14, ..., 0, so elements 16..19 are never read.
                    int value = matrix[r][cols - 1 - c];
                    state -= Integer.rotateRight(acc, seed & 0x1f);
                    // mix and acc don't change inside this loop, so the four rounds add the same
                    // term four times to state.
                    for (int round = 0; round < 4; round++) {
                        state += (mix >>> (mix & 0x1f)) - (mix ^ acc);
                    }
                    mix = (mix ^ (value + state) * 743 + (mix + acc) ^ (acc + acc) * 827) - (acc + state - ((acc | state) ^ acc & 0xa8));
                    acc -= (mix + mix) * 731;
                }
            }
        }
        // Groups as ((long) high << 32) ^ (acc & 0xffffffffL). The mask stops a negative acc,
        // sign-extended to long, from flipping all upper bits; acc = -1 contributes only
        // 0x00000000ffffffff.
        return (long) (Integer.rotateLeft(acc, 3) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one int per kept value, each built from the state, acc and mix carried from earlier
     * positions. value itself enters only as the rotation amount in the selector-3 case.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686710;
        int state = reversed ^ 0xaa68af6;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            state ^= state * seed;
            // In the common case state is rebuilt from mix, acc and seed, replacing the xor just
            // applied. Only when state is exactly 1 is acc updated instead.
            if (state != 1) {
                state = (mix ^ acc) + (seed ^ acc);
            } else {
                acc ^= Integer.bitCount(seed) ^ acc;
            }
            int t = acc ^ (acc + seed) * 633;
            int u = mix ^ ((t | mix) ^ t & 0x2b8) + (t + t) * 21;
            // Subtraction binds before &, so the selector is (t - state) & 3, a value 0..3. Value
            // 3 reaches the rotation of t by value's low five bits.
            int selector = t - state & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state ^= (u + t) * 609 - (u ^ t);
                        } else {
                            state = Integer.rotateRight(t, value & 0x1f) - (t ^ t);
                        }
                    } else {
                        u = (seed + t) * 349;
                    }
                } else {
                    u -= (u | u) ^ u & 0x19a;
                }
            } else {
                t += Integer.bitCount(u) ^ u ^ ((seed | state) ^ state & 0x53);
            }
            acc = t + (Integer.reverseBytes(t) ^ t);
            // The shift count is seed's low five bits, fixed for the whole call; with seed 935065
            // that is 25.
            mix = u + (acc << (seed & 0x1f) ^ (u + seed) * 923);
            out[idx] = Integer.rotateLeft(acc, 17) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Copies each entry of in, in its iteration order, into a new LinkedHashMap, renaming the key
     * to prefix + key + a hex suffix from carried state and turning the value into a string. A
     * null map gives an empty map and a null prefix counts as empty. Null keys or values become
     * "null" via String.valueOf. If two renamed keys coincide, the later value replaces the
     * earlier one in its first position.
     */
    public Map<String, String> remapKeys(Map<String, String> in, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 178686367;
        int state = reversed ^ 0xaa6899f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            Integer.lowestOneBit(state);
            int t = Integer.lowestOneBit(hash) ^ acc;
            // The product can wrap: for t = -1 it is -1390, which is less than -1, so acc gains
            // state + seed. For t = 1 it is 1390, not less than 1, so acc stays.
            if ((t + t) * 695 < t) {
                acc += state + seed;
            }
            int u = (acc + t) * 719;
            int v = t + ((t | seed) ^ t & 0xba ^ t - acc);
            if (v * hash >= acc) {
                state = (u | v) ^ v & 0x1cc;
                acc ^= Integer.lowestOneBit(seed);
            } else {
                state = (acc | hash) ^ acc & 0x365;
            }
            // Integer.toHexString prints unsigned lowercase hex without leading zeros, so -1 gives
            // ffffffff; prefix "p", key "k" and suffix value 26 give "pk1a".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ v ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one long per kept value, each the xor of every packed digest up to that position:
     * out[0] is the first digest and out[1] is digest0 ^ digest1. Null or empty input gives an
     * empty array.
     */
    public long[] mixToLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686377;
        int state = reversed ^ 0xaa689a9;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            acc = state - acc + (mix ^ acc);
            int t = mix ^ acc + state;
            int u = t ^ (t ^ value) - (state + t) * 901;
            state -= value + state ^ state >>> (u & 0x1f);
            // Four passes: state takes in its own bit count xor u unless u ^ acc is exactly 3, in
            // which case state becomes acc ^ acc, which is 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((u ^ acc) != 3) {
                    state ^= Integer.bitCount(state) ^ u;
                } else {
                    state = acc ^ acc;
                }
                remaining = next;
            }
            mix = u - (state << (state & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f));
            // running xor over all digests so far
            total ^= (long) (Integer.rotateLeft(acc, 21) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Same grouping as bucketByHash with its own mixing, but a TreeMap returns keys in ascending
     * order 0..12 whatever order buckets were first hit. Entries are value ^ state for the state
     * at that step.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686377;
        int state = reversed ^ 0xaa689a9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc ^= acc - mix + ((mix | value) ^ mix & 0xeb);
            int t = state - ((acc | seed) ^ acc & 0x3ae);
            int u;
            // When (acc + acc) * 107 equals t, u becomes 2 * mix and acc ^= acc clears acc to 0,
            // which is where the next element starts.
            if ((acc + acc) * 107 == t) {
                u = mix + mix;
                acc ^= acc;
            } else {
                u = t + (((mix | seed) ^ mix & 0x389) - ((mix | seed) ^ mix & 0x1a9));
            }
            state = u ^ (seed ^ mix);
            int bucket = ((Integer.rotateLeft(acc, 18) + state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under derived names: the trimmed text, or "" for null, followed by a
     * hex suffix 0..1f from carried state. Equal inputs at different positions can therefore land
     * under different names. Counts start at 1, rise by one on each repeat, and the map keeps
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686533;
        int state = reversed ^ 0xaa68a45;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = texts[idx];
            int hash = text == null ? 0 : text.hashCode();
            int t = (mix ^ mix) + (acc - (Integer.rotateRight(state, seed & 0x1f) ^ state * state) ^ hash);
            int u = (mix | mix) ^ mix & 0x247 ^ Integer.rotateRight(t, state & 0x1f) ^ t;
            // >>> binds before &, so this is (mix >>> (u & 0x1f)) & 3. Case 0 subtracts a
            // seed/state term from u, 1 and 2 rewrite mix, and 3 recomputes u from seed, mix and
            // state.
            int selector = mix >>> (u & 0x1f) & 3;
            int occurrences = 1;
            int w;
            if (selector != 0) {
                if (selector == 1) {
                    mix = (Integer.highestOneBit(u) ^ u) + (seed + u);
                } else if (selector == 2) {
                    mix ^= seed ^ u;
                } else {
                    u = (seed + mix) * 337;
                    w = mix - state;
                    u -= w;
                }
            } else {
                w = Integer.highestOneBit(seed) ^ state;
                u -= w;
            }
            for (int round = 0; round < 2; round++) {
                u += (u | state) ^ u & 0x239;
            }
            state -= (seed | mix) ^ mix & 0x368;
            acc = u - (mix + u);
            String original = texts[idx];
            // Masking with 0x1f keeps the suffix in 0..31, printed as one or two hex digits; "  ab
            // " with suffix 26 becomes "ab1a".
            String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) - state ^ mix) & 0x1f);
            Integer previous = counts.get(name);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(name, occurrences);
        }
        return counts;
    }

    /**
     * Returns at most 32 bytes, one per input byte, each the low 8 bits of the carried locals;
     * null or empty data gives an empty array. x only sets the starting state and mixed.
     */
    public byte[] xorBytes(byte[] data, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 178686443;
        int mixed = reversed ^ 0xaa689eb;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // Each shift uses its operand's own low five bits, so state = 33 shifts right by 1.
            // The two terms are multiplied by mixed and added to state in order.
            int[] parts = {state >> (state & 0x1f), acc << (acc & 0x1f)};
            for (int p = 0; p < 2; p++) {
                state += parts[p] * mixed;
            }
            int t = mixed + Integer.rotateRight(state, mixed & 0x1f);
            acc -= b + state ^ t * state;
            mixed = t ^ state + acc;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int u = state * acc + ((acc | acc) ^ acc & 0x226);
                state = u - (u - next);
                remaining = next;
            }
            // The byte cast keeps only the low 8 bits, so 0x1ff becomes 0xff, which is -1 as a
            // byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 3) - mixed ^ state);
        }
        return out;
    }

    /**
     * Groups up to 32 values into keys 0..10 of a TreeMap, iterated in ascending key order; each
     * stored entry is value ^ state at that step.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686294;
        int state = reversed ^ 0xaa68956;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int remaining = 3;
            // acc and value are fixed during these three passes, so mix gains the same (acc ^
            // value) - (seed + acc) three times.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = mix + (acc ^ value) - (seed + acc);
                remaining = next;
            }
            int t = mix + (seed ^ state);
            // Two passes: t gains acc each time and state xors in t rotated by state's own low
            // five bits, so the second rotation uses the updated state.
            for (int round = 0; round < 2; round++) {
                t += acc;
                state ^= Integer.rotateLeft(t, state & 0x1f);
            }
            acc ^= (acc | value) ^ acc & 0x11 ^ Integer.rotateRight(t, seed & 0x1f);
            mix = t ^ (acc * value ^ t << (seed & 0x1f));
            int bucket = ((Integer.rotateLeft(acc, 10) - state ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Replaces each kept value with a mixed value that depends on all earlier values, then sorts
     * those mixed values. The output holds no original values, and descending only flips the
     * comparison in the sort.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 178686702;
        int state = bits ^ 0xaa68aee;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = state - (acc - state);
            int u;
            if (mix * t > acc) {
                u = acc * mix + Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                u = (acc + 1) * 801 + (acc - 1) ^ acc;
            }
            state = t - value - (t + mix);
            acc = ((u | state) ^ u & 0x3b4) - seed * state + u;
            for (int round = 0; round < 2; round++) {
                mix += acc * acc;
            }
            out[idx] = Integer.rotateLeft(acc, 29) - state ^ mix;
        }
        // insertion sort of the mixed values
        for (int idx = 1; idx < count; idx++) {
            int current = out[idx];
            int pos;
            // The comparisons are strict, so only strictly greater (ascending) or strictly smaller
            // (descending) elements shift and equal values keep their order. Ascending on [3, 1,
            // 2] moves 1 to the front, then slots 2 between 1 and 3.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot before the gap left by the shifts, so pos moves forward into
            // it; when nothing shifted, pos returns to idx.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and adds weights of 1 to 4 into 9 buckets; null
     * text counts as empty and returns nine zeros.
     */
    public int[] countCharBuckets(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686840;
        int state = reversed ^ 0xaa68b78;
        String input;
        if (text == null) {
            input = "";
        } else {
            input = text;
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(limit - 1 - idx);
            int t = mix - Integer.rotateLeft(state, seed & 0x1f);
            // state shifted right by t's low five bits, masked to 0..3, selects the update: 0
            // resets state from t, 1 folds the character into acc, 2 scales state, and 3 adjusts
            // t.
            int selector = state >>> (t & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = seed * t;
                        } else {
                            t -= t >> (acc & 0x1f) ^ ((acc | t) ^ acc & 0x28b);
                        }
                    } else {
                        state = (state + acc) * 797;
                    }
                } else {
                    acc ^= state ^ c ^ (t + c) * 635;
                }
            } else {
                state = t >>> (acc & 0x1f);
            }
            int u = acc ^ (Integer.highestOneBit(c) ^ t) + (t + acc);
            mix = Integer.rotateLeft(state, state & 0x1f);
            acc = u + ((Integer.lowestOneBit(state) ^ u) - (state - seed));
            // Each round adds 2 * (state - mix) into acc by xor, then rebuilds mix from acc and
            // round 0, 1 or 2.
            for (int round = 0; round < 3; round++) {
                acc ^= state - mix - (mix - state);
                mix = (acc ^ round) + (acc + acc);
            }
            // % 9 after clearing the sign bit gives 0..8; 2147483647 lands in bucket 1.
            buckets[((Integer.rotateLeft(acc, 9) ^ mix ^ state) & 0x7fffffff) % 9] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs in order. Each value is cut to an int by xoring its halves, so
     * 0x0000000100000002L folds to 3; folded enters only as the rotation amount folded & 0x1f.
     */
    public long digestLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686279;
        int state = reversed ^ 0xaa68947;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int round = 3;
            // Three rounds, each subtracting seed + 2 * mix + state from acc and then setting mix
            // to acc rotated by its own low five bits.
            do {
                acc -= seed + mix + (mix + state);
                mix = Integer.rotateLeft(acc, acc & 0x1f);
            } while (--round > 0);
            int t = seed + state;
            acc += Integer.rotateLeft(state, folded & 0x1f) ^ t;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(next) ^ state) > state) {
                    int u = acc + mix;
                    state += u - u;
                } else {
                    mix = acc >>> (state & 0x1f);
                }
                remaining = next;
            }
            mix ^= (state + acc) * 3;
            state -= seed * acc;
        }
        return (long) (Integer.rotateLeft(acc, 25) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces x clamped to 0..64 packed longs while pos counts down from limit - 1 to 0; x = 3
     * visits pos 2, 1, 0. List index idx holds the entry for pos limit - 1 - idx.
     */
    public List<Long> expandRange(int x) {
        int state = seed ^ x;
        int reversed = Integer.reverse(state);
        int acc = 178686866;
        int mixed = reversed ^ 0xaa68b92;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, x));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            mixed = mixed - (mixed >>> (pos & 0x1f)) - state * acc;
            state -= acc - mixed;
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                state = state * state - (mixed - state);
            }
            // At pos 1 this always holds; at pos 0 it holds only when mixed is zero or negative;
            // larger pos can wrap either way.
            if (pos * mixed >= mixed) {
                int t = state - (((state | mixed) ^ state & 0x38d) + (mixed + acc));
                state = t ^ t * t;
            } else {
                acc ^= acc * state - Integer.rotateRight(mixed, state & 0x1f);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Same length rule as xorBytes: up to 32 output bytes, empty for null or empty data, each the
     * low 8 bits of a mix of acc, mixed and state.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 178686307;
        int mixed = reversed ^ 0xaa68963;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte b = data[idx];
            int t = state | mixed;
            acc += (state & 0x107 ^ t) - ((mixed | seed) ^ mixed & 0x3b3);
            // With a shift of 0 the test compares acc with itself and holds, so acc then feeds
            // mixed through u.
            if (acc << (state & 0x1f) >= acc) {
                int u = mixed ^ (acc + b) * 25;
                mixed = u + (acc >> (seed & 0x1f) ^ Integer.rotateRight(acc, u & 0x1f));
            } else {
                acc -= (t ^ state & 0x2f3) - (mixed + b) * 951;
            }
            int round = 3;
            do {
                // This sets mixed to -(mixed + b), so starting from m the three rounds give -(m +
                // b), m, -(m + b).
                mixed = mixed - mixed - (mixed + b);
                state -= (state + acc) * 445 + ((acc | acc) ^ acc & 0x19f);
            } while (--round > 0);
            state += acc - acc;
            mixed = (mixed ^ acc) - (acc << (acc & 0x1f));
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) - mixed ^ state);
        }
        return out;
    }

    /**
     * Same traversal as digestMatrix: up to 16 rows and the first 16 columns of each non-null row,
     * read right to left. It uses its own update and packing.
     */
    public long digestMatrixWide(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178687024;
        int state = reversed ^ 0xaa68c30;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    // Holds whenever the unsigned shift leaves at most 19; mix = 0 or mix = 19
                    // (shifted by 19 to 0) qualify. state then takes in the value, otherwise mix
                    // takes in its bit count.
                    if (mix >>> (mix & 0x1f) <= 19) {
                        state = state + (value * acc ^ (mix ^ acc)) + (mix - seed);
                    } else {
                        mix += Integer.bitCount(value) ^ acc ^ seed * state;
                    }
                    // The parts are computed before the loop; with acc starting at a, the two
                    // passes give 3a - seed and then 6a - 2 * seed, modulo 2^32.
                    int[] parts = {acc - seed, mix ^ mix};
                    for (int p = 0; p < 2; p++) {
                        acc += parts[p] + acc ^ state - state;
                    }
                    mix = (mix - ((seed | state) ^ state & 0x2d4 ^ mix + state) ^ ((state | state) ^ state & 0x361)) + (acc ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as remapKeys: new LinkedHashMap in input order, keys prefix + key + hex
     * suffix, values via String.valueOf, and an empty map for null input. Its suffix comes from a
     * different carried mixing.
     */
    public Map<String, String> remapKeysAlt(Map<String, String> in, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686813;
        int state = reversed ^ 0xaa68b5d;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = state - (acc + acc - (Integer.reverseBytes(acc) ^ acc));
            int u = acc + (acc ^ seed ^ acc + hash);
            int v = mix + (u - t);
            // u rotated right by seed's low five bits, masked to 0..3, selects: 0 adjusts u, 1
            // adds seed to v, 2 xors a rotated v into t, and 3 multiplies v by u into itself.
            int selector = Integer.rotateRight(u, seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        v ^= v * u;
                    } else {
                        t ^= Integer.rotateRight(v, seed & 0x1f) + (seed + u) * 799;
                    }
                } else {
                    v += seed;
                }
            } else {
                u -= (v + u) * 707;
            }
            // The equal case rebuilds state from a rotation of v keyed by the hash and also
            // adjusts u. Otherwise state is set from t, v and u.
            if (seed * v == t) {
                state = t ^ Integer.rotateLeft(v, hash & 0x1f) - (v >>> (v & 0x1f));
                u -= (v & 0x35d ^ (v | state)) - (hash ^ u);
            } else {
                state = t - (v + u) * 873;
            }
            acc = u + state;
            mix = state * acc;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * mix stays equal to seed for the whole call, and acc evolves from seed alone. Each output
     * therefore depends on its value and position, not on earlier values.
     */
    public int[] transformIntsAlt(int[] values) {
        int mix = seed;
        int acc = 0xaa68a16 ^ Integer.bitCount(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = acc - mix;
            acc -= seed ^ acc;
            int u = t - value ^ ((t | acc) ^ acc & 0xef);
            // acc is fixed during these three rounds, and each subtracts (bitCount(mix) ^ acc) +
            // (u + acc) * 705 from u.
            for (int round = 0; round < 3; round++) {
                u -= (Integer.bitCount(mix) ^ acc) + (u + acc) * 705;
            }
            out[idx] = Integer.rotateLeft(u - (acc ^ u), 29) - acc ^ mix;
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by an integer factor 1..128 and divides by |state| + 1,
     * where state carries across elements. Zero inputs stay zero, and NaN or infinite inputs stay
     * NaN or infinite under floating-point rules.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 178686629;
        int state = bits ^ 0xaa68aa5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps the low 32 bits of the bit pattern; 1.0 is 0x3ff0000000000000, so
            // low is 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = mix + seed * state;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int u = acc - (seed + state) * 15;
                acc = u + (state ^ u);
                remaining = next;
            }
            acc += (acc >> (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ acc);
            int[] parts = new int[3];
            int v = t ^ state - t;
            parts[0] = (seed | state) ^ state & 0x108;
            parts[1] = v + state;
            parts[2] = state >> (state & 0x1f);
            for (int p = 0; p < 3; p++) {
                state += ((parts[p] | state) ^ state & 0x2c0) - (acc << (v & 0x1f));
            }
            state ^= Integer.rotateRight(acc, seed & 0x1f) + (state - low);
            // mix is updated before the output line, so this element's factor already uses it.
            // Converting state to double before Math.abs avoids int overflow: Integer.MIN_VALUE
            // gives 2147483648.0. The divisor is at least 1; state = -3 divides by 4.
            mix = v - ((state + state) * 133 - acc * acc);
            // scale by a factor in 1..128, damped by the magnitude of the state
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 30) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    public int mixWithScrambler(int x) {
        // A fresh HashMixer9 is created on every call; its result, not x, is what enters state and
        // later steps.
        int scrambled = new HashMixer9().mixIntD(x);
        int state = seed ^ scrambled;
        int reversed = Integer.reverseBytes(state);
        int acc = 178687026;
        int mixed = reversed ^ 0xaa68c32 ^ (state + scrambled) * 145;
        Integer.highestOneBit(178687026);
        // Each round reads acc ^ (acc & 0xfb), which is acc with the 0xfb bits cleared, minus a
        // term fixed for the loop, and adds it to acc.
        for (int round = 0; round < 4; round++) {
            acc += ((acc | acc) ^ acc & 0xfb) - ((state | mixed) ^ state & 0x13b);
        }
        int t = state + (mixed + mixed);
        // An arithmetic right shift moves a negative t toward -1, so this holds for negative t
        // other than -1 with a nonzero shift, e.g. -8 >> 1 is -4. For non-negative t it never
        // holds.
        if (t >> (acc & 0x1f) > t) {
            acc ^= Integer.reverseBytes(scrambled) ^ t;
            mixed += mixed << (mixed & 0x1f);
        } else {
            t = (t + acc) * 163;
        }
        return Integer.rotateLeft(acc - mixed + t * mixed ^ acc, 9) ^ t ^ mixed;
    }

    public long foldLongs(long[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 178686891;
        int state = bits ^ 0xaa68bab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int shift = state & 0x1f;
            int t = mix ^ Integer.rotateRight(mix, shift) + (acc >>> shift);
            int u = t + (Integer.rotateLeft(t, t & 0x1f) - (acc + state) * 27);
            mix = u - (((state | acc) ^ state & 0x12c) - (u + u));
            int round = 4;
            do {
                int v = acc - ((acc | seed) ^ acc & 0x1ec);
                // Each of the four rounds sets acc to the square of v, a masked form of acc, so
                // acc after the loop is the last v squared.
                acc = v * v;
            } while (--round > 0);
            // For a nonzero shift acc >>> k is non-negative, so a negative state can take this
            // branch only when the shift is 0 and acc is below state.
            if (acc >>> (acc & 0x1f) < state) {
                state -= (state + state) * 689 - (mix ^ seed);
                acc -= state * mix;
            } else {
                mix -= mix * acc - ((state | acc) ^ state & 0x30d);
            }
            state = (mix << (state & 0x1f)) + (mix ^ seed);
        }
        return (long) (Integer.rotateLeft(acc, 30) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters in forward order, one output character in 32..95 per input
     * character; null text gives an empty string.
     */
    public String scrambleTextAlt(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686574;
        int state = reversed ^ 0xaa68a6e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0; Integer.reverse(1) is 0x80000000, so that pass flips mix's
                // sign bit before the comparison, while next 0 leaves mix as is.
                if ((Integer.reverse(next) ^ mix) > state) {
                    mix -= (acc | mix) ^ acc & 0x286;
                } else {
                    state += next;
                }
                remaining = next;
            }
            int t = state - (Integer.rotateRight(acc, state & 0x1f) - Integer.rotateRight(mix, seed & 0x1f));
            acc = acc + ((t | c) ^ t & 0x247) + (Integer.lowestOneBit(c) ^ t);
            state = t + ((acc | mix) ^ acc & 0x234 ^ t - acc);
            // Six kept bits plus 32 give 32..95; 33 maps to 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same two stages as sortInts: mixed values from carried state, then a stable insertion sort
     * set by descending. The output holds mixed values, not inputs.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686385;
        int state = reversed ^ 0xaa689b1;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int t = acc - ((state + mix) * 525 - ((seed | acc) ^ acc & 0x2d6));
            int round = 4;
            do {
                // t is fixed during these four rounds, so each pass makes the same comparison
                // against the changing mix, subtracting value or adding state ^ t.
                if ((t + mix) * 967 < t) {
                    mix -= value;
                } else {
                    mix += state ^ t;
                }
            } while (--round > 0);
            mix += (mix | state) ^ mix & 0xcf;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, state & 0x1f) > next) {
                    t -= ((mix | state) ^ mix & 0x280) + (Integer.bitCount(value) ^ mix);
                } else {
                    t ^= Integer.lowestOneBit(seed) ^ t;
                }
                remaining = next;
            }
            acc = t ^ (value ^ t) + mix * t;
            out[idx] = Integer.rotateLeft(acc, 14) - state ^ mix;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < count; pos++) {
            int current = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = current;
        }
        return out;
    }

    /**
     * Same counting contract as countStrings: trimmed text plus a 0..1f hex suffix, counts
     * starting at 1, insertion order kept. Null entries use hash 0 and the empty name.
     */
    public Map<String, Integer> countTrimmedStrings(String[] texts) {
        int mix = seed;
        int acc = 0xaa68a2f ^ Integer.reverse(mix);
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = texts[idx];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int round = 2;
            int rotated;
            // Two passes; rotated keeps the value from the second pass, which t uses below.
            do {
                rotated = Integer.rotateLeft(acc, hash & 0x1f);
                acc -= (Integer.lowestOneBit(acc) ^ mix) + (acc >> (rotated & 0x1f));
            } while (--round > 0);
            int t = rotated + (mix - acc);
            int u = mix ^ mix * t;
            int v;
            // Hashes above the masked (t | u) term take the branch that mixes the reversed and top
            // bits of hash into v. Otherwise v comes from t and a rotation of u.
            if (((t | u) ^ t & 0x250) < hash) {
                int w = Integer.reverseBytes(seed) ^ acc ^ t;
                v = w + ((acc ^ Integer.reverse(hash)) - (Integer.highestOneBit(hash) ^ w));
            } else {
                v = t + Integer.rotateRight(u, t & 0x1f);
            }
            acc = (u + hash) * 271 + (v - u);
            mix = u - (hash ^ acc);
            String original = texts[idx];
            String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(v, 27) + acc ^ mix) & 0x1f);
            Integer previous = counts.get(name);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(name, occurrences);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs in order. folded sets a rotation amount and takes part in the equality
     * test; in the equal case it is also xored into acc.
     */
    public long mixLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686703;
        int state = reversed ^ 0xaa68aef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            mix += Integer.reverse(seed) ^ mix;
            int t = acc | mix;
            int u = (acc & 0x211 ^ t) + (t ^ mix & 0x3c8);
            int v = Integer.rotateLeft(u, folded & 0x1f) ^ u >> (u & 0x1f) ^ u;
            // The equal case writes folded and mix into acc. Otherwise state is rebuilt from v,
            // seed and 2 * acc.
            if (v - folded == acc) {
                state = v - (mix ^ v);
                acc ^= folded ^ mix;
            } else {
                state = v + ((seed | v) ^ v & 0x235 ^ acc + acc);
            }
            acc += Integer.rotateRight(mix, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 30) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 32 values backwards, so five values are visited at indices 4, 3, 2, 1, 0.
     * For longer arrays the window is still indices 0..31, read from 31 down.
     */
    public long reduceLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686486;
        int state = reversed ^ 0xaa68a16;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // folded enters state only when the masked mix/state term equals 29. Otherwise acc
            // moves by a rotated state term.
            if (((mix | state) ^ mix & 0x1c4) == 29) {
                state = Integer.rotateRight(mix, acc & 0x1f) + folded * acc;
            } else {
                // rotateLeft by 0 returns acc itself, so this sets acc to 2 * acc -
                // rotateLeft(state, seed & 0x1f).
                acc -= Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateLeft(acc, 0);
            }
            state -= Integer.reverse(mix) ^ mix ^ Integer.rotateLeft(acc, seed & 0x1f);
            int t = mix - (mix ^ state ^ ((acc | state) ^ acc & 0x2bf));
            mix = t + t * t;
        }
        return (long) (Integer.rotateLeft(acc, 10) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * state stays x ^ seed throughout, so the three passes only reshape mixed before t and u
     * combine acc, state and mixed.
     */
    public int mixInt(int x) {
        int state = x ^ seed;
        int mixed = Integer.reverse(state) ^ 0xaa68a92;
        int acc = 178686610 - (seed ^ 0xaa68a92 ^ (Integer.lowestOneBit(state) ^ mixed));
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // Chooses between resetting mixed to state rotated right by seed's low five bits and
            // xoring in a seed-scaled term; later passes compare against whichever value resulted.
            if (state + state >= mixed) {
                mixed = Integer.rotateRight(state, seed & 0x1f);
            } else {
                mixed ^= (Integer.highestOneBit(state) ^ state) + seed * state;
            }
            remaining = next;
        }
        int t = acc + (state + mixed) * 487;
        int u = state - (t + mixed);
        return u * t ^ Integer.rotateLeft(t, 10) + (mixed + (u + mixed) * 613);
    }

    /**
     * second enters only through state = second ^ first ^ seed. first is also used alone in t, in
     * v and as a shift count, so the two arguments do not play the same role.
     */
    public int combineInts(int first, int second) {
        int state = second ^ first ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 178686913;
        int mixed = reversed ^ 0xaa68bc1;
        int t = state - first - Integer.rotateRight(178686913, mixed & 0x1f) ^ mixed;
        int remaining = 4;
        // Four passes add 178686913 - seed to t each time, so t grows by four times that
        // difference, modulo 2^32.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            t += 178686913 - seed;
            remaining = next;
        }
        int u = t + t;
        // * binds before &: 0 replaces u with 178686913 - seed and keeps acc's start value, 1 sets
        // acc from t squared minus the constant shifted by first's low bits, and 2 or 3 set acc
        // from u times the constant.
        int selector = (u + 178686913) * 897 & 3;
        if (selector != 0) {
            acc = selector != 1 ? 178686913 + u * 178686913 : t * t - (178686913 << (first & 0x1f));
        } else {
            u = 178686913 - seed;
        }
        int v = t + (first ^ t ^ (Integer.bitCount(u) ^ t));
        return Integer.rotateLeft(acc, 4) - v ^ u;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a one- or two-digit hex suffix, like
     * countStrings, with counts from 1 and insertion order kept. Null entries count under the
     * suffix alone.
     */
    public Map<String, Integer> countHashedStrings(String[] texts) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686960;
        int state = reversed ^ 0xaa68bf0;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String text = texts[idx];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int selector = state - state & 3;
            int occurrences = 1;
            if (selector != 0 && selector != 1) {
                if (selector != 2) {
                    acc = acc * state - (state ^ acc);
                } else {
                    mix = state - seed - (mix + hash) * 849;
                }
            }
            int t = mix + (mix - mix);
            state = (acc | acc) ^ acc & 0x313;
            int u = (acc & 0x1cc ^ (acc | hash)) + (state - seed);
            mix = t + ((Integer.highestOneBit(t) ^ t) + (t + t));
            // Picks whether acc takes u directly while mix absorbs hash, or acc becomes u shifted
            // left by its own low five bits.
            if (state + state > mix) {
                int v = mix ^ mix;
                acc = u - (v ^ v);
                mix -= state - hash ^ (state + acc) * 595;
            } else {
                acc = u << (u & 0x1f);
            }
            String original = texts[idx];
            String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) + state ^ mix) & 0x1f);
            Integer previous = counts.get(name);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(name, occurrences);
        }
        return counts;
    }

    /**
     * Unlike digestMatrix, reads each row left to right; up to 16 rows and 16 columns, null rows
     * skipped, same high/low packing shape.
     */
    public long digestNested(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686334;
        int state = reversed ^ 0xaa6897e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    acc -= mix + value;
                    // mix * value & 3 selects: 0 xors acc - seed into state, 1 subtracts a shifted
                    // mix from acc, 2 grows state, and 3 rebuilds mix from state, seed, value and
                    // acc.
                    int selector = mix * value & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                mix = state - seed + (value + acc) * 889;
                            } else {
                                state += (mix + mix) * 377 + (acc << (mix & 0x1f));
                            }
                        } else {
                            acc -= mix << (acc & 0x1f);
                        }
                    } else {
                        state ^= acc - seed;
                    }
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                    int t = acc + mix;
                    // The long expression only supplies a shift count in 0..31, so state ends as
                    // mix shifted right unsigned by it; a count of 0 leaves state equal to mix.
                    state = mix >>> (((state + ((state + seed) * 91 - t * 305) + Integer.rotateRight(mix, seed & 0x1f) + mix) * 627 ^ t)
                            & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int foldInt(int x) {
        int state = seed ^ x;
        int mixed = Integer.reverse(state) ^ 0xaa689c0;
        int t = state - (state + x) * 357;
        int acc = 178686400 + ((t >>> (x & 0x1f)) - seed * t);
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // mixed is fixed in this loop, so t is xored with the same value three times, ending
            // on that xored form, while acc subtracts a rotation of t each pass.
            t ^= (mixed + mixed) * 107;
            acc -= Integer.rotateLeft(t, mixed & 0x1f);
            remaining = next;
        }
        int u = acc + (mixed - t ^ (Integer.highestOneBit(acc) ^ mixed));
        int v = mixed + (u - x ^ (Integer.reverse(seed) ^ u));
        return Integer.rotateLeft(u, 9) ^ t ^ v;
    }

    /**
     * Each output depends on its value and on all earlier elements through state, acc and mix
     * carried across iterations; the array has at most 32 entries.
     */
    public int[] encodeInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686211;
        int state = reversed ^ 0xaa68903;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            state ^= acc ^ value;
            // The product can wrap. The comparison decides whether state is rotated by value's low
            // five bits or acc takes in mix and state.
            if ((acc + mix) * 459 < state) {
                state = Integer.rotateLeft(state - (state + acc), value & 0x1f) ^ ((acc | value) ^ acc & 0x392);
            } else {
                acc += mix + mix ^ (acc ^ state);
            }
            mix ^= (value + mix) * 211;
            acc = acc + seed ^ state << (state & 0x1f);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc - acc is 0, so this single pass branches on state's sign: non-negative state
                // subtracts (2 * state) * 653 from mix, negative state sets mix to (2 * mix) *
                // 105.
                if (acc - acc <= state) {
                    mix -= (state + state) * 653;
                } else {
                    mix = (mix + mix) * 105;
                }
                remaining = next;
            }
            out[idx] = Integer.rotateLeft(acc, 14) - state ^ mix;
        }
        return out;
    }

    /**
     * Mixes one int with seed in straight-line code. The comparison chooses whether mixed becomes
     * t + x or keeps its start, and x reenters in u and in the final product.
     */
    public int hashInt(int x) {
        int state = seed ^ x;
        int reversed = Integer.reverseBytes(state);
        int mixed = reversed ^ 0xaa68bea;
        int t;
        if (178686954 + mixed > state) {
            t = 178686954 - (178686954 * state ^ Integer.rotateLeft(mixed, seed & 0x1f));
            mixed = t + x;
        } else {
            // Here mixed keeps its start value and appears shifted left by x's low five bits
            // inside t.
            t = 178686954 + (reversed ^ mixed << (x & 0x1f));
        }
        int u = t * x + (mixed ^ Integer.reverseBytes(mixed));
        int v = state + (t ^ seed);
        return Integer.rotateLeft((v >>> (seed & 0x1f)) - x * u, 27) + u ^ v;
    }

    /**
     * Cuts the first 64 characters into pieces. Each character is appended before the cut test, so
     * no piece is empty and joining the pieces gives back exactly those characters. Null or empty
     * text yields an empty array.
     */
    public String[] splitText(String text) {
        int mix = seed;
        int acc = 0xaa6898e ^ Integer.bitCount(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            // acc -= acc - c leaves acc equal to the character code, so 'A' gives 65 before mix
            // uses it.
            acc -= acc - c;
            mix ^= acc * mix;
            int t = acc * acc;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The rotation amount is next, which is 3, 2, 1, 0 across the four passes;
                // equality with 17 picks the xor update of t, otherwise t loses mix * t.
                if (Integer.rotateLeft(mix, next & 0x1f) == 17) {
                    t ^= (t ^ mix) + (t - mix);
                } else {
                    t -= mix * t;
                }
                remaining = next;
            }
            sb = sb.append(c);
            // close the current piece when the mixed bit is clear
            if (((Integer.rotateLeft(t - ((mix + c) * 181 + ((acc | mix) ^ acc & 0x110)), 28) ^ mix ^ acc) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing piece that was never closed, so text ending without a cut still returns
        // its last characters.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public byte[] xorBytesAlt(byte[] data, int x) {
        int state = x ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 178686194;
        int mixed = bits ^ 0xaa688f2;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            state -= (mixed + mixed) * 403;
            int round = 3;
            do {
                // round takes 3, 2, 1. The test is (state | acc) ^ (state & 0x119) against acc,
                // and equality sets acc to state shifted by the byte's low five bits.
                if (((state | acc) ^ state & 0x119) == acc) {
                    acc = state << (b & 0x1f);
                } else {
                    mixed ^= state + round ^ (state ^ state);
                }
            } while (--round > 0);
            int[] parts = new int[2];
            int t = mixed ^ (acc + state) * 97;
            int u = (t ^ seed + t) - (acc - state ^ state - acc);
            int v = acc + u;
            mixed = u ^ v + v * 209;
            parts[0] = mixed << (state & 0x1f);
            parts[1] = (acc + acc) * 917;
            for (int p = 0; p < 2; p++) {
                // Only highestOneBit of each part is used, so each pass adds state * state ^ (top
                // bit of the part ^ acc) to acc.
                acc += state * state ^ (Integer.highestOneBit(parts[p]) ^ acc);
            }
            out[idx] = (byte) (Integer.rotateLeft(acc, 28) + mixed ^ state);
        }
        return out;
    }

    /**
     * Folds up to 32 longs; folded enters mix through (folded + acc) * 47 each step, and t carries
     * the previous state into the next acc and state.
     */
    public long combineLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686186;
        int state = reversed ^ 0xaa688ea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = state - (mix + seed);
            // acc - acc + x is just x here, so acc becomes acc - (lowestOneBit(seed) ^ acc).
            acc -= acc - acc + (Integer.lowestOneBit(seed) ^ acc);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((mix | mix) ^ mix & 0x116) == t) {
                    mix -= t + acc;
                } else {
                    mix = mix * t + (seed + t);
                }
                remaining = next;
            }
            mix = acc - seed ^ (folded + acc) * 47;
            state = Integer.rotateRight(acc, t & 0x1f) + t * acc;
        }
        return (long) (Integer.rotateLeft(acc, 29) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int[] scatterInts(int[] values) {
        int bits = Integer.bitCount(seed);
        int acc = 178686637;
        int state = bits ^ 0xaa68aad;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int round = 4;
            do {
                state -= (acc + value) * 767;
                acc -= (state + round) * 755;
            } while (--round > 0);
            acc += acc ^ acc;
            // Addition binds before ^, so this is bitCount(value) ^ acc ^ (rotateLeft(acc, 9) +
            // state).
            out[idx] = Integer.bitCount(value) ^ acc ^ Integer.rotateLeft(acc, 9) + state;
        }
        return out;
    }

    /**
     * Emits cumulative xors like mixToLongs: out[i] is the xor of the first i + 1 packed digests,
     * and null or empty input gives an empty array.
     */
    public long[] mixToLongsAlt(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 178686687;
        int state = reversed ^ 0xaa68adf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = state - ((Integer.lowestOneBit(seed) ^ state) + (acc + state) * 711);
            state = t + (mix >>> (acc & 0x1f) ^ t - mix);
            acc = acc - mix + (acc - state);
            for (int round = 0; round < 2; round++) {
                int u = state + (mix + state) * 959;
                state = u - u;
            }
            total ^= (long) (Integer.rotateLeft(acc, 1) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Same piece rules as splitText: no empty pieces, the pieces rejoin to the first 64
     * characters, and null or empty text gives an empty array. Here a piece closes when the low
     * two bits of (rotateLeft(acc, 2) + state) ^ mix are both zero.
     */
    public String[] splitTextAlt(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686418;
        int state = reversed ^ 0xaa689d2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int shift = acc & 0x1f;
            int t = state + ((mix >>> shift) - state * state);
            if (((t | seed) ^ t & 0x30d) == c) {
                mix ^= (Integer.highestOneBit(acc) ^ mix) + (Integer.bitCount(seed) ^ acc);
                t = Integer.rotateLeft(t, shift);
            } else {
                acc += acc * seed ^ Integer.rotateLeft(acc, seed & 0x1f);
            }
            state = t ^ acc;
            acc += (state >>> (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ acc);
            // Keeps two bits of (mix | c) ^ (mix & 0x3da): 0 grows state, 1 sets state to acc
            // squared minus mix squared, 2 rebuilds mix from seed, state and acc, and 3 adds a
            // state, acc and seed term to mix.
            int selector = ((mix | c) ^ mix & 0x3da) & 3;
            if (selector != 0) {
                int u;
                if (selector != 1) {
                    if (selector == 2) {
                        mix = seed + state - acc * acc;
                    } else if (selector == 3) {
                        mix += state - acc ^ (seed ^ mix);
                    } else {
                        u = state * c - (acc ^ acc);
                        state -= u;
                    }
                } else {
                    state = acc * acc;
                    u = mix * mix;
                    state -= u;
                }
            } else {
                state += ((mix | state) ^ mix & 0x363) + (state ^ state);
            }
            sb = sb.append(c);
            if (((Integer.rotateLeft(acc, 2) + state ^ mix) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs Euclid on |first| and |second|, each raised by a byte from low or offset plus 1, so
     * both start at 1 or more and the loop ends. The gcd is then xored with a seed-dependent int.
     */
    public long gcdMix(int first, int second) {
        int reversed = Integer.reverse(first ^ second ^ seed);
        int base = 178686550 - ((Integer.reverseBytes(first) ^ 0xaa68a56) + reversed);
        int shifted = base >> (base & 0x1f) ^ (base ^ base);
        int offset = base + first;
        int low = shifted - ((reversed ^ 0xaa68a56) + shifted);
        int mixed = low ^ seed;
        int combined = (seed + offset) * 367 ^ low * mixed ^ mixed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding at most 256 cannot overflow a long.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With left 12 and right 18: previous 12, left 18, right 12; previous 18, left 12,
            // right 6; previous 12, left 6, right 0; then previous 6 and left 0, so 6 is returned
            // xored with the mixed term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended before the xor, so a negative mixed term
                // sets all 32 upper bits of the result.
                return previous ^ (low ^ Integer.rotateLeft(offset, 30) + combined);
            }
            right = previous % left;
        }
    }

    /**
     * Folds up to 32 longs in order. folded enters mix and state every step through products and
     * xors, and acc is then xored with its own shifted form and state - acc.
     */
    public long digestLongsWide(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 178686538;
        int state = reversed ^ 0xaa68a4a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int selector = (acc + acc) * 243 & 3;
            int rotated;
            if (selector != 0) {
                if (selector == 1) {
                    acc ^= (state + state) * 815;
                } else if (selector != 2) {
                    if (selector != 3) {
                        acc >>>= seed & 0x1f;
                    } else {
                        state += mix * folded ^ state + acc;
                    }
                } else {
                    rotated = Integer.rotateLeft(mix, mix & 0x1f);
                    mix -= rotated;
                }
            } else {
                rotated = seed ^ state;
                mix -= rotated;
            }
            int t = state - ((state + acc) * 97 + Integer.rotateLeft(mix, state & 0x1f));
            // Read as ((t | mix) ^ (t & 0xe5)) != t; either branch folds folded into mix.
            if (((t | mix) ^ t & 0xe5) != t) {
                mix ^= mix * folded - (t - (t ^ folded) >> (mix & 0x1f));
            } else {
                mix += (Integer.lowestOneBit(folded) ^ acc) - (mix + folded) * 907;
            }
            state = mix * folded + (folded ^ acc);
            acc ^= acc << (mix & 0x1f) ^ state - acc;
        }
        return (long) (Integer.rotateLeft(acc, 17) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same output formula as scaleDoubles, value times a factor 1..128 over |state| + 1. Here the
     * factor and divisor come only from the carried locals, and the input is just the
     * multiplicand.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 178686200;
        int state = bits ^ 0xaa688f8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int t = acc + (acc ^ state);
            int round = 3;
            do {
                int step;
                // Holds when the rotation amount is 0, e.g. state = 32, or for values such as 0
                // and -1 that look the same under any rotation.
                if (Integer.rotateRight(state, state & 0x1f) == state) {
                    mix = (seed | state) ^ state & 0x3af;
                    step = state * state;
                } else {
                    step = t + t - Integer.rotateLeft(mix, t & 0x1f);
                }
                mix -= step;
            } while (--round > 0);
            int u = mix ^ state;
            int v = u ^ (seed ^ mix) - (Integer.reverseBytes(u) ^ state);
            Integer.rotateLeft(v, mix & 0x1f);
            // mix and v don't change in this loop, so all three passes assign the same (mix + v) *
            // 259 to state.
            for (int p = 0; p < 3; p++) {
                state = (mix + v) * 259;
            }
            state ^= state << (seed & 0x1f);
            acc = v + (state - mix);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 22) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }
}
