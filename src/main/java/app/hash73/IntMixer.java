/*
 * Turns ints, longs, strings, arrays and maps into seed-dependent results: mixed ints and longs,
 * re-encoded strings and bytes, scaled doubles, string chunks, sorted mixed values, and grouped or
 * counted maps. Each method builds its own local state from the public seed field and a few
 * literal constants, then steps it with XOR, add, wrapping multiply, shift, rotate and bit-count
 * operations, once per input element. No method assigns seed, so equal inputs give equal results
 * while seed is unchanged, and calls do not depend on each other's order. Null array, string and
 * map arguments are treated as empty; arrays are capped at 32 elements, strings at 64 characters,
 * generated lists at 64 entries and matrices at 16 by 16. Some methods end with a selection sort,
 * a Euclidean GCD, or a bucket index taken from a value with its sign bit cleared, modulo a fixed
 * count; mixHashed alone calls HashMixer3.
 */
package app.hash73;

import app.hash30.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer {

    /**
     * Read at the start of every method and again inside many steps, so assigning a new value
     * changes the output of all later calls; the methods here only read it.
     */
    public int seed = 875699;
    /**
     * Fixed in the constructor and never changed afterwards; the mixing methods start from seed
     * and their own literal constants rather than from this field.
     */
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its initializer value until a caller overwrites
     * it.
     */
    public IntMixer() {
        baseKey = 683241213L;
    }

    /**
     * Derives w, z and v from a, b and seed, then lends the low bytes of w and z as offsets to |a|
     * and |b| before a GCD loop. The GCD is XORed with w ^ (rotateLeft(z, 25) - v), because
     * subtraction binds tighter than ^.
     */
    public long mixLong(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x28B97275;
        int s = this.seed;
        int x = 683242101 - ((mixed << (s & 31)) - (mixed + mixed));
        int y;
        // The else branch runs only when bits - a is exactly 14; every other a, including large or
        // negative values, takes the shift-and-mask path.
        if (bits - a != 14) {
            int t = x - ((x << (a & 31)) + (mixed + a));
            y = t & 0x21a ^ (t | mixed) ^ mixed - s;
        } else {
            y = (mixed + bits) * 633;
        }
        int z = y ^ (Integer.reverse(mixed) ^ y) - (Integer.highestOneBit(this.seed) ^ mixed);
        int u = mixed - (this.seed + mixed - ((z | z) ^ z & 0x10f));
        // u - (u - u) is u, so w carries u unchanged into the GCD offset and into the return
        // value.
        int w = u - (u - u);
        int v = bits ^ (bits << (bits & 31) ^ w + z);

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The +1 keeps both operands at least 1, so the loop never takes a
        // remainder by zero and ends on a positive divisor. Example: a = 12, b = 18, w & 0xff = 3
        // and z & 0xff = 5 give ea = 16 and eb = 24. The loop then moves through (24, 16), (16, 8)
        // and (8, 0) and yields 8.
        long ea = Math.abs((long) a) + (w & 0xff) + 1L;
        long eb = Math.abs((long) b) + (z & 0xff) + 1L;

        // Euclidean GCD of the two adjusted values
        while (eb != 0) {
            long t = ea % eb;
            ea = eb;
            eb = t;
        }
        return ea ^ (w ^ Integer.rotateLeft(z, 25) - v);
    }

    /**
     * Counts the first 32 items under keys built from the trimmed string plus a one- or two-digit
     * hex tag. The tag comes from state (s, x, y) that evolves with every item and absorbs the
     * string's hashCode in one switch case, so equal strings at different positions can be counted
     * under different keys. Null items count as the empty string, and a null array gives an empty
     * map. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStringOccurrences(String[] items) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int y = 683242116;
        int x = reversed ^ 0x28B97284;
        int z = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < z; i++) {
            String str = items[i];
            int base = (str == null ? 0 : str.hashCode());
            // Rotating y by its own low five bits and keeping two bits selects one of four
            // updates; only case 0 lets the item's hash into the state.
            switch (Integer.rotateLeft(y, y & 31) & 3) {
                case 0:
                    x += base ^ x ^ Integer.rotateLeft(x, x & 31);
                    break;
                case 1:
                    s += x + x;
                    break;
                case 2:
                    y += s ^ x;
                    break;
                default:
                    s += s - s ^ s >> (s & 31);
            }
            int j = 4;
            // The body runs four times, with j = 3, 2, 1, 0 after the post-decrement, so each pass
            // feeds a different offset into s.
            while (j-- > 0) {
                int t = s ^ ((x | x) ^ x & 0x127) - (Integer.reverseBytes(s) ^ s);
                s = t - (t + j + (x + x) * 721);
            }
            Integer.rotateRight(y, s & 31);
            // Because & binds tighter than ^, (y | y) ^ y & 0x1da is y with the bits of 0x1da
            // cleared.
            int folded = (y | y) ^ y & 0x1da;
            s = folded + ((folded + y) * 805 - (Integer.bitCount(x) ^ folded));
            String normalized = (str == null ? "" : str.trim());
            // The & 31 bounds the tag to 0..31, so Integer.toHexString yields "0" to "1f". For
            // example, " ab " trims to "ab", and a tag of 26 makes the key "ab1a".
            String key = normalized + Integer.toHexString((Integer.rotateLeft(y, 6) + x ^ s) & 31);
            Integer prev = counts.get(key);
            // The first sighting of a key stores 1, and each later sighting adds one to the stored
            // count.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Folds a, b and seed into one int and multiplies it through four rounds. Its low bits then
     * choose one of four adjustments. The return value is mixed ^ (rotateLeft(v, 26) - u), with
     * the subtraction binding before ^.
     */
    public int mixIntPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int y = 683241937;
        int x = reversed ^ 0x28B971D1;
        Integer.reverse(mixed);
        Integer.rotateLeft(mixed, seed & 31);

        int k = 4;
        // Four rounds of (mixed + seed) * 153; each multiplication wraps silently on int overflow,
        // and the wrapping is part of the mixing.
        while (k-- > 0) {
            mixed = (mixed + seed) * 153;
        }

        int z = x - reversed;
        // & binds before ^, so mode is the low two bits of mixed after the bits of 0x359 are
        // cleared.
        int mode = ((mixed | mixed) ^ mixed & 0x359) & 3;
        switch (mode) {
            case 0:
                y = (y - (y >>> (mixed & 31)));
                break;
            case 1:
                mixed = (mixed - ((mixed - seed) + (y - mixed)));
                break;
            case 2:
                z ^= seed + z;
                break;
            default:
                z ^= (z ^ mixed) - (mixed + mixed);
        }

        int w = z - (Integer.rotateRight(y, seed & 31) + (mixed + z));
        // w ^ w is 0, so v equals y here.
        int v = y - (w ^ w);
        int u = w - ((Integer.lowestOneBit(v) ^ mixed) - Integer.rotateLeft(mixed, mixed & 31));

        return mixed ^ Integer.rotateLeft(v, 26) - u;
    }

    /**
     * Hashes up to the first 64 characters of text into an int, starting from mask ^ seed. Each
     * character updates x and y, derives z, and then rebuilds m from z and x, so m carries the
     * character history forward. The result is (rotateLeft(y, 20) + x) ^ m. Null and empty text
     * both skip the loop and hash only the starting values, so they give the same result for the
     * same mask.
     */
    public int hashStringSeeded(String text, int mask) {
        int m = mask ^ this.seed;
        int reversed = Integer.reverseBytes(m);
        int y = 683241449;
        int x = reversed ^ 0x28B96FE9;
        String safe = (text == null ? "" : text);
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            y += x + c ^ x - y;
            x += y - m - (Integer.lowestOneBit(y) ^ m);
            int z = m - ((Integer.reverse(x) ^ x) - (x - x));
            for (int j = 0; j < 2; j++) {
                y ^= this.seed + z;
                x ^= y - y;
            }
            int s = this.seed;
            // y - s >= y holds when s is 0, and when s is negative and the subtraction does not
            // wrap. When s is positive it holds only if y - s wraps past Integer.MIN_VALUE. With
            // the default seed of 875699, this branch is taken only for y below Integer.MIN_VALUE
            // + 875699.
            if (y - s >= y) {
                int t = Integer.rotateLeft(x, c & 31) + (y + x) * 407;
                int u = t | x;
                y = u ^ x & 0x125 ^ (t & 0x1cb ^ u);
            } else {
                z = z >>> (z & 31) ^ (y ^ s);
            }
            // From here on m no longer holds mask ^ seed; later characters see the mask only
            // through the x, y and z it has already shaped.
            m = z + (((x | x) ^ x & 0x21a) + Integer.rotateLeft(x, y & 31));
        }
        return Integer.rotateLeft(y, 20) + x ^ m;
    }

    /**
     * Walks the first 32 elements of data from last to first, updating acc, key, s and next for
     * each one. It appends val ^ key to one of twelve buckets chosen from that state, so stored
     * entries are masked values rather than the inputs. Each list keeps visiting order. Only
     * buckets that received a value appear, in the order they first did, and a null or empty array
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket12(int[] data) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int acc = 683241239;
        int key = reversed ^ 0x28B96F17;
        int total = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            // total - 1 - i starts at the last capped index, so for an array longer than 32 only
            // the first 32 elements are read, in reverse.
            int val = data[total - 1 - i];
            int low = Integer.lowestOneBit(s) ^ key;
            int current = this.seed;
            acc -= low - (key + current);
            // s - s is 0, so next starts each item equal to key.
            int next = key - (s - s);
            switch (next - current & 3) {
                case 0 -> s += Integer.rotateLeft(acc, current & 31) + (acc + s) * 921;
                case 1 -> acc -= Integer.bitCount(val) ^ acc;
                case 2 -> next = Integer.rotateLeft(acc, next & 31) ^ (Integer.lowestOneBit(this.seed) ^ s);
                case 3 -> s = s & 0x2b2 ^ (s | s);
                default -> next += Integer.rotateRight(acc, current & 31);
            }
            // s * s wraps on overflow; the rotation count next & 31 stays within 0..31.
            s = s * s + Integer.rotateLeft(next, next & 31);
            int t;
            if (next * s > acc) {
                acc -= acc + next + ((next | current) ^ next & 0x384);
                t = (next >>> (acc & 31)) - Integer.rotateRight(s, current & 31);
            } else {
                t = Integer.reverseBytes(s) ^ acc ^ next - acc;
            }
            key = next - t;
            // Parsed as ((rotateLeft(acc, 10) + key) ^ s); clearing the sign bit before % 12 keeps
            // the bucket in 0..11. Example: a mixed value of -5 becomes 2147483643 after &
            // 0x7fffffff, and 2147483643 % 12 is 3.
            int bucket = ((Integer.rotateLeft(acc, 10) + key ^ s) & 0x7fffffff) % 12;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(val ^ key);
        }
        return map;
    }

    /**
     * Mixes a ^ b ^ seed through reversal, rotation and a multiply, then picks one of two
     * adjustments. It returns w ^ (rotateLeft(y, 29) - rotateLeft(z, 7)), with the subtraction
     * binding before ^.
     */
    public int combineInts(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int y = 683241575;
        int x = Integer.rotateRight(reversed ^ 0x28B97067, mixed & 31) ^ 0xd6384971;
        // x ^ x is 0, so z depends only on seed and mixed.
        int z = (x ^ x) + ((Integer.reverseBytes(seed) ^ mixed) + (683241575 + mixed) * 721);
        if (((z | 0x28B97067) ^ z & 0x175) != z) {
            y = 686293639;
        } else {
            mixed += (seed | z) ^ z & 0x3bf;
        }
        int w = mixed * y ^ (mixed ^ y);
        int rotated = Integer.rotateLeft(z, 7);
        return w ^ Integer.rotateLeft(y, 29) - rotated;
    }

    /**
     * Maps each of the first 32 values through a running mixer (rotate, s, reverseKey) and returns
     * those mixed ints sorted, not the inputs. The mixer state carries forward, so each output can
     * depend on its own value and on the values before it. A null array gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int rotate = 683242130;
        int reverseKey = reversed ^ 0x28B97292;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int shift = reverseKey & 31;

            // The shift count comes from reverseKey before this step; >> binds tighter than ^, so
            // only s >> shift joins the masked term.
            rotate = (this.seed + s) * 977 - (rotate - ((s | rotate) ^ s & 0x12f ^ s >> shift)) * reverseKey;
            int t = s - (Integer.bitCount(s) ^ reverseKey);
            s = t ^ reverseKey - t;

            switch ((rotate + s) & 3) {
                case 0:
                    reverseKey ^= ((rotate | s) ^ rotate & 0x46) + (rotate - value);
                    break;
                case 1:
                    rotate = s >>> shift ^ rotate + value;
                    break;
                default:
                    rotate = (rotate >> (value & 31) ^ rotate);
                    break;
            }

            reverseKey = reverseKey + rotate + reverseKey;
            out[idx] = (Integer.rotateLeft(rotate, 22) ^ s) ^ reverseKey;
        }

        // simple selection sort on the mixed result
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // Strict comparisons keep best on the earliest of equal values. For [5, -1, 3]
                // ascending, pass 0 swaps -1 to the front, and pass 1 swaps 3 ahead of 5, giving
                // [-1, 3, 5].
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of input into consecutive pieces whose concatenation is that
     * prefix in its original order. After each character is appended, a test on the evolving s and
     * w state decides whether to close the current piece, and any unclosed tail is added at the
     * end. Pieces are never empty, and a null or empty input gives an empty list.
     */
    public List<String> chunkString(String input) {
        int s = this.seed;
        int v = 0x28B972D8;
        int w = Integer.reverseBytes(s) ^ v;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t1 = w & 0x1b6 ^ (w | w);
            s -= (t1 << (t1 & 31)) + ((s | t1) ^ s & 0x30c);
            int t2 = t1 + (s ^ v);
            // The ternary adds v ^ t2 or s + s, depending on whether t2 comes out of the
            // seed-and-mask step unchanged.
            int m = t2 + (((this.seed | t2) ^ t2 & 0x2a4) != t2 ? v ^ t2 : s + s);
            int j = 1;
            // j starts at 1, so the body runs exactly once per character.
            while (j-- > 0) {
                if ((Integer.reverse(m) ^ v) >= 31) {
                    s += v ^ m;
                } else {
                    s = v - s;
                }
            }
            w = m + ((Integer.bitCount(ch) ^ s) - (Integer.highestOneBit(this.seed) ^ s));
            buf.append(ch);
            // Parsed as ((rotateLeft(v, 3) - w) ^ s); a piece closes when its low three bits are
            // all zero.
            if (((Integer.rotateLeft(v, 3) - w ^ s) & 7) == 0) {
                pieces.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            pieces.add(buf.toString());
        }
        return pieces;
    }

    /**
     * Combines a, b and seed, and chooses between two ways of deriving y with a wrapping multiply
     * test. It returns z ^ (rotateLeft(w, 1) - v). w also rotates y by a's low five bits, so
     * swapping a and b can change the result even though mix is symmetric in them.
     */
    public int mixTwoInts(int a, int b) {
        int mix = b ^ a ^ this.seed;
        int x = Integer.bitCount(mix) ^ 0x28B96F19;
        int s = this.seed;
        int y;
        // (mix + s) * 907 wraps on overflow, so for large values the comparison with mix can go
        // either way.
        if ((((mix + s) * 907) > mix)) {
            x = x + ((x + x) * 137);
            // >>> binds tighter than ^, so only 683241241 is shifted before the XOR.
            y = 0x28B96F19 ^ 683241241 >>> (mix & 31);
        } else {
            y = 683241241 * s;
        }
        int z = (s ^ mix) + (mix & 0x1aa ^ (x | mix));
        int w = y + Integer.rotateRight(y, a & 31);
        // Parsed as (z + z) ^ (seed + w).
        int v = z + z ^ this.seed + w;
        return z ^ Integer.rotateLeft(w, 1) - v;
    }

    /**
     * Multiplies each of the first 32 inputs by ((m & 0x7F) + 1) / (|base| + 1), where m is the
     * final mixed term. The numerator runs from 1 to 128 and the denominator is at least 1, so the
     * ratio is positive and finite. The low 32 bits of each input's IEEE bit pattern feed the
     * state through t ^ bits. Outputs keep the input's sign, zeros stay zero, and NaN or infinity
     * carry through.
     */
    public double[] scaleDoubles(double[] input) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int factor = 683241938;
        int base = reversed ^ 0x28B971D2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            // Casting the long bit pattern to int keeps its low 32 bits, which for round values
            // such as 2.0 are all zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            base ^= s - base - (Integer.reverseBytes(this.seed) ^ s);
            int t = s - (Integer.rotateRight(s, factor & 31) ^ (s + s) * 639);
            factor = Integer.bitCount(this.seed) ^ base;
            s = t + (t ^ bits);
            int shift = s & 31;
            // parts[0] uses an unsigned shift and parts[1] a signed one; they differ only when
            // base is negative and shift is above 0.
            parts[0] = base >>> shift;
            parts[1] = base >> shift;
            for (int j = 0; j < 2; j++) {
                base += s + factor ^ parts[j] + base;
            }
            int current = this.seed;
            // The first branch needs the wrapped product (factor + seed) * 741 to equal factor
            // exactly; otherwise base is rebuilt from factor, bits and s.
            if ((factor + current) * 741 == factor) {
                factor ^= (current + base) * 537 + ((s | bits) ^ s & 0x1fc);
                s += bits;
            } else {
                base = ((factor | bits) ^ factor & 0x363) - (s - bits);
            }
            // Example: an input of 2.0, a masked value of 63 and base = -3 give 2.0 * 64 / 4 =
            // 32.0.
            out[i] = input[i] * (((Integer.rotateLeft(factor, 19) + base ^ s) & 0x7F) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * XORs each of the first 32 bytes with the low 8 bits of a keystream value derived from mask ^
     * seed. The keystream updates to key, state, seedMix and t never read the data bytes, so each
     * output byte depends only on mask, seed, its position and its own input byte. Calling the
     * method again on the output with the same mask and seed restores the input bytes. A null
     * array gives an empty result.
     */
    public byte[] transformBytes(byte[] data, int mask) {
        int key = mask ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 683241929;
        int seedMix = bitCount ^ 0x28B971C9;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int loops = 4;
            while (loops-- > 0) {
                // Four rounds fold key and seedMix into each other while state stays fixed.
                key -= state * state + state * seedMix;
                seedMix ^= (Integer.lowestOneBit(key) ^ state) + (Integer.reverse(seedMix) ^ state);
            }
            int t = seedMix + seedMix ^ (this.seed + state) * 817;
            state -= (Integer.reverseBytes(state) ^ key) + (key + t);
            for (int j = 0; j < 3; j++) {
                // key ^ key is 0, so this tests state > 0. When it holds, t ^ (t ^ state) sets t
                // to state; otherwise t is recomputed from seed, key and state.
                if ((key ^ key) < state) {
                    t ^= t ^ state;
                } else {
                    int base = this.seed;
                    t = (base + key) * 985 ^ (state + base) * 105;
                }
            }
            seedMix = t - (key - state);
            int u = key - ((Integer.highestOneBit(this.seed) ^ state) + (state + seedMix));
            int s = this.seed;
            key = u ^ state - s - (Integer.lowestOneBit(s) ^ seedMix);
            // The int is ((rotateLeft(state, 2) + seedMix) ^ key ^ b), and the byte cast keeps its
            // low 8 bits, so the sign extension of b does not reach the stored byte.
            out[i] = (byte) (Integer.rotateLeft(state, 2) + seedMix ^ key ^ b);
        }
        return out;
    }

    /**
     * Produces one character for each of the first 64 input characters, visiting them from the
     * last back to the first, so the output runs in reverse order. Each output char is (mixed &
     * 0x3F) + 0x20, which always lies between ' ' (32) and '_' (95). Null gives an empty string.
     */
    public String scrambleString(String text) {
        int s = this.seed;
        Integer.reverse(s);
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        int m = 683242183;
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int shift = c & 31;
            int shifted = s >> shift;
            int rotated = Integer.rotateRight(shifted, shift) ^ shifted;
            int t = rotated + (rotated - s);
            // t - (m * c + (t - m)) simplifies to m * (1 - c) with wrapping, so t's old value is
            // replaced whenever it is at most 1.
            if (t <= 1) {
                t -= m * c + (t - m);
            }
            int diff = s - c;
            int current = this.seed;
            m = diff - ((s | current) ^ s & 0x22b);
            s ^= m - current;
            sb.append((char) (((Integer.rotateLeft(m, 19) + t ^ s) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per input, capped at 32, built from the input value and the running t
     * and m. base is computed once from seed's bit count and never changes inside the loop, so the
     * four-round block below subtracts the same two amounts on every pass.
     */
    public int[] mapInts(int[] nums) {
        int t = this.seed;
        int bitCount = Integer.bitCount(t);
        int m = 683241783;
        int base = bitCount ^ 0x28B97137;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] res = new int[len];
        int i = 0;
        while (i < len) {
            int v = nums[i];
            t = t + Integer.rotateLeft(m, m & 31);
            for (int q = 0; q < 2; q++) {
                // Both passes compare the fixed base-derived value with the changing t, so the
                // first pass's update can change which branch the second pass takes.
                if ((Integer.highestOneBit(base) ^ base) >= t) {
                    m = m ^ t ^ ((base | v) ^ base & 0x2c4);
                } else {
                    t += t ^ m ^ Integer.rotateRight(t, m & 31);
                }
            }
            int d = m - (Integer.bitCount(m) ^ base);
            int e = d + ((d + d) * 873 - this.seed * d);
            int r = Integer.rotateLeft(e, e & 31);
            int k = 4;
            while (k-- > 0) {
                int shift = base & 31;
                r -= Integer.rotateRight(base, shift);
                t -= base >> shift;
            }
            m = r + (Integer.rotateRight(t, v & 31) + (r + base) * 899);
            res[i++] = Integer.rotateLeft(m, 5) + base ^ t;
        }
        return res;
    }

    /**
     * Counts the first 64 characters into five weighted buckets: each character adds (y & 3) + 1,
     * which is 1 to 4, to the bucket its mixed state selects. The counters therefore sum to
     * between the character count and four times it. Null or empty input returns five zeros.
     */
    public int[] bucketCharsModulo5(String value) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int x = 683241312;
        int y = reversed ^ 0x28B96F60;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            s ^= s - ch ^ ((x | s) ^ x & 0x27f);
            int rounds = 3;
            switch (x + x & 3) {
                case 0:
                    y -= (this.seed | x) ^ x & 0x187;
                    break;
                case 1:
                    x -= (x << (x & 31)) - (x - this.seed);
                    break;
                case 2:
                    // y - y is 0, so this case resets y.
                    y -= y;
                    break;
                default:
                    x -= x << (ch & 31);
                    break;
            }
            x ^= (x | y) ^ x & 0x17;
            y = y & 0x3c9 ^ (ch | y);
            // The do-while runs three times, with rounds = 3, 2, 1; the else branch uses rounds
            // directly.
            do {
                if (s >> (this.seed & 31) >= 8) {
                    y += x * s;
                } else {
                    x -= (y ^ rounds) + (x + rounds);
                }
            } while (--rounds > 0);
            // Clearing the sign bit keeps the index in 0..4 before % 5.
            counts[((Integer.rotateLeft(x, 5) ^ s ^ y) & 0x7FFFFFFF) % 5] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps value through HashMixer3.mixValue, XORs the result with seed, and mixes it with y, z
     * and w. The two-pass loop and the final pair of rotations of u produce the return value.
     */
    public int mixHashed(int value) {
        // A new HashMixer3 is built on each call; value enters the result only through its mixValue
        // output.
        int hashed = new HashMixer3().mixValue(value);
        int x = this.seed ^ hashed;
        int bitCount = Integer.bitCount(x);
        int y = 683241685;
        int z = bitCount ^ 0x28B970D5;
        int w;
        // z >> 21 is an arithmetic shift, so the comparison with x depends on z's sign as well as
        // its size; the first branch also replaces y.
        if (z >> 21 >= x) {
            w = x + hashed;
            y = 683241616 - (0x28B970D5 ^ Integer.lowestOneBit(this.seed));
        } else {
            w = z - ((z + z) * 241 - (this.seed + x) * 511);
        }
        for (int j = 0; j < 2; j++) {
            // (x + j) * 477 wraps, so the test can change between the two passes even though j
            // only moves from 0 to 1.
            if ((x + j) * 477 < w) {
                w -= (this.seed + y) * 601 + (y ^ w);
            } else {
                w ^= Integer.bitCount(w);
            }
        }
        int t = (this.seed ^ y) + (y ^ Integer.reverseBytes(x));
        int u = (this.seed | t) ^ t & 0x340 ^ Integer.rotateRight(w, hashed & 31) ^ t;
        int s = this.seed;
        // Subtractions bind before ^, so the result is (rotateRight(u, s) - (x ^
        // lowestOneBit(seed))) ^ (rotateLeft(u, 2) - ((maskedTerm + (x >>> s)) ^ w)).
        return Integer.rotateRight(u, s & 31) - (x ^ Integer.lowestOneBit(this.seed))
                ^ Integer.rotateLeft(u, 2) - (((hashed | x) ^ x & 0x14e) + (x >>> (s & 31)) ^ w);
    }

    /**
     * Produces up to 64 longs, with count clamped to 0..64, so a negative count gives an empty
     * list. count also enters the starting state through seed ^ count, so the leading elements for
     * count 3 and count 4 can differ. Each element's high half is rotateLeft(y, 24) ^ x ^ z, and
     * its low half is y.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int y = 683241411;
        int z = reversed ^ 0x28B96FC3;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i counts down to 0, and highestOneBit keeps only its top bit. On the
            // last element it is 0, so t becomes y - y = 0.
            int t = y - (Integer.highestOneBit(limit - 1 - i) ^ y);
            int u = (z ^ Integer.reverse(x)) - (this.seed + x) * 599;
            for (int j = 0; j < 4; j++) {
                u += (t + t) * 861;
            }
            y = t + u * t;
            int s = this.seed;
            z = u + (y - s ^ (y + s) * 219);
            x = z * y - (x >> (y & 31));
            // Precedence makes this ((long) high << 32) ^ (y & 0xFFFFFFFFL). The mask blocks y's
            // sign extension: for y = -1 the low term is 0x00000000FFFFFFFF rather than -1L, which
            // would flip every bit of the high half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(y, 24) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 inputs by ((m & 0x7F) + 1) / (|y| + 1), a positive ratio
     * between 1 / (|y| + 1) and 128. The x, y and s state carries from element to element and
     * takes in the low 32 bits of each input's bit pattern. Signs are kept, and zeros stay zero.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int x = 683241915;
        int y = reversed ^ 0x28B971BB;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = x - (y + s + (y << (s & 31)));
            // The input bits enter the state only here, through bits | t.
            x = (t & 0x3aa ^ (bits | t) | s) ^ s & 0x317;
            int diff = s - y;
            int current = this.seed;
            y = diff - ((diff | current) ^ diff & 0x3d3);
            // s + x & 3 parses as (s + x) & 3.
            switch (s + x & 3) {
                case 0:
                    s -= x * s;
                    break;
                case 1:
                    x ^= (s + y) * 933;
                    break;
                case 2:
                    y -= x ^ s;
                    break;
                default:
                    x -= current * y + (y + y) * 937;
                    break;
            }
            out[i] = input[i] * (((Integer.rotateLeft(x, 19) ^ s ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into seven weighted buckets. Each character adds (t & 3) + 1,
     * from 1 to 4, to the bucket picked by ((rotateLeft(m, 11) + t) ^ s). A null or empty value
     * returns seven zeros.
     */
    public int[] bucketCharsModulo7(String value) {
        int s = this.seed;
        int t = 0x28B971CF ^ Integer.reverseBytes(s);
        int i = 0;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[7];
        while (i < len) {
            char ch = text.charAt(i);
            int sum = t + ch;
            int current = this.seed;
            // sum is shifted left by seed's low five bits; with the default seed that count is
            // 875699 & 31 = 19.
            int shifted = sum << (current & 31);
            int m = sum - (current * shifted + (shifted + ch));
            t = (s << (sum & 31)) + sum * 573 + Integer.rotateLeft(shifted, m & 31);
            // m - t & 3 parses as (m - t) & 3; cases 1 to 3 each adjust m or t and then set s to
            // shifted.
            switch (m - t & 3) {
                case 0:
                    s = t + shifted ^ shifted;
                    break;
                case 1:
                    m += t;
                    s = shifted;
                    break;
                case 2:
                    t += (ch + m) * 611;
                    s = shifted;
                    break;
                case 3:
                    t -= m + m + (shifted >> (this.seed & 31));
                    s = shifted;
                    break;
                default:
                    s = Integer.reverseBytes(m) ^ t;
                    break;
            }
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            int mod = ((Integer.rotateLeft(m, 11) + t ^ s) & 0x7FFFFFFF) % 7;
            counts[mod] += (t & 3) + 1;
            i++;
        }
        return counts;
    }

    /**
     * Scales each of the first 32 values by ((m & 0x7F) + 1) / (|q| + 1). The state s, z and q
     * never reads the array, so the factor at each position depends only on seed and the index.
     * out[i] is arr[i] times a positive factor, so zeros stay zero and signs are kept.
     */
    public double[] normalizeDoubles(double[] arr) {
        int s = this.seed;
        int q = Integer.reverseBytes(s) ^ 0x28B9724C;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            Double.doubleToLongBits(arr[i]);
            int z = q - (s + q) * 321;
            int j = 1;
            // j starts at 1, so this block runs once per element.
            while (j-- > 0) {
                z ^= (s + s) * 139 ^ z >>> (this.seed & 31);
                s += (0x28B9724C | z) ^ 0x4c;
            }
            s = s - (((0x28B9724C | s) ^ 0x244) - (Integer.highestOneBit(s) ^ z)) + 1300750728;
            // q depends only on z, which was derived from the previous q and s.
            q = z + (z - 683242060);
            out[i] = arr[i] * (((Integer.rotateLeft(683242060, 8) - q ^ s) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of input into pieces while walking them from last to first,
     * so the pieces concatenate to the reversed prefix. For "abc" the visit order is c, b, a, so a
     * result might be ["cb", "a"]. A piece closes whenever the low bit of (rotateLeft(d, 1) + b) ^
     * s is 0. A leftover piece is added at the end, and no piece is empty.
     */
    public List<String> chunkStringReversed(String input) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int d = 683241280;
        int b = bitCount ^ 0x28B96F40;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int j = 3;
            int shift;
            // The do-while runs three times (j = 3, 2, 1). Each pass folds the character into d
            // and rotates b by d's low bits into s.
            do {
                d ^= s + b ^ (d + ch) * 703;
                shift = d & 31;
                s = Integer.rotateRight(b, shift);
            } while (--j > 0);
            int t = b - ((d + s) * 825 ^ (this.seed + b) * 819);
            b = (Integer.rotateLeft(s, shift) - (t + this.seed) + d) * 321 + (d << shift);
            s -= b >>> (ch & 31);
            tmp.append(ch);
            if ((1 & (Integer.rotateLeft(d, 1) + b ^ s)) == 0) {
                out.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0) {
            out.add(tmp.toString());
        }
        return out;
    }

    /**
     * XORs each of the first 32 bytes with a value built from g, key and h. Each input byte's low
     * five bits set a rotation that feeds g, and g carries into the next element. Later output
     * bytes therefore depend on earlier input bytes as well as on mask and seed. A null array
     * gives an empty result.
     */
    public byte[] transformBytesAlt(byte[] input, int mask) {
        int key = mask ^ seed;
        int reversed = Integer.reverseBytes(key);
        int g = 683242086;
        int h = reversed ^ 0x28B97266;
        int e = (input == null ? 0 : Math.min(input.length, 32));
        byte[] res = new byte[e];
        for (int i = 0; i < e; i++) {
            byte b = input[i];
            int t = g - (seed ^ key ^ (Integer.highestOneBit(key) ^ g));
            for (int j = 0; j < 4; j++) {
                // Four rounds add seed * h to key and a shifted h to t, while h stays fixed.
                key += seed * h;
                t += h << (t & 31);
            }
            int[] parts = new int[2];
            parts[0] = (h + h) * 919;
            int shift = b & 31;
            parts[1] = Integer.rotateRight(t, shift);
            for (int j = 0; j < 2; j++) {
                h -= (parts[j] | t) ^ t & 0x2c8 ^ key - key;
            }
            Integer.rotateRight(h, key & 31);
            // t & 0xf8 ^ (t | t) is t with bits 3 to 7 cleared, so the h adjusted in the loop
            // above is replaced.
            h = t & 0xf8 ^ (t | t);
            key = (t | h) ^ t & 0x2d2;
            g = t + Integer.rotateLeft(t, shift);
            res[i] = (byte) (Integer.rotateLeft(g, 4) ^ key ^ h);
        }
        return res;
    }

    /**
     * Scales each of the first 32 values by ((m & 0x7F) + 1) / (|state| + 1). acc, state and
     * seedAcc never read the array, so the factor at each index depends only on seed and position.
     * Outputs keep their input's sign, and zero stays zero.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int seedAcc = this.seed;
        int mix = Integer.bitCount(seedAcc);
        int acc = 683241576;
        int state = mix ^ 0x28B97068;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            Double.doubleToLongBits(values[i]);
            int[] parts = new int[4];
            int t = acc ^ this.seed ^ Integer.rotateRight(seedAcc, seedAcc & 31);
            state = Integer.lowestOneBit(state) ^ seedAcc;
            acc = t ^ state + t;
            // seedAcc - seedAcc is 0, so the first of the four rounds below adds acc + seedAcc *
            // state with nothing subtracted.
            parts[0] = seedAcc - seedAcc;
            parts[1] = state - this.seed;
            parts[2] = (acc | state) ^ acc & 0x3d8;
            parts[3] = Integer.lowestOneBit(state) ^ seedAcc;
            for (int z = 0; z < 4; z++) {
                seedAcc += acc - parts[z] + seedAcc * state;
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ seedAcc ^ state) & 0x7F) + 1.0) / (Math.abs((double) state) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Walks the first 32 items in order and appends item ^ latch to one of eight buckets chosen
     * from acc, token and latch. Buckets appear in order of first use, and each list keeps
     * visiting order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket8(int[] items) {
        int token = this.seed;
        int mix = Integer.bitCount(token);
        int acc = 683241526;
        int latch = mix ^ 0x28B97036;
        int size = (items == null ? 0 : Math.min(items.length, 32));
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int item = items[i];
            int j = 4;
            // Passes run with j = 3, 2, 1, 0. Each adds latch ^ bitCount(token) to acc and then
            // sets latch to token * j, so acc sees the incoming latch first and then token * 3,
            // token * 2 and token * 1.
            while (j-- > 0) {
                acc = (acc + (latch ^ Integer.bitCount(token)));
                latch = (token * j);
            }
            Integer.rotateLeft(acc, acc & 31);
            latch = (acc * item + ((token | acc) ^ token & 0x255));
            token = (token + (Integer.rotateRight(token, item & 31) ^ (latch - latch)));
            acc = (acc - (acc + token));
            int k = 3;
            while (k-- > 0) {
                // Each of the three passes resets latch to token + token, so only acc accumulates
                // across them.
                latch = (token + token);
                acc = (acc - ((this.seed | acc) ^ acc & 0x268));
            }
            // The sign bit is cleared before % 8, giving buckets 0..7.
            int bucket = (((Integer.rotateLeft(acc, 13) ^ token) ^ latch) & 0x7FFFFFFF) % 8;
            int payload = item ^ latch;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(payload);
        }
        return result;
    }

    /**
     * Walks the first 32 items in order, updates anchor, latch and token, and appends item ^ latch
     * to one of six buckets. Bucket lists keep visiting order and appear in the map in order of
     * first use.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket6(int[] items) {
        int token = this.seed;
        int reversed = Integer.reverse(token);
        int anchor = 683241968;
        int latch = reversed ^ 0x28B971F0;
        int size = (items == null ? 0 : Math.min(items.length, 32));
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int item = items[i];
            anchor += token + anchor;
            int k = 3;
            while (k-- > 0) {
                // seed * token == token holds exactly when (seed - 1) * token wraps to 0, for
                // instance when token is 0 or seed is 1.
                if (this.seed * token != token) {
                    anchor = latch - item;
                } else {
                    latch += latch + anchor;
                }
            }
            // token - token ^ anchor + latch parses as 0 ^ (anchor + latch), so t is latch ^
            // (anchor + latch).
            int t = latch ^ (token - token ^ anchor + latch);
            for (int j = 0; j < 4; j++) {
                // The old token cancels out: this is (anchor + item - seed) ^
                // ((reverseBytes(anchor) ^ t) + (t - seed)), and none of those operands change
                // between passes.
                token = token - (this.seed + token - (anchor + item)) ^ (Integer.reverseBytes(anchor) ^ t) + (t - this.seed);
            }
            latch = t - (Integer.highestOneBit(this.seed) ^ anchor);
            // Clearing the sign bit before % 6 keeps buckets in 0..5.
            int bucket = (((Integer.rotateLeft(anchor, 29) ^ token) ^ latch) & 0x7FFFFFFF) % 6;
            int payload = item ^ latch;
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                result.put(bucket, list);
            }
            list.add(payload);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows, and up to 16 entries of each row, into t and mix; null rows are
     * skipped, and rows may differ in length. The result's high 32 bits are (rotateLeft(683242052,
     * 19) - mix) ^ t. Its low 32 bits are 683242052 & 0xFFFFFFFF, the same for every input.
     */
    public long hashIntMatrix(int[][] matrix) {
        int t = this.seed;
        int mix = Integer.bitCount(t) ^ 0x28B97244;
        int dim = (matrix == null ? 0 : Math.min(matrix.length, 16));
        for (int i = 0; i < dim; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int sub = Math.min(row.length, 16);
            for (int j = 0; j < sub; j++) {
                int val = matrix[i][j];
                // Each entry is combined with the current t and mix, so the same value contributes
                // differently depending on where it sits in the matrix.
                int u = (t ^ val ^ (mix + t) * 973) + (this.seed + 683242052) * 943;
                t = u - ((Integer.bitCount(u) ^ 0x28B97244) - (Integer.bitCount(this.seed) ^ u));
                // (mix - t) & 3 picks one update; only case 2 changes mix.
                switch ((mix - t) & 3) {
                    case 0:
                        t ^= t - t + mix * 683242052;
                        break;
                    case 1:
                        t *= 683242052;
                        break;
                    case 2:
                        mix += (0x28B97244 ^ t) + (t >> (t & 31));
                        break;
                    default:
                        t = (t + Integer.rotateRight(t, t & 31));
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(683242052, 19) - mix ^ t) << 32 ^ 683242052 & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 32 items from last to first and appends item ^ lane to one of seven buckets.
     * lane is rebuilt from x0, rotated, key and the item's low five bits, so each stored value is
     * masked by state that already includes that item.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket7(int[] items) {
        int key = this.seed;
        int lane = 0x28B970F1 ^ Integer.reverse(key);
        int size = (items == null ? 0 : Math.min(items.length, 32));
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            int item = items[size - 1 - i];
            int rotated = Integer.rotateLeft(lane, lane & 31);
            int x0 = lane + (lane - rotated);
            switch ((Integer.reverse(x0) ^ rotated) & 3) {
                case 0:
                    rotated -= rotated ^ key;
                    break;
                case 1:
                    key = (key + key) * 725;
                    break;
                case 2:
                    rotated ^= rotated - this.seed;
                    break;
                case 3:
                    x0 = (x0 ^ x0) - (Integer.reverse(key) ^ rotated);
                    break;
                default:
                    key += this.seed + x0 ^ x0 + rotated;
                    break;
            }
            // >>> binds tighter than ^, so only key is shifted by the item's low five bits.
            int t = x0 ^ (Integer.bitCount(x0) ^ rotated ^ key >>> (item & 31));
            lane = t ^ Integer.rotateLeft(t, this.seed & 31);
            // ((rotateLeft(rotated, 19) + lane) ^ key), with the sign bit cleared, modulo 7 gives
            // buckets 0..6.
            int bucket = ((Integer.rotateLeft(rotated, 19) + lane ^ key) & 0x7FFFFFFF) % 7;
            int val = item ^ lane;
            List<Integer> bucketList = grouped.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                grouped.put(bucket, bucketList);
            }
            bucketList.add(val);
        }
        return grouped;
    }

    /**
     * Encodes the first 64 characters, in order, into the same number of characters from ' ' to
     * '_'. Each output char is ((rotateLeft(place, 16) - mix) ^ s) masked to six bits, plus 0x20.
     * place, mix and s carry from character to character, so the same character can encode
     * differently at different positions. Null gives an empty string.
     */
    public String encodeString(String value) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int place = 683241396;
        int mix = bitCount ^ 0x28B96FB4;
        String src = value == null ? "" : value;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        int idx = 0;
        while (idx < len) {
            char c = src.charAt(idx);
            int t = s + (Integer.bitCount(mix) ^ mix);
            // (place + t) * 263 wraps on overflow, so large values can fall into the else branch.
            if ((place + t) * 263 >= 15) {
                mix -= mix >>> (mix & 31);
                place = t >> (place & 31) ^ place;
            } else {
                place -= place - c ^ place * c;
            }
            int m2 = place ^ c;
            int loops = 3;
            // Runs three times, with loops = 3, 2, 1 as the threshold for place ^ m2.
            do {
                if ((place ^ m2) <= loops) {
                    mix += this.seed ^ place;
                } else {
                    mix ^= this.seed + mix;
                }
            } while (--loops > 0);
            mix ^= c + m2;
            s = m2 ^ (Integer.highestOneBit(place) ^ mix) - m2;
            sb.append((char) (((Integer.rotateLeft(place, 16) - mix ^ s) & 0x3F) + 0x20));
            idx++;
        }
        return sb.toString();
    }

    /**
     * Copies each entry of map into a new LinkedHashMap under prefix + key + a hex tag, keeping
     * the input map's iteration order. Keys and values pass through String.valueOf, so a null key
     * or value is stored as "null". A null map gives an empty map, and a null prefix is treated as
     * empty. If two tagged keys coincide, the later entry's value replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 683241389;
        int y = bitCount ^ 0x28B96FAD;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // parts is rebuilt for each entry from the current x, y and s, so each entry's tag
            // depends on all the entries before it.
            int[] parts = {this.seed ^ x, Integer.bitCount(y) ^ s, Integer.rotateLeft(y, s & 31), s + s};
            for (int j = 0; j < 4; j++) {
                x ^= parts[j] + y;
            }
            x += (this.seed | x) ^ x & 9;
            int k = 2;
            while (k-- > 0) {
                // y * s == s holds when s is 0, when y is 1, or whenever (y - 1) * s wraps to 0.
                // This branch mixes the full key hash into s; otherwise the hash enters only
                // through the rotation below.
                if (y * s == s) {
                    s += (Integer.bitCount(x) ^ y) + ((s | hash) ^ s & 0x33d);
                } else {
                    x ^= this.seed;
                }
            }
            y >>>= s & 31;
            int t = Integer.bitCount(this.seed) ^ s;
            s ^= Integer.rotateRight(s, hash & 31) ^ t;
            // Integer.toHexString prints the full 32-bit tag in lowercase without leading zeros,
            // from one to eight digits; a tag of 255 appends "ff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 28) - y ^ s),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters from last to first, one output char between ' ' and '_' per
     * input char, taken from ((rotateLeft(x, 24) + y) ^ s) masked to six bits. s is never
     * reassigned inside the loop, so it stays equal to seed throughout.
     */
    public String encodeStringReversed(String value) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int x = 683241357;
        int y = bitCount ^ 0x28B96F8D;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = x - (Integer.reverse(s) ^ y);
            int high = Integer.highestOneBit(s) ^ t;
            int either = s | y;
            int u = t ^ (high ^ (s & 0x33b ^ either)) ^ ((y | c) ^ y & 0x364) - (c + y) * 119;
            int v = u + (s + y + ((u | y) ^ u & 0x209));
            x = v * v ^ (y & 0x39e ^ either);
            for (int j = 0; j < 2; j++) {
                // (s + y) * 237 <= j wraps, and j is 0 and then 1; when the test fails, x becomes
                // y - y, which is 0.
                if ((s + y) * 237 <= j) {
                    y -= Integer.rotateLeft(s, x & 31);
                } else {
                    x = y - y;
                }
            }
            sb.append((char) (((Integer.rotateLeft(x, 24) + y ^ s) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Returns up to 32 ints, each rotateLeft(x, 6) ^ s ^ y after the input value has been folded
     * into the running x, y and s state.
     */
    public int[] mixIntArray(int[] src) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int x = 683241670;
        int y = reversed ^ 0x28B970C6;
        int size = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            int doubled = y + y;
            int t = s + doubled;
            s = t & 0x169 ^ (t | y);
            int k = 2;
            // k is 1 in the first pass and 0 in the second, so the else branch adds s >> 1 and
            // then s >> 0, the latter doubling s.
            while (k-- > 0) {
                if (s + s <= x) {
                    x -= s * v ^ Integer.rotateLeft(y, this.seed & 31);
                } else {
                    s += s >> (k & 31);
                }
            }
            switch (doubled & 3) {
                case 0:
                    x += v ^ x ^ ((s | s) ^ s & 0x117);
                    break;
                case 1:
                    y += x << (s & 31);
                    break;
                default:
                    s += v ^ s;
                    break;
            }
            // Parsed as y ^ (seed + s - (s + y) * 81), with the multiply wrapping.
            y ^= this.seed + s - (s + y) * 81;
            out[i] = Integer.rotateLeft(x, 6) ^ s ^ y;
        }
        return out;
    }

    /**
     * Hashes the first 32 longs, from last to first, into x, y and s. It returns a long whose high
     * half is (rotateLeft(x, 12) + y) ^ s and whose low half is x. A null or empty array returns a
     * value built only from the starting state.
     */
    public long hashLongs(long[] values) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int x = 683241827;
        int y = reversed ^ 0x28B97163;
        int size = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < size; i++) {
            long val = values[size - 1 - i];
            // val ^ val >>> 32 folds both halves into an int, the same value Long.hashCode gives.
            int folded = (int) (val ^ val >>> 32);
            int product = this.seed * x;
            int shift = folded & 31;
            int t = x ^ product - Integer.rotateRight(y, shift);
            for (int j = 0; j < 4; j++) {
                if (t - s > 5) {
                    y ^= ((this.seed | y) ^ y & 0x2a1) - (y ^ s);
                } else {
                    s += s - s + ((y | t) ^ y & 0xd3);
                }
            }
            if (t - y == y) {
                x = t - (y - s) - y * this.seed;
            } else {
                x = t + Integer.rotateLeft(t, shift);
            }
            // zero is always 0, so s ^= folded and the rotation count reduces to (folded * 25) &
            // 31.
            int zero = s ^ s;
            s ^= zero ^ folded;
            y = (folded + s) * 713 - Integer.rotateRight(s, (zero ^ (zero + folded) * 25) & 31);
        }
        return (long) (Integer.rotateLeft(x, 12) + y ^ s) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Runs a mixer over the first 32 values and returns the last index whose derived value,
     * (rotateLeft(y, 28) - z) ^ x, equals target. It returns -1 when none matches or values is
     * null. The comparison uses the derived value rather than values[i], and target also seeds x,
     * so a match depends on both.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = this.seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 683241565;
        int z = bitCount ^ 0x28B9705D;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int v = values[i];
            int s = this.seed;
            z = z + y * y - (y + v) ^ (Integer.rotateLeft(y, s & 31) ^ x << (s & 31));
            int k = 4;
            while (k-- > 0) {
                int current = this.seed;
                x -= x + current + ((current | z) ^ z & 0x3d);
                y = z ^ k;
            }
            x >>>= v & 31;
            for (int j = 0; j < 3; j++) {
                int sum = z + y;
                z = sum + sum ^ x + j + (Integer.reverseBytes(j) ^ y);
            }
            if ((Integer.rotateLeft(y, 28) - z ^ x) == target) {
                // found is overwritten on every match, so later matches win over earlier ones.
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives one mixed int per input (first 32) from the running x, y and s state. It returns
     * those derived ints sorted ascending, or descending when the flag is set, rather than the
     * inputs themselves.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int x = 683241251;
        int y = reversed ^ 0x28B96F23;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int self = x | x;
            int t = s ^ (x & 0x9a ^ self);
            int u = t + ((x ^ y) + Integer.rotateRight(t, v & 31));
            int w = u ^ (x & 0x17a ^ self ^ ((x | u) ^ x & 0x3a9));
            int rounds = 4;
            int shift;
            // Four passes; w does not change inside the loop, so every pass rotates y by the same
            // shift, and that shift is reused below.
            do {
                shift = w & 31;
                x ^= Integer.rotateLeft(y, shift);
                y ^= (w | w) ^ w & 0x2f7;
            } while (--rounds > 0);
            int current = this.seed;
            x = (x + y) * 321 ^ ((y | current) ^ y & 0x96);
            s = w - (y >> shift);
            switch (x - s & 3) {
                case 0:
                    x ^= Integer.reverseBytes(x) ^ y;
                    break;
                case 1:
                    s -= (y >> (current & 31)) + s * y;
                    break;
                case 2:
                    s ^= (s + x) * 491;
                    break;
                default:
                    y ^= y + x - (s + s);
                    break;
            }
            out[idx] = Integer.rotateLeft(x, 21) ^ s ^ y;
        }

        // simple selection sort on the mixed result
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters from last to first into one char each between ' ' and '_'.
     * x, y and s carry across characters. Null gives an empty string.
     */
    public String encodeStringBackward(String value) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int x = 683242000;
        int y = reversed ^ 0x28B97210;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = x - Integer.rotateRight(s, c & 31) ^ y ^ (Integer.lowestOneBit(s) ^ y);
            // Three passes fold c into y, then lower s by y with the bits of 0x98 cleared.
            for (int j = 0; j < 3; j++) {
                y ^= Integer.rotateLeft(s, y & 31) - (y ^ c);
                s -= (y | y) ^ y & 0x98;
            }
            int u = y ^ (y + s) * 523;
            x = t ^ Integer.highestOneBit(u);
            y = (u + s) * 79 ^ ((c | x) ^ x & 0x1d9);
            sb.append((char) (((Integer.rotateLeft(x, 27) - y ^ s) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters of input, in order, into pieces whose concatenation is that
     * prefix. A piece closes when bits 0 and 2 of rotateLeft(y, 24) ^ src ^ x are both zero, since
     * the mask 5 is binary 101. A leftover piece is appended, and pieces are never empty.
     */
    public List<String> chunkStringByMask(String input) {
        int src = this.seed;
        int x = 0x28B97187 ^ Integer.reverseBytes(src);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // src stays equal to seed, so y starts each character at the same value and x alone
            // carries the running state.
            int y = src * src * this.seed + (Integer.bitCount(src) ^ src);
            x = (y ^ x) + x * y;
            for (int j = 0; j < 4; j++) {
                y = (x | src) ^ x & 0x1a;
                x -= Integer.bitCount(y) ^ x ^ (x ^ x);
            }
            tmp.append(c);
            if (((Integer.rotateLeft(y, 24) ^ src ^ x) & 5) == 0) {
                result.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        if (tmp.length() > 0) {
            result.add(tmp.toString());
        }
        return result;
    }

    /**
     * Folds the first 32 longs, from last to first, into local, acc and ctr. It returns a long
     * whose high half is (rotateLeft(acc, 28) + ctr) ^ local and whose low half is acc.
     */
    public long hashLongArray(long[] values) {
        int local = this.seed;
        int mix = Integer.bitCount(local);
        int acc = 683242017;
        int ctr = mix ^ 0x28B97221;
        int span = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < span; i++) {
            long val = values[span - 1 - i];
            int low = (int) (val ^ (val >>> 32));
            Integer.rotateLeft(local, this.seed & 31);
            Integer.highestOneBit(low);
            // local accumulates the XOR of every folded value, so its final value does not depend
            // on element order, while acc and ctr do.
            local ^= low;
            Integer.reverse(local);
            int m = 0;
            while (m < 4) {
                m++;
            }
            int k = 4;
            while (k-- > 0) {
                Integer.rotateRight(local, ctr & 31);
            }
            acc = (ctr + local) * 569;
            int zero = ctr ^ ctr;
            // zero is 0 and 0 >>> n is 0, so ctr becomes -(local + acc).
            ctr = zero - ((zero >>> (this.seed & 31)) + (local + acc));
        }
        return (long) (Integer.rotateLeft(acc, 28) + ctr ^ local) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that concatenate to the
     * reversed prefix. A piece closes when the low bit of rotateLeft(slot, 19) ^ key ^ mask is 0.
     * A leftover piece is appended.
     */
    public List<String> chunkStringByBits(String value) {
        int key = this.seed;
        int mask = Integer.bitCount(key) ^ 0x28B97024;
        int slot = 683241508;
        String safe = value == null ? "" : value;
        int size = Math.min(safe.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(size - 1 - i);
            // (slot ^ mask) & 3 selects the update; case 3 leaves slot and mask as they are.
            switch ((slot ^ mask) & 3) {
                case 0:
                    slot += (mask | ch) ^ mask & 0x314;
                    break;
                case 1:
                    slot = (mask ^ Integer.reverseBytes(mask));
                    break;
                case 2:
                    Integer.rotateRight(mask, this.seed & 31);
                    Integer.rotateLeft(key, mask & 31);
                    break;
                case 3:
                    break;
                default:
                    slot = (slot * slot);
                    break;
            }
            int c = Integer.rotateLeft(slot, this.seed & 31);
            // flipped is slot with its lowest bit inverted, and its low five bits set how far slot
            // is shifted.
            int flipped = slot ^ 1;
            mask = flipped ^ (slot << (flipped & 31)) - ((c | slot) ^ c & 0x231);
            slot = (slot ^ (Integer.lowestOneBit(slot) ^ c));
            key = c - (this.seed + mask);
            piece.append(ch);
            if (((Integer.rotateLeft(slot, 19) ^ key ^ mask) & 1) == 0) {
                list.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) {
            list.add(piece.toString());
        }
        return list;
    }

    /**
     * Mixes a ^ b ^ seed through two rounds with ctr and derives x and y from the result. It
     * returns the GCD of |a| + (x & 0xff) + 1 and |b| + (y & 0xff) + 1, XORed with x ^
     * rotateLeft(y, 3) ^ ctr. The +1 keeps both operands at least 1, and widening before Math.abs
     * keeps Integer.MIN_VALUE positive.
     */
    public long mixLongPairAlt(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int ctr = Integer.bitCount(mix) ^ 0x28B97244 ^ ((mix + a) * 813 ^ Integer.rotateLeft(683242052, 4));
        int iter = 2;
        while (iter-- > 0) {
            // ctr stays fixed during the two rounds; only t and mix change.
            int t = mix - (683242052 - this.seed);
            mix = t - ((Integer.reverse(ctr) ^ ctr) - Integer.rotateLeft(t, t & 31));
        }
        int s = this.seed;
        int x = mix ^ (mix + s) * 743 - (s + 683242052);
        int y = 683242052 - (ctr - x);
        long ea = Math.abs((long) a) + (x & 0xff) + 1L;
        long eb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclidean GCD of the two adjusted values
        while (eb != 0) {
            long tmp = ea % eb;
            ea = eb;
            eb = tmp;
        }
        return ea ^ (x ^ Integer.rotateLeft(y, 3) ^ ctr);
    }

    /**
     * Folds the first 32 longs, from last to first, into acc, wave and fold. It returns a long
     * with high half rotateLeft(wave, 5) ^ acc ^ fold and low half wave.
     */
    public long hashLongsAlt(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int wave = 683241706;
        int fold = reversed ^ 0x28B970EA;
        int size = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < size; i++) {
            long val = values[size - 1 - i];
            // The folded value is used only as the shift count low & 31 in the first branch below.
            int low = (int) (val ^ (val >>> 32));
            acc = acc - (wave - acc) - ((fold | wave) ^ fold & 0x3e4);
            int t;
            if ((wave + wave) * 45 > wave) {
                int u = wave + acc * wave;
                t = u - (u >> (low & 31) ^ ((this.seed | fold) ^ fold & 0x389));
            } else {
                t = wave + (fold + wave ^ fold - this.seed);
            }
            wave = t ^ acc >>> (acc & 31);
            fold -= Integer.rotateLeft(wave, this.seed & 31) + ((wave | wave) ^ wave & 0x2f1);
        }
        return (long) (Integer.rotateLeft(wave, 5) ^ acc ^ fold) << 32 ^ wave & 0xFFFFFFFFL;
    }

    /**
     * Mixes a ^ b ^ seed with h through three rounds. It returns the GCD of |a| + (x & 0xff) + 1
     * and |b| + 56, XORed with x ^ (rotateLeft(683241527, 9) - y).
     */
    public long mixLongsWithConstant(int a, int b) {
        int mix = a ^ b ^ seed;
        Integer.reverse(mix);
        int h = (seed | mix) ^ mix & 0x161;
        Integer.highestOneBit(683241527);
        Integer.rotateRight(683241527, mix & 31);
        int idx = 0;
        while (idx < 3) {
            // Each round adds h and subtracts mix rotated left by 23, while h stays fixed.
            mix = h + mix - Integer.rotateLeft(mix, 23);
            idx++;
        }
        int x = mix + ((h + mix) * 207 + (0x28B97037 ^ a)) + (h + 683241527);
        int y = 683241527 - x + Integer.rotateRight(683241527, a & 31);
        long ea = Math.abs((long) a) + (x & 0xff) + 1L;
        // The second operand gets a fixed offset of 56 instead of a mixed one. Example: if x &
        // 0xff is 0, a = 4 and b = 0 give ea = 5 and eb = 56, whose GCD is 1.
        long eb = Math.abs((long) b) + 55 + 1L;
        // Euclidean GCD of the two adjusted values
        while (eb != 0) {
            long tmp = ea % eb;
            ea = eb;
            eb = tmp;
        }
        return ea ^ (x ^ Integer.rotateLeft(683241527, 9) - y);
    }

    /**
     * Returns up to 32 running totals. running starts at 0 and each step subtracts a 64-bit value
     * built from acc, mix and s, so out[i] is the total after i + 1 steps; long arithmetic wraps
     * on overflow. s is never reassigned here, so it stays equal to seed.
     */
    public long[] accumulateLongs(int[] arr) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int acc = 683242043;
        int mix = reversed ^ 0x28B9723B;
        int size = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[size];
        long running = 0L;
        int i = 0;
        while (i < size) {
            int val = arr[i];
            int j = 3;
            // Three passes with j = 3, 2, 1; the first branch is taken unless acc + j lands
            // exactly on mix.
            do {
                if (acc + j != mix) {
                    acc ^= (Integer.lowestOneBit(s) ^ mix) + acc * mix;
                } else {
                    acc += Integer.reverseBytes(mix) ^ s;
                }
            } while (--j > 0);
            int t = acc + Integer.rotateLeft(s, s & 31);
            mix = s - mix + (s ^ mix);
            acc = mix >> (t & 31) ^ ((mix | s) ^ mix & 0x38e);
            // Precedence makes the subtrahend ((long) ((rotateLeft(acc, 31) - mix) ^ s) << 32) ^
            // (acc & 0xFFFFFFFFL): the high half comes from the mixed term and the low half is
            // acc.
            running -= (long) (Integer.rotateLeft(acc, 31) - mix ^ s) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = running;
            i++;
        }
        return out;
    }

    /**
     * Turns each of the first 32 inputs into a mixed int from secret and t, then selection-sorts
     * those mixed ints. reverseKey is computed once from seed's bit count and never changes.
     */
    public int[] sortIntsOrderedAlt(int[] input, boolean descending) {
        int t = this.seed;
        int bitCount = Integer.bitCount(t);
        int secret = 683242032;
        int reverseKey = bitCount ^ 0x28B97230;
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int val = input[i];
            int current = this.seed;
            secret ^= ((t | current) ^ t & 0x119) - (secret ^ val);
            int u = t ^ (current + secret) * 879;
            for (int q = 0; q < 4; q++) {
                if (reverseKey - secret > 13) {
                    secret -= u * u;
                } else {
                    secret ^= u - this.seed;
                }
            }
            t = u ^ reverseKey - u - ((u | u) ^ u & 0xd6);
            // t * t wraps, so a large |t| can square to a negative number and still compare below
            // val.
            if (t * t < val) {
                secret = (secret ^ (t ^ secret ^ secret - t)) * reverseKey;
            } else {
                t += t - this.seed;
            }
            result[i] = Integer.rotateLeft(secret, 12) - reverseKey ^ t;
        }
        // simple selection sort on the mixed result
        for (int i = 0; i < limit; i++) {
            // k only names the starting index; the inner scan begins at i + 1.
            int k = i, best = i;
            for (int j = k + 1; j < limit; j++) {
                if (descending ? (result[j] > result[best]) : (result[j] < result[best])) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Groups the first 32 numbers, visited from last to first, into three buckets holding value ^
     * mix. The TreeMap returns buckets in ascending key order 0, 1, 2, whichever fills first, and
     * each list keeps visiting order. Only buckets that received a value are present.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMap(int[] nums) {
        int t = this.seed;
        int reversed = Integer.reverse(t);
        int acc = 683241745;
        int mix = reversed ^ 0x28B97111;
        int size = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < size; i++) {
            int value = nums[size - 1 - i];
            acc = (Integer.rotateLeft(t, (value) & 31) - (acc * mix));
            int next;
            // (t | acc) ^ t & 0x17c is below 1 when t or acc is negative, since the mask has no
            // sign bit, or when the whole value is 0.
            if ((((t | acc) ^ t & 0x17c) < 1)) {
                int current = this.seed;
                next = mix ^ t << (current & 31);
                t ^= current + acc - (t + acc) * 111;
            } else {
                next = mix - ((acc | mix) ^ acc & 0x11c);
            }
            mix = next + ((Integer.bitCount(t) ^ t) + (next << (this.seed & 31)));
            int c = 4;
            // Four passes with c = 4, 3, 2, 1 as the threshold for the wrapping product t * mix.
            do {
                if ((t * mix <= c)) {
                    mix -= (mix | mix) ^ mix & 0x333;
                } else {
                    mix = (mix >>> (t & 31));
                }
            } while (--c > 0);
            t += acc + mix;
            // Clearing the sign bit before % 3 yields buckets 0..2.
            int bucket = ((Integer.rotateLeft(acc, 5) - mix ^ t) & 0x7FFFFFFF) % 3;
            int add = (value ^ mix);
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(add);
        }
        return map;
    }

    /**
     * Mixes num with seed through byte reversal, an arithmetic shift and a multiply. num enters
     * both directly and through t = seed ^ num.
     */
    public int mixIntOnce(int num) {
        int t = seed ^ num;
        int k = Integer.reverseBytes(t) ^ 0x28B97040;
        // An arithmetic shift, so j keeps t's sign; with the default seed the count is 875699 & 31
        // = 19.
        int j = t >> (seed & 31);
        int x = Integer.reverseBytes(num) ^ k;
        // x - x is 0, so y is (x + 683241536) * 541 with wrapping; y ^ y in the return is 0 as
        // well.
        int y = (x + 683241536) * 541 - (x - x);
        int z = 683241536 + (y - seed + (y + j));
        return Integer.rotateLeft((z * j ^ z) - (y ^ y), 14) ^ j ^ y;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from 0 to
     * 1f, in a LinkedHashMap that keeps first-appearance order. The tag comes from word, ghost,
     * bias and mask, which never read the strings, so it depends only on seed and the item's
     * position. Null items count as the empty string.
     */
    public Map<String, Integer> countStringsTrimmed(String[] strs) {
        int word = this.seed;
        int reversed = Integer.reverseBytes(word);
        int mask = 683242051;
        int ghost = reversed ^ 0x28B97243;
        int size = (strs == null ? 0 : Math.min(strs.length, 32));
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String key = strs[i];
            if (key != null) {
                key.hashCode();
            }
            ghost -= word - mask - (ghost + word) * 143;
            int bias = word >>> (this.seed & 31);
            int rounds = 3;
            // Three passes; each replaces bias with (bias + seed) * 189 and lowers word by its bit
            // count XORed with itself.
            do {
                bias = (bias + this.seed) * 189;
                word -= Integer.bitCount(word) ^ word;
            } while (--rounds > 0);
            int t = bias - (ghost >>> (this.seed & 31));
            mask = t ^ t * word;
            String norm = key == null ? "" : key.trim();
            // & 31 keeps the tag in 0..31, so toHexString appends "0" to "1f"; "x " with a tag of
            // 5 becomes "x5".
            String tag = norm + Integer.toHexString((Integer.rotateLeft(mask, 19) ^ word ^ ghost) & 31);
            Integer freq = map.get(tag);
            map.put(tag, freq == null ? 1 : freq + 1);
        }
        return map;
    }

    /**
     * Returns up to 32 ints, each rotateLeft(r1, 6) - r ^ k after the input's byte-reversed value
     * has been mixed into r, r1 and k. All three carry over to the next element.
     */
    public int[] mixIntArrayAlt(int[] src) {
        int k = this.seed;
        int reversed = Integer.reverseBytes(k);
        int r1 = 683241229;
        int r = reversed ^ 0x28B96F0D;
        int size = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = src[i];
            int t = k + (Integer.lowestOneBit(r1) ^ r1);
            int u = r ^ Integer.reverseBytes(v);
            int current = this.seed;
            r = u + r1 * current;
            Integer.rotateLeft(r1, current & 31);
            // t is replaced by (t & 0x71) ^ (t | r) on each pass, while r stays fixed.
            for (int j = 0; j < 3; j++) {
                t = t & 0x71 ^ (t | r);
            }
            r1 += (v ^ r) - (r + r) * 587;
            for (int j = 0; j < 4; j++) {
                // j runs from 0 to 3 and enters both the test and the else branch, so each pass
                // can take a different branch.
                if (((r | j) ^ r & 0x109) > t) {
                    t ^= (r1 ^ r) + (t ^ r1);
                } else {
                    r ^= (r1 + j) * 105;
                }
            }
            k = t + (r1 + t) * 427;
            out[i] = Integer.rotateLeft(r1, 6) - r ^ k;
        }
        return out;
    }

    /**
     * Produces up to 64 longs, with len clamped to 0..64, so a negative len gives an empty list.
     * Each long's high half is rotateLeft(683241562, 31) ^ x ^ m. Its low half is 683241562 &
     * 0xFFFFFFFF for every element.
     */
    public List<Long> generateLongsAlt(int len) {
        int x = this.seed ^ len;
        int m = Integer.reverse(x) ^ 0x28B9705A;
        List<Long> result = new ArrayList<>();
        int size = Math.min(64, Math.max(0, len));
        int idx = 0;
        while (idx < size) {
            int t = m ^ ((x | idx) ^ x & 0x140);
            int j = 2;
            while (j-- > 0) {
                // When x is non-negative, t is rebuilt from x and idx and its previous value is
                // dropped.
                if (x >= 0) {
                    t = (0x28B9705A | x) ^ 0x42 ^ (Integer.reverse(idx) ^ 0x28B9705A);
                } else {
                    t += this.seed * 683241562 + ((t | j) ^ t & 0x36e);
                }
            }
            // x * x & 3 parses as (x * x) & 3; the arrow labels mean no case falls through.
            switch (x * x & 3) {
                case 0 -> t -= Integer.bitCount(683241562) ^ 0x28B9705A ^ x << (t & 31);
                case 1 -> x ^= ((0x28B9705A | t) ^ 0x10) - (x - 683241562);
                default -> x += t >>> (t & 31);
            }
            x ^= 683241562 - x ^ Integer.rotateRight(t, idx & 31);
            int u = t + (t >> (this.seed & 31));
            m = u + (u ^ x ^ Integer.rotateRight(683241562, x & 31));
            result.add(Long.valueOf((long) (Integer.rotateLeft(683241562, 31) ^ x ^ m) << 32 ^ 683241562 & 0xFFFFFFFFL));
            idx++;
        }
        return result;
    }

    /**
     * Derives acc, wrap and mix from a ^ b ^ seed. It returns the GCD of |a| + (acc & 0xff) + 1
     * and |b| + (wrap & 0xff) + 1, XORed with rotateLeft(wrap, 6) ^ acc ^ mix. mix is set from
     * base's bit count and is not changed afterwards.
     */
    public long mixLongPairSeeded(int a, int b) {
        int base = a ^ b ^ seed;
        int bitCount = Integer.bitCount(base);
        int wrap = 683241911;
        int mix = bitCount ^ 0x28B971B7;
        int rounds = 3;
        int k = 3;
        // Three passes with k = 3, 2, 1; base is overwritten only if wrap, rotated by seed's low
        // bits, equals k.
        do {
            if (Integer.rotateLeft(wrap, seed & 31) == k) {
                base = (wrap | wrap) ^ wrap & 0x2b8;
            } else {
                wrap -= (wrap | k) ^ wrap & 0xcc;
            }
        } while (--k > 0);
        int t = base - (seed + wrap - Integer.rotateRight(wrap, wrap & 31));
        int u = t + ((Integer.highestOneBit(seed) ^ wrap) + (Integer.bitCount(t) ^ t));
        int acc = seed * wrap - Integer.rotateLeft(wrap, u & 31);
        while (rounds-- > 0) {
            if ((wrap ^ mix) >= 1) {
                acc ^= seed * acc + (Integer.reverse(wrap) ^ mix);
            } else {
                wrap = wrap + mix ^ (mix + acc) * 829;
            }
        }
        // Both operands are at least 1, so the GCD loop never divides by zero; widening to long
        // before Math.abs keeps Integer.MIN_VALUE positive.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (wrap & 0xff) + 1L;
        // Euclidean GCD of the two adjusted values
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (Integer.rotateLeft(wrap, 6) ^ acc ^ mix);
    }

    /**
     * Mixes num ^ seed through three rounds that update step and base, then two conditional rounds
     * on base and u. It returns base ^ rotateLeft(t, 1) ^ (u + ((base << (t & 31)) - (u ^ base))),
     * with + binding before ^.
     */
    public int mixIntSingle(int num) {
        int base = num ^ seed;
        int bitCount = Integer.bitCount(base);
        int step = 683241792;
        int rot = bitCount ^ 0x28B97140;
        int j = 3;
        while (j-- > 0) {
            step = ((seed | base) ^ base & 0x165) - (rot - base);
            // base -= base - rot + rotateLeft(base, base & 31) simplifies to base = rot -
            // rotateLeft(base, base & 31), with wrapping.
            base -= base - rot + Integer.rotateLeft(base, base & 31);
        }
        int t = step + (base ^ rot);
        int u = rot - Integer.rotateRight(t, rot & 31) + (base + t);
        for (int k = 0; k < 2; k++) {
            if ((t ^ k) <= base) {
                base += ((u | base) ^ u & 0x3c3) + (base ^ t);
            } else {
                u += seed + base;
            }
        }
        return base ^ Integer.rotateLeft(t, 1) ^ u + ((base << (t & 31)) - (u ^ base));
    }
}
