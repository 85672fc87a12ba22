/*
 * Turns ints, byte arrays, int arrays, longs, doubles, strings and string maps into derived values
 * through fixed chains of 32-bit add, XOR, rotate and multiply steps keyed by the seed field. Each
 * method builds its working state in local variables from seed and its own arguments, so calls
 * need no particular order and do not affect one another; only mixWithCoder also depends on
 * another class, HashMixer2. Array inputs are read up to 32 elements, strings up to 64 chars,
 * counts up to 64 and matrices up to 16 by 16, and null arrays, strings and maps behave as empty.
 * Some methods then sort, bucket, chunk or count the derived values before returning them.
 */
package app.hash58;

import app.hash144.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, bytes, doubles and strings,
 * all derived from {@link #seed}. Inputs are capped to a fixed length.
 */
public final class IntMixer3 {
    /**
     * Public and not final, so callers can change it between calls, and every later result changes
     * with it; no method here assigns it. Where it appears as seed & 0x1f, only its low five bits
     * matter, because that selects a shift or rotation of 0 to 31.
     */
    public int seed = 492722;
    public final long baseKey = 704285357L;

    /**
     * The key enters only through Integer.bitCount(key ^ seed). Two keys whose XOR with seed has
     * the same number of set bits therefore give identical output for the same data. The result
     * has length min(data.length, 32), so a 40-byte input yields 32 bytes and null yields an empty
     * array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int bitCount = Integer.bitCount(key ^ this.seed);
        int state = 704285640;
        int mix = bitCount ^ 0x29fa8bc8;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Java bytes are signed, so b is sign-extended when mixed as an int. A byte of 0xF0 is
            // -16: b & 0x1f gives a rotation of 16, and ^ b XORs in 0xFFFFFFF0.
            byte b = data[i];
            // Subtraction binds tighter than XOR, so this is mix ^ (state - mix).
            int step = mix ^ state - mix;
            int rounds = 3;
            while (rounds-- > 0) {
                // Parsed as state += (state >>> (step & 0x1f)) ^ (seed + state). The three rounds
                // feed each new state into the next, so the count of rounds changes the output.
                state += state >>> (step & 0x1f) ^ this.seed + state;
            }
            int offset = this.seed + state;
            Integer.bitCount(step);
            state = Integer.rotateRight(state, b & 0x1f) ^ b;
            // Each pass subtracts 2 * seed + offset, so the three passes take 3 * (2 * seed +
            // offset) from state in total, with int wrap-around.
            for (int j = 0; j < 3; j++) {
                state = state - this.seed - (this.seed + offset);
            }
            mix = step - ((Integer.reverseBytes(state) ^ state) + state * state);
            // The cast keeps only the low 8 bits of the combined int. The state variables carry on
            // to the next byte, so each output byte depends on every earlier input byte.
            result[i] = (byte) (Integer.rotateRight(offset, state & 0x1f) ^ Integer.rotateLeft(state, 28) ^ mix);
        }
        return result;
    }

    /**
     * Builds one derived int per input element (up to 32) and then insertion-sorts those derived
     * values. The returned array holds the sorted derived values, not the inputs, and its length
     * is the capped input length.
     */
    public int[] scrambleSortInts(int[] data, boolean descending) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 704286300;
        int acc = reverse ^ 0x29fa8e5c;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = data[i];
            int[] terms = new int[4];
            int step = acc - (Integer.lowestOneBit(state) ^ mix) ^ mix - state;
            // A recurring pattern: & binds tighter than ^, and (m | m) is m, so this is m ^ (m &
            // 0x243), which is m with the bits of 0x243 cleared. The forms (x | y) ^ x & K
            // elsewhere read the same way, as (x | y) ^ (x & K).
            int rotated = Integer.rotateRight(state, mix & 0x1f) ^ ((mix | mix) ^ mix & 0x243);
            // This is where the input value enters: mix loses (step * rotated) ^ value, so
            // changing one input changes every later derived value.
            mix -= step * rotated ^ value;
            acc = Integer.rotateRight(mix, this.seed & 0x1f) + (mix - rotated);
            terms[0] = mix - mix;
            terms[1] = (acc + acc) * 139;
            terms[2] = Integer.bitCount(rotated) ^ mix;
            terms[3] = mix + mix;
            for (int j = 0; j < 4; j++) {
                int term = terms[j];
            }
            int rounds = 2;
            // The do-while runs with rounds equal to 2 and then 1, so acc is XORed with mix
            // rotated right by 2 and then by 1. state takes the same value on both passes.
            do {
                state = mix >>> (this.seed & 0x1f);
                acc ^= Integer.rotateRight(mix, rounds & 0x1f);
            } while (--rounds > 0);
            result[i] = Integer.rotateLeft(state, 17) - acc ^ mix;
        }
        // Insertion sort: each element shifts larger ones (or smaller ones when descending) one
        // slot right and drops into the gap. Because the comparison is strict, equal values keep
        // their order. With at most 32 elements the quadratic cost stays small.
        int i = 1;
        while (i < result.length) {
            int cur = result[i];
            int j = i - 1;
            // When descending is true the test flips to result[j] < cur, so smaller values move
            // right and the largest end up first.
            while (j >= 0 && (descending ? result[j] < cur : result[j] > cur)) {
                result[j + 1] = result[j];
                --j;
            }
            result[j + 1] = cur;
            ++i;
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to a derived int through a running state. The element value
     * enters twice, as a multiplier of acc and in the branch test, so output i depends on all
     * inputs up to i.
     */
    public int[] scrambleInts(int[] data) {
        int reverse = Integer.reverse(this.seed);
        int state = 704286152;
        int acc = reverse ^ 0x29fa8dc8;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int value = data[i];
            // Adds the square of state with int wrap-around. This happens before the value is
            // used, so even a zero first element yields a nonzero acc when state is nonzero.
            acc += state * state;
            // acc * value is the value's main route into step; when value is 0, step reduces to
            // the seed and state term alone.
            int step = ((this.seed | state) ^ state & 0x14c) - acc * value;
            int next = state - (step * acc + Integer.rotateRight(state, step & 0x1f));
            int left;
            int right;
            // A signed comparison. The branch changes how next, left and right are formed; next ^=
            // acc runs only on the first path.
            if (((value | acc) ^ acc & 0x9f) >= acc) {
                next ^= acc;
                left = this.seed | next;
                right = next & 0x267;
            } else {
                left = next ^ step;
                right = (next | acc) ^ next & 0x1b8;
            }
            state = next - (left ^ right);
            result[i] = Integer.rotateLeft(state, 12) ^ step ^ acc;
        }
        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs. A negative count gives an empty list and 100 gives
     * 64. count also goes into the starting x, so different counts give different first elements,
     * not just longer or shorter lists.
     */
    public List<Long> listLongs(int count) {
        int x = this.seed ^ count;
        int y = 0x29fa8d57 ^ Integer.bitCount(x);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int product = x * y;
            int rotated = Integer.rotateLeft(x, y & 0x1f);
            y -= rotated ^ ((y | this.seed) ^ y & 0x26a);
            int z = y ^ product;
            int branch = (product ^ product) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z = Integer.rotateRight(product, z & 0x1f);
                    } else {
                        y += z - this.seed;
                    }
                } else {
                    product ^= (z ^ y) + Integer.rotateRight(product, z & 0x1f);
                }
            } else {
                z = z << (z & 0x1f) ^ Integer.rotateRight(y, this.seed & 0x1f);
            }
            x = z + (y + z);
            // product >> (seed & 0x1f) is an arithmetic shift, so a negative product fills the top
            // bits with ones.
            int low = product + ((Integer.highestOneBit(this.seed) ^ x) + (product >> (this.seed & 0x1f)));
            // Packs two ints into one long: (long) applies to the parenthesised int, which is
            // shifted into the upper 32 bits, and low & 0xffffffffL supplies the lower 32 bits
            // unsigned, so a negative low does not sign-extend over the upper half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(low, 2) + y ^ x) << 32 ^ low & 0xffffffffL));
        }
        return result;
    }

    public int mixInt(int v) {
        int mixed = v ^ this.seed;
        int tag = Integer.bitCount(mixed) ^ 0x29fa8bdc;
        // mixed - mixed is zero, so acc starts as mixed ^ 0xee18a510.
        int acc = mixed ^ (0xee18a510 ^ mixed - mixed);
        int i = 4;
        while (i-- > 0) {
            // Under wrap-around acc - (acc - 704285660) is just 704285660, so each round sets acc
            // from tag alone. Since tag comes only from bitCount(v ^ seed), the method returns the
            // same value for any two v whose XOR with seed has the same number of set bits.
            acc = acc - (acc - 704285660) + (Integer.lowestOneBit(tag) ^ 0x29fa8bdc ^ tag * tag);
        }
        int r = 704285660 - Integer.rotateLeft(tag, this.seed & 0x1f);
        return acc + (Integer.rotateLeft(r, r & 0x1f) ^ (Integer.lowestOneBit(tag) ^ tag)) + (r + r) * 785
                ^ Integer.rotateLeft(r, 23) - tag;
    }

    /**
     * Folds one int into another through a three-term accumulation and a three-way branch; v
     * enters both through x = seed ^ v and directly in mix[0], mix[2] and the final f.
     */
    public int foldInt(int v) {
        int[] mix = new int[3];
        int x = this.seed ^ v;
        int bitCount = Integer.bitCount(x);
        int acc = 704285993;
        int tag = bitCount ^ 0x29fa8d29;
        mix[0] = 704285993 * v;
        mix[1] = Integer.reverse(tag) ^ tag;
        mix[2] = x ^ v;
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds XORs acc with (tag + x) * 889 - (mix[i] + tag), so
            // mix[0..2] are consumed in index order.
            acc ^= (tag + x) * 889 - (mix[i] + tag);
        }
        int c = tag - (Integer.lowestOneBit(this.seed) ^ x);
        int d = acc + (c - v ^ (Integer.reverse(acc) ^ x));
        // The low two bits of (x | c) ^ (x & 0x3b3) pick the path: 0 adjusts d, 1 adjusts x, and
        // both 2 and 3 adjust c.
        int branch = ((x | c) ^ x & 0x3b3) & 3;
        if (branch != 0) {
            if (branch != 1) {
                c -= Integer.rotateRight(d, x & 0x1f) - (c - d);
            } else {
                x -= Integer.highestOneBit(this.seed) ^ c ^ (Integer.lowestOneBit(x) ^ d);
            }
        } else {
            // Arithmetic right shift of c by the seed's low five bits, XORed with x shifted left
            // by c's low five bits.
            d ^= c >> (this.seed & 0x1f) ^ x << (c & 0x1f);
        }
        int f = c - (Integer.rotateRight(c, x & 0x1f) - Integer.rotateRight(d, d & 0x1f)) + (v ^ d);
        return Integer.rotateLeft(d, 20) + f ^ x;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into chunks, so joining the
     * chunks gives the reverse of that prefix. For "abc" the characters are read as c, b, a. Null
     * or empty text gives an empty list, and no chunk is empty.
     */
    public List<String> chunkString(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 704286174;
        int acc = bitCount ^ 0x29fa8dde;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int shift = state & 0x1f;
            acc ^= acc >> shift;
            // Both rotation and unsigned shift use acc & 0x1f, so acc's low five bits set how far
            // acc is spread into mix.
            mix = (mix ^ ((state | state) ^ state & 0x170) + ((state | acc) ^ state & 0x28b))
                    - (Integer.rotateLeft(acc, ch & 0x1f) + (acc >>> (acc & 0x1f)));
            // The low two bits of state ^ ch select a case: 3 rewrites state from the seed
            // difference, 2 resets mix from acc, 1 rebuilds acc, and 0 pulls state down.
            int branch = (state ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int diff = state - this.seed;
                        state ^= Integer.rotateRight(state, shift) ^ diff;
                    } else {
                        mix = Integer.rotateRight(acc, this.seed & 0x1f);
                    }
                } else {
                    // mix - mix is zero, so this is acc = (acc + mix) * 707.
                    acc = (acc + mix) * 707 ^ mix - mix;
                }
            } else {
                state -= (acc ^ mix) + (mix + mix) * 515;
            }
            buf.append(ch);
            // A chunk is closed after the current character whenever bit 1 of the check value is
            // clear. The character has already been appended, so it ends that chunk.
            if (((Integer.rotateLeft(state, 20) + acc ^ mix) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the last partial chunk, which keeps the tail of the text after the last
        // boundary.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Walks up to 32 elements from the last to the first and files each into one of six buckets
     * keyed 0..5. The TreeMap iterates keys in ascending order, only keys that received an element
     * appear, and each list keeps the reversed visit order.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] data) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int state = 704286258;
        int acc = reverse ^ 0x29fa8e32;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = data[length - 1 - i];
            // mix - mix is zero, so acc keeps its starting value reverse(seed) ^ 0x29fa8e32
            // throughout. Every stored value is therefore v XOR that one constant, and XORing it
            // again recovers v.
            acc += mix - mix;
            // Precedence makes this ((state ^ (state + v) * 687) + (mix - v)) >>> (seed & 0x1f),
            // an unsigned shift of the whole sum.
            int d = (state ^ (state + v) * 687) + (mix - v) >>> (this.seed & 0x1f);
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= (acc << (d & 0x1f)) - acc * mix;
                    } else {
                        d += d + d - (acc ^ v);
                    }
                } else {
                    d = (mix | this.seed) ^ mix & 0x1b2;
                }
            } else {
                d = (d ^ this.seed) + ((acc | this.seed) ^ acc & 0x299);
            }
            state = d - Integer.rotateLeft(d, d & 0x1f);
            // Masking with 0x7fffffff clears the sign bit first; Java's % keeps the sign of the
            // dividend, so a negative value would otherwise give a key between -5 and -1.
            int pos = ((Integer.rotateLeft(state, 2) + acc ^ mix) & 0x7fffffff) % 6;
            List<Integer> bucket = buckets.get(pos);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(pos, bucket);
            }
            bucket.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Returns running sums of packed longs, one per input up to 32. result[i] is the wrapping sum
     * of the first i + 1 packed values. The input value influences the state only through the
     * branch test.
     */
    public long[] cumulativeLongs(int[] nums) {
        int h = this.seed;
        Integer.reverseBytes(h);
        int length;
        if (nums == null) {
            length = 0;
        } else {
            length = Math.min(nums.length, 32);
        }
        long[] result = new long[length];
        int v = 704285432;
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int val = nums[i];
            int sum = h + v;
            int doubled = sum + sum;
            int f;
            // A signed comparison after wrap-around; for a large positive val, doubled - val can
            // wrap and flip which branch runs.
            if (doubled - val < h) {
                f = v + Integer.rotateRight(h, doubled & 0x1f);
                // Only this path adds a rotated h to doubled, and the changed doubled then feeds
                // the update of v.
                doubled += Integer.rotateRight(h, this.seed & 0x1f);
            } else {
                f = doubled + h;
            }
            v = f - (this.seed * h - (doubled + doubled) * 867);
            // h - h is zero, so the upper half is h ^ rotateLeft(v, 19) and the lower half is v
            // read as unsigned. The sum in acc wraps silently on overflow.
            acc += (long) (h ^ Integer.rotateLeft(v, 19) + (h - h)) << 32 ^ v & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Like cumulativeLongs but subtracts each packed value, so result[0] is the negation of the
     * first packed value and each later entry subtracts one more.
     */
    public long[] deltaLongs(int[] nums) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int v = 704285991;
        int g = reverse ^ 0x29fa8d27;
        int length;
        if (nums == null) {
            length = 0;
        } else {
            length = Math.min(nums.length, 32);
        }
        long[] result = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int val = nums[i];
            // Inside the outer parentheses the sum v + (lowestOneBit(h) ^ g) is shifted right
            // arithmetically by h & 0x1f, and that result is taken from h.
            int step = h - (v + (Integer.lowestOneBit(h) ^ g) >> (h & 0x1f));
            // The input enters here: g loses step - val, and g then feeds v and the next step.
            g -= step - val;
            h = step + step - Integer.rotateRight(step, this.seed & 0x1f);
            v = Integer.reverseBytes(g) ^ h;
            acc -= (long) (Integer.rotateLeft(v, 20) + g ^ h) << 32 ^ v & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Mixes x, y and seed into several ints, runs Euclid on two positive longs built from |x| and
     * |y|, and XORs the result with more of the mix. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE as 2147483648 instead of leaving it negative.
     */
    public long gcdMix(int x, int y) {
        int v = x ^ y ^ this.seed;
        int reverse = Integer.reverse(v);
        int m = 704285667;
        int h = reverse ^ 0x29fa8be3;
        // The path depends only on the low two bits of reverse(x) ^ 0x29fa8be3, that is on x's top
        // two bits: 0 rebuilds m, 1 subtracts a multiple of h + v, and 2 and 3 scale h.
        int branch = (Integer.reverse(x) ^ 0x29fa8be3) & 3;
        if (branch != 0) {
            if (branch != 1) {
                h += h * 704285667;
            } else {
                h -= (h + v) * 509;
            }
        } else {
            m = 0x29fa8be3 ^ (h * h ^ (Integer.reverse(v) ^ h));
        }
        int i = 4;
        while (i-- > 0) {
            int g = m ^ Integer.rotateLeft(h, v & 0x1f);
            // Each of the four rounds rebuilds g from the previous m and a rotation of h fixed by
            // v's low five bits.
            m = g + (this.seed + g) * 129;
        }
        int r = v ^ ((v | this.seed) ^ v & 0x2b) + (m >> (this.seed & 0x1f));
        int s = m - Integer.rotateLeft(h, this.seed & 0x1f) ^ (Integer.highestOneBit(r) ^ r);
        int t = r + r * this.seed;
        int u = h ^ this.seed * t;
        // Adding the low byte of t and then 1 makes both operands at least 1, so b starts nonzero
        // and the loop below ends with a >= 1. Example: x = 6 with t & 0xff = 0 gives a = 7, and y
        // = 9 with s & 0xff = 2 gives b = 12; the loop runs 7,12 to 12,7 to 7,5 to 5,2 to 2,1 to
        // 1,0, so a = 1.
        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        long b = Math.abs((long) y) + (s & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0L) {
            long c = a % b;
            a = b;
            b = c;
        }
        // The int t ^ (rotateLeft(s, 11) + u) is widened to long with sign extension before the
        // XOR, so a negative value sets all upper 32 bits of the result.
        return a ^ (t ^ Integer.rotateLeft(s, 11) + u);
    }

    /**
     * Hashes the first 64 characters read from last to first, starting from seedVal ^ seed. Null
     * text is treated as empty and then returns the mix of the starting values alone.
     */
    public int hashString(String text, int seedVal) {
        int val = seedVal ^ this.seed;
        int reverse = Integer.reverse(val);
        int b = 704285652;
        int tag = reverse ^ 0x29fa8bd4;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(limit - 1 - i);
            int r = 4;
            while (r-- > 0) {
                // Each of the four inner rounds makes a signed test and changes either b or val,
                // so which one changes depends on the running state, not on the character.
                if (b - this.seed < val) {
                    b -= (this.seed ^ tag) - ((b | tag) ^ b & 0x72);
                } else {
                    // Reads as val ^= ((seed | b) ^ (b & 0x4b)) ^ (tag + tag), since + binds
                    // tighter than both ^ and &.
                    val ^= (this.seed | b) ^ b & 0x4b ^ tag + tag;
                }
            }
            // The character enters only here, through val - ch, and product and the new val then
            // carry it into later characters.
            int next = b - (tag - (val - ch) + b) * 593;
            int product = val * next;
            val = (product + product) * 447;
            b = next ^ ((this.seed | next) ^ next & 0x351);
            ++i;
            // tag is updated last, from the product and the new val, and is used by the next
            // character's inner rounds.
            tag = product ^ val;
        }
        return Integer.rotateLeft(b, 16) ^ val ^ tag;
    }

    /**
     * Derives one int per element (up to 32) from a running state and then selection-sorts the
     * derived values. Unlike the insertion sorts here, selection sort is not stable, which can
     * only be seen with equal derived values.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int f = 704285395;
        int g = reverseBytes ^ 0x29fa8ad3;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            int[] terms = new int[3];
            int val = data[i];
            terms[0] = this.seed * h;
            terms[1] = (f | h) ^ f & 0xef;
            terms[2] = Integer.rotateLeft(f, val & 0x1f);
            for (int j = 0; j < 3; j++) {
                // f - f is zero, so each of the three rounds adds h >>> (terms[j] & 0x1f) to g.
                g += h >>> (terms[j] & 0x1f) ^ f - f;
            }
            // The input enters through h - val, and h is then used in the updates of g and f
            // below.
            h ^= h - val - (f + this.seed);
            g -= f << (g & 0x1f);
            f = f + this.seed * h + Integer.rotateRight(g, h & 0x1f);
            result[i] = Integer.rotateLeft(f, 6) + g ^ h;
        }
        int i = 0;
        // Each pass scans the unsorted tail for its smallest value (or largest when descending)
        // and swaps it into slot i; when slot i already holds it, the swap leaves the array
        // unchanged.
        while (i < result.length) {
            int minIdx = i;
            int j = i + 1;
            while (j < result.length) {
                if (descending ? result[j] > result[minIdx] : result[j] < result[minIdx]) {
                    minIdx = j;
                }
                ++j;
            }
            int tmp = result[i];
            result[i] = result[minIdx];
            result[minIdx] = tmp;
            ++i;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in forward order, starting from seedVal ^ seed; each
     * character enters only through Integer.bitCount(ch), so characters with the same number of
     * set bits affect the state the same way.
     */
    public int hashStringCount(String text, int seedVal) {
        int key = seedVal ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int b = 704285381;
        int a = bitCount ^ 0x29fa8ac5;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            key -= (Integer.reverseBytes(a) ^ key) + (Integer.lowestOneBit(key) ^ a);
            // a - (a + a) is -a under wrap-around.
            int neg = a - (a + a);
            a = neg + ((Integer.bitCount(ch) ^ b) + (key ^ neg));
            b -= a ^ a;
            // A signed test: negative b or a b of 31 or less takes the else path.
            if ((Integer.bitCount(b) ^ b) > 31) {
                key ^= key * b;
                b ^= (a ^ key) + Integer.rotateRight(b, a & 0x1f);
            } else {
                a ^= this.seed ^ b;
            }
            ++i;
        }
        return Integer.rotateLeft(b, 4) ^ key ^ a;
    }

    /**
     * Produces one character per input character, for up to 64, so the output length is
     * min(text.length(), 64), and null gives an empty string. Each output character comes from the
     * running state and the input character.
     */
    public String encodeAscii(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 704285407;
        int b = bitCount ^ 0x29fa8adf;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            int t = c + (b + b - (this.seed ^ a)) ^ (b ^ ch) + (b - ch);
            // Integer.bitCount(1) is 1, so this is t + ((1 ^ t) + (t - a)).
            int u = t + ((Integer.bitCount(1) ^ t) + (t - a));
            Integer.highestOneBit(u);
            // b ^ b is zero, so a becomes b + seed.
            a = (b ^ b) + (b + this.seed);
            int delta;
            // A signed test with wrap-around on (u + u) * 301: the first path replaces u and takes
            // delta from a shift of b, and the second uses the character in delta.
            if ((u + u) * 301 > b) {
                u = b + this.seed + (a ^ b);
                delta = b >> (this.seed & 0x1f);
            } else {
                delta = (ch + u) * 719;
            }
            c = u - delta;
            // map into the printable range 32..95
            out.append((char) (((Integer.rotateLeft(c, 2) - b ^ a) & 0x3f) + 32));
            ++i;
        }
        return out.toString();
    }

    /**
     * Maps up to 32 bytes to new bytes through three running ints seeded by key ^ seed and
     * bitCount(key ^ seed); each output byte is the low 8 bits of a mix of all three.
     */
    public byte[] mixBytesTwo(byte[] data, int key) {
        int x = key ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 704286050;
        int y = bitCount ^ 0x29fa8d62;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        int i = 0;
        while (i < result.length) {
            byte b = data[i];
            int sum = x + this.seed;
            int t;
            // z ^ z is zero, so the first path runs only while y equals 0.
            if ((z ^ z) == y) {
                t = sum ^ (y ^ b);
                z += this.seed + t;
            } else {
                t = sum + (z + b);
            }
            // Reads as z ^= b ^ t ^ (y - z), since subtraction binds tighter than XOR.
            z ^= b ^ t ^ y - z;
            x = t ^ Integer.rotateRight(z, y & 0x1f);
            y += (x + z) * 229;
            result[i] = (byte) (Integer.rotateLeft(z, 21) ^ x ^ y);
            ++i;
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long through running ints; each input is first reduced to an
     * int by XORing its halves. Null or empty input returns the packed starting state.
     */
    public long foldLongs(long[] data) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int f = 704285888;
        int g = reverse ^ 0x29fa8cc0;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int i = 0;
        while (i < limit) {
            long val = data[i];
            // (int) keeps the low 32 bits of val ^ (val >>> 32); for val = 0x0000000100000002 this
            // gives 1 ^ 2 = 3.
            int b = (int) (val ^ val >>> 32);
            int t = h ^ (g >> (this.seed & 0x1f)) - Integer.rotateRight(g, this.seed & 0x1f);
            int j = 0;
            while (j < 3) {
                f ^= (t + g) * 691;
                ++j;
            }
            j = 0;
            while (j < 4) {
                Integer.lowestOneBit(b);
                f -= g + f;
                ++j;
            }
            // This is where the folded input b enters h, which then feeds f and the next element.
            h = ((f | f) ^ f & 0x2c5) - ((b | f) ^ f & 0x1e5);
            f = f ^ g ^ Integer.rotateLeft(h, h & 0x1f);
            ++i;
        }
        // Packs rotateLeft(f, 11) ^ h ^ g into the upper half and f as unsigned into the lower
        // half.
        return (long) (Integer.rotateLeft(f, 11) ^ h ^ g) << 32 ^ f & 0xffffffffL;
    }

    /**
     * Same pattern as gcdMix: a fixed mix of x, y and seed, a Euclid step on two positive longs,
     * and an XOR of the result with more of the mix.
     */
    public long mixRounds(int x, int y) {
        int[] terms = new int[3];
        int r = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(r);
        int b = 704285462;
        int a = reverseBytes ^ 0x29fa8b16;
        int c = Integer.reverseBytes(a) ^ r;
        int f = r - (c - (r - this.seed));
        terms[0] = (f + this.seed) * 683;
        terms[1] = this.seed + a;
        // Built only from constants, so terms[2] is the same for every call.
        terms[2] = Integer.highestOneBit(704285462) ^ 0x29fa8b16;
        for (int i = 0; i < 3; ++i) {
            b ^= ((b | f) ^ b & 0x24d) - Integer.rotateLeft(f, terms[i] & 0x1f);
        }
        int e = a - (b + f ^ f + f);
        int d = f ^ (Integer.lowestOneBit(x) ^ e);
        int g = e - (b * e ^ d + x);
        // Both operands are at least 1, which keeps the loop's divisor nonzero and the result
        // positive.
        long ax = Math.abs((long) x) + (d & 0xff) + 1L;
        long ay = Math.abs((long) y) + (b & 0xff) + 1L;
        while (ay != 0L) {
            long tmp = ax % ay;
            ax = ay;
            ay = tmp;
        }
        return ax ^ (d ^ Integer.rotateLeft(b, 3) - g);
    }

    /**
     * Mixes one int through four rounds that update b and a alternately and then combine them with
     * a seed-derived h.
     */
    public int mixRoundsInt(int v) {
        int x = this.seed ^ v;
        int a = Integer.reverseBytes(x) ^ 0x29fa8c22;
        int b = x - Integer.rotateRight(x, 2);
        // h depends only on seed, so it is the same for every v under a given seed.
        int h = 704285730 - this.seed * 704285730;
        int l = 4;
        do {
            b -= (a | h) ^ a & 0x205 ^ Integer.rotateRight(b, b & 0x1f);
            // b - b is zero, so a grows by its own arithmetic right shift by b's low five bits.
            a += b - b + (a >> (b & 0x1f));
        } while (--l > 0);
        // + binds tighter than ^ and &, so the return is b ^ (rotateLeft(...) + ((v | b) ^ (b &
        // 0x1dd) ^ a)).
        return b ^ Integer.rotateLeft(h - (h >>> (v & 0x1f)), 1) + ((v | b) ^ b & 0x1dd ^ a);
    }

    /**
     * Maps up to 32 bytes to new bytes through three running ints; each byte both selects a shift
     * and enters y through its bit count.
     */
    public byte[] mixBytesThree(byte[] data, int key) {
        int x = key ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int z = 704285470;
        int y = bitCount ^ 0x29fa8b1e;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        int i = 0;
        while (i < result.length) {
            byte b = data[i];
            int shift = b & 0x1f;
            // Compares an unsigned shift of x against z with a signed comparison.
            if (x >>> shift <= z) {
                z = (Integer.reverse(z) ^ x) + (x >> shift);
                y += ((this.seed | x) ^ x & 0x36e) - (x ^ b);
            } else {
                x += Integer.highestOneBit(y) ^ y ^ x + z;
            }
            x ^= z + y;
            // y ^ (bitCount(b) ^ y) equals bitCount(b), so y becomes bitCount(b) + (x - seed). A
            // byte of -1 is sign-extended to 0xFFFFFFFF and counts 32 bits.
            y = (y ^ (Integer.bitCount(b) ^ y)) + (x - this.seed);
            z = x - y;
            result[i] = (byte) (Integer.rotateLeft(z, 14) ^ x ^ y);
            ++i;
        }
        return result;
    }

    /**
     * Adds weights into nine counters while reading the first 64 characters from last to first.
     * Each character adds (b & 3) + 1, which is 1 to 4, so the counts sum to between limit and 4 *
     * limit. Null text returns nine zeros.
     */
    public int[] countBuckets(String text) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int c = 704285745;
        int b = reverse ^ 0x29fa8c31;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[9];
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(limit - 1 - i);
            int t;
            // a * a <= a is a signed test that overflow can make true for large a, not only for 0
            // and 1.
            if (a * a <= a) {
                t = b + (b * b ^ c + c);
                a = (a ^ ch) + c * a;
            } else {
                t = b - (a - c ^ ((b | a) ^ b & 0x2a6));
            }
            int u = a >> (a & 0x1f);
            b = t ^ Integer.rotateLeft(u, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds folds b's arithmetic shift into u and then XORs u with
                // its own unsigned shift by j, which for j = 0 clears u.
                int w = u - (b >> (b & 0x1f) ^ b - u);
                u = w ^ w >>> (j & 0x1f);
            }
            c = (u + b) * 329 ^ Integer.rotateLeft(u, this.seed & 0x1f);
            a ^= (c + a) * 743 - Integer.rotateRight(c, b & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..8 so it is always a valid counter
            // index.
            counts[((Integer.rotateLeft(c, 22) + b ^ a) & 0x7fffffff) % 9] += (b & 3) + 1;
            ++i;
        }
        return counts;
    }

    /**
     * Walks up to 16 rows and up to 16 entries per row, each row from its last capped entry to its
     * first, updating three ints, and returns them packed into one long. Null rows are skipped and
     * rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 704285806;
        int b = reverseBytes ^ 0x29fa8c6e;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < limit; ++i) {
            int[] row = matrix[i];
            if (row == null) continue;
            int rowLimit = Math.min(row.length, 16);
            for (int j = 0; j < rowLimit; ++j) {
                int v = matrix[i][rowLimit - 1 - j];
                b -= (Integer.reverse(c) ^ c) - (c << (c & 0x1f));
                int k = 2;
                while (k-- > 0) {
                    c -= c + a;
                    b += Integer.rotateLeft(c, a & 0x1f);
                }
                // (c | c) ^ c & 0xf3 is c with the bits of 0xf3 cleared.
                c ^= (c | c) ^ c & 0xf3;
                int square = b * b;
                a = square + ((c >> (this.seed & 0x1f)) + (square ^ c));
            }
        }
        // Packs rotateLeft(c, 1) - b ^ a into the upper half and c as unsigned into the lower
        // half; with a null matrix this packs the starting values.
        return (long) (Integer.rotateLeft(c, 1) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns running XORs of packed longs: result[i] is the XOR of the first i + 1 packed values,
     * so unlike a sum it cannot overflow. The length is the capped input length.
     */
    public long[] cumulativeMix(int[] data) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 704286059;
        int b = reverseBytes ^ 0x29fa8d6b;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        long[] result = new long[length];
        long acc = 0L;
        int i = 0;
        while (i < result.length) {
            int val = data[i];
            b -= c + a;
            int d = c + (b * a + (c >> (this.seed & 0x1f)));
            int j = 0;
            while (j < 3) {
                d ^= (b + b) * 133;
                // Integer.reverseBytes(j) is 0, 0x01000000 and 0x02000000 for j = 0, 1 and 2, so
                // each round mixes a different high-byte term into a.
                a ^= b - this.seed ^ (Integer.reverseBytes(j) ^ d);
                ++j;
            }
            c = d - ((a | a) ^ a & 0x25e ^ (b ^ d));
            // The input enters a here, and a reaches the packed value and every later element.
            a = a - (this.seed * a + c * a) ^ (val ^ b);
            acc ^= (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            result[i] = acc;
            ++i;
        }
        return result;
    }

    /**
     * Sorts up to 32 values, in input order, into three buckets keyed 0..2. The LinkedHashMap
     * keeps keys in the order each was first used, not in numeric order, and each stored value is
     * val ^ e.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] data) {
        int a = this.seed;
        Integer.reverseBytes(a);
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int v = 704286132;
        int i = 0;
        while (i < length) {
            int val = data[i];
            int d = a >>> (this.seed & 0x1f);
            // The low two bits choose: 3 sets a to v, 2 folds val into d, 1 sets v, and 0 rebuilds
            // d from v and val.
            int branch = (Integer.reverseBytes(a) ^ d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        a += v - a;
                    } else {
                        d += (d + a) * 601 - (d - val);
                    }
                } else {
                    v = d ^ a;
                }
            } else {
                d = (d + a) * 979 - ((v | val) ^ v & 0xe2);
            }
            a = Integer.rotateLeft(v, a & 0x1f);
            int e = d - (Integer.reverseBytes(d) ^ d ^ d - this.seed);
            // Clearing the sign bit before % 3 keeps keys at 0, 1 or 2.
            int key = ((Integer.rotateLeft(v, 11) - e ^ a) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(val ^ e));
            ++i;
        }
        return buckets;
    }

    /**
     * Runs a fixed number of rounds for each of the first 64 character positions, starting from
     * seedVal ^ seed, and returns a mix of the three state ints.
     */
    public int hashStringRounds(String text, int seedVal) {
        int rot = seedVal ^ this.seed;
        int bitCount = Integer.bitCount(rot);
        int w = 704286030;
        int z = bitCount ^ 0x29fa8d4e;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int i = 0;
        while (i < limit) {
            s.charAt(i);
            int k = 4;
            // The do-while runs with k equal to 4, 3, 2 and 1; each pass either clears w or
            // rebuilds rot from z, k and w.
            do {
                if ((w + k) * 161 < z) {
                    // w - w is zero, so this sets w to 0.
                    w -= w;
                } else {
                    rot = z - k - (w ^ k);
                }
            } while (--k > 0);
            int t = z - (Integer.rotateRight(z, this.seed & 0x1f) ^ (rot + w) * 181);
            w -= w << (w & 0x1f);
            z = t + Integer.rotateLeft(w, rot & 0x1f);
            k = 0;
            while (k < 4) {
                w = (w ^ w + rot) - k;
                ++k;
            }
            // Reads as rot ^= (w + rot) ^ (rot - z).
            rot ^= w + rot ^ rot - z;
            ++i;
        }
        return Integer.rotateLeft(w, 10) + z ^ rot;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 and divides by |b| + 1, which is at
     * least 1. Both are positive, so each result keeps the sign of its input, zero stays zero and
     * NaN stays NaN.
     */
    public double[] scaleDoubles(double[] data) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 704285557;
        int b = bitCount ^ 0x29fa8b75;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        double[] result = new double[length];
        int i = 0;
        while (i < result.length) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so values whose differences
            // lie only in the high word, such as 1.0 and 2.0 (both with a zero low word), give the
            // same val.
            int val = (int) Double.doubleToLongBits(data[i]);
            c ^= b - c;
            int k = 2;
            while (k-- > 0) {
                c += Integer.lowestOneBit(b) ^ b;
                a ^= a - this.seed - a * c;
            }
            a ^= val ^ a;
            b -= Integer.lowestOneBit(this.seed) ^ a;
            // (x & 0x7f) + 1.0 lies in 1..128, and casting b to double before Math.abs keeps
            // Integer.MIN_VALUE positive at 2147483648.
            result[i] = data[i] * (((Integer.rotateLeft(c, 5) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            i++;
        }
        return result;
    }

    /**
     * Same scaling as scaleDoubles, factor 1..128 over |b| + 1, with a different state update in
     * which the input's low 32 bits drive a three-round update of a.
     */
    public double[] scaleDoublesB(double[] data) {
        int a = this.seed;
        int b = 0x29fa8de3 ^ Integer.bitCount(a);
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        double[] result = new double[length];
        int i = 0;
        while (i < result.length) {
            int val = (int) Double.doubleToLongBits(data[i]);
            int j = 2;
            while (j-- > 0) {
                // (b | b) ^ b & 0x3bd is b with the bits of 0x3bd cleared.
                a = (b | b) ^ b & 0x3bd;
            }
            b ^= (Integer.reverse(a) ^ a) + (b + a);
            a -= (b ^ this.seed) + this.seed * b;
            int k = 0;
            while (k < 3) {
                // Each of the three rounds adds a - b + (a ^ val), so val reaches a three times.
                a += a - b + (a ^ val);
                ++k;
            }
            result[i] = data[i] * (((Integer.rotateLeft(a * val - (val + b) * 661, 22) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
            ++i;
        }
        return result;
    }

    /**
     * Reads the first 64 characters from last to first and splits them, closing a chunk after a
     * character when bit 2 of the check value is clear. The chunks are returned as an array;
     * joining them gives the reversed prefix.
     */
    public String[] chunkStringArray(String text) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int c = 704285608;
        int b = reverse ^ 0x29fa8ba8;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; ++i) {
            char ch = s.charAt(limit - 1 - i);
            // Path 0 sets a from b, path 1 rotates b by the seed's low five bits, and paths 2 and
            // 3 both XOR b with (seed + c) * 659.
            int branch = (Integer.bitCount(a) ^ b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    b ^= (this.seed + c) * 659;
                } else {
                    b = Integer.rotateLeft(b, this.seed & 0x1f);
                }
            } else {
                a = Integer.highestOneBit(b) ^ b;
            }
            int j = 4;
            while (j-- > 0) {
                if (b - a > j) {
                    a ^= b + a + (a << (this.seed & 0x1f));
                } else {
                    c -= a - b;
                }
            }
            // b ^ b is zero, so t equals b.
            int t = b - (b ^ b);
            a = Integer.rotateLeft(t, a - ((t | c) ^ t & 0xb1) & 0x1f) - c * c;
            // The character enters the state only here, as a multiplier.
            b = t * ch;
            buf.append(ch);
            if (((Integer.rotateLeft(c, 1) ^ a ^ b) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to new bytes through three running ints seeded from key ^ seed and its
     * bit reversal.
     */
    public byte[] mixBytesFour(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverse = Integer.reverse(x);
        int z = 704286051;
        int y = reverse ^ 0x29fa8d63;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        int i = 0;
        while (i < result.length) {
            byte b = data[i];
            int shift = z & 0x1f;
            int t = x - (Integer.rotateLeft(x, shift) - y * y);
            // Low two bits of rotated t choose: 0 folds the byte into y, 1 adds (y + z) * 415 to
            // t, and 2 and 3 subtract a masked z term from t.
            int branch = Integer.rotateLeft(t, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= (z | t) ^ z & 0x23f;
                } else {
                    t += (y + z) * 415;
                }
            } else {
                y ^= (z ^ b) + (t ^ t);
            }
            y += z >>> (y & 0x1f);
            Integer.rotateLeft(t, b & 0x1f);
            int j = 0;
            while (j < 3) {
                y = Integer.rotateRight(t, this.seed & 0x1f) ^ (t ^ this.seed);
                ++j;
            }
            x = t - ((this.seed | z) ^ z & 0xbe);
            // z changes by a rotation of x by its own low five bits plus a masked x | z term, and
            // carries that into the next byte.
            z ^= Integer.rotateRight(x, x & 0x1f) + ((x | z) ^ x & 0x33b);
            // rotateLeft by 31 equals rotateRight by 1; then + binds before ^, giving (rotated +
            // y) ^ x.
            result[i] = (byte) (Integer.rotateLeft(z, 31) + y ^ x);
            ++i;
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 over |b| + 1, like scaleDoubles,
     * choosing one of four state updates per element from t - a.
     */
    public double[] scaleDoublesC(double[] data) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int c = 704285574;
        int b = reverse ^ 0x29fa8b86;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        double[] result = new double[length];
        int i = 0;
        while (i < result.length) {
            int val = (int) Double.doubleToLongBits(data[i]);
            int t = b ^ (Integer.reverse(this.seed) ^ c);
            Integer.rotateRight(c, c & 0x1f);
            int j = 0;
            // The four passes subtract seed ^ a four times, so t drops by 4 * (seed ^ a) with
            // wrap-around.
            while (j < 4) {
                t -= this.seed ^ a;
                ++j;
            }
            // (t - a) & 3 chooses: 1 rebuilds c from t and val, 2 folds val into t, 3 XORs c with
            // a rotated a, and 0 XORs c with a rotated a and t * val.
            int branch = t - a & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    c = this.seed * t + (t + val) * 861;
                } else if (branch == 2) {
                    t ^= Integer.reverseBytes(val) ^ a ^ c - val;
                } else {
                    delta = Integer.rotateRight(a, t & 0x1f);
                    c ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(a, this.seed & 0x1f) ^ t * val;
                c ^= delta;
            }
            // Reads as t ^ (c * val) ^ (val * a), since multiplication binds tighter than XOR.
            b = t ^ c * val ^ val * a;
            result[i] = data[i] * (((Integer.rotateLeft(c, 30) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
            ++i;
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to new bytes; each byte feeds a four-term round on z and then updates x
     * and y.
     */
    public byte[] mixBytesFive(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 704286018;
        int y = reverseBytes ^ 0x29fa8d42;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        int i = 0;
        while (i < result.length) {
            int[] terms = new int[4];
            byte b = data[i];
            terms[0] = Integer.lowestOneBit(z) ^ y;
            // Reads as (x | b) ^ (x & 6); the sign-extended byte can set high bits through x | b.
            terms[1] = (x | b) ^ x & 6;
            terms[2] = x + y;
            terms[3] = (this.seed + y) * 483;
            for (int j = 0; j < 4; j++) {
                z ^= (this.seed + z) * 369 ^ ((terms[j] | x) ^ x & 0xb6);
            }
            z ^= (Integer.lowestOneBit(b) ^ y) + (z + z) * 335;
            int t = x + (y >> (y & 0x1f));
            // The t terms cancel, so x becomes lowestOneBit(b) ^ (t - b); lowestOneBit of a
            // sign-extended byte such as -128 is its lowest set bit, 128.
            x = t ^ (Integer.lowestOneBit(b) ^ t ^ t - b);
            int u = y ^ (z << (this.seed & 0x1f)) + (z + y) * 873;
            y = u + (Integer.rotateRight(u, b & 0x1f) - ((b | x) ^ x & 0x2a6));
            result[i] = (byte) (Integer.rotateLeft(z, 27) + y ^ x);
            ++i;
        }
        return result;
    }

    /**
     * Each step adds the same packed constant, built from seed, to acc, so result[i] equals (i +
     * 1) times that constant with wrap-around; the array has the capped input length.
     */
    public long[] fillLongs(int[] data) {
        int b = Integer.reverseBytes(this.seed) ^ 0x29fa8b1d;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        long[] result = new long[length];
        long acc = 0L;
        for (int i = 0; i < result.length; ++i) {
            int val = data[i];
            int j = 0;
            while (j < 3) {
                ++j;
            }
            // The upper half is rotateLeft(704285469, 10) + b and the lower half is 704285469 read
            // as unsigned.
            acc += (long) (Integer.rotateLeft(704285469, 10) + b) << 32 ^ 704285469 & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to a derived int through three running ints, with a signed branch
     * before and a three-round loop after.
     */
    public int[] mixInts(int[] data) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 704285914;
        int b = reverseBytes ^ 0x29fa8cda;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] result = new int[length];
        int i = 0;
        while (i < result.length) {
            int val = data[i];
            int d;
            // Only this path uses the value directly in c, through (b + val) * 15; both paths
            // build d.
            if (Integer.rotateLeft(c, c & 0x1f) >= a) {
                c += (b + val) * 15 - Integer.rotateLeft(c, a & 0x1f);
                d = (a + a) * 887 - ((a | c) ^ a & 0x19c);
            } else {
                d = (c | a) ^ c & 0x26e;
            }
            int e = c - d;
            b ^= Integer.rotateLeft(e, this.seed & 0x1f) ^ Integer.rotateRight(a, b & 0x1f);
            a = a + (e - b - ((val | a) ^ a & 0x336)) - (this.seed ^ b);
            c = e ^ (a >> (a & 0x1f)) + b * b;
            int j = 0;
            while (j < 3) {
                if (a >> (b & 0x1f) != c) {
                    // c ^ c is zero, so a is XORed with -(seed + c).
                    a ^= (c ^ c) - (this.seed + c);
                } else {
                    // bitCount(j) is 0, 1 and 1 for j = 0, 1 and 2.
                    int f = Integer.bitCount(j) ^ c;
                    c = Integer.reverseBytes(c) ^ a ^ f;
                }
                ++j;
            }
            result[i] = Integer.rotateLeft(c, 30) ^ a ^ b;
            ++i;
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long; each input is reduced to an int by XORing its halves and
     * enters through h and g.
     */
    public long foldLongsB(long[] data) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int f = 704286327;
        int g = bitCount ^ 0x29fa8e77;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int i = 0;
        while (i < limit) {
            long val = data[i];
            int b = (int) (val ^ val >>> 32);
            int[] terms = new int[2];
            // + binds tighter than ^, so r = (h + g) ^ h.
            int r = h + g ^ h;
            terms[0] = this.seed * r;
            terms[1] = (f | f) ^ f & 0x34;
            int j = 0;
            while (j < 2) {
                f -= f * f ^ ((terms[j] | f) ^ f & 0x1d5);
                ++j;
            }
            int k = 2;
            do {
                // The signed test runs twice with wrap-around on (r + g) * 891.
                if ((r + g) * 891 > 1) {
                    f -= g * f + (r + f) * 465;
                } else {
                    f += g + g + (Integer.highestOneBit(g) ^ f);
                }
            } while (--k > 0);
            int e = g - ((f + g) * 93 - (Integer.reverseBytes(this.seed) ^ f));
            // The folded input b enters here and, through h and g, reaches every later element.
            h = ((e | b) ^ e & 0x225) - (e + f) ^ r;
            g = e + (f - b);
            ++i;
        }
        return (long) (Integer.rotateLeft(f, 1) ^ h ^ g) << 32 ^ f & 0xffffffffL;
    }

    /**
     * Walks up to 32 elements from the last to the first into twelve buckets keyed 0..11. The
     * TreeMap returns keys in ascending order, and each stored value is val ^ b, where b is the
     * state at that point.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] data) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 704285496;
        int b = bitCount ^ 0x29fa8b38;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        int i = 0;
        while (i < length) {
            int val = data[length - 1 - i];
            b += c + val + (b >>> (val & 0x1f));
            Integer.rotateLeft(c, this.seed & 0x1f);
            int t = a >>> (a & 0x1f);
            // With k = 1 the loop body runs once, and inside it k is already 0 because of the
            // post-decrement, so the else path adds a - t to a.
            int k = 1;
            while (k-- > 0) {
                if (Integer.rotateLeft(t, t & 0x1f) == b) {
                    b ^= a * a ^ b - t;
                } else {
                    a = a + k + (a - t);
                }
            }
            c = t + ((b ^ t) - t * t);
            a += (c + c) * 81;
            // Clearing the sign bit keeps the key in 0..11.
            int key = ((Integer.rotateLeft(c, 31) - b ^ a) & 0x7fffffff) % 12;
            List<Integer> bucket = tree.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                tree.put(key, bucket);
            }
            bucket.add(Integer.valueOf(val ^ b));
            ++i;
        }
        return tree;
    }

    /**
     * Produces min(64, max(0, count)) longs, with count folded into the starting x; the loop index
     * i also enters several steps.
     */
    public List<Long> listLongsB(int count) {
        int x = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 704285558;
        int y = reverseBytes ^ 0x29fa8b76;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // x ^ x is zero, so t equals x.
            int t = x + (x ^ x);
            int u = y - Integer.rotateLeft(y, this.seed & 0x1f);
            int either = t | u;
            int w;
            if ((t & 0x145 ^ either) < u) {
                z = (z & 0x43 ^ (this.seed | z)) + (u + u) * 109;
                w = either ^ t & 0x3ba ^ z - z;
            } else {
                w = (z + i) * 663 ^ (t ^ i);
            }
            int diff = t - w;
            int mixed = diff ^ (Integer.rotateLeft(diff, i & 0x1f) ^ (u + diff) * 151);
            // mixed ^ mixed is zero, so y takes the value u.
            y = u - (mixed ^ mixed);
            // Rotating mixed by z's low five bits and keeping two bits chooses: 1 updates z, 2 and
            // 3 update y in different ways, and 0 adjusts mixed using z and i.
            int branch = Integer.rotateRight(mixed, z & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed = (mixed + z) * 269;
                        } else {
                            y += Integer.reverse(z) ^ y;
                        }
                    } else {
                        y ^= (z >> (this.seed & 0x1f)) - (z + z) * 725;
                    }
                } else {
                    z = z - y - (Integer.reverse(mixed) ^ mixed);
                }
            } else {
                mixed -= Integer.rotateLeft(z, mixed & 0x1f) - (z + i);
            }
            x = mixed - (y - z ^ z - z);
            // Packs rotateLeft(z, 2) + y ^ x into the upper half and z as unsigned into the lower
            // half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(z, 2) + y ^ x) << 32 ^ z & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes two ints and seed into one int; first is also used on its own, so swapping first and
     * second usually changes the result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int y = Integer.reverseBytes(x) ^ 0x29fa8bb5;
        int z = 704285621 + (Integer.highestOneBit(y) ^ y);
        int w = z & 0x294 ^ (z | y) ^ (this.seed ^ y);
        // The first path runs only when lowestOneBit(x) ^ w equals y exactly; otherwise x is
        // adjusted using y * first.
        if ((Integer.lowestOneBit(x) ^ w) == y) {
            y += x >>> (y & 0x1f);
            w ^= y * y;
        } else {
            x -= Integer.rotateRight(y, x & 0x1f) - y * first;
        }
        int shift = first & 0x1f;
        int p = x - ((w ^ first) - Integer.rotateLeft(y, shift));
        int q = w - (Integer.rotateLeft(y, shift) + p * y) - (Integer.rotateLeft(p, p & 0x1f) + (p - p));
        // (q - seed) & 3 picks the left term: 0 gives p minus a q term, 1 gives p rotated by the
        // seed's low five bits, and 2 and 3 give p rotated by y's low five bits. That term is
        // XORed with rotateLeft(q, 3) + y.
        int branch = q - this.seed & 3;
        return (branch != 0 ? branch != 1 ? (y ^ y) + Integer.rotateLeft(p, y & 0x1f) : Integer.rotateLeft(p, this.seed & 0x1f)
                : p - (((p | q) ^ p & 0x2cc) + (q + q) * 41)) ^ Integer.rotateLeft(q, 3) + y;
    }

    /**
     * Returns running differences: each step subtracts a packed value from acc, so result[0] is
     * the first packed value negated.
     */
    public long[] deltaLongsB(int[] data) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 704285558;
        int b = reverseBytes ^ 0x29fa8b76;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        long[] result = new long[length];
        long acc = 0L;
        for (int i = 0; i < result.length; ++i) {
            int val = data[i];
            int t = (b + c) * 559 + (c + val) * 649;
            int shift = val & 0x1f;
            int u = b - Integer.rotateRight(t, shift);
            int w = t - (u + t) * 211;
            // u ^ u is zero, so this tests w >= 0.
            if ((u ^ u) <= w) {
                u = u ^ w ^ Integer.rotateRight(u, shift);
                a ^= Integer.rotateRight(w, w & 0x1f) - (u ^ u);
            } else {
                // Reads as (a & 0x7d) ^ (a | u).
                a = a & 0x7d ^ (a | u);
            }
            c = (Integer.bitCount(a) ^ w) - (Integer.reverse(u) ^ w) ^ w;
            b = (u + c) * 123;
            acc -= (long) (Integer.rotateLeft(c, 22) + b ^ a) << 32 ^ c & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Same pattern as gcdMix: a mix of x, y and seed sets the padding added to |x| and |y| before
     * the Euclid loop, and the gcd is XORed with more of the mix.
     */
    public long gcdMixB(int x, int y) {
        int value = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(value);
        int b = 704286088;
        int a = bitCount ^ 0x29fa8d88;
        for (int i = 0; i < 4; ++i) {
            b += Integer.rotateRight(a, b & 0x1f) + (value ^ value);
        }
        int c = value - ((a >>> (this.seed & 0x1f)) + (b - x));
        for (int i = 0; i < 4; ++i) {
            // A signed test repeated four times with b unchanged, so the one path chosen is taken
            // on every round.
            if ((b ^ this.seed) > b) {
                c -= ((this.seed | b) ^ b & 0x2f5) + (b + a) * 507;
            } else {
                a += (this.seed + c) * 347 ^ b * this.seed;
            }
        }
        int left = c ^ (a ^ b);
        int right = a ^ Integer.rotateRight(b, this.seed & 0x1f);
        // Both operands are at least 1, so the modulus below never divides by zero and the result
        // is positive.
        long x2 = Math.abs((long) x) + (left & 0xff) + 1L;
        long y2 = Math.abs((long) y) + (b & 0xff) + 1L;
        while (y2 != 0L) {
            long tmp = x2 % y2;
            x2 = y2;
            y2 = tmp;
        }
        return x2 ^ (left ^ Integer.rotateLeft(b, 21) - right);
    }

    /**
     * Copies entries into a new LinkedHashMap in the input map's iteration order, renaming each
     * key to prefix + key + a hex suffix and turning each value into a string with String.valueOf.
     * The state carries from entry to entry, so each suffix depends on every earlier key;
     * reordering the input changes the suffixes. A null map gives an empty map and a null prefix
     * counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 704286182;
        int b = bitCount ^ 0x29fa8de6;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never runs on null.
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            int d = b - (c + a - (b + b));
            for (int j = 0; j < 3; j++) {
                // a + d != 8 is a test on the sum with wrap-around; the else path is the only one
                // that changes d.
                if (a + d != 8) {
                    c ^= Integer.reverse(a) ^ c;
                } else {
                    d -= c ^ j;
                }
            }
            int e = c + (Integer.rotateRight(d, a & 0x1f) + c * d);
            int k = 2;
            do {
                a = e >>> (d & 0x1f) ^ (d ^ d);
                e -= a - this.seed;
            } while (--k > 0);
            c = e - this.seed;
            // The key's hashCode hk enters only here, so the key text affects the suffix through
            // its hashCode alone.
            b = d + (e + this.seed) * 11 ^ ((hk + a) * 331 ^ c * hk);
            // Integer.toHexString gives the value as unsigned lowercase hex with no leading zeros,
            // 1 to 8 characters; if two renamed keys were equal, put would keep only the later
            // value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 2) - b ^ a),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running differences of packed longs, one per input up to 32, so result[i] is minus
     * the wrapping sum of the first i + 1 packed values.
     */
    public long[] cumulativeLongsC(int[] data) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 704286306;
        int b = reverseBytes ^ 0x29fa8e62;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        long[] result = new long[length];
        long acc = 0L;
        for (int i = 0; i < result.length; ++i) {
            int[] terms = new int[2];
            int val = data[i];
            int t = c ^ Integer.rotateRight(b, a & 0x1f);
            a = (a + b) * 699;
            terms[0] = (t | val) ^ t & 0x1c3;
            terms[1] = Integer.rotateLeft(a, val & 0x1f);
            // Each of the two rounds lowers a by t shifted right arithmetically by a term's low
            // five bits.
            for (int j = 0; j < 2; j++) {
                a -= t >> (terms[j] & 0x1f);
            }
            b += Integer.reverse(b) ^ a;
            int k = 3;
            while (k-- > 0) {
                if ((a + t) * 167 > k) {
                    // (b & 0x14c) ^ (b | b) is b with the bits of 0x14c cleared; the test is
                    // signed with wrap-around.
                    b = b & 0x14c ^ (b | b);
                } else {
                    b += t - k;
                }
            }
            c = t ^ Integer.rotateLeft(a, t & 0x1f);
            acc -= (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Adds weights into sixteen bins while reading the first 64 characters from last to first;
     * each character adds (b & 3) + 1, which is 1 to 4. Null text returns sixteen zeros.
     */
    public int[] countHistogram(String text) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 704286256;
        int b = reverseBytes ^ 0x29fa8e30;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[16];
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(limit - 1 - i);
            b ^= (c + ch) * 71;
            int t = (a | a) ^ a & 0x18e;
            int j = 4;
            while (j-- > 0) {
                // An arithmetic shift of b compared with b, checked anew on each of the four
                // rounds as b and t change.
                if (b >> (b & 0x1f) <= b) {
                    t ^= (a >> (a & 0x1f)) - (b + ch) * 417;
                } else {
                    b -= Integer.rotateLeft(a, j & 0x1f);
                }
            }
            // The low two bits choose: 1 XORs a character term into t, 2 and 3 adjust a, and 0
            // XORs t with its rotation by the seed's low five bits.
            int branch = (Integer.lowestOneBit(t) ^ t) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            b = b * t - ((this.seed | t) ^ t & 0x318);
                        } else {
                            a += t >> (b & 0x1f);
                        }
                    } else {
                        a -= (t | b) ^ t & 0x3c4;
                    }
                } else {
                    delta = (ch | b) ^ b & 0x2e7;
                    t ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(t, this.seed & 0x1f) - (t ^ t);
                t ^= delta;
            }
            c = t ^ (a >>> (b & 0x1f) ^ (b ^ b));
            // Clearing the sign bit keeps the bin index in 0..15.
            hist[((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7fffffff) % 16] += (b & 3) + 1;
            ++i;
        }
        return hist;
    }

    /**
     * Mixes two ints and seed into one int through a short chain of XOR, rotate and multiply
     * steps; first also enters the final rotation, so the two arguments are not interchangeable.
     */
    public int mixPairB(int first, int second) {
        int[] arr = new int[4];
        arr[0] = -1463762944;
        int x = second ^ first ^ this.seed;
        int reverse = Integer.reverse(x);
        int z = 704285708;
        int y = reverse ^ 0x29fa8c0c;
        int w = x ^ first;
        // Reads as y ^ ((y - y) - w), that is y ^ -w.
        int t = y ^ y - y - w;
        int v = t ^ (Integer.reverse(t) ^ x) - w;
        arr[1] = (v | v) ^ v & 0x277;
        arr[2] = this.seed ^ v;
        arr[3] = Integer.rotateRight(704285708, x & 0x1f);
        for (int i = 0; i < arr.length; i++) {
            z = x - arr[i] ^ (this.seed + x) * 721;
        }
        // v - v is zero, so u starts as x.
        int u = x + (v - v);
        int q = 2;
        while (q-- > 0) {
            v ^= z - v;
            // Each of the two rounds adds u's rotation by the seed's low five bits XORed with seed
            // + u.
            u += Integer.rotateLeft(u, this.seed & 0x1f) ^ this.seed + u;
        }
        int r = u ^ (u + u ^ Integer.rotateLeft(u, u & 0x1f));
        return Integer.rotateLeft(z + ((first | r) ^ r & 0x373), 20) - v ^ r;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, closing one after a character
     * when the check value's low two bits are both zero; joining the chunks gives that prefix
     * unchanged.
     */
    public List<String> chunkStringB(String text) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int c = 704285813;
        int b = reverse ^ 0x29fa8c75;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            int t = b + (a + b) * 549;
            // Shift binds tighter than &, so this is (c << (c & 0x1f)) & 3, and it chooses how
            // next is formed.
            int cmp = c << (c & 0x1f) & 3;
            int next;
            if (cmp != 0) {
                int delta;
                if (cmp != 1) {
                    if (cmp != 2) {
                        // c & 0x40 ^ (c | c) is c with bit 0x40 cleared.
                        next = c & 0x40 ^ (c | c);
                    } else {
                        delta = t * ch - ((a | a) ^ a & 0x25f);
                        next = c ^ delta;
                    }
                } else {
                    c += t;
                    delta = Integer.bitCount(a) ^ a;
                    next = c ^ delta;
                }
            } else {
                next = c - (c + ch ^ c << (a & 0x1f));
            }
            c = next ^ a;
            b = (t ^ next * next) - this.seed * a;
            buf.append(ch);
            int check = Integer.rotateLeft(c, 19) + b ^ a;
            if ((check & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks closed when bit 1 of the check
     * value is clear, and returns them as an array; joining them gives that prefix.
     */
    public String[] chunkStringC(String text) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 704285837;
        int b = bitCount ^ 0x29fa8c8d;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(i);
            int j = 0;
            while (j < 2) {
                // The two rounds update c from a, b and its own value.
                c -= a * c + (c + b) * 269;
                j++;
            }
            Integer.reverseBytes(this.seed);
            int t = c + ch;
            int u = a - ((t << (a & 0x1f)) + (t - this.seed));
            b = t - ((u ^ this.seed) - (c ^ t));
            int k = 0;
            while (k < 3) {
                // Signed test on u - seed against c, repeated three times while c or b changes.
                if (u - this.seed >= c) {
                    c ^= u + u;
                } else {
                    b -= (this.seed + b) * 249;
                }
                k++;
            }
            a = b + ch;
            buf.append(ch);
            int check = Integer.rotateLeft(c, 31) - b ^ a;
            if ((check & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Passes v through a new HashMixer2's scrambleBits and then mixes that result with seed, so
     * the output depends on that method as well as on v and seed.
     */
    public int mixWithCoder(int v) {
        int mixed = new HashMixer2().scrambleBits(v);
        int key = this.seed ^ mixed;
        int tag = 0x29fa8d7f ^ Integer.reverse(key);
        int start = 1408572158 + tag;
        // start + (tag - start) is tag under wrap-around, so base equals tag.
        int base = start + (tag - start);
        int b = key ^ tag;
        int c = base + (b - mixed - (base + base) * 483);
        for (int d = 0; d < 4; d++) {
            // c >> n equals c when n is 0, or when c is 0 or -1, whatever the shift.
            if (c >> (tag & 0x1f) == c) {
                b -= c + c;
            } else {
                tag -= (tag + d) * 939;
            }
        }
        int h = b >>> (tag & 0x1f);
        int d = 3;
        // The loop runs with d equal to 2, 1 and 0 inside the body, since the test decrements
        // first.
        while (d-- > 0) {
            b += (h + mixed) * 275 - (b >>> (b & 0x1f));
            c -= b ^ d ^ (this.seed ^ c);
        }
        return Integer.rotateLeft(c, 3) + h ^ b;
    }

    /**
     * Same pattern as gcdMix: a mix of x, y and seed sets the padding added to |x| and |y|, and
     * the gcd is XORed with e, rotateLeft(d, 25) and a.
     */
    public long gcdMixC(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int a = Integer.bitCount(mixed) ^ 0x29fa8acf;
        int b;
        if (Integer.rotateRight(704285391, x & 0x1f) > a) {
            // Reads as mixed ^ (mixed - 704285391).
            b = mixed ^ mixed - 704285391;
            a ^= 704285391 + x ^ b - 704285391;
        } else {
            b = mixed - ((mixed + mixed) * 357 - this.seed * mixed);
        }
        int c = b + ((a >>> (a & 0x1f)) - (b - b));
        int d = 704285391 + this.seed * c;
        int e = c - (Integer.rotateRight(d, d & 0x1f) ^ d - a);
        // Both operands are at least 1, so the loop below ends with a positive gcd.
        long ax = Math.abs((long) x) + (e & 0xff) + 1L;
        long ay = Math.abs((long) y) + (d & 0xff) + 1L;
        while (ay != 0L) {
            long tmp = ax % ay;
            ax = ay;
            ay = tmp;
        }
        return ax ^ (e ^ Integer.rotateLeft(d, 25) ^ a);
    }

    /**
     * Maps up to 32 bytes to new bytes through running ints seeded by key ^ seed; each output byte
     * is the low 8 bits of the final mix.
     */
    public byte[] mixBytesSix(byte[] data, int key) {
        int x = key ^ this.seed;
        Integer.bitCount(x);
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] result = new byte[length];
        int y = 704286089;
        for (int i = 0; i < result.length; ++i) {
            byte b = data[i];
            int shift = x & 0x1f;
            Integer.rotateLeft(x, shift);
            // Reads as ((x + b) * 59) ^ (y >> shift), where shift came from x before this update.
            x = (x + b) * 59 ^ y >> shift;
            int mix = x ^ this.seed;
            int t = y + (Integer.bitCount(this.seed) ^ x ^ (x + this.seed) * 481);
            Integer.highestOneBit(t);
            Integer.rotateLeft(mix, t & 0x1f);
            Integer.reverse(x);
            int k = 0;
            while (k < 3) {
                mix ^= Integer.lowestOneBit(this.seed) ^ mix;
                k++;
            }
            // Reads as (x | seed) ^ (x & 0x6e).
            y = (x | this.seed) ^ x & 0x6e;
            // Multiplication and addition bind first: rotateLeft(y, 14) ^ x ^ (mix + seed * mix).
            result[i] = (byte) (Integer.rotateLeft(y, 14) ^ x ^ mix + this.seed * mix);
        }
        return result;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose derived check value
     * equals key, or -1 when none does or data is null. The state runs across elements, so one
     * element's result depends on those before it.
     */
    public int indexOfMatch(int[] data, int key) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ key);
        int b = 704286067;
        int tag = reverseBytes ^ 0x29fa8d73;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int i = 0; i < limit; ++i) {
            int value = data[i];
            int cmp = b - this.seed;
            int a;
            // Equality test; lowestOneBit(tag) ^ (b - seed) seldom equals b exactly, so the else
            // path is the usual one.
            if ((Integer.lowestOneBit(tag) ^ cmp) == b) {
                a = b ^ b >> (tag & 0x1f);
            } else {
                a = b - (tag - this.seed + (cmp << 1));
            }
            int c = cmp ^ tag - a;
            // (a - value) & 3 chooses: 0 changes tag, 1 subtracts a masked term from c, and 2 and
            // 3 add (value + a) * 631 to c.
            int branch = a - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    c += (value + a) * 631;
                } else {
                    c -= (value | a) ^ a & 0x330;
                }
            } else {
                tag += a << (c & 0x1f) ^ ((c | c) ^ c & 0x3be);
            }
            b = (a + this.seed) * 173 - ((c | tag) ^ c & 0x1b6);
            // match is overwritten on every hit, so the last matching index wins.
            if ((Integer.rotateLeft(b, 7) - tag ^ c) == key) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Reads the first 64 characters from last to first and splits them, closing a chunk when the
     * check value's low three bits are all zero; joining the chunks gives the reversed prefix.
     */
    public List<String> chunkStringD(String text) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 704286120;
        int b = reverseBytes ^ 0x29fa8da8;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char ch = s.charAt(limit - 1 - i);
            // Reads as ((b - a) + (c << (a & 0x1f))) ^ c.
            int t = b - a + (c << (a & 0x1f)) ^ c;
            b = Integer.rotateRight(t, this.seed & 0x1f) + (t + a) * 625;
            a -= b + b;
            c = (t << (a & 0x1f)) + (Integer.reverse(a) ^ b);
            // A char sits in bits 0..15, so Integer.reverse moves it to bits 16..31 and the low
            // two bits come from b alone.
            int check = (Integer.reverse(ch) ^ b) & 3;
            if (check != 0) {
                if (check != 1) {
                    if (check != 2) {
                        a += (this.seed + c) * 105;
                    } else {
                        c -= (Integer.highestOneBit(c) ^ c) - (this.seed + a) * 947;
                    }
                } else {
                    c ^= b ^ a;
                }
            } else {
                b -= (c >>> (ch & 0x1f)) - Integer.rotateLeft(a, this.seed & 0x1f);
            }
            // With k = 1 the body runs exactly once.
            int k = 1;
            while (k-- > 0) {
                c += c - b ^ a - c;
                b += c * a;
            }
            buf.append(ch);
            int check2 = Integer.rotateLeft(c, 9) + b ^ a;
            if ((check2 & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Derives one int per element (up to 32) and insertion-sorts the derived values, ascending or
     * descending, in the same way as scrambleSortInts.
     */
    public int[] sortMixed(int[] data, boolean descending) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 704286049;
        int b = bitCount ^ 0x29fa8d61;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        int[] result = new int[length];
        for (int i = 0; i < result.length; ++i) {
            int val = data[i];
            int t = ((c | b) ^ c & 0x6c) - (c + a);
            c = a << (t & 0x1f) ^ (t + b) * 133 ^ t;
            // a * b & 3 chooses: 2 and 3 XOR b with c shifted by the value, 0 adds a value term to
            // c, and 1 leaves b and c as they are.
            int branch = a * b & 3;
            if (branch != 0) {
                if (branch != 1) {
                    b ^= c >>> (val & 0x1f);
                }
            } else {
                c += (a + b) * 983 ^ (Integer.bitCount(val) ^ c);
            }
            a = (Integer.reverse(b) ^ c) + ((c | val) ^ c & 0x29e);
            Integer.rotateLeft(c, this.seed & 0x1f);
            b = (val + a) * 693;
            // + binds before ^, so this is (rotateLeft(c, 9) + b) ^ a.
            result[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }
        int j = 1;
        while (j < result.length) {
            int curr = result[j];
            int k = j - 1;
            while (k >= 0 && (descending ? result[k] < curr : result[k] > curr)) {
                result[k + 1] = result[k];
                k--;
            }
            result[k + 1] = curr;
            j++;
        }
        return result;
    }

    /**
     * Returns the index of the last of up to 32 elements whose derived check equals target, or -1
     * if none does or data is null.
     */
    public int indexOfMatchB(int[] data, int target) {
        int val = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(val);
        int g = 704285708;
        int h = reverseBytes ^ 0x29fa8c0c;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int i = 0; i < limit; ++i) {
            int item = data[i];
            int f = g + ((h ^ g) + (this.seed ^ val));
            int e = val ^ h - f - (val + f) * 361;
            int j = 0;
            while (j < 2) {
                f ^= e - f ^ (Integer.reverse(this.seed) ^ e);
                j++;
            }
            g = f ^ (this.seed ^ f);
            int diff = g - item;
            // The item enters here through g - item and item * g, and val carries it into the next
            // element.
            val = diff + (item * g - (Integer.reverse(h) ^ diff));
            // match is overwritten on each hit, so the last matching index is returned.
            if ((Integer.rotateLeft(g, 4) + h ^ val) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Produces min(64, max(0, count)) longs, with count folded into the starting x and the loop
     * index folded into y.
     */
    public List<Long> listLongsC(int count) {
        int x = this.seed ^ count;
        int reverse = Integer.reverse(x);
        int z = 704285550;
        int y = reverse ^ 0x29fa8b6e;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = x - (z + y) * 581;
            y = y + i ^ ((t | z) ^ t & 0x4f);
            int k = 3;
            // Runs with k equal to 2, 1 and 0; each pass either rebuilds y from a rotation of z or
            // adds to t.
            while (k-- > 0) {
                if (Integer.rotateRight(z, k & 0x1f) <= t) {
                    int w = Integer.bitCount(t) ^ y;
                    y = Integer.rotateRight(z, y & 0x1f) ^ w;
                } else {
                    t += z - k ^ y - k;
                }
            }
            x = t + (t >>> (z & 0x1f) ^ y + t);
            // One expression, with + binding before ^: z ^ (rotateLeft(z, ...) + masked term) ^
            // ((bitCount(x) ^ y) + (seed + x) * 765).
            z = z ^ Integer.rotateLeft(z, this.seed & 0x1f) + ((z | y) ^ z & 0x284)
                    ^ (Integer.bitCount(x) ^ y) + (this.seed + x) * 765;
            // Packs rotateLeft(z, 23) ^ x ^ y into the upper half and z as unsigned into the lower
            // half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(z, 23) ^ x ^ y) << 32 ^ z & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes two ints and seed into one int; first also sets the rotation of y in q, so the
     * arguments are not interchangeable.
     */
    public int mixPairC(int first, int second) {
        int x = second ^ first ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int w = 704286275;
        int y = (bitCount ^ 0x29fa8e43) - ((x + 704286275) * 633 - (this.seed ^ 0x29fa8e43));
        int z = x - (y - 704286275);
        // The two rounds update w and z in turn, each using the other's latest value.
        for (int i = 0; i < 2; i++) {
            w += Integer.rotateLeft(y, this.seed & 0x1f) - ((y | y) ^ y & 0x1ba);
            z += (w + z) * 267 - ((y | w) ^ y & 0x2c5);
        }
        // ^ binds tighter than |, so the inner term is ((w ^ (y - z)) | z) ^ (z & 0x36).
        int q = Integer.rotateRight(y, first & 0x1f) + ((w ^ y - z | z) ^ z & 0x36);
        int r = z ^ ((this.seed | q) ^ q & 0x39a ^ Integer.rotateRight(y, y & 0x1f));
        return Integer.rotateLeft(q, 14) ^ r ^ y;
    }
}
