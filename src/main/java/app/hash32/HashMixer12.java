/*
 * Deterministic 32-bit mixing that turns ints, longs, doubles, bytes, strings, arrays, grids and
 * maps into derived ints, packed longs, scaled arrays, scrambled text, bucket counts, chunk lists
 * and keyed maps. Every method starts its local accumulators from the public state field plus
 * fixed constants. It then runs a few rounds of rotations, shifts, multiplies and xors per input
 * element, carrying the accumulators from one element to the next. No method assigns state, so the
 * same arguments and the same state give the same result. Inputs are capped at 32 array elements,
 * 64 characters or 16 by 16 grid cells, and null inputs act as empty.
 */
package app.hash32;

import app.hash120.MixHasher2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over numbers, strings, arrays and maps,
 * all seeded from {@link #state}.
 */
public final class HashMixer12 {
    /**
     * Every method reads this field as the starting point of its mixing, several times per call
     * and not only at entry. It is public and mutable, so changing it changes all later results.
     */
    public int state = 586813;
    public final long seed;

    /**
     * Only seed is assigned here; state keeps its field initializer.
     */
    public HashMixer12() {
        seed = 855095786L;
    }

    /**
     * Mixes two ints into one, keyed by state. Both start in key = left ^ right ^ state, but left
     * is used again on its own later, so swapping the arguments can change the result. Each of the
     * four rounds either flips key by a constant or folds the byte-reversed state into rev. The
     * choice compares key - rev with the round number, and that difference wraps, so a large key
     * minus a negative rev can come out negative.
     */
    public int combine(int left, int right) {
        int key = right ^ left ^ state;
        int rev = Integer.reverse(key) ^ 0x32f7bb8f;
        for (int round = 0; round < 4; round++) {
            if (key - rev <= round) {
                key ^= 0x65ef771e;
            } else {
                rev = (rev ^ Integer.reverseBytes(state)) - 1710192414;
            }
        }
        // Only the low five bits of left pick the rotation, so left = 33 rotates by 1, the same as
        // left = 1.
        int base = 855096207 - (Integer.rotateRight(855096207, left & 0x1f) + (rev + left));
        int mixed = rev + (Integer.reverse(left) ^ key);
        int rotated = base - Integer.rotateLeft(key, key & 0x1f);
        // Additive operators bind tighter than ^, so the last operand is mixed - (base >>> (mixed
        // & 0x1f)), an unsigned shift of 0 to 31 places.
        return Integer.rotateLeft(Integer.lowestOneBit(key) ^ rotated ^ rotated, 26) ^ key ^ mixed - (base >>> (mixed & 0x1f));
    }

    /**
     * Combines first and second into one int, keyed by state. The four parts are folded into acc
     * in array order, and each round reads the acc left by the previous one, so reordering parts
     * changes the result. Products such as key * first and the * 591 term wrap silently.
     */
    public int mixPair(int first, int second) {
        int[] parts = new int[4];
        int key = second ^ first ^ state;
        int bits = Integer.bitCount(key);
        int acc = 855095918;
        int mixed = (bits ^ 0x32f7ba6e) + (key * first - (0x32f7ba6e ^ first));
        int rev = Integer.reverse(mixed) ^ 0x32f771b0;
        parts[0] = rev + mixed;
        parts[1] = 1074267972;
        parts[2] = 855095406;
        parts[3] = (855095918 + mixed) * 591;
        for (int round = 0; round < 4; round++) {
            // & binds tighter than ^, so the term is ((parts[round] | acc) ^ (acc & 0x3e0)) minus
            // (mixed - rev).
            acc ^= ((parts[round] | acc) ^ acc & 0x3e0) - (mixed - rev);
        }
        // Parsed as (state + acc) ^ (rotateLeft(acc, 18) + (...)), because + binds tighter than ^.
        return state + acc ^ Integer.rotateLeft(acc, 18) + (first + acc ^ acc - acc ^ mixed - (rev - first));
    }

    /**
     * Mixes one int with state. The loop makes exactly two passes: next is taken before the exit
     * test, so it is 1 and then 0, and it feeds the acc update. A final comparison of state ^
     * mixed with folded picks one of two formulas for result.
     */
    public int mixValue(int value) {
        int key = state ^ value;
        Integer.reverseBytes(key);
        int acc = 855096614;
        int mixed = 0x32f7bd26 ^ value ^ key << (state & 0x1f);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed = (acc << (value & 0x1f)) - Integer.rotateRight(key, mixed & 0x1f);
            acc ^= acc + next ^ Integer.rotateLeft(key, mixed & 0x1f);
            rounds = next;
        }
        int folded = key ^ ((key | key) ^ key & 0x2e1);
        int result;
        if ((state ^ mixed) == folded) {
            acc -= folded + folded;
            result = mixed - (acc + acc) * 911;
        } else {
            result = mixed ^ ((acc + value) * 303 ^ acc + acc);
        }
        // The subtraction happens before the shift, ((acc ^ ...) - value) << (folded & 0x1f).
        // Rotating left by 31 then equals rotating right by 1.
        return Integer.rotateLeft((acc ^ (acc + acc) * 297) - value << (folded & 0x1f), 31) ^ folded ^ result;
    }

    /**
     * Scans at most the first 32 values. It returns the position of the last one whose derived
     * check equals target, or -1 when none match, which includes null or empty arrays. key is
     * rewritten after each element, so the check at position i depends on earlier elements too;
     * this is not a plain search for target.
     */
    public int indexOfMatch(int[] values, int target) {
        int key = state ^ target;
        int rev = 0x32f7bb8b ^ Integer.reverse(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mixed = key - Integer.rotateRight(key, key & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mixed + next can wrap, so a large mixed may compare below rev.
                if (mixed + next >= rev) {
                    mixed += rev - value ^ (state + rev) * 427;
                } else {
                    Integer.rotateRight(rev, next & 0x1f);
                }
                rounds = next;
            }
            int base = state;
            int shifted = rev << (base & 0x1f);
            key = mixed ^ (Integer.highestOneBit(base) ^ shifted);
            // res is overwritten on every hit, so with hits at positions 2 and 5 the method
            // returns 5.
            if ((Integer.rotateLeft(shifted, 11) + rev ^ key) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns a new array of values derived from the first 32 inputs, sorted ascending or
     * descending. The returned numbers are derived values, not the inputs, and the input array is
     * left as it is. Each derived value uses its own input and the mix, acc and key carried from
     * earlier positions. Null or empty input gives an empty array.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855095882;
        int key = bits ^ 0x32f7ba4a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            int base = state;
            int step = ((acc ^ rotated + (acc - base)) >>> (key & 0x1f)) + ((mix | base) ^ mix & 0x272);
            int mixed = key ^ (key ^ step);
            // & binds tighter than ^, so the test is ((mixed | base) ^ (mixed & 0x1ab)) <= 20, a
            // signed comparison that any negative result passes.
            if (((mixed | base) ^ mixed & 0x1ab) <= 20) {
                step -= mix + mix;
                mixed = (mixed ^ Integer.reverseBytes(value)) + (mix + value);
            } else {
                mix *= mix;
            }
            int[] parts = new int[4];
            int current = state;
            key = mixed + (mix - current + (Integer.highestOneBit(current) ^ step));
            parts[0] = step * step;
            parts[1] = state ^ key;
            parts[2] = Integer.rotateLeft(step, value & 0x1f);
            parts[3] = key + mix;
            for (int round = 0; round < 4; round++) {
                mix -= (parts[round] + mix) * 717;
            }
            acc = step + (step - mix);
            out[i] = Integer.rotateLeft(acc, 12) ^ mix ^ key;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < count; i++) {
            // Strict comparisons stop at equal values, so equal entries keep their relative order.
            // Ascending on [5, 2, 9]: pivot 2 moves 5 right and lands at index 0, giving [2, 5,
            // 9]; pivot 9 moves nothing.
            int pivot = out[i];
            int pos;
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < pivot : out[pos] > pivot); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot before the insertion point, or at -1 when the pivot goes
            // first.
            pos++;
            out[pos] = pivot;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over four buckets and returns the weighted counts; null or
     * empty text returns four zeros. Each character adds 1 to 4 to a single bucket, so the bucket
     * total lies between the character count and four times that count.
     */
    public int[] histogram4(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096766;
        int key = bits ^ 0x32f7bdbe;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int step;
            if (Integer.rotateRight(acc, key & 0x1f) == key) {
                step = mix - (Integer.rotateRight(mix, ch & 0x1f) - (acc - key));
                key += key - acc ^ step >> (step & 0x1f);
            } else {
                step = mix + (key - acc + Integer.rotateLeft(acc, acc & 0x1f));
            }
            int mixed = key - (key + ch ^ key * ch);
            int folded = ((Integer.reverse(step) ^ mixed) + ((ch | mixed) ^ mixed & 0xb5) | acc) ^ acc & 0x2ff;
            int base = state;
            acc -= folded + ((mixed | base) ^ mixed & 0x3b4);
            mix = acc >> (acc & 0x1f);
            key = mixed - Integer.rotateLeft(mixed, base & 0x1f);
            // Clearing the sign bit keeps % 4 non-negative, where Math.abs would stay negative for
            // Integer.MIN_VALUE. A derived -7 masks to 2147483641, which is bucket 1.
            buckets[((Integer.rotateLeft(acc, 21) - key ^ mix) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters together with seed and state into one int. With null or empty
     * text the loop is skipped, and the result mixes the starting acc, key and mixed, which still
     * depend on seed. For each character, high, step, mixed, key and acc are updated in that
     * order, and each reads the values just written.
     */
    public int hashWithSeed(String text, int seed) {
        int key = seed ^ state;
        int rev = Integer.reverse(key);
        int acc = 855096427;
        int mixed = rev ^ 0x32f7bc6b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int rounds = 2;
            do {
                Integer.rotateRight(key, state & 0x1f);
            } while (--rounds > 0);
            // Only the highest set bit of ch enters here, so 'a' (0x61) and 'b' (0x62) both
            // contribute 0x40.
            int high = Integer.highestOneBit(ch) ^ acc;
            int bits = Integer.bitCount(key) ^ high;
            int base = state;
            int step = acc - (bits + (key ^ base));
            mixed = high + (high - step - (key ^ high));
            key ^= (key ^ mixed) - (step ^ key);
            acc = step ^ Integer.highestOneBit(base);
        }
        return Integer.rotateLeft(acc, 1) ^ key ^ mixed;
    }

    /**
     * Returns a copy of the first 32 values, each multiplied by a positive factor derived from its
     * bits and from the carried mixing state. Because the factor is positive, signs and zeros
     * carry over. Null input gives an empty array.
     */
    public double[] mixDoubles(double[] values) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 855096390;
        int key = swapped ^ 0x32f7bc46;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The long-to-int cast keeps only the low 32 bits of the double's bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = bits & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift);
            int rotatedAgain;
            // Without overflow this is key >= 0; a wrap in mix + key flips the outcome.
            if (mix + key >= mix) {
                rotated ^= Integer.rotateLeft(key, shift) - ((key | bits) ^ key & 0x25d);
                rotatedAgain = Integer.rotateLeft(rotated, key & 0x1f);
            } else {
                mix = rotated << (mix & 0x1f);
                rotatedAgain = rotated ^ key;
            }
            mix ^= rotatedAgain;
            int step = rotated + (key - rotated - (rotated - key));
            acc = step ^ bits * step;
            key += Integer.bitCount(acc) ^ acc;
            // The numerator runs from 1 to 128 and the denominator |key| + 1 is at least 1.
            // Casting key to double before Math.abs keeps Integer.MIN_VALUE positive. With a
            // masked value of 3 and key = -4, the factor is 4 / 5 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 ints into a running 64-bit total and stores the total after each element.
     * out[i] covers elements 0 through i, and mix and acc carry from element to element. Null or
     * empty input gives an empty array.
     */
    public long[] foldInts(int[] values) {
        int mix = state;
        Integer.reverse(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        int acc = 855096614;
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = state + mix;
            int shift = value & 0x1f;
            mix ^= Integer.rotateLeft(step, shift);
            for (int round = 0; round < 4; round++) {
                // The acc branch runs only when the reversed acc xored with mix is exactly the
                // round number, 0 to 3.
                if ((Integer.reverse(acc) ^ mix) == round) {
                    acc ^= step - state ^ acc - value;
                } else {
                    step += (mix ^ acc) - (acc << (step & 0x1f));
                }
            }
            acc += acc * step;
            int mixed;
            if (Integer.rotateRight(step, shift) > mix) {
                int folded = step + ((value | acc) ^ acc & 0x1e1);
                mixed = folded + (folded ^ mix ^ (Integer.reverseBytes(folded) ^ acc));
            } else {
                mixed = step - (value ^ step ^ step * step);
            }
            // Parsed as total -= ((long) x << 32) ^ (acc & 0xffffffffL). The mask stops a negative
            // acc from sign-extending; without it, acc = -1 would flip all 32 high bits. The long
            // subtraction wraps.
            total -= (long) (Integer.rotateLeft(acc, 8) ^ mix ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Adds a packed long per element for the first 32 ints to a running total, with out[i] holding
     * the sum through element i. key is rebuilt from mixed and step on each element, so later
     * entries depend on earlier values.
     */
    public long[] foldIntsToLongs(int[] values) {
        int bits = Integer.bitCount(state);
        int acc = 855095796;
        int key = bits ^ 0x32f7b9f4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = (key << (key & 0x1f)) + acc * value;
            int mixed = key - ((state | key) ^ key & 0x48);
            int rounds = 2;
            // The do-while makes two passes: --rounds gives 1, which continues the loop, and then
            // 0, which ends it.
            do {
                // Shift binds tightest and & before ^, so the term is ((mixed | value) ^ (mixed &
                // 0xde)) ^ (acc >>> (value & 0x1f)).
                mixed += (mixed | value) ^ mixed & 0xde ^ acc >>> (value & 0x1f);
                step += Integer.rotateLeft(acc, state & 0x1f) + (acc + acc);
            } while (--rounds > 0);
            key = mixed + (Integer.reverse(state) ^ step);
            int passes = 4;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                acc -= step - value ^ (state ^ step);
                step -= step ^ step;
                passes = next;
            }
            total += (long) (Integer.rotateLeft(acc, 1) + key ^ step) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups the first 32 values into up to nine lists keyed 0 to 8, walking from the last capped
     * element back to the first. The lists hold value ^ key, not the inputs. Buckets appear in
     * first-use order and exist only once they are used. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntegersByMod(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096739;
        int key = bits ^ 0x32f7bda3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // With 40 inputs the walk starts at index 31, not at index 39.
            int value = values[count - 1 - i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(key) ^ key) > mix) {
                    acc -= Integer.rotateLeft(acc, key & 0x1f) ^ (key + value) * 891;
                } else {
                    key = Integer.rotateLeft(mix, next & 0x1f);
                }
                rounds = next;
            }
            int step = acc - key * value + state * mix;
            key = Integer.bitCount(key) ^ mix;
            acc = step ^ (mix << (mix & 0x1f)) + (mix + value);
            mix -= (key << (acc & 0x1f)) - mix * acc;
            // Clearing the sign bit keeps % 9 between 0 and 8; a derived -1 becomes 2147483647,
            // which is index 1.
            int idx = ((Integer.rotateLeft(acc, 11) ^ mix ^ key) & 0x7fffffff) % 9;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return out;
    }

    /**
     * Returns seedBits clamped to 0..64 packed longs: -3 gives none, 10 gives ten and 100 gives
     * 64. seedBits also seeds key, and each entry builds on the acc, key and mixed left by the
     * previous one.
     */
    public List<Long> generateLongs(int seedBits) {
        int key = state ^ seedBits;
        int rev = Integer.reverse(key);
        int acc = 855096507;
        int mixed = rev ^ 0x32f7bcbb;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedBits));
        for (int i = 0; i < count; i++) {
            int rounds = 3;
            do {
                mixed ^= mixed + acc;
                key += acc >>> (key & 0x1f);
            } while (--rounds > 0);
            int[] parts = new int[2];
            int step = Integer.rotateLeft(mixed, state & 0x1f) ^ key << (mixed & 0x1f);
            int rotated = Integer.rotateLeft(key, step & 0x1f);
            // For i of 32 and above the shift repeats, so i = 33 shifts like i = 1.
            int shift = i & 0x1f;
            int folded = key + (rotated - (step << shift));
            acc = folded >> shift ^ folded + folded;
            parts[0] = acc ^ acc;
            parts[1] = (acc + step) * 585;
            for (int round = 0; round < 2; round++) {
                step = ((state | acc) ^ acc & 0x107) + ((parts[round] | acc) ^ acc & 0x326);
            }
            mixed = step - i + (acc + acc);
            key = folded - (mixed - i ^ Integer.rotateLeft(folded, acc & 0x1f));
            // The rotated acc xored with key and mixed fills the high word, and acc, masked as
            // unsigned, fills the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, from first to last, into one packed long. Null or empty input
     * packs the starting acc, mix and key.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 855096489;
        int key = rev ^ 0x32f7bca9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long l = values[i];
            // The unsigned shift brings the high word down before the xor, so 0x0000000100000002L
            // folds to 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            int step = key + (acc + mix);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= Integer.rotateLeft(acc, state & 0x1f);
                step -= acc * step;
                rounds = next;
            }
            acc ^= (acc + step) * 185 + (acc >>> (mix & 0x1f));
            key = step ^ Integer.rotateLeft(step, folded & 0x1f);
            int shift = key & 0x1f;
            Integer.rotateRight(key, shift);
            for (int round = 0; round < 4; round++) {
                acc += acc >> shift ^ key - acc;
            }
            mix ^= ((mix | acc) ^ mix & 0x34) - (acc + key) * 525;
        }
        // The mask stops a negative acc from filling the high word with ones.
        return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, walked from last to first, into one packed long. Each element
     * first takes one of four updates chosen by a two-bit branch. Three rounds then adjust mix or
     * acc, and key ends set from the folded value and mix.
     */
    public long foldLongArray(long[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 855095875;
        int key = rev ^ 0x32f7ba43;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            long l = values[count - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            int step = acc ^ (acc >>> (acc & 0x1f)) + mix * acc;
            int bits = Integer.bitCount(folded) ^ key;
            int shift = key & 0x1f;
            int mixed = step - (bits ^ step >> shift);
            int rounds = 3;
            // & 3 reads the low two bits even of a negative product, so -5 & 3 is 3 and the branch
            // always lies in 0 to 3.
            int branch = (key + mixed) * 765 & 3;
            if (branch == 0) {
                mixed += Integer.rotateRight(mixed, folded & 0x1f);
            } else if (branch == 1) {
                mix += (mixed ^ key) - (key >> shift);
            } else if (branch == 2) {
                key ^= key + mix ^ (mix ^ folded);
            } else {
                mix ^= (key + key) * 955;
            }
            // Parsed as mixed ^ ((mixed * mixed) - (mixed >>> (key & 0x1f))).
            acc = mixed ^ mixed * mixed - (mixed >>> (key & 0x1f));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((key + acc) * 317 < acc) {
                    mix += mix - folded ^ acc - mix;
                } else {
                    acc -= Integer.bitCount(mix) ^ mix;
                }
                rounds = next;
            }
            key = (folded + mix) * 65;
        }
        return (long) (Integer.rotateLeft(acc, 16) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Finishes one int against state without loops. The low two bits of key - state choose one of
     * three updates, and the result combines acc and key with an 8-bit rotation.
     */
    public int finalizeInt(int value) {
        int key = state ^ value;
        int bits = Integer.bitCount(key) ^ 0x32f7bc1c;
        int step = bits + key * bits;
        int self = key | key;
        int base = state;
        int acc = 855096348 - (key & 0x1b0 ^ self ^ (0x32f7bc1c ^ base));
        int mixed = step + ((key + base) * 909 - (key ^ step));
        // Parsed as (key - base) & 3. Since key is state ^ value, the branch follows from value,
        // and cases 2 and 3 share the last arm.
        int branch = key - base & 3;
        if (branch == 0) {
            key ^= Integer.rotateLeft(mixed, mixed & 0x1f);
        } else if (branch == 1) {
            acc ^= value;
        } else {
            // Branch 3 takes the first arm of the conditional, and branch 2 takes the second.
            acc ^= branch != 2 ? (acc + acc) * 335 - Integer.rotateRight(acc, value & 0x1f) : mixed * acc + (key & 0x185 ^ self);
        }
        return acc - acc + (acc ^ key) ^ (key ^ Integer.rotateLeft(acc, 8));
    }

    /**
     * Scales the first 32 values by positive factors, so signs and zeros carry over. The factors
     * come only from mix, acc, key and step, and values[i] enters only as the multiplicand. For a
     * given state, any two inputs of the same length therefore get the same sequence of factors.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 855096259;
        int key = rev ^ 0x32f7bbc3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            mix -= mix * key - acc * mix;
            int step = key ^ acc * acc;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In 32-bit arithmetic this holds only for step 0 or 1, because step * (step - 1)
                // is a multiple of 2^32 only when one of those coprime factors is.
                if (step * step == step) {
                    step = Integer.reverseBytes(mix) ^ acc;
                } else {
                    acc ^= acc ^ step;
                }
                rounds = next;
            }
            int mixed;
            if (mix * step > acc) {
                int base = state;
                mixed = (mix | base) ^ mix & 0x29f;
                mix += Integer.bitCount(base) ^ mixed;
            } else {
                mixed = Integer.rotateLeft(step, state & 0x1f) ^ step;
            }
            key = mixed - ((acc ^ mixed) - (acc - state));
            // The denominator is computed in double, so Integer.MIN_VALUE gives 2147483649.0
            // rather than a negative number.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns seedBits clamped to 0..64 packed longs, starting mixed from byte-reversed rather
     * than bit-reversed key. On entry i, acc is multiplied by i + 1, so it equals the start times
     * (i + 1)! in wrapping arithmetic: after entries 0, 1 and 2 it is the start times 1, 2 and 6.
     */
    public List<Long> generateLongsAlt(int seedBits) {
        int key = state ^ seedBits;
        int swapped = Integer.reverseBytes(key);
        int acc = 855096668;
        int mixed = swapped ^ 0x32f7bd5c;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedBits));
        for (int i = 0; i < count; i++) {
            int rounds = 3;
            do {
                // Without overflow this test is mixed >= 0; a wrap flips it.
                if (key + mixed >= key) {
                    key ^= Integer.bitCount(key) ^ acc;
                } else {
                    mixed -= key - mixed;
                }
            } while (--rounds > 0);
            int step = key + ((Integer.bitCount(mixed) ^ key) + (mixed >> (mixed & 0x1f)));
            acc += acc * i;
            // The + is evaluated before the outer ^: step ^ (((step | i) ^ (step & 0x28b)) +
            // rotateLeft(step, i & 0x1f)).
            key = step ^ ((step | i) ^ step & 0x28b) + Integer.rotateLeft(step, i & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 16) - mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one byte per input byte, for up to the first 32, each built from acc, mixed and alt
     * carried from byte to byte. alt starts as key ^ state. Null input gives an empty array.
     */
    public byte[] stirBytes(byte[] data, int key) {
        int alt = key ^ state;
        int rev = Integer.reverse(alt);
        int acc = 855096286;
        int mixed = rev ^ 0x32f7bbde;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            alt ^= alt << (acc & 0x1f);
            Integer.reverse(alt);
            for (int round = 0; round < 3; round++) {
                mixed += acc * alt ^ ((mixed | acc) ^ mixed & 0x5d);
            }
            mixed -= mixed ^ acc;
            // acc changes only here, so at byte i it equals the start minus (i + 1) * state,
            // wrapping; with state 586813, byte 0 sees 854509473.
            acc -= state;
            // The byte cast keeps the low eight bits, so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) + mixed ^ alt);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes with key and state, carrying acc and mixed across bytes.
     * Input bytes take part as signed values from -128 to 127.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int swapped = Integer.reverseBytes(key ^ state);
        int acc = 855096741;
        int mixed = swapped ^ 0x32f7bda5;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            if (((mixed | mixed) ^ mixed & 0x1f0) > v) {
                acc ^= (acc >> (acc & 0x1f)) + ((acc | mixed) ^ acc & 0x1ca);
            }
            Integer.rotateLeft(acc, state & 0x1f);
            // v is sign-extended, so byte 0xFF acts as -1 and step becomes ~mixed.
            int step = mixed ^ v;
            int rounds = 2;
            do {
                acc ^= Integer.rotateLeft(step, state & 0x1f) + (acc - step);
                mixed -= Integer.rotateLeft(mixed, mixed & 0x1f);
            } while (--rounds > 0);
            mixed -= (Integer.bitCount(acc) ^ step) - (v + mixed);
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ step ^ mixed);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes with key and state, carrying acc, mixed and alt across bytes.
     * Each byte picks its step by comparing alt * acc, which wraps, with acc, and then picks one
     * of four updates.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int alt = key ^ state;
        int swapped = Integer.reverseBytes(alt);
        int acc = 855096693;
        int mixed = swapped ^ 0x32f7bd75;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int step;
            if (alt * acc <= acc) {
                step = alt - mixed * v;
                mixed -= step * acc;
            } else {
                step = Integer.rotateLeft(mixed, acc & 0x1f);
            }
            mixed += acc << (mixed & 0x1f);
            int folded = step - ((step + v) * 991 ^ step >>> (mixed & 0x1f));
            acc = acc + acc - (Integer.reverse(v) ^ folded);
            // Parsed as (acc + v) & 3 with v sign-extended; the result is 0 to 3 even when the sum
            // is negative.
            int branch = acc + v & 3;
            if (branch == 0) {
                acc -= (mixed + folded) * 883;
            } else if (branch == 1) {
                acc = (state + mixed) * 697;
            } else if (branch == 2) {
                folded = ((acc | v) ^ acc & 0x195) + (state + mixed) * 297;
            } else {
                mixed = mixed * acc + state * acc;
            }
            // alt for the next byte comes from this byte's folded, acc and mixed, which chains the
            // bytes together.
            alt = folded + (acc + mixed) * 153;
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + mixed ^ alt);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes with key and state. Three rounds shape step, four parts built
     * from folded are subtracted into acc in index order, and alt for the next byte is rebuilt.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int alt = key ^ state;
        int swapped = Integer.reverseBytes(alt);
        int acc = 855096533;
        int mixed = swapped ^ 0x32f7bcd5;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int step = (alt | acc) ^ acc & 0x145 ^ alt * mixed;
            for (int round = 0; round < 3; round++) {
                if ((step + step) * 179 == 15) {
                    mixed ^= (acc + step) * 931 ^ Integer.rotateLeft(step, step & 0x1f);
                } else {
                    step ^= acc - round ^ (mixed ^ round);
                }
            }
            int[] parts = new int[4];
            int folded = step ^ (mixed - v ^ (step + acc) * 111);
            parts[0] = Integer.rotateRight(folded, acc & 0x1f);
            parts[1] = folded - v;
            parts[2] = Integer.lowestOneBit(mixed) ^ folded;
            parts[3] = (state + acc) * 889;
            for (int round = 0; round < 4; round++) {
                // Each round rotates acc by the same folded & 0x1f amount, and parts[round] *
                // folded wraps.
                acc -= Integer.rotateLeft(acc, folded & 0x1f) ^ parts[round] * folded;
            }
            int combined = folded ^ acc + mixed;
            acc -= Integer.rotateLeft(acc, state & 0x1f) + (state + mixed) * 859;
            alt = combined - (((acc | acc) ^ acc & 0x343) + (mixed + combined));
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ alt ^ mixed);
        }
        return out;
    }

    /**
     * Mixes up to the first 32 bytes with key and state. step starts from acc minus the
     * sign-extended byte xored with alt, and then four rounds xor alt-derived terms into step
     * while alt is reset from mixed.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int alt = key ^ state;
        int rev = Integer.reverse(alt);
        int acc = 855096657;
        int mixed = rev ^ 0x32f7bd51;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int step = acc - (data[i] ^ alt);
            int rounds = 4;
            do {
                step ^= Integer.rotateLeft(alt, alt & 0x1f) + (alt + alt) * 851;
                alt = Integer.rotateRight(mixed, mixed & 0x1f);
            } while (--rounds > 0);
            int base = state;
            int folded = mixed + ((alt | base) ^ alt & 0x278);
            // The next byte starts from this acc.
            acc = step + ((alt | base) ^ alt & 0x33);
            alt ^= Integer.bitCount(base) ^ alt;
            mixed = folded ^ (folded ^ folded);
            out[i] = (byte) (Integer.rotateLeft(acc, 22) + mixed ^ alt);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to a character from space (32) to underscore (95), so
     * the output length equals the capped input length. key, acc and mix carry over, so the same
     * character can map differently at different positions.
     */
    public String scrambleString(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096197;
        int key = bits ^ 0x32f7bb85;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            char ch = text.charAt(i);
            t[0] = Integer.rotateLeft(key, key & 0x1f);
            t[1] = (key | mix) ^ key & 0x32;
            t[2] = (acc + ch) * 531;
            for (int j = 0; j < 3; j++) {
                key -= (t[j] | acc) ^ acc & 0x2e0;
            }
            acc ^= mix - mix + (mix ^ state);
            Integer.rotateLeft(acc, key & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key -= key * acc - (acc << (acc & 0x1f));
                rounds = next;
            }
            int step = key ^ ch;
            mix = step + (key + key - (step + acc) * 19) ^ ((key | acc) ^ key & 0x376);
            // Masking with 0x3f keeps 0 to 63, and adding 32 shifts that up, so a masked 33
            // becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 28) + key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, with cut points chosen by the mixing
     * state rather than by spaces. Joining the pieces gives back the capped text, and no piece is
     * empty. Null or empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096273;
        int key = bits ^ 0x32f7bbd1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            acc ^= Integer.rotateRight(key, c & 0x1f);
            for (int round = 0; round < 4; round++) {
                key -= acc - mix;
                mix = acc - round;
            }
            key ^= mix << (acc & 0x1f) ^ key - key;
            int step = acc ^ key;
            mix = step - (step + step);
            sb.append(c);
            // A piece closes after the current character when the low two bits of the derived
            // value are both 0.
            if (((Integer.rotateLeft(acc, 23) - key ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing partial piece, so no character is dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Follows the same splitting contract as splitWords with a different mix: the pieces join back
     * to the first 64 characters, none is empty, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 855096462;
        int key = rev ^ 0x32f7bc8e;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int step = acc - ((acc | mix) ^ acc & 0x32a);
            if ((Integer.highestOneBit(state) ^ key) <= step) {
                key += key << (key & 0x1f);
                mix += (key >> (state & 0x1f)) - (key << (step & 0x1f));
            } else {
                step ^= step - mix;
            }
            int mixed = step + (key + c) * 699;
            mix = (mixed ^ key) - Integer.rotateRight(mix ^ ((step | mix) ^ step & 0x1b1), c & 0x1f);
            acc = mixed - ((state + key) * 585 ^ (key + mixed) * 375);
            sb.append(c);
            // + binds tighter than ^, so the cut test reads ((rotateLeft(acc, 3) + key) ^ mix) &
            // 3.
            if ((3 & (Integer.rotateLeft(acc, 3) + key ^ mix)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps the first 64 characters, read from last to first, to characters from 32 to 95. Output
     * position i therefore belongs to input position n - 1 - i.
     */
    public String scrambleChars(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 855096294;
        int key = swapped ^ 0x32f7bbe6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // & binds tighter than ^, so this is ((acc & 0xdc) ^ (acc | c)) + (mix + c).
            acc = (acc & 0xdc ^ (acc | c)) + (mix + c);
            int step = mix + ((c | acc) ^ acc & 0x1cc ^ (acc + key) * 553);
            key -= step + step - Integer.rotateRight(step, key & 0x1f);
            mix = step - (step + acc);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four subtractions of the same key take 4 * key from acc, wrapping.
                acc -= key;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(acc) ^ mix) <= next) {
                    mix ^= (mix >>> (acc & 0x1f)) - ((key | acc) ^ key & 0x155);
                } else {
                    int base = state;
                    key += base * mix ^ (key ^ base);
                }
                rounds = next;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 23) - key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 strings in first-seen order under keys made of the trimmed string, or ""
     * for null, plus a hex suffix from 0 to 1f. The suffix uses the string's hashCode and all
     * earlier strings through key, acc and mix, so equal strings share a count only when their
     * suffixes match.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096746;
        int key = bits ^ 0x32f7bdaa;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String st = strings[i];
            int h = st == null ? 0 : st.hashCode();
            for (int j = 0; j < 3; j++) {
                if (key * j != acc) {
                    key = (Integer.bitCount(key) ^ acc) + (mix + acc) * 277;
                } else {
                    mix ^= key * mix + (Integer.bitCount(key) ^ mix);
                }
            }
            key = (key ^ (Integer.rotateLeft(mix, key & 0x1f) ^ ((mix | acc) ^ mix & 0x23d))) - (h + mix) * 453;
            acc -= Integer.reverse(key) ^ key;
            String item = strings[i];
            // Integer.toHexString gives one or two lowercase digits here, so " ab " with a suffix
            // value of 26 becomes "ab1a".
            String k = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ mix ^ key) & 0x1f);
            Integer previous = freq.get(k);
            int c = 1;
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            // A repeated key keeps its first position and gets previous + 1.
            freq.put(k, c);
        }
        return freq;
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. The hashCode enters acc directly, and key and mix carry over, so one
     * string can fall under different suffixes at different positions.
     */
    public Map<String, Integer> tallyKeys(String[] strings) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096085;
        int key = bits ^ 0x32f7bb15;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String st = strings[i];
            int h = st == null ? 0 : st.hashCode();
            int step = acc ^ acc >>> (mix & 0x1f);
            // (step + mix) * 473 wraps, so the test uses the wrapped product.
            if ((step + mix) * 473 > mix) {
                Integer.rotateRight(key, step & 0x1f);
                mix = Integer.bitCount(state) ^ key;
            } else {
                step ^= state ^ key;
            }
            int sum = step + mix;
            key += (step | mix) ^ step & 0x327 ^ sum;
            int base = state;
            int shifted = step + ((step << (base & 0x1f)) - sum);
            acc = shifted + (h ^ shifted);
            mix ^= ((key | base) ^ key & 0x122) - (mix + acc);
            String item = strings[i];
            String k = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ mix ^ key) & 0x1f);
            Integer previous = freq.get(k);
            int c = 1;
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            freq.put(k, c);
        }
        return freq;
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. acc is recomputed from mix and key, and the string's hashCode joins it
     * after the single-pass branch.
     */
    public Map<String, Integer> tallyMixedKeys(String[] strings) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096108;
        int key = bits ^ 0x32f7bb2c;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String st = strings[i];
            int h = st == null ? 0 : st.hashCode();
            for (int j = 0; j < 2; j++) {
                int inner = (Integer.bitCount(mix) ^ key) - (mix >> (key & 0x1f));
                acc = inner ^ (state ^ mix) + inner * mix;
            }
            // The rotation amount comes from key itself, so key = 1 becomes 2.
            key = Integer.rotateLeft(key, key & 0x1f);
            int step = mix - (mix ^ key);
            int c = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + acc < key) {
                    step ^= (Integer.lowestOneBit(acc) ^ step) - (acc + step) * 483;
                } else {
                    acc = (acc + key) * 105 + ((key | key) ^ key & 0x35b);
                }
                rounds = next;
            }
            mix = step - ((step | step) ^ step & 0x51 ^ step - acc);
            acc -= state * key - (h ^ key);
            String item = strings[i];
            String k = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + key ^ mix) & 0x1f);
            Integer previous = freq.get(k);
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            freq.put(k, c);
        }
        return freq;
    }

    /**
     * Copies map into a new LinkedHashMap with keys of prefix + key + an unsigned hex suffix, and
     * with values converted by String.valueOf, so nulls become the text "null". Entries follow the
     * source map's iteration order, and the suffix chains across entries. A null map gives an
     * empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855095880;
        int key = bits ^ 0x32f7ba48;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int base = state;
            key = key + base + (acc - key);
            int step = acc - (acc - base - ((h | acc) ^ acc & 0x3c1));
            acc = (key ^ mix) + Integer.rotateRight(step, mix & 0x1f) ^ step;
            mix ^= key + mix ^ mix * acc;
            for (int round = 0; round < 4; round++) {
                acc += mix - state - Integer.rotateLeft(acc, key & 0x1f);
                key = key ^ acc ^ acc - round;
            }
            // toHexString prints the int unsigned in 1 to 8 digits, so -1 gives "ffffffff". If two
            // built keys coincide, the later value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 24) + key ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns of grid into one packed long, reading each row from its
     * last capped column back to its first. Null rows are skipped and leave the accumulators as
     * they are, and an empty grid packs the starting values.
     */
    public long foldMatrix(int[][] grid) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096198;
        int key = bits ^ 0x32f7bb86;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // With cols capped at 16, a row of 20 is read from index 15 down to 0.
                    key -= ((acc | key) ^ acc & 0x329) + ((grid[row][cols - 1 - col] | mix) ^ mix & 0x3a1);
                    int step = mix - (Integer.rotateLeft(mix, acc & 0x1f) + (acc + acc) * 119);
                    int rounds = 2;
                    do {
                        if (((key | step) ^ key & 0x61) < acc) {
                            step += acc ^ acc ^ (key ^ key);
                        } else {
                            step ^= acc ^ acc;
                        }
                    } while (--rounds > 0);
                    int shift = key & 0x1f;
                    // Parsed as step ^ (rotateRight(key, shift) + (step << shift)).
                    mix = step ^ Integer.rotateRight(key, shift) + (step << shift);
                    acc += Integer.highestOneBit(mix) ^ key;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with state over two rounds, returning from inside the loop once rounds reaches
     * 0. step is squared each round, so it ends as the original to the fourth power, wrapped: 3
     * becomes 9 and then 81.
     */
    public int mixInt(int value) {
        int key = value ^ state;
        int step = (Integer.reverseBytes(key) ^ 0x32f7bcc5) - (key + key);
        int mixed = 0x32f7bcc5 ^ Integer.rotateLeft(key, step & 0x1f) + (0x32f7bcc5 ^ step);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Parsed as key ^ (rotateLeft(mixed, 26) + (step + ...)), because + binds tighter
                // than ^.
                return key ^ Integer.rotateLeft(mixed, 26) + (step + (key + mixed + key * step));
            }
            key -= (Integer.lowestOneBit(mixed) ^ key) + (step + key);
            step *= step;
            rounds = next;
        }
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 16 buckets, each character
     * adding 1 to 4. Null or empty text returns sixteen zeros.
     */
    public int[] histogram16(String text) {
        int mix = state;
        Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        int acc = 855095839;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int base = state;
            int step = mix - (mix + base) * 341;
            int folded = step ^ (acc ^ step);
            int sum = folded + acc;
            int mixed = acc - ((base + acc) * 445 ^ (folded ^ base));
            mix = folded + (Integer.highestOneBit(folded) ^ mixed);
            int weight;
            if ((Integer.reverse(sum) ^ mixed) >= mixed) {
                weight = ((sum | mix) ^ sum & 0x2a5) - (sum + sum) * 875 ^ sum;
            } else {
                weight = (state | sum) ^ sum & 0x1b0;
            }
            int rotated;
            // The character enters here: when ch ^ mixed exceeds 17, weight grows by mixed;
            // otherwise rotated is built from state and weight.
            if ((ch ^ mixed) > 17) {
                weight = weight + mixed + ((mixed | weight) ^ mixed & 0x100);
                rotated = Integer.rotateLeft(mixed, mixed & 0x1f);
            } else {
                rotated = (state + weight) * 227;
            }
            acc = mixed ^ rotated;
            // With the sign bit cleared, % 16 equals taking the low four bits, so the index is 0
            // to 15.
            buckets[((Integer.rotateLeft(acc, 2) - weight ^ mix) & 0x7fffffff) % 16] += (weight & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters to one from 32 to 95, with acc and mix carried across
     * characters.
     */
    public String scrambleText(String text) {
        int mix = state;
        Integer.reverse(mix);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 855095833;
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int step = acc + ch;
            acc ^= step ^ ch;
            int rounds = 4;
            do {
                if (acc * step == mix) {
                    mix = (step + step) * 553;
                } else {
                    step ^= mix - step + (acc + step) * 339;
                }
            } while (--rounds > 0);
            int mixed = step + (acc + mix - Integer.rotateLeft(step, ch & 0x1f));
            mix += (acc << (mix & 0x1f)) + (acc - mix);
            Integer.rotateLeft(mixed, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Adds (mix + mix) * 219 four times, which is mix * 1752 in wrapping arithmetic.
                mixed += (mix + mix) * 219;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 6) + mixed ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 32 strings under the trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. After key and acc are advanced, the low two bits of sum * 133 pick one of
     * four updates, and only case 0 uses the hashCode.
     */
    public Map<String, Integer> tallyStrings(String[] strings) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 855096661;
        int key = swapped ^ 0x32f7bd55;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String st = strings[i];
            int h = st == null ? 0 : st.hashCode();
            key += (key + mix) * 997 ^ key + key;
            for (int j = 0; j < 2; j++) {
                key += (state | key) ^ key & 0x3df;
                acc += (mix + mix) * 431;
            }
            mix += mix + acc;
            int sum = mix + key;
            // & 3 yields 0 to 3 even for negative products, so one of the four numbered cases
            // always runs.
            int branch = sum * 133 & 3;
            int c = 1;
            if (branch == 0) {
                key = acc ^ h;
            } else if (branch == 1) {
                mix += Integer.bitCount(mix) ^ acc;
            } else if (branch == 2) {
                acc = (mix << (key & 0x1f)) - sum;
            } else if (branch == 3) {
                mix = key - mix;
            } else {
                acc -= (Integer.lowestOneBit(acc) ^ acc) - (mix + acc);
            }
            acc += acc - acc;
            String item = strings[i];
            String k = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ mix ^ key) & 0x1f);
            Integer previous = freq.get(k);
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            freq.put(k, c);
        }
        return freq;
    }

    /**
     * Hashes the first 64 characters with salt and state into one int. Each character takes part
     * only as its low five bits, used as a shift, so 'A' (65) and 'a' (97) both give 1. Null or
     * empty text returns a mix of the starting values.
     */
    public int hashText(String text, int salt) {
        int key = salt ^ state;
        int rev = Integer.reverse(key);
        int acc = 855096444;
        int mixed = rev ^ 0x32f7bc7c;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int i = 0; i < length; i++) {
            int shift = text.charAt(i) & 0x1f;
            Integer.rotateLeft(key, shift);
            int accShift = acc & 0x1f;
            Integer.rotateRight(acc, accShift);
            // + and - bind tighter than &, so the shift is (state + acc - rotateLeft(key,
            // accShift)) & 0x1f.
            mixed = (acc >>> shift) + (acc << (state + acc - Integer.rotateLeft(key, accShift) & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // highestOneBit(next) is 2, 1 and then 0, so each round tests a different value
                // against acc.
                if ((Integer.highestOneBit(next) ^ mixed) != acc) {
                    mixed = Integer.bitCount(mixed) ^ key ^ (state ^ acc);
                } else {
                    acc = (key + next) * 519;
                }
                rounds = next;
            }
        }
        return Integer.rotateLeft(acc, 28) + mixed ^ key;
    }

    /**
     * Folds the first 32 ints into a running long total, with out[i] holding the total through
     * element i. Two rounds act on mix and step before acc and key are rebuilt.
     */
    public long[] accumulateInts(int[] values) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 855096011;
        int key = rev ^ 0x32f7bacb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Parsed as key ^ bitCount(value) ^ (acc - value).
            int step = key ^ Integer.bitCount(value) ^ acc - value;
            int zero = mix - mix;
            int diff = zero - zero;
            int rounds = 2;
            do {
                mix -= diff + step;
                int flipped = Integer.reverse(state) ^ step;
                // The rotation uses the round counter, 2 on the first pass and 1 on the second.
                step = Integer.rotateRight(step, rounds & 0x1f) ^ flipped;
            } while (--rounds > 0);
            acc = diff * mix + (diff + mix);
            key = step - (mix + step ^ (state ^ acc));
            total += (long) (Integer.rotateLeft(acc, 10) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters while reading from the end, so each piece holds its
     * characters reversed and the pieces come in reversed order: for "abc" the pieces join to
     * "cba". No piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 855096243;
        int key = swapped ^ 0x32f7bbb3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int base = state;
            int step = acc - (acc - base + (key + key) * 807);
            if ((Integer.lowestOneBit(base) ^ key) >= step) {
                mix += mix >> (ch & 0x1f);
                step ^= key * step;
            } else {
                key ^= Integer.lowestOneBit(ch) ^ step;
            }
            int[] parts = new int[3];
            mix += (key | ch) ^ key & 0x99;
            key -= step - key;
            parts[0] = step << (mix & 0x1f);
            parts[1] = key ^ mix;
            parts[2] = mix * ch;
            for (int round = 0; round < 3; round++) {
                // Each round overwrites key, so key ends as step rotated right by parts[2] & 0x1f.
                key = Integer.rotateRight(step, parts[round] & 0x1f);
            }
            acc = step + ((key | mix) ^ key & 0xb3);
            builder.append(ch);
            // Tests only bit 1 of the derived value.
            if (((Integer.rotateLeft(acc, 25) - key ^ mix) & 2) == 0) {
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
     * Counts the first 32 strings under the trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen order. The suffixes follow from state and position alone.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096054;
        int key = bits ^ 0x32f7baf6;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String st = strings[i];
            if (st != null) {
                st.hashCode();
            }
            int shift = acc & 0x1f;
            int step = key - ((acc << shift) + ((key | mix) ^ key & 0x3a7));
            int folded = mix + acc ^ Integer.rotateLeft(mix, mix & 0x1f);
            mix = folded + ((state + acc) * 53 - (folded + step) * 527);
            int mixed = acc ^ (step << shift ^ Integer.rotateLeft(step, mix & 0x1f));
            int rounds = 4;
            int base;
            do {
                base = state;
                // & binds tighter than ^, so the test is ((mixed | base) ^ (mixed & 0x23e)) !=
                // mix.
                if (((mixed | base) ^ mixed & 0x23e) != mix) {
                    mixed ^= (step + mix) * 749 + (step + base);
                } else {
                    int sum = mix + step;
                    step ^= sum ^ sum * 987;
                }
            } while (--rounds > 0);
            key = step ^ base + step - step * step;
            acc = mixed ^ mix - mix;
            String item = strings[i];
            String k = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) - key ^ mix) & 0x1f);
            Integer previous = freq.get(k);
            int c = 1;
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            freq.put(k, c);
        }
        return freq;
    }

    /**
     * Passes value through scrambleInt first and then mixes the result with state. A comparison
     * against hashed picks how rev and acc or mixed change, and then the low two bits of mixed -
     * hashed choose one of four updates.
     */
    public int mixWithHelper(int value) {
        // A new MixHasher2 is created on every call, and everything after it is built on its scrambleInt
        // result.
        int hashed = new MixHasher2().scrambleInt(value);
        int key = state ^ hashed;
        int rev = Integer.reverse(key) ^ 0x32f7bc47;
        int shift = key & 0x1f;
        int acc = 855096391 - Integer.rotateRight(key, shift);
        int mixed = key + (((key | acc) ^ key & 0x140) - (key >> shift));
        if (((state | mixed) ^ mixed & 0x4c) < hashed) {
            rev ^= (Integer.highestOneBit(mixed) ^ rev) - rev * rev;
            acc += acc >> (state & 0x1f);
        } else {
            mixed ^= acc;
        }
        // Parsed as (mixed - hashed) & 3, so the case is 0 to 3 whatever the signs.
        int branch = mixed - hashed & 3;
        if (branch == 0) {
            mixed ^= acc >>> (acc & 0x1f) ^ (Integer.reverse(acc) ^ acc);
        } else if (branch == 1) {
            // >>= is an arithmetic shift, so a negative acc stays negative.
            acc >>= mixed & 0x1f;
        } else if (branch == 2) {
            rev += Integer.reverseBytes(acc) ^ rev;
        } else {
            rev -= rev + acc ^ ((mixed | mixed) ^ mixed & 0x146);
        }
        int folded = acc + (acc >> (rev & 0x1f));
        return Integer.rotateLeft(folded, mixed & 0x1f) ^ rev >>> (folded & 0x1f) ^ mixed ^ Integer.rotateLeft(folded, 16) - rev;
    }

    /**
     * Returns one mixed int per input for up to the first 32 values, in input order and unsorted.
     * acc, key and mix carry across elements, so each output also depends on earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096213;
        int key = bits ^ 0x32f7bb95;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            acc ^= key;
            // Parsed as key - ((value * key) ^ (mix - key)).
            int step = key - (value * key ^ mix - key);
            key = step + (acc + step) * 963;
            mix = mix - (Integer.rotateRight(mix, key & 0x1f) - (mix >>> (state & 0x1f))) ^ Integer.lowestOneBit(key);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - acc == mix) {
                    mix ^= mix ^ mix;
                } else {
                    acc -= Integer.highestOneBit(state) ^ mix;
                }
                rounds = next;
            }
            out[i] = Integer.rotateLeft(acc, 25) + key ^ mix;
        }
        return out;
    }

    /**
     * Spreads the first 64 positions, read from last to first, over 16 buckets, adding 1 to 4 per
     * step from the low two bits of key. Null or empty text returns sixteen zeros.
     */
    public int[] charHistogram16(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 855096301;
        int key = swapped ^ 0x32f7bbed;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int step = key ^ acc + mix;
            int product = mix ^ mix * step;
            key = step + (acc * step ^ product + step);
            int folded = acc ^ ((key | key) ^ key & 0xf3) + (key - acc);
            int mixed = folded + ((folded | product) ^ folded & 0x9b);
            Integer.highestOneBit(ch);
            for (int round = 0; round < 2; round++) {
                key -= (product ^ key) + key * product;
            }
            mix = product ^ ((mixed | key) ^ mixed & 0x1dd);
            acc = mixed - (Integer.rotateRight(key, state & 0x1f) + (mix + mixed));
            // Clearing the sign bit keeps the index at 0 to 15.
            buckets[((Integer.rotateLeft(acc, 27) ^ mix ^ key) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per input for the first 32 values, carrying acc, key and mix forward, and
     * then insertion-sorts the derived ints. The returned numbers are derived values, not the
     * inputs.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int mix = state;
        int rev = Integer.reverse(mix);
        int acc = 855096004;
        int key = rev ^ 0x32f7bac4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = state;
            int step = mix - (acc + base + (acc << (mix & 0x1f)));
            // key << (value & 0x1f) can drop bits or flip the sign, so the comparison uses the
            // shifted value.
            if (key << (value & 0x1f) <= value) {
                key -= acc << (base & 0x1f);
                acc += (step & 0xb4 ^ (step | value)) + base * acc;
            } else {
                key += key * acc;
            }
            mix = Integer.lowestOneBit(value) ^ key;
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateRight(mix, state & 0x1f) + (acc + acc);
                key += acc ^ key;
            }
            int mixed = acc ^ (Integer.bitCount(acc) ^ key);
            acc = mixed - ((value | mix) ^ mix & 0x151 ^ Integer.rotateLeft(mix, mixed & 0x1f)) ^ Integer.rotateRight(key, state & 0x1f);
            out[i] = Integer.rotateLeft(acc, 9) + key ^ mix;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < count; i++) {
            // Strict comparisons leave equal values in order. Descending on [1, 4, 3]: pivot 4
            // gives [4, 1, 3], and then pivot 3 moves 1 right and stops at 4, giving [4, 3, 1].
            int pivot = out[i];
            int pos;
            for (pos = i - 1; pos >= 0 && (descending ? out[pos] < pivot : out[pos] > pivot); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = pivot;
        }
        return out;
    }

    /**
     * Groups the first 32 values, walked from the last capped element back to the first, into up
     * to six lists keyed 0 to 5. The lists store value ^ key. Buckets appear in first-use order,
     * and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntegers(int[] values) {
        int mix = state;
        int key = Integer.reverse(mix) ^ 0x32f7ba50;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int step = mix - (Integer.bitCount(mix) ^ 0x32f7ba50);
            int base = state;
            key += base ^ step ^ step - base;
            for (int round = 0; round < 2; round++) {
                step ^= (Integer.lowestOneBit(855095888) ^ step) + (step - key);
            }
            mix = step ^ 855095888 + key;
            // A derived -1 masks to 2147483647, which is index 1.
            int idx = ((Integer.rotateLeft(855095888, 31) ^ mix ^ key) & 0x7fffffff) % 6;
            List<Integer> list = out.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                out.put(idx, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return out;
    }

    /**
     * Mixes one int with state without loops. A single comparison of mixed * value, which wraps,
     * with key decides whether key loses a reversed copy of value or acc is rebuilt.
     */
    public int scrambleInt(int value) {
        int key = state ^ value;
        int rev = Integer.reverse(key);
        int acc = 855096371;
        int sum = 855096371 + key;
        int mixed = (rev ^ 0x32f7bc33) + sum * 775;
        if (mixed * value >= key) {
            key -= Integer.reverse(value) ^ 0x32f7bc33;
        } else {
            acc = 855096371 - (mixed & 0x2de ^ (mixed | 0x32f7bc33) ^ sum);
        }
        int swapped = Integer.reverseBytes(value) ^ key;
        // Parsed as (rotateLeft(acc * value, 7) + swapped) ^ key.
        return Integer.rotateLeft(acc * value, 7) + swapped ^ key;
    }

    /**
     * Folds up to 16 rows by 16 columns, with each row read from its last capped column backward,
     * into one packed long. Null rows are skipped.
     */
    public long foldGrid(int[][] grid) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 855096142;
        int key = bits ^ 0x32f7bb4e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int step = mix - key * key;
                    // key -= acc + key leaves key equal to -acc, wrapped.
                    key -= acc + key;
                    // The low two bits choose the update: 0 leaves key and acc as they are, 1
                    // changes key, and 2 changes acc.
                    int branch = ((acc | key) ^ acc & 0x147) & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            key ^= (value ^ step) - Integer.rotateLeft(step, acc & 0x1f);
                        } else if (branch == 2) {
                            acc += (step | acc) ^ acc & 0x2f5 ^ value * acc;
                        } else if (branch == 3) {
                            Integer.rotateRight(key, value & 0x1f);
                        } else {
                            key += Integer.rotateRight(key, step & 0x1f) ^ step + step;
                        }
                    }
                    // (acc | acc) ^ (acc & 0x30) equals acc with bits 4 and 5 cleared.
                    mix = (acc | acc) ^ acc & 0x30;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, in order, over 13 buckets, adding 1 to 4 from the low two
     * bits of key. Null or empty text returns thirteen zeros.
     */
    public int[] histogram13(String text) {
        int mix = state;
        int swapped = Integer.reverseBytes(mix);
        int acc = 855096583;
        int key = swapped ^ 0x32f7bd07;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < length; i++) {
            int step = acc - (key - text.charAt(i));
            mix ^= Integer.rotateLeft(step, state & 0x1f);
            Integer.reverseBytes(step);
            int diff = step - (mix ^ mix);
            int mixed = diff - (diff + mix) * 245;
            int base = state;
            acc = mixed - (mixed - mix + mixed * base);
            key = (base + acc) * 611;
            // A derived -1 masks to 2147483647, which is bucket 10.
            buckets[((Integer.rotateLeft(acc, 23) + key ^ mix) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap with keys of prefix + key + an unsigned hex suffix and with
     * values converted by String.valueOf, following the source map's order. Four parts times acc
     * are xored into key, and three rounds update acc and mixed; the state chains across entries.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int rev = Integer.reverse(state);
        int acc = 855096043;
        int key = rev ^ 0x32f7baeb;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> en = iterator.next();
            String k = String.valueOf(en.getKey());
            int step = (key + key) * 959 - (k.hashCode() ^ acc);
            key += (key | key) ^ key & 0x8d ^ step >> (acc & 0x1f);
            parts[0] = Integer.reverseBytes(key) ^ acc;
            parts[1] = (acc + step) * 421;
            parts[2] = (state + key) * 245;
            parts[3] = (acc | step) ^ acc & 0xc2;
            for (int round = 0; round < 4; round++) {
                key ^= parts[round] * acc;
            }
            int mixed = step - (key >> (step & 0x1f));
            int rounds = 3;
            do {
                acc -= (state + mixed) * 865 - (mixed + acc);
                // The counter 3, 2 and 1 enters mixed, so each pass differs.
                mixed ^= (mixed + rounds) * 339;
            } while (--rounds > 0);
            int folded = mixed + ((mixed + acc) * 291 - Integer.rotateRight(mixed, key & 0x1f));
            // When two built keys match, the later value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ folded ^ key),
                    String.valueOf(en.getValue()));
        }
        return out;
    }
}
