/*
 * Deterministic scrambling routines over ints, longs, doubles, strings, arrays, matrices and
 * string maps, all seeded from the public `state` field read at call time. Each method derives a
 * few local mixer words from `state` (and sometimes from an argument) and walks its input. Each
 * element updates the mixers, and a rotate/add/xor of them becomes that element's output, sort
 * key, bucket, split decision or final hash. No method writes `state` or any other field, so calls
 * share nothing but that seed and can run in any order. Inputs are capped: arrays at 32 elements,
 * strings at 64 characters, counts at 64, matrices at 16 by 16. A null input is treated as empty.
 */
package app.hash132;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
    /**
     * Seed read by every method on each call. Because it is public and non-final, assigning it
     * changes the output of all later calls, while equal `state` and equal input always give equal
     * results.
     */
    public int state = 999936;
    /**
     * Final and set by the constructor to the same constant for every instance.
     */
    public final long salt;

    public MixHasher4() {
        salt = 59379296L;
    }

    /**
     * Returns one mixed word per input element, at most 32, sorted ascending or descending. The
     * mixing chain starts from `state` and carries x, y and acc from each element to the next, so
     * an element's word depends on its position and on all earlier steps. A null array gives an
     * empty result.
     */
    public int[] insertionSortedRot7(int[] values, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59380250;
        int y = reverse ^ 0x38a121a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            // Capping at 32 bounds both the mixing loop and the quadratic sort below. A 40-element
            // array yields 32 words.
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = x + ((Integer.reverse(x) ^ y) + (y + x));
            acc += t - y - (acc ^ t);
            for (int round = 0; round < 2; round++) {
                t -= Integer.rotateLeft(y, this.state & 0x1f);
            }
            int u = t - (this.state * acc - (y + acc));
            x = u - (u - acc);
            // Addition binds tighter than xor, so this is (rotateLeft(x, 7) + y) ^ acc.
            result[idx] = Integer.rotateLeft(x, 7) + y ^ acc;
        }
        // Insertion sort on the finished words. Shifting stops on equal keys, so ties keep their
        // order. Ascending example: [5, 2, 5] becomes [2, 5, 5].
        for (int idx = 1; idx < len; idx++) {
            int key = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = key;
        }
        return result;
    }

    /**
     * Folds both arguments and `state` into one word t. Four rounds then evolve x from a fixed
     * start, feeding in y and the bit count of `first`. The result combines t, x and a rotation
     * chosen by the low five bits of `first`.
     */
    public int mixPair(int first, int second) {
        int t = second ^ first ^ state;
        int bitCount = Integer.bitCount(t);
        int x = 59379995;
        int y = (t + first) * 535 + ((bitCount ^ 0x38a111b) + t);
        for (int round = 0; round < 4; round++) {
            int u = x + (x - state + (Integer.bitCount(first) ^ y));
            // Under Java precedence this is (u & 0x23d) ^ u ^ (y >> (u & 0x1f)), which is u with
            // the masked bits cleared, xored with an arithmetic right shift of y.
            x = u & 0x23d ^ (u | u) ^ y >> (u & 0x1f);
        }
        int p = t - first - Integer.rotateLeft(x, first & 0x1f);
        // The two y terms cancel, so q is the population count of `state`, a value from 0 to 32.
        int q = Integer.bitCount(state) ^ y ^ y;
        // This evaluates as p ^ (rotateLeft(x, 11) - q).
        return p ^ Integer.rotateLeft(x, 11) - q;
    }

    /**
     * Builds a new insertion-ordered map with the same values, each key rewritten as prefix + key
     * + hex of a mixed word. The word evolves across entries in the source map's iteration order,
     * so the suffixes depend on that order as well as on the keys.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
        int acc = this.state;
        int x = Integer.reverseBytes(acc) ^ 0x38a0e7b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing, and the value is
            // converted the same way below.
            String key = String.valueOf(entry.getKey());
            int t = x + ((key.hashCode() | x) ^ x & 0x16d ^ (acc + x) * 139);
            acc ^= acc - 59379323 ^ (t + acc) * 963;
            int u;
            if (Integer.rotateLeft(59379323, t & 0x1f) != t) {
                u = t + ((acc + t) * 235 ^ this.state * t);
            } else {
                u = t ^ acc + t;
            }
            int v = u - (acc ^ u);
            x = v + ((acc + acc) * 841 + (Integer.bitCount(v) ^ v));
            // Integer.toHexString prints the word as unsigned with no leading zeros, so the suffix
            // has 1 to 8 digits: -1 gives "ffffffff" and 255 gives "ff". If two rewritten keys
            // coincide, the later value replaces the earlier one, and the entry keeps its first
            // position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(59379323, 12) ^ acc ^ x),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces up to 32 mixed words, one per element, and selection-sorts them in place in the
     * chosen order. Unlike the insertion-sort variants, this ordering is not stable.
     */
    public int[] selectionSortCopy(int[] values, boolean descending) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59380210;
        int y = reverseBytes ^ 0x38a11f2;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = acc + Integer.rotateLeft(acc, this.state & 0x1f);
            int[] terms = new int[4];
            int xOr = x | x;
            terms[0] = x & 0x380 ^ xOr;
            terms[1] = x * x;
            int st = this.state;
            terms[2] = (y + st) * 123;
            terms[3] = x - st;
            for (int round = 0; round < 4; round++) {
                t -= (terms[round] + y) * 687;
            }
            Integer.rotateLeft(y, t & 0x1f);
            // The expression (x & 0x39c) ^ x equals x with the bits of that mask cleared.
            acc = x & 0x39c ^ xOr;
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (x >>> (this.state & 0x1f) >= remaining) {
                    x ^= x << (acc & 0x1f);
                } else {
                    acc += (acc | y) ^ acc & 0x1f1;
                }
            }
            // The input value first enters the chain here, through y and a rotation of acc by the
            // value's low five bits.
            y = y - (x - this.state + (acc + value)) ^ Integer.rotateLeft(acc, value & 0x1f);
            result[idx] = Integer.rotateLeft(x, 27) ^ acc ^ y;
        }
        // Selection sort swaps each position with the first strict minimum (or maximum) of the
        // remaining suffix. Descending example: [1, 3, 2] becomes [3, 1, 2], then [3, 2, 1].
        for (int start = 0; start < len; start++) {
            int best = start;
            for (int pos = start + 1; pos < len; pos++) {
                if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
                    best = pos;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Groups up to 32 transformed values into buckets 0 to 7 held in a TreeMap, so keys iterate
     * ascending and only non-empty buckets appear. The input is walked last element first. Each
     * element is stored as value ^ y rather than as itself.
     */
    public Map<Integer, List<Integer>> bucketByHashMod8(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59379684;
        int y = reverseBytes ^ 0x38a0fe4;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Reverse traversal: with len 3, elements 2, 1 and 0 are visited in that order, so
            // each list holds its entries in reverse input order.
            int value = values[len - 1 - idx];
            // Each round lowers x by y + acc, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                y ^= x ^ x;
                x -= y + acc;
            }
            int t = y + ((x ^ x) + (this.state + acc));
            for (int round = 0; round < 3; round++) {
                int st = this.state;
                x += (x + st) * 991;
                t = Integer.rotateLeft(acc, st & 0x1f);
            }
            int u = acc + (acc + t);
            y = t + (t + value) * 989;
            acc = u + u * y;
            // Masking with 0x7fffffff clears the sign bit so the remainder is never negative. A
            // mixed word of -1 becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(x, 3) + y ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number uses the y of this step, so the same input value at another
            // position generally stores differently.
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) longs, each built from two mixed 32-bit words. The seed y is
     * state ^ count with the unclamped count, so counts of 64 and 100 both give 64 entries but
     * different sequences. A zero or negative count gives an empty list.
     */
    public List<Long> generateLongList(int count) {
        int y = this.state ^ count;
        int reverse = Integer.reverse(y);
        int x = 59379606;
        int z = reverse ^ 0x38a0f96;
        List<Long> result = new ArrayList<>();
        // Clamping example: count -5 gives 0 entries, and count 10 gives 10.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            if ((y + z) * 235 == x) {
                y ^= z ^ y;
            } else {
                z = x ^ y;
            }
            int st = this.state;
            if ((y ^ st) <= idx) {
                z += y ^ Integer.highestOneBit(st);
                y = x + idx;
            } else {
                y -= st + z;
            }
            z = z & 0x121 ^ (z | idx) ^ x << (z & 0x1f);
            int t = x ^ (z + y) * 919 - (z >> (y & 0x1f)) ^ (Integer.lowestOneBit(y) ^ z) ^ y + y;
            x = t - ((z << (t & 0x1f)) + (Integer.reverse(y) ^ t));
            // The high half is the mixed int, and the low half is x masked to unsigned. Without
            // the mask, widening a negative x such as -1 would sign-extend and flip every high
            // bit.
            result.add((long) (Integer.rotateLeft(x, 31) ^ y ^ z) << 32 ^ x & 0xffffffffL);
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read back to front, to one printable character each. The
     * output has the same length as the capped input, and each output character depends on every
     * character processed before it.
     */
    public String toPrintableReversedRot8(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 59380070;
        int y = bitCount ^ 0x38a1166;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // charAt(len - 1 - idx) reverses only the first 64 characters. For a 100-character
            // text, characters 63 down to 0 are used.
            char ch = text.charAt(len - 1 - idx);
            int shift = y & 0x1f;
            // Shift binds tighter than xor, so this is x ^ (x << shift).
            int t = x ^ x << shift;
            for (int round = 0; round < 3; round++) {
                int st = this.state;
                if ((acc + st) * 823 <= 23) {
                    t += st ^ acc;
                } else {
                    t = (t + y) * 891 ^ Integer.rotateRight(y, acc & 0x1f);
                }
            }
            acc = Integer.rotateLeft(y, shift);
            y ^= (ch ^ t) - Integer.rotateRight(acc, this.state & 0x1f);
            x = t + (acc + t ^ t >>> (acc & 0x1f));
            // Keeping six bits and adding 32 gives codes 32 to 95: 0 maps to a space and 63 to an
            // underscore.
            builder.append((char) (((Integer.rotateLeft(x, 8) ^ acc ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Front-to-back variant of the printable mapping. Each of the first 64 characters feeds acc
     * and the shift of t, and the six-bit result is lifted into 32..95.
     */
    public String toPrintableRot9(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 59379732;
        int y = bitCount ^ 0x38a1014;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = x - (x + acc) * 467;
            acc += this.state + y + (t + ch);
            t -= t << (acc & 0x1f);
            acc ^= y + acc + ((y | ch) ^ y & 0x145);
            x = t ^ (t >>> (ch & 0x1f)) + (this.state + acc) * 865;
            // This is (rotateLeft(x, 9) ^ acc ^ y) & 0x3f, lifted by 32.
            builder.append((char) (((Integer.rotateLeft(x, 9) ^ acc ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string followed by a hex tag from 0
     * to 1f. A null element counts under "" plus its tag with hash 0. The map keeps first-seen
     * order, and equal strings can land under different keys because the tag depends on the
     * running mixers.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59379990;
        int y = reverseBytes ^ 0x38a1116;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String str = strings[idx];
            int hash = str == null ? 0 : str.hashCode();
            x ^= (y >> (this.state & 0x1f)) + x * acc;
            int shift = hash & 0x1f;
            int t = acc ^ Integer.rotateLeft(acc, shift);
            int u = y >> shift ^ ((x | x) ^ x & 0x3e1);
            acc = t + (u & 0xc4 ^ (u | t));
            y = x >>> (x & 0x1f);
            // The tag takes five bits, so it prints as one or two hex digits. If the trimmed text
            // is "abc" and the masked word is 26, the key is "abc1a".
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) + y ^ acc) & 0x1f);
            // A new key starts at 1, and a repeated key is replaced with its old count plus one,
            // so its first-seen position is kept.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Reversed-order printable mapping of the first 64 characters. An inner three-round loop
     * shifts x by 3, 2 and 1 while pulling y in, and the character's low five bits set two
     * rotations.
     */
    public String toPrintableReversedRot14(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59379949;
        int y = reverseBytes ^ 0x38a10ed;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            y += y - x;
            // The round counter is also the shift amount, so the rounds shift x left by 3, 2 and 1
            // in that order.
            for (int round = 3; round > 0; round--) {
                y -= x + y;
                int shift = round & 0x1f;
                x = x << shift ^ Integer.rotateRight(y, shift);
            }
            int t = Integer.lowestOneBit(y) ^ x;
            int charShift = ch & 0x1f;
            x -= t + Integer.rotateRight(acc, charShift);
            int u = Integer.rotateLeft(y, charShift) + y;
            acc = u + ((u ^ y) - (x + y));
            // This is ((rotateLeft(x, 14) - y) ^ acc) & 0x3f, shifted into 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 14) - y ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 strings under trimmed text plus a five-bit hex tag, like countStrings, but
     * with a mixing chain that feeds the string hash in through t and x.
     */
    public Map<String, Integer> countHexKeys(String[] strings) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 59379735;
        int y = bitCount ^ 0x38a1017;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String str = strings[idx];
            int hash;
            if (str == null) {
                hash = 0;
            } else {
                hash = str.hashCode();
            }
            // The four terms are fixed at the start of each element, so the rounds below see x as
            // it was before they began modifying it.
            int[] terms = {x >>> (y & 0x1f), x - acc, (acc + x) * 903, this.state * x};
            for (int round = 0; round < 4; round++) {
                x -= ((acc | x) ^ acc & 0x127) - (y >> (terms[round] & 0x1f));
            }
            int t = (x + acc) * 785 - (y + hash);
            y += ((t | t) ^ t & 0x71) + (t - y) - this.state + ((y | acc) ^ y & 0xcc);
            x = (acc | hash) ^ acc & 0xe9;
            // The tag is 0 to 31 printed in hex. Null strings count under "" plus their tag.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) + y ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns the largest index among the first 32 elements whose mixed word equals target, or -1
     * if none does or the array is null or empty. target is also folded into the seed y, so one
     * array can match different indexes for different targets.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int y = this.state ^ target;
        int reverse = Integer.reverse(y);
        int x = 59379888;
        int z = reverse ^ 0x38a10b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int st = this.state;
            int t;
            if ((x ^ st) < 7) {
                t = z * x;
            } else {
                t = y ^ ((st | x) ^ x & 0x1b5);
            }
            int shift = value & 0x1f;
            z += Integer.rotateLeft(x, shift) - (z >>> (this.state & 0x1f));
            x = Integer.rotateRight(z, t & 0x1f) ^ (Integer.lowestOneBit(this.state) ^ z);
            y = t + ((Integer.reverse(x) ^ z) - Integer.rotateRight(x, shift));
            // found is overwritten on every match rather than returned, which makes the last
            // matching index win. Matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(x, 19) + z ^ y) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces. A piece ends
     * whenever bit 1 of a mixed word is clear. Joining the pieces gives the capped text reversed,
     * and an empty or null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59379995;
        int y = reverse ^ 0x38a111b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // For "abc" with a cut after the first character read, the result is ["c", "ba"].
            char ch = text.charAt(len - 1 - idx);
            int st = this.state;
            if (((y | st) ^ y & 0x26d) == 30) {
                acc += (st ^ y) - (y + acc);
            } else {
                y -= (x + y) * 793 ^ acc + x;
            }
            int t = x - (y + acc) * 323;
            // With the next line, this reduces acc to acc & 0x3c6, so acc is between 0 and 966
            // from here on.
            int u = acc ^ ((acc | acc) ^ acc & 0x3c6);
            acc = u - (u - u);
            x = (t + acc) * 645 ^ ((acc | t) ^ acc & 0x233);
            builder.append(ch);
            // A character is appended before the test, so no piece is ever empty.
            if (((Integer.rotateLeft(x, 29) ^ acc ^ y) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Emits the trailing characters that were not followed by a cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor. The multiplier runs from 1 to 128 and the
     * divisor is |y| + 1, at least 1, so each magnitude grows by at most 128 times. NaN stays NaN,
     * and infinities keep their sign.
     */
    public double[] scaleByMix(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59379672;
        int y = reverseBytes ^ 0x38a0fd8;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int[] terms = new int[4];
            // Only the low 32 bits of the IEEE bit pattern are kept. Values such as 0.0, -0.0, 1.0
            // and 2.0 all have zero low bits and feed the same bits, 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            terms[0] = x << (y & 0x1f);
            terms[1] = x - bits;
            terms[2] = (y | acc) ^ y & 0x3a9;
            int twice = y + y;
            terms[3] = twice * 837;
            for (int round = 0; round < 4; round++) {
                acc += (Integer.reverseBytes(terms[round]) ^ y) + (x ^ acc);
            }
            y = (acc ^ bits) + twice;
            acc ^= (x << (this.state & 0x1f)) + (y + acc) * 371;
            x -= (y + acc) * 403 ^ x * x;
            int t = x - bits;
            acc ^= t + bits + ((t | acc) ^ t & 0x34f);
            x = t ^ (bits + acc ^ (Integer.reverseBytes(t) ^ acc));
            // Worked example: value 2.0, masked word 3 and y = 1 give 2.0 * 4.0 / 2.0 = 4.0.
            // Casting y to double before Math.abs avoids overflow, so Integer.MIN_VALUE becomes
            // 2147483648.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 16) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Mixes both arguments and `state`, adds a small mixed offset to each magnitude, takes the GCD
     * of the results, and xors it with further mix words.
     */
    public long gcdMix(int first, int second) {
        int t = first ^ second ^ state;
        int reverseBytes = Integer.reverseBytes(t);
        int x = 59380117;
        int y = (Integer.lowestOneBit(59380117) ^ 0x38a1195)
                + (reverseBytes ^ 0x38a1195 ^ Integer.reverseBytes(59380117));
        int rotated = Integer.rotateLeft(y, 21);
        if (rotated != 13) {
            x = 0x38a1195 ^ (Integer.lowestOneBit(state) ^ y);
        } else {
            t ^= (0x38a1195 | t) ^ 4;
        }
        int u = t + ((x + y) * 979 - (x + first));
        for (int round = 0; round < 4; round++) {
            u ^= y ^ u;
            y += (u | x) ^ u & 0x276;
        }
        int v = u + (u >>> (y & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // 1 to 256 makes both operands at least 1, so the loop ends and never divides by zero.
        // Example: first 4 with offset 1 and second 6 with offset 2 give left 6 and right 9. The
        // steps go (9, 6), (6, 3), (3, 0), so the GCD is 3.
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int mix (v ^ (rotateLeft(x, 20) + y)) is sign-extended to long before the xor, so a
        // negative mix sets all 32 high bits of the result.
        return left ^ (v ^ Integer.rotateLeft(x, 20) + y);
    }

    /**
     * Scales up to 32 doubles like scaleByMix. The chain is driven by x and by the low 32 bits of
     * each value's IEEE pattern, and acc stays equal to `state` throughout.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int acc = this.state;
        int x = 0x38a10d7 ^ Integer.reverse(acc);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = bits & 0x1f;
            Integer.rotateLeft(acc, shift);
            int t = (x | x) ^ x & 0x384;
            int u = x + ((x >> (t & 0x1f)) + (Integer.reverse(bits) ^ x)) + (t + acc);
            // The left side is zero, so this tests whether u is non-negative as a signed int.
            if ((t ^ t) <= u) {
                x = u ^ (t >>> shift) + (this.state + t);
            } else {
                int st = this.state;
                x = u - (u * st + (acc - st));
            }
            // The multiplier is 1 to 128 and the divisor |x| + 1 is at least 1. A zero input gives
            // 0.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(t, 3) + x ^ acc) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into one long whose high half is a mixed word and whose low half is x
     * as unsigned. With a null or empty array, the seed values from `state` alone decide the
     * result.
     */
    public long hashLongs(long[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59379676;
        int y = reverseBytes ^ 0x38a0fdc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            // Folding xors the two 32-bit halves, the same as Long.hashCode. A value whose halves
            // are equal, such as (1L << 32) | 1, folds to 0.
            int folded = (int) (value ^ value >>> 32);
            // Each round overwrites acc, and the last one leaves acc = y - 1.
            for (int round = 0; round < 2; round++) {
                acc = (x ^ x) + (y - round);
            }
            x += Integer.rotateRight(x, x & 0x1f) + (x ^ folded);
            acc += this.state + x;
            y = acc + x ^ (x ^ acc);
            // The final round has remaining 0 and bit count 0, so each element ends with acc equal
            // to x.
            for (int remaining = 3; remaining >= 0; remaining--) {
                x -= y << (folded & 0x1f) ^ this.state * y;
                acc = Integer.bitCount(remaining) ^ x;
            }
        }
        // The high half is rotateLeft(x, 15) ^ acc ^ y, and the low half is x masked to unsigned
        // so that widening does not sign-extend.
        return (long) (Integer.rotateLeft(x, 15) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values into words and insertion-sorts them. Each value enters through a
     * product w * value, and the branches compare words that can overflow.
     */
    public int[] insertionSortedRot11(int[] values, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59379496;
        int y = reverse ^ 0x38a0f28;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int st = this.state;
            int t;
            if (((acc | st) ^ acc & 0x5f) != x) {
                y -= (y >>> (acc & 0x1f)) + (x + y);
                t = (st + x) * 601 ^ Integer.rotateLeft(acc, x & 0x1f);
            } else {
                t = y ^ y;
            }
            int u = y - t;
            int st2 = this.state;
            int v = x ^ (acc - x ^ x + st2);
            int w = v + (v - st2);
            int p = w - (w * value - ((acc | st2) ^ acc & 0x224));
            // The comparison u - st2 > u is signed and wraps, so for a positive state it normally
            // fails, but near Integer.MIN_VALUE it can succeed. The branch choice therefore
            // depends on overflow rather than on the sign of state alone.
            y = u - (u - st2 > u ? value ^ u : u + acc + (p - st2));
            x = p - (p - p);
            result[idx] = Integer.rotateLeft(x, 11) - y ^ acc;
        }
        // Stable insertion sort: equal words keep their generation order.
        for (int idx = 1; idx < len; idx++) {
            int key = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = key;
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces whose concatenation
     * is the capped text. A piece ends when bits 1 and 2 of a mixed word are both clear.
     */
    public String[] splitByParity(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59379725;
        int y = reverse ^ 0x38a100d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            y ^= y + ch - x * x;
            int t = x ^ (acc + x) * 645 - (Integer.lowestOneBit(x) ^ y);
            acc = acc + ((y + t) * 97 + (acc + y) * 569) ^ Integer.rotateLeft(y, ch & 0x1f);
            int st = this.state;
            // Subtraction binds tighter than &, so this is (acc - st) & 3, a value from 0 to 3
            // that selects one of four updates.
            int branch = acc - st & 3;
            if (branch == 0) {
                y = acc ^ st;
            } else if (branch == 1) {
                acc ^= acc * y;
            } else if (branch == 2) {
                int u = acc | y;
                t -= (acc & 0x2a9 ^ u) - (u ^ acc & 0x311);
            } else {
                acc += (Integer.bitCount(t) ^ y) + ((acc | ch) ^ acc & 0x8f);
            }
            x = t & 0x76 ^ (t | acc) ^ Integer.rotateLeft(acc, acc & 0x1f);
            builder.append(ch);
            // This evaluates as ((rotateLeft(x, 11) + y) ^ acc) & 6, and a cut happens on average
            // after every fourth character.
            if (((Integer.rotateLeft(x, 11) + y ^ acc) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 values, walked last to first, into buckets 0 to 5 of a TreeMap, storing
     * value ^ y. Bucket lists keep the reversed visit order, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketByModSix(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59379843;
        int y = reverse ^ 0x38a1083;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Reverse traversal: the last element is processed first and also seeds t through
            // value.
            int value = values[len - 1 - idx];
            int t = x + (acc + value);
            y = Integer.rotateLeft(t, y & 0x1f);
            int shift = y & 0x1f;
            int u = acc + (Integer.rotateLeft(acc, shift) - (t - this.state));
            int v = u ^ (u + y) * 803 - (Integer.reverseBytes(value) ^ t);
            x = t ^ ((t | y) ^ t & 0x5e) + (y ^ v);
            acc = v - ((v >> shift) + y) - (y - y);
            // Clearing the sign bit before % 6 keeps the index in range. A masked word of
            // 2147483647 gives bucket 1.
            int bucket = ((Integer.rotateLeft(x, 12) ^ acc ^ y) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Builds a nine-bin histogram over the positions of the first 64 characters. Each step adds a
     * weight from 1 to 4 to the bin chosen by mixed words. The bins and weights come from x, y and
     * `state` alone, so two texts of equal capped length give the same histogram.
     */
    public int[] histogramChars(String text) {
        int reverseBytes = Integer.reverseBytes(this.state);
        int x = 59379455;
        int y = reverseBytes ^ 0x38a0eff;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Nine bins, indexed 0 to 8. The total over all bins lies between len and 4 * len.
        int[] histogram = new int[9];
        for (int idx = 0; idx < len; idx++) {
            text.charAt(idx);
            int t = Integer.reverseBytes(y) ^ x;
            int shifted = y << (y & 0x1f);
            int u = t + shifted;
            for (int round = 0; round < 2; round++) {
                if ((u + u) * 139 != u) {
                    x ^= x * y ^ shifted;
                } else {
                    u = x + y ^ (this.state ^ x);
                }
            }
            int v = x + (x - x ^ (Integer.highestOneBit(this.state) ^ u));
            int st = this.state;
            int w = y + (u - st);
            int p = u - (Integer.rotateRight(w, st & 0x1f) ^ u - 1);
            y = w + v + Integer.rotateLeft(p, p & 0x1f);
            x = v + (this.state + v) * 523;
            // The index is (p ^ (rotateLeft(x, 9) + y)) with the sign cleared, mod 9, so it never
            // goes negative. The weight is the low two bits of y plus one.
            histogram[((p ^ Integer.rotateLeft(x, 9) + y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return histogram;
    }

    /**
     * Mixes two ints and `state` into one word. The branch, picked by comparing t - state with a
     * fixed constant, either resets x to that constant or rotates u. Three rounds then fold
     * rotations of w into t.
     */
    public int mixPairRotated(int first, int second) {
        int t = second ^ first ^ this.state;
        int bitCount = Integer.bitCount(t);
        int x = 59379364;
        int y = bitCount ^ 0x38a0ea4;
        int u = y ^ ((t | first) ^ t & 0x107 ^ y * first);
        int st = this.state;
        // The comparison is signed and can wrap. In the taken branch, scaled - scaled is zero, so
        // x becomes the fixed constant.
        if (t - st >= 59379364) {
            int scaled = 59379364 * first;
            x = 0x38a0ea4 ^ scaled - scaled;
        } else {
            u -= Integer.rotateRight(u, st & 0x1f) ^ Integer.rotateRight(u, 4);
        }
        // The xor terms are zero here, so v equals u and w equals x.
        int v = u - (t ^ t);
        int w = x + (v ^ v);
        // Each round xors t with the same rotation of w and with v >>> 0, 1 and 2 in turn. Because
        // the rotation is applied an odd number of times, it survives once.
        for (int round = 0; round < 3; round++) {
            t = t ^ Integer.rotateRight(w, v & 0x1f) ^ v >>> (round & 0x1f);
        }
        return Integer.rotateLeft(w, 19) + (v + (first ^ v)) ^ t;
    }

    /**
     * Returns min(64, max(0, count)) longs. The unclamped count is folded into the seed y, and the
     * remaining-steps counter limit - 1 - idx is mixed in at each step.
     */
    public List<Long> generateWords(int count) {
        int y = state ^ count;
        int bitCount = Integer.bitCount(y);
        int x = 59379770;
        int z = bitCount ^ 0x38a103a;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = x ^ Integer.rotateLeft(x, y & 0x1f);
            // The counter counts down. With limit 3 it contributes 2, 1 and 0 on the three steps.
            int u = y + (limit - 1 - idx ^ t ^ z >> (t & 0x1f));
            int v = t ^ u;
            x = z - v + u * v;
            Integer.lowestOneBit(1);
            y = z * z ^ (x ^ z);
            // The high half is (rotateLeft(x, 27) + z) ^ y, and the low half is x masked to
            // unsigned.
            result.add((long) (Integer.rotateLeft(x, 27) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, read back to front, into one int seeded by seed ^ state. The
     * same text gives different hashes for different seeds or states, and an empty or null text
     * returns a value built from the seeds alone.
     */
    public int hashStringWithSeed(String text, int seed) {
        int y = seed ^ this.state;
        int reverse = Integer.reverse(y);
        int x = 59380123;
        int z = reverse ^ 0x38a119b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            // Only the first 64 characters count, so texts that differ only after position 63 hash
            // the same.
            char ch = text.charAt(len - 1 - idx);
            x = (y ^ x ^ ((y | y) ^ y & 0x2df) ^ x) - (Integer.lowestOneBit(this.state) ^ z ^ (z ^ ch));
            int st = this.state;
            y = (z << (st & 0x1f)) + (x >>> (st & 0x1f));
            if ((z ^ 1) != z) {
                z = y - z ^ z - y;
            } else {
                y += y * y;
            }
            // This is (ch + x) & 3. Values 2 and 3 both take the final branch, which adds y * z to
            // x.
            int branch = ch + x & 3;
            if (branch == 0) {
                z = z + y ^ ((x | y) ^ x & 0xb0);
            } else if (branch == 1) {
                y += Integer.rotateLeft(y, z & 0x1f);
            } else {
                x += y * z;
            }
        }
        // The result combines all three words: rotateLeft(x, 1) ^ y ^ z.
        return Integer.rotateLeft(x, 1) ^ y ^ z;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces, cutting when bit
     * 1 of a mixed word is clear. Joining the pieces gives the capped text reversed.
     */
    public String[] splitOnBit(String text) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0x38a0f79;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int t = x - (acc ^ 0x38a0f79);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.bitCount(this.state) ^ t ^ 0x38a0d50;
            }
            x = t + (t + ch);
            int st = this.state;
            int u;
            // This test depends only on `state`, so one call takes the same branch for every
            // character.
            if ((59379577 + st) * 599 < 15) {
                x ^= Integer.rotateRight(x, acc & 0x1f);
                u = (acc >>> 25) + acc * 59379577;
            } else {
                u = (acc + st) * 41;
            }
            acc = ((this.state | u) ^ u & 0x223) + u;
            builder.append(ch);
            // The constant rotation is the same on every step, so the cut depends on x and acc.
            if (((Integer.rotateLeft(59379577, 5) - x ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Fills up to 32 slots with mixed words and selection-sorts them. The do-while runs four
     * rounds and leaves u equal to `state` and acc equal to -state. From these, x is recomputed
     * before the word is formed.
     */
    public int[] selectionSortedRot2(int[] values, boolean descending) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0x38a1173;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = x - (this.state + 59380083) * 239;
            int u = t - (t + t) * 325;
            int rounds = 4;
            int st;
            // Round 1 sets acc to minus the incoming u, and every later round sees u equal to st,
            // so acc ends as -st. With state 5, acc comes out -5.
            do {
                acc -= u + acc;
                st = this.state;
                u -= u - st;
            } while (--rounds > 0);
            acc ^= acc ^ acc;
            x = u + (acc + st) * 597 - ((0x38a1173 | st) ^ 0x72);
            result[idx] = Integer.rotateLeft(59380083, 2) - x ^ acc;
        }
        // Selection sort picks the first strict extreme, so equal words are not reordered among
        // themselves.
        for (int start = 0; start < len; start++) {
            int best = start;
            for (int pos = start + 1; pos < len; pos++) {
                if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
                    best = pos;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a five-bit hex tag. The tag comes from a
     * chain that subtracts each string's hash from y, so the tag depends on all earlier strings
     * too.
     */
    public Map<String, Integer> countStringsRot20(String[] strings) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 59380077;
        int y = bitCount ^ 0x38a116d;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String str = strings[idx];
            int hash = str == null ? 0 : str.hashCode();
            y = y + (x << (this.state & 0x1f)) - hash;
            int t = acc + acc * x;
            x -= y - t ^ t + x;
            acc = (t | x) ^ x & 0xd0;
            // The tag is ((rotateLeft(x, 20) + y) ^ acc) & 0x1f, printed as one or two hex digits,
            // and a null string uses "" as its text.
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) + y ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous;
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Mixes one int with `state` through reverseBytes, a signed comparison that picks how y and v
     * are formed, and a final rotate/xor of p, w and q.
     */
    public int mixSingle(int value) {
        int t = state ^ value;
        int reverseBytes = Integer.reverseBytes(t);
        int y = reverseBytes ^ 0x38a1092;
        int u = t + (y + 59379858);
        int v;
        // The addition can wrap, so this signed test does not simply compare the sizes of u and y.
        if (59379858 + u < y) {
            y += reverseBytes + Integer.rotateRight(u, u & 0x1f);
            v = Integer.reverseBytes(59379858) ^ 0x38a1092;
        } else {
            v = u >> (value & 0x1f);
        }
        int w = u + v;
        int p = 59379858 - ((Integer.reverse(59379858) ^ 0x38a1092) - (value + y) * 165);
        int q = y - (p >>> (state & 0x1f));
        return Integer.rotateLeft(p, 29) ^ w ^ q;
    }

    /**
     * Forward printable mapping of the first 64 characters. t normally comes from the character's
     * bit count and a product with x, and u is then squared three times.
     */
    public String toPrintableRot26(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59379844;
        int y = reverseBytes ^ 0x38a1084;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = (acc + acc) * 823;
            // When (state ^ y) is at most 6, t keeps the acc-based value and the character does
            // not enter through this line.
            if ((this.state ^ y) > 6) {
                t = Integer.bitCount(ch) ^ x ^ (x + ch) * 149;
            }
            int u = x ^ ((x | t) ^ x & 0xcd);
            // Three squarings raise u to the eighth power modulo 2^32. Any even u becomes a
            // multiple of 256.
            for (int round = 0; round < 3; round++) {
                u *= u;
                t -= (u + y) * 525;
            }
            int st = this.state;
            x = u ^ (t >>> (st & 0x1f)) - t * st;
            y = t - ch;
            acc = t - (st + t);
            builder.append((char) (((Integer.rotateLeft(x, 26) ^ acc ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces a long from the capped count of values and `state`. The low half is always the same
     * fixed constant.
     */
    public long hashByLength(long[] values) {
        int acc = this.state;
        int x = Integer.reverse(acc) ^ 0x38a0e84;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // Only the number of values affects the result, not their contents
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            for (int round = 0; round < 2; round++) {}
            x = acc ^ Integer.highestOneBit(this.state);
            acc = Integer.reverse(this.state) ^ 0x38a0e84;
            for (int round = 0; round < 4; round++) {
                acc += 59379332 - x - ((acc | x) ^ acc & 0x233);
                x += acc >> (this.state & 0x1f);
            }
        }
        // Only the high 32 bits vary, as (rotateLeft(constant, 8) - x) ^ acc. The constant is
        // masked before the xor so it adds no sign bits.
        return (long) (Integer.rotateLeft(59379332, 8) - x ^ acc) << 32 ^ 59379332 & 0xffffffffL;
    }

    /**
     * Mixes one int with `state`. A two-bit selector picks one of three updates to t or none, and
     * p comes from one of two formulas.
     */
    public int mixValue(int value) {
        int t = this.state ^ value;
        int y = Integer.reverseBytes(t) ^ 0x38a120a;
        int st = this.state;
        int u = 59380234 + (t - y ^ 59380234 >> (st & 0x1f));
        // The selector is 0 to 3. Selector 1 leaves t unchanged.
        int branch = Integer.rotateRight(y, st & 0x1f) & 3;
        if (branch == 0) {
            t ^= (y + this.state) * 801;
        } else if (branch == 2) {
            t -= u * value + (u - t);
        } else if (branch == 3) {
            t -= (y + u) * 99 ^ (t + value) * 947;
        }
        int v = t - u;
        int w = (u | v) ^ u & 0x96;
        int st2 = this.state;
        int p;
        // u - st2 != u holds exactly when state is nonzero, so the second formula runs only for
        // state 0.
        if (u - st2 != u) {
            p = ((value | u) ^ u & 0x27) + Integer.rotateRight(v, w & 0x1f);
        } else {
            p = w - (((w | st2) ^ w & 0x110) + (Integer.highestOneBit(u) ^ w));
        }
        int q = v + (p - u ^ v >> (v & 0x1f));
        return p ^ Integer.rotateLeft(u, 29) ^ q;
    }

    /**
     * Scales up to 32 doubles like scaleByMix. Here y is rebuilt from acc each step, and x takes a
     * shift chosen by the value's low IEEE bits.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 59379745;
        int y = bitCount ^ 0x38a1021;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.rotateRight(acc, this.state & 0x1f);
            for (int round = 0; round < 4; round++) {
                y += x ^ x;
            }
            acc ^= ((acc | bits) ^ acc & 0xc4) + this.state * y;
            int t = x ^ y * x + (Integer.bitCount(bits) ^ x);
            y = (acc << (y & 0x1f)) + ((this.state | acc) ^ acc & 0x397);
            x = t ^ (acc >> (bits & 0x1f) ^ y << (t & 0x1f));
            // This is values[idx] * (masked word + 1) / (|y| + 1), so the magnitude grows at most
            // 128 times. A 0.0 input stays 0.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 7) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, in row-major order. acc is only
     * read, so it stays equal to `state`. The matrix shapes the result through x and y.
     */
    public long hashMatrix(int[][] rows) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59379509;
        int y = reverse ^ 0x38a0f35;
        // Rows beyond 16 and columns beyond 16 are ignored, so a 20 by 20 matrix hashes like its
        // top-left 16 by 16 block.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // A null row is skipped, so it contributes exactly what an empty row does.
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    int value = row[c];
                    int t = y - ((y << (value & 0x1f)) - (y << (this.state & 0x1f)));
                    for (int round = 0; round < 4; round++) {
                        x ^= (t + x) * 317;
                        t ^= x - this.state;
                    }
                    int[] terms = {x ^ x, this.state + t, (acc | acc) ^ acc & 0x19a};
                    for (int round = 0; round < 3; round++) {
                        x ^= (Integer.reverse(x) ^ acc) - terms[round] * t;
                    }
                    x -= t - acc;
                    y = (t ^ Integer.reverse(value)) + (t + acc);
                }
            }
        }
        // The high half is (rotateLeft(x, 7) + y) ^ acc, and the low half is x as unsigned.
        return (long) (Integer.rotateLeft(x, 7) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces, cutting when the
     * low three bits of a mixed word are all zero. The pieces join to the reversed capped text.
     */
    public String[] splitTagged(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59379837;
        int y = reverseBytes ^ 0x38a107d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            x ^= (x | y) ^ x & 0x1c;
            int t;
            // The left side is zero, so only the character U+0000 takes the shift-only path.
            if ((x ^ x) < ch) {
                t = y - (acc + y + Integer.rotateRight(x, y & 0x1f));
                x += Integer.highestOneBit(t) ^ acc;
            } else {
                t = y << (acc & 0x1f);
            }
            acc = (acc >>> (x & 0x1f)) - (this.state + t);
            int u = t ^ Integer.rotateRight(acc, ch & 0x1f);
            y = u - (u + u ^ (x + u) * 867);
            builder.append(ch);
            // Three bits must all be clear, so a cut happens on average after every eighth
            // character.
            if (((Integer.rotateLeft(x, 18) ^ acc ^ y) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rewrites each key as prefix + key + hex of a mixed word, keeping values, in the source map's
     * iteration order. A null map gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 59380044;
        int y = bitCount ^ 0x38a114c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            x = (y | x) ^ x & 0x3a1 ^ x - key.hashCode() ^ x;
            Integer.bitCount(this.state);
            // Every round assigns the same value, so x ends as (state + acc) * 521, with acc from
            // the previous entry.
            for (int round = 0; round < 3; round++) {
                x = (this.state + acc) * 521;
            }
            // t is zero, so the next line gives u = acc - acc = 0.
            int t = x - x;
            int u = t + ((acc >>> (t & 0x1f)) - (t ^ acc));
            acc -= (acc | x) ^ acc & 0x1cd;
            int st = this.state;
            y = u ^ (u >> (x & 0x1f)) - (x + st);
            // The selector is 0 to 3. Values 2 and 3 both take the last branch, which changes x.
            int branch = 3 & ((y | st) ^ y & 0x2a1);
            if (branch == 0) {
                y = x + st + (y + st);
            } else if (branch == 1) {
                acc += acc >> (y & 0x1f) ^ st * y;
            } else {
                x -= Integer.reverseBytes(acc) ^ acc;
            }
            // Keys whose rewritten forms coincide collapse, and the later value wins. The hex
            // suffix has 1 to 8 digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 13) ^ acc ^ y),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns min(64, max(0, count)) longs. Each step mixes in the loop index and is seeded from
     * the unclamped count, so counts of 64 and 100 differ in content but not in length.
     */
    public List<Long> generateMixedLongs(int count) {
        int y = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 59380062;
        int z = reverseBytes ^ 0x38a115e;
        List<Long> result = new ArrayList<>();
        // A negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = y + ((x ^ y) + Integer.rotateLeft(x, z & 0x1f));
            int u;
            if ((z ^ x) > x) {
                u = t ^ ((t | idx) ^ t & 0x73);
            } else {
                u = t + (t + 1 + (t << (x & 0x1f)));
            }
            y = u ^ Integer.rotateRight(z, x & 0x1f) - (Integer.reverseBytes(u) ^ u);
            int st = this.state;
            int v = z + ((z + st) * 89 ^ y + st);
            x += (v + idx) * 975 - (y ^ y);
            z = v - (st + y + ((x | v) ^ x & 0x198));
            // The high half is (rotateLeft(x, 26) + z) ^ y, and the low half is x masked to
            // unsigned so it does not sign-extend.
            result.add((long) (Integer.rotateLeft(x, 26) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return result;
    }

    /**
     * Mixes up to 32 values into words and insertion-sorts them. Each value enters t once, and
     * three rounds then adjust y or acc depending on t.
     */
    public int[] insertionSortedRot12(int[] values, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59379747;
        int y = reverse ^ 0x38a1023;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            y ^= (this.state | acc) ^ acc & 0x184;
            int t = x ^ (value ^ acc) - Integer.rotateRight(y, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                // (y ^ t) == y holds exactly when t is 0, so the y update runs only for a zero t.
                if ((y ^ t) == y) {
                    y ^= (t >>> (acc & 0x1f)) - (this.state + t) * 745;
                } else {
                    acc += y - this.state;
                }
            }
            x = t - (t - y ^ t * y);
            result[idx] = Integer.rotateLeft(x, 12) ^ acc ^ y;
        }
        // Stable insertion sort: equal words stay in generation order.
        for (int idx = 1; idx < len; idx++) {
            int key = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < key : result[pos] > key); pos--) {
                result[pos + 1] = result[pos];
            }
            pos++;
            result[pos] = key;
        }
        return result;
    }

    /**
     * Mixes both ints and `state`, builds small offsets from the mix, takes the GCD of the offset
     * magnitudes, and xors it with mixed words.
     */
    public long gcdMixShifted(int first, int second) {
        int t = first ^ second ^ state;
        int y = 0x38a10b7 ^ Integer.bitCount(t);
        int u = y ^ ((y | first) ^ y & 0x3c0) + t * y;
        // Three rotations by state & 0x1f total 3 * (state & 0x1f) bits, mod 32. The constant is
        // xored three times, so its net effect is a single xor.
        for (int round = 0; round < 3; round++) {
            u = Integer.rotateLeft(u, state & 0x1f);
            t ^= 0x69440100;
        }
        Integer.reverse(u);
        Integer.rotateRight(1766064610, 2);
        // Equivalent to subtracting 4 * (constant + u) from t, with wraparound.
        for (int round = 0; round < 4; round++) {
            t -= 1766064610 + u;
        }
        int v = u ^ (t << 2 ^ u * t);
        int low = t & 0xff;
        int w = (t | first) ^ low ^ 0x694401e2;
        int p = v + (Integer.rotateLeft(t, state & 0x1f) - ((state | v) ^ v & 0x1f));
        // Both operands are at least 1 after adding an offset from 1 to 256, so Euclid's loop
        // terminates. Widening before abs keeps Integer.MIN_VALUE positive.
        long left = Math.abs((long) first) + low + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int term is sign-extended when xored with the long GCD, so a negative mix sets the
        // high 32 bits.
        return left ^ (t ^ Integer.rotateLeft(w, 15) ^ p);
    }

    /**
     * Maps the first 64 characters, in forward order, to printable characters 32 to 95. Two
     * rounds, chosen by how far acc shifts down, either fold the character into y or fold a
     * rotation of y into t.
     */
    public String scrambleText(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 59380217;
        int y = reverseBytes ^ 0x38a11f9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            y ^= y + acc;
            int t = x ^ ((acc | acc) ^ acc & 0x30e);
            for (int round = 0; round < 2; round++) {
                // Unsigned shift makes the test compare a non-negative value with 20, so it holds
                // only when acc shifted right by t's low five bits is small.
                if (acc >>> (t & 0x1f) < 20) {
                    y ^= (y ^ y) + (y + ch);
                } else {
                    t += Integer.rotateRight(y, this.state & 0x1f) + ((y | t) ^ y & 0x398);
                }
            }
            x = t + (t * ch - (acc >> (y & 0x1f)));
            int u = acc - (y >>> (ch & 0x1f));
            acc = u ^ Integer.rotateLeft(u, u & 0x1f);
            // This evaluates as ((rotateLeft(x, 6) + y) ^ acc) & 0x3f, lifted by 32.
            builder.append((char) (((Integer.rotateLeft(x, 6) + y ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Passes value through a fresh IntMixer and then mixes the result with `state` into one int.
     */
    public int mixWithIntMixer(int value) {
        // A new IntMixer is created on every call. No mixer instance is kept between calls.
        int mixed = new IntMixer().mix(value);
        int t = state ^ mixed;
        int y = Integer.reverse(t) ^ 0x38a0eb8;
        int u = t ^ (state + 59379384) * 701 + (Integer.reverse(t) ^ t);
        int w = y - 137985976;
        Integer.rotateLeft(u, 24);
        Integer.reverseBytes(w);
        // Every round assigns the same value, so w ends as (state + u) * 733, whatever the earlier
        // value.
        for (int round = 0; round < 4; round++) {
            w = (state + u) * 733;
        }
        int p = u - (59379384 >>> (w & 0x1f) ^ (Integer.bitCount(w) ^ u));
        int q = (Integer.reverseBytes(w) ^ w) - (state + p);
        int r = w + ((mixed | w) ^ w & 0x379);
        // (r | r) is r, and it cancels the trailing ^ r. The result is (r & 0x357) ^ p ^
        // rotateLeft(q - p * q, 21).
        return (r | r) ^ r & 0x357 ^ p ^ Integer.rotateLeft(q - (p * q - (r - r)), 21) ^ r;
    }

    /**
     * Hashes up to 32 longs into one long. Each value is folded to 32 bits as in Long.hashCode and
     * enters only through x when y is negative. A null or empty array gives a value from `state`
     * alone.
     */
    public long hashLongsRot23(long[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 59379410;
        int y = reverse ^ 0x38a0ed2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = acc + (y + acc);
            int u = (t << (x & 0x1f)) - (y ^ t);
            acc = t ^ (Integer.reverseBytes(this.state) ^ y) + (u ^ u);
            x = u - ((Integer.highestOneBit(u) ^ acc) - ((acc | u) ^ acc & 0x384));
            for (int round = 0; round < 3; round++) {
                // The left side is zero, so this tests whether y is negative.
                if (y - y > y) {
                    x -= (y + folded) * 675;
                } else {
                    y += (x | y) ^ x & 0x131;
                }
            }
            for (int round = 0; round < 4; round++) {
                if (x * acc >= x) {
                    y ^= y + x ^ (this.state + acc) * 697;
                } else {
                    acc -= acc ^ acc;
                }
            }
        }
        // The high half is rotateLeft(x, 23) ^ acc ^ y, and the low half is x masked to unsigned.
        return (long) (Integer.rotateLeft(x, 23) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like findLastMatchIndex, returns the last index among the first 32 whose mixed word equals
     * target, or -1. The chain seeds from bitCount(state ^ target) and feeds each value's lowest
     * set bit into z.
     */
    public int findLastMatchIndexRot27(int[] values, int target) {
        int y = this.state ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 59379672;
        int z = bitCount ^ 0x38a0fd8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int t = y ^ Integer.rotateLeft(x, z & 0x1f);
            int st = this.state;
            x ^= (t | st) ^ t & 0x16 ^ z * z;
            int u;
            if (z + st <= t) {
                int v = z + (x - z + (t - value));
                u = v + ((v | value) ^ v & 0x38f);
            } else {
                u = z - (st ^ t ^ (t + value) * 113);
            }
            int w = t * t - (x ^ x);
            z = u + (((x | u) ^ x & 0x26e) + (Integer.lowestOneBit(value) ^ w));
            y = (w ^ (z + x) * 511) - (Integer.rotateLeft(z, x & 0x1f) - (z + 1));
            // found keeps being overwritten, so later matches replace earlier ones.
            if ((Integer.rotateLeft(x, 27) ^ y ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Rewrites each key as prefix + key + hex of a mixed word that includes the key's hash. Values
     * are converted with String.valueOf and the entries follow the source map's order. A null map
     * gives an empty map, and a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapHashes(Map<String, String> map, String prefix) {
        int acc = this.state;
        int x = 0x38a1185 ^ Integer.bitCount(acc);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int[] terms = new int[4];
            int t = acc * x;
            x += (t ^ t) + (t + acc) * 263;
            int u = t + (t - acc);
            acc += (this.state + x) * 697;
            terms[0] = (u + u) * 667;
            terms[1] = Integer.rotateRight(u, acc & 0x1f);
            terms[2] = Integer.rotateRight(acc, x & 0x1f);
            terms[3] = this.state ^ x;
            for (int round = 0; round < 4; round++) {
                acc ^= (terms[round] + acc) * 963;
            }
            // The suffix word is (rotateLeft(u + rotation of x - (acc - hash), 2) + x) ^ acc,
            // printed as unsigned hex. Colliding rewritten keys keep the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(u
                    + (Integer.rotateLeft(x, acc & 0x1f) - (acc - hashCode)), 2) + x ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes both ints and `state`, picks one of three ways to form v, and takes the GCD of the two
     * magnitudes plus small offsets derived from v. The result xors that GCD with further mixed
     * words.
     */
    public long gcdMixBranching(int first, int second) {
        int t = first ^ second ^ state;
        int y = Integer.reverseBytes(t) ^ 0x38a121f;
        int u = t ^ (Integer.lowestOneBit(t) ^ y);
        // The selector is 0 to 3, and values 2 and 3 share the last formula.
        int branch = (Integer.reverseBytes(59380255) ^ u) & 3;
        int v;
        if (branch == 0) {
            // u - u is zero and y >> 31 is -1 for a negative y, so offset is 1 when y is negative
            // and 0 otherwise.
            int offset = u - u - (y >> 31);
            v = u + offset;
        } else if (branch == 1) {
            int offset = 59380255 + state ^ (Integer.bitCount(y) ^ y);
            v = u + offset;
        } else {
            v = u - (59380255 + u ^ ((y | y) ^ y & 0x230));
        }
        int p = y + (state ^ v);
        int rotated = Integer.rotateLeft(v, first & 0x1f);
        int q = v + (v + v - (p ^ rotated));
        // Both operands are at least 1, so the remainder loop ends. Example: first 3 with q & 0xff
        // = 2 and second 8 with rotated & 0xff = 1 give left 6 and right 10, whose GCD is 2.
        long left = Math.abs((long) first) + (q & 0xff) + 1L;
        long right = Math.abs((long) second) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int mix q ^ (rotateLeft(rotated, 17) - p) is sign-extended before the xor with the
        // long GCD.
        return left ^ (q ^ Integer.rotateLeft(rotated, 17) - p);
    }
}
