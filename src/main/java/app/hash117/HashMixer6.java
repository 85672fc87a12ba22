/*
 * Turns ints, longs, bytes, doubles, strings, grids and string maps into derived integers, packed
 * longs, scaled doubles, bucket counts, sorted word arrays and re-keyed maps. Each method starts
 * its own local mix, acc and key words from the shared state field and fixed constants. It then
 * walks its input in a fixed order, carrying those words from one element to the next, so each
 * output element depends on the elements before it. No method writes state, so calls never affect
 * one another, but a new state value changes every later result. Arrays are cut to 32 elements,
 * strings to 64 characters and grids to 16 by 16, and null inputs behave as empty ones.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash100.MixingHasher;

/**
 * Integer mixing routines over bounded inputs (at most 32 elements or 64 characters).
 */
public final class HashMixer6 {
    /**
     * Seed read by every method and written by none of them; since it is public and not final, any
     * change made between calls changes every later output.
     */
    public int state = 687485;
    /**
     * Assigned once, in the no-argument constructor, so every instance holds the same value.
     */
    public final long baseKey;

    public HashMixer6() {
        baseKey = 248973009L;
    }

    /**
     * Returns one long per element read (at most 32) as a running sum: each step adds a packed
     * word, and out[i] is the total after element i. Additions wrap silently on overflow. A null
     * or empty array returns an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0xed706d7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(mix ^ 0xed70655, acc & 0x1f);
            Integer.bitCount(248973015);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds shifts acc right, unsigned, by its own low five bits,
                // so acc shrinks toward a small non-negative value. For example 33 (shift 1)
                // becomes 16, then 16 (shift 16) becomes 0, and 0 then stays 0.
                acc >>>= acc & 0x1f;
            }
            mix = acc - this.state;
            // Precedence reads this as ((long)((rotated + acc) ^ mix) << 32) ^ (constant &
            // 0xffffffffL). The cast widens before the shift, so the mixed word fills the high
            // half and the masked constant fills the low half without sign extension.
            total += (long) (Integer.rotateLeft(248973015, 14) + acc ^ mix) << 32 ^ 248973015 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose derived word equals
     * target, or -1 when none does. Target also seeds key through state ^ target, so the same
     * array can match at different places for different targets. found is overwritten on every hit
     * and the loop never breaks, so a later match always replaces an earlier one.
     */
    public int lastMatchIndex(int[] values, int target) {
        int key = state ^ target;
        int reverse = Integer.reverse(key);
        int acc = 248973287;
        int mix = reverse ^ 0xed707e7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = key ^ Integer.reverse(value);
            int shift = value & 0x1f;
            // Shift binds tighter than &, so sel is bits shift and shift + 1 of acc, a value from
            // 0 to 3 that picks a branch below. For example acc = 12 (binary 1100) with shift 2
            // gives 3.
            int sel = acc >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            tmp = Integer.rotateLeft(acc, acc & 0x1f);
                        }
                    } else {
                        tmp = ((mix | value) ^ mix & 0x28f) - tmp * value;
                    }
                } else {
                    Integer.bitCount(acc);
                }
            } else {
                mix ^= mix - value;
            }
            acc = Integer.rotateRight(mix, shift);
            key = tmp - ((state ^ acc) + (mix ^ acc));
            // The compared word mixes acc rotated by 27 with the new key and mix. A hit does not
            // alter the chain, so the words carried to later elements are the same whether or not
            // this one matched.
            if ((Integer.rotateLeft(acc, 27) ^ key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, with seed and state together forming the
     * starting key. The words carry over from byte to byte, so each output byte depends on every
     * earlier input byte as well as its own. A null array yields an empty one.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 248973819;
        int mix = reverse ^ 0xed709fb;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = values[index];
            // value is a signed byte, so it is sign-extended before the OR; byte -1 contributes
            // 0xffffffff. Since & binds tighter than ^, this is ((acc | value) ^ (acc & 0x3c1)) &
            // 3, a selector from 0 to 3.
            int sel = ((acc | value) ^ acc & 0x3c1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int step;
                    if (sel != 2) {
                        if (sel == 3) {
                            key -= (mix + mix) * 425;
                        } else {
                            step = Integer.reverseBytes(value) ^ acc;
                            acc += step;
                        }
                    } else {
                        step = (Integer.bitCount(state) ^ mix) - (acc + mix);
                        acc += step;
                    }
                } else {
                    acc *= key;
                }
            } else {
                acc ^= (Integer.bitCount(state) ^ mix) - (acc - key);
            }
            int blend = key ^ (Integer.reverse(mix) ^ mix ^ Integer.rotateLeft(key, acc & 0x1f));
            key = blend - (acc + acc ^ ((blend | mix) ^ blend & 0x17d));
            int sum = mix + key;
            int tmp = acc ^ (sum * 35 ^ acc - mix);
            acc = tmp - (sum * 951 ^ (tmp ^ key));
            mix ^= key ^ key;
            // The cast keeps only the low 8 bits of the final word, so any int result becomes a
            // byte in -128..127. For example a word of 0x1ff becomes (byte) -1.
            out[index] = (byte) (Integer.rotateLeft(acc, 31) + mix ^ key);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over five counters. Each character advances the chain and adds a
     * weight from 1 to 4, taken from key & 3, to the counter picked by the mixed word. The
     * counters therefore sum to between the character count and four times it, and null or empty
     * text returns five zeros.
     */
    public int[] charBuckets(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 248973338;
        int key = reverse ^ 0xed7081a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < limit; index++) {
            char charAt = text.charAt(index);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Parsed as acc ^= ((key + acc) < mix) ? ((acc | mix) ^ (acc & 0x229)) : (mix +
                // key). The comparison is signed and uses the wrapped sum, so a large positive key
                // plus acc can go negative and take the first branch.
                acc ^= key + acc < mix ? (acc | mix) ^ acc & 0x229 : mix + key;
                rounds = next;
            }
            key = key + (((mix | key) ^ mix & 0x74) + Integer.rotateLeft(mix, acc & 0x1f)) + (mix + acc) * 287;
            int prev = acc - (acc - mix);
            mix += (key + key) * 219 + (key + charAt);
            acc = prev >>> (charAt & 0x1f);
            // Clearing the sign bit before % keeps the index in 0..4 even for negative words. For
            // example -7 becomes 0x7ffffff9 = 2147483641, which is 1 modulo 5.
            buckets[((Integer.rotateLeft(acc, 1) ^ mix ^ key) & 0x7fffffff) % 5] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts entries by a key built from the trimmed text (null treated as empty) plus a hex tag
     * from 0 to 1f; each map value is the number of entries that produced that exact key. Keys
     * appear in first-seen order. The tag depends on the untrimmed hashCode and on all earlier
     * entries, so equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int mix = this.state;
        Integer.reverse(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 248973986;
        for (int index = 0; index < count; index++) {
            String item = values[index];
            // A null entry hashes as 0 here and becomes the empty string in the key below, so it
            // is still counted rather than skipped.
            int hash = item == null ? 0 : item.hashCode();
            int rotateRight = Integer.rotateRight(acc, acc & 0x1f);
            int tmp = mix - (rotateRight * acc + (mix ^ mix));
            // Both rotation counts are masked to 0..31. Only the hash of the current entry brings
            // its text into the chain; everything else comes from the words carried over from
            // earlier entries.
            mix = tmp + (Integer.rotateLeft(tmp, hash & 0x1f) - Integer.rotateLeft(tmp, rotateRight & 0x1f));
            acc ^= Integer.highestOneBit(rotateRight) ^ mix;
            int rounds = 3;
            do {
                acc += Integer.rotateLeft(mix, acc & 0x1f);
                mix = mix & 0x283 ^ (mix | acc) ^ rotateRight + rotateRight;
            } while (--rounds > 0);
            String raw = values[index];
            // The tag is masked to 0..31 and printed by toHexString, giving one or two lowercase
            // digits; 26 gives "1a". Because it is appended with no separator, "a" tagged 11 and
            // "a1" tagged 1 both become "a11" and share one count.
            String entryKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) + rotateRight ^ mix) & 0x1f);
            Integer integer = map.get(entryKey);
            // A key seen for the first time starts at 1 and a known key is raised by one, so every
            // entry read adds exactly one to some count.
            int total = 1;
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Derives one word per element read, then sorts those words with insertion sort: ascending, or
     * largest first when descending is true. The returned array holds derived words, not the
     * inputs, and its length is the number of elements read.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973959;
        int key = bitCount ^ 0xed70a87;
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
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The first branch runs only when key ^ mix is exactly 30; otherwise acc is
                // stirred by its own rotation. The check is repeated for both rounds, with the
                // words as the previous round left them.
                if ((key ^ mix) == 30) {
                    mix += (mix + mix) * 951 ^ key - this.state;
                } else {
                    acc ^= Integer.rotateRight(acc, key & 0x1f) + (acc + acc);
                }
                rounds = next;
            }
            int tmp = acc - ((mix >> (key & 0x1f)) + (mix >> (this.state & 0x1f)));
            mix -= key * tmp;
            int product = mix * tmp;
            for (int round = 0; round < 2; round++) {
                // Precedence reads this as ((state | product) ^ (product & 0x270)) <= tmp, a
                // signed comparison, so a negative left side always takes the first branch when
                // tmp is non-negative.
                if (((this.state | product) ^ product & 0x270) <= tmp) {
                    tmp -= (tmp | product) ^ tmp & 0x30f;
                } else {
                    tmp += product * mix ^ Integer.rotateLeft(mix, round & 0x1f);
                }
            }
            key = product - (product - value - ((product | mix) ^ product & 0xb7));
            acc = mix ^ key;
            out[index] = Integer.rotateLeft(acc, 23) - key ^ mix;
        }
        // Insertion sort. Each word moves left past every word that is strictly larger (or
        // strictly smaller when descending), so equal words keep their relative order. For example
        // {5, 2, 9} ascending becomes {2, 5, 9} once 2 moves ahead of 5.
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The inner scan stops one slot to the left of the insertion point, so pos is advanced
            // before current is stored.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Has the same two phases as mixAndSort: it derives one word per element from a different
     * chain, then insertion-sorts the words, with flag true giving descending order and false
     * ascending.
     */
    public int[] splitChunksByParity(int[] values, boolean flag) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 248973787;
        int key = reverse ^ 0xed709db;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key -= (key | value) ^ key & 0x1ad ^ ((acc | mix) ^ acc & 0x49);
            for (int round = 0; round < 3; round++) {
                // mix does not change inside this loop, so key always ends as mix with its lowest
                // set bit cleared (mix = 12 gives 12 ^ 4 = 8). acc falls three times by the same
                // bitCount(state) ^ mix.
                key = Integer.lowestOneBit(mix) ^ mix;
                acc -= Integer.bitCount(this.state) ^ mix;
            }
            int tmp = mix + (Integer.rotateRight(acc, this.state & 0x1f) ^ this.state * acc);
            int rounds = 4;
            do {
                // The product (tmp + rounds) * 685 wraps in 32 bits, so the signed comparison with
                // acc can go either way on any of the four rounds.
                if ((tmp + rounds) * 685 >= acc) {
                    tmp = acc ^ key;
                } else {
                    acc -= (key | tmp) ^ key & 0x221 ^ key + acc;
                }
            } while (--rounds > 0);
            int blend = (tmp ^ Integer.lowestOneBit(tmp)) + (acc << (key & 0x1f));
            mix = blend - ((key | blend) ^ key & 0x146 ^ blend - blend);
            acc += ((mix | value) ^ mix & 0x25e) + (Integer.bitCount(value) ^ mix);
            out[index] = Integer.rotateLeft(acc, 25) - key ^ mix;
        }
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (flag ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Combines left, right and state into one int. Their XOR seeds value, four rounds adjust it,
     * then key is churned twice using left's low five bits as a rotation. The result folds value
     * with state + value. left also feeds the rounds directly, so swapping the arguments generally
     * changes the result.
     */
    public int foldPair(int left, int right) {
        int value = right ^ left ^ state;
        int reverseBytes = Integer.reverseBytes(value);
        int key = reverseBytes ^ 0xed706ef;
        for (int round = 0; round < 4; round++) {
            // The product wraps in 32 bits, so whether it falls below value depends on overflow
            // rather than on value's size. value = 0 always takes the else branch, since 0 < 0 is
            // false.
            if (248973039 * value < value) {
                value ^= reverseBytes - ((key | left) ^ key & 0xab);
            } else {
                value += (0xed706ef | value) ^ 0x264;
            }
        }
        int rounds = 2;
        do {
            int tmp = key ^ Integer.rotateLeft(key, left & 0x1f);
            key = tmp + (value - value - tmp * tmp);
        } while (--rounds > 0);
        Integer.rotateRight(248973039, (value << (value & 0x1f)) + (key - key) & 0x1f);
        int sum = state + value;
        // + binds tighter than ^, so this returns value ^ (rotateLeft(constant, 16) + sum).
        return value ^ Integer.rotateLeft(248973039, 16) + sum;
    }

    /**
     * Returns a running XOR of packed words. Each element updates key, acc and mix, and out[i] is
     * the XOR of the words for elements 0 through i. Each word holds a mixed value in its high
     * half and acc in its low half.
     */
    public long[] chainLongs(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973111;
        int key = reverseBytes ^ 0xed70737;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int tmp = key ^ key >>> (this.state & 0x1f);
            key = tmp - ((value ^ tmp) - (Integer.highestOneBit(mix) ^ mix));
            // When acc rotated by state's low five bits is negative or at most 2, acc is rebuilt
            // from key and mix. Otherwise only key advances and acc carries over unchanged to the
            // next element.
            if (Integer.rotateRight(acc, this.state & 0x1f) <= 2) {
                int shifted = acc ^ key >> (this.state & 0x1f);
                acc = shifted + ((Integer.highestOneBit(shifted) ^ key) - this.state * mix);
            } else {
                key += (key + acc) * 97 - (key >>> (this.state & 0x1f));
            }
            mix -= (Integer.highestOneBit(mix) ^ key) + Integer.rotateLeft(mix, this.state & 0x1f);
            // Masking the low half with 0xffffffffL stops a negative acc from sign-extending over
            // the high 32 bits: acc = -1 contributes 0x00000000ffffffff, not -1L.
            total ^= (long) (Integer.rotateLeft(acc, 13) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor (m + 1) / (|key| + 1), with m in
     * 0..127 taken from the chain. Zero stays zero (keeping its sign), NaN stays NaN and
     * infinities keep their sign. The product is formed before the division.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973240;
        int key = bitCount ^ 0xed707b8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Casting the long bit pattern to int keeps its low 32 bits, the low mantissa bits of
            // the double. 1.0 has all of them zero, so it contributes 0 to the chain.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int tmp = (mix - key ^ this.state * mix) - acc ^ (mix + bits) * 413;
            int sel = (tmp ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    tmp ^= mix * tmp;
                } else {
                    mix -= mix * bits - acc * bits;
                }
            } else {
                acc ^= acc * mix + mix * tmp;
            }
            int blend = tmp + (acc + mix ^ (tmp ^ bits));
            mix ^= (bits + mix) * 593 ^ ((blend | mix) ^ blend & 0x3c6);
            key = blend + (acc - blend);
            int rounds = 2;
            do {
                acc -= acc - this.state;
                key ^= (key ^ key) - acc * rounds;
            } while (--rounds > 0);
            // Math.abs on the double form of key avoids the int overflow at Integer.MIN_VALUE, so
            // the divisor is always at least 1.0. For example a tag of 5 and key = -3 multiply the
            // value by 6 / 4 = 1.5.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 13) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long, walking from the last element read back to the first.
     * Each element is folded to 32 bits and mixed into acc, and the result packs a mixed high word
     * over acc as the low word. Null or empty input returns the packing of the starting words.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973054;
        int key = reverseBytes ^ 0xed706fe;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // count - 1 - index walks backward over only the first count elements. With 40 inputs,
            // elements 31 down to 0 are used and 32..39 are ignored.
            long item = values[count - 1 - index];
            // The fold XORs the high and low 32-bit halves; 0x0000000500000003 gives 5 ^ 3 = 6.
            int folded = (int) (item ^ item >>> 32);
            for (int round = 0; round < 2; round++) {
                int sum = this.state + mix;
                mix = Integer.lowestOneBit(mix) ^ key ^ sum;
            }
            int base = this.state;
            int tmp = acc ^ mix - base ^ Integer.highestOneBit(base);
            acc = tmp - (folded + tmp) * 275;
        }
        // Same packing as the other long results: a mixed word shifted into the high half, and acc
        // masked so it fills the low half without sign extension.
        return (long) (Integer.rotateLeft(acc, 1) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one word per element like the insertion-sort methods but orders them with selection
     * sort. Each pass finds the smallest word from start to the end (or the largest when
     * descending) and swaps it into start.
     */
    public int[] mixAndSelectSort(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973906;
        int key = bitCount ^ 0xed70a52;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            Integer.rotateLeft(mix, values[index] & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateRight(acc, mix & 0x1f) ^ acc * key;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0. key * next wraps, so the branch can change between rounds,
                // but at next = 0 the product is 0, which is at most 20, so the last round always
                // adds to mix.
                if (key * next <= 20) {
                    mix += Integer.rotateRight(acc, this.state & 0x1f);
                } else {
                    mix -= this.state * acc ^ acc >> (mix & 0x1f);
                }
                rounds = next;
            }
            key = (Integer.reverseBytes(key) ^ mix) + Integer.rotateLeft(mix, mix & 0x1f);
            mix = mix - (key + acc - ((key | mix) ^ key & 0x37)) + (Integer.lowestOneBit(key) ^ key);
            acc = Integer.rotateRight(acc, key & 0x1f) + (mix - mix);
            out[index] = Integer.rotateLeft(acc, 31) ^ mix ^ key;
        }
        int nextStart;
        // nextStart is set to start + 1 before the inner scan moves pos, so each pass fixes
        // exactly one position.
        for (; start < count; start = nextStart) {
            int pos;
            nextStart = pos = start + 1;
            int best = start;
            for (; pos < count; pos++) {
                // The strict comparison keeps the first of several equal words as best. When best
                // stays equal to start, the swap below leaves the array unchanged.
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int through a four-round key update, a selector
     * branch and a split of key into right- and left-shifted parts. Because the words carry over,
     * out[i] depends on all earlier elements.
     */
    public int[] shiftMixArray(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973290;
        int key = reverseBytes ^ 0xed707ea;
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
                // acc - mix equals acc only when mix is 0, so every nonzero mix takes the key
                // update and only mix = 0 feeds state into acc.
                if (acc - mix != acc) {
                    key ^= key * acc - (key + acc);
                } else {
                    acc += this.state ^ key;
                }
            }
            // + binds tighter than &, so sel is (acc + mix) & 3.
            int sel = acc + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= (acc + key) * 553 + (key ^ acc);
                    } else {
                        acc += acc << (mix & 0x1f);
                    }
                } else {
                    key = acc << (value & 0x1f) ^ key;
                }
            }
            int shift = acc & 0x1f;
            // key is shifted right with sign extension and left by the same count. With a count of
            // 0 both results equal key, and shifted keeps key's sign.
            int shifted = key >> shift;
            acc = key << shift;
            mix = shifted - ((shifted + value) * 719 + Integer.rotateLeft(acc, value & 0x1f));
            out[index] = Integer.rotateLeft(acc, 8) - key ^ mix;
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix, then the input key's text, then a hex tag. Values
     * are converted with String.valueOf, and entries keep the input's iteration order. A null map
     * gives an empty map and a null prefix counts as empty. Null keys or values become the text
     * "null". If two new keys coincide, the later entry's value replaces the earlier one.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973966;
        int key = bitCount ^ 0xed70a8e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int step = key + (key + key ^ ((mix | key) ^ mix & 0x250));
            int hashed = mix + hashCode * step;
            acc += ((acc | step) ^ acc & 0x1a8) + Integer.rotateRight(acc, this.state & 0x1f);
            key = step + ((step | acc) ^ step & 0x2b9);
            int tmp = hashed + (Integer.bitCount(acc) ^ hashed);
            // An unsigned right shift by 1..31 changes any nonzero word, so this holds only when
            // tmp's low five bits are 0 or acc is 0.
            if (acc >>> (tmp & 0x1f) == acc) {
                int base = this.state;
                key -= key ^ base;
                mix = tmp ^ ((base | tmp) ^ tmp & 0x1f3) - (acc ^ tmp);
            } else {
                mix = tmp + key + (key - acc);
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - this.state != key) {
                    acc ^= Integer.lowestOneBit(acc) ^ mix;
                } else {
                    key -= Integer.highestOneBit(acc) ^ key;
                }
                rounds = next;
            }
            // toHexString prints the tag as an unsigned value of one to eight lowercase digits, so
            // -1 gives "ffffffff". The tag is appended with no separator.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 10) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Generates min(64, max(0, size)) longs, so a negative size gives an empty list and any size
     * above 64 gives 64. size also seeds key through state ^ size, so lists of different requested
     * sizes start from different words.
     */
    public List<Long> seedSequence(int size) {
        int key = state ^ size;
        int reverse = Integer.reverse(key);
        int acc = 248973931;
        int mix = reverse ^ 0xed70a6b;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0. At 0, highestOneBit contributes 0 and key
            // is shifted by 0.
            int remaining = limit - 1 - index;
            int shift = acc & 0x1f;
            int shifted = acc >>> shift;
            for (int round = 0; round < 2; round++) {
                mix += Integer.rotateRight(mix, shift) + shifted;
            }
            int tmp = acc ^ mix - remaining;
            mix = (mix ^ ((key | tmp) ^ key & 0x2ec)) - (Integer.highestOneBit(remaining) ^ key ^ key >>> (remaining & 0x1f));
            // sel is (key * key) & 3. An even key gives 0; for example key = 6 gives 36 & 3 = 0.
            int sel = key * key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key += Integer.reverseBytes(key) ^ key;
                } else {
                    tmp -= (tmp | mix) ^ tmp & 0x219 ^ (state + key) * 557;
                }
            } else {
                key -= key * mix;
            }
            acc = tmp ^ (tmp - mix ^ mix - tmp);
            // Each list entry packs the rotated, mixed word into the high 32 bits and acc, masked,
            // into the low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) - mix ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes one int with state. Which branch runs depends on whether the wrapped sum state + key
     * is at least input; the result folds rotated tmp, sum and key.
     */
    public int mixSingle(int input) {
        int key = state ^ input;
        int mix = 0xed7071d ^ Integer.reverseBytes(key);
        int tmp = mix ^ key;
        if (state + key >= input) {
            mix -= mix * key ^ Integer.rotateRight(tmp, key & 0x1f);
            key -= (mix | input) ^ mix & 0xd3;
        } else {
            tmp ^= key >>> (input & 0x1f);
        }
        int sum = mix - ((Integer.lowestOneBit(state) ^ tmp) - (input + key));
        return Integer.rotateLeft(tmp, 21) - sum ^ key;
    }

    /**
     * Hashes the first 64 characters of text, in order, into one int, with seed and state forming
     * the starting key. Null text hashes like empty text, which returns a value built only from
     * the starting words.
     */
    public int hashText(String text, int seed) {
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 248973490;
        int mix = reverseBytes ^ 0xed708b2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char charAt = text.charAt(index);
            // The char widens to int and the product wraps, so sel is the low two bits of key *
            // charAt, in 0..3.
            int sel = key * charAt & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix = (Integer.bitCount(charAt) ^ mix) - (mix ^ key);
                        } else {
                            acc -= (mix + mix) * 129;
                        }
                    } else {
                        mix = mix - charAt + ((acc | charAt) ^ acc & 0x150);
                    }
                } else {
                    mix ^= (mix ^ charAt) + (key ^ key);
                }
            } else {
                key -= key ^ key;
            }
            // parts supplies one shift count for each of the four rounds below, and only their low
            // five bits matter. parts[2] is blend - blend, which is 0, so that round shifts blend
            // by zero.
            int[] parts = new int[4];
            int tmp = mix - (acc * key ^ (acc ^ charAt));
            int blend = tmp ^ (tmp - charAt ^ Integer.rotateLeft(tmp, tmp & 0x1f));
            parts[1] = parts[0] = acc ^ blend;
            parts[2] = blend - blend;
            parts[3] = key ^ acc;
            for (int part = 0; part < 4; part++) {
                acc ^= Integer.rotateRight(blend, key & 0x1f) ^ blend >>> (parts[part] & 0x1f);
            }
            mix = (acc >>> (state & 0x1f)) - (charAt + acc) * 745;
        }
        return Integer.rotateLeft(acc, 10) + mix ^ key;
    }

    /**
     * Maps each element to an int. key is set to tmp + tmp, which is always even, so its lowest
     * bit stays 0 unless the sel == 1 branch reassigns it from acc.
     */
    public int[] mixArray(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973104;
        int key = bitCount ^ 0xed70730;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            acc -= Integer.highestOneBit(mix) ^ key;
            int tmp = key ^ (key + value) * 339 - (Integer.reverseBytes(mix) ^ mix);
            key = tmp + tmp;
            mix = mix - (tmp >> (tmp & 0x1f)) + acc;
            // Byte-reversing acc before the XOR lets acc's top byte choose the branch through sel
            // = (reversed ^ mix) & 3.
            int sel = (Integer.reverseBytes(acc) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= key;
                    } else {
                        mix ^= value ^ acc ^ this.state * key;
                    }
                } else {
                    key = acc >> (value & 0x1f);
                }
            } else {
                acc += key >> (value & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f);
            }
            out[index] = Integer.rotateLeft(acc, 12) + key ^ mix;
        }
        return out;
    }

    /**
     * Combines left, right and state into one int. Two rounds each raise key by 2 * value. Four
     * derived words, first to fourth, follow, and one branch picked by sel adjusts value or third
     * before the final fold.
     */
    public int combineTwo(int left, int right) {
        int value = right ^ left ^ state;
        int reverseBytes = Integer.reverseBytes(value);
        int acc = 248974002;
        int key = reverseBytes ^ 0xed70ab2;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            key += value + value;
            // acc is overwritten on each round, so it ends as (value + key) * 889 using key after
            // the second increase.
            acc = (value + key) * 889;
            rounds = next;
        }
        int first = acc + ((value + left) * 73 - key * left);
        int second = key * first + (state + value) * 287;
        int third = second - ((Integer.bitCount(first) ^ first) - Integer.rotateRight(second, second & 0x1f));
        int fourth = first ^ (value + first) * 907 + value * value;
        // Precedence reads this as ((third + third) * 127) & 3, a selector computed with wrapping
        // multiplication.
        int sel = (third + third) * 127 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    value += (Integer.reverseBytes(fourth) ^ value) + (value >> (state & 0x1f));
                } else {
                    value = Integer.rotateLeft(third, left & 0x1f) - (value << (fourth & 0x1f));
                }
            } else {
                value = fourth - third - (left ^ fourth);
            }
        } else {
            third -= (Integer.bitCount(value) ^ fourth) - (fourth ^ fourth);
        }
        return Integer.rotateLeft(fourth, 8) - third ^ value;
    }

    /**
     * Maps each element to an int. The branch is chosen by (state ^ mix) & 3 before the element
     * changes anything, and a two-round loop may shift mix left by the value's low five bits.
     */
    public int[] mixArrayShifted(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973720;
        int key = reverseBytes ^ 0xed70998;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int sel = (this.state ^ mix) & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix += Integer.rotateLeft(key, value & 0x1f) + (mix + mix) * 303;
                    } else {
                        acc -= Integer.bitCount(value) ^ acc;
                    }
                } else {
                    acc ^= key - value ^ (acc ^ key);
                }
            } else {
                key += (mix | key) ^ mix & 0x6b ^ (key + key) * 559;
            }
            int tmp = (acc & 0x10f ^ (acc | acc)) + (key + value) * 565;
            key = tmp - (Integer.rotateRight(tmp, this.state & 0x1f) + (Integer.lowestOneBit(tmp) ^ tmp));
            acc = ((key | mix) ^ key & 0x101) + mix * mix;
            do {
                // state * mix wraps. A zero mix gives 0, which is at most rounds, so mix is
                // shifted left, and a zero word stays zero.
                if (this.state * mix <= rounds) {
                    mix <<= value & 0x1f;
                } else {
                    key -= Integer.lowestOneBit(key) ^ mix;
                }
            } while (--rounds > 0);
            out[index] = Integer.rotateLeft(acc, 5) + key ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 elements whose derived word equals target, or -1. key
     * starts from the bit-reversal of state ^ target, and a hit does not stop the scan.
     */
    public int findMatchIndex(int[] values, int target) {
        int reverse = Integer.reverse(state ^ target);
        int acc = 248973706;
        int key = reverse ^ 0xed7098a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tmp = key >>> (acc & 0x1f) ^ key - acc;
            int sum = acc + (tmp ^ acc);
            if (Integer.rotateLeft(sum, tmp & 0x1f) > key) {
                tmp += (state + key) * 117 ^ sum + tmp;
                acc = sum ^ Integer.rotateRight(key, key & 0x1f) - (Integer.reverse(state) ^ tmp);
            } else {
                acc = sum + ((Integer.reverse(key) ^ sum) - (tmp + key));
            }
            // & binds tighter than ^ and +, so the inner part is (acc | key) ^ (acc & 8) ^ rotated
            // tmp. That sum with tmp is then XORed with rotated acc and key before the comparison.
            if ((tmp + ((acc | key) ^ acc & 8 ^ Integer.rotateRight(tmp, state & 0x1f)) ^ Integer.rotateLeft(acc, 18) ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one byte per element read (at most 32) from a chain seeded by seed ^ state, taking
     * the low 8 bits of each final word.
     */
    public byte[] scrambleBytesAlt(byte[] values, int seed) {
        int key = seed ^ state;
        int reverse = Integer.reverse(key);
        int acc = 248973425;
        int mix = reverse ^ 0xed70871;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = values[index];
            // The shift count is (acc ^ (acc + mix)) & 0x1f. The shift is arithmetic, so a
            // negative key stays negative.
            acc = key >> ((acc ^ acc + mix) & 0x1f);
            key = Integer.rotateRight(mix, key & 0x1f);
            int rounds = 3;
            do {
                // When rounds is 1, key * 1 equals key, so the last round always takes the else
                // branch. Earlier rounds depend on key's sign and on overflow.
                if (key * rounds < key) {
                    mix ^= Integer.reverseBytes(key) ^ key;
                } else {
                    acc -= (key << (rounds & 0x1f)) + (Integer.lowestOneBit(rounds) ^ acc);
                }
            } while (--rounds > 0);
            out[index] = (byte) (Integer.rotateLeft(acc, 30) - mix ^ key);
        }
        return out;
    }

    /**
     * Counts entries like countTrimmedKeys: trimmed text (null as empty) plus a tag from 0 to 1f,
     * counted in first-seen order. Here the tag comes from a different chain driven by each
     * entry's hashCode.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973063;
        int key = bitCount ^ 0xed70707;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int base = this.state;
            int tmp = acc - (key + base ^ mix << (base & 0x1f));
            // key - tmp equals key exactly when tmp is 0, so only a zero tmp takes the first
            // branch, which also sets mix from key * hash.
            if (key - tmp == key) {
                tmp -= ((base | key) ^ key & 0xc1) + (mix ^ Integer.reverseBytes(key));
                mix = key * hash;
            } else {
                mix = (tmp ^ key) + (tmp >>> (key & 0x1f));
            }
            int bits = key ^ Integer.bitCount(hash);
            int blend = tmp + (bits + tmp + bits * hash);
            key = bits + (mix + mix);
            for (int round = 0; round < 4; round++) {
                mix -= blend - mix;
                int current = this.state;
                blend ^= (mix ^ current) - current * mix;
            }
            acc = blend >>> (blend & 0x1f) ^ (Integer.highestOneBit(hash) ^ blend);
            String raw = values[index];
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ mix ^ key) & 0x1f);
            Integer integer = map.get(entryKey);
            int total = 1;
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters of text, taken from the last of them back to the first, into
     * one int. seed and state form the starting key, and null text acts as empty.
     */
    public int hashTextReversed(String text, int seed) {
        int key = seed ^ this.state;
        int bitCount = Integer.bitCount(key);
        int acc = 248973973;
        int mix = bitCount ^ 0xed70a95;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char charAt = text.charAt(limit - 1 - index);
            int base = this.state;
            int tmp = mix ^ base;
            key = key + (acc + charAt) * 721 + ((Integer.lowestOneBit(base) ^ tmp) + (charAt + mix) * 749);
            int next;
            // The first branch needs mix's bit-reversal XOR tmp to reproduce mix. When it runs,
            // key's unsigned self-shift becomes next; otherwise next comes from key's lowest set
            // bit.
            if ((Integer.reverse(mix) ^ tmp) == mix) {
                mix ^= mix * tmp;
                next = key >>> (key & 0x1f);
            } else {
                next = Integer.lowestOneBit(key) ^ tmp;
            }
            acc = (next ^ tmp) - ((key + mix) * 705 - (this.state + mix) * 247);
        }
        return Integer.rotateLeft(acc, 24) ^ key ^ mix;
    }

    /**
     * Combines two ints into a long. Its core is the greatest common divisor of two positive
     * numbers: |left| and |right| widened to long, each raised by 1..256 from a low byte of the
     * mix. The divisor is then XORed with a sign-extended int tail.
     */
    public long gcdMix(int left, int right) {
        int value = left ^ right ^ state;
        int key = Integer.reverse(value) ^ 0xed707bd;
        int acc = 248973245 * key;
        int sum = key + (value + value) * 35;
        // Subtraction binds tighter than &, so sel is (value - acc) & 3.
        int sel = value - acc & 3;
        int step;
        if (sel != 0) {
            if (sel == 1) {
                acc -= Integer.rotateLeft(value, sum & 0x1f) - value * sum;
            } else if (sel == 2) {
                value += (state ^ sum) - (acc ^ left);
            } else if (sel == 3) {
                sum -= Integer.rotateLeft(acc, sum & 0x1f);
            } else {
                step = sum ^ left;
                value -= step;
            }
        } else {
            step = (acc + value) * 115;
            value -= step;
        }
        int tail = sum + ((Integer.lowestOneBit(acc) ^ acc) + (sum + acc));
        int mixed = value ^ (Integer.rotateLeft(acc, left & 0x1f) ^ (Integer.bitCount(left) ^ acc));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes first and second range from 1 to 2147483904, so the loop below never
        // divides by zero on its first step.
        long first = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            // With first = 12 and second = 18 the pairs go (18, 12), (12, 6), (6, 0), so the loop
            // returns 6 XORed with the tail.
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative tail
                // sets every high bit of the result.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 28) ^ tail);
            }
            second = previous % first;
        }
    }

    /**
     * Maps each element to an int. key roughly doubles each step through key += key + mix, and the
     * branch below depends on whether shifting mix by state's low five bits changes it.
     */
    public int[] mixArrayThird(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 248973301;
        int key = reverse ^ 0xed707f5;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            key += key + mix;
            int tmp = (acc & 0xe1 ^ (value | acc)) + (key >>> (key & 0x1f));
            acc = tmp + (Integer.lowestOneBit(tmp) ^ tmp ^ mix + key) ^ (Integer.lowestOneBit(this.state) ^ key) - (key - key);
            int base = this.state;
            // An arithmetic shift leaves 0 and -1 unchanged and leaves any word unchanged when the
            // count is 0. So when state's low five bits are 0, the else branch runs for every
            // element.
            if (mix >> (base & 0x1f) != mix) {
                acc ^= ((key | acc) ^ key & 0x2e) - (key >>> (base & 0x1f));
                mix ^= key - acc;
            } else {
                key += mix - base;
            }
            out[index] = Integer.rotateLeft(acc, 31) - key ^ mix;
        }
        return out;
    }

    /**
     * Returns running differences: each element's packed word is subtracted from total, and out[i]
     * holds total after element i, with wraparound.
     */
    public long[] toLongs(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973642;
        int key = reverseBytes ^ 0xed7094a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                int step = mix + (Integer.lowestOneBit(key) ^ acc ^ mix + value);
                mix = step ^ (Integer.lowestOneBit(this.state) ^ key) - (key + step);
            }
            int tmp = mix ^ (acc ^ acc ^ acc >> (value & 0x1f));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += tmp - key;
                tmp = (tmp ^ key) - Integer.rotateRight(key, key & 0x1f);
                rounds = next;
            }
            acc ^= tmp - tmp + (tmp + acc);
            key -= Integer.rotateRight(key, acc & 0x1f) + (Integer.highestOneBit(tmp) ^ acc);
            mix = tmp + (value + key) * 539;
            // Precedence gives total -= (((long) word) << 32) ^ (acc & 0xffffffffL): the word
            // fills the high half and acc fills the low half unsigned.
            total -= (long) (Integer.rotateLeft(acc, 13) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns one character for each of the first 64 positions, each in the range 32 to 95 (space
     * through underscore), computed from the chain words that advance with every position. Null
     * text returns an empty string.
     */
    public String mixStringChars(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973944;
        int key = bitCount ^ 0xed70a78;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int tmp = key ^ acc - key;
            acc += (tmp + acc) * 207 - (tmp + tmp) * 445;
            int rounds = 4;
            int base;
            do {
                base = this.state;
                int step;
                // mix - base can wrap, so this signed comparison is not a plain size test. When it
                // holds, acc is reset to 2 * mix before step is subtracted.
                if (mix - base > acc) {
                    acc = mix + mix;
                    step = mix - base;
                } else {
                    step = tmp + mix;
                }
                acc -= step;
            } while (--rounds > 0);
            mix -= mix - base;
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int current = this.state;
                if (tmp * current <= tmp) {
                    acc -= mix << (acc & 0x1f);
                } else {
                    acc += current + tmp;
                }
                passes = next;
            }
            key = tmp ^ tmp - acc;
            // The low six bits of the final word plus 32 give a printable ASCII character; 33 maps
            // to 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 16) ^ mix ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 64 characters to one printable character in 32..95. The current
     * character is XORed into mix, so each output depends on its own character and on every
     * earlier one.
     */
    public String scrambleString(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973625;
        int key = bitCount ^ 0xed70939;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char charAt = text.charAt(index);
            int tmp = acc - (this.state + key);
            int rounds = 3;
            do {
                mix -= key >> (key & 0x1f) ^ (this.state + key) * 617;
                key = (key + tmp) * 627;
            } while (--rounds > 0);
            key += Integer.rotateLeft(key, tmp & 0x1f) ^ (tmp + key) * 979;
            mix ^= charAt ^ tmp;
            int sum = tmp + (key + key + tmp * key);
            acc = (Integer.bitCount(mix) ^ key) - (sum + sum) * 659;
            builder.append((char) (((Integer.rotateLeft(acc, 18) - key ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines left, right and state into one int through three rounds that fold value with
     * bit-reversed bits and acc, then a fold of sum, tmp and blend.
     */
    public int mixPair(int left, int right) {
        int value = right ^ left ^ this.state;
        int bits = Integer.bitCount(value) ^ 0xed7090e;
        int acc = 0xed7090e ^ left;
        for (int round = 0; round < 3; round++) {
            value ^= (Integer.reverse(bits) ^ value) - ((acc | left) ^ acc & 0x28c);
            // Each round sets acc to 2 * acc - round, so a starting A becomes 2A, then 4A - 1,
            // then 8A - 4, all with wraparound.
            acc += acc - round;
        }
        int sum = acc + (acc * value - (Integer.reverse(bits) ^ acc));
        int base = this.state;
        int tmp = bits - ((sum ^ base) + (value - base));
        int blend = sum - (sum - value - (left + tmp));
        return Integer.rotateLeft(blend - (Integer.bitCount(blend) ^ value ^ (tmp ^ blend)), 1) - tmp ^ value;
    }

    /**
     * Combines two ints into a long built on the greatest common divisor of |left| and |right|,
     * widened to long and raised by low bytes of acc and low. The divisor is then XORed with a
     * sign-extended tail.
     */
    public long pairHash(int left, int right) {
        int value = left ^ right ^ this.state;
        int key = (Integer.reverse(value) ^ 0xed708c2) + Integer.rotateLeft(248973506, this.state & 0x1f);
        int acc = value + (Integer.rotateLeft(key, 2) + (0xed708c2 | left));
        int shift = left & 0x1f;
        // diff is 0 when acc is non-negative or the shift is 0. Otherwise it is the word with only
        // the top shift bits set; a shift of 1 gives 0x80000000.
        int diff = (acc >> shift) - (acc >>> shift);
        int outerRounds = 4;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((acc ^ diff) >= acc) {
                acc -= acc * key ^ acc << (this.state & 0x1f);
            } else {
                diff += Integer.rotateLeft(diff, key & 0x1f) + (key ^ acc);
            }
            rounds = next;
        }
        int base;
        do {
            acc ^= (acc + key) * 975;
            base = this.state;
            key += diff + base + ((diff | base) ^ diff & 0x179);
        } while (--outerRounds > 0);
        int low = diff - (diff ^ key);
        int tail = key ^ (key ^ base) - (low ^ key);
        // Both numbers range from 1 to 2147483904, so the Euclid loop starts with nonzero values,
        // as in gcdMix.
        long first = Math.abs((long) left) + (acc & 0xff) + 1L;
        long second = Math.abs((long) right) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(low, 11) ^ tail);
            }
            second = previous % first;
        }
    }

    /**
     * Spreads up to 64 positions over nine counters, adding a weight of 1 to 4 from key & 3 to the
     * counter picked by the mixed word. The counters sum to between the number of positions and
     * four times it.
     */
    public int[] charBucketsAlt(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973245;
        int key = reverseBytes ^ 0xed707bd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            int base = this.state;
            key = key * mix + (acc ^ base);
            mix -= (base + mix) * 469;
            for (int round = 0; round < 2; round++) {
                if (key - acc <= acc) {
                    mix = mix & 0x31a ^ (this.state | mix);
                } else {
                    acc = acc >>> (round & 0x1f) ^ (Integer.reverse(key) ^ key);
                }
            }
            acc ^= Integer.rotateRight(mix, this.state & 0x1f);
            // Clearing the sign bit before % 9 keeps the index in 0..8 for negative words.
            buckets[((Integer.rotateLeft(acc, 28) + key ^ mix) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Re-keys a map as prefix, then key text, then a hex tag, keeping values as text and the
     * input's iteration order. Each key's hashCode drives four rounds on acc and a key update.
     * Colliding new keys keep the later value.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973771;
        int key = reverseBytes ^ 0xed709cb;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            for (int round = 0; round < 4; round++) {
                // acc drops by its own unsigned shift (count from the hash's low five bits) XOR
                // the hash's highest set bit and key. The next line then subtracts a rotated mix.
                int tmp = acc - (acc >>> (hashCode & 0x1f) ^ (Integer.highestOneBit(hashCode) ^ key));
                acc = tmp - (Integer.rotateLeft(mix, tmp & 0x1f) ^ (tmp ^ tmp));
            }
            key = key + (Integer.rotateRight(key, mix & 0x1f) ^ mix + acc) + (mix ^ mix ^ (Integer.lowestOneBit(hashCode) ^ mix));
            int blend = (this.state | mix) ^ mix & 0x116;
            int salted = hashCode ^ key;
            mix = (mix ^ blend + salted) - salted;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Re-keys a map the same way as renameKeys, with a different per-key chain. Two-element parts
     * holds words derived from key and mix that are subtracted from acc, and four rotation rounds
     * then rebuild mix.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973725;
        int key = bitCount ^ 0xed7099d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[2];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int combined = key | hashCode;
            acc ^= key & 0x399 ^ combined ^ ((acc | acc) ^ acc & 0x305);
            mix ^= acc * mix;
            parts[0] = (key | mix) ^ key & 0x2b1;
            parts[1] = combined ^ key & 0x22e;
            int round = 0;
            for (int part = 0; part < 2; part++) {
                acc -= Integer.reverse(parts[part]) ^ mix ^ ((acc | acc) ^ acc & 0x15e);
            }
            key ^= Integer.bitCount(hashCode) ^ acc;
            for (; round < 4; round++) {
                // Each round rotates right by round & 0x1f, which is round itself (0 to 3), then
                // adds (acc + round) * 739.
                mix = Integer.rotateRight(mix ^ Integer.rotateRight(mix, acc & 0x1f) + (Integer.lowestOneBit(this.state) ^ mix),
                        round & 0x1f) + (acc + round) * 739;
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Re-keys a map as prefix, then key text, then a hex tag. A four-round loop updates mix or
     * resets acc before each key's hash is folded in, and three parts fold square before the tag
     * is formed.
     */
    public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 248973335;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int rounds = 4;
            do {
                // The branch test is signed against the countdown 4, 3, 2, 1. When it fails, acc
                // becomes state * mix, and mix keeps its value for the next round.
                if (((mix | acc) ^ mix & 0xf2) > rounds) {
                    mix += (acc + mix) * 427;
                } else {
                    acc = this.state * mix;
                }
            } while (--rounds > 0);
            int[] parts = new int[3];
            int tmp = mix + (acc + hashCode) * 5;
            int base = this.state;
            acc += (hashCode + tmp) * 961 ^ tmp >>> (base & 0x1f);
            int square = tmp * tmp;
            mix = tmp - acc * base;
            parts[0] = acc >>> (base & 0x1f);
            parts[1] = acc ^ square;
            parts[2] = base ^ acc;
            for (int part = 0; part < 3; part++) {
                int current = parts[part];
                square ^= (square ^ current) + (square - current);
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 15) - square ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 32 longs, from the last element read back to the first, into one packed long.
     * Each long's halves are XORed into a 32-bit folded word that feeds key and mix.
     */
    public long foldLongsAlt(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 248973383;
        int key = reverse ^ 0xed70847;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long item = values[count - 1 - index];
            int folded = (int) (item ^ item >>> 32);
            int low = Integer.lowestOneBit(this.state) ^ mix;
            int base = this.state;
            acc = low + (mix + base);
            if (((key | mix) ^ key & 0x348) < key) {
                key = key - (key + folded ^ acc - mix) - Integer.rotateRight(acc, base & 0x1f);
            } else {
                // When the test fails, key simply doubles, with wraparound.
                key += key;
            }
            int tmp = mix ^ (acc - key ^ (key ^ mix));
            int blend = tmp - ((this.state | acc) ^ acc & 0x1c4 ^ (tmp + acc) * 181);
            mix = blend ^ folded * blend - (blend << (key & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 5) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int after first passing it through MixingHasher.mixIntRounds on a fresh instance, so
     * the helper's output, not input itself, is combined with state. Four and then three rounds
     * follow before the fold.
     */
    public int mixInt(int input) {
        int rounded = new MixingHasher().mixIntRounds(input);
        int value = state ^ rounded;
        int key = 0xed70885 ^ Integer.reverseBytes(value);
        int acc = value ^ (Integer.bitCount(value) ^ key ^ (key ^ value));
        int offset = 497946890 - rounded;
        int mix = key + (((acc | acc) ^ acc & 0x311) + ((offset | key) ^ offset & 0x271));
        int tmp = offset + (offset - acc - (offset + acc) * 717);
        for (int round = 0; round < 4; round++) {
            mix ^= tmp + mix;
            acc = acc + tmp ^ ((mix | round) ^ mix & 0x398);
        }
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The countdown leaves after three passes of the loop body, returning straight
                // from inside the loop.
                return Integer.rotateLeft(tmp, 7) - mix ^ acc;
            }
            mix = mix + tmp ^ Integer.rotateRight(mix, mix & 0x1f);
            tmp = acc ^ mix;
            rounds = next;
        }
    }

    /**
     * Returns the last index among up to 32 elements whose derived word equals target, or -1.
     * target seeds key through state ^ target, and key and mix carry from element to element.
     */
    public int findLastMatch(int[] values, int target) {
        int key = this.state ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 248973041;
        int mix = bitCount ^ 0xed706f1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            key += Integer.reverse(key) ^ key ^ key - mix;
            int tmp = mix - ((acc << (value & 0x1f)) + (acc >>> (mix & 0x1f)));
            acc -= Integer.highestOneBit(value) ^ acc ^ tmp >>> (key & 0x1f);
            int rounds = 4;
            do {
                acc ^= key * acc;
                tmp = Integer.rotateRight(tmp, tmp & 0x1f);
            } while (--rounds > 0);
            int base = this.state;
            int blend = tmp ^ (key + base) * 949 - (base + key);
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // highestOneBit(state) is fixed for the call, so the test compares key with key
                // XOR one constant bit. It holds exactly when that bit is clear in key (or, for
                // the sign bit, set), choosing between scaling blend and growing key.
                if ((Integer.highestOneBit(this.state) ^ key) > key) {
                    blend = blend * acc + (blend - blend);
                } else {
                    key += key + acc;
                }
                passes = next;
            }
            mix = blend + (((key | blend) ^ key & 0xcf) + (blend << (key & 0x1f)));
            if ((Integer.rotateLeft(acc, 13) + mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Re-keys a map as prefix, then key text, then a hex tag, keeping the input's iteration order.
     * Each key's hash drives a rotation update, three rounds and a four-way branch.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973183;
        int key = reverseBytes ^ 0xed7077f;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            mix = Integer.rotateLeft(Integer.rotateLeft(acc, mix - ((key | key) ^ key & 0x238) & 0x1f), acc & 0x1f) + acc * key;
            key += mix >>> (hashCode & 0x1f);
            int rounds = 3;
            do {
                // The first branch needs acc * 2 * 955 to equal mix exactly, wrapping. Otherwise
                // acc is XORed with itself shifted left by mix's low five bits.
                if ((acc + acc) * 955 == mix) {
                    key -= key + acc + (key - this.state);
                } else {
                    acc ^= acc << (mix & 0x1f);
                }
            } while (--rounds > 0);
            int sel = (Integer.bitCount(hashCode) ^ key) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key -= (hashCode + acc) * 103;
                        } else {
                            acc = (mix | key) ^ mix & 0x3b;
                        }
                    } else {
                        mix += mix ^ key;
                    }
                } else {
                    key += Integer.rotateLeft(acc, acc & 0x1f);
                }
            } else {
                acc -= key + acc + ((hashCode | key) ^ key & 0x2b3);
            }
            acc -= (acc | acc) ^ acc & 0x13 ^ acc * acc;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) - key ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with state. Four parts derived from acc, input and state are folded into acc,
     * a signed comparison with input picks which of mix or acc to rebuild, and tmp is folded in at
     * the end.
     */
    public int mixIntAlt(int input) {
        int[] parts = new int[4];
        int key = this.state ^ input;
        int mix = Integer.reverse(key) ^ 0xed7085b;
        int acc = key + ((248973403 + mix) * 445 - (Integer.lowestOneBit(248973403) ^ mix))
                + ((Integer.lowestOneBit(input) ^ 0xed7085b) + (248973403 + input) * 425);
        parts[0] = Integer.lowestOneBit(acc) ^ acc;
        parts[1] = acc * input;
        int base = this.state;
        parts[2] = mix - base;
        parts[3] = (base + 248973403) * 657;
        for (int part = 0; part < 4; part++) {
            acc -= mix * mix ^ (Integer.bitCount(parts[part]) ^ mix);
        }
        // The comparison is signed, so a negative acc makes the first branch likely only when the
        // left side is larger. Either way exactly one of mix or acc is rebuilt.
        if ((0xed7085b ^ input) > acc) {
            mix = ((mix ^ Integer.rotateRight(mix, mix & 0x1f) | acc) ^ acc & 0x150) + this.state * acc;
        } else {
            acc = Integer.reverseBytes(acc) ^ mix ^ acc * input;
        }
        int tmp = input * mix - mix * mix ^ 0xed7085b;
        int current = this.state;
        return Integer.rotateLeft(tmp, 7) ^ acc ^ (acc ^ current) - (tmp << (current & 0x1f));
    }

    /**
     * Mixes one int with state in a single pass: three XOR rounds on key, then acc, tmp, blend and
     * tail, each built from the ones before.
     */
    public int mixIntThird(int input) {
        int key = state ^ input;
        int mix = Integer.reverseBytes(key) ^ 0xed70a87;
        for (int round = 0; round < 3; round++) {
            // Each round XORs key with either state ^ constant or state alone, depending on
            // whether the wrapped product exceeds 25. Two rounds with the same choice cancel each
            // other out.
            key ^= (key + round) * 565 > 25 ? state ^ 0xed70a87 : state;
        }
        int acc = 248973959 + ((state + key) * 717 ^ (248973959 + key) * 819);
        int tmp = acc - (key * acc ^ Integer.rotateRight(acc, acc & 0x1f));
        int blend = ((mix | tmp) ^ mix & 0x165) - (input + tmp);
        int tail = mix - ((Integer.reverseBytes(mix) ^ mix) + (blend + tmp));
        return Integer.rotateLeft(tmp, 25) ^ blend ^ tail;
    }

    /**
     * Groups up to 32 values, taken from the last one read back to the first, into five buckets
     * keyed 0..4. Each value is stored as value ^ key. The TreeMap lists buckets in ascending key
     * order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByKey(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973659;
        int key = reverseBytes ^ 0xed7095b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // Walking backward means each bucket's list holds values in reverse input order.
            int value = values[count - 1 - index];
            if (this.state + key <= 7) {
                mix ^= mix - mix ^ (Integer.reverseBytes(acc) ^ key);
                key = key + mix ^ (acc + mix) * 887;
            } else {
                acc += Integer.rotateRight(acc, acc & 0x1f);
            }
            int rounds = 3;
            int base;
            do {
                mix += (acc | acc) ^ acc & 0x125 ^ mix - acc;
                int blend = (acc | mix) ^ acc & 0x199;
                base = this.state;
                acc ^= blend + (key - base);
            } while (--rounds > 0);
            int tmp = mix - (mix ^ key);
            mix = tmp + (base + tmp) * 643;
            key -= key - key - (key ^ mix);
            // The sign bit is cleared before % 5, so the bucket key is always 0..4.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ mix ^ key) & 0x7fffffff) % 5;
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
     * Mixes one int with state through a branch on key's arithmetic shift and a final rotation by
     * 24.
     */
    public int mixShifted(int input) {
        int key = state ^ input;
        int mix = 0xed707c4 ^ Integer.bitCount(key);
        int base = mix ^ mix;
        int shift = key & 0x1f;
        int tmp;
        // The shift is arithmetic, so a negative key stays negative and always takes the else
        // branch. Only non-negative keys whose shifted value reaches 26 take the first.
        if (key >> shift >= 26) {
            mix -= Integer.rotateLeft(key, shift);
            tmp = key + (mix - base ^ key * base);
        } else {
            tmp = Integer.rotateLeft(mix, shift);
        }
        int blend = tmp ^ (tmp * tmp ^ base * base) ^ base * mix;
        int masked = mix - ((input | base) ^ base & 0xff);
        int result = blend + (Integer.lowestOneBit(0) ^ blend);
        return Integer.rotateLeft(result + base + (result >> (masked & 0x1f)) ^ base, 24) + masked ^ result;
    }

    /**
     * Derives one word per element, then insertion-sorts them, ascending or descending.
     */
    public int[] mixAndSortAlt(int[] values, boolean descending) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973554;
        int key = reverseBytes ^ 0xed708f2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int index = 0;
        int sorted;
        while (true) {
            // sorted is reset to 1 on every pass, so when the derivation loop breaks it holds 1
            // and the sort below starts from the second slot.
            sorted = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int tmp = acc + (key - acc - (acc - acc));
            for (int round = 0; round < 4; round++) {
                mix ^= (Integer.reverseBytes(mix) ^ key) + (tmp >> (this.state & 0x1f));
            }
            acc = tmp - (((this.state | tmp) ^ tmp & 0x1b6) - (mix + mix) * 709);
            key = key + ((mix + value) * 705 + (tmp + tmp)) + (acc - value + (acc - mix));
            for (int round = 0; round < 2; round++) {
                int step = acc - acc * value;
                acc = step + (step ^ step);
            }
            out[index] = Integer.rotateLeft(acc, 1) - key ^ mix;
            index++;
        }
        for (; sorted < count; sorted++) {
            int current = out[sorted];
            int pos;
            for (pos = sorted - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Re-keys a map as prefix, then key text, then a hex tag, in the input's iteration order. Each
     * step first branches on (key + state) & 3 and then folds the key's hash in through an
     * arithmetic shift.
     */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973842;
        int key = bitCount ^ 0xed70a12;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int base = this.state;
            // + binds tighter than &, so sel is (key + state) & 3.
            int sel = key + base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key += acc - mix - Integer.rotateRight(acc, acc & 0x1f);
                        } else {
                            mix += (Integer.reverse(hashCode) ^ key) - (key - this.state);
                        }
                    } else {
                        acc = (mix | base) ^ mix & 0x1bd;
                    }
                } else {
                    mix -= Integer.highestOneBit(hashCode) ^ mix;
                }
            } else {
                acc -= base ^ mix ^ ((key | mix) ^ key & 0x4d);
            }
            mix += Integer.rotateLeft(acc, this.state & 0x1f);
            int tmp = acc - (mix - key + (Integer.highestOneBit(key) ^ acc));
            int shifted = key ^ mix >> (mix & 0x1f);
            int hashed = shifted >> (hashCode & 0x1f);
            acc = tmp + (hashed - hashed);
            for (int round = 0; round < 3; round++) {
                acc ^= mix - acc - Integer.rotateLeft(shifted, acc & 0x1f);
            }
            key = shifted ^ (Integer.reverseBytes(acc) ^ acc);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ mix ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces. Each character is appended
     * to the current piece, and a piece closes whenever the low two bits of a hash word are zero.
     * Any unfinished piece is added at the end, so joining the pieces gives back the first 64
     * characters. Null or empty text gives an empty list.
     */
    public List<String> splitText(String text) {
        Integer.reverse(this.state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 248973136;
        for (int index = 0; index < limit; index++) {
            char charAt = text.charAt(index);
            int tmp = acc ^ (Integer.lowestOneBit(charAt) ^ acc);
            // key is rebuilt for every character from state and tmp, so the closing decision here
            // depends on the current character and the carried acc, not on earlier keys.
            int key = Integer.reverse(this.state) ^ tmp;
            int base = this.state;
            int mix = key ^ base;
            acc = tmp - ((key + base) * 473 ^ mix + mix);
            int sel = (mix ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int step;
                    if (sel != 2) {
                        if (sel != 3) {
                            acc += base ^ key ^ (mix ^ key);
                        } else {
                            step = (key ^ acc) - ((acc | acc) ^ acc & 0x34c);
                            key ^= step;
                        }
                    } else {
                        step = Integer.highestOneBit(key) ^ mix ^ ((key | key) ^ key & 0x178);
                        key ^= step;
                    }
                } else {
                    mix ^= (key << (acc & 0x1f)) - ((key | key) ^ key & 0x3bd);
                }
            } else {
                acc -= acc >>> (mix & 0x1f);
            }
            int rounds = 4;
            do {
                if (Integer.rotateLeft(mix, this.state & 0x1f) == 28) {
                    mix += (key | key) ^ key & 0xbb;
                } else {
                    key ^= (key << (rounds & 0x1f)) - (this.state + key) * 855;
                }
            } while (--rounds > 0);
            int tail = (this.state ^ acc) - (acc ^ mix);
            builder = builder.append(charAt);
            // A zero in the low two bits closes the piece after the current character, so a piece
            // never starts empty and each closed piece has at least one character.
            if (((Integer.rotateLeft(acc, 10) ^ mix ^ tail) & 3) == 0) {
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
     * Derives one word per element, then insertion-sorts them, ascending or descending.
     */
    public int[] mixAndSortThird(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973084;
        int key = bitCount ^ 0xed7071c;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int cursor;
        while (true) {
            // cursor is reset to 1 on each pass and counted down to 0 by the single-step inner
            // loop, so it holds 1 when the outer loop breaks and then serves as the sort's start.
            cursor = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int tmp = key ^ Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateLeft(mix, acc & 0x1f);
            while (true) {
                int next = cursor - 1;
                if (cursor <= 0) {
                    break;
                }
                mix = (mix ^ acc + mix) + (acc >> (this.state & 0x1f));
                cursor = next;
            }
            acc = Integer.rotateRight(tmp, tmp & 0x1f) - (acc & 0xda ^ (acc | tmp));
            int shift = acc & 0x1f;
            int blend = mix + ((acc >> shift) - ((value | mix) ^ mix & 0x28f));
            key = tmp - Integer.rotateRight(acc, shift);
            mix = blend + (key + blend ^ (key ^ acc));
            out[index] = Integer.rotateLeft(acc, 16) + key ^ mix;
            index++;
        }
        for (; cursor < count; cursor++) {
            int current = out[cursor];
            int pos;
            for (pos = cursor - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from the last one read back to the first, into three buckets
     * keyed 0..2, storing value ^ key. The LinkedHashMap lists buckets in the order each first
     * received a value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973565;
        int key = bitCount ^ 0xed708fd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int tmp = key * key ^ acc;
            key = (tmp + tmp) * 53;
            acc = tmp ^ key - this.state;
            int shift = key & 0x1f;
            Integer.rotateLeft(mix, shift);
            Integer.rotateLeft(key, shift);
            for (int round = 0; round < 4; round++) {
                mix += (key | mix) ^ key & 0x2c4;
            }
            // The sign bit is cleared before % 3, so the bucket key is always 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(acc, 12) ^ mix ^ key) & 0x7fffffff) % 3;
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
     * Combines left, right and state into one int. Four rounds grow acc, bits, sum, tmp and mixed
     * follow, and a branch picked by acc's lowest set bit XOR mixed adjusts one word before the
     * final fold.
     */
    public int mixPairThird(int left, int right) {
        int value = right ^ left ^ state;
        int reverse = Integer.reverse(value);
        int acc = 248973683;
        int key = reverse ^ 0xed70973;
        for (int round = 0; round < 4; round++) {
            // Each round adds either acc * acc or a rotated key term, depending on a signed
            // comparison that uses the bit-reversed value.
            acc += (Integer.reverse(value) ^ acc) <= acc ? acc * acc
                    : Integer.rotateRight(key, round & 0x1f) ^ ((acc | key) ^ acc & 0x33f);
        }
        int bits = Integer.bitCount(value) ^ acc;
        int same = value | value;
        int sum = key + (bits + (value & 0x39f ^ same));
        int tmp = sum - ((acc >> (sum & 0x1f)) + (left ^ value));
        int mixed = tmp + ((Integer.bitCount(state) ^ tmp) + Integer.rotateLeft(tmp, value & 0x1f));
        int sel = (Integer.lowestOneBit(acc) ^ mixed) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc -= mixed + acc + (Integer.reverse(mixed) ^ value);
                    } else {
                        mixed -= (value & 0x336 ^ same) + (mixed ^ acc);
                    }
                } else {
                    acc = Integer.rotateLeft(mixed, state & 0x1f);
                }
            } else {
                mixed += (value | mixed) ^ value & 0x37d ^ (value ^ acc);
            }
        } else {
            value += (acc + value) * 169 + ((mixed | value) ^ mixed & 0x2d);
        }
        return Integer.rotateLeft(acc, 29) - mixed ^ value;
    }

    /**
     * Maps each element to an int. A four-way branch on (key + acc) & 3 adjusts key or tmp, and
     * mix and acc are then rebuilt from tmp, value and key.
     */
    public int[] mixArrayRotated(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973520;
        int key = bitCount ^ 0xed708d0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = this.state;
            int tmp = mix + (((mix | base) ^ mix & 0x2ad) + ((key | value) ^ key & 0x104)) ^ Integer.rotateRight(acc, base & 0x1f);
            int sel = key + acc & 3;
            int step;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        step = (tmp >>> (acc & 0x1f)) - (acc ^ key);
                        key += step;
                    } else if (sel == 3) {
                        tmp = Integer.rotateRight(tmp, value & 0x1f);
                    } else {
                        delta = tmp + acc ^ Integer.rotateLeft(tmp, tmp & 0x1f);
                        key -= delta;
                    }
                } else {
                    delta = tmp << (acc & 0x1f);
                    key -= delta;
                }
            } else {
                step = (tmp | acc) ^ tmp & 0x1a2 ^ key * acc;
                key += step;
            }
            for (int round = 0; round < 3; round++) {
                tmp ^= Integer.bitCount(this.state);
            }
            int current = this.state;
            mix = tmp - ((value + key) * 535 ^ acc - value) - (key - current);
            acc += current * mix ^ key * mix;
            out[index] = Integer.rotateLeft(acc, 21) + key ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last element read back to the first, into one packed long.
     * Four rounds per element mix the folded 32-bit word into mix and acc.
     */
    public long foldLongsThird(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 248973985;
        int key = reverseBytes ^ 0xed70aa1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long item = values[count - 1 - index];
            int folded = (int) (item ^ item >>> 32);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = Integer.lowestOneBit(this.state) ^ acc ^ key + folded;
                acc ^= this.state + key - ((key | mix) ^ key & 0x3d);
                rounds = next;
            }
            int tmp = key - (key + key);
            int blend = tmp - tmp * mix;
            key = (blend ^ acc) + (folded + blend) * 323;
            acc = ((key | mix) ^ key & 0x389) - (acc ^ Integer.bitCount(acc));
        }
        return (long) (Integer.rotateLeft(acc, 21) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, taken from the last one read back to the first, into thirteen
     * buckets keyed 0..12, storing value ^ key. The TreeMap lists buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModuloAlt(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 248973050;
        int key = reverse ^ 0xed706fa;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int tmp = key + mix * mix;
            int sel = tmp + acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    tmp -= ((this.state | acc) ^ acc & 0x12a) - ((acc | mix) ^ acc & 0x57);
                } else {
                    mix += tmp * tmp;
                }
            } else {
                tmp ^= Integer.rotateRight(mix, tmp & 0x1f) + (tmp ^ mix);
            }
            int rounds = 2;
            do {
                if (((acc | acc) ^ acc & 0x38b) <= tmp) {
                    acc += acc - mix + (mix + mix) * 925;
                } else {
                    acc -= acc ^ mix;
                }
            } while (--rounds > 0);
            // The arithmetic shift by mix's own low five bits keeps mix's sign, so key is negative
            // exactly when mix is.
            key = mix >> (mix & 0x1f);
            int base = this.state;
            mix = (mix ^ (mix - value ^ (key + base) * 127)) + ((key >> (base & 0x1f)) - (acc + acc) * 615);
            int bucket = ((Integer.rotateLeft(acc, 23) + key ^ mix) & 0x7fffffff) % 13;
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
     * Folds a grid of at most 16 rows, each cut to its first 16 cells, into one packed long. Null
     * rows are skipped, rows may differ in length, and key, acc and mix carry across every cell in
     * row-major order.
     */
    public long foldGrid(int[][] grid) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 248973374;
        int key = reverse ^ 0xed7083e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = grid[row][column];
                    for (int round = 0; round < 2; round++) {
                        // The wrapped product (key + round) * 887 is compared with mix. When it is
                        // larger, acc gains (key ^ key) - (key - key), which is 0.
                        if ((key + round) * 887 > mix) {
                            acc += (key ^ key) - (key - key);
                        } else {
                            mix = mix - this.state + mix * round;
                        }
                    }
                    mix += (mix + mix) * 977;
                    acc += (Integer.reverse(key) ^ mix) + (Integer.bitCount(this.state) ^ mix);
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (key - mix >= mix) {
                            mix -= Integer.rotateLeft(key, mix & 0x1f);
                        } else {
                            key -= acc - mix + (mix - this.state);
                        }
                        rounds = next;
                    }
                    key ^= (acc | key) ^ acc & 0x3c8;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among up to 32 elements whose derived word equals target, or -1. key
     * starts from state ^ target, and each element's value enters key through value * mix.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int key = this.state ^ target;
        int mix = Integer.reverse(key) ^ 0xed709ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            int base;
            do {
                mix ^= mix - mix + ((mix | 0xed709ae) ^ mix & 0x212);
                base = this.state;
                key ^= (248973742 << (base & 0x1f)) + (248973742 - rounds);
            } while (--rounds > 0);
            int tmp = key - (mix - 248973742 ^ ((base | key) ^ key & 0x171));
            mix ^= tmp * mix + 497947484;
            key = tmp + (value * mix ^ Integer.rotateRight(mix, mix & 0x1f));
            if ((Integer.rotateLeft(248973742, 6) ^ key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts entries like countTrimmedKeys, under trimmed text (null as empty) plus a 0..1f tag,
     * in first-seen order. The tag comes from a chain where the entry's hash enters acc after a
     * four-round update of mix.
     */
    public Map<String, Integer> countTrimmedKeysThird(String[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 248973698;
        int key = reverse ^ 0xed70982;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = values[index];
            int hash = item == null ? 0 : item.hashCode();
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, mix & 0x1f) != key) {
                    mix = this.state + key;
                } else {
                    mix += (acc << (acc & 0x1f)) - ((key | next) ^ key & 0x316);
                }
                rounds = next;
            }
            acc ^= (acc ^ mix) - (acc - hash);
            int tmp = key - (Integer.highestOneBit(mix) ^ acc);
            key = tmp + ((tmp | mix) ^ tmp & 0x1f8 ^ mix + acc);
            String raw = values[index];
            String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ mix ^ key) & 0x1f);
            Integer integer = map.get(entryKey);
            int total = 1;
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(entryKey, total);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by the positive factor (m + 1) / (|key| + 1), with m in
     * 0..127. The low 32 bits of each double feed acc, and zero, NaN and infinities keep their
     * kind.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 248973162;
        int key = bitCount ^ 0xed7076a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            acc ^= (mix ^ bits) + (mix - acc);
            if (key >>> (key & 0x1f) <= mix) {
                acc = key ^ bits;
            } else {
                Integer.reverseBytes(0);
            }
            int sum = acc + key;
            int tmp = sum ^ (sum + sum) * 589;
            int sel = tmp * key & 3;
            int step;
            if (sel != 0) {
                if (sel == 1) {
                    key ^= key ^ tmp;
                } else if (sel != 2) {
                    tmp -= tmp * acc + (tmp ^ acc);
                } else {
                    step = (acc ^ tmp) + key * key;
                    acc -= step;
                }
            } else {
                step = acc - key;
                acc -= step;
            }
            mix = tmp ^ (Integer.highestOneBit(this.state) ^ tmp) - (acc + key) * 573;
            // The multiplier ranges from 1 to 128 and the divisor is at least 1.0. With a tag of 0
            // and key = 0 the value is returned unchanged.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }
}
