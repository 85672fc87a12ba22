/*
 * Turns strings, int, long, byte and double arrays, maps and int pairs into hashes, digests,
 * histograms, bucket maps, mixed or sorted arrays and split strings. Each method builds its own
 * local mixing state from the public seed field, a fixed constant and often a salt, target or
 * argument, then updates that state once per input element. No method writes to the instance, so
 * calls can come in any order. Apart from mixIntExternal, which first passes its argument through
 * core3's mix, results depend only on the arguments and the current seed. Null arrays, strings and
 * maps are handled as empty.
 */
package app.hash127;

import app.hash78.core3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Non-cryptographic mixing, digest and bucketing helpers.
 * Inputs are truncated to at most 64 characters or 32 elements.
 */
public final class HashMixer6 {

    /**
     * Every method reads this as the starting point of its mixing, so assigning a new value
     * changes all later results; it is public and not final, so callers can change it between
     * calls.
     */
    public int seed = 859142;

    public final long key;

    /**
     * Sets only key; seed keeps the value from its field initializer.
     */
    public HashMixer6() {
        key = 996240554L;
    }

    /**
     * Spreads up to 64 characters over six bins: for each character the mixing state picks one bin
     * and adds a weight of 1 to 4. A 10-character string therefore yields bins that sum to between
     * 10 and 40, and a null or empty string gives six zeros.
     */
    public int[] histogram6(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 996240757;
        int acc = bitCount ^ 0x3b616d75;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            // & binds tighter than ^, so (state | state) ^ state & 0xa4 is state with bits 0xa4
            // cleared; t is acc minus that value plus twice acc.
            int t = acc - (((state | state) ^ state & 0xa4) + (acc + acc));
            // The low two bits of state * mix give a value from 0 to 3, which picks whether t, mix
            // or state is perturbed for this character.
            int branch = state * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= (t << (t & 0x1f)) + (mix + state) * 767;
                        } else {
                            // Only this arm reads the character; the other arms change t, mix or
                            // state without it, so a character affects the bins only when this arm
                            // runs.
                            t = t >> (t & 0x1f) ^ (ch ^ mix);
                        }
                    } else {
                        state = (state + mix) * 97;
                    }
                } else {
                    mix = Integer.rotateLeft(mix, this.seed & 0x1f) - (this.seed + t) * 615;
                }
            } else {
                t = ((mix | mix) ^ mix & 0x16d) - (t & 0xa0 ^ (this.seed | t));
            }
            acc = t ^ ((state | t) ^ state & 0xb9) + (mix << (t & 0x1f));
            // mix ^ (reverseBytes(mix) ^ mix) cancels mix, leaving mix equal to its own
            // byte-reversed value.
            mix ^= Integer.reverseBytes(mix) ^ mix;
            int base = this.seed;
            state = ((acc | acc) ^ acc & 0x3b6) + (acc - base) + ((acc >> (acc & 0x1f)) - state * base);
            // Clearing the sign bit with 0x7fffffff before % 6 keeps the index in 0..5 even when
            // the mixed value is negative; the weight (acc & 3) + 1 is 1 to 4.
            bins[((Integer.rotateLeft(mix, 4) - acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return bins;
    }

    // returns the last index whose mixed value equals target, or -1
    public int lastMatchIndex(int[] values, int target) {
        // acc and the bit-reversed mask both start from target, so the mixed values compared below
        // differ from one target to another.
        int acc = this.seed ^ target;
        int reverse = Integer.reverse(acc);
        int mix = 996240804;
        int mask = reverse ^ 0x3b616da4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // Four rounds advance acc and mix before the element is used; they read only the
            // carried state and seed, not value.
            for (int round = 0; round < 4; round++) {
                int base = this.seed;
                acc ^= mask + base + (acc + base) * 619;
                mix -= Integer.rotateLeft(mix, base & 0x1f) - (mask + acc);
            }
            int blend = mix & 0x34 ^ (this.seed | mix);
            int shifted = value + mask;
            int zero = mask - mask;
            // + binds before ^, so t is acc ^ (blend + shifted * 397) ^ (zero + zero), and zero +
            // zero is 0.
            int t = acc ^ blend + shifted * 397 ^ zero + zero;
            mix = Integer.rotateRight(mask, t & 0x1f);
            // t ^ t is zero, so this arm runs only when t is zero; otherwise acc is reset to value
            // + mask.
            if ((t ^ t) == t) {
                acc = t - (Integer.highestOneBit(mask) ^ mask ^ t - t);
                mix ^= (mix | acc) ^ mix & 0x236 ^ (acc ^ mix);
            } else {
                acc = shifted;
            }
            // found is overwritten on each hit and not reset, so the last matching position wins;
            // -1 remains for null, empty or no match.
            if ((Integer.rotateLeft(mix, 10) + mask ^ acc) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Nine-bin histogram of up to 64 characters: each character adds a weight of 1 to 4 to the bin
     * picked by mix, acc and state. A null or empty string gives nine zeros.
     */
    public int[] histogram9(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 996240614;
        int acc = bitCount ^ 0x3b616ce6;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            // A fresh array per character holds three values taken after acc is updated; the next
            // loop folds all three into mix.
            int[] parts = new int[3];
            int diff = acc - state;
            int blend = diff & 0x1b9 ^ (diff | state);
            acc = blend + (mix * state ^ mix + blend);
            parts[0] = acc ^ state;
            parts[1] = mix ^ acc;
            parts[2] = Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // & binds before ^, so each pass XORs mix with (parts[k] | state) ^ (state &
                // 0x133).
                mix ^= (parts[k] | state) ^ state & 0x133;
            }
            // The character enters the histogram only in these two passes; k is XORed into acc's
            // term so the passes differ.
            for (int k = 0; k < 2; k++) {
                int t = state - (mix >> (this.seed & 0x1f) ^ state + ch);
                state = t - ((t >> (mix & 0x1f)) - (acc ^ k));
            }
            mix ^= mix >>> (acc & 0x1f);
            // The sign bit is masked off before % 9, keeping the index in 0..8; the weight is 1 to
            // 4.
            bins[((Integer.rotateLeft(mix, 27) + acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return bins;
    }

    // string fold, reading the characters from last to first
    public int hashStringReversed(String s, int salt) {
        // salt and seed start acc, and the bit-reversal of acc starts mask, so the same string
        // hashes differently under different salts.
        int acc = salt ^ this.seed;
        int reverse = Integer.reverse(acc);
        int mix = 996240892;
        int mask = reverse ^ 0x3b616dfc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            // len - 1 - pos walks backward over the truncated prefix: for "abc", pos 0 reads 'c',
            // pos 1 'b' and pos 2 'a'; with more than 64 characters, indexes 63 down to 0 are
            // read.
            char ch = s.charAt(len - 1 - pos);
            int rounds = 3;
            // Each pass computes acc from mix and mask alone, which the loop leaves unchanged, so
            // after the loop acc holds that one value and its earlier value plays no part.
            do {
                int shifted = mix >> (mix & 0x1f);
                acc = shifted + ((mask ^ shifted) + (mix + mix));
            } while (--rounds > 0);
            int t = (Integer.reverseBytes(this.seed) ^ acc) - (Integer.highestOneBit(acc) ^ mix)
                    - (mix - this.seed ^ ((mix | mix) ^ mix & 0x2d8));
            // The character acts only as the rotation amount ch & 0x1f, so characters sharing
            // their low five bits, such as 'A' (65) and 'a' (97), both rotate acc by 1.
            int rotated = Integer.rotateLeft(acc, ch & 0x1f);
            int base = this.seed;
            int product = rotated + t * base;
            int delta = mix + acc - (acc + base);
            // Signed comparison of wrapped ints picks between a reversal-based and a shift-based
            // mask for the next character.
            if (base + acc <= delta) {
                int reversed = Integer.reverse(delta) ^ product;
                int base2 = this.seed;
                mask = product + (reversed ^ product + base2) - (base2 + delta);
            } else {
                mask = acc << (delta & 0x1f);
            }
            mix = delta ^ (mask + delta) * 65;
        }
        // + binds before ^, so the hash is (rotateLeft(mix, 25) + mask) ^ acc.
        return Integer.rotateLeft(mix, 25) + mask ^ acc;
    }

    /**
     * Mixes two ints with the seed; x and y first meet as y ^ x, but x alone also sets a rotation
     * and enters the upper branch, so swapping the arguments can change the result.
     */
    public int combine(int x, int y) {
        int acc = y ^ x ^ this.seed;
        int reverse = Integer.reverse(acc);
        int mix = 996240698;
        int mask = reverse ^ 0x3b616d3a;
        // state starts from acc and a rotation of the same constant that starts mix.
        int state = acc ^ Integer.rotateRight(996240698, 26);
        // Each of four rounds updates either state or mix, chosen by a test on mask and state;
        // mask stays fixed throughout.
        for (int round = 0; round < 4; round++) {
            if (((mask | state) ^ mask & 0x2d6) == 6) {
                state = ((state | mix) ^ mix & 0x322) + mask * mask;
            } else {
                mix = (this.seed | state) ^ state & 0x1cf;
            }
        }
        int t = mix ^ Integer.reverseBytes(this.seed) ^ Integer.rotateLeft(state, state & 0x1f);
        int rotated = Integer.rotateLeft(t, x & 0x1f);
        int base = this.seed;
        int sum = mask + (rotated + (state ^ base));
        int result;
        // Signed test on t + sum, which may wrap; the upper arm also rewrites t, which feeds the
        // returned value.
        if (t + sum >= 30) {
            t ^= (t + x) * 259 + ((x | t) ^ t & 0x3ce);
            result = state ^ (base + sum) * 539;
        } else {
            result = sum - base ^ state;
        }
        // The result and sum terms each appear twice and cancel under XOR, so the returned value
        // equals Integer.rotateLeft(t, 21) for the t left after the branch.
        return result ^ (sum ^ result) ^ Integer.rotateLeft(t, 21) ^ sum;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes; acc, mask and mix carry from
     * position to position, so each output byte depends on the salt, the seed and every earlier
     * input byte.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int reverse = Integer.reverse(acc);
        int mix = 996241362;
        int mask = reverse ^ 0x3b616fd2;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = input[pos];
            // + binds before &, so branch is (mask + acc) & 3; values 2 and 3 share the first arm.
            int branch = mask + acc & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    t = mask ^ (mix + b) * 333;
                } else {
                    int base = this.seed;
                    t = mask - ((base | acc) ^ acc & 0x20 ^ acc * base);
                }
            } else {
                t = mask + ((acc >>> (mask & 0x1f)) + Integer.rotateRight(acc, b & 0x1f));
            }
            // Four values built per byte; each one supplies a rotation amount for mix in the loop
            // below.
            int[] parts = new int[4];
            parts[0] = Integer.lowestOneBit(t) ^ t;
            parts[1] = acc + mix;
            parts[2] = Integer.rotateRight(acc, t & 0x1f);
            int byteShift = b & 0x1f;
            parts[3] = Integer.rotateRight(mix, byteShift);
            for (int k = 0; k < 4; k++) {
                // << binds tighter than ^, so mix gains (mix << n) ^ (acc - mix), with n the low
                // five bits of parts[k].
                mix += mix << (parts[k] & 0x1f) ^ acc - mix;
            }
            int rotated = Integer.rotateRight(t, byteShift);
            int accShift = acc & 0x1f;
            int folded = t - (rotated ^ Integer.rotateRight(t, accShift));
            mask = folded ^ (Integer.reverse(folded) ^ acc);
            acc += (mix + mix) * 471 + Integer.rotateLeft(acc, accShift);
            mix -= (b + acc) * 59;
            // The byte cast keeps the low eight bits of the mixed value, giving -128..127.
            out[pos] = (byte) (Integer.rotateLeft(mix, 15) - mask ^ acc);
        }
        return out;
    }

    // splits the input into chunks at positions chosen by the mixing state
    public List<String> splitChunks(String s) {
        // Each character is appended before the split test, so chunks are non-empty and, joined in
        // order, equal the first 64 characters of s; a null or empty string gives an empty list.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 996241052;
        int acc = reverseBytes ^ 0x3b616e9c;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int t = acc ^ (mix + acc) * 581 - (mix >> (ch & 0x1f));
            mix = mix - (Integer.bitCount(mix) ^ state) - ((state | ch) ^ state & 0x349);
            int sum = state + mix;
            int u = t + (mix - mix + sum * 551);
            acc = u - (sum * 727 + (mix + u));
            int base = this.seed;
            // state is not reassigned in this method, so branch has the same value for every
            // character of a call.
            int branch = (state ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.rotateLeft(state, acc & 0x1f) + Integer.rotateLeft(state, mix & 0x1f);
                    } else {
                        mix ^= base ^ mix;
                    }
                } else {
                    acc ^= acc * acc - (acc >> (state & 0x1f));
                }
            } else {
                acc = mix + ch;
            }
            builder = builder.append(ch);
            // A chunk closes after this character when bits 1 and 2 (mask 6) of the mixed value
            // are both clear; the other bits play no part.
            if (((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end at a split point.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals target, or -1
     * for null, empty or no match; the mixing is seeded from seed ^ target.
     */
    public int lastMatchIndexSwapped(int[] values, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 996240902;
        int mask = reverseBytes ^ 0x3b616e06;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int doubled = mix + mix;
            // mix and mask do not change inside this loop, so acc drops by three times the same
            // rotation of mix.
            for (int k = 0; k < 3; k++) {
                acc -= Integer.rotateLeft(mix, mask & 0x1f);
            }
            mask += Integer.rotateRight(mask, value & 0x1f) - doubled;
            Integer.rotateLeft(acc, mix & 0x1f);
            // lowestOneBit(mask) ^ mask clears mask's lowest set bit: for mask 12 (binary 1100)
            // the lowest bit is 4 and mix becomes 8.
            mix = Integer.lowestOneBit(mask) ^ mask;
            acc = value + mix - (mask >> (mask & 0x1f));
            for (int k = 0; k < 4; k++) {
                // mask - mask is zero, so each round XORs mix with the negation of
                // reverseBytes(acc) ^ mask.
                mix ^= mask - mask - (Integer.reverseBytes(acc) ^ mask);
                acc ^= (mix | mask) ^ mix & 0x19d;
            }
            // Later matches overwrite found, so the highest matching index is returned.
            if ((Integer.rotateLeft(mix, 4) - mask ^ acc) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Puts each of up to 32 values into one of 13 buckets chosen by the mixing state and stores
     * product ^ value rather than the value; the LinkedHashMap keeps buckets in first-hit order
     * and holds only buckets that received an element.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int mix = 996241159;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int product = mix * state;
            int scaled = (product + state) * 881;
            state ^= Integer.rotateRight(product, scaled & 0x1f);
            // Starting from 1, the loop runs its body once: next is 0, rounds becomes 0 and the
            // next check exits.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A signed comparison of scaled - next with product picks between a
                // state-dependent rotation and product + scaled as the amount taken from state.
                state -= scaled - next <= product ? Integer.rotateLeft(state, state & 0x1f) : product + scaled;
                rounds = next;
            }
            int t;
            // Signed test after wrap-around; when it holds, scaled is changed before it feeds mix,
            // and value enters through the XOR.
            if (product - value >= scaled) {
                scaled -= state ^ value;
                t = (state + scaled) * 143;
            } else {
                t = product + product;
            }
            mix = scaled + t;
            // The sign bit is masked off before % 13, so the bucket key is 0..12.
            int bucket = ((Integer.rotateLeft(mix, 12) - product ^ state) & 0x7fffffff) % 13;
            // Creates a bucket's list on first use, so each key maps to its entries in input
            // order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(product ^ value);
        }
        return map;
    }

    // running sum of 64-bit words built from each element
    public long[] cumulativeLongs(int[] values) {
        // out[i] is the sum of the words for elements 0..i, wrapping on long overflow; state and
        // mix carry from one element to the next.
        int state = this.seed;
        Integer.bitCount(state);
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        int mix = 996240746;
        long total = 0L;
        for (; pos < len; pos++) {
            int value = values[pos];
            // high starts as seed's top set bit XORed with state; the rounds below either fold
            // value into acc or shrink high.
            int high = Integer.highestOneBit(this.seed) ^ state;
            int acc = ((state | mix) ^ state & 0xcf) - (state ^ Integer.lowestOneBit(high));
            int blend = acc ^ value ^ mix;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((this.seed ^ acc) >= high) {
                    acc ^= high * value ^ acc >> (blend & 0x1f);
                } else {
                    // highestOneBit(high) ^ high is high without its top bit, so XORing it back
                    // leaves only the top bit: for high 13 (1101) the result is 8, and repeating
                    // this arm leaves 8 unchanged.
                    high ^= Integer.highestOneBit(high) ^ high;
                }
                rounds = next;
            }
            int folded = high ^ ((high | blend) ^ high & 0x1f4) + (blend << (this.seed & 0x1f));
            int t = Integer.reverseBytes(acc) ^ folded ^ Integer.rotateRight(folded, acc & 0x1f);
            mix = t - (Integer.reverseBytes(this.seed) ^ t);
            state = acc - this.seed + (mix ^ acc) ^ acc;
            // << binds tighter than ^ and & tighter than ^, so the word has the mixed int in its
            // upper 32 bits and mix's low 32 bits, read unsigned, in its lower half.
            total += (long) (folded ^ (Integer.rotateLeft(mix, 26) ^ state)) << 32 ^ mix & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    // produces up to 64 values, count is clamped to [0, 64]
    public List<Long> generateLongs(int count) {
        // count also starts acc, so lists for different counts begin from different states.
        int acc = this.seed ^ count;
        int reverse = Integer.reverse(acc);
        int mix = 996241172;
        int mask = reverse ^ 0x3b616f14;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            // remaining counts down to 0 at the last element; with count 3 it takes 2, 1 and 0,
            // and it feeds both the test below and later updates.
            int remaining = len - 1 - pos;
            int diff = acc - this.seed;
            // The sum is compared signed with 11 after any wrap-around, choosing whether mix or
            // acc advances.
            if ((Integer.reverse(mask) ^ mix ^ diff) + remaining > 11) {
                mix += mix >>> (acc & 0x1f);
            } else {
                int base = this.seed;
                acc = acc - base ^ (mix + base) * 639;
            }
            mask = Integer.highestOneBit(mix) ^ acc;
            int shift = mix & 0x1f;
            acc = acc - (mask >>> shift ^ acc >> shift) ^ mix * remaining + ((this.seed | mix) ^ mix & 0xb2);
            int branch = (Integer.bitCount(mask) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += branch != 3 ? mix >>> shift ^ mask * mix : mask - mask;
                    } else {
                        acc += mask - this.seed - (remaining + mask);
                    }
                } else {
                    mix -= (remaining + acc) * 149;
                }
            } else {
                acc += mix - mix;
            }
            // Each element packs a mixed int into the upper 32 bits and mix's low 32 bits into the
            // lower half.
            list.add((long) (Integer.rotateLeft(mix, 28) + mask ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // mixes each element, then selection-sorts the result
    public int[] sortIntsMixed(int[] values, boolean asc_impl) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int mix = 996240730;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // zero is mix - mix, so shift is 0: state drops by seed * 707 on each element and
            // rotated equals mix.
            int zero = mix - mix;
            int shift = zero & 0x1f;
            state += Integer.rotateRight(zero, shift) - (this.seed + zero) * 707;
            int rotated = zero ^ Integer.rotateRight(mix, shift);
            int high = Integer.highestOneBit(this.seed) ^ state;
            int base = this.seed;
            mix = high - (mix >> (base & 0x1f));
            int t;
            // Signed test on a product that may overflow; value is read only in the else arm, so
            // elements taking the first arm do not depend on their input.
            if ((rotated + state) * 641 < 7) {
                t = state + state ^ rotated;
                mix = (Integer.reverse(state) ^ t) - Integer.rotateRight(state, state & 0x1f);
            } else {
                t = Integer.rotateLeft(mix, base & 0x1f) - (rotated + value);
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds, rounds counting down from 4; each rotates t by its own low bits and
                // folds t into mix.
                t -= Integer.rotateLeft(t, t & 0x1f) ^ state + t;
                mix ^= Integer.rotateRight(mix, this.seed & 0x1f) ^ Integer.rotateLeft(t, mix & 0x1f);
                rounds = next;
            }
            out[pos] = state ^ Integer.rotateLeft(mix, 29) - t;
        }
        int nextStart;
        // Selection sort over the mixed values: each pass scans start..len-1 for the extreme value
        // and swaps it into start, at most 32 * 31 / 2 comparisons.
        for (; start < len; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < len; scan++) {
                // With asc_impl true the largest remaining value is chosen, so the array ends in
                // descending order; false gives ascending order. Strict comparison keeps the
                // earliest index among equal values.
                if (asc_impl ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public int[] transformInts(int[] values) {
        // Returns an array of the truncated length; state and mix start from seed and chain from
        // one position to the next.
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x3b616f9b;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; pos < len; pos++) {
            int value = values[pos];
            int t = (state >> (state & 0x1f)) - (mix ^ state);
            // << binds tighter than ^, so u is (state << 27) ^ ((0x3b616f9b | t) ^ 0x100); the
            // shift puts state's low five bits at the top of u.
            int u = state << 27 ^ ((0x3b616f9b | t) ^ 0x100);
            // Signed comparison after a multiply that may overflow picks how mix is recomputed.
            if ((t + 996241307) * 127 > u) {
                mix = t - (u - 996241307 ^ (u + u) * 685);
                u -= ((mix | 0x3b616f9b) ^ mix & 0x393) - ((mix | u) ^ mix & 0x203);
            } else {
                mix = t >> (this.seed & 0x1f) ^ t;
            }
            // mix - mix is zero, so state becomes u ^ ((u + mix) * 733).
            state = u ^ ((u + mix) * 733 ^ mix - mix);
            out[pos] = Integer.rotateLeft(996241307, 7) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a fixed sequence with one branch on the sign of a sum
     * involving x.
     */
    public int mixInt(int x) {
        int acc = seed ^ x;
        int reverseBytes = Integer.reverseBytes(acc);
        int mask = reverseBytes ^ 0x3b616fc3;
        // The loop assigns the same value three times, so afterwards acc equals reverseBytes.
        int round = 0;
        while (round < 3) {
            round++;
            acc = reverseBytes;
        }
        int t = acc + (((acc | x) ^ acc & 0x27d) - Integer.rotateLeft(996241347, 3));
        int u = t ^ (Integer.rotateLeft(t, 3) ^ mask + 996241347);
        int v;
        // This holds when x <= 0, or when x > Integer.MAX_VALUE - 996241347 makes the sum wrap
        // negative: x = 5 takes the else arm, x = 0 and Integer.MAX_VALUE take the first.
        if (x + 996241347 <= 996241347) {
            v = 996241347 + Integer.rotateRight(mask, mask & 0x1f);
            u += (u ^ v) - Integer.rotateRight(v, seed & 0x1f);
        } else {
            int w = 996241347 + u;
            v = 996241347 + (w * 983 ^ w * 687);
        }
        // u - u is zero, so the result is (mask + u) ^ u ^ rotateLeft(v, 28) ^ mask.
        return u - u + (mask + u) ^ u ^ Integer.rotateLeft(v, 28) ^ mask;
    }

    // scales each value by a factor derived from the low bits of its representation
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 996241456;
        int acc = reverseBytes ^ 0x3b617030;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int pos = 0; pos < len; pos++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so 1.0 and 2.0
            // both give 0 here, since their bits differ only in the upper half.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = mix + ((acc | bits) ^ acc & 0x3c7);
            int sum = t + state;
            acc += (acc ^ state) + sum;
            int u = state ^ (Integer.reverseBytes(bits) ^ acc) + sum * 615;
            mix = t ^ (bits ^ t) + (Integer.reverse(acc) ^ t);
            for (int k = 0; k < 2; k++) {
                // For k = 0 the test is 0 < mix, depending on mix's sign; for k = 1 it is mix <
                // mix, which is false, so the second pass always takes the else arm.
                if (mix * k < mix) {
                    mix = mix ^ this.seed ^ mix << (u & 0x1f);
                } else {
                    acc += mix + acc + acc * u;
                }
            }
            int base = this.seed;
            state = u + u * base;
            // Subtraction binds before &, so branch is (mix - mix) & 3, which is 0, and state is
            // recomputed from mix, base and acc.
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.bitCount(base) ^ mix;
                } else {
                    mix ^= acc << (mix & 0x1f);
                }
            } else {
                state = mix - base - acc * acc;
            }
            // The multiplier is 1 to 128 from seven mixed bits and the divisor is at least 1, so
            // the sign of each input is kept and NaN and infinities stay NaN and infinite; with
            // mixed bits 4 and acc 0, 3.0 becomes 3.0 * 5 / 1 = 15.0.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 1) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Combines x and y through two four-round loops; as in combine, x also sets a rotation, so the
     * argument order can matter.
     */
    public int combineRounds(int x, int y) {
        int acc = y ^ x ^ seed;
        int reverse = Integer.reverse(acc);
        int mix = 996240878;
        int mask = reverse ^ 0x3b616dee;
        // rounds is set to 4 on every pass, including the exiting one, so the second loop below
        // also runs four times.
        int round = 0;
        int rounds;
        while (true) {
            rounds = 4;
            if (round >= 4) {
                break;
            }
            mix -= seed + acc + mix * acc;
            mask ^= Integer.highestOneBit(mix);
            round++;
        }
        int t = mix ^ Integer.rotateLeft(mix, x & 0x1f) - (seed ^ acc);
        // acc, x and t stay fixed during these rounds, so mask grows by the same wrapped amount
        // four times.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // (t | t) ^ t & 0x167 is t with bits 0x167 cleared.
            mask = mask + acc * x - ((t | t) ^ t & 0x167);
            rounds = next;
        }
        int u = mask - ((x + acc) * 17 ^ t >> (acc & 0x1f));
        // lowestOneBit(u) ^ u clears u's lowest set bit, so for u = 6 (110) v is 6 + 4 = 10.
        int v = u + (Integer.lowestOneBit(u) ^ u);
        return Integer.rotateLeft(t, 3) ^ acc ^ v;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals target, or
     * -1; the element's low five bits act as a shift for mask.
     */
    public int lastMatchIndexByBits(int[] values, int target) {
        int acc = this.seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int mix = 996240690;
        // bitCount gives 0 to 32, so mask starts as the constant with at most its low six bits
        // changed.
        int mask = bitCount ^ 0x3b616d32;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int base = this.seed;
            int t = (mask + ((mask | base) ^ mask & 0x364) ^ acc << (acc & 0x1f)) + (mix * acc ^ mix >> (base & 0x1f));
            // + binds before &, so branch is (acc + t) & 3; branches 2 and 3 share the first arm.
            int branch = acc + t & 3;
            if (branch != 0) {
                int term;
                if (branch != 1) {
                    mix = t | base;
                    term = t & 0x2a5;
                } else {
                    term = t * mix;
                }
                mix ^= term;
            } else {
                mix -= t + t;
            }
            int doubled = t + t;
            int u = acc - (Integer.rotateLeft(t, base & 0x1f) ^ doubled);
            int shift = value & 0x1f;
            int v;
            // mix >>> shift is non-negative and equals 31 only for values such as mix = 31 with
            // shift 0 or mix = 62 with shift 1; only then is the second formula for v used.
            if (mix >>> shift != 31) {
                int base2 = this.seed;
                t ^= (t + base2) * 963;
                v = base2 ^ t;
            } else {
                int base2 = this.seed;
                v = Integer.rotateRight(t, 0x1f & base2) ^ mix >> (base2 & 0x1f);
            }
            mask = t + v;
            // << binds before ^, so acc is u ^ ((mask << shift) ^ ((u + u) * 755)).
            acc = u ^ (mask << shift ^ (u + u) * 755);
            // found is overwritten on each hit, so the highest matching position is returned.
            if ((Integer.rotateLeft(mix, 24) + mask ^ acc) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Mixes one int with the seed in a single pass, with a two-bit branch choosing whether acc or
     * mask takes an extra step.
     */
    public int mixIntBranch(int x) {
        int acc = seed ^ x;
        int mask = Integer.reverse(acc) ^ 0x3b616d8c;
        int t = acc - x ^ acc - 996240780;
        // t ^ (mask ^ t) cancels t, so u equals mask.
        int u = t ^ (mask ^ t);
        // Since u equals mask, v is mask + mask * mask + acc * mask with wrap-around.
        int v = u + u * mask + acc * mask;
        // Branches 1 and 2 change acc, while 0 and 3 change mask.
        int branch = (Integer.reverse(acc) ^ v) & 3;
        int term;
        if (branch != 0) {
            if (branch == 1) {
                acc -= Integer.rotateLeft(acc, acc & 0x1f);
            } else if (branch == 2) {
                acc += (mask | v) ^ mask & 0x28a;
            } else {
                term = (mask + v) * 195;
                mask ^= term;
            }
        } else {
            term = acc << (seed & 0x1f);
            mask ^= term;
        }
        return Integer.rotateLeft(v, 8) ^ acc ^ mask;
    }

    /**
     * Folds up to 32 longs into one long; mix ends up in the low half and a mix of mix, acc and
     * state in the high half.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 996241004;
        int acc = reverseBytes ^ 0x3b616e6c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            // XORing the halves folds each long to an int, so 0x0000000100000001L folds to 0, as
            // 0L does.
            int folded = (int) (value ^ value >>> 32);
            // The do-while runs with rounds 3, 2 and 1; the signed test acc - rounds >= rounds
            // chooses between reloading state from mix and reducing acc.
            int rounds = 3;
            do {
                if (acc - rounds >= rounds) {
                    state = Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    acc -= state * rounds;
                }
            } while (--rounds > 0);
            // 0x258 has its low two bits clear, so branch is simply acc & 3.
            int branch = 3 & ((acc | acc) ^ acc & 0x258);
            int next;
            int term;
            if (branch != 0) {
                if (branch != 1) {
                    next = acc ^ (this.seed + acc) * 529;
                } else {
                    term = state - acc + (mix - acc);
                    next = acc + term;
                }
            } else {
                term = Integer.rotateLeft(mix, mix & 0x1f) - (this.seed + state) * 501;
                next = acc + term;
            }
            // mix ^ mix is zero and + binds before ^, so acc becomes next ^ (seed + next).
            acc = next ^ this.seed + next + (mix ^ mix);
            state -= folded;
            mix += folded * acc;
        }
        // Places the mixed int in the upper 32 bits and mix's low 32 bits, read unsigned, in the
        // lower half.
        return (long) (Integer.rotateLeft(mix, 12) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values into out and then selection-sorts them: reverse true gives descending
     * order, false ascending.
     */
    public int[] sortIntsOrdered(int[] values, boolean reverse) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 996240595;
        int acc = reverseBytes ^ 0x3b616cd3;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int t = acc + mix + (mix * mix ^ (acc + acc) * 413);
            int u = t ^ t << (mix & 0x1f);
            // acc is multiplied by seed, so a seed of 0 makes acc zero here before the branch.
            acc = (acc ^ t - value - t * t) * seed;
            // When the signed equality holds, mix takes u ^ acc; otherwise value and seed's bit
            // count drive the update.
            if ((mix + mix) * 383 != acc) {
                acc ^= Integer.reverse(value) ^ mix;
                mix ^= Integer.bitCount(seed);
            } else {
                mix += u ^ acc;
            }
            out[pos] = Integer.rotateLeft(mix, 29) + acc ^ u;
        }
        int nextStart;
        // Same selection sort as in sortIntsMixed; strict comparison resolves ties toward the
        // earlier index.
        for (; start < len; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < len; scan++) {
                if (reverse ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Puts each of up to 32 values into one of eight buckets and stores value ^ acc; buckets
     * appear in first-hit order and only non-empty ones are present.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 996240726;
        int acc = bitCount ^ 0x3b616d56;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int rounds = 4;
            do {
                // ?: has the lowest precedence, so state grows by either (state | mix) ^ (state &
                // 0xc5) or acc * state on each of four passes.
                state += (state + state) * 717 > acc ? (state | mix) ^ state & 0xc5 : acc * state;
            } while (--rounds > 0);
            mix = mix + ((mix >> (mix & 0x1f)) + Integer.rotateRight(acc, value & 0x1f)) - acc * value;
            acc = mix + mix;
            state += acc * value - (acc >> (state & 0x1f));
            // Signed comparison with 26 decides whether acc and mix advance or state is XORed with
            // seed-derived bits.
            if (((acc | mix) ^ acc & 0x181) > 26) {
                acc += mix + state + (acc - acc);
                mix = (state + value) * 881;
            } else {
                state ^= (this.seed | state) ^ state & 0x148 ^ state - state;
            }
            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int bucket = ((Integer.rotateLeft(mix, 27) + acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Maps each of up to 32 values to an int; mix, acc and state chain across positions, so each
     * output depends on all earlier inputs.
     */
    public int[] transformIntsChained(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 996241185;
        int acc = reverseBytes ^ 0x3b616f21;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            // The three parts are taken before the loop, so acc changes inside the loop do not
            // alter them.
            int[] parts = new int[3];
            int value = values[pos];
            int t = state - ((mix + state) * 767 + (mix ^ state));
            int u = (t ^ Integer.highestOneBit(t)) + (acc - value);
            mix = (mix + acc) * 429 + ((u | u) ^ u & 0xf2);
            parts[0] = Integer.rotateLeft(acc, value & 0x1f);
            parts[1] = u - mix;
            parts[2] = acc + mix;
            for (int k = 0; k < 3; k++) {
                // + binds before ^, so acc grows by (mix + mix) ^ ((parts[k] + acc) * 225), using
                // the current acc each pass.
                acc += mix + mix ^ (parts[k] + acc) * 225;
            }
            int v = u - ((acc + value) * 909 - ((mix | value) ^ mix & 0x3d7));
            int w = v + mix;
            // 639 is 3 mod 4, so branch is (3 * w) & 3: w ending in binary 01 gives 3, 10 gives 2,
            // 11 gives 1 and 00 gives 0.
            int branch = w * 639 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += mix >> (acc & 0x1f);
                } else {
                    mix ^= w * 581;
                }
            } else {
                // acc - acc is zero, so acc doubles.
                acc = acc + acc ^ acc - acc;
            }
            state = v + ((value | v) ^ v & 0x282);
            out[pos] = Integer.rotateLeft(mix, 1) - acc ^ state;
        }
        return out;
    }

    /**
     * Emits one byte per input position, for at most 32 positions; acc, mask and mix start from
     * the salt and seed and chain from position to position.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int reverse = Integer.reverse(acc);
        int mix = 996240948;
        int mask = reverse ^ 0x3b616e34;
        int pos = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (; pos < len; pos++) {
            byte b = input[pos];
            int base = this.seed;
            int t = mix + (mix * base - (acc >>> (acc & 0x1f)));
            // >> binds tighter than &, so branch is (t >> (mask & 0x1f)) & 3.
            int branch = t >> (mask & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = t ^ base;
                } else {
                    // t += mask - t sets t equal to mask.
                    t += mask - t;
                }
            } else {
                mask ^= (mask + mask) * 77;
            }
            acc ^= mask ^ t;
            // mask becomes t squared, wrapping on overflow.
            mask = t * t;
            mix = t - (acc - t);
            out[pos] = (byte) (Integer.rotateLeft(mix, 22) - mask ^ acc);
        }
        return out;
    }

    // counts trimmed items, each tagged with a small hex suffix
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        Integer.bitCount(state);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int mix = 996241171;
        for (int pos = 0; pos < len; pos++) {
            String item = items[pos];
            // The hash comes from the untrimmed item while the key uses the trimmed text, so " a"
            // and "a" share a key prefix but move mix differently.
            int hash = item == null ? 0 : item.hashCode();
            for (int k = 0; k < 2; k++) {
                Integer.reverse(mix);
                Integer.rotateLeft(mix, state >> (mix & 0x1f) & 0x1f);
            }
            int diff = state - this.seed;
            mix ^= mix >> (hash & 0x1f);
            String raw = items[pos];
            // The tag is a five-bit value in hex, "0" to "1f", so each key is the trimmed item
            // followed by one or two hex digits; a null item gives an empty prefix.
            String token = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 19) - diff ^ state) & 0x1f);
            // Counts each distinct token in first-seen order; because mix changes between
            // positions, equal items can land under different keys.
            Integer count = map.get(token);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(token, next);
        }
        return map;
    }

    // running difference of 64-bit words built from each element
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 996240584;
        int acc = reverse ^ 0x3b616cc8;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        // total starts at 0 and each element subtracts its word, so out[i] is minus the sum of
        // words 0..i in wrapping long arithmetic.
        for (; pos < len; pos++) {
            int value = values[pos];
            int t = (mix + value) * 797 + (mix - state) - ((acc | state) ^ state & 0x36f);
            state -= t ^ value;
            // (state | state) ^ state & 0xf is state with its low four bits cleared.
            acc = (state | state) ^ state & 0xf;
            // branch is 0..3 and picks which of acc, t or state takes an extra step.
            int branch = (acc ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int base = this.seed;
                            state = state + base - (state >>> (base & 0x1f));
                        } else {
                            state += Integer.rotateLeft(state, this.seed & 0x1f);
                        }
                    } else {
                        state ^= acc ^ value;
                    }
                } else {
                    t = Integer.rotateRight(acc, acc & 0x1f) - (Integer.highestOneBit(state) ^ t);
                }
            } else {
                acc = t >> (t & 0x1f);
            }
            // mix becomes t with bits 0x27b cleared.
            mix = (t | t) ^ t & 0x27b;
            // The word holds a mixed int in the upper 32 bits and mix's low 32 bits in the lower
            // half before being subtracted.
            total -= (long) (Integer.rotateLeft(mix, 2) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    public long[] cumulativeMixes(int[] values) {
        int state = this.seed;
        int mix = 0x3b61707b ^ Integer.reverse(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int base = this.seed;
            int shift = state & 0x1f;
            // The shift is the low five bits of state, and the added term clears bits 0x27b of mix
            // | base before subtracting the shifted mix.
            mix += ((mix | base) ^ mix & 0x27b) - (mix << shift);
            int sum = base + state;
            Integer.rotateLeft(state, shift);
            // The added term depends only on state and sum, which the loop does not change, so mix
            // grows by three times it.
            for (int k = 0; k < 3; k++) {
                mix += (state | sum) ^ state & 0x15f ^ (sum ^ state);
            }
            int t = sum + (state ^ state);
            int rounds = 3;
            do {
                int blend = t ^ mix;
                mix = (mix ^ Integer.reverse(this.seed)) + blend;
                // Each pass XORs t with its byte-reversed form after folding t into mix.
                t ^= Integer.reverseBytes(t);
            } while (--rounds > 0);
            // Subtracts a word with a mixed int in the upper 32 bits and t's low 32 bits in the
            // lower half, wrapping on overflow.
            total -= (long) (Integer.rotateLeft(t, 3) - mix ^ state) << 32 ^ t & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    // printable digest, one character in the range 32..95 per input character
    public String digestString(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 996241487;
        int acc = reverseBytes ^ 0x3b61704f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Output character pos comes from input character len - 1 - pos, so the digest runs in
            // reverse of the string.
            char ch = s.charAt(len - 1 - pos);
            int branch = Integer.rotateLeft(state, this.seed & 0x1f) & 3;
            int rounds = 1;
            if (branch != 0) {
                int term;
                if (branch != 1) {
                    if (branch != 2) {
                        acc += Integer.rotateRight(acc, state & 0x1f) + ((acc | acc) ^ acc & 0x27a);
                    } else {
                        term = acc + acc - Integer.rotateLeft(acc, mix & 0x1f);
                        state -= term;
                    }
                } else {
                    int blend = (this.seed | mix) ^ mix & 0x2e5;
                    term = Integer.lowestOneBit(ch) ^ state ^ blend;
                    state -= term;
                }
            } else {
                mix -= this.seed + mix ^ (mix ^ mix);
            }
            int t = acc - (this.seed * acc + Integer.rotateLeft(mix, acc & 0x1f));
            // rounds is 1, so the body runs once with next = 0; the first arm runs whenever the
            // signed product state * 643 is non-negative.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + next) * 643 >= next) {
                    state ^= mix >> (this.seed & 0x1f) ^ ((t | t) ^ t & 0x3e4);
                } else {
                    state = Integer.lowestOneBit(next) ^ mix;
                }
                rounds = next;
            }
            // t ^ (reverseBytes(seed) ^ t) cancels t, so acc becomes reverseBytes(seed) after each
            // character.
            acc = t ^ (Integer.reverseBytes(this.seed) ^ t);
            mix = Integer.rotateRight(acc, state & 0x1f);
            // (x & 0x3f) + 32 maps into 32..95: low six bits 33 give 65, the letter 'A'.
            builder.append((char) (((Integer.rotateLeft(mix, 26) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // copies the map, prefixing each key and appending a hex tag
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 996240994;
        int acc = reverse ^ 0x3b616e62;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashing and concatenation work for
            // it.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // state ^ state is zero, so state becomes seed ^ state.
            state = (this.seed ^ state) - (state ^ state);
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateLeft(state, this.seed & 0x1f) - (acc + acc) * 303;
            }
            mix = Integer.highestOneBit(mix) ^ mix ^ (acc + ((state | acc) ^ state & 0xdd) ^ Integer.reverse(state));
            int blend = state ^ mix;
            int t = blend + (Integer.rotateRight(blend, state & 0x1f) - ((hashCode | state) ^ state & 0x2d4));
            // t - t is zero, so acc is 0 from the second entry onward.
            acc = t - t;
            // Keys are prefix + name + hex tag; if two entries build the same key the later one
            // replaces the earlier. String.valueOf turns a null value into "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 20) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads up to 64 characters from last to first and emits one character in 32..95 for each,
     * with the character driving shifts, a comparison and multiplications; null is treated as
     * empty.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 996240746;
        int acc = reverse ^ 0x3b616d6a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int shift = ch & 0x1f;
            int t = state ^ (Integer.rotateRight(state, shift) ^ ((state | acc) ^ state & 0x33a));
            state = t + ((t + t) * 7 + (acc >> shift));
            int u = mix ^ (Integer.reverse(acc) ^ mix) - state * state;
            acc -= Integer.lowestOneBit(this.seed) ^ acc;
            int v;
            // Signed comparison with the character's code: for 'a' (97), the first arm runs when
            // acc + u, after any wrap, is below 97.
            if (acc + u < ch) {
                v = u ^ u + u + acc * acc;
                acc -= Integer.lowestOneBit(acc) ^ v ^ Integer.rotateLeft(v, this.seed & 0x1f);
            } else {
                v = u - (((u | acc) ^ u & 0x1b1) - Integer.rotateRight(acc, state & 0x1f));
            }
            // v ^ v is zero, so mix becomes v + 2 * acc.
            mix = v + ((v ^ v) + (acc + acc));
            // mix and ch are fixed here, so state drops by three times the same amount and acc
            // grows by mix, mix >> 1 and mix >> 2.
            for (int k = 0; k < 3; k++) {
                state -= (Integer.highestOneBit(ch) ^ mix) + mix * ch;
                acc += mix >> (k & 0x1f);
            }
            // (x & 0x3f) + 32 keeps the output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(mix, 9) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of up to 32 values to an int; state, acc and mix chain across positions, and value
     * enters the branch test and the final subtraction.
     */
    public int[] transformIntsBranched(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 996241255;
        int acc = bitCount ^ 0x3b616f67;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int t = mix - ((Integer.lowestOneBit(state) ^ mix) - (Integer.reverseBytes(mix) ^ mix));
            for (int k = 0; k < 3; k++) {
                // Signed test of acc XORed with its bit-reversal against state; k only enters the
                // else arm.
                if ((Integer.reverse(acc) ^ acc) >= state) {
                    acc ^= state + state;
                } else {
                    t ^= (acc | k) ^ acc & 0xc2;
                }
            }
            state += state - acc + (t ^ state);
            // (acc | value) ^ (acc & 0x23b) compared signed with state chooses which formula
            // resets mix.
            if (((acc | value) ^ acc & 0x23b) <= state) {
                int base = this.seed;
                mix = t ^ acc - base;
                acc = (acc & 0x396 ^ (base | acc)) + mix * base;
            } else {
                mix = (state + value) * 315 - (state << (this.seed & 0x1f));
            }
            // Subtracts value * mix with wrap-around.
            acc -= value * mix;
            out[pos] = Integer.rotateLeft(mix, 25) - acc ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, packing a mixed int into the upper half and mix's low 32
     * bits into the lower half.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 996240910;
        int acc = bitCount ^ 0x3b616e0e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            // XORing the halves folds each long to an int, as in digestLongs.
            int folded = (int) (value ^ value >>> 32);
            int t = acc + (acc + mix);
            if ((Integer.highestOneBit(state) ^ mix) <= state) {
                t = Integer.highestOneBit(t) ^ state ^ Integer.rotateRight(mix, folded & 0x1f);
                state -= this.seed + t;
            } else {
                mix += t >>> (mix & 0x1f) ^ t * t;
            }
            acc = t & 0x12 ^ (folded | t) ^ state * state;
            for (int k = 0; k < 3; k++) {
                // mix ^ mix is zero, so each pass lowers mix by state with its lowest set bit
                // cleared.
                mix -= (Integer.lowestOneBit(state) ^ state) + (mix ^ mix);
                state -= ((state | k) ^ state & 0x143) + (state >>> (k & 0x1f));
            }
            // state is replaced by acc ^ mix; the three passes above affect it only through mix.
            state = acc ^ mix;
        }
        return (long) (Integer.rotateLeft(mix, 22) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Counts tokens formed from the trimmed item plus a five-bit hex tag, in first-seen order;
     * state, mix and acc chain across items, so equal items can get different tags.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 996240766;
        int acc = bitCount ^ 0x3b616d7e;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String item = items[pos];
            int hash = item == null ? 0 : item.hashCode();
            int shift = mix & 0x1f;
            state ^= (mix ^ state) + (mix >>> shift);
            int t = mix + Integer.rotateRight(mix, shift);
            mix = t ^ Integer.rotateLeft(t, hash & 0x1f);
            int rounds = 4;
            do {
                // Unsigned shift by seed's low five bits compared with acc; otherwise mix grows by
                // 2 * state + state * state.
                if (state >>> (this.seed & 0x1f) == acc) {
                    int mixShift = mix & 0x1f;
                    acc -= Integer.rotateLeft(acc, mixShift) + Integer.rotateLeft(mix, mixShift);
                } else {
                    mix += state + state + state * state;
                }
            } while (--rounds > 0);
            String raw = items[pos];
            String token = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x1f);
            Integer count = map.get(token);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(token, next);
        }
        return map;
    }

    /**
     * Combines x and y with the seed in one pass; x also enters through u * x and the branch arms,
     * so the argument order can matter.
     */
    public int combineBranch(int x, int y) {
        int acc = y ^ x ^ this.seed;
        int mask = Integer.bitCount(acc) ^ 0x3b616e01;
        int base = this.seed;
        // ^ binds lowest, so t is 0x3b616e01 ^ (mask >>> (acc & 0x1f)) ^ (acc - base).
        int t = 0x3b616e01 ^ mask >>> (acc & 0x1f) ^ acc - base;
        int u = acc - mask * t;
        int v = u - u * x;
        int w = v + mask;
        // 21 is 1 mod 4, so branch equals w & 3.
        int branch = w * 21 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        v -= Integer.lowestOneBit(t) ^ t;
                    } else {
                        t -= w * 225;
                    }
                } else {
                    mask = w + (v >> (t & 0x1f));
                }
            } else {
                t += (x + mask) * 51 - (t - base);
            }
        } else {
            v += mask * v;
        }
        // + and - bind before ^, so the result is (rotateLeft(t, 17) - mask) ^ v.
        return Integer.rotateLeft(t, 17) - mask ^ v;
    }

    // buckets the elements, visiting them from last to first
    public Map<Integer, List<Integer>> groupByBucket14(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 996241076;
        int acc = reverseBytes ^ 0x3b616eb4;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; pos < len; pos++) {
            // For {a, b, c}, pos 0 reads c; with more than 32 elements, indexes 31 down to 0 are
            // read.
            int value = values[len - 1 - pos];
            acc += Integer.bitCount(state) ^ acc;
            Integer.lowestOneBit(mix);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            int t = state + acc;
            int rounds = 4;
            do {
                int base = this.seed;
                // An unsigned shift leaves t unchanged only when the shift is 0 or t is 0;
                // otherwise t is reset to seed + acc.
                if (t >>> (base & 0x1f) == t) {
                    t ^= acc * value - (state - base);
                } else {
                    t = base + acc;
                }
            } while (--rounds > 0);
            // passes starts at 1, so this body runs once with next = 0.
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if ((t + next) * 463 > acc) {
                    acc = state + state + (t + value) * 595;
                } else {
                    state += (t | t) ^ t & 0x58;
                }
                passes = next;
            }
            mix = (this.seed | state) ^ state & 0x35c;
            // The sign bit is masked off before % 14, giving keys 0..13.
            int bucket = ((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ acc, not the value itself.
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Passes x through core3's mix, creating a new core3 on every call, then mixes that result
     * with the seed.
     */
    public int mixIntExternal(int x) {
        int mixed = new core3().mix(x);
        int acc = this.seed ^ mixed;
        int mask = Integer.reverseBytes(acc) ^ 0x3b616d9c;
        int base = this.seed;
        // mask - (mask - base + B) simplifies to base - B, where B is bitCount(base) ^ mask.
        int t = mask - (mask - base + (Integer.bitCount(base) ^ mask));
        int u = (0x3b616d9c ^ Integer.rotateLeft(t, t & 0x1f)) * t;
        int base2 = this.seed;
        int v = acc - (acc * acc + (t + base2) * 65);
        // The signed comparison is against mixed, the value from core3.
        if (((u | v) ^ u & 0x126) >= mixed) {
            t -= Integer.rotateLeft(u, v & 0x1f);
            v += v ^ t;
        } else {
            u -= (base2 + u) * 767 - ((mixed | t) ^ t & 0x36b);
        }
        return Integer.rotateLeft(u, 17) - t ^ v;
    }

    public long mixPair(int x, int y) {
        int acc = x ^ y ^ seed;
        int mask = Integer.reverse(acc) ^ 0x3b61702c;
        // mix is the constant minus itself shifted right by mask's low five bits.
        int mix = 996241452 - (996241452 >>> (mask & 0x1f));
        int t = mask - x - (Integer.reverseBytes(x) ^ mix);
        // Two rounds; the signed test acc + t > mix chooses whether t or acc advances.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (acc + t > mix) {
                t += acc + mix + Integer.rotateLeft(mix, acc & 0x1f);
            } else {
                acc += (mix >>> (acc & 0x1f)) - ((t | next) ^ t & 0x98);
            }
            rounds = next;
        }
        int[] parts = new int[4];
        int u = acc - ((mix | mix) ^ mix & 0x161 ^ acc + t);
        // u ^ (u ^ x) is x, so v is x minus (bitCount(seed) ^ t).
        int v = (u ^ (u ^ x)) - (Integer.bitCount(seed) ^ t);
        parts[0] = t ^ mix;
        parts[1] = t + x;
        parts[2] = Integer.rotateLeft(v, x & 0x1f);
        parts[3] = Integer.reverseBytes(mix) ^ mix;
        for (int k = 0; k < 4; k++) {
            mix += Integer.lowestOneBit(v) ^ v ^ parts[k] + v;
        }
        // greatest common divisor of the two derived values (Euclid)
        long first = Math.abs((long) x) + (v & 0xff) + 1L;
        // Both operands are at least 1; widening to long before Math.abs gives 2147483648 for
        // Integer.MIN_VALUE instead of a negative value.
        long second = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's loop: for 8 and 12 the pairs become (12, 8), (8, 4) and (4, 0), and the
        // greatest common divisor 4 is returned.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int term widens with sign extension, so a negative XOR term sets all upper
                // 32 bits of the returned long.
                return prev ^ (v ^ Integer.rotateLeft(mix, 8) ^ t);
            }
            second = prev % first;
        }
    }

    // splits the input into words at positions chosen by the mixing state
    public String[] splitWords(String s) {
        // Every character is appended before the split test, so the words are non-empty and,
        // joined, equal the first 64 characters of s; null or empty input gives an empty array.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 996240786;
        int acc = bitCount ^ 0x3b616d92;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int rotated;
            int term;
            // Signed test after acc - state may wrap; the first arm also advances acc before the
            // character is used.
            if (acc - state <= state) {
                acc = acc + state + (state + mix) * 649;
                rotated = Integer.rotateLeft(state, mix & 0x1f);
                term = (mix | ch) ^ mix & 0x323;
            } else {
                rotated = Integer.rotateRight(state, ch & 0x1f);
                term = state * ch;
            }
            int t = mix - (rotated + term);
            acc += t >> (this.seed & 0x1f) ^ (Integer.lowestOneBit(ch) ^ acc);
            state -= acc - ch;
            int base = this.seed;
            // + binds before ^, so mix is (t + base) ^ t ^ base, the carries of the addition: for
            // t = 3 and base = 1 it is 4 ^ 3 ^ 1 = 6.
            mix = t + base ^ (t ^ base);
            builder = builder.append(ch);
            // A word ends after this character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(mix, 3) + acc ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Copies the collected words into an array of exactly their count.
        return list.toArray(new String[list.size()]);
    }

    public int hashStringWithSeed(String s, int salt) {
        int acc = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 996241044;
        int mask = reverseBytes ^ 0x3b616e94;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int pos = 0;
        while (pos < len) {
            char ch = s.charAt(pos);
            int rounds = 4;
            // Four passes; the signed comparison of acc rotated by seed bits with acc chooses
            // whether acc advances or mask is reset to acc ^ mix.
            do {
                if (Integer.rotateLeft(acc, seed & 0x1f) >= acc) {
                    acc += (Integer.reverseBytes(seed) ^ mix) - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    mask = acc ^ mix;
                }
            } while (--rounds > 0);
            // mix - mix is zero, so t is mask + (mask >>> (ch & 0x1f)).
            int t = mask + (mix - mix + (mask >>> (ch & 0x1f)));
            // acc becomes t with bits 0x233 cleared.
            acc = (t | t) ^ t & 0x233;
            mask = t - (acc - seed);
            pos++;
            mix = (t >> (t & 0x1f) ^ mix) * acc + mask * mask;
        }
        return Integer.rotateLeft(mix, 25) - mask ^ acc;
    }

    public int hashStringInt(String s, int salt) {
        int acc = salt ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int mix = 996241224;
        int mask = bitCount ^ 0x3b616f48;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int t = (mask + mask) * 987 - Integer.rotateRight(mix, acc & 0x1f);
            int u = mix ^ (acc >>> (mix & 0x1f)) - (acc ^ mix);
            // u - u and v ^ v are both zero, so v and w both equal t.
            int v = t ^ u - u;
            int w = v - (v ^ v);
            int base = this.seed;
            int square = w * w + (u + base);
            mask = w ^ (square << (w & 0x1f)) + (acc + acc) * 595;
            mix = square ^ base + acc;
            // branch is 0..3: branches 2 and 3 change mix or acc and continue to the next
            // character, while branches 0 and 1 add a term to mix below.
            int branch = ((mask | mix) ^ mask & 0x127) & 3;
            int term;
            if (branch != 0) {
                if (branch != 1) {
                    int other;
                    if (branch != 2) {
                        if (branch == 3) {
                            acc ^= (mix + mask) * 355 + (mask + acc);
                            continue;
                        }
                        other = Integer.reverseBytes(acc) ^ acc;
                    } else {
                        other = (mix + acc) * 409 ^ (Integer.reverse(acc) ^ mix);
                    }
                    mix ^= other;
                    continue;
                }
                term = (ch + mix) * 695 ^ mix * mix;
            } else {
                term = (mix | acc) ^ mix & 0x314;
            }
            mix += term;
        }
        // The hash is rotateLeft(mix, 18) ^ acc ^ mask.
        return Integer.rotateLeft(mix, 18) ^ acc ^ mask;
    }
}
