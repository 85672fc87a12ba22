/*
 * Turns ints, longs, doubles, bytes, strings and string maps into scrambled results that depend on
 * the public seed field and fixed constants. Each method builds its own local mixing state from
 * the seed, and sometimes from an argument. It then walks at most 32 array elements or 64
 * characters, folding each one into that state with rotations, xors, shifts and multiplications.
 * Finally it emits per-element outputs (scaled doubles, packed longs, tagged counts, buckets,
 * histograms, chunks) or one folded value. No method writes a field, so calls may run in any
 * order. Apart from mixValue, which first goes through Hasher4, the same seed and input always
 * yield the same output.
 */
package app.hash89;

import app.hash49.Hasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Every method here reads seed and none writes it. Because the field is public and mutable,
     * assigning it between calls changes every later result.
     */
    public int seed = 569364;
    public final long salt;

    public HashMixer4() {
        salt = 931038905L;
    }

    /**
     * Returns at most the first 32 values, each multiplied by a factor in 1..128 and divided by
     * |mix|+1. A null array gives an empty array; for example, a 40-element input gives 32
     * outputs.
     */
    public double[] scaleDoubles(double[] values) {
        // mix starts from the seed's popcount, so seeds with the same number of set bits start
        // from the same mix.
        int bitCount = Integer.bitCount(seed);
        int state = 931039141;
        int mix = bitCount ^ 0x377e87a5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern. For 1.0
            // (0x3FF0000000000000) that leaves 0, so such values contribute nothing through bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shifted = state << (seed & 0x1f);
            state -= state * shifted;
            // Wrapped int subtraction decides this test. With shifted = 0 it holds, but overflow
            // can flip it for large magnitudes, so it is not a plain sign check.
            if (mix - shifted >= mix) {
                shifted += shifted - state;
                mix += shifted - shifted;
            } else {
                state += bits ^ shifted;
            }
            int temp = shifted + (mix - mix);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                temp = (state + mix) * 673;
            }
            // The masked value plus 1 gives a multiplier from 1 to 128. The divisor is at least 1,
            // so it never divides by zero, and taking abs on the double keeps Integer.MIN_VALUE
            // positive (2147483648.0).
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 13) ^ temp ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a fixed sequence of xors, byte reversal, shifts and a
     * four-way branch picked by low bits. The result is a single int, and every step uses wrapping
     * 32-bit arithmetic.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 931039099;
        int key = reverseBytes ^ 0x377e877b;
        int keyShift = key & 0x1f;
        int mixedShift = mixed & 0x1f;
        for (int round = 0; round < 2; round++) {
            state ^= state >>> keyShift;
        }
        // The state terms cancel under xor, so acc starts equal to mixed.
        int acc = state ^ (mixed ^ state);
        int delta = key - ((key ^ value) - acc * acc);
        // Addition binds tighter than &, so this is (delta + value) & 3, always 0..3.
        int branch = delta + value & 3;
        // Branch 0 adds a shifted copy of mixed, 1 rebuilds mixed from acc and the seed, 2
        // subtracts a rotated acc from acc, and 3 xors acc with a masked mix of value.
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed += seed + acc - ((value | delta) ^ delta & 0x3c2);
                    } else {
                        acc ^= (value | acc) ^ acc & 0x2ba;
                    }
                } else {
                    acc -= Integer.rotateLeft(acc, seed & 0x1f);
                }
            } else {
                int seedValue = seed;
                mixed = (acc ^ seedValue) - Integer.rotateRight(acc, seedValue & 0x1f);
            }
        } else {
            mixed += mixed << mixedShift;
        }
        int tail = delta + seed * mixed - (acc ^ acc);
        // Evaluated as (rotateLeft(acc, 25) - tail) ^ mixed, since subtraction binds tighter than
        // xor.
        return Integer.rotateLeft(acc, 25) - tail ^ mixed;
    }

    /**
     * Emits min(64, max(0, n)) packed longs: n = 100 gives 64 entries and n <= 0 gives an empty
     * list. The unclamped n still seeds mixed.
     */
    public List<Long> longSequence(int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int state = 931039526;
        int key = reverse ^ 0x377e8926;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            int rounds = 3;
            // The do-while body runs exactly three times. The else arm triples mixed, so mixed = 5
            // becomes 15.
            do {
                if ((key + mixed) * 707 < mixed) {
                    state += key - seed;
                } else {
                    mixed += mixed + mixed;
                }
            } while (--rounds > 0);
            key ^= Integer.rotateLeft(mixed, idx & 0x1f) + ((mixed | state) ^ mixed & 0x27);
            state -= ((key | mixed) ^ key & 0x91) - Integer.rotateRight(state, seed & 0x1f);
            int sum = mixed + (state - seed);
            int shift = state & 0x1f;
            // The same rotated sum is subtracted four times, so key drops by 4 * rotateRight(sum,
            // shift), modulo 2^32.
            for (int round = 0; round < 4; round++) {
                key -= Integer.rotateRight(sum, shift);
            }
            mixed = (sum + state) * 575 - (key + key);
            // The high 32 bits come from rotateLeft(state, 9) ^ mixed ^ key. The low 32 bits are
            // state masked to unsigned, so a negative state such as -1 fills only the low half
            // with 0xFFFFFFFF instead of smearing ones over the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 9) ^ mixed ^ key) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Emits up to 64 packed longs, clamped the same way as longSequence, with key derived from the
     * popcount of seed ^ n. The mixed, key and state values carry across iterations, so each entry
     * depends on all earlier ones.
     */
    public List<Long> deriveLongs(int n) {
        int mixed = seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int state = 931039302;
        int key = bitCount ^ 0x377e8846;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < limit; idx++) {
            // Parsed as state ^ (mixed << (seed & 0x1f)) because shift binds tighter than xor.
            int spread = state ^ mixed << (seed & 0x1f);
            int shift = spread & 0x1f;
            // Rotating mixed by the low five bits of spread and keeping two bits chooses among
            // three updates. Branch 0 subtracts, branch 1 rebuilds mixed from spread and key, and
            // branches 2 and 3 xor in a shifted mixed.
            int branch = Integer.rotateLeft(mixed, shift) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = mixed >>> (idx & 0x1f);
                } else {
                    mixed = spread - key;
                    delta = (spread | idx) ^ spread & 0x17a;
                }
                mixed ^= delta;
            } else {
                mixed -= Integer.reverse(seed) ^ key ^ Integer.rotateRight(spread, idx & 0x1f);
            }
            // key ^ key is always 0, so this arm runs only when idx is 0. Every later iteration
            // takes the else arm.
            if ((key ^ key) >= idx) {
                key -= seed + mixed + (mixed >>> shift);
                spread -= mixed + spread + (mixed + idx);
            } else {
                mixed -= (key + idx) * 863 + (Integer.highestOneBit(key) ^ mixed);
            }
            int diff = key - (seed ^ mixed ^ mixed * spread);
            int zero = spread - spread;
            int adjusted = diff - zero;
            // Since zero is 0, the expression simplifies to adjusted - adjusted + idx, leaving key
            // equal to idx for the next iteration.
            key = adjusted - (adjusted - idx - zero);
            state = spread - (spread >>> (mixed & 0x1f));
            // Packs (rotateLeft(state, 24) + key) ^ mixed into the high 32 bits and unsigned state
            // into the low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) + key ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies data into a new insertion-ordered map whose keys get the prefix plus a hex suffix;
     * values pass through String.valueOf. A null map returns an empty map, and a null prefix acts
     * as "". Null keys or values become "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> data, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931039568;
        int key = reverse ^ 0x377e8950;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Three rounds that either grow acc or perturb state, depending on a wrapped product
            // compared against acc.
            for (int round = 0; round < 3; round++) {
                if (state * key >= acc) {
                    acc += Integer.bitCount(seed) ^ acc;
                } else {
                    state ^= acc + round;
                }
            }
            int temp = acc - (key - state + (Integer.highestOneBit(seed) ^ acc));
            key -= ((temp | state) ^ temp & 0x18b) - Integer.rotateRight(temp, temp & 0x1f);
            int next = temp - (Integer.bitCount(state) ^ key);
            // The key's String.hashCode enters only here, through h * next, so entries with equal
            // key text and equal running state get equal suffixes.
            acc = ((next | state) ^ state & 0x2d4) + h * next;
            // toHexString gives 1 to 8 lowercase digits, and 8 for negatives. If two entries
            // produce the same new key, the later put replaces the earlier value while keeping the
            // first insertion position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 1) - key ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Places up to 32 values into buckets 0..10 and stores v ^ key rather than v. The
     * LinkedHashMap lists buckets in order of first use, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 931039833;
        int key = reverseBytes ^ 0x377e8a59;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Evaluated as key ^ (key - state), since subtraction binds tighter than xor.
            int diff = key ^ key - state;
            state -= seed + diff - Integer.rotateRight(diff, v & 0x1f);
            int w = (diff | acc) ^ acc & 0x17c ^ (Integer.lowestOneBit(state) ^ state);
            int dec = 2;
            // Runs twice (dec 2 then 1). Each pass xors w into state, then rewrites w from a
            // shifted copy of itself.
            do {
                state ^= w;
                w ^= (w << (acc & 0x1f)) + ((w | acc) ^ w & 0x75);
            } while (--dec > 0);
            int[] parts = new int[3];
            key = w + (state >>> (w & 0x1f));
            int base = state + v;
            parts[0] = base * 33;
            parts[1] = base * 505;
            parts[2] = Integer.rotateLeft(acc, key & 0x1f);
            for (int part = 0; part < 3; part++) {
                key = Integer.reverseBytes(parts[part]) ^ acc;
            }
            acc -= Integer.rotateLeft(acc, state & 0x1f);
            // Masking off the sign bit before % 11 keeps the index in 0..10. For a raw value of -1
            // the mask gives 2147483647, and 2147483647 % 11 = 1.
            int idx = ((Integer.rotateLeft(state, 5) - key ^ acc) & 0x7fffffff) % 11;
            // A bucket list is created only the first time its index appears, so empty buckets
            // never show up as keys.
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(Integer.valueOf(v ^ key));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles but threads key from one element to the next.
     * Output i therefore depends on every earlier input.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 931039526;
        int key = reverseBytes ^ 0x377e8926;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of each double's bit pattern take part in the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int[] parts = new int[3];
            int diff = key - state;
            int seedValue = seed;
            parts[0] = (key | seedValue) ^ key & 0x39f;
            parts[1] = key + diff;
            parts[2] = Integer.rotateRight(diff, seedValue & 0x1f);
            // Subtracts popcount(part) ^ key for each of the three parts in turn.
            for (int part = 0; part < 3; part++) {
                state -= Integer.bitCount(parts[part]) ^ key;
            }
            int temp = diff + (key + key) * 585;
            int stamp = Integer.rotateLeft(key, temp & 0x1f) ^ temp - bits;
            state -= (stamp >> (key & 0x1f)) - (key + bits);
            int next = key - ((Integer.reverse(bits) ^ stamp) - key * key);
            // The new key folds in the current element's bits, which is what chains later elements
            // to this one.
            key = next ^ Integer.rotateLeft(next, next & 0x1f);
            // The multiplier is again 1..128 from seven masked bits. The divisor |key|+1 is at
            // least 1 and computed in double, so no overflow or division by zero occurs.
            out[i] = values[i] * (((Integer.rotateLeft(state, 10) - key ^ stamp - (state + state) * 489) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints of the same count. A null array gives an empty result, and
     * acc, key and state carry between elements.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 931039840;
        int key = reverseBytes ^ 0x377e8a60;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = key ^ Integer.rotateLeft(acc, seed & 0x1f);
            int base = acc + state - (Integer.reverseBytes(state) ^ state);
            int m = base + ((t ^ state) + (Integer.reverseBytes(v) ^ base));
            for (int round = 0; round < 3; round++) {
                // For each of three rounds, if t + round (wrapping) is below 22, state is reset to
                // t ^ v. Otherwise m drops by a masked copy of itself.
                if (t + round < 22) {
                    state = t ^ v;
                } else {
                    m -= (m | round) ^ m & 0x1da;
                }
            }
            // Arithmetic shift of m by its own low five bits is compared with the input value.
            // That choice decides how key is rebuilt.
            if (m >> (m & 0x1f) != v) {
                m ^= (t + state) * 385 ^ seed * state;
                key = Integer.lowestOneBit(m) ^ state;
            } else {
                key = ((v | m) ^ m & 0x47) - (t + m);
            }
            int seedValue = seed;
            acc = m + (Integer.bitCount(seedValue) ^ state ^ key - seedValue);
            // Parsed as (rotateLeft(state, 31) + key) ^ acc.
            out[i] = Integer.rotateLeft(state, 31) + key ^ acc;
        }
        return out;
    }

    /**
     * Counts up to 32 items under tags made of the trimmed item plus one or two hex digits (0..1f)
     * drawn from the running state. A null item uses hash 0 and an empty base. Equal tags
     * accumulate, so ["a", "a"] yields one tag with count 2 only if both suffixes match.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931038981;
        int key = reverse ^ 0x377e8705;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int shift = hash & 0x1f;
            // shift comes from the untrimmed item's hash, so " a" and "a" can steer the mix
            // differently even though their trimmed bases match.
            int w = Integer.rotateRight(state, shift) - (key + state) * 711;
            // Four rounds. The state xor uses w, which is fixed for this item, so it applies
            // reverseBytes(w) ^ w four times in a row.
            for (int round = 0; round < 4; round++) {
                acc ^= (acc ^ hash) - (state - seed);
                state ^= Integer.reverseBytes(w) ^ w;
            }
            state += (state | hash) ^ state & 0x20c;
            acc -= (seed + state) * 295;
            key = (state >>> shift) + w;
            // Branch 0 resets acc from key and state, 1 xors a seed-based delta into state, 2 xors
            // twice state into acc, and 3 xors hash + state against a shifted key into state.
            int branch = (Integer.bitCount(state) ^ key) & 3;
            int counting = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= state + state;
                    } else if (branch != 3) {
                        acc -= (Integer.reverseBytes(acc) ^ acc) - (Integer.reverse(key) ^ key);
                    } else {
                        // Parsed as (hash + state) ^ (key >>> (seed & 0x1f)).
                        delta = hash + state ^ key >>> (seed & 0x1f);
                        state ^= delta;
                    }
                } else {
                    delta = Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.reverse(seed) ^ state);
                    state ^= delta;
                }
            } else {
                acc = (key + state) * 89;
            }
            String raw = items[i];
            // The suffix masks to five bits, so toHexString yields "0" through "1f".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 12) ^ acc ^ key) & 0x1f);
            // A tag already present gets its count bumped; otherwise counting stays 1.
            Integer existing = out.get(tag);
            if (existing != null) {
                counting = 1 + existing.intValue();
            }
            out.put(tag, counting);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. acc never reads the inputs and state is rebuilt from
     * scratch on each pass, so the result depends on the values only through the last element read
     * and on the element count.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x377e894e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // Operator precedence makes the masked term (acc | C) ^ (acc & 0x259).
            acc = acc - ((acc | 0x377e894e) ^ acc & 0x259) + ((seed | 0x377e894e) ^ 0x6efd139e);
            // Each long is folded to 32 bits by xoring its halves before joining acc.
            state = ((int) (v ^ v >>> 32) + acc) * 113;
            for (int round = 0; round < 2; round++) {
                state ^= (state ^ acc) + (seed + acc) * 437;
            }
        }
        // The high half is (rotateLeft(constant, 24) + state) ^ acc. The low half is the fixed
        // constant masked to unsigned, so it is the same for every input.
        return (long) (Integer.rotateLeft(931039566, 24) + state ^ acc) << 32 ^ 931039566 & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles, rebuilding state from the previous state, acc and the seed on each
     * element. bits only shifts the rotation used for the stamp.
     */
    public double[] transformDoubles(double[] values) {
        int acc = seed;
        int state = 0x377e8a8c ^ Integer.reverse(acc);
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t0 = state ^ (Integer.reverseBytes(seed) ^ state ^ acc + state);
            int zero = t0 - t0;
            // Since zero is 0 here, t1 works out to -((0 >> n) + (acc ^ (0 & 0x86))), which is
            // -acc.
            int t1 = zero - ((zero >> (t0 & 0x1f)) + ((zero | acc) ^ zero & 0x86));
            state = (t0 ^ ((t0 | acc) ^ t0 & 0x20) + zero) + ((t1 | t1) ^ t1 & 0xdd);
            int stamp = t1 + (Integer.rotateRight(state, bits & 0x1f) + (acc >> (seed & 0x1f)));
            // Multiplier 1..128 from seven masked bits, divided by |state|+1 taken as a double.
            out[i] = values[i] * (((Integer.rotateLeft(stamp, 28) ^ acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int. first enters both the starting mix and each of
     * the two loop passes, while second enters only the starting mix.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 931038953;
        int key = bitCount ^ 0x377e86e9;
        int acc = mixed - (mixed >>> 9);
        int remaining = 2;
        // remaining goes 2, 1, 0, so the body runs exactly twice before the break.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int seedValue = seed;
            acc += (state ^ first) - ((state | seedValue) ^ state & 0x2a6);
            // state is shifted left by its own low five bits before adding seed and key, so a
            // state with low bits 0 is left unshifted.
            state = (state << (state & 0x1f)) + (seedValue + key);
            remaining = next;
        }
        int total = acc + (state + state);
        // Rotates the combined expression left by 8, adds key, then xors with total.
        return Integer.rotateLeft(((key >>> (seed & 0x1f)) + ((total | total) ^ total & 0x272) ^ state)
                + (Integer.bitCount(total) ^ total), 8) + key ^ total;
    }

    /**
     * Returns running totals: out[i] is minus the sum of the first i+1 packed values, wrapping
     * modulo 2^64. With packed values p0 and p1, out[0] = -p0 and out[1] = -p0 - p1.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 931039815;
        int key = reverseBytes ^ 0x377e8a47;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; i < count; i++) {
            int v = values[i];
            int diff = key - (Integer.reverseBytes(state) ^ key);
            acc ^= diff + state + (Integer.highestOneBit(diff) ^ acc);
            int seedValue = seed;
            int alt = diff ^ (state * diff ^ ((acc | seedValue) ^ acc & 0x2ac));
            // Compares a left-shifted acc against the signed input. Bits shifted out are lost, so
            // large shifts can flip the comparison.
            if (acc << (seedValue & 0x1f) < v) {
                key = (state + seedValue) * 365;
                acc = key * key - (seedValue + state);
            } else {
                key = alt ^ (state + state) * 167 + (state ^ acc);
            }
            state = state - v + (key >>> (state & 0x1f));
            // The packed value puts (rotateLeft(state, 9) - key) ^ acc in the high half and
            // unsigned state in the low half before subtracting it from total.
            total -= (long) (Integer.rotateLeft(state, 9) - key ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Merges two ints with the seed. Shift amounts come from the low five bits of first, and three
     * rounds then move acc or state depending on a masked comparison with diff.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverse(mixed) ^ 0x377e87a6;
        int shift = first & 0x1f;
        // Parsed as (key - (mixed + key - (key << shift))) ^ (mixed >>> shift) ^ ((931039142 +
        // mixed) ^ ((seed | C) ^ 0x2a6)).
        int acc = key - (mixed + key - (key << shift)) ^ mixed >>> shift ^ (931039142 + mixed ^ ((seed | 0x377e87a6) ^ 0x2a6));
        int state = 931039142 - (acc - first);
        int diff = mixed - (Integer.bitCount(mixed) ^ acc);
        for (int round = 0; round < 3; round++) {
            // Each round compares state ^ (state & 0x1e2) combined with the round number against
            // diff. The else arm sets state to diff ^ (diff & 0x17c).
            if (((state | round) ^ state & 0x1e2) < diff) {
                acc += acc + diff - ((acc | first) ^ acc & 0x320);
            } else {
                state = (diff | diff) ^ diff & 0x17c;
            }
        }
        // Rotates diff + acc + (state + seed) * 833 left by 19, subtracts acc, then xors diff.
        return Integer.rotateLeft(diff + acc + (state + seed) * 833, 19) - acc ^ diff;
    }

    /**
     * Counts up to 32 items under trimmed-text-plus-hex tags, like countStrings, with a different
     * state walk. A null item uses hash 0 and an empty base.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 931039815;
        int key = bitCount ^ 0x377e8a47;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            // Because state - state is 0, this equals acc ^ -(bitCount(state) ^ state) ^
            // (bitCount(state) ^ key).
            acc = acc ^ state - state - (Integer.bitCount(state) ^ state) ^ (Integer.bitCount(state) ^ key);
            state ^= state - key;
            // Branch 0 folds the item hash into acc, branch 1 clears masked bits of acc, and
            // branches 2 and 3 both perturb state.
            int branch = (Integer.highestOneBit(state) ^ acc) & 3;
            int counting = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= (state | acc) ^ state & 0x39c ^ acc * state;
                } else {
                    acc -= (acc | acc) ^ acc & 0x357;
                }
            } else {
                acc += hash * acc + (Integer.bitCount(key) ^ state);
            }
            String raw = items[i];
            // Suffix is (rotateLeft(state, 16) + key) ^ acc masked to five bits, so it is hex
            // "0".."1f".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) + key ^ acc) & 0x1f);
            Integer existing = out.get(tag);
            if (existing != null) {
                counting = 1 + existing.intValue();
            }
            out.put(tag, counting);
        }
        return out;
    }

    /**
     * Mixes two ints and the seed into one int. Only first's low five bits set a shift, and first
     * also enters the final combine.
     */
    public int mixPairAlt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 931039766;
        int key = reverseBytes ^ 0x377e8a16;
        Integer.rotateRight(key, key & 0x1f);
        // The subtracted term depends only on seed and mixed, so state drops by four times the
        // same amount.
        for (int round = 0; round < 4; round++) {
            state -= (seed | mixed) ^ mixed & 0x87;
        }
        int product = mixed + mixed * state;
        int diff = product - (state ^ key ^ product >>> (first & 0x1f));
        int alt;
        // state changes in the first arm only when reverseBytes(diff) ^ diff differs from state;
        // otherwise alt is built from diff and first.
        if ((Integer.reverseBytes(diff) ^ diff) != state) {
            alt = key - state;
            state ^= alt - first;
        } else {
            alt = diff + (diff + first);
        }
        int combined = (first | state) ^ state & 0x37f ^ ((alt | key) ^ key & 0x1f0);
        int zero = key - key;
        int tail = zero ^ zero ^ ((combined | state) ^ combined & 0x148);
        // Three-way xor of the combined value, state rotated left by 30, and the tail.
        return combined ^ Integer.rotateLeft(state, 30) ^ tail;
    }

    /**
     * Sorts up to 32 values into buckets 0..6, with the TreeMap listing bucket keys in ascending
     * order. Inputs are read from the last one back to the first, so each bucket's list holds v ^
     * key in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 931039218;
        int key = bitCount ^ 0x377e87f2;
        int k = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (; k < count; k++) {
            // With count = 3, k = 0 reads values[2] and k = 2 reads values[0].
            int v = values[count - 1 - k];
            int remaining = 3;
            // remaining goes 3, 2, 1, so the body runs three times.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(seed) ^ state) >= key) {
                    state = state ^ key ^ ((key | acc) ^ key & 0x6b);
                } else {
                    acc -= state + state + ((seed | acc) ^ acc & 0x2ee);
                }
                remaining = next;
            }
            int temp = state ^ acc * acc - acc * key;
            int seedValue = seed;
            int keyed = key ^ seedValue;
            acc = ((temp | keyed) ^ temp & 0x26c) - (seedValue ^ keyed);
            state = temp + (acc * v + (temp - temp));
            int dec = 2;
            // Two passes: dec is 2 and then 1, so state is xored with keyed ^ 2 and then with
            // keyed ^ 1.
            do {
                acc -= (state + v) * 451;
                state ^= keyed ^ dec;
            } while (--dec > 0);
            key = keyed - (acc * acc - (acc - state));
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(state, 14) + key ^ acc) & 0x7fffffff) % 7;
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                out.put(bucket, bin);
            }
            bin.add(Integer.valueOf(v ^ key));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, picking one of four updates per element from the low bits of state
     * - key.
     */
    public double[] mixDoubles(double[] data) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 931039825;
        int key = reverseBytes ^ 0x377e8a51;
        int j = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        double[] out = new double[count];
        for (; j < count; j++) {
            int b0 = (int) Double.doubleToLongBits(data[j]);
            int product = (key + b0) * 309;
            // Evaluated as (state - key) & 3, giving 0..3.
            int branch = state - key & 3;
            // Branch 0 subtracts shifted and rotated keys, 1 rebuilds key from state and bits, 2
            // adds an arithmetic-shifted key, and 3 grows product from the seed.
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= key + key ^ product + key;
                        } else {
                            product += seed * product - (Integer.lowestOneBit(product) ^ state);
                        }
                    } else {
                        key += key >> (b0 & 0x1f);
                    }
                } else {
                    key = (key + state) * 157 ^ state - b0;
                }
            } else {
                key -= (key >> (seed & 0x1f)) + Integer.rotateRight(key, b0 & 0x1f);
            }
            // Parsed as ((rotateLeft(key, s) - (key >> n) - product * product) ^ (b0 * product)).
            state = Integer.rotateLeft(key, state & 0x1f) - (key >> (b0 & 0x1f)) - product * product ^ b0 * product;
            // Multiplier 1..128 from seven masked bits; the divisor is |key|+1 as a double.
            out[j] = data[j] * (((Integer.rotateLeft(state, 19) + key ^ product) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, walking them from the last read element back to the
     * first.
     */
    public long hashLongsAlt(long[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 931039407;
        int key = bitCount ^ 0x377e88af;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // With count = 3, i = 0 reads data[2].
            long bits = data[count - 1 - i];
            for (int round = 0; round < 2; round++) {
                int seedValue = seed;
                if (((state | seedValue) ^ state & 0x38) == acc) {
                    key += (state + state) * 643 - (Integer.bitCount(key) ^ state);
                } else {
                    key ^= seedValue * state;
                }
            }
            // Parsed as (acc - state) ^ (int) (bits ^ (bits >>> 32)), which xors the long's two
            // halves.
            int diff = acc - state ^ (int) (bits ^ bits >>> 32);
            int rotated = Integer.rotateLeft(diff, diff & 0x1f) ^ diff * diff;
            key = rotated + ((Integer.bitCount(seed) ^ diff) + (rotated ^ rotated));
            int temp = diff + (Integer.bitCount(acc) ^ diff);
            // 0x160 has its two low bits clear, so masking it out leaves the low two bits
            // unchanged: branch is simply acc & 3.
            int branch = ((acc | acc) ^ acc & 0x160) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    temp -= (seed + temp) * 569 - (acc + key);
                } else {
                    key = Integer.lowestOneBit(temp) ^ temp ^ ((temp | acc) ^ temp & 0x23d);
                }
            } else {
                acc += (key + key) * 591;
            }
            state = temp - (seed * key ^ Integer.rotateRight(key, acc & 0x1f));
        }
        // High half is (rotateLeft(state, 8) + key) ^ acc; low half is state as unsigned.
        return (long) (Integer.rotateLeft(state, 8) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes at most the first 64 characters of data together with value and the seed. It reads
     * them last to first, so "abc" is visited as c, b, a, and null data acts as "".
     */
    public int hashString(String data, int value) {
        int mixed = value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 931039355;
        int acc = reverseBytes ^ 0x377e887b;
        if (data == null) {
            data = "";
        }
        int limit = Math.min(data.length(), 64);
        int i = 0;
        while (i < limit) {
            char c = data.charAt(limit - 1 - i);
            Integer.rotateRight(acc, mixed & 0x1f);
            // The char widens to an int before its bytes are reversed, so only the two high-order
            // bytes of the result can be nonzero.
            int swapped = Integer.reverseBytes(c) ^ acc;
            // state ^ state cancels, leaving mixed = state >>> (seed & 0x1f). That is nonnegative
            // whenever the shift is nonzero, so the first branch is taken.
            mixed = state ^ state ^ state >>> (seed & 0x1f);
            if (state - state <= mixed) {
                state += Integer.bitCount(c) ^ state;
            } else {
                state -= ((mixed | state) ^ mixed & 0x165) + state;
            }
            i++;
            // acc is rebuilt each step from the byte-swapped char and (c + state) * 377.
            acc = swapped - (c + state) * 377;
        }
        // Parsed as (rotateLeft(state, 7) - acc) ^ mixed.
        return Integer.rotateLeft(state, 7) - acc ^ mixed;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying acc, key and state across elements and picking an
     * update from the low bits of key ^ v.
     */
    public int[] mixIntsAlt(int[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931039355;
        int key = reverse ^ 0x377e887b;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // Three rounds. key grows from (state + key) * 733, while state is set to seed ^ acc
            // each time.
            for (int round = 0; round < 3; round++) {
                key = (state + key) * 733;
                state = seed ^ acc;
            }
            int base = state ^ Integer.reverse(acc);
            int seedValue = seed;
            int temp = base + ((acc | seedValue) ^ acc & 0x22b);
            int m = temp - ((temp | acc) ^ temp & 0x31d);
            // Branch 0 adds acc * m minus (key - v) to key, 1 adds (acc + v) * 79 to m, 2
            // subtracts m * v from acc, and 3 sets key to -seed * m.
            int branch = 3 & (key ^ v);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key = (key ^ key) - seedValue * m;
                    } else {
                        acc -= m * v;
                    }
                } else {
                    m += (acc + v) * 79;
                }
            } else {
                key += acc * m - (key - v);
            }
            // Parsed as m + ((m << (v & 0x1f)) ^ ((m + m) * 781)).
            state = m + (m << (v & 0x1f) ^ (m + m) * 781);
            out[i] = Integer.rotateLeft(state, 30) - key ^ acc;
        }
        return out;
    }

    /**
     * Returns running totals of negated packed values, like cumulativeLongs, wrapping modulo 2^64.
     * A null array gives an empty array.
     */
    public long[] cumulativeLongsAlt(int[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931038984;
        int key = reverse ^ 0x377e8708;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            // state is xored with itself shifted left by its own low five bits.
            state ^= state << (state & 0x1f);
            int sum = acc + (v + state ^ key + state);
            // sum | sum is sum, so acc becomes -((sum & 0x48) ^ sum).
            acc = state - state - (sum & 0x48 ^ (sum | sum));
            Integer.rotateLeft(key, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                Integer.highestOneBit(acc);
            }
            key = (state | state) ^ state & 0xd6;
            // Branch 0 lowers state, 1 rebuilds acc from key and state, 2 xors acc - state into
            // key, and 3 adds key's bits to acc.
            int branch = (Integer.bitCount(acc) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= Integer.reverse(acc) ^ key;
                        } else {
                            acc += (Integer.lowestOneBit(key) ^ key) + (acc ^ acc);
                        }
                    } else {
                        key ^= acc - state;
                    }
                } else {
                    acc = (Integer.bitCount(key) ^ state) + (key + key) * 91 ^ acc;
                }
            } else {
                state -= (acc >>> (key & 0x1f)) - (Integer.bitCount(state) ^ acc);
            }
            // Subtracts a long packing (rotateLeft(state, 10) - key) ^ acc in the high half and
            // unsigned state in the low half.
            total -= (long) (Integer.rotateLeft(state, 10) - key ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into new bytes, mixing each with value, the seed and state carried over
     * from the previous byte.
     */
    public byte[] mixBytes(byte[] data, int value) {
        int mixed = value ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 931039724;
        int key = bitCount ^ 0x377e89ec;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int q = 0; q < count; q++) {
            byte current = data[q];
            int seedValue = seed;
            int base = state + (state >>> (seedValue & 0x1f));
            // current is a signed byte, so 0xFF enters base * current as -1.
            int acc = base ^ (seedValue * key ^ base * current);
            for (int round = 0; round < 3; round++) {
                // For round 0 this is false. For rounds 1 and 2 it is true only when acc - round
                // overflows: with acc = Integer.MIN_VALUE and round 1, the difference wraps to
                // MAX_VALUE, which is greater than acc.
                if (acc - round > acc) {
                    mixed ^= (acc >>> (acc & 0x1f)) + (Integer.lowestOneBit(mixed) ^ mixed);
                } else {
                    int shift = mixed & 0x1f;
                    acc += (mixed >>> shift) + (mixed << shift);
                }
            }
            state = acc + (acc + acc) * 893;
            mixed += (current | key) ^ key & 0xd7;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[q] = (byte) (Integer.rotateLeft(state, 30) + key ^ mixed);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, with key, acc and state carried across elements.
     */
    public int[] mixIntsTwo(int[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 931039103;
        int key = reverseBytes ^ 0x377e877f;
        int i = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int v = data[i];
            int temp = key + (Integer.reverse(key) ^ key) + (seed ^ state);
            acc ^= ((state | acc) ^ state & 0xc2) - Integer.rotateLeft(temp, temp & 0x1f);
            // Wrapping subtraction: the test holds when seed is negative and no overflow occurs,
            // but overflow can flip it either way.
            if (state - seed > state) {
                int shift = acc & 0x1f;
                temp = (v + state) * 413 + Integer.rotateLeft(acc, shift);
                acc += Integer.rotateLeft(state, shift) ^ temp * acc;
            } else {
                // Arithmetic shift right by state's own low five bits keeps the sign, so a
                // negative state stays negative.
                state >>= state & 0x1f;
            }
            key = temp ^ (state + state) * 823 ^ ((seed | state) ^ state & 0x235);
            // Parsed as (rotateLeft(state, 21) - key) ^ acc.
            out[i] = Integer.rotateLeft(state, 21) - key ^ acc;
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, walking the input from its last used
     * character back. Null acts as "" and gives "".
     */
    public String scrambleString(String data) {
        int reverse = Integer.reverse(seed);
        int state = 931039256;
        int key = reverse ^ 0x377e8818;
        if (data == null) {
            data = "";
        }
        int limit = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(limit - 1 - i);
            int rotated = Integer.rotateRight(key, state & 0x1f);
            key += (Integer.bitCount(seed) ^ key) + (key + key);
            int doubled = rotated + rotated;
            int scaled = doubled - c * doubled;
            int seedValue = seed;
            state = state - ((state + state) * 441 - (key << (c & 0x1f))) + (key - seedValue);
            // Six masked bits plus 32 put every output char in 32..95, from space to underscore.
            sb.append((char) (((Integer.rotateLeft(state, 23) + key ^ (scaled ^ (scaled ^ seedValue ^ scaled + key))) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 ints and returns the index of the last element whose derived value equals
     * target. It returns -1 if none matches or data is null; with matches at 2 and 5 it returns 5.
     */
    public int findMatchIndex(int[] data, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 931039025;
        int key = reverseBytes ^ 0x377e8731;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int diff = state - ((state << (mixed & 0x1f)) + (Integer.lowestOneBit(mixed) ^ state));
            mixed += mixed >> (key & 0x1f);
            int seedValue = seed;
            state = (diff + (mixed + seedValue ^ (key + mixed) * 213) ^ Integer.rotateRight(mixed, seedValue & 0x1f)) - (mixed - key);
            if (Integer.rotateRight(state, state & 0x1f) != state) {
                mixed -= (mixed + v) * 573;
                key ^= (key + mixed) * 45;
            } else {
                state -= seed + mixed - state * mixed;
            }
            // remaining goes 3, 2, 1 and next goes 2, 1, 0, so three passes subtract mixed + v
            // from key and add state - next to mixed.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                key -= mixed + v - (state - state);
                mixed += state - next;
                remaining = next;
            }
            // A later match overwrites idx, and the scan never stops early.
            if ((Integer.rotateLeft(state, 11) - key ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Fills seven slots from at most 64 characters. Each step adds 1 to 4 to one slot, so for
     * "abc" the slot total lies between 3 and 12.
     */
    public int[] histogramMod7(String data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931039177;
        int key = reverse ^ 0x377e87c9;
        if (data == null) {
            data = "";
        }
        int limit = Math.min(data.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < limit; i++) {
            data.charAt(limit - 1 - i);
            // Parsed as state + ((acc - key) - state * acc).
            state += acc - key - state * acc;
            int temp = acc ^ (acc ^ acc);
            Integer.highestOneBit(temp);
            for (int round = 0; round < 3; round++) {
                temp += state ^ temp;
            }
            acc = (temp | key) ^ key & 0xb3;
            // Clearing the sign bit before % 7 keeps the slot in 0..6, and (key & 3) + 1 is the
            // weight added.
            out[((Integer.rotateLeft(state, 13) - key ^ acc) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Fills 11 slots from at most 64 characters read last to first, adding 1 to 4 per character.
     */
    public int[] histogramMod11(String data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 931039165;
        int key = reverseBytes ^ 0x377e87bd;
        if (data == null) {
            data = "";
        }
        int limit = Math.min(data.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < limit; i++) {
            char c = data.charAt(limit - 1 - i);
            // key grows from itself plus state, then state drops by key squared, so both change
            // before the three inner passes.
            key += (key + state) * 577;
            state -= key * key;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Each of the three passes either sets acc to key * state or lowers it by 2 * key,
                // depending on how key compares with reverseBytes(seed) ^ key.
                if ((Integer.reverseBytes(seed) ^ key) > key) {
                    acc = key * state;
                } else {
                    acc -= key + key;
                }
                remaining = next;
            }
            // Parsed as acc ^ ((acc >>> (c & 0x1f)) + (state ^ acc)). The char's low five bits
            // choose the shift.
            int temp = acc ^ (acc >>> (c & 0x1f)) + (state ^ acc);
            acc = temp & 0x78 ^ (seed | temp);
            // Slot is in 0..10 after clearing the sign bit; the weight is (key & 3) + 1.
            out[((Integer.rotateLeft(state, 28) ^ acc ^ key) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived value equals target, or -1,
     * like findMatchIndex with a different walk.
     */
    public int findIndexAlt(int[] data, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 931039098;
        int key = bitCount ^ 0x377e877a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int diff = (key ^ key >>> (key & 0x1f)) - (mixed ^ state);
            int sum = diff + (diff ^ v);
            mixed += (mixed | sum) ^ mixed & 0x386;
            Integer.reverse(seed);
            key = sum - mixed - (sum ^ v);
            for (int round = 0; round < 4; round++) {
                key = state << (seed & 0x1f);
            }
            // Evaluated as (key - mixed) & 3. Branch 0 updates state, 1 adds a rotated term to
            // mixed, and 2 and 3 xor v ^ key into mixed.
            int branch = key - mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed ^= v ^ key;
                } else {
                    mixed += key + key ^ Integer.rotateRight(mixed, key & 0x1f);
                }
            } else {
                state += v ^ state ^ (mixed + mixed) * 829;
            }
            // A later match overwrites idx, so duplicates report the last position.
            if ((Integer.rotateLeft(state, 24) - key ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Runs a through Hasher4.mixInt on a new instance, then mixes the result with the seed into
     * one int.
     */
    public int mixValue(int a) {
        int hashed = new Hasher4().mixInt(a);
        int mixed = seed ^ hashed;
        int key = Integer.reverse(mixed) ^ 0x377e8741;
        int seedValue = seed;
        int acc = key + seedValue - Integer.rotateLeft(mixed, seedValue & 0x1f) - (Integer.lowestOneBit(key) ^ 0x377e8741);
        int product = (acc + hashed) * 173;
        // The branch comes from rotating a fixed constant by product's low five bits and keeping
        // two bits.
        int branch = Integer.rotateLeft(931039041, product & 0x1f) & 3;
        int result;
        if (branch != 0) {
            if (branch != 1) {
                result = product + ((seed ^ 0x377e8741) + acc * hashed);
            } else {
                int current = seed;
                result = product - ((product + current) * 863 + (acc >>> (current & 0x1f)));
            }
        } else {
            result = product * hashed - acc * hashed;
        }
        // This test reads only seed and constants, so for a given seed every call takes the same
        // arm.
        if (((seed | 0x377e8741) ^ 0x141) > 931039041) {
            int temp = acc + ((Integer.reverse(result) ^ result) + (931039041 + acc) * 971);
            acc = temp + (temp - result);
        } else {
            result ^= 931039041 + hashed;
        }
        // Parsed as rotateLeft(rotateLeft(acc, result & 0x1f) ^ (seed + result), 29) ^ acc ^
        // result.
        return Integer.rotateLeft(Integer.rotateLeft(acc, result & 0x1f) ^ seed + result, 29) ^ acc ^ result;
    }

    /**
     * Scales up to 32 doubles. key stays at its starting value for the whole call, so every
     * element uses the same divisor |key|+1.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931039468;
        int key = reverse ^ 0x377e88ec;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The low 32 bits of the double's pattern are offset by key before mixing.
            int bits = (int) Double.doubleToLongBits(values[i]) + key;
            for (int round = 0; round < 2; round++) {
                state ^= state << (seed & 0x1f);
            }
            // Four passes with next running 3, 2, 1, 0. Each pass reassigns state from bits, key
            // and next, so the pass with next = 0 sets the value used below.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = bits * 553 + (((key | next) ^ key & 0x2ee) - (key << (seed & 0x1f)));
                remaining = next;
            }
            state = (state - bits ^ (Integer.reverseBytes(acc) ^ acc)) * key;
            // Multiplier 1..128 from seven masked bits, divided by |key|+1.
            out[i] = values[i] * (((Integer.rotateLeft(state, 1) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, kept in order, into consecutive chunks. Joining the chunks
     * gives back exactly those characters, and empty or null input yields an empty list.
     */
    public List<String> splitChunks(String data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931039296;
        int key = reverse ^ 0x377e8840;
        if (data == null) {
            data = "";
        }
        int n = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = data.charAt(i);
            int temp = key ^ (state >> (c & 0x1f)) - (state - acc);
            // Parsed as state + ((state | temp) ^ (state & 0x15d)) - (state + c).
            state += ((state | temp) ^ state & 0x15d) - (state + c);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes, each either lowering acc by the char code or adding a masked temp
                // to state.
                if (temp + state >= next) {
                    acc -= c;
                } else {
                    state += (temp | state) ^ temp & 0x151;
                }
                remaining = next;
            }
            if ((temp ^ c) <= state) {
                temp = temp + (Integer.lowestOneBit(seed) ^ state ^ temp * state) + (Integer.reverse(c) ^ acc);
            } else {
                acc = acc * temp ^ seed + state;
            }
            key = temp + (Integer.bitCount(temp) ^ temp);
            builder = builder.append(c);
            // A chunk ends after the current char when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(state, 11) ^ acc ^ key) & 5) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever remains after the last cut becomes the final chunk, so no character is dropped.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Counts up to 32 items under trimmed-text-plus-hex tags, like countStrings, with a different
     * state walk. Null items give an empty base and shift 0.
     */
    public Map<String, Integer> countStringsAlt(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 931039010;
        int key = reverse ^ 0x377e8722;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            // Only the low five bits of the untrimmed item's hash take part, as a rotation amount.
            int shift = (item == null ? 0 : item.hashCode()) & 0x1f;
            key += ((state | key) ^ state & 0x17b) - Integer.rotateLeft(acc, shift);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four rounds. The xored term depends on acc and key, which stay fixed inside the
                // loop, so the same value is xored four times.
                state ^= ((acc | acc) ^ acc & 0x3af) - ((key | key) ^ key & 0x316);
            }
            acc ^= Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateLeft(state, shift);
            state -= (acc + key) * 521 - (acc >> (key & 0x1f));
            String raw = items[i];
            // Suffix is (rotateLeft(state, 30) + key) ^ acc masked to five bits, so it is hex
            // "0".."1f".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) + key ^ acc) & 0x1f);
            Integer existing = out.get(tag);
            int counting = 1;
            if (existing != null) {
                counting = 1 + existing.intValue();
            }
            out.put(tag, counting);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long through state. Empty or null input returns a long built
     * from the starting state, acc and key.
     */
    public long hashLongsFolded(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 931039538;
        int key = bitCount ^ 0x377e8932;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // Xoring the high half into the low half folds 64 bits to 32; 0x0000000100000002L
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int temp = Integer.rotateLeft(state, key & 0x1f) + (key & 0x13 ^ (seed | key)) - (acc >> (folded & 0x1f));
            int rounds = 4;
            // The do-while body runs four times. The arm depends on whether rotating acc by the
            // seed's low five bits changes it.
            do {
                if (Integer.rotateRight(acc, seed & 0x1f) != acc) {
                    temp += (temp + folded) * 569;
                } else {
                    temp = Integer.rotateRight(state, temp & 0x1f) - (temp ^ acc);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 2; round++) {
                state -= (temp + acc) * 287 - (acc ^ state);
            }
            // Parsed as (state & 0x6f) ^ (state | acc).
            state = state & 0x6f ^ (state | acc);
            // A value xored with itself is 0, so key is 0 after each element; for empty input key
            // keeps its starting value.
            key = state ^ state;
        }
        // High half is rotateLeft(state, 24) ^ acc ^ key; low half is unsigned state.
        return (long) (Integer.rotateLeft(state, 24) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies data into a new insertion-ordered map with the prefix and a hex suffix added to each
     * key, like prefixKeys, using a different state walk. A null map returns an empty map, and a
     * null prefix acts as "".
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> data, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 931039153;
        int key = bitCount ^ 0x377e87b1;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int temp = key + acc * state;
            // Two rounds, each reducing temp by a masked mix and then reducing acc by state.
            for (int round = 0; round < 2; round++) {
                temp -= (acc | state) ^ acc & 0x326;
                acc -= state;
            }
            state = state * acc ^ (Integer.reverse(h) ^ acc);
            acc += (Integer.highestOneBit(h) ^ temp) + (Integer.bitCount(seed) ^ state);
            key = temp + ((acc + state) * 173 - (temp + temp));
            // The suffix is the hex of (rotateLeft(state, 20) + key) ^ acc. A later entry with the
            // same resulting key replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 20) + key ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running xors: out[i] is the xor of all packed values up to i, so feeding the same
     * packed value twice cancels it out.
     */
    public long[] cumulativeLongsXor(int[] values) {
        int acc = seed;
        int state = 0x377e86d3 ^ Integer.reverse(acc);
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; i < count; i++) {
            int v = values[i];
            int diff = acc ^ state - v;
            int rounds = 3;
            while (--rounds > 0) {}
            int product = state * v;
            // Parsed as ((diff - (state + diff)) >>> (v & 0x1f)) ^ (state - state).
            int temp = diff - (state + diff) >>> (v & 0x1f) ^ state - state;
            acc = temp + (Integer.reverseBytes(temp) ^ product);
            // The low half is product masked to unsigned; the high half is rotateLeft(product, 23)
            // ^ acc ^ state.
            total ^= product & 0xffffffffL ^ (long) (Integer.rotateLeft(product, 23) ^ acc ^ state) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values, then insertion-sorts them ascending, or descending when
     * the flag is set. A null input gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 931038911;
        int key = reverseBytes ^ 0x377e86bf;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int sortIndex;
        while (true) {
            // sortIndex is set to 1 before each bound check, so the sort below always starts at
            // index 1; with 0 or 1 elements it does nothing.
            sortIndex = 1;
            if (i >= count) {
                break;
            }
            int v = values[i];
            // Branch 0 multiplies state into key, 1 xors rotated state and key into key, and 2 and
            // 3 leave state as it was, since key ^ key is 0.
            int branch = (Integer.highestOneBit(acc) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += key ^ key;
                } else {
                    key ^= Integer.rotateLeft(state, key & 0x1f) ^ Integer.rotateRight(key, acc & 0x1f);
                }
            } else {
                key += state * key;
            }
            state += (key | key) ^ key & 0xc7 ^ acc + key;
            int temp = acc ^ (seed ^ key);
            acc = key + state - (Integer.lowestOneBit(state) ^ key) + ((key >> (key & 0x1f)) + (temp + temp));
            key -= ((state | v) ^ state & 0x89) + Integer.rotateLeft(state, acc & 0x1f);
            int rounds = 2;
            // Two passes, each reducing key by a masked, scaled mix and then state by acc + key.
            do {
                key -= (seed | state) ^ state & 0x147 ^ (state + key) * 961;
                state -= acc + key;
            } while (--rounds > 0);
            // Each output is rotateLeft(state, 26) ^ acc ^ key before sorting.
            out[i] = Integer.rotateLeft(state, 26) ^ acc ^ key;
            i++;
        }
        // insertion sort, descending or ascending
        for (; sortIndex < count; sortIndex++) {
            int current = out[sortIndex];
            int pos;
            // Larger elements (or smaller ones when descending) shift right one slot. Equal
            // elements never move past each other, so [3, 1, 2] ascending becomes [1, 2, 3].
            for (pos = sortIndex - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            // pos stopped one slot left of the insertion point, hence the increment before storing
            // current.
            out[pos] = current;
        }
        return out;
    }
}
