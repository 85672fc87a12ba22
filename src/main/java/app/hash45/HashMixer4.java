/*
 * Derives hashes, scrambled arrays, chunked strings, bucketed maps and sorted sequences from ints,
 * strings, doubles, bytes and maps by putting each input through a few rounds of add, xor, rotate
 * and shift arithmetic. Each method starts its own local registers from the public seed field plus
 * fixed constants. It carries those registers from element to element, so a result can depend on
 * earlier elements as well as the current one. No method writes a field or calls another method of
 * this class. Arrays are cut to 32 elements, strings to 64 characters and matrices to 16 by 16,
 * and null inputs act as empty.
 */
package app.hash45;

import app.hash27.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Read at the start of most methods and folded into their arithmetic. No method assigns it, so
     * calls on one instance use the same value unless a caller changes this public field, which
     * alters every later result that reads it.
     */
    public int seed = 349017;
    /**
     * Assigned once in the constructor to a fixed constant; being final it cannot be reassigned
     * afterwards.
     */
    public final long salt;

    /**
     * seed keeps its field initializer value; only salt is set here.
     */
    public HashMixer4() {
        salt = 489312187L;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, whose keys are prefix + input
     * key + hex suffix and whose values are the input values as strings. Null keys and values
     * become "null" through String.valueOf, and a null prefix becomes empty. Registers h, k and
     * state carry over between entries, so an entry's suffix depends on every entry before it. If
     * two built keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 489312602;
        int k = reverse ^ 0x1d2a515a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty, modifiable result rather than null.
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            int base = seed;
            // By Java precedence this is state + ((base * k) ^ (state - base)), since * and - bind
            // before ^.
            int v = state + (base * k ^ state - base);
            h ^= k + k;
            // Parsed as k -= (k ^ (k & 0x1fc)) - (h ^ k), since & binds before ^; k | k is just k.
            k -= ((k | k) ^ k & 0x1fc) - (h ^ k);
            int t = v ^ (h + k) * 61;
            int j = 3;
            int i = 3;
            while (i-- > 0) {
                // Shift binds tighter than >, so the test is (k >> (seed & 0x1f)) > 6. The loop
                // runs exactly three times, and only h changes inside it.
                h -= k >> (seed & 0x1f) > 6 ? (h + h) * 163 ^ Integer.rotateLeft(h, h & 0x1f)
                        : Integer.bitCount(k) ^ k;
            }
            do {
                // hk, the key's hashCode, enters the mix only here, so keys with equal hashCode
                // get equal suffixes from equal prior register states.
                k += k * t ^ t * hk;
                t -= t + h;
            } while (--j > 0);
            // state is rebuilt after each entry, linking this entry's mix into the next one.
            state = t ^ Integer.rotateRight(k, h & 0x1f) + t * h;
            // Parsed as (rotateLeft(h, 18) + k) ^ state. toHexString prints the int as unsigned
            // without leading zeros, giving one to eight lowercase digits: -1 gives ffffffff and
            // 26 gives 1a.
            String hs = Integer.toHexString(Integer.rotateLeft(h, 18) + k ^ state);
            String outKey = p + key + hs;
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the first up to 32 inputs, each replaced by a mixed value at the same position. h, k
     * and state carry across positions, so out[i] depends on values[0..i] and the seed. A null or
     * empty array gives a length-zero result.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 489312535;
        int k = reverse ^ 0x1d2a5117;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + (k ^ v);
            int r;
            // The product can overflow and wrap, so the branch is not monotonic in v. For t = 0
            // and v = 0 the test is 0 <= 0, and the first branch runs.
            if ((t + v) * 853 <= v) {
                int base = seed;
                k += h - base ^ (t + base) * 819;
                // Java uses only the low five bits of an int shift count, so the explicit & 0x1f
                // keeps the range 0 to 31 visible without changing the result.
                r = k << (k & 0x1f);
            } else {
                r = Integer.bitCount(h) ^ t;
            }
            h ^= r;
            k += Integer.rotateRight(t, h & 0x1f) + (h + k);
            state = (k | v) ^ k & 0x2dd;
            // Parsed as (rotateLeft(h, 15) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 15) - k ^ state;
        }
        return out;
    }

    /**
     * Cuts the first up to 64 characters into consecutive pieces, in input order, at points chosen
     * by the running mix, so the pieces concatenate back to that prefix. Each character is
     * appended before the cut test, so no piece is empty. A null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 489312578;
        int k = reverseBytes ^ 0x1d2a5142;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // k ^ k is 0, so t is (lowestOneBit(h) ^ k) plus the shifted-minus-rotated term,
            // recomputed from h and k for every character.
            int t = (Integer.lowestOneBit(h) ^ k) + (k ^ k)
                    + ((k >>> (k & 0x1f)) - Integer.rotateRight(h, seed & 0x1f));
            // The character, promoted to an int from 0 to 65535, enters h here through a wrapping
            // multiply.
            h ^= h * ch;
            for (int r = 0; r < 3; r++) {
                if (h * t > 19) {
                    h -= (k + k) * 531;
                } else {
                    h += k;
                }
            }
            // Three rotation amounts, one per round below; only their low five bits are used.
            int[] keys = new int[]{h ^ ch, k + ch, (seed + h) * 645};
            for (int r = 0; r < 3; r++) {
                // h - h is 0, so each round is k += rotateLeft(h, keys[r] & 0x1f).
                k -= h - h - Integer.rotateLeft(h, keys[r] & 0x1f);
            }
            current.append(ch);
            // A cut follows the current character when the low two bits of (rotateLeft(h, 18) + k)
            // ^ t are both zero.
            if (((Integer.rotateLeft(h, 18) + k ^ t) & 3) == 0) {
                result.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the tail so characters after the last cut are kept.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Works like splitChunks, but walks the first n characters from the last toward the first, so
     * each piece holds characters in reverse. For "abc" the visit order is c, b, a, and the pieces
     * concatenate to "cba". For inputs over 64 characters n is 64, so the walk starts at index 63
     * and the characters beyond it are ignored.
     */
    public String[] splitChunksReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 489312979;
        int k = bitCount ^ 0x1d2a52d3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = state ^ Integer.rotateRight(k, state & 0x1f);
            int base = seed;
            int sum1 = t + ((h | base) ^ h & 0x117);
            // Parsed as (sum1 >>> (ch & 0x1f)) < 10. With shift 0 a negative sum1 stays negative
            // and passes; any shift from 1 to 31 gives a non-negative result.
            if (sum1 >>> (ch & 0x1f) < 10) {
                sum1 -= (sum1 | k) ^ sum1 & 0xca;
                h ^= h * k;
            } else {
                h += (base | sum1) ^ sum1 & 0x26f;
            }
            state = sum1 * k - h * k;
            current.append(ch);
            // A cut follows when the lowest bit of rotateLeft(h, 2) ^ state ^ k is zero.
            if (((Integer.rotateLeft(h, 2) ^ state ^ k) & 1) == 0) {
                result.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * The result depends on value only through hashed, the value returned by mixInt on a new
     * MixHasher5. That value is then folded with the seed and several register rounds.
     */
    public int mixValue(int value) {
        int hashed = new MixHasher5().mixInt(value);
        int x = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 489312485;
        int k = reverseBytes ^ 0x1d2a50e5;
        for (int round = 0; round < 3; round++) {
            x ^= (Integer.bitCount(hashed) ^ h) - (seed ^ h);
            h -= ((k | k) ^ k & 0x12a) + ((k | h) ^ k & 0x58);
        }
        int[] ks = new int[3];
        int first = k - hashed;
        ks[0] = first;
        Integer.rotateRight(h, x + (first - k * k) & 0x1f);
        Integer.highestOneBit(k);
        ks[1] = Integer.lowestOneBit(hashed) ^ k;
        ks[2] = Integer.lowestOneBit(h) ^ h;
        // k - k is 0, so each pass is k ^= -(h << (ks[idx] & 0x1f)), taking the entries of ks in
        // order.
        for (int idx = 0; idx < 3; idx++) {
            k ^= k - k - (h << (ks[idx] & 0x1f));
        }
        int sh = h & 0x1f;
        int left = k + k + Integer.rotateRight(k, sh);
        // Parsed as k ^ ((h >>> (k & 0x1f)) + rotateLeft(h, sh)).
        int right = k ^ (h >>> (k & 0x1f)) + Integer.rotateLeft(h, sh);
        // ^ is bitwise and associative, so the order of the three terms does not change the
        // result.
        return left ^ Integer.rotateLeft(h, 26) ^ right;
    }

    /**
     * Combines two ints and the seed into one int. A branch on the wrapped product 489312775 *
     * value picks which of a and b is reset. For value = 1 the product is 489312775 > 1, so a
     * becomes 0. For value = 0 the test is 0 > 0, which is false, so b is rotated by 0 and keeps
     * its constant.
     */
    public int mixPair(int value, int other) {
        int x = other ^ value ^ seed;
        int reverse = Integer.reverse(x);
        int b = 489312775;
        int state = seed;
        // Parsed as (reverse ^ 0x1d2a5207) + ((489312775 - value) ^ (489312775 >>> (state &
        // 0x1f))).
        int c = (reverse ^ 0x1d2a5207) + (489312775 - value ^ 489312775 >>> (state & 0x1f));
        int a = x ^ (c ^ c - x) + value;
        if (489312775 * value > value) {
            Integer.lowestOneBit(state);
            a = 0;
        } else {
            b = Integer.rotateLeft(489312775, value & 0x1f);
        }
        // a ^ a is 0, so z starts at zero whatever a is.
        int z = a ^ a;
        // The two-bit selector picks one of four updates. With a = 0, as after the first branch
        // above, it is 0 and case 0 runs.
        switch (((a | z) ^ a & 0xb1) & 3) {
            case 0:
                a ^= Integer.rotateRight(b, a & 0x1f) - (b - seed);
                break;
            case 1:
                b -= Integer.highestOneBit(a) ^ z;
                break;
            case 2:
                z = (a + z) * 407 - (z ^ seed);
                break;
            default:
                z -= b >> (z & 0x1f);
                break;
        }
        // Parsed as rotateLeft(b + (a >> (value & 0x1f)), 17) ^ a ^ z; the arithmetic shift keeps
        // a's sign.
        return Integer.rotateLeft(b + (a >> (value & 0x1f)), 17) ^ a ^ z;
    }

    /**
     * Maps one int to another through three shift-and-rotate rounds on b and c, then three
     * accumulation steps over values derived from b. The seed enters both at the start and in each
     * accumulation step.
     */
    public int foldBits(int value) {
        int a = seed ^ value;
        int bitCount = Integer.bitCount(a);
        int b = 489312752;
        int c = bitCount ^ 0x1d2a51f0;
        int idx = 3;
        while (idx-- > 0) {
            // c is overwritten each round, not combined; its previous value only picks the shift
            // amount.
            c = b >> (c & 0x1f);
            b ^= Integer.rotateLeft(a, a & 0x1f) + (Integer.highestOneBit(c) ^ b);
        }
        // Parsed as c + value - ((b | value) ^ (b & 0xd4)).
        int t = c + value - ((b | value) ^ b & 0xd4);
        int args = t ^ c - value - (b ^ t);
        int[] arr = new int[]{b ^ b, b * b, value ^ b};
        // Each step adds arr[r] to the running args, then folds in the seed; args carries from one
        // step to the next.
        for (int r = 0; r < 3; r++) {
            int step = arr[r] + args;
            args = (args ^ seed) + step;
        }
        // Parsed as (rotateLeft(b, 22) + c) ^ args.
        return Integer.rotateLeft(b, 22) + c ^ args;
    }

    /**
     * Hashes the first up to 64 characters, visited from the last to the first, under the caller's
     * custom value combined with the seed. A null string hashes like an empty one, returning a
     * value from custom and the seed alone. Visit order matters, so "ab" and "ba" are fed in
     * different orders.
     */
    public int hashStringWithSeed(String input, int custom) {
        int a = custom ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 489312589;
        int c = reverseBytes ^ 0x1d2a514d;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The character's low five bits serve as the rotation count below and as the final
            // unsigned shift of a.
            int shift = ch & 0x1f;
            int t = b ^ (a >> (a & 0x1f)) + Integer.rotateRight(a, shift);
            int u = Integer.rotateRight(t, seed & 0x1f) + (c >> (t & 0x1f));
            b = c - u ^ u + c;
            for (int r = 0; r < 2; r++) {
                // a | a is a, so each pass is a = ((a & 0x1b7) ^ a) + ((c + c) ^ (b * b)); b and c
                // stay fixed inside the loop.
                a = (a & 0x1b7 ^ (a | a)) + (c + c ^ b * b);
            }
            // The selector is the low two bits of (b + c) * 861. An odd multiplier permutes
            // residues mod 4, so any of the four cases can be picked.
            switch ((b + c) * 861 & 3) {
                case 0:
                    b += b >>> (a & 0x1f);
                    break;
                case 1:
                    b ^= (ch + c) * 335 ^ a * a;
                    break;
                case 2:
                    a -= Integer.highestOneBit(ch) ^ c;
                    break;
                default:
                    // b is replaced outright and then xored, so in this case its previous value is
                    // lost.
                    b = a * ch;
                    b ^= (ch + c) * 975;
                    break;
            }
            // An unsigned shift by the character's low five bits. When that count is 0, as for a
            // space (32) or '@' (64), this xors a with itself and clears it.
            a ^= a >>> shift;
        }
        return Integer.rotateLeft(b, 5) + c ^ a;
    }

    /**
     * Maps value to an int through four conditional rounds and a final branch; the seed enters b,
     * c and the shift used for e.
     */
    public int scrambleInt(int value) {
        int b = Integer.bitCount(seed ^ value) ^ 0x1d2a508a;
        int a = 978624788 + value;
        int c = (value + a) * 361 + (b - seed);
        for (int i = 0; i < 4; i++) {
            // (c + i) * 75 can wrap, so which update runs in each round depends on the overflowed
            // product, not just on the sign of c.
            if ((c + i) * 75 < a) {
                a ^= c * c;
            } else {
                b ^= b + c ^ (c + c) * 973;
            }
        }
        int state = seed;
        int d = b + (a - state + ((c | b) ^ c & 0xae));
        int e;
        int f;
        // a - a is 0, so this branches on whether c is positive. The d computed above is replaced
        // in that case.
        if (a - a < c) {
            d = a ^ c;
            e = a >> (state & 0x1f);
            f = Integer.lowestOneBit(d) ^ a;
        } else {
            e = (d + d) * 239;
            f = c >>> (d & 0x1f);
        }
        // Parsed as c ^ rotateLeft((d + d) * 721 + (a ^ (e - f)) * c, 15) ^ d.
        return c ^ Integer.rotateLeft((d + d) * 721 + (a ^ e - f) * c, 15) ^ d;
    }

    /**
     * Reads the first up to 32 values from the last to the first. Each is filed, as v XOR the
     * current c, under a key 0, 1 or 2 chosen from the mix. Buckets are created on first use, and
     * the LinkedHashMap keeps keys in first-appearance order, so unused keys are absent and null
     * or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int b = 489313118;
        int c = reverseBytes ^ 0x1d2a535e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int base = seed;
            c = c - (c + base - (state + b) * 215) - Integer.rotateRight(b, base & 0x1f);
            int t = b + ((c | b) ^ c & 0x40);
            int s = ((state | c) ^ c & 0x2a) - (seed + t) * 515;
            int shift = s & 0x1f;
            b = t + ((t >>> shift) - (t ^ v));
            for (int left = 2; left >= 0; left--) {
                if ((b ^ left) < c) {
                    c += c + v + Integer.rotateRight(s, b & 0x1f);
                } else {
                    b += Integer.rotateLeft(s, shift);
                }
            }
            // Because b + b wraps, this is not the same as b <= 0. For b = 0x40000000 the doubled
            // value wraps to Integer.MIN_VALUE and the test is true; for b = Integer.MIN_VALUE it
            // wraps to 0 and the test is false.
            if (b + b <= b) {
                state = (c + c) * 577;
                c ^= v;
            } else {
                state = s - (b - b - (s + s));
            }
            // Clearing the sign bit first keeps the key non-negative. Java's % keeps the
            // dividend's sign, so -5 % 3 is -2, whereas (-5 & 0x7fffffff) is 2147483643, and % 3
            // of that gives 0.
            int key = ((Integer.rotateLeft(b, 16) ^ state ^ c) & 0x7fffffff) % 3;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(key, bucket);
            }
            // XOR with the c current for this element. Each element may see a different c, so
            // recovering v needs that per-element c.
            int encoded = v ^ c;
            bucket.add(encoded);
        }
        return groups;
    }

    /**
     * Multiplies each of the first up to 32 doubles by a factor from 1 to 128 and divides by |b| +
     * 1. b is driven by the bit patterns of the values seen so far. The divisor is at least 1, so
     * no division by zero occurs; NaN and infinite inputs carry through as IEEE arithmetic does.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast applies before *, so only the low 32 bits of the IEEE pattern are
            // multiplied. For 1.0, pattern 0x3FF0000000000000, those bits are 0 and a is
            // unchanged.
            a ^= (int) Double.doubleToLongBits(values[i]) * 489312287;
            // With a | a = a and a - a = 0, b is a ^ (a & 0x67), which is a with the bits of 0x67
            // cleared.
            int b = ((a | a) ^ a & 0x67) - (a - a);
            for (int t = 0; t < 2; t++) {
                // With the initial seed the shift count is 25. If seed & 0x1f were 0, the xor
                // would clear b.
                b ^= b >>> (seed & 0x1f);
            }
            // & 0x7f leaves 0 to 127, and + 1.0 makes the factor 1.0 to 128.0. The masked value
            // parses as (rotateLeft(489312287, 24) - b) ^ a.
            double factor = ((Integer.rotateLeft(489312287, 24) - b ^ a) & 0x7f) + 1.0;
            // b is widened to double before abs, so Integer.MIN_VALUE becomes 2147483648.0 instead
            // of staying negative; base is 1.0 when b is 0.
            double base = Math.abs((double) b) + 1.0d;
            out[i] = values[i] * factor / base;
        }
        return out;
    }

    /**
     * For the first up to 32 ints builds one packed 64-bit value per element and stores the
     * running XOR. So result[i] is the XOR of the packed values for elements 0 through i, and
     * result[0] is the first packed value alone.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 489312332;
        int c = bitCount ^ 0x1d2a504c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // a still holds the previous element's value here, or the seed for the first element,
            // so t links consecutive elements.
            int t = c - (a << (c & 0x1f));
            a = b - v;
            int u = t + (v + a);
            for (int r = 0; r < 3; r++) {
                a = Integer.rotateLeft(a, u & 0x1f);
                int mixed = b | u;
                // Parsed as b ^= mixed ^ (u & 0x19) ^ ((b & 0x79) ^ mixed). The two mixed terms
                // cancel, leaving b ^= (u & 0x19) ^ (b & 0x79).
                b ^= mixed ^ u & 0x19 ^ (b & 0x79 ^ mixed);
            }
            int base = seed;
            c = u ^ (Integer.highestOneBit(base) ^ u ^ u * base);
            // The mixed int is shifted into the high word. Masking b with 0xffffffffL puts it in
            // the low word without sign extension, so b = -1 contributes 4294967295, not -1L,
            // which would flip all 64 bits.
            sum ^= (long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Picks one of four formulas for b from the low two bits of d. Returns the gcd of two positive
     * longs built from value, other and b, xored with a mix of b, c and a constant. The gcd is at
     * least 1 and at most y, which is |other| + 235.
     */
    public long mixLong(int value, int other) {
        int a = value ^ other ^ seed;
        Integer.reverse(a);
        int c = (seed | a) ^ a & 0x87;
        int d = c + value;
        int b;
        switch (d & 3) {
            case 0:
                b = a + ((c ^ a) + Integer.rotateRight(489312490, 10));
                break;
            case 1:
                b = a + (c + a ^ c << (c & 0x1f));
                break;
            case 2:
                b = a - ((Integer.highestOneBit(value) ^ 0x1d2a50ea) - d);
                break;
            default:
                b = a ^ (Integer.highestOneBit(489312490) ^ c);
                break;
        }
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // For that value, x is 2147483648 plus the low byte of b plus 1, and x is never below 1.
        long x = Math.abs((long) value) + (b & 0xff) + 1L;
        // y is at least 235, so the loop body runs at least once and never divides by zero.
        long y = Math.abs((long) other) + 234 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 470 and y = 235 give remainder 0, then x = 235 and y = 0, so the loop
            // ends with gcd 235.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative all
        // high 32 bits of the gcd are flipped.
        return x ^ (b ^ Integer.rotateLeft(489312490, 7) ^ c);
    }

    /**
     * Mixes each of the first up to 32 values into a new int, then sorts those mixed ints in
     * place, ascending or descending, and returns them. The input array is neither sorted nor
     * returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 489312765;
        int b = reverse ^ 0x1d2a51fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (a >>> (h & 0x1f)) ^ (seed + a).
            int x = a >>> (h & 0x1f) ^ seed + a;
            for (int left = 1; left >= 0; left--) {
                x += (seed ^ x) - (Integer.lowestOneBit(v) ^ a);
                a -= a << (left & 0x1f);
            }
            h = x ^ b + a - (x + v) * 139;
            a += v * a + (a >> (b & 0x1f));
            if ((a ^ a) >= 0) {
                h ^= seed * a;
            } else {
                b -= (h | h) ^ h & 0x1f5;
            }
            out[i] = Integer.rotateLeft(h, 6) - b ^ a;
        }
        // insertion sort
        for (int i1 = 1; i1 < n; i1++) {
            int key = out[i1];
            int j = i1 - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order.
            // For ascending [3, 1, 2], key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3
            // to give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot past the elements that stayed put, and it is 0 when key
            // belongs at the front.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines p, q and the seed into one int through three rounds on b and a. It then chooses
     * between two closing formulas by comparing a rotation of c with a.
     */
    public int combineInts(int p, int q) {
        int a = q ^ p ^ seed;
        Integer.reverse(a);
        int b = (a + a) * 957;
        int i = 3;
        do {
            // With b | b = b, this xors into b the sum of (reverseBytes(p) ^ a) and b with the
            // bits of 0x53 cleared.
            b ^= (Integer.reverseBytes(p) ^ a) + ((b | b) ^ b & 0x53);
            a -= Integer.rotateRight(a, seed & 0x1f);
        } while (--i > 0);
        int t = b + (Integer.reverseBytes(b) ^ a);
        int shiftP = p & 0x1f;
        // Parsed as (t >>> shiftP) ^ ((a + a) * 313).
        int u = t >>> shiftP ^ (a + a) * 313;
        int state = seed;
        int c = u - (a * state + (u - a)) - p + (Integer.highestOneBit(state) ^ a);
        int shiftA = a & 0x1f;
        // A signed comparison picks the arm, and both arms are then xored with a ^ rotateLeft(c,
        // 1). The first arm parses as rotateLeft(a, shiftP) ^ (t - a * c).
        return (Integer.rotateRight(c, shiftA) < a ? Integer.rotateLeft(a, shiftP) ^ t - a * c
                : (c << shiftA) + (t ^ Integer.lowestOneBit(t))) ^ (a ^ Integer.rotateLeft(c, 1));
    }

    /**
     * Walks the first up to 32 values and derives one int per position from the running registers.
     * Returns the last position whose derived int equals target, or -1 when none does, including
     * for null or empty input. target also seeds a, so the derived sequence depends on the value
     * sought.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int b = 489312469;
        int c = reverse ^ 0x1d2a50d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int i = 0; i < n; i++) {
            int[] keys = new int[2];
            int v = values[i];
            int shift = v & 0x1f;
            int t = a - (Integer.highestOneBit(v) ^ a ^ a << shift);
            // b ^ b is 0, so z and its rotation are 0 and b below becomes (c ^ seed) - a * c.
            int z = b ^ b;
            int rotated = Integer.rotateLeft(z, shift);
            int state = seed;
            a = (Integer.highestOneBit(state) ^ t) + (t + c) * 745;
            b = (z ^ rotated + (c ^ state)) - a * c;
            keys[0] = c << (c & 0x1f);
            keys[1] = b << (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                a += (keys[r] + b) * 851 - (c + c) * 221;
            }
            if ((Integer.rotateLeft(b, 13) + c ^ a) == target) {
                // Later matches overwrite earlier ones and the loop never stops early, so the last
                // match wins.
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Spreads the first up to 64 characters over eight counters, adding 1 to 4 to one counter per
     * character. The counts therefore total between n and 4n: "ab" gives a total from 2 to 8, and
     * a null or empty string leaves all zeros.
     */
    public int[] bucketCounts(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 489312886;
        int c = bitCount ^ 0x1d2a5276;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int u = 0; u < 2; u++) {
                if (c + c > b) {
                    c -= b ^ a;
                } else {
                    c = c ^ Integer.reverseBytes(a) ^ (a + b) * 877;
                }
            }
            int t = c + (Integer.lowestOneBit(a) ^ b);
            int base = seed;
            b = b - base ^ (t + b) * 349;
            // c is replaced by b shifted right unsigned by the character's low five bits, so the
            // character decides how much of b survives.
            c = b >>> (ch & 0x1f);
            if ((b ^ c) > 10) {
                a += c ^ Integer.lowestOneBit(base);
                c = (seed | b) ^ b & 0x390 ^ ch * a;
            } else {
                a = Integer.rotateLeft(a, b & 0x1f);
            }
            // Clearing the sign bit keeps idx non-negative, so idx % 8 is a valid index from 0 to
            // 7.
            int idx = (Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7FFFFFFF;
            // The weight (c & 3) + 1, from 1 to 4, comes from c after this character's update.
            buckets[idx % 8] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns max(0, min(n, 64)) packed longs, so a negative n gives an empty list and n above 64
     * gives 64 items. The unclamped n still seeds a through seed ^ n.
     */
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 489312492;
        int c = reverse ^ 0x1d2a50ec;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // j counts down from limit - 1 to 0 and feeds only the branch test and the
            // highestOneBit term below.
            int j = limit - 1 - i;
            int state = seed;
            a ^= (b ^ state) + (a + a) * 357;
            c += c + state ^ (b ^ c);
            int sum = b + c;
            int t;
            if (sum * 483 > c) {
                t = b + (b + b + (state + c) * 779);
            } else {
                t = b - (Integer.bitCount(state) ^ b ^ sum * 827);
            }
            // Parsed as ((t | j) ^ (t & 0x204)) >= t, a signed comparison.
            if (((t | j) ^ t & 0x204) >= t) {
                c += Integer.rotateRight(t, seed & 0x1f);
                a += c - t - (Integer.highestOneBit(j) ^ t);
            } else {
                t += (a ^ t) + (Integer.reverseBytes(seed) ^ c);
            }
            b = ((a | c) ^ a & 0x30a) + (a - a + (t + seed));
            // The high word comes from the mixed int; the low word is b masked to 32 bits, so its
            // sign does not spill into the high word.
            long value = (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
            out.add(value);
        }
        return out;
    }

    /**
     * Returns the last index among the first up to 32 whose derived int equals target, else -1.
     * Each element affects the registers only through its low five bits, used as a rotation count
     * for b.
     */
    public int locateIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 489312341;
        int c = reverseBytes ^ 0x1d2a5055;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int resultIndex = -1;
        for (int i = 0; i < n; i++) {
            int t = c - (b * c - Integer.rotateRight(b, values[i] & 0x1f));
            c = t - (a + t ^ t + t);
            for (int r = 0; r < 3; r++) {
                // a stays fixed inside this loop, so the same left-hand side repeats each round
                // while c may change between rounds.
                if ((Integer.reverse(a) ^ c) == a) {
                    b += (seed + b) * 83;
                } else {
                    c -= (a + r) * 181;
                }
            }
            b = Integer.rotateLeft(c, b & 0x1f);
            a = ((a | a) ^ a & 0x24a) - (a + b);
            // Parsed as (rotateLeft(b, 15) + c) ^ a; the loop continues after a hit, so the last
            // hit is kept.
            if ((Integer.rotateLeft(b, 15) + c ^ a) == target) {
                resultIndex = i;
            }
        }
        return resultIndex;
    }

    /**
     * Hashes the first up to 64 characters front to back under custom combined with the seed. A
     * null or empty string returns the closing formula applied to the initial registers.
     */
    public int hashWithSeed(String s, int custom) {
        int a = custom ^ seed;
        int reverse = Integer.reverse(a);
        int b = 489313079;
        int c = reverse ^ 0x1d2a5337;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            a = a - ch - (b << (a & 0x1f));
            // The selector is the low two bits of a squared: an even a gives 0 and case 0, an odd
            // a gives 1 and case 1.
            switch (a * a & 3) {
                case 0:
                    a -= b ^ a;
                    break;
                case 1:
                    b ^= (Integer.bitCount(b) ^ b) - (b + a);
                    break;
                case 2:
                    b ^= (seed + c) * 641 - (a + b);
                    break;
                default:
                    b ^= ((b | c) ^ b & 0x386) - (a - b);
                    break;
            }
            // (c | c) ^ c & 0x36b is c with the bits of 0x36b cleared, so t = c - ((c & ~0x36b) -
            // (ch ^ b)).
            int t = c - (((c | c) ^ c & 0x36b) - (ch ^ b));
            b += t * t;
            // The new c depends on the updated b and a, keeping the three registers coupled from
            // character to character.
            c = t - (b + a) * 895;
        }
        return Integer.rotateLeft(b, 5) + c ^ a;
    }

    /**
     * Splits the first up to 64 characters, visited back to front, into pieces; a cut follows when
     * bits 1 and 2 of the combined value are both zero. Characters never enter the mix, so for a
     * given seed the cut positions depend only on n, not on the text.
     */
    public String[] splitByMask(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 489313075;
        int c = reverseBytes ^ 0x1d2a5333;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int m = (c + a) * 471 ^ b;
            // m is recomputed from the registers for each character; r starts as m + m minus m
            // rotated by its own low bits.
            int r = m + m - Integer.rotateRight(m, m & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Parsed as ((m | r) ^ (m & 0x2d4)) != m.
                if (((m | r) ^ m & 0x2d4) != m) {
                    int base = seed;
                    r += base * m ^ m - base;
                } else {
                    a -= Integer.reverse(a) ^ a;
                }
            }
            int base = seed;
            c = r + (a + base);
            b = m & 0x6f ^ (base | m);
            current.append(ch);
            if (((Integer.rotateLeft(b, 21) ^ a ^ c) & 6) == 0) {
                result.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[0]);
    }

    /**
     * Counts the first up to 32 strings by a key made of the trimmed string plus a hex suffix for
     * a mix value from 0 to 31. One string can be counted under several keys, and different
     * strings can share one: "a" with suffix 1a and "a1" with suffix a both give "a1a". A null
     * element counts with hash 0 under an empty base.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 489312363;
        int c = reverseBytes ^ 0x1d2a506b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // The hash comes from the untrimmed string while the key uses the trimmed one, so " a"
            // and "a" share a base but may get different suffixes.
            int hash = (values[i] == null ? 0 : values[i].hashCode());
            Integer.bitCount(hash);
            for (int r = 0; r < 2; r++) {
                a = a - b + (c >> (c & 0x1f));
            }
            Integer.lowestOneBit(hash);
            b = c ^ hash;
            c = Integer.rotateLeft(c, b & 0x1f);
            a ^= (Integer.highestOneBit(c) ^ a) + (seed ^ a);
            String base = values[i] == null ? "" : values[i].trim();
            // The suffix is toHexString of 0 to 31, one or two lowercase digits: 5 gives 5 and 26
            // gives 1a.
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x1f);
            // The LinkedHashMap keeps first-seen key order; a repeated key keeps its position and
            // its count rises by one.
            Integer prev = map.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Splits the first up to 64 characters, front to back, into a List; a cut follows when bit 2
     * of (rotateLeft(b, 11) - c) ^ a is zero. The pieces concatenate back to the prefix, and none
     * is empty.
     */
    public List<String> splitByBits(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 489312200;
        int c = bitCount ^ 0x1d2a4fc8;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int p = b + (b >>> (b & 0x1f));
            int q = (p + p) * 283 ^ Integer.rotateRight(a, seed & 0x1f);
            // Signed comparison of the wrapped product a * c with the character code from 0 to
            // 65535.
            if (a * c <= ch) {
                c ^= (c | c) ^ c & 0x140;
                a += q ^ Integer.bitCount(c);
            }
            a -= Integer.bitCount(seed) ^ a;
            b = c & 0x2a1 ^ c;
            // c - (b + c) equals -b under wrapping arithmetic, so s1 is the negation of the new b.
            int s1 = c - (b + c);
            int shift = ch & 0x1f;
            // Parsed as s1 ^ ((b << shift) + (s1 << shift)), with the character choosing the
            // shift.
            c = s1 ^ (b << shift) + (s1 << shift);
            current.append(ch);
            if (((Integer.rotateLeft(b, 11) - c ^ a) & 4) == 0) {
                result.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Maps the first up to 32 ints to mixed ints at the same positions, carrying a, b and c
     * forward so each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 489313132;
        int c = reverseBytes ^ 0x1d2a536c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int t = a ^ b + a;
            // t ^ t is 0, so a becomes -(t + c).
            a = (t ^ t) - (t + c);
            int u = c - (a ^ value ^ (c + b) * 895);
            // u - u * u wraps on overflow; for u = 0 or u = 1 it is 0.
            c = u - u * u;
            // Rotating by 0 returns c unchanged, so w = b ^ (c ^ (a * c)).
            int w = b ^ (Integer.rotateLeft(c, 0) ^ a * c);
            b = w - (value ^ w ^ (c ^ a));
            out[i] = Integer.rotateLeft(b, 23) + c ^ a;
        }
        return out;
    }

    /**
     * Builds prefix + key + hex suffix keys with values as strings, in input order, carrying
     * registers across entries. A later entry replaces an earlier one on a key collision. The
     * branch compares a rotation of c with the key's hashCode: both arms set numer, and only the
     * matching arm also changes b.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 489312685;
        int c = reverse ^ 0x1d2a51ad;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kHash = key.hashCode();
            int t = (c + a) * 931;
            // c is replaced from b for each entry, so its previous value survives only through t
            // computed just above.
            c = b >>> (seed & 0x1f);
            int u = c & 0x1f;
            int numer;
            if (Integer.rotateRight(c, u) == kHash) {
                numer = (c ^ kHash) + Integer.rotateRight(b, seed & 0x1f);
                b -= (b + kHash) * 439 - Integer.rotateRight(c, kHash & 0x1f);
            } else {
                numer = (t ^ kHash) + (t + c) * 277;
            }
            int shift = b & 0x1f;
            int w = numer + (b - numer + (b >>> shift));
            a = w ^ c - w;
            // By precedence the selector is (b - a) & 3, a value from 0 to 3.
            switch (b - a & 3) {
                case 0:
                    b ^= c >> shift;
                    break;
                case 1:
                    a = a * b - Integer.rotateLeft(c, u);
                    break;
                case 2:
                    b -= Integer.highestOneBit(b) ^ a;
                    break;
                case 3:
                    c ^= c ^ a;
                    break;
                default:
                    b -= (c >> shift) - Integer.rotateLeft(c, kHash & 0x1f);
                    break;
            }
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(b, 12) + c ^ a);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts at positions chosen by the mix, not at spaces. The first up to 64 characters are
     * visited back to front, and a cut follows when bit 1 of (rotateLeft(b, 3) - c) ^ a is zero.
     */
    public List<String> splitWords(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 489312809;
        int c = reverse ^ 0x1d2a5229;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = 3;
            do {
                c -= Integer.rotateLeft(b, b & 0x1f);
                b += c * t - (b - a);
            } while (--t > 0);
            int base = seed;
            // c ^ c cancels, so c becomes a ^ ((c + base) * 825).
            c ^= c ^ a ^ (c + base) * 825;
            // Parsed as (a >>> (ch & 0x1f)) ^ ((c | base) ^ (c & 0x48)); this is the only place
            // the character enters the mix.
            a = a >>> (ch & 0x1f) ^ ((c | base) ^ c & 0x48);
            int d = (Integer.reverseBytes(b) ^ a) - (b - seed);
            b = (c + d) * 51 + d;
            current.append(ch);
            if (((Integer.rotateLeft(b, 3) - c ^ a) & 2) == 0) {
                words.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        return words;
    }

    /**
     * Mixes the first up to 32 ints position by position. Each value enters a three times in the
     * inner loop and enters c once, and the registers carry on to later positions.
     */
    public int[] scrambleArray(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 489312214;
        int c = reverse ^ 0x1d2a4fd6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c - (b << (seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                a ^= t + b + t * v;
                int base = seed;
                b -= (a >>> (base & 0x1f)) - ((base | b) ^ b & 0x94);
            }
            a = a - b ^ (a + v) * 575;
            // True when rotating t by b & 0x1f leaves it unchanged, as with a shift of 0 or with t
            // equal to 0 or -1.
            if (Integer.rotateLeft(t, b & 0x1f) == t) {
                a -= a - a;
                b += Integer.lowestOneBit(b) ^ b;
            } else {
                t ^= t - seed;
            }
            c = t + (v + t) * 833;
            // Parsed as (rotateLeft(b, 28) - c) ^ a.
            output[i] = Integer.rotateLeft(b, 28) - c ^ a;
        }
        return output;
    }

    /**
     * Files each of the first up to 32 values, encoded as v ^ c, into one of eight buckets. The
     * TreeMap keeps keys in ascending order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 489313153;
        int c = reverseBytes ^ 0x1d2a5381;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = b ^ Integer.rotateRight(b, b & 0x1f);
            int t = c + (c + c);
            c = t + (t >>> (v & 0x1f));
            // Compares c xor its bit reversal with the raw value. Equality sends the element to
            // the branch that only folds the seed's bit count into a.
            if ((Integer.reverse(c) ^ c) != v) {
                a += (seed + c) * 503 - c * y;
                c -= Integer.reverseBytes(c) ^ a;
            } else {
                a ^= Integer.bitCount(seed);
            }
            b = y - (Integer.rotateLeft(a, a & 0x1f) + ((a | a) ^ a & 0x3d8));
            // The sign bit is cleared before % 8, so keys run from 0 to 7 and are never negative.
            int key = ((Integer.rotateLeft(b, 19) + c ^ a) & 0x7fffffff) % 8;
            List<Integer> arr = buckets.get(key);
            if (arr == null) {
                arr = new ArrayList<Integer>();
                buckets.put(key, arr);
            }
            int encoded = v ^ c;
            arr.add(encoded);
        }
        return buckets;
    }

    /**
     * Counts the first up to 32 strings under the trimmed string plus a hex suffix from 0 to 1f.
     * The string's content enters the mix only through h, its hashCode, with 0 for null.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 489312704;
        int c = reverse ^ 0x1d2a51c0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int h = (v == null ? 0 : v.hashCode());
            // Four rounds update a and b, with the round number j added through c * j.
            for (int j = 0; j < 4; j++) {
                a -= c + a ^ c - c;
                b = (b + seed) * 527 + c * j;
            }
            int base = seed;
            c -= a - base;
            int t = a + (base ^ b);
            int u = t + (Integer.reverse(b) ^ t);
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                // Each pass subtracts b shifted left by c's low five bits; with shift 0 that is b
                // - b and clears b.
                b -= b << (c & 0x1f);
            }
            a = u + ((c >> (b & 0x1f)) + h * c);
            // The arithmetic shift keeps b's sign before it goes into the suffix.
            b >>= c & 0x1f;
            String trimmed = v == null ? "" : v.trim();
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 0x1f);
            Integer old = out.get(key);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes, keyed by seed0 combined with the
     * seed. Each output byte is the low eight bits of an int mix, and a null array gives an empty
     * one.
     */
    public byte[] scrambleBytes(byte[] data, int seed0) {
        int a = seed0 ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = 489312699;
        int c = bitCount ^ 0x1d2a51bb;
        int blen = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[blen];
        for (int i = 0; i < blen; i++) {
            // t is a signed byte, so 0x80 to 0xff arrive as -128 to -1 and are sign-extended in
            // int arithmetic.
            byte t = data[i];
            int sum = b + a;
            b -= sum - sum * 995;
            // Parsed as (c >>> (seed & 0x1f)) & 3; selectors 2 and 3 both take the default branch.
            switch (c >>> (seed & 0x1f) & 3) {
                case 0:
                    a += a ^ t;
                    break;
                case 1:
                    b = Integer.rotateRight(b, c & 0x1f) + b * c;
                    break;
                default:
                    b -= Integer.highestOneBit(a) ^ c;
                    break;
            }
            int u = c + (Integer.rotateRight(b, seed & 0x1f) + (a >> (c & 0x1f)));
            int base = seed;
            c = u - (a * base - ((base | b) ^ b & 0x3ba));
            int w = a - ((Integer.reverse(b) ^ b) - b * b);
            // Parsed as (c >> (t & 0x1f)) > b. For t = -1 the shift count is 31, leaving only c's
            // sign, 0 or -1.
            if (c >> (t & 0x1f) > b) {
                a = c ^ b;
                c ^= b + a;
            } else {
                a = w + (((seed | c) ^ c & 0x2c4) + (Integer.highestOneBit(w) ^ c));
            }
            // The cast keeps the low eight bits, so an int of 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(b, 8) ^ a ^ c);
        }
        return out;
    }

    /**
     * Copies the map with keys prefix + key + hex suffix and values as strings, in input order; a
     * later entry replaces an earlier one on a key collision. The key's hashCode feeds t and u.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 489312878;
        int c = reverseBytes ^ 0x1d2a526e;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // c += b + c doubles c and adds b.
            c += b + c;
            for (int i = 0; i < 4; i++) {
                // c ^ c cancels, so each round is b ^= b - c, with c fixed within the loop.
                b ^= c ^ c ^ b - c;
            }
            int s2 = 1;
            // s2 starts at 1, so the body runs once.
            while (s2-- > 0) {
                if (a * b >= c) {
                    b = (seed | c) ^ c & 0x3cc;
                } else {
                    c -= (c | a) ^ c & 0x2cd;
                }
            }
            int t = b ^ (Integer.bitCount(hash) ^ c ^ (b ^ a));
            int u = t ^ (hash + t) * 967 + (a ^ t);
            // Parsed as u - ((a << (u & 0x1f)) ^ (c << (a & 0x1f))).
            b = u - (a << (u & 0x1f) ^ c << (a & 0x1f));
            String h = Integer.toHexString(Integer.rotateLeft(b, 26) + c ^ a);
            String newKey = pre + key + h;
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last of the first up to 32 positions whose derived int equals target, or -1.
     * target seeds a through seed ^ target, and each value steers a branch and feeds b's update.
     */
    public int lastMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int b = 489312427;
        int c = bitCount ^ 0x1d2a50ab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Signed comparison of the rotated a against the element.
            if (Integer.rotateLeft(a, seed & 0x1f) <= v) {
                b += (b >> (v & 0x1f)) + (Integer.bitCount(v) ^ a);
                a ^= b >>> (c & 0x1f);
            } else {
                c += (Integer.highestOneBit(c) ^ b) + (b + b);
            }
            for (int j = 0; j < 2; j++) {
                a += seed * a - Integer.rotateLeft(c, c & 0x1f);
                c ^= Integer.bitCount(b) ^ b;
            }
            a ^= a + a - (b + b) * 881;
            int t = Integer.lowestOneBit(c) ^ a;
            int base = seed;
            c ^= t - (a + base);
            b = c + c - (base + a) * 907;
            // Parsed as (rotateLeft(b, 17) - c) ^ a; the scan continues past a hit, so a later hit
            // replaces idx.
            if ((Integer.rotateLeft(b, 17) - c ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of the first up to 32 doubles by a factor from 1.0 to 128.0 over |c| + 1. The
     * registers absorb the low 32 bits of each value's IEEE pattern, and the divisor is never
     * below 1.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 489312749;
        int c = bitCount ^ 0x1d2a51ed;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits survive the cast; for 1.0 and 2.0 they are 0, so v is the same
            // for both.
            int v = (int) Double.doubleToLongBits(values[i]);
            b -= Integer.rotateRight(a, a & 0x1f) - Integer.rotateLeft(c, v & 0x1f);
            c ^= b + v;
            int p = a - (a << (b & 0x1f)) + (seed + c);
            int q = Integer.bitCount(v) ^ c;
            int r = Integer.rotateRight(b, p & 0x1f) ^ q;
            a = r - Integer.rotateRight(r, c & 0x1f);
            for (int t = 0; t < 2; t++) {
                c ^= a + a;
            }
            // & 0x7f bounds the mask to 0 to 127, and + 1.0 shifts it to 1.0 to 128.0; the masked
            // value parses as (rotateLeft(b, 9) - c) ^ a.
            double factor = ((Integer.rotateLeft(b, 9) - c ^ a) & 0x7f) + 1.0;
            // c is widened before abs, so Integer.MIN_VALUE gives a base of 2147483649.0 rather
            // than a negative value.
            double base = Math.abs((double) c) + 1.0d;
            out[i] = values[i] * factor / base;
        }
        return out;
    }

    /**
     * Mixes the first up to 32 values into new ints, then selection-sorts them in place. Each pass
     * finds the smallest remaining element, or the largest when descending, and swaps it into slot
     * i. Equal elements may change relative order.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] x = new int[n];
        int k = 489312970;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc += acc - acc;
            int y = seed + k;
            int z = Integer.bitCount(v) ^ k ^ y;
            k += (seed + z) * 57;
            if ((Integer.reverse(z) ^ z) >= z) {
                k -= ((z | z) ^ z & 0x22) - (z - seed);
                z ^= Integer.lowestOneBit(z) ^ k;
            } else {
                acc ^= acc >> (k & 0x1f) ^ (Integer.reverse(acc) ^ z);
            }
            // Parsed as acc ^ (rotateLeft(k, 13) - z).
            x[i] = acc ^ Integer.rotateLeft(k, 13) - z;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal extremes. Descending [2, 5, 5]
                // picks index 1 in pass 0, giving [5, 2, 5], then index 2 in pass 1, giving [5, 5,
                // 2].
                if (descending ? x[j] > x[idx] : x[j] < x[idx]) {
                    idx = j;
                }
            }
            // When idx equals i, the swap writes the element back onto itself.
            int temp = x[i];
            x[i] = x[idx];
            x[idx] = temp;
        }
        return x;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, row by row and left to right. Null
     * rows are skipped, and a null or empty matrix returns the packed value of the initial
     * registers.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int k2 = 489313034;
        int k1 = bitCount ^ 0x1D2A530A;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row leaves the registers as they were.
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                // matrix[i][j] is the same element as row[j].
                int v = matrix[i][j];
                for (int r = 0; r < 2; r++) {
                    acc += acc - k2;
                    k2 += Integer.rotateRight(k1, k1 & 0x1f);
                }
                Integer.rotateRight(k2, k1 & 0x1f);
                Integer.reverse(v);
                k2 ^= k2 + k2 ^ (acc ^ v);
                // Parsed as ((acc | v) ^ (acc & 0x20)) ^ (v ^ k2).
                k1 = (acc | v) ^ acc & 0x20 ^ (v ^ k2);
            }
        }
        // The high word is (rotateLeft(k2, 1) - k1) ^ acc. The low word is k2 masked to 32 bits,
        // so no sign extension reaches the high word.
        return (long) (Integer.rotateLeft(k2, 1) - k1 ^ acc) << 32 ^ k2 & 0xffffffffL;
    }

    /**
     * Returns an array of length min(values.length, 32), each slot filled from registers carried
     * from slot to slot; a null array gives length zero.
     */
    public int[] mixSequence(int[] values) {
        int acc0 = this.seed;
        int bitCount = Integer.bitCount(acc0);
        int k2 = 489312441;
        int k1 = bitCount ^ 0x1D2A50B9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = k1 & 0x1f;
            // Parsed as acc0 ^ ((k1 << shift) + (k1 >>> (k2 & 0x1f))); acc0 carries the previous
            // slot's result into this one.
            int t = acc0 ^ (k1 << shift) + (k1 >>> (k2 & 0x1f));
            k2 = (Integer.reverse(k1) ^ k1) + (k2 & 0x29f ^ (k2 | k1));
            int acc2 = t + (t ^ k2);
            k1 += k1 >> shift;
            int rounds = 2;
            do {
                acc2 -= k2 + k2;
                k1 -= k1 + k1 ^ Integer.rotateRight(acc2, k2 & 0x1f);
            } while (--rounds > 0);
            for (int r = 0; r < 4; r++) {
                int base = this.seed;
                // With the initial seed 349017, k1 - base > k1 holds only when the subtraction
                // wraps, that is when k1 is within 349017 of Integer.MIN_VALUE.
                if (k1 - base > k1) acc2 ^= acc2 * acc2;
                else k2 = k2 >>> (r & 0x1f) ^ (base ^ k1);
            }
            acc0 = acc2 * k2 + Integer.rotateLeft(k1, k1 & 0x1f);
            out[i] = Integer.rotateLeft(k2, 11) ^ acc0 ^ k1;
        }
        return out;
    }

    /**
     * Combines a, b and the seed into one int. Four rounds grow k1, then a signed test on x ^ k1
     * picks whether x and y or k1 is adjusted before the closing formula.
     */
    public int blendInts(int a, int b) {
        int acc = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(acc);
        int k1 = 489312688;
        int k2 = bitCount ^ 0x1d2a51b0;
        Integer.rotateLeft(489312688, k2 & 0x1f);
        Integer.rotateLeft(k2, 16);
        for (int r = 0; r < 4; r++) {
            // Parsed as k1 += (k1 | k2) ^ (k1 & 0xd0); k2 is fixed during the loop.
            k1 += (k1 | k2) ^ k1 & 0xd0;
        }
        int x = acc ^ (k1 + k2 ^ Integer.rotateRight(acc, acc & 0x1f));
        // k1 ^ k1 is 0, so y = k2 - (a ^ k2).
        int y = k2 - ((a ^ k2) - (k1 ^ k1));
        if ((x ^ k1) > x) {
            x ^= (k1 | k1) ^ k1 & 0x3c3 ^ seed + x;
            y -= k1 >>> (k1 & 0x1f);
        } else {
            k1 -= k1 ^ y;
        }
        int left = k1 + ((x + y) * 635 - (seed ^ y));
        // Parsed as ((y + y - rotateRight(left, y & 0x1f)) ^ x) ^ (rotateLeft(left, 27) - y).
        return y + y - Integer.rotateRight(left, y & 0x1f) ^ x ^ Integer.rotateLeft(left, 27) - y;
    }

    /**
     * Combines p, q and the seed into one int using wrapping multiplications and a rotation. p and
     * q enter only through p ^ q, so swapping them, or passing p ^ q and 0, gives the same result.
     */
    public int twistInts(int p, int q) {
        int seedx = p ^ q ^ seed;
        int k1 = Integer.bitCount(seedx) ^ 0x1d2a535a;
        int k2 = k1 - (k1 + seedx) * 307;
        for (int r = 0; r < 2; r++) {
            // Runs twice, so seedx gains 2 * seed * k2 with wrapping.
            seedx += seed * k2;
        }
        int acc = seedx + seedx * seedx;
        // Parsed as k2 ^ ((bitCount(acc) ^ 0x1d2a535a) - (k2 - 489313114)).
        int deco = k2 ^ (Integer.bitCount(acc) ^ 0x1d2a535a) - (k2 - 489313114);
        int out = deco - ((deco >>> (seed & 0x1f)) - Integer.rotateRight(deco, acc & 0x1f));
        // Parsed as acc ^ (rotateLeft(489313114, 20) - out).
        return acc ^ Integer.rotateLeft(489313114, 20) - out;
    }
}
