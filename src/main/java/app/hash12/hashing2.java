/*
 * Deterministic bit-mixing utilities that turn ints, longs, doubles, strings, arrays and string
 * maps into scrambled ints, longs, strings, bucketed groups, split pieces and sorted or scaled
 * arrays. Each method copies the public state field into local variables, runs a fixed sequence of
 * additions, XORs, shifts, rotations and bit counts over them, and folds each input element into
 * that running local state. No method writes state or any other field, so each result depends only
 * on the arguments, the current state value and, for hashValue, HashMixer2. Array and string
 * inputs are capped at 32 elements or 64 characters, null inputs are treated as empty, and the
 * methods may be called in any order.
 */
package app.hash12;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class hashing2 {

    /**
     * Read by each method as its starting mix value. It is public and not final, so reassigning it
     * changes every later result, while calls themselves never change it.
     */
    public int state = 236307;

    public final long seed;

    public hashing2() {
        this.seed = 301106625L;
    }

    /**
     * Mixes one int with state into a single int. The loop's effects on y and m do not depend on
     * which of its two passes runs, so its result rests on b and state only. The final line parses
     * as ((rotateLeft(input ^ m, 11) - m) ^ h), because subtraction binds tighter than XOR.
     */
    public int mixBits(int input) {
        int x = state ^ input;
        Integer.reverseBytes(x);
        int y = 301106909;
        int t = x | 0x11f286dd;
        int m = 301106909 >> ((x & 0x2de ^ t) - (0x11f286dd ^ input) & 0x1f);
        int b = x ^ (t ^ x & 0x232) + (x - 301106909);
        for (int r = 0; r < 2; r++) {
            y ^= b ^ y;
            m += (state ^ b) - (b - b);
        }
        int h = b + (y * b ^ (state ^ y));
        return Integer.rotateLeft(input ^ m, 11) - m ^ h;
    }

    /**
     * Produces a list of 64-bit values whose length is input clamped to 0..64, so input -5 gives
     * an empty list and input 100 gives 64 entries.
     */
    public List<Long> expandLongs(int input) {
        int x = this.state ^ input;
        int bitCount = Integer.bitCount(x);
        int y = 301107233;
        int t = bitCount ^ 0x11f28821;
        List<Long> result = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, input));

        // v counts down from count-1 to 0, so with count 3 the steps see v = 2, 1, 0 while x, y
        // and t carry the mixing from one step to the next.
        for (int i = 0; i < count; i++) {
            int v = count - 1 - i;
            y -= Integer.reverseBytes(v) ^ y ^ t * v;
            int c = this.state;
            t += t - c + (y >>> (t & 0x1f));
            x -= x >>> (c & 0x1f);
            int low = Integer.lowestOneBit(v) ^ x;
            int rounds = 3;
            // The low two bits of low pick one of four updates: 0 changes y, 1 rotates t, 2
            // multiplies x by v, and 3 shifts t.
            int sel = low & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= (x << (t & 0x1f)) - (t + t) * 635;
                    } else {
                        x ^= v * x;
                    }
                } else {
                    t ^= Integer.rotateRight(t, v & 0x1f) ^ t >> (this.state & 0x1f);
                }
            } else {
                y ^= (y << (y & 0x1f)) - ((v | y) ^ y & 0x5d);
            }
            // Three rounds feed x into y through a rotation, so each entry depends on every
            // earlier step.
            while (rounds-- > 0) {
                x -= t * x + Integer.rotateLeft(x, this.state & 0x1f);
                y -= (y >> (y & 0x1f)) - Integer.rotateLeft(x, t & 0x1f);
            }
            // The high 32 bits come from (rotateLeft(y, 12) - t) ^ x and the low 32 bits from y.
            // Masking y with 0xffffffffL stops a negative y from sign-extending: for y = -1 the
            // low part is 0x00000000FFFFFFFF, which leaves the high half intact.
            result.add((long) (Integer.rotateLeft(y, 12) - t ^ x) << 32 ^ y & 0xffffffffL);
        }
        return result;
    }

    /**
     * Sorts up to 32 values into buckets 0..14 by a mix of state and the running local variables.
     * The LinkedHashMap keeps buckets in the order they are first used, and each list holds v ^ y
     * rather than the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int x = 301106639;
        int y = reverse ^ 0x11f285cf;
        // Null input gives zero iterations and an empty map, and only the first 32 elements are
        // read.
        int start = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < start; i++) {
            int v = values[i];
            int t = x - ((y << (x & 0x1f)) - ((this.state | y) ^ y & 0x204));
            int u = t + ((c ^ t) + y * t);
            // The test compares c with a rotation of itself by its own low five bits. It holds
            // when that rotation is zero or when c's bit pattern repeats at that period, and only
            // then does v reach y and c.
            if (Integer.rotateLeft(c, c & 0x1f) == c) {
                y += Integer.reverseBytes(v) ^ u ^ (y ^ y);
                c ^= Integer.rotateRight(y, u & 0x1f);
            } else {
                u -= c >> (y & 0x1f);
            }
            x = u - (y * u + (u >> (u & 0x1f)));
            // Masking with 0x7fffffff clears the sign bit before % 15, so the bucket is always
            // 0..14 even when the mixed value is negative.
            int bucket = ((Integer.rotateLeft(x, 9) - y ^ c) & 0x7fffffff) % 15;
            // A bucket's list is created on first use, and later values for the same bucket are
            // appended in input order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return map;
    }

    /**
     * Same grouping scheme as groupByBucket15 but with 10 buckets. The TreeMap makes map iteration
     * run in ascending bucket number rather than first-use order.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] values) {
        int c = this.state;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 301106922;
        int y = reverseBytes ^ 0x11f286ea;
        int start = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < start; i++) {
            int v = values[i];
            int t;
            // The branch depends on (y + v) * 727 with int overflow, so large v can wrap negative
            // and take the first branch.
            if ((y + v) * 727 <= x) {
                int base = this.state;
                t = c ^ y - base;
                y += t - base;
            } else {
                t = (c + x) * 767 ^ this.state + x;
            }
            y ^= ((x | x) ^ x & 0x209) - ((this.state | y) ^ y & 0x192);

            Integer.reverse(v);

            for (int j = 0; j < 3; j++) {
                t ^= this.state + t - (x + x) * 199;
            }

            int u = x + (t + t - (x ^ y));
            x = u - ((u << (u & 0x1f)) - (t << (y & 0x1f)));
            c = t ^ ((this.state | t) ^ t & 0x183);

            // The sign bit is cleared before % 10, which gives buckets 0..9.
            int bucket = ((Integer.rotateLeft(x, 14) ^ c ^ y) & 0x7fffffff) % 10;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }

        return map;
    }

    /**
     * Maps each of the first 64 characters of text to one output character. Each output character
     * is ((mixed & 0x3f) + 32), so it always lies in 32..95, the printable ASCII range from space
     * to underscore. The output has the same length as the capped input.
     */
    public String scrambleChars(String text) {
        int c = this.state;
        int bitCount = Integer.bitCount(c);
        int x = 301107395;
        int y = bitCount ^ 0x11f288c3;
        if (text == null) text = "";
        int start = Math.min(text.length(), 0x40);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < start; i++) {
            char ch = text.charAt(i);
            int base = this.state;
            x = (x - ((y + base) * 119 - x * c)) * y + Integer.rotateLeft(y, base & 0x1f);
            int t = y - (c + y - (x >> (y & 0x1f)));
            // (x + x) * 173 & 3 has bit 0 always clear because x + x is even and 173 is odd, so
            // sel is only 0 or 2 here.
            int sel = (x + x) * 173 & 3;
            int r = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += Integer.reverseBytes(c) ^ x;
                    } else {
                        // Only this branch feeds the character ch into c directly, through the
                        // shift amount ch & 0x1f.
                        c = (this.state + x) * 131 ^ x >> (ch & 0x1f);
                    }
                } else {
                    t = Integer.rotateRight(t, ch & 0x1f);
                    int u = (c + c) * 599;
                    t ^= u;
                }
            } else {
                int u = t + t ^ (Integer.highestOneBit(c) ^ x);
                t ^= u;
            }
            y = t + (x - this.state);
            // Two rounds fold c's bit count into y and push y back into c, so c carries from this
            // character into the next.
            while (r-- > 0) {
                y ^= Integer.bitCount(c);
                c += (x >>> (r & 0x1f)) + ((c | y) ^ c & 0x3a2);
            }
            sb.append((char) (((Integer.rotateLeft(x, 6) + y ^ c) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Copies a string map into a new LinkedHashMap in the input's iteration order, with each key
     * rewritten as prefix + key + a hex suffix from the mix. Null in gives an empty map, and a
     * null prefix acts as the empty string.
     */
    public Map<String, String> prefixMapKeysHex(Map<String, String> in, String prefix) {
        int c = this.state;
        int x = Integer.reverseBytes(c) ^ 0x11f285c5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it still gets a prefix and suffix.
            String k = String.valueOf(e.getKey());
            int klen = k.hashCode();

            int r = 1;
            while (r-- > 0) {
                if (Integer.rotateRight(c, c & 0x1f) > 31) {
                    x = x ^ 0x11f285c5 ^ (this.state + c) * 219;
                } else {
                    x ^= x + c;
                }
            }
            int t = (x - ((c | c) ^ c & 0x294) ^ c) - Integer.rotateRight(c, klen & 0x1f);
            int u = c ^ Integer.rotateLeft(301106629, this.state & 0x1f);
            x = t - (((0x11f285c5 | t) ^ 0x84) + Integer.rotateLeft(301106629, 1));
            c = u ^ ((x | u) ^ x & 0x390 ^ (Integer.highestOneBit(u) ^ 0x11f285c5));

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters long.
            String suffix = Integer.toHexString(Integer.rotateLeft(301106629, 6) ^ c ^ x);

            // If two rewritten keys collide, put replaces the earlier value and the key keeps its
            // first insertion position.
            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Three-bucket version of the grouping scheme with TreeMap ordering. Bucket numbers are 0..2,
     * and the lists hold v ^ y.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int x = 301107290;
        int y = reverse ^ 0x11f2885a;
        int start = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < start; i++) {
            int v = values[i];
            x -= (y >>> (c & 0x1f)) + (x + y) * 901;
            int base = this.state;
            int t = c + (x + base + (Integer.bitCount(base) ^ c));
            c = t - (this.state ^ t);
            int r = 4;
            // Four rounds either shift c right by v's low five bits or fold x into y. Which one
            // runs is re-tested each round because both c and y change.
            while (r-- > 0) {
                if ((Integer.reverse(x) ^ c) <= x) {
                    c >>>= v & 0x1f;
                } else {
                    y -= x >>> (y & 0x1f);
                }
            }

            int bucket = ((Integer.rotateLeft(x, 23) ^ c ^ y) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }

        return map;
    }

    /**
     * Builds a 9-slot weighted histogram over the first 64 characters, read from last to first.
     * Each character adds a weight of 1 to 4, (y & 3) + 1, to one slot, so a slot's total is
     * between its hit count and four times that.
     */
    public int[] charHistogram(String text) {
        int c = this.state;
        int bitCount = Integer.bitCount(c);
        int x = 301107003;
        int y = bitCount ^ 0x11f2873b;
        if (text == null) text = "";
        int start = Math.min(text.length(), 0x40);
        int[] buckets = new int[9];

        for (int i = 0; i < start; i++) {
            // Reading start - 1 - i walks the capped prefix backwards. With "abc", ch is 'c', then
            // 'b', then 'a'.
            char ch = text.charAt(start - 1 - i);
            int t = c ^ y - this.state ^ y + x;
            int u = t + (t << (x & 0x1f)) ^ (x ^ ch);
            for (int j = 0; j < 3; j++) {
                if (y - x > u) {
                    y = y + ch - Integer.rotateLeft(y, ch & 0x1f);
                } else {
                    x += (u | x) ^ u & 0x16d;
                }
            }
            c = u + (x - x - Integer.rotateLeft(y, this.state & 0x1f));
            // The slot index is (value & 0x7fffffff) % 9, always 0..8, and it matches the array
            // length of 9.
            buckets[((Integer.rotateLeft(x, 26) - y ^ c) & 0x7fffffff) % 9] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Folds up to 32 longs into one 64-bit result. With null or empty input the loop is skipped
     * and the result comes only from the initial x, y and c.
     */
    public long foldLongs(long[] values) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int x = 301107412;
        int y = reverse ^ 0x11f288d4;
        int start = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < start; i++) {
            long v = values[i];
            // Folds the high and low 32-bit halves of v into one int. For v = 0x0000000100000002
            // this gives 1 ^ 2 = 3.
            int mix = (int) (v ^ v >>> 32);
            int t = y + y;
            int r = 3;
            int base;
            do {
                base = this.state;
                c = (c ^ y) + (c >>> (base & 0x1f));
                y ^= (y ^ y) - (y >> (r & 0x1f));
            } while (--r > 0);
            int u = t - ((t | y) ^ t & 0x373 ^ base + c);

            // (y + mix) * 431 is compared with y under int overflow, so which branch runs cannot
            // be read from the sign of mix alone.
            if ((y + mix) * 431 <= y) {
                x = u - (Integer.highestOneBit(c) ^ c ^ (y ^ c));
                y += (y | y) ^ y & 0x3d8;
            } else {
                x = c ^ mix ^ (Integer.bitCount(u) ^ y);
            }

            y += c + y ^ c * x;
        }

        // The high half is (rotateLeft(x, 8) - y) ^ c and the low half is x masked to 32 bits, so
        // a negative x cannot spill ones into the high half.
        return (long) (Integer.rotateLeft(x, 8) - y ^ c) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns input clamped to 0..64 entries. x and y carry over from step to step, and the step
     * index i also feeds each step.
     */
    public List<Long> expandLongsFromInt(int input) {
        int x = state ^ input;
        int y = Integer.bitCount(x) ^ 0x11f28769;
        List<Long> result = new ArrayList<Long>();

        int max = Math.min(64, Math.max(0, input));

        for (int i = 0; i < max; i++) {
            int t = y + (((0x11f28769 | y) ^ 9) + 1008986385);
            int r = 1;
            while (r-- > 0) {
                x = (x ^ Integer.reverseBytes(i))
                        - (Integer.reverseBytes(t) ^ 0x11f28769 ^ Integer.rotateRight(301107049, r & 0x1f));
            }
            x -= Integer.rotateRight(301107049, state & 0x1f) - t * x;
            int u = x - i - (t + 301107049);
            int w = u + (301107049 + u ^ ((0x11f28769 | i) ^ 0x28));
            y = w - (Integer.rotateLeft(w, w & 0x1f) ^ w >>> (state & 0x1f));
            // Only the high 32 bits vary with the step, through y and x. The low 32 bits are the
            // constant masked to 32 bits.
            result.add((long) (Integer.rotateLeft(301107049, 7) - y ^ x) << 32 ^ 301107049 & 0xffffffffL);
        }

        return result;
    }

    public int mixInt(int input) {
        int x = this.state ^ input;
        int reverse = Integer.reverse(x);
        int y = 301107452;
        // rotated combines the bit-reversed x with a product and rotation of x, then rotates by
        // state's low five bits, and it feeds every branch below.
        int rotated = Integer.rotateLeft((reverse ^ 0x11f288fc)
                + (x * 301107452 - Integer.rotateLeft(301107452, x & 0x1f)), this.state & 0x1f);
        int c = this.state;
        int sel = (301107452 + c) * 63 & 3;
        if (sel != 0) {
            if (sel == 1) {
                x ^= (Integer.lowestOneBit(x) ^ rotated) + rotated * 301107452;
            } else if (sel != 2) {
                if (sel != 3) {
                    y = (input + rotated) * 875;
                } else {
                    x = (rotated | 0x11f288fc) ^ rotated & 0x267 ^ Integer.rotateLeft(301107452, input & 0x1f);
                }
            } else {
                int t = x - c;
                y = 301107452 + t;
            }
        } else {
            int t = (input + 301107452) * 969;
            y = 301107452 + t;
        }
        int u = y * x - (x + rotated) * 499 ^ rotated;
        int base = this.state;
        // Precedence groups this as (x - ((y << shift) ^ ((u | base) ^ (u & 0x116)))) ^
        // (rotateLeft(y, 28) - u).
        return x - (y << (base & 0x1f) ^ ((u | base) ^ u & 0x116)) ^ Integer.rotateLeft(y, 28) - u;
    }

    /**
     * Weighted 9-slot histogram over the first 64 characters in forward order. Each character adds
     * (u & 3) + 1, so 1 to 4, to one slot.
     */
    public int[] charBuckets9(String text) {
        int c = this.state;
        Integer.reverse(c);
        if (text == null) text = "";
        int length = Math.min(text.length(), 0x40);
        int[] buckets = new int[9];
        int x = 301106890;

        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int y = c + x;
            int t = x + (c ^ x ^ ch);
            int r = 2;
            while (r-- > 0) {
                if (Integer.rotateLeft(t, c & 0x1f) < t) {
                    t -= Integer.rotateRight(c, y & 0x1f);
                } else {
                    y -= c >>> (r & 0x1f) ^ (this.state ^ c);
                }
            }
            x = t ^ y >>> (this.state & 0x1f);
            for (int j = 0; j < 4; j++) {
                c += x - x;
            }
            int u = (x | x) ^ x & 0x9a;
            // Both the slot and the weight come from x-derived values, and the slot is kept
            // non-negative by the sign mask before % 9.
            buckets[((Integer.rotateLeft(x, 8) ^ c ^ u) & 0x7fffffff) % 9] += (u & 3) + 1;
        }

        return buckets;
    }

    /**
     * Derives one scrambled int per input element, at most 32, then sorts those derived values and
     * not the inputs. desc true gives largest first.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int c = this.state;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 301107504;
        int y = reverseBytes ^ 0x11f28930;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 2;
            while (r-- > 0) {
                c = c - (x >>> (this.state & 0x1f)) - (y * x + (Integer.reverse(x) ^ y));
            }
            int t = y - ((c + y) * 787 - (y + x) * 149);
            c = x ^ t;
            // y is t rotated by the element's low five bits and XORed with t, so this is where the
            // element value v enters the chain.
            y = t ^ Integer.rotateLeft(t, v & 0x1f);
            int k = 3;
            do {
                if (y >> (x & 0x1f) > 17) {
                    c ^= (c + y) * 99 ^ ((y | v) ^ y & 0x158);
                } else {
                    x ^= Integer.rotateRight(c, k & 0x1f) ^ (Integer.lowestOneBit(c) ^ x);
                }
            } while (--k > 0);
            x -= x ^ x;
            // out[i] is computed from x, y and c before sorting, so the final position depends on
            // this value, not on i.
            out[i] = Integer.rotateLeft(x, 25) + y ^ c;
        }

        // selection sort in-place
        for (int k = 0; k < out.length; k++) {
            // Selection sort: for each k, scan the rest for the extreme value and swap it into
            // place. For [3, 1, 2] ascending, k = 0 swaps 1 forward to give [1, 3, 2], then k = 1
            // swaps 2 forward to give [1, 2, 3].
            int bestIndex = k;
            for (int j = k + 1; j < out.length; j++) {
                // The strict comparison keeps the first-found extreme among equal values, but the
                // swap can still move other equal values past each other, so order among ties is
                // not kept.
                if (desc ? out[j] > out[bestIndex] : out[j] < out[bestIndex]) {
                    bestIndex = j;
                }
            }
            int tmp = out[k];
            out[k] = out[bestIndex];
            out[bestIndex] = tmp;
        }

        return out;
    }

    /**
     * Passes input through a new HashMixer2's mix, then mixes that result with state through bit
     * counts, rotations and multiplications into one int.
     */
    public int hashValue(int input) {
        int mixed = new HashMixer2().mix(input);
        int x = state ^ mixed;
        int y = Integer.bitCount(x) ^ 0x11f28983;
        int t = 0x11f28983 ^ Integer.rotateRight(301107587, state & 0x1f) - Integer.rotateRight(y, 3);
        int u = (mixed ^ t) - ((x | y) ^ x & 0x18b) ^ x;
        int w = t + ((t | u) ^ t & 0x12a);
        int h = u ^ y >>> (w & 0x1f);
        int k = (h + h) * 181 ^ w * state;
        return h ^ Integer.rotateLeft(k + h ^ (y + k) * 373, 15) ^ y;
    }

    /**
     * Cuts the first 64 characters, read in reverse, into pieces, and ends a piece after a
     * character whenever bit 2 (value 4) of the mix is zero. Because reading runs backwards, the
     * pieces joined in order give the reversed prefix. Empty or null input gives an empty array.
     */
    public String[] splitWordsByHash(String input) {
        int c = this.state;
        int bitCount = Integer.bitCount(c);
        int x = 301106817;
        int y = bitCount ^ 0x11f28681;
        if (input == null) input = "";
        int length = Math.min(input.length(), 0x40);
        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            c ^= (y | ch) ^ y & 0x278 ^ this.state * x;
            int t = x - (Integer.lowestOneBit(x) ^ c);
            // The rotated t is compared with the char's numeric value, and the branch decides
            // whether y is rebuilt from state and c or y is folded into c.
            if (Integer.rotateLeft(t, ch & 0x1f) >= ch) {
                int u = y - (y - this.state);
                y = u - (c + u) * 601;
            } else {
                c ^= (y ^ y) + (y + c);
            }
            x = t + (Integer.lowestOneBit(t) ^ y);

            sb.append(ch);
            if (((Integer.rotateLeft(x, 16) + y ^ c) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters left after the last cut form a final piece, so no input character is dropped.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes one int with state into an int. The do-while runs three times and updates y from u and
     * input each time.
     */
    public int mixOnce(int input) {
        int x = this.state ^ input;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 301106786;
        int t = reverseBytes ^ 0x11f28662;
        int u = x - Integer.rotateLeft(x, x & 0x1f);
        int w = t + ((Integer.reverse(t) ^ u) - (301106786 + u) * 669);
        int h = Integer.rotateLeft(w, 2) - (w ^ this.state);
        int r = 3;
        do {
            if ((y ^ u) > 21) {
                y += y * input ^ u * u;
            } else {
                y -= u * u;
            }
        } while (--r > 0);
        int k = Integer.reverseBytes(input) ^ u;
        int c = this.state;
        int m = y + (k + ((h | c) ^ h & 0x16));
        // m >> (m & 0x1f) equals m when m's low five bits are zero, because the shift is then by
        // 0, or when the arithmetic shift leaves m unchanged. In that case only m is changed, and
        // otherwise u absorbs input, m and h.
        if (m >> (m & 0x1f) != m) {
            u += (input ^ m) + (h + h);
            Integer.reverse(u);
        } else {
            m ^= Integer.bitCount(c) ^ h;
        }
        // Parses as ((u | u) ^ (u & 0xc8)) ^ (u ^ rotateLeft(m, 5)), since & binds tighter than ^.
        return (u | u) ^ u & 0xc8 ^ (u ^ Integer.rotateLeft(m, 5));
    }

    /**
     * Like splitWordsByHash it reads the first 64 characters backwards, but a piece ends when bits
     * 1 and 2 (mask 6) of the mix are both zero, and it returns a List instead of an array.
     */
    public List<String> tokenizeChunks(String input) {
        int c = this.state;
        int x = 0x11f286e8 ^ Integer.bitCount(c);
        if (input == null) input = "";
        int max = Math.min(input.length(), 0x40);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int t = Integer.highestOneBit(ch) ^ x;
            // Because t | t is t, this is (t ^ (t & 0x2d5)) & 3, which keeps t's low two bits only
            // where the mask 0x2d5 has zeros. Bit 0 of 0x2d5 is set, so sel can only be 0 or 2
            // here.
            int sel = ((t | t) ^ t & 0x2d5) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    int s = x & 0x1f;
                    c += (c >> s) + Integer.rotateRight(t, s);
                } else if (sel != 2) {
                    c ^= Integer.reverse(this.state) ^ c;
                } else {
                    int u = x ^ c;
                    x += u;
                }
            } else {
                int u = Integer.rotateLeft(c, ch & 0x1f);
                x += u;
            }
            // x -= x + t leaves x equal to -t, so the branch updates to x above only matter
            // through c and t.
            x -= x + t;
            c ^= Integer.reverse(x) ^ c;
            int w = t + ((t ^ ch) - (t - x));
            int h = w ^ Integer.rotateRight(w, c & 0x1f);

            sb.append(ch);
            if (((Integer.rotateLeft(h, 14) + x ^ c) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    /**
     * Returns the index of the last element, among the first 32, whose step mixes to exactly
     * target, or -1 if none does or the array is null or empty.
     */
    public int lastMatchIndex(int[] input, int target) {
        int x = state ^ target;
        int reverse = Integer.reverse(x);
        int y = 301107252;
        int t = reverse ^ 0x11f28834;
        int length = input == null ? 0 : Math.min(input.length, 0x20);
        int matchIndex = -1;

        for (int i = 0; i < length; i++) {
            int value = input[i];
            x ^= t ^ x;
            int u = t - (t << (value & 0x1f));
            int w = u + (y - u + ((u | x) ^ u & 0x15f));
            for (int j = 0; j < 2; j++) {
                y = y ^ Integer.highestOneBit(w) ^ x + w;
                w += (state ^ w) - (y + x);
            }
            int sel = w + x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= sel != 3 ? x * x - ((value | x) ^ x & 0x262) : w ^ state ^ w * y;
                    }
                } else {
                    x = (state + y) * 145 + (x ^ value);
                }
            }
            t = ((x | y) ^ x & 0x1cb) - state * x;

            // matchIndex is overwritten on each match rather than returned at once, so the last
            // matching index wins.
            if ((Integer.rotateLeft(y, 6) + t ^ x) == target) {
                matchIndex = i;
            }
        }

        return matchIndex;
    }

    /**
     * Returns running totals: output[i] is the sum of the packed 64-bit values of steps 0..i, so
     * its length equals the capped input length. Long addition wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int c = this.state;
        int bitCount = Integer.bitCount(c);
        int x = 301107563;
        int y = bitCount ^ 0x11f2896b;
        int start = (input == null) ? 0 : Math.min(input.length, 0x20);
        long[] output = new long[start];
        long sum = 0L;

        for (int i = 0; i < start; i++) {
            int v = input[i];
            x ^= ((y | c) ^ y & 0xf7) - Integer.rotateRight(c, x & 0x1f);
            int t = c + (x * x ^ x * c);
            // The element enters through (v | y) ^ (y & 0x75), and the comparison with y chooses
            // whether x and t or y are updated this step.
            if (((v | y) ^ y & 0x75) != y) {
                x ^= y + y + (this.state + y);
                t -= y ^ y ^ (y + t) * 361;
            } else {
                y -= (t + x) * 109 ^ t >> (t & 0x1f);
            }
            c = t ^ y ^ (x + x) * 495;
            // Each step's packed value has (rotateLeft(x, 18) - y) ^ c in the high half and x
            // masked to 32 bits in the low half, and it is added to sum before being stored.
            sum += (long) (Integer.rotateLeft(x, 18) - y ^ c) << 32 ^ x & 0xffffffffL;

            output[i] = sum;
        }

        return output;
    }

    /**
     * Derives one scrambled int per element, at most 32, then insertion-sorts the derived values.
     * The strict comparisons stop at equal values, so ties keep their derived order.
     */
    public int[] sortIntsInsertion(int[] input, boolean desc) {
        int c = this.state;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 301106883;
        int y = reverseBytes ^ 0x11f286c3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            y = y & 0x252 ^ (this.state | y);
            int t = c + ((c ^ v) + (x - v));
            int u = x ^ y * v;
            int r = 1;
            while (r-- > 0) {
                y += (u | y) ^ u & 0x21a;
                u += this.state ^ y;
            }
            // Four rounds fold y and u into t, and t becomes c = t * y, which carries into the
            // next element.
            for (int j = 0; j < 4; j++) {
                int w = t - y * u;
                t = w + ((u | u) ^ u & 0x113 ^ u * w);
            }
            x = u + ((u | v) ^ u & 0x308);
            c = t * y;
            out[i] = Integer.rotateLeft(x, 16) - y ^ c;
        }

        // Insertion sort: shift larger values right (smaller when desc) until keyVal fits. For [5,
        // 2, 4] ascending, key 2 moves 5 right to give [2, 5, 4], then key 4 moves 5 right to give
        // [2, 4, 5].
        for (int i = 1; i < n; i++) {
            int keyVal = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = desc
                        ? out[j] < keyVal
                        : out[j] > keyVal;
                if (!cond) break;

                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = keyVal;
        }

        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |y| + 1, with y
     * taken from the running mix. NaN or infinite inputs stay NaN or infinite, and zero stays
     * zero.
     */
    public double[] scaleDoubles(double[] input) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int x = 301107497;
        int y = reverse ^ 0x11f28929;
        int start = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[start];

        for (int i = 0; i < start; i++) {
            int factor = (int) Double.doubleToLongBits(input[i]);

            int[] terms = new int[4];
            int t = x + (y - y + (Integer.reverse(y) ^ x)) - (y >> (c & 0x1f));
            terms[0] = (c + t) * 689;
            terms[1] = this.state * y;
            terms[2] = (y + y) * 263;
            terms[3] = y * c;

            for (int j = 0; j < 4; j++) {
                t -= t ^ t ^ ((terms[j] | y) ^ y & 0x5c);
            }

            x = t ^ t << (factor & 0x1f);
            y ^= x;
            // The divisor is at least 1, so there is no division by zero. Converting y to double
            // before Math.abs keeps y = Integer.MIN_VALUE positive, giving 2147483648.0 + 1.
            result[i] = input[i] * (((Integer.rotateLeft(x, 14) - y ^ c) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return result;
    }

    /**
     * Mixes two ints with state. The selector state * t & 3 depends on t = y - a, so a and b both
     * choose the branch.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ this.state;
        int y = 0x11f285d6 ^ Integer.reverse(x);
        int t = y - a;
        // u ends up equal to y, because x ^ (y ^ x) cancels x, so the return value uses y twice
        // through u.
        int u = x ^ (y ^ x);
        int sel = this.state * t & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    t ^= Integer.reverse(y) ^ u;
                } else {
                    int w = t - t ^ ((y | y) ^ y & 0x17);
                    t -= w;
                }
            } else {
                int w = Integer.rotateLeft(y, t & 0x1f);
                t -= w;
            }
        } else {
            y += y * t;
        }
        int c = this.state;
        return Integer.rotateLeft(t, 17) - y ^ u + (y + c + (c + u));
    }

    /**
     * Maps the first 64 characters, read backwards, to output characters in 32..95, using (mixed &
     * 0x3f) + 32. The output is as long as the capped input.
     */
    public String scrambleString(String input) {
        int c = this.state;
        int x = Integer.reverseBytes(c) ^ 0x11f288ef;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int t = x ^ 301107439 + x;
            int u = t + t * c;
            int base = this.state;
            // The low two bits of u + state pick how c is changed: a state product, a shifted
            // constant, a rotated constant, or, for value 3, a change to u based on ch.
            int sel = u + base & 3;
            if (sel != 0) {
                if (sel == 1) {
                    c += 301107439 << (u & 0x1f);
                } else if (sel != 2) {
                    if (sel != 3) {
                        u ^= u - ch + ((base | 0x11f288ef) ^ 0x81);
                    } else {
                        u -= Integer.rotateRight(u, ch & 0x1f);
                    }
                } else {
                    int w = Integer.rotateRight(301107439, base & 0x1f) ^ ((0x11f288ef | u) ^ 0x6b);
                    c -= w;
                }
            } else {
                int w = base * 301107439;
                c -= w;
            }
            // Each character feeds into c here and into x on the next line, so each output
            // character depends on all the characters before it in reading order.
            c += c ^ u ^ u - ch;
            x = u - ((ch ^ 0x11f288ef) + (301107439 - c));

            out.append((char) (((Integer.rotateLeft(301107439, 20) + x ^ c) & 0x3f) + 32));
        }

        return out.toString();
    }

    public Map<String, String> prefixMapKeysSeeded(Map<String, String> in, String prefix) {
        int c = this.state;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 301107009;
        int y = reverseBytes ^ 0x11f28741;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int klen = k.hashCode();

            int t = x - this.state * y;
            Integer.rotateLeft(c, c & 0x1f);

            for (int j = 0; j < 3; j++) {
                y += (t | y) ^ t & 0x373;
            }
            // Precedence gives t ^ (((state | y) ^ (y & 0x155)) + (y + c) * 253).
            x = t ^ ((this.state | y) ^ y & 0x155) + (y + c) * 253;
            y ^= c - x + (Integer.reverseBytes(klen) ^ c);

            String suffix = Integer.toHexString(Integer.rotateLeft(x, 1) ^ c ^ y);

            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Despite its name this sorts in descending order when desc is true. It derives up to 32
     * scrambled ints, with v mixed in through t, then insertion-sorts them.
     */
    public int[] sortIntsAscending(int[] input, boolean desc) {
        int c = this.state;
        Integer.reverse(c);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            Integer.lowestOneBit(this.state);
            // Precedence gives ((301107249 + c) >>> 17) ^ ((602214498 + c) * 747) ^ v, so v enters
            // t by XOR.
            int t = 301107249 + c >>> 17 ^ (602214498 + c) * 747 ^ v;
            int r = 4;
            // The four rounds count r from 3 down to 0, rotating t by r each time, so the last
            // rotation is by 0.
            while (r-- > 0) {
                c ^= t - c ^ (Integer.highestOneBit(this.state) ^ 0x11f28831);
                t = Integer.rotateLeft(t, r & 0x1f);
            }
            int u = t ^ (t * t ^ (Integer.bitCount(this.state) ^ c));
            out[i] = Integer.rotateLeft(301107249, 15) ^ c ^ u;
        }

        // insertion sort in-place
        for (int i = 1; i < n; i++) {
            int keyVal = out[i];
            int j;
            // The loop stops at the first element not strictly beyond keyVal, and j + 1 is then
            // the insertion slot. When j runs to -1, keyVal goes to index 0.
            for (j = i - 1; j >= 0 && (desc ? out[j] < keyVal : out[j] > keyVal); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = keyVal;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of input with seed and state into one int. Null input counts
     * as empty, so the result then depends only on seed and state through the initial x, y and t.
     */
    public int hashStringSeed(String input, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int y = 301107270;
        int t = reverse ^ 0x11f28846;
        if (input == null) input = "";
        int max = Math.min(input.length(), 0x40);

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            // u is t - t, which is always 0, so t stays at its initial value and w, y and x are
            // driven by the characters and the inner loop.
            int u = t - t;
            int w = y ^ (t ^ ch);
            t += u + u;
            y = w ^ t - w;
            x = u - (Integer.rotateLeft(t, state & 0x1f) - (Integer.lowestOneBit(u) ^ u));
            // Four inner rounds fold the character into x and the changing x into y, so the order
            // of characters changes the hash.
            for (int j = 0; j < 4; j++) {
                x ^= ((x | ch) ^ x & 0xc5) + (state + y);
                y += Integer.lowestOneBit(j) ^ x;
            }
        }

        return Integer.rotateLeft(y, 24) + t ^ x;
    }

    /**
     * Third key-rewriting variant. The key's hashCode sets a shift amount and, when y - c == 21,
     * also a multiplied term, and c and x carry across entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int c = this.state;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 301106885;
        int y = reverseBytes ^ 0x11f286c5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int klen = k.hashCode();

            y = y & 0x2ee ^ (y | y);
            for (int j = 0; j < 2; j++) {
                // For each of two passes, x grows by either c shifted right by x's low five bits
                // or a masked mix of c and j, chosen by comparing a masked x with x.
                x += ((x | y) ^ x & 0x1d0) <= x ? c >>> (x & 0x1f) : (c | j) ^ c & 0x258;
            }
            x -= y >> (klen & 0x1f) ^ (y + x) * 539;
            if (y - c == 21) {
                int t = x - (x - c);
                x = t + ((klen + t) * 659 + (Integer.reverseBytes(t) ^ y));
            } else {
                c -= c + x;
            }
            c ^= (x ^ y) + (this.state + y);

            String suffix = Integer.toHexString(Integer.rotateLeft(x, 13) + y ^ c);

            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes two ints with state. a sets the rotation distance of y in the first loop and adds its
     * bit count to m, and b enters only through the initial x.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 301106634;
        int t = reverseBytes ^ 0x11f285ca;

        int r1 = 3;
        while (r1-- > 0) {
            y ^= Integer.rotateRight(y, a & 0x1f);
            t += Integer.highestOneBit(t) ^ y;
        }

        for (int i = 0; i < 2; i++) {
            // Two rounds replace t with its arithmetic shift by its own low five bits plus
            // reverseBytes(t) ^ x.
            t = (t >> (t & 0x1f)) + (Integer.reverseBytes(t) ^ x);
        }

        int midMix = t ^ ((y | y) ^ y & 0x47) + Integer.rotateRight(t, state & 0x1f);
        int u = x - (Integer.reverse(x) ^ midMix);
        int w = u + (u - midMix + y * midMix);
        int h = w ^ w + midMix + Integer.rotateRight(y, y & 0x1f);
        int m = midMix + (Integer.bitCount(a) ^ y);

        return Integer.rotateLeft(y, 16) - m ^ h;
    }

    /**
     * Five-bucket grouping over up to 32 values, read from last to first. The TreeMap orders
     * buckets 0..4, and each list holds v ^ y in the order the values were read, which is
     * reversed.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] values) {
        int c = this.state;
        int bitCount = Integer.bitCount(c);
        int x = 301106977;
        int y = bitCount ^ 0x11f28721;
        int start = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < start; i++) {
            int v = values[start - 1 - i];
            int t = x + y;
            // x = t - (t - state) always leaves x equal to state.
            x = t - (t - this.state);
            for (int j = 0; j < 3; j++) {
                // Three multiplications by state raise c to c * state^3 under int overflow.
                c *= this.state;
            }
            // sel is (x << (v & 0x1f)) & 3, so any shift of 2 or more makes sel 0 and takes the
            // y-update branch.
            int sel = x << (v & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    c ^= (x | v) ^ x & 0x126;
                } else {
                    y = this.state ^ c;
                }
            } else {
                y = (y >> (x & 0x1f)) - (c + x);
            }
            c += Integer.rotateLeft(c, this.state & 0x1f);

            int bucket = ((Integer.rotateLeft(x, 28) ^ c ^ y) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ y);
        }

        return map;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one 64-bit result. Each long is reduced
     * to its halves XORed together and mixed into t.
     */
    public long foldLongArray(long[] values) {
        int c = this.state;
        int reverseBytes = Integer.reverseBytes(c);
        int x = 301106681;
        int y = reverseBytes ^ 0x11f285f9;
        int start = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < start; i++) {
            long v = values[start - 1 - i];
            int shift = c & 0x1f;
            int t = c - ((y >> shift) + (c << shift)) ^ (int) (v ^ v >>> 32);
            int u = y - ((t | t) ^ t & 0x2e4);
            int r = 2;
            while (r-- > 0) {
                x = u + u - (t >> (x & 0x1f));
                t -= (t + x) * 647 - x * x;
            }
            y = t - t;
            c = t - (y - this.state);
        }

        // The low 32 bits of the result are x masked to 32 bits, and the high 32 bits are
        // (rotateLeft(x, 25) - y) ^ c.
        return (long) (Integer.rotateLeft(x, 25) - y ^ c) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index, among the first 32 elements, whose step mixes to exactly target, or
     * -1 when there is no match or arr is null or empty.
     */
    public int findLastIndex(int[] arr, int target) {
        int x = state ^ target;
        Integer.reverse(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int y = 301107580;
        int matchIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y ^ (state + y) * 429;
            int u = t - x;
            // (lowestOneBit(v) ^ u) == v holds exactly when u equals v ^ lowestOneBit(v), that is
            // v with its lowest set bit cleared, and it picks which of u, t or x is updated.
            if ((Integer.lowestOneBit(v) ^ u) == v) {
                u ^= (Integer.bitCount(t) ^ x) - ((u | x) ^ u & 0x189);
                t -= (t | x) ^ t & 0x12e;
            } else {
                x -= Integer.highestOneBit(u) ^ t;
            }
            y = t - Integer.rotateLeft(t, t & 0x1f);

            if ((Integer.rotateLeft(y, 25) - u ^ x) == target) {
                matchIdx = i;
            }
        }

        return matchIdx;
    }

    /**
     * Returns the greatest common divisor of two positive bases built from |a| and |b|, XORed with
     * a mix of t, w and y.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x11f28870;
        int t = x ^ (x >> (state & 0x1f)) - (301107312 + y);
        int u = Integer.rotateRight(y, t & 0x1f) ^ 0x60;
        Integer.lowestOneBit(a);
        for (int i = 0; i < 4; i++) {
            u += Integer.lowestOneBit(y) ^ y;
        }
        int w = u + (u - y - (Integer.reverseBytes(u) ^ y));

        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive, giving
        // 2147483648, and adding (t & 0xff) + 1 makes each base at least 1, so the modulo below
        // never divides by zero.
        long base1 = Math.abs((long) a) + (t & 0xff) + 1L;
        long base2 = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm
        while (base2 != 0L) {
            long tmp = base1;
            base1 = base2;
            base2 = tmp % base2;
        }

        return base1 ^ (t ^ Integer.rotateLeft(w, 8) + y);
    }

    /**
     * Same gcd-then-mix scheme as gcdMix, with the bases offset by x & 0xff and t & 0xff plus 1,
     * so each is at least 1 and the loop ends.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.bitCount(x) ^ 0x11f28815;
        int t = 301107221 - ((x + x) * 611 - Integer.rotateRight(301107221, y & 0x1f));
        int u = y ^ (y * x ^ ((x | x) ^ x & 0x3e3));
        int r = 3;
        while (r-- > 0) {
            x = x + (x - t ^ x >>> (u & 0x1f)) - (t * t - state * t);
        }
        int k = 4;
        do {
            int w;
            // u + x < u holds when adding x overflows or x is negative without overflow, and it
            // chooses between a product term and a state-based reset of u.
            if (u + x < u) {
                w = t * x - Integer.rotateRight(x, a & 0x1f);
            } else {
                u = state | x;
                w = x & 0x160;
            }
            u ^= w;
        } while (--k > 0);
        int h = u - (Integer.bitCount(u) ^ t);

        long numerator = Math.abs((long) a) + (x & 0xff) + 1L;
        long denominator = Math.abs((long) b) + (t & 0xff) + 1L;

        // Euclid's algorithm
        long tmp;
        while (denominator != 0L) {
            tmp = numerator;
            numerator = denominator;
            denominator = tmp % denominator;
        }

        return numerator ^ (x ^ Integer.rotateLeft(t, 26) + h);
    }

    public int mixTwo(int a, int b) {
        int x = b ^ a ^ this.state;
        int base = Integer.bitCount(x) ^ 0x11f28677;
        int t = x ^ ((Integer.highestOneBit(301106807) ^ x) >= base
                ? Integer.rotateLeft(301106807, a & 0x1f) - (base >> (this.state & 0x1f)) : base - 301106807);
        int c = this.state;
        int u = 0x11f28677 ^ ((301106807 + t) * 181 ^ t - c);
        int w = base * u;
        int h = w + (((w | u) ^ w & 0x318) + (t + u));
        int k = Integer.bitCount(c) ^ h;
        // Precedence gives rotateLeft(u, 4) ^ k ^ (h - (a ^ h)), so a enters the result a second
        // time here.
        return Integer.rotateLeft(u, 4) ^ k ^ h - (a ^ h);
    }

    /**
     * Returns the last index, among the first 32, where rotateLeft(y, 18) ^ x ^ t equals target,
     * or -1. Each element enters x, and x feeds t, so earlier elements affect later matches.
     */
    public int findLastMatch(int[] input, int target) {
        int x = state ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 301107451;
        int t = bitCount ^ 0x11f288fb;
        int n = (input == null) ? 0 : Math.min(input.length, 0x20);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int r = 2;
            while (r-- > 0) {
                // Two passes either rebuild y from x and state or set t to zero, since x - x is 0.
                // The branch is re-tested after each pass.
                if (y - x <= t) {
                    y = (Integer.highestOneBit(x) ^ x) + (state + x);
                } else {
                    t = x - x;
                }
            }

            int rotated = Integer.rotateRight(x, state & 0x1f);
            x = rotated ^ (v ^ t ^ rotated >>> (t & 0x1f));
            t -= y * x;

            if ((Integer.rotateLeft(y, 18) ^ x ^ t) == target) last = i;
        }

        return last;
    }

    /**
     * Counts strings under derived keys: each key is the trimmed string, or "" for null, followed
     * by a hex suffix from 0 to 1f. Equal strings can land under different keys, because the
     * suffix depends on the running mix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int x = 301106976;
        int y = reverse ^ 0x11f28720;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int v = (s == null) ? 0 : s.hashCode();

            int t = c + (x * c ^ Integer.rotateLeft(x, this.state & 0x1f));
            int u = x + ((t | x) ^ t & 0x26e);
            int w = y ^ (t + u) * 523 + (y - this.state);
            int h;
            if (((u | t) ^ u & 0xf8) < 17) {
                t ^= (v + w) * 611;
                h = w ^ (Integer.reverse(w) ^ u ^ t << (this.state & 0x1f));
            } else {
                h = w ^ t;
            }
            c = t - (t - u - (h - this.state));
            y = h - (Integer.reverseBytes(h) ^ h);
            x = (u ^ c) + (c + u) * 889;

            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(x, 18) ^ c ^ y) & 0x1f
            );

            // The first occurrence of a key stores 1 and later ones add 1. The LinkedHashMap keeps
            // keys in first-seen order.
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read in forward order, into pieces, and ends a piece after
     * any character where bit 1 of the mix is zero. Joined in order, the pieces give back the
     * capped prefix, and null or empty input gives an empty array.
     */
    public String[] splitByMask(String input) {
        int c = this.state;
        int bitCount = Integer.bitCount(c);
        int x = 301107111;
        int y = bitCount ^ 0x11f287a7;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            int t = x + (y ^ x);
            // Precedence gives (c + x + y * x + t) ^ (t * ch), so the character reaches c by XOR.
            c = c + x + y * x + t ^ t * ch;
            x = t ^ Integer.rotateRight(t, ch & 0x1f);
            y += x * x;

            sb.append(ch);
            if (((Integer.rotateLeft(x, 27) ^ c ^ y) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Forward-order splitter returning a List. A piece ends when bit 1 of (rotateLeft(x, 25) - y)
     * ^ c is zero, and any remainder becomes the last piece.
     */
    public List<String> splitChunks(String input) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int x = 301106656;
        int y = reverse ^ 0x11f285e0;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);

        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            y += (Integer.reverse(this.state) ^ x) - (x << (x & 0x1f));
            int t = x - (y + y);
            int u = t + ch;
            int w;
            // u * 633 < 28 compares under int overflow, so large u can wrap negative and take the
            // first branch that rebuilds y.
            if (u * 633 < 28) {
                w = c ^ Integer.rotateRight(t, this.state & 0x1f);
                y = w ^ t;
            } else {
                w = c + (t + t);
            }
            c = w - u;
            // x is multiplied by state, so with state 0 x becomes 0 and only y and c vary the cut
            // decisions.
            x = (t + Integer.rotateLeft(t, ch & 0x1f)) * this.state;

            sb.append(ch);
            if (((Integer.rotateLeft(x, 25) - y ^ c) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Second scaler with the same output bounds as scaleDoubles: a factor from 1 to 128 over |y| +
     * 1, at least 1. It uses a different mixing chain, and the low 32 bits of each double's bit
     * pattern feed c.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int c = this.state;
        int reverse = Integer.reverse(c);
        int x = 301106951;
        int y = reverse ^ 0x11f28707;
        int start = (input == null) ? 0 : Math.min(input.length, 32);
        double[] result = new double[start];

        for (int i = 0; i < start; i++) {
            int factor = (int) Double.doubleToLongBits(input[i]);

            for (int j = 0; j < 2; j++) {
                // Because c | c is c, this compares (c ^ (c & 0x1c7)), c with the mask bits
                // cleared, against j, and c does not change inside this loop.
                if (((c | c) ^ c & 0x1c7) <= j) {
                    y = Integer.rotateRight(c, y & 0x1f) + (c + x);
                } else {
                    x = (Integer.lowestOneBit(y) ^ c) - (c >> (c & 0x1f));
                }
            }

            int r = 1;
            while (r-- > 0) {
                int t = x + (Integer.rotateLeft(x, y & 0x1f) + (y >> (x & 0x1f)));
                x = t ^ t - c + (t + y) * 515;
            }

            int u = c + (c ^ y);
            int base = this.state;
            int w = y ^ (x ^ base ^ y + y);
            c = u ^ (factor ^ x ^ (u + w) * 135);
            y = w ^ (c - x ^ base * x);

            // The scale factor and divisor both use values updated by this element, so equal
            // inputs at different positions are usually scaled differently.
            result[i] = input[i] * (((Integer.rotateLeft(x, 30) - y ^ c) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return result;
    }
}
