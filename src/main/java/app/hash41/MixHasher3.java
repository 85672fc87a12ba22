/*
 * Deterministic integer-mixing routines that turn an input (ints, longs, bytes, doubles, strings,
 * int matrices or string maps) together with the instance seed into a hash, checksum, scrambled
 * copy, bucket grouping, weighted histogram, key rewrite or chunk split. Each method starts from
 * seed-derived local registers, steps through the input while updating those registers, and builds
 * its result from their final or per-element values. Most methods read only a bounded prefix: 32
 * elements, 64 characters or 16 by 16 cells. Several pair methods end with Euclid's algorithm on
 * the absolute inputs offset by low bytes of the mixed state, and long results pack two 32-bit
 * registers into the high and low halves.
 */
package app.hash41;

import app.hash52.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Public and non-final, so any caller may change it between calls; every method reads it when
     * called and none assigns it, so results depend on its value at that moment and on nothing
     * left over from earlier calls.
     */
    public int seed = 119859;
    public final long salt;

    public MixHasher3() {
        salt = 171705742L;
    }

    /**
     * Feeds each value into the registers x and y, picks a bucket in 0..7 from them, and stores
     * item ^ y in that bucket's list. The LinkedHashMap keeps buckets in order of first use, not
     * numeric order, and null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 171706540;
        int y = bitCount ^ 0xa3c08ac;
        // Caps the work at 32 values; the loop reads values[count - 1 - i], so for a 40-element
        // array it visits indices 31 down to 0 and never looks at 32..39.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; ++i) {
            int item = values[count - 1 - i];
            int mixed = Integer.reverse(x) ^ y;
            int shift = state & 0x1f;
            int t = y - (mixed ^ state >> shift) + Integer.rotateRight(x, item & 0x1f);
            Integer.rotateRight(t, shift);
            for (int round = 0; round < 2; round++) {
                t ^= state ^ state;
            }
            int u = t + Integer.rotateRight(x, this.seed & 0x1f);
            // The sum wraps on overflow, so a large state + u can turn negative and take the else
            // branch even when both parts are positive.
            if (state + u > x) {
                y = state * x + (state ^ state);
                x -= (y ^ y) + (state >>> (y & 0x1f));
            } else {
                y = u + (x + item) * 275;
            }
            // Clearing the sign bit before % keeps the bucket non-negative: a mixed value of -5
            // becomes 2147483643, and 2147483643 % 8 is 3.
            int bucket = ((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7fffffff) % 8;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            // Stores the item XORed with the current y rather than the raw item, so getting the
            // original back requires replaying the same mix with the same seed.
            bucketList.add(item ^ y);
        }
        return map;
    }

    /**
     * Output length is min(input length, 32), and bytes are processed in forward order, so each
     * output byte depends on every earlier byte through s, c and y. Null input gives an empty
     * array. The seed argument is XORed with the instance seed, so the same argument gives
     * different output under a different instance seed.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int s = seed ^ this.seed;
        int reverse = Integer.reverse(s);
        int y = 171706046;
        int c = reverse ^ 0xa3c06be;
        int m = input == null ? 0 : Math.min(input.length, 32);
        byte[] r = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = input[i];
            int state = this.seed;
            // Shift binds tighter than &, so the selector is the low two bits of c shifted left by
            // seed's low five bits. Whenever that shift is 2 or more, those two bits are zero and
            // case 0 runs.
            int sh = c << (state & 0x1f) & 3;
            switch (sh) {
                case 0: {
                    y += s * c;
                    break;
                }
                case 1: {
                    c ^= b * c ^ state + s;
                    break;
                }
                case 2: {
                    c += state + y - (c - b);
                    break;
                }
                case 3: {
                    s += Integer.lowestOneBit(y) ^ y;
                    break;
                }
                default: {
                    s -= Integer.reverse(state) ^ c;
                }
            }
            for (int t = 0; t < 2; t++) {
                y -= (s ^ c) - Integer.rotateLeft(c, s & 0x1f);
            }
            int current = this.seed;
            s += s - y ^ ((c | current) ^ c & 0x3e3);
            int u = y + s * current;
            c += c + s;
            y = u ^ current * u;
            // Subtraction binds tighter than ^, so the value is (rotateLeft(y, 2) - c) ^ s, and
            // the byte cast keeps only its low 8 bits.
            r[i] = (byte) (Integer.rotateLeft(y, 2) - c ^ s);
        }
        return r;
    }

    /**
     * Mixes x, y and the seed into registers e, f, g, c, h and k, then folds the gcd of two
     * positive numbers derived from the inputs into the result. Any pair of ints gives a result
     * without throwing.
     */
    public long pairGcdHash(int x, int y) {
        int c = x ^ y ^ this.seed;
        int rev = Integer.reverseBytes(c) ^ 0xa3c06cc;
        int e = 171706060 - ((this.seed | c) ^ c & 0x3b5);
        int f = rev - (Integer.highestOneBit(e) ^ c);
        if ((c + x) * 835 == 28) {
            e = (e ^ e * e) - (f + x) * 173;
        } else {
            c = Integer.rotateLeft(f, x & 0x1f);
        }
        int g = e ^ (this.seed ^ f);
        int rounds = 4;
        // The do-while body runs exactly four times (rounds 4, 3, 2, 1), each time taking one of
        // the two branches.
        do {
            if (c - g == g) {
                g -= c * c;
            } else {
                c += (c + f) * 489;
            }
        } while (--rounds > 0);
        int h = g - ((c >>> (c & 0x1f)) + ((g | c) ^ g & 0x88));
        int k = c ^ f * x - (c >> (x & 0x1f));
        // Math.abs on the widened long cannot overflow: x = Integer.MIN_VALUE gives 2147483648.
        // Adding a byte-sized term and 1 keeps p and q at least 1, so the first % never divides by
        // zero. For example, x = -7 with k & 0xff = 3 gives p = 11.
        long p = Math.abs((long) x) + (k & 0xff) + 1L;
        long q = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm; the final divisor is folded into the result
        while (true) {
            // Trace with p = 12 and q = 18: q becomes 12 % 18 = 12; then p = 18 and q = 18 % 12 =
            // 6; then p = 12 and q = 12 % 6 = 0; on the next pass p is 0, so prev = 6, the gcd, is
            // returned after the XOR.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips all
                // 32 high bits of the gcd.
                return prev ^ (k ^ Integer.rotateLeft(h, 5) ^ f);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes up to 32 longs, read from index m - 1 down to 0, into the registers x, c and state,
     * and packs the result into one long. Null or empty input skips the loop and returns a value
     * that depends only on the seed.
     */
    public long hashLongs(long[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 171706064;
        int c = bitCount ^ 0xa3c06d0;
        int m = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < m; i++) {
            long v = input[m - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its halves: for v = 0x0000000500000003,
            // v >>> 32 is 5, the XOR is 0x0000000500000006, and the int cast keeps 6.
            int folded = (int) (v ^ v >>> 32);
            x = Integer.lowestOneBit(folded) ^ state;
            state ^= x - c - (state - c);
            int t = (this.seed | x) ^ x & 0x178;
            c = t + (x >> (t & 0x1f));
            for (int j = 0; j < 4; j++) {
                x ^= c + folded ^ ((state | state) ^ state & 0x27a);
                state += (state ^ c) - (Integer.lowestOneBit(c) ^ c);
            }
        }
        // The high half is the int expression shifted up 32 places; masking x with 0xFFFFFFFFL
        // stops its sign extension from clearing or setting the high half. For example, a high
        // part of 1 with x = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 1) - c ^ state) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Works like the bucket grouping above but reads values in forward order and uses 14 buckets.
     * Because the map is a TreeMap, iteration returns bucket keys in ascending order, from 0 to
     * 13.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 171706604;
        int c = bitCount ^ 0xa3c08ec;
        int m = values == null ? 0 : Math.min(values.length, 32);
        TreeMap<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < m; i++) {
            int item = values[i];
            int t = x ^ x - state;
            c += (Integer.reverse(t) ^ state) + (state + c) * 17;
            int shift = item & 0x1f;
            state = Integer.rotateLeft(t, shift) + Integer.rotateLeft(c, shift);
            int u = c ^ state ^ (t ^ Integer.highestOneBit(state));
            // With rounds starting at 1, the loop body runs once with left = 0, and that 0 is what
            // Integer.reverse(left) sees in the else branch.
            int rounds = 1;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(this.seed) ^ u) < c) {
                    state = u - state ^ c << (state & 0x1f);
                } else {
                    c ^= ((c | u) ^ c & 0x201) + (Integer.reverse(left) ^ state);
                }
                rounds = left;
            }
            x = (Integer.lowestOneBit(c) ^ u) + u;
            // The bucket is always in 0..13, because the sign bit is cleared before the remainder
            // is taken.
            int bucket = ((Integer.rotateLeft(x, 15) + c ^ state) & 0x7fffffff) % 14;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(item ^ c);
        }
        return map;
    }

    /**
     * Builds an 11-bin weighted histogram over at most 64 characters, read from the last one
     * backwards. Each character adds a weight of 1 to 4 to one bin, so the bins sum to between
     * length and 4 * length; a null or empty string gives all zeros.
     */
    public int[] charHistogram11(String str) {
        int state = this.seed;
        int z = 0xa3c05e5 ^ Integer.reverseBytes(state);
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            int rot1 = Integer.rotateLeft(state, state & 0x1f);
            int x = (state ^ ((state | state) ^ state & 0x256) - (Integer.lowestOneBit(ch) ^ z))
                    - Integer.rotateLeft(z, ch & 0x1f);
            // The selector is masked to 0..3; cases 0, 1 and 2 are named, and default handles 3.
            switch ((rot1 + z) * 273 & 3) {
                case 0: {
                    z ^= Integer.rotateLeft(rot1, z & 0x1f);
                    break;
                }
                case 1: {
                    z += (rot1 | z) ^ rot1 & 0x258 ^ rot1 - rot1;
                    break;
                }
                case 2: {
                    rot1 = rot1 & 0x327 ^ (rot1 | z);
                    break;
                }
                default: {
                    rot1 += rot1 - x + (rot1 >>> (x & 0x1f));
                }
            }
            state = x ^ (this.seed ^ x);
            int item = ((Integer.rotateLeft(rot1, 28) + z ^ state) & 0x7fffffff) % 11;
            // The weight is (z & 3) + 1, so it is taken from z after this character's switch, not
            // from the bin index.
            bins[item] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes up to the first 64 characters in forward order, together with the seed argument XORed
     * with the instance seed, into s, c and z. A null string is treated as empty, which returns a
     * value built only from the initial registers.
     */
    public int hashStringSeeded(String str, int seed) {
        int s = seed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(s);
        int z = 171706216;
        int c = reverseBytes ^ 0xa3c0768;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            char code = safe.charAt(i);
            s -= this.seed + s;
            int t = c - ((c ^ code) - Integer.rotateRight(c, c & 0x1f));
            int state = this.seed;
            if (((z | state) ^ z & 0xda) >= 8) {
                t = z * z ^ z << (s & 0x1f);
            } else {
                s -= (Integer.reverse(state) ^ z) + (z + code) * 167;
            }
            c = t + (s + z) * 979;
            // The product wraps before masking, so the case depends only on the low two bits of (c
            // + s) * 655.
            switch ((c + s) * 655 & 3) {
                case 0: {
                    z += code * s - ((c | z) ^ c & 0x2f3);
                    break;
                }
                case 1: {
                    int k = (this.seed + s) * 911;
                    s -= Integer.rotateLeft(z, code & 0x1f) ^ k;
                    break;
                }
                case 2: {
                    s ^= code + z;
                    break;
                }
                default: {
                    z += (c | z) ^ c & 0x367;
                }
            }
        }
        // Subtraction binds tighter than ^, so the result is (rotateLeft(z, 6) - c) ^ s.
        return Integer.rotateLeft(z, 6) - c ^ s;
    }

    /**
     * Chooses how x is built by comparing aIn against a seed-dependent threshold, runs four mixing
     * rounds on y, then folds the gcd of the offset absolute inputs into the result, as the other
     * pair methods do.
     */
    public long pairHash(int aIn, int bIn) {
        int c = aIn ^ bIn ^ this.seed;
        int r = Integer.reverse(c) ^ 0xa3c079b;
        int x;
        if (171706267 - this.seed < aIn) {
            x = (r ^ Integer.reverse(r)) + (c - 171706267);
            c ^= x;
        } else {
            x = r ^ (r + r) * 423 + (c - 171706267);
        }
        int sh = c & 0x1f;
        Integer.rotateRight(x, sh);
        int t = (x >> sh) - (x << (this.seed & 0x1f));
        int twice = c + c;
        int y = t ^ twice * 171 + (Integer.highestOneBit(t) ^ c);
        // Each of the four rounds subtracts x - i, so the round index itself feeds into y.
        for (int i = 0; i < 4; i++) {
            int u = y ^ twice * 753;
            y = u - (x - i + (u >> (this.seed & 0x1f)));
        }
        long p = Math.abs((long) aIn) + (c & 0xff) + 1L;
        long q = Math.abs((long) bIn) + (y & 0xff) + 1L;
        // Euclid's algorithm; the final divisor is folded into the result
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (c ^ Integer.rotateLeft(y, 20) ^ x);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes up to 32 longs in reverse order. Each value is folded to 32 bits, passed through
     * three conditional rounds, then three rotation rounds, and the registers are packed into one
     * long at the end.
     */
    public long digestLongs(long[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 171706000;
        int c = reverse ^ 0xa3c0690;
        int m = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < m; i++) {
            long v = input[m - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Whether state or x is updated depends on the wrapping difference state - this.seed
            // compared against x, which is rechecked on each of the three passes.
            for (int j = 0; j < 3; j++) {
                if (state - this.seed <= x) {
                    state += state - state;
                } else {
                    x += x * x;
                }
            }
            int rounds = 3;
            state = (state ^ state) - (x + x) * 133 ^ state;
            do {
                int shift = x & 0x1f;
                if (Integer.rotateRight(c, shift) == c) {
                    x += (state + folded) * 53;
                } else {
                    c = Integer.rotateRight(x, shift) + Integer.rotateLeft(state, this.seed & 0x1f) ^ c;
                }
            } while (--rounds > 0);
            int t = x - (state << (this.seed & 0x1f) ^ c >> (c & 0x1f));
            x = t ^ t >> (folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 31) ^ state ^ c) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Derives x, y, z, w and v from a, b and the seed in straight-line code, then recomputes z in
     * a countdown loop before combining.
     */
    public int mixIntPair(int a, int b) {
        int c = b ^ a ^ this.seed;
        int r = Integer.reverse(c) ^ 0xa3c06c1;
        int x = c ^ (0xa3c06c1 ^ a) + (171706049 + c);
        int state = this.seed;
        int y = (r + state) * 5;
        int z = 171706049 + (((0xa3c06c1 | x) ^ 0x41) + (y + x) * 703);
        int w = y + state * z;
        int v = x + (a + z) * 619;
        int k = 4;
        // The loop updates z four times, with next taking 3, 2, 1 and 0, and returns once k has
        // counted down to 0.
        while (true) {
            int next = k - 1;
            if (k <= 0) {
                return Integer.rotateLeft(z, 22) - w ^ v;
            }
            z = (v + next) * 993 ^ ((this.seed | v) ^ v & 0x72);
            k = next;
        }
    }

    /**
     * Mixes one int with the seed; the first branch runs only when value equals a number derived
     * from the seed's bit count, otherwise y is rebuilt from x.
     */
    public int mixInt(int value) {
        int s = this.seed ^ value;
        int bitCount = Integer.bitCount(s);
        int y = 171706720;
        int shift = value & 0x1f;
        int x = s + ((171706720 >>> shift) + (s - s));
        int z = bitCount ^ 0xa3c0960 ^ Integer.highestOneBit(171706720);
        if (171706720 - z == value) {
            x ^= ((x | 0xa3c0960) ^ x & 0x5c) - ((z | z) ^ z & 0x67);
            z += ((0xa3c0960 | value) ^ 0x140) - ((x | 0xa3c0960) ^ x & 0x336);
        } else {
            y = 0xa3c0960 ^ ((x | x) ^ x & 7) - (x >> shift);
        }
        int twice = y + y;
        int t = y ^ Integer.highestOneBit(y) ^ twice;
        int u = z - (x + value - (z ^ z));
        return Integer.rotateLeft(t - ((value ^ u) + (x - x)), 21) - u ^ x;
    }

    /**
     * Splits up to the first 64 characters into chunks, reading the string from its end. So the
     * chunks, joined in order, spell that prefix reversed: "abc" may come back as ["cb", "a"]. A
     * null or empty string gives an empty array.
     */
    public String[] splitChunks(String str) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 171706123;
        int c = bitCount ^ 0xa3c070b;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            c -= (this.seed + x) * 167;
            int t = x ^ (Integer.reverseBytes(state) ^ c ^ x * ch) ^ c * c;
            state -= state - state ^ (Integer.highestOneBit(ch) ^ t);
            x = t + (state - t + (Integer.reverse(ch) ^ c));
            int rounds = 2;
            do {
                state += c + c;
                c -= state * x - ((this.seed | state) ^ state & 0x2a9);
            } while (--rounds > 0);
            cur = cur.append(ch);
            // A chunk closes right after the current character whenever bit 2 (value 4) of the
            // mixed value is clear. Because it closes only after an append, no chunk is ever
            // empty.
            if (((Integer.rotateLeft(x, 2) ^ state ^ c) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters left after the last boundary; without this step the tail of the
        // reversed text would be lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 9-bin histogram over up to 64 characters in forward order. Each character adds (c &
     * 3) + 1, a weight between 1 and 4, to the bin chosen from x, c and state.
     */
    public int[] charHistogram9(String str) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 171706717;
        int c = bitCount ^ 0xa3c095d;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < length; i++) {
            char z = safe.charAt(i);
            int t2 = x + (x + c);
            int twice = c + c;
            int u = state - (t2 + t2 + twice);
            state = u + (Integer.rotateRight(c, u & 0x1f) - (t2 >>> (z & 0x1f)));
            int current = this.seed;
            // Masked to 0..3; cases 0 and 1 are named, and both 2 and 3 go to default.
            switch (c * current & 3) {
                case 0: {
                    t2 ^= t2 * c;
                    break;
                }
                case 1: {
                    state -= twice;
                    break;
                }
                default: {
                    state ^= Integer.rotateRight(c, current & 0x1f);
                }
            }
            int t3 = t2 ^ c - state;
            int t4 = t3 - z;
            x = t3 ^ Integer.bitCount(state) ^ t4;
            int item = ((Integer.rotateLeft(x, 14) + c ^ state) & 0x7fffffff) % 9;
            bins[item] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Combines two ints and the seed into y, c and x, applies one conditional round, then builds
     * the result from t, u and rotations of x.
     */
    public int foldPair(int aIn, int bIn) {
        int y = bIn ^ aIn ^ this.seed;
        int reverse = Integer.reverse(y);
        int x = 171706651;
        int c = reverse ^ 0xa3c091b;
        if (y + 1 != y) {
            x = 171706651 - (c + y) * 13;
        } else {
            c ^= c << 27;
        }
        int rounds = 1;
        // With rounds starting at 1, the loop body runs once, choosing its branch by comparing y
        // >> s with y.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int s = x & 0x1f;
            if (y >> s < y) {
                y = (x ^ aIn) - (x << s);
            } else {
                y ^= this.seed + y ^ c * x;
            }
            rounds = next;
        }
        int shift = x & 0x1f;
        int t = (y >> shift) - (y & 0x2f5 ^ (y | y));
        int u = c + Integer.rotateLeft(x, shift);
        return aIn ^ t ^ u - t
                ^ Integer.rotateLeft(x + (((t | u) ^ t & 0x371) + Integer.rotateLeft(x, aIn & 0x1f)), 29) + u;
    }

    /**
     * Maps each of up to 64 characters, read from the last one backwards, to one output character.
     * The output has the same length as the processed prefix and is reversed relative to it.
     */
    public String encodeChars(String str) {
        int y = this.seed;
        int bitCount = Integer.bitCount(y);
        int x = 171706203;
        int c = bitCount ^ 0xa3c075b;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            x ^= ((this.seed | y) ^ y & 0x182) - (c >> (x & 0x1f));
            int shifted = y >> (ch & 0x1f);
            if (c - x < shifted) {
                Integer.lowestOneBit(c);
            }
            y = shifted ^ (shifted ^ shifted) + Integer.rotateLeft(shifted, x & 0x1f);
            c = x ^ y;
            // Masking with 0x3f gives 0..63 and adding 32 shifts that to code points 32..95, from
            // space to underscore, so every output character is printable ASCII.
            out.append((char) (((Integer.rotateLeft(x, 15) - c ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Picks one of two adjustments by comparing the wrapping square c * c with aIn, then combines
     * shifted and rotated forms of c and x with z.
     */
    public int combineInts(int aIn, int bIn) {
        int c = bIn ^ aIn ^ this.seed;
        int reverseBytes = Integer.reverseBytes(c);
        int z = 171706579;
        int x = reverseBytes ^ 0xa3c08d3;
        if (c * c < aIn) {
            x ^= Integer.lowestOneBit(171706579) ^ 0xa3c08d3;
            z = 171706579 + (x + x);
        } else {
            c ^= (0xa3c08d3 | aIn) ^ 0x10 ^ 171706579 >> (x & 0x1f);
        }
        int t = (c << (x & 0x1f)) - (c - x);
        int u = t + (Integer.rotateLeft(t, c & 0x1f) - (t + t));
        return Integer.rotateLeft(z + ((Integer.reverseBytes(u) ^ u) - (aIn ^ c)), 4) - u ^ c - c * c;
    }

    /**
     * Mixes the inputs and seed into z, c and y with two conditional rounds and a four-way switch,
     * then folds the gcd of the offset absolute inputs into the result.
     */
    public long pairChecksum(int aIn, int bIn) {
        int z = aIn ^ bIn ^ this.seed;
        Integer.reverse(z);
        int shift = this.seed & 0x1f;
        int c = 171706362;
        Integer.rotateRight(171706362, shift);
        int y = z >> (this.seed & 0x1f);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverse(c) ^ y) > c) {
                c -= (y | z) ^ y & 0x342;
            } else {
                c ^= Integer.lowestOneBit(c) ^ z;
            }
            rounds = next;
        }
        // (z ^ aIn) & 3 is always 0..3, so one of the four numbered cases runs.
        switch ((z ^ aIn) & 3) {
            case 0: {
                y -= y * aIn ^ c + aIn;
                break;
            }
            case 1: {
                z += z * y - (c >>> (c & 0x1f));
                break;
            }
            case 2: {
                z ^= y + c - (y << (y & 0x1f));
                break;
            }
            case 3: {
                z ^= z - y;
                break;
            }
            default: {
                z = z + c ^ ((this.seed | c) ^ c & 0x346);
            }
        }
        long p = Math.abs((long) aIn) + (z & 0xff) + 1L;
        long q = Math.abs((long) bIn) + (c & 0xff) + 1L;
        // Euclid's algorithm; the final divisor is folded into the result
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(c, 4) ^ y);
            }
            q = prev % p;
        }
    }

    /**
     * Adjusts c and z through a switch and three conditional rounds, then returns the gcd of the
     * offset inputs XORed with c, a rotation of y, and k.
     */
    public long pairGcdMix(int aIn, int bIn) {
        int c = aIn ^ bIn ^ this.seed;
        int z = Integer.reverse(c) ^ 0xa3c06e2;
        // x depends only on constants, so the same switch case is taken on every call, whatever
        // the inputs or seed.
        int x = Integer.rotateLeft(171706082, 2);
        int i = 3;
        switch (x & 3) {
            case 0: {
                c ^= c * c;
                break;
            }
            case 1: {
                c -= 171706082 - z;
                break;
            }
            default: {
                int state = this.seed;
                z += 171706082 * state + (state + c);
            }
        }
        int t = 171706082 + (z ^ z);
        int y = t + ((z ^ t) - t * c);
        // The do-while runs three times (i = 3, 2, 1), and i is also the bound compared against
        // this.seed * z.
        do {
            if (this.seed * z > i) {
                c += y + aIn - (Integer.highestOneBit(c) ^ y);
            } else {
                c -= y;
            }
        } while (--i > 0);
        int k = z - Integer.rotateLeft(z, c & 0x1f);
        long p = Math.abs((long) aIn) + (c & 0xff) + 1L;
        long q = Math.abs((long) bIn) + (y & 0xff) + 1L;
        // Euclid's algorithm; the final divisor is folded into the result
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (c ^ Integer.rotateLeft(y, 29) ^ k);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes up to 32 longs in forward order, folding each to 32 bits and updating x and y from
     * it, then packs the registers into one long.
     */
    public long digestLongsAlt(long[] input) {
        int y = this.seed;
        int reverse = Integer.reverse(y);
        int x = 171706548;
        int c = reverse ^ 0xa3c08b4;
        int m = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < m; i++) {
            long v = input[i];
            int c2 = (int) (v ^ v >>> 32);
            int t = y - ((x | x) ^ x & 0x2c);
            int shift = c & 0x1f;
            Integer.rotateLeft(t, shift);
            Integer.rotateRight(x, t & 0x1f);
            int twice = c + c;
            int u = twice ^ ((twice | c2) ^ twice & 0x24c) + x * twice;
            x = (u << shift) - (u + c);
            y = u ^ c2 + u;
        }
        return (long) (Integer.rotateLeft(x, 20) ^ y ^ c) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each. Null rows are skipped, ragged rows are read up
     * to their own length, and each row's cells are read right to left, so only cells within the
     * top-left 16 by 16 corner count.
     */
    public long hashMatrix(int[][] matrix) {
        int y = this.seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 171706420;
        int c = reverseBytes ^ 0xa3c0834;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // Case 0 leaves y and c unchanged for this cell; only cases 1 and 2 or 3 alter
                    // them before the shared updates below.
                    switch ((c + x) * 867 & 3) {
                        case 0: {
                            break;
                        }
                        case 1: {
                            y -= y - v ^ (y + v) * 269;
                            break;
                        }
                        default: {
                            c -= x - y ^ (Integer.reverseBytes(y) ^ y);
                        }
                    }
                    int t = ((c | y) ^ c & 0x1a) + (c - c);
                    int u = y - (t - v) + (((v | c) ^ c & 0x14c) - (t >> (t & 0x1f)));
                    y = u ^ (u + t ^ t * u);
                    x = t + (c ^ t ^ ((this.seed | c) ^ c & 0x191));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 21) + c ^ y) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Walks the matrix the same way as hashMatrix but runs three subtract-and-mix rounds per cell
     * and three rotation steps driven by a temporary array of c and t values.
     */
    public long hashMatrixSalted(int[][] matrix) {
        int y = this.seed;
        int bitCount = Integer.bitCount(y);
        int x = 171706396;
        int c = bitCount ^ 0xa3c081c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][cols - 1 - j];
                    // Each of the three rounds subtracts the cell value again, so a cell's value
                    // enters x three times before the remaining steps.
                    for (int k = 0; k < 3; k++) {
                        int before = x - v;
                        x = before ^ (Integer.rotateLeft(y, y & 0x1f) ^ before * y);
                    }
                    int[] tmp = new int[3];
                    int t = y - ((x | x) ^ x & 0x3be ^ ((this.seed | c) ^ c & 0xb));
                    tmp[0] = t + v;
                    tmp[1] = Integer.bitCount(c) ^ t;
                    tmp[2] = Integer.rotateRight(c, c & 0x1f);
                    for (int u = 0; u < 3; u++) {
                        x += Integer.rotateLeft(c, tmp[u] & 0x1f) - Integer.rotateLeft(t, t & 0x1f);
                    }
                    int current = this.seed;
                    y = t - (c + t ^ x - current);
                    int shift = v & 0x1f;
                    x += (x << shift) + ((current | y) ^ y & 0x2bd);
                    c -= y >>> shift;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 31) ^ y ^ c) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Copies every entry, with no size cap, into a new LinkedHashMap in the input map's iteration
     * order. Each key becomes prefix + key + a hex tag from the running state, so the tag for an
     * entry depends on all earlier entries. A null map gives an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 171706309;
        int c = bitCount ^ 0xa3c07c5;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so h is taken from that text rather
            // than failing on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int current = this.seed;
            int t = state ^ (state >> (current & 0x1f) ^ (x + h) * 775);
            c += (x + current) * 823;
            Integer.rotateRight(t, current & 0x1f);
            for (int i = 0; i < 4; i++) {
                x += (t | x) ^ t & 0x22f ^ ((this.seed | x) ^ x & 0x2cc);
            }
            int u = x + t + (t + t) * 405;
            switch (c * c & 3) {
                case 0: {
                    t ^= (this.seed | c) ^ c & 0x20c ^ u - h;
                    break;
                }
                case 1: {
                    u -= (u ^ t) + (Integer.reverseBytes(h) ^ t);
                    break;
                }
                default: {
                    u = (c << (c & 0x1f)) + (t - h);
                }
            }
            x = u + (Integer.rotateRight(c, c & 0x1f) - (t ^ c));
            state = t + c + h * x;
            // toHexString prints the value as unsigned hex without leading zeros, so the tag is 1
            // to 8 characters: 255 gives "ff" and -1 gives "ffffffff".
            String tail = Integer.toHexString(Integer.rotateLeft(x, 9) - c ^ state);
            // If two generated keys come out equal, put replaces the earlier value with the later
            // one, leaving one fewer entry than the input had. Null values are stored as the text
            // "null".
            out.put(pfx + k + tail, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 14-bin histogram over up to 64 characters read from the end, adding (z & 3) + 1 to
     * the bin picked from y, state and z.
     */
    public int[] charHistogram14(String str) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 171706711;
        int z = reverseBytes ^ 0xa3c0957;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < length; i++) {
            char code = safe.charAt(length - 1 - i);
            int t3 = (y + (z ^ y)) * this.seed - (z - z);
            for (int k = 0; k < 3; k++) {
                state = (state ^ this.seed + t3 - (z + state) * 709) - (t3 + t3);
            }
            y = z - t3 ^ (z ^ z);
            int u = z + (((z | state) ^ z & 0x314) - z * y);
            z = u - ((code ^ state) - (this.seed ^ u));
            bins[((Integer.rotateLeft(y, 16) ^ state ^ z) & 0x7fffffff) % 14] += (z & 3) + 1;
        }
        return bins;
    }

    /**
     * Scans up to the first 32 elements, updating y, z, p and c per element, and records an index
     * whenever the derived value equals needle. Null or empty input, or no match, returns -1.
     */
    public int findMatchIndex(int[] arr, int needle) {
        int c = this.seed ^ needle;
        int reverseBytes = Integer.reverseBytes(c);
        int y = 171705938;
        int z = reverseBytes ^ 0xa3c0652;
        int span = arr == null ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < span; i++) {
            int x = arr[i];
            y -= y + y ^ (z + c) * 589;
            int p = c ^ (c >> (z & 0x1f)) + (Integer.reverseBytes(z) ^ z);
            z = z + ((p + p) * 281 ^ ((p | z) ^ p & 0x30a)) ^ y;
            int k = 2;
            do {
                z = z + (z + p + (p - y)) - (y >> (y & 0x1f));
            } while (--k > 0);
            switch (Integer.rotateRight(y, z & 0x1f) & 3) {
                case 0: {
                    z ^= y - p;
                    break;
                }
                case 1: {
                    p -= y * p;
                    break;
                }
                default: {
                    p += Integer.rotateLeft(p, x & 0x1f) - (this.seed + p) * 571;
                }
            }
            c = p * this.seed;
            // Subtraction binds tighter than ^, so the test is ((rotateLeft(y, 26) - z) ^ c) ==
            // needle. A later match overwrites index, so matches at 3 and 7 return 7.
            if ((Integer.rotateLeft(y, 26) - z ^ c) == needle) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Mixes one int with the seed through reversed bytes and bit tricks, then picks one of three
     * adjustments from the low two bits of x * z.
     */
    public int mixSingle(int value) {
        int s = value ^ this.seed;
        int r = Integer.reverseBytes(s) ^ 0xa3c0613;
        int t = s - ((Integer.lowestOneBit(r) ^ r) + ((r | 0xa3c0613) ^ r & 0x2ab));
        int state = this.seed;
        int x = t + (171705875 + t + (r + r)) ^ (171705875 + state) * 513;
        int y = r + x;
        int z = 0xa3c0613 ^ ((x + x) * 475 ^ y);
        switch (x * z & 3) {
            case 0: {
                z = Integer.rotateRight(r, x & 0x1f) + y;
                break;
            }
            case 1: {
                x ^= (state | x) ^ x & 0x4f;
                break;
            }
            default: {
                int bits = Integer.bitCount(z) ^ r;
                z = Integer.lowestOneBit(z) ^ x ^ bits;
            }
        }
        return x ^ Integer.rotateLeft(z, 7) - r;
    }

    /**
     * Produces up to 64 longs, each packing two 32-bit registers that are updated per step from
     * the previous ones. The count comes from seedLike, while the full seedLike is also XORed into
     * the starting state.
     */
    public List<Long> generateLongs(int seedLike) {
        int s = this.seed ^ seedLike;
        int reverse = Integer.reverse(s);
        int x = 171706688;
        int c = reverse ^ 0xa3c0940;
        ArrayList<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64: seedLike -5 gives an empty list, 10 gives 10 values, and 1000
        // gives 64.
        int n = Math.min(64, Math.max(0, seedLike));
        for (int i = 0; i < n; i++) {
            s += c ^ c;
            for (int j = 3; j >= 0; j--) {
                x = Integer.rotateRight(c, c & 0x1f);
                c ^= (x + j) * 219;
            }
            for (int j = 0; j < 3; j++) {
                c = Integer.reverse(this.seed) ^ x;
                x ^= Integer.reverse(this.seed) ^ c;
            }
            x ^= c + s ^ (s ^ c);
            c += (s ^ x) + (x + s) * 779;
            // Packs like the array hashes: a rotation of x XOR s XOR c fills the high half, and x
            // masked to 32 bits fills the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 7) ^ s ^ c) << 32 ^ x & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes in forward order, keeping the input length up to that cap. The seed
     * argument is XORed with the instance seed first, and each byte is mixed into z before three
     * conditional rounds.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seed) {
        int y = seed ^ this.seed;
        int bitCount = Integer.bitCount(y);
        int z = 171706569;
        int c = bitCount ^ 0xa3c08c9;
        int m = input == null ? 0 : Math.min(input.length, 32);
        byte[] r = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = input[i];
            z += Integer.rotateLeft(c, this.seed & 0x1f) ^ b;
            c -= (c + c) * 253 - (Integer.bitCount(z) ^ y);
            int rounds = 3;
            do {
                if (((y | y) ^ y & 0x1ee) > 8) {
                    y = ((z | y) ^ z & 0x338) - (y - y);
                } else {
                    c -= Integer.rotateLeft(z, this.seed & 0x1f);
                }
            } while (--rounds > 0);
            y = (y ^ c + c - (c - c)) - ((c | c) ^ c & 0x20e);
            r[i] = (byte) (Integer.rotateLeft(z, 30) - c ^ y);
        }
        return r;
    }

    /**
     * Mixes one int; sel, the low two bits of a rotation of x, picks the path: 0 uses z directly,
     * 1 uses value and z, and 2 or 3 use two rotations of y.
     */
    public int mixSingleAlt(int value) {
        int y = this.seed ^ value;
        int c = Integer.reverseBytes(y) ^ 0xa3c0706;
        int t = c - (-1895710336 + (c ^ value));
        int z = 0xa3c0706 ^ ((y | t) ^ y & 0x15b) ^ (Integer.bitCount(y) ^ t);
        int shift = value & 0x1f;
        int x = t + (t << shift);
        int sel = Integer.rotateLeft(x, shift) & 3;
        int result;
        if (sel != 0) {
            int left;
            int right;
            if (sel != 1) {
                left = Integer.rotateRight(y, x & 0x1f);
                right = Integer.rotateRight(y, y & 0x1f);
            } else {
                left = (value | y) ^ y & 0x2a5;
                right = y - z;
            }
            result = x + (left ^ right);
        } else {
            result = x ^ this.seed + z;
        }
        return Integer.rotateLeft(z, 21) - result ^ y;
    }

    /**
     * Splits up to 64 characters read from the end, like splitChunks, but tests a different mixed
     * value. Joined in order, the chunks spell the processed prefix reversed, and null or empty
     * input gives an empty array.
     */
    public String[] splitChunksAlt(String str) {
        int y = this.seed;
        int c = Integer.reverse(y) ^ 0xa3c08c2;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        ArrayList<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char z = safe.charAt(length - 1 - i);
            for (int j = 0; j < 2; j++) {
                y = 171706562 + c;
            }
            y = (y ^ c * y) - (Integer.reverse(171706562) ^ 0xa3c08c2)
                    - (c - this.seed + (Integer.lowestOneBit(c) ^ 0xa3c08c2));
            cur = cur.append(z);
            // A chunk closes after the current character when bits 1 and 2 of the mixed value are
            // both clear.
            if (((Integer.rotateLeft(171706562, 21) + c ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs, read from index m - 1 down to 0, with a switch, three seed rounds per
     * value and a final shift-and-multiply step, then packs x with a mix of y and c.
     */
    public long hashLongsMixed(long[] input) {
        int y = this.seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 171706718;
        int c = reverseBytes ^ 0xa3c095e;
        int m = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < m; i++) {
            long v = input[m - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            switch (c - c & 3) {
                case 0: {
                    c ^= y ^ x;
                    break;
                }
                case 1: {
                    y -= x ^ c;
                    break;
                }
                default: {
                    x -= x + lo - (c ^ lo);
                }
            }
            for (int j = 0; j < 3; j++) {
                int current = this.seed;
                x -= (x + current) * 527;
                y += c - current;
            }
            x += x << (x & 0x1f);
            y -= (y + y) * 149;
            c += lo ^ y;
        }
        return (long) (Integer.rotateLeft(x, 18) ^ y ^ c) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Builds t, u, v, y, z and w from the inputs in straight-line code, applies a three-way
     * switch, then runs two rounds before combining.
     */
    public int foldPairAlt(int aIn, int bIn) {
        int c = bIn ^ aIn ^ this.seed;
        int reverse = Integer.reverse(c);
        int x = 171706174;
        int t = c + (Integer.rotateRight(171706174, c & 0x1f) ^ c * c);
        int u = (0xa3c073e ^ t) + (171706174 >>> ((reverse ^ 0xa3c073e) & 0x1f));
        int state = this.seed;
        int v = t + ((t ^ state) - ((aIn | u) ^ u & 0xbd));
        int y = v - v * state;
        int z = u - (0xa3c073e ^ state ^ (y + y) * 365);
        int w = z | y;
        switch ((z & 0x32f ^ w) & 3) {
            case 0: {
                y -= Integer.highestOneBit(171706174) ^ 0xa3c073e;
                break;
            }
            case 1: {
                x = 171706174 - ((y | state) ^ y & 0xd3);
                break;
            }
            default: {
                y += (z ^ 0xa3c073e) - (w ^ z & 0x74);
            }
        }
        int j = 2;
        // The loop runs with j = 2 and then j = 1. Because >>= is an arithmetic shift, x keeps its
        // sign while it is shifted right by 2 and then by 1.
        do {
            z += y * x;
            x >>= j & 0x1f;
        } while (--j > 0);
        return Integer.rotateLeft(x, 18) - z ^ y;
    }

    /**
     * Like findMatchIndex but with a different per-element mix. It returns the last index among
     * the first 32 elements whose derived value equals needle, or -1.
     */
    public int findIndexAlt(int[] arr, int needle) {
        int c = this.seed ^ needle;
        int reverse = Integer.reverse(c);
        int y = 171705846;
        int z = reverse ^ 0xa3c05f6;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int index = -1;
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            int t = z & 0x1d6 ^ (this.seed | z);
            y ^= Integer.reverse(y) ^ t;
            switch ((c ^ t) & 3) {
                case 0: {
                    c += (c << (y & 0x1f)) + (x ^ t);
                    break;
                }
                case 1: {
                    y -= t >> (this.seed & 0x1f) ^ (y ^ y);
                    break;
                }
                case 2: {
                    c -= Integer.rotateRight(t, y & 0x1f) ^ c - c;
                    break;
                }
                default: {
                    c = (x + c) * 409 - (c ^ y);
                }
            }
            int u = t ^ ((t | y) ^ t & 0xd0) + (Integer.highestOneBit(c) ^ c);
            z = u + (Integer.highestOneBit(c) ^ u);
            int state = this.seed;
            if (y + state <= z) {
                int w = z ^ c + z;
                z = w ^ Integer.rotateRight(w, state & 0x1f);
            } else {
                c += (c | y) ^ c & 0x272;
            }
            if ((Integer.rotateLeft(y, 10) + z ^ c) == needle) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Counts up to 32 keys after trimming and tagging. Each key's trimmed text, with null read as
     * empty, gets a hex suffix derived from the running state, so equal inputs at different
     * positions can land on different keys. Counts are kept in order of first appearance.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 171705804;
        int z = reverseBytes ^ 0xa3c05cc;
        int m = keys == null ? 0 : Math.min(keys.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < m; i++) {
            int h = keys[i] == null ? 0 : keys[i].hashCode();
            x += this.seed ^ state;
            for (int round = 1; round > 0; round--) {
                z = (state + state) * 665 - (state ^ x);
            }
            int[] parts = {this.seed ^ z, z >> (x & 0x1f), (x + h) * 393, Integer.reverse(h) ^ z};
            for (int j = 0; j < 4; j++) {
                x += (parts[j] + state) * 327 - ((this.seed | state) ^ state & 0x26b);
            }
            int shift = h & 0x1f;
            int p = z + Integer.rotateRight(z, shift);
            int q = p - (p * p ^ (p ^ x));
            int current = this.seed;
            state -= (q + x) * 831 + (q ^ current);
            z = q + ((x >> (current & 0x1f)) - Integer.rotateRight(state, shift));
            // The suffix uses only the low five bits, so it is one or two hex digits in 0..1f: " a
            // " with a masked value of 26 becomes "a1a".
            String k = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 5) ^ state ^ z) & 0x1f);
            Integer prev = counts.get(k);
            // Starts a new key at 1 and adds 1 for each repeat of a key already present.
            counts.put(k, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return counts;
    }

    /**
     * Groups up to 32 values, read from the end, into buckets 0..12 keyed in order of first use.
     * Each value is stored XORed with the x in force at that step.
     */
    public Map<Integer, List<Integer>> groupIntsHashed(int[] values) {
        int y = this.seed;
        int x = 0xa3c06a7 ^ Integer.reverseBytes(y);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            int z = (y + x) * 971 + (Integer.reverse(x) ^ x);
            int current = this.seed;
            x += (y << (current & 0x1f)) - (y >> (current & 0x1f));
            int j = 2;
            do {
                int now = this.seed;
                y = y - (y + now) + (z >>> (now & 0x1f));
            } while (--j > 0);
            int t = y * x + (z ^ v);
            y = t - ((Integer.highestOneBit(t) ^ z) - ((z | t) ^ z & 0x196));
            // Masking off the sign bit keeps the bucket in 0..12 after % 13.
            int bucket = ((Integer.rotateLeft((Integer.highestOneBit(y) ^ x) + (z - z), 3) - x ^ y) & 0x7fffffff) % 13;
            List<Integer> g = groups.get(bucket);
            if (g == null) {
                g = new ArrayList<Integer>();
                groups.put(bucket, g);
            }
            g.add(v ^ x);
        }
        return groups;
    }

    /**
     * Starts from whatever a fresh IntMixer2 returns for value, so the result depends on that
     * mixer as well as on seed. It then runs two conditional rounds and two more rounds chosen by
     * a seed-relative test on z.
     */
    public int mixWithSeedSource(int value) {
        int base = new IntMixer2().mix(value);
        int r = Integer.reverse(this.seed ^ base) ^ 0xa3c0691;
        int x = r + (r + 171706001 + (this.seed ^ r));
        int y = Integer.rotateRight(x, 17);
        int z = 171706001 - ((x + base) * 307 + Integer.rotateLeft(171706001, x & 0x1f));
        int k = 2;
        for (int round = 2; round > 0; round--) {
            if (((z | x) ^ z & 0x27a) <= x) {
                y -= (x + x) * 293;
            } else {
                z ^= (y + x) * 947;
            }
        }
        int rotated = Integer.rotateLeft(y, y & 0x1f);
        // Runs with k = 2 and then k = 1; in the else branch k feeds into y, so the two passes
        // differ.
        do {
            if (z - this.seed < 14) {
                y = rotated * base;
            } else {
                y = (y + k) * 199;
            }
        } while (--k > 0);
        return Integer.rotateLeft(Integer.reverseBytes(y) ^ z, 10) + rotated ^ y;
    }

    /**
     * Starts from the bit count of aIn ^ bIn ^ seed rather than the raw XOR, derives y, w and z,
     * and folds the gcd of the offset absolute inputs into the result.
     */
    public long pairGcdMix2(int aIn, int bIn) {
        // Integer.bitCount is always 0..32, so before the XOR c can take only 33 distinct values
        // whatever the inputs are.
        int c = Integer.bitCount(aIn ^ bIn ^ this.seed) ^ 0xa3c0870;
        int t = (Integer.highestOneBit(this.seed) ^ c) + (c ^ c);
        int x = t - ((c + 171706480) * 931 ^ (t + 171706480) * 587);
        int state = this.seed;
        int z = c + (c + state) * 389;
        int rot;
        if (x * aIn != 11) {
            z -= x + 171706480;
            rot = Integer.rotateRight(z, 16);
        } else {
            rot = (x >>> (state & 0x1f)) - x * z;
        }
        int current = this.seed;
        int y = rot ^ 171706480 + current;
        int w = 171706480 - (current * z ^ (z + y) * 161);
        long p = Math.abs((long) aIn) + (y & 0xff) + 1L;
        long q = Math.abs((long) bIn) + (w & 0xff) + 1L;
        // Euclid's algorithm; the final divisor is folded into the result
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (y ^ Integer.rotateLeft(w, 12) + z);
            }
            q = prev % p;
        }
    }

    /**
     * Builds a 10-bin histogram over up to 64 characters in forward order. It runs four inner
     * rounds per character with j from 3 down to 0, and adds (c & 3) + 1 to the chosen bin.
     */
    public int[] charHistogram10(String str) {
        int z = this.seed;
        int reverseBytes = Integer.reverseBytes(z);
        int x = 171705969;
        int c = reverseBytes ^ 0xa3c0671;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < length; i++) {
            char y = safe.charAt(i);
            int t2 = x - ((x + x) * 715 + (Integer.lowestOneBit(this.seed) ^ c));
            for (int j = 3; j >= 0; j--) {
                int u = z ^ (c ^ t2) + (z + y) * 871;
                z = (u & 0x335 ^ (u | t2)) + Integer.rotateRight(t2, j & 0x1f);
            }
            int t5;
            // The branch compares the bit count of z XORed with t2 against 12. Only the taken
            // branch shifts t2 right by the character's low five bits.
            if ((Integer.bitCount(z) ^ t2) >= 12) {
                t2 >>= y & 0x1f;
                t5 = c ^ ((z | y) ^ z & 0x33f) - (z + z);
            } else {
                t5 = c + ((Integer.lowestOneBit(z) ^ z) + c * c);
            }
            x = t2 + (t5 << (y & 0x1f) ^ z - t5);
            c = t5 ^ (x + z) * 517;
            bins[((Integer.rotateLeft(x, 26) - c ^ z) & 0x7fffffff) % 10] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a new array of up to 32 doubles, each scaled by a factor derived from that double's
     * bit pattern and the running state. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int z = this.seed;
        int bitCount = Integer.bitCount(z);
        int y = 171705930;
        int c = bitCount ^ 0xa3c064a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so the mix sees the
            // low part of the double's representation.
            int lo = (int) Double.doubleToLongBits(input[i]);
            for (int k = 0; k < 3; k++) {
                if (c - z != c) {
                    c -= (Integer.reverse(lo) ^ c) - (z + z);
                } else {
                    y -= y >>> (k & 0x1f) ^ ((c | y) ^ c & 0x331);
                }
            }
            int t = y + (z >> (c & 0x1f) ^ c - z);
            y = t ^ ((z + lo) * 95 ^ c * t);
            int u = c - (Integer.reverseBytes(y) ^ y);
            if ((y >>> (lo & 0x1f) & 3) == 0) {
                z += ((u | z) ^ z & 0x171) - (y - this.seed);
            }
            c = (this.seed + y) * 325;
            // The multiplier is 1..128 and the divisor is |c| + 1, at least 1, so the division
            // never divides by zero. For example, 2.0 with a factor of 64 and c = 99 gives 2.0 *
            // 64 / 100 = 1.28. Zero, NaN and infinite inputs keep those values because the factor
            // and divisor are positive and finite.
            out[i] = input[i] * (((Integer.rotateLeft(y, 29) ^ z ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Same count clamp as generateLongs (0..64 from seedLike), but each step runs three rounds in
     * which the index i feeds into y, and then packs x with a mix of c and y.
     */
    public List<Long> generateLongsAlt(int seedLike) {
        int c = this.seed ^ seedLike;
        int reverse = Integer.reverse(c);
        int x = 171706582;
        int y = reverse ^ 0xa3c08d6;
        ArrayList<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedLike));
        for (int i = 0; i < n; i++) {
            int j = 3;
            do {
                y += y ^ i ^ (this.seed ^ y);
                c -= (x | c) ^ x & 0x362;
            } while (--j > 0);
            int shift = x & 0x1f;
            int t = y + (Integer.rotateRight(x, shift) - (x >> shift));
            x += c - i + Integer.rotateLeft(t, this.seed & 0x1f);
            c -= c * t ^ (c + c) * 457;
            y = t ^ c;
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 19) ^ c ^ y) << 32 ^ x & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Builds a 3-bin histogram over up to 64 characters in forward order, XORing each character
     * into x before mixing.
     */
    public int[] charHistogram3(String str) {
        int y = this.seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 171706345;
        int c = reverseBytes ^ 0xa3c07e9;
        String safe = str == null ? "" : str;
        int length = Math.min(safe.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < length; i++) {
            x ^= safe.charAt(i);
            int t = c - ((x + c) * 735 ^ (x ^ x));
            for (int j = 0; j < 4; j++) {
                // t ^ t is 0, and y stays equal to seed throughout this method, so every round
                // takes the same branch: it rotates t when seed is zero or negative and adjusts x
                // when seed is positive.
                if ((t ^ t) >= y) {
                    t = Integer.rotateRight(t, x & 0x1f);
                } else {
                    x -= Integer.reverse(j) ^ y;
                }
            }
            c = (t ^ y + t) >>> (x & 0x1f);
            int slot = ((Integer.rotateLeft(x, 3) + c ^ y) & 0x7fffffff) % 3;
            bins[slot] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 values in forward order into buckets 0..10 held in a TreeMap, so keys
     * iterate in ascending order. Each value is stored XORed with the c reached after its four
     * rounds.
     */
    public Map<Integer, List<Integer>> groupIntsTreeAlt(int[] values) {
        int y = this.seed;
        int reverse = Integer.reverse(y);
        int x = 171705922;
        int c = reverse ^ 0xa3c0642;
        int len = values == null ? 0 : Math.min(values.length, 32);
        TreeMap<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int z = values[i];
            // The selector is masked to 0..3, so one of the four numbered cases runs.
            switch (((y | z) ^ y & 0x3e2) & 3) {
                case 0: {
                    x = x & 0x16e ^ (x | c);
                    break;
                }
                case 1: {
                    c = (c & 0x188 ^ (c | z)) + ((c | c) ^ c & 0x100);
                    break;
                }
                case 2: {
                    c -= Integer.bitCount(this.seed) ^ x;
                    break;
                }
                case 3: {
                    c = y ^ z;
                    break;
                }
                default: {
                    x ^= (this.seed + x) * 253;
                }
            }
            x ^= Integer.reverseBytes(z) ^ y;
            int t = y ^ x;
            int j = 4;
            do {
                c = (c - (t + x)) * j ^ t * x;
            } while (--j > 0);
            y = t + (Integer.rotateLeft(t, this.seed & 0x1f) + (Integer.highestOneBit(this.seed) ^ t));
            int bucket = ((Integer.rotateLeft(x, 20) - c ^ y) & 0x7fffffff) % 11;
            List<Integer> g = map.get(bucket);
            if (g == null) {
                g = new ArrayList<Integer>();
                map.put(bucket, g);
            }
            g.add(z ^ c);
        }
        return map;
    }
}
