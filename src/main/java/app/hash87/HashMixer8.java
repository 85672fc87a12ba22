/*
 * Turns integers, arrays, strings, maps and byte arrays into deterministic pseudo-random outputs
 * by running each input through chains of xor, rotation, shift, multiply and bit-count steps. Each
 * public method stands alone: it derives local state, salt and mix words from the public seed
 * field and its arguments, updates them once per element, and reads each output from them. No
 * method calls another method of this class, so calls can come in any order. The seed field is
 * read here but never written, so results change only when a caller reassigns it. Array inputs are
 * capped at 32 elements, strings at 64 characters and generated lists at 64 entries, and null
 * arrays, strings and maps are treated as empty.
 */
package app.hash87;

import app.hash63.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash-mixed helpers. Every method folds its input through xor, rotate and bit-count twists keyed by {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Public and mutable: every method reads it on each call, so reassigning it changes all later
     * results. Methods whose parameter is also named seed reach this field as this.seed, and their
     * bare seed means the argument.
     */
    public int seed = 478488;
    public final long magic;

    public HashMixer8() {
        magic = 728583747L;
    }

    /**
     * Produces a list whose length is the argument clamped to 0..64: -3 gives an empty list, 10
     * gives ten entries and 200 gives 64. The argument is also xored with the field to start the
     * state. Each round feeds step, mixed, salt and prev into the next, so entry i depends on
     * every earlier round.
     */
    public List<Long> hashLongs(int seed) {
        int state = this.seed ^ seed;
        int reversed = Integer.reverse(state);
        int prev = 728584724;
        int salt = reversed ^ 0x2b6d5214;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int step = state - (Integer.lowestOneBit(state) ^ salt);
            // Java ranks & above ^ and ^ above |, so this groups as ((salt | i) ^ (salt & 0x364)).
            // The same grouping applies to every x ^ y & mask pattern in this class.
            int mixed = salt - (((salt | i) ^ salt & 0x364) + (salt + step) * 335);
            state = step - prev ^ mixed - i;
            int diff = state - state;
            // Because - binds tighter than &, this is (diff - mixed) & 3, a selector in 0..3.
            // Value 0 takes the multiply branch, 1 the rotate branch, and 2 and 3 share the final
            // salt update.
            int sel = diff - mixed & 3;
            int extra;
            if (sel != 0) {
                if (sel != 1) {
                    salt = mixed ^ ((diff | mixed) ^ diff & 0x198) - ((state | diff) ^ state & 0x1ba);
                } else {
                    mixed = Integer.rotateLeft(mixed, diff & 0x1f);
                    extra = state ^ state;
                    salt = mixed + extra;
                }
            } else {
                extra = (mixed + diff) * 487 - (diff >>> (mixed & 0x1f));
                salt = mixed + extra;
            }
            prev = diff - ((diff >> (diff & 0x1f)) + Integer.rotateLeft(state, salt & 0x1f));
            // The int high word is widened to long and shifted left 32. prev is masked with
            // 0xffffffffL so its sign bit does not spread into the upper half before the xor; the
            // low word is prev's unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(prev, 28) + salt ^ state) << 32 ^ prev & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int. a and b only enter through a ^ b, so swapping
     * them gives the same result. Two fixed rounds fold state into acc. Three more rounds then
     * each subtract one of two values from state, chosen per round.
     */
    public int mixPair(int a, int b) {
        int state = a ^ b ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 728584693;
        int salt = bits ^ 0x2b6d51f5;
        int rounds = 2;
        do {
            acc -= state * acc;
            state += state >> (salt & 0x1f);
        } while (--rounds > 0);
        int counter = 3;
        while (counter-- > 0) {
            // The condition groups as (seed * state) < counter, and the multiply wraps on
            // overflow. Inside the loop counter is 2, then 1, then 0, because the post-decrement
            // runs before the body.
            state -= seed * state < counter ? salt >> (acc & 0x1f) : Integer.rotateRight(acc, state & 0x1f);
        }
        int result = state - (seed + acc - (acc + state));
        return result ^ Integer.rotateLeft(result, result & 0x1f) ^ Integer.rotateLeft(acc, 12) ^ result - salt;
    }

    /**
     * Returns up to 32 scaled values. Each output is input[i] times a factor from 1 to 128,
     * divided by |salt| + 1, where the factor and salt come from the running state. Only the low
     * 32 bits of each value's IEEE bit pattern feed the state. Since that state carries over,
     * output i depends on every earlier input. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 728583774;
        int salt = reversed ^ 0x2b6d4e5e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            state ^= Integer.rotateRight(state, bits & 0x1f) + salt * bits;
            int rounds = 3;
            int sel = ((salt | salt) ^ salt & 0x3e0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int sum = mix + state;
                    state += sum - sum;
                } else {
                    salt -= (state | state) ^ state & 0x27a;
                }
            } else {
                state -= ((bits | salt) ^ salt & 0x386) + Integer.rotateRight(salt, salt & 0x1f);
            }
            int folded = mix + ((state | state) ^ state & 0x1ab);
            do {
                folded = (folded & 0x38d ^ (folded | folded) ^ (seed + state) * 177) - Integer.rotateRight(salt, state & 0x1f);
            } while (--rounds > 0);
            mix = folded ^ (Integer.highestOneBit(seed) ^ folded);
            salt ^= (mix | salt) ^ mix & 0x15f;
            // Casting salt to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE. The +1.0 keeps it at least 1, so there is no division by zero.
            // Example: masked bits 5 and salt -3 give input * 6 / 4. NaN and infinite inputs pass
            // through the usual double rules.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 16) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same length rule as hashLongs: the argument is clamped to 0..64. Per round, d comes
     * from prev, the field seed, salt and i. Four comparison rounds then assign clash either a
     * rotation of d or salt plus the counter (3, 2, 1, 0), and each round tests against the clash
     * left by the one before. The bit count of the starting clash seeds salt.
     */
    public List<Long> chainLongs(int seed) {
        int clash = this.seed ^ seed;
        int bits = Integer.bitCount(clash);
        int prev = 728584324;
        int salt = bits ^ 0x2b6d5084;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int d = prev + ((this.seed + prev) * 707 ^ salt * i);

            int counter = 4;
            while (counter-- > 0) {
                if (Integer.rotateLeft(d, salt & 0x1f) < clash) {
                    clash = Integer.rotateRight(d, clash & 0x1f) + (d ^ salt);
                } else {
                    clash = salt + counter;
                }
            }

            int masked = clash ^ i;
            prev = d + (salt * clash ^ (d + d) * 235) - (masked ^ masked);
            salt += prev + i + (Integer.lowestOneBit(i) ^ salt);
            // Packs the same way as hashLongs: the high word is (rotateLeft(prev, 30) - salt) ^
            // clash, and the low word is prev's unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(prev, 30) - salt ^ clash) << 32 ^ prev & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 items under derived keys. Each key is the trimmed item, with null as
     * empty text, followed by one or two lowercase hex digits of a 5-bit mix value: 7 appends "7"
     * and 31 appends "1f". Because the suffix follows the running state, equal items can land
     * under different keys and different items under one key. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 728584002;
        int salt = reversed ^ 0x2b6d4f42;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item contributes 0. This value is used only when sel is 1, where it
            // multiplies salt, so there a zero hash code clears salt.
            int base = item == null ? 0 : item.hashCode();

            int counter = 1;
            while (counter-- > 0) {
                if ((salt + salt) * 243 < state) {
                    state += (state + state) * 753 - Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    mix = salt - salt;
                }
            }

            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            state = rotated + (salt ^ seed) + (mix + salt);
            mix ^= mix * seed + mix * salt;

            int sel = (salt ^ seed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt = Integer.rotateLeft(salt, seed & 0x1f);
                } else {
                    salt *= base;
                }
            } else {
                salt = salt - mix ^ (state + state) * 425;
            }

            String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) - salt ^ state) & 0x1f);
            Integer prev = out.get(key);
            // A new key starts at 1 and an existing key is incremented, so the map's counts always
            // sum to the number of items read.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Uses the same output shape as scaleDoubles: input times a factor of 1 to 128, over |salt| +
     * 1, for at most 32 values. Here acc carries across elements, and each value's low 32 IEEE
     * bits act as a weight in the branch choice and the updates.
     */
    public double[] weighDoubles(double[] in) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 728583969;
        int salt = bits ^ 0x2b6d4f21;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int weight = (int) Double.doubleToLongBits(in[i]);
            int track = salt & 0x31a ^ (salt | salt);

            // The rotation distance is the weight's low five bits, so the branch depends on both
            // the running acc and the current value. Selectors 2 and 3 share the xor update of
            // acc, 1 changes only track, and 0 subtracts track * weight.
            int sel = Integer.rotateRight(acc, weight & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= mix * weight + (acc - mix);
                } else {
                    track ^= mix ^ weight;
                }
            } else {
                acc -= track * weight;
            }

            mix = (mix ^ (acc ^ mix)) + weight;
            salt = track - ((acc + seed) * 159 + acc * track);
            acc += Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateLeft(acc, mix & 0x1f);
            Integer.rotateRight(mix, seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                salt ^= salt * mix;
            }

            // salt, just remixed by the four rounds above, sets both part of the factor's bits and
            // the divisor. The absolute value is taken on the double, as in scaleDoubles.
            out[i] = in[i] * (((Integer.rotateLeft(mix, 1) - salt ^ acc) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. Each value is reduced to the
     * low 32 bits of v ^ (v >>> 32), and fold and pairHash carry from element to element. The
     * result's high word is (rotated constant - fold) ^ pairHash, and its low word is the
     * constant's own bits. A null or empty array returns the packing of the seed-derived starting
     * values.
     */
    public long foldLongs(long[] values) {
        int pairHash = seed;
        int fold = Integer.bitCount(pairHash) ^ 0x2b6d521c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int mix = (int) (v ^ v >>> 32);
            int step = pairHash + (fold * 728584732 ^ (pairHash ^ 0x2b6d521c));
            fold -= seed * step;

            int counter = 1;
            while (counter-- > 0) {
                Integer.rotateRight(728584732, fold & 0x1f);
                step = fold + fold - (fold << (seed & 0x1f));
            }

            // mix, the folded element, enters twice: it is added to step before the multiply by
            // 29, and its low five bits set how far fold is rotated.
            pairHash = (step + step ^ (step + mix) * 29) - (Integer.rotateRight(fold, mix & 0x1f) ^ ((0x2b6d521c | mix) ^ 0x21c));
        }
        return (long) (Integer.rotateLeft(728584732, 3) - fold ^ pairHash) << 32 ^ 728584732 & 0xffffffffL;
    }

    /**
     * Hashes two ints by running Euclid's gcd on two operands. Each operand is |a| or |b| taken as
     * a long, so Integer.MIN_VALUE becomes 2147483648, plus a low byte of the mix, plus 1. Both
     * operands are therefore at least 1 and the loop always ends. The gcd is then xored with an
     * int mix term, which is sign-extended when widened to long.
     */
    public long euclidHash(int a, int b) {
        int hash = a ^ b ^ seed;
        Integer.reverse(hash);
        int acc = hash + (Integer.highestOneBit(hash) ^ hash);

        int twist = Integer.rotateLeft(728584364, 12);
        for (int i = 0; i < 2; i++) {
            if (twist == 0) {
                acc = 0 - Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                acc += Integer.rotateLeft(twist, seed & 0x1f);
            }
        }

        int rounds = 3;
        while (rounds-- > 0) {
            if (728584364 + acc == rounds) {
                twist ^= twist * 728584364 ^ (Integer.lowestOneBit(728584364) ^ 0x2b6d50ac);
            } else {
                acc ^= Integer.reverse(seed) ^ acc;
            }
        }

        int shift = a & 0x1f;
        Integer.rotateRight(728584364, shift);
        int doubled = acc + acc;
        int mixed = acc ^ (Integer.rotateLeft(acc, shift) ^ doubled >> (twist & 0x1f));

        // Euclid's algorithm on the two derived operands
        long arg1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long arg2 = Math.abs((long) b) + (doubled & 0xff) + 1L;
        // Each pass shifts the pair: temp keeps the old first operand, the second becomes the
        // first, and the remainder becomes the second. When the new first operand is 0, temp holds
        // the gcd. Example with both low bytes 0, a = 12 and b = 18: operands 13 and 19 step
        // through (19, 13), (13, 6), (6, 1), (1, 0), and the method returns 1 xored with the mix
        // term.
        while (true) {
            long temp = arg1;
            arg1 = arg2;
            if (arg1 == 0L) {
                // This groups as temp ^ (mixed ^ (rotateLeft(doubled, 23) - twist)). A negative
                // int term sets all of the upper 32 bits of the long result.
                return temp ^ (mixed ^ Integer.rotateLeft(doubled, 23) - twist);
            }
            arg2 = temp % arg1;
        }
    }

    /**
     * Maps one int to one int without loops over input. A single test on the rotated step picks
     * whether salt or step is adjusted. acc = base - (base - a) reduces to a under wrapping
     * arithmetic, and each loop round sets acc to 2 * acc - seed. That makes acc 4 * a - 3 * seed
     * modulo 2^32; for a = 10 and seed = 2, acc is 34. The result mixes acc, rotated left 19, with
     * mixed and salt.
     */
    public int mixInt(int a) {
        int state = seed ^ a;
        int salt = Integer.reverse(state) ^ 0x2b6d4f23;
        int step = state + ((state | a) ^ state & 0x34c);
        if (Integer.rotateLeft(step, seed & 0x1f) == 0) {
            salt -= (step | step) ^ step & 0x230 ^ (0x2b6d4f23 ^ step);
        } else {
            step = step ^ 0x2b6d4f23 ^ (seed ^ salt);
        }
        int base = 728583971 - (step - step);
        int acc = base - (base - a);
        int mixed = seed + salt ^ step;
        for (int i = 0; i < 2; i++) {
            acc += acc - seed - (mixed ^ mixed);
        }
        return mixed ^ Integer.rotateLeft(acc, 19) ^ salt;
    }

    /**
     * Uses the same length rule as the other list generators, clamped to 0..64. The start mixes
     * the byte-reversed xor of field and argument. Each round rotates acc right by k & 0x1f, so
     * for k of 32 or more the distance wraps (k = 33 rotates by 1). The high word packs step ^
     * (rotateLeft(acc, 21) - mix), and the low word is acc's unsigned bits.
     */
    public List<Long> sequenceLongs(int seed) {
        int swapped = Integer.reverseBytes(this.seed ^ seed);
        int acc = 728583939;
        int mix = swapped ^ 0x2b6d4f03;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int k = 0; k < n; k++) {
            int rotated = Integer.rotateRight(acc, k & 0x1f);
            int step = rotated ^ (rotated << (mix & 0x1f)) - (Integer.reverseBytes(this.seed) ^ acc);

            int counter = 1;
            while (counter-- > 0) {
                acc += (acc ^ this.seed) - ((acc | this.seed) ^ acc & 0x1ec);
                mix -= acc >>> (this.seed & 0x1f);
            }

            int shift = step & 0x1f;
            mix ^= Integer.rotateRight(step, shift) + Integer.rotateLeft(acc, shift);
            int masked = ((mix | k) ^ mix & 0x280) + (step - step);
            acc = masked - (step + step - (masked ^ step));
            out.add(Long.valueOf((long) (step ^ Integer.rotateLeft(acc, 21) - mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int to one int. The test state + seed > 21 is a signed comparison on a possibly
     * wrapped sum. It either rebuilds acc from salt and seed or folds a into salt. Three xor
     * rounds then fold state and acc into salt before the final mix.
     */
    public int reduceInt(int a) {
        int state = seed ^ a;
        int swapped = Integer.reverseBytes(state);
        int acc = 728583896;
        int salt = swapped ^ 0x2b6d4ed8;

        if (state + seed > 21) {
            int masked = (0x2b6d4ed8 | salt) ^ 0x250;
            acc = masked ^ (state ^ state) + seed * masked;
        } else {
            salt += (0x2b6d4ed8 | a) ^ 8 ^ (salt ^ a);
        }

        for (int i = 0; i < 3; i++) {
            salt ^= (state | acc) ^ state & 0x26c;
        }

        int folded = salt ^ seed * salt;
        int mixed = folded ^ (acc * a ^ acc * folded);
        // Precedence groups this as (rotateLeft(acc, 7) - mixed) ^ (state + (mixed >>> (a &
        // 0x1f))). The unsigned shift puts zeros into the top bits whatever the sign of mixed.
        return Integer.rotateLeft(acc, 7) - mixed ^ state + (mixed >>> (a & 0x1f));
    }

    public int mixViaHelper(int a) {
        // A new MixHasher is created on every call. Its foldInt result feeds state and the final
        // shift.
        int folded = new MixHasher().foldInt(a);
        // Everything after the helper call sees only folded, never a directly, so two inputs that
        // fold to the same int give the same result.
        int state = seed ^ folded;
        int swapped = Integer.reverseBytes(state);
        int acc = 728584648;
        int salt = swapped ^ 0x2b6d51c8;
        int twist = salt ^ ((salt | state) ^ salt & 0x2b9 ^ (Integer.highestOneBit(728584648) ^ salt));
        int shift = twist & 0x1f;

        int mixed;
        // The test holds exactly when shift is 0 or state is 0. For any other shift s, state << s
        // equals state only if state * (2^s - 1) is 0 modulo 2^32, and 2^s - 1 is odd.
        if (state << shift == state) {
            int joined = state | twist;
            acc = 728584648 + ((state & 0x12e ^ joined) - (728584648 + twist));
            mixed = joined ^ state & 0xf7;
        } else {
            mixed = (Integer.reverse(seed) ^ twist) - state * state;
        }
        int combined = state ^ mixed;
        Integer.rotateRight(acc, shift);
        Integer.highestOneBit(acc);
        for (int i = 0; i < 4; i++) {
            acc ^= (Integer.bitCount(combined) ^ twist) - ((seed | combined) ^ combined & 0x2bd);
        }
        int shifted = acc - (twist << (combined & 0x1f));
        // twist multiplies the shifted acc, and the low five bits of folded decide how far
        // combined is shifted before it is subtracted.
        int result = twist * shifted - (combined << (folded & 0x1f));
        return Integer.rotateLeft(Integer.rotateRight(result, seed & 0x1f) ^ shifted, 2) ^ combined ^ result;
    }

    /**
     * Runs one round per character position, up to 64, over hash, mix and salt, starting from a
     * xored with the seed. A null text is treated as empty, so the result comes from the starting
     * values alone. The result groups as (rotateLeft(mix, 22) + salt) ^ hash.
     */
    public int hashString(String text, int a) {
        int hash = a ^ seed;
        int bits = Integer.bitCount(hash);
        int mix = 728584661;
        int salt = bits ^ 0x2b6d51d5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            mix = Integer.highestOneBit(seed) ^ hash ^ hash + mix;
            hash = (salt + mix) * 31;
            salt += hash - seed ^ (hash + seed) * 7;
            Integer.highestOneBit(seed);

            for (int j = 0; j < 3; j++) {
                hash ^= (salt >>> (seed & 0x1f)) - (mix - seed);
            }
        }
        return Integer.rotateLeft(mix, 22) + salt ^ hash;
    }

    /**
     * Derives one int per input element, for at most 32 elements, from the running state. It then
     * sorts those derived values, not the inputs, with insertion sort, and descending picks the
     * order. Example: derived [5, 2, 9] becomes [2, 5, 9], or [9, 5, 2] when descending.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x2b6d5043;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int k = 0; k < len; k++) {
            int value = in[k];
            int step = mix + (mix ^ mix);
            state ^= state * step + 1457168518;
            int flipped = step ^ 0xf437f189;
            mix = flipped ^ ((flipped | state) ^ flipped & 0x3ce ^ 0x56daa08);
            // The element's value only enters through this selector and the sel 3 rotation
            // distance. Every other update uses carried state and mix.
            int sel = ((state | value) ^ state & 0x38e) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int other;
                    if (sel != 2) {
                        if (sel == 3) {
                            mix = (mix & 0x28d ^ (mix | 0x2b6d5043)) - Integer.rotateLeft(728584259, value & 0x1f);
                        } else {
                            other = mix ^ 0x2b6d5043;
                            mix ^= other;
                        }
                    } else {
                        other = seed ^ 0x2b6d5043;
                        mix ^= other;
                    }
                } else {
                    state ^= state;
                }
            } else {
                state = (state + mix) * 85 ^ (Integer.bitCount(seed) ^ mix);
            }
            out[k] = Integer.rotateLeft(728584259, 15) - mix ^ state;
        }
        // out[0..i-1] is already sorted. Entries greater than cur (smaller when descending) move
        // right by one, and cur drops into the gap at j + 1; j reaching -1 puts cur first. The
        // strict comparison never moves equal values past each other.
        for (int i = 1; i < len; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Derives values through a multiply-heavy chain in which the element scales acc and its lowest
     * set bit feeds salt. It then sorts the derived values, not the inputs, with selection sort;
     * desc picks the order.
     */
    public int[] selectionSortInts(int[] in, boolean desc) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 728584267;
        int salt = swapped ^ 0x2b6d504b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = in[i];
            int base = state - (Integer.rotateLeft(salt, state & 0x1f) - state * state);
            int scaled = (acc + (acc * state - (salt + acc))) * value;
            salt += seed * salt;
            int combined = base + scaled - Integer.rotateLeft(salt, scaled & 0x1f);
            state = base - (combined - combined);
            acc = state * combined;

            int counter = 2;
            while (counter-- > 0) {
                salt += Integer.lowestOneBit(value) ^ state;
                state ^= (salt + acc) * 825 + ((acc | state) ^ acc & 0x111);
            }

            out[i] = Integer.rotateLeft(acc, 24) + salt ^ state;
        }
        // Each pass finds the smallest (largest when desc) of out[i..len-1] and swaps it into slot
        // i. The strict comparison keeps the first of equal candidates, and when best equals i the
        // swap leaves the array unchanged.
        int i = 0;
        while (i < len) {
            int best = i;
            int j = i + 1;
            while (j < len) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when none
     * does. The loop does not stop at a match, so later matches replace idx. The comparison is
     * against a value built from the carried state, salt and mix, not against values[i] itself.
     * The element enters only in the sel 0 branch.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mix = 728584340;
        int salt = reversed ^ 0x2b6d5094;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int key = values[i];

            int counter = 2;
            while (counter-- > 0) {
                state -= seed * salt;
                mix -= counter;
            }

            int sel = state + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    salt -= seed * salt + (mix & 0x21 ^ (mix | mix));
                } else {
                    salt ^= Integer.rotateLeft(mix, state & 0x1f);
                }
            } else {
                state ^= state * key ^ state - key;
            }

            int sum = salt + seed;
            mix = seed + sum ^ sum;

            // The check groups as (rotateLeft(mix, 17) ^ state ^ salt) == target, and target also
            // started the state.
            if ((Integer.rotateLeft(mix, 17) ^ state ^ salt) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Groups up to 32 inputs, read last to first, into buckets numbered 0 to 10. Each list stores
     * key ^ salt, using the salt from the same round, not the key itself. Buckets appear in the
     * map in first-use order, and each list keeps insertion order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 728584514;
        int salt = bits ^ 0x2b6d5142;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int key = in[len - 1 - i];

            int sel = mix + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            salt -= salt * salt + (state + state);
                        } else {
                            mix += (Integer.bitCount(key) ^ salt) - (salt + mix);
                        }
                    } else {
                        state += (mix + salt) * 447 - (state + salt) * 497;
                    }
                } else {
                    mix ^= mix >> (key & 0x1f);
                }
            } else {
                salt ^= Integer.lowestOneBit(state) ^ mix;
            }

            state -= (Integer.reverseBytes(state) ^ mix) + mix * key;
            int masked = salt - salt + ((mix | mix) ^ mix & 0x11);
            mix = mix + (mix + mix ^ ((masked | masked) ^ masked & 0x281)) + ((state | state) ^ state & 0x17d);
            salt = masked - mix * state;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative.
            // Example: a mixed value of -1 becomes 2147483647, and 2147483647 % 11 = 1, so it goes
            // to bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 8) + salt ^ state) & 0x7fffffff) % 11;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(key ^ salt));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into pieces. Each piece holds
     * characters in reversed order, and joining the pieces gives the reversed prefix. Leftover
     * characters form the final piece, and empty input gives an empty list.
     */
    public List<String> splitHashed(String text) {
        int reversed = Integer.reverse(seed);
        int mix = 728583856;
        int salt = reversed ^ 0x2b6d4eb0;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int step = salt - (salt - c - (mix + c));

            int counter = 4;
            int doubled;
            do {
                mix = seed * step;
                doubled = step + step;
            } while (--counter > 0);

            int shifted = step + ((step >> (doubled & 0x1f)) - (step ^ step));
            salt = shifted + (shifted + c) * 895;
            current = current.append(c);
            // This groups as ((rotateLeft(mix, 23) - salt) ^ (doubled - salt * c)) & 6. A piece
            // ends when bits 1 and 2 of that value are both clear.
            if (((Integer.rotateLeft(mix, 23) - salt ^ doubled - salt * c) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Has the same Euclid-based shape as euclidHash. The operands are |a| + (mixed & 0xff) + 1 and
     * |b| + (acc & 0xff) + 1, both at least 1. The returned gcd is xored with a sign-extended int
     * built from mixed, acc rotated left 23, and sum.
     */
    public long pairHash(int a, int b) {
        int[] parts = new int[2];
        int state = a ^ b ^ seed;
        int salt = Integer.reverseBytes(state) ^ 0x2b6d506e;
        int acc = 728584302 + (salt - seed);
        parts[0] = state ^ salt;
        parts[1] = acc ^ acc;

        for (int i = 0; i < 2; i++) {
            state ^= (parts[i] | salt) ^ salt & 0x275;
        }

        // (salt - state) & 3 chooses the step. Only sel 3 changes acc, with an arithmetic right
        // shift by the low five bits of state; 0, 1 and 2 leave acc as it is.
        int sel = salt - state & 3;
        if (sel != 0) {
            if (sel != 1 && sel != 2) {
                acc >>= state & 0x1f;
            }
        } else {
            Integer.highestOneBit(salt);
        }

        int sum = seed + acc;
        int mixed = state + (sum - state + (sum + acc)) - ((Integer.highestOneBit(a) ^ acc) - (sum + sum) * 911);

        // Euclid's algorithm on the two derived operands
        long x1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y1 = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (true) {
            long temp = x1;
            x1 = y1;
            if (x1 == 0L) {
                return temp ^ (mixed ^ Integer.rotateLeft(acc, 23) ^ sum);
            }
            y1 = temp % x1;
        }
    }

    /**
     * Returns running totals: out[i] is the sum of the packed 64-bit words derived for elements
     * 0..i. Long overflow wraps silently. Example: words 3 and 5 give [3, 8]. Each word's high
     * half is (rotateLeft(acc, 21) - mix) ^ hash, and its low half is acc's unsigned bits.
     */
    public long[] prefixSums(int[] values) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int acc = 728584453;
        int mix = bits ^ 0x2b6d5105;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int step = acc + (mix << (hash & 0x1f)) + (mix - val);

            if (step - mix > mix) {
                Integer.rotateLeft(mix, step & 0x1f);
            }

            hash = seed ^ mix ^ ((step | mix) ^ mix & 0x29d);
            // The element's low five bits set the rotation of hash, so acc, and with it the packed
            // word, follows the current value.
            acc = Integer.rotateLeft(hash, val & 0x1f) + (mix ^ mix);

            sum += (long) (Integer.rotateLeft(acc, 21) - mix ^ hash) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Works like prefixSums but subtracts each packed word, so out[i] is minus the sum of words
     * 0..i modulo 2^64. Example: words 3 and 5 give [-3, -8]. The element enters only through its
     * byte-reversed bits, added into state below.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 728583849;
        int salt = swapped ^ 0x2b6d4ea9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            Integer.rotateRight(mix, seed & 0x1f);
            Integer.rotateRight(salt, seed & 0x1f);

            for (int k = 0; k < 4; k++) {
                mix -= mix - mix + (seed + state);
            }

            for (int k = 0; k < 4; k++) {
                // Each of the four rounds compares mix with its top set bit cleared (signed)
                // against salt. It then either folds mix into state or mixes state and salt back
                // into mix.
                if ((Integer.highestOneBit(mix) ^ mix) < salt) {
                    state ^= mix - state;
                } else {
                    mix += (mix | state) ^ mix & 0x34f ^ salt - seed;
                }
            }

            int rotated = Integer.rotateRight(mix, seed & 0x1f);
            state = rotated + (Integer.reverseBytes(val) ^ rotated);
            salt ^= seed ^ salt;

            sum -= (long) (Integer.rotateLeft(mix, 26) + salt ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. Each is reduced to the low 32
     * bits of v ^ (v >>> 32). The result's high word is rotateLeft(mix, 30) ^ hash ^ salt, and its
     * low word is mix's unsigned bits.
     */
    public long mixLongArray(long[] values) {
        int hash = seed;
        int bits = Integer.bitCount(hash);
        int mix = 728583943;
        int salt = bits ^ 0x2b6d4f07;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int tmp = salt + (Integer.highestOneBit(seed) ^ salt);

            int counter = 1;
            while (counter-- > 0) {
                int delta;
                // The product is compared with wrapping arithmetic. In the equal case, mix is
                // rotated by the seed's low five bits and delta becomes a shift of hash by tmp.
                // Otherwise delta uses the folded element directly.
                if ((hash + mix) * 583 != mix) {
                    delta = (mix ^ folded) - (hash << (folded & 0x1f));
                } else {
                    mix = Integer.rotateLeft(mix, seed & 0x1f);
                    delta = hash << (tmp & 0x1f);
                }
                mix ^= delta;
            }

            salt = tmp + (Integer.rotateRight(hash, folded & 0x1f) - (mix ^ tmp));
            int step = mix + ((salt << (hash & 0x1f)) + Integer.rotateRight(hash, salt & 0x1f));
            mix = step ^ hash * step;
            hash = mix - salt;
        }
        return (long) (Integer.rotateLeft(mix, 30) ^ hash ^ salt) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from last to first. Each folded int enters mix through (folded +
     * state) * 813. That mix then sets the rotation xored into state on the next element. The
     * result's high word comes from mix and state, and its low word is the constant's bits.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x2b6d5159;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long w = values[len - 1 - i];
            int folded = (int) (w ^ w >>> 32);
            Integer.reverseBytes(728584537);

            for (int k = 0; k < 4; k++) {
                mix ^= Integer.reverseBytes(728584537) ^ 0x2b6d5159;
            }

            state ^= Integer.rotateLeft(mix, mix & 0x1f);
            Integer.bitCount(state ^ 0x2b6d5159 ^ ((state | folded) ^ state & 0x232));
            mix = Integer.bitCount(728584537) ^ 0x2b6d5159 ^ (folded + state) * 813;
        }
        return (long) (Integer.rotateLeft(728584537, 23) + mix ^ state) << 32 ^ 728584537 & 0xffffffffL;
    }

    /**
     * Uses the same length rule as the other generators, clamped to 0..64. The three inner rounds
     * shift acc left by i & 0x1f, so from i = 32 on the distance wraps (i = 33 shifts by 1). Only
     * the high word of each entry varies; the low word is the constant's bits.
     */
    public List<Long> generateLongs(int seed) {
        int state = this.seed ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x2b6d4f8f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int acc = mix - (728584079 - this.seed);
            int tripled = state + (state + state);

            int counter = 3;
            int shift;
            int current;
            do {
                int rotated = Integer.rotateLeft(728584079, 15);
                shift = i & 0x1f;
                tripled ^= rotated + (acc << shift);
                current = this.seed;
                acc += tripled - current;
            } while (--counter > 0);

            int mixed = acc ^ (tripled + current) * 251 - (tripled + 728584079);
            int masked = tripled + ((mixed | mixed) ^ mixed & 0x2fd);
            int folded = masked & 0x38 ^ (masked | 0x2b6d4f8f) ^ ((mixed | current) ^ mixed & 0x13b);
            mix = mixed - (mixed >> (current & 0x1f) ^ Integer.rotateLeft(folded, mixed & 0x1f));
            state = folded - (Integer.rotateLeft(folded, this.seed & 0x1f) + (mix >>> shift));
            out.add(Long.valueOf((long) (Integer.rotateLeft(728584079, 14) - mix ^ state) << 32 ^ 728584079 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs, in order, to one output int. The input's low five bits set how
     * far state is shifted right (unsigned) inside step. state, mix and salt carry across
     * elements, so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 728583754;
        int salt = bits ^ 0x2b6d4e4a;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int key = in[i];
            Integer.lowestOneBit(mix);

            for (int k = 0; k < 3; k++) {
                salt -= Integer.highestOneBit(salt) ^ mix;
            }

            state += mix + state + mix * salt;
            int step = mix + (mix - seed) - (state >>> (key & 0x1f));
            mix = step + (Integer.lowestOneBit(step) ^ state);

            out[i] = Integer.rotateLeft(mix, 5) + salt ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 inputs, read last to first, into buckets 0 to 12, storing key ^ salt in
     * each. The same sign-clearing mask applies: -1 becomes 2147483647, which is 10 modulo 13, so
     * it goes to bucket 10.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 728584314;
        int salt = swapped ^ 0x2b6d507a;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int key = in[len - 1 - i];

            int step = state - key ^ ((salt | state) ^ salt & 0xf1);
            // The test groups as ((salt | step) ^ (salt & 0x367)) > mix, a signed comparison. The
            // first branch shifts mix right (unsigned) by the key's low five bits and remixes
            // step.
            if (((salt | step) ^ salt & 0x367) > mix) {
                mix >>>= key & 0x1f;
                step ^= Integer.rotateRight(step, step & 0x1f) + step * mix;
            } else {
                salt += mix ^ salt;
            }

            mix += salt * key + (seed + mix) * 53;
            state = step + (salt - salt);

            int bucket = ((Integer.rotateLeft(mix, 10) + salt ^ state) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(key ^ salt));
        }
        return out;
    }

    /**
     * Maps one int to one int. Three rounds each either subtract a rotation or set acc to (acc +
     * twist) * 271, depending on whether ((acc | seed) ^ (acc & 0x39)) equals 19. The result xors
     * twist and salt with a rotated fold.
     */
    public int scrambleInt(int a) {
        int salt = seed ^ a;
        int mix = Integer.reverse(salt) ^ 0x2b6d4fc1;
        int acc = 728584129 - ((Integer.bitCount(a) ^ mix) - a * 728584129);
        int twist = (Integer.rotateRight(acc, mix & 0x1f) ^ salt >>> (seed & 0x1f)) + (acc + acc);

        int counter = 3;
        while (counter-- > 0) {
            if (((acc | seed) ^ acc & 0x39) == 19) {
                acc -= acc - acc - Integer.rotateRight(acc, seed & 0x1f);
            } else {
                acc = (acc + twist) * 271;
            }
        }

        int folded = acc ^ salt ^ (acc ^ Integer.reverseBytes(salt));
        return twist ^ (salt ^ Integer.rotateLeft(folded + (twist * seed - (salt - seed)), 12));
    }

    /**
     * Builds a new map with keys prefix + key + hex tag and values taken as strings.
     * String.valueOf turns null keys and values into "null", a null prefix becomes empty, and a
     * null map gives an empty map. Entries follow the input map's iteration order. The tag depends
     * on every earlier entry, so a later built key that collides replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 728584087;
        int salt = reversed ^ 0x2b6d4f97;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int step = salt + (state >>> (seed & 0x1f));
            if (Integer.rotateRight(step, mix & 0x1f) < mix) {
                step = (mix | mix) ^ mix & 0x50;
            } else {
                mix ^= (mix + code) * 521 - (step >>> (state & 0x1f));
            }
            salt = step + (((code | mix) ^ mix & 0x27b) - (state ^ mix));
            state += state * salt;
            // toHexString prints the int as unsigned without leading zeros, so a negative tag has
            // eight digits (-1 gives ffffffff) and 0 gives "0".
            String tag = Integer.toHexString(Integer.rotateLeft(mix, 31) + salt ^ state);
            out.put(prefix + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs Euclid's gcd on |a| + (state & 0xff) + 1 and |b| + (mixed & 0xff) + 1, both at least 1.
     * The gcd is xored with a sign-extended mix of state, mixed rotated left 10, and fv. The
     * signed test product < 25 picks how mixed is built.
     */
    public long ratioHash(int a, int b) {
        int state = a ^ b ^ seed;
        int salt = (Integer.reverseBytes(state) ^ 0x2b6d51ba) - (728584634 - a);

        for (int i = 0; i < 4; i++) {
            int step;
            if (728584634 * i == 2) {
                salt ^= Integer.reverse(728584634);
                step = 728584634 << (seed & 0x1f);
            } else {
                step = Integer.lowestOneBit(728584634) ^ state;
            }
            salt ^= step;
        }

        int acc = 728584634 + (salt - seed);
        int product = state * acc;
        int fv = salt + (acc >> (seed & 0x1f) ^ product) - acc * a;
        int mixed;
        if (product < 25) {
            int scaled = acc ^ (fv + state) * 631;
            mixed = scaled + ((seed | state) ^ state & 0x2c9 ^ ((state | scaled) ^ state & 0x257));
        } else {
            mixed = acc ^ acc - state - (fv - fv);
        }

        // Euclid's algorithm on the two derived operands
        long arg1 = Math.abs((long) a) + (state & 0xff) + 1L;
        long arg2 = Math.abs((long) b) + (mixed & 0xff) + 1L;
        while (true) {
            long temp = arg1;
            arg1 = arg2;
            if (arg1 == 0L) {
                return temp ^ (state ^ Integer.rotateLeft(mixed, 10) ^ fv);
            }
            arg2 = temp % arg1;
        }
    }

    /**
     * Uses the same shape as scaleDoubles: at most 32 outputs, each input times a factor of 1 to
     * 128 over |base| + 1. state and base carry across elements, and each value's low 32 IEEE bits
     * can enter state in the two-round check.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int base = 0x2b6d4f2b ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int masked = (base | base) ^ base & 0x304;

            for (int k = 0; k < 2; k++) {
                if (((state | masked) ^ state & 0x29e) == base) {
                    state -= state - bits - (Integer.lowestOneBit(seed) ^ state);
                } else {
                    base = (state | state) ^ state & 0x15b;
                }
            }

            base ^= Integer.rotateRight(base, state & 0x1f);
            state = base + masked;
            out[i] = values[i] * (((Integer.rotateLeft(masked, 23) ^ state ^ base) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters, read from last to first, into a string of the same
     * length. Each input character only decides the branch at the test below. state, mix and salt
     * carry over, so an output character depends on all earlier ones.
     */
    public String encodeString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 728584012;
        int salt = swapped ^ 0x2b6d4f4c;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int step = salt - salt * mix;
            int twist = mix - (Integer.rotateRight(step, seed & 0x1f) + ((state | step) ^ state & 0x8d));
            int mixed = state ^ ((state | twist) ^ state & 0x181 ^ Integer.rotateLeft(twist, state & 0x1f));
            if (((c | step) ^ step & 0x239) != step) {
                mixed ^= (twist ^ mixed) + (step - step);
                mix = step - mixed;
            } else {
                mix = mixed * seed - twist * seed;
            }
            state = mixed + (mixed + mixed);
            salt = step - (seed * mix ^ (state ^ state));

            // & 0x3f keeps six bits, 0 to 63, so adding 32 gives 32 to 95: 0 maps to a space and
            // 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(mix, 31) ^ state ^ salt) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns three counters. Each of up to 64 characters, read last to first, adds (salt & 3) +
     * 1, between 1 and 4, to one slot. The counts therefore sum to between n and 4n. Example: a
     * mix value of -1 is masked to 2147483647, which is 1 modulo 3, so slot 1 grows.
     */
    public int[] countChars(String text) {
        int hash = seed;
        int swapped = Integer.reverseBytes(hash);
        int mix = 728584662;
        int salt = swapped ^ 0x2b6d51d6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int counter = 3;
            do {
                salt ^= Integer.rotateLeft(mix, mix & 0x1f);
                mix -= mix * mix;
            } while (--counter > 0);

            int step = mix + (Integer.rotateRight(salt, c & 0x1f) - seed * salt) - (hash + hash) * 807;
            salt -= c * hash;
            mix = step ^ hash + salt;
            hash = salt + salt;

            counts[((Integer.rotateLeft(mix, 24) ^ hash ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one derived byte for each of up to 32 input bytes. The salt argument xored with the
     * seed starts acc. The cast keeps only the low 8 bits of the final mix, and acc, mix and twist
     * carry across bytes.
     */
    public byte[] xorBytes(byte[] input, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 728583834;
        int twist = swapped ^ 0x2b6d4e9a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // b is signed (-128 to 127) and is widened with its sign before the comparison with
            // the rotated mix.
            if (Integer.rotateLeft(mix, seed & 0x1f) < b) {
                twist = twist - (acc - seed - ((twist | acc) ^ twist & 0x2e1)) + (Integer.bitCount(acc) ^ acc);
            } else {
                twist ^= Integer.reverse(twist) ^ twist ^ (mix ^ twist);
            }

            int step = mix ^ ((b | twist) ^ twist & 0x266);
            mix = step + (((twist | acc) ^ twist & 0x28b) + (acc + step));
            acc = (acc ^ mix) + (mix + mix);

            out[i] = (byte) (Integer.rotateLeft(mix, 30) ^ acc ^ twist);
        }
        return out;
    }

    /**
     * Returns five counters, each grown by (mix & 3) + 1, between 1 and 4, for each of up to 64
     * characters read last to first. The slot is the sign-cleared mix value modulo 5; -1 becomes
     * 2147483647, which lands in slot 2.
     */
    public int[] histogramChars(String text) {
        int hash = seed;
        int mix = Integer.reverse(hash) ^ 0x2b6d4f3f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int counter = 1;
            while (counter-- > 0) {
                if (Integer.rotateLeft(728583999, seed & 0x1f) <= hash) {
                    mix ^= 728583999 * c;
                } else {
                    hash -= seed * hash;
                }
            }

            if (1457167998 <= mix) {
                mix ^= hash - c ^ ((mix | mix) ^ mix & 0x1ba);
            } else {
                hash -= (hash + 1) * 331 + (seed + mix);
            }

            int step = hash ^ (0x2b6d4f3f ^ mix ^ (Integer.reverseBytes(seed) ^ 0x2b6d4f3f));
            int rotated = step ^ Integer.rotateRight(728583999, step & 0x1f);
            int shift = mix & 0x1f;
            hash = rotated - (rotated >>> shift ^ Integer.rotateLeft(728583999, shift));
            mix -= mix - seed;

            hist[((Integer.rotateLeft(728583999, 25) ^ hash ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, in forward order, into words. Joining the words gives back
     * that prefix, and trailing characters form the last word. The character value feeds the shift
     * distance, the mid calculation and the selector branches.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 728584586;
        int salt = bits ^ 0x2b6d518a;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int doubled = mix + mix;
            int step = state ^ ((state + seed) * 155 ^ doubled);
            int shift = c & 0x1f;
            salt ^= (mix << shift) - (Integer.highestOneBit(seed) ^ step);
            int mid = step + ((mix | c) ^ mix & 0x6e ^ (Integer.bitCount(seed) ^ salt));

            int counter = 4;
            do {
                if (mix * salt != mid) {
                    salt = (salt + mid) * 281 + ((seed | mid) ^ mid & 0x2ce);
                } else {
                    salt -= (mid | salt) ^ mid & 0x3c4;
                }
            } while (--counter > 0);

            int sel = (salt ^ seed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= doubled * 853 ^ (mix ^ mid);
                        } else {
                            mix *= c;
                        }
                    } else {
                        mid ^= salt + mix ^ Integer.rotateLeft(mix, shift);
                    }
                } else {
                    mid = (salt + c) * 943 + seed * mix;
                }
            } else {
                mid += (mix ^ c) - (mix + c);
            }

            state = mid - mix;
            mix += Integer.rotateLeft(state, salt & 0x1f) + seed * state;
            sb = sb.append(c);
            // This groups as ((rotateLeft(mix, 18) - salt) ^ state) & 3. A word ends when its low
            // two bits are both clear.
            if (((Integer.rotateLeft(mix, 18) - salt ^ state) & 3) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            words.add(sb.toString());
        }
        return words;
    }

    /**
     * Splits the first 64 characters, in forward order, into tokens and returns them as an array.
     * Joining the tokens rebuilds the prefix, and empty input gives an empty array. The four-round
     * loop mixes the character into mix with counter values 4, 3, 2, 1.
     */
    public String[] splitTokens(String input) {
        int hash = seed;
        int swapped = Integer.reverseBytes(hash);
        int mix = 728584510;
        int salt = swapped ^ 0x2b6d513e;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            salt ^= salt + mix;

            int rotated;
            if (mix << (seed & 0x1f) <= 29) {
                salt += salt - hash + (salt + salt) * 555;
                rotated = Integer.rotateLeft(mix, hash & 0x1f);
            } else {
                rotated = mix - ((salt << (mix & 0x1f)) - (seed ^ salt));
            }

            int step = rotated ^ hash + c;
            mix = step - (Integer.rotateLeft(step, step & 0x1f) ^ seed * hash);

            int counter = 4;
            do {
                int inner = mix - (mix - c ^ hash * mix);
                mix = inner - ((inner + counter) * 525 ^ hash >>> (counter & 0x1f));
            } while (--counter > 0);

            int masked = (seed | salt) ^ salt & 0x24c;
            hash = masked ^ ((masked | masked) ^ masked & 0x316) - (salt >> (c & 0x1f));
            sb = sb.append(c);
            // Precedence groups this as ((rotateLeft(mix, 29) + salt) ^ hash) & 1, so a token ends
            // whenever that value is even.
            if (((Integer.rotateLeft(mix, 29) + salt ^ hash) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Derives one int per input element, for at most 32 elements; the element multiplies salt and
     * takes part in the sum > key test. It then sorts the derived values by selection sort: each
     * pass swaps the smallest (largest when descending) remaining value into slot i.
     */
    public int[] minMaxSort(int[] input, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 728584597;
        int salt = swapped ^ 0x2b6d5195;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = input[i];
            int step = salt ^ salt * key;
            int sum = step + state;
            int mid;
            if (sum > key) {
                mix ^= (seed + step) * 551;
                mid = state + sum;
            } else {
                mid = state + ((state | state) ^ state & 0x36f ^ ((seed | step) ^ step & 0x343));
            }
            int mixed = mid ^ mix + seed - Integer.rotateLeft(mix, seed & 0x1f);
            salt = step ^ ((mixed | mixed) ^ mixed & 0x116) - (step ^ mixed);
            state = mixed ^ mixed * salt;
            out[i] = Integer.rotateLeft(mix, 8) - salt ^ state;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                ++j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. A fresh three-slot array
     * holds the three terms folded into mix for each element. Unlike findIndex, the element always
     * enters, through salt's shift and step.
     */
    public int findLastIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int mix = 728584555;
        int salt = bits ^ 0x2b6d516b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            int key = values[i];
            state ^= state + mix ^ (seed + salt) * 973;
            parts[0] = (mix + state) * 587;
            parts[1] = salt >>> (key & 0x1f);
            parts[2] = (salt | mix) ^ salt & 0x2bd;

            for (int k = 0; k < 3; k++) {
                int part = parts[k];
                mix -= (part | state) ^ state & 0x36b ^ ((state | part) ^ state & 0x4c);
            }

            int step = mix + (key + salt) * 477;
            salt ^= (state ^ seed) + (state + step) * 553;
            mix = step ^ (seed ^ step);

            if ((Integer.rotateLeft(mix, 7) + salt ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one character from 32 to 95 for each of up to 64 input characters, read from last
     * to first. Each character decides a branch, adds to salt or base, and sets salt's shift when
     * hash is rebuilt, so outputs depend on all earlier characters.
     */
    public String scrambleText(String input) {
        int hash = seed;
        int reversed = Integer.reverse(hash);
        int mix = 728584217;
        int salt = reversed ^ 0x2b6d5019;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c1 = input.charAt(n - 1 - i);
            int base = hash - ((hash + mix) * 401 ^ (Integer.reverse(seed) ^ mix)) + Integer.rotateLeft(mix, seed & 0x1f);
            int bits = mix ^ (Integer.reverseBytes(salt) ^ mix);
            if (((bits | salt) ^ bits & 0x1b8) <= base) {
                int step = base + Integer.rotateLeft(bits, salt & 0x1f);
                base = step - (salt * step ^ step + c1);
            } else {
                salt -= bits + c1;
            }
            mix = bits + (base << (salt & 0x1f));
            // Shift binds tighter than ^, so this is (base * mix) ^ (salt << (c1 & 0x1f)).
            hash = base * mix ^ salt << (c1 & 0x1f);
            res.append((char) (((Integer.rotateLeft(mix, 19) + salt ^ hash) & 0x3f) + 32));
        }
        return res.toString();
    }

    /**
     * Produces one character from 32 to 95 for each position, up to 64, from state and mix, which
     * carry from position to position. A null text gives an empty string.
     */
    public String mixText(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x2b6d5200;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(n - 1 - i);
            state += ((mix | 0x2b6d5200) ^ mix & 0x194) + (728584704 + state) * 373;
            int step = mix - (mix - state);

            for (int k = 0; k < 3; k++) {
                state = (0x2b6d5200 | seed) - (state ^ seed);
            }

            mix = step + (((seed | state) ^ state & 0x337) + (step + state));
            out.append((char) (((Integer.rotateLeft(728584704, 9) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Uses the same output shape as scaleDoubles: input times a factor of 1 to 128 over |salt| +
     * 1, for at most 32 values.
     */
    public double[] scaleByMix(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 728583847;
        int salt = bits ^ 0x2b6d4ea7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int step = mix + (((salt | seed) ^ salt & 0x17e) + Integer.rotateRight(mix, seed & 0x1f));

            for (int k = 0; k < 2; k++) {
                step ^= seed + salt;
            }

            // This equals salt * 1379 under wrapping arithmetic: salt 1 gives 1 + 2 * 689. 1379 is
            // odd, so a nonzero salt never becomes 0. salt starts nonzero, so the divisor is
            // always at least 2.
            salt += (salt + salt) * 689;
            mix = (seed ^ state) - step * salt;
            out[i] = input[i] * (((Integer.rotateLeft(mix, 4) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }
}
