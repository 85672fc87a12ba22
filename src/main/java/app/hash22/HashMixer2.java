/*
 * Mixes caller inputs with the public seed field through rotations, bit and byte reversals,
 * wrapping multiplications and XORs. The results are single ints and longs, keyed byte arrays,
 * scaled doubles, bucket maps, counting maps, character histograms, text splits and key-prefixed
 * map copies. No method writes to an instance field. Each call starts from seed, fixed constants
 * and its own arguments, and keeps its running state in locals, so calls do not affect one
 * another. Array inputs are capped at 32 elements and strings at 64 characters. Null arrays,
 * strings, maps and prefixes are treated as empty.
 */
package app.hash22;

import app.hash119.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final class whose only shared input to the methods is seed, so two instances give identical
 * results while their seeds are equal.
 */
public final class HashMixer2 {
    /**
     * Public and mutable: every method reads it at call time, so assigning a new value changes the
     * output of every later call. No method assigns it.
     */
    public int seed = 586484;
    public final long salt;

    /**
     * Sets salt once; seed already holds its field initializer value when this body runs.
     */
    public HashMixer2() {
        salt = 976578403L;
    }

    /**
     * Runs a mixing chain seeded from seed ^ target over the first 32 elements and returns the
     * index of the last element whose check value equals target. It returns -1 when nothing
     * matches or values is null or empty. A match only records i and does not end the loop, so
     * later matches overwrite earlier ones.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 976579307;
        int anchor = bits ^ 0x3a356aeb;
        // Caps the scan: a 40-element array examines indices 0 to 31 only, and null gives span 0,
        // so the loop is skipped and -1 comes back.
        int span = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < span; i++) {
            int value = values[i];
            int step = anchor + Integer.rotateLeft(state, this.seed & 0x1f);
            int current = this.seed;
            // Precedence makes this (step + current) ^ ((acc + current) * 785); the multiplication
            // wraps silently in 32-bit int arithmetic.
            anchor = step + current ^ (acc + current) * 785;
            acc += state ^ anchor ^ anchor - anchor;
            // Only the low two bits of (acc + state) * 875 survive the mask, so selector is 0..3.
            // For example, acc + state = 1 gives 875, whose low bits are 3, so the else branch of
            // the inner test runs.
            int selector = (acc + state) * 875 & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    acc = (Integer.reverseBytes(current) ^ state) - acc * this.seed;
                } else {
                    // Only this branch reads the element, and only its low five bits as a rotation
                    // distance; value 37 rotates by 5.
                    delta = Integer.rotateRight(acc, value & 0x1f) - (state + state);
                    state -= delta;
                }
            } else {
                delta = anchor + anchor;
                state -= delta;
            }
            // Parsed as ((rotateLeft(acc, 11) + anchor) ^ state) == target; the state keeps
            // evolving after a hit, so each index is judged by the chain built from all earlier
            // elements.
            if ((Integer.rotateLeft(acc, 11) + anchor ^ state) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Scales each of the first 32 inputs by a factor taken from a running int state that absorbs
     * the low 32 bits of each value's IEEE bit pattern. It returns a new array of the capped
     * length, so a null or empty input gives a zero-length array.
     */
    public double[] mixDoubles(double[] input) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int acc = 976579397;
        int tmp = reversed ^ 0x3a356b45;
        int span;
        if (input == null) {
            span = 0;
        } else {
            span = Math.min(input.length, 32);
        }
        double[] output = new double[span];
        for (int i = 0; i < span; i++) {
            // Narrowing keeps only the low 32 bits of the 64-bit pattern, so 1.0 and 2.0, whose
            // low halves are both zero, both give coded 0.
            int coded = (int) Double.doubleToLongBits(input[i]);
            int step = acc + (acc + tmp - ((acc | tmp) ^ acc & 4));
            // The branch test depends only on step, which this loop never changes, so all four
            // rounds take the same branch while tmp keeps changing.
            int rounds = 4;
            do {
                if (step * step < step) {
                    tmp -= (this.seed ^ tmp) - (base - coded);
                } else {
                    tmp += (this.seed ^ step) - (tmp >> (step & 0x1f));
                }
            } while (--rounds > 0);
            base = step - step;
            acc = step ^ coded * tmp;
            for (int j = 0; j < 3; j++) {
                tmp ^= Integer.rotateRight(tmp, this.seed & 0x1f);
            }
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128 and the divisor |tmp| + 1 is at
            // least 1. tmp is widened to double before abs, so Integer.MIN_VALUE gives 2147483648
            // instead of staying negative. Zero inputs stay zero, and NaN and infinities pass
            // through the arithmetic unchanged in kind.
            output[i] = input[i] * (((Integer.rotateLeft(acc, 26) ^ base ^ tmp) & 0x7f) + 1.0) / (Math.abs((double) tmp) + 1.0);
        }
        return output;
    }

    /**
     * Has the same contract as findMatchIndex, returning the last index whose check value equals
     * target or -1. Here every element enters the chain before any branch, through step.
     */
    public int findLastMatch(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 976578696;
        int anchor = bits ^ 0x3a356888;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < span; i++) {
            int value = values[i];
            // The element is folded in first, so each value influences every later selector and
            // check.
            int step = acc + (acc + value) * 957;
            // Precedence gives step ^ (rotateRight(state, anchor & 0x1f) + (step + state) * 623).
            int mix = step ^ Integer.rotateRight(state, anchor & 0x1f) + (step + state) * 623;
            anchor += mix + mix + (state ^ mix);
            // The product anchor * state is formed before the mask; its low two bits choose one of
            // four updates.
            int selector = anchor * state & 3;
            int left;
            int right;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state += mix - mix + (mix >> (mix & 0x1f));
                    } else {
                        state ^= (Integer.bitCount(state) ^ mix) + (state + value) * 649;
                    }
                } else {
                    left = state >> (mix & 0x1f);
                    right = anchor - value;
                    anchor -= left ^ right;
                }
            } else {
                // mix appears on both sides of left ^ right and cancels, so this branch subtracts
                // reverseBytes(seed) ^ lowestOneBit(seed) from anchor.
                left = Integer.reverseBytes(seed) ^ mix;
                right = Integer.lowestOneBit(seed) ^ mix;
                anchor -= left ^ right;
            }
            // Compares anchor shifted by state's low five bits against j = 0, 1, 2, so the first
            // pass takes the subtract path whenever the shifted anchor is non-negative.
            for (int j = 0; j < 3; j++) {
                int shift = state & 0x1f;
                if (anchor >> shift >= j) {
                    anchor -= state >>> shift;
                } else {
                    mix += seed * state;
                }
            }
            acc = mix - (anchor - value ^ anchor * anchor);
            // The check is ((rotateLeft(acc, 21) - anchor) ^ state) == target, with the same
            // keep-the-last-hit rule as the other searches.
            if ((Integer.rotateLeft(acc, 21) - anchor ^ state) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Derives one int from x and seed: head and tail are computed once, acc starts from a
     * bit-reversed constant, and the loop mixes acc before the combined value is returned.
     */
    public int mixInt(int x) {
        int tmp = seed ^ x;
        // tmp - tmp is zero, so head is (reverse(tmp) ^ constant) + ((constant | tmp) ^ 0x204).
        int head = (Integer.reverse(tmp) ^ 0x3a356a0c) + (((0x3a356a0c | tmp) ^ 0x204) + (tmp - tmp));
        int tail = tmp - head + (head ^ 0x3a356a0c);
        int acc = Integer.reverse(976579084);
        int y = head - seed;
        // rounds starts at 1, so the loop body mixes acc once; rounds then becomes 0 and the next
        // check returns.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Parsed as (rotateLeft(acc, 18) - y) ^ (tail + ((acc | y) ^ (acc & 0xef))).
                return Integer.rotateLeft(acc, 18) - y ^ tail + ((acc | y) ^ acc & 0xef);
            }
            if (y + y == 3) {
                acc += Integer.rotateRight(y, x & 0x1f);
            } else {
                acc = Integer.rotateLeft(acc, seed & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Visits the first 32 elements from the highest capped index down to 0 and assigns each to
     * bucket 0, 1 or 2 from the running state. Each bucket's list stores the element XORed with
     * the current tmp. The TreeMap returns bucket keys in ascending order, and only buckets that
     * received an element appear.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int anchor = 976578969;
        int tmp = bits ^ 0x3a356999;
        int span;
        if (arr == null) {
            span = 0;
        } else {
            span = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            // Reverse order: a length-5 array is visited at indices 4, 3, 2, 1, 0; a longer array
            // starts at index 31, not at its real end.
            int item = arr[span - 1 - i];
            int current = this.seed;
            int step = anchor ^ (tmp + tmp) * 795 - (base + current) * 485;
            base = tmp + current - (tmp + current);
            int compare = step ^ ((base | item) ^ base & 0xcc) + (step + item);
            tmp = compare * base;
            int tail;
            if ((Integer.reverse(tmp) ^ tmp) <= item) {
                base ^= base ^ base ^ tmp;
                tail = base ^ compare;
            } else {
                tail = (tmp | tmp) ^ tmp & 0x1a3;
            }
            anchor = compare + tail;
            // Clearing the sign bit before % 3 keeps the remainder non-negative. For example, a
            // mixed value of -7 masks to 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(anchor, 25) ^ base ^ tmp) & 0x7fffffff) % 3;
            // Lists are created on first use, so buckets that get no element are absent rather
            // than mapped to empty lists.
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            // Stores item ^ tmp rather than item; tmp is local and never returned, so callers
            // receive only the transformed values.
            bucketList.add(item ^ tmp);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read last to first, into consecutive chunks whose boundaries
     * come from the mixing state. Joining the returned parts gives exactly those characters
     * reversed; for example, "abc" yields parts that join to "cba". Null or empty text yields an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int anchor = this.seed;
        int tmp = 0x3a356847 ^ Integer.bitCount(anchor);
        if (text == null) {
            text = "";
        }
        // A 100-character string contributes only its first 64 characters, visited from index 63
        // down to 0.
        int span = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = text.charAt(span - 1 - i);
            int diff = (Integer.reverseBytes(this.seed) ^ anchor) - ((anchor | tmp) ^ anchor & 0x27c);
            int selector = (tmp + diff) * 855 & 3;
            if (selector != 0) {
                int delta;
                if (selector != 1) {
                    if (selector != 2) {
                        tmp += (diff | diff) ^ diff & 0x324 ^ (Integer.highestOneBit(this.seed) ^ anchor);
                    } else {
                        delta = tmp + ch;
                        anchor -= delta;
                    }
                } else {
                    delta = diff - ch + ((anchor | ch) ^ anchor & 0x1d0);
                    anchor -= delta;
                }
            } else {
                diff ^= (anchor + diff) * 225 + (diff >>> (this.seed & 0x1f));
            }
            if ((tmp + ch) * 423 <= anchor) {
                diff = diff ^ (anchor >>> (anchor & 0x1f) ^ ((diff | ch) ^ diff & 0x10)) ^ anchor;
            } else {
                anchor ^= anchor - tmp;
            }
            int lead = diff + ((diff + ch) * 747 + (diff - anchor));
            tmp ^= Integer.reverseBytes(this.seed) ^ anchor;
            // The character is appended before the boundary test, so a cut closes the chunk after
            // the current character and no part is ever empty.
            buffer.append(ch);
            // A boundary falls where bits 0 and 2 of the mixed value are both clear, as tested by
            // mask 5.
            if (((Integer.rotateLeft(lead, 11) - tmp ^ anchor) & 5) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; without this, characters after the last boundary would be
        // dropped.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Counts the first 32 strings under derived keys, in first-seen key order. Each key is the
     * trimmed string, or empty for null, followed by a hex tag from a five-bit state value.
     * Because the tag varies with position and state, one string can be counted under different
     * keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976578832;
        int tmp = reversed ^ 0x3a356910;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            String item = arr[i];
            // A null entry contributes hash 0 to the mixing and is still counted, under an empty
            // name plus its tag.
            int hash = item == null ? 0 : item.hashCode();
            int spread = anchor + (anchor - base);
            int sum = tmp + base;
            int current = this.seed;
            int mix = sum - (spread + current);
            // Parsed as (tmp + hash) & 3, so the string's hashCode picks one of four state
            // updates.
            int selector = tmp + hash & 3;
            int update = 1;
            int left;
            int right;
            if (selector != 0) {
                if (selector == 1) {
                    tmp = tmp ^ base ^ mix >>> (current & 0x1f);
                } else if (selector == 2) {
                    base -= (current + base) * 761 - (mix - base);
                } else {
                    left = mix + tmp;
                    right = Integer.reverse(current) ^ base;
                    tmp -= left ^ right;
                }
            } else {
                left = tmp >> (mix & 0x1f);
                right = tmp << (tmp & 0x1f);
                tmp -= left ^ right;
            }
            anchor = (mix + hash) * 699;
            int agg = tmp + (this.seed + anchor) * 453;
            tmp = agg - (agg + agg - (anchor + base));
            String raw = arr[i];
            // The tag is toHexString of a value in 0..31, so it is one or two lowercase digits;
            // for example, 26 becomes "1a", turning " cat " into "cat1a". Trimming applies to the
            // key only, because the hash above came from the untrimmed string.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 6) ^ base ^ tmp) & 0x1f);
            // update stays 1 for a new key and becomes prev + 1 for a repeated one.
            Integer prev = map.get(key);
            if (prev != null) {
                update = 1 + prev;
            }
            map.put(key, update);
        }
        return map;
    }

    /**
     * Folds the first 32 longs, from the highest capped index down to 0, into a running int state
     * and packs two derived ints into one long. Null or empty input returns the packing of the
     * initial state.
     */
    public long mixLongs(long[] arr) {
        int base = this.seed;
        int bits = Integer.bitCount(base);
        int anchor = 976578764;
        int tmp = bits ^ 0x3a3568cc;
        int span;
        if (arr == null) {
            span = 0;
        } else {
            span = Math.min(arr.length, 32);
        }
        for (int i = 0; i < span; i++) {
            long value = arr[span - 1 - i];
            // Precedence applies value >>> 32 before the XOR and then narrows, folding the halves
            // together: 0x0000000100000002 becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int current = this.seed;
            tmp -= anchor - current;
            int mix = tmp + folded - Integer.rotateLeft(tmp, current & 0x1f);
            // Only the low two bits of reverse(seed) ^ mix remain, so selector is 0..3.
            int selector = (Integer.reverse(this.seed) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix ^= folded * mix - (base >>> (this.seed & 0x1f));
                        } else {
                            tmp -= mix + tmp + (base - tmp);
                        }
                    } else {
                        base += tmp << (this.seed & 0x1f);
                    }
                } else {
                    base -= tmp - tmp;
                }
            } else {
                mix = (tmp + base) * 879;
            }
            anchor = mix ^ mix - mix;
            base = (base + tmp) * 835;
        }
        // Shift binds tighter than ^, and & also binds tighter than ^, so the result is (hi << 32)
        // ^ (anchor & 0xffffffffL). The upper half holds (rotateLeft(anchor, 3) + tmp) ^ base and
        // the lower half holds anchor. The mask stops a negative anchor from sign-extending into
        // the upper half.
        return (long) (Integer.rotateLeft(anchor, 3) + tmp ^ base) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, last to first, together with key and seed into one int. Null
     * text is treated as empty and returns the combination of the initial state.
     */
    public int hashString(String text, int key) {
        int tmp = key ^ this.seed;
        int reversed = Integer.reverseBytes(tmp);
        int acc = 976579308;
        int anchor = reversed ^ 0x3a356aec;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = text.charAt(span - 1 - i);
            Integer.reverseBytes(tmp);
            // The two identical passes lower acc by 2 * (tmp - seed), with wraparound.
            for (int j = 0; j < 2; j++) {
                acc -= tmp - this.seed;
            }
            int next;
            if ((tmp ^ anchor) > 22) {
                // The shift distance is the character's low five bits; 'a' (97) shifts acc left by
                // 1.
                acc <<= ch & 0x1f;
                next = tmp + (this.seed + tmp - (acc >> (acc & 0x1f)));
            } else {
                int bits = Integer.bitCount(this.seed) ^ anchor;
                next = Integer.rotateRight(anchor, tmp & 0x1f) ^ bits;
            }
            int current = this.seed;
            acc ^= (acc ^ current) - (acc >>> (acc & 0x1f));
            tmp = next - acc * acc + anchor ^ (current + acc) * 41;
        }
        // Parsed as (rotateLeft(acc, 20) + anchor) ^ tmp.
        return Integer.rotateLeft(acc, 20) + anchor ^ tmp;
    }

    /**
     * Passes x through mixInt of a HashEngine created on every call, then mixes that result with
     * seed through three conditional rounds and four further passes. x reaches the output only
     * through that first value.
     */
    public int scramble(int x) {
        int hashed = new HashEngine().mixInt(x);
        int tmp = seed ^ hashed;
        int reversed = Integer.reverse(tmp) ^ 0x3a3567b4;
        int anchor = 976578484 - hashed ^ (seed ^ tmp);
        int lead = reversed - (Integer.lowestOneBit(reversed) ^ anchor);
        int pivot = anchor ^ (anchor ^ tmp);
        int acc = (lead ^ pivot) - (pivot + tmp) * 691;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            // rounds runs 3, 2, 1, so the test compares seed * acc with next values 2, 1 and 0
            // before the loop breaks.
            if (rounds <= 0) {
                break;
            }
            if (seed * acc > next) {
                acc += lead * tmp;
            } else {
                acc ^= Integer.reverseBytes(acc);
            }
            rounds = next;
        }
        int tail = tmp ^ (tmp ^ hashed);
        for (int i = 0; i < 4; i++) {
            // For i = 0, reverseBytes gives 0 and 0 ^ lead equals lead, so the first pass always
            // takes the tail branch; later passes depend on lead.
            if ((Integer.reverseBytes(i) ^ lead) >= lead) {
                tail -= (lead ^ tail) + (lead >> (hashed & 0x1f));
            } else {
                acc += Integer.rotateLeft(lead, tail & 0x1f) ^ tail - acc;
            }
        }
        return Integer.rotateLeft(acc, 8) ^ tail ^ lead;
    }

    /**
     * Derives two positive longs from the arguments and the mixing state and runs Euclid's
     * algorithm on them. It returns their greatest common divisor XORed with a mask built from the
     * same state.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x3a356934;
        int high = mixed ^ reversed >>> 20;
        int low = reversed - (high - high);
        int anchor = 0x3a356934 ^ (Integer.bitCount(976578868) ^ 0x3a356934) - low * 976578868;
        int acc = high ^ seed * high;
        int diff = low - (acc + low);
        int sum = acc + first;
        int tail;
        if (sum >= first) {
            acc ^= (Integer.bitCount(first) ^ anchor) + acc * diff;
            tail = Integer.rotateRight(anchor, seed & 0x1f) - (diff >> (anchor & 0x1f));
        } else {
            tail = sum + diff;
        }
        // Widening before abs avoids int overflow: first = Integer.MIN_VALUE gives 2147483648.
        // Adding (acc & 0xff) + 1 makes both operands at least 1, so the loop below always ends.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (anchor & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (left, right) into (right, left % right). Starting from 12 and 8 it
            // goes to (8, 4) and then (4, 0); the next pass sees left 0 and returns previous,
            // which is 4, XORed with the mask.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask is sign-extended when XORed with the long divisor, so a negative
                // mask also sets the upper 32 bits.
                return previous ^ (acc ^ Integer.rotateLeft(anchor, 16) ^ tail);
            }
            right = previous % left;
        }
    }

    /**
     * Folds the first 32 longs, in forward order, into three running ints and packs them into one
     * long with the same high/low layout as mixLongs. Null or empty input returns the packing of
     * the initial state.
     */
    public long foldLongs(long[] arr) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976579079;
        int tmp = reversed ^ 0x3a356a07;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < span; i++) {
            long value = arr[i];
            // Folds the upper and lower halves of value together; 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A rotation leaves base unchanged when tmp's low five bits are 0 or when base is
                // 0 or -1, among other periodic bit patterns; this loop runs once.
                if (Integer.rotateRight(base, tmp & 0x1f) == base) {
                    base -= tmp << (this.seed & 0x1f) ^ (Integer.bitCount(anchor) ^ anchor);
                } else {
                    tmp -= (tmp + tmp) * 435;
                }
                rounds = next;
            }
            // The low two bits of reverse(tmp) ^ tmp choose among the four updates.
            int selector = (Integer.reverse(tmp) ^ tmp) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int left;
                    int right;
                    if (selector != 2) {
                        if (selector == 3) {
                            left = Integer.lowestOneBit(this.seed) ^ tmp;
                            right = (this.seed | tmp) ^ tmp & 0x2cb;
                            folded = left ^ right;
                        }
                    } else {
                        left = anchor >>> (folded & 0x1f);
                        right = tmp >>> (anchor & 0x1f);
                        folded = left ^ right;
                    }
                    // Reached for selectors 2 and 3 only.
                    tmp ^= folded;
                } else {
                    base -= Integer.rotateRight(anchor, anchor & 0x1f) - (tmp + base) * 945;
                }
            } else {
                base ^= (tmp | tmp) ^ tmp & 0x1be;
            }
            tmp += tmp * base ^ base * anchor;
            anchor -= base - base;
            base -= anchor * anchor;
        }
        // The upper half is rotateLeft(anchor, 11) ^ base ^ tmp and the lower half is anchor,
        // masked to avoid sign extension.
        return (long) (Integer.rotateLeft(anchor, 11) ^ base ^ tmp) << 32 ^ anchor & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, from a chain keyed by key ^
     * seed. State carries from byte to byte, so each output depends on all earlier input bytes;
     * null input gives an empty array.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int tmp = key ^ seed;
        int bits = Integer.bitCount(tmp);
        int acc = 976578901;
        int anchor = bits ^ 0x3a356955;
        int span;
        if (data == null) {
            span = 0;
        } else {
            span = Math.min(data.length, 32);
        }
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            // The lanes are rebuilt from the current state for every byte and folded into tmp one
            // per pass.
            int[] lanes = new int[4];
            byte b = data[i];
            // b is sign-extended, so byte 0xFF becomes -1: acc ^ b then flips every bit, and step
            // works out to 2 * acc + 1.
            int step = acc - (acc ^ b);
            lanes[0] = (anchor | anchor) ^ anchor & 0x12;
            lanes[1] = tmp + step;
            lanes[2] = (seed | tmp) ^ tmp & 0x28f;
            lanes[3] = (anchor | tmp) ^ anchor & 0x3cf;
            for (int j = 0; j < 4; j++) {
                tmp ^= Integer.rotateRight(step, tmp & 0x1f) - lanes[j] * anchor;
            }
            int mix = tmp - ((Integer.bitCount(b) ^ anchor) - (step >>> (b & 0x1f)));
            for (int j = 0; j < 4; j++) {
                anchor -= step + step;
                step += Integer.rotateLeft(step, step & 0x1f);
            }
            tmp = mix + (Integer.rotateLeft(mix, seed & 0x1f) ^ ((mix | step) ^ mix & 0x3ba));
            acc = step - (anchor - tmp);
            // The narrowing keeps only the low eight bits of (rotateLeft(acc, 9) + anchor) ^ tmp.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) + anchor ^ tmp);
        }
        return out;
    }

    /**
     * Mixes x with seed through three conditional passes that adjust acc or reset lead, followed
     * by three rounds that rebuild acc from tmp. The function is pure, with no state kept between
     * calls.
     */
    public int twistInt(int x) {
        int tmp = x ^ seed;
        int reversed = Integer.reverseBytes(tmp);
        int acc = 976578464;
        int anchor = (reversed ^ 0x3a3567a0) + tmp;
        int lead = anchor + Integer.rotateRight(anchor, seed & 0x1f);
        int rounds = 3;
        int passes = 3;
        do {
            // (lead | lead) ^ (lead & 0x2bb) equals lead with the bits of 0x2bb cleared. That
            // value is compared with passes 3, 2 and 1, so any negative lead takes the first
            // branch.
            if (((lead | lead) ^ lead & 0x2bb) < passes) {
                acc ^= acc << (tmp & 0x1f) ^ ((acc | acc) ^ acc & 0x3da);
            } else {
                lead = seed + acc;
            }
        } while (--passes > 0);
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // acc - (acc - acc) is acc, so the result is tmp ^ (rotateLeft(acc, 8) - lead).
                return tmp ^ Integer.rotateLeft(acc - (acc - acc), 8) - lead;
            }
            // highestOneBit(tmp) ^ tmp clears tmp's top set bit; tmp = 6 gives 2, and a negative
            // tmp loses its sign bit.
            if ((Integer.highestOneBit(tmp) ^ tmp) != lead) {
                acc = Integer.rotateRight(tmp, acc & 0x1f) ^ lead - lead;
            } else {
                acc -= seed + tmp ^ acc - acc;
            }
            rounds = next;
        }
    }

    /**
     * Returns the last index among the first 32 whose check value equals needle, or -1. Each
     * element enters the chain through step and then anchor.
     */
    public int locateMatch(int[] arr, int needle) {
        int tmp = seed ^ needle;
        int reversed = Integer.reverse(tmp);
        int acc = 976579355;
        int anchor = reversed ^ 0x3a356b1b;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        int hit = -1;
        for (int i = 0; i < span; i++) {
            int item = arr[i];
            int step = anchor ^ anchor * item;
            acc ^= (step + tmp) * 57 - (tmp ^ step);
            int rounds = 3;
            do {
                // Compares tmp rotated right by 3, 2 and then 1 with tmp itself. tmp is not
                // changed inside this loop, so each round's branch depends only on the rotation
                // count.
                if (Integer.rotateRight(tmp, rounds & 0x1f) > tmp) {
                    step = seed * acc - (step ^ Integer.reverseBytes(tmp));
                } else {
                    acc ^= acc;
                }
            } while (--rounds > 0);
            anchor = step + (item + step) * 971;
            // Parsed as (rotateLeft(acc, 10) ^ tmp ^ anchor) == needle.
            if ((Integer.rotateLeft(acc, 10) ^ tmp ^ anchor) == needle) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Hashes the first 64 characters in forward order, with key and seed, into one int. Null text
     * is treated as empty.
     */
    public int hashText(String text, int key) {
        int tmp = key ^ seed;
        int bits = Integer.bitCount(tmp);
        int acc = 976578587;
        int anchor = bits ^ 0x3a35681b;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        for (int i = 0; i < span; i++) {
            // Only each character's low five bits are used, so 'A' (65) and 'a' (97) both give 1
            // and affect the hash identically at the same position.
            int ch = text.charAt(i) & 0x1f;
            acc ^= (acc + acc) * 223 - Integer.rotateRight(anchor, ch);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((anchor | acc) ^ anchor & 0x2c1) > 20) {
                    // tmp ^ tmp is zero, so anchor grows by acc shifted left by the character's
                    // five-bit code.
                    anchor -= (tmp ^ tmp) - (acc << ch);
                } else {
                    acc += acc * acc - acc * anchor;
                }
                rounds = next;
            }
            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                // Two passes apply acc = acc * seed + tmp * tmp, with wraparound.
                acc = acc * seed + tmp * tmp;
            }
            anchor = acc << (tmp & 0x1f);
        }
        return Integer.rotateLeft(acc, 20) + anchor ^ tmp;
    }

    /**
     * Mixes x with seed into one int through a fixed four-pass loop that updates either lead or
     * acc.
     */
    public int mixValue(int x) {
        int tmp = seed ^ x;
        int reversed = Integer.reverseBytes(tmp);
        int acc = 976578557;
        int anchor = reversed ^ 0x3a3567fd;
        int lead = tmp - (Integer.rotateRight(anchor, tmp & 0x1f) - reversed)
                ^ ((0x3a3567fd | x) ^ 0x269) - (Integer.reverseBytes(x) ^ 0x3a3567fd);
        for (int i = 0; i < 4; i++) {
            // seed + anchor does not change inside the loop, so the test against i = 0..3 switches
            // at most once. If it equals 2, passes 0 and 1 lower acc and passes 2 and 3 update
            // lead.
            if (seed + anchor <= i) {
                lead ^= anchor + lead;
            } else {
                acc -= anchor + anchor + (anchor + i);
            }
        }
        return lead ^ Integer.rotateLeft(acc, 14) ^ (lead ^ anchor ^ anchor);
    }

    /**
     * Visits the first 32 elements in forward order and places each, XORed with the current tmp,
     * into one of seven buckets (0..6). The LinkedHashMap lists buckets in the order they were
     * first used.
     */
    public Map<Integer, List<Integer>> groupIntsOrdered(int[] arr) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976579001;
        int tmp = reversed ^ 0x3a3569b9;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            int[] lanes = new int[2];
            int item = arr[i];
            tmp -= anchor + item + Integer.rotateLeft(tmp, tmp & 0x1f);
            int mix = base - (tmp - item ^ (base + tmp) * 945);
            int lag = anchor ^ tmp >>> (anchor & 0x1f);
            base = mix + (mix << (this.seed & 0x1f));
            anchor = (lag ^ item) + (tmp ^ lag);
            lanes[0] = (base + base) * 241;
            lanes[1] = (tmp | item) ^ tmp & 0x186;
            for (int j = 0; j < 2; j++) {
                base ^= tmp << (base & 0x1f) ^ lanes[j] + tmp;
            }
            // Clearing the sign bit before % 7 keeps bucket in 0..6.
            int bucket = ((Integer.rotateLeft(anchor, 23) - tmp ^ base) & 0x7fffffff) % 7;
            List<Integer> ref = map.get(bucket);
            if (ref == null) {
                ref = new ArrayList<>();
                map.put(bucket, ref);
            }
            // The stored value is item ^ tmp rather than the element itself.
            ref.add(item ^ tmp);
        }
        return map;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a five-bit hex tag,
     * as countStrings does, with a different mixing chain.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int anchor = 976578703;
        int tmp = reversed ^ 0x3a35688f;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            String item = arr[i];
            int hash = item == null ? 0 : item.hashCode();
            // tmp ^ tmp is zero, so base absorbs (tmp | hash) ^ (tmp & 0x20c), bringing the
            // string's hashCode into the state.
            base ^= (tmp ^ tmp) + ((tmp | hash) ^ tmp & 0x20c);
            int rounds = 4;
            do {
                int rot = tmp & 0x1f;
                base ^= (tmp << rot) + Integer.rotateLeft(tmp, rot);
                int current = this.seed;
                tmp = (current | anchor) ^ anchor & 0x1e5 ^ base >>> (current & 0x1f);
            } while (--rounds > 0);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes subtracts tmp * tmp or anchor ^ tmp, depending on
                // whether anchor shifted by seed's low five bits exceeds base.
                tmp -= anchor << (this.seed & 0x1f) > base ? tmp * tmp : anchor ^ tmp;
            }
            anchor -= hash ^ base;
            tmp -= ((tmp | anchor) ^ tmp & 0x38f) - (Integer.reverseBytes(base) ^ tmp);
            String raw = arr[i];
            // The tag is one or two lowercase hex digits from a value in 0..31, appended to the
            // trimmed string or to an empty string for null.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 23) - tmp ^ base) & 0x1f);
            Integer prev = map.get(key);
            int update = prev == null ? 1 : (prev + 1);
            map.put(key, update);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from the low 32 bits of its own bit
     * pattern. It returns a new array of the capped length.
     */
    public double[] scaleDoubles(double[] input) {
        int base = this.seed;
        int tmp = Integer.bitCount(base) ^ 0x3a3567c7;
        int span;
        if (input == null) {
            span = 0;
        } else {
            span = Math.min(input.length, 32);
        }
        double[] output = new double[span];
        for (int i = 0; i < span; i++) {
            // Keeps the low 32 bits of the IEEE pattern, so inputs that differ only in the upper
            // half give the same coded value.
            int coded = (int) Double.doubleToLongBits(input[i]);
            int lead = base ^ tmp * tmp + (976578503 >>> (base & 0x1f));
            if ((lead - (tmp * lead + (976578503 - coded)) ^ tmp) >= 1) {
                Integer.lowestOneBit(976578503);
            }
            // base is replaced by the constant plus this element's coded bits before the factor
            // below is formed.
            base = 976578503 + coded;
            // The multiplier lies in 1..128. tmp is set once before the loop, so the divisor |tmp|
            // + 1 is the same for every element.
            output[i] = input[i] * (((Integer.rotateLeft(976578503, 4) ^ base ^ tmp) & 0x7f) + 1.0)
                    / (Math.abs((double) tmp) + 1.0);
        }
        return output;
    }

    /**
     * Fills twelve bins from the first 64 characters read last to first. Each position adds 1 to 4
     * to one bin, so the bin total lies between span and 4 * span.
     */
    public int[] histogramChars(String text) {
        int base = this.seed;
        int tmp = 0x3a356a2f ^ Integer.bitCount(base);
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < span; i++) {
            base ^= text.charAt(span - 1 - i);
            int rounds = 4;
            int current;
            int anchor;
            do {
                current = this.seed;
                // The do-while body runs at least once, which is what makes current and anchor
                // definitely assigned for the lines after it.
                anchor = tmp + current;
            } while (--rounds > 0);
            int lane = (Integer.lowestOneBit(current) ^ anchor) + (anchor + base) * 111 ^ anchor;
            int latest = this.seed;
            base ^= lane - (base + latest);
            tmp = (base | latest) ^ base & 0x2c5;
            // The bin index is in 0..11 after the sign bit is cleared. The increment is (tmp & 3)
            // + 1, so a tmp whose low bits are binary 10 adds 3.
            bins[((Integer.rotateLeft(anchor, 25) + tmp ^ base) & 0x7fffffff) % 12] += (tmp & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, keyed by key ^ seed. Each byte enters
     * tmp directly, and acc is then rebuilt from tmp through four conditional passes.
     */
    public byte[] whitenBytes(byte[] data, int key) {
        int tmp = key ^ seed;
        int bits = Integer.bitCount(tmp);
        int acc = 976578798;
        int anchor = bits ^ 0x3a3568ee;
        int span;
        if (data == null) {
            span = 0;
        } else {
            span = Math.min(data.length, 32);
        }
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            int quirk = acc - (tmp << (acc & 0x1f));
            // b is added sign-extended, so byte 0x80 contributes -128.
            tmp = Integer.rotateLeft(anchor, seed & 0x1f) - anchor * anchor + ((anchor ^ anchor) - (quirk >> (tmp & 0x1f))) + b;
            acc = quirk - (Integer.reverseBytes(quirk) ^ tmp);
            for (int j = 0; j < 4; j++) {
                // The left side does not change within the loop, but tmp does not change either,
                // so all four passes take the same branch.
                if ((anchor + anchor) * 913 >= tmp) {
                    acc -= seed * tmp;
                } else {
                    acc = seed * tmp - (acc + acc);
                }
            }
            // The narrowing keeps the low eight bits of rotateLeft(acc, 4) ^ tmp ^ anchor.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ tmp ^ anchor);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, keyed by key ^ seed. State carries
     * across bytes, so each output depends on all earlier input.
     */
    public byte[] stirBytes(byte[] data, int key) {
        int tmp = key ^ this.seed;
        int bits = Integer.bitCount(tmp);
        int acc = 976579292;
        int anchor = bits ^ 0x3a356adc;
        int span;
        if (data == null) {
            span = 0;
        } else {
            span = Math.min(data.length, 32);
        }
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            byte b = data[i];
            int[] lanes = new int[3];
            acc ^= (tmp + acc) * 131 - Integer.rotateRight(anchor, this.seed & 0x1f);
            int current = this.seed;
            int mix = anchor + (anchor + current) * 111;
            tmp -= (tmp + mix) * 19;
            lanes[0] = mix - mix;
            lanes[1] = current ^ acc;
            lanes[2] = (tmp + tmp) * 815;
            // Each pass overwrites tmp, so after the loop tmp comes from lanes[2], which was
            // itself computed from the earlier tmp.
            for (int j = 0; j < 3; j++) {
                tmp = (Integer.reverse(this.seed) ^ acc) + (lanes[j] + mix) * 373;
            }
            // This is where the input byte enters the state, through b ^ mix.
            anchor = mix + (b ^ mix ^ (tmp + mix) * 63);
            if (this.seed * tmp < anchor) {
                acc = acc ^ ((acc | acc) ^ acc & 0x237) ^ tmp * tmp;
            } else {
                anchor += (anchor | tmp) ^ anchor & 0x38;
            }
            // The narrowing keeps the low eight bits of (rotateLeft(acc, 24) - anchor) ^ tmp.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) - anchor ^ tmp);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty parts at
     * state-driven boundaries. Joining the parts gives those characters back unchanged.
     */
    public List<String> splitTokens(String text) {
        int base = this.seed;
        Integer.bitCount(base);
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int mark = 976579391;
        for (int i = 0; i < span; i++) {
            char ch = text.charAt(i);
            int current = this.seed;
            int tag = (mark + current) * 461;
            // With wraparound this is not simply seed > 0: for a positive seed it fails when tag -
            // current underflows past Integer.MIN_VALUE.
            if (tag - current < tag) {
                tag ^= mark * ch;
                base ^= current ^ mark ^ ((tag | tag) ^ tag & 0x7e);
            } else {
                mark ^= base ^ ch;
            }
            base += mark << (mark & 0x1f);
            int step = tag + (tag ^ base);
            int lead = step + ((mark ^ step) - (mark ^ Integer.lowestOneBit(ch)));
            mark = lead ^ lead;
            buffer.append(ch);
            // A boundary falls where the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(mark, 25) - lead ^ base) & 3) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Keeps the characters after the last boundary as a final part; empty text returns an
        // empty list.
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Visits the first 32 elements from the highest capped index down to 0 and files each, XORed
     * with the current tmp, under one of sixteen keys (0..15). The TreeMap keeps those keys
     * ascending.
     */
    public Map<Integer, List<Integer>> groupIntsByMod16(int[] arr) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int anchor = 976578639;
        int tmp = reversed ^ 0x3a35684f;
        int span;
        if (arr == null) {
            span = 0;
        } else {
            span = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < span; i++) {
            int token = arr[span - 1 - i];
            // The element's low five bits serve as a rotation distance; 35 gives 3.
            int cache = token & 0x1f;
            int mix = tmp ^ tmp - tmp + Integer.rotateLeft(anchor, cache);
            int current = this.seed;
            // Holds when anchor is 0 or seed is 1, among other cases where anchor * (seed - 1)
            // wraps to zero.
            if (anchor * current == anchor) {
                int rotated = Integer.rotateRight(base, cache);
                mix = Integer.rotateLeft(anchor, mix & 0x1f) ^ rotated;
                base >>>= base & 0x1f;
            } else {
                anchor ^= current ^ mix;
            }
            int metric = mix ^ Integer.rotateLeft(base, cache);
            anchor = (anchor + base) * 223;
            for (int j = 0; j < 4; j++) {
                metric += this.seed ^ anchor ^ metric - anchor;
                base ^= Integer.bitCount(j) ^ base;
            }
            tmp = metric + (base + anchor) * 957;
            // Clearing the sign bit before % 16 keeps the key in 0..15.
            int shift = ((Integer.rotateLeft(anchor, 16) ^ base ^ tmp) & 0x7fffffff) % 16;
            List<Integer> list = map.get(shift);
            if (list == null) {
                list = new ArrayList<>();
                map.put(shift, list);
            }
            list.add(token ^ tmp);
        }
        return map;
    }

    /**
     * Copies src into a new LinkedHashMap in src's iteration order. Each key becomes prefix + key
     * + hex tag, and each value becomes its String.valueOf form. The running state carries from
     * entry to entry, so a tag depends on every earlier key; src is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976578999;
        int tmp = reversed ^ 0x3a3569b7;
        Map<String, String> dst = new LinkedHashMap<>();
        // A null src returns the empty new map; a null prefix is treated as empty.
        if (src == null) return dst;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // A null key becomes the text "null" and is hashed and prefixed as such.
            String raw = String.valueOf(e.getKey());
            int hash = raw.hashCode();
            int rounds = 2;
            int current;
            do {
                tmp += (base + anchor) * 91;
                int scaled = base * rounds;
                current = this.seed;
                anchor -= scaled ^ base + current;
            } while (--rounds > 0);
            base = tmp >>> (hash & 0x1f);
            int mix = anchor + (tmp + hash) * 963;
            tmp = (tmp ^ ((mix | current) ^ mix & 0x54) + (base ^ tmp)) * hash + (mix + mix) * 425;
            anchor = mix - tmp - mix * tmp;
            // toHexString prints the full 32-bit pattern without leading zeros, so the tag has 1
            // to 8 lowercase digits; -1 gives "ffffffff".
            String key = p + raw + Integer.toHexString(Integer.rotateLeft(anchor, 7) - tmp ^ base);
            // If two entries produce the same key, the later put replaces the earlier value, so
            // dst can end up smaller than src.
            dst.put(key, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, keyed by key ^ seed, with state
     * carried across bytes.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int tmp = key ^ seed;
        int reversed = Integer.reverseBytes(tmp);
        int acc = 976579112;
        int anchor = reversed ^ 0x3a356a28;
        int span;
        if (data == null) {
            span = 0;
        } else {
            span = Math.min(data.length, 32);
        }
        byte[] out = new byte[span];
        for (int i = 0; i < span; i++) {
            int[] lanes = new int[4];
            byte b = data[i];
            int mix = anchor + (seed ^ anchor ^ ((tmp | b) ^ tmp & 0x23a));
            Integer.rotateLeft(tmp, mix & 0x1f);
            // acc - (acc ^ b) uses the sign-extended byte, so for b = 0 it sets acc to zero.
            acc -= acc ^ b;
            tmp = mix * acc;
            anchor = mix - (tmp + acc) * 571;
            lanes[0] = acc + b;
            lanes[1] = Integer.reverseBytes(tmp) ^ acc;
            lanes[2] = (b | tmp) ^ tmp & 0x8e;
            lanes[3] = (anchor | anchor) ^ anchor & 0x18a;
            for (int j = 0; j < 4; j++) {
                // Each lane is combined with anchor as (lane | anchor) ^ (anchor & 0x2bb) and
                // subtracted from tmp.
                tmp -= (lanes[j] | anchor) ^ anchor & 0x2bb;
            }
            // The narrowing keeps the low eight bits of (rotateLeft(acc, 21) - anchor) ^ tmp.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) - anchor ^ tmp);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int. The arguments enter through a ^ b ^ seed, which feeds
     * both anchor and lead.
     */
    public int combineInts(int a, int b) {
        int tmp = a ^ b ^ seed;
        int anchor = 0x3a35693a ^ Integer.reverse(tmp);
        int lead = 1953157748 + tmp;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The loop runs once and replaces tmp with anchor rotated by seed's low five bits.
            tmp = Integer.rotateRight(anchor, seed & 0x1f);
            rounds = next;
        }
        int shift = tmp & 0x1f;
        int step = lead - (tmp >>> shift);
        int mix = step + (Integer.rotateRight(tmp, step & 0x1f) + (tmp ^ step));
        int tail = anchor ^ tmp << shift;
        for (int i = 0; i < 4; i++) {
            tail = Integer.rotateRight(tmp, mix & 0x1f);
        }
        // Parsed as tmp ^ (rotateLeft(mix, 7) - tail).
        return tmp ^ Integer.rotateLeft(mix, 7) - tail;
    }

    /**
     * Fills ten bins from the first 64 characters read last to first. Each position adds 1 to 4 to
     * one bin.
     */
    public int[] histogramHash(String text) {
        int base = this.seed;
        int reversed = Integer.reverseBytes(base);
        int anchor = 976578945;
        int tmp = reversed ^ 0x3a356981;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < span; i++) {
            base ^= text.charAt(span - 1 - i);
            int part = anchor + base;
            // Parsed as ((tmp + base) * 11) & 3, giving a branch number 0..3.
            int step = (tmp + base) * 11 & 3;
            if (step != 0) {
                if (step != 1) {
                    if (step != 2) {
                        tmp += (Integer.lowestOneBit(part) ^ base) + Integer.rotateLeft(part, tmp & 0x1f);
                    } else {
                        base -= base << (this.seed & 0x1f);
                    }
                } else {
                    part -= (this.seed | base) ^ base & 0x21d;
                }
            } else {
                tmp = part - base;
            }
            tmp -= Integer.rotateLeft(part, tmp & 0x1f);
            base ^= base + tmp;
            // The arithmetic shift keeps part's sign, so a negative part yields a negative anchor.
            anchor = part >> (part & 0x1f);
            // Clearing the sign bit before % 10 keeps the bin index in 0..9.
            bins[((Integer.rotateLeft(anchor, 29) - tmp ^ base) & 0x7fffffff) % 10] += (tmp & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes x with seed through three conditional passes over mix and anchor. It then combines the
     * results with x once more.
     */
    public int foldInt(int x) {
        int tmp = seed ^ x;
        int reversed = Integer.reverse(tmp);
        int anchor = 976578820;
        int base = reversed ^ 0x3a356904;
        int left = base + (Integer.reverseBytes(seed) ^ base ^ Integer.rotateRight(tmp, 4));
        int cross = ((0x3a356904 | tmp) ^ 0x100) - (tmp + seed);
        int mix = cross + ((cross ^ cross) + (left + 976578820) * 751);
        int rounds = 3;
        do {
            // Parsed as ((left | anchor) ^ (left & 0x392)) >= anchor; left stays fixed while
            // anchor or mix changes.
            if (((left | anchor) ^ left & 0x392) >= anchor) {
                mix += (mix + anchor) * 299 - (anchor + anchor);
            } else {
                anchor -= mix;
            }
        } while (--rounds > 0);
        int tail = anchor - ((x | left) ^ left & 0x1d6 ^ (Integer.reverse(anchor) ^ left));
        // Parsed as (rotateLeft(tail, 1) - (left + (((mix + left) * 495) ^ (mix >> (tail &
        // 0x1f))))) ^ mix.
        return Integer.rotateLeft(tail, 1) - (left + ((mix + left) * 495 ^ mix >> (tail & 0x1f))) ^ mix;
    }

    /**
     * Copies src into a new map, keyed by prefix + key + hex tag in src's iteration order, with
     * values as String.valueOf. It follows the same null and collision rules as prefixKeys, using
     * a different chain driven by each key's hashCode.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976578579;
        int tmp = reversed ^ 0x3a356813;
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String raw = String.valueOf(e.getKey());
            int hash = raw.hashCode();
            int mixed = Integer.reverse(tmp) ^ anchor;
            int shift = hash & 0x1f;
            int lead = mixed - (tmp >> shift);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next runs 2, 1 and 0, so the threshold is effectively anchor <= 9, then 10, then
                // 11, and anchor changes between checks.
                if (anchor + next <= 11) {
                    anchor -= base - hash ^ ((anchor | lead) ^ anchor & 0xfe);
                } else {
                    anchor += (base + lead) * 675;
                }
                rounds = next;
            }
            int current = this.seed;
            tmp = lead ^ anchor * current - (lead ^ anchor);
            // Parsed as (anchor >> shift) & 3, where shift is the key hash's low five bits.
            int selector = anchor >> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector == 3) {
                            base -= base ^ base;
                        } else {
                            hash = (hash + anchor) * 105;
                            tmp -= hash;
                        }
                    } else {
                        tmp -= hash;
                    }
                } else {
                    tmp = tmp + tmp - (hash + base) ^ tmp;
                }
            } else {
                base ^= base - anchor ^ hash + anchor;
            }
            base -= ((base | current) ^ base & 0x197) + (base + tmp);
            // The tag covers the full int of (rotateLeft(anchor, 5) ^ base ^ tmp) and prints as up
            // to 8 hex digits.
            String key = p + raw + Integer.toHexString(Integer.rotateLeft(anchor, 5) ^ base ^ tmp);
            dst.put(key, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Mixes x with seed into one int: a selector from tmp * x picks one adjustment, and the result
     * is then folded back together with x.
     */
    public int spreadInt(int x) {
        int tmp = this.seed ^ x;
        int anchor = Integer.reverse(tmp) ^ 0x3a356999;
        int base = 976578969 - Integer.rotateRight(976578969, tmp & 0x1f);
        // Only the low two bits of tmp * x remain, so selector is 0..3.
        int selector = tmp * x & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        tmp -= (anchor >> (anchor & 0x1f)) + ((base | base) ^ base & 0x381);
                    } else {
                        anchor = (base + tmp) * 719;
                    }
                } else {
                    anchor += (Integer.reverseBytes(this.seed) ^ base) + ((this.seed | anchor) ^ anchor & 0x1e3);
                }
            } else {
                int current = this.seed;
                anchor += (anchor + current) * 185 - (Integer.reverseBytes(current) ^ anchor);
            }
        } else {
            tmp = Integer.rotateLeft(tmp, anchor & 0x1f);
        }
        int diff = base - (base + anchor);
        int mix = diff + ((Integer.highestOneBit(anchor) ^ diff) - anchor * diff);
        int twice = anchor + anchor;
        int tail = mix - ((anchor + x) * 959 - twice);
        // Parsed as (x | tail) ^ (tail & 0x2d9) ^ rotateLeft(tail, 5) ^ ((tail << (tmp & 0x1f)) ^
        // (anchor + twice)).
        return (x | tail) ^ tail & 0x2d9 ^ Integer.rotateLeft(tail, 5) ^ (tail << (tmp & 0x1f) ^ anchor + twice);
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty parts and
     * returns them as an array. Joining the parts gives those characters back, and empty or null
     * text gives a zero-length array.
     */
    public String[] splitTokenArray(String text) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976578496;
        int tmp = reversed ^ 0x3a3567c0;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = text.charAt(i);
            int rounds = 2;
            do {
                // Checks base rotated right by 2 and then by 1 against 26; a negative rotated
                // value always passes.
                if (Integer.rotateRight(base, rounds & 0x1f) < 26) {
                    anchor = (base << (tmp & 0x1f)) - (anchor ^ Integer.reverseBytes(anchor));
                } else {
                    tmp -= anchor * rounds ^ base << (this.seed & 0x1f);
                }
            } while (--rounds > 0);
            int current = this.seed;
            int mix = (base ^ (anchor >>> (anchor & 0x1f)) - (base - base)) - (tmp - current);
            tmp -= (mix + tmp) * 207;
            base = mix ^ current + anchor - anchor * tmp;
            for (int j = 0; j < 2; j++) {
                int latest = this.seed;
                if ((base ^ latest) <= anchor) {
                    anchor -= anchor - latest ^ (Integer.reverse(anchor) ^ base);
                } else {
                    base -= (base + base) * 67 - (anchor + tmp) * 347;
                }
            }
            anchor += anchor - this.seed;
            buffer.append(ch);
            // A boundary falls where the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(anchor, 11) ^ base ^ tmp) & 7) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) out.add(buffer.toString());
        // Converts the collected parts into an exactly sized array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Fills seven bins, adding 1 to 4 to one bin for each of the first 64 character positions.
     */
    public int[] histogramChars7(String text) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976578760;
        int tmp = reversed ^ 0x3a3568c8;
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < span; i++) {
            text.charAt(i);
            int mix = tmp ^ ((tmp | base) ^ tmp & 0x367);
            anchor += (mix >> (this.seed & 0x1f)) - (anchor + base);
            tmp = mix + (base - base ^ (Integer.bitCount(base) ^ base));
            Integer.highestOneBit(base);
            Integer.lowestOneBit(tmp);
            for (int j = 0; j < 2; j++) {
                // The arithmetic shift by seed's low five bits is XORed in twice.
                tmp ^= tmp >> (this.seed & 0x1f);
            }
            // Clearing the sign bit before % 7 keeps the bin index in 0..6.
            bins[((Integer.rotateLeft(anchor, 20) - tmp ^ base) & 0x7fffffff) % 7] += (tmp & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies src into a new map, keyed by prefix + key + hex tag in src's iteration order, with
     * values as String.valueOf. It follows prefixKeys' null and collision rules, with acc rebuilt
     * from base and tmp for each entry.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> src, String prefix) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int acc = 976579057;
        int tmp = reversed ^ 0x3a3569f1;
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String raw = String.valueOf(e.getKey());
            int hash = raw.hashCode();
            int rounds = 2;
            do {
                if ((acc ^ tmp) != acc) {
                    acc = Integer.rotateRight(base, tmp & 0x1f);
                } else {
                    acc ^= Integer.reverseBytes(this.seed) ^ acc;
                }
            } while (--rounds > 0);
            acc += (base | tmp) ^ base & 0x1ee ^ Integer.rotateRight(base, this.seed & 0x1f);
            // The low two bits of (tmp + acc) * 975 choose the update; modes 2 and 3 share the
            // shift branch.
            int mode = (tmp + acc) * 975 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    tmp += acc << (hash & 0x1f);
                } else {
                    tmp ^= this.seed * tmp;
                }
            } else {
                acc = acc << (this.seed & 0x1f) ^ ((base | base) ^ base & 0x3ac);
            }
            int mixed = tmp ^ Integer.bitCount(this.seed);
            tmp = mixed ^ mixed;
            // The tag is toHexString of (rotateLeft(acc, 17) - tmp) ^ base, printing up to 8 hex
            // digits.
            String key = p + raw + Integer.toHexString(Integer.rotateLeft(acc, 17) - tmp ^ base);
            dst.put(key, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Counts the first 32 strings under trimmed-name plus hex-tag keys, as countStrings does. Here
     * the string enters only through its hashCode's low five bits, used as a shift.
     */
    public Map<String, Integer> tallyStringsRotated(String[] arr) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int anchor = 976579244;
        int tmp = reversed ^ 0x3a356aac;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < span; i++) {
            String item = arr[i];
            // Null entries give shift 0; "a" (hashCode 97) gives 1.
            int shift = (item == null ? 0 : item.hashCode()) & 0x1f;
            tmp ^= anchor >>> shift;
            int mix = anchor + ((base ^ base) - (this.seed + base) * 915);
            for (int j = 0; j < 2; j++) {
                if (((tmp | mix) ^ tmp & 0x1b7) < mix) {
                    tmp += (Integer.reverse(this.seed) ^ mix) + Integer.rotateLeft(mix, shift);
                } else {
                    mix += (base | base) ^ base & 0x3e5;
                }
            }
            anchor = mix - (tmp + base) * 723;
            base ^= base >>> (anchor & 0x1f);
            String raw = arr[i];
            // The tag is the low five bits of (rotateLeft(anchor, 12) + tmp) ^ base, printed as
            // one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(anchor, 12) + tmp ^ base) & 0x1f);
            Integer prev = map.get(key);
            int update = prev == null ? 1 : (prev + 1);
            map.put(key, update);
        }
        return map;
    }

    /**
     * Builds a printable string with one character for each of the first 64 input positions. Null
     * text gives an empty string.
     */
    public String printableDigest(String text) {
        int base = this.seed;
        int anchor = 0x3a356936 ^ Integer.bitCount(base);
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < span; i++) {
            text.charAt(i);
            int around = Integer.rotateRight(anchor, base & 0x1f);
            // base is rotated by seed's low five bits at every position, so its pattern cycles
            // when that amount divides evenly into 32 repeatedly.
            base = Integer.rotateRight(base, this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                int mixed = Integer.reverse(base) ^ around;
                anchor = (anchor + this.seed) * 877 ^ mixed;
            }
            anchor += Integer.rotateLeft(around, anchor & 0x1f) + (around - this.seed);
            // (v & 0x3f) + 32 maps into 32..95, from space to underscore; 33 gives 65, which is
            // 'A'.
            out.append((char) (((Integer.rotateLeft(around, 10) - anchor ^ base) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines a, b and seed into one int. A comparison picks how mode and anchor are formed, and
     * a is also mixed in directly through a * mode.
     */
    public int mixPair(int a, int b) {
        int tmp = b ^ a ^ seed;
        int anchor = Integer.reverseBytes(tmp) ^ 0x3a356b2b;
        int mode;
        // (tmp ^ a) reduces to b ^ seed, since tmp already contains a.
        if ((tmp ^ a) >= anchor) {
            mode = 0x3a356b2b ^ Integer.rotateLeft(anchor, 11);
            anchor -= tmp + tmp;
        } else {
            mode = tmp >> (tmp & 0x1f);
        }
        int flipped = tmp - (Integer.reverse(mode) ^ tmp);
        int lane = flipped + Integer.rotateRight(mode, flipped & 0x1f);
        int mix = lane + (a * mode ^ (Integer.bitCount(mode) ^ mode));
        return Integer.rotateLeft(mode, 28) ^ mix ^ (anchor + (((anchor | mode) ^ anchor & 0x96) - anchor * mode) + lane ^ lane * lane);
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty parts, returned
     * as an array whose contents join back to those characters.
     */
    public String[] splitAtBoundary(String text) {
        int base = this.seed;
        int tmp = 0x3a356b14 ^ Integer.bitCount(base);
        if (text == null) {
            text = "";
        }
        int span = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = text.charAt(i);
            int metric = (tmp + base) * 117;
            Integer.rotateLeft(metric, this.seed & 0x1f);
            Integer.rotateLeft(base, metric & 0x1f);
            // Checks whether rotating metric right by seed's low five bits makes it larger, which
            // is true when the rotation moves a set bit into the sign position only if metric was
            // non-negative.
            if (Integer.rotateRight(metric, this.seed & 0x1f) > metric) {
                base -= base >>> (ch & 0x1f);
            }
            int mixed = base ^ metric;
            int seq = metric - ((mixed | metric) ^ mixed & 0x3b4);
            // The product base * seq wraps, so large factors can land at or below 1 and choose the
            // first formula.
            if (base * seq <= 1) {
                tmp = mixed - (seq + base);
            } else {
                tmp = (this.seed + base) * 367;
            }
            buffer.append(ch);
            // A boundary falls where the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(seq, 23) ^ base ^ tmp) & 3) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Keeps any characters after the last boundary as the final part.
        if (buffer.length() > 0) out.add(buffer.toString());
        return out.toArray(new String[out.size()]);
    }
}
