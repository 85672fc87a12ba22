/*
 * Scrambles ints, longs, bytes, doubles, strings, maps and int matrices into keyed outputs: single
 * mixed ints, packed 64-bit digests, per-element arrays, bucket maps, split pieces, hex-tagged map
 * keys and index searches. Each method stands alone and follows one pattern. It seeds a few local
 * int registers from key and fixed constants, then walks a bounded part of the input: 32 array
 * elements, 64 characters or a 16 by 16 block of a matrix. It updates the registers for each
 * element and builds its output from them. Null inputs count as empty, and the key field is the
 * only state the methods share; none of them write it, so calls can come in any order.
 */
package app.hash31;

import app.hash53.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, longs, strings, arrays and maps, all keyed by {@link #key}.
 */
public final class Hasher2 {
    /**
     * Public and mutable. Every method reads it on entry and most read it again inside their
     * loops, so changing it between calls changes every result; equal inputs give equal outputs
     * only while it stays the same.
     */
    public int key = 669954;
    public final long salt;

    public Hasher2() {
        salt = 916130774L;
    }

    /**
     * Mixes two ints into one. seed is symmetric in the two arguments, so any difference between
     * combinePair(a, b) and combinePair(b, a) comes from the later direct uses of first in the
     * loop and in tail.
     */
    public int combinePair(int first, int second) {
        int seed = second ^ first ^ key;
        int mix = Integer.reverseBytes(seed) ^ 0x369b0e78;
        // By Java precedence this is ((seed + mix) * 201) ^ (seed << (key & 0x1f)), added to the
        // constant. The shift distance is the low five bits of key; for the initial key 669954
        // that distance is 2.
        int acc = 916131448 + ((seed + mix) * 201 ^ seed << (key & 0x1f));
        // Two fixed rounds. acc is not updated inside the loop, so each round reshapes mix from
        // its previous value and the fixed acc, seed and first.
        for (int round = 0; round < 2; round++) {
            int tmp = mix ^ acc - first;
            mix = tmp + ((Integer.lowestOneBit(tmp) ^ acc) - (key ^ seed));
        }
        int folded = acc - (key + mix) * 791;
        int tail = seed - (Integer.rotateRight(folded, folded & 0x1f) - (mix - first));
        // Groups as (rotateLeft(folded, 29) + mix) ^ tail, because + binds tighter than ^.
        return Integer.rotateLeft(folded, 29) + mix ^ tail;
    }

    /**
     * Mixes two ints with key. second enters only through seed, while first enters through seed,
     * through the seed adjustment below and through tail.
     */
    public int mixPair(int first, int second) {
        int seed = second ^ first ^ key;
        int mix = (Integer.reverseBytes(seed) ^ 0x369b0c9f) + (((key | 0x369b0c9f) ^ 0x96) + Integer.rotateLeft(seed, 31));
        int branch = ((seed | seed) ^ seed & 0x1de) & 3;
        int rounds = 1;
        if (branch != 0) {
            if (branch != 1) {
                Integer.reverse(first);
            } else {
                Integer.rotateRight(seed, first & 0x1f);
            }
        } else {
            // When the low bits selected above are 0, first is folded into seed twice before acc
            // and tail are derived from it.
            seed = seed + first + (916130975 + first) * 811;
        }
        int acc = Integer.lowestOneBit(seed) ^ mix;
        int tail = seed - (first + mix);
        // Runs its body exactly once, because rounds starts at 1. The comparison of (key + acc) *
        // 655 with acc, evaluated with int overflow, picks whether acc or mix is updated, and the
        // next pass returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Rotating left by 31 is the same as rotating right by 1. The result is (that
                // rotation - mix) ^ tail.
                return Integer.rotateLeft(acc, 31) - mix ^ tail;
            }
            if ((key + acc) * 655 < acc) {
                acc += acc << (mix & 0x1f);
            } else {
                mix += acc ^ mix;
            }
            rounds = next;
        }
    }

    /**
     * Folds up to the first 32 longs into one packed long, reading them from last to first, so
     * reordering the elements changes the digest.
     */
    public long foldLongsReversed(long[] values) {
        int keyMix = this.key;
        int bitCount = Integer.bitCount(keyMix);
        int state = 916130837;
        int acc = bitCount ^ 0x369b0c15;
        int index = 0;
        // Caps the walk at 32 elements. With 40 elements, count is 32 and the loop reads
        // values[31] down to values[0], so elements 32 to 39 never affect the result. Null or
        // empty input gives count 0, and the result then comes from the seeded registers alone.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds each long to 32 bits by XORing its high half into its low half. For example,
            // 0x0000000100000002L becomes 1 ^ 2 = 3, so longs whose halves XOR to the same value
            // fold alike.
            int folded = (int) (value ^ value >>> 32);
            if (acc + state > folded) {
                Integer.highestOneBit(acc);
            }
            acc += acc - folded + (acc ^ state);
            // state feeds back on itself through key * state and through a rotation by the folded
            // element's low five bits, so each element's effect carries into all later ones.
            state += Integer.rotateRight(acc, folded & 0x1f) + this.key * state;
            int tmp = acc - acc + (Integer.lowestOneBit(folded) ^ state);
            keyMix = (state - tmp ^ Integer.rotateRight(acc, acc & 0x1f)) + tmp;
        }
        // Packs the digest. The high 32 bits are (rotateLeft(state, 8) - acc) ^ keyMix and the low
        // 32 bits are state. Masking with 0xffffffffL stops a negative state from sign-extending:
        // a state of -1 fills only the low word with ones instead of also flipping every high bit.
        return ((long) (Integer.rotateLeft(state, 8) - acc ^ keyMix) << 32) ^ (state & 0xffffffffL);
    }

    /**
     * Sorts up to 32 ints, read last to first, into at most 14 buckets chosen by the running hash.
     * Each stored entry is value ^ acc for the acc current at that element, not the raw value.
     * TreeMap keeps the bucket keys ascending, only buckets that received an entry appear, and
     * null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int keyMix = this.key;
        int bitCount = Integer.bitCount(keyMix);
        int state = 916130955;
        int acc = bitCount ^ 0x369b0c8b;
        int index = 0;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int left = state - ((keyMix ^ acc) + (keyMix - acc));
            int right = keyMix + (acc - this.key);
            state = left ^ right ^ left * right;
            // The low two bits of bitCount(acc) ^ acc choose one of four updates. Case 0 remixes
            // acc and case 1 rewrites right. Cases 2 and 3 fold a delta into state, and case 3
            // first rotates state by the element's low five bits.
            int branch = (Integer.bitCount(acc) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        state = Integer.rotateRight(state, value & 0x1f);
                        delta = acc + right;
                    } else {
                        delta = state + right - this.key * acc;
                    }
                    state ^= delta;
                } else {
                    right = (right | state) ^ state & 0x198 ^ Integer.rotateRight(right, state & 0x1f);
                }
            } else {
                acc ^= (acc + right) * 871 + Integer.rotateLeft(state, this.key & 0x1f);
            }
            int shifted = acc - Integer.rotateLeft(right, right & 0x1f);
            int keyNow = this.key;
            acc = shifted - keyNow;
            int spread = right + (right - value - (acc - keyNow));
            keyMix = spread - ((spread + state) * 281 ^ (Integer.reverseBytes(state) ^ acc));
            // Clearing the sign bit before % keeps the bucket in 0 to 13. For example, a mixed
            // value of -1 becomes 2147483647, and 2147483647 % 14 is 1; in Java, -1 % 14 would be
            // -1.
            int bucket = ((Integer.rotateLeft(state, 23) ^ keyMix ^ acc) & 0x7fffffff) % 14;
            // Lists are created on first hit, so every list in the map is non-empty. Entries
            // within a list follow processing order, which is the reverse of input order.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints, in order, to a long array of the same length. Each entry is
     * the running XOR of all per-element packed digests so far, so out[i] depends on values[0]
     * through values[i], and changing one element changes its entry and every later one.
     */
    public long[] toLongs(int[] values) {
        int keyMix = this.key;
        int reverseBytes = Integer.reverseBytes(keyMix);
        int state = 916131567;
        int acc = reverseBytes ^ 0x369b0eef;
        int index = 0;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Means (state - acc) & 3, because - binds tighter than &. For example, state 5 and
            // acc 2 give 3, which reaches the innermost else and remixes keyMix with acc and
            // state.
            int branch = state - acc & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        keyMix = keyMix * acc ^ state >>> (this.key & 0x1f);
                    } else {
                        state = acc >> (this.key & 0x1f);
                    }
                } else {
                    keyMix -= (acc | acc) ^ acc & 0x33e;
                }
            } else {
                acc += keyMix;
            }
            // Runs once: rounds is 1, so next is 0 and the rotation distance is 0, which makes the
            // test simply state >= acc. The outcome picks between a squaring update and a multiply
            // update of acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(state, next & 0x1f) >= acc) {
                    acc += Integer.rotateRight(keyMix, state & 0x1f) + acc * acc;
                } else {
                    acc ^= (keyMix + state) * 389;
                }
                rounds = next;
            }
            state ^= (keyMix + acc) * 533 - (keyMix ^ acc);
            int keyNow = this.key;
            acc += state >> (keyNow & 0x1f);
            keyMix ^= (keyNow | keyMix) ^ keyMix & 0x291 ^ (keyMix ^ keyNow);
            // The packed word has (rotateLeft(state, 15) + acc) ^ keyMix as its high half and
            // state as its low half. It is XORed into chain rather than stored directly, which is
            // what makes the output cumulative.
            chain ^= ((long) (Integer.rotateLeft(state, 15) + acc ^ keyMix) << 32) ^ (state & 0xffffffffL);
            out[index] = chain;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, keyed by seed ^ key. Each
     * output depends on all earlier inputs through state, acc and mix. Bytes past index 31 are
     * dropped, so a 40-byte input gives a 32-byte result.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int state = 916130889;
        int acc = bitCount ^ 0x369b0c49;
        int index = 0;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = values[index];
            int next;
            // value is a signed byte promoted to int, but & 0x1f keeps only its low five bits, so
            // -1 and 31 both rotate by 31. The branch asks whether that rotation of mix is larger
            // as a signed int.
            if (Integer.rotateLeft(mix, value & 0x1f) > mix) {
                mix ^= state - acc;
                next = acc + (state - key + (Integer.bitCount(state) ^ mix));
            } else {
                next = Integer.rotateRight(mix, state & 0x1f) - (acc - value);
            }
            acc = next - next + (state << (mix & 0x1f));
            // Here sign extension matters: a negative byte such as -1 becomes 0xffffffff, so value
            // | mix is all ones whatever mix holds. Because & binds tighter than ^, the term is
            // (value | mix) ^ (mix & 0x212).
            state += state * state + ((value | mix) ^ mix & 0x212);
            // The cast keeps the low eight bits of (rotateLeft(state, 4) + acc) ^ mix.
            out[index] = (byte) (Integer.rotateLeft(state, 4) + acc ^ mix);
        }
        return out;
    }

    /**
     * Copies the map, rewriting each key as prefix + key + a hex tag taken from a running hash of
     * the keys seen so far, and turning each value into its String.valueOf form. LinkedHashMap
     * keeps the source iteration order. A null source returns an empty map, a null prefix counts
     * as empty, and a null key or value becomes the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int keyMix = this.key;
        int bitCount = Integer.bitCount(keyMix);
        int state = 916130821;
        int acc = bitCount ^ 0x369b0c05;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String head = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // The hashCode of the key text drives the state update. Because the registers carry
            // over from entry to entry, the same key can get different tags at different positions
            // in the iteration.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int shift = keyMix & 0x1f;
            state -= state * state - Integer.rotateRight(acc, shift);
            // Four rounds. When keyMix ^ key is below acc, the key hash is folded into state;
            // otherwise acc is reduced. keyMix and key stay fixed inside the loop, so only changes
            // to acc can flip the choice between rounds.
            for (int round = 0; round < 4; round++) {
                int keyNow = this.key;
                if ((keyMix ^ keyNow) < acc) {
                    state = state + hashCode ^ (keyNow ^ keyMix);
                } else {
                    acc -= ((state | state) ^ state & 0x31a) + Integer.rotateRight(acc, shift);
                }
            }
            int doubled = acc + acc;
            int rounds = 2;
            // Runs twice. Each pass sets keyMix to state times doubled and then remixes state, so
            // keyMix ends as doubled times the state left by the first remix.
            do {
                keyMix = state * doubled;
                state ^= (state + state) * 363;
            } while (--rounds > 0);
            acc = doubled ^ (Integer.rotateRight(keyMix, keyMix & 0x1f) ^ (Integer.bitCount(this.key) ^ state));
            // toHexString writes the tag as unsigned lowercase hex without leading zeros, 1 to 8
            // digits; for example, -1 gives ffffffff. If two rewritten keys coincide, put keeps
            // the later value.
            out.put(head + name + Integer.toHexString(Integer.rotateLeft(state, 13) - acc ^ keyMix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with key through two fixed two-round loops and a final fold. value enters at
     * the start, again when the first loop resets acc, and again in the return expression.
     */
    public int mixInt(int value) {
        int mix = key ^ value;
        int reverse = Integer.reverse(mix);
        int state = 916131006;
        int acc = reverse ^ 0x369b0cbe;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (Integer.rotateLeft(916131006, next & 0x1f) >= next) {
                acc = 916131006 + value;
            } else {
                mix += (acc + mix) * 893;
            }
            rounds = next;
        }
        for (int round = 0; round < 2; round++) {
            if (Integer.rotateRight(acc, state & 0x1f) == 9) {
                mix ^= (Integer.reverse(state) ^ acc) + (Integer.reverse(acc) ^ acc);
            } else {
                state += (state + mix) * 465 + Integer.rotateRight(state, acc & 0x1f);
            }
        }
        // low and high each drop one bit of state before combining. XORing with lowestOneBit drops
        // the lowest set bit and XORing with highestOneBit drops the highest, so a state of 0b1011
        // gives 0b1010 and 0b0011.
        int low = mix ^ (Integer.lowestOneBit(state) ^ state);
        int high = (state ^ Integer.highestOneBit(state)) - (acc + acc);
        int product = low ^ high * low;
        // Rotating left by 30 is the same as rotating right by 2. acc is subtracted from that
        // rotation, and the difference is XORed with product.
        return Integer.rotateLeft(high - (value * product ^ high - key), 30) - acc ^ product;
    }

    /**
     * Maps up to the first 32 ints to an array of the same length. The registers carry across
     * elements, so each output depends on the current input and every earlier one, and equal
     * values at two positions can give different outputs.
     */
    public int[] transformInts(int[] values) {
        int keyMix = this.key;
        int state = 0x369b0dd3 ^ Integer.reverseBytes(keyMix);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(state, keyMix & 0x1f);
            int base = state - state;
            // Three rounds, each comparing state - key against base. The first case grows keyMix;
            // the second pulls state toward keyMix.
            for (int round = 0; round < 3; round++) {
                if (state - this.key <= base) {
                    keyMix += (Integer.highestOneBit(state) ^ state) + Integer.rotateRight(base, state & 0x1f);
                } else {
                    state -= base - keyMix + (state ^ keyMix);
                }
            }
            int mix = base ^ (Integer.lowestOneBit(keyMix) ^ state);
            // Rotates state by the element's low five bits before the test below; this is the
            // first place the current value enters state.
            state -= Integer.rotateRight(state, value & 0x1f);
            // Because & binds before ^, the test is ((mix | keyMix) ^ (mix & 0x1af)) == mix. When
            // it holds, state and keyMix both absorb the element, keyMix through value * keyMix.
            // Otherwise mix becomes keyMix shifted right arithmetically by its own low five bits.
            if (((mix | keyMix) ^ mix & 0x1af) == mix) {
                state += mix >> (mix & 0x1f);
                keyMix -= (keyMix >> (this.key & 0x1f)) - value * keyMix;
            } else {
                mix = (keyMix >> (keyMix & 0x1f)) + (keyMix - keyMix);
            }
            // The rotated term is (reverse(mix) ^ state) minus (mix | state) ^ (state & 0x10d),
            // rotated left by 29. state is added to it and the sum is XORed with keyMix.
            out[index] = Integer.rotateLeft((Integer.reverse(mix) ^ state) - ((mix | state) ^ state & 0x10d), 29) + state ^ keyMix;
        }
        return out;
    }

    /**
     * Derives tail, offset and shifted from the two ints and key, pads the absolute values of the
     * inputs with low bytes of those words, runs Euclid's loop on the padded pair, and XORs the
     * resulting divisor with the derived words.
     */
    public long gcdHash(int first, int second) {
        int seed = first ^ second ^ key;
        int mix = Integer.reverseBytes(seed) ^ 0x369b0c8c;
        int acc = seed + (mix - 916130956);
        int shifted = mix + (acc >>> (mix & 0x1f));
        int rotated = Integer.rotateRight(916130956, 12);
        int offset = rotated - (rotated + first + ((acc | shifted) ^ acc & 0x1db));
        int tail = acc ^ key * acc + (acc - shifted);
        // Four passes. Each adds tail to shifted and then resets tail to the lowest set bit of
        // shifted XOR offset, so the final tail depends only on the final shifted and on offset.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            shifted += tail;
            tail = Integer.lowestOneBit(shifted) ^ offset;
            rounds = next;
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding the low byte of tail plus one makes both operands at least
        // 1, so the loop below never divides by zero; for example, first 0 with a tail low byte of
        // 5 gives 6.
        long a64 = Math.abs((long) first) + (tail & 0xff) + 1L;
        long b64 = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            // Worked example with a64 12 and b64 8. Pass one gives previous 12, a64 8, b64 4; pass
            // two gives previous 8, a64 4, b64 0; pass three gives previous 4 and a64 0, so 4 is
            // returned combined with the mix. b64 starts at 1 or more, so the first pass never
            // returns.
            long previous = a64;
            a64 = b64;
            if (a64 == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // sets all 32 high bits. Because + binds tighter than ^, it reads tail ^
                // (rotateLeft(offset, 2) + shifted).
                return previous ^ (tail ^ Integer.rotateLeft(offset, 2) + shifted);
            }
            b64 = previous % a64;
        }
    }

    /**
     * Folds up to the first 32 longs, in order, into one packed long. Each long is cut to 32 bits
     * by XORing its halves, and a four-way branch chooses how acc or keyMix absorbs it.
     */
    public long foldLongs(long[] values) {
        int keyMix = this.key;
        int bitCount = Integer.bitCount(keyMix);
        int state = 916131413;
        int acc = bitCount ^ 0x369b0e55;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int keyNow = this.key;
            // Subtracts state shifted right, unsigned, by key's low five bits; when that distance
            // is 0, shifted becomes 0.
            int shifted = state - (state >>> (keyNow & 0x1f));
            int mix = shifted ^ ((shifted | acc) ^ shifted & 0x395) - ((keyNow | shifted) ^ shifted & 0x57);
            // (mix - keyMix) & 3 picks the update. Case 0 rewrites keyMix from reverse(acc) and
            // the folded element. Case 1 subtracts keyMix ^ mix from acc, case 2 subtracts a
            // rotation of keyMix from acc, and case 3 adds keyMix * folded to acc.
            int branch = mix - keyMix & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= acc - keyMix + (keyMix ^ keyMix);
                        } else {
                            acc += keyMix * folded;
                        }
                    } else {
                        delta = Integer.rotateLeft(keyMix, keyMix & 0x1f);
                        acc -= delta;
                    }
                } else {
                    delta = keyMix ^ mix;
                    acc -= delta;
                }
            } else {
                keyMix ^= Integer.reverse(acc) ^ keyMix ^ ((acc | folded) ^ acc & 0x12e);
            }
            state = mix + (((acc | acc) ^ acc & 0x332) - (acc + keyMix));
            // >> is arithmetic, so a negative keyMix keeps its sign bits. The shift distance is
            // the folded element's low five bits, and the sum is then multiplied by 123 with
            // wraparound.
            keyMix = (keyMix >> (folded & 0x1f)) + (state + acc) * 123;
        }
        return ((long) (Integer.rotateLeft(state, 29) + acc ^ keyMix) << 32) ^ (state & 0xffffffffL);
    }

    /**
     * Returns a copy of up to the first 32 doubles, each multiplied by a keyed factor in (0, 128].
     * The factor is positive and finite, so signs are kept, zeros stay zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916130795;
        int acc = reverse ^ 0x369b0beb;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Keeps only the low 32 bits of the IEEE bit pattern. For doubles such as 1.0, 2.0 and
            // 0.5 those bits are all zero, so bits is 0 and only the registers vary.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                acc ^= acc + keyMix;
            }
            keyMix -= (acc << (acc & 0x1f)) + acc * state;
            acc ^= keyMix - state >= acc ? Integer.rotateLeft(state, bits & 0x1f) : Integer.lowestOneBit(state) ^ acc ^ acc - 1;
            int mix = state ^ (acc ^ keyMix);
            state = (mix & 0x1f6 ^ (mix | bits)) - (keyMix << (bits & 0x1f));
            // Converting acc to double before Math.abs keeps Integer.MIN_VALUE positive as
            // 2147483648.0, so the divisor is always at least 1. The multiplier (h & 0x7f) + 1
            // lies in 1 to 128.
            out[index] = values[index] * (((Integer.rotateLeft(state, 27) ^ keyMix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Follows the prefixKeys contract with tag as the prefix: source order is kept, a null source
     * gives an empty map, a null tag counts as empty, keys and values take their String.valueOf
     * forms, and when rewritten keys coincide the later value wins.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String tag) {
        int keyMix = this.key;
        int bitCount = Integer.bitCount(keyMix);
        int state = 916131273;
        int acc = bitCount ^ 0x369b0dc9;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String head = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            state -= keyMix - keyMix;
            // Each key's hashCode enters only here, through acc, as (acc | hashCode) ^ (acc &
            // 0x15e); later steps spread it into keyMix and state.
            acc ^= (state + state) * 441 + ((acc | hashCode) ^ acc & 0x15e);
            // highestOneBit(acc) has at most one bit set, so unless acc is 1, 2 or 3 the low two
            // bits, and with them the case, come from keyMix alone.
            int branch = (Integer.highestOneBit(acc) ^ keyMix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        keyMix ^= state ^ acc;
                    } else {
                        acc += Integer.reverseBytes(keyMix) ^ state;
                    }
                } else {
                    keyMix += acc + acc ^ ((this.key | state) ^ state & 0xff);
                }
            } else {
                state ^= acc - keyMix;
            }
            Integer.rotateLeft(acc, hashCode & 0x1f);
            int shift = acc & 0x1f;
            Integer.highestOneBit(this.key);
            for (int round = 0; round < 4; round++) {
                keyMix ^= Integer.rotateRight(acc, shift);
            }
            keyMix ^= Integer.reverseBytes(keyMix) ^ acc;
            out.put(head + name + Integer.toHexString(Integer.rotateLeft(state, 6) - acc ^ keyMix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of text, read last to first, keyed by seed ^ key. Null
     * text counts as empty, and the result then depends on the seeds alone.
     */
    public int foldChars(String text, int seed) {
        int mix = seed ^ this.key;
        int reverse = Integer.reverse(mix);
        int state = 916131260;
        int acc = reverse ^ 0x369b0dbc;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            // For "abc" the order is c, b, a. For a 100-character string the loop reads indexes 63
            // down to 0 and ignores the rest.
            char ch = s.charAt(limit - 1 - index);
            acc = state * state;
            // char widens to an unsigned int from 0 to 65535 before ch * mix, and * binds tighter
            // than ^.
            state = (ch * mix ^ state) - (mix + acc) * 149;
            int rounds = 3;
            // Three passes that fold key and acc into mix and state. acc stays at the square of
            // the state that was current at the start of this character.
            do {
                int sum = mix + state;
                int keyNow = this.key;
                mix = sum - (acc - keyNow);
                state -= (keyNow | acc) ^ acc & 0xc4;
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(state, 1) + acc ^ mix;
    }

    /**
     * Returns the last index among the first 32 elements whose derived check word equals target,
     * or -1 when none match or values is null or empty. A later match overwrites an earlier one,
     * and the comparison is against the mixed word, not against the element itself.
     */
    public int findIndex(int[] values, int target) {
        int mix = key ^ target;
        Integer.reverse(mix);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int state = 916131242;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // spread is built from mix and state before this element's rounds. >>> by key's low
            // five bits shifts in zeros.
            int spread = (mix >>> (key & 0x1f)) + (Integer.rotateLeft(mix, mix & 0x1f) ^ (key + state) * 865);
            int rounds = 3;
            // Three rounds. Each subtracts (mix - state) from state and then rebuilds mix from
            // state and the round counter 3, 2, 1.
            do {
                state -= mix - state;
                mix = (state | rounds) ^ state & 0x28f;
            } while (--rounds > 0);
            int blended = mix ^ ((state + spread) * 567 ^ ((mix | spread) ^ mix & 0x333));
            int sum = spread + (key + blended + (state ^ state));
            mix = blended >> (value & 0x1f) ^ state + sum;
            // A match needs (rotateLeft(state, 9) ^ mix ^ sum) to equal target. The registers
            // carry into the next index whether or not this one matched.
            if ((Integer.rotateLeft(state, 9) ^ mix ^ sum) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Follows the findIndex contract: the last matching index within the first 32, or -1, using
     * the check word (rotateLeft(state, 1) + acc) ^ (mix * mix).
     */
    public int locateIndex(int[] values, int target) {
        int reverseBytes = Integer.reverseBytes(this.key ^ target);
        int state = 916130809;
        int acc = reverseBytes ^ 0x369b0bf9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = acc - (Integer.rotateLeft(acc, value & 0x1f) + (acc - acc));
            int keyNow = this.key;
            int mix = (keyNow + state) * 291 ^ state + keyNow;
            int blended = state & 0x264 ^ (state | value) ^ (mix + mix) * 759;
            state = blended + ((blended | value) ^ blended & 0x375);
            for (int round = 0; round < 2; round++) {
                // Because & binds before ^, this tests whether (state | spread) ^ (state & 0x205),
                // read as a signed int, is below 24, so any negative result takes the first case.
                if (((state | spread) ^ state & 0x205) < 24) {
                    state += state - state - (mix + value) * 703;
                } else {
                    mix ^= state + spread;
                }
            }
            int sum = spread + (value ^ state ^ ((this.key | state) ^ state & 0xfd));
            acc = sum + (sum >> (state & 0x1f));
            if ((Integer.rotateLeft(state, 1) + acc ^ mix * mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes one int in a single pass. It derives acc, state and spread from value ^ key, applies
     * one of several updates picked by the low two bits of acc * state, and folds the result.
     */
    public int mixValue(int value) {
        int mix = this.key ^ value;
        int acc = Integer.reverse(mix) ^ 0x369b0d99;
        int keyNow = this.key;
        int state = 0x369b0d99 ^ acc - keyNow;
        int spread = mix + (mix ^ state) - (state - keyNow) + ((state ^ state) - (acc ^ keyNow));
        // (acc * state) & 3 picks the update. Case 0 subtracts a rotation of acc by spread from
        // acc. Case 1 adds a rotation of state, case 2 adds spread shifted by value's low five
        // bits, and case 3 rebuilds state from two shifts of spread.
        int branch = acc * state & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc = state ^ Integer.reverse(acc);
                    } else {
                        state = (spread << (acc & 0x1f)) + (spread >> (keyNow & 0x1f));
                    }
                } else {
                    state += ((acc | acc) ^ acc & 0x20) + (spread << (value & 0x1f));
                }
            } else {
                state += Integer.rotateRight(state, spread & 0x1f);
            }
        } else {
            acc -= Integer.rotateLeft(acc, spread & 0x1f);
        }
        int tail = spread - (spread - this.key);
        return Integer.rotateLeft(state, 8) - acc ^ tail;
    }

    /**
     * Cuts up to the first 64 characters, in order, into consecutive pieces whose boundaries come
     * from a keyed running hash. Joining the list gives back that prefix, no piece is empty, and
     * null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916131309;
        int acc = reverse ^ 0x369b0ded;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // mix is recomputed for each character from keyMix and acc. (mix + acc) & 3 then picks
            // the update: 0 folds the character into mix, 1 updates acc, and 2 and 3 update state.
            int mix = keyMix + Integer.rotateRight(acc, keyMix & 0x1f);
            int branch = mix + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= acc + state + (this.key + acc) * 493;
                } else {
                    acc ^= (Integer.highestOneBit(state) ^ acc) - ((this.key | mix) ^ mix & 0x331);
                }
            } else {
                mix -= (state + ch) * 115;
            }
            acc ^= this.key + state - (mix ^ Integer.bitCount(acc));
            // keyMix is reset here from state and the character, so its earlier value reaches
            // later characters only through state and acc.
            keyMix = (state + ch) * 267;
            state ^= (keyMix + state) * 347;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + acc) * 733 >= state) {
                    keyMix += acc << (this.key & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    keyMix ^= Integer.bitCount(next) ^ state;
                }
                rounds = next;
            }
            cur.append(ch);
            // The piece ends after this character when bits 1 and 2 of the hash are both clear;
            // for example, a hash ending in binary 1001 closes the piece.
            if ((6 & (Integer.rotateLeft(state, 6) ^ keyMix ^ acc)) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; without it, the characters after the last boundary would be
        // lost.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Counts up to the first 64 characters, read last to first, into seven bins. Each character
     * adds between 1 and 4 to one bin, so the bins together hold between the number of characters
     * read and four times that number.
     */
    public int[] histogram(String text) {
        int keyMix = this.key;
        int reverseBytes = Integer.reverseBytes(keyMix);
        int state = 916131065;
        int acc = reverseBytes ^ 0x369b0cf9;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            int rotated = Integer.rotateRight(keyMix, state & 0x1f);
            acc = Integer.rotateLeft(acc, this.key & 0x1f) ^ rotated;
            int shift = acc & 0x1f;
            int mix = state ^ (acc << shift) + (keyMix + state);
            // A NUL character sets keyMix to zero at this point.
            keyMix *= ch;
            int branch = keyMix + mix & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        keyMix += acc * keyMix;
                    } else {
                        keyMix ^= mix - this.key - ((acc | mix) ^ acc & 0x213);
                    }
                } else {
                    acc += keyMix + keyMix + (acc >> shift);
                }
            } else {
                mix += keyMix * mix;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += acc + acc;
                keyMix ^= (keyMix ^ acc) - keyMix * keyMix;
                rounds = next;
            }
            state = mix ^ acc >> (keyMix & 0x1f);
            // & 0x7fffffff before % 7 keeps the index in 0 to 6; for example, -1 becomes
            // 2147483647, which leaves 1 mod 7. (acc & 3) + 1 adds 1 to 4 to that bin.
            out[((Integer.rotateLeft(state, 14) - acc ^ keyMix) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Turns up to the first 64 characters, read last to first, into a string of the same length
     * made of character codes 32 to 95, space through underscore. Null or empty text gives an
     * empty string.
     */
    public String toHashText(String text) {
        int keyMix = this.key;
        int state = 0x369b0e28 ^ Integer.reverseBytes(keyMix);
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            int rounds = 2;
            int doubled;
            int keyNow;
            // Two passes. The doubled and keyNow left by the second pass feed the mix below.
            do {
                doubled = (keyMix + keyMix) * 693;
                int rotated = Integer.rotateLeft(doubled, state & 0x1f);
                keyNow = this.key;
                keyMix -= rotated + (keyMix + keyNow) * 371;
            } while (--rounds > 0);
            int mix = doubled + (Integer.lowestOneBit(keyNow) ^ doubled ^ doubled - state);
            keyMix = keyMix ^ (Integer.rotateRight(state, ch & 0x1f) ^ keyMix - state) ^ this.key * mix;
            // Takes the six low bits and adds 32, so 0 gives a space and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(mix, 30) - state ^ keyMix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Passes value through a new Mixer2's scramble before keying, then uses the scrambled word
     * both in the seed and in two of the branch updates. The result is fixed by key and by what
     * scramble returns for value.
     */
    public int premixInt(int value) {
        int mixed = new Mixer2().scramble(value);
        int seed = key ^ mixed;
        int reverse = Integer.reverse(seed);
        int state = 916131764;
        int acc = reverse ^ 0x369b0fb4;
        if (916131764 - acc < 916131764) {
            state = 0;
        } else {
            acc -= acc + 1 - (seed + 1) * 971;
        }
        int spread = state + (Integer.rotateLeft(state, key & 0x1f) ^ (acc ^ acc));
        int rotated = Integer.rotateLeft(acc, key & 0x1f) - (key + acc) * 645;
        int tail = rotated ^ (rotated + acc) * 335;
        // (tail * spread) & 3 picks the update. Case 1 sets spread to twice itself plus acc. Cases
        // 0 and 2 fold mixed into tail, and case 3 adds a mixed product of tail and spread to
        // tail.
        int branch = tail * spread & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                spread += spread + acc;
            } else if (branch == 2) {
                tail ^= (spread ^ mixed) + (mixed ^ tail);
            } else {
                delta = (tail + spread) * 963 ^ ((tail | spread) ^ tail & 0x1c0);
                tail += delta;
            }
        } else {
            delta = (mixed + tail) * 85 ^ (acc ^ mixed);
            tail += delta;
        }
        return Integer.rotateLeft(spread, 15) + acc ^ tail;
    }

    /**
     * Hashes up to 16 rows, and in each row up to 16 leading columns, row by row and left to
     * right, into one packed long. Rows may differ in length. A null row contributes nothing, and
     * the row index r itself is never mixed in.
     */
    public long hashMatrix(int[][] matrix) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916131028;
        int acc = reverse ^ 0x369b0cd4;
        int rowCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = matrix[r][c];
                    int mix = acc ^ ((state + acc) * 719 ^ keyMix - keyMix);
                    // Mixes the bit-reversed cell with mix and subtracts keyMix shifted right,
                    // unsigned, by state's low five bits, so the bits shifted in are zeros.
                    acc = (mix ^ (Integer.reverse(v) ^ mix) - (mix ^ v)) - (keyMix >>> (state & 0x1f));
                    int next = state ^ Integer.rotateRight(acc, this.key & 0x1f) + (keyMix + v);
                    int spread = keyMix + (keyMix - v);
                    state = next - (spread * spread + (acc << (spread & 0x1f)));
                    // keyMix becomes 2 * spread + acc, which carries this cell into the next
                    // cell's mix.
                    keyMix = spread + (spread + acc);
                }
            }
        }
        return ((long) (Integer.rotateLeft(state, 14) + acc ^ keyMix) << 32) ^ (state & 0xffffffffL);
    }

    /**
     * Mixes one int with key using rotations. Which update runs depends on whether rotated *
     * value, computed with int overflow, is at least mix.
     */
    public int mixRotate(int value) {
        int mix = key ^ value;
        int flipped = Integer.reverse(mix);
        if (916131699 << (mix & 0x1f) != 1) {
            flipped = Integer.rotateLeft(mix, 19) + 916131699;
        }
        int rotated = Integer.rotateLeft(mix, key & 0x1f);
        if (rotated * value >= mix) {
            int tmp = rotated ^ rotated + value;
            rotated = tmp ^ flipped + value - (tmp - value);
        } else {
            mix += key + rotated + Integer.rotateLeft(mix, value & 0x1f);
        }
        int spread = flipped + Integer.rotateLeft(flipped, rotated & 0x1f);
        // Because - binds before ^, diff is mix ^ (mix - value).
        int diff = mix ^ mix - value;
        int shift = value & 0x1f;
        // Groups as (rotateLeft(spread, 1) - rotated) ^ (diff - ((diff >> shift) ^ (spread >>>
        // shift))). The arithmetic shift keeps diff's sign; the logical one fills spread's top
        // bits with zeros.
        return Integer.rotateLeft(spread, 1) - rotated ^ diff - (diff >> shift ^ spread >>> shift);
    }

    /**
     * Mixes one int. sum and spread are fixed from value and key up front, and three rounds then
     * rework mix against acc and spread; only mix changes inside the loop.
     */
    public int mixTwo(int value) {
        int mix = key ^ value;
        int acc = 0x369b0cfc ^ Integer.reverse(mix);
        int sum = mix + value + (Integer.reverseBytes(key) ^ mix);
        // << uses only value's low five bits, so value 33 shifts by 1 and spread becomes 3 * sum.
        int spread = sum + (sum << (value & 0x1f));
        for (int round = 0; round < 3; round++) {
            mix -= (mix + acc) * 533 - ((mix | spread) ^ mix & 0x3bd);
        }
        return Integer.rotateLeft(spread, 10) - acc ^ mix;
    }

    /**
     * Maps up to the first 32 ints, in order, to an array of the same length holding mixed words,
     * not a rearrangement of the inputs. The registers carry across elements, so each output
     * depends on all earlier inputs.
     */
    public int[] permuteInts(int[] values) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916131678;
        int acc = reverse ^ 0x369b0f5e;
        int index = 0;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            keyMix = keyMix - (state + state ^ acc - this.key) - ((acc | value) ^ acc & 0x1e3) - (acc + state) * 969;
            int shift = keyMix & 0x1f;
            // Resets acc to state shifted right, unsigned, by keyMix's low five bits, discarding
            // the value acc had before.
            acc = state >>> shift;
            int rounds = 3;
            // Three rounds. acc adds itself shifted right by key's low five bits, which doubles it
            // when that distance is 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += state - acc ^ (state ^ keyMix);
                acc += acc >>> (this.key & 0x1f);
                rounds = next;
            }
            // rotateRight(keyMix, shift) & 3 picks the update. Case 0 folds the element into
            // keyMix. Case 1 subtracts highestOneBit(state) ^ acc from state, case 2 rebuilds
            // state from key and keyMix, and case 3 subtracts from state a product that mixes in
            // the element.
            int branch = Integer.rotateRight(keyMix, shift) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state = this.key + keyMix ^ state;
                    } else if (branch != 3) {
                        acc -= (acc << (acc & 0x1f)) - ((keyMix | keyMix) ^ keyMix & 0x256);
                    } else {
                        delta = (state + keyMix) * 343 - ((value | acc) ^ acc & 0x140);
                        state -= delta;
                    }
                } else {
                    delta = Integer.highestOneBit(state) ^ acc;
                    state -= delta;
                }
            } else {
                keyMix ^= (state << (value & 0x1f)) + ((state | acc) ^ state & 0x1c6);
            }
            out[index] = Integer.rotateLeft(state, 16) - acc ^ keyMix;
        }
        return out;
    }

    /**
     * Returns a list of packed longs whose length is seed clamped to 0..64: -5 gives an empty
     * list, 10 gives 10 entries and 1000 gives 64. seed also keys the registers, so the length and
     * the contents come from the same argument.
     */
    public List<Long> generateLongs(int seed) {
        int mix = this.key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 916131539;
        int acc = reverseBytes ^ 0x369b0ed3;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0 and is used both as a rotation distance and as an
            // operand, so entry i depends on n as well as on i.
            int r = n - 1 - i;
            int rounds = 2;
            do {
                // Runs twice, the second pass using the acc from the first. The multiply in (acc ^
                // mix * mix) binds first, and & 0x1f then picks the unsigned shift of state.
                acc = (state >>> ((acc ^ mix * mix) & 0x1f)) + (this.key + mix);
            } while (--rounds > 0);
            mix = (mix ^ Integer.rotateLeft(state, r & 0x1f)) + ((state | r) ^ state & 0x308) + Integer.rotateLeft(acc, acc & 0x1f);
            // Because & binds before ^, this compares (acc | state) ^ (acc & 0x36b) with 8.
            if (((acc | state) ^ acc & 0x36b) == 8) {
                int keyNow = this.key;
                mix += (r + acc) * 617 - (state ^ keyNow);
                acc = acc >> (mix & 0x1f) ^ state << (keyNow & 0x1f);
            } else {
                state -= acc - acc;
            }
            out.add(Long.valueOf(((long) (Integer.rotateLeft(state, 16) - acc ^ mix) << 32) ^ (state & 0xffffffffL)));
        }
        return out;
    }

    /**
     * Turns up to the first 64 characters, read last to first, into a string of the same length
     * with codes 32 to 95. For each character, three segment words, one carrying the character,
     * are folded into total in order.
     */
    public String toMixedString(String text) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916130830;
        int total = reverse ^ 0x369b0c0e;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Holds state minus the character, an OR/XOR blend of state and total, and total -
            // state, all taken before total changes for this character.
            int[] segs = {state - s.charAt(limit - 1 - i), (state | total) ^ state & 0x178, total - state};
            for (int k = 0; k < 3; k++) {
                // Each segment is byte-reversed and XORed with the current total before being
                // subtracted, so the order of segs matters. The first term is keyMix with its
                // 0x14c bits cleared.
                total += ((keyMix | keyMix) ^ keyMix & 0x14c) - (Integer.reverseBytes(segs[k]) ^ total);
            }
            int shifted = (state << (total & 0x1f)) - Integer.rotateRight(total, keyMix & 0x1f);
            int sum = shifted + ((total ^ shifted) + (total - keyMix));
            keyMix ^= total + total ^ (total ^ keyMix);
            state = sum - (sum + total) * 889;
            out.append((char) (((Integer.rotateLeft(state, 17) ^ keyMix ^ total) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to the first 32 ints to a long array of the same length in which out[i] is 0 minus
     * the sum of the packed digests of elements 0 through i.
     */
    public long[] accumulateLongs(int[] values) {
        int keyMix = this.key;
        Integer.reverseBytes(keyMix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int state = 916131482;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = ((state | v) ^ state & 0x2f1) + (this.key ^ state);
            // Four rounds. lowestOneBit(r) is 0, 1, 2 and 1 for r from 0 to 3.
            for (int r = 0; r < 4; r++) {
                mix = mix + (Integer.bitCount(v) ^ state) ^ (Integer.lowestOneBit(r) ^ keyMix) + (Integer.bitCount(state) ^ state);
            }
            // Adds state with bits 0 and 3 cleared, plus state - key. state therefore evolves from
            // key alone, and the element reaches the output only through mix and keyMix.
            state += ((state | state) ^ state & 9) + (state - this.key);
            keyMix = mix * mix;
            // Subtracting instead of storing makes each entry cumulative; the long arithmetic
            // wraps on overflow.
            acc -= ((long) (Integer.rotateLeft(state, 3) - mix ^ keyMix) << 32) ^ (state & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, keyed by seed ^ key. rolling, total
     * and state carry from byte to byte, so each output depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int state = seed ^ key;
        int reverse = Integer.reverse(state);
        int rolling = 916131712;
        int total = reverse ^ 0x369b0f80;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            Integer.bitCount(total);
            for (int k = 0; k < 4; k++) {
                // Four rounds that pull total down by a blend of state's bit count, rolling, and a
                // multiple of total + state. The current byte is used only after this loop.
                total -= Integer.bitCount(state) ^ rolling ^ (total + state) * 407;
            }
            // b is a signed byte, so a byte of 0xff enters as -1.
            int product = (b + total) * 921;
            int sum = total + (product - total);
            total = sum ^ product + sum + (product ^ state);
            rolling = product - (product + product + (product + total));
            // rotateLeft(rolling, total & 0x1f) & 3 picks the update. Case 0 rebuilds rolling,
            // case 1 adjusts total, case 2 adds a rotation of total to state, and case 3 mixes
            // rolling into state.
            int branch = Integer.rotateLeft(rolling, total & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= state ^ state;
                        } else {
                            state ^= (Integer.lowestOneBit(rolling) ^ rolling) - (Integer.reverseBytes(rolling) ^ total);
                        }
                    } else {
                        state += Integer.rotateLeft(total, state & 0x1f) ^ (total ^ total);
                    }
                } else {
                    total -= Integer.reverseBytes(rolling) ^ rolling;
                }
            } else {
                rolling = Integer.bitCount(state) ^ rolling ^ Integer.rotateRight(total, rolling & 0x1f) ^ rolling;
            }
            // The cast keeps the low eight bits of rotateLeft(rolling, 6) ^ state ^ total.
            out[i] = (byte) (Integer.rotateLeft(rolling, 6) ^ state ^ total);
        }
        return out;
    }

    /**
     * Follows the prefixKeys contract with tag as the prefix: source order is kept, a null source
     * gives an empty map, a null tag counts as empty, keys and values take their String.valueOf
     * forms, and when rewritten keys coincide the later value wins.
     */
    public Map<String, String> tagEntries(Map<String, String> source, String tag) {
        int reverseBytes = Integer.reverseBytes(key);
        int state = 916131564;
        int accum = reverseBytes ^ 0x369b0eec;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String head = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int rotated = Integer.rotateRight(state, key & 0x1f);
            int next;
            // Shifts rotated left by its own low five bits and compares the result, as a signed
            // int, with accum. The first case carries accum forward; the second replaces it with
            // accum plus its square.
            if (rotated << (rotated & 0x1f) >= accum) {
                int diff = state - kh;
                state += diff - diff;
                next = accum - (rotated - rotated);
            } else {
                next = accum + accum * accum;
            }
            // Because & binds before ^, masked works out to next & 0x38e, and the next line makes
            // accum -165 times masked; for example, a masked value of 2 gives -330.
            int masked = next - ((next | next) ^ next & 0x38e);
            accum = masked - (masked + masked) * 83;
            out.put(head + k + Integer.toHexString(Integer.rotateLeft(state, 21) ^ rotated ^ accum),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in order, into one packed long. Each element is cut to 32
     * bits by XORing its halves and enters through mix and spread.
     */
    public long reduceLongs(long[] values) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916131357;
        int acc = reverse ^ 0x369b0e1d;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mix = acc ^ acc + folded;
            int spread = Integer.rotateLeft(mix, state & 0x1f) ^ (mix + keyMix) * 279;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - state == state) {
                    spread = (state + folded) * 395;
                } else {
                    keyMix += keyMix * next;
                }
                rounds = next;
            }
            state -= spread - spread;
            int keyNow = this.key;
            // Adds two arithmetic right shifts of keyMix, by spread's low five bits and by key's
            // low five bits.
            acc = (keyMix >> (spread & 0x1f)) + (keyMix >> (keyNow & 0x1f));
            keyMix ^= keyNow + acc;
            Integer.rotateRight(acc, state & 0x1f);
            Integer.reverseBytes(acc);
            // keyMix is fixed inside this loop, so acc grows by 4 * (keyMix - key) with
            // wraparound; for example, keyMix 10 and key 3 add 28.
            for (int round = 0; round < 4; round++) {
                acc += keyMix - this.key;
            }
        }
        return ((long) (Integer.rotateLeft(state, 21) - acc ^ keyMix) << 32) ^ (state & 0xffffffffL);
    }

    /**
     * Combines two ints with key. base is symmetric in left and right, but left is also reversed
     * into b and multiplies b at the end, so the order of the arguments matters through those
     * terms.
     */
    public int combineInts(int left, int right) {
        int base = right ^ left ^ key;
        int mix = Integer.reverse(base) ^ 0x369b0e2e;
        int a = (mix ^ base) + (base ^ base);
        int b = 916131374 - (Integer.reverse(left) ^ mix);
        int m = 4;
        // Four passes with next equal to 3, 2, 1 and 0. Each XORs reverse(left) ^ mix into a and
        // then folds a + next into b; the fifth check returns.
        while (true) {
            int next = m - 1;
            if (m <= 0) {
                // By precedence this is (left * b - (mix - mix)) ^ (rotateLeft(b, 26) - mix).
                return left * b - (mix - mix) ^ Integer.rotateLeft(b, 26) - mix;
            }
            a ^= Integer.reverse(left) ^ mix;
            b ^= a + next;
            m = next;
        }
    }

    /**
     * Mixes one int with key in straight-line code: one conditional change to total, one spread
     * term and a final fold.
     */
    public int mixSingle(int value) {
        int total = key ^ value;
        int state = Integer.reverse(total) ^ 0x369b0cc5;
        // Because & binds before ^, this tests (state | total) ^ (state & 0x348) as a signed int,
        // so zero or any negative value takes the update.
        if (((state | total) ^ state & 0x348) <= 0) {
            int shift = state & 0x1f;
            // + binds before ^=, so total is XORed with rotateLeft(total, shift) + (916131013 <<
            // shift), where shift is state's low five bits.
            total ^= Integer.rotateLeft(total, shift) + (916131013 << shift);
        }
        int spread = state + value - ((total + total) * 335 + key);
        // Precedence reads this as ((value | state) ^ (state & 0x32) ^ rotateRight(state, value &
        // 0x1f)) ^ (rotateLeft(spread, 31) + state).
        return (value | state) ^ state & 0x32 ^ Integer.rotateRight(state, value & 0x1f) ^ Integer.rotateLeft(spread, 31) + state;
    }

    /**
     * Scales up to the first 32 doubles by a positive keyed factor in (0, 128], taking the divisor
     * from spread. Signs, zeros, NaN and infinities carry through unchanged in kind.
     */
    public double[] weightDoubles(double[] values) {
        int keyMix = this.key;
        Integer.bitCount(keyMix);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int total = 916131707;
        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the bit pattern, so 1.0 and other values with short
            // mantissas give 0.
            int bh = (int) Double.doubleToLongBits(values[i]);
            Integer.reverse(total);
            int accum = ((keyMix | keyMix) ^ keyMix & 0x42) - (this.key + total);
            // Three rounds. When reverseBytes(key) ^ total equals the round number 0, 1 or 2,
            // total is remixed; otherwise accum absorbs keyMix squared.
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(this.key) ^ total) == k) {
                    total ^= (keyMix | total) ^ keyMix & 0x39d ^ keyMix - this.key;
                } else {
                    accum ^= keyMix * keyMix;
                }
            }
            int spread = accum + (accum - bh);
            total ^= Integer.bitCount(this.key) ^ keyMix ^ keyMix * keyMix;
            // Converting spread to double before Math.abs keeps the divisor at least 1, even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(total, 20) - spread ^ keyMix) & 0x7f) + 1.0) / (Math.abs((double) spread) + 1.0);
        }
        return out;
    }

    /**
     * Works like bucketInts but with 12 buckets and a LinkedHashMap, so buckets appear in the
     * order they were first hit rather than sorted. Elements are read from index count - 1 down to
     * 0 and stored as value ^ acc.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] values) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916130923;
        int acc = reverse ^ 0x369b0c6b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int product = this.key * keyMix;
            int mix = state ^ Integer.bitCount(keyMix) ^ product;
            // Shifts mix right arithmetically by the value's low five bits and subtracts 893 times
            // (acc + value).
            int spread = (mix >> (value & 0x1f)) - (acc + value) * 893;
            acc = Integer.rotateRight(spread, mix & 0x1f) + Integer.rotateLeft(spread, this.key & 0x1f);
            for (int round = 0; round < 2; round++) {
                int keyNow = this.key;
                // Two rounds that compare the masked blend of mix and key first with 0 and then
                // with 1.
                if (((mix | keyNow) ^ mix & 0x35c) == round) {
                    keyMix = (keyMix + mix) * 295;
                } else {
                    keyMix = (keyMix & 0x247 ^ (keyMix | mix)) + ((keyNow | mix) ^ mix & 0x52);
                }
            }
            state = mix + ((Integer.lowestOneBit(value) ^ mix) - (acc + value) * 801);
            // Masking before % 12 keeps the bucket in 0 to 11; for example, -1 becomes 2147483647,
            // which leaves 7 mod 12.
            int bucket = ((Integer.rotateLeft(state, 3) ^ keyMix ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in order, into one packed long. Each folded element enters
     * mix through keyMix + folded, and a closing test then updates either acc or state.
     */
    public long digestLongs(long[] values) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916131117;
        int acc = reverse ^ 0x369b0d2d;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mix = state + (keyMix + folded) * 531;
            acc -= mix + mix - (Integer.reverse(mix) ^ mix);
            keyMix = ((keyMix | mix) ^ mix & 0x2ff) + Integer.rotateRight(mix, folded & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= Integer.lowestOneBit(folded);
                acc -= keyMix * next ^ mix - mix;
                rounds = next;
            }
            state = mix + (this.key + mix);
            if (((keyMix | keyMix) ^ keyMix & 0x10f) > keyMix) {
                int sum = acc + (keyMix + state);
                acc = sum ^ (keyMix + sum) * 525;
            } else {
                state *= acc;
            }
        }
        return ((long) (Integer.rotateLeft(state, 18) + acc ^ keyMix) << 32) ^ (state & 0xffffffffL);
    }

    /**
     * Follows the findIndex contract: the last of the first 32 indexes whose check word
     * (rotateLeft(base, 1) - lw) ^ wanted equals target, or -1. wanted starts as key ^ target and
     * is replaced by a new mix after each element.
     */
    public int findIndexOf(int[] values, int target) {
        int wanted = key ^ target;
        int reverseBytes = Integer.reverseBytes(wanted);
        int base = 916131243;
        int lw = reverseBytes ^ 0x369b0dab;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // seg captures three words before lw changes: lw shifted by base, key * base, and lw *
            // v. lw ends as its old value XOR the three differences wanted - seg[k].
            int[] seg = new int[3];
            int v = values[i];
            seg[0] = lw >> (base & 0x1f);
            seg[1] = key * base;
            seg[2] = lw * v;
            for (int k = 0; k < 3; k++) {
                lw ^= wanted - seg[k];
            }
            int shift = wanted & 0x1f;
            int rotated = Integer.rotateLeft(base, shift) + (base << shift);
            int spread = base + (Integer.rotateRight(rotated, v & 0x1f) + lw * v) - (lw + v) * 105;
            wanted = Integer.rotateLeft(lw, lw & 0x1f) + (spread << (key & 0x1f)) + rotated;
            base = spread ^ ((v | lw) ^ lw & 0x3d7 ^ spread - wanted);
            if ((Integer.rotateLeft(base, 1) - lw ^ wanted) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to the first 32 ints to a long array of the same length holding running differences.
     * Each subtracted term takes its high word from state and total, and out[i] holds the running
     * value after element i.
     */
    public long[] chainLongs(int[] values) {
        int total = this.key;
        int state = Integer.reverseBytes(total) ^ 0x369b0d9a;
        int i = 0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long chain = 0L;
        for (; i < n; i++) {
            int v = values[i];
            // + binds before ^, so mix is state ^ (state - v + 1832262452).
            int mix = state ^ state - v + 1832262452;
            int spread = total - (Integer.rotateRight(916131226, 26) ^ mix >> (total & 0x1f));
            state = mix ^ spread * spread - (mix + 916131226);
            int rounds = 3;
            do {
                // Three rounds. The test multiplies state by the constant with int overflow and
                // compares as signed, choosing between XORing the element back in and a keyed
                // rotation of state.
                if (916131226 * state < 916131226) {
                    state ^= v;
                } else {
                    state ^= Integer.rotateRight(state, this.key & 0x1f) + ((0x369b0d9a | rounds) ^ 0x110);
                }
            } while (--rounds > 0);
            total = spread - (0x68000000 ^ state - state);
            chain -= ((long) (Integer.rotateLeft(916131226, 19) - state ^ total) << 32) ^ (916131226 & 0xffffffffL);
            out[i] = chain;
        }
        return out;
    }

    /**
     * Keys the hash with seed ^ key and runs one round per character position, up to 64, with four
     * inner passes each. Null text counts as empty. The result is (rotateLeft(state, 30) - b) ^ a.
     */
    public int hashStringSeeded(String text, int seed) {
        int a = seed ^ this.key;
        int reverse = Integer.reverse(a);
        int state = 916131394;
        int b = reverse ^ 0x369b0e42;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            // The first case runs only when lowestOneBit(b) ^ a equals state exactly; it resets a
            // from state shifted by key's low five bits.
            if ((Integer.lowestOneBit(b) ^ a) == state) {
                a = state >> (this.key & 0x1f);
                state = state ^ b ^ (a ^ b);
            } else {
                b -= (Integer.reverse(a) ^ b) + (state >>> (a & 0x1f));
            }
            int keyNow = this.key;
            a += keyNow;
            b += keyNow + a + Integer.rotateRight(state, b & 0x1f);
            // state is reset here from a + b, so its earlier value survives only through a and b.
            state = (a + b) * 597;
            int tmp = 4;
            while (true) {
                int next = tmp - 1;
                if (tmp <= 0) {
                    break;
                }
                int keyLatest = this.key;
                // Subtracts a ^ key from a; for example, a of 5 and key 3 give 5 - 6 = -1.
                a -= a ^ keyLatest;
                state ^= Integer.rotateLeft(state, keyLatest & 0x1f) ^ ((a | b) ^ a & 0x20a);
                tmp = next;
            }
        }
        return Integer.rotateLeft(state, 30) - b ^ a;
    }

    /**
     * Cuts up to the first 64 characters, taken last to first, into pieces, so the pieces joined
     * together give the reversed prefix; "abc" always joins back as "cba". Null or empty text
     * gives an empty array, and no piece is empty.
     */
    public String[] splitWords(String text) {
        int bitCount = Integer.bitCount(key);
        int state = 916131285;
        int total = bitCount ^ 0x369b0dd5;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int shift = c & 0x1f;
            Integer.rotateLeft(state, shift);
            // state becomes ((state + total) * 65) ^ (state >>> shift), where shift is the
            // character's low five bits.
            state = (state + total) * 65 ^ state >>> shift;
            // Works out to the negation of total + c.
            int mix = total - total - (total + c);
            if (((state | state) ^ state & 0x1a2) > 16) {
                int product = mix ^ key * mix;
                mix = product ^ total + product;
            } else {
                state = (mix >> (total & 0x1f)) - (state ^ total);
            }
            cur.append(c);
            // A boundary follows this character when bit 2 of the check word is clear.
            if (((Integer.rotateLeft(state, 2) - total ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Follows the splitWords contract, producing pieces of the reversed first 64 characters. A
     * boundary falls where bits 1 and 2 of the check word are both clear.
     */
    public String[] splitSegments(String text) {
        int keyMix = this.key;
        int bitCount = Integer.bitCount(keyMix);
        int state = 916131225;
        int acc = bitCount ^ 0x369b0d99;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc -= (state | keyMix) ^ state & 0x2a0;
            }
            // reverseBytes moves the character's low byte to bits 24 to 31 and its high byte to
            // bits 16 to 23 before it is mixed into keyMix.
            int mix = keyMix ^ (state >>> (acc & 0x1f) ^ (Integer.highestOneBit(this.key) ^ state)) ^ (Integer.reverseBytes(ch) ^ state);
            int combined = state | acc;
            keyMix = mix - (mix - state + (state & 0x1b4 ^ combined));
            // (state & 0x26d ^ combined) & 3 picks the update. Cases 0 and 1 XOR a delta into
            // state, case 2 adds a key term to keyMix, and case 3 remixes acc.
            int branch = (state & 0x26d ^ combined) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (state + state) * 411 + (acc - keyMix);
                    } else {
                        keyMix += (this.key + state) * 171;
                    }
                } else {
                    delta = (state | state) ^ state & 0x1ef;
                    state ^= delta;
                }
            } else {
                delta = acc - state - (state + state) * 357;
                state ^= delta;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(state, 24) + acc ^ keyMix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to the first 64 characters, in order, keyed by seed ^ key. Each character is
     * subtracted into b, and a test on bitCount(b) ^ a decides whether b and total or only a are
     * stirred further.
     */
    public int foldString(String text, int seed) {
        int a = seed ^ key;
        int bitCount = Integer.bitCount(a);
        int b = 916131471;
        int total = bitCount ^ 0x369b0e8f;
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            a += (b + total) * 449 - (a ^ b);
            total -= b - b;
            // b >>> (total & 0x1f) is unsigned. With a distance of 0, b cancels itself and leaves
            // -ch.
            b = b - ch - (b >>> (total & 0x1f));
            if ((Integer.bitCount(b) ^ a) >= b) {
                b -= (b << (ch & 0x1f)) - total * b;
                total += Integer.lowestOneBit(a) ^ b;
            } else {
                a += Integer.rotateLeft(a, ch & 0x1f);
            }
        }
        return Integer.rotateLeft(b, 28) - total ^ a;
    }

    /**
     * Scales up to the first 32 doubles by a positive factor in (0, 128] built from total, state
     * and impl, with |state| + 1 as the divisor.
     */
    public double[] blendDoubles(double[] values) {
        int impl = this.key;
        int reverse = Integer.reverse(impl);
        int total = 916131491;
        int state = reverse ^ 0x369b0ea3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bh = (int) Double.doubleToLongBits(values[i]);
            state += total * impl - (total + impl) * 371;
            total -= (state | total) ^ state & 0x28b;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int keyNow = this.key;
                // Leaves total as key ^ (total * bh), so a zero bh, as for 1.0, sets total to key.
                total ^= total ^ keyNow ^ total * bh;
                impl -= (keyNow + impl) * 21 - ((impl | impl) ^ impl & 0x346);
                rounds = next;
            }
            // Two segment words, the element XOR impl and key * impl. Each one subtracts a
            // rotation of impl and 303 times (state + seg) from total.
            int[] segs = {bh ^ impl, this.key * impl};
            for (int x = 0; x < 2; x++) {
                int seg = segs[x];
                total -= Integer.rotateLeft(impl, seg & 0x1f) ^ (state + seg) * 303;
            }
            impl -= impl >> (this.key & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(total, 3) + state ^ impl) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to the first 32 doubles by a positive factor in (0, 128] built from total, k and
     * state, dividing by |k| + 1. The registers carry across elements.
     */
    public double[] rampDoubles(double[] values) {
        int state = this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int total = 916131423;
        int k = reverseBytes ^ 0x369b0e5f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bh = (int) Double.doubleToLongBits(values[i]);
            total += total * bh + Integer.rotateLeft(state, total & 0x1f);
            int doubled = total + total;
            k = k - (bh + state + doubled) + (Integer.highestOneBit(state) ^ state);
            for (int x = 0; x < 2; x++) {
                // Two rounds, so state drops by 950 times doubled, wrapping on overflow.
                state -= doubled * 475 - (k ^ k);
            }
            out[i] = values[i] * (((Integer.rotateLeft(total, 6) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, in order, into one packed long. Each element enters through
     * the branch choice, the acc updates and the lowestOneBit term in keyMix.
     */
    public long compressLongs(long[] values) {
        int keyMix = this.key;
        int reverse = Integer.reverse(keyMix);
        int state = 916131335;
        int acc = reverse ^ 0x369b0e07;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mix = state - state * keyMix;
            int keyNow = this.key;
            state = mix ^ acc * keyNow + (mix + keyNow);
            // (state + folded) & 3 picks the update. Case 0 adjusts acc by keyMix ^ state and
            // state - acc. Case 1 adds a blend of keyMix and folded to acc, case 2 subtracts a key
            // term from state, and case 3 rotates acc and XORs in the element.
            int branch = state + folded & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state -= (keyNow + keyMix) * 79 + (acc + keyMix);
                    } else if (branch == 3) {
                        acc = Integer.rotateLeft(acc, keyMix & 0x1f) ^ (keyMix ^ folded);
                    } else {
                        delta = Integer.bitCount(folded) ^ keyMix;
                        acc += delta;
                    }
                } else {
                    delta = keyMix + folded ^ keyMix * folded;
                    acc += delta;
                }
            } else {
                acc -= (keyMix ^ state) - (state - acc);
            }
            int shifted = keyMix + (state >>> (acc & 0x1f));
            // Unless acc * state, with wraparound, equals 9, acc is rebuilt from state, shifted
            // and folded's highest bit; when it equals 9, state is remixed instead.
            if (acc * state != 9) {
                acc = (acc ^ ((state | shifted) ^ state & 0x6c)) + ((Integer.highestOneBit(folded) ^ shifted) + (state << (this.key & 0x1f)));
            } else {
                state ^= (state + acc) * 941;
            }
            keyMix = shifted - (Integer.lowestOneBit(folded) ^ acc);
        }
        return ((long) (Integer.rotateLeft(state, 5) - acc ^ keyMix) << 32) ^ (state & 0xffffffffL);
    }

    /**
     * Works like hashMatrix but reads each row's first 16 columns from right to left, so row {1,
     * 2, 3} enters as 3, 2, 1. Null rows are skipped, at most 16 rows are read, and the high word
     * is rotateLeft(state, 22) ^ keyMix ^ hash.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int keyMix = this.key;
        int reverseBytes = Integer.reverseBytes(keyMix);
        int state = 916131033;
        int hash = reverseBytes ^ 0x369b0cd9;
        int rowCount = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int v = matrix[r][colCount - 1 - c];
                    int md = hash - this.key * keyMix;
                    // Works out to md * (1 - v) with wraparound, so a cell equal to 1 makes hash 0
                    // before the rounds.
                    hash = md - md * v;
                    for (int round = 0; round < 3; round++) {
                        int shift = hash & 0x1f;
                        // Three rounds. Each adds state shifted right, unsigned, and hash rotated
                        // right, both by hash's own low five bits.
                        hash += (state >>> shift) + Integer.rotateRight(hash, shift);
                    }
                    int sum = state + (keyMix ^ hash ^ (state ^ v));
                    keyMix -= (sum | keyMix) ^ sum & 0x24a;
                    // Sets state to sum + 747 * (v + sum), so each cell reaches state directly as
                    // well as through hash.
                    state = sum + (v + sum) * 747;
                }
            }
        }
        return ((long) (Integer.rotateLeft(state, 22) ^ keyMix ^ hash) << 32) ^ (state & 0xffffffffL);
    }
}
