/*
 * Deterministic integer mixing routines that turn ints, strings, arrays, matrices and maps into
 * derived ints, packed longs, sorted or bucketed collections, string counts, string segments,
 * histograms and encoded strings. The methods start from the public mutable field state and their
 * own arguments, copy state into locals such as st, acc, mask and salt, and run a fixed number of
 * add, XOR, shift and rotate rounds per input element. No method assigns state, so a result
 * depends only on the arguments and the value state holds at call time, and calls can be made in
 * any order. Input sizes are capped before looping: arrays at 32 elements, strings at 64
 * characters, matrices at 16 rows of 16 cells, and seed-driven lists at 0 to 64 entries. Many
 * methods pack two ints into one long, with a combined value in the high 32 bits and acc, read as
 * unsigned, in the low 32 bits.
 */
package app.hash143;

import app.hash.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and collection mixing routines keyed by {@link #state}.
 */
public final class MixHasher2 {
    /**
     * Starting key for the mixing; it is read at the start of the methods and re-read inside their
     * loops, so changing it between calls, or from another thread during a call, changes the
     * results.
     */
    public int state = 681966;
    /**
     * Being final, this is set exactly once, in the constructor.
     */
    public final long seed;

    /**
     * Only state has a field initializer, so every new instance starts with the same state and the
     * same seed.
     */
    public MixHasher2() {
        seed = 40320268L;
    }

    /**
     * Produces a chain of packed longs whose length is seedInput clamped to 0..64; mask, acc and
     * salt carry over from step to step, so each entry depends on all earlier steps as well as on
     * state and seedInput.
     */
    public List<Long> listLongs(int seedInput) {
        int mask = this.state ^ seedInput;
        int bitCount = Integer.bitCount(mask);
        int acc = 40320793;
        int salt = bitCount ^ 0x2673f19;
        List<Long> list = new ArrayList<>();
        // Clamps the entry count: seedInput 100 gives 64 entries, 5 gives 5, and 0 or any negative
        // value gives an empty list.
        int min = Math.min(64, Math.max(0, seedInput));
        for (int step = 0; step < min; step++) {
            // Counts down to zero as step counts up; with min 3 the values are 2, 1, 0.
            int rotation = min - 1 - step;
            for (int round = 0; round < 2; round++) {
                // The shift is arithmetic and the comparison signed, so a negative mask stays
                // negative and takes the else arm unless acc is smaller still.
                if (mask >> (mask & 0x1f) > acc) {
                    // Because & binds tighter than ^, this reads (acc | salt) ^ (acc & 0xde).
                    mask = (acc | salt) ^ acc & 0xde;
                } else {
                    acc += Integer.reverse(round) ^ mask;
                }
            }
            int st = this.state;
            int mixed = mask - (salt * st - (mask - mask));
            int shifted = mixed + (acc >> (mixed & 0x1f));
            mask = shifted - ((shifted | rotation) ^ shifted & 0x265);
            acc += (rotation | acc) ^ acc & 0x3cf ^ (st ^ salt);
            // High word is the rotated acc plus salt XOR mask; the low word masks acc to 32 bits,
            // since without the mask an acc of -1 would widen to all ones and flip every high bit
            // as well.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) + salt ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes two ints with state through straight-line arithmetic; left is also added into acc on
     * its own, so swapping left and right generally changes the result.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ this.state;
        int acc = ((Integer.reverse(mixed) ^ 0x2674096) + left) * 133 + (0x2674096 ^ mixed);
        int st = this.state;
        int branch;
        // Picks one of two starting values for branch from acc and state; the product wraps on
        // overflow, so the test is on the 32-bit result.
        if ((acc + st) * 753 != 1) {
            branch = ((0x2674096 | st) ^ 0x12) - (st ^ 0x2674096);
        } else {
            branch = 40321174 - (-545098021 + (Integer.lowestOneBit(st) ^ 0x2674096));
        }
        int sum = acc + mixed;
        int base = this.state;
        int folded = acc - (sum + (mixed + base));
        // Only when the wrapped product equals branch are folded and branch adjusted; otherwise
        // mixed absorbs branch shifted by mixed's low five bits.
        if ((mixed + base) * 695 == branch) {
            folded ^= base + mixed + (Integer.lowestOneBit(mixed) ^ branch);
            branch += (this.state | mixed) ^ mixed & 0xa6;
        } else {
            mixed += branch << (mixed & 0x1f);
        }
        int result = folded - mixed ^ (folded ^ Integer.reverse(this.state)) ^ mixed;
        // The final value XORs result with branch rotated by 29 and with a signed-shift term;
        // operators + and & bind tighter than ^, which fixes the grouping.
        return result ^ Integer.rotateLeft(branch, 29) ^ ((result | branch) ^ result & 0x3b2) + (result >> (branch & 0x1f));
    }

    /**
     * Returns up to 64 packed longs like listLongs, but each step also runs a four-round inner
     * loop that feeds mask back into salt before acc is advanced.
     */
    public List<Long> chainLongs(int seedInput) {
        int mask = state ^ seedInput;
        int bitCount = Integer.bitCount(mask);
        int acc = 40320690;
        int salt = bitCount ^ 0x2673eb2;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, seedInput));
        for (int step = 0; step < min; step++) {
            int tick = min - 1 - step;
            mask ^= salt - acc - (state + acc);
            // next is taken from acc before the inner loop, so the loop's updates to mask and salt
            // reach acc only when it is recomputed below.
            int next = acc + (Integer.rotateLeft(salt, tick & 0x1f) - (acc - tick));
            int rounds = 4;
            // The loop body runs four times with remaining 3, 2, 1 and 0, so mask is added into
            // salt scaled by 3, then 2, then 1, then 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mask ^= (salt | tick) ^ salt & 0x163 ^ salt - tick;
                salt += mask * remaining;
                rounds = remaining;
            }
            // acc is rebuilt from next plus mask rotated by its own low five bits, which links
            // this step's inner rounds into the next step.
            acc = next + (Integer.rotateLeft(mask, mask & 0x1f) + ((next | salt) ^ next & 0x1a4));
            // Packs rotateLeft(acc, 20) - salt XOR mask into the high word and the unsigned acc
            // into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) - salt ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Sorts up to the first 32 values into buckets 0..7 keyed by the running mix; each list stores
     * value XOR acc rather than the value itself, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketModEight(int[] values) {
        int st = this.state;
        int acc = 0x2673f40 ^ Integer.reverse(st);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mixed is recomputed from acc alone for each element, before the two rounds below can
            // change acc or st.
            int mixed = acc + acc + (Integer.reverse(acc) ^ acc);
            for (int round = 0; round < 2; round++) {
                int probe = mixed + acc;
                // The comparison is signed; depending on it a round either grows acc or XORs a
                // shifted term into st.
                if (probe < st) {
                    acc += (acc | mixed) ^ acc & 0x27c;
                } else {
                    st ^= (acc >> (st & 0x1f)) + probe * 775;
                }
            }
            int shifted = st + (acc >> (mixed & 0x1f) ^ st >>> (st & 0x1f));
            int base = this.state;
            st = shifted + (Integer.rotateLeft(acc, base & 0x1f) ^ shifted * base);
            // Clearing the sign bit keeps the remainder in 0..7: a combined value of -1 becomes
            // 0x7fffffff and lands in bucket 7, where -1 % 8 would give -1.
            int bucket = ((Integer.rotateLeft(mixed, 19) ^ st ^ acc) & 0x7fffffff) % 8;
            // Lists are created on a bucket's first hit; the LinkedHashMap keeps buckets in the
            // order they first appear.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Runs input through a new Hasher's hashInt, XORs state in and then applies two fixed rounds;
     * a Hasher is constructed on every call.
     */
    public int mixDelegated(int input) {
        int mask = new Hasher().hashInt(input) ^ state;
        int acc = ((0x2673e9f ^ Integer.bitCount(mask)) + mask) * 69;
        int scaled = (state + mask) * 519;
        int sum = mask + acc;
        for (int round = 0; round < 2; round++) {
            int mixed = (state | sum) ^ sum & 0x234;
            acc = mixed ^ (Integer.reverseBytes(scaled) ^ mixed ^ Integer.rotateRight(mixed, scaled & 0x1f));
        }
        // Additive operators bind tighter than ^, so the result is (sum + (acc >> s)) ^
        // (rotateLeft(acc, 3) - scaled).
        return sum + (acc >> (scaled & 0x1f)) ^ Integer.rotateLeft(acc, 3) - scaled;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex tag of 0
     * to 1f taken from the running mix; a null array gives an empty map.
     */
    public Map<String, Integer> countShiftedStrings(String[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40321022;
        int mask = reverseBytes ^ 0x2673ffe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null entry mixes in as hash 0 and contributes an empty prefix to its key.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int base = this.state;
            // Branch 0 adds into mask, 1 shifts st left by the hash's low five bits, 2 subtracts
            // from st, and 3 recomputes acc from mask and st.
            int branch = (acc ^ base) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.reverse(mask) ^ st ^ mask - st;
                    } else {
                        st -= mask - base - (mask - mask);
                    }
                } else {
                    st <<= hash & 0x1f;
                }
            } else {
                mask += (base | st) ^ st & 0x3a2;
            }
            int mixed = mask + (Integer.highestOneBit(acc) ^ acc);
            st -= (mixed + acc) * 809 ^ hash + mixed;
            int doubled = (st + st) * 579;
            mask = doubled + (doubled * doubled ^ Integer.rotateRight(st, doubled & 0x1f));
            String raw = values[index];
            // The tag is one or two hex digits; " ab " with a tag of 26 gives key "ab1a".
            // Different strings can end with the same key, and their counts then add up.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + mask ^ st) & 0x1f);
            // A repeated key raises its count by one; putting an existing key again keeps its
            // original place in the LinkedHashMap order.
            Integer prior = map.get(key);
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Returns up to 64 packed longs whose step path is chosen by a two-bit branch taken from salt
     * rotated by state.
     */
    public List<Long> listBranchedLongs(int seedInput) {
        int mask = state ^ seedInput;
        int bitCount = Integer.bitCount(mask);
        int acc = 40321212;
        int salt = bitCount ^ 0x26740bc;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, seedInput));
        for (int step = 0; step < min; step++) {
            int tick = min - 1 - step;
            // Branch 0 XORs a shifted salt into acc, 1 XORs the lowest set bit of state into salt,
            // 2 subtracts a scaled term from acc, and 3 subtracts a masked term from salt.
            int branch = Integer.rotateRight(salt, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        salt -= (mask | salt) ^ mask & 0x38;
                    } else {
                        acc -= (salt >> (acc & 0x1f)) - (state + salt) * 263;
                    }
                } else {
                    salt ^= Integer.lowestOneBit(state);
                }
            } else {
                acc ^= (salt >> (state & 0x1f)) + (Integer.reverseBytes(tick) ^ acc);
            }
            // A fresh three-element array per step holds terms built from tick, acc and mixed
            // before the rounds below fold them in.
            int[] terms = new int[3];
            int mixed = mask + (((acc | mask) ^ acc & 0x22) - (mask ^ acc));
            terms[0] = (tick | acc) ^ acc & 0x122;
            terms[1] = Integer.lowestOneBit(mixed) ^ mixed;
            terms[2] = acc << (mixed & 0x1f);
            // Each round XORs terms[round] times mixed into mixed, so the terms are applied in
            // index order and each product uses the value the previous round left.
            for (int round = 0; round < 3; round++) {
                mixed ^= (acc | acc) ^ acc & 0x7d ^ terms[round] * mixed;
            }
            mask = mixed + (salt + acc);
            acc = Integer.rotateLeft(acc, mask & 0x1f) ^ acc + mask;
            // Packs rotateLeft(acc, 24) + salt XOR mask into the high word and the unsigned acc
            // into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) + salt ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes up to the first 64 characters of raw under seedInput and state; null is treated as
     * empty, and for empty input the loop is skipped so the result comes straight from the
     * starting acc, salt and mask.
     */
    public int hashText(String raw, int seedInput) {
        int mask = seedInput ^ state;
        int reverse = Integer.reverse(mask);
        int acc = 40321181;
        int salt = reverse ^ 0x267409d;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(index);
            salt -= (mask + ch) * 711 ^ (acc ^ acc);
            // & binds tighter than ^, so the test compares (mask | salt) ^ (mask & 0x29e) with
            // mask.
            if (((mask | salt) ^ mask & 0x29e) != mask) {
                mask ^= acc - ch;
            } else {
                salt = salt * state + (salt >> (salt & 0x1f));
            }
            int sum = salt + acc;
            mask = mask - (acc * mask - ((ch | salt) ^ salt & 0x9e)) - ((acc + acc) * 863 ^ sum);
            int next = acc - (acc + mask ^ sum);
            int shift = mask & 0x1f;
            // Branch 0 XORs state ^ salt into next, 1 XORs state * next into next, 2 subtracts a
            // term from mask, and 3 rebuilds salt from state and mask.
            int branch = Integer.rotateRight(mask, shift) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt ^= mask + mask ^ ((salt | salt) ^ salt & 0x88);
                        } else {
                            salt = ((state | mask) ^ mask & 0x2c6) - (mask << shift);
                        }
                    } else {
                        mask -= salt ^ next ^ (Integer.bitCount(next) ^ salt);
                    }
                } else {
                    delta = state * next;
                    next ^= delta;
                }
            } else {
                delta = state ^ salt;
                next ^= delta;
            }
            // acc for the next character is derived from next, including its wrapped square and
            // bit count.
            acc = next + (next * next ^ (Integer.bitCount(next) ^ mask));
        }
        return Integer.rotateLeft(acc, 4) - salt ^ mask;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-tag keys like countShiftedStrings, with a
     * different mixing chain driving the tag.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 40320601;
        int mask = reverse ^ 0x2673e59;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] terms = new int[3];
            int sum = mask + (acc + mask);
            // Shifts st right without sign by its own low five bits: st = 0x25 has low bits 5, so
            // it becomes 0x25 >>> 5 = 1.
            st >>>= st & 0x1f;
            int shift = st & 0x1f;
            // The three terms use st after the shift above, and the loop adds each of them plus
            // sum into st.
            terms[0] = sum << shift;
            terms[1] = (st + sum) * 305;
            terms[2] = st << shift;
            for (int round = 0; round < 3; round++) {
                st += terms[round] + sum;
            }
            mask = sum + (Integer.highestOneBit(hash) ^ st ^ st << (this.state & 0x1f));
            // When the hash's low five bits are zero, as for a null entry, this XORs acc with
            // itself and acc becomes 0.
            acc ^= acc >>> (hash & 0x1f);
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + mask ^ st) & 0x1f);
            Integer prior = map.get(key);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Returns a running total: entry i holds the wrapped long sum of the packed values for
     * elements 0 through i, so the result has the same length as the capped input.
     */
    public long[] accumulateLongs(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40321023;
        int mask = reverseBytes ^ 0x2673fff;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateLeft(acc, mask & 0x1f) + (st + acc) * 45;
            acc = mask * mask;
            int mixed = (rotated + value) * 347 - (acc ^ value);
            int base = this.state;
            // & binds tighter than ^; the test compares (mixed | base) ^ (mixed & 0x388) with the
            // element itself, choosing how st and acc are rebuilt.
            if (((mixed | base) ^ mixed & 0x388) == value) {
                st = mixed + mixed - (acc + rotated) ^ rotated;
                acc = Integer.rotateLeft(st, acc & 0x1f) + (mixed - mixed);
            } else {
                st = rotated - (acc - acc + (Integer.reverseBytes(base) ^ mixed));
            }
            mask = mixed + (mixed ^ acc);
            // Long addition wraps silently on overflow, so the running sum can change sign.
            sum += (long) (Integer.rotateLeft(acc, 4) + mask ^ st) << 32 ^ acc & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Splits up to the first 64 characters of raw into consecutive segments, cutting after a
     * character whenever bit 0 of the running mix is zero; joined together the segments give back
     * that prefix of raw.
     */
    public List<String> splitByParity(String raw) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320481;
        int mask = bitCount ^ 0x2673de1;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // A fresh four-term array per character, each term folded into mask together with st
            // in the loop below.
            int[] terms = new int[4];
            char ch = raw.charAt(index);
            terms[0] = (mask | ch) ^ mask & 0x14e;
            terms[1] = acc ^ acc;
            terms[2] = (this.state + mask) * 357;
            terms[3] = (mask + ch) * 357;
            for (int round = 0; round < 4; round++) {
                mask = mask & 0x1c1 ^ (mask | mask) ^ (terms[round] + st) * 815;
            }
            acc ^= Integer.rotateRight(acc, ch & 0x1f);
            // Branch 0 adds mask to st and XORs two terms in, 1 XORs two other terms into st, 2
            // shifts acc left by st's low five bits, and 3 adds a scaled term to acc.
            int branch = (acc ^ mask) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            st = st & 0x2c3 ^ (this.state | st);
                        } else {
                            acc += (st + mask) * 523 - (Integer.lowestOneBit(ch) ^ mask);
                        }
                    } else {
                        acc <<= st & 0x1f;
                    }
                } else {
                    left = (st | mask) ^ st & 0x155;
                    right = (mask | acc) ^ mask & 0x336;
                    st ^= left ^ right;
                }
            } else {
                st += mask;
                left = acc | mask;
                right = acc & 0x300;
                st ^= left ^ right;
            }
            st += Integer.rotateRight(acc, this.state & 0x1f) + Integer.rotateRight(acc, mask & 0x1f);
            mask = st - acc;
            // The character is appended before the cut test, so a segment ends with the character
            // that triggered the cut; "abc" cut only after 'a' gives ["a", "bc"].
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 3) ^ st ^ mask) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters after the last cut; an empty or null raw yields an empty
        // list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Folds the first 32 entries of values into one packed long, running three mask rounds and an
     * acc and st update per entry; a null or empty array packs the starting acc, mask and st.
     */
    public long foldLongs(long[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40321053;
        int mask = reverseBytes ^ 0x267401d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            for (int round = 0; round < 3; round++) {
                mask ^= (mask + st) * 479;
            }
            int base = this.state;
            acc += (mask + base) * 585;
            int mixed = Integer.reverse(base) ^ acc;
            mask -= Integer.highestOneBit(mixed) ^ mask;
            st = mixed ^ Integer.reverse(mask);
        }
        // Packs rotateLeft(acc, 3) + mask XOR st into the high word and the unsigned acc into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 3) + mask ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input element, then sorts those derived ints with an insertion sort;
     * leadingFirst true gives descending order and false ascending.
     */
    public int[] sortMixed(int[] values, boolean leadingFirst) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 40320275;
        int mask = reverse ^ 0x2673d13;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = st + ((mask | acc) ^ mask & 0xb5 ^ (acc + st) * 147);
            acc += (this.state + mask) * 207 + ((mixed | mask) ^ mixed & 0x39d);
            for (int round = 0; round < 2; round++) {
                acc -= Integer.highestOneBit(mixed) ^ mask ^ (Integer.bitCount(acc) ^ mixed);
            }
            // The element first enters the chain here; it also sets the shift distance for reduced
            // in the next step.
            mask -= acc - value;
            int reduced = mixed - ((this.state | mixed) ^ mixed & 0x140);
            st = reduced + (acc - acc + (reduced << (value & 0x1f)));
            output[index] = Integer.rotateLeft(acc, 31) + mask ^ st;
        }
        // Insertion sort: each element moves left past entries that compare strictly before it, so
        // equal values keep their order. With leadingFirst true, [3, 1, 2] becomes [3, 2, 1].
        for (int i = 1; i < count; i++) {
            int held = output[i];
            int j;
            for (j = i - 1; j >= 0 && (leadingFirst ? output[j] < held : output[j] > held); j--) {
                output[j + 1] = output[j];
            }
            j++;
            output[j] = held;
        }
        return output;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-tag keys, with st, mask and acc updated per
     * entry from the string's hash.
     */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320521;
        int mask = bitCount ^ 0x2673e09;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // The body runs twice; the second pass adds into mask a product of the st the first
            // pass produced.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mask += st * this.state;
                st = (acc | acc) ^ acc & 0x224;
                rounds = remaining;
            }
            int base = this.state;
            int mixed = acc ^ (Integer.reverseBytes(base) ^ mask ^ ((mask | base) ^ mask & 0x1df));
            int shifted = mask - (mask - hash);
            st = (st + shifted) * 961;
            mask = shifted - (shifted ^ hash ^ mixed * hash);
            // & binds tighter than ^, so the test is (state | st) ^ (st & 0x91) against st,
            // choosing between rebuilding st and folding st into mixed.
            if (((this.state | st) ^ st & 0x91) != st) {
                int next = st + (mixed - st);
                st = next + (next + mask - (Integer.highestOneBit(hash) ^ next));
            } else {
                mixed ^= st;
            }
            acc = mixed - (Integer.rotateLeft(st, this.state & 0x1f) ^ ((mask | st) ^ mask & 0x11));
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + mask ^ st) & 0x1f);
            Integer prior = map.get(key);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Computes the greatest common divisor of |left| and |right| after offsetting both, then XORs
     * it with a term derived from state, left and right.
     */
    public long gcdMix(int left, int right) {
        int mixed = left ^ right ^ this.state;
        int salt = Integer.bitCount(mixed) ^ 0x2673d9c;
        int shifted = mixed + (salt >>> (this.state & 0x1f)) - (salt ^ salt);
        int product = shifted ^ shifted * salt;
        int tail;
        // The comparison is signed, so left's sign decides much of which formula gives tail.
        if ((Integer.reverseBytes(product) ^ product) > left) {
            int offset = product + 40320412;
            int reduced = salt - (offset ^ offset * 313);
            int st = this.state;
            tail = reduced + ((reduced + st) * 411 + Integer.rotateLeft(product, st & 0x1f));
        } else {
            tail = 0x2673d14 ^ product + product;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive; the +1 makes first at
        // least 1, and second is at least 157.
        long first = Math.abs((long) left) + (product & 0xff) + 1L;
        long second = Math.abs((long) right) + 156 + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(40320412, 2) - tail);
            }
            second = previous % first;
        }
    }

    /**
     * Mixes one int with state through a fixed sequence; the same input and state always give the
     * same result.
     */
    public int mixInt(int input) {
        int salt = Integer.reverseBytes(state ^ input) ^ 0x2673d6b;
        int acc = 651569849;
        int mask = 40320363 - input + (Integer.reverseBytes(651569849) ^ 0x2673d6b) ^ salt;
        int rounds = 1;
        // Starts with rounds 1, so the body runs exactly once.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mask ^= Integer.rotateLeft(40320363, mask & 0x1f) - (40320363 + mask) * 889;
            acc += 40320291 + Integer.rotateLeft(40320363, acc & 0x1f);
            rounds = remaining;
        }
        for (int round = 0; round < 2; round++) {
            mask = mask & 0x1c9 ^ (mask | 0x2673d6b);
        }
        // Grouping is (acc - (40320363 << s)) ^ (rotateLeft(40320363, 10) + mask), since shifts
        // and additive operators bind tighter than ^.
        return acc - (40320363 << (acc & 0x1f)) ^ Integer.rotateLeft(40320363, 10) + mask;
    }

    /**
     * Returns running packed sums like accumulateLongs, with a two-bit branch per element chosen
     * from mask rotated by the element's low five bits.
     */
    public long[] accumulateBranchedLongs(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40321096;
        int mask = reverseBytes ^ 0x2674048;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Two rounds feed the element into mask and st before the branch is chosen.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mask = (st + value) * 769 - Integer.rotateLeft(acc, mask & 0x1f);
                st -= ((acc | mask) ^ acc & 0x3de) - (acc + mask) * 963;
                rounds = remaining;
            }
            int shift = value & 0x1f;
            // Branch 0 subtracts a scaled st from acc, 1 shifts acc right without sign, 2 rebuilds
            // mask from acc and st, and 3 subtracts state + acc from acc.
            int branch = Integer.rotateLeft(mask, shift) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc >>>= mask & 0x1f;
                } else if (branch == 2) {
                    mask = Integer.rotateRight(acc, st & 0x1f) - (Integer.highestOneBit(st) ^ acc);
                } else if (branch != 3) {
                    mask ^= (mask >> shift) - ((acc | mask) ^ acc & 0x31d);
                } else {
                    delta = this.state + acc;
                    acc -= delta;
                }
            } else {
                delta = (st + st) * 187;
                acc -= delta;
            }
            mask ^= value;
            int lifted = st + (Integer.lowestOneBit(value) ^ st);
            acc ^= lifted - this.state + (acc + value);
            st = lifted - (Integer.lowestOneBit(value) ^ acc);
            // Adds the packed long into the running total, wrapping on overflow, and stores the
            // total so far.
            sum += (long) (Integer.rotateLeft(acc, 1) ^ st ^ mask) << 32 ^ acc & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Encodes up to the first 64 characters of raw, read from last to first, into one output
     * character each, so the output length equals the capped input length.
     */
    public String encodeReversed(String raw) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40320629;
        int mask = reverseBytes ^ 0x2673e75;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(min - 1 - index);
            int mixed = mask ^ (mask >> (st & 0x1f)) - (acc - acc);
            int rounds = 3;
            int passes = 3;
            // do-while with passes 3 runs the body exactly three times, updating acc and st
            // against each other.
            do {
                acc -= mixed - st;
                st -= ((this.state | st) ^ st & 0x34b) - (acc + mixed) * 683;
            } while (--passes > 0);
            int offset = acc - (acc + ch + ((acc | ch) ^ acc & 0x281));
            // Three rounds fold the character, st and offset into mixed.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = mixed + (st + ch) + (offset + st) * 289;
                rounds = remaining;
            }
            acc = offset + ((Integer.reverse(ch) ^ offset) - (this.state ^ offset));
            mask = mixed + (ch + mixed);
            // Masking to six bits and adding 32 keeps each output character between space (32) and
            // underscore (95); a masked value of 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 6) + mask ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Buckets up to 32 values, taken from the last element toward the first, into buckets 0..11;
     * each list stores value XOR rotateRight.
     */
    public Map<Integer, List<Integer>> bucketByRotation(int[] values) {
        int st = this.state;
        Integer.reverseBytes(st);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            st ^= 40321137 - this.state;
            Integer.rotateLeft(40321137, value & 0x1f);
            int rotateRight = Integer.rotateRight(st, st & 0x1f);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The test depends only on state, so within one call every round of every element
                // takes the same arm.
                if ((this.state + 40321137) * 45 == 40321137) {
                    rotateRight += (st | value) ^ st & 0x25;
                } else {
                    int merged = rotateRight | st;
                    st += merged ^ rotateRight & 0xf3 ^ (rotateRight & 0x275 ^ merged);
                }
                rounds = remaining;
            }
            // The sign bit is cleared before % 12, so buckets run 0..11; a combined value of -1
            // lands in bucket 7.
            int bucket = ((Integer.rotateLeft(40321137, 5) - rotateRight ^ st) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ rotateRight));
        }
        return map;
    }

    /**
     * Derives one int per element, then orders those derived ints with a selection sort,
     * descending when the flag is true and ascending otherwise.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320354;
        int mask = bitCount ^ 0x2673d62;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = st + (acc + st) * 185;
            st = mixed ^ Integer.rotateLeft(mixed, this.state & 0x1f);
            // acc * acc wraps on overflow before the signed comparison with 11.
            if (acc * acc < 11) {
                acc += st ^ acc;
            } else {
                st = (st + this.state) * 191;
            }
            acc += st - this.state;
            output[index] = Integer.rotateLeft(acc, 9) ^ st ^ mask;
        }
        int next;
        // For each start position the scan finds the largest or smallest remaining entry, keeping
        // the first one on ties, and swaps it into place: ascending, [5, 2, 9] becomes [2, 5, 9].
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                if (descending ? output[scan] > output[best] : output[scan] < output[best]) {
                    best = scan;
                }
            }
            int held = output[start];
            output[start] = output[best];
            output[best] = held;
        }
        return output;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, skipping null rows and accepting
     * rows of different lengths.
     */
    public long foldNested(int[][] matrix) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 40320381;
        int mask = reverse ^ 0x2673d7d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int cell = matrix[row][column];
                    int mixed = mask ^ this.state + mask;
                    int rotateRight = Integer.rotateRight(acc, cell & 0x1f);
                    mask = mixed + rotateRight * cell;
                    Integer.reverse(this.state);
                    for (int round = 0; round < 2; round++) {
                        mask -= Integer.lowestOneBit(mask) ^ st;
                    }
                    acc = rotateRight + ((st | cell) ^ st & 0x3e1);
                    st -= Integer.rotateLeft(mask, this.state & 0x1f) ^ Integer.rotateRight(st, mask & 0x1f);
                    // Reads as (mask + cell) & 3. Values 0 and 1 compute a delta subtracted from
                    // acc; 2 rotates mask into itself and 3 subtracts st from mask, both skipping
                    // that subtraction through continue.
                    int branch = mask + cell & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    st ^= mask << (acc & 0x1f);
                                    continue;
                                }
                                mask -= st;
                                continue;
                            }
                            mask ^= Integer.rotateLeft(mask, acc & 0x1f);
                            continue;
                        }
                        delta = Integer.rotateRight(acc, this.state & 0x1f) + (this.state ^ mask);
                    } else {
                        delta = (cell | acc) ^ acc & 0x147;
                    }
                    acc -= delta;
                }
            }
        }
        // Packs rotateLeft(acc, 4) XOR st XOR mask into the high word and the unsigned acc into
        // the low word.
        return (long) (Integer.rotateLeft(acc, 4) ^ st ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into buckets 0..7, storing value XOR mask, with a two-bit branch per
     * element choosing which local is updated first.
     */
    public Map<Integer, List<Integer>> bucketByBranch(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40320396;
        int mask = reverseBytes ^ 0x2673d8c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = mask - (mask + acc - (acc + st));
            // Branch 0 subtracts a rotated st from st, 1 subtracts a masked term from acc, 2
            // squares mixed less acc * st, and 3 XORs a sum of st and value into mixed.
            int branch = Integer.rotateLeft(mixed, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= st + value ^ st + st;
                    } else {
                        mixed = mixed * mixed - acc * st;
                    }
                } else {
                    acc -= (acc | value) ^ acc & 0x1ae;
                }
            } else {
                st -= Integer.rotateLeft(st, mixed & 0x1f);
            }
            int reduced = mixed - ((mixed | value) ^ mixed & 0x29b);
            st -= (Integer.reverse(st) ^ reduced) + (Integer.lowestOneBit(st) ^ reduced);
            int shifted = reduced - (st >>> (this.state & 0x1f));
            mask = shifted + ((shifted | shifted) ^ shifted & 0x28a);
            // Sign bit cleared before % 8, so buckets are 0..7.
            int bucket = ((Integer.rotateLeft(acc, 1) + mask ^ st) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return map;
    }

    /**
     * Computes the GCD of |left| and |right| after offsetting each by a byte of derived state plus
     * one, so both start at 1 or more; left 0 and right 0 begin between 1 and 256.
     */
    public long gcdLong(int left, int right) {
        int salt = Integer.bitCount(left ^ right ^ this.state) ^ 0x2673d7b;
        int lowest = Integer.lowestOneBit(this.state) ^ salt;
        int st = this.state;
        int sum = lowest + (salt + st);
        int offset = sum + salt;
        int mixed = offset + (st ^ salt ^ ((salt | offset) ^ salt & 0x2c5));
        int product = sum * mixed;
        int tail = mixed - (Integer.highestOneBit(left) ^ mixed);
        long first = Math.abs((long) left) + (tail & 0xff) + 1L;
        long second = Math.abs((long) right) + (product & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // previous is the GCD once first reaches zero; it is XORed with tail and a rotated
                // product plus salt.
                return previous ^ (tail ^ Integer.rotateLeft(product, 30) + salt);
            }
            second = previous % first;
        }
    }

    /**
     * Combines two ints with state in straight-line arithmetic; left and right enter only through
     * their XOR, so swapping them gives the same result.
     */
    public int combinePair(int left, int right) {
        int[] terms = new int[3];
        int mixed = left ^ right ^ this.state;
        int salt = Integer.reverseBytes(mixed) ^ 0x2673e5e;
        int base = mixed + (40320606 - mixed);
        terms[0] = salt ^ salt;
        int st = this.state;
        terms[1] = salt - st;
        terms[2] = (st + salt) * 527;
        // Each round subtracts terms[round] plus the current salt from salt, in index order.
        for (int round = 0; round < 3; round++) {
            salt -= terms[round] + salt;
        }
        int reduced = salt + (salt - salt - this.state * salt);
        int product = base * 40320606 - (base ^ reduced);
        int tail = 1238420188 != reduced ? Integer.bitCount(0) ^ product : 0x2673e5e ^ reduced ^ reduced;
        // Grouping is product ^ (rotateLeft(40320606, 23) + tail).
        return product ^ Integer.rotateLeft(40320606, 23) + tail;
    }

    /**
     * Hashes up to 64 characters of raw under seedInput and state, with three rounds per
     * character; null is treated as empty.
     */
    public int hashTextWithSeed(String raw, int seedInput) {
        int mask = seedInput ^ state;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 40320760;
        int salt = reverseBytes ^ 0x2673ef8;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(index);
            int shift = salt & 0x1f;
            int mixed = mask + Integer.rotateLeft(acc, shift) - (salt - salt);
            mask = mixed - (Integer.reverseBytes(ch) ^ mixed ^ ((salt | ch) ^ salt & 0x335));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc is shifted without sign but the comparison with salt is signed, so a
                // negative salt always lets the first arm run.
                if (acc >>> shift >= salt) {
                    mask += mask + ch + (salt ^ acc);
                } else {
                    acc -= (salt + mask) * 403 - (acc ^ acc);
                }
                rounds = remaining;
            }
        }
        // Result is (rotateLeft(acc, 28) - salt) ^ mask.
        return Integer.rotateLeft(acc, 28) - salt ^ mask;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long; each long is first
     * reduced to an int.
     */
    public long foldLongPairs(long[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40321067;
        int mask = bitCount ^ 0x267402b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // XORs the high half into the low half: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int reduced = mask - (this.state ^ st);
            st += st * acc;
            int sum = st + folded;
            for (int round = 0; round < 4; round++) {
                acc ^= (this.state ^ acc) - (st - acc);
            }
            // Value 0 rebuilds acc from sum and the folded value, 1 adds a rotated st into st, and
            // 2 or 3 rebuilds reduced from st.
            int branch = ((acc | acc) ^ acc & 0x2b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    reduced = (st | folded) ^ st & 0x269 ^ this.state * st;
                } else {
                    st += Integer.rotateLeft(st, acc & 0x1f);
                }
            } else {
                acc = sum + (acc + folded) * 783;
            }
            int lifted = (Integer.lowestOneBit(this.state) ^ st) + (reduced << (reduced & 0x1f));
            mask = Integer.rotateRight(lifted, this.state & 0x1f) + (st - acc) + lifted;
        }
        // Packs rotateLeft(acc, 6) + mask XOR st into the high word and the unsigned acc into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 6) + mask ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into buckets 0..14, storing value XOR mask, with one straight-line
     * update of acc, st and mask per element.
     */
    public Map<Integer, List<Integer>> bucketModFifteen(int[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320782;
        int mask = bitCount ^ 0x2673f0e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = this.state;
            int scaled = (acc + base) * 705 + (acc ^ acc) + base;
            int reduced = mask - Integer.rotateLeft(st, st & 0x1f);
            acc = scaled - (this.state + scaled);
            st ^= st - acc - (reduced ^ st);
            mask = reduced + acc ^ reduced >>> (acc & 0x1f);
            // Sign bit cleared before % 15, so buckets are 0..14; a combined value of -1 lands in
            // bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ st ^ mask) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return map;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-tag keys, with a two-bit branch and four rounds
     * per entry driving the tag.
     */
    public Map<String, Integer> countSeededStrings(String[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 40320473;
        int mask = reverse ^ 0x2673dd9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int sum = acc + mask;
            int mixed = st + sum;
            // Branch 0 subtracts from mixed, 1 XORs into mask, 2 adds into mask, and 3 subtracts a
            // scaled term from mask.
            int branch = sum * 893 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed = mask ^ hash;
                        } else {
                            mask -= (mask + mask) * 971 + ((mixed | mask) ^ mixed & 0x2e9);
                        }
                    } else {
                        mask += mask - acc ^ (Integer.reverse(mask) ^ mixed);
                    }
                } else {
                    mask ^= (acc | acc) ^ acc & 0x3a4 ^ mask + mixed;
                }
            } else {
                mixed -= (mask | mask) ^ mask & 0x275;
            }
            for (int round = 0; round < 4; round++) {
                // The left side depends only on acc, so the comparison with round decides per
                // round whether mask is rotated or acc grows.
                if (((acc | acc) ^ acc & 0x89) < round) {
                    mask ^= Integer.rotateLeft(mask, mixed & 0x1f);
                } else {
                    acc += mask * mixed ^ (mask + acc) * 481;
                }
            }
            acc += mask << (this.state & 0x1f);
            mask = (mask + mixed) * 675;
            st = mixed + ((mixed + mixed) * 815 + (Integer.reverse(hash) ^ acc));
            String raw = values[index];
            // Key is the trimmed string, or empty for null, plus the low five bits of the mix as
            // one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) ^ st ^ mask) & 0x1f);
            Integer prior = map.get(key);
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-tag keys, with two rounds per entry updating st
     * from mixed and mask.
     */
    public Map<String, Integer> countSaltedStrings(String[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40320394;
        int mask = reverseBytes ^ 0x2673d8a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int mixed = (this.state ^ mask) - Integer.rotateRight(st, acc & 0x1f);
            mask ^= Integer.rotateRight(mask, st & 0x1f) + (mixed + hash);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining is 1 on the first round and 0 on the second, so the threshold in this
                // signed comparison drops by one between rounds.
                if ((Integer.reverse(mixed) ^ mask) <= remaining) {
                    st += mixed >> (mixed & 0x1f) ^ (mask + mask) * 123;
                } else {
                    st -= mixed >> (mask & 0x1f);
                }
                rounds = remaining;
            }
            int scaled = (mixed + mixed) * 385;
            acc = (scaled << (this.state & 0x1f) ^ scaled - hash) + scaled;
            String raw = values[index];
            // The tag uses rotateLeft(acc, 22) - mask XOR st, keeping the low five bits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mask ^ st) & 0x1f);
            Integer prior = map.get(key);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Mixes one int with state over two rounds, then returns a final combination from inside the
     * loop once rounds reaches zero.
     */
    public int mixRotations(int input) {
        int mask = this.state ^ input;
        int salt = Integer.reverse(mask) ^ 0x2673ff6;
        int acc = mask - (mask + salt) * 437;
        int st = this.state;
        int shifted = 40321014 - (acc >>> (st & 0x1f));
        int mixed = shifted - (input ^ shifted ^ Integer.rotateLeft(acc, st & 0x1f));
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(mixed - (mixed ^ mixed ^ Integer.rotateLeft(acc, salt & 0x1f)), 16) - salt ^ acc;
            }
            // Depending on the sign-aware comparison, a round either adds mixed's wrapped square
            // to mixed or scales acc by state.
            if (Integer.rotateLeft(mixed, acc & 0x1f) > 12) {
                mixed += mixed * mixed;
            } else {
                acc -= this.state * acc;
            }
            rounds = remaining;
        }
    }

    /**
     * Returns running totals like accumulateLongs, but each packed value is subtracted from the
     * total instead of added.
     */
    public long[] accumulateNegatedLongs(int[] values) {
        int st = this.state;
        Integer.reverseBytes(st);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        int acc = 40321042;
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int scaled = (st + acc) * 885;
            int mixed = st + (Integer.rotateLeft(st, st & 0x1f) ^ (acc + value) * 29);
            // acc keeps its value from the previous element unless this test passes, so one
            // element can leave acc unchanged for the next.
            if (((scaled | acc) ^ scaled & 0x233) < value) {
                int rotateLeft = Integer.rotateLeft(mixed, this.state & 0x1f);
                acc = Integer.lowestOneBit(mixed) ^ scaled ^ rotateLeft;
            }
            int folded = ((acc | acc) ^ acc & 0x1e9) + Integer.rotateLeft(scaled, scaled & 0x1f);
            st = value + folded;
            // Subtracting wraps on overflow; entry i is minus the sum of the packed values for
            // elements 0 through i.
            sum -= (long) (folded - ((acc + st) * 803 ^ (acc ^ folded)) ^ (Integer.rotateLeft(acc, 23) ^ st)) << 32 ^ acc & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, reading each row from its last
     * capped cell to its first and skipping null rows.
     */
    public long foldNestedSwitched(int[][] matrix) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40321067;
        int mask = bitCount ^ 0x267402b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int cell = matrix[row][min - 1 - column];
                    int passes = 4;
                    // do-while with passes 4 runs exactly four times; mask is multiplied by st on
                    // passes where acc ^ mask is 29 or less.
                    do {
                        if ((acc ^ mask) > 29) {
                            st ^= acc ^ acc;
                        } else {
                            mask *= st;
                        }
                    } while (--passes > 0);
                    int scaled = (st + acc) * 205;
                    int mixed = scaled ^ (mask + cell ^ Integer.rotateRight(acc, scaled & 0x1f));
                    st = (Integer.bitCount(mixed) ^ mixed) + (mixed ^ mask);
                    // Reads ((mask + acc) * 77) & 3. Values 0 and 1 add a delta to acc; 2
                    // subtracts from acc and 3 subtracts from st, both skipping that addition
                    // through continue.
                    int branch = (mask + acc) * 77 & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    mask = (this.state | st) ^ st & 0x38c;
                                    continue;
                                }
                                st -= acc ^ st;
                                continue;
                            }
                            acc -= st + cell + (acc - cell);
                            continue;
                        }
                        delta = acc - cell + ((mask | acc) ^ mask & 0x2c4);
                    } else {
                        delta = mask - st - mask * st;
                    }
                    acc += delta;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) - mask ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose running mix equals target, or -1 when none does
     * or values is null; later matches overwrite earlier ones.
     */
    public int matchIndex(int[] values, int target) {
        int mask = state ^ target;
        int reverseBytes = Integer.reverseBytes(mask);
        int acc = 40321079;
        int salt = reverseBytes ^ 0x2674037;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int shiftedAcc = acc >>> shift;
            int mixed = mask >>> shift ^ shiftedAcc;
            int scaled = (acc + mixed) * 975 + shiftedAcc;
            int passes = 2;
            // Two passes add salt and state into scaled and rebuild salt from scaled each time.
            do {
                scaled += salt + state;
                salt = (Integer.lowestOneBit(scaled) ^ scaled) - (scaled - scaled);
            } while (--passes > 0);
            acc = scaled ^ scaled - value + Integer.rotateLeft(mixed, salt & 0x1f);
            salt -= (acc + salt) * 397;
            mask = mixed ^ acc + salt;
            // The check uses the state after this element, so an element's match depends on every
            // element before it.
            if ((Integer.rotateLeft(acc, 30) - salt ^ mask) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits up to the first 64 characters of raw into segments, reading from the last character
     * back, and returns them as an array; joined, the segments give that prefix reversed, so "abc"
     * yields pieces of "cba".
     */
    public String[] splitByBits(String raw) {
        int st = this.state;
        int acc = 0x2673fe8 ^ Integer.reverseBytes(st);
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(min - 1 - index);
            int mixed = acc >>> (st & 0x1f) ^ Integer.rotateRight(st, acc & 0x1f);
            int shifted = mixed << (mixed & 0x1f);
            int folded = st ^ (mixed >>> (this.state & 0x1f)) + shifted;
            // Branch 1 updates acc, 2 and 3 add shifted into mixed, and 0 leaves mixed as it is.
            int branch = Integer.rotateLeft(mixed, ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= acc - ch ^ (mixed ^ folded);
                } else {
                    mixed += shifted;
                }
            } else {
                shifted = mixed ^ mixed;
                mixed += shifted;
            }
            st = folded ^ mixed ^ acc + mixed - mixed * mixed;
            builder = builder.append(ch);
            // A cut follows the current character whenever bit 2 of the mix is zero.
            if (((Integer.rotateLeft(mixed, 18) ^ st ^ acc) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Copies the list into a String array of the same size; an empty input gives an empty
        // array.
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Copies input into a new LinkedHashMap in iteration order, adding prefix and a hex tag of the
     * full mixed int to each key and turning values into strings; null input gives an empty map
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40321062;
        int mask = reverseBytes ^ 0x2674026;
        Map output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always safe to
            // call here.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateLeft(acc, st & 0x1f);
                st -= st - acc;
            }
            mask = (mask ^ (Integer.highestOneBit(acc) ^ acc) + (Integer.bitCount(mask) ^ mask)) - hashCode * acc;
            st += st >> (acc & 0x1f);
            // The tag can be up to eight hex digits; if two entries produce the same new key, the
            // later put replaces the earlier value.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ st ^ mask), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Builds a 16-slot histogram over up to 64 characters read last to first; each character adds
     * 1 to 4 to one slot, so the slot total lies between n and 4n for n characters.
     */
    public int[] histogramSixteen(String raw) {
        int reverseBytes = Integer.reverseBytes(this.state);
        int acc = 40320442;
        int mask = reverseBytes ^ 0x2673dba;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(min - 1 - index);
            Integer.rotateRight(acc, mask & 0x1f);
            int reversed = Integer.reverse(ch) ^ mask;
            int sum = mask + ch;
            int mixed = reversed + sum * 39;
            int st = this.state;
            int offset = acc - (sum * 405 + (mixed + st));
            // Branch 0 subtracts a rotated term from mixed, 1 subtracts mixed + ch, 2 XORs a
            // rotated mask in, and 3 subtracts a scaled term from offset.
            int branch = (mask ^ mixed) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mask += mixed * mixed;
                        } else {
                            offset -= (st + mask) * 417;
                        }
                    } else {
                        mixed ^= Integer.rotateRight(mask, offset & 0x1f);
                    }
                } else {
                    delta = mixed + ch;
                    mixed -= delta;
                }
            } else {
                delta = Integer.rotateLeft(offset, ch & 0x1f) ^ (mixed + mixed) * 675;
                mixed -= delta;
            }
            int reduced = mixed - (Integer.rotateLeft(offset, offset & 0x1f) - (mask - this.state));
            acc = offset + (ch + mask);
            for (int round = 0; round < 4; round++) {
                mask -= Integer.rotateRight(acc, reduced & 0x1f);
            }
            // Slot is the sign-cleared mix % 16, in 0..15; the increment is mask's low two bits
            // plus one.
            counts[((Integer.rotateLeft(acc, 7) + mask ^ reduced) & 0x7fffffff) % 16] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-tag keys; the string's hash sets a rotation of
     * mask before two rounds update st.
     */
    public Map<String, Integer> countPrefixedStrings(String[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320503;
        int mask = bitCount ^ 0x2673df7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int mixed = acc - Integer.rotateLeft(mask, (value == null ? 0 : value.hashCode()) & 0x1f)
                    - ((Integer.bitCount(st) ^ mask) + (this.state + st) * 463);
            for (int round = 0; round < 2; round++) {
                st = st * mixed + (Integer.highestOneBit(mask) ^ st);
            }
            int reduced = mixed - ((mixed | st) ^ mixed & 0x5d ^ st + st);
            // The left shift can overflow or flip the sign, and the signed comparison with the
            // unshifted value picks the branch.
            if (reduced << (this.state & 0x1f) < reduced) {
                int rotated = st - Integer.rotateLeft(mask, reduced & 0x1f);
                st = rotated & 0x25a ^ (rotated | reduced);
            } else {
                mask -= (st ^ mask) - (mask + reduced) * 367;
            }
            acc = reduced ^ (this.state ^ mask ^ st - reduced);
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) - mask ^ st) & 0x1f);
            Integer prior = map.get(key);
            int total = 1;
            if (prior != null) {
                total = 1 + prior.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Maps each of up to 32 elements to a derived int at the same position; the element affects
     * only its own output through a shift distance, with earlier elements flowing in through st,
     * acc and mask.
     */
    public int[] rotateArray(int[] values) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 40320722;
        int mask = reverse ^ 0x2673ed2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mixed = mask - (Integer.rotateRight(st, st & 0x1f) + (acc + mask) * 639);
            int round = 0;
            int rounds;
            // Runs three rounds counted by round; it leaves rounds at 3 for the loop that follows.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                int probe = mixed + st;
                if (probe >= 20) {
                    acc ^= st + acc + (this.state + st);
                } else {
                    st = probe - (st + acc);
                }
                round++;
            }
            int folded = acc + (st + mixed ^ ((st | st) ^ st & 0x155));
            // Three rounds, remaining 2, 1 and 0, rotate folded into itself and scale mixed by
            // state.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                folded += Integer.rotateLeft(folded, folded & 0x1f);
                mixed += this.state * mixed;
                rounds = remaining;
            }
            int base = this.state;
            acc = folded - ((st << (value & 0x1f)) - (folded + base));
            st ^= Integer.rotateRight(mixed, base & 0x1f);
            mask = (mixed ^ Integer.highestOneBit(mixed)) - ((st | acc) ^ st & 0x20a);
            output[index] = Integer.rotateLeft(acc, 17) + mask ^ st;
        }
        return output;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long after reducing each to
     * an int by XORing its halves.
     */
    public long foldLongsReversed(long[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320731;
        int mask = bitCount ^ 0x2673edb;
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
                st += acc + folded;
                // remaining is 1 then 0 across the two rounds, so the added constant changes
                // between rounds.
                acc = (mask + remaining) * 943 + mask * st;
                rounds = remaining;
            }
            int base = this.state;
            int mixed = st ^ (st << (st & 0x1f) ^ mask + base);
            mask += Integer.bitCount(base) ^ acc ^ mask >>> (mask & 0x1f);
            acc ^= mixed - (this.state ^ mask) - mask ^ acc + acc;
            st = mask - mask - ((folded | acc) ^ acc & 0xf1);
        }
        return (long) (Integer.rotateLeft(acc, 9) + mask ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose running mix equals target, or -1; a later match
     * overwrites an earlier one.
     */
    public int firstMatchIndex(int[] values, int target) {
        int mask = state ^ target;
        int reverse = Integer.reverse(mask);
        int acc = 40320940;
        int salt = reverse ^ 0x2673fac;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // & binds tighter than ^. Branch 0 XORs a shifted salt into acc, 1 adds into mask, 2
            // XORs mask ^ salt into acc, and 3 rebuilds mask from acc and the element.
            int branch = ((salt | acc) ^ salt & 0x3d0) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mask += salt + mask - ((mask | salt) ^ mask & 0x140);
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc += salt >>> (value & 0x1f) ^ (state ^ acc);
                    } else {
                        mask = (mask & 0x1c4 ^ (mask | mask)) + (acc + value) * 623;
                    }
                } else {
                    delta = mask ^ salt;
                    acc ^= delta;
                }
            } else {
                delta = salt >>> (value & 0x1f);
                acc ^= delta;
            }
            int mixed = acc + (salt * salt - (salt + value) * 747);
            int rotated = salt ^ Integer.rotateLeft(mixed, salt & 0x1f);
            int next;
            if (((mixed | mixed) ^ mixed & 0x31b) < mask) {
                next = rotated - mask * rotated;
                mixed = Integer.highestOneBit(next) ^ mask;
            } else {
                next = rotated + ((mask + value) * 889 - (Integer.bitCount(value) ^ rotated));
            }
            salt = next + (next * next + (Integer.highestOneBit(mixed) ^ next));
            int merged = salt | mixed;
            mask ^= (salt & 0x281 ^ merged) - (mixed + salt);
            acc = mixed ^ (merged ^ salt & 0x258) + Integer.rotateRight(salt, value & 0x1f);
            // Compares (rotateLeft(acc, 6) ^ mask ^ salt) with target after this element's
            // updates.
            if ((Integer.rotateLeft(acc, 6) ^ mask ^ salt) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits up to 64 characters of raw, in order, into segments, cutting after a character when
     * bits 0 and 2 of the mix are both zero.
     */
    public List<String> splitByMask(String raw) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320744;
        int mask = bitCount ^ 0x2673ee8;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(index);
            int product;
            if (acc - acc <= 21) {
                acc = this.state ^ mask;
                product = mask * acc;
            } else {
                product = acc * acc;
            }
            int sum = mask + product;
            int mixed = st ^ sum * st;
            st = mixed + (sum >>> (acc & 0x1f) ^ Integer.rotateLeft(mixed, mixed & 0x1f));
            acc += sum ^ ch ^ sum >>> (this.state & 0x1f);
            mask = sum ^ (sum + sum) * 525 - st * sum;
            builder = builder.append(ch);
            // Testing with & 5 requires two bits to be clear, so cuts are rarer than with a
            // single-bit test.
            if (((Integer.rotateLeft(acc, 18) ^ st ^ mask) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns up to 64 packed longs; unlike the other list builders, the step counter itself is
     * mixed into acc and salt.
     */
    public List<Long> listRotatedLongs(int seedInput) {
        int mask = state ^ seedInput;
        int bitCount = Integer.bitCount(mask);
        int acc = 40320524;
        int salt = bitCount ^ 0x2673e0c;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, seedInput));
        for (int step = 0; step < min; step++) {
            // Branch 0 sets acc from a shifted salt, 1 subtracts from mask, 2 subtracts a
            // step-dependent term from acc, and 3 XORs a scaled term into acc.
            int branch = Integer.rotateLeft(salt, mask & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (state + acc) * 135;
                    } else {
                        acc -= mask + step ^ state * mask;
                    }
                } else {
                    mask -= Integer.reverseBytes(mask) ^ mask;
                }
            } else {
                acc = salt >>> (acc & 0x1f);
            }
            mask = (mask ^ acc) - (acc + state) * 997;
            int scaled = (salt + step) * 419;
            int mixed = salt - ((mask ^ salt) - salt);
            acc = scaled ^ (scaled + mixed) * 101 - mixed * step;
            salt = mixed ^ mixed + mask;
            // Packs rotateLeft(acc, 28) XOR mask XOR salt into the high word and the unsigned acc
            // into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) ^ mask ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Builds a 14-slot histogram over up to 64 characters in order, adding 1 to 4 per character.
     */
    public int[] histogramBuckets(String raw) {
        int st = this.state;
        int acc = Integer.reverse(st) ^ 0x2673d4f;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        int[] counts = new int[14];
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(index);
            int mixed = st & 0x2b0 ^ (st | ch);
            int reduced;
            // & binds tighter than ^; the signed comparison picks one of two ways to reduce mixed.
            if (((mixed | acc) ^ mixed & 0x207) <= 40320335) {
                reduced = mixed - 40320269;
            } else {
                int base = this.state;
                reduced = mixed - (mixed - base - Integer.rotateLeft(40320335, base & 0x1f));
            }
            st = reduced ^ (Integer.rotateRight(acc, this.state & 0x1f) ^ (Integer.lowestOneBit(acc) ^ acc));
            acc ^= ch + st ^ 40320335 - this.state;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int next = acc - ((st | st) ^ st & 0x146 ^ acc * st);
                acc = next ^ Integer.rotateRight(40320335, st & 0x1f) + (Integer.lowestOneBit(next) ^ 0x2673d4f);
                rounds = remaining;
            }
            // Slot is the sign-cleared mix % 14, in 0..13; the increment is acc's low two bits
            // plus one.
            counts[((Integer.rotateLeft(40320335, 24) + acc ^ st) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one output character per input character, up to 64, each between space (32) and
     * underscore (95).
     */
    public String encodeText(String raw) {
        int st = this.state;
        int acc = Integer.bitCount(st) ^ 0x2673d9c;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            raw.charAt(index);
            // Starts with rounds 1, so the body runs once per character with remaining 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated = Integer.rotateLeft(acc, 28) + (Integer.reverse(this.state) ^ acc);
                st = rotated + (40320412 + rotated - Integer.rotateRight(40320412, remaining & 0x1f));
                rounds = remaining;
            }
            int reduced = st - (acc + 40320412) * 259;
            int shifted = reduced - (acc >>> (reduced & 0x1f));
            st = shifted - (Integer.reverse(shifted) ^ acc);
            // Six bits plus 32 give the printable range; a masked value of 0 gives a space.
            builder.append((char) (((Integer.rotateLeft(40320412, 29) - acc ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of up to 32 elements to a derived int at the same position, with st, acc and mask
     * carried from one element to the next.
     */
    public int[] mixArray(int[] values) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40320696;
        int mask = reverseBytes ^ 0x2673eb8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int rotated = st + (Integer.rotateRight(mask, acc & 0x1f) ^ st - st);
            int mixed = mask ^ acc - acc;
            st = rotated + (rotated - value);
            mask = mixed - ((Integer.reverse(mixed) ^ st) - (Integer.reverse(this.state) ^ st));
            int passes = 2;
            // do-while with passes 2 runs twice, each time rebuilding st from its top bit, acc and
            // mask squared.
            do {
                st = (Integer.highestOneBit(st) ^ acc) + mask * mask;
            } while (--passes > 0);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // remaining runs 3, 2, 1, 0; acc is adjusted only on rounds where mask + st equals
                // it, otherwise mask grows.
                if (mask + st == remaining) {
                    acc ^= (mask | acc) ^ mask & 0x116;
                } else {
                    mask += mask ^ remaining;
                }
                rounds = remaining;
            }
            acc ^= mask + mask ^ (this.state ^ st);
            output[index] = Integer.rotateLeft(acc, 20) ^ st ^ mask;
        }
        return output;
    }

    /**
     * Builds an 8-slot histogram over up to 64 characters read last to first, adding 1 to 4 per
     * character.
     */
    public int[] histogramEight(String raw) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40320292;
        int mask = reverseBytes ^ 0x2673d24;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        int[] counts = new int[8];
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(min - 1 - index);
            for (int round = 0; round < 2; round++) {
                // mask * st wraps before the signed comparison with 18, which picks whether st or
                // acc is updated in each of the two rounds.
                if (mask * st > 18) {
                    st += Integer.bitCount(mask) ^ mask ^ acc >> (ch & 0x1f);
                } else {
                    acc -= mask - acc;
                }
            }
            int mixed = acc ^ Integer.highestOneBit(this.state);
            int shift = st & 0x1f;
            int reduced = mixed - (st >> shift);
            for (int round = 0; round < 4; round++) {
                mask ^= (mask >>> (this.state & 0x1f)) + (mask + st);
            }
            mask = (st >> (mask & 0x1f)) + (mask << (ch & 0x1f));
            st += mask >> shift;
            int sum = reduced + ((Integer.bitCount(st) ^ mask) + (ch + st) * 19);
            int base = this.state;
            acc = sum - ((sum >> (base & 0x1f)) - ((base | sum) ^ sum & 0x24c));
            // Slot is the sign-cleared mix % 8, in 0..7.
            counts[((Integer.rotateLeft(acc, 26) ^ st ^ mask) & 0x7fffffff) % 8] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with state: two passes update mask and acc, then three rounds rebuild salt and
     * shifted before the result is returned from inside the loop.
     */
    public int mixIntShifted(int input) {
        int mask = input ^ this.state;
        Integer.reverse(mask);
        int acc = (Integer.reverse(40320476) ^ 0x2673ddc) + ((mask | 0x2673ddc) ^ mask & 0x29d);
        int passes = 2;
        int st;
        do {
            st = this.state;
            mask += (acc ^ st) + (acc ^ st);
            // Shifting by 28 keeps only acc's low four bits, moved to the top.
            acc += acc << 28;
        } while (--passes > 0);
        int shifted = mask + (40320476 >>> (st & 0x1f));
        int salt = 0x2673ddc ^ acc * acc;
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Grouping is (shifted + (acc ^ acc)) ^ (rotateLeft(salt, 14) - acc).
                return shifted + (acc ^ acc) ^ Integer.rotateLeft(salt, 14) - acc;
            }
            int rotateRight = Integer.rotateRight(shifted, acc & 0x1f);
            salt = salt ^ Integer.lowestOneBit(acc) ^ rotateRight;
            shifted = (salt >> (remaining & 0x1f)) + (salt + remaining) * 317;
            rounds = remaining;
        }
    }

    /**
     * Splits up to 64 characters of raw, in order, into segments and returns them as an array; a
     * cut follows a character when bit 2 of the mix is zero.
     */
    public String[] splitIntoArray(String raw) {
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 40320349;
        int mask = reverseBytes ^ 0x2673d5d;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(index);
            int product = state * mask;
            int rounds = 2;
            int passes = 2;
            // do-while with passes 2 runs twice, and bitCount of passes mixes the pass number in.
            do {
                int mixed = product ^ (acc * acc ^ Integer.rotateRight(acc, state & 0x1f));
                product = mixed + (Integer.bitCount(passes) ^ acc ^ mixed - mask);
            } while (--passes > 0);
            mask += (state + product) * 835 ^ product + ch;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The signed comparison decides per round whether product is reset from acc + mask
                // or mask is reduced.
                if (Integer.rotateRight(acc, acc & 0x1f) < product) {
                    product = acc + mask;
                } else {
                    mask -= mask ^ acc;
                }
                rounds = remaining;
            }
            acc ^= (product >>> (product & 0x1f)) + (product >> (ch & 0x1f));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 3) + mask ^ product) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Buckets up to 32 values into buckets 0..14, storing value XOR mask, with four mask rounds
     * per element.
     */
    public Map<Integer, List<Integer>> bucketByStride(int[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320622;
        int mask = bitCount ^ 0x2673e6e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                mask = (mask ^ (Integer.reverse(this.state) ^ acc)) + ((acc | round) ^ acc & 0x2c7 ^ (Integer.highestOneBit(round) ^ acc));
            }
            // acc ^ acc ^ value equals value, so acc takes the element's value here.
            acc ^= acc ^ value;
            st -= Integer.rotateLeft(st, mask & 0x1f) + (this.state + acc) * 325;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The body runs once with remaining 0, so this compares acc with 8.
                if (acc - remaining == 8) {
                    mask = Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    st += Integer.rotateLeft(mask, remaining & 0x1f);
                }
                rounds = remaining;
            }
            mask += acc + value;
            // Sign bit cleared before % 15, so buckets are 0..14.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ st ^ mask) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mask));
        }
        return map;
    }

    /**
     * Maps each of up to 32 elements to a derived int at the same position, with st and acc
     * carried across elements.
     */
    public int[] transformArray(int[] values) {
        int st = this.state;
        int acc = 0x2673f64 ^ Integer.reverse(st);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] output = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            st ^= (acc + st) * 599;
            int mixed = st + acc ^ acc >> (value & 0x1f);
            acc ^= Integer.rotateRight(mixed, acc & 0x1f) ^ st - this.state;
            for (int round = 0; round < 2; round++) {
                if (st - st == round) {
                    mixed = acc - value + (acc ^ st);
                } else {
                    st ^= Integer.rotateRight(mixed, acc & 0x1f) ^ this.state * st;
                }
            }
            // The inner sum is rotated left by 10, then acc is subtracted and st XORed in.
            output[index] = Integer.rotateLeft(mixed + (st >>> (this.state & 0x1f) ^ (Integer.highestOneBit(mixed) ^ mixed)), 10) - acc ^ st;
        }
        return output;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |mask| + 1, so zero
     * stays zero, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40321122;
        int mask = bitCount ^ 0x2674062;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] output = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = st ^ acc >>> (bits & 0x1f);
            int lifted = mask + ((mixed + acc) * 535 + ((this.state | acc) ^ acc & 0x25e));
            Integer.highestOneBit(acc);
            for (int round = 0; round < 3; round++) {
                mixed -= (lifted << (acc & 0x1f)) + (lifted + lifted);
            }
            // & binds tighter than ^. Branch 0 adds two terms to lifted, 1 subtracts a rotated
            // lifted, 2 adds two other terms, and 3 XORs a shifted lifted into acc.
            int branch = ((lifted | mixed) ^ lifted & 0xc) & 3;
            int left;
            int right;
            if (branch != 0) {
                if (branch == 1) {
                    lifted -= Integer.rotateLeft(lifted, mixed & 0x1f);
                } else if (branch != 2) {
                    if (branch != 3) {
                        mixed = acc * acc ^ ((acc | lifted) ^ acc & 0xbb);
                    } else {
                        acc ^= lifted << (lifted & 0x1f);
                    }
                } else {
                    left = Integer.lowestOneBit(mixed) ^ mixed;
                    right = Integer.reverseBytes(this.state) ^ mixed;
                    lifted += left + right;
                }
            } else {
                left = (this.state + mixed) * 147;
                right = (mixed | acc) ^ mixed & 0x379;
                lifted += left + right;
            }
            mask = lifted + (acc ^ bits ^ ((mixed | acc) ^ mixed & 0x389)) - (Integer.lowestOneBit(bits) ^ acc ^ acc << (this.state & 0x1f));
            st = mixed * mask;
            // Casting mask to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is always at least 1.
            output[index] = values[index] * (((Integer.rotateLeft(acc, 30) - mask ^ st) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return output;
    }

    /**
     * Splits up to 64 characters of raw, in order, into segments, cutting after a character when
     * bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitOnMask(String raw) {
        int st = this.state;
        Integer.reverse(st);
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 40320397;
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(index);
            int shift = ch & 0x1f;
            Integer.rotateRight(acc, shift);
            int mixed = st + ch + (Integer.reverse(this.state) ^ st) - Integer.rotateRight(acc, shift);
            // Three rounds add st and a masked mixed term into acc; st itself does not change
            // inside this method's loop.
            for (int round = 0; round < 3; round++) {
                acc = acc + st + ((mixed | st) ^ mixed & 0x33d);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 14) ^ st ^ mixed - (acc >>> shift)) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns up to 64 packed longs; the low 32 bits come from the constant 40320559 rather than a
     * running value, so only the high half varies between entries.
     */
    public List<Long> listFixedLongs(int seedInput) {
        int mask = state ^ seedInput;
        int salt = Integer.bitCount(mask) ^ 0x2673e2f;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, seedInput));
        for (int step = 0; step < min; step++) {
            int tick = min - 1 - step;
            mask ^= Integer.reverse(40320559) ^ salt;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int product = state * 40320559;
                mask = Integer.rotateLeft(mask ^ 40320559 - salt, remaining & 0x1f) ^ product;
                rounds = remaining;
            }
            // Each of the two rounds sets salt from mask first and then rebuilds mask from that
            // salt.
            for (int round = 0; round < 2; round++) {
                salt = 0x2673e2f ^ mask;
                mask = salt - mask + ((state | mask) ^ mask & 0x2b4);
            }
            int shift = tick & 0x1f;
            // Signed shift by tick's low five bits; tick counts down, so later entries shift by
            // less.
            int shifted = salt >> shift;
            salt = shifted - (Integer.rotateRight(shifted, shift) - Integer.rotateLeft(shifted, shifted & 0x1f));
            list.add(Long.valueOf((long) (Integer.rotateLeft(40320559, 31) ^ mask ^ salt) << 32 ^ 40320559 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Builds a 9-slot histogram over up to 64 characters read last to first, adding 1 to 4 per
     * character.
     */
    public int[] histogramNine(String raw) {
        int st = this.state;
        int reverseBytes = Integer.reverseBytes(st);
        int acc = 40320988;
        int mask = reverseBytes ^ 0x2673fdc;
        if (raw == null) {
            raw = "";
        }
        int min = Math.min(raw.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < min; index++) {
            char ch = raw.charAt(min - 1 - index);
            if (mask + mask >= acc) {
                mask = Integer.rotateRight(st, acc & 0x1f) - (mask & 0x45 ^ (mask | mask));
            } else {
                acc -= acc + st;
            }
            acc += (Integer.highestOneBit(mask) ^ acc) + (st >>> (acc & 0x1f));
            st = ((st + st) * 991 ^ Integer.rotateRight(mask, ch & 0x1f))
                    + (Integer.rotateRight(mask, mask & 0x1f) ^ (mask ^ acc));
            // Slot is the sign-cleared mix % 9, in 0..8; a combined value of -1 lands in slot 1.
            counts[((Integer.rotateLeft(acc, 10) + mask ^ st) & 0x7fffffff) % 9] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row read from its last capped cell back, into
     * one packed long; null rows are skipped.
     */
    public long foldNestedReversed(int[][] matrix) {
        int st = this.state;
        int bitCount = Integer.bitCount(st);
        int acc = 40320685;
        int mask = bitCount ^ 0x2673ead;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int cell = matrix[row][min - 1 - column];
                    int mixed = st - (acc ^ st);
                    for (int round = 0; round < 2; round++) {
                        mask -= mask >> (mask & 0x1f) ^ (mask + mixed) * 321;
                    }
                    // & binds tighter than ^; the signed comparison with the cell chooses between
                    // rebuilding mixed and adding the cell into acc.
                    if (((this.state | acc) ^ acc & 0x318) >= cell) {
                        int reduced = mixed - ((Integer.reverse(mask) ^ mask) + (mask + mixed) * 219);
                        mixed = reduced ^ cell * acc - ((reduced | reduced) ^ reduced & 0x3df);
                    } else {
                        acc += cell + mixed;
                    }
                    st = mixed + (acc * mixed + (Integer.reverseBytes(acc) ^ acc));
                    acc -= mask << (st & 0x1f) ^ (mask ^ acc);
                }
            }
        }
        // Packs (rotateLeft(acc, 28) - mask) XOR st into the high word and the unsigned acc into
        // the low word.
        return (long) (Integer.rotateLeft(acc, 28) - mask ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like prefixMapKeys, adds prefix and a hex tag to each key while values are only passed
     * through String.valueOf; entry order follows input's iteration order.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int st = this.state;
        int reverse = Integer.reverse(st);
        int acc = 40321136;
        int mask = reverse ^ 0x2674070;
        Map output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rotateLeft = Integer.rotateLeft(st, this.state & 0x1f);
            int shift = hashCode & 0x1f;
            st = Integer.rotateRight(rotateLeft, shift);
            int mixed = acc + mask * acc;
            int round = 0;
            for (int pass = 0; pass < 2; pass++) {
                // mask + pass exceeds mask for pass 1 unless the addition overflows, so the first
                // arm normally runs then; for pass 0 the test is false and mask is rebuilt.
                if (mask + pass > mask) {
                    st -= (mixed + mixed) * 277 ^ Integer.rotateLeft(st, shift);
                } else {
                    mask = ((mask | mixed) ^ mixed & 0x397) + mixed * st;
                }
            }
            Integer.rotateRight(mask, mixed & 0x1f);
            for (; round < 3; round++) {
                st += this.state ^ mixed;
            }
            acc = mixed + (this.state + mask) * 663;
            // The tag is up to eight hex digits of (rotateLeft(acc, 28) - mask) ^ st; a duplicate
            // new key replaces the earlier entry's value.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) - mask ^ st), String.valueOf(entry.getValue()));
        }
        return output;
    }
}
