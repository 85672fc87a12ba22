/*
 * Deterministic integer-mixing routines that turn ints, longs, bytes, strings, string arrays and
 * maps into mixed numbers, byte arrays, string chunks, tallies and sorted arrays. Every result
 * comes from the arguments plus the public seed field. No method writes a field, so calls do not
 * affect each other and can run in any order, but assigning a new seed changes all later results.
 * A null array or string input is treated as empty, and inputs are capped at 32 elements or 64
 * characters. Many loops carry their mixing state from one element to the next. Methods returning
 * a long pack two 32-bit words, and mixViaHelper also draws on an external MixHasher.
 */
package app.hash129;

import hashing15.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixingHasher {

    /**
     * Every method reads this value as a starting point of its mix; because it is public and
     * mutable, assigning it changes the results of all later calls on this instance.
     */
    public int seed = 179484;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer of 179484.
     */
    public MixingHasher() {
        salt = 172719367L;
    }

    /**
     * left enters three times (in the XOR with right and seed, multiplied into acc, and through
     * its low five bits as a shift), so swapping the two arguments need not give the same result.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed);
        int base = 172720317;
        int folded = bits ^ 0xa4b80bd;
        // By Java precedence this is mixed ^ ((reverse(mixed) ^ 0xa4b80bd) + 172720317 * left),
        // with the product wrapping modulo 2^32.
        int acc = mixed ^ (Integer.reverse(mixed) ^ 0xa4b80bd) + 172720317 * left;
        // XORing a value with its lowest set bit clears that bit: folded = 12 (binary 1100) gives
        // 8, and folded = 0 stays 0.
        int trimmed = folded ^ Integer.lowestOneBit(folded);
        int shift = left & 0x1f;
        // Shift binds tighter than XOR, so only the constant is shifted, by left & 0x1f, which is
        // 0..31.
        int state = trimmed ^ 172720317 << shift;
        // The test depends on int overflow: with the default seed the sum is 172899801 and the
        // first branch runs. A seed above 1974763330 wraps the sum negative, and a seed of
        // -172720317 or below makes it non-positive; both select the else branch, which leaves
        // state alone and replaces base instead.
        if (seed + 172720317 > 0) {
            state -= Integer.rotateRight(172720317, state & 0x1f);
        } else {
            base = 172720317 * acc;
        }
        int tail = base ^ (state + state) * 193;
        // Subtraction binds before XOR, so the result is acc ^ (rotateRight(state, tail & 0x1f) -
        // rotateRight(tail, shift)) ^ rotateLeft(tail, 15) ^ state.
        return acc ^ Integer.rotateRight(state, tail & 0x1f) - Integer.rotateRight(tail, shift) ^ Integer.rotateLeft(tail, 15) ^ state;
    }

    /**
     * Folds up to the first 32 longs into one long; for null or empty input the loop is skipped
     * and the result is built from seed and the starting constants alone.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 172720249;
        int mix = bits ^ 0xa4b8079;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Reduces each long to 32 bits by XORing its high word into its low word; for example
            // 0x0000000100000002L becomes 3.
            int folded = (int) (value ^ value >>> 32);
            int sum = acc + (state ^ acc);
            // Wrapping arithmetic cancels sum here, so offset always equals -seed.
            int offset = sum - (seed + sum);
            // state feeds back into mix on the second round and carries on to the next element, so
            // each element is mixed with everything before it.
            for (int round = 0; round < 2; round++) {
                mix = (seed + state) * 531 - (mix - state);
                state ^= (state + mix) * 153 ^ (mix + offset) * 413;
            }
            mix += (state + state) * 805 + (offset ^ folded);
            acc = offset + (Integer.rotateLeft(mix, mix & 0x1f) - (state + mix)) - (Integer.bitCount(folded) ^ state);
        }
        // Shift binds before &, and & before ^, so this is (high << 32) ^ (acc & 0xffffffffL); the
        // mask stops acc's sign from filling the high word, and since the shifted word has zero
        // low bits the XOR acts as an OR.
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed, runs three conditional rounds and folds the pieces into one int.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int reversed = 0xa4b7d99 ^ Integer.reverse(mixed);
        int diff = 345439026 - mixed;
        int product = reversed - reversed * diff;
        // product - product is zero, so acc starts equal to diff.
        int acc = diff - (product - product);
        for (int round = 0; round < 3; round++) {
            // product is fixed during the loop but mixed can change in the first branch, so the
            // test is evaluated afresh each round and may switch branches.
            if ((product + mixed) * 31 <= product) {
                mixed -= Integer.rotateLeft(mixed, left & 0x1f) - (seed + mixed) * 635;
            } else {
                acc -= mixed ^ product;
            }
        }
        int spread = product - ((acc + mixed) * 341 - (acc ^ mixed));
        // By precedence this reads (acc | mixed) ^ (acc & 0xd5) ^ (spread - seed) ^ mixed ^ (acc +
        // acc).
        int result = (acc | mixed) ^ acc & 0xd5 ^ spread - seed ^ mixed ^ acc + acc;
        // shift is 0..31; at 0 the unsigned shift returns result unchanged and the rotate is a
        // no-op.
        int shift = spread & 0x1f;
        return result + (result >>> shift ^ Integer.rotateLeft(result, shift)) ^ Integer.rotateLeft(acc, 6) + spread;
    }

    /**
     * Counts up to the first 32 keys after trimming each and appending a hex suffix drawn from the
     * running state. A null key counts as an empty string. The map keeps first-seen order, and the
     * counts sum to the number of keys processed.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172719561;
        int mix = reversed ^ 0xa4b7dc9;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            // A null key hashes to 0 but still advances the state like any other key.
            int hash = key == null ? 0 : key.hashCode();
            int left = state - ((seed | acc) ^ acc & 0x140);
            int right = acc ^ (Integer.rotateLeft(mix, hash & 0x1f) ^ acc - left);
            // Reads as ((mix | left) ^ (mix & 0x35b)) == 0, since & binds tighter than ^.
            if (((mix | left) ^ mix & 0x35b) == 0) {
                right = (mix >>> (mix & 0x1f)) - (right ^ left);
            } else {
                left -= (mix & 0x3ba ^ (mix | right)) + (right - right);
            }
            state = left ^ left * right;
            mix = Integer.rotateRight(right, state & 0x1f) ^ state >> (right & 0x1f);
            acc = right - (Integer.rotateRight(mix, mix & 0x1f) - (mix + right) * 809);
            String raw = keys[index];
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // The suffix is 0..31 printed as unpadded lowercase hex ("0" to "f" or "10" to "1f").
            // Different key/suffix pairs can therefore meet: "a" with 31 and "a1" with 15 both
            // give "a1f" and share one count.
            String tagged = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            // A first occurrence stores 1; a repeat of the same tagged string raises the stored
            // count, so two " a " keys that get the same suffix end with a count of 2.
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Mixes one int with seed; the low two bits of a derived value pick one of three final updates
     * before the pieces are folded together.
     */
    public int mixSingle(int value) {
        int[] lanes = new int[2];
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0xa4b7daf;
        lanes[0] = (seed + swapped) * 425;
        lanes[1] = 172719535 * swapped;
        for (int index = 0; index < 2; index++) {
            Integer.rotateRight(swapped, swapped & 0x1f);
            int lane = lanes[index];
        }
        int rotated = Integer.rotateLeft(swapped, swapped & 0x1f);
        int current = seed;
        int acc = rotated + (mixed + current) * 665;
        // Branch 0 sets acc to mixed * seed, branch 1 adds a shifted acc into swapped, and
        // branches 2 and 3 both replace acc with a rotation of mixed.
        int branch = (acc + mixed) * 339 & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = Integer.rotateLeft(mixed, acc & 0x1f);
            } else {
                swapped += acc >>> (mixed & 0x1f);
            }
        } else {
            acc = mixed * current;
        }
        int tail = swapped + (swapped ^ mixed);
        // Only value's low five bits set the unsigned shift of mixed, so value 32 shifts by 0 and
        // value 33 by 1.
        return mixed >>> (value & 0x1f) ^ tail - ((mixed | tail) ^ mixed & 0x261 ^ ((tail | acc) ^ tail & 0x5c))
                ^ (mixed ^ Integer.rotateLeft(acc, 13));
    }

    /**
     * Mixes one int with seed through a single pre-round and four accumulator rounds.
     */
    public int mixBits(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0xa4b7deb;
        // reversed is XORed in twice and cancels, so low is just the lowest set bit of mixed, or 0
        // when mixed is 0.
        int low = reversed ^ (Integer.lowestOneBit(mixed) ^ reversed);
        int state = low ^ ((low | mixed) ^ low & 0x17e);
        // The body runs once, with next = 0.
        for (int remaining = 1; remaining > 0; remaining--) {
            int next = remaining - 1;
            int step = state - (mixed >>> (mixed & 0x1f));
            state = step ^ ((step | next) ^ step & 0x387) + (mixed - seed);
        }
        int offset = (0xa4b7deb ^ Integer.highestOneBit(172719595)) + (state >> (state & 0x1f));
        int acc = mixed & 0x376 ^ (mixed | offset);
        Integer.lowestOneBit(acc);
        // Each round sets acc to rotateLeft(state, acc & 0x1f) - offset, because acc -= acc +
        // offset - r leaves r - offset; the rotation amount comes from the previous acc.
        for (int round = 0; round < 4; round++) {
            acc -= acc + offset - Integer.rotateLeft(state, acc & 0x1f);
        }
        // offset ^ state - state reduces to offset, because the subtraction binds first and gives
        // zero.
        return acc ^ Integer.rotateLeft(offset ^ state - state, 16) ^ state;
    }

    /**
     * Mixes one int with seed, using byte swaps, two conditional rounds and a final fold with
     * seed.
     */
    public int finishMix(int value) {
        int mixed = value ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0xa4b7fa4;
        int folded = swapped ^ (Integer.reverseBytes(swapped) ^ mixed);
        int product = seed * mixed;
        int left = Integer.reverseBytes(172720036) ^ mixed ^ product;
        // left - left is zero, so tripled equals 3 * folded, wrapping modulo 2^32.
        int tripled = folded + (left - left + (folded + folded));
        int right = Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed - mixed);
        for (int round = 0; round < 2; round++) {
            // The test reads ((left | right) ^ (left & 0xc9)) > 4, compared as signed ints.
            if (((left | right) ^ left & 0xc9) > 4) {
                left += left - tripled;
            } else {
                // highestOneBit(round) is 0 in round 0 and 1 in round 1, so this branch can flip
                // at most the lowest bit of right.
                right ^= Integer.highestOneBit(round);
            }
        }
        int current = seed;
        // The left part is (rotateLeft(left, 17) + tripled), which is XORed with the masked right
        // term minus (seed + left) * 619.
        return Integer.rotateLeft(left, 17) + tripled ^ (right & 0x22c ^ (right | current)) - (current + left) * 619;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64: -5 gives an empty list and 100
     * gives 64 entries. The raw, unclamped count still enters through seed ^ count, so counts 64
     * and 100 start from different states.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int bits = Integer.bitCount(mixed);
        int acc = 172720156;
        int mask = bits ^ 0xa4b801c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // index & 0x1f makes the rotation amount cycle through 0..31, but mixed itself keeps
            // changing between entries.
            int step = acc + Integer.rotateLeft(mixed, index & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed -= (step + step) * 315;
                step += (step + mixed) * 293;
            }
            // mixed ^ mixed is zero, so mask is XORed with (mixed | mask) ^ (mixed & 0x2f3).
            mask ^= (mixed ^ mixed) + ((mixed | mask) ^ mixed & 0x2f3);
            int current = seed;
            // Addition binds before &, so branch is (mixed + seed) & 3, one of 0..3.
            int branch = mixed + current & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 2 XORs mask with itself rotated right by seed's low five bits; branch
                    // 3 XORs it with mask + index.
                    mask ^= branch != 2 ? mask + index : Integer.rotateRight(mask, current & 0x1f);
                } else {
                    delta = (Integer.reverseBytes(mask) ^ mask) + ((step | mixed) ^ step & 0x3bf);
                    mixed += delta;
                }
            } else {
                delta = mixed << (step & 0x1f) ^ (step + step) * 323;
                mixed += delta;
            }
            mixed -= (mixed + mask) * 421;
            acc = step + ((mixed << (mask & 0x1f)) + (Integer.bitCount(mask) ^ mixed));
            // Packs acc into the low word and the mixed high expression into the upper word, as in
            // the other long-returning methods.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) - mask ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes two ints with seed through two threshold tests; left also sets the shift applied to
     * base.
     */
    public int foldInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int base = 172720231;
        int acc = swapped ^ 0xa4b8067;
        // Signed comparison of the rotated constant with mixed: the first branch scrambles mixed,
        // the else branch instead fixes acc to a constant.
        if (Integer.rotateRight(172720231, seed & 0x1f) <= mixed) {
            mixed ^= mixed * 172720231;
        } else {
            acc = 86360115;
        }
        int current = seed;
        // The threshold (172720231 + seed) * 237 wraps modulo 2^32, so whether it is below mixed
        // depends on overflow, not only on the size of seed.
        if ((172720231 + current) * 237 < mixed) {
            int step = acc * mixed - (acc + current) * 389;
            acc = step - (mixed - 172720231 - ((mixed | step) ^ mixed & 0x327));
        } else {
            base = 0xa4b8067 ^ (Integer.bitCount(mixed) ^ mixed) + (mixed + left);
        }
        // left's low five bits set the shift, dropping that many high bits of base.
        int shifted = base << (left & 0x1f);
        return Integer.rotateLeft(shifted - (Integer.rotateLeft(shifted, mixed & 0x1f) + (seed + shifted)), 20)
                - ((acc | mixed) ^ mixed & 0x2a7) ^ mixed;
    }

    /**
     * Fills 16 counters from up to the first 64 characters, visited from the last of them back to
     * the first. Each step adds 1..4 to one bucket, so the counts sum to between limit and 4 *
     * limit; for example 10 characters give a total of 10..40. Null text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 172719384;
        int mix = swapped ^ 0xa4b7d18;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int step = acc - (mix ^ state);
            state = ((step | state) ^ step & 0x1f6) - state * state;
            mix = (state + step) * 157;
            int rounds = 4;
            // With rounds starting at 4, the do-while body runs exactly four times.
            do {
                step ^= ((seed | mix) ^ mix & 0x1e1) - Integer.rotateLeft(mix, mix & 0x1f);
                mix ^= step + state ^ ((seed | step) ^ step & 0x117);
            } while (--rounds > 0);
            acc = step - (state << (state & 0x1f) ^ Integer.rotateRight(step, mix & 0x1f));
            // Clearing the sign bit before % 16 keeps the index in 0..15, because Java's % of a
            // negative int is negative; -1 becomes 0x7fffffff and lands in bucket 15. mix & 3
            // gives the 1..4 weight.
            buckets[((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of up to the first 32 doubles by a factor taken from the running mix; NaN and
     * infinities go through the arithmetic as usual for Java doubles.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xa4b8033;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            // acc is doubled and 329 is added for each element, wrapping modulo 2^32.
            acc = 329 + (acc + acc);
            // With remaining = 1 the body runs once, with next = 0.
            for (int remaining = 1; remaining > 0; remaining--) {
                int next = remaining - 1;
                if (next >= 0) {
                    acc -= seed + state + ((0xa4b8033 | acc) ^ 0x23);
                } else {
                    state ^= (acc | 0xa4b8033) ^ acc & 0x29a;
                }
            }
            state ^= Integer.rotateRight(state, 19) ^ Integer.rotateLeft(acc, acc & 0x1f);
            // The numerator factor is (x & 0x7f) + 1, in 1..128, and the divisor |acc| + 1 is at
            // least 1, so it is never zero. acc is cast before Math.abs because the int
            // Math.abs(Integer.MIN_VALUE) stays negative, while the double gives 2147483648.0.
            // Example: x & 0x7f = 3 and acc = -4 scale 2.0 by 4/5, giving 1.6.
            out[index] = values[index] * (((Integer.rotateLeft(172720179, 20) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 ints with the running state, then sorts the mixed values (not the
     * inputs): ascending by default, descending when the flag is set.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172720026;
        int mix = reversed ^ 0xa4b7f9a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int squared = acc ^ acc * acc;
            int base = seed;
            // squared - (squared + base) cancels to -seed, so acc becomes -seed minus the masked
            // term.
            acc = squared - (squared + base) - ((base | state) ^ state & 0x16c);
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= acc * mix;
                        } else {
                            delta = (mix << (value & 0x1f)) + (mix + acc) * 933;
                            acc -= delta;
                        }
                    } else {
                        delta = acc << (mix & 0x1f);
                        acc -= delta;
                    }
                } else {
                    // Here state drops by mix shifted arithmetically by acc's low five bits.
                    state -= mix >> (acc & 0x1f);
                }
            } else {
                // Here acc grows by mix shifted unsigned by mix's own low five bits, which is
                // non-negative.
                acc += mix >>> (mix & 0x1f);
            }
            mix = (acc >>> (mix & 0x1f)) * state ^ (acc ^ state);
            out[index] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int prev;
            // Strict comparisons stop at equal values, so equal values keep their order; the
            // descending flag only flips the test. Example, ascending [5, 2, 9]: 2 shifts 5 right
            // and lands at index 0, giving [2, 5, 9], and then 9 stays put.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            // The scan stops one slot left of the insertion point (or at -1), so prev is moved up
            // before the key is written.
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new insertion-ordered map. Each new key is
     * prefix + key + a hex tag, and each value is the original value as a string. A null map gives
     * an empty map and a null prefix becomes empty. Entries follow the input map's own order, and
     * when two entries yield the same new key the later one overwrites the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 172720139;
        int mix = bits ^ 0xa4b800b;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values get the same treatment when stored.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Exact equality test on the rotated state; when it fails, state is reduced by the
            // byte-swapped seed XOR mix.
            if (Integer.rotateLeft(state, acc & 0x1f) == 27) {
                int step = mix ^ state + acc + (state + mix) * 187;
                mix = step + (Integer.rotateRight(acc, step & 0x1f) - ((seed | step) ^ step & 0x174));
            } else {
                state -= Integer.reverseBytes(seed) ^ mix;
            }
            int mixed = state ^ (acc + hash) * 255;
            int doubled = (mix + mix) * 721;
            state = mixed - (Integer.bitCount(mix) ^ mixed);
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += mix - mix + (seed + doubled) * 791;
                } else {
                    mix = Integer.rotateLeft(doubled, state & 0x1f);
                }
            } else {
                mix += doubled;
            }
            acc = doubled ^ seed + doubled;
            // toHexString prints the whole int as unpadded unsigned lowercase hex, 1 to 8
            // characters; -1 gives "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to the first 32 ints through a running state, then insertion-sorts the mixed
     * values, ascending or descending.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 172719735;
        int mix = swapped ^ 0xa4b7e77;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc stays fixed inside these four rounds, while mix and state both move.
            for (int round = 0; round < 4; round++) {
                mix -= Integer.rotateLeft(acc, acc & 0x1f);
                state -= Integer.rotateRight(state, state & 0x1f) ^ ((acc | acc) ^ acc & 0x2b4);
            }
            // Wrapping arithmetic reduces this to state = (Integer.lowestOneBit(seed) ^ acc) -
            // acc.
            state -= acc + state - (Integer.lowestOneBit(seed) ^ acc);
            int base = seed;
            int step = acc - ((mix >>> (base & 0x1f)) + (state + value) * 595);
            // step - step is zero, so mix drops by value ^ state.
            mix -= step - step + (value ^ state);
            // acc is step times seed, so a seed of 0 would make acc 0 at this point.
            acc = step * base;
            out[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int prev;
            // Same stable insertion as in the other sorts: strict comparisons, with the direction
            // set by the flag.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /**
     * Mixes one int with seed, rotating or resetting a rotor four times and then folding four
     * derived bands into the result.
     */
    public int reduceInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int rotor = 172719562;
        int mask = bits ^ 0xa4b7dca;
        for (int round = 0; round < 4; round++) {
            // Reads ((mixed | rotor) ^ (mixed & 0x333)) == rotor. On failure rotor is rotated by
            // seed's low five bits, which for the default seed 179484 is 28.
            if (((mixed | rotor) ^ mixed & 0x333) == rotor) {
                mask = (rotor + rotor) * 69;
            } else {
                rotor = Integer.rotateLeft(rotor, seed & 0x1f);
            }
        }
        int[] bands = new int[4];
        int base = mixed + ((mixed | mixed) ^ mixed & 0x2c1 ^ rotor + rotor);
        int diff = (value ^ rotor) - (mask & 0xa9 ^ (seed | mask));
        // An arithmetic shift keeps diff's sign, so a negative diff gives a negative shifted.
        int shifted = diff >> (diff & 0x1f);
        int spread = diff - (base + shifted);
        int acc = base - ((spread ^ base) - (base ^ base));
        bands[0] = Integer.rotateLeft(shifted, acc & 0x1f);
        bands[1] = Integer.rotateRight(acc, shifted & 0x1f);
        bands[2] = shifted + acc;
        bands[3] = (acc | acc) ^ acc & 0x1ce;
        // Each round adds shifted, shifted left by spread's low five bits, and subtracts that band
        // masked against spread.
        for (int index = 0; index < 4; index++) {
            acc += (shifted << (spread & 0x1f)) - ((bands[index] | spread) ^ spread & 0x4c);
        }
        return Integer.rotateLeft(spread, 4) - shifted ^ acc;
    }

    /**
     * Tallies trimmed keys with a hex suffix in 0..31, as tallyKeys does, but with its own state
     * update and suffix formula; at most 32 keys are used and a null key counts as empty.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 172719892;
        int mix = swapped ^ 0xa4b7f14;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // The square wraps modulo 2^32 before it is compared with state.
            if (acc * acc != state) {
                state += acc - hash;
                // (acc | acc) is acc, so this leaves acc equal to acc & 0x301.
                acc ^= (acc | acc) ^ acc & 0x301;
            } else {
                mix -= acc;
            }
            int salted = acc ^ hash;
            int step = acc + (Integer.reverse(state) ^ mix ^ salted);
            state = step ^ mix;
            // Subtraction binds before &, so branch = (state - hash) & 3.
            int branch = state - hash & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state = step + step - state;
                } else {
                    step += (seed + step) * 231;
                }
            } else {
                state += (state | mix) ^ state & 0x25a;
            }
            acc = step + ((step >>> (seed & 0x1f)) + ((mix | mix) ^ mix & 0x343));
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Turns up to the first 32 bytes into the same number of output bytes, keyed by key and seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 172720291;
        int mask = swapped ^ 0xa4b80a3;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            Integer.rotateRight(mask, value & 0x1f);
            Integer.reverseBytes(mixed);
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                acc += (acc + acc) * 229;
            }
            int step = mixed - ((acc | mixed) ^ acc & 0x1b5);
            // (mask | mask) is mask, so mask is cut down to mask & 0x148.
            mask ^= (mask | mask) ^ mask & 0x148;
            acc += mask - acc;
            // This reads step ^ (step & 0x2f5), and its low two bits choose one of four updates.
            int branch = ((step | step) ^ step & 0x2f5) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step -= acc ^ step;
                    } else {
                        acc -= Integer.bitCount(step) ^ step;
                    }
                } else {
                    acc += (step + mask) * 19;
                }
            } else {
                // The signed byte is sign-extended before bitCount, so (byte) -1 counts 32 set
                // bits.
                mask = (mask ^ Integer.bitCount(value)) - (step - step);
            }
            mixed = step ^ Integer.rotateLeft(step, step & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 11) + mask ^ mixed);
        }
        return out;
    }

    /**
     * Maps each of up to the first 32 ints to one mixed int, with state, acc and mix carried from
     * one element to the next.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 172719749;
        int mix = bits ^ 0xa4b7e85;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                // shift equals round, 0..3, so mix is compared after unsigned shifts of 0 to 3
                // bits.
                int shift = round & 0x1f;
                // The unsigned shift makes the left side non-negative for any shift of at least 1,
                // and the comparison with state is signed.
                if (mix >>> shift <= state) {
                    acc += Integer.rotateRight(state, state & 0x1f) - (state - value);
                } else {
                    state -= Integer.rotateLeft(mix, shift) - ((acc | state) ^ acc & 6);
                }
            }
            if ((mix + acc) * 877 >= mix) {
                acc = Integer.rotateLeft(acc, state & 0x1f);
                mix ^= state - seed;
            } else {
                state = ((acc | acc) ^ acc & 0x5c) - (state + acc) * 589;
            }
            int step = mix + (state + mix ^ state >>> (mix & 0x1f));
            state ^= (acc | state) ^ acc & 0x2fb;
            int product = step * state;
            mix = product ^ Integer.rotateRight(acc, acc & 0x1f) - (product + acc);
            out[index] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, in order, into consecutive chunks; a chunk ends after
     * any character whose test bit comes out clear. Joined together the chunks equal those
     * characters, none is empty, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // lanes is rebuilt for each character; lanes[2] is 0, so that lane rotates the
            // constant by 0.
            int[] lanes = new int[4];
            char ch = text.charAt(index);
            lanes[0] = state ^ ch;
            lanes[1] = (seed + state) * 391;
            lanes[2] = 0;
            lanes[3] = 0xa4b7efa ^ ch;
            for (int lane = 0; lane < 4; lane++) {
                // Each lane's low five bits set how far the constant is rotated before it is
                // subtracted from the doubled state.
                state += state - 172719866 - Integer.rotateLeft(172719866, lanes[lane] & 0x1f);
            }
            int delta = state - seed;
            state ^= Integer.reverseBytes(state) ^ 0xa4b7efa;
            int step = delta ^ 2;
            for (int round = 0; round < 1; round++) {
                state = state * 172719866 - step;
            }
            builder = builder.append(ch);
            // Bit 2 (value 4) of the mixed value decides the cut: clear closes the chunk after
            // this character, set lets it grow.
            if (((Integer.rotateLeft(172719866, 18) + step ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a cut.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Derives two positive operands from the inputs and the mix, runs Euclid's algorithm on them,
     * and XORs the greatest common divisor with further mix terms.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 172720110;
        int mask = swapped ^ 0xa4b7fee;
        for (int round = 0; round < 1; round++) {
            // By precedence this subtracts acc ^ (acc & 0x353) from acc.
            acc -= (acc | acc) ^ acc & 0x353;
            // mask ^= acc ^ mask leaves mask equal to acc.
            mask ^= acc ^ mask;
        }
        int spread = acc - mask * mask;
        int branch = (Integer.reverse(spread) ^ mixed) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    spread ^= spread - left ^ (Integer.lowestOneBit(spread) ^ mixed);
                } else {
                    mask = (seed | spread) ^ spread & 0x18f;
                }
            } else {
                mixed = ((mask | mask) ^ mask & 0x178) + (seed ^ spread);
            }
        } else {
            mixed ^= mixed - mask;
        }
        int tail = (mixed + mask) * 459 ^ ((seed | mask) ^ mask & 0x121);
        int extra = mask + ((mask >>> (spread & 0x1f)) - (Integer.highestOneBit(spread) ^ tail));
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative int. Adding a low byte plus 1 makes each operand at least 1, so the loop below
        // always reaches a zero remainder with a positive divisor.
        long first = Math.abs((long) left) + (tail & 0xff) + 1L;
        long second = Math.abs((long) right) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix term is sign-extended to long before the XOR, so a negative term
                // sets all 32 high bits of the result.
                return previous ^ (tail ^ Integer.rotateLeft(spread, 11) ^ extra);
            }
            // Example: first = 6 and second = 10 go through the pairs (10, 6), (6, 4), (4, 2) and
            // (2, 0), so previous = 2 is returned mixed.
            second = previous % first;
        }
    }

    /**
     * Mixes one int with seed; a two-bit branch picks how step is formed, then acc is reduced by
     * step twice.
     */
    public int combineBits(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed) ^ 0xa4b7f2a;
        int low = mixed - (mixed ^ reversed);
        int diff = 172719914 - value;
        int acc = diff - (diff + diff) * 507;
        int current = seed;
        // Multiplication binds before &, so branch = (reversed * seed) & 3.
        int branch = reversed * current & 3;
        int step;
        if (branch != 0) {
            if (branch != 1) {
                step = (current | low) ^ low & 0x108;
            } else {
                // The bracket is reversed ^ reversed ^ 0, which is 0, so step equals reversed.
                step = (reversed ^ reversed ^ reversed - reversed) + reversed;
            }
        } else {
            step = reversed - (((acc | acc) ^ acc & 0xc6) - (reversed - reversed));
        }
        for (int round = 0; round < 2; round++) {
            // acc - acc + (acc - step) is acc - step, so the two rounds leave acc reduced by 2 *
            // step.
            acc = acc - acc + (acc - step);
        }
        // Subtraction binds before XOR: low ^ (rotateLeft(acc, 29) - step).
        return low ^ Integer.rotateLeft(acc, 29) - step;
    }

    public int mixViaHelper(int value) {
        // A new MixHasher is built on every call, and the result depends on its scrambleInt as
        // well as on seed.
        int scrambled = new MixHasher().scrambleInt(value);
        int mixed = seed ^ scrambled;
        int reversed = Integer.reverse(mixed);
        int acc = 172719844;
        int mask = reversed ^ 0xa4b7ee4;
        int spread = (seed ^ mixed) + (mask + mask);
        // Two rounds, with next = 1 and then 0.
        for (int remaining = 2; remaining > 0; remaining--) {
            int next = remaining - 1;
            acc += Integer.rotateLeft(acc, seed & 0x1f);
            // mixed -= mixed - acc - (acc + next) * 959 sets mixed to acc + (acc + next) * 959.
            mixed -= mixed - acc - (acc + next) * 959;
        }
        // The low two bits of spread rotated right by mixed's low five bits; branches 2 and 3 both
        // take the spread update.
        int branch = Integer.rotateRight(spread, mixed & 0x1f) & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                spread -= scrambled ^ acc;
            } else {
                delta = (scrambled | acc) ^ acc & 0x2d3 ^ (mixed + scrambled) * 765;
                acc += delta;
            }
        } else {
            delta = scrambled * acc;
            acc += delta;
        }
        int tail = spread + ((spread | acc) ^ spread & 0xe0) - (Integer.reverse(acc) ^ acc);
        return Integer.rotateLeft(acc, 21) - tail ^ mixed;
    }

    /**
     * Maps each of up to the first 32 ints to a mixed int; state takes each input value for the
     * next element, so every output also depends on earlier inputs.
     */
    public int[] chainInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172720151;
        int mix = reversed ^ 0xa4b8017;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            do {
                // mix * mix == mix holds modulo 2^32 only for mix 0 or 1, because mix and mix - 1
                // share no factor of two. Otherwise mix is reset from seed's lowest set bit and
                // state.
                if (mix * mix == mix) {
                    mix += Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    mix = Integer.lowestOneBit(seed) ^ state;
                }
            } while (--rounds > 0);
            int base = seed;
            int step = ((acc + acc) * 107 ^ state >> (base & 0x1f)) + ((base | state) ^ state & 0x318);
            // highestOneBit(value) reaches the low two bits only for value 1 (gives 1) or 2 and 3
            // (give 2); for 0, negatives and values of 4 or more the branch is just state & 3.
            // Branch 0 leaves step as it is.
            int branch = (Integer.highestOneBit(value) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += Integer.rotateLeft(step, step & 0x1f);
                    } else {
                        mix -= (seed + step) * 919;
                    }
                } else {
                    step -= ((seed | state) ^ state & 0x226) - (state & 0x181 ^ (state | state));
                }
            }
            int current = seed;
            mix += mix * current - step * current;
            acc = step + (mix - step + Integer.rotateRight(step, current & 0x1f));
            state = mix ^ value;
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        return out;
    }

    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 172719727;
        int mix = bits ^ 0xa4b7e6f;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // Shift binds before XOR: acc ^ (mix << (mix & 0x1f)).
            int step = acc ^ mix << (mix & 0x1f);
            // The low two bits of (step | hash) ^ (step & 0x31) choose among the updates.
            int branch = ((step | hash) ^ step & 0x31) & 3;
            int total = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix = Integer.rotateLeft(state, hash & 0x1f) ^ ((seed | step) ^ step & 0x18c);
                    } else if (branch == 3) {
                        step += (state ^ mix) + ((mix | state) ^ mix & 0x26a);
                    } else {
                        delta = mix + state;
                        mix -= delta;
                    }
                } else {
                    delta = state ^ mix;
                    mix -= delta;
                }
            } else {
                step -= (seed + step) * 611 - (state - hash);
            }
            int folded = step ^ (Integer.highestOneBit(step) ^ state ^ ((mix | mix) ^ mix & 0x2ed));
            acc = folded ^ folded + folded + (hash + state) * 685;
            mix += (Integer.reverse(mix) ^ state) + seed * mix;
            String raw = keys[index];
            // Same trimmed-key-plus-hex-suffix tagging as the other tally methods, with the suffix
            // taken from this method's own state.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long, reading from values[count - 1] back to values[0];
     * for a longer array that means the first 32 elements in reverse.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172719887;
        int mix = reversed ^ 0xa4b7f0f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Only the low five bits of the folded halves are kept, to serve as a rotate and shift
            // amount.
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            int base = state - Integer.rotateLeft(state, shift);
            int low = Integer.lowestOneBit(mix) ^ acc;
            // seed's low five bits set both rotations, so they are the same for every element.
            acc -= Integer.rotateRight(acc, seed & 0x1f) ^ Integer.rotateLeft(low, seed & 0x1f);
            int spread = low & 0x3d2 ^ (low | base) ^ low - base;
            int step = base + (spread >> (acc & 0x1f));
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread = (spread >> shift) - Integer.rotateLeft(acc, spread & 0x1f);
                } else {
                    acc ^= acc - acc;
                }
            } else {
                acc = step * acc - (acc ^ Integer.reverseBytes(acc));
            }
            state = step + (Integer.rotateLeft(step, acc & 0x1f) + (Integer.highestOneBit(spread) ^ acc));
            mix = (state + state) * 357;
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals: sums[i] is the sum of the packed longs derived from the first i + 1
     * inputs, at most 32 of them, and long overflow wraps without error.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172719668;
        int mix = reversed ^ 0xa4b7e34;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int merged = state | mix;
            int step = acc + (merged ^ state & 0xf6 ^ (state & 0x1d6 ^ merged));
            // A rotation by state's own low five bits, then value is folded in through the masked
            // OR.
            state = Integer.rotateRight(state, state & 0x1f) ^ ((state | value) ^ state & 0x241);
            mix ^= Integer.rotateLeft(mix, state & 0x1f);
            acc = step * mix - (mix << (value & 0x1f));
            // Each round sets acc to (2 * acc) * 509, that is acc * 1018, wrapping modulo 2^32.
            for (int round = 0; round < 4; round++) {
                mix ^= state - seed;
                acc = (acc + acc) * 509;
            }
            total += (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Returns count packed longs, with count clamped to 0..64 as in generateLongs; the raw count
     * is mixed into the starting state.
     */
    public List<Long> sequenceLongs(int count) {
        int mixed = seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 172720195;
        int mask = swapped ^ 0xa4b8043;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            mixed += (seed + mask) * 697 + (mask >> (mask & 0x1f));
            for (int round = 0; round < 4; round++) {
                mask -= mixed;
                mixed ^= mask - mixed + mask * acc;
            }
            mask ^= Integer.rotateLeft(acc, mixed & 0x1f);
            // Multiplication binds first, so this is acc ^ (acc * acc).
            int squared = acc ^ acc * acc;
            acc = squared + (mixed ^ squared ^ squared << (mask & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + mask ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read from the last of them back to the first, so joining the
     * returned list gives those characters reversed; "abc" joins back to "cba". Null text gives an
     * empty list.
     */
    public List<String> splitChunksReversed(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 172720103;
        int mix = swapped ^ 0xa4b7fe7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // The lanes are computed from the current mix and acc before the loop; mix -= mix -
            // lanes[lane] sets mix to each lane in turn, so it leaves the loop equal to (seed +
            // state) * 49.
            int[] lanes = {mix + acc, mix ^ acc, (seed + state) * 49};
            for (int lane = 0; lane < 3; lane++) {
                mix -= mix - lanes[lane];
            }
            int step = acc + (state - ch ^ (mix ^ ch)) + Integer.rotateRight(state, seed & 0x1f);
            state += mix * step ^ (Integer.lowestOneBit(ch) ^ state);
            acc = step ^ step * step + ((seed | step) ^ step & 0x58);
            builder = builder.append(ch);
            // A clear bit 2 ends the chunk after this character; a set bit keeps extending it.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Emits one character for each of the first 64 characters, read from the last back to the
     * first, so the output length is min(length, 64); null gives an empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 172719930;
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int merged = state & 0x13b ^ (state | acc);
            int diff = merged - (acc ^ merged);
            int step = ((acc | ch) ^ acc & 0xdf) + diff * ch;
            int spread = diff ^ (diff * acc ^ step << (acc & 0x1f));
            acc ^= Integer.rotateRight(acc, spread & 0x1f);
            int factor = spread ^ (spread + 1) * 557 - (seed + spread) * 75;
            // Both rounds use the same factor, squaring its effect on step.
            for (int round = 0; round < 2; round++) {
                step ^= step * factor;
            }
            state = step * step + ch * step;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ step) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of up to the first 32 ints to a mixed int, carrying state, mix and acc across
     * elements.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172719395;
        int mix = reversed ^ 0xa4b7d23;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix ^ mix cancels, so base is the previous state.
            int base = state ^ mix ^ mix;
            int current = seed;
            int spread = (acc + current) * 893 ^ (acc + current) * 141;
            state = Integer.rotateRight(acc, current & 0x1f) + (spread + spread) * 373 ^ spread;
            mix = base - acc * base;
            acc += Integer.rotateLeft(mix, mix & 0x1f);
            // The square wraps modulo 2^32 before it is compared with acc.
            if (mix * mix != acc) {
                int bits = Integer.bitCount(value) ^ state;
                int latest = seed;
                acc -= bits + (state >> (latest & 0x1f));
                mix = Integer.highestOneBit(latest) ^ acc;
            } else {
                state ^= seed * acc + (acc + mix) * 921;
            }
            out[index] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        return out;
    }

    /**
     * Maps each of up to the first 32 ints to a mixed int through a running state.
     */
    public int[] rotateInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172719472;
        int mix = reversed ^ 0xa4b7d70;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // By precedence this is (values[index] | mix) ^ (mix & 0x249).
            int masked = (values[index] | mix) ^ mix & 0x249;
            int merged = mix ^ acc;
            state += masked ^ merged;
            for (int round = 0; round < 3; round++) {
                // Neither (seed + mix) nor merged changes in the loop, so three XORs leave state
                // XORed with (seed + mix) ^ merged once.
                state ^= seed + mix ^ merged;
            }
            // A left shift by acc's low five bits drops high bits of mix and fills the low ones
            // with zeros.
            mix <<= acc & 0x1f;
            int step = acc ^ ((acc | mix) ^ acc & 0x18b);
            acc = step ^ (Integer.lowestOneBit(mix) ^ state) + (mix << (step & 0x1f));
            out[index] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed result equals target, or -1
     * if none does or values is null. The loop never stops early, so a later match replaces an
     * earlier one.
     */
    public int findMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 172719499;
        int mask = bits ^ 0xa4b7d8b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mixed + (Integer.rotateLeft(acc, seed & 0x1f) - (seed ^ mixed));
            for (int remaining = 3; remaining > 0; remaining--) {
                int next = remaining - 1;
                // Unsigned shift of acc by step's low five bits, compared with next = 2, 1 and 0
                // in turn.
                if (acc >>> (step & 0x1f) == next) {
                    acc -= mask << (value & 0x1f);
                } else {
                    acc ^= mask ^ acc ^ ((seed | step) ^ step & 0x269);
                }
            }
            acc += mask - mask;
            mixed = step - ((Integer.reverse(value) ^ acc) - (Integer.reverseBytes(seed) ^ step));
            int rounds = 4;
            do {
                mask ^= acc >>> (mask & 0x1f);
                // acc -= acc + mixed sets acc to -mixed on each of the four rounds.
                acc -= acc + mixed;
            } while (--rounds > 0);
            mask = (mask ^ (Integer.lowestOneBit(acc) ^ mixed)) + value;
            // Minus binds before XOR: (rotateLeft(acc, 28) - mask) ^ mixed is compared with
            // target.
            if ((Integer.rotateLeft(acc, 28) - mask ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to the first 32 longs into one packed long, each reduced to 32 bits by XORing its
     * halves.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 172719636;
        int mix = reversed ^ 0xa4b7e14;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int base = seed;
            int rounds = 3;
            // Addition and multiplication bind before &, so branch = ((mix + seed) * 607) & 3, and
            // branches 2 and 3 share the first path.
            int branch = (mix + base) * 607 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = (Integer.highestOneBit(mix) ^ acc) + mix * state;
                } else {
                    acc = Integer.lowestOneBit(base) ^ mix;
                    delta = mix * state;
                }
                acc ^= delta;
            } else {
                state += base + mix + state * folded;
            }
            int spread = (mix ^ Integer.reverse(folded)) + (state - seed);
            int step = state ^ Integer.rotateLeft(spread, acc & 0x1f) - (spread + acc) * 893;
            // rounds counts down 3, 2, 1 and also feeds the masked test.
            do {
                if (((spread | rounds) ^ spread & 0x318) > 7) {
                    step = (seed + acc) * 633;
                } else {
                    spread ^= acc << (seed & 0x1f);
                }
            } while (--rounds > 0);
            // This reads (spread + acc) ^ acc.
            acc = spread + acc ^ acc;
            state = step + Integer.rotateRight(step, folded & 0x1f);
            mix = spread ^ (Integer.highestOneBit(spread) ^ acc) - (seed ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to the first 32 ints, then selection-sorts the mixed values, ascending or
     * descending.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 172719988;
        int mix = bits ^ 0xa4b7f74;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix ^ mix is zero, so step is state ^ ((acc + state) * 523) minus (acc + acc) * 115.
            int step = (state ^ (acc + state) * 523 - (mix ^ mix)) - (acc + acc) * 115;
            int rounds = 2;
            do {
                if ((acc ^ step) != rounds) {
                    mix += (mix ^ step) - (mix << (value & 0x1f));
                } else {
                    mix ^= seed * acc;
                }
            } while (--rounds > 0);
            int spread = step + (Integer.rotateRight(mix, mix & 0x1f) - (step - seed));
            for (int round = 0; round < 3; round++) {
                mix += ((acc | value) ^ acc & 0x2f1) - (spread << (mix & 0x1f));
                acc ^= acc * acc;
            }
            mix -= (mix ^ value) + (spread - value);
            state = spread + (spread - acc);
            out[index] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        // selection sort of the mixed values
        int nextPos;
        // Each pass finds the smallest remaining value (the largest when descending) and swaps it
        // into pos. Strict comparison keeps the first of equal values, and when best equals pos
        // the swap changes nothing.
        for (int pos = 0; pos < count; pos = nextPos) {
            int candidate;
            nextPos = candidate = pos + 1;
            int best = pos;
            for (; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[pos];
            out[pos] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Maps each of up to the first 32 ints to a mixed value at the same index; elements are not
     * reordered.
     */
    public int[] shuffleInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 172720093;
        int mix = bits ^ 0xa4b7fdd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (acc + mix) * 143 - Integer.rotateLeft(mix, state & 0x1f);
            state -= Integer.lowestOneBit(step) ^ mix ^ ((seed | step) ^ step & 0x50);
            int branch = ((state | step) ^ state & 0x104) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= Integer.reverse(value);
                } else {
                    mix -= Integer.reverseBytes(value) ^ step;
                }
            } else {
                state -= (Integer.reverseBytes(state) ^ mix) - Integer.rotateRight(state, mix & 0x1f);
            }
            // state ^ state is zero, so spread is step - (mix ^ state).
            int spread = step - ((mix ^ state) - (state ^ state));
            int masked = (spread | mix) ^ spread & 0x1d1;
            acc = Integer.rotateLeft(spread, value & 0x1f) + masked;
            Integer.reverse(acc);
            for (int round = 0; round < 3; round++) {
                mix ^= (seed + acc) * 57;
            }
            out[index] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Turns up to the first 32 bytes into output bytes using a single running state seeded from
     * key ^ seed.
     */
    public byte[] mixBytesSimple(byte[] data, int key) {
        int state = key ^ seed;
        Integer.bitCount(state);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // data[index] is a signed byte, so 0xFF enters the product as -1.
            int step = state - data[index] * 172720086;
            // step ^ step is zero, so state becomes 2 * step + 172720086.
            state = step + (172720086 + step + (step ^ step));
            // The cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (state ^ Integer.rotateLeft(172720086, 16) - (state + state - ((0xa4b7fd6 | state) ^ 0x396)));
        }
        return out;
    }

    /**
     * Turns up to the first 32 bytes into output bytes, with acc, mask and mixed carried from byte
     * to byte.
     */
    public byte[] mixBytesChain(byte[] data, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 172719512;
        int mask = reversed ^ 0xa4b7d98;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int step = mixed + (Integer.rotateRight(acc, value & 0x1f) ^ (acc + value) * 473);
            acc -= (seed | acc) ^ acc & 0x39d;
            for (int remaining = 4; remaining > 0; remaining--) {
                int next = remaining - 1;
                // Signed comparison of the wrapped product with next = 3, 2, 1, 0.
                if ((step + mask) * 107 < next) {
                    acc += Integer.rotateLeft(acc, seed & 0x1f) + (mask + acc) * 5;
                } else {
                    step += step ^ acc;
                }
            }
            mask -= step * step;
            mixed = step - (Integer.lowestOneBit(acc) ^ mask);
            int rounds = 3;
            do {
                // The product wraps modulo 2^32 before the signed comparison with mask.
                if ((mixed + mask) * 391 >= mask) {
                    mask += (acc + mask) * 547;
                } else {
                    mixed ^= mixed + acc + (mixed - seed);
                }
            } while (--rounds > 0);
            out[index] = (byte) (Integer.rotateLeft(acc, 22) + mask ^ mixed);
        }
        return out;
    }

    /**
     * Mixes one int with seed in two rounds; it is this class's own routine and is not the
     * MixHasher call used in mixViaHelper.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 172719672;
        // bitCount gives 0..32, so mask differs from the constant only in its low six bits.
        int mask = bits ^ 0xa4b7e38;
        int sum = mask + (((0xa4b7e38 | mask) ^ 0x208) + (Integer.lowestOneBit(172719672) ^ 0xa4b7e38));
        int state = sum - (sum ^ 0xa4b7e38);
        int rounds = 2;
        do {
            if (mixed - rounds != acc) {
                state ^= Integer.rotateLeft(acc, state & 0x1f) ^ mixed + state;
            } else {
                acc += acc - rounds ^ mixed - acc;
            }
        } while (--rounds > 0);
        return mixed ^ Integer.rotateLeft(Integer.lowestOneBit(state) ^ mixed, 11) ^ state;
    }

    public int rotateMix(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 172720168;
        int mask = reversed ^ 0xa4b8028;
        int spread = mixed + ((Integer.reverse(value) ^ mask) - (mask - value));
        int state = mask - (Integer.reverseBytes(mask) ^ mask);
        // Shift binds before &, so this is (state << s) & 3 with s = spread & 0x1f. Any s of 2 or
        // more clears both low bits and forces branch 0; s = 5 gives 0.
        int branch = state << (spread & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state += seed * spread;
                } else {
                    state ^= state * state - Integer.rotateRight(172720168, value & 0x1f);
                }
            } else {
                acc = 0xa4b8028 ^ ((0xa4b8028 | spread) ^ 8) + (spread + state) * 771;
            }
        } else {
            spread += (spread + 172720168) * 493;
        }
        int result;
        // An unsigned shift then a signed comparison: a negative spread becomes non-negative after
        // any shift of 1 or more, and a shift of 0 leaves it equal, so every negative spread takes
        // the first branch.
        if (spread >>> (acc & 0x1f) >= spread) {
            int rotated = Integer.rotateLeft(spread, seed & 0x1f);
            result = rotated + (Integer.rotateLeft(spread, state & 0x1f) + (spread ^ rotated));
        } else {
            result = acc - (Integer.reverseBytes(spread) ^ acc);
        }
        int shift = value & 0x1f;
        // value & 0x1f is the shared unsigned shift applied to both state and result.
        return state >>> shift ^ result >>> shift ^ Integer.rotateLeft(result, 27) + state;
    }

    /**
     * Tallies trimmed keys with a hex suffix in 0..31, capped at 32 keys, with null keys counted
     * as empty strings.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 172719484;
        int mix = swapped ^ 0xa4b7d7c;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            for (int round = 0; round < 3; round++) {
                // Reads ((seed | acc) ^ (acc & 0x3f)) <= state, compared as signed ints.
                if (((seed | acc) ^ acc & 0x3f) <= state) {
                    state = state + state - (acc >>> (mix & 0x1f));
                } else {
                    acc ^= (state | acc) ^ state & 0x19;
                }
            }
            int sum = mix + acc;
            state = sum * 191 + sum;
            // By precedence this is (mix - mix) ^ (mix - state) ^ acc, which is (mix - state) ^
            // acc.
            int step = mix - mix ^ mix - state ^ acc;
            for (int round = 0; round < 2; round++) {
                state = step ^ Integer.reverseBytes(hash);
                step -= Integer.reverseBytes(state) ^ mix;
            }
            acc = step - (state - hash - (hash + state) * 901);
            mix -= Integer.lowestOneBit(acc) ^ state;
            String raw = keys[index];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Mixes up to the first 32 ints, then insertion-sorts the mixed values, ascending or
     * descending.
     */
    public int[] insertionSortMix(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 172720307;
        int mix = bits ^ 0xa4b80b3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = seed;
            mix += Integer.rotateLeft(state, base & 0x1f) ^ mix >>> (base & 0x1f);
            int step = acc + (state + state) - (state + value);
            for (int remaining = 2; remaining > 0; remaining--) {
                int next = remaining - 1;
                // Signed comparison; next is 1 and then 0.
                if ((mix ^ next) < state) {
                    state -= state >>> (value & 0x1f);
                } else {
                    mix -= state + state + (seed + step) * 99;
                }
            }
            Integer.reverse(mix);
            for (int round = 0; round < 4; round++) {
                // mix -= state - mix is mix = 2 * mix - state, and state is fixed here, so four
                // rounds give 16 * mix - 15 * state.
                mix -= state - mix;
            }
            acc = (Integer.lowestOneBit(step) ^ state) - (step + state);
            state += mix ^ acc;
            out[index] = Integer.rotateLeft(acc, 17) + mix ^ state;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int prev;
            // Strict comparison keeps equal values in their mixed order; the flag sets the
            // direction.
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = key;
        }
        return out;
    }
}
