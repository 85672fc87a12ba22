/*
 * Turns arrays, strings, byte arrays, string maps and int grids into deterministic 32-bit mixes:
 * hashes, tagged count keys, buckets, histograms, split runs, sorted or derived sequences and
 * gcd-based blends, all keyed by the seed field. The methods do not call one another and keep no
 * state between calls. Each one derives starting registers from seed, and sometimes from a caller
 * key or target, then walks the capped input in a fixed order. It updates a few int registers so
 * that every step depends on all earlier ones, and finally folds them into the result. Arithmetic
 * wraps in 32-bit int throughout, and every input is truncated first, so work per call is bounded.
 * Apart from mixExternal, which also depends on IntMixer, equal seed and equal input always give
 * equal output.
 */
package hashing14;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 * Inputs are capped (32 elements, 64 characters, 16x16 grids) before mixing.
 */
public final class TokenHasher {
    /**
     * Every method reads this at call time and several re-read it inside their loops, so assigning
     * a new value changes all later results.
     */
    public int seed = 584122;
    public final long salt;

    public TokenHasher() {
        salt = 19201820L;
    }

    /**
     * Counts trimmed strings under keys that carry a mixed tag. Each key is the trimmed text
     * followed by one or two lowercase hex digits (0 to 1f); a null element gives empty text and
     * hash 0. The tag comes from registers carried over from earlier elements, so the same string
     * at two positions can receive different keys. The LinkedHashMap keeps keys in first-seen
     * order, and an identical key raises its count instead of adding an entry. Example: if "a"
     * appears twice and both times gets tag 5, the result is {"a5"=2}.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202104;
        int mix = reversed ^ 0x1250038;
        // Only the first 32 elements are mixed; a null array behaves like an empty one and yields
        // an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String current = values[idx];
            int hash;
            if (current == null) {
                hash = 0;
            } else {
                hash = current.hashCode();
            }
            int t1 = Integer.bitCount(mix) ^ state;
            mix = Integer.bitCount(mix) ^ acc ^ t1;
            int t2 = (seed | state) ^ state & 0x338;
            int rounds = 3;
            // t2 & 3 picks the update path: 0 folds the element hash into state, 1 replaces mix
            // with acc * hash, and 2 or 3 fold the bit-reversed acc into acc.
            int branch = t2 & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.reverse(acc) ^ mix;
                } else {
                    mix = acc * hash;
                }
            } else {
                state += (acc + hash) * 917;
            }
            int t3 = state * acc;
            do {
                // The do-while runs with rounds 3, 2 and 1, so each pass compares a slightly
                // different value against the updated acc.
                if ((mix ^ rounds) >= acc) {
                    acc ^= seed + acc - Integer.rotateRight(acc, hash & 0x1f);
                } else {
                    acc += mix * t3 + (mix + acc) * 915;
                }
            } while (--rounds > 0);
            acc += ((t3 | acc) ^ t3 & 0x38d) - (acc + t3) * 367;
            state = t3 ^ t3 - t3;
            String raw = values[idx];
            // Precedence makes the tag ((rotateLeft(acc, 30) + mix) ^ state) & 0x1f, which is
            // 0..31, so toHexString adds "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            // tally starts at 1 for a key not yet in the map; a repeat stores the previous count
            // plus one.
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Scans the first 32 values, chaining registers through every step, and compares each step's
     * mixed code with target. found is overwritten on every hit, so the last matching index is
     * returned. It returns -1 when nothing matches or the array is null or empty. target enters
     * twice: it seeds key through seed ^ target, and it is the value compared against.
     */
    public int findMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int acc = 19202308;
        int mix = reversed ^ 0x1250104;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rounds = 4;
            // Four rounds of acc ^= key; key ^= acc cycle with period three: starting from (a, k),
            // the pair passes (a ^ k, a), (k, a ^ k) and (a, k), and leaves as (a ^ k, a).
            do {
                acc ^= key;
                key ^= acc;
            } while (--rounds > 0);
            int t1 = mix + (mix - key);
            // value is read only here, as a rotate distance, so two values with the same low five
            // bits give the same result at that index.
            mix = t1 - (Integer.rotateLeft(t1, value & 0x1f) ^ (t1 + t1) * 539);
            acc ^= mix >>> (acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix += (seed ^ key) + mix * mix;
            }
            // Precedence groups this as ((rotateLeft(acc, 5) + mix) ^ key) == target.
            if ((Integer.rotateLeft(acc, 5) + mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes at most the first 64 chars of text under key ^ seed. Null text is treated as empty,
     * so the result then comes from the starting registers alone. Each char supplies both a shift
     * amount (its low five bits) and a data term. The three registers are threaded through all
     * chars, so order matters, and "ab" and "ba" generally hash differently.
     */
    public int hashString(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202683;
        int mix = reversed ^ 0x125027b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int shift = ch & 0x1f;
            // Shifting left by ch & 0x1f before keeping two bits means branch is state & 3 only
            // when that amount is 0. It is 0 or 2 when the amount is 1, and always 0 when the
            // amount is 2 or more. For 'a' (97, amount 1) only the 0 and 2 paths can run.
            int branch = state << shift & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state -= Integer.rotateLeft(state, mix & 0x1f);
                } else {
                    state ^= state - state - (seed ^ state);
                }
            } else {
                mix -= (seed | state) ^ state & 0x299;
            }
            // rounds starts at 1, so the post-decrement loop body runs exactly once per char.
            while (rounds-- > 0) {
                mix ^= state + state;
                acc += seed + state - (mix >>> (state & 0x1f));
            }
            int t1 = acc ^ state << (acc & 0x1f);
            mix -= ch ^ t1;
            // When ch & 0x1f is 0, for example '@' (64), this subtracts state from itself and
            // leaves 0.
            state -= state >>> shift;
            acc = t1 + (mix ^ t1 ^ state + state);
        }
        // Final fold is ((rotateLeft(acc, 8) - mix) ^ state).
        return Integer.rotateLeft(acc, 8) - mix ^ state;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each key becomes prefix + key text + the
     * full 32-bit tag in unsigned hex (1 to 8 digits). The tag mixes the key's hashCode with every
     * earlier entry, so the input map's iteration order changes the tags. String.valueOf turns
     * null keys and values into "null". A null map yields an empty map, and a null prefix acts as
     * "". If two generated keys coincide, the later value replaces the earlier one.
     */
    public Map<String, String> rekeyEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202689;
        int mix = reversed ^ 0x1250281;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // The hash is taken from the text form, so a null key hashes as "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t1 = mix + ((Integer.reverse(state) ^ acc) - (mix + acc) * 371);
            int shift = state & 0x1f;
            int t2 = acc - ((state + hash) * 373 + (t1 << shift));
            int t3 = t2 + (seed + t2) * 433;
            int t4 = state - ((state ^ t1) + Integer.rotateRight(t3, shift)) - Integer.rotateLeft(t1, hash & 0x1f);
            mix = t1 ^ Integer.rotateLeft(t4, seed & 0x1f) + t1;
            int t5;
            // When doubled t4 equals mix, t4 is perturbed and t5 is 0; otherwise t5 folds the key
            // hash into the next acc.
            if (t4 + t4 == mix) {
                t4 += Integer.reverse(t4) ^ t4;
                t5 = mix - mix;
            } else {
                t5 = (hash + mix) * 855;
            }
            acc = t3 + t5;
            // highestOneBit(acc) ^ acc clears the top set bit of acc before it is mixed into
            // state.
            state = t4 + mix ^ (Integer.highestOneBit(acc) ^ acc);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Pure function of first, second and seed with a fixed amount of work. The pair is combined by
     * XOR, but first also supplies the shift amount, so swapping the arguments generally changes
     * the result.
     */
    public int mixPair(int first, int second) {
        int t1 = second ^ first ^ seed;
        int t2 = Integer.reverse(t1) ^ 0x12501a1;
        int shift = first & 0x1f;
        // Subtracting a negation is adding, so t3 = t2 + (t1 << shift).
        int t3 = t2 - (0 - (t1 << shift));
        for (int round = 0; round < 2; round++) {
            t1 ^= Integer.rotateLeft(t3, 1) - t3 * 19202465;
        }
        int t4 = Integer.rotateLeft(t1, shift) + (t1 + 19202465);
        int t5 = Integer.rotateRight(t1, 1) ^ 0x12501a1;
        int t6 = t4 + t5 + Integer.rotateLeft(t4, t1 & 0x1f);
        // Precedence reads this as t6 ^ (rotateLeft(t5, 13) - (t4 + (t6 ^ t5))).
        return t6 ^ Integer.rotateLeft(t5, 13) - (t4 + (t6 ^ t5));
    }

    /**
     * Fixed-cost mixing of a pair with one data-dependent branch. first enters in three places:
     * the XOR with second and seed, a multiply term in t2, and the shift amount.
     */
    public int foldPair(int first, int second) {
        int t1 = second ^ first ^ seed;
        int t2 = Integer.reverseBytes(t1) ^ 0x125016a ^ (19202410 + first) * 45;
        int t3 = 0x125016a ^ ((t2 | t1) ^ t2 & 0x260);
        int t4;
        // The comparison is signed, and t3 + t3 can wrap negative, which flips the chosen path.
        if (t3 + t3 >= t1) {
            t4 = t3 + (t2 + t2);
            int shift = first & 0x1f;
            // Precedence reads this as t2 -= (t2 >> shift) ^ (t1 << shift); the arithmetic >>
            // copies t2's sign bit.
            t2 -= t2 >> shift ^ t1 << shift;
        } else {
            t4 = t3 ^ t1 * t3 - (t1 + t2) * 479;
        }
        int t5 = (t1 ^ t2) - ((first | t2) ^ t2 & 0xfa);
        // Evaluates as ((rotateLeft(t4, 12) - t5) ^ t1).
        return Integer.rotateLeft(t4, 12) - t5 ^ t1;
    }

    /**
     * Sorts up to 32 values into buckets 0..12, visiting them from the last kept element back to
     * the first. Each stored entry is value ^ mix, using mix after that element's update, so the
     * raw value is not stored. Buckets appear in the map in the order they are first hit, and each
     * list keeps visiting order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202397;
        int mix = reversed ^ 0x125015d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // The index is taken after capping, so a 40-element array is read from element 31 down
            // to 0, never from 39.
            int value = values[count - 1 - idx];
            state = (Integer.reverseBytes(mix) ^ state) - (mix - state);
            int shift = state & 0x1f;
            int t1 = acc - (Integer.rotateRight(state, shift) ^ acc * acc);
            acc = t1 + ((t1 << shift) - (t1 ^ state));
            int rounds = 3;
            do {
                state += state * state;
                acc ^= (Integer.reverse(acc) ^ state) - (seed + mix);
            } while (--rounds > 0);
            mix += acc - state - ((mix | acc) ^ mix & 0x108);
            // Clearing the sign bit before % keeps bucket within 0..12. For example, -27 &
            // 0x7fffffff is 2147483621, which gives 10, whereas -27 % 13 would be -1.
            int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Mixes the pair into several words, then runs Euclid on |first| and |second|, each raised by
     * one plus a mixed byte (0..255). Both operands are therefore at least 1, and the loop ends
     * with a positive gcd. Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648
     * instead of overflowing. The gcd is then XOR-ed with a mixed int that is sign-extended to
     * long, so a negative mix sets all of the upper 32 bits.
     */
    public long gcdMix(int first, int second) {
        int t1 = first ^ second ^ seed;
        int t2 = Integer.reverseBytes(t1) ^ 0x125011c;
        int t3 = t2 ^ t2 - t2;
        int t4 = 0x125011c ^ t3;
        // Each round adds t4 shifted left by its own low five bits, so the shift amount changes
        // from round to round.
        for (int round = 0; round < 4; round++) {
            t4 += t4 << (t4 & 0x1f);
        }
        // (t4 - seed) & 3 selects the path. 0 adds a product and rotation, 1 xors in a right
        // rotation, 2 clears the lowest set bit of t3 into t1, and 3 xors in a left rotation.
        int branch = t4 - seed & 3;
        if (branch != 0) {
            int rotated;
            if (branch != 1) {
                if (branch == 2) {
                    t1 = Integer.lowestOneBit(t3) ^ t3;
                } else if (branch != 3) {
                    t1 += (t3 + first) * 159;
                } else {
                    rotated = Integer.rotateLeft(t4, t1 & 0x1f);
                    t4 ^= rotated;
                }
            } else {
                rotated = Integer.rotateRight(t4, t1 & 0x1f) ^ t1 >> (first & 0x1f);
                t4 ^= rotated;
            }
        } else {
            t4 += t3 * t4 - Integer.rotateLeft(t3, t4 & 0x1f);
        }
        int t5 = t3 + (t3 + t1);
        long s, r;
        // Example: with first 4, second 6 and both mixed bytes 0, s = 5 and r = 7. The loop steps
        // through (7,5), (5,2), (2,1) and (1,0), leaving s = 1.
        s = Math.abs((long) first) + (t1 & 0xff) + 1L;
        r = Math.abs((long) second) + (t4 & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long tmp = s % r;
            s = r;
            r = tmp;
        }
        // Precedence reads this as s ^ (t1 ^ (rotateLeft(t4, 6) + t5)).
        return s ^ (t1 ^ Integer.rotateLeft(t4, 6) + t5);
    }

    /**
     * Maps up to 32 values to mixed ints in a chain, so each output depends on all earlier inputs,
     * then reorders the outputs. After the sort, an output's position no longer tells which input
     * produced it. descending puts the largest first, otherwise the smallest first, by signed int
     * order.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19201854;
        int mix = reversed ^ 0x124ff3e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = mix - (Integer.rotateRight(state, state & 0x1f) - (state + acc));
            int t2;
            // Signed comparison: any rotation with its top bit set is negative and so takes the
            // first path.
            if (Integer.rotateRight(state, value & 0x1f) <= 20) {
                t2 = acc + acc;
                state = Integer.highestOneBit(acc) ^ acc;
            } else {
                t2 = t1 + (t1 + acc) * 315;
            }
            int branch = t2 - t2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t2 = state * state ^ acc - seed;
                } else {
                    state ^= t2 ^ t2;
                }
            } else {
                acc += (state + state) * 253;
            }
            mix = t2 - (((state | acc) ^ state & 0x379) + (acc + acc) * 815);
            int t3 = acc ^ ((acc | value) ^ acc & 0x35b);
            acc = t3 + (state ^ t3);
            state ^= ((mix | value) ^ mix & 0x44) - value * state;
            // Evaluates as ((rotateLeft(acc, 31) - mix) ^ state).
            out[idx] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }
        // selection sort, largest first when descending
        for (int pos = 0; pos < count; pos++) {
            // Each pass finds the extreme of out[pos..count-1] and swaps it into pos, fixing the
            // prefix. With at most 32 elements this is at most 496 comparisons, and a swap with
            // best == pos changes nothing.
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Fixed-cost mixing of a pair: XOR with seed, a first-dependent rotation, three
     * subtract-feedback rounds, then a final blend with fixed offsets.
     */
    public int mixTwo(int first, int second) {
        int t1 = second ^ first ^ seed;
        int t2 = Integer.reverse(t1) ^ 0x12500f4;
        int t3 = t1 - (t2 ^ t2);
        int t4 = t2 - Integer.rotateLeft(t3, first & 0x1f);
        int rounds = 3;
        do {
            t4 -= 19202292 - t4 - (Integer.highestOneBit(t4) ^ t3);
            t3 += t4 >>> (seed & 0x1f);
        } while (--rounds > 0);
        // Trace: in round 0, lowestOneBit(0) is 0, so the else path sets t3 to round, which is 0.
        // In rounds 1 and 2 the test differs, and since t4 * t3 is 0 each adds 0x12, so t4 grows
        // by 36 in total.
        for (int round = 0; round < 3; round++) {
            if ((Integer.lowestOneBit(round) ^ t3) != t3) {
                t4 += 0x12 ^ t4 * t3;
            } else {
                t3 ^= t3 ^ round;
            }
        }
        // Precedence: the multiply and subtraction are done first, and the three XOR terms are
        // then combined left to right.
        return (t3 + 19202292) * 587 - (0x12500f4 ^ t4) ^ t4 ^ (t3 ^ Integer.rotateLeft(19202292, 17));
    }

    /**
     * Mixes one int with seed. The starting path depends only on key = seed ^ value; value later
     * enters a second time as a multiplier of t3.
     */
    public int scramble(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key);
        int acc = 19202165;
        int mix = reversed ^ 0x1250075;
        // The low two bits of the masked key choose one of up to four starting adjustments of acc
        // or mix.
        int branch = ((0x1250075 | key) ^ 0x51) & 3;
        if (branch != 0) {
            int step;
            if (branch != 1) {
                if (branch != 2) {
                    acc = 19202165 - (Integer.highestOneBit(19202165) ^ key);
                } else {
                    step = Integer.bitCount(mix) ^ 0x1250075;
                    mix += step;
                }
            } else {
                step = mix + key;
                mix += step;
            }
        } else {
            mix ^= (mix >> (seed & 0x1f)) + (key ^ 0x1250075);
        }
        int t1 = mix + (seed ^ mix ^ (Integer.lowestOneBit(key) ^ acc));
        int t2 = acc - (key + t1) * 683;
        // Subtracts both the signed and the unsigned right shift of t2, so its sign bit affects
        // the result in two ways.
        int t3 = t2 - (t2 >> (t2 & 0x1f) ^ t2 >>> (key & 0x1f));
        int t4 = value * t3 ^ ((key | key) ^ key & 0x30a) ^ t1;
        for (int round = 0; round < 4; round++) {
            t4 -= t4 + key - (Integer.lowestOneBit(t3) ^ key);
        }
        // Evaluates as key ^ (rotateLeft(t3 + key * t4, 10) - t4).
        return key ^ Integer.rotateLeft(t3 + key * t4, 10) - t4;
    }

    /**
     * Builds a five-bin weighted histogram over at most the first 64 chars, reading them last to
     * first. Each char adds (mix & 3) + 1, which is 1 to 4, to one bin. The bins therefore sum to
     * between len and 4 × len; for "abc" the total is 3 to 12. Null or empty text returns five
     * zeros.
     */
    public int[] histogramFive(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202273;
        int mix = reversed ^ 0x12500e1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t1 = state >> (ch & 0x1f);
            int t2 = (mix & 0x4c ^ (mix | state)) + t1;
            int rounds = 2;
            do {
                int step = state ^ t2;
                t2 = t2 ^ Integer.lowestOneBit(state) ^ step ^ state + state;
            } while (--rounds > 0);
            int t3 = t2 - (acc * acc ^ (t2 ^ t2));
            // Combines t3 with the char and a masked t3; the low two bits choose one of four
            // register updates.
            int branch = ((t3 | ch) ^ t3 & 0x26d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (state + ch) * 419 + Integer.rotateLeft(state, seed & 0x1f);
                    } else {
                        t3 += acc ^ acc ^ acc + acc;
                    }
                } else {
                    t3 ^= (state + acc) * 537 + t1;
                }
            } else {
                acc ^= seed ^ acc;
            }
            mix = (t3 ^ ((ch | state) ^ state & 0x20b ^ state - seed)) + (acc + acc) * 605;
            // The sign bit is cleared before % 5 so the index is always 0..4; the weight uses the
            // updated mix.
            counts[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by k / (|mix| + 1), where k is 1..128 from the mixed
     * registers. The divisor is at least 1, so it is never zero. Only the low 32 bits of each
     * value's IEEE 754 bit pattern drive the mixing, so values differing only in sign or exponent,
     * such as 1.0 and -1.0, move the registers the same way. NaN and infinities pass through the
     * multiplication, and zero stays zero.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 19201844;
        int mix = bits ^ 0x124ff34;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast to int keeps the low 32 bits of the 64-bit pattern, which is mostly
            // mantissa.
            int low = (int) Double.doubleToLongBits(values[idx]);
            state -= (mix + state) * 99 + (state ^ state);
            int shift = low & 0x1f;
            int t1 = mix - (Integer.rotateLeft(state, shift) ^ Integer.rotateLeft(state, acc & 0x1f));
            int rounds = 2;
            do {
                state += Integer.rotateRight(state, shift) ^ (acc ^ low);
                acc -= state - t1;
            } while (--rounds > 0);
            int seedNow = seed;
            int t2 = acc - (acc - seedNow ^ (t1 + acc) * 703);
            mix = t1 - (Integer.rotateRight(t1, seedNow & 0x1f) - ((low | t2) ^ t2 & 0x380));
            acc = t2 - (seed + state ^ t2 * state);
            // Left to right: value × (factor 1..128) / (|mix| + 1). Example: value 2.0, factor 3,
            // mix -5 gives 2.0 × 3 / 6 = 1.0. Converting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Reverses the first 64 chars and cuts the result into runs. After each char is appended, a
     * clear bit 1 in the mixed word closes the current run. Concatenating the parts gives the
     * first 64 chars of text in reverse order, and no part is empty. Null or empty text gives an
     * empty array.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202160;
        int mix = reversed ^ 0x1250070;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t1 = state ^ state - ch;
            // Signed overflow in mix + t1 can make the test pass or fail independently of the
            // operands' apparent size.
            if (mix + t1 > 31) {
                t1 = (t1 >>> (mix & 0x1f)) - (acc + ch);
            }
            int seedNow = seed;
            mix ^= mix ^ seedNow;
            int t2 = (seedNow + t1) * 441 ^ ((t1 | mix) ^ t1 & 0x4b);
            int shift = ch & 0x1f;
            state = t1 - (t2 << shift ^ Integer.rotateRight(mix, mix & 0x1f));
            acc = t2 + (Integer.rotateRight(t2, shift) ^ (Integer.highestOneBit(seed) ^ state));
            builder.append(ch);
            // Precedence reads this as ((rotateLeft(acc, 27) - mix) ^ state) & 2.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps a final run that no cut closed; the length check avoids an empty part when the
        // last char itself ended a run.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a prefix XOR of 64-bit words, one per input value (up to 32). Each word has a mixed
     * high half and acc as its low half. out[i] ^ out[i-1] recovers word i, and out[0] is word 0
     * itself.
     */
    public long[] xorAccumulate(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19201890;
        int mix = reversed ^ 0x124ff62;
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
            int t1 = acc ^ mix - value;
            int t2 = mix - (state + mix);
            int rounds = 3;
            int t3;
            // t3 keeps the value from the last pass, when rounds is 1, and t2 is doubled plus
            // rounds on every pass.
            do {
                t3 = t2 ^ value;
                t2 += t2 + rounds;
            } while (--rounds > 0);
            int t4 = t1 - (t2 - t2);
            mix = (t2 << (t4 & 0x1f) ^ t2) - Integer.rotateLeft(t3, t3 & 0x1f);
            acc = t4 + mix * mix;
            state = mix - mix;
            // Precedence gives ((long) high << 32) ^ (acc & 0xffffffffL). Masking stops acc's sign
            // from filling the upper half: acc = -1 contributes 0x00000000ffffffffL, not -1L.
            running ^= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: it returns the last index whose mixed code equals target,
     * or -1, looking at no more than 32 values. target seeds mix through reverseBytes(seed ^
     * target).
     */
    public int findShiftedIndex(int[] values, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int acc = 19202053;
        int mix = reversed ^ 0x1250005;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                acc -= (acc + value) * 257;
                mix ^= mix ^ mix;
            }
            int t1 = mix << (seed & 0x1f);
            int shift = acc & 0x1f;
            int t2 = mix >>> shift;
            // Signed multiply and compare; when (t2 + t2) * 179 happens to equal acc, the acc path
            // runs instead of the t1 and t2 updates.
            if ((t2 + t2) * 179 != acc) {
                t1 ^= acc >>> shift;
                t2 -= acc + value + t1 * value;
            } else {
                acc ^= t2 * t2 - (acc - value);
            }
            mix = t2 ^ t2 >> (t1 & 0x1f);
            int t3 = t1 + ((Integer.highestOneBit(value) ^ acc) - seed * acc);
            // Groups as (rotateLeft(acc, 4) ^ t3 ^ mix) == target; found keeps only the latest
            // hit.
            if ((Integer.rotateLeft(acc, 4) ^ t3 ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 16 rows and 16 cells per row, reading each row right to left. Null rows are
     * skipped without touching the registers, and ragged rows work because each row uses its own
     * length. Returns 64 bits: the high half from the final fold, the low half from acc.
     */
    public long hashGridReversed(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 19202677;
        int mix = bits ^ 0x1250275;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols is capped first, so a 20-wide row is read from column 15 down to 0.
                    int value = grid[row][cols - 1 - col];
                    // Signed comparison after an unsigned shift; the shifted value can be negative
                    // only when acc & 0x1f is 0.
                    if (acc >>> (acc & 0x1f) < value) {
                        mix ^= acc >> (state + ((acc | acc) ^ acc & 0x326) & 0x1f);
                    } else {
                        acc ^= acc - value ^ Integer.rotateRight(acc, mix & 0x1f);
                    }
                    int t1 = acc ^ (acc << (acc & 0x1f)) - (seed ^ acc);
                    int rounds = 2;
                    int seedNow;
                    int t2;
                    do {
                        seedNow = seed;
                        t2 = mix ^ seedNow;
                        mix >>>= mix & 0x1f;
                    } while (--rounds > 0);
                    // Only the t2 and seedNow left by the last pass of the do-while are used here.
                    state = (t2 | t1) ^ t2 & 0x15e ^ t2;
                    mix ^= state - mix;
                    acc = t1 - ((t1 + seedNow) * 931 + ((seedNow | mix) ^ mix & 0x14a));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output per input (up to 32) in input order. The registers carry from element to
     * element, so changing one input changes its own output and all later outputs but none of the
     * earlier ones.
     */
    public int[] transformValues(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202719;
        int mix = reversed ^ 0x125029f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int t1 = state ^ Integer.rotateLeft(state, shift);
            int t2 = acc - (t1 + t1 - (Integer.bitCount(value) ^ mix));
            int seedNow = seed;
            int t3 = mix - ((t2 | mix) ^ t2 & 0x2f4 ^ (t2 ^ seedNow));
            state = t1 + (Integer.bitCount(seedNow) ^ t1 ^ (seed + t1) * 923);
            // Signed test: a rotation with the top bit set is negative and takes the first path.
            if (Integer.rotateRight(t2, shift) < 8) {
                t2 = (t2 ^ t3 - t3) + (state ^ t3);
            } else {
                state -= seed + t3;
            }
            int t4 = t3 - (Integer.rotateRight(t2, seed & 0x1f) - value * t3);
            mix = t4 - (seed + t4);
            acc = t2 + ((mix ^ state) - Integer.rotateLeft(mix, t2 & 0x1f));
            // Evaluates as ((rotateLeft(acc, 10) - mix) ^ state).
            out[idx] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        return out;
    }

    /**
     * Same key and count scheme as countTagged: the trimmed text plus a 0..1f hex tag, counted in
     * first-seen order, using no more than 32 elements. Its register chain differs, so the tags
     * differ for the same input.
     */
    public Map<String, Integer> countTaggedByHash(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202665;
        int mix = reversed ^ 0x1250269;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String current = values[idx];
            int hash;
            if (current == null) {
                hash = 0;
            } else {
                hash = current.hashCode();
            }
            acc = acc - seed - (Integer.bitCount(mix) ^ state) ^ (Integer.reverseBytes(mix) ^ mix);
            int t1 = state * acc;
            int rounds = 3;
            int seedNow;
            do {
                // Every pass recomputes t2 from mix and hash, and acc feeds in only through its
                // unsigned shift.
                int t2 = mix - hash - (acc >>> (hash & 0x1f));
                seedNow = seed;
                acc = t2 - (mix - seedNow);
            } while (--rounds > 0);
            state = t1 + hash + (Integer.reverseBytes(seedNow) ^ mix);
            String raw = values[idx];
            // Evaluates as ((rotateLeft(acc, 5) ^ state ^ mix) & 0x1f) before hex conversion.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Sorts up to 32 values into buckets 0..15 and stores value ^ mix, with mix after that
     * element's update. The TreeMap iterates bucket keys in ascending order no matter which bucket
     * was hit first, while each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202375;
        int mix = reversed ^ 0x1250147;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = state + ((mix + acc) * 179 ^ state - state);
            state = (t1 + t1) * 493 ^ Integer.rotateRight(acc, value & 0x1f);
            acc = (mix + value) * 729 - ((mix | state) ^ mix & 0x28a);
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds has already been decremented to 0 here, so the test compares (acc ^ (acc
                // & 0xc4)) with acc.
                if (((acc | rounds) ^ acc & 0xc4) < acc) {
                    state ^= Integer.reverse(seed) ^ acc ^ (Integer.highestOneBit(state) ^ state);
                } else {
                    mix ^= (acc | acc) ^ acc & 0x51 ^ Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            int steps = 2;
            do {
                if ((Integer.reverse(mix) ^ acc) > mix) {
                    state += acc + state + (state + value) * 359;
                } else {
                    mix = mix + steps ^ (acc + state) * 803;
                }
            } while (--steps > 0);
            // Once the sign bit is cleared, % 16 equals taking the low four bits, so bucket is
            // 0..15.
            int bucket = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Last-match search over at most 32 values, or -1. target seeds key through a bit reversal,
     * and key is rewritten for every element, so later comparisons depend on all earlier values.
     */
    public int findRotatedIndex(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverse(key);
        int acc = 19202064;
        int mix = reversed ^ 0x1250010;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = Integer.reverseBytes(acc) ^ acc;
            int shift = value & 0x1f;
            int t2 = acc + (t1 - (mix >>> shift));
            int passes = 2;
            int rounds = 2;
            do {
                int step = mix + key;
                // Signed wraparound multiply; only when step * 193 equals key does t2 change
                // instead of key.
                if (step * 193 == key) {
                    t2 = t2 * mix - step * 327;
                } else {
                    key ^= Integer.rotateLeft(t2, key & 0x1f) ^ (Integer.highestOneBit(rounds) ^ key);
                }
            } while (--rounds > 0);
            int t3 = key - (((seed | t2) ^ t2 & 0x2e3) - (Integer.lowestOneBit(key) ^ t2));
            while (passes-- > 0) {
                t2 ^= Integer.rotateLeft(t3, mix & 0x1f);
                mix += t3 + t2;
            }
            int t4 = t2 ^ (mix ^ t2 ^ (t3 + t2) * 835);
            int rotated = Integer.rotateRight(t4, shift);
            int seedNow = seed;
            key = t3 - (rotated + t4 * seedNow);
            acc = (Integer.reverse(seedNow) ^ mix) - (t4 ^ Integer.bitCount(seed));
            // Precedence reads this as (rotateLeft(acc, 15) ^ key ^ mix) == target.
            if ((Integer.rotateLeft(acc, 15) ^ key ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds a three-bin weighted histogram over at most the first 64 chars, read in order. Each
     * char adds 1 to 4 to one bin, so the bins sum to between len and 4 × len; null or empty text
     * returns three zeros.
     */
    public int[] countEveryThird(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202098;
        int mix = reversed ^ 0x1250032;
        if (text == null) {
            text = "";
        }
        int size = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < size; i++) {
            // The char is used only as an arithmetic shift amount for acc, so chars that agree in
            // their low five bits have the same effect here.
            int t1 = acc - ((acc >> (text.charAt(i) & 0x1f)) + (state - seed));
            int rounds = 2;
            do {
                t1 += Integer.rotateLeft(mix, t1 & 0x1f) ^ t1 + mix;
                mix -= t1 * state;
            } while (--rounds > 0);
            acc = t1 + Integer.rotateLeft(state, t1 & 0x1f) + (state - seed);
            state -= mix + state + Integer.rotateRight(state, acc & 0x1f);
            // Bin index is 0..2 after clearing the sign bit; the weight is (mix & 3) + 1.
            counts[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Same run-splitting contract as splitReversed: the first 64 chars are reversed, no part is
     * empty, and null or empty text gives an empty array. Here a run closes when bit 2 of the
     * mixed word is clear.
     */
    public String[] splitReversedByBit(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202515;
        int mix = reversed ^ 0x12501d3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            acc += Integer.rotateRight(state, acc & 0x1f) ^ acc >> (seed & 0x1f);
            mix += Integer.highestOneBit(mix) ^ mix ^ (state + acc) * 383;
            // Signed comparison of seed ^ mix with state decides whether acc is rebuilt from the
            // char or state is perturbed.
            if ((seed ^ mix) >= state) {
                int t1 = Integer.highestOneBit(state) ^ state;
                acc = t1 - (seed ^ t1 ^ t1 * ch);
            } else {
                state ^= ((state | state) ^ state & 0x187) + ((acc | acc) ^ acc & 0x279);
            }
            state += seed ^ state;
            builder.append(ch);
            // Groups as ((rotateLeft(acc, 30) + mix) ^ state) & 4.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same output contract as rekeyEntries: a new insertion-ordered map with keys prefix +
     * String.valueOf(key) + an unsigned hex tag, and values turned to strings. A null map returns
     * an empty map, and a null prefix acts as "". Later duplicate keys overwrite earlier ones, and
     * tags depend on iteration order through mix.
     */
    public Map<String, String> rekeyEntriesRotated(Map<String, String> entries, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 19202743;
        int mix = bits ^ 0x12502b7;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t1 = acc + (acc ^ hash ^ mix + hash);
            Integer.lowestOneBit(state);
            Integer.highestOneBit(hash);
            for (int round = 0; round < 4; round++) {
                t1 ^= Integer.rotateLeft(mix, mix & 0x1f);
            }
            int t2 = mix + (Integer.reverseBytes(state) ^ t1);
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(t2, shift);
            int t3 = t2 - (t1 ^ Integer.highestOneBit(state) ^ rotated);
            mix = t3 - Integer.rotateRight(t3, shift);
            // acc is rebuilt from state and the current hash instead of being accumulated.
            acc = state + hash;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 × 16 cells, each row right to left, and skips null rows. A two-bit branch on
     * acc picks one register update per cell. Returns the final fold in the high half and acc in
     * the low half.
     */
    public long hashGridBranching(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202482;
        int mix = reversed ^ 0x12501b2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int t1 = acc + acc;
                    int branch = t1 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc ^= state - mix - Integer.rotateLeft(state, state & 0x1f);
                        } else {
                            mix ^= acc + state - t1 * 133;
                        }
                    } else {
                        state ^= Integer.reverse(mix) ^ acc;
                    }
                    mix -= state ^ acc;
                    int t2 = acc ^ (state + acc) * 841 + ((state | mix) ^ state & 0xc9);
                    state ^= Integer.rotateRight(state, mix & 0x1f);
                    // The cell value enters only here, multiplied by the freshly rotated state.
                    acc = t2 ^ value * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same tagged-count contract as countTagged, with a different chain: the trimmed text plus a
     * 0..1f hex tag, up to 32 elements, in first-seen order.
     */
    public Map<String, Integer> countTaggedByLoop(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202341;
        int mix = reversed ^ 0x1250125;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String current = values[idx];
            int hash;
            if (current == null) {
                hash = 0;
            } else {
                hash = current.hashCode();
            }
            int t1 = state + acc * mix;
            int t2 = t1 ^ (t1 ^ hash);
            int shift = hash & 0x1f;
            mix -= Integer.rotateLeft(acc, shift);
            acc -= acc >>> (acc & 0x1f);
            state = t2 - (Integer.rotateRight(mix, shift) + (mix ^ t2));
            int rounds = 3;
            while (rounds-- > 0) {
                // Signed, wrapping square: state * state can overflow negative, which sends the
                // loop to the acc path.
                if (state * state > state) {
                    state -= state * acc ^ acc * acc;
                } else {
                    acc += (mix ^ rounds) + (acc + acc);
                }
            }
            String raw = values[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Chains up to 32 values into one output each, in input order. Each output depends on its own
     * value and all earlier ones.
     */
    public int[] transformValuesLooped(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202003;
        int mix = reversed ^ 0x124ffd3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            // The value enters as a multiplier of acc, so a value of 0 removes acc's own term from
            // the update.
            acc -= values[idx] * acc + Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                if (((state | state) ^ state & 0x12) != mix) {
                    state += state - state;
                } else {
                    mix ^= (mix >> (acc & 0x1f)) + (mix + round) * 171;
                }
            }
            mix += acc + acc;
            int seedNow = seed;
            state = state - (acc + seedNow) * 261 ^ ((seedNow | mix) ^ mix & 0x206);
            // Evaluates as ((rotateLeft(acc, 30) + mix) ^ state).
            out[idx] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Visits up to 16 × 16 cells in row-major order, skipping null rows, and runs four seed-driven
     * rounds per visited cell. The high half of the result is built from state and mix.
     */
    public long hashGridShifted(int[][] grid) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1250116;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int rounds = 4;
                    while (rounds-- > 0) {
                        int seedNow = seed;
                        // Arithmetic shift by seed's low five bits; the signed test chooses
                        // between an additive and a squaring update of mix.
                        if (state >> (seedNow & 0x1f) >= 16) {
                            mix += mix - seedNow - (seedNow + 19202326);
                        } else {
                            mix = mix * mix + ((0x1250116 | state) ^ 0x110);
                        }
                    }
                    state = mix >>> (seed & 0x1f);
                    int t1 = mix - (mix >> (state & 0x1f));
                    if ((state + 19202326) * 915 <= state) {
                        t1 ^= Integer.rotateLeft(19202326, t1 & 0x1f);
                    } else {
                        state = t1 * 19202326;
                    }
                    mix = t1 - t1 * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(19202326, 3) ^ state ^ mix) << 32 ^ 19202326 & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte (up to 32) under key ^ seed. Bytes are sign-extended when
     * used as ints, so (byte) 0xFF takes part as -1, and its low five bits give a shift of 31.
     * Each output keeps only the low eight bits of the final mix through the narrowing cast.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        Integer.reverse(mix);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        int acc = 19202474;
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int rounds = 2;
            do {
                int step = acc + ((Integer.bitCount(seed) ^ mix) + acc * acc);
                acc = step - (mix - rounds - (seed + step));
            } while (--rounds > 0);
            int t1 = Integer.reverse(acc) ^ mix;
            int seedNow = seed;
            // Two bits of t1 ^ seed choose how t1 or acc is updated before the common tail.
            int branch = (t1 ^ seedNow) & 3;
            int t2;
            int t3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= t1 * t1 + ((mix | value) ^ mix & 0x3c4);
                        } else {
                            t1 += (seedNow + acc) * 789 + Integer.rotateRight(mix, t1 & 0x1f);
                        }
                    } else {
                        t1 ^= (acc ^ t1) - ((t1 | acc) ^ t1 & 0x265);
                    }
                } else {
                    t2 = (mix | mix) ^ mix & 0x347;
                    t3 = acc + mix;
                    acc = t3 + t2;
                }
            } else {
                t2 = Integer.rotateRight(t1, mix & 0x1f);
                t3 = acc + seed;
                acc = t3 + t2;
            }
            int t4 = Integer.bitCount(acc) ^ mix;
            int shift = value & 0x1f;
            // Subtracting acc's unsigned shift by the byte's low five bits makes the update depend
            // on the byte even when the branch did not.
            acc += t4 - (acc >>> shift);
            mix -= (seed ^ mix) - Integer.rotateRight(acc, shift);
            out[idx] = (byte) (Integer.rotateLeft(acc, 30) ^ mix ^ t1);
        }
        return out;
    }

    /**
     * Produces a list of 64-bit words whose length is length clamped to 0..64, so a negative
     * length gives an empty list. length also seeds key, so asking for 100 returns 64 entries that
     * differ from those returned for 64.
     */
    public List<Long> generateSequence(int length) {
        int key = seed ^ length;
        int reversed = Integer.reverse(key);
        int acc = 19202507;
        int mix = reversed ^ 0x12501cb;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            for (int round = 0; round < 3; round++) {
                // Signed, wrapping product; key is rewritten with the loop index unless acc * mix
                // equals key exactly.
                if (acc * mix != key) {
                    key ^= (acc | key) ^ acc & 0x300 ^ ((key | idx) ^ key & 0x135);
                } else {
                    int seedNow = seed;
                    mix += (key ^ seedNow) + ((seedNow | key) ^ key & 0x1d9);
                }
            }
            int t1 = key ^ ((seed | key) ^ key & 0x25b);
            acc -= t1 * idx ^ (mix + acc) * 609;
            key = t1 - Integer.rotateLeft(mix, acc & 0x1f);
            // High half from the folded registers, low half from acc, masked so acc's sign does
            // not spread upward.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Four-bin weighted histogram over at most the first 64 chars, read in order; each char adds 1
     * to 4 to one bin, and null or empty text returns four zeros.
     */
    public int[] histogramFour(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202810;
        int mix = reversed ^ 0x12502fa;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t1 = (acc + mix) * 121;
            int seedNow = seed;
            state -= t1 + mix ^ (t1 ^ seedNow);
            acc = t1 + ((t1 | mix) ^ t1 & 0x1eb ^ t1 >>> (state & 0x1f));
            // Shifting mix left by seed's low five bits before keeping two bits means branch is
            // mix & 3 only when that shift amount is 0, and is 0 when the amount is 2 or more.
            int branch = mix << (seedNow & 0x1f) & 3;
            int t2;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= acc * mix;
                } else {
                    t2 = state << (ch & 0x1f);
                    state -= t2;
                }
            } else {
                t2 = Integer.reverseBytes(mix) ^ mix;
                state -= t2;
            }
            counts[((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns prefix sums of 64-bit words, one per input value (up to 32). The sum wraps modulo
     * 2^64, so out[i] - out[i-1] still recovers word i exactly.
     */
    public long[] sumAccumulate(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202507;
        int mix = reversed ^ 0x12501cb;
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
            acc -= Integer.reverseBytes(mix) ^ state;
            for (int round = 0; round < 3; round++) {
                acc -= ((mix | value) ^ mix & 0x360) - (Integer.bitCount(state) ^ state);
                state ^= (acc + state) * 663;
            }
            mix ^= seed + acc;
            state = (acc >>> (state & 0x1f)) - state * acc;
            int t1 = value + mix;
            // Two bits of value + mix choose the last register update before the word is formed.
            int branch = t1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= (mix | mix) ^ mix & 0x304;
                    } else {
                        state = (mix + acc) * 735 ^ (Integer.lowestOneBit(mix) ^ mix);
                    }
                } else {
                    mix = Integer.reverse(acc) ^ state ^ mix;
                }
            } else {
                mix = Integer.rotateRight(acc, mix & 0x1f) ^ t1 * 387;
            }
            running += (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Last-match search over at most 32 values, or -1. Each value is used only through its low
     * five bits, as a shift amount, so values equal modulo 32 behave identically.
     */
    public int findCascadeIndex(int[] values, int target) {
        int key = seed ^ target;
        int bits = Integer.bitCount(key);
        int acc = 19202542;
        int mix = bits ^ 0x12501ee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int shift = values[idx] & 0x1f;
            // Precedence reads this as ((key << shift) ^ (acc << shift)) - acc.
            key = (key << shift ^ acc << shift) - acc;
            acc = Integer.rotateLeft(acc, seed & 0x1f);
            mix -= (mix | key) ^ mix & 0x1fa;
            int rounds = 4;
            do {
                mix ^= (acc + mix) * 307 - (key ^ key);
                acc ^= (key + rounds) * 109;
            } while (--rounds > 0);
            // Groups as ((rotateLeft(acc, 25) + mix) ^ key) == target.
            if ((Integer.rotateLeft(acc, 25) + mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to the first 32 longs, visiting them from element 31 (or the last kept one) back
     * to 0. Each long is folded to an int the same way Long.hashCode does, XOR-ing its halves.
     * Returns the final fold in the high half and acc in the low half.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202299;
        int mix = reversed ^ 0x12500fb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // The index is taken after capping, so a longer array is read from element 31
            // backward, never from its true end.
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int t1 = mix * acc;
            mix = (Integer.reverse(state) ^ t1) - (state ^ t1);
            int rounds = 2;
            while (rounds-- > 0) {
                // Unless the signed product happens to equal mix, t1 doubles-and-xors itself on
                // each of the two passes.
                if ((mix + state) * 933 != mix) {
                    t1 += t1 ^ mix;
                } else {
                    t1 = Integer.rotateLeft(mix, rounds & 0x1f) - (state + rounds) * 349;
                }
            }
            int seedNow = seed;
            int t2 = t1 ^ folded * state - (state - seedNow);
            acc = t2 + (state ^ t2) + ((Integer.reverse(seedNow) ^ state) + (Integer.highestOneBit(mix) ^ mix));
        }
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through fixed rounds. The first loop adds t2 four times, which
     * equals t1 += 4 * t2 with wraparound. value is XOR-ed in on every pass of the second loop and
     * added again in the final fold.
     */
    public int stirValue(int value) {
        int key = seed ^ value;
        int t1 = Integer.bitCount(key) ^ 0x1250113;
        int t2 = (Integer.reverseBytes(key) ^ 0x1250113) - (key - t1) + 19202323;
        int t3 = 19202323 + Integer.rotateLeft(t1, t2 & 0x1f);
        Integer.rotateLeft(t1, t1 & 0x1f);
        for (int round = 0; round < 4; round++) {
            t1 += t2;
        }
        for (int round = 0; round < 4; round++) {
            t1 -= t3 ^ value ^ t2 + t3;
            t2 = t1 * t3 - (t2 ^ Integer.highestOneBit(t1));
        }
        // Groups as (rotateLeft(t3 * seed, 26) + (t1 + (value + t2))) ^ t2.
        return Integer.rotateLeft(t3 * seed, 26) + (t1 + (value + t2)) ^ t2;
    }

    /**
     * Same gcd shape as gcdMix: both operands are |x| plus a mixed byte plus 1, so they are at
     * least 1. Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the gcd is
     * XOR-ed with a sign-extended mixed int.
     */
    public long gcdBlend(int first, int second) {
        int t1 = first ^ second ^ seed;
        int t2 = Integer.bitCount(t1) ^ 0x124ffb1;
        int rotated = Integer.rotateRight(19201969, t2 & 0x1f);
        int t3 = rotated - ((Integer.bitCount(first) ^ t2) + Integer.rotateLeft(rotated, seed & 0x1f));
        int t4 = t1 - (t3 + t1) * 645;
        int t5 = t4 ^ t4 * t2;
        int t6 = t5 + Integer.rotateLeft(t5, t2 & 0x1f);
        int t7 = t2 ^ t3 * t2 - (t6 >>> (t6 & 0x1f));
        int t8 = t3 - (t6 * t7 + seed * t6);
        long s, r;
        s = Math.abs((long) first) + (t6 & 0xff) + 1L;
        r = Math.abs((long) second) + (t8 & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long tmp = s % r;
            s = r;
            r = tmp;
        }
        // Precedence reads this as s ^ (t6 ^ (rotateLeft(t8, 6) - t7)).
        return s ^ (t6 ^ Integer.rotateLeft(t8, 6) - t7);
    }

    /**
     * Last-match search over at most 32 values, or -1. key starts as seed ^ target and is rebuilt
     * from every value, so each comparison depends on all earlier elements.
     */
    public int findMixedIndex(int[] values, int target) {
        int key = seed ^ target;
        int mix = Integer.reverseBytes(key) ^ 0x1250143;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t1 = key + (Integer.reverse(key) ^ mix);
            for (int round = 0; round < 3; round++) {
                // Signed, wrapping product: for large t1 the multiple can wrap below t1, which
                // takes the subtraction path.
                if ((t1 + round) * 303 >= t1) {
                    mix = (t1 ^ t1) - ((mix | t1) ^ t1 & 0x244);
                } else {
                    mix -= (19202371 + round) * 257 ^ 19202371 >>> (mix & 0x1f);
                }
            }
            mix += t1;
            int t2 = t1 ^ (seed + mix) * 713 + (19202371 + t1) * 389;
            key = t2 - ((Integer.reverseBytes(19202371) ^ t2) + value * t2);
            if ((Integer.rotateLeft(19202371, 21) + mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Eight-bin weighted histogram over at most the first 64 chars; each step adds 1 to 4 to one
     * bin, so the bins sum to between len and 4 × len.
     */
    public int[] histogramEight(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19201988;
        int mix = reversed ^ 0x124ffc4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(idx);
            int t1 = acc ^ mix + acc;
            int t2;
            if ((Integer.bitCount(t1) ^ state) <= 20) {
                int step = Integer.highestOneBit(t1) ^ mix ^ (Integer.highestOneBit(mix) ^ t1);
                t2 = ((step | mix) ^ step & 0x23) + (step + mix);
            } else {
                t2 = Integer.rotateLeft(t1, t1 & 0x1f) + Integer.rotateRight(mix, mix & 0x1f) ^ state;
            }
            int t3 = t1 ^ mix ^ mix;
            state = t2 - ((t1 ^ t1) - ((t2 | t3) ^ t2 & 0x3bd));
            acc = t1 + t3;
            mix = t3 ^ (t3 + acc) * 829 - Integer.rotateRight(state, acc & 0x1f);
            // Clearing the sign bit keeps the index within 0..7, and it equals the low three bits
            // of the fold.
            counts[((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Same gcd shape as gcdMix and gcdBlend, with different mixing. The three-round loop either
     * pulls t2 down or resets t4 based on a signed comparison with seed.
     */
    public long gcdFold(int first, int second) {
        int t1 = first ^ second ^ seed;
        int t2 = Integer.reverseBytes(t1) ^ 0x125028b;
        int t3 = 19202699 - ((Integer.reverseBytes(t1) ^ 0x125028b) + (t2 - t2));
        int t4 = (Integer.highestOneBit(seed) ^ t2) - (t1 ^ Integer.reverseBytes(t1));
        for (int round = 0; round < 3; round++) {
            int seedNow = seed;
            if ((t4 ^ seedNow) < t2) {
                t2 -= (t2 + t4) * 793 - (seedNow ^ t2);
            } else {
                t4 = t3 ^ t3;
            }
        }
        int t5 = t3 + first + t3 * t2 ^ t2;
        long s, r;
        s = Math.abs((long) first) + (t4 & 0xff) + 1L;
        r = Math.abs((long) second) + (t3 & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long tmp = s % r;
            s = r;
            r = tmp;
        }
        // Groups as s ^ (t5 ^ (rotateLeft(t3, 14) ^ t4)); the int is sign-extended before the XOR.
        return s ^ (t5 ^ (Integer.rotateLeft(t3, 14) ^ t4));
    }

    /**
     * Hashes at most the first 64 chars, reading them from last to first, under key ^ seed. Null
     * text is treated as empty and returns the fold of the starting registers.
     */
    public int hashStringReversed(String text, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202366;
        int mix = reversed ^ 0x125013e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            mix -= (state << (state & 0x1f)) + (mix - state);
            state = state ^ state ^ ((acc | mix) ^ acc & 0x57);
            int t1;
            // Signed comparison of char + state with mix selects which form t1 takes.
            if (ch + state > mix) {
                int t2 = acc ^ ((mix | mix) ^ mix & 0x23e);
                t1 = t2 + t2 * mix;
            } else {
                t1 = acc - (Integer.rotateLeft(acc, state & 0x1f) ^ mix + state);
            }
            acc = t1 + (state >> (mix & 0x1f));
        }
        // Evaluates as ((rotateLeft(acc, 13) + mix) ^ state).
        return Integer.rotateLeft(acc, 13) + mix ^ state;
    }

    /**
     * Encodes each of the first 64 chars as one output char, so the result's length equals
     * min(length, 64). Null or empty text returns "". Registers chain across chars, so equal chars
     * at different positions usually encode differently.
     */
    public String encodeString(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 19202669;
        int mix = bits ^ 0x125026d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t1 = acc + (((acc | state) ^ acc & 0x255) - (seed + mix) * 567);
            int rounds = 3;
            while (rounds-- > 0) {
                // rounds goes 2, 1, 0 inside the body, so the rotate distance changes each pass.
                if (Integer.rotateRight(mix, rounds & 0x1f) < state) {
                    t1 -= (state + ch) * 279 - (mix >>> (t1 & 0x1f));
                } else {
                    mix += (mix << (state & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f);
                }
            }
            for (int round = 0; round < 4; round++) {
                int seedNow = seed;
                if ((state + seedNow) * 121 == mix) {
                    t1 -= (seedNow + state) * 257;
                } else {
                    mix ^= Integer.rotateRight(mix, state & 0x1f) - ((t1 | state) ^ t1 & 0x2da);
                }
            }
            mix += state - t1 + (Integer.highestOneBit(ch) ^ state);
            // acc is replaced by an unsigned shift of mix, so a char with low five bits 0 copies
            // mix unchanged.
            acc = mix >>> (ch & 0x1f);
            int t2 = state - ((state + state) * 791 - (Integer.reverseBytes(seed) ^ state));
            state = t2 - (Integer.rotateRight(mix, t2 & 0x1f) ^ (Integer.lowestOneBit(acc) ^ t2));
            // printable characters from 32 to 95
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Fixed-cost pair mixer. Two bits of t1 above seed's shift amount choose whether t1 is rebuilt
     * (1), folded with t2 (0), or left as is (2 or 3).
     */
    public int blendPair(int first, int second) {
        int t1 = second ^ first ^ seed;
        int t2 = Integer.bitCount(t1) ^ 0x12502b1;
        int seedNow = seed;
        int branch = t1 >>> (seedNow & 0x1f) & 3;
        if (branch != 0) {
            if (branch == 1) {
                t1 = (19202737 + t2) * 33;
            }
        } else {
            t1 ^= t2 ^ t1 ^ (t2 + t2) * 261;
        }
        int t3 = first * t2 ^ t1;
        // reverseBytes(0) is 0, so this term is just t2.
        int t4 = t3 - seedNow - (Integer.reverseBytes(0) ^ t2);
        return t3 ^ Integer.rotateLeft(t4, t3 & 0x1f) ^ Integer.rotateLeft(t4, 20) ^ t2;
    }

    /**
     * Splits the first 64 chars, in their original order, into runs that close when bit 0 of the
     * mixed word is clear. Unlike the other split methods it returns a List. Concatenating the
     * parts gives the first 64 chars, and no part is empty.
     */
    public List<String> splitForward(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202788;
        int mix = reversed ^ 0x12502e4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            state = state - ((state << (acc & 0x1f)) + (acc + mix)) ^ ((mix | acc) ^ mix & 0x378);
            Integer.reverse(seed);
            int doubled = state + state;
            for (int round = 0; round < 4; round++) {
                mix -= state * mix - doubled;
            }
            for (int round = 0; round < 3; round++) {
                state ^= (mix + acc) * 771;
                mix -= mix >> (round & 0x1f);
            }
            acc -= (state | mix) ^ state & 0x24;
            builder.append(ch);
            // Groups as ((rotateLeft(acc, 3) + mix) ^ state) & 1.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * A new IntMixer is created on every call, and its mix of value is what is keyed with seed.
     * The remaining steps are fixed-cost rotations and three subtract rounds.
     */
    public int mixExternal(int value) {
        int mapped = new IntMixer().mix(value);
        int key = seed ^ mapped;
        int t1 = Integer.reverse(key) ^ 0x124ff6a;
        int t2 = 19201898 - (key - t1 + (t1 + key) * 425);
        int t3 = key + t2 + Integer.rotateLeft(t1, t2 & 0x1f);
        // The shift amount comes from the mapped value, not from the raw value.
        int shift = mapped & 0x1f;
        int t4 = t3 + Integer.rotateLeft(t1, shift);
        int t5 = t2 ^ (Integer.rotateLeft(t2, t1 & 0x1f) ^ t2 >> shift);
        for (int round = 0; round < 3; round++) {
            t4 += t1 >> shift;
            t1 -= t5 + t4 + (t1 + t4) * 267;
        }
        return Integer.rotateLeft(t5, 30) ^ t4 ^ t1;
    }

    /**
     * Mixes one int with seed. The branch at the start depends only on seed, so every x takes the
     * same path for a given seed.
     */
    public int mixScalar(int x) {
        int h2 = Integer.reverse(seed ^ x);
        int h3 = h2 ^ 0x124ff39;
        int h5 = Integer.rotateRight(h3, x & 31) ^ h2 ^ h3;
        int h7 = Integer.rotateLeft(19201849, 25);
        int h9 = h7 - ((h7 >> (h5 & 31)) + 947559089);
        int seedNow = seed;
        int branch = ((0x124ff39 | seedNow) ^ 0x121) & 3;
        int rounds = 1;
        int h1;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h5 ^= (h5 + h5) * 695;
                } else {
                    h9 += (h9 + h5) * 209 + (h5 ^ h5);
                }
            } else {
                h1 = h5 * h9;
                h9 ^= h1;
            }
        } else {
            h1 = h9 - h9 + (h5 + 19201849);
            h9 ^= h1;
        }
        // h11 - (h11... ) pattern aside, h11 = h5 - (h5 - seedNow) is seed's value whenever no
        // overflow nuance applies; wrapping subtraction still gives exactly seedNow.
        int h11 = h5 - (h5 - seedNow);
        int h12 = 19201849 + (h11 - h11);
        while (rounds-- > 0) {
            int latest = seed;
            h9 = ((h11 | h9) ^ h11 & 0x2a6) - (h9 ^ latest);
            h11 += (latest + h11) * 925 + (h9 + h9) * 671;
        }
        return h9 ^ Integer.rotateLeft(h12, 17) - h11;
    }

    /**
     * Scrambles up to 32 bytes under key ^ seed, producing one output byte per input byte from the
     * low eight bits of the fold. Bytes are sign-extended in int arithmetic.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 19202081;
        int mix = reversed ^ 0x1250021;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int rounds = 4;
            do {
                int step = mix ^ mix;
                if (step < mix) {
                    acc -= state * value ^ mix * state;
                } else {
                    mix -= step + (acc + acc) * 23;
                }
            } while (--rounds > 0);
            int t1 = state + state;
            mix = mix - (value + acc + t1) + state * state;
            acc ^= t1 * 843;
            state ^= state;
            // Precedence reads this as ((rotateLeft(acc, 16) + mix) ^ state), then keeps its low
            // eight bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) + mix ^ state);
        }
        return out;
    }

    /**
     * Encodes each of the first 64 chars as one output char, chaining the registers, so the output
     * length equals min(length, 64) and null or empty text returns "".
     */
    public String encodeStringMixed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202528;
        int mix = reversed ^ 0x12501e0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Compares the masked mix with the char code; only an exact match takes the acc path.
            if (((mix | mix) ^ mix & 0x1c5) != ch) {
                mix = Integer.rotateRight(mix, mix & 0x1f);
                state += (mix | mix) ^ mix & 0x147 ^ mix + acc;
            } else {
                acc ^= seed ^ state;
            }
            int t1 = acc ^ state + mix;
            int t2 = (t1 | mix) ^ t1 & 0x338;
            int seedNow = seed;
            int t3 = mix - (t2 + mix * seedNow);
            int t4 = t1 - t3 * state;
            mix = t3 + (state ^ seedNow);
            acc = t4 - ((state + t4) * 261 - ch * mix);
            // printable characters from 32 to 95
            builder.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reverses the first 64 chars and cuts them into runs, closing a run when bits 0 and 2 of the
     * mixed word are both clear (mask 5). Concatenating the parts gives the reversed prefix, and
     * no part is empty.
     */
    public String[] splitReversedMasked(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 19201923;
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            state -= state * state;
            int t1 = acc + state + ((acc | acc) ^ acc & 0x4f ^ Integer.highestOneBit(ch));
            acc += t1 * ch;
            // Signed product acc * state; its low two bits pick how t1 or state is adjusted for
            // this char.
            int branch = acc * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t1 = acc + ch;
                    } else {
                        t1 += state + acc;
                    }
                } else {
                    state ^= acc ^ state;
                }
            } else {
                state -= t1 ^ ch;
            }
            int t2 = t1 - ch - acc * state ^ t1;
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.lowestOneBit(seed) ^ acc;
                t2 += t2 ^ t2;
            }
            builder.append(ch);
            // Groups as ((rotateLeft(acc, 31) + t2) ^ state) & 5.
            if (((Integer.rotateLeft(acc, 31) + t2 ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to the first 32 longs in order, folding each to an int by XOR-ing its halves.
     * Returns the final fold in the high half and acc in the low half, masked so acc's sign stays
     * in the low word.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 19202653;
        int mix = reversed ^ 0x125025d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 4; round++) {
                acc += (state + state) * 909 ^ ((acc | acc) ^ acc & 0x2a0);
            }
            int t1;
            // Signed comparison between the seed-derived mix and acc chooses which t1 formula is
            // used.
            if ((Integer.reverse(seed) ^ mix) > acc) {
                mix -= mix * state;
                t1 = acc - ((acc | mix) ^ acc & 0x266);
            } else {
                t1 = acc ^ ((acc | mix) ^ acc & 0x1b) + Integer.rotateRight(acc, seed & 0x1f);
            }
            // The folded long enters only through its highest set bit, and the whole term is then
            // multiplied by state.
            acc = (t1 - ((Integer.highestOneBit(folded) ^ state) + (mix ^ t1))) * state;
            mix -= Integer.rotateLeft(acc, acc & 0x1f) - ((state | state) ^ state & 0x368);
        }
        return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
