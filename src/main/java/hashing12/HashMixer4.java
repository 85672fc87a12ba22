/*
 * Provides seed-driven scrambling over ints, longs, doubles, bytes, int arrays, matrices, strings,
 * string arrays and maps. Every method builds fresh local state, usually acc, mix and key, from
 * the public seed field and fixed constants. It then walks its input up to a fixed cap (32
 * elements, 64 characters, 16 by 16 cells or 64 sequence items) with wrapping int arithmetic and
 * derives each output from that running state, so results depend on input order. No method writes
 * seed or carries state from one call to the next. Long results put a mixed high word above the
 * unsigned 32 bits of mix.
 */
package hashing12;

import app.hash149.HashMixer14;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic seeded mixing functions over numbers, arrays, strings and maps.
 */
public final class HashMixer4 {
    /**
     * Every method reads this field afresh, so reassigning it changes every later result; no
     * method in the class writes it.
     */
    public int seed = 388031;
    /**
     * Set once by the no-argument constructor and final afterwards.
     */
    public final long salt;

    public HashMixer4() {
        salt = 934000351L;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. mix carries from one element to the next, so each value depends on all earlier steps,
     * while key (seed ^ count) fixes the rotation amount of step for the whole run.
     */
    public List<Long> sequenceLongs(int count) {
        int key = seed ^ count;
        Integer.reverse(key);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int mix = 934000817;
        for (int index = 0; index < limit; index++) {
            int rounds = 2;
            int current;
            // The loop runs twice and each pass assigns seed, so current always ends equal to
            // seed.
            do {
                current = seed;
            } while (--rounds > 0);
            int step = mix ^ current;
            // key & 0x1f keeps the rotation between 0 and 31; the int sum wraps on overflow rather
            // than failing.
            mix += Integer.reverseBytes(mix) ^ step ^ Integer.rotateRight(step, key & 0x1f);
            // Precedence makes the high word key ^ (rotateLeft(mix, 1) + step), shifted left 32
            // and XORed with mix & 0xffffffffL; & binds before ^, and the mask stops a negative
            // mix from sign-extending into the high word, so high word 1 with mix -1 gives
            // 0x1FFFFFFFF.
            list.add(Long.valueOf((long) (key ^ Integer.rotateLeft(mix, 1) + step) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales each of the first 32 values by a factor from the running state; null gives an empty
     * array. The state advances only from seed and the starting constants, never from the values,
     * so two arrays of equal length get the same factor at each position.
     */
    public double[] mixDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934001000;
        int key = reversed ^ 0x37abb968;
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
            int rounds = 3;
            // The while(true) loop with rounds counting down runs its body exactly three times:
            // next is taken before the test, and the loop exits once rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += Integer.rotateRight(mix, key & 0x1f);
                mix ^= acc + acc - key * key;
                rounds = next;
            }
            key = (key | mix) ^ mix & 0x11d;
            acc = (acc - acc * acc | mix) ^ mix & 0x3d9;
            // The multiplier is the low 7 bits plus 1, so 1 to 128, and the divisor |key| + 1 is
            // at least 1. key is cast to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648 instead of staying negative. Low bits 5 and key -3 give value * 6 / 4;
            // NaN stays NaN and zero stays zero.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 11) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Returns running totals: result[i] is the wrapping long sum of the packed words for elements
     * 0..i, so the last entry sums them all. Only the first 32 ints are read, and null gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934000417;
        int key = bits ^ 0x37abb721;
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
            int rotated = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            // (rotated | rotated) is rotated, so the right side is rotated ^ (rotated & 0x51); mix
            // + mix is formed first because + binds tighter than ^.
            mix = mix + mix ^ ((rotated | rotated) ^ rotated & 0x51);
            int selector = rotated ^ key;
            // The low two bits of selector pick one of four updates to key; only branch 3 brings
            // the input value into key, through its byte-reversed form.
            int branch = selector & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    key = Integer.rotateLeft(mix, seed & 0x1f) - selector;
                } else if (branch == 2) {
                    key += (Integer.highestOneBit(seed) ^ rotated) + mix * key;
                } else {
                    delta = (seed + key) * 83 + (Integer.reverseBytes(value) ^ rotated);
                    key ^= delta;
                }
            } else {
                key = key & 0x1f5 ^ (key | key);
                delta = (rotated + rotated) * 807;
                key ^= delta;
            }
            // Precedence makes this rotated ^ (value + mix), and acc carries the input into the
            // next element's rotated.
            acc = rotated ^ value + mix;
            // Puts (rotateLeft(mix, 8) - key) ^ acc in the high word and mix unsigned in the low
            // word, then adds the result to total; the long addition wraps silently.
            total += (long) (Integer.rotateLeft(mix, 8) - key ^ acc) << 32 ^ mix & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Uses the same 1-to-128 over |key| + 1 scaling, but here the state draws on the low 32 bits
     * of each value's IEEE bit pattern, so a factor depends on earlier inputs as well as on
     * position.
     */
    public double[] hashDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934000758;
        int key = reversed ^ 0x37abb876;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, so values that differ
            // only in sign, exponent or upper mantissa bits give the same bitsLow: 1.0 and 2.0
            // both give 0.
            int bitsLow = (int) Double.doubleToLongBits(values[index]);
            // (acc * bitsLow) & 3 takes the low two bits of the wrapped product, so branch is
            // always 0 to 3.
            int branch = acc * bitsLow & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = (key | acc) ^ key & 0x1a7;
                        } else {
                            mix -= acc;
                        }
                    } else {
                        acc = acc * key - (acc + seed);
                    }
                } else {
                    key = Integer.rotateLeft(mix, key & 0x1f);
                }
            } else {
                // mix >> (mix & 0x1f) is an arithmetic shift, so a negative mix fills with ones;
                // the mask keeps the shift count between 0 and 31.
                key ^= seed ^ key ^ mix >> (mix & 0x1f);
            }
            // Runs twice with next equal to 1 and then 0, so the first pass adds key - acc and the
            // second adds key alone.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = mix + key - acc * next;
                rounds = next;
            }
            int folded = acc - (mix - mix * key);
            key ^= seed + acc;
            // bitsLow enters the state here, byte-reversed, so the next element's branch and
            // factor depend on this one.
            mix = folded + (Integer.reverseBytes(bitsLow) ^ folded);
            result[index] = values[index] * (((Integer.rotateLeft(mix, 6) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Scales the first 32 values like the other double methods; each value's low 32 bits steer a
     * three-way update and a signed threshold test before the factor is taken.
     */
    public double[] foldDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934000664;
        int key = reversed ^ 0x37abb818;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bitsLow = (int) Double.doubleToLongBits(values[index]);
            mix ^= key * acc;
            // This parses as (key << (key & 0x1f)) & 3. Any shift of at least 2 clears both low
            // bits, so branch is nonzero only for a shift of 0 or 1; key 7 gives 7 << 7 = 896,
            // whose low bits are 0, so it takes branch 0.
            int branch = key << (key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branches 2 and 3 both land here.
                    acc = (mix | bitsLow) ^ mix & 0x252 ^ key << (bitsLow & 0x1f);
                } else {
                    key = key ^ bitsLow ^ Integer.rotateRight(acc, bitsLow & 0x1f);
                }
            } else {
                acc -= ((seed | mix) ^ mix & 0x1b8) + (acc - acc);
            }
            int shifted;
            // (acc ^ key) >= 13 is a signed test, so any result with the top bit set takes the
            // else path.
            if ((acc ^ key) >= 13) {
                int diff = key - (Integer.highestOneBit(acc) ^ key);
                shifted = Integer.rotateLeft(acc, diff & 0x1f) + (diff ^ Integer.reverse(seed));
            } else {
                shifted = key << (mix & 0x1f);
            }
            // The product by 433 wraps; rotateRight by acc & 0x1f spreads mix's bits by an amount
            // taken from the state.
            int combined = acc + ((shifted + bitsLow) * 433 ^ Integer.rotateRight(mix, acc & 0x1f));
            key = shifted ^ bitsLow + combined;
            acc = combined - mix * mix;
            // The factor is taken after key and acc have absorbed this element, and it uses
            // (rotateLeft(mix, 26) + key) ^ acc.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 26) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int per input element from a running state, then sorts those derived ints with
     * insertion sort; the caller gets the scrambled images in sorted order, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934001194;
        int key = bits ^ 0x37abba2a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // seed does not change here, so the arithmetic shift by seed & 0x1f is the same for
            // every element.
            int state = mix + ((acc >> (seed & 0x1f)) - ((mix | value) ^ mix & 0x327));
            // acc stays fixed in this loop. A round takes the first branch only when state ^ round
            // equals acc exactly; otherwise key is rebuilt from acc and round, so when round 3
            // takes the else path key leaves as (acc + 3) * 555.
            for (int round = 0; round < 4; round++) {
                if ((state ^ round) == acc) {
                    state += Integer.rotateLeft(acc, seed & 0x1f) + ((state | key) ^ state & 0x10c);
                } else {
                    key = (acc + round) * 555;
                }
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes with next equal to 2, 1 and 0; each compares acc - next with key
                // and updates either key or acc.
                if (acc - next <= key) {
                    key -= Integer.rotateRight(state, key & 0x1f);
                } else {
                    acc ^= state - next;
                }
                rounds = next;
            }
            mix = state ^ acc - seed - acc * acc;
            key = key + ((value + acc) * 875 - (Integer.reverseBytes(mix) ^ key)) - (mix >>> (seed & 0x1f));
            // Precedence gives (rotateLeft(mix, 12) - key) ^ acc.
            result[index] = Integer.rotateLeft(mix, 12) - key ^ acc;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int pos;
            // Shifts larger elements one slot right while the strict comparison holds, so equal
            // values never pass each other and the sort is stable; descending flips the
            // comparison. For [3, 1, 2] ascending, 1 moves before 3, then 2 lands between them,
            // giving [1, 2, 3].
            for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // The scan stops one slot before the insertion point, so pos steps back up by one;
            // when current is already in place pos returns to index.
            pos++;
            result[pos] = current;
        }
        return result;
    }

    /**
     * Scales the first 32 values, with a four-way branch on state and mix deciding how temp or mix
     * absorbs each value's low 32 bits.
     */
    public double[] transformDoubles(double[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934001179;
        int key = swapped ^ 0x37abba1b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bitsLow = (int) Double.doubleToLongBits(values[index]);
            // reverse(seed) gives the same value for every element, because seed is not changed in
            // this method.
            int state = key ^ ((acc + mix) * 423 ^ (Integer.reverse(seed) ^ mix));
            int temp = acc - (((state | bitsLow) ^ state & 0x196) + (mix - acc));
            // The low two bits of (state | mix) ^ (state & 0x235) choose the step: 0 adds mix to
            // temp, 1 reworks mix, 2 mixes bitsLow into temp, and 3 adds mix squared.
            int branch = ((state | mix) ^ state & 0x235) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    temp += branch != 2 ? mix * mix : (temp | bitsLow) ^ temp & 0xde;
                } else {
                    mix -= (Integer.reverse(temp) ^ temp) - Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                temp += mix;
            }
            int shifted = (mix >>> (seed & 0x1f)) - (state ^ Integer.reverse(mix));
            int base = seed;
            // The element's bits reach acc both through temp and through (bitsLow + mix) * 63,
            // which wraps.
            acc = Integer.rotateLeft(temp, base & 0x1f) ^ (bitsLow + mix) * 63;
            key = (shifted ^ shifted + base) - (acc >> (acc & 0x1f));
            result[index] = values[index] * (((Integer.rotateLeft(mix, 29) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Passes value through HashMixer14.mixBits on a new instance made per call, then combines the
     * returned bits with seed in a fixed sequence whose length does not depend on the input.
     */
    public int scrambleInt(int value) {
        int mixed = new HashMixer14().mixBits(value);
        int state = seed ^ mixed;
        int key = Integer.bitCount(state) ^ 0x37abb77c;
        // key does not change inside this loop, so the three passes add the same amount and state
        // grows by three times key ^ (key & 0x133).
        for (int round = 0; round < 3; round++) {
            state += (key | key) ^ key & 0x133;
        }
        int base = seed;
        int combined = state ^ key + base + (0x37abb77c ^ mixed);
        // -1073741824 - (combined << 28) is computed first. Only the top four bits of combined <<
        // 28 can be nonzero, and they come from the low four bits of combined.
        int upper = (key ^ -1073741824 - (combined << 28)) + (934000508 - base);
        int product = combined * base - (combined ^ Integer.reverseBytes(base));
        int folded = upper ^ (934000508 + mixed) * 205;
        // Precedence gives (rotateLeft(...) - folded) ^ ((product + 934000508) ^ upper ^ product);
        // every step wraps, so each input maps to some int.
        return Integer.rotateLeft(934000508 - ((mixed + folded) * 469 + ((0x37abb77c | folded) ^ 0x204)), 25) - folded
                ^ (product + 934000508 ^ upper ^ product);
    }

    /**
     * Scales the first 32 values; the value's low 32 bits shift acc into state and enter key and
     * acc after a two-pass key adjustment.
     */
    public double[] warpDoubles(double[] values) {
        int acc = seed;
        int key = Integer.reverseBytes(acc) ^ 0x37abb9ca;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bitsLow = (int) Double.doubleToLongBits(values[index]);
            int state = acc + (acc >> (bitsLow & 0x1f));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes with next equal to 1 and then 0. highestOneBit(next) is 1 and then 0,
                // so the test compares key ^ 1 with 2 and then key with 2.
                if ((Integer.highestOneBit(next) ^ key) != 2) {
                    // The subtracted term (seed + 934001098) * 975 is the same on every pass and
                    // every element, since seed does not change.
                    key ^= ((key | key) ^ key & 0x2a9) - (seed + 934001098) * 975;
                } else {
                    state += (934001098 >> (next & 0x1f)) - (seed + 934001098);
                }
                rounds = next;
            }
            // key ^ bitsLow brings in the element's bits; the rotation amount comes from key's low
            // five bits.
            int rotated = state - (Integer.rotateLeft(state, key & 0x1f) - (key ^ bitsLow));
            int scaled = rotated - (rotated + bitsLow) * 197;
            key += (bitsLow + key) * 419;
            acc = scaled - (scaled - seed ^ (scaled + scaled) * 859);
            // Here the rotated term is a constant, so the factor varies only through key and acc.
            result[index] = values[index] * (((Integer.rotateLeft(934001098, 15) + key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Breaks up to the first 64 characters into chunks, walking them from last to first, so each
     * chunk holds characters in reverse order; null or empty text gives an empty list. Joined, the
     * chunks give the first min(64, length) characters reversed: if the only cut comes after the
     * first step, "abc" becomes ["c", "ba"].
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x37abb9f3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index reads from index limit - 1 down to 0, so for texts longer than 64
            // characters the scan starts at index 63, not at the true end.
            char ch = text.charAt(limit - 1 - index);
            int shifted = mix + (acc << (seed & 0x1f));
            // Precedence gives (shifted - (...)) ^ (934001139 >> (acc & 0x1f)). ch never enters
            // this state or the cut test, so chunk boundaries depend only on seed and position.
            mix = shifted - ((Integer.reverseBytes(acc) ^ acc) - (shifted - seed)) ^ 934001139 >> (acc & 0x1f);
            int rounds = 3;
            do {
                mix ^= 934001139 >> (acc & 0x1f);
                acc = acc + 934001139 ^ mix + mix;
            } while (--rounds > 0);
            builder.append(ch);
            // A chunk ends after this character when bits 0 and 2 of the mixed word are both
            // clear.
            if (((Integer.rotateLeft(934001139, 13) ^ acc ^ mix) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk; the builder is empty only when the
        // last character closed a chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts up to 32 items under generated keys: the trimmed item (null as empty) followed by one
     * or two lowercase hex digits for a value 0..31 from the running state, with keys in
     * first-seen order. Equal items at different positions can get different suffixes, and
     * different items can share a key: "a" with suffix 1a and "a1" with suffix a both give "a1a".
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934000386;
        int key = reversed ^ 0x37abb702;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            // A null item hashes as 0, the same as the empty string.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            key -= acc * mix - (mix ^ key);
            int sum = acc ^ acc + mix;
            int shifted = (key >> (seed & 0x1f)) - (sum ^ sum);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary binds loosest, so the test is (key << (mix & 0x1f)) <= next, and key
                // gains either a sum built from mix and hash or key ^ shifted.
                key += key << (mix & 0x1f) <= next ? (mix + mix) * 277 + (mix + hash) * 751 : key ^ shifted;
                rounds = next;
            }
            // Precedence gives ((key - hash) - (shifted + shifted) * 111) ^ shifted.
            acc = key - hash - (shifted + shifted) * 111 ^ shifted;
            int passes = 2;
            do {
                int base = seed;
                // (acc + base) * 617 >= acc is a signed test on a wrapped product. When it holds
                // acc keeps its value; otherwise mix absorbs acc.
                if ((acc + base) * 617 >= acc) {
                    acc += acc - acc;
                } else {
                    mix += acc * acc - (acc - base);
                }
            } while (--passes > 0);
            String raw = items[index];
            // Masking with 0x1f limits the suffix to 0..31, so toHexString yields "0" to "1f".
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) - key ^ acc) & 0x1f);
            Integer existing = map.get(entryKey);
            // A new key starts at 1; a repeat adds one to the stored count.
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Derives one int per element and orders them with a selection sort.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int acc = seed;
        int mix = 0x37abba89 ^ Integer.reverse(acc);
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // shifts holds acc shifted arithmetically by mix's low five bits and logically by
            // seed's low five bits, one for each round below.
            int[] shifts = new int[2];
            int base = seed;
            int state = acc + base;
            int shift = mix & 0x1f;
            shifts[0] = acc >> shift;
            shifts[1] = acc >>> (base & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round subtracts (seed + state) * 301 and adds (shifts[round] + mix) * 221,
                // all wrapping.
                state -= (seed + state) * 301 - (shifts[round] + mix) * 221;
            }
            // Precedence gives (state | value) ^ (state & 0x3a9) ^ state.
            int folded = (state | value) ^ state & 0x3a9 ^ state;
            mix ^= (folded >> (value & 0x1f)) + Integer.rotateRight(mix, shift);
            result[index] = Integer.rotateLeft(folded, 6) - mix ^ acc;
        }
        // selection sort
        int nextPos;
        // Each pass finds the smallest entry (largest if descending) in result[pos..count) and
        // swaps it into pos; when best is pos the swap changes nothing. For [3, 1, 2] ascending,
        // pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
        for (; pos < count; pos = nextPos) {
            int scan;
            // nextPos is pos + 1, and the for header moves pos to it after the swap.
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                // The strict comparison keeps the first of equal candidates as best.
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int temp = result[pos];
            result[pos] = result[best];
            result[best] = temp;
        }
        return result;
    }

    /**
     * Chunks hold characters in reading order, so joined they give the first min(64, length)
     * characters unchanged. A chunk closes when the low bit of the mixed word is clear; ch never
     * enters the state, so cut points depend only on seed and position.
     */
    public List<String> splitWords(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934001259;
        int key = bits ^ 0x37abba6b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int state = mix ^ mix - key;
            // state and key stay fixed during these four rounds, so only acc moves.
            for (int round = 0; round < 4; round++) {
                acc -= Integer.highestOneBit(state) ^ key ^ (Integer.bitCount(seed) ^ acc);
            }
            int folded = state ^ (Integer.reverse(acc) ^ acc ^ (acc ^ acc));
            int sum = acc + key;
            // The low two bits of sum * 579 choose one of four adjustments to acc or folded.
            int branch = sum * 579 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= acc + acc + sum * 477;
                    } else {
                        acc -= Integer.lowestOneBit(key) ^ folded;
                    }
                } else {
                    folded -= sum * 935;
                }
            } else {
                folded ^= acc - folded;
            }
            mix = folded + (folded * acc - (folded - seed));
            // Precedence gives (key & 0x23) ^ (key | acc).
            key = key & 0x23 ^ (key | acc);
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 11) + key ^ acc) & 1) == 0) {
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
     * Walks the first 32 values from last to first and files value ^ key under a bucket 0..10. The
     * TreeMap returns buckets in ascending numeric order and each list keeps processing order;
     * null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934000851;
        int key = swapped ^ 0x37abb8d3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // count - 1 - index visits count - 1 down to 0, so elements past index 31 are never
            // read.
            int value = values[count - 1 - index];
            int base = seed;
            int state = key & 0x31c ^ (key | acc) ^ (mix ^ base);
            int scaled = state - state * mix;
            // Precedence gives scaled ^ ((mix ^ ((base | scaled) ^ (scaled & 0x14b)) ^ scaled) +
            // (scaled ^ value)); value enters key here.
            key = scaled ^ (mix ^ ((base | scaled) ^ scaled & 0x14b) ^ scaled) + (scaled ^ value);
            mix = Integer.rotateLeft(acc, acc & 0x1f) - ((key | acc) ^ key & 0x24c);
            int rounds = 4;
            // Four passes with no condition, each folding mix and seed into acc and key.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                acc ^= (mix << (mix & 0x1f)) - (key + current) * 983;
                key += (Integer.reverseBytes(current) ^ mix) - ((mix | mix) ^ mix & 0x1d1);
                rounds = next;
            }
            // Clearing the sign bit makes the remainder non-negative: a mixed word of -5 becomes
            // 2147483643, and 2147483643 % 11 is 8.
            int bucket = ((Integer.rotateLeft(mix, 31) + key ^ acc) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is value ^ key, so reading it back needs this step's key.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Counts trimmed items with a 0..31 hex suffix like the string counter above, but each item's
     * hash steers a four-way branch in the state walk.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934000514;
        int key = bits ^ 0x37abb782;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int rotated = mix ^ Integer.rotateRight(mix, acc & 0x1f) - (acc >>> (key & 0x1f));
            int bitsMix = Integer.bitCount(key) ^ key;
            int state = rotated - bitsMix * key;
            // The item's hash sets how far state is shifted before its low two bits pick the
            // branch, so the hash decides the path.
            int shift = hash & 0x1f;
            int branch = state >> shift & 3;
            // total is reset to 1 for every item before the lookup below.
            int total = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key ^= ((bitsMix | state) ^ bitsMix & 0x180) - (bitsMix >>> shift);
                        } else {
                            bitsMix += (bitsMix + hash) * 645 - (state ^ bitsMix);
                        }
                    } else {
                        delta = (key << (state & 0x1f)) - (key - seed);
                        state -= delta;
                    }
                } else {
                    delta = Integer.reverseBytes(hash) ^ state;
                    state -= delta;
                }
            } else {
                state = (Integer.reverseBytes(seed) ^ key) + bitsMix * bitsMix;
            }
            // Precedence gives bitsMix ^ (key + key).
            acc = bitsMix ^ key + key;
            mix = state ^ (Integer.reverseBytes(hash) ^ acc ^ seed + state);
            String raw = items[index];
            // rotateLeft(mix, 1) - key is taken before the XOR with acc, and the result is masked
            // to 0..31.
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 1) - key ^ acc) & 0x1f);
            Integer existing = map.get(entryKey);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Scans the first min(64, length) characters from last to first. Here ch feeds the state
     * through rotation amounts, so cut points depend on the text; a chunk closes when the low
     * three bits of the mixed word are all clear.
     */
    public List<String> splitTokens(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934000904;
        int key = swapped ^ 0x37abb908;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int state = key - (mix + key - Integer.rotateRight(mix, key & 0x1f));
            key = state + ((mix | state) ^ mix & 0x79) + (mix - acc + (Integer.highestOneBit(mix) ^ acc));
            // (key * key) & 3 picks the update; ch enters through a rotation amount of key in
            // branches 0 and 1.
            int branch = key * key & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc -= mix * acc ^ Integer.rotateLeft(key, ch & 0x1f);
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix += key + mix ^ key << (key & 0x1f);
                    } else {
                        mix = seed * key;
                    }
                } else {
                    delta = Integer.reverseBytes(acc) ^ mix;
                    key -= delta;
                }
            } else {
                delta = Integer.rotateLeft(key, ch & 0x1f) - ((seed | key) ^ key & 0x337);
                key -= delta;
            }
            // Three rounds mix key with mix, acc and round, all wrapping.
            for (int round = 0; round < 3; round++) {
                int temp = key ^ ((key | mix) ^ key & 0x378) - Integer.rotateLeft(mix, acc & 0x1f);
                key = temp - ((acc + round) * 775 - (mix - temp));
            }
            builder.append(ch);
            // The test value is (rotateLeft(mix, 21) - key) ^ acc.
            if (((Integer.rotateLeft(mix, 21) - key ^ acc) & 7) == 0) {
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
     * Scales the first 32 values; each value's low 32 bits either match a rotation of key or
     * adjust acc, and three folding rounds then rebuild mix.
     */
    public double[] mapDoubles(double[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934000740;
        int key = bits ^ 0x37abb864;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bitsLow = (int) Double.doubleToLongBits(values[index]);
            int merged = acc | acc;
            // The & terms bind before ^, so state is mix ^ merged ^ (acc & 0xf6) ^ ((acc & 0xf) ^
            // merged).
            int state = mix ^ (merged ^ acc & 0xf6 ^ (acc & 0xf ^ merged));
            // Comparing with bitsLow is the only test on the element's bits; otherwise bitsLow
            // sets a shift of key and is folded into acc.
            if (Integer.rotateLeft(key, acc & 0x1f) == bitsLow) {
                key -= state - key + (state ^ acc);
                Integer.rotateRight(state, state & 0x1f);
            } else {
                acc -= key << (bitsLow & 0x1f) ^ ((bitsLow | acc) ^ acc & 0x12f);
            }
            int folded = seed ^ key;
            for (int round = 0; round < 3; round++) {
                // >>> fills with zeros, so folded >>> n is non-negative for any n from 1 to 31.
                folded += (acc ^ folded) + (folded >>> (key & 0x1f));
            }
            int scaled = (folded + Integer.rotateLeft(folded, key & 0x1f) + key) * 925;
            // scaled + (scaled + scaled) is three times scaled, wrapping: 5 gives 15.
            mix = scaled + (scaled + scaled);
            result[index] = values[index] * (((Integer.rotateLeft(mix, 9) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Derives one int per element and orders them with the same stable insertion sort as sortInts.
     */
    public int[] selectSortIntsMixed(int[] values, boolean descending) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934000524;
        int key = swapped ^ 0x37abb78c;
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
            // Precedence gives key ^ ((key ^ acc) - (mix >> (mix & 0x1f))).
            int state = key ^ (key ^ acc) - (mix >> (mix & 0x1f));
            key = state + mix * state;
            int rounds = 4;
            // Four passes rework key from itself, acc and mix; acc and mix stay fixed inside the
            // loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int temp = key ^ ((key | acc) ^ key & 0x39f ^ (acc ^ mix));
                key = temp - (((temp | temp) ^ temp & 0x387) - (acc - temp));
                rounds = next;
            }
            int diff = acc - (key - mix);
            mix += Integer.reverseBytes(seed) ^ key;
            acc = diff + (mix + mix);
            // Precedence gives (rotateLeft(mix, 8) + key) ^ acc.
            result[index] = Integer.rotateLeft(mix, 8) + key ^ acc;
        }
        // insertion sort
        for (int current = 1; current < count; current++) {
            int pivot = result[current];
            int pos;
            // Same strict shift as sortInts, so equal values keep their order.
            for (pos = current - 1; pos >= 0 && (descending ? result[pos] < pivot : result[pos] > pivot); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = pivot;
        }
        return result;
    }

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + a
     * hex suffix of up to eight digits from the state; the input map is not changed. A null map
     * gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934001205;
        int key = reversed ^ 0x37abba35;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below always has a string;
            // values are converted the same way.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int shifted = (acc >> (hash & 0x1f)) - (mix + key);
            mix = shifted + ((seed | shifted) ^ shifted & 0x244);
            for (int round = 0; round < 3; round++) {
                // ((key | round) ^ (key & 0xab)) >= 26 decides for each round whether key or mix
                // is reworked.
                if (((key | round) ^ key & 0xab) >= 26) {
                    key ^= key - seed ^ Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    mix += ((key | acc) ^ key & 0x185) + (acc >> (seed & 0x1f));
                }
            }
            acc ^= (hash + acc) * 681;
            // toHexString gives eight digits for a negative int and "0" for zero. If two renamed
            // keys coincide, put keeps the later value at the earlier key's position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 10) - key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Files value ^ mix into 16 buckets chosen from the running state, in forward order; the
     * LinkedHashMap orders buckets by first use, not by number.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int acc = seed;
        int mix = 0x37abbabd ^ Integer.reverseBytes(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = seed;
            int shifted = acc >> (base & 0x1f);
            // Parsed as (mix >> (seed & 0x1f)) & 3.
            int branch = mix >> (base & 0x1f) & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= (mix | mix) ^ mix & 0x2c4;
                        } else {
                            acc -= mix + value + (mix << (mix & 0x1f));
                        }
                    } else {
                        shifted = Integer.rotateLeft(acc, acc & 0x1f);
                    }
                } else {
                    mix ^= shifted + shifted - base * acc;
                }
            } else {
                mix ^= (shifted + acc) * 151 ^ acc >> (shifted & 0x1f);
            }
            acc -= Integer.rotateRight(mix, mix & 0x1f);
            // rounds starts at 1, so this loop body runs exactly once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                shifted += acc ^ mix ^ mix << (value & 0x1f);
                int current = seed;
                mix += ((shifted | current) ^ shifted & 0x19e) - (current + acc) * 265;
                rounds = next;
            }
            mix ^= (acc ^ shifted) - (acc + mix);
            // & 0x7fffffff clears the sign so % 16 gives 0..15; for a non-negative int that is its
            // low four bits.
            int bucket = ((Integer.rotateLeft(shifted, 24) - mix ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Combines value with seed in one straight pass; the loop body runs once, and the second test
     * returns.
     */
    public int mixInt(int value) {
        int state = value ^ seed;
        int key = Integer.reverse(state) ^ 0x37abb76b;
        int sum = state + (Integer.lowestOneBit(seed) ^ 0x37abb76b);
        int rotated = Integer.rotateRight(934000491, key & 0x1f) ^ (key + sum) * 327;
        int diff = sum - key;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Precedence gives reverse(seed) ^ key ^ (rotateLeft(rotated, 28) + key).
                return Integer.reverse(seed) ^ key ^ Integer.rotateLeft(rotated, 28) + key;
            }
            int shift = key & 0x1f;
            // Compares key rotated right by its own low five bits with rotated; only the first arm
            // changes key, which is the loop variable the return uses.
            if (Integer.rotateRight(key, shift) == rotated) {
                key += diff - rotated + (diff >> shift);
            } else {
                diff ^= Integer.reverse(key) ^ rotated;
            }
            rounds = next;
        }
    }

    /**
     * Hashes at most a 16 by 16 corner of a jagged matrix into one long: rows in order, and within
     * each row the first 16 cells from right to left, skipping null rows. Null or empty input
     * returns the packed starting state.
     */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934001102;
        int key = reversed ^ 0x37abb9ce;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    // limit - 1 - col reads from cell limit - 1 down to 0; for a row of 20 cells
                    // that is 15 down to 0.
                    int value = rows[row][limit - 1 - col];
                    // The wrapped product (acc + mix) * 773 is compared with the cell: when it is
                    // at least the cell acc grows, otherwise value is folded into key.
                    if ((acc + mix) * 773 >= value) {
                        acc = acc + (acc * mix + (mix ^ key)) + (Integer.rotateLeft(mix, mix & 0x1f) + (value + mix));
                    } else {
                        key ^= value + mix ^ key >>> (key & 0x1f);
                    }
                    int base = seed;
                    acc -= key >>> (base & 0x1f);
                    mix *= key;
                    key = acc - base + ((acc | mix) ^ acc & 0x241);
                }
            }
        }
        // Puts rotateLeft(mix, 28) ^ acc ^ key in the high word and mix unsigned in the low word.
        return (long) (Integer.rotateLeft(mix, 28) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, first to last, into one long through acc, mix and key.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934001294;
        int key = reversed ^ 0x37abba8e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the long into an int by XORing its halves: 0x0000000100000002L gives 2 ^ 1 =
            // 3, and -1L gives 0.
            int folded = (int) (value ^ value >>> 32);
            key = key + acc - key * mix;
            int state = (mix + folded) * 745;
            // Adds seed ^ acc twice; neither changes inside the loop.
            for (int round = 0; round < 2; round++) {
                state += seed ^ acc;
            }
            mix = state ^ Integer.rotateRight(acc, folded & 0x1f) + Integer.rotateLeft(key, state & 0x1f);
            acc = acc + (key >>> (acc & 0x1f) ^ (mix ^ key)) - (mix + folded + ((folded | key) ^ key & 0x3a8));
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int per element and sorts them with a stable insertion sort.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int acc = seed;
        int mix = Integer.reverseBytes(acc) ^ 0x37abb88b;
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
            // acc <= 0 decides whether mix or acc is reworked; both updates use only constants,
            // seed and the current state, not value.
            if (acc <= 0) {
                mix -= 934000779 - mix;
            } else {
                acc -= (Integer.reverseBytes(934000779) ^ acc) - (seed + 934000779);
            }
            // Precedence gives mix ^ (value * mix); value enters only here.
            int product = mix ^ value * mix;
            int diff = product - (934000779 + product);
            mix = diff ^ (diff - acc ^ (Integer.bitCount(diff) ^ 0x37abb88b));
            // A fixed amount is taken from acc for every element, wrapping.
            acc -= 1556409986;
            // The first term is a constant, so each result is that constant ^ acc ^ mix.
            result[index] = Integer.rotateLeft(934000779, 21) ^ acc ^ mix;
        }
        // insertion sort
        for (int current = 1; current < count; current++) {
            int pivot = result[current];
            int pos;
            for (pos = current - 1; pos >= 0 && (descending ? result[pos] < pivot : result[pos] > pivot); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = pivot;
        }
        return result;
    }

    /**
     * Tallies up to the first 64 characters, read last to first, into 12 counters. Each character
     * adds a weight of 1 to 4, from key's low two bits, to a counter picked by the mixed state, so
     * the counters sum to between limit and 4 * limit; empty or null text gives twelve zeros.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934000472;
        int key = bits ^ 0x37abb758;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            if (Integer.rotateLeft(acc, acc & 0x1f) > acc) {
                acc += key * acc;
                key -= mix * acc ^ (Integer.bitCount(seed) ^ mix);
            } else {
                acc -= (acc ^ mix) + mix * key;
            }
            for (int round = 0; round < 2; round++) {
                // acc -= acc - ch leaves acc equal to ch, so after this loop acc holds the
                // character code.
                acc -= acc - ch;
                // In round 0, mix * round is 0, so the first pass XORs in seed * key alone.
                mix ^= mix * round ^ seed * key;
            }
            int state = mix ^ mix - ch;
            mix = state + (state - key) - (acc << (key & 0x1f));
            // Clearing the sign bit and taking % 12 gives an index 0..11 that always fits the
            // array.
            counts[((Integer.rotateLeft(mix, 5) + key ^ acc) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines value with seed in a fixed sequence of two key updates and one final rotation.
     */
    public int twistInt(int value) {
        int state = seed ^ value;
        int key = (Integer.reverse(state) ^ 0x37abb86b) + 934000747;
        int rounds = 2;
        do {
            // rounds is 2 and then 1, never 0, so key - rounds always differs from key and each
            // pass subtracts state + value.
            if (key - rounds != key) {
                key -= state + value;
            } else {
                key ^= 0x37abb86b;
            }
        } while (--rounds > 0);
        int diff = 934000747 - ((value ^ state) + (934000747 - seed));
        int folded = key - (key - diff + (diff ^ key));
        // Precedence gives (rotateLeft(diff + state + (diff >>> (folded & 0x1f)), 6) + folded) ^
        // state.
        return Integer.rotateLeft(diff + state + (diff >>> (folded & 0x1f)), 6) + folded ^ state;
    }

    /**
     * first and second meet only through first ^ second, so swapping them gives the same result.
     */
    public int combinePair(int first, int second) {
        int key = Integer.reverseBytes(first ^ second ^ seed) ^ 0x37abba13;
        int sum = 934001171 + (Integer.lowestOneBit(934001171) ^ key ^ 0x37abba01);
        int rounds = 2;
        // The loop only counts rounds from 2 down to 0 and then returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return key ^ (Integer.rotateLeft(sum, 25) ^ sum - sum);
            }
            rounds = next;
        }
    }

    /**
     * Derives one int per element, shifting by the value's low five bits, and sorts the results
     * with a stable insertion sort.
     */
    public int[] sortIntsShifted(int[] values, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934000941;
        int key = bits ^ 0x37abb92d;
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
            int state = key - (mix - mix) ^ (seed + mix) * 129;
            int shift = state & 0x1f;
            // Parsed as (acc >> shift) != 0; an arithmetic shift of a negative acc stays negative,
            // so every negative acc takes this branch.
            if (acc >> shift != 0) {
                acc -= state >>> shift;
            } else {
                mix += state ^ state;
            }
            int valueShift = value & 0x1f;
            // Precedence gives mix -= (state >>> valueShift) ^ (state * state), where the value's
            // low five bits set the shift.
            mix -= state >>> valueShift ^ state * state;
            key = state + ((acc + acc) * 935 - (acc + mix));
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; each compares key ^ mix with rounds and
            // subtracts either key shifted by valueShift or key squared.
            do {
                key -= (key ^ mix) >= rounds ? key << valueShift : key * key;
            } while (--rounds > 0);
            result[index] = Integer.rotateLeft(mix, 26) - key ^ acc;
        }
        // insertion sort
        for (int current = 1; current < count; current++) {
            int pivot = result[current];
            int pos;
            for (pos = current - 1; pos >= 0 && (descending ? result[pos] < pivot : result[pos] > pivot); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = pivot;
        }
        return result;
    }

    /**
     * Uses the same traversal as hashMatrix, with a four-way branch on (acc + value) * 479, and
     * packs (rotateLeft(mix, 7) ^ acc ^ key) above mix.
     */
    public long hashMatrixAlt(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934000544;
        int key = reversed ^ 0x37abb7a0;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][limit - 1 - col];
                    int sum = acc + value;
                    int branch = sum * 479 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    acc -= (key + key) * 779 - acc * acc;
                                } else {
                                    acc = mix >>> (mix & 0x1f);
                                }
                            } else {
                                // key ^= key ^ value sets key to value.
                                key ^= key ^ value;
                            }
                        } else {
                            key = key - mix + sum * 495;
                        }
                    } else {
                        acc += acc << (key & 0x1f);
                    }
                    // Doubles acc, wrapping, after whichever branch ran.
                    acc += acc;
                    mix = (mix ^ mix + value) + value * key;
                    int temp = key ^ ((acc + key) * 575 ^ (Integer.highestOneBit(mix) ^ mix));
                    key = temp >>> (temp & 0x1f) ^ (mix + acc) * 963;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 7) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps the first 32 bytes to new bytes through a state seeded by tweak ^ seed, so the same
     * bytes with another tweak give other output; null gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int tweak) {
        int state = tweak ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 934000395;
        int key = bits ^ 0x37abb70b;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            // value is a signed byte, -128 to 127, widened to int before the multiply.
            int product = mix ^ key * value;
            int base = seed;
            state -= (key + base) * 571 - (Integer.reverseBytes(base) ^ key);
            // A negative byte still gives a shift of 0..31: -1 & 0x1f is 31.
            int shift = value & 0x1f;
            mix = product + ((value + product) * 385 ^ Integer.rotateLeft(state, shift));
            key -= Integer.rotateLeft(key, shift) ^ (state + state) * 27;
            for (int round = 0; round < 2; round++) {
                // state -= state - seed - key * mix leaves state equal to seed + key * mix, so
                // both passes give the same value.
                state -= state - seed - key * mix;
            }
            // The cast keeps the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(mix, 27) - key ^ state);
        }
        return result;
    }

    /**
     * Maps the first 32 ints one-to-one to mixed ints; each value sets a shift amount and enters
     * state, which then steers two signed tests.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934000674;
        int key = bits ^ 0x37abb822;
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
            // lowestOneBit(mix) is 0 when mix is 0 and otherwise a single bit, which is toggled in
            // acc.
            acc ^= Integer.lowestOneBit(mix);
            int state = (key ^ (key + acc) * 163 + key * acc) + ((seed + mix) * 51 + (acc ^ value));
            int reversedMix = Integer.reverse(acc) ^ acc;
            int shift = value & 0x1f;
            int sum = state + (reversedMix + (mix << shift));
            int merged = acc | mix;
            // Precedence gives ((acc & 0x52) ^ merged) > 1, a signed test.
            if ((acc & 0x52 ^ merged) > 1) {
                mix += (merged ^ acc & 0x35f) + (acc - mix);
            } else {
                mix ^= (mix | 1) ^ mix & 0x7d;
            }
            int adjusted = sum - (acc >>> shift);
            // A signed test on adjusted rotated by seed's low five bits decides whether key is
            // rebuilt from rotations of acc or as adjusted - (adjusted >>> shift).
            if (Integer.rotateLeft(adjusted, seed & 0x1f) > 8) {
                key = adjusted ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateRight(acc, mix & 0x1f));
                mix -= (acc ^ key) - (seed + acc) * 505;
            } else {
                key = adjusted - (adjusted >>> shift);
            }
            result[index] = Integer.rotateLeft(mix, 12) ^ acc ^ key;
        }
        return result;
    }

    /**
     * Combines value with seed in a fixed sequence; the loop adds fixed amounts twice.
     */
    public int foldInt(int value) {
        int state = seed ^ value;
        int key = Integer.bitCount(state) ^ 0x37abbaac;
        // Precedence gives state ^ ((state >>> 12) + (key - value)).
        int folded = state ^ (state >>> 12) + (key - value);
        int shifted = key - (934001324 >> (seed & 0x1f));
        int rounds = 2;
        // base is always seed, so each pass adds the same two amounts and the loop adds each of
        // them twice.
        do {
            int base = seed;
            shifted += 934001324 >>> (base & 0x1f);
            folded += (base | 0x37abbaac) ^ 0x2a0;
        } while (--rounds > 0);
        // Precedence gives folded ^ rotateLeft(...) ^ (shifted - (934001324 << (shifted & 0x1f))).
        return folded ^ Integer.rotateLeft(934001324 - (934000684 + (Integer.highestOneBit(934001324) ^ folded)), 14)
                ^ shifted - (934001324 << (shifted & 0x1f));
    }

    /**
     * Scans up to 32 positions and returns the last index whose derived word equals target, or -1
     * when none does or values is null or empty. The walk is seeded by seed ^ target, so the same
     * array can match at other positions for other targets.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mix = 934000361;
        int key = reversed ^ 0x37abb6e9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix -= (key + key) * 785;
            int temp = key - ((state | key) ^ state & 0x3c7);
            Integer.reverseBytes(seed);
            int shift = temp & 0x1f;
            Integer.rotateRight(mix, shift);
            for (int round = 0; round < 3; round++) {
                // reverse(mix) ^ mix is added three times, each time from the updated mix.
                mix += Integer.reverse(mix) ^ mix;
            }
            key = temp - (Integer.rotateRight(state, shift) + (state - state));
            // Later matches overwrite found and the scan never exits early, so the last match
            // wins.
            if ((Integer.rotateLeft(mix, 7) - key ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs, last to first, into one long.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934000594;
        int key = swapped ^ 0x37abb7d2;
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
            int diff = key - (Integer.bitCount(acc) ^ acc);
            int state = mix ^ (acc ^ mix) + (diff - diff);
            int term;
            // (diff - diff) is 0, so state is mix ^ (acc ^ mix), which is acc; the test then
            // reduces to diff == 0.
            if (diff + acc == state) {
                term = Integer.reverse(folded);
            } else {
                // Otherwise state is shifted right logically by seed's low five bits before the
                // XOR below.
                state >>>= seed & 0x1f;
                term = diff * diff;
            }
            mix = state ^ term;
            int remainder = acc - diff;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Only the else arm changes a variable, XORing a logical shift of remainder into
                // mix.
                if ((Integer.reverseBytes(seed) ^ remainder) <= mix) {
                    remainder += remainder - remainder;
                } else {
                    mix ^= remainder >>> (mix & 0x1f);
                }
                rounds = next;
            }
            // remainder - (remainder - folded) equals folded, so acc takes the element's folded
            // bits.
            acc = remainder - (remainder - folded);
            // key becomes acc shifted right logically by seed & 0x1f, so key is non-negative
            // whenever that shift is at least 1.
            key = acc >>> (seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 5) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales the first 32 values; each value's low 32 bits enter key first and mix last, around
     * four signed-comparison rounds.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int mix = 934000399;
        int key = reversed ^ 0x37abb70f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bitsLow = (int) Double.doubleToLongBits(values[index]);
            key ^= (mix + bitsLow) * 935;
            // Each of four rounds compares acc >> (seed & 0x1f) with mix, then either XORs acc ^
            // mix into key or subtracts (key + round) * 549 from acc.
            for (int round = 0; round < 4; round++) {
                if (acc >> (seed & 0x1f) > mix) {
                    key ^= acc ^ mix;
                } else {
                    acc -= (key + round) * 549;
                }
            }
            // Precedence gives ((mix | key) ^ (key & 0x397)) - (acc - bitsLow).
            mix = ((mix | key) ^ key & 0x397) - (acc - bitsLow);
            result[index] = values[index] * (((Integer.rotateLeft(mix, 5) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Mixes the two ints with seed into a small state, then runs Euclid's algorithm on two
     * positive longs derived from the inputs and returns their greatest common divisor XORed with
     * a mix of the state.
     */
    public long combineToLong(int first, int second) {
        int state = first ^ second ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x37abb9a3;
        // Precedence gives state ^ ((key - 934001059) - ((state | first) ^ (state & 0x3cb))).
        int folded = state ^ key - 934001059 - ((state | first) ^ state & 0x3cb);
        for (int round = 0; round < 4; round++) {
            key ^= Integer.rotateLeft(934001059, 3) ^ key - folded;
        }
        int shift = folded & 0x1f;
        int mixed = 0x37abb9a3 ^ (folded >> 3 ^ Integer.rotateRight(934001059, shift));
        // The low two bits of key ^ first choose one extra adjustment.
        int branch = (key ^ first) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed = Integer.rotateRight(mixed, mixed & 0x1f);
                    } else {
                        mixed -= mixed << (seed & 0x1f);
                    }
                } else {
                    key += Integer.rotateLeft(key, shift) - (seed + folded) * 179;
                }
            } else {
                mixed ^= mixed - mixed;
            }
        } else {
            folded += key ^ folded;
        }
        int combined = mixed + ((key ^ first) + (mixed >>> (key & 0x1f)));
        // Casting to long before Math.abs stops Integer.MIN_VALUE from staying negative: abs of
        // -2147483648L is 2147483648. Adding (folded & 0xff) + 1 makes left at least 1, so neither
        // operand is zero or negative.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        // right has the same bound, from 1 to 2147483904.
        long right = Math.abs((long) second) + (combined & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves right into left and the remainder into right, and when left reaches
            // 0 previous holds the gcd. For 12 and 18: (12, 18), (18, 12), (12, 6), (6, 0), so 6
            // is returned mixed with the state.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the XOR, so a negative term sets
                // all 32 upper bits.
                return previous ^ (folded ^ Integer.rotateLeft(combined, 14) + key);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters in reading order and returns the chunks as an array. ch
     * enters key through merged = key | ch, so cut points depend on the text; a cut follows when
     * the low two bits of the mixed word are clear.
     */
    public String[] splitToArray(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934000975;
        int key = swapped ^ 0x37abb94f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int product = acc + key * acc;
            int rotated = mix + Integer.rotateRight(mix, mix & 0x1f);
            int base = seed;
            int state = product ^ rotated - base + (base + product);
            int merged = key | ch;
            int temp = rotated - (merged ^ key & 0x20d ^ (key & 0x3d1 ^ merged));
            for (int round = 0; round < 2; round++) {
                state -= (temp | state) ^ temp & 0x1d ^ state * temp;
            }
            key = (key ^ state) - Integer.rotateLeft(key, temp & 0x1f);
            acc = state + temp + (key - temp);
            // key ^ key is 0, so mix becomes temp.
            mix = temp - (key ^ key);
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 4) - key ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Sizing the array from the list gives an exact fit, and empty text gives a zero-length
        // array.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Derives one int per element and orders them with a selection sort.
     */
    public int[] selectSortIntsMixed2(int[] values, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934001024;
        int key = bits ^ 0x37abb980;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes: mix changes only when seed ^ acc equals mix; otherwise key loses a
                // rotation of acc.
                if ((seed ^ acc) == mix) {
                    mix = mix & 0x1f0 ^ (mix | value) ^ ((mix | acc) ^ mix & 0x399);
                } else {
                    key -= Integer.rotateRight(acc, mix & 0x1f);
                }
                rounds = next;
            }
            // Precedence groups this as acc ^ ((mix * mix) - (value ^ key)) ^ bitCount(mix) ^
            // ((key + mix) * 261).
            acc = acc ^ mix * mix - (value ^ key) ^ Integer.bitCount(mix) ^ (key + mix) * 261;
            key -= (seed + mix) * 371 - (mix - mix);
            for (int round = 0; round < 2; round++) {
                key = key - (Integer.rotateRight(key, seed & 0x1f) - (mix + acc)) ^ (acc - seed ^ mix * acc);
            }
            result[index] = Integer.rotateLeft(mix, 14) - key ^ acc;
        }
        // selection sort
        int nextPos;
        // Same selection pass as selectSortInts: the extreme of the unsorted tail is swapped into
        // pos.
        for (; pos < count; pos = nextPos) {
            int scan;
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int temp = result[pos];
            result[pos] = result[best];
            result[best] = temp;
        }
        return result;
    }

    /**
     * Reports the last position whose derived word equals target, or -1, like findIndex, but here
     * each element's value feeds key and state.
     */
    public int findIndexMixed(int[] values, int target) {
        int state = seed ^ target;
        int key = Integer.bitCount(state) ^ 0x37abb88b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key += (state - (((key | key) ^ key & 0x2c0) + (Integer.bitCount(key) ^ state))
                    - (seed + 934000779 - (934000779 >> (value & 0x1f)))) * key;
            int lowMix = Integer.lowestOneBit(key) ^ key;
            int base = seed;
            int shifted = lowMix + (key >> (base & 0x1f));
            // 934000779 * base wraps to the same int for every element, and shifted is compared
            // with it to choose the update.
            if (934000779 * base < shifted) {
                int temp = key + (934000779 * value + (Integer.reverseBytes(base) ^ key));
                key = temp - ((934000779 + value) * 685 ^ temp >> 11);
            } else {
                shifted = (shifted + key) * 519 ^ ((key | key) ^ key & 0x40);
            }
            int adjusted = shifted + (shifted - shifted);
            state = adjusted + (Integer.rotateRight(key, adjusted & 0x1f) + (value ^ key));
            // Later matches overwrite found, so the last one wins.
            if ((Integer.rotateLeft(934000779, 21) + key ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Follows the renaming rules of prefixMapKeys (prefix + key + hex suffix, null key and value
     * as "null", input order kept) with a different state walk that uses three rotation amounts
     * per entry.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934000427;
        int key = swapped ^ 0x37abb72b;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // shifts is rebuilt for each entry and supplies one rotation amount per round below.
            int[] shifts = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            mix -= key * hash + seed * key;
            shifts[0] = (hash | acc) ^ acc & 0x201;
            shifts[1] = Integer.bitCount(acc) ^ key;
            shifts[2] = key + acc;
            for (int round = 0; round < 3; round++) {
                key ^= Integer.rotateLeft(mix, shifts[round] & 0x1f) + (seed + mix);
            }
            int shift = acc & 0x1f;
            key ^= Integer.rotateRight(mix, shift) + key * mix;
            acc = (acc >>> shift) - (key >> (key & 0x1f));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 25) + key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters in reading order, cutting when the low two bits of the mixed
     * word are clear; ch is not read by the state, so boundaries depend only on seed and position.
     */
    public List<String> splitChunksMixed(String text) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934001017;
        int key = swapped ^ 0x37abb979;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            if ((key + acc) * 677 == key) {
                key = (mix >>> (seed & 0x1f)) + acc * acc;
            } else {
                key -= seed * key - (mix - mix);
            }
            // Precedence gives (acc * acc) ^ (key - key), which is acc * acc.
            mix = acc * acc ^ key - key;
            int state = acc ^ key - mix - acc * mix;
            acc = state ^ state + state + (state - seed);
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 28) - key ^ acc) & 3) == 0) {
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
     * Combines two ints with seed. The arguments meet as first ^ second in state, but first also
     * enters folded alone, so swapping them can change the result.
     */
    public int combineMixed(int first, int second) {
        int state = second ^ first ^ seed;
        int key = Integer.bitCount(state) ^ 0x37abb765;
        int masked = (state | 0x37abb765) ^ 0x37abb740;
        int base = seed;
        int folded = key - first - (key - base) ^ base * key;
        int rounds = 3;
        // Three passes rotate by masked's low five bits; folded takes a self-rotation of key when
        // the rotated key differs from masked, and otherwise masked grows.
        do {
            int shift = masked & 0x1f;
            if (Integer.rotateRight(key, shift) != masked) {
                folded ^= Integer.rotateRight(key, key & 0x1f);
            } else {
                masked += masked + key + (folded >> shift);
            }
        } while (--rounds > 0);
        int diff = masked ^ key - masked;
        return folded ^ Integer.rotateLeft(diff - (diff >> (seed & 0x1f)), 7) - key;
    }

    /**
     * Folds up to 32 longs, last to first, into one long whose high word is (rotateLeft(mix, 16) -
     * key) ^ acc and whose low word is mix.
     */
    public long hashLongsAlt(long[] values) {
        int acc = seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 934000820;
        int key = swapped ^ 0x37abb8b4;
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
            mix ^= (acc + key) * 599;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = seed;
                // Four passes, each a signed test of acc + seed against next, which is 3, 2, 1 and
                // then 0.
                if (acc + base < next) {
                    acc = acc - key + (base ^ mix);
                } else {
                    key = acc >>> (key & 0x1f);
                }
                rounds = next;
            }
            acc ^= ((key | mix) ^ key & 0xde) - (Integer.reverse(seed) ^ mix);
            // The element reaches the state here, through the bit count of its folded halves.
            key -= Integer.bitCount(folded) ^ acc;
        }
        return (long) (Integer.rotateLeft(mix, 16) - key ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Files value ^ key for the first 32 values, last to first, into buckets 0..14 chosen from the
     * mixed state; buckets appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int mix = 934001184;
        int key = bits ^ 0x37abba20;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            for (int round = 0; round < 2; round++) {
                // mix is fixed here, so two passes give acc = 4 * acc - 3 * mix, wrapping.
                acc += acc - mix;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = key + (mix + value + Integer.rotateRight(key, key & 0x1f)) - mix * mix;
                rounds = next;
            }
            int rotated = Integer.rotateLeft(key, value & 0x1f) + key * value;
            mix = rotated ^ rotated + rotated - (rotated >> (acc & 0x1f));
            key = (key + value) * 789 ^ mix * key;
            // & 0x7fffffff then % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(mix, 2) + key ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Produces min(64, max(0, count)) longs, but count is mixed into the starting state and index
     * into every step, so the list for count 10 need not be a prefix of the list for count 20.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int mix = 934000543;
        int key = bits ^ 0x37abb79f;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int temp = state - (mix - key ^ (key + mix) * 451);
            for (int round = 0; round < 3; round++) {
                // In each of three rounds, mix gains key ^ index whenever temp + key differs from
                // mix.
                if (temp + key != mix) {
                    mix += key ^ index;
                } else {
                    key ^= Integer.highestOneBit(mix) ^ temp;
                }
            }
            int diff = temp - (mix ^ temp ^ temp + index);
            int combined = key ^ (seed ^ diff);
            state = Integer.bitCount(diff) ^ combined ^ diff << (diff & 0x1f);
            key = combined + (Integer.reverse(combined) ^ mix ^ state + index);
            // Puts (rotateLeft(mix, 4) + key) ^ state in the high word and mix unsigned in the low
            // word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) + key ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }
}
